package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Caches the group's agents in Agents, loaded from the repository on first use and reused
 * afterwards, so once it is set, a later GroupId argument has no effect until Agents is set back
 * to null.
 */
public class AgentItems {
	private Environment currEnv = Dashboard.getEnvironment();
	ArrayList<RepoAgent> Agents;
	String[] comboAgents;

	/** Fill selected agents into combo box
	  * @param comboAgent The combo box to fill
	  * @param GroupId Group whose agents are read if the list is not loaded yet
	  * @param oldAgent A specific agent to select, or null
	  * @param platformSelection Platform to filter, e.g. "LUW"
	  */
	public void fillAgentList(CCombo comboAgent, String GroupId, String oldAgent, String platformSelection) {
		comboAgent.removeAll();
		if (Agents != null) {
				for (RepoAgent Agent:Agents) {
				boolean add = true;
				// An unlisted selection such as "ALL" keeps every agent, and "LUW" keeps every
				// platform not starting with "z". platformSelection must not be null.
				switch (platformSelection.toUpperCase()) {
					case "LUW":
						if (Agent.m_szPlatform.startsWith("z") ) add = false;
						break;
					case "Z":
						if (!Agent.m_szPlatform.startsWith("z") ) add = false;
						break;
					case "Z/OS":
						if (!Agent.m_szPlatform.startsWith("z/OS") ) add=false;
						break;
					case "Z/VSE":
						if (!Agent.m_szPlatform.startsWith("z/VSE") ) add=false;
						break;
				}
				if (!add) continue;
				comboAgent.add(Agent.m_szAgentName);
				if ((oldAgent != null) && (oldAgent.equals("first non S390")) && (!Agent.m_szPlatform.startsWith("z"))) {
					// Special case: select the first non-mainframe agent
				 	comboAgent.select(comboAgent.getItemCount()-1);
					// Marks the special request as handled, so no later agent is selected and the
					// text fallback below is skipped.
					oldAgent = "<was done>";
					continue;
				}
				if ((oldAgent != null) && (oldAgent.equals("first S390")) && (Agent.m_szPlatform.startsWith("z"))) {
					// Special case: select the first mainframe agent
					comboAgent.select(comboAgent.getItemCount()-1);
					oldAgent = "<was done>";
					continue;
				}
				if (oldAgent != null && oldAgent.equalsIgnoreCase(Agent.m_szAgentName)) {
					comboAgent.select(comboAgent.getItemCount()-1);
				}
			}
			// if not found in list add it for now
			if (oldAgent != null && comboAgent.getSelectionIndex() == -1) {
				// With a cached list, the old name is shown even when no item matches it.
				comboAgent.setText(oldAgent);
			}
			// An empty oldAgent selects the last agent added.
			if (oldAgent != null && oldAgent.isEmpty() && comboAgent.getItemCount() > 0) {
				comboAgent.select(comboAgent.getItemCount()-1);
			}
		} else {
			Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
			if (Agents != null) {
				boolean add;
				for (RepoAgent Agent: Agents) {
					add = true;
					String platform = platformSelection;
					switch (platform.toUpperCase()) {
					case "LUW":
						if (Agent.m_szPlatform.startsWith("z") ) add = false;
						break;
					case "Z":
						if (!Agent.m_szPlatform.startsWith("z") ) add = false;
						break;
					case "Z/OS":
						if (!Agent.m_szPlatform.startsWith("z/OS") ) add=false;
						break;
					case "Z/VSE":
						if (!Agent.m_szPlatform.startsWith("z/VSE") ) add=false;
						break;
					}
					if (add) {
						comboAgent.add(Agent.m_szAgentName);
						if ((oldAgent != null) && (oldAgent.equals("first non S390")) && (!Agent.m_szPlatform.startsWith("z"))) {
							// Special case: select the first non-mainframe agent
						 	comboAgent.select(comboAgent.getItemCount()-1);
							oldAgent = "<was done>";
							continue;
						}
						if ((oldAgent != null) && (oldAgent.equals("first S390")) && (Agent.m_szPlatform.startsWith("z"))) {
							// Special case: select the first mainframe agent
							comboAgent.select(comboAgent.getItemCount()-1);
							oldAgent = "<was done>";
							continue;
						}
						if (oldAgent != null && oldAgent.equalsIgnoreCase(Agent.m_szAgentName)) { 
							comboAgent.select(comboAgent.getItemCount()-1);
						}
					}
				}
				// show the old agent only if it is in the list
				if (oldAgent != null && comboAgent.getSelectionIndex() == -1) {
					// With a freshly loaded list, the old name is shown only if an item matches it
					// exactly, case included.
					if (Arrays.asList(comboAgent.getItems()).contains(oldAgent)) {
						comboAgent.setText(oldAgent);
					} else comboAgent.select(-1);
				}
			} else comboAgent.select(-1);
		}
		if (currEnv.fIsFullDashboard) {
			comboAgent.add(currEnv.Lang.GetText("New agent...", new Object[0])); // Create a new Agent if desired
			// Two items means one agent plus "New agent...", so the single agent is preselected.
			if (comboAgent.getItemCount() == 2) comboAgent.select(0);
			Listener newAgentListener = new Listener() {
				@Override
				public void handleEvent(Event e) {
					// The last item is always the "New agent..." entry added above.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount()-1) {
						Text newAgent = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						new AgentItems().newAgentDialog(currEnv.mainRightSide, newAgent, true);
						newAgent.setVisible(false);
						// The dialog reports a cancel by leaving the text "cancel" in the hidden
						// field.
						if (newAgent.getText().equals("cancel")) {
							newAgent.dispose();
							comboAgent.select(0);
							return;
						}
						String newAgentName = newAgent.getText();
						newAgent.dispose();
						// A fill in full dashboard mode attaches a fresh listener, so this one is
						// detached before refilling.
						comboAgent.removeListener(SWT.Selection, this);
						// Forces a reload from the repository so the new agent appears in the
						// list.
						Agents = null;
						fillAgentList(comboAgent, newAgentName);
						for (int i = 0; i < comboAgents.length; i++) {
							CCombo combo = (CCombo)currEnv.mainRightSide.getControl(comboAgents[i]);
							// Every other live combo filled by this instance gets the new name at
							// the top.
							if (combo != null && !combo.isDisposed() && !comboAgent.equals(combo)) combo.add(newAgentName, 0);
						}
					}
				}

			};
			comboAgent.addListener(SWT.Selection, newAgentListener);
		}
		// Records each filled combo's data key so the handler can find sibling combos through
		// getControl. The same key can be recorded twice if one combo is filled twice.
		if (comboAgents != null) {
			int i = comboAgents.length;
			comboAgents = Arrays.copyOf(comboAgents, i+1);
			comboAgents[i] = (String)comboAgent.getData();
		} else {
			comboAgents = new String[1];
			comboAgents[0] = (String)comboAgent.getData();
		}
	}

	public String getPlatformOfAgent(String AgentName) {
		return getPlatformOfAgent(currEnv.GroupId, AgentName);
	}

	public String getPlatformOfAgent(String GroupId, String AgentName) {
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null && AgentName != null) {
			for (RepoAgent Agent:Agents) {
				if (AgentName.equals(Agent.m_szAgentName)) {
					// All z/VSE variants are reported as plain "z/VSE".
					if (Agent.m_szPlatform.startsWith("z/VSE")) {
						return "z/VSE";
					}
					return Agent.m_szPlatform;
				}
			}
		}
		// Also returned for a null name or when no agent matches.
		return "n/a";
	}

	public String getAddressOfAgent(String AgentName) {
		return getAddressOfAgent(currEnv.GroupId, AgentName);
	}

	public String getAddressOfAgent(String GroupId, String AgentName) {
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null) {
			for (RepoAgent Agent:Agents) {
				if (AgentName.equals(Agent.m_szAgentName)) {
					return Agent.m_szIPAddress;
				}
			}
		}
		return "n/a";
	}

	public String getFirstAgentOnPlatform(String Platform) {
		return getFirstAgentOnPlatform(currEnv.GroupId, Platform);
	}

	public String getFirstAgentOnPlatform(String GroupId, String Platform) {
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null && Agents.size() > 0) {
			for (RepoAgent Agent:Agents) {
				// "ALL" returns the first agent. "Z" and "LUW" match on the "z" prefix, and
				// anything else needs an exact platform match, ignoring case.
				if (Platform.equalsIgnoreCase("ALL")) return Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase("Z") && Agent.m_szPlatform.startsWith("z")) return Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase("LUW") && !Agent.m_szPlatform.startsWith("z")) return Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase(Agent.m_szPlatform)) return Agent.m_szAgentName;
			}
		}
		// Returns an empty string when nothing matches.
		return "";
	}
	
	// Get first connected agent on specific platform only
	// or get first agent on this platform at all
	public String getFirstConnectedAgentOnPlatform(String Platform) {
		return getFirstConnectedAgentOnPlatform(currEnv.GroupId, Platform);
	}

	public String getFirstConnectedAgentOnPlatform(String GroupId, String Platform) {
		Properties[] knownAgents = currEnv.Agent.getConnectedAgents();
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null && Agents.size() > 0) {
			for (RepoAgent Agent:Agents) {
				String returnAgent = "";
				if (Platform.equalsIgnoreCase("ALL")) returnAgent = Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase("Z") && Agent.m_szPlatform.startsWith("z")) returnAgent = Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase("LUW") && !Agent.m_szPlatform.startsWith("z")) returnAgent = Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase(Agent.m_szPlatform)) returnAgent = Agent.m_szAgentName;
				if (returnAgent.isEmpty()) continue;
				// The environment's own agent counts as connected without a lookup.
				if (returnAgent.equals(currEnv.Agent.AgentName)) return returnAgent;
				for (Properties knownAgent:knownAgents) {
					if (knownAgent.getProperty("NAME", "").equals(Agent.m_szAgentName)) {
						if (knownAgent.getProperty("CONNECTED", "N").equals("Y")) return returnAgent;
					}
				}
			}
		}
		return getFirstAgentOnPlatform(GroupId, Platform); // no matching connected agent found -> take any
	}

	public RepoAgent getAgent(String AgentName) {
		return getAgent(currEnv.GroupId, AgentName);
	}

	public RepoAgent getAgent(String GroupId, String AgentName) {
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null) {
			for (RepoAgent Agent:Agents) {
				if (AgentName.equals(Agent.m_szAgentName)) {
					return Agent;
				}
			}
		}
		return null;
	}

	public boolean isAgentConnected(String Agent) {
		Properties[] knownAgents = currEnv.Agent.getConnectedAgents();
		for (Properties knownAgent:knownAgents) {
			if (knownAgent.getProperty("NAME", "").equals(Agent)) {
				if (knownAgent.getProperty("CONNECTED", "N").equals("Y")) return true;
			}
		}
		return false;
	}

	public String doAllAgentsUseSSL() {
		return doAllAgentsUseSSL(currEnv.GroupId);
	}

	public String doAllAgentsUseSSL(String GroupId) {
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null && Agents.size() > 0) {
			boolean fAllAgentsUseSSL = true;
			for (RepoAgent Agent:Agents) {
				// Compares against the localized "Y", not the literal one.
				fAllAgentsUseSSL &= Agent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y", new Object[0]));
			}
			// Only when every agent uses SSL is the first agent's certificate definition returned.
			// An empty or unloaded list gives "".
			if (fAllAgentsUseSSL) return Agents.get(0).m_szCertDef;
		}
		return "";
	}

}
