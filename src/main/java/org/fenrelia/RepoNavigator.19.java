package org.fenrelia;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class RepoNavigator
{
	/**
	 * Resolved when the navigator is built, so the environment must exist by then.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	/***********************************************************************************/
	private class ConnectedTablesClass
	{
		RepoInputTable m_InputTable = null;
		RepoReplicationRule  m_ReplicationRule = null;
		RepoOutputTable m_OutputTable = null;
		
		private ConnectedTablesClass(RepoInputTable InputTable, RepoReplicationRule ReplicationRule, RepoOutputTable OutputTable)
		{
			m_InputTable = InputTable;
			m_ReplicationRule = ReplicationRule;
			m_OutputTable = OutputTable;
		}
	}
	
	
	
	/***********************************************************************************/
	private class ConnectedFieldsClass
	{
		RepoInputField m_InputField = null;
		RepoReplicationLinkage  m_ReplicationLinkage = null;
		RepoOutputField m_OutputField = null;
		
		private ConnectedFieldsClass(RepoInputField InputField, RepoReplicationLinkage ReplicationLinkage, RepoOutputField OutputField)
		{
			m_InputField = InputField;
			m_ReplicationLinkage = ReplicationLinkage;
			m_OutputField = OutputField;
		}
	}
	
	
	
	/***********************************************************************************/
	private class replicationConditionString
	{
		int value;
		String condition;
		
		private replicationConditionString(int conditionValue, String conditionText)
		{
			value = conditionValue;
			condition = conditionText;
		}
	}
	
	/***********************************************************************************/
	private void initComboItems(Composite showView, String comboPrefix)
	{
	    for(Control kid : showView.getChildren()) 
	    {
	        // Exact class comparison, so subclasses of Composite or ScrolledComposite are not
	        // searched.
	        if(kid.getClass().equals(Composite.class) || kid.getClass().equals(ScrolledComposite.class)) 
	        	initComboItems((Composite)kid, comboPrefix);	        
	        else if (kid.getClass().equals(CCombo.class)) 
	        {
	        	Object data = kid.getData();
	        	
	        	if (data != null && data instanceof String && ((String)data).startsWith(comboPrefix))
	        	{
		    		CCombo combo = (CCombo)kid;
		    		
		    		// The first call stores the original items under "Initial". Later calls
		    		// restore them, which drops any text changed since.
		    		if (combo.getData("Initial") != null)     // GetInitial
		    		{
		    			combo.setItems((String[])combo.getData("Initial")); 
		    		}
		    		else
		    			combo.setData("Initial", combo.getItems());
		    		
		    		combo.select(0);
	        	}
			}
	    }
	}
	
	
	/***********************************************************************************/
	private class ComboCounterClass
	{
		String Id = "";
		CCombo combo = null;
		int selected = 0;
		String [] itemInitials = null;
		int [] counters = null;
	}
	
	
	
	/***********************************************************************************/
	private ArrayList<ComboCounterClass> initComboCounters(Composite showView, String comboPrefix)
	{	
		ArrayList<ComboCounterClass> ComboCounters = new ArrayList<>();
		
	    for(Control kid : showView.getChildren()) 
	    {
	        if (kid.getClass().equals(Composite.class) || kid.getClass().equals(ScrolledComposite.class)) 
	        	ComboCounters.addAll(initComboCounters((Composite)kid, comboPrefix));
	        	        
	        else if(kid.getClass().equals(CCombo.class)) 
	        {
	        	Object data = kid.getData();
	        	
	        	if (data != null && data instanceof String && ((String)data).startsWith(comboPrefix))
	        	{
		    		ComboCounterClass ComboCounter = new ComboCounterClass();
		    		
		    		ComboCounter.Id = (String)data;
		    		ComboCounter.combo = (CCombo)kid;
		    		// No selection (-1) is treated as the first item.
		    		ComboCounter.selected = ComboCounter.combo.getSelectionIndex();
		    		
		    		if (ComboCounter.selected == -1)
		    			ComboCounter.selected = 0;
		    					    		
		    		if (ComboCounter.combo.getData("Initial") != null)     // GetInitial
		    		{
		    			// Read before setItems replaces the list, so the current choice can be
		    			// found again among the restored texts.
		    			String oldText = trimCounter(ComboCounter.combo.getItem(ComboCounter.selected));
		    			
		    			String newTexts[] = (String []) ComboCounter.combo.getData("Initial");
		    			
		    			ComboCounter.combo.setItems(newTexts); 
		    			
		    			int textCount = newTexts.length;
		    			
		    			// If no restored text matches, selected keeps its earlier index and the
		    			// combo selection is not set.
		    			for(int j = 0; j < textCount; j++)
		    				if (newTexts[j].equals(oldText))
		    				{
		    					ComboCounter.selected = j;
        			    		ComboCounter.combo.select(ComboCounter.selected);  
        			    		break;
		    				}
		    		}
		    		else
		    			ComboCounter.combo.setData("Initial", ComboCounter.combo.getItems());
		    		
		    		// Taken after the restore, so there is one zeroed counter per original item.
		    		ComboCounter.itemInitials = ComboCounter.combo.getItems();   // = the initial texts
		    		ComboCounter.counters = new int[ComboCounter.itemInitials.length];
		    		
		    		ComboCounters.add(ComboCounter);
	        	}
			}
	    }

	    return ComboCounters;
	}
		
	
	
	/***********************************************************************************/
	private void setComboCountersInputTables(Composite showView, ArrayList<RepoInputTable> InputTables)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "MORETABLEINPUT");
 		String tables = "";
 		
 		for (RepoInputTable InputTable : InputTables)
 		{
 			increaseComboCountersInputTable(ComboCounters, InputTable);
			// Each distinct source type and name pair is collected once into the comma list used
			// for the count.
			String testTable = InputTable.m_szSourceType + "." + InputTable.m_szSourceName + ",";
			
			if (!tables.contains(testTable))
				tables += testTable;
 		}
		
 		setComboCounters(ComboCounters);
 		
		CCombo comboTableSourceType = (CCombo) rightSide.getControl(showView, "TABLESOURCETYPE");
		
		// The count suffix is only shown when an item other than the first is selected.
		if (comboTableSourceType.getSelectionIndex() != 0)
		{
			String text = trimCounter(comboTableSourceType.getText());
			// Trailing empty strings are dropped by split, so "A.X,B.Y," gives 2.
			String[] parts = tables.split(Pattern.quote(","));
			comboTableSourceType.setText(text + " [" + Integer.toString(parts.length) + "]");
		}
	}	
	
	
	
	/***********************************************************************************/
	private void increaseComboCountersInputTable(ArrayList<ComboCounterClass> ComboCounters, RepoInputTable InputTable)
	{
		// Timestamps are compared as strings and both ends are inclusive, so they must share the
		// format of getNowUTC. Item 1 is valid, item 2 is not.
		if (InputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0 && InputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0 )
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_VALID", 1);
		else
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_VALID", 2);
		
		// A blank agent goes to item 1. Otherwise the agent name itself selects the item.
		if (InputTable.m_szAgentName.isEmpty())
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_AGENT", 1);
		else 
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_AGENT", InputTable.m_szAgentName);
		
		increaseComboCounter(ComboCounters, "MORETABLEINPUT_ALIAS", InputTable.m_szAliasSourceName.isEmpty() ? 1 : 2);
		
		// CCSID 0 goes to item 2. Any other value is matched by its decimal text.
		if (InputTable.m_nDefaultCCSID == 0)
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_CCSID", 2);
		else
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_CCSID", Integer.toString(InputTable.m_nDefaultCCSID));
		
		// Here an empty value counts as item 2, the reverse of the alias rule above.
		increaseComboCounter(ComboCounters, "MORETABLEINPUT_KEYS", InputTable.m_szUniqueKeyFields.isEmpty() ? 2 : 1);
	}
		
	
	
	/***********************************************************************************/
	private void setComboCountersReplicationRules(Composite showView, ArrayList<ConnectedTablesClass> connectedTables)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "TABLEREPLICATIONTYPE");
		ComboCounters.addAll(initComboCounters(showView, "MORETABLERULES"));
		
		// Tables without a rule are counted as a default rule, so every connected table adds to
		// each counter.
		RepoReplicationRule emptyReplicationRule = new RepoReplicationRule();
		
 		for (ConnectedTablesClass connectedTable : connectedTables)
 		{
 			if (connectedTable.m_ReplicationRule != null)
 				increaseComboCountersReplicationRule(ComboCounters, connectedTable.m_ReplicationRule);
 			else
 	 			increaseComboCountersReplicationRule(ComboCounters, emptyReplicationRule);
 		}
		
 		setComboCounters(ComboCounters);
 		
 		CCombo comboTableReplicationTypes = (CCombo) rightSide.getControl(showView, "TABLEREPLICATIONTYPE");
 		
 		// "all" is inserted at index 1 only after the counters are written, so the counted indices
 		// refer to the list without it. If the first item is selected, the selection moves to
 		// "all".
 		comboTableReplicationTypes.add(currEnv.Lang.GetText("all"), 1);
 		
 		if (comboTableReplicationTypes.getSelectionIndex() == 0)
	 		comboTableReplicationTypes.select(1);
	}	
	
	
	
	/***********************************************************************************/
	private void increaseComboCountersReplicationRule(ArrayList<ComboCounterClass> ComboCounters, RepoReplicationRule ReplicationRule)
	{
		// A blank or whitespace-only type becomes ' ', which maps to index 2. A letter not in the
		// list gives -1.
		char ReplicationType = ReplicationRule.m_szReplicationType.trim().isEmpty() ? ' ' : ReplicationRule.m_szReplicationType.charAt(0);
		
		// the position of the type letter is the index of its combo item
		int index = "## ABICEJW".indexOf(ReplicationType);
		
		increaseComboCounter(ComboCounters, "TABLEREPLICATIONTYPE", index);	
		
		// charAt(0) requires a non-empty flag. Anything but 'N' counts as item 1.
		increaseComboCounter(ComboCounters, "MORETABLERULES_ALLUPDATE", ReplicationRule.m_szFullUpdate.charAt(0) == 'N' ? 2 : 1);
				
		// Conflict detection counts as present if any of the three flags is set.
		boolean bHasConflictDetection = !ReplicationRule.m_szInsertConfDtctFlag.isEmpty();
		bHasConflictDetection |= !ReplicationRule.m_szUpdateConfDtctFlag.isEmpty();
		bHasConflictDetection |= !ReplicationRule.m_szDeleteConfDtctFlag.isEmpty();
		
		increaseComboCounter(ComboCounters, "MORETABLERULES_CONFLICT", bHasConflictDetection ? 1 : 2);	
	}
	
	

	/***********************************************************************************/
	private void setComboCountersOutputTables(Composite showView, ArrayList<RepoOutputTable> OutputTables)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "MORETABLEOUTPUT");
 		String tables = "";
 		
 		for (RepoOutputTable OutputTable : OutputTables)
 		{
 			increaseComboCountersOutputTable(ComboCounters, OutputTable);
			String testTable = OutputTable.m_szOutputTable + ",";
			
			if (!tables.contains(testTable))
				tables += testTable;
 		}
		
 		setComboCounters(ComboCounters);
 		
		CCombo comboTableOutputTarget = (CCombo) rightSide.getControl(showView, "TABLEOUTPUTTARGET");
		
		if (comboTableOutputTarget.getSelectionIndex() != 0)
		{
			String text = trimCounter(comboTableOutputTarget.getText());
			String[] parts = tables.split(Pattern.quote(","));
			comboTableOutputTarget.setText(text + " [" + Integer.toString(parts.length) + "]");
		}
	}	
	
	
	
	/***********************************************************************************/
	private void increaseComboCountersOutputTable(ArrayList<ComboCounterClass> ComboCounters, RepoOutputTable OutputTable)
	{
		if (OutputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0 && OutputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0 )
			increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_VALID", 1);
		else
			increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_VALID", 2);
		
		if (OutputTable.m_nDefaultCCSID == 0)
			increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_CCSID", 2);
		else
			increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_CCSID", Integer.toString(OutputTable.m_nDefaultCCSID));
		
		increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_KEYS", OutputTable.m_szUniqueKeyFields.isEmpty() ? 2 : 1);

		// 'V' or 'Y' gives item 1, 'C' item 2, and anything else item 3.
		int nSelect = 3;
		if (OutputTable.m_szSupEmptyRowIns.charAt(0) == 'V' || OutputTable.m_szSupEmptyRowIns.charAt(0) == 'Y')
			nSelect = 1;
		else if (OutputTable.m_szSupEmptyRowIns.charAt(0) == 'C')
			nSelect = 2;
			
		increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_SUPPRESS", nSelect);	
		
		increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_CASCDEL", OutputTable.m_szDeleteCascadeInDB.charAt(0) == 'N' ? 2 : 1);	
		increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_BULKCLEAR", OutputTable.m_szClearDataPreBulk.charAt(0) == 'N' ? 2 : 1);	
	}
	
	
	
	/***********************************************************************************/
	private void setComboCountersInputFields(Composite showView, ArrayList<RepoInputField> InputFields)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "MOREFIELDINPUT");
 		String tables = "";
 		
 		for (RepoInputField InputField : InputFields)
 		{
 			increaseComboCountersInputField(ComboCounters, InputField);
			String testTable = InputField.m_szSourceName + ",";
			
			if (!tables.contains(testTable))
				tables += testTable;
 		}
		
 		setComboCounters(ComboCounters);
		
		CCombo comboTableSourceType = (CCombo) rightSide.getControl(showView, "FIELDSOURCETYPE");
		
		if (comboTableSourceType.getSelectionIndex() != 0)
		{
			String text = trimCounter(comboTableSourceType.getText());
			String[] parts = tables.split(Pattern.quote(","));
			comboTableSourceType.setText(text + " [" + Integer.toString(parts.length) + "]");
		}
	}	
	
	
	
	/***********************************************************************************/
	private void increaseComboCountersInputField(ArrayList<ComboCounterClass> ComboCounters, RepoInputField InputField)
	{
		if (InputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0 && InputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0 )
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_VALID", 1);
		else
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_VALID", 2);
		
		if (InputField.m_nFieldCCSID == 0)
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_CCSID", 2);
		else
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_CCSID", Integer.toString(InputField.m_nFieldCCSID));
		
		RepoInputTable InputTable = getInputTableFrom(InputField);
		
		if (InputTable != null)
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_ISKEY", (InputTable.m_szUniqueKeyFields + ",").contains(InputField.m_szFieldName + ",") ? 1 : 2);
		
		increaseComboCounter(ComboCounters, "MOREFIELDINPUT_ACTIVE", InputField.m_szFieldActive.charAt(0) == 'N' ? 2 : 1);
		// An odd field type counts as nullable (item 1), an even one as not.
		increaseComboCounter(ComboCounters, "MOREFIELDINPUT_NULLABLE", InputField.m_nFieldType % 2 == 0 ? 2 : 1);
		
		// One field may add to several type items.
		ArrayList<String> typeDesc = describeFieldType(InputField.m_nFieldType);		
		
		for (String type : typeDesc)
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_TYPE", currEnv.Lang.GetText(type));
		
		increaseComboCounter(ComboCounters, "MOREFIELDINPUT_REDEF", InputField.m_szRedefineOfField.isEmpty() ? 2 : 1);
		increaseComboCounter(ComboCounters, "MOREFIELDINPUT_OCCURS", InputField.m_szWithInTable.isEmpty() ? 2 : 1);
	}
		
	
	
	/***********************************************************************************/
	private void setComboCountersReplicationLinkages(Composite showView, ArrayList<ConnectedFieldsClass> connectedFields)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "FIELDREPLICATIONCOND");
		ComboCounters.addAll(initComboCounters(showView, "MOREFIELDREPLCOND"));
		ComboCounters.addAll(initComboCounters(showView, "FIELDREPLICATIONPROC"));
		
 		for (ConnectedFieldsClass connectedField : connectedFields)
 		{
 			RepoReplicationLinkage ReplicationLinkage = connectedField.m_ReplicationLinkage;
 		
 			increaseComboCountersReplicationLinkage(ComboCounters, ReplicationLinkage);
 		}
		
 		setComboCounters(ComboCounters);
 		
 		CCombo comboFieldReplicationCond = (CCombo) rightSide.getControl(showView, "FIELDREPLICATIONCOND");
 		
 		// Same ordering as for the rule types: counts first, then "all" goes in at index 1.
 		comboFieldReplicationCond.add(currEnv.Lang.GetText("all"), 1);
 		
 		if (comboFieldReplicationCond.getSelectionIndex() == 0)
	 		comboFieldReplicationCond.select(1);

 		CCombo comboFieldReplicationProc = (CCombo) rightSide.getControl(showView, "FIELDREPLICATIONPROC");
 		
 		comboFieldReplicationProc.add(currEnv.Lang.GetText("all"), 1);
	 		
 		if (comboFieldReplicationProc.getSelectionIndex() == 0)
 			comboFieldReplicationProc.select(1);
	}	
	
	
	
	/***********************************************************************************/
	private void increaseComboCountersReplicationLinkage(ArrayList<ComboCounterClass> ComboCounters, RepoReplicationLinkage ReplicationLinkage)
	{
		// Only the first entry whose value equals the condition type is counted. A type with no
		// entry adds nothing.
		for (replicationConditionString condition : replicationConditionStrings)
		{
			if (condition.value == ReplicationLinkage.m_nConvertCondType)
			{
				increaseComboCounter(ComboCounters, "FIELDREPLICATIONCOND", currEnv.Lang.GetText(condition.condition));	
				break;
			}
		}
		
		// The scope is only counted for linkages whose condition type is positive.
		if (ReplicationLinkage.m_nConvertCondType > 0)
		{
			char ConvertCondScope = ReplicationLinkage.m_szConvertCondScope.isEmpty() ? ' ' : ReplicationLinkage.m_szConvertCondScope.charAt(0);
			
			// Index 0 is the '#' placeholder. Blank or unknown scopes give 0 or -1 and are skipped
			// by the check below.
			int scope = "#CFRT".indexOf(ConvertCondScope);
			
			if (scope > 0)
				increaseComboCounter(ComboCounters, "MOREFIELDREPLCOND_SCOPE", scope);
		}
		
		// each byte of the processing type holds one conversion
		int nConvertProcType = ReplicationLinkage.m_nConvertProcType;
		
		while (nConvertProcType > 0)
		{
			// Each byte of the processing type is one conversion code, taken from the low byte
			// upward. For example, 0x0203 first counts code 3 and then code 2.
			int nthisConvertProcType = nConvertProcType % 0x100;
			
			for (int n = 0; n < RepoProcParmDialog.szProcessingTypeArray.length; n++) 
			{
				if (nthisConvertProcType == AgentCommunication.parseInt(RepoProcParmDialog.szProcessingTypeArray[n][1])) 
				{
					String conversion = RepoProcParmDialog.szProcessingTypeArray[n][0];
					
					increaseComboCounter(ComboCounters, "FIELDREPLICATIONPROC", conversion);
					
					// Walks back from the matched row to the nearest row coded "-1" and counts
					// that row's text too. The walk stops at row 2, so rows 0 and 1 are never
					// counted this way.
					for (int k = n; k >= 2; k--) 
					{
						if (RepoProcParmDialog.szProcessingTypeArray[k][1].equals("-1")) 
						{
							conversion = RepoProcParmDialog.szProcessingTypeArray[k][0];
							
							increaseComboCounter(ComboCounters, "FIELDREPLICATIONPROC", conversion);
							break;
						}
					}
					break;
				}
			}
			
			nConvertProcType /= 0x100;
			
			// A remaining low byte of 1 ends the scan without being looked up. For example, 0x0105
			// counts only code 5.
			if (nConvertProcType % 0x100 == 1)
				break;
		}
	}
		
	
	
	/***********************************************************************************/
	private void setComboCountersOutputFields(Composite showView, ArrayList<RepoOutputField> OutputFields)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "MOREFIELDOUTPUT");
 		String tables = "";
 		
 		for (RepoOutputField OutputField : OutputFields)
 		{
 			increaseComboCountersOutputField(ComboCounters, OutputField);
			String testTable = OutputField.m_szOutputTableName + ",";
			
			if (!tables.contains(testTable))
				tables += testTable;
 		}
		
 		setComboCounters(ComboCounters);
		
		CCombo comboTableOutputTarget = (CCombo) rightSide.getControl(showView, "FIELDOUTPUTTARGET");
		
		if (comboTableOutputTarget.getSelectionIndex() != 0)
		{
			String text = trimCounter(comboTableOutputTarget.getText());
			String[] parts = tables.split(Pattern.quote(","));
			comboTableOutputTarget.setText(text + " [" + Integer.toString(parts.length) + "]");
		}
	}	
}
