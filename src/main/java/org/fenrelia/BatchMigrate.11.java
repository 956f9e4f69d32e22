package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class BatchMigrate {
	Properties m_MigrateProps                       = new Properties();
	Environment m_EnvironmentSource                 = null;
	Environment m_EnvironmentTarget                 = null;
	/**
	 * Row 16 counts replication rules and row 18 exit codings. Column 0 counts successes and
	 * column 1 failures.
	 */
	long[][] m_lResult                              = new long[30][2]; // 0 - success, 1 - failed
	int m_nRc                                       = 0;
	
	private void migrateReplicationRules(
			  RepoInputTable InputTableOld,
			  RepoInputTable InputTableNew,
			  ArrayList<ObjectRename> FieldRenamedList
			) throws Exception  
	{
		int nRc                                           = 0;
		boolean bSimulateMigration                        = optionIsOn("Simulate");
		// Each change runs in its own transaction unless the OneTransaction option is on.
		boolean bTransactionHandling                      = !(optionIsOn("OneTransaction"));
		// read old Replication Rules
		Dashboard.setEnvironment(m_EnvironmentSource); 
		ArrayList<RepoReplicationRule> ReplicationRules   
			= RepoReplicationRule.get(
					InputTableOld.m_szGroupId,
					InputTableOld.m_szSourceType,
					InputTableOld.m_szSourceName,
					"",
					"",
					InputTableOld.m_szValidFrom,
					"" 
			);
		ArrayList<MigratePatternReplace> PatternReplaceListRestricted  
			= (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTablesRestricted");	
		if (ReplicationRules != null && ReplicationRules.size() != 0) {
			writeTrace(1,"");
			String szReplRuleBefore                       = "";
			String szReplRuleAfter                        = "";
			ArrayList<MigratePatternReplace> PatternReplaceListOutputTables  
				= (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTables");
			ArrayList<MigratePatternReplace> PatternReplaceListOutputTargetNames  
				= (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");
	  	for (RepoReplicationRule ReplicationRule : ReplicationRules) {
		  	boolean bExcludeOutputTable                 = false;
		  	if (PatternReplaceListRestricted != null && PatternReplaceListRestricted.size() > 0) {
		  		boolean bOutputTableWanted                    = false;
		  		for (MigratePatternReplace PatternReplace : PatternReplaceListRestricted) {
		  			try {
		  				boolean[] bRegExDidHit                      = new boolean[1];
					  	String szOutputTableOld                     = 
					  			ReplicationRule.m_szOutputTargetName
					  	  + "." 
					  		+	ReplicationRule.m_szOutputTableName;
				  		String szOutputTableNew                   
				  		  = replaceRegEx(szOutputTableOld, PatternReplace.m_szPattern, PatternReplace.m_szReplace, bRegExDidHit);
					  	// A table counts as wanted only if a restricted pattern matches and the
					  	// replacement leaves "target.table" unchanged. A match that would rename
					  	// it does not qualify, and the first qualifying pattern ends the search.
					  	if (   bRegExDidHit[0]
					  	    && (szOutputTableOld.equals(szOutputTableNew))
					  	   ) 
					  	{
					  		bOutputTableWanted              = true;
					  		break;
					  	}
				  	} catch (Exception e) {
		  		  	m_nRc         = 40;
		  		  	writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
		  		  	writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
		  			}
		  		} // end all wanted patterns
	  		  if (!(bOutputTableWanted)) {
	  			  bExcludeOutputTable           = true;
	  		  }
		  	} // end if there is a restricted list

		  	if (bExcludeOutputTable) 
		  		continue; // next replication rule
		  	szReplRuleBefore                       = createIdentifier(ReplicationRule);
		  	// The copy is changed, so the source rule stays intact for the before/after trace
		  	// lines.
		  	RepoReplicationRule ReplicationRuleNew = ReplicationRule.clone();
		  	if (ReplicationRuleNew != null) {
		  		// Replace identifiers with those from target input table
		  		ReplicationRuleNew.m_szGroupId       = InputTableNew.m_szGroupId;
		  		ReplicationRuleNew.m_szInputSourceName = InputTableNew.m_szSourceName;
		  		// take input table valid from date as valid from date for replication rule
		  		ReplicationRuleNew.m_szInputValidFrom = InputTableNew.m_szValidFrom;
		  		// Now replace output table according to configuration
		  	  if (PatternReplaceListOutputTables != null) {
		  	  	// Only the first pattern that actually changes the table name is applied, so the
		  	  	// order of the configured list decides the result.
		  	  	for (MigratePatternReplace PatternReplace : PatternReplaceListOutputTables) {
		  	  	  try {
	  	  	  		String szOutputTableName 
		  	  	  	  = ReplicationRuleNew.m_szOutputTableName.replaceAll(
			  	  	  		PatternReplace.m_szPattern, 
			  	  	  		PatternReplace.m_szReplace
			  	  	  	) ;
		  	  	  	if (!(szOutputTableName.equals(ReplicationRuleNew.m_szOutputTableName))) {
		  	  	  		ReplicationRuleNew.m_szOutputTableName = szOutputTableName;
		  	  	  		break;
		  	  	  	}
		  	  	  } catch (Exception e) {
		  	  	  	nRc                     = 40;
			  		  	writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
			  		  	writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
		  	  	  }
		  	  	}
		  	  	
		  	  } // end if OutputTable regular expressions configured
		  	  
		  	  // Output target names are rewritten only if the table-name step raised no exception.
		  	  // Once nRc is 40, nothing is written and the rule is counted as failed.
		  	  if (nRc == 0) {
			  		// Now replace Output Target Name according to configuration
			  	  if (PatternReplaceListOutputTargetNames != null) {
			  	  	for (MigratePatternReplace PatternReplace : PatternReplaceListOutputTargetNames) {
			  	  	  try {
			  	  	  	// Patterns with an empty replacement are skipped here, so this step can
			  	  	  	// never remove a target name by replacing it with nothing.
			  	  	  	if (!(PatternReplace.m_szReplace.isEmpty())) {
				  	  	  	String szOutputTargetName 
			  	  	  	  = ReplicationRuleNew.m_szOutputTargetName.replaceAll(
				  	  	  		PatternReplace.m_szPattern, 
				  	  	  		PatternReplace.m_szReplace
				  	  	  	) ;
			  	  	  	if (!(szOutputTargetName.equals(ReplicationRuleNew.m_szOutputTargetName))) {
			  	  	  		ReplicationRuleNew.m_szOutputTargetName = szOutputTargetName;
			  	  	  		break;
			  	  	  	}
				  	  	} // end if replacement string not empty
			  	  	  } catch (Exception e) {
			  	  	  	nRc                     = 40;
				  		  	writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
				  		  	writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
			  	  	  }
			  	  	}
			  	  	
			  	  } // end if OutputTarget name regular expressions configured
		  	  }
			  	RepoChangeReturnStruct RCRS           = null;
			  	// In simulate mode nothing is written to the target, yet the rule is still counted
			  	// and traced as migrated.
			  	if (nRc == 0 && !(bSimulateMigration)) {
		  			Dashboard.setEnvironment(m_EnvironmentTarget);
		  			RCRS 															= RepoReplicationRule.change(null, ReplicationRuleNew, false, bTransactionHandling);
		  			// A null return struct leaves nRc at 0 and counts as success.
		  			if (RCRS != null)
		  				nRc                               = RCRS.m_nRc;
			  	}
		  		szReplRuleAfter = createIdentifier(ReplicationRuleNew);
		  		if (nRc == 0) {
		  			m_lResult[16][0]++;
		  			writeTrace(1, "Migrated Replication Rule     %s", szReplRuleBefore);
		  			writeTrace(1, "              ->              %s", szReplRuleAfter);
		  			// Write out changed values
		  			writeTraceChanged(1, "  Changed  Input Source Name  %s -> %s", ReplicationRule.m_szInputSourceName, ReplicationRuleNew.m_szInputSourceName);
		  			writeTraceChanged(1, "  Changed Output Target Name  %s -> %s", ReplicationRule.m_szOutputTargetName, ReplicationRuleNew.m_szOutputTargetName);
		  			writeTraceChanged(1, "  Changed Output  Table Name  %s -> %s", ReplicationRule.m_szOutputTableName, ReplicationRuleNew.m_szOutputTableName);
		  		} else { // nRc!= 0
		  			m_lResult[16][1]++;
		  		  writeTrace(6, "Error (%d) while migrating Replication Rule %s", nRc, szReplRuleBefore);
		  		  writeTrace(6, "                     ->                     %s", szReplRuleAfter);
		  		  writeTraceError(6,RCRS);
		  		  
		  			// The first failing rule stops the loop, so the remaining replication rules of
		  			// this input table are not migrated.
		  			break;
		  		}
		  	}
			}
		} else {
			writeTrace(4, "");
			writeTrace(4, "No ReplicationRules found in repository");
		} 
		// The result of this method is handed back to the caller through m_nRc.
		m_nRc                                 = nRc;
	} // end method migrateReplicationRules
	
	private void migrateExitCoding(ArrayList<String> UsedGroupsList) throws Exception 	{
		int nRc                                           = 0;
		boolean bSimulateMigration                        = optionIsOn("Simulate");
		boolean bTransactionHandling                      = !(optionIsOn("OneTransaction"));
		boolean bDeleteObjectsFirst                       = optionIsOn("DeleteObjectsFirst");
		boolean bExcludeExistingExits                     = optionIsOn("ExcludeExistingExits");
		// if groupTarget is set we will group all exit codings into that group
		String szGroupIdTarget                            = m_MigrateProps.getProperty("GroupTarget", "");
	  String szExitCodingBefore                         = "";
	  String szExitCodingAfter                          = "";
		for (String szGroupId : UsedGroupsList) {
			Dashboard.setEnvironment(m_EnvironmentSource);
	  	// First read all ExitCodings in the group
	    ArrayList<RepoExitCoding> ExitCodings 
	    	= RepoExitCoding.get(
	    		szGroupId,
	    		"", // code name
	    		"", // valid from
	    		""  // valid until
	    );
	    if (ExitCodings != null && ExitCodings.size() > 0) {
	  	  for (RepoExitCoding ExitCoding : ExitCodings) {
	  	  	szExitCodingBefore                     = createIdentifier(ExitCoding);
	  	  	// The previous exit coding may have switched to the target environment, so the source
	  	  	// has to be set again before reading.
	  	  	Dashboard.setEnvironment(m_EnvironmentSource);
	  	  	// Now read old Exit Coding
			    ArrayList<RepoExitCoding> ExitCodingsWithCode 
			    	= RepoExitCoding.get(
			    		ExitCoding.m_szGroupId,
			    		ExitCoding.m_szCodeName,
			    		"", // valid from
			    		""  // valid until
			    	);
			    // Only the first entry returned for this group and code name is migrated.
			    if (ExitCodingsWithCode != null && ExitCodingsWithCode.size() > 0) {
			      RepoExitCoding ExitCodingWithCode 
			      	= ExitCodingsWithCode.get(0);
			      if (szGroupIdTarget.length() > 0) {
			      	// The group is replaced before the existence check and the after-identifier,
			      	// so both refer to the group the coding will land in.
			      	ExitCodingWithCode.m_szGroupId    = szGroupIdTarget;
			      }
			      szExitCodingAfter                    = createIdentifier(ExitCodingWithCode);
			    	boolean bExclude                  = false;
           	// The lookup uses group, code name and both validity dates. Only a match on all of
           	// them excludes the coding.
           	if (bExcludeExistingExits) {
           	  Dashboard.setEnvironment(m_EnvironmentTarget);
			  		  // Check if same exit coding already exists in target environment
        	    ArrayList<RepoExitCoding> ExistingExitCoding = RepoExitCoding.get(
      	  		ExitCodingWithCode.m_szGroupId,
      	  		ExitCodingWithCode.m_szCodeName,
      	  		ExitCodingWithCode.m_szValidFrom,
      	  		ExitCodingWithCode.m_szValidUntil);        	  
        	  if (ExistingExitCoding != null && ExistingExitCoding.size() != 0)  
        	  	bExclude                                = true;   
				    }        		
			      if (!(bExclude)) {
				      RepoChangeReturnStruct RCRS           = null;
				      if (nRc == 0) {
				  		  if (!(bSimulateMigration)) {
				  		  	Dashboard.setEnvironment(m_EnvironmentTarget);
				  		  	if (bDeleteObjectsFirst) {
				  		  		// With the object as first argument and null as second, this call
				  		  		// is used for the delete-first step. The insert below runs only if
				  		  		// it returned 0.
				  		  		RCRS = RepoExitCoding.change(ExitCodingWithCode, null, false, bTransactionHandling);
				  		  		if (RCRS != null)
				  		  			nRc                               = RCRS.m_nRc;
				  		  	}
				  		  	if (nRc == 0) {
					  		  	RCRS = RepoExitCoding.change(null, ExitCodingWithCode, false, bTransactionHandling);
					  		  	if (RCRS != null)
            	       nRc                               = RCRS.m_nRc;
					  		  } // end if last RC was okay
				  		  }
			         	// m_nRc is updated after every write attempt, not only at the end of the
			         	// method.
			         	m_nRc                                 = nRc;
	            }
				      if (nRc == 0) {
				      	m_lResult[18][0]++;
				        writeTrace(1, "Migrated Exit Coding %s", szExitCodingBefore);
				        writeTrace(1, "          ->         %s", szExitCodingAfter);
			    	  } else {
				    	  m_lResult[18][1]++;
				        writeTrace(6, "Error (%d) while migrating Exit Coding %s", nRc, szExitCodingBefore);
				        writeTrace(6, "                   ->                  %s", szExitCodingAfter);	    	
				        writeTraceError(6,RCRS);
			          // This leaves only the current group's loop. The outer loop continues with
			          // the next group.
			          break; // from ExitCoding for each
				      }
			    } else {
			    	writeTrace(5, "Found existing exit coding %s\n", szExitCodingAfter);
		        writeTrace(5, "   ->  No migration (parameter -excludeexistingexitcodings=Y)\n");		    	
			    } 
		       } // end if could read this specific ExitCoding from source environment
	  	  } // end for all ExitCodings of group
	  	} else { // No ExitCoding found for this group
        writeTrace(7, "");
        writeTrace(7, "No ExitCoding found in repository for group %s", szGroupId);
        writeTrace(7, "");
	  	}
		}	
		m_nRc                                                 = nRc;
	} // end method migrateExitCoding
	
	private void migrateOutputObjects() throws Exception
  {
			// First read all linked OutputTables
		  ArrayList<RepoOutputTable> LinkedOutputTableList 
				= (ArrayList<RepoOutputTable>)m_MigrateProps.get("Migrate_Input_LinkedOutputTableList");
		  if (LinkedOutputTableList != null && LinkedOutputTableList.size() != 0) {
	        writeTrace(7, "");
	        writeTrace(7, "************************");
	        writeTrace(7, "Migrating Output Objects");
	        writeTrace(7, "************************");
	        writeTrace(7, "");
		  		ArrayList<RepoOutputTarget> UsedOutputTargetList  
			  	= new ArrayList<RepoOutputTarget>();
		  		boolean bExcludeExistingInputTables = optionIsOn("ExcludeExistingInputTables");
		  	for (RepoOutputTable OutputTable : LinkedOutputTableList) {
		    	boolean bExcludeOutputTable         = false;
		  	  ArrayList<MigratePatternReplace> PatternReplaceListRestricted  
		  	  	= (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTablesRestricted");	
		    	if (PatternReplaceListRestricted != null && PatternReplaceListRestricted.size() > 0) {
		    		boolean bOutputTableWanted                    = false;
		    		for (MigratePatternReplace PatternReplace : PatternReplaceListRestricted) {
		    			try {
		    				boolean[] bRegExDidHit                      = new boolean[1];
		  		  	String szOutputTableOld                     = 
		  		  			OutputTable.m_szOutputTargetName
		  		  	  + "." 
		  		  		+	OutputTable.m_szOutputTable;
		  	  		String szOutputTableNew                   
		  	  		  = replaceRegEx(szOutputTableOld, PatternReplace.m_szPattern, PatternReplace.m_szReplace, bRegExDidHit);
			  		  	if (   bRegExDidHit[0]
			  		  	    && (szOutputTableOld.equals(szOutputTableNew))
			  		  	   ) 
			  		  	{
		  		  		  bOutputTableWanted                    = true;
		  		  		  break;
		  		  	  }
		  		  } catch (Exception e) {
	          	m_nRc         = 40;
	          	writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
	          	writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
	        	  }
	        	} // end all wanted patterns
	          if (!(bOutputTableWanted)) {
	      	  	bExcludeOutputTable           = true;
	      	  }
		    	} // end if there is a restricted list

		    	if (bExcludeOutputTable) 
			  		continue; // next output table
			  	// Stop if the OutputTable already exists in the target group with a different validity period
			  	if (bExcludeExistingInputTables) {
				  	String szGroupIdTarget                            = m_MigrateProps.getProperty("GroupTarget", "");
			      Dashboard.setEnvironment(m_EnvironmentSource);
				    ArrayList<RepoOutputTable> OutputTableExist
				    	= RepoOutputTable.get(
				    		szGroupIdTarget,
				    		OutputTable.m_szOutputTargetName,
				    		OutputTable.m_szOutputTable,
				    		"" // valid from
				    );
				    if (OutputTableExist != null && OutputTableExist.size() > 0) {
			    	  boolean bExactlyFoundInRepo                = false;
				      RepoOutputTable AlreadyExistingTable	= null;
				    	for (RepoOutputTable Exist : OutputTableExist) {
			        	AlreadyExistingTable                  = Exist;
			        	// An entry with the same valid-from date is accepted. Otherwise the last
			        	// entry returned is reported as the conflicting one.
			        	if (Exist.m_szValidFrom.equals(OutputTable.m_szValidFrom)) {
			        		// same validity period already in repo
			        		bExactlyFoundInRepo                 = true;
			        		break;
			        	}
				    	}
			    	  // A conflict ends the whole method with m_nRc 80. No further tables are
			    	  // processed and no output targets are migrated.
			    	  if (   false == bExactlyFoundInRepo
			    	  	  && AlreadyExistingTable != null) {
						  	m_nRc                                 = 80;
	
						  	writeTrace(6, 
						  			"OutputTable already existing in target repository with different valid from TS");
					  		writeTrace(6, 
				  			"OutputTable to migrate:        %s.%s (%s)", OutputTable.m_szOutputTargetName,
				  			OutputTable.m_szOutputTable, OutputTable.m_szValidFrom);
					  		writeTrace(6, 
				  			"OutputTable already in target: %s.%s (%s)", AlreadyExistingTable.m_szOutputTargetName,
				  			AlreadyExistingTable.m_szOutputTable, AlreadyExistingTable.m_szValidFrom);	
					  		return;
					    }
			  	  }
			    }

			  Dashboard.setEnvironment(m_EnvironmentSource); 
			  // Now read only the correct validity period
		    ArrayList<RepoOutputTable> OutputTableComplete 
		    	= RepoOutputTable.get(
		    			OutputTable.m_szGroupId, 
		    			OutputTable.m_szOutputTargetName, 
		    			OutputTable.m_szOutputTable, 
		    			OutputTable.m_szValidFrom
		    );
		    // Only an exact single hit for this validity period is migrated. With zero or several
		    // hits the table is skipped without a trace.
		    if (    OutputTableComplete != null
		    		 && OutputTableComplete.size() == 1) {
					  migrateOutputTable(OutputTableComplete.get(0));
					  // Only targets of tables whose migration left m_nRc at 0 are collected for
					  // the target step.
					  if (m_nRc == 0) {
					  	// Write output target to list for subsequent migration if migration of 
					  	// output table was successful
					  	addToOutputTargetList(OutputTableComplete.get(0), UsedOutputTargetList);
					  }
					  OutputTableComplete.clear();
		    	} // end if OutputTable could be found
		    // The first table that leaves m_nRc non-zero stops the loop over linked output tables.
		    if (m_nRc != 0) {
		    	break;
		    }
		  } // end for all Linked Output Tables
		  // Output targets are written only after all tables succeeded, so no target is migrated
		  // for a run that failed.
		  if (    m_nRc == 0
		       && UsedOutputTargetList != null && UsedOutputTargetList.size() != 0) {
		  	// All OutputTables are written. Now write all OutputTargets of these tables
			  migrateOutputTargets(UsedOutputTargetList);
			  UsedOutputTargetList.clear();
		  }
		} else 	{
			writeTrace(4, "No linked OutputTables found in repository");
		}
  } // end method migrateOutputObjects 
  
}
