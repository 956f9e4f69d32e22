package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {

	/*
	 * ####################################################################
	 */
	/*
	 * general declarations
	 */
	/*
	 * ####################################################################
	 */

	private Properties workProcessDef;
	private Environment currEnv = Dashboard.getEnvironment(); // to get the
																// current
																// context

	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide; // the
																			// right
																			// part
																			// of
																			// the
																			// GUI

	private Composite showView;

	/**
	 * Used to look up an agent's platform and the shared SSL configuration name.
	 */
	private AgentItems agentItem = new AgentItems();

	/**
	 * Builds the TCP/IP settings section, either global (empty processingStage) or for one stage
	 * named "Input", "Processing" or "Applying". The stage name is appended to every parameter
	 * key, e.g. "Connect_Retry_Times" + "Input", so the global section reads and writes the bare
	 * keys.
	 */
	private void showTCPIPSettingsSection(boolean isOpen,
			String processingStage) {
		if (processingStage.isEmpty()) {
			/*
			 * Check if still one section is open which makes a specific stage
			 * impossible
			 */
			boolean needInput = (rightSide.getExpandItem(showView,
					"TCPIPSETTINGSSECTION_INPUT") == null);
			boolean needProcessing = (rightSide.getExpandItem(showView,
					"TCPIPSETTINGSSECTION_PROCESSING") == null);
			boolean needOutput = (rightSide.getExpandItem(showView,
					"TCPIPSETTINGSSECTION_APPLYING") == null);
			String newProcessingStage = "";
			// When exactly one stage section is still missing, the global request is rerouted to
			// that stage. Example: the INPUT and APPLYING sections are open and PROCESSING is not,
			// so "Processing" is shown instead of a global section.
			if (needInput && !needProcessing && !needOutput)
				newProcessingStage = "Input";
			else if (!needInput && needProcessing && !needOutput)
				newProcessingStage = "Processing";
			else if (!needInput && !needProcessing && needOutput)
				newProcessingStage = "Applying";
			if (!newProcessingStage.isEmpty()) { // if found reroute to specific
													// stage
				showTCPIPSettingsSection(isOpen, newProcessingStage);
				return;
			}
		}
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 5);

		/*
		 * Get the relevant parameters from the process definition
		 */
		String fromPort = getAndMarkParameterAsUsed("TCPIP_Listener_Range"
				+ processingStage, "4136-4145");
		boolean useSSL = false;
		// The stored value has the form "from-to;SSL=Y;SSLDEF=name". The SSL suffix is cut off
		// before splitting on '-', otherwise toPort would keep the suffix. Example:
		// "5000-5010;SSL=Y;SSLDEF=abc" gives useSSL true, fromPort "5000", toPort "5010".
		int pos = fromPort.indexOf(";SSL=Y");
		if (pos > -1) {
			useSSL = true;
			fromPort = fromPort.substring(0, pos);
		}
		String toPort = "";
		pos = fromPort.indexOf('-');
		if (pos > -1) {
			toPort = fromPort.substring(pos + 1);
			fromPort = fromPort.substring(0, pos);
		}
		String inputAgentName = getAndMarkParameterAsUsed("Process_Input_On", ""); // Default
																				// for
																				// TCPIP
																				// settings
																				// is
																				// local
		String processAgentName = getAndMarkParameterAsUsed(
				"Process_Staging_On", ""); // Default for TCPIP settings is
											// local
		String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On",
				""); // Default for TCPIP settings is local
		String firstIPAgent; // what agent do we talk first?
		switch (processingStage) {
		case "Input":
			firstIPAgent = inputAgentName;
			break;
		case "Processing":
			firstIPAgent = processAgentName;
			break;
		case "Applying":
			firstIPAgent = applyAgentName;
			break;
		// Global scope: "" when all three stages share one agent, else the input agent if it
		// differs from processing, else the processing agent.
		default:
			if (inputAgentName.equals(processAgentName)
					&& processAgentName.equals(applyAgentName))
				firstIPAgent = "";
			else if (!inputAgentName.equals(processAgentName))
				firstIPAgent = inputAgentName;
			else
				firstIPAgent = processAgentName;
		}

		/*
		 * Listener port stuff
		 */
		rightSide.MakeLabel(dialog,
				currEnv.Lang.GetText("Listener port(s):", new Object[0]), "PORT_LABEL");
		// Now the single port approach
		Text editPortFrom = rightSide.MakeEdit(dialog, fromPort, "FROMPORT", 50);
		// Five digits are enough for port numbers up to 65535.
		editPortFrom.setTextLimit(5);
		rightSide.addNumericVerifyListener(editPortFrom);
		// and the port range to approach
		Composite container = rightSide.MakeGroup(dialog, SWT.NONE,
				new GridLayout(2, false), 0, 1, "PORT_GROUP");
		rightSide.MakeLabel(container,
				currEnv.Lang.GetText("up to (incl.):", new Object[0]), "PORT_LABEL");
		Text editPortTo = rightSide.MakeEdit(container, toPort, "TOPORT", 50);
		editPortTo.setTextLimit(5);
		rightSide.addNumericVerifyListener(editPortTo);
		rightSide.MakeFiller(dialog, "PORT_FILLER");

		/*
		 * Now to SSL stuff
		 */
		rightSide.MakeFiller(dialog, "PORT_FILLER");
		rightSide.MakeLabel(dialog,
				currEnv.Lang.GetText("Safe connection using SSL/TLS", new Object[0]),
				"USESSL_LABEL");
		rightSide.MakeCheck(dialog, null, useSSL, "USESSL");

		/*
		 * Here the SSL certificate defs of the relevant IP agent are provided
		 */
		rightSide.MakeLabel(dialog,
				currEnv.Lang.GetText("SSL certificate configuration:", new Object[0]),
				"CERTDEFLABEL");
		String CertDefs[] = currEnv.Agent.getSSLCertDefListFromAgent(
				firstIPAgent, true);
		CCombo comboCerts = rightSide.MakeCombo(dialog, CertDefs, 8, -1,
				"CERTDEF");
		// "New configuration..." must stay the last entry; the CERTDEF handler treats the last
		// index as the request to create one.
		comboCerts.add(currEnv.Lang.GetText("New configuration...", new Object[0]));
		rightSide.MakeInfo(
				dialog,
				currEnv.Lang.GetText("The defined configurations on agent %s are shown, as this one connects first",
						new Object[] { firstIPAgent }), "CERTDEFINFO");
		// SSLDEF is taken from the raw stored value, because fromPort has already lost the suffix.
		// The empty default yields no name when the parameter is absent.
		String CertDef = AgentCommunication.getValueParm(getAndMarkParameterAsUsed("TCPIP_Listener_Range"
				+ processingStage, ""), "SSLDEF", ";");
		comboCerts.setText(CertDef);
		// set initial state of certificate list and fields
		rightSide.enableControls(dialog, "CERT", useSSL);

		boolean fNeedPort;

		// First match wins, so the order of these tests decides visibility. A remote input on the
		// Input stage hides the ports even when the agents differ.
		if (processingStage.equals("Input")
				&& getAndMarkParameterAsUsed("Input_Type", "").equals("REMOTE"))
			fNeedPort = false;
		else if (inputAgentName.equals(processAgentName)
				&& processAgentName.equals(applyAgentName))
			fNeedPort = false; // all on the same local agent?
		else if (processingStage.isEmpty())
			fNeedPort = true;
		else if (processingStage.equals("Input"))
			fNeedPort = false;
		else if (processingStage.equals("Processing")
				&& !inputAgentName.equals(processAgentName))
			fNeedPort = true;
		else if (processingStage.equals("Applying")
				&& !processAgentName.equals(applyAgentName))
			fNeedPort = true;
		else if (getAndMarkParameterAsUsed("Output_Type", "").equals("REMOTE")
				&& !processingStage.equals("Applying"))
			fNeedPort = true;
		else
			fNeedPort = false;
		if (!fNeedPort) {
			rightSide.hideControls(dialog, "PORT");
			rightSide.hideControls(dialog, "FROMPORT");
			rightSide.hideControls(dialog, "TOPORT");
		}
		// and possibly SSL on top
		boolean fNeedSSL;
		// Unlike the port test, a remote output forces SSL before the same-agent rule is checked.
		if (processingStage.equals("Input")
				&& getAndMarkParameterAsUsed("Input_Type", "").equals("REMOTE"))
			fNeedSSL = false;
		else if (getAndMarkParameterAsUsed("Output_Type", "").equals("REMOTE"))
			fNeedSSL = true;
		else if (inputAgentName.equals(processAgentName)
				&& processAgentName.equals(applyAgentName))
			fNeedSSL = false; // all on the same local agent?
		else if (processingStage.isEmpty())
			fNeedSSL = true;
		else if (processingStage.equals("Input")
				&& !inputAgentName.equals(processAgentName))
			fNeedSSL = true;
		else if (processingStage.equals("Processing")
				&& !processAgentName.equals(inputAgentName))
			fNeedSSL = true;
		else if (processingStage.equals("Applying")
				&& !processAgentName.equals(applyAgentName))
			fNeedSSL = true;
		else
			fNeedSSL = false;
		if (!fNeedSSL) {
			rightSide.hideControls(dialog, "USESSL");
			rightSide.hideControls(dialog, "CERTDEF");
		}

		/*
		 * Connection retry stuff
		 */
		String Connect_Retry_Times = getAndMarkParameterAsUsed("Connect_Retry_Times"
				+ processingStage, "30");
		rightSide
				.MakeLabel(
						dialog,
						currEnv.Lang.GetText(
								"Maximum number of connection retries:", new Object[0]));
		Text editRetryTimes = rightSide.MakeEdit(dialog, Connect_Retry_Times,
				"TIMES", 50);
		editRetryTimes.setTextLimit(5);
		rightSide.addNumericVerifyListener(editRetryTimes);
		String Connect_Retry_Interval = getAndMarkParameterAsUsed(
				"Connect_Retry_Interval" + processingStage, "1");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText(
				"Time in seconds to wait between retries:", new Object[0]));
		Text editRetryIntervall = rightSide.MakeEdit(dialog,
				Connect_Retry_Interval, "INTERVALL", 50);
		editRetryIntervall.setTextLimit(5);
		rightSide.addNumericVerifyListener(editRetryIntervall);

		/*
		 * Threading/Channels
		 */
		rightSide.MakeFiller(dialog);
		boolean fThreaded = getAndMarkParameterAsUsed("TCPIP_Threaded"
				+ processingStage, "0").equals("1");
		rightSide.MakeLabel(dialog,
				currEnv.Lang.GetText("Do TCP/IP traffic in threads", new Object[0]),
				"THREADED_LABEL");
		rightSide.MakeCheck(dialog, null, fThreaded, "THREADED");
		String Channels = getAndMarkParameterAsUsed("TCPIP_Channels"
				+ processingStage, "1");
		rightSide.MakeLabel(dialog,
				currEnv.Lang.GetText("Number of channels to open:", new Object[0]),
				"CHANNELS_LABEL");
		Text editChannels = rightSide.MakeEdit(dialog, (fThreaded) ? Channels
				: "", "CHANNELS", 50);
		// The channel count is limited to two digits, i.e. at most 99.
		editChannels.setTextLimit(2);
		rightSide.addNumericVerifyListener(editChannels);
		rightSide.enableControls(dialog, "CHANNELS", fThreaded);

		/*
		 * Prepare the panel show
		 * ####################################################################
		 */
		rightSide.MakeFiller(dialog);
		// Next, put all this into a panel
		String title;
		title = currEnv.Lang.GetText("TCP/IP settings", new Object[0]);
		if (processingStage.isEmpty())
			title += " - "
					+ currEnv.Lang.GetText("%s scope", new Object[] {
							currEnv.Lang.GetText("Global", new Object[0]) });
		else
			title += " - "
					+ currEnv.Lang.GetText("%s scope", new Object[] {
							currEnv.Lang.GetText(processingStage, new Object[0]) });
		// The id is "TCPIPSETTINGSSECTION" or "TCPIPSETTINGSSECTION_" plus the upper-cased stage.
		// It must match the ids looked up above and in the dedicate listener.
		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, title,
				"TCPIPSETTINGSSECTION"
						+ (processingStage.isEmpty() ? "" : "_"
								+ processingStage.toUpperCase()), isOpen);

		/*
		 * Listeners for the panel
		 * ############################################################
		 */
		final String firstIPAgent1 = firstIPAgent;
		// Expects event.data to be the BOSExpandItem to dispose. It deletes this stage's keys, so
		// the definition falls back to the global or default values.
		final Listener sectionRemoveListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (workProcessDef != null) {
					if (getAndMarkParameterAsUsed("Input_Type", "").equals(
							"REMOTE")
							&& processingStage.equals("Input")) {
						/*
						 * If the input is remote, carry the listener range of
						 * the input stage over to the global setting
						 */
						changeWorkingProcessDef("TCPIP_Listener_Range",
								getAndMarkParameterAsUsed(
										"TCPIP_Listener_RangeInput", null));
					}
					// The listener range is only removed if the input is not
					// remote
					if (!getAndMarkParameterAsUsed("Input_Type", "").equals(
							"REMOTE")) {
						// With a remote input the listener range is kept, since it is the port the
						// remote input arrives on.
						changeWorkingProcessDef("TCPIP_Listener_Range"
								+ processingStage, null);
					}

					changeWorkingProcessDef("Connect_Retry_Times"
							+ processingStage, null);
					changeWorkingProcessDef("Connect_Retry_Interval"
							+ processingStage, null);
					changeWorkingProcessDef("TCPIP_Threaded" + processingStage,
							null);
					changeWorkingProcessDef("TCPIP_Channels" + processingStage,
							null);
				}
				((BOSExpandItem) event.data).dispose();
				// A fresh event carries the whole working definition to the view's Modify
				// listeners, not the removed item.
				event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png",
				sectionRemoveListener,
				currEnv.Lang.GetText("Remove settings", new Object[0]), "REMOVEBUTTON");

		// Only the global section can be split into a stage-specific one.
		if (processingStage.isEmpty()) {
			/*
			 * Dedicate connection to distinct processing stages
			 */
			Listener dedicateListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					/*
					 * Check if still one section is open which makes a specific
					 * stage impossible
					 */
					boolean needInput = (rightSide.getExpandItem(showView,
							"TCPIPSETTINGSSECTION_INPUT") == null);
					boolean needProcessing = (rightSide.getExpandItem(showView,
							"TCPIPSETTINGSSECTION_PROCESSING") == null);
					boolean needOutput = (rightSide.getExpandItem(showView,
							"TCPIPSETTINGSSECTION_APPLYING") == null);
					/*
					 * Get the relevant parameters from the process definition
					 */
					String inputAgentName = getAndMarkParameterAsUsed(
							"Process_Input_On", ""); // Default for TCPIP
														// settings is local
					String processAgentName = getAndMarkParameterAsUsed(
							"Process_Staging_On", ""); // Default for TCPIP
														// settings is local
					String applyAgentName = getAndMarkParameterAsUsed(
							"Process_Apply_On", ""); // Default for TCPIP
														// settings is local
					if (inputAgentName.equals(processAgentName)) {
						// A stage is not needed when it shares an agent with the next stage. A
						// remote input or remote output keeps its stage needed.
						if (!getAndMarkParameterAsUsed("Input_Type", "")
								.equals("REMOTE"))
							needInput = false;
						if (processAgentName.equals(applyAgentName))
							needProcessing = false;
					}
					if (processAgentName.equals(applyAgentName)
							&& (!getAndMarkParameterAsUsed("Output_Type", "")
									.equals("REMOTE")))
						needOutput = false;
					String newProcessingStage = chooseProcessingStage(
							needInput, needProcessing, needOutput);
					// No single stage could be chosen, so the definition and the panel stay
					// untouched.
					if (newProcessingStage.isEmpty())
						return;
					// Distinct stage found. Generate old value. Delete global.
					// Show new from old
					changeWorkingProcessDef("TCPIP_Listener_Range"
							+ newProcessingStage, getAndMarkParameterAsUsed(
							"TCPIP_Listener_Range", null));
					changeWorkingProcessDef("Connect_Retry_Times"
							+ newProcessingStage, getAndMarkParameterAsUsed(
							"Connect_Retry_Times", null));
					changeWorkingProcessDef("Connect_Retry_Interval"
							+ newProcessingStage, getAndMarkParameterAsUsed(
							"Connect_Retry_Interval", null));
					changeWorkingProcessDef("TCPIP_Threaded"
							+ newProcessingStage, getAndMarkParameterAsUsed(
							"TCPIP_Threaded", null));
					changeWorkingProcessDef("TCPIP_Channels"
							+ newProcessingStage, getAndMarkParameterAsUsed(
							"TCPIP_Channels", null));
					changeWorkingProcessDef("TCPIP_Listener_Range"
							+ processingStage, null);
					changeWorkingProcessDef("Connect_Retry_Times"
							+ processingStage, null);
					changeWorkingProcessDef("Connect_Retry_Interval"
							+ processingStage, null);
					changeWorkingProcessDef("TCPIP_Threaded" + processingStage,
							null);
					changeWorkingProcessDef("TCPIP_Channels" + processingStage,
							null);
					// The new section is built from the copied values before the global one is
					// disposed.
					showTCPIPSettingsSection(true, newProcessingStage);
					expandItem.dispose();
				}
			};
			rightSide.addExpandItemButton(expandItem, "divide_16x16.png",
					dedicateListener, currEnv.Lang.GetText(
							"Dedicate settings to processing stage", new Object[0]),
					"DEDICATEBUTTON");

		} // end of dedicate listener

		// Listen to the modifications in the dialog, check values and adjust
		// control
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String id = rightSide.getEventID(e);
				if (id == null)
					return;

				switch (id) {
				case "TIMES":
					int ival = AgentCommunication.parseInt(editRetryTimes
							.getText());
					// Defaults are stored as null, so the definition holds only non-default
					// values: 30 retries, 1 second interval, at most 1 channel, range "4136-4145".
					changeWorkingProcessDef("Connect_Retry_Times"
							+ processingStage, (ival == 30) ? null : Integer
							.toString(ival));
					break;

				case "INTERVALL":
					ival = AgentCommunication.parseInt(editRetryIntervall
							.getText());
					changeWorkingProcessDef("Connect_Retry_Interval"
							+ processingStage, (ival == 1) ? null : Integer
							.toString(ival));
					break;

				case "THREADED":
					boolean fThreaded = rightSide.isControlChecked(dialog, id);
					changeWorkingProcessDef("TCPIP_Threaded" + processingStage,
							(fThreaded) ? "1" : null);
					// Turning threading on or off resets the channel count to 1, which is the
					// default and so stores nothing.
					editChannels.setText((fThreaded) ? "1" : "");
					rightSide.enableControls(dialog, "CHANNELS", fThreaded);
					break;

				case "CHANNELS":
					int Channels = AgentCommunication.parseInt(editChannels
							.getText());
					changeWorkingProcessDef("TCPIP_Channels" + processingStage,
							(Channels <= 1) ? null : Integer.toString(Channels));
					break;

				case "CERTDEF":
					// The last entry is "New configuration..."; any other selection falls through
					// and is stored directly.
					if (comboCerts.getSelectionIndex() == comboCerts
							.getItemCount() - 1) {
						/*
						 * Create a new certificate configuration and store it
						 * on the agent
						 */
						String[] CertDefNames = currEnv.Agent
								.getSSLCertDefListFromAgent(firstIPAgent1, true);
						String CertDefName = currEnv.mainRightSide
								.chooseNewName(
										currEnv.Lang
												.GetText(
														"Please enter the name for the new SSL certificate configuration",
														new Object[0]), "",
										new Listener() {
											@Override
											public void handleEvent(Event event) {
												// The name check ignores case and compares against
												// the list fetched when the dialog was opened.
												for (String entry : CertDefNames) {
													/*
													 * Duplicate names are not
													 * allowed
													 */
													if (entry
															.equalsIgnoreCase(((Text) event.widget)
																	.getText())) {
														currEnv.mainRightSide
																.setControlProblem(
																		(Composite) event.data,
																		(Control) event.widget,
																		currEnv.Lang
																				.GetText(
																						"Name duplicates another configuration.",
																						new Object[0]));
														return;
													}
												}
												currEnv.mainRightSide
														.resetControlProblem(
																(Composite) event.data,
																(Control) event.widget);
											}
										}, false);
						if (CertDefName != null && !CertDefName.isEmpty()) {
							String Platform = agentItem
									.getPlatformOfAgent(firstIPAgent1);
							Properties CertDef = new Properties();
							if (Platform.equals("z/OS"))
								rightSide.showCertDefZOS(CertDef);
							else
								rightSide.showCertDefWorkstation(CertDef,
										currEnv.Agent.AgentName);
							// An empty definition leaves the agent unchanged. The selection is
							// cleared and the break skips storing the range.
							if (CertDef.isEmpty()) {
								comboCerts.select(-1);
								break;
							}
							if (currEnv.Agent.writeSSLCertToAgent(
									firstIPAgent1, CertDefName, CertDef)) {
								// The new name goes to index 0, so "New configuration..." stays
								// the last entry.
								comboCerts.add(CertDefName, 0);
								comboCerts.select(0);
							} else {
								comboCerts.select(-1);
								break;
							}
						} else {
							comboCerts.select(-1);
							break;
						}
					}
					// fall through: store the listener range with the chosen
					// configuration
				case "FROMPORT":
				case "TOPORT":
				case "USESSL":
					String ports = editPortFrom.getText();
					if (!editPortTo.getText().isEmpty())
						ports += "-" + editPortTo.getText();
					// Rebuilds the same format that is parsed at the top of the method. Example:
					// from "5000", to empty, SSL checked with "abc" gives "5000;SSL=Y;SSLDEF=abc".
					if (rightSide.isControlChecked(dialog, "USESSL"))
						ports += ";SSL=Y;SSLDEF=" + comboCerts.getText();
					changeWorkingProcessDef("TCPIP_Listener_Range"
							+ processingStage,
							(ports.equals("4136-4145")) ? null : ports);
					rightSide.enableControls(dialog, "CERT",
							rightSide.isControlChecked(dialog, "USESSL"));
					break;

				// An agent or output type changed elsewhere in the view. The stored range is
				// rebuilt: SSL data is added only when the neighbouring agents differ.
				case "Process_Input_On":
				case "Process_Staging_On":
				case "Process_Apply_On":
				case "Output_Type":
					/*
					 * Get the relevant parameters from the process definition
					 */
					String inputAgentName = getAndMarkParameterAsUsed(
							"Process_Input_On", "");
					String processAgentName = getAndMarkParameterAsUsed(
							"Process_Staging_On", "");
					String applyAgentName = getAndMarkParameterAsUsed(
							"Process_Apply_On", "");
					String TCPIP_Listener_Range = getAndMarkParameterAsUsed(
							"TCPIP_Listener_Range" + processingStage,
							"4136-4145");

					/*
					 * Now assemble the new listener value
					 */
					String CertDef = AgentCommunication.getValueParm(
							TCPIP_Listener_Range, "SSLDEF", ";");
					// When the stored range names no certificate configuration, the name from
					// doAllAgentsUseSSL is used instead.
					if (CertDef.isEmpty())
						CertDef = agentItem.doAllAgentsUseSSL();
					ports = editPortFrom.getText();
					if (!editPortTo.getText().isEmpty())
						ports += "-" + editPortTo.getText();

					if (processingStage.equals("Input")) {
						if (id.equals("Process_Input_On")
								&& getAndMarkParameterAsUsed("Input_Source_Type",
										"").equals("REMOTE"))
							break;
						if (inputAgentName.equals(processAgentName)) {
							/*
							 * Same agent: store the ports without SSL
							 * information
							 */
							changeWorkingProcessDef("TCPIP_Listener_Range"
									+ processingStage,
									(ports.equals("4136-4145")) ? null : ports);
							// When checkTCPIP returns false, the section is removed through the
							// remove listener, which also notifies the view. The return skips
							// validating the disposed controls.
							if (!checkTCPIP(processingStage)) {
								Event ev = new Event();
								ev.data = expandItem;
								sectionRemoveListener.handleEvent(ev);
								return;
							}
						} else { /*
								 * Different agents: add the SSL information if
								 * present
								 */
							if (!CertDef.isEmpty())
								ports += ";SSL=Y;SSLDEF=" + CertDef;
							changeWorkingProcessDef("TCPIP_Listener_Range"
									+ processingStage,
									(ports.equals("4136-4145")) ? null : ports);
						}
					}
					if (processingStage.equals("Processing")) {
						if (inputAgentName.equals(processAgentName)) {
							changeWorkingProcessDef("TCPIP_Listener_Range"
									+ processingStage,
									(ports.equals("4136-4145")) ? null
											: ports);
						} else {
							if (!CertDef.isEmpty())
								ports += ";SSL=Y;SSLDEF=" + CertDef;
							changeWorkingProcessDef("TCPIP_Listener_Range"
									+ processingStage,
									(ports.equals("4136-4145")) ? null
											: ports);
						}
						if (processAgentName.equals(applyAgentName)) {
							changeWorkingProcessDef("TCPIP_Listener_Range"
									+ processingStage,
									(ports.equals("4136-4145")) ? null
											: ports);
						} else {
							if (!CertDef.isEmpty())
								ports += ";SSL=Y;SSLDEF=" + CertDef;
							changeWorkingProcessDef("TCPIP_Listener_Range"
									+ processingStage,
									(ports.equals("4136-4145")) ? null
											: ports);
						}
						if (!checkTCPIP(processingStage)) {
							Event ev = new Event();
							ev.data = expandItem;
							sectionRemoveListener.handleEvent(ev);
							return;
						}
					}
					if (processingStage.equals("Applying")) {
						if (id.equals("Process_Apply_On")
								&& getAndMarkParameterAsUsed("Output_Type", "")
										.equals("REMOTE"))
							break;
						if (processAgentName.equals(applyAgentName)) {
							changeWorkingProcessDef("TCPIP_Listener_Range"
									+ processingStage,
									(ports.equals("4136-4145")) ? null
											: ports);
							if (!checkTCPIP(processingStage)) {
								Event ev = new Event();
								ev.data = expandItem;
								sectionRemoveListener.handleEvent(ev);
								return;
							}
						} else {
							if (!CertDef.isEmpty())
								ports += ";SSL=Y;SSLDEF=" + CertDef;
							changeWorkingProcessDef("TCPIP_Listener_Range"
									+ processingStage,
									(ports.equals("4136-4145")) ? null
											: ports);
						}
					}
					// Global scope with local input and output. If all stages run on one agent,
					// the section is no longer needed and is removed.
					if (processingStage.isEmpty() /*
												 * and not involving REMOTEs
												 */
					&& !getAndMarkParameterAsUsed("Input_Source_Type", "")
							.equals("REMOTE")
							&& !getAndMarkParameterAsUsed("Output_Type", "")
									.equals("REMOTE")) {
						/*
						 * Global: remove the section if all stages run on the
						 * same agent
						 */
						if (inputAgentName.equals(processAgentName)
								&& processAgentName.equals(applyAgentName)) {
							Event ev = new Event();
							ev.data = expandItem;
							sectionRemoveListener.handleEvent(ev);
							return;
						} else {
							if (!CertDef.isEmpty())
								ports += ";SSL=Y;SSLDEF=" + CertDef;
							changeWorkingProcessDef(
									"TCPIP_Listener_Range",
									(ports.equals("4136-4145")) ? null
											: ports);
						}
					}
					break;
				}
				/*
				 * check the fields if they are bogus now....
				 */
				if (!editPortFrom.getText().isEmpty()
						|| !editPortTo.getText().isEmpty()) {
					int fromPort = AgentCommunication.parseInt(editPortFrom
							.getText());
					int toPort = AgentCommunication.parseInt(editPortTo
							.getText());
					rightSide
							.setControlProblem(
									dialog,
									editPortTo,
									(fromPort >= toPort),
									currEnv.Lang
											.GetText(
													"Please enter a valid port range.",
													new Object[0]));
				}
				// Retries and interval must be 1 to 9999, although the five-digit limit lets up to
				// 99999 be typed.
				int ival = AgentCommunication.parseInt(editRetryTimes.getText());
				rightSide
						.setControlProblem(
								dialog,
								editRetryTimes,
								(ival < 1 || ival > 9999),
								currEnv.Lang
										.GetText(
												"Please enter a number between 1 and 9999.",
												new Object[0]));
				ival = AgentCommunication.parseInt(editRetryIntervall.getText());
				rightSide
						.setControlProblem(
								dialog,
								editRetryIntervall,
								(ival < 1 || ival > 9999),
								currEnv.Lang
										.GetText(
												"Please enter a number between 1 and 9999.",
												new Object[0]));
				// With SSL on, a configuration name is required; with SSL off, any earlier
				// complaint is cleared.
				if (rightSide.isControlChecked(dialog, "USESSL"))
					rightSide
							.setControlProblem(
									dialog,
									comboCerts,
									comboCerts.getText().isEmpty(),
									currEnv.Lang
											.GetText(
													"Please enter the SSL certificate configuration name to reach the next agent in processing.",
													new Object[0]));
				else
					rightSide.resetControlProblem(dialog, comboCerts);

				/*
				 * Notify the view about the change
				 */
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}

		});
	}

}
