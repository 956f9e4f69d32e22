package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

//-----------------------------------------------------------------------------

public class Import {
   private Environment      currEnv = Dashboard.getEnvironment();
   /**
    * Holds String settings and also RepoInputTable objects stored with put. getProperty returns
    * null for non-String values, so those objects are read with get.
    */
   Properties               m_ImportProps = new Properties();   // Properties for import into repository

//-------------------------------------------------------------------------------
   
   private int writeRepositoryInputObjects(ImportResultStruct IRS, RepoInputTable InputTable, ArrayList<RepoInputField> InputFields, ImportTableStructure Table) { //Write input objects in repository
      // Returns 0 on success and -1 when the import is refused or a called writer fails; IRS then
      // holds the code and message. On the already-exists path it returns 1, 20, 22 or 24, or a
      // DB2 writer's code. If a row written here fails, it returns that write's m_nRc.
      int                     nRc=0;
      RepoChangeReturnStruct  RCRS;
      
      // On a re-import the old table is terminated or replaced rather than added to, so no volume
      // limits are checked.
      if (!m_ImportProps.containsKey("ReImport_InputTableToTerminate") &&
          !m_ImportProps.containsKey("ReImport_InputTableToReplace")) { // usual input table import
         String         szNow;
         ReturnStruct   RS;
         String         szSQL;
         RepoResultStruct
                        ResultStruct;
         AgentCommunication
                        Agent =  getAgent();
         int[]          nVolumeCountersOld = new int[Agent.VolumeInfos.length]; // note that all volume counters are initialised with 0
         int[]          nInputTableVolumeCountersPerHostSourceTypeOld = new int[currEnv.Agent.InputTableVolumeInfosPerHostSourceType.length];
         // Needs at least seven entries. Indices 0 to 6 match ADABAS, DATACOM, DB2/MVS, IDMS, DLI,
         // VSAM and FILE in the switches below. If all seven are 0, per-type counting is skipped.
         boolean        bHaveInputTableVolumeInfosPerHostSourceType = (
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[0] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[1] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[2] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[3] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[4] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[5] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[6] > 0));
   
         // One timestamp is used for both counting queries, so tables and fields are counted at
         // the same instant.
         szNow = TimeStamp.getNowUTC();         
         
         if (Agent.VolumeInfos[0] > 0) { // maximum number of input tables defined?
            // Only tables valid at this instant are counted. Rows dated to start later are not
            // included.
            szSQL = String.format("SELECT SourceType, AliasSourceType from <SCHEMA><CREATOR>InputTables WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",
                    szNow, szNow);
            RS =  RepoAccess.repositorySql(szSQL, true, true);
            // If the read or the result struct fails, all counters stay 0 and the checks below
            // compare against zero.
            if (RS != null && RS.bResult && RS.lErrCode == 0L) { // repository read ok?
               ResultStruct = RepoAccess.createResultStruct(RS.szResult);
               if (ResultStruct != null) { // result struct created?
                  for (int nRecord=0; nRecord < ResultStruct.m_nRecords; nRecord++) {
                     // Rows with an alias source type are alias entries and are not counted
                     // against the table limit.
                     if (ResultStruct.getString(nRecord, 1).isEmpty()) { // no alias input table?
                        nVolumeCountersOld[0]++;
                        if (bHaveInputTableVolumeInfosPerHostSourceType) { // check against per host/sourcetype volume counters?
                           String szHostSourceType = ResultStruct.getString(nRecord, 0);
                           switch(szHostSourceType) {
                              case "ADABAS": nInputTableVolumeCountersPerHostSourceTypeOld[0]++;
                              break;
                                 
                              case "DATACOM": nInputTableVolumeCountersPerHostSourceTypeOld[1]++;
                              break;
                                 
                              case "DB2/MVS": nInputTableVolumeCountersPerHostSourceTypeOld[2]++;
                              break;
                                 
                              case "IDMS": nInputTableVolumeCountersPerHostSourceTypeOld[3]++;
                              break;
                                 
                              case "DLI": nInputTableVolumeCountersPerHostSourceTypeOld[4]++;
                              break;
                                 
                              case "VSAM": nInputTableVolumeCountersPerHostSourceTypeOld[5]++;
                              break;
                                 
                              case "FILE": nInputTableVolumeCountersPerHostSourceTypeOld[6]++;
                              break;
                           } // switch
                        } // if
                     } // if
                  } // for
               } // if
            } // if
            // The import adds one table, so reaching the limit already refuses it. Example: limit
            // 10 with 10 current tables reports a possible result of 11.
            if (nVolumeCountersOld[0] >= Agent.VolumeInfos[0]) {
               String         message =  getLanguage().GetText("The result of this import would violate the current volume license:", new Object[]{}) + "\n\n";
               message +=  getLanguage().GetText("Maximum number of input tables:", new Object[]{}) + "\n   ";
               message +=  getLanguage().GetText("Allowed number %d, possible result %d", 
                           new Object[]{Agent.VolumeInfos[0], nVolumeCountersOld[0] + 1}) + "\n";
               IRS.m_nRc = 400;
               IRS.m_szErrMsg = message;
               return(-1);
            } // if
            else { // check against per host/sourcetype volume counters?
               String         message =  getLanguage().GetText("The result of this import would violate the current volume license:", new Object[]{}) + "\n\n";
               switch(InputTable.m_szSourceType) {
                  case "ADABAS": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[0];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[0];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           // Some message labels differ from the internal source type: DB2/MVS is
                           // shown as Db2 z/OS, DLI as IMS and FILE as Seq. File.
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"ADABAS"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "DATACOM": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[1];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[1];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"DATACOM"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "DB2/MVS": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[2];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[2];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"Db2 z/OS"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "IDMS": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[3];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[3];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"IDMS"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "DLI": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[4];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[4];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"IMS"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "VSAM": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[5];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[5];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"VSAM"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "FILE": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[6];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[6];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"Seq. File"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
               } // switch
            } // else
         } // if
         
         if (Agent.VolumeInfos[1] > 0) { // maximum number of input fields defined?
            szSQL = String.format("SELECT count(*) from <SCHEMA><CREATOR>InputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",
                    szNow, szNow);
            RS =  RepoAccess.repositorySql(szSQL, true, true);
            if (RS != null && RS.bResult && RS.lErrCode == 0L) { // repository read ok?
               ResultStruct = RepoAccess.createResultStruct(RS.szResult);
               if (ResultStruct != null) { // result struct created?
                  // count(*) returns one row with one column.
                  nVolumeCountersOld[1] = ResultStruct.getInt(0, 0);
               } // if
            } // if
            // Example: limit 500 with 480 current fields refuses 25 new fields (505) but accepts
            // 20 (500).
            if (nVolumeCountersOld[1] + InputFields.size() > Agent.VolumeInfos[1]) {
               String         message =  getLanguage().GetText("The result of this import would violate the current volume license:", new Object[]{}) + "\n\n";
               message +=  getLanguage().GetText("Maximum number of input fields:", new Object[]{}) + "\n   ";
               message +=  getLanguage().GetText("Allowed number %d, possible result %d", 
                           new Object[]{Agent.VolumeInfos[1], nVolumeCountersOld[1] + InputFields.size()}) + "\n";
               IRS.m_nRc = 400;
               IRS.m_szErrMsg = message;
               return(-1);
            } // if
         } // if
      } // usual input table import
      
      nRc = checkInputValidityRange(InputTable, InputFields);
      // Validity-range code 100 is reported to the caller as 10.
      if (nRc == 100) { // validity range check refused the import?
         IRS.m_nRc = 10;
         return(-1);
      } // if
      
      // m_ImportProps lives across calls, so flags left from an earlier table must be reset before
      // this table's check result sets them.
      m_ImportProps.setProperty("Db2TableAlreadyExists", ""); // to clear an old setting
      m_ImportProps.setProperty("TableAlreadyExists", ""); // to clear an old setting
      m_ImportProps.setProperty("TableAlreadyExistsInFuture", ""); // to clear an old setting
      
      if (nRc == 1 || nRc == 20 || nRc == 22 || nRc == 24) { // input table already exists or some DB2 objects already exist?
         // The original code is kept because each write below overwrites nRc. Code 24 triggers
         // both the compression dictionary and the LOB write.
         int            nStoreRc = nRc;

         if (InputTable.m_szSourceType.equals("DB2/MVS")) {
            nRc = writeRepositoryDB2MVSTableVersion(IRS, InputTable);
         } // if
         if (nStoreRc == 20 || nStoreRc == 24) {
            nRc = writeRepositoryDB2MVSCompDict(IRS, InputTable);
         } // if
         if (nStoreRc == 22 || nStoreRc == 24) {
            nRc = writeRepositoryDB2LobPsIds(IRS, InputTable, InputFields);
         } // if
         
         // nRc is still 1 only if no write ran (code 1 with a source type other than DB2/MVS) or
         // the last write returned 1. Any other value means only the DB2 objects existed.
         if (nRc != 1) { // only DB2 objects already exist?
            m_ImportProps.setProperty("Db2TableAlreadyExists", "Y");
         } // if
         else { // repository input table already exists?
            m_ImportProps.setProperty("TableAlreadyExists", "Y");
         } // else
         // If the last write succeeded, the original check code is returned so the caller sees
         // which case applied. Otherwise the writer's error code is returned.
         if (nRc == 0) {
            nRc = nStoreRc;
         } // if
         return(nRc);
      } // if
      else if (nRc == 8) { // table with given name with future validity already exists?
         m_ImportProps.setProperty("TableAlreadyExistsInFuture", "Y"); // to set the new value
         // The result of this dictionary write is not passed on; -1 is returned either way.
         if (getImportPropertyString("DB2Import_ImportCompDict").equals("Y")) { // user wants to import the compression dictionaries?
            nRc = writeRepositoryDB2MVSCompDict(IRS, InputTable);
         } // if
         return(-1);
      } // if
      
      // all interesting return codes are checked now
      ArrayList<RepoReplicationLinkage>
                        OldLinkages=null;
      ArrayList<RepoReplicationRule>
                        OldRules=null;
      
      // Return codes not handled above are dropped here.
      nRc = 0; // to continue from interesting return codes
      
      if (m_ImportProps.containsKey("ReImport_InputTableToTerminate")) { // terminate old table only?
         RepoInputTable TerminatedInputTable;
         RepoInputTable InputTableToTerminate = (RepoInputTable)m_ImportProps.get("ReImport_InputTableToTerminate");
         
         if (InputTable.m_szAliasSourceName.length() > 0) { // we have an Alias table?
            traceLine("Terminating repository ALIAS input table ...");
            if (InputTableToTerminate != null) {
               TerminatedInputTable = InputTableToTerminate.clone();
               TerminatedInputTable.m_szValidUntil = DecreaseByMicro(InputTable.m_szValidFrom);
               RCRS = RepoInputTable.change(InputTableToTerminate, TerminatedInputTable, false, false);
               if (RCRS.m_nRc != 0) { // input table not terminated?
                  nRc = RCRS.m_nRc;
                  IRS.m_nRc = 113;
                  IRS.m_szErrMsg = String.format("Error terminating repository ALIAS input table: %d (0x%08X).", nRc, nRc);
                  if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                     IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                  } // if
                  traceLine(IRS.m_szErrMsg);
                  return(-1);
               } // if
               traceLine("Repository ALIAS input table terminated.");
               // Re-points the object at the aliased table so the termination below acts on the
               // real table row and not on the alias row just ended.
               InputTableToTerminate.m_szSourceType = InputTable.m_szAliasSourceType;
               InputTableToTerminate.m_szSourceName = InputTable.m_szAliasSourceName;
               InputTableToTerminate.m_szAliasSourceType = "";
               InputTableToTerminate.m_szAliasSourceName = "";
            } // if
         } // if
         
         traceLine("Terminating repository input table ...");
         if (InputTableToTerminate != null) {
            TerminatedInputTable = InputTableToTerminate.clone();
            // ValidUntil is derived from the new table's ValidFrom, so the old version ends where
            // the new one begins. The clone lets change() get both the unchanged and the ended
            // image.
            TerminatedInputTable.m_szValidUntil = DecreaseByMicro(InputTable.m_szValidFrom);
            RCRS = RepoInputTable.change(InputTableToTerminate, TerminatedInputTable, false, false);
            if (RCRS.m_nRc != 0) { // input table not terminated?
               nRc = RCRS.m_nRc;
               IRS.m_nRc = 113;
               IRS.m_szErrMsg = String.format("Error terminating repository input table: %d (0x%08X).", nRc, nRc);
               if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                  IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
               } // if
               traceLine(IRS.m_szErrMsg);
               return(-1);
            } // if
            traceLine("Repository input table terminated.");
            // The ended table is kept in the properties and the result so later steps and the
            // caller can see what was terminated.
            m_ImportProps.put("ReImport_InputTableTerminated", TerminatedInputTable);
            IRS.m_TerminatedInputTables.add(TerminatedInputTable);
         } // if
      } // if
      else if (getImportPropertyString("ReImport_ReplaceOrTerminateInputTable").equals("R") &&
               m_ImportProps.containsKey("ReImport_InputTableToReplace")) { // replace old table?
         RepoInputTable InputTableToReplace = (RepoInputTable)m_ImportProps.get("ReImport_InputTableToReplace");
         
         if (InputTable.m_szAliasSourceName.length() > 0) { // we have an Alias table?
            traceLine("Deleting repository ALIAS input table ...");
            if (InputTableToReplace != null) {
               traceLine("Deleting replaced repository ALIAS input table ...");
               RCRS = RepoInputTable.change(InputTableToReplace, null, false, false);
               if (RCRS.m_nRc != 0) { // input table not deleted?
                  nRc = RCRS.m_nRc;
                  IRS.m_nRc = 307;
                  IRS.m_szErrMsg = String.format("Error deleting replaced repository ALIAS input table: %d (0x%08X).", nRc, nRc);
                  if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                     IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                  } // if
                  traceLine(IRS.m_szErrMsg);
                  return(-1);
               } // if
               traceLine("Repository ALIAS input table deleted.");
               // Re-points the object at the aliased table so the deletion below removes the real
               // table row and not the alias row just deleted.
               InputTableToReplace.m_szSourceType = InputTable.m_szAliasSourceType;
               InputTableToReplace.m_szSourceName = InputTable.m_szAliasSourceName;
               InputTableToReplace.m_szAliasSourceType = "";
               InputTableToReplace.m_szAliasSourceName = "";
            } // if
         } // if
         
         // The old linkages and rules are read before the old table is deleted. They are written
         // back further down, after the new table and its fields exist.
         OldLinkages = RepoReplicationLinkage.get(InputTableToReplace.m_szGroupId,
                                                  InputTableToReplace.m_szSourceType, InputTableToReplace.m_szSourceName, "", "", "", "",
                                                  InputTableToReplace.m_szValidFrom, "");
         OldRules = RepoReplicationRule.get(InputTableToReplace.m_szGroupId,
                                            InputTableToReplace.m_szSourceType, InputTableToReplace.m_szSourceName, "", "",
                                            InputTableToReplace.m_szValidFrom, "");
         
         traceLine("Deleting replaced repository input table ...");
         if (InputTableToReplace != null) {
            RCRS = RepoInputTable.change(InputTableToReplace, null, false, false);
            if (RCRS.m_nRc != 0) { // input table not deleted?
               nRc = RCRS.m_nRc;
               IRS.m_nRc = 307;
               IRS.m_szErrMsg = String.format("Error deleting replaced repository input table: %d (0x%08X).", nRc, nRc);
               if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                  IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
               } // if
               traceLine(IRS.m_szErrMsg);
               return(-1);
            } // if
            traceLine("Replaced repository input table deleted.");
         } // if
      } // else
      
      String szInputSourceType = getImportPropertyString("InputSourceType");
      String szFileType =  getImportPropertyString("Agent_File_Filetype");
      
      if (szInputSourceType.startsWith("DB2/") ||
          szInputSourceType.equals("ORACLE") ||
          szInputSourceType.equals("MSSQL") ||
          szInputSourceType.equals("INFORMIX") ||
          szInputSourceType.equals("POSTGRESQL") ||
          szInputSourceType.equals("MYSQL") ||
          szInputSourceType.equals("MARIADB") ||
          szInputSourceType.equals("IDMSSQL") ||
         (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report"))) { // import of SQL objects wanted?
         nRc = writeRepositoryInputTablesSQLHist(IRS, InputTable, Table);
         if (nRc != 0) { // repository table 'InputTablesSQLHist' could not be updated?
            return(-1);
         } // if
         if (szInputSourceType.equals("DB2/LUW") || szInputSourceType.equals("ORACLE")) {
            if (Table.m_InputTableSQLPart != null &&
                Table.m_InputTableSQLPart.size() > 0) { // partitioning information could be extracted?
               nRc = writeRepositoryInputTablesSQLPart(IRS, InputTable, Table);
            } // if
            // The Oracle-specific partition write runs only if the general partition write
            // succeeded or was not needed.
            if (nRc == 0 && 
                szInputSourceType.equals("ORACLE") &&
               Table.m_InputTableSQLPartOracle != null &&
               Table.m_InputTableSQLPartOracle.size() > 0) { // Oracle partitioning information could be extracted?
               nRc = writeRepositoryInputTablesSQLPartOracle(IRS, InputTable, Table);
            } // if
            if (nRc != 0) {
               return(-1);
            } // if
         } // if
         // Compression dictionaries are written for every DB2/ source type, not only DB2/MVS.
         if (szInputSourceType.startsWith("DB2/")) {
            nRc = writeRepositoryDB2MVSCompDict(IRS, InputTable);
            if (nRc != 0) { // compression dictionaries could not be written?
               return(-1);
            } // if
         } // if
      } // if
      
      if (InputTable.m_szAliasSourceName.length() > 0) { // we have an Alias table?
         traceLine("Writing repository ALIAS input table ...");
         RepoInputTable   AliasInputTable;
         // The alias row is keyed on the alias table's own type and name and carries the aliased
         // type and name in its alias fields.
         AliasInputTable = new RepoInputTable(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName,
                                              InputTable.m_szValidFrom, InputTable.m_szValidUntil);
         AliasInputTable.m_szAliasSourceType = InputTable.m_szAliasSourceType;
         AliasInputTable.m_szAliasSourceName = InputTable.m_szAliasSourceName;
         RCRS = RepoInputTable.change(null, AliasInputTable, false, false);
         // A failed alias write does not return: nRc keeps its code, the main table is still
         // written, and every later step guarded by nRc == 0 is skipped.
         if (RCRS.m_nRc != 0) { // input table not written?
            nRc = RCRS.m_nRc;
            IRS.m_nRc = 111;
            IRS.m_szErrMsg = String.format("Error writing repository ALIAS input table: %d (0x%08X).", nRc, nRc);
            if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
               IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
            } // if
            traceLine(IRS.m_szErrMsg);
         } // if
         // From here on InputTable carries the aliased type and name with empty alias fields, so
         // fields, field tables and rules below attach to the real table, not the alias row. The
         // caller's InputTable object is changed too.
         InputTable.m_szSourceType = InputTable.m_szAliasSourceType;
         InputTable.m_szSourceName = InputTable.m_szAliasSourceName;
         InputTable.m_szAliasSourceType = "";
         InputTable.m_szAliasSourceName = "";
      } // if
      
      // Example: if position 1000 falls inside a field name, the text is cut to 1000 characters
      // and then back to the last comma, which drops that partial name and the comma. With no
      // comma in the first 1000 characters, the plain 1000-character prefix is kept.
      if (InputTable.m_szUniqueKeyFields != null && InputTable.m_szUniqueKeyFields.length() > 1000) { // UniqueKeyFields has too many letters?
         InputTable.m_szUniqueKeyFields = InputTable.m_szUniqueKeyFields.substring(0, 1000);
         int      nLastKomma =  InputTable.m_szUniqueKeyFields.lastIndexOf(",");
         if (nLastKomma != -1) { // cut off the interrupted last field
            InputTable.m_szUniqueKeyFields = InputTable.m_szUniqueKeyFields.substring(0, nLastKomma);
         } // if
      } // if
      
      // Compared with the translated text, so this matches only the name as spelled in the current
      // language.
      if (InputTable.m_szAgentName != null &&
          InputTable.m_szAgentName.length() > 0 &&
          InputTable.m_szAgentName.equals(getLanguage().GetText("Local PC", new Object[]{}))) {
         InputTable.m_szAgentName = ""; // local PC should not be an agent
      } // if
      
      String szTrace = String.format("Writing repository input table %s.%s.%s ...",
                                      InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName);
      traceLine(szTrace);
      
      RCRS = RepoInputTable.change(null, InputTable, false, false);
      if (RCRS.m_nRc != 0) { // input table not written?
         nRc = RCRS.m_nRc;
         IRS.m_nRc = 110;
         IRS.m_szErrMsg = String.format("Error writing repository input table: %d (0x%08X).", nRc, nRc);
         if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
            IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
         } // if
         traceLine(IRS.m_szErrMsg);
      } // if
      
      if (nRc == 0 && OldRules != null && OldRules.size() != 0) { // got old replication rules to update?
         int            nOldRules = OldRules.size();
         RepoReplicationRule
                        OldRule;
         
         for (int nOldRule=0; nOldRule < nOldRules; nOldRule++) { // for all old replication rules
            OldRule = OldRules.get(nOldRule);
            // Only rules whose input ValidUntil equals the new table's ValidUntil are written
            // back. The others are dropped with the deleted table. The first failure stops the
            // loop.
            if (OldRule.m_szInputValidUntil.equals(InputTable.m_szValidUntil)) {
               RCRS = RepoReplicationRule.change(null, OldRule, false, false);
               if (RCRS.m_nRc != 0) { // replication rule not written?
                  nRc = RCRS.m_nRc;
                  IRS.m_nRc = 140;
                  IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", nRc, nRc);
                  if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                     IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                  } // if
                  traceLine(IRS.m_szErrMsg);
                  break;
               } // if
            } // if
         } // for
      } // if
      
      if (nRc == 0) {
         if (InputTable.m_szSourceType.equals("IDMS")) {
            nRc = writeRepositoryInputTablesIdmsOdPd(IRS, InputTable, Table);
            if (nRc != 0) { // repository table could not be updated?
               return(-1);
            } // if
         } // if
         else if (InputTable.m_szSourceType.equals("DLI")) {
            if (Table.m_ObjectStructure.m_InputTableDliAKeys != null && 
                Table.m_ObjectStructure.m_InputTableDliAKeys.size() != 0) { // DLI AKey(s) to write into the repository?
               nRc = writeRepositoryInputTablesDLIAKey(IRS, InputTable, Table);
               if (nRc != 0) { // repository table could not be updated?
                  return(-1);
               } // if
            } // if
         } // if
         else if (InputTable.m_szSourceType.equals("ADABAS")) {
            nRc = writeRepositoryInputTablesAdaLf(IRS, InputTable, Table);
            if (nRc != 0) { // repository table could not be updated?
               return(-1);
            } // if
         } // if
      } // if
      
      if (nRc == 0) { // no error from writing of repository table yet?
         boolean        bInputFieldsNullable;
         String         szInputFieldsNullable;
         RepoInputField Field;
         
         traceLine("Writing repository input fields ...");
         szInputFieldsNullable = m_ImportProps.getProperty("InputObject_FieldNullable");
         // If the property is set, it must not be empty, or charAt(0) throws.
         bInputFieldsNullable = (szInputFieldsNullable != null && szInputFieldsNullable.charAt(0) == 'Y');
         for (int nField=0; nField < InputFields.size(); nField++) { // for all InputFields
            Field = InputFields.get(nField);
            // Fields take the table's validity range, set after the alias rewrite above.
            Field.m_szValidFrom = InputTable.m_szValidFrom;
            Field.m_szValidUntil = InputTable.m_szValidUntil;
            // An even field type is the non-nullable form and +1 gives the nullable one, e.g. 4
            // becomes 5. Fields named in the unique key keep their type.
            if (bInputFieldsNullable && (Field.m_nFieldType % 2) == 0) { // field type must be changed to NULL?
               if (!isFieldPartOfKey(Field.m_szFieldName, InputTable.m_szUniqueKeyFields)) { // field is not part of key?
                  Field.m_nFieldType += 1; // odd field type marks the nullable variant
               } // if
            } // if
            if (Field.m_szFieldName.equals("FILLER")) {
               Field.m_szFieldActive  = getLanguage().GetText("Yes", new Object[]{});
            } // if
            RCRS = RepoInputField.change(null, Field, false, false, false);
            if (RCRS.m_nRc != 0) { // input field not written?
               nRc = RCRS.m_nRc;
               IRS.m_nRc = 120;
               IRS.m_szErrMsg = String.format("Error writing repository input field: %d (0x%08X).", nRc, nRc);
               if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                  IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
               } // if
               traceLine(IRS.m_szErrMsg);
               break; // we cannot continue with errors
            } // if
            
            if (nRc == 0 && OldLinkages != null && OldLinkages.size() != 0) { // got old replication linkages to update?
               int            nOldLinkages = OldLinkages.size();
               RepoReplicationLinkage
                              OldLinkage;
               
               for (int nOldLinkage=0; nOldLinkage < nOldLinkages; nOldLinkage++) { // for all old replication linkages
                  OldLinkage = OldLinkages.get(nOldLinkage);
                  // A linkage is written back only for a field with the same name and ValidUntil
                  // in the new import. Linkages to fields missing from the new import are not
                  // restored.
                  if (OldLinkage.m_szInputFieldName.equals(Field.m_szFieldName) &&
                      OldLinkage.m_szInputValidUntil.equals(Field.m_szValidUntil)) {
                     RCRS = RepoReplicationLinkage.change(null, OldLinkage, false, false);
                     if (RCRS.m_nRc != 0) { // replication linkage not written?
                        nRc = RCRS.m_nRc;
                        IRS.m_nRc = 130;
                        IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", nRc, nRc);
                        if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                           IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                        } // if
                        traceLine(IRS.m_szErrMsg);
                        // Leaves only the linkage loop. The check below then leaves the field
                        // loop.
                        break;
                     } // if
                  } // if
               } // for
            } // if
            
            if (nRc != 0) { // we cannot continue with errors
               break;
            } // if
         } // for
      } // if
      
      if (nRc == 0 && Table.m_InputFieldTables != null && Table.m_InputFieldTables.size() != 0) { // InputFieldTables to write?
         int                  nTableSequence;
         RepoInputFieldTable  InputFieldTable;
         
         traceLine("Writing repository input field tables ...");
         // Field tables are numbered from 1 in list order.
         nTableSequence = 1;
         for (Iterator iterator = Table.m_InputFieldTables.iterator(); iterator.hasNext();) { // for all input field tables
            InputFieldTable = (RepoInputFieldTable)iterator.next();
            InputFieldTable.m_szGroupId = InputTable.m_szGroupId;
            InputFieldTable.m_szSourceType = InputTable.m_szSourceType;
            InputFieldTable.m_szSourceName = InputTable.m_szSourceName;
            InputFieldTable.m_nTableSequence = nTableSequence++;
            InputFieldTable.m_szValidFrom = InputTable.m_szValidFrom;
            InputFieldTable.m_szValidUntil = InputTable.m_szValidUntil;
            // An empty SubTableOf defaults to the table's own source name, which is the aliased
            // name if an alias was written.
            if (InputFieldTable.m_szSubTableOf.length() == 0) {
               InputFieldTable.m_szSubTableOf = InputTable.m_szSourceName;
            } // if
            RCRS = RepoInputFieldTable.change(null, InputFieldTable, false, false);
            if (RCRS.m_nRc != 0) { // input field table not written?
               nRc = RCRS.m_nRc;
               IRS.m_nRc = 122;
               IRS.m_szErrMsg = String.format("Error writing repository input field table: %d (0x%08X).", nRc, nRc);
               if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                  IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
               } // if
               traceLine(IRS.m_szErrMsg);
               break; // we cannot continue with errors
            } // if
         } // for
      } // if
      
      return(nRc);
   } // writeRepositoryInputObjects
   
} // Import
