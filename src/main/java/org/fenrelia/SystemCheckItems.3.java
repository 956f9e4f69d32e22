package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds and maintains the detail dialog of one system check. Edits go to a clone whose
 * m_szCheckData holds ";"-separated parameters. The original systemCheckIn stays the baseline
 * until Save succeeds. The agent, target and process lists are loaded once per instance and
 * reused.
 */
public class SystemCheckItems {

	private Environment currEnv = Dashboard.getEnvironment();
	/**
	 * Each list is filled on first use and then reused by later calls on this instance and by the
	 * listeners; it is not reloaded.
	 */
	private ArrayList <RepoAgent> 				m_Agents;
	private ArrayList <RepoOutputTarget> 		m_OutputTargets;
	private ArrayList <RepoProcessDef> 			m_ProcessDefs;

	/**
	 * This method displays the definition of a system check.
	 * @param rightSide		Identifier of the Dashboard's right side
	 * @param dialog		Composite to place the content
	 * @param systemCheckItem		Tree item
	 * @param systemCheckIn		Definition properties of the system check to display
	 */
	public void showSystemCheck (	RightSide 		rightSide,
										final Composite dialog,
										final TreeItem 	systemCheckItem,
									final RepoSystemCheck systemCheckIn) {

		// We are working with a clone
		final RepoSystemCheck systemCheckWork = systemCheckIn.clone();

		Composite checking = rightSide.prepareExpandBarDialog(dialog, "MAIN", 3);

		// The equals calls below need a non-null result from getValueParm.
		String checkingAgent = getValueParm(systemCheckWork.m_szCheckData, "CHECKINGAGENT", ";");

		  	rightSide.MakeLabel(checking, Dashboard.getEnvironment().Lang.GetText("Agent that checks:"));
	  		final CCombo comboCheckingAgent = rightSide.MakeCombo(checking, null, SWT.READ_ONLY, -1, "CHECKINGAGENT", 300);

			// This same list also fills the report-agent combo and is reused by the CHECKINGAGENT
			// and AGENTTOCHECK cases.
			if (m_Agents == null) {
				m_Agents = RepoAgent.get(Dashboard.getEnvironment().GroupId, "",  TimeStamp.getNowUTC(), true);
			}

			for (RepoAgent Agent : m_Agents) {
				comboCheckingAgent.add(Agent.m_szAgentName);
				// The item was just appended, so its index is getItemCount()-1.
				if (checkingAgent.equals(Agent.m_szAgentName)) {
					comboCheckingAgent.select(comboCheckingAgent.getItemCount()-1);
				}
			}

		rightSide.MakeFiller(checking);

		final String cType = getValueParm( systemCheckWork.m_szCheckData, "TYPE", ";");

	// Agent checks

		if (cType.equals("AGENT")) {

			String agentToCheck = getValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", ";");

	  		rightSide.MakeLabel(checking, Dashboard.getEnvironment().Lang.GetText("Agent to check:"));
	  		final CCombo comboAgentToCheck = rightSide.MakeCombo(checking, null, SWT.READ_ONLY, -1, "AGENTTOCHECK", 300);

			for (RepoAgent Agent : m_Agents) {
				// An agent is never offered as the target of its own check.
				if (checkingAgent.equals(Agent.m_szAgentName)) continue;
				comboAgentToCheck.add(Agent.m_szAgentName);
				if (agentToCheck.equals(Agent.m_szAgentName)) {
					comboAgentToCheck.select(comboAgentToCheck.getItemCount()-1);
				}
			}
			// With no stored match and a single candidate, that candidate is preselected in the
			// combo. The check data is not changed here.
			if (comboAgentToCheck.getSelectionIndex() == -1 && comboAgentToCheck.getItemCount() == 1) {
				comboAgentToCheck.select(0);
			}

			rightSide.MakeFiller(checking);

			String szConnectTimeout = getValueParm(systemCheckWork.m_szCheckData, "CONNECTTIMEOUT", ";", "10");
	  		rightSide.MakeLabel(checking, Dashboard.getEnvironment().Lang.GetText("Allow"));
			GridLayout gl = new GridLayout(3, false);
			gl.marginWidth  = 0;
			gl.marginRight  = 0;
			gl.marginLeft   = 0;
	  		// This is the same id as the latency box of PROCESS checks. Only one type branch runs,
	  		// so the id stays unique within a dialog.
	  		Composite container = rightSide.MakeGroup(checking, SWT.NONE, gl, 0, "LATENCY_BOX");
	  		rightSide.MakeEdit(container, szConnectTimeout, "CONNECTTIMEOUT", 50);
			rightSide.addNumericVerifyListener(container, "CONNECTTIMEOUT");
	  		rightSide.MakeLabel(container, Dashboard.getEnvironment().Lang.GetText("seconds for re-connect"));
		}

	// Repository checks

		if (cType.equals("REPOSITORY")) {

		}

	// Output target checks

		if (cType.equals("TARGET")) {

			String targetToCheck = getValueParm(systemCheckWork.m_szCheckData, "TARGETTOCHECK", ";");

	  		rightSide.MakeLabel(checking, Dashboard.getEnvironment().Lang.GetText("Output target to check:"));
	  		final CCombo comboTargetToCheck = rightSide.MakeCombo(checking, null, SWT.READ_ONLY, -1, "TARGETTOCHECK", 300);

	  		if (m_OutputTargets == null) {
	  			m_OutputTargets = RepoOutputTarget.get( Dashboard.getEnvironment().GroupId, "", TimeStamp.getNowUTC());
	  		}

			for (RepoOutputTarget Target : m_OutputTargets) {
				// Only targets owned by the checking agent are offered. If there are none, the
				// checking-agent combo is flagged.
				if (!checkingAgent.equals(Target.m_szAgentName)) continue;
				comboTargetToCheck.add(Target.m_szOutputTargetName);
				if (targetToCheck.equals(Target.m_szOutputTargetName)) {
					comboTargetToCheck.select(comboTargetToCheck.getItemCount()-1);
				}
			}

			rightSide.setControlProblem( comboCheckingAgent,
										 comboTargetToCheck.getItemCount() == 0,
										 Dashboard.getEnvironment().Lang.GetText("There are no output targets dedicated to this agent."));

			if (comboTargetToCheck.getSelectionIndex() == -1 && comboTargetToCheck.getItemCount() == 1) {
				comboTargetToCheck.select(0);
			}

			// After showOutputTargetDialog returns, the target is reloaded. If it now belongs to
			// an agent other than the one chosen here, it is removed from the list and the
			// selection is cleared.
			Listener showTargetListener = new Listener() {
				public void handleEvent(Event event) {
					if (comboTargetToCheck.getSelectionIndex() == -1 ) return;
					String outputTargetName = comboTargetToCheck.getText();
					OutputTargetItems outputTargetItems = new OutputTargetItems();
					outputTargetItems.showOutputTargetDialog (outputTargetName, true);
					ArrayList <RepoOutputTarget> OutputTargets = RepoOutputTarget.get( 	Dashboard.getEnvironment().GroupId,
																				outputTargetName,
																				TimeStamp.getNowUTC());
					if (OutputTargets == null || OutputTargets.size() == 0) {
						return;
					}
					if (!comboCheckingAgent.getText().equals(OutputTargets.get(0).m_szAgentName)) {
						comboTargetToCheck.remove(outputTargetName);
						comboTargetToCheck.select(-1);
					}
				}
			};
			rightSide.MakePush( checking, Dashboard.getEnvironment().Lang.GetText("Show output target definition"),
								"download_16x16.png", 16, SWT.FLAT, showTargetListener, null);
		}

	// Process checks

		if (cType.equals("PROCESS")) {

	  		if (m_ProcessDefs == null) {
	  			m_ProcessDefs = RepoProcessDef.get( Dashboard.getEnvironment().GroupId, "", "Function",  TimeStamp.getNowUTC());
	  		}

			String processToCheck = getValueParm(systemCheckWork.m_szCheckData, "PROCESSTOCHECK", ";");

			RepoProcessDef currentProcess = null;

	  		rightSide.MakeLabel(checking, Dashboard.getEnvironment().Lang.GetText("Process to check:"));
	  		final CCombo comboProcessCheck = rightSide.MakeCombo(checking, null, SWT.READ_ONLY, -1, "PROCESSTOCHECK", 300);

			for (RepoProcessDef Process : m_ProcessDefs) {
				comboProcessCheck.add(Process.m_szProcessName);
				if (processToCheck.equals(Process.m_szProcessName)) {
					currentProcess = Process;
					comboProcessCheck.select(comboProcessCheck.getItemCount()-1);
				}
			}

			if (comboProcessCheck.getSelectionIndex() == -1 && comboProcessCheck.getItemCount() == 1) {
				comboProcessCheck.select(0);
			}

			Listener showProcessListener = new Listener() {
				public void handleEvent(Event event) {
					String processName;
					// This uses the process name stored in the check data, which the
					// PROCESSTOCHECK case keeps in step with the combo.
					processName = getValueParm(systemCheckWork.m_szCheckData, "PROCESSTOCHECK", ";");
					ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(	Dashboard.getEnvironment().GroupId,
																				processName,
																				"",
																				TimeStamp.getNowUTC());

					if (ProcessDefs == null || ProcessDefs.size() == 0) {
						return;
					}

					RepoProcessDef ProcessDef = ProcessDefs.get(0);

					ProcessDefItems processDefItems = new ProcessDefItems();
					processDefItems.showProcessDefinitionDialog (ProcessDef);
				}
			};

			rightSide.MakePush( checking, Dashboard.getEnvironment().Lang.GetText("Show process definition"),
								"flow_16x16.png", 16, SWT.FLAT, showProcessListener, null);

			Composite checks = rightSide.MakeGroup(checking, SWT.NONE, new GridLayout(2, false), 700, 3);

			boolean fIgnoreApply = getValueParm( systemCheckWork.m_szCheckData, "NOPARTCHECK", ";").equals("Y");

			rightSide.MakeCheck( checks, Dashboard.getEnvironment().Lang.GetText("Don't check single process parts"), 1,
								 fIgnoreApply,
								 "PROCESS_NOPARTCHECK");
			rightSide.MakeFiller(checks);

			// NOPARTCHECK is offered only for processes whose Function is "CDC". With no matching
			// process it stays enabled until the PROCESSTOCHECK event at the end of this method
			// recomputes it.
			if (currentProcess != null && !currentProcess.m_Properties.getProperty("Function", "").equals("CDC")) {
				rightSide.enableControl( checks,"PROCESS_NOPARTCHECK", false);
			}

			boolean fAutoStart = getValueParm( systemCheckWork.m_szCheckData, "AUTOSTART", ";").equals("Y");

			rightSide.MakeCheck( checks, Dashboard.getEnvironment().Lang.GetText("Start and stop the process according to check activity times"), 1,
								 fAutoStart,
								 "PROCESS_AUTOSTART");

			rightSide.MakeFiller(checks);
			// Auto start follows the activity times, so it is enabled only when ACTIVEAT is set.
			rightSide.enableControl( checks,"PROCESS_AUTOSTART", !getValueParm( systemCheckWork.m_szCheckData, "ACTIVEAT", ";").isEmpty());

			GridLayout gl = new GridLayout(3, false);
			gl.marginWidth  = 0;
			gl.marginRight  = 0;
			gl.marginLeft   = 0;
	  		Composite container = rightSide.MakeGroup(checks, SWT.NONE, gl, 0, "PROCESS_RESTART_BOX");

			boolean fRestartProcess = getValueParm( systemCheckWork.m_szCheckData, "RESTART", ";").equals("Y");

			rightSide.MakeCheck( container, Dashboard.getEnvironment().Lang.GetText("Restart process automatically"), 1,
								 fRestartProcess,
								 "PROCESS_RESTART");

			String szRestartExceptions = getValueParm( systemCheckWork.m_szCheckData, "RESTARTEXCEPTIONS", ";");

			// This is a read-only display. The exceptions are edited through the push below and
			// stored in RESTARTEXCEPTIONS.
			final Text restartExcpText = rightSide.MakeLargeEdit(container, SWT.NONE, formatRestartExceptions(szRestartExceptions), "PROCESS_RESTART_TEXT", 1, 340);
			restartExcpText.setEditable( false);

			Listener excpListener = new Listener() {
				public void handleEvent(Event event) {
					String szRestartExceptions = defineRestartExceptions (	rightSide,
																			getValueParm(	systemCheckWork.m_szCheckData,
																							"RESTARTEXCEPTIONS", ";"));
					systemCheckWork.m_szCheckData = setValueParm(	systemCheckWork.m_szCheckData,
																	"RESTARTEXCEPTIONS", szRestartExceptions, ";");

					Dashboard.WriteTrace("CheckData now: " + systemCheckWork.m_szCheckData);
					rightSide.setContentForControl( dialog, "PROCESS_RESTART_TEXT", formatRestartExceptions(szRestartExceptions));
				}
			};
			rightSide.MakePush( container, Dashboard.getEnvironment().Lang.GetText("Define exceptions for restart"),
								"no_start_20x20.png", excpListener, "PROCESS_RESTART_PUSH");
			// "PROCESS_RESTART_" matches both the text and the push. The push is set again with
			// its icon name, as every push in this method is.
			rightSide.enableControls( checks,"PROCESS_RESTART_", fRestartProcess);
			rightSide.enableControl( checks,"PROCESS_RESTART_PUSH", fRestartProcess, "no_start_20x20.png");

			rightSide.MakeFiller(checks);

			gl = new GridLayout(5, false);
			gl.marginWidth  = 0;
			gl.marginRight  = 0;
			gl.marginLeft   = 0;

	  		container = rightSide.MakeGroup(checks, SWT.NONE, gl, 0, "LATENCY_BOX");

			String szLatencyCheck = getValueParm(systemCheckWork.m_szCheckData, "LATENCY", ";");
			int nLatency = AgentCommunication.parseInt(szLatencyCheck);
	  		rightSide.MakeCheck(container, Dashboard.getEnvironment().Lang.GetText("Report problem, if apply latency greater than"), 1, !szLatencyCheck.isEmpty(), "PROCESS_LATENCY");
	  		rightSide.MakeEdit(container, Integer.toString(nLatency), "LATENCY_NUM", 50);
			rightSide.addNumericVerifyListener(container, "LATENCY_NUM");
	  		// Latency is stored as a number followed by s or m, for example "30s", as composed in
	  		// the LATENCY_NUM case.
	  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("seconds"), SWT.NONE, szLatencyCheck.contains("s"), "LATENCY_NUM_SEC");
	  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("minutes"), SWT.NONE, szLatencyCheck.contains("m"), "LATENCY_NUM_MIN");

			rightSide.enableControls(container, "LATENCY_NUM", !szLatencyCheck.isEmpty());
		}

		BOSExpandItem settingsExpItem = rightSide.setExpandItem( checking, Dashboard.getEnvironment().Lang.GetText("Check specific properties"), "SETTINGS", true);

	/*------------------------------------------------------------
	 *   Repeating and register specifications
	 *------------------------------------------------------------*/

		Composite repeating = rightSide.prepareExpandBarDialog(dialog, "MAIN", 3);

		rightSide.MakeLabel(repeating, Dashboard.getEnvironment().Lang.GetText("State of check:"));

		String texts[] = { 	Dashboard.getEnvironment().Lang.GetText("Check active"),
							Dashboard.getEnvironment().Lang.GetText("Active at certain times"),
							Dashboard.getEnvironment().Lang.GetText("Check inactive") };
		// Item order matters: index 0 is active, 1 is active at certain times, 2 is inactive. The
		// ACTIVENESS case and the enable logic below test these indices.
		final CCombo comboActiveness = rightSide.MakeCombo(repeating, texts, SWT.READ_ONLY, 0, "ACTIVENESS", 300);

		rightSide.MakeFiller(repeating);

		final String ActiveAt = getValueParm(systemCheckWork.m_szCheckData, "ACTIVEAT", ";");
		final String inActive = getValueParm(systemCheckWork.m_szCheckData, "INACTIVE", ";");

		// A stored period wins over INACTIVE. With neither, the initial selection from MakeCombo
		// stays.
		if (!ActiveAt.isEmpty()) {
			comboActiveness.select(1);
		} else if (!inActive.isEmpty()){
			comboActiveness.select(2);
	    }

  		rightSide.MakeLabel(repeating, Dashboard.getEnvironment().Lang.GetText("Active period:"));
  		final Text activeAtText = rightSide.MakeEdit(repeating, formatActiveAt(ActiveAt),
													SWT.NONE, "ACTIVE_AT_TEXT", 340);
  		activeAtText.setEditable( false);
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				String szActiveAt = defineActivePeriod (rightSide, getValueParm( systemCheckWork.m_szCheckData, "ACTIVEAT", ";"));

				systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "ACTIVEAT", szActiveAt, ";");

				Dashboard.WriteTrace( "CheckData now: " + systemCheckWork.m_szCheckData);
				rightSide.setContentForControl( repeating, "ACTIVE_AT_TEXT", formatActiveAt(szActiveAt));
			}
		};
		final CLabel activeAtPush = rightSide.MakePush( repeating, Dashboard.getEnvironment().Lang.GetText("Set period"),
													"calendar_20x20.png", selectListener, "ACTIVEAT_PUSH");
		rightSide.enableControls(repeating, "ACTIVE_AT", comboActiveness.getSelectionIndex() == 1);
		rightSide.enableControl(activeAtPush, comboActiveness.getSelectionIndex() == 1, "calendar_20x20.png");

		String szRepeatEvery = getValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", ";");
		String szRepeatAt    = getValueParm(systemCheckWork.m_szCheckData, "REPEATAT", ";" );
		szRepeatAt = formatRepeatAt(szRepeatAt);
		// The key is spelled REPEATEDELAY everywhere in this class. It is read case-insensitively
		// and written as "Y" or "N".
		boolean fRepeatDelay   = getValueParm(systemCheckWork.m_szCheckData, "REPEATEDELAY", ";").equalsIgnoreCase("Y");
		int  nRepeat = 0;
		// When neither an interval nor specific times are stored, "10m" is written into the
		// working copy. The working copy then differs from systemCheckIn, so the first pass of the
		// modify listener marks the item dirty and can enable Save before the user changes
		// anything.
		if (szRepeatEvery.isEmpty() && szRepeatAt.isEmpty()) {
			szRepeatEvery = "10m";
			systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", szRepeatEvery, ";");
		}

		nRepeat = AgentCommunication.parseInt(szRepeatEvery);

		rightSide.MakeRadio(repeating, Dashboard.getEnvironment().Lang.GetText("Repeat every:"), 1, !szRepeatEvery.isEmpty(), "REPEATEVERY");
		GridLayout gl = new GridLayout(5, false);
		gl.marginBottom = 8;
		gl.marginTop = 8;
		gl.verticalSpacing = 0;
		gl.marginWidth = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
  		Composite container = rightSide.MakeGroup(repeating, SWT.NONE, gl, 400, "REPEAT_NUM_BOX");
  		rightSide.MakeEdit(container, Integer.toString(nRepeat), "REPEAT_NUM", 50);
		rightSide.addNumericVerifyListener(container, "REPEAT_NUM");
  		// The unit radio is chosen by the letter in the stored value; for example, "10m" selects
  		// minutes. The edit shows the number from AgentCommunication.parseInt.
  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("seconds"), SWT.NONE, szRepeatEvery.contains("s"), "REPEAT_NUM_SEC");
  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("minutes"), SWT.NONE, szRepeatEvery.contains("m"), "REPEAT_NUM_MIN");
  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("hours"),   SWT.NONE, szRepeatEvery.contains("h"), "REPEAT_NUM_HOUR");
  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("days"),    SWT.NONE, szRepeatEvery.contains("d"), "REPEAT_NUM_DAY");

		gl = new GridLayout(1, false);
		gl.verticalSpacing = 0;
		gl.marginWidth = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
  		Composite container1 = rightSide.MakeGroup(container, SWT.NONE, gl, 350, 5, "REPEAT_NUM_BOX1");
  		rightSide.MakeCheck(container1, currEnv.Lang.GetText("Delay first check after system start"), SWT.NONE, fRepeatDelay, "REPEAT_NUM_DELAY");

  		rightSide.MakeLabel(repeating, formatRepeatText(szRepeatEvery), SWT.NONE, 0, "REPEAT_NUM_TEXT", 150);

		// The prefix also covers the unit radios, the delay check box, REPEAT_NUM_BOX1 and
		// REPEAT_NUM_TEXT.
		rightSide.enableControls(repeating, "REPEAT_NUM", !szRepeatEvery.isEmpty());

		rightSide.MakeRadio(repeating, Dashboard.getEnvironment().Lang.GetText("At specific times:"), 1, !szRepeatAt.isEmpty(), "REPEATAT");
  		final Text repeatAtText = rightSide.MakeLargeEdit(repeating, SWT.NONE, szRepeatAt, "REPEAT_AT_TEXT", SWT.NONE, 340);
  		repeatAtText.setEditable( false);
		selectListener = new Listener() {
			public void handleEvent(Event event) {
				String szRepeatAt = defineRepeat (rightSide, getValueParm( systemCheckWork.m_szCheckData, "REPEATAT", ";"));

				systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATAT", szRepeatAt, ";");

				Dashboard.WriteTrace( "CheckData now: " + systemCheckWork.m_szCheckData);
				szRepeatAt = formatRepeatAt(szRepeatAt);
				rightSide.setContentForControl( repeating, "REPEAT_AT_TEXT", szRepeatAt);
			}
		};
		final CLabel repeatAtPush = rightSide.MakePush( repeating, Dashboard.getEnvironment().Lang.GetText("Set time"),
						"calendar_20x20.png", selectListener, "REPEATAT_PUSH");
		// The specific-time controls are enabled only for an always-active check that already has
		// times.
		rightSide.enableControls(repeating, "REPEAT_AT", comboActiveness.getSelectionIndex() == 0 && !szRepeatAt.isEmpty());
		rightSide.enableControl(repeatAtPush, comboActiveness.getSelectionIndex() == 0 && !szRepeatAt.isEmpty(), "calendar_20x20.png");

		// An inactive check disables every control whose id starts with "REPEAT", including both
		// radios. Active at certain times disables only the "At specific times" radio, because a
		// period and specific times are not combined; the ACTIVENESS case clears REPEATAT for
		// index 1.
		if (comboActiveness.getSelectionIndex() > 1) {
			rightSide.enableControls(repeating, "REPEAT", false);
		} else if (comboActiveness.getSelectionIndex() == 1) {
			rightSide.enableControl(repeating, "REPEATAT", false);
		}

		BOSExpandItem repeatingExpItem = rightSide.setExpandItem( repeating, Dashboard.getEnvironment().Lang.GetText("Status and execution times"), "REPEATING", true);

	/*------------------------------------------------------------
	 *   Reporting properties
	 *------------------------------------------------------------*/

		Composite reporting = rightSide.prepareExpandBarDialog(dialog, "MAIN", 3);

		String szReportToAgent = getValueParm( systemCheckWork.m_szCheckData, "REPORTTOAGENT", ";");
		rightSide.MakeCheck(reporting, Dashboard.getEnvironment().Lang.GetText("Write message to log of agent:"), 1, !szReportToAgent.isEmpty(), "REPORTTOAGENT_CHECK");

		final CCombo comboReportToAgent = rightSide.MakeCombo(reporting, null, SWT.READ_ONLY, -1, "REPORTTOAGENT", 300);

		if (m_Agents == null) {
			m_Agents = RepoAgent.get(Dashboard.getEnvironment().GroupId, "",  TimeStamp.getNowUTC(), true);
		}
		// The agent being checked is left out as a report target.
		String agentToCheck = getValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", ";");
		for (RepoAgent Agent : m_Agents) {
			if (agentToCheck.equals(Agent.m_szAgentName)) continue;
			comboReportToAgent.add(Agent.m_szAgentName);
			if (szReportToAgent.equals(Agent.m_szAgentName)) {
				comboReportToAgent.select(comboReportToAgent.getItemCount()-1);
			}
		}

		rightSide.MakeFiller(reporting);
		rightSide.enableControl(comboReportToAgent, !szReportToAgent.isEmpty());

		String szReportToFile = getValueParm( systemCheckWork.m_szCheckData, "REPORTTOFILE", ";");
		rightSide.MakeCheck(reporting, Dashboard.getEnvironment().Lang.GetText("Write message into a file:"), 1, !szReportToFile.isEmpty(), "REPORTTOFILE_CHECK");

		final Text textReportToFile = rightSide.MakeEdit(reporting, szReportToFile, SWT.NONE, "REPORTTOFILE", 500);

		Listener getFile = new Listener() {
			public void handleEvent(Event event) {
				if (textReportToFile.isDisposed()) return;
				// The file is chosen on the checking agent as stored in the check data at click
				// time.
				String AgentName = getValueParm( systemCheckWork.m_szCheckData, "CHECKINGAGENT", ";");
				rightSide.chooseAgentFile( AgentName, textReportToFile, "F");
			}
		};

		CLabel reportToFilePush = rightSide.MakePush( reporting, Dashboard.getEnvironment().Lang.GetText("Select a file from file system"),
								"file_20x20.png", getFile, "REPORTTOFILE_PUSH");
		rightSide.enableControl(textReportToFile, !szReportToFile.isEmpty());
		rightSide.enableControl(reportToFilePush, !szReportToFile.isEmpty(), "file_20x20.png");

		final String szReportWithMail = getValueParm( systemCheckWork.m_szCheckData, "REPORTWITHMAIL", ";");
		rightSide.MakeCheck(reporting, Dashboard.getEnvironment().Lang.GetText("Send a Mail:"), 1, !szReportWithMail.isEmpty(), "REPORTWITHMAIL_CHECK");
		final Text textReportWithMail = rightSide.MakeLargeEdit( reporting, SWT.NONE, formatMailText(szReportWithMail), "REPORTWITHMAIL");
		textReportWithMail.setEditable( false);

		Listener getMail = new Listener() {
			public void handleEvent(Event event) {
				if (textReportWithMail.isDisposed()) return;
				String szReportWithMail = defineMailText (rightSide, systemCheckWork.m_szCheckData);
				systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPORTWITHMAIL", szReportWithMail, ";");
				textReportWithMail.setText(formatMailText(szReportWithMail));
			}
		};
		final CLabel reportWithMailPush = rightSide.MakePush( reporting, Dashboard.getEnvironment().Lang.GetText("Define the mail text to send"),
								"message_20x20.png", getMail, "REPORTWITHMAIL_PUSH");
		rightSide.enableControl(textReportWithMail, !szReportWithMail.isEmpty());
		rightSide.enableControl(reportWithMailPush, !szReportWithMail.isEmpty(), "message_20x20.png");

		Properties AgentInfo = Dashboard.getEnvironment().Agent.getAgentInfo( checkingAgent, true);

		// When the checking agent has no mail server, mail reporting is disabled and the push
		// becomes an info text. When no agent info is returned, the controls stay as they are.
		if ( AgentInfo != null && AgentInfo.getProperty( "MAILSERVER", "").trim().isEmpty()) {
			rightSide.enableControls( reporting, "REPORTWITHMAIL", false);
			rightSide.changeControlToInfo( reporting, "REPORTWITHMAIL_PUSH",
								 Dashboard.getEnvironment().Lang.GetText("The checking Agent has no mail server defined"));
		}

		BOSExpandItem reportingExpItem = rightSide.setExpandItem( reporting, Dashboard.getEnvironment().Lang.GetText("Problem reporting" ), "REPORTING", true);

	/*------------------------------------------------------------
	 *   Upper part contains information with the closer reporting time items
	 *------------------------------------------------------------*/

		final Composite info = rightSide.prepareExpandBarDialog( dialog, "MAIN", 3);

		rightSide.MakeLabel( info, Dashboard.getEnvironment().Lang.GetText("Time of last check:"));
  		// The status labels read systemCheckIn, not the clone. The Refresh case updates them from
  		// the repository.
  		final CLabel labelLast    = rightSide.MakeLabel( info, formatTimestamp(systemCheckIn.m_szLastCheck), SWT.NONE, 0);

		rightSide.MakeFiller( info);

		rightSide.MakeLabel( info, Dashboard.getEnvironment().Lang.GetText("Time of last problem detection:"));
  		final CLabel labelProblem    = rightSide.MakeLabel( info, formatTimestamp(systemCheckIn.m_szLastProblem), SWT.NONE, 0);
  		// The raw timestamp is kept on the label for the log lookup, while the text shows only the
  		// formatted form. Refresh replaces both.
  		labelProblem.setData("TST", systemCheckIn.m_szLastProblem);
		Listener showProblemListener = new Listener() {
			public void handleEvent(Event event) {
				String timestamp = (String)labelProblem.getData("TST");
				ArrayList<RepoSystemCheckLog> systemCheckLogs = RepoSystemCheckLog.get( systemCheckWork.m_nCheckId, timestamp);
				if (systemCheckLogs == null) return;
				if (systemCheckLogs.size() == 0) {
					MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.OK | SWT.ICON_ERROR);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The problem entry can not be found"));
					messageBox.open();
					return;
				}
				RepoSystemCheckLog systemCheckLogEntry = systemCheckLogs.get(0);
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
				messageBox.setText(Dashboard.ProductName);
				String text = Dashboard.getEnvironment().Lang.GetText("Problem occured at:") + " " + formatTimestamp(systemCheckLogEntry.m_szEntryTime);
				// The return code is shown as eight upper-case hex digits after a space. For
				// example, 255 gives " 000000FF" and -1 gives " FFFFFFFF".
				text += "\r" + Dashboard.getEnvironment().Lang.GetText("Return code:") + String.format(" %08X", systemCheckLogEntry.m_nReturnCode);
				text += "\r\r" + Dashboard.getEnvironment().Lang.GetText("Message:") + "\r" + systemCheckLogEntry.m_szErrorMessage;
				messageBox.setMessage(text);
				messageBox.open();
				return;
			}
		};
		final CLabel showProblemPush = rightSide.MakePush( 	info,
															Dashboard.getEnvironment().Lang.GetText("Show last problem"),
															"alert_20x20.png",
															showProblemListener, "SHOWPROBLEM_PUSH");

		// A problem is current when its timestamp equals the last check time, meaning the latest
		// check found it. In that case the label turns red and the icons red. Timestamps that are
		// empty or start with "0000" mean no problem was recorded.
		if (!systemCheckIn.m_szLastProblem.isEmpty() && !systemCheckIn.m_szLastProblem.startsWith("0000")
		  && systemCheckIn.m_szLastProblem.compareTo(systemCheckIn.m_szLastCheck) == 0) {
			labelProblem.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
			rightSide.setImageToControl( showProblemPush, "alert_red_20x20.png", 20);
			if (systemCheckItem != null) {
				rightSide.setImageToTreeItem( systemCheckItem, "alert_red_20x20.png", currEnv.treeIconSize);
			}
		} else if (!systemCheckIn.m_szLastProblem.isEmpty() && !systemCheckIn.m_szLastProblem.startsWith("0000")) {
			if (systemCheckItem != null) {
				rightSide.setImageToTreeItem( systemCheckItem, "alert_20x20.png", currEnv.treeIconSize, !getValueParm( systemCheckWork.m_szCheckData, "INACTIVE", ";").isEmpty());
			}
		} else {
			// With no recorded problem there is nothing to show, so the button is disabled.
			rightSide.enableControl( showProblemPush, false, "alert_20x20.png");
			if (systemCheckItem != null) {
				rightSide.setImageToTreeItem( systemCheckItem, "alert_20x20.png", currEnv.treeIconSize, !getValueParm( systemCheckWork.m_szCheckData, "INACTIVE", ";").isEmpty());
			}
		}

		rightSide.MakeLabel( info, Dashboard.getEnvironment().Lang.GetText("Time of next check:"));
  		final CLabel labelNext    = rightSide.MakeLabel( info, formatTimestamp(systemCheckIn.m_szNextCheck), SWT.NONE, 0);

	/*------------------------------------------------------------
	 *   Display previously run checks and abandon the problem log
	 *------------------------------------------------------------*/

		rightSide.MakeFiller( info);

		rightSide.setExpandItem( info, Dashboard.getEnvironment().Lang.GetText("Check statistics"), "INFOSECTION", true);

		Composite log = rightSide.prepareExpandBarDialog( dialog, "MAIN", 3);

		String[] titles = { 	Dashboard.getEnvironment().Lang.GetText("Entry time"),
								Dashboard.getEnvironment().Lang.GetText("Return code"),
								Dashboard.getEnvironment().Lang.GetText("Message"),
								"" };

		final Image delImage = RightSide.getImage( "delete_arrow_down_16x16.png", 16);

  		rightSide.MakeLabel( log, Dashboard.getEnvironment().Lang.GetText( "No entries"), "NOENTRIES");

		final Table table = rightSide.MakeTable(log, SWT.FULL_SELECTION | SWT.BORDER | SWT.NO_SCROLL, titles, SWT.NONE, "ENTRIES");
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.widthHint = 800;
		table.setLayoutData(gd);

		table.addListener( SWT.KeyUp, new Listener() {
			public void handleEvent(Event e) {
		        if (e.keyCode == SWT.F5) {
		        	rightSide.sendNotifyToDialog(dialog, "Refresh");
		        }
			}
		});

		// Column 3 holds the delete icon. The repository removes the clicked entry and all older
		// ones first. Only when that returns rc 0 are rows disposed, from the bottom of the table
		// up to and including the clicked row. This relies on older rows sitting below newer ones.
		rightSide.addTableClickEvent( table, 3, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableItem tableItem = (TableItem)e.item;
				String tst = (String)tableItem.getData( "TST");
				if ( RepoSystemCheckLog.deleteAllUntil( systemCheckIn.m_nCheckId, tst).m_nRc == 0) {
					while (table.getItemCount() > 0) {
						TableItem lastTableItem = table.getItem(table.getItemCount() -1);
						lastTableItem.dispose();
						if ( lastTableItem == tableItem) {
							break;
						}
					}
					rightSide.sendNotifyToDialog( dialog, "Refresh");
				}
			}
		});

		ArrayList<RepoSystemCheckLog> systemCheckLogs = RepoSystemCheckLog.get( systemCheckWork.m_nCheckId, "");
		if (systemCheckLogs != null && systemCheckLogs.size() != 0) {
			rightSide.hideControl( dialog, "NOENTRIES");
			for (RepoSystemCheckLog systemCheckLogEntry : systemCheckLogs) {
				TableItem tableItem = rightSide.MakeTableItem(	table, SWT.NONE, SWT.NONE,
																new String[] {	formatTimestamp(systemCheckLogEntry.m_szEntryTime),
																				String.format(" %08X", systemCheckLogEntry.m_nReturnCode),
																				systemCheckLogEntry.m_szErrorMessage});
				tableItem.setImage(3, delImage);
				rightSide.addTableItemToolTip(table, tableItem, 3, Dashboard.getEnvironment().Lang.GetText("Delete this and older entries"));
				tableItem.setData("TST", systemCheckLogEntry.m_szEntryTime);
			}
		} else {
			rightSide.hideControl( table);
		}

		boolean bIsLinux = ( System.getProperty("os.name").contains("Linux"));

		// The three text columns get relative widths 0.3, 0.1 and 0.6. The last value is the
		// delete-icon column: 20 on Linux, 16 elsewhere.
		rightSide.sizeTable( table, new double[] {0.3, 0.1, 0.6, bIsLinux ? 20 : 16});

  		BOSExpandItem logExpItem = rightSide.setExpandItem( log, Dashboard.getEnvironment().Lang.GetText("Problem log" ), "LOG", false);

  		// F5 and this button send the same "Refresh" notification. The button is added only when
  		// iHeartbeatInterval is 0 or greater than 5.
  		if (Dashboard.getEnvironment().iHeartbeatInterval == 0 || Dashboard.getEnvironment().iHeartbeatInterval > 5) {
  			Listener refreshListener = new Listener() {
  				public void handleEvent(Event event) {
  					rightSide.sendNotifyToDialog(dialog, "Refresh");
  				}
  			};
  			rightSide.addExpandItemButton(logExpItem, "refresh_16x16.png", refreshListener, Dashboard.getEnvironment().Lang.GetText("Refresh"), "REFRESH");
  		}

	/*------------------------------------------------------------
	 *   Now the buttons
	 *------------------------------------------------------------*/

		Dashboard.WriteTrace( "CheckData is: " + systemCheckWork.m_szCheckData);

		container = rightSide.MakeGroup( dialog, SWT.NONE, new GridLayout(3, true), 700, 3);
		container.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		Control okButton;

		// A separate window, not the right view, gets Cancel. The embedded view gets Delete, which
		// works on the tree item.
		if (!dialog.equals(rightSide.rightView)) {

			// Cancel properties and close window
			Listener cancelListener = new Listener() {
				public void handleEvent(Event event) {
					rightSide.removeDialog( dialog);
				}
			};
			rightSide.MakePush( container, Dashboard.getEnvironment().Lang.GetText("Cancel"), cancelListener, "CANCEL");
	       } else {
			// Delete check entry, leave properties and close window
			Listener deleteListener = new Listener() {
 				public void handleEvent(Event event) {
					MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					messageBox.setText(Dashboard.ProductName);
					// systemCheckItem must not be null in this branch.
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete check entry: %s?", systemCheckItem.getText()));

					int rc = messageBox.open();
					if ( rc == SWT.NO) return;

					// Delete check entry in the repository
					if ( RepoSystemCheck.change( systemCheckIn, null, false, true).m_nRc != 0) return;

					// Delete any check logs
					RepoSystemCheckLog.deleteAllUntil( systemCheckIn.m_nCheckId, Dashboard.ValidUntil);

					if (!systemCheckIn.m_fIsNewCheck) {
						// Delete system check at the agent
						String checkingAgent = getValueParm( systemCheckIn.m_szCheckData, "CHECKINGAGENT", ";");
						Dashboard.getEnvironment().Agent.deleteSystemCheck( checkingAgent, systemCheckIn.m_nCheckId, true);
					}

					// Delete tree item and switch main view
					systemCheckItem.dispose();
					// The unsaved-changes marker is cleared for the deleted item before the right
					// side is reset.
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
					Dashboard.getEnvironment().mainRightSide.InitRightSide();
 				}
			};
			rightSide.MakePush( container, Dashboard.getEnvironment().Lang.GetText("Delete check entry"), deleteListener, "DELETE");
		}

		rightSide.MakeFiller(container);

		// Save properties and close window

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {

		        // The check is re-read by group, id and valid-from, so a check removed elsewhere
		        // is detected. Only m_szCheckData is copied into the fresh copy. Its other fields,
		        // such as the status timestamps, come from the repository.
		        ArrayList <RepoSystemCheck> systemChecks = RepoSystemCheck.get( systemCheckWork.m_szGroupId,
																				systemCheckWork.m_nCheckId,
																				systemCheckWork.m_szValidFrom);

		        // A null result ends the handler without saving. An empty list means the check is
		        // gone; that is reported, then the window or view is closed.
		        if (systemChecks == null) return;

		        if (systemChecks.size() == 0) {
					MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.OK | SWT.ICON_ERROR );
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The check entry is not there anymore"));
					messageBox.open();
					if (!dialog.equals(rightSide.rightView)) {
						rightSide.removeDialog( dialog);
					} else {
						systemCheckItem.dispose();
						Dashboard.getEnvironment().mainRightSide.InitRightSide();
					}
					return;
		        }

		        RepoSystemCheck systemCheck = systemChecks.get(0);
		        systemCheck.m_szCheckData = systemCheckWork.m_szCheckData;

				// An inactive check gets the all-zero timestamp as its next check time. In this
				// method, timestamps starting with "0000" count as unset.
				if (getValueParm( systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES")) {
					systemCheck.m_szNextCheck = "0000-00-00-00.00.00.000000";
				}

				if ( RepoSystemCheck.change( systemCheckIn, systemCheck, false, true).m_nRc != 0) return;

				String checkingAgentOld = getValueParm(systemCheckIn.m_szCheckData, "CHECKINGAGENT", ";");
				String checkingAgent    = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");

				// A new check is added to its agent. A change of checking agent moves the check:
				// it is deleted from the old agent and added to the new one. Any other save
				// updates it in place. m_fIsNewCheck is cleared so that a second save in the same
				// dialog updates instead of adding again.
				if (systemCheckIn.m_fIsNewCheck) {
					systemCheckIn.m_fIsNewCheck = false;
					Dashboard.getEnvironment().Agent.addSystemCheck( checkingAgent, systemCheckWork.m_nCheckId, false);
				} else if (!checkingAgent.equals(checkingAgentOld)) {
			        // Move the system check from the previous agent to the new one
					Dashboard.getEnvironment().Agent.deleteSystemCheck( checkingAgentOld, systemCheckIn.m_nCheckId, false);
					Dashboard.getEnvironment().Agent.addSystemCheck( checkingAgent, systemCheckWork.m_nCheckId, false);
				} else {
					Dashboard.getEnvironment().Agent.updateSystemCheck(checkingAgent, systemCheckWork.m_nCheckId, systemCheckWork.m_szCheckData, false);
				}

				// Stop if the dialog has been disposed in the meantime, since the rest updates its
				// controls.
				if (dialog.isDisposed()) return;

				if (!dialog.equals(rightSide.rightView)) {
					rightSide.removeDialog( dialog);
				} else {
					// Save stays disabled until the next change.
					rightSide.enableControl(dialog, "SAVEBUTTON", false);
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
					if (systemCheckItem != null && !systemCheckItem.isDisposed()) {
						systemCheckItem.setData( systemCheckWork);
						boolean fIsActive = !getValueParm(systemCheckWork.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES");
						rightSide.setImageToTreeItem( systemCheckItem, "alert_16x16.png", currEnv.treeIconSize, fIsActive);
						labelNext.setText(formatTimestamp(systemCheck.m_szNextCheck));
						// The tree text is rebuilt because the checked agent, target or process
						// may have changed.
						String cType = getValueParm(systemCheckWork.m_szCheckData, "TYPE", ";");
						switch (cType) {
							case "AGENT":
								systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Agent connectivity") + " - " + getValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", ";"));
								break;
							case "REPOSITORY":
								systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Repository connectivity"));
								break;
							case "TARGET":
								systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Output target connectivity") + " - " + getValueParm(systemCheckWork.m_szCheckData, "TARGETTOCHECK", ";"));
								break;
							case "PROCESS":
								systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Process run") + " - " + getValueParm(systemCheckWork.m_szCheckData, "PROCESSTOCHECK", ";"));
								break;
						}
					}
				}

				// systemCheckIn is the baseline for the dirty test at the end of the modify
				// listener. Adopting the saved data makes the dialog count as unchanged again.
				systemCheckIn.m_szCheckData = systemCheckWork.m_szCheckData;

				// Status labels and log entries are reloaded after saving.
				rightSide.sendNotifyToDialog( dialog, "Refresh");
			};
		};

		okButton = rightSide.MakePush( container, Dashboard.getEnvironment().Lang.GetText("Save"), okListener, "SAVEBUTTON");

		/*************************************************************************
		 * The following code performs the tasks when modifications are made	 *
		 *************************************************************************/

		rightSide.addModifyListeners( dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {

				// Events from controls without an id are ignored.
				String Id = rightSide.getEventID( e);
				if (Id == null) return;

				String cdSave = systemCheckWork.m_szCheckData;
				String cType = getValueParm(systemCheckWork.m_szCheckData, "TYPE", ";");

				switch (Id) {

				case "CHECKINGAGENT":

					String checkingAgent = rightSide.getContentOfControl(dialog, Id);
					rightSide.resetControlProblem(dialog, Id);
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData,Id, checkingAgent, ";");

					if (cType.equals("AGENT")) {
						String agentToCheck = getValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", ";");
						CCombo comboAgentToCheck = (CCombo)rightSide.getControl(dialog, "AGENTTOCHECK");
						comboAgentToCheck.removeAll();
						for (RepoAgent Agent : m_Agents) {
							if (checkingAgent.equals(Agent.m_szAgentName)) continue;
							comboAgentToCheck.add(Agent.m_szAgentName);
							if (agentToCheck.equals(Agent.m_szAgentName)) {
								comboAgentToCheck.select(comboAgentToCheck.getItemCount()-1);
							}
						}

					} else
					if (cType.equals("TARGET")) {
						CCombo comboTargetToCheck = (CCombo)rightSide.getControl(dialog, "TARGETTOCHECK");
						comboTargetToCheck.removeAll();
						for (RepoOutputTarget Target : m_OutputTargets) {
							if (!checkingAgent.equals(Target.m_szAgentName)) continue;
							comboTargetToCheck.add(Target.m_szOutputTargetName);
						}

						if (comboTargetToCheck.getItemCount() == 0) {
							rightSide.setControlProblem( dialog, "CHECKINGAGENT",
														 Dashboard.getEnvironment().Lang.GetText("There are no output targets dedicated to this agent."));
							return;
						}

						if (comboTargetToCheck.getSelectionIndex() == -1 && comboTargetToCheck.getItemCount() == 1) {
							comboTargetToCheck.select(0);
						}

						systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData,"TARGETTOCHECK", comboTargetToCheck.getText(), ";");
					}

					// A new checking agent invalidates the chosen report file, which was picked on
					// the previous agent (see getFile).
					rightSide.setContentForControl( dialog, "REPORTTOFILE", "");

					Properties AgentInfo = Dashboard.getEnvironment().Agent.getAgentInfo( checkingAgent, true);

					if ( AgentInfo != null && AgentInfo.getProperty( "MAILSERVER", "").trim().isEmpty()) {
						rightSide.enableControls( reporting, "REPORTWITHMAIL", false);
						rightSide.changeControlToInfo( reporting, "REPORTWITHMAIL_PUSH",
											 Dashboard.getEnvironment().Lang.GetText("The checking Agent has no mail server defined"));
						break;
					}
					// This restores the mail controls that the previous agent may have turned into
					// info text. The edit and push follow whether mail text exists.
					rightSide.enableControl( reporting, "REPORTWITHMAIL_CHECK", true);
					rightSide.enableControl( reporting, "REPORTWITHMAIL", !rightSide.getContentOfControl( dialog, "REPORTWITHMAIL").isEmpty());
					rightSide.changeControlToPush( reporting, "REPORTWITHMAIL_PUSH",
													Dashboard.getEnvironment().Lang.GetText("Define the mail text to send"),
													"message_20x20.png", getMail);
					rightSide.enableControl( reporting,"REPORTWITHMAIL_PUSH",
											!rightSide.getContentOfControl( dialog, "REPORTWITHMAIL").isEmpty(),
											"message_20x20.png");

					break;

				case "TARGETTOCHECK":

					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData,Id, rightSide.getContentOfControl(dialog, Id), ";");
					break;

				case "AGENTTOCHECK":

					// The report-to-agent list is rebuilt without the agent to check. A previous
					// selection is kept when it is still listed.
					String agentToCheck = rightSide.getContentOfControl(dialog, Id);
					rightSide.resetControlProblem(dialog, Id);
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", agentToCheck, ";");
					CCombo comboReportToAgent = (CCombo)rightSide.getControl(dialog, "REPORTTOAGENT");
					String ReportToAgent = comboReportToAgent.getText();
					comboReportToAgent.removeAll();
					for (RepoAgent Agent : m_Agents) {
						if (agentToCheck.equals(Agent.m_szAgentName)) continue;
						comboReportToAgent.add(Agent.m_szAgentName);
						if (ReportToAgent.equals(Agent.m_szAgentName)) {
							comboReportToAgent.select(comboReportToAgent.getItemCount()-1);
						}
					}
					break;

				case "CONNECTTIMEOUT":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, Id, rightSide.getContentOfControl(dialog, Id), ";");
					break;

				case "PROCESSTOCHECK":
					String processToCheck = rightSide.getContentOfControl(dialog, Id);
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, Id, processToCheck, ";");
					boolean fIsCDCCandidate = false;
					// Input types FILE, CDC_NRT and PIPE qualify for the latency check and the
					// part-check option. For other types the part check follows the process
					// Function, as when the dialog was built. A non-qualifying process unchecks
					// and disables the latency check. If no definition is found, the part-check
					// state is left as is.
					ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get( Dashboard.getEnvironment().GroupId,
																				processToCheck,
																				"Input_Type",
																				 TimeStamp.getNowUTC());
					if (ProcessDefs != null && ProcessDefs.size() > 0) {
						switch (ProcessDefs.get(0).m_Properties.getProperty("Input_Type", "")) {
							case "FILE":
							case "CDC_NRT":
							case "PIPE":
								fIsCDCCandidate = true;
								rightSide.enableControl(dialog, "PROCESS_NOPARTCHECK", true);
								break;
							default:
								for (RepoProcessDef Process : m_ProcessDefs) {
									if (processToCheck.equals(Process.m_szProcessName)) {
										rightSide.enableControl( dialog,"PROCESS_NOPARTCHECK", Process.m_Properties.getProperty("Function", "").equals("CDC"));
									}
								}
						}
					}
					if (!fIsCDCCandidate) {
						rightSide.setControlChecked( dialog, "PROCESS_LATENCY", false);
					}
					rightSide.enableControl(dialog, "PROCESS_LATENCY", fIsCDCCandidate);
					break;

				case "PROCESS_AUTOSTART":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "AUTOSTART", rightSide.isControlChecked(dialog, Id) ? "Y" : "", ";");
					break;

				case "PROCESS_NOPARTCHECK":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "NOPARTCHECK", rightSide.isControlChecked(dialog, Id) ? "Y" : "", ";");
					break;

				case "PROCESS_RESTART":
					boolean fRestartProcess = rightSide.isControlChecked(dialog, Id);
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "RESTART", fRestartProcess ? "Y" : "", ";");
					rightSide.enableControls( dialog, "PROCESS_RESTART_", fRestartProcess);
					rightSide.enableControl( dialog,"PROCESS_RESTART_PUSH", fRestartProcess, "no_start_20x20.png");
					break;

				case "PROCESS_RESTART_TEXT":
					final Text smallEdit = (Text)e.widget;
					String text = smallEdit.getText();
					int lines = 1;
				    for (int i = 0; i < text.length(); i++) {
						char c = text.charAt(i);
						if (c=='\n') lines++;
					}
					// The edit height is one line of "A" per line of text; for example, two line
					// breaks give three lines. The GC holds a native resource and must be
					// disposed. The three sections are then resized with height -1.
					GC gc = new GC(smallEdit);
					GridData gd = (GridData)smallEdit.getLayoutData();
					gd.heightHint = gc.stringExtent("A").y * lines;
					smallEdit.setLayoutData (gd);
					gc.dispose();
					settingsExpItem.setHeight(-1);
					repeatingExpItem.setHeight(-1);
					reportingExpItem.setHeight(-1);
					break;

				// Index 0 clears both INACTIVE and ACTIVEAT. Index 1 clears REPEATAT, since a
				// period is not combined with specific times; a missing period is then flagged by
				// the ACTIVEAT_PUSH test below. Index 2 sets INACTIVE to YES, which the save
				// handler maps to a zero next-check time.
				case "ACTIVENESS":
					int selected = ((CCombo)rightSide.getControl(dialog, Id)).getSelectionIndex();
					switch (selected) {
					case 0:
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "INACTIVE", "", ";");
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "ACTIVEAT", "", ";");
						rightSide.enableControls(dialog, "REPEAT", true);
						rightSide.enableControls(dialog, "ACTIVE_AT", false);
						rightSide.enableControl(activeAtPush, false, "calendar_20x20.png");
						rightSide.enableControl(dialog, "REPEATAT", true);
						rightSide.enableControl(dialog,"PROCESS_AUTOSTART", false);
						break;
					case 1:
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "INACTIVE", "", ";");
						rightSide.enableControls(dialog, "REPEAT", true);
						rightSide.enableControls(dialog, "ACTIVE_AT", true);
						rightSide.enableControl(activeAtPush, true, "calendar_20x20.png");
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATAT", "", ";");
						rightSide.enableControl(dialog, "REPEATAT", false);
						rightSide.enableControl(dialog,"PROCESS_AUTOSTART", true);
						break;
					case 2:
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "INACTIVE", "YES", ";");
						systemCheckWork.m_szNextCheck = "";
						rightSide.enableControls(dialog, "REPEAT", false);
						rightSide.enableControls(dialog, "ACTIVE_AT", false);
						rightSide.enableControl(activeAtPush, false, "calendar_20x20.png");
						rightSide.enableControl(dialog,"PROCESS_AUTOSTART", false);
						break;
					}
					// An active check must have a schedule. With neither interval nor times, the
					// "10m" default is restored. Otherwise the controls of whichever schedule is
					// stored are enabled.
					if (selected < 2) {
						String szRepeatEvery = getValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", ";");
						String szRepeatAt    = getValueParm(systemCheckWork.m_szCheckData, "REPEATAT", ";" );
						if (szRepeatEvery.isEmpty() && szRepeatAt.isEmpty()) {
							systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", "10m", ";");
							rightSide.setContentForControl(dialog, "REPEAT_NUM", "10");
							rightSide.setContentForControl(dialog, "REPEAT_MIN", true);
							rightSide.setControlChecked(dialog, "REPEATEVERY", true);
							rightSide.setControlChecked(dialog, "REPEATAT", false);
							rightSide.setContentForControl(dialog, "REPEAT_AT_TEXT", "");
						} else if (!szRepeatEvery.isEmpty()) {
							rightSide.enableControls(dialog, "REPEAT_AT", false);
							rightSide.enableControl(repeatAtPush, false, "calendar_20x20.png");
							rightSide.enableControls(dialog, "REPEAT_NUM", true);
						} else {
							rightSide.enableControls(dialog, "REPEAT_AT", true);
							rightSide.enableControl(repeatAtPush, true, "calendar_20x20.png");
							rightSide.enableControls(dialog, "REPEAT_NUM", false);
						}
					}
					break;

				// Both radios reach this handler. Their checked state decides which schedule is
				// kept, and the other one is removed from the check data.
				case "REPEATEVERY":
					if (rightSide.isControlChecked(dialog, "REPEATEVERY")) {
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATAT", "", ";");
						rightSide.enableControls(dialog, "REPEAT_AT", false);
						rightSide.enableControl(repeatAtPush, false, "calendar_20x20.png");
						rightSide.enableControls(dialog, "REPEAT_NUM", true);
						// An interval chosen without a stored value is flagged until a number is
						// entered.
						if (getValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", ";").isEmpty()) {
							rightSide.setControlProblem( dialog, "REPEAT_NUM_BOX",
													 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						}
						rightSide.setContentForControl(dialog, "REPEAT_AT_TEXT", "");
						break;
					}
					if (rightSide.isControlChecked(dialog, "REPEATAT")) {
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATEVERY", "", ";");
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATEDELAY", "", ";");
						rightSide.enableControls(dialog, "REPEAT_AT", true);
						rightSide.enableControl(repeatAtPush, true, "calendar_20x20.png");
						rightSide.enableControls(dialog, "REPEAT_NUM", false);
						rightSide.setContentForControl(dialog, "REPEAT_NUM", "");
						rightSide.resetControlProblem(dialog, "REPEAT_NUM_BOX");
					}
					break;

				case "REPORTWITHMAIL":
				case "REPEAT_AT_TEXT":
					final Text largeEdit = (Text)e.widget;
					text = largeEdit.getText();
					lines = 1;
				    for (int i = 0; i < text.length(); i++) {
						char c = text.charAt(i);
						if (c=='\n') lines++;
					}
					// This is the same sizing as for PROCESS_RESTART_TEXT, for the mail text and
					// the specific-times text.
					gc = new GC(largeEdit);
					gd = (GridData)largeEdit.getLayoutData();
					gd.heightHint = gc.stringExtent("A").y * lines;
					largeEdit.setLayoutData (gd);
					gc.dispose();
					settingsExpItem.setHeight(-1);
					repeatingExpItem.setHeight(-1);
					reportingExpItem.setHeight(-1);
					break;

				// A value of 0 is an error only while the edit is enabled; when it is disabled,
				// REPEATEVERY is removed instead. Otherwise the number gets the unit letter of the
				// checked radio; for example, 15 with hours gives "15h". With no unit checked,
				// minutes is checked and nothing is stored on this event.
				case "REPEAT_NUM":
					String szRepeat = rightSide.getContentOfControl(dialog, "REPEAT_NUM");
					int nRepeat = AgentCommunication.parseInt(szRepeat);
					if (nRepeat == 0) {
						rightSide.setContentForControl(dialog, "REPEAT_TEXT", "");
						if (!rightSide.isControlEnabled(dialog, "REPEAT_NUM")) {
							systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", "", ";");
							break;
						}
						rightSide.setControlProblem( dialog, "REPEAT_NUM_BOX",
												 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						break;
					}
					rightSide.resetControlProblem(dialog, "REPEAT_NUM_BOX");
					szRepeat = Integer.toString(nRepeat);
					if (rightSide.isControlChecked(dialog, "REPEAT_NUM_SEC")) {
						szRepeat = szRepeat + "s";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_MIN")) {
						szRepeat = szRepeat + "m";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_HOUR")) {
						szRepeat = szRepeat + "h";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_DAY")) {
						szRepeat = szRepeat + "d";
					} else {
						rightSide.setControlChecked(dialog, "REPEAT_NUM_MIN", true);
						return;
					}
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", szRepeat, ";");
					rightSide.setContentForControl(dialog, "REPEAT_NUM_TEXT", formatRepeatText(szRepeat));
					break;

				// Changing the unit recomputes the stored value the same way; for example, 15
				// switched to seconds becomes "15s".
				case "REPEAT_NUM_SEC":
				case "REPEAT_NUM_MIN":
				case "REPEAT_NUM_HOUR":
					szRepeat = rightSide.getContentOfControl(dialog, "REPEAT_NUM");
					nRepeat = AgentCommunication.parseInt(szRepeat);
					if (nRepeat == 0) {
						rightSide.setContentForControl(dialog, "REPEAT_TEXT", "");
						if (!rightSide.isControlEnabled(dialog, "REPEAT_NUM")) {
							systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", "", ";");
							break;
						}
						rightSide.setControlProblem( dialog, "REPEAT_NUM_BOX",
												 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						break;
					}
					rightSide.resetControlProblem(dialog, "REPEAT_NUM_BOX");
					szRepeat = Integer.toString(nRepeat);
					if (rightSide.isControlChecked(dialog, "REPEAT_NUM_SEC")) {
						szRepeat = szRepeat + "s";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_MIN")) {
						szRepeat = szRepeat + "m";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_HOUR")) {
						szRepeat = szRepeat + "h";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_DAY")) {
						szRepeat = szRepeat + "d";
					} else {
						rightSide.setControlChecked(dialog, "REPEAT_NUM_MIN", true);
						return;
					}
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", szRepeat, ";");
					rightSide.setContentForControl(dialog, "REPEAT_NUM_TEXT", formatRepeatText(szRepeat));
					break;

				case "REPEAT_NUM_DELAY":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEDELAY", rightSide.isControlChecked(dialog, Id) ? "Y" : "N", ";");
					break;

				// This handles the radio pair exactly as the REPEATEVERY case does.
				case "REPEATAT":
					if (rightSide.isControlChecked(dialog, "REPEATEVERY")) {
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATAT", "", ";");
						rightSide.enableControls(dialog, "REPEAT_AT", false);
						rightSide.enableControl(repeatAtPush, false, "calendar_20x20.png");
						rightSide.enableControls(dialog, "REPEAT_NUM", true);
						if (getValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", ";").isEmpty()) {
							rightSide.setControlProblem( dialog, "REPEAT_NUM_BOX",
													 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						}
						rightSide.setContentForControl(dialog, "REPEAT_AT_TEXT", "");
						break;
					}
					if (rightSide.isControlChecked(dialog, "REPEATAT")) {
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATEVERY", "", ";");
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATEDELAY", "", ";");
						rightSide.enableControls(dialog, "REPEAT_AT", true);
						rightSide.enableControl(repeatAtPush, true, "calendar_20x20.png");
						rightSide.enableControls(dialog, "REPEAT_NUM", false);
						rightSide.setContentForControl(dialog, "REPEAT_NUM", "");
						rightSide.resetControlProblem(dialog, "REPEAT_NUM_BOX");
					}
					break;

				// Unchecking clears and disables LATENCY_NUM above. The fall-through into the
				// LATENCY_NUM case then reads 0 from a disabled control and removes LATENCY from
				// the check data. Checking it keeps a typed value and stores it with its unit.
				case "PROCESS_LATENCY":
					rightSide.enableControls(dialog, "LATENCY_NUM", rightSide.isControlChecked(dialog, Id));
					if (rightSide.isControlChecked(dialog, Id)) {
						if (getValueParm(systemCheckWork.m_szCheckData, "LATENCY", ";").isEmpty()) {
							rightSide.setControlProblem( dialog, "LATENCY_BOX",
													 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						}
					} else {
						rightSide.resetControlProblem(dialog, "LATENCY_BOX");
						rightSide.setContentForControl(dialog, "LATENCY_NUM", "");
					}
					// The latency value is evaluated as well

				case "LATENCY_NUM":
					szRepeat = rightSide.getContentOfControl(dialog, "LATENCY_NUM");
					nRepeat = AgentCommunication.parseInt(szRepeat);
					if (nRepeat == 0) {
						if (!rightSide.isControlEnabled(dialog, "LATENCY_NUM")) {
							systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "LATENCY", "", ";");
							break;
						}
						rightSide.setControlProblem( dialog, "LATENCY_BOX",
												 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						break;
					}
					rightSide.resetControlProblem(dialog, "LATENCY_BOX");
					szRepeat = Integer.toString(nRepeat);
					// Latency knows only seconds and minutes. Without a checked unit, seconds is
					// checked and nothing is stored on this event.
					if (rightSide.isControlChecked(dialog, "LATENCY_NUM_SEC")) {
						szRepeat = szRepeat + "s";
					} else if (rightSide.isControlChecked(dialog, "LATENCY_NUM_MIN")) {
						szRepeat = szRepeat + "m";
					} else {
						rightSide.setControlChecked(dialog, "LATENCY_NUM_SEC", true);
						return;
					}
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "LATENCY", szRepeat, ";");
					break;

				case "LATENCY_NUM_SEC":
				case "LATENCY_NUM_MIN":
				case "LATENCY_NUM_HOUR":

					szRepeat = rightSide.getContentOfControl(dialog, "LATENCY_NUM");
					nRepeat = AgentCommunication.parseInt(szRepeat);
					if (nRepeat == 0) {
						if (!rightSide.isControlEnabled(dialog, "LATENCY_NUM")) {
							systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "LATENCY", "", ";");
							break;
						}
						rightSide.setControlProblem( dialog, "LATENCY_BOX",
												 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						break;
					}
					rightSide.resetControlProblem(dialog, "LATENCY_BOX");
					szRepeat = Integer.toString(nRepeat);
					if (rightSide.isControlChecked(dialog, "LATENCY_NUM_SEC")) {
						szRepeat = szRepeat + "s";
					} else if (rightSide.isControlChecked(dialog, "LATENCY_NUM_MIN")) {
						szRepeat = szRepeat + "m";
					} else {
						rightSide.setControlChecked(dialog, "LATENCY_NUM_SEC", true);
						return;
					}
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "LATENCY", szRepeat, ";");
					break;

				case "REPORTTOAGENT":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, Id, rightSide.getContentOfControl(dialog, Id), ";");
					break;

				// Unchecking removes the report agent. Checking preselects and stores the only
				// candidate when there is exactly one.
				case "REPORTTOAGENT_CHECK":
					rightSide.enableControl(dialog, "REPORTTOAGENT", rightSide.isControlChecked(dialog, Id));
					if (!rightSide.isControlChecked(dialog, Id)) {
						rightSide.setContentForControl(dialog, "REPORTTOAGENT", "");
						systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPORTTOAGENT", "", ";");
						break;
					}
					comboReportToAgent = (CCombo)rightSide.getControl(dialog, "REPORTTOAGENT");
					if (comboReportToAgent.getItemCount() == 1) {
						comboReportToAgent.select(0);
						systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPORTTOAGENT", comboReportToAgent.getText(), ";");
					}
					break;

				case "REPORTTOFILE_CHECK":
					rightSide.enableControl(dialog, "REPORTTOFILE", rightSide.isControlChecked(dialog, Id));
					rightSide.enableControl(dialog, "REPORTTOFILE_PUSH", rightSide.isControlChecked(dialog, Id), "file_20x20.png");
					if (!rightSide.isControlChecked(dialog, Id)) {
						rightSide.setContentForControl(dialog, "REPORTTOFILE", "");
						systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPORTTOFILE", "", ";");
					}
					break;

				case "REPORTTOFILE":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, Id, rightSide.getContentOfControl(dialog, Id), ";");
					break;

				// Checking the box opens the mail text definition right away. Unchecking drops the
				// stored text.
				case "REPORTWITHMAIL_CHECK":
					rightSide.enableControl(dialog, "REPORTWITHMAIL", rightSide.isControlChecked(dialog, Id));
					rightSide.enableControl(dialog, "REPORTWITHMAIL_PUSH", rightSide.isControlChecked(dialog, Id), "message_20x20.png");
					if (!rightSide.isControlChecked(dialog, Id)) {
						rightSide.setContentForControl(dialog, "REPORTWITHMAIL", "");
						systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPORTWITHMAIL", "", ";");
						break;
					}
					String szReportWithMail = defineMailText (rightSide, systemCheckWork.m_szCheckData);
					systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPORTWITHMAIL", szReportWithMail, ";");
					rightSide.setContentForControl( dialog, "REPORTWITHMAIL", formatMailText(szReportWithMail));
					break;

				// Refresh reloads status, problem and log data from the repository. It returns
				// early because it changes no check data and needs no validation.
				case "Refresh":
					ArrayList <RepoSystemCheck> systemChecks = RepoSystemCheck.get( systemCheckWork.m_szGroupId,
														systemCheckWork.m_nCheckId,
														systemCheckWork.m_szValidFrom);

			        if (systemChecks == null) return;

			        if (systemChecks.size() == 0) {
						MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.OK | SWT.ICON_ERROR);
						messageBox.setText( Dashboard.ProductName);
						messageBox.setMessage( Dashboard.getEnvironment().Lang.GetText("The check entry is not there anymore"));
						messageBox.open();
						if (!dialog.equals(rightSide.rightView)) {
							rightSide.removeDialog( dialog);
						} else {
							systemCheckItem.dispose();
							Dashboard.getEnvironment().mainRightSide.InitRightSide();
						}
			        	return;
					}

			        RepoSystemCheck systemCheck = systemChecks.get(0);

			        labelLast.setText(formatTimestamp(systemCheck.m_szLastCheck));
			        labelProblem.setText(formatTimestamp(systemCheck.m_szLastProblem));
			        labelProblem.setData("TST", systemCheck.m_szLastProblem);
			        labelNext.setText(formatTimestamp(systemCheck.m_szNextCheck));

					if (!systemCheck.m_szLastProblem.isEmpty() && !systemCheck.m_szLastProblem.startsWith("0000")
							  && systemCheck.m_szLastProblem.compareTo(systemCheck.m_szLastCheck) == 0) {
						labelProblem.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
						rightSide.setImageToControl(showProblemPush, "alert_red_20x20.png", 20);
					} else {
					  	rightSide.enableControl( showProblemPush, !systemCheck.m_szLastProblem.isEmpty() && !systemCheck.m_szLastProblem.startsWith("0000"), "alert_20x20.png");
				  		labelProblem.setForeground(null);
					}

					// The TST of the first row is the timestamp passed to getEntriesSince. An
					// empty table, or a row without TST, uses "".
					String lstTst = "";
					if (table.getItemCount() > 0) {
						lstTst = (String)table.getItem(0).getData( "TST");
					}
					if (lstTst == null) lstTst = "";

					ArrayList<RepoSystemCheckLog> systemCheckLogs = RepoSystemCheckLog.getEntriesSince( systemCheckWork.m_nCheckId, lstTst);

					if (systemCheckLogs != null && systemCheckLogs.size() != 0) {
						rightSide.hideControl( dialog, "NOENTRIES");
						rightSide.showControl( table);
						if (systemCheckLogs.size() > 1) {
							for (int i = 1; i < systemCheckLogs.size(); i++) {
								RepoSystemCheckLog systemCheckLogEntry = systemCheckLogs.get(i);
								TableItem tableItem = rightSide.MakeTableItem(	table, SWT.NONE, SWT.NONE,
																				new String[] { formatTimestamp(systemCheckLogEntry.m_szEntryTime),
																							   String.format(" %08X", systemCheckLogEntry.m_nReturnCode),
																							   systemCheckLogEntry.m_szErrorMessage});
								tableItem.setImage(3, delImage);
								rightSide.addTableItemToolTip(table, tableItem, 3, Dashboard.getEnvironment().Lang.GetText("Delete this and older entries"));
								tableItem.setData("TST", systemCheckLogEntry.m_szEntryTime);
							}
						}
					} else {
						rightSide.showControl( dialog, "NOENTRIES");
						rightSide.hideControl( table);
					}

					logExpItem.setHeight(-1);

					// Adapt icon
					if (systemCheckItem != null) {
						// Icon precedence: inactive first, then a current problem in red, else the
						// normal icon.
						if (getValueParm(systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES")) {
							Dashboard.getEnvironment().mainRightSide.setImageToTreeItem( systemCheckItem, "alert_16x16.png", currEnv.treeIconSize, true);
						} else if ( !systemCheck.m_szLastProblem.isEmpty() && !systemCheck.m_szLastProblem.startsWith("0000")
							 	  && systemCheck.m_szLastProblem.compareTo(systemCheck.m_szLastCheck) == 0) {
							Dashboard.getEnvironment().mainRightSide.setImageToTreeItem( systemCheckItem, "alert_red_16x16.png", currEnv.treeIconSize);
						}else {
							Dashboard.getEnvironment().mainRightSide.setImageToTreeItem( systemCheckItem, "alert_16x16.png", currEnv.treeIconSize);
						}
					}

					return;

				default:
					break;
				}

				// Every event that reaches here revalidates the required selections for the check
				// type; empty ones are flagged.
				rightSide.setControlProblem( dialog, "CHECKINGAGENT",
											 rightSide.getContentOfControl(dialog, "CHECKINGAGENT").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please select the agent to perform the check."));
				switch (cType) {
				case "AGENT":
					rightSide.setControlProblem( dialog, "AGENTTOCHECK",
												 rightSide.getContentOfControl(dialog, "AGENTTOCHECK").isEmpty(),
												 Dashboard.getEnvironment().Lang.GetText("Please select the agent that is to be checked."));
					break;
				case "TARGET":
					rightSide.setControlProblem( dialog, "TARGETTOCHECK",
												 rightSide.getContentOfControl(dialog, "TARGETTOCHECK").isEmpty(),
												 Dashboard.getEnvironment().Lang.GetText("Please select the output target that is to be checked."));
					break;
				case "PROCESS":
					rightSide.setControlProblem( dialog, "PROCESSTOCHECK",
												 rightSide.getContentOfControl(dialog, "PROCESSTOCHECK").isEmpty(),
												 Dashboard.getEnvironment().Lang.GetText("Please select the process that is to be checked."));
					break;
				}

				// A period or time list is required only while its text field is enabled.
				rightSide.setControlProblem( dialog, "ACTIVEAT_PUSH",
											 rightSide.isControlEnabled( dialog, "ACTIVE_AT_TEXT") &&
											 rightSide.getContentOfControl( dialog, "ACTIVE_AT_TEXT").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please set the time period of the check."));
				rightSide.setControlProblem( dialog, "REPEATAT_PUSH",
											 rightSide.isControlEnabled( dialog, "REPEAT_AT_TEXT") &&
											 rightSide.getContentOfControl( dialog, "REPEAT_AT_TEXT").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please set the time for the check."));

				rightSide.setControlProblem( dialog, "REPORTTOAGENT",
											 rightSide.isControlChecked(dialog, "REPORTTOAGENT_CHECK") &&
											 rightSide.getContentOfControl(dialog, "REPORTTOAGENT").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please set agent for logging the problem."));
				rightSide.setControlProblem( dialog, "REPORTTOFILE",
											 rightSide.isControlChecked(dialog, "REPORTTOFILE_CHECK") &&
											 rightSide.getContentOfControl(dialog, "REPORTTOFILE").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please define the file name for logging the problem."));
				rightSide.setControlProblem( dialog, "REPORTWITHMAIL_PUSH",
											 rightSide.isControlChecked(dialog, "REPORTWITHMAIL_CHECK") &&
											 rightSide.getContentOfControl(dialog, "REPORTWITHMAIL").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please define the mail text that should be sent to report the problem."));

				// The trace is written only when this event changed the check data.
				if (!cdSave.equals(systemCheckWork.m_szCheckData)) {
					Dashboard.WriteTrace( "CheckData now: " + systemCheckWork.m_szCheckData);
				}

				// Save needs a dialog without problems and check data that differs from the last
				// saved state. dirtyItem marks the tree item as having unsaved changes.
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems( dialog) && !systemCheckIn.m_szCheckData.equals(systemCheckWork.m_szCheckData));

				if (!systemCheckIn.m_szCheckData.equals(systemCheckWork.m_szCheckData)) {
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = systemCheckItem;
				} else {
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
				}
			}
		});

		// These synthetic events run the modify listener once, after all controls exist. The
		// PROCESSTOCHECK selection sets the enabled state of PROCESS_NOPARTCHECK and
		// PROCESS_LATENCY from the process definition, which overrides the state set while
		// building. That control exists only for PROCESS checks, hence the null test. Each pass
		// also ends in the validation and Save-button logic at the bottom of the listener.
		Event event = new Event();
		event.widget = rightSide.getControl(dialog, "PROCESSTOCHECK");
		if (event.widget != null) {
			event.widget.notifyListeners(SWT.Selection, event);
		}

		// A Modify event on each large edit sizes it to its initial text. One Event object is
		// reused; only its widget changes.
		event.widget = rightSide.getControl(dialog, "PROCESS_RESTART_TEXT");
		if (event.widget != null) {
			event.widget.notifyListeners(SWT.Modify, event);
		}

		event.widget = repeatAtText;
		event.widget.notifyListeners(SWT.Modify, event);

		event.widget = textReportWithMail;
		event.widget.notifyListeners(SWT.Modify, event);
	}
}
