package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems {
    /**
	   * 	Working process definition.
	   */
  private Properties workProcessDef;
  /**
   * 	Whether the input source name is fixed.
   */
  private boolean inputSourceNameFixed = false;
	  
  /**
   * 	Easy access to the main window's right side.
   */
  private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
  /**
   * 	The view to show the content.
   */
  private Composite showView;
  /**
   * 	Current environment.
   */
  private Environment currEnv = Dashboard.getEnvironment();
  
  /**
   * Builds the input section for Adabas files read with direct access: data source, agent, DB
   * number, file number and descriptor.
   */
  private void showADABASBatchCompareInputSection() {
    final Composite dialog    = this.rightSide.prepareExpandBarDialog(this.showView, 3);
    
    this.rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("Datasource:"));
    final CCombo comboSource  = this.rightSide.MakeCombo(dialog, null,
            SWT.READ_ONLY,0, 
            "BULKINPUTDATASOURCE", 200);
    this.rightSide.MakePush(dialog, this.currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");
    DataSourceItems         dsi             = new DataSourceItems();
    dsi.fillDataSourceCombo(comboSource, "ADABAS", this.getAndMarkParameterAsUsed("Input_Source_Name", ""));
    // With no stored source name, the combo's preselected entry becomes the stored one.
    if(this.getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
      this.changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
    }

    this.rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("Source agent:"));
    String iaName = dsi.getAgentOf("ADABAS", comboSource.getText());
    CLabel labelAgent   = this.rightSide.MakeLabel(dialog,
            iaName, 0, 0, "AGENTINPUTACCESS", 200);
    this.rightSide.MakeInfo(dialog, this.currEnv.Lang.GetText("The input agent depends on the chosen data source."));

    String connectionString  = dsi.getConnectionStringOf("ADABAS", comboSource.getText());
    this.rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("DB number:"));
    CLabel labelDBNR  = this.rightSide.MakeLabel(dialog,
            "", 0, 0, "DBNRLABEL", 100);
    labelDBNR.setText(AgentCommunication.getValueParm(connectionString, "DBNR", ";")); 
    this.rightSide.MakeInfo(dialog, this.currEnv.Lang.GetText("DB number was queried from data source"));

    this.rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("File number:"));
    final CCombo comboFINR          = this.rightSide.MakeCombo(dialog, null,
    		SWT.READ_ONLY,0, "FINR", 100);
    String strOldFINR               = this.getAndMarkParameterAsUsed("ADABAS_FINR", "");
    this.fillADABASFINRCombo(comboFINR, labelDBNR.getText(), strOldFINR, false);
    // A fixed input source also locks the file number.
    comboFINR.setEnabled(!this.inputSourceNameFixed);
    
    this.rightSide.MakeFiller(dialog);

    this.rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("Descriptor to read with:"));
    final CCombo    comboDESC   = this.rightSide.MakeCombo(dialog, null,
    		SWT.READ_ONLY, 0, "DESCRIPTOR", 100);
    String          strDESC     = this.getAndMarkParameterAsUsed("ADABAS_Descriptor", "");
    this.fillADABASDESCCombo(comboDESC, labelDBNR.getText(), comboFINR.getText(), strDESC);

    this.rightSide.MakeFiller(dialog);

    this.showBatchCompareFields(dialog);
    
    this.rightSide.setExpandItem(dialog, this.currEnv.Lang.GetText("Input") + " - " + this.currEnv.Lang.GetText("Adabas files with direct access"), "INPUTSECTIONADABULK", true);
    
    this.rightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e) {
        String Id = ProcessDefItems.this.rightSide.getEventID(e);
        // Events from controls without an id are ignored.
        if(Id == null) return;
        if(Id.equals("BULKINPUTDATASOURCE")) {
          // The last entry of the source combo is not a data source, so selecting it returns
          // before anything is stored or validated.
          if(comboSource.getSelectionIndex() == (comboSource.getItemCount()-1)) return; 
          boolean fNewDataSource  = ProcessDefItems.this.changeWorkingProcessDef(
          		"Input_Source_Name", comboSource.getText());
          String iaName = dsi.getAgentOf("ADABAS", comboSource.getText());
          labelAgent.setText(iaName);
          ProcessDefItems.this.changeWorkingProcessDef("Process_Input_On", iaName);
          String connectionString = dsi.getConnectionStringOf("ADABAS", comboSource.getText());
          labelDBNR.setText(AgentCommunication.getValueParm(connectionString, "DBNR", ";"));
          // Emptied first so file numbers of the previous database do not stay in the list.
          comboFINR.removeAll();
          ProcessDefItems.this.fillADABASFINRCombo(comboFINR, labelDBNR.getText(), 
                ProcessDefItems.this.getAndMarkParameterAsUsed("ADABAS_FINR",""), fNewDataSource);
        } else if(Id.equals("FINR")) {
          // the last entry of the file number combo triggers an import
          if(comboFINR.getSelectionIndex() == (comboFINR.getItemCount()-1)) {
        	// invoke an import
            Import classImport = new Import(null);
            classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
            classImport.m_ImportProps.setProperty("ExportNow", "Y");
            ArrayList<RepoDataSource> DataSources = 
                    RepoDataSource.get(ProcessDefItems.this.currEnv.GroupId, "ADABAS", 
                    		ProcessDefItems.this.rightSide.getContentOfControl(dialog, "BULKINPUTDATASOURCE"), TimeStamp.getNowUTC());
            // Without a matching repository data source no import runs and the combo keeps the
            // import entry selected.
            if(DataSources == null || DataSources.size() == 0) {
              return;
            }
            classImport.m_ImportProps.put("DataSource", DataSources.get(0));
            ImportResultStruct IRS = classImport.start();
            if(IRS.m_nRc != 0) {
              // Clears the selection so the import entry is not stored as the file number, and the
              // early return skips storing and the later checks.
              comboFINR.select(-1);
              ProcessDefItems.this.rightSide.setControlProblem(dialog, comboFINR, ProcessDefItems.this.currEnv.Lang.GetText("Please choose a file number."));
              return;
            }
            if(IRS.m_nRc == 0) {
              RepositoryListItems.updateRepositoryTree(IRS);
            }
            String newFileNr = "";
            if ((IRS.m_InputTables!=null) && (IRS.m_InputTables.size() > 0)) {
              RepoInputTable InputTable = IRS.m_InputTables.get(0);
              // Drops the first six characters of the imported table's source name; a 10-character
              // name gives its last 4, and a name shorter than six throws.
              newFileNr=InputTable.m_szSourceName.substring(6);
            }
            comboFINR.removeAll();
            ProcessDefItems.this.fillADABASFINRCombo(comboFINR, labelDBNR.getText(), newFileNr, false);
            comboDESC.removeAll();
            ProcessDefItems.this.fillADABASDESCCombo(comboDESC, labelDBNR.getText(), comboFINR.getText(), "");
          }
          ProcessDefItems.this.changeWorkingProcessDef("ADABAS_FINR", comboFINR.getText()); 

          comboDESC.removeAll();
          ProcessDefItems.this.fillADABASDESCCombo(comboDESC, labelDBNR.getText(), comboFINR.getText(),"");
        } else if(Id.equals("DESCRIPTOR")) {
          // Entry 0 means no descriptor: the descriptor is cleared and the key section is disposed
          // together with its start and end values, since the key range has nothing to apply to.
          if(comboDESC.getSelectionIndex() == 0) {
            ProcessDefItems.this.changeWorkingProcessDef("ADABAS_Descriptor", null);
            comboDESC.setText("");
            // remove key check if desc = ""
	        BOSExpandItem sectionItem = ProcessDefItems.this.rightSide.getExpandItem(ProcessDefItems.this.showView, 
	        		"BULKKEYSECTION");
	        if(sectionItem != null) {
	          sectionItem.dispose();
	          ProcessDefItems.this.changeWorkingProcessDef("Input_StartFrom", null);
	          ProcessDefItems.this.changeWorkingProcessDef("Input_EndAt", null);
	        }
          } else {
          	ProcessDefItems.this.changeWorkingProcessDef("ADABAS_Descriptor", comboDESC.getText());
          }
        }
        // The checks below run after every handled change, so problem markers always reflect the
        // current combo contents.
        if(comboSource.getText().isEmpty()) {
        	ProcessDefItems.this.rightSide.setControlProblem(dialog, comboSource, ProcessDefItems.this.currEnv.Lang.GetText("Please choose a data source."));
        } else if(comboSource.getSelectionIndex() == -1) {
        	ProcessDefItems.this.rightSide.setControlProblem(dialog, comboSource, ProcessDefItems.this.currEnv.Lang.GetText("Unable to find the data source."));
        } else {
        	ProcessDefItems.this.rightSide.resetControlProblem(dialog, comboSource);
        }
        ProcessDefItems.this.rightSide.setControlProblem(dialog, comboFINR, comboFINR.getText().isEmpty(), ProcessDefItems.this.currEnv.Lang.GetText("Please choose a file number."));
        // Passes the working definition as event data to listeners on the view.
        Event event = new Event();
        event.data = ProcessDefItems.this.workProcessDef;
        ProcessDefItems.this.showView.notifyListeners(SWT.Modify, event);
      }
    });
    // Sends a Selection event to the source combo only after the listeners are attached, so the
    // preselected source can be handled like a user choice.
    Event event = new Event();
    event.widget = comboSource;
    event.widget.notifyListeners(SWT.Selection,  event);
  }
 }
