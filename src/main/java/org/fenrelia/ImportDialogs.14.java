package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ImportDialogs 
{
	
	//---- other ----------------------
	
	boolean m_bIsRedefineImport = false;
	
	/**
	 * Flags for which later import pages are shown; this file sets entries 60 and 64.
	 */
	boolean[] m_bNeedPage = new boolean[71];
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	private Composite m_compItemBar; // main panel
	private Composite m_compButtons; // buttons panel
	/**
	 * Three quarters of the window height, e.g. 800 gives 600. Multiplying first keeps the integer
	 * division from dropping more, e.g. 802 gives 601 rather than 600.
	 */
	private int m_nContentHeight = 3*currEnv.WindowHeight / 4;
	Properties m_ImportProps;
	ArrayList <BOSExpandItem> m_ExpItemList = new ArrayList <BOSExpandItem>();
	final Listener stepBackListener;
    
    private void showPage_PostgreSql_DimOcc(){
		
		// Create side panel controls
    	Composite content = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL, 3, "BAR", 3, m_nContentHeight);
    	
    	// Group: maximum dimension
    	Composite desc1 = rightSide.MakeGroup(content, SWT.NONE, new GridLayout(1, true), 4);
    	rightSide.MakeLabel(desc1, currEnv.Lang.GetText("Please specify the maximum dimension (1 to 5) of the array fields for the structure definition import."), 
    			           SWT.LEFT, 0);
    	GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc1.setLayoutData(data);
        Composite ctrl1 = rightSide.MakeGroup(content, SWT.NONE, new GridLayout(3, false), 4);
        data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        ctrl1.setLayoutData(data);
        rightSide.MakeLabel(ctrl1, currEnv.Lang.GetText("Maximum dimension:"), SWT.LEFT, 0); 
        // The field starts at "1" until getValues_PostgreSql_DimOcc restores the stored value.
        final Text textMaxDims = rightSide.MakeEdit(ctrl1, "1", "TABLE_POSTGRESQL_MAXDIMS", 20, 1);
        rightSide.addNumericVerifyListener(textMaxDims);
        
        rightSide.MakeLine(content);
        
        // Group: default occurrences
        Composite desc = rightSide.MakeGroup(content, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please specify the default values for occurrences of the array dimensions for the structure definition import."), 
		           SWT.LEFT, 0);
        data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);
        Composite ctrl =rightSide.MakeGroup(content, SWT.NONE, new GridLayout(3, false), 4);
        data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        ctrl.setLayoutData(data);
        // Create table; column headers
        String szHeader1 = currEnv.Lang.GetText("Dimensions");
        String szHeader2 = currEnv.Lang.GetText("Maximum occurrence");
        final Table tableDimOcc = rightSide.MakeTable(ctrl, 67600, 
        		         new String[] {szHeader1, szHeader2}, 3, "TABLE_POSTGRESQL_DIMOCC");
        tableDimOcc.setLinesVisible(true);
        tableDimOcc.setHeaderVisible(true);
        double[] dbColumnSizes2Cols  = { 250.d, 250.d};
    	String szMainFontName  = currEnv.fontName;
    	
        rightSide.sizeTable(tableDimOcc, dbColumnSizes2Cols);
        // Five rows, one per allowed dimension (1 to 5). The check, restore and save methods use
        // the same count and must change with it.
        final int nMaxDimensions = 5;
        for (int i = 0; i < nMaxDimensions; i++) {
			TableItem itemDimension = rightSide.MakeTableItem(tableDimOcc, SWT.NONE, 
					                                 new String[] {String.format("%d. Dimension", i+1), ""});
			// The occurrence column is bold so the editable values stand apart from the row
			// labels.
			itemDimension.setFont(1, SWTResourceManager.getFont(szMainFontName, 9, SWT.BOLD));
			rightSide.addNumericTableEditor(tableDimOcc, i, 1);
		}
        // side panel
		BOSExpandItem item = rightSide.setExpandItem(content, SWT.DEFAULT, currEnv.Lang.GetText("PostgreSQL Maximum Array Dimension Occurrences"), 
		                                      null, "EXPANDITEM_POSTGRESQL_DIMOCC", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_POSTGRESQL_DIMOCC");
		
		Listener changeListener = new Listener(){

			@Override
			public void handleEvent(Event event) {
				// Only Modify and Selection trigger the check, since addModifyListeners may
				// deliver other event types.
				if (event.type == SWT.Modify || event.type == SWT.Selection) 
					checkObjects_PostgreSql_DimOcc();
			}
			
		};
		rightSide.addModifyListeners(ctrl, changeListener);
		
		Listener changeListener2 = new Listener(){

			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) 
					checkObjects_PostgreSql_MaxDims();
			}
			
		};
		rightSide.addModifyListeners(ctrl, changeListener);
		// The maximum-dimension field gets its own listener, so only the table changes re-check
		// NEXT.
		rightSide.addModifyListeners(ctrl1, changeListener2);
		
		// activate correct parts of the dialog
		getValues_PostgreSql_DimOcc();
		// The check is deferred by 50 ms so it runs once the page and its NEXT button exist.
		// Calling it directly here could find no BUTTON_NEXT yet.
		dialog.getDisplay().timerExec(50, new Runnable() 
		{ public void run() { checkObjects_PostgreSql_DimOcc();} });
    }
    
    // NEXT button enablement
    private void checkObjects_PostgreSql_DimOcc()
    {
    	Table tableDimOcc = (Table) rightSide.getControl(m_compItemBar, "TABLE_POSTGRESQL_DIMOCC");
    	if (tableDimOcc != null) {
    		boolean bNextEnabled = true; // OK if all rows are valid
    		int nMaxDimensions = 5;
    		for (int i = 0; i < nMaxDimensions; i++) {
    			// getItem expects at least five rows, as created in showPage_PostgreSql_DimOcc.
    			// With fewer rows SWT throws instead of returning null.
    			TableItem itemDimension = tableDimOcc.getItem(i);
    			if (itemDimension != null) {
    				String szOcc = itemDimension.getText(1);
    				// All rows must be set
    				if (szOcc.length()==0)
    					bNextEnabled = false;
    				else
    				try {
    					// parseInt throws on non-digits and on values beyond int range (e.g.
    					// "99999999999"). The catch treats both like an empty or non-positive
    					// value and disables NEXT.
    					int nOcc = Integer.parseInt(szOcc);
    					if (nOcc < 1)
    						bNextEnabled = false;
    				}
    				catch (Exception e) {
    					bNextEnabled = false;
    				}
    			}
    			// exit on first error
    			if (!bNextEnabled)
    				break;
    		}
    		CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
    		if (buttonNext != null) {
    			rightSide.enableControl(buttonNext, bNextEnabled);
    		}
    	}
    }

    // keep the maximum dimension within 1 to 5
    private void checkObjects_PostgreSql_MaxDims()
    {
    	Text textMaxDims = (Text) rightSide.getControl(m_compItemBar, "TABLE_POSTGRESQL_MAXDIMS");

    	if (textMaxDims != null) 
    	{
    		boolean bChanged = false;
    		String szMaxDims = textMaxDims.getText();
    		// Only the exact one-character texts "0" and "6" to "9" are rewritten, to "1" and "5".
    		// setText fires Modify again and re-enters this method, but "1" or "5" matches no
    		// case, so the correction stops after one round.
    		switch (szMaxDims) {
    			case "0":
    				szMaxDims = "1";
    				bChanged = true;
    				break;
    			case "6":
    			case "7":
    			case "8":
    			case "9":
    				szMaxDims = "5";
    				bChanged = true;
    				break;
    		}
    		if (bChanged)
    			textMaxDims.setText(szMaxDims);
    	}
    }

    // restore PostgreSql dimension occurence defaults
    private void getValues_PostgreSql_DimOcc()
    {
    	Table tableDimOcc = (Table) rightSide.getControl(m_compItemBar, "TABLE_POSTGRESQL_DIMOCC");
    	if (tableDimOcc != null) {
    		int nMaxDimensions = 5;
    		for (int i = 0; i < nMaxDimensions; i++) {
    			TableItem itemDimension = tableDimOcc.getItem(i);
    			if (itemDimension != null) {
    				String szKey = String.format("Import_PgArrayOccurs_Default_Dimension_%d", i+1), szOcc;
    				// get values from properties, default to 100
    				szOcc = getPropertyValue(szKey);
    				// A missing or empty stored occurrence falls back to 100 for that dimension.
    				if (szOcc == null || szOcc.length()==0)
    					szOcc = "100";
    				itemDimension.setText(1, szOcc);
    			}
    		}
    	}
    	
    	Text textMaxDims = (Text) rightSide.getControl(m_compItemBar, "TABLE_POSTGRESQL_MAXDIMS");
    	if (textMaxDims != null) {
    		String szMaxDims = getPropertyValue("Import_PgArrayOccurs_Default_MaxDimensions");
    		// A stored value must be exactly one character, otherwise "1" is used (e.g. "12"
    		// becomes "1"). A single digit outside 1 to 5 is then clamped by the MaxDims Modify
    		// listener.
    		if (szMaxDims == null || szMaxDims.length() != 1)
    			szMaxDims = "1";
			textMaxDims.setText(szMaxDims);
    	}
    }

    // Save PostgreSql dimension occurence
    private void saveValues_PostgreSql_DimOcc()
    {
    	Table tableDimOcc = (Table) rightSide.getControl(m_compItemBar, "TABLE_POSTGRESQL_DIMOCC");
    	if (tableDimOcc != null) {
    		int nMaxDimensions = 5;
    		for (int i = 0; i < nMaxDimensions; i++) {
    			TableItem itemDimension = tableDimOcc.getItem(i);
    			if (itemDimension != null) {
    				String szOcc = itemDimension.getText(1);
    				String szKey = String.format("Import_PgArrayOccurs_Default_Dimension_%d", i+1);
    				// The cell text is saved as it is, even if empty. Empty cells are restored as
    				// 100 on the next visit.
    				savePropertyValue(szKey, szOcc, szKey);
    			}
    		}
    	}
    	
    	Text textMaxDims = (Text) rightSide.getControl(m_compItemBar, "TABLE_POSTGRESQL_MAXDIMS");
    	if (textMaxDims != null) {
    		String szMaxDims = textMaxDims.getText();
    		savePropertyValue("Import_PgArrayOccurs_Default_MaxDimensions", szMaxDims, "Import_PgArrayOccurs_Default_MaxDimensions");
    	}
    }

    // Enable/disable PostgreSql dimension occurence dialog
    private void setEnabled_PostgreSql_DimOcc(boolean bEnabled)
    {
    	Table TableDimOcc = (Table) rightSide.getControl(m_compItemBar, "TABLE_POSTGRESQL_DIMOCC");
    	if (TableDimOcc != null) {
    		TableDimOcc.setEnabled(bEnabled);
    	}
    	
    	Text textMaxDims = (Text) rightSide.getControl(m_compItemBar, "TABLE_POSTGRESQL_MAXDIMS");
    	if (textMaxDims != null) {
    		textMaxDims.setEnabled(bEnabled);
    	}
    }

// Import dialog: file selection ----------------------------------------------------------------------------------------------------
	private void showPage_Agent_File() {
		
		Composite content = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL, 3, "BAR", 3, m_nContentHeight);
		Composite desc = rightSide.MakeGroup(content, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the file that should be used as import source."), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);
				
		// build list of defined agent
		String szAgents[] = getAllAgents(); 
		// One extra slot because entry 0 is always the local PC choice.
		String szList[] = new String[szAgents.length + 1];
		
		// first item is local folder on the client
		szList[0] = currEnv.Lang.GetText("Local PC"); 
		int nAgent =1;
        
		// loop through all agents and add to list
		for (String szAgent : szAgents) {
			
			// Null agent names become empty strings, so the combo list holds no nulls.
			if (szAgent == null)
				szAgent = "";
			szList[nAgent++] = szAgent;
		}

		// location of the file
		rightSide.MakeLabel(content, currEnv.Lang.GetText("File location:"), SWT.LEFT, 0);
		rightSide.MakeFiller(content);
		rightSide.MakeFiller(content);

		final CCombo comboAgents = rightSide.MakeCombo(content, szList, SWT.READ_ONLY, 0, "COMBO_AGENT_FILE_AGENTS");

		rightSide.MakeFiller(content);
		rightSide.MakeFiller(content);
		
		rightSide.MakeLabel(content, currEnv.Lang.GetText("File:"), SWT.LEFT, 0);
		rightSide.MakeFiller(content);
		rightSide.MakeFiller(content);
		final Text textAgentFile = rightSide.MakeEdit(content, "", SWT.NONE, "EDIT_AGENT_FILE", 700);
		data = new GridData(SWT.FILL, SWT.TOP, true, false);
		textAgentFile.setLayoutData(data);
			
		Listener buttonListener = new Listener() {
			
			public void handleEvent(Event event) {
				switch (event.type) {
 		        case SWT.MouseDown:
 		           
 		        	// Local PC is recognised by its translated label, so the test depends on the
 		        	// same GetText text as the list entry.
 		        	if (comboAgents.getText().equals(currEnv.Lang.GetText("Local PC"))) 
 		        	{
 		        		rightSide.chooseLocalFile(textAgentFile);
 		        	} 	
 		        	else {
 		        		
 		        		ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, comboAgents.getText(), TimeStamp.getNowUTC());	
 		        		if (Agents!=null && Agents.size()>0) {

 		        			String szAgentPlatform = Agents.get(0).m_szPlatform;
 		        			// The chooser depends on the platform prefix. Anything not starting
 		        			// with "z" gets the generic file chooser; z/OS and z/VSE get their
 		        			// own. Other "z" platforms open nothing.
 		        			if (!szAgentPlatform.startsWith("z"))
 		        				rightSide.chooseAgentFile(comboAgents.getText(), textAgentFile, "F");
 		        			else if (szAgentPlatform.startsWith("z/OS"))	
 		        				rightSide.chooseZOSDataset(comboAgents.getText(), textAgentFile, false);
 		        			else if (szAgentPlatform.startsWith("z/VSE"))
 		        				rightSide.chooseVSEImportSource(comboAgents.getText(), textAgentFile, false);
 		        		}	
 		        	} 	   
 		        	break;           
 		     }
			}
		};

		// select file button
		textAgentFile.setEnabled(!currEnv.fRAP);
		String buttonImage  = !currEnv.fRAP ? "file_16x16.png" : "upload_16x16.png";
		String buttonText = !currEnv.fRAP ? currEnv.Lang.GetText("Select a file from file system") : currEnv.Lang.GetText("Upload file to server");
		final CLabel buttonAgentFile = rightSide.MakePush(content, buttonText, buttonImage, buttonListener, "BUTTON_AGENT_FILE");

		// View button
		Listener buttonListener3 = new Listener() {
			
			public void handleEvent(Event event) {
				switch (event.type) {
 		        case SWT.MouseDown:
 		        	
 		        	String szAgent = comboAgents.getText();
 		        	// A local file is read through the definition agent, since the local PC entry
 		        	// names no agent.
 		        	if (szAgent.equals(currEnv.Lang.GetText("Local PC")))
 		        		szAgent = currEnv.Agent.AgentName; // use definition agent 
 		        	
 		        	ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());	
 		        	if (Agents!=null && Agents.size()>0) {

 		        		String szfileName = textAgentFile.getText();
 		      		  	String szAgentPlatform = Agents.get(0).m_szPlatform;		      
 		      		  	String m_szFileContent = null;
 		      		  	m_szFileContent = currEnv.Agent.getFileFromAgent (szfileName, szAgent, szAgentPlatform);

 		      		  	// A null result means the file could not be fetched, and no viewer is
 		      		  	// opened.
 		      		  	if (m_szFileContent!=null)
 		      		  		SimpleEditor.showData(szfileName, m_szFileContent);
 		        	}
 		        }        	
 		     }
			
		};
		
		final CLabel viewButton = rightSide.MakePush(content, "", "view_16x16.png", buttonListener3, "BUTTON_AGENT_FILE_VIEW");
				
		// side panel 
		BOSExpandItem item = rightSide.setExpandItem(content, SWT.DEFAULT, currEnv.Lang.GetText("Structure File"), null, "EXPANDITEM_EDIT_AGENT_FILE", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_EDIT_AGENT_FILE");
		
		Listener changeListener = new Listener(){

			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) { 
					checkObjects_Agent_File();
					if (event.widget == comboAgents) {
						if (currEnv.fRAP && comboAgents.getText().equals(currEnv.Lang.GetText("Local PC"))) {
							currEnv.mainRightSide.setImageToControl(buttonAgentFile, "upload_16x16.png", 16);
							buttonAgentFile.setToolTipText(currEnv.Lang.GetText("Upload file to server"));
							textAgentFile.setEnabled(false);
						}
						else {
							currEnv.mainRightSide.setImageToControl(buttonAgentFile, "file_16x16.png", 16);
						    buttonAgentFile.setToolTipText(currEnv.Lang.GetText("Select a file from file system"));
						    textAgentFile.setEnabled(true);
						}
					}
				}
				// This runs for every event the listener gets, so the View button follows the file
				// name even on events that skip the checks above.
				rightSide.enableControl(viewButton, !textAgentFile.getText().isEmpty(), "view_16x16.png");
			}
			
		};
		rightSide.addModifyListeners(content, changeListener);
		rightSide.enableControl(viewButton, !textAgentFile.getText().isEmpty(), "view_16x16.png");
		
		getValues_Agent_File();
		// Deferred like the other pages so the restored values are in place first. Under RAP a
		// synthetic Selection on the combo sets the upload or file icon for the restored agent.
		dialog.getDisplay().timerExec(50, new Runnable() 
		{ public void run() { 
			
			checkObjects_Agent_File();
			if (currEnv.fRAP) {
				Event event  = new Event();
				event.widget = comboAgents;
				comboAgents.notifyListeners(SWT.Selection, event);
			}
			}
		});
		
	}
	
	private void checkObjects_Agent_File()
	{
		Text textAgentFile = (Text) rightSide.getControl(m_compItemBar, "EDIT_AGENT_FILE");
		final CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT"); 
		if (buttonNext != null) {
			// NEXT stays disabled until a file name is entered.
			rightSide.enableControl(buttonNext, (textAgentFile.getText().length() > 0));
		}
	}
	
	// get values into the dialog page
	private void getValues_Agent_File()
	{
		getPropertyValue_TextEdit("Import_Agent_File_Filename", "EDIT_AGENT_FILE");
		getPropertyValue_ComboBox("Import_Agent_File_Agent", "COMBO_AGENT_FILE_AGENTS");
	}
	
	// save dialog values into the import properties
	private void saveValues_Agent_File()
	{
		// Clean up a bit from earlier settings
		m_ImportProps.remove("Agent_File_Filename"); 
		m_ImportProps.remove("Agent_File_Filetype"); 
		m_ImportProps.remove("Agent_File_Agent"); 
		m_ImportProps.remove("Agent_File_Cobol_Segments"); 
		m_ImportProps.remove("Agent_File_Cobol_UsedLevelsBySegment");
		m_ImportProps.remove("Agent_File_Cobol_RedefAvailForSegment");
		m_ImportProps.remove("Agent_File_Cobol_Segment"); 
		m_ImportProps.remove("Agent_File_Cobol_RedefineLevel"); 
		m_ImportProps.remove("Agent_File_Cobol_RedefLevelForSegment");
		m_ImportProps.remove("Agent_File_Cobol_OccursAvailForSegment");
		m_ImportProps.remove("Agent_File_Cobol_Create_Subtables");
		m_ImportProps.remove("Agent_File_Cobol_Create_IndexField");
		
		m_ImportProps.remove("Agent_File_Pli_Segments"); 
		m_ImportProps.remove("Agent_File_Pli_UsedLevelsBySegment");
		m_ImportProps.remove("Agent_File_Pli_RedefAvailForSegment");
		m_ImportProps.remove("Agent_File_Pli_RedefLevelForSegment");
		m_ImportProps.remove("Agent_File_Pli_Segment"); 
		m_ImportProps.remove("Agent_File_Pli_RedefineLevel"); 
		m_ImportProps.remove("Agent_File_Pli_OccursAvailForSegment");
		m_ImportProps.remove("Agent_File_Pli_Create_Subtables");
		m_ImportProps.remove("Agent_File_Pli_Create_IndexField");
		
		m_ImportProps.remove("Agent_File_Assembler_Use_Alignment");
				
		m_ImportProps.remove("Bindto_PCFile"); 
		m_ImportProps.remove("Bindto_Zos"); 
		m_ImportProps.remove("Bindto_Zos_Dli_SegmentInfo"); 
		m_ImportProps.remove("Bindto_Zos_Vsam_Filename"); 
		m_ImportProps.remove("Bindto_Zos_Vsam_BCAInfo"); 
		m_ImportProps.remove("Bindto_Zos_Pdsps_Filename"); 
		m_ImportProps.remove("Bindto_Zos_Dli_Libs_Dbd"); 
		m_ImportProps.remove("Bindto_Zos_Dli_Libs_Psb"); 
		m_ImportProps.remove("Bindto_Zos_CicsFct_FileInfo");  
		m_ImportProps.remove("Bindto_Vse");
		m_ImportProps.remove("Bindto_Vse_Vsam_FileInfo");
		m_ImportProps.remove("Bindto_Vse_SeqFileInfo");
		m_ImportProps.remove("Bindto_Vse_Dli_SegmentInfo");
		
		m_ImportProps.remove("KeyForKeyless");

		// The binding agent is taken from Import_Bindto_Agent, or empty if that is not set.
		m_ImportProps.setProperty("Bindto_Agent", m_ImportProps.getProperty("Import_Bindto_Agent", ""));
		
		if (!m_bIsRedefineImport) {
			// On a redefine import, page 60 keeps its earlier flag. Otherwise it is shown only
			// when ObjectsToCreate contains "O", so that property must be set before this runs.
			m_bNeedPage[60] = m_ImportProps.getProperty("ObjectsToCreate").contains("O");   
		}
		// Page 64 is always needed after a file import source; ShowStandardInputCCSID below goes
		// with it.
		m_bNeedPage[64] = true;   
		m_ImportProps.setProperty("ShowStandardInputCCSID", "Y");
		
		// Each value is kept under its Import_ key for the next visit and copied to the key used
		// by this import run.
		savePropertyValue_TextEdit("Import_Agent_File_Filename", "EDIT_AGENT_FILE", "Agent_File_Filename");
		savePropertyValue_ComboBox("Import_Agent_File_Agent", "COMBO_AGENT_FILE_AGENTS", "Agent_File_Agent");
	}
	
}
