package org.fenrelia;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class ProcessListItems {

	private Environment currEnv = Dashboard.getEnvironment();

	private void refreshProcessInfo(TreeItem processListItem, final RepoProcessList mainProcess) {

		RightSide rightSide = currEnv.mainRightSide;

		// A disposed item means the tree was rebuilt. Look up the new item for the same process by
		// its keys; if none matches, the item stays disposed and the refresh ends below.
		if (processListItem.isDisposed()) {

			for (TreeItem item : currEnv.mainLeftSide.itemProcessList.getItems()) {

				RepoProcessList checkProcess = (RepoProcessList) item.getData("PROCESS");
				if (checkProcess.equalsInKeys(mainProcess)) {
					processListItem = item;
					break;
				}
			}

			// The current Process within the tree could have been removed
			// without a new process being visualized.
			if (processListItem.isDisposed()) {
				return;
			}
		}

		RepoProcessList Process = mainProcess;
		int minRC = -1;

		String processName = Process.m_szProcessName;
		if (!processName.startsWith("Connector: ")) {
			processName = processName.split(Pattern.quote(":"))[0];
		}

		int nControlRecsInput = 0, nDataBlocksInput = 0, nDataRecsInput = 0;
		int nControlRecsOutput = 0, nDataBlocksOutput = 0, nDataRecsOutput = 0;

		// Walk the chain of process parts through m_nextProcessPart. Each part updates its own
		// state and result tables.
		while (Process != null) {

			BOSExpandItem ExpandItemSectionEntry = null;
			// A data part with a non-empty part start has its own section named "SECTION_" plus
			// its name. If that section is missing, the whole refresh stops, including later parts
			// and the tree item.
			boolean fNew = !Process.m_szProcessPartStart.isEmpty() && Process.m_szProcessTyp.equals("D");
			boolean fData = Process.m_szProcessTyp.equals("D");
			// An end time starting with "9" marks a part that is still running.
			boolean fActive = Process.m_szEndTime.startsWith("9");
			Composite dialog = rightSide.rightView;

			if (fNew) {
				ExpandItemSectionEntry = rightSide
						.getExpandItem(dialog, "SECTION_" + Process.m_szProcessName);
				if (ExpandItemSectionEntry == null) {
					return;
				}
				dialog = ExpandItemSectionEntry.getControl();
			}

			Table tableState = (Table) rightSide.getControl(dialog, "STATE");
			TableItem item = rightSide.getTableItem(tableState, "State of process part");
			item.setText(1, fActive ? currEnv.Lang.GetText("running") : currEnv.Lang.GetText("terminated"));

			item = rightSide.getTableItem(tableState, "ProcessTimestamp");
			if (fActive) {
				item.setText(0, currEnv.Lang.GetText("Active for"));
				item.setText(1, TimeStamp.getFormattedDuration(Process.m_szStartTime, TimeStamp.getNowUTC()));
			} else {
				item.setText(0, currEnv.Lang.GetText("End of process part"));
				item.setText(1, Process.m_szEndTime);
			}

			if (fData) {

				Table tableResult = (Table) rightSide.getControl(dialog, "RESULT");
				if (tableResult != null) {
					int oldLines = tableResult.getItemCount();
					int oldHight = tableResult.computeSize(-1, -1, true).y;
					showResultPart(Process, tableState, tableResult);
					// An expand item does not resize with its content. When the row count changed,
					// grow or shrink the item by the table's height change: a table going from 100
					// to 140 pixels in a 300-pixel item gives 340.
					if (oldLines != tableResult.getItemCount() && ExpandItemSectionEntry != null
							&& !ExpandItemSectionEntry.isDisposed()) {
						int newHight = tableResult.computeSize(-1, -1, true).y;
						int ExpandBarHeight = ExpandItemSectionEntry.getHeight();
						ExpandItemSectionEntry.setHeight(ExpandBarHeight + newHight - oldHight);
					}
				}

				// Totals over all data parts in the chain. Only the summary section below shows
				// them.
				nControlRecsInput += Process.m_nControlRecsInput;
				nDataBlocksInput += Process.m_nDataBlocksInput;
				nDataRecsInput += Process.m_nDataRecsInput;
				nControlRecsOutput += Process.m_nControlRecsOutput;
				nDataBlocksOutput += Process.m_nDataBlocksOutput;
				nDataRecsOutput += Process.m_nDataRecsOutput;

			}

			if (fData && fActive) {

				Browser browser = (Browser) rightSide.getControl(dialog, "INFLIGHT");
				if (browser != null) {

					final RepoProcessList browserProcess = Process;

					// The empty string means the colors are not computed yet. They are worked out
					// once per instance and reused for every later page.
					if (bgcolRGB.isEmpty()) {
						Color bgColor = currEnv.colorMainBackground;
						if (bgColor == null) {
							bgColor = SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND);
						}
						bgcolRGB = bgColor.getRed() + "," + bgColor.getGreen() + "," + bgColor.getBlue();
						fgcolRGB = currEnv.colorEnabledText.getRed() + "," + currEnv.colorEnabledText.getGreen() + ","
								+ currEnv.colorEnabledText.getBlue();
					}

					// This runs later on the UI thread, and the browser can be disposed by then,
					// hence the check before setText. It captures browserProcess because Process
					// is reassigned as the loop advances.
					currEnv.mainDisplay.asyncExec(new Runnable() {
						@Override
						public void run() {

							String diagramHTML = "<!DOCTYPE html><html><head></head><body style=\"background-color: rgb("
									+ bgcolRGB + "); color: rgb(" + fgcolRGB + ")\">";

							if (currEnv.Agent.lastActiveProcessDataResult != null
									&& currEnv.Agent.lastActiveProcessDataResult.startsWith("00000000")) {
								diagramHTML += InflightMonitoring.getInflightMonitoringHTML(
										browserProcess.m_szProcessName, browserProcess.m_szProcessPid,
										browserProcess.m_szAgentName);

							} else {
								diagramHTML += currEnv.Lang.GetText("not available");
							}

							diagramHTML += "</body></html>";

							if (!browser.isDisposed()) {
								browser.setText(diagramHTML);
								setBrowserSize(browser, null, SizeActive);
							}
						}
					});
				}
			}

			// Only ended parts count. The result is the largest of 0, 4 and 12 (12 for any other
			// code), so one failing part outweighs successful ones. It stays -1 while every part
			// is still running, which skips the tree item update at the end.
			if (!Process.m_szEndTime.startsWith("9")) {

				switch (Process.m_szOPSysReturnCode) {
					case "00000000":
						minRC = Math.max(0, minRC);
						break;
					case "00000004":
						minRC = Math.max(4, minRC);
						break;
					default:
						minRC = Math.max(12, minRC);
				}
			}

			Process = Process.m_nextProcessPart;
		}

		// The summary section is only filled for parallel processing.
		if (mainProcess.m_nParallelProcessingNumber > 0) {

			BOSExpandItem ExpandItemSectionEntry = rightSide.getExpandItem(rightSide.rightView,
					"SECTION_SUMMARY");

			if (ExpandItemSectionEntry != null) {

				Table tableState = (Table) rightSide.getControl(ExpandItemSectionEntry.getControl(), "STATESUMMARY");

				if (tableState != null) {

					TableItem item = rightSide.getTableItem(tableState, "ProcessTimestamp");
					item.setText(1,
							TimeStamp.getFormattedDuration(mainProcess.m_szStartTime, TimeStamp.getNowUTC()));
				}

				Table tableSummary = (Table) rightSide.getControl(ExpandItemSectionEntry.getControl(),
						"RESULTSUMMARY");

				if (tableSummary != null) {

					rightSide.getTableItem(tableSummary, "Control records in").setText(1,
							Integer.toString(nControlRecsInput));
					rightSide.getTableItem(tableSummary, "Data blocks in").setText(1,
							Integer.toString(nDataBlocksInput));
					rightSide.getTableItem(tableSummary, "Data records in").setText(1,
							Integer.toString(nDataRecsInput));

					rightSide.getTableItem(tableSummary, "Control records out").setText(1,
							Integer.toString(nControlRecsOutput));
					rightSide.getTableItem(tableSummary, "Data blocks out").setText(1,
							Integer.toString(nDataBlocksOutput));
					rightSide.getTableItem(tableSummary, "Data records out").setText(1,
							Integer.toString(nDataRecsOutput));
				}
			}
		}

		if (minRC > -1) {
			setTreeItemImageAndText(processListItem, mainProcess);
		}
	}

	private void showPerformanceMonitoring(final RepoProcessList Process) {

		RightSide rightSide = currEnv.mainRightSide;

		// The currently active dialog is kept so that closing this one can return to it.
		Composite dialogSave = currEnv.ActiveDialog;

		final Composite dialog = rightSide.prepareSubDialog(3);

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Performance Monitoring") + " - "
				+ Process.m_szProcessName, SWT.CENTER, 3);

		Table tableDurations = rightSide.MakeTable(dialog, 67600, new int[] { 400, 400 }, 3, "DURATIONS");
		tableDurations.setLinesVisible(true);

		if (!currEnv.fRAP) {
			tableDurations.getColumn(1).setAlignment(SWT.CENTER);
		}

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Present elapsed time"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time for initialization"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time waiting for the data source"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time reading the data source"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time reading meta information"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time reading compression dictionaries"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time in exit routines"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time writing to the target"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Actual processing time"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Difference to processing time"), "n/a" });

		// The custom bar painting is only installed outside RAP.
		if (!currEnv.fRAP) {

			// Draws a percentage bar behind the centered text of the second column
			tableDurations.addListener(SWT.Paint, new Listener() {
				@Override
				public void handleEvent(Event event) {
					if (event.gc == null)
						return;
					Table table = (Table) event.widget;
					GC gc = event.gc;

					for (TableItem item : table.getItems()) {

						double percent = 0;
						// Item data holds the row's percentage as a Double. Null counts as 0 and
						// draws no bar.
						if (item.getData() != null) {
							percent = (double) item.getData();
						}

						Rectangle rect = item.getBounds(1);

						gc.setBackground(table.getParent().getBackground());
						gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);

						// Bar width in pixels. A 400-pixel cell at 25% gives 100.
						int offset = (int) ((double) rect.width * percent / 100.0);
						// A zero or negative percentage draws no bar. Only the cleared background
						// and the text remain.
						if (offset > 0) {

							Image image = new Image(item.getDisplay(), offset, rect.height);
							GC gc1 = new GC(image);
							gc1.setAlpha(90);
							gc1.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_GREEN));
							gc1.setBackground(table.getDisplay().getSystemColor(SWT.COLOR_RED));
							// The gradient spans the whole cell width, but the image is only
							// offset wide. A short bar therefore shows only the green end, and a
							// longer one reaches toward red.
							gc1.fillGradientRectangle(0, 0, rect.width, rect.height, false);

							gc.drawImage(image, rect.x, rect.y);

							// The GC is disposed before the image it draws on. Both are created
							// anew on every paint.
							gc1.dispose();
							image.dispose();
						}

						Point point = gc.textExtent(item.getText(1));
						// These offsets center the text in the cell. They reuse point.x and
						// point.y.
						point.x = (rect.width - point.x) / 2;
						point.y = (rect.height - point.y) / 2;

						gc.setForeground(currEnv.colorEnabledText);
						gc.drawString(item.getText(1), rect.x + point.x, rect.y + point.y, true);
					}
				}
			});
		}

		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), cancelListener, "CLOSE");

		rightSide.MakeFiller(dialog);

		Listener refreshListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Refresh only acts on MouseDown events.
				switch (event.type) {

					case SWT.MouseDown: {

						Properties PerformanceData = currEnv.Agent.getInflightPerformanceData(
								Process.m_szProcessName, Process.m_szProcessPid, Process.m_szAgentName);

						// Without performance data, the dialog is removed again. That is why
						// showDialog below first checks for disposal.
						if (PerformanceData == null) {
							rightSide.removeDialog(dialog, dialogSave);
							return;
						}

						// Missing properties default to a zero duration.
						String Duration = PerformanceData.getProperty("MONITORING_DURATION",
								"000000.00.00.000000");
						String Initialization = PerformanceData.getProperty("INITIALIZATION",
								"000000.00.00.000000");
						String WaitingSource = PerformanceData.getProperty("WAITING_ON_SOURCE",
								"000000.00.00.000000");
						String ReadingSource = PerformanceData.getProperty("READING_SOURCE",
								"000000.00.00.000000");
						String ReadingStruct = PerformanceData.getProperty("READING_STRUCTURES",
								"000000.00.00.000000");
						String ReadingDicts = PerformanceData.getProperty("READING_DIRECTORIES",
								"000000.00.00.000000");
						String ProcessingExits = PerformanceData.getProperty("PROCESSING_EXITS",
								"000000.00.00.000000");
						String WritingTarget = PerformanceData.getProperty("WRITING_TARGET",
								"000000.00.00.000000");
						String LastNRTGap = PerformanceData.getProperty("LAST_NEARREALTIME_GAP",
								"000000.00.00.000000");

						// Processing time is the monitored duration minus all listed phases. With
						// a duration of 10000 ms and phases of 7500 ms, it is 2500 ms, shown as
						// 25.00%. It can go negative if the phases add up to more than the
						// duration.
						long allTime = TimeStamp.getDurationMillis(Initialization)
								+ TimeStamp.getDurationMillis(WaitingSource) + TimeStamp.getDurationMillis(ReadingSource)
								+ TimeStamp.getDurationMillis(ReadingStruct) + TimeStamp.getDurationMillis(ReadingDicts)
								+ TimeStamp.getDurationMillis(ProcessingExits) + TimeStamp.getDurationMillis(WritingTarget);

						long ProcessingTime = TimeStamp.getDurationMillis(Duration) - allTime;

						String string;
						double percent;

						tableDurations.getItem(0).setText(1, TimeStamp.getFormattedDuration(Duration));
						// Rows 0 and 9 carry 0.0, so no bar is drawn behind them.
						tableDurations.getItem(0).setData(0.0);

						double dblDuration = TimeStamp.getDurationMillis(Duration);

						string = TimeStamp.getFormattedDuration(Initialization);
						percent = TimeStamp.getDurationMillis(Initialization) / dblDuration * 100.0;
						if (percent > 0.05) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(1).setText(1, string);
						tableDurations.getItem(1).setData(percent);

						string = TimeStamp.getFormattedDuration(WaitingSource);
						percent = TimeStamp.getDurationMillis(WaitingSource) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(2).setText(1, string);
						tableDurations.getItem(2).setData(percent);

						string = TimeStamp.getFormattedDuration(ReadingSource);
						percent = TimeStamp.getDurationMillis(ReadingSource) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(3).setText(1, string);
						tableDurations.getItem(3).setData(percent);

						string = TimeStamp.getFormattedDuration(ReadingStruct);
						percent = TimeStamp.getDurationMillis(ReadingStruct) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(4).setText(1, string);
						tableDurations.getItem(4).setData(percent);

						string = TimeStamp.getFormattedDuration(ReadingDicts);
						percent = TimeStamp.getDurationMillis(ReadingDicts) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(5).setText(1, string);
						tableDurations.getItem(5).setData(percent);

						string = TimeStamp.getFormattedDuration(ProcessingExits);
						percent = TimeStamp.getDurationMillis(ProcessingExits) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(6).setText(1, string);
						tableDurations.getItem(6).setData(percent);

						string = TimeStamp.getFormattedDuration(WritingTarget);
						percent = TimeStamp.getDurationMillis(WritingTarget) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(7).setText(1, string);
						tableDurations.getItem(7).setData(percent);

						string = TimeStamp.getFormattedDuration(ProcessingTime);
						percent = (double) ProcessingTime / dblDuration * 100.0;
						string = string +  String.format(" (%.2f%%)", percent);
						tableDurations.getItem(8).setText(1, string);
						tableDurations.getItem(8).setData(percent);

						tableDurations.getItem(9).setText(1, TimeStamp.getFormattedDuration(LastNRTGap));
						tableDurations.getItem(9).setData(0.0);

						Rectangle rect = tableDurations.getBounds();
						// Passing true repaints the children as well, so the paint listener
						// redraws the bars for the new data.
						tableDurations.redraw(rect.x, rect.y, rect.width, rect.height, true);

						// Colons in the process name become dots. For example "A:B" gives
						// "PerformanceData-A.B-" followed by the current time.
						rightSide.setContextMenu(tableDurations, "PerformanceData-"
								+ Process.m_szProcessName.replace(":", ".") + "-" + TimeStamp.getNow());

						break;
					}
				}
			}
		};

		CLabel buttonRefresh = rightSide.MakePush(dialog, currEnv.Lang.GetText("Refresh"), refreshListener,
				"REFRESH");

		// A synthetic left-button MouseDown fills the table right away through the same path as
		// the Refresh button.
		Event ev = new Event();
		ev.button = 1;
		buttonRefresh.notifyListeners(SWT.MouseDown, ev);

		if (!dialog.isDisposed()) {
			rightSide.showDialog(dialog, true);
		}
	}

	private String bgcolRGB = "";
	private String fgcolRGB = "";

	/**
	 * Browser width for active processes, fixed once at class load: 1230 under RAP, otherwise 925.
	 */
	private static int SizeActive = Dashboard.getEnvironment().fRAP ? 1230 : 925;

}
