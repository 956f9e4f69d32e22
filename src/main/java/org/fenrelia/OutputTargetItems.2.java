package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds and wires the editing form for one output target on the right side of the main window.
 * Edits go straight into the shown target, and a snapshot supports change detection and saving.
 */
public class OutputTargetItems
{

    private AgentItems AgentItem = new AgentItems();
    /**
     * The environment is read once when the instance is created. All listeners built later use
     * this same one through OutputTargetItems.this.
     */
    private Environment currEnv      = Dashboard.getEnvironment();

    /**
    This method builds the right side of a specific Output Target
     * 
     * @see RepoOutputTarget 
     * @param rightSide 
     *            The rightside of the mainwindow
     * @param showView
     *            The parent view in which to display
     * @param OutputTarget
     *            The Output Target for which to display
     * @param itemDataTarget
     *            The tree item of the Output Target, may be null
     * @param fshowClose
     *            A boolean indicating whether a cancel button should be added or not.
     * @param fshowDelete
     *            A boolean indicating whether a delete button should be added or not.
     * @param fshowImport
     *            A boolean indicating whether an import button should be added or not.
     */
    public void buildOutputTargetView(RightSide rightSide, final Composite showView, RepoOutputTarget OutputTarget, final TreeItem itemDataTarget, boolean fshowClose, boolean fshowDelete, boolean fshowImport)
    {
        // Snapshot taken before any edit. The form writes every change straight into OutputTarget.
        // This copy is the old state passed to change() on save, the baseline for the save button
        // and the dirty marker, and the source of the VSAM connection rule. The agent-name
        // normalisation further down runs after the snapshot, so if the combo settles on a
        // different name the form opens already changed.
        final RepoOutputTarget OutputTargetSave = OutputTarget.clone();

        // The validity range is shown only when it differs from the dashboard's current range. The
        // check against now compares strings, so it relies on getNowUTC and the stored bounds
        // sharing one format.
        if (!OutputTarget.m_szValidFrom.equals(Dashboard.ValidFrom) || !OutputTarget.m_szValidUntil.equals(Dashboard.ValidUntil))
        {
            {
                String szNow = TimeStamp.getNowUTC();
                if (szNow.compareTo(OutputTarget.m_szValidFrom) < 0 || szNow.compareTo(OutputTarget.m_szValidUntil) > 0)
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Output target definition is not active!"), SWT.CENTER, 10, 3);
                }
            }
            Composite cmpValidDate = rightSide.MakeGroup(showView, SWT.NONE, new GridLayout(4, false), 0, 3);
            rightSide.MakeLabel(cmpValidDate, currEnv.Lang.GetText("Valid From"), SWT.NONE, 3);
            GridData gridData = new GridData(SWT.CENTER, SWT.TOP, true, false, 3, 1);
            cmpValidDate.setLayoutData(gridData);
            rightSide.MakeEdit(cmpValidDate, OutputTarget.m_szValidFrom, SWT.NONE, "FROM", 300).setEditable(false);
            rightSide.MakeLabel(cmpValidDate, currEnv.Lang.GetText("Valid Until"), SWT.NONE, 3);
            rightSide.MakeEdit(cmpValidDate, OutputTarget.m_szValidUntil, SWT.NONE, "UNTIL", 300).setEditable(false);
        }
        String Platform = AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
        // Limits the agents the combo offers to "LUW" or "Z" for types bound to one platform
        // family, and to "ALL" otherwise. DB2 and VSAM restrict to "Z" only for a direct update.
        String limitPlatform = "ALL";
        //Output type
        switch(OutputTarget.m_szTargetType)
        {
            case "GCP":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Google Cloud Platform"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "DATACOM":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for CA-Datacom direct update"), SWT.LEFT, 12, 3);
                    limitPlatform = "Z";
                    break;
                }
            case "SNOWFLAKE":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Snowflake"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "DRDA":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA"), SWT.LEFT, 12, 3);
                    break;
                }
            case "FILE":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Output into local file system"), SWT.LEFT, 12, 3);
                    break;
                }
            case "INFORMIX":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Informix"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "ORACLE":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Oracle"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "JDBC":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to JDBC"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "ODBC":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to ODBC"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "ADABAS":
                // An agent with no known platform is handled as a z agent, here and for DB2 and
                // DLI.
                if (Platform.isEmpty() || Platform.startsWith("z"))
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for Adabas on z/Systems direct update"), SWT.LEFT, 12, 3);
                }
                else
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for Adabas/LUW direct update"), SWT.LEFT, 12, 3);
                }
                break;

            case "DB2":
                if (Platform.isEmpty() || Platform.startsWith("z"))
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for DB2 z/OS direct update"), SWT.LEFT, 12, 3);
                    // Only a z-side DB2 direct update limits agents to "Z". Otherwise DB2 is shown
                    // as a DRDA connection for any agent.
                    limitPlatform = "Z";
                }
                else
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA"), SWT.LEFT, 12, 3);
                }
                break;

            case "DLI":
                Platform = AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
                if (Platform.isEmpty() || Platform.startsWith("z"))
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for IMS direct update"), SWT.LEFT, 12, 3);
                }
                else
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for DLI direct update"), SWT.LEFT, 12, 3);
                }
                limitPlatform = "Z";
                break;

            case "IDMS":
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for IDMS direct update"), SWT.LEFT, 12, 3);
                limitPlatform = "Z";
                break;             
            case "HDFS":
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Output into HDFS"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;                
            case "TERADATA":
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Teradata"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;              
            case "VSAM":
                // A VSAM string containing "CICS=" addresses an update server, and that case sets
                // no platform limit.
                if (OutputTarget.m_szConnectionString.contains("CICS="))
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to a VSAM update server"), SWT.LEFT, 12, 3);
                }
                else
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for VSAM direct update"), SWT.LEFT, 12, 3);
                    limitPlatform = "Z";
                }
                break;
                
            case "MYSQL" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MySQL"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                
            case "MARIADB" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MariaDB"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                
            case "MSSQL" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MSSQL"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                
            case "BIGDATA" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to BIGDATA"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
            
            case "POSTGRESQL" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to PostgreSQL"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                
            case "EXASOL" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Exasol"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                             
            case "ELASTICSEARCH" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Elastic Search"), SWT.LEFT, 12, 3);
                break;
                
            case "CONFLUENT_CLOUD" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Confluent Cloud"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                
            case "MONGODB" :
                 rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MongoDB"), SWT.LEFT, 12, 3);
                 limitPlatform = "LUW";
            break;
            
            default:
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to %s", OutputTarget.m_szTargetType), SWT.LEFT, 12, 3);
        }

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("General description:"));

        Control edit = rightSide.MakeEdit(showView, OutputTarget.m_szDescription, SWT.NONE, "DESC", 500);
        edit.setFocus();

        rightSide.MakeFiller(showView);

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Agent of output target:"), "AGENT_LABEL");

        final CCombo comboAgent = rightSide.MakeCombo(showView, null, SWT.READ_ONLY, -1, "AGENT", 300);
        // fillAgentList is given null instead of an empty name. Afterwards the agent name is
        // whatever text the combo ended up with, possibly empty.
        if (OutputTarget.m_szAgentName.isEmpty())
        {
            OutputTarget.m_szAgentName = null;
        }
        AgentItem.fillAgentList(comboAgent, OutputTarget.m_szAgentName, limitPlatform);
        OutputTarget.m_szAgentName = comboAgent.getText();

        // The batch box exists only for a DLI target on a z/OS agent, and it starts checked when
        // the connection string is empty. Otherwise a filler takes that cell so the rows stay
        // aligned.
        if (OutputTarget.m_szTargetType.equals("DLI") && Platform.equals("z/OS"))
        {
            Button btnBatch = rightSide.MakeCheck(showView, currEnv.Lang.GetText("Used in batch jobs"), false, "DLIBATCH");
            btnBatch.setSelection(OutputTarget.m_szConnectionString.isEmpty());
        }
        else
        {
            rightSide.MakeFiller(showView, "AGENT_FILLER");
        }

        // Without the full base license the agent controls are hidden, but the combo still holds
        // the agent name.
        if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
        {
            rightSide.hideControls(showView, "AGENT");
        }

        // Recomputes which option boxes are visible for the current type and connection string. It
        // first hides every OPT control and the type-specific groups, then shows only what the
        // effective type supports. An effective type without a case hides the whole options group.
        // It runs once after the form is built and again after a connection chooser that can
        // change the subtype.
        Listener showSettingsListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                if (showView != null && !showView.isDisposed())
                {
                    // Deferring layout while many controls change visibility means the view is
                    // laid out once, when deferral ends.
                    showView.setLayoutDeferred(true);

                    rightSide.hideControls(showView, "OPT");
                    rightSide.showControls(showView, "OPT_GROUP");

                    rightSide.hideControls(showView, "FILE");
                    rightSide.hideControls(showView, "IDLE");
                    rightSide.hideControls(showView, "CACHERECORDS");
                    rightSide.hideControls(showView, "MSSQL");
                    rightSide.hideControls(showView, "MYSQL");
                    rightSide.hideControls(showView, "MARIADB");

                    rightSide.hideControls(showView, "DATACOM");

                    // Works on a local copy of the type. A cloud target is treated as the database
                    // that its connection string names.
                    String szTargetType = OutputTarget.m_szTargetType;
                    String szDSN = OutputTarget.m_szConnectionString;

                    /* AWS, GCP and AZURE: the subtype in the connection string decides which options are shown */
                    if (szTargetType.equals("AWS"))
                    {
                        if (szDSN != null && szDSN.length() > 0)
                        {
                            // Subtypes are matched without regard to case, and the first match
                            // wins, so "aws=auroram;..." counts as MYSQL. An empty or unrecognised
                            // subtype keeps the cloud type, which reaches the default case and
                            // hides all options.
                            szDSN = szDSN.toUpperCase();
                            if (szDSN.indexOf("AWS=AURORAP") != -1)
                            {
                                szTargetType = "POSTGRESQL";
                            }
                            else if (szDSN.indexOf("AWS=AURORAM") != -1)
                            {
                                szTargetType = "MYSQL";
                            }
                            else if (szDSN.indexOf("AWS=AURORAN") != -1)
                            {
                                szTargetType = "MARIADB";
                            }
                            else if (szDSN.indexOf("AWS=REDSHIFT") != -1)
                            {
                                szTargetType = "ODBC";
                            }
                        }
                    }
                    else if (szTargetType.equals("AZURE"))
                    {
                        if (szDSN != null && szDSN.length() > 0)
                        {
                            szDSN = szDSN.toUpperCase();
                            if (szDSN.indexOf("MSA=AZUREP") != -1)
                            {
                                szTargetType = "POSTGRESQL";
                            }
                            else if (szDSN.indexOf("MSA=AZUREM") != -1)
                            {
                                szTargetType = "MYSQL";
                            }
                            else if (szDSN.indexOf("MSA=AZUREN") != -1)
                            {
                                szTargetType = "MARIADB";
                            }
                            else if (szDSN.indexOf("MSA=AZURES") != -1)
                            {
                                szTargetType = "MSSQL";
                            }
                        }
                    }
                    else if (szTargetType.equals("GCP"))
                    {
                        if (szDSN != null && szDSN.length() > 0)
                        {
                            szDSN = szDSN.toUpperCase();
                            // Matched as substrings, so any "GCP=" value starting with P counts as
                            // POSTGRESQL, and the same holds for M, N and S.
                            if (szDSN.indexOf("GCP=P") != -1)
                            {
                                szTargetType = "POSTGRESQL";
                            }
                            else if (szDSN.indexOf("GCP=M") != -1)
                            {
                                szTargetType = "MYSQL";
                            }
                            else if (szDSN.indexOf("GCP=N") != -1)
                            {
                                szTargetType = "MARIADB";
                            }
                            else if (szDSN.indexOf("GCP=S") != -1)
                            {
                                szTargetType = "MSSQL";
                            }
                        }
                    }

                    switch (szTargetType)
                    {
                        case "DB2":

                        rightSide.showControls(showView, "OPT_USEPARM");
                        // The platform is read at event time from the current agent name, so this
                        // follows agent changes. Arrays are offered only when that platform does
                        // not start with "z".
                        if (!OutputTargetItems.this.AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName).startsWith("z"))
                        {
                            rightSide.showControls(showView, "OPT_PARMARRAY");
                        }
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        
                        // This match is case-sensitive, because szDSN is upper-cased only for the
                        // cloud types.
                        if(szDSN.contains("SERVERCLASS=I"))
                        {
                            rightSide.showControls(showView, "OPT_MULTIROW");
                        }

                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                        }
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");
                        break;

                        case "MYSQL":
                        rightSide.showControls(showView, "OPT_USEPARM");                        
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                        rightSide.showControls(showView, "OPT_MERGEINSERTS");

                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");

                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                            rightSide.showControls(showView, "MYSQL");
                        }
                        break;

                        case "MARIADB":
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                        rightSide.showControls(showView, "OPT_MERGEINSERTS");

                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");

                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                            rightSide.showControls(showView, "MARIADB");
                        }
                        break;

                        case "MSSQL":

                        rightSide.showControls(showView, "OPT_PARMARRAY");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                        rightSide.showControls(showView, "OPT_MULTIROW");
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");

                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                            rightSide.showControls(showView, "MSSQL");
                        }
                        break;

                        case "DATACOM":

                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");

                        rightSide.showControls(showView, "DATACOM");

                        break;

                        case "VSAM":
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_IGNERROR");

                        if (!OutputTarget.m_szConnectionString.contains("CICS="))
                        {
                            rightSide.showControls(showView, "CACHERECORDS");
                        }
                        break;

                        case "IDMS":
                        case "DLI":
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        break;

                        case "ADABAS":
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        break;

                        case "FILE":
                        case "HDFS":
                        
                        rightSide.showControls(showView, "OPT_LISTPARM");
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "OPT_ADDCRLF");
                        rightSide.showControls(showView, "OPT_GENCOMM");

                        rightSide.showControls(showView, "FILE");
                        break;

                        case "JDBC":
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                            
                        // Multi-row inserts are offered for JDBC only for the two subtypes named,
                        // and the match is case-sensitive.
                        if(szDSN.contains("SUBTYPE=DB2I") || szDSN.contains("SUBTYPE=DATABRICKS"))
                        {
                            rightSide.showControls(showView, "OPT_MULTIROW");
                        }
                                        
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");
                        break;

                        case "DRDA":
                        case "ORACLE":
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_PARMARRAY");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                        }
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");
                        break;

                        case "ODBC":
                        case "INFORMIX":
                        case "EXASOL": 
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_PARMARRAY");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");
                        break;

                        case "TERADATA":
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                        rightSide.showControls(showView, "IDLE");
                        break;

                        case "SNOWFLAKE":
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        break;

                        case "POSTGRESQL":
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                        }
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                        rightSide.showControls(showView, "IDLE");

                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_IGNINSERTERROR");
                        // The two ignore-error options exclude each other. Each box is disabled
                        // while the other's bit is set, which matches the handlers for
                        // OPT_IGNERROR and OPT_IGNINSERTERROR.
                        rightSide.enableControl(showView, "OPT_IGNERROR", (OutputTarget.m_nOutputFlags & 0x01000000) == 0);
                        rightSide.enableControl(showView, "OPT_IGNINSERTERROR", (OutputTarget.m_nOutputFlags & 0x00000200) == 0);

                        break;
                 
                        case "MONGODB":
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                                
                        break;
                        
                        default:
                        rightSide.hideControls(showView, "OPT_GROUP");
                    }
                    //Bound parameters and arrays are not available while DML is sent as block
                    rightSide.enableControl(showView, "OPT_USEPARM", ((OutputTarget.m_nOutputFlags & 0x100000)== 0));
                    rightSide.enableControl(showView, "OPT_PARMARRAY", ((OutputTarget.m_nOutputFlags & 0x100000)== 0));
                    //Multi-row-inserts are only available while DML is sent as block
                    rightSide.enableControl(showView, "OPT_MERGEINSERTS", ((OutputTarget.m_nOutputFlags & 0x100000)!= 0));
                    //If Merge insert is selected then disable send DML as block 
                    rightSide.enableControl(showView, "OPT_BLOCKSQL", ((OutputTarget.m_nOutputFlags & 0x2000000)== 0));
                                    
                    showView.setLayoutDeferred(false);

                    // Outside the main right view the form sits in its own shell. That shell is
                    // resized to its preferred size after controls have appeared or vanished.
                    if ((rightSide.rightView != null) && (showView != rightSide.rightView))
                    {
                        Shell shell = showView.getShell();

                        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
                        shell.setSize(size);
                    }
                }
            }
        };

        // Opens the connection chooser for the stored target type, and the chooser fills the DSN
        // control. Types not listed do nothing. For DB2, JDBC and the cloud types the options are
        // refreshed afterwards, because their option set depends on the connection string.
        Listener listenerDefConClick = new Listener()
        {
            @Override
            public void handleEvent(Event e)
            {
                Control controlDSN = rightSide.getControl(showView, "DSN");

                switch (OutputTarget.m_szTargetType)
                {
                    case "ADABAS":
                    String Platform = OutputTargetItems.this.AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
                    if (Platform.startsWith("z"))
                    {
                        rightSide.chooseAdabasZ(OutputTarget.m_szAgentName, controlDSN, true);
                    }
                    else
                    {
                        rightSide.chooseAdabasLUW(controlDSN, false, true);
                    }
                    break;

                    case "DATACOM":
                    rightSide.chooseDATACOM(OutputTarget.m_szAgentName, controlDSN);
                    break;

                    case "DB2":
                    Platform = OutputTargetItems.this.AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
                    if (Platform.startsWith("z"))
                    {
                        rightSide.chooseDB2(OutputTarget.m_szAgentName, controlDSN, true, true);
                        String szDSN = rightSide.getContentOfControl(showView, "DSN");
                        // For a z-platform DB2 agent the server class is set after the chooser
                        // returns: "M" on z/OS and "V" on any other z platform.
                        szDSN = AgentCommunication.setValueParm(szDSN, "SERVERCLASS", Platform.equalsIgnoreCase("z/OS") ? "M" : "V", ";");
                        rightSide.setContentForControl(showView, "DSN", szDSN);
                    }
                    else
                    {
                        rightSide.chooseDRDA(OutputTarget.m_szAgentName, controlDSN, false, true);
                    }
                    // Refreshed because the DB2 options depend on the server class now in the
                    // connection string; "SERVERCLASS=I" adds multi-row inserts.
                    showSettingsListener.handleEvent(new Event());
                    break;

                    case "DLI":
                    rightSide.chooseIMS(controlDSN);
                    break;

                    case "DRDA":
                    rightSide.chooseDRDA(OutputTarget.m_szAgentName, controlDSN, false, true);
                    break;

                    case "FILE":
                    
                    Platform = OutputTargetItems.this.AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
                    if (Platform.startsWith("z"))
                    {
                        if (Platform.equalsIgnoreCase("z/OS"))
                        {
                            rightSide.chooseZOSDataset(OutputTarget.m_szAgentName, controlDSN, true);
                        }
                        else if (Platform.equalsIgnoreCase("z/VSE"))
                        {
                            rightSide.chooseVSEFile(OutputTarget.m_szAgentName, controlDSN, true);
                        }
                    }
                    else
                    {
                        char chSep = '/';
                        String szDSN = rightSide.getContentOfControl(controlDSN);
                        if (!szDSN.isEmpty())
                        {
                            // The separator is guessed from the current value. Any backslash or
                            // colon, as in "C:/out", selects '\\'. An empty value falls back to
                            // the host operating system recorded in agentInfoProp.
                            chSep = (szDSN.indexOf('\\') >= 0 || szDSN.indexOf(':') >= 0 ? '\\' : '/');
                        }
                        else if (OutputTargetItems.this.currEnv.agentInfoProp.getProperty("HOST_OPSYS").equals("MSWIN"))
                        {
                            chSep = '\\';
                        }
                        rightSide.chooseOutputFileName(comboAgent.getText(), rightSide, controlDSN, chSep);
                    }
                    break;

                    case "ODBC":
                    rightSide.chooseODBC(OutputTarget.m_szAgentName, controlDSN);
                    break;

                    case "VSAM":
                    // With no CICS name yet, the field is prefilled with the host part of the
                    // agent address, so "host1:4000" becomes "CICS=host1". An address of "n/a"
                    // leaves the field as it is.
                    String szCICSName = AgentCommunication.getValueParm(rightSide.getContentOfControl(showView, "DSN"), "CICS", ";");
                    if (szCICSName.isEmpty())
                    {
                        String szAgent = comboAgent.getText();
                        String szAddress = OutputTargetItems.this.AgentItem.getAddressOfAgent(szAgent);
                        if (!szAddress.equals("n/a"))
                        {
                            if (szAddress.contains(":"))
                            {
                                szAddress = szAddress.substring(0, szAddress.indexOf(":"));
                            }
                            rightSide.setContentForControl(showView, "DSN", "CICS=" + szAddress);
                        }
                    }

                    rightSide.chooseVSAMServer(OutputTarget.m_szAgentName, controlDSN);
                    break;

                    case "POSTGRESQL":
                    rightSide.choosePostgreSQL(OutputTarget.m_szAgentName, controlDSN, false, null, false);
                    break;
                    
                    case "MYSQL" :
                    rightSide.chooseMySQL(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "MARIADB" :
                    rightSide.chooseMariaDB(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "MSSQL" :
                    rightSide.chooseMSSQL(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "TERADATA":
                    rightSide.chooseTeradata(controlDSN);
                    break;
                    
                    case "SNOWFLAKE":
                    rightSide.chooseSnowflake(OutputTarget.m_szAgentName, controlDSN);
                    break;    
                    
                    case "INFORMIX":
                    rightSide.chooseInformix(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "ORACLE" :
                    rightSide.chooseOracle(OutputTarget.m_szAgentName, controlDSN);
                    break;
                                    
                    case "IDMS":
                    rightSide.chooseIDMS(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "BIGDATA":
                    rightSide.chooseBigData(OutputTarget.m_szAgentName, controlDSN, false);
                    break;
                    
                    case "EXASOL":
                    rightSide.chooseExasol(OutputTarget.m_szAgentName, controlDSN);
                    break;  
                                      
                    case "HDFS":
                    rightSide.chooseHDFS(controlDSN);
                    break;
                    
                    case "MONGODB":
                    rightSide.chooseMongoDB(OutputTarget.m_szAgentName, controlDSN, false, false);
                    break;
                    
                    case "ELASTICSEARCH": 
                    rightSide.chooseElasticSearch(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "SPARKICEBERG": 
                    rightSide.chooseSparkIceberg(controlDSN);
                    break;
                    
                    case "CONFLUENT_CLOUD":
                    rightSide.chooseConfluentCloud(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    /* AWS, GCP and AZURE have subtypes depending on the selected cloud service */
                    case "AWS":
                    rightSide.chooseAWS(controlDSN, OutputTarget.m_szAgentName, false);
                    showSettingsListener.handleEvent(new Event());
                    break;
                    case "AZURE" :
                    rightSide.chooseAZURE(controlDSN, OutputTarget.m_szAgentName, false);
                    showSettingsListener.handleEvent(new Event());
                    break;    
                    case "GCP" :
                    rightSide.chooseGCP(controlDSN, OutputTarget.m_szAgentName, false);
                    showSettingsListener.handleEvent(new Event());
                    break;
                    
                    case "JDBC":
                    rightSide.chooseJDBC( OutputTarget.m_szAgentName, controlDSN);
                    showSettingsListener.handleEvent(new Event());
                    break;
                    
                }
            }
        };

        // Both branches give the edit the id "DSN", so the chooser, the modify handler and the
        // checks find it whichever label is shown.
        switch (OutputTarget.m_szTargetType)
        {
            case "FILE":
            case "HDFS":
            
            rightSide.MakeLabel(showView, currEnv.Lang.GetText("File name:"));
            rightSide.MakeEdit(showView, OutputTarget.m_szConnectionString, SWT.NONE, "DSN", 500);

            rightSide.MakePush(showView, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", listenerDefConClick, "DSN_DEFCON");

            break;

            default:

            rightSide.MakeLabel(showView, currEnv.Lang.GetText("Connection string:"), "DSN_LABEL");
            rightSide.MakeEdit(showView, OutputTarget.m_szConnectionString, SWT.NONE, "DSN", 500);

            rightSide.MakePush(showView, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", listenerDefConClick, "DSN_DEFCON");
        }
        // A VSAM target without "CICS=" is a direct update and gets no connection string field;
        // the record cache field serves instead. DLI keeps the field only for a z/OS agent. There
        // it starts disabled in batch mode, which an empty connection string stands for.
        if (OutputTarget.m_szTargetType.equals("VSAM") && !OutputTarget.m_szConnectionString.contains("CICS="))
        {
            rightSide.hideControls(showView, "DSN");
        }
        else if (OutputTarget.m_szTargetType.equals("DLI") && !Platform.equals("z/OS"))
        {
            rightSide.hideControls(showView, "DSN");
        }
        else if (OutputTarget.m_szTargetType.equals("DLI") && Platform.equals("z/OS") && OutputTarget.m_szConnectionString.isEmpty())
        {
            rightSide.enableControls(showView, "DSN", false);
            rightSide.enableControl(showView, "DSN_DEFCON", false, "data_configuration_20x20.png");
        }

        Composite cmpGroup;

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Options:"), "OPT_GROUP").setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
        cmpGroup = rightSide.MakeGroup(showView, SWT.NONE, 650, "OPT_GROUP");

        // OPT_USEPARM and OPT_LISTPARM share bit 0x1. The options listener never shows both for
        // one type, so only one of them drives the bit.
        Button cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Use bound SQL-Parameter"), "OPT_USEPARM");
        cb.setSelection((OutputTarget.m_nOutputFlags & 1) != 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("List SQL parameter separately"), "OPT_LISTPARM");
        cb.setSelection((OutputTarget.m_nOutputFlags & 1) != 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Bind parameters as array"), "OPT_PARMARRAY");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x2000) != 0);

        cb= rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Send DML as block"), "OPT_BLOCKSQL");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x100000) != 0);
        
        cb =rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Send DML as block with multi-row-inserts"), "OPT_MERGEINSERTS");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x2000000) != 0);
        
        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Generate multi-row-inserts in bulk processing"), "OPT_MULTIROW");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x800000) != 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Use quote identifiers"), "OPT_IDQUOTES");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x8000) != 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Add CR/LF"), "OPT_ADDCRLF");
        cb.setSelection((OutputTarget.m_nOutputFlags & 4) != 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Generate comments"), "OPT_GENCOMM");
        // Inverted: bit 8 set means comments are suppressed, so the box is checked while the bit
        // is clear.
        cb.setSelection((OutputTarget.m_nOutputFlags & 8) == 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Ignore DML errors"), "OPT_IGNERROR");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x200) != 0);    
                
        cb =rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Generate ignore insert error clause"), "OPT_IGNINSERTERROR");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x1000000) != 0);
        
        cb =rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("DDL changes: update output objects in repository"), "OPT_DDLCHANGEOUTPUT");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x400000) != 0);
        
        cb =rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Forward DDLs for captured input structure changes"), "OPT_FORWARDDDLS");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x200000) != 0);                 

        rightSide.MakeFiller(showView, "OPT_GROUP");

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Idle timeout:"), "IDLE_LABEL");

        cmpGroup = rightSide.MakeGroup(showView, SWT.NONE, "IDLE_GROUP", new GridLayout(2, false));

        rightSide.MakeEdit(cmpGroup, Integer.toString(OutputTarget.m_nIdleTimeout), SWT.NONE, "IDLE_TIMEOUT", 50);
        rightSide.addNumericVerifyListener(cmpGroup, "IDLE_TIMEOUT");

        rightSide.MakeLabel(cmpGroup, currEnv.Lang.GetText("seconds"), SWT.NONE, 0, "IDLE__LABEL");

        rightSide.MakeFiller(showView, "IDLE_FILLER");

        // For a direct-update VSAM target the connection string holds only "CACHERECORDS=<count>".
        // The 13-character prefix is cut off, so "CACHERECORDS=500" shows as "500". Any other
        // string shows 0.
        String SizeCache = OutputTarget.m_szConnectionString;
        if (SizeCache.startsWith("CACHERECORDS="))
        {
            SizeCache = SizeCache.substring(13);
        }
        else
        {
            SizeCache = "0";
        }

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Record cache capacity:"), "CACHERECORDS_LABEL");

        cmpGroup = rightSide.MakeGroup(showView, SWT.NONE, "CACHERECORDS_GROUP", new GridLayout(2, false));

        rightSide.MakeEdit(cmpGroup, SizeCache, SWT.NONE, "CACHERECORDS", 100, 8);
        rightSide.addNumericVerifyListener(cmpGroup, "CACHERECORDS");

        rightSide.MakeLabel(cmpGroup, currEnv.Lang.GetText("records"), SWT.NONE, 0, "CACHERECORDS_LABEL");

        rightSide.MakeFiller(showView, "CACHERECORDS_FILLER");

        // The schema field and create call depend on the effective database. "MSSQL" and the
        // "AZURE"/"GCP" subtype S take the first path. "MARIADB" and its cloud subtypes take the
        // second. Every other type uses the MySQL schema field. The subtype is read from the
        // stored connection string, while the DSN passed on comes from the control.
        Listener createLBPListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                String szDSN = rightSide.getContentOfControl(showView, "DSN");
                String szAgent = comboAgent.getText();

                String szText;

                if (OutputTarget.m_szTargetType.equals("MSSQL") 
                || (OutputTarget.m_szTargetType.equals("AZURE") && OutputTarget.m_szConnectionString.toUpperCase().contains("MSA=AZURES"))
                || (OutputTarget.m_szTargetType.equals("GCP") && OutputTarget.m_szConnectionString.toUpperCase().contains("GCP=S"))
                )
                {
                    String szSchema = rightSide.getContentOfControl(showView, "MSSQL_SCHEMA");

                    // An empty schema does nothing, and the modify handler keeps the button
                    // disabled in that case. A message appears only when creation reports success.
                    if (!szSchema.isEmpty())
                    {
                        if (CreateMSSQLLBPTable(szAgent, szDSN, szSchema))
                        {
                            MessageBox info = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);

                            info.setText(Dashboard.ProductName);
                            szText = OutputTargetItems.this.currEnv.Lang.GetText("The table was created successfully using the name %s.%sLBPSysTable.", szSchema, Dashboard.ProductShort);
                            info.setMessage(szText);
                            info.open();
                        }
                    }
                }
                else if ( OutputTarget.m_szTargetType.equals("MARIADB") 
                || (OutputTarget.m_szTargetType.equals("AZURE") && OutputTarget.m_szConnectionString.toUpperCase().contains("MSA=AZUREN"))
                || (OutputTarget.m_szTargetType.equals("AWS")   && OutputTarget.m_szConnectionString.toUpperCase().contains("AWS=AURORAN"))
                || (OutputTarget.m_szTargetType.equals("GCP")   && OutputTarget.m_szConnectionString.toUpperCase().contains("GCP=N"))
                )
                {
                    String szSchema = rightSide.getContentOfControl(showView, "MARIADB_SCHEMA");

                    if (!szSchema.isEmpty())
                    {
                        if (CreateMariaDBLBPTable(szAgent, szDSN, szSchema))
                        {
                            MessageBox info = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);

                            info.setText(Dashboard.ProductName);
                            szText = OutputTargetItems.this.currEnv.Lang.GetText("The table was created successfully using the name %s.%s.LBPSysTable.", szSchema, Dashboard.ProductShort);
                            info.setMessage(szText);
                            info.open();
                        }
                    }
                }
                else
                {
                    String szSchema = rightSide.getContentOfControl(showView, "MYSQL_SCHEMA");

                    if (!szSchema.isEmpty())
                    {
                        if (CreateMySQLLBPTable(szAgent, szDSN, szSchema))
                        {
                            MessageBox info = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);

                            info.setText(Dashboard.ProductName);
                            szText = OutputTargetItems.this.currEnv.Lang.GetText("The table was created successfully using the name %s.%sLBPSysTable.", szSchema, Dashboard.ProductShort);
                            info.setMessage(szText);
                            info.open();
                        }
                    }
                }
            }
        };

        String szLabel = currEnv.Lang.GetText("SQL-Server Loopback prevention schema:");
        String szText = currEnv.Lang.GetText("Create SQL-Server Loopback prevention table");

        // The four loopback fields all edit the same m_szLBPSchema. They start with one value, and
        // the field edited last wins.
        rightSide.MakeLabel(showView, szLabel, "MSSQL_LABEL");
        rightSide.MakeEdit(showView, OutputTarget.m_szLBPSchema, SWT.NONE, "MSSQL_SCHEMA", 300);
        rightSide.MakePush(showView, szText, "table_16x16.png", createLBPListener, "MSSQL_CREATELBP");

        szLabel = currEnv.Lang.GetText("MySQL Loopback prevention database name:");
        szText = currEnv.Lang.GetText("Create SQL-Server Loopback prevention table").replace("SQL Server", "MySQL");

        rightSide.MakeLabel(showView, szLabel, "MYSQL_LABEL");
        rightSide.MakeEdit(showView, OutputTarget.m_szLBPSchema, SWT.NONE, "MYSQL_SCHEMA", 300);
        rightSide.MakePush(showView, szText, "table_16x16.png", createLBPListener, "MYSQL_CREATELBP");

        szLabel = currEnv.Lang.GetText("MariaDB Loopback prevention database name:");
        szText = currEnv.Lang.GetText("Create SQL-Server Loopback prevention table").replace("SQL Server", "MariaDB");

        rightSide.MakeLabel(showView, szLabel, "MARIADB_LABEL");
        rightSide.MakeEdit(showView, OutputTarget.m_szLBPSchema, SWT.NONE, "MARIADB_SCHEMA", 300);
        rightSide.MakePush(showView, szText, "table_16x16.png", createLBPListener, "MARIADB_CREATELBP");

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Datacom Loopback prevention ID:"), "DATACOM_LABEL");
        rightSide.MakeEdit(showView, OutputTarget.m_szLBPSchema, SWT.NONE, "DATACOM_LBPID", 100);
        rightSide.addSafeNameVerifyListener(showView, "DATACOM_LBPID", true);

        Listener showBTGListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                showDATACOMBTG(rightSide, rightSide.getContentOfControl(showView, "DATACOM_LBPID"));
            }
        };

        rightSide.MakePush(showView, currEnv.Lang.GetText("Show Datacom BTG statements for LBP table"), "idea_20x20.png", showBTGListener, "DATACOM_BTG");

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Decimal point:"), "FILE_DECIMAL_LABEL");
        // The decimal point field accepts a single character.
        rightSide.MakeEdit(showView, OutputTarget.m_szLoaderDecimalChar, SWT.NONE, "FILE_DECIMAL_POINT", 50).setTextLimit(1);

        rightSide.MakeFiller(showView, "FILE_FILLER");
        
        rightSide.MakeLabel(showView, currEnv.Lang.GetText("File mode:"), "FILE_MODE_LABEL");
        String[] szItems = { currEnv.Lang.GetText("Write"), currEnv.Lang.GetText("Append"), currEnv.Lang.GetText("No overwrite check")};
        CCombo comboFile = rightSide.MakeCombo(showView, szItems, SWT.READ_ONLY, SWT.DEFAULT, "FILE_MODE");
        
        // A stored mode other than these strings leaves the combo with no selection.
        switch(OutputTarget.m_szOutputFileMode)
        {
        case "WRITE" :
            comboFile.select(0);
            break;
        case "APPEND" : 
            comboFile.select(1); 
            break;
        case "NO_OVERWRITE" :
            comboFile.select(2);
            break;
        }
            
        rightSide.MakeFiller(showView, "FILE_FILLER");

        // This must run after every tagged control exists, because it only hides or shows controls
        // that are already in the view.
        showSettingsListener.handleEvent(new Event());

        // The separator line appears only when buttons besides Save follow, or in expose mode.
        if (fshowClose || fshowDelete || fshowImport || currEnv.fInExpose)
        {
            rightSide.MakeLine(showView, 3);
        }

        if (fshowClose)
        {
            Listener closeListener = new Listener()
            {
                public void handleEvent(Event event)
                {
                    rightSide.removeDialog(showView);
                }
            };

            rightSide.MakePush(showView, currEnv.Lang.GetText("Cancel"), SWT.FLAT, "CLOSE", closeListener, true);
        }

        if (fshowDelete)
        {
            Listener deleteListener = new Listener()
            {
                public void handleEvent(Event event)
                {
                    // Without a tree item the button does nothing, not even the repository delete.
                    if (itemDataTarget == null || itemDataTarget.isDisposed())
                    {
                        return;
                    }

                    if (deleteOutputTarget(OutputTarget))
                    {
                        if (itemDataTarget != null && !itemDataTarget.isDisposed())
                        {
                            if (rightSide.rightView == showView)
                            {
                                // Clears the unsaved-changes marker held for this form before the
                                // right side is reset.
                                OutputTargetItems.this.currEnv.mainLeftSide.dirtyItem = null;
                            }
                            rightSide.InitRightSide();
                        
                            // A parent marked "SPLIT" groups several child items. If this item is
                            // the only child, the parent is disposed too. With two children, the
                            // parent takes the sibling's data, drops the mark and its children,
                            // and becomes a plain item. With more, only this item is removed.
                            TreeItem Parent = itemDataTarget.getParentItem();
                            if (Parent.getData("SPLIT") != null)
                            {
                                if (Parent.getItemCount() == 1)
                                {
                                    Parent.dispose();
                                }
                                else if (Parent.getItemCount() == 2)
                                {
                                    Parent.setData("SPLIT", null);
                                    if (Parent.indexOf(itemDataTarget) == 0)
                                    {
                                        Parent.setData(Parent.getItem(1).getData());
                                    }
                                    else
                                    {
                                        Parent.setData(Parent.getItem(0).getData());
                                    }
                                    OutputTargetSetItemText(Parent, (RepoOutputTarget) Parent.getData());
                                    Parent.removeAll();
                                }
                                else
                                {
                                    itemDataTarget.dispose();
                                }
                            }
                            else
                            {
                                itemDataTarget.dispose();
                            }
                        }

                        if (showView == OutputTargetItems.this.currEnv.ActiveDialog)
                        {
                            rightSide.removeDialog(showView);
                        }

                        OutputTargetItems.this.currEnv.mainLeftSide.dirtyItem = null;

                        OutputTargetItems.this.buildOutputTargetItems(OutputTargetItems.this.currEnv.mainLeftSide.itemOutputTargets);
                    
                        OutputTargetItems.this.currEnv.mainLeftSide.itemRepository.setExpanded(false);
                    }
                }
            };

            rightSide.MakePush(showView, currEnv.Lang.GetText("Delete output target"), SWT.FLAT, "DELBUTTON", deleteListener, true);
        }
            
        if (currEnv.fInExpose)
        {
            rightSide.MakeFiller(showView);
            rightSide.MakeFiller(showView);
        }

        Listener saveListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                // A POSTGRESQL target is always saved with quote identifiers, whatever the box
                // shows.
                if (OutputTarget.m_szTargetType.equals("POSTGRESQL"))
                {
                    OutputTarget.m_nOutputFlags |= 0x8000;
                }

                OutputTarget.m_szLoaderDecimalChar = ".";
                // Only return code 0 counts as saved. On any other code the edits stay in the form
                // and the snapshot is kept.
                if (RepoOutputTarget.change(OutputTargetSave, OutputTarget, false, true, false).m_nRc == 0)
                {
                    if (OutputTargetItems.this.currEnv.ActionListener != null)
                    {
                        OutputTargetItems.this.currEnv.ActionListener.handleEvent(new Event());
                    }

                    // e.widget is the save button. It is disabled because the form now equals the
                    // saved state.
                    if (!((Control) e.widget).isDisposed())
                    {
                        rightSide.enableControl((Control) e.widget, false);
                    }
                            
                    // From here on the saved state is the baseline for change detection and for
                    // the next save.
                    OutputTargetSave.copy(OutputTarget);

                    if (itemDataTarget != null)
                    {
                        if (rightSide.rightView == showView)
                        {
                            OutputTargetItems.this.currEnv.mainLeftSide.dirtyItem = null;
                        }
                    }

                    if (showView == OutputTargetItems.this.currEnv.ActiveDialog)
                    {
                        rightSide.removeDialog(showView);
                    }
                }

            }
        };

        final Control saveButton = rightSide.MakePush(showView, currEnv.Lang.GetText("Save changes"), SWT.FLAT, "SAVEBUTTON", saveListener, false);
        GridData gridData2 = null;

        // With no other buttons on the row, the save button is centred across the full width with
        // space above it.
        if (!fshowClose && !fshowDelete && !fshowImport && !currEnv.fInExpose)
        {
            gridData2 = new GridData(SWT.CENTER, SWT.TOP, true, false, 3, 3);
            gridData2.verticalIndent = 20;
            saveButton.setLayoutData(gridData2);
        }

        if (fshowImport)
        {
            Listener importListener = new Listener()
            {
                public void handleEvent(Event event)
                {
                    Import classImport = new Import(null);
                    classImport.m_ImportProps.setProperty("OutputTarget_Driven", "Y");
                    classImport.m_ImportProps.put("OutputTarget", OutputTarget);
                    ImportResultStruct IRS = classImport.start();
                    if (IRS.m_nRc == 0)
                    {
                        RepositoryListItems.updateRepositoryTree(IRS);
                    }                        
                }
            };
            Control importbutton = rightSide.MakePush(showView, currEnv.Lang.GetText("Import of meta data"), SWT.FLAT, "IMPORTBUTTON", importListener, true);
            // Import is enabled only for an active target that ImportDialogs accepts as a
            // candidate.
            rightSide.enableControl(importbutton, isOutputTargetActive(OutputTarget) && ImportDialogs.bIsTargetAnImportCandidate(OutputTarget));
        }

        rightSide.addModifyListeners(showView, new Listener()
        {
            public void handleEvent(Event e)
            {
                // Controls are told apart by the String id stored as their data. Events from
                // controls without one are ignored.
                String Id = (String) e.widget.getData();
                if (Id == null)
                {
                    return;
                }

                // Kept only to trace flag changes below.
                int nOutputFlagSave = OutputTarget.m_nOutputFlags;
                
                switch (Id)
                {
                    case "DESC":
                    OutputTarget.m_szDescription = (rightSide.getContentOfControl(showView, Id).trim());
                    break;

                    case "DSN":
                    OutputTarget.m_szConnectionString = rightSide.getContentOfControl(showView, Id);
                    break;

                    case "AGENT":
                    OutputTarget.m_szAgentName = comboAgent.getText();
                    break;

                    // Checked means batch use: the connection string is cleared and its controls
                    // are disabled. Unchecking only re-enables them and leaves the string empty.
                    case "DLIBATCH":
                    if (!rightSide.isControlChecked(showView, Id))
                    {
                        rightSide.enableControls(showView, "DSN", true);
                        rightSide.enableControl(showView, "DSN_DEFCON", true, "data_configuration_20x20.png");
                    }
                    else
                    {
                        rightSide.enableControls(showView, "DSN", false);
                        rightSide.enableControl(showView, "DSN_DEFCON", false, "data_configuration_20x20.png");
                        rightSide.setContentForControl(showView, "DSN", "");
                        OutputTarget.m_szConnectionString = "";
                    }
                    break;

                    // Bound parameters exclude block DML and multi-row inserts. The merge option
                    // is cleared as well, because it needs block DML.
                    case "OPT_USEPARM":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 1;
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", false);
                        rightSide.enableControl(showView, "OPT_MULTIROW", false);
                        OutputTarget.m_nOutputFlags &= ~0x2000000;
                        rightSide.setControlChecked(showView, "OPT_MERGEINSERTS", false);
                        rightSide.enableControl(showView, "OPT_MERGEINSERTS", false);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~1;
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", true);
                        rightSide.enableControl(showView, "OPT_MULTIROW", true);
                    }
                    //no break: the array flag follows the bound parameter option

                    case "OPT_PARMARRAY":
                    // After falling through from "OPT_USEPARM", Id still names that box. So bit
                    // 0x2000 is set or cleared to match OPT_USEPARM, and the OPT_PARMARRAY check
                    // mark itself is left as it is. Only a direct click on OPT_PARMARRAY reads its
                    // own state here.
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x2000;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x2000;
                    }
                    break;

                    // Multi-row inserts exclude bound parameters, arrays, block DML and the merge
                    // option.
                    case "OPT_MULTIROW":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x800000;
                        rightSide.enableControl(showView, "OPT_USEPARM", false);
                        rightSide.enableControl(showView, "OPT_PARMARRAY", false);
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", false);
                        OutputTarget.m_nOutputFlags &= ~0x2000000;
                        rightSide.setControlChecked(showView, "OPT_MERGEINSERTS", false);
                        rightSide.enableControl(showView, "OPT_MERGEINSERTS", false);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x800000;
                        rightSide.enableControl(showView, "OPT_USEPARM", true);
                        rightSide.enableControl(showView, "OPT_PARMARRAY", true);
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", true);
                    }
                    break;
                    
                    // Block DML locks out bound parameters, arrays and multi-row inserts, and it
                    // makes the merge option available. Turning block DML off also clears the
                    // merge option.
                    case "OPT_BLOCKSQL":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x100000;
                        rightSide.enableControl(showView, "OPT_USEPARM", false);
                        rightSide.enableControl(showView, "OPT_PARMARRAY", false);
                        rightSide.enableControl(showView, "OPT_MULTIROW", false);
                        rightSide.enableControl(showView, "OPT_MERGEINSERTS", true);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x100000;
                        rightSide.enableControl(showView, "OPT_USEPARM", true);
                        rightSide.enableControl(showView, "OPT_PARMARRAY", true);
                        rightSide.enableControl(showView, "OPT_MULTIROW", true);
                        
                        OutputTarget.m_nOutputFlags &= ~0x2000000;
                        rightSide.setControlChecked(showView, "OPT_MERGEINSERTS", false);
                        rightSide.enableControl(showView, "OPT_MERGEINSERTS", false);
                    }
                    break;
                    
                    // While merge inserts are on, the block DML box stays checked but disabled, so
                    // it cannot be switched off underneath them.
                    case "OPT_MERGEINSERTS":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x2000000;
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", false);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x2000000;
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", true);
                    }    
                    break;
                                    
                    case "OPT_LISTPARM":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 1;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~1;
                    }
                    break;
                    
                    case "OPT_IDQUOTES":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x8000;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x8000;
                    }
                    break;
                    
                    case "OPT_ADDCRLF":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 4;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~4;
                    }
                    break;
                    
                    case "OPT_GENCOMM":
                    if (!rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 8;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~8;
                    }
                    break;
                    
                    
                    case "IDLE_TIMEOUT":
                    OutputTarget.m_nIdleTimeout = AgentCommunication.parseInt(rightSide.getContentOfControl(showView, Id));
                    break;
                    
                    case "OPT_IGNERROR":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x200;
                        rightSide.enableControl(showView, "OPT_IGNINSERTERROR", false);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x200;
                        rightSide.enableControl(showView, "OPT_IGNINSERTERROR", true);
                    }    
                    break;
                    
                    case "OPT_IGNINSERTERROR":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x1000000;
                        rightSide.enableControl(showView, "OPT_IGNERROR", false);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x1000000;
                        rightSide.enableControl(showView, "OPT_IGNERROR", true);
                    }
                    break;
                    
                    case "OPT_DDLCHANGEOUTPUT":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x400000;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x400000;
                    }                                           
                    break;
                    
                    case "OPT_FORWARDDDLS":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x200000;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x200000;
                    }   
                    break;
                    
                    case "CACHERECORDS":
                    // Replaces the whole connection string, so any other content is dropped. The
                    // options listener shows this field only for VSAM without "CICS=".
                    OutputTarget.m_szConnectionString = "CACHERECORDS=" + rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "MSSQL_SCHEMA":
                    OutputTarget.m_szLBPSchema = rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "MYSQL_SCHEMA":
                    OutputTarget.m_szLBPSchema = rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "MARIADB_SCHEMA":
                    OutputTarget.m_szLBPSchema = rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "DATACOM_LBPID":
                    OutputTarget.m_szLBPSchema = rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "FILE_DECIMAL_POINT":
                        OutputTarget.m_szLoaderDecimalChar = rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "FILE_MODE":
                        // The selection index follows the order of szItems: 0 write, 1 append, 2
                        // no overwrite check. With no selection (-1) the stored mode stays
                        // unchanged.
                        switch(((CCombo) rightSide.getControl(showView, Id)).getSelectionIndex()){
                            case 0: OutputTarget.m_szOutputFileMode="WRITE";
                            break;
                            case 1: OutputTarget.m_szOutputFileMode="APPEND";
                            break;
                            case 2: OutputTarget.m_szOutputFileMode="NO_OVERWRTITE";
                            break;        
                        }
                    break;
                };
                
                // The flags are traced as eight hex digits. Block DML plus ignore errors (0x100000
                // | 0x200) prints as 0x00100200.
                if(nOutputFlagSave != OutputTarget.m_nOutputFlags)
                {
                    Dashboard.WriteTrace(String.format(" OutputFlags now 0x%08X)", OutputTarget.m_nOutputFlags));
                }
                String szText;

                // Empty text means no agent is chosen. Text that matches no list entry (selection
                // -1) means the named agent is not in the list.
                if (comboAgent.getText().isEmpty())
                {
                    szText = OutputTargetItems.this.currEnv.Lang.GetText("Please choose an agent.");
                    rightSide.setControlProblem(showView, comboAgent, szText);
                }
                else if (comboAgent.getSelectionIndex() == -1)
                {
                    szText = OutputTargetItems.this.currEnv.Lang.GetText("Unable to find the agent.");
                    rightSide.setControlProblem(showView, comboAgent, szText);
                }
                else
                {
                    rightSide.resetControlProblem(showView, comboAgent);
                }

                // Hidden or disabled connection fields are not checked, so VSAM direct update and
                // DLI batch targets pass without a connection string.
                if (rightSide.getControl(showView, "DSN").isVisible() && rightSide.getControl(showView, "DSN").isEnabled())
                {
                    // The VSAM rule follows the snapshot, not the current value. A target loaded
                    // with "CICS=" must keep "CICS=" in its string; any other target only needs a
                    // non-empty one.
                    if (OutputTarget.m_szTargetType.equals("VSAM") && (OutputTargetSave.m_szConnectionString.contains("CICS=")))
                    {
                        szText = OutputTargetItems.this.currEnv.Lang.GetText("Please define a connection string.");
                        rightSide.setControlProblem(showView, "DSN", !rightSide.getContentOfControl(showView, "DSN").contains("CICS="), szText, "DSN_DEFCON");
                    }
                    else
                    {
                        szText = OutputTargetItems.this.currEnv.Lang.GetText("Please define a connection string.");
                        rightSide.setControlProblem(showView, "DSN", rightSide.getContentOfControl(showView, "DSN").isEmpty(), szText, "DSN_DEFCON");
                    }
                }

                // Each create or BTG button is enabled only while its schema or ID field is
                // non-empty.
                rightSide.enableControl(showView, "MSSQL_CREATELBP", !rightSide.getContentOfControl(showView, "MSSQL_SCHEMA").isEmpty(), "table_16x16.png");
                rightSide.enableControl(showView, "MYSQL_CREATELBP", !rightSide.getContentOfControl(showView, "MYSQL_SCHEMA").isEmpty(), "table_16x16.png");
                rightSide.enableControl(showView, "MARIADB_CREATELBP", !rightSide.getContentOfControl(showView, "MARIADB_SCHEMA").isEmpty(), "table_16x16.png");
                rightSide.enableControl(showView, "DATACOM_BTG", !rightSide.getContentOfControl(showView, "DATACOM_LBPID").isEmpty(), "idea_20x20.png");

                // Save is enabled only when the target differs from the snapshot and no control
                // reports a problem.
                rightSide.enableControl(saveButton, !OutputTargetSave.equals(OutputTarget) && !rightSide.dialogHasProblems(showView));
                if (itemDataTarget != null )
                {
                    if (rightSide.rightView == showView)
                    {
                        // The tree item is flagged as changed only while this form is the main
                        // right view. A form in a dialog leaves the marker alone.
                        OutputTargetItems.this.currEnv.mainLeftSide.dirtyItem = OutputTargetSave.equals(OutputTarget) ? null : itemDataTarget;
                    }
                }
            }
        });

        // Fires Modify on the save button once every control exists, so the listeners see the
        // freshly loaded values before the user edits anything.
        saveButton.notifyListeners(SWT.Modify, new Event());
    }

}
