package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ImportDialogs {
	private Composite m_compItemBar;
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	/**
	 * Integer three quarters of the window height, for example 800 gives 600.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;
	Properties m_ImportProps;
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	final Listener stepBackListener;
	boolean m_bIsRedefineImport = false;
	/**
	 * Page flags indexed 0 to 70.
	 */
	boolean[] m_bNeedPage = new boolean[71];

	// ==========================================================================
	private void showPage_Agent_File_Pli() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR",
				3, m_nContentHeight);
		// ------ add additional information to the page for PL/I import
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the properties of the PL/I import.", new Object[0]),
				SWT.LEFT, SWT.NULL);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);
		// ----- add a group for the controls
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		// ----- now the items needed for this
		String[] szSegments = (String[]) m_ImportProps.get("Agent_File_Pli_Segments");
		boolean[] bRedefAvailForSegment = (boolean[]) m_ImportProps.get("Agent_File_Pli_RedefAvailForSegment");
		boolean[] bOccursAvailForSegment = (boolean[]) m_ImportProps.get("Agent_File_Pli_OccursAvailForSegment");
		/********************************************************************************************************
		 * FIRST: have a section for Segments. This does only make sense if we
		 * have more than one segment
		 ********************************************************************************************************/
		if (szSegments[1].length() > 0) {
			// we have more than one segment
			int nEntries;
			// Segment names end at the first empty string, so only the entries before it go into
			// the combo. For example, {"A","B","",""} gives two entries.
			for (nEntries = 0; nEntries < szSegments.length && szSegments[nEntries].length() > 0; nEntries++) {
			}
			// copy the array
			String[] szSegmentsTemp = new String[nEntries];
			for (int i = 0; i < nEntries; i++) {
				szSegmentsTemp[i] = szSegments[i];
			}
			rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Segment selection", new Object[0]),
					SWT.LEFT, SWT.NULL);
			rightSide.MakeFiller(ctrl);
			// Here we need the segment list
			rightSide.MakeCombo(ctrl, szSegmentsTemp, SWT.READ_ONLY, 0,
					"COMBO_PLI_SEGMENTS", 450);
			rightSide.MakeFiller(ctrl);
		}
		/********************************************************************************************************
		 * SECOND: have a section for the Redefines and check if we have at
		 * least one segment that has redefines. If not we can skip this section
		 ********************************************************************************************************/
		boolean bRedefOptionsNeeded = false;
		// The group is created if any segment has redefines. Whether it is shown for the selected
		// segment is decided in checkObjects_Agent_File_Pli.
		for (int i = 0; i < bRedefAvailForSegment.length; i++) {
			if (bRedefAvailForSegment[i]) {
				bRedefOptionsNeeded = true;
				break;
			}
		}
		if (bRedefOptionsNeeded) {
			// we need an extra group here
			Composite redef = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(1, false), 4,
					"GROUP_PLI_REDEF");
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);
			data.horizontalSpan = 2;
			redef.setLayoutData(data);
			// Two empty placeholders. The real levels depend on the selected segment and are
			// filled by checkObjects_Agent_File_Pli.
			String[] szLevel = { "", "" };
			rightSide.MakeLabel(redef, currEnv.Lang.GetText("Redefine Options", new Object[0]),
					SWT.LEFT, SWT.NULL);
			rightSide.MakeLabel(redef,
					currEnv.Lang.GetText("Use redefine up to level:", new Object[0]) + "   ", SWT.LEFT,
					SWT.NULL);
			// the levels are filled in by checkObjects
			rightSide.MakeCombo(redef, szLevel, SWT.READ_ONLY, 0,
					"COMBO_PLI_REDEFINELEVEL", 50);
		}
		/********************************************************************************************************
		 * THIRD: have a section for the Occurs and check if we have at least
		 * one segment that has occurs. If not we can skip this section
		 ********************************************************************************************************/
		boolean bOccursOptionsNeeded = false;
		for (int i = 0; i < bOccursAvailForSegment.length; i++) {
			if (bOccursAvailForSegment[i]) {
				bOccursOptionsNeeded = true;
				break;
			}
		}
		if (bOccursOptionsNeeded) {
			// we need an extra group here
			Composite occurs = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(1, false), 4,
					"GROUP_PLI_OCCURS");
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);
			data.horizontalSpan = 2;
			occurs.setLayoutData(data);
			rightSide.MakeLabel(occurs, currEnv.Lang.GetText("Occurs Options", new Object[0]),
					SWT.LEFT, SWT.NULL);
			rightSide
					.MakeLabel(
							occurs,
							currEnv.Lang.GetText("This segment uses occurs. These can be resolved to a table that will", new Object[0]),
							SWT.LEFT, SWT.NULL);
			rightSide
					.MakeLabel(
							occurs,
							currEnv.Lang.GetText("consist of a data-record in a target sub table for every table entry.", new Object[0]),
							SWT.LEFT, SWT.NULL);
			rightSide.MakeCheck(occurs, currEnv.Lang.GetText("Create sub tables", new Object[0]),
					"CHECK_PLI_OCCURS_CREATE_SUBTABLES");
			rightSide.MakeCheck(occurs, currEnv.Lang.GetText("Generate index field", new Object[0]),
					"CHECK_PLI_OCCURS_CREATE_INDEXFIELD");
		}
		// Set the expanditem
		BOSExpandItem item = rightSide.setExpandItem(composite, SWT.DEFAULT, currEnv.Lang.GetText(
				"PL/I properties", new Object[0]), null, "EXPANDITEM_AGNET_FILE_PLI", true);
		m_ExpItemList.add(item);
		// add an extra button to jump back
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step", new Object[0]),
				"BACK_EXPANDITEM_AGENT_FILE_PLI");
		// add a listener
		Listener changeListener = new Listener() {
			// Only modify and selection events trigger the recheck.
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify
						|| event.type == SWT.Selection) {
					checkObjects_Agent_File_Pli(); // correct the settings
				}
			}
		};
		// Any modify or selection inside the control group recomputes which groups are shown and
		// how tall the item is.
		rightSide.addModifyListeners(ctrl, changeListener);
		// restore values
		getValues_Agent_File_Pli();
		// adapt the page to the real values
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_Agent_File_Pli();
			}

		});
	}

	// ==========================================================================
	private void checkObjects_Agent_File_Pli() {
		// --- some values needed
		boolean[] bRedefAvailForSegment = (boolean[]) m_ImportProps.get("Agent_File_Pli_RedefAvailForSegment");
		boolean[] bOccursAvailForSegment = (boolean[]) m_ImportProps.get("Agent_File_Pli_OccursAvailForSegment");
		String[] szSegments = (String[]) m_ImportProps.get("Agent_File_Pli_Segments");
		// system preferences
		String szRedefineLevel = getPropertyValue("Import_Agent_File_Pli_RedefineLevel");
		int nRedefineLevel = 1;
		// If there is no segment combo, nIndex stays 0 and the first segment's flags are used. If
		// the combo text matches no segment, nIndex ends at szSegments.length and nothing below is
		// adjusted.
		int nIndex = 0;
		int nHeight = 40;
		// Horizontal DPI of the current display, used only to scale the item height.
		int x = Display.getCurrent().getDPI().x;
		// The saved level must be numeric, or parseInt throws NumberFormatException. An empty
		// preference keeps level 1.
		if (szRedefineLevel.length() > 0) {
			nRedefineLevel = Integer.parseInt(szRedefineLevel);
		}
		// [0] let's get the selected segment, if there is one to be selected
		// [20px] in case there is no selection of segments
		// [80px] in case of a selection of segments available
		CCombo comboSegments = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_PLI_SEGMENTS");
		if (comboSegments != null) {
			String szText = comboSegments.getText();
			for (nIndex = 0; nIndex < szSegments.length && !szSegments[nIndex].equals(szText); nIndex++) {
			}
			nHeight += 80;
		} else {
			nHeight += 20;
		}
		// [1] with the nIndex we can do everything
		if (nIndex != szSegments.length) {
			// [2] redefine
			// [80px] for the redefines group
			Composite redef = (Composite) rightSide.getControl(m_compItemBar, "GROUP_PLI_REDEF");
			if (redef != null) {
				CCombo comboRedefineLevel = (CCombo) rightSide.getControl(m_compItemBar,
						"COMBO_PLI_REDEFINELEVEL");
				if (comboRedefineLevel != null) {
					// The level currently shown in the combo overrides the saved preference, so
					// the user's choice survives the rebuild of the item list. The text is read
					// before removeAll replaces the items.
					if (bRedefAvailForSegment[nIndex]) {
						// store the present values
						String szNewRedefineLevel = comboRedefineLevel.getText();
						if (szNewRedefineLevel.length() > 0) {
							nRedefineLevel = Integer.parseInt(szNewRedefineLevel);
						}
						// we have some redefines. Let's see if we need to
						// correct the actual maxlevel that is set
						comboRedefineLevel.removeAll();
						int[][] nUsedLevelsBySegment = (int[][]) m_ImportProps
								.get("Agent_File_Pli_UsedLevelsBySegment");
						// nSelect stays 0 and szSelect stays empty when no used level is at or
						// below the wanted level, so the combo then shows no text.
						int nSelect = 0;
						String szSelect = "";
						ArrayList<String> RedefineLevels = new ArrayList<String>();
						// The used levels per segment are terminated by the first value <= 0. The
						// last level not above nRedefineLevel is selected. For example, levels
						// {1,3,5,0} with level 4 give index 1, text "3".
						for (int nPos = 0; nPos < nUsedLevelsBySegment[nIndex].length
								&& nUsedLevelsBySegment[nIndex][nPos] > 0; nPos++) {
							if (nUsedLevelsBySegment[nIndex][nPos] <= nRedefineLevel) {
								nSelect = nPos;
								szSelect = Integer.toString(nUsedLevelsBySegment[nIndex][nPos]);
							}
							RedefineLevels.add(Integer.toString(nUsedLevelsBySegment[nIndex][nPos]));
						}
						// prepare the array
						String[] szRedefineLevels = RedefineLevels.toArray(new String[RedefineLevels.size()]);
						comboRedefineLevel.setItems(szRedefineLevels);
						comboRedefineLevel.setEnabled(true);
						comboRedefineLevel.select(nSelect);
						// setText follows select so that the shown text is exactly szSelect,
						// including the empty case.
						comboRedefineLevel.setText(szSelect);
						rightSide.showControl(redef);
						nHeight += 80;
					} else { // hide
						comboRedefineLevel.removeAll();
						comboRedefineLevel.setEnabled(false);
						rightSide.hideControl(redef);
					}
				}
			}
			// [3] occurs
			// [120px] for the occurs group
			Composite occurs = (Composite) rightSide.getControl(m_compItemBar, "GROUP_PLI_OCCURS");
			if (occurs != null) {
				Button checkCreateSubtables = (Button) rightSide.getControl(m_compItemBar,
						"CHECK_PLI_OCCURS_CREATE_SUBTABLES");
				Button checkCreateIndexField = (Button) rightSide.getControl(m_compItemBar,
						"CHECK_PLI_OCCURS_CREATE_INDEXFIELD");
				if ((checkCreateSubtables != null) && (checkCreateIndexField != null)) {
					if (bOccursAvailForSegment[nIndex]) {
						checkCreateSubtables.setEnabled(true);
						// The index field can only be chosen while sub tables are to be created.
						checkCreateIndexField.setEnabled(checkCreateSubtables.getSelection());
						rightSide.showControl(occurs);
						nHeight += 120;
					} else {
						checkCreateSubtables.setEnabled(false);
						checkCreateIndexField.setEnabled(false);
						rightSide.hideControl(occurs);
					}
				}
			}
			// modify the size of the group
			BOSExpandItem item = rightSide.getExpandItem(m_compItemBar, "EXPANDITEM_AGENT_FILE_PLI");
			// The height sums the parts of the page: 40 base, plus 80 with or 20 without the
			// segment combo, plus 80 for redefines and 120 for occurs. For example, 40+80+80+120 =
			// 320 becomes 384 at 120 DPI and 448 at 144 DPI. Above 144 DPI it is not scaled.
			if (item != null) {
				// adjust for DPI values above 96 up to 144
				if (x > 96 && x <= 120) {
					nHeight = (int) (nHeight * 1.2);
				} else if (x > 120 && x <= 144) {
					nHeight = (int) (nHeight * 1.4);
				}

				item.setHeight(nHeight);
				// Collapsing and re-expanding the item makes the new height take effect.
				item.setExpanded(false);
				item.setExpanded(true);
			}
		}
	}

	// ==========================================================================
	private void getValues_Agent_File_Pli() {
		// Segments
		CCombo combo = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_PLI_SEGMENTS");
		if (combo != null) {
			// get the list ot the segments
			String[] szSegments = (String[]) m_ImportProps.get("Agent_File_Pli_Segments");
			// and the actual segment
			String szText = getPropertyValue("Import_Agent_File_Pli_Segment");
			// If no segment was saved, or the saved one is not in the list, the first segment is
			// selected.
			int nSelect = -1;
			if (szText.length() > 0) {
				for (int nIndex = 0; nIndex < szSegments.length; nIndex++) {
					if (szSegments[nIndex].equals(szText)) {
						nSelect = nIndex;
						break;
					}
				}
			}
			if (nSelect == -1) {
				nSelect = 0; // use the first
				szText = szSegments[0];
			}
			combo.select(nSelect);
			combo.setText(szText);
		}
		// redefine level no need as we can do this in checkObjects
		// occurs
		getPropertyValue_CheckButton("Import_Agent_File_Pli_Create_Subtables",
				"CHECK_PLI_OCCURS_CREATE_SUBTABLES");
		getPropertyValue_CheckButton("Import_Agent_File_Pli_Create_IndexField",
				"CHECK_PLI_OCCURS_CREATE_INDEXFIELD");
	}

	// ==========================================================================
	private void saveValues_Agent_File_Pli() {
		// Segment
		savePropertyValue_ComboBox("Import_Agent_File_Pli_Segment", "COMBO_PLI_SEGMENTS",
				"Agent_File_Pli_Segment");
		// Redefine level
		savePropertyValue_ComboBox("Import_Agent_File_Pli_RedefineLevel", "COMBO_PLI_REDEFINELEVEL",
				"Agent_File_Pli_RedefineLevel");
		// Occurs
		savePropertyValue_CheckButton("Import_Agent_File_Pli_Create_Subtables",
				"CHECK_PLI_OCCURS_CREATE_SUBTABLES", "Agent_File_Pli_Create_Subtables");
		savePropertyValue_CheckButton("Import_Agent_File_Pli_Create_IndexField",
				"CHECK_PLI_OCCURS_CREATE_INDEXFIELD", "Agent_File_Pli_Create_IndexField");
		// Standard part for 'DataSource'
		if (m_ImportProps.containsKey("DataSource_Driven")
				|| m_ImportProps.containsKey("ImportVSAM")) {
			// An existing data source decides the agent. Only a VSAM import without a data source
			// looks the agent up by the name given on the file page.
			RepoDataSource DataSource = (RepoDataSource) m_ImportProps.get("DataSource");
			if (DataSource != null) {
				// we got it ....
				m_ImportProps.setProperty("Bindto_Agent", DataSource.m_szAgentName);
			} else {
				if (m_ImportProps.containsKey("ImportVSAM")) {
					m_ImportProps.setProperty("Bindto_Agent",
							m_ImportProps.getProperty("Agent_File_Agent", ""));
					// Now let's see what kind of agent we need
					String szAgent = m_ImportProps.getProperty("Bindto_Agent");
					// need to get the agent from the repo
					ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent,
							TimeStamp.getNowUTC());
					// Only a single matching agent changes the page flags. No result, or several,
					// leaves them untouched.
					if (Agents != null && Agents.size() == 1) {
						RepoAgent Agent = Agents.get(0);
						String szAgentPlatform = Agent.m_szPlatform;
						Agents.clear();
						// Now here the thing is: What kind of agent do we have.
						// reset the pages that depend on the agent platform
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
						m_bNeedPage[43] = false;
						m_bNeedPage[44] = false;
						m_bNeedPage[52] = false;
						// Now let's see what we should be doing
						if (!szAgentPlatform.startsWith("z/")) {
							// not a z/ platform
							m_bNeedPage[43] = true;
						} else {
							// Platforms not starting with "z/" need page 43, "z/OS" needs page 44,
							// and any other "z/" platform needs page 52.
							if ((szAgentPlatform.startsWith("z/OS"))) {
								// z/OS
								m_bNeedPage[44] = true;
							} else {
								// other z/ platform
								m_bNeedPage[52] = true;
							}
						}
					}
				}
			}
			// In the data-source or VSAM case page 42 is never needed, whatever agent was found.
			m_bNeedPage[42] = false;
		} else { // not driven
			// With an output target, the agent is bound to the current one only when the full
			// licence is missing but the connector feature is granted. Otherwise the page flags
			// stay as they are.
			if (m_ImportProps.containsKey("OutputTarget_Driven")) {
				if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)
						&& AgentCommunication
								.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR)) {
					// only the Connector feature is granted. So we cann import
					// via Connector only
					m_ImportProps.setProperty("Bindto_Agent", currEnv.Agent.AgentName);
					m_bNeedPage[42] = false;
					m_bNeedPage[43] = true;
				}
			} else
				m_bNeedPage[42] = !m_bIsRedefineImport;
		}
	}

	// ==========================================================================
	private void setEnabled_Agent_File_Pli(boolean bEnabled) {
		// Enables or disables each PL/I control that exists. Controls that were not created for
		// this page are skipped.
		CCombo comboSegments = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_PLI_SEGMENTS");
		if (comboSegments != null)
			rightSide.enableControl(comboSegments, bEnabled);
		CCombo comboRedefineLevel = (CCombo) rightSide.getControl(m_compItemBar,
				"COMBO_PLI_REDEFINELEVEL");
		if (comboRedefineLevel != null)
			rightSide.enableControl(comboRedefineLevel, bEnabled);
		Button checkCreateSubtables = (Button) rightSide.getControl(m_compItemBar,
				"CHECK_PLI_OCCURS_CREATE_SUBTABLES");
		if (checkCreateSubtables != null)
			rightSide.enableControl(checkCreateSubtables, bEnabled);
		Button checkCreateIndexField = (Button) rightSide.getControl(m_compItemBar,
				"CHECK_PLI_OCCURS_CREATE_INDEXFIELD");
		if (checkCreateIndexField != null)
			rightSide.enableControl(checkCreateIndexField, bEnabled);
	}

	// =======================================================================================================================================================================================================================================================
	private void showPage_Agent_File_Assembler() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR",
				3, m_nContentHeight);
		// ------ add additional information to the page for Assembler import
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc,
				currEnv.Lang.GetText("Please select the properties of the Assembler import.", new Object[0]),
				SWT.LEFT, SWT.NULL);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);
		// ----- add a group for the controls
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		// ----- now the items needed for this
		rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Use Alignment", new Object[0]),
				"CHECK_ASSEMBLER_USE_ALIGNMNET");
		// Set the expanditem
		BOSExpandItem item = rightSide.setExpandItem(composite, SWT.DEFAULT,
				currEnv.Lang.GetText("Assembler properties", new Object[0]), null, "EXPANDITEM_AGENT_FILE_ASSEMBLER",
				true);
		m_ExpItemList.add(item);
		// add an extra button to jump back
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_AGENT_FILE_ASSEMBLER");
		// add a listener
		Listener changeListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify
						|| event.type == SWT.Selection) {
					checkObjects_Agent_File_Assembler(); // correct the settings
				}
			}
		};

		rightSide.addModifyListeners(ctrl, changeListener);
		// restore values
		getValues_Agent_File_Assembler();
		// adapt the page to the real values
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_Agent_File_Assembler();
			}

		});
	}

	// =======================================================================================================================================================================================================================================================
	private void checkObjects_Agent_File_Assembler() {
	}

	// =======================================================================================================================================================================================================================================================
	private void getValues_Agent_File_Assembler() {
		getPropertyValue_CheckButton("Import_Agent_File_Assembler_Use_Alignment",
				"CHECK_ASSEMBLER_USE_ALIGNMNET");
	}

	// =======================================================================================================================================================================================================================================================
	private void saveValues_Agent_File_Assembler() {
		savePropertyValue_CheckButton("Import_Agent_File_Assembler_Use_Alignment",
				"CHECK_ASSEMBLER_USE_ALIGNMNET", "Agent_File_Assembler_Use_Alignment");
		// no further settings that influence other pages
		// Standard part for 'DataSource'
		if (m_ImportProps.containsKey("DataSource_Driven")
				|| m_ImportProps.containsKey("ImportVSAM")) {
			RepoDataSource DataSource = (RepoDataSource) m_ImportProps.get("DataSource");
			if (DataSource != null) {
				// we got it ....
				m_ImportProps.setProperty("Bindto_Agent", DataSource.m_szAgentName);
			} else {
				if (m_ImportProps.containsKey("ImportVSAM")) {
					m_ImportProps.setProperty("Bindto_Agent",
							m_ImportProps.getProperty("Agent_File_Agent", ""));
					// Now let's see what kind of agent we need
					String szAgent = m_ImportProps.getProperty("Bindto_Agent");
					// need to get the agent from the repo
					ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent,
							TimeStamp.getNowUTC());
					if (Agents != null && Agents.size() == 1) {
						RepoAgent Agent = Agents.get(0);
						String szAgentPlatform = Agent.m_szPlatform;
						Agents.clear();
						// Now here the thing is: What kind of agent do we have.
						// reset the pages that depend on the agent platform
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
						m_bNeedPage[43] = false;
						m_bNeedPage[44] = false;
						m_bNeedPage[52] = false;
						// Now let's see what we should be doing
						if (!szAgentPlatform.startsWith("z/")) {
							// not a z/ platform
							m_bNeedPage[43] = true;
						} else {
							if ((szAgentPlatform.startsWith("z/OS"))) {
								// z/OS
								m_bNeedPage[44] = true;
							} else {
								// other z/ platform
								m_bNeedPage[52] = true;
							}
						}
					}
				}
			}
			m_bNeedPage[42] = false;
		} else { // not driven
			if (m_ImportProps.containsKey("OutputTarget_Driven")) {
				if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)
						&& AgentCommunication
								.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR)) {
					// only the Connector feature is granted. So we cann import
					// via Connector only
					m_ImportProps.setProperty("Bindto_Agent", currEnv.Agent.AgentName);
					m_bNeedPage[42] = false;
					m_bNeedPage[43] = true;
				}
			} else
				m_bNeedPage[42] = !m_bIsRedefineImport;
		}
	}

}
