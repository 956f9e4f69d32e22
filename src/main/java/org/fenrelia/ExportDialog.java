package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This sub-dialog lists the DDL statements of every output target in an ExportResultStruct as a
 * two-level tree: targets, each with its statements. It lets the user edit or delete statements,
 * then runs them through the agents. Each statement gets an ok, warning or error icon.
 */
public class ExportDialog
{
    //border dialog structure
    final RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
    /**
     * The dialog that was active before this one is captured when the fields initialize. Close
     * hands it back to removeDialog.
     */
    final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
    /**
     * Field initializers run before the constructor body, so this sub-dialog exists before the
     * groups are added to it. It has three columns, which is why the children below span 3.
     */
    final Composite dialog = rightSide.prepareSubDialog("Creation of target tables", 3, true, false); // NON-NLS-1$
    final Composite m_compWork;
    final Composite m_compButtons;
    private ExportResultStruct m_ERS;
    
    //prepare the gui
    final Image m_imageError = RightSide.getImage("regex_KO_16x16.png", 16);
    final Image m_imageWarning = RightSide.getImage("warning_16x16.png", 16);
    final Image m_imageOk = RightSide.getImage("successfull_16x16.png", 16);
    
    //main constructor
    //main dialog for activating the export mechanism
    public ExportDialog(ExportResultStruct ERS)
    {
    	//copy the export structure
    	m_ERS = ERS;
    	
        //work area
        m_compWork = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 4);
        rightSide.MakeLine(dialog, 3);
        m_compButtons = rightSide.MakeGroup(dialog, 0, new GridLayout(4, true), 4);

        // Layout
        m_compWork.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, true, 3, 1));
        m_compButtons.setLayoutData(new GridData(GridData.FILL, SWT.BOTTOM, true, false, 3, 1));

        // Parent dialog
        m_compWork.getShell().setData("HELPKEY", "EXPORTDIALOG");

        // These layout data replace the ones assigned just above, and only these take effect. The
        // work area fills both directions, and the button bar is centered at the bottom.
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.horizontalSpan = 3;
        m_compWork.setLayoutData(data);
        data = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);
        data.horizontalSpan = 3;
        m_compButtons.setLayoutData(data);

        // ---------------------------------------
        // Work area
        createWorkArea();

        // ---------------------------------------
        // Button bar
        createButtonBar();
        
        //fill the data
        fillTree();
    }// constructor
    
    //prepare the dialog
    static ExportDialog prepareDialog(ExportResultStruct ERS)
    {
    	// The constructor already builds and fills the dialog; showDialog displays it.
    	return(new ExportDialog(ERS));
    }
    
    //show the dialog
    void showDialog()
    {    	
    	rightSide.showDialog(dialog, true);
    }
    
    //private
    //start the export on frontend site
    private void startExport()
    {
    	//assert if the tree does exist
        Tree tree = (Tree)rightSide.getControl(m_compWork, "TREE_DDL");
        // The tree is found by the key given in createWorkArea. The constructor builds the work
        // area before anything reads it.
        if (tree == null)
        { // sanity-check ...
            return;
        }

        //run through all target
        TreeItem[] itemTargets = tree.getItems();
        // Every target is run, even after an earlier one failed hard, because the return value of
        // runCommands is ignored here.
        for (TreeItem itemTarget : itemTargets)
        {
        	runCommands(itemTarget);
        }
    }
    
    //just run all the commands
    private int runCommands(TreeItem itemTarget)
    {
    	//first: check if we do have a treeiem
    	if (itemTarget == null)
    	{
    		return(0);
    	}
    	
    	//check the target and its data
        RepoOutputTarget target = (RepoOutputTarget)itemTarget.getData("Target");
        if (target == null)
        {
        	return(0);
        }
        
        //assert if the tree does exist
        Tree tree = (Tree)rightSide.getControl(m_compWork, "TREE_DDL");
        if (tree == null)
        { // sanity-check ...
            return(0);
        }
        
        //extract information from the target
        String szTargetType = target.m_szTargetType;
        String szAgent = target.m_szAgentName;
        // The trailing ';' terminates the last key, so getValueParm and the indexOf(";") searches
        // below also find it. For example, "UID=a;PWD=b" becomes "UID=a;PWD=b;".
        String szConnectionString = target.m_szConnectionString + ";";
    	
        //the statements are the subitems of the target
        TreeItem[] itemCommands = itemTarget.getItems();

        //cloud native ?
        if (szTargetType.equals("AZURE"))    		// Microsoft Azure
        {
        	//map to the underlying database type
        	if (szConnectionString.indexOf("MSA=AzureS") != -1)
        	{
        		szTargetType = "MSSQL";
        	}        	        	
        	else if (szConnectionString.indexOf("MSA=AzureP") != -1)
        	{
        		szTargetType = "POSTGRESQL";
        	}
        	else if (szConnectionString.indexOf("MSA=AzureM") != -1)
        	{
        		szTargetType = "MYSQL";
        	}
        	else if (szConnectionString.indexOf("MSA=AzureN") != -1)
        	{
        		szTargetType = "MARIADB";
        	}
        }
        else if (szTargetType.equals("GCP"))    		// Google Cloud
        {
        	//map to the underlying database type
        	if (szConnectionString.indexOf("GCP=S") != -1)
        	{
        		szTargetType = "MSSQL";
        	}        	        	
        	else if (szConnectionString.indexOf("GCP=P") != -1)
        	{
        		szTargetType = "POSTGRESQL";
        	}        	        	
        	else if (szConnectionString.indexOf("GCP=S") != -1)
        	{
        		szTargetType = "MSSQL";
        	}        	        	
        	else if (szConnectionString.indexOf("GCP=M") != -1)
        	{
        		szTargetType = "MYSQL";
        	}
        	else if (szConnectionString.indexOf("GCP=N") != -1)
        	{
        		szTargetType = "MARIADB";
        	}
        	else if (szConnectionString.indexOf("GCP=C") != -1)
        	{
        		szTargetType = "GCSPANNER";
        	}
        	else if (szConnectionString.indexOf("GCP=Q") != -1)
        	{
        		szTargetType = "GCBIGQUERY";
        	}
        }
        else if (szTargetType.equals("AWS"))    		// Amazon Aws
        {
        	//map to the underlying database type
        	if (szConnectionString.indexOf("AWS=AuroraP") != -1)
        	{
        		szTargetType = "POSTGRESQL";
        	}        	        	
        	else if (szConnectionString.indexOf("AWS=AuroraM") != -1)
        	{
        		szTargetType = "MYSQL";
        	}
        	else if (szConnectionString.indexOf("AWS=AuroraN") != -1)
        	{
        		szTargetType = "MARIADB";
        	}
        	else if (szConnectionString.indexOf("AWS=Redshift") != -1)
        	{
        		szTargetType = "REDSHIFT";
        	}
        }
        
        //different commands
        if (szTargetType.startsWith("DB2"))
        {
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		// Items with empty text are skipped. They get no icon and no result.
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runDb2Command(szConnectionString, szCommand, 0, szAgent, null, null, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//db2
        else if (szTargetType.equals("DRDA"))
        {
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runDrdaCommand(szConnectionString, szCommand, 0, szAgent, null, null, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//DRDA        
        else if (szTargetType.equals("INFORMIX"))
        {
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runInformixCommand(szConnectionString, szCommand, 0, szAgent, null, null, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//informix
        else if (szTargetType.equals("MSSQL"))
        {
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runMsSqlCommand(szConnectionString, szCommand, 0, szAgent, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//mssql
        else if (szTargetType.equals("MYSQL"))
        {
        	//speical parameter
        	String szServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
        	String szUser = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
        	String szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
        	String szAWSRegion = AgentCommunication.getValueParm(szConnectionString, "AWSREGION", ";");
        	String szSSLCertLoc = AgentCommunication.getValueParm(szConnectionString, "SSLCertLoc", ";");
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runMySqlCommand(szServer, szCommand, 0, szAgent, szUser, szPwd, szAWSRegion, szSSLCertLoc, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//mysql
        else if (szTargetType.equals("MARIADB"))
        {
        	//speical parameter
        	String szServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
        	String szUser = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
        	String szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
        	String szAWSRegion = AgentCommunication.getValueParm(szConnectionString, "AWSREGION", ";");
        	String szSSLCertLoc = AgentCommunication.getValueParm(szConnectionString, "SSLCertLoc", ";");
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runMariaDBCommand(szServer, szCommand, 0, szAgent, szUser, szPwd, szAWSRegion, szSSLCertLoc, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//mariadb
        else if (szTargetType.equals("POSTGRESQL"))
        {
        	//speical parameter
        	String szVersion = AgentCommunication.getValueParm(szConnectionString, "version", ";");
        	String szHost = AgentCommunication.getValueParm(szConnectionString, "host", ";");
        	String szPort = AgentCommunication.getValueParm(szConnectionString, "port", ";");
        	String szDbName = AgentCommunication.getValueParm(szConnectionString, "dbname", ";");
        	String szUser = AgentCommunication.getValueParm(szConnectionString, "user", ";");
        	String szPwd = AgentCommunication.getValueParm(szConnectionString, "password", ";");
            szVersion = "001";
        	// A missing port falls back to 5432.
        	if (szPort.isEmpty() == true)
        	{
        		szPort = "5432";
        	}
        	int nPort = AgentCommunication.parseInt(szPort);
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runPostgreSqlCommand(szVersion, szHost, nPort, szDbName, szCommand, 0, szAgent, szUser, szPwd, szConnectionString, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//POSTGRESQL
        else if (szTargetType.equals("ORACLE"))
        {
        	//speical parameter
        	String szDsn = AgentCommunication.getValueParm(szConnectionString, "DSN", ";");
        	String szUser = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
        	String szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runOracleCommand(szDsn, szCommand, 0, szAgent, szUser, szPwd, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//oracle        
        else if (szTargetType.equals("TERADATA"))
        {
        	//speical parameter
        	String szHost = AgentCommunication.getValueParm(szConnectionString, "host", ";");
        	String szUser = AgentCommunication.getValueParm(szConnectionString, "user", ";");
        	String szPwd = AgentCommunication.getValueParm(szConnectionString, "password", ";");
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runTeradataCommand(szHost, szCommand, 0, szAgent, szUser, szPwd, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//teradata
        else if (szTargetType.equals("EXASOL"))
        {
        	//speical parameter
        	String szServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
        	int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szConnectionString, "PORT", ";"));
        	String szUser = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
        	String szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runExasolCommand(szServer, nPort, szCommand, 0, szAgent, szUser, szPwd, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//exasol        
        else if (szTargetType.equals("ODBC"))
        {
        	String szDsn = AgentCommunication.getValueParm(szConnectionString, "DSN", ";");
        	String szUser = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
        	String szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");

        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runOdbcCommand(szDsn, szCommand, 0, szAgent, szUser, szPwd, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//ODBC        
        else if (szTargetType.equals("JDBC"))
        {
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runJdbcCommand(szConnectionString, szCommand, 0, szAgent, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//JDBC
        else if (szTargetType.equals("REDSHIFT"))
        {
        	//speical parameter
        	String szUser = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
        	String szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
        	// get the DSN-less connection string
        	szConnectionString = szConnectionString.substring(13);
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//decrypt pwd ?
        			int nPos = szConnectionString.indexOf("PWD=");
        			if (nPos != -1)
        			{
            			int nEnd = szConnectionString.indexOf(";", nPos);
            			if (nEnd == -1)
            			{
            				nEnd = szConnectionString.length();
            			}
            			String szPwdEnc = szConnectionString.substring(nPos + 4, nEnd);
            			if (AgentCommunication.isEncryptedPwd(szPwdEnc) == true)
            			{
            				String szPwdDec = AgentCommunication.decPwd(szPwdEnc);
            				szConnectionString = szConnectionString.substring(0, nPos + 4) + szPwdDec + szConnectionString.substring(nEnd);
            			}
        			}
        			//decrypt SecretAccessKey ?
        			nPos = szConnectionString.indexOf("SecretAccessKey=");
        			if (nPos == -1)
        			{
        				nPos = szConnectionString.indexOf("SECRETACCESSKEY=");
        			}
        			if (nPos != -1)
        			{
            			int nEnd = szConnectionString.indexOf(";", nPos);
            			if (nEnd == -1)
            			{
            				nEnd = szConnectionString.length();
            			}
            			String szPwdEnc = szConnectionString.substring(nPos + 16, nEnd);
            			if (AgentCommunication.isEncryptedPwd(szPwdEnc) == true)
            			{
            				String szPwdDec = AgentCommunication.decPwd(szPwdEnc);
            				szConnectionString = szConnectionString.substring(0, nPos + 16) + szPwdDec + szConnectionString.substring(nEnd);
            			}
        			}
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runOdbcCommandDsnLess(szConnectionString, szCommand, 0, szAgent, szUser, szPwd, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//REDSHIFT
        else if (szTargetType.equals("MONGODB"))
        {
        	//speical parameter
        	String szHost = AgentCommunication.getValueParm(szConnectionString, "HOST", ";");
        	String szUser = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
        	String szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
        	String szDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
        	String szLoginDatabase = AgentCommunication.getValueParm(szConnectionString, "LOGINDB", ";");
        	String szReplicaName = AgentCommunication.getValueParm(szConnectionString, "REPLICANAME", ";");
        	String szUri = "";
        	String szOptions = "";
            //see if we do have already a target table registered
            RepoOutputTable table = (RepoOutputTable)itemTarget.getData("Table");
            if (table != null)
            {
            	String szOutputTableName = table.m_szOutputTable;
            	//see if we got a database inside
            	int nPos = szOutputTableName.indexOf(".");
            	if (nPos != -1)
            	{
            		//extract the database name from the table specification
            		szDatabase = szOutputTableName.substring(0, nPos);
            	}
            }
            //directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runMongoDbCommand(szHost, szCommand, szAgent, szUser, szPwd, szDatabase, szLoginDatabase, szReplicaName, szUri, szOptions, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//MONGODB
        else if (szTargetType.equals("GCSPANNER"))
        {
        	//speical parameter
        	String szOptions = "";
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runGcpSpannerCommand(target.m_szGroupId, target.m_szOutputTargetName, szCommand, szAgent, szOptions, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//GCSPANNER
        else if (szTargetType.equals("GCBIGQUERY"))
        {
        	//speical parameter
        	String szCredentialFile = AgentCommunication.getValueParm(szConnectionString, "JSONCredentialFile", ";");
        	String szProjectId = AgentCommunication.getValueParm(szConnectionString, "ProjectId", ";");
        	String szDatasetId = AgentCommunication.getValueParm(szConnectionString, "DatasetId", ";");
        	String szOptions = "";
        	
        	//pad szCredentialFile to at least 260 chars
        	while (szCredentialFile.length() < 260)
        	{
        		szCredentialFile += " ";
        	}
        	//ProjectId 30 chars
        	while (szProjectId.length() < 30)
        	{
        		szProjectId += " ";
        	}
        	//and DatasetId 1024 chars
        	while (szDatasetId.length() < 1024)
        	{
        		szDatasetId += " ";
        	}
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runGcpBigqueryCommand(target.m_szGroupId, target.m_szOutputTargetName, szCommand, szAgent, szCredentialFile, szProjectId, szDatasetId, szOptions, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//GCBIGQUERY
        else if (szTargetType.equals("SNOWFLAKE"))
        {
        	//speical parameter
        	String szAuthType = AgentCommunication.getValueParm(szConnectionString, "SnfAuthType", ";");
        	// If SnfAuthType is absent, the auth type defaults to "U".
        	if(szAuthType.length()==0)
    		{
        		szAuthType = "U";
    		}
        	String szJdbcUrl = AgentCommunication.getValueParm(szConnectionString, "SnowflakeJDBCURL", ";");
        	String szUserName = AgentCommunication.getValueParm(szConnectionString, "UserName", ";");
        	String szAccountName = AgentCommunication.getValueParm(szConnectionString, "AccountName", ";");
        	String szAccountPassword = AgentCommunication.getValueParm(szConnectionString, "AccountPassword", ";");
        	String szPrivateKeyPathName = AgentCommunication.getValueParm(szConnectionString, "PrivateKeyPathName", ";");
        	String szPrivateKeyPassphrase = AgentCommunication.getValueParm(szConnectionString, "PrivateKeyPassphrase", ";");
        	String szWarehouseName = AgentCommunication.getValueParm(szConnectionString, "WarehouseName", ";");
        	String szDatabase = AgentCommunication.getValueParm(szConnectionString, "DatabaseName", ";");
        	String szSchemaName= AgentCommunication.getValueParm(szConnectionString, "SchemaName", ";");
        	String szRoleName = AgentCommunication.getValueParm(szConnectionString, "RoleName", ";");
        	String szOptions = "";
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runSnowflakeCommand(szAuthType, szJdbcUrl, szUserName, szAccountName, szAccountPassword, szPrivateKeyPathName, szPrivateKeyPassphrase,
        					szWarehouseName, szDatabase, szSchemaName, szRoleName, szCommand, szAgent, szOptions, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//SNOWFLAKE
        else if (szTargetType.equals("SPARKICEBERG"))
        {
        	//speical parameter
        	String szAppName = AgentCommunication.getValueParm(szConnectionString, "appName", ";");
        	String szMasterID = AgentCommunication.getValueParm(szConnectionString, "masterID", ";");
        	String szWarehousePathName = AgentCommunication.getValueParm(szConnectionString, "warehousePathName", ";");
        	String szCatalog = AgentCommunication.getValueParm(szConnectionString, "Catalog", ";");
        	String szDatabaseName = AgentCommunication.getValueParm(szConnectionString, "Database", ";");
        	String szOptions = "";
        	//directly send it
        	for (TreeItem itemCommand : itemCommands)
            {
        		//extract the target and the command
        		String szCommand = itemCommand.getText();
        		if ((szCommand != null) && (szCommand.length() > 0))
        		{
        			//send the statement
        			RunSqlCommandReturn RSCR = ImportAgentAccess.runSparkIcebergCommand(szAppName, szMasterID, szWarehousePathName, 
        					szCatalog, szDatabaseName, szCommand, szAgent, szOptions, true);
        			int nRc = evaluateCommandResult(tree, itemCommand, RSCR);
        			//get out of here if the return code is too high
        			if (nRc >= 8)
        			{
        				return(8);
        			}
        		}
            }//for each command
        	
        	//over and out
        	return(0);
        }//SPARKICEBERG

    	// Types without a branch land here. Nothing is executed, and their items keep no icon.
    	return(0);
    }//runCommands
    
    //evaluate whta the return code is and set the image correctly
    private int evaluateCommandResult(Tree tree, TreeItem item, RunSqlCommandReturn RSCR)
    {
    	//what will we return
    	int nReturn = 0;
    	
    	//just be save - assert if we got everything
    	if ((tree == null) || (item == null) || (RSCR == null))
    	{
    		return(nReturn);
    	}
    	
    	//if we got a zero, everything worked and we can go forward
    	if (RSCR.nRc == 0)
    	{
    		//this is fine
    		item.setImage(m_imageOk);
    		item.setData("Explain", Dashboard.getEnvironment().Lang.GetText("The statement '%s' has been executed and succeeded.", new Object[]{item.getText()}));
    	}//rc = 0
    	//the statement failed
    	else if (RSCR.nRc == 8)
    	{
    		//a failing DROP or ADD CONSTRAINT ... CHECK statement is only a warning,
    		//every other failing statement is an error
    		String szCommand = item.getText().toUpperCase();
    		// The command is upper-cased first, so these checks ignore case. A failing statement
    		// counts only as a warning (4) if it contains "DROP ", the key "DROP":, or both " ADD
    		// CONSTRAINT " and " CHECK ". For example, ALTER TABLE T ADD CONSTRAINT C CHECK (X>0)
    		// gives 4. Every other failure gives 8.
    		if ((szCommand.indexOf("DROP ") == -1)
    			&& (szCommand.indexOf("\"DROP\":") == -1)
    			&& ((szCommand.indexOf(" ADD CONSTRAINT ") == -1) || (szCommand.indexOf(" CHECK ") == -1))
    			)
    		{
    			//show the error and remember it in the export structure
    			nReturn = 8;
    			item.setImage(m_imageError);
    			item.setData("Explain", String.format("%s\n\n%s", 
    					Dashboard.getEnvironment().Lang.GetText("The statement '%s' has been executed and failed.", new Object[]{item.getText()}),
    					RSCR.szErrorMsg));
                // Only hard errors reach the export structure; warnings leave it untouched. If
                // several statements fail, the message of the last one stays in m_ERS.
                m_ERS.m_nRc = nReturn;
                m_ERS.m_szErrMsg = RSCR.szErrorMsg;
    		}
    		else
    		{
    			//fine, we can continue
    			nReturn = 4;
        		item.setImage(m_imageWarning);
        		item.setData("Explain", String.format("%s\n\n%s", 
        				Dashboard.getEnvironment().Lang.GetText("The statement '%s' has been executed and issued a warning.", new Object[]{item.getText()}),
        				RSCR.szErrorMsg));
    		}
    	}//rc = 8
    	
    	//in any case, it has been excecuted
        tree.showItem(item);
        tree.select(item);
        Event e = new Event();
        e.item = item;
        tree.notifyListeners(SWT.Selection, e);
               
        //over and out
    	return(nReturn);
    }//evaluateCommandResult
    
    //private
    //fill the contents of the tree
    private void fillTree()
    {
    	//the tree structure
    	if (m_ERS == null)
    	{
    		return;
    	}
    	
        // ---------------------------------------
        // Get the tree
        Tree tree = (Tree)rightSide.getControl(m_compWork, "TREE_DDL");
        if (tree == null)
        { // sanity-check ...
            return;
        }
        
        //prepare the icons for the target
        Image imageTarget = RightSide.getImage("download_16x16.png", 16);
        
        //get the commands from all the targets
        ArrayList<ExportTargetResult> Results = m_ERS.m_TargetResults;
        
        //run now through all  the ddl statements
        for (ExportTargetResult result : Results)
        {
        	//one target
            RepoOutputTarget target = result.m_OutputTarget;
            
            //one ddl for one target command
            ArrayList<String> szCommands = result.m_szHierarchicalSqlCommands;
            
            //the root item
            TreeItem itemTarget = new TreeItem(tree, SWT.NONE);
            String szText = Dashboard.getEnvironment().Lang.GetText("DDL statements for output target '%s' (%s) on agent '%s'.", new Object[]{target.m_szOutputTargetName, target.m_szTargetType, target.m_szAgentName});
            itemTarget.setText(szText);
            itemTarget.setData("Target", target);
            itemTarget.setData("Table", result.m_OutputTable);
            itemTarget.setImage(imageTarget);
            itemTarget.setData("Explain", Dashboard.getEnvironment().Lang.GetText("Output target '%s' (type '%s') uses agent '%s'", new Object[]{target.m_szOutputTargetName, target.m_szTargetType, target.m_szAgentName}));

            //if we got any command
            if (szCommands.isEmpty() == false)
            {
            	//a bigquery target keeps the trailing characters of its statements
            	boolean bTargetIsBigQuery = false;
            	//a sparkIceberg target keeps the trailing characters of its statements
            	boolean bTargetIsSparkIceberg = false;

            	//for what type of a target do we have here to care ?
        		if (target != null)
        		{
        			// "GCP=Q" is the same marker that runCommands maps to GCBIGQUERY.
        			if ((target.m_szConnectionString != null) && (target.m_szConnectionString.contains("GCP=Q")))
        			{
        				bTargetIsBigQuery = true;
        			}
         			if ((target.m_szConnectionString != null) && (target.m_szTargetType.contains("SPARKICEBERG")))
        			{
        				bTargetIsSparkIceberg = true;
        			}
        		}

            	//yeah - just fill the list
            	for (String szCommand : szCommands)
            	{
            		//DDL always needs one item to be shown
            		szCommand = szCommand.replace("\n", " ");
            		szCommand = szCommand.replace("\t", " ");
            		szCommand = szCommand.replace("\r", " ");
            		//don't strip the end for BigQuery and SparkIceberg
            		if ((bTargetIsBigQuery == false) && (bTargetIsSparkIceberg == false))
            		{
            			//remove all ' ' and ';' at the end
            			char c = szCommand.charAt(szCommand.length() - 1);
            			while ((c == ' ') || (c == ';'))
            			{
                			szCommand = szCommand.substring(0, szCommand.length() - 1);
                			c = szCommand.charAt(szCommand.length() - 1);
            			}//while more characters to be removed
            		}//remove a final char at the end
            		//now: add the ittem
	            	TreeItem itemCommand = new TreeItem(itemTarget,  SWT.NONE);	            	
	            	itemCommand.setText(szCommand);
	            	itemCommand.setData("Target", target);
	                itemCommand.setData("Table", result.m_OutputTable);
	                itemCommand.setData("Explain", Dashboard.getEnvironment().Lang.GetText("The statement '%s' is executed (%s)", new Object[]{szCommand, target.m_szOutputTargetName}));
            	}//for each ddl code
            }//got any ddl
            else
            {
            	//oh - no ddl
            	TreeItem itemCommand = new TreeItem(itemTarget,  SWT.NONE);	            	
	            itemCommand.setText(Dashboard.getEnvironment().Lang.GetText("There are no statements available for this output target.", new Object[]{}));
               	itemCommand.setData("Explain", Dashboard.getEnvironment().Lang.GetText("For some output targets an export is not available (e.g. FILE, HDFS, MONGODB, BIGDATA, ...).", new Object[]{}));            	
            }
            
            //expand the item, let it start open
            itemTarget.setExpanded(true);
        }//for all defined output target
        
        //set the correct buttons
        CLabel button = (CLabel)rightSide.getControl(m_compButtons, "STARTBUTTON");
        // Start is enabled when at least one target row exists. Only top-level items are counted.
        rightSide.enableControl(button, tree.getItemCount() > 0);
    }// fillTree()
   
    // ===========================================
    // All basic currentStep gui areas
    public void createWorkArea()
    {
        //Text for explain
        Composite desc =
        	rightSide.MakeLabel(m_compWork, Dashboard.getEnvironment().Lang.GetText ("Using this dialog new target tables can be created. To adapt the statements, perform a double-click on a line. Pressing 'Del' will eliminate the statement.", new Object[]{}), SWT.LEFT, 0);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        desc.setLayoutData(data);
        rightSide.MakeLine(m_compWork, 3);
        rightSide.MakeLabel(m_compWork, Dashboard.getEnvironment().Lang.GetText("Progress", new Object[]{}), SWT.LEFT, 0);

        // Create the tree
        Tree tree = rightSide.MakeTree(m_compWork, SWT.NONE, "TREE_DDL", 0, 500, 500); //$NON-NLS-1$
        // The tree is fixed at a height of about 200 pixels, and the explanation field below takes
        // the remaining space.
        GridData griddata = new GridData(GridData.FILL_HORIZONTAL);
        griddata.heightHint = 200;
        tree.setLayoutData(griddata);
        
        //where to put the explanation
        rightSide.MakeLabel(m_compWork, Dashboard.getEnvironment().Lang.GetText("Description", new Object[]{}), SWT.LEFT, 0);

        //text for the explanation and for editing a statement
        final Text text = new Text(m_compWork, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        griddata = new GridData(GridData.FILL_BOTH);
        griddata.grabExcessVerticalSpace = true;
        text.setLayoutData(griddata);
        text.setEditable(false);
        // This is the key under which updateTreeCommand and the reset handler fetch this field
        // through getControl.
        text.setData("TEXT_EXPLAIN");
        text.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // if active dialog is not there than ignore Enter
                if (Dashboard.getEnvironment().ActiveDialog == null || Dashboard.getEnvironment().ActiveDialog.isDisposed())
                {
                    return;
                }

                // suppress Enter
                if (e.keyCode == SWT.CR)
                {
                    e.doit = false;
                }
            }// keyPressed
        });

        // double-click opens a statement for editing
        tree.addListener(SWT.MouseDoubleClick, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
            	if (event.widget != null)
            	{
            		Tree tree = (Tree)event.widget;
            		TreeItem[] items = tree.getSelection();
            		if ((items != null) && (items.length == 1))
            		{
            			//only do something for the lowest level -commands
            			TreeItem item = items[0];
            			// Only leaf items can be edited. These are statements, or a target whose
            			// children are all gone.
            			if (item.getItemCount() == 0)
            			{
            				//yeah
            				text.setData("TreeItemToEdit", item);
            				text.setText(item.getText());
            				text.setEditable(true);
            				text.setFocus();
            			}
            		}
            	}
            }
        });
        // The order in this handler matters. The edit is ended, then updateTreeCommand copies the
        // edited text into its item, and only then is the text field overwritten with the new
        // item's Explain. Swapping the last two steps would lose the edit.
        tree.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
            	if (event.item != null)
            	{
            		TreeItem item = (TreeItem)event.item;
                	//a new selection ends the editing
                	text.setEditable(false);
                	//last tree item maybe has been edited - should be updated right now
                	updateTreeCommand();
                	//update text
                	String szExplain = (String)item.getData("Explain");
                	text.setText(szExplain);
            	}
            }
        });

        tree.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // if active dialog is not there than ignore the key
                if (Dashboard.getEnvironment().ActiveDialog == null || Dashboard.getEnvironment().ActiveDialog.isDisposed())
                {
                    return;
                }

                // Del removes the selected item
                if (e.keyCode == SWT.DEL && e.widget != null)
                {
                    Tree tree = (Tree)e.widget;
                    
                    //eliminate the selected item
                    TreeItem[] items = tree.getSelection();
                    if ((items != null) && (items.length == 1))
                    {
                    	TreeItem item = items[0];
                    	// Disposing a target row also disposes all of its statement rows.
                    	item.dispose();
                    }
                    
                    //set tree and button correctly
                    if (tree.getItemCount() == 0)
                    {
                   		//set the correct buttons
                        CLabel button = (CLabel)rightSide.getControl(m_compButtons, "STARTBUTTON");
                        rightSide.enableControl(button, false);
                        text.setText("");
                    }
                }
            }// keyPressed
        });
    }//createworkarea

    //one of the main controls are pressed - just react
    public void createButtonBar()
    {
    	
        Listener buttonListener = new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                switch (event.type)
                {
                    case SWT.MouseDown:
                        // The start button's data switches between STARTBUTTON and RESETBUTTON, so
                        // this one listener serves both roles of the same label.
                        if (event.widget.getData().equals("STARTBUTTON"))
                        {
                        	//before - care iof the last element has been edited
                        	updateTreeCommand();
                        	//disable the button
                            CLabel button = (CLabel)rightSide.getControl(m_compButtons, "STARTBUTTON");
                            // startExport runs inline in this handler. The button stays disabled
                            // until every target has been processed.
                            rightSide.enableControl(button, false);
                            //run the statements
                            startExport();

                            //startbutton now is resetbutton
                            if (Dashboard.getEnvironment().fRAP && Dashboard.getEnvironment().ButtonTextUpperCase)
                            {
                            	button.setText(Dashboard.getEnvironment().Lang.GetText("Reset", new Object[]{}).toUpperCase());
                            }
                            else
                            {
                            	button.setText(Dashboard.getEnvironment().Lang.GetText("Reset", new Object[]{}));
                            }
                            button.setData("RESETBUTTON");
                            rightSide.enableControl(button, true);
                        }
                        else if (event.widget.getData().equals("CLOSEBUTTON"))
                        {
                            rightSide.removeDialog(dialog, dialogSave);
                        }
                        else if (event.widget.getData().equals("RESETBUTTON"))
                        {
                        	//resetbutton now is startbutton
                            CLabel button = (CLabel)rightSide.getControl(m_compButtons, "RESETBUTTON");
                        	//set the button back to s standard
                            if (Dashboard.getEnvironment().fRAP && Dashboard.getEnvironment().ButtonTextUpperCase)
                            {
                            	button.setText(Dashboard.getEnvironment().Lang.GetText("Start", new Object[]{}).toUpperCase());
                            }
                            else
                            {
                            	button.setText(Dashboard.getEnvironment().Lang.GetText("Start", new Object[]{}));
                            }
                            button.setData("STARTBUTTON");
                            // The label text length changes, so the button and the bar are laid
                            // out and packed again.
                            button.layout(true);
                            button.pack();
                            m_compButtons.layout(true);                   
                            m_compButtons.pack();
                            
                            //reset all the results
                            Tree tree = (Tree)rightSide.getControl(m_compWork, "TREE_DDL");
                            TreeItem[] itemTargets = tree.getItems();
                            for (TreeItem itemTarget : itemTargets)
                            {
                            	// Reset clears icons and restores each statement's pre-run Explain
                            	// text. Edited statement texts are kept, and deleted rows are not
                            	// restored.
                            	RepoOutputTarget target = (RepoOutputTarget)itemTarget.getData("Target");
                            	TreeItem[] itemCommands = itemTarget.getItems();
                            	for (TreeItem itemCommand : itemCommands)
                            	{
                            		String szCommand = itemCommand.getText();
                            		itemCommand.setData("Explain", Dashboard.getEnvironment().Lang.GetText("The statement '%s' is executed (%s)", new Object[]{szCommand, target.m_szOutputTargetName}));
                            		itemCommand.setImage((Image) null);
                            	}
                            }//for all targets
                            
                            //reset the text as well
                        	Text text = (Text)rightSide.getControl(m_compWork, "TEXT_EXPLAIN");
                        	if (text != null)
                        	{
                        		text.setText("");
                        	}
                        }
                        break;
                    default:
                    	break;
                }//switch event
            }// handleEvent
        };// Listener

        // Push buttons
        // --------------------------------
        rightSide.MakePush(m_compButtons, Dashboard.getEnvironment().Lang.GetText("Start", new Object[]{}), buttonListener, "STARTBUTTON");
        rightSide.MakePush(m_compButtons, Dashboard.getEnvironment().Lang.GetText("Close", new Object[]{}), buttonListener, "CLOSEBUTTON");
    }//createbuttonbar

	//set that command to the tree item which now have been changed
    private void updateTreeCommand()
    {
    	Text text = (Text)rightSide.getControl(m_compWork, "TEXT_EXPLAIN");
    	if ((text != null) && (text.getData("TreeItemToEdit") != null))
    	{
    		TreeItem itemOld = (TreeItem)text.getData("TreeItemToEdit");
    		if (itemOld.isDisposed())
    		{
    			text.setData("TreeItemToEdit", null);
    			return;
    		}
        	RepoOutputTarget target = (RepoOutputTarget)itemOld.getData("Target");
        	//only update it if something has been filled in
        	String szText = text.getText();
        	if (szText.length() > 0)
        	{
        		itemOld.setText(text.getText());
        	}
        	//only, if there is a target
        	if (target != null)
        	{
        		itemOld.setData("Explain", Dashboard.getEnvironment().Lang.GetText("The statement '%s' is executed (%s)", new Object[]{text.getText(), target.m_szOutputTargetName}));
        	}
    		// The marker is cleared so later selections do not apply the same edit again.
    		text.setData("TreeItemToEdit", null);
    	}//we got an old one
    }//updateTreeCommand
}
