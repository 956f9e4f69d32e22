package org.fenrelia;

import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class ProcessDefItems {

  private Properties workProcessDef;
  /**
   * The environment and its right side are read once, when the object is built, so the dashboard
   * environment must exist before this class is created.
   */
  private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
  private Composite showView;
  private AgentItems agentItem = new AgentItems();
  private Environment currEnv = Dashboard.getEnvironment();

  // creates a bulk expand bar with data-source control
  private void showMariaDBBulkSection() {
    Composite dialog = rightSide.prepareExpandBarDialog(showView, 3); // 3 columns

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
    final CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
    rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");

    final DataSourceItems dataSources = new DataSourceItems();
    dataSources.fillDataSourceCombo(comboSource, "MARIADB", getAndMarkParameterAsUsed("Input_Source_Name", ""));
    // When no source was stored, the combo's current entry is saved so that table browsing has a
    // source to query.
    if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) // that was not touched by user
      changeWorkingProcessDef("Input_Source_Name", comboSource.getText()); // must get default value if user wants to browse tables
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
    String AgentName = dataSources.getAgentOf("MARIADB", comboSource.getText());
    final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, SWT.NONE, 0, "AGENTINPUTACCESS", 500);
    rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
    // Assure that Process_Input_On is set correctly
    changeWorkingProcessDef("Process_Input_On", AgentName);

    String Input_Source_Query_Table = getAndMarkParameterAsUsed("Input_Source_Query_Table", "");
    // split takes a regular expression, so the dot is quoted. An unquoted "." would match every
    // character. For "sales.orders", parts[0] is "sales". For an empty parameter, parts is {""}.
    String[] parts = Input_Source_Query_Table.split(Pattern.quote("."));
    String dbname = parts.length > 0 ? parts[0] : "";

    final Tree treeTables = showBulkTablesSelectionTree(dialog, "MARIADB", "MARIADB", null);

	// there are more fields if the input type is BATCH_COMPARE
	if (getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE"))
	  showBatchCompareFields(dialog);

    rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("MariaDB tables with direct access") , "INPUTSECTIONMARIADBBULK", true);

    rightSide.addModifyListeners(dialog, new Listener() {
          public void handleEvent(Event e) {
            String Id = rightSide.getEventID(e);
            if (Id == null)
              return;
            else if (Id.equals ("BULKINPUTDATASOURCE")) {
              // The last combo entry is the agent search, not a data source. Choosing it stores
              // nothing and skips validation and the section notification.
              if (comboSource.getSelectionIndex() ==  comboSource.getItemCount() - 1)
                return ; // we clicked on searching within Agents
              changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
              String AgentName = dataSources.getAgentOf("MARIADB", comboSource.getText());
              labelAgent.setText(AgentName);
              // This must be read before the next line stores the new agent, or it would hold the
              // new value.
              String oldAgent = getAndMarkParameterAsUsed("Process_Input_On", "");
              // Selected tables are dropped only when the agent really changes and one was already
              // set. Because Process_Input_On was stored during setup, the first listener pass
              // sees no change and keeps the tables.
              if (changeWorkingProcessDef("Process_Input_On", AgentName) && !oldAgent.isEmpty()) { // Data source has changed. We delete all directly selected tables.
                changeWorkingProcessDef("Input_Source_Query_Table", null);
                treeTables.removeAll();
                // The tree listener is told the combo is the source, so it reloads the tables for
                // the new data source.
                e.widget = comboSource; // Reload the table tree
                treeTables.notifyListeners(SWT.Selection, e);
              }
            }

            // check the current source definition
            if (comboSource.getText().isEmpty())
              rightSide.setControlProblem(dialog, comboSource,  currEnv.Lang.GetText("Please choose a data source."));
            else if (comboSource.getSelectionIndex() == -1)
              rightSide.setControlProblem(dialog, comboSource,  currEnv.Lang.GetText("Unable to find the data source."));
            else
              rightSide.resetControlProblem(dialog, comboSource);

            // notify the entire section that parameters are changed
            Event event = new Event();
            // Section listeners receive the whole working definition, not just the changed value.
            event.data = workProcessDef;
            showView.notifyListeners(SWT.Modify, event);
          }
        }
        );
    // With no matching entry, only the problem marker is set. Otherwise a Selection event runs the
    // listener once, so storage and validation match the first drawing.
    if (comboSource.getSelectionIndex() == -1)
      rightSide.setControlProblem(dialog, comboSource,  currEnv.Lang.GetText("Unable to find the data source."));
    // Assure that the source definition is also checked (by calling the listener) in the first screen drawing
    else {
      Event event = new Event();
      event.widget = comboSource;
      comboSource.notifyListeners(SWT.Selection, event);
    }
  }

  // creates a bulk expand bar with the Informix source section
  private void showInformixBulkSection() {
    Composite dialog = rightSide.prepareExpandBarDialog(showView, 3); // 3 columns

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
    final CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
    rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");

    final DataSourceItems dataSources = new DataSourceItems();
    dataSources.fillDataSourceCombo(comboSource, "INFORMIX", getAndMarkParameterAsUsed("Input_Source_Name", ""));
    if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) // that was not touched by user
      changeWorkingProcessDef("Input_Source_Name", comboSource.getText()); // must get default value if user wants to browse tables
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
    String AgentName = dataSources.getAgentOf("INFORMIX", comboSource.getText());

    final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, SWT.NONE, 0, "AGENTINPUTACCESS", 500);
    rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
    // Assure that Process_Input_On is set correctly
    changeWorkingProcessDef("Process_Input_On", AgentName);

    String connectionString = dataSources.getConnectionStringOf("INFORMIX", comboSource.getText());
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Database name:"));
    final CLabel labelDBname =  rightSide.MakeLabel(dialog, "", SWT.NONE, 0, "DBNAMELABEL", 500);
    // The label shows the DATABASE entry of the ';'-separated connection string.
    labelDBname.setText(AgentCommunication.getValueParm(connectionString, "DATABASE", ";"));
    rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Database name was queried from data source"));

    final Tree treeTables = showBulkTablesSelectionTree(dialog, "INFORMIX", "INFORMIX",labelDBname);

	// there are more fields if the input type is BATCH_COMPARE
	if (getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE"))
	  showBatchCompareFields(dialog);

    rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("Informix tables with direct access") , "INPUTSECTIONINFORMIXBULK", true);

    rightSide.addModifyListeners(dialog, new Listener() {
          public void handleEvent(Event e) {
            String Id = rightSide.getEventID(e);
            if (Id == null)
              return;
            else if (Id.equals ("BULKINPUTDATASOURCE")) {
              if (comboSource.getSelectionIndex() ==  comboSource.getItemCount() - 1)
                return ; // we clicked on searching within Agents

              // This is read before the next line overwrites it. Unlike the MariaDB section, a
              // change of data source name, not of agent, clears the tables.
              String oldDBName = getAndMarkParameterAsUsed("Input_Source_Name", "");
              changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
              String AgentName = dataSources.getAgentOf("INFORMIX", comboSource.getText());
              labelAgent.setText(AgentName);
              changeWorkingProcessDef("Process_Input_On", AgentName);

              String connectionString = dataSources.getConnectionStringOf("INFORMIX", comboSource.getText());
              labelDBname.setText(AgentCommunication.getValueParm(connectionString, "DATABASE", ";"));
              if (!oldDBName.equals(comboSource.getText())) { // Data source has changed. We delete all directly selected tables.
                // The stored table choice is cleared only while the tree is enabled. The tree
                // contents are always emptied and reloaded.
                if (treeTables.isEnabled())
                  changeWorkingProcessDef("Input_Source_Query_Table", null);
                treeTables.removeAll();
                e.widget = comboSource; // Reload the table tree
                treeTables.notifyListeners(SWT.Selection, e);

              }
            }

            // check the current source definition
            if (comboSource.getText().isEmpty())
              rightSide.setControlProblem(dialog, comboSource,  currEnv.Lang.GetText("Please choose a data source."));
            else if (comboSource.getSelectionIndex() == -1)
              rightSide.setControlProblem(dialog, comboSource,  currEnv.Lang.GetText("Unable to find the data source."));
            else
              rightSide.resetControlProblem(dialog, comboSource);

            // notify the entire section that parameters are changed
            Event event = new Event();
            event.data = workProcessDef;
            showView.notifyListeners(SWT.Modify, event);
          }
        }
        );
    if (comboSource.getSelectionIndex() == -1)
      rightSide.setControlProblem(dialog, comboSource,  currEnv.Lang.GetText("Unable to find the data source."));
    // Assure that the source definition is also checked (by calling the listener) in the first screen drawing
    else {
      Event event = new Event();
      event.widget = comboSource;
      comboSource.notifyListeners(SWT.Selection, event);
    }
  }

  // adds the output agent, file system and output file name fields
  private void showOutputFileFields(Composite dialog, String[] ValidTokens) {
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Agent for the output data:"));
    final CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENTAPPLY", 200);
    // The inner default is evaluated even when Process_Apply_On is set, so Process_Staging_On is
    // always marked as used too. The literal "first non S390" is passed as the preferred entry
    // when neither parameter has a value.
    agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Apply_On", getAndMarkParameterAsUsed("Process_Staging_On", "first non S390")));
    rightSide.MakeFiller(dialog);

    final String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());
    String FileName = getAndMarkParameterAsUsed("Output_Target_Name", "");

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Output file system:"));
    final CCombo comboFSTYPE = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "FSTYPE");
    // A z platform gets a single disabled "n/a" entry. Later code relies on the item count (one
    // for z, two otherwise) to know which variant is currently shown.
    if (Platform.startsWith("z")) {
      comboFSTYPE.add("n/a");
      comboFSTYPE.select(0);
      comboFSTYPE.setEnabled(false);
      // Both branches create a control with id FS_BUTTON, so the agent listener can later swap it
      // between info text and filler.
      rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Not available for z/Agents"),"FS_BUTTON");
    } else {
      comboFSTYPE.add(currEnv.Lang.GetText("Agents file system"));
      comboFSTYPE.add(currEnv.Lang.GetText("Output to HDFS"));
      if (!FileName.startsWith("hdfs:"))
        comboFSTYPE.select(0);
      else
        comboFSTYPE.select(1);
      rightSide.MakeFiller(dialog, "FS_BUTTON");
    }

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Output file name(s):"));
    final Text editFileName = rightSide.MakeEdit(dialog, FileName, "OUTFILENAME");
    // opens the file chooser that fits the platform of the chosen agent
    Listener listenerOTARGETClick = new Listener() {
          public void handleEvent(Event event) {
            if (editFileName.isDisposed()) // may be deleted at background
              return ;
            String AgentName = comboAgent.getText();
            String Platform = agentItem.getPlatformOfAgent(AgentName);
            if (!Platform.startsWith("z")) {  // agent in file system
              // Windows agents get a backslash, other agents a slash. HDFS paths always use a
              // slash.
              char separator = Platform.contains("WIN") ? '\\' : '/';
              if (comboFSTYPE.getSelectionIndex() == 1) {
                separator = '/';
                if (!editFileName.getText().startsWith("hdfs:"))
                  editFileName.setText("hdfs://server:port");
              }
              rightSide.chooseOutputFileName(AgentName, rightSide, editFileName, separator, ValidTokens);
            } else {
              // A z platform that is neither z/OS nor z/VSE opens no chooser.
              if (Platform.startsWith("z/OS")) // we look for ZOS dataset
                rightSide.chooseZOSDataset(AgentName, editFileName, true);
              else if (Platform.startsWith("z/VSE"))  // we look for VSE file
                rightSide.chooseVSEFile(AgentName, editFileName, true);
            }
          }};

        final Control chooseFilePush = rightSide.MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", 8388608, listenerOTARGETClick, editFileName);

        rightSide.addModifyListeners(dialog, new Listener() {
              public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null)
                  return;
                else if (Id.equals ("AGENTAPPLY")) {
                  if (comboAgent.getSelectionIndex() ==  comboAgent.getItemCount() - 1)
                    return ; // we clicked on searching within Agents
                  // The file system combo is rebuilt only when the stored apply agent actually
                  // changed.
                  if (changeWorkingProcessDef("Process_Apply_On", comboAgent.getText())) {
                    String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());
                    if (Platform.startsWith("z") && comboFSTYPE.getItemCount() > 1) { // remove file system selection
                      comboFSTYPE.removeAll();
                      comboFSTYPE.add("n/a");
                      comboFSTYPE.select(0);
                      comboFSTYPE.setEnabled(false);
                      rightSide.changeControlToInfo(dialog, "FS_BUTTON",  currEnv.Lang.GetText("Not available for z/Agents"));
                      // An empty name is never stored, so Output_Target_Name keeps its previous
                      // value, and switching back to a non-z agent restores it.
                      editFileName.setText("");
                    } else if (!Platform.startsWith("z") && comboFSTYPE.getItemCount() == 1) { // show file system selection
                      comboFSTYPE.removeAll();
                      comboFSTYPE.add(currEnv.Lang.GetText("Agents file system"));
                      comboFSTYPE.add(currEnv.Lang.GetText("Output to HDFS"));
                      comboFSTYPE.select(0);
                      rightSide.changeControlToFiller(dialog, "FS_BUTTON");
                      editFileName.setText(getAndMarkParameterAsUsed("Output_Target_Name", ""));
                    }
                  }
                }  else if (Id.equals ("FSTYPE")) {
                  // Switching to the agent file system clears an HDFS name. Switching to HDFS puts
                  // in the placeholder, which stays flagged until a real path is entered.
                  if (comboFSTYPE.getSelectionIndex() == 0 && editFileName.getText().startsWith("hdfs:"))
                    editFileName.setText("");
                  else if (comboFSTYPE.getSelectionIndex() == 1 && !editFileName.getText().startsWith("hdfs:"))
                    editFileName.setText("hdfs://server:port");
                }  else if (Id.equals ("OUTFILENAME")) {
                  String FileName = rightSide.getContentOfControl((Control)e.widget);
                  // Empty names and the untouched HDFS placeholder are marked as problems and not
                  // written to the process definition.
                  if (FileName.isEmpty() || FileName.startsWith("hdfs://server:port"))
                    rightSide.setControlProblem(dialog, "OUTFILENAME",  currEnv.Lang.GetText("Please choose a valid file."), chooseFilePush);
                  else {
                    rightSide.resetControlProblem(dialog, "OUTFILENAME");
                    changeWorkingProcessDef("Output_Target_Name", FileName);
                  }
                }

                // check the current target agent definition
                if (comboAgent.getText().isEmpty())
                  rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
                else if (comboAgent.getSelectionIndex() == -1)
                  rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
                else
                  rightSide.resetControlProblem(dialog, comboAgent);

                // notify the entire section that parameters are changed
                Event event = new Event();
                event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);

              }
            }
            );
        // A Modify event is fired once, so an empty or placeholder file name and the agent choice
        // are checked at the first drawing.
        rightSide.getControl(dialog, "OUTFILENAME").notifyListeners(SWT.Modify, new Event());
    }

	}
