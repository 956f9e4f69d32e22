package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the import wizard pages for a PREDICT report file, a Datacom table and a Datacom key.
 * Each page has a show, check, get, save and setEnabled method, and the pages look up their
 * controls by name in m_compItemBar.
 */
public class ImportDialogs {
	/**
	 * Expand items added by the show methods, in the order the pages were shown.
	 */
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<>();
	final Listener stepBackListener;
    private void showPage_Agent_File_AdaRep_Predict() {
        // Empty Content
        Composite compContent = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL, 3, "BAR", 3, m_nContentHeight);

        // Show some info
        Composite desc = rightSide.MakeGroup(compContent, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the PREDICT Report file that should be used for the Adabas Report import.", new Object[0]), SWT.LEFT, SWT.NORMAL);
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false); 
        gd.horizontalSpan = 3;
        desc.setLayoutData(gd);
        
        // AgentFile
        rightSide.MakeLabel(compContent, currEnv.Lang.GetText("PREDICT Report File", new Object[0]), SWT.LEFT, SWT.NORMAL);
        
        rightSide.MakeFiller(compContent);
        rightSide.MakeFiller(compContent);
        
        // AgentFile Pfad 
        final Text textPcFile = rightSide.MakeEdit(compContent, "", SWT.NULL, "EDIT_AGENT_FILE_ADAREP_PREDICT", 700);
        gd = new GridData(SWT.FILL, SWT.TOP, true, false); 
        textPcFile.setLayoutData(gd);
        final Listener buttonListener = new Listener(){
            public void handleEvent(Event event){
                switch (event.type){
                    case SWT.MouseDown:{
                        String szAgent = m_ImportProps.getProperty("Agent_File_Agent");
                        // The agent setting holds the translated "Local PC" label, so it is
                        // compared against the same translation.
                        boolean bPC = (szAgent.equals(currEnv.Lang.GetText("Local PC", new Object[0])));
                        if(bPC == true){ 
                                rightSide.chooseLocalFile(textPcFile);
                        }
                        else{
                            // If several agents match, the first one is used. If none is found,
                            // the click does nothing.
                            ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
                            if(Agents != null && Agents.size() > 0){
                                RepoAgent agent = Agents.get(0);
                                String szAgentPlatform = agent.m_szPlatform;
                                // Platforms not starting with "z" use the generic file chooser. Of
                                // the "z" platforms, only z/OS and z/VSE open a chooser; others do
                                // nothing.
                                if(szAgentPlatform.startsWith("z") == false){
                                    rightSide.chooseAgentFile(szAgent, textPcFile, "F");
                                }
                                else{
                                    if(szAgentPlatform.startsWith("z/OS")){
                                        rightSide.chooseZOSDataset(szAgent, textPcFile, false);
                                    }
                                    else if(szAgentPlatform.startsWith("z/VSE")){
                                        rightSide.chooseVSEImportSource(szAgent, textPcFile, false);
                                    }
                                    
                                }
                            }
                        }
                        break;
                    }
                }
            }
        };
        // Button
        final CLabel buttonAgentFile = rightSide.MakePush(compContent, currEnv.Lang.GetText("Select a file from file system", new Object[0]), "file_16x16.png", buttonListener, "BUTTON_AGENT_FILE_ADAREP_PREDICT");
        String szAgent = m_ImportProps.getProperty("Agent_File_Agent");
        // Under fRAP with a local PC, the button uploads the file and the path field cannot be
        // edited. The change listener below reapplies this rule on every change, and its else
        // branch restores the file-chooser look.
        if(currEnv.fRAP && szAgent.equals(currEnv.Lang.GetText("Local PC", new Object[0]))){
            currEnv.mainRightSide.setImageToControl(buttonAgentFile, "upload_16x16.png", 16);
            buttonAgentFile.setToolTipText(currEnv.Lang.GetText("Upload file to server", new Object[0]));
            textPcFile.setEnabled(false);
        }
        
        // ExpandItem and Listeners to Components
        BOSExpandItem item = rightSide.setExpandItem(compContent, -1, currEnv.Lang.GetText("PREDICT File", new Object[0]), null, "EXPANDITEM_EDIT_AGENT_FILE_ADAREP_PREDICT", true);
        m_ExpItemList.add(item);
        currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_EDIT_AGENT_FILE_ADAREP_PREDICT");
        Listener changeListener = new Listener(){
            public void handleEvent(Event event){
                if (event.type == SWT.Modify || event.type == SWT.Selection ){
                    checkObjects_Agent_File_AdaRep_Predict();
                    String szAgent = m_ImportProps.getProperty("Agent_File_Agent");
                    if(currEnv.fRAP && szAgent.equals(currEnv.Lang.GetText("Local PC", new Object[0]))){
                        currEnv.mainRightSide.setImageToControl(buttonAgentFile, "upload_16x16.png", 16);
                        buttonAgentFile.setToolTipText(currEnv.Lang.GetText("Upload file to server", new Object[0]));
                        textPcFile.setEnabled(false);
                    }
                    else{
                        currEnv.mainRightSide.setImageToControl(buttonAgentFile, "file_16x16.png", 16);
                        buttonAgentFile.setToolTipText(currEnv.Lang.GetText("Select a file from file system", new Object[0]));
                        textPcFile.setEnabled(true);
                    }
                }
            }
        };
        rightSide.addModifyListeners(compContent, changeListener);

        
        // Saved values are restored before the delayed check below, so the check sees them.
        getValues_Agent_File_AdaRep_Predict();
        // Check all components in ExpandItem 
        dialog.getDisplay().timerExec(50, new Runnable(){
            public void run(){
                checkObjects_Agent_File_AdaRep_Predict();
            }
        }); // timer
    }
    //---------------------------------------------------------------------------------------------------------
    private void checkObjects_Agent_File_AdaRep_Predict(){
    }
    private void getValues_Agent_File_AdaRep_Predict(){
        getPropertyValue_TextEdit("Import_Agent_File_AdaRep_Predict", "EDIT_AGENT_FILE_ADAREP_PREDICT");
    }
    private void saveValues_Agent_File_AdaRep_Predict(){
        // Cleared first, so a value from an earlier pass cannot remain unless the save below
        // writes it again.
        m_ImportProps.remove("PC_File_AdaRep_Predict");
        savePropertyValue_TextEdit("Import_Agent_File_AdaRep_Predict", "EDIT_AGENT_FILE_ADAREP_PREDICT", "PC_File_AdaRep_Predict");        
        // Entries of m_bNeedPage are page flags. Valid indexes are 0 to 70 (see the array size).
        m_bNeedPage[38] = true;            
    }
    private void setEnabled_Agent_File_AdaRep_Predict(boolean bEnabled){
        Text textPcFile = (Text) rightSide.getControl(m_compItemBar, "EDIT_AGENT_FILE_ADAREP_PREDICT");
        rightSide.enableControl(textPcFile, bEnabled);
        CLabel buttonFile = (CLabel) rightSide.getControl(m_compItemBar, "BUTTON_AGENT_FILE_ADAREP_PREDICT");
        rightSide.enableControl(buttonFile, bEnabled);
        // Enabling the page also enables Next. Disabling it leaves Next unchanged.
        if(bEnabled){
            CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
            rightSide.enableControl(buttonNext, bEnabled);
        }
    } 
    //---------------------------------------------------------------------------------------------------------
	private void showPage_Host_Datacom_Table() {
        // Next stays disabled until checkObjects_Host_Datacom_Table finds a table selected.
        DisableNextButton();

        // Create Dialog
        Composite compContent = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL, 3, "BAR", 3, m_nContentHeight);

        // Show some info
        Composite desc = rightSide.MakeGroup(compContent, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the table for which a structure definition should be created.", new Object[0]), SWT.LEFT, SWT.NORMAL);
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false); 
        gd.horizontalSpan = 3;
        desc.setLayoutData(gd);
        Composite ctrl = rightSide.MakeGroup(compContent, SWT.NONE, new GridLayout(1, false), 4);
        gd = new GridData(SWT.FILL, SWT.TOP, true, false); 
        gd.horizontalSpan = 3;
        ctrl.setLayoutData(gd);

        // Read DatacomCollectedData
		getAgentAndDatacomInfoFromDataSource();
		// Must be non-null after the call above, because it is used below without a check.
		DatacomCollectedData colData = (DatacomCollectedData) m_ImportProps.get("HostDatacom_CollectedData");
		
        // Icons
        Image imageDb       = RightSide.getImage("database_16x16.png", 16);
        Image imageFile     = RightSide.getImage("file_16x16.png"    , 16);
        Image imageTable    = RightSide.getImage("table_16x16.png"   , 16);

        // Tree of tables
        Tree treeTables = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_HOST_DATACOM_TABLE", 1, 200);
        // The tree is cleared before filling, so the items below are its only contents.
        treeTables.removeAll();

        // A Datacom report holds exactly one table. It is shown under the report root and selected
        // right away.
        if(colData.m_bIsDatacomReport == false){
        	// URT from Agent
            TreeItem itemRoot = new TreeItem(treeTables, SWT.NONE);
            String szRoot = String.format("Datacom (URT: %s)", colData.m_szUrt); 
            itemRoot.setText(szRoot);
            itemRoot.setImage(imageDb);

            // RetrieveTable and fill Tree
            String szAgent = m_ImportProps.getProperty("DataSource_Agent");
            Properties[] props = currEnv.Agent.getAgentDatacomDictonary(szAgent, colData.m_szUrt);
            // Item which should be selected
            String szTable = getPropertyValue("Import_HostDatacom_Table");
            // With no earlier choice, the empty string matches no item text.
            if(szTable == null){
            	szTable = "";
            }
            TreeItem itemSelect = null;
            int nll = props.length;
            for(int i = 0; i < nll; i++){
                Properties prop = (Properties) props[i];
                TreeItem item = new TreeItem(itemRoot, SWT.NONE);
                String szText = String.format("%s (%s, Status '%s', Version %d)",
                		prop.getProperty("TableName"),
                		prop.getProperty("ShortName"),
                		prop.getProperty("TableStatus"),
                		AgentCommunication.parseInt(prop.getProperty("TableVersion")));
                item.setText(szText);
                item.setImage(imageTable);
                // Check last selection
                if(szText.equals(szTable)){
                	itemSelect = item;
                }
                item.setData(prop);
            }
            itemRoot.setExpanded(true);
            if(itemSelect != null){
            	treeTables.select(itemSelect);
                treeTables.showItem(itemSelect);
            }
        }
        else{
        	// Read Table from DatacomReport
        	String szDatacomReport = m_ImportProps.getProperty("Agent_File_Filename"); 
            TreeItem itemRoot = new TreeItem(treeTables, SWT.NONE);
            String szRoot = String.format("Datacom Report (%s)", szDatacomReport); 
            itemRoot.setText(szRoot);
            itemRoot.setImage(imageFile);

            // Table
            TreeItem item = new TreeItem(itemRoot, SWT.NONE);
            String szText = String.format("%s (Status '%s', Version %s)",
            		colData.m_propTable.getProperty("TableName"),
            		colData.m_propTable.getProperty("TableStatus"),
            		colData.m_propTable.getProperty("TableVersion"));
            item.setText(szText);
            item.setImage(imageTable);
            item.setData(colData.m_propTable);
            itemRoot.setExpanded(true);
            treeTables.select(item);
        }
        // Flat structure
        rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Convert Subtables to a flat structure", new Object[0]), false, "CHECK_HOST_DATACOM_FLATSTRUCTURE");


        // ExpandItem and Listeners to Components
        BOSExpandItem item = rightSide.setExpandItem(compContent, -1, currEnv.Lang.GetText("Host Datacom Table", new Object[0]), null, "EXPANDITEM_HOST_DATACOM_TABLE", true);
        m_ExpItemList.add(item);
        currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_HOST_DATACOM_TABLE");
        Listener changeListener = new Listener(){
            public void handleEvent(Event event){
                if (event.type == SWT.Modify || event.type == SWT.Selection ){
                    checkObjects_Host_Datacom_Table();
                }
            }
        };
        rightSide.addModifyListeners(compContent, changeListener);

        // Check all components in ExpandItem
        getValues_Host_Datacom_Table();
        dialog.getDisplay().timerExec(50, new Runnable(){
            public void run(){
                checkObjects_Host_Datacom_Table();
            }
        }); // timer
    }
    //---------------------------------------------------------------------------------------------------------
    private void checkObjects_Host_Datacom_Table(){
        boolean bEnable = false;
        Tree tree = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_DATACOM_TABLE");
        CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
        if(tree != null && buttonNext != null){
        	TreeItem[] itemsSelected = tree.getSelection();
        	if(itemsSelected != null && itemsSelected.length > 0){
        		TreeItem item = itemsSelected[0];
        		// Item 0 is the root (URT or report) and is not a table. Next is enabled only for
        		// a table below it.
        		bEnable = (item != null && item != tree.getItem(0));
        	}
            rightSide.enableControl(buttonNext, bEnable);
        }        
    }
    private void getValues_Host_Datacom_Table(){
        getPropertyValue_CheckButton ("Import_HostDatacom_FlatStructure", "CHECK_HOST_DATACOM_FLATSTRUCTURE");
    }
    private void saveValues_Host_Datacom_Table(){
        savePropertyValue_CheckButton("Import_HostDatacom_FlatStructure", "CHECK_HOST_DATACOM_FLATSTRUCTURE");        
    	DatacomCollectedData colData = (DatacomCollectedData) m_ImportProps.get("HostDatacom_CollectedData");
        Tree tree = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_DATACOM_TABLE");
        if(colData != null && tree != null && tree.getSelection().length > 0){
        	TreeItem item = tree.getSelection()[0];
        	// The root item is never saved as the table.
        	if(item != null && item != tree.getItem(0)){
        		colData.m_propTable = (Properties) item.getData();
        		// Saves the displayed text, which the show method later compares to restore the
        		// selection.
        		m_DialogProps.setProperty("Import_HostDatacom_Table", item.getText());
        	}
        }
        Button buttonFlatStructure = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_DATACOM_FLATSTRUCTURE");
        if(colData != null && buttonFlatStructure != null){
        	colData.m_bFlatStructure = buttonFlatStructure.getSelection();
        }
    }
    private void setEnabled_Host_Datacom_Table(boolean bEnabled){
        // A control looked up by name may be absent from this page. Each control is null-checked
        // before it is enabled.
        CCombo comboUrt = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_HOST_DATACOM_URT");
        if(comboUrt != null){
        	rightSide.enableControl(comboUrt, bEnabled);
        }
        Button buttonFlatStructure = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_DATACOM_FLATSTRUCTURE");
        if(buttonFlatStructure != null){
        	rightSide.enableControl(buttonFlatStructure, bEnabled);
        }
    } 
    //---------------------------------------------------------------------------------------------------------
	private void showPage_Host_Datacom_Key() {
        // Create Dialog
        Composite compContent = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL, 3, "BAR", 3, m_nContentHeight);

        // Show some info
        Composite desc = rightSide.MakeGroup(compContent, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the key of the Datacom import.", new Object[0]), SWT.LEFT, SWT.NORMAL);
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false); 
        gd.horizontalSpan = 3;
        desc.setLayoutData(gd);
        Composite ctrl = rightSide.MakeGroup(compContent, SWT.NONE, new GridLayout(1, false), 4);
        gd = new GridData(SWT.FILL, SWT.TOP, true, false); 
        gd.horizontalSpan = 3;
        ctrl.setLayoutData(gd);

        // Read DatacomCollectedData
        DatacomCollectedData colData = (DatacomCollectedData) m_ImportProps.get("HostDatacom_CollectedData");

		// Icons
        Image imageMaster   = RightSide.getImage("keyfield_16x16.png", 16);
        Image imageUnique   = RightSide.getImage("index_16x16.png"   , 16);
        Image imageField    = RightSide.getImage("field_16x16.png"   , 16);
        
        // Keys, Key Fields
        Tree treeKeys = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_HOST_DATACOM_KEY", 1, 200);
        treeKeys.removeAll();
        // colData and its m_szRawData must be non-null here, because neither is checked before
        // use.
        String szKeys = colData.m_szRawData;
        int nIndex = 0;
        // Item which should be selected
        TreeItem itemToSelect = null;
        String szLastKey = m_DialogProps.getProperty("Import_HostDatacom_Key");
        if(szLastKey == null){
        	szLastKey = "";
        }
        // Walks each "KEY=" entry in the raw data. The step at the loop's end moves past the
        // current "KEY=" so the next search finds the following entry. An entry with no comma
        // after its name adds no tree item.
        while((nIndex = szKeys.indexOf("KEY=", nIndex)) != -1){
        	int nIndexKomma = szKeys.indexOf(",", nIndex + "KEY=".length());
            if(nIndexKomma != -1){
                String szKeyName = szKeys.substring(nIndex + "KEY=".length(), nIndexKomma);

                // TYPE=1 -> Unique Key
                // TYPE=2, TYPE=3 -> Master Key
                int nType = szKeys.indexOf("TYPE=", nIndexKomma);
                Image image = null;
                if(nType != -1){
                    // Only the single character after "TYPE=" is compared. "1" shows the unique
                    // icon, "2" or "3" the master icon, and any other value shows no icon.
                    String szType = szKeys.substring(nType + "TYPE=".length(), nType + "TYPE=".length() + 1);
                    if(szType.equals("1")){
                        image = imageUnique;
                    }
                    if(szType.equals("2") || szType.equals("3")){
                        image = imageMaster;
                    }
                }
                
                // Create Key-Item
                TreeItem itemKey = new TreeItem(treeKeys, SWT.NONE);
                itemKey.setText(szKeyName);
                if(image != null){
                    itemKey.setImage(image);
                }
                // Take a default key
                if(itemToSelect == null && image == imageMaster){
                	itemToSelect = itemKey;
                }
                // The last choice
                if(image == imageMaster && szKeyName.equals(szLastKey)){
                	itemToSelect = itemKey;
                }
                // Handle fields
                int nEndOfLine = szKeys.indexOf("KEY=", nIndexKomma);
                if(nEndOfLine == -1){
                    nEndOfLine = szKeys.length();
                }
                String szLine = szKeys.substring(nIndex, nEndOfLine);
                itemKey.setData(szLine);
                int nStartIndex = szLine.indexOf(",FIELDS(");
                if(nStartIndex != -1){
                    nStartIndex += ",FIELDS(".length();
                    nIndexKomma = szLine.indexOf(",", nStartIndex);
                    int nIndexKlammer = szLine.indexOf(")", nStartIndex);
                    
                    // Read Key fields
                    int nEndIndex;
                    // A field ends at the nearer of the next comma or ')'. A value of -1 means
                    // that character was not found. The loop stops when neither is found.
                    if(nIndexKomma == -1){
                        nEndIndex = nIndexKlammer; 
                    }
                    else if(nIndexKlammer == -1){
                        nEndIndex = nIndexKomma; 
                    }
                    else{
                        nEndIndex = nIndexKomma < nIndexKlammer ? nIndexKomma : nIndexKlammer; 
                    }
                    while(nEndIndex != -1){
                        String szKeyField = "-";
                        // An empty field name between two separators is shown as "-". For example,
                        // "KEY=K1,TYPE=2,FIELDS(A,B)" at the end of the data gives the fields A
                        // and B.
                        if(nEndIndex > nStartIndex){
                        	szKeyField = szLine.substring(nStartIndex, nEndIndex);
                        }
                        TreeItem item = new TreeItem(itemKey, SWT.NONE);
                        item.setText(szKeyField);
                        item.setImage(imageField);
                        // Next field name
                        nStartIndex = nEndIndex + 1;
                        // Read end of next key field
                        nIndexKomma = szLine.indexOf(",", nStartIndex);
                        nIndexKlammer = szLine.indexOf(")", nStartIndex);
                        if(nIndexKomma == -1){
                            nEndIndex = nIndexKlammer; 
                        }
                        else if(nIndexKlammer == -1){
                            nEndIndex = nIndexKomma; 
                        }
                        else{
                            nEndIndex = nIndexKomma < nIndexKlammer ? nIndexKomma : nIndexKlammer; 
                        }
                    }
                }
            }
            nIndex += "KEY=".length();
        }

        // Select one master key
        if(itemToSelect != null){
        	treeKeys.select(itemToSelect);
        }
        
        
        // ExpandItem and Listeners to Components
        BOSExpandItem item = rightSide.setExpandItem(compContent, -1, currEnv.Lang.GetText("Host Datacom Key", new Object[0]), null, "EXPANDITEM_HOST_DATACOM_KEY", true);
        m_ExpItemList.add(item);
        currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_HOST_DATACOM_KEY");
        Listener changeListener = new Listener(){
            public void handleEvent(Event event){
                if (event.type == SWT.Modify || event.type == SWT.Selection ){
                    checkObjects_Host_Datacom_Key();
                }
            }
        };
        rightSide.addModifyListeners(compContent, changeListener);

        // Check all components in ExpandItem
        getValues_Host_Datacom_Key();
        dialog.getDisplay().timerExec(50, new Runnable(){
            public void run(){
                checkObjects_Host_Datacom_Key();
            }
        }); // timer
    }
    //---------------------------------------------------------------------------------------------------------
    private void checkObjects_Host_Datacom_Key() {
        Tree tree = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_DATACOM_KEY");
        if(tree != null && tree.getSelection().length > 0){
        	TreeItem item = tree.getSelection()[0];
        	// A key field has no children. Selecting one moves the selection to its parent key, so
        	// the item later saved is a key and not a field.
        	if(item != null && item != tree.getItem(0) && item.getItemCount() == 0){
        		// Set parent item, if only a key-field is selected
        		tree.select(item.getParentItem());
        	}
        }
    }
    private void getValues_Host_Datacom_Key(){
    }
    private void saveValues_Host_Datacom_Key(){
    	DatacomCollectedData colData = (DatacomCollectedData) m_ImportProps.get("HostDatacom_CollectedData");
        Tree tree = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_DATACOM_KEY");
        if(colData != null && tree != null && tree.getSelection().length > 0){
        	TreeItem item = tree.getSelection()[0];
        	if(item != null){
        		colData.m_szKey = item.getText();
        		// This cast relies on the selected item being a key item, whose data is always its
        		// entry string.
        		String szLine = (String) item.getData();
                // Saves the text between "FIELDS(" and the first ')'. For "FIELDS(A,B)" this is
                // "A,B". If there is no FIELDS part, m_szKeyFields keeps its earlier value.
                int nStartIndex = szLine.indexOf(",FIELDS(");
                if(nStartIndex != -1){
                    nStartIndex += ",FIELDS(".length();
                    int nEndIndex = szLine.indexOf(")", nStartIndex);
                    // Read Key fields
                    if(nEndIndex != -1){
                    	colData.m_szKeyFields = szLine.substring(nStartIndex, nEndIndex);
                    }
                }
                m_DialogProps.setProperty("Import_HostDatacom_Key", colData.m_szKey);
        	}
        }
    }
    private void setEnabled_Host_Datacom_Key(boolean bEnabled){
        Tree tree = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_DATACOM_KEY");
        if(tree != null){
        	rightSide.enableControl(tree, bEnabled);
        }
    } 
    //---------------------------------------------------------------------------------------------------------

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	/**
	 * One flag per page index, 0 to 70.
	 */
	boolean[] m_bNeedPage = new boolean[71];
	
	Properties m_DialogProps;
	Properties m_ImportProps;

	private Composite dialog;
    private Composite m_compButtons;
    private Composite m_compItemBar;
	/**
	 * Integer division. For example, a window height of 801 gives 600.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;
}
