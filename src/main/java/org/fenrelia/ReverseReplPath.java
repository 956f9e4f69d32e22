package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.MessageBox;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ReverseReplPath
{
	/**
	 * Result codes kept in ReverseReplPathResultStruct.m_nRc. doReverse compares against them, and
	 * any code up to RRP_CANCELLED gets an information icon while larger ones get a warning.
	 * Failed repository changes copy their own RepoChangeReturnStruct code straight into m_nRc, so
	 * m_nRc can also hold values that are not in this list.
	 */
	final static int RRP_NO_ERROR=0;
	final static int RRP_CANCELLED=10;
	final static int RRP_MISSING_PROPERTIES=20;
	final static int RRP_ERROR_REPOSITORY_OPEN=50;
	final static int RRP_ERROR_REPOSITORY_CLOSE=51;
	final static int RRP_ERROR_REPOSITORY_LOCK=52;
	final static int RRP_ERROR_TIMEOUT_REPOSITORY_LOCK=53;
	final static int RRP_ERROR_TRANSACTION_START=100;
	final static int RRP_ERROR_TRANSACTION_END=101;
	final static int RRP_ERROR_WRITING_INPUT_TABLE=110;
	final static int RRP_ERROR_WRITING_ALIAS_INPUT_TABLE=111;
	final static int RRP_ERROR_WRITING_OUTPUT_TABLE=112;
	final static int RRP_ERROR_TERMINATING_INPUT_TABLE=113;
	final static int RRP_ERROR_TERMINATING_OUTPUT_TABLE=114;
	final static int RRP_ERROR_WRITING_INPUT_FIELD=120;
	final static int RRP_ERROR_WRITING_OUTPUT_FIELD=121;
	final static int RRP_ERROR_WRITING_INPUT_FIELD_TABLE=122;
	final static int RRP_ERROR_WRITING_OUTPUT_FIELD_TABLE=123;
	/**
	 * These three codes are checked by start right after ReverseReplPathDialogs.prepareDialog;
	 * each gets its own information box naming the process, and none of them lets the reversal
	 * run.
	 */
	final static int RRP_ERROR_PROCESS_INVALID_TYPE=200;
	final static int RRP_ERROR_PROCESS_INVALID_SOURCETYPE=201;
	final static int RRP_ERROR_PROCESS_NO_REPLPATHS=202;
	/**
	 * createInputFromOutput sets this value, as the literal 203, when
	 * getPropertiesDependingOnSourceType returns Error=TRUE, meaning the live table list of the
	 * data source could not be read; no input table is written then.
	 */
	final static int RRP_ERROR_DATASOURCE_NOT_AVAILABLE=203;
	final static int RRP_ERROR_LICENCE_VOLUME_VIOLATED=400;
	

	/**
	 * The process being reversed. start sets it. doReverse reads it for the trace,
	 * doReverseProcesses uses its properties and name as the template for each new process, and
	 * showProblems uses its name in the report title and default file name. Every method except
	 * start expects it to be set already.
	 */
	RepoProcessDef m_ProcessDef=null;
	/**
	 * Shared store between the dialog and the reversal steps. Apart from plain strings it holds
	 * objects stored with put, such as lists, a nested Properties and a RepoInputField, so those
	 * keys must be read with get and a cast; getProperty returns null for them. Keys such as
	 * LinkedTablesListSelected, MappingTargetToSource, MappingAdabasDataSourceToPassword and
	 * NewTarget are read here but not written in this code. doReverse treats a null or empty store
	 * as an internal error.
	 */
	Properties m_ReverseReplPathProps;
	/**
	 * Sink for every traceLine call; each created repository object, each failure and the final
	 * problem report are written here.
	 */
	ReverseReplPathTrace m_ReverseReplPathTrace=new ReverseReplPathTrace(true);
	boolean m_bVerbose=false;

	/**
	 * Collects objects and coded text entries that need manual follow-up after the reversal. It is
	 * filled during table, linkage and process creation and rendered by showProblems, which
	 * doReverse opens only when m_bProblemFound is set and the run ended with RRP_NO_ERROR.
	 */
	ProblemSummary m_ProblemSummary=new ProblemSummary();
	
	/**
	 * Creates the property store and records IsExasolRepository as Y when the agent's repository
	 * type string starts with EXASOL, case-sensitively, and N otherwise. Because of this entry the
	 * store is not empty when it reaches doReverse. The constructor reads
	 * Dashboard.getEnvironment().Agent, so an environment must be set before it is called.
	 */
	public ReverseReplPath()
	{
		m_ReverseReplPathProps=new Properties();
		
		m_ReverseReplPathProps.clear();
		
		String szRepositoryType=Dashboard.getEnvironment().Agent.getStructRepositoryType();
		m_ReverseReplPathProps.setProperty("IsExasolRepository", (szRepositoryType.indexOf("EXASOL")==0? "Y":"N"));
	}
	
	/**
	 * Returns the current environment's Globalization object, or null when no environment is set.
	 * Callers here call GetText on the result at once, so they rely on an environment being
	 * present; the runnable in doReverse installs one before the work starts.
	 */
	public Globalization getLanguage()
	{
		Globalization Lang=null;
		Environment env = Dashboard.getEnvironment ();
		if(env!=null)
		{
			Lang = env.Lang;
		}
		return Lang;
	}
	
	/**
	 * Entry point. prepareDialog fills RS and builds the dialog, one of three preparation failures
	 * is reported in a box, and otherwise the dialog is shown. The reversal runs only when
	 * RS.m_nRc is still RRP_NO_ERROR after the dialog. The returned RS carries the final code, the
	 * error message and the lists of created tables and processes.
	 */
	public ReverseReplPathResultStruct start(RepoProcessDef ProcessDef)
	{
		ReverseReplPathResultStruct RS=new ReverseReplPathResultStruct();
		m_ProcessDef=ProcessDef;
		
		// RS and the shared properties are handed to prepareDialog, so both the preparation result
		// and later dialog choices reach this method through those two objects.
		ReverseReplPathDialogs dlgReverseReplPath=ReverseReplPathDialogs.prepareDialog(RS, ProcessDef, m_ReverseReplPathProps);
		
		// Each known preparation failure shows its own translated box with the process name; any
		// other non-zero code passes back to the caller without a message.
		if(RS.m_nRc==RRP_ERROR_PROCESS_INVALID_TYPE)
		{
			MessageBox messageBox=new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION|SWT.OK);
			messageBox.setText (Dashboard.ProductName);
			messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Process %s is not defined to use 'Apply to target database' as type of processing.", ProcessDef.m_szProcessName) );
			messageBox.open();
		}
		if(RS.m_nRc==RRP_ERROR_PROCESS_INVALID_SOURCETYPE)
		{
			MessageBox messageBox=new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION|SWT.OK);
			messageBox.setText (Dashboard.ProductName);
			messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Process %s is defined for input source type 'BIGDATA' which is not supported at the moment.", ProcessDef.m_szProcessName) );
			messageBox.open();
		}
		if(RS.m_nRc==RRP_ERROR_PROCESS_NO_REPLPATHS)
		{
			MessageBox messageBox=new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION|SWT.OK);
			messageBox.setText (Dashboard.ProductName);
			messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Process %s is not using any replication path or the replication path uses output targets not supported for reverting.", ProcessDef.m_szProcessName) );
			messageBox.open();
		}
		
		if(RS.m_nRc==RRP_NO_ERROR)
		{
			// The help key REVERSE_REPLPATH is attached to the dialog before it is shown, so help
			// is available while the dialog is open.
			Dashboard.getEnvironment ().mainRightSide.setHelpKey(dlgReverseReplPath.dialog, "REVERSE_REPLPATH");
			dlgReverseReplPath.showDialog();
		}
		// Checked again instead of being folded into the block above because showDialog runs in
		// between and the dialog was given RS at preparation; only a code still at RRP_NO_ERROR
		// after the dialog leads to doReverse.
		if(RS.m_nRc==RRP_NO_ERROR)
		{
			doReverse(RS);
		}
		return RS;
	}

	/**
	 * Runs the reversal inside the main progress dialog and then reports the outcome in one
	 * message box. The runnable writes its result into the same RRPRS object, so the code checked
	 * after showProgressDialog is the one the work produced.
	 */
	public void doReverse(final ReverseReplPathResultStruct RRPRS )
	{
		// The environment is captured on the calling side because the runnable installs it with
		// Dashboard.setEnvironment before working and resets it to null afterwards, while the work
		// calls Dashboard.getEnvironment() throughout.
		final Environment env=Dashboard.getEnvironment();

		RunnableArg WhatToDo=new RunnableArg()
			{
				@Override
				public void run()
				{
					Dashboard.setEnvironment(env);
					// m_args[1] is taken as the progress dialog's status label;
					// setProgressBarLabelText writes each step name into it.
					CLabel labelState=(CLabel) m_args[1];
					doReverse(RRPRS, labelState);
					Dashboard.setEnvironment(null);
				}
			};
		
		// When showProgressDialog returns false the method ends here, with neither problem report
		// nor result box.
		if (!Dashboard.getEnvironment ().mainRightSide.showProgressDialog("Starting import", WhatToDo, false))
		{
			return;
		}

		// The problem report appears only after a fully successful run; failed or cancelled runs
		// skip it even when problems were collected before the failure.
		if(RRPRS.m_nRc==RRP_NO_ERROR && m_ProblemSummary.m_bProblemFound)
		{
			showProblems();
		}

		// Icon choice: RRP_NO_ERROR (0) and RRP_CANCELLED (10) are informational, and any higher
		// code, including repository codes copied into m_nRc, gets a warning icon.
		MessageBox messageBox=new MessageBox(Dashboard.getActiveShell(), (RRPRS.m_nRc<=RRP_CANCELLED? SWT.ICON_INFORMATION:SWT.ICON_WARNING)|SWT.OK);
		messageBox.setText(Dashboard.ProductName);
		if(RRPRS.m_nRc==RRP_NO_ERROR)
		{
			traceLine("Reversal of the replication path finished successfully.");
			messageBox.setMessage(getLanguage().GetText("Reversal of the replication path finished successfully.")) ;
		}
		else if(RRPRS.m_nRc==RRP_CANCELLED)
		{	
			traceLine("Reversal of the replication path was canceled by user.");
			messageBox.setMessage(getLanguage().GetText("Reversal of the replication path was canceled by user.")) ;
		} 
		else if(RRPRS.m_nRc==RRP_ERROR_LICENCE_VOLUME_VIOLATED)
		{
			// For a licence-volume failure the stored message goes on its own line after
			// 'Message:' without quotes, unlike the generic branch below.
			traceLine("Reversal of the replication path failed!");
			traceLine(String.format("RC: %d", RRPRS.m_nRc));
			traceLine(String.format("Message: %s", RRPRS.m_szErrMsg));
			
			String szMsg=getLanguage().GetText("Reversal of the replication path failed!");
			szMsg+= "\r\n"+String.format("RC: %d", RRPRS.m_nRc);
			szMsg+= "\r\n"+String.format("Message:\n%s", RRPRS.m_szErrMsg);
			messageBox.setMessage(szMsg) ;
		} 
		else if(RRPRS.m_nRc==RRP_ERROR_TIMEOUT_REPOSITORY_LOCK)
		{
			// For a lock timeout the stored m_szErrMsg is not shown; trace and box get a
			// translated hint to unlock the repository and import again instead.
			String szMessage=getLanguage().GetText("A timeout occurred waiting for the locked repository to be unlocked. Please unlock the repository and import again.");
			
			traceLine("Reversal of the replication path failed!");
			traceLine(String.format("RC: %d", RRPRS.m_nRc));
			traceLine(String.format("Message: %s", szMessage));

			String szMsg=getLanguage().GetText("Reversal of the replication path failed!");
			szMsg+= "\r\n"+String.format("RC: %d", RRPRS.m_nRc);
			szMsg+= "\r\n"+String.format("Message:\n%s", szMessage);
			messageBox.setMessage(szMsg) ;
		} 
		else
		{
			// All other codes, including those copied from failed repository changes, show the
			// numeric code and the stored message in quotes. The stored message itself is not
			// translated.
			traceLine("Reversal of the replication path failed!");
			traceLine(String.format("RC: %d", RRPRS.m_nRc));
			traceLine(String.format("Message: '%s'", RRPRS.m_szErrMsg));
			
			String szMsg=getLanguage().GetText("Reversal of the replication path failed!");
			szMsg+=  "\r\n"+String.format("RC: %d", RRPRS.m_nRc);
			szMsg+=  "\r\n"+String.format("Message: '%s'", RRPRS.m_szErrMsg);
			messageBox.setMessage(szMsg) ;
		}
		
		if(messageBox!=null)
		{
			messageBox.open();
		}
	}
	
	/**
	 * Performs the reversal under a repository lock and transaction. The steps are lock with
	 * retry, open, start a transaction, run the work only while RRPRS.m_nRc is RRP_NO_ERROR, and
	 * then, in finally, end the transaction, close and unlock. Failures of open or transaction
	 * start are stored in RRPRS and make the work block skip, but cleanup still runs. Failures in
	 * ending or closing are only traced.
	 */
	public void doReverse(ReverseReplPathResultStruct RRPRS, CLabel labelState)
	{
		String szReturnCode="";
		int nRc;
		
		traceLine(String.format("Starting reversal of the replication path (%s)\r", TimeStamp.getNowUTC()));
		traceLine(String.format("Process to reverse: %s.%s (%s)\r", m_ProcessDef.m_szGroupId, m_ProcessDef.m_szProcessName, m_ProcessDef.m_szValidFrom));
		
		// Setting RRP_MISSING_PROPERTIES does not return. Lock, open and transaction start still
		// happen, the work block is skipped because the code is non-zero, and the transaction then
		// ends with false.
		if(m_ReverseReplPathProps==null || m_ReverseReplPathProps.isEmpty() )
		{
			RRPRS.m_nRc=RRP_MISSING_PROPERTIES;
			RRPRS.m_szErrMsg="Internal error: Properties object is null or empty.";
		}
		// Both flags start true. A failed open clears bRepositoryOpened and a failed transaction
		// start clears bTransactionStarted, and the finally block uses them to decide whether
		// transactionEnd and repositoryClose are called.
		boolean bRepositoryOpened=true;
		boolean bTransactionStarted=true;
		
		setProgressBarLabelText(labelState, getLanguage().GetText("Lock repository"));
		
		// Lock retry allows up to nMaxTries attempts one second apart, about a minute in total.
		// Return codes are eight-character strings. 00000000 means the lock was obtained. A
		// leading 08 or 09, and FFFFFFFF, end at once with RRP_ERROR_REPOSITORY_LOCK. Any other
		// code is taken as still locked and tried again. These early returns come before the try
		// block, so nothing is closed or unlocked for a lock that was never obtained.
		int nPityCounter=0;
		int nMaxTries=60;
		while(true)
		{
			szReturnCode = RepoAccess.repositoryLock("ReverseReplicationPath");
			if(szReturnCode.equals("00000000"))
			{
				break;
			}
			if(szReturnCode.startsWith("08") || szReturnCode.startsWith("09"))
			{
				// 08xxxxxx and 09xxxxxx means a security problem
				String szMsg = Dashboard.getEnvironment().Lang.GetText("Security problem while accessing the repository (RC=%s)" , szReturnCode);
				// Globalization.GetMessage looks up a text for the return code, which is appended
				// in quotes after the translated prefix.
				String message = Globalization.GetMessage(szReturnCode);
				
				RRPRS.m_nRc=RRP_ERROR_REPOSITORY_LOCK;
				RRPRS.m_szErrMsg=String.format("%s, '%s'.", szMsg, message);
				traceLine(RRPRS.m_szErrMsg);
				return;
			}
			if(szReturnCode.equals("FFFFFFFF"))
			{	
				RRPRS.m_nRc=RRP_ERROR_REPOSITORY_LOCK;
				RRPRS.m_szErrMsg=String.format("Error locking repository: 0x%s, 'No Agent to ask'.", szReturnCode);
				traceLine(RRPRS.m_szErrMsg);
				return;
			}
			
			setProgressBarLabelText(labelState, getLanguage().GetText("Repository is currently locked, waiting for unlock"));

			try
			{
				// An interrupt during the wait is swallowed and counts as a normal attempt, so the
				// loop still ends after nMaxTries rounds.
				Thread.sleep(1000);
			}
			catch(InterruptedException ie)
			{}

			// Give up after nMaxTries waits of one second each.
			if(++nPityCounter==nMaxTries)
			{
				RRPRS.m_nRc=RRP_ERROR_TIMEOUT_REPOSITORY_LOCK;
				RRPRS.m_szErrMsg=String.format("Error locking repository: 'Giving up after %d tries, please unlock the repository and import again'.", nMaxTries);
				traceLine(RRPRS.m_szErrMsg);
				return;
			}
		}
		
		setProgressBarLabelText(labelState, getLanguage().GetText("Opening repository"));
		// Failure is reported through lErrCode. It is narrowed to int and shown both in decimal
		// and as eight hex digits, e.g. 4660 (0x00001234).
		ReturnStruct RS= RepoAccess.repositoryOpen();
		nRc=(int)RS.lErrCode;
		if(nRc!=0)
		{		
			RRPRS.m_nRc=RRP_ERROR_REPOSITORY_OPEN;
			RRPRS.m_szErrMsg=String.format("Error opening repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
			bRepositoryOpened=false;
		}
		// The transaction is started only after a successful open.
		if(nRc==0)
		{
			setProgressBarLabelText(labelState, getLanguage().GetText("Starting transaction"));
			
			RS= RepoAccess.transactionStart();
			nRc=(int)RS.lErrCode;
			if(nRc!=0)
			{		
				RRPRS.m_nRc=RRP_ERROR_TRANSACTION_START;
				RRPRS.m_szErrMsg=String.format("Error starting transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
				bTransactionStarted=false;
			}
		}
 
		// Set only when the try body runs to its end. If anything in it throws, the flag stays
		// false and the transaction is ended with false before the exception leaves the method.
		boolean bReversalCompleted=false;
		try
		{
		if(RRPRS.m_nRc==RRP_NO_ERROR)
		{
			// Each LinkedTables entry pairs one original input table with the output tables it
			// feeds; the dialog side stores the list, which is read but not written here.
			ArrayList<LinkedTables> listLinkedTables=(ArrayList<LinkedTables>) m_ReverseReplPathProps.get("LinkedTablesListSelected");
			
			// doPreparations must run before the table loop and before doReverseProcesses, because
			// it stores AllInputSources and TableSelectionNeeded, which doReverseProcesses reads
			// at the end.
			doPreparations(RRPRS, listLinkedTables, labelState);
			
			// Tables are reversed one LinkedTables entry at a time. The first failing entry stops
			// the loop and the process step is skipped, while objects already written remain in
			// the transaction, which then ends with false.
			for(LinkedTables LinkedTable:listLinkedTables)
		    {
				doReverseTables(RRPRS, LinkedTable.m_InputTable, LinkedTable.m_LinkedOutputTables,labelState);
				if(RRPRS.m_nRc!=RRP_NO_ERROR)
				{
					break;
				}
			}

			if(RRPRS.m_nRc==RRP_NO_ERROR)
			{
				// Processes are created only after every table entry succeeded, because they read
				// the complete OutputTableBecameInputTable list.
				doReverseProcesses(RRPRS, listLinkedTables, labelState);
			}
		}
		bReversalCompleted=true;
		}
		finally
		{
		
		// Cleanup order is end transaction, close repository, then unlock, and it runs for
		// success, failure and exceptions alike.
		if(bTransactionStarted)
		{
			setProgressBarLabelText(labelState, getLanguage().GetText("Ending transaction"));
			
			// Passes true only when the work finished and no error was recorded, so any failure
			// ends the transaction with false. Failures here and at close are only traced and do
			// not replace the result code.
			RS= RepoAccess.transactionEnd(bReversalCompleted && RRPRS.m_nRc == RRP_NO_ERROR);
			nRc=(int)RS.lErrCode;
			if(nRc!=0)
			{	
				String szMsg= String.format("Error ending transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg );
				
				traceLine(szMsg);
			}
		}
		
		if(bRepositoryOpened)
		{
			setProgressBarLabelText(labelState, getLanguage().GetText("Closing repository"));

			RS=RepoAccess.repositoryClose();
			nRc=(int)RS.lErrCode;
			if(nRc!=0)
			{	
				String szMsg=String.format("Error closing repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
				
				traceLine(szMsg);
			}
		}

		// Unlock runs once the lock was obtained, whatever happened in between; its result is not
		// checked.
		setProgressBarLabelText(labelState, getLanguage().GetText("Unlock Repository"));

		RepoAccess.repositoryUnLock();
		}
	}
	
	/**
	 * Reverses one input table and its output tables in four dependent steps, each run only while
	 * RS.m_nRc is RRP_NO_ERROR. The input table becomes an output table on NewTarget, each output
	 * table becomes an input table, the old field linkages are copied reversed between the new
	 * pairs, and checkForProblems is called. The two mapping lists come from
	 * m_ReverseReplPathProps and are stored back, so they accumulate over all LinkedTables
	 * entries; connectInputAndOutput and doReverseProcesses rely on that.
	 */
	public void doReverseTables(ReverseReplPathResultStruct RS, RepoInputTable InputTable, ArrayList<RepoOutputTable> OutputTables, CLabel labelState)
	{
		// A null input table or output table list skips the entry without changing RS.m_nRc.
		if(InputTable==null || OutputTables==null)
		{
			return;
		}
		ArrayList<InputTableBecameOutputTable> listInputTableBecameOutputTable=(ArrayList<InputTableBecameOutputTable>) m_ReverseReplPathProps.get("InputTableBecameOutputTable");
		ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable=(ArrayList<OutputTableBecameInputTable>) m_ReverseReplPathProps.get("OutputTableBecameInputTable");
		
		// The lists are created on first use. The put calls at the end are what store a freshly
		// created list in the shared properties, so they are needed even when a step failed.
		if(listInputTableBecameOutputTable==null)
		{	
			listInputTableBecameOutputTable=new ArrayList<InputTableBecameOutputTable>();
		}
		if(listOutputTableBecameInputTable==null)
		{
			listOutputTableBecameInputTable=new ArrayList<OutputTableBecameInputTable>();
		}
		
		// Each step name is posted to the progress label before the step runs.
		setProgressBarLabelText(labelState, getLanguage().GetText("Creating output tables"));
		
		createOutputFromInput(RS, InputTable, listInputTableBecameOutputTable);
		if(RS.m_nRc==RRP_NO_ERROR)
		{
			setProgressBarLabelText(labelState, getLanguage().GetText("Creating input tables"));
			createInputFromOutput(RS, OutputTables, listOutputTableBecameInputTable);
		}
		if(RS.m_nRc==RRP_NO_ERROR)
		{
			setProgressBarLabelText(labelState, getLanguage().GetText("Creating table linkages"));
	    
			connectInputAndOutput(RS, InputTable, OutputTables, listInputTableBecameOutputTable, listOutputTableBecameInputTable);
		} 
		if(RS.m_nRc==RRP_NO_ERROR)
		{
			setProgressBarLabelText(labelState, getLanguage().GetText("Checking for problems"));
			
			checkForProblems(RS, InputTable, OutputTables, listInputTableBecameOutputTable, listOutputTableBecameInputTable);
		} 
			
		// Stored back after every entry, including failed ones, so the lists always hold
		// everything created so far.
		m_ReverseReplPathProps.put("OutputTableBecameInputTable", listOutputTableBecameInputTable);
		m_ReverseReplPathProps.put("InputTableBecameOutputTable", listInputTableBecameOutputTable);
	}
	
	///////////////////////////////////////////////////////
	public void doPreparations(ReverseReplPathResultStruct RS, ArrayList<LinkedTables> listLinkedTables, CLabel labelState)
	{
		// MappingTargetToSource holds pairs of [output target name, data source name]. It is read
		// here, in doReverseProcesses and in createInputFromOutput, but not written in this code.
		ArrayList<String[]> listTargetToSource = (ArrayList<String[]>) m_ReverseReplPathProps.get("MappingTargetToSource");

		// Collect the input sources for the new processes
		ArrayList<String> listUsedSources = new ArrayList<String>();
		setProgressBarLabelText(labelState, getLanguage().GetText("Creating processes", new Object[0]));
		// - use all sources that were found while mapping targets to sources
		// - a source can occur multiple times, create a process only once
		for(String[] TargetToSource : listTargetToSource)
		{
			// listUsedSources keeps first-seen order without duplicates, so one process is created
			// per distinct source. For example, pairs (T1,SRC), (T2,SRC), (T3,<VSAM>) give [SRC,
			// <VSAM>].
			if(!listUsedSources.contains(TargetToSource[1]))
				listUsedSources.add(TargetToSource[1]);
		}

		// Now find those sources in the dataset of eligible input sources
		String szNow = TimeStamp.getNowUTC();

		ArrayList<RepoDataSource> AllInputSources = new ArrayList<RepoDataSource>();
		for(String szDataSourceName : listUsedSources)
		{
			// The names <VSAM> and <DLI> are not repository data sources. A RepoDataSource is
			// built for them with a fixed source type, and it takes the agent name of the first
			// mapped target that resolves to exactly one RepoOutputTarget now. When no target
			// does, the agent name is not assigned here.
			if(szDataSourceName.equals("<VSAM>"))
			{
				// Special preparations for VSAM. Get valid info from output
				// that has this input and use this for the input
				RepoDataSource VsamDatasource = new RepoDataSource();
				VsamDatasource.m_szSourceName = szDataSourceName;
				VsamDatasource.m_szSourceType = "VSAM_LOGSTREAM";
				for(String[] TargetToSource : listTargetToSource)
				{
					if(!TargetToSource[1].equals(szDataSourceName))
						continue;
					String szTarget = TargetToSource[0];
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(Dashboard.getEnvironment().GroupId, szTarget, szNow);
					if(OutputTargets != null && OutputTargets.size() == 1)
					{
						VsamDatasource.m_szAgentName = OutputTargets.get(0).m_szAgentName;
						OutputTargets.clear();
						break;
					}
				}
				AllInputSources.add(VsamDatasource);
				continue;
			}

			if(szDataSourceName.equals("<DLI>"))
			{
				// Special preparations for DLI. Get valid info from output
				// that has this input and use this for the input
				RepoDataSource DliDatasource = new RepoDataSource();
				DliDatasource.m_szSourceName = "<DLI>";
				DliDatasource.m_szSourceType = "DLI";
				for(String[] TargetToSource : listTargetToSource)
				{
					if(!TargetToSource[1].equals(szDataSourceName))
						continue;
					String szTarget = TargetToSource[0];
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(Dashboard.getEnvironment().GroupId, szTarget, szNow);
					if(OutputTargets != null && OutputTargets.size() == 1)
					{
						DliDatasource.m_szAgentName = OutputTargets.get(0).m_szAgentName;
						OutputTargets.clear();
						break;
					}
				}
				AllInputSources.add(DliDatasource);
				continue;
			}

			// Ordinary sources are looked up by name as valid now, and only the first result is
			// used. A name that finds nothing gets no entry in AllInputSources, so no process is
			// created for it.
			ArrayList<RepoDataSource> InputSources = RepoDataSource.get(Dashboard.getEnvironment().GroupId, "", szDataSourceName, szNow);
			if(InputSources != null && InputSources.size() > 0)
			{
				// We need just one (valid) source
				AllInputSources.add(InputSources.get(0));
			}
		}
		// AllInputSources drives doReverseProcesses, which creates one new process per entry in
		// this order.
		m_ReverseReplPathProps.put("AllInputSources", AllInputSources);

		// And prepare the table selection for each source because an update of
		// that list may only be needed for the input of the process that was
		// used to create this tree
		Properties propsTableSelectionNeeded = new Properties();
		// Keys are '<groupId>_<sourceName>'. BIGDATA sources get N and all others Y.
		// doReverseProcesses builds the same key and treats a missing key as N, so both places
		// must build the key the same way.
		for(RepoDataSource DataSource : AllInputSources)
		{
			String szSourceType = DataSource.m_szSourceType;
			if(szSourceType.equals("BIGDATA"))
				propsTableSelectionNeeded.setProperty(new StringBuilder(String.valueOf(DataSource.m_szGroupId)).append("_").append(DataSource.m_szSourceName).toString(), "N");
			else
				propsTableSelectionNeeded.setProperty(new StringBuilder(String.valueOf(DataSource.m_szGroupId)).append("_").append(DataSource.m_szSourceName).toString(), "Y");
		}

		m_ReverseReplPathProps.put("TableSelectionNeeded", propsTableSelectionNeeded);
	}

	///////////////////////////////////////////////////////
	public void doReverseProcesses(ReverseReplPathResultStruct RS, ArrayList<LinkedTables> listLinkedTables, CLabel labelState)
	{
		String szTemp;
		// Creates one reversed process per entry of AllInputSources. For each source it builds
		// table selection strings from the new input tables whose original output target maps to
		// that source. It derives properties from a clone of the original process's properties,
		// forms a unique name, and then either creates the process or merges its selection into an
		// existing one. A failed repository change stores its code and SQL message in RS and
		// returns, leaving the remaining sources unprocessed.
		ArrayList<String[]> listTargetToSource = (ArrayList<String[]>) m_ReverseReplPathProps.get("MappingTargetToSource");

		ArrayList<RepoDataSource> AllInputSources = (ArrayList<RepoDataSource>) m_ReverseReplPathProps.get("AllInputSources");
		Properties propsTableSelectionNeeded = (Properties) m_ReverseReplPathProps.get("TableSelectionNeeded");

		setProgressBarLabelText(labelState, getLanguage().GetText("Creating processes", new Object[0]));
		// Comma-terminated list of the names given out in this call, e.g.
		// 'REV.A.SRC_X,REV.A.SRC_Y,'. It only prevents duplicates within this run; processes
		// already in the repository are handled by the merge below.
		String szAlreadyUsedProcessNames = "";
		for(RepoDataSource DataSource : AllInputSources)
		{
			RepoProcessDef NewProcessDef = new RepoProcessDef();
			if(NewProcessDef == null)
				continue;

			// Create new table selection for this new input source.
			// Some inputs can have multiple sources, this means this process
			// generates output from multiple inputs and this means that
			// the new input source has multiple outputs in the outputs list.
			String szTableSelection = "";
			String szVsamSelection = "";
			String szDatacomSelection = "";
			String szDliSelection = "";

			// ADABAS needs some preparation
			String szAdabasSvc = "";
			// For ADABAS the database and file numbers are parsed from the schema and table part
			// of the new input table names. With several matching tables the values of the last
			// one are kept.
			int nAdabasDbNr = 0;
			int nAdabasFiNr = 0;

			// Prepare table selection
			ArrayList<String> listTableSelection = new ArrayList<String>();
			ArrayList<String> listDliTableSelection = new ArrayList<String>();
			// Read fresh for every source. It must already hold the tables of every LinkedTables
			// entry, which is why this method runs after the table loop in doReverse.
			ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable = (ArrayList<OutputTableBecameInputTable>) m_ReverseReplPathProps.get("OutputTableBecameInputTable");
			for(OutputTableBecameInputTable run : listOutputTableBecameInputTable)
			{
				// run.m_WasOutputTable.m_szOutputTargetName is maybe used multiple times while producing different
				// tables.
				String szOutputTargetName = run.m_WasOutputTable.m_szOutputTargetName;
				String szInputDataSource = "";
				// Finds the source of this table's original output target, where the first
				// matching pair wins. A target without a pair leaves '' and never matches a source
				// name.
				for(String[] TargetToSource : listTargetToSource)
				{
					if(!szOutputTargetName.equals(TargetToSource[0]))
						continue;
					szInputDataSource = TargetToSource[1];
					break;
				}

				// Only tables whose original target maps to the current source contribute to its
				// selections.
				if(szInputDataSource.equals(DataSource.m_szSourceName))
				{
					// For most (RDBMS like) DB2 tables, the source name is the DB name and the Tablename
					// is the Table name.
					// Sometimes the source name is the DB name and the table name is a record type.
					// But in Linkedtables the tables are named just as the tables in the DB are and
					// all-in-all output table names can be split into source name, schema name and
					// table name.
					String[] szSplitTable = run.m_NowInputTable.splitTableName();
					// splitTableName is used only for its second and third parts, taken as schema
					// and table.
					String szSchema = szSplitTable[1];
					String szTable = szSplitTable[2];

					// Add schema and table to table selection if that's not yet done
					boolean bFoundSchema = false;
					for(int i = 0; i < listTableSelection.size(); i++)
					{
						String szEntry = listTableSelection.get(i);
						// TABLE_SELECTION entries have the form 'SCHEMA,+T1,+T2', one entry per
						// schema, extended when the schema appears again. The prefix test includes
						// the comma, so S1 does not match S10. For example, new tables S1/A, S1/B
						// and S2/C give the entries 'S1,+A,+B' and 'S2,+C'.
						if(szEntry.startsWith(new StringBuilder(String.valueOf(szSchema)).append(",").toString()))
						{
							bFoundSchema = true;
							szEntry = new StringBuilder(String.valueOf(szEntry)).append(",+").append(szTable).toString();
							listTableSelection.set(i, szEntry);
							break;
						}
					}
					if(!bFoundSchema)
						listTableSelection.add(String.format("%s,+%s", szSchema, szTable));

					if(DataSource.m_szSourceType.equals("ADABAS"))
					{
						// The numbers come from AgentCommunication.parseInt on schema and table.
						// szAdabasSvc is the connection string text after 'SVC=' up to the next
						// ';' or the end, searched case-sensitively; e.g. 'A=1;SVC=249;B=2' gives
						// '249'.
						nAdabasDbNr = AgentCommunication.parseInt(szSchema);
						nAdabasFiNr = AgentCommunication.parseInt(szTable);
						
						int nPos = DataSource.m_szConnectionString.indexOf("SVC=");
						if(nPos != -1)
						{
							szAdabasSvc = DataSource.m_szConnectionString.substring(nPos + 4);
							nPos = szAdabasSvc.indexOf(";");
							if(nPos != -1)
								szAdabasSvc = szAdabasSvc.substring(0, nPos);
						}
					} else
					{
						// VSAM and DATACOM selections are comma-separated lists of the new input
						// tables' full source names in list order; repeated names are not
						// filtered.
						if(DataSource.m_szSourceType.startsWith("VSAM"))
						{
							if(szVsamSelection.length() > 0)
								szVsamSelection = new StringBuilder(String.valueOf(szVsamSelection)).append(",").toString();
							szVsamSelection = new StringBuilder(String.valueOf(szVsamSelection)).append(run.m_NowInputTable.m_szSourceName).toString();
						} else
						if(DataSource.m_szSourceType.startsWith("DATACOM"))
						{
							if(szDatacomSelection.length() > 0)
								szDatacomSelection = new StringBuilder(String.valueOf(szDatacomSelection)).append(",").toString();
							szDatacomSelection = new StringBuilder(String.valueOf(szDatacomSelection)).append(run.m_NowInputTable.m_szSourceName).toString();
						} else
						if(DataSource.m_szSourceType.startsWith("DLI"))
						{
							// DLI entries are built as 'DBD(SEG1,+SEG2' and get their closing ')'
							// when joined below. The schema acts as the DBD key and is matched
							// together with its '(', so D1 does not match D10. For example, D1/A
							// and D1/B give 'D1(A,+B'.
							bFoundSchema = false;
							for(int i = 0; i < listDliTableSelection.size(); i++)
							{
								String szEntry = listDliTableSelection.get(i);
								if(szEntry.startsWith(new StringBuilder(String.valueOf(szSchema)).append("(").toString()))
								{
									bFoundSchema = true;
									szEntry = new StringBuilder(String.valueOf(szEntry)).append(",+").append(szTable).toString();
									listDliTableSelection.set(i, szEntry);
									break;
								}
							}
							if(!bFoundSchema)
								listDliTableSelection.add(String.format("%s(%s", szSchema, szTable));
						}
					}
				}
			}

			// Complete the schema and table string for the table selection
			for(String szEntry : listTableSelection)
			{
				// Schema entries are joined with ';' in first-seen order, e.g. 'S1,+A,+B;S2,+C'.
				if(szTableSelection.length() > 0)
					szTableSelection = new StringBuilder(String.valueOf(szTableSelection)).append(";").toString();
				szTableSelection = new StringBuilder(String.valueOf(szTableSelection)).append(szEntry).toString();
			}

			String szInputSourceName = DataSource.m_szSourceName;
			// For DLI the input source name becomes 'SSID=' and the entries are joined with ','
			// with ')' appended to each, e.g. 'D1(A,+B),D2(C)'.
			if(DataSource.m_szSourceType.startsWith("DLI"))
			{
				// For DLI, an entry starts with ( instead of , and ends with )
				// and the entries are not separated by ; but by ,
				szInputSourceName = "SSID=";
				for(String szEntry : listDliTableSelection)
				{
					if(szDliSelection.length() > 0)
						szDliSelection = new StringBuilder(String.valueOf(szDliSelection)).append(",").toString();
					szDliSelection = new StringBuilder(String.valueOf(szDliSelection)).append(szEntry).append(")").toString();
				}
			}

			// Prepare properties for further processing
			Properties props = (Properties) m_ProcessDef.m_Properties.clone();

			// We need that information for the reverse repl path process
			String szOrigProcStartedOn = props.getProperty("Process_Input_On", "");

			String szKey = new StringBuilder(String.valueOf(DataSource.m_szGroupId)).append("_").append(DataSource.m_szSourceName).toString();
			// A missing key means no selection is needed. TABLE_SELECTION from the original is
			// removed either way, and neither it nor the DATACOM, CICS VSAM or DLI selections are
			// set when no selection is needed.
			String szValue = propsTableSelectionNeeded.getProperty(szKey, "N");
			boolean bTableSelectionNeeded = (szValue.equalsIgnoreCase("Y") ? true : false);
			props.remove("TABLE_SELECTION");
			if(bTableSelectionNeeded)
				props.setProperty("TABLE_SELECTION", szTableSelection);
			props.setProperty("Input_Source_Type", DataSource.m_szSourceType);
			props.setProperty("Input_Source_Name", szInputSourceName);
			props.setProperty("Process_Input_On", DataSource.m_szAgentName);
			props.setProperty("Start_Process_On", DataSource.m_szAgentName);
			props.setProperty("Process_Apply_On", szOrigProcStartedOn);
			// Better delete info that CICS/VSAM or LUW was originally for
			props.remove("CICS_VSAM_Selection");
			props.remove("LUW_Manager");

			// And better delete other stuff that belonged to the old source
			props.remove("ADA_PLOG_HEARTBEAT");
			props.remove("ADABAS_SVC");
			props.remove("ADABAS_DBNR");
			props.remove("ADABAS_FINR");
			props.remove("ADABAS_USERID");
			props.remove("ADA_INTERNAL_NUCID");
			props.remove("DLI_DBD");
			props.remove("LBP_SCHEMA");
			// Output_Target_Selection of the original is dropped as well, so the reversed process
			// starts without one.
			props.remove("Output_Target_Selection");

			// And delete all extension sources
			int nCounter = 1;
			szKey = String.format("Input_Source_Name.%d", nCounter);
			while(props.containsKey(szKey))
			{
				props.remove(szKey);
				szKey = String.format("Input_Source_Name.%d", ++nCounter);
			}

			// Some sourcetypes need some more changes in the properties
			if(DataSource.m_szSourceType.equals("ADABAS"))
			{
				// ADABAS takes no Input_Source_Name. The source is given by DBNR, FINR and SVC
				// from the selection loop, e.g. schema '12' and table '7' give ADABAS_DBNR 12 and
				// ADABAS_FINR 7. The process is added to the problem summary because showProblems
				// asks for manual input settings for ADABAS, DATACOM and VSAM processes.
				props.remove("Input_Source_Name");
				props.setProperty("ADABAS_DBNR", String.format("%d", nAdabasDbNr));
				props.setProperty("ADABAS_FINR", String.format("%d", nAdabasFiNr));
				props.setProperty("ADABAS_SVC",  szAdabasSvc);
				m_ProblemSummary.addProblem(NewProcessDef);
			} else
			if(DataSource.m_szSourceType.equals("DATACOM"))
			{
				// The URT is the connection string text after 'URT=' up to ';', e.g. 'URT=123;X=1'
				// gives Input_Source_Name 'URT=123;CTLID=;DBID=;MUF='. Without URT= the value has
				// an empty URT.
				String szDatacomUrt = "";
				int nPos = DataSource.m_szConnectionString.indexOf("URT=");
				if(nPos != -1)
				{
					szDatacomUrt = DataSource.m_szConnectionString.substring(nPos + 4);
					nPos = szDatacomUrt.indexOf(";");
					if(nPos != -1)
						szDatacomUrt = szDatacomUrt.substring(0, nPos);
				}
				props.setProperty("Input_Source_Name", String.format("URT=%s;CTLID=;DBID=;MUF=", szDatacomUrt));
				if(bTableSelectionNeeded)
					props.setProperty("DATACOM_Selection", szDatacomSelection);
				m_ProblemSummary.addProblem(NewProcessDef);
			} else
			if(DataSource.m_szSourceType.startsWith("VSAM"))
			{
				// VSAM-type processes drop Input_Source_Name, and the CICS VSAM selection lists
				// the new input tables' source names.
				props.remove("Input_Source_Name");
				if(bTableSelectionNeeded)
					props.setProperty("CICS_VSAM_Selection", szVsamSelection);
				m_ProblemSummary.addProblem(NewProcessDef);
			} else
			if(DataSource.m_szSourceType.startsWith("DLI"))
			{
				// DLI_DBD receives the joined DBD string only when a selection is needed; its
				// Input_Source_Name stays 'SSID='.
				if(bTableSelectionNeeded)
					props.setProperty("DLI_DBD", szDliSelection);
			}
			
			// If this is CICS/VSAM/BIGDATA then don't set the LUW Manager
			if(!(DataSource.m_szSourceType.equals("VSAM") || DataSource.m_szSourceType.equals("VSAM_LOGSTREAM") || DataSource.m_szSourceType.equals("BIGDATA")))
			 	props.setProperty("LUW_Manager", "1");

			// Must run after Input_Source_Type is set. It sets Input_Flags from that type and
			// removes LUW_Manager again for VSAM, VSAM_LOGSTREAM and BIGDATA.
			setInputFlagsProperties(props);

			// The name pattern is REV.<process>.SRC_<source>, with 9 fixed characters. When the
			// name is too long, the room left is split 2:1 between process and source name, and
			// the share one name does not need goes to the other. With a limit of 40, 31
			// characters remain: 20 for the process and 10 for the source. A 30-character process
			// and a 5-character source then give the process 25, for 4+25+5+5 = 39 characters.
			// Trailing dots left on the truncated process name are removed.
			String szReversedProcessName = String.format("REV.%s.SRC_%s", m_ProcessDef.m_szProcessName, DataSource.m_szSourceName);
			if(szReversedProcessName.length() > Dashboard.MaxProcessNameLength)
			{
				// We have to truncate one of the names, we could truncate both names and have the whole name short enough
				// But this would result in generic names,
				// so we rather try to emphasize on the processname
				String szProcessName = m_ProcessDef.m_szProcessName;
				String szSourceName = DataSource.m_szSourceName;
				int nProcessNameLength = szProcessName.length();
				int nSourceNameLength = szSourceName.length();
				int nAdditionalLength = 9;	// REV.*.SRC_ = 9
				int nProcessNameLengthAllowed = ((Dashboard.MaxProcessNameLength - nAdditionalLength) * 2) / 3;
				int nSourceNameLengthAllowed = ((Dashboard.MaxProcessNameLength - nAdditionalLength) * 1) / 3;
				if(nProcessNameLength < nProcessNameLengthAllowed)
					// Process name fits easily, let source name be longer
					nSourceNameLengthAllowed += (nProcessNameLengthAllowed - nProcessNameLength);
				else
					if(nSourceNameLength < nSourceNameLengthAllowed)
						// Source name fits easily, let process name be longer
						nProcessNameLengthAllowed += (nSourceNameLengthAllowed - nSourceNameLength);

				// What is allowed is maybe not needed.
				String szNewProcessName = szProcessName;
				String szNewSourceName = szSourceName;
				if(nProcessNameLength > nProcessNameLengthAllowed)
					szNewProcessName = szProcessName.substring(0, nProcessNameLengthAllowed);
				if(nSourceNameLength > nSourceNameLengthAllowed)
					szNewSourceName = szSourceName.substring(0, nSourceNameLengthAllowed);
				while(szNewProcessName.endsWith("."))
					szNewProcessName = szNewProcessName.substring(0, szNewProcessName.length() - 1);
				szReversedProcessName = String.format("REV.%s.SRC_%s", szNewProcessName, szNewSourceName);
			}

			NewProcessDef.m_Properties = props;
			NewProcessDef.m_szGroupId = Dashboard.getEnvironment().GroupId;
			NewProcessDef.m_szProcessName = szReversedProcessName;
			// Fixed validity range for every reversed process; the existence check below searches
			// with the same range.
			NewProcessDef.m_szValidFrom = "0000-00-00-00.00.00.000000";
			NewProcessDef.m_szValidUntil = "9999-99-99-99.99.99.999999";

			// Append a numeric suffix (_2, _3, ...) if this name is already used
			if((new StringBuilder(",")).append(szAlreadyUsedProcessNames).append(",").toString().contains((new StringBuilder(",")).append(NewProcessDef.m_szProcessName).append(",").toString()))
			{
				String szNewName;
				int nNameSuffix = 2;
				for(szNewName = new StringBuilder(String.valueOf(NewProcessDef.m_szProcessName)).append(String.format("_%d", new Object[] {
					Integer.valueOf(nNameSuffix)
				})).toString(); (new StringBuilder(",")).append(szAlreadyUsedProcessNames).append(",").toString().contains((new StringBuilder(",")).append(szNewName).append(",").toString()); szNewName = new StringBuilder(String.valueOf(NewProcessDef.m_szProcessName)).append(String.format("_%d", new Object[] {
					Integer.valueOf(nNameSuffix)
				})).toString())
					nNameSuffix++;

				NewProcessDef.m_szProcessName = szNewName;
			}
			// The final name, with or without suffix, is recorded so later sources in this call
			// avoid it.
			szAlreadyUsedProcessNames = (new StringBuilder(String.valueOf(szAlreadyUsedProcessNames))).append(NewProcessDef.m_szProcessName).append(",").toString();

			// Create this process if it does not already exist, otherwise merge and update the existing one
			ArrayList<RepoProcessDef> procs = RepoProcessDef.get(NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName, "", NewProcessDef.m_szValidFrom, NewProcessDef.m_szValidUntil);
			if(procs != null && procs.size() > 0)
			{
				traceLine("\r");
				traceLine(String.format("Process %s.%s (%s) already exists.\r",
					NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName, NewProcessDef.m_szValidFrom));
				// Only the first existing match is merged into.
				RepoProcessDef OldProcessDef = procs.get(0);
				if(mergeTableSelection(OldProcessDef, NewProcessDef))
				{
					RepoChangeReturnStruct RCRS = RepoProcessDef.change(OldProcessDef, NewProcessDef, false, false);
					if(RCRS.m_nRc != 0)
					{
						RS.m_nRc = RCRS.m_nRc;
						RS.m_szErrMsg = RCRS.m_szSqlMsg;
						return;
					}
					traceLine("\r");
					traceLine(String.format("Updated process %s.%s (%s)\r%s\r",
						NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName,
						NewProcessDef.m_szValidFrom, NewProcessDef.m_Properties.toString()));
				}
			} else
			{
				RepoChangeReturnStruct RCRS = RepoProcessDef.change(null, NewProcessDef, false, false);
				if(RCRS.m_nRc != 0)
				{
					RS.m_nRc = RCRS.m_nRc;
					RS.m_szErrMsg = RCRS.m_szSqlMsg;
					return;
				}

				traceLine("\r");
				traceLine(String.format("Created process %s.%s (%s)\r%s\r",
					NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName,
					NewProcessDef.m_szValidFrom, NewProcessDef.m_Properties.toString()));

				RS.m_ProcessDefs.add(NewProcessDef);
			}

			// Every reversed process gets a loopback-prevention note coded as
			// 'KIND,group,name,validFrom'; showProblems takes the process name from the third
			// field.
			szTemp = String.format("PROCESS_NEEDS_LOOPBACK_PREVENTION,%s,%s,%s", NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName, NewProcessDef.m_szValidFrom);
			m_ProblemSummary.addProblem(szTemp);

			// A JCL skeleton taken over from the original process has to be verified
			String szJclSkeleton = props.getProperty("JCLSKEL", "");
			// JCLSKEL comes from the cloned original properties, so any skeleton taken over
			// triggers the verification note.
			if(szJclSkeleton.length() > 0)
			{
				szTemp = String.format("PROCESS_NEEDS_JCLSKELETON_VERIFICATION,%s,%s,%s", NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName, NewProcessDef.m_szValidFrom);
				m_ProblemSummary.addProblem(szTemp);
			}
		}
	}

    /**
     * Add missing table to TABLE_SELECTION, DATACOM_Selection, CICS_VSAM_Selection or DLI_DBD in reversed properties list.
     *
     * @param OldProcessDef reference to reversed process definition that is modified
     * @param NewProcessDef process definition from reversed repl path
     * @return true if tables were merged, otherwise false
     *
     */
    public boolean mergeTableSelection(RepoProcessDef OldProcessDef, RepoProcessDef NewProcessDef) {
        // Sections are tried in the order TABLE_SELECTION, DATACOM_Selection, CICS_VSAM_Selection
        // and DLI_DBD. A section is merged only when both processes have a non-empty value. The
        // first section that adds anything writes its merged string into the new definition and
        // returns true, so later kinds are not examined. propsOld and propsNew are the
        // definitions' own Properties objects, so setProperty changes NewProcessDef in place.
        boolean bMerged = false;
        Properties propsOld = OldProcessDef.m_Properties;
        Properties propsNew = NewProcessDef.m_Properties;
        
        // TABLE_SELECTION
        String szTableSelectionOld = propsOld.getProperty("TABLE_SELECTION", "");
        String szTableSelectionNew = propsNew.getProperty("TABLE_SELECTION", "");
        
        // TABLE_SELECTION is split on ';' into schema groups and each group on ','. The first
        // token is the schema and the rest are table tokens, kept as written with any '+' prefix.
        // For example, old 'S1,+A' and new 'S1,+A,+B;S2,+C' give 'S1,+A,+B;S2,+C': +B joins S1 and
        // S2 is appended whole.
        if (szTableSelectionOld.length() != 0 && szTableSelectionNew.length() != 0) { // only merge if both selections are set

            // Generate Table selection lists from strings
            ArrayList<TableSelection> ListNew = new ArrayList<TableSelection>();
            String szSchemaGroups[] = szTableSelectionNew.split(";");
            for (String szGroupNew : szSchemaGroups) {
                String szSplit[] = szGroupNew.split(",");
                TableSelection sel = new TableSelection(szSplit[0]);
                ListNew.add(sel);
                // first entry is the schema, the following ones are tables
                for (int nNew = 1; nNew < szSplit.length; nNew++) {
                    sel.m_szTableList.add(szSplit[nNew]);
                }
            }

            ArrayList<TableSelection> ListOld = new ArrayList<TableSelection>();
            szSchemaGroups = szTableSelectionOld.split(";");
            for (String szGroupOld : szSchemaGroups) {
                String szSplit[] = szGroupOld.split(",");
                TableSelection sel = new TableSelection(szSplit[0]);
                ListOld.add(sel);
                // first entry is the schema, the following ones are tables
                for (int nOld = 1; nOld < szSplit.length; nOld++) {
                    sel.m_szTableList.add(szSplit[nOld]);
                }
            }

            // Check for missing tables in old replication path
            for (TableSelection selNew : ListNew) {
                String szSchemaNew = selNew.m_szSchema;
                boolean bSchemaFound = false;
                TableSelection selOldSchema = null; // NULL pointer to avoid Compiler Warning -> never NULL as bSchemaFound is only set if the pointer is not NULL
                for (TableSelection selOld : ListOld) {
                    String szSchemaOld = selOld.m_szSchema;
                    if (szSchemaOld.equals(szSchemaNew)) {
                        bSchemaFound = true;
                        selOldSchema = selOld;
                        break;
                    }
                }
                if (bSchemaFound == false) {
                    // merge complete schema
                    ListOld.add(selNew);
                    bMerged = true;
                } else {
                    // Check for tables
                    for (String szTableName : selNew.m_szTableList) {
                        boolean bTableFound = false;
                        for (String szTableList : selOldSchema.m_szTableList) {
                            if (szTableList.equals(szTableName)) {
                                bTableFound = true;
                                break;
                            }
                        }
                        if (bTableFound == false) {
                            selOldSchema.m_szTableList.add(szTableName);
                            bMerged = true;
                        }
                    }
                }
            }

            // Rebuilt from ListOld, which now holds the old entries followed by the additions, so
            // the old order is kept.
            if (bMerged == true) {
                // Generate table selection string again
                String szTableSelection = "";
                for (TableSelection selOld : ListOld) {
                    if (szTableSelection.length() > 0)
                        szTableSelection += ";";
                    szTableSelection += selOld.m_szSchema;
                    for (String szTableName : selOld.m_szTableList)
                        szTableSelection += "," + szTableName;
                }
                propsNew.setProperty("TABLE_SELECTION", szTableSelection);
                return bMerged;
            }
        }
        
        // Datacom selection
        String szDatacomSelectionOld = propsOld.getProperty("DATACOM_Selection", "");
        String szDatacomSelectionNew = propsNew.getProperty("DATACOM_Selection", "");
        
        // DATACOM and CICS VSAM selections are flat comma lists. New names missing from the old
        // list are appended to the old string, e.g. old 'A,B' and new 'B,C' give 'A,B,C'.
        if (szDatacomSelectionOld.length() != 0 && szDatacomSelectionNew.length() != 0) { // only merge if both selections are set
        
            String szSelection[] = szDatacomSelectionNew.split(",");
            String szOldSelection[] = szDatacomSelectionOld.split(",");
            
            for (String szDatacomTableNew : szSelection) {
                boolean bTableFound = false;
                for (String szDatacomTableOld : szOldSelection) {
                    if (szDatacomTableOld.equals(szDatacomTableNew)) {
                        bTableFound = true;
                        break;
                    }
                }
                if (bTableFound == false) {
                    szDatacomSelectionOld += ("," + szDatacomTableNew);
                    bMerged = true;
                }
            }
            if (bMerged == true) {
                propsNew.setProperty("DATACOM_Selection", szDatacomSelectionOld);
                return bMerged;
            }
        }
        
        // CICS VSAM selection
        String szCicsVsamSelectionOld = propsOld.getProperty("CICS_VSAM_Selection", "");
        String szCicsVsamSelectionNew = propsNew.getProperty("CICS_VSAM_Selection", "");
        
        if (szCicsVsamSelectionOld.length() != 0 && szCicsVsamSelectionNew.length() != 0) { // only merge if both selections are set
        
            String szCicsVsamSelection[] = szCicsVsamSelectionNew.split(",");
            String szCicsVsamOldSelection[] = szCicsVsamSelectionOld.split(",");
            
            for (String szCicsVsamTableNew : szCicsVsamSelection) {
                boolean bTableFound = false;
                for (String szCicsVsamTableOld : szCicsVsamOldSelection) {
                    if (szCicsVsamTableOld.equals(szCicsVsamTableNew)) {
                        bTableFound = true;
                        break;
                    }
                }
                if (bTableFound == false) {
                    szCicsVsamSelectionOld += ("," + szCicsVsamTableNew);
                    bMerged = true;
                }
            }
            if (bMerged == true) {
                propsNew.setProperty("CICS_VSAM_Selection", szCicsVsamSelectionOld);
                return bMerged;
            }
        }
        
        // DLI DBD selection
        String szDliDbdSelectionOld = propsOld.getProperty("DLI_DBD", "");
        String szDliDbdSelectionNew = propsNew.getProperty("DLI_DBD", "");
        
        // DLI_DBD groups are split on ';'. Each group is read as the text before the first '(' as
        // DBD, and the text between that '(' and the last character as segments; the last
        // character is dropped as the closing ')'. A group without '(' is skipped. For example,
        // old 'D1(A)' and new 'D1(A,B);D2(C)' give 'D1(A,B);D2(C)'.
        if (szDliDbdSelectionOld.length() == 0 || szDliDbdSelectionNew.length() == 0) // if nothing to merge return
            return false;

        // Generate Table selection lists from strings
        ArrayList<TableSelection> ListDliDbdSelectionNew = new ArrayList<TableSelection>();
        String szDbdGroups[] = szDliDbdSelectionNew.split(";");
        for (String szGroupNew : szDbdGroups) {
            String szDbd = "";
            int nPos = szGroupNew.indexOf("(");
            if (nPos == -1)
                continue;
            szDbd = szGroupNew.substring(0, nPos);
            szGroupNew = szGroupNew.substring(nPos + 1, szGroupNew.length() - 1);
            TableSelection sel = new TableSelection(szDbd);
            ListDliDbdSelectionNew.add(sel);
            String szSegments[] = szGroupNew.split(",");
            for (String szSegmentNew : szSegments) {
                sel.m_szTableList.add(szSegmentNew);
            }
        }

        ArrayList<TableSelection> ListDliDbdSelectionOld = new ArrayList<TableSelection>();
        szDbdGroups = szDliDbdSelectionOld.split(";");
        for (String szGroupOld : szDbdGroups) {
            String szDbd = "";
            int nPos = szGroupOld.indexOf("(");
            if (nPos == -1)
                continue;
            szDbd = szGroupOld.substring(0, nPos);
            szGroupOld = szGroupOld.substring(nPos + 1, szGroupOld.length() - 1);
            TableSelection sel = new TableSelection(szDbd);
            ListDliDbdSelectionOld.add(sel);
            String szSegments[] = szGroupOld.split(",");
            for (String szSegmentOld : szSegments) {
                sel.m_szTableList.add(szSegmentOld);
            }
        }

        // Check for missing segments in old replication path
        for (TableSelection selNew : ListDliDbdSelectionNew) {
            String szDbdNew = selNew.m_szSchema;
            boolean bDbdFound = false;
            TableSelection selOldSchema = null; // NULL pointer to avoid Compiler Warning -> never NULL as bDbdFound is only set if the pointer is not NULL
            for (TableSelection selOld : ListDliDbdSelectionOld) {
                String szDbdOld = selOld.m_szSchema;
                if (szDbdOld.equals(szDbdNew)) {
                    bDbdFound = true;
                    selOldSchema = selOld;
                    break;
                }
            }
            if (bDbdFound == false) {
                // merge complete DBD
                ListDliDbdSelectionOld.add(selNew);
                bMerged = true;
            } else {
                // Check for segments
                for (String szSegmentNew : selNew.m_szTableList) {
                    boolean bSegmentFound = false;
                    for (String szSegmentOld : selOldSchema.m_szTableList) {
                        if (szSegmentOld.equals(szSegmentNew)) {
                            bSegmentFound = true;
                            break;
                        }
                    }
                    if (bSegmentFound == false) {
                        selOldSchema.m_szTableList.add(szSegmentNew);
                        bMerged = true;
                    }
                }
            }
        }

        if (bMerged == true) {
            // Generate DBD selection string again
            String szDliDbdSelection = "";
            for (TableSelection selOld : ListDliDbdSelectionOld) {
                if (szDliDbdSelection.length() > 0)
                    szDliDbdSelection += ";";
                // Each group is written as 'DBD(' followed by every segment with a trailing comma;
                // the last comma is cut and ')' closes the group.
                szDliDbdSelection += selOld.m_szSchema + "(";
                for (String szSegmentNames : selOld.m_szTableList)
                    szDliDbdSelection += szSegmentNames + ",";
                szDliDbdSelection = szDliDbdSelection.substring(0, szDliDbdSelection.length() - 1);
                szDliDbdSelection += ")";
            }
            propsNew.setProperty("DLI_DBD", szDliDbdSelection);
            return bMerged;
        }
        return bMerged;
    }

    /**
     * Sets Input_Flags from Input_Source_Type. The listed types get 512, VSAM_LOGSTREAM, VSAM and
     * BIGDATA get 512 and lose LUW_Manager, and exactly 'DB2' gets a combined mask. Any other
     * type, including forms such as 'DB2/...', keeps whatever Input_Flags the cloned properties
     * already had.
     */
    public void setInputFlagsProperties(Properties props) {
        String szInputSourceType = props.getProperty("Input_Source_Type", "");
        switch (szInputSourceType) {
        case "DLI":
        case "ADABAS":
        case "DATACOM":
        case "CDC_LOGSTREAM":
        case "IDMS":
        case "ORACLE":
        case "INFORMIX":
        case "MYSQL":
        case "MARIADB":
        case "MSSQL":
        case "POSTGRESQL":
            int nInputFlags = 512;
            props.setProperty("Input_Flags", Integer.toString(nInputFlags));
            break;
        case "CICS_LOGSTREAM":
            nInputFlags = 512;
            props.setProperty("Input_Flags", Integer.toString(nInputFlags));
            break;
        case "VSAM_LOGSTREAM":
        case "VSAM":
        case "BIGDATA":
            nInputFlags = 512;
            props.setProperty("Input_Flags", Integer.toString(nInputFlags));
            props.remove("LUW_Manager");
            break;
        case "DB2":
            // DB2 sources get an extended set of input flags
            nInputFlags = 256;
            // The mask is 0x100|0x200|0x10|0x1000|0x2000|0x400000|0x800000 = 0xC03310, stored as
            // the decimal string '12595984'.
            nInputFlags |= 0x200;
            nInputFlags |= 0x10;
            nInputFlags |= 0x1000;
            nInputFlags |= 0x2000;
            nInputFlags |= 0x400000;
            nInputFlags |= 0x800000;
            props.setProperty("Input_Flags", Integer.toString(nInputFlags));
            break;
        default:
            break;
        }
    }

   /**
    * Writes the reverse of one original input table as a new output table on the NewTarget target,
    * valid from now. It writes the table row first, then one output field per input field, then
    * the field tables of nested sub-tables. Type-specific attributes are copied only when source
    * and target are the same structured kind. On success the pair is recorded in
    * listInputTableBecameOutputTable and RS.m_OutputTables. The first failing repository change
    * stops further writes, and its code and SQL message end up in RS.
    */
   private void createOutputFromInput( ReverseReplPathResultStruct       RS
                                     , RepoInputTable                    OriginInputTable
                                     , ArrayList<InputTableBecameOutputTable> listInputTableBecameOutputTable
                                     )
   {
      // One timestamp is used for the table, its fields and its field tables, so they all share
      // the same valid-from.
      String szValidFrom       = TimeStamp.getNowUTC();
      String szValidUntil      = "9999-99-99-99.99.99.999999";
      // NewTarget is a plain string property set before the reversal; the target's type and
      // connection string are looked up as valid now.
      String szOutputTargetName = m_ReverseReplPathProps.getProperty("NewTarget");
      String szTargetType       = RepoOutputTarget.getTypeFromName(OriginInputTable.m_szGroupId, szOutputTargetName, szValidFrom);
      String szTargetCS         = RepoOutputTarget.getCSFromName(OriginInputTable.m_szGroupId, szOutputTargetName, szValidFrom);
      // Set to the last KFA_ unique key field for DLI to DLI; while it stays empty, all KFA
      // handling below is skipped.
      String szLastDliKfaKey    = "";
      
      traceLine(String.format("Creating output table from input table %s.%s.%s (%s)\r", 
                OriginInputTable.m_szGroupId,
                OriginInputTable.m_szSourceType,
                OriginInputTable.m_szSourceName,
                OriginInputTable.m_szValidFrom)
                );
      
      // Parts are schema, table and database as returned by getSchemaAndNameFromInputTable. For
      // example, a DB2/ input 'DB.S.T' gives output table 'S.T', and ADABAS '1.5' gives '.T1_5',
      // which the next check shortens to 'T1_5'.
      String szInfo[]           = getSchemaAndNameFromInputTable(OriginInputTable);
      String szInputSchema      = szInfo[0];
      String szInputTable       = szInfo[1];
      String szOutputTable      = String.format("%s.%s",szInputSchema, szInputTable);
      
      // If there is no schema and table, but only a table, we don't want the '.' in the name.
      //
      if (szOutputTable.startsWith("."))
         szOutputTable = szInputTable;
      
      // For DATACOM to DATACOM the schema part is replaced by the target connection string's URT
      // value when there is one, e.g. 'URT=7;X=1' and table 'S_F' give '7.S_F'.
      if ((OriginInputTable.m_szSourceType.equals("DATACOM")) &&
          (szTargetType.equals("DATACOM"))
         )
      {
         String szURT = "";
         int    nPos;
         
         nPos = szTargetCS.indexOf("URT=");
         if (nPos != -1)
            szURT = szTargetCS.substring(nPos + 4);
         nPos = szURT.indexOf(";");
         if (nPos != -1)
            szURT = szURT.substring(0, nPos);
         
         if (szURT.length() > 0)
            szOutputTable = String.format("%s.%s",szURT, szInputTable);
      }
      
      RepoOutputTable DestinationOutputTable = new RepoOutputTable();
      
      //----------------------------------------------------
      // populate all basic output table attributes
      //----------------------------------------------------
      DestinationOutputTable.m_szGroupId                = OriginInputTable.m_szGroupId;
      DestinationOutputTable.m_szOutputTargetName       = szOutputTargetName;
      DestinationOutputTable.m_szOutputTable            = szOutputTable;
      DestinationOutputTable.m_szValidFrom              = szValidFrom;
      DestinationOutputTable.m_szValidUntil             = szValidUntil;
      DestinationOutputTable.m_szDescription            = OriginInputTable.m_szDescription;
      DestinationOutputTable.m_szUniqueKeyFields        = OriginInputTable.m_szUniqueKeyFields;
      // Fixed defaults for the new output table. Only ClearDataPreBulk depends on the target: it
      // is switched to N for big data targets just below.
      DestinationOutputTable.m_szSupEmptyRowIns         = "N";
      DestinationOutputTable.m_szDeleteCascadeInDB      = "N";
      DestinationOutputTable.m_szClearDataPreBulk       = "Y";
      DestinationOutputTable.m_szIndexDrpPreBulk        = "N";
      DestinationOutputTable.m_szCommitAfterDropDDL     = "N";
      DestinationOutputTable.m_szIndexCrtAfterBulk      = "N";
      DestinationOutputTable.m_szCommitPreCrtDDL        = "N";
      DestinationOutputTable.m_szUserKeyFields01        = "";
      DestinationOutputTable.m_szUserKeyFields02        = "";
      DestinationOutputTable.m_szUserKeyFields03        = "";
      DestinationOutputTable.m_szUserKeyFields04        = "";
      DestinationOutputTable.m_szUserKeyFields05        = "";
      DestinationOutputTable.m_szIndexDrpDDLPreBulk     = "";
      DestinationOutputTable.m_szIndexCrtDDLAftBulk     = "";
      // CCSIDs are copied from the origin input table.
      DestinationOutputTable.m_nDefaultCCSID            = OriginInputTable.m_nDefaultCCSID;
      DestinationOutputTable.m_nDblDefaultCCSID         = OriginInputTable.m_nDblDefaultCCSID;

      // Big data targets don't clear data before a bulk load
      //
      if (Import.isBigDataType(szTargetType, szTargetCS) == true)
         DestinationOutputTable.m_szClearDataPreBulk = "N"; 

      //---------------------------------------------------------------------------------------
      // Specific DLI, ADABAS, DataCom, Vsam or IDMS attributes and repo indicator management
      // -> if input and output table is identical we can use the originals  
      //---------------------------------------------------------------------------------------
      if (OriginInputTable.m_szSourceType.equals("DLI") &&
          szTargetType.equals("DLI")
         )
      {
         // An output table 'DB.SEG' is split at its first dot into the DLI database and segment
         // names; a name without a dot sets neither.
         int nIndex = szOutputTable.indexOf(".");
         if (nIndex != -1)
         {
            DestinationOutputTable.m_szDLIDatabaseName    = szOutputTable.substring(0, nIndex);
            DestinationOutputTable.m_szDLISegmentName     = szOutputTable.substring(nIndex+1);
         }
         DestinationOutputTable.m_nDLIConcatKeyLen        = OriginInputTable.m_nDLIConcatKeyLen;
         DestinationOutputTable.m_nDLISegmentKeyLen       = OriginInputTable.m_nDLISegmentKeyLen;
         DestinationOutputTable.m_szDLISegmentVariable    = OriginInputTable.m_szDLISegmentVariable;
         
         // Look for the last field in the segment which is named KFA_*.
         // If it can be found, either
         //  - use all known fields to build a field list for the key fields of a DLI DB
         //  - or use that field as key field (replace it in the list of key fields)
         //
         if (DestinationOutputTable.m_szUniqueKeyFields.length() > 0)
         {
            String szUniqueKeyFields = DestinationOutputTable.m_szUniqueKeyFields;
            String[] szKeyArray = szUniqueKeyFields.split(",");
            // Scans the unique key list from the end for the last field starting KFA_. Its name is
            // also stored as DliLastKfaField, which connectInputAndOutput uses to skip that
            // field's linkage.
            for (int nKey=szKeyArray.length-1;nKey>=0;nKey--)
            {
               if (szKeyArray[nKey].startsWith("KFA_"))
               {
                  szLastDliKfaKey = szKeyArray[nKey]; 
                  m_ReverseReplPathProps.setProperty("DliLastKfaField", szLastDliKfaKey);
                  break;
               }
            }
         }
         
         DestinationOutputTable.m_szDLISSA                = OriginInputTable.m_szDLISSA;
         
         ArrayList<RepoInputField> OriginInputFields = null;

         // Input fields are read only when there is an SSA to rewrite or a KFA field to expand.
         if (   (OriginInputTable.m_szDLISSA.length() > 0)
             || (szLastDliKfaKey.length() > 0)
            )
            OriginInputFields = RepoInputField.get(OriginInputTable.m_szGroupId, 
                                                   OriginInputTable.m_szSourceType, 
                                                   OriginInputTable.m_szSourceName, 
                                                   0,
                                                   "",
                                                   OriginInputTable.m_szValidFrom,
                                                   OriginInputTable.m_szValidUntil   );
         if ((OriginInputFields != null) && (OriginInputFields.size() > 0))
         {
            if (OriginInputTable.m_szDLISSA.length() > 0)
            {
               String szDLISSA = OriginInputTable.m_szDLISSA;
               String szUniqueKeyFields = OriginInputTable.m_szUniqueKeyFields;
               String[] szKeyArray = szUniqueKeyFields.split(",");
               int nKeyArrayPos    = 0;
               
               // Replace every ":key:<length>" in the SSA by the list of key fields covering that length
               //
               int nKeyPos = szDLISSA.indexOf(":key:");
               while (nKeyPos != -1)
               {
                  String szKeyLen;
                  String szReplace;
                  int    nEnd;
                  int    nKeyLen;
                  
                  nEnd = szDLISSA.indexOf(")",nKeyPos+5);
                  if (nEnd != -1)
                     szKeyLen = szDLISSA.substring(nKeyPos+5, nEnd);
                  else
                     szKeyLen = szDLISSA.substring(nKeyPos+5);
                  // The length is the text after ':key:' up to the next ')' or the end of the SSA,
                  // converted with AgentCommunication.parseInt.
                  nKeyLen = AgentCommunication.parseInt(szKeyLen);
                  
                  szReplace = "FIELDS(";
                  int nKeyLength = 0;
                  while (nKeyLength < nKeyLen && nKeyArrayPos < szKeyArray.length)
                  {
                     String szActualKey = szKeyArray[nKeyArrayPos];
                     RepoInputField KeyField = null;
                     for (RepoInputField field : OriginInputFields)
                     {
                        if (field.m_szFieldName.equals(szActualKey))
                        {
                           KeyField = field;
                           break;
                        }
                     }
                     if (KeyField != null)
                     {
                        if (KeyField.m_nFieldLen <= nKeyLen)
                        {
                           // 7 is the length of 'FIELDS(', so a comma is added only before the
                           // second and later keys.
                           if (szReplace.length() > 7)
                              szReplace += ",";
                           szReplace += szActualKey;
                           nKeyLen   -= KeyField.m_nFieldLen;
                        }
                     }
                     
                     nKeyArrayPos += 1;
                  }
                  szReplace += ")";
                  // The ')' at nEnd is kept, and the search restarts at the beginning of the new
                  // string. The inserted text contains no ':key:', so each pass removes one
                  // occurrence.
                  szDLISSA = szDLISSA.substring(0, nKeyPos)+szReplace+(nEnd != -1 ? szDLISSA.substring(nEnd) : "");
                  nKeyPos = szDLISSA.indexOf(":key:");
               }
               DestinationOutputTable.m_szDLISSA = szDLISSA;
            }
            if (szLastDliKfaKey.length() > 0)
            {
               // The fields after the KFA field that are not redefines are taken in order while
               // their lengths still fit into the KFA length; redefines are skipped. For example,
               // KFA_X of length 10 followed by A(4), B redefining A, C(6) and D(2) gives 'A,C'.
               // Unique key 'KFA_X,K9' then becomes 'A,C,K9', using a temporary trailing comma so
               // the replace matches whole names, and '(KFA_X)' in the SSA becomes '(A,C)'.
               for (int nField=0;nField < OriginInputFields.size();nField++)
               {
                  RepoInputField field = OriginInputFields.get(nField);
                  if (field.m_szFieldName.equals(szLastDliKfaKey))
                  {
                     int nKfaKeyLength          = field.m_nFieldLen;
                     int nRealKeyFieldLengthSum = 0;
                     String szRealKeyFields     = "";
                     
                     nField += 1;
                     while (nField < OriginInputFields.size())
                     {
                        field = OriginInputFields.get(nField);
                        if (field.m_szRedefineOfField.length() == 0)
                        {
                           if ((nRealKeyFieldLengthSum + field.m_nFieldLen) <= nKfaKeyLength)
                           {
                              if (szRealKeyFields.length() > 0)
                                 szRealKeyFields += ",";
                              szRealKeyFields += field.m_szFieldName;
                              nRealKeyFieldLengthSum += field.m_nFieldLen;
                              nField++;
                           }
                           else
                              break;
                        }
                        else
                           nField++;
                     }
                     
                     if (szRealKeyFields.length() > 0)
                     {
                        DestinationOutputTable.m_szUniqueKeyFields = DestinationOutputTable.m_szUniqueKeyFields + ",";
                        DestinationOutputTable.m_szUniqueKeyFields = DestinationOutputTable.m_szUniqueKeyFields.replace(szLastDliKfaKey+",", szRealKeyFields + ",");
                        DestinationOutputTable.m_szUniqueKeyFields = DestinationOutputTable.m_szUniqueKeyFields.substring(0, DestinationOutputTable.m_szUniqueKeyFields.length() - 1);
                        
                        if (DestinationOutputTable.m_szDLISSA.length() > 0)
                           DestinationOutputTable.m_szDLISSA = DestinationOutputTable.m_szDLISSA.replace("("+szLastDliKfaKey+")", "("+ szRealKeyFields + ")");
                     }
                     break;
                  }
               }
            }
            OriginInputFields.clear();
         }
      }
      else if ((OriginInputTable.m_szSourceType.equals("ADABAS") && szTargetType.equals("ADABAS")))
      {
         // Ciphercode and password are copied as stored. The descriptor is the InternalUse text
         // after 'AdaDesc=' up to ';'. The file number is the part of the source name after the
         // first dot, e.g. '12.7' gives 7.
         DestinationOutputTable.m_szAdabasCiphercode = OriginInputTable.m_szAdabasCiphercode;
         DestinationOutputTable.m_szAdabasPassword   = OriginInputTable.m_szAdabasPassword;
         
         if (OriginInputTable.m_szInternalUse.length() > 0)
         {
            String szInternalUse = OriginInputTable.m_szInternalUse;
            int nPos = szInternalUse.indexOf("AdaDesc=");
            if (nPos != -1)
            {
               String szAdaDesc = szInternalUse.substring(nPos+8);
               nPos = szAdaDesc.indexOf(";");
               if (nPos != -1)
                  szAdaDesc = szAdaDesc.substring(0, nPos);
               DestinationOutputTable.m_szAdabasDescriptor = szAdaDesc;
            }
         }
         String szSourceName = OriginInputTable.m_szSourceName;
         int    nIndex = szSourceName.indexOf("."); 
         if (nIndex != -1)
         {
            String szFileNumber = szSourceName.substring(nIndex+1);
            DestinationOutputTable.m_nAdabasFileNumber = AgentCommunication.parseInt(szFileNumber);
         }
      }
      else if (     (OriginInputTable.m_szSourceType.equals("DATACOM"))
                  && (szTargetType.equals("DATACOM"))
              )
      {
         // Elements are cut before the first '('. The file name is the database part from
         // getSchemaAndNameFromInputTable, and DBID parses its schema part, replaced by the fourth
         // comma-separated InternalUse value when InternalUse has exactly five parts.
         String szDATACOMElements                = OriginInputTable.m_szDATACOMElements;
         int nPos = szDATACOMElements.indexOf("(");
         if (nPos != -1)
         {
            szDATACOMElements = szDATACOMElements.substring(0, nPos);
         }
         DestinationOutputTable.m_szDATACOMElements          = szDATACOMElements;
         DestinationOutputTable.m_szDATACOMKeyName           = OriginInputTable.m_szDATACOMKeyName;
         DestinationOutputTable.m_szDATACOMFileName          = szInfo[2];
         DestinationOutputTable.m_nDATACOMDBID               = AgentCommunication.parseInt(szInfo[0]);
         String szInternalUse = OriginInputTable.m_szInternalUse;
         if (szInternalUse.length() > 0)
         {
            String[] szSplitArray = szInternalUse.split(","); 
            if (szSplitArray.length == 5)
            {
               String szDbId = szSplitArray[3];
               DestinationOutputTable.m_nDATACOMDBID = AgentCommunication.parseInt(szDbId);
            }
         }
      }
      else if ((OriginInputTable.m_szSourceType.equals("VSAM") && szTargetType.equals("VSAM")))
      {
         // The VSAM file name is the original source name. The table goes into the problem
         // summary, where showProblems asks for a manual FCT entry.
         DestinationOutputTable.m_szVSAMRecordFormat = OriginInputTable.m_szVSAMRecordFormat;
         DestinationOutputTable.m_szVSAMFileName     = OriginInputTable.m_szSourceName;
         
         m_ProblemSummary.addProblem(DestinationOutputTable);
      }
      else if ((OriginInputTable.m_szSourceType.equals("IDMS") && szTargetType.equals("IDMS")))
      {
         // 'AREAS.RECORD' splits at the first dot into IDMS areas and record name.
         String szSourceName = OriginInputTable.m_szSourceName;
         int    nIndex = szSourceName.indexOf("."); 
         if (nIndex != -1)
         {
            DestinationOutputTable.m_szIDMSRecordName   = szSourceName.substring(nIndex+1);
            DestinationOutputTable.m_szIDMSAreas        = szSourceName.substring(0, nIndex);
         }
      }

      // Here comes the change of the prepared, output Table
      // into the outputtable repository
      //
      RepoChangeReturnStruct RCRS = RepoOutputTable.change(null, DestinationOutputTable, false, false);
      
      // Collect the created, output table and make a note about the origin table
      //
      if (RCRS.m_nRc == 0)
      {
         // Recorded only on success. connectInputAndOutput later finds this output table by its
         // origin input table through the list.
         RS.m_OutputTables.add(DestinationOutputTable);

         listInputTableBecameOutputTable.add(new InputTableBecameOutputTable(OriginInputTable,DestinationOutputTable));
         
         traceLine(String.format("Created output table %s.%s.%s (%s)", 
                 DestinationOutputTable.m_szGroupId,
                 DestinationOutputTable.m_szOutputTargetName,
                 DestinationOutputTable.m_szOutputTable,
                 DestinationOutputTable.m_szValidFrom) );
      }
      
      //----------------------------------------------------
      // Now we need to add all output field entries
      //----------------------------------------------------
      ArrayList<RepoInputField>  OriginInputFields;
      boolean bSubTableFound = false;
      if (RCRS.m_nRc == 0)
      {
         // All input fields of the origin table become output fields with consecutive sequence
         // numbers starting at 1. The DLI KFA field is the only exception: it is skipped without
         // using up a number.
         OriginInputFields = RepoInputField.get(OriginInputTable.m_szGroupId, 
                                                OriginInputTable.m_szSourceType, 
                                                OriginInputTable.m_szSourceName, 
                                                0,
                                                "",
                                                OriginInputTable.m_szValidFrom,
                                                OriginInputTable.m_szValidUntil   );
         
         // For every input table field we have to create a „identical“
         // entry at the output fields
         //
         if ((OriginInputFields != null) && (OriginInputFields.size() > 0))
         {
            // Filler numbering starts at 1 per table and counts only fields named exactly FILLER.
            int  nOutputFieldSequence = 0;
            int  nDliFillerCount      = 1;

            for (RepoInputField OriginInputField : OriginInputFields)
            {
               // Remember that we have to handle subtables later
               //
               if (OriginInputField.m_szWithInTable.length() != 0)
                  bSubTableFound = true;
               
               nOutputFieldSequence++;
               
               RepoOutputField DestinationOutputField = new RepoOutputField();
               
               //----------------------------------------------------------------------------
               // basic and key attributes setting
               //----------------------------------------------------------------------------
               DestinationOutputField.m_szGroupId             = OriginInputTable.m_szGroupId;
               DestinationOutputField.m_szOutputTargetName    = szOutputTargetName;
               DestinationOutputField.m_szOutputTableName     = szOutputTable;
               DestinationOutputField.m_szValidFrom           = szValidFrom;
               DestinationOutputField.m_szValidUntil          = szValidUntil;
               // The sequence follows input field order, so output fields keep the original
               // layout.
               DestinationOutputField.m_nOutputFieldSeq       = nOutputFieldSequence;
               DestinationOutputField.m_szOutputFieldName     = OriginInputField.m_szFieldName;
               DestinationOutputField.m_szDescription         = OriginInputField.m_szDescription;
               DestinationOutputField.m_nFieldType            = OriginInputField.m_nFieldType;
               DestinationOutputField.m_nFieldLen             = OriginInputField.m_nFieldLen;
               DestinationOutputField.m_nFieldScale           = OriginInputField.m_nFieldScale;
               DestinationOutputField.m_nExitFlag             = 0;
               DestinationOutputField.m_nUserFieldExitNo      = 0;
               DestinationOutputField.m_szFieldActive         = OriginInputField.m_szFieldActive;
               // An empty active flag becomes the translated 'Yes'.
               if (DestinationOutputField.m_szFieldActive.length() == 0)
                  DestinationOutputField.m_szFieldActive = Dashboard.getEnvironment().Lang.GetText("Yes");
               DestinationOutputField.m_szRedefineOfField     = OriginInputField.m_szRedefineOfField;
               DestinationOutputField.m_nRedefineSequence     = OriginInputField.m_nRedefineSequence;
               
               //----------------------------------------------------------------------------
               // Here we need to map / change source specific field definitions to 
               // output field definitions
               //----------------------------------------------------------------------------
               boolean bConvertDataType=true;
               // For the five structured source types, a target of one of those types, or BIGDATA
               // whose connection string contains Protocol=JSON, keeps the types unconverted and
               // copies the sub-table membership. Any other target clears bSubTableFound on each
               // such field, so no field tables are written for it.
               if  (  (OriginInputTable.m_szSourceType.equals("ADABAS")) 
                    ||(OriginInputTable.m_szSourceType.equals("DATACOM"))
                    ||(OriginInputTable.m_szSourceType.equals("DLI")) 
                    ||(OriginInputTable.m_szSourceType.equals("IDMS"))
                    ||(OriginInputTable.m_szSourceType.equals("VSAM"))
                   )
               {
                  if  (  (szTargetType.equals("ADABAS")) 
                       ||(szTargetType.equals("DATACOM"))
                       ||(szTargetType.equals("DLI")) 
                       ||(szTargetType.equals("IDMS"))
                       ||(szTargetType.equals("VSAM"))
                       ||(szTargetType.equals("BIGDATA") && szTargetCS.contains("Protocol=JSON"))
                      )   // one of these target types or BigData with JSON as protocol
                  {
                     bConvertDataType =  false;
                     DestinationOutputField.m_szWithInTable         = OriginInputField.m_szWithInTable;
                  }
                  else
                     bSubTableFound = false;
                  
                  if (   (OriginInputTable.m_szSourceType.equals("ADABAS"))
                      && (szTargetType.equals("ADABAS"))
                     )
                  {
                     // ADABAS short names are carried over only between ADABAS source and target.
                     DestinationOutputField.m_szAdabasName        = OriginInputField.m_szAdabasName;
                  }
                  else if (   (OriginInputTable.m_szSourceType.equals("DLI"))
                           && (szTargetType.equals("DLI"))
                          )
                  {
                     if (DestinationOutputField.m_szOutputFieldName.equals("FILLER"))
                     {
                        // FILLER fields are renamed FILLER_001, FILLER_002 and so on in field
                        // order, so names are unique on the output side.
                        DestinationOutputField.m_szOutputFieldName = String.format("%s_%03d", 
                                                                        DestinationOutputField.m_szOutputFieldName, 
                                                                        nDliFillerCount);
                        nDliFillerCount++;
                     }
                     
                     // If a last KFA field is identified in a DLI output table,
                     // then remove it from the output field list. It should not
                     // be part of the field list.
                     
                     if (   (szLastDliKfaKey.length() > 0)
                         && (DestinationOutputField.m_szOutputFieldName.equals(szLastDliKfaKey))
                        )
                     {
                        // The KFA field is dropped and its sequence number taken back, so the
                        // following fields are numbered without a gap.
                        nOutputFieldSequence--;
                        continue;
                     }
                  }                     
               }

               // Type mapping is tried in this order. With conversion on, 2000 and 2002 become
               // 484. Types from 6000, 5000, 4000 and 3000 upward go to the RepoConvert mapper for
               // their range, highest range first, so 6001 never reaches the 3000 branch. With
               // conversion on, 2001 to 2999 lose 2000. 1001 to 1999 lose 1000 in any case. For
               // example, 2453 with conversion gives 453, 1449 gives 449, and 2453 without
               // conversion stays 2453.
               if ((bConvertDataType == true)
                   &&   (  (DestinationOutputField.m_nFieldType == 2000 ) 
                         ||(DestinationOutputField.m_nFieldType == 2002 ) 
                        )
                  )
               {
                  // ADA Binary and Hex to Output type BINARY
                  //
                  DestinationOutputField.m_nFieldType  = 484; 
               }
               else if  (DestinationOutputField.m_nFieldType >= 6000 ) 
               {
                  // MySQL, default data types conversion
                  RepoConvert.MapMySqlType(OriginInputField, DestinationOutputField);
               }
               else if  (DestinationOutputField.m_nFieldType >= 5000 ) 
               {
                  // Informix, default data types conversion
                  RepoConvert.MapInformixType(OriginInputField, DestinationOutputField);
}
               else if  (DestinationOutputField.m_nFieldType >= 4000 ) 
               {
                  // Mssql Server, default data types conversion
                  RepoConvert.MapMsSqlServerIn2Out(OriginInputField, DestinationOutputField);
               }
               else if  (DestinationOutputField.m_nFieldType >= 3000 ) 
               {
                  // ORACLE, default data types conversion
                  RepoConvert.MapOracleIn2Out(OriginInputField, DestinationOutputField);
               }
               else if  (   (bConvertDataType == true)
                          &&((DestinationOutputField.m_nFieldType <  3000 ) 
                             &&(DestinationOutputField.m_nFieldType >  2000 )
                            )
                        ) 
               {
                  // Remove type offset 2000
                  DestinationOutputField.m_nFieldType -= 2000;
               }
               else if  (   (DestinationOutputField.m_nFieldType <  2000 ) 
                          &&(DestinationOutputField.m_nFieldType >  1000 )
                        )
               {
                  // Remove type offset 1000
                  DestinationOutputField.m_nFieldType -= 1000;
               }

               // For ORACLE targets, map types 384 and 388 to type 392 with length 19,
               // type 392 gets length 26
               if  (szTargetType.equals("ORACLE"))
               {
                  // The low bit is carried through this mapping: 385 becomes 393 with length 19,
                  // 389 becomes 393 with length 19, and 393 keeps its type with length 26.
                  int nNullableFlag = DestinationOutputField.m_nFieldType % 2;
                  
                  if     (DestinationOutputField.m_nFieldType == (384+nNullableFlag))
                  {
                     DestinationOutputField.m_nFieldType  = 392+nNullableFlag;
                     DestinationOutputField.m_nFieldLen   = 19;
                  }
                  else if(DestinationOutputField.m_nFieldType == (388+nNullableFlag))
                  {
                     DestinationOutputField.m_nFieldType  = 392+nNullableFlag;
                     DestinationOutputField.m_nFieldLen   = 19;
                  }
                  else if(DestinationOutputField.m_nFieldType == (392+nNullableFlag))
                  {
                     DestinationOutputField.m_nFieldLen   = 26;
                  }
               }
               
               // Map types 1448 and 1452 of DB2 sources with CCSID -1 to types 908 and 912
               if  (   (OriginInputTable.m_szSourceType.startsWith("DB2"))                      
                    && (OriginInputField.m_nFieldCCSID == -1) 
                   )
               {
                  // Tests the origin input type, not the type already mapped. With CCSID -1,
                  // 1448/1449 become 908/909 and 1452/1453 become 912/913, overriding the earlier
                  // mapping. The output CCSID is set to -1 for every such field, whatever its
                  // type.
                  int nNullableFlag = OriginInputField.m_nFieldType % 2;
                  
                  if     (OriginInputField.m_nFieldType == (1448+nNullableFlag))
                  {
                     DestinationOutputField.m_nFieldType  = 908+nNullableFlag;
                  }
                  else if(OriginInputField.m_nFieldType == (1452+nNullableFlag))
                  {
                     DestinationOutputField.m_nFieldType  = 912+nNullableFlag;
                  }
                  DestinationOutputField.m_nFieldCCSID = -1;
               }
               
               // Now fix type based on fieldlength, scale and output type 
               Import.ChangeTypeBecauseOfScale(DestinationOutputField);
               
               // Adjust Field Type for table field, they need to be nullable
               if ((DestinationOutputField.m_szWithInTable.length() > 0) && (DestinationOutputField.m_nFieldType % 2)==0)
                  DestinationOutputField.m_nFieldType++;
               
               // A failed field write ends the loop. The table and the earlier fields stay
               // written, and the code reaches RS at the end of the method.
               RCRS = RepoOutputField.change(null, DestinationOutputField, false, false, false);
               if (RCRS.m_nRc != 0)
                  break;
               traceLine(String.format("Created output field %s.%s.%s.%s [%d, %d, %d, %d, '%s', %d, %d, '%s']",
                       DestinationOutputField.m_szGroupId,
                       DestinationOutputField.m_szOutputTargetName,
                       DestinationOutputField.m_szOutputTableName,
                       DestinationOutputField.m_szOutputFieldName,
                       DestinationOutputField.m_nOutputFieldSeq,
                       DestinationOutputField.m_nFieldType,
                       DestinationOutputField.m_nFieldLen,
                       DestinationOutputField.m_nFieldScale,
                       DestinationOutputField.m_szRedefineOfField,
                       DestinationOutputField.m_nRedefineSequence,
                       DestinationOutputField.m_nFieldCCSID,
                       DestinationOutputField.m_szWithInTable));
            }
         }
      }
      
      //----------------------------------------------------
      // Now we need to add all output field table entries
      //----------------------------------------------------
      if (RCRS.m_nRc == 0)
      {
         // Field tables are read under the alias source type and name when the origin table has
         // them. For each field's sub-table the parents are followed upward through
         // m_szSubTableOf, writing one output field table per level. The walk stops at the origin
         // table itself, at a table already written, or at a missing definition. For example, a
         // field in T2, with T2 inside T1 and T1 inside the origin table, writes T2 and then T1.
         if  (bSubTableFound)
         {
            ArrayList<RepoInputFieldTable> InputFieldTables;
            
            OriginInputFields = RepoInputField.get(OriginInputTable.m_szGroupId, 
                                                   (OriginInputTable.m_szAliasSourceType.length() != 0)?OriginInputTable.m_szAliasSourceType:OriginInputTable.m_szSourceType, 
                                                   (OriginInputTable.m_szAliasSourceName.length() != 0)?OriginInputTable.m_szAliasSourceName:OriginInputTable.m_szSourceName, 
                                                   0,
                                                   "",
                                                   OriginInputTable.m_szValidFrom,
                                                   OriginInputTable.m_szValidUntil   );
            
            if ((OriginInputFields != null) && (OriginInputFields.size() > 0))
            {
               // Tables already written; shared parents are written only once.
               ArrayList<String> szAlreadyHandled = new ArrayList<String>();
               for (RepoInputField OriginInputField : OriginInputFields)
               {
                  String szSubTableName    = OriginInputField.m_szWithInTable;
                  
                  while (   (szSubTableName.length() != 0)
                         && (szAlreadyHandled.contains(szSubTableName) == false)
                        )
                  {

                     InputFieldTables = RepoInputFieldTable.get(OriginInputTable.m_szGroupId, 
                                                                (OriginInputTable.m_szAliasSourceType.length() != 0)?OriginInputTable.m_szAliasSourceType:OriginInputTable.m_szSourceType, 
                                                                (OriginInputTable.m_szAliasSourceName.length() != 0)?OriginInputTable.m_szAliasSourceName:OriginInputTable.m_szSourceName, 
                                                                0,
                                                                szSubTableName,
                                                                OriginInputTable.m_szValidFrom,
                                                                OriginInputTable.m_szValidUntil   );
                     if ((InputFieldTables != null) && (InputFieldTables.size() > 0))
                     {
                        RepoInputFieldTable OriginInputFieldTable = InputFieldTables.get(0);
                        
                        // Write Output table field
                        RepoOutputFieldTable NewOutputFieldTable = new RepoOutputFieldTable();
                         
                        NewOutputFieldTable.m_szGroupId              = OriginInputTable.m_szGroupId;
                        NewOutputFieldTable.m_szOutputTargetName     = szOutputTargetName;
                        NewOutputFieldTable.m_szOutputTableName      = szOutputTable;
                        NewOutputFieldTable.m_szValidFrom            = szValidFrom;
                        NewOutputFieldTable.m_szValidUntil           = szValidUntil;
                        NewOutputFieldTable.m_nTableSequence         = OriginInputFieldTable.m_nTableSequence;
                        NewOutputFieldTable.m_szTableName            = OriginInputFieldTable.m_szTableName;
                        NewOutputFieldTable.m_nMaxOccurs             = OriginInputFieldTable.m_nMaxOccurs;
                        NewOutputFieldTable.m_szActOccursField       = OriginInputFieldTable.m_szActOccursField;
                        NewOutputFieldTable.m_szSubTableOf           = OriginInputFieldTable.m_szSubTableOf;
                        // A parent equal to the origin table's source name is redirected to the
                        // new output table name.
                        if (NewOutputFieldTable.m_szSubTableOf.equals(OriginInputTable.m_szSourceName))
                           NewOutputFieldTable.m_szSubTableOf           = szOutputTable;
                        RCRS = RepoOutputFieldTable.change(null, NewOutputFieldTable, false, false);
                        if (RCRS.m_nRc != 0)
                           break;
                        traceLine(String.format("Created output field table %s.%s.%s.%s [%d, %d, '%s', '%s']",      
                                NewOutputFieldTable.m_szGroupId,
                                NewOutputFieldTable.m_szOutputTargetName,
                                NewOutputFieldTable.m_szOutputTableName,
                                NewOutputFieldTable.m_szTableName,
                                NewOutputFieldTable.m_nTableSequence,
                                NewOutputFieldTable.m_nMaxOccurs,
                                NewOutputFieldTable.m_szActOccursField,
                                NewOutputFieldTable.m_szSubTableOf));
                        
                        szAlreadyHandled.add(szSubTableName);
                        // Moves one level up; when the parent is the origin table itself, the name
                        // is emptied and the walk ends.
                        szSubTableName = OriginInputFieldTable.m_szSubTableOf;
                        if (szSubTableName.equals(OriginInputTable.m_szSourceName))
                           szSubTableName = "";
                     }
                     else
                        break;
                  }
                  if (RCRS.m_nRc != 0)
                     break;
               }
            }
         }
      }
      
      // Each failure stops further writes, so the last change result checked here is the first
      // failure, if any.
      if (RCRS.m_nRc != 0)
      {
         RS.m_nRc     = RCRS.m_nRc;
         RS.m_szErrMsg = RCRS.m_szSqlMsg;
      }
   }

   /**
    * Reverses each output table of one LinkedTables entry. The loop does not stop on error, but a
    * later call skips all of its writes once RS.m_nRc is non-zero, because it checks RS before
    * creating anything.
    */
   private void createInputFromOutput( ReverseReplPathResultStruct       RS
                                     , ArrayList<RepoOutputTable>        OriginOutputTables
                                     , ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable
                                     )
   {
      for (RepoOutputTable OutputTable : OriginOutputTables)
      {
         createInputFromOutput(RS, OutputTable, listOutputTableBecameInputTable);
      }               
   }

// -----------------------------------------------------------------------------------------------------------------------------
	
	private	void createInputFromOutput(			
			ReverseReplPathResultStruct RS,
			RepoOutputTable OriginOutputTable,
			ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable)
	{	
		// Writes the reverse of one original output table as a new input table of the data source
		// its target maps to. This covers the table row with type-specific attributes, its fields
		// with source-specific types, its field tables, an SQL history row for relational sources
		// and ADABAS LF data. Name, timestamp and refined type come from
		// getPropertiesDependingOnSourceType, which queries the source agent for the live table.
		// On success the pair goes into listOutputTableBecameInputTable and RS.m_InputTables.
		String szValidFrom = TimeStamp.getNowUTC();	
		String szDataSourceName = "";
		String szDataSourceType = "";
		String szSourceCS = "";
		String szSourceAgent = "";
		String szSourceDB = "";
		String szTableSourceName = "";
		String szHistorySourceName = "";
		
		int nPos;
		
		// An output table shared by several input tables is reversed only once; later LinkedTables
		// entries reuse the input table already in the list.
		if (OutputTableBecameInputTable.isOutputTableAlreadyInList(listOutputTableBecameInputTable,OriginOutputTable))
		{
			return;
		}
		
		// Lets add the new input table
		traceLine("\r");
		traceLine(String.format("Creating input table from output table %s.%s.%s (%s)\r", 
									OriginOutputTable.m_szGroupId,
									OriginOutputTable.m_szOutputTargetName,
									OriginOutputTable.m_szOutputTable,
									OriginOutputTable.m_szValidFrom));
									
		// Split the output table name into schema and name
		String [] szInfo = getSchemaAndNameFromOutputTable(OriginOutputTable);
		String szOutputSchema = szInfo[0];
		String szOutputTable = szInfo[1];
		
		// Joined like the output side: schema 'S' and table 'T' give 'S.T', and without a schema
		// '.T' becomes 'T'. The same name is kept as the DB2 table name below.
		String szInputTable = String.format("%s.%s",szOutputSchema,szOutputTable);
															
		if (szInputTable.startsWith("."))
		{
			szInputTable = szOutputTable;
		}	
		
		// We search for our source depending on the target name, the first match is taken
		String szTargetName = OriginOutputTable.m_szOutputTargetName;
		String szCreateTimestamp = "";
		// The DB2 table name stays the joined output name even when the lookup finds a different
		// source name.
		String szDB2TableName = szInputTable;
		
		ArrayList<String[]> listTargetToSource = (ArrayList<String[]>) m_ReverseReplPathProps.get("MappingTargetToSource");

		// The first pair whose target equals this table's target gives the data source name.
		// Without a pair the name stays '' and the data source lookup runs with an empty name.
		for (String[] TargetToSource : listTargetToSource)
		{
			if (TargetToSource[0].equals(szTargetName))
			{
				szDataSourceName = TargetToSource[1];
				break;
			}
		}
		
		// <VSAM> and <DLI> have no connection string or agent, so
		// getPropertiesDependingOnSourceType adds nothing and the defaults further down apply.
		if (szDataSourceName.equals("<VSAM>"))
		{
			szDataSourceType = "VSAM";
			szSourceCS = "";
			szSourceAgent = "";
		}
		else
		if (szDataSourceName.equals("<DLI>"))
		{
			szDataSourceType = "DLI";
			szSourceCS = "";
			szSourceAgent = "";
		}
		else	
		{
			// Looked up as valid now, and the first result is used.
			ArrayList<RepoDataSource> InputSources = RepoDataSource.get(Dashboard.getEnvironment().GroupId, "", szDataSourceName, szValidFrom);
			if (InputSources != null)
			{
				if (InputSources.size() > 0)
				{
					// We take the first one, should be ONLY ONE
					RepoDataSource InputSource = InputSources.get(0);
					szDataSourceType = InputSource.m_szSourceType;
					szSourceCS = InputSource.m_szConnectionString;
					szSourceAgent = InputSource.m_szAgentName;
					
					// DBNAME= is searched in an upper-cased copy but cut from the original string,
					// so the value keeps its case; e.g. 'DbName=Sales;X=1' gives 'Sales'.
					String szTemp = szSourceCS.toUpperCase();
					
					nPos = szTemp.indexOf("DBNAME=");
					
					if (nPos != -1)
					{
						szSourceDB = szSourceCS.substring(nPos+7);
						
						nPos = szSourceDB.indexOf(";");
						
						if (nPos != -1)
						{
							szSourceDB = szSourceDB.substring(0, nPos);
						}
					}
										
					InputSources.clear();
				}
			}	
		}			
		
		// Get the table info depending on the source type
		Properties props = getPropertiesDependingOnSourceType(			
									szDataSourceName,
									szDataSourceType,
									szSourceAgent,
									szSourceCS,
									szOutputSchema,
									szOutputTable);
									
		// Error is always present in the returned properties. TRUE means the source's table list
		// could not be read. 203 equals RRP_ERROR_DATASOURCE_NOT_AVAILABLE, and no input table is
		// written in that case.
		if (props.getProperty("Error").equals("TRUE"))
		{
			RS.m_nRc = 203;
			RS.m_szErrMsg = new StringBuilder("Failed to connect to data source '")
									.append(szDataSourceName)
									.append("'")
									.toString();
		}		
		
		if (RS.m_nRc == 0)
		{	
			// Defaults when the lookup gave nothing: the type and database found above, the joined
			// name as source name, and the output table's valid-from as timestamp.
			// HistorySourceName is null then.
			szDataSourceType = props.getProperty("DataSourceType",szDataSourceType);
			szSourceDB = props.getProperty("SourceDB",szSourceDB);
			szTableSourceName = props.getProperty("TableSourceName",szInputTable);
			szCreateTimestamp = props.getProperty("CreateTimestamp",OriginOutputTable.m_szValidFrom);
			szHistorySourceName = props.getProperty("HistorySourceName");
			
			// TableObject is the ImportTableStructure of the matched live table, or null when
			// nothing matched or the type has no lookup.
			ImportTableStructure Table = (ImportTableStructure) props.get("TableObject");					
					
			int nDefaultCCSID = OriginOutputTable.m_nDefaultCCSID;
			int nDefaultDBCSCCSID = OriginOutputTable.m_nDblDefaultCCSID;

			// Override with input ccsid if found
			if (Table != null)
			{					
				// A non-zero CCSID reported by the live table replaces the one copied from the
				// output table.
				if (Table.m_nDefaultCCSID != 0)
				{
					nDefaultCCSID = Table.m_nDefaultCCSID;
				}
									
				if (Table.m_nDefaultDBCSCCSID != 0)
				{
					nDefaultDBCSCCSID = Table.m_nDefaultDBCSCCSID;
				}					
			}			
			
			// we use the props				
			RepoInputTable DestinationInputTable = new RepoInputTable();
			DestinationInputTable.m_szGroupId = OriginOutputTable.m_szGroupId;
			DestinationInputTable.m_szSourceType = szDataSourceType;
			DestinationInputTable.m_szSourceName = szTableSourceName;	
			// The new table's validity starts at the live table's create or modify time when
			// known. Its fields, history row and ADABAS LF row use the same szCreateTimestamp.
			DestinationInputTable.m_szValidFrom = szCreateTimestamp;
			DestinationInputTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
			DestinationInputTable.m_szDescription = OriginOutputTable.m_szDescription;			
			DestinationInputTable.m_szUniqueKeyFields = OriginOutputTable.m_szUniqueKeyFields;
			DestinationInputTable.m_szImporterVersion = "0101002";
			DestinationInputTable.m_nDefaultCCSID = nDefaultCCSID;
			DestinationInputTable.m_nDblDefaultCCSID = nDefaultDBCSCCSID;
			DestinationInputTable.m_nDLIConcatKeyLen = 0;
			DestinationInputTable.m_nDLISegmentKeyLen = 0;
			DestinationInputTable.m_nDLISegmentSeq = 0;
			DestinationInputTable.m_nDLISegmentLen = 0;
			DestinationInputTable.m_nIDMSControlLen = -1;
			DestinationInputTable.m_nVSAMKeyLen = 0;
			DestinationInputTable.m_nVSAMKeyPos = 0;
			// The DB2 table name is kept only for types starting with DB2. The table version comes
			// from the live table when one matched, otherwise it is 0.
			DestinationInputTable.m_szDB2TableName = szDataSourceType.startsWith("DB2") ? szDB2TableName : "";
			DestinationInputTable.m_nDB2TableVersion = Table != null ? Table.m_nMVS_TableVersion : 0;
			DestinationInputTable.m_szAgentName = szSourceAgent;
						
			// Type and connection string of the original target, read at the output table's
			// valid-from, decide which type-specific attributes are carried back.
			String szOriginOutputTargetType = RepoOutputTarget.getTypeFromName(
								OriginOutputTable.m_szGroupId,
								OriginOutputTable.m_szOutputTargetName,
								OriginOutputTable.m_szValidFrom);
								
			String szOriginOutputCS = RepoOutputTarget.getCSFromName(
								OriginOutputTable.m_szGroupId,
								OriginOutputTable.m_szOutputTargetName,
								OriginOutputTable.m_szValidFrom);
								
			// Set only when a KFA key is found in a DLI SSA; the field loop below writes it once.
			RepoInputField inputFieldDliKfa = null;
			
			if (szOriginOutputTargetType.equals("DLI") && szDataSourceType.equals("DLI"))
			{	
				// DLI
				// -------------------------------------
				DestinationInputTable.m_nDLIConcatKeyLen = OriginOutputTable.m_nDLIConcatKeyLen;
				DestinationInputTable.m_nDLISegmentKeyLen = OriginOutputTable.m_nDLISegmentKeyLen;
				DestinationInputTable.m_szDLISSA = OriginOutputTable.m_szDLISSA;
				DestinationInputTable.m_szDLISegmentVariable = OriginOutputTable.m_szDLISegmentVariable;
				
				// Only a DLI table with an SSA gets the segment length, the :key: form of the SSA,
				// a parent segment and a KFA field.
				if ((DestinationInputTable.m_szDLISSA.length() > 0))
				{
					// We get the segment length by adding the output field length
					ArrayList<RepoOutputField> OriginOutputFields = RepoOutputField.get(
									OriginOutputTable.m_szGroupId,
									OriginOutputTable.m_szOutputTargetName,
									OriginOutputTable.m_szOutputTable, 0, "",
									OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);
									
					if (OriginOutputFields != null)
					{							
						if (OriginOutputFields.size() > 0)
						{	
							// The segment length is the sum of all output field lengths, increased
							// further down by the KFA length when a KFA field is added.
							int nSegmentLength = 0;
							
							for (RepoOutputField field: OriginOutputFields)
							{
								nSegmentLength += field.m_nFieldLen;
							}
							
							DestinationInputTable.m_nDLISegmentLen = nSegmentLength;
						
							// Replace FIELDS(...) by :key:xxx with xxx being the key length
							// -------------------------------------------------------------------

							String szDLISSA = DestinationInputTable.m_szDLISSA;				
							String szLastKfaKey = "";
							String szLastKfaKeyFields = "";
							int nStart;
							int nEnd;
							int nKeyLength = 0;
							
							// Each '>=FIELDS(...)' is turned back into a length. For example,
							// 'A(K>=FIELDS(K1,K2))' with K1 and K2 of 4 bytes each becomes
							// 'A(K>=:key:8)'. The text from 'FIELDS(' to its ')' is replaced and
							// the search restarts from the beginning. Field names not found among
							// the output fields add nothing to the length. This is the reverse of
							// the ':key:' expansion in createOutputFromInput.
							nPos = szDLISSA.indexOf(">=FIELDS(");
							
							while (nPos > 0)
							{
								nEnd = szDLISSA.indexOf(")",nPos);
								
								if (nEnd > 0)
								{
									String szFields = szDLISSA.substring(nPos + 9,nEnd);
									String [] szFieldArray = szFields.split(",");
									
									nKeyLength = 0;
									
									for (int nField = 0; nField < szFieldArray.length; nField++)
									{
										String szField = szFieldArray[nField];
										
										for (RepoOutputField field: OriginOutputFields)
										{
											if (field.m_szOutputFieldName.equals(szField))
											{
												nKeyLength = nKeyLength + field.m_nFieldLen;
												break;
											}
										}												
									}						
								
									// nPos+2 skips '>=', and nEnd+1 includes the closing ')', so
									// exactly 'FIELDS(...)' is replaced.
									String szReplaceWhat = szDLISSA.substring(nPos + 2, nEnd+1);
									String szReplaceWith = String.format(":key:%d",nKeyLength);
										
									szDLISSA = szDLISSA.replace(szReplaceWhat, szReplaceWith);
									
									// Get the segment name in front of this key									
									nStart = nPos;
									// Walks back from '>=' to the nearest '(' and takes the
									// trimmed text between them as szLastKfaKey; in 'A(K>=:key:8)'
									// that is 'K'. After the loop, this value and
									// szLastKfaKeyFields hold the values of the last occurrence.
									while (nStart > 0)
									{
										if (szDLISSA.charAt(nStart) == '(')
										{
											break;
										}
										nStart--;
									}
									szLastKfaKey = szDLISSA.substring(nStart+1,nPos).trim();
									
									szLastKfaKeyFields = szFields;											
								}
										
								nPos = szDLISSA.indexOf(">=FIELDS(");	
							}						
							
							DestinationInputTable.m_szDLISegmentParent = "";
																							
							// We need to find the parent segment name
							String[] szSegments = szDLISSA.split("\\),");
													
							// We should find at least two segments
							if (szSegments.length > 1)
							{
								for (int i=0;i< szSegments.length;i++)
								{
									String szSegment = szSegments[i];
									
									nPos = szSegment.indexOf("(");
									
									if (nPos > 0)
									{
										szSegments[i] = szSegments[i].substring(0,nPos);
									}
								}
								
								if (szSegments.length > 1)
								{
									// OK, the second last one should be the parent								
									DestinationInputTable.m_szDLISegmentParent = szSegments[szSegments.length-2];
								}								
							}								

							if (szLastKfaKey.length() > 0)
							{
								// The KFA input field is named KFA_ followed by the text found
								// above, has type 2452 and the summed key length. It is not
								// written here; the field loop below inserts it before the first
								// output field not starting with KFA_.
								inputFieldDliKfa = new RepoInputField();
								inputFieldDliKfa.m_szGroupId = OriginOutputTable.m_szGroupId;
								inputFieldDliKfa.m_szSourceType = szDataSourceType;
								inputFieldDliKfa.m_szSourceName = szTableSourceName;										
								inputFieldDliKfa.m_szValidFrom = szCreateTimestamp;
								inputFieldDliKfa.m_szValidUntil = "9999-99-99-99.99.99.999999";		
								inputFieldDliKfa.m_szFieldName = String.format("KFA_%s",szLastKfaKey);
								inputFieldDliKfa.m_szDescription = String.format("Key feedback area");	
								inputFieldDliKfa.m_nFieldType = 2452;
								inputFieldDliKfa.m_nFieldLen = nKeyLength;
								inputFieldDliKfa.m_szFieldActive = ImportAgentAccess.getLanguage().GetText("Yes");								
								
								// Adjust segment len
								DestinationInputTable.m_nDLISegmentLen = DestinationInputTable.m_nDLISegmentLen + nKeyLength;
							}
									
							// For example, unique key 'K1,K2,K3' with KFA fields 'K1,K2' leaves
							// 'K3', and KFA_K is inserted before the first name not starting with
							// KFA_, giving 'KFA_K,K3'. When only KFA_ names remain, it is appended
							// at the end. When nothing remains, the copied unique key is kept
							// unchanged.
							if (szLastKfaKeyFields.length() > 0)
							{
								// Remove the fields of the KFA key from the unique key
								String szUniqueKeyFields = "," + DestinationInputTable.m_szUniqueKeyFields + ",";
								String [] szFieldArray = szLastKfaKeyFields.split(",");
									
								for (int nField = 0; nField < szFieldArray.length; nField++)
								{
									String szField = "," + szFieldArray[nField] + ",";
									
									if (szUniqueKeyFields.contains(szField))	
									{
										szUniqueKeyFields = szUniqueKeyFields.replace(szField,",");
									}
								}													

								// We remove the first and last comma
								// --------------------------
								szUniqueKeyFields = szUniqueKeyFields.length() > 1 ? szUniqueKeyFields.substring(1,szUniqueKeyFields.length()-1) : "";										
																			
								// We replace with our kfa field
								// -------------------------------
								if (szUniqueKeyFields.length() > 0)
								{
									DestinationInputTable.m_szUniqueKeyFields = "";
									szFieldArray = szUniqueKeyFields.split(",");
									
									boolean bInsert = true;
									
									for (int nField = 0; nField < szFieldArray.length; nField++)
									{
										String szField = szFieldArray[nField];
										
										if (!szField.startsWith("KFA_"))
										{
											if (bInsert)
											{
												if (DestinationInputTable.m_szUniqueKeyFields.length() > 0)
												{
													DestinationInputTable.m_szUniqueKeyFields +=",";
												}
													
												DestinationInputTable.m_szUniqueKeyFields += "KFA_" + szLastKfaKey;
												bInsert = false;
											}
										}
											
										if (DestinationInputTable.m_szUniqueKeyFields.length() > 0)
										{
											DestinationInputTable.m_szUniqueKeyFields +=",";
										}									
											
										DestinationInputTable.m_szUniqueKeyFields += szField;											
									}
									
									// KFA field still not added at the end?
									if (bInsert)
									{
										if (DestinationInputTable.m_szUniqueKeyFields.length() > 0)
										{
											DestinationInputTable.m_szUniqueKeyFields +=",";
										}
													
										DestinationInputTable.m_szUniqueKeyFields += "KFA_" + szLastKfaKey;
									}
								}											
							}
																								
							// The rewritten SSA, now with :key: markers instead of FIELDS lists,
							// replaces the one copied from the output table.
							OriginOutputFields.clear();

							// Add the segment info to the table
							// -----------------------------------------
							DestinationInputTable.m_szDLISSA = szDLISSA;
						}	
					}	
				}		
				
				// A DLI table created this way is reported in the problem summary
				m_ProblemSummary.addProblem(DestinationInputTable);			
			}
			else if (szOriginOutputTargetType.equals("ADABAS") && szDataSourceType.equals("ADABAS"))
			{
				// ADABAS
				// -------------------------------------
				DestinationInputTable.m_szAdabasCiphercode = OriginOutputTable.m_szAdabasCiphercode;
				// Ciphercode and password are carried back from the output table unchanged.
				DestinationInputTable.m_szAdabasPassword = OriginOutputTable.m_szAdabasPassword;
			}
			else
			if (szOriginOutputTargetType.equals("DATACOM") && szDataSourceType.equals("DATACOM"))
			{
				// DATACOM
				// -------------------------------------
				DestinationInputTable.m_szDATACOMElements = OriginOutputTable.m_szDATACOMElements;
				DestinationInputTable.m_szDATACOMKeyName = OriginOutputTable.m_szDATACOMKeyName;
			}
			else
			if (szOriginOutputTargetType.equals("VSAM") && szDataSourceType.equals("VSAM"))
			{
				// VSAM
				// -------------------------------------	
				DestinationInputTable.m_szVSAMRecordFormat = OriginOutputTable.m_szVSAMRecordFormat;
				
				// The VSAM type follows the unique key. Exactly 'RRN' gives R, exactly 'XRBA'
				// gives E, and anything else gives K with key position and length taken from the
				// output fields. The position is the summed length of fields before the first key
				// field, and the length is the sum of all key field lengths wherever they are. For
				// example, A(4), B(8, key), C(2), D(3, key) give position 4 and length 11.
				if (DestinationInputTable.m_szUniqueKeyFields.length() > 0)
				{
					// Based on the unique key fields, we do our best to find the correct values				
					if (DestinationInputTable.m_szUniqueKeyFields.equals("RRN"))
					{
						DestinationInputTable.m_szVSAMType = "R";
					}
					else
					if (DestinationInputTable.m_szUniqueKeyFields.equals("XRBA"))
					{
						DestinationInputTable.m_szVSAMType = "E";
					}
					else
					{
						DestinationInputTable.m_szVSAMType = "K";
					
						// We get the key position and length from the output fields
						ArrayList<RepoOutputField> OriginOutputFields = RepoOutputField.get(
										OriginOutputTable.m_szGroupId,
										OriginOutputTable.m_szOutputTargetName,
										OriginOutputTable.m_szOutputTable, 0, "",
										OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);
										
						if (OriginOutputFields != null)
						{							
							if (OriginOutputFields.size() > 0)
							{
								int nKeyPos = 0;
								int nKeyLength = 0;									
								boolean bKeyPosFound = false;
								// Names are compared comma-wrapped, so only whole field names
								// count as key fields.
								String szUniqueKeyFields = "," + DestinationInputTable.m_szUniqueKeyFields + ",";
																
								// We identify all contributing output fields and the start position
								for (RepoOutputField OutputField: OriginOutputFields)
								{
									String szFieldName = "," + OutputField.m_szOutputFieldName + ",";
									
									if (szUniqueKeyFields.indexOf(szFieldName) != -1)
									{
										nKeyLength = nKeyLength + OutputField.m_nFieldLen;		
										bKeyPosFound = true;
									}													
									
									if (!bKeyPosFound)
									{
										nKeyPos = nKeyPos + OutputField.m_nFieldLen;
									}
								}							
								
								DestinationInputTable.m_nVSAMKeyPos = nKeyPos;
								DestinationInputTable.m_nVSAMKeyLen = nKeyLength;
								
								OriginOutputFields.clear();
							}
						}
					}
				}					
				
				// No logstream id is assigned in this method, so this test depends on the value a
				// new RepoInputTable starts with; showProblems asks for the logstream name for
				// such tables.
				if (DestinationInputTable.m_szVSAMLogstreamId.length() == 0)
				{				
					// A table without logstream id is reported in the problem summary
					m_ProblemSummary.addProblem(DestinationInputTable);						
				}
			}
			else if (szOriginOutputTargetType.equals("BIGDATA") && szDataSourceType.equals("BIGDATA"))
			{
				// BigData->BigData is always taken as JSON
				DestinationInputTable.m_szSourceType = "BIGDATA_JSON";			
				
			}
			
			// -------------------------------------
			
			// And then change it
			RepoChangeReturnStruct RCRS = RepoInputTable.change(null, DestinationInputTable, false, false);
												
			if (RCRS.m_nRc == 0)
			{
				RS.m_InputTables.add(DestinationInputTable);
				// Recorded only on success. connectInputAndOutput finds this input table through
				// the list, and doReverseProcesses builds the table selections from it.
				listOutputTableBecameInputTable.add(new OutputTableBecameInputTable(OriginOutputTable,DestinationInputTable));
				
				traceLine(String.format("Created input table %s.%s.%s (%s)", 
											DestinationInputTable.m_szGroupId,
											DestinationInputTable.m_szSourceType,
											DestinationInputTable.m_szSourceName,
											DestinationInputTable.m_szValidFrom));
			}
					
			// ----------------------------------------
			// Finally, lets add the corresponding fields
			// ----------------------------------------
			boolean bSubTableFound = false;
			// bRedefineFound limits the redefine note to one per table, and bSubTableFound
			// triggers the field-table step.
			boolean bRedefineFound = false;
			
			if (RCRS.m_nRc == 0)
			{					
				// We get the output table's fields from the db and create the input ones accordingly
				ArrayList<RepoOutputField> OriginOutputFields = RepoOutputField.get(
								OriginOutputTable.m_szGroupId,
								OriginOutputTable.m_szOutputTargetName,
								OriginOutputTable.m_szOutputTable, 0, "",
								OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);
				
				// Sequence numbers continue from here across the fixed BIGDATA fields, the
				// optional KFA field and the copied fields.
				int nFieldSequence = 1;	
					
				// BigData-Big-Target and JSON
				if (szOriginOutputTargetType.equals("BIGDATA") && szDataSourceType.equals("BIGDATA"))
				{
					// we have to add the messaging fields for JSON!						
					szDataSourceType = "BIGDATA_JSON";
					
					// Five fixed message fields take sequences 1 to 5: MsgKey, table, Action, key
					// and data. The length of data is the number of output fields. The loop leaves
					// nFieldSequence at 6, where the copied fields continue. Action is the field
					// named in the BIGDATA rule that connectInputAndOutput writes.
					for (nFieldSequence = 1;nFieldSequence<6;nFieldSequence++)
					{
						RepoInputField AddedField = new RepoInputField(
							DestinationInputTable.m_szGroupId,
							DestinationInputTable.m_szSourceType,
							DestinationInputTable.m_szSourceName,
							nFieldSequence, "Dummy",
							DestinationInputTable.m_szValidFrom,
							DestinationInputTable.m_szValidUntil);
						
						AddedField.m_szFieldActive = "Y";

						if (nFieldSequence == 1)
						{
							AddedField.m_szFieldName = "MsgKey";								
							AddedField.m_nFieldType = 7909;
							AddedField.m_nFieldLen = 100;
						} else
						if (nFieldSequence == 2)
						{
							AddedField.m_szFieldName = "table";								
							AddedField.m_nFieldType = 9449;
							AddedField.m_nFieldLen = 200;
						} else
						if (nFieldSequence == 3)
						{
							AddedField.m_szFieldName = "Action";								
							AddedField.m_nFieldType = 9449;
							AddedField.m_nFieldLen = 100;
						} else
						if (nFieldSequence == 4)
						{
							AddedField.m_szFieldName = "key";								
							AddedField.m_nFieldType = 9449;
							AddedField.m_nFieldLen = 200;
						} else
						if (nFieldSequence == 5)
						{
							AddedField.m_szFieldName = "data";
							AddedField.m_nFieldType = 9011;
							AddedField.m_nFieldLen = OriginOutputFields != null ? OriginOutputFields.size() : 0;
						}

						// And add field						
						RCRS = RepoInputField.change(null, AddedField, false, false, false);
						
						if (RCRS.m_nRc != 0)
						{
							break;
						}
						
						traceLine(String.format("Created input field %s.%s.%s.%s [%d, %d, %d, %d, '%s', %d, %d, '%s', '%s']", 
															AddedField.m_szGroupId,
															AddedField.m_szSourceType,
															AddedField.m_szSourceName,
															AddedField.m_szFieldName,
															AddedField.m_nFieldSequence,
															AddedField.m_nFieldType,
															AddedField.m_nFieldLen,
															AddedField.m_nFieldScale,															
															AddedField.m_szRedefineOfField,
															AddedField.m_nRedefineSequence,
															AddedField.m_nFieldCCSID,
															AddedField.m_szWithInTable,
															AddedField.m_szAdabasName));					
											
					}										
				}
											
				// The copied fields are written only if the fixed BIGDATA fields, when any, were
				// all written.
				if (RCRS.m_nRc == 0)
				{										
					if ((OriginOutputFields != null))
					{							
						if (OriginOutputFields.size() > 0)
						{
							// Create an input field for each output field
							// --------------------------------
							for (RepoOutputField OriginOutputField: OriginOutputFields)
							{
								// We use the key feedback area of the last segment, if of dli type
								if (inputFieldDliKfa != null)
								{
									// The KFA field is written once, just before the first output
									// field not starting with KFA_, and takes that slot's sequence
									// number. It is also stored as InputFieldDliLastKfa for
									// connectInputAndOutput. When every output field starts with
									// KFA_, it is not written.
									if (!OriginOutputField.m_szOutputFieldName.startsWith("KFA_"))
									{										
										inputFieldDliKfa.m_nFieldSequence = nFieldSequence++;
										
										RCRS = RepoInputField.change(null, inputFieldDliKfa, false, false, false);
										
										if (RCRS.m_nRc != 0)
										{
											break;
										}
										
										m_ReverseReplPathProps.put("InputFieldDliLastKfa", inputFieldDliKfa);
										inputFieldDliKfa = null;
									}
								}	
															
								if (OriginOutputField.m_szWithInTable.length() != 0)
								{
									bSubTableFound = true;
								}
								
								RepoInputField DestinationInputField = new RepoInputField();
								DestinationInputField.m_szGroupId = OriginOutputTable.m_szGroupId;
								// szDataSourceType is used after the BIGDATA switch, so fields
								// match the table's source type.
								DestinationInputField.m_szSourceType = szDataSourceType;
								DestinationInputField.m_szSourceName = szTableSourceName;	
								DestinationInputField.m_szValidFrom = szCreateTimestamp;
								DestinationInputField.m_szValidUntil = "9999-99-99-99.99.99.999999";																																						
								DestinationInputField.m_nFieldSequence = nFieldSequence++;		
								DestinationInputField.m_szFieldName = OriginOutputField.m_szOutputFieldName;
								DestinationInputField.m_szDescription = OriginOutputField.m_szDescription;
								DestinationInputField.m_szFieldActive = OriginOutputField.m_szFieldActive;
								
								if (DestinationInputField.m_szFieldActive.length() == 0)
								{
									DestinationInputField.m_szFieldActive = Dashboard.getEnvironment().Lang.GetText("Yes");
								}
									
								DestinationInputField.m_nFieldType = OriginOutputField.m_nFieldType;
								DestinationInputField.m_nFieldLen = OriginOutputField.m_nFieldLen;		
								DestinationInputField.m_nFieldScale = OriginOutputField.m_nFieldScale;
								DestinationInputField.m_szRedefineOfField = OriginOutputField.m_szRedefineOfField;
								DestinationInputField.m_nRedefineSequence = OriginOutputField.m_nRedefineSequence;
								
								// CCSID starts at 0 and is filled from the matching live column
								// for DB2 and ORACLE sources below.
								DestinationInputField.m_nFieldCCSID = 0;
								DestinationInputField.m_nExitFlag = 0;
								DestinationInputField.m_nUserFieldExitNo = 0;																										

								boolean bConvertDataType = true;							
																
								// -----------------------------------------
								// On DB2 and ORACLE, we take the field info from the matching db field
								// -----------------------------------------
								if (szDataSourceType.startsWith("DB2") || szDataSourceType.equals("ORACLE"))
								{
									if (Table != null)
									{
										if (Table.m_ObjectStructure != null)
										{
											if (Table.m_ObjectStructure.m_InputFields != null)
											{														
												for (RepoInputField InputField: Table.m_ObjectStructure.m_InputFields)
												{
													if (InputField.m_szFieldName.equals(DestinationInputField.m_szFieldName))
													{
														DestinationInputField.m_nFieldCCSID = InputField.m_nFieldCCSID;
														
														// For ORACLE, we need the data type, like RAW, CHAR ...
														if (szDataSourceType.equals("ORACLE"))
														{
															DestinationInputField.m_nDBInternalSegCol = InputField.m_nDBInternalSegCol;
															DestinationInputField.m_nFieldType = InputField.m_nFieldType;
															DestinationInputField.m_nFieldLen = InputField.m_nFieldLen;
															DestinationInputField.m_nFieldPrecision = InputField.m_nFieldPrecision;
															DestinationInputField.m_nFieldScale = InputField.m_nFieldScale;				
												
															// Make ORACLE field type
															DestinationInputField.m_nFieldType += 3000;
																
															bConvertDataType = false;
														}
													
														break;
													}
												}													
											}
										}
									}
								}
																
								// Only the first redefine field per table goes into the problem
								// summary; showProblems turns it into one redefinition note for
								// the table.
								if (!bRedefineFound)
								{
									if (DestinationInputField.m_szRedefineOfField.length() > 0)
									{
										// The first redefine of the table is reported in the problem summary
										m_ProblemSummary.addProblem(DestinationInputField);	
										
										// So the comment appears only once per table!
										bRedefineFound = true;
									}
								}																		
								
								// For the five structured source types, when the original target
								// is also structured, or BIGDATA with Protocol=JSON, the type is
								// copied unconverted along with the sub-table membership.
								// Otherwise bSubTableFound is cleared on each field, so no field
								// tables are written.
								if ((szDataSourceType.equals("ADABAS")) ||
									(szDataSourceType.equals("DATACOM")) ||
									(szDataSourceType.equals("DLI")) ||
									(szDataSourceType.equals("IDMS")) ||
									(szDataSourceType.equals("VSAM")))
								{
									// When the origin is different, sub tables are not used
									if ((!szOriginOutputTargetType.equals("ADABAS")) &&
										(!szOriginOutputTargetType.equals("DATACOM")) &&
										(!szOriginOutputTargetType.equals("DLI")) &&									
										(!szOriginOutputTargetType.equals("IDMS")) &&									
										(!szOriginOutputTargetType.equals("VSAM")) &&
										   (!(szOriginOutputTargetType.equals("BIGDATA") && szOriginOutputCS.contains("Protocol=JSON"))))
									{
										bSubTableFound = false;										
									}
									else
									{								
										// Since origin is same, we do no real conversion!
										bConvertDataType = false;																	
										
										// When we are on the same origin, we can copy the within field set!
										DestinationInputField.m_szWithInTable = OriginOutputField.m_szWithInTable;
									}
								}							
																																								
								// Special target!
								if (szOriginOutputTargetType.equals("ADABAS") && szDataSourceType.equals("ADABAS"))
								{
									// ADABAS short names come back only between ADABAS target and
									// ADABAS source.
									DestinationInputField.m_szAdabasName = OriginOutputField.m_szAdabasName;
								}
								
								// Set the source dependent field type
								// ------------------------------------------
								if (szDataSourceType.startsWith("DB2"))
								{
									DestinationInputField.m_nFieldType = DestinationInputField.m_nFieldType + 1000;
								}
								else
								if (szDataSourceType.equals("ORACLE") && DestinationInputField.m_nFieldType < 3000)
								{											
									RepoConvert.MapOracleOut2In(OriginOutputField, DestinationInputField);
								}
								else if (szDataSourceType.equals("MSSQL"))
								{
									RepoConvert.MapMsSqlServerOut2In(OriginOutputField, DestinationInputField);
								}
								else if (szDataSourceType.equals("POSTGRESQL"))
								{
									// PostgreSQL field types are taken as they are
								}
								else if (szDataSourceType.equals("MARIADB") || szDataSourceType.equals("MYSQL"))
								{
									DestinationInputField.m_nFieldType = DestinationInputField.m_nFieldType + 6000;
								}
								else if (szDataSourceType.equals("BIGDATA_JSON"))
								{
									RepoConvert.MapBigDataOut2In(OriginOutputField, DestinationInputField);									
								}
								else if (bConvertDataType)
								{
									// We just add the base for each data source type
									// ------------------------------------------	
									
									DestinationInputField.m_nFieldType = DestinationInputField.m_nFieldType + 2000;								
								}
																																
								// A failed field write ends the loop, and the later steps see the
								// non-zero RCRS and are skipped.
								RCRS = RepoInputField.change(null, DestinationInputField, false, false, false);
					
								if (RCRS.m_nRc != 0)
								{
									break;
								}
								traceLine(String.format("Created input field %s.%s.%s.%s [%d, %d, %d, %d, '%s', %d, %d, '%s', '%s']", 
															DestinationInputField.m_szGroupId,
															DestinationInputField.m_szSourceType,
															DestinationInputField.m_szSourceName,
															DestinationInputField.m_szFieldName,
															DestinationInputField.m_nFieldSequence,
															DestinationInputField.m_nFieldType,
															DestinationInputField.m_nFieldLen,
															DestinationInputField.m_nFieldScale,															
															DestinationInputField.m_szRedefineOfField,
															DestinationInputField.m_nRedefineSequence,
															DestinationInputField.m_nFieldCCSID,
															DestinationInputField.m_szWithInTable,
															DestinationInputField.m_szAdabasName));															
							}										
						}
					}	
				}
			}
			
			// ----------------------------------------
			// Then we ran into sub tables, we have to handle them here
			// ----------------------------------------
			
			if (RCRS.m_nRc == 0)
			{				 
				// Uses the same parent walk as createOutputFromInput, from output field tables to
				// input field tables. Each new table keeps its output field table's own validity
				// range, and a parent equal to the original output table is redirected to the new
				// source name. A missing definition ends the walk for that field.
				if (bSubTableFound)
				{
					// We loop the output table fields and check, if they are in a structure, which needs to be copied to the input side
					// we get the output table's fields from the db
					ArrayList<RepoOutputField> OriginOutputFields = RepoOutputField.get(
											OriginOutputTable.m_szGroupId,
											OriginOutputTable.m_szOutputTargetName,
											OriginOutputTable.m_szOutputTable, 0, "",
											OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);

					if ((OriginOutputFields != null))
					{							
						if (OriginOutputFields.size() > 0)
						{	
							// Sub-tables already written, so shared parents are written once.
							ArrayList<String> szAlreadyHandled = new ArrayList<String>();
																
							for (RepoOutputField OriginOutputField: OriginOutputFields)
							{
								// Start on sub table				
								String szSubTableName = OriginOutputField.m_szWithInTable;
								
								// Walk up the sub tables not handled yet
								while (szSubTableName.length() != 0 && !szAlreadyHandled.contains(szSubTableName))
								{
									// Get the sub table infos
									ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get(
										OriginOutputTable.m_szGroupId,
										OriginOutputTable.m_szOutputTargetName,
										OriginOutputTable.m_szOutputTable,
										0,szSubTableName,
										OriginOutputTable.m_szValidFrom,
										OriginOutputTable.m_szValidUntil);
										
									if (OutputFieldTables != null && OutputFieldTables.size() > 0)
									{
										RepoOutputFieldTable OriginOutputFieldTable = OutputFieldTables.get(0);
										
										RepoInputFieldTable NewInputFieldTable = new RepoInputFieldTable();
										
										NewInputFieldTable.m_szGroupId = DestinationInputTable.m_szGroupId;
										NewInputFieldTable.m_szSourceType = DestinationInputTable.m_szSourceType;
										NewInputFieldTable.m_szSourceName = DestinationInputTable.m_szSourceName;
										NewInputFieldTable.m_szValidFrom = OriginOutputFieldTable.m_szValidFrom;
										NewInputFieldTable.m_szValidUntil = OriginOutputFieldTable.m_szValidUntil;
										NewInputFieldTable.m_nTableSequence = OriginOutputFieldTable.m_nTableSequence;
										NewInputFieldTable.m_szTableName = OriginOutputFieldTable.m_szTableName;
										NewInputFieldTable.m_nMaxOccurs = OriginOutputFieldTable.m_nMaxOccurs;
										NewInputFieldTable.m_szActOccursField = OriginOutputFieldTable.m_szActOccursField;
										NewInputFieldTable.m_szSubTableOf = OriginOutputFieldTable.m_szSubTableOf;

										if (NewInputFieldTable.m_szSubTableOf.equals(OriginOutputTable.m_szOutputTable))
										{
											NewInputFieldTable.m_szSubTableOf = DestinationInputTable.m_szSourceName;
										}
																					
										RCRS = RepoInputFieldTable.change(null, NewInputFieldTable, false, false);
										
										if (RCRS.m_nRc != 0)
										{
											break;
										}
										
										traceLine(String.format("Created input field table %s.%s.%s.%s [%d, %d, '%s', '%s']", 
												NewInputFieldTable.m_szGroupId,
												NewInputFieldTable.m_szSourceType,
												NewInputFieldTable.m_szSourceName,
												NewInputFieldTable.m_szTableName,
												NewInputFieldTable.m_nTableSequence,
												NewInputFieldTable.m_nMaxOccurs,
												NewInputFieldTable.m_szActOccursField,
												NewInputFieldTable.m_szSubTableOf));																	
										
										// push, so it is not searched again
										// -------------------------------------
										szAlreadyHandled.add(szSubTableName);
										
										// Get parent table
										szSubTableName = OriginOutputFieldTable.m_szSubTableOf;
										
										if (szSubTableName.equals(OriginOutputTable.m_szOutputTable))
										{	
											szSubTableName = "";
										}
									}
									else
									{
										szSubTableName = "";
									}
								}
								
								if (RCRS.m_nRc != 0)
								{
									break;
								}								
							}
						}
					}
				}				
			}
			
			// ----------------------------------------
			// Create the SQL history for the relational sources
			// ----------------------------------------
			if (RCRS.m_nRc == 0)
			{
				// History rows are written only when a live table was matched, and only for
				// MYSQL/MARIADB, types starting with 'DB2/', POSTGRESQL, MSSQL, ORACLE and
				// INFORMIX. A plain 'DB2' left unchanged by the lookup gets none. A failed write
				// leaves RCRS non-zero, which is passed to RS at the end.
				if ((szDataSourceType.startsWith("DB2")) ||
					(szDataSourceType.equals("ORACLE")) ||
					(szDataSourceType.equals("MSSQL")) ||
					(szDataSourceType.equals("INFORMIX")) ||
					(szDataSourceType.equals("POSTGRESQL")) ||
					(szDataSourceType.equals("MYSQL")) ||
					(szDataSourceType.equals("MARIADB")))
				{					
					if ((szDataSourceType.equals("MYSQL")) ||
						(szDataSourceType.equals("MARIADB")))
					{
						if (Table != null)
						{
							// The history source name is the HistorySourceName from the lookup,
							// whose form differs per type, e.g. 'mysql.SHOP.ORDERS' for MYSQL.
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;											
										
							History.m_szTCreator = Table.m_szCreator;
							History.m_szTName = Table.m_szName;
							History.m_szTableTimestamp = szCreateTimestamp;
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);
							
							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s]", 
															History.m_szGroupId,
															History.m_szSourceType,
															History.m_szSourceName,
															History.m_szValidFrom,
															History.m_szDatabaseName,
															History.m_szTCreator,
															History.m_szTName,
															History.m_szTableTimestamp
															));
							}
						}												
					}
					else
					if (szDataSourceType.startsWith("DB2/"))
					{
						// We set the table type / source in the history table
						// --------------------------------------------------------
						if (Table != null)
						{
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;
							History.m_szTCreator = Table.m_szCreator;
							History.m_szTName = Table.m_szName;
							History.m_szTableTimestamp = szCreateTimestamp;
							// DB2/ rows also carry the VSE LFD numbers and the DB and object ids,
							// narrowed from long to int. For DB2/MVS the lookup has moved the
							// table id into the table-space slot.
							History.m_nLFD_DbSpaceNo = Table.m_nVSE_LFDTBSpace;
							History.m_nLFD_Tabid = Table.m_nVSE_LFDTabid;
							History.m_nDbId = (int) Table.m_lDbId;
							History.m_nObId = (int) Table.m_lObId;
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);
							
							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s, %d, %d, %d, %d]", 
															History.m_szGroupId,
															History.m_szSourceType,
															History.m_szSourceName,
															History.m_szValidFrom,
															History.m_szDatabaseName,
															History.m_szTCreator,
															History.m_szTName,
															History.m_szTableTimestamp,
															History.m_nLFD_DbSpaceNo,
															History.m_nLFD_Tabid,
															History.m_nDbId,
															History.m_nObId));
							}
						}
					}
					else if (szDataSourceType.equals("POSTGRESQL"))
					{
						if (Table != null)
						{					
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;
							History.m_szTCreator = Table.m_szCreator;
							History.m_szTName = Table.m_szName;
							History.m_szTableTimestamp = szCreateTimestamp;									
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);
							
							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s]", 
															History.m_szGroupId,
															History.m_szSourceType,
															History.m_szSourceName,
															History.m_szValidFrom,
															History.m_szDatabaseName,
															History.m_szTCreator,
															History.m_szTName,
															History.m_szTableTimestamp));
							}
						}
					}
					else if (szDataSourceType.equals("MSSQL"))
					{
						if (Table != null)
						{					
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;
							History.m_szTCreator = Table.m_szCreator;
							History.m_szTName = Table.m_szName;
							History.m_szTableTimestamp = szCreateTimestamp;
							History.m_nDbId = (int) Table.m_lDbId;
							History.m_nObId = (int) Table.m_lObId;									
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);
							
							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s, %d, %d]", 
																History.m_szGroupId,
																History.m_szSourceType,
																History.m_szSourceName,
																History.m_szValidFrom,
																History.m_szDatabaseName,
																History.m_szTCreator,
																History.m_szTName,
																History.m_szTableTimestamp,
																History.m_nDbId,
																History.m_nObId));
							}
						}
					}
					else if (szDataSourceType.equals("ORACLE"))
					{
						if (Table != null)
						{					
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;
							History.m_szTCreator = Table.m_szCreator;
							History.m_szTName = Table.m_szName;
							History.m_szTableTimestamp = szCreateTimestamp;
							History.m_nDbId = (int) Table.m_lDbId;
							History.m_nObId = (int) Table.m_lObId;									
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);
							
							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s, %d, %d]", 
																History.m_szGroupId,
																History.m_szSourceType,
																History.m_szSourceName,
																History.m_szValidFrom,
																History.m_szDatabaseName,
																History.m_szTCreator,
																History.m_szTName,
																History.m_szTableTimestamp,
																History.m_nDbId,
																History.m_nObId));
							}
						}
					}
					else if (szDataSourceType.equals("INFORMIX"))
					{
						if (Table != null)
						{
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;
							// INFORMIX takes creator and table name from the output side, not from
							// the live table.
							History.m_szTCreator = szOutputSchema;
							History.m_szTName = szOutputTable;
							History.m_szTableTimestamp = szCreateTimestamp;
							History.m_nDbId = (int) Table.m_lDbId;
							History.m_nObId = (int) Table.m_lObId;									
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);

							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s, %d, %d]", 
																History.m_szGroupId,
																History.m_szSourceType,
																History.m_szSourceName,
																History.m_szValidFrom,
																History.m_szDatabaseName,
																History.m_szTCreator,
																History.m_szTName,
																History.m_szTableTimestamp,
																History.m_nDbId,
																History.m_nObId));							
							}
						}
					}																
				}				
			}	
			
			// Add ADABAS LF Information
			// --------------------------
			if (RCRS.m_nRc == 0)
			{
				if (szDataSourceType.equals("ADABAS"))
				{
					// AdabasLF is the field list text built by getPropertiesDependingOnSourceType;
					// a row is written only when it is non-empty.
					String szAdabasLF = props.getProperty("AdabasLF","");
					
					if (szAdabasLF.length() > 0)
					{
						RepoInputTableAdaLF AdaLF = new RepoInputTableAdaLF();
						AdaLF.m_szGroupId = DestinationInputTable.m_szGroupId;
						AdaLF.m_szSourceName = szTableSourceName;
						AdaLF.m_szValidFrom = szCreateTimestamp;
						AdaLF.m_szValidUntil = "9999-99-99-99.99.99.999999";
						AdaLF.m_szAdabasLF = szAdabasLF;

						// change
						RCRS = RepoInputTableAdaLF.change(null, AdaLF, false, false);	
						
						if (RCRS.m_nRc == 0)
						{
							traceLine(String.format("Created Adabas LF info for %s.%s (%s)",
															AdaLF.m_szGroupId,
															AdaLF.m_szSourceName,
															AdaLF.m_szValidFrom
															));
						}	
					}
				}				
			}

			if (RCRS.m_nRc != 0)
			{
				RS.m_nRc = RCRS.m_nRc;
				RS.m_szErrMsg = RCRS.m_szSqlMsg;		
			}				
		}
	}

	//Get Table properties depending on specific datasource type
	private Properties getPropertiesDependingOnSourceType(String szDataSourceName, String szDataSourceType,
			String szSourceAgent, String szSourceCS,
			String szSchemaName, String szTableName) {

		// Queries the source's agent for the live table given by schema and table name and returns
		// what it found as properties. These are Error (always set, TRUE when the list call
		// fails), SourceDB, DataSourceType, TableSourceName, HistorySourceName, CreateTimestamp
		// and, on a match, TableObject stored with put. ADABAS returns AdabasLF instead of names.
		// Nothing is queried when agent or connection string is empty, and types without a branch
		// return only Error=FALSE. A missing table adds a 'TABLE_NOT_FOUND,type,schema,table'
		// note.
		Properties props = new Properties();
		props.setProperty("Error", "FALSE");

		boolean bFound;

		if (szDataSourceType.startsWith("DB2")) {

			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szSourceDB = "";
				//get source database name
				String szPlatformAndDbName = ImportAgentAccess.DB2_Get_PlatformAndDbName(szSourceAgent, szSourceCS);
				if (szPlatformAndDbName.length() > 0) {
					szSourceDB = szPlatformAndDbName.substring(1); //strip preceding 'L','S','M', 'V' or 'I'

					//determine specific datasource type again
					if (szPlatformAndDbName.charAt(0) == 'M') {
						szDataSourceType = "DB2/MVS";
					}
					else if (szPlatformAndDbName.charAt(0) == 'S' || szPlatformAndDbName.charAt(0) == 'V') {
						szDataSourceType = "DB2/VSE";
					}
					else if (szPlatformAndDbName.charAt(0) == 'I') {
						szDataSourceType = "DB2/iSeries";
					}
					else {
						szDataSourceType = "DB2/LUW";
					}

					props.setProperty("SourceDB", szSourceDB);
					props.setProperty("DataSourceType", szDataSourceType);
				}

				String szCreateTimestamp = "";

				boolean bHostAgent;
				// MVS and VSE are queried as host agents, and the schema is upper-cased before the
				// table list call.
				if (szDataSourceType.equals("DB2/MVS") || szDataSourceType.equals("DB2/VSE")) {
					bHostAgent = true;
				}
				else {
					bHostAgent = false;
				}

				ArrayList<ImportTableStructure> Tables = null;
				szSchemaName = szSchemaName.toUpperCase();
				Tables = ImportAgentAccess.DB2_GetList_Tables(bHostAgent, szSourceAgent, szSourceCS, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				ImportTableStructure Table=null;

				if (Tables != null && Tables.size() > 0) {
					for (ImportTableStructure Run : Tables) {
						if (Run.m_szName.equals(szTableName)) {
							Table = Run;
							//more table details are needed
							ImportAgentAccess.DB2_GetList_TableStructure(szSourceAgent, szSourceCS, Table, false);
							// When both timestamps are set, the modify timestamp wins because it
							// is assigned second.
							if (Table.m_szCreateTimestamp!=null && Table.m_szCreateTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szCreateTimestamp;
							}
							if (Table.m_szModifyTimestamp!=null && Table.m_szModifyTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szModifyTimestamp;
							}
							break;
						}
					}
					props.setProperty("CreateTimestamp", szCreateTimestamp);
				}

				if(Table != null) {
					if (szDataSourceType.equals("DB2/MVS")) {
						// For DB2/MVS the table id moves into the table-space field and is
						// cleared; createInputFromOutput copies both into the history row.
						Table.m_nVSE_LFDTBSpace = Table.m_nVSE_LFDTabid;
						Table.m_nVSE_LFDTabid = 0;
					}

					props.put("TableObject", Table);

					// Source and history names are database.creator.name of the live table, with
					// the database from the platform answer.
					String szTableSourceName = String.format("%s.%s.%s", szSourceDB,
							Table.m_szCreator, Table.m_szName);
					String szHistorySourceName = szTableSourceName;

					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
				}
				else
				{
					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s.%s", szSourceDB,
							szSchemaName, szTableName);
					String szHistorySourceName = String.format("%s.%s.%s", szSourceDB,
							szSchemaName, szTableName);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					// Without a match, names are built from the given schema and table, the
					// timestamp is the all-zero value, and any TableObject is removed.
					props.setProperty("CreateTimestamp", "0000-00-00-00.00.00.000000");
					props.remove("TableObject"); //remove previously stored TableObject

				}
			}
		}
		else if (szDataSourceType.equals("MYSQL") || szDataSourceType.equals("MARIADB")) {
			// Connection values are read from HOST, USER and PASSWORD, with SERVER, UID and PWD as
			// fallbacks when empty. AWSREGION and SSLCERTLOC are passed on as found.
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				//get connection data from connect string
				//HOST=...;USER=<user>;PASSWORD=<password>;
				String szDBServer   = AgentCommunication.getValueParm(szSourceCS, "HOST", ";");
				String szDBUsername   = AgentCommunication.getValueParm(szSourceCS, "USER", ";");
				String szDBPassword   = AgentCommunication.getValueParm(szSourceCS, "PASSWORD", ";");
				String szCreateTimestamp = "";

				//fall back to ODBC style keywords
				if(szDBServer.length() == 0)
					szDBServer = AgentCommunication.getValueParm(szSourceCS, "SERVER", ";");
				if(szDBUsername.length() == 0)
					szDBUsername = AgentCommunication.getValueParm(szSourceCS, "UID", ";");
				if(szDBPassword.length() == 0)
					szDBPassword = AgentCommunication.getValueParm(szSourceCS, "PWD", ";");

				String szDBRegion = AgentCommunication.getValueParm(szSourceCS, "AWSREGION", ";");
				String szDBCertLoc = AgentCommunication.getValueParm(szSourceCS, "SSLCERTLOC", ";");

				ArrayList<ImportTableStructure> Tables = null;
				if (szDataSourceType.equals("MARIADB"))
					Tables = ImportAgentAccess.MariaDB_GetList_Tables(szSourceAgent, szDBServer, szDBUsername, szDBPassword, szDBRegion, szDBCertLoc, szSchemaName);
				else if (szDataSourceType.equals("MYSQL"))
					Tables = ImportAgentAccess.MySql_GetList_Tables(szSourceAgent, szDBServer, szDBUsername, szDBPassword, szDBRegion, szDBCertLoc, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				/*
				 * When searching for a specific Table we must search twice,
				 * first case sensitive (for MySql!) and then case insensitive!
				 * 'WEBSALES' != 'websales'
				 */

				ImportTableStructure Table=null;

				// The table is matched case-sensitively first and only then case-insensitively, so
				// an exact match wins over a case variant.
				if(Tables != null && Tables.size() > 0) {

					//try to find table address case sensitive
					for(ImportTableStructure runTable : Tables) {
						if(runTable.m_szName.equals(szTableName)) {
							Table = runTable;
							break;
						}
					}

					//If no match found, try to find table address case insensitive
					if(Table == null) {
						for(ImportTableStructure runTable : Tables) {
							if(runTable.m_szName.equalsIgnoreCase(szTableName)) {
								Table = runTable;
								break;
							}
						}
					} //if Table == null

					if(Table != null) {
						if (Table.m_szCreateTimestamp != null && Table.m_szCreateTimestamp.length() > 0) {
							szCreateTimestamp = Table.m_szCreateTimestamp;
						}
						if (Table.m_szModifyTimestamp != null && Table.m_szModifyTimestamp.length() > 0) {
							szCreateTimestamp = Table.m_szModifyTimestamp;
						}

						String szTableSourceName = "";
						String szHistorySourceName = "";
						String szDBName = "";

						// The source name is creator.name. The history name is prefixed with the
						// lowercase type word, e.g. 'mysql.SHOP.ORDERS', and SourceDB holds that
						// word.
						if (szDataSourceType.equals("MARIADB")) {
							szTableSourceName = String.format("%s.%s", Table.m_szCreator, Table.m_szName);
							szHistorySourceName = String.format("mariadb.%s.%s", Table.m_szCreator, Table.m_szName);
							szDBName = "mariadb";
						}
						else if (szDataSourceType.equals("MYSQL")) {
							szTableSourceName = String.format("%s.%s", Table.m_szCreator, Table.m_szName);
							szHistorySourceName = String.format("mysql.%s.%s", Table.m_szCreator, Table.m_szName);
							szDBName = "mysql";
						}

						props.setProperty("SourceDB", szDBName);
						props.setProperty("DataSourceType", szDataSourceType);
						props.setProperty("TableSourceName", szTableSourceName);
						props.setProperty("HistorySourceName", szHistorySourceName);
						props.setProperty("CreateTimestamp", szCreateTimestamp);
						props.put("TableObject", Table);
					}
					else { //if (Table != null) {

						String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
						m_ProblemSummary.addProblem(szProblem);

						String szTableSourceName = "";
						String szHistorySourceName = "";
						String szDBName = "";

						if (szDataSourceType.equals("MARIADB")) {
							szTableSourceName = String.format("%s.%s", szSchemaName, szTableName);
							szHistorySourceName = String.format("mariadb.%s.%s", szSchemaName, szTableName);
							szDBName = "mariadb";
						}
						else if (szDataSourceType.equals("MYSQL")) {
							szTableSourceName = String.format("%s.%s", szSchemaName, szTableName);
							szHistorySourceName = String.format("mysql.%s.%s", szSchemaName, szTableName);
							szDBName = "mysql";
						}

						props.setProperty("SourceDB", szDBName);
						props.setProperty("DataSourceType", szDataSourceType);
						props.setProperty("TableSourceName", szTableSourceName);
						props.setProperty("HistorySourceName", szHistorySourceName);
						props.setProperty("CreateTimestamp", "0000-00-00-00.00.00.000000");
						props.remove("TableObject"); //remove previously stored TableObject
					}
				}
			}
		}

		else if (szDataSourceType.equals("POSTGRESQL")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				// POSTGRESQL reads no timestamp from the live table, so CreateTimestamp is the
				// all-zero value whether or not the table matched.
				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				// Reverse replication setup with the postgresql connection string
				String szPostgreSqlVersion = AgentCommunication.getValueParm(szSourceCS, "VERSION", ";"); // "" -> min version
				String szPostgreSqlServer = AgentCommunication.getValueParm(szSourceCS, "HOST", ";");
				String szPostgreSqlPort = AgentCommunication.getValueParm(szSourceCS, "PORT", ";");
				String szPostgreSqlDatabase = AgentCommunication.getValueParm(szSourceCS, "DBNAME", ";");
				String szPostgreSqlUsername = AgentCommunication.getValueParm(szSourceCS, "USER", ";");
				String szPostgreSqlPassword = AgentCommunication.getValueParm(szSourceCS, "PASSWORD", ";");

				int nPostgreSqlPort =5432; //Default port for PostgreSql

                // An empty VERSION becomes '001' and an empty PORT keeps 5432. A given PORT is
                // parsed with AgentCommunication.parseInt.
                if(szPostgreSqlVersion.length() == 0)
                    szPostgreSqlVersion = "001"; //min version

                if (szPostgreSqlPort.length() > 0)
                    nPostgreSqlPort = AgentCommunication.parseInt(szPostgreSqlPort);

				ArrayList<ImportTableStructure> Tables = null;
				Tables = ImportAgentAccess.PostgreSql_GetList_Tables(szSourceAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szSourceCS, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szName.equals(szTableName)) {
							// Names are database.creator.name, with the database from DBNAME in
							// the connection string.
							String szTableSourceName = String.format("%s.%s.%s", szPostgreSqlDatabase,
									Table.m_szCreator, Table.m_szName);
							String szHistorySourceName = String.format("%s.%s.%s", szPostgreSqlDatabase,
									Table.m_szCreator, Table.m_szName);
							bFound = true;

							String szDBName = szPostgreSqlDatabase; //Database name

							props.setProperty("SourceDB", szDBName); //Database name
							props.setProperty("DataSourceType", szDataSourceType);
							props.setProperty("TableSourceName", szTableSourceName);
							props.setProperty("HistorySourceName", szHistorySourceName);
							props.setProperty("CreateTimestamp", szCreateTimestamp);

							props.put("TableObject", Table);

							break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s.%s", szPostgreSqlDatabase, szSchemaName, szTableName);
					String szHistorySourceName = String.format("%s.%s.%s", szPostgreSqlDatabase, szSchemaName, szTableName);
					props.setProperty("SourceDB", szPostgreSqlDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

		} //end POSTGRESQL

		else if (szDataSourceType.equals("MSSQL")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				//get connection data from connect string
				//DRIVER=...;DATABASE=...;SERVER=...;UID=<user>;PWD=<password>;Trusted_Connection=no

				//SQL Server Authentication
				String szMssqlServer   = AgentCommunication.getValueParm(szSourceCS, "SERVER", ";");
				String szMssqlDatabase   = AgentCommunication.getValueParm(szSourceCS, "DATABASE", ";");
				String szMssqlUsername   = AgentCommunication.getValueParm(szSourceCS, "UID", ";");
				String szMssqlPassword   = AgentCommunication.getValueParm(szSourceCS, "PWD", ";");

				//Windows Authentication
				String szMssqlTrustedCon  = AgentCommunication.getValueParm(szSourceCS, "Trusted_Connection", ";");
				String szMssqlDriver  = AgentCommunication.getValueParm(szSourceCS, "DRIVER", ";");


				ArrayList<ImportTableStructure> Tables = null;
				// SERVER, DATABASE, UID, PWD, Trusted_Connection and DRIVER are all passed to
				// Mssql_GetList_Tables together with the full connection string.
				Tables = ImportAgentAccess.Mssql_GetList_Tables(szSourceAgent, szMssqlServer, szMssqlDatabase, szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, szMssqlDriver, szSourceCS, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szName.equals(szTableName)) {
							//Get modifyTimeStamp or CreateTimeStamp for history documentation
							if (Table.m_szCreateTimestamp!=null && Table.m_szCreateTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szCreateTimestamp;
							}
							if (Table.m_szModifyTimestamp!=null && Table.m_szModifyTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szModifyTimestamp;
							}
							String szTableSourceName = String.format("%s.%s.%s", szMssqlDatabase,
									Table.m_szCreator, Table.m_szName);
							// The MSSQL history name is database.objectId, e.g. 'SALES.12345',
							// while the source name is database.creator.name.
							String szHistorySourceName = String.format("%s.%d", szMssqlDatabase,
									Table.m_lObId);

							bFound = true;

							props.setProperty("SourceDB", szMssqlDatabase); //Database name
							props.setProperty("DataSourceType", szDataSourceType);
							props.setProperty("TableSourceName", szTableSourceName);
							props.setProperty("HistorySourceName", szHistorySourceName);
							props.setProperty("CreateTimestamp", szCreateTimestamp);

							props.put("TableObject", Table);
							
							break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s.%s", szMssqlDatabase, szSchemaName, szTableName);
					String szHistorySourceName = String.format("%s.%s.%s", szMssqlDatabase, szSchemaName, szTableName);
					props.setProperty("SourceDB", szMssqlDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

		} //end MSSQL

		else if (szDataSourceType.equals("ORACLE")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				// Reverse replication setup with the ORACLE connection string
				// DSN=...;UID=<user>;PWD=<password>;
				String szOraNetServiceName = AgentCommunication.getValueParm(szSourceCS, "DSN", ";");
				String szOraUsername = AgentCommunication.getValueParm(szSourceCS, "UID", ";");
				String szOraPassword = AgentCommunication.getValueParm(szSourceCS, "PWD", ";");

				ArrayList<ImportTableStructure> Tables = null;
				Tables = ImportAgentAccess.Oracle_GetList_Tables(szSourceAgent, szOraNetServiceName, szOraUsername, szOraPassword, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szName.equals(szTableName)) {

							//Get more information about table
							ImportAgentAccess.Oracle_GetList_TableStructure(szSourceAgent, szOraNetServiceName, szOraUsername, szOraPassword, Table);

							//Get modifyTimeStamp or CreateTimeStamp for history documentation
							if (Table.m_szCreateTimestamp!=null && Table.m_szCreateTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szCreateTimestamp;
							}
							if (Table.m_szModifyTimestamp!=null && Table.m_szModifyTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szModifyTimestamp;
							}
							String szTableSourceName = String.format("%s.%s.%s", Table.m_szDbName,
									Table.m_szCreator, Table.m_szName);
							String szHistorySourceName = String.format("%s.%d",
									Table.m_szDbName, Table.m_lObId);

							bFound = true;

							props.setProperty("SourceDB", Table.m_szDbName); //Database[String]
							props.setProperty("DataSourceType", szDataSourceType);
							props.setProperty("TableSourceName", szTableSourceName);
							props.setProperty("HistorySourceName", szHistorySourceName);
							props.setProperty("CreateTimestamp", szCreateTimestamp);

							props.put("TableObject", Table);
							
							break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szOracleDatabase = "";

					//database name follows the last '/' of the net service name, up to the next ';'
					int nPos = szOraNetServiceName.lastIndexOf("/");
					if(nPos != -1) {
						int nEnd= szOraNetServiceName.indexOf(";", nPos+1);
						if(nEnd == -1)
							//to end of string
							szOracleDatabase = szOraNetServiceName.substring(nPos+1);
						else
							szOracleDatabase = szOraNetServiceName.substring(nPos+1, nEnd);
					}

					String szTableSourceName = String.format("%s.%s.%s", szOracleDatabase,
							szSchemaName, szTableName);
					String szHistorySourceName = String.format("%s.%s.%s", szOracleDatabase,
							szSchemaName, szTableName);
					props.setProperty("SourceDB", szOracleDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

		} //end ORACLE

	else if (szDataSourceType.equals("INFORMIX")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				// Reverse replication setup with the Informix connection string
				String szDatabase = AgentCommunication.getValueParm(szSourceCS, "DATABASE", ";");

				ArrayList<ImportTableStructure> Tables = null;
				// The table list is read without a schema filter, so creator and name must both
				// match, case-insensitively. Names use DATABASE from the connection string and the
				// given schema and table, and the history name is database.objectId.
				Tables = ImportAgentAccess.Informix_GetList_Tables(szSourceAgent, szSourceCS);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szCreator.equalsIgnoreCase(szSchemaName) &&
						   Table.m_szName.equalsIgnoreCase(szTableName) ) {

								//Get modifyTimeStamp or CreateTimeStamp for history documentation
								if (Table.m_szCreateTimestamp!=null && Table.m_szCreateTimestamp.length()>0) {
									szCreateTimestamp = Table.m_szCreateTimestamp;
								}
								if (Table.m_szModifyTimestamp!=null && Table.m_szModifyTimestamp.length()>0) {
									szCreateTimestamp = Table.m_szModifyTimestamp;
								}

								String szTableSourceName = String.format("%s.%s.%s", szDatabase,
										szSchemaName, szTableName);
								String szHistorySourceName = String.format("%s.%d", szDatabase,
										Table.m_lObId);

								bFound = true;

								props.setProperty("SourceDB", szDatabase); //Database[String]
								props.setProperty("DataSourceType", szDataSourceType);
								props.setProperty("TableSourceName", szTableSourceName);
								props.setProperty("HistorySourceName", szHistorySourceName);
								props.setProperty("CreateTimestamp", szCreateTimestamp);

								props.put("TableObject", Table);
								
								break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s.%s", szDatabase, szSchemaName, szTableName);
					String szHistorySourceName = String.format("%s.%s.%s", szDatabase, szSchemaName, szTableName);
					props.setProperty("SourceDB", szDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

	}//end INFORMIX


		else if (szDataSourceType.equals("EXASOL")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				// The database name comes from the agent. The table matches case-insensitively,
				// names use the given schema and table, and the history name is empty.
				String szDatabase = ImportAgentAccess.Exasol_Get_Databasename(szSourceAgent, szSourceCS);

				ArrayList<ImportTableStructure> Tables = null;
				Tables = ImportAgentAccess.Exasol_GetList_Tables(szSourceAgent, szSourceCS, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szName.equalsIgnoreCase(szTableName)) {

							String szTableSourceName = String.format("%s.%s.%s", szDatabase,
									szSchemaName, szTableName);
							String szHistorySourceName = "";

							bFound = true;

							props.setProperty("SourceDB", szDatabase); //Database[String]
							props.setProperty("DataSourceType", szDataSourceType);
							props.setProperty("TableSourceName", szTableSourceName);
							props.setProperty("HistorySourceName", szHistorySourceName);
							props.setProperty("CreateTimestamp", szCreateTimestamp);

							props.put("TableObject", Table);
							
							break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s.%s", szDatabase, szSchemaName, szTableName);
					String szHistorySourceName = "";
					props.setProperty("SourceDB", szDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

		} //end EXASOL


		else if (szDataSourceType.equals("TERADATA")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				//connect string: HOST=...;USER=<user>;PASSWORD=<password>;

				String szDatabase = ""; //Teradata has no database name typically
				String szTeradataServer   = AgentCommunication.getValueParm(szSourceCS, "HOST", ";");
				String szTeradataUsername   = AgentCommunication.getValueParm(szSourceCS, "USER", ";");
				String szTeradataPassword   = AgentCommunication.getValueParm(szSourceCS, "PASSWORD", ";");

				ArrayList<ImportTableStructure> Tables = null;

				Tables = ImportAgentAccess.Teradata_GetList_Tables(szSourceAgent, szTeradataServer, szTeradataUsername, szTeradataPassword, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szName.equalsIgnoreCase(szTableName)) {

							String szTableSourceName = String.format("%s.%s", szSchemaName, szTableName);
							String szHistorySourceName = "";

							bFound = true;

							props.setProperty("SourceDB", szDatabase); //Database[String]
							props.setProperty("DataSourceType", szDataSourceType);
							props.setProperty("TableSourceName", szTableSourceName);
							props.setProperty("HistorySourceName", szHistorySourceName);
							props.setProperty("CreateTimestamp", szCreateTimestamp);

							props.put("TableObject", Table);
							
							break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s", szSchemaName, szTableName);
					String szHistorySourceName = "";
					props.setProperty("SourceDB", szDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

		} //end TERADATA


		else if (szDataSourceType.equals("ADABAS")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				//get Password
				//Find password in ArrayList
				String szAdabasSVC = AgentCommunication.getValueParm(szSourceCS, "SVC", ";");
				String szAdabasPassword = "";

				@SuppressWarnings("unchecked")
				ArrayList<String[]> listDatasourcesToPassword = (ArrayList<String[]>) m_ReverseReplPathProps.get("MappingAdabasDataSourceToPassword");
				for(String[] szDataSourceToPassword : listDatasourcesToPassword) {
					if(szDataSourceToPassword[0].equals(szDataSourceName)) {
						szAdabasPassword = szDataSourceToPassword[1];
						if(szAdabasPassword.length() > 0)
							szAdabasPassword = AgentCommunication.decPwd(szAdabasPassword);
						break;
					}
				}

				//get LF information
				ArrayList<AdabasField> listAdabasFields = new ArrayList<AdabasField>();

				// A non-zero rc sets Error=TRUE, which makes createInputFromOutput fail this table
				// with RRP_ERROR_DATASOURCE_NOT_AVAILABLE.
				int nRc = ImportAgentAccess.Adabas_GetList_TableStructure(szSourceAgent, szAdabasSVC, "0", "0", "", szSchemaName, szTableName, "", szAdabasPassword, listAdabasFields);
				if (nRc!=0) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				String szLFInfo = "";
				if (listAdabasFields!=null && listAdabasFields.size()>0) {
					bFound = true;
					for (AdabasField field : listAdabasFields) {
						if (field.isField() ) {
							// Writes one line per entry that isField accepts: D or F for deleted,
							// level, name, length padded to two characters, format, and the two
							// flag values with three digits, e.g. 'F,1,AA, 8,A,000,001'. Any
							// non-empty list counts as found, even if no entry is a field.
							String szLine = String.format("%c,%d,%s,%2d,%s,%03d,%03d\n",
									field.m_bDeleted?'D':'F',
									field.m_nLevel,field.m_szAdabasName,
									field.m_nAdabasLength, field.m_szAdabasFormat,
									field.m_nFlags, field.m_nFlags2);
							szLFInfo+=szLine;
						}
					}
					props.setProperty("AdabasLF", szLFInfo);
				}

				if (!bFound) {
					String szProblem = String.format("ADABAS_LF_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);
				}
			}

		} //end ADABAS


		return props;
	}

	// Implementation
	//---------------
	private void connectInputAndOutput(ReverseReplPathResultStruct RS
										, RepoInputTable OriginInputTable
										, ArrayList<RepoOutputTable> OriginOutputTables
										, ArrayList<InputTableBecameOutputTable> listInputTableBecameOutputTable
										, ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable)
	{
		// More than one output table for the input table means replication type 'A'
		String szReplicationType = "";
		// When one input table feeds several output tables, the replication type starts as A; each
		// original output table is then linked to its reversed pair.
		if(OriginOutputTables.size() > 1)
			szReplicationType = "A";

		for(RepoOutputTable OutputTable : OriginOutputTables)
		{
			connectInputAndOutput(RS, OriginInputTable, OutputTable, listInputTableBecameOutputTable, listOutputTableBecameInputTable, szReplicationType);
		}
	}

	/**
	 * Copies the field linkages of one original input/output pair onto the new pair the other way
	 * round, turns condition-11 index handling into *TABIND= linkages, and writes the replication
	 * rules the new pair needs. The new tables are found through the two Became lists by their
	 * origin objects.
	 */
	private void connectInputAndOutput(ReverseReplPathResultStruct RS
										, RepoInputTable OriginInputTable
										, RepoOutputTable OriginOutputTable
										, ArrayList<InputTableBecameOutputTable> listInputTableBecameOutputTable
										, ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable
										, String szReplicationType)
	{
		// Retrieve the new input table / output table pair created from the OriginInputTable / OriginOutputTable pair
		RepoInputTable NewInputTable = OutputTableBecameInputTable.getInputTable(listOutputTableBecameInputTable, OriginOutputTable);
		RepoOutputTable NewOutputTable = InputTableBecameOutputTable.getOutputTable(listInputTableBecameOutputTable, OriginInputTable);

		// Name of the last DLI KFA field (property 'DliLastKfaField') and the input field holding the DLI KFA
		// (set in m_ReverseReplPathProps through the property 'InputFieldDliLastKfa' beforehand)
		String szLastDliKfaKey = m_ReverseReplPathProps.getProperty("DliLastKfaField", "");
		RepoInputField inputFieldDliKfa = (RepoInputField)m_ReverseReplPathProps.get("InputFieldDliLastKfa");

		traceLine("\r");
		traceLine(String.format("Creating linkages %s.%s.%s (%s) - %s.%s.%s (%s)\r"
						, NewInputTable.m_szGroupId, NewInputTable.m_szSourceType, NewInputTable.m_szSourceName, NewInputTable.m_szValidFrom
						, NewOutputTable.m_szGroupId, NewOutputTable.m_szOutputTargetName, NewOutputTable.m_szOutputTable, NewOutputTable.m_szValidFrom));

		// If linkages exist between input and output fields for the original input / output tables then copy them, reversed, for the new tables
		ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(OriginInputTable, OriginOutputTable);
		if(Linkages != null && Linkages.size() > 0)
		{
			// Comma list of output fields ending in _TAB_IND that are fed from *TABIND= pseudo
			// fields, e.g. 'A_TAB_IND,B_TAB_IND', compared in upper case. When the pair has
			// linkages at all, any entry here makes the type A and no entry clears it, overriding
			// the value passed in.
			String szCondition11Parm1IsActualIndexOfTable = "";

			for(RepoReplicationLinkage Linkage : Linkages)
			{
				// Collect the _TAB_IND output fields that are mapped from *TABIND= pseudo fields
				if(Linkage.m_szOutputFieldName.toUpperCase().endsWith("_TAB_IND") && Linkage.m_szInputFieldName.toUpperCase().startsWith("*TABIND="))
				{
					// Comma separated list
					if(szCondition11Parm1IsActualIndexOfTable.length() > 0)
						szCondition11Parm1IsActualIndexOfTable += ",";

					szCondition11Parm1IsActualIndexOfTable += Linkage.m_szOutputFieldName;
				}
			}

			if(szCondition11Parm1IsActualIndexOfTable.length() > 0)
			{
				szReplicationType = "A";
			}
			else
				szReplicationType = "";

			String szSubTablesAlreadyHandled = "";
			for(RepoReplicationLinkage Linkage : Linkages)
			{
				// The *TABIND= linkages are not copied
				if(Linkage.m_szOutputFieldName.toUpperCase().endsWith("_TAB_IND") && Linkage.m_szInputFieldName.toUpperCase().startsWith("*TABIND="))
					continue;

				// Nor is the linkage of the last DLI KFA field
				if(	szLastDliKfaKey.length() > 0 && OriginInputTable.m_szSourceType.equals("DLI") && Linkage.m_szInputFieldName.equals(szLastDliKfaKey) )
					continue;

				// Once, add a linkage that maps the DLI KFA input field to itself
				if( inputFieldDliKfa != null)
				{
					// The KFA self-linkage is written once, right before the first copied linkage,
					// and maps the KFA input field to an output field of the same name.
					RepoReplicationLinkage NewLinkage = new RepoReplicationLinkage();
					NewLinkage.m_szGroupId = OriginInputTable.m_szGroupId;
					NewLinkage.m_szInputSourceType = NewInputTable.m_szSourceType;
					NewLinkage.m_szInputSourceName = NewInputTable.m_szSourceName;
					NewLinkage.m_szInputFieldName = inputFieldDliKfa.m_szFieldName;
					NewLinkage.m_szOutputTargetName = NewOutputTable.m_szOutputTargetName;
					NewLinkage.m_szOutputTableName = NewOutputTable.m_szOutputTable;
					NewLinkage.m_szOutputFieldName = inputFieldDliKfa.m_szFieldName;
					NewLinkage.m_szInputValidFrom = NewInputTable.m_szValidFrom;
					NewLinkage.m_szInputValidUntil = NewInputTable.m_szValidUntil;
					NewLinkage.m_szOutputValidFrom = NewOutputTable.m_szValidFrom;
					NewLinkage.m_szOutputValidUntil = NewOutputTable.m_szValidUntil;

					RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
					if(RCRS.m_nRc != 0)
					{
						RS.m_nRc = RCRS.m_nRc;
						RS.m_szErrMsg = RCRS.m_szSqlMsg;
						break;
					}
					traceLine(String.format("Created linkage %s - %s", NewLinkage.m_szInputFieldName, NewLinkage.m_szOutputFieldName));

					inputFieldDliKfa = null;
				}

				RepoReplicationLinkage NewLinkage = new RepoReplicationLinkage();
				NewLinkage.m_szGroupId = OriginInputTable.m_szGroupId;
				NewLinkage.m_szInputSourceType = NewInputTable.m_szSourceType;
				NewLinkage.m_szInputSourceName = NewInputTable.m_szSourceName;
				// Field names are swapped: the original output field becomes the new input field
				// and the original input field the new output field, so IN.A to OUT.X becomes X to
				// A.
				NewLinkage.m_szInputFieldName = Linkage.m_szOutputFieldName;
				NewLinkage.m_szOutputTargetName = NewOutputTable.m_szOutputTargetName;
				NewLinkage.m_szOutputTableName = NewOutputTable.m_szOutputTable;
				NewLinkage.m_szOutputFieldName = Linkage.m_szInputFieldName;
				NewLinkage.m_szInputValidFrom = NewInputTable.m_szValidFrom;
				NewLinkage.m_szInputValidUntil = NewInputTable.m_szValidUntil;
				NewLinkage.m_szOutputValidFrom = NewOutputTable.m_szValidFrom;
				NewLinkage.m_szOutputValidUntil = NewOutputTable.m_szValidUntil;

				// Fields that are not part of the unique key of the output table get a conversion condition of type 11
				// with the list of index fields
				if(szCondition11Parm1IsActualIndexOfTable.length() > 0)
				{
					// Fields outside the original output table's unique key get condition type 11
					// with the TAB_IND list and scope R. For example, unique key 'ID' with list
					// 'A_TAB_IND' marks 'NAME' but not 'ID'. The comma wrapping makes only whole
					// names match.
					String szNeedle = "," + Linkage.m_szOutputFieldName + ",";
					String szHayStack = "," + OriginOutputTable.m_szUniqueKeyFields + ",";
					if(szHayStack.indexOf(szNeedle) == -1)
					{
						NewLinkage.m_nConvertCondType = 11;
						NewLinkage.m_szConvertCondParm1 = szCondition11Parm1IsActualIndexOfTable;
						NewLinkage.m_szConvertCondScope = "R";
					}
				}

				RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
				if(RCRS.m_nRc != 0)
				{
					RS.m_nRc = RCRS.m_nRc;
					RS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
				traceLine(String.format("Created linkage %s - %s [%d, '%s']"
									, NewLinkage.m_szInputFieldName, NewLinkage.m_szOutputFieldName
									, NewLinkage.m_nConvertCondType, NewLinkage.m_szConvertCondParm1));

				// For ADABAS, DATACOM and VSAM sources a condition of type 11 becomes *TABIND= linkages for the index fields
				// and the index field of the subtable's field table
				if(	(NewInputTable.m_szSourceType.equals("ADABAS") || NewInputTable.m_szSourceType.equals("DATACOM") || NewInputTable.m_szSourceType.equals("VSAM"))
					&& Linkage.m_nConvertCondType == 11)
				{
					// Find the subtable that the output field belongs to
					ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(OriginOutputTable.m_szGroupId, OriginOutputTable.m_szOutputTargetName, OriginOutputTable.m_szOutputTable, -1, Linkage.m_szOutputFieldName, OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);
					// For ADABAS, DATACOM and VSAM sources an original condition 11 is turned
					// around. Each name in its first parameter becomes a
					// '*TABIND=<index>*<subtable>' to <index> linkage for the sub-table of the
					// output field, and the last name is stored as that field table's
					// m_szTabIndexField. For example, parameter 'I1, I2' and sub-table ST give
					// *TABIND=I1*ST to I1 and *TABIND=I2*ST to I2, with I2 set on ST.
					if(OutputFields != null && OutputFields.size() > 0)
					{
						RepoOutputField OutputField = OutputFields.get(0);
						String szSubtableName = OutputField.m_szWithInTable;
						String szLastIndexFieldName = "";
						if(szSubtableName.length() > 0)
						{
							// Each subtable is handled only once
							if(!szSubTablesAlreadyHandled.contains("," + szSubtableName + ","))
							{
								String szConvertCondParm1 = Linkage.m_szConvertCondParm1;
								while(szConvertCondParm1.length() > 0)
								{
									String szIndexFieldName = "";
									int nPos = szConvertCondParm1.indexOf(",");
									if(nPos != -1)
									{
										szIndexFieldName = szConvertCondParm1.substring(0, nPos).trim();
										szConvertCondParm1 = szConvertCondParm1.substring(nPos+1);
									}
									else
									{
										szIndexFieldName = szConvertCondParm1.trim();
										szConvertCondParm1 = "";
									}

									// Map the *TABIND= pseudo field of the subtable to the index field
									NewLinkage = new RepoReplicationLinkage();
									NewLinkage.m_szGroupId = OriginInputTable.m_szGroupId;
									NewLinkage.m_szInputSourceType = NewInputTable.m_szSourceType;
									NewLinkage.m_szInputSourceName = NewInputTable.m_szSourceName;
									NewLinkage.m_szInputFieldName = String.format("*TABIND=%s*%s", szIndexFieldName, szSubtableName);
									NewLinkage.m_szOutputTargetName = NewOutputTable.m_szOutputTargetName;
									NewLinkage.m_szOutputTableName = NewOutputTable.m_szOutputTable;
									NewLinkage.m_szOutputFieldName = szIndexFieldName;
									NewLinkage.m_szInputValidFrom = NewInputTable.m_szValidFrom;
									NewLinkage.m_szInputValidUntil = NewInputTable.m_szValidUntil;
									NewLinkage.m_szOutputValidFrom = NewOutputTable.m_szValidFrom;
									NewLinkage.m_szOutputValidUntil = NewOutputTable.m_szValidUntil;

									RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
									if(RCRS.m_nRc != 0)
									{
										RS.m_nRc = RCRS.m_nRc;
										RS.m_szErrMsg = RCRS.m_szSqlMsg;
										break;
									}
									traceLine(String.format("Created linkage %s - %s"
														, NewLinkage.m_szInputFieldName, NewLinkage.m_szOutputFieldName
														));

									szLastIndexFieldName = szIndexFieldName;
								}

								// Now retrieve the field table and set the last index field on it
								ArrayList<RepoInputFieldTable> FieldTables = RepoInputFieldTable.get(NewLinkage.m_szGroupId, NewLinkage.m_szInputSourceType, NewLinkage.m_szInputSourceName, -1, szSubtableName, NewLinkage.m_szInputValidFrom, NewLinkage.m_szInputValidUntil);
								if(FieldTables != null && FieldTables.size() > 0)
								{
									RepoInputFieldTable OldFieldTable = FieldTables.get(0);
									// The field table is cloned so the change call receives the
									// old and the new version, with only m_szTabIndexField
									// differing.
									RepoInputFieldTable NewFieldTable = RepoInputFieldTable.clone(OldFieldTable);

									NewFieldTable.m_szTabIndexField = szLastIndexFieldName;

									RCRS = RepoInputFieldTable.change(OldFieldTable, NewFieldTable, false, false);
									if(RCRS.m_nRc != 0)
									{
										RS.m_nRc = RCRS.m_nRc;
										RS.m_szErrMsg = RCRS.m_szSqlMsg;
										break;
									}
									traceLine("\r");
									traceLine(String.format("Updated input field table %s.%s.%s.%s ['%s']\r"
													, NewFieldTable.m_szGroupId
													, NewFieldTable.m_szSourceType, NewFieldTable.m_szSourceName, NewFieldTable.m_szTableName
													, NewFieldTable.m_szTabIndexField ) );
								}

								// Each sub-table is handled once per pair. Names are kept
								// comma-wrapped, so ST does not match ST2.
								szSubTablesAlreadyHandled += "," + szSubtableName + ",";
							}

							if(RCRS.m_nRc != 0)
								break;
						}
					}

					// The condition has been handled through the field table and the *TABIND= linkages
					Linkage.m_nConvertCondType = 0;
				}

				// Linkages with a conversion process or a remaining condition are reported as problems
				if(Linkage.m_nConvertProcType <= 1 && Linkage.m_nConvertCondType <= 0)
					continue;

				// A linkage is reported when it uses convert processing above type 1 or still
				// carries a condition. A condition 11 handled above was set to 0 on the fetched
				// object, so it is not reported.
				m_ProblemSummary.addProblem(Linkage);
			}
		}

		// A replication type on the original rule is reported as a potential problem
		ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OriginInputTable, OriginOutputTable);
		if(Rules != null && Rules.size() > 0)
		{
			// Only the first original rule is examined. A rule with a replication type is reported
			// unless it is type A with an ADABAS, DATACOM or VSAM output target fed from a source
			// of another kind. It is also reported only when this pair gets no replication type of
			// its own.
			RepoReplicationRule Rule = Rules.get(0);
			if(Rule.m_szReplicationType.length() > 0)
			{
				boolean bPotentialWarning = true;
				if(Rule.m_szReplicationType.charAt(0) == 'A' && OriginOutputTable.m_szOutputTargetName.length() > 0)
				{
					// Type 'A' is no problem when the output target is ADABAS, DATACOM or VSAM and the input source is not
					String szOutputTargetType = RepoOutputTarget.getTypeFromName(OriginOutputTable.m_szGroupId, OriginOutputTable.m_szOutputTargetName, OriginOutputTable.m_szValidFrom);
					if(	(szOutputTargetType.equals("ADABAS") || szOutputTargetType.equals("DATACOM") || szOutputTargetType.equals("VSAM"))
						&& !(OriginInputTable.m_szSourceType.equals("ADABAS") || OriginInputTable.m_szSourceType.equals("DATACOM") || OriginInputTable.m_szSourceType.equals("VSAM"))
						)
						bPotentialWarning = false;
				}

				if(bPotentialWarning && szReplicationType.length() == 0)
					m_ProblemSummary.addProblem(Rule);
			}
		}

		// BIGDATA sources get a replication rule with the action field settings
		if(RS.m_nRc == 0 && NewInputTable.m_szSourceType.startsWith("BIGDATA"))
		{
			// Create a replication rule for this input source type / table name
			RepoReplicationRule NewRule = new RepoReplicationRule();
			NewRule.m_szGroupId = OriginInputTable.m_szGroupId;
			NewRule.m_szInputSourceType = NewInputTable.m_szSourceType;
			NewRule.m_szInputSourceName = NewInputTable.m_szSourceName;
			NewRule.m_szOutputTargetName = NewOutputTable.m_szOutputTargetName;
			NewRule.m_szOutputTableName = NewOutputTable.m_szOutputTable;
			NewRule.m_szInputValidFrom = NewInputTable.m_szValidFrom;
			NewRule.m_szInputValidUntil = NewInputTable.m_szValidUntil;
			NewRule.m_szOutputValidFrom = NewOutputTable.m_szValidFrom;
			NewRule.m_szOutputValidUntil = NewOutputTable.m_szValidUntil;
			// BIGDATA sources get a rule naming the Action input field written by
			// createInputFromOutput, with ^I, ^U and ^D as insert, update and delete values. Its
			// replication type is not set, and szReplicationType is cleared afterwards so the
			// generic rule below is not also written.
			NewRule.m_szBigDataActionField = "Action";
			NewRule.m_szBigDataActionInsert = "^I";
			NewRule.m_szBigDataActionUpdate = "^U";
			NewRule.m_szBigDataActionDelete = "^D";
			RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, NewRule, false, false);
			if(RCRS.m_nRc != 0)
			{
				RS.m_nRc = RCRS.m_nRc;
				RS.m_szErrMsg = RCRS.m_szSqlMsg;
			}
			else
			{
				traceLine("\r");
				traceLine(String.format("Created rule %s.%s.%s (%s) - %s.%s.%s (%s) ['%s']\r"
					, NewRule.m_szGroupId, NewRule.m_szInputSourceType, NewRule.m_szInputSourceName, NewRule.m_szInputValidFrom
					, NewRule.m_szGroupId, NewRule.m_szOutputTargetName, NewRule.m_szOutputTableName, NewRule.m_szOutputValidFrom
					, NewRule.m_szReplicationType
					));
			}

			// No further rule with a replication type for BIGDATA sources
			szReplicationType = "";
		}

		// Create a replication rule with the replication type for this input table / output table pair
		if(RS.m_nRc == 0 && szReplicationType.length() > 0)
		{
			// Create a replication rule for this input source type / table name
			RepoReplicationRule NewRule = new RepoReplicationRule();
			NewRule.m_szGroupId = OriginInputTable.m_szGroupId;
			NewRule.m_szInputSourceType = NewInputTable.m_szSourceType;
			NewRule.m_szInputSourceName = NewInputTable.m_szSourceName;
			NewRule.m_szOutputTargetName = NewOutputTable.m_szOutputTargetName;
			NewRule.m_szOutputTableName = NewOutputTable.m_szOutputTable;
			NewRule.m_szInputValidFrom = NewInputTable.m_szValidFrom;
			NewRule.m_szInputValidUntil = NewInputTable.m_szValidUntil;
			NewRule.m_szOutputValidFrom = NewOutputTable.m_szValidFrom;
			NewRule.m_szOutputValidUntil = NewOutputTable.m_szValidUntil;
			// The generic rule carries type A when several output tables or TAB_IND linkages
			// require it; without a type no rule is written.
			NewRule.m_szReplicationType = szReplicationType;
			RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, NewRule, false, false);
			if(RCRS.m_nRc != 0)
			{
				RS.m_nRc = RCRS.m_nRc;
				RS.m_szErrMsg = RCRS.m_szSqlMsg;
			}
			else
			{
				traceLine("\r");
				traceLine(String.format("Created rule %s.%s.%s (%s) - %s.%s.%s (%s) ['%s']\r"
					, NewRule.m_szGroupId, NewRule.m_szInputSourceType, NewRule.m_szInputSourceName, NewRule.m_szInputValidFrom
					, NewRule.m_szGroupId, NewRule.m_szOutputTargetName, NewRule.m_szOutputTableName, NewRule.m_szOutputValidFrom
					, NewRule.m_szReplicationType
					));
			}
		}
	}

	/**
	 * Called by doReverseTables as the last step of each linked table. It adds nothing, so the
	 * problem summary is filled only by the table, linkage and process steps.
	 */
	private void checkForProblems(ReverseReplPathResultStruct RS
									, RepoInputTable OriginInputTable
									, ArrayList<RepoOutputTable> OriginOutputTables
									, ArrayList<InputTableBecameOutputTable> listInputTableBecameOutputTable
									, ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable
									)
	{
		// No checks
	}

    /**
     * Builds the problem report dialog for the reversal of a replication path,
     * listing the problems found with an explanation for each, and offers
     * saving that report to a file.
     */
    public void showProblems()
    {
    	// dialogSave is the dialog that was active before; the Close button restores it through
    	// removeDialog.
    	final RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
    	final Composite dialog = rightSide.prepareSubDialog("Reverse replication path", 1);

    	rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Problems found during reversal"), SWT.CENTER, 1);
    	rightSide.MakeLine(dialog, 1);
    	
    	final Composite resultView = rightSide.MakeGroup(dialog, SWT.NONE, "RESULTVIEW", new GridLayout(1, false), 800);
    	resultView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    	rightSide.MakeLabel(resultView, Dashboard.getEnvironment().Lang.GetText("Problems"), SWT.LEFT, SWT.NONE);
    	// Each tree item's text is the summary line and its data an ArrayList<String> of
    	// explanations. The trace, save and selection code all cast item.getData() to that type,
    	// so every item needs such a list, even an empty one.
    	final Tree treeResult = rightSide.MakeTree(resultView, SWT.NONE, "TREE_RESULT", SWT.NONE, 800, 300);
    	treeResult.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    	{
        	// Replication linkages
            if (m_ProblemSummary.m_Linkages.size() > 0)
            {
            	// Items are added in a fixed order: linkages, rules, process definitions, input
            	// tables, input fields, output tables, then coded texts.
            	for (RepoReplicationLinkage linkage : m_ProblemSummary.m_Linkages)
            	{
        	        String szInputInfo = String.format("%s.%s.%s", linkage.m_szInputSourceType, linkage.m_szInputSourceName, linkage.m_szInputFieldName);
        	        String szOutputInfo = String.format("%s.%s.%s", linkage.m_szOutputTargetName, linkage.m_szOutputTableName, linkage.m_szOutputFieldName);
        	        String szMsg = String.format("%s '%s' - '%s'", Dashboard.getEnvironment().Lang.GetText("Replication linkage"), szInputInfo, szOutputInfo);
        	        ArrayList<String> szExplain = new ArrayList<String>();
        	        // One linkage can carry both explanations, for a condition and for convert
        	        // processing.
        	        if (linkage.m_nConvertCondType > 0)
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The replication linkage uses a convert condition. If the reversal of the replication path should also use a condition, this has to be specified manually."));
                    }
                    if (linkage.m_nConvertProcType > 1)
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The replication linkage uses convert processing. If the reversal of the replication path should also use convert processing, this has to be specified manually."));
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }
            
            // Replication rules
            if (m_ProblemSummary.m_Rules.size() > 0)
            {
            	for (RepoReplicationRule rule : m_ProblemSummary.m_Rules)
            	{
        	        String szInputInfo = String.format("%s.%s", rule.m_szInputSourceType, rule.m_szInputSourceName);
        	        String szOutputInfo = String.format("%s.%s", rule.m_szOutputTargetName, rule.m_szOutputTableName);
        	        String szMsg = String.format("%s '%s' - '%s'", Dashboard.getEnvironment().Lang.GetText("Replication rule"), szInputInfo, szOutputInfo);
        	        ArrayList<String> szExplain = new ArrayList<String>();
                    if (rule.m_szReplicationType.length() > 0)
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The replication rule has specified a replication type. If the reversal of the replication path should also use a replication type, this has to be specified manually."));
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }

            // Process definitions
            if (m_ProblemSummary.m_ProcessDefs.size() > 0)
            {
            	for (RepoProcessDef processDef : m_ProblemSummary.m_ProcessDefs)
            	{
        	        String szMsg = String.format("%s '%s'", Dashboard.getEnvironment().Lang.GetText("Process Definition"), processDef.m_szProcessName);
        	        ArrayList<String> szExplain = new ArrayList<String>();
                    Properties props = processDef.m_Properties;
                    String szType = props.getProperty("Input_Source_Type", "");
                    // ADABAS, DATACOM and VSAM process types get a note; any other type gets an
                    // item with an empty explanation list.
                    if (szType.equals("ADABAS"))
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The process definition for input type 'Adabas' needs some manually specifications for the input section."));
                    }
                    else if (szType.equals("DATACOM"))
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The process definition for input type 'CA Datacom/DB' needs some manually specifications for the input section."));
                    }
                    else if (szType.startsWith("VSAM"))
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The process definition for input type 'VSAM' needs some manually specifications for the input section (logstream name)."));
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }
            
            // Input tables
            if (m_ProblemSummary.m_InputTables.size() > 0)
            {
            	for (RepoInputTable InputTable : m_ProblemSummary.m_InputTables)
            	{
        	        String szMsg = String.format("%s '%s.%s'", Dashboard.getEnvironment().Lang.GetText("Input table"), InputTable.m_szSourceType, InputTable.m_szSourceName);
        	        ArrayList<String> szExplain = new ArrayList<String>();
                    if (InputTable.m_szSourceType.equals("VSAM"))
                    {
                        if (InputTable.m_szVSAMLogstreamId.length() == 0)
                        {
        	        	    szExplain.add(Dashboard.getEnvironment().Lang.GetText("The input table of source type 'VSAM' needs some manually specifications for the VSAM section (logstream name)."));
                        }
                    }
                    else if (InputTable.m_szSourceType.equals("DLI"))
                    {
    	        	    // createInputFromOutput creates DLI input tables with segment sequence 0,
    	        	    // so each of them gets this note.
    	        	    if (InputTable.m_nDLISegmentSeq == 0)
    	        	    {
        	        	    szExplain.add(Dashboard.getEnvironment().Lang.GetText("The input table of source type 'DLI' needs a manuall specification for the DL/I section (Segment sequence)."));
    	        	    }
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }
            
            // Input fields
            if (m_ProblemSummary.m_InputFields.size() > 0)
            {
            	for (RepoInputField InputField : m_ProblemSummary.m_InputFields)
            	{
        	        // A redefine entry is shown under the 'Input table' label with the table's
        	        // type and name, once per table.
        	        String szMsg = String.format("%s '%s.%s'", Dashboard.getEnvironment().Lang.GetText("Input table"), InputField.m_szSourceType, InputField.m_szSourceName);
        	        ArrayList<String> szExplain = new ArrayList<String>();
        	        if (InputField.m_szRedefineOfField.length() > 0)
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The input table uses field redefinitions. Replication conditions might have to be created."));
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }
            
            // Output tables
            if (m_ProblemSummary.m_OutputTables.size() > 0)
            {
            	for (RepoOutputTable OutputTable : m_ProblemSummary.m_OutputTables)
            	{
        	        String szMsg = String.format("%s '%s.%s'", Dashboard.getEnvironment().Lang.GetText("Output table"), OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable);
        	        ArrayList<String> szExplain = new ArrayList<String>();
        	        {
        	        	// Every output table entry gets the VSAM FCT explanation;
        	        	// createOutputFromInput adds only VSAM output tables to the summary.
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The output table of type 'VSAM' needs some manually specifications for the VSAM section (FCT name)."));
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }
            
            // Texts
            if (m_ProblemSummary.m_Texts.size() > 0)
            {
            	for (String szText : m_ProblemSummary.m_Texts)
            	{
        	        // Texts have the form 'KIND,a,b,c'. TABLE_NOT_FOUND shows 'Table b.c [a]' with
        	        // a as source type, the two PROCESS_ kinds show b as process name, and
        	        // ADABAS_LF_NOT_FOUND shows 'a file b.c'. Unknown kinds add no item.
        	        String szTextArray[] = szText.split(",");
        	        if (szTextArray[0].equals("TABLE_NOT_FOUND"))
        	        {
            	        String szMsg = String.format("%s '%s.%s' [%s]", Dashboard.getEnvironment().Lang.GetText("Table"), szTextArray[2], szTextArray[3], szTextArray[1]);
            	        ArrayList<String> szExplain = new ArrayList<String>();
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The table was not found in the database. This might cause some missing information. Be sure to create the table and repeat the reversal."));
            	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
            			item.setText(szMsg);
            			item.setData(szExplain);
        	        }
        	        else if (szTextArray[0].equals("PROCESS_NEEDS_LOOPBACK_PREVENTION"))
        	        {
            	        String szMsg = String.format("%s '%s'", Dashboard.getEnvironment().Lang.GetText("Process Definition"), szTextArray[2]);
            	        ArrayList<String> szExplain = new ArrayList<String>();
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The reversed process needs a loopback prevention. Be sure to specify the necessary settings."));
            	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
            			item.setText(szMsg);
            			item.setData(szExplain);
        	        }
        	        else if (szTextArray[0].equals("ADABAS_LF_NOT_FOUND"))
        	        {
            	        String szMsg = String.format("%s file '%s.%s'", szTextArray[1], szTextArray[2], szTextArray[3]);
            	        ArrayList<String> szExplain = new ArrayList<String>();
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("For the Adabas file the LF information could not be retrieved. This might cause some missing information. Be sure the file exists and repeat the reversal."));
            	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
            			item.setText(szMsg);
            			item.setData(szExplain);
        	        }
        	        else if (szTextArray[0].equals("PROCESS_NEEDS_JCLSKELETON_VERIFICATION"))
        	        {
            	        String szMsg = String.format("%s '%s'", Dashboard.getEnvironment().Lang.GetText("Process Definition"), szTextArray[2]);
            	        ArrayList<String> szExplain = new ArrayList<String>();
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The process definition uses a JCL skeleton. Please verify the skeleton name in the general settings section (JCL skeleton)."));
            	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
            			item.setText(szMsg);
            			item.setData(szExplain);
        	        }
            	}
            }
            
            // The same report text that the save button writes is also traced: one line per item
            // ending in '\r', with each explanation prefixed by ' - '.
            String szTrace = "";
            szTrace += "Problem report for reversal of the replication path\r";
            szTrace += "Process: " + m_ProcessDef.m_szProcessName + "\r\r";
            szTrace += "Possible problems:\r\r";
            for (TreeItem item : treeResult.getItems())
            {
                String szMsg = item.getText();
                szTrace += szMsg;
                @SuppressWarnings("unchecked")
                ArrayList<String> szExplainList = (ArrayList<String>) item.getData();
            	for (String szExplain : szExplainList)
            	{
            	    szTrace += "\r - " + szExplain;
            	}
            	szTrace += "\r";
            }
            traceLine("\r");
            traceLine(szTrace);
            
    	}
    	
    	final Composite explainView = rightSide.MakeGroup(dialog, SWT.NONE, "EXPLAINTVIEW", new GridLayout(1, false), 800);
    	explainView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    	rightSide.MakeLabel(explainView, Dashboard.getEnvironment().Lang.GetText("Explanation"), SWT.LEFT, SWT.NONE);
    	final Text explainText = rightSide.MakeLargeEdit(explainView, SWT.READ_ONLY, "", "TEXT_EXPLAIN", 1, 800);
    	explainText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    	final Composite buttons = rightSide.MakeGroup(dialog, SWT.FILL, "BUTTONS", new GridLayout(3, true), 800);
        buttons.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
        Listener closeListener = new Listener() {
			public void handleEvent(final Event event)
			{
				// Closing removes this dialog and brings back the one that was active when the
				// report opened.
				Dashboard.getEnvironment().mainRightSide.removeDialog(dialog, dialogSave);
			}
        };
        CLabel closeButton = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Close"), closeListener, "CLOSE");
        GridData data = (GridData) closeButton.getLayoutData();
        data.horizontalAlignment = SWT.RIGHT;
        closeButton.setLayoutData(data);

        rightSide.MakeFiller(buttons);
        
        Listener saveListener = new Listener() {
			public void handleEvent(final Event event)
			{
                // The default file name is '<process>-ProblemReport.txt'; null or an empty name
                // means nothing is saved.
                String fullFileName = SWTHelper.getFileName(SWT.SAVE,
                		Dashboard.getEnvironment().Lang.GetText("Select file"), m_ProcessDef.m_szProcessName+"-ProblemReport.txt",
                		new String[] { "*.txt", "*.*" }, null, true);
                if (fullFileName != null && !fullFileName.isEmpty())
                {
                	String fullFileNameSave = fullFileName;
            	    // With fRAP set, the report is written to a temporary file whose name starts
            	    // with the chosen name, and that file is then passed to SWTHelper.downloadFile
            	    // together with the chosen name. If the temporary file cannot be created, the
            	    // chosen name is written directly.
            	    if (Dashboard.getEnvironment().fRAP)
            	    {
            	    	try
            	    	{
            				File tempFile = File.createTempFile(fullFileName, ".tmp");
            				fullFileName = tempFile.toString();
						}
            	    	catch (IOException ie)
						{
						}
            	    }

            	    String data = "";
                    data += "Problem report for reversal of the replication path\r";
                    data += "Process: " + m_ProcessDef.m_szProcessName + "\r\r";
                    data += "Possible problems:\r\r";
                    TreeItem[] items = treeResult.getItems();
                    for (int nItem=0; nItem < items.length; nItem++)
                    {
                        TreeItem item = items[nItem];
        	            String szMsg = item.getText();
        	            data += szMsg;
                        @SuppressWarnings("unchecked")
                        ArrayList<String> szExplainList = (ArrayList<String>) item.getData();
                    	for (String szExplain : szExplainList)
                    	{
                    		data += "\r - " + szExplain;
                    	}
                    	data += "\r";
                    }
                    Path file = Paths.get(fullFileName);
                    try
                    {
                		// Written as Cp1252, creating the file or truncating an existing one. An
                		// IO error is traced and shown in a warning box, and with fRAP the
                		// download step still runs afterwards.
                		OpenOption[] options = new OpenOption[] { StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING };
						Files.write(file, data.getBytes("Cp1252"), options);
					}
                    catch (IOException ioe)
                    {
    				    Dashboard.traceStack(ioe);
    					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
    					messageBox.setMessage("IO-Error when writing the file " + file.getFileName() + ":\n" + ioe.getMessage());
    					messageBox.setText(Dashboard.ProductName);
    					messageBox.open();
                    }
                    if (Dashboard.getEnvironment().fRAP)
            	    {
                		SWTHelper.downloadFile(fullFileNameSave, fullFileName);
            	    }
                }
			}
        };
        CLabel saveButton = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Save problem list to file"), saveListener, "SAVE");
        data = (GridData) saveButton.getLayoutData();
        data.horizontalAlignment = SWT.RIGHT;
        saveButton.setLayoutData(data);

        Listener changeListener = new Listener() {
	        public void handleEvent(final Event event)
	        {
	            // Reacts to Selection and Modify. The explanation box shows the item text followed
	            // by each explanation on its own indented line.
	            if (event.type == SWT.Modify || event.type == SWT.Selection)
	            {
	                TreeItem item = (TreeItem) event.item;
	                if (item != null)
	                {
	            		final Text explainText = (Text) Dashboard.getEnvironment().mainRightSide.getControl(explainView, "TEXT_EXPLAIN");
	                    if (explainText != null)
	                    {
		            		@SuppressWarnings("unchecked")
		                    ArrayList<String> szExplainList = (ArrayList<String>) item.getData();
		                    String szText = item.getText(0) + "\n";
	                    	for (String szExplain : szExplainList)
	                    	{
	                    	    szText += "  " + szExplain + "\n";
	                    	}
	                    	explainText.setText(szText);
	                    }
	                }
	            }
	        }
        };
		treeResult.addListener(SWT.Selection, changeListener);
        rightSide.addModifyListeners(treeResult, changeListener);
        
		// After 50 ms the first item is selected and a Selection notification with type Modify is
		// sent, so the explanation box shows the first problem; the listener accepts both types.
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run()
			{
				treeResult.setSelection(treeResult.getItem(0));
				Event ev = new Event();
				ev.item = treeResult.getItem(0);
				ev.type = SWT.Modify;
				treeResult.notifyListeners(SWT.Selection, ev);
			}
		});
        rightSide.showDialog(dialog, true);
    }

	/**
	 * Method to read the schema and table name from  the input table string:
	 * Table name is saved in different formats:
	 * DB2/z: database.schema.tablename
	 * DB2/i: database.schema.tablename
	 * MariaDB: schema.tablename
	 * Postgres: database.schema.tablename
	 * Teradata: schema.tablename
	 * Oracle: 
	 * - database.schema.table
	 * MSSQL:
	 * - database.schema.table
	 * Informix:
	 * - database.schema.table
	 * Exasol:
	 * - database.schema.tablename
	 * Adabas: 
	 * - dbnr.filenr, returned as table "T<dbnr>_<filenr>"
	 * Datacom:
	 * - Schema.database, or the internal use string
	 * VSAM:
	 * - FileName
	 * IDMS:
	 * - Schema.record
	 * DLI:
	 * - schema.segment
	 * Output:
	 * - String[0] = Schema
	 * - String[1] = Table, filename, fileid, adabas filenumber, ims segment name, idms record name/vsam filename,...
	 * - String[2] = Database
	 */
	public String[] getSchemaAndNameFromInputTable(RepoInputTable InputTable)
	{
		// Output structure
		String[] szInfo = { "","","" };
		// Database name
		String szInputDatabase="";
		// Schema / Z/OS Database name
		String szInputSchema="";
		// Table name / Z/OS Table name / 
		String szInputTable="";
		// Check if input exists
		if(InputTable!=null)
		{
			// get the source type
			String szSourceType = InputTable.m_szSourceType;
			// Get the table name (saved in an encoded format)
			String szTableName = InputTable.m_szSourceName;
			// Check for DB2/z and DB2/i
			if(szSourceType.startsWith("DB2/")==true)
			{
				// 1. Get the database out the string
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("MARIADB")==true)
			{
				// Schema is the first name
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// Get the name
					szInputSchema = szTableName.substring(0,nPos);
					// Get the input table
					szInputTable = szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("POSTGRESQL")==true)
			{
				// Get the database
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name of the database
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("TERADATA")==true)
			{
				// Schema is the first name
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// Get the name
					szInputSchema = szTableName.substring(0,nPos);
					// Get the input table
					szInputTable = szTableName.substring(nPos+1);
				}				
			}
			else if(szSourceType.equals("ORACLE")==true)
			{
				// Database is the first name
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name of the database
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);				
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("MSSQL")==true)
			{
				// Get the database
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name of the database
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("INFORMIX")==true)
			{
				// Get the database
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name of the database
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("EXASOL")==true)
			{
				// Get the database
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name of the database
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);				
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("ADABAS")==true)
			{
				// Save it as "T" followed by the name with dots replaced by underscores
				szInputTable = new StringBuilder("T").append(szTableName.replace('.', '_')).toString();
			}
			else if(szSourceType.equals("DATACOM")==true)
			{
				// Read and split the data
				int nPos = szTableName.indexOf(".");
				// DATACOM 'A.B' gives schema A, database B and table 'A_B'. A five-part
				// InternalUse '<dbid>,...,<schema>,<database>' replaces these with its fourth and
				// fifth parts and table '<schema>_<first part>'; e.g. '12,3,TS,S1,DB1' gives
				// schema S1, database DB1 and table S1_12.
				if(nPos!=-1)
				{
					szInputSchema = szTableName.substring(0,nPos);
					szInputDatabase = szTableName.substring(nPos+1);					
				}
				szInputTable = szTableName.replace('.', '_');
				// Check if there is an internal use string
				String szInternalUse = InputTable.m_szInternalUse;
				if(szInternalUse.length()>0)
				{
					nPos = szInternalUse.indexOf(",");
					if(nPos!=-1)
						szTableName = szInternalUse.substring(0,nPos);
					// Read database and schema name
					// <dbid>,<DataComFileNr>,<tablespace>,<Schema>,<Database>;
					String[] szSplitArray = szInternalUse.split(",");
					// Read the values
					if(szSplitArray.length==5)
					{
						szTableName = szSplitArray[0];
						szInputSchema = szSplitArray[3];
						szInputDatabase = szSplitArray[4];
						szInputTable = new StringBuilder(szInputSchema).append("_").append(szTableName).toString();
					}
				}
			}
			else if(szSourceType.equals("VSAM")==true)
			{
				// Just replace a dot with an underscore
				szInputTable=szTableName.replace('.', '_');
			}
			else if(szSourceType.equals("IDMS")==true)
			{
				// IDMS keeps no schema, so 'AREA.RECORD' becomes table 'AREA_RECORD'.
				szInputTable=szTableName.replace('.', '_');
			}
			else if(szSourceType.equals("DLI")==true)
			{
				// Schema is the first name
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// Get the name
					szInputSchema = szTableName.substring(0,nPos);
					// Get the input table
					szInputTable = szTableName.substring(nPos+1);
				}				
			}
			else if(szSourceType.equals("ODBC")==true)
			{
				// Schema is the first name
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// Get the name
					szInputSchema = szTableName.substring(0,nPos);
					// Get the input table
					szInputTable = szTableName.substring(nPos+1);
				}
			}
			// Save the schema
			szInfo[0] = szInputSchema;
			// Get the table name
			szInfo[1] = szInputTable;
			// Get the database name
			szInfo[2] = szInputDatabase;
		}
		// Return structure
		return szInfo;
	}

	/**
	 * Method to read the schema and table name from  the output table string.
	 * For output Oracle/DB2/Informix without a schema in the table name the user name specified in the connection string is used.
	 * If no schema is given, it will be one of the following
	 * Oracle: "system" (if no user is specified)
	 * MSSQL: "dbo"
	 * Postgres: "public"
	 * 
	 * Table name is saved in different formats:
	 * DB2/z & i: schema.tablename (No username/password = get it via query)
	 * MariaDB: schema.tablename
	 * MySQL: schema.tablename
	 * Teradata: dbname.tablename
	 * Oracle: schema.table
	 * MSSQL: schema.table
	 * Informix: schema.table
	 * Exasol: schema.tablename
	 * Adabas: 
	 * - database number from the connection string, file number from the output table
	 * Datacom:
	 * - database id, file name
	 * VSAM:
	 * - FileName
	 * IDMS:
	 * - areas, record name
	 * DLI:
	 * - schema.segment
	 * Output:
	 * - String[0] = Schema
	 * - String[1] = Table, filename, fileid, adabas filenumber, ims segment name, idms record name/vsam filename,...
	 * - String[2] = Database, not used
	 */	
	public String[] getSchemaAndNameFromOutputTable(RepoOutputTable OutputTable)
	{
		// Create a string array to store everything
		String[] szInfo = { "","","" };
		// Temporary string for the database name
		String szOutputDatabase="";
		// Temporary string for the schema
		String szOutputSchema="";
		// Temporary string to store a table name
		String szOutputTable="";
		// RepoOutput Table not null
		if(OutputTable!=null)
		{
			// Get the output target name from the output table
			String szTargetName = OutputTable.m_szOutputTargetName;
			// Get the current table name
			String szTableName = OutputTable.m_szOutputTable;
			// Get the target type for this output target
			String szTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, szTargetName, OutputTable.m_szValidFrom);
			// Get the target connection string for this output target
			String szConnString = RepoOutputTarget.getCSFromName(OutputTable.m_szGroupId, szTargetName, OutputTable.m_szValidFrom);
			// Get the agent for this output target
			String szAgent = RepoOutputTarget.getAgentFromName(OutputTable.m_szGroupId, szTargetName, OutputTable.m_szValidFrom);
			//-------------------------------------------------------------------------------
			// Postgres
			//-------------------------------------------------------------------------------
			// Postgres, PostgresAurora, Azure Postgres, Google Cloud Postgres
			if(	szTargetType.equals("POSTGRESQL") == true || 
				(szTargetType.equals("AWS") == true && szConnString.toUpperCase().contains("AWS=AURORAP") == true) ||
				(szTargetType.equals("AZURE") == true && szConnString.toUpperCase().contains("MSA=AZUREP") == true) ||
				(szTargetType.equals("GCP") == true && szConnString.toUpperCase().contains("GCP=P") == true)		)
			{
				// Try to find if there's a schema
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
				else
				{
					// Set the output table
					szOutputTable=szTableName;
					// Use the default schema
					szOutputSchema="public";
				}
			}
			//-------------------------------------------------------------------------------
			// DB2
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("DB2")==true || szTargetType.equals("DRDA")==true)
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
				else
				{
					// Set the output table
					szOutputTable = szTableName;
					// Try to find a username
					nPos = szConnString.indexOf("UID=");
					// UID= is searched case-sensitively, and its value up to ';' or the end
					// becomes the schema; e.g. 'DSN=X;UID=APP;' gives 'APP'.
					if(nPos!=-1)
					{
						// Check if there is a semicolon
						int nEnd = szConnString.indexOf(";",nPos+4);
						if(nEnd!=-1)
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4,nEnd);
						}
						else
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4);
						}
					}
					else
					{
						// Check if this is a DB2/Z OS
						if(szTargetType.equals("DB2")==true)
						{
							// DB2 SQL statement returns the user name
							String szCommand = "select current sqlid from sysibm.sysdummy1";
							// Without a UID the current SQL id is queried. The environment's user
							// credentials are added to the connection string, the platform letter
							// 'M' selects sendDB2SQL and any other letter sendDB2VSESQL, and
							// Cells[1][0], trimmed, becomes the schema when present. Otherwise the
							// schema stays ''.
							String szTemp = szConnString;
							String szDb2Platform;
							// Query result
							BOSTableData data = null;
							// Get the platform string
							szDb2Platform = ImportAgentAccess.getAgent().getDB2Platform(szTemp, szAgent);
							// Add password and username
							if(szTemp.indexOf("UID=")==-1)
								szTemp = new StringBuilder(szTemp).append(";UID=").append(Dashboard.getEnvironment().szUsername).append(";PWD=").append(Dashboard.getEnvironment().szPwd).toString();
							// Send the query
							if(szDb2Platform.equals("M")==true)
								data = ImportAgentAccess.getAgent().sendDB2SQL(szTemp,szCommand,1,szAgent);
							else
								data = ImportAgentAccess.getAgent().sendDB2VSESQL(szTemp,szCommand,1,szAgent);
							// Check result
							if(data!=null && data.Cells!=null && data.Cells[1][0]!=null)
							{
								// Valid user id
								szOutputSchema = data.Cells[1][0].trim();
							}

						}
					}
				}
				// MariaDB, MySQL, AzureMysql, AwsAurorMysql, Google Cloud MySQL
			}
			else if(	szTargetType.equals("MARIADB") == true || 
						szTargetType.equals("MYSQL") == true ||
						(szTargetType.equals("AZURE") == true && szConnString.toUpperCase().contains("MSA=AZUREM") == true) ||
						(szTargetType.equals("AZURE") == true && szConnString.toUpperCase().contains("MSA=AZUREN") == true) ||
						(szTargetType.equals("AWS") == true && szConnString.toUpperCase().contains("AWS=AURORAM") == true) ||
						(szTargetType.equals("AWS") == true && szConnString.toUpperCase().contains("AWS=AURORAN") == true) ||
						(szTargetType.equals("GCP") == true && szConnString.toUpperCase().contains("GCP=M") == true) ||
						(szTargetType.equals("GCP") == true && szConnString.toUpperCase().contains("GCP=N") == true)				)
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
			}
			//-------------------------------------------------------------------------------
			// Microsoft SQL Server, AzureSqlServer, Google Cloud SqlServer
			//-------------------------------------------------------------------------------
			else if(	szTargetType.equals("MSSQL") == true || 
						(szTargetType.equals("AZURE") == true && szConnString.toUpperCase().contains("MSA=AZURES") == true) ||
						(szTargetType.equals("GCP") == true && szConnString.toUpperCase().contains("GCP=S") == true)			)
			{
				// Try to find if there's a schema
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
				else
				{
					// Set the output table
					szOutputTable=szTableName;
					// Use the default schema
					szOutputSchema="dbo";
				}
			}
			//-------------------------------------------------------------------------------
			// Oracle
			//-------------------------------------------------------------------------------
			else  if(szTargetType.equals("ORACLE")==true)
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
				else
				{
					// Set the output table
					szOutputTable=szTableName;
					// Try to find a username
					nPos = szConnString.indexOf("UID=");
					// Uses the same UID parsing as the DB2 branch.
					if(nPos!=-1)
					{
						// Check if there is a semicolon
						int nEnd = szConnString.indexOf(";",nPos+4);
						if(nEnd!=-1)
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4,nEnd);
						}
						else
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4);
						}
					}
					else
					{
						// Get the schema
						szOutputSchema="system";
					}
				}
			}
			//-------------------------------------------------------------------------------
			// Informix
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("INFORMIX")==true)
			{
				// Try to find if there's a schema
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
				else
				{
					// Set the output table
					szOutputTable = szTableName;
					// Try to find a username
					nPos = szConnString.indexOf("UID=");
					// Uses the same UID parsing; without UID the Informix schema stays ''.
					if(nPos!=-1)
					{
						// Check if there is a semicolon
						int nEnd = szConnString.indexOf(";",nPos+4);
						if(nEnd!=-1)
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4,nEnd);
						}
						else
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4);
						}
					}
				}
			}
			//-------------------------------------------------------------------------------
			// Exasol
			//-------------------------------------------------------------------------------
			else  if(szTargetType.equals("EXASOL")==true)
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
			}
			//-------------------------------------------------------------------------------
			// Teradata
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("TERADATA")==true)
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
			}
			//-------------------------------------------------------------------------------
			// Adabas
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("ADABAS")==true)
			{
				// The DBNR value from the connection string and the output table's file number are
				// both zero-padded to five digits, e.g. DBNR=12 and file 7 give schema '00012' and
				// table '00007'. Without DBNR both stay ''.
				int nPos = szConnString.indexOf("DBNR=");
				if(nPos!=-1)
				{
					// Get the database number from the connection string
					String szDbNr = szConnString.substring(nPos+5);
					nPos = szDbNr.indexOf(";");
					// If there is a semicolon, remove everything from there
					if(nPos!=-1)
						szDbNr = szDbNr.substring(0, nPos);
					// Parse this as an int value
					int nDbNr = AgentCommunication.parseInt(szDbNr);
				    // Get the file number
					int nFiNr = OutputTable.m_nAdabasFileNumber;
					// Save the database number
					szOutputSchema = String.format("%05d", nDbNr);
					// Save the file number
					szOutputTable = String.format("%05d", nFiNr);
				}
			}
			//-------------------------------------------------------------------------------
			// Datacom
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("DATACOM")==true)
			{
				// Database id number
				szOutputSchema = String.format("%05d", OutputTable.m_nDATACOMDBID);
				// Filename
				szOutputTable = OutputTable.m_szDATACOMFileName;
			}
			//-------------------------------------------------------------------------------
			// VSAM
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("VSAM")==true)
			{
				// Save the file name for this table in an output string
				szOutputTable = OutputTable.m_szVSAMFileName;
			}
			//-------------------------------------------------------------------------------
			// IDMS
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("IDMS")==true)
			{
				// Save the areas as schema
				szOutputSchema = OutputTable.m_szIDMSAreas;
				// Save the record name
				szOutputTable  = OutputTable.m_szIDMSRecordName;
			}
			//-------------------------------------------------------------------------------
			// DLI
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("DLI")==true)
			{
				// schema is the DB name
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}				
			}
			//-------------------------------------------------------------------------------
			// ODBC
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("ODBC")==true || 
					(szTargetType.equals("AWS") == true && szConnString.toUpperCase().contains("AWS=REDSHIFT") == true) )
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
			}
			//-------------------------------------------------------------------------------
			// Bigdata
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("BIGDATA")==true)
			{
				// just save the output table name
				szOutputTable=szTableName;
			}
			//-------------------------------------------------------------------------------
			// Save the schema
			szInfo[0] = szOutputSchema;
			// Get the table name
			szInfo[1] = szOutputTable;
			// Get the database name
			szInfo[2] = szOutputDatabase;
		}
		// Return structure
		return szInfo;
	}

	/**
	 * Helper method to set the label to a string (with async display object call)
	 */
	private void setProgressBarLabelText(CLabel labelState, String szLabelText)
	{
		// Check if label is NULL
		if(labelState!=null)
		{
	        // The update is queued with asyncExec on the main display, so the caller only
	        // schedules it and does not wait. The disposal check runs when the update executes,
	        // because the label may be gone by then.
	        Dashboard.getEnvironment().mainDisplay.asyncExec(new Runnable() 
			{
				public void run() 
				{
					// Check if the state label is disposed
					if(labelState.isDisposed()==false)
					{
						// Set the text
						labelState.setText(szLabelText);
					}
				}
			});
		}
	}

	/**
	 * Check if the output target is a big data target (BIGDATA, Azure MSA=AzureE/AzureR, AWS S3/Kinesis, GCP=B)
	 */
	static boolean isBigDataType(String szOutputTargetType, String szOutputTargetCS)
	{
		// Wrong parameter?
		if(szOutputTargetType == null || szOutputTargetType.length() == 0)
			return false;
		//-------------------------------------------------------------------
		// Old bigdata
		//-------------------------------------------------------------------
		if(szOutputTargetType.equals("BIGDATA") == true)
			return true;
		// Exit if no connection string is set
		if(szOutputTargetCS == null || szOutputTargetCS.length() <= 0)
			return false;
		//-------------------------------------------------------------------
		// Azure
		//-------------------------------------------------------------------
		if(szOutputTargetType.equals("AZURE") == true)
		{
			// Check if MSA=AzureE or MSA=AzureR is there
			int nIndex1 = szOutputTargetCS.indexOf("MSA=AzureE");
			// These are case-sensitive substring tests: an AZURE connection string containing
			// 'MSA=AzureE' or 'MSA=AzureR' counts, while 'msa=azuree' does not. BIGDATA is
			// accepted even without a connection string.
			int nIndex2 = szOutputTargetCS.indexOf("MSA=AzureR");
			// E or R found, it's a big data target
			if(nIndex1!=-1 || nIndex2!=-1)
				return true;
		}
		//-------------------------------------------------------------------
		// Amazon S3 / Amazon Kinesis
		//-------------------------------------------------------------------
		else if(szOutputTargetType.equals("AWS") == true)
		{
			// Check if AWS=AWSS3 or AWS=Kinesis is there
			int nIndex1 = szOutputTargetCS.indexOf("AWS=AWSS3");
			// AWS counts with 'AWS=AWSS3' or 'AWS=Kinesis' in the connection string, and GCP with
			// 'GCP=B'; any other type returns false.
			int nIndex2 = szOutputTargetCS.indexOf("AWS=Kinesis");
			// S3 or Kinesis found, it's a big data target
			if(nIndex1!=-1 || nIndex2!=-1)
				return true;
		}
		//-------------------------------------------------------------------
		// Google cloud bigdata data
		//-------------------------------------------------------------------
		else if(szOutputTargetType.equals("GCP") == true)
		{
			// Check if GCP=B is there
			int nIndex1 = szOutputTargetCS.indexOf("GCP=B");
			// Found, it's a big data target
			if(nIndex1!=-1)
				return true;			
		}
		//-------------------------------------------------------------------
		// Everything else
		//-------------------------------------------------------------------
		return false;
	}

	/**
	 * Write trace output
	 */
	void traceLine(String szTrace)
	{
		// Check if trace is available
		if(m_ReverseReplPathTrace!=null)
			m_ReverseReplPathTrace.traceLine(szTrace);
	}	
}
