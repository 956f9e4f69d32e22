package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Wizard-style import dialog. Each step is a page indexed by a PAGE_* constant, and m_bNeedPage
 * decides which pages take part in the sequence.
 */
public class ImportDialogs {
	//Page-Constants
	final static int PAGE_OBJECTS_TO_CREATE          = 0;
	
	final static int PAGE_INPUT_SOURCE               = 1;
	final static int PAGE_OUTPUT_TARGET              = 2;
	
	final static int PAGE_DB2_OPTIONS                = 3;
	final static int PAGE_DB2_TABLES                 = 4;
	final static int PAGE_DB2_COMPDICT               = 5;
	final static int PAGE_DB2_INDEXES                = 6;
	
	final static int PAGE_ORACLE_TABLES              = 7;
	
	final static int PAGE_MSSQL_TABLES               = 8;
	
	final static int PAGE_INFORMIX_TABLES            = 9;
	
	final static int PAGE_EXASOL_TABLES              = 10;
	
	final static int PAGE_TERADATA_TABLES            = 11;
	
	final static int PAGE_MYSQL_TABLES               = 12;
	final static int PAGE_MARIADB_TABLES             = 13;
	
	final static int PAGE_ODBC_TABLES                = 14;
	
	final static int PAGE_IDMSSQL_TABLES             = 15;
	final static int PAGE_IDMSSQL_INDEXES            = 16;
	
	final static int PAGE_POSTGRESQL_TABLES          = 17;
	final static int PAGE_POSTGRESQL_INDEXES         = 18;
	final static int PAGE_POSTGRESQL_DIMS_OCC        = 19;
	
	final static int PAGE_AGENT_FILE                 = 20;
	final static int PAGE_AGENT_FILE_COBOL           = 21;
	final static int PAGE_AGENT_FILE_PLI             = 22;
	final static int PAGE_AGENT_FILE_ASSEMBLER       = 23;
	final static int PAGE_AGENT_FILE_IDMS_RECORD_SELECT   = 24;
	final static int PAGE_AGENT_FILE_IDMS_OWNER_RESOLVE   = 25;
	final static int PAGE_AGENT_FILE_IDMS_MAINKEY    = 26;
	final static int PAGE_AGENT_FILE_IDMS_SEGMENT_SELECT   = 27;
	final static int PAGE_AGENT_FILE_ADAREP_PREDICT   = 28;
	final static int PAGE_AGENT_FILE_BIGDATA         = 29;
	final static int PAGE_AGENT_FILE_BIGDATA_JSON    = 30;
	final static int PAGE_AGENT_FILE_BIGDATA_AVRO    = 31;
	final static int PAGE_AGENT_FILE_MONGODB         = 32;
	
	final static int PAGE_HOST_ADABAS_SUBSYSTEM      = 33;
	final static int PAGE_HOST_ADABAS_PREDICT        = 34;
	final static int PAGE_LUW_ADABAS_PREDICT         = 35;
	final static int PAGE_HOST_ADABAS_OBJECT         = 36;
	final static int PAGE_HOST_ADABAS_REIMPORT       = 37;
	final static int PAGE_HOST_ADABAS_DESCRIPTOR     = 38;
	final static int PAGE_HOST_ADABAS_OPTIONS        = 39;
	
	final static int PAGE_HOST_DATACOM_TABLE     	= 40;
	final static int PAGE_HOST_DATACOM_KEY       	= 41;
	
	final static int PAGE_BINDTO_AGENT               = 42;
	
	final static int PAGE_BINDTO_PCFILE              = 43;
	
	final static int PAGE_BINDTO_ZOS                 = 44;
	final static int PAGE_BINDTO_ZOS_DLI_LIBS        = 45;
	final static int PAGE_BINDTO_ZOS_DLI_SEGMENT     = 46;
	final static int PAGE_BINDTO_ZOS_VSAM_FLQ        = 47;
	final static int PAGE_BINDTO_ZOS_VSAM_CLUSTER    = 48;
	final static int PAGE_BINDTO_ZOS_PDSPS_FLQ       = 49;
	final static int PAGE_BINDTO_ZOS_PDSPS_FILE      = 50;
	final static int PAGE_BINDTO_ZOS_CICSFCT_FILE    = 51;
	
	final static int PAGE_BINDTO_VSE                 = 52;
	final static int PAGE_BINDTO_VSE_CICSFCT_FILE    = 53;
	final static int PAGE_BINDTO_VSE_SEQ_FILE        = 54;
	final static int PAGE_BINDTO_VSE_DLI_VSE_NAME    = 55;
	final static int PAGE_BINDTO_VSE_VSAM_CAT        = 56;
	final static int PAGE_BINDTO_VSE_DLI_SEGMENT     = 57;
	
	final static int PAGE_BINDTO_FILE_DLI_SEGMENT    = 58;
	
	final static int PAGE_KEY_FOR_KEYLESS            = 59;
	final static int PAGE_FIELDNAME_CORRECTION       = 60;
	final static int PAGE_INPUT_OBJECT_SETTING       = 61;
	final static int PAGE_OUTPUT_OBJECT_SETTING      = 62;
	final static int PAGE_JOURNAL_RECOMMENDATION     = 63;
	final static int PAGE_STANDARD_CCSID             = 64;
	final static int PAGE_AGENT_FILE_IDMS_INDEX      = 65;
	final static int PAGE_AGENT_FILE_IDMS_OCCURS_RESOLVE   = 66;
	final static int PAGE_RESOLVE_REDEF              = 67;
	final static int PAGE_RESOLVE_REDEF_EXIT         = 68;
	final static int PAGE_RESOLVE_REDEF_COND         = 69;
	
	final static int PAGE_FINISH                     = 70;
	
	/**
	 * Size of m_bNeedPage. It must stay one above the highest page index (PAGE_FINISH = 70 gives
	 * 71), or indexing the new page will throw.
	 */
	final static int PAGE_MAX                        = 71;
	//--- End of page-constants
	
	boolean m_bIsRedefineImport = false;
	
	/**
	 * Every entry starts false. Only the Initialize... method chosen in the constructor, plus the
	 * save methods, switch pages on.
	 */
	boolean[] m_bNeedPage = new boolean[PAGE_MAX];
	int m_nActualPage = 0;
	
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	
	private Composite externalView;
	private Runnable whatToDoOnFinish;
	private Composite dialogSave;
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Multiplied before dividing so integer arithmetic keeps the fraction. A window height of 800
	 * gives a content height of 600.
	 */
	private int m_nContentHeight = (currEnv.WindowHeight * 3) / 4;
	
	ImportResultStruct m_IRS;
	Properties m_DialogProps;
	Properties m_ImportProps;
	
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	
	final Listener stepBackListener;
	
	public ImportDialogs(Composite showView, ImportResultStruct IRS, Properties ImportProps, boolean bIsRedefineImport) {
		m_IRS = IRS;
		m_ImportProps = ImportProps;
		m_DialogProps = new Properties();
		m_bIsRedefineImport = bIsRedefineImport;
		
		// A redefine import always creates input objects from a file source, whatever the caller
		// passed in.
		if(m_bIsRedefineImport) {
			//Set properties for redefineImport
			if(m_ImportProps.containsKey("ObjectsToCreate")) {
				m_ImportProps.remove("ObjectsToCreate");
			}
			m_ImportProps.setProperty("ObjectsToCreate", "I");
			if(m_ImportProps.containsKey("InputSourceType")) {
				m_ImportProps.remove("InputSourceType");
			}
			m_ImportProps.setProperty("InputSourceType", "FILE");
			InitializeNeededPagesRedefImport();
		}	
		else {
			if(m_ImportProps.containsKey("RequestManagement_Properties")) {
				Properties propRequest = (Properties)m_ImportProps.get("RequestManagement_Properties");
				// A missing ShowPages defaults to "", so request management shows the full page
				// set only for an explicit "Y" (any case).
				if(propRequest.getProperty("ShowPages", "").equalsIgnoreCase("Y")) {
					InitializeNeededPages();
				}	
				else {
					InitializeNeededPagesForRequestManagement();
				}	
			}	
			else {
				InitializeNeededPages();
			}
		}	
		
		// Without a host composite, the dialog opens as a sub dialog of the right side and the
		// previously active dialog is kept in dialogSave. Otherwise it is embedded in showView.
		if (showView == null) {
			dialogSave = currEnv.ActiveDialog;
			dialog = rightSide.prepareSubDialog(
					"Import of structure definitions",
					3, true, false);
			dialog.setData("InitialWidth", "1000");
		}
		else {
			externalView = showView;
			dialog = new Composite(externalView, SWT.NONE);
			dialog.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			dialog.setLayout(new GridLayout(3, false));
			dialog.setBackground(currEnv.colorMainBackground);
			dialog.setBackgroundMode(SWT.INHERIT_FORCE);
		}

		// The item bar, line and button bar each span all three columns of the dialog's grid.
		m_compItemBar = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		
		rightSide.MakeLine(dialog, 3); // line
		m_compButtons = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		m_compItemBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		m_compButtons.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, false, 3, 1));

		// helps to step back in the ExpandBar
		stepBackListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					BOSExpandItem item = (BOSExpandItem) event.data;
					// If stepping back leaves a single expand item, there is no earlier step, so
					// the Back button is disabled.
					if (showStepBackPage(item) && m_ExpItemList.size() == 1) {
						// Prev button must now be disabled
						CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_BACK");
						rightSide.enableControl(button, false);
					}
				}
			}
		};
		
		// Picks the first page. The redefine import starts at the agent file page. The other paths
		// either show PAGE_OBJECTS_TO_CREATE directly or leave m_nActualPage at 0 and call
		// showNextPage.
		if(m_bIsRedefineImport) {
			m_nActualPage = PAGE_AGENT_FILE;
			showPage_Agent_File();
			createButtonBar();
		}	
		else {
			if(m_ImportProps.containsKey("OutputTarget_Driven") || m_ImportProps.containsKey("Import_Output_Only")) {
				// importing in target only mode
				createButtonBar();
				showNextPage();			
			}	
			else {
				if(m_ImportProps.containsKey("RequestManagement_Properties")) {
					Properties propRequest = (Properties)m_ImportProps.get("RequestManagement_Properties");
					if(propRequest.getProperty("ShowPages", "").equalsIgnoreCase("Y")) {
						m_nActualPage = PAGE_OBJECTS_TO_CREATE;
						showPage_ObjectsToCreate();
						createButtonBar();
					}	
					else {
						createButtonBar();
						showNextPage();
					}	
				}	
				else {			
					m_nActualPage = PAGE_OBJECTS_TO_CREATE;
					showPage_ObjectsToCreate();
					createButtonBar();
				}
			}
		}
	}

	/**
	 * Without a view, these factories open the dialog as a right-side sub dialog.
	 */
	static ImportDialogs prepareDialog(ImportResultStruct IRS, Properties ImportProps) {
		return new ImportDialogs(null, IRS, ImportProps, false);
	}
	
	static ImportDialogs prepareDialog(ImportResultStruct IRS, Properties ImportProps, boolean bIsRedefineImport) {
		return new ImportDialogs(null, IRS, ImportProps, bIsRedefineImport);
	}
	

	static ImportDialogs prepareDialog(Composite showView, ImportResultStruct IRS, Properties ImportProps) {

		return new ImportDialogs(showView, IRS, ImportProps, false);
	}
	
	static ImportDialogs prepareDialog(Composite showView, ImportResultStruct IRS, Properties ImportProps, boolean bIsRedefineImport) {
		
		return new ImportDialogs(showView, IRS, ImportProps, bIsRedefineImport);
	}
	
	void showDialog() {
		rightSide.showDialog(dialog, true);
	}

	/**
	 * The runnable is only stored here. A later call replaces an earlier one.
	 */
	void addFinishCallback(Runnable runnable) {
		whatToDoOnFinish = runnable;
	}


	/*************************************************************************
	 * PAGE_OBJECTS_TO_CREATE
	 * objects to create (input only / input and output)
	 * 
	 *************************************************************************/
	private void showPage_ObjectsToCreate() {
		Composite expitem;
		expitem = rightSide.prepareExpandBarDialog(m_compItemBar,
				512, 3, "BAR", 3, m_nContentHeight);
		
		Composite desc = rightSide.MakeGroup(expitem, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the objects that will be created by the import.", new Object[0]), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(expitem, SWT.NONE, new GridLayout(4, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Create objects for", new Object[0]), SWT.LEFT, 0);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);
		
		// These control names are looked up again by the check, get, save and enable methods and
		// must match them.
		rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("Input", new Object[0]), 0, 0, true, "RADIO_CREATE_INPUT");
		Button buttonOut = 
				rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("and additionally for output (generate 1:1 data model)", new Object[0]), "CHECK_CREATE_INPUT_AND_OUTPUT");
		buttonOut.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NONE));
		
		rightSide.MakeFiller(ctrl);
		Button buttonRepl = rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("create replication links", new Object[0]), true, "CHECK_CREATE_REPL");
		buttonRepl.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NONE));

		rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("Output", new Object[0]), 0, 0, false, "RADIO_CREATE_OUTPUT");
		rightSide.MakeFiller(ctrl, "RADIO_CREATE_OUTPUT_FILLER");
		rightSide.MakeFiller(ctrl, "RADIO_CREATE_OUTPUT_FILLER");
		rightSide.MakeFiller(ctrl, "RADIO_CREATE_OUTPUT_FILLER");
		
		// Source-driven, VSAM and input-only imports can only create input objects, so the Output
		// choice is hidden.
		if (m_ImportProps.containsKey("DataSource_Driven") || m_ImportProps.containsKey("ImportVSAM") || m_ImportProps.containsKey("Import_Input_Only")) {
			rightSide.hideControls(ctrl, "RADIO_CREATE_OUTPUT");
		}
	
		final BOSExpandItem item = rightSide.setExpandItem(expitem, -1, currEnv.Lang.GetText("Objects to create", new Object[0]), null, "EXPANDITEM_CREATE_OBJECTS", true);
		m_ExpItemList.add(item);
		// The back icon on the expand item routes to stepBackListener so the user can return to
		// this step.
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, 
				currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_CREATE_OBJECTS");
		
		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_ObjectsToCreate();
				}
			}
		};
		
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_ObjectsToCreate();
		// SWT does not send Selection events for programmatic setSelection, so the values just
		// loaded would not trigger changeListener. The visibility check is run again 50 ms later
		// on the UI thread.
		dialog.getDisplay().timerExec(50, new Runnable() {
			@Override
			public void run() {
				checkObjects_ObjectsToCreate();
			}
		});
	}

	private void checkObjects_ObjectsToCreate() {
		Button buttonInput = (Button) rightSide.getControl(m_compItemBar, "RADIO_CREATE_INPUT");
		Button buttonInOut = (Button) rightSide.getControl(m_compItemBar, "CHECK_CREATE_INPUT_AND_OUTPUT");
		Button buttonRepl = (Button) rightSide.getControl(m_compItemBar, "CHECK_CREATE_REPL");

		// The in/out check box is shown only while Input is selected. Replication is shown only
		// when Input and in/out are both selected.
		buttonInOut.setVisible(buttonInput.getSelection());
		buttonRepl.setVisible(buttonInput.getSelection() && buttonInOut.getSelection());
	}

	private void getValues_ObjectsToCreate() {
		// Encoding: "O" means output only, "I" input only, "IO" input plus output, and "IOR" adds
		// replication links.
		String szObjectsToCreate = getPropertyValue("Import_ObjectsToCreate");

		Button buttonIn = (Button) rightSide.getControl(m_compItemBar, "RADIO_CREATE_INPUT");
		Button buttonOut = (Button) rightSide.getControl(m_compItemBar, "RADIO_CREATE_OUTPUT");
		Button buttonInOut = (Button) rightSide.getControl(m_compItemBar, "CHECK_CREATE_INPUT_AND_OUTPUT");
		Button buttonRepl = (Button) rightSide.getControl(m_compItemBar, "CHECK_CREATE_REPL");

		// In input-only mode a stored "O" is read as "I", so the hidden Output radio is never the
		// one selected.
		if (m_ImportProps.containsKey("Import_Input_Only") && szObjectsToCreate.equals("O")) {
			// when you are in this mode only input should be selected
			// this method will ensure input will be selected
			szObjectsToCreate = "I";
		}	
		
		// With no stored value, the default is input only with replication pre-checked.
		// Replication stays hidden until in/out is also checked.
		if (szObjectsToCreate != null && szObjectsToCreate.length() > 0) {
			if (szObjectsToCreate.equals("O")) {
				buttonIn.setSelection(false);
				buttonOut.setSelection(true);
			} 
			else {
				buttonIn.setSelection(true);
				buttonOut.setSelection(false);
				// This branch covers every value except "O", so a contained "O" here means "IO" or
				// "IOR".
				if (szObjectsToCreate.indexOf("O") != -1) {
					buttonInOut.setSelection(true);
				}

				if (szObjectsToCreate.indexOf("R") != -1) {
					buttonRepl.setSelection(true);
				}
			}
		} 
		else {
			buttonIn.setSelection(true);
			buttonOut.setSelection(false);
			buttonInOut.setSelection(false);
			buttonRepl.setSelection(true);
		}
	}

	/**
	 * Encodes the radio and check boxes into the ObjectsToCreate string. For example, Input with
	 * in/out and replication checked gives "IOR". "R" is appended only when in/out is checked.
	 */
	private void saveValues_ObjectsToCreate() {
 
		// When this page is not in the sequence, the page flags and properties are left as they
		// were set elsewhere.
		if (!m_bNeedPage[PAGE_OBJECTS_TO_CREATE]) return;
		String szObjectsToCreate = "";

		Button button = (Button) rightSide.getControl(m_compItemBar, "RADIO_CREATE_INPUT");
		if (button != null && !button.getSelection()) {
			szObjectsToCreate = "O";
		} 
		else if (button != null && button.getSelection()) {
			szObjectsToCreate = "I";

			button = (Button) rightSide.getControl(m_compItemBar, "CHECK_CREATE_INPUT_AND_OUTPUT");
			if (button != null && button.getSelection()) {
				szObjectsToCreate += "O";

				button = (Button) rightSide.getControl(m_compItemBar, "CHECK_CREATE_REPL");
				if (button != null && button.getSelection()) {
					szObjectsToCreate += "R";
				}
			}
		}
		
		// For imports that are not source-driven and not VSAM, output-only goes to the output
		// target page and everything else to the input source page. Exactly one of the two is
		// needed.
		if (!m_ImportProps.containsKey("DataSource_Driven") && !m_ImportProps.containsKey("ImportVSAM")) {
			m_bNeedPage[PAGE_OUTPUT_TARGET] = szObjectsToCreate.equals("O");
			m_bNeedPage[PAGE_INPUT_SOURCE] = !m_bNeedPage[PAGE_OUTPUT_TARGET];
		}
		// contains("O") is true for "O", "IO" and "IOR", i.e. whenever any output object is
		// created.
		m_bNeedPage[PAGE_OUTPUT_OBJECT_SETTING] = szObjectsToCreate.contains("O");
		
		//If output created, check for redefinition
		m_bNeedPage[PAGE_RESOLVE_REDEF] = szObjectsToCreate.contains("O");
		// These pages are switched off again on every save, so a value left from an earlier pass
		// cannot keep them active.
		m_bNeedPage[PAGE_RESOLVE_REDEF_EXIT] = false;
		m_bNeedPage[PAGE_RESOLVE_REDEF_COND] = false;
		m_bNeedPage[PAGE_JOURNAL_RECOMMENDATION] = false; 
			
		// Written under the same key that getValues_ObjectsToCreate reads, so going back to this
		// page restores the selection.
		m_DialogProps.setProperty("Import_ObjectsToCreate", szObjectsToCreate);
		
		m_ImportProps.setProperty("ObjectsToCreate", szObjectsToCreate);
		m_ImportProps.setProperty("GroupId", currEnv.GroupId);
	}

	/**
	 * Does nothing when the page is not in the sequence. Each control is null-checked because it
	 * may not exist.
	 */
	private void setEnabled_ObjectsToCreate(boolean bEnabled) {
		if (!m_bNeedPage[PAGE_OBJECTS_TO_CREATE]) return;
		Button button = (Button) rightSide.getControl(m_compItemBar, "RADIO_CREATE_INPUT");
		if (button != null) rightSide.enableControl(button, bEnabled);

		button = (Button) rightSide.getControl(m_compItemBar, "RADIO_CREATE_OUTPUT");
		if (button != null) rightSide.enableControl(button, bEnabled);

		button = (Button) rightSide.getControl(m_compItemBar, "CHECK_CREATE_INPUT_AND_OUTPUT");
		if (button != null) rightSide.enableControl(button, bEnabled);

		button = (Button) rightSide.getControl(m_compItemBar, "CHECK_CREATE_REPL");
		if (button != null) rightSide.enableControl(button, bEnabled);

		checkObjects_ObjectsToCreate();
	}


}
