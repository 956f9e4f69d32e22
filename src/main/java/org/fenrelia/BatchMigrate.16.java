package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class BatchMigrate {
	// My properties for migration
	Properties                  m_MigrateProps = new Properties();		// Remember properties for migration (like rename informations)
	
    // Others
    ArrayList<String>    m_szWarnings       = new ArrayList<String>();
    
    // Environments
    Environment						m_EnvironmentSource = null;			// Remember environment to use (source environment)
    Environment						m_EnvironmentTarget = null;			// Remember environment to use (target environment)

	// Result statistic
	long[][] m_lResult = new long[30][2];
    /**
     * Return code shared across steps; 40 is set on a regex failure, otherwise it holds the last
     * write result.
     */
    int m_nRc = 0;
	
	/**
	 * Copies process definitions from the source to the target repository. It applies the group
	 * and name rules and rewrites agent, input table, source name and output target references
	 * that earlier steps renamed.
	 */
	private void migrateProcessDef() throws Exception {
		int nRc = 0;
		
		// Retrieve process definitions from source repository
		String szGroupId	         = m_MigrateProps.getProperty("GroupSource", "");
		String szGroupIdTarget	     = m_MigrateProps.getProperty("GroupTarget", "");

		boolean bSimulateMigration   = optionIsOn("Simulate");
		// OneTransaction turns per-object transaction handling off.
		boolean bTransactionHandling = !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst  = optionIsOn("DeleteObjectsFirst");
		
		// Delete already existing process definitions in target repository first
		boolean bRemoveExistingProcessDef = optionIsOn("ExcludeExistingInputTables");
		
		// For each source item we have to check if it should be migrated or not (depending on specified filter for name)
		boolean bMigrateProcessDef = true;
				
		// Get Process definitions
		Dashboard.setEnvironment(m_EnvironmentSource);
		// Read from the source environment; later calls switch environments as needed.
		ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(szGroupId, "", "", "");
		if (ProcessDefs != null && ProcessDefs.size() > 0) {	
			// Remember renamed process definitions for dependent data
			ArrayList<ObjectRename> ProcessDefsRenamed = new ArrayList<ObjectRename>();
			// Stored before the loop so the list exists even when no def is renamed; dependent
			// steps read it under this key.
			m_MigrateProps.put("ProcessDefs_Renamed", ProcessDefsRenamed);
			// These lists come from earlier migration steps and may be null; each use below checks
			// for null, except AgentsList.
			ArrayList<ObjectRename> AgentsRenamed  = (ArrayList<ObjectRename>)m_MigrateProps.get("Agents_Renamed");
			ArrayList<ObjectRename> TablesRenamed  = (ArrayList<ObjectRename>)m_MigrateProps.get("InputTables_Renamed");
			ArrayList<ObjectRename> TablesNotRenamed = (ArrayList<ObjectRename>)m_MigrateProps.get("InputTables_NotRenamed");
			ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>)m_MigrateProps.get("Agents_List");
	        for (RepoProcessDef ProcessDef: ProcessDefs) {
	        	// Taken before the group and name change, for traces that refer to the source def.
	        	String szProcessDefBefore = createIdentifier(ProcessDef);
	        	bMigrateProcessDef = true;
	        	// Set new Group if needed
				if (szGroupIdTarget.length() > 0) {
		        	// An empty GroupTarget keeps the source group.
		        	ProcessDef.m_szGroupId = szGroupIdTarget;
				}
				
				// Apply renaming of process
	        	String szProcessName = ProcessDef.m_szProcessName;
				ArrayList<MigratePatternReplace> PatternReplaceList  = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_ProcessDefs_ProcessName");
				if (PatternReplaceList != null) {
					for (MigratePatternReplace PatternReplace: PatternReplaceList) {
						// A one-element array so replaceRegEx can report a hit back to the caller.
						boolean [] bRegExDidHit = new boolean[1];
						
						// Find replaces
						try {
							// Each rule works on the name as already changed by earlier rules. The
							// first rule that changes it records the rename and stops; a rule that
							// hits without changing the name also stops the search.
							ProcessDef.m_szProcessName = replaceRegEx(ProcessDef.m_szProcessName, PatternReplace.m_szPattern, PatternReplace.m_szReplace, bRegExDidHit);
						} catch (Exception e) {
							m_nRc = 40;
							writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
							writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						}
						// An empty name excludes the def only while m_nRc is still 0. Once a regex
						// failure has set it to 40, it stays set until the next write result
						// replaces it.
						if (m_nRc == 0 && ProcessDef.m_szProcessName.length() == 0) {
							bMigrateProcessDef = false;
							break;
						}
						
						// For renaming Process definition add to special list
						if (!szProcessName.equals(ProcessDef.m_szProcessName)) {
							ObjectRename ProcessDefRenamed = new ObjectRename(szProcessName, ProcessDef.m_szProcessName);
							ProcessDefsRenamed.add(ProcessDefRenamed);
							break;
						}
						
						// No need to check other regex if one hit
						if (bRegExDidHit[0] == true) {
							break;
						}
					}
				}
	        	if (bMigrateProcessDef == false) {
	    			writeTrace(4, "\nProcess definition '%s' is not wanted to be migrated because of a regular expression for process definition name.", szProcessDefBefore);
	    			writeTrace(4, "   ->  No migration\n");
	    			continue;					// Next Process definition
	        	}
	        	
	    		// Delete items in target repository which will be added by this migration
	    		if (bRemoveExistingProcessDef) {
					// The repository calls act on the environment set globally through Dashboard,
					// so the target must be set before the lookup and the source restored after
					// it.
					Dashboard.setEnvironment(m_EnvironmentTarget);
					// Looks up entries under the target group and the new name, i.e. where this
					// def is about to be written.
					ArrayList<RepoProcessDef> ExistingProcessDefs = RepoProcessDef.get(szGroupIdTarget, ProcessDef.m_szProcessName, "", "");
					if (ExistingProcessDefs != null && ExistingProcessDefs.size() > 0) {
						writeTrace(4, "\nDeleting already existing entries of process definition '%s' from target repository (parameter -incrementupdatemode=Y).", ProcessDef.m_szProcessName);
						for (RepoProcessDef procToDelete: ExistingProcessDefs) {
		        			// Delete existing process definition from target
							if (bSimulateMigration == false) {
								RepoProcessDef.change(procToDelete, null, false, bTransactionHandling);
							}
							// Traced in simulation too, although nothing is deleted then.
							writeTrace(4, "\n  Deleted process definition '%s'.", createIdentifier(procToDelete));	
						}
					}
					Dashboard.setEnvironment(m_EnvironmentSource);
	    		}
	    		
	    		// Process definition occurs on Agents (these may have changed during process)
	    		String szProcess_Apply_On     = ProcessDef.m_Properties.getProperty("Process_Apply_On", "");
	    		String szProcess_Input_On     = ProcessDef.m_Properties.getProperty("Process_Input_On", "");
	    		String szProcess_Staging_On   = ProcessDef.m_Properties.getProperty("Process_Staging_On", "");
	    		String szStart_Process_On     = ProcessDef.m_Properties.getProperty("Start_Process_On", "");
	    		String szTrace_Output         = ProcessDef.m_Properties.getProperty("Trace_Output", "");
				boolean bChangedAgentProcess_Apply_On = false;			
				boolean bChangedAgentProcess_Input_On = false;			
				boolean bChangedAgentProcess_Staging_On = false;			
				boolean bChangedAgentStart_Process_On = false;			
				boolean bChangedAgentTrace_Output = false;			
				if (AgentsRenamed != null && AgentsRenamed.size() > 0) {
					for (ObjectRename AgentRenamed: AgentsRenamed) {
						// Agent which was renamed occurs in process definition? -> change this also
						if (szProcess_Apply_On.equals(AgentRenamed.m_szObjectNameOld)) {
							ProcessDef.m_Properties.setProperty("Process_Apply_On", AgentRenamed.m_szObjectNameNew);
				    		// A renamed Agent needs to be added to Agent list (for later)
				    		markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "ProcessDefs");
		
		    		        bChangedAgentProcess_Apply_On = true;
						}
						// Agent which was renamed occurs in process definition? -> change this also
						if (szProcess_Input_On.equals(AgentRenamed.m_szObjectNameOld)) {
							ProcessDef.m_Properties.setProperty("Process_Input_On", AgentRenamed.m_szObjectNameNew);
				    		// A renamed Agent needs to be added to Agent list (for later)
				    		markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "ProcessDefs");
		
			    		    bChangedAgentProcess_Input_On = true;
						}
						// Agent which was renamed occurs in process definition? -> change this also
						if (szProcess_Staging_On.equals(AgentRenamed.m_szObjectNameOld)) {
							ProcessDef.m_Properties.setProperty("Process_Staging_On", AgentRenamed.m_szObjectNameNew);
				    		// A renamed Agent needs to be added to Agent list (for later)
				    		markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "ProcessDefs");
		
		    		        bChangedAgentProcess_Staging_On = true;
						}
						// Agent which was renamed occurs in process definition? -> change this also
						if (szStart_Process_On.equals(AgentRenamed.m_szObjectNameOld)) {
							ProcessDef.m_Properties.setProperty("Start_Process_On", AgentRenamed.m_szObjectNameNew);
				    		// A renamed Agent needs to be added to Agent list (for later)
				    		markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "ProcessDefs");
		
			    		    bChangedAgentStart_Process_On = true;
						}
						// Agent which was renamed occurs in process definition? -> change this also
						if (szTrace_Output.contains("REMOTEAGENT=" + AgentRenamed.m_szObjectNameOld + ";")) {
							String szTrace_OutputNew = szTrace_Output.replace("REMOTEAGENT=" + AgentRenamed.m_szObjectNameOld + ";",
																					 "REMOTEAGENT=" + AgentRenamed.m_szObjectNameNew + ";");
							ProcessDef.m_Properties.setProperty("Trace_Output", szTrace_OutputNew);
				    		// A renamed Agent needs to be added to Agent list (for later)
				    		markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "ProcessDefs");
		
		    		        bChangedAgentTrace_Output = true;
						}
					}
				}
	    		// A Agent for process definition needs to be added to Agent list (for later)
				if (szProcess_Apply_On.isEmpty() == false && bChangedAgentProcess_Apply_On == false) {
		    		markAgentAsUsed(AgentsList, szProcess_Apply_On, "ProcessDefs");
				}
				if (szProcess_Input_On.isEmpty() == false && bChangedAgentProcess_Input_On == false) {
		    		markAgentAsUsed(AgentsList, szProcess_Input_On, "ProcessDefs");
				}
				if (szProcess_Staging_On.isEmpty() == false && bChangedAgentProcess_Staging_On == false) {
		    		markAgentAsUsed(AgentsList, szProcess_Staging_On, "ProcessDefs");
				}
				if (szStart_Process_On.isEmpty() == false && bChangedAgentStart_Process_On == false) {
		    		markAgentAsUsed(AgentsList, szStart_Process_On, "ProcessDefs");
				}
				if (szTrace_Output.isEmpty() == false && bChangedAgentTrace_Output == false) {
					// Pulls the REMOTEAGENT value out of the ';'-separated trace string before
					// marking it.
					String szAgent = AgentCommunication.getValueParm(szTrace_Output, "REMOTEAGENT", ";");
		    		markAgentAsUsed(AgentsList, szAgent, "ProcessDefs");
				}
				// Identifier of the process definition after the changes
				String szProcessDefAfter = createIdentifier(ProcessDef);
				
				// Input Source table (values of InputSource -> table's database and creator)
	    		String szInput_Source_Type = ProcessDef.m_Properties.getProperty("Input_Source_Type", "");
				String szInput_Source_Query_Tables = ProcessDef.m_Properties.getProperty("Input_Source_Query_Table", "");	// Might be multiple, separated by a ";"
				String szInput_Source_Query_Table         = "";
				String szInput_Source_Query_Table_Changed = "";
				// For DRDA the table type takes the place of the source type, since that is what
				// the input tables' m_szSourceType is compared with.
				if (szInput_Source_Type.equals("DRDA")) {		// IBM DB2?
		    		szInput_Source_Type = ProcessDef.m_Properties.getProperty("Table_Type", "");		// Use table type as source type
				}
				// split(";") on an empty string still yields one empty element, so the isEmpty
				// check is what keeps a def with no query tables from getting an empty property
				// written back.
				String [] szInput_Source_Query_Table_List = szInput_Source_Query_Tables.split(";");
		        if (szInput_Source_Query_Tables.isEmpty() == false && szInput_Source_Query_Table_List.length > 0) {
		        	for (int i=0; i<szInput_Source_Query_Table_List.length; i++) {
		        		szInput_Source_Query_Table = szInput_Source_Query_Table_List[i];

						// Set new name if needed
	        			boolean bTableNameChanged = false;
		        		if (szInput_Source_Query_Table.endsWith(".*")) {
		        			// Change source names (e.g. <SOURCENAME>.<CREATOR>.*)
		        			String szWork = szInput_Source_Query_Table.substring(0, szInput_Source_Query_Table.length() - 2);
		        			String szDbAndCreator = "";
		        			boolean bSameDbAndCreator = true;
							if (TablesRenamed != null) {
								for (ObjectRename TableRenamed: TablesRenamed) {
									RepoInputTable InputTableRenamed = (RepoInputTable)TableRenamed.m_ObjectData;
									if (InputTableRenamed.m_szSourceType.equals(szInput_Source_Type)) {
										String szDbAndCreatorOld = "";
										String szDbAndCreatorNew = "";
		        						// a) Find old db and creator in pattern								        						
										int nIndex = TableRenamed.m_szObjectNameOld.lastIndexOf(".");
				        				if (nIndex != -1) {
				        					szDbAndCreatorOld = TableRenamed.m_szObjectNameOld.substring(0, nIndex);	// <SOURCENAME>.<CREATOR>
				        				}
		        						
		        						// b) Find new db and creator in changed InputTable data
										nIndex = TableRenamed.m_szObjectNameNew.lastIndexOf(".");
				        				if (nIndex != -1) {
				        					szDbAndCreatorNew = TableRenamed.m_szObjectNameNew.substring(0, nIndex);	// <SOURCENAME>.<CREATOR>
				        				}
		        						
		        						// c) See if this all is true
					        			if (szWork.equals(szDbAndCreatorOld)) {
					        				if (szDbAndCreator.length() == 0) {
					        					szDbAndCreator = szDbAndCreatorNew;
					        				} else {
					        					// More than one renamed table matched (all must have the same new DB and creator)
					        					if (szDbAndCreatorNew.equals(szDbAndCreator) == false) {
					        						bSameDbAndCreator = false;
					        						break;
					        					}
					        				}
					        			}
		    						}
								}
							}
							// Unrenamed tables also take part, so a wildcard covering both renamed
							// and unrenamed tables is rewritten only when every match has the same
							// new prefix. The break above leaves only the renamed-table loop; this
							// loop still runs.
							if (TablesNotRenamed != null) {
								for (ObjectRename TableNotRenamed: TablesNotRenamed) {
									RepoInputTable InputTableNotRenamed = (RepoInputTable)TableNotRenamed.m_ObjectData;
									if (InputTableNotRenamed.m_szSourceType.equals(szInput_Source_Type)) {
										String szDbAndCreatorOld = "";
										String szDbAndCreatorNew = "";
		        						// a) Find old db and creator in pattern								        						
										int nIndex = TableNotRenamed.m_szObjectNameOld.lastIndexOf(".");
				        				if (nIndex != -1) {
				        					szDbAndCreatorOld = TableNotRenamed.m_szObjectNameOld.substring(0, nIndex);	// <SOURCENAME>.<CREATOR>
				        				}
		        						
		        						// b) Find new db and creator in changed InputTable data
										nIndex = TableNotRenamed.m_szObjectNameNew.lastIndexOf(".");
				        				if (nIndex != -1) {
				        					szDbAndCreatorNew = TableNotRenamed.m_szObjectNameNew.substring(0, nIndex);	// <SOURCENAME>.<CREATOR>
				        				}
		        						
		        						// c) See if this all is true
					        			if (szWork.equals(szDbAndCreatorOld)) {
					        				if (szDbAndCreator.length() == 0) {
					        					szDbAndCreator = szDbAndCreatorNew;
					        				} else {
					        					// More than one unrenamed table matched (all must have the same new DB and creator)
					        					if (szDbAndCreatorNew.equals(szDbAndCreator) == false) {
					        						bSameDbAndCreator = false;
					        						break;
					        					}
					        				}
					        			}
		    						}
								}
							}
							if (bSameDbAndCreator == true) {
	    						if (szInput_Source_Query_Table_Changed.length() > 0) {
		    						szInput_Source_Query_Table_Changed += ";";
	    						}
	    						szInput_Source_Query_Table_Changed += szDbAndCreator + ".*";
	        					bTableNameChanged = true;
							} else {
    							// Might also match different Databases
								String szWarning = String.format("Input tables have been renamed. Please check if the table selection '%s' for Process Definition '%s' is still valid.", szInput_Source_Query_Table, szProcessDefAfter);
    							m_szWarnings.add(szWarning);
							}		        			
		        		} else {
		        			// Global change to table name (system independend)
							if (TablesRenamed != null) {
								for (ObjectRename TableRenamed: TablesRenamed) {
									RepoInputTable InputTableRenamed = (RepoInputTable)TableRenamed.m_ObjectData;
									if (InputTableRenamed.m_szSourceType.equals(szInput_Source_Type)) {
		        						// Only if name is equal
		        						if (szInput_Source_Query_Table.equals(TableRenamed.m_szObjectNameOld)) {
		        							// Change works
				    						if (szInput_Source_Query_Table_Changed.length() > 0) {
					    						szInput_Source_Query_Table_Changed += ";";
				    						}
				    						szInput_Source_Query_Table_Changed += TableRenamed.m_szObjectNameNew;
		        							bTableNameChanged = true;
		        							break;
		        						}
		    						}
								}
							}
		        		}
		        		// Keep unrenamed table
		    			if (bTableNameChanged == false) {
					   	    // Remember item in name list (changed and unchanged items)
		    				if (szInput_Source_Query_Table_Changed.length() > 0) {
		    					szInput_Source_Query_Table_Changed += ";";
		    				}
		    				szInput_Source_Query_Table_Changed += szInput_Source_Query_Table;
		    			}
		        	}
					// Change Input_Source_Query_Table
					ProcessDef.m_Properties.setProperty("Input_Source_Query_Table", szInput_Source_Query_Table_Changed);
		        }

				// Input Source Table filters (values of Input Source Table -> where clause: <TABLENAME>=<condition>)
				String szInput_Source_Where_Clauses = ProcessDef.m_Properties.getProperty("Input_Source_Where_Clause", "");
				String szInput_Source_Where_Clauses_Changed = "";
				String szInput_Source_Where_Clause  = "";
				String szInput_Source_Where_Clause_Changed  = "";
				// As with the query tables, splitting an empty string gives one empty element, so
				// only the isEmpty check skips defs without where clauses.
				String [] szInput_Source_Where_Clause_List = szInput_Source_Where_Clauses.split(";");
		        if (szInput_Source_Where_Clauses.isEmpty() == false && szInput_Source_Where_Clause_List.length > 0) {
		        	for (int i=0; i<szInput_Source_Where_Clause_List.length; i++) {
		        		szInput_Source_Where_Clause = szInput_Source_Where_Clause_List[i];
		        		szInput_Source_Where_Clause_Changed = szInput_Source_Where_Clause;
		        		
        				// Rename if there is a table condition on the renamed table
						if (TablesRenamed != null) {
							for (ObjectRename TableRenamed: TablesRenamed) {
								RepoInputTable InputTableRenamed = (RepoInputTable)TableRenamed.m_ObjectData;
								if (InputTableRenamed.m_szSourceType.equals(szInput_Source_Type)) {
		    						// The clause must start with "<old name>=". replace() then
		    						// rewrites every occurrence in that clause, e.g.
		    						// "SRC.CRE.T1=COL>5" becomes "SRC2.CRE2.T1=COL>5". The first
		    						// matching rename wins.
		    						if (szInput_Source_Where_Clause.indexOf(TableRenamed.m_szObjectNameOld + "=") == 0) {
		    							// Change works
		    							szInput_Source_Where_Clause_Changed = szInput_Source_Where_Clause_Changed.replace(TableRenamed.m_szObjectNameOld + "=", TableRenamed.m_szObjectNameNew + "=");
		    							break;
		    						}
		    					}
							}
						}
		        		
						// Input Table filters (values of Input Source Tables)
		    			// Remember item in name list (changed and unchanged items)
	    				if (szInput_Source_Where_Clauses_Changed.length() > 0) {
	    					szInput_Source_Where_Clauses_Changed += ";";
	    				}
	    				szInput_Source_Where_Clauses_Changed += szInput_Source_Where_Clause_Changed;
		        	}
					// Change table source
					ProcessDef.m_Properties.setProperty("Input_Source_Where_Clause", szInput_Source_Where_Clauses_Changed);
		        }
				
				// Change Input Source Name (if wanted and available)
		    	String szInput_Source_Name = ProcessDef.m_Properties.getProperty("Input_Source_Name", "");
				// The first rule that changes the source name wins; each rule is applied to the
				// original name.
				if (szInput_Source_Name.length() > 0) {
					// Apply to SourceNames (which hit for pattern)
					ArrayList<MigratePatternReplace> PatternReplaceListSn = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_DataSources_SourceName");
					if (PatternReplaceListSn != null) {
						for (MigratePatternReplace PatternReplace: PatternReplaceListSn) {
							String szInput_Source_Name_New = "";
							try {
								szInput_Source_Name_New = szInput_Source_Name.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							} catch (Exception e) {
								m_nRc = 40;
		    					writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
								writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							}
							if (szInput_Source_Name.equals(szInput_Source_Name_New) == false) {
								// Replace SourceName and stop regular expression test
								ProcessDef.m_Properties.setProperty("Input_Source_Name", szInput_Source_Name_New);
								break;
							}
						}
					}
				}
				
				// Change output targets selection (OutputTarget1,OutputTarget2,...)
				ArrayList<MigratePatternReplace> PatternReplaceListOtn  = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");
		        String szOutput_Target_Selection = ProcessDef.m_Properties.getProperty("Output_Target_Selection", "");				
				String szOutput_Target_Deselection = ProcessDef.m_Properties.getProperty("Output_Target_Deselection", "");
				// Selection and deselection are rewritten only when output-target rules exist.
				// Each entry takes the first rule that changes it.
				if (PatternReplaceListOtn != null) {
					// Selection
			        if (szOutput_Target_Selection.length() > 0) {
						String [] szOutput_Target_Selection_List = szOutput_Target_Selection.split(",");
						if (szOutput_Target_Selection_List.length > 0) {
							String [] szOutput_Target_Selection_List_New = new String[szOutput_Target_Selection_List.length];
				        	for (int i=0; i<szOutput_Target_Selection_List.length; i++) {
				        		String szOutput_Target = szOutput_Target_Selection_List[i];
				        		szOutput_Target_Selection_List_New[i] = szOutput_Target;
				        		// Apply to OutputTargets (which hit for pattern)
								for (MigratePatternReplace PatternReplace: PatternReplaceListOtn) {
									String szOutput_Target_New = "";
									try {
										if (PatternReplace.m_szReplace.isEmpty() == false) {
											szOutput_Target_New = szOutput_Target.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
										}
									} catch (Exception e) {
										m_nRc = 40;
				    					writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
										writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
									}
									if (szOutput_Target.equals(szOutput_Target_New) == false) {
										// Replace OutputTarget and stop regular expression test
										szOutput_Target_Selection_List_New[i] = szOutput_Target_New;
										break;
									}
								}
				        	}
				        	// Prepare replace string
				        	String szOutput_Target_Selection_New = "";
				        	for (int i=0; i<szOutput_Target_Selection_List_New.length; i++) {
		    					if (szOutput_Target_Selection_New.length() > 0) {
		    						szOutput_Target_Selection_New += ",";
		        				}
		    					szOutput_Target_Selection_New += szOutput_Target_Selection_List_New[i];
				        	}
				        	// The property is rewritten only when the joined list actually
				        	// differs.
				        	if (szOutput_Target_Selection_New.equals(szOutput_Target_Selection) == false) {
						        ProcessDef.m_Properties.setProperty("Output_Target_Selection", szOutput_Target_Selection_New);
				        	}
						}
			        }
					// Deselection
			        if (szOutput_Target_Deselection.length() > 0) {
						String [] szOutput_Target_Deselection_List = szOutput_Target_Deselection.split(",");
						if (szOutput_Target_Deselection_List.length > 0) {
							String [] szOutput_Target_Deselection_List_New = new String[szOutput_Target_Deselection_List.length];
				        	for (int i=0; i<szOutput_Target_Deselection_List.length; i++) {
				        		String szOutput_Target = szOutput_Target_Deselection_List[i];
				        		szOutput_Target_Deselection_List_New[i] = szOutput_Target;
				        		// Apply to OutputTargets (which hit for pattern)
								for (MigratePatternReplace PatternReplace: PatternReplaceListOtn) {
									String szOutput_Target_New = "";
									try {
										szOutput_Target_New = szOutput_Target.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
									} catch (Exception e) {
										m_nRc = 40;
				    					writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
										writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
									}
									if (szOutput_Target.equals(szOutput_Target_New) == false) {
										// Replace OutputTarget and stop regular expression test
										szOutput_Target_Deselection_List_New[i] = szOutput_Target_New;
										break;
									}
								}
				        	}
				        	// Prepare replace string
				        	String szOutput_Target_Deselection_New = "";
				        	for (int i=0; i<szOutput_Target_Deselection_List_New.length; i++) {
				        		if (szOutput_Target_Deselection_New.length() > 0) {
				        			szOutput_Target_Deselection_New += ",";
								}
				        		szOutput_Target_Deselection_New += szOutput_Target_Deselection_List_New[i];
				        	}
				        	// The property is rewritten only when the joined list actually
				        	// differs.
				        	if (szOutput_Target_Deselection_New.equals(szOutput_Target_Deselection) == false) {
						        ProcessDef.m_Properties.setProperty("Output_Target_Deselection", szOutput_Target_Deselection_New);
				        	}
						}
			        }
				}
				
				RepoChangeReturnStruct RCRS = null;
				// Write changed object to target repository
				if (nRc == 0 && bSimulateMigration == false) {
					// The environment is left on the target after the write, and the next def
					// continues from there.
					Dashboard.setEnvironment(m_EnvironmentTarget);
					// Only call if wished
					if (bDeleteObjectsFirst) {
						// With DeleteObjectsFirst the def is deleted from the target before it is
						// written again. If the delete returns non-zero, the write is skipped. A
						// null return counts as success.
						RCRS = RepoProcessDef.change(ProcessDef, null, false, bTransactionHandling);
						if (RCRS != null) {
							nRc = RCRS.m_nRc;
						}
					}
					if (nRc == 0) {
						RCRS = RepoProcessDef.change(null, ProcessDef, false, bTransactionHandling);
						if (RCRS != null) {
							nRc = RCRS.m_nRc;
						}
					}
					// m_nRc takes the write result, replacing any earlier value, including a 40
					// from a regex failure.
					m_nRc = nRc;
				}
				// In simulation nothing is written and nRc stays 0, so the def is counted and
				// traced as migrated.
				if (nRc == 0) {
					// Row 27 of m_lResult holds this step's counts: column 0 for migrated defs,
					// column 1 for failed ones.
					m_lResult[27][0]++;
					writeTrace(1, "Migrated Process Def                            %s", szProcessDefBefore);
					writeTrace(1, "                      ->                        %s", szProcessDefAfter);
					writeTraceChanged(1, "  Changed Process Name                          %s -> %s", szProcessName, ProcessDef.m_szProcessName);
					writeTraceChanged(1, "  Changed parameter 'Process_Apply_On'          %s -> %s", szProcess_Apply_On, ProcessDef.m_Properties.getProperty("Process_Apply_On", ""));
					writeTraceChanged(1, "  Changed parameter 'Process_Input_On'          %s -> %s", szProcess_Input_On, ProcessDef.m_Properties.getProperty("Process_Input_On", ""));
					writeTraceChanged(1, "  Changed parameter 'Process_Staging_On'        %s -> %s", szProcess_Staging_On, ProcessDef.m_Properties.getProperty("Process_Staging_On", ""));
					writeTraceChanged(1, "  Changed parameter 'Start_Process_On'          %s -> %s", szStart_Process_On, ProcessDef.m_Properties.getProperty("Start_Process_On", ""));
					writeTraceChanged(1, "  Changed parameter 'Trace_Output'              %s -> %s", szTrace_Output, ProcessDef.m_Properties.getProperty("Trace_Output", ""));
					writeTraceChanged(1, "  Changed parameter 'Input_Source_Query_Table'  %s -> %s", szInput_Source_Query_Tables, ProcessDef.m_Properties.getProperty("Input_Source_Query_Table", ""));
					writeTraceChanged(1, "  Changed parameter 'Input_Source_Name'         %s -> %s", szInput_Source_Name, ProcessDef.m_Properties.getProperty("Input_Source_Name", ""));
					writeTraceChanged(1, "  Changed parameter 'Input_Source_Where_Clause' %s -> %s", szInput_Source_Where_Clauses, ProcessDef.m_Properties.getProperty("Input_Source_Where_Clause", ""));
					writeTraceChanged(1, "  Changed parameter 'Output_Target_Selection'   %s -> %s", szOutput_Target_Selection, ProcessDef.m_Properties.getProperty("Output_Target_Selection", ""));
					writeTraceChanged(1, "  Changed parameter 'Output_Target_Deselection' %s -> %s", szOutput_Target_Deselection, ProcessDef.m_Properties.getProperty("Output_Target_Deselection", ""));
		    	} else {
		    		m_lResult[27][1]++;
		    		writeTrace(6, "Error (%d) while migrating Process Def %s", nRc, szProcessDefBefore);
					writeTrace(6, "                  ->                   %s", szProcessDefAfter);
					writeTraceError(6, RCRS);
	    			// The first failed write stops all remaining process definitions; the list is
	    			// still cleared below.
	    			break;			// Break in case of an error
		    	}
	        }
	        // The list is not used after the loop.
	        ProcessDefs.clear();    // Save memory space
		} else {
			writeTrace(4, "No ProcessDefs found in repository");
		}
    }
}
