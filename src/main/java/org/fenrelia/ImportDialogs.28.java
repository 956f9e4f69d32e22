package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class ImportDialogs {

	private Environment currEnv = Dashboard.getEnvironment();		// environment object to access methods
	private RightSide rightSide = currEnv.mainRightSide;
	
	private Composite dialog;
	private Composite m_compItemBar,
		 			  m_compButtons;
	
	/**
	 * Content area takes three quarters of the window height, e.g. 800 gives 600.
	 */
	private int    m_nContentHeight = (currEnv.WindowHeight*3)/4;
	
	Properties     m_ImportProps;
	
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	
	final Listener stepBackListener;
    
	/**
	 * Builds the Adabas LUW page where the import source is either a PREDICT database/file number
	 * or a DDM file, and appends it to the expand item list with a back button.
	 */
	private void showPage_Luw_Adabas_Predict() {
	  Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
	  GridData data;
	
	  Composite desc = rightSide.MakeGroup(composite, SWT.NULL, new GridLayout(1, true), 4);
	
	  rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the PREDICT database- and file-number or a DDM file for the import."), SWT.LEFT, 0);
	
	  data = new GridData(SWT.LEFT, SWT.TOP, true, false);
	  data.horizontalSpan = 3;
	  desc.setLayoutData(data);
	
	  Composite ctrl = rightSide.MakeGroup(composite, SWT.NULL, new GridLayout(1, false), 4);
	  data = new GridData(SWT.LEFT, SWT.TOP, true, false);
	  data.horizontalSpan = 3;
	  ctrl.setLayoutData(data);
	
	  Button checkPredict = rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Use PREDICT"), false, "CHECK_LUW_ADABAS_PREDICT_USEPREDICT");
	
	  Composite ctrl2 = rightSide.MakeGroup(ctrl, SWT.NULL, "GROUP_LUW_ADABAS_PREDICT", new GridLayout(8, false), 4);
	  data = new GridData(SWT.LEFT, SWT.TOP, true, false);
	  data.horizontalSpan = 3;
	  ctrl2.setLayoutData(data);
	  
	  Composite ctrlManager = rightSide.MakeGroup(ctrl2, SWT.NULL, "GROUP_LUW_ADABAS_PREDICT_MANAGER", new GridLayout(4, false), 4);
	  data = new GridData(SWT.LEFT, SWT.TOP, true, false);
	  data.horizontalSpan = 8;
	  ctrlManager.setLayoutData(data);
	  
	  rightSide.MakeLabel(ctrlManager, currEnv.Lang.GetText("on Agent:"), SWT.LEFT, 0);
	  CCombo comboAgent = rightSide.MakeCombo(ctrlManager, null, SWT.READ_ONLY, 0, "COMBO_LUW_ADABAS_PREDICT_AGENT", 250);
	  rightSide.MakeFiller(ctrlManager);
	  rightSide.MakeFiller(ctrlManager);
	  
	  // The collected host data is only checked here to decide whether the data source must be
	  // read first.
	  AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
	  if (colData == null)
	    getAgentAndAdabasInfoFromDataSource();
	
	  String szDefault,
	  		 szAdabasLuwAgent = m_ImportProps.getProperty("DataSource_Agent");
	  int    nSelectIndex = 0;
	  
	  ArrayList<RepoAgent> Agents = new ArrayList<RepoAgent>();
	  Agents = RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
	  RepoAgent Agent;
	  
	  Iterator iterator = Agents.iterator();
	  
	  while (iterator.hasNext()) {
		Agent = (RepoAgent)iterator.next();
		
		// Agents whose platform name starts with "z" are never offered here.
		if (Agent.m_szPlatform.startsWith("z"))
		  continue;
		
		comboAgent.add(Agent.m_szAgentName);
	  }
	  szDefault = getPropertyValue("Import_LuwAdabas_Predict_Agent");
	  if (szDefault == null || szDefault.length() == 0)
		szDefault = szAdabasLuwAgent;
	  // indexOf gives -1 when the default agent is not listed, in which case the current selection
	  // is left unchanged.
	  nSelectIndex = comboAgent.indexOf(szDefault);
	  comboAgent.select(nSelectIndex);
	  comboAgent.setText(szDefault);
	  
	  rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("Database number:"), SWT.LEFT, 0);
	  Text textDbNr = rightSide.MakeEdit(ctrl2, "0", "EDIT_LUW_ADABAS_PREDICT_DATABASENR", 50);
	  rightSide.MakeFiller(ctrl2);
	  rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("File number:"), SWT.LEFT, 0);
	  Text textFileNr = rightSide.MakeEdit(ctrl2, "0", "EDIT_LUW_ADABAS_PREDICT_FILENR", 50);
	  rightSide.MakeFiller(ctrl2);
	  rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("Password:"), SWT.LEFT, 0);
	  rightSide.MakeEdit(ctrl2, "", SWT.PASSWORD, "EDIT_LUW_ADABAS_PREDICT_PASSWORD", 200);
	  // Database and file number accept numeric input only.
	  rightSide.addNumericVerifyListener(textDbNr);
	  rightSide.addNumericVerifyListener(textFileNr);
	  
	  Button checkDdm = rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Use DDM"), false, "CHECK_LUW_ADABAS_PREDICT_USEDDM");
	  
	  Composite ctrl3 = rightSide.MakeGroup(ctrl, SWT.NULL, "GROUP_LUW_ADABAS_DDM", new GridLayout(3, false), 4);
	  data = new GridData(SWT.LEFT, SWT.TOP, true, false);
	  data.horizontalSpan = 3;
	  ctrl3.setLayoutData(data);
	
	  rightSide.MakeLabel(ctrl3, currEnv.Lang.GetText("File:"), SWT.LEFT, 0);
	  Text textDdmFile = rightSide.MakeEdit(ctrl3, "", "EDIT_LUW_ADABAS_PREDICT_DDMFILE", 400);
	
	  Listener buttonListener = new Listener() {
	    public void handleEvent(Event event) {
	      switch (event.type) {
	        case SWT.Selection: {
	          // The file chooser browses the data source agent, not the one chosen in the combo;
	          // with no such agent the click does nothing.
	          String szAgent = m_ImportProps.getProperty("DataSource_Agent");

	          if (szAgent != null && szAgent.length() > 0) {
	            rightSide.chooseAgentFile(szAgent, textDdmFile, "F");
	          }
	          break;
	        }
	      }
	    }
	  };
	  
	  rightSide.MakePush(ctrl3, "", "file_16x16.png", buttonListener, "BUTTON_DDM_FILE");

	  BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Adabas LUW PREDICT"), null, "EXPANDITEM_LUW_ADABAS_PREDICT", true);
	  m_ExpItemList.add(item);
	  currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_LUW_ADABAS_PREDICT");

	  // Both groups start hidden; checkObjects_Luw_Adabas_Predict shows them according to their
	  // check boxes.
	  rightSide.showControl(ctrl2, false);
	  rightSide.showControl(ctrl3, false);
	    
	  Listener changeListener = new Listener() {
	    public void handleEvent(Event event) {
	      if (event.type == SWT.Modify || event.type == SWT.Selection) {
	        // The two check boxes exclude each other: checking one clears the other, but both may
	        // be off.
	        if (event.widget == checkPredict) {
	          if (checkPredict.getSelection())
	            checkDdm.setSelection(false);
	        } else if (event.widget == checkDdm) {
	          if (checkDdm.getSelection())
	            checkPredict.setSelection(false);
	        } else if (event.widget == comboAgent) { 
	    	  String szAgent = comboAgent.getText(),
	    			 szDbCapability;
	    	  int nSelected = comboAgent.getSelectionIndex();
	    	  MessageBox messageBox;
	    	  
	    	  // The agent must report the "A" database capability; otherwise it is removed from
	    	  // the list and the selection returns to the data source agent.
	    	  szDbCapability = currEnv.Agent.getAgentDatabases(szAgent, true);
	    	  if (!szDbCapability.contains("A")) {
	    	    messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
	    	    messageBox.setMessage(currEnv.Lang.GetText("This Manager cannot be used for an Adabas LUW import."));
	    	    messageBox.setText(Dashboard.ProductName);
	    	    messageBox.open();
	    	    comboAgent.remove(nSelected);
	    	    comboAgent.select(comboAgent.indexOf(szAdabasLuwAgent));
	    	    comboAgent.setText(szAdabasLuwAgent);
	    	  }
	        }
	        checkObjects_Luw_Adabas_Predict();
	      }
	    }
	  };

	  rightSide.addModifyListeners(ctrl, changeListener);
	  rightSide.addModifyListeners(ctrl2, changeListener);
	
	  // Runs after the listeners are attached, so restored edit texts that send Modify already
	  // trigger the check.
	  getValues_Luw_Adabas_Predict();
	    
	  // Button.setSelection sends no Selection event, so restoring the check boxes does not run
	  // the check on its own; this delayed call on the UI thread makes group visibility, item
	  // height and the Next button match the restored values.
	  dialog.getDisplay().timerExec(50, new Runnable() {
	    public void run() {
	      checkObjects_Luw_Adabas_Predict();
	    }
	  });
	}
	  
	 /**
	  * Shows or hides the PREDICT and DDM groups, sizes the expand item to fit, and enables Next
	  * only when the chosen source is filled in.
	  */
	 private void checkObjects_Luw_Adabas_Predict() {
		 Button          checkUsePredict = (Button)rightSide.getControl(m_compItemBar, "CHECK_LUW_ADABAS_PREDICT_USEPREDICT"),
		 				 checkUseDdm = (Button)rightSide.getControl(m_compItemBar, "CHECK_LUW_ADABAS_PREDICT_USEDDM");
		 Composite       compPredict = (Composite)rightSide.getControl(m_compItemBar, "GROUP_LUW_ADABAS_PREDICT"),
						 compDdm = (Composite)rightSide.getControl(m_compItemBar, "GROUP_LUW_ADABAS_DDM");
		 BOSExpandItem   item;
		 Point           dpInfo = Display.getCurrent().getDPI();
		 int             x = dpInfo.x,
		 				 nHeight = 95;
		 Text            textDbNr,
		 	             textFileNr,
		 	             textDdmFile;
		 String          szDbNr,
		 				 szFileNr,
		 				 szDdmFile;
		 CLabel          button;
		 
		 if (checkUsePredict != null && compPredict != null) {
		   rightSide.showControl(compPredict, checkUsePredict.getSelection());
		   if (checkUsePredict.getSelection())
		     nHeight += 80;
		 }
		 if (checkUseDdm != null && compDdm != null) {
		   rightSide.showControl(compDdm, checkUseDdm.getSelection());
		   if (checkUseDdm.getSelection())
		     nHeight += 40;
		 }
		 item = rightSide.getExpandItem(m_compItemBar, "EXPANDITEM_LUW_ADABAS_PREDICT");
		 // Base height 95, plus 80 with PREDICT or 40 with DDM. Example: PREDICT only gives 175,
		 // which is 210 at 120 DPI and 245 at 144 DPI. Above 144 DPI no scaling is applied; the
		 // int result is truncated.
		 if (item != null) {
		   // scale the item height for higher screen resolutions
		   if (x > 96 && x <= 120)
			 nHeight *= 1.2;
		   else if (x > 120 && x <= 144)
		     nHeight *= 1.4;
		   item.setHeight(nHeight);
		   // Collapsing and expanding again makes the bar lay out the item with its new height.
		   item.setExpanded(false);
		   item.setExpanded(true);
		 }
		 button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		 // PREDICT wins over DDM when deciding the rule: with PREDICT, Next needs both numbers;
		 // with DDM, a file name; with neither, Next is always enabled.
		 if (button != null) {
		   if (checkUsePredict.getSelection()) {
			 textDbNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_DATABASENR");
			 textFileNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_FILENR");
			 szDbNr = textDbNr.getText();
			 szFileNr = textFileNr.getText();
			 rightSide.enableControl(button, szDbNr != null && szDbNr.length() != 0 && szFileNr != null && szFileNr.length() != 0);
		   } else if (checkUseDdm.getSelection()) {
			 textDdmFile = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_DDMFILE");
			 szDdmFile = textDdmFile.getText();
			 rightSide.enableControl(button, szDdmFile != null && szDdmFile.length() != 0);
		   } else
		     rightSide.enableControl(button, true);
		 }
	 }
	 
	 /**
	  * Restores the page's check boxes and edits from the stored properties.
	  */
	 private void getValues_Luw_Adabas_Predict() {
	    getPropertyValue_CheckButton("Import_LuwAdabas_Predict_UsePredict", "CHECK_LUW_ADABAS_PREDICT_USEPREDICT");
	    getPropertyValue_CheckButton("Import_LuwAdabas_Predict_UseDdm", "CHECK_LUW_ADABAS_PREDICT_USEDDM");
	    getPropertyValue_TextEdit("Import_LuwAdabas_Predict_DbNr", "EDIT_LUW_ADABAS_PREDICT_DATABASENR");
	    getPropertyValue_TextEdit("Import_LuwAdabas_Predict_FileNr", "EDIT_LUW_ADABAS_PREDICT_FILENR");
	    getPropertyValue_TextEdit("Import_LuwAdabas_Predict_DdmFile", "EDIT_LUW_ADABAS_PREDICT_DDMFILE");
	 }
	
	 /**
	  * Saves the page into the properties and copies the chosen source into the collected host
	  * data.
	  */
	 private void saveValues_Luw_Adabas_Predict() {
		AdabasCollectedData colData;
		Button              checkUsePredict,
							checkUseDdm;
		Text                textDbNr,
							textFileNr,
							textDdmFile,
							textPassword;
	
		savePropertyValue_CheckButton("Import_LuwAdabas_Predict_UsePredict", "CHECK_LUW_ADABAS_PREDICT_USEPREDICT");
	    savePropertyValue_CheckButton("Import_LuwAdabas_Predict_UseDdm", "CHECK_LUW_ADABAS_PREDICT_USEDDM");
	    savePropertyValue_TextEdit("Import_LuwAdabas_Predict_DbNr", "EDIT_LUW_ADABAS_PREDICT_DATABASENR");
	    savePropertyValue_TextEdit("Import_LuwAdabas_Predict_FileNr", "EDIT_LUW_ADABAS_PREDICT_FILENR");
	    savePropertyValue_TextEdit("Import_LuwAdabas_Predict_DdmFile", "EDIT_LUW_ADABAS_PREDICT_DDMFILE");
	    savePropertyValue_ComboBox("Import_LuwAdabas_Predict_Agent", "COMBO_LUW_ADABAS_PREDICT_AGENT", "AdabasPredict_Agent");
	    
	    colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
	    if (colData == null)
	      colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
	    checkUsePredict = (Button)rightSide.getControl(m_compItemBar, "CHECK_LUW_ADABAS_PREDICT_USEPREDICT");
	    // Without collected host data only the properties are saved.
	    if (colData != null && checkUsePredict != null) {
	      colData.m_bUsePredict = checkUsePredict.getSelection();
	      if (colData.m_bUsePredict) {
		    textDbNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_DATABASENR");
		    textFileNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_FILENR");
		    textPassword = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_PASSWORD");
	        colData.m_szPredictDbNr = textDbNr.getText();
	        colData.m_szPredictFileNr = textFileNr.getText();
	        colData.m_szPredictPassword = textPassword.getText();
	      } else {
	        colData.m_szPredictDbNr = "";
	        colData.m_szPredictFileNr = "";
	        colData.m_szPredictPassword = "";
	      }
	    }
	    checkUseDdm = (Button)rightSide.getControl(m_compItemBar, "CHECK_LUW_ADABAS_PREDICT_USEDDM");
	    if (colData != null && checkUseDdm != null) {
	      colData.m_bUseDdm = checkUseDdm.getSelection();
	      if (colData.m_bUseDdm) {
		    textDdmFile = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_DDMFILE");
	        colData.m_szDdmFile = textDdmFile.getText();
	      } else {
	        colData.m_szDdmFile = "";
	        colData.m_szAdabasObjectFileNr = "";
	        colData.m_szAdabasObjectName = "";
	      }
	    }
	 }

	/**
	 * Enables or disables every input on this page together.
	 */
	private void setEnabled_Luw_Adabas_Predict(boolean bEnabled) {
	  Button    checkUsePredict = (Button)rightSide.getControl(m_compItemBar, "CHECK_LUW_ADABAS_PREDICT_USEPREDICT"),
			    checkUseDdm = (Button)rightSide.getControl(m_compItemBar, "CHECK_LUW_ADABAS_PREDICT_USEDDM");
	  Text      textDbNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_DATABASENR"),
		  	    textFileNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_FILENR"),
		  	    textPassword = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_PASSWORD"),
	            textDdmFile = (Text)rightSide.getControl(m_compItemBar, "EDIT_LUW_ADABAS_PREDICT_DDMFILE");
	  CLabel    buttonDdmFile = (CLabel)rightSide.getControl(m_compItemBar, "BUTTON_DDM_FILE");
	  CCombo    comboAgent = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_LUW_ADABAS_PREDICT_AGENT");
	    
	  rightSide.enableControl(checkUsePredict, bEnabled);
	  rightSide.enableControl(checkUseDdm, bEnabled);
	  rightSide.enableControl(textDbNr, bEnabled);
	  rightSide.enableControl(textFileNr, bEnabled);
	  rightSide.enableControl(textPassword, bEnabled);
      rightSide.enableControl(comboAgent, bEnabled);
	  rightSide.enableControl(textDdmFile, bEnabled);
	  rightSide.enableControl(buttonDdmFile, bEnabled);
	}
}
