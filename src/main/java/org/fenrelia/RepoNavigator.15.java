package org.fenrelia;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoNavigator {
	
	private Environment		currEnv = Dashboard.getEnvironment();
	private RightSide		rightSide = currEnv.mainRightSide;
	
	private class ConnectedFieldsClass {
		RepoInputField m_InputField = null;
		RepoReplicationLinkage m_ReplicationLinkage = null;
		RepoOutputField m_OutputField = null;
		
		private ConnectedFieldsClass(RepoInputField InputField,
									 RepoReplicationLinkage ReplicationLinkage,
									 RepoOutputField OutputField) {
			this.m_InputField = InputField;
			this.m_ReplicationLinkage = ReplicationLinkage;
			this.m_OutputField = OutputField;
		}
	}
	
	private class fieldCategrory {
		int displayLevel;
		int basicType;
		String typeName;
		
		private fieldCategrory(int level, int basicType, String typeName) {
			this.displayLevel = level-1;
			this.basicType = basicType;
			this.typeName = typeName;
		}		
	}
	/**
	 * Rewrites the output field's type, length and scale to match targetType. Nothing changes when
	 * no output target matches the field's target name and validity range.
	 */
	private void setEquivalentFieldType(RepoOutputField OutputField, fieldCategrory targetType) {
		RepoOutputTarget Target = getOutputTargetFrom(OutputField);
		if (Target==null) {
			return;
		}
		
		// the lowest bit of the field type marks a nullable field
		int nullable = OutputField.m_nFieldType % 2;
		// The nullable bit is taken off here and added back at the end, so the new type code never
		// carries it in between.
		OutputField.m_nFieldType -= nullable;
		// Some types get a fixed length, others keep the current length up to a cap. With a cap of
		// 256, a length of 300 becomes 256 and a length of 100 stays 100. Types not listed keep
		// their length.
		switch (targetType.basicType) {
		case 384:
			OutputField.m_nFieldLen = 10;
			break;
		case 388:
			OutputField.m_nFieldLen = 8;
			break;
		case 392:
			OutputField.m_nFieldLen = 26;
			break;
		case 448:
			OutputField.m_nFieldLen = Math.min(32768, OutputField.m_nFieldLen);
			break;
		case 452:
			OutputField.m_nFieldLen = Math.min(256, OutputField.m_nFieldLen);
			break;
		case 480:
			OutputField.m_nFieldLen = 8;
			break;
		case 484:
			OutputField.m_nFieldLen = Math.min(27, OutputField.m_nFieldLen);
			break;
		case 492:
			OutputField.m_nFieldLen = 8;
			break;
		case 496:
			OutputField.m_nFieldLen = 4;
			break;
		case 500:
			OutputField.m_nFieldLen = 2;
			break;
		case 908:
			OutputField.m_nFieldLen = Math.min(256, OutputField.m_nFieldLen);
			break;
		case 912:
			OutputField.m_nFieldLen = Math.min(256, OutputField.m_nFieldLen);
			break;
		default:
			break;				
		}		
		// Scale is cleared for the listed types. 484 and unlisted types keep their current scale.
		switch (targetType.basicType) {
		case 384:
		case 388:
		case 392:
		case 448:
		case 452:
		case 480:
		case 492:
		case 496:
		case 500:
		case 908:
		case 912:
			OutputField.m_nFieldScale = 0;			
			break;
		}
		// For these target types the stored code is offset by 2000, so basicType 484 is stored as
		// 2484. Other target types store basicType unchanged.
		switch (Target.m_szTargetType) {
		case "VSAM":
		case "IDMS":
		case "DLI":
		case "DATACOM":
		case "ADABAS":
			OutputField.m_nFieldType = 2000 + targetType.basicType;
			
			if (OutputField.m_nFieldType==2484) {	
				// Integer arithmetic: a length of 27 (the cap for 484) becomes 27/2+1 = 14.
				OutputField.m_nFieldLen = ((OutputField.m_nFieldLen / 2) + 1);			
			}
			break;
		default:
			OutputField.m_nFieldType = targetType.basicType;
			break;
		}
		
	    // Puts back the nullable bit taken off above, so a nullable field stays nullable after the
	    // type change.
	    OutputField.m_nFieldType += nullable;
	}

	private ArrayList<RepoOutputTarget> OutputTargetCache = null;
	/**
	 * The target list is loaded for the group on the first call and reused afterwards. The first
	 * target that matches wins.
	 */
	private RepoOutputTarget getOutputTargetFrom(RepoOutputField OutputField) {
		if (OutputTargetCache==null) {
			OutputTargetCache = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
		}
		
		for (RepoOutputTarget OutputTarget : OutputTargetCache) {			
			 
			 if (OutputTarget.m_szOutputTargetName.equals(OutputField.m_szOutputTargetName)) {
				// The target must cover the field's whole validity range. Validity stamps are
				// compared as strings, so they must sort in time order.
				if (OutputTarget.m_szValidFrom.compareTo(OutputField.m_szValidFrom)<=0 && 
				    OutputTarget.m_szValidUntil.compareTo(OutputField.m_szValidUntil)>=0) {
					return OutputTarget;
				}
			 }
		}
		return null;
	}
	
	// OUTPUT FIELDS as list of OUTPUT TARGETS, TABLES and FIELDS
	private void showResultOutputFields(Composite showView,	ArrayList<RepoOutputField> OutputFields) {
		
		Composite resultView = (Composite) rightSide.getControl(showView, "RESULTVIEW");
		final Table table = rightSide.MakeTable(resultView, 
				SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION,
				new String[] { currEnv.Lang.GetText("Output target name"),
							   currEnv.Lang.GetText("Output table"),
							   currEnv.Lang.GetText("Output field") },
				1,
				"RESULT");		

		for (RepoOutputField OutputField : OutputFields) {
		
			TableItem item = rightSide.MakeTableItem(table, 0, new String[] {
					OutputField.m_szOutputTargetName,
					OutputField.m_szOutputTableName,
					OutputField.m_szOutputFieldName});
			
			// The field is kept as item data so the table and field menus can act on it.
			item.setData(OutputField);
		
			// Fields not yet valid or already expired are shown greyed but still listed.
			if (OutputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC())>0 ||
				OutputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC())<0) {
				item.setForeground(currEnv.colorDisabledText);
			}
		}						 
		rightSide.sizeTable(table, resultView.getSize().x);		

		// colorize result if search string is given
		this.addTableTextHilight(table, null, 1, rightSide.getContentOfControl(showView, "FIELDTABLEOUTPUTNAME"));
		this.addTableTextHilight(table, null, 2, rightSide.getContentOfControl(showView, "FIELDOUTPUTNAME"));

		this.addOutputTableMenu(table, 1, null);
		this.addOutputFieldMenu(table, 2, null);	
		
		this.setComboCountersOutputFields(showView, OutputFields);		
	}	
	
	private static Image imageBlue  =  SWTResourceManager.getImage(Dashboard.class, "img/repl_link_bluecloud.png");
	private static Image imageGreen =  SWTResourceManager.getImage(Dashboard.class, "img/repl_link_greencloud.png");
	private static Image imageCond  =  SWTResourceManager.getImage(Dashboard.class, "img/repl_link_condition.png");
	private static Image imageProc  =  SWTResourceManager.getImage(Dashboard.class, "img/repl_link_processing.png");

	/**
	 * Builds three side-by-side tables with one row per connected entry in each. Row i of every
	 * table belongs to the same entry, which the painter, menus and selection rely on.
	 */
	private void showResultConnectedFields(Composite showView,	ArrayList<ConnectedFieldsClass> connectedFields) {
		
		Composite resultView = (Composite) rightSide.getControl(showView, "RESULTVIEW");

		final ScrolledComposite scrolledContainer = new ScrolledComposite(resultView, 
				SWT.V_SCROLL);
		scrolledContainer.setExpandVertical(true);
		scrolledContainer.setExpandHorizontal(true);
		scrolledContainer.setLayout(new FillLayout());
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 300;
		scrolledContainer.setLayoutData(gd);

		GridLayout gl = new GridLayout(3, true);
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		
		final Composite container = rightSide.MakeGroup(scrolledContainer, SWT.BORDER,
				"",	gl);
		scrolledContainer.setContent(container);
		container.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				// The minimum height follows the container's preferred height, so the view scrolls
				// once the rows no longer fit.
				scrolledContainer.setMinHeight(container.computeSize(-1, -1, true).y);
			}
		});
		
		final Table tableInputField = rightSide.MakeTable(container, 
				SWT.MULTI,
				new String[] { currEnv.Lang.GetText("Input field") 
							   },
				1);		
		final Table tableReplication = rightSide.MakeTable(container, 
				SWT.MULTI,
				new String[] { currEnv.Lang.GetText("Replication linkage") },
				1);
		final Table tableOutputField = rightSide.MakeTable(container, 
				SWT.MULTI,
				new String[] { currEnv.Lang.GetText("Output field") },
				1);
		
		// count unique values for comboboxes/counters when done
		ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
		ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();

		for (ConnectedFieldsClass connectedField : connectedFields) {
		
			if (connectedField.m_InputField!=null) {

				String InputObjectName = connectedField.m_InputField.m_szSourceType + 
						   "." + connectedField.m_InputField.m_szSourceName +
						   "." + connectedField.m_InputField.m_szFieldName;

				TableItem item = rightSide.MakeTableItem(tableInputField, 0, new String[] { 
						InputObjectName });
				item.setData(connectedField.m_InputField);
				
				if (connectedField.m_InputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC())>0 ||
					connectedField.m_InputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC())<0) {
					item.setForeground(currEnv.colorDisabledText);
				}

				// Each distinct input field, as decided by equals, is counted once for the combo
				// counters.
				boolean bHaveIt = false;
				for (RepoInputField InputField : InputFields) {
					if (InputField.equals(connectedField.m_InputField)) {
						bHaveIt = true;
						break;
					}
				}
				if (!bHaveIt) {
					InputFields.add(connectedField.m_InputField);
				}
			}
			else {
				// An empty row keeps the three tables aligned when the entry has no input field.
				rightSide.MakeTableItem(tableInputField, 0, null /* no display */);
			}

			{
				// This row has no text. The PaintItem listener below draws it from the linkage
				// kept as data.
				TableItem item = rightSide.MakeTableItem(tableReplication, 0, null /* no display */);
				item.setData(connectedField.m_ReplicationLinkage);
			}

			if (connectedField.m_OutputField!=null) {

				String OutputObjectName = connectedField.m_OutputField.m_szOutputTargetName + 
						   "." + connectedField.m_OutputField.m_szOutputTableName +
						   "." + connectedField.m_OutputField.m_szOutputFieldName;

				TableItem item = rightSide.MakeTableItem(tableOutputField, 0, new String[] { 
						OutputObjectName });
				item.setData(connectedField.m_OutputField);
				
				if (connectedField.m_OutputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC())>0 ||
					connectedField.m_OutputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC())<0) {
					item.setForeground(currEnv.colorDisabledText);
				}

				boolean bHaveIt = false;
				for (RepoOutputField OutputField : OutputFields) {
					if (OutputField.equals(connectedField.m_OutputField)) {
						bHaveIt = true;
						break;
					}
				}
				if (!bHaveIt) {
					OutputFields.add(connectedField.m_OutputField);
				}				
			}
			else {
				// An empty row keeps alignment when the entry has no output field.
				rightSide.MakeTableItem(tableOutputField, 0, null /* no display */);
			}			
		}		
		
		// Each table gets a third of the result view width.
		rightSide.sizeTable(tableInputField, resultView.getSize().x / 3);	
		rightSide.sizeTable(tableReplication, resultView.getSize().x / 3);
		rightSide.sizeTable(tableOutputField, resultView.getSize().x / 3);

		// colorize result if search string is given
		this.addTableTextHilight(tableInputField, null, 0, "", 
				rightSide.getContentOfControl(showView, "FIELDTABLEINPUTNAME"), 
				rightSide.getContentOfControl(showView, "FIELDINPUTNAME")
				);
		this.addTableTextHilight(tableOutputField, null, 0, "", 
				rightSide.getContentOfControl(showView, "FIELDTABLEOUTPUTNAME"), 
				rightSide.getContentOfControl(showView, "FIELDOUTPUTNAME")
				);
		
		// Fired once after filling, so the scroll minimum height reflects all rows.
		container.notifyListeners(SWT.Resize, new Event());
		
		// only one of the three tables keeps a selection
		Listener selectionListener = new Listener() {
			public void handleEvent(Event event)
			{
				if (event.widget.equals(tableInputField)) {
					tableReplication.setSelection(-1);
					tableOutputField.setSelection(-1);
				}
				else if (event.widget.equals(tableReplication)) {
					tableInputField.setSelection(-1);
					tableOutputField.setSelection(-1);
				}
				else if (event.widget.equals(tableOutputField)) {
					tableInputField.setSelection(-1);
					tableReplication.setSelection(-1);
				}
			}			
		};

		tableInputField.addListener(SWT.Selection, selectionListener);
		tableReplication.addListener(SWT.Selection, selectionListener);
		tableOutputField.addListener(SWT.Selection, selectionListener);
		
		tableReplication.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				// The row is measured as wide as the client area so the drawn line spans the whole
				// table.
				event.width = tableReplication.getClientArea().width;
			}
		});
		
		tableReplication.addListener(SWT.PaintItem, new Listener() {
			public void handleEvent(Event event) {
				GC gc = event.gc;
				Point tableSize = tableReplication.getSize();
				TableItem item = (TableItem) event.item;

				RepoReplicationLinkage ReplicationLinkage = (RepoReplicationLinkage) item.getData();
				int offsetx = 0;
				// Linkages whose input name starts with "*" draw their line from the middle of the
				// column. The width used is the smaller of column and client width.
				if (ReplicationLinkage.m_szInputFieldName.startsWith("*")) {
					offsetx = Math.min(item.getBounds(0).width, tableReplication.getClientArea().width)/2;
				}
				
				// linkage line
				gc.setForeground(currEnv.colorLines);
				Rectangle itemBounds = item.getBounds();
				gc.drawLine(offsetx, itemBounds.y + itemBounds.height / 2, tableSize.x, itemBounds.y + itemBounds.height / 2);
				
				// icons for special input, condition and processing
				if (ReplicationLinkage.m_szInputFieldName.startsWith("*TABIND")) {
					itemBounds = imageCond.getBounds();			
					int offsety = Math.max(0, (event.height - imageGreen.getBounds().height) / 2);
					event.gc.drawImage(imageGreen, offsetx, event.y + offsety);
					offsetx += imageGreen.getBounds().width;
				}
				else if (ReplicationLinkage.m_szInputFieldName.startsWith("*")) {
					itemBounds = imageCond.getBounds();			
					int offsety = Math.max(0, (event.height - imageBlue.getBounds().height) / 2);
					event.gc.drawImage(imageBlue, offsetx, event.y + offsety);
					offsetx += imageBlue.getBounds().width;
				}

				if (ReplicationLinkage.m_nConvertCondType > 0) {
					itemBounds = imageCond.getBounds();			
					int offsety = Math.max(0, (event.height - imageProc.getBounds().height) / 2);
					// The condition icon sits 10 px right of the current offset. Its vertical
					// centring uses the processing image height.
					event.gc.drawImage(imageCond, offsetx + 10, event.y + offsety);
				}
				if (ReplicationLinkage.m_nConvertProcType > 1) {
					itemBounds = imageProc.getBounds();			
					// The processing icon is placed 20 px in from the right edge of the column,
					// independent of the left icons.
					offsetx = Math.min(item.getBounds(0).width, tableReplication.getClientArea().width) - 20;
					int offsety = Math.max(0, (event.height - imageProc.getBounds().height) / 2);
					event.gc.drawImage(imageProc, offsetx, event.y + offsety);
				}
			}
		});
		this.addInputFieldMenu(tableInputField, 0, connectedFields);
		this.addReplicationLinkageMenu(tableReplication, connectedFields);
		this.addOutputFieldMenu(tableOutputField, 0, connectedFields);	
		
		this.setComboCountersInputFields(showView, InputFields);
		this.setComboCountersReplicationLinkages(showView, connectedFields);
		this.setComboCountersOutputFields(showView, OutputFields);		
	}	
	private void addReplicationLinkageMenu(final Table tableReplication, ArrayList<ConnectedFieldsClass> connectedFields) {
		
		this.addTableMenu(tableReplication, 
			new Listener() {
				public void handleEvent(Event event) {

					// The selection is taken when the menu opens. Menu actions work on this array,
					// not on the selection at click time.
					final TableItem[] selection = tableReplication.getSelection();
					if (selection == null || selection.length==0) {
						return;
					}
					final Menu contextMenu = new Menu(tableReplication);
					// The menu is attached only while it is shown. Detaching it on hide makes
					// every menu request build a fresh menu for the current selection.
					tableReplication.setMenu(contextMenu);
					
					contextMenu.addMenuListener(new MenuListener() {
						public void menuHidden(MenuEvent e) {
							tableReplication.setMenu(null);
						}
						public void menuShown(MenuEvent e) { }});

					final SelectionAdapter menuHandler = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							MenuItem menuItem = (MenuItem)e.widget;
							String action = (String)menuItem.getData();
							if (action==null) {
								return;
							}
							
							// The first switch only filters actions. "DIALOG" reuses the
							// double-click handler for the first selected item, and unknown
							// actions are ignored.
							switch (action) {
								case "REMOVE_COND" :
								case "REMOVE_PROC" :
									break;
								case "DIALOG" : {
									Event event = new Event();
									event.item = selection[0];
									event.x = selection[0].getBounds(0).x;
									event.y = selection[0].getBounds(0).y;
									tableReplication.notifyListeners(SWT.MouseDoubleClick, event);									
									return;
								}
								default :
									return;
							}
							
							for (TableItem tableItem : selection) {
								RepoReplicationLinkage ReplicationLinkage = (RepoReplicationLinkage) tableItem.getData();
								// The copy lets change compare old and new values and lets the
								// item be restored on failure.
								RepoReplicationLinkage OriginalReplicationLinkage = ReplicationLinkage.clone();
								
								switch (action) {
									case "REMOVE_COND" :								
										if (ReplicationLinkage.m_nConvertCondType==0) {
											// Items without a condition are skipped and not sent
											// to change.
											continue;
										}
										ReplicationLinkage.m_nConvertCondType = 0;
										ReplicationLinkage.m_szConvertCondParm1 = "";
										ReplicationLinkage.m_szConvertCondParm2 = "";
										ReplicationLinkage.m_szConvertCondParm3 = "";
										break;
									case "REMOVE_PROC" :
										if (ReplicationLinkage.m_nConvertProcType ==0) {
											continue;
										}
										// Processing type 1 counts as no processing here: both the
										// icon and the menu test require a type above 1.
										ReplicationLinkage.m_nConvertProcType = 1;
										ReplicationLinkage.m_szConvertProcParms = "";
										break;
								}
								
								// On failure the item gets its original linkage back and the loop
								// stops. Items already changed stay changed, and no redraw
								// happens.
								if (RepoReplicationLinkage.change(OriginalReplicationLinkage, ReplicationLinkage, false, true).m_nRc != 0 ) {
									// change failed -> restore previous linkage
									tableItem.setData(OriginalReplicationLinkage);
									return;
								}
							}
							
							// Repaints so the removed icons disappear.
							tableReplication.redraw();							
						}
					};

					// Editing properties is offered only for a single selected row.
					if (selection.length==1) {
						MenuItem item = new MenuItem(contextMenu, SWT.NONE);
						item.setText(currEnv.Lang.GetText("Edit properties"));
						item.setData("DIALOG");
						item.addSelectionListener(menuHandler);
						new MenuItem(contextMenu, SWT.SEPARATOR);
					}
					
					boolean bHasConditions = false;
					boolean fHasProcessing = false;					
					for (TableItem tableItem : selection) {
						RepoReplicationLinkage ReplicationLinkage = (RepoReplicationLinkage)tableItem.getData();
						if (ReplicationLinkage.m_nConvertCondType != 0) {
							bHasConditions = true;
						}
						if (ReplicationLinkage.m_nConvertProcType > 1) {
							fHasProcessing = true;
						}
						// Both flags are set, so the rest of the selection cannot change the menu.
						if (bHasConditions && fHasProcessing) {
							break;
						}
					}

					MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Remove '%s'", currEnv.Lang.GetText("Replication condition")));
					item.setData("REMOVE_COND");
					item.addSelectionListener(menuHandler);
					item.setEnabled(bHasConditions);

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Remove '%s'", currEnv.Lang.GetText("Replication processing")));
					item.setData("REMOVE_PROC");
					item.addSelectionListener(menuHandler);
					item.setEnabled(fHasProcessing);					
				}
		});
		
		rightSide.addTableDblClickEvent(tableReplication, 
				-1, 
				new Listener() {
					public void handleEvent(Event event) {
						TableItem tableItem = (TableItem) event.item;
						
						RepoReplicationLinkage ReplicationLinkage = (RepoReplicationLinkage) tableItem.getData();
						// The table is laid out again only when the dialog reports a change.
						if (ReplicationLinkage.showDialogEdit()) {
							tableReplication.layout();
						}
					}
				}
			);
		
	}
}
