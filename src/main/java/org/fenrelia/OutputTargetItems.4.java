package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

// this class is responsible for everything with output targets

public class OutputTargetItems 
{
	/**
	 * Keys of the entries in comboType, kept in the same order, so a combo selection index is also
	 * an index into this list. Both must be cleared and filled together.
	 */
	private java.util.List<String> listOtype = new ArrayList<String>(); 
	/**
	 * Maps each displayed type text to its key. It is replaced each time the agent changes, so it
	 * only holds the current agent's types.
	 */
	private Properties listOtypeNames = new Properties();		

	/**
	 * Replaced with a new instance each time the view is built.
	 */
	private AgentItems AgentItem = new AgentItems();
	
	private Environment currEnv=Dashboard.getEnvironment();	
		

	/**
	 * Builds the "new output target" form and its single modify/selection listener. The listener
	 * checks the widget's data id: AGENT rebuilds the type list, TYPE sets up the connection
	 * string controls, and SPECIALCHECK toggles the DSN field. It then revalidates the whole form
	 * and enables or disables the save button. Callers must pass preferredName, preferredAgent,
	 * preferredType and restrictDbs as empty strings rather than null, because isEmpty() is called
	 * on them unguarded. restrictDbs limits the offered types to the letters it contains, and
	 * empty means no limit.
	 */
	private void buildNewOutputTargetView (final RightSide rightSide, final Composite showView, final TreeItem itemDataTarget,
			final String GroupId, String preferredName, final String preferredType, final String preferredAgent, String preferredConnectionString, String restrictDbs)
	{
		rightSide.MakeHeader(showView,currEnv.Lang.GetText("Define a new output target"),3);
		rightSide.MakeLine(showView);
		
		// The preset name is cleaned before it is shown, so the verify listener below never starts
		// from text it would reject.
		if (preferredName!=null && preferredName.length()>0) preferredName=rightSide.ensureSafeNameWithoutSpecialChars(preferredName, false, true, false);
		
		
		rightSide.MakeLabel(showView,currEnv.Lang.GetText("Name:"));
		rightSide.MakeEdit(showView,preferredName,"NAME").setFocus();
		rightSide.addSafeNameWithoutSpecialCharsVerifyListener(showView, "NAME", false, true);

		rightSide.MakeFiller(showView, 100);		
		
		rightSide.MakeLabel(showView,currEnv.Lang.GetText("Agent of output target:"),"AGENT_LABEL");
		final CCombo comboAgent = rightSide.MakeCombo(showView,null,8,-1,"AGENT",300);
		AgentItem = new AgentItems();
		AgentItem.fillAgentList(comboAgent, GroupId, preferredAgent, "ALL");
		// When a preferred agent is passed, the agent choice is locked.
		comboAgent.setEnabled(preferredAgent.isEmpty());		
		rightSide.MakeFiller(showView, "AGENT_FILLER");

		// Without the full base licence the first agent is forced and the agent controls are
		// hidden, so the user cannot pick another one.
		if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
		{	
			comboAgent.select(0);
			rightSide.hideControls(showView, "AGENT");
		}				
		

		if (!preferredAgent.isEmpty())
		{
			// The lock only holds when the preferred agent was actually found in the list.
			if (comboAgent.getSelectionIndex()!=-1) comboAgent.setEnabled(false);
		}
		
		rightSide.MakeLabel(showView,currEnv.Lang.GetText("Type of output target:"));		
		final CCombo comboType = rightSide.MakeCombo(showView,null,8,-1,"TYPE",400);		
		// This stays disabled until an agent is chosen and its types are loaded.
		comboType.setEnabled(false);

		// Only used for DLI;ZOS, where it is shown as "Used in batch jobs". Hidden for every other
		// type.
		final Button SpecialCheck = rightSide.MakeCheck(showView, "", false, "SPECIALCHECK");
		SpecialCheck.setVisible(false);
		
		rightSide.MakeLabel(showView,currEnv.Lang.GetText("Connection string:"),"DSN_LABEL");
		// Disabled until a type is selected. The TYPE handling then enables or hides it.
		rightSide.MakeEdit(showView,preferredConnectionString, 0, "DSN",500).setEnabled(false);
		
		// Placeholder that becomes the "select file / define connection" push button once a type
		// is chosen.
		rightSide.MakeFiller(showView, "DSN_DEFCON");
		final Listener listenerDefConClick = new Listener() 	
		{
		   public void handleEvent(Event e)
		   {
			   // Does nothing until a type is selected. The index is valid for listOtype because
			   // both are filled in the same order.
			   int index = comboType.getSelectionIndex();
			   if(index==-1)
				   return;
			   Control controlDSN = rightSide.getControl(showView, "DSN");
			   
			   switch(listOtype.get(index))
			   {	                   
	                case "FILE": 
		            	char separator = '/';
		               	String dsn = rightSide.getContentOfControl(controlDSN);
		               	if (!dsn.isEmpty())
		               	{
		               		// An existing path containing a backslash or a colon is taken as a
		               		// Windows path. For example "C:\out\a.txt" gives the separator '\'.
		               		if (dsn.indexOf('\\')>=0 || dsn.indexOf(':')>=0) separator='\\';
		               	}
		               	else
		               	{
		               		// With no path yet, the separator follows the HOST_OPSYS entry in
		               		// currEnv.agentInfoProp.
		               		if (currEnv.agentInfoProp.getProperty("HOST_OPSYS").equals("MSWIN")) separator='\\';
		               	}
		               	rightSide.chooseOutputFileName(rightSide, controlDSN, separator);		               	
		               	break;
	                case "HDFS": 
	                	rightSide.chooseHDFS(controlDSN);
		               	break;
	                case "DATACOM": 
	                	rightSide.chooseDATACOM(comboAgent.getText(), controlDSN);
	                	break;
	                case "ADABAS;LUW": 
	                	rightSide.chooseAdabasLUW(controlDSN);
	                	break;
	                case "ADABAS;Z":
	                	rightSide.chooseAdabasZ(comboAgent.getText(), controlDSN,true);
	                	break;	  
		            case "FILE;ZOS": 
		            	rightSide.chooseZOSDataset(comboAgent.getText(), controlDSN,true);
		               	break;
	                case "DLI;ZOS": 
	                	rightSide.chooseIMS(controlDSN);
		               	break;	
	                case "FILE;VSE": 
	                	rightSide.chooseVSEFile(comboAgent.getText(), controlDSN, true);
		               	break;
	                case "DB2": 
		               	rightSide.chooseDB2(comboAgent.getText(), controlDSN,false,true);
		               	break;
	                case "DRDA": 
		               	rightSide.chooseDRDA(comboAgent.getText(), controlDSN,false,true);
		               	break;		               	
	                case "IDMS": 
	                	rightSide.chooseIDMS(comboAgent.getText(), controlDSN);
	                	break;	                	
	                case "INFORMIX": 
	                	rightSide.chooseInformix(comboAgent.getText(), controlDSN);
	                	break;
	                case "ORACLE": 
	                	rightSide.chooseOracle(comboAgent.getText(), controlDSN);
	                	break;
	                case "EXASOL": 
	                	rightSide.chooseExasol(comboAgent.getText(), controlDSN);
	                	break;
	                case "MSSQL": 
	                	rightSide.chooseMSSQL(comboAgent.getText(), controlDSN);
	                	break;
	                case "MYSQL": 
	                	rightSide.chooseMySQL(comboAgent.getText(), controlDSN);
	                	break;
	                case "MARIADB": 
	                	rightSide.chooseMariaDB(comboAgent.getText(), controlDSN);
	                	break;
	                case "TERADATA": 
	                	rightSide.chooseTeradata(controlDSN);
	                	break;
	                case "POSTGRESQL": 
	                	rightSide.choosePostgreSQL(comboAgent.getText(), controlDSN,false,null,false);
	                	break;	                                                	                	
	                case "JDBC": 
	                	rightSide.chooseJDBC(comboAgent.getText(), controlDSN);
	                	break;
	                case "ODBC": 
	                	rightSide.chooseODBC(comboAgent.getText(), controlDSN);
	                	break;	 
	                case "MONGODB": 
	                	rightSide.chooseMongoDB(comboAgent.getText(), controlDSN);
	                	break;	 	                	
	                case "ELASTICSEARCH": 
	                	rightSide.chooseElasticSearch(comboAgent.getText(), controlDSN);
	                	break;	                	
                    case "BIGDATA":
                        rightSide.chooseBigData(comboAgent.getText(), controlDSN, false);
                        break;
                    case "CONFLUENT_CLOUD":
                        rightSide.chooseConfluentCloud(comboAgent.getText(), controlDSN);
                        break;								                     	
                    case "SNOWFLAKE":
                    	rightSide.chooseSnowflake(comboAgent.getText(), controlDSN);
                    	break;
                    case "SPARKICEBERG":
                    	rightSide.chooseSparkIceberg(controlDSN);
                    	break;
                    case "AWS":
                    	rightSide.chooseAWS(controlDSN,comboAgent.getText(),false);
                    	break;	
                    case "AZURE":
                    	rightSide.chooseAZURE(controlDSN,comboAgent.getText(),false);
                    	break;
                    case "GCP":
                    	rightSide.chooseGCP(controlDSN,comboAgent.getText(),false);
                    	break;
                    case "VSAM;SERVER":
                    		// Replaces the host part of the DSN with the agent's address and drops
                    		// any port. For example "host1:5000" becomes "CICS=host1:4080". An
                    		// address without a colon is used whole.
                    		String dsnstr = AgentItem.getAddressOfAgent(comboAgent.getText());
							int pos = dsnstr.indexOf(":");
							if (pos>-1) dsnstr=dsnstr.substring(0,pos);
							dsnstr="CICS="+dsnstr+":4080";
							// The DSN is written before the chooser opens, so the chooser starts
							// from it.
							rightSide.setContentForControl(showView, "DSN", dsnstr);
                    		rightSide.chooseVSAMServer(comboAgent.getText(), controlDSN);
                    		break;
			   }
		   }
		};		
		
		rightSide.MakeLine(showView);
		rightSide.MakeFiller(showView, "CANCEL");
		
		if (currEnv.fInExpose) rightSide.MakeFiller(showView);

		final CLabel saveButton = rightSide.MakePush(showView, currEnv.Lang.GetText("Add output target"), null, "SAVEBUTTON");								
				
		rightSide.addModifyListeners(showView, new Listener() 
		{
            @Override
            public void handleEvent(Event e) 
            {        
            	// Only widgets carrying a string data id are handled. Others end the handler
            	// before the validation below.
            	String Id = (String)e.widget.getData();
            	if (Id==null) return;
            	switch (Id)
            	{
					case "AGENT":
						
						// An empty agent text ends the handler before any validation.
						if (comboAgent.getText().isEmpty()) return;
						
						String Platform = AgentItem.getPlatformOfAgent(comboAgent.getText());
						String dbs = currEnv.Agent.getAgentDatabases(comboAgent.getText());
						comboType.setEnabled(true);
						// The combo, the key list and the name map are reset together so their
						// indexes stay aligned.
						comboType.removeAll();
						listOtype.clear();
						listOtypeNames = new Properties();
												
						// An empty database list from the agent is treated as the agent being
						// offline. The break skips the type handling but still runs the validation
						// below.
						if (dbs.isEmpty())
						{
							comboType.setText(currEnv.Lang.GetText("The agent is currently offline. Please start the agent."));
							rightSide.setControlProblem("AGENT", true, currEnv.Lang.GetText("The agent is currently offline. Please start the agent."));
							comboType.setEnabled(false);
							break;
						}
						
						// only a forced type selection continues with the type handling below
						boolean bDoBreak = true;
						// With no restriction, this default string lets every per-letter test
						// below pass. "H" is absent from it, but the tests that use "H" also
						// accept an empty restrictDbs.
						String checkDBs = restrictDbs.isEmpty()?"ATRFDLEQGSXBOPNMYKZVCWI":restrictDbs;
						
						// Agents whose platform starts with "z" are handled as z/OS or z/VSE. Many
						// types are offered only on one side of this split.
						if (!Platform.startsWith("z") && dbs.contains("A") && checkDBs.contains("A") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_ADALUW_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for Adabas/LUW direct update");
							String key="ADABAS;LUW";									
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (Platform.startsWith("z") && dbs.contains("A") && checkDBs.contains("A") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_ADABAS_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for Adabas on z/Systems direct update");
							String key="ADABAS;Z";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						// If restrictDbs is given without "H", this group can only offer BIGDATA,
						// and only when the restriction is exactly "J". With no restriction, or
						// with "H", the else branch offers the cloud, stream and search types
						// instead.
						if (!restrictDbs.isEmpty() && !checkDBs.contains("H"))
						{
							if (!Platform.startsWith("z") && restrictDbs.equals("J") &&
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE) ||
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)) &&  
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE) ||  
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE) ||  
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_FILE_UPDATE)))
							{												
								String text=currEnv.Lang.GetText("Connection to BIGDATA");
								String key="BIGDATA";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}
						}		
						else
						{					
							if (!Platform.startsWith("z") && 
							    (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_MARIADB_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KINESIS_UPDATE) ||
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_FILE_UPDATE) && 
								  (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || 
								   AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE) || 
								   AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)))))
							{												
								String text=currEnv.Lang.GetText("Connection to AWS");
								String key="AWS";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}
							
							if (!Platform.startsWith("z") && 
								 (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE) || 
								  AgentCommunication.checkFeature(AgentCommunication.FEATURE_MARIADB_UPDATE) || 
								  AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE) || 
								  AgentCommunication.checkFeature(AgentCommunication.FEATURE_MSSQL_UPDATE) || 
								 (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE) && 
									(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || 
									 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)))))
							{												
								String text=currEnv.Lang.GetText("Connection to AZURE");
								String key="AZURE";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}
							
							if (!Platform.startsWith("z") && 
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE) ||
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)) &&  
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE) ||  
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE) ||  
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_FILE_UPDATE))) 
									
							{												
								String text=currEnv.Lang.GetText("Connection to BIGDATA");
								String key="BIGDATA";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}
							
							if (!Platform.startsWith("z") && 
							    AgentCommunication.checkFeature(AgentCommunication.FEATURE_ELASTICSEARCH_UPDATE))
							{												
								String text=currEnv.Lang.GetText("Connection to Elastic Search");
								String key="ELASTICSEARCH";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}
							
							if (!Platform.startsWith("z") && 
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE)) && 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE)) 
									
							{												
								String text=currEnv.Lang.GetText("Connection to Confluent Cloud");
								String key="CONFLUENT_CLOUD";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}							

						}
						
						if (Platform.startsWith("z") && dbs.contains("T") && checkDBs.contains("T") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_DATACOM_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for CA-Datacom direct update");
							String key="DATACOM";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (Platform.startsWith("z") && (dbs.contains("R") || dbs.contains("F")) && (checkDBs.contains("R") || checkDBs.contains("F")) && AgentCommunication.checkFeature(AgentCommunication.FEATURE_DB2_HOST_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for DB2 z/OS direct update");
							String key="DB2";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}

						
						if (!Platform.startsWith("z") && checkDBs.contains("D") && 
							(AgentCommunication.checkFeature(AgentCommunication.FEATURE_DB2_LUW_UPDATE)|| 
								AgentCommunication.checkFeature(AgentCommunication.FEATURE_DB2_HOST_UPDATE) || 
								AgentCommunication.checkFeature(AgentCommunication.FEATURE_ISERIES_UPDATE)))
						{												
							String text=currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA");
							String key="DRDA";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}							
						
						
						if (Platform.startsWith("z/VSE") && dbs.contains("L") && checkDBs.contains("L") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_DLI_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for DLI direct update");
							String key="DLI;VSE";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (Platform.startsWith("z/OS") && dbs.contains("L") && checkDBs.contains("L") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_DLI_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for IMS direct update");
							String key="DLI;ZOS";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
											
						if (!Platform.startsWith("z") && dbs.contains("E") && checkDBs.contains("E") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_EXASOL_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to Exasol");
							String key="EXASOL";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						
						if (checkDBs.contains("Q") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_FILE_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Output into local file system");
							String key="FILE";
							// The same display text maps to a platform-specific key. The
							// connection chooser and the prefix match on preferredType depend on
							// that key.
							if (Platform.startsWith("z/OS")) key="FILE;ZOS";
							else										
							if (Platform.startsWith("z/VSE")) key="FILE;VSE";							
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if ((restrictDbs.isEmpty() || checkDBs.contains("H")) && !Platform.startsWith("z") && 
							(AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE) || 
							AgentCommunication.checkFeature(AgentCommunication.FEATURE_MARIADB_UPDATE) || 
							AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE) || 
							AgentCommunication.checkFeature(AgentCommunication.FEATURE_MSSQL_UPDATE)))
						{												
							String text=currEnv.Lang.GetText("Connection to Google Cloud Platform");
							String key="GCP";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}

						if (Platform.startsWith("z") && dbs.contains("S") && checkDBs.contains("S") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_IDMS_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for IDMS direct update");
							String key="IDMS";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("X") && checkDBs.contains("X") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_INFORMIX_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to Informix");
							String key="INFORMIX";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}	

						if (!Platform.startsWith("z") && dbs.contains("B") && checkDBs.contains("B") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_JDBC_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to JDBC");
							String key="JDBC";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}	
											
						if (!Platform.startsWith("z") && checkDBs.contains("N") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_MONGODB_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to MongoDB");
							String key="MONGODB";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("B") && checkDBs.contains("B") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_ODBC_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to ODBC");
							String key="ODBC";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("O") && checkDBs.contains("O") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_ORACLE_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to Oracle");
							String key="ORACLE";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}

						if (!Platform.startsWith("z") && dbs.contains("P") && checkDBs.contains("P") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to PostgreSQL");
							String key="POSTGRESQL";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("K") && checkDBs.contains("K") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_MARIADB_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to MariaDB");
							String key="MARIADB";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("M") && checkDBs.contains("M") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_MSSQL_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to MSSQL");
							String key="MSSQL";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("Y") && checkDBs.contains("Y") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to MySQL");
							String key="MYSQL";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("Q") && checkDBs.contains("W") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_SNOWFLAKE_UPDATE))
						{
							String text=currEnv.Lang.GetText("Connection to Snowflake");
							String key="SNOWFLAKE";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("Q") && checkDBs.contains("I") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_ICEBERG_UPDATE))
						{
							String text=currEnv.Lang.GetText("Connection to Spark-Iceberg");
							String key="SPARKICEBERG";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
														
						if (!Platform.startsWith("z") && dbs.contains("Z") && checkDBs.contains("Z") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_TERADATA_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to Teradata");
							String key="TERADATA";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
																		
						if (Platform.startsWith("z") && checkDBs.contains("V") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_VSAM_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for VSAM direct update");
							String key="VSAM;DIRECT";									
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}

						if (checkDBs.contains("C") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_VSAM_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to a VSAM update server");
							String key="VSAM;SERVER";									
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
																		
						// With no usable type, the return ends the handler before name validation
						// and before the save button is updated.
						if (comboType.getItemCount()==0)
						{
							comboType.setText(currEnv.Lang.GetText("The chosen agent does not support the required database type."));
							comboType.setEnabled(false);
							rightSide.setControlProblem(showView, comboType, currEnv.Lang.GetText("The chosen agent does not support the required database type."));
							return;
						}
						
						// A single type is auto-selected. Only under a restriction is it also
						// locked and carried into the TYPE handling.
						if (comboType.getItemCount()==1)
						{
							comboType.select(0);
							if (!restrictDbs.isEmpty()) 
							{
								comboType.setEnabled(false);
								bDoBreak=false;
							}
						}
						else
						{
							if (!preferredType.isEmpty())
							{
								for (String key: listOtype)
								{
									// This is a prefix match, and the first key that matches wins.
									// For example preferredType "FILE" selects "FILE;ZOS" on a
									// z/OS agent.
									if (key.startsWith(preferredType))
									{
										comboType.select(listOtype.indexOf(key));
										comboType.setEnabled(false);
										bDoBreak=false;
										break;
									}
								}
							}
							else comboType.select(-1);
						}
						// Falling through into "TYPE" happens only for a forced selection. Without
						// it, the DSN controls for the auto-selected type would not be set up.
						if (bDoBreak) break;
						
					case "TYPE":
						int index = comboType.getSelectionIndex();
						// A cleared selection leaves the DSN controls as they were.
						if(index==-1)
							break;  

						CLabel defConnection = (CLabel) rightSide.getControl(showView, "DSN_DEFCON");
						rightSide.resetControlProblem(showView, "DSN");
						
						// The batch-job flag is reset on every type change, so it never carries
						// over from DLI;ZOS to another type.
						rightSide.setContentForControl("SPECIALCHECK", false);
							
						
						switch(listOtype.get(index))
						{
							case "FILE": 
							case "HDFS":
								((CLabel)rightSide.getControl(showView, "DSN_LABEL")).setText(currEnv.Lang.GetText("File name:"));
								rightSide.changeControlToPush(showView, defConnection, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png",listenerDefConClick);
								// File types start with an empty DSN. The default case restores
								// preferredConnectionString instead.
								rightSide.setContentForControl(showView, "DSN", "");
								rightSide.hideControls(showView, "DSN", false);
								rightSide.getControl(showView, "DSN").setEnabled(true);
								rightSide.getControl(showView,"SPECIALCHECK").setVisible(false);
								break;						
							case "DLI;VSE":
							case "VSAM;DIRECT":								
								// These types take no connection string. The DSN is hidden and
								// disabled, so the empty-DSN check below does not flag it.
								rightSide.hideControls(showView, "DSN", true);
								rightSide.getControl(showView, "DSN").setEnabled(false);
								rightSide.getControl(showView,"SPECIALCHECK").setVisible(false);
								break;
							case "DLI;ZOS":
								((CLabel)rightSide.getControl(showView, "DSN_LABEL")).setText(currEnv.Lang.GetText("Connection string:"));
								rightSide.changeControlToPush(showView, defConnection, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png",listenerDefConClick);
								rightSide.setContentForControl(showView, "DSN", "");
								rightSide.hideControls(showView, "DSN", false);
								rightSide.getControl(showView, "DSN").setEnabled(true);								
								rightSide.getControl(showView,"SPECIALCHECK").setVisible(true);
								((Button)rightSide.getControl(showView,"SPECIALCHECK")).setText(currEnv.Lang.GetText("Used in batch jobs"));								
								break;
								
							default: 

								((CLabel)rightSide.getControl(showView, "DSN_LABEL")).setText(currEnv.Lang.GetText("Connection string:"));
								rightSide.changeControlToPush(showView, defConnection, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png",listenerDefConClick);
								rightSide.setContentForControl(showView, "DSN", preferredConnectionString);
								rightSide.hideControls(showView, "DSN", false);
								rightSide.getControl(showView, "DSN").setEnabled(true);
								rightSide.getControl(showView,"SPECIALCHECK").setVisible(false);
								break;	
						}							
						break;

					case "SPECIALCHECK":
						// Falls back to "" when no type is selected, so the DSN is left alone.
						String oType = comboType.getSelectionIndex()>-1?listOtype.get(comboType.getSelectionIndex()):"";								
						if (oType.equals("DLI;ZOS"))
						{
							rightSide.setContentForControl(showView, "DSN", "");
							// For IMS used in batch jobs the connection string is cleared and
							// disabled. Its pending problem is dropped, because a disabled DSN is
							// not required.
							rightSide.getControl(showView, "DSN").setEnabled(!rightSide.isControlChecked(showView, Id));
							if (rightSide.isControlChecked(showView, Id)) rightSide.resetControlProblem(showView, "DSN");							
						}
						
						break;
				}

				String newName = rightSide.getContentOfControl(showView, "NAME");
				if (newName.trim().isEmpty()) rightSide.setControlProblem(showView, "NAME", currEnv.Lang.GetText("Please give a name."));
				else
				{	
					// trim() being non-empty guarantees a first character. A name with leading
					// blanks is tested on the blank, not on the first visible character.
					if (newName.charAt(0)>='0' && newName.charAt(0)<='9') rightSide.setControlProblem(showView, "NAME", currEnv.Lang.GetText("The name cannot start with a number."));
					else
					{
						String szGroupId = GroupId;
						// Without an explicit group, the environment's current group is used for
						// the duplicate check.
						if (szGroupId==null || szGroupId.length()==0) szGroupId = currEnv.GroupId;
						
						// An output target with this name in the group at the current UTC time
						// counts as a duplicate.
						ArrayList<RepoOutputTarget> list = RepoOutputTarget.get(szGroupId, newName, TimeStamp.getNowUTC());
						if (list!=null && list.size()>0)						
						    currEnv.mainRightSide.setControlProblem(showView, "NAME", currEnv.Lang.GetText("Name duplicates another output target."));	
						else currEnv.mainRightSide.resetControlProblem(showView, "NAME");
					}
				}
				
				rightSide.setControlProblem(showView, comboAgent, comboAgent.getSelectionIndex()==-1, currEnv.Lang.GetText("Please select an agent."));
				rightSide.setControlProblem(showView, comboType, comboType.getSelectionIndex()==-1, currEnv.Lang.GetText("Please select the type."));
				
				// The DSN is required only while its field is enabled. Types that hide or disable
				// it pass this check.
				if (rightSide.getContentOfControl(showView, "DSN").isEmpty() && rightSide.getControl(showView, "DSN").getEnabled())
				{
					int index = comboType.getSelectionIndex();
					if (index>-1)
					{
						switch(listOtype.get(index))
						{
							case "FILE": 
								// File targets get their own message, pointing at the file chooser
								// button.
								rightSide.setControlProblem(showView, "DSN", currEnv.Lang.GetText("Select a file from file system"),"DSN_DEFCON");							            		
								break;
							default:
								rightSide.setControlProblem(showView, "DSN", currEnv.Lang.GetText("Please define a connection string."),"DSN_DEFCON");
								break;
						}
					}					
				}
				else rightSide.resetControlProblem(showView, "DSN");
									
				// The save button mirrors the form's problem state.
				if (rightSide.dialogHasProblems(showView)) rightSide.enableControl(saveButton, false);								
				else 
				{
					rightSide.enableControl(saveButton, true);

					// The target item is recorded as dirty only when a dirty item is already set.
					if (itemDataTarget!=null && currEnv.mainLeftSide!=null && currEnv.mainLeftSide.dirtyItem!=null) currEnv.mainLeftSide.dirtyItem = itemDataTarget;
				}
            }
        });
			
		// Replays the AGENT and TYPE handling for a preselected agent, so the type list and DSN
		// controls are filled before the user acts.
		if (comboAgent.getSelectionIndex()!=-1)
		{
			Event event = new Event();
            event.widget = comboAgent;
            event.widget.notifyListeners(SWT.Selection, event);
            
            // Re-applies the preferred-agent lock after the replayed events.
            comboAgent.setEnabled(preferredAgent.isEmpty());
            		
            event.widget = comboType;
            event.widget.notifyListeners(SWT.Selection, event);
            
            // When the agent offered no types, the type combo stays disabled.
            if (comboType.getItemCount()==0) comboType.setEnabled(false);
		}
		else comboAgent.setEnabled(true);
		
		// A preset name is validated at once through a Modify event on the name field. Otherwise
		// the event is sent to the save button.
		if (!preferredName.isEmpty())
		{
			Event event = new Event();
            event.widget = rightSide.getControl(showView, "NAME");
            event.widget.notifyListeners(SWT.Modify, event);
		}
		else saveButton.notifyListeners(SWT.Modify, new Event());	
	} 	  	
}
