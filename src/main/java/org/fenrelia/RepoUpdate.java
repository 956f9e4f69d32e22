package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

// update of the repository
public class RepoUpdate 
{
	/**
	 * Column additions. Each names a from and a to repository version, a table, a column, one type
	 * string per platform index 0 to 8, and an optional default value. createUpdateTableCmd reads
	 * them in list order, so statements come out in the order the entries are added below.
	 */
	ArrayList<RepoUpdateTableStructure>  m_UpdateTableStructure 	= new ArrayList<RepoUpdateTableStructure>();
	/**
	 * Column type changes, stored in the same entry type as the additions. createChangeTableCmd
	 * reads only the table, column, versions and type array; it never uses the default value.
	 */
	ArrayList<RepoUpdateTableStructure>  m_ChangeTableStructure 	= new ArrayList<RepoUpdateTableStructure>();
	/**
	 * Table creation steps, each holding one complete statement per platform index 0 to 9, where
	 * an empty string marks a platform that gets nothing for that step. A table, its unique index
	 * and its primary key are separate entries under the same table name. createAddTableCmd keeps
	 * this list order, so a table's CREATE TABLE is emitted before its index and key.
	 */
	ArrayList<RepoCreateTableStructure>  m_CreateTableStructure  	= new ArrayList<RepoCreateTableStructure>();
	
	/**
	 * Fills all three catalogues, which the create...Cmd methods only read. Each init method only
	 * appends, so calling one again on the same instance would duplicate its entries and every
	 * statement generated from them.
	 */
	RepoUpdate ()
	{
		initUpdateTableStructure();
		initChangeTableStructure();
		initCreateTableStructure();
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------
	// example for the definition of a table structure
	// public RepoCreateTableStructure (int nFromVersion, int nToVersion, String szTableName, String szStatement[])
	// public RepoUpdateTableStructure (int nFromVersion, int nToVersion, String szTableName, String szFieldName, String szFieldType[], String szDefaultValue)
	//
	// index of the platform specific entries:
	// 0 = DB2, 1 = DRDA, 2 = MSSQL, 3 = ORACLE, 4 = ODBC, 5 = INFORMIX, 6 = EXASOL, 7 = MYSQL / MARIADB, 8 = POSTGRESQL, 9 = DB2 on z/VSE
	//------------------------------------------------------------------------------------------------------------------------------------
	
	//------------------------------------------------------------------------------------------------------------------------------------
	// changes to the structures of existing tables
	// to create the repository upadate commands for each platform
	//------------------------------------------------------------------------------------------------------------------------------------
	public void initUpdateTableStructure()
	{
		// Each type array is indexed by the platform number from getRepoTypeForUpdate, which
		// ranges over 0 to 8, so these arrays need nine entries and no z/VSE slot. For example,
		// ORACLE (3) gets VARCHAR2(80) here, while EXASOL (6) and MYSQL/MARIADB (7) get
		// VARCHAR(80). The empty default means only the ALTER TABLE ... ADD line is produced for
		// this column.
		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7015, 7016, "Agents",				
				                                                  "CertDef",   
                        				                          new String[] {"CHAR(80)",                            	"CHAR(80)",                            "CHAR(80)",     "VARCHAR2(80)",  "CHAR(80)", "CHAR(80)",        "VARCHAR(80)",    "VARCHAR(80)",          "CHAR(80)" },
                                                                  "")); 
		
		// The default is copied verbatim into SQL, so its quotes are part of the value. For an
		// upgrade spanning 7016 to 7017, this entry yields the ADD line followed by UPDATE
		// <SCHEMA><CREATOR>ProcessList SET GroupId = 'DEFAULT', with no WHERE clause, so every
		// existing row is set.
		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7016, 7017, "ProcessList",       
				                                                  "GroupId",  
				                                                  new String[] {"CHAR(50)",                             	"CHAR(50)",                            "CHAR(50)",     "VARCHAR2(50)",  "CHAR(50)", "CHAR(50)",        "VARCHAR(50)",    "VARCHAR(50)",          "CHAR(50)" },
				                                                  "'DEFAULT'")); 

		// Four entries share the 7020 to 7021 step. A range such as 7019 to 7022 includes all of
		// them together with the 7021 to 7022 entries below, because each satisfies from >= 7019
		// and to <= 7022.
		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7020, 7021, "InputFields",       
				                                                  "SpecialName",  
				                                                  new String[] {"CHAR(128)",                             	"CHAR(128)",                            "CHAR(128)",     "VARCHAR2(128)",  "CHAR(128)", "CHAR(128)",        "VARCHAR(128)",    "VARCHAR(128)",          "CHAR(128)" },
				                                                  "")); 

		// Integer column: ORACLE takes NUMBER(10), EXASOL takes DECIMAL(10), and every other index
		// takes plain INTEGER.
		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7020, 7021, "InputFields",       
				                                                  "BigDataNr1",  
				                                                  new String[] {"INTEGER",                             	"INTEGER",                            "INTEGER",     "NUMBER(10)",  "INTEGER", "INTEGER",        "DECIMAL(10)",    "INTEGER",          "INTEGER" },
				                                                  "")); 

		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7020, 7021, "ReplicationRules",       
				                                                  "BigDataActionField",  
				                                                  new String[] {"CHAR(128)",                             	"CHAR(128)",                            "CHAR(128)",     "VARCHAR2(128)",  "CHAR(128)", "CHAR(128)",        "VARCHAR(128)",    "VARCHAR(128)",          "CHAR(128)" },
				                                                  "")); 

		// BigDataActionInsert, BigDataActionUpdate and BigDataActionDelete share one type row:
		// VARCHAR2(256) for ORACLE, CHAR(256) at index 5 and VARCHAR(256) everywhere else.
		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7020, 7021, "ReplicationRules",       
				                                                  "BigDataActionInsert",  
				                                                  new String[] {"VARCHAR(256)",                             	"VARCHAR(256)",                            "VARCHAR(256)",     "VARCHAR2(256)",  "VARCHAR(256)", "CHAR(256)",        "VARCHAR(256)",    "VARCHAR(256)",          "VARCHAR(256)" },
				                                                  "")); 

		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7020, 7021, "ReplicationRules",       
				                                                  "BigDataActionUpdate",  
				                                                  new String[] {"VARCHAR(256)",                             	"VARCHAR(256)",                            "VARCHAR(256)",     "VARCHAR2(256)",  "VARCHAR(256)", "CHAR(256)",        "VARCHAR(256)",    "VARCHAR(256)",          "VARCHAR(256)" },
				                                                  "")); 

		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7020, 7021, "ReplicationRules",       
				                                                  "BigDataActionDelete",  
				                                                  new String[] {"VARCHAR(256)",                             	"VARCHAR(256)",                            "VARCHAR(256)",     "VARCHAR2(256)",  "VARCHAR(256)", "CHAR(256)",        "VARCHAR(256)",    "VARCHAR(256)",          "VARCHAR(256)" },
				                                                  "")); 

		// Entries for the 7021 to 7022 step. An upgrade starting at 7021 picks these up but not
		// the 7020 entries above, because their from version 7020 is below the actual version.
		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7021, 7022, "InputTables",       
				                                                  "InternalUse",  
				                                                  new String[] {"VARCHAR(256)",                             	"VARCHAR(256)",                            "VARCHAR(256)",     "VARCHAR2(256)",  "VARCHAR(256)", "CHAR(256)",        "VARCHAR(256)",    "VARCHAR(256)",          "VARCHAR(256)" },
				                                                  "")); 

		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7021, 7022, "InputTables",       
				                                                  "VSAMLogstreamId",  
				                                                  new String[] {"CHAR(26)",                             	"CHAR(26)",                            "CHAR(26)",     "VARCHAR2(26)",  "CHAR(26)", "CHAR(26)",        "VARCHAR(26)",    "VARCHAR(26)",          "CHAR(26)" },
				                                                  "")); 

		// Long text column whose type differs per platform: MEMO for ODBC (4), TEXT for POSTGRESQL
		// (8), CHAR(4000) for INFORMIX (5), and a 4000-character VARCHAR or VARCHAR2 elsewhere.
		m_UpdateTableStructure.add (new RepoUpdateTableStructure (7022, 7023, "InputFields",       
				                                                  "DB2LOBPSIDA",  
				                                                  new String[] {"VARCHAR(4000)",  "VARCHAR(4000)",           "VARCHAR(4000)",    "VARCHAR2(4000)",     "MEMO", "CHAR(4000)",        "VARCHAR(4000)",   "VARCHAR(4000)",          "TEXT" },
				                                                  "")); 
		
		
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------
	// changes to the datatypes of existing tables
	// to create the repository upadate commands for each platform
	//------------------------------------------------------------------------------------------------------------------------------------
	public void initChangeTableStructure()
	{
		// These type strings become the column's new type inside a platform-specific ALTER
		// statement. The empty trailing argument fills the default slot, which the change path
		// ignores. Both Agents entries set Userid and Password to 256-character types at the 7018
		// to 7019 step.
		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7018, 7019, "Agents",       
				                                                  "Userid",  
				                                                  new String[] {"VARCHAR(256)",                             	"VARCHAR(256)",                            "VARCHAR(256)",     "VARCHAR2(256)",  "VARCHAR(256)", "CHAR(256)",        "VARCHAR(256)",    "VARCHAR(256)",          "VARCHAR(256)" },
				                                                  "")); 

		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7018, 7019, "Agents",       
				                                                  "Password",  
				                                                  new String[] {"VARCHAR(256)",                             	"VARCHAR(256)",                            "VARCHAR(256)",     "VARCHAR2(256)",  "VARCHAR(256)", "CHAR(256)",        "VARCHAR(256)",    "VARCHAR(256)",          "VARCHAR(256)" },
				                                                  "")); 
		

		// The 7019 to 7020 step retypes a run of ProcessList counters to BIGINT. ORACLE (3) and
		// EXASOL (6) receive NUMBER(10) and DECIMAL(10) instead.
		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "ControlRecsInput",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "DataBlocksInput",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "DataRecsInput",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "ControlRecsOutput",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "DataBlocksOutput",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "DataRecsOutput",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		// The LUW counters belong to the same 7019 to 7020 step and use the same type row, so one
		// upgrade across that step alters them all together.
		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "LUWCount",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 


		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "LUWMaxConcurrent",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "LUWUncommittedCount",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		// The BUBC counters follow the same pattern; each entry becomes its own ALTER line, so
		// four columns mean four statements.
		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "BUBCInsertCount",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "BUBCDeleteCount",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "BUBCUpdateCount",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

		// Last change entry. A new entry must keep nine type strings, because createChangeTableCmd
		// indexes the array with values up to 8.
		m_ChangeTableStructure.add (new RepoUpdateTableStructure (7019, 7020, "ProcessList",       
				                                                  "BUBCUnchangedCount",  
				                                                  new String[] {"BIGINT",                             	"BIGINT",                            "BIGINT",     "NUMBER(10)",  "BIGINT", "BIGINT",        "DECIMAL(10)",    "BIGINT",          "BIGINT" },
				                                                  "")); 

	}
	
	//------------------------------------------------------------------------------------------------------------------------------------
	// Initialisation of the creation of repository tables
	// to create the repository upadate commands for each platform
	//------------------------------------------------------------------------------------------------------------------------------------
	public void initCreateTableStructure()
	{
		// Each create entry carries ten statements in the platform order listed above, with index
		// 9 being DB2 on z/VSE. Most variants prefix the table with <SCHEMA><CREATOR>; DRDA
		// appends IN <TABLESPACE>, z/VSE appends IN <DBNAME>, and EXASOL uses CREATE OR REPLACE
		// with <CREATOR> only. ORACLE, INFORMIX and EXASOL declare the primary key inside CREATE
		// TABLE, and their slots are empty in the separate key entry below.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7014, 7015, "Dummy",
                                   new String[] {    			
												"CREATE TABLE <SCHEMA><CREATOR>Dummy ("
	+ "GroupId CHAR(050) NOT NULL, "
    + "ConnectorName CHAR(128) NOT NULL, "
    + "ValidFrom CHAR(026) NOT NULL, "
    + "ValidUntil CHAR(026) NOT NULL, "
	+ "Description VARCHAR(4000), "
    + "CallParms VARCHAR(4000))",
    
												"CREATE TABLE <SCHEMA><CREATOR>Dummy ("
	+ "GroupId CHAR(050) NOT NULL, "
    + "ConnectorName CHAR(128) NOT NULL, "
    + "ValidFrom CHAR(026) NOT NULL, "
    + "ValidUntil CHAR(026) NOT NULL, "
	+ "Description VARCHAR(4000), "
    + "CallParms VARCHAR(4000)) IN <TABLESPACE>;",
    
												"CREATE TABLE <SCHEMA><CREATOR>Dummy ("
	+ "GroupId CHAR(050) NOT NULL, "
    + "ConnectorName CHAR(128) NOT NULL, "
    + "ValidFrom CHAR(026) NOT NULL, "
    + "ValidUntil CHAR(026) NOT NULL, "
	+ "Description VARCHAR(4000), "
    + "CallParms VARCHAR(4000));",
    
												"CREATE TABLE <SCHEMA><CREATOR>Dummy ("
	+ "GroupId VARCHAR2(050) NOT NULL, "
    + "ConnectorName VARCHAR2(128) NOT NULL, "
    + "ValidFrom VARCHAR2(026) NOT NULL, "
    + "ValidUntil VARCHAR2(026) NOT NULL, "
    + "Description VARCHAR2(4000), "
    + "CallParms VARCHAR2(4000), "
    + "PRIMARY KEY (GroupId, ConnectorName, ValidFrom))",
    
												"CREATE TABLE <SCHEMA><CREATOR>Dummy ("
	+ "GroupId CHAR(050) NOT NULL, "
    + "ConnectorName CHAR(128) NOT NULL, "
    + "ValidFrom CHAR(026) NOT NULL, "
    + "ValidUntil CHAR(026) NOT NULL, "
    + "Description MEMO, "
    + "CallParms MEMO);",
    
												"CREATE TABLE <SCHEMA><CREATOR>Dummy ("
	+ "GroupId CHAR(050) NOT NULL, "
    + "ConnectorName CHAR(128) NOT NULL, "
    + "ValidFrom CHAR(026) NOT NULL, "
    + "ValidUntil CHAR(026) NOT NULL, "
	+ "Description CHAR(4000), "
    + "CallParms CHAR(4000), "
	+ "PRIMARY KEY (GroupId, ConnectorName, ValidFrom))",
    
												"CREATE OR REPLACE TABLE <CREATOR>Dummy ("
	+ "GroupId VARCHAR(050) NOT NULL, "
    + "ConnectorName VARCHAR(128) NOT NULL, "
    + "ValidFrom VARCHAR(026) NOT NULL, "
    + "ValidUntil VARCHAR(026) NOT NULL, "
	+ "Description VARCHAR(4000), "
    + "CallParms  VARCHAR(4000), "
	+ "PRIMARY KEY (GroupId, ConnectorName, ValidFrom));",
    
												"CREATE TABLE <SCHEMA><CREATOR>Dummy ("
	+ "GroupId VARCHAR(50) NOT NULL, "
    + "ConnectorName VARCHAR(128) NOT NULL, "
    + "ValidFrom VARCHAR(26) NOT NULL, "
    + "ValidUntil VARCHAR(26) NOT NULL, "
    + "Description TEXT, "
    + "CallParms TEXT);",
    
												"CREATE TABLE <SCHEMA><CREATOR>Dummy ("
	+ "GroupId VARCHAR(50) NOT NULL, "
    + "ConnectorName VARCHAR(128) NOT NULL, "
    + "ValidFrom VARCHAR(26) NOT NULL, "
    + "ValidUntil VARCHAR(26) NOT NULL, "
    + "Description TEXT, "
    + "CallParms TEXT);",
    
												"CREATE TABLE <SCHEMA><CREATOR>Dummy ("
	+ "GroupId CHAR(050) NOT NULL, "
    + "ConnectorName CHAR(128) NOT NULL, "
    + "ValidFrom CHAR(026) NOT NULL, "
    + "ValidUntil CHAR(026) NOT NULL, "
	+ "Description VARCHAR(4000), "
    + "CallParms VARCHAR(4000)) IN <DBNAME>"}));


		// Unique index step for the same version pair. Only DB2, DRDA, MSSQL and ODBC have text
		// here, so createAddTableCmd skips ORACLE, INFORMIX, EXASOL, MYSQL, POSTGRESQL and z/VSE
		// for this step. The MSSQL variant names the index without the schema prefix, and the ODBC
		// variant adds WITH PRIMARY.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7014, 7015, "Dummy",
                new String[] {    			
        "CREATE UNIQUE INDEX <SCHEMA><CREATOR>IndexDummy ON <SCHEMA><CREATOR>Dummy (GroupId ASC, ConnectorName ASC, ValidFrom ASC)",
     	"CREATE UNIQUE INDEX <SCHEMA><CREATOR>IndexDummy ON <SCHEMA><CREATOR>Dummy (GroupId ASC, ConnectorName ASC, ValidFrom ASC);",
     	"CREATE UNIQUE INDEX IndexDummy ON <SCHEMA><CREATOR>Dummy (GroupId, ConnectorName, ValidFrom);",
     	"",
     	"CREATE UNIQUE INDEX <SCHEMA><CREATOR>IndexDummy ON <SCHEMA><CREATOR>Dummy (GroupId ASC, ConnectorName ASC, ValidFrom ASC) WITH PRIMARY;",
     	"", "", "", "", ""}));

		// Primary key step, emitted after the table and index because it follows them in the list.
		// Slots 0, 1, 2, 7 and 8 hold ALTER TABLE ... ADD PRIMARY KEY, with MSSQL using the named
		// constraint pk_Dummy. Slot 4 is empty while the ODBC index above carries WITH PRIMARY,
		// and slot 9 is empty, so z/VSE gets no key for this table.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7014, 7015, "Dummy",
                new String[] {    			
		"ALTER TABLE <SCHEMA><CREATOR>Dummy ADD PRIMARY KEY (GroupId, ConnectorName, ValidFrom )",
		"ALTER TABLE <SCHEMA><CREATOR>Dummy ADD PRIMARY KEY (GroupId, ConnectorName, ValidFrom );",
    	"ALTER TABLE <SCHEMA><CREATOR>Dummy ADD CONSTRAINT pk_Dummy PRIMARY KEY ( GroupId, ConnectorName, ValidFrom);",
    	"", "", "", "",
    	"ALTER TABLE <SCHEMA><CREATOR>Dummy ADD PRIMARY KEY (GroupId, ConnectorName, ValidFrom);",
		"ALTER TABLE <SCHEMA><CREATOR>Dummy ADD PRIMARY KEY (GroupId, ConnectorName, ValidFrom);", ""}));

		// Table for the 7017 to 7018 step, keyed on DatabaseName, Stringid, ValidFrom and
		// ValidUntil. BinData takes VARCHAR(4000) FOR BIT DATA on DB2, DRDA and z/VSE, RAW(2000)
		// on ORACLE, VARBINARY(4000) with CHARACTER SET latin1 on MYSQL, and BYTEA on POSTGRESQL.
		// MSSQL, ODBC, INFORMIX and EXASOL get character types.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7017, 7018, "DB2XMLStrings",  		
                new String[] {    			
												
        		"CREATE TABLE <SCHEMA><CREATOR>DB2XMLStrings ("
        				+ "DatabaseName CHAR(128) NOT NULL, "
        				+ "Stringid INTEGER NOT NULL, "
        				+ "ValidFrom CHAR(026) NOT NULL, "
        				+ "ValidUntil CHAR(026) NOT NULL, " 
        				+ "BinData VARCHAR(4000) FOR BIT DATA)",
                
        		"CREATE TABLE <SCHEMA><CREATOR>DB2XMLStrings ("
					+ "DatabaseName CHAR(128) NOT NULL, "
					+ "Stringid INTEGER NOT NULL, "
					+ "ValidFrom CHAR(026) NOT NULL, "
    				+ "ValidUntil CHAR(026) NOT NULL, " 
    				+ "BinData VARCHAR(4000) FOR BIT DATA) IN <TABLESPACE>;",
    
        		"CREATE TABLE <SCHEMA><CREATOR>DB2XMLStrings ("
				    + "DatabaseName CHAR(128) NOT NULL, "
					+ "Stringid INTEGER NOT NULL, "
					+ "ValidFrom CHAR(026) NOT NULL, "
					+ "ValidUntil CHAR(026) NOT NULL, " 
					+ "BinData VARCHAR(4000));",
        	
        		"CREATE TABLE <SCHEMA><CREATOR>DB2XMLStrings (" 
        				+ "DatabaseName VARCHAR2(128) NOT NULL, " 
        				+ "Stringid NUMBER(10) NOT NULL, " 
        				+ "ValidFrom VARCHAR2(026) NOT NULL, " 
        				+ "ValidUntil VARCHAR2(026) NOT NULL, " 
        				+ "BinData RAW(2000), " 
        				+ "PRIMARY KEY (DatabaseName, Stringid, ValidFrom, ValidUntil))",

        		"CREATE TABLE <SCHEMA><CREATOR>DB2XMLStrings (" 
    					+ "DatabaseName CHAR(050) NOT NULL, " 
    					+ "Stringid INTEGER NOT NULL, " 
    					+ "ValidFrom CHAR(026) NOT NULL, " 
    					+ "ValidUntil CHAR(026) NOT NULL, " 
    					+ "BinData MEMO);",
    					
        		"CREATE TABLE <SCHEMA><CREATOR>DB2XMLStrings (" 
    					+ "DatabaseName CHAR(128) NOT NULL, " 
    					+ "Stringid INTEGER NOT NULL, " 
    					+ "ValidFrom CHAR(026) NOT NULL, " 
    					+ "ValidUntil CHAR(026) NOT NULL, " 
    					+ "BinData CHAR(2000), " 
    					+ "PRIMARY KEY (DatabaseName, Stringid, ValidFrom, ValidUntil))",

        		"CREATE OR REPLACE TABLE <CREATOR>DB2XMLStrings ("
    					+ "DatabaseName VARCHAR(128) NOT NULL, "
    					+ "Stringid DECIMAL(10) NOT NULL, "
    					+ "ValidFrom VARCHAR(026) NOT NULL, "
    					+ "ValidUntil VARCHAR(026) NOT NULL, " 
    					+ "BinData VARCHAR(4000), "
    					+ "PRIMARY KEY (DatabaseName, Stringid, ValidFrom, ValidUntil));",

        		"CREATE TABLE <SCHEMA><CREATOR>DB2XMLStrings ("
					+ "DatabaseName CHAR(128) NOT NULL, "
					+ "Stringid INTEGER NOT NULL, "
					+ "ValidFrom CHAR(26) NOT NULL, "
					+ "ValidUntil CHAR(26) NOT NULL, " 
					+ "BinData VARBINARY(4000)) CHARACTER SET latin1;",

        		
        		"CREATE TABLE <SCHEMA><CREATOR>DB2XMLStrings ("
						+ "DatabaseName CHAR(128) NOT NULL, "
						+ "Stringid INTEGER NOT NULL, "
						+ "ValidFrom CHAR(026) NOT NULL, "
						+ "ValidUntil CHAR(026) NOT NULL, " 
						+ "BinData BYTEA);",
				        		
		
				"CREATE TABLE <SCHEMA><CREATOR>DB2XMLStrings (" 
									+ "DatabaseName CHAR(050) NOT NULL, " 
									+ "Stringid INTEGER NOT NULL, " 
									+ "ValidFrom CHAR(026) NOT NULL, " 
									+ "ValidUntil CHAR(026) NOT NULL, " 
									+ "BinData VARCHAR(4000) FOR BIT DATA) IN <DBNAME>"
        				}));

		// Unique index Index35. Unlike the Dummy index step, slot 9 is filled, so DB2 on z/VSE
		// gets this index too; ORACLE and slots 5 to 8 stay empty and are skipped.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7017, 7018, "DB2XMLStrings", 
				new String[] {    			

    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index35 ON <SCHEMA><CREATOR>DB2XMLStrings (DatabaseName ASC, Stringid ASC, ValidFrom ASC, ValidUntil ASC)",
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index35 ON <SCHEMA><CREATOR>DB2XMLStrings (DatabaseName ASC, Stringid ASC, ValidFrom ASC, ValidUntil ASC);",
    			"CREATE UNIQUE INDEX Index35 ON <SCHEMA><CREATOR>DB2XMLStrings (DatabaseName, Stringid, ValidFrom, ValidUntil);",
    			"",
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index35 ON <SCHEMA><CREATOR>DB2XMLStrings (DatabaseName ASC, Stringid ASC, ValidFrom ASC, ValidUntil ASC) WITH PRIMARY;",
    			"", "", "", "", 
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index35 ON <SCHEMA><CREATOR>DB2XMLStrings (DatabaseName ASC, Stringid ASC, ValidFrom ASC, ValidUntil ASC)"}));

		// Primary key on the same four columns, with slots 3 to 6 empty. Because slot 9 is filled,
		// the z/VSE output contains table, index and key for this table.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7017, 7018, "DB2XMLStrings", 
				new String[] {    			

				
    			"ALTER TABLE <SCHEMA><CREATOR>DB2XMLStrings ADD PRIMARY KEY (DatabaseName, Stringid, ValidFrom, ValidUntil)",   // DB2
    			"ALTER TABLE <SCHEMA><CREATOR>DB2XMLStrings ADD PRIMARY KEY (DatabaseName, Stringid, ValidFrom, ValidUntil);",   // DRDA
    			"ALTER TABLE <SCHEMA><CREATOR>DB2XMLStrings ADD CONSTRAINT pk_DB2XMLStrings PRIMARY KEY ( DatabaseName, Stringid, ValidFrom, ValidUntil );",
    			"",
    			"",
    			"",
    			"",
    			"ALTER TABLE <SCHEMA><CREATOR>DB2XMLStrings ADD PRIMARY KEY ( DatabaseName, Stringid, ValidFrom, ValidUntil );",
    			"ALTER TABLE <SCHEMA><CREATOR>DB2XMLStrings ADD PRIMARY KEY ( DatabaseName, Stringid, ValidFrom, ValidUntil );",
    			"ALTER TABLE <SCHEMA><CREATOR>DB2XMLStrings ADD PRIMARY KEY ( DatabaseName, Stringid, ValidFrom, ValidUntil )"}));

		// SystemChecks, introduced at the 7023 to 7024 step and keyed on GroupId, CheckId and
		// ValidFrom. LastCheck, NextCheck and LastProblem use the same 26-character width as
		// ValidFrom and ValidUntil. The long text columns become MEMO on ODBC, TEXT on POSTGRESQL
		// and CHAR(4000) on INFORMIX.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7023, 7024, "SystemChecks",  		
                new String[] {    			
												
        		"CREATE TABLE <SCHEMA><CREATOR>SystemChecks ("
        				+ "GroupId CHAR(050) NOT NULL, "
        				+ "CheckId INTEGER NOT NULL, "
        				+ "ValidFrom CHAR(026) NOT NULL, "
        				+ "ValidUntil CHAR(026) NOT NULL, " 
            			+ "Description VARCHAR(4000), "
        				+ "LastCheck CHAR(026), " 
            			+ "NextCheck CHAR(026), " 
       					+ "LastProblem CHAR(026), " 
       					+ "CheckData VARCHAR(4000))",
                
        		"CREATE TABLE <SCHEMA><CREATOR>SystemChecks ("
					+ "GroupId CHAR(050) NOT NULL, "
					+ "CheckId INTEGER NOT NULL, "
					+ "ValidFrom CHAR(026) NOT NULL, "
    				+ "ValidUntil CHAR(026) NOT NULL, " 
        			+ "Description VARCHAR(4000), "
    				+ "LastCheck CHAR(026), " 
 					+ "NextCheck CHAR(026), " 
					+ "LastProblem CHAR(026), " 
					+ "CheckData VARCHAR(4000)) IN <TABLESPACE>;",
    
        		"CREATE TABLE <SCHEMA><CREATOR>SystemChecks ("
				    + "GroupId CHAR(050) NOT NULL, "
					+ "CheckId INTEGER NOT NULL, "
					+ "ValidFrom CHAR(026) NOT NULL, "
					+ "ValidUntil CHAR(026) NOT NULL, " 
        			+ "Description VARCHAR(4000), "
					+ "LastCheck CHAR(026), " 
        			+ "NextCheck CHAR(026), " 
 					+ "LastProblem CHAR(026), " 
   					+ "CheckData VARCHAR(4000));",
        	
        		"CREATE TABLE <SCHEMA><CREATOR>SystemChecks (" 
        				+ "GroupId VARCHAR2(50) NOT NULL, " 
        				+ "CheckId NUMBER(10) NOT NULL, " 
        				+ "ValidFrom VARCHAR2(26) NOT NULL, " 
        				+ "ValidUntil VARCHAR2(26) NOT NULL, " 
        				+ "Description VARCHAR2(4000), " 
        				+ "LastCheck VARCHAR2(26), " 
            			+ "NextCheck VARCHAR2(26), " 
           				+ "LastProblem VARCHAR2(26), " 
           				+ "CheckData VARCHAR2(4000), " 
        				+ "PRIMARY KEY (GroupId, CheckId, ValidFrom))",

        		"CREATE TABLE <SCHEMA><CREATOR>SystemChecks (" 
    					+ "GroupId CHAR(050) NOT NULL, " 
    					+ "CheckId INTEGER NOT NULL, " 
    					+ "ValidFrom CHAR(026) NOT NULL, " 
    					+ "ValidUntil CHAR(026) NOT NULL, " 
            			+ "Description MEMO, " 
    					+ "LastCheck CHAR(026), " 
            			+ "NextCheck CHAR(026), " 
       					+ "LastProblem CHAR(026), " 
       					+ "CheckData MEMO);",
    					
        		"CREATE TABLE <SCHEMA><CREATOR>SystemChecks (" 
    					+ "GroupId CHAR(050) NOT NULL, " 
    					+ "CheckId INTEGER NOT NULL, " 
    					+ "ValidFrom CHAR(026) NOT NULL, " 
    					+ "ValidUntil CHAR(026) NOT NULL, " 
            			+ "Description CHAR(4000), " 
    					+ "LastCheck CHAR(026), " 
            			+ "NextCheck CHAR(026), " 
       					+ "LastProblem CHAR(026), " 
       					+ "CheckData CHAR(4000), " 
               			+ "PRIMARY KEY (GroupId, CheckId, ValidFrom))",

        		"CREATE OR REPLACE TABLE <CREATOR>SystemChecks ("
    					+ "GroupId VARCHAR(050) NOT NULL, "
    					+ "CheckId DECIMAL(10) NOT NULL, "
    					+ "ValidFrom VARCHAR(026) NOT NULL, "
    					+ "ValidUntil VARCHAR(026) NOT NULL, " 
            			+ "Description VARCHAR(4000), " 
    					+ "LastCheck VARCHAR(026), " 
            			+ "NextCheck VARCHAR(026), " 
       					+ "LastProblem VARCHAR(026), " 
        				+ "CheckData VARCHAR(4000), "
        				+ "PRIMARY KEY (GroupId, CheckId, ValidFrom));",

        		"CREATE TABLE <SCHEMA><CREATOR>SystemChecks ("
					+ "GroupId CHAR(50) NOT NULL, "
					+ "CheckId INTEGER NOT NULL, "
					+ "ValidFrom CHAR(26) NOT NULL, "
					+ "ValidUntil CHAR(26) NOT NULL, " 
        			+ "Description VARCHAR(4000), "
					+ "LastCheck CHAR(26), " 
        			+ "NextCheck CHAR(26), " 
 					+ "LastProblem CHAR(26), " 
					+ "CheckData VARCHAR(4000)) CHARACTER SET latin1;",

        		
        		"CREATE TABLE <SCHEMA><CREATOR>SystemChecks ("
						+ "GroupId CHAR(050) NOT NULL, "
						+ "CheckId INTEGER NOT NULL, "
						+ "ValidFrom CHAR(026) NOT NULL, "
						+ "ValidUntil CHAR(026) NOT NULL, " 
            			+ "Description TEXT, "
						+ "LastCheck CHAR(026), " 
            			+ "NextCheck CHAR(026), " 
       					+ "LastProblem CHAR(026), " 
       					+ "CheckData TEXT);",
				        		
		
				"CREATE TABLE <SCHEMA><CREATOR>SystemChecks (" 
									+ "GroupId CHAR(050) NOT NULL, " 
									+ "CheckId INTEGER NOT NULL, " 
									+ "ValidFrom CHAR(026) NOT NULL, " 
									+ "ValidUntil CHAR(026) NOT NULL, " 
	            					+ "Description VARCHAR(4000), " 
	            					+ "LastCheck CHAR(026), " 
	            					+ "NextCheck CHAR(026), " 
	            					+ "LastProblem CHAR(026), " 
	            					+ "CheckData VARCHAR(4000)) IN <DBNAME>"
        				}));

		// Index36 on the SystemChecks key columns, with the same slot pattern as Index35: only
		// DB2, DRDA, MSSQL, ODBC and z/VSE receive it.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7023, 7024, "SystemChecks", 
				new String[] {    			

    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index36 ON <SCHEMA><CREATOR>SystemChecks (GroupId ASC, CheckId ASC, ValidFrom ASC)",
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index36 ON <SCHEMA><CREATOR>SystemChecks (GroupId ASC, CheckId ASC, ValidFrom ASC);",
    			"CREATE UNIQUE INDEX Index36 ON <SCHEMA><CREATOR>SystemChecks (GroupId, CheckId, ValidFrom);",
    			"",
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index36 ON <SCHEMA><CREATOR>SystemChecks (GroupId ASC, CheckId ASC, ValidFrom ASC) WITH PRIMARY;",
    			"", "", "", "", 
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index36 ON <SCHEMA><CREATOR>SystemChecks (GroupId ASC, CheckId ASC, ValidFrom ASC)"}));

		// Key for SystemChecks, with slots 3 to 6 empty as in the other key steps and slot 9
		// filled.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7023, 7024, "SystemChecks", 
				new String[] {    			

				
    			"ALTER TABLE <SCHEMA><CREATOR>SystemChecks ADD PRIMARY KEY (GroupId, CheckId, ValidFrom)",
    			"ALTER TABLE <SCHEMA><CREATOR>SystemChecks ADD PRIMARY KEY (GroupId, CheckId, ValidFrom);",
    			"ALTER TABLE <SCHEMA><CREATOR>SystemChecks ADD CONSTRAINT pk_SystemChecks PRIMARY KEY ( GroupId, CheckId, ValidFrom );",
    			"",
    			"",
    			"",
    			"",
    			"ALTER TABLE <SCHEMA><CREATOR>SystemChecks ADD PRIMARY KEY (GroupId, CheckId, ValidFrom);",
    			"ALTER TABLE <SCHEMA><CREATOR>SystemChecks ADD PRIMARY KEY (GroupId, CheckId, ValidFrom);",
    			"ALTER TABLE <SCHEMA><CREATOR>SystemChecks ADD PRIMARY KEY ( GroupId, CheckId, ValidFrom )"}));


		

		// SystemCheckLog, also at 7023 to 7024, keyed on CheckId and EntryTime. Within that step
		// it sits after all three SystemChecks entries, so the output finishes one table's
		// statements before starting the next.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7023, 7024, "SystemCheckLog",  		
                new String[] {    			
												
        		"CREATE TABLE <SCHEMA><CREATOR>SystemCheckLog ("
        				+ "CheckId INTEGER NOT NULL, "
        				+ "EntryTime CHAR(026) NOT NULL, "
            			+ "ActionsTaken CHAR(010), " 
            			+ "ReturnCode INTEGER, "
        				+ "ErrorMessage VARCHAR(4000))",
                
        		"CREATE TABLE <SCHEMA><CREATOR>SystemCheckLog ("
					+ "CheckId INTEGER NOT NULL, "
					+ "EntryTime CHAR(026) NOT NULL, "
        			+ "ActionsTaken CHAR(010), " 
        			+ "ReturnCode INTEGER, "
					+ "ErrorMessage VARCHAR(4000)) IN <TABLESPACE>;",
    
        		"CREATE TABLE <SCHEMA><CREATOR>SystemCheckLog ("
				    + "CheckId INTEGER NOT NULL, "
					+ "EntryTime CHAR(026) NOT NULL, "
        			+ "ActionsTaken CHAR(010), " 
        			+ "ReturnCode INTEGER, "
					+ "ErrorMessage VARCHAR(4000));",
        	
        		"CREATE TABLE <SCHEMA><CREATOR>SystemCheckLog (" 
        				+ "CheckId NUMBER(10) NOT NULL, " 
        				+ "EntryTime VARCHAR2(26) NOT NULL, " 
        				+ "ActionsTaken VARCHAR2(10), " 
        				+ "ReturnCode NUMBER(10), " 
        				+ "ErrorMessage VARCHAR2(4000), " 
        				+ "PRIMARY KEY (CheckId, EntryTime))",

        		"CREATE TABLE <SCHEMA><CREATOR>SystemCheckLog (" 
    					+ "CheckId INTEGER NOT NULL, " 
    					+ "EntryTime CHAR(026) NOT NULL, " 
    					+ "ActionsTaken CHAR(010), " 
    					+ "ReturnCode INTEGER, " 
    					+ "ErrorMessage MEMO);",
    					
        		"CREATE TABLE <SCHEMA><CREATOR>SystemCheckLog (" 
    					+ "CheckId INTEGER NOT NULL, " 
    					+ "EntryTime CHAR(026) NOT NULL, " 
    					+ "ActionsTaken CHAR(010), " 
    					+ "ReturnCode INTEGER, " 
    					+ "ErrorMessage CHAR(4000), " 
    					+ "PRIMARY KEY (CheckId, EntryTime))",

        		"CREATE OR REPLACE TABLE <CREATOR>SystemCheckLog ("
    					+ "CheckId DECIMAL(10) NOT NULL, "
    					+ "EntryTime VARCHAR(026) NOT NULL, "
						+ "ActionsTaken VARCHAR(010), "
						+ "ReturnCode DECIMAL(10), "
    					+ "ErrorMessage VARCHAR(4000), "
    					+ "PRIMARY KEY (CheckId, EntryTime));",

        		"CREATE TABLE <SCHEMA><CREATOR>SystemCheckLog ("
					+ "CheckId INTEGER NOT NULL, "
					+ "EntryTime CHAR(26) NOT NULL, "
        			+ "ActionsTaken CHAR(10), "
					+ "ReturnCode INTEGER, "
					+ "ErrorMessage VARCHAR(4000)) CHARACTER SET latin1;",

        		
        		"CREATE TABLE <SCHEMA><CREATOR>SystemCheckLog ("
						+ "CheckId INTEGER NOT NULL, "
						+ "EntryTime CHAR(026) NOT NULL, "
            			+ "ActionsTaken CHAR(010), " 
            			+ "ReturnCode INTEGER, "
						+ "ErrorMessage TEXT);",
				        		
		
				"CREATE TABLE <SCHEMA><CREATOR>SystemCheckLog (" 
									+ "CheckId INTEGER NOT NULL, " 
									+ "EntryTime CHAR(026) NOT NULL, " 
	            					+ "ActionsTaken CHAR(010), " 
	            					+ "ReturnCode INTEGER, " 
	            					+ "ErrorMessage VARCHAR(4000)) IN <DBNAME>"
        				}));

		// Index37, with the same slot pattern as Index35 and Index36.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7023, 7024, "SystemCheckLog", 
				new String[] {    			

    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index37 ON <SCHEMA><CREATOR>SystemCheckLog ( CheckId ASC, EntryTime ASC)",
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index37 ON <SCHEMA><CREATOR>SystemCheckLog ( CheckId ASC, EntryTime ASC);",
    			"CREATE UNIQUE INDEX Index37 ON <SCHEMA><CREATOR>SystemCheckLog (CheckId, EntryTime);",
    			"",
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index37 ON <SCHEMA><CREATOR>SystemCheckLog ( CheckId ASC, EntryTime ASC) WITH PRIMARY;",
    			"", "", "", "", 
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index37 ON <SCHEMA><CREATOR>SystemCheckLog (CheckId ASC, EntryTime ASC)"}));

		// Key for SystemCheckLog on CheckId and EntryTime; MSSQL names it pk_SystemCheckLog.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7023, 7024, "SystemCheckLog", 
				new String[] {    			

				
    			"ALTER TABLE <SCHEMA><CREATOR>SystemCheckLog ADD PRIMARY KEY (CheckId, EntryTime)",
    			"ALTER TABLE <SCHEMA><CREATOR>SystemCheckLog ADD PRIMARY KEY (CheckId, EntryTime);",
    			"ALTER TABLE <SCHEMA><CREATOR>SystemCheckLog ADD CONSTRAINT pk_SystemCheckLog PRIMARY KEY ( CheckId, EntryTime );",
    			"",
    			"",
    			"",
    			"",
    			"ALTER TABLE <SCHEMA><CREATOR>SystemCheckLog ADD PRIMARY KEY (CheckId, EntryTime);",
    			"ALTER TABLE <SCHEMA><CREATOR>SystemCheckLog ADD PRIMARY KEY (CheckId, EntryTime);",
    			"ALTER TABLE <SCHEMA><CREATOR>SystemCheckLog ADD PRIMARY KEY ( CheckId, EntryTime )"}));
		
		// RequestManagement, the only table at the 7024 to 7025 step, keyed on UniqueId and
		// EntryTimestamp. The three large columns become MEMO on ODBC, TEXT on POSTGRESQL and
		// CHAR(4000) on INFORMIX, and ORACLE uses VARCHAR2 throughout.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7024, 7025, "RequestManagement",  		
                new String[] {    			
												
        		"CREATE TABLE <SCHEMA><CREATOR>RequestManagement ("
        				+ "UniqueId CHAR(128) NOT NULL, "
            			+ "RequestorConnection VARCHAR(4000), " 
            			+ "Action CHAR(050), " 
            			+ "Status CHAR(050), " 
            			+ "RequestData VARCHAR(4000), " 
            			+ "EntryTimestamp CHAR(026) NOT NULL, "
            			+ "ResponseTimestamp CHAR(026), "
            			+ "ResponseData VARCHAR(4000))",
                
        		"CREATE TABLE <SCHEMA><CREATOR>RequestManagement ("
        				+ "UniqueId CHAR(128) NOT NULL, "
            			+ "RequestorConnection VARCHAR(4000), " 
            			+ "Action CHAR(050), " 
            			+ "Status CHAR(050), " 
            			+ "RequestData VARCHAR(4000), " 
            			+ "EntryTimestamp CHAR(026) NOT NULL, "
            			+ "ResponseTimestamp CHAR(026), "
            			+ "ResponseData VARCHAR(4000)) IN <TABLESPACE>;",
    
        		"CREATE TABLE <SCHEMA><CREATOR>RequestManagement ("
            			+ "UniqueId CHAR(128) NOT NULL, "
            			+ "RequestorConnection VARCHAR(4000), " 
            			+ "Action CHAR(050), " 
            			+ "Status CHAR(050), " 
            			+ "RequestData VARCHAR(4000), " 
            			+ "EntryTimestamp CHAR(026) NOT NULL, "
            			+ "ResponseTimestamp CHAR(026), "
            			+ "ResponseData VARCHAR(4000));",
        	
        		"CREATE TABLE <SCHEMA><CREATOR>RequestManagement (" 
        				+ "UniqueId VARCHAR2(128) NOT NULL, " 
            			+ "RequestorConnection VARCHAR2(4000), " 
            			+ "Action VARCHAR2(050), " 
            			+ "Status VARCHAR2(050), " 
            			+ "RequestData VARCHAR2(4000), " 
            			+ "EntryTimestamp VARCHAR2(026) NOT NULL, "
            			+ "ResponseTimestamp VARCHAR2(026), "
            			+ "ResponseData VARCHAR2(4000), " 
        				+ "PRIMARY KEY (UniqueId, EntryTimestamp))",

        		"CREATE TABLE <SCHEMA><CREATOR>RequestManagement (" 
                		+ "UniqueId CHAR(128) NOT NULL, "
            			+ "RequestorConnection MEMO, " 
            			+ "Action CHAR(050), " 
            			+ "Status CHAR(050), " 
            			+ "RequestData MEMO, " 
            			+ "EntryTimestamp CHAR(026) NOT NULL, "
            			+ "ResponseTimestamp CHAR(026), "
            			+ "ResponseData MEMO);",
    					
        		"CREATE TABLE <SCHEMA><CREATOR>RequestManagement (" 
                		+ "UniqueId CHAR(128) NOT NULL, "
            			+ "RequestorConnection CHAR(4000), " 
            			+ "Action CHAR(050), " 
            			+ "Status CHAR(050), " 
            			+ "RequestData CHAR(4000), " 
                		+ "EntryTimestamp CHAR(026) NOT NULL, "
            			+ "ResponseTimestamp CHAR(026), "
            			+ "ResponseData CHAR(4000), " 
            			+ "PRIMARY KEY (UniqueId, EntryTimestamp))",

        		"CREATE OR REPLACE TABLE <CREATOR>RequestManagement ("
            			+ "UniqueId VARCHAR(128) NOT NULL, "
            			+ "RequestorConnection VARCHAR(4000), " 
            			+ "Action VARCHAR(050), " 
            			+ "Status VARCHAR(050), " 
            			+ "RequestData VARCHAR(4000), " 
                		+ "EntryTimestamp VARCHAR(026) NOT NULL, "
            			+ "ResponseTimestamp VARCHAR(026), "
            			+ "ResponseData VARCHAR(4000), "
            			+ "PRIMARY KEY (UniqueId, EntryTimestamp));",

        		"CREATE TABLE <SCHEMA><CREATOR>RequestManagement ("
            			+ "UniqueId CHAR(128) NOT NULL, "
            			+ "RequestorConnection VARCHAR(4000), " 
            			+ "Action CHAR(050), " 
            			+ "Status CHAR(050), " 
            			+ "RequestData VARCHAR(4000), " 
                		+ "EntryTimestamp CHAR(026) NOT NULL, "
            			+ "ResponseTimestamp CHAR(026), "
            			+ "ResponseData VARCHAR(4000)) CHARACTER SET latin1;",


        		"CREATE TABLE <SCHEMA><CREATOR>RequestManagement ("
        				+ "UniqueId CHAR(128) NOT NULL, "
            			+ "RequestorConnection TEXT, " 
            			+ "Action CHAR(050), " 
            			+ "Status CHAR(050), " 
            			+ "RequestData TEXT, " 
            			+ "EntryTimestamp CHAR(026) NOT NULL, "
            			+ "ResponseTimestamp CHAR(026), "
            			+ "ResponseData TEXT);",
				        		
		
        		"CREATE TABLE <SCHEMA><CREATOR>RequestManagement (" 
        				+ "UniqueId CHAR(128) NOT NULL, "
            			+ "RequestorConnection VARCHAR(4000), " 
            			+ "Action CHAR(050), " 
            			+ "Status CHAR(050), " 
            			+ "RequestData CHAR(4000), " 
                		+ "EntryTimestamp CHAR(026) NOT NULL, "
            			+ "ResponseTimestamp CHAR(026), "
            			+ "ResponseData CHAR(4000)) IN <DBNAME>"
        				}));

		// Index38, with the same slot pattern, so only DB2, DRDA, MSSQL, ODBC and z/VSE receive
		// it.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7024, 7025, "RequestManagement", 
				new String[] {    			

    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index38 ON <SCHEMA><CREATOR>RequestManagement ( UniqueId ASC, EntryTimestamp ASC)",
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index38 ON <SCHEMA><CREATOR>RequestManagement ( UniqueId ASC, EntryTimestamp ASC);",
    			"CREATE UNIQUE INDEX Index38 ON <SCHEMA><CREATOR>RequestManagement ( UniqueId, EntryTimestamp);",
    			"",
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index38 ON <SCHEMA><CREATOR>RequestManagement (UniqueId ASC, EntryTimestamp ASC) WITH PRIMARY;",
    			"", "", "", "", 
    			"CREATE UNIQUE INDEX <SCHEMA><CREATOR>Index38 ON <SCHEMA><CREATOR>RequestManagement ( UniqueId ASC, EntryTimestamp ASC)"}));

		// Key for RequestManagement; MSSQL names the constraint pk_RequestManagement.
		m_CreateTableStructure.add (new RepoCreateTableStructure (7024, 7025, "RequestManagement", 
				new String[] {    			

				
    			"ALTER TABLE <SCHEMA><CREATOR>RequestManagement ADD PRIMARY KEY (UniqueId, EntryTimestamp)",
    			"ALTER TABLE <SCHEMA><CREATOR>RequestManagement ADD PRIMARY KEY (UniqueId, EntryTimestamp);",
    			"ALTER TABLE <SCHEMA><CREATOR>RequestManagement ADD CONSTRAINT pk_RequestManagement PRIMARY KEY (UniqueId, EntryTimestamp);",
    			"",
    			"",
    			"",
    			"",
    			"ALTER TABLE <SCHEMA><CREATOR>RequestManagement ADD PRIMARY KEY (UniqueId, EntryTimestamp);",
    			"ALTER TABLE <SCHEMA><CREATOR>RequestManagement ADD PRIMARY KEY (UniqueId, EntryTimestamp);",
    			"ALTER TABLE <SCHEMA><CREATOR>RequestManagement ADD PRIMARY KEY (UniqueId, EntryTimestamp)"}));

	}
	
	
	// create the update commands
	public String createUpdateTableCmd (int nActualRepoVersion, int nWantedRepoVersion, AgentCommunication agent)
	{
		// Returned unchanged as an empty string in four cases: the agent is null, the actual
		// version is not below the wanted one, the platform is unknown, or no entry falls in
		// range.
		String szUpdateTableCmd = "";
		
		// Checked before getRepoTypeForUpdate, because that method calls into the agent. Equal
		// versions also skip all work.
		if (agent != null && nActualRepoVersion < nWantedRepoVersion)
		{
			// Yields 0 to 8 or -1, never 9. That matters because the type arrays of the add
			// entries stop at index 8.
			int nRepoType = getRepoTypeForUpdate (agent);
			
            if (nRepoType != -1)
            {
    			// for all fields to add
    			for (RepoUpdateTableStructure UpdateTableStructure : m_UpdateTableStructure)
    			{
    				// An entry is used only if its whole step lies inside the requested range.
    				// With actual 7019 and wanted 7022, the 7020 to 7021 and 7021 to 7022 entries
    				// pass. The 7015 to 7016 entry fails from >= 7019, and the 7022 to 7023 entry
    				// fails to <= 7022. A step that straddles either end of the range is left out.
    				if (UpdateTableStructure.m_nFromVersion >= nActualRepoVersion &&
    					UpdateTableStructure.m_nFromVersion <  nWantedRepoVersion &&
    					UpdateTableStructure.m_nToVersion   >  nActualRepoVersion &&
    					UpdateTableStructure.m_nToVersion   <= nWantedRepoVersion)
    				{
    					// Each command line starts with the fixed *STM:W*0050000000 marker and
    					// ends with a newline. For ORACLE the first entry gives
    					// *STM:W*0050000000ALTER TABLE <SCHEMA><CREATOR>Agents ADD CertDef
    					// VARCHAR2(80).
    					szUpdateTableCmd += String.format ("*STM:W*0050000000" + "ALTER TABLE <SCHEMA><CREATOR>%s ADD %s %s\n", UpdateTableStructure.m_szTableName, UpdateTableStructure.m_szFieldName, UpdateTableStructure.m_szFieldType[nRepoType]);
    					// Entries without a default pass an empty string, so only those with a
    					// value get the following UPDATE line.
    					if (UpdateTableStructure.m_szDefaultValue.length() > 0)
    					{
        					// Comes after the ADD line so the column exists when it is filled. The
        					// value is spliced in as SQL text, not passed as a parameter.
        					szUpdateTableCmd += String.format ("*STM:W*0050000000" + "UPDATE <SCHEMA><CREATOR>%s SET %s = %s\n", UpdateTableStructure.m_szTableName, UpdateTableStructure.m_szFieldName, UpdateTableStructure.m_szDefaultValue);
    					}
    				}
    			}
            }
		}
		// Lines are concatenated in catalogue order, each ending in a newline.
		return szUpdateTableCmd;
	}
	
	// create the datatype change commands
	public String createChangeTableCmd (int nActualRepoVersion, int nWantedRepoVersion, AgentCommunication agent)
	{
		// Empty when the guard, the platform lookup or the version window rejects everything.
		String szChangeTableCmd = "";
		
		// Uses the same guard and version window as createUpdateTableCmd, so both methods select
		// entries by identical rules.
		if (agent != null && nActualRepoVersion < nWantedRepoVersion)
		{
			// 9 never occurs here, so the nine-element type arrays are never overrun.
			int nRepoType = getRepoTypeForUpdate (agent);
			
            if (nRepoType != -1)
            {
    			// for all datatype to changes
    			for (RepoUpdateTableStructure ChangeTableStructure : m_ChangeTableStructure)
    			{
    				// Same containment test as for additions: the entry's whole step must fall
    				// inside the actual to wanted range.
    				if (ChangeTableStructure.m_nFromVersion >= nActualRepoVersion &&
    					ChangeTableStructure.m_nFromVersion <  nWantedRepoVersion &&
    					ChangeTableStructure.m_nToVersion   >  nActualRepoVersion &&
    					ChangeTableStructure.m_nToVersion   <= nWantedRepoVersion)
    				{
    					// The ALTER syntax is chosen per platform index. No branch handles 4, so
    					// an ODBC repository without a recognised SUBTYPE gets no type changes,
    					// while its column additions and new tables are still generated by the
    					// other two methods.
    					if (nRepoType == 8)			// POSTGRESQL
    					{
        					// POSTGRESQL uses ALTER COLUMN name TYPE type, for example ALTER TABLE
        					// <SCHEMA><CREATOR>ProcessList ALTER COLUMN LUWCount TYPE BIGINT.
        					szChangeTableCmd += String.format ("*STM:W*0050000000" + "ALTER TABLE <SCHEMA><CREATOR>%s ALTER COLUMN %s TYPE %s\n", ChangeTableStructure.m_szTableName, ChangeTableStructure.m_szFieldName, ChangeTableStructure.m_szFieldType[nRepoType]);
    					}
    					else if (nRepoType == 6)	// EXASOL
    					{
        					// EXASOL and MYSQL/MARIADB share the MODIFY COLUMN form, with EXASOL
        					// receiving DECIMAL(10) from the type arrays.
        					szChangeTableCmd += String.format ("*STM:W*0050000000" + "ALTER TABLE <SCHEMA><CREATOR>%s MODIFY COLUMN %s %s\n", ChangeTableStructure.m_szTableName, ChangeTableStructure.m_szFieldName, ChangeTableStructure.m_szFieldType[nRepoType]);
    					}
    					else if (nRepoType == 7)	// MYSQL, MARIADB
    					{
        					szChangeTableCmd += String.format ("*STM:W*0050000000" + "ALTER TABLE <SCHEMA><CREATOR>%s MODIFY COLUMN %s %s\n", ChangeTableStructure.m_szTableName, ChangeTableStructure.m_szFieldName, ChangeTableStructure.m_szFieldType[nRepoType]);
    					}
    					else if (nRepoType == 3)	// ORACLE
    					{
        					// ORACLE uses MODIFY without the COLUMN keyword, and so does INFORMIX
        					// below.
        					szChangeTableCmd += String.format ("*STM:W*0050000000" + "ALTER TABLE <SCHEMA><CREATOR>%s MODIFY %s %s\n", ChangeTableStructure.m_szTableName, ChangeTableStructure.m_szFieldName, ChangeTableStructure.m_szFieldType[nRepoType]);
    					}
    					else if (nRepoType == 0 || nRepoType == 1)	// DB2, DRDA
    					{
        					// DB2 and DRDA share SET DATA TYPE. Because the update lookup never
        					// returns 9, DB2 on z/VSE is handled here as index 0.
        					szChangeTableCmd += String.format ("*STM:W*0050000000" + "ALTER TABLE <SCHEMA><CREATOR>%s ALTER COLUMN %s SET DATA TYPE %s\n", ChangeTableStructure.m_szTableName, ChangeTableStructure.m_szFieldName, ChangeTableStructure.m_szFieldType[nRepoType]);
    					}
    					else if (nRepoType == 2)	// MSSQL
    					{
        					// MSSQL uses ALTER COLUMN followed directly by the new type.
        					szChangeTableCmd += String.format ("*STM:W*0050000000" + "ALTER TABLE <SCHEMA><CREATOR>%s ALTER COLUMN %s %s\n", ChangeTableStructure.m_szTableName, ChangeTableStructure.m_szFieldName, ChangeTableStructure.m_szFieldType[nRepoType]);
    					}
    					else if (nRepoType == 5)	// INFORMIX
    					{
        					szChangeTableCmd += String.format ("*STM:W*0050000000" + "ALTER TABLE <SCHEMA><CREATOR>%s MODIFY %s %s\n", ChangeTableStructure.m_szTableName, ChangeTableStructure.m_szFieldName, ChangeTableStructure.m_szFieldType[nRepoType]);
    					}
    				}
    			}
            }
		}
		// Type-change lines in catalogue order, or an empty string.
		return szChangeTableCmd;
	}
	
	// create the table creation commands
	public String createAddTableCmd (int nActualRepoVersion, int nWantedRepoVersion, AgentCommunication agent)
	{
		// Collects whole prepared statements, unlike the other two methods, which assemble
		// statements from column data.
		String szAddTableCmd = "";
		
		if (agent != null && nActualRepoVersion < nWantedRepoVersion)
		{
			// Uses the creation variant of the platform lookup, which can return 9 for DB2 on
			// z/VSE. The statement arrays have ten entries, so index 9 is valid here.
			int nRepoType = getRepoTypeForCreate (agent);
			
            if (nRepoType != -1)
            {
    			// for all statements with an entry for this platform
    			for (RepoCreateTableStructure CreateTableStructure : m_CreateTableStructure)
    			{
    				// Besides the version window, the platform's slot must be non-empty; this is
    				// how steps that do not apply to a platform are dropped. Upgrading ORACLE from
    				// 7022 to 7025 emits the SystemChecks, SystemCheckLog and RequestManagement
    				// CREATE TABLE statements and nothing from their index or key entries.
    				if (CreateTableStructure.m_nFromVersion >= nActualRepoVersion &&
    					CreateTableStructure.m_nFromVersion <  nWantedRepoVersion &&
    					CreateTableStructure.m_nToVersion   >  nActualRepoVersion &&
    					CreateTableStructure.m_nToVersion   <= nWantedRepoVersion &&
    					CreateTableStructure.m_szStatement[nRepoType].length() > 0)
    				{
    					// The stored statement is emitted as is behind the same marker,
    					// placeholders included, and a trailing semicolon is kept where the
    					// variant has one.
    					szAddTableCmd += String.format ("*STM:W*0050000000" + "%s\n", CreateTableStructure.m_szStatement[nRepoType]);
    				}
    			}
            }
		}
		// Creation lines in list order, so each table precedes its index and key.
		return szAddTableCmd;
	}
	
	/**
	 * Maps the agent's repository connection string to a platform index for the add and change
	 * catalogues. It returns -1 when the prefix is MANAGER or unrecognised, and unlike
	 * getRepoTypeForCreate it never returns 9.
	 */
	int getRepoTypeForUpdate (AgentCommunication agent)
	{
		int nRepoType = -1;
		
		// The first ten characters of the connection string hold the type, and for ODBC the whole
		// string is searched for a SUBTYPE= value.
		String szConnString = agent.getAgentRepoConnection();	
		
		String szType = szConnString;
		
		// A string shorter than ten characters is compared whole and untrimmed. A bare DB2
		// matches, but DB2 followed by a few blanks and nothing else gives -1.
		if (szType.length() >= 10)
		{
		    // Trimming removes the padding of the fixed-width type field, so DB2 followed by seven
		    // blanks becomes DB2. The ten-character cut fits POSTGRESQL exactly.
		    szType = szType.substring (0, 10).trim();
		}
        
        // the type is in the first 10 characters of the connection string
		switch (szType)
		{
			// Matching is exact and case-sensitive on the trimmed prefix.
			case "DB2":
		          nRepoType = 0;
		          break;
			case "DRDA":
		          nRepoType = 1;
		          break;
			// MYSQL and MARIADB both map to 7 and share one set of column types.
			case "MYSQL":
		          nRepoType = 7;
		          break;
			case "MARIADB":
		          nRepoType = 7;
		          break;
			case "MSSQL":
		          nRepoType = 2;
		          break;
			case "POSTGRESQL":
		          nRepoType = 8;
		          break;			
			case "ORACLE":
		          nRepoType = 3;
		          break;
			case "EXASOL":
		          nRepoType = 6;
		          break;
			case "INFORMIX":
		          nRepoType = 5;
		          break;
			// Starts as 4 and is narrowed by a SUBTYPE= value found anywhere in the full
			// connection string.
			case "ODBC":
				{
		          nRepoType = 4; // default

		          // get the SUBTYPE
		          int nSubtypePos = szConnString.indexOf ("SUBTYPE=");

		          // Without SUBTYPE= the result stays 4, the generic ODBC slot of the catalogues.
		          if (nSubtypePos != -1)
		          {
		        	  // Takes everything after SUBTYPE= to the end of the string, so any following
		        	  // parameters are included; the prefix tests below ignore them. A value of
		        	  // postgresql;X=1 becomes POSTGRESQL;X=1 and maps to 8.
		        	  String szSubType = szConnString.substring(nSubtypePos + "SUBTYPE=".length());

		        	  // Only the value is upper-cased; the SUBTYPE= key itself must appear in
		        	  // upper case to be found.
		        	  szSubType = szSubType.toUpperCase(); // convert to uppercase
		        	  
		        	  // The first matching prefix wins, and an unrecognised subtype keeps 4.
		        	  if (szSubType.startsWith("MYSQL"))
		        	  {
		        		  nRepoType = 7;
		        	  }
		        	  else if (szSubType.startsWith("MARIADB"))
		        	  {
		        		  nRepoType = 7;
		        	  }
		        	  else if (szSubType.startsWith("POSTGRESQL"))
		        	  {
		        		  nRepoType = 8;
		        	  }
		        	  else if (szSubType.startsWith("MSSQL"))
		        	  {
		        		  nRepoType = 2;
		        	  }
		        	  else if (szSubType.startsWith("ORACLE"))
		        	  {
		        		  nRepoType = 3;
		        	  }
		        	  else if (szSubType.startsWith("INFORMIX"))
		        	  {
		        		  nRepoType = 5;
		        	  }
		        	  else if (szSubType.startsWith("EXASOL"))
		        	  {
		        		  nRepoType = 6;
		        	  }
		        	  else if (szSubType.startsWith("DB2"))
		        	  {
		        		  nRepoType = 0;
		        	  }
		          }
		          break;
				}
			// MANAGER leaves -1, as does any type not listed, which makes every create...Cmd
			// method return an empty string.
			case "MANAGER":
		          break;
		}

		// -1 tells the caller to generate nothing.
		return nRepoType;	
	}

	
	/**
	 * Same mapping as getRepoTypeForUpdate, plus a host check for DB2 that selects index 9 when
	 * the agent's operating system is z/VSE. Only the creation catalogue has a tenth slot for that
	 * index.
	 */
	int getRepoTypeForCreate (AgentCommunication agent)
	{
		int nRepoType = -1;
		
		String szConnString = agent.getAgentRepoConnection();	
		
		String szType = szConnString;

		if (szType.length() >= 10)
		{
		    szType = szType.substring (0, 10).trim();
		}
        
        // the type is in the first 10 characters of the connection string
		switch (szType)
		{
			// DB2 is the only prefix that makes an extra call to the agent, to read its host
			// properties.
			case "DB2":
			{
		          nRepoType = 0;
		      
		          // depending on the operating system with different formats
		          Properties props = agent.getAgentInfo (agent.AgentName, true);
			      
			      // An absent HOST_OPSYS property yields ?, which does not start with z/VSE, so
			      // such agents keep index 0.
			      String szPlatform = props.getProperty ("HOST_OPSYS", "?");
			      
			      if (szPlatform.startsWith ("z/VSE"))
			      {
			    	  // Selects the tenth statement of each creation entry, such as the variants
			    	  // ending in IN <DBNAME>.
			    	  nRepoType = 9;
			      }
			      
		          break;
			}
		      
			case "DRDA":
		          nRepoType = 1;
		          break;
			case "MYSQL":
		          nRepoType = 7;
		          break;
			case "MARIADB":
		          nRepoType = 7;
		          break;
			case "MSSQL":
		          nRepoType = 2;
		          break;
			case "POSTGRESQL":
		          nRepoType = 8;
		          break;			
			case "ORACLE":
		          nRepoType = 3;
		          break;
			case "EXASOL":
		          nRepoType = 6;
		          break;
			case "INFORMIX":
		          nRepoType = 5;
		          break;
			// Matches the ODBC handling in getRepoTypeForUpdate. A SUBTYPE of DB2 maps to 0 here
			// without the z/VSE host check.
			case "ODBC":
				{
		          nRepoType = 4; // default

		          // get the SUBTYPE
		          int nSubtypePos = szConnString.indexOf ("SUBTYPE=");

		          if (nSubtypePos != -1)
		          {
		        	  String szSubType = szConnString.substring(nSubtypePos + "SUBTYPE=".length());

		        	  szSubType = szSubType.toUpperCase(); // convert to uppercase
		        	  
		        	  if (szSubType.startsWith("MYSQL"))
		        	  {
		        		  nRepoType = 7;
		        	  }
		        	  else if (szSubType.startsWith("MARIADB"))
		        	  {
		        		  nRepoType = 7;
		        	  }
		        	  else if (szSubType.startsWith("POSTGRESQL"))
		        	  {
		        		  nRepoType = 8;
		        	  }
		        	  else if (szSubType.startsWith("MSSQL"))
		        	  {
		        		  nRepoType = 2;
		        	  }
		        	  else if (szSubType.startsWith("ORACLE"))
		        	  {
		        		  nRepoType = 3;
		        	  }
		        	  else if (szSubType.startsWith("INFORMIX"))
		        	  {
		        		  nRepoType = 5;
		        	  }
		        	  else if (szSubType.startsWith("EXASOL"))
		        	  {
		        		  nRepoType = 6;
		        	  }
		        	  else if (szSubType.startsWith("DB2"))
		        	  {
		        		  nRepoType = 0;
		        	  }
		          }
		          break;
				}
			// MANAGER returns -1, so no creation statements are generated for it.
			case "MANAGER":
		          break;
		}

		// 0 to 9, or -1 for nothing to generate.
		return nRepoType;	
	}

	
	/**
	 * Returns five fixed header lines, each ending in a newline. None depends on the versions
	 * being applied, including the constant VERSION value on the last line.
	 */
	String getCmdPrefix ()
	{
		String szCmdPrefix = "";
		szCmdPrefix += "*tcV:RCF001\n";
		szCmdPrefix += "*TRG:V000\n";
		szCmdPrefix += "*SRC:*\n";
		szCmdPrefix += "*TYP:UPDATE\n";
		szCmdPrefix += "*SYS:VERSION             =7000\n";

		return szCmdPrefix;
	}
	
	/**
	 * Builds a closing block: an UPDATE that writes the wanted version into the SysParms row whose
	 * PKey is VERSION, then the *tcV:EOF line. For 7025 the first line reads ... SysParms set
	 * PValue = '7025' where PKey = 'VERSION', with the number quoted as text.
	 */
	String getCmdSuffix (int nWantedRepoVersion)
	{
		String szCmdSuffix = "";
		
		// update the new version in the SysParms
		szCmdSuffix += String.format("*STM:W*0050000000" + "UPDATE <SCHEMA><CREATOR>SysParms set PValue = '%d' where PKey = 'VERSION'\n", nWantedRepoVersion);

		// End marker, always the last line of the returned text.
		szCmdSuffix += "*tcV:EOF\n";
		
		return szCmdSuffix;
	}

}
