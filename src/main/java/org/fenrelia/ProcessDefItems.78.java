package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems
{
	private Properties workProcessDef;
	private boolean isSetupComplete = false; 
	/**
	 * These fields are read from the environment once at construction, so the environment and its
	 * right side must exist before this object is created.
	 */
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;   
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();
	
	// Method for changing working process definition parameters
	private boolean changeWorkingProcessDef(String key, String newValue)
	{
		// The parameter is already there in wrong case, move it to proper case
		if (workProcessDef.getProperty(key) == null && workProcessDef.getProperty(key.toUpperCase()) != null)
			workProcessDef.setProperty(key, (String)workProcessDef.remove(key.toUpperCase()));
		
		// Returns true only when the stored set of parameters actually changes; only then are
		// dependent sections and view listeners notified. Removing a key that is not there is a
		// no-op.
		if (newValue == null && !workProcessDef.containsKey(key)) return false; 

		String oldValue = getAndMarkParameterAsUsed(key, "");
		// Returning false when the value is unchanged also ends the nested calls below, such as
		// Process_Input_On setting Start_Process_On or Process_Apply_On setting
		// Process_Staging_On, which would otherwise keep changing each other. An absent key reads
		// as "", so setting "" on an absent key stores nothing and fires no event.
		if (newValue != null && oldValue.equals(newValue)) return false;

		switch (key)
		{
		   case "CDC_ExitEpilogInput":
		   case "CDC_ExitEpilogProcessing":
		   case "CDC_ExitEpilogApplying":
		   case "CDC_ExitEpilog_PROCESSING":
		   case "CDC_ExitEpilog_INPUT":
		   case "CDC_ExitEpilog_OUTPUT":
		   case "CDC_ExitEpilog":
			// A value equal to "$EPILOG" is stored as an absent key, not as text.
			if (newValue != null && newValue.equals("$EPILOG"))
				newValue=null;
			break;
		   case "CDC_ExitPrologApplying":
		   case "CDC_ExitPrologProcessing":
		   case "CDC_ExitPrologInput":	
		   case "CDC_ExitProlog_PROCESSING":
		   case "CDC_ExitProlog_INPUT":
		   case "CDC_ExitProlog_OUTPUT":
		   case "CDC_ExitProlog":
			// A value equal to "$PROLOG" is stored as an absent key, not as text.
			if (newValue != null && newValue.equals("$PROLOG"))
				newValue=null;
			break;
		   case "LUW_Manager":
			   String InputType = getAndMarkParameterAsUsed("Input_Type","");
			   // For these input types LUW_Manager is never stored, whatever value is passed. A
			   // missing Input_Type reads as "" and keeps the value.
			   switch (InputType) {
			   case "BATCH_COMPARE":
			   case "BULK_TRANSFER":
				   newValue = null;
				   break;
			   }
			break;
		   default: 
			break;	
		}
		
		// The value is checked after the rewrites above, so a key can be removed even though a
		// non-null value was passed in.
		if (newValue != null)
			workProcessDef.setProperty(key, newValue);
		else 
			workProcessDef.remove(key);

		if (Dashboard.fTracing || Dashboard.fDebug)
		{
			// The hex form is added only when the text reads back unchanged through parseLong, so
			// plain numeric values such as flag words show both forms and anything else is printed
			// as is.
			if (newValue != null && Long.toString(AgentCommunication.parseLong(newValue)).equals(newValue))
				Dashboard.WriteTrace(String.format("Change: %-30s = %-11s (0x%08X)", key, newValue, AgentCommunication.parseInt(newValue)));
			else
				Dashboard.WriteTrace(String.format("Change: %-30s = %s", key, newValue));
		}
		
		// These locals are shared by the cases below and are reassigned before each use.
		BOSExpandItem sectionItem;
		Control controlAgentApply;
		Composite cc;
		
		switch (key)
		{
			case "Process_Input_On":
				changeWorkingProcessDef("Start_Process_On", newValue);
				// First input agent on a z platform: put staging and apply on the first LUW agent if not yet set
				if (oldValue.isEmpty() )
				{
					String Platform = agentItem.getPlatformOfAgent(newValue);
					if (Platform.startsWith("z"))
					{
						if (workProcessDef.getProperty("Process_Staging_On", "").isEmpty())
							changeWorkingProcessDef("Process_Staging_On", agentItem.getFirstAgentOnPlatform("LUW"));
						if (workProcessDef.getProperty("Process_Apply_On", "").isEmpty())
							changeWorkingProcessDef("Process_Apply_On", agentItem.getFirstAgentOnPlatform("LUW"));
					}
				}
				sectionItem = rightSide.getExpandItem(showView, "PROCESSINGSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "IDMSRESOLVESECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "DIAGNOSISSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "DIAGNOSISSECTION_INPUT");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "NRTPARMSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "GENERALSETTINGSSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				// AUTOSNAP is a single control, not a section, so its parent composite is notified
				// instead.
				Control asnapc = rightSide.getControl(showView, "AUTOSNAP"); // Notify the dialog holding AUTOSNAP
				if (asnapc != null)
				{
					cc = asnapc.getParent();
					if (cc != null) rightSide.sendNotifyToDialog(cc, key);
				}
				// show section for TCPIP parameters inbetween input and processing
				BOSExpandItem sectionItem1 = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_INPUT");
				if ( sectionItem1 != null && sectionItem1.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem1.getControl(), key);
				BOSExpandItem sectionItem2 = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_PROCESSING");
				if ( sectionItem2 != null && sectionItem2.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem2.getControl(), key);
				// The combined TCPIP section is the fallback when neither split section exists. If
				// that is missing too and input and staging run on different agents, a default
				// listener range of ports 4136 to 4145 is set, but only when doAllAgentsUseSSL
				// returns a non-empty certificate definition.
				if (sectionItem1 == null && sectionItem2 == null)
				{
				    sectionItem = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					else 
					{
						// check if input and processing are on the same agent 
						if (!newValue.equals(getAndMarkParameterAsUsed("Process_Staging_On","")))
						{
							// Set default listening port when all agents use SSL
							String CertDef = agentItem.doAllAgentsUseSSL();
							if (!CertDef.isEmpty())
							{
								changeWorkingProcessDef("TCPIP_Listener_Range","4136-4145;SSL=Y;SSLDEF=" + CertDef);
								// For REMOTE input the range is still stored, but the section is
								// not shown.
								if (!getAndMarkParameterAsUsed("Input_Type","").equals("REMOTE"))
									showTCPIPSettingsSection(false,"");
							}
						}
					}
				}
				break;		
			case "Process_Staging_On":
				BOSExpandItem sectionItemS = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
				if ( sectionItemS != null && sectionItemS.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItemS.getControl(), "AGENTPROCESS");
				sectionItemS = rightSide.getExpandItem(showView, "INPUTSECTIONNRT*");
				if ( sectionItemS != null && sectionItemS.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItemS.getControl(), "AGENTPROCESS");
				sectionItemS = rightSide.getExpandItem(showView, "IDMSRESOLVESECTION");
				if ( sectionItemS != null && sectionItemS.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItemS.getControl(), "AGENTPROCESS");
				sectionItemS = rightSide.getExpandItem(showView, "DIAGNOSISSECTION");
				if ( sectionItemS != null && sectionItemS.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItemS.getControl(), key);
				sectionItemS = rightSide.getExpandItem(showView, "DIAGNOSISSECTION_PROCESSING");
				if ( sectionItemS != null && sectionItemS.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItemS.getControl(), key);
				sectionItemS = rightSide.getExpandItem(showView, "GENERALSETTINGSSECTION");
				if ( sectionItemS != null && sectionItemS.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItemS.getControl(), key);
				
				controlAgentApply = rightSide.getControl("AGENTAPPLY");
				if (controlAgentApply != null) 
				{
					// This is an exact class match, so subclasses of CCombo or CLabel are not
					// updated.
					if (controlAgentApply.getClass().equals(CCombo.class))
					{
						CCombo combo = (CCombo) controlAgentApply;
						// The apply agent follows the staging agent only while it still shows the
						// old staging agent, so an apply agent the user picked separately is kept.
						// The synthetic Selection event runs the control's own listeners, which
						// update the definition the same way a user choice would.
						if (combo.getText().equals(oldValue))
						{
							combo.setText(newValue);
							Event event = new Event();
							event.type = SWT.Selection;
							event.widget = combo;
					    	event.widget.notifyListeners(event.type, event);
						}
					}
					else
					if (controlAgentApply.getClass().equals(CLabel.class))
					{
						CLabel label = (CLabel) controlAgentApply;
						if (label.getText().equals(oldValue))
						{
							label.setText(newValue);
							Event event = new Event();
							event.type = SWT.Selection;
							event.widget = label;
					    	event.widget.notifyListeners(event.type, event);
						}
					}
				}
				else if (getAndMarkParameterAsUsed("Process_Apply_On","").equals(oldValue)) changeWorkingProcessDef("Process_Apply_On", newValue);
				// Update decoupling section or staging file directory for CDC input
				String Input_Type = getAndMarkParameterAsUsed("Input_Type","");
				switch (Input_Type)
				{
			    	case "CDC_LOG":
			    	case "CDC_NRT":
			    		sectionItem = rightSide.getExpandItem(showView, "DECOUPLINGSECTION");
			    		if (sectionItem != null) rightSide.sendNotifyToDialog(sectionItem.getControl(), "AGENTPROCESS");
			    		else if (!getAndMarkParameterAsUsed("Output_Type","").equals("PIPE") && AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0")) >= 2)
			    		{
			    			// Generate staging file move directory
			    			String Workdir = currEnv.Agent.getAgentWorkDir(newValue, true);
			    			changeWorkingProcessDef("StageFile_Directory_Processing", Workdir); 
			    		}
			    		break;
				}

				// show section for TCPIP parameters inbetween input, processing and applying
				BOSExpandItem sectionItem3;
				sectionItem1 = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_INPUT");
				if ( sectionItem1 != null && sectionItem1.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem1.getControl(), key);
				sectionItem2 = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_PROCESSING");
				if ( sectionItem2 != null && sectionItem2.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem2.getControl(), key);
				sectionItem3 = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_APPLYING");
				if ( sectionItem3 != null && sectionItem3.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem3.getControl(), key);
				if (sectionItem1 == null && sectionItem2 == null)
				{
				    sectionItem = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					else 
					{
						// check if input and processing are on the same agent 
						if (!newValue.equals(getAndMarkParameterAsUsed("Process_Input_On","")))
						{
							// Set default listening port when all agents use SSL
							String CertDef = agentItem.doAllAgentsUseSSL();
							if (!CertDef.isEmpty())
							{
								changeWorkingProcessDef("TCPIP_Listener_Range","4136-4145;SSL=Y;SSLDEF=" + CertDef);
								if (!getAndMarkParameterAsUsed("Input_Type","").equals("REMOTE"))
									showTCPIPSettingsSection(false,"");
							}
						}
					}
				}
				else if (sectionItem2 == null && sectionItem3 == null)
				{
				    sectionItem = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					else 
					{
						// if processing and apply are not on the same agents then set default listening port
						if (!newValue.equals(getAndMarkParameterAsUsed("Process_Apply_On","")))
						{
							String CertDef = agentItem.doAllAgentsUseSSL();
							if (!CertDef.isEmpty())
							{
								changeWorkingProcessDef("TCPIP_Listener_Range","4136-4145;SSL=Y;SSLDEF=" + CertDef);
								showTCPIPSettingsSection(false,"");
							}										
						}
					}
				}
				break;		
			case "Process_Apply_On":
				// Default staging agent to the apply agent
				if (getAndMarkParameterAsUsed("Process_Staging_On","").isEmpty()) changeWorkingProcessDef("Process_Staging_On", newValue);
				sectionItem = rightSide.getExpandItem(showView, "POSTPROCESSINGSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), "AGENTAPPLY");
				sectionItem = rightSide.getExpandItem(showView, "DIAGNOSISSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);	
				sectionItem = rightSide.getExpandItem(showView, "DIAGNOSISSECTION_APPLYING");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);	
				sectionItem = rightSide.getExpandItem(showView, "PROTOCOLSETTNGSSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "GENERALSETTINGSSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				
				// show section for TCPIP parameters inbetween processing and applying
				sectionItem2 = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_PROCESSING");
				if ( sectionItem2 != null && sectionItem2.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem2.getControl(), key);
				sectionItem3 = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_APPLYING");
				if ( sectionItem3 != null && sectionItem3.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem3.getControl(), key);
				if (sectionItem2 == null && sectionItem3 == null)
				{
				    sectionItem = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					else 
					{
						// if processing and apply are not on the same agents then set default listening port
						if (!newValue.equals(getAndMarkParameterAsUsed("Process_Staging_On","")))
						{
							String CertDef = agentItem.doAllAgentsUseSSL();
							if (!CertDef.isEmpty())
							{
								changeWorkingProcessDef("TCPIP_Listener_Range","4136-4145;SSL=Y;SSLDEF=" + CertDef);										
								showTCPIPSettingsSection(false,"");
							}
						}
					}
				}
				break;		
			case "Input_DatabaseName":
				sectionItem = rightSide.getExpandItem(showView, "TABLESELECTIONSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				break;
			case "Input_Source_Name":
				sectionItem = rightSide.getExpandItem(showView, "NRTPARMSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), "NRTDATASOURCE");
				BOSExpandItem sectionItemLUW = rightSide.getExpandItem(showView, "DB2UDTDIAGNOSISSECTION");
				if ( sectionItemLUW != null && sectionItemLUW.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItemLUW.getControl(), "NRTDATASOURCE");
				sectionItemLUW = rightSide.getExpandItem(showView, "BULKKEYSECTION");
				if ( sectionItemLUW != null && sectionItemLUW.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItemLUW.getControl(), key);
				break;
			case "Input_Source_Name.1":
				sectionItem = rightSide.getExpandItem(showView, "LUWMANAGERSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), "INPUT_SOURCE_NAME.1");
				break;
			case "Input_Flags":
				sectionItem = rightSide.getExpandItem(showView, "INFOFILESECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				break;
			case "Process_Flags":
				sectionItem = rightSide.getExpandItem(showView, "INFOFILESECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				break;
			case "Output_Info_Flags":
				sectionItem = rightSide.getExpandItem(showView, "PROTOCOLSETTNGSSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				break;
			case "Output_File_Type":
				sectionItem = rightSide.getExpandItem(showView, "EXITSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "INFOFILESECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				break;
			case "Output_Type":
				if (newValue != null)
				{
					sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONNRTIDMS");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONIDMSJOURNAL");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					sectionItem = rightSide.getExpandItem(showView, "EXITSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					sectionItem = rightSide.getExpandItem(showView, "DDLMANAGERSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					sectionItem = rightSide.getExpandItem(showView, "LUWMANAGERSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					sectionItem = rightSide.getExpandItem(showView, "INFOFILESECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					if (newValue.equals("REPOSITORY") || newValue.equals("TARGET"))
					{
						// REPOSITORY and TARGET output force these two settings and remove the
						// segmentation section.
						changeWorkingProcessDef("Output_Log_Name", "NO");
						changeWorkingProcessDef("Output_Bad_Name", "YES");
						sectionItem = rightSide.getExpandItem(showView, "SEGMENTATIONSECTION");
						if ( sectionItem != null && sectionItem.getControl() != null)
						{
							// Remove the section through its first button listener
							Listener removeListener = sectionItem.getButtonListener(0);
							if (removeListener != null)
							{
								Event event = new Event();
								event.type = SWT.MouseDown;
								event.data = sectionItem;
								removeListener.handleEvent(event);
							}
						}
					}
					// Leaving REMOTE output drops the remote start script.
					if (oldValue.equals("REMOTE"))
						changeWorkingProcessDef("Start_Remote_Script", null);
					if (!newValue.equals("FILE"))
					{
						sectionItem = rightSide.getExpandItem(showView, "POSTPROCESSINGSECTION"); // Remove the section
						if ( sectionItem != null && sectionItem.getControl() != null)
						{
							Listener removeListener = sectionItem.getButtonListener(0);
							if (removeListener != null)
							{
								Event event = new Event();
								event.type = SWT.MouseDown;
								event.data = sectionItem;
								removeListener.handleEvent(event);
							}
						}
					}	
					// PIPE output has no decoupling stage, so that section and its staging-file
					// keys are removed. Any other type removes the parallel CDC section instead.
					if (newValue.equals("PIPE"))
					{
						sectionItem = rightSide.getExpandItem(showView, "DECOUPLINGSECTION");
        		    	if (sectionItem != null) sectionItem.dispose();
        		    	changeWorkingProcessDef("StageFile_Directory_Processing", null);
		    			changeWorkingProcessDef("StageFile_Separation_Processing", null);
					}
					else
					{
						sectionItem = rightSide.getExpandItem(showView, "PARALLELCDCSECTION");
						if (sectionItem != null && sectionItem.getControl() != null)
						{
							Listener removeListener = sectionItem.getButtonListener(0);
							if (removeListener != null)
							{
								Event event = new Event();
								event.type = SWT.MouseDown;
								event.data = sectionItem;
								removeListener.handleEvent(event);
								sectionItem.dispose();
							}
						}
					}
					// The TCPIP settings are refreshed when switching either to or from REMOTE.
					if (oldValue.equals("REMOTE") || newValue.equals("REMOTE"))
					{
		    			sectionItem = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_APPLYING");
		    			if ( sectionItem != null && sectionItem.getControl() != null)
		    				rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
		    			else 
		    			{
		    				sectionItem = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION");
							if ( sectionItem != null && sectionItem.getControl() != null)
								rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
							else 
							{	
								// Generate listening port specific to Certificates
								String CertDef = agentItem.doAllAgentsUseSSL();
								if (!CertDef.isEmpty())
								{
									changeWorkingProcessDef("TCPIP_Listener_Range","4136-4145;SSL=Y;SSLDEF=" + CertDef);
									showTCPIPSettingsSection(false,"");
								}
							}
						}
					}
				}
				break;
			case "Output_Log_Name":
				sectionItem = rightSide.getExpandItem(showView, "PROTOCOLSETTNGSSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);						
				break;
			case "Output_Bad_Name":
				sectionItem = rightSide.getExpandItem(showView, "PROTOCOLSETTNGSSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);						
				break;
			case "PARALLEL_APPLY_MAX_SLOTID":
				if (newValue != null) 
				{
					int LUW_Manager = AgentCommunication.parseInt(getAndMarkParameterAsUsed("LUW_Manager", "0"));
					// Bit 0x0001 is forced on and other bits are kept. Example: 0x0004 becomes
					// 0x0005.
					LUW_Manager |= 0x0001;
					changeWorkingProcessDef("LUW_Manager", LUW_Manager);
					sectionItem = rightSide.getExpandItem(showView, "LUWMANAGERSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), "LUW_Manager");
					else showLUWManagerSection(false);
				}
				break;
			case "Output_Stage":
				int stage = AgentCommunication.parseInt(newValue);
				// Process_Flags and Collect_Statistics are adjusted only once isSetupComplete is
				// true, so values loaded during setup are left as they are. The section
				// notifications below run either way.
				if (isSetupComplete)
				{
					int Process_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Process_Flags","0"));
					// Below stage 1, bit 0x04 is cleared, so with stage 0 both masks apply.
					if (stage < 1) Process_Flags = Process_Flags & 0xFFFFFFFB;
					// Below stage 2 the mask 0xFFFFFFEC clears bits 0x01, 0x02 and 0x10; from
					// stage 2 on, bit 0x01 is set. Example: flags 0x17 at stage 0 become 0x13
					// after the line above and 0x00 here; flags 0x16 at stage 2 become 0x17.
					if (stage < 2) Process_Flags = Process_Flags & 0xFFFFFFEC;
					else Process_Flags = Process_Flags | 0x00000001;
					changeWorkingProcessDef("Process_Flags", Process_Flags);
					
					sectionItem = rightSide.getExpandItem(showView, "MONITORINGSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
					else
						changeWorkingProcessDef("Collect_Statistics", (stage > 1 ? "1" : null));
				}
				sectionItem = rightSide.getExpandItem(showView, "EXTPROCPARMSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "EXITSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "INFOFILESECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "SIZESSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				sectionItem = rightSide.getExpandItem(showView, "PROCESSINGSECTION");
				if ( sectionItem != null && sectionItem.getControl() != null)
					rightSide.sendNotifyToDialog(sectionItem.getControl(), key);
				if (stage < 1)
				{
					// Remove these sections through their first button listener
					sectionItem = rightSide.getExpandItem(showView, "LUWMANAGERSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
					{
						Listener removeListener = sectionItem.getButtonListener(0);
						if (removeListener != null)
						{
							Event event = new Event();
							event.type = SWT.MouseDown;
							event.data = sectionItem;
							removeListener.handleEvent(event);
							sectionItem.dispose();
						}
					}
					sectionItem = rightSide.getExpandItem(showView, "IDMSRESOLVESECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
					{
						Listener removeListener = sectionItem.getButtonListener(0);
						if (removeListener != null)
						{
							Event event = new Event();
							event.type = SWT.MouseDown;
							event.data = sectionItem;
							removeListener.handleEvent(event);
							sectionItem.dispose();
						}
					}
					sectionItem = rightSide.getExpandItem(showView, "PARALLELCDCSECTION");
					if ( sectionItem != null && sectionItem.getControl() != null)
					{
						Listener removeListener = sectionItem.getButtonListener(0);
						if (removeListener != null)
						{
							Event event = new Event();
							event.type = SWT.MouseDown;
							event.data = sectionItem;
							removeListener.handleEvent(event);
							sectionItem.dispose();
						}
					}
				}
				if (stage == 1)
				{
					int LUW_Manager = AgentCommunication.parseInt(getAndMarkParameterAsUsed("LUW_Manager", "0"));
					String outputType = getAndMarkParameterAsUsed("Output_Type", "");
					// This replaces the whole value rather than OR-ing, so other bits are dropped.
					// Example: 0x0005 becomes 0x0003.
					if (outputType.equals("FILE") && (LUW_Manager & 0x0001) != 0) // output to files with unit of work enabled
						changeWorkingProcessDef("LUW_Manager", 0x0003);
				}
				// Below stage 3 the decoupling section is disposed and its staging-file keys are
				// removed.
				if (stage < 3)
				{
					sectionItem = rightSide.getExpandItem(showView, "DECOUPLINGSECTION");
        		    if (sectionItem != null) sectionItem.dispose();
			    	changeWorkingProcessDef("StageFile_Directory_Processing", null);
			    	changeWorkingProcessDef("StageFile_Separation_Processing", null);
				}
				if (stage > 0 && getAndMarkParameterAsUsed("Output_Type","").equals("FILE"))
				{
					int outputFileType = getAndMarkParameterFlagsAsUsed("Output_File_Type");
					// The segmentation section is removed only when neither bit 0x10 nor bit 0x08
					// is set in Output_File_Type.
					if ((outputFileType & 0x0010) == 0 && (outputFileType & 0x0008) == 0)
					{
						sectionItem = rightSide.getExpandItem(showView, "SEGMENTATIONSECTION");
						if ( sectionItem != null && sectionItem.getControl() != null)
						{
							Listener removeListener2  = sectionItem.getButtonListener(0);
							if (removeListener2 != null)
							{
								Event event = new Event();
								event.type = SWT.MouseDown;
								event.data = sectionItem;
								removeListener2.handleEvent(event);
							}
						}
					}
				}							
				break;	
		}

		// Notify listeners of the view about the changed process definition
		Event e = new Event();
		// Every successful change fires its own Modify event with the whole definition as data. A
		// change that triggers nested changes therefore fires the inner events first and its own
		// event last.
		e.data = workProcessDef;
		showView.notifyListeners(SWT.Modify, e);
		return true;
	}
	
}
