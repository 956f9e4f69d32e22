package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.widgets.Composite;

public class RepoNavigator 
{
	/**
	 * Must stay above the string arrays: fields initialize in textual order, and the arrays call
	 * currEnv.Lang while being built.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * The input field may be null; the filters treat such an entry separately.
	 */
	private class ConnectedFieldsClass
	{
		RepoInputField m_InputField = null;
		RepoReplicationLinkage m_ReplicationLinkage = null;
		RepoOutputField m_OutputField = null;
		private ConnectedFieldsClass(RepoInputField InputField, RepoReplicationLinkage ReplicationLinkage, RepoOutputField OutputField)
		{
			m_InputField = InputField;
			m_ReplicationLinkage = ReplicationLinkage;
			m_OutputField = OutputField;
		}
	}
	
	/**
	 * The order of entries gives the selection numbers tested below, 0 first.
	 */
	private String[] szAllOther = new String[] {currEnv.Lang.GetText("all"),
										currEnv.Lang.GetText("other")};
	private String[] szNoneAll = new String[] {	currEnv.Lang.GetText("none"),
										currEnv.Lang.GetText("all")};
	private String[] szAllYesNo = new String[] {currEnv.Lang.GetText("all"),
										currEnv.Lang.GetText("Yes"),
										currEnv.Lang.GetText("No")};
	private String[] szAllActiveNotActive = new String[] {	currEnv.Lang.GetText("all"),
													currEnv.Lang.GetText("Active"),
													currEnv.Lang.GetText("Not active") };
	private String[] szNoneAllNotDefined = new String[] {	currEnv.Lang.GetText("none"),
													currEnv.Lang.GetText("all"),
													currEnv.Lang.GetText("not defined")};
	
	/**
	 * Result of the last query. The used* fields hold the keys it was queried with.
	 */
	private ArrayList<RepoInputField> queriedInputFields = null;
	private String usedInputFieldSourceType;
	private String usedInputFieldTableName;
	private String usedInputFieldName;
	private int usedInputFieldValidity;


	
	private Properties FilterContents = new Properties();   // filter settings: key -> value
	
	
	/**
	 * Pairs a condition value with the text key that is shown translated.
	 */
	private class replicationConditionString
	{
		private replicationConditionString(int i, String sz)
		{
			value = i;
			condition = sz;
		}
		int value;
		String condition;
	}
	
	/**
	 * Reuses the previous result when the new keys fit inside it; otherwise it queries again and
	 * memorizes the keys.
	 */
	private ArrayList<RepoInputField> queryInputFields(Composite showView, boolean[] bAbort)
	{
		// "all" selected: no source type restriction
		String TableSourceType = getSelectionFrom(szNoneAll, FilterContents.getProperty("FIELDSOURCETYPE")) == 1 ? "" : FilterContents.getProperty("FIELDSOURCETYPE");
		// FilterContents must hold every key read here. getProperty returns null for a missing
		// key, and the calls on that null would throw.
		String TableName = FilterContents.getProperty("FIELDTABLEINPUTNAME").trim();
		String FieldName = FilterContents.getProperty("FIELDINPUTNAME");
		int Validity = getSelectionFrom(szAllActiveNotActive, FilterContents.getProperty("MOREFIELDINPUT_VALID")); // 0=All; 1=Active; 2=Not active
		String ValidFrom = getValidFrom(FilterContents.getProperty("MOREFIELDINPUT_VALID"));
		String ValidUntil = getValidUntil(FilterContents.getProperty("MOREFIELDINPUT_VALID"));
		boolean bCheckKeys = false;
		if(queriedInputFields != null && queriedInputFields.size() > 0) // last query is available
		{
			// A stored key that was empty, or a stored validity of 0, means the cached result was
			// not narrowed by it, so it still covers any new value; the keys are then re-applied
			// in memory through bCheckKeys.
			if(!usedInputFieldSourceType.isEmpty() && !usedInputFieldSourceType.equals(TableSourceType))
				queriedInputFields = null; // search keys not in used result
			else
			if(!usedInputFieldTableName.isEmpty() && !usedInputFieldTableName.equals(TableName))
				queriedInputFields = null; // search keys not in used result
			else
			if(!usedInputFieldName.isEmpty() && !usedInputFieldName.equals(FieldName))
				queriedInputFields = null; // search keys not in used result
			else
			if(usedInputFieldValidity != 0 && usedInputFieldValidity != Validity)
				queriedInputFields = null; // search keys not in used result
			bCheckKeys = true;
		}
		// query a new array
		if(queriedInputFields == null || queriedInputFields.size() == 0)
		{
			// Non-empty names are wrapped in % on both sides, matching the substring test
			// contains() applies when a cached result is reused.
			if(TableName.isEmpty() && FieldName.isEmpty())
				queriedInputFields = RepoInputField.get(currEnv.GroupId, TableSourceType,
						"", 0,
						"", ValidFrom, ValidUntil);
			else
			if(FieldName.isEmpty())
				queriedInputFields = RepoInputField.get(currEnv.GroupId, TableSourceType,
						"%" + TableName + "%", 0,
						"", ValidFrom, ValidUntil);
			else
			if(TableName.isEmpty())
				queriedInputFields = RepoInputField.get(currEnv.GroupId, TableSourceType,
						"", 0,
						"%" + FieldName + "%", ValidFrom, ValidUntil);
			else
				queriedInputFields = RepoInputField.get(currEnv.GroupId, TableSourceType,
						"%" + TableName + "%", 0,
						"%" + FieldName + "%", ValidFrom, ValidUntil);

			// memorize key parameters
			usedInputFieldSourceType = TableSourceType;
			usedInputFieldTableName = TableName;
			usedInputFieldName = FieldName;
			usedInputFieldValidity = Validity;
		}
		// modify queried array to observe the filters
		return filterInputFieldArray(showView, queriedInputFields, bCheckKeys, TableSourceType, TableName, FieldName, Validity, bAbort);
	}

	/**
	 * Removes connected entries whose input field fails the field filters. Entries without an
	 * input field stay only if every MOREFIELDINPUT_* property is non-empty.
	 */
	private void filterInputFieldArray(Composite showView, ArrayList<ConnectedFieldsClass> connectedFields, boolean[] bAbort)
	{
		ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();

		for(ConnectedFieldsClass connectedField : connectedFields)
		{
			if(bAbort[0])
				break;
			if(connectedField.m_InputField != null)
				InputFields.add(connectedField.m_InputField); 
		}
		if(bAbort[0])
			return;
		
		// Empty keys with bCheckKeys false, so only the MOREFIELDINPUT_* filters apply here.
		InputFields = filterInputFieldArray(showView, InputFields, false, "", "", "", 0, bAbort);
		// Null can only mean an abort, since the list passed in is never null.
		if(InputFields == null)  // aborted while filtering
			return;
		// No field passed, so every entry goes, including those without an input field.
		if(InputFields.size() == 0)
		{
			connectedFields.clear();
			return;
		}
			
		// True only when every listed property is non-empty.
		boolean bTakeEmtpyFields = true;
		if(FilterContents.getProperty("MOREFIELDINPUT_CCSID").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_ISKEY").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_ACTIVE").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_NULLABLE").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_TYPE").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_REDEF").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_OCCURS").isEmpty())
			bTakeEmtpyFields = false;
			
		// Iterate over a copy, because removing from connectedFields while iterating it directly
		// would throw ConcurrentModificationException.
		ArrayList<ConnectedFieldsClass> workArray = new ArrayList<ConnectedFieldsClass>(connectedFields);
		for(ConnectedFieldsClass connectedField : workArray)
		{
			if(bAbort[0])
				break;
			// contains() compares with equals(), so the filtered list must hold the same field
			// objects or equal ones.
			if(connectedField.m_InputField != null && !InputFields.contains(connectedField.m_InputField))
			{
				{
					connectedFields.remove(connectedField);
				}
			}
			if(connectedField.m_InputField == null && !bTakeEmtpyFields)
			{
				connectedFields.remove(connectedField);
			}
		}
	}
	
	/**
	 * Returns null on abort or null input, an empty list for empty input, and otherwise the
	 * accepted fields in their original order. When bCheckKeys is true, the query keys are checked
	 * again as substring tests.
	 */
	private ArrayList<RepoInputField> filterInputFieldArray(Composite showView, ArrayList<RepoInputField> Inputfields, boolean bCheckKeys, String TableSourceType, String TableName, String FieldName, int Validity, boolean[] bAbort)
	{
		if(bAbort[0] || Inputfields == null)
			return null;
		
		if(Inputfields.size() == 0)
			return new ArrayList<RepoInputField>();
		
		int comboFieldCCSIDSelection = getSelectionFrom(szAllOther, FilterContents.getProperty("MOREFIELDINPUT_CCSID"));    // 0=All; 1=Other
		// Only used with selection 1, when the property holds the CCSID number itself.
		int checkCCSID = AgentCommunication.parseInt(FilterContents.getProperty("MOREFIELDINPUT_CCSID"));
		int comboFieldKeysSelection = getSelectionFrom(szAllYesNo, FilterContents.getProperty("MOREFIELDINPUT_ISKEY"));    // 0=All; 1=Is key; 2=Not key
		int comboFieldActiveSelection = getSelectionFrom(szAllYesNo, FilterContents.getProperty("MOREFIELDINPUT_ACTIVE"));    // 0=All; 1=Is active; 2=Not active
		int comboFieldNullableSelection = getSelectionFrom(szAllYesNo, FilterContents.getProperty("MOREFIELDINPUT_NULLABLE"));    // 0=All; 1=Nullable; 2=Not nullable
		int comboFieldRedefSelection = getSelectionFrom(szAllYesNo, FilterContents.getProperty("MOREFIELDINPUT_REDEF"));    // 0=All; 1=Redefining; 2=Not redefining
		int comboFieldOccursSelection = getSelectionFrom(szAllYesNo, FilterContents.getProperty("MOREFIELDINPUT_OCCURS"));    // 0=All; 1=In a table; 2=Elementary
		String comboFieldTypeSelectionType = FilterContents.getProperty("MOREFIELDINPUT_TYPE");
		int comboFieldTypeSelection;
		// Finds the category whose translated name equals the property. Index 0 and "no match"
		// both mean no type filter.
		for(comboFieldTypeSelection = 0 ;
				comboFieldTypeSelection < fieldCategrorys.length &&
				!comboFieldTypeSelectionType.equals(currEnv.Lang.GetText(fieldCategrorys[comboFieldTypeSelection].typeName)) ;
				comboFieldTypeSelection ++);
		if(comboFieldTypeSelection >= fieldCategrorys.length)
			comboFieldTypeSelection = 0;
		ArrayList<RepoInputField> resultArray = new ArrayList<RepoInputField>();
		for(RepoInputField InputField : Inputfields)
		{
			if(bAbort[0])
				return null;

			if(InputField != null)
			{
				if(!bCheckKeys ||
						( (TableSourceType.isEmpty() ||
								InputField.m_szSourceType.equals(TableSourceType)
								)
								&& (TableName.isEmpty() ||
										InputField.m_szSourceName.contains(TableName)
										)
										&& (FieldName.isEmpty() ||
												InputField.m_szFieldName.contains(FieldName)
												)
												))
				{
					if(Validity > 0)
					{
						// Active means validFrom <= now < validUntil. This is a string comparison,
						// so the stored values must use the same format as TimeStamp.getNowUTC()
						// for the order to hold.
						boolean bIsActive = InputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
						bIsActive = bIsActive & (InputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) > 0);
						if(Validity == 1 && !bIsActive || Validity == 2 && bIsActive)
							continue;
					}
					if(comboFieldCCSIDSelection > 0 && checkCCSID != InputField.m_nFieldCCSID)
						continue;
					if(comboFieldKeysSelection > 0)
					{
						RepoInputTable InputTable = getInputTableFrom(InputField);
						// Appending "," to both sides makes "ID" fail to match a key list that
						// holds only "IDX"; for example "ORDER_ID,LINE" + "," contains "LINE,".
						// When no input table is found, the field is kept.
						if(InputTable != null &&
								(comboFieldKeysSelection == 1 && !(InputTable.m_szUniqueKeyFields + ",").contains(InputField.m_szFieldName + ",") ||
										comboFieldKeysSelection == 2 && (InputTable.m_szUniqueKeyFields + ",").contains(InputField.m_szFieldName + ",")
										))
							continue;
					}
					// m_szFieldActive must be non-empty; 'N' marks a field that is not active.
					if(comboFieldActiveSelection == 1 && InputField.m_szFieldActive.charAt(0) == 'N' || 
							comboFieldActiveSelection == 2 && InputField.m_szFieldActive.charAt(0) != 'N')
						continue;
					String check;
					if(comboFieldTypeSelection > 0)
					{
						// Matched by the untranslated category name, as returned by
						// describeFieldType.
						ArrayList<String> typeDesc = describeFieldType(InputField.m_nFieldType);
						check = fieldCategrorys[comboFieldTypeSelection].typeName;
						if(!typeDesc.contains(check))
							continue;
					}
					// get effective flags
					boolean bfIsNullable = InputField.m_nFieldType % 2 == 1;
					if(comboFieldNullableSelection == 1 && !bfIsNullable ||
							comboFieldNullableSelection == 2 && bfIsNullable)
						continue;
					if(comboFieldRedefSelection == 1 && InputField.m_szRedefineOfField.isEmpty() ||
							comboFieldRedefSelection == 2 && !InputField.m_szRedefineOfField.isEmpty())
						continue;
					if(comboFieldOccursSelection == 1 && InputField.m_szWithInTable.isEmpty() ||
							comboFieldOccursSelection == 2 && !InputField.m_szWithInTable.isEmpty())
						continue;
					resultArray.add(InputField);
				}
			}
		}
		return resultArray;
	}
	
	/**
	 * Returns the category names for a field type, broadest first. An unknown type yields an empty
	 * list, so such a field fails any type filter.
	 */
	private ArrayList<String> describeFieldType(int nFieldType)
	{
		ArrayList<String> result = new ArrayList<String>();
		// Clears the nullable bit so both variants share one case; for example 453 becomes 452.
		nFieldType = nFieldType - nFieldType % 2;  // get rid of the nullable flag
		switch(nFieldType)
        {
		    case 17:
		    case 908:
		    case 2908:
		    	result.add("Binary");
		    	result.add("Variable binary");
		    	break;
		    case 18:
		    case 452:
		    case 1452:
		    case 2452:
		    case 4350:
		    case 4478:
		    case 5000:
		    case 6452:
		    	result.add("Character");
		    	result.add("Fixed character");
		    	break;
		    case 20:
		    case 492:
		    case 1492:
		    case 2492:
		    case 4254:
		    case 5034:
		    case 5104:
		    case 6492:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	result.add("Big integer");
		    	break;
		    case 21:
		    case 500:
		    case 1500:
		    case 2500:
		    case 4104:
		    case 5002:
		    case 6500:
		    case 6502:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	result.add("Small integer");
		    	break;
		    case 23:
		    case 496:
		    case 1496:
		    case 2496:
		    case 4112:
		    case 5004:
		    case 6496:
		    case 6498:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	result.add("Integer");
		    	break;
		    case 25:
		    case 456:
		    case 1043:
		    case 1456:
		    case 2010:
		    case 2456:
		    case 4070:
		    case 4198:
		    case 4334:
		    case 4462:
		    case 4482:
		    case 5024:
		    case 5026:
		    case 5032:
		    case 5086:
		    case 6408:
		    	result.add("Character");
		    	result.add("Variable character");
		    	break;
		    case 142:
		    case 988:
		    	result.add("Character");
		    	result.add("Variable character");
		    	break;
		    case 384:
		    case 1082:
		    case 1384:
		    case 2384:
		    case 3024:
		    case 4080:
		    case 5014:
		    case 6384:
		    	result.add("DateTime");
		    	result.add("Date");
		    	break;
		    case 388:
		    case 1083:
		    case 1266:
		    case 1388:
		    case 2388:
		    case 4082:
		    case 6388:
		    	result.add("DateTime");
		    	result.add("Time");
		    	break;
		    case 392:
		    case 1114:
		    case 1184:
		    case 1296:
		    case 1392:
		    case 2392:
		    case 3360:
		    case 3362:
		    case 3462:
		    case 4084:
		    case 4116:
		    case 4122:
		    case 4378:
		    case 5020:
		    case 6392:
		    case 6396:
		    	result.add("DateTime");
		    	result.add("Timestamp");
		    	break;
		    case 394:
		    case 1394:
		    case 2394:
		    	result.add("DateTime");
		    	result.add("TimestampTZ");
		    	break;
		    case 404:
		    case 3226:
		    case 4346:
		    	result.add("Binary");
		    	result.add("Fixed binary");
		    	break;
		    case 408:
		    case 3224:
		    	result.add("Character");
		    	result.add("Fixed character");
		    	break;
		    case 448:
		    case 1448:
		    case 2448:
		    case 3002:
		    case 3016:
		    case 3192:
		    case 6448:
		    	result.add("Character");
		    	result.add("Variable character");
		    	break;
		    case 460:
		    case 1460:
		    case 5030:
		    	result.add("Character");
		    	result.add("Fixed character");
		    	break;
		    case 464:
		    case 1464:
		    case 4068:
		    case 4330:
		    case 5022:
		    case 6908:
		    	result.add("Binary");
		    	result.add("Variable binary");
		    	break;
		    case 468:
		    case 1468:
		    case 2468:
		    case 6912:
		    	result.add("Binary");
		    	result.add("Fixed binary");
		    	break;
		    case 472:
		    case 1472:
		    case 2472:
		    case 3046:
		    case 3048:
		    case 3228:
		    case 6404:
		    	result.add("Binary");
		    	result.add("Variable binary");
		    	break;
		    case 480:
		    case 700:
		    case 701:
		    case 1480:
		    case 2480:
		    case 3042:
		    case 3044:
		    case 3200:
		    case 3202:
		    case 4118:
		    case 4124:
		    case 5006:
		    case 5008:
		    case 6480:
		    	result.add("Numerical");
		    	result.add("Floating point numerical");
		    	break;
		    case 484:
		    case 1484:
		    case 2484:
		    case 6484:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	result.add("Decimal (packed)");
		    	break;
		    case 790:
		    case 1700:
		    case 4096:
		    case 4120:
		    case 4212:
		    case 4216:
		    case 4244:
		    case 5010:
		    case 5016:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	break;
		    case 912:
		    case 2912:
		    	result.add("Binary");
		    	result.add("Fixed binary");
		    	break;
		    case 996:
		    	result.add("Numerical");
		    	result.add("Floating point numerical");
		    	break;
		    case 1186:
		    case 3364:
		    case 3366:
		    	result.add("DateTime");
		    	break;
		    case 2000:
		    case 2002:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	result.add("Decimal (packed)");
		    	break;
		    case 3004:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	break;
		    default:
		    	break;
        }
		return result;
	}
	
	/**
	 * Keeps only linkages that match the condition, scope and processing filters. An abort still
	 * replaces the list with the entries accepted so far.
	 */
	private void filterReplicationLinkagesArray(Composite showView, ArrayList<ConnectedFieldsClass> connectedFields, boolean[] bAbort)
	{
		if(bAbort[0] || connectedFields == null || connectedFields.size() == 0)
			return;
		
		int comboLinkageConditionSelection = getSelectionFrom(szNoneAllNotDefined, FilterContents.getProperty("FIELDREPLICATIONCOND"));    // 0=None; 1=All; 2=Not defined; 3...=ReplicationCondition
		int linkageConditionSelection = 0;
		// A selection above 2 is a specific condition; its translated text is mapped back to its
		// numeric value, and an unmatched text leaves 0.
		if(comboLinkageConditionSelection > 2)
		{
			for(replicationConditionString condition : replicationConditionStrings)
			{
				if (FilterContents.getProperty("FIELDREPLICATIONCOND").equals(currEnv.Lang.GetText(condition.condition)))
				{
					linkageConditionSelection = condition.value;
					break;
				}
			}
		}
		
		int comboConditionScopeSelection = getSelectionFrom(szScopeList, FilterContents.getProperty("MOREFIELDREPLCOND_SCOPE"));    		// 0=All; 1..5=scope C, F, R, S, T
		
		int comboLinkageProcesingSelection = getSelectionFrom(szNoneAllNotDefined, FilterContents.getProperty("FIELDREPLICATIONPROC"));    		// 0=None; 1=All; 2=Not defined; 3...=ProcessingType
		int linkageProcesingSelection = 0;
		ArrayList<Integer> listLinkageProcesingSelection = new ArrayList<Integer>();
		if(comboLinkageProcesingSelection > 2)
		{
			String szProcessingType = FilterContents.getProperty("FIELDREPLICATIONPROC").trim();
			for(int n = 0; n < RepoProcParmDialog.szProcessingTypeArray.length; n++)
				if(RepoProcParmDialog.szProcessingTypeArray[n][0].equals(szProcessingType))
				{
					linkageProcesingSelection = AgentCommunication.parseInt(RepoProcParmDialog.szProcessingTypeArray[n][1]);
					// A value of -1 marks a group row, and the rows after it up to the next -1 are
					// its member types.
					if(linkageProcesingSelection == -1)  // map of processing types
					{
						// get the list of processing types
						for(n++;n < RepoProcParmDialog.szProcessingTypeArray.length && 
								!RepoProcParmDialog.szProcessingTypeArray[n][1].equals("-1");n++)
							listLinkageProcesingSelection.add(AgentCommunication.parseInt(RepoProcParmDialog.szProcessingTypeArray[n][1]));
					}
					break;
				}
		}
		// walk the array
		ArrayList<ConnectedFieldsClass> workTables = new ArrayList<ConnectedFieldsClass>();
		for(ConnectedFieldsClass connectedField : connectedFields)
		{
			if(bAbort[0])
				break;

			RepoReplicationLinkage ReplicationLinkage = connectedField.m_ReplicationLinkage;
			
			// Every entry must carry a non-null replication linkage.
			if(comboLinkageConditionSelection > 2 && linkageConditionSelection != ReplicationLinkage.m_nConvertCondType)
				continue;

			// Any scope filter drops linkages without a condition, which have type 0.
			if(comboConditionScopeSelection > 0 && ReplicationLinkage.m_nConvertCondType == 0)
				continue;
			if(comboConditionScopeSelection == 1 && !ReplicationLinkage.m_szConvertCondScope.equals("C"))
				continue;
			if(comboConditionScopeSelection == 2 && !ReplicationLinkage.m_szConvertCondScope.equals("F"))
				continue;
			if(comboConditionScopeSelection == 3 && !ReplicationLinkage.m_szConvertCondScope.equals("R"))
				continue;
			if(comboConditionScopeSelection == 4 && !ReplicationLinkage.m_szConvertCondScope.equals("S"))
				continue;
			if(comboConditionScopeSelection == 5 && !ReplicationLinkage.m_szConvertCondScope.equals("T"))
				continue;

			// "Not defined" keeps processing types 0 and 1 only.
			if(comboLinkageProcesingSelection == 2 && ReplicationLinkage.m_nConvertProcType > 1)
				continue;
			
			if(comboLinkageProcesingSelection > 2 && linkageProcesingSelection != ReplicationLinkage.m_nConvertProcType)
			{
				// may be a type from an array
				boolean bFound = false;
				for(int nProcesingSelection : listLinkageProcesingSelection)
				{
					if(nProcesingSelection == ReplicationLinkage.m_nConvertProcType)
					{
						bFound = true;
						break;
					}
					else for(int nConvertProcType = ReplicationLinkage.m_nConvertProcType; nConvertProcType > 0; nConvertProcType /= 256)
						if(nProcesingSelection == nConvertProcType % 256)
						{
							bFound = true;
							break;
						}
				}
				if(!bFound)
					continue;
			}
			workTables.add(connectedField);
		}
		// The list is replaced in place so the caller's reference sees the result.
		connectedFields.clear();
		connectedFields.addAll(workTables);
	}


}
