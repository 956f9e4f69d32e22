package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class ImportDialogs {

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	private Composite dialog;
	private Composite m_compItemBar;

	/**
	 * Content height is three quarters of the window, e.g. 800 gives 600. It depends on currEnv
	 * being initialised first, which the field order ensures.
	 */
	private int m_nContentHeight = (currEnv.WindowHeight*3)/4;

	Properties m_DialogProps;
	Properties m_ImportProps;

	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	final Listener stepBackListener;

//------------------------------------------------------------------------------
	private void saveValues_StandardCcsid()
	{
		// Stores the standard CCSID edits and keeps per-source copies of them. ObjectsToCreate
		// must be set, because indexOf runs on it without a null check. "I" and "O" may both be
		// present, and each one handles its own input or output section.
		String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
		boolean fObjectsI = szObjectsToCreate.indexOf("I") != -1;
		if (fObjectsI)
		{
			String szValueSBCS, szValueDBCS;
			szValueSBCS = savePropertyValue_TextEdit("Import_StandardCcsid_Input_SBCS", "EDIT_STANDARD_CCSID_INPUT_SBCS", "StandardCcsid_Input_SBCS");
			szValueDBCS = savePropertyValue_TextEdit("Import_StandardCcsid_Input_DBCS", "EDIT_STANDARD_CCSID_INPUT_DBCS", "StandardCcsid_Input_DBCS");

			String szSourceName = m_DialogProps.getProperty("Import_InputSourceType_InputSourceName");
			if (szSourceName != null && szSourceName.length() > 0)
			{
				savePropertyValue("Import_StandardCcsid_Input_SBCS_"+szSourceName, szValueSBCS, null);
				savePropertyValue("Import_StandardCcsid_Input_DBCS_"+szSourceName, szValueDBCS, null);
			}
			else
			{
				// With no source name, the first non-empty agent wins, in the order Bindto,
				// RdbmsSource, DataSource, Agent_File. Agent "X" yields keys like
				// "Import_StandardCcsid_Input_SBCS_Agent_X". With no agent, the per-source copies
				// are skipped.
				String szAgent = m_ImportProps.getProperty("Bindto_Agent");
				if (szAgent == null || szAgent.isEmpty())
					szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
				if (szAgent == null || szAgent.isEmpty())
					szAgent = m_ImportProps.getProperty("DataSource_Agent");
				if (szAgent == null || szAgent.isEmpty())
					szAgent = m_ImportProps.getProperty("Agent_File_Agent");

				if (szAgent != null && !szAgent.isEmpty())
				{
					szSourceName = "Agent_"+szAgent;
					savePropertyValue("Import_StandardCcsid_Input_SBCS_"+szSourceName, szValueSBCS, null);
					savePropertyValue("Import_StandardCcsid_Input_DBCS_"+szSourceName, szValueDBCS, null);
				}
			}
		}

		boolean fObjectsO = szObjectsToCreate.indexOf("O") != -1;
		if (fObjectsO)
		{
			String szValueSBCS, szValueDBCS;
			szValueSBCS = savePropertyValue_TextEdit("Import_StandardCcsid_Output_SBCS", "EDIT_STANDARD_CCSID_OUTPUT_SBCS", "StandardCcsid_Output_SBCS");
			szValueDBCS = savePropertyValue_TextEdit("Import_StandardCcsid_Output_DBCS", "EDIT_STANDARD_CCSID_OUTPUT_DBCS", "StandardCcsid_Output_DBCS");

			// An empty output SBCS value ends the method, so the DBCS value gets no per-agent copy
			// either.
			if (szValueSBCS == null || szValueSBCS.isEmpty())
				return;

			String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
			if (szOutputTarget != null && szOutputTarget.length() > 0)
			{
				ArrayList<RepoOutputTarget> targets = RepoOutputTarget.get(currEnv.GroupId, szOutputTarget, TimeStamp.getNowUTC());
				// The per-agent copy is made only when the name matches exactly one target. Zero
				// or several matches store nothing here.
				if (targets != null && targets.size() == 1)
				{
					String szAgentName = targets.get(0).m_szAgentName;
					if (szAgentName != null && szAgentName.length() > 0)
					{
						savePropertyValue("Import_StandardCcsid_Output_SBCS_"+szAgentName, szValueSBCS, null);
						savePropertyValue("Import_StandardCcsid_Output_DBCS_"+szAgentName, szValueDBCS, null);
					}
				}
			}
		}
	}
	//------------------------------------------------------------------------------
	private void setEnabled_StandardCcsid(boolean bEnabled)
	{
		// Enables or disables the CCSID edits for the sections named in ObjectsToCreate. Edits
		// that were never created are skipped.
		String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
		boolean fObjectsI = szObjectsToCreate.indexOf("I") != -1;
		if (fObjectsI)
		{
			Text text;
			text = (Text)rightSide.getControl(m_compItemBar, "EDIT_STANDARD_CCSID_INPUT_SBCS");
			if (text != null)
				rightSide.enableControl(text, bEnabled);
			text = (Text)rightSide.getControl(m_compItemBar, "EDIT_STANDARD_CCSID_INPUT_DBCS");
			if (text != null)
				rightSide.enableControl(text, bEnabled);
		}

		boolean fObjectsO = szObjectsToCreate.indexOf("O") != -1;
		if (fObjectsO)
		{
			Text text;
			text = (Text)rightSide.getControl(m_compItemBar, "EDIT_STANDARD_CCSID_OUTPUT_SBCS");
			if (text != null)
				rightSide.enableControl(text, bEnabled);
			text = (Text)rightSide.getControl(m_compItemBar, "EDIT_STANDARD_CCSID_OUTPUT_DBCS");
			if (text != null)
				rightSide.enableControl(text, bEnabled);
		}
	}

//------------------------------------------------------------------------------
	private void showPage_OutputObjectSetting()
	{
		// Builds the output object page, loads its saved values and validates them. Reads
		// InputSourceType without a null check, so it must be set.
		String szInputSourceType = m_ImportProps.getProperty("InputSourceType");
		String szFileType = m_ImportProps.getProperty("Agent_File_Filetype");

		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

		//--- description ----------
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please define the properties for the output object that will be created by the import."), SWT.LEFT, 0);

		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		Composite group1 = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(5, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 1;
		group1.setLayoutData(data);

		// The output target row appears unless ObjectsToCreate is exactly "O" with neither
		// DataSource_Driven nor ImportVSAM set. In that case the else branch takes the output
		// target type from the input source type.
		if (!m_ImportProps.getProperty("ObjectsToCreate").equals("O") || m_ImportProps.containsKey("DataSource_Driven") || m_ImportProps.containsKey("ImportVSAM"))
		{
			rightSide.MakeLabel(group1, currEnv.Lang.GetText("Output target:"), SWT.LEFT, 0, "COMBO_OUTPUT_OBJECT_OUTPUTTARGET_LABEL");

			ArrayList<RepoOutputTarget> targets = RepoOutputTarget.get(currEnv.GroupId, "", TimeStamp.getNowUTC());

			String[] szTargets = new String[0];
			if (targets != null)
			{
				szTargets = new String[targets.size()];
				int nListIndex = 0;
				boolean bAddToList;
				for (int nTarget=0; nTarget<targets.size(); nTarget++)
				{
					RepoOutputTarget target = targets.get(nTarget);

					bAddToList = true;
					if (bAddToList) {
						szTargets[nListIndex++] = target.m_szOutputTargetName;
					}
				}
				// Trims the array to the names actually added, so the combo gets no null entries.
				if (nListIndex != targets.size()) {
					String szTemp[] = new String[nListIndex];
					for (int nIndex=0; nIndex<nListIndex; nIndex++) {
						szTemp[nIndex] = szTargets[nIndex];
					}
					szTargets = szTemp;
				}
			}

			CCombo comboOutputTarget = rightSide.MakeCombo(group1, szTargets, SWT.READ_ONLY, 0, "COMBO_OUTPUT_OBJECT_OUTPUTTARGET", 300);
			// The target list is kept on the combo's parent so that the new-target listener can
			// append to it later.
			comboOutputTarget.getParent().setData(targets);

			// The combo, the new-target button and the Oracle check are offered only with the full
			// base licence or an output-apply feature.
			boolean fNeedOutputTargets = AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC);
			fNeedOutputTargets        |= AgentCommunication.checkAnyCollFeature (AgentCommunication.FEATURE_OUTPUT_APPLY);
			if (!fNeedOutputTargets)
			{
				rightSide.hideControls(group1, "COMBO_OUTPUT_OBJECT_OUTPUTTARGET");
			}

			final Listener buttonListenerOutputTarget = new Listener () {
				public void handleEvent(Event event) {
					switch(event.type) {
					case SWT.MouseDown:
						// This hidden Text carries the dialog's result. Empty text or "cancel"
						// means nothing was created. It is disposed at the end of the handler.
						Text newTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);

						new OutputTargetItems().newOutputTargetDialog(newTarget, true);
						if (newTarget.getText().length() > 0  &&  ! newTarget.getText().equals("cancel"))
						{
							ArrayList<RepoOutputTarget> targets = RepoOutputTarget.get(currEnv.GroupId, newTarget.getText(), TimeStamp.getNowUTC());
							if (targets != null && targets.size() != 0)
							{
								RepoOutputTarget target = targets.get(0);

								ArrayList<RepoOutputTarget> targetsSoFar = (ArrayList<RepoOutputTarget>)comboOutputTarget.getParent().getData();
								targetsSoFar.add(target);

								boolean bAddToList = true;
								// A DATACOM input only accepts a DATACOM target. The new target is
								// still added to the stored list above whether or not it is
								// accepted.
								if (szInputSourceType.startsWith("DATACOM"))
								{
									bAddToList = target.m_szTargetType.equals("DATACOM");
								}

								if (bAddToList)
								{
									// The new name is inserted at the top of the combo and
									// selected, and the page is then re-validated.
									comboOutputTarget.add(newTarget.getText(), 0);
									comboOutputTarget.select(0);

									checkObjects_OutputObjectSetting();

									if (m_ImportProps.containsKey("RequestManagement_Properties"))
									{
										Properties propRequest = (Properties)m_ImportProps.get("RequestManagement_Properties");
										String szOutputTargets = propRequest.getProperty("Created_OutputTargets","");

										// Entries form a comma-separated list such as "G1.T1
										// (ORACLE),G1.T2 (MSSQL)".
										String szNewOutputTarget = String.format( "%s.%s (%s)", target.m_szGroupId, target.m_szOutputTargetName, target.m_szTargetType );
										if (szOutputTargets.length() > 0)
											szOutputTargets += ",";
										szOutputTargets += szNewOutputTarget;
										propRequest.setProperty("Created_OutputTargets", szOutputTargets);
									}
								}
								else
								{
									comboOutputTarget.select(-1);

									final MessageBox messageBox;
									messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
									// Both placeholders receive the input source type.
									messageBox.setMessage(currEnv.Lang.GetText("The created output target can not be used. The specified input source type '%s' requires an output target type of '%s'.", szInputSourceType, szInputSourceType));
									messageBox.setText(Dashboard.ProductName);
									messageBox.open();
								}
							}
						}
						newTarget.dispose();
						break;
					}
				}
			};

			if (fNeedOutputTargets)
			{
				CLabel label;
				label = rightSide.MakePush(group1, currEnv.Lang.GetText("New output target..."), "add_download_16x16.png", 16, 0, buttonListenerOutputTarget, null);
				label.setData("BUTTON_OUTPUT_OBJECT_NEWOUTPUTTARGET");
			}

			if (fNeedOutputTargets)
			{
				// Label, combo and button fill three of group1's five columns. The filler and the
				// check complete the row.
				rightSide.MakeFiller(group1);
				rightSide.MakeCheck(group1, currEnv.Lang.GetText("Create Nested Tables for Oracle"), false, "CHECK_OUTPUT_OBJECT_ORACLENESTEDTABLES");
			}
		}
		else
		{
			String szInputType = m_ImportProps.getProperty("InputSourceType");
			m_ImportProps.setProperty("OutputTargetType", szInputType);
			String szTargetType = m_ImportProps.getProperty("OutputTargetType", "");
			if (szTargetType.length() > 0)
			{
				if (szTargetType.equals("ORACLE"))
				{
					rightSide.MakeCheck(group1, currEnv.Lang.GetText("Create Nested Tables for Oracle"), false, "CHECK_OUTPUT_OBJECT_ORACLENESTEDTABLES");
					// The check plus four fillers make one full five-column row.
					rightSide.MakeFiller(group1);
					rightSide.MakeFiller(group1);
					rightSide.MakeFiller(group1);
					rightSide.MakeFiller(group1);
				}
			}
		}

		boolean bAllNeeded = true;
		// FILE sources with type Smf, or with no file type, get no table name section. Idms
		// additionally forces the target type IDMS.
		if (szInputSourceType.equals("FILE"))
		{
			if (szFileType != null && szFileType.length() > 0)
			{
				if (szFileType.equals("Smf"))
					bAllNeeded = false;
				else if (szFileType.equals("Idms"))
				{
					m_ImportProps.setProperty("OutputTargetType", "IDMS");
				}
			}
			else
				bAllNeeded = false;
		}

		if (bAllNeeded)
		{
			rightSide.MakeLabel(group1, currEnv.Lang.GetText("Table name:") + " ", SWT.LEFT, 0);
			final Text textName = rightSide.MakeEdit(group1, "", 0, "EDIT_OUTPUT_OBJECT_NAME", 300);

			if (szInputSourceType.startsWith("DB2")
			||  szInputSourceType.equals("ORACLE")
			||  szInputSourceType.equals("MSSQL")
			||  szInputSourceType.equals("INFORMIX")
			||  szInputSourceType.equals("EXASOL")
			||  szInputSourceType.equals("TERADATA")
			||  szInputSourceType.equals("MYSQL")
			||  szInputSourceType.equals("MARIADB")
			||  szInputSourceType.equals("ODBC")
			||  szInputSourceType.equals("POSTGRESQL")
			||  szInputSourceType.equals("FILE"))
			{
				// inserts the chosen variable at the caret of the table name field
				final Listener contextMenuListener = new Listener ()
				{
					public void handleEvent(Event e)
					{
						MenuItem item = (MenuItem)e.widget;
						if (item != null)
						{
							String szData = (String)item.getData();

							String szText = textName.getText();
							Point ptSelection = textName.getSelection();

							// Replaces the selection with the variable and puts the caret after
							// it. For example, "AB_CD" with selection 3..3 and "<TABLE>" gives
							// "AB_<TABLE>CD" with the caret at 10.
							szText = szText.substring(0, ptSelection.x) + szData + szText.substring(ptSelection.y);
							textName.setText(szText);
							textName.setSelection(ptSelection.x + szData.length());
						}
					}
				};

				final Listener buttonListener = new Listener () {
					public void handleEvent(Event event) {
						switch(event.type) {
							case SWT.MouseDown:
								// A new menu is built on each click, so its items always follow
								// the current source and file type.
								Menu menuVariables = new Menu(textName);
								textName.setMenu(menuVariables);

								if (   szInputSourceType.startsWith("DB2")
								    || szInputSourceType.equals("ORACLE")
								    || szInputSourceType.equals("MSSQL")
								    || szInputSourceType.equals("INFORMIX")
								    || szInputSourceType.equals("EXASOL")
								    || szInputSourceType.equals("TERADATA")
								    || szInputSourceType.equals("MYSQL")
								    || szInputSourceType.equals("MARIADB")
								    || szInputSourceType.equals("ODBC")
								    || szInputSourceType.equals("POSTGRESQL")
								    || (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report")))
								{
									MenuItem miCreator = new MenuItem(menuVariables, SWT.NONE);
									miCreator.setText(currEnv.Lang.GetText("Creator"));
									miCreator.setData("<CREATOR>");
									miCreator.addListener(SWT.Selection, contextMenuListener);

									MenuItem miTable = new MenuItem(menuVariables, SWT.NONE);
									miTable.setText(currEnv.Lang.GetText("Table name"));
									miTable.setData("<TABLE>");
									miTable.addListener(SWT.Selection, contextMenuListener);
								}
								else if (szInputSourceType.equals("FILE"))
								{
									if (szFileType.equals("Cobol") || szFileType.equals("Pli"))
									{
										MenuItem miCreator = new MenuItem(menuVariables, SWT.NONE);
										miCreator.setText(currEnv.Lang.GetText("Segment"));
										miCreator.setData("<SEGMENT>");
										miCreator.addListener(SWT.Selection, contextMenuListener);
									}
									else if (szFileType.equals("Idms"))
									{
										MenuItem miCreator = new MenuItem(menuVariables, SWT.NONE);
										miCreator.setText(currEnv.Lang.GetText("Record"));
										miCreator.setData("<RECORD>");
										miCreator.addListener(SWT.Selection, contextMenuListener);
									}
									else if (szFileType.equals("BIGDATA_JSON"))
									{
										MenuItem miCreator = new MenuItem(menuVariables, SWT.NONE);
										miCreator.setText(currEnv.Lang.GetText("Title"));
										miCreator.setData("<TITLE>");
										miCreator.addListener(SWT.Selection, contextMenuListener);
									}
									else if (szFileType.equals("BIGDATA_AVRO"))
									{
										MenuItem miCreator = new MenuItem(menuVariables, SWT.NONE);
										miCreator.setText(currEnv.Lang.GetText("Table"));
										miCreator.setData("<TABLE>");
										miCreator.addListener(SWT.Selection, contextMenuListener);
									}
								}
								menuVariables.setVisible(true);
								break;
						}
					}
				};

				CLabel labelVariables;
				labelVariables = rightSide.MakePush(group1, currEnv.Lang.GetText("Variables"), "idea_16x16.png", 16, 0, buttonListener, null);
				labelVariables.setData("BUTTON_OUTPUT_OBJECT_VARIABLES");

				// For Rpg the button is hidden but still occupies its grid cell, so the row layout
				// stays the same.
				if (szInputSourceType.equals("FILE") && szFileType.equals("Rpg"))
				{
					labelVariables.setVisible(false);
				}
				else
				{
					labelVariables.setVisible(true);
				}
			}
			else
			{
				rightSide.MakeFiller(group1);
			}

			// Label, edit, button or filler, plus these two fillers, make five cells, matching
			// group1's columns.
			rightSide.MakeFiller(group1);
			rightSide.MakeFiller(group1);


			Composite group2 = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(2, false), 4, "GROUP_1_OUTPUT_OBJECT");
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);
			data.horizontalSpan = 1;
			group2.setLayoutData(data);


			rightSide.MakeLabel(group2, currEnv.Lang.GetText("Increase size of character fields by factor:"), SWT.LEFT, 0);
			Text textFactor = rightSide.MakeEdit(group2, "", 0, "EDIT_OUTPUT_OBJECT_FACTOR", 60);
			// Only numeric input is accepted for the factor.
			rightSide.addExtNumericVerifyListener(textFactor);

			rightSide.MakeLabel(group2, currEnv.Lang.GetText("Name prefix for the creation of sub tables:"), SWT.LEFT, 0);
			rightSide.MakeEdit(group2, "", 0, "EDIT_OUTPUT_OBJECT_SUBTABLEPREFIX", 130);

			String szOptions[] = new String[3];
			szOptions[0] = currEnv.Lang.GetText("as is");
			szOptions[1] = currEnv.Lang.GetText("in lower case");
			szOptions[2] = currEnv.Lang.GetText("in upper case");
			rightSide.MakeLabel(group2, currEnv.Lang.GetText("Writing object names (table, fields):"), SWT.LEFT, 0);
			rightSide.MakeCombo(group2, szOptions, SWT.READ_ONLY, 0, "COMBO_OUTPUT_OBJECT_LETTERCASE", 130);

			rightSide.MakeCheck(group2, currEnv.Lang.GetText("Create array types for PostgreSQL"), false, "CHECK_OUTPUT_OBJECT_PGARRAYTYPES");

			rightSide.MakeFiller(group2);
		}

		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Output Object Settings"), null, "EXPANDITEM_EDIT_OUTPUT_OBJECT", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_EDIT_OUTPUT_OBJECT");

		Listener changeListener = new Listener () {
			public void handleEvent(Event event) {
				// Both typing and selection changes re-validate the page.
				if (event.type == SWT.Modify || event.type == SWT.Selection)
					checkObjects_OutputObjectSetting();
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		// Values are loaded before the delayed check so that the check sees them.
		getValues_OutputObjectSetting();

		// re-check once the page has been laid out
		dialog.getDisplay().timerExec(200, new Runnable()
		{
			public void run() {
				checkObjects_OutputObjectSetting();
			}
		});
	}
//------------------------------------------------------------------------------
}
