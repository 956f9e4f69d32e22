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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the import source step of the import dialog and keeps the Next button in line with the
 * chosen source.
 */
public class ImportDialogs {

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Content area height is three quarters of the window height, with integer division after the
	 * multiply, e.g. 800 gives 600 and 1001 gives 750.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;
	
	
	Properties m_DialogProps;
	Properties m_ImportProps;
	
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	
	/**
	 * Attached to the back button of the source expand item.
	 */
	final Listener stepBackListener;
	
	/**
	 * Builds the source step: a Datasource group and a File group, each under its own radio
	 * button, with only the selected group visible.
	 */
	private void showPage_InputSource() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, 512, 3, "BAR", 3, m_nContentHeight);
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the source for the import."), SWT.LEFT, SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);
		
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		
		final Button checkDatasource = rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("Datasource"), SWT.NONE, SWT.NONE, false, "CHECK_IMPORT_SOURCE_DATASOURCE");
		Composite ctrlDatasource = rightSide.MakeGroup(ctrl, SWT.NONE, "GROUP_IMPORT_SOURCE_DATASOURCE", new GridLayout(6, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrlDatasource.setLayoutData(data);

			rightSide.MakeLabel(ctrlDatasource, currEnv.Lang.GetText("Selection:"), SWT.LEFT, SWT.NONE);
			
			String[] szDataSources = getAllSources(true);
			final CCombo comboDataSource = rightSide.MakeCombo(ctrlDatasource, szDataSources, SWT.READ_ONLY, SWT.NONE, "COMBO_IMPORT_SOURCE_DATASOURCE", 200);
			rightSide.MakeFiller(ctrlDatasource);
			
			Listener buttonShowListener = new Listener() {
				public void handleEvent(Event e) {
					switch (e.type) {
						case SWT.MouseDown:
							DataSourceItems dsItem = new DataSourceItems();
							dsItem.showDataSourceDialog(comboDataSource.getText(), false);
							break;
					}
				}
			};
			CLabel label = rightSide.MakePush(ctrlDatasource, currEnv.Lang.GetText("Show data source..."), "eye_20x20.png", 16, SWT.NONE, buttonShowListener, null);
			label.setData("BUTTON_IMPORT_SOURCE_SHOWDATASOURCE");
			
			Listener buttonNewListener = new Listener() {
				public void handleEvent(Event e) {
					switch (e.type) {
						case SWT.MouseDown:
							// A hidden, temporary Text serves as the result channel of the new
							// data source dialog: its content is read right after the call, so the
							// result must be in it once the call returns.
							Text control = rightSide.MakeEdit(dialog, "", SWT.NONE, "TEMP", 0);
							control.setVisible(false);
							DataSourceItems dsItem = new DataSourceItems();
							dsItem.newDataSourceDialog(rightSide, control, "", "", "", "");
							
							// The literal text "cancel" means no data source was created. Any
							// other result is added as the first combo entry and selected, so the
							// Next button is re-evaluated.
							if (!control.getText().equals("cancel")) {
								comboDataSource.add(control.getText(), 0);
								comboDataSource.select(0);
								checkObjects_InputSource();
							}
							control.dispose();
							break;
					}
				}
			};
			label = rightSide.MakePush(ctrlDatasource, currEnv.Lang.GetText("New data source..."), "add_upload_16x16.png", 16, SWT.NONE, buttonNewListener, null);
			label.setData("BUTTON_IMPORT_SOURCE_NEWDATASOURCE");
			
			label = rightSide.MakeInfo(ctrlDatasource, currEnv.Lang.GetText("Sources of type 'VSAM', 'DLI', 'IDMS' or 'PDSPS' have to be imported as file."), "BUTTON_IMPORT_SOURCE_NOTALLOWED");

		final Button checkFile = rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("File"), SWT.NONE, SWT.NONE, false, "CHECK_IMPORT_SOURCE_FILE");
		Composite ctrlFile = rightSide.MakeGroup(ctrl, SWT.NONE, "GROUP_IMPORT_SOURCE_FILE", new GridLayout(4, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrlFile.setLayoutData(data);
		
			String[] szAgents = getAllAgents();
			// The list has one more entry than there are agents: index 0 is the translated "Local
			// PC", and null agent names become empty entries. For example, 2 agents give 3
			// entries.
			String[] szList = new String[szAgents.length + 1];
			szList[0] = currEnv.Lang.GetText("Local PC");
			int nAgent = 1;
			for (String szAgent : szAgents) {
				szList[nAgent++] = (szAgent == null ? "" : szAgent);
			}
			rightSide.MakeLabel(ctrlFile, currEnv.Lang.GetText("File location:"), SWT.LEFT, SWT.NONE);
			rightSide.MakeFiller(ctrlFile);
			rightSide.MakeFiller(ctrlFile);
			rightSide.MakeFiller(ctrlFile);
			final CCombo comboAgents = rightSide.MakeCombo(ctrlFile, szList, SWT.READ_ONLY, SWT.NONE, "COMBO_IMPORT_SOURCE_AGENTS");
			rightSide.MakeFiller(ctrlFile);
			rightSide.MakeFiller(ctrlFile);
			rightSide.MakeFiller(ctrlFile);

			// The label only lists the special file types that at least one agent supports. For
			// example, with only VSAM support it reads "Structure file (Sequential file, VSAM,
			// ...):".
			String szFile = currEnv.Lang.GetText("Structure file");
			szFile += (" (" + currEnv.Lang.GetText("Sequential file")); 
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_VSAM_INPUT))
				szFile += ", VSAM"; 
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_PSPDS_INPUT))
				szFile += ", PDSPS"; 
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DLI_INPUT))
				szFile += ", DLI"; 
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_IDMS_INPUT))
				szFile += ", IDMS"; 
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ADABAS_INPUT))
				szFile += ", Adabas Report"; 
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DATACOM_INPUT))
				szFile += ", Datacom Report"; 
			szFile += ", ...):"; 

			rightSide.MakeLabel(ctrlFile, szFile, SWT.LEFT, SWT.NONE);
			rightSide.MakeFiller(ctrlFile);
			rightSide.MakeFiller(ctrlFile);
			rightSide.MakeFiller(ctrlFile);
			final Text textAgentFile = rightSide.MakeEdit(ctrlFile, "", SWT.NONE, "EDIT_IMPORT_SOURCE_FILE", 700);
			data = new GridData(SWT.FILL, SWT.TOP, true, false);
			textAgentFile.setLayoutData(data);

			Listener buttonListener2 = new Listener() {
				public void handleEvent(Event e) {
					switch (e.type) {
						case SWT.MouseDown:
							// "Local PC" is matched by its translated text, so this must use the
							// same GetText key as entry 0 of the combo.
							if (comboAgents.getText().equals(currEnv.Lang.GetText("Local PC"))) { 
								rightSide.chooseLocalFile(textAgentFile);
							} else {
								ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, comboAgents.getText(), TimeStamp.getNowUTC());
								if (Agents != null && Agents.size() > 0) {
									String szAgentPlatform = Agents.get(0).m_szPlatform;
									// Platforms not starting with "z" get the generic file
									// chooser. "z/OS" and "z/VSE" get their own choosers, and any
									// other "z" platform opens nothing.
									if (!szAgentPlatform.startsWith("z")) {
										rightSide.chooseAgentFile(comboAgents.getText(), textAgentFile, "F");
									} else if (szAgentPlatform.startsWith("z/OS")) {
										rightSide.chooseZOSDataset(comboAgents.getText(), textAgentFile, false);
									} else if (szAgentPlatform.startsWith("z/VSE")) {
										rightSide.chooseVSEImportSource(comboAgents.getText(), textAgentFile, false);
									}
								}
							}
						break;
					}
				}
			};

			// Under fRAP the path cannot be typed and the button uploads instead. The combo branch
			// of changeListener switches this back when a non-local agent is chosen.
			textAgentFile.setEnabled(!currEnv.fRAP);
			String buttonImage = (currEnv.fRAP ? "upload_16x16.png" : "file_16x16.png");
			String buttonText = (currEnv.fRAP ? currEnv.Lang.GetText("Upload file to server") : currEnv.Lang.GetText("Select a file from file system"));
			final CLabel buttonAgentFile = rightSide.MakePush(ctrlFile, buttonText, buttonImage, buttonListener2, "BUTTON_AGENT_FILE");

			Listener buttonListener3 = new Listener() {
				public void handleEvent(Event e) {
					switch (e.type) {
						case SWT.MouseDown:
							String szAgent = comboAgents.getText();
							if (szAgent.equals(currEnv.Lang.GetText("Local PC"))) { 
								// For viewing, "Local PC" stands for the agent of the current
								// environment.
								szAgent = currEnv.Agent.AgentName;
							}
							ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
							if (Agents != null && Agents.size() > 0) {
								String szfileName = textAgentFile.getText();
								String szAgentPlatform = Agents.get(0).m_szPlatform;
								String m_szFileContent = currEnv.Agent.getFileFromAgent(szfileName, szAgent, szAgentPlatform);
								if (m_szFileContent != null)
									SimpleEditor.showData(szfileName, m_szFileContent);
							}
						break;
					}
				}
			};
			final CLabel viewButton = rightSide.MakePush(ctrlFile, currEnv.Lang.GetText("Show the file"), "view_16x16.png", buttonListener3, "BUTTON_AGENT_FILE_VIEW");
			
		rightSide.MakeFiller(ctrlFile);
		
		// With none of the file-only source types available, the File radio is disabled.
		if (!AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_PSPDS_INPUT) &&
			!AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_VSAM_INPUT) &&
			!AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DLI_INPUT) &&
			!AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_IDMS_INPUT)) {
			checkDatasource.setSelection(true);
			checkFile.setEnabled(false);
		}

		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Source of import"), null, "EXPANDITEM_IMPORT_SOURCE", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_IMPORT_SOURCE");
		
		// Both groups start hidden. checkObjects_InputSource shows only the one whose radio is
		// selected.
		rightSide.showControl(ctrlDatasource, false);
		rightSide.showControl(ctrlFile, false);
		
		Listener changeListener = new Listener() {
			public void handleEvent(Event e) {
				// Selecting one radio clears the other, then the groups and the Next button are
				// re-evaluated.
				if (e.type == SWT.Modify || e.type == SWT.Selection) {
					if (e.widget == checkDatasource) {
						if (checkDatasource.getSelection()) {
							checkFile.setSelection(false);
						}
					} else if (e.widget == checkFile) {
						if (checkFile.getSelection()) {
							checkDatasource.setSelection(false);
						}
					} else if (e.widget == comboAgents) {
						if (currEnv.fRAP && 
							comboAgents.getText().equals(currEnv.Lang.GetText("Local PC"))) {
							currEnv.mainRightSide.setImageToControl(buttonAgentFile, "upload_16x16.png", 16);
							buttonAgentFile.setToolTipText(currEnv.Lang.GetText("Upload file to server"));
							textAgentFile.setEnabled(false);
						} else {
							currEnv.mainRightSide.setImageToControl(buttonAgentFile, "file_16x16.png", 16);
							buttonAgentFile.setToolTipText(currEnv.Lang.GetText("Select a file from file system"));
							textAgentFile.setEnabled(true);
						}
					}
					checkObjects_InputSource();
				}
				// This runs for every event the listener receives, not only Modify and Selection,
				// so the view button tracks each change of the path.
				rightSide.enableControl(viewButton, (checkFile.getSelection() && !textAgentFile.getText().isEmpty() ? true : false), "view_16x16.png");
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);
		rightSide.addModifyListeners(ctrlDatasource, changeListener);

		// Values are restored before the view button is set, because its state depends on the
		// restored file path.
		getValues_InputSource();
		
		rightSide.enableControl(viewButton, (checkFile.getSelection() && !textAgentFile.getText().isEmpty() ? true : false), "view_16x16.png");
		
		// Deferred re-check of the source controls
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_InputSource();
			}
		});
	}
	
	/**
	 * Shows the group that belongs to the selected radio, resets the expand item height for the
	 * changed content, and enables Next only for a complete choice.
	 */
	private void checkObjects_InputSource() {
		Button checkDatasource = (Button)rightSide.getControl(m_compItemBar, "CHECK_IMPORT_SOURCE_DATASOURCE");
		Button checkFile = (Button)rightSide.getControl(m_compItemBar, "CHECK_IMPORT_SOURCE_FILE");
		Composite compDatasource = (Composite)rightSide.getControl(m_compItemBar, "GROUP_IMPORT_SOURCE_DATASOURCE");
		Composite compFile = (Composite)rightSide.getControl(m_compItemBar, "GROUP_IMPORT_SOURCE_FILE");
		if (checkDatasource != null && compDatasource != null) {
			rightSide.showControl(compDatasource, checkDatasource.getSelection());
		}
		if (checkFile != null && compFile != null) {
			rightSide.showControl(compFile, checkFile.getSelection());
		}
		
		final BOSExpandItem item = rightSide.getExpandItem(m_compItemBar, "EXPANDITEM_IMPORT_SOURCE");
		if (item != null) {
			item.setHeight(-1);
		}

		// Next requires either a data source whose entry is selected and non-empty, or a non-empty
		// file path. With neither radio selected it stays disabled.
		final CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (button != null) {
			if (checkDatasource.getSelection()) {
				CCombo comboDataSource = (CCombo)rightSide.getControl(compDatasource, "COMBO_IMPORT_SOURCE_DATASOURCE");
				if (comboDataSource != null) {
					String szDataSource = comboDataSource.getText();
					int nIndex = comboDataSource.getSelectionIndex();
					rightSide.enableControl(button, nIndex != -1 && szDataSource.length() != 0);
				}
			} else if (checkFile.getSelection()) {
				final Text textFile = (Text)rightSide.getControl(m_compItemBar, "EDIT_IMPORT_SOURCE_FILE");
				String szFile = textFile.getText();
				rightSide.enableControl(button, szFile == null || szFile.length() == 0 ? false : true);
			} else {
				rightSide.enableControl(button, false);
			}
		}
	}
	
	/**
	 * Control values are restored first and the radio choice last. A stored last selection of
	 * "FILE" selects File; any other or missing value selects Datasource.
	 */
	private void getValues_InputSource() {
		getPropertyValue_TextEdit("Import_Agent_File_Filename", "EDIT_IMPORT_SOURCE_FILE"); 
		getPropertyValue_ComboBox("Import_SelectSource_DataSource", "COMBO_IMPORT_SOURCE_DATASOURCE");
		getPropertyValue_ComboBox("Import_Agent_File_Agent", "COMBO_IMPORT_SOURCE_AGENTS");
		
		Button checkDatasource = (Button)rightSide.getControl(m_compItemBar, "CHECK_IMPORT_SOURCE_DATASOURCE");
		Button checkFile = (Button)rightSide.getControl(m_compItemBar, "CHECK_IMPORT_SOURCE_FILE");
		String szLastSelection = getPropertyValue("Import_ImportSource_LastSelection");
		if (szLastSelection != null && szLastSelection.length() > 0 && szLastSelection.equals("FILE")) {
			checkDatasource.setSelection(false);
			checkFile.setSelection(true);
		} else {
			checkFile.setSelection(false);
			checkDatasource.setSelection(true);
		}
		// In data source driven mode, a BIGDATA input source type forces File, overriding the
		// stored last selection.
		if (m_ImportProps.getProperty("DataSource_Driven","N").equalsIgnoreCase("Y")) {
			if (m_DialogProps.getProperty("Import_InputSourceType_InputSourceType","").equalsIgnoreCase("BIGDATA")) {
				checkDatasource.setSelection(false);
				checkFile.setSelection(true);
			}
		}
	}	
	
}
