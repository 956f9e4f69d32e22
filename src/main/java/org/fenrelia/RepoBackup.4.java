package org.fenrelia;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoBackup {

	//****************************************************************************
	//*
	//*  Restore
	//*
	//****************************************************************************


	// Restores repository contents from a backup file or from backup text
	@SuppressWarnings("null")
	public static boolean doRestore(String backupFileName, String backupData, boolean bTransactionHandling, boolean bWait) {

		Listener multiListener;
		boolean[] fRestoreCancelled = new boolean[1];
		TreeItem treeItem, treeItem1;
		BufferedReader bufferedReader = null;
		boolean bGotEOF       = false;
		String  szBackupLine  = "";
		ReturnStruct RS;
		Shell activeShell = null;
		final TreeItem [] lastAddedItem = new  TreeItem[1];

		Environment currEnv = Dashboard.getEnvironment();
		boolean bQuiet = backupData != null && backupData.equals("$QUIET$");
		
		if(backupData != null && backupData.equals("$QUIET$"))
			backupData = null;

		RightSide rightSideActive;
		
		if(currEnv.mainRightSide != null) {
			rightSideActive = currEnv.mainRightSide;
		} else {
			activeShell     = new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL);
			rightSideActive = new RightSide(activeShell, 0, 1);
		}

		Composite ActiveDialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSideActive.prepareSubDialog(1);
		
		final Image treeImageError = RightSide.getImage ("error_16x16.png", currEnv.treeIconSize);
		final Image treeImageOk    = RightSide.getImage ("successfull_16x16.png", currEnv.treeIconSize);
		final Image treeImageWarning    = RightSide.getImage ("warning_16x16.png", currEnv.treeIconSize);
		
		if(backupFileName != null && !backupFileName.isEmpty()) 
			rightSideActive.MakeHeader(dialog, currEnv.Lang.GetText("Restoring contents of file") + " " + backupFileName, 1);
		else
			rightSideActive.MakeHeader(dialog, currEnv.Lang.GetText("Repository maintenance"), 1);

		final Tree treeResult = rightSideActive.MakeTree(dialog, SWT.NONE, "LINES", 0, 700, currEnv.WindowHeight-300);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 1;
		data.heightHint = Math.max(400, currEnv.WindowHeight/2);
		treeResult.setLayoutData(data);
		final int nVisibleLines = currEnv.WindowHeight/2/treeResult.getItemHeight();

		final Text descript = rightSideActive.MakeLargeEdit(dialog, SWT.V_SCROLL, "", "DESC");
		GridData gd1 = new GridData (SWT.FILL, SWT.FILL, true, true);
		gd1.heightHint = 100;
		gd1.widthHint  = 700;
		descript.setLayoutData(gd1);
		descript.setEditable(false);
		descript.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NONE));

		multiListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Control control;

				switch (event.type) {
				case SWT.MouseDown:
					if ( !event.widget.isDisposed() ) {
						control = (Control) event.widget;

						rightSideActive.enableControl(control, false);
						fRestoreCancelled[0] = true;
						dialog.layout();
					}
					break;
				} // end switch
			} // end handleEvent
		}; // end interface Listener

		final CLabel pushCancel = rightSideActive.MakePush(dialog, currEnv.Lang.GetText("Cancel"), multiListener, "CANCEL");
		rightSideActive.showDialog(dialog, false);
		
	    if(Dashboard.fTracing) Dashboard.WriteTrace("Starting restore");
	    String szStartTime = TimeStamp.getNow();

	    boolean bInitRepo = false;
		boolean bFirstCommand = true;
		boolean bIsLicenseInsert = false;
		
		Thread threadProcessStatement = null;
		
	    ArrayList<String> ProcessStatements = new ArrayList<String>(); 
	    int [] nStartOfRemoving = new int[1];
	    int [] nRemovedLines = new int[1];

	    ArrayList<String> szGroupList = new ArrayList<String>();
	    ArrayList<String> szGroupsAdded = new ArrayList<String>();
	    ArrayList<String> szSystemChecks = new ArrayList<String>();
	    
	    String[] szBackupLines = new String[0];
	    int nCurrentLine = 0;

		treeItem = new TreeItem(treeResult, SWT.NULL);
		treeItem.setText(currEnv.Lang.GetText("Analyzing backup data..."));
		dialog.getDisplay().readAndDispatch();

		int [] nNumberOfStatements = new int[1];
		ArrayList<String> containedGroups = new ArrayList<String>();

		boolean fIsFullBackup = false;
		String  backupGroup = "";
		boolean fIsInitScript = false;
		
		boolean fWantsAgents = false;
		boolean fWantsDataSources = false;
		boolean fWantsOutputTargets = false;
		boolean fWantsMetaData = false;
		boolean fWantsProcesses = false;
		boolean fWantsConnectors = false;
		boolean fWantsJobs = false;
		boolean fWantsHistorieEntries = false;
		boolean fWantsExitCodings = false;
		boolean fWantsSystemChecks = false;
		boolean fWantsSystemCheckLogs = false;
		boolean fWantsRequestManagement = false;

		int [] nNumberExecuted = new int[1];
		
		boolean  bHaveVolumeLicense;
		int []   nVolumeCountersOld;
		int []   nVolumeCountersAdd;
		boolean  bHaveInputTableVolumeInfosPerHostSourceType;

		int []   nInputTableVolumeCountersPerHostSourceTypeOld;
		int []   nInputTableVolumeCountersPerHostSourceTypeAdd;
		
		bHaveVolumeLicense = 
				currEnv.Agent.VolumeInfos[0] > 0 ||
				currEnv.Agent.VolumeInfos[1] > 0 ||
				currEnv.Agent.VolumeInfos[2] > 0 ||
				currEnv.Agent.VolumeInfos[3] > 0;

		nVolumeCountersOld = new int[currEnv.Agent.VolumeInfos.length];
		nVolumeCountersAdd = new int[currEnv.Agent.VolumeInfos.length];

		bHaveInputTableVolumeInfosPerHostSourceType = 
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[0] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[1] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[2] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[3] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[4] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[5] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[6] > 0;

		nInputTableVolumeCountersPerHostSourceTypeOld = new int[currEnv.Agent.InputTableVolumeInfosPerHostSourceType.length];
		nInputTableVolumeCountersPerHostSourceTypeAdd = new int[currEnv.Agent.InputTableVolumeInfosPerHostSourceType.length];
		

		if(backupFileName != null && !backupFileName.isEmpty()) {
			try {
				String szNow = TimeStamp.getNowUTC();
				ArrayList<String> countedOutputSubTables = new ArrayList<String>();

				if(bHaveVolumeLicense) {
					FileInputStream fis = new FileInputStream(backupFileName);
					bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
					
					while((szBackupLine = bufferedReader.readLine()) != null) {
						if(szBackupLine == null || szBackupLine.isEmpty())
							break;
						
						if(szBackupLine.startsWith("*STM:") && szBackupLine.toUpperCase().contains("INSERT INTO <") && szBackupLine.toUpperCase().contains(">OUTPUTTABLES ")) {
							String szKeyConstraint = getNamedParameter(szBackupLine, "KEYCONSTRAINTTO");

							if(szKeyConstraint == null || szKeyConstraint.isEmpty()) {
								String szName = getNamedParameter(szBackupLine, "GROUPID").trim();
								szName += "." + getNamedParameter(szBackupLine, "OUTPUTTARGETNAME").trim();
								szName += "." + getNamedParameter(szBackupLine, "OUTPUTTABLE").trim();
								
								if(!countedOutputSubTables.contains(szName))
									countedOutputSubTables.add(szName);
							}
						}
					}
					
				} 

				else if(!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
						!AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR)) {
					// Without a license only license inserts may be restored
					bIsLicenseInsert = true;
					FileInputStream fis = new FileInputStream(backupFileName);
					bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
					
					while((szBackupLine = bufferedReader.readLine()) != null) {
						if(szBackupLine == null || szBackupLine.isEmpty()) {
							break;
						}

						if(!szBackupLine.startsWith("*STM:")) 
							continue;
						
						if(!szBackupLine.toUpperCase().contains("INSERT INTO <")) 
							continue;

						if(szBackupLine.toUpperCase().contains(">LICENSES ")) 
							continue;
						
						bIsLicenseInsert = false;
						break;
					}

					if(!bIsLicenseInsert) {
						MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
						messageBox.setMessage(currEnv.Lang.GetText("No license in repository."));
						messageBox.setText(Dashboard.ProductName);
						messageBox.open();

						rightSideActive.removeDialog(dialog, ActiveDialogSave);
						if(bufferedReader != null) try { bufferedReader.close(); } catch (IOException e1) { }
						return false;
					} 
					
				}

				FileInputStream fis = new FileInputStream(backupFileName);
				bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
				
				while((szBackupLine = bufferedReader.readLine()) != null) {
					if(szBackupLine == null || szBackupLine.isEmpty()) {
						break;
					}

					if(szBackupLine.startsWith("*TYP:INIT")) {
						fIsFullBackup = true;
						continue;
					}

					if(szBackupLine.startsWith("*GRP:") && szBackupLine.length() > 4) {
						backupGroup = szBackupLine.substring(5);
						continue;
					}
					
					if(szBackupLine.startsWith("*STM:")) {
						nNumberOfStatements[0]++;
					
						String szBackupLineUC = szBackupLine.toUpperCase();
						
						if(szBackupLineUC.contains(">GROUPS ")) {
							String szName = getNamedParameter(szBackupLine, "GROUPID").trim();
							
							if(!containedGroups.contains(szName))
								containedGroups.add(szName);
						}
						
						if(szBackupLineUC.contains(">AGENTS ")) {
							fWantsAgents = true;
						}
						
						else if(szBackupLineUC.contains(">DATASOURCES ")) {
							fWantsDataSources = true;
						}

						else if(szBackupLineUC.contains(">OUTPUTTARGETS ")) {
							fWantsOutputTargets = true;
						}
						
						else if(szBackupLineUC.contains(">INPUTTABLES ")) {
							fWantsMetaData = true;
						}

						else if(szBackupLineUC.contains(">OUTPUTTABLES ")) {
							fWantsMetaData = true;
						}
						
						else if(szBackupLineUC.contains(">PROCESSDEFS ")) {
							fWantsProcesses = true;
						}
						
						else if(szBackupLineUC.contains(">CONNECTORS ")) {
							fWantsConnectors = true;
						}

						else if(szBackupLineUC.contains(">JOBS ")) {
							fWantsJobs = true;
						}
						
						else if(szBackupLineUC.contains(">PROCESSLIST ")) {
							fWantsHistorieEntries = true;
						}
						
						else if(szBackupLineUC.contains(">EXITCODING ")) {
							fWantsExitCodings = true;
						}

						else if(szBackupLineUC.contains(">SYSTEMCHECKS ")) {
							fWantsSystemChecks = true;
						}

						else if(szBackupLineUC.contains(">SYSTEMCHECKLOG ")) {
							fWantsSystemCheckLogs = true;
						}
						
						else if(szBackupLineUC.contains(">REQUESTMANAGEMENT ")) {
							fWantsRequestManagement = true;
						}
						
						// Count the incoming objects that are subject to the volume license
						if(bHaveVolumeLicense) {
							if(!szBackupLineUC.contains("INSERT INTO <")) { }
	
							// INPUTTABLES
							else if(szBackupLineUC.contains(">INPUTTABLES ")) {
								String szAlias = getNamedParameter(szBackupLine, "ALIASSOURCETYPE");
								if(szAlias != null && !szAlias.isEmpty()) continue;

								String szValidFrom  = getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = getNamedParameter(szBackupLine, "VALIDUNTIL"); 

								if(szValidFrom != null && szValidUntil != null && 
									szValidFrom.compareTo(szNow)  <= 0 && 
									szValidUntil.compareTo(szNow) >= 0) {
									nVolumeCountersAdd[0]++;
									
									if(bHaveInputTableVolumeInfosPerHostSourceType) {
										String sourceType = getNamedParameter(szBackupLine, "SOURCETYPE");

										switch(sourceType) {
										case "ADABAS"  : ++nInputTableVolumeCountersPerHostSourceTypeAdd[0]; break;
										case "DATACOM" : ++nInputTableVolumeCountersPerHostSourceTypeAdd[1]; break;
										case "DB2/MVS" : ++nInputTableVolumeCountersPerHostSourceTypeAdd[2]; break;
										case "IDMS"    : ++nInputTableVolumeCountersPerHostSourceTypeAdd[3]; break;
										case "DLI"     : ++nInputTableVolumeCountersPerHostSourceTypeAdd[4]; break;
										case "VSAM"    : ++nInputTableVolumeCountersPerHostSourceTypeAdd[5]; break;
										case "FILE"    : ++nInputTableVolumeCountersPerHostSourceTypeAdd[6]; break;
										}
									}
								}
							}
							
							// INPUTFIELDS
							else if(szBackupLineUC.contains(">INPUTFIELDS ")) {
								String szValidFrom  = getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = getNamedParameter(szBackupLine, "VALIDUNTIL"); 
							
								if(szValidFrom != null && szValidUntil != null && 
									szValidFrom.compareTo(szNow)  <= 0 && 
									szValidUntil.compareTo(szNow) >= 0) 
									nVolumeCountersAdd[1]++;
							}
	
							// OUTPUTTABLES
							else if(szBackupLineUC.contains(">OUTPUTTABLES ")) {
								String szKeyConstraint = getNamedParameter(szBackupLine, "KEYCONSTRAINTTO");
								if(szKeyConstraint != null && !szKeyConstraint.isEmpty()) continue;

								String szValidFrom  = getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = getNamedParameter(szBackupLine, "VALIDUNTIL"); 
							
								if(szValidFrom != null && szValidUntil != null && 
									szValidFrom.compareTo(szNow)  <= 0 && 
									szValidUntil.compareTo(szNow) >= 0) 
									nVolumeCountersAdd[2]++;
							}
	
							// OUTPUTFIELDS
							else if(szBackupLineUC.contains(">OUTPUTFIELDS ")) {
								String szValidFrom  = getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = getNamedParameter(szBackupLine, "VALIDUNTIL"); 
							
								if(szValidFrom != null && szValidUntil != null && 
									szValidFrom.compareTo(szNow)  <= 0 && 
									szValidUntil.compareTo(szNow) >= 0) {
									String szName = getNamedParameter(szBackupLine, "GROUPID").trim();
									szName += "." + getNamedParameter(szBackupLine, "OUTPUTTARGETNAME").trim();
									szName += "." + getNamedParameter(szBackupLine, "OUTPUTTABLENAME").trim();
									
									if(countedOutputSubTables.contains(szName))
										nVolumeCountersAdd[3]++;
								}
							}
						}
					}
					else if(szBackupLine.startsWith("*tcV:EOF")) {
						bGotEOF = true;
					}
				}

				if(bHaveVolumeLicense) {
					boolean bIncomingVolumeObjects =
							nVolumeCountersAdd[0] > 0 ||
							nVolumeCountersAdd[1] > 0 ||
							nVolumeCountersAdd[2] > 0 ||
							nVolumeCountersAdd[3] > 0;
		
					bHaveVolumeLicense &= bIncomingVolumeObjects;
				}

				fis = new FileInputStream(backupFileName);
				bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));

			} catch (IOException e1) {
				Dashboard.traceStack(e1);
				MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
				messageBox.setMessage(currEnv.Lang.GetText("IO-Error when reading the file") + " " +
							backupFileName + ":\n" + e1.getMessage());
				messageBox.setText(Dashboard.ProductName);
				messageBox.open();
				
				rightSideActive.removeDialog(dialog, ActiveDialogSave);
				return false;
			}
		} else if(!backupData.isEmpty()) {
			szBackupLines   = backupData.replace("\r\n", "\n").split(Pattern.quote("\n"));
			
			for(String szLine : szBackupLines) {
				if(szLine.startsWith("*TYP:INIT")) {
					fIsFullBackup = true;
				}
				
				else if(szLine.startsWith("*TYP:NEW")) {
					fIsInitScript = true;
				}
				
				else if(szLine.startsWith("*GRP:") && szLine.length() > 4) {
					backupGroup = szLine.substring(5);
				}
				
				else if(szLine.startsWith("*STM:")) {
					nNumberOfStatements[0]++;
					if(!fIsInitScript) {
						String szLineUC = szLine.toUpperCase();
						
						if(szLineUC.contains(">GROUPS ") && false == szLineUC.contains("DROP TABLE <")) {
							String szName = getNamedParameter(szLine, "GROUPID").trim();
							
							if(!containedGroups.contains(szName))
								containedGroups.add(szName);
						}
	
						if(szLineUC.contains(">SYSPARMS ") && fIsFullBackup) {
							fIsFullBackup = false;
						}
					
						if(szLineUC.contains(">AGENTS ")) {
							fWantsAgents = true;
						}
						
						else if(szLineUC.contains(">DATASOURCES ")) {
							fWantsDataSources = true;
						}

						else if(szLineUC.contains(">OUTPUTTARGETS ")) {
							fWantsOutputTargets = true;
						}
						
						else if(szLineUC.contains(">INPUTTABLES ")) {
							fWantsMetaData = true;
						}

						else if(szLineUC.contains(">OUTPUTTABLES ")) {
							fWantsMetaData = true;
						}
						
						else if(szLineUC.contains(">PROCESSDEFS ")) {
							fWantsProcesses = true;
						}
						
						else if(szLineUC.contains(">CONNECTORS ")) {
							fWantsConnectors = true;
						}

						else if(szLineUC.contains(">JOBS ")) {
							fWantsJobs = true;
						}
						
						else if(szLineUC.contains(">PROCESSLIST ")) {
							fWantsHistorieEntries = true;
						}
						
						else if(szLineUC.contains(">EXITCODING ")) {
							fWantsExitCodings = true;
						}

						else if(szLineUC.contains(">SYSTEMCHECKS ")) {
							fWantsSystemChecks = true;
						}

						else if(szLineUC.contains(">SYSTEMCHECKLOG ")) {
							fWantsSystemCheckLogs = true;
						}
						
						else if(szLineUC.contains(">REQUESTMANAGEMENT ")) {
							fWantsRequestManagement = true;
						}						
					}
				}
				else if(szLine.startsWith("*tcV:EOF")) {
					bGotEOF = true;
				}

			}
		}
		
		if(nNumberOfStatements[0] > 0 && !bGotEOF) {
			MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
			messageBox.setMessage(currEnv.Lang.GetText("The backup data is not complete, the file can not be processed"));
			messageBox.setText(Dashboard.ProductName);
			messageBox.open();
			
			rightSideActive.removeDialog(dialog, ActiveDialogSave);
			return false;
		}
		
		boolean fIsMixedBackup = fWantsAgents || fWantsDataSources || fWantsOutputTargets || fWantsProcesses || 
				fWantsConnectors || fWantsJobs || fWantsHistorieEntries || fWantsExitCodings || fWantsSystemChecks ||
				fWantsSystemCheckLogs || fWantsRequestManagement;
		if(fIsFullBackup && (fIsMixedBackup || !backupGroup.isEmpty() || containedGroups.size() > 1)) {
			dialog.getDisplay().readAndDispatch();

			CLabel         title, groupsLabel;
			CCombo         comboGroups;

			final Composite selectDialogSave = currEnv.ActiveDialog;
			final Composite selectDialog = rightSideActive.prepareSubDialog(2);

			title = rightSideActive.MakeHeader(selectDialog, currEnv.Lang.GetText("Select data to restore"), SWT.LEFT, 10, 43, "TITLE" );
			
			if(containedGroups.size() == 1) {
				groupsLabel = rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Group"), SWT.NONE, 3, "GROUPS_LABEL");
				rightSideActive.MakeLabel(selectDialog, containedGroups.get(0), SWT.NONE, 1, "GROUPS");
			} else if(containedGroups.size() > 1) {
				groupsLabel = rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Groups:"), SWT.NONE, 3, "GROUPS_LABEL");
				comboGroups = rightSideActive.MakeCombo(selectDialog, null, SWT.READ_ONLY, 0, "GROUPS");
				
				comboGroups.add(currEnv.Lang.GetText("All"));
				for(String szGroup : containedGroups) {
					comboGroups.add(szGroup);
				}
				
				comboGroups.select(0);
			} else {
				groupsLabel = rightSideActive.MakeLabel(dialog, "", SWT.NONE, 3, "GROUPS_LABEL");
			}

			rightSideActive.MakeLine(selectDialog, 2);

			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Agent definitions:"), SWT.NONE, 3, "AGENTS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsAgents, "AGENTS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Data source definitions:"), SWT.NONE, 3, "DATASOURCES_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsDataSources, "DATASOURCES");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Output target definitions:"), SWT.NONE, 3, "OUTPUTTARGETS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsOutputTargets, "OUTPUTTARGETS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Structure meta data:"), SWT.NONE, 3, "METADATA_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsMetaData, "METADATA");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Exit Codings:"), SWT.NONE, 3, "EXITCODINGS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsExitCodings, "EXITCODINGS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Process definitions:"), SWT.NONE, 3, "PROCDEFS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsProcesses, "PROCDEFS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Connector definitions:"), SWT.NONE, 3, "CONNECTORS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsConnectors, "CONNECTORS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Scheduler definitions:"), SWT.NONE, 3, "JOBS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsJobs, "JOBS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Process list entries:"), SWT.NONE, 3, "PROCESSLISTENTRIES_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", false, "PROCESSLISTENTRIES");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("System check entries:"), SWT.NONE, 3, "SYSTEMCHECKENTRIES_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsSystemChecks, "SYSTEMCHECKENTRIES");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("System check log entries:"), SWT.NONE, 3, "SYSTEMCHECKLOGENTRIES_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", false, "SYSTEMCHECKLOGENTRIES");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Request Management entries:"), SWT.NONE, 3, "REQUESTMANAGEMENTENTRIES_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsRequestManagement, "REQUESTMANAGEMENTENTRIES");
		
			if(!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
				rightSideActive.hideControls(selectDialog, "AGENTS");
				rightSideActive.hideControls(selectDialog, "EXITCODINGS");
				rightSideActive.hideControls(selectDialog, "PROCDEFS");
				rightSideActive.hideControls(selectDialog, "JOBS");
				rightSideActive.hideControls(selectDialog, "PROCESSLISTENTRIES");
				rightSideActive.hideControls(selectDialog, "SYSTEMCHECKENTRIES");
				rightSideActive.hideControls(selectDialog, "SYSTEMCHECKLOGENTRIES");
				rightSideActive.hideControls(selectDialog, "REQUESTMANAGEMENTENTRIES");
			}
			
			if(!AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR)) {
				rightSideActive.hideControls(selectDialog, "CONNECTORS");
			}
				
			Listener selectCancelListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					switch(event.type) {
					case SWT.MouseDown :
						title.dispose();
						break;
					}
				}
			};
			

			rightSideActive.MakePush(selectDialog, currEnv.Lang.GetText("Cancel"), selectCancelListener, "CANCEL");
			
			Listener selectOKListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					switch(event.type) {
					case SWT.MouseDown :
						groupsLabel.dispose();
						break;
					}
				}
			};

			rightSideActive.MakePush(selectDialog, currEnv.Lang.GetText("OK"), selectOKListener, "SAVE");
			rightSideActive.showDialog(selectDialog);
			
			// Disposing the title means cancel, disposing the groups label means OK
			while (!title.isDisposed() && !groupsLabel.isDisposed()) {
				if (!selectDialog.getDisplay().readAndDispatch()) 
					selectDialog.getDisplay().sleep();
			}
			
			if(title.isDisposed()) {
				rightSideActive.removeDialog(selectDialog, selectDialogSave);
				rightSideActive.removeDialog(dialog, ActiveDialogSave);
				return false;
			}
			
			if(containedGroups.size() >= 1) {
				containedGroups.clear();
				containedGroups.add(rightSideActive.getContentOfControl(selectDialog, "GROUPS"));
			} else {
				containedGroups.clear();
				containedGroups.add(currEnv.Lang.GetText("All"));
			}
			
			fWantsAgents = ((Button) rightSideActive.getControl(selectDialog, "AGENTS")).getSelection();
			fWantsDataSources = ((Button) rightSideActive.getControl(selectDialog, "DATASOURCES")).getSelection();
			fWantsOutputTargets = ((Button) rightSideActive.getControl(selectDialog, "OUTPUTTARGETS")).getSelection();
			fWantsMetaData = ((Button) rightSideActive.getControl(selectDialog, "METADATA")).getSelection();
			fWantsExitCodings = ((Button) rightSideActive.getControl(selectDialog, "EXITCODINGS")).getSelection();
			fWantsProcesses = ((Button) rightSideActive.getControl(selectDialog, "PROCDEFS")).getSelection();
			fWantsConnectors = ((Button) rightSideActive.getControl(selectDialog, "CONNECTORS")).getSelection();
			fWantsJobs = ((Button) rightSideActive.getControl(selectDialog, "JOBS")).getSelection();
			fWantsHistorieEntries = ((Button) rightSideActive.getControl(selectDialog, "PROCESSLISTENTRIES")).getSelection();
			fWantsSystemChecks = ((Button) rightSideActive.getControl(selectDialog, "SYSTEMCHECKENTRIES")).getSelection();
			fWantsSystemCheckLogs = ((Button) rightSideActive.getControl(selectDialog, "SYSTEMCHECKLOGENTRIES")).getSelection();
			fWantsRequestManagement = ((Button) rightSideActive.getControl(selectDialog, "REQUESTMANAGEMENTENTRIES")).getSelection();

			rightSideActive.removeDialog(selectDialog, selectDialogSave);
		}

		/////////////////////////////////////
		// Sperre die Rahmentabellen
		/////////////////////////////////////

		currEnv.fNoHeartBeatNow = true;
		
		if(!currEnv.Agent.lockRepository("Restore").equals("00000000")) {
			rightSideActive.removeDialog(dialog, ActiveDialogSave);
			return false;
		}
		
		rightSideActive.setImageToTreeItem(treeItem, treeImageOk);

		//
		// Read and send statements to the repository
		//
		do {
			if(bufferedReader != null) {
				try { if(null == (szBackupLine = bufferedReader.readLine())) break; } 
				catch (IOException e1) {
					Dashboard.traceStack(e1);
					MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
					messageBox.setMessage(currEnv.Lang.GetText("IO-Error when reading the file") + " " +
										backupFileName + ":\n" + e1.getMessage());
					messageBox.setText(Dashboard.ProductName);
					messageBox.open();
					
					try { bufferedReader.close(); } catch (IOException e2) { }
					currEnv.Agent.unlockRepository();
					rightSideActive.removeDialog(dialog, ActiveDialogSave);
					return false;
				}
			} else {
				if(nCurrentLine >= szBackupLines.length)
					break;
				szBackupLine = szBackupLines[nCurrentLine++];
			}
			
			
			if(szBackupLine.length() > 4) {
				String command = szBackupLine.substring(0, 5);
				szBackupLine = szBackupLine.substring(5);	
		
				switch(command) {
					case "*STM:" :
						String allGroup = currEnv.Lang.GetText("All");
						if(fIsFullBackup &&
								(backupGroup.isEmpty() || (!containedGroups.get(0).equals(allGroup)))) {
							if(!containedGroups.get(0).equals(allGroup)) {
								String szGroup = getNamedParameter("*STM:" + szBackupLine, "GROUPID");
								
								if(szGroup != null && !containedGroups.get(0).equals(szGroup.trim())) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							
							String szBackupLineUC = szBackupLine.toUpperCase();
							if(szBackupLineUC.contains(">AGENTS ")) {
								if(!fWantsAgents) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">DATASOURCES ")) {
								if(!fWantsDataSources) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">OUTPUTTARGETS ")) {
								if(!fWantsOutputTargets) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">PROCESSDEFS ")) {
								if(!fWantsProcesses) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">CONNECTORS ")) {
								if(!fWantsConnectors) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">JOBS ")) {
								if(!fWantsJobs) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">PROCESSLIST ")) {
								if(!fWantsHistorieEntries) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">EXITCODING ")) {
								if(!fWantsExitCodings) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">SYSTEMCHECKS ")) {
								if(!fWantsSystemChecks) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">SYSTEMCHECKLOG ")) {
								if(!fWantsSystemCheckLogs) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">REQUESTMANAGEMENT ")) {
								if(!fWantsRequestManagement) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(!szBackupLineUC.contains(">GROUPS ") && !fWantsMetaData) {
								nNumberOfStatements[0]--;
								break;
							}
						}
						if(bFirstCommand) {
							if(szBackupLine.contains("0DROP TABLE")) {
								MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
								messageBox.setMessage(currEnv.Lang.GetText("DESTROYREPOSITORY"));
								messageBox.setText(Dashboard.ProductName);
								int rc = messageBox.open();
								if(rc == SWT.CANCEL)
									fRestoreCancelled[0] = true;
							}
							////////////////
							// Channel open
							////////////////
							RepoAccess.enableProtocol(false);
							treeItem1 = new TreeItem(treeResult, SWT.NULL);
							treeItem1.setText(currEnv.Lang.GetText("Open a channel to the repository..."));

							RS = RepoAccess.repositoryOpen();
							if(RS != null && !RS.bResult && RS.lErrCode != 0) {
								fRestoreCancelled[0] = true;
								RepoChangeReturnStruct RCRS;

								RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", "Open", "");
								treeItem1.setData(RCRS);
								rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
								break;
							}
							rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);

							if(bHaveVolumeLicense) {
								treeItem1 = new TreeItem(treeResult, SWT.NULL);
								treeItem1.setText(currEnv.Lang.GetText("Volume license check..."));
								
								if(!bInitRepo)
								{
									String szNow = TimeStamp.getNowUTC();
									
									if(currEnv.Agent.VolumeInfos[0] > 0) {
										String szSQL = String.format("SELECT SourceType, AliasSourceType from <SCHEMA><CREATOR>InputTables " +
												"WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);

										RS = RepoAccess.repositorySql(szSQL, true, true);
										if(RS != null && RS.bResult && RS.lErrCode == 0) {
											RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											
											if(ResultStruct != null) {
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
													if(ResultStruct.getString(nRecord, 1).isEmpty()) {
														nVolumeCountersOld[0]++;

														if(bHaveInputTableVolumeInfosPerHostSourceType) {
															switch(ResultStruct.getString(nRecord, 0)) {
																case "ADABAS"  : nInputTableVolumeCountersPerHostSourceTypeOld[0]++; break;
																case "DATACOM" : nInputTableVolumeCountersPerHostSourceTypeOld[1]++; break;
																case "DB2/MVS" : nInputTableVolumeCountersPerHostSourceTypeOld[2]++; break;
																case "IDMS"    : nInputTableVolumeCountersPerHostSourceTypeOld[3]++; break;
																case "DLI"     : nInputTableVolumeCountersPerHostSourceTypeOld[4]++; break;
																case "VSAM"    : nInputTableVolumeCountersPerHostSourceTypeOld[5]++; break;
																case "FILE"    : nInputTableVolumeCountersPerHostSourceTypeOld[6]++; break;
															}
														}
													}
												}												
											}
										}
									}

									if(currEnv.Agent.VolumeInfos[1] > 0) {
										String szSQL = String.format("SELECT count(*) from <SCHEMA><CREATOR>InputFields " +
												"WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);

										RS = RepoAccess.repositorySql(szSQL, true, true);
										if(RS != null && RS.bResult && RS.lErrCode == 0) {
											RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											 
											if(ResultStruct != null) 
												nVolumeCountersOld[1] = ResultStruct.getInt(0, 0);												
										}
									}
									
									ArrayList<String> countedOutputSubTables = new ArrayList<String>();
									if(currEnv.Agent.VolumeInfos[2] > 0 || currEnv.Agent.VolumeInfos[3] > 0) {
										String szSQL = String.format("SELECT KeyConstraintTo, Groupid, OutputTargetName, OutputTable from <SCHEMA><CREATOR>OutputTables " +
												"WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);
										
										RS = RepoAccess.repositorySql(szSQL, true, true);
										if(RS != null && RS.bResult && RS.lErrCode == 0) {
											RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null) {
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
													if(ResultStruct.getString(nRecord, 0).isEmpty()) {
														nVolumeCountersOld[2]++;

														String szName = ResultStruct.getString(nRecord, 1).trim();
														szName += "." + ResultStruct.getString(nRecord, 2).trim();
														szName += "." + ResultStruct.getString(nRecord, 3).trim();

														if(!countedOutputSubTables.contains(szName))
															countedOutputSubTables.add(szName);
													}
												}												
											}
										}
									}

									if(currEnv.Agent.VolumeInfos[3] > 0) {
 										String szSQL = String.format("SELECT Groupid, OutputTargetName, OutputTableName, count(*) from <SCHEMA><CREATOR>OutputFields " +
												"WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);

										szSQL += " GROUP BY Groupid, OutputTargetName, OutputTableName"; 
										
										RS = RepoAccess.repositorySql(szSQL, true, true);
										if(RS != null && RS.bResult && RS.lErrCode == 0) {
											RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null) {
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
													String szName = ResultStruct.getString(nRecord, 0).trim();
													szName += "." + ResultStruct.getString(nRecord, 1).trim();
													szName += "." + ResultStruct.getString(nRecord, 2).trim();

													if(countedOutputSubTables.contains(szName))
														nVolumeCountersOld[3] += ResultStruct.getInt(nRecord, 3);
												}												
											}
										}
									}
								}
								
								boolean bLincenseViolated = false;
								String message = currEnv.Lang.GetText("The result of this restore would violate the current volume license:") + "\n\n";
								
								int newNumber;
								int allowedNumber;

								newNumber = nVolumeCountersOld[0] + nVolumeCountersAdd[0];
								allowedNumber = currEnv.Agent.VolumeInfos[0];
								if(allowedNumber > 0 && newNumber > allowedNumber) {
									message += currEnv.Lang.GetText("Maximum number of input tables:") + "\n   ";
									message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
									
									bLincenseViolated = true;
								}

								else if(bHaveInputTableVolumeInfosPerHostSourceType) {
									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[0] + nInputTableVolumeCountersPerHostSourceTypeAdd[0];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[0];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "ADABAS") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[1] + nInputTableVolumeCountersPerHostSourceTypeAdd[1];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[1];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "DATACOM") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[2] + nInputTableVolumeCountersPerHostSourceTypeAdd[2];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[2];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "DB2 z/OS") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[3] + nInputTableVolumeCountersPerHostSourceTypeAdd[3];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[3];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "IDMS") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[4] + nInputTableVolumeCountersPerHostSourceTypeAdd[4];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[4];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "IMS") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}
										
									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[5] + nInputTableVolumeCountersPerHostSourceTypeAdd[5];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[5];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "VSAM") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[6] + nInputTableVolumeCountersPerHostSourceTypeAdd[6];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[6];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "Seq. File") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

								}
									
								newNumber = nVolumeCountersOld[1] + nVolumeCountersAdd[1];
								allowedNumber = currEnv.Agent.VolumeInfos[1];
								if(allowedNumber > 0 && newNumber > allowedNumber) {
									message += currEnv.Lang.GetText("Maximum number of input fields:") + "\n   ";
									message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
									
									bLincenseViolated = true;
								}

								newNumber = nVolumeCountersOld[2] + nVolumeCountersAdd[2];
								allowedNumber = currEnv.Agent.VolumeInfos[2];
								if(allowedNumber > 0 && newNumber > allowedNumber) {
									message += currEnv.Lang.GetText("Maximum number of output tables:") + "\n   ";
									message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
									
									bLincenseViolated = true;
								}

								newNumber = nVolumeCountersOld[3] + nVolumeCountersAdd[3];
								allowedNumber = currEnv.Agent.VolumeInfos[3];
								if(allowedNumber > 0 && newNumber > allowedNumber) {
									message += currEnv.Lang.GetText("Maximum number of output fields:") + "\n   ";
									message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
									
									bLincenseViolated = true;
								}

								if(bLincenseViolated) {
									MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.NO | SWT.ICON_WARNING);
									messageBox.setMessage(message);
									messageBox.setText(Dashboard.ProductName);
									messageBox.open();
										
									fRestoreCancelled[0] = true;
									
									rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
									break;
								}
								
								rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);
							}
							
							////////////////////////////////////////////////////
							// Start transaction mode for bulk loading
							////////////////////////////////////////////////////
							if(bTransactionHandling) {
								treeItem1 = new TreeItem(treeResult, SWT.NULL);
								treeItem1.setText(currEnv.Lang.GetText("Executing of statement '%s'", "NOCOMMIT"));
	
								RS = RepoAccess.transactionStart();
								if(RS != null && !RS.bResult && RS.lErrCode != 0) {
									fRestoreCancelled[0] = true;
									RepoChangeReturnStruct RCRS;
	
									RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", "Open", "NOCOMMIT");
									treeItem1.setData(RCRS);
									rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
									break;
								}
								rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);
							}
							
							bFirstCommand = false;

							if(bQuiet) {
								treeItem1 = new TreeItem(treeResult, SWT.NULL);
								treeItem1.setText(currEnv.Lang.GetText("Executing statements..."));
							}
							
						}

						if(threadProcessStatement == null) {
							// Works off the statement queue in the background and shows the results in the tree
							threadProcessStatement = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
								Display display = dialog.getDisplay();

								@Override
								public void run() {
									int nCountExecuted = 0;
									int [] nTrafficCounter = new int[] {0};

									try {
										while(!fRestoreCancelled[0]) {
											String szStatement = null;

											synchronized("Statement Queue") {
												if(!ProcessStatements.isEmpty())
													szStatement = ProcessStatements.remove(0);
											}

											if(szStatement == null) {
												try { Thread.sleep(10); } catch (InterruptedException e) { break; }
												continue;
											}

											if(szStatement.equals("EOF"))
												break;

											++nCountExecuted;

											ArrayList<String> RepoAnswers = RepoAccess.sendStatements(new String[] {szStatement}, nTrafficCounter);
											final RepoChangeReturnStruct RCRS = RepoAccess.evaluateRepoAnswers(RepoAnswers, "Crs0", "InS", szStatement);
											final String szExecuted = szStatement;

											if(display.isDisposed())
												break;

											display.syncExec(new Runnable() {
												@Override
												public void run() {
													if(treeResult.isDisposed())
														return;

													// In quiet mode only failed statements are listed
													if(bQuiet && RCRS.m_nRc == 0)
														return;

													lastAddedItem[0] = new TreeItem(treeResult, SWT.NULL);
													lastAddedItem[0].setText(szExecuted);
													lastAddedItem[0].setData(RCRS);

													if(RCRS.m_nRc != 0)
														rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageError);
													else if(RCRS.m_nReturncode < 0)
														rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageWarning);
													else
														rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageOk);

													// Drop old successful lines so that the tree stays short
													if(treeResult.getItemCount() > nVisibleLines && 
															nStartOfRemoving[0] < treeResult.getItemCount() - 1) {
														TreeItem oldItem = treeResult.getItem(nStartOfRemoving[0]);
														RepoChangeReturnStruct oldRCRS = (RepoChangeReturnStruct) oldItem.getData();

														if(oldRCRS != null && oldRCRS.m_nRc == 0) {
															oldItem.dispose();
															nRemovedLines[0]++;
														} else {
															nStartOfRemoving[0]++;
														}
													}

													treeResult.setSelection(lastAddedItem[0]);
													treeResult.showSelection();
												}
											});
										}
									} finally {
										nNumberExecuted[0] = nCountExecuted;

										if(!display.isDisposed())
											display.wake();
									}
								}
							});							
						}

						if(bInitRepo && !backupGroup.isEmpty()) {	
							String szDelete = "E*0050000000DELETE FROM <SCHEMA><CREATOR>%s WHERE GroupId = '%s'";

							synchronized("Statement Queue") {
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "DataSources", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputTargets", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Connectors", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ProcessDefs", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Jobs", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ProcessList", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTables", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesAdaLF", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesDLIAKey", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSOD", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSPD", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSS23", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesSQLHist", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesSQLPart", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputFields", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputFieldTables", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputTables", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputIDMSPaths", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputFields", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputFieldTables", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ReplicationLinkage", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ReplicationRules", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ExitCoding", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format("E*0050000000DELETE FROM <SCHEMA><CREATOR>SystemCheckLog "
								 		+ "WHERE CheckId IN (SELECT CheckId FROM <SCHEMA><CREATOR>SystemChecks WHERE GroupId = '%s')",
										backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "SystemChecks", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "KeyIDManagement", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "KeyIDCache", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Events", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Groups", backupGroup));
							}

							bInitRepo = false;
							
							if(fRestoreCancelled[0])
								break;

						} else if(bInitRepo) {
							String szDelete = "E*0050000000DELETE FROM <SCHEMA><CREATOR>%s";

							String szConnection = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
							if(szConnection.startsWith("DRDA") && 
									(szConnection.contains("SERVERCLASS=U") || 
									 szConnection.contains("SERVERCLASS=B"))) {
								szDelete = "E*0050000000TRUNCATE TABLE <SCHEMA><CREATOR>%s IMMEDIATE";
							} else if(szConnection.startsWith("ORACLE") || 
									  szConnection.startsWith("EXASOL")) {
								szDelete = "E*0050000000TRUNCATE TABLE <SCHEMA><CREATOR>%s";
							}

							synchronized("Statement Queue") {
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Groups"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Agents"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "DataSources"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputTargets"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Connectors"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ProcessDefs"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Jobs"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ProcessList"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTables"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesAdaLF"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesDLIAKey"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSOD"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSPD"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSS23"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesSQLHist"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesSQLPart"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "DB2MVSCompDict"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "DB2XMLStrings"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputFields"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputFieldTables"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputTables"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputIDMSPaths"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputFields"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputFieldTables"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ReplicationLinkage"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ReplicationRules"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ExitCoding"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "SystemChecks"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "SystemCheckLog"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "KeyIDManagement"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "KeyIDCache"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Events"));
							}

							bInitRepo = false;

							if(fRestoreCancelled[0])
								break;
						}
						
						 
						szBackupLine = szBackupLine.replace("\\r", "\r");
						szBackupLine = szBackupLine.replace("\\n", "\n");
						szBackupLine = szBackupLine.replace("\\t", "\t");
						szBackupLine = szBackupLine.replace("\\backslash", "\\");

						synchronized("Statement Queue") {
							ProcessStatements.add(szBackupLine);
						}

						break;
						
					case "*TRG:" :
						treeItem1 = new TreeItem(treeResult, SWT.NULL);
						treeItem1.setText(currEnv.Lang.GetText("Test repository version information..."));

						if(!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION"))
							currEnv.Agent.getRepositoryVersion();
						
						int nHave   = AgentCommunication.parseInt(currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "0000"));
						int nShould = AgentCommunication.parseInt(szBackupLine.substring(1)); 

						if(nHave > 0 && nHave < nShould) {
							MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
							messageBox.setMessage(currEnv.Lang.GetText("The backup file was created with repository version %d, the local version is %d. The file can not be processed.",
									nShould, nHave));
							messageBox.setText(Dashboard.ProductName);
							messageBox.open();
							
							fRestoreCancelled[0] = true;
							rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
							break;
						}
						
						rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);
						break;
						
					case "*TYP:" :
						if(!szBackupLine.startsWith("INIT")) break;
						
						MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION);
						if(!backupGroup.isEmpty())
							messageBox.setMessage(currEnv.Lang.GetText("INITWILLCLEARGROUP", backupGroup));
						else
							messageBox.setMessage(currEnv.Lang.GetText("INITWILLOVERWRITE"));
						messageBox.setText(Dashboard.ProductName);
						int rc = messageBox.open();
						if(rc == SWT.CANCEL) {
							fRestoreCancelled[0] = true;
							break;
						} else if(rc == SWT.YES)	
							bInitRepo = true;
						break;
						
					case "*tcV:" :
						if(szBackupLine.startsWith("EOF")) {
							szBackupLine = "";
							ProcessStatements.add("EOF");
							break;
						}
						treeItem1 = new TreeItem(treeResult, SWT.NULL);
						treeItem1.setText(currEnv.Lang.GetText("Test infile version..."));
						if(!szBackupLine.startsWith("RCF001")) {
							messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
							messageBox.setMessage(currEnv.Lang.GetText("The file version if the repository backup file is invalid."));
							messageBox.setText(Dashboard.ProductName);
							messageBox.open();
							
							fRestoreCancelled[0] = true;
							rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
							break;
						}
						rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);
						break;
				}
			}

			if(szBackupLine.isEmpty() || fRestoreCancelled[0])
				break;
		} while(true);

		if(bufferedReader != null) 
			try { bufferedReader.close(); } catch (IOException e1) { }

		if(threadProcessStatement != null && threadProcessStatement.isAlive()) {
			ProcessStatements.add("EOF");
		    while(threadProcessStatement.isAlive()) {
		    	if(!dialog.getDisplay().readAndDispatch())
		    		dialog.getDisplay().sleep();
		    }
		}
		ProcessStatements.clear();
		rightSideActive.enableControl (pushCancel, false);

		if(fRestoreCancelled[0]) {
			treeItem1 = new TreeItem(treeResult, SWT.NULL);
			treeItem1.setText(currEnv.Lang.GetText("Process canceled"));
			rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
		}

		////////////////////////////////////////////////////
		// End of transaction mode
		////////////////////////////////////////////////////
		if(bTransactionHandling && bGotEOF && !fRestoreCancelled[0]) {
			treeResult.getDisplay().syncExec(
					new Runnable() {
						public void run() {
							lastAddedItem[0] = new TreeItem(treeResult, SWT.NULL);
							lastAddedItem[0].setText(currEnv.Lang.GetText("Executing of statement '%s'", "COMMIT"));

							treeResult.setSelection (lastAddedItem[0]);
							treeResult.showSelection ();

							dialog.getDisplay().readAndDispatch();
						}
					}
			);

			RS = RepoAccess.transactionEnd(true);
			if(RS != null && !RS.bResult && RS.lErrCode != 0) {
				RepoChangeReturnStruct RCRS;

				RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", "Close", "COMMIT");
				lastAddedItem[0].setData(RCRS);
				rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageError);
			} else {
				rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageOk);
			}
		} else if(bTransactionHandling) {
			treeResult.getDisplay().syncExec(
					new Runnable() {
						public void run() {
							lastAddedItem[0] = new TreeItem(treeResult, SWT.NULL);
							lastAddedItem[0].setText(currEnv.Lang.GetText("Executing of statement '%s'", "ROLLBACK"));

							treeResult.setSelection (lastAddedItem[0]);
							treeResult.showSelection ();

							dialog.getDisplay().readAndDispatch();
						}
					}
			);

			RS = RepoAccess.transactionEnd(false);
			if(RS != null && !RS.bResult && RS.lErrCode != 0) {
				RepoChangeReturnStruct RCRS;

				RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", "Close", "ROLLBACK");
				lastAddedItem[0].setData(RCRS);
				rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageError);
			} else {
				rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageOk);
			}
		}
		
		////////////////////////////////////////////////////
		// Channel close
		////////////////////////////////////////////////////
		treeItem1 = new TreeItem(treeResult, SWT.NULL);
		treeItem1.setText(currEnv.Lang.GetText("Closing channel to repository..."));
		
		RS = RepoAccess.repositoryClose();
		if(RS != null && !RS.bResult && RS.lErrCode != 0) {
			RepoChangeReturnStruct RCRS;

			RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", "Close", "");
			treeItem1.setData(RCRS);
			rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
		} else {
			rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);
		}
		RepoAccess.enableProtocol(true);
		
		// Entsperre die Rahmentabellen
		currEnv.Agent.unlockRepository();

		if(szSystemChecks.size() > 0) {
			for(String szSystemCheck : szSystemChecks) {
				String[] szSystemCheckParts = szSystemCheck.split(";");
				
				if(szSystemCheckParts.length == 2 && 
						!szSystemCheckParts[0].isEmpty() && !szSystemCheckParts[1].isEmpty()) {
					String szCheckingAgent = szSystemCheckParts[0];
					int    nCheckId        = AgentCommunication.parseInt(szSystemCheckParts[1]);
					
					currEnv.Agent.addSystemCheck(szCheckingAgent, nCheckId, true);				
				}
			}
		}
		
		currEnv.fNoHeartBeatNow = false;
		
		treeResult.setSelection (treeItem1);
		treeResult.showSelection ();

		if(fRestoreCancelled[0]) {
			descript.setText(currEnv.Lang.GetText("Process canceled"));
		}
		
	    if(Dashboard.fTracing) Dashboard.WriteTrace("Restore ready after: " + TimeStamp.getFormattedDuration(szStartTime, TimeStamp.getNow()) + ", successful: " + (!fRestoreCancelled[0]));

		Listener evaluatorListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TreeItem treeItem = (TreeItem) event.item;
				RepoChangeReturnStruct RCRS = (RepoChangeReturnStruct) treeItem.getData();
				if ( RCRS == null ) {
					descript.setText("");
				} else	{
					if (RCRS.m_nRc == 0) {
						descript.setText(currEnv.Lang.GetText("Statement has been successfully executed"));
					} else	{
						descript.setText(currEnv.Lang.GetText("Error during execution of statement:") + 
								"\n" + RCRS.m_szSqlMsg);
					}
				}
			}
		};
		treeResult.addListener (SWT.Selection, evaluatorListener);

		treeResult.addListener (SWT.MouseDoubleClick, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(treeResult.getSelectionCount() == 0) 
					return;
				
				TreeItem treeItem = treeResult.getSelection()[0];
				RepoChangeReturnStruct RCRS = (RepoChangeReturnStruct) treeItem.getData();
				if(RCRS == null) return;
				
				if(RCRS.m_nRc ==  0)
					descript.setText(currEnv.Lang.GetText("Statement has been successfully executed") + ":\n" +
										RCRS.m_szSql);
				else
					descript.setText(currEnv.Lang.GetText("Error during execution of statement:") + "\n" +
										RCRS.m_szSql);
			}
		});

		multiListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSideActive.removeDialog(dialog, ActiveDialogSave);
			} // end handleEvent
		}; // end interface Listener

		pushCancel.setText(currEnv.Lang.GetText("Close"));
		rightSideActive.SetClickListener (pushCancel, multiListener);
		rightSideActive.enableControl (pushCancel, true);
		
		dialog.layout(true);

		if(bIsLicenseInsert) {
			currEnv.Agent.collectLicenseInfo();

			if(currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed()) {
				Event ev = new Event();
				ev.data = "NewLicense";
				currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
			}
		}
		
		while(bWait && !dialog.isDisposed()) {
			if(!currEnv.mainDisplay.readAndDispatch())
				currEnv.mainDisplay.sleep();
		}

		return !fRestoreCancelled[0];
	}

}
