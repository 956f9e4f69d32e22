package org.fenrelia;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class RepoNavigator {

	/**
	 * Both fields are read when the navigator is created, so the dashboard environment must
	 * already exist.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	private org.fenrelia.RightSide rightSide = currEnv.mainRightSide;


 	/**
 	 * Bundles an input field with the linkage and output field it feeds. Entries are only read by
 	 * the rename handler below.
 	 */
 	private class ConnectedFieldsClass {
		RepoInputField m_InputField = null;
		RepoReplicationLinkage m_ReplicationLinkage = null;
		RepoOutputField m_OutputField = null;

		private ConnectedFieldsClass(RepoInputField InputField, RepoReplicationLinkage ReplicationLinkage, RepoOutputField OutputField) {
			m_InputField = InputField;
			m_ReplicationLinkage = ReplicationLinkage;
			m_OutputField = OutputField;
		}

	}

	/**
	 * Describes one selectable field type. The display level is stored one lower than the value
	 * passed in.
	 */
	private class fieldCategrory {
		int displayLevel;
		int basicType;
		String typeName;

		private fieldCategrory(int l, int b, String sz) {
			// A value of 1 passed in is stored as level 0.
			displayLevel = l-1;
			basicType = b;
			typeName = sz;
		}
	}

	/**
	 * Attaches a selection-dependent context menu and a double-click edit handler to the output
	 * field table. Every row's data must be a RepoOutputField.
	 */
	private void addOutputFieldMenu(Table tableOutputFields, int colNo, ArrayList<ConnectedFieldsClass> connectedFields) {

		addTableMenu(tableOutputFields,  colNo, new org.eclipse.swt.widgets.Listener() {			
			public void handleEvent(Event event) {

				// Create a context menu for the selected rows

				final TableItem[] selection = tableOutputFields.getSelection();
				// Without a selected row no menu is shown.
				if ((selection == null) || (selection.length == 0))
					return;

				Menu contextMenu = new Menu(tableOutputFields);
				// A fresh menu is built for every request, so its entries always match the current
				// selection.
				tableOutputFields.setMenu(contextMenu);
				contextMenu.addMenuListener(new MenuListener() {
					public void menuHidden(MenuEvent e) {

						// Menu was hidden delete it now:
						tableOutputFields.setMenu(null);
						
					}
					
					public void menuShown(MenuEvent e) {
					}
                });

				SelectionAdapter menuHandler = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						final MenuItem menuItem = (MenuItem)e.widget;

						String action = (String) menuItem.getData();
						// Menu items without a string action, such as separators, are ignored.
						if (action == null)
							return;

						switch (action) {
							case "DIALOG" : {
								// Open the edit dialog for the first selected field

								Event event = new Event();
				    		    event.item = selection[0];
				    		    // A column number of -1 falls back to column 0 for the position of
				    		    // the synthetic event.
				    		    event.x = selection[0].getBounds(colNo == -1 ? 0 : colNo).x;
				    		    event.y = selection[0].getBounds(colNo == -1 ? 0 : colNo).y;

				    		    // Firing a double-click reuses the edit handler registered below,
				    		    // so the menu and double-click open the same dialog.
				    		    tableOutputFields.notifyListeners(SWT.MouseDoubleClick, event);

								break;
							}
							case "ACTIVE" : {
								
								// User wants to change one ore more 'Active-Indicators':
								
								for (TableItem item : selection) {
									
									RepoOutputField OutputField = (RepoOutputField)item.getData();
									
									// Save the initial definition (which will be changed):
									RepoOutputField OriginaloutputField = OutputField.clone();

									// Change...
									OutputField.m_szFieldActive = menuItem.getText();
									
									// ...then save!
									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									// On a failed save, the item gets the unchanged clone back and
									// the loop stops. Earlier items stay saved, and later ones are
									// not touched.
									if (nRc != 0) {

										// Error occurred on update - revoke change!
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "CCSID" : {

								// User wants to change one ore more 'CCSID's:
								
								for (TableItem item : selection) {
									
									RepoOutputField OutputField = (RepoOutputField)item.getData();

									// Save the initial definition (which will be changed):
									RepoOutputField OriginaloutputField = OutputField.clone();
									
									// Change...
									OutputField.m_nFieldCCSID = AgentCommunication.parseInt(menuItem.getText());
									
									// ...and then save!
									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc != 0) {

										// Error occurred on update - revoke change!
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "ISKEY" : {

								// User wants to add or delete one or more 
								// fields of the unique key:

								for (TableItem item : selection) {
									RepoOutputField OutputField = (RepoOutputField)item.getData();

									// Get the 'Unique-Keyfield' definition of 
									// the relevant Output Table:
									RepoOutputTable OutputTable = getOutputTableFrom(item.getData());
									String UniqueKeyFields = OutputTable.m_szUniqueKeyFields;

									// Surround the list with commas, so every name is delimited on both sides:
									if (!UniqueKeyFields.isEmpty())
										UniqueKeyFields = new StringBuilder(",").append(UniqueKeyFields).append(",").toString();

									// Removal is chosen only when the localized answer text starts
									// with 'N'. Every other text adds the field to the key.
									if (menuItem.getText().charAt(0) == 'N') {

										// User whiches to remove field from the 'UniqueKey'!

										UniqueKeyFields = UniqueKeyFields.replace(new StringBuilder(",").append(OutputField.m_szOutputFieldName).append(",").toString(), "");
									} else {

										// User whiches to add field to the 'UniqueKey'!

										if (!UniqueKeyFields.contains(new StringBuilder(",").append(OutputField.m_szOutputFieldName).append(",").toString()))
											UniqueKeyFields += OutputField.m_szOutputFieldName;
									}
									while (UniqueKeyFields.startsWith(",")) UniqueKeyFields = UniqueKeyFields.substring(1);
									while (UniqueKeyFields.endsWith(",")) UniqueKeyFields = UniqueKeyFields.substring(0, UniqueKeyFields.length()-1);


									// Only if the value is changed we will update it:

									if (OutputTable.m_szUniqueKeyFields.equals(UniqueKeyFields) == false) {

										// The table is cloned and saved only when the key list
										// actually differs.
										RepoOutputTable OriginalOutputTable = OutputTable.clone();

										OutputTable.m_szUniqueKeyFields = UniqueKeyFields;

										// A failed save stops the loop. Tables already saved for
										// earlier items keep their new key list.
										int nRc = RepoOutputTable.change(OriginalOutputTable, OutputTable, false, true).m_nRc;
										if (nRc != 0) {
											return;
										}
									}
								}
								break;
							}
							case "UNSIGNED" : {

								// Users wants to change modify the 'UnSIGNED' property of one or more fields:

								for (TableItem item : selection) {

									RepoOutputField OutputField = (RepoOutputField)item.getData();
									RepoOutputField OriginaloutputField = OutputField.clone();

									OutputField.m_szUnsignedNumeric = menuItem.getText();
									
									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc != 0) {										
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "NULLABLE" : {

								// Users wants to change modify the 'NULLABLE' property of one or more fields:
								
								for (TableItem item : selection) {

									RepoOutputField OutputField = (RepoOutputField)item.getData();
									RepoOutputField OriginaloutputField = OutputField.clone();

									// The lowest bit of the field type is the nullable flag. It is
									// cleared first, then set again for any answer not starting
									// with 'N'. For example, 453 becomes 452 for "No" and stays
									// 453 for "Yes".
									OutputField.m_nFieldType -= OutputField.m_nFieldType % 2;
									if (menuItem.getText().charAt(0) != 'N') {
										OutputField.m_nFieldType++;
									}
									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc != 0) {
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "FIELDTYPE" : {

								// Users wants to change modify the 'FIELDTYPE' property of one or more fields:

								for (TableItem item : selection) {

									RepoOutputField OutputField = (RepoOutputField)item.getData();
									RepoOutputField OriginaloutputField = OutputField.clone();

									// Get field category out of MenuItem, that was clicked:
									fieldCategrory targetType = (fieldCategrory)menuItem.getData("Category");

									// Set an equivalent (with respect to the given category) replication type:
									setEquivalentFieldType(OutputField, targetType);

									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc != 0) {
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "FIELDLENGTH" : {
								// Enlarge character fields!
								
								for (TableItem item : selection) {
							
									RepoOutputField OutputField = (RepoOutputField)item.getData();

									// Is it a character field?! -> If not, skip !
									ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
									// Non-character fields in a mixed selection are skipped rather
									// than rejected.
									if (!typeDesc.contains("Character"))
										continue;

									// Save original definition:
									RepoOutputField OriginaloutputField = OutputField.clone();

									if (menuItem.getText().equals(currEnv.Lang.GetText("Enlarge with factor 1.3"))) {

										// The cast truncates. For example, a length of 15 becomes
										// 19, because 19.5 is cut down.
										OutputField.m_nFieldLen = (int) (1.3 * OutputField.m_nFieldLen);

									} else if (menuItem.getText().equals(currEnv.Lang.GetText("Enlarge with factor 1.5"))) {

										OutputField.m_nFieldLen = (int) (1.5 * OutputField.m_nFieldLen);

									} else if (menuItem.getText().equals(currEnv.Lang.GetText("Enlarge with factor 2.0"))) {

										OutputField.m_nFieldLen *= 2;
									}

									// In any case limit it to the target-lengths:
									if (typeDesc.contains("Fixed character")) {

										// The cap applies after enlarging, so a fixed character
										// field of 200 doubled is stored as 256.
										OutputField.m_nFieldLen = Math.min(256, OutputField.m_nFieldLen);
									} else {

										OutputField.m_nFieldLen = Math.min(32768, OutputField.m_nFieldLen);
									}

									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc !=0 ) {
										item.setData(OriginaloutputField);
										return;
									}						
								}
								break;
							}
							case "FIELDLENGTHTS" : {

								String szLength = menuItem.getText();
								// An empty menu text carries no length, so nothing is saved.
								if ((szLength == null) || szLength.isEmpty())
									break;

								int nLength = AgentCommunication.parseInt(szLength);

								for (TableItem item : selection) {

									RepoOutputField OutputField = (RepoOutputField)item.getData();

									// Is it a 'Timestamp'-field?
									// If not, then skip!
									ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
									if (!typeDesc.contains("Timestamp"))
										continue;

									// Save original definition:
									RepoOutputField OriginaloutputField = OutputField.clone();

									// Length 19 means no fractional seconds. Lengths 21 to 32 give
									// a scale of length minus 20, so 26 gives scale 6. Any other
									// value leaves length and scale unchanged, but the save still
									// runs.
									if (nLength == 19) {

										OutputField.m_nFieldLen = 19;
										OutputField.m_nFieldScale = 0;
									} else if ((nLength >= 21) && (nLength <= 32)) {

										OutputField.m_nFieldLen = nLength;
										OutputField.m_nFieldScale = nLength-20;
									}

									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc !=0 ) {
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "FIELDLENGTHTSTZ" : {

								String szLength = menuItem.getText();
								if ((szLength == null) || szLength.isEmpty())
									break;

								int nLength = AgentCommunication.parseInt(szLength);

								for (TableItem item : selection) {

									RepoOutputField OutputField = (RepoOutputField)item.getData();

									// Is it a 'Timestamp TZ'-field?
									// If not, then skip!
									ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
									if (!typeDesc.contains("TimestampTZ"))
										continue;

									// Save original definition:
									RepoOutputField OriginaloutputField = OutputField.clone();

									// Length 25 means scale 0. Lengths 27 to 38 give a scale of
									// length minus 26, so 32 gives scale 6. Other values leave the
									// field unchanged.
									if (nLength == 25) {

										OutputField.m_nFieldLen = 25;
										OutputField.m_nFieldScale = 0;
									} else if ((nLength >= 27) && (nLength <= 38)) {

										OutputField.m_nFieldLen = nLength;
										OutputField.m_nFieldScale = nLength-26;
									}

									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc !=0 ) {
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
						}
					}
				};

				// Build the context menu, based on the selected 
				// item(s) inside the 'Table'
				
				if (selection.length == 1) {

					// Options that are available only for a single
					// selected field:

					MenuItem item = new MenuItem(contextMenu, SWT.NONE);
					item.setText(currEnv.Lang.GetText("Edit properties of field"));
					item.setData("DIALOG");
					item.addSelectionListener(menuHandler);
					new MenuItem(contextMenu, SWT.SEPARATOR);
				}

				// Change attribute for one or more selected fields:
				MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("CCSID")}));
				addCCSIDMenuItems(item, "CCSID", menuHandler);

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Part of key")}));
				addMultiStringItems(item, "ISKEY", menuHandler, new String [] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Active")}));
				addMultiStringItems(item, "ACTIVE", menuHandler, new String [] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Nullable")}));
				addMultiStringItems(item, "NULLABLE", menuHandler, new String [] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Unsigned")}));
				addMultiStringItems(item, "UNSIGNED", menuHandler, new String [] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Type")}));
				addFieldTypeMenuItems(item, "FIELDTYPE", menuHandler);
				
				// The length cascade is enabled as soon as at least one selected field is a
				// character type.
				boolean bHasCharFields = false;
				for (TableItem ti : selection) {

					RepoOutputField OutputField = (RepoOutputField)ti.getData();
					ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
					if (!typeDesc.contains("Character"))
						continue;

					bHasCharFields = true;
					break;
				}
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Length of charachter types")}));
				addMultiStringItems(item, "FIELDLENGTH", menuHandler, new String [] {
						currEnv.Lang.GetText("Enlarge with factor 1.3"),
						currEnv.Lang.GetText("Enlarge with factor 1.5"),
						currEnv.Lang.GetText("Enlarge with factor 2.0")});
				// The item is only disabled, not removed, so the menu layout stays the same for
				// every selection.
				item.setEnabled(bHasCharFields);

				boolean bHasTSFields = false;
				for (TableItem ti : selection) {

					RepoOutputField OutputField = (RepoOutputField)ti.getData();
					ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
					if (!typeDesc.contains("Timestamp"))
						continue;

					bHasTSFields = true;
					break;
				}
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Length of timestamp types")}));
				addMultiStringItems(item, "FIELDLENGTHTS", menuHandler, new String [] {
						"19", "21", "22", "23", "24", "25",
						"26", "27", "28", "29", "30", "31", "32"});
				item.setEnabled(bHasTSFields);

				boolean bHasTSTZFields = false;
				for (TableItem ti : selection) {

					RepoOutputField OutputField = (RepoOutputField)ti.getData();
					ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
					if (!typeDesc.contains("TimestampTZ"))
						continue;

					bHasTSTZFields = true;
					break;
				}
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Length of timestamp TZ types")}));
				addMultiStringItems(item, "FIELDLENGTHTSTZ", menuHandler, new String [] {
						"25", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38"});
				item.setEnabled(bHasTSTZFields);
			}
		});
		rightSide.addTableDblClickEvent(tableOutputFields, colNo, new org.eclipse.swt.widgets.Listener() {
			public void handleEvent(Event event) {

				final TableItem tableItem = (TableItem)event.item;
				RepoOutputField OutputField = (RepoOutputField)tableItem.getData();
				String OutputFieldNameOld = OutputField.m_szOutputFieldName;
				if (OutputField.showDialogEdit()) {

					// Did the output field name change? Then update the connected linkages:
					if (!OutputFieldNameOld.equals(OutputField.m_szOutputFieldName)) {

						if (connectedFields != null) {

							for (ConnectedFieldsClass connectedField : connectedFields) {
								// Every linkage in the list gets the new name. The list is not
								// filtered by field, and a null list is allowed.
								connectedField.m_ReplicationLinkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
							}
						}		

						// String.valueOf writes a missing target name as "null". The text has the
						// form target.table.field.
						String OutputObjectName = new StringBuilder(String.valueOf(OutputField.m_szOutputTargetName)).append(".").append(OutputField.m_szOutputTableName).append(".").append(OutputField.m_szOutputFieldName).toString();
						tableItem.setText(colNo, OutputObjectName);
					}
				}
			}
		});
	}


}
