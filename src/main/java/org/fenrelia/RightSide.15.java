package org.fenrelia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RightSide {
	public Composite rightView;
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Builds and shows the dialog for choosing a z/VSE file. It offers a tree of sequential files,
	 * VSAM clusters, POWER queues and tape, plus option groups that edit the spec held in the
	 * "NAME" field. The spec is read from forWhat and written back to it on OK. openForOutput
	 * decides which option groups can appear, and wait is passed to showDialog.
	 */
	public void chooseVSEFile(String AgentName, Control forWhat, boolean openForOutput, boolean wait) {
		// Kept so removeDialog can restore the previously active dialog on OK or Cancel.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = prepareSubDialog(2);

		//Get current file settings from edit box
		String fileName = getContentOfControl(forWhat);

		//Header
		MakeHeader(dialog, currEnv.Lang.GetText("Select file on z/VSE"), SWT.CENTER, 2);

		//Line
		MakeLine(dialog, 2);

		// Create the tree for choosing the file
		Tree dirTree = MakeTree(dialog, SWT.H_SCROLL, "TREE", 2, currEnv.WindowHeight / 3);

		//First the VSE Files
		TreeItem item1 = new TreeItem(dirTree, 0);
		// Each expandable root gets a placeholder child so the tree shows an expand arrow. The
		// expand handler removes it and loads the real children.
		item1.setText(currEnv.Lang.GetText("Sequential file"));
		setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
		TreeItem item2 = new TreeItem(item1, 0);
		item2.setText("Filelist....");

		// Next the VSE VSAM Files
		item1 = new TreeItem(dirTree, 0);
		item1.setText(currEnv.Lang.GetText("VSAM cluster"));
		setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
		item2 = new TreeItem(item1, 0);
		item2.setText("Filelist....");

		// Next the POWER Queues
		item1 = new TreeItem(dirTree, 0);
		item1.setText(currEnv.Lang.GetText("POWER Queue"));
		setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
		item2 = new TreeItem(item1, 0);
		item2.setText("Filelist....");

		//Tape files
		item1 = new TreeItem(dirTree, 0);
		item1.setText(currEnv.Lang.GetText("Tape file"));
		// Tape file gets no child, so it cannot be expanded and is handled only on selection.
		setImageToTreeItem(item1, "treefile.png", currEnv.treeIconSize);

		// Filename
		Composite containerFileName = MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 700);
		GridData data = (GridData)containerFileName.getLayoutData();
		data.horizontalSpan = 2;
		containerFileName.setLayoutData(data);
		MakeLabel(containerFileName, currEnv.Lang.GetText("Name:"), SWT.NONE, 3, null);
		Text fileEdit = MakeEdit(containerFileName, fileName, 0, "NAME", 600);

		// Prepare needed stuff
		ArrayList<AgentCommunication.VSE_Volume> AgentVolumes = currEnv.Agent.getVSEVolumeListFromAgent(AgentName);

		// Options for sequential files
		int containerWidth = 730;
		int containerHight = 250;
		// With fRAP set the option groups are scaled by 1.33, so 730 by 250 becomes 970 by 332
		// after truncation.
		if (currEnv.fRAP) {
			containerWidth = (int)(containerWidth * 1.33);
			containerHight = (int)(containerHight * 1.33);
		}

		Composite containerSeqFiles = MakeGroup(dialog, SWT.NONE, new GridLayout(2, true), 700);
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.widthHint = containerWidth;
		gd.minimumHeight = containerHight;
		gd.heightHint = containerHight;
		gd.horizontalSpan = 2;
		containerSeqFiles.setLayoutData(gd);

		MakeCheck(containerSeqFiles, currEnv.Lang.GetText("Is Dynam/D controlled"), fileName.contains("DYNAMD=Y"), "DYNAMD");
		MakeFiller(containerSeqFiles);

		// First column
		Composite containerExpiration = MakeGroup(containerSeqFiles, SWT.NONE, new GridLayout(3, false), 350);

		// Expiration
		MakeHeader(containerExpiration, currEnv.Lang.GetText("Expiration information"), SWT.CENTER, 10, 3);
		MakeRadio(containerExpiration, currEnv.Lang.GetText("File expires immediately"), false, "EXPIRE_IMM");
		MakeFiller(containerExpiration);
		MakeFiller(containerExpiration);

		MakeRadio(containerExpiration, currEnv.Lang.GetText("File expires in n days"), false, "EXPIRE_DAY");
		Text text = MakeEdit(containerExpiration, "", SWT.NONE, "EXPIRE_DAY_VALUE", 50);
		addNumericVerifyListener(containerExpiration, text);
		// Five digits allow at most 99999 days.
		text.setTextLimit(5);
		MakeFiller(containerExpiration);

		MakeRadio(containerExpiration, currEnv.Lang.GetText("File never expires"), false, "EXPIRE_NEVER");
		MakeFiller(containerExpiration);
		MakeFiller(containerExpiration);

		MakeRadio(containerExpiration, currEnv.Lang.GetText("File expires on"), false, "EXPIRE_DATE");
		text = MakeEdit(containerExpiration, "", SWT.NONE, "EXPIRE_DATE_VALUE", 70);
		text.setEditable(false);

		// Shared by all three calendar buttons; the button's data holds the field to fill. Stored
		// dates use yyyyDDD (year and day of year), while the date chooser works with yyyy-MM-dd,
		// so 2024-02-01 is stored as "2024032".
		Listener listenerDateClick = new Listener() {
			public void handleEvent(Event event) {
				Control control = (Control)event.widget.getData();
				// Disabled fields are ignored; the expiration date field is only enabled while its
				// radio is selected.
				if (!control.getEnabled())
					return;

				// Create new edit field and set value
				Text workDate = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
				String value = getContentOfControl(control);
				if (!value.isEmpty()) {
					try {
						Date date = new SimpleDateFormat("yyyyDDD").parse(value);
						workDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
					} catch (ParseException e) {
						workDate.setText(TimeStamp.getNow().substring(0, 9));
					}
				} else {
					workDate.setText(TimeStamp.getNow().substring(0, 9));
				}

				// Show dialog for choosing a new date
				chooseDate(workDate, true);

				// Get the then chosen date
				value = workDate.getText();
				workDate.dispose();
				// A result that does not parse as yyyy-MM-dd clears the target field.
				try {
					Date date = new SimpleDateFormat("yyyy-MM-dd").parse(value);
					value = new SimpleDateFormat("yyyyDDD").format(date);
				} catch (ParseException e) {
					value = "";
				}

				// Set the chosen value
				setContentForControl(control, value);
			}
		};
		MakePush(containerExpiration, currEnv.Lang.GetText("Select date for expiration"), "calendar_20x20.png", SWT.FLAT, listenerDateClick, text);

		// Second column
		Composite containerAllocation = MakeGroup(containerSeqFiles, SWT.NONE, new GridLayout(2, false), 350);

		// Allocation
		MakeHeader(containerAllocation, currEnv.Lang.GetText("Allocation details"), SWT.CENTER, 10, 2);
		Table tableExtents = MakeTable(containerAllocation, SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, new String[] {
				currEnv.Lang.GetText("Extents"), "", "", ""
		}, 0, "EXTENTS");
		gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.horizontalSpan = 1;
		gd.heightHint = 100;
		tableExtents.setLayoutData(gd);
		sizeTable(tableExtents, new double[] {
				0.99, 16, 16, 16
		});
		Listener listenerExtendAddClick = new Listener() {
			public void handleEvent(Event event) {
				addVSEVolumeExtent(AgentVolumes, fileEdit, AgentName);
			}
		};
		MakePush(containerAllocation, currEnv.Lang.GetText("Select date for expiration"), "plus_16x16.png", SWT.FLAT, "ADD_EXTENT_BUTTON", listenerExtendAddClick);

		// Format
		Composite containerFormat = MakeGroup(containerSeqFiles, SWT.NONE, new GridLayout(6, false), 730);
		data = (GridData)containerFormat.getLayoutData();
		data.horizontalSpan = 2;
		data.verticalIndent = 0;
		containerFormat.setLayoutData(data);

		MakeLabel(containerFormat, currEnv.Lang.GetText("Record format:"), SWT.NONE, 3, null);
		// These positions must match the select() indices in both RECFM switches. Every entry
		// needs at least two characters, because the modify handler reads the first two.
		String[] textsRECFM = new String[] {
				"  ", "F - Fixed", "FB - Fixed Blocked", "U - Undefined", "V - Variable", "VB - Variable Blocked"
		};
		CCombo comboRECFM = MakeCombo(containerFormat, textsRECFM, 8, 5, "RECFM");
		// An unknown or missing RECFM leaves the combo without a selection.
		switch (AgentCommunication.getValueParm(fileName, "RECFM", ";")) {
			case "F":
				comboRECFM.select(1);
				break;
			case "FB":
				comboRECFM.select(2);
				break;
			case "U":
				comboRECFM.select(3);
				break;
			case "V":
				comboRECFM.select(4);
				break;
			case "VB":
				comboRECFM.select(5);
				break;
		}
		MakeLabel(containerFormat, currEnv.Lang.GetText("Logical record size:"), SWT.NONE, 3, null);
		text = MakeEdit(containerFormat, AgentCommunication.getValueParm(fileName, "LRECL", ";"), SWT.NONE, "LRECL", 80);
		addNumericVerifyListener(containerFormat, text);
		MakeLabel(containerFormat, currEnv.Lang.GetText("Block size:"), SWT.NONE, 3, null);
		text = MakeEdit(containerFormat, AgentCommunication.getValueParm(fileName, "BLKSIZE", ";"), SWT.NONE, "BLKSIZE", 80);
		addNumericVerifyListener(containerFormat, text);

		// Options for POWER entries
		Composite containerPOWEREntries = MakeGroup(dialog, SWT.NONE, new GridLayout(2, true), 700);
		gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.widthHint = 700;
		gd.minimumHeight = containerHight;
		gd.heightHint = containerHight;
		gd.horizontalSpan = 2;
		containerPOWEREntries.setLayoutData(gd);

		MakeLabel(containerPOWEREntries, currEnv.Lang.GetText("Job name:"), SWT.NONE, 3, "JOBNAME_LABEL");
		text = MakeEdit(containerPOWEREntries, "", SWT.NONE, "JOBNAME", 80);
		text.setTextLimit(8);

		String textClass = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// The lookahead splits between every pair of characters without a leading empty string, so
		// "0123" becomes "0", "1", "2", "3".
		String[] textsClass = textClass.split("(?!^)");
		MakeLabel(containerPOWEREntries, currEnv.Lang.GetText("Class:"), SWT.NONE, 3, null);
		MakeCombo(containerPOWEREntries, textsClass, 8, SWT.NONE, "CLASS");

		String textPrio = "0123456789";
		String[] textsPrio = textPrio.split("(?!^)");
		MakeLabel(containerPOWEREntries, currEnv.Lang.GetText("Priority:"), SWT.NONE, 3, null);
		MakeCombo(containerPOWEREntries, textsPrio, 8, SWT.NONE, "PRIORITY");

		MakeLabel(containerPOWEREntries, currEnv.Lang.GetText("Disposition:"), SWT.NONE, 3, null);
		MakeCombo(containerPOWEREntries, new String[] {
				"D", "K", "L"
		}, 8, SWT.NONE, "DISP");

		// Options for tape files
		ArrayList<AgentCommunication.VSE_Tape_CUU> AgentCUUs = currEnv.Agent.getVSECUUListFromAgent(AgentName);

		Composite containerTapeData = MakeGroup(dialog, SWT.NONE, new GridLayout(2, true), 700);
		gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.widthHint = containerWidth;
		gd.minimumHeight = containerHight;
		gd.heightHint = containerHight;
		gd.horizontalSpan = 2;
		containerTapeData.setLayoutData(gd);

		Composite containerTapeGeneral = MakeGroup(containerTapeData, SWT.NONE, new GridLayout(3, false), 350);
		MakeHeader(containerTapeGeneral, currEnv.Lang.GetText("General information"), SWT.CENTER, 10, 3);

		MakeLabel(containerTapeGeneral, currEnv.Lang.GetText("CUU:"), SWT.NONE, 3, null);
		// The two fixed entries come first, and the first is selected by default. CUUs reported by
		// the agent follow them.
		CCombo comboCUU = MakeCombo(containerTapeGeneral, null, 8, SWT.NONE, "CUU");
		comboCUU.add("FFFF (no ASSGN)");
		comboCUU.add("0 (dynamic CUU)");
		if (AgentCUUs != null && AgentCUUs.size() > 0) {
			for (AgentCommunication.VSE_Tape_CUU CUU : AgentCUUs) {
				comboCUU.add(CUU.CUU);
			}
		}
		comboCUU.select(0);
		MakeFiller(containerTapeGeneral);

		MakeLabel(containerTapeGeneral, currEnv.Lang.GetText("Volume Sequence Number:"), SWT.NONE, 3, null);
		MakeEdit(containerTapeGeneral, "1", SWT.NONE, "VOL_SEQNR", 50);
		addNumericVerifyListener(containerTapeGeneral, "VOL_SEQNR");
		MakeFiller(containerTapeGeneral);

		MakeLabel(containerTapeGeneral, currEnv.Lang.GetText("File Sequence Number:"), SWT.NONE, 3, null);
		MakeEdit(containerTapeGeneral, "1", SWT.NONE, "FILE_SEQNR", 50);
		addNumericVerifyListener(containerTapeGeneral, "FILE_SEQNR");
		MakeFiller(containerTapeGeneral);

		MakeLabel(containerTapeGeneral, currEnv.Lang.GetText("Generation Number:"), SWT.NONE, 3, null);
		MakeEdit(containerTapeGeneral, "0", SWT.NONE, "GEN_NR", 50);
		addNumericVerifyListener(containerTapeGeneral, "GEN_NR");
		MakeFiller(containerTapeGeneral);

		MakeLabel(containerTapeGeneral, currEnv.Lang.GetText("Version Number:"), SWT.NONE, 3, null);
		MakeEdit(containerTapeGeneral, "0", SWT.NONE, "VERS_NR", 50);
		addNumericVerifyListener(containerTapeGeneral, "VERS_NR");
		MakeFiller(containerTapeGeneral);

		MakeLabel(containerTapeGeneral, currEnv.Lang.GetText("Creation date:"), SWT.NONE, 3, null);
		text = MakeEdit(containerTapeGeneral, "", SWT.NONE, "CRE_DATE", 70);
		text.setEditable(false);
		MakePush(containerTapeGeneral, currEnv.Lang.GetText("Select date for creation"), "calendar_20x20.png", SWT.FLAT, listenerDateClick, text);

		MakeLabel(containerTapeGeneral, currEnv.Lang.GetText("Mode:"), SWT.NONE, 3, null);
		MakeEdit(containerTapeGeneral, "", SWT.NONE, "MODE", 50);

		// The tape expiration group reuses the IDs of the sequential one, so the modify handler
		// and the validation treat both alike.
		containerExpiration = MakeGroup(containerTapeData, SWT.NONE, new GridLayout(3, false), 350);

		// Expiration
		MakeHeader(containerExpiration, currEnv.Lang.GetText("Expiration information"), SWT.CENTER, 10, 3);
		MakeRadio(containerExpiration, currEnv.Lang.GetText("File expires immediately"), false, "EXPIRE_IMM");
		MakeFiller(containerExpiration);
		MakeFiller(containerExpiration);

		MakeRadio(containerExpiration, currEnv.Lang.GetText("File expires in n days"), false, "EXPIRE_DAY");
		text = MakeEdit(containerExpiration, "", SWT.NONE, "EXPIRE_DAY_VALUE", 50);
		addNumericVerifyListener(containerExpiration, text);
		text.setTextLimit(5);
		MakeFiller(containerExpiration);

		MakeRadio(containerExpiration, currEnv.Lang.GetText("File never expires"), false, "EXPIRE_NEVER");
		MakeFiller(containerExpiration);

		MakeFiller(containerExpiration);
		MakeRadio(containerExpiration, currEnv.Lang.GetText("File expires on"), false, "EXPIRE_DATE");
		text = MakeEdit(containerExpiration, "", SWT.NONE, "EXPIRE_DATE_VALUE", 70);
		text.setEditable(false);
		MakePush(containerExpiration, currEnv.Lang.GetText("Select date for expiration"), "calendar_20x20.png", SWT.FLAT, listenerDateClick, text);

		// Empty placeholder group for sections without options
		Composite containerDummy = MakeGroup(dialog, SWT.NONE, new GridLayout(2, true), 700);
		gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.widthHint = containerWidth;
		gd.minimumHeight = containerHight;
		gd.heightHint = containerHight;
		gd.horizontalSpan = 2;
		containerDummy.setLayoutData(gd);

		// Create runable for displaying the right group of controls on file selection
		SessionRunnable showSection = new SessionRunnable() {
			public void runInSession() {
				dialog.setLayoutDeferred(true);
				String sectionToShow = (String)m_args[0];

				showControl(containerTapeData, sectionToShow.equals("TAPE"));
				if (!openForOutput)
					sectionToShow = "nothing";
				showControl(containerSeqFiles, sectionToShow.equals("SEQ"));
				showControl(containerPOWEREntries, sectionToShow.equals("POWER"));
				showControl(containerDummy, sectionToShow.equals("NONE") || sectionToShow.equals("VSAM"));

				sizeDialog(dialog);
				dialog.setLayoutDeferred(false);
			}
		};

		// Show defaults
		if (fileName.contains("EXTENT="))
			showSection.run("SEQ");
		else if (openForOutput && fileName.startsWith("POWER="))
			showSection.run("POWER");
		else
			showSection.run("NONE");

		// Line
		MakeLine(dialog, 5);

		// Add the expand listener

		dirTree.addListener(SWT.Expand, new Listener() {
			public void handleEvent(Event e) {
				TreeItem item = (TreeItem)e.item;
				// Children are rebuilt on every expand, which also drops the placeholder.
				item.removeAll();
				TreeItem ParentItem = item.getParentItem();
				if (ParentItem == null) {
					// This is the root item
					switch (dirTree.indexOf(item)) {
						case 0:
							// VSE sequential file
							dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
							item.removeAll();
							// Volumes come from the list fetched once when the dialog was built.
							// VSAM, VTOC and POWER lists are requested from the agent on every
							// expand.
							if (AgentVolumes != null && AgentVolumes.size() > 0) {
								for (AgentCommunication.VSE_Volume volume : AgentVolumes) {
									TreeItem item1 = new TreeItem(item, 0);
									item1.setText(volume.Name);
									item1.setData(volume);
									setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
									TreeItem item2 = new TreeItem(item1, 0);
									item2.setText("Filelist....");
								}
							}
							dialog.setCursor(null);
							break;

						case 1:
							// VSE VSAM cluster
							dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
							item.removeAll();
							ArrayList<AgentCommunication.VSE_VSAM_Entry> Entries = currEnv.Agent.getVSEVSAMListFromAgent(" ", AgentName);
							if (Entries != null && Entries.size() > 0) {
								for (AgentCommunication.VSE_VSAM_Entry entry : Entries) {
									TreeItem item1 = new TreeItem(item, 0);
									item1.setText(entry.FileName);
									item1.setData(entry);
									if (entry.FileType.equals("UCAT")) {
										setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
										TreeItem item2 = new TreeItem(item1, 0);
										item2.setText("Filelist....");
									} else {
										setImageToTreeItem(item1, "treefile.png", currEnv.treeIconSize);
									}
								}
							}
							dialog.setCursor(null);
							break;

						case 2:
							// POWER Queue
							item.removeAll();
							TreeItem item1 = new TreeItem(item, 0);
							item1.setText("Reader");
							// The item data holds the queue code; its first letter later becomes
							// the QUEUE value.
							item1.setData("RDR");
							setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
							TreeItem item2 = new TreeItem(item1, 0);
							item2.setText("Filelist....");

							item1 = new TreeItem(item, 0);
							item1.setText("Printer");
							item1.setData("LST");
							setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
							item2 = new TreeItem(item1, 0);
							item2.setText("Filelist....");

							item1 = new TreeItem(item, 0);
							item1.setText("Punch");
							item1.setData("PUN");
							setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
							item2 = new TreeItem(item1, 0);
							item2.setText("Filelist....");

							showSection.run("NONE");
							break;

						default:
							// Tape file
							break;
					}
					showSection.run("NONE");
				} else {
					// This is a sub item, either a volume, a VSAM UCAT, or a queue
					switch (dirTree.indexOf(ParentItem)) {
						case 0:
							// VTOC or entries of a volume
							dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
							ArrayList<AgentCommunication.VSE_VTOC_Entry> VTOCs = currEnv.Agent.getVSEVolumeVTOCFromAgent(item.getText(), AgentName);
							if (VTOCs != null && VTOCs.size() > 0) {
								for (AgentCommunication.VSE_VTOC_Entry entry : VTOCs) {
									// Skips the VTOC's own entry in the volume listing.
									if (entry.Name.startsWith("*** VTOC ***"))
										continue;
									TreeItem item1 = new TreeItem(item, 0);
									item1.setText(entry.Name);
									item1.setData(entry);
									setImageToTreeItem(item1, "treefile.png", currEnv.treeIconSize);
								}
							}
							dialog.setCursor(null);
							break;

						case 1:
							// VSAM cluster entries of a UCAT
							dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
							ArrayList<AgentCommunication.VSE_VSAM_Entry> Entries = currEnv.Agent.getVSEVSAMListFromAgent(item.getText(), AgentName);
							if (Entries != null && Entries.size() > 0) {
								for (AgentCommunication.VSE_VSAM_Entry entry : Entries) {
									TreeItem item1 = new TreeItem(item, 0);
									item1.setText(entry.FileName);
									item1.setData(entry);
									if (entry.FileType.equals("UCAT")) {
										setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
										TreeItem item2 = new TreeItem(item1, 0);
										item2.setText("Filelist....");
									} else {
										setImageToTreeItem(item1, "treefile.png", currEnv.treeIconSize);
									}
								}
							}
							dialog.setCursor(null);
							break;

						case 2:
							// POWER entries of a queue
							dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
							ArrayList<AgentCommunication.POWER_Entry> Entries1 = currEnv.Agent.getPOWERListFromAgent((String)item.getData(), AgentName);
							if (Entries1 != null && Entries1.size() > 0) {
								for (AgentCommunication.POWER_Entry entry : Entries1) {
									TreeItem item1 = new TreeItem(item, 0);
									item1.setText(entry.JobName);
									item1.setData(entry);
									setImageToTreeItem(item1, "treefile.png", currEnv.treeIconSize);
								}
							}
							dialog.setCursor(null);
							break;
					}
				}
			}
		});

		// Add select listener
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDoubleClick:
					case SWT.Selection:
						TreeItem[] items = dirTree.getSelection();
						if (items.length == 0)
							return;

						Control okButton = getControl(dialog, "RETURN");
						TreeItem item = items[0];

						TreeItem ParentItem = item.getParentItem();
						if (ParentItem == null) {
							// Root item
							switch (dirTree.indexOf(item)) {
								case 2:
									showSection.run("POWER");
									showControls(dialog, "JOBNAME");
									// Selecting the POWER root starts a new entry with the current
									// job name and an empty queue.
									fileEdit.setText("POWER(" + getContentOfControl(containerPOWEREntries, "JOBNAME") + ");QUEUE=");
									break;

								case 3:
									showSection.run("TAPE");
									fileEdit.setText("");
									break;

								default:
									showSection.run("NONE");
									fileEdit.setText("");
									break;
							}
							return;
						}

						// Not root item, check data type
						String entryType = item.getData().toString();
						if (entryType.contains("VSE_VTOC_Entry")) {
							// Entry of Volume chosen
							AgentCommunication.VSE_VTOC_Entry vtoc = (AgentCommunication.VSE_VTOC_Entry)item.getData();
							AgentCommunication.VSE_Volume volume = (AgentCommunication.VSE_Volume)ParentItem.getData();
							String FileName = item.getText();

							FileName = AgentCommunication.setValueParm(FileName, "RECFM", vtoc.RECFM, ";");
							FileName = AgentCommunication.setValueParm(FileName, "LRECL", vtoc.RecordLen, ";");
							FileName = AgentCommunication.setValueParm(FileName, "BLKSIZE", vtoc.BlockSize, ";");
							FileName = AgentCommunication.setValueParm(FileName, "EXTENTS", volume.Name, ";");
							fileEdit.setText(FileName);

							showSection.run("SEQ");

						} else if (entryType.contains("VSE_VSAM_Entry")) {
							// Entry of UCAT or VSAM entries chosen
							AgentCommunication.VSE_VSAM_Entry entry = (AgentCommunication.VSE_VSAM_Entry)item.getData();

							if (entry.FileType.equals("UCAT")) {
								fileEdit.setText("");
								showSection.run("NONE");
							} else {
								String FileName = entry.FileName + ";CAT=";
								// The catalog name is filled in only when the parent node is
								// itself a VSAM entry. Clusters listed directly under the root
								// keep an empty CAT=.
								if (ParentItem.getData() != null && ParentItem.getData().toString().contains("VSE_VSAM_Entry"))
									FileName = FileName + ParentItem.getText();
								fileEdit.setText(FileName);
								showSection.run("VSAM");
							}
						} else if (entryType.contains("POWER_Entry")) {
							// Entry of a POWER queue chosen
							AgentCommunication.POWER_Entry entry = (AgentCommunication.POWER_Entry)item.getData();
							String FileName = "POWER(" + entry.JobName + ")";
							hideControls(dialog, "JOBNAME");
							// "RDR", "LST" or "PUN" becomes "R", "L" or "P".
							String Queue = ((String)ParentItem.getData()).substring(0, 1);
							FileName = AgentCommunication.setValueParm(FileName, "QUEUE", Queue, ";");
							FileName = AgentCommunication.setValueParm(FileName, "CLASS", entry.JobClass, ";");
							FileName = AgentCommunication.setValueParm(FileName, "NUMBER", entry.JobNr, ";");
							FileName = AgentCommunication.setValueParm(FileName, "FROMUSER", entry.FromUser, ";");
							FileName = AgentCommunication.setValueParm(FileName, "TOUSER", entry.ToUser, ";");
							FileName = AgentCommunication.setValueParm(FileName, "TONODE", entry.NodeId, ";");
							fileEdit.setText(FileName);
							setContentForControl(containerPOWEREntries, "CLASS", entry.JobClass);

							showSection.run("POWER");
						} else {
							// Must be leaf of POWER queue, VSE or VSAM
							if (dirTree.indexOf(ParentItem) != 2) {
								fileEdit.setText("");
								showSection.run("NONE");
								return;
							}

							fileEdit.setText("POWER(" + getContentOfControl(containerPOWEREntries, "JOBNAME") + ");QUEUE=" + ((String)item.getData()).substring(0, 1));
							showControls(dialog, "JOBNAME");
							showSection.run("POWER");
						}

						// A double-click also confirms the dialog, but only while validation has
						// left OK enabled.
						if (okButton.isEnabled() && event.type == SWT.MouseDoubleClick)
							fireClickListener(okButton);
						break;
				}
			}
		};

		dirTree.addListener(SWT.MouseDoubleClick, selectListener);
		dirTree.addListener(SWT.Selection, selectListener);

		// Add extent delete handler
		addTableClickEvent(tableExtents, 1, new Listener() {
			public void handleEvent(Event event) {
				String extents = "";
				for (TableItem titem : tableExtents.getItems()) {
					if (!titem.equals(event.item))
						extents = extents + (String)titem.getData();
				}
				String FileName = fileEdit.getText();
				FileName = AgentCommunication.setValueParm(FileName, "EXTENTS", extents, ";");
				fileEdit.setText(FileName);
			}
		});

		// Add extent move up handler
		addTableClickEvent(tableExtents, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				// The first row cannot move up.
				if (tableExtents.indexOf(item) == 0)
					return;
				TableItem item1 = item;

				String extents = "";
				for (TableItem titem : tableExtents.getItems()) {
					if (!titem.equals(item)) {
						// Inserts the clicked extent just before its predecessor. Take A, B, C
						// with C clicked: A is kept, and B sits at index 1, so C is written before
						// it, giving A C B. item1 is cleared so the insert happens only once.
						if (item1 != null && tableExtents.indexOf(titem) == tableExtents.indexOf(item) - 1) {
							extents = extents + (String)item.getData();
							item1 = null;
						}
						extents = extents + (String)titem.getData();
					}
				}
				String FileName = fileEdit.getText();
				FileName = AgentCommunication.setValueParm(FileName, "EXTENTS", extents, ";");
				fileEdit.setText(FileName);
			}
		});

		// Add extent move down handler
		addTableClickEvent(tableExtents, 3, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				// The last row cannot move down.
				if (tableExtents.indexOf(item) == tableExtents.getItemCount() - 1)
					return;

				String extents = "";
				for (TableItem titem : tableExtents.getItems()) {
					if (!titem.equals(item)) {
						extents = extents + (String)titem.getData();
						// Appends the clicked extent right after its successor. Take A, B, C with
						// A clicked: A is skipped, then B is appended and has a higher index, so A
						// follows, giving B A C. item is set to null so the insert happens only
						// once.
						if (item != null && tableExtents.indexOf(titem) > tableExtents.indexOf(item)) {
							extents = extents + (String)item.getData();
							item = null;
						}
					}
				}
				String FileName = fileEdit.getText();
				FileName = AgentCommunication.setValueParm(FileName, "EXTENTS", extents, ";");
				fileEdit.setText(FileName);
			}
		});

		// Make Cancel and OK buttons
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown:
						removeDialog(dialog, dialogSave);
						break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown:
						String newFile = fileEdit.getText();
						// Writes back only when the text changed, ignoring case, so an unchanged
						// spec leaves the caller's field untouched.
						if (newFile != null && (!newFile.equalsIgnoreCase(getContentOfControl(forWhat)))) {
							setContentForControl(forWhat, newFile);
						}
						removeDialog(dialog, dialogSave);
						break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("OK"), saveListener, "RETURN");

		// Reflect changes in edit field and disable unused controls
		boolean[] fInEdit = new boolean[1];
		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				// Check if control should be handled
				String Id = (String)e.widget.getData();
				// Only controls carrying a String ID are handled.
				if (Id == null)
					return;
				if (fInEdit[0])
					return;

				fInEdit[0] = true;

				Control okButton = getControl(dialog, "RETURN");

				// Now check the control and update the file edit field
				switch (Id) {
					case "NAME":
						String fileName = fileEdit.getText();
						// Maps the EXPIRES parameter onto the radios. "+30" selects the day count
						// with value 30. "NONE" selects never. A value starting with "2" is taken
						// as a yyyyDDD date such as "2025032". Anything else, empty included,
						// selects immediate expiry.
						int expiresIndex = 0;
						String expires = AgentCommunication.getValueParm(fileName, "EXPIRES", ";");
						if (expires.startsWith("+"))
							expiresIndex = 1;
						else if (expires.equals("NONE"))
							expiresIndex = 2;
						else if (expires.startsWith("2"))
							expiresIndex = 3;
						setControlChecked(dialog, "EXPIRE_IMM", false);
						setControlChecked(dialog, "EXPIRE_DAY", false);
						setControlChecked(dialog, "EXPIRE_NEVER", false);
						setControlChecked(dialog, "EXPIRE_DATE", false);
						enableControl(dialog, "EXPIRE_DAY_VALUE", false);
						enableControl(dialog, "EXPIRE_DATE_VALUE", false);
						switch (expiresIndex) {
							default:
							case 0:
								setControlChecked(dialog, "EXPIRE_IMM", true);
								setContentForControl(dialog, "EXPIRE_DAY_VALUE", "");
								setContentForControl(dialog, "EXPIRE_DATE_VALUE", "");
								break;
							case 1:
								setControlChecked(dialog, "EXPIRE_DAY", true);
								setContentForControl(dialog, "EXPIRE_DAY_VALUE", expires.substring(1));
								setContentForControl(dialog, "EXPIRE_DATE_VALUE", "");
								enableControl(dialog, "EXPIRE_DAY_VALUE", true);
								break;
							case 2:
								setControlChecked(dialog, "EXPIRE_NEVER", true);
								setContentForControl(dialog, "EXPIRE_DAY_VALUE", "");
								setContentForControl(dialog, "EXPIRE_DATE_VALUE", "");
								break;
							case 3:
								setControlChecked(dialog, "EXPIRE_DATE", true);
								setContentForControl(dialog, "EXPIRE_DAY_VALUE", "");
								setContentForControl(dialog, "EXPIRE_DATE_VALUE", expires);
								enableControl(dialog, "EXPIRE_DATE_VALUE", true);
								break;
						}

						// Extents are joined without a separator, e.g. "VOL1(100:15)VOL2(0:30)".
						// The tokenizer also returns the delimiters, so one extent yields VOL1, (,
						// 100, :, 15, ). Its row reads "VOL1: Track 100 - 114 (Len 15)", because
						// the last track is start + count - 1.
						tableExtents.removeAll();
						String extents = AgentCommunication.getValueParm(fileName, "EXTENTS", ";");
						StringTokenizer st = new StringTokenizer(extents, "(:)", true);
						Image deleteImage = getImage("delete_20x20.png", 16);
						Image moveUpImage = getImage("collapse_16x16.png", 16);
						Image moveDownImage = getImage("expand_16x16.png", 16);
						// Extents have the form VOLUME(start:count)
						while (st.hasMoreTokens()) {
							String volume = st.nextToken();
							if (st.hasMoreTokens() && st.nextToken().equals("(") && st.hasMoreTokens()) {
								int StartTrack = AgentCommunication.parseInt(st.nextToken());
								if (st.hasMoreTokens() && st.nextToken().equals(":") && st.hasMoreTokens()) {
									int NrOfTracks = AgentCommunication.parseInt(st.nextToken());
									String line = String.format("%s: Track %d - %d (Len %d)", volume, StartTrack, StartTrack + NrOfTracks - 1, NrOfTracks);
									TableItem item = MakeTableItem(tableExtents, 0, new String[] {
											line, "", "", ""
									});
									item.setImage(1, deleteImage);
									// Rows are added in order, so a count of 1 here means the
									// first row, which gets no move-up icon.
									if (tableExtents.getItemCount() > 1)
										item.setImage(2, moveUpImage);
									item.setImage(3, moveDownImage);
									item.setData(volume + "(" + Integer.toString(StartTrack) + ":" + Integer.toString(NrOfTracks) + ")");
									// Consumes the closing ")" so the next pass starts at the
									// following volume name.
									if (st.hasMoreTokens())
										st.nextToken();
								}
							}
						}
						// The last row loses its move-down icon.
						if (tableExtents.getItemCount() > 1)
							tableExtents.getItem(tableExtents.getItemCount() - 1).setImage(3, null);

						setContentForControl(dialog, "LRECL", AgentCommunication.getValueParm(fileName, "LRECL", ";"));
						setContentForControl(dialog, "BLKSIZE", AgentCommunication.getValueParm(fileName, "BLKSIZE", ";"));
						switch (AgentCommunication.getValueParm(fileName, "RECFM", ";")) {
							case "F":
								comboRECFM.select(1);
								break;
							case "FB":
								comboRECFM.select(2);
								break;
							case "U":
								comboRECFM.select(3);
								break;
							case "V":
								comboRECFM.select(4);
								break;
							case "VB":
								comboRECFM.select(5);
								break;
							default:
								comboRECFM.select(-1);
								break;
						}
						break;

					case "EXPIRE_IMM":
						fileName = fileEdit.getText();
						fileName = AgentCommunication.setValueParm(fileName, "EXPIRES", "", ";");
						fileEdit.setText(fileName);
						setContentForControl(dialog, "EXPIRE_DAY_VALUE", "");
						setContentForControl(dialog, "EXPIRE_DATE_VALUE", "");
						enableControl(dialog, "EXPIRE_DAY_VALUE", false);
						enableControl(dialog, "EXPIRE_DATE_VALUE", false);
						break;

					case "EXPIRE_NEVER":
						fileName = fileEdit.getText();
						fileName = AgentCommunication.setValueParm(fileName, "EXPIRES", "NONE", ";");
						fileEdit.setText(fileName);
						setContentForControl(dialog, "EXPIRE_DAY_VALUE", "");
						setContentForControl(dialog, "EXPIRE_DATE_VALUE", "");
						enableControl(dialog, "EXPIRE_DAY_VALUE", false);
						enableControl(dialog, "EXPIRE_DATE_VALUE", false);
						break;

					case "EXPIRE_DAY":
					case "EXPIRE_DAY_VALUE":
						fileName = fileEdit.getText();
						fileName = AgentCommunication.setValueParm(fileName, "EXPIRES", "+" + getContentOfControl(dialog, "EXPIRE_DAY_VALUE"), ";");
						fileEdit.setText(fileName);
						setContentForControl(dialog, "EXPIRE_DATE_VALUE", "");
						enableControl(dialog, "EXPIRE_DAY_VALUE", true);
						enableControl(dialog, "EXPIRE_DATE_VALUE", false);
						break;

					case "EXPIRE_DATE":
					case "EXPIRE_DATE_VALUE":
						fileName = fileEdit.getText();
						fileName = AgentCommunication.setValueParm(fileName, "EXPIRES", getContentOfControl(dialog, "EXPIRE_DATE_VALUE"), ";");
						fileEdit.setText(fileName);
						setContentForControl(dialog, "EXPIRE_DAY_VALUE", "");
						enableControl(dialog, "EXPIRE_DAY_VALUE", false);
						enableControl(dialog, "EXPIRE_DATE_VALUE", true);
						break;

					case "DYNAMD":
						fileName = fileEdit.getText();
						fileName = AgentCommunication.setValueParm(fileName, "DYNAMD", isControlChecked(dialog, "DYNAMD") ? "Y" : "", ";");
						fileEdit.setText(fileName);
						break;

					case "RECFM":
						// The first two characters hold the format code. "FB - Fixed Blocked"
						// gives "FB", "F - Fixed" gives "F" after trimming, and the blank entry
						// gives an empty RECFM.
						String Recfm = getContentOfControl(dialog, Id).substring(0, 2).trim();
						fileName = fileEdit.getText();
						fileName = AgentCommunication.setValueParm(fileName, Id, Recfm, ";");
						fileEdit.setText(fileName);

						// Block size is enabled only for FB and VB. For F, U and V it is disabled
						// and cleared.
						switch (Recfm) {
							case "F":
								enableControl(dialog, "LRECL", true);
								enableControl(dialog, "BLKSIZE", false);
								setContentForControl(dialog, "BLKSIZE", "");
								break;
							case "FB":
								enableControl(dialog, "LRECL", true);
								enableControl(dialog, "BLKSIZE", true);
								break;
							case "U":
								enableControl(dialog, "LRECL", true);
								enableControl(dialog, "BLKSIZE", false);
								setContentForControl(dialog, "BLKSIZE", "");
								break;
							case "V":
								enableControl(dialog, "LRECL", true);
								enableControl(dialog, "BLKSIZE", false);
								setContentForControl(dialog, "BLKSIZE", "");
								break;
							case "VB":
								enableControl(dialog, "LRECL", true);
								enableControl(dialog, "BLKSIZE", true);
								setContentForControl(dialog, "BLKSIZE", "");
								break;
						}
						break;

					case "LRECL":
					case "BLKSIZE":
					case "VOL_SEQNR":
					case "FILE_SEQNR":
					case "CRE_DATE":
					case "GEN_NR":
					case "VERS_NR":
					case "DISP":
					case "PRIORITY":
					case "CLASS":
					case "MODE":
						fileName = fileEdit.getText();
						fileName = AgentCommunication.setValueParm(fileName, Id, getContentOfControl(dialog, Id), ";");
						fileEdit.setText(fileName);
						break;

					case "JOBNAME":
						fileName = fileEdit.getText();
						// Replaces the POWER(...) prefix and keeps the remaining parameters, so
						// "POWER(OLD);QUEUE=R" becomes "POWER(NEW);QUEUE=R". Without a ";" the
						// whole text is replaced.
						if (fileName.contains(";"))
							fileName = fileName.substring(fileName.indexOf(";"));
						fileName = "POWER(" + getContentOfControl(dialog, Id) + ")" + fileName;
						fileEdit.setText(fileName);
						break;

					case "CUU":
						fileName = fileEdit.getText();
						String CUU = getContentOfControl(dialog, Id);
						// Only the part before the first space is stored, so "FFFF (no ASSGN)"
						// becomes "FFFF" and "0 (dynamic CUU)" becomes "0".
						if (CUU.contains(" "))
							CUU = CUU.substring(0, CUU.indexOf(" "));
						fileName = AgentCommunication.setValueParm(fileName, "TAPE_CUU", CUU, ";");
						fileEdit.setText(fileName);
						break;
				}

				// Clear edit guard so later changes are handled again
				fInEdit[0] = false;

				setControlProblem(dialog, fileEdit, fileEdit.getText().isEmpty(), currEnv.Lang.GetText("Please enter the required value."));
				// Each rule applies only while its group is enabled, so a section not in use does
				// not block OK.
				setControlProblem(dialog, "EXPIRE_DAY_VALUE", containerSeqFiles.isEnabled() && isControlChecked(dialog, "EXPIRE_DAY") && getContentOfControl(dialog, "EXPIRE_DAY_VALUE").isEmpty(),
						currEnv.Lang.GetText("Please enter the required value."));
				setControlProblem(dialog, "EXPIRE_DATE_VALUE", containerSeqFiles.isEnabled() && isControlChecked(dialog, "EXPIRE_DATE") && getContentOfControl(dialog, "EXPIRE_DATE_VALUE").isEmpty(),
						currEnv.Lang.GetText("Please enter the required value."));
				setControlProblem(dialog, "EXPIRE_DAY_VALUE", containerTapeData.isEnabled() && isControlChecked(dialog, "EXPIRE_DAY") && getContentOfControl(dialog, "EXPIRE_DAY_VALUE").isEmpty(),
						currEnv.Lang.GetText("Please enter the required value."));
				setControlProblem(dialog, "EXPIRE_DATE_VALUE", containerTapeData.isEnabled() && isControlChecked(dialog, "EXPIRE_DATE") && getContentOfControl(dialog, "EXPIRE_DATE_VALUE").isEmpty(),
						currEnv.Lang.GetText("Please enter the required value."));
				setControlProblem(dialog, "BLKSIZE", containerSeqFiles.isEnabled() && getControl(dialog, "BLKSIZE").isEnabled() && getContentOfControl(dialog, "BLKSIZE").isEmpty(),
						currEnv.Lang.GetText("Please enter the required value."));
				setControlProblem(dialog, "JOBNAME", containerPOWEREntries.isEnabled() && getControl(dialog, "JOBNAME").isVisible() && getContentOfControl(dialog, "JOBNAME").isEmpty(),
						currEnv.Lang.GetText("Please enter the required value."));

				// Enable save button only if no problems are on dialog
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});

		// Fire event to open the right panel
		fileEdit.notifyListeners(SWT.Modify, new Event());

		// Show created panel
		showDialog(dialog, wait);
	}

}
