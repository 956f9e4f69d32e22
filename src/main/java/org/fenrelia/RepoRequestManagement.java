/*
 * Represents one row of the RequestManagement repository table and moves it between three forms: a
 * query result row, a JSON object and SQL text. Static readers build lists of instances from
 * SELECT results, and change() picks update, insert or delete from which of its before/after
 * arguments are null, optionally inside a transaction. A null field means "leave this column out"
 * when update and insert SQL is built, while an empty string is written as a value. UniqueId
 * together with EntryTimestamp identifies a row for equalsInKeys, update and delete.
 * getBackupStatements reuses the insert generator to emit one escaped statement per line.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONObject;

public class RepoRequestManagement
{
   // Table columns
   String         m_szUniqueId;                   // unique
   String         m_szEntryTimestamp;             // timestamp of entry into the table
   String         m_szRequestorConnection;        // JDBC connection data of requestor
   String         m_szAction;                     // Action, e.g. "Replicate"
   /**
    * Nothing here restricts the value to the STATUS constants below; getFinishedButUnsent compares
    * it against them ignoring case.
    */
   String         m_szStatus;                     // Request is waiting, prepared or finished 
   String         m_szRequestData;                // Optional additional info for request processing
   String         m_szResponseTimestamp;          // Timestamp response entry 
   String         m_szResponseData;               // Options response data 
   
   static final String REQUESTMANAGEMENT_ACTION_REPLICATE   = "Replicate";
   static final String REQUESTMANAGEMENT_STATUS_REQUESTED   = "Requested";
   static final String REQUESTMANAGEMENT_STATUS_INPROGRESS  = "In Progress";
   static final String REQUESTMANAGEMENT_STATUS_DONE        = "Done";
   static final String REQUESTMANAGEMENT_STATUS_REJECTED    = "Rejected";
   static final String REQUESTMANAGEMENT_STATUS_ERROR       = "Error";
   
   public RepoRequestManagement()
   {
      // Every column starts as an empty string, so all fields are non-null.
      init();
   }
   
   public RepoRequestManagement(String szUniqueId, String szRequestorConnection, String szAction, String szStatus, String szRequestData, String szEntryTimestamp, String szResponseTimestamp, String szResponseData)
   {
      m_szUniqueId            = szUniqueId;
      m_szRequestorConnection = szRequestorConnection;
      m_szAction              = szAction;
      m_szStatus              = szStatus;
      m_szRequestData         = szRequestData;
      m_szEntryTimestamp      = szEntryTimestamp;
      m_szResponseTimestamp   = szResponseTimestamp;
      m_szResponseData        = szResponseData;
   }
   
   public RepoRequestManagement(RepoRequestManagement Template)
   {
      // A null template gives the same all-empty-string object as the no-argument constructor, not
      // an exception.
      if(Template != null)
      {
         m_szUniqueId            = Template.m_szUniqueId;
         m_szRequestorConnection = Template.m_szRequestorConnection;
         m_szAction              = Template.m_szAction;
         m_szStatus              = Template.m_szStatus;
         m_szRequestData         = Template.m_szRequestData;
         m_szEntryTimestamp      = Template.m_szEntryTimestamp;
         m_szResponseTimestamp   = Template.m_szResponseTimestamp;
         m_szResponseData        = Template.m_szResponseData;
      }
      else
         init();
   }
   
   public RepoRequestManagement(RepoResultStruct ResultStruct, int nRecord)
   {
      // Columns missing from the result keep the empty string from init(), e.g. all but three
      // fields after getKfOnly.
      init();
      
      // Automatic retrieval of defined columns
      int nColumns = ResultStruct.m_nColumns;
      for(int nColumn = 0; nColumn < nColumns; nColumn++)
      {
         RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
         
         // Upper-casing makes the match independent of the case in which the database reports
         // column names; columns with other names are skipped.
         String szColumnName = Header.m_szName.toUpperCase();
         switch(szColumnName)
         {
            case "UNIQUEID"            : m_szUniqueId            = ResultStruct.getString(nRecord, nColumn); break; 
            case "REQUESTORCONNECTION" : m_szRequestorConnection = ResultStruct.getString(nRecord, nColumn); break; 
            case "ACTION"              : m_szAction              = ResultStruct.getString(nRecord, nColumn); break; 
            case "STATUS"              : m_szStatus              = ResultStruct.getString(nRecord, nColumn); break; 
            case "REQUESTDATA"         : m_szRequestData         = ResultStruct.getString(nRecord, nColumn); break; 
            case "ENTRYTIMESTAMP"      : m_szEntryTimestamp      = ResultStruct.getString(nRecord, nColumn); break; 
            case "RESPONSETIMESTAMP"   : m_szResponseTimestamp   = ResultStruct.getString(nRecord, nColumn); break; 
            case "RESPONSEDATA"        : m_szResponseData        = ResultStruct.getString(nRecord, nColumn); break; 
         }
      }
   }
   
   public RepoRequestManagement(JSONObject jobject)
   {
      // An empty prefix gives a length of zero, so no characters are stripped from the keys.
      this(jobject, "");
   }
   
   public RepoRequestManagement(JSONObject jobject, String szFirstCharsToIgnore)
   {
      // Fields start as null, not empty, so a column absent from the JSON stays null and is then
      // left out of the SQL that update and generateInsertSQL build.
      init(true);

      if(jobject != null)
      {
         Iterator<String> keys = jobject.keySet().iterator();
         // szFirstCharsToIgnore must be non-null; only its length is used, and key prefixes are
         // never compared against its text.
         int nFirstCharsToIgnore = szFirstCharsToIgnore.length();
         
         while(keys.hasNext()) 
         {
            String szKey = keys.next();
            Object oValue = jobject.get(szKey);
            
            // Example with prefix "RM_": key "rm_Status" becomes "RM_STATUS", then "STATUS" after
            // the first three characters are dropped; a key of three characters or fewer becomes
            // "" and matches no case.
            szKey = szKey.toUpperCase();            
            if(nFirstCharsToIgnore > 0)
            {
               if(szKey.length() > nFirstCharsToIgnore)
                  szKey = szKey.substring(nFirstCharsToIgnore);
               else
                  szKey = "";
            }
            
            switch(szKey)
            {
               // Each matched value must be a String or null; any other JSON type makes the cast
               // throw ClassCastException.
               case "UNIQUEID"            : m_szUniqueId            = (String) oValue; break; 
               case "REQUESTORCONNECTION" : m_szRequestorConnection = (String) oValue; break; 
               case "ACTION"              : m_szAction              = (String) oValue; break; 
               case "STATUS"              : m_szStatus              = (String) oValue; break; 
               case "REQUESTDATA"         : m_szRequestData         = (String) oValue; break; 
               case "ENTRYTIMESTAMP"      : m_szEntryTimestamp      = (String) oValue; break; 
               case "RESPONSETIMESTAMP"   : m_szResponseTimestamp   = (String) oValue; break; 
               case "RESPONSEDATA"        : m_szResponseData        = (String) oValue; break; 
            }
         }
      }
   }
   
   public void init()
   {
      init(false);         
   }
   
   public void init(boolean bInitWithNull)
   {
      // true is used by the JSON constructor so unset columns can be told apart from empty ones;
      // false gives empty strings so that string methods can be called on every field.
      m_szUniqueId            = bInitWithNull ? null : "";
      m_szRequestorConnection = bInitWithNull ? null : "";
      m_szAction              = bInitWithNull ? null : "";
      m_szStatus              = bInitWithNull ? null : "";
      m_szRequestData         = bInitWithNull ? null : "";
      m_szEntryTimestamp      = bInitWithNull ? null : "";
      m_szResponseTimestamp   = bInitWithNull ? null : "";
      m_szResponseData        = bInitWithNull ? null : "";
   }
   
   /**
    * Every field of this object must be non-null, since equals is called on it; a null field in
    * CompareWith just compares unequal, and CompareWith itself must be non-null.
    */
   public boolean equals(RepoRequestManagement CompareWith)
   {
      // Exact comparison
      if(m_szUniqueId.equals(CompareWith.m_szUniqueId)                              &&
         m_szRequestorConnection.equals(CompareWith.m_szRequestorConnection)        &&
         m_szAction.equals(CompareWith.m_szAction) && m_szStatus.equals(CompareWith.m_szStatus)   &&
         m_szRequestData.equals(CompareWith.m_szRequestData) && m_szEntryTimestamp.equals(CompareWith.m_szEntryTimestamp)   &&
         m_szResponseTimestamp.equals(CompareWith.m_szResponseTimestamp)            &&
         m_szResponseData.equals(CompareWith.m_szResponseData)                      )
         return true;
      
      return false;
   }
   
   /**
    * Compares only the two key columns, the same pair that update and delete put in their WHERE
    * clause.
    */
   public boolean equalsInKeys(RepoRequestManagement CompareWith)
   {
      if(m_szUniqueId.equals(CompareWith.m_szUniqueId)             &&
        m_szEntryTimestamp.equals(CompareWith.m_szEntryTimestamp))
         return true;
      
      return false;
   }
   
   public boolean allKeyValuesSet()
   {
      // Both key columns must be non-null and non-empty; the other six fields are not checked.
      if(m_szUniqueId          == null || m_szUniqueId.length()          <= 0 ||
         m_szEntryTimestamp    == null || m_szEntryTimestamp.length()    <= 0  )
         return false;
      
      return true;
   }
   
   public static RepoRequestManagement clone(RepoRequestManagement ObjectToClone)
   {
      // A null argument returns null instead of throwing.
      if(ObjectToClone != null)
         return new RepoRequestManagement(ObjectToClone);

      return null;      
   }
   
   @Override
   public RepoRequestManagement clone()
   {
      // The copy constructor copies field references, which share the String values.
      RepoRequestManagement RequestManagement =  new RepoRequestManagement(this);
      return RequestManagement;      
   }
   
   public static ArrayList<RepoRequestManagement> get(String szUniqueId)
   {
      // The shorter overloads pass null for the filters they do not take.
      return get(szUniqueId, null);
   }

   public static ArrayList<RepoRequestManagement> get(String szUniqueId, String szEntryTimestamp)
   {
      return get(szUniqueId, szEntryTimestamp, null);
   }
   
   public static ArrayList<RepoRequestManagement> get(String szUniqueId, String szEntryTimestamp, String szAction)
   {
      String szQuery = "SELECT * FROM <SCHEMA><CREATOR>RequestManagement ";
      
      String szWhere = "WHERE ";

      szWhere = RepoAccess.addToWhere(szWhere, "UniqueId",       szUniqueId);
      szWhere = RepoAccess.addToWhere(szWhere, "EntryTimestamp", szEntryTimestamp);
      szWhere = RepoAccess.addToWhere(szWhere, "Action",         szAction);
      
      // Six is the length of "WHERE ", so the clause is appended only when addToWhere added at
      // least one condition; otherwise every row is selected.
      if(szWhere.length() > 6)
         szQuery += szWhere;

      szQuery += " ORDER BY EntryTimestamp";
      
      ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
      
      // Null is returned on a failed query or an unparsable result, whereas a query without rows
      // yields an empty list.
      if(RS != null && RS.bResult && RS.lErrCode == 0)
      {
         RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
         if(ResultStruct != null)
         {
            ArrayList<RepoRequestManagement> RequestManagements = new ArrayList<RepoRequestManagement>();
            
            for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
            {
               RepoRequestManagement RequestManagement = new RepoRequestManagement(ResultStruct, nRecord);
               RequestManagements.add(RequestManagement);
            }

            return RequestManagements;
         }
      }

      return null;
   }

   public static ArrayList<RepoRequestManagement> getFinishedButUnsent()
   {
      // Every row is read and the filter is applied in Java below.
      String szQuery = "SELECT * FROM <SCHEMA><CREATOR>RequestManagement ORDER BY EntryTimestamp";
       
      ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
      
      if(RS != null && RS.bResult && RS.lErrCode == 0)
      {
         RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
         if(ResultStruct != null)
         {
            ArrayList<RepoRequestManagement> RequestManagements = new ArrayList<RepoRequestManagement>();
            
            for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
            {
               RepoRequestManagement RequestManagement = new RepoRequestManagement(ResultStruct, nRecord);
               // A row is kept when no response timestamp is set yet, response data exists and the
               // status is Done, Error or Rejected in any letter case.
               if(RequestManagement.m_szResponseTimestamp.isEmpty()                                                                                && 
                 !RequestManagement.m_szResponseData.isEmpty()                                                                                     && 
                  (RequestManagement.m_szStatus.equalsIgnoreCase(REQUESTMANAGEMENT_STATUS_DONE)    ||
                   RequestManagement.m_szStatus.equalsIgnoreCase(REQUESTMANAGEMENT_STATUS_ERROR)   ||
                   RequestManagement.m_szStatus.equalsIgnoreCase(REQUESTMANAGEMENT_STATUS_REJECTED)  ) )
                  RequestManagements.add(RequestManagement);
            }

            return RequestManagements;
         }
      }

      return null;
   }

   public static ArrayList<RepoRequestManagement> getKfOnly(String szUniqueId, String szEntryTimestamp, String szAction)
   {
      // Selects only the key columns and Action, so the other fields of the returned objects stay
      // empty strings.
      String szQuery = "SELECT";
      
      szQuery += " UniqueId,";
      szQuery += " EntryTimestamp,";
      szQuery += " Action";

      szQuery += " FROM <SCHEMA><CREATOR>RequestManagement ";
      
      String szWhere = "WHERE ";

      szWhere = RepoAccess.addToWhere(szWhere, "UniqueId",       szUniqueId);
      szWhere = RepoAccess.addToWhere(szWhere, "EntryTimestamp", szEntryTimestamp);
      szWhere = RepoAccess.addToWhere(szWhere, "Action",         szAction);
      
      if(szWhere.length() > 6)
         szQuery += szWhere;

      // Sorts by position, that is by UniqueId and then EntryTimestamp.
      szQuery += " ORDER BY 1, 2 ";
      
      ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
      
      if(RS != null && RS.bResult && RS.lErrCode == 0)
      {
         RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
         if(ResultStruct != null)
         {
            ArrayList<RepoRequestManagement> RequestManagements = new ArrayList<RepoRequestManagement>();
            
            for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
            {
               RepoRequestManagement RequestManagement = new RepoRequestManagement(ResultStruct, nRecord);
               RequestManagements.add(RequestManagement);
            }

            return RequestManagements;
         }
      }

      return null;
   }
   
   public static RepoChangeReturnStruct change(RepoRequestManagement before, RepoRequestManagement after, boolean bCreateUndo, boolean bTransactionHandling)
   {
      RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
      ReturnStruct RS;
      
      // Returns code 257 before any transaction is opened when there is nothing to change.
      if(before == null && after == null)
      {
         RCRS.m_nRc = 257;
         return RCRS;
      }

      if(bTransactionHandling)
      {
         RS = RepoAccess.transactionStart();
         // A start is treated as failed only when bResult is false and an error code is set; a
         // null return lets the change go ahead.
         if(RS != null && RS.bResult == false && RS.lErrCode != 0)
         {
            RCRS.m_nRc = 768;
            RCRS.m_lSqlError = RS.lErrCode;
            RCRS.m_szSqlMsg  = RS.szErrMsg;
        
            return RCRS;
         }
      }
         
      // Exactly one of the three branches runs, because the both-null case has already returned:
      // both present means update, only after means insert, only before means delete.
      if(before != null && after != null)
      {
         RCRS = update(before, after);
      }
      
      if(before == null && after != null)
      {
         RCRS = insert(after);
      }
      
      if(before != null && after == null)
      {
         RCRS = delete(before);
      }
      
      if(bTransactionHandling)
      {
         RS = null;
         // transactionEnd gets true only when the change reported m_nRc 0, and false for any other
         // code.
         if(RCRS != null && RCRS.m_nRc == 0)
            RS = RepoAccess.transactionEnd(true);
         else
            RS = RepoAccess.transactionEnd(false);
         
         // A failure while ending the transaction replaces the change result with code 768 and the
         // SQL error details, even if the change itself succeeded.
         if(RS != null && RS.bResult == false && RS.lErrCode != 0)
         {
            RCRS.m_nRc = 768;
            RCRS.m_lSqlError = RS.lErrCode;
            RCRS.m_szSqlMsg  = RS.szErrMsg;
        
            return RCRS;
         }
      }

      return RCRS;
   }
   
   private static RepoChangeReturnStruct update(RepoRequestManagement before, RepoRequestManagement after)
   {
      RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
      
      if(before == null || after == null)
      {
         RCRS.m_nRc = 257;
         return RCRS;
      }

      // Each set field adds ", column = <PMARKER>", so the text starts as "SET , ..." and the
      // replace below removes that first comma; e.g. Status and ResponseData alone give "SET
      // Status = <PMARKER>, ResponseData = <PMARKER>".
      String szUpdate = "UPDATE <SCHEMA><CREATOR>RequestManagement SET ";

      if(after.m_szUniqueId != null)
         szUpdate += ", UniqueId = <PMARKER>";
      
      if(after.m_szEntryTimestamp != null)
         szUpdate += ", EntryTimestamp = <PMARKER>";
      
      if(after.m_szRequestorConnection != null)
         szUpdate += ", RequestorConnection = <PMARKER>";
      
      if(after.m_szAction != null)
         szUpdate += ", Action = <PMARKER>";
      
      if(after.m_szStatus != null)
         szUpdate += ", Status = <PMARKER>";
      
      if(after.m_szRequestData != null)
         szUpdate += ", RequestData = <PMARKER>";
      
      if(after.m_szResponseTimestamp != null)
         szUpdate += ", ResponseTimestamp = <PMARKER>";
      
      if(after.m_szResponseData != null)
         szUpdate += ", ResponseData = <PMARKER>";
      
      szUpdate += " ";
      szUpdate = szUpdate.replace(" SET , ", " SET ");

      // Parameters are added in the same column order as the markers above, and the WHERE values
      // follow them, so both sequences must be kept aligned when columns are added.
      ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
      
      // Request and response data are escaped where needed
      String szEscRequestData  = "";
      String szEscResponseData = "";
      
      // Only the two data columns go through escapeIfNeeded; the escaped copies are what is bound,
      // not the raw field values.
      if(after.m_szRequestData != null)
         szEscRequestData   = RepoAccess.escapeIfNeeded(after.m_szRequestData);
      if(after.m_szResponseData != null)
         szEscResponseData   = RepoAccess.escapeIfNeeded(after.m_szResponseData);
      
      // Keys come from after and the WHERE values from before, so an update can change a row's
      // UniqueId or EntryTimestamp.
      if(after.m_szUniqueId != null)
         RepoAccess.addPara(Parameter, "UniqueId", after.m_szUniqueId);
      
      if(after.m_szEntryTimestamp != null)
         RepoAccess.addPara(Parameter, "EntryTimestamp", after.m_szEntryTimestamp);
      
      if(after.m_szRequestorConnection != null)
         RepoAccess.addPara(Parameter, "RequestorConnection", after.m_szRequestorConnection, true);
      
      if(after.m_szAction != null)
         RepoAccess.addPara(Parameter, "Action", after.m_szAction);
      
      if(after.m_szStatus != null)
         RepoAccess.addPara(Parameter, "Status", after.m_szStatus);
      
      if(after.m_szRequestData != null)
         RepoAccess.addPara(Parameter, "RequestData", szEscRequestData, true);
      
      if(after.m_szResponseTimestamp != null)
         RepoAccess.addPara(Parameter, "ResponseTimestamp", after.m_szResponseTimestamp);
      
      if(after.m_szResponseData != null)
         RepoAccess.addPara(Parameter, "ResponseData", szEscResponseData, true);
      
      String szWhere = "WHERE ";

      szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "UniqueId",       before.m_szUniqueId);
      szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "EntryTimestamp", before.m_szEntryTimestamp);

      // If neither key of before added a condition, code 257 is returned and no UPDATE without a
      // condition is sent.
      if(szWhere.length() <= 6)
      {
         RCRS.m_nRc = 257;
         return RCRS;
      }
      szUpdate += szWhere;

      szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

      ReturnStruct RS = RepoAccess.repositorySql(szUpdate);

      // The outcome code and any SQL error are taken from evaluateReturnStruct, labelled with this
      // class and the operation name.
      RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoRequestManagement", "Update", szUpdate);
      
      return RCRS;
   }
   
   private static RepoChangeReturnStruct delete(RepoRequestManagement before)
   {
      RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
      
      if(before == null)
      {
         RCRS.m_nRc = 257;
         return RCRS;
      }

      String szDelete = "DELETE FROM <SCHEMA><CREATOR>RequestManagement ";
      
      ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
      
      String szWhere = "WHERE ";
      
      szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "UniqueId",       before.m_szUniqueId);
      szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "EntryTimestamp", before.m_szEntryTimestamp);

      // The same guard as in update: without a key condition code 257 is returned and nothing is
      // deleted.
      if(szWhere.length() <= 6)
      {
         RCRS.m_nRc = 257;
         return RCRS;
      }
      szDelete += szWhere;

      szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

      ReturnStruct RS = RepoAccess.repositorySql(szDelete);

      RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoRequestManagement", "Delete", szDelete);
      
      return RCRS;
   }
   
   private static RepoChangeReturnStruct insert(RepoRequestManagement after)
   {
      RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
      
      if(after == null)
      {
         RCRS.m_nRc = 257;
         return RCRS;
      }

      // Unlike update, insert sends no WHERE clause and runs whatever generateInsertSQL built.
      String szInsert = generateInsertSQL(after);
      
      ReturnStruct RS = RepoAccess.repositorySql(szInsert);

      RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoRequestManagement", "Insert", szInsert);
      
      return RCRS;
   }

   // Generator for the Insert-SQL string
   private static String generateInsertSQL(RepoRequestManagement after)
   {
      // UniqueId and EntryTimestamp are always listed with their markers and parameters, even when
      // null; the other columns appear only when non-null.
      String szInsert = "INSERT INTO <SCHEMA><CREATOR>RequestManagement (UniqueId, EntryTimestamp";
      String szValues = "values (<PMARKER>, <PMARKER>";
      
      // Request and response data are escaped where needed
      String szEscRequestData  = "";
      String szEscResponseData = "";
      
      ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
      
      RepoAccess.addPara(Parameter, "UniqueId",  after.m_szUniqueId);
      RepoAccess.addPara(Parameter, "EntryTimestamp", after.m_szEntryTimestamp);

      // Each optional column appends its name, its marker and its parameter together, so the
      // column list, value list and parameter order stay in step.
      if(after.m_szRequestorConnection != null)
      {
         szInsert += ", RequestorConnection";
         szValues += ", <PMARKER>";
         RepoAccess.addPara(Parameter, "RequestorConnection", after.m_szRequestorConnection, true);
      }

      if(after.m_szAction != null)
      {
         szInsert += ", Action";
         szValues += ", <PMARKER>";
         RepoAccess.addPara(Parameter, "Action", after.m_szAction);
      }

      if(after.m_szStatus != null)
      {
         szInsert += ", Status";
         szValues += ", <PMARKER>";
         RepoAccess.addPara(Parameter, "Status", after.m_szStatus);
      }

      if(after.m_szRequestData != null)
      {
         szInsert += ", RequestData";
         szValues += ", <PMARKER>";
         // Request and response data are escaped exactly as in update.
         szEscRequestData   = RepoAccess.escapeIfNeeded(after.m_szRequestData);
         RepoAccess.addPara(Parameter, "RequestData", szEscRequestData, true);
      }

      if(after.m_szResponseTimestamp != null)
      {
         szInsert += ", ResponseTimestamp";
         szValues += ", <PMARKER>";
         RepoAccess.addPara(Parameter, "ResponseTimestamp", after.m_szResponseTimestamp);
      }

      if(after.m_szResponseData != null)
      {
         szInsert += ", ResponseData";
         szValues += ", <PMARKER>";
         szEscResponseData   = RepoAccess.escapeIfNeeded(after.m_szResponseData);
         RepoAccess.addPara(Parameter, "ResponseData", szEscResponseData, true);
      }

      szInsert += ") ";
      szValues += ") ";
      // Result shape: "INSERT INTO ... (UniqueId, EntryTimestamp, Action) values (<PMARKER>,
      // <PMARKER>, <PMARKER>) " before the parameters are merged in.
      szInsert += szValues;
      
      return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
   }
   
   public static String getBackupStatements(ArrayList<RepoRequestManagement> requestArray)
   {
      String BackupStatements = "";

      // A null or empty list yields the empty string.
      if(requestArray == null || requestArray.size() == 0)
         return BackupStatements;
      
      for(RepoRequestManagement request:requestArray)
      {
         String szInsertInternal = generateInsertSQL(request);
         // Escape backslashes and control characters
         szInsertInternal = szInsertInternal.replace("\\", "\\backslash");
         szInsertInternal = szInsertInternal.replace("\r", "\\r");
         // With line breaks escaped, each statement stays on a single output line.
         szInsertInternal = szInsertInternal.replace("\n", "\\n");
         szInsertInternal = szInsertInternal.replace("\t", "\\t");
         
         // Every statement is prefixed with "*STM:W*" and ends with a newline, so n requests give
         // n lines.
         BackupStatements  += "*STM:W*";
         BackupStatements  += szInsertInternal;
         BackupStatements += "\n";
      }
      
      return BackupStatements;
   }
}
