package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ImportDialogs
{
	boolean  m_bIsRedefineImport = false;
	/**
	 * One flag per wizard page, indexed 0 to 70; saveValues_Agent_File_Cobol switches individual
	 * pages on or off by index.
	 */
	boolean  m_bNeedPage[] = new boolean[71];
	private Environment  currEnv = Dashboard.getEnvironment();
	private RightSide  rightSide = currEnv.mainRightSide;
	private Composite  dialog;
	private Composite  m_compItemBar;
	private Composite  m_compButtons;
	/**
	 * Initial height of the expand bar content, three quarters of the window; a 800 pixel high
	 * window gives 600.
	 */
	private int  m_nContentHeight = currEnv.WindowHeight * 3 / 4;
	Properties  m_ImportProps;
	ArrayList<BOSExpandItem>  m_ExpItemList = new ArrayList<BOSExpandItem>();
	final Listener stepBackListener;
	
//	Agent -> File -> Cobol
	private void setEnabled_Agent_File_Cobol(boolean bEnabled)
	{
		{
			CCombo combo = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_COBOL_SEGMENTS");
			if (combo != null) {
				rightSide.enableControl(combo, bEnabled);
			}

			CCombo comboL = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_COBOL_REDEFINELEVEL");
			if (comboL != null) {
				rightSide.enableControl(comboL, bEnabled);
			}

			Button checkSubtables = (Button) rightSide.getControl(m_compItemBar, "CHECK_COBOL_OCCURS_CREATE_SUBTABLES");
			if (checkSubtables != null) {
				rightSide.enableControl(checkSubtables, bEnabled);
			}

			Button checkIndexField = (Button) rightSide.getControl(m_compItemBar, "CHECK_COBOL_OCCURS_CREATE_INDEXFIELD");
			if (checkIndexField != null  &&  checkSubtables != null) {
				// The index field is only meaningful with sub tables, so it stays disabled while
				// sub tables is unchecked.
				rightSide.enableControl(checkIndexField, bEnabled && checkSubtables.getSelection());
			}
		}
	}

	/**
	 * Input fields in this page
	 * user must choose a segment
	 * if segment uses redefine options must be given
	 * if segment uses occurs user can choose to create sub tables
	 */
	private void showPage_Agent_File_Cobol()
	{
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, 
				"BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the properties of the Cobol import.", new Object[] {}), SWT.LEFT, SWT.NORMAL);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		String   szSegments[] = (String[]) m_ImportProps.get("Agent_File_Cobol_Segments");
		boolean  bRedefAvailForSegment[] = (boolean[]) m_ImportProps.get("Agent_File_Cobol_RedefAvailForSegment");
		boolean  bOccursAvailForSegment[] = (boolean[]) m_ImportProps.get("Agent_File_Cobol_OccursAvailForSegment");

		{
			// The segment list needs at least two entries. The combo appears only when a second
			// segment exists; with a single segment, checkObjects_Agent_File_Cobol falls back to
			// index 0.
			if (szSegments[1].length() > 0)
			{
				int  nEntries = 0;
				// Count the leading non-empty entries; the first empty string ends the list, and
				// nothing after it is offered.
				for (nEntries = 0; nEntries < szSegments.length && szSegments[nEntries].length() > 0; nEntries++);
				String  szSegmentsTemp[] = new String[nEntries];
				for (int i = 0; i < nEntries; i++) {
					szSegmentsTemp[i] = szSegments[i];
				}
				rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Segment selection", new Object[] {}), SWT.LEFT, SWT.NORMAL);
				rightSide.MakeFiller(ctrl);
				rightSide.MakeCombo(ctrl, szSegmentsTemp, SWT.READ_ONLY, 0, "COMBO_COBOL_SEGMENTS", 450);
				rightSide.MakeFiller(ctrl);
			}
		}
		{
			boolean bRedefOptionsNeeded = false;
			for (int i = 0; i < bRedefAvailForSegment.length; i++) {
				if (bRedefAvailForSegment[i])  { bRedefOptionsNeeded = true; break; }
			}
			if (bRedefOptionsNeeded)
			{	
				Composite redef = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(1, false), 4, "GROUP_COBOL_REDEF");
				data = new GridData(SWT.LEFT, SWT.TOP, true, false);
				data.horizontalSpan = 2;
				redef.setLayoutData(data);

				// Two empty placeholder items; checkObjects_Agent_File_Cobol refills the combo
				// with the levels of the chosen segment.
				String szLevel[] = new String[2];
				szLevel[0] = "";
				szLevel[1] = "";

				rightSide.MakeLabel(redef, currEnv.Lang.GetText("Redefine Options", new Object[] {}), SWT.LEFT, SWT.NORMAL);
				rightSide.MakeLabel(redef, currEnv.Lang.GetText("Use redefine up to level:", new Object[] {}) + "   ", SWT.LEFT, SWT.NORMAL);
				rightSide.MakeCombo(redef, szLevel, SWT.READ_ONLY, 0, "COMBO_COBOL_REDEFINELEVEL", 50);
			}
		}
		{
			boolean bOccursOptionsNeeded = false;

			String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
			// Occurs options are offered only when ObjectsToCreate contains 'O'; the property must
			// be set, or indexOf fails on null.
			if (szObjectsToCreate.indexOf('O') != -1)
			{
				for (int i = 0; i < bOccursAvailForSegment.length; i++) {
					if (bOccursAvailForSegment[i])  { bOccursOptionsNeeded = true; break; }
				}
			}
			if (bOccursOptionsNeeded)
			{
				Composite occurs = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(1, false), 4, "GROUP_COBOL_OCCURS");
				data = new GridData(SWT.LEFT, SWT.TOP, true, false);
				data.horizontalSpan = 2;
				occurs.setLayoutData(data);

				rightSide.MakeLabel(occurs, currEnv.Lang.GetText("Occurs Options", new Object[] {}), SWT.LEFT, SWT.NORMAL);
				rightSide.MakeLabel(occurs, currEnv.Lang.GetText("This segment uses occurs. These can be resolved to a table that will", new Object[] {}), SWT.LEFT, SWT.NORMAL);
				rightSide.MakeLabel(occurs, currEnv.Lang.GetText("consist of a data-record in a target sub table for every table entry.", new Object[] {}), SWT.LEFT, SWT.NORMAL);

				rightSide.MakeCheck(occurs, currEnv.Lang.GetText("Create sub tables", new Object[] {}), "CHECK_COBOL_OCCURS_CREATE_SUBTABLES");
				rightSide.MakeCheck(occurs, currEnv.Lang.GetText("Generate index field", new Object[] {}), "CHECK_COBOL_OCCURS_CREATE_INDEXFIELD");
			}
		}

		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Cobol properties", new Object[] {}), null, "EXPANDITEM_AGENT_FILE_COBOL", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[] {}), "BACK_EXPANDITEM_AGENT_FILE_COBOL");

		// What to do, if Segment or Redefine Level are changed
		Listener changeListener = new Listener() {
			public void handleEvent(Event event) {
				if ((event.type == SWT.Modify) || (event.type == SWT.Selection)) {
					checkObjects_Agent_File_Cobol();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		// Load the saved selections before the delayed check runs, so the visible groups match the
		// restored segment.
		getValues_Agent_File_Cobol();

		final Display display = dialog.getDisplay();
		display.timerExec(50, new Runnable() { public void run() { // adjust the option groups once the page is built
			checkObjects_Agent_File_Cobol();
		}});
	}
	private void checkObjects_Agent_File_Cobol()
	{
		boolean  bRedefAvailForSegment[] = (boolean[]) m_ImportProps.get("Agent_File_Cobol_RedefAvailForSegment");
		boolean  bOccursAvailForSegment[] = (boolean[]) m_ImportProps.get("Agent_File_Cobol_OccursAvailForSegment");
		String   szSegments[] = (String[]) m_ImportProps.get("Agent_File_Cobol_Segments");

		String szRedefineLevel = getPropertyValue("Import_Agent_File_Cobol_RedefineLevel");
		// Level 1 is used when no redefine level has been saved.
		int    nRedefineLevel = 1;	
		// Stays 0 when there is no segment combo, so the first segment's flags apply.
		int    nIndex = 0;
		int    nHeight = 50;	
		int    x = Display.getCurrent().getDPI().x;
		
		if (szRedefineLevel.length() > 0) {
			nRedefineLevel = Integer.parseInt(szRedefineLevel);
		}

		CCombo combo = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_COBOL_SEGMENTS");
		if (combo != null) {
			String szText = combo.getText();
			for (nIndex = 0; nIndex < szSegments.length; nIndex++) {
				if (szSegments[nIndex].equals(szText)) {
					break;
				}
			}
			nHeight += 80;
		}
		else {
			nHeight += 20;
		}

		// A combo text that matches no segment leaves nIndex at the array length; nothing is
		// changed then, which also keeps the flag arrays in range.
		if (nIndex != szSegments.length)
		{
			Composite redef = (Composite) rightSide.getControl(m_compItemBar, "GROUP_COBOL_REDEF");
			if (redef != null)
			{
				CCombo comboL = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_COBOL_REDEFINELEVEL");
				if (comboL != null)
				{
					if (bRedefAvailForSegment[nIndex])
					{
						// The level currently shown in the combo takes precedence over the saved
						// one, so the user's choice survives the refill.
						String szNewRedefineLevel = comboL.getText();
						if (szNewRedefineLevel.length() > 0) {
							nRedefineLevel = Integer.parseInt(szNewRedefineLevel);
						}

						comboL.removeAll();
						
						int  nUsedLevelsBySegment[][] = (int[][]) m_ImportProps.get("Agent_File_Cobol_RedefLevelForSegment");
						int  nSelect = 0;
						String szSelect = "";
						
						ArrayList<String>  RedefineLevels = new ArrayList<String>();
						for (int nPos = 0; nPos < nUsedLevelsBySegment[nIndex].length; nPos++) 
						{
							// A value of zero or below ends the list of levels used by the
							// segment.
							if (nUsedLevelsBySegment[nIndex][nPos] <= 0) break;
							// Level 88 entries, COBOL condition names, are never offered.
							if (nUsedLevelsBySegment[nIndex][nPos] != 88) {
								// The selection ends on the last listed level not above the
								// current maximum. Levels {1, 5, 10} with maximum 7 select "5"; if
								// every level is above the maximum, the text is left empty.
								if (nUsedLevelsBySegment[nIndex][nPos] <= nRedefineLevel) {
									nSelect  = nPos;
									szSelect = Integer.toString(nUsedLevelsBySegment[nIndex][nPos]);
								}
								RedefineLevels.add(Integer.toString(nUsedLevelsBySegment[nIndex][nPos]));
							}
						}

						String[] szRedefineLevels = RedefineLevels.toArray(new String[RedefineLevels.size()]);	
						comboL.setItems(szRedefineLevels);
						comboL.setEnabled(true);
						comboL.select(nSelect);
						comboL.setText(szSelect);

						rightSide.showControl(redef);
						// Height budget: base 50, plus 80 with the segment combo (20 without), 80
						// for redefine and 120 for occurs. All three give 330.
						nHeight += 80;

					} else {
						comboL.removeAll();
						comboL.setEnabled(false);

						rightSide.hideControl(redef);
					}
				}
			}

			Composite occurs = (Composite) rightSide.getControl(m_compItemBar, "GROUP_COBOL_OCCURS");
			if (occurs != null) 
			{
				Button checkSubtables = (Button) rightSide.getControl(m_compItemBar, "CHECK_COBOL_OCCURS_CREATE_SUBTABLES");
				Button checkIndexField = (Button) rightSide.getControl(m_compItemBar, "CHECK_COBOL_OCCURS_CREATE_INDEXFIELD");
				if (checkSubtables != null && checkIndexField != null) 
				{
					if (bOccursAvailForSegment[nIndex])
					{
						checkSubtables.setEnabled(true);
						checkIndexField.setEnabled(checkSubtables.getSelection());

						rightSide.showControl(occurs);
						nHeight += 120;

					} else {
						checkSubtables.setEnabled(false);
						checkIndexField.setEnabled(false);

						rightSide.hideControl(occurs);					
					}
				}
			}
			
			// Set height after showing contents
			BOSExpandItem item = rightSide.getExpandItem(m_compItemBar, "EXPANDITEM_AGENT_FILE_COBOL");
			if (item != null)
			{
				// Scale for screens above 96 DPI. 330 becomes 396 at 120 DPI and 462 at 144 DPI;
				// above 144 DPI no scaling is applied.
				if (x > 96  &&  x <= 120)       nHeight = (int) (nHeight * 1.2);
				else if (x > 120  &&  x <= 144) nHeight = (int) (nHeight * 1.4);

				if (currEnv.fRAP) {
					// Extra factor under RAP, truncated: 396 becomes 514.
					nHeight = (int) (nHeight * 1.3);
				}

				item.setHeight(nHeight);

				// Collapsing and expanding again makes the item lay out with the new height.
				item.setExpanded(false);
				item.setExpanded(true);
			}
		}
	}

	private void getValues_Agent_File_Cobol()
	{
		// Select the saved segment in the combo
		CCombo combo = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_COBOL_SEGMENTS");
		if (combo != null)
		{
			String   szSegments[] = (String[]) m_ImportProps.get("Agent_File_Cobol_Segments");
			String   szText = getPropertyValue("Import_Agent_File_Cobol_Segment");
			int      nSelect = -1;
			
			if (szText.length() > 0) {
				for (int nIndex = 0; nIndex < szSegments.length; nIndex++) {
					if (szSegments[nIndex].equals(szText)) {
						nSelect = nIndex;
						break;
					}
				}
			}

			// An unsaved or unknown segment falls back to the first entry.
			if (nSelect == -1) {
				nSelect = 0;
				szText  = szSegments[0];
			}
			
			combo.select(nSelect);
			combo.setText(szText);
		}

		getPropertyValue_CheckButton("Import_Agent_File_Cobol_Create_Subtables", "CHECK_COBOL_OCCURS_CREATE_SUBTABLES");
		getPropertyValue_CheckButton("Import_Agent_File_Cobol_Create_IndexField", "CHECK_COBOL_OCCURS_CREATE_INDEXFIELD");
	}
	private void saveValues_Agent_File_Cobol()
	{
		savePropertyValue_ComboBox("Import_Agent_File_Cobol_Segment", "COMBO_COBOL_SEGMENTS", "Agent_File_Cobol_Segment");
		savePropertyValue_ComboBox("Import_Agent_File_Cobol_RedefineLevel", "COMBO_COBOL_REDEFINELEVEL", "Agent_File_Cobol_RedefineLevel");
		savePropertyValue_CheckButton("Import_Agent_File_Cobol_Create_Subtables", "CHECK_COBOL_OCCURS_CREATE_SUBTABLES", "Agent_File_Cobol_Create_Subtables");
		savePropertyValue_CheckButton("Import_Agent_File_Cobol_Create_IndexField", "CHECK_COBOL_OCCURS_CREATE_INDEXFIELD", "Agent_File_Cobol_Create_IndexField");
		// A redefine import never creates sub tables and always uses resolve type "F", whatever
		// the page showed.
		if (m_bIsRedefineImport) {
			m_ImportProps.setProperty("Agent_File_Cobol_Create_Subtables", "N");
			m_ImportProps.setProperty("ResolveRedef_Type", "F");
		}

		if (!m_ImportProps.containsKey("DataSource_Driven") && !m_ImportProps.containsKey("ImportVSAM")) {
			if (!m_ImportProps.containsKey("OutputTarget_Driven") && !m_ImportProps.containsKey("RequestManagement_Properties")) {
				// Page 42 follows unless this is a redefine import.
				m_bNeedPage[42] = !m_bIsRedefineImport;
			}
			else if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
				 AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR)) 
			{
				m_ImportProps.setProperty("Bindto_Agent", currEnv.Agent.AgentName);
				m_bNeedPage[42] = false;
				m_bNeedPage[43] = true;
			}
		}
		else {
			RepoDataSource DataSource = (RepoDataSource) m_ImportProps.get("DataSource");
			if (DataSource != null) {
				m_ImportProps.setProperty("Bindto_Agent", DataSource.m_szAgentName);
			}
			else if (m_ImportProps.containsKey("ImportVSAM")) {
				m_ImportProps.setProperty("Bindto_Agent", m_ImportProps.getProperty("Agent_File_Agent", ""));
				String szAgent = m_ImportProps.getProperty("Bindto_Agent");
				// Pages are rearranged only when exactly one agent matches; otherwise the flags
				// keep their earlier values.
				ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
				if (Agents != null  &&  Agents.size() == 1) {
					RepoAgent  Agent = Agents.get(0);
					String szAgentPlatform = Agent.m_szPlatform;
					Agents.clear();

					m_bNeedPage[43] = false;
					m_bNeedPage[44] = false;
					m_bNeedPage[52] = false;
					
					m_bNeedPage[45] = false;
					m_bNeedPage[46] = false;
					m_bNeedPage[47] = false;
					m_bNeedPage[48] = false;
					m_bNeedPage[49] = false;
					m_bNeedPage[50] = false;
					m_bNeedPage[51] = false;
					m_bNeedPage[52] = false;
					m_bNeedPage[53] = false;
					m_bNeedPage[54] = false;
					m_bNeedPage[55] = false;
					m_bNeedPage[56] = false;
					m_bNeedPage[57] = false;
					m_bNeedPage[58] = false;
					m_bNeedPage[59] = false;

					// choose the options page that fits the agent's platform
					m_bNeedPage[43] = false;
					m_bNeedPage[44] = false;
					m_bNeedPage[52] = false;
					// Platforms not starting with "z/" get page 43, "z/OS" gets page 44, any other
					// "z/" platform gets page 52.
					if (!szAgentPlatform.startsWith("z/")) {
						m_bNeedPage[43] = true;
					} else if (szAgentPlatform.startsWith("z/OS")) {
						m_bNeedPage[44] = true;
					} else {
						m_bNeedPage[52] = true;
					}
				}
			}
			// With a data source or a VSAM import, page 42 is never needed.
			m_bNeedPage[42] = false;
		}

		if (m_ImportProps.containsKey("RequestManagement_Properties"))
		{
			boolean  bRedefAvailable = false;			
			String   szCobolSegment = m_ImportProps.getProperty("Agent_File_Cobol_Segment"); 		   
			String   szSegments[] = (String[]) m_ImportProps.get("Agent_File_Cobol_Segments");
    	    boolean  bRedefAvailForSegment[] = (boolean[]) m_ImportProps.get("Agent_File_Cobol_RedefAvailForSegment");
    	    int      nUsedRedefLevelsBySegment[][] = (int[][]) m_ImportProps.get("Agent_File_Cobol_RedefLevelForSegment");
     	    
    	    // Reads the saved value, so saveValues must have stored the combo first; level 1
    	    // applies when it is empty.
    	    String  szMaxRedefineLevel = getPropertyValue("Import_Agent_File_Cobol_RedefineLevel");
    	    int     nMaxRedefineLevel = 1;
    	    
    	    if (szMaxRedefineLevel != null && szMaxRedefineLevel.length() > 0) {
    	    	nMaxRedefineLevel = Integer.parseInt(szMaxRedefineLevel);
    	    }

    	    if (szCobolSegment != null && szCobolSegment.length() != 0 && 
    	    	szSegments != null && szSegments.length != 0 && 
    	    	bRedefAvailForSegment != null && bRedefAvailForSegment.length != 0) 
    	    {
    	    	// Page 67 is needed only if the selected segment can be redefined and uses at
    	    	// least one positive level not above the maximum.
    	    	for (int nSegment = 0; nSegment < szSegments.length; nSegment++) 
    	    	{
    	    		String szSegment = szSegments[nSegment];
    	    		if (szSegment != null && szSegment.length() > 0 && szSegment.equals(szCobolSegment)) 
    	    		{
    	    			// check whether one of the used redefine levels is within the maximum level
    	    			if (nUsedRedefLevelsBySegment != null && nUsedRedefLevelsBySegment.length >= nSegment && nUsedRedefLevelsBySegment[nSegment].length != 0)
    	    			{
    	    				for (int nIndex = 0; nIndex < nUsedRedefLevelsBySegment[nSegment].length; nIndex++) 
    	    				{
    	    					if (nUsedRedefLevelsBySegment[nSegment][nIndex] > 0 && nUsedRedefLevelsBySegment[nSegment][nIndex] <= nMaxRedefineLevel) 
    	    					{
    	    						bRedefAvailable = bRedefAvailForSegment[nSegment];
    	    						break;
    	    					}
    	    				}

    	    				if (bRedefAvailable) {
    	    					break;
    	    				}
    	    			}
    	    		}
    	    	}
    	    }
			m_bNeedPage[67] = bRedefAvailable;
		}
	}

	private void setEnabled_Agent_File(boolean bEnabled)
	{
		// The "Next" button must be disabled, if the File is empty.
		Text text = (Text) rightSide.getControl(m_compItemBar, "EDIT_AGENT_FILE");

		// The file field must exist. It is enabled only while enabled and non-empty.
		rightSide.enableControl(text, bEnabled & text.getText().length() > 0);

		CLabel buttonFile = (CLabel) rightSide.getControl(m_compItemBar, "BUTTON_AGENT_FILE");
		rightSide.enableControl(buttonFile, bEnabled);

		CCombo comboAgents = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_AGENT_FILE_AGENTS");
		rightSide.enableControl(comboAgents, bEnabled);

		if (bEnabled)
		{
			CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
			// Next stays disabled while the file name is empty; it is left unchanged when the page
			// is being disabled.
			rightSide.enableControl(buttonNext, text.getText().length() > 0);
		}
	}

}
