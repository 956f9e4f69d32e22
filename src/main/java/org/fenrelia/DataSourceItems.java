package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the data source branch of the left tree and the right-side views for listing, showing,
 * deleting and editing data sources.
 */
public class DataSourceItems {
	private AgentItems			AgentItem = new AgentItems();
	private Environment			currEnv = Dashboard.getEnvironment();
	private ArrayList<RepoDataSource>	listDataSources;
	
	public void buildDataSourceItems(final TreeItem dataSourceTree) {
		dataSourceTree.removeAll();
		ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, new String(""), new String(""), new String(""));
		if (DataSources != null) {
			String lastDataSourceName = new String("");
			TreeItem lastItem = null;
			for (RepoDataSource DataSource : DataSources) {
				// Only consecutive entries with the same name are grouped, so a repeated name that
				// is not adjacent gets its own top-level item.
				if (DataSource.m_szSourceName.equals(lastDataSourceName)) {
					TreeItem newItem = new TreeItem(lastItem, SWT.NONE);  // Add as child to an outdated main item
					// On the second version of a name, the top-level item still holds the first
					// version. That data moves into the child just created, and the item becomes a
					// group node. Later versions only append children.
					if (lastItem.getItemCount() == 1) {
						DataSourceSetItemText(newItem, (RepoDataSource) lastItem.getData());
						newItem.setText(lastItem.getText());
						newItem.setData(lastItem.getData());
						currEnv.mainRightSide.setImageToTreeItem(newItem, "upload_16x16.png", currEnv.treeIconSize);
						// Null data plus the "SPLIT" key is what dataSourceItemSelected uses to
						// tell a group node from a single data source.
						lastItem.setData(null);
						lastItem.setData("SPLIT", DataSource.m_szSourceName);
						lastItem.setText(DataSource.m_szSourceName);
						lastItem.setForeground(currEnv.colorEnabledText);
						newItem = new TreeItem(lastItem, SWT.NONE);  // Add as 2nd child after copying first child to main item to show that there are versions
					}
					DataSourceSetItemText(newItem, DataSource);
					newItem.setData(DataSource);
					currEnv.mainRightSide.setImageToTreeItem(newItem, "upload_16x16.png", currEnv.treeIconSize);
					continue;
				}
				TreeItem newItem = new TreeItem(dataSourceTree, SWT.NONE);
				currEnv.mainRightSide.setImageToTreeItem(newItem, "upload_16x16.png", currEnv.treeIconSize);
				DataSourceSetItemText(newItem, DataSource);
				newItem.setData(DataSource);
				lastItem = newItem;
				lastDataSourceName = DataSource.m_szSourceName;
			}
		}
		if (dataSourceTree.isDisposed()) {
			currEnv.mainRightSide.InitRightSide();
			return;
		}
		// This trailing item has no data and no "SPLIT" key, so selecting it falls through to
		// newDataSourceItem.
		TreeItem treeItem1 = new TreeItem(dataSourceTree, SWT.NONE);
		currEnv.mainRightSide.setImageToTreeItem(treeItem1, "add_upload_16x16.png", currEnv.treeIconSize);
		treeItem1.setText(currEnv.Lang.GetText("New data source..."));
	}
	
	public void dataSourceTreeSelected() {
		dataSourceTreeSelected("");
	}
		
	public void dataSourceTreeSelected(String DataSourceName) {
		// While the tree's context menu is showing, a selection only resets the right side.
		if (currEnv.mainLeftSide.tree.getMenu().isVisible()) {
			currEnv.mainRightSide.InitRightSide();
			return;
		}
		if (currEnv.mainLeftSide.tree.getSelectionCount() > 1) {
			currEnv.mainRightSide.InitRightSide();
			return;
		}
		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.V_SCROLL, 1);
		final Font fontBold    = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
		final Font fontNormal  = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);
		final Image icon = RightSide.getImage("upload_16x16.png");
		String header = currEnv.Lang.GetText("List of data sources");
		if (!DataSourceName.isEmpty()) {
			header = header + " - " + DataSourceName;
		}
		GridLayout gl = (GridLayout) rightSide.rightView.getLayout();
		gl.makeColumnsEqualWidth = true;
		rightSide.rightView.setLayout(gl);
		rightSide.MakeHeader(header, "HEADER");
		ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, new String(""), DataSourceName, new String(""));
		if (DataSources == null || DataSources.size() == 0) {
			rightSide.MakeFiller(rightSide.rightView, "EMPTY");
			rightSide.MakeHeader(rightSide.rightView, currEnv.Lang.GetText("No entries available"), SWT.CENTER, 9, 1, "EMPTY");
		} else {
			// The counters live in an array so the listeners can update them. Index 0 counts the
			// boxes. Index 1 holds the tallest painted box height and stays -1 until a box has
			// painted.
			final int[] SizeCalculation = new int[] {0, -1};
			for (RepoDataSource DataSource : DataSources) {
				SizeCalculation[0]++;
				gl = new GridLayout();
				gl.marginTop = 9;
				gl.marginLeft = 9;
				gl.verticalSpacing = 0;
				gl.horizontalSpacing = 0;
				final Canvas dataSourceBox = rightSide.MakeCanvas(SWT.NONE, "DATASOURCEBOX", gl);
				GridData data = (GridData) dataSourceBox.getLayoutData();
				data.heightHint = 60;
				data.minimumWidth = 55;
				data.horizontalAlignment = SWT.FILL;
				dataSourceBox.setLayoutData(data);
				dataSourceBox.setBackgroundMode(SWT.INHERIT_FORCE);
				dataSourceBox.setData("DataSourceDef", DataSource);
				dataSourceBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
				String text = getDataSourceText(DataSource);
				final String line1 = text;
				if (DataSource.m_szSourceType.equals("DB2")) {
					text = currEnv.Lang.GetText("Connection to DB2");
				} else if (DataSource.m_szSourceType.equals("ORACLE")) {
					text = currEnv.Lang.GetText("Connection to Oracle");
				} else if (DataSource.m_szSourceType.equals("EXASOL")) {
					text = currEnv.Lang.GetText("Connection to Exasol");
				} else if (DataSource.m_szSourceType.equals("INFORMIX")) {
					text = currEnv.Lang.GetText("Connection to Informix");
				} else if (DataSource.m_szSourceType.equals("MSSQL")) {
					text = currEnv.Lang.GetText("Connection to MSSQL");
				} else if (DataSource.m_szSourceType.equals("ODBC")) {
					text = currEnv.Lang.GetText("Connection to ODBC");
				} else if (DataSource.m_szSourceType.equals("TERADATA")) {
					text = currEnv.Lang.GetText("Connection to Teradata");
				} else if (DataSource.m_szSourceType.equals("POSTGRESQL")) {
					text = currEnv.Lang.GetText("Connection to PostgreSQL");
				} else if (DataSource.m_szSourceType.equals("ADABAS")) {
					text = currEnv.Lang.GetText("Connection to Adabas");
				} else if (DataSource.m_szSourceType.equals("IDMS")) {
					text = currEnv.Lang.GetText("Connection to IDMS");
				} else if (DataSource.m_szSourceType.equals("DLI")) {
					text = currEnv.Lang.GetText("Connection to IMS/DB or DLI");
				} else if (DataSource.m_szSourceType.equals("DATACOM")) {
					text = currEnv.Lang.GetText("Connection to CA-Datacom");
				} else if (DataSource.m_szSourceType.equals("MYSQL")) {
					text = currEnv.Lang.GetText("Connection to MySQL");
				} else if (DataSource.m_szSourceType.equals("MARIADB")) {
					text = currEnv.Lang.GetText("Connection to MariaDB");
				} else if (DataSource.m_szSourceType.equals("BIGDATA")) {
					text = currEnv.Lang.GetText("Connection to BigData");
				} else {
					// An unknown type leaves this empty, so the line starts with ", Agent: ...".
					text = "";
				}
				text = text + ", " + currEnv.Lang.GetText("Agent") + ": " + DataSource.m_szAgentName;
				if (!DataSource.m_szDescription.isEmpty()) {
					text = text + ", " + currEnv.Lang.GetText("Description") + ": " + DataSource.m_szDescription;
				}
				final String line2 = text;
				
				dataSourceBox.addListener(SWT.Paint, new Listener() {
					
					@Override
					public void handleEvent(Event e) {
						if (dataSourceBox.isDisposed()) {return;}
						  Point size = dataSourceBox.getSize();
						  Color colorSave = e.gc.getForeground();
						  e.gc.setForeground(currEnv.colorGradientLeft);
						  e.gc.setBackground(currEnv.colorGradientRight);
						  e.gc.fillGradientRectangle(0, 0, size.x, size.y, false);
						  e.gc.setForeground(currEnv.colorBorder);
						  e.gc.drawRectangle(0, 0, size.x-1, size.y-1);
						  e.gc.setForeground(colorSave);
						  e.gc.drawImage(icon, 10, 10);
						  e.gc.setFont(fontBold);
						  e.gc.drawText(line1, 30, 10, true);
						  e.gc.setFont(fontNormal);
						  Point point = e.gc.textExtent("M");
						  // With a text height of 16 this gives 8 + 24 = 32. It becomes 56 with a
						  // second line, or 40 without one.
						  int yPos = (int) (8 + point.y * 1.5);
						  if (!line2.isEmpty()) {
							  e.gc.drawText(line2, 30, yPos, true);
							  yPos += (int) (point.y * 1.5);
						  } else {
							  yPos += (int) (point.y * 0.5);
						  }
						  // The height is fixed only on the first paint. Setting it on every paint
						  // would relayout the view from inside each paint event.
						  if (dataSourceBox.getData("SizeSet") == null) {
						  	  dataSourceBox.setData("SizeSet", "Yes");
							  GridData data = (GridData) dataSourceBox.getLayoutData();
							  data.heightHint = yPos;
							  dataSourceBox.setLayoutData(data);
							  dataSourceBox.layout(true);
							  rightSide.rightView.layout(true);
							  SizeCalculation[1] = Math.max(9+ yPos, SizeCalculation[1]);  // Height of the tallest box including its top margin
						  }
					}
				});
				
				// If the branch is collapsed, it is rebuilt and expanded before the search. Only
				// top-level items are searched, so a version inside a group node is never matched.
				dataSourceBox.addListener(SWT.MouseUp, new Listener() {
					public void handleEvent(Event event) {
						if (dataSourceBox.isDisposed()) {return;}
						if (currEnv.mainLeftSide.itemDataSources == null || currEnv.mainLeftSide.itemDataSources.isDisposed()) {return;}
						RepoDataSource DataSource = (RepoDataSource) dataSourceBox.getData("DataSourceDef");
						if (!currEnv.mainLeftSide.itemDataSources.getExpanded()) {
							buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
							currEnv.mainLeftSide.itemDataSources.setExpanded(true);
						}
						for (TreeItem dataSourceItem : currEnv.mainLeftSide.itemDataSources.getItems()) {
							RepoDataSource checkDataSource = (RepoDataSource) dataSourceItem.getData();
							if (checkDataSource != null && checkDataSource.equalsInKeys(DataSource)) {
								currEnv.mainLeftSide.tree.setSelection(dataSourceItem);
								dataSourceItemSelected(dataSourceItem);
								return;
							}
						}
					}
				});
				
			}
			// The delay lets the boxes paint and report their height first. If none has painted
			// yet, the minimum height is not set. For example, 4 boxes with a tallest height of 57
			// give a minimum height of 228.
			currEnv.mainRightSide.scrollView.getDisplay().timerExec(10, new Runnable() {
				public void run() {
					if (currEnv.mainRightSide.scrollView.isDisposed()) {return;}
					if (SizeCalculation[1] == -1) {return;}
					currEnv.mainRightSide.scrollView.setMinHeight(SizeCalculation[0] * SizeCalculation[1]);
				}});
		}
		// The new view becomes the main right side only after it is fully built.
		currEnv.mainRightSide = new RightSide(rightSide, null);
		currEnv.mainRightSide.setHelpKey("DATASOURCELIST");
	}

	public void dataSourceItemSelected(final TreeItem itemDataSource) {
		RepoDataSource DataSourceTemp = (RepoDataSource) itemDataSource.getData();
		if (DataSourceTemp != null) {
			// The data source is read again by its keys. If it no longer exists, its tree item is
			// removed and nothing is shown.
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(DataSourceTemp.m_szGroupId, DataSourceTemp.m_szSourceType, DataSourceTemp.m_szSourceName, DataSourceTemp.m_szValidFrom, DataSourceTemp.m_szValidUntil);
			if (DataSources == null || DataSources.size() <= 0) {
				itemDataSource.dispose();
				return;
			}
			DataSourceTemp = DataSources.get(0);
			itemDataSource.setData(DataSourceTemp);  // Use the freshly read data source for all further operations
			final RepoDataSource DataSource = (RepoDataSource) itemDataSource.getData();
			RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
			rightSide.MakeHeader(rightSide.rightView, currEnv.Lang.GetText("Properties of data source %s", DataSource.m_szSourceName), 3);
			rightSide.MakeLine(rightSide.rightView);
			showDataSourceItem(rightSide, rightSide.rightView, DataSource, itemDataSource, true);
			
			Listener deleteListener = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown :
						if (deleteDataSource(DataSource)) {
							if (itemDataSource != null && !itemDataSource.isDisposed()) {
								TreeItem Parent = itemDataSource.getParentItem();
								// The item count still includes the item being deleted. A count of
								// 1 leaves an empty group, so the group is removed. A count of 2
								// turns the group back into a single item that carries the
								// remaining sibling's data.
								if (Parent.getData("SPLIT") != null) {
									if (Parent.getItemCount() == 1) {
										Parent.dispose();
									} else if (Parent.getItemCount() == 2) {
										Parent.setData("SPLIT", null);
										if (Parent.indexOf(itemDataSource) == 0) {
											Parent.setData(Parent.getItem(1).getData());
										} else {
											Parent.setData(Parent.getItem(0).getData());
										}
										DataSourceSetItemText(Parent, (RepoDataSource) Parent.getData());
										Parent.removeAll();
									} else {
										itemDataSource.dispose();
									}
								} else {
									itemDataSource.dispose();
								}
							}
							currEnv.mainLeftSide.dirtyItem = null;
							currEnv.mainRightSide.InitRightSide();
							// The whole branch is rebuilt anyway, so the tree reflects the current
							// data even after the adjustments above.
							buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
							DataSource.m_szSourceName = null;
						}
						break;
					}
				}
			};
			
			CLabel delButton = rightSide.MakePush(rightSide.rightView, currEnv.Lang.GetText("Delete data source"), 8388608, "DELBUTTON", deleteListener, true);
			CLabel saveButton = (CLabel) rightSide.getControl(rightSide.rightView, "SAVEBUTTON");
			if (saveButton != null) {
				// Puts the delete button before the save button when a save button exists.
				delButton.moveAbove(saveButton);
			}
			currEnv.mainRightSide = new RightSide(rightSide, itemDataSource);
			currEnv.mainRightSide.setHelpKey("DATASOURCE");
		} else if (itemDataSource.getData("SPLIT") != null) {
			dataSourceTreeSelected((String) itemDataSource.getData("SPLIT"));
		} else {
			newDataSourceItem(itemDataSource);
		}
	}
	
	public void showDataSourceDialog(String DataSourceName, boolean fShowImport) {
		// Only versions valid at the current UTC time are read, and the first one returned is
		// shown. Nothing happens when there is none.
		ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, new String(""), DataSourceName, TimeStamp.getNowUTC());
		if (DataSources == null || DataSources.size() == 0) {
			return;
		}
		showDataSourceDialog(DataSources.get(0));
	}

	public void showDataSourceDialog(final RepoDataSource DataSource) {
		// The previously active dialog is kept so that removing this sub-dialog can restore it.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = currEnv.mainRightSide.prepareSubDialog(3);
		currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("Properties of data source %s", DataSource.m_szSourceName), 3);
		currEnv.mainRightSide.MakeLine(dialog);
		showDataSourceItem(currEnv.mainRightSide, dialog, DataSource, null, true);
		
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				currEnv.mainRightSide.removeDialog(dialog, dialogSave);
			}
		};
		currEnv.mainRightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		CLabel saveButton = (CLabel) currEnv.mainRightSide.getControl(dialog, "SAVEBUTTON");
		if (saveButton != null) {
			saveButton.setText(currEnv.Lang.GetText("Save and close"));
			// The dialog is closed whenever the save button is disposed, so closing follows
			// whatever disposes that button.
			saveButton.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					currEnv.mainRightSide.removeDialog(dialog, dialogSave);
				}
			});
		}
		currEnv.mainRightSide.showDialog(dialog, true);
	}

	/**
	 * Returns false without adding anything when no version is valid now. Otherwise it adds a
	 * read-only view of the first valid version to the given composite.
	 */
	public boolean showDataSource(Composite composite, String DataSourceName) {
		ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, new String(""), DataSourceName, TimeStamp.getNowUTC());
		if (DataSources == null || DataSources.size() == 0) {
			return false;
		}
		final RepoDataSource DataSource = DataSources.get(0);
		currEnv.mainRightSide.MakeHeader(composite, currEnv.Lang.GetText("Properties of data source %s", DataSource.m_szSourceName), 3);
		currEnv.mainRightSide.MakeLine(composite, 3);
		showDataSourceItem(currEnv.mainRightSide, composite, DataSource, null, false);
		return true;
	}

}
