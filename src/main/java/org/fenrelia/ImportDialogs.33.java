package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Import dialog pages for z/OS VSAM cluster and PDS/PS files. Each page has showPage, checkObjects
 * (enables Next), getValues (restores from m_DialogProps), saveValues and setEnabled methods.
 */
public class ImportDialogs {
	/**
	 * Flags with indices 0 to 70; any index outside that range throws.
	 */
	boolean[] m_bNeedPage = new boolean[71];

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;

	/**
	 * Multiplying before dividing keeps integer precision: a height of 800 gives 600, whereas 3 /
	 * 4 first would give 0.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;
	Properties m_DialogProps;
	Properties m_ImportProps;

	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	/**
	 * Returns true when the complete-name box is unchecked. Returns false when the agent returns
	 * empty info or reports the file missing or not VSAM; in the last two cases the message is
	 * shown and also stored as Import_Error in RequestManagement_Properties.
	 */
	private boolean checkObjects_Bindto_Zos_Vsam_Flq_CompleteNameExists() {
		boolean bFileNameExists = true;
		Button buttonCompleteName = (Button) rightSide.getControl(
				m_compItemBar, "CHECK_BINDTO_ZOS_VSAM_COMPLETENAME");
		if (buttonCompleteName.getSelection()) {
			String szAgent = m_ImportProps.getProperty("Bindto_Agent");
			Text textFlq = (Text) rightSide.getControl(m_compItemBar,
					"EDIT_BINDTO_ZOS_VSAM_FLQ");
			String szDsnName = textFlq.getText();
			String szFileInfo = currEnv.Agent
					.getVSAMClusterFileInfoFromAgent(szAgent, szDsnName);
			// Empty file info counts as a missing file, but no message is shown.
			if (szFileInfo.length() > 0) {
				// The first character of the file info tells whether the
				// file is missing (' ') or is no VSAM file ('N')
				String szMsg = "";
				if (szFileInfo.charAt(0) == ' ')
					szMsg = currEnv.Lang.GetText(
							"The specified file '%s' can not be found.",
							szDsnName);
				else if (szFileInfo.charAt(0) == 'N')
					szMsg = currEnv.Lang.GetText(
							"The specified file '%s' is not a VSAM file.",
							szDsnName);

				// Any first character other than ' ' or 'N' leaves the message empty and the file
				// counts as existing.
				if (!szMsg.isEmpty()) {
					MessageBox messageBox = new MessageBox(
							Dashboard.getActiveShell(), SWT.ICON_INFORMATION
									| SWT.OK);
					messageBox.setMessage(szMsg);
					messageBox.setText(Dashboard.ProductName);
					messageBox.open();
					bFileNameExists = false;

					Properties propRequest = null;
					if (m_ImportProps
							.containsKey("RequestManagement_Properties")) {
						// get() is used because this entry holds a Properties object, and
						// getProperty returns null for values that are not Strings.
						propRequest = (Properties) m_ImportProps
								.get("RequestManagement_Properties");
						if (propRequest != null)
							propRequest.setProperty("Import_Error", szMsg);
					}
				}
			} else
				bFileNameExists = false;
		}
		return bFileNameExists;
	}

	private void showPage_Bindto_Zos_Vsam_Cluster() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar,
				SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(composite, SWT.NONE,
				new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang
				.GetText("Please select the file that represents the VSAM Cluster datasource."),
				SWT.LEFT, 0);

		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE,
				new GridLayout(1, false), 4);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection"), SWT.LEFT,
				0);
		Tree treeClusterfile = rightSide.MakeTree(ctrl, SWT.NONE,
				"TREE_ZOS_VSAM_CLUSTERFILE", 0, 400, 200);

		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		data.horizontalSpan = 1;
		treeClusterfile.setLayoutData(data);

		Image imageFile = RightSide.getImage("file_16x16.png", 16);

		TreeItem itemWait = new TreeItem(treeClusterfile, SWT.NONE);
		itemWait.setText(currEnv.Lang.GetText("Please wait..."));

		BOSExpandItem item = rightSide.setExpandItem(composite, -1,
				currEnv.Lang.GetText("VSAM Cluster file selection"), null,
				"EXPANDITEM_TREE_BINDTO_ZOS_VSAM_CLUSTER", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide
				.addExpandItemButton(item, "back_16x16.png", stepBackListener,
						currEnv.Lang.GetText("Back to this step"),
						"BACK_EXPANDITEM_TREE_BINDTO_ZOS_VSAM_CLUSTER");

		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Other event types passed on by addModifyListeners are ignored.
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Bindto_Zos_Vsam_Cluster();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		// The agent query runs 50 ms later on the UI thread, so the "Please wait..." item can
		// appear first; the UI is blocked while the agent call runs.
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				String szFlq = m_DialogProps
						.getProperty("Import_Bindto_Zos_Vsam_Flq");
				String szAgent = m_ImportProps.getProperty("Bindto_Agent");
				String[] szFiles = currEnv.Agent.getVSAMClusterListFromAgent(
						szAgent, szFlq);

				// Also drops the "Please wait..." placeholder.
				treeClusterfile.removeAll();

				if (szFiles.length != 0) {
					for (String szFile : szFiles) {
						TreeItem item = new TreeItem(treeClusterfile, SWT.NONE);
						item.setText(szFile);
						item.setImage(imageFile);
					}
					if (szFiles.length == 1) {
						// Bei Einzelselektion gleich markieren
						treeClusterfile.setSelection(treeClusterfile.getItem(0));
					}
				} else {
					// Zero Selektion
					MessageBox messageBox = new MessageBox(
							Dashboard.getActiveShell(), SWT.ICON_WARNING
									| SWT.OK);
					messageBox.setMessage(currEnv.Lang.GetText(
							"No entry found for First Level Qualifier '%s'.",
							szFlq));
					messageBox.setText(Dashboard.ProductName);
					messageBox.open();

					// This placeholder is matched by its translated text in
					// checkObjects_Bindto_Zos_Vsam_Cluster, so both places must use the same "No
					// data" text.
					TreeItem item = new TreeItem(treeClusterfile, SWT.NONE);
					item.setText(currEnv.Lang.GetText("No data"));
				}
				// The stored selection is restored before the check, so Next matches it.
				getValues_Bindto_Zos_Vsam_Cluster();
				checkObjects_Bindto_Zos_Vsam_Cluster();
			}
		});
	}

	/**
	 * Next is enabled only when exactly one item is selected and it is not the "No data"
	 * placeholder.
	 */
	private void checkObjects_Bindto_Zos_Vsam_Cluster() {
		Tree treeClusterfile = (Tree) rightSide.getControl(m_compItemBar,
				"TREE_ZOS_VSAM_CLUSTERFILE");
		CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons,
				"BUTTON_NEXT");
		if (buttonNext != null) {
			boolean bEnable = (treeClusterfile.getSelectionCount() == 1) ? true
					: false;
			if (bEnable)
				bEnable = treeClusterfile.getSelection()[0].getText().equals(
						currEnv.Lang.GetText("No data")) ? false : true;
			rightSide.enableControl(buttonNext, bEnable);
		}
	}

	/**
	 * Selects the item whose text equals the stored file name; when none matches, the selection
	 * stays as it is.
	 */
	private void getValues_Bindto_Zos_Vsam_Cluster() {
		String szClusterFile = getPropertyValue("Import_Bindto_Zos_Vsam_Filename");

		Tree treeClusterfile = (Tree) rightSide.getControl(m_compItemBar,
				"TREE_ZOS_VSAM_CLUSTERFILE");

		TreeItem[] itemList = treeClusterfile.getItems();
		for (TreeItem item : itemList) {
			if (item.getText().equals(szClusterFile)) {
				treeClusterfile.setSelection(item);
				break;
			}

		}

	}

	private void saveValues_Bindto_Zos_Vsam_Cluster() {
		Tree treeClusterfile = (Tree) rightSide.getControl(m_compItemBar,
				"TREE_ZOS_VSAM_CLUSTERFILE");

		// Only the first selected item is saved. The Import_-prefixed dialog key is the one
		// getValues_Bindto_Zos_Vsam_Cluster reads back.
		TreeItem[] itemList = treeClusterfile.getSelection();
		if (itemList != null && itemList.length > 0) {
			m_ImportProps.setProperty("Bindto_Zos_Vsam_Filename",
					itemList[0].getText());
			m_DialogProps.setProperty("Import_Bindto_Zos_Vsam_Filename",
					itemList[0].getText());
		}

	}

	private void setEnabled_Bindto_Zos_Vsam_Cluster(boolean bEnabled) {
		Tree treeClusterFile = (Tree) rightSide.getControl(m_compItemBar,
				"TREE_ZOS_VSAM_CLUSTERFILE");
		rightSide.enableControl(treeClusterFile, bEnabled);
	}

	private void showPage_Bindto_Zos_Pdsps_Flq() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar,
				SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(composite, SWT.NONE,
				new GridLayout(1, true), 4);
		rightSide.MakeLabel(
				desc,
				currEnv.Lang
						.GetText("Please select the First Level Qualifier of the PDS/PS file for the datasource."),
				SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE,
				new GridLayout(1, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		rightSide.MakeLabel(ctrl,
				currEnv.Lang.GetText("First Level Qualifier or PDS/PS Filename"),
				SWT.LEFT, 0);
		Text text = rightSide.MakeEdit(ctrl, "", "EDIT_BINDTO_ZOS_PDSPS_FLQ");
		text.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// Typed and pasted text is uppercased before it is inserted.
				e.text = e.text.toUpperCase();
			}
		});

		BOSExpandItem item = rightSide.setExpandItem(composite, -1,
				currEnv.Lang.GetText("First Level Qualifier for PDS/PS file"),
				null, "EXPANDITEM_EDIT_BINDTO_ZOS_PDSPS_FLQ", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide
				.addExpandItemButton(item, "back_16x16.png", stepBackListener,
						currEnv.Lang.GetText("Back to this step"),
						"BACK_EXPANDITEM_EDIT_BINDTO_ZOS_PDSPS_FLQ");

		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Bindto_Zos_Pdsps_Flq();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Bindto_Zos_Pdsps_Flq();
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_Bindto_Zos_Pdsps_Flq();
			}
		});
	}

	/**
	 * Next needs a non-empty entry whose first qualifier has at most 8 characters.
	 */
	private void checkObjects_Bindto_Zos_Pdsps_Flq() {
		Text textFlq = (Text) rightSide.getControl(m_compItemBar,
				"EDIT_BINDTO_ZOS_PDSPS_FLQ");

		CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons,
				"BUTTON_NEXT");

		String szFlq = textFlq.getText();
		boolean bEnabled = (szFlq.length() > 0) ? true : false;
		// Only the first qualifier is limited to 8 characters: "ABCDEFGHI" (9) fails, "ABCDEFGH.X"
		// passes with the dot at index 8, and "ABCDEFGHI.X" fails with the dot at index 9.
		if (bEnabled) {
			// the first qualifier may have at most 8 characters
			if (szFlq.indexOf('.') == -1 && szFlq.length() > 8)
				bEnabled = false;
			else if (szFlq.indexOf('.') > 8)
				bEnabled = false;
		}

		if (buttonNext != null)
			rightSide.enableControl(buttonNext, bEnabled);
	}

	private void getValues_Bindto_Zos_Pdsps_Flq() {
		getPropertyValue_TextEdit("Import_Bindto_Zos_Pdsps_Flq",
				"EDIT_BINDTO_ZOS_PDSPS_FLQ");
	}

	private void saveValues_Bindto_Zos_Pdsps_Flq() {
		savePropertyValue_TextEdit("Import_Bindto_Zos_Pdsps_Flq",
				"EDIT_BINDTO_ZOS_PDSPS_FLQ");
		// Saving this page sets flag 50 of m_bNeedPage.
		m_bNeedPage[50] = true;
	}

	private void setEnabled_Bindto_Zos_Pdsps_Flq(boolean bEnabled) {
		Text textFlq = (Text) rightSide.getControl(m_compItemBar,
				"EDIT_BINDTO_ZOS_PDSPS_FLQ");
		rightSide.enableControl(textFlq, bEnabled);
	}

	private void showPage_Bindto_Zos_Pdsps_File() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar,
				SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(composite, SWT.NONE,
				new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang
				.GetText("Please select the file that represents the PDS/PS datasource."),
				SWT.LEFT, 0);

		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE,
				new GridLayout(1, false), 4);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection"), SWT.LEFT,
				0);
		Tree treeFile = rightSide.MakeTree(ctrl, SWT.NONE,
				"TREE_ZOS_PDSPS_FILE", 0, 400, 200);

		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		data.horizontalSpan = 1;
		treeFile.setLayoutData(data);

		Image imageFile = RightSide.getImage("file_16x16.png", 16);
		Image imageFolder = RightSide.getImage("folder_16x16.png", 16);

		TreeItem itemWait = new TreeItem(treeFile, SWT.NONE);
		itemWait.setText(currEnv.Lang.GetText("Please wait..."));

		BOSExpandItem item = rightSide.setExpandItem(composite, -1,
				currEnv.Lang.GetText("PDS/PS file selection"), null,
				"EXPANDITEM_TREE_BINDTO_ZOS_PDSPS_FILE", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide
				.addExpandItemButton(item, "back_16x16.png", stepBackListener,
						currEnv.Lang.GetText("Back to this step"),
						"BACK_EXPANDITEM_TREE_BINDTO_ZOS_PDSPS_FILE");

		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Bindto_Zos_Pdsps_File();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		// Loads the members of a dataset when it is expanded for the first time
		TreeListener treeListener = new TreeListener() {
			public void treeCollapsed(TreeEvent event) {
			}

			public void treeExpanded(TreeEvent event) {

				TreeItem itemExpanded = (TreeItem) event.item;
				if (itemExpanded != null) {

					TreeItem[] itemChilds = itemExpanded.getItems();
					// A single "Please wait..." child marks a dataset whose members are not loaded
					// yet, so members are fetched only on the first expansion; later expansions
					// find the real children.
					if (itemChilds.length == 1
							&& itemChilds[0].getText().equals(
									currEnv.Lang.GetText("Please wait..."))) {

						String szAgent = m_ImportProps
								.getProperty("Bindto_Agent");
						String szDsn = itemExpanded.getText();
						String[] szMembers = currEnv.Agent
								.getZOSMemberListFromAgent(szAgent, szDsn);

						// The placeholder is disposed before the members are added, so it never
						// sits among them.
						itemChilds[0].dispose();

						if (szDsn != null && szDsn.length() != 0) {
							for (String szMember : szMembers) {
								TreeItem itemMember = new TreeItem(itemExpanded,
										SWT.NONE);
								itemMember.setText(szMember);
								itemMember.setImage(imageFile);
								itemMember.setData("FILE");
							}
						}

						// A dataset without members is retagged as FILE, so
						// checkObjects_Bindto_Zos_Pdsps_File, which rejects only FOLDER items,
						// lets it be chosen itself.
						if (szMembers.length == 0) {
							itemExpanded.setImage(imageFile);
							itemExpanded.setData("FILE");
						}

					}
				}
			}
		};

		treeFile.addTreeListener(treeListener);

		getValues_Bindto_Zos_Pdsps_File();

		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				String szFlq = m_DialogProps
						.getProperty("Import_Bindto_Zos_Pdsps_Flq");
				String szAgent = m_ImportProps.getProperty("Bindto_Agent");
				String[] szDatasets = currEnv.Agent
						.getZOSDatasetListFromAgent(szFlq, szAgent, true);

				treeFile.removeAll();

				if (szDatasets.length != 0) {
					for (String szDataset : szDatasets) {
						TreeItem item = new TreeItem(treeFile, SWT.NONE);
						item.setText(szDataset);
						item.setImage(imageFolder);
						// FOLDER items keep Next disabled until a member or memberless dataset is
						// selected.
						item.setData("FOLDER");

						// The placeholder child gives the dataset an expand control and marks it
						// as not yet loaded for treeExpanded.
						TreeItem itemChild = new TreeItem(item, SWT.NONE);
						itemChild.setText(currEnv.Lang.GetText("Please wait..."));
					}
					if (szDatasets.length == 1) {
						// Bei Einzelselektion gleich markieren
						treeFile.setSelection(treeFile.getItem(0));
					}
				} else {
					// Zero Selektion
					MessageBox messageBox = new MessageBox(
							Dashboard.getActiveShell(), SWT.ICON_WARNING
									| SWT.OK);
					messageBox.setMessage(currEnv.Lang.GetText(
							"No entry found for First Level Qualifier '%s'.",
							szFlq));
					messageBox.setText(Dashboard.ProductName);
					messageBox.open();

					TreeItem item = new TreeItem(treeFile, SWT.NONE);
					item.setText(currEnv.Lang.GetText("No data"));
				}
				checkObjects_Bindto_Zos_Pdsps_File();
			}
		});

	}

	/**
	 * Next is enabled only when exactly one item is selected, it is not tagged FOLDER, and it is
	 * not the "No data" placeholder.
	 */
	private void checkObjects_Bindto_Zos_Pdsps_File() {
		Tree treeFile = (Tree) rightSide.getControl(m_compItemBar,
				"TREE_ZOS_PDSPS_FILE");

		CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons,
				"BUTTON_NEXT");
		if (buttonNext != null) {
			boolean bEnable = (treeFile.getSelectionCount() == 1) ? true : false;
			if (bEnable) {
				String szData = (String) treeFile.getSelection()[0].getData();
				if ("FOLDER".equals(szData))
					bEnable = false;
			}

			if (bEnable)
				bEnable = treeFile.getSelection()[0].getText().equals(
						currEnv.Lang.GetText("No data")) ? false : true;
			rightSide.enableControl(buttonNext, bEnable);
		}
	}

	private void getValues_Bindto_Zos_Pdsps_File() {
		Tree treeFile = (Tree) rightSide.getControl(m_compItemBar,
				"TREE_ZOS_PDSPS_FILE");

		String szSelection = getPropertyValue("Import_Bindto_Zos_Pdsps_Filename");
		// The stored selection is split at commas: the first part names the dataset and the second
		// the member, e.g. "A.B,MEM1" gives ["A.B", "MEM1"].
		String[] szSplit = szSelection.split(",");

		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {

				// Erst obere Ebene
				TreeItem itemToExpand = null;
				TreeItem[] itemList = treeFile.getItems();

				for (TreeItem item : itemList) {
					if (item.getText().equals(szSplit[0])) {
						itemToExpand = item;
						treeFile.setSelection(item);
						break;
					}
				}

				if (itemToExpand != null) {
					// Datei-Namen Member Zerlegen und untere Ebene ermitteln
					Event ev = new Event();
					ev.type = SWT.Expand;
					ev.item = itemToExpand;
					treeFile.notifyListeners(SWT.Expand, ev);
					itemToExpand.setExpanded(true);

					// Warten bis die Expansion eingetroffen ist
					if (itemToExpand.getItemCount() > 0) {
						TreeItem test = itemToExpand.getItem(0);
						while (test != null
								&& test.getText().equals(
										currEnv.Lang.GetText("Please wait..."))) {
							try {
								Thread.sleep(10L);
							} catch (InterruptedException e) {
							}
							test = itemToExpand.getItem(0);
						}
					}
					itemList = itemToExpand.getItems();
					for (TreeItem item : itemList) {
						if (item.getText().equals(szSplit[1])) {
							treeFile.setSelection(item);
							break;
						}
					}

				}
				checkObjects_Bindto_Zos_Pdsps_File();
			}
		});
	}

	/**
	 * Shared by every page's "Back to this step" button.
	 */
	final Listener stepBackListener;
}
