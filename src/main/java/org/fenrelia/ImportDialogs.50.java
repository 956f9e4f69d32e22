package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

/**
 * Gathers connection details for the chosen import source into m_ImportProps and offers agent
 * lists for the import dialogs.
 */
public class ImportDialogs 
{
	  /**
	   * Captured once when the instance is created; later changes to Dashboard's environment
	   * reference are not seen here.
	   */
	  private Environment currEnv = Dashboard.getEnvironment();
	  /**
	   * Field initializers run in textual order, so currEnv must stay declared above this line or
	   * mainRightSide would be read from a null reference.
	   */
	  private RightSide rightSide = currEnv.mainRightSide;
	  
	  private Composite m_compButtons;
	  
	  /**
	   * Answers given in the dialog pages, read by key.
	   */
	  Properties m_DialogProps;
	  /**
	   * Results handed on from the dialogs; holds both strings and objects such as the collected
	   * ADABAS data.
	   */
	  Properties m_ImportProps;
	  
	  /**
	   * Resolves the selected source to its agent and MySQL connection fields and stores them
	   * under the RdbmsSource_MySql keys. Does nothing when no source is selected.
	   */
	  private void getAgentAndMySqlInfoFromRdbmsSource()
	  {		  
		  String                     szAgent              = "";
		  String                     szAgentPlatform      = "";
		  String                     szMySqlServer        = "";
		  String                     szMySqlUsername      = "";
		  String                     szMySqlPassword      = "";
		  String                     szAWSRegion          = "";
		  String                     szSSLCertLoc         = "";
		  String                     szConnectionString   = "";
		  
		  String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");
		  if (szRdbmsSource != null && szRdbmsSource.length() > 0)
		  {
		      // The input source type decides which repository is searched: data sources when it
		      // is set, output targets when it is missing or empty.
		      String szInputSourceType = m_DialogProps.getProperty("Import_InputSourceType_InputSourceType");
		      if (szInputSourceType != null && szInputSourceType.length() > 0)
		      {
		    	  // Input source type given: look up the data source
		    	  String szInputSourceTypeInternal = getInputSourceTypeInternal(szInputSourceType);
		    	  // If the type has no internal form, no lookup happens, the agent stays empty and
		    	  // nothing is written below.
		    	  if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0)
		    	  {
		    		  ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId,
		    				                                                     szInputSourceTypeInternal,
		    				                                                     szRdbmsSource,
		    				                                                     TimeStamp.getNowUTC());
		    		  if (DataSources != null && DataSources.size() > 0)
		    		  {
		    			  // With several matches only the first one is used.
		    			  RepoDataSource DataSource = DataSources.get(0);
		    			  szAgent = DataSource.m_szAgentName;
		    			  szConnectionString = DataSource.m_szConnectionString;
		    			  DataSources.clear();
		    		  }
		    	  }
		      }
		      
		      else
		      {
		    	  // No input source type: look up the output target
		          ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId,
		        		                                                           szRdbmsSource,
		        		                                                           TimeStamp.getNowUTC());
		          if (OutputTargets != null && OutputTargets.size() > 0)
		          {
		        	  RepoOutputTarget OutputTarget = OutputTargets.get(0);
		        	  szAgent = OutputTarget.m_szAgentName;
		        	  szConnectionString = OutputTarget.m_szConnectionString;
		        	  OutputTargets.clear();
		          }
		      }
		      
		      // Both an agent and a connection string are required; otherwise m_ImportProps is
		      // left untouched and any earlier values stay in place.
		      if (szAgent.length() > 0 && szConnectionString.length() > 0)
		      {
		          szMySqlServer        = AgentCommunication.getValueParm(szConnectionString, "HOST", ";");
		          szMySqlUsername      = AgentCommunication.getValueParm(szConnectionString, "USER", ";");
		          szMySqlPassword      = AgentCommunication.getValueParm(szConnectionString, "PASSWORD", ";");
		          // HOST, USER and PASSWORD win; SERVER, UID and PWD are read only when the first
		          // key gives an empty value, e.g. "SERVER=db1;UID=u1" yields server "db1" and
		          // user "u1".
		          if (szMySqlServer.length() == 0)
		          {
		        	  szMySqlServer    = AgentCommunication.getValueParm(szConnectionString, "SERVER",";");    
		          }
		          if (szMySqlUsername.length() == 0)
		          {
		        	  szMySqlUsername  = AgentCommunication.getValueParm(szConnectionString, "UID",";"); 
		          }
		          if (szMySqlPassword.length() == 0)
		          {
		        	  szMySqlPassword  = AgentCommunication.getValueParm(szConnectionString, "PWD",";"); 
		          }
		          szAWSRegion          = AgentCommunication.getValueParm(szConnectionString, "AWSREGION",";");
		          szSSLCertLoc         = AgentCommunication.getValueParm(szConnectionString, "SSLCERTLOC",";");
	      
		          ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId,
		        		                                      szAgent,
		        		                                      TimeStamp.getNowUTC());
		          // The platform is taken only when exactly one agent matches; with none or
		          // several it stays empty but the agent name is still stored.
		          if (Agents != null && Agents.size() == 1)
		          {
		        	  RepoAgent Agent = Agents.get(0);
		        	  szAgentPlatform = Agent.m_szPlatform;
		        	  Agents.clear();
		          }
		      
		          m_ImportProps.remove("RdbmsSource_Agent");
		          m_ImportProps.remove("RdbmsSource_AgentPlatform");
		          m_ImportProps.remove("RdbmsSource_MySqlServer");
		          m_ImportProps.remove("RdbmsSource_MySqlUsername");
		          m_ImportProps.remove("RdbmsSource_MySqlPassword");
		          m_ImportProps.remove("RdbmsSource_AWSRegion");
		          m_ImportProps.remove("RdbmsSource_SSLCertLoc");
		          m_ImportProps.setProperty("RdbmsSource_Agent",           szAgent);
		          m_ImportProps.setProperty("RdbmsSource_AgentPlatform",   szAgentPlatform);
		          m_ImportProps.setProperty("RdbmsSource_MySqlServer",     szMySqlServer);
		          m_ImportProps.setProperty("RdbmsSource_MySqlUsername",   szMySqlUsername);
		          m_ImportProps.setProperty("RdbmsSource_MySqlPassword",   szMySqlPassword);
		          m_ImportProps.setProperty("RdbmsSource_AWSRegion",       szAWSRegion);
		          m_ImportProps.setProperty("RdbmsSource_SSLCertLoc",      szSSLCertLoc);
		      }
		  }
	  }
	  
	  /**
	   * MariaDB counterpart of the MySQL lookup; same rules, written under the RdbmsSource_MariaDB
	   * keys.
	   */
	  private void getAgentAndMariaDBInfoFromRdbmsSource()
	  {		  
		  String                     szAgent              = "";
		  String                     szAgentPlatform      = "";
		  String                     szMariaDBServer      = "";
		  String                     szMariaDBUsername    = "";
		  String                     szMariaDBPassword    = "";
		  String                     szAWSRegion          = "";
		  String                     szSSLCertLoc         = "";
		  String                     szConnectionString   = "";
		  
		  String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");
		  if (szRdbmsSource != null && szRdbmsSource.length() > 0)
		  {
		      String szInputSourceType = m_DialogProps.getProperty("Import_InputSourceType_InputSourceType");
		      if (szInputSourceType != null && szInputSourceType.length() > 0)
		      {
		    	  // Input source type given: look up the data source
		    	  String szInputSourceTypeInternal = getInputSourceTypeInternal(szInputSourceType);
		    	  if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0)
		    	  {
		    		  ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId,
		    				                                                     szInputSourceTypeInternal,
		    				                                                     szRdbmsSource,
		    				                                                     TimeStamp.getNowUTC());
		    		  if (DataSources != null && DataSources.size() > 0)
		    		  {
		    			  RepoDataSource DataSource = DataSources.get(0);
		    			  szAgent = DataSource.m_szAgentName;
		    			  szConnectionString = DataSource.m_szConnectionString;
		    			  DataSources.clear();
		    		  }
		    	  }
		      }
		      
		      else
		      {
		    	  // No input source type: look up the output target
		          ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId,
		        		                                                           szRdbmsSource,
		        		                                                           TimeStamp.getNowUTC());
		          if (OutputTargets != null && OutputTargets.size() > 0)
		          {
		        	  RepoOutputTarget OutputTarget = OutputTargets.get(0);
		        	  szAgent = OutputTarget.m_szAgentName;
		        	  szConnectionString = OutputTarget.m_szConnectionString;
		        	  OutputTargets.clear();
		          }
		      }
		      
		      if (szAgent.length() > 0 && szConnectionString.length() > 0)
		      {
		          szMariaDBServer      = AgentCommunication.getValueParm(szConnectionString, "HOST", ";");
		          szMariaDBUsername    = AgentCommunication.getValueParm(szConnectionString, "USER", ";");
		          szMariaDBPassword    = AgentCommunication.getValueParm(szConnectionString, "PASSWORD", ";");
		          // Same fallback order as the MySQL variant: SERVER, UID and PWD are consulted
		          // only when HOST, USER or PASSWORD come back empty.
		          if (szMariaDBServer.length() == 0)
		          {
		        	  szMariaDBServer    = AgentCommunication.getValueParm(szConnectionString, "SERVER",";");    
		          }
		          if (szMariaDBUsername.length() == 0)
		          {
		        	  szMariaDBUsername  = AgentCommunication.getValueParm(szConnectionString, "UID",";"); 
		          }
		          if (szMariaDBPassword.length() == 0)
		          {
		        	  szMariaDBPassword  = AgentCommunication.getValueParm(szConnectionString, "PWD",";"); 
		          }
		          szAWSRegion          = AgentCommunication.getValueParm(szConnectionString, "AWSREGION",";");
		          szSSLCertLoc         = AgentCommunication.getValueParm(szConnectionString, "SSLCERTLOC",";");
	      
		          ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId,
		        		                                      szAgent,
		        		                                      TimeStamp.getNowUTC());
		          if (Agents != null && Agents.size() == 1)
		          {
		        	  RepoAgent Agent = Agents.get(0);
		        	  szAgentPlatform = Agent.m_szPlatform;
		        	  Agents.clear();
		          }
		      
		          m_ImportProps.remove("RdbmsSource_Agent");
		          m_ImportProps.remove("RdbmsSource_AgentPlatform");
		          m_ImportProps.remove("RdbmsSource_MariaDBServer");
		          m_ImportProps.remove("RdbmsSource_MariaDBUsername");
		          m_ImportProps.remove("RdbmsSource_MariaDBPassword");
		          m_ImportProps.remove("RdbmsSource_AWSRegion");
		          m_ImportProps.remove("RdbmsSource_SSLCertLoc");
		          m_ImportProps.setProperty("RdbmsSource_Agent",           szAgent);
		          m_ImportProps.setProperty("RdbmsSource_AgentPlatform",   szAgentPlatform);
		          m_ImportProps.setProperty("RdbmsSource_MariaDBServer",   szMariaDBServer);
		          m_ImportProps.setProperty("RdbmsSource_MariaDBUsername", szMariaDBUsername);
		          m_ImportProps.setProperty("RdbmsSource_MariaDBPassword", szMariaDBPassword);
		          m_ImportProps.setProperty("RdbmsSource_AWSRegion",       szAWSRegion);
		          m_ImportProps.setProperty("RdbmsSource_SSLCertLoc",      szSSLCertLoc);
		      }
		  }
	  }
	  
	  /**
	   * ODBC counterpart: reads DSN, UID and PWD from the connection string; when the repository
	   * gives no usable record, it falls back to the source name and the current user's
	   * credentials.
	   */
	  private void getAgentAndOdbcInfoFromRdbmsSource()
	  {		  
		  String                     szAgent              = "";
		  String                     szAgentPlatform      = "";
		  String                     szOdbcDsn            = "";
		  String                     szOdbcUsername       = "";
		  String                     szOdbcPassword       = "";
		  String                     szConnectionString   = "";
		  
		  String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");
		  if (szRdbmsSource != null && szRdbmsSource.length() > 0)
		  {
		      String szInputSourceType = m_DialogProps.getProperty("Import_InputSourceType_InputSourceType");
		      if (szInputSourceType != null && szInputSourceType.length() > 0)
		      {
		    	  // Input source type given: look up the data source
		    	  String szInputSourceTypeInternal = getInputSourceTypeInternal(szInputSourceType);
		    	  if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0)
		    	  {
		    		  ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId,
		    				                                                     szInputSourceTypeInternal,
		    				                                                     szRdbmsSource,
		    				                                                     TimeStamp.getNowUTC());
		    		  if (DataSources != null && DataSources.size() > 0)
		    		  {
		    			  RepoDataSource DataSource = DataSources.get(0);
		    			  szAgent = DataSource.m_szAgentName;
		    			  szConnectionString = DataSource.m_szConnectionString;
		    			  DataSources.clear();
		    		  }
		    	  }
		      }
		      
		      else
		      {
		    	  // No input source type: look up the output target
		          ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId,
		        		                                                           szRdbmsSource,
		        		                                                           TimeStamp.getNowUTC());
		          if (OutputTargets != null && OutputTargets.size() > 0)
		          {
		        	  RepoOutputTarget OutputTarget = OutputTargets.get(0);
		        	  szAgent = OutputTarget.m_szAgentName;
		        	  szConnectionString = OutputTarget.m_szConnectionString;
		        	  OutputTargets.clear();
		          }
		      }
		      
		      // Unlike the other variants, a failed lookup here does not leave the properties
		      // alone but falls through to the else branch below.
		      if (szAgent.length() > 0 && szConnectionString.length() > 0)
		      {
		          szOdbcDsn       = AgentCommunication.getValueParm(szConnectionString, "DSN", ";");
		          szOdbcUsername  = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
		          szOdbcPassword  = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
	      
		          ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId,
		        		                                      szAgent,
		        		                                      TimeStamp.getNowUTC());
		          if (Agents != null && Agents.size() == 1)
		          {
		        	  RepoAgent Agent = Agents.get(0);
		        	  szAgentPlatform = Agent.m_szPlatform;
		        	  Agents.clear();
		          }
		      
		          m_ImportProps.remove("RdbmsSource_Agent");
		          m_ImportProps.remove("RdbmsSource_AgentPlatform");
		          m_ImportProps.remove("RdbmsSource_OdbcDsn");
		          m_ImportProps.remove("RdbmsSource_OdbcUsername");
		          m_ImportProps.remove("RdbmsSource_OdbcPassword");
		          // The connection string entry is removed on every pass but set again only for a
		          // Redshift source without a DSN, so a value left by an earlier source cannot
		          // carry over.
		          m_ImportProps.remove("RdbmsSource_OdbcConnectionString");
		          m_ImportProps.setProperty("RdbmsSource_Agent",         szAgent);
		          m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
		          m_ImportProps.setProperty("RdbmsSource_OdbcDsn",       szOdbcDsn);
		          m_ImportProps.setProperty("RdbmsSource_OdbcUsername",  szOdbcUsername);
		          m_ImportProps.setProperty("RdbmsSource_OdbcPassword",  szOdbcPassword);
		          // A Redshift source without a DSN is passed on by its connection string.
		          if (   szOdbcDsn.length() == 0
		        	 && szConnectionString.contains("Redshift")
		        	 ) {
			          // The match on "Redshift" is case-sensitive.
			          m_ImportProps.setProperty("RdbmsSource_OdbcConnectionString", szConnectionString);
		          }		          
		      }
		      else 
		      {
		    	  // Nothing found in the repository: use the source name as DSN
		    	  // together with the current user's credentials.
	              m_ImportProps.remove("RdbmsSource_OdbcDsn");
	              m_ImportProps.remove("RdbmsSource_OdbcUsername");
	              m_ImportProps.remove("RdbmsSource_OdbcPassword");
		          m_ImportProps.setProperty("RdbmsSource_OdbcDsn",       szRdbmsSource);
		          // These credentials come from the current session, not from the repository.
		          m_ImportProps.setProperty("RdbmsSource_OdbcUsername",  currEnv.szUsername);
		          m_ImportProps.setProperty("RdbmsSource_OdbcPassword",  currEnv.szPwd);
		      }
		  }
	  }
	  
	  /**
	   * PostgreSQL counterpart: besides the parsed fields it also stores the whole connection
	   * string under RdbmsSource_PostgreSqlCS.
	   */
	  private void getAgentAndPostgreSqlInfoFromRdbmsSource()
	  {		  
		  String                     szAgent                = "";
		  String                     szAgentPlatform        = "";
		  String                     szPostgreSqlVersion    = "";
		  String                     szPostgreSqlServer     = "";
		  String                     szPostgreSqlPort       = "";
		  String                     szPostgreSqlDatabase   = "";
		  String                     szPostgreSqlUsername   = "";
		  String                     szPostgreSqlPassword   = "";
		  String                     szConnectionString     = "";
		  
		  String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");
		  if (szRdbmsSource != null && szRdbmsSource.length() > 0)
		  {
		      String szInputSourceType = m_DialogProps.getProperty("Import_InputSourceType_InputSourceType");
		      if (szInputSourceType != null && szInputSourceType.length() > 0)
		      {
		    	  // Input source type given: look up the data source
		    	  String szInputSourceTypeInternal = getInputSourceTypeInternal(szInputSourceType);
		    	  if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0)
		    	  {
		    		  ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId,
		    				                                                     szInputSourceTypeInternal,
		    				                                                     szRdbmsSource,
		    				                                                     TimeStamp.getNowUTC());
		    		  if (DataSources != null && DataSources.size() > 0)
		    		  {
		    			  RepoDataSource DataSource = DataSources.get(0);
		    			  szAgent = DataSource.m_szAgentName;
		    			  szConnectionString = DataSource.m_szConnectionString;
		    			  DataSources.clear();
		    		  }
		    	  }
		      }
		      
		      else
		      {
		    	  // No input source type: look up the output target
		          ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId,
		        		                                                           szRdbmsSource,
		        		                                                           TimeStamp.getNowUTC());
		          if (OutputTargets != null && OutputTargets.size() > 0)
		          {
		        	  RepoOutputTarget OutputTarget = OutputTargets.get(0);
		        	  szAgent = OutputTarget.m_szAgentName;
		        	  szConnectionString = OutputTarget.m_szConnectionString;
		        	  OutputTargets.clear();
		          }
		      }
		      
		      if (szAgent.length() > 0 && szConnectionString.length() > 0)
		      {
		          // VERSION and PORT are the only keys given a fallback value ("002" and the usual
		          // PostgreSQL port 5432); the other fields may end up empty.
		          szPostgreSqlVersion   = AgentCommunication.getValueParm(szConnectionString, "VERSION",";", "002");
		          szPostgreSqlServer    = AgentCommunication.getValueParm(szConnectionString, "HOST",";");
		          szPostgreSqlPort      = AgentCommunication.getValueParm(szConnectionString, "PORT",";", "5432");
		          szPostgreSqlDatabase  = AgentCommunication.getValueParm(szConnectionString, "DBNAME",";");
		          szPostgreSqlUsername  = AgentCommunication.getValueParm(szConnectionString, "USER",";");
		          szPostgreSqlPassword  = AgentCommunication.getValueParm(szConnectionString, "PASSWORD",";");
	      
		          ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId,
		        		                                      szAgent,
		        		                                      TimeStamp.getNowUTC());
		          if (Agents != null && Agents.size() == 1)
		          {
		        	  RepoAgent Agent = Agents.get(0);
		        	  szAgentPlatform = Agent.m_szPlatform;
		        	  Agents.clear();
		          }
		      
		          m_ImportProps.remove("RdbmsSource_Agent");
		          m_ImportProps.remove("RdbmsSource_AgentPlatform");
		          m_ImportProps.remove("RdbmsSource_PostgreSqlVersion");
		          m_ImportProps.remove("RdbmsSource_PostgreSqlServer");
		          m_ImportProps.remove("RdbmsSource_PostgreSqlPort");
		          m_ImportProps.remove("RdbmsSource_PostgreSqlDatabase");
		          m_ImportProps.remove("RdbmsSource_PostgreSqlUsername");
		          m_ImportProps.remove("RdbmsSource_PostgreSqlPassword");
		          // Removing and resetting every key, including the full connection string, keeps
		          // all PostgreSQL entries from the same lookup.
		          m_ImportProps.remove("RdbmsSource_PostgreSqlCS");
		          m_ImportProps.setProperty("RdbmsSource_Agent",              szAgent);
		          m_ImportProps.setProperty("RdbmsSource_AgentPlatform",      szAgentPlatform);
		          m_ImportProps.setProperty("RdbmsSource_PostgreSqlVersion",  szPostgreSqlVersion);
		          m_ImportProps.setProperty("RdbmsSource_PostgreSqlServer",   szPostgreSqlServer);
		          m_ImportProps.setProperty("RdbmsSource_PostgreSqlPort",     szPostgreSqlPort);
		          m_ImportProps.setProperty("RdbmsSource_PostgreSqlDatabase", szPostgreSqlDatabase);
		          m_ImportProps.setProperty("RdbmsSource_PostgreSqlUsername", szPostgreSqlUsername);
		          m_ImportProps.setProperty("RdbmsSource_PostgreSqlPassword", szPostgreSqlPassword);
		          m_ImportProps.setProperty("RdbmsSource_PostgreSqlCS",       szConnectionString);
		      }
		  }
	  }
	  
	  /**
	   * Agent names for host platforms, for use as a selection list.
	   */
	  private String[] getHostAgents()
	  {
          ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId,
  		                                              "",
  		                                              TimeStamp.getNowUTC());
          ArrayList<String>    listAgents = new ArrayList<String>();
          if (Agents != null)
          {
        	  for (int nAgent=0;nAgent<Agents.size();nAgent++)
        	  {
        		  RepoAgent Agent = Agents.get(nAgent);
        		  // Only agents whose platform string starts with "z/" are listed.
        		  if (Agent.m_szPlatform.startsWith("z/"))
        		  {
        			  listAgents.add(Agent.m_szAgentName);
        		  }
        	  }
        	  Agents.clear();
          }
          
          // The array always has at least one slot; when no agent qualifies the result is a
          // one-element array whose only entry is null, so callers must expect that.
          String szAgents[] = new String[Math.max(1,listAgents.size())];
          for (int i=0;i<listAgents.size();i++)
          {
        	  szAgents[i] = listAgents.get(i);
          }
          listAgents.clear();
          
          return szAgents;
	  }
	  
	  /**
	   * Names of every agent returned for the group, in repository order.
	   */
	  private String[] getAllAgents()
	  {
          ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId,
  		                                              "",
  		                                              TimeStamp.getNowUTC());
          ArrayList<String>    listAgents = new ArrayList<String>();
          if (Agents != null)
          {
        	  for (int nAgent=0;nAgent<Agents.size();nAgent++)
        	  {
        		  RepoAgent Agent = Agents.get(nAgent);
        		  listAgents.add(Agent.m_szAgentName);
        	  }
        	  Agents.clear();
          }
          
          // As in getHostAgents, no agents yields a one-element array holding null rather than an
          // empty array.
          String szAgents[] = new String[Math.max(1,listAgents.size())];
          for (int i=0;i<listAgents.size();i++)
          {
        	  szAgents[i] = listAgents.get(i);
          }
          listAgents.clear();
          
          return szAgents;
	  }
	  
	  /**
	   * Returns true when the ADABAS file described by the collected data already has an input
	   * table; false when nothing was collected or nothing matches.
	   */
	  boolean CheckForAdabasReimport()
	  {
		  boolean bReimport = false;
		  
		  // m_ImportProps holds non-string objects under some keys, so it is read with get() and
		  // cast instead of getProperty().
		  AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
		  
		  if (colData != null)
		  {
			  int nAdabasDbNr   = AgentCommunication.parseInt(colData.m_szAdabasObjectDbNr);
			  int nAdabasFileNr = AgentCommunication.parseInt(colData.m_szAdabasObjectFileNr);
			  String szGroupId    = currEnv.GroupId;
			  String szSourceType = "ADABAS";
			  String szNow        = TimeStamp.getNowUTC();
			  
			  // Builds the source name from zero-padded database and file numbers plus a trailing
			  // literal '%', e.g. database 12 and file 345 give "00012.00345%"; "%%" is how
			  // String.format emits one '%'.
			  String szSourceName = String.format("%05d.%05d%%",
					                              nAdabasDbNr,
					                              nAdabasFileNr);
			  
              // Any existing input table for this ADABAS database and file makes the import a
              // reimport.
              ArrayList<RepoInputTable> InputTables = RepoInputTable.get(szGroupId, szSourceType, szSourceName, szNow);
              if (InputTables != null && InputTables.size() > 0)
              {
            	  bReimport = true;
            	  // Side effect: the first existing input table is stored on the collected data,
            	  // so callers can use it once this returns true.
            	  colData.m_AdabasReimportOriginal = InputTables.get(0);
              }
		  }
		  
		  return bReimport;
	  }
	  
      /**
       * Silently does nothing when the button cannot be found in m_compButtons.
       */
      void DisableNextButton()
      {
          CLabel  buttonNext     = (CLabel) rightSide.getControl(m_compButtons,"BUTTON_NEXT");
          if (buttonNext != null)
          {
        	  rightSide.enableControl(buttonNext,false);
          }
      }	  	  
}
