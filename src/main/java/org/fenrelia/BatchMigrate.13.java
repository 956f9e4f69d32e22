package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class BatchMigrate {
	int m_nRc = 0;
	Properties m_MigrateProps = new Properties();
	Environment m_EnvironmentSource = null;
	Environment m_EnvironmentTarget = null;
	/**
	 * Per-object counters: row 0 counts output targets and row 17 counts replication linkages;
	 * column 0 counts migrated objects and column 1 counts failed ones.
	 */
	long m_lResult[][] = new long[30][2];  // 0: migrated  1: error
	
	/**
	 * Copies each replication linkage of the old output table onto the new output table, renaming
	 * output fields along the way. Processing stops at the first failed change.
	 */
	private void migrateReplicationLinkages(RepoOutputTable OutputTableOld, RepoOutputTable OutputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception {
		int nRc=0;
		boolean bSimulateMigration = optionIsOn("Simulate");
		boolean bTransactionHandling = !optionIsOn("OneTransaction");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoReplicationLinkage> ReplicationLinkages = RepoReplicationLinkage.get(OutputTableOld.m_szGroupId, 
				"DEFAULT", "DEFAULT", OutputTableOld.m_szOutputTargetName, OutputTableOld.m_szOutputTable,
				"*NOSOURCE*", "", "", OutputTableOld.m_szValidFrom); 
		if ( ReplicationLinkages==null || ReplicationLinkages.size()==0) {
			writeTrace(4,"");
			writeTrace(4,"No ReplicationLinkages (unhandled by input processing) found in repository");
		} else {
			writeTrace(1,"");
			String szReplLinkBefore="", szReplLinkAfter="";
			for(RepoReplicationLinkage ReplicationLinkage: ReplicationLinkages) {
				szReplLinkBefore = createIdentifier(ReplicationLinkage);
				RepoReplicationLinkage ReplicationLinkageNew = ReplicationLinkage.clone();
				if ( ReplicationLinkageNew!=null ) {
					ReplicationLinkageNew.m_szGroupId = OutputTableNew.m_szGroupId;
					ReplicationLinkageNew.m_szOutputTableName = OutputTableNew.m_szOutputTable;
					ReplicationLinkageNew.m_szOutputTargetName = OutputTableNew.m_szOutputTargetName;		
					if ( FieldRenamedList!=null && FieldRenamedList.size()!=0 ) {
						String szOutputFieldName = ReplicationLinkageNew.m_szOutputFieldName;
						// Renames are applied in list order and chain. With A->B followed by B->C,
						// field A ends up as C.
						for(ObjectRename renamed: FieldRenamedList) {
							if ( szOutputFieldName.equals(renamed.m_szObjectNameOld) ) {
								szOutputFieldName = renamed.m_szObjectNameNew;
							}
						}
						ReplicationLinkageNew.m_szOutputFieldName = szOutputFieldName;
					}
					RepoChangeReturnStruct RCRS = null;
					// In simulation no change is written and nRc stays 0, so every linkage is
					// counted and traced as migrated.
					if ( nRc==0 && !bSimulateMigration ) {
						Dashboard.setEnvironment(m_EnvironmentTarget);						
						RCRS = RepoReplicationLinkage.change(null, ReplicationLinkageNew, false, bTransactionHandling); 
						if ( RCRS!=null ) {
							nRc = RCRS.m_nRc;
						}
					}
					szReplLinkAfter = createIdentifier(ReplicationLinkageNew);

					if ( nRc==0 ) {
						m_lResult[17][0]++;
						writeTrace(1,"Migrated Replication Linkage  %s",szReplLinkBefore);
						writeTrace(1,"              ->              %s",szReplLinkAfter);
						writeTraceChanged(1, "  Changed Output Target Name  %s -> %s", 
								ReplicationLinkage.m_szOutputTargetName, ReplicationLinkageNew.m_szOutputTargetName); 
						writeTraceChanged(1, "  Changed Output  Table Name  %s -> %s",
								ReplicationLinkage.m_szOutputTableName, ReplicationLinkageNew.m_szOutputTableName); 
						writeTraceChanged(1, "  Changed Output  Field Name  %s -> %s",
								ReplicationLinkage.m_szOutputFieldName, ReplicationLinkageNew.m_szOutputFieldName); 
					} else {
						m_lResult[17][1]++;
						writeTrace(6,"Error (%d) while migrating Replication Linkage %s",
								nRc,szReplLinkBefore);
						writeTrace(6,"                       ->                      %s",
								szReplLinkAfter);
						writeTraceError(6, RCRS);
						// The first error aborts the remaining linkages.
						break;
					}
				}
			}
		}
		// This overwrites m_nRc with this method's result, including 0 when every linkage
		// succeeded.
		m_nRc = nRc;
	}
	/**
	 * For each used output target, reads its first source entry and skips it if expired. Then it
	 * maps the agent name, applies the regex lists and the group override. It inserts the target
	 * into the target repository unless a matching one already exists there.
	 */
	private void migrateOutputTargets(ArrayList<RepoOutputTarget> UsedOutputTargetList) throws Exception {
		int nRc=0;
		boolean bSimulateMigration = optionIsOn("Simulate");
		boolean bTransactionHandling = !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
		boolean bExcludeExistingTargets = true;
		String szGroupIdTarget = m_MigrateProps.getProperty("GroupTarget","");
		String szNow = m_MigrateProps.getProperty("TimestampNow");
		
		String szOutputTargetBefore="", szOutputTargetAfter="";
		if ( UsedOutputTargetList!=null && UsedOutputTargetList.size()>0 ) {
			@SuppressWarnings("unchecked")
			ArrayList<MigratePatternReplace> PatternReplaceListConnectionString = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTargets_ConnectionString");
			@SuppressWarnings("unchecked")
			ArrayList<MigratePatternReplace> PatternReplaceListTargetNames = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");

			@SuppressWarnings("unchecked")
			ArrayList<ObjectRename> AgentsRenamed = (ArrayList<ObjectRename>)m_MigrateProps.get("Agents_Renamed");
			@SuppressWarnings("unchecked")
			ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>)m_MigrateProps.get("Agents_List");

			writeTrace(5,"\n");
			for(RepoOutputTarget UsedOutputTarget: UsedOutputTargetList) {
				Dashboard.setEnvironment(m_EnvironmentSource);
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(
						UsedOutputTarget.m_szGroupId, UsedOutputTarget.m_szOutputTargetName, "", "");
				if ( OutputTargets!=null && OutputTargets.size()!=0 ) {
					RepoOutputTarget OutputTarget = OutputTargets.get(0);
					szOutputTargetBefore = createIdentifier(OutputTarget);
					// Timestamps are compared as strings, so ValidUntil and TimestampNow must
					// share one sortable format.
					if ( OutputTarget.m_szValidUntil.compareTo(szNow)<0 && !optionIsOn("Expired") ) {
						continue;
					}
					String szConnectionStringBefore = OutputTarget.m_szConnectionString;
					String szOutputTargetNameBefore = OutputTarget.m_szOutputTargetName;
					String szAgentNameBefore = OutputTarget.m_szAgentName;
					boolean bAgentRenamed = false;
					if ( AgentsRenamed!=null && AgentsRenamed.size()>0 ) {
						// The first matching rename wins. The agent is marked as used under its
						// new name.
						for(ObjectRename AgentRenamed: AgentsRenamed) {
							if ( OutputTarget.m_szAgentName.equals(AgentRenamed.m_szObjectNameOld) ) {
								OutputTarget.m_szAgentName = AgentRenamed.m_szObjectNameNew;
								markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew,"OutputTargets");
								bAgentRenamed = true;
								break;
							}
						}
					} 
					if ( !bAgentRenamed ) {
						markAgentAsUsed(AgentsList, OutputTarget.m_szAgentName,"OutputTargets");						
					}
					if ( PatternReplaceListConnectionString!=null ) {
						// Every connection-string pattern runs on the result of the previous one.
						// A bad pattern sets nRc to 40, and the loop is left further down, before
						// anything is written.
						for(MigratePatternReplace PatternReplace: PatternReplaceListConnectionString) {
							try {
								OutputTarget.m_szConnectionString = OutputTarget.m_szConnectionString.replaceAll(
										PatternReplace.m_szPattern,PatternReplace.m_szReplace);
							}
							catch(Exception e) {
								nRc = 40;
								writeTrace(6,"Exception while replacing using regular expression: %s",
										e.toString());
								writeTrace(6,"Pattern: %s, Replace: %s",
										PatternReplace.m_szPattern,PatternReplace.m_szReplace);
							}
						}
					}				
					if ( PatternReplaceListTargetNames!=null ) {
						// The first pattern that produces a different, non-empty name wins. A
						// pattern that empties the name is ignored and the next pattern is tried.
						for(MigratePatternReplace PatternReplace: PatternReplaceListTargetNames) {
							try {
								String szOutputTargetName = OutputTarget.m_szOutputTargetName.replaceAll(
										PatternReplace.m_szPattern,PatternReplace.m_szReplace);
								if ( !szOutputTargetName.equals(OutputTarget.m_szOutputTargetName) && !szOutputTargetName.isEmpty() ) {
									OutputTarget.m_szOutputTargetName = szOutputTargetName;
									break;
								} else if ( szOutputTargetName.isEmpty() ) {
									writeTrace(6,"Using a regular expression replaced outputtarget name '%s' to ''. This is not allowed, target name will keep the same.",
											OutputTarget.m_szOutputTargetName);
									writeTrace(6,"Pattern: %s, Replace: %s",
											PatternReplace.m_szPattern,PatternReplace.m_szReplace);									
								}
							}
							catch(Exception e) {
								m_nRc = 40;
								writeTrace(6,"Exception while replacing using regular expression: %s",
										e.toString());
								writeTrace(6,"Pattern: %s, Replace: %s",
										PatternReplace.m_szPattern,PatternReplace.m_szReplace);
							}
						}
					}				
					// An empty GroupTarget keeps the source group.
					if ( szGroupIdTarget.length()>0) {
						OutputTarget.m_szGroupId = szGroupIdTarget;
					}
					szOutputTargetAfter = createIdentifier(OutputTarget);
					if ( nRc!=0 )
						break;
					
					// Always true, so the target repository is always checked first.
					boolean bExclude = false;
					if ( bExcludeExistingTargets ) {						
						Dashboard.setEnvironment(m_EnvironmentTarget);
						// The lookup uses the already renamed group and name together with the
						// unchanged validity range.
						ArrayList<RepoOutputTarget> ExistingOutputTarget = RepoOutputTarget.get(OutputTarget.m_szGroupId, 
								OutputTarget.m_szOutputTargetName,OutputTarget.m_szValidFrom, OutputTarget.m_szValidUntil);
						if ( ExistingOutputTarget!=null && ExistingOutputTarget.size()!=0 ) {
							bExclude = true;
						}
					}
					if ( !bExclude ) {
						RepoChangeReturnStruct RCRS=null;
						if ( nRc==0 && !bSimulateMigration) {
							Dashboard.setEnvironment(m_EnvironmentTarget);
							// With DeleteObjectsFirst, the target is first removed (old object, no
							// new one) and then inserted (no old object, new one). The insert only
							// runs if the delete returned 0.
							if ( bDeleteObjectsFirst ) {
								RCRS = RepoOutputTarget.change(OutputTarget, null, false, bTransactionHandling, false); 
								if ( RCRS!=null ) {
									nRc = RCRS.m_nRc;
								}								
							}
							if ( nRc == 0 ) {
								RCRS = RepoOutputTarget.change(null, OutputTarget, false, bTransactionHandling, false); 
								if ( RCRS!=null ) {
									nRc = RCRS.m_nRc;
								}
							}
							// m_nRc is only updated when changes are actually written.
							m_nRc = nRc;	
						}
						if ( nRc==0 ) {
							m_lResult[0][0]++;
							writeTrace(1,"Migrated Output Target %s",szOutputTargetBefore);
							writeTrace(1,"           ->          %s",szOutputTargetAfter);
							writeTraceChanged(1, "  Changed Target Name        %s -> %s", 
									szOutputTargetNameBefore, OutputTarget.m_szOutputTargetName); 
							writeTraceChanged(1, "  Changed Connection String  %s -> %s",
									szConnectionStringBefore, OutputTarget.m_szConnectionString); 
							writeTraceChanged(1, "  Changed Agent Name         %s -> %s",
									szAgentNameBefore, OutputTarget.m_szAgentName); 
						} else { // at first error we will abort
							m_lResult[0][1]++;
							writeTrace(6,"Error (%d) while migrating Output Target %s",
									nRc,szOutputTargetBefore);
							writeTrace(6,"                    ->                   %s",
									szOutputTargetAfter);
							writeTraceError(6, RCRS);
							break;
						}
					} else {
						writeTrace(5,"Found existing output target %s", szOutputTargetAfter);
						writeTrace(5, "   ->  No migration\n");
					}
				}
			}
		} else {
			writeTrace(4,"No OutputTargets found in repository");
		}
	}
	
	/**
	 * The stages run in this order, and each runs only while m_nRc is still 0. The first failure
	 * skips every later stage.
	 */
	private void migrateDashboardObjects() throws Exception {
		writeTrace(7,"");
		writeTrace(7,"***************************");
		writeTrace(7,"Migrating Dashboard Objects");
		writeTrace(7,"***************************");
		writeTrace(7,"");
		
		if ( m_nRc==0) migrateDatasources();	
		if ( m_nRc==0) migrateGroups();
		if ( m_nRc==0) migrateProcessDef();

		if ( m_nRc==0) migrateConnectors();
		if ( m_nRc==0) migrateEvents();
		if ( m_nRc==0) migrateJobs();
		
		if ( m_nRc==0) migrateKeyidCache();
		if ( m_nRc==0) migrateKeyidManagement();

		if ( m_nRc==0) migrateSystemChecks();
	}
	
	/**
	 * Decides for each source agent whether it already exists in the target, is renamed, or must
	 * be created. The results go into Agents_Renamed and Agents_List, which are read later when
	 * output targets are migrated.
	 */
	private void migrateAgentsPrepare() throws Exception {
		int nRc=0;
		boolean bSimulateMigration = optionIsOn("Simulate");
		boolean bTransactionHandling = !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
		
		writeTrace(4,"****************");
		writeTrace(4,"Migrating Agents");
		writeTrace(4,"****************");

		// Get all agents before any change
		Dashboard.setEnvironment(m_EnvironmentSource);			
		// Both agent lists are read before any change, so later lookups see the original
		// repository contents.
		ArrayList<RepoAgent> AgentsSource = RepoAgent.get("", "","");
		Dashboard.setEnvironment(m_EnvironmentTarget);	
		ArrayList<RepoAgent> AgentsTarget = RepoAgent.get("", "","");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<ObjectRename> AgentsRenamed = new ArrayList<ObjectRename>();
		// The lists are registered before the loop, so later steps find them even when no agents
		// exist.
		m_MigrateProps.put("Agents_Renamed", AgentsRenamed);
		ArrayList<AgentsListForUsage> AgentsList = new ArrayList<AgentsListForUsage>();
		m_MigrateProps.put("Agents_List", AgentsList);
		String szAgentNameBefore, szAgentNameAfter;
		if ( AgentsSource!=null && AgentsSource.size()>0 ) {
			for(RepoAgent AgentSource: AgentsSource) {
				szAgentNameBefore = AgentSource.m_szAgentName; szAgentNameAfter = "";
				RepoAgent AgentNew = RepoAgent.clone(AgentSource);
				AgentsListForUsage AgentForUsage = new AgentsListForUsage(AgentSource,AgentNew);
				AgentsList.add(AgentForUsage);
				@SuppressWarnings("unchecked")
				ArrayList<MigratePatternReplace> PatternReplaceListNames = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_Agents_AgentName");
				if ( PatternReplaceListNames!=null ) {
					for(MigratePatternReplace PatternReplaceName: PatternReplaceListNames) {
						try {
							// Each pattern runs on the original name, without chaining. The first
							// pattern that yields a different, non-empty name ends the loop.
							szAgentNameAfter = AgentSource.m_szAgentName.replaceAll(PatternReplaceName.m_szPattern,PatternReplaceName.m_szReplace);
						}
						catch(Exception e) {
							m_nRc = 40;
							writeTrace(6,"Exception while replacing using regular expression: %s",
									e.toString());
							writeTrace(6,"Pattern: %s, Replace: %s",
									PatternReplaceName.m_szPattern,PatternReplaceName.m_szReplace);
						}
						if ( szAgentNameAfter.length()>0 && !szAgentNameAfter.equals(szAgentNameBefore) ) {
							// rename as wanted
							writeTrace(4,"Renaming wanted: '%s' -> '%s'",szAgentNameBefore,szAgentNameAfter);
							boolean bFound = false;
							for(RepoAgent AgentTarget: AgentsTarget) {
								if ( AgentTarget.m_szAgentName.equals(szAgentNameAfter) ) {
									bFound = true;
									break;
								}
							}
							if ( !bFound ) {
								m_nRc = 103;
								writeTrace(6,"A regular expression was used to change an agent name, but agent '%s' is not available in the target repository.",szAgentNameAfter);
								writeTrace(6,"Pattern: %s, Replace: %s",
										PatternReplaceName.m_szPattern,PatternReplaceName.m_szReplace);
								writeTrace(6,"Agent name before replacement: '%s', Agent name after replacement: '%s'",
										szAgentNameBefore, szAgentNameAfter);
								// Aborts with m_nRc 103 and leaves both lists only partly filled.
								return;
							} else {
								writeTrace(4,"Agent '%s' found in target repository",szAgentNameAfter);
								// remember it, needed for migrating later on
								ObjectRename agentRenamed = new ObjectRename(szAgentNameBefore, szAgentNameAfter);
								AgentsRenamed.add(agentRenamed);
								// A null AgentNew means no new agent is created, because the
								// existing target agent is reused.
								AgentNew = null;
								AgentForUsage.bAlreadyInTarget = true;
								AgentForUsage.AgentAfter.m_szAgentName = szAgentNameAfter;
								break;
							}
						}
					}
				}
				// only if no agent rename was defined
				if ( szAgentNameAfter.length()==0 || (szAgentNameAfter.length()>0 && szAgentNameAfter.equals(szAgentNameBefore)) ) {
					boolean bFound = false;
					for(RepoAgent AgentTarget: AgentsTarget) {
						if ( AgentTarget.m_szAgentName.equals(szAgentNameBefore) ) {
							bFound = true;
							break;
						}
					}
					if ( bFound ) {
						writeTrace(4,"Agent '%s' found in target repository",szAgentNameBefore);
						AgentNew = null;
						AgentForUsage.bAlreadyInTarget = true;
					} else {
						@SuppressWarnings("unchecked")
						ArrayList<MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_Agents_IpAddress");
						if ( PatternReplaceList!=null ) {
							boolean bAddressReplaced = false;
							for(MigratePatternReplace PatternReplace: PatternReplaceList) {
								String szReplaceIp = "";
								String szTrustStore = "";
								// Replace format "prefix@host-SSL:store" gives szReplaceIp "host"
								// and szTrustStore "store". Without "@", the whole replace string
								// is used and no trust store is set.
								int nPos = PatternReplace.m_szReplace.indexOf("@");
								if ( nPos!=-1 ) {
									szReplaceIp = PatternReplace.m_szReplace.substring(nPos+1);
									nPos = szReplaceIp.indexOf("-SSL:");
									if ( nPos!=-1 ) {
										szTrustStore = szReplaceIp.substring(nPos+5);
										szReplaceIp = szReplaceIp.substring(0,nPos);
									}
								} else {
									szReplaceIp = PatternReplace.m_szReplace;
								}
								try {									
									// If the regex throws, the cloned address stays unchanged, so
									// this pattern counts as not matching and the next one is
									// tried, although m_nRc is already 40.
									AgentNew.m_szIPAddress = AgentSource.m_szIPAddress.replaceAll(PatternReplace.m_szPattern,szReplaceIp);
								}
								catch(Exception e) {
									m_nRc = 40;
									writeTrace(6,"Exception while replacing using regular expression: %s",
											e.toString());
									writeTrace(6,"Pattern: %s, Replace: %s",
											PatternReplace.m_szPattern,PatternReplace.m_szReplace);
								}
								// The first pattern that changes the address ends the pattern
								// loop, whether or not a connection follows.
								if ( !AgentSource.m_szIPAddress.equals(AgentNew.m_szIPAddress)) {
									// address was replaced
									writeTrace(4,"Change of ipaddress wanted '%s' -> '%s'",PatternReplace.m_szPattern,PatternReplace.m_szReplace);
									bAddressReplaced = true;

									// try connecting
									Environment envTemp = initializeEnvironment("temporary agent", PatternReplace.m_szReplace, "",szTrustStore);
									if ( envTemp!=null ) {
										if ( envTemp.szUsername.length()>0 ) {
											AgentNew.m_szUserid = envTemp.szUsername;
										}
										if ( envTemp.szPwd.length()>0 ) {
											AgentNew.m_szPassword = envTemp.szPwd;
										}
										connectAgent("temporary info", envTemp);
										nRc = m_nRc;
										// The name reported by the connected agent replaces the
										// source name. The rename is recorded even when that agent
										// is missing in the target; AgentNew is then kept so that
										// it gets created.
										if ( nRc==0 && envTemp.Agent!=null && envTemp.Agent.AgentName!=null && envTemp.Agent.AgentName.length()>0 ) {
											AgentNew.m_szAgentName = envTemp.Agent.AgentName;
											AgentNew.m_szPlatform = envTemp.agentInfoProp.getProperty("HOST_OPSYS");
											AgentNew.m_szSSLConnect = envTemp.fAgentSSLConnect?"Y":"N";
											AgentNew.m_szSSLConnect = RepoAccess.char1ToString(AgentNew.m_szSSLConnect);
											disconnectAgent("temporary info", envTemp);
											bFound = false;
											for(RepoAgent AgentTarget: AgentsTarget) {
												if ( AgentTarget.m_szAgentName.equals(AgentNew.m_szAgentName) ) {
													bFound = true;
													break;
												}
											}
											// remember it, needed for migrating later on
											ObjectRename agentRenamed = new ObjectRename(AgentSource.m_szAgentName, AgentNew.m_szAgentName);
											AgentsRenamed.add(agentRenamed);
											
											if ( bFound ) {
												writeTrace(4,"Agent '%s' found in target repository",AgentNew.m_szAgentName);
												AgentForUsage.AgentAfter.m_szAgentName = AgentNew.m_szAgentName;
												AgentNew = null;
												AgentForUsage.bAlreadyInTarget = true;
											}
											break;
										} else {
											writeTrace(4,"Unable to connect to agent via '%s'",
													AgentNew.m_szIPAddress);
											// Aborts with m_nRc 104 when the changed address
											// cannot be connected.
											m_nRc = 104;
											writeTrace(6,"A regular expression was used to change an agent ip address, but connecting to agent is not possible.");
											writeTrace(6,"Pattern: %s, Replace: %s",
													PatternReplace.m_szPattern,PatternReplace.m_szReplace);
											return;
										}
									}
									break;
								}
							}
						}
					}
				}
			}
			AgentsSource.clear();
		} else {
			writeTrace(4,"No Agents found in repository");
		}
	}
}
