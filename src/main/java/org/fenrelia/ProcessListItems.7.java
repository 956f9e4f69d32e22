package org.fenrelia;

import java.util.regex.Pattern;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessListItems {
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Column 0 is the row label looked up in the table, and column 1 is the help-text property
	 * key.
	 */
	private static final String[][] StatHelpKeys = {
		{ "Input", "PROCESSLIST:STAT:INPUT" }, 
		{ "Control records in", "PROCESSLIST:STAT:CONTROLRECSIN" },
		{ "Data blocks in", "PROCESSLIST:STAT:DATABLOCKSIN" },
		{ "Data records in", "PROCESSLIST:STAT:DATARECSIN" },
		{ "Output", "PROCESSLIST:STAT:OUTPUT" },
		{ "Control records out", "PROCESSLIST:STAT:CONTROLRECSOUT" },
		{ "Data blocks out", "PROCESSLIST:STAT:DATABLOCKSOUT" },
		{ "Data records out", "PROCESSLIST:STAT:DATARECSOUT" },
		{ "Timestamp of last successfully", "PROCESSLIST:STAT:LASTTST" },
		{ "Difference to now", "PROCESSLIST:STAT:LASTTSTDIFF" }, 
		{ "Transaction management", "PROCESSLIST:STAT:TXMGMT" },
		{ "Processed transactions", "PROCESSLIST:STAT:TXPROCESSED" },
		{ "Maximum concurrent transactions", "PROCESSLIST:STAT:TXMAXCONCURRENT" },
		{ "Uncommitted transactions", "PROCESSLIST:STAT:TXUNCOMMITTED" } };

	private static final String[][] StateHelpKeys = {
		{ "Agent", "PROCESSLIST:STATE:AGENT" }, 
		{ "Process ID", "PROCESSLIST:STATE:PID" }, 
		{ "Type of process", "PROCESSLIST:STATE:TYPE" }, 
		{ "Start of process", "PROCESSLIST:STATE:STARTOFPROCESS" },
		{ "Process name on agent", "PROCESSLIST:STATE:PROCESSNAME" }, 
		{ "Start of process part", "PROCESSLIST:STATE:STARTOFPART" },
		{ "State of process part", "PROCESSLIST:STATE:STATE" },
		{ "ProcessTimestamp", "PROCESSLIST:STATE:TIMEREFERENCE" },
		{ "ActivityDescription", "PROCESSLIST:STATE:ACTIVITY" },
		{ "Duration", "PROCESSLIST:STATE:DURATION" },
		{ "Return code", "PROCESSLIST:STATE:RETURNCODE" },
		{ "Error code", "PROCESSLIST:STATE:ERRORCODE" },
		{ "Message", "PROCESSLIST:STATE:MESSAGE" },
		{ "Number of instances", "PROCESSLIST:STATE:NUMINSTANCES" },
		{ "Active instances", "PROCESSLIST:STATE:ACTIVEINSTANCES" },
		{ "Ended instances", "PROCESSLIST:STATE:ENDEDINSTANCES" },
		{ "Maximum return code", "PROCESSLIST:STATE:MAXRETURNCODE" } };
	private static final String[][] StatReceiverHelpKeys = { 
		{ "Input", "PROCESSLIST:STAT:INPUT:RECV" }, 
		{ "Control records in", "PROCESSLIST:STAT:CONTROLRECSIN:RECV" },
		{ "Data blocks in", "PROCESSLIST:STAT:DATABLOCKSIN:RECV" },
		{ "Data records in", "PROCESSLIST:STAT:DATARECSIN:RECV" } };

	private boolean isReceivingPart(RepoProcessList Process) {
		if (Process == null || Process.m_szProcessName == null)
			return false;
		// The name is split on a literal ":" and a whole segment must equal "Receiving", so
		// "A:Receiving:1" matches but "A:ReceivingX" does not.
		for (String part : Process.m_szProcessName.split(Pattern.quote(":")))
			if (part.equals("Receiving"))
				return true;
		return false;
	}

	/**
	 * Receiver keys must be applied first, because rows that already have a HELPKEY are skipped,
	 * so receiver texts win over the generic ones for the same labels.
	 */
	private void addStatHelp(RightSide rightSide, Table table, boolean isReceiver) {
		if (isReceiver)
			addTableHelp(rightSide, table, StatReceiverHelpKeys);
		addTableHelp(rightSide, table, StatHelpKeys);
	}

	private void addTableHelp(RightSide rightSide, Table table, String[][] helpKeys) {
		if (table == null || table.isDisposed())
			return;
		for (String[] entry : helpKeys) {
			TableItem item = rightSide.getTableItem(table, entry[0]);
			// Skipping rows that already have a HELPKEY keeps repeated calls from stacking
			// tooltips and lets the first key set win.
			if (item == null || item.getData("HELPKEY") != null)
				continue;
			item.setData("HELPKEY", entry[1]);
			String helpText = getStatHelpText(entry[1]);
			// Without help text the row keeps its HELPKEY but gets no tooltip.
			if (!helpText.isEmpty()) {
				rightSide.addTableItemToolTip(table, item, 0, helpText);
				rightSide.addTableItemToolTip(table, item, 1, helpText);
			}
		}
	}

	private String getStatHelpText(String helpKey) {
		if (currEnv.HelpTexts == null)
			return "";
		String helpText = currEnv.HelpTexts.getProperty(helpKey, "");
		// a value starting with ">>" refers to another help key
		if (helpText.startsWith(">>"))
			helpText = currEnv.HelpTexts.getProperty(helpText.substring(2), "");
		return helpText;
	}

	/**
	 * These are static, so fRAP is read only once, when the class loads.
	 */
	private static int SizeActive = (Dashboard.getEnvironment().fRAP) ? 1230 : 925;
	private static int SizeInactive = (Dashboard.getEnvironment().fRAP) ? 1097 : 825;

	public void showProcessPart(TreeItem processListItem, RightSide rightSide, Composite showView,
			RepoProcessList Process) {
		if (processListItem == null || processListItem.isDisposed())
			return;

		// The tree item carries the main process, while Process is the selected part.
		RepoProcessList mainProcess = (RepoProcessList) processListItem.getData("PROCESS");

		showProcessPart(rightSide, showView, mainProcess, Process);
	}
}
