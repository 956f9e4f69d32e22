package org.fenrelia;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Builds the process selection combo for job dialogs and keeps the cached process definitions in
 * step with processes created from it.
 */
public class JobItems {
	private ArrayList<RepoProcessDef> ProcessDefs = null; 

	/**
	 * Fills the combo with the known process names, then the "Define a new ..." entries, and
	 * returns how many trailing entries the insert logic assumes.
	 */
	private int fillProcessCombo(final CCombo comboProcess, String ProcessName){
		// Definitions are loaded only once per instance; later calls reuse and extend the same
		// list.
		if (ProcessDefs == null) ProcessDefs = RepoProcessDef.get(Dashboard.getEnvironment().GroupId, "", "", TimeStamp.getNowUTC());
		// The insert position below is computed from this count, so it must equal the number of
		// "Define a new ..." entries added at the end.
		final int standard_processes = 4; // "Define a new ..." entries following the process names
		if (ProcessDefs != null) {
			for (RepoProcessDef ProcessDef : ProcessDefs) {
				comboProcess.add(ProcessDef.m_szProcessName);
				// Preselects the entry whose name matches ProcessName; with no match nothing is
				// selected.
				if (ProcessDef.m_szProcessName.equals(ProcessName)) comboProcess.select(comboProcess.getItemCount() - 1);
			}
		}
		// Runs on every selection; it acts only when the chosen text is one of the "Define a new
		// ..." entries.
		final Listener newProcessListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				String comboText = comboProcess.getText();
				RepoProcessDef newProcessDef = null;
				if (comboText.equals(Dashboard.getEnvironment().Lang.GetText("Define a new bulk transfer or batch compare process"))) {
					newProcessDef = (new ProcessDefItems()).addNewBulkProcessDefinitionDialog();
					if (newProcessDef == null) {
						// Dialog was cancelled: clear the selection so the "Define a new ..."
						// entry does not stay chosen.
						comboProcess.select(-1);
					}
				} else if (comboText.equals(Dashboard.getEnvironment().Lang.GetText("Define a new archive log process"))) {
					newProcessDef = (new ProcessDefItems()).addNewLogProcessDefinitionDialog();
					if (newProcessDef == null) {
						comboProcess.select(-1);
					}
				} else if (comboText.equals(Dashboard.getEnvironment().Lang.GetText("Define a new active log/Realtime CDC process"))) {
					newProcessDef = (new ProcessDefItems()).addNewNRTProcessDefinitionDialog();
					if (newProcessDef == null) {
						comboProcess.select(-1);
					}
				} else if (comboText.equals(Dashboard.getEnvironment().Lang.GetText("Define a new control process"))) {
					newProcessDef = (new ProcessDefItems()).addNewProcessDefinition("", null, "CONTROL");
					if (newProcessDef == null) {
						comboProcess.select(-1);
					}
				}
				if (newProcessDef != null) {
					// No process names yet, so the new one goes at the top, above the "Define a
					// new ..." entries.
					if (comboProcess.getItemCount() - standard_processes == 0) {
						comboProcess.add(newProcessDef.m_szProcessName, 0);
						comboProcess.setText(newProcessDef.m_szProcessName);
						ProcessDefs.add(newProcessDef);
					} else {
						int j = comboProcess.getItemCount() - standard_processes;
						for (int i = 0; i < j; ++i) {
							String thisText = comboProcess.getItem(i);
							// Inserts before the first name that sorts after the new one, ignoring
							// case; if none does, it goes in at index j - 1.
							if ((thisText.compareToIgnoreCase(newProcessDef.m_szProcessName) > 0) || (i == j - 1)) {
								comboProcess.add(newProcessDef.m_szProcessName, i);
								comboProcess.setText(newProcessDef.m_szProcessName);
								ProcessDefs.add(newProcessDef);
								break;
							}
						}
					}
				}
			}
		};
		// The listener is registered before the "Define a new ..." entries are appended, so it
		// must find them by their translated text, not by index.
		comboProcess.addListener(SWT.Selection, newProcessListener);
		// Only the entries for features some agent offers are added; the control process entry is
		// always added.
		if ((AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_COMPARE)) || 
				(AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_BULK))) {
			comboProcess.add(Dashboard.getEnvironment().Lang.GetText("Define a new bulk transfer or batch compare process"));
		}
		if (AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_LOG)) {
			comboProcess.add(Dashboard.getEnvironment().Lang.GetText("Define a new archive log process"));
		}
		if ((AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_NRT)) || 
			(AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_POOL_DBMS))) {
			comboProcess.add(Dashboard.getEnvironment().Lang.GetText("Define a new active log/Realtime CDC process"));
		}
		comboProcess.add(Dashboard.getEnvironment().Lang.GetText("Define a new control process"));
		return standard_processes;
	}
	
	/**
	 * Moves a job's scheduled events to newAgent: each pending event is unscheduled on its agent
	 * and scheduled again on newAgent with the same next start and repeat code.
	 */
	public static void changeScheduleAgent(RepoJob Job, String newAgent) {
		ArrayList<RepoEvent> Events = RepoEvent.get(Dashboard.getEnvironment().GroupId, Job.m_jcJobStart.m_szStartAgent, Job.m_szJobName, "");
		if ((Events == null) || (Events.size() <= 0)) return;
		for (RepoEvent Event: Events){
			// An all-zero next start marks an event that is not scheduled, so there is nothing to
			// move.
			if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) {
				Dashboard.getEnvironment().Agent.unscheduleJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
				String Parameters = "JOB=\"" + Event.m_szJobName + "\" GROUP=\"" + Dashboard.getEnvironment().GroupId + "\"";
				Dashboard.getEnvironment().Agent.scheduleJob("$JOB", Event.m_szNextStart, Job.m_jcJobStart.m_szRepeating, Parameters, newAgent);
				try {
					// Pauses 100 ms between agent requests; an interrupt only shortens the pause.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Ignore
				}
			}
			// The old event record is deleted in every case, whether it was scheduled or not.
			Dashboard.getEnvironment().Agent.deleteJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
		}
	}
	
	/**
	 * Unschedules and deletes all events of the job through the dashboard's agent; returns
	 * silently for a null job or a job without start data.
	 */
	public static void removeEvents(RepoJob Job) {
		if ((Job == null) || (Job.m_jcJobStart == null)) return;
		ArrayList<RepoEvent> Events = RepoEvent.get(Dashboard.getEnvironment().GroupId, Job.m_jcJobStart.m_szStartAgent, Job.m_szJobName, "");
		if ((Events == null) || (Events.size() <= 0)) return;
		for (RepoEvent Event: Events){
			if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) {
				Dashboard.getEnvironment().Agent.unscheduleJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Ignore
				}
			}
			Dashboard.getEnvironment().Agent.deleteJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
		}
	}
	
	/**
	 * Same as removeEvents(RepoJob), but with an explicit group and agent connection instead of
	 * the dashboard's.
	 */
	public static void removeEvents(String GroupId, AgentCommunication currAgent, RepoJob Job) {
		if ((Job == null) || (Job.m_jcJobStart == null)) return;
		ArrayList<RepoEvent> Events = RepoEvent.get(GroupId, Job.m_jcJobStart.m_szStartAgent, Job.m_szJobName, "");
		if ((Events == null) || (Events.size() <= 0)) return;
		for (RepoEvent Event: Events){
			if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) {
				currAgent.unscheduleJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Ignore
				}
			}
			currAgent.deleteJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
		}
	}

	/**
	 * Turns the repeat code into readable text; returns an empty string for 'N', an unknown code
	 * or a code with no flags set.
	 */
	private String GetIntervalDescription(RepoJob.RepoJobStart JobStart) {
		String ret = "";
		int i, j, k, l;
		if (JobStart.m_szRepeating.isEmpty()) JobStart.m_szRepeating = "N";
		// Writes back to JobStart: the code is padded or cut to exactly 16 characters, so the
		// charAt(15) checks below never go out of range.
		JobStart.m_szRepeating = (JobStart.m_szRepeating + "                ").substring(0, 16);
		switch(JobStart.m_szRepeating.charAt(0)) {
			case 'N' : break;
			case 'I' :
				i = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(1));
				if (i == 0) break;
				// Splits a second count into days, hours, minutes and seconds; 90061 gives 1 day,
				// 1 hour, 1 minute and 1 second.
				j = i / 60;
				k = i / 3600;
				l = i / 86400;
				i = i % 60;
				j = j % 60;
				k = k % 24;
				l = l % 86400;
				ret = (Dashboard.getEnvironment().Lang.GetText("Repetition occurs") + " " + Dashboard.getEnvironment().Lang.GetText("after:")) + "\n";
				if (l == 1) {
					ret = ret + Dashboard.getEnvironment().Lang.GetText("1 day");
				} else {
					ret = ret + Dashboard.getEnvironment().Lang.GetText("%d days", new Object[] { l });
				}
				if (k == 1) {
					ret = ret + ", " + Dashboard.getEnvironment().Lang.GetText("1 hour");
				} else {
					ret = ret + ", " + Dashboard.getEnvironment().Lang.GetText("%d hours", new Object[] { k });
				}
				if (j == 1) {
					ret = ret + ", " + Dashboard.getEnvironment().Lang.GetText("1 minute");
				} else {
					ret = ret + ", " + Dashboard.getEnvironment().Lang.GetText("%d minutes", new Object[] { j });
				}
				ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " ";
				if (i == 1) {
					ret = ret + Dashboard.getEnvironment().Lang.GetText("1 second");
				} else {
					ret = ret + Dashboard.getEnvironment().Lang.GetText("%d seconds", new Object[] { i });
				}
			break;
			case 'J' :
				ret = (Dashboard.getEnvironment().Lang.GetText("Repetition occurs:")) + "\n";
				ret = ret + Dashboard.getEnvironment().Lang.GetText("yearly");
			break;
			case 'M' :
				// Positions 4 to 15 hold one flag per month, January to December, each set when it
				// holds that month's initial.
				if (JobStart.m_szRepeating.charAt(4) == 'J') { ret = Dashboard.getEnvironment().Lang.GetText("January"); }
				if (JobStart.m_szRepeating.charAt(5) == 'F') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("February"); }
				if (JobStart.m_szRepeating.charAt(6) == 'M') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("March"); }
				if (JobStart.m_szRepeating.charAt(7) == 'A') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("April"); }
				if (JobStart.m_szRepeating.charAt(8) == 'M') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("May"); }
				if (JobStart.m_szRepeating.charAt(9) == 'J') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("June"); }
				if (JobStart.m_szRepeating.charAt(10) == 'J') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("July"); }
				if (JobStart.m_szRepeating.charAt(11) == 'A') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("August"); }
				if (JobStart.m_szRepeating.charAt(12) == 'S') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("September"); }
				if (JobStart.m_szRepeating.charAt(13) == 'O') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("October"); }
				if (JobStart.m_szRepeating.charAt(14) == 'N') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("November"); }
				if (JobStart.m_szRepeating.charAt(15) == 'D') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("December"); }
				// No month flagged: leave the text empty rather than describe a day without
				// months.
				if (ret.isEmpty()) break;
				if (JobStart.m_szRepeating.charAt(1) == '0') {
					i = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(2));
					if (i == 0) break;
					ret = Dashboard.getEnvironment().Lang.GetText("on the %s. of", new Object[] { Integer.toString(i) }) + " " + ret;
				} else {
					// Week order: E = first, Z = second, D = third, V = fourth, L = last
					// Weekday: 1 = Monday, 7 = Sunday
					// Format: M0 followed by the day of month, or M<week order> with the weekday from position 3 on
					String wot   = "EZDVL";
					int j1 = wot.indexOf(JobStart.m_szRepeating.charAt(1));
					int j2 = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(3)) - 1;
					// Unknown week order letter or a weekday below 1 yields no prefix.
					if ((j1 < 0) || (j2 < 0)) break;
					String weekorder[] = new String[] {
							Dashboard.getEnvironment().Lang.GetText("first"),
							Dashboard.getEnvironment().Lang.GetText("2nd"),
							Dashboard.getEnvironment().Lang.GetText("third"),
							Dashboard.getEnvironment().Lang.GetText("fourth"),
							Dashboard.getEnvironment().Lang.GetText("last") };
					String daysofweek[] = new String[] {
							Dashboard.getEnvironment().Lang.GetText("Monday"),
							Dashboard.getEnvironment().Lang.GetText("Tuesday"),
							Dashboard.getEnvironment().Lang.GetText("Wednesday"),
							Dashboard.getEnvironment().Lang.GetText("Thursday"),
							Dashboard.getEnvironment().Lang.GetText("Friday"),
							Dashboard.getEnvironment().Lang.GetText("Saturday"),
							Dashboard.getEnvironment().Lang.GetText("Sunday") };
					ret = Dashboard.getEnvironment().Lang.GetText("on the %s %s of", new Object[] { weekorder[j1], daysofweek[j2] }) + " " + ret;
				}
				ret = (Dashboard.getEnvironment().Lang.GetText("Repetition occurs:")) + "\n" + ret;
			break;
			case 'W' :
				// Positions 7 to 13 hold one flag per weekday, Monday to Sunday; position 1 onward
				// holds the week interval.
				if (JobStart.m_szRepeating.charAt(7) == 'M') { ret = Dashboard.getEnvironment().Lang.GetText("Monday"); }
				if (JobStart.m_szRepeating.charAt(8) == 'D') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Tuesday"); }
				if (JobStart.m_szRepeating.charAt(9) == 'M') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Wednesday"); }
				if (JobStart.m_szRepeating.charAt(10) == 'D') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Thursday"); }
				if (JobStart.m_szRepeating.charAt(11) == 'F') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Friday"); }
				if (JobStart.m_szRepeating.charAt(12) == 'S') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Saturday"); }
				if (JobStart.m_szRepeating.charAt(13) == 'S') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Sunday"); }
				i = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(1));
				// Needs at least one weekday and a nonzero interval; otherwise the text is left as
				// built.
				if (ret.isEmpty() || (i == 0)) break;
				ret = Dashboard.getEnvironment().Lang.GetText("at") + " " + ret;
				if (i > 1) {
					ret = Dashboard.getEnvironment().Lang.GetText("every %d weeks", new Object[] { i }) + " " + ret;
				} else {
					ret = Dashboard.getEnvironment().Lang.GetText("every week") + " " + ret;
				}
				ret = (Dashboard.getEnvironment().Lang.GetText("Repetition occurs:")) + "\n" + ret;
			break;
		}
		return ret;
	}

}
