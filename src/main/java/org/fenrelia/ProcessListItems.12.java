package org.fenrelia;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Builds the extended object statistics dialog for a process and refreshes its tables.
 */
public class ProcessListItems {
	private Environment	currEnv = Dashboard.getEnvironment();

	/**
	 * Opens a sub-dialog with input, output and target tables for the process. It fills them right
	 * away through the Refresh button, and Close returns to the dialog that was active before.
	 */
	private void showObjectStatistics(final RepoProcessList Process) {

		// Create the dialog
		final RightSide rightSide = currEnv.mainRightSide;
		// Set up which dialog we came from to be restored when we close
		final Composite DialogSave = currEnv.ActiveDialog;
		final Composite Dialog = rightSide.prepareSubDialog(3);

		// Header
		rightSide.MakeHeader(Dialog, currEnv.Lang.GetText("Extended object statistics") + " - " + Process.m_szProcessName, SWT.CENTER, 3);
		// Time differentiation subheader
		final CLabel labelTimestamp = rightSide.MakeHeader(Dialog, "", SWT.CENTER, 10, 3);

		// Input objects
		String[] TitleInputArray = { currEnv.Lang.GetText("Input table"), currEnv.Lang.GetText("Inserts"),
				currEnv.Lang.GetText("Updates"), currEnv.Lang.GetText("Deletes") };
		final Table tableInputObjects = rightSide.MakeTable(Dialog, 67600,
				TitleInputArray, 3, "INPUTS");
		GridData gd = new GridData(SWT.FILL, SWT.DEFAULT, true, false, 3, 1); // l-r-expand fill
		// 700 is the sum of the column widths set below: 400 + 100 + 100 + 100.
		gd.minimumWidth = 700;
		tableInputObjects.setLayoutData(gd);
		tableInputObjects.setLinesVisible(true);
		// Right justify numeric fields
		tableInputObjects.getColumn(1).setAlignment(SWT.RIGHT);
		tableInputObjects.getColumn(2).setAlignment(SWT.RIGHT);
		tableInputObjects.getColumn(3).setAlignment(SWT.RIGHT);
		// Placeholder row until data is collected
		rightSide.MakeTableItem(tableInputObjects, 0, new String[] { currEnv.Lang.GetText("No data collected, yet"),
				"", "", "" });
		rightSide.sizeTable(tableInputObjects, new double[] { 400, 100, 100, 100 });

		// Output objects
		String[] TitleOutputArray = { currEnv.Lang.GetText("Output table"), currEnv.Lang.GetText("Inserts"),
				currEnv.Lang.GetText("Updates"), currEnv.Lang.GetText("Deletes") };
		final Table tableOutputObjects = rightSide.MakeTable(Dialog, 67600,
				TitleOutputArray, 3, "OUTPUTS");
		tableOutputObjects.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 3, 1)); // l-r-expand fill
		tableOutputObjects.setLinesVisible(true);
		// Right justify numeric fields
		tableOutputObjects.getColumn(1).setAlignment(SWT.RIGHT);
		tableOutputObjects.getColumn(2).setAlignment(SWT.RIGHT);
		tableOutputObjects.getColumn(3).setAlignment(SWT.RIGHT);
		// Placeholder row until data is collected
		rightSide.MakeTableItem(tableOutputObjects, 0, new String[] { currEnv.Lang.GetText("No data collected, yet"),
				"", "", "" });
		rightSide.sizeTable(tableOutputObjects, new double[] { 400, 100, 100, 100 });

		// Targets
		String[] TitleTargetsArray = { currEnv.Lang.GetText("Output target"),
				currEnv.Lang.GetText("Transaction start"), currEnv.Lang.GetText("Commits"),
				currEnv.Lang.GetText("Rollbacks") };
		final Table tableTargetObjects = rightSide.MakeTable(Dialog, 67600,
				TitleTargetsArray, 3, "TARGETS");
		tableTargetObjects.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 3, 1)); // l-r-expand fill
		tableTargetObjects.setLinesVisible(true);
		// Right justify numeric fields
		tableTargetObjects.getColumn(1).setAlignment(SWT.RIGHT);
		tableTargetObjects.getColumn(2).setAlignment(SWT.RIGHT);
		tableTargetObjects.getColumn(3).setAlignment(SWT.RIGHT);
		// Placeholder row until data is collected
		rightSide.MakeTableItem(tableTargetObjects, 0, new String[] { currEnv.Lang.GetText("No data collected, yet"),
				"", "", "" });
		rightSide.sizeTable(tableTargetObjects, new double[] { 400, 100, 100, 100 });

		// Action buttons
		Listener mouseCloseHandler = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(Dialog, DialogSave);
			}
		};
		rightSide.MakePush(Dialog, currEnv.Lang.GetText("Close"), mouseCloseHandler, "CLOSE");
		rightSide.MakeFiller(Dialog);

		Listener mouseRefreshHandler = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Properties[] AllStats = currEnv.Agent.getProcessObjectStatistics(Process.m_szProcessName,
						Process.m_szProcessPid, Process.m_szAgentName);

				// Break out on error with just closing the dialog
				if (AllStats == null) {
					// Null signals a failed request. The dialog closes and the previously active
					// dialog is restored.
					rightSide.removeDialog(Dialog, DialogSave);
					return;
				}

				String szTimestamp = "n/a";
				// The timestamp is taken from the first record only. An empty result shows "n/a"
				// but still counts as success and keeps the dialog open.
				if (AllStats.length > 0)
					szTimestamp = TimeStamp.getFormattedTimestamp(TimeStamp
							.getLocalFromUTC(AllStats[0].getProperty("TIMESTAMP", "")));
				labelTimestamp.setText(currEnv.Lang.GetText("Collected until change time of:") + " " + szTimestamp); 
				labelTimestamp.layout(true);

				// Walk the returned statistics and put each into the table matching its type
				for (Properties stats : AllStats) {
					// Records whose TYPE is not I, O or T, including a missing TYPE, are ignored.
					// Rows are only added or updated, never removed, so an object absent from a
					// later refresh keeps its last counts.
					String Type = stats.getProperty("TYPE", "");
					String Name = stats.getProperty("NAME", "");
					// Counts are parsed and reformatted, so a missing COUNT shows as "0".
					String Count1 = Integer.toString(AgentCommunication.parseInt(stats.getProperty("COUNT1", "0")));
					String Count2 = Integer.toString(AgentCommunication.parseInt(stats.getProperty("COUNT2", "0")));
					String Count3 = Integer.toString(AgentCommunication.parseInt(stats.getProperty("COUNT3", "0")));
					// Update an existing row or insert a new one sorted by name
					switch (Type) {
						case "I":
							// Special case dummy first changing to data collected
							if (tableInputObjects.getItemCount() == 1
									&& tableInputObjects.getItem(0).getText(1).isEmpty())
								tableInputObjects.getItem(0).dispose();

							// getItems returns an array, and the loop breaks right after
							// inserting, so it never walks past a change to the table.
							for (TableItem item : tableInputObjects.getItems()) {
								// Object already in list?
								if (item.getText(0).equals(Name)) {
									item.setText(new String[] { Name, Count1, Count2, Count3 });
									// Clearing Name marks the record as placed. Because of this, a
									// record with an empty NAME is dropped when no existing row
									// matches it or sorts after it.
									Name = "";
									break;
								} else if (item.getText(0).compareTo(Name) > 0) {
									rightSide.MakeTableItem(tableInputObjects, 0, tableInputObjects.indexOf(item),
											new String[] { Name, Count1, Count2, Count3 });
									Name = "";
									break;
								}
							}
							if (!Name.isEmpty())
								rightSide.MakeTableItem(tableInputObjects, 0,
										new String[] { Name, Count1, Count2, Count3 });
							break;
						case "O":
							// Special case dummy first changing to data collected
							if (tableOutputObjects.getItemCount() == 1
									&& tableOutputObjects.getItem(0).getText(1).isEmpty())
								tableOutputObjects.getItem(0).dispose();

							for (TableItem item : tableOutputObjects.getItems()) {
								// Object already in list?
								if (item.getText(0).equals(Name)) {
									item.setText(new String[] { Name, Count1, Count2, Count3 });
									Name = "";
									break;
								} else if (item.getText(0).compareTo(Name) > 0) {
									rightSide.MakeTableItem(tableOutputObjects, 0, tableOutputObjects.indexOf(item),
											new String[] { Name, Count1, Count2, Count3 });
									Name = "";
									break;
								}
							}
							if (!Name.isEmpty())
								rightSide.MakeTableItem(tableOutputObjects, 0,
										new String[] { Name, Count1, Count2, Count3 });
							break;
						case "T":
							// Special case dummy first changing to data collected
							if (tableTargetObjects.getItemCount() == 1
									&& tableTargetObjects.getItem(0).getText(1).isEmpty())
								tableTargetObjects.getItem(0).dispose();

							for (TableItem item : tableTargetObjects.getItems()) {
								// Object already in list?
								if (item.getText(0).equals(Name)) {
									item.setText(new String[] { Name, Count1, Count2, Count3 });
									Name = "";
									break;
								} else if (item.getText(0).compareTo(Name) > 0) {
									rightSide.MakeTableItem(tableTargetObjects, 0, tableTargetObjects.indexOf(item),
											new String[] { Name, Count1, Count2, Count3 });
									Name = "";
									break;
								}
							}
							if (!Name.isEmpty())
								rightSide.MakeTableItem(tableTargetObjects, 0,
										new String[] { Name, Count1, Count2, Count3 });
							break;
					}
				}
				// The dialog is resized after rows were added so that new rows are visible.
				rightSide.sizeDialog(Dialog, true);
			}
		};
		CLabel labelRefresh = rightSide.MakePush(Dialog, currEnv.Lang.GetText("Refresh"), mouseRefreshHandler,
				"REFRESH");

		// Gather data for dialog right from the beginning
		Event ev = new Event();
		// The refresh handler runs synchronously here, before the dialog is shown. If it gets null
		// statistics it removes the dialog, which is why the disposed check below guards
		// showDialog.
		ev.button = 1;
		labelRefresh.notifyListeners(SWT.MouseDown, ev);

		// Show the new dialog
		if (!Dialog.isDisposed())
			rightSide.showDialog(Dialog, true);
	}
}
