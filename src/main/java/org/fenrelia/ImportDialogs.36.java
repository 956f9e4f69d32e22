package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.fenrelia.AgentCommunication.DLI_Module;
import org.fenrelia.AgentCommunication.DLI_Module.DLI_Segment;
import org.fenrelia.AgentCommunication.DLI_Module.DLI_PSB.DLI_PSB_Child;
import org.fenrelia.AgentCommunication.VSE_LibMember;
import org.fenrelia.AgentCommunication.VSE_Library;
import org.fenrelia.AgentCommunication.VSE_SubLibrary;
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs
{
	boolean m_bNeedPage[] = new boolean[71];

	private Environment    currEnv  = Dashboard.getEnvironment();
	private RightSide      rightSide = currEnv.mainRightSide;
	private Composite      dialog;
	private Composite      m_compItemBar;
	private Composite      m_compButtons;
	/**
	 * Integer math gives three quarters of the window height, e.g. a height of 801 gives 600.
	 */
	private int            m_nContentHeight = (currEnv.WindowHeight*3) / 4;
	Properties             m_DialogProps;
	Properties             m_ImportProps;

	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	final Listener stepBackListener;

	private void saveValues_Bindto_Vse_SequentialFile()
	{
		Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_SEQFILE");
		TreeItem[] itemList = treeFile.getSelection();
		if ((itemList != null) && (itemList.length > 0))
		{
			m_ImportProps.put("Bindto_Vse_SeqFileInfo", itemList[0].getData());
			String szExtents = "";
			if (itemList[0].getParentItem() != null)
				szExtents = itemList[0].getParentItem().getText();
			// The stored value has the form "file,EXTENTS=parent text", e.g. "FILE1,EXTENTS=X".
			// For a top-level item the EXTENTS part is empty.
			String szSelection = String.format("%s,EXTENTS=%s", itemList[0].getText(), szExtents);
			m_DialogProps.setProperty("Import_Bindto_Vse_SeqFileInfo", szSelection);
		}
		
		// This flag is set even when nothing was selected and nothing was stored.
		m_bNeedPage[59] = true;
	}

	private void setEnabled_Bindto_Vse_SequentialFile(boolean bEnabled)
	{
		Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_SEQFILE");
		rightSide.enableControl(treeFile, bEnabled);
	}

	private void showPage_Bindto_Vse_Dli_Segment()
	{
		// Next stays disabled until checkObjects_Bindto_Vse_Dli_Segment finds a valid selection.
		CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (buttonNext != null)
			rightSide.enableControl(buttonNext, false);
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select a segment of the file that should serve as DBD for the DL/I data source.", new Object[] {}), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);  
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection", new Object[] {}), SWT.LEFT, 0);
		Tree treeSegments = rightSide.MakeTree(ctrl, 0,"TREE_VSE_DLI_SEGMENT", 0, 400, 200);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		data.horizontalSpan = 1;
		treeSegments.setLayoutData(data);
		
		Image imageFile = RightSide.getImage("file_16x16.png", 16);
		Image imageFolder = RightSide.getImage("folder_16x16.png", 16);
		
		String szAgent = m_ImportProps.getProperty("Bindto_Agent");
		ArrayList<VSE_Library> VseLibraryList = currEnv.Agent.getVSELibraryListFromAgent(szAgent);
		if ((VseLibraryList != null) && (VseLibraryList.size() > 0))
		{
			for (VSE_Library VseLibrary : VseLibraryList)
			{
				TreeItem itemLibrary = new TreeItem(treeSegments, SWT.NONE);
				itemLibrary.setText(String.format("%s [%d]", VseLibrary.Name, VseLibrary.SubLibCount));
				itemLibrary.setData(VseLibrary.Name);
				itemLibrary.setImage(imageFolder);
				// A library with sublibraries gets one placeholder child so that it shows as
				// expandable; empty libraries get none.
				if (VseLibrary.SubLibCount > 0)
				{
					// placeholder child, replaced by the real content when the item is expanded
					TreeItem tItemChild = new TreeItem(itemLibrary, SWT.NONE);
					tItemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[] {}));
				}
			}
		}
		
		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Segment Selection for DL/I", new Object[] {}),
				null, "EXPANDITEM_EDIT_BINDTO_VSE_DLI_SEGMENT", true);
		m_ExpItemList.add(item);
		// The back button on this item uses the shared stepBackListener to return to this step.
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step", new Object[] {}), "BACK_EXPANDITEM_EDIT_BINDTO_VSE_DLI_SEGMENT");
		Listener changeListener = new Listener() {
			public void handleEvent( Event event )
			{
				if ((event.type == SWT.Modify) || (event.type == SWT.Selection))
				{
					checkObjects_Bindto_Vse_Dli_Segment();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		TreeListener treeListener = new TreeListener() {
			public void treeExpanded(TreeEvent event) {
				TreeItem itemExpanded = (TreeItem)event.item;
				if (itemExpanded != null)
				{
					TreeItem[] itemChilds = itemExpanded.getItems();
					// Lazy loading: an item is filled only while its sole child is the
					// placeholder, compared by its translated text. The placeholder is disposed
					// here, so each item is loaded once and later expansions change nothing.
					if ((itemChilds.length == 1) && (itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[] {}))))
					{
						// Tree depth decides what to load. A top-level item is a library whose
						// data is its name, a second-level item is a sublibrary whose data is its
						// name, and a third-level item is a member whose data is its
						// VSE_LibMember.
						if (itemExpanded.getParentItem() == null)
						{
							ArrayList<VSE_SubLibrary> SubLibraryList = currEnv.Agent.getVSESubLibraryListFromAgent((String)itemExpanded.getData(), szAgent);
							itemChilds[0].dispose();
							for (VSE_SubLibrary SubLibrary : SubLibraryList)
							{
								TreeItem itemSubLibrary = new TreeItem(itemExpanded, SWT.NONE);
								itemSubLibrary.setText(String.format("%s [%d]", SubLibrary.Name, SubLibrary.MemberCount));
								itemSubLibrary.setData(SubLibrary.Name);
								itemSubLibrary.setImage(imageFolder);
								TreeItem tItemChild = new TreeItem(itemSubLibrary, SWT.NONE);
								tItemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[] {}));
							}
						}
						else
						{
							TreeItem itemParent = itemExpanded.getParentItem();
							if (itemParent.getParentItem() == null)
							{
								ArrayList<VSE_LibMember> LibMemberList = currEnv.Agent.getVSELibraryMemberListFromAgent((String)itemExpanded.getData(), szAgent);
								itemChilds[0].dispose();
								for (VSE_LibMember LibMember : LibMemberList)
								{
									TreeItem itemNew = new TreeItem(itemExpanded, SWT.NONE);
									itemNew.setText(LibMember.Name);
									itemNew.setData(LibMember);
									itemNew.setImage(imageFolder);
									TreeItem tItemChild = new TreeItem(itemNew, SWT.NONE);
									tItemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[] {}));
								}
							}
							else
							{
								String szDsnName = (String)itemParent.getData();
								String szMember = ((VSE_LibMember)itemExpanded.getData()).Name;
								if (szMember.indexOf('.') != -1)
									szMember = szMember.substring(0, szMember.indexOf('.'));
								// Members are analysed by base name, so anything from the first
								// dot on is cut, e.g. "ABC.D" becomes "ABC".
								DLI_Module DliModule = currEnv.Agent.getAnalyzeDLIModule(szAgent, szDsnName, szMember);
								itemChilds[0].dispose();
								if (DliModule != null)
								{
									// A module without a root segment is shown as its PSBs: one
									// "P" item per DBD name, with that DBD's segments beneath it.
									// A module with a root is shown as "D" items, and the segments
									// carry their parent's marker in their data.
									if (DliModule.Root == null)
									{
										if ((DliModule.PSBs != null) && (DliModule.PSBs.size() != 0))
										{
											for (DLI_Module.DLI_PSB Psb : DliModule.PSBs)
											{
												TreeItem itemDbd = new TreeItem(itemExpanded, SWT.NONE);
												itemDbd.setText(Psb.DBDName);
												itemDbd.setData("P");
												itemDbd.setImage(imageFolder);
												ArrayList<DLI_PSB_Child> Childs = Psb.Segments;
												if ((Childs != null) && (Childs.size() != 0))
												{
													for (DLI_PSB_Child Child : Childs)
													{
														TreeItem itemSegment = new TreeItem(itemDbd, SWT.NONE);
														itemSegment.setText(Child.SegmentName);
														itemSegment.setData(itemDbd.getData());
														itemSegment.setImage(imageFile);
													}
												}
											}
										}
									}
									else
									{
										if ((DliModule.Root.SegmentName != null) && (DliModule.Root.SegmentName.length() != 0))
										{
											TreeItem itemNew = new TreeItem(itemExpanded, SWT.NONE);
											itemNew.setText(DliModule.Root.SegmentName);
											itemNew.setData("D");
											itemNew.setImage(imageFile);
											
											ArrayList<DLI_Segment> Childs = DliModule.Root.Childs;
											if (Childs != null)
											{
												if (Childs.size() != 0)
													fillTree_Bindto_Vse_Dli_Segment_Dbd(itemExpanded, Childs, imageFile);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			public void treeCollapsed(TreeEvent event) { }
		};
		treeSegments.addTreeListener(treeListener);
		
		getValues_Bindto_Vse_Dli_Segment();
		
		// This runs after any restore that getValues_Bindto_Vse_Dli_Segment has queued with the
		// same delay, so the Next state reflects the restored selection.
		dialog.getDisplay().timerExec(50, new Runnable() { public void run() { checkObjects_Bindto_Vse_Dli_Segment(); }} );
	}

	private void fillTree_Bindto_Vse_Dli_Segment_Dbd(TreeItem itemParent, ArrayList<DLI_Segment> Childs, Image imageFile)
	{
		if ((Childs == null) || (Childs.size() == 0)) return;
		for (DLI_Segment Child : Childs)
		{
			TreeItem itemNew = new TreeItem(itemParent, SWT.NONE);
			itemNew.setText(Child.SegmentName);
			itemNew.setData(itemParent.getData());
			itemNew.setImage(imageFile);
			if ((Child.Childs != null) && (Child.Childs.size() != 0))
				fillTree_Bindto_Vse_Dli_Segment_Dbd(itemParent, Child.Childs, imageFile);
		}
	}
	
	private void checkObjects_Bindto_Vse_Dli_Segment()
	{
		Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_DLI_SEGMENT");
		CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		boolean bNextEnabled = false;
		int nItemsSelected = treeSegments.getSelectionCount();
		if (nItemsSelected == 1)
		{
			TreeItem[] itemsSelected = treeSegments.getSelection();
			TreeItem itemSelected = itemsSelected[0];
			// Next is enabled only for exactly one selected leaf that has a parent, so a top-level
			// library with no sublibraries never qualifies.
			if ((itemSelected.getItemCount() == 0) && (itemSelected.getParentItem() != null))
				bNextEnabled = true;
		}
		if (buttonNext != null)
			rightSide.enableControl(buttonNext, bNextEnabled);
	}
	
	private void getValues_Bindto_Vse_Dli_Segment()
	{
		String szSegmentInfo = getPropertyValue("Import_Bindto_Vse_Dli_SegmentInfo");
		if ((szSegmentInfo != null) && (szSegmentInfo.length() != 0))
		{
			final Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_DLI_SEGMENT");
			// The saved value is the path from library to segment, one name per level, e.g.
			// "LIB1,SUB1,MEMBER,SEGMENT". Each part must match an item's text with any " [n]"
			// count cut off. Restoring stops at the first level that has no match.
			final String[] szSplit = szSegmentInfo.split(",");
			// This is deferred to the display's timer, so it runs only after this page has been
			// built and shown.
			dialog.getDisplay().timerExec(50, new Runnable() {
				public void run() {
					TreeItem itemToExpand = null;
					for (int i = 0; i < szSplit.length; i++)
					{
						TreeItem[] itemList = null;
						if (i == 0)
							itemList = treeSegments.getItems();
						else
							itemList = itemToExpand.getItems();
						itemToExpand = null;
						for (TreeItem item : itemList)
						{
							String szText = item.getText();
							// Library and sublibrary items read like "LIB1 [3]". The count is cut
							// off so the text matches the saved name.
							int nIndex = szText.indexOf(" [");
							if (nIndex != -1)
								szText = szText.substring(0, nIndex);
							if (szSplit[i].equals(szText))
							{
								itemToExpand = item;
								break;
							}
						}
						if (itemToExpand != null)
						{
							if (i < szSplit.length - 1)
							{
								Event ev = new Event();
								ev.type = SWT.Expand;
								ev.item = (TreeItem)itemToExpand;
								// Calling setExpanded does not send an Expand event, so one is
								// raised by hand to run the lazy loader before the children are
								// searched at the next level.
								treeSegments.notifyListeners(SWT.Expand, ev);
								itemToExpand.setExpanded(true);
								treeSegments.setSelection(itemToExpand);
								if (itemToExpand.getItemCount() > 0)
								{
									// wait until the placeholder child has been replaced
									TreeItem test = itemToExpand.getItem(0);
									while ((test != null) && (test.getText().equals(currEnv.Lang.GetText("Please wait...", new Object[] {}))))
									{
										try { Thread.sleep(10); }
										catch (InterruptedException e) { }
										test = itemToExpand.getItem(0);
									}
								}
							}
							else
								treeSegments.setSelection(itemToExpand);
						}
						else
							break;
					}
					checkObjects_Bindto_Vse_Dli_Segment();
				}} );
		}
	}
	
	private void saveValues_Bindto_Vse_Dli_Segment()
	{
		Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_DLI_SEGMENT");
		TreeItem[] itemsSelected = treeSegments.getSelection();
		if (itemsSelected.length > 0)
		{
			TreeItem itemSegment = itemsSelected[0];
			String szSegment = itemSegment.getText();
			String szMember = itemSegment.getParentItem().getText();
			String szPsb = "";
			if (((String)itemSegment.getData()).equals("P"))
			{
				szPsb = itemSegment.getParentItem().getParentItem().getText();
				if (szPsb.indexOf('.') != -1)
					szPsb = szPsb.substring(0, szPsb.indexOf('.'));
			}
			String szDsnName = (String)itemSegment.getParentItem().getParentItem().getParentItem().getData();
			// The import value is "segment,parent item text,PSB,name" with the name taken from
			// three levels up. The PSB stays empty for "D" items. For "P" items it is the
			// grandparent's text cut at its first dot.
			String szSegmentInfo = String.format("%s,%s,%s,%s", szSegment, szMember, szPsb, szDsnName);
			m_ImportProps.remove("Bindto_Vse_Dli_SegmentInfo");
			m_ImportProps.setProperty("Bindto_Vse_Dli_SegmentInfo", szSegmentInfo);
			
			// The dialog value is the full path of item texts without counts, joined by commas.
			// This is the same form getValues_Bindto_Vse_Dli_Segment splits and walks back down.
			szSegmentInfo = itemSegment.getText();
			TreeItem itemParent = itemSegment.getParentItem();
			while (itemParent != null)
			{
				String szAdd = itemParent.getText();
				int nIndex = szAdd.indexOf(" [");
				if (nIndex != -1)
					szAdd = szAdd.substring(0, nIndex);
				szSegmentInfo = szAdd + "," + szSegmentInfo;
				itemParent = itemParent.getParentItem();
			}
			m_DialogProps.remove("Import_Bindto_Vse_Dli_SegmentInfo");
			m_DialogProps.setProperty("Import_Bindto_Vse_Dli_SegmentInfo", szSegmentInfo);
		}
	}
	
	private void setEnabled_Bindto_Vse_Dli_Segment(boolean bEnabled)
	{
		Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_DLI_SEGMENT");
		rightSide.enableControl(treeSegments, bEnabled);
	}

	private void showPage_Key_For_Keyless()
	{
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the key for the table for which you want to create a data structure.", new Object[] {}), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);  
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection", new Object[] {}), SWT.LEFT, 0);
		Tree treeFields = rightSide.MakeTree(ctrl, SWT.CHECK,"TREE_KEY_FOR_KEYLESS", 0, 400, 200);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		data.horizontalSpan = 1;
		treeFields.setLayoutData(data);
		
		String[] szFields = null;
    	String szFileType = m_ImportProps.getProperty("Agent_File_Filetype");
		// COBOL and PL/I offer the comma-separated key candidates of the chosen segment. Assembler
		// and RPG offer every input field, but only when the structure call returns 0. Any other
		// file type leaves the tree empty.
		if (szFileType.equals("Cobol"))
		{
			String szSegment = m_ImportProps.getProperty("Agent_File_Cobol_Segment");
			ImportTableStructure Table = new ImportTableStructure("", szSegment, false, 'T', 0, 0);
			ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
			IPCF.GetList_TableStructure("Cobol", Table);
			if (Table.m_szKeyCandidates.length() > 0)
				szFields = Table.m_szKeyCandidates.split(",");
		}
		else if (szFileType.equals("Assembler"))
		{
			ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0, 0);
			ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
			int nRc = IPCF.GetList_TableStructure("Assembler", Table);
			if ((nRc == 0) && (Table.m_ObjectStructure.m_InputFields != null) && (Table.m_ObjectStructure.m_InputFields.size() > 0))
			{
				szFields = new String[Table.m_ObjectStructure.m_InputFields.size()];
				for (int nField = 0; nField < Table.m_ObjectStructure.m_InputFields.size(); nField++)
				{
					RepoInputField InputField = Table.m_ObjectStructure.m_InputFields.get(nField);
					szFields[nField] = InputField.m_szFieldName;
				}
			}
		}
		else if (m_ImportProps.getProperty("Agent_File_Filetype").equals("Rpg"))
		{
			ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0, 0);
			ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
			int nRc = IPCF.GetList_TableStructure("Rpg", Table);
			if ((nRc == 0) && (Table.m_ObjectStructure.m_InputFields != null) && (Table.m_ObjectStructure.m_InputFields.size() > 0))
			{
				szFields = new String[Table.m_ObjectStructure.m_InputFields.size()];
				for (int nField = 0; nField < Table.m_ObjectStructure.m_InputFields.size(); nField++)
				{
					RepoInputField InputField = Table.m_ObjectStructure.m_InputFields.get(nField);
					szFields[nField] = InputField.m_szFieldName;
				}
			}
		}
		else if (m_ImportProps.getProperty("Agent_File_Filetype").equals("Pli"))
		{
			String szSegment = m_ImportProps.getProperty("Agent_File_Pli_Segment");
			ImportTableStructure Table = new ImportTableStructure("", szSegment, false, 'T', 0, 0);
			ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
			IPCF.GetList_TableStructure("Pli", Table);
			if (Table.m_szKeyCandidates.length() > 0)
				szFields = Table.m_szKeyCandidates.split(",");
		}
		if ((szFields != null) && (szFields.length > 0))
		{
			for (int nField = 0; nField < szFields.length; nField++)
			{
				String szField = szFields[nField];
				// Apostrophes become underscores in the shown names, e.g. "A'B" becomes "A_B".
				szField = szField.replace("'", "_");
				TreeItem tItemField = new TreeItem(treeFields, SWT.NONE);
				tItemField.setText(szField);
			}
		}
		
		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Key Selection", new Object[] {}),
				null, "EXPANDITEM_TREE_KEY_FOR_KEYLESS", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step", new Object[] {}), "BACK_EXPANDITEM_TREE_KEY_FOR_KEYLESS");
		Listener changeListener = new Listener() {
			public void handleEvent( Event event )
			{
				if ((event.type == SWT.Modify) || (event.type == SWT.Selection))
				{
					checkObjects_Key_For_Keyless();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Key_For_Keyless();
		
		dialog.getDisplay().timerExec(50, new Runnable() { public void run() { checkObjects_Key_For_Keyless(); }} );
	}
	
	private void checkObjects_Key_For_Keyless()
	{
	}
	
	private void getValues_Key_For_Keyless()
	{
	}
}
