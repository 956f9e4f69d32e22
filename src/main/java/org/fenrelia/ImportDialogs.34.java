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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Creates the dialog content to import META data.
 */

public class ImportDialogs {
	/**
	 * Holds one flag per follow-up page, indices 0 to 70. The save methods set the flags of the
	 * pages the chosen path needs.
	 */
	boolean[] m_bNeedPage = new boolean[71];
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Multiplying before dividing keeps the integer result; a window height of 1001 gives 750,
	 * while 3 / 4 alone would give 0.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;
	Properties m_DialogProps;
	Properties m_ImportProps;
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<>();
	final Listener stepBackListener;

	private void saveValues_Bindto_Zos_Pdsps_File() {
		Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_PDSPS_FILE");
		TreeItem[] itemList = treeFile.getSelection();
		if (itemList != null && itemList.length > 0) {
			String szFilename = "";
			String szSelection = "";

			TreeItem itemParent = itemList[0].getParentItem();
			if (itemParent != null) {
				// A member selection is stored as "parent(member)" for the import and as
				// "parent,member" for the dialog. For example, parent "A" and member "B" give
				// "A(B)" and "A,B".
				szFilename = itemParent.getText() + "(" + itemList[0].getText() + ")";
				szSelection = itemParent.getText() + "," + itemList[0].getText();
			} else  {
				szFilename += itemList[0].getText();
				szSelection += itemList[0].getText();
			} 
			m_ImportProps.setProperty("Bindto_Zos_Pdsps_Filename", szFilename); 
			m_DialogProps.setProperty("Import_Bindto_Zos_Pdsps_Filename", szSelection);
		}
		// The page flag is set even when nothing is selected.
		m_bNeedPage[59] = true;
	}

	private void setEnabled_Bindto_Zos_Pdsps_File(boolean bEnabled) {
		Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_PDSPS_FILE");
		rightSide.enableControl(treeFile, bEnabled);
	}

	private void showPage_Bindto_Zos_CicsFct_File() {
		
		Composite compScroller = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		
		Composite group = rightSide.MakeGroup(compScroller, SWT.NONE, new GridLayout(1, true), 4);

		rightSide.MakeLabel(group, currEnv.Lang.GetText("Please select the CICS FCT file that contains the datasource.", new Object[] {}), SWT.LEFT, SWT.NONE);
		GridData gridData = new GridData(SWT.LEFT, SWT.TOP, true, false); 
		gridData.horizontalSpan = 3;
		group.setLayoutData(gridData); 

		group = rightSide.MakeGroup(compScroller, SWT.NONE, new GridLayout(1, false), 4);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true); 
		gridData.horizontalSpan = 3;
		group.setLayoutData(gridData); 

		rightSide.MakeLabel(group, currEnv.Lang.GetText("Selection", new Object[] {}), SWT.LEFT, SWT.NONE);

		final Tree treeFile = rightSide.MakeTree(group, SWT.NONE, "TREE_ZOS_CICSFCT_FILE", SWT.NONE, 400, 200);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true); 
		gridData.heightHint = 200;
		gridData.horizontalSpan = 1;
		treeFile.setLayoutData(gridData);

		final Image imageKsds    = RightSide.getImage("ksds_16x16.png", 16);
		final Image imageEsds    = RightSide.getImage("esds_16x16.png", 16);
		final Image imageFile    = RightSide.getImage("file_16x16.png", 16);
		final Image imageRrds    = RightSide.getImage("rrds_16x16.png", 16);
		final Image imageFolder = RightSide.getImage("folder_16x16.png", 16);

		// placeholder until the CICS subsystems are loaded
		TreeItem itemWait = new TreeItem(treeFile, SWT.NONE);
		itemWait.setText(currEnv.Lang.GetText("Please wait...", new Object[] {} ));

		Composite groupKey = rightSide.MakeGroup(compScroller, SWT.NONE, new GridLayout(6, false), 4);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false); 
		gridData.horizontalSpan = 3;
		groupKey.setLayoutData(gridData);
		
		rightSide.MakeLabel(groupKey, currEnv.Lang.GetText("Key position:", new Object[] {}), SWT.LEFT, SWT.NONE);
		Text textKeyPos = rightSide.MakeEdit(groupKey, "", "EDIT_BINDTO_ZOS_CICSFCT_KEYPOS", 100);
		rightSide.MakeFiller(groupKey);
		rightSide.MakeFiller(groupKey);
		
		rightSide.MakeLabel(groupKey, currEnv.Lang.GetText("Key length:", new Object[] {}), SWT.LEFT, SWT.NONE);
		Text textKeyLen = rightSide.MakeEdit(groupKey, "", "EDIT_BINDTO_ZOS_CICSFCT_KEYLEN", 100);
	
		rightSide.addNumericVerifyListener(textKeyPos);
		rightSide.addNumericVerifyListener(textKeyLen);

		BOSExpandItem binfo = rightSide.setExpandItem(compScroller, -1, currEnv.Lang.GetText("CICS FCT file selection",new Object[] {}),null,"EXPANDITEM_TREE_BINDTO_ZOS_CICSFCT_FILE",true);
		m_ExpItemList.add(binfo);
		//add go back button
		currEnv.mainRightSide.addExpandItemButton(binfo, "back_16x16.png", 
				stepBackListener, 
				currEnv.Lang.GetText("Back to this step", new Object[] {}),"BACK_EXPANDITEM_TREE_BINDTO_ZOS_CICSFCT_FILE");
	
		Listener changeListener  = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Bindto_Zos_CicsFct_File();
				}
			}
		};
		
		rightSide.addModifyListeners(group, changeListener);
		
		TreeListener treeListener = new TreeListener() {

			public void treeCollapsed(TreeEvent event) {
			}

			public void treeExpanded(TreeEvent event) {
				TreeItem itemExpanded = (TreeItem)event.item;
				if (itemExpanded != null){
					TreeItem[] itemChilds = itemExpanded.getItems();
					// load the files of a subsystem on first expansion
					if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[] {} ))){
						String szAgent = m_ImportProps.getProperty("Bindto_Agent");
						String szSubsystem = itemExpanded.getText();
						Properties[] FileProps = currEnv.Agent.getAgentCICSVSAMFiles(szSubsystem,szAgent);
						//remove placeholder...
						itemChilds[0].dispose();
						
						if (FileProps == null || FileProps.length == 0)
							return;
						for(Properties FileProp: FileProps) {
							TreeItem itemNew = new TreeItem(itemExpanded, SWT.NONE);
							itemNew.setText(FileProp.getProperty("FILENAME"));
							itemNew.setData(FileProp);
							// SUBSYSTEM is added so the saved file info records which subsystem
							// the file came from.
							FileProp.setProperty("SUBSYSTEM", szSubsystem);
							// Each file entry needs a FILETYPE; a switch on a null string throws
							// NullPointerException. Unknown types get the generic file icon.
							switch (FileProp.getProperty("FILETYPE")) {
							case "K":
								itemNew.setImage(imageKsds);
								break;
							case "E":
								itemNew.setImage(imageEsds);
								break;
							case "R":
								itemNew.setImage(imageRrds);
								break;
							default:
								itemNew.setImage(imageFile);
								break;
							}
						}
					}
				}
			}
		};
		treeFile.addTreeListener(treeListener);
		
		// runs on the UI thread after a short delay
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {

				// ----- load the CICS subsystems ......
				String szAgent = m_ImportProps.getProperty("Bindto_Agent");
				String[] szCicsList = currEnv.Agent.getAgentCICSSubsystems(szAgent);
				treeFile.removeAll();
				// The agent must return an array, possibly empty, never null. An empty array
				// leaves the tree empty and shows a warning.
				if (szCicsList.length != 0) {
					for(String szCics: szCicsList) {
						TreeItem item = new TreeItem(treeFile, SWT.NONE);
						item.setText(szCics);
						item.setImage(imageFolder);
						// "CICS" marks subsystem nodes so they are refused as a final selection.
						item.setData("CICS");
						// Each subsystem gets a placeholder child so it shows an expander and
						// fires treeExpanded on first opening.
						item = new TreeItem(item, SWT.NONE);
						item.setText(currEnv.Lang.GetText("Please wait...", new Object[] {} ));
					}
					// A subsystem is selected automatically only when it is the only one.
					if (szCicsList.length == 1) { // Select if only one matches....
						treeFile.setSelection( treeFile.getItem(0));
					}
				} else {
	        	  MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), (SWT.ICON_WARNING | SWT.OK));
	        	  messageBox.setMessage(currEnv.Lang.GetText("The agent was not prepared to access CICS systems.", new Object[] {} ));
	        	  messageBox.setText(Dashboard.ProductName);
	        	  messageBox.open();				
				}
				// The saved selection is restored before Next is evaluated.
				getValues_Bindto_Zos_CicsFct_File();
				checkObjects_Bindto_Zos_CicsFct_File();
			}
		});

	}

	private void checkObjects_Bindto_Zos_CicsFct_File() {
		Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_CICSFCT_FILE");
		CLabel btnNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (btnNext != null) {
			boolean bEnable = false;
			TreeItem[] itemsSelected = treeFile.getSelection();
			if (itemsSelected.length == 1) {
				// Next is enabled only for a single file item. Subsystem items carry the data
				// "CICS", and file items carry their Properties, which never equal that string.
				bEnable = !treeFile.getSelection()[0].getText().equals(currEnv.Lang.GetText("No data", new Object[] {} )) && !treeFile.getSelection()[0].getData().equals("CICS");
				Text textKeyPos = (Text)rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_CICSFCT_KEYPOS");
				Text textKeyLen = (Text)rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_CICSFCT_KEYLEN");
				String szKeyPos = "0";
				String szKeyLen = "0"; 
				if (!itemsSelected[0].getData().equals("CICS")) {
					Properties props = (Properties) itemsSelected[0].getData();
					if (props != null && props.getProperty("FILETYPE").equals("K")) {
						// Key fields are filled only for KSDS files; every other selection resets
						// them to "0". The round trip through Integer normalizes the text, so
						// "007" becomes "7", but it requires KEYPOS and KEYLEN to hold integers.
						szKeyPos = Integer.toString(Integer.parseInt(props.getProperty("KEYPOS")));
						szKeyLen = Integer.toString(Integer.parseInt(props.getProperty("KEYLEN")));
					}
				}
				textKeyPos.setText(szKeyPos);
				textKeyLen.setText(szKeyLen);
			}
			rightSide.enableControl(btnNext, bEnable);
		}
	}

	private void getValues_Bindto_Zos_CicsFct_File() {
		// The last selection is stored as "subsystem.file", the format written in
		// saveValues_Bindto_Zos_CicsFct_File. It is split at the first dot, so "CICSA.MY.FILE"
		// gives "CICSA" and "MY.FILE". A missing or dotless value restores nothing.
		String szLastSelection = getPropertyValue("Import_Bindto_CicsFct_FileInfo");
		Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_CICSFCT_FILE");
		TreeItem[] itemList = treeFile.getItems();
		String szApplId;
		String szFile;
		if (szLastSelection != null && szLastSelection.length() != 0) {
			int nIndex = szLastSelection.indexOf(".");
			if (nIndex != -1) {
				szApplId = (szLastSelection.substring(0, nIndex));
				szFile = (szLastSelection.substring(nIndex+1));
			} else {
				szApplId = "";
				szFile = "";
			}
		} else {
			szApplId = "";
			szFile = "";
		}
		TreeItem itemTemp = null;
		for(TreeItem item: itemList) {
			if (item.getText().equals(szApplId)) {
				itemTemp = item;
				break;
			}
		}
		if (itemTemp != null) {
			final TreeItem itemToExpand = itemTemp;
			// Expanding a tree item from code raises no SWT.Expand event, so the Expand listener
			// is called by hand first; that loads the subsystem's files before the item is opened.
			// Deferring this with timerExec lets the subsystem items built by the caller appear
			// first.
			dialog.getDisplay().timerExec(50, new Runnable() {
				public void run() {
					Event ev = new Event();
					ev.type = SWT.Expand;
					ev.item = itemToExpand;
					treeFile.notifyListeners(SWT.Expand, ev);
					itemToExpand.setExpanded (true);					
					if ( itemToExpand.getItemCount() > 0){
						TreeItem test = itemToExpand.getItem(0);
						while (test != null && test.getText().equals(currEnv.Lang.GetText("Please wait...", new Object[] {} ))) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) { }	
							test = itemToExpand.getItem( 0 );
						}
					}
					TreeItem[] itemList = itemToExpand.getItems();
					TreeItem itemFound = null;
					for(TreeItem item: itemList) {
						if (item.getText().equals(szFile)) {
							itemFound = item;
							break;
						}
					}
					if (itemFound != null) {
						ev.item = itemFound;
						treeFile.notifyListeners(SWT.Expand, ev);
						itemFound.setExpanded (true);
						treeFile.setSelection(itemFound);
						checkObjects_Bindto_Zos_CicsFct_File();
					}
				}
			});
		} 
	}

	private void saveValues_Bindto_Zos_CicsFct_File() {
		Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_CICSFCT_FILE");
		TreeItem[] itemList = treeFile.getSelection();
		if (itemList != null && itemList.length > 0) {
			// The selection must be a file item, because a subsystem item holds the string "CICS",
			// not Properties. checkObjects_Bindto_Zos_CicsFct_File enables Next only for file
			// items.
			Properties props = (Properties) itemList[0].getData();
			Text textKeyPos = (Text)rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_CICSFCT_KEYPOS");
			Text textKeyLen = (Text)rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_CICSFCT_KEYLEN");
			// The edited key values are written into the Properties object held by the tree item.
			// Reselecting that file later shows the edited values, not the agent's.
			props.setProperty("KEYPOS", textKeyPos.getText());
			props.setProperty("KEYLEN", textKeyLen.getText());
			// put is used because the value is a Properties object, not a String.
			m_ImportProps.put("Bindto_Zos_CicsFct_FileInfo", props); 
			TreeItem itemParent = itemList[0].getParentItem();
			if (itemParent != null) {
				// Only a file that has a parent is remembered, in the "subsystem.file" form read
				// back by getValues_Bindto_Zos_CicsFct_File.
				m_DialogProps.setProperty("Import_Bindto_CicsFct_FileInfo", String.format("%s.%s", itemParent.getText(), itemList[0].getText()));
			}
		}
	}

	private void setEnabled_Bindto_Zos_CicsFct_File(boolean bEnabled) {
		Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_CICSFCT_FILE");
		rightSide.enableControl(treeFile, bEnabled);
	}

	private void showPage_Bindto_Vse() {
		
		Composite compScroller = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		
		Composite group = rightSide.MakeGroup(compScroller, SWT.NONE, new GridLayout(1,true), 4);
		rightSide.MakeLabel(group, currEnv.Lang.GetText("Assign fields to an agent data source.", new Object[] {}), SWT.LEFT, SWT.NONE);
		GridData gridData = new GridData(SWT.LEFT, SWT.TOP, true, false); 
		gridData.horizontalSpan = 3;
		group.setLayoutData(gridData); 

		
		group = rightSide.MakeGroup(compScroller, SWT.NONE, new GridLayout(1, false), 4);
		gridData = new GridData(SWT.LEFT, SWT.TOP, true, false); 
		gridData.horizontalSpan = 3;
		group.setLayoutData(gridData); 

		rightSide.MakeRadio(group, "VSAM - Cluster", SWT.NONE, SWT.NONE, false, "RADIO_BINDTO_VSE_VSAM");
		rightSide.MakeRadio(group, "Sequential File", SWT.NONE, SWT.NONE, false, "RADIO_BINDTO_VSE_SEQFILE");
		rightSide.MakeRadio(group, "DL/I - Segment", SWT.NONE, SWT.NONE, false, "RADIO_BINDTO_VSE_DLI");
		rightSide.MakeRadio(group, "CICS FCT", SWT.NONE, SWT.NONE, false, "RADIO_BINDTO_VSE_CICSFCT");
		// A VSAM import offers only VSAM and CICS FCT; getValues_Bindto_Vse then forces VSAM.
		if (m_ImportProps.containsKey("ImportVSAM")) {
			rightSide.hideControl(group, "RADIO_BINDTO_VSE_SEQFILE");
			rightSide.hideControl(group, "RADIO_BINDTO_VSE_DLI");
		}

		BOSExpandItem binfo = rightSide.setExpandItem(compScroller, -1, currEnv.Lang.GetText("VSE Binding",new Object[] {}),null,"EXPANDITEM_EDIT_BINDTO_VSE",true);
		m_ExpItemList.add(binfo);
		//add go back button
		currEnv.mainRightSide.addExpandItemButton(binfo, "back_16x16.png", 
				stepBackListener, 
				currEnv.Lang.GetText("Back to this step", new Object[] {}),"BACK_EXPANDITEM_EDIT_BINDTO_VSE");
		Listener changeListener  = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Bindto_Vse();
				}
			}
		};
		rightSide.addModifyListeners(group, changeListener);
		// Radios are set before the deferred check reads them.
		getValues_Bindto_Vse();
		dialog.getDisplay().timerExec(50, new Runnable() {
			// runs on the UI thread after a short delay
			public void run() {
				checkObjects_Bindto_Vse();
			}
		});
	}

	private void checkObjects_Bindto_Vse() {
		CLabel btnNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (btnNext != null) {
			boolean bIsOneChecked = rightSide.isControlChecked(m_compItemBar, "RADIO_BINDTO_VSE_VSAM");
			bIsOneChecked |= rightSide.isControlChecked(m_compItemBar, "RADIO_BINDTO_VSE_SEQFILE");
			bIsOneChecked |= rightSide.isControlChecked(m_compItemBar, "RADIO_BINDTO_VSE_DLI");
			bIsOneChecked |= rightSide.isControlChecked(m_compItemBar, "RADIO_BINDTO_VSE_CICSFCT");
			rightSide.enableControl(btnNext, bIsOneChecked);
		}
	}

	private void getValues_Bindto_Vse() {
		String szBindType = getPropertyValue("Import_Bindto_Vse");
		if (m_ImportProps.containsKey("ImportVSAM"))
			szBindType = "VSAM";
		Button radioVsam =(Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_VSAM");
		Button radioSeqFile = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_SEQFILE");
		Button radioDli = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_DLI");
		Button radioCicsfct = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_CICSFCT");
		// An empty stored type defaults to VSAM. An unknown type selects no radio, which leaves
		// Next disabled.
		if (szBindType != null && szBindType.length() != 0) {
			radioVsam.setSelection(szBindType.equals("VSAM"));
			radioSeqFile.setSelection(szBindType.equals("SEQFILE"));
			radioDli.setSelection(szBindType.equals("DLI"));
			radioCicsfct.setSelection(szBindType.equals("CICSFCT"));
		} else
			radioVsam.setSelection(true);
	}

	private void saveValues_Bindto_Vse() {
		String szBindType = "";
		Button radioVsam = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_VSAM");
		Button radioSeqFile = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_SEQFILE");
		Button radioDli = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_DLI");
		Button radioCicsfct = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_CICSFCT");
		// All binding-page flags are cleared first, so only the path just chosen stays set.
		// Indices 55 and 58 are only cleared here.
		m_bNeedPage[56] = false;
		m_bNeedPage[54] = false;
		m_bNeedPage[55] = false;
		m_bNeedPage[57] = false;
		m_bNeedPage[53] = false;
		m_bNeedPage[58] = false;
		if (radioVsam.getSelection()) {
			szBindType = "VSAM";
			m_bNeedPage[56] = true;
		} else if (radioSeqFile.getSelection()) {
			szBindType = "SEQFILE";
			m_bNeedPage[54] = true;
		} else if (radioDli.getSelection()) {
			szBindType = "DLI";
			m_bNeedPage[57] = true;
		} else if (radioCicsfct.getSelection()) {
			szBindType = "CICSFCT";
			m_bNeedPage[53] = true;
		}
		savePropertyValue("Import_Bindto_Vse", szBindType, "Bindto_Vse");
	}
}
