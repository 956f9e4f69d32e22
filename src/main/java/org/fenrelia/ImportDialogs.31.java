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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs {

	/**
	 * One flag per page index. Saving the DL/I library page sets index 46.
	 */
	boolean[] m_bNeedPage = new boolean[71];
	
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Content area is three quarters of the window height, using integer division. For example, a
	 * height of 800 gives 600.
	 */
	private int m_nContentHeight = (currEnv.WindowHeight * 3) / 4;
	Properties m_DialogProps;
	Properties m_ImportProps;
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<>();
	
	final Listener stepBackListener;
	
	private void showPage_Bindto_Zos_Dli_Libs() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL, 3, "BAR", 3, m_nContentHeight);
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the DBD- and PSB-library for the DL/I datasource.", new Object[0]), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(3, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		Listener buttonListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					// The button data is its name, for example "BUTTON_BINDTO_ZOS_DLI_LIBS_DBD".
					// The suffix picks which text field receives the chosen dataset.
					String szWhatFor = (String)event.widget.getData();
					String szAgent = m_ImportProps.getProperty("Bindto_Agent");
					Text textLib = null;
					if (szWhatFor.endsWith("_DBD")) {
						textLib = (Text)rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_DLI_LIBS_DBD");
					}
					else if (szWhatFor.endsWith("_PSB")) {
						textLib = (Text)rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_DLI_LIBS_PSB");
					}
					rightSide.chooseZOSDataset(szAgent, textLib);
					break;
				}
			}
		};

		rightSide.MakeLabel(ctrl, "DBD-Library", SWT.LEFT, 0);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeEdit(ctrl, "", "EDIT_BINDTO_ZOS_DLI_LIBS_DBD");
		rightSide.MakeFiller(ctrl);
		rightSide.MakePush(ctrl, currEnv.Lang.GetText("Library selection", new Object[0]), "folder_16x16.png", buttonListener, "BUTTON_BINDTO_ZOS_DLI_LIBS_DBD");
		
		rightSide.MakeLabel(ctrl, "PSB-Library", SWT.LEFT, 0);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeEdit(ctrl, "", "EDIT_BINDTO_ZOS_DLI_LIBS_PSB");
		rightSide.MakeFiller(ctrl);
		rightSide.MakePush(ctrl, currEnv.Lang.GetText("Library selection", new Object[0]), "folder_16x16.png", buttonListener, "BUTTON_BINDTO_ZOS_DLI_LIBS_PSB");
		
		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Library Selection for DL/I", new Object[0]), null, "EXPANDITEM_EDIT_BINDTO_ZOS_DLI_LIBS", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_EDIT_BINDTO_ZOS_DLI_LIBS");
		
		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Bindto_Zos_Dli_Libs();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);
		
		getValues_Bindto_Zos_Dli_Libs();
        // Deferred by 50 ms so the Next state is computed after the page is built and the saved
        // values are filled in.
        dialog.getDisplay().timerExec(50, new Runnable() {
			@Override
			public void run() {
				checkObjects_Bindto_Zos_Dli_Libs();
			}
		});
	}
	
	private void checkObjects_Bindto_Zos_Dli_Libs() {
		Text textLibDbd = (Text)rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_DLI_LIBS_DBD");
		Text textLibPsb = (Text)rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_DLI_LIBS_PSB");
		CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (buttonNext != null) {
			// Next requires both libraries to be non-empty.
			rightSide.enableControl(buttonNext, textLibDbd.getText().length() > 0 && textLibPsb.getText().length() > 0);
		}
	}
	
	private void saveValues_Bindto_Zos_Dli_Libs() {
		savePropertyValue_TextEdit("Import_Bindto_Zos_Dli_Libs_Dbd", "EDIT_BINDTO_ZOS_DLI_LIBS_DBD", "Bindto_Zos_Dli_Libs_Dbd");
		savePropertyValue_TextEdit("Import_Bindto_Zos_Dli_Libs_Psb", "EDIT_BINDTO_ZOS_DLI_LIBS_PSB", "Bindto_Zos_Dli_Libs_Psb");
		// Saving the libraries marks page 46 as needed, so the segment page is built from these
		// values.
		m_bNeedPage[46] = true;
	}
	
	private void getValues_Bindto_Zos_Dli_Libs() {
		getPropertyValue_TextEdit("Import_Bindto_Zos_Dli_Libs_Dbd", "EDIT_BINDTO_ZOS_DLI_LIBS_DBD");
		getPropertyValue_TextEdit("Import_Bindto_Zos_Dli_Libs_Psb", "EDIT_BINDTO_ZOS_DLI_LIBS_PSB");
	}
	
	/**
	 * The two library fields and their selection buttons are always enabled or disabled together.
	 */
	private void setEnabled_Bindto_Zos_Dli_Libs(boolean bEnabled) {
		Text textLibDbd = (Text)rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_DLI_LIBS_DBD");
		Text textLibPsb = (Text)rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_DLI_LIBS_PSB");
		CLabel buttonLibDbd = (CLabel)rightSide.getControl(m_compItemBar, "BUTTON_BINDTO_ZOS_DLI_LIBS_DBD");
		CLabel buttonLibPsb = (CLabel)rightSide.getControl(m_compItemBar, "BUTTON_BINDTO_ZOS_DLI_LIBS_PSB");
		rightSide.enableControl(textLibDbd, bEnabled);
		rightSide.enableControl(textLibPsb, bEnabled);
		rightSide.enableControl(buttonLibDbd, bEnabled);
		rightSide.enableControl(buttonLibPsb, bEnabled);
	}

	private void showPage_Bindto_Zos_Dli_Segment() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL, 3, "BAR", 3, m_nContentHeight);
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select a segment of the file that should serve as DBD for the DL/I data source.", new Object[0]), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection", new Object[0]), SWT.LEFT, 0);
		Tree treeSegments = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_ZOS_DLI_SEGMENT", 0, 400, 200);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		data.horizontalSpan = 1;
		treeSegments.setLayoutData(data);
		
		// These values come from the library page's save step. Until they are set, the root labels
		// are null.
		String szDbdLib = m_ImportProps.getProperty("Bindto_Zos_Dli_Libs_Dbd");
		String szPsbLib = m_ImportProps.getProperty("Bindto_Zos_Dli_Libs_Psb");
		Image imageFile = RightSide.getImage("file_16x16.png", 16);
		Image imageFolder = RightSide.getImage("folder_16x16.png", 16);
		// Root order is fixed: item 0 is the DBD library and item 1 is the PSB library. Restoring
		// the segment selection reads them by index.
		TreeItem itemDbdLib = new TreeItem(treeSegments, SWT.NONE);
		TreeItem itemPsbLib = new TreeItem(treeSegments, SWT.NONE);
		itemDbdLib.setText(szDbdLib);
		// "D" or "P" is copied to every descendant. Saving uses it to tell a PSB path from a DBD
		// path.
		itemDbdLib.setData("D");
		itemPsbLib.setText(szPsbLib);
		itemPsbLib.setData("P");
		itemDbdLib.setImage(imageFolder);
		itemPsbLib.setImage(imageFolder);
		
		// placeholder children so the libraries can be expanded and loaded lazily
		TreeItem tItemChild = new TreeItem(itemDbdLib, SWT.NONE);
		tItemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[0]));
		tItemChild = new TreeItem(itemPsbLib, SWT.NONE);
		tItemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[0]));
		
		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Segment Selection for DL/I", new Object[0]), null, "EXPANDITEM_EDIT_BINDTO_ZOS_DLI_SEGMENT", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_EDIT_BINDTO_ZOS_DLI_SEGMENT");

		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_Bindto_Zos_Dli_Segment();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);
		
		TreeListener treeListener = new TreeListener() {
			public void treeExpanded(TreeEvent event) {
				TreeItem itemExpanded = (TreeItem)event.item;
				if (itemExpanded != null) {
					TreeItem[] itemChilds = itemExpanded.getItems();
					// A node counts as not yet loaded only if it has exactly one child whose text
					// is the translated "Please wait...". Once that placeholder is disposed,
					// expanding the node again loads nothing.
					if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[0]))) {
						String szAgent = m_ImportProps.getProperty("Bindto_Agent");
						// A root (library) expands into its members. Each member gets its own
						// placeholder so it can be analysed when it is expanded.
						if (itemExpanded.getParentItem() == null) {
							String szDsnName = itemExpanded.getText();
							String szMemberList[] = currEnv.Agent.getZOSMemberListFromAgent(szAgent, szDsnName);
							itemChilds[0].dispose();
							for (String szMember : szMemberList) {
								TreeItem itemNew = new TreeItem(itemExpanded, SWT.NONE);
								itemNew.setText(szMember);
								itemNew.setData(itemExpanded.getData());
								itemNew.setImage(imageFolder);
								
								TreeItem tItemChild = new TreeItem(itemNew, SWT.NONE);
								tItemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[0]));
							}
							return;
						}
						String szMember = itemExpanded.getText();
						String szDsnName = itemExpanded.getParentItem().getText();
				    	// A member expands into its analysed content. If the agent returns null,
				    	// or finds neither a root nor PSBs, the member is left with no children.
				    	AgentCommunication.DLI_Module DliModule = currEnv.Agent.getAnalyzeDLIModule(szAgent, szDsnName, szMember);
						itemChilds[0].dispose();
				    	if (DliModule != null) {
				    		if (DliModule.Root != null) {
						    	if (DliModule.Root.SegmentName != null && DliModule.Root.SegmentName.length() != 0) {
									TreeItem itemNew = new TreeItem(itemExpanded, SWT.NONE);
									itemNew.setText(DliModule.Root.SegmentName);
									itemNew.setData(itemExpanded.getData());
									itemNew.setImage(imageFile);
									ArrayList<AgentCommunication.DLI_Module.DLI_Segment> Childs = DliModule.Root.Childs;
							    	if (Childs != null && Childs.size() != 0) {
							    		// Child segments are added under the member, not under the
							    		// root segment item, so the whole hierarchy shows as
							    		// siblings.
							    		fillTree_Bindto_Zos_Dli_Segment_Dbd(itemExpanded, Childs, imageFile);
							    	}
						    	}
				    		}
				    		else if (DliModule.PSBs != null && DliModule.PSBs.size() != 0) {
				    			// For a PSB, each entry becomes a folder named after its DBD, and
				    			// its segments are leaves under that folder.
				    			for (AgentCommunication.DLI_Module.DLI_PSB Psb : DliModule.PSBs) {
									TreeItem itemDbd = new TreeItem(itemExpanded, SWT.NONE);
									itemDbd.setText(Psb.DBDName);
									itemDbd.setData(itemExpanded.getData());
									itemDbd.setImage(imageFolder);
									ArrayList<AgentCommunication.DLI_Module.DLI_PSB.DLI_PSB_Child> Childs = Psb.Segments;
							    	if (Childs != null && Childs.size() != 0) {
							    		for (AgentCommunication.DLI_Module.DLI_PSB.DLI_PSB_Child Child : Childs) {
											TreeItem itemSegment = new TreeItem(itemDbd, SWT.NONE);
											itemSegment.setText(Child.SegmentName);
											itemSegment.setData(itemDbd.getData());
											itemSegment.setImage(imageFile);
							    		}
							    	}
				    			}
				    		}
				    	}
					}
				}
			}
			public void treeCollapsed(TreeEvent event) {
			}
		};
		treeSegments.addTreeListener(treeListener);
		
		getValues_Bindto_Zos_Dli_Segment();
        // Deferred for the same reason as on the library page. The restore scheduled by getValues
        // may then adjust the selection again.
        dialog.getDisplay().timerExec(50, new Runnable() {
			@Override
			public void run() {
				checkObjects_Bindto_Zos_Dli_Segment();
			}
		});
	}
	
	// adds all segments of the hierarchy as a flat list below the given item
	private void fillTree_Bindto_Zos_Dli_Segment_Dbd(TreeItem itemParent, ArrayList<AgentCommunication.DLI_Module.DLI_Segment> Childs, Image imageFile) {
    	if (Childs == null || Childs.size() == 0) {
    		return;
    	}
		for (AgentCommunication.DLI_Module.DLI_Segment Child : Childs) {
			TreeItem itemNew = new TreeItem(itemParent, SWT.NONE);
			itemNew.setText(Child.SegmentName);
			itemNew.setData(itemParent.getData());
			itemNew.setImage(imageFile);
			if (Child.Childs != null && Child.Childs.size() != 0) {
				fillTree_Bindto_Zos_Dli_Segment_Dbd(itemParent, Child.Childs, imageFile);
			}
		}
	}
	
	private void checkObjects_Bindto_Zos_Dli_Segment() {
		Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_DLI_SEGMENT");
		CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		boolean bNextEnabled = false;
		int nItemsSelected = treeSegments.getSelectionCount();
		if (nItemsSelected == 1) {
			TreeItem[] itemsSelected = treeSegments.getSelection();
			TreeItem itemSelected = itemsSelected[0];
			// Next is enabled only for exactly one selected item that has no children and is not a
			// library root. An unexpanded member still holds its placeholder, so it does not count
			// as a leaf.
			if (itemSelected.getItemCount() == 0 && itemSelected.getParentItem() != null) {
				bNextEnabled = true;
			}
		}
		if (buttonNext != null) {
			rightSide.enableControl(buttonNext, bNextEnabled);
		}
	}

	/**
	 * Requires exactly one selected item, which the Next check enforces. The stored value has the
	 * form "segment,member,psb,dsn". On a "D" path the psb field is empty, as in
	 * "SEGA,MEMA,,LIB.DBD". On a "P" path the second field is the DBD folder and the third is the
	 * PSB member above it. The dsn field always comes from root item 0. No field may contain a
	 * comma.
	 */
	private void saveValues_Bindto_Zos_Dli_Segment() {
		Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_DLI_SEGMENT");
		TreeItem[] itemsSelected = treeSegments.getSelection();
		TreeItem itemSegment = itemsSelected[0];
		String szSegment = itemSegment.getText();
		String szMember = itemSegment.getParentItem().getText();
		String szPsb = "";
		if (((String)itemSegment.getData()).equals("P")) {
			szPsb = itemSegment.getParentItem().getParentItem().getText();
		}
		TreeItem[] itemsRoot = treeSegments.getItems();
		String szDsnName = itemsRoot[0].getText();
		String szSegmentInfo = String.format("%s,%s,%s,%s", szSegment, szMember, szPsb, szDsnName);
		m_ImportProps.remove("Bindto_Zos_Dli_SegmentInfo");
		m_ImportProps.setProperty("Bindto_Zos_Dli_SegmentInfo", szSegmentInfo);
		m_DialogProps.remove("Import_Bindto_Zos_Dli_SegmentInfo");
		m_DialogProps.setProperty("Import_Bindto_Zos_Dli_SegmentInfo", szSegmentInfo);
	}
	
	private void getValues_Bindto_Zos_Dli_Segment() {
		String szSegmentInfo = getPropertyValue("Import_Bindto_Zos_Dli_SegmentInfo");
		if (szSegmentInfo != null && szSegmentInfo.length() != 0) {
			// Needs four comma-separated fields with a non-empty last field. Java's split drops
			// trailing empty strings, so an empty dsn would leave only three elements.
			String[] szSplit = szSegmentInfo.split(",");
			String szSegment = szSplit[0];
			String szMember = szSplit[1];
			String szPsb = szSplit[2];
			String szDsnName = szSplit[3];
			TreeItem itemToExpand;
			Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_DLI_SEGMENT");
			boolean bContinue = false;
			// If a psb field is present, restoring starts at the PSB library root. Otherwise it
			// starts at the DBD library root. The restore only continues if that root's text
			// matches the stored value.
			if (szPsb.length() > 0) {
				itemToExpand = treeSegments.getItem(1);
				bContinue = szPsb.equals(itemToExpand.getText());
			}
			else {
				itemToExpand = treeSegments.getItem(0);
				bContinue = szDsnName.equals(itemToExpand.getText());
			}
			if (bContinue) {
		        dialog.getDisplay().timerExec(50, new Runnable() {
					@Override
					public void run() {
						// TreeItem.setExpanded does not send an Expand event. The event is fired
						// by hand so the lazy-loading listener replaces the placeholder first.
						Event ev = new Event();
						ev.type=SWT.Expand;
						ev.item = itemToExpand;
						treeSegments.notifyListeners(SWT.Expand, ev);
						itemToExpand.setExpanded(true);
						if (itemToExpand.getItemCount() > 0) {
							TreeItem wait = itemToExpand.getItem(0);
							// Waits until the first child is no longer the placeholder before
							// searching for the stored name.
							while (wait != null && wait.getText().equals(currEnv.Lang.GetText("Please wait...", new Object[0]))) {
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
								}
								wait = itemToExpand.getItem(0);
							}
						}
						TreeItem itemToExpand1 = null;
						TreeItem[] items = itemToExpand.getItems();
						for (TreeItem item : items) {
							if (item.getText().equals(szMember)) {
								itemToExpand1 = item;
								break;
							}
						}
						if (itemToExpand1 != null) {
							ev.type=SWT.Expand;
							ev.item = itemToExpand1;
							treeSegments.notifyListeners(SWT.Expand, ev);
							itemToExpand1.setExpanded(true);
							// The member is selected first, so it stays selected if the stored
							// segment is not found among its children.
							treeSegments.setSelection(itemToExpand1);
							if (itemToExpand1.getItemCount() > 0) {
								TreeItem wait = itemToExpand1.getItem(0);
								while (wait != null && wait.getText().equals(currEnv.Lang.GetText("Please wait...", new Object[0]))) {
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
									}
									wait = itemToExpand1.getItem(0);
								}
							}
							TreeItem itemToSelect = null;
							items = itemToExpand1.getItems();
							for (TreeItem item : items) {
								if (item.getText().equals(szSegment)) {
									itemToSelect = item;
									break;
								}
							}
							if (itemToSelect != null) {
								treeSegments.setSelection(itemToSelect);
							}
							// Tree.setSelection sends no Selection event, so the Next state is
							// recomputed here.
							checkObjects_Bindto_Zos_Dli_Segment();
						}
					}
		        });
			}
		}
	}

	private void setEnabled_Bindto_Zos_Dli_Segment(boolean bEnabled) {
		Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_DLI_SEGMENT");
		rightSide.enableControl(treeSegments, bEnabled);
	}
}
