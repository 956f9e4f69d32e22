package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Display, modify and delete process definitions 
 */
public class ProcessDefItems {

	private Properties originalProcessDef;  
	private Properties workProcessDef;  
	private String currentProcessName;

	private Composite showView;

	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	
	private boolean isSetupComplete = false;
	
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Creates the dialog with all its controls.
	 * 
	 * @param processDefItem TreeItem that holds the process definition to display
	 * @param fAutoSave      If true the automatically corrected process will be saved
	 */
	private void showProcessDefinitionInMain ( TreeItem processDefItem, final boolean fAutoSave )
	{
		rightSide = new RightSide ( currEnv.mainComposite, SWT.VERTICAL, 3 );
		showView = rightSide.rightView;

		final RepoProcessDef ProcessDef = (RepoProcessDef)processDefItem.getData("PROCESS");
		// The snapshot gets its own Properties object so that later edits to
		// ProcessDef.m_Properties do not reach the state passed as "old" to RepoProcessDef.change.
		final RepoProcessDef oldProcessDef = ProcessDef.clone();

		oldProcessDef.m_Properties = new Properties();
		oldProcessDef.m_Properties.putAll(ProcessDef.m_Properties);

		/*
		 * Create header for dialog view
		 */
		rightSide.MakeHeader( currEnv.Lang.GetText("Properties of process %s", ProcessDef.m_szProcessName ) );

		rightSide.MakeLine ( );

		/*
		 * Main dialog
		 */
		buildProcessDefinitionView( ProcessDef );

		// Sections whose dialog reports problems are opened so the user sees them without
		// searching.
		BOSExpandBar expandBar = (BOSExpandBar)rightSide.getControl(showView, "MAIN");
		if( expandBar != null )
		{
			for( BOSExpandItem expandItem : expandBar.getItems() )
			{
				Composite expandDialog = expandItem.getControl();
				if( rightSide.dialogHasProblems(expandDialog) )
					expandItem.setExpanded(true);
			}
		}

		showExpandBarButtons();

		rightSide.MakeLine ( showView );

		/*
		 * Delete button
		 */
		Listener deleteListener = new Listener() {
        	public void handleEvent(Event event) {

        		// A definition that is still referenced is not deleted. The called method has
        		// already shown the list of references.
        		if( isProcessDefStillReferenced() == true )
        			return;
        		
        		String inputAgentName   = getAndMarkParameterAsUsed("Process_Input_On", "");
        		String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
        		String applyAgentName   = getAndMarkParameterAsUsed("Process_Apply_On", "");
        		// A running process blocks deletion on any of its input, staging or apply agents.
        		boolean fProcessIsRunning = isProcessRunning(ProcessDef.m_szProcessName, inputAgentName, processAgentName, applyAgentName);
				if( fProcessIsRunning ) {
					MessageBox messageBox = new MessageBox ( Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WORKING );	
					messageBox.setText( Dashboard.ProductName );
					messageBox.setMessage( currEnv.Lang.GetText("PROCESS DELETE NOT POSSIBLE", ProcessDef.m_szProcessName ) );
					messageBox.open();
					return;
				}
        		
        		MessageBox messageBox = new MessageBox ( Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION  );
        		messageBox.setText( Dashboard.ProductName );
        		messageBox.setMessage( currEnv.Lang.GetText("Delete process %s?", ProcessDef.m_szProcessName ) );
				
        		// Deletion goes ahead only after the user confirms.
        		if( messageBox.open() == SWT.NO ) return;

        		RepoReply rc = RepoProcessDef.change ( ProcessDef, null, false, true);
        		if( rc.m_nRc == 0 )
        		{
        			String Workdir 		  = getAndMarkParameterAsUsed("State_Save_Directory", "");
        			String restartFile    = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
            		
        			// Restart files are removed only when the staging agent reports one under the
        			// state save directory.
        			if( checkRestartFileNameOnAgent(processAgentName, restartFile) == true )
        				removeRestartFilesForProcess(false);
               	
        			originalProcessDef = null;
        			currEnv.mainLeftSide.dirtyItem = null;
        			currEnv.mainRightSide.InitRightSide ( );
        			currEnv.mainLeftSide.tree.select( processDefItem.getParentItem() );
        			deleteProcessDefItem ( processDefItem );
        		}
        	}
        };

		rightSide.MakePush (currEnv.Lang.GetText("Delete process"), SWT.FLAT, "DELBUTTON", 
				deleteListener, true );

		/*
		 * Create save button
		 */
		Listener saveListener = new Listener ( )
		{
			public void handleEvent ( Event event )
			{				
				// Nothing is stored while the REXX code checks fail.
				if( checkREXXCodes() == false
					) return;
				
				// ProcessDef now holds the workProcessDef object itself, not a copy. After a
				// successful save, workProcessDef is replaced by a clone, so later edits no longer
				// touch the stored properties.
				ProcessDef.m_Properties = workProcessDef;

				if( Dashboard.fTracing || Dashboard.fDebug )
				{
					String sortedKeys[] = ProcessDef.m_Properties.stringPropertyNames().toArray(new String[0]);
					Arrays.sort(sortedKeys);
					for( String key : sortedKeys )
					{
						String value = ProcessDef.m_Properties.getProperty(key, "");
						// Hex is traced only for values whose parsed long prints back to the same
						// text. All other values are traced as plain strings.
						if(    value != null
							&& Long.toString(AgentCommunication.parseLong(value)).equals(value) )
							 Dashboard.WriteTrace( String.format("saving: %-30s = %-11s (0x%08X)"
									 		     ,key,value,AgentCommunication.parseInt(value)) );
						else Dashboard.WriteTrace( String.format("saving: %-30s = %s"
											 		 ,key,value) );
					}
				}
				
				RepoReply rc = RepoProcessDef.change ( oldProcessDef, ProcessDef, false, true);
				if( rc.m_nRc == 0 )
				{
					currEnv.mainLeftSide.dirtyItem = null;
					// During shutdown, the controls may already be gone, so only the dirty marker
					// is reset.
					if( currEnv.fGoingOutOfBusiness == true )
						return; // don't update gui when going out of business
					
					if( !rightSide.getControl("SAVEBUTTON").isDisposed() )
						rightSide.enableControl( rightSide.getControl("SAVEBUTTON"), false );
					if( !rightSide.getControl("STARTBUTTON").isDisposed() )
						rightSide.enableControl( rightSide.getControl("STARTBUTTON"), true  );

					currEnv.mainLeftSide.dirtyItem = null;
					originalProcessDef = workProcessDef;
					workProcessDef = (Properties)originalProcessDef.clone();
					// Refresh the snapshot from what was just stored, so the next save compares
					// against the saved state rather than the state at dialog creation.
					oldProcessDef.m_Properties = new Properties();
					oldProcessDef.m_Properties.putAll(ProcessDef.m_Properties);
					return;
				}
				return;	
			}
		};

		Control saveButton = rightSide.MakePush (currEnv.Lang.GetText("Save changes"), SWT.FLAT, "SAVEBUTTON", 
				saveListener, false);

		/*
		 * Create start button
		 */	
		Listener startProcessListener = new Listener ( )
		{
			public void handleEvent ( Event event )
			{				
				// KeyDown only re-evaluates whether Start is enabled. MouseDown actually starts
				// the process.
				switch ( event.type) {
								
				case SWT.KeyDown:

					rightSide.enableControl ( (Control)event.widget, !rightSide.dialogHasProblems());

					break;
				
				case SWT.MouseDown:
					
					String AgentName = workProcessDef.getProperty("Start_Process_On");
					if( AgentName == null || AgentName.isEmpty() )
					{
					    Dashboard.WriteTrace( "Start error: have no Agent name to start onto...." );
					    return;
					}
					
	        		String inputAgentName   = getAndMarkParameterAsUsed("Process_Input_On", "");
	        		String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
	        		String applyAgentName   = getAndMarkParameterAsUsed("Process_Apply_On", "");
	        		boolean fProcessIsRunning = isProcessRunning(currentProcessName, inputAgentName, processAgentName, applyAgentName);
	        		// A running process may be started again only when AllowConcurrent is exactly
	        		// "1".
	        		boolean fAllowConcurrent  = ProcessDef.m_Properties.getProperty("AllowConcurrent", "0").equals("1"); 
					if( fProcessIsRunning && !fAllowConcurrent ) {
						MessageBox messageBox = new MessageBox ( Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WORKING );	
						messageBox.setText( Dashboard.ProductName );
						messageBox.setMessage( currEnv.Lang.GetText("PROCESS ALREADY RUNNING" ) );
						messageBox.open();
					}
					else
					{
						String szProcessParms = prepareProcessStartParameter ( ProcessDef );
						
						// The command is built as PROCESS="name" GROUP="id", followed by the
						// prepared parameters.
						String CPReturn = currEnv.Agent.startScript( "$PROC", "PROCESS=\""+currentProcessName+"\""
								                                    + " GROUP=\""+currEnv.GroupId+"\"" + szProcessParms
								                                    , AgentName
	                                                                 );
						
						// The first eight characters of the agent reply are the return code, and
						// only "00000000" counts as success. A reply shorter than eight characters
						// makes substring throw StringIndexOutOfBoundsException.
						String rc = CPReturn.substring( 0, 8);
						if( !rc.equals("00000000") )
						{
							currEnv.Agent.showAgentError( rc, CPReturn );
							return;
						}
						
						MessageBox messageBox = new MessageBox ( Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK );
						messageBox.setText( Dashboard.ProductName );
						messageBox.setMessage( currEnv.Lang.GetText("The process %s has been successfully started on agent %s."
								                                   ,currentProcessName, AgentName
																   ) );
						messageBox.open();
						
						if( currEnv.mainLeftSide == null || currEnv.mainLeftSide.itemProcessList == null )
						    	return;
					}
					
					/*
					 * refresh tree
					 */
					if( currEnv.mainLeftSide.itemProcessList.getExpanded() )
					{	
						ProcessListItems pl = new ProcessListItems ( );
						pl.buildProcessListItems( currEnv.mainLeftSide.itemProcessList );
					} else {
						Event event2 = new Event();
						event2.item = currEnv.mainLeftSide.itemProcessList;
						if( currEnv.mainLeftSide.tree != null && !currEnv.mainLeftSide.tree.isDisposed() )
							 currEnv.mainLeftSide.tree.notifyListeners ( SWT.Expand, event2 );
						
						if( currEnv.mainLeftSide.itemProcessList != null && !currEnv.mainLeftSide.itemProcessList.isDisposed() )
							 currEnv.mainLeftSide.itemProcessList.setExpanded( true );
					}
					break;
				}
				return;	
			}
		};

		rightSide.MakePush (currEnv.Lang.GetText("Start process"), SWT.FLAT, "STARTBUTTON", 
		startProcessListener, false );

		/*
		 * Enable or disable the buttons whenever the dialog content changes
		 */
		showView.addListener(SWT.Modify, new Listener() {
		public void handleEvent( Event event )
		{	
			switch ( event.type )
			{
			case SWT.Modify:
				
				// While the dialog has problems, neither saving nor starting is allowed.
				if( rightSide.dialogHasProblems() )
				{
					rightSide.enableControl ( rightSide.getControl("SAVEBUTTON"), false );
					rightSide.enableControl ( rightSide.getControl("STARTBUTTON"), false);
					return;
				}
				
				// event.data carries the current properties. If they equal the saved ones, the
				// item is clean and may be started, otherwise it must be saved first.
				if( event.data != null )
				{
					Properties propProcessDef = (Properties)event.data;
					if (originalProcessDef.equals( propProcessDef) == true)
					{
						rightSide.enableControl ( rightSide.getControl("SAVEBUTTON"), false );
						rightSide.enableControl ( rightSide.getControl("STARTBUTTON"), true  );
						currEnv.mainLeftSide.dirtyItem = null;
					}
					else
					{
						rightSide.enableControl ( rightSide.getControl("SAVEBUTTON"), true );
						rightSide.enableControl ( rightSide.getControl("STARTBUTTON"), false);
						currEnv.mainLeftSide.dirtyItem = rightSide.sourceItem;
					}					
				}
				
				/*
				 * Process is not started outside its validity period
				 */
		    	String now = TimeStamp.getNowUTC();
		    	// Timestamps are compared as strings, so TimeStamp.getNowUTC and the validity
		    	// fields must share one sortable format. Start stays disabled outside the validity
		    	// period, even when the dialog is clean.
		    	if ( now.compareTo(ProcessDef.m_szValidFrom) < 0 ||   now.compareTo(ProcessDef.m_szValidUntil) > 0 )
		    		    rightSide.enableControl ( rightSide.getControl("STARTBUTTON"), false );
			}
		}});

		isSetupComplete = true;
		
		/*
		 * Automatic changes have been applied and need to be saved
		 */
		if( originalProcessDef.equals( workProcessDef ) == false )
		{
			if( fAutoSave == true )
			{
				// Runs the save listener directly. It never reads the event, so the null event
				// data does not matter.
				saveButton.notifyListeners( SWT.MouseDown, null );
			}
			else
			{
				// Without auto-save, the definition shows the corrected properties, and only the
				// popup on the save button tells the user that saving is still needed.
				ProcessDef.m_Properties = workProcessDef;
				rightSide.addPopUp( rightSide.getControl("SAVEBUTTON")
								  , currEnv.Lang.GetText("Automatic changes have been applied")
					              );
			}
		}
		
		// The last Modify event sets the initial Save/Start state and the dirty marker from the
		// current work properties.
		currEnv.mainRightSide = new RightSide ( rightSide, processDefItem );
		currEnv.mainRightSide.setHelpKey( "PROCESSDEF" );
		Event e = new Event();
		e.data = workProcessDef;
		showView.notifyListeners( SWT.Modify, e );
		
	} // showProcessDefinitionInMain

	/**
	 * Check if the process definition is still referenced by a job, by process definition or by system monitoring.
	 * Show a popup if yes.
	 *  
	 * @return If yes, true
	 */
	private boolean isProcessDefStillReferenced ( )
	{
    	String usedIn = "";
    	ArrayList<RepoProcessDef  >  ProcessDefs = new ArrayList<RepoProcessDef  >(); // Process definitions
    	ArrayList<RepoJob         >         Jobs = new ArrayList<RepoJob         >(); // Job definitions
    	ArrayList<RepoSystemCheck > SystemChecks = new ArrayList<RepoSystemCheck >(); // System monitoring
    	
    	RepoReferences.getProcessDefsReferences( currEnv.GroupId
    			                               , currentProcessName, ProcessDefs, Jobs, SystemChecks, null
    			                               );
    	
    	for( RepoProcessDef ProcessDef : ProcessDefs )
    	{
    		usedIn = usedIn + currEnv.Lang.GetText
                    		("In Process %s", ProcessDef.m_szProcessName ) + "\n";
    	}
    	
    	for( RepoJob Job : Jobs )
    	{
    		usedIn = usedIn + currEnv.Lang.GetText
                    		("In job %s as process", Job.m_szJobName ) + "\n";
    	}

    	for( RepoSystemCheck SystemCheck : SystemChecks )
    	{
    		usedIn = usedIn + currEnv.Lang.GetText
                    		("In system monitoring check id %d", SystemCheck.m_nCheckId ) + "\n";
    	}
    	
		// An empty text means no references, so deletion may proceed.
		if( usedIn.isEmpty() == true
			) return false;
		
    	MessageBox messageBox = new MessageBox ( Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING );
        messageBox.setText( Dashboard.ProductName );
        String szMsg = currEnv.Lang.GetText("The process %s is still referenced in the following resources. It can not be deleted.", currentProcessName );
        messageBox.setMessage(szMsg + "\n\n" + usedIn);
        messageBox.open();
		
		return true;
	} // isProcessDefStillReferenced

	/**
	 * Process = different agent classes. In all these classes, check if an agent is running this process
	 * 
	 * @param ProcessName       The process name
	 * @param inputAgentName    An agent name that could hold this process
	 * @param processAgentName  An agent name that could hold this process
	 * @param applyAgentName    An agent name that could hold this process
	 * @return true if one of the agents is running the process
	 */
	public boolean isProcessRunning( String ProcessName
			                       , String inputAgentName, String processAgentName, String applyAgentName
			                       )
	{
		return isProcessRunning( currEnv.Agent
                               , ProcessName, inputAgentName, processAgentName, applyAgentName
                               );
	}

	/**
	 * Process = different agent classes. In all these classes, check if an agent is running this process
	 * 
	 * @param currAgent         The agent communication to use
	 * @param ProcessName       The process name
	 * @param inputAgentName    An agent name that could hold this process
	 * @param processAgentName  An agent name that could hold this process
	 * @param applyAgentName    An agent name that could hold this process
	 * @return true if one of the agents is running the process
	 */
	public static boolean isProcessRunning( AgentCommunication currAgent, String ProcessName
			                              , String inputAgentName, String processAgentName, String applyAgentName
			                              )
	{
		boolean fProcessIsRunning = false;
		
		// Empty names and "n/a" mean no agent for that role. The checks stop at the first agent
		// that reports a process id.
		if( !inputAgentName.isEmpty() && !inputAgentName.equals("n/a") )
		     fProcessIsRunning = currAgent.getProcessId( ProcessName, inputAgentName   ) != null ? true : false;

		// An agent already asked in the previous step is skipped. With input "A", staging "A" and
		// apply "B", only A and B are queried.
		if( !fProcessIsRunning && !processAgentName.isEmpty() && !processAgentName.equals("n/a") && !inputAgentName.equals  (processAgentName) )
		     fProcessIsRunning = currAgent.getProcessId( ProcessName, processAgentName ) != null ? true : false;

		// Apply is compared only with the staging agent. If input and apply are the same agent but
		// staging differs, that agent is asked twice.
		if( !fProcessIsRunning && !applyAgentName.isEmpty()   && !applyAgentName.equals  ("n/a") && !processAgentName.equals(applyAgentName) )
		     fProcessIsRunning = currAgent.getProcessId( ProcessName, applyAgentName   ) != null ? true : false;

		return fProcessIsRunning;
	}

	/**
	 * Check if the process definition is still referenced by a job, by process definition or by system monitoring.
	 * 
	 * @return Description of the references, empty if there are none
	 */
	public static String isProcessDefStillReferenced ( String GroupId, String ProcessName )
	{
    	String usedIn = "";
    	ArrayList<RepoProcessDef  >  ProcessDefs = new ArrayList<RepoProcessDef  >(); // Process definitions
    	ArrayList<RepoJob         >         Jobs = new ArrayList<RepoJob         >(); // Job definitions
    	ArrayList<RepoSystemCheck > SystemChecks = new ArrayList<RepoSystemCheck >(); // System monitoring
    	
    	RepoReferences.getProcessDefsReferences( GroupId
    			                               , ProcessName, ProcessDefs, Jobs, SystemChecks, null
    			                               );
    	
    	for( RepoProcessDef ProcessDef : ProcessDefs )
    	{
    		usedIn = usedIn + String.format("process '%s'", ProcessDef.m_szProcessName ) + ", ";
    	}
    	
    	for( RepoJob Job : Jobs )
    	{
    		usedIn = usedIn + String.format("job '%s' as process", Job.m_szJobName ) + ", ";
    	}

    	for( RepoSystemCheck SystemCheck : SystemChecks )
    	{
    		usedIn = usedIn + String.format("System monitoring with check id %d as process", SystemCheck.m_nCheckId ) + ", ";
    	}
    	
		// The text is non-empty only when some reference was appended, and every entry ends with
		// ", ".
		if(    !usedIn.isEmpty()
            )
		{
			String uppercasechar = "";
			uppercasechar = usedIn.substring(0,1).toUpperCase();
			// Capitalize the first letter and drop the trailing ", ". For example, "job 'X' as
			// process, " becomes "Job 'X' as process".
			usedIn = uppercasechar + usedIn.substring (1,usedIn.length()-2);
		}	

		return usedIn;
	}

	/**
	 * Rename all references to a process.
	 * 
	 * @param oldName Old process name
	 * @param newName New process name
	 */
	private void renameProcessDefReferences( String oldName, String newName )
	{
    	ArrayList<RepoProcessDef  >  ProcessDefs = new ArrayList<RepoProcessDef  >(); // Process definitions
    	ArrayList<RepoJob         >         Jobs = new ArrayList<RepoJob         >(); // Job definitions
    	ArrayList<RepoSystemCheck > SystemChecks = new ArrayList<RepoSystemCheck >(); // System monitoring
    	
    	RepoReferences.getProcessDefsReferences( currEnv.GroupId
    			                               , oldName, ProcessDefs, Jobs, SystemChecks, null
    			                               );
    	
    	for( RepoProcessDef ProcessDef : ProcessDefs )
    	{
    		RepoProcessDef oldProcessDef = ProcessDef.clone();
    		
    		// The match is against currentProcessName, and because of the else, at most one of the
    		// two properties is renamed per definition.
    		if( ProcessDef.m_Properties.getProperty("Schedule_Process", "").equals( currentProcessName ) )
    		    ProcessDef.m_Properties.setProperty("Schedule_Process", newName );
    		
    		else if( ProcessDef.m_Properties.getProperty("Start_Remote_Script", "").equals( currentProcessName ) )
    			     ProcessDef.m_Properties.setProperty("Start_Remote_Script", newName );
    		
    		// The loop stops at the first failed change. Renames already stored stay in place, and
    		// jobs and system checks are left untouched.
    		RepoReply repoReply = RepoProcessDef.change( oldProcessDef, ProcessDef, false, true );
    		if( repoReply.m_nRc != 0 )
    			return;
    	}

    	for( RepoJob Job : Jobs )
    	{
    		RepoJob oldJob = Job.clone();

    		for( RepoJob.RepoJobStep Step : Job.m_jcStepsAsClasses )
    			 if( Step instanceof RepoJob.RepoProcess )
    			 {
    				 RepoJob.RepoProcess ProcessStep = (RepoJob.RepoProcess  )Step;
    				 if( ProcessStep.m_szName.equals(oldName) )
    					 ProcessStep.m_szName = newName;
    			 }
    		
    		RepoReply repoReply = RepoJob.change( oldJob, Job, false, true );
    		if( repoReply.m_nRc != 0 )
    			return;
    	}

    	for( RepoSystemCheck SystemCheck : SystemChecks )
    	{
    		RepoSystemCheck oldSystemCheck = SystemCheck.clone();

    		// PROCESSTOCHECK is replaced inside the ";"-separated check data before the check is
    		// stored.
    		SystemCheck.m_szCheckData = AgentCommunication.setValueParm( SystemCheck.m_szCheckData, "PROCESSTOCHECK"
                                                                       ,newName, ";"
                                                                       );
    		RepoReply rc = RepoSystemCheck.change( oldSystemCheck, SystemCheck, false, true );
    		if( rc.m_nRc != 0 )
    			return;
    		
        	String checkingAgent = AgentCommunication.getValueParm
                                   ( SystemCheck.m_szCheckData, "CHECKINGAGENT", ";" );
           
        	// The checking agent gets the new check data only after the repository change
        	// succeeded.
        	currEnv.Agent.updateSystemCheck( checkingAgent, SystemCheck.m_nCheckId, SystemCheck.m_szCheckData, false );
    	}
	} // renameProcessDefReferences

} // end of class
