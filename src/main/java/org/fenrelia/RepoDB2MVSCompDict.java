/*
 * Holds one row of the DB2MVSCompDict repository table and moves such rows between the database
 * and Java objects. The static query methods build SQL text around the <SCHEMA><CREATOR>
 * placeholder and run it through RepoAccess.repositorySql. They turn each result record into an
 * instance through the RepoResultStruct constructor. The delete methods send statements the same
 * way and hand the outcome to RepoAccess.evaluateReturnStruct. The two backup methods touch no
 * database; they render INSERT or DELETE statements from a list of instances, one per line with a
 * *STM:W* prefix.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;

public class RepoDB2MVSCompDict {

     /**
      * The defaults here match init() except m_bBinData, which starts null but becomes an empty
      * array in init(). The no-arg and RepoResultStruct constructors call init(), so only the
      * nine-argument and copy constructors can leave it null.
      */
     String m_szDatabaseName  = "";
     int    m_nTableSpaceDBID = 0;
     int    m_nTableSpacePSID = 0;
     int    m_nPartitionNumber = 0;
     int    m_nDataSequence    = 0;
     String m_szValidFrom    = "";
     String m_szValidUntil   = "";
     String m_szSourceName    = "";
     byte[] m_bBinData        = null;

     public RepoDB2MVSCompDict() {
    	 init();
     }
     
     /**
      * Stores each argument as given, with no checks. The byte array is kept by reference, so
      * later changes to the caller's array show through in this object.
      */
     public RepoDB2MVSCompDict(  String szDatabaseName  ,
                                 int    nTableSpaceDBID ,
                                 int    nTableSpacePSID,
                                 int    nPartitionNumber,
                                 int    nDataSequence   ,
                                 String szValidFrom     ,
                                 String szValidUntil    ,
                                 String szSourceName    ,
                                 byte[] bBinData        )   {
         m_szDatabaseName   = szDatabaseName   ;
         m_nTableSpaceDBID  = nTableSpaceDBID  ;
   	 m_nTableSpacePSID  = nTableSpacePSID  ;
   	 m_nPartitionNumber  = nPartitionNumber  ;
         m_nDataSequence    = nDataSequence    ;
   	 m_szValidFrom      = szValidFrom      ;
   	 m_szValidUntil     = szValidUntil     ;
   	 m_szSourceName     = szSourceName     ;
   	 m_bBinData         = bBinData         ;
     }
      
     /**
      * A null template falls back to init() defaults instead of throwing. The byte array reference
      * is shared, not copied, so both clone() methods yield objects that share BinData with the
      * source.
      */
     public RepoDB2MVSCompDict(RepoDB2MVSCompDict Template) {
          if (Template != null) {
             m_szDatabaseName  = Template.m_szDatabaseName   ;
             m_nTableSpaceDBID = Template.m_nTableSpaceDBID  ;
             m_nTableSpacePSID = Template.m_nTableSpacePSID  ;
             m_nPartitionNumber  = Template.m_nPartitionNumber  ;
             m_nDataSequence   = Template.m_nDataSequence    ;
             m_szValidFrom     = Template.m_szValidFrom      ;
             m_szValidUntil    = Template.m_szValidUntil     ;
             m_szSourceName    = Template.m_szSourceName     ;
             m_bBinData        = Template.m_bBinData         ;
          } else {
          	init();
          }
     } 
      
     /**
      * Starts from init() defaults and overwrites only the fields whose column header matches a
      * case. A column absent from the result keeps its default, for example PartitionNumber 0 or
      * an empty BinData array. Columns with other names are ignored.
      */
     public RepoDB2MVSCompDict(RepoResultStruct ResultStruct, int nRecord) {
          init();
          int nColumns = ResultStruct.m_nColumns;
          
          for (int nColumn = 0; nColumn < nColumns; nColumn++) {  
	               RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
		           // Matching is case-insensitive because the header is upper-cased first, so a
		           // header "ValidUntil" becomes "VALIDUNTIL" and hits its case. If two headers
		           // map to the same field, the later column wins.
		           switch (Header.m_szName.toUpperCase()) {
		               case "DATABASENAME"        : m_szDatabaseName = ResultStruct.getString(nRecord, nColumn);
						                            break;
		               case "TABLESPACEDBID"         : m_nTableSpaceDBID = ResultStruct.getInt(nRecord, nColumn);
						                            break;
		               case "TABLESPACEPSID"         : m_nTableSpacePSID = ResultStruct.getInt(nRecord, nColumn);
						                            break;
		               case "PARTITIONNUMBER"     : m_nPartitionNumber = ResultStruct.getInt(nRecord, nColumn);
						                            break;
		               case "DATASEQUENCE"        : m_nDataSequence = ResultStruct.getInt(nRecord, nColumn);
						                            break;
		               case "VALIDFROM"           : m_szValidFrom = ResultStruct.getString(nRecord, nColumn);
						                            break;
                    	       case "VALIDUNTIL"          : m_szValidUntil = ResultStruct.getString(nRecord, nColumn);
						                            break;
		               case "SOURCENAME"           : m_szSourceName = ResultStruct.getString(nRecord, nColumn);
						                            break;
		               case "BINDATA"             : m_bBinData= ResultStruct.getBinary(nRecord, nColumn);
						                            break;
		            }
          }
     }

     /**
      * Resets every field to empty or zero. BinData becomes a zero-length array rather than null,
      * which lets Arrays.equals and the backup parameters see a real value.
      */
     public void init() {
             m_szDatabaseName = "";
		 m_nTableSpaceDBID = 0;
		 m_nTableSpacePSID = 0;
		 m_nPartitionNumber = 0;
		 m_nDataSequence  = 0;
		 m_szValidFrom    = "";
		 m_szValidUntil   = "";
		 m_szSourceName   = "";
		 m_bBinData       = new byte[0];
     }
     
     /**
      * All nine fields must match, and BinData is compared by content through Arrays.equals. This
      * is an overload taking RepoDB2MVSCompDict, so code that calls equals(Object), such as
      * collections, does not reach it.
      */
     public boolean equals(RepoDB2MVSCompDict CompareWith) {
        if (
             (m_szDatabaseName.equals(CompareWith.m_szDatabaseName))  && 
             (m_nTableSpaceDBID    ==  CompareWith.m_nTableSpaceDBID)  && 
             (m_nTableSpacePSID    ==  CompareWith.m_nTableSpacePSID)  && 
             (m_nPartitionNumber   ==  CompareWith.m_nPartitionNumber)  && 
             (m_nDataSequence      ==  CompareWith.m_nDataSequence)  && 
             (m_szValidFrom.equals(CompareWith.m_szValidFrom))        && 
             (m_szValidUntil.equals(CompareWith.m_szValidUntil))           && 
             (m_szSourceName.equals(CompareWith.m_szSourceName))          && 
             (Arrays.equals(m_bBinData, CompareWith.m_bBinData))     
           )  
          { return true; }
        else
          { return false; }
     }  

     /**
      * Null-tolerant wrapper: it returns null for null input and otherwise a copy made by the copy
      * constructor.
      */
     public static RepoDB2MVSCompDict clone(RepoDB2MVSCompDict ObjectToClone) {
	     if (ObjectToClone != null) {
	        return (new RepoDB2MVSCompDict(ObjectToClone));
	     } else {
	         return null;
	     }
     }

     @Override
     public RepoDB2MVSCompDict clone() {
	   return (new RepoDB2MVSCompDict(this));
     }

     /**
      * Returns full rows matching the given filters. Returns null when the statement or result
      * parsing fails, and an empty list when the query succeeds but finds no rows.
      */
     public static ArrayList<RepoDB2MVSCompDict> get(String szDatabaseName,
                       int   nTableSpaceDBID ,
	           int   nTableSpacePSID ,
	           int   nPartitionNumber ,
	           String szValidFrom   ,
	           String szValidUntil     ) {
	                           
	          String szQuery = "SELECT * FROM <SCHEMA><CREATOR>DB2MVSCompDict ";
	          String szWhere = "WHERE ";
	          
	          szWhere = RepoAccess.addToWhere(szWhere, "DatabaseName"        , szDatabaseName);
	          szWhere = RepoAccess.addToWhere(szWhere, "TableSpaceDBID"         , nTableSpaceDBID, 0);
	          szWhere = RepoAccess.addToWhere(szWhere, "TableSpacePSID"         , nTableSpacePSID, 0);
                  szWhere = RepoAccess.addToWhere(szWhere, "PartitionNumber"     , nPartitionNumber, -1);
	          szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom"           , szValidFrom  );
	          szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil"          , szValidUntil );
	          // "WHERE " is six characters long, so the clause is appended only when at least one
	          // addToWhere call has grown it.
	          if (szWhere.length() > 6) { szQuery = szQuery + szWhere; }
             
        // Ordering is by column position within SELECT *, so it follows the table's physical
        // column layout rather than the names listed here.
        szQuery = szQuery + " ORDER BY 1, 2, 3, 6, 7, 4, 5";
                          
        ReturnStruct  RS;
        RepoResultStruct ResultStruct;
            
        RS = RepoAccess.repositorySql(szQuery, true);
        // All three checks must pass: a non-null result, bResult true and lErrCode zero. Anything
        // else falls through to return null.
        if ((RS != null  ) && 
             (RS.bResult    ) &&
             (RS.lErrCode==0)      ) {

             ResultStruct = RepoAccess.createResultStruct(RS.szResult);
             if (ResultStruct != null) {          
		              ArrayList<RepoDB2MVSCompDict> Db2MVSCompDicts = new ArrayList<RepoDB2MVSCompDict>();
	
		              for (int nRecord=0; nRecord < ResultStruct.m_nRecords; nRecord++ ) {
		                  RepoDB2MVSCompDict Db2MVSCompDict = new RepoDB2MVSCompDict(ResultStruct, nRecord);
		                  Db2MVSCompDicts.add(Db2MVSCompDict);
	                }
	                return Db2MVSCompDicts;
            }             
        }  
        return null; 
     }        
        
     /**
      * Selects only the key columns and SourceName, so each returned object keeps init() values
      * for PartitionNumber (0), DataSequence (0) and BinData (empty). DISTINCT merges rows that
      * differ only in those omitted columns. The PartitionNumber filter still narrows the rows
      * before they are merged.
      */
     public static ArrayList<RepoDB2MVSCompDict> getDistinct(String szDatabaseName,
	           int    nTableSpaceDBID ,
	           int    nTableSpacePSID ,
	           int    nPartitionNumber ,
	           String szValidFrom,
	           String szValidUntil) {
                          
	          String szQuery = "SELECT DISTINCT ";
	          szQuery = szQuery + " DatabaseName,";
	          szQuery = szQuery + " TableSpaceDBID,";
	          szQuery = szQuery + " TableSpacePSID,";
	          szQuery = szQuery + " ValidFrom,";
	          szQuery = szQuery + " ValidUntil,";
	          szQuery = szQuery + " SourceName ";
	          szQuery = szQuery + " FROM <SCHEMA><CREATOR>DB2MVSCompDict ";
	          String szWhere = "WHERE ";
	          
	          szWhere = RepoAccess.addToWhere(szWhere, "DatabaseName"        , szDatabaseName);
	          szWhere = RepoAccess.addToWhere(szWhere, "TableSpaceDBID"         , nTableSpaceDBID, 0);
	          szWhere = RepoAccess.addToWhere(szWhere, "TableSpacePSID"         , nTableSpacePSID, 0);
                  szWhere = RepoAccess.addToWhere(szWhere, "PartitionNumber"     , nPartitionNumber, -1);
	          szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom"           , szValidFrom  );
	          szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil"          , szValidUntil );
	          if (szWhere.length() > 6) { szQuery = szQuery + szWhere; }
             
        // Here positions 1 to 5 refer to the select list: DatabaseName, TableSpaceDBID,
        // TableSpacePSID, ValidFrom and ValidUntil.
        szQuery = szQuery + " ORDER BY 1, 2, 3, 4, 5";
                          
        ReturnStruct  RS;
        RepoResultStruct ResultStruct;
            
        RS = RepoAccess.repositorySql(szQuery, true);
        if ((RS != null  ) && 
             (RS.bResult    ) &&
             (RS.lErrCode==0)      ) {

             ResultStruct = RepoAccess.createResultStruct(RS.szResult);
             if (ResultStruct != null) {          
                    ArrayList<RepoDB2MVSCompDict> Db2MVSCompDicts = new ArrayList<RepoDB2MVSCompDict>();
	
                    for (int nRecord=0; nRecord < ResultStruct.m_nRecords; nRecord++ ) {
                            RepoDB2MVSCompDict Db2MVSCompDict = new RepoDB2MVSCompDict(ResultStruct, nRecord);
                            Db2MVSCompDicts.add(Db2MVSCompDict);
                        }
                        return Db2MVSCompDicts;
            }             
        }  
        return null; 
    } 
    
     /**
      * Counts rows per ValidUntil value, in ascending order, limited to one database when the
      * filter applies. For example, three rows with ValidUntil A and one with B give two objects:
      * (A, 3) and (B, 1).
      */
     public static ArrayList<RepoDB2MVSCompDict> getTimes(String szDatabaseName) {
	          String szQuery = "SELECT ValidUntil, COUNT(*) FROM <SCHEMA><CREATOR>DB2MVSCompDict ";
	          String szWhere = "WHERE ";
	          
	          szWhere = RepoAccess.addToWhere(szWhere, "DatabaseName"        , szDatabaseName);
	          if (szWhere.length() > 6) { szQuery = szQuery + szWhere; }
             
        szQuery = szQuery + " GROUP BY ValidUntil ORDER BY ValidUntil";
                          
        ReturnStruct  RS;
        RepoResultStruct ResultStruct;
            
        RS = RepoAccess.repositorySql(szQuery, true);
        if ((RS != null  ) && 
             (RS.bResult    ) &&
             (RS.lErrCode==0)      ) {

             ResultStruct = RepoAccess.createResultStruct(RS.szResult);
             if (ResultStruct != null) {          
                    ArrayList<RepoDB2MVSCompDict> Db2MVSCompDicts = new ArrayList<RepoDB2MVSCompDict>();
	
                    for (int nRecord=0; nRecord < ResultStruct.m_nRecords; nRecord++ ) {
                            // The no-arg constructor is used and the columns are read by position,
                            // 0 and 1. The COUNT(*) column has no header that the name-matching
                            // constructor would recognise.
                            RepoDB2MVSCompDict Db2MVSCompDict = new RepoDB2MVSCompDict();
                            Db2MVSCompDict.m_szValidUntil    = ResultStruct.getString(nRecord, 0);
                            // the row count is carried in m_nTableSpaceDBID
                            Db2MVSCompDict.m_nTableSpaceDBID = ResultStruct.getInt(nRecord, 1);
                            Db2MVSCompDicts.add(Db2MVSCompDict);
                        }
                        return Db2MVSCompDicts;
            }             
        }  
        return null; 
     }

     /**
      * Targets rows by database, both IDs, ValidFrom and ValidUntil. PartitionNumber and
      * DataSequence are not in the WHERE clause, so every partition and sequence row under that
      * key is removed together. A null Dictionary throws on the first field access.
      */
     public static RepoChangeReturnStruct delete(RepoDB2MVSCompDict Dictionary) {
		      RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		      String szDelete = "DELETE FROM <SCHEMA><CREATOR>DB2MVSCompDict ";
		      String szWhere = "WHERE ";
		     
		     szWhere = RepoAccess.addToWhere(szWhere, "DatabaseName", Dictionary.m_szDatabaseName);
		     szWhere = RepoAccess.addToWhere(szWhere, "TableSpaceDBID", Dictionary.m_nTableSpaceDBID, 0);
		     szWhere = RepoAccess.addToWhere(szWhere, "TableSpacePSID", Dictionary.m_nTableSpacePSID, 0);
		     szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", Dictionary.m_szValidFrom  );
		     szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", Dictionary.m_szValidUntil );
	         if (szWhere.length() > 6) { szDelete = szDelete + szWhere; }
		     ReturnStruct RS = RepoAccess.repositorySql(szDelete, true);
		     // The raw result and the statement text are passed on so that evaluateReturnStruct
		     // can build the change result; the RCRS created above is simply replaced.
		     RCRS = RepoAccess.evaluateReturnStruct(RS,"RepoDB2MVSCompDict", "Delete", szDelete);  
		     return RCRS;
    }  
    
    /**
     * Removes rows for a database whose ValidUntil is less than or equal to szMaxValidUntil.
     */
    public static RepoChangeReturnStruct delete(
                        String szDatabaseName  ,
                        String szMaxValidUntil  ) {
    		    
    		      RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		      String szDelete = "DELETE FROM <SCHEMA><CREATOR>DB2MVSCompDict ";
		      String szWhere = "WHERE ";
		     
		     szWhere = RepoAccess.addToWhere(szWhere, "DatabaseName"        , szDatabaseName);
		     // An empty szMaxValidUntil skips the upper bound. A null one throws at length()
		     // before any SQL is built.
		     if (szMaxValidUntil.length()                != 0) { szWhere = RepoAccess.addToWhereLE(szWhere, "ValidUntil", szMaxValidUntil  ); }
		     
	         if (szWhere.length() > 6) { szDelete = szDelete + szWhere; }
		     ReturnStruct RS = RepoAccess.repositorySql(szDelete, true);
		     RCRS = RepoAccess.evaluateReturnStruct(RS,"RepoDB2MVSCompDict", "Delete", szDelete);  
		     return RCRS;
    } 
    
     /**
      * Returns an empty string for a null or empty list. Otherwise it returns one INSERT line per
      * element in list order, each line prefixed with *STM:W* and ending in a newline.
      */
     public static String getBackupStatements(ArrayList<RepoDB2MVSCompDict> DB2MVSCompDictArray) {
		     String BackupStatements = "";
		     
		     if ((DB2MVSCompDictArray == null    ) ||
		          (DB2MVSCompDictArray.size() == 0) ) { return BackupStatements; }
		     
		     // The nine <PMARKER> slots are filled in the order of the addPara calls below, so
		     // that order must match this column list.
		     String szInsert = "INSERT INTO <SCHEMA><CREATOR>DB2MVSCompDict (DatabaseName, TableSpaceDBID, TableSpacePSID, PartitionNumber, DataSequence, ValidFrom, ValidUntil, SourceName, BinData) values ( <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		     
		     for (RepoDB2MVSCompDict DB2MVSCompDict : DB2MVSCompDictArray ) {
		          ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		     
		          RepoAccess.addPara(Parameter, "DatabaseName", DB2MVSCompDict.m_szDatabaseName);
		          RepoAccess.addPara(Parameter, "TableSpaceDBID", DB2MVSCompDict.m_nTableSpaceDBID);
		          RepoAccess.addPara(Parameter, "TableSpacePSID", DB2MVSCompDict.m_nTableSpacePSID);
                          RepoAccess.addPara(Parameter, "PartitionNumber", DB2MVSCompDict.m_nPartitionNumber);
                          RepoAccess.addPara(Parameter, "DataSequence", DB2MVSCompDict.m_nDataSequence);
		          RepoAccess.addPara(Parameter, "ValidFrom", DB2MVSCompDict.m_szValidFrom);
		          RepoAccess.addPara(Parameter, "ValidUntil", DB2MVSCompDict.m_szValidUntil);
		          RepoAccess.addPara(Parameter, "SourceName", DB2MVSCompDict.m_szSourceName);
		          RepoAccess.addPara(Parameter, "BinData", DB2MVSCompDict.m_bBinData, true);            
		          // The template and its parameters are rendered into the program's internal
		          // statement format. The result is appended to the text built so far, so the
		          // output keeps the input order.
		          BackupStatements = BackupStatements + "*STM:W*" + RepoAccess.createInternalSqlFormat(szInsert, Parameter) + "\n";
		     }
		     return BackupStatements;
     }

     /**
      * Produces one DELETE line per element, using the same empty-input rule and line format as
      * getBackupStatements.
      */
     public static String getBackupDeleteStatements(ArrayList<RepoDB2MVSCompDict> DB2MVSCompDictArray) {
		     String BackupStatements = "";
		     
                     if ((DB2MVSCompDictArray == null    ) ||
		          (DB2MVSCompDictArray.size() == 0) ) { return BackupStatements; }
		     
		     // The key is only DatabaseName, ValidFrom and ValidUntil. One line can remove every
		     // partition and sequence row under that key, and elements that share those three
		     // values yield identical lines.
		     String szDelete = "DELETE FROM <SCHEMA><CREATOR>DB2MVSCompDict where DatabaseName = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		     
		     for (RepoDB2MVSCompDict DB2MVSCompDict : DB2MVSCompDictArray ) {
		          ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		     
		          RepoAccess.addPara(Parameter, "DatabaseName", DB2MVSCompDict.m_szDatabaseName);
		          RepoAccess.addPara(Parameter, "ValidFrom", DB2MVSCompDict.m_szValidFrom);
		          RepoAccess.addPara(Parameter, "ValidUntil", DB2MVSCompDict.m_szValidUntil);
		          BackupStatements = BackupStatements + "*STM:W*" + RepoAccess.createInternalSqlFormat(szDelete, Parameter) + "\n";
		     }
		     return BackupStatements;
    }
            
}
