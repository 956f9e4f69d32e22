package org.fenrelia;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

@SuppressWarnings("nls")
public class ProcessDefItems {
	private String currentProcessName;
	private Properties originalProcessDef;
	private Properties workProcessDef;
	private Properties processedParameterProp;
	private boolean isSetupComplete = false;

	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;

	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Builds the whole definition view: a header, the "MAIN" expand bar filled by the sections,
	 * and a save button whose enabled state follows a Modify listener on the view.
	 */
	private void showProcessDefinition(Composite ParView, RepoProcessDef ProcessDef) {
		showView = ParView;
		Composite emptyGroup;

		rightSide.MakeHeader(showView, currEnv.Lang.GetText("Properties of process %s", new Object[] { ProcessDef.m_szProcessName }), 3);

		rightSide.MakeFiller(showView);
		rightSide.MakeFiller(showView);
		rightSide.MakeFiller(showView);
		
	    // The placeholder group exists only so its parent expand bar can be given half the window
	    // height. It is disposed before the sections fill the bar, which must exist before
	    // buildProcessDefinitionView runs.
	    emptyGroup = rightSide.prepareExpandBarDialog(showView, SWT.V_SCROLL, 3, "MAIN", 3, 1);
		((BOSExpandBar) (emptyGroup.getParent())).setPreferredHeight((int) (currEnv.WindowHeight * 0.5));
		emptyGroup.dispose();
		buildProcessDefinitionView(ProcessDef);
		BOSExpandBar expandM = (BOSExpandBar) rightSide.getControl(showView, "MAIN");
		// Lets the expand bar span all three grid columns and take up the spare space in both
		// directions.
		expandM.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		showExpandBarButtons();
		rightSide.MakeFiller(showView);

		Composite ButtonsGrp = rightSide.MakeGroup(showView, SWT.NONE, new GridLayout(1, false), 0, 3);
		// Centered, spanning three columns and three rows.
		GridData ButtonsGrpLD = new GridData(SWT.CENTER, SWT.TOP, true, false, 3, 3);
		ButtonsGrpLD.verticalIndent = 20;
		ButtonsGrp.setLayoutData(ButtonsGrpLD);

		Listener SaveDef = new Listener() {
			public void handleEvent(Event e) {
				// A failing REXX check cancels the whole save; nothing is changed.
				if (checkREXXCodes() == false) {
					return;
				}
				// make OldProcessDef from current process (clone)
				RepoProcessDef oldRepoProcessDef = ProcessDef.clone();

				ProcessDef.m_Properties = workProcessDef;

				// call change of RepoProcess
				RepoProcessDef.change(oldRepoProcessDef, ProcessDef, false, true);
			}
		};
		rightSide.MakePush(ButtonsGrp, currEnv.Lang.GetText("Save changes"), SaveDef, "SAVEBUTTON");

		// Enables the save button only when the dialog is valid and the definition was changed
		showView.addListener(SWT.Modify, new Listener() {

			@Override
			public void handleEvent(Event event) {

				Properties propProcessDef;

				switch (event.type) {
				case SWT.Modify:

					// Dialog problems win: the button is disabled whatever the event carries.
					if (rightSide.dialogHasProblems(showView)) {
						rightSide.enableControl(rightSide.getControl(showView, "SAVEBUTTON"), false);
						break;
					}
					// Events without data leave the button in its current state.
					if (event.data != null) {
						propProcessDef = (Properties) event.data;

						// Properties equality compares all key/value pairs, so a definition edited
						// back to its original values disables the button again.
						if (originalProcessDef.equals(propProcessDef)) {
							rightSide.enableControl(rightSide.getControl(showView, "SAVEBUTTON"), false);
							break;
						}
						rightSide.enableControl(rightSide.getControl(showView, "SAVEBUTTON"), true);
					}
					break;
				}

			}
		});

		// The flag is set before the first Modify event is fired.
		isSetupComplete = true;
		// Fires one Modify event after the listener is registered so the button starts in the
		// right state. While workProcessDef still equals the original, it starts disabled.
		Event e = new Event();
		e.data = workProcessDef;
		showView.notifyListeners(SWT.Modify, e);

	}

	/**
	 * Fills the "MAIN" expand bar with the sections for the definition's Function, input type and
	 * source type, then adds the sections every function shares.
	 */
	private void buildProcessDefinitionView(RepoProcessDef ProcessDef) {
		String szFunction;

		currentProcessName = ProcessDef.m_szProcessName;
		// Remove-then-insert moves this definition to the front of the history without duplicating
		// it. The key is the name and the valid-from value joined by ";".
		currEnv.ProcessDefHistory.remove(ProcessDef.m_szProcessName + ";" + ProcessDef.m_szValidFrom);
		currEnv.ProcessDefHistory.add(0, ProcessDef.m_szProcessName + ";" + ProcessDef.m_szValidFrom);

		originalProcessDef = ProcessDef.m_Properties;

		// Work copy to be created by the various input sections
		workProcessDef = (Properties) originalProcessDef.clone();
		// A separate clone, kept apart from the working copy, that is written to the trace as the
		// left over parameters.
		processedParameterProp = (Properties) originalProcessDef.clone();

	
		showValidFromUtilSection(ProcessDef);
				
		// With "" as the fallback, the switch below never sees null. An empty Function matches no
		// case and shows only the shared sections.
		szFunction = getAndMarkParameterAsUsed("Function", "");
		// There is no default case: functions other than CDC and CONTROL get only the sections
		// that follow this switch.
		switch (szFunction) {
		case "CDC":
			String szInputType = getAndMarkParameterAsUsed("Input_Type", ""); //$NON-NLS-1$
			String szSourceType = getAndMarkParameterAsUsed("Input_Source_Type", ""); //$NON-NLS-1$

			switch (szInputType) {
			case "FILE":
				showInternalFileInputSection();
				break;
			case "PIPE":
				showInternalPipeInputSection();
				break;
			case "REMOTE":
				showInternalRemoteInputSection();
				break;
			// Unknown source types in every group below fall back to the dummy input section, as
			// do unknown input types.
			case "BATCH_COMPARE":
				switch (szSourceType) {

				case "DB2":
					showDB2BulkSection();
					break;
				case "IDMS":
					showIDMSBatchCompareInputSection();
					break;	
				case "VSAM":
					showVSAMBatchCompareInputSection();
					break;
				case "FILE":
					showSeqBatchCompareInputSection();
					break;
				case "DB2_ICOPY":
					showDB2ImageCopyInputSection();
					break;
				case "DB2M_UNLOAD":
					showDB2UnloadFileInputSection();
					break;
				case "IMS_UNLOAD":
					showIMSUnloadInputSection();
					break;
				case "ODBC":
					showODBCBulkSection();
					break;
				// DRDA reuses the DB2 bulk section.
				case "DRDA":
					showDB2BulkSection();
					break;
				case "DATACOM":
					showDATACOMBatchCompareInputSection();
					break;	
				case "DCD_UNLOAD":
					showDATACOMBackupInputSection();
					break;
				case "DCD_EXTRACT":
					showDATACOMExtractInputSection();
					break;
				case "ADABAS_UNLOAD":
					showADABASUnloadInputSection();
					break;		
				case "IDMS_SQL":
					showIDMSSQLBulkInputSection();
					break;	
				case "IDMS_BACKUP":
					showIDMSBulkBackupInputSection();
					break;
				case "IDMS_SQL_BACKUP":
					showIDMSSQLBulkBackupInputSection();
					break;

				case "POSTGRESQL":
					showPostgreSQLBulkSection();
					break;
				case "MYSQL":
					showMySqlBulkSection();
					break;
				case "DLI_BATCH":
					showDLIBulkInputSection();
					break;
				case "INFORMIX":
					showInformixBulkSection();
					break;
				case "ORACLE":
					showOracleBulkSection();
					break;
				case "ADABAS":
					showADABASBatchCompareInputSection();
					break;
				case "MSSQL":
					showMSSQLBulkSection();
					break;
				case "MARIADB":
					showMariaDBBulkSection();
					break;
				case "TERADATA":
					showTeradataBulkSection();
					break;
				case "EXASOL":
					showExasolBulkSection();
					break;
				
				default:
					showDummyInputSection();
					break;
				}
				break;
			
			case "BULK_TRANSFER":
				switch (szSourceType) {
				case "DB2":
					showDB2BulkSection();
					break;
				case "IDMS":
					showIDMSBulkInputSection();
					break;
				case "IDMS_SQL":
					showIDMSSQLBulkInputSection();
					break;
				case "MONGODB":
					showMongoDBBulkSection();
					break;	
				case "VSAM":
					showVSAMBulkInputSection();
					break;
				case "FILE":
					showSeqBulkInputSection();
					break;
				case "DB2_ICOPY":
					showDB2ImageCopyInputSection();
					break;
				case "DB2M_UNLOAD":
					showDB2UnloadFileInputSection();
					break;
				case "IMS_UNLOAD":
					showIMSUnloadInputSection();
					break;
				case "ODBC":
					showODBCBulkSection();
					break;
				case "DRDA":
					showDB2BulkSection();
					break;
				case "DATACOM":
					showDATACOMBulkInputSection();
					break;	
				case "DCD_UNLOAD":
					showDATACOMBackupInputSection();
					break;
				case "DCD_EXTRACT":
					showDATACOMExtractInputSection();
					break;
				case "ADABAS_UNLOAD":
					showADABASUnloadInputSection();
					break;
				case "ADABAS":
					showADABASBulkInputSection();
					break;					
				case "DLI_BATCH":
					showDLIBulkInputSection();
					break;
				case "IDMS_BACKUP":
					showIDMSBulkBackupInputSection();
					break;		
				case "IDMS_SQL_BACKUP":
					showIDMSSQLBulkBackupInputSection();
					break;		
				case "POSTGRESQL":
					showPostgreSQLBulkSection();
					break;		
				case "MYSQL":
					showMySqlBulkSection();
					break;		
				case "INFORMIX":
					showInformixBulkSection();
					break;
				case "ORACLE":
					showOracleBulkSection();
					break;
				case "EXASOL":
					showExasolBulkSection();
					break;
				case "MSSQL":
					showMSSQLBulkSection();
					break;		
				case "TERADATA":
					showTeradataBulkSection();
					break;		
				case "MARIADB":
					showMariaDBBulkSection();
					break;		

				default:
					showDummyInputSection();
					break;
				}
				break;
			case "CDC_LOG":
				switch (szSourceType) {
				// All DB2 variants share the same log record section.
				case "DB2/MVS":
					showDB2LogrecInputSection();
					break;
				case "DB2/LUW":
					showDB2LogrecInputSection();
					break;
				case "DB2":
					showDB2LogrecInputSection();
					break;
				case "IDMS":
					showIDMSJournalInputSection();
					break;
				case "VSAM":
					showCICSJournalInputSection();
					break;
				case "DB2/VSE":
					showDB2LogrecInputSection();
					break;
				case "DATACOM":
					showDATACOMLogrecInputSection();
					break;
				case "ADABAS":
					showADALogrecInputSection();
					break;					
				case "DLI":
					showIMSLogrecInputSection();
					break;	
				case "ORACLE":
					showOracleLogrecInputSection();
					break;
					
				default:
					showDummyInputSection();
					break;
				}
				break;
			case "CDC_NRT":
				switch (szSourceType) {
				case "DB2/MVS":
					showDB2NRTInputSection();
					break;
				case "DB2/LUW":
					showDB2NRTInputSection();
					break;
				case "DB2":
					showDB2NRTInputSection();
					break;		
				case "IDMS":
					// The flag is true only for the IDMS_SQL variant.
					showIDMSNRTInputSection(false);
					break;
				case "IDMS_SQL":
					showIDMSNRTInputSection(true);
					break;
				case "VSAM":
					showVSAM_CICSVR_NRTInputSection();
					break;
				case "CICS_LOGSTREAM":
					showVSAM_CICSJournal_NRTInputSection();
					break;
				case "VSAM_LOGSTREAM":
					showVSAM_CICSVR_NRTInputSection();
					break;
				case "DB2/VSE":
					showDB2NRTInputSection();
					break;
				case "DATACOM":
					showDATACOMNRTInputSection();
					break;
				case "DLI":
					showIMSNRTInputSection();
					break;
				case "ADABAS":
					showADANRTInputSection();
					break;
				case "POSTGRESQL":
					showPostgreNRTInputSection();
					break;
				case "MONGODB":
					showMongoDBNRTInputSection();
					break;
				case "MSSQL":
					showSQLServerNRTInputSection();
					break;
				case "MYSQL":
					showMySQLNRTInputSection();
					break;
				case "ORACLE":
					showOracleNRTInputSection();
					break;
				case "INFORMIX":
					showInformixNRTInputSection();
					break;
				case "CDC_LOGSTREAM":
					showCDCLogstreamInputSection();
					break;
				case "BIGDATA":
					showBigDataNRTInputSection();
					break;
				case "MARIADB":
					showMariaDBNRTInputSection();
					break;
				default:
					showDummyInputSection();
					break;
				}
				break;
			default:
				showDummyInputSection();
				break;

			}
			// Every CDC definition gets these sections, whatever its input type.
			showProcessingSection();
			showOutputSection();
			showADABulkSection();
			showDB2ICBulkSection();
			showDecouplingSection();
			showFileDispositionSection();
			showDataDispositionCDCSection();
			showDataDispositionDatacomCDCSection();
			showBulkKeySection();
			showDLIBatchSection();
			showBulkTableWhereSection();
			showBUBCRecLengthSection();
			showParallelBulkSection();
			showNRTParmsSection();
			showRestartFilesSection();
			showParallelCDCSection();
			showParallelApplySection();
			showDDLReplicationSection();
			showExtendedProccessingParmSection();
			showLUWManagerSection();
			showTablesSelection();
			showInfoFileSection();
			showProtocolSettingsSection();
			showLoaderParmSection();
			showOutputTargetSelectionSection();
			showSegmentationSection();
			showFilePostProcessingSection();
			break;
		case "CONTROL":
			showControlProcessSection();
			break;
		}
		// Shown for every Function, including an empty or unknown one.
		showExitsSection();
		showSnippetsSection();
		showDiagnosisSection();
		showDB2UDTDiagnosisSection();
		showGeneralSettingsSection();
		showMonitoringSection();
		showStorageSizesSection();
		showTCPIPSettingsSection();
		showExpertOptionsSection();
		showAdditionalOutputfilesSection();
		showIDMSSpecifics();
		showInputTimestampSelectionSection();
		// Called after all other sections have read their parameters.
		showLeftOversSection();

		Dashboard.WriteTrace("Left over Parms: " + processedParameterProp); //$NON-NLS-1$
	}

}
