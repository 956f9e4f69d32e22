package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

public class RepoConsistencyCheck
{

	ArrayList<RepoInputTable> m_InputTables = null;

	// -------------------------------------------------------------------------
	// CheckIDMSPathData
	//			- check if for each entry from InputTablesIDMSPD a
	//				corresponding entry exists in InputTables and if the
	//				validity period matches
	//			- ensure that a entry from InputTablesIDMSPD contains
	//				not more than 5 Owner Paths
	//			- ensure that an Owner Path of a entry from
	//				InputTablesIDMSPD has not more than 5 levels
	// -------------------------------------------------------------------------
    int CheckIDMSPathData(boolean[] fAbort, CLabel labelState, 
    					  ArrayList<ConsistencyCheckReturn> ResultList)
    {
    	int	nRc = 0;
    	int	nCancelRc = 0;
    	
    	// -- check, if the input table information was already read
    	if (m_InputTables == null)
    		m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, 
    										   "", "", "");
    	ArrayList<RepoInputTable> InputTables = m_InputTables;
    	if (InputTables == null)
    		return(8);

    	// -- read IDMS path data information
    	setProgressBarLabelText(labelState, 
								Dashboard.getEnvironment().Lang.GetText("Reading '%s' information",
												 new Object[] 
												 {"InputTablesIDMSPD"}));
    	ArrayList<RepoInputTableIDMSPD> IdmsPathDatas = 
    					RepoInputTableIDMSPD.get(Dashboard.getEnvironment().GroupId, "", 0, 0, "", "");
    	if (IdmsPathDatas == null)
    		return(8);
    	
    	// -- check all IDMS path data information
    	for (RepoInputTableIDMSPD IdmsPathData : IdmsPathDatas)
    	{
    		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of IDMS path data %s.%s",
   							         new Object[] {IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName}));

    		// -- Does an input table exists?
    		boolean	bFound = false;
    		for (RepoInputTable InputTable : InputTables)
    		{
    			if (!InputTable.m_szGroupId.equals(IdmsPathData.m_szGroupId)	||
    				!InputTable.m_szSourceType.equals("IDMS")					||
    				!InputTable.m_szSourceName.equals(IdmsPathData.m_szSourceName))
    				continue;
    			
    			// -- Does the validity period match?
    			boolean bRangeMatches = RangeMatches(IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil,
    												 InputTable.m_szValidFrom, InputTable.m_szValidUntil);
    			if (bRangeMatches)
    			{
    				bFound = true;
    				break;
    			}
    		}
    		
    		// -- If not, does a input table overlapping the validity do exists?
    		if (!bFound)
    		{
    			for (RepoInputTable InputTable : InputTables)
    			{
    				if (InputTable.m_szGroupId.equals(IdmsPathData.m_szGroupId)	&&
    					InputTable.m_szSourceType.equals("IDMS")				&&
    					InputTable.m_szSourceName.equals(IdmsPathData.m_szSourceName))
    				{
    	    			boolean bRangeOverlaps = RangeOverlaps(IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil,
    	    												   InputTable.m_szValidFrom, InputTable.m_szValidUntil);
    	    			if (bRangeOverlaps)
    	    			{
    	    				bFound = true;
    	    				nRc = 1300;
    	    				break;
    	    			}
    				}
    			}
    		}
    		
			if (!bFound || nRc == 1300)
			{
				ConsistencyCheckReturn  CCR = new ConsistencyCheckReturn();
	    		String					szPossibleAction = "";

				if (!bFound)
				{
					CCR.m_nErrorCode = 1082;
					CCR.m_cErrorType = 'E';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for IDMS path data %s.%s.",
							 					  new Object[] {IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName});
				}
				else
				{
					CCR.m_nErrorCode = 1300;
					CCR.m_cErrorType = 'W';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table existst for IDMS path data %s.%s, but "      +
							 					  "the validity period does not match.", 
							 					  new Object[] {IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName});
				}
				
	    		// -- create "insert" action
				String szInsert = 
						String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, "											   +
									  "Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, "				   +
									  "DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, " +
									  "VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values " 											   +
									  "('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
									  IdmsPathData.m_szGroupId, "IDMS", IdmsPathData.m_szSourceName, IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil,
									  "Created by consistency check", "", "", "0101002", 1200, "", 0, 0, 0, 0, "", 0, "", "", "", 0, 0, "", "", "", "");
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", 
																		   new Object[] {szInsert});
				CCR.m_PossibleAction.add(szPossibleAction);
				
				// -- create "delete" action
				String szDelete = 
						String.format("delete from <SCHEMA><CREATOR>InputTablesIDMSPD where "	+
									  "GroupId = '%s' AND SourceName = '%s' AND "				+
									  "ValidFrom = '%s' AND ValidUntil = '%s'",
									  IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName, 
									  IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the IDMS path data;SQL=%s", 
																		   new Object[] {szDelete});
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);

				// -- reset the wrong return code
				nRc = 0;
			}
    		
    		// -- consistency check: check if more than 5 OWNER are specified
    		if (IdmsPathData.m_nOwnerPathSeq > 5)
    		{
	    		ConsistencyCheckReturn	CCR = new ConsistencyCheckReturn();
	    		String					szPossibleAction = "";
			
	    		CCR.m_nErrorCode = 1083;
	    		CCR.m_cErrorType = 'E';		
	    		CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("IDMS path data %s.%s contains more than %d OWNER.",
						 			  new Object[] {IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName, 5});

	    		// -- create "delete" action
	    		String szDelete = 
	    				String.format("delete from <SCHEMA><CREATOR>InputTablesIDMSPD where"	+
	    							  " GroupId = '%s' AND SourceName = '%s' AND "				+
	    							  "OwnerPathSeq = %d AND LevelSequence = %d AND "			+
	    							  "ValidFrom = '%s' AND ValidUntil = '%s'",
	    							  IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName,
	    							  IdmsPathData.m_nOwnerPathSeq, IdmsPathData.m_nLevelSequence,
	    							  IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil);
	    		szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete IDMS path data;SQL=%s", 
																		   new Object[] {szDelete});
	    		CCR.m_PossibleAction.add(szPossibleAction);
	    		ResultList.add(CCR);
	    		
	    		// -- reset the wrong return code
				nRc = 0;
    		}
    		
    		// -- consistency check: check if the owner path has more than 5 levels
    		if (IdmsPathData.m_nLevelSequence > 5)
    		{
	    		ConsistencyCheckReturn	CCR = new ConsistencyCheckReturn();
	    		String					szPossibleAction = "";
			
	    		CCR.m_nErrorCode = 1084;
	    		CCR.m_cErrorType = 'E';		
	    		CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("IDMS path data %s.%s.%d contains more than %d OWNER LEVELS.",
						 			  new Object[] {IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName, 
	    					  				  IdmsPathData.m_nLevelSequence, 5});

	    		// -- create "delete" action
	    		String szDelete = 
	    				String.format("delete from <SCHEMA><CREATOR>InputTablesIDMSPD where"	+
	    							  " GroupId = '%s' AND SourceName = '%s' AND "				+
	    							  "OwnerPathSeq = %d AND LevelSequence = %d AND "			+
	    							  "ValidFrom = '%s' AND ValidUntil = '%s'",
	    							  IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName,
	    							  IdmsPathData.m_nOwnerPathSeq, IdmsPathData.m_nLevelSequence,
	    							  IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil);
	    		szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the IDMS path data;SQL=%s", 
																		   new Object[] {szDelete});
	    		CCR.m_PossibleAction.add(szPossibleAction);
	    		ResultList.add(CCR);
	    		
	    		// -- reset the wrong return code
				nRc = 0;
    		}

    		// -- check, if CheckIDMSPathData was cancelled
    		nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
    		if (nCancelRc == 768)
    			return(nCancelRc);
    	}

    	return(nRc);
    }

    // -------------------------------------------------------------------------
	// CheckDLIAlternateKey
	//			- check if each entry from InputTablesDLIAKey a corresponding
	//				entry exists in InputTables
    // -------------------------------------------------------------------------
    int CheckDLIAlternateKey(boolean[] fAbort, CLabel labelState, 
			                 ArrayList<ConsistencyCheckReturn> ResultList)
    {
    	int		nRc = 0;
    	int		nCancelRc = 0;
    	
    	// -- check, if the input table information was already read
    	if (m_InputTables == null)
    		m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, 
    										   "", "", "");
    	ArrayList<RepoInputTable> InputTables = m_InputTables;
    	if (InputTables == null)
    		return(8);

    	// -- read DLI alternate key information
    	setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information",
						 new Object[] {"InputTablesDLIAKey"}));
    	ArrayList<RepoInputTableDLIAKey> DliAlternateKeys = 
    				RepoInputTableDLIAKey.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "");
    	if (DliAlternateKeys == null)
    		return(8);
    	
    	// -- check all DLI alternate key information
    	for (RepoInputTableDLIAKey DliAlternateKey : DliAlternateKeys)
    	{
    		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of DLI alternate key %s.%s",
					new Object[] {DliAlternateKey.m_szGroupId, DliAlternateKey.m_szSourceName}));

    		// -- Does an input table exists?
    		boolean	bFound = false;
    		for (RepoInputTable InputTable : InputTables)
    		{
    			if (!InputTable.m_szGroupId.equals(DliAlternateKey.m_szGroupId)	||
    				!InputTable.m_szSourceType.equals("DLI")					||
    				!InputTable.m_szSourceName.equals(DliAlternateKey.m_szSourceName))
    				continue;
    			
    			// -- Does the validity period match?
    			boolean bRangeMatches = RangeMatches(DliAlternateKey.m_szValidFrom, DliAlternateKey.m_szValidUntil,
    											 	 InputTable.m_szValidFrom, InputTable.m_szValidUntil);
    			if (bRangeMatches)
    			{
    				bFound = true;
    				break;
    			}
    		}
    		
    		// -- If not, does a input table overlapping the validity do exists?
    		if (!bFound)
    		{
    			for (RepoInputTable InputTable : InputTables)
    			{
    				if (InputTable.m_szGroupId.equals(DliAlternateKey.m_szGroupId)	&&
    					InputTable.m_szSourceType.equals("DLI")					&&
    					InputTable.m_szSourceName.equals(DliAlternateKey.m_szSourceName))
    				{
    	    			boolean bRangeOverlaps = RangeOverlaps(DliAlternateKey.m_szValidFrom, DliAlternateKey.m_szValidUntil,
    	    					 							   InputTable.m_szValidFrom, InputTable.m_szValidUntil);
    	    			if (bRangeOverlaps)
    	    			{
    	    				bFound = true;
    	    				nRc = 1283;
    	    				break;
    	    			}
    				}
    			}
    		}
    		
    		// -- if this DLI alternate key is not okay, then create an entry
			if (!bFound || nRc == 1283)
			{
				ConsistencyCheckReturn  CCR = new ConsistencyCheckReturn();
	    		String					szPossibleAction = "";
			
				if (!bFound)
				{
					CCR.m_nErrorCode = 1027;
					CCR.m_cErrorType = 'E';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for DLI alternate key %s.%s.",
							 					  new Object[] {DliAlternateKey.m_szGroupId, DliAlternateKey.m_szSourceName});
				}
				else
				{
					CCR.m_nErrorCode = 1283;
					CCR.m_cErrorType = 'W';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for DLI alternate key %s.%s, but " 	 +
							 					  "the validity period does not match.", 
							 					  new Object[] {DliAlternateKey.m_szGroupId, DliAlternateKey.m_szSourceName});
				}
				
	    		// -- create "insert" action
				String szInsert = 
						String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, " 											   +
									  "Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, " 				   +
									  "DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, " +
									  "VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values " 											   +
									  "('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
									  DliAlternateKey.m_szGroupId, "DLI", DliAlternateKey.m_szSourceName, DliAlternateKey.m_szValidFrom, DliAlternateKey.m_szValidUntil,
									  "Created by consistency check", "", "", "0101002", 1200, "", 0, 0, 0, 0, "", 0, "", "", "", 0, 0, "", "", "", "");
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", 
																		   new Object[] {szInsert});
				CCR.m_PossibleAction.add(szPossibleAction);
				
				// -- create "delete" action
				String szDelete = 
						String.format("delete from <SCHEMA><CREATOR>InputTablesDLIAKey where "	+
									  "GroupId = '%s' AND SourceName = '%s' AND "				+
									  "ValidFrom = '%s' AND ValidUntil = '%s'",
									  DliAlternateKey.m_szGroupId, DliAlternateKey.m_szSourceName,
									  DliAlternateKey.m_szValidFrom, DliAlternateKey.m_szValidUntil);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete DLI alternate key;SQL=%s", 
																		   new Object[] {szDelete});
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
				
				// -- reset return code
				nRc = 0;
			}
    		
    		// -- check, if the check was cancelled
    		nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
        	if (nCancelRc == 768)
        		return(nCancelRc);
    	}
    	
    	return(nRc);
    }

    // -------------------------------------------------------------------------
	// CheckAdabasLf
	//			- check if each entry from InputTablesAdaLF a corresponding
	//				entry exists in InputTables
    // -------------------------------------------------------------------------
    int CheckAdabasLf(boolean[] fAbort, CLabel labelState, 
					  ArrayList<ConsistencyCheckReturn> ResultList)
    {
    	int		nRc = 0;
    	int		nCancelRc = 0;
    	
    	// -- read the Adabas input tables
    	ArrayList<RepoInputTable> InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "ADABAS", "", "");
    	if (InputTables == null)
    		return(8);
    	
    	// -- read Adabas LF entries
    	setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information",
   			new Object[] {"InputTablesAdaLF"}) );
    	ArrayList<RepoInputTableAdaLF> AdabasLfs = 
    			RepoInputTableAdaLF.get(Dashboard.getEnvironment().GroupId, "", "", "");
    	if (AdabasLfs == null)
    		return(8);

    	// -- iterate through all Adabas LF entries
    	for (RepoInputTableAdaLF AdabasLf : AdabasLfs)
    	{
    		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of Adabas LF entry %s.%s",
   					new Object[] {AdabasLf.m_szGroupId, AdabasLf.m_szSourceName}));

    		// -- Does an input table exists?
    		boolean	bFound = false;
    		for (RepoInputTable InputTable : InputTables)
    		{
    			if (!InputTable.m_szGroupId.equals(AdabasLf.m_szGroupId)	||
    				!InputTable.m_szSourceType.equals("ADABAS")				||
    				!InputTable.m_szSourceName.equals(AdabasLf.m_szSourceName))
    			{
    				continue;
    			}
   			
    			// -- Does the validity period match? 
    			boolean bRangeMatches = RangeMatches(AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil,
    				 							   	 InputTable.m_szValidFrom, InputTable.m_szValidUntil);
    			if (bRangeMatches)
    			{
    				bFound = true;
    				break;
    			}
    		}
    		
    		// -- If not, does a input table overlapping the validity do exists?
	    	if (!bFound)
	    	{
	    		for (RepoInputTable InputTable : InputTables)
	    		{
					if (InputTable.m_szGroupId.equals(AdabasLf.m_szGroupId) &&
						InputTable.m_szSourceType.equals("ADABAS")			&&
						InputTable.m_szSourceName.equals(AdabasLf.m_szSourceName))
					{
						boolean bRangeOverlaps = RangeOverlaps(AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil,
    					 							 		   InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (bRangeOverlaps)
						{
							bFound = true;
							nRc = 1285;
							break;
						}
					}
	    		}
	    	}
	    			
    		if (!bFound || nRc == 1285)
    		{
				ConsistencyCheckReturn  CCR = new ConsistencyCheckReturn();
				String					szPossibleAction = "";

				if (!bFound)
				{
					CCR.m_nErrorCode = 1029;
					CCR.m_cErrorType = 'E';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for Adabas LF entry %s.%s.",
							 					  new Object[] {AdabasLf.m_szGroupId, AdabasLf.m_szSourceName});
				}
				else
				{
					CCR.m_nErrorCode = 1285;
					CCR.m_cErrorType = 'W';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for Adabas LF entry %s.%s, but "   +
							 					  "the validity period does not match.", 
							 					  new Object[] {AdabasLf.m_szGroupId, AdabasLf.m_szSourceName});
				}
				
	    		// -- create "insert" action
				String szInsert = 
						String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, " 											   +
									  "Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, " 				   +
									  "DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, " +
									  "VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values " 											   +
									  "('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
									  AdabasLf.m_szGroupId, "ADABAS", AdabasLf.m_szSourceName, AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil,
									  "Created by consistency check", "", "", "0101002", 1200, "", 0, 0, 0, 0, "", 0, "", "", "", 0, 0, "", "", "", "");
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", 
																					new Object[] {szInsert});
				CCR.m_PossibleAction.add(szPossibleAction);
				
				// -- create "delete" action
				String szDelete = 
						String.format("delete from <SCHEMA><CREATOR>InputTablesAdaLF where "	+
									  "GroupId = '%s' AND SourceName = '%s' AND "				+
									  "ValidFrom = '%s' AND ValidUntil = '%s'",
									  AdabasLf.m_szGroupId, AdabasLf.m_szSourceName,
									  AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete Adabas LF entry;SQL=%s", 
																			 new Object[] {szDelete});
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
				
				// -- reset return code
				nRc = 0;
    		}
    		
    		// -- check, if the check was cancelled
    		nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
    		if (nCancelRc == 768)
    			return(nCancelRc);
    	}

    	return(nRc);
    }
}
