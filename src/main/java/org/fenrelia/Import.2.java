package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Import gathers the agent and connection details of an RDBMS DataSource into m_ImportProps under
 * "RdbmsSource_" keys. Each method writes only its own database type's keys plus the shared agent
 * keys, so keys left by an earlier call for another type stay in place.
 */
public class Import {

/**
 * The environment is fetched once, when the Import object is created. Its GroupId scopes every
 * repository lookup below, and each lookup is made as of the current UTC time.
 */
private Environment         currEnv         = Dashboard.getEnvironment();
/**
 * This is the shared output of every method below. RdbmsSource_Agent and RdbmsSource_AgentPlatform
 * are written by every successful lookup, whatever the type, so the last such call determines
 * them.
 */
Properties                  m_ImportProps   = new Properties();

/**
 * Results go into m_ImportProps only. Nothing is returned, and a missing DataSource is not
 * reported to the caller.
 */
private void
getAgentAndOracleInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the Oracle agent, its platform, the Oracle Net Service
* Name (aka the TNS alias), Username, Password and Oracle Connection String    
* belonging to an Oracle DataSource in the Repository.
****************************************************************************/
   String szAgent                = "";
   String szAgentPlatform        = "";
   String szOraNetServiceName    = "";
   String szOraUsername          = "";
   String szOraPassword          = "";
   
   // With a null or empty source name or type, the method does nothing, and properties from an
   // earlier call keep their values.
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      // Only the first DataSource returned is used. With none, the import properties stay as they
      // were.
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the Oracle Connection String from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the DSN of the Net Service Name from the connection string. 
         int nIndex = szConnectionString.indexOf("DSN=");
         // The offset 4 is the length of "DSN=", so the value starts right after the key. indexOf
         // finds the first case-sensitive occurrence anywhere in the string. For
         // "DSN=ORCL;UID=scott;PWD=x" this gives "ORCL;UID=scott;PWD=x", which the cut at the next
         // ';' reduces to "ORCL".
         if (nIndex != -1)  
            szOraNetServiceName = szConnectionString.substring(nIndex + 4);
         // An absent key leaves the value empty and skips the cut. A value in the last pair with
         // no trailing ';' runs to the end of the string.
         if (szOraNetServiceName.length() > 0)
         {
            nIndex = szOraNetServiceName.indexOf(";"); 
            if (nIndex != -1) 
               szOraNetServiceName = 
                  szOraNetServiceName.substring(0, nIndex);
         }
         
         // Get the Username from the connection string. 
         nIndex = szConnectionString.indexOf("UID=");
         if (nIndex != -1)  
            szOraUsername = szConnectionString.substring(nIndex + 4);
         if (szOraUsername.length() > 0)
         {
            nIndex = szOraUsername.indexOf(";"); 
            if (nIndex != -1) 
               szOraUsername = szOraUsername.substring(0, nIndex);
         }
         
         // Get the Password from the connection string. 
         nIndex = szConnectionString.indexOf("PWD=");
         if (nIndex != -1)  
            szOraPassword = szConnectionString.substring(nIndex + 4);
         // Only a non-empty password is passed to decPwd, so an absent PWD key stores an empty
         // password.
         if (szOraPassword.length() > 0)
         {
            // The cut at ';' must come before decPwd so that only the stored password itself, not
            // the pairs after it, is decrypted.
            nIndex = szOraPassword.indexOf(";"); 
            if (nIndex != -1) 
               szOraPassword = szOraPassword.substring(0, nIndex);
            
            // Decrypt the password    
            szOraPassword = AgentCommunication.decPwd(szOraPassword);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         // The platform is taken only when exactly one agent matches. No match or several matches
         // leave it empty.
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the Oracle Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_OraNetServiceName");
         m_ImportProps.remove("RdbmsSource_OraUsername");
         m_ImportProps.remove("RdbmsSource_OraPassword");
         m_ImportProps.remove("RdbmsSource_OraConnectionString");
 
         // Add the Oracle Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         // Properties rejects null values, so every value set here must be non-null. The
         // empty-string defaults keep an absent key or an unmatched agent from throwing, but a
         // null agent name or platform from the repository would throw.
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_OraNetServiceName", szOraNetServiceName);
         m_ImportProps.setProperty("RdbmsSource_OraUsername", szOraUsername);
         m_ImportProps.setProperty("RdbmsSource_OraPassword", szOraPassword);
         // The full connection string is stored as read from the DataSource, so its PWD value is
         // in its stored form, not the decrypted one.
         m_ImportProps.setProperty("RdbmsSource_OraConnectionString", szConnectionString);
      }
   }
}

private void
getAgentAndMssqlInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the MSSQL agent, its platform, the MSSQL Server Name,
* Database, Username and Password belonging to an MSSQL DataSource in the
* Repository.
****************************************************************************/
   String szAgent                = "";
   String szAgentPlatform        = "";
   String szMssqlServer          = "";
   String szMssqlDatabase        = "";
   String szMssqlUsername        = "";
   String szMssqlPassword        = "";
   
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the MSSQL Connection String from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the Server name from the connection string. 
         int nIndex = szConnectionString.indexOf("SERVER=");
         // 7 is the length of "SERVER=". For "SERVER=db1;DATABASE=sales;UID=sa" the server becomes
         // "db1".
         if (nIndex != -1)  
            szMssqlServer = szConnectionString.substring(nIndex + 7);
         if (szMssqlServer.length() > 0)
         {
            nIndex = szMssqlServer.indexOf(";"); 
            if (nIndex != -1) 
               szMssqlServer = szMssqlServer.substring(0, nIndex);
         }
         
         // Get the Database name from the connection string. 
         nIndex = szConnectionString.indexOf("DATABASE=");
         // 9 is the length of "DATABASE=". With the string above the database becomes "sales".
         if (nIndex != -1)  
            szMssqlDatabase = szConnectionString.substring(nIndex + 9);
         if (szMssqlDatabase.length() > 0)
         {
            nIndex = szMssqlDatabase.indexOf(";"); 
            if (nIndex != -1) 
               szMssqlDatabase = szMssqlDatabase.substring(0, nIndex);
         }
         
         // Get the Username from the connection string. 
         nIndex = szConnectionString.indexOf("UID=");
         if (nIndex != -1)  
            szMssqlUsername = szConnectionString.substring(nIndex + 4);
         if (szMssqlUsername.length() > 0)
         {
            nIndex = szMssqlUsername.indexOf(";"); 
            if (nIndex != -1) 
               szMssqlUsername = szMssqlUsername.substring(0, nIndex);
         }
         
         // Get the Password from the connection string. 
         nIndex = szConnectionString.indexOf("PWD=");
         if (nIndex != -1)  
            szMssqlPassword = szConnectionString.substring(nIndex + 4);
         if (szMssqlPassword.length() > 0)
         {
            nIndex = szMssqlPassword.indexOf(";"); 
            if (nIndex != -1) 
               szMssqlPassword = szMssqlPassword.substring(0, nIndex);
            
            // Decrypt the password    
            szMssqlPassword = AgentCommunication.decPwd(szMssqlPassword);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the MSSQL Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_MssqlServer");
         m_ImportProps.remove("RdbmsSource_MssqlDatabase");
         m_ImportProps.remove("RdbmsSource_MssqlUsername");
         m_ImportProps.remove("RdbmsSource_MssqlPassword");
 
         // Add the MSSQL Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_MssqlServer", szMssqlServer);
         m_ImportProps.setProperty("RdbmsSource_MssqlDatabase", szMssqlDatabase);
         m_ImportProps.setProperty("RdbmsSource_MssqlUsername", szMssqlUsername);
         m_ImportProps.setProperty("RdbmsSource_MssqlPassword", szMssqlPassword);
      }
   }
}

/**
 * Only the database name is parsed here. The connection string is stored whole under its own key.
 */
private void
getAgentAndInformixInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the Informix agent, its platform, Informix connect 
* string and the Informix Database belonging to an Informix DataSource 
* in the Repository.
****************************************************************************/
   String szAgent                = "";
   String szAgentPlatform        = "";
   String szInformixDatabase        = "";
   
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the Informix connection string from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the Database name from the connection string. 
         int nIndex = szConnectionString.indexOf("DATABASE=");
         // 9 is the length of "DATABASE=". Only its first occurrence is used.
         if (nIndex != -1)  
            szInformixDatabase = szConnectionString.substring(nIndex + 9);
         if (szInformixDatabase.length() > 0)
         {
            nIndex = szInformixDatabase.indexOf(";"); 
            if (nIndex != -1) 
            	szInformixDatabase = szInformixDatabase.substring(0, nIndex);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the Informix Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_InformixConnectString");
         m_ImportProps.remove("RdbmsSource_InformixDatabase");
         // Add the Informix Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_InformixConnectString", szConnectionString);
         m_ImportProps.setProperty("RdbmsSource_InformixDatabase", szInformixDatabase);
      }
   }
}

/**
 * Only the database name is parsed here. The connection string is stored whole under its own key.
 */
private void
getAgentAndExasolInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the Exasol agent, its platform, Exasol connect 
* string and the Exasol Database belonging to an Exasol DataSource 
* in the Repository.
****************************************************************************/
   String szAgent                = "";
   String szAgentPlatform        = "";
   String szExasolDatabase       = "";
   
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the Exasol connection string from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the Database name from the connection string. 
         int nIndex = szConnectionString.indexOf("DATABASE=");
         // 9 is the length of "DATABASE=". Only its first occurrence is used.
         if (nIndex != -1)  
        	 szExasolDatabase = szConnectionString.substring(nIndex + 9);
         if (szExasolDatabase.length() > 0)
         {
            nIndex = szExasolDatabase.indexOf(";"); 
            if (nIndex != -1) 
            	szExasolDatabase = szExasolDatabase.substring(0, nIndex);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the Exasol Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_ExasolConnectString");
         m_ImportProps.remove("RdbmsSource_ExasolDatabase");
         // Add the Exasol Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_ExasolConnectString", szConnectionString);
         m_ImportProps.setProperty("RdbmsSource_ExasolDatabase", szExasolDatabase);
      }
   }
}

/**
 * Both inputs must be non-empty even for the fallback below to apply.
 */
private void
getAgentAndOdbcInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the ODBC agent, its platform, DSN, Username and 
* Password belonging to an ODBC DataSource in the Repository. Without such
* a DataSource the RDBMS source is used as DSN together with the current
* environment's credentials.
****************************************************************************/
   String szAgent                = "";
   String szAgentPlatform        = "";
   String szOdbcDsn	             = "";
   String szOdbcUsername         = "";
   String szOdbcPassword         = "";
   
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the ODBC connection string from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the DSN from the connection string. 
         int nIndex = szConnectionString.indexOf("DSN=");
         // 4 is the length of "DSN=". For "DSN=sales;UID=u1;PWD=x" the DSN becomes "sales".
         if (nIndex != -1)  
        	 szOdbcDsn = szConnectionString.substring(nIndex + 4);
         if (szOdbcDsn.length() > 0)
         {
            nIndex = szOdbcDsn.indexOf(";"); 
            if (nIndex != -1) 
            	szOdbcDsn = szOdbcDsn.substring(0, nIndex);
         }
         
         // Get the Username from the connection string. 
         nIndex = szConnectionString.indexOf("UID=");
         if (nIndex != -1)  
            szOdbcUsername = szConnectionString.substring(nIndex + 4);
         if (szOdbcUsername.length() > 0)
         {
            nIndex = szOdbcUsername.indexOf(";"); 
            if (nIndex != -1) 
            	szOdbcUsername = szOdbcUsername.substring(0, nIndex);
         }
         
         // Get the Password from the connection string. 
         nIndex = szConnectionString.indexOf("PWD=");
         if (nIndex != -1)  
        	 szOdbcPassword = szConnectionString.substring(nIndex + 4);
         // An absent PWD key stores an empty password without calling decPwd.
         if (szOdbcPassword.length() > 0)
         {
            nIndex = szOdbcPassword.indexOf(";"); 
            if (nIndex != -1) 
            	szOdbcPassword = szOdbcPassword.substring(0, nIndex);
            
            // Decrypt the password    
            szOdbcPassword = AgentCommunication.decPwd(szOdbcPassword);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         // The platform is taken only when exactly one agent matches. Otherwise it is stored
         // empty.
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the ODBC Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_OdbcDsn");
         m_ImportProps.remove("RdbmsSource_OdbcUsername");
         m_ImportProps.remove("RdbmsSource_OdbcPassword");
         // Add the ODBC Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_OdbcDsn", szOdbcDsn);
         m_ImportProps.setProperty("RdbmsSource_OdbcUsername", szOdbcUsername);
         m_ImportProps.setProperty("RdbmsSource_OdbcPassword", szOdbcPassword);
      }
      else
      {
    	  // Without a matching DataSource, the RDBMS source name itself becomes the DSN, and the
    	  // environment's username and password are used as they are, without decPwd.
    	  // RdbmsSource_Agent and RdbmsSource_AgentPlatform are not touched here, so values from
    	  // an earlier call remain.
    	  m_ImportProps.remove("RdbmsSource_OdbcDsn");
          m_ImportProps.remove("RdbmsSource_OdbcUsername");
          m_ImportProps.remove("RdbmsSource_OdbcPassword");
          // Add the Properties to the Import Properties
          m_ImportProps.setProperty("RdbmsSource_OdbcDsn", szRdbmsSource);
          m_ImportProps.setProperty("RdbmsSource_OdbcUsername", currEnv.szUsername);
          m_ImportProps.setProperty("RdbmsSource_OdbcPassword", currEnv.szPwd);
      }
   }
}

/**
 * Apart from the version, the parsed values are stored as found, without further checks.
 */
private void
getAgentAndPostgreSqlInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the PostgreSQL agent, its platform, the PostgreSQL version,
* Server Name, Port, Database Name, Username, Password and PostgreSQL
* Connection String belonging to a PostgreSQL DataSource in the Repository.
****************************************************************************/
   String szAgent              = "";
   String szAgentPlatform      = "";
   String szPostgreSqlVersion  = "";
   String szPostgreSqlServer   = "";
   String szPostgreSqlPort     = "";
   String szPostgreSqlDatabase = "";
   String szPostgreSqlUsername = "";
   String szPostgreSqlPassword = "";
   
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the PostgreSQL Connection String from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the Version from the connection string; unknown or missing versions default to "002". 
         int nIndex = szConnectionString.indexOf("VERSION=");
         // 8 is the length of "VERSION=". The offsets below follow the same rule: 5 for "HOST=",
         // "PORT=" and "USER=", 7 for "DBNAME=" and 9 for "PASSWORD=".
         if (nIndex != -1)  
        	 szPostgreSqlVersion = szConnectionString.substring(nIndex + 8);
         if (szPostgreSqlVersion.length() > 0)
         {
            nIndex = szPostgreSqlVersion.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlVersion = szPostgreSqlVersion.substring(0, nIndex);
            // Any version other than "001" or "002" becomes "002", including the empty value left
            // by "VERSION=;". The stored version is therefore always one of the two.
            if (!szPostgreSqlVersion.equals("001") && !szPostgreSqlVersion.equals("002"))
            	szPostgreSqlVersion = "002";
         }
         else
        	 szPostgreSqlVersion = "002";
         
         // Get the Server Name from the connection string. 
         nIndex = szConnectionString.indexOf("HOST=");
         if (nIndex != -1)  
         	szPostgreSqlServer = szConnectionString.substring(nIndex + 5);
         if (szPostgreSqlServer.length() > 0)
         {
            nIndex = szPostgreSqlServer.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlServer = szPostgreSqlServer.substring(0, nIndex);
         }
         
         // Get the Port from the connection string. 
         nIndex = szConnectionString.indexOf("PORT=");
         // The port is kept as text and is not checked to be numeric. An absent key stores an
         // empty string.
         if (nIndex != -1)  
         	szPostgreSqlPort = szConnectionString.substring(nIndex + 5);
         if (szPostgreSqlPort.length() > 0)
         {
            nIndex = szPostgreSqlPort.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlPort = szPostgreSqlPort.substring(0, nIndex);
         }
         
         // Get the Database Name from the connection string. 
         nIndex = szConnectionString.indexOf("DBNAME=");
         // 7 is the length of "DBNAME=". For "HOST=h1;PORT=5432;DBNAME=app" the database becomes
         // "app", and the port above becomes "5432".
         if (nIndex != -1)  
        	 szPostgreSqlDatabase = szConnectionString.substring(nIndex + 7);
         if (szPostgreSqlDatabase.length() > 0)
         {
            nIndex = szPostgreSqlDatabase.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlDatabase = szPostgreSqlDatabase.substring(0, nIndex);
         }
         
         // Get the Username from the connection string. 
         nIndex = szConnectionString.indexOf("USER=");
         if (nIndex != -1)  
        	 szPostgreSqlUsername = szConnectionString.substring(nIndex + 5);
         if (szPostgreSqlUsername.length() > 0)
         {
            nIndex = szPostgreSqlUsername.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlUsername = szPostgreSqlUsername.substring(0, nIndex);
         }
         
         // Get the Password from the connection string. 
         nIndex = szConnectionString.indexOf("PASSWORD=");
         if (nIndex != -1)  
        	 szPostgreSqlPassword = szConnectionString.substring(nIndex + 9);
         // Only a non-empty password is decrypted. An absent PASSWORD key stores an empty
         // password.
         if (szPostgreSqlPassword.length() > 0)
         {
            nIndex = szPostgreSqlPassword.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlPassword = szPostgreSqlPassword.substring(0, nIndex);
            
            // Decrypt the password    
            szPostgreSqlPassword = AgentCommunication.decPwd(szPostgreSqlPassword);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         // The platform is taken only when exactly one agent matches. Otherwise it is stored
         // empty.
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the PostgreSQL Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_PostgreSqlVersion");
         m_ImportProps.remove("RdbmsSource_PostgreSqlServer");
         m_ImportProps.remove("RdbmsSource_PostgreSqlPort");
         m_ImportProps.remove("RdbmsSource_PostgreSqlDatabase");
         m_ImportProps.remove("RdbmsSource_PostgreSqlUsername");
         m_ImportProps.remove("RdbmsSource_PostgreSqlPassword");
         m_ImportProps.remove("RdbmsSource_PostgreSqlCS");
 
         // Add the PostgreSQL Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlVersion", szPostgreSqlVersion);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlServer", szPostgreSqlServer);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlPort", szPostgreSqlPort);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlDatabase", szPostgreSqlDatabase);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlUsername", szPostgreSqlUsername);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlPassword", szPostgreSqlPassword);
         // The connection string is stored unchanged, so its PASSWORD value is in its stored form,
         // not the decrypted one.
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlCS", szConnectionString);
      }
   }
}

} // End of class Import
