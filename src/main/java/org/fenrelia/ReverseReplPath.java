package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.MessageBox;

public class ReverseReplPath
{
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
	final static int RRP_ERROR_PROCESS_INVALID_TYPE=200;
	final static int RRP_ERROR_PROCESS_INVALID_SOURCETYPE=201;
	final static int RRP_ERROR_PROCESS_NO_REPLPATHS=202;
	final static int RRP_ERROR_DATASOURCE_NOT_AVAILABLE=203;
	final static int RRP_ERROR_LICENCE_VOLUME_VIOLATED=400;
	

	RepoProcessDef m_ProcessDef=null;
	Properties m_ReverseReplPathProps;
	ReverseReplPathTrace m_ReverseReplPathTrace=new ReverseReplPathTrace(true);
	boolean m_bVerbose=false;

	ProblemSummary m_ProblemSummary=new ProblemSummary();
	
	public ReverseReplPath()
	{
		m_ReverseReplPathProps=new Properties();
		
		m_ReverseReplPathProps.clear();
		
		String szRepositoryType=Dashboard.getEnvironment().Agent.getStructRepositoryType();
		// "Y" only when the repository type starts with "EXASOL". Since this always sets one
		// property, the properties are never empty right after construction.
		m_ReverseReplPathProps.setProperty("IsExasolRepository", (szRepositoryType.indexOf("EXASOL")==0? "Y":"N"));
	}
	
	/**
	 * Returns null when there is no environment. The callers in this class dereference the result
	 * directly.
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
	
	public ReverseReplPathResultStruct start(RepoProcessDef ProcessDef)
	{
		ReverseReplPathResultStruct RS=new ReverseReplPathResultStruct();
		m_ProcessDef=ProcessDef;
		
		ReverseReplPathDialogs dlgReverseReplPath=ReverseReplPathDialogs.prepareDialog(RS, ProcessDef, m_ReverseReplPathProps);
		
		// Each of these known codes from prepareDialog gets an information box. Any other non-zero
		// code returns silently.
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
			Dashboard.getEnvironment ().mainRightSide.setHelpKey(dlgReverseReplPath.dialog, "REVERSE_REPLPATH");
			dlgReverseReplPath.showDialog();
		}
		// This is checked again rather than merged with the block above, so a result set while the
		// dialog is shown stops the reversal.
		if(RS.m_nRc==RRP_NO_ERROR)
		{
			doReverse(RS);
		}
		return RS;
	}

	public void doReverse(final ReverseReplPathResultStruct RRPRS )
	{
		final Environment env=Dashboard.getEnvironment();

		RunnableArg WhatToDo=new RunnableArg()
			{
				@Override
				public void run()
				{
					// The captured environment is installed for the runnable's thread and cleared
					// afterwards. The label is taken from the second argument slot.
					Dashboard.setEnvironment(env);
					CLabel labelState=(CLabel) m_args[1];
					doReverse(RRPRS, labelState);
					Dashboard.setEnvironment(null);
				}
			};
		
		// When the progress dialog reports false, no problem list or result message is shown.
		if (!Dashboard.getEnvironment ().mainRightSide.showProgressDialog("Starting import", WhatToDo, false))
		{
			return;
		}

		if(RRPRS.m_nRc==RRP_NO_ERROR && m_ProblemSummary.m_bProblemFound)
		{
			showProblems();
		}

		// Codes 0 and RRP_CANCELLED get an information icon, and every other code gets a warning
		// icon.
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
			// For a lock timeout, the message shows fixed localised text instead of m_szErrMsg.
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
	
	public void doReverse(ReverseReplPathResultStruct RRPRS, CLabel labelState)
	{
		String szReturnCode="";
		int nRc;
		
		traceLine(String.format("Starting reversal of the replication path (%s)\r", TimeStamp.getNowUTC()));
		traceLine(String.format("Process to reverse: %s.%s (%s)\r", m_ProcessDef.m_szGroupId, m_ProcessDef.m_szProcessName, m_ProcessDef.m_szValidFrom));
		
		// A missing-properties result does not stop the lock, open and transaction steps. It only
		// keeps the table work below from running, because that work requires RRP_NO_ERROR.
		if(m_ReverseReplPathProps==null || m_ReverseReplPathProps.isEmpty() )
		{
			RRPRS.m_nRc=RRP_MISSING_PROPERTIES;
			RRPRS.m_szErrMsg="Internal error: Properties object is null or empty.";
		}
		// Both flags start true and are cleared only by an open or start failure. The cleanup
		// below acts on whichever steps are still marked as done.
		boolean bRepositoryOpened=true;
		boolean bTransactionStarted=true;
		
		setProgressBarLabelText(labelState, getLanguage().GetText("Lock repository"));
		
		int nPityCounter=0;
		// With 60 tries and a one-second sleep between them, the wait for the repository lock is
		// about one minute before RRP_ERROR_TIMEOUT_REPOSITORY_LOCK is set.
		int nMaxTries=60;
		while(true)
		{
			// Only "00000000" counts as having the lock. Any other code is checked below, and an
			// unrecognised one means waiting and trying again.
			szReturnCode = RepoAccess.repositoryLock("ReverseReplicationPath");
			if(szReturnCode.equals("00000000"))
			{
				break;
			}
			// Returning here and at the "FFFFFFFF" check skips the open, close and unlock steps,
			// because the lock was never taken.
			if(szReturnCode.startsWith("08") || szReturnCode.startsWith("09"))
			{
				// 08xxxxxx and 09xxxxxx means a security problem
				String szMsg = Dashboard.getEnvironment().Lang.GetText("Security problem while accessing the repository (RC=%s)" , szReturnCode);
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
		ReturnStruct RS= RepoAccess.repositoryOpen();
		// lErrCode is narrowed to int, and %08X prints its 32-bit pattern. For example, -1 prints
		// as "-1 (0xFFFFFFFF)".
		nRc=(int)RS.lErrCode;
		if(nRc!=0)
		{		
			RRPRS.m_nRc=RRP_ERROR_REPOSITORY_OPEN;
			RRPRS.m_szErrMsg=String.format("Error opening repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
			bRepositoryOpened=false;
		}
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
 
		if(RRPRS.m_nRc==RRP_NO_ERROR)
		{
			ArrayList<LinkedTables> listLinkedTables=(ArrayList<LinkedTables>) m_ReverseReplPathProps.get("LinkedTablesListSelected");
			
			doPreparations(RRPRS, listLinkedTables, labelState);
			
			// Stops at the first table that fails. Processes are reversed only when every table
			// succeeded.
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
				doReverseProcesses(RRPRS, listLinkedTables, labelState);
			}
		}
		
		// Cleanup runs in the reverse order of setup: end the transaction, close the repository,
		// then unlock.
		if(bTransactionStarted)
		{
			setProgressBarLabelText(labelState, getLanguage().GetText("Ending transaction"));
			
			// Passes true only when no error was recorded, so any failure ends the transaction
			// with false. Failures here and at close are only traced and do not replace the result
			// code.
			RS= RepoAccess.transactionEnd(RRPRS.m_nRc == RRP_NO_ERROR);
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

		setProgressBarLabelText(labelState, getLanguage().GetText("Unlock Repository"));

		RepoAccess.repositoryUnLock();
	}
	
	public void doReverseTables(ReverseReplPathResultStruct RS, RepoInputTable InputTable, ArrayList<RepoOutputTable> OutputTables, CLabel labelState)
	{
		// A null input or output list is skipped without touching the result code.
		if(InputTable==null || OutputTables==null)
		{
			return;
		}
		ArrayList<InputTableBecameOutputTable> listInputTableBecameOutputTable=(ArrayList<InputTableBecameOutputTable>) m_ReverseReplPathProps.get("InputTableBecameOutputTable");
		ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable=(ArrayList<OutputTableBecameInputTable>) m_ReverseReplPathProps.get("OutputTableBecameInputTable");
		
		if(listInputTableBecameOutputTable==null)
		{	
			listInputTableBecameOutputTable=new ArrayList<InputTableBecameOutputTable>();
		}
		if(listOutputTableBecameInputTable==null)
		{
			listOutputTableBecameInputTable=new ArrayList<OutputTableBecameInputTable>();
		}
		
		setProgressBarLabelText(labelState, getLanguage().GetText("Creating output tables"));
		
		createOutputFromInput(RS, InputTable, listInputTableBecameOutputTable);
		// Each step runs only if every step before it left RRP_NO_ERROR.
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
			
		// The lists are stored back so that the next linked table in the loop adds to the same
		// input/output mappings.
		m_ReverseReplPathProps.put("OutputTableBecameInputTable", listOutputTableBecameInputTable);
		m_ReverseReplPathProps.put("InputTableBecameOutputTable", listInputTableBecameOutputTable);
	}
	
}
