package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;

public class RepoNavigator
{
	///////////////////////////////////////////////////////////////////////////////
	//
	// fields
	//
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Control queryButton = null;
	/**
	 * Integer average of two font sizes. For example, header 16 and regular 11 give 13, with the
	 * fraction truncated.
	 */
	private int mediumHeaderSize = (currEnv.headerFontSize + currEnv.regularFontSize) / 2;

	/**
	 * Base query result kept between queries. usedProcessName and usedProcessValidity record the
	 * criteria it was fetched with.
	 */
	private ArrayList<RepoProcessDef> queriedProcessDefs = null;
	private String usedProcessName = null;
	private int usedProcessValidity = 0;
	private Properties FilterContents = new Properties();

	private class ComboCounterClass
	{
		String 		Id = "";
		CCombo 		combo = null;
		int			selected = 0;
		String[]	itemInitials = null;
		int[]		counters = null;
	}	
	
	private String[] szAllYesNo =
			{
				currEnv.Lang.GetText("all", new Object[0]), 
				currEnv.Lang.GetText("Yes", new Object[0]), 
				currEnv.Lang.GetText("No", new Object[0]) 
			};
	private String[] szAllActiveNotActive =
			{
				currEnv.Lang.GetText("all", new Object[0]), 
				currEnv.Lang.GetText("Active", new Object[0]), 
				currEnv.Lang.GetText("Not active", new Object[0]) 
			};
	///////////////////////////////////////////////////////////////////////////////
	//
	// task specific methods
	//

	private void showProcesseDefsConditionFields(Composite processConditions)
	{
		// removes all children
		for(Control child: processConditions.getChildren() )
		{
			child.dispose();
		}
		
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Processing type:", new Object[0]));
		final CCombo comboProcessType = rightSide.MakeCombo(processConditions, szProcessTypes, SWT.READ_ONLY, 0, "PROCESS_TYPE", 150);
		countProcessTypes(processConditions, comboProcessType);

		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Name contains:", new Object[0]));
		rightSide.MakeEdit(processConditions, "", SWT.NONE, "PROCESS_NAME", 100);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Validity:", new Object[0]));
		rightSide.MakeCombo(processConditions, szAllActiveNotActive, SWT.READ_ONLY, 0, "PROCESS_VALID", 100);

		rightSide.MakeHeader(processConditions, "", SWT.LEFT, 1, 2);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Source agent:", new Object[0])       , "DATA_LABEL");
		CCombo combo = rightSide.MakeCombo(processConditions, null, SWT.READ_ONLY, 0, "DATA_SOURCEAGENT", 100);
		fillProcessAgentCombo(combo);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Processing agent:", new Object[0])   , "DATA_LABEL");
		combo = rightSide.MakeCombo(processConditions, null, SWT.READ_ONLY, 0, "DATA_STAGINGAGENT", 100);
		fillProcessAgentCombo(combo);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Apply agent:", new Object[0])        , "DATA_LABEL");
		combo = rightSide.MakeCombo(processConditions, null, SWT.READ_ONLY, 0, "DATA_APPLYAGENT", 100);
		fillProcessAgentCombo(combo);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Start agent:", new Object[0])        , "CONTROL_LABEL");
		combo = rightSide.MakeCombo(processConditions, null, SWT.READ_ONLY, 0, "CONTROL_STARTAGENT", 100);
		fillProcessAgentCombo(combo);
		// The type combo starts at index 0 (non-control), so the control-only fields start hidden.
		rightSide.hideControls(processConditions, "CONTROL_");

		rightSide.MakeHeader(processConditions, "", SWT.LEFT, 1, 2);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Calling exits:", new Object[0])      , "DATA_LABEL");
		rightSide.MakeCombo(processConditions, szAllYesNo, SWT.READ_ONLY, 0, "DATA_EXITS", 100);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("State saving:", new Object[0])       , "DATA_LABEL");
		rightSide.MakeCombo(processConditions, szAllYesNo, SWT.READ_ONLY, 0, "DATA_SAVEFILE", 100);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Tracing activated:", new Object[0]));
		rightSide.MakeCombo(processConditions, szAllYesNo, SWT.READ_ONLY, 0, "PROCESS_TRACING", 100);

		rightSide.addModifyListeners(processConditions, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				String Id = (String) e.widget.getData();
				if(Id == null) return;

				switch (Id)
				{
				case "PROCESS_TYPE":
					String		text = comboProcessType.getText();
					while(text.startsWith(" ")) text = text.substring(1);
					boolean	bForControlProcess = text.startsWith(currEnv.Lang.GetText("Control processes", new Object[0]));

					// DATA_ fields apply to non-control types and CONTROL_ fields only to control
					// processes, so exactly one group is visible.
					rightSide.showControls(processConditions, "DATA_"   ,  !bForControlProcess);
					rightSide.showControls(processConditions, "CONTROL_",   bForControlProcess);
					comboProcessType.setText(text);
				}
			}
		});
		
		// Queries are possible only once the condition fields exist.
		if(queryButton != null) rightSide.enableControl(queryButton, true);

		processConditions.layout();
	}

	private void countProcessTypes(Composite processConditions, CCombo comboProcessType)
	{
		// Counting must use the same index mapping as queryProcesseDefs. Index 0 counts every type
		// except CONTROL.
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(processConditions, "PROCESS_TYPE");
		
		// count process defs per process type 
		ArrayList<RepoProcessDef> ProcessDefs= RepoProcessDef.get(currEnv.GroupId, "", "Input_Type", "", "");
		if(ProcessDefs != null)
		{
			for(RepoProcessDef ProcessDef: ProcessDefs)
			{
				// count process type 
				String InputType = ProcessDef.m_Properties.getProperty("Input_Type", "");
				switch(InputType)
				{
				case "CONTROL":
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 5);
					break;
				case "CDC_LOG":
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 2);
					break;
				case "CDC_NRT":
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 3);
					break;
				case "BULK_TRANSFER":
				case "BATCH_COMPARE":
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 1);
					break;
				default:
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 4);
				}
			}
		}
		setComboCounters(ComboCounters, 0);
		// Selects the first entry again after the counters are applied to the items.
		if(comboProcessType.getItemCount() > 0) comboProcessType.setText(comboProcessType.getItem(0));
	}
	
	private void doProcesDefsQueries(final Composite showView)
	{	
		final Composite resultView = (Composite)rightSide.getControl(showView, "RESULTVIEW");
		
		// removes all children
		for(Control child: resultView.getChildren() )
		{
			child.dispose();
		}

		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(1);
		final CLabel labelState = rightSide.MakeLabel(dialog, "", SWT.CENTER, 1, 500);
		final ProgressBar progressBar = rightSide.MakeProgressBar(dialog, SWT.INDETERMINATE | SWT.HORIZONTAL, 0, "PROGRESS", true, 500);
		// A one-element array lets the cancel listener, the background thread and the wait loop
		// share one abort flag from inner classes.
		final boolean[] bAbort = new boolean[1];
		Listener cancelListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				switch (event.type) 
				{
					case SWT.MouseDown:
						if(!event.widget.isDisposed())
						{
							labelState.setText(currEnv.Lang.GetText("Query is being canceled...", new Object[0]));
							progressBar.setState(SWT.PAUSED);
							rightSide.enableControl((Control)event.widget, false);
							bAbort[0] = true;
							dialog.layout();
						}
						break;
				}
			}
		};
		
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
		rightSide.showDialog(dialog, false);
		labelState.setText(currEnv.Lang.GetText("Query of processes", new Object[0]));

		final ArrayList<RepoProcessDef> showProcessDefs = new ArrayList<RepoProcessDef>();
		Thread  thread = SWTHelper.runBackgroundTask(dialog.getDisplay(),
	      new Runnable()
	    	{
	        @Override
	        public void run()
	        {
				// This runs off the UI thread, so the query reads only FilterContents, never
				// widgets.
				ArrayList<RepoProcessDef> result = queryProcesseDefs(showView, bAbort );
				if(!bAbort[0] && result != null)
				{
					showProcessDefs.addAll(result);
				}
				else
				{
					// A null result is handled like a cancel, so the view shows "No filter
					// applied, yet...".
					bAbort[0] = true;
				}
			}
	    	});
		while(thread.isAlive() && !bAbort[0])
		{
			if(!dialog.getDisplay().readAndDispatch()) dialog.getDisplay().sleep();
		}
		if(!bAbort[0] && showProcessDefs != null )
		{
			if(showProcessDefs.size() == 0)
			{
				rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria.", new Object[0]), SWT.CENTER, mediumHeaderSize, 1);
			}
			else
			{
				labelState.setText(currEnv.Lang.GetText("Building result view", new Object[0]));
				// One dispatch lets the label repaint before the result view is built on the UI
				// thread.
				dialog.getDisplay().readAndDispatch();
				showResultProcesseDefs(showView, showProcessDefs);
			}
		}
		else
		{
			rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet...", new Object[0]), SWT.CENTER, mediumHeaderSize, 1);
		}
		resultView.layout();
		// Restores the dialog that was active before this query.
		rightSide.removeDialog(dialog, dialogSave);
	}

	private ArrayList<RepoProcessDef> queryProcesseDefs(Composite showView , final boolean[] bAbort)
	{
		// FilterContents must already hold every filter key; a missing key makes getProperty
		// return null here and below.
		String ProcessName = FilterContents.getProperty("PROCESS_NAME").trim();
		int Validity = getSelectionFrom(szAllActiveNotActive, FilterContents.getProperty("PROCESS_VALID"));
		String ValidFrom= getValidFrom(FilterContents.getProperty("PROCESS_VALID"));
		String ValidUntil= getValidUntil(FilterContents.getProperty("PROCESS_VALID"));
		boolean bCheckKeys = false;

		// drop the cached base query if its criteria no longer cover the filter
		if(queriedProcessDefs != null && queriedProcessDefs.size() > 0)
		{
			// A cached base query is reused only when it was made without a name (so it covers
			// every name) or with the same name. Otherwise it is dropped and the repository is
			// queried again.
			if(!usedProcessName.isEmpty() && !usedProcessName.equals(ProcessName))
			{
				queriedProcessDefs = null;
			}
			else
			{
				// The same rule applies to validity: a cached query made with "all" (0) covers any
				// validity, but one made with active or not active serves only that same choice.
				if(usedProcessValidity != 0 && usedProcessValidity != Validity)
				{
					queriedProcessDefs = null;
				}
			}
			bCheckKeys = true;
		}

		// base query
		if(queriedProcessDefs == null || queriedProcessDefs.size() == 0)
		{
			if(ProcessName.isEmpty())
		    {
				queriedProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", ValidFrom, ValidUntil);
		    }
		    else
		    {
		    	queriedProcessDefs = RepoProcessDef.get(currEnv.GroupId, "%"+ProcessName+"%", "", ValidFrom, ValidUntil);
		    }
			usedProcessName = ProcessName;
			usedProcessValidity = Validity;
		}
		// Cancel is checked after the base query, which can be the longest step.
		if(bAbort[0])
		{
			return null;
		}

		// filtering within base query
		if(queriedProcessDefs == null || queriedProcessDefs.size() == 0)
		{
			return queriedProcessDefs;
		}
		
		int ProcessTypeComboIndex = getSelectionFrom(szProcessTypes, FilterContents.getProperty("PROCESS_TYPE"));
		// The translated "all" entry becomes an empty string, which means "no agent filter" below.
		String ProcessSourceAgent = FilterContents.getProperty("DATA_SOURCEAGENT").equals(currEnv.Lang.GetText("all", new Object[0])) ? "" : FilterContents.getProperty("DATA_SOURCEAGENT");
		String ProcessStagingAgent= FilterContents.getProperty("DATA_STAGINGAGENT").equals(currEnv.Lang.GetText("all", new Object[0]))? "" : FilterContents.getProperty("DATA_STAGINGAGENT");
		String ProcessApplyAgent  = FilterContents.getProperty("DATA_APPLYAGENT").equals(currEnv.Lang.GetText("all", new Object[0])) ? "" : FilterContents.getProperty("DATA_APPLYAGENT");
		String ProcessStartAgent = FilterContents.getProperty("CONTROL_STARTAGENT").equals(currEnv.Lang.GetText("all", new Object[0])) ? "" : FilterContents.getProperty("CONTROL_STARTAGENT");
		
		int ProcessTracingComboIndex = getSelectionFrom(szAllYesNo, FilterContents.getProperty("PROCESS_TRACING"));
		int ProcessExitsComboIndex = getSelectionFrom(szAllYesNo, FilterContents.getProperty("DATA_EXITS"));
		int ProcessSaveFileComboIndex = getSelectionFrom(szAllYesNo, FilterContents.getProperty("DATA_SAVEFILE"));

		//check process defs
		ArrayList<RepoProcessDef> resultArray= new ArrayList<RepoProcessDef>();
		for(RepoProcessDef ProcessDef: queriedProcessDefs)
		{
			if(bAbort[0])
			{
				return null;
			}
			if(bCheckKeys)
			{
				// A name-free cached query returns every process, so the name filter must be
				// applied here as a substring match.
				if(!ProcessName.isEmpty() && !ProcessDef.m_szProcessName.contains(ProcessName)) continue;
			}
			if(Validity > 0)
			{
				// Active means ValidFrom <= now < ValidUntil. This is compared as strings, so the
				// stored timestamps must sort the same way as TimeStamp.getNowUTC() output.
				boolean		bIsActive =  ProcessDef.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
				bIsActive &=  ProcessDef.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
				// Validity index follows szAllActiveNotActive: 1 keeps only active processes, 2
				// keeps only inactive ones.
				if(Validity == 1 && !bIsActive ) continue;
				if(Validity == 2 &&  bIsActive ) continue;
			}
			String InputType = ProcessDef.m_Properties.getProperty("Input_Type", "");
			switch(InputType)
			{
			// Combo index mapping, which must match countProcessTypes: 0 = all non-control, 1 =
			// bulk/compare, 2 = CDC_LOG, 3 = CDC_NRT, 4 = any other type, 5 = control. CONTROL is
			// never shown under index 0.
			case "CONTROL":
				if(ProcessTypeComboIndex != 5) continue;
				break;
			case "CDC_LOG":
				if(ProcessTypeComboIndex != 0 && ProcessTypeComboIndex != 2) continue;
				break;
			case "CDC_NRT":
				if(ProcessTypeComboIndex != 0 && ProcessTypeComboIndex != 3) continue;
				break;
			case "BULK_TRANSFER":
			case "BATCH_COMPARE":
				if(ProcessTypeComboIndex != 0 && ProcessTypeComboIndex != 1) continue;
				break;
			default:
				if(ProcessTypeComboIndex != 0 && ProcessTypeComboIndex != 4) continue;
			}
			switch(InputType)
			{
			case "CONTROL":
				if(!ProcessStartAgent.isEmpty() && !ProcessDef.m_Properties.getProperty("Start_Process_On", "").equals(ProcessStartAgent)) continue;
				break;
			default:
				if(!ProcessSourceAgent.isEmpty() && !ProcessDef.m_Properties.getProperty("Process_Input_On", "").equals(ProcessSourceAgent)) continue;
				if(!ProcessStagingAgent.isEmpty() && !ProcessDef.m_Properties.getProperty("Process_Staging_On", "").equals(ProcessStagingAgent)) continue;
				if(!ProcessApplyAgent.isEmpty() && !ProcessDef.m_Properties.getProperty("Process_Apply_On", "").equals(ProcessApplyAgent)) continue;
			
				if(ProcessExitsComboIndex == 1 && !checkProcessExits(ProcessDef)) continue;
				if(ProcessExitsComboIndex == 2 &&  checkProcessExits(ProcessDef)) continue;
				if(ProcessSaveFileComboIndex == 1 && !checkProcessStateFile(ProcessDef)) continue;
				if(ProcessSaveFileComboIndex == 2 &&  checkProcessStateFile(ProcessDef)) continue;
			}

			if(ProcessTracingComboIndex == 1 && !checkProcessTracing(ProcessDef)) continue;
			if(ProcessTracingComboIndex == 2 &&  checkProcessTracing(ProcessDef)) continue;
			
			resultArray.add(ProcessDef);
		}

		return resultArray;
	}

	private boolean checkProcessContainsKey(RepoProcessDef ProcessDef, String Key)
	{
		// The key counts as present with any of the suffixes. For example, "Trace" also matches
		// "TraceInput", "TraceProcessing" or "TraceOutput".
		boolean	bIsThere = ProcessDef.m_Properties.containsKey(Key);
		if(!bIsThere)
		{
			bIsThere = ProcessDef.m_Properties.containsKey(Key+"Input");
			if(!bIsThere)
			{
				bIsThere = ProcessDef.m_Properties.containsKey(Key+"Processing");
				if(!bIsThere)
				{
					bIsThere = ProcessDef.m_Properties.containsKey(Key+"Output");
				}
			}
		}
		
		return bIsThere;
	}
	
	private boolean checkProcessTracing(RepoProcessDef ProcessDef)
	{
		boolean	bTracingActive = false;

		bTracingActive |= checkProcessContainsKey(ProcessDef, "Trace");
		bTracingActive |= checkProcessContainsKey(ProcessDef, "Log_Print_File");
		bTracingActive |= checkProcessContainsKey(ProcessDef, "S0Save_FileName");
		
		return bTracingActive;
	}
	
	private boolean checkProcessStateFile(RepoProcessDef ProcessDef)
	{
		boolean	bExitsActive = false;
		
		bExitsActive |= checkProcessContainsKey(ProcessDef,  "State_Save_File_In");
		bExitsActive |= checkProcessContainsKey(ProcessDef,  "State_Save_File_Out");
		
		return bExitsActive;
	}
	
	private boolean checkProcessExits(RepoProcessDef ProcessDef)
	{
		boolean	bHasStateFile = false;
		
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitProlog");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitPostInitialization");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitPreTermination");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitEpilog");
		// Early return only skips further lookups; the result is the same as checking every key.
		if(bHasStateFile)
		{
			return true;
		}
		
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "HP_Exit_Name");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitDBControl");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitProcessControl");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitS0LogRecordRead");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitS1LogRecordRead");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitS2LogRecordRead");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitS3LogRecordRead");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitLoaderControl");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitSQLError");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitOutputTargetConnectError");
		
		return bHasStateFile;
	}
	
}
