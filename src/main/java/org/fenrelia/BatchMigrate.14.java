package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Each routine reads one repository table from the source environment and writes it to the target.
 * Dashboard.setEnvironment is called before every repository call for the side it reads or writes.
 */
public class BatchMigrate
{
Properties m_MigrateProps = new Properties();
Environment m_EnvironmentSource = null;
Environment m_EnvironmentTarget = null;
/**
 * Column 0 counts successes and column 1 failures. Rows used here are 19 Agents, 20 Connectors, 21
 * Datasources, 22 Events and 23 Groups; row 1 is only read.
 */
long[][] m_lResult = new long[30][2];
/**
 * Set to the result of the last attempted write (or to 40 after a failing regular expression). In
 * simulate mode it is never reset.
 */
int m_nRc = 0;

// ---------------------------------------------------------------------
// Sub routine to migrate the changed Agents to target environment.
// ---------------------------------------------------------------------
private void migrateAgentsFinish()
      throws Exception
{
   int nRc = 0;
   boolean bSimulateMigration  = optionIsOn("Simulate");
   // With OneTransaction on, false is passed to every change call.
   boolean bTransactionHandling = ! optionIsOn("OneTransaction");
   writeTrace(4, "****************");
   writeTrace(4, "Migrating Agents");
   writeTrace(4, "     Finish     ");
   writeTrace(4, "****************");
   // Retrieve changed Agents from properties
   @SuppressWarnings("unchecked")
   ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>) m_MigrateProps.get("Agents_List");
   if (AgentsList == null || AgentsList.size() <= 0) return;
   // --------------------------------------------------------------------
   // Process the Agents.
   // --------------------------------------------------------------------
   for (AgentsListForUsage AgentForUsage : AgentsList)
   {

      // Entries without both a before and an after object are skipped without trace.
      if (AgentForUsage.AgentBefore == null || AgentForUsage.AgentAfter == null) continue;

      RepoAgent AgentSource = AgentForUsage.AgentBefore;
      RepoAgent AgentNew    = AgentForUsage.AgentAfter;

      String szAgentBeforeId = createIdentifier(AgentSource);
      String szAgentAfterId  = createIdentifier(AgentNew);

      // --------------------------------------------------------------------
      // If Agent exists in target environment and was used in migration report the same
      // --------------------------------------------------------------------
      if (AgentForUsage.bAlreadyInTarget && AgentForUsage.bUsedInMigration)
      {
         writeTrace(4, "Migrated Agent        %s", szAgentBeforeId);
         writeTrace(4, "          ->          %s", szAgentAfterId);
         writeTrace(4, "  Has already been in target repository");
      }
      else
      // --------------------------------------------------------------------
      // It isn't in the target environment and was used in migration so create it
      // --------------------------------------------------------------------
      if (AgentForUsage.bUsedInMigration)
      {
         RepoChangeReturnStruct RCRS = null;
         // In simulate mode nothing is written, but success counters and traces still run.
         if (nRc == 0 && ! bSimulateMigration)
         {
            Dashboard.setEnvironment(m_EnvironmentTarget);
            if (nRc == 0)
            {
               // The null first argument with the object second is the create call; the
               // delete-first calls in the other routines pass the object first and null second.
               RCRS = RepoAgent.change(null, AgentNew, false, bTransactionHandling);
               // A null result leaves nRc at 0, so it counts as success.
               if (RCRS != null) nRc = RCRS.m_nRc;
            }
            m_nRc = nRc;
         }
         if (nRc == 0)
         {
            m_lResult[19][0]++;
            writeTrace(1, "Migrated Agent        %s", szAgentBeforeId);
            writeTrace(1, "          ->          %s", szAgentAfterId);
            writeTraceChanged(1, "  Changed Name        %s -> %s", AgentSource.m_szAgentName, AgentNew.m_szAgentName);
            writeTraceChanged(1, "  Changed IP address  %s -> %s", AgentSource.m_szIPAddress, AgentNew.m_szIPAddress);
            writeTraceChanged(1, "  Changed Platform    %s -> %s", AgentSource.m_szPlatform, AgentNew.m_szPlatform);
            writeTraceChanged(1, "  Changed SSL         %s -> %s", AgentSource.m_szSSLConnect, AgentNew.m_szSSLConnect);
            writeTraceChanged(1, "  Changed User        %s -> %s", AgentSource.m_szUserid, AgentNew.m_szUserid);
            // The password itself is never traced, only whether it differs. The source password
            // must not be null.
            if (! AgentSource.m_szPassword.equals(AgentNew.m_szPassword)) writeTrace(1, "  Changed Password");
         }
         else
         {
            m_lResult[19][1]++;
            writeTrace(6, "Error (%d) while migrating Agent %s", nRc, szAgentBeforeId);
            writeTrace(6, "                ->               %s", szAgentAfterId);
            writeTraceError(6, RCRS);
            // The first failure ends the routine; later agents are neither created nor counted.
            return;
         }
      }
   }
}








// ---------------------------------------------------------------------
// Sub routine for migration of the Connectors table.
// ---------------------------------------------------------------------
private void migrateConnectors()
      throws Exception
{
   int nRc = 0;
   // Retrieve properties
   String szGroupId          = m_MigrateProps.getProperty("GroupSource",            "");
   String szGroupIdTarget    = m_MigrateProps.getProperty("GroupTarget",            "");
   boolean bSimulateMigration  = optionIsOn("Simulate");
   boolean bTransactionHandling = ! optionIsOn("OneTransaction");
   boolean bDeleteObjectsFirst  = optionIsOn("DeleteObjectsFirst");
   boolean bDoMigrate          = optionIsOn("MigrateConnectors");
   if (! bDoMigrate)
   {
      writeTrace(5, "Repository table 'Connectors' not migrated (parameter -migrateconnectors=Y not specified).\n");
      return;
   }
   // --------------------------------------------------------------------
   // Retrieve Connectors from the source environment.
   // --------------------------------------------------------------------
   Dashboard.setEnvironment(m_EnvironmentSource);
   ArrayList<RepoConnector> Connectors = RepoConnector.get(szGroupId, "", "");
   if (Connectors == null || Connectors.size() <= 0)
   {
      writeTrace(4, "No Connectors found in repository");
      return;
   }
   // --------------------------------------------------------------------
   // Process the Connectors.
   // --------------------------------------------------------------------
   for (RepoConnector Connector : Connectors)
   {
      // Taken before the group rewrite so the trace shows old -> new.
      String szConnectorBefore = createIdentifier(Connector);
      // Rewrite Connectors group (if changed)
      if (szGroupIdTarget.length() > 0) Connector.m_szGroupId = szGroupIdTarget;
      // --------------------------------------------------------------------
      // Save the changed Connector to the target environment repository.
      // --------------------------------------------------------------------
      RepoChangeReturnStruct RCRS = null;
      if (nRc == 0 && ! bSimulateMigration)
      {
         Dashboard.setEnvironment(m_EnvironmentTarget);
         if (bDeleteObjectsFirst)
         {
            // The delete uses the connector after its group was rewritten, so it targets the
            // object in the target group.
            RCRS = RepoConnector.change(Connector, null, false, bTransactionHandling);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         // When the delete fails, the create is skipped and the failure is reported.
         if (nRc == 0)
         {
            RCRS = RepoConnector.change(null, Connector, false, bTransactionHandling);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         m_nRc = nRc;
      }
      String szConnectorAfter = createIdentifier(Connector);
      if (nRc == 0)
      {
         m_lResult[20][0]++;
         writeTrace(1, "Migrated Connector  %s", szConnectorBefore);
         writeTrace(1, "         ->         %s", szConnectorAfter);
      }
      else
      {
         m_lResult[20][1]++;
         writeTrace(6, "Error (%d) while migrating Connector %s", nRc, szConnectorBefore);
         writeTrace(6, "                  ->                 %s", szConnectorAfter);
         writeTraceError(6, RCRS);
         // The first failure stops the loop; remaining connectors are neither written nor counted.
         break;
      }
   }
   Connectors.clear();
}

// ---------------------------------------------------------------------
// Sub routine for migration of the Datasources table.
// ---------------------------------------------------------------------
private void migrateDatasources()
   throws Exception
{
   int nRc = 0;
   // Retrieve properties
   String szGroupId          = m_MigrateProps.getProperty("GroupSource",            "");
   String szGroupIdTarget    = m_MigrateProps.getProperty("GroupTarget",            "");
   String szSourceType       = m_MigrateProps.getProperty("SourceType",             "");
   boolean bSimulateMigration  = optionIsOn("Simulate");
   boolean bTransactionHandling = ! optionIsOn("OneTransaction");
   boolean bDeleteObjectsFirst  = optionIsOn("DeleteObjectsFirst");
   // --------------------------------------------------------------------
   // Check if input tabels have been migrated
   // --------------------------------------------------------------------
   if (m_lResult[1][0] == 0)
   {
      writeTrace(5, "No input tables have been migrated");
      writeTrace(5, "   ->  No migration of Datasources\n");
      return;
   }
   // --------------------------------------------------------------------
   // Retrieve Datasources from the source environment.
   // --------------------------------------------------------------------
   Dashboard.setEnvironment(m_EnvironmentSource);
   ArrayList<RepoDataSource> Datasources = RepoDataSource.get(szGroupId, szSourceType, "", "");
   // The DEFAULT group is tried only when the query returned an empty list (not null) and the
   // source group starts with "$".
   if (Datasources != null && Datasources.size() == 0 && szGroupId.startsWith("$"))
   {
      // Fall back to the DEFAULT group
      Datasources = RepoDataSource.get("DEFAULT", szSourceType, "", "");
   }
   if (Datasources == null || Datasources.size() <= 0)
   {
      writeTrace(4, "No Datasources found in repository");
      return;
   }
   // --------------------------------------------------------------------
   // Read list of renamed Agents.
   // --------------------------------------------------------------------
   @SuppressWarnings("unchecked")
   ArrayList<ObjectRename> AgentsRenamed = (ArrayList<ObjectRename>) m_MigrateProps.get("Agents_Renamed");
   // --------------------------------------------------------------------
   // Read list of Agents to record their usage.
   // --------------------------------------------------------------------
   @SuppressWarnings("unchecked")
   ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>) m_MigrateProps.get("Agents_List");
   // --------------------------------------------------------------------
   // Process the Datasources.
   // --------------------------------------------------------------------
   for (RepoDataSource Datasource : Datasources)
   {
      String szDatasourceBefore = createIdentifier(Datasource);
      String szAgentNameBefore = Datasource.m_szAgentName;
      // Rewrite Datasource group (if changed)
      if (szGroupIdTarget.length() > 0) Datasource.m_szGroupId = szGroupIdTarget;
      // Use any user supplied pattern replace
      @SuppressWarnings("unchecked")
      ArrayList<MigratePatternReplace> PatternReplaceListCs = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_DataSources_ConnectionString");
      // Both pattern lists are read again for every datasource, and either may be null.
      @SuppressWarnings("unchecked")
      ArrayList<MigratePatternReplace> PatternReplaceListSn = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_DataSources_SourceName");
      // Pattern replace on the connection string of the datasource
      String szConnectionStringBefore = Datasource.m_szConnectionString;
      if (PatternReplaceListCs != null)
      {
         for (MigratePatternReplace PatternReplace : PatternReplaceListCs)
         {
            try
            {
               // Every pattern applies in turn to the result of the previous one, so "a"->"b"
               // followed by "b"->"c" turns "a" into "c".
               Datasource.m_szConnectionString = Datasource.m_szConnectionString.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
            }
            catch (Exception e)
            {
               // Only the overall return code is set; the local nRc stays 0, so this datasource
               // still migrates with the replacements made before the failing pattern.
               m_nRc = 40;
               writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
               writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
               break;
            }
         }
      }
      // Pattern replace on the name of the datasource
      String szSourceNameBefore = Datasource.m_szSourceName;
      if (PatternReplaceListSn != null)
      {
         for (MigratePatternReplace PatternReplace : PatternReplaceListSn)
         {
            try
            {
               // One-element array used as an output parameter of replaceRegEx.
               boolean[] bRegExDidHit = new boolean[1];
               Datasource.m_szSourceName = replaceRegEx(Datasource.m_szSourceName, PatternReplace.m_szPattern, PatternReplace.m_szReplace, bRegExDidHit);
               // Stop on first match
               if (bRegExDidHit[0] || ! Datasource.m_szSourceName.equals(szSourceNameBefore)) break;
            }
            catch (Exception e)
            {
               m_nRc = 40;
               writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
               writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
               break;
            }
         }
      }
      String szDatasourceAfter = createIdentifier(Datasource);
      // --------------------------------------------------------------------
      // Determine if it's in the target environment.
      // --------------------------------------------------------------------
      boolean bExclude = Datasource.m_szSourceName.isEmpty();
      if (! bExclude)
      {
         Dashboard.setEnvironment(m_EnvironmentTarget);
         // The lookup uses the rewritten group and the renamed source name, so it finds what the
         // write would create.
         ArrayList<RepoDataSource> ExistingDataSources = RepoDataSource.get(Datasource.m_szGroupId, Datasource.m_szSourceType, Datasource.m_szSourceName, Datasource.m_szValidFrom);
         if (ExistingDataSources != null && ExistingDataSources.size() != 0)
         {
            writeTrace(4, "Datasource '%s' found in target repository", szDatasourceAfter);
            bExclude = true;
         }
      }
      else
      {
         writeTrace(4, "Datasource '%s' is not wanted to be migrated because of a regular expression for datasource name.", szSourceNameBefore);
         writeTrace(4, "   ->  No migration\n");
      }
      // --------------------------------------------------------------------
      // If it's in the target environment repository don't do anything
      // --------------------------------------------------------------------
      if (bExclude)
      {
         // Datasources excluded because of an empty name were already traced above and must not be
         // traced twice.
         if (! Datasource.m_szSourceName.isEmpty())
         {
            writeTrace(5, "Found existing data source %s", szDatasourceAfter);
            writeTrace(5, "   ->  No migration\n");
         }
         continue;
      }
      // --------------------------------------------------------------------
      // Save the changed Datasource to the target environment repository.
      // --------------------------------------------------------------------
      RepoChangeReturnStruct RCRS = null;
      if (nRc == 0 && ! bExclude)
      {
         // Rewrite Agent Name (if changed)
         boolean bAgentRenamed = false;
         // Only the first entry whose old name matches is applied. The rename happens in simulate
         // mode as well, so the trace shows the new agent name.
         if (AgentsRenamed != null && AgentsRenamed.size() > 0)
         {
            for (ObjectRename AgentRenamed : AgentsRenamed)
            {
               // The agent name of the datasource must not be null.
               if (Datasource.m_szAgentName.equals(AgentRenamed.m_szObjectNameOld))
               {
                  Datasource.m_szAgentName = AgentRenamed.m_szObjectNameNew;
                  // Usage is recorded in the same Agents_List that migrateAgentsFinish reads, so
                  // agents are only created there for datasources migrated before it runs.
                  markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "DataSources");
                  bAgentRenamed = true;
                  break;
               }
            }
         }
         if (! bAgentRenamed)
         {
            // No agent renaming so mark agent as used
            markAgentAsUsed(AgentsList, Datasource.m_szAgentName, "DataSources");
         }
         if (! bSimulateMigration)
         {
            // --------------------------------------------------------------------
            // Save the changed Datasource to target environment.
            // --------------------------------------------------------------------
            Dashboard.setEnvironment(m_EnvironmentTarget);
            if (bDeleteObjectsFirst)
            {
               RCRS = RepoDataSource.change(Datasource, null, false, bTransactionHandling);
               if (RCRS != null) nRc = RCRS.m_nRc;
            }
            if (nRc == 0)
            {
               RCRS = RepoDataSource.change(null, Datasource, false, bTransactionHandling);
               if (RCRS != null) nRc = RCRS.m_nRc;
            }
            m_nRc = nRc;
         }
      }
      if (nRc == 0)
      {
         m_lResult[21][0]++;
         writeTrace(1, "Migrated Datasource         %s", szDatasourceBefore);
         writeTrace(1, "             ->             %s", szDatasourceAfter);
         writeTraceChanged(1, "  Changed Agent Name        %s -> %s", szAgentNameBefore, Datasource.m_szAgentName);
         writeTraceChanged(1, "  Changed Source Name       %s -> %s", szSourceNameBefore, Datasource.m_szSourceName);
         writeTraceChanged(1, "  Changed Connection String %s -> %s", szConnectionStringBefore, Datasource.m_szConnectionString);
      }
      else
      {
         m_lResult[21][1]++;
         writeTrace(6, "Error (%d) while migrating Datasource %s", nRc, szDatasourceBefore);
         writeTrace(6, "                  ->                  %s", szDatasourceAfter);
         writeTraceError(6, RCRS);
         // The first failing datasource stops the loop; the rest are not migrated.
         break;
      }
   }
   Datasources.clear();
}








// ---------------------------------------------------------------------
// Sub routine for migration of the Events table.
// ---------------------------------------------------------------------
private void migrateEvents()
      throws Exception
{
   int nRc = 0;
   // Retrieve properties
   String szGroupId          = m_MigrateProps.getProperty("GroupSource",            "");
   String szGroupIdTarget    = m_MigrateProps.getProperty("GroupTarget",            "");
   boolean bSimulateMigration  = optionIsOn("Simulate");
   boolean bTransactionHandling = ! optionIsOn("OneTransaction");
   boolean bDeleteObjectsFirst  = optionIsOn("DeleteObjectsFirst");
   boolean bDoMigrate          = optionIsOn("MigrateEvents");
   if (! bDoMigrate)
   {
      writeTrace(5, "Repository table 'Events' not migrated (parameter -migrateevents=Y not specified).\n");
      return;
   }
   // --------------------------------------------------------------------
   // Retrieve Events from the source environment.
   // --------------------------------------------------------------------
   Dashboard.setEnvironment(m_EnvironmentSource);
   ArrayList<RepoEvent> Events = RepoEvent.get(szGroupId, "", "", "");
   if (Events == null || Events.size() <= 0)
   {
      writeTrace(4, "No Events found in repository");
      return;
   }
   // --------------------------------------------------------------------
   // Process the Events.
   // --------------------------------------------------------------------
   for (RepoEvent Event : Events)
   {
      String szEventBefore = createIdentifier(Event);
      // Rewrite Events group (if changed)
      if (szGroupIdTarget.length() > 0) Event.m_szGroupId = szGroupIdTarget;
      // --------------------------------------------------------------------
      // Save the changed Event to the target environment repository.
      // --------------------------------------------------------------------
      RepoChangeReturnStruct RCRS = null;
      if (nRc == 0 && ! bSimulateMigration)
      {
         Dashboard.setEnvironment(m_EnvironmentTarget);
         if (bDeleteObjectsFirst)
         {
            // Delete uses the regrouped event, so it removes the copy in the target group.
            RCRS = RepoEvent.change(Event, null, false, bTransactionHandling);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         if (nRc == 0)
         {
            RCRS = RepoEvent.change(null, Event, false, bTransactionHandling);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         m_nRc = nRc;
      }
      String szEventAfter = createIdentifier(Event);
      if (nRc == 0)
      {
         m_lResult[22][0]++;
         writeTrace(1, "Migrated Event  %s", szEventBefore);
         writeTrace(1, "       ->       %s", szEventAfter);
      }
      else
      {
         m_lResult[22][1]++;
         writeTrace(6, "Error (%d) while migrating Event %s", nRc, szEventBefore);
         writeTrace(6, "                ->               %s", szEventAfter);
         writeTraceError(6, RCRS);
         // The first failing event stops the loop; the rest are not migrated.
         break;
      }
   }
   Events.clear();
}

// ---------------------------------------------------------------------
// Sub routine for migration of the Groups table.
// ---------------------------------------------------------------------
private void migrateGroups()
      throws Exception
{
   int nRc = 0;
   // Retrieve properties
   String szGroupId          = m_MigrateProps.getProperty("GroupSource",            "");
   String szGroupIdTarget    = m_MigrateProps.getProperty("GroupTarget",            "");
   boolean bSimulateMigration  = optionIsOn("Simulate");
   boolean bTransactionHandling = ! optionIsOn("OneTransaction");
   boolean bDeleteObjectsFirst  = optionIsOn("DeleteObjectsFirst");
   // --------------------------------------------------------------------
   // Retrieve Groups from the source environment.
   // --------------------------------------------------------------------
   Dashboard.setEnvironment(m_EnvironmentSource);
   ArrayList<RepoGroup> Groups = RepoGroup.get(szGroupId, "");
   if (Groups == null || Groups.size() <= 0)
   {
      writeTrace(4, "No Groups found in repository");
      return;
   }
   // --------------------------------------------------------------------
   // Process the Groups.
   // --------------------------------------------------------------------
   for (RepoGroup Group : Groups)
   {
      String szGroupBefore = createIdentifier(Group);
      // Rewrite Groups group (if changed)
      if (szGroupIdTarget.length() > 0) Group.m_szGroupId = szGroupIdTarget;
      // Taken before the lookup, so both identifiers stay usable after Group is set to null.
      String szGroupAfter = createIdentifier(Group);
      // --------------------------------------------------------------------
      // Determine if it's in the target environment.
      // --------------------------------------------------------------------
      Dashboard.setEnvironment(m_EnvironmentTarget);
      // The lookup uses the rewritten group id, so a target group of that id blocks the write.
      ArrayList<RepoGroup> ExistingGroups = RepoGroup.get(Group.m_szGroupId, "");
      if (ExistingGroups != null && ExistingGroups.size() != 0)
      {
         writeTrace(4, "Group '%s' found in target repository", Group.m_szGroupId);
         // Null marks the group as already present: nothing is written and the result is traced
         // without counting.
         Group = null;
         ExistingGroups.clear();
      }
      // --------------------------------------------------------------------
      // Save the changed Group to the target environment repository.
      // --------------------------------------------------------------------
      RepoChangeReturnStruct RCRS = null;
      if (nRc == 0 && ! bSimulateMigration && Group != null)
      {
         Dashboard.setEnvironment(m_EnvironmentTarget);
         // Delete first is only reached for groups the target lookup did not find.
         if (bDeleteObjectsFirst)
         {
            RCRS = RepoGroup.change(Group, null, false, bTransactionHandling, true);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         if (nRc == 0)
         {
            RCRS = RepoGroup.change(null, Group, false, bTransactionHandling);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         m_nRc = nRc;
      }
      if (nRc == 0)
      {
         // A group already in the target counts as neither success nor failure.
         if (Group != null)
         {
            m_lResult[23][0]++;
            writeTrace(1, "Migrated Group  %s", szGroupBefore);
            writeTrace(1, "       ->       %s", szGroupAfter);
         }
         else
         {
            writeTrace(1, "Migrated Group  %s", szGroupBefore);
            writeTrace(1, "       ->       %s", szGroupAfter);
            writeTrace(1, "  Has already been in target repository");
         }
      }
      else
      {
         m_lResult[23][1]++;
         writeTrace(6, "Error (%d) while migrating Group %s", nRc, szGroupBefore);
         writeTrace(6, "                ->               %s", szGroupAfter);
         writeTraceError(6, RCRS);
         // The first failing group stops the loop; the rest are not migrated.
         break;
      }
   }
   Groups.clear();
}








}
