package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

public class BatchMigrate {

	Properties m_MigrateProps = new Properties();
	ArrayList<String> m_szWarnings = new ArrayList<String>();
	Environment m_EnvironmentTarget = null;
	Environment m_EnvironmentDb2 = null;	// Environment with connection to a Db2 system, used to refresh Db2-specific values of migrated objects

	/**
	 * Row 1 counts input tables: column 0 holds successes and column 1 failures.
	 */
	long[][] m_lResult = new long[30][2];

	int m_nRc = 0;


	private void migrateInputTable(RepoInputTable InputTable) throws Exception {
		RepoChangeReturnStruct RCRS = null;
		int nPos;

		String szGroupIdTarget = m_MigrateProps.getProperty("GroupTarget", "");
		String szNow = m_MigrateProps.getProperty("TimestampNow");
		String szInputTableBefore = createIdentifier(InputTable);

		// The timestamps are compared as strings, so this relies on both values having the same
		// fixed-width format.
		if (InputTable.m_szValidUntil.compareTo(szNow) < 0) {
			if (!optionIsOn("Expired")) {
				writeTrace(1, "Found expired Input Table %s", szInputTableBefore);
				writeTrace(1, "   ->  No migration");
				return;
			}
		}

		writeTrace(5, "");
		writeTrace(5, "");
		writeTrace(5, "Migrating Input Table %s", szInputTableBefore);

		// The clone takes all changes, so InputTable keeps the source values for rename detection
		// and the trace at 465.
		RepoInputTable InputTableNew = InputTable.clone();

		// These lists live in m_MigrateProps and grow across calls, collecting renames for every
		// migrated table.
		ArrayList<ObjectRename> AgentsRenamed = (ArrayList<ObjectRename>)m_MigrateProps.get("Agents_Renamed");
		ArrayList<ObjectRename> TablesRenamed = (ArrayList<ObjectRename>)m_MigrateProps.get("InputTables_Renamed");
		ArrayList<ObjectRename> TablesNotRenamed = (ArrayList<ObjectRename>)m_MigrateProps.get("InputTables_NotRenamed");
		ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>)m_MigrateProps.get("Agents_List");

		ArrayList<MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_InputTables_SourceName");
		if (PatternReplaceList != null) {
			for(MigratePatternReplace PatternReplace : PatternReplaceList) {
				try {
					boolean[] bRegExDidHit = new boolean[1];
					InputTableNew.m_szSourceName = replaceRegEx(InputTable.m_szSourceName, PatternReplace.m_szPattern, PatternReplace.m_szReplace, bRegExDidHit);
					// The first pattern that matches ends the loop, even if it leaves the name
					// unchanged. A pattern that throws sets m_nRc to 40 and the next pattern is
					// tried.
					if (bRegExDidHit[0] && !InputTable.m_szSourceName.equals(InputTableNew.m_szSourceName)) {					
						ObjectRename TableRenamed = new ObjectRename(InputTable.m_szSourceName, InputTableNew.m_szSourceName, InputTableNew);
						TablesRenamed.add(TableRenamed);   				
						break;
					}
					if (bRegExDidHit[0]) {
						break;
					}
				} catch(Exception e) {
					m_nRc = 40;
					writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
					writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
				} 
			}
		}
		// Also reached when a pattern matched but produced the same name.
		if (InputTable.m_szSourceName.equals(InputTableNew.m_szSourceName)) {
			ObjectRename TableNotRenamed = new ObjectRename(InputTable.m_szSourceName, InputTableNew.m_szSourceName, InputTableNew);
			TablesNotRenamed.add(TableNotRenamed);
		}

		// An empty GroupTarget keeps the source group id.
		if (szGroupIdTarget.length() > 0) {
			InputTableNew.m_szGroupId = szGroupIdTarget;
		}



		/* *****************************************************************
		 * 
		 * Handle Agent renaming  
		 * 
		 ***************************************************************** 
		 */
		boolean bAgentRenamed = false;
		if (AgentsRenamed != null && AgentsRenamed.size() > 0) {
			for(ObjectRename AgentRenamed : AgentsRenamed) {
				if (InputTableNew.m_szAgentName.equals(AgentRenamed.m_szObjectNameOld)) {
					InputTableNew.m_szAgentName = AgentRenamed.m_szObjectNameNew;
					markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "InputTables");
					bAgentRenamed = true;
					break;
				}
			}
		}
		// The agent is marked as used under its final name, renamed or not.
		if (bAgentRenamed == false) {
			markAgentAsUsed(AgentsList, InputTableNew.m_szAgentName, "InputTables");
		}



		/* *****************************************************************
		 * 
		 * Migrate Input Table  
		 * 
		 ***************************************************************** 
		 */
		RCRS = null;
		boolean bSimulateMigration = optionIsOn("Simulate");
		// With OneTransaction, the single calls do no transaction handling of their own.
		boolean bTransactionHandling = !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
		boolean bExcludeExistingInputTables = optionIsOn("ExcludeExistingInputTables");
		boolean bIgnoreInputTable = false;
		String szStoreInputTableValidFrom = "";
		
		/* *****************************************************************
		 * 
		 * check if the migrating table already exists in the target   
		 * 
		 ***************************************************************** 
		 */
		if (bExcludeExistingInputTables) {
			// Existence is checked with the new group and source name but the source's validity
			// dates.
			ArrayList<RepoInputTable> Existing = RepoInputTable.get(InputTableNew.m_szGroupId, InputTable.m_szSourceType, InputTableNew.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
			if (Existing != null && !Existing.isEmpty()) {
				bIgnoreInputTable = true;
				writeTrace(5, "Found existing Input Table %s", szInputTableBefore);
				writeTrace(5, "   ->  No migration (parameter -incrementupdatemode=Y)\n");
			}
			else {
				// DB2/MVS tables are matched on their table version instead of their validity
				// dates.
				if (InputTable.m_szSourceType.equalsIgnoreCase("DB2/MVS")) {
					// For DB2/MVS, match existing tables on the DB2 table version instead of the validity dates
					Existing = RepoInputTable.get(InputTableNew.m_szGroupId, InputTable.m_szSourceType, InputTableNew.m_szSourceName, null, null);
					if (Existing != null && !Existing.isEmpty()) {
						for(RepoInputTable Exist : Existing) {
							if(Exist.m_nDB2TableVersion == InputTable.m_nDB2TableVersion) {					
								bIgnoreInputTable = true;
								// For DB2/MVS the existing row's valid-from is borrowed so the
								// change check at 413 compares against that row. The clone's own
								// value is kept in szStoreInputTableValidFrom and put back at 415.
								m_MigrateProps.put("Db2MvsExistingInputTableValidFrom", Exist.m_szValidFrom);
								szStoreInputTableValidFrom = InputTableNew.m_szValidFrom;
								InputTableNew.m_szValidFrom = Exist.m_szValidFrom;
								writeTrace(5, "Found existing Input Table %s", szInputTableBefore);
								writeTrace(5, "   ->  No migration (parameter -incrementupdatemode=Y)\n");
								break;
							}
						}
					}
				}
			}
		}

		ArrayList<ObjectRename> FieldRenamedList = new ArrayList<ObjectRename>();
		if (!bIgnoreInputTable) {

			/* *****************************************************************
			 * 
			 * FOR DB2 Only: Migrate Table Info  
			 * 
			 ***************************************************************** 
			 */
			if (InputTable.m_szSourceType.indexOf("DB2") == 0)  {
				
				String szOldDatabase = "";
				String szOldCreatorName = "";
				String szOldTableName = "";
				String szNewDatabase = "";
				String szNewCreatorName = "";
				String szNewTableName = "";
				String szTemp = "";
				long nDBID = -1;
				long nOBID = -1;
				int nLFDTABID = -1;
				int nLFDDBSPACE = -1;
				
				// The source name splits as DATABASE.CREATOR.TABLE, e.g. "DB1.CR.TAB" gives DB1,
				// CR and TAB. Any dots after the second stay in the table name. With no dot, all
				// three parts stay empty.
				nPos = InputTable.m_szSourceName.indexOf(".");
				int nRc = 0;

				if (nPos != -1) {
					szOldDatabase = InputTable.m_szSourceName.substring(0, nPos);
					szTemp = InputTable.m_szSourceName.substring(nPos + 1);
					nPos = szTemp.indexOf(".");
					if (nPos != -1) {
						szOldCreatorName = szTemp.substring(0, nPos);
						szOldTableName = szTemp.substring(nPos + 1);
					}
				}
				
				
				/* *****************************************************************
				 * 
				 * Check if Db2 Table Name for Input Table in target has to be renamed
				 * 
				 ***************************************************************** 
				 */
				String szDB2TableName;
				ArrayList<MigratePatternReplace> PatternReplaceDb2TableNameList = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_InputTables_Db2TableName");
				if (PatternReplaceDb2TableNameList != null) {
					for(MigratePatternReplace PatternReplace : PatternReplaceDb2TableNameList) {				
						// Only a change that differs by more than letter case is applied. A result
						// that differs only in case falls through to the next pattern.
						szDB2TableName = InputTableNew.m_szDB2TableName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						if(!szDB2TableName.equalsIgnoreCase(InputTableNew.m_szDB2TableName)) {
							InputTableNew.m_szDB2TableName = szDB2TableName;
							break;
						}
					}
				}

				
				/* *****************************************************************
				 * 
				 * Check if Db2 information has to be refreshed 
				 * 
				 ***************************************************************** 
				 */
				if (m_EnvironmentDb2 == null || m_EnvironmentDb2.Agent == null || !isDb2HostAgent(m_EnvironmentDb2)) {	
					String szDb2Connection = m_MigrateProps.getProperty("Db2Source", "");
					if (szDb2Connection.isEmpty()) {
						String szWarning = "Db2 tables have been migrated, but no agent with access to a target Db2 for refreshing Db2 table information (DBID, OBID, ...) was specified. These values might be invalid.";
						if(!m_szWarnings.contains(szWarning)) m_szWarnings.add(szWarning);
					} else {
						String szWarning = "Db2 tables have been migrated, but the agent specified for refreshing Db2 table information (DBID, OBID, ...) is not a z/OS agent. These values might be invalid.";
						if(!m_szWarnings.contains(szWarning)) m_szWarnings.add(szWarning);
					}
				} else {
					String szWantedSubSystem = "";
					
					// This switches the environment that Dashboard works on. Every write to the
					// target must set m_EnvironmentTarget again first, as at 306, 345 and 455.
					Dashboard.setEnvironment(m_EnvironmentDb2);

					szNewDatabase = "";
					nPos = InputTableNew.m_szSourceName.indexOf(".");
					// If the new source name has no dot, szWantedSubSystem stays empty. The lookup
					// is then skipped while nRc stays 0, so migration continues with DBID and OBID
					// at -1.
					if (nPos != -1) {
						szNewDatabase = InputTableNew.m_szSourceName.substring(0, nPos);
						szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
						nPos = szTemp.indexOf(".");
						if (nPos != -1) {
							szNewCreatorName = szTemp.substring(0, nPos);
							szNewTableName = szTemp.substring(nPos + 1);
						}
						
						szWantedSubSystem = szNewDatabase;
	
						nRc = checkDb2Subsystem(szWantedSubSystem);
						// A result of 115 means the subsystem taken from the first part of the
						// source name was rejected, so the Db2Subsystem property is tried instead.
						// If that also gives 115, the name is restored but nRc stays 115, so the
						// lookup, delete and history steps are skipped and m_nRc becomes 115.
						if(nRc == 115) {
							String szDb2SubSystem =  m_MigrateProps.getProperty("Db2Subsystem");
							if(szDb2SubSystem != null && szDb2SubSystem.length() != 0) {
								writeTrace(7, "Trying to use DB2 subsystem %s.", szDb2SubSystem);
								szWantedSubSystem = szDb2SubSystem;
								nRc = checkDb2Subsystem(szWantedSubSystem);
								if(nRc == 115) szWantedSubSystem = szNewDatabase;
							}
						}
					}
					
					/* *****************************************************************
					 * 
					 * Get Db2 table information
					 * 
					 ***************************************************************** */
					if (nRc == 0 && szWantedSubSystem.length() != 0) {
						Properties AgentInfo = m_EnvironmentDb2.Agent.getAgentInfo(m_EnvironmentDb2.Agent.AgentName, true);
						String Platform = AgentInfo.getProperty("HOST_OPSYS", "?");

						ArrayList<ImportTableStructure> Tables = ImportAgentAccess.DB2_GetList_Tables_Easy(m_EnvironmentDb2.Agent.AgentName, szWantedSubSystem, szNewCreatorName);
						ImportTableStructure TableToCheck = null;
						// An empty list gives 112. If the table is simply not found, nRc stays 0
						// and DBID and OBID stay -1.
						if (Tables == null || Tables.size() == 0) {
							nRc = 112;
							writeTrace(6, "Error retrieving DB2 table list for creator '%s'", szNewCreatorName);
						} else {
							for(ImportTableStructure Table : Tables) {
								if (Table.m_szName != null && Table.m_szName.length() > 0) {
									if (szNewTableName.equals(Table.m_szName)) {
										nDBID = Table.m_lDbId;
										nOBID = Table.m_lObId;
										TableToCheck = Table;										
										break;
									}
								}
							}
							Tables.clear();
						}
						
						if (nRc == 0 && TableToCheck != null) {
							nRc = ImportAgentAccess.DB2_GetList_TableStructure_Easy(m_EnvironmentDb2.Agent.AgentName, szWantedSubSystem, TableToCheck);
						    if (nRc == 0) {
						    	// Valid-from becomes the Db2 creation timestamp of the target
						    	// table.
						    	InputTableNew.m_szValidFrom = TableToCheck.m_szCreateTimestamp;
						    	// The table version and LFD values are taken only from a z/OS
						    	// agent. On other platforms only valid-from is refreshed.
						    	if (Platform.startsWith("z/OS")) {
						    		InputTableNew.m_nDB2TableVersion = TableToCheck.m_nMVS_TableVersion;
						    		nLFDTABID = TableToCheck.m_nVSE_LFDTabid;
						    		nLFDDBSPACE = TableToCheck.m_nVSE_LFDTBSpace;

						    		// When the LFD table id is non-zero its value moves into the
						    		// dbspace slot and the table id becomes 0, so at most one of
						    		// the two is passed on as non-zero.
						    		if (nLFDTABID != 0) {
						    			nLFDDBSPACE = nLFDTABID;
						    			nLFDTABID = 0;
						    		}
						    	}
						    	
						    } else {
						    	nRc = 113;
						    	writeTrace(6, "Error retrieving DB2 table structure for table '%s.%s' using subsystem '%s'", TableToCheck.m_szCreator, TableToCheck.m_szName, szNewDatabase);
						    }						    
						}	
					}
				}
					/* *****************************************************************
					 * 
					 * Delete existing table from target
					 * 
					 ***************************************************************** */
					if (nRc == 0 && !bSimulateMigration && bDeleteObjectsFirst) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						
						RCRS = deleteInputTable(InputTableNew, bTransactionHandling);
						if (RCRS != null) nRc = RCRS.m_nRc;
					}

				/* *****************************************************************
				 * 
				 * Migrate Db2 table info to target server 
				 * 
				 ***************************************************************** */			    		
			    if (nRc == 0) {
			    	nRc = migrateInputTablesSQLHistDB2(InputTable, InputTableNew, szOldDatabase, szOldCreatorName, szOldTableName, (int)nDBID, (int)nOBID, nLFDDBSPACE, nLFDTABID);
			    	if(nRc == 0) {
			    		nRc = migrateInputTablesSQLPart(InputTable, InputTableNew, szOldDatabase, szOldCreatorName, szOldTableName);
			    	}					
				}

				m_nRc = nRc;	
			}

			else if (InputTable.m_szSourceType.indexOf("ORACLE") != -1) {
				m_nRc = migrateInputTablesSQLHistOracle(InputTable, InputTableNew);
			}
			else if (InputTable.m_szSourceType.indexOf("POSTGRESQL") != -1) {
				m_nRc = migrateInputTablesSQLHistPostgresql(InputTable, InputTableNew);
			}
			else if (InputTable.m_szSourceType.indexOf("MYSQL") != -1) {
				m_nRc = migrateInputTablesSQLHistMysql(InputTable, InputTableNew);
			}
			else if (InputTable.m_szSourceType.indexOf("MARIADB") != -1) {
				m_nRc = migrateInputTablesSQLHistMariaDb(InputTable, InputTableNew);
			}
			else if (InputTable.m_szSourceType.indexOf("MSSQL") != -1) {
				m_nRc = migrateInputTablesSQLHistMssql(InputTable, InputTableNew);
			}
			else if (InputTable.m_szSourceType.indexOf("INFORMIX") != -1) {
				m_nRc = migrateInputTablesSQLHistInformix(InputTable, InputTableNew);
			} else if (m_nRc == 0 && !bSimulateMigration && bDeleteObjectsFirst) {
				Dashboard.setEnvironment(m_EnvironmentTarget);
				
				RCRS = deleteInputTable(InputTableNew, bTransactionHandling);
				if (RCRS != null) m_nRc = RCRS.m_nRc;
			}

			/* *****************************************************************
			 * 
			 * Migrate Input Fields
			 * 
			 ***************************************************************** 
			 */
			if (m_nRc == 0) {
				migrateInputFields(InputTable, InputTableNew, FieldRenamedList);
			}

			/* *****************************************************************
			 * 
			 * Migrate Input Table Unique Key Fields
			 * 
			 ***************************************************************** 
			 */
			if (m_nRc == 0 && FieldRenamedList.size() > 0) {
				String cRenamedFieldsList;
				// Both ends get a comma so only whole names match. Example: keys "A,AB" with A
				// renamed to X gives ",A,AB," then ",X,AB,", and the final substring strips the
				// outer commas to "X,AB".
				String szKeys = ("," + InputTableNew.m_szUniqueKeyFields + ",");
				for(ObjectRename FieldRenamed : FieldRenamedList) {
					cRenamedFieldsList = "," + FieldRenamed.m_szObjectNameOld + ",";
					if (szKeys.indexOf(cRenamedFieldsList) != -1) {
						szKeys = szKeys.replace(cRenamedFieldsList, "," + FieldRenamed.m_szObjectNameNew + ",");
					}
				}
				InputTableNew.m_szUniqueKeyFields = szKeys.substring(1, szKeys.length() - 1);
			}

			/* *****************************************************************
			 * 
			 * Migrate source type specific Input Table objects (DLI, ADABAS, IDMS)
			 * 
			 ***************************************************************** 
			 */
			if (m_nRc == 0 && InputTable.m_szSourceType.equals("DLI")) {
				migrateInputTablesDLIAKey(InputTable, InputTableNew, FieldRenamedList);
			}

			if (m_nRc == 0 && InputTable.m_szSourceType.equals("ADABAS")) {
				migrateInputTablesAdaLF(InputTable, InputTableNew);
			}

			if (m_nRc == 0 && InputTable.m_szSourceType.equals("IDMS")) {
				migrateInputTablesIDMSOD(InputTable, InputTableNew, FieldRenamedList);
				if (m_nRc == 0) migrateInputTablesIDMSPD(InputTable, InputTableNew, FieldRenamedList);
				if (m_nRc == 0) migrateInputTablesIDMSS23(InputTable, InputTableNew);
			}

			/* *****************************************************************
			 * 
			 * Migrate Input Field Tables
			 * 
			 ***************************************************************** 
			 */
			if (m_nRc == 0) {
				migrateInputFieldTables(InputTable, InputTableNew, FieldRenamedList);
			}
		}
		else {
			// An existing table is not rewritten. Only fields and field tables missing in the
			// target are added.
			ArrayList<RepoInputField> InputFieldsMissingInTarget = new ArrayList<RepoInputField>();
			ArrayList<RepoInputFieldTable> InputFieldTablesMissingInTarget = new ArrayList<RepoInputFieldTable>();
			
			checkForInputTableChanges(InputTable, InputTableNew, InputFieldsMissingInTarget, InputFieldTablesMissingInTarget, FieldRenamedList) ;
			
			// The original valid-from is restored after the comparison.
			if(!szStoreInputTableValidFrom.isEmpty()) InputTableNew.m_szValidFrom = szStoreInputTableValidFrom;
			
			if(InputFieldsMissingInTarget.size() > 0) {
				addMissingInputFieldsToTarget(InputTable, InputTableNew, InputFieldsMissingInTarget);			
			}
			if(InputFieldTablesMissingInTarget.size() > 0) {
				addMissingInputFieldTablesToTarget(InputTable, InputTableNew, InputFieldTablesMissingInTarget);				
			}
			deleteReplicationObjectsFromOutputSide(InputTable, InputTableNew);
		}

		/* *****************************************************************
		 * 
		 * Migrate Replication Linkages
		 * 
		 ***************************************************************** 
		 */
		if (m_nRc == 0) {
			// Linkages and rules run for both new and existing tables.
			migrateReplicationLinkages(InputTable, InputTableNew, FieldRenamedList);
		}

		/* *****************************************************************
		 * 
		 * Migrate Replication Rules
		 * 
		 ***************************************************************** 
		 */
		if (m_nRc == 0) {
			migrateReplicationRules(InputTable, InputTableNew, FieldRenamedList);
		}

		/* *****************************************************************
		 * 
		 * change Target 
		 * 
		 ***************************************************************** 
		 */	
		if (!bIgnoreInputTable) {	
			String szInputTableAfter = createIdentifier(InputTableNew);
			// In simulation nothing is written, but the table is still counted and traced as
			// migrated.
			if (m_nRc == 0 && !bSimulateMigration) {
				Dashboard.setEnvironment(m_EnvironmentTarget);
				RCRS = RepoInputTable.change(null, InputTableNew, false, bTransactionHandling);
				if (RCRS != null) m_nRc = RCRS.m_nRc;
			}

			if (m_nRc == 0) {
				m_lResult[1][0]++;
				writeTrace(1, "");
				writeTrace(1, "Migrated Input Table         %s", szInputTableBefore);					
				writeTrace(1, "              ->             %s", szInputTableAfter);	
				writeTraceChanged(1, "  Changed Source Name        %s -> %s", InputTable.m_szSourceName, InputTableNew.m_szSourceName);	
				writeTraceChanged(1, "  Changed DB2 Table Name     %s -> %s", InputTable.m_szDB2TableName, InputTableNew.m_szDB2TableName);	
				writeTraceChanged(1, "  Changed DB2 Table Version  %d -> %d", InputTable.m_nDB2TableVersion, InputTableNew.m_nDB2TableVersion);	
				writeTraceChanged(1, "  Changed Unique Key Fields  %s -> %s", InputTable.m_szUniqueKeyFields, InputTableNew.m_szUniqueKeyFields);	
				writeTraceChanged(1, "  Changed Agent Name         %s -> %s", InputTable.m_szAgentName, InputTableNew.m_szAgentName);	
			}
			else {
				m_lResult[1][1]++;
				writeTrace(6, "Error (%d) while migrating Input Table %s", m_nRc, szInputTableBefore);
				writeTrace(6, "                   ->                  %s", szInputTableAfter);
				writeTraceError(6, RCRS);			
			}
		}

	}

}
