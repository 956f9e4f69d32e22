package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the output sections of a process definition in the right-side panel. Each show method
 * adds one expand item and its listener, and each remove method clears the flags and fields that
 * its section set.
 */
public class ProcessDefItems {

	private AgentItems agentItem = new AgentItems();
	private Properties workProcessDef;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Show all specific input items in the panel for the direct load section
	 */
	private void showOutputDirectLoadSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Output target:"));
		CCombo comboTarget = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "TARGETS");
		boolean db2LuwAllowed = false;
		// DB2 for LUW is offered only for these input types. For any other input type the flag
		// stays false, so DB2 is left out of both the info text and the target list.
		switch (getAndMarkParameterAsUsed("Input_Type", "")) {
		case "PIPE":
		case "BULK_TRANSFER":
		case "FILE":
		case "REMOTE":
			db2LuwAllowed = true;
			break;
		}
		String infoText = currEnv.Lang.GetText("Sending data directly to loader utility is supported for:");
		if (db2LuwAllowed)
			infoText += "\n -  DB2 for LUW";
		infoText += "\n -  Microsoft SQL-Server";
		infoText += "\n -  MariaDB";
		infoText += "\n -  MySQL";
		infoText += "\n -  Oracle";
		infoText += "\n -  PostgreSQL";
		infoText += "\n -  Vertica (JDBC access)";
		infoText += "\n -  Azure SQL database";
		infoText += "\n -  Azure MariaDB database";
		infoText += "\n -  Azure MySQL database";
		infoText += "\n -  Azure PostgreSQL database";
		infoText += "\n -  Google Cloud Platform SQL database";
		infoText += "\n -  Google Cloud Platform MariaDB database";
		infoText += "\n -  Google Cloud Platform MySQL database";
		infoText += "\n -  Google Cloud Platform PostgreSQL database";
		infoText += "\n -  AWS MariaDB database";
		infoText += "\n -  AWS MySQL database";
		infoText += "\n -  AWS PostgreSQL database";
		rightSide.MakeInfo(dialog, infoText);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Apply agent:"));
		// The inner call always runs and marks Process_Staging_On as used, even when
		// Process_Apply_On is set. If neither key is set, the literal "first non S390" becomes the
		// apply agent.
		String AgentName = getAndMarkParameterAsUsed("Process_Apply_On", 
				getAndMarkParameterAsUsed("Process_Staging_On", "first non S390"));
		changeWorkingProcessDef("Process_Apply_On", AgentName);
		rightSide.MakeLabel(dialog, AgentName, SWT.NONE, 0, "AGENTAPPLY", 500);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The apply agent depends on the chosen output target."));

		removeParameter("Output_Stage");

		rightSide.setExpandItem(dialog, 2, currEnv.Lang.GetText("Applying") + " - " + currEnv.Lang.GetText("Send loader data directly to loader utility"), "DIRECTLOADSECTION", true);

		// The flag is reassigned above, so the anonymous listener needs a final copy.
		final boolean db2LuwAllowed1 = db2LuwAllowed;
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) return;

				// The list is filled once, on the first event. The "New output target..." entry is
				// always appended, so the count is never zero afterwards.
				if (comboTarget.getItemCount() == 0) {
					String target = getAndMarkParameterAsUsed("Output_Target_Name", "");
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
					if ((OutputTargets != null) && (OutputTargets.size() != 0)) {
						for (RepoOutputTarget OutputTarget : OutputTargets) {
							// The "$TARGET" entry is never offered as a choice.
							if (OutputTarget.m_szOutputTargetName.equals("$TARGET"))
								continue;

							switch (OutputTarget.m_szTargetType) {
							case "DB2":
								if (!db2LuwAllowed1) break;
								String Platform = agentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
								// DB2 targets whose agent platform starts with "z" are skipped.
								// Other DB2 targets fall through and are added like the types
								// below.
								if (Platform.startsWith("z")) break;
								// fall thru
							case "MSSQL":
							case "MYSQL":
							case "MARIADB":
							case "ORACLE":
							case "POSTGRESQL":
								comboTarget.add(OutputTarget.m_szOutputTargetName);

								// Reselect the stored target. The entry just added is the last
								// item, at index getItemCount() - 1.
								if (target.equals(OutputTarget.m_szOutputTargetName)) {
									comboTarget.select(comboTarget.getItemCount() - 1);
									comboTarget.setText(target);
								}
								break;
								
							case "JDBC":
								// JDBC targets are listed only when SUBTYPE is VERTICA.
								switch (AgentCommunication.getValueParm(OutputTarget.m_szConnectionString, "SUBTYPE", ";")) {
								case "VERTICA":
									comboTarget.add(OutputTarget.m_szOutputTargetName);
									if (target.equals(OutputTarget.m_szOutputTargetName)) {
										comboTarget.select(comboTarget.getItemCount() - 1);
										comboTarget.setText(target);
									}
									break;
								}
								break;

							case "AWS":
								switch (AgentCommunication.getValueParm(OutputTarget.m_szConnectionString, "AWS", ";")) {
								case "AuroraM": // MySQL
								case "AuroraN": // MariaDB
								case "AuroraP": // PostgreSQL
									comboTarget.add(OutputTarget.m_szOutputTargetName);
									if (target.equals(OutputTarget.m_szOutputTargetName)) {
										comboTarget.select(comboTarget.getItemCount() - 1);
										comboTarget.setText(target);
									}
									break;
								}
								break;

							case "AZURE":
								switch (AgentCommunication.getValueParm(OutputTarget.m_szConnectionString, "MSA", ";")) {
								case "AzureS":
								case "AzureM":
								case "AzureN":
								case "AzureP":
									comboTarget.add(OutputTarget.m_szOutputTargetName);
									if (target.equals(OutputTarget.m_szOutputTargetName)) {
										comboTarget.select(comboTarget.getItemCount() - 1);
										comboTarget.setText(target);
									}
									break;
								}
								break;

							case "GCP":
								switch (AgentCommunication.getValueParm(OutputTarget.m_szConnectionString, "GCP", ";")) {
								case "S":
								case "M":
								case "N":
								case "P":
									comboTarget.add(OutputTarget.m_szOutputTargetName);
									if (target.equals(OutputTarget.m_szOutputTargetName)) {
										comboTarget.select(comboTarget.getItemCount() - 1);
										comboTarget.setText(target);
									}
									break;
								}
								break;
							}
						}
					}
					// This entry must stay last, because the check on selecting it uses the last
					// index.
					comboTarget.add(currEnv.Lang.GetText("New output target..."));
				}

				if (Id.equals("TARGETS")) {
					// the last entry creates a new output target
					if (comboTarget.getSelectionIndex() == comboTarget.getItemCount() - 1) {
						// A throwaway Text carries the dialog's result: the new target name, or
						// "cancel". It is disposed as soon as it has been read.
						Text newTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						OutputTargetItems ot = new OutputTargetItems();
						ot.newOutputTargetDialog(newTarget, true, "DPMOYK");
						String newTargetName = newTarget.getText();
						newTarget.dispose();
						if (newTargetName.equals("cancel")) {
							// On cancel, the stored name is restored and the handler returns
							// early, so no validation or modify notification happens.
							comboTarget.setText(getAndMarkParameterAsUsed("Output_Target_Name", ""));
							
							return;
						}
						// The new target goes in at index 0, so "New output target..." stays the
						// last item.
						comboTarget.add(newTargetName, 0);
						comboTarget.setText(newTargetName);
					}
					
					// The selection section is rebuilt only when both calls return true.
					if (changeWorkingProcessDef("Output_Target_Name", comboTarget.getText())) {
						// and we show the related info
						if (changeWorkingProcessDef("Output_Target_Selection", comboTarget.getText())) {
							// The old selection section is disposed first so the panel never shows
							// two of them.
							BOSExpandItem expItem = rightSide.getExpandItem(showView, "OUTTARGETSELSECTION");
							if (expItem != null) {
								expItem.dispose();
							}
							showOutputTargetSelectionSection();
						}
					}
					
					// The apply agent follows the chosen target. If several entries match, the
					// first one's agent is used.
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, comboTarget.getText(), TimeStamp.getNowUTC());
					if ((OutputTargets != null) && (OutputTargets.size() != 0)) {
						String processAgent = OutputTargets.get(0).m_szAgentName;
						changeWorkingProcessDef("Process_Apply_On", processAgent);
						rightSide.setContentForControl(dialog, "AGENTAPPLY", processAgent);
					}
				}
				
				// Empty text means nothing is chosen. Text with selection index -1 matches no
				// listed target.
				if (comboTarget.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboTarget, currEnv.Lang.GetText("Please choose an output target."));
				} else if (comboTarget.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboTarget, currEnv.Lang.GetText("Unable to find the output target."));
				} else {
					rightSide.resetControlProblem(dialog, comboTarget);
				}

				// The updated definition is passed on to the listeners of the whole view.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
		
		// now we trigger the changes for this section (default selections, create a new target)
		Event event = new Event();
		// A synthetic Selection runs the listener once at build time, which fills the list and
		// validates the stored target.
		event.widget = comboTarget;
		event.widget.notifyListeners(SWT.Selection, event);
	}
	/**
	 * Remove all fields regarding old direct load staff from the process definition
	 * @param propProcessDef - A Properties object with the process definition
	 */
	private void removeOutputDirectLoadSection(Properties propProcessDef) {
		BOSExpandItem itemLoaderParms = rightSide.getExpandItem(showView, "LOADERPARMSECTION");
		if (itemLoaderParms != null) itemLoaderParms.dispose();		

		int Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
		// Clears bits 0x8000, 0x0400 and 0x0040 and keeps all the others. Example: 0x8441 becomes
		// 0x0001.
		Output_File_Type &= ~0x8440;
		changeWorkingProcessDef("Output_File_Type", Output_File_Type);

		changeWorkingProcessDef("Decimal_Point", null);
		changeWorkingProcessDef("Quote_Char", null);
		changeWorkingProcessDef("Delimiter_Char", null);

		int Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
		// Clears only bit 0x00080000 of Output_Flags.
		Output_Flags &= ~0x00080000;
		changeWorkingProcessDef("Output_Flags", Output_Flags);
	}

	/**
	 * Show all specific input items in the panel for the DML-output section
	 */
	private void showOutputDMLSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		switch (getAndMarkParameterAsUsed("Input_Type", "")) {
		case "BATCH_COMPARE":
		case "BULK_TRANSFER":
			// Batch compare and bulk transfer get target and table names among the file name
			// fields. Other input types get process and transaction names.
			showOutputFileFields(dialog, new String[] {
				currEnv.Lang.GetText("Output target name from repository output object"),
				currEnv.Lang.GetText("Table name from repository output object"),
				currEnv.Lang.GetText("Local timestamp of processing"),
				currEnv.Lang.GetText("UTC timestamp of processing"),
				currEnv.Lang.GetText("Continuous counter")
			});
			break;
		default:
			showOutputFileFields(dialog, new String[] {
				currEnv.Lang.GetText("Name of the running process"),
				currEnv.Lang.GetText("Local timestamp of processing"),
				currEnv.Lang.GetText("UTC timestamp of processing"),
				currEnv.Lang.GetText("Continuous counter"),
				currEnv.Lang.GetText("Transaction name")
			});
			break;
		}

		// 0x000D is 0x8 | 0x4 | 0x1. A stored 0 counts as "not set yet" and is replaced by this
		// default, so an all-clear value is never kept.
		int Output_Flags_default = 0x000D;
		int Output_Flags = getAndMarkParameterFlagsAsUsed("Output_Flags", Output_Flags_default);
		if (Output_Flags == 0) Output_Flags = Output_Flags_default;				// set defaults, since there are none yet
		changeWorkingProcessDef("Output_Flags", Output_Flags);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Generate comments:"));
		Button buttonCOMMENTS = rightSide.MakeCheck(dialog, null, "COMMENTS");
		// The checkbox is inverted: it is checked when bit 0x8 is clear. With the default 0x0D,
		// comments are unchecked and "List values separately" is checked.
		buttonCOMMENTS.setSelection((Output_Flags & 0x08) == 0);
		rightSide.MakeFiller(dialog);
	
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("List values separately:"));
		Button buttonBINDPARMS = rightSide.MakeCheck(dialog, null, "BINDPARMS");
		buttonBINDPARMS.setSelection((Output_Flags & 0x01) != 0);
		rightSide.MakeFiller(dialog);

		rightSide.setExpandItem(dialog, 2, currEnv.Lang.GetText("Applying") + " - " + currEnv.Lang.GetText("Write DML statements into file"), "DMLOUTPUTSECTION", true);
		
		removeParameter("Output_Stage");
						
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) return;

				if (Id.equals("BINDPARMS")) {
					// The stored value is re-read here so that bits set elsewhere, such as 0x4,
					// are kept.
					int Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
					if (((Button) e.widget).getSelection()) {
						Output_Flags |= 0x1;
					} else {
						Output_Flags &= ~0x1;
					}
					changeWorkingProcessDef("Output_Flags", Output_Flags);
				} else if (Id.equals("COMMENTS")) {
					// flag 0x8 suppresses the comments
					int Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
					if (!((Button) e.widget).getSelection()) {
						Output_Flags |= 0x8;
					} else {
						Output_Flags &= ~0x8;
					}
					changeWorkingProcessDef("Output_Flags", Output_Flags);
				}
			}
		});
	}
	/**
	 * Remove all fields regarding old DML-output staff from the process definition
	 * @param propProcessDef - A Properties object with the process definition
	 */
	private void removeOutputDMLSection(Properties propProcessDef) {
		// Clears the same three bits the show method defaults to. Example: 0x000D becomes 0 and
		// 0x001D becomes 0x0010. This reads from the passed properties, not from the working
		// definition.
		int Output_Flags = AgentCommunication.parseInt(propProcessDef.getProperty("Output_Flags", "0"));
		Output_Flags &= ~0x1;
		Output_Flags &= ~0x8;
		Output_Flags &= ~0x4;
		changeWorkingProcessDef("Output_Flags", Output_Flags);
	}

	/**
	 * Show all specific input items in the panel for the XML-output section
	 */
	private void showOutputXMLSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		
		switch (getAndMarkParameterAsUsed("Input_Type", "")) {
		case "BATCH_COMPARE":
		case "BULK_TRANSFER":
			showOutputFileFields(dialog, new String[] {
				currEnv.Lang.GetText("Output target name from repository output object"),
				currEnv.Lang.GetText("Table name from repository output object"),
				currEnv.Lang.GetText("Local timestamp of processing"),
				currEnv.Lang.GetText("UTC timestamp of processing"),
				currEnv.Lang.GetText("Continuous counter")		
			});
			break;
		default:
			showOutputFileFields(dialog, new String[] {
				currEnv.Lang.GetText("Local timestamp of processing"),
				currEnv.Lang.GetText("UTC timestamp of processing"),
				currEnv.Lang.GetText("Continuous counter"),
				currEnv.Lang.GetText("Transaction name")
			});
			break;
		}
		
		// The XML section applies the same 0x000D default, although it has no checkboxes for these
		// bits.
		int Output_Flags_default = 0x000D;
		int Output_Flags = getAndMarkParameterFlagsAsUsed("Output_Flags", Output_Flags_default);
		if (Output_Flags == 0) Output_Flags = Output_Flags_default;				// set defaults, since there are none yet
		changeWorkingProcessDef("Output_Flags", Output_Flags);

		rightSide.setExpandItem(dialog, 2, currEnv.Lang.GetText("Applying") + " - " + currEnv.Lang.GetText("Write XML data into file"), "XMLOUTPUTSECTION", true);

		removeParameter("Output_Stage");

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) return;

				// there are no options at the moment
			}
		});
	}
	/**
	 * Remove all fields regarding old XML-output staff from the process definition
	 * @param propProcessDef - A Properties object with the process definition
	 */
	private void removeOutputXMLSection(Properties propProcessDef) {
		// Same clearing as the DML section: bits 0x1, 0x8 and 0x4, taken from the passed
		// properties.
		int Output_Flags = AgentCommunication.parseInt(propProcessDef.getProperty("Output_Flags", "0"));
		Output_Flags &= ~0x1;
		Output_Flags &= ~0x8;
		Output_Flags &= ~0x4;
		changeWorkingProcessDef("Output_Flags", Output_Flags);
	}

}
