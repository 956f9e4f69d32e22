package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems {
	// Right side
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	// The Composite set in to show the main properties
	private Composite showView;
	// Agent items
	private AgentItems agentItem = new AgentItems();
	// Main environment (class)
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Shows the DB2 UDT diagnosis section if its trace settings exist
	 */
	private void showDB2UDTDiagnosisSection() {
		// Does the used diagnosis settings exist ?
		String Tracing = getAndMarkParameterAsUsed("Trace_UDT", "");
		// The section appears only when a trace value is set, and it opens collapsed.
		if (! Tracing.isEmpty())
			showDB2UDTDiagnosisSection(false);
	}
	
	private void showDB2UDTDiagnosisSection(boolean isOpen) {
		// Make all dialog controls
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 6);
		// On windows just set vertical space to zero here
		if (System.getProperty("os.name").startsWith("Win")) {
			// Get layout
			GridLayout layout = (GridLayout) dialog.getLayout();
			layout.verticalSpacing = 0;
			// Set layout
			dialog.setLayout(layout);
		}
		
		// Head trace
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Trace:"));
		// Padding with spaces lets contains() match whole tokens only, at the start or end too:
		// "CALLS ERRORS" becomes " CALLS ERRORS ", which matches " CALLS " and " ERRORS ".
		String Tracing = " " + getAndMarkParameterAsUsed("Trace_UDT", "") + " ";
		// Stores the trimmed value back, so the parameter is kept as read.
		changeWorkingProcessDef("Trace_UDT", Tracing.trim());	// Set used parameter if changed
		// First right side
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Calls"), Tracing.contains(" CALLS "), "CALLS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Information"), Tracing.contains(" INFOS "), "INFOS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Errors"), Tracing.contains(" ERRORS "), "ERRORS");
		// Second right side
		rightSide.MakeFiller(dialog);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Check or un-check all trace options with pressing and holding the control key while clicking one option."));
		rightSide.MakeFiller(dialog);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Short Dumps"), Tracing.contains(" SHORT_DUMPS "), "SHORT_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Medium Dumps"), Tracing.contains(" MEDIUM_DUMPS "), "MEDIUM_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Long Dumps"), Tracing.contains(" LARGE_DUMPS "), "LARGE_DUMPS");
		rightSide.MakeFiller(dialog);
		// Set expand item
		String title = currEnv.Lang.GetText("Diagnosis settings for z/OS DB2 agentless realtime capturing");
		final BOSExpandItem expandItem = rightSide.setExpandItem(dialog, -1, title, "DB2UDTDIAGNOSISSECTION", isOpen);
		// Remove parameters ?
		Listener removeListener = new Listener() {
			public void handleEvent(Event event) {
				// Remove parameter
				changeWorkingProcessDef("Trace_UDT", null);
				// Close expand item
				((BOSExpandItem)event.data).dispose();
			}			
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", removeListener, 
					currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");
		
		// Add modify listeners
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				// Events from controls without an ID are ignored.
				if (Id == null) return;
				switch (Id) {
				case "CALLS":
				case "INFOS":
				case "ERRORS":
				case "REPOSITORY":
				case "SHORT_DUMPS":
				case "MEDIUM_DUMPS":
				case "LARGE_DUMPS":
					Button check = (Button)e.widget;
					// Pressed control key ?
					if ((e.stateMask & SWT.CTRL) != 0) {
						// Set all checks to selected state
						rightSide.setControlChecked(dialog, "CALLS", check.getSelection());
						rightSide.setControlChecked(dialog, "INFOS", check.getSelection());
						rightSide.setControlChecked(dialog, "ERRORS", check.getSelection());
						rightSide.setControlChecked(dialog, "REPOSITORY", check.getSelection());
						rightSide.setControlChecked(dialog, "SHORT_DUMPS", check.getSelection());
						rightSide.setControlChecked(dialog, "MEDIUM_DUMPS", check.getSelection());
						rightSide.setControlChecked(dialog, "LARGE_DUMPS", check.getSelection());
						rightSide.setControlChecked(dialog, "TRANSLATION_DUMPS", check.getSelection());
					}
					// Build Tracing mask
					String Tracing = "";
					if (rightSide.isControlChecked(dialog, "CALLS"))
						Tracing += "CALLS ";
					if (rightSide.isControlChecked(dialog, "INFOS"))
						Tracing += "INFOS ";
					if (rightSide.isControlChecked(dialog, "ERRORS"))
						Tracing += "ERRORS ";
					if (rightSide.isControlChecked(dialog, "REPOSITORY"))
						Tracing += "REPOSITORY ";
					if (rightSide.isControlChecked(dialog, "SHORT_DUMPS"))
						Tracing += "SHORT_DUMPS ";
					if (rightSide.isControlChecked(dialog, "MEDIUM_DUMPS"))
						Tracing += "MEDIUM_DUMPS ";
					if (rightSide.isControlChecked(dialog, "LARGE_DUMPS"))
						Tracing += "LARGE_DUMPS ";
					if (rightSide.isControlChecked(dialog, "TRANSLATION_DUMPS"))
						Tracing += "TRANSLATION_DUMPS ";
					// Set tracing mask
					changeWorkingProcessDef("Trace_UDT", Tracing.trim());
					break;
				// Remove these settings when they are no longer available for the data source
				case "NRTDATASOURCE":
					// Remember the data source name and get the matching DB2 connection string
					String dataSourceName = getAndMarkParameterAsUsed("Input_Source_Name", "");
					DataSourceItems dataSources = new DataSourceItems();
					String inputAgentName = dataSources.getAgentOf("DB2", dataSourceName);
					String Connection = dataSources.getConnectionStringOf("DB2", dataSourceName);
					String Platform = agentItem.getPlatformOfAgent(inputAgentName);
					// The section stays only when the agent platform does not start with "z" and
					// the connection string contains "SERVERCLASS=M". Otherwise the parameter is
					// removed and the section closed.
					boolean fIsDB2UDT = ((!Platform.startsWith("z")) && (Connection.contains("SERVERCLASS=M")));
					if (!fIsDB2UDT) {
						// Remove parameter
						changeWorkingProcessDef("Trace_UDT", null);
						// Close expand item
						expandItem.dispose();
					}
					break;
				}				
			}			
		});
	}

	private void showInfoFileSection() {
			// Do the info file settings exist ?
			int Output_Info_Flags = getAndMarkParameterFlagsAsUsed("Output_Info_Flags");
			// The extended flags are only marked as used. Only Output_Info_Flags decides whether
			// the section is shown.
			getAndMarkParameterFlagsAsUsed("Output_Info_Flags_Ext");
			if (Output_Info_Flags == 0)
				return;
			showInfoFileSection(false);		
	}
}
