package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessDefItems {

	private Properties workProcessDef;

	private boolean inputSourceNameFixed = false;

	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Builds the input section for IDMS records with direct access. Input_Source_Name holds the
	 * data source as its unnamed value plus SEGMENT, AREA, RECORD and REC_LEN. Further records go
	 * under Input_Source_Name.1, .2 and so on, in tree order.
	 */
	private void showIDMSBulkInputSection() {

		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");

		// The data source name is the value stored under the empty key of Input_Source_Name.
		String DataSourceName = AgentCommunication.getValueParm(Input_Source_Name, "", ";");

		/*
		 * Bulk source section
		 */
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null, 8,
				0, "BULKINPUTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");

		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "IDMS", DataSourceName);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		final String AgentName = dataSources.getAgentOf("IDMS", comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, SWT.NONE, 0, "AGENTINPUTACCESS", 200);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		// Process_Input_On always follows the agent of the data source currently in the combo.
		changeWorkingProcessDef("Process_Input_On", AgentName);

		String connectionString = dataSources.getConnectionStringOf("IDMS", comboSource.getText());
		String CV = AgentCommunication.getValueParm(connectionString, "CV", ";");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CV number:"));
		final CLabel labelCV = rightSide.MakeLabel(dialog, CV, SWT.NONE, 0, "CV", 100);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("CV number was queried from data source."));

		final ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "IDMS", "",
				TimeStamp.getNowUTC());

		// The stored definition names records but no data source, so it is rebuilt around the
		// combo's data source and the repository record length.
		if (DataSourceName.isEmpty()) {
			if (!Input_Source_Name.isEmpty()) {
				String segmentName = AgentCommunication.getValueParm(Input_Source_Name, "SEGMENT", ";");
				String areaName = AgentCommunication.getValueParm(Input_Source_Name, "AREA", ";");
				String recordName = AgentCommunication.getValueParm(Input_Source_Name, "RECORD", ";");
				String recordLength = "";

				// Repository source names are AREA.RECORD, prefixed by the segment when there is
				// one, e.g. "S1.AREA1.REC1".
				String IDMSRecord = areaName + "." + recordName;
				if (!segmentName.isEmpty())
					IDMSRecord = segmentName + "." + IDMSRecord;
				if (InputTables != null && InputTables.size() > 0) {
					for (RepoInputTable InputTable : InputTables) {
						// ignore all table alias
						if (!InputTable.m_szAliasSourceName.isEmpty())
							continue;

						if (InputTable.m_szSourceName.equals(IDMSRecord)) {
							recordLength = Integer.toString(InputTable.getRecordLength());
							break;
						}
					}
				}

				// Starts again from the combo text, so only the four keys set below carry over
				// from the old value.
				Input_Source_Name = comboSource.getText();
				Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "SEGMENT", segmentName, ";");
				Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "AREA", areaName, ";");
				Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "RECORD", recordName, ";");
				Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "REC_LEN", recordLength, ";");
				changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
			}
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Record name(s):"));
		final Tree treeRecords = rightSide.MakeTree(dialog, SWT.CHECK, "RECORDS", 1, currEnv.WindowHeight / 7);
		// When the source name is fixed, records can be neither checked nor reordered.
		treeRecords.setEnabled(!inputSourceNameFixed);
		Composite container = rightSide.MakeGroup(dialog, 0, new GridLayout(1, false), 0);
		container.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));

		Listener doUpShift = new Listener() {
			public void handleEvent(Event event) {
				TreeItem[] items = treeRecords.getSelection();
				if (null != items && items.length == 1) {
					TreeItem item2 = items[0];
					// The up button is only enabled for a checked item with index > 0, so the item
					// above always exists.
					int index = treeRecords.indexOf(item2) - 1;
					TreeItem item1 = treeRecords.getItem(index);
					String Name1 = item1.getText();
					String Name2 = item2.getText();
					item2.setText(Name1);
					item1.setText(Name2);

					// replace source name
					String key1 = "Input_Source_Name" + (index > 0 ? ("." + index) : "");
					String key2 = "Input_Source_Name." + (index + 1);
					String Input_Source_Name1 = getAndMarkParameterAsUsed(key1, "");
					String Input_Source_Name2 = getAndMarkParameterAsUsed(key2, "");
					changeWorkingProcessDef(key1, Input_Source_Name2);
					changeWorkingProcessDef(key2, Input_Source_Name1);

					BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONIDMSBULK");
					// FILLTREE rebuilds the tree from the swapped parameters. The selection is
					// then put back on the moved record, and the Selection event refreshes the
					// button states.
					rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
					treeRecords.setSelection(treeRecords.getItem(index));
					treeRecords.notifyListeners(SWT.Selection, new Event());
				}
			}
		};
		final Control pushUp = rightSide.MakePush(container, currEnv.Lang.GetText("Shift upward in sequence"),
				"arrow_up_16x16.png", 20, 8388608, doUpShift, null);

		Listener doDownShift = new Listener() {
			public void handleEvent(Event event) {
				TreeItem[] items = treeRecords.getSelection();
				if (null != items && items.length == 1) {
					TreeItem item1 = items[0];
					int index = treeRecords.indexOf(item1);
					// The down button is only enabled when a checked next item exists, so index +
					// 1 is always in range.
					TreeItem item2 = treeRecords.getItem(index + 1);
					String Name1 = item1.getText();
					String Name2 = item2.getText();
					item2.setText(Name1);
					item1.setText(Name2);

					// replace source name
					String key1 = "Input_Source_Name" + (index > 0 ? ("." + index) : "");
					String key2 = "Input_Source_Name." + (index + 1);
					String Input_Source_Name1 = getAndMarkParameterAsUsed(key1, "");
					String Input_Source_Name2 = getAndMarkParameterAsUsed(key2, "");
					changeWorkingProcessDef(key1, Input_Source_Name2);
					changeWorkingProcessDef(key2, Input_Source_Name1);

					BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONIDMSBULK");
					rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
					treeRecords.setSelection(treeRecords.getItem(index + 1));
					treeRecords.notifyListeners(SWT.Selection, new Event());
				}
			}
		};
		final Control pushDown = rightSide.MakePush(container, currEnv.Lang.GetText("Shift downward in sequence"),
				"arrow_down_16x16.png", 20, 8388608, doDownShift, null);

		// disable if nothing selected
		rightSide.enableControl(pushUp, false, "arrow_up_16x16.png");
		rightSide.enableControl(pushDown, false, "arrow_down_16x16.png");

		treeRecords.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeItem[] items = treeRecords.getSelection();

				if (null != items && items.length == 1) {
					int index = treeRecords.indexOf(items[0]);
					// Moves are only allowed between checked records. FILLTREE lists the stored,
					// checked records before all other tables.
					rightSide.enableControl(pushUp, items[0].getChecked() && (index > 0), "arrow_up_16x16.png");
					rightSide.enableControl(pushDown,
							items[0].getChecked() && (index != treeRecords.getItemCount() - 1)
									&& (treeRecords.getItem(index + 1).getChecked()),
							"arrow_down_16x16.png");
				} else {
					rightSide.enableControl(pushUp, false, "arrow_up_16x16.png");
					rightSide.enableControl(pushDown, false, "arrow_down_16x16.png");
				}
			}
		});

		Listener doImport = new Listener() {
			public void handleEvent(Event event) {

				ArrayList<RepoDataSource> DataSources;
				String szConnection = "";

				Import classImport = new Import(null);
				classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
				classImport.m_ImportProps.setProperty("ExportNow", "Y");

				// The do/while(false) lets each failed step skip the rest of the import.
				do {
					szConnection = rightSide.getContentOfControl(dialog, "BULKINPUTDATASOURCE");
					DataSources = RepoDataSource.get(currEnv.GroupId, "IDMS", szConnection, TimeStamp.getNowUTC());
					if (DataSources == null || DataSources.size() == 0)
						break;

					// Only the first matching data source is imported.
					classImport.m_ImportProps.put("DataSource", DataSources.get(0));
					ImportResultStruct IRS = classImport.start();
					if (IRS.m_nRc != 0)
						break;

					RepositoryListItems.updateRepositoryTree(IRS);
					// update the different lists
					if (IRS.m_InputTables != null && IRS.m_InputTables.size() > 0) {
						// Only the first imported table is merged. It is inserted so that
						// InputTables stays sorted by source name, e.g. [A, C] plus B gives [A, B,
						// C].
						RepoInputTable newInputTable = IRS.m_InputTables.get(0);
						int i;
						for (i = 0; i < InputTables.size(); i++) {
							RepoInputTable InputTable = InputTables.get(i);
							if (InputTable.m_szSourceName.compareTo(newInputTable.m_szSourceName) > 0) {
								InputTables.add(i, newInputTable);
								break;
							}
						}
						// No larger name was found, so the table goes at the end.
						if (i >= InputTables.size())
							InputTables.add(newInputTable);
					} else
						break;

					BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONIDMSBULK");
					rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");

				} while (false);
			}
		};
		rightSide.MakePush(container, currEnv.Lang.GetText("Import of meta data"), "property_16x16.png",
				20, 8388608, doImport, null);

		BOSExpandItem sectionItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - "
				+ currEnv.Lang.GetText("IDMS record with direct access"), "INPUTSECTIONIDMSBULK", true);

		/*
		 * Listeners
		 */
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;

				if (Id.equals("BULKINPUTDATASOURCE")) {
					// Selecting the last combo entry leaves the stored definition unchanged.
					if (comboSource.getSelectionIndex() == comboSource.getItemCount() - 1)
						return;

					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					// Replaces only the unnamed value, so the record keys already stored are kept.
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "", comboSource.getText(),
							";");
					changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);

					String AgentName = dataSources.getAgentOf("IDMS", comboSource.getText());
					labelAgent.setText(AgentName);
					changeWorkingProcessDef("Process_Input_On", AgentName);

					String connectionString = dataSources.getConnectionStringOf("IDMS", comboSource.getText());
					String CV = AgentCommunication.getValueParm(connectionString, "CV", ";");
					labelCV.setText(CV);
				}

				else if (Id.equals("RECORDS")) {
					// Checked?
					if (e.detail == SWT.CHECK) {
						// BULK keys
						int activeEntries = 0;
						for (TreeItem item : treeRecords.getItems())
							if (item.getChecked())
								activeEntries++;
						// Start and end key values are only cleared once more than one record is
						// checked, and only after the user confirms.
						if (activeEntries > 1)
							// section is loaded?
							do {
								BOSExpandItem bulkKeySection = rightSide.getExpandItem(showView, "BULKKEYSECTION");
								if (bulkKeySection != null && bulkKeySection.getButtonListener(0) != null) {
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
											SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
									messageBox.setText(Dashboard.ProductName);
									messageBox
											.setMessage(currEnv.Lang.GetText("Selecting multiple sources will remove"
													+ " all defined start and end key values."));
									if (messageBox.open() == SWT.CANCEL) {
										// On Cancel the tree is refilled from the unchanged
										// parameters, which undoes the check just made.
										rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
										return;
									}

									Event event = new Event();
									event.type = SWT.MouseDown;
									event.data = bulkKeySection;
									// Triggers the key section's first button as if it were
									// clicked, passing the section in event.data.
									bulkKeySection.getButtonListener(0).handleEvent(event);
								}
							} while (false);

						// Checked records are renumbered in tree order: Input_Source_Name, then
						// .1, .2 and so on.
						int i = 0;

						for (TreeItem item : treeRecords.getItems())
							if (item.getChecked()) {

								// replace Input_Source_Name
								String Input_Source_Name = comboSource.getText();

								// Area & Record
								String tableName = item.getText();
								// split takes a regex, so the dot is quoted. A plain "." would
								// match every character. Missing parts become empty.
								String parts[] = tableName.split(Pattern.quote("."));
								String Area = parts.length > 0 ? parts[0] : "";
								Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "AREA", Area,
										";");
								String Record = parts.length > 1 ? parts[1] : "";
								Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "RECORD", Record,
										";");

								// The segment is not part of the item text. It travels as item
								// data.
								String Segment = (String) item.getData("SEGMENT");
								Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "SEGMENT",
										Segment, ";");

								String recordlength = (String) item.getData("REC_LEN");
								// Records not yet stored have no REC_LEN, so their length is taken
								// from the repository table attached by FILLTREE.
								if (recordlength == null || recordlength.isEmpty()) {
									RepoInputTable InputTable = (RepoInputTable) item.getData("InputTable");
									if (InputTable != null)
										recordlength = Integer.toString(InputTable.getRecordLength());
								}
								Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "REC_LEN",
										recordlength, ";");

								String key = "Input_Source_Name" + (i > 0 ? ("." + i) : "");
								changeWorkingProcessDef(key, Input_Source_Name);

								i++;
							}

						// delete rest
						while (true) {
							String key = "Input_Source_Name" + (i > 0 ? ("." + i) : "");
							if (! changeWorkingProcessDef(key, null))
								break;
							i++;
						}

						// Only a Selection event rebuilds the tree. Other event types just rewrite
						// the parameters.
						if (e.type == SWT.Selection)
							rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");

					}
				}

				else if (Id.equals("FILLTREE")) {

					// Redraw stays off while the tree is emptied and refilled.
					treeRecords.setRedraw(false);
					treeRecords.removeAll();

					ArrayList<String> TablesDefined = new ArrayList<String>();

					if (InputTables != null && InputTables.size() > 0)
						for (RepoInputTable InputTable : InputTables) {
							// ignore all table alias
							if (!InputTable.m_szAliasSourceName.isEmpty())
								continue;
							TablesDefined.add(InputTable.m_szSourceName);
						}

					ArrayList<String> TablesInTree = new ArrayList<String>();
					ArrayList<String> TablesMissing = new ArrayList<String>();

					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					if (!Input_Source_Name.isEmpty()) {
						String segmentName = AgentCommunication.getValueParm(Input_Source_Name, "SEGMENT", ";");
						String areaName = AgentCommunication.getValueParm(Input_Source_Name, "AREA", ";");
						String recordName = AgentCommunication.getValueParm(Input_Source_Name, "RECORD", ";");

						String objectName = areaName + "." + recordName;
						if (!segmentName.isEmpty())
							objectName = segmentName + "." + objectName;
						// Stored records missing from the repository are not shown. They are
						// listed in a message below and then dropped by the RECORDS notification.
						if (!TablesDefined.contains(objectName))
							TablesMissing.add(objectName);
						else {
							TreeItem itemRecord = new TreeItem(treeRecords, SWT.NONE);
							// The item text leaves out the segment, matching the AREA.RECORD form
							// that the RECORDS handler splits.
							itemRecord.setText(areaName + "." + recordName);
							if (!segmentName.isEmpty())
								itemRecord.setData("SEGMENT", segmentName);
							String recordlength = AgentCommunication.getValueParm(Input_Source_Name, "REC_LEN", ";");
							if (!recordlength.isEmpty())
								itemRecord.setData("REC_LEN", recordlength);
							itemRecord.setChecked(true);
							TablesInTree.add(itemRecord.getText());
						}

						// Continuation keys are read from .1 until the first empty one, so a gap
						// ends the list.
						int i = 1;
						while (true) {
							Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name." + i, "");
							if (Input_Source_Name.isEmpty())
								break;

							segmentName = AgentCommunication.getValueParm(Input_Source_Name, "SEGMENT", ";");
							areaName = AgentCommunication.getValueParm(Input_Source_Name, "AREA", ";");
							recordName = AgentCommunication.getValueParm(Input_Source_Name, "RECORD", ";");

							objectName = areaName + "." + recordName;
							if (!segmentName.isEmpty())
								objectName = segmentName + "." + objectName;
							if (!TablesDefined.contains(objectName))
								TablesMissing.add(objectName);
							else {
								TreeItem itemRecord = new TreeItem(treeRecords, SWT.NONE);
								itemRecord.setText(areaName + "." + recordName);
								if (!segmentName.isEmpty())
									itemRecord.setData("SEGMENT", segmentName);
								String recordlength = AgentCommunication.getValueParm(Input_Source_Name, "REC_LEN", ";");
								if (!recordlength.isEmpty())
									itemRecord.setData("REC_LEN", recordlength);
								itemRecord.setChecked(true);
								TablesInTree.add(itemRecord.getText());
							}

							i++;
						}
					}

					/*
					 * all left defined tables
					 */
					if (InputTables != null && InputTables.size() > 0) {
						for (RepoInputTable InputTable : InputTables) {
							// ignore all table alias
							if (!InputTable.m_szAliasSourceName.isEmpty())
								continue;

							String segmentName = "";
							String objectName = InputTable.m_szSourceName;

							// Only a name with two or more dots carries a segment. "S.A.R" gives
							// segment "S" and object "A.R", while "A.R" stays as is.
							if (objectName.indexOf('.') != -1 && objectName.indexOf('.') != objectName.lastIndexOf('.')) {
								segmentName = objectName.substring(0, objectName.indexOf('.'));
								objectName = objectName.substring(objectName.indexOf('.') + 1);
							}

							// Compared without the segment, so a table whose AREA.RECORD is
							// already shown under any segment is skipped.
							if (TablesInTree.contains(objectName))
								continue;

							TreeItem itemRecord = new TreeItem(treeRecords, SWT.NONE);
							itemRecord.setText(objectName);
							if (!segmentName.isEmpty())
								itemRecord.setData("SEGMENT", segmentName);
							itemRecord.setData("InputTable", InputTable);
						}
					}

					treeRecords.setRedraw(true);
					// Refreshes the shift buttons for the new tree content.
					treeRecords.notifyListeners(SWT.Selection, new Event());

					if (TablesMissing.size() > 0) {
						// show message
						String text = currEnv.Lang.GetText("The following records were defined for the bulk," +
								" but are not part of the repository:") + "\n\n";
						for (String missingFile: TablesMissing)
							text += missingFile + "\n";

						text += "\n" + currEnv.Lang.GetText("These entries will be removed from the selection.");

						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(text);
						messageBox.open();

						// Rewrites the parameters from the tree, which now holds only the records
						// that exist.
						rightSide.sendNotifyToDialog(sectionItem.getControl(), "RECORDS", SWT.CHECK);
					}
				}

				/*
				 * check conditions
				 */
				if (comboSource.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboSource,
							currEnv.Lang.GetText("Please choose a data source."));
				} else if (comboSource.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboSource,
							currEnv.Lang.GetText("Unable to find the data source."));
				} else {
					rightSide.resetControlProblem(dialog, comboSource);
				}

				// At least one record is required, i.e. the first Input_Source_Name key must not
				// be empty.
				rightSide.setControlProblem(dialog, treeRecords,
						getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty(),
						currEnv.Lang.GetText("Please select at least one record name."));

				// tell listeners something changed
				Event event = new Event();
				// Hands the whole working definition to the view's listeners.
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});

		// Initial fill of the tree from the stored parameters.
		rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
	}
}
