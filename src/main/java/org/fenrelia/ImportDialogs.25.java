package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the Host Adabas PREDICT and Adabas Object pages as expand items. Each page has a show,
 * check, getValues and saveValues method, and controls are looked up by their string keys.
 */
public class ImportDialogs {

	//** needed ExpandItems for current import */
	boolean[] m_bNeedPage = new boolean[71];
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Integer arithmetic: a window height of 800 gives 600, and 801 gives 600 as well.
	 */
	private int m_nContentHeight = currEnv.WindowHeight*3/4;

	Properties m_ImportProps;
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	final Listener stepBackListener;

	private void showPage_Host_Adabas_Predict() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(composite, 0, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the PREDICT database- and file-number for the import.") , SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false); data.horizontalSpan = 3; desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, 0, new GridLayout(1, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false); data.horizontalSpan = 3; ctrl.setLayoutData(data);
		rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Use PREDICT"), false, "CHECK_HOST_ADABAS_PREDICT_USEPREDICT");

		Composite ctrl2 = rightSide.MakeGroup(composite, 0, "GROUP_HOST_ADABAS_PREDICT", new GridLayout(8, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false); data.horizontalSpan = 3; ctrl2.setLayoutData(data);
		rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("Database number:"), SWT.LEFT, 0);
		Text textDbNr = rightSide.MakeEdit(ctrl2, "0", "EDIT_HOST_ADABAS_PREDICT_DATABASENR", 50);
		rightSide.MakeFiller(ctrl2);
		rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("File number:"), SWT.LEFT, 0);
		Text textFileNr = rightSide.MakeEdit(ctrl2, "0", "EDIT_HOST_ADABAS_PREDICT_FILENR", 50);
		rightSide.MakeFiller(ctrl2);
		rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("Password:"), SWT.LEFT, 0);
		rightSide.MakeEdit(ctrl2, "", SWT.PASSWORD, "EDIT_HOST_ADABAS_PREDICT_PASSWORD", 200);

		// Both PREDICT numbers pass through the numeric verify listener; the password field does
		// not.
		rightSide.addNumericVerifyListener(textDbNr);
		rightSide.addNumericVerifyListener(textFileNr);

		org.fenrelia.BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Host Adabas PREDICT"), null, "EXPANDITEM_HOST_ADABAS_PREDICT", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_HOST_ADABAS_PREDICT");

		// The PREDICT group starts hidden; checkObjects shows it only while "Use PREDICT" is
		// selected.
		rightSide.showControl(ctrl2, false);

		Listener changeListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Host_Adabas_Predict();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		Listener changeListener2 = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Host_Adabas_Predict_2();
				}
			}
		};
		rightSide.addModifyListeners(ctrl2, changeListener2);

		getValues_Host_Adabas_Predict();
		// The first check is deferred 50 ms, so visibility, item height and the Next button are
		// computed from the values just restored by getValues.
		dialog.getDisplay().timerExec(50, new Runnable() {
			@Override
			public void run() {
				checkObjects_Host_Adabas_Predict();
			}
		});
	}

	private void checkObjects_Host_Adabas_Predict() {
		Button checkUsePredict = (Button)rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_PREDICT_USEPREDICT");
		Composite compPredict = (Composite)rightSide.getControl(m_compItemBar, "GROUP_HOST_ADABAS_PREDICT");
		int x = Display.getCurrent().getDPI().x;
		// Base height 80 for the checkbox alone; 40 more when the PREDICT group is shown.
		int nHeight = 80;
		if (checkUsePredict != null && compPredict != null) {
			rightSide.showControl(compPredict, checkUsePredict.getSelection());
			if (checkUsePredict.getSelection()) {
				nHeight += 40;
			}
		}

		org.fenrelia.BOSExpandItem item = rightSide.getExpandItem(m_compItemBar, "EXPANDITEM_HOST_ADABAS_PREDICT");
		if (item != null) {
			// Scales the height for 120 or 144 DPI displays. At 120 DPI, 80 becomes 96 and 120
			// becomes 144. At 96 DPI or below, or above 144, the height stays unscaled. The
			// compound assignment truncates the double result back to int.
			if (x > 96 && x <= 120) {
				nHeight *= 1.2;
			} else if (x > 120 && x <= 144) {
				nHeight *= 1.4;
			}
			item.setHeight(nHeight);
			// Collapsing and re-expanding applies the new height to the open item.
			item.setExpanded(false);
			item.setExpanded(true);
		}

		checkObjects_Host_Adabas_Predict_2();
	}

	private void checkObjects_Host_Adabas_Predict_2() {
		Button checkUsePredict = (Button)rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_PREDICT_USEPREDICT");
		CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (button != null) {
			if (checkUsePredict.getSelection()) {
				Text textDbNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_PREDICT_DATABASENR");
				Text textFileNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_PREDICT_FILENR");
				String szDbNr = textDbNr.getText();
				String szFileNr = textFileNr.getText();
				// With PREDICT in use, Next needs both numbers to be non-empty. The password may
				// stay empty.
				rightSide.enableControl(button, ((szDbNr != null && szDbNr.length() != 0) &&
										   		(szFileNr != null && szFileNr.length() != 0)));
			} else {
				rightSide.enableControl(button, true);
			}
		}
	}

	private void getValues_Host_Adabas_Predict() {
		getPropertyValue_CheckButton("Import_HostAdabas_Predict_UsePredict", "CHECK_HOST_ADABAS_PREDICT_USEPREDICT");
		getPropertyValue_TextEdit("Import_HostAdabas_Predict_DbNr", "EDIT_HOST_ADABAS_PREDICT_DATABASENR");
		getPropertyValue_TextEdit("Import_HostAdabas_Predict_FileNr", "EDIT_HOST_ADABAS_PREDICT_FILENR");
	}

	private void saveValues_Host_Adabas_Predict() {
		savePropertyValue_CheckButton("Import_HostAdabas_Predict_UsePredict", "CHECK_HOST_ADABAS_PREDICT_USEPREDICT");
		savePropertyValue_TextEdit("Import_HostAdabas_Predict_DbNr", "EDIT_HOST_ADABAS_PREDICT_DATABASENR");
		savePropertyValue_TextEdit("Import_HostAdabas_Predict_FileNr", "EDIT_HOST_ADABAS_PREDICT_FILENR");

		// colData is refreshed before the PREDICT fields are written into it. When PREDICT is off,
		// its numbers and password are stored as empty strings.
		getAgentAndAdabasInfoFromDataSource();
		AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
		Button checkUsePredict = (Button)rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_PREDICT_USEPREDICT");
		if (colData != null && checkUsePredict != null) {
			colData.m_bUsePredict = checkUsePredict.getSelection();
			if (colData.m_bUsePredict) {
				Text textDbNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_PREDICT_DATABASENR");
				Text textFileNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_PREDICT_FILENR");
				Text textPassword = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_PREDICT_PASSWORD");
				colData.m_szPredictDbNr = textDbNr.getText();
				colData.m_szPredictFileNr = textFileNr.getText();
				colData.m_szPredictPassword = textPassword.getText();
			} else {
				colData.m_szPredictDbNr = "";
				colData.m_szPredictFileNr = "";
				colData.m_szPredictPassword = "";
			}
		}
	}

	/**
	 * Switches all four PREDICT controls together, including the hidden group's fields.
	 */
	private void setEnabled_Host_Adabas_Predict(boolean bEnabled) {
		Button checkUsePredict = (Button)rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_PREDICT_USEPREDICT");
		Text textDbNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_PREDICT_DATABASENR");
		Text textFileNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_PREDICT_FILENR");
		Text textPassword = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_PREDICT_PASSWORD");
		rightSide.enableControl(checkUsePredict, bEnabled);
		rightSide.enableControl(textDbNr, bEnabled);
		rightSide.enableControl(textFileNr, bEnabled);
		rightSide.enableControl(textPassword, bEnabled);
	}

	private void showPage_Host_Adabas_Object() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(composite, 0, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the file-number for the Adabas database.") , SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false); data.horizontalSpan = 3; desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, 0, new GridLayout(1, false), 4);
		data = new GridData(SWT.FILL, SWT.TOP, true, false); data.horizontalSpan = 3; ctrl.setLayoutData(data);

		boolean bTreeNeeded = false;
		getAgentAndAdabasInfoFromDataSource();
		final AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
		// The PREDICT table tree is built only when PREDICT is on and both its numbers are set.
		// Otherwise the page offers just the file number and password.
		if (colData != null && colData.m_bUsePredict && colData.m_szPredictDbNr.length() > 0 && colData.m_szPredictFileNr.length() > 0) {
			bTreeNeeded = true;
		}
		if (bTreeNeeded) {
			final Image imageFolder = RightSide.getImage("folder_16x16.png", 16);
			final Image imageFile = RightSide.getImage("file_16x16.png", 16);
			Tree treePredictTables = rightSide.MakeTree(ctrl, 0, "TREE_HOST_ADABAS_OBJECT", 1, 200);
			treePredictTables.removeAll();
			final TreeItem itemRoot = new TreeItem(treePredictTables, SWT.NONE);
			String szRoot = String.format("Adabas (SVC: %s, P-DbNr: %s, P-FNr: %s)", colData.m_szSvc, colData.m_szPredictDbNr, colData.m_szPredictFileNr);
			itemRoot.setText(szRoot);
			itemRoot.setImage(imageFolder);

			final TreeItem itemWait = new TreeItem(itemRoot, SWT.NONE);
			itemWait.setText(currEnv.Lang.GetText("Please wait..."));
			TreeListener treeListener = new TreeListener() {
				@Override
				public void treeExpanded(TreeEvent event) {
					TreeItem itemExpanded = (TreeItem)event.item;
					if (itemExpanded != null) {
						TreeItem[] itemChilds = itemExpanded.getItems();
						// The root starts with a single "Please wait..." child so that it shows as
						// expandable. Tables are fetched only on the first expansion: the
						// placeholder is disposed here, so later expansions find no match. The
						// text compared must stay identical to the text set on the placeholder.
						if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
							itemChilds[0].dispose();
							String szAgent = m_ImportProps.getProperty("DataSource_Agent");
							String szPredictAgent = m_ImportProps.getProperty("AdabasPredict_Agent");
							// A non-empty PREDICT agent replaces the data-source agent for this
							// query.
							if (szPredictAgent != null && szPredictAgent.length() != 0) szAgent = szPredictAgent;
							String szTables = currEnv.Agent.getAgentADABASPREDICTTables(szAgent, AgentCommunication.parseInt(colData.m_szSvc),
																							AgentCommunication.parseInt(colData.m_szPredictDbNr),
																							AgentCommunication.parseInt(colData.m_szPredictFileNr),
																							colData.m_szPredictPassword);
							if (szTables != null && szTables.length() > 0) {
								ArrayList<String> listNames = new ArrayList<String>();
								// The reply is a run of fixed-width 42-character records: a
								// 32-character name padded with spaces, then a 10-character
								// database/file number. An 84-character reply yields two items.
								// The loop needs the length to be a multiple of 42, or substring
								// throws on the last, shorter record.
								while (szTables.length() > 0) {
									String szName = szTables.substring(0, 32).trim();
									String szDbNrFileNr = szTables.substring(32, 42);
									szTables = szTables.substring(42);
									// A name that appears more than once gets a single tree item,
									// carrying the number of its first record. Later records with
									// the same name are dropped.
									if (listNames.contains(szName) == false) {
										TreeItem item = new TreeItem(itemRoot, SWT.NONE);
										item.setText(szName);
										item.setData(szDbNrFileNr);
										item.setImage(imageFile);
										listNames.add(szName);
									}
								}
							} else {
								// An empty or null reply switches PREDICT off for this import and
								// clears its numbers and password. It also blanks and disables the
								// object-name field, which then holds no selection.
								colData.m_bUsePredict = false;
								colData.m_szPredictDbNr = "";
								colData.m_szPredictFileNr = "";
								colData.m_szPredictPassword = "";
								Text textName = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_NAME");
								if (textName != null) {
									textName.setText("");
									textName.setEnabled(false);
								}
							}
						}
					}
				}
				@Override
				public void treeCollapsed(TreeEvent event) {
				}
			};
			treePredictTables.addTreeListener(treeListener);
		}
		Composite ctrl2 = rightSide.MakeGroup(composite, 0, "GROUP_HOST_ADABAS_OBJECT", new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false); data.horizontalSpan = 3; ctrl2.setLayoutData(data);
		rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("File number:"), SWT.LEFT, 0);
		Text textFileNr = rightSide.MakeEdit(ctrl2, "0", "EDIT_HOST_ADABAS_OBJECT_FILENR", 50);
		// The name field exists only alongside the tree. Code reading EDIT_HOST_ADABAS_OBJECT_NAME
		// must allow for it being null.
		if (bTreeNeeded) {
			rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("Object name:"), SWT.LEFT, 0);
			rightSide.MakeEdit(ctrl2, "", "EDIT_HOST_ADABAS_OBJECT_NAME", 200);
		}
		rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("Password:"), SWT.LEFT, 0);
		rightSide.MakeEdit(ctrl2, "", SWT.PASSWORD, "EDIT_HOST_ADABAS_OBJECT_PASSWORD", 200, 8);

		// Only the file number is restricted to digits.
		rightSide.addNumericVerifyListener(textFileNr);

		org.fenrelia.BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Adabas Object"), null, "EXPANDITEM_HOST_ADABAS_OBJECT", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_HOST_ADABAS_OBJECT");

		Listener changeListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Host_Adabas_Object();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		Listener changeListener2 = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Host_Adabas_Object2();
				}
			}
		};
		rightSide.addModifyListeners(ctrl2, changeListener2);

		getValues_Host_Adabas_Object();
		dialog.getDisplay().timerExec(50, new Runnable() {
			@Override
			public void run() {
				checkObjects_Host_Adabas_Object();
			}
		});
	}

	private void checkObjects_Host_Adabas_Object() {
		Tree treePredictTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_HOST_ADABAS_OBJECT");
		if (treePredictTables != null) {
			TreeItem[] selectedItems = treePredictTables.getSelection();
			if (selectedItems != null && selectedItems.length == 1) {
				TreeItem selectedItem = selectedItems[0];
				Text textFileNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_FILENR");
				Text textName = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_NAME");
				// Item 0 is the root; selecting it clears the name and file number rather than
				// copying the root label.
				if (selectedItem != treePredictTables.getItem(0)) {
					if (textName != null) textName.setText(selectedItem.getText());
					if (textFileNr != null) {
						String szDbNrFileNr = (String)selectedItem.getData();
						if (szDbNrFileNr != null && szDbNrFileNr.length() == 10) {
							// last five digits hold the file number; strip leading zeros
							szDbNrFileNr = szDbNrFileNr.substring(5);
							// Strips leading zeros but keeps at least one character, so "00000"
							// becomes "0", not "". Example: data "0001200034" keeps "00034" after
							// substring(5) and shows "34".
							while (szDbNrFileNr.length() > 1 && szDbNrFileNr.charAt(0) == '0') {
								szDbNrFileNr = szDbNrFileNr.substring(1);
							}
							textFileNr.setText(szDbNrFileNr);
						} else {
							textFileNr.setText("");
						}
					}
				} else {
					if (textName != null) textName.setText("");
					if (textFileNr != null) textFileNr.setText("");
				}
			}
		}
		checkObjects_Host_Adabas_Object2();
	}

	private void checkObjects_Host_Adabas_Object2() {
		Text textFileNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_FILENR");
		String szFileNr = textFileNr.getText();
		CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (button != null) {
			// Next is enabled whenever a file number is entered, whether or not a tree object is
			// selected.
			rightSide.enableControl(button, (szFileNr != null && szFileNr.length() != 0));
		}
	}

	private void getValues_Host_Adabas_Object() {
		getPropertyValue_TextEdit("Import_HostAdabas_Object_FileNr", "EDIT_HOST_ADABAS_OBJECT_FILENR");
		getPropertyValue_TextEdit("Import_HostAdabas_Object_Name", "EDIT_HOST_ADABAS_OBJECT_NAME");
		AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
		// A stored DDM file number overrides the file number read from the import properties.
		if (colData != null && colData.m_bUseDdm && colData.m_szAdabasObjectFileNr.length() > 0) {
			String szAdabasObjectFileNr = colData.m_szAdabasObjectFileNr;
			// Same leading-zero strip as for tree selections: "007" shows as "7", and "000" as
			// "0".
			while (szAdabasObjectFileNr.length() > 1 && szAdabasObjectFileNr.charAt(0) == '0') {
				szAdabasObjectFileNr = szAdabasObjectFileNr.substring(1);
			}
			Text textFileNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_FILENR");
			textFileNr.setText(szAdabasObjectFileNr);
		}
	}

	private void saveValues_Host_Adabas_Object() {
		savePropertyValue_TextEdit("Import_HostAdabas_Object_FileNr", "EDIT_HOST_ADABAS_OBJECT_FILENR");
		savePropertyValue_TextEdit("Import_HostAdabas_Object_Name", "EDIT_HOST_ADABAS_OBJECT_NAME");
		AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
		if (colData != null) {
			Text textFileNr = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_FILENR");
			Text textName = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_NAME");
			Text textPassword = (Text)rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_PASSWORD");
			colData.m_szAdabasObjectFileNr = textFileNr.getText();
			colData.m_szAdabasObjectPassword = textPassword.getText();
			if (textName != null) {
				colData.m_szAdabasObjectName = textName.getText();
			} else {
				colData.m_szAdabasObjectName = "";
			}
		}
		// Page 60 is needed only when ObjectsToCreate contains "O"; page 64 is always needed after
		// this page. Indices must stay below 71, the size of m_bNeedPage.
		m_bNeedPage[60] = m_ImportProps.getProperty("ObjectsToCreate").contains("O");
		m_bNeedPage[64] = true;
	}
}
