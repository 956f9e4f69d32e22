package org.fenrelia;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the SQL Server CDC input section of a process definition and keeps its controls in step
 * with workProcessDef and with the presence of saved restart state on the staging agent.
 */
public class ProcessDefItems
{
	private String currentProcessName;

	private Properties workProcessDef;
	
	/**
	 * These fields read Dashboard.getEnvironment() when the object is constructed, so the
	 * environment must already exist by then.
	 */
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private Environment currEnv = Dashboard.getEnvironment();

	private void showSQLServerNRTInputSection()
	{
		final Composite dialog=rightSide.prepareExpandBarDialog(showView,4);
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource=rightSide.MakeCombo(dialog,null,SWT.READ_ONLY,0,"NRTDATASOURCE",200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition") ,"eye_20x20.png",16,"VIEWDATASOURCE"); //$NON-NLS-N$
		
		final DataSourceItems dataSources=new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "MSSQL",getAndMarkParameterAsUsed("Input_Source_Name",""));
		
		if (getAndMarkParameterAsUsed("Input_Source_Name","").isEmpty())  // wenn noch leer, dann mit dem im Combo stehenden Eintrag vorbesetzen, damit dann der Agent auch sofort stimmt
		{	changeWorkingProcessDef("Input_Source_Name",comboSource.getText());
		}
		rightSide.MakeFiller(dialog);
		// The agent is looked up from the combo text, so this must run after Input_Source_Name has
		// been prefilled; otherwise Process_Input_On could name the agent of a different source.
		final String inputAgentName=dataSources.getAgentOf("MSSQL", comboSource.getText());
		changeWorkingProcessDef("Process_Input_On",inputAgentName);
		
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Source agent:"));
		final CLabel labelAgent=rightSide.MakeLabel(dialog,inputAgentName,SWT.NONE,0,400);
		rightSide.MakeInfo(dialog,currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		   
		
		rightSide.MakeFiller(dialog);
		
		boolean restartFileIsThere=false;
		// With no staging agent set, no restart file is looked up and the section starts in the
		// "no saved state" layout.
		String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
		if (!processAgentName.isEmpty())
		{
		  String Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
		  restartFileIsThere=checkRestartFileNameOfProcessOnAgent(processAgentName,currentProcessName,Workdir);
		}
		
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Beginning of the replication (LSN):")); //$NON-NLS-N$
	    final CCombo comboLSN=rightSide.MakeCombo(dialog,null,SWT.READ_ONLY,0,"STARTPOINT",250);
	    // Item 0 is worded to match whether saved state exists, and its wording is swapped later.
	    // Item 1 is always the manual start point, and the STARTPOINT handler relies on that
	    // index.
	    if (!restartFileIsThere)
		     comboLSN.add(currEnv.Lang.GetText("Start newly at runtime"));
	    else 
	         comboLSN.add(currEnv.Lang.GetText("Use saved starting point from status information"));
	    
		comboLSN.add(currEnv.Lang.GetText("Manual specification of start point"));
		comboLSN.select(0);
		
		Listener ShowRestartFileContents=new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// The parameters are read again at click time rather than captured, so the button
				// follows any staging agent or directory changed since the section was built.
				String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
				String Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
				if (!checkRestartFileNameOfProcessOnAgent(processAgentName,currentProcessName,Workdir)) return;
		    	showRestartFileContents(processAgentName,currentProcessName,Workdir);
		    	
			}
		};
		
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Show saved status information") ,"eye_20x20.png",8388608,"SHOWRESTART",ShowRestartFileContents); //$NON-NLS-N$

		Listener deleteRestart=new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
				String Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
				String restartFile=getRestartFileNameForProcessOnAgent(processAgentName,currentProcessName,Workdir);
				if (!checkRestartFileNameOnAgent(processAgentName,restartFile)) return;
				// After a successful removal, the manual LSN is cleared and NO_RESTART_FILE is
				// sent so the buttons and the item 0 wording match the new state.
				if (removeRestartFilesForProcess())
				{
					rightSide.setContentForControl(dialog,"LSN","");
					rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE" ); //$NON-NLS-N$
				}
				
			}
		};
		
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Remove any state savings of process"),"delete_20x20.png",8388608,"PUSHDELETE",deleteRestart); //$NON-NLS-N$

		
		
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Manual specification of LSN:"),"LSN_LABEL"); //$NON-NLS-N$
		String MSSQL_Start_LSN=getAndMarkParameterAsUsed("MSSQL_Start_LSN","");
		final Text editLSN=rightSide.MakeEdit(dialog,MSSQL_Start_LSN,"LSN",235); //  //$NON-NLS-N$
		
		// The format is xxxxxxxx:xxxxxxxx:xxxx, that is 8 + 1 + 8 + 1 + 4 = 22 characters, which
		// is the text limit set below; the verify listener lets only hex digits and ':' through.
		rightSide.addHexaDecimalVerifyListener(editLSN, ":");  //$NON-NLS-N$
		editLSN.setTextLimit(22);
		
		Listener getLSN=new Listener()
		{
			   @Override
			public void handleEvent(Event event)
			{
				 
			    String connectionString=dataSources.getConnectionStringOf("MSSQL",comboSource.getText());
			    String inputAgentName=dataSources.getAgentOf("MSSQL",comboSource.getText());

				String database=AgentCommunication.getValueParm(connectionString,"DATABASE",";");		
		   		// The connection and agent come from the data source currently selected in the
		   		// combo, not from the saved parameters.
		   		BOSTableData TableData=currEnv.Agent.sendMSSQLSQL(connectionString,"DBCC log ("+database+", type=0)",1,inputAgentName); //$NON-NLS-N$
     		   	// An empty or failed result leaves the edit field unchanged.
     		   	if (TableData!=null && TableData.RowCount>0 && TableData.ColumnCount>0)
     		   	{   
     		   		String LSN=TableData.Cells[1][0];
     		   		editLSN.setText(LSN);
     		   	}
		   }
		};

		if (!restartFileIsThere && !MSSQL_Start_LSN.isEmpty())
		{
			if (!MSSQL_Start_LSN.isEmpty())
			{
				rightSide.MakePush(dialog, currEnv.Lang.GetText("Retrieve current LSN from SQL-Server") ,"keyfield_16x16.png",8388608,"PUSHLSN",getLSN); //$NON-NLS-N$
			    comboLSN.select(1);
			}
		}
		else
		{
			rightSide.enableControls(dialog,"LSN",false);
		    rightSide.MakeInfo(dialog,currEnv.Lang.GetText("Is only used, if no state savings are available"),"PUSHLSN"); //$NON-NLS-N$
			comboLSN.select(0);
		}
		rightSide.MakeFiller(dialog);
    
		         final BOSExpandItem expandItem=rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Input")+" - " +currEnv.Lang.GetText("SQL-Server CDC function"),"INPUTSECTIONNRTSQLSERVER",true); 	//$NON-NLS-N$	//$NON-NLS-1$	//$NON-NLS-2$
		   
		         expandItem.getParent().addExpandListener(new ExpandListener()
		         {
		        	 public void itemExpanded(ExpandEvent e)
		        	 {
		        		 // Every item of the expand bar fires this listener, so only this
		        		 // section's own item is handled.
		        		 if (expandItem!=(BOSExpandItem)e.data) return;
		        		 boolean restartFileIsThere=false;
		        		 String RestartProcessName=currentProcessName;
		        		 String State_Save_File_In=getAndMarkParameterAsUsed("State_Save_File_In","");
   					     // An "ID:" prefix names another process whose restart file is checked
   					     // instead, e.g. "ID:Orders" gives "Orders".
   					     if (State_Save_File_In.startsWith("ID:"))
   					    	 RestartProcessName=State_Save_File_In.substring(3);
  					     String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
 				     	 String Workdir=currEnv.Agent.getAgentWorkDir(processAgentName,true);  
				         restartFileIsThere=checkRestartFileNameOfProcessOnAgent(processAgentName,RestartProcessName,Workdir);
				         rightSide.sendNotifyToDialog(dialog, restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE" ); //$NON-NLS-N$

		        	 }
		        	 public void 	itemCollapsed(ExpandEvent e)
		        	 {
		        		
		        	 }
		         });
		         
		rightSide.addModifyListeners(dialog,new Listener()
		   {
			   @Override
			   public void handleEvent(Event e)
			   {
				   // Controls without an id are ignored. Cases that return early also skip the
				   // data source check and the change notification at the end.
				   String Id=rightSide.getEventID(e);
				   if (Id==null) return;

				   switch(Id)
				   {
                     // A new staging agent means a different restart file, so the state is checked
                     // again and the start point falls back to item 0 with the manual LSN cleared.
                     case "AGENTPROCESS":
                     {
                		String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
               			String Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
               			boolean restartFileIsThere=checkRestartFileNameOfProcessOnAgent(processAgentName,currentProcessName,Workdir);
               			rightSide.sendNotifyToDialog(dialog, restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE" ); //$NON-NLS-N$
               			comboLSN.select(0);
        				rightSide.enableControls(dialog,"LSN",false);
        				editLSN.setText("");

                      break;
                     }
					
                     case "NRTDATASOURCE":

                    	 if (comboSource.getSelectionIndex()==comboSource.getItemCount()-1) return; // letzten Eintrag ignorieren
                    	 changeWorkingProcessDef("Input_Source_Name",comboSource.getText());
                    	 String AgentName=dataSources.getAgentOf("MSSQL",comboSource.getText());
                    	 labelAgent.setText(AgentName);
                    	 changeWorkingProcessDef("Process_Input_On",AgentName);
                    	 comboLSN.select(0);
                    	 rightSide.enableControls(dialog,"LSN",false);
                    	 editLSN.setText("");
                    	 break;
					
                     // An empty field passes null to changeWorkingProcessDef; a malformed value is
                     // only flagged and the last valid value in the definition is left as it was.
                     case "LSN":
                    	 String MSSQL_Start_LSN=editLSN.getText();
                    	 if (MSSQL_Start_LSN.isEmpty())
                    	 {
                    		 rightSide.resetControlProblem(dialog,editLSN);
                    		 changeWorkingProcessDef("MSSQL_Start_LSN",null);
                    	 }
                    	 else
                    	 {
                    		 String parts[];
                    		 parts=MSSQL_Start_LSN.split(Pattern.quote(":"));
                    		 // Example of a value that passes: 0000002A:000001F0:0003, with 8, 8
                    		 // and 4 characters.
                    		 if (parts==null || parts.length!=3 || parts[0].length()!=8 || parts[1].length()!=8 || parts[2].length()!=4)
                    		 {
                   			     rightSide.setControlProblem(dialog,editLSN,currEnv.Lang.GetText("The LSN must have the form xxxxxxxx:xxxxxxxx:xxxx.")); //$NON-NLS-N$	//$NON-NLS-2$

                    		 }
                    		 else
                    		 {
                        	     rightSide.resetControlProblem(dialog,editLSN);
                        	     changeWorkingProcessDef("MSSQL_Start_LSN",MSSQL_Start_LSN);

                    		 }
                    	 }
                    	 break;
                     
                     case "NO_RESTART_FILE":
					   {
                    	   CLabel push=(CLabel) rightSide.getControl(dialog, "SHOWRESTART"); //$NON-NLS-N$
                    	   // If the tooltip already shows the "no status" text, the rest is
                    	   // skipped, including the forward to the restart file section.
                    	   if (push.getToolTipText().equals(currEnv.Lang.GetText("No status information available"))) return;
                    	   push.setToolTipText(currEnv.Lang.GetText("No status information available"));
                    	   rightSide.setImageToControl(push,"eye_20x20.png",20,true); //$NON-NLS-N$    //$NON-NLS-2$
                    	   push.setEnabled(false);
                    	   
                    	   push=(CLabel) rightSide.getControl(dialog, "PUSHDELETE"); //$NON-NLS-N$
                    	   push.setToolTipText(currEnv.Lang.GetText("No state savings detected"));
                    	   rightSide.setImageToControl(push,"delete_20x20.png",20,true); //$NON-NLS-N$    //$NON-NLS-2$
                    	   
                    	   comboLSN.setItem(0,currEnv.Lang.GetText("Start newly at runtime"));
                    	   // This keeps the visible text in step with the renamed item when item 0
                    	   // is the current selection.
                    	   if (comboLSN.getSelectionIndex()==0) comboLSN.setText(currEnv.Lang.GetText("Start newly at runtime"));
                    	   
                     	   // The restart file section is told of the same state change if it has
                     	   // been created.
                     	   BOSExpandItem sectionItem=rightSide.getExpandItem(showView,"RESTARTFILESECTION"); 
				   		   if (sectionItem!=null && sectionItem.getControl()!=null)
				   		   {
				   			  rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
				   		   }
                       break;
					   }
					
                     case "RESTART_FILE_PRESENT":
  					   {
                     	   CLabel push=(CLabel) rightSide.getControl(dialog, "SHOWRESTART"); //$NON-NLS-N$
                     	   if (push.getToolTipText().equals(currEnv.Lang.GetText("Show saved status information"))) return;
                     	   rightSide.setImageToControl(push,"eye_20x20.png",20); //$NON-NLS-N$    //$NON-NLS-2$
                     	   push.setEnabled(true);
                     	   
                     	   push=(CLabel) rightSide.getControl(dialog, "PUSHDELETE"); //$NON-NLS-N$
                     	   push.setToolTipText(currEnv.Lang.GetText("Remove any state savings of process"));
                     	   rightSide.setImageToControl(push,"delete_20x20.png",20); //$NON-NLS-N$    //$NON-NLS-2$
                    	   
                     	   comboLSN.setItem(0,currEnv.Lang.GetText("Use saved starting point from status information"));
                    	   if (comboLSN.getSelectionIndex()==0) comboLSN.setText(currEnv.Lang.GetText("Use saved starting point from status information"));
                    	   
                     	   BOSExpandItem sectionItem=rightSide.getExpandItem(showView,"RESTARTFILESECTION"); 
   				   		   if (sectionItem!=null && sectionItem.getControl()!=null)
  				   		   {
  				   			  rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
  				   		   }
                        break;
  					   }
                     
                     case "STARTPOINT":   
						 int anz=comboLSN.getSelectionIndex();
					   // Item 0 means no manual start point, so the LSN field is disabled and
					   // emptied.
					   if (anz==0)
					   {
						 rightSide.enableControls(dialog,"LSN",false);
						 editLSN.setText("");
					     rightSide.changeControlToInfo(dialog,"PUSHLSN",currEnv.Lang.GetText("Is only used, if no state savings are available")); //$NON-NLS-N$
					     
					   }
					   else
					   {
						String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
						String Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
						String restartFile=getRestartFileNameForProcessOnAgent(processAgentName,currentProcessName,Workdir);
						if (restartFile!=null && !restartFile.isEmpty())
						{
						    boolean restartFileIsThere=checkRestartFileNameOnAgent(processAgentName,restartFile);
						    if (restartFileIsThere)
						    {
							   // Choosing a manual start point while saved state exists asks
							   // first; when open() returns 256 the selection goes back to item 0
							   // and nothing is removed.
							   MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),296);
					           messageBox.setText(Dashboard.ProductName);
						       messageBox.setMessage(currEnv.Lang.GetText("RESTART RESET MESSAGE")); //$NON-NLS-N$
				
						       if (messageBox.open()==256)
						       {
						           comboLSN.select(0);
						    	   return;
						       }
						                
						     
						       // Once the saved state is removed, the selection still goes back to
						       // item 0. The manual LSN controls are enabled only when no restart
						       // file was found or the removal failed.
						       if (removeRestartFilesForProcess())
						       {
							        comboLSN.select(0);
					                rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE" ); //$NON-NLS-N$
							        return;
						       }						    	   
						    }
						}
		
						rightSide.enableControls(dialog,"LSN",true);
					    editLSN.setFocus();
					    rightSide.changeControlToPush(dialog,"PUSHLSN",currEnv.Lang.GetText("Retrieve current LSN from SQL-Server"),"keyfield_16x16.png",getLSN); //$NON-NLS-N$  //$NON-NLS-N$
					   }
 				     break;
				   }


					  // An empty combo and text that matches no item get different messages.
					  if (comboSource.getText().isEmpty())
					  {
						 rightSide.setControlProblem(dialog,comboSource,currEnv.Lang.GetText("Please choose a data source.")); //$NON-NLS-N$    //$NON-NLS-2$(
					  }
					  else
					  if (comboSource.getSelectionIndex()==-1)
					  {
						 rightSide.setControlProblem(dialog,comboSource,currEnv.Lang.GetText("Unable to find the data source.")); //$NON-NLS-N$    //$NON-NLS-2$(
					  }  
					  else rightSide.resetControlProblem(dialog,comboSource);
					                                             
					  
					   // The whole working definition travels as event data so listeners on
					   // showView can react to every change made in this section.
					   Event event=new Event();
					   event.data=workProcessDef;
					   showView.notifyListeners(24, event);
					  
				 }
			});
		
		// This must come after addModifyListeners, so that the handler above sets the initial
		// button images, tooltips and combo wording.
		rightSide.sendNotifyToDialog(dialog, restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE" ); //$NON-NLS-N$
	}
}
