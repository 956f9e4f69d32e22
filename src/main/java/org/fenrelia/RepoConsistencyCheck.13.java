package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

/**
 * Checks replication rules against the repository tables. Each problem found becomes a
 * ConsistencyCheckReturn with an error code, type 'E' or 'W', a message and possible actions. Each
 * action is a text followed by ";SQL=" and a statement.
 */
public class RepoConsistencyCheck
{
	/**
	 * Fetched once when the object is created. Only the 1036 message uses it; the other messages
	 * call Dashboard.getEnvironment() each time.
	 */
	private Environment            currEnv          = Dashboard.getEnvironment();

	ArrayList<RepoInputTable>  m_InputTables    = null;
	ArrayList<RepoOutputTable> m_OutputTables   = null;

	/*
	 * Runs the replication rule checks: compares each rule with the input and output tables and reports
	 * missing or mismatched entries, bad replication and back-update settings, and non-existing
	 * adjunction key fields.
	 */
	int CheckReplicationRules(boolean []fAbort, 
							  CLabel        labelState,
							  ArrayList<ConsistencyCheckReturn> ResultList)
	{
		// nRc holds 1290 or 1291 only between an overlap search and the report block that follows
		// it. Every report block sets it back to 0, so a completed loop returns 0. Earlier exits
		// return 8 when a repository read yields null, and 768 when checkWasCancelled returns it.
		int	 nRc=0;
		int	 nCancelRc=0;
		boolean		        bFound;
		
		// The tables are read once per instance and reused on later calls. A null result leaves
		// the field null, so the next call reads again. The replication rules below are read on
		// every call.
		if (m_InputTables == null)
			m_InputTables  = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		ArrayList<RepoInputTable>  InputTables  = m_InputTables;
		// Returns before any progress text is shown or any entry is added.
		if (InputTables == null)
			return(8);
		
		if (m_OutputTables == null)
			m_OutputTables = RepoOutputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		ArrayList<RepoOutputTable> OutputTables = m_OutputTables;
		if (OutputTables == null)
			return(8);
		
		setProgressBarLabelText(labelState, (Dashboard.getEnvironment().Lang.GetText("Reading '%s' information",
		    		                                                                 new Object[]{"ReplicationRules"})));

		// An empty rule list is not an error: the loop does nothing and 0 is returned.
		ArrayList<RepoReplicationRule>  ReplicationRules = RepoReplicationRule.get(Dashboard.getEnvironment().GroupId, "", "", "", "", "", "");
		if (ReplicationRules == null)
			return(8);

		for (RepoReplicationRule ReplicationRule : ReplicationRules)
		{
			// The rule has a single group id, so it fills both the input and the output half of
			// the text.
			setProgressBarLabelText(labelState, (Dashboard.getEnvironment().Lang.GetText("Check of replication rule %s.%s.%s - %s.%s.%s",
					                                                                     new Object[]{ReplicationRule.m_szGroupId,
					                                                                                  ReplicationRule.m_szInputSourceType,
					                                                                                  ReplicationRule.m_szInputSourceName,
					                                                                                  ReplicationRule.m_szGroupId,
					                                                                                  ReplicationRule.m_szOutputTargetName,
					                                                                                  ReplicationRule.m_szOutputTableName})));

			bFound = false;
			// The exact-range pass covers all input tables before any overlap test is made. An
			// exact match anywhere therefore wins over an overlapping table listed earlier. Doing
			// both tests in one loop could stop at the overlap first.
			for (RepoInputTable InputTable : InputTables)
			{
				if (InputTable.m_szGroupId.equals(ReplicationRule.m_szGroupId))
					if (InputTable.m_szSourceType.equals(ReplicationRule.m_szInputSourceType))
						if (InputTable.m_szSourceName.equals(ReplicationRule.m_szInputSourceName))
						{
							boolean bRangeMatches;
							
							bRangeMatches = RangeMatches(ReplicationRule.m_szInputValidFrom,
							                             ReplicationRule.m_szInputValidUntil,
							                             InputTable.m_szValidFrom,
							                             InputTable.m_szValidUntil);
							if (bRangeMatches == true)
							{
								bFound = true;
								break;	
							}
						}
			}
				
			/*
			 * If the input table hasn't been found, then check again, if a range overlap
			 * exists between the replication rule and the input tables
			 */
			if (bFound == false)
				for (RepoInputTable InputTable : InputTables)
				{
					if (InputTable.m_szGroupId.equals(ReplicationRule.m_szGroupId))
						if (InputTable.m_szSourceType.equals(ReplicationRule.m_szInputSourceType))
							if (InputTable.m_szSourceName.equals(ReplicationRule.m_szInputSourceName))
							{
								boolean bRangeOverlaps;
								
								bRangeOverlaps = RangeOverlaps(ReplicationRule.m_szInputValidFrom,
								                               ReplicationRule.m_szInputValidUntil,
								                               InputTable.m_szValidFrom,
								                               InputTable.m_szValidUntil);
								if (bRangeOverlaps == true)
								{
									bFound = true;
									nRc    = 1290;
									break;	
								}
							}
				}
			
			// nRc == 1290 here means an input table only overlaps the rule's range. bFound alone
			// cannot tell the two cases apart, because the overlap pass also sets it to true.
			if ((bFound == false)||(nRc == 1290))
			{
				// 'E' with 1033 when no input table has the rule's group, source type and source
				// name with a usable range. 'W' with 1290 when one exists but only overlaps. Both
				// cases offer the same two actions: create a matching input table or delete the
				// rule.
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

				if (bFound == false)
				{
					CCR.m_nErrorCode    = 1033;
					CCR.m_cErrorType    = 'E';
					CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("No input table exists for replication rule %s.%s.%s - %s.%s.%s.",
					                                                              new Object[]{ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szInputSourceType,
					                                                             		      ReplicationRule.m_szInputSourceName,
					                                                             		      ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szOutputTargetName,
					                                                             		      ReplicationRule.m_szOutputTableName});
				}
				else
				{
					CCR.m_nErrorCode    = 1290;
					CCR.m_cErrorType    = 'W';
					CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("An input table exists for replication rule %s.%s.%s - %s.%s.%s, but the validity period does not match.",
					                                                              new Object[]{ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szInputSourceType,
					                                                             		      ReplicationRule.m_szInputSourceName,
					                                                             		      ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szOutputTargetName,
					                                                             		      ReplicationRule.m_szOutputTableName});					
				}

	        	// 26 columns with positional placeholders, so the arguments must stay in column
	        	// order. DefaultCCSID, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq,
	        	// DLISegmentLen, IDMSControlLen, VSAMKeyLen and VSAMKeyPos use %d and need int
	        	// arguments. Otherwise String.format throws IllegalFormatConversionException. Only
	        	// the five values taken from the rule are escaped; the fixed defaults contain no
	        	// quotes.
	        	String szInsert = String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
    			                                escapeSqlLiteral(ReplicationRule.m_szGroupId),
				                                escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
				                                escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
				                                escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
				                                escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
				                                "Created by consistency check",
				                                "",
				                                "",
    	                                        "0101002",
				                                1200,
				                                "",
				                                0,
				                                0,
				                                0,
				                                0,
				                                "",
				                                0,
				                                "",
				                                "",
				                                "",
				                                0,
				                                0,
				                                "",
				                                "",
				                                "",
				                                "");

    			// The SQL is passed as a parameter rather than built into the text, so the text to
    			// translate is the same for every rule.
    			String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s",
    				                                                              new Object[]{szInsert});
		        CCR.m_PossibleAction.add(szPossibleAction);

            	// The where clause uses all nine identifying fields of the rule being reported.
            	// The arguments must follow the placeholder order: output target name and output
            	// table name come before the four validity dates.
            	String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationRules where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
            		                             escapeSqlLiteral(ReplicationRule.m_szGroupId),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil));

    			szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication rule;SQL=%s",
    				                                                       new Object[]{szDelete});
		        CCR.m_PossibleAction.add(szPossibleAction);
		        
		        ResultList.add(CCR);
		        // Without this reset, the next rule would still see nRc == 1290 and report an
		        // overlap warning even after an exact match.
		        nRc = 0;
			}
				
			// Only 768 ends the method, and it is returned unchanged. Any other result lets the
			// checks continue. The same test follows the output table check and the end of each
			// rule.
			if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
				return(nCancelRc);		

			bFound = false;
			// Same two-pass search as for input tables, keyed on group, output target name and
			// output table name. An overlap-only match here sets nRc to 1291.
			for (RepoOutputTable OutputTable : OutputTables)
			{
				if (OutputTable.m_szGroupId.equals(ReplicationRule.m_szGroupId))
					if (OutputTable.m_szOutputTargetName.equals(ReplicationRule.m_szOutputTargetName))
						if (OutputTable.m_szOutputTable.equals(ReplicationRule.m_szOutputTableName))
						{
							boolean bRangeMatches;

							bRangeMatches = RangeMatches(ReplicationRule.m_szOutputValidFrom,
                                                         ReplicationRule.m_szOutputValidUntil,
                                                         OutputTable.m_szValidFrom,
                                                         OutputTable.m_szValidUntil);
							if (bRangeMatches == true)
							{
								bFound = true;
								break;	
							}
						}
			}

			/*
			 * If the output table hasn't been found, then check again, if a range overlap
			 * exists between the replication rule and the output tables
			 */
			if (bFound == false)
				for (RepoOutputTable OutputTable : OutputTables)
				{
					if (OutputTable.m_szGroupId.equals(ReplicationRule.m_szGroupId))
						if (OutputTable.m_szOutputTargetName.equals(ReplicationRule.m_szOutputTargetName))
							if (OutputTable.m_szOutputTable.equals(ReplicationRule.m_szOutputTableName))
							{
								boolean bRangeOverlaps;

								bRangeOverlaps = RangeOverlaps(ReplicationRule.m_szOutputValidFrom,
                                                               ReplicationRule.m_szOutputValidUntil,
                                                               OutputTable.m_szValidFrom,
                                                               OutputTable.m_szValidUntil);
								if (bRangeOverlaps == true)
								{
									bFound = true;
									nRc    = 1291;
									break;	
								}
							}
				}
			
			if ((bFound == false)||(nRc == 1291))
			{
				// 'E' with 1034 when no output table matches, 'W' with 1291 for an overlap only.
				// The actions offered are to create the output table or delete the rule.
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

				if (bFound == false)
				{
					CCR.m_nErrorCode    = 1034;
					CCR.m_cErrorType    = 'E';
					CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("No output table exists for replication rule %s.%s.%s - %s.%s.%s.",
					                                                              new Object[]{ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szInputSourceType,
					                                                             		      ReplicationRule.m_szInputSourceName,
					                                                             		      ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szOutputTargetName,
					                                                             		      ReplicationRule.m_szOutputTableName});
				}
				else
				{
					CCR.m_nErrorCode    = 1291;
					CCR.m_cErrorType    = 'W';
					CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("An output table exists for replication rule %s.%s.%s - %s.%s.%s, but the validity period does not match.",
					                                                              new Object[]{ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szInputSourceType,
					                                                             		      ReplicationRule.m_szInputSourceName,
					                                                             		      ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szOutputTargetName,
					                                                             		      ReplicationRule.m_szOutputTableName});					
				}

	        	// 28 columns, each written as a quoted string, with arguments in column order.
	        	// Besides the rule's five values and the description, the only non-blank defaults
	        	// are 'Y' for ClearDataPreBulk and 'N' for the other flag columns.
	        	String szInsert = String.format("insert into <SCHEMA><CREATOR>OutputTables (GroupId, OutputTargetName, OutputTable, ValidFrom, ValidUntil, Description, UniqueKeyFields, SupEmptyRowIns, KeyConstraintTo, DeleteCascadeInDB, OraNestedTabPar, OraNestedTable, OraNestedTabCnt, OracleType, OracleTableType, ClearDataPreBulk, IndexDrpPreBulk, IndexDrpDDLPreBulk, CommitAfterDropDDL, IndexCrtAfterBulk, IndexCrtDDLAftBulk, CommitPreCrtDDL, UserKeyFields01, UserKeyFields02, UserKeyFields03, UserKeyFields04, UserKeyFields05, InTableSpace) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')",
                                                escapeSqlLiteral(ReplicationRule.m_szGroupId),
				                                escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
				                                escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
				                                escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
				                                escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil),
				                                "Created by consistency check",
				                                "",
				                                "N",
				                                "",
				                                "N",
				                                "",
				                                "",
				                                "",
				                                "",
				                                "",
				                                "Y",
				                                "N",
				                                "",
				                                "N",
				                                "N",
				                                "",
				                                "N",
				                                "",
				                                "",
				                                "",
				                                "",
				                                "",
				                                "");

    			String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create output table;SQL=%s",
    				                                                              new Object[]{szInsert});
		        CCR.m_PossibleAction.add(szPossibleAction);

            	String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationRules where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
            		                             escapeSqlLiteral(ReplicationRule.m_szGroupId),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil));

    			szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication rule;SQL=%s",
    				                                                       new Object[]{szDelete});
		        CCR.m_PossibleAction.add(szPossibleAction);
		        
		        ResultList.add(CCR);
		        // Same reset as for 1290. A leftover 1291 would make the next rule report an
		        // output overlap warning.
		        nRc = 0;
			}

			if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
				return(nCancelRc);		
			
			/*
			 * Check, if a valid replication type has been set
			 */
			boolean bJournalReplication = false;
			// A null ReplicationType would throw here because length() is called before equals().
			// An empty value skips the type check entirely.
			if ((ReplicationRule.m_szReplicationType.length() > 0)&&
				(ReplicationRule.m_szReplicationType.equals("J")))
			{
				bJournalReplication = true;
			}
				
			boolean bBackUpdateCheckForInsertReplication = false;
			if ((ReplicationRule.m_szReplicationType.length() > 0)&&
				(ReplicationRule.m_szReplicationType.equals("I")))
			{
				bBackUpdateCheckForInsertReplication = true;
			}
				
			// Accepted types are C, A, W, E, B, J and I. The comparison is case-sensitive, so "c"
			// is reported as invalid.
			if ((ReplicationRule.m_szReplicationType.length() > 0)&&
				(ReplicationRule.m_szReplicationType.equals("C")   == false)&&
				(ReplicationRule.m_szReplicationType.equals("A")   == false)&&
				(ReplicationRule.m_szReplicationType.equals("W")   == false)&&
				(ReplicationRule.m_szReplicationType.equals("E")   == false)&&
				(ReplicationRule.m_szReplicationType.equals("B")   == false)&&
				(bJournalReplication == false)&&
				(bBackUpdateCheckForInsertReplication == false))
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

				CCR.m_nErrorCode    = 1035;
				CCR.m_cErrorType    = 'E';
				CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("An invalid replication type has been specified for replication rule %s.%s.%s - %s.%s.%s.",
				                                                              new Object[]{ReplicationRule.m_szGroupId,
				                                                             		      ReplicationRule.m_szInputSourceType,
				                                                             		      ReplicationRule.m_szInputSourceName,
				                                                             		      ReplicationRule.m_szGroupId,
				                                                             		      ReplicationRule.m_szOutputTargetName,
				                                                             		      ReplicationRule.m_szOutputTableName});

            	// The offered update empties ReplicationType, and an empty value passes this check
            	// on the next run.
            	String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationRules set ReplicationType = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
            		                             escapeSqlLiteral(ReplicationRule.m_szGroupId),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil));

    			String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset replication type;SQL=%s",
    				                                                              new Object[]{szUpdate});
		        CCR.m_PossibleAction.add(szPossibleAction);
		        
		        ResultList.add(CCR);
		        nRc = 0;
			}
			
			// An empty BackUpdTestField is not checked. Matching is exact and case-sensitive, so
			// "ORA_UserName" and "ORA_Username" are both accepted but other casings are not.
			if ((ReplicationRule.m_szBackUpdTestField.length() > 0)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ADABAS_Dbnr")           == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ADABAS_Fnr")            == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ADABAS_Jobname")        == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ADABAS_Userid")         == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("CICS_id")               == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("CICS_transaction")      == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("CICS_userid")           == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DATACOM_Job_Name")      == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DATACOM_User_Id")       == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DB2_AuthorizationId")   == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DB2_ConnectionType")    == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DB2_ResourceName")      == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DLI_db")                == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DLI_psb")               == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DLI_system")            == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DLI_userid")            == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("IDMS_Area")             == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("IDMS_Cvno")             == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("IDMS_Id")               == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("IDMS_Program")          == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ORA_AuthorizationId")   == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ORA_UserId")            == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ORA_UserName")          == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ORA_Username")          == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("MSSQL_UId")             == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("MSSQL_Server_UId")      == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("POSTGRE_Replay")        == false))
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

				CCR.m_nErrorCode    = 1036;
				CCR.m_cErrorType    = 'E';
				CCR.m_szErrorMessage= currEnv.Lang.GetText("An invalid BackUpdate value has been specified for replication rule %s.%s.%s - %s.%s.%s.",
				                                                           		     new Object[]{ReplicationRule.m_szGroupId,
				                                                           		    		      ReplicationRule.m_szInputSourceType,
				                                                           		    		      ReplicationRule.m_szInputSourceName,
				                                                           		    		      ReplicationRule.m_szGroupId,
				                                                           		    		      ReplicationRule.m_szOutputTargetName,
				                                                           		    		      ReplicationRule.m_szOutputTableName});

            	// The emptied value passes this check on the next run.
            	String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationRules set BackUpdTestField = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
            		                             escapeSqlLiteral(ReplicationRule.m_szGroupId),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil));

    			String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset BackUpdate value;SQL=%s", 
    				                                           new Object[]{szUpdate});
		        CCR.m_PossibleAction.add(szPossibleAction);
		        
		        ResultList.add(CCR);
		        nRc = 0;
			}

			// The adjunction key is a comma-separated list of output field names. Each name is
			// looked up for the rule's output target, output table and output validity period.
			if (ReplicationRule.m_szAdjunctionKey.length() > 0)
			{
				String szAdjunctionKey = ReplicationRule.m_szAdjunctionKey;
				String szNewKeys = "";
				
				// Set as soon as any one key is missing; the remaining keys are still scanned so
				// szNewKeys holds every key that exists.
				boolean bAtLeastOneKeyNotAvailable = false;
				// Example: "A, B ,,C" with B unknown splits into "A", "B", "" and "C". The empty
				// token is dropped without being reported, and szNewKeys becomes "A,C".
				while (szAdjunctionKey.length() > 0)
				{
					String szKey = "";
				
					int nIndex = szAdjunctionKey.indexOf(",");
					if (nIndex != -1)
					{
						szKey = szAdjunctionKey.substring(0, nIndex);
						szAdjunctionKey = szAdjunctionKey.substring(nIndex+1);
					}
					else
					{
						szKey = szAdjunctionKey;
						szAdjunctionKey = "";
					}
					
					/* Remove leading and trailing blanks */
					szKey = szKey.trim();
					// Blank tokens are skipped, so a trailing or doubled comma never counts as a
					// missing field.
					if (szKey.length() > 0)
					{
						ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(ReplicationRule.m_szGroupId, 
																					  ReplicationRule.m_szOutputTargetName,
																					  ReplicationRule.m_szOutputTableName,
																					  0,
																					  szKey, 
																					  ReplicationRule.m_szOutputValidFrom, 
																					  ReplicationRule.m_szOutputValidUntil);
						
						// A null lookup result keeps the key. Only an empty result list marks a
						// field as missing, so a failed read never removes a key.
						if ((OutputFields == null)||
							(OutputFields.size() > 0))
						{
							if (szNewKeys.length() > 0)
								szNewKeys += ",";
							szNewKeys += szKey;
						}
						else
							bAtLeastOneKeyNotAvailable = true;
					}
				}
				
				// Only a missing field raises 1037. Blanks or empty entries alone leave the stored
				// key as it is. If every field is missing, szNewKeys is empty and the offered
				// update sets AdjunctionKey to ''.
				if (bAtLeastOneKeyNotAvailable == true)
				{
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					
					CCR.m_nErrorCode    = 1037;
					CCR.m_cErrorType    = 'E';
					CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("Replication rule %s.%s.%s - %s.%s.%s contains non-existing fields in the adjunction key.",
					                                           				new Object[]{ReplicationRule.m_szGroupId,
					                                           						     ReplicationRule.m_szInputSourceType,
					                                           						     ReplicationRule.m_szInputSourceName,
					                                           						     ReplicationRule.m_szGroupId,
					                                           						     ReplicationRule.m_szOutputTargetName,
					                                           						 ReplicationRule.m_szOutputTableName});

					// szNewKeys comes first, matching the order of the placeholders: the set
					// clause precedes the where clause.
					String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationRules set AdjunctionKey = '%s' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
							                        escapeSqlLiteral(szNewKeys), 
				                                    escapeSqlLiteral(ReplicationRule.m_szGroupId),
			                                        escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
			                                        escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
			                                        escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
			                                        escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
			                                        escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
			                                        escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
			                                        escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
			                                        escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil));

					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete non-existing fields from adjunction key;SQL=%s", 
						                                           new Object[]{szUpdate});
			        CCR.m_PossibleAction.add(szPossibleAction);
				        
			        ResultList.add(CCR);
			        nRc = 0;
				}
			}
		
			if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
				return(nCancelRc);		
		}
		
		return(nRc);
	}

	/*
	 * Doubles single quotes so that the value can be placed inside a quoted SQL string literal
	 */
	private static String escapeSqlLiteral(String szValue)
	{
		// Example: it's becomes it''s. A null stays null, and String.format then writes the four
		// characters null between the quotes, giving 'null'.
		if (szValue == null)
			return(null);
		return(szValue.replace("'", "''"));
	}
}
