package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Copies repository tables from the source environment to the target environment, one table per
 * method. Each method renames group, agents and process definitions as configured, then writes the
 * objects and counts the results in m_lResult.
 */
public class BatchMigrate
{
	//////////////////////////////////////////////////////////////////////////////////////////////////////
   Properties                          m_MigrateProps                = new Properties();            // parameter of Repository migration
   Environment                         m_EnvironmentSource           = null;
   Environment                         m_EnvironmentTarget           = null;
   /**
    * Each table has a fixed row: 24 Jobs, 25 KeyIDCache, 26 KeyIDManagement, 28 SystemChecks. Rows
    * must stay below 30.
    */
   long[][]                            m_lResult                     = new long[30][2];             // [table][0] = migrated, [table][1] = errors
   int                                 m_nRc                         = 0;
	//////////////////////////////////////////////////////////////////////////////////////////////////////
		
   private void migrateJobs() throws Exception {
		int                 nRc                           = 0;
		RepoChangeReturnStruct RCRS                       = null;
		String              szGroupId                     = m_MigrateProps.getProperty("GroupSource", "");
		String              szGroupIdTarget               = m_MigrateProps.getProperty("GroupTarget", "");
		boolean             bSimulateMigration             = optionIsOn("Simulate");
		// Each change call runs its own transaction unless OneTransaction is set.
		boolean             bTransactionHandling          = !optionIsOn("OneTransaction");
		boolean 			bDeleteObjectsFirst 	      = optionIsOn("DeleteObjectsFirst");
		boolean             bDoMigrate                    = optionIsOn("MigrateJobs");

		if(bDoMigrate == false){
			writeTrace(5, "Repository table 'Jobs' not migrated (parameter -migratejobs=Y not specified).\n");
			return;
		}
		
		// Dashboard holds a single current environment, so the read must happen before the loop
		// switches it to the target.
		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoJob> Jobs = RepoJob.get(szGroupId, "", "", null, true);		
		
		// A null or empty result leaves the counters untouched.
		if((Jobs == null) || (Jobs.size() <= 0)){
			writeTrace(4, "No Jobs found in repository");
			return;
		}		
		
		// These lists are stored with put, not as strings, so they must be read with get;
		// getProperty would return null for them.
		ArrayList<ObjectRename> AgentsRenamed = (ArrayList<ObjectRename>) m_MigrateProps.get("Agents_Renamed");
	    ArrayList<ObjectRename> ProcessDefsRenamed = (ArrayList<ObjectRename>) m_MigrateProps.get("ProcessDefs_Renamed");
	    ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>) m_MigrateProps.get("Agents_List");
	    ArrayList<ObjectRename> ProcessDefsRenamedUsed = new ArrayList<ObjectRename>();    	    
		
 	    for (RepoJob Job : Jobs) {					// Iterate over all jobs in the source repository
			String szJobBefore = createIdentifier(Job);
			// Cleared per job so the trace lists only the renames applied to this job.
			ProcessDefsRenamedUsed.clear();
			
			// 1) Set Group to Target system:
			if (szGroupIdTarget.length() > 0)
				Job.m_szGroupId = szGroupIdTarget;
			
			// 2) Rename start agent:
			String szStartAgent = Job.m_jcJobStart.m_szStartAgent;
			boolean bAgentRenamed = false;
			if (AgentsRenamed != null && AgentsRenamed.size() > 0){
				for (ObjectRename AgentRenamed : AgentsRenamed){
					// There is no break, and each rename compares the value already updated. With
					// renames A->B and B->C, a start agent A ends as C, and both B and C are
					// marked used.
					if(Job.m_jcJobStart.m_szStartAgent.equals(AgentRenamed.m_szObjectNameOld)){
						Job.m_jcJobStart.m_szStartAgent = AgentRenamed.m_szObjectNameNew;
						markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "Jobs");
						bAgentRenamed = true;
					}
				}
			}
			// An agent that is not renamed is still recorded as used by Jobs.
			if(bAgentRenamed == false )
				markAgentAsUsed(AgentsList, Job.m_jcJobStart.m_szStartAgent, "Jobs");
			
			// 3) Rename process steps:
			if (ProcessDefsRenamed != null && ProcessDefsRenamed.size() > 0){
				ArrayList<RepoJob.RepoJobStep> StepsAsClasses = Job.m_jcStepsAsClasses;
	    	    for (RepoJob.RepoJobStep StepAsClass : StepsAsClasses) {
	    	    	if(StepAsClass instanceof RepoJob.RepoProcess){
	    	    		String szName = StepAsClass.m_szName;
					    for (ObjectRename ProcessDefRenamed : ProcessDefsRenamed){
					    	if(szName.equals(ProcessDefRenamed.m_szObjectNameOld)){
					    		StepAsClass.m_szName = ProcessDefRenamed.m_szObjectNameNew;
					    		if(ProcessDefsRenamedUsed.contains(ProcessDefRenamed) == false)
					    			ProcessDefsRenamedUsed.add(ProcessDefRenamed);
					    		break;				// first matching rename wins
					    	}
					    }
	    	    	} else if(StepAsClass instanceof RepoJob.RepoCheckPoint){
	    	    		String szName = StepAsClass.m_szName + ",";					// trailing comma so that the last name matches " <name>,"
					    for (ObjectRename ProcessDefRenamed : ProcessDefsRenamed){
					    	String szSearchfor = " " + ProcessDefRenamed.m_szObjectNameOld + ",";
					    	if(szName.indexOf(szSearchfor) != -1){
					    		while(szName.indexOf(szSearchfor) != -1)
					    			szName = szName.replace(szSearchfor, " " + ProcessDefRenamed.m_szObjectNameNew + ",");
					    		if(ProcessDefsRenamedUsed.contains(ProcessDefRenamed) == false)
					    			ProcessDefsRenamedUsed.add(ProcessDefRenamed);
					    	}
					    }
					    // Removes the helper comma added above. Only names with a space before
					    // them and a comma after them are replaced. Example: "S, P1, P2" becomes
					    // "S, P1, P2,"; renaming P2->Q gives "S, P1, Q," and then "S, P1, Q".
					    StepAsClass.m_szName = szName.substring(0, szName.length()-1);
	    	    	}
	    	    }
			}

			// 4) Simulate or migrate changes:
			if((nRc == 0) && (bSimulateMigration == false)){
				Dashboard.setEnvironment(m_EnvironmentTarget);
				if(bDeleteObjectsFirst == true){
					// Deletes using the already changed object, so the target row is found by the
					// new group and names, not the source ones.
					RCRS = RepoJob.change(Job, null, false, bTransactionHandling);
					// A null result leaves nRc unchanged and counts as success.
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}		       							
				if(nRc == 0){
					RCRS = RepoJob.change(null, Job, false, bTransactionHandling);
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}
				// m_nRc is overwritten with each object's result, not accumulated.
				m_nRc = nRc;
			}	
	    	
			// 5) Trace results:			
			String szJobAfter = createIdentifier(Job);
			if(nRc == 0){
				m_lResult[24][0] += 1;
				writeTrace(1, "Migrated Job              %s", szJobBefore);				
				writeTrace(1, "            ->            %s", szJobAfter);
				writeTraceChanged(1, "  Changed Start Agent     %s -> %s", szStartAgent, Job.m_jcJobStart.m_szStartAgent);
		    	
				for (ObjectRename ProcessDefRenamedUsed : ProcessDefsRenamedUsed){
					writeTraceChanged(1, "  Changed used ProcessDef %s -> %s", ProcessDefRenamedUsed.m_szObjectNameOld, ProcessDefRenamedUsed.m_szObjectNameNew);
		    	}
			} else {
				m_lResult[24][1] += 1;
				writeTrace(6, "Error (%d) while migrating Job %s", nRc, szJobBefore);
				writeTrace(6, "               ->              %s", szJobAfter);
				// nRc is only set from a non-null RCRS, so RCRS is the failing result here.
				writeTraceError(6, RCRS);
				// The remaining objects are neither written nor counted.
				break;                  					// migration results an error
			}
			
		} // for Jobs(i)

 	    Jobs.clear();
	}
	
   /**
    * Migrates the KeyIDCache table. Same steps as Jobs, but with only the group changed.
    */
   private void migrateKeyidCache() throws Exception {
		int                 nRc                           = 0;
		RepoChangeReturnStruct RCRS                       = null;
		String              szGroupId                     = m_MigrateProps.getProperty("GroupSource", "");
		String              szGroupIdTarget               = m_MigrateProps.getProperty("GroupTarget", "");
		boolean             bSimulateMigration             = optionIsOn("Simulate");
		boolean             bTransactionHandling          = !optionIsOn("OneTransaction");
		boolean 			bDeleteObjectsFirst 	      = optionIsOn("DeleteObjectsFirst");
		boolean             bDoMigrate                    = optionIsOn("MigrateKeyIDCache");

		if(bDoMigrate == false){
			writeTrace(5, "Repository table 'KeyIDCache' not migrated (parameter -migratekeyidcache=Y not specified).\n");
			return;
		}
		
		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoKeyIDCache> KeyIDCaches = RepoKeyIDCache.get(szGroupId, "", "", "");		
		
		if((KeyIDCaches == null) || (KeyIDCaches.size() <= 0)){
			writeTrace(4, "No KeyIDCaches found in repository");
			return;
		}		

 	    for (RepoKeyIDCache KeyIDCache : KeyIDCaches) {					// Iterate over all KeyID caches in the source repository
 	    	String szKeyIDCacheBefore = createIdentifier(KeyIDCache);
			
			// 1) Set Group to Target system:
			if (szGroupIdTarget.length() > 0)
				KeyIDCache.m_szGroupId = szGroupIdTarget;
    	    
			// 2) Simulate or migrate changes:
			if((nRc == 0) && (bSimulateMigration == false)){
				Dashboard.setEnvironment(m_EnvironmentTarget);
				if(bDeleteObjectsFirst == true){
					RCRS = RepoKeyIDCache.change(KeyIDCache, null, false, bTransactionHandling);
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}		       							
				if(nRc == 0){
					RCRS = RepoKeyIDCache.change(null, KeyIDCache, false, bTransactionHandling);
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}
				m_nRc = nRc;
			}	
	    	
			// 3) Trace results:	
			String szKeyIDCacheAfter = createIdentifier(KeyIDCache);
			if(nRc == 0){
				m_lResult[25][0] += 1;
				writeTrace(1, "Migrated KeyID Cache  %s", szKeyIDCacheBefore);				
				writeTrace(1, "          ->          %s", szKeyIDCacheAfter);
			} else {
				m_lResult[25][1] += 1;
				writeTrace(6, "Error (%d) while migrating KeyID Cache %s", nRc, szKeyIDCacheBefore);
				writeTrace(6, "                   ->                  %s", szKeyIDCacheAfter);
				writeTraceError(6, RCRS);
				break;                  					// migration results an error
			}
			
		}

 	    KeyIDCaches.clear();
	}
	
   /**
    * Migrates the KeyIDManagement table. Same steps as Jobs, but with only the group changed.
    */
   private void migrateKeyidManagement() throws Exception {
		int                 nRc                           = 0;
		RepoChangeReturnStruct RCRS                       = null;
		String              szGroupId                     = m_MigrateProps.getProperty("GroupSource", "");
		String              szGroupIdTarget               = m_MigrateProps.getProperty("GroupTarget", "");
		boolean             bSimulateMigration             = optionIsOn("Simulate");
		boolean             bTransactionHandling          = !optionIsOn("OneTransaction");
		boolean 			bDeleteObjectsFirst 	      = optionIsOn("DeleteObjectsFirst");
		boolean             bDoMigrate                    = optionIsOn("MigrateKeyIDManagement");

		if(bDoMigrate == false){
			writeTrace(5, "Repository table 'KeyIDManagement' not migrated (parameter -migratekeyidmanagement=Y not specified).\n");
			return;
		}
		
		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoKeyIDManagement> KeyIDManagements = RepoKeyIDManagement.get(szGroupId, "", "", "");		
		
		if((KeyIDManagements == null) || (KeyIDManagements.size() <= 0)){
			writeTrace(4, "No KeyIDManagements found in repository");
			return;
		}		

 	    for (RepoKeyIDManagement KeyIDManagement : KeyIDManagements) {					// Iterate over all KeyID managements in the source repository
 	    	String szKeyIDManagementBefore = createIdentifier(KeyIDManagement);
			
			// 1) Set Group to Target system:
			if (szGroupIdTarget.length() > 0)
				KeyIDManagement.m_szGroupId = szGroupIdTarget;
    	    
			// 2) Simulate or migrate changes:
			if((nRc == 0) && (bSimulateMigration == false)){
				Dashboard.setEnvironment(m_EnvironmentTarget);
				if(bDeleteObjectsFirst == true){
					RCRS = RepoKeyIDManagement.change(KeyIDManagement, null, false, bTransactionHandling);
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}		       							
				if(nRc == 0){
					RCRS = RepoKeyIDManagement.change(null, KeyIDManagement, false, bTransactionHandling);
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}
				m_nRc = nRc;
			}	
	    	
			// 3) Trace results:	
			String szKeyIDManagementAfter = createIdentifier(KeyIDManagement);
			if(nRc == 0){
				m_lResult[26][0] += 1;
				writeTrace(1, "Migrated KeyID Management  %s", szKeyIDManagementBefore);				
				writeTrace(1, "             ->            %s", szKeyIDManagementAfter);
			} else {
				m_lResult[26][1] += 1;
				writeTrace(6, "Error (%d) while migrating KeyID Management %s", nRc, szKeyIDManagementBefore);
				writeTrace(6, "                     ->                     %s", szKeyIDManagementAfter);
				writeTraceError(6, RCRS);
				break;                  					// migration results an error
			}
			
		}

 	    KeyIDManagements.clear();
	}
	
   /**
    * Migrates the SystemChecks table. Agent names and the TARGETTOCHECK value inside m_szCheckData
    * are rewritten before writing.
    */
   private void migrateSystemChecks() throws Exception {
 	   int							nRc								= 0;
 	   RepoChangeReturnStruct RCRS         				= null;
 	   String                                  szGroupId                        = m_MigrateProps.getProperty("GroupSource", "");
 	   String                                    szGroupIdTarget                  = m_MigrateProps.getProperty("GroupTarget", "");
 	   String                                    szSystemCheckBefore     				= null;
 	   String                                    szSystemCheckAfter      				= null;
 	   boolean                               bSimulateMigration                   = optionIsOn("Simulate");
 	   boolean                               bTransactionHandling             = !optionIsOn("OneTransaction");
 	   boolean                               bDeleteObjectsFirst              = optionIsOn("DeleteObjectsFirst");
 	   boolean                               bDoMigrate                       = optionIsOn("MigrateSC");

 	   if(bDoMigrate == false){
 	  	 writeTrace(5, "Repository table 'SystemChecks' not migrated (parameter -migratesystemchecks=Y not specified).\n");
 	  	 return;
 		}
 	  
 		Dashboard.setEnvironment(m_EnvironmentSource);
 		ArrayList<RepoSystemCheck> SystemChecks = RepoSystemCheck.get(szGroupId, "");        
 		
 		if((SystemChecks == null) || (SystemChecks.size() <= 0)){
 	  	 writeTrace(4, "No SystemChecks found in repository");
 	  	 return;
 		}       
 		
 		for (RepoSystemCheck SystemCheck : SystemChecks) {                                        
 	  	 // Captured before the group is changed.
 	  	 szSystemCheckBefore = createIdentifier(SystemCheck);
 	  	                                                                                         
 	  	 // 1) Set Group to Target system:
 	  	 if (szGroupIdTarget.length() > 0)
 	  		 SystemCheck.m_szGroupId = szGroupIdTarget;                                                                      
 	  	 
 			String szCheckData = SystemCheck.m_szCheckData;
 			String szCheckDataNew = szCheckData;
 			// 2) Rename REPORTTOAGENT, CHECKINGAGENT or AGENTTOCHECK:
  		ArrayList<ObjectRename> AgentsRenamed = (ArrayList<ObjectRename>) m_MigrateProps.get("Agents_Renamed");
  	    ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>) m_MigrateProps.get("Agents_List");
 			// The results are used with length() and isEmpty(), so a missing key must come back as
 			// an empty string.
 			String szCheckingAgent = AgentCommunication.getValueParm(szCheckData, "CHECKINGAGENT", ";");
 			String szAgentToCheck = AgentCommunication.getValueParm(szCheckData, "AGENTTOCHECK", ";");
 			String szAgentToReport = AgentCommunication.getValueParm(szCheckData, "REPORTTOAGENT", ";");
 			boolean bChangedCheckingAgent = false;
 			boolean bChangedAgentToCheck = false;
 			boolean bChangedAgentToReport = false;
 			
    		// Agents are renamed or marked used only when at least one agent key is present.
    		if(szCheckingAgent.length() > 0 || szAgentToCheck.length() > 0 || szAgentToReport.length() > 0){
          		if (AgentsRenamed != null && AgentsRenamed.size() > 0){
          			for (ObjectRename AgentRenamed : AgentsRenamed){
          				if(!szCheckingAgent.isEmpty() && AgentRenamed.m_szObjectNameOld.equals(szCheckingAgent)){
          					// Replaces every occurrence of the key=value text in the check data,
          					// not just one.
          					szCheckDataNew = szCheckDataNew.replace("CHECKINGAGENT="+AgentRenamed.m_szObjectNameOld, "CHECKINGAGENT="+AgentRenamed.m_szObjectNameNew); 
          					markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "SystemChecks");
          					bChangedCheckingAgent = true;
      					}
          				if(!szAgentToCheck.isEmpty() && AgentRenamed.m_szObjectNameOld.equals(szAgentToCheck)){
          					szCheckDataNew = szCheckDataNew.replace("AGENTTOCHECK="+AgentRenamed.m_szObjectNameOld, "AGENTTOCHECK="+AgentRenamed.m_szObjectNameNew); 
          					markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "SystemChecks");
          					bChangedAgentToCheck = true;
      					}
          				if(!szAgentToReport.isEmpty() && AgentRenamed.m_szObjectNameOld.equals(szAgentToReport)){
          					szCheckDataNew = szCheckDataNew.replace("REPORTTOAGENT="+AgentRenamed.m_szObjectNameOld, "REPORTTOAGENT="+AgentRenamed.m_szObjectNameNew); 
          					markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "SystemChecks");
          					bChangedAgentToReport = true;
      					}
          			}
          		}
          		// Agents that were not renamed are still recorded as used by SystemChecks.
          		if(!szCheckingAgent.isEmpty() && bChangedCheckingAgent == false)
        			markAgentAsUsed(AgentsList, szCheckingAgent, "SystemChecks");
        		if(!szAgentToCheck.isEmpty() && bChangedAgentToCheck == false)
        			markAgentAsUsed(AgentsList, szAgentToCheck, "SystemChecks");
        		if(!szAgentToReport.isEmpty() && bChangedAgentToReport == false)
        			markAgentAsUsed(AgentsList, szAgentToReport, "SystemChecks");
      		}
 			
 			// 3) Rename TARGETTOCHECK
  	    ArrayList<MigratePatternReplace> PatternReplaceListTargetNames = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");
  	    // The first pattern that changes the target name wins. Patterns with an empty replacement
  	    // are skipped.
  	    if (PatternReplaceListTargetNames != null){
			String szTargetToCheck = AgentCommunication.getValueParm(szCheckData, "TARGETTOCHECK", ";");
    		if(szTargetToCheck.length() > 0){
	    	    for (MigratePatternReplace PatternReplace : PatternReplaceListTargetNames){
	    	    	try{
		    	    	if(!PatternReplace.m_szReplace.isEmpty()){
		    	    		// The pattern is a Java regular expression, so "$n" in the replacement
		    	    		// refers to a capture group.
		    	    		String szTargetToCheckNew = szTargetToCheck.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
		    	    		if(!szTargetToCheckNew.equals(szTargetToCheck)){
		    	    			// Searches with the unrenamed target name. Agent renames cannot
		    	    			// touch this key, so the text is still present.
		    	    			szCheckDataNew = szCheckDataNew.replace("TARGETTOCHECK=" + szTargetToCheck, "TARGETTOCHECK=" + szTargetToCheckNew); 
		    	    			break; 				// end this for loop
		    	    		}
		    	    	}
	    	    	}
	    	    	catch (Exception e) {
	    	    		// An invalid pattern only sets m_nRc and moves on to the next pattern. The
	    	    		// local nRc is untouched, so the object is still written. Outside
	    	    		// simulation, the 40 is replaced at step 4.
	    	    		m_nRc = 40;
	    	    		writeTrace(6, "Exception while replacing using regular expression: %s",e.toString());
	    	    		writeTrace(6, "Pattern: %s, Replace: %s",PatternReplace.m_szPattern, PatternReplace.m_szReplace);
	    	    	}
	      		}
    		}
  	    }
 			
 			// update member m_szCheckData in SystemCheck
 			if(szCheckDataNew.equals(szCheckData) == false)
 				SystemCheck.m_szCheckData = szCheckDataNew;
  	
 		    // 4) Simulate or migrate changes:
       if((nRc == 0) && (bSimulateMigration == false)){
        	  Dashboard.setEnvironment(m_EnvironmentTarget);
             if(bDeleteObjectsFirst == true){
          	   RCRS = RepoSystemCheck.change(SystemCheck, null, false, bTransactionHandling);
            	   if(RCRS != null)
            		   nRc = RCRS.m_nRc;
        	   }                                                 
        	   if(nRc == 0){
        	     	RCRS = RepoSystemCheck.change(null, SystemCheck, false, bTransactionHandling);
            		if(RCRS != null)
            	   		nRc = RCRS.m_nRc;
        	  	}
        	  	
        	  	m_nRc = nRc;
        }         

 		    // 5) Trace results:   
 		    szSystemCheckAfter = createIdentifier(SystemCheck);
       if(nRc == 0){
    	      m_lResult[28][0] += 1;
    	      writeTrace(1, "Migrated SystemCheck  %s", szSystemCheckBefore);               
    	      writeTrace(1, "          ->          %s", szSystemCheckAfter);
    	      writeTraceChanged(1, "  Changed CheckData  %s -> %s", szCheckData, szCheckDataNew);
        } else {
     	      m_lResult[28][1] += 1;
     	      writeTrace(6, "Error (%d) while migrating SystemCheck  %s", nRc, szSystemCheckBefore);
     	      writeTrace(6, "                   ->                   %s", szSystemCheckAfter);
     	      writeTraceError(6, RCRS);
     	      break;                                           // migration results an error
        }
        // Stores the same list whose elements were changed in place, so readers see the target
        // group and the new check data. The put runs only after an object succeeds; if the first
        // object fails, nothing is stored.
        m_MigrateProps.put("SystemChecksToAdd", SystemChecks);
 		
 		}                      

 	  
 		return;
	}
	
		
}
