package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs {
	/**
	 * One flag per wizard page, indexed by page number (0 to 70); this part only touches index 48.
	 */
	boolean[] m_bNeedPage = new boolean[71];

	private Environment 	currEnv = Dashboard.getEnvironment();
	private RightSide 		rightSide = currEnv.mainRightSide;
	private Composite 		dialog;
	private Composite 		m_compItemBar;
	private Composite 		m_compButtons;
	/**
	 * Expand bars get three quarters of the window height, e.g. 800 pixels gives 600.
	 */
	private int				m_nContentHeight = (currEnv.WindowHeight * 3) / 4;
	Properties				m_DialogProps;
	Properties				m_ImportProps;
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	final Listener 			stepBackListener;

	
	private void showPage_Bindto_File_Dli_Segment() {
		Composite composite = 
			rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		
		// Information
		final Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true),4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select a segment of the file that should serve as DBD for the DL/I data source."), SWT.LEFT, 0);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);
        
        // Parameters
        final Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false),4);
		data = new GridData(SWT.FILL, SWT.FILL, true, false);
        data.horizontalSpan = 3;
        ctrl.setLayoutData(data);        
    	rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection"), SWT.LEFT, 0);
    	final Tree treeSegments = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_FILE_DLI_SEGMENT", 0, 400, 200);
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 200;
        data.horizontalSpan = 1;
        treeSegments.setLayoutData(data);
        
        // fill the trees with contents
        String szFileSegmentList = m_ImportProps.getProperty("Bindto_PCFile_Dli_SegmentList");
        String szMember = m_ImportProps.getProperty("Bindto_PCFile_Dli_Member");
        Image imageFile = RightSide.getImage("file_16x16.png", 16);
    	Image imageFolder = RightSide.getImage("folder_16x16.png", 16);

    	// Create member item for treeSegments
        TreeItem itemMember = new TreeItem(treeSegments, SWT.NONE);
        itemMember.setText(szMember);
        // "D" marks the member item and "S" marks segment items; the enable check uses tree
        // position, not this data.
        itemMember.setData("D");
        itemMember.setImage(imageFolder);
        
    	// items below ... treeSegments
    	String[] szSegments = szFileSegmentList.split(";");
    	for (int i = 0; i < szSegments.length; i++) {
            TreeItem itemNew = new TreeItem(itemMember, SWT.NONE);
            itemNew.setText(szSegments[i]);
            itemNew.setData("S");
            itemNew.setImage(imageFile);
    	}
    	
        
        // Set Expanbditem parameters
        BOSExpandItem item = rightSide.setExpandItem(composite, -1, 
				currEnv.Lang.GetText("Segment Selection for DL/I"), null, 
				"EXPANDITEM_EDIT_BINDTO_FILE_DLI_SEGMENT", true);
		m_ExpItemList.add(item);
		
		// Add back button to item
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, 
				currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_EDIT_BINDTO_FILE_DLI_SEGMENT");		
		
		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection)
					checkObjects_Bindto_File_Dli_Segment();
			}
		};

		rightSide.addModifyListeners(ctrl, changeListener);
		getValues_Bindto_File_Dli_Segment();
		// The check runs again 50 ms later on the display thread, once events queued while the
		// page was built have been handled, so Next matches the final control state.
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_Bindto_File_Dli_Segment();
			}
		});
	}
	
	private void checkObjects_Bindto_File_Dli_Segment() {
		Tree treeSegments = (Tree) rightSide.getControl(m_compItemBar, "TREE_FILE_DLI_SEGMENT");
		CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons,
				"BUTTON_NEXT");

		// is anything selected?
		boolean bNextEnabled = false;
		int nItemsSelected = treeSegments.getSelectionCount();
		if (nItemsSelected == 1) {
			TreeItem[] itemsSelected = treeSegments.getSelection();
			TreeItem itemSelected = itemsSelected[0];
			// Only a segment qualifies: it has no children and has a parent. The member item has
			// no parent, so selecting it keeps Next disabled.
			if (itemSelected.getItemCount() == 0 && itemSelected.getParentItem() != null)
				bNextEnabled = true;
		}

		if (buttonNext != null)
			rightSide.enableControl(buttonNext, bNextEnabled);
	}

	private void getValues_Bindto_File_Dli_Segment() {
		String szSegmentInfo = getPropertyValue("Import_Bindto_PCFile_Dli_SegmentInfo");
		if (szSegmentInfo == null || szSegmentInfo.length() == 0)
			return;
			
		String szSegment = szSegmentInfo;
			
		Tree treeSegments = (Tree) rightSide.getControl(m_compItemBar, "TREE_FILE_DLI_SEGMENT");
        // Item 0 is the member item created in showPage, and the stored segment is searched among
        // its children.
        TreeItem itemToExpand = treeSegments.getItem(0);
        if ( itemToExpand != null )
        		itemToExpand.setExpanded(true);
        		
        TreeItem[] items = itemToExpand.getItems();
        for (TreeItem item : items) 
        	if (item.getText().equals(szSegment)) {
        		treeSegments.setSelection(item);
        		break;
        	}
        	
		checkObjects_Bindto_File_Dli_Segment();
	}

	private void saveValues_Bindto_File_Dli_Segment() {
		Tree treeSegments = (Tree) rightSide.getControl(m_compItemBar, "TREE_FILE_DLI_SEGMENT");
		TreeItem[] itemsSelected = treeSegments.getSelection();
		// Assumes exactly one selected segment, which is the only state in which Next is enabled.
		TreeItem itemSegment = itemsSelected[0];
		String szSegment = itemSegment.getText(); 

		// The stored info is just the segment name, written under both property sets so getValues
		// can restore it.
		String szSegmentInfo = String.format("%s", szSegment);
		
		m_ImportProps.remove("Bindto_PCFile_Dli_SegmentInfo");
		m_ImportProps.setProperty("Bindto_PCFile_Dli_SegmentInfo", szSegmentInfo);
		m_DialogProps.remove("Import_Bindto_PCFile_Dli_SegmentInfo");
		m_DialogProps.setProperty("Import_Bindto_PCFile_Dli_SegmentInfo", szSegmentInfo);
	}


	private void setEnabled_Bindto_File_Dli_Segment(boolean bEnabled) {
    	Tree treeSegments = (Tree) rightSide.getControl(m_compItemBar, "TREE_FILE_DLI_SEGMENT");
    	
		rightSide.enableControl(treeSegments, bEnabled);    	
	}
	
	
	
	
	
	private void showPage_Bindto_Zos_Vsam_Flq() {
		Composite composite = 
			rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		
		// Information
		final Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true),4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the First Level Qualifier of the VSAM Cluster for the datasource."), SWT.LEFT, 0);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);
        
        // Parameters
        final Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false),4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        ctrl.setLayoutData(data);        
        
    	rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("First Level Qualifier or VSAM Cluster Filename"), SWT.LEFT, 0);
    	Text text = rightSide.MakeEdit(ctrl, "", "EDIT_BINDTO_ZOS_VSAM_FLQ");
        rightSide.addDatasetNameVerifyListener(ctrl, text, false);
        
        // Parameters
        final Composite ctrl2 = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(4, false),4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        ctrl2.setLayoutData(data);        
        
        // The group has four columns, so each check box is followed by three fillers to finish its
        // row.
        rightSide.MakeCheck(ctrl2,  currEnv.Lang.GetText("Complete name"), false, "CHECK_BINDTO_ZOS_VSAM_COMPLETENAME");
        rightSide.MakeFiller(ctrl2);
        rightSide.MakeFiller(ctrl2);
        rightSide.MakeFiller(ctrl2);
        rightSide.MakeCheck(ctrl2,  currEnv.Lang.GetText("Bypass Catalog Access"), false, "CHECK_BINDTO_ZOS_VSAM_BYPASSCATALOG");
        rightSide.MakeFiller(ctrl2);
        rightSide.MakeFiller(ctrl2);
        rightSide.MakeFiller(ctrl2);

        // Row: label, edit, two fillers.
        rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("Logstream name"), SWT.LEFT, 0, "LABEL_BINDTO_ZOS_VSAM_LOGSTREAM");
    	Text textlog = rightSide.MakeEdit(ctrl2, "", "EDIT_BINDTO_ZOS_VSAM_LOGSTREAM", 250);
        rightSide.addDatasetNameVerifyListener(ctrl, textlog, false);
        rightSide.MakeFiller(ctrl2);
        rightSide.MakeFiller(ctrl2);

        // This row is file type label and combo, then key start label and edit; the next row
        // starts with two fillers so the key length label and edit sit under them.
        rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("File type:"), SWT.LEFT, 0, "LABEL_BINDTO_ZOS_VSAM_FILETYPE");
        rightSide.MakeCombo(ctrl2, new String[] {"ESDS", "KSDS", "RRDS"}, SWT.READ_ONLY, 0, "COMBO_BINDTO_ZOS_VSAM_FILETYPE");
        rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("Key start position:"), SWT.LEFT, 0, "LABEL_BINDTO_ZOS_VSAM_KEY_STARTPOS");
        Text textKeyPos = rightSide.MakeEdit(ctrl2, "", "EDIT_BINDTO_ZOS_VSAM_KEY_STARTPOS", 100);
        rightSide.addNumericVerifyListener(textKeyPos);
        rightSide.MakeFiller(ctrl2);
        rightSide.MakeFiller(ctrl2);
        CLabel label15 = rightSide.MakeLabel(ctrl2, currEnv.Lang.GetText("Key length:"), SWT.LEFT, 0, "LABEL_BINDTO_ZOS_VSAM_KEY_LENGTH");
        // Right-aligned so the key length label lines up next to its edit field.
        data = new GridData(SWT.RIGHT, SWT.TOP, true, false);
        data.horizontalSpan = 1;
        label15.setLayoutData(data);
        Text textKeyLen = rightSide.MakeEdit(ctrl2, "", "EDIT_BINDTO_ZOS_VSAM_KEY_LENGTH", 100);
        rightSide.addNumericVerifyListener(textKeyLen);
        
        // Set Expandbditem parameters
        BOSExpandItem item = rightSide.setExpandItem(composite, -1, 
				currEnv.Lang.GetText("First Level Qualifier for VSAM Cluster"), null, 
				"EXPANDITEM_EDIT_BINDTO_ZOS_VSAM_FLQ", true);
		m_ExpItemList.add(item);
		
		// Add back button to item
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, 
				currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_EDIT_BINDTO_ZOS_VSAM_FLQ");		
		
		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection)
					checkObjects_Bindto_Zos_Vsam_Flq();
			}
		};

		rightSide.addModifyListeners(ctrl, changeListener);
		rightSide.addModifyListeners(ctrl2, changeListener);
		getValues_Bindto_Zos_Vsam_Flq();
		// The check runs again 50 ms later on the display thread, once events queued while the
		// page was built have been handled.
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_Bindto_Zos_Vsam_Flq();
			}
		});
	}
	
	private void checkObjects_Bindto_Zos_Vsam_Flq() {
		Button buttonCompleteName = (Button) rightSide.getControl(m_compItemBar, "CHECK_BINDTO_ZOS_VSAM_COMPLETENAME");
		Button buttonBypassCatalog = (Button) rightSide.getControl(m_compItemBar, "CHECK_BINDTO_ZOS_VSAM_BYPASSCATALOG");
		// The two check boxes exclude each other: each is disabled while the other is checked.
		rightSide.enableControl(buttonCompleteName, !buttonBypassCatalog.getSelection());
		rightSide.enableControl(buttonBypassCatalog, !buttonCompleteName.getSelection());
		CLabel labelFileType = (CLabel) rightSide.getControl(m_compItemBar, "LABEL_BINDTO_ZOS_VSAM_FILETYPE");
		CCombo comboFileType = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_BINDTO_ZOS_VSAM_FILETYPE");
		CLabel labelKeyPos = (CLabel) rightSide.getControl(m_compItemBar, "LABEL_BINDTO_ZOS_VSAM_KEY_STARTPOS");
		CLabel labelKeyLen = (CLabel) rightSide.getControl(m_compItemBar, "LABEL_BINDTO_ZOS_VSAM_KEY_LENGTH");
		CLabel labelLogstream = (CLabel) rightSide.getControl(m_compItemBar, "LABEL_BINDTO_ZOS_VSAM_LOGSTREAM");
		Text textKeyPos = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_KEY_STARTPOS");
		Text textKeyLen = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_KEY_LENGTH");
		Text textLogstream = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_LOGSTREAM");
		boolean bVisible = buttonBypassCatalog.getSelection();
		labelFileType.setVisible(bVisible);
		labelLogstream.setVisible(bVisible);
		comboFileType.setVisible(bVisible);
		textLogstream.setVisible(bVisible);
		// Index 1 is KSDS in the combo order ESDS, KSDS, RRDS; key position and length show only
		// for KSDS with catalog access bypassed.
		bVisible = bVisible && comboFileType.getSelectionIndex() == 1; 
		labelKeyPos.setVisible(bVisible);
		labelKeyLen.setVisible(bVisible);
		textKeyPos.setVisible(bVisible);
		textKeyLen.setVisible(bVisible);
		
		Text textFlq = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_FLQ");
		CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		// Next needs only a non-empty qualifier; the bypass fields are not checked here.
		if (buttonNext != null)
			rightSide.enableControl(buttonNext, textFlq.getText().length() > 0);
	}

	private void getValues_Bindto_Zos_Vsam_Flq() {
		getPropertyValue_CheckButton("Import_Bindto_Zos_Vsam_CompleteName", "CHECK_BINDTO_ZOS_VSAM_COMPLETENAME");
		getPropertyValue_CheckButton("Import_Bindto_Zos_Vsam_BypassCatalogAccess", "CHECK_BINDTO_ZOS_VSAM_BYPASSCATALOG");
		getPropertyValue_TextEdit("Import_Bindto_Zos_Vsam_Flq", "EDIT_BINDTO_ZOS_VSAM_FLQ");
		String szVsamBCAInfo = getPropertyValue("Import_Bindto_Zos_Vsam_BCAInfo");
		if (szVsamBCAInfo.length() > 0) {
			CCombo comboFileType = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_BINDTO_ZOS_VSAM_FILETYPE");
			Text textKeyPos = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_KEY_STARTPOS");
			Text textKeyLen = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_KEY_LENGTH");
			Text textLogstream = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_LOGSTREAM");
			
			// Format is "type,keypos,keylen,logstream", e.g. "KSDS,1,8,LOG1" selects KSDS, key
			// start 1 and key length 8.
			String[] szSplit = szVsamBCAInfo.split(",");
			if (szSplit.length > 0) {
				if (szSplit[0].equals("ESDS"))
					comboFileType.select(0);
				else if (szSplit[0].equals("RRDS"))
					comboFileType.select(2);
				else if (szSplit[0].equals("KSDS")) {
					comboFileType.select(1);
					if (szSplit.length > 1)
						textKeyPos.setText(szSplit[1]);
					if (szSplit.length > 2)
						textKeyLen.setText(szSplit[2]);
				}
				// The logstream is the fourth field for every file type.
				if (szSplit.length > 3)
					textLogstream.setText(szSplit[3]);
			}
		}
	}

	private void saveValues_Bindto_Zos_Vsam_Flq() {
		// page 48: z/OS VSAM first level qualifier page
		m_bNeedPage[48] = false;
		savePropertyValue_CheckButton("Import_Bindto_Zos_Vsam_CompleteName", "CHECK_BINDTO_ZOS_VSAM_COMPLETENAME");
		savePropertyValue_CheckButton("Import_Bindto_Zos_Vsam_BypassCatalogAccess", "CHECK_BINDTO_ZOS_VSAM_BYPASSCATALOG");
		savePropertyValue_TextEdit("Import_Bindto_Zos_Vsam_Flq", "EDIT_BINDTO_ZOS_VSAM_FLQ");
		
		// Stale values are removed first so an unchecked option leaves no key behind.
		m_ImportProps.remove("Bindto_Zos_Vsam_Filename");
		Button buttonVsamCompleteName = (Button) rightSide.getControl(m_compItemBar, "CHECK_BINDTO_ZOS_VSAM_COMPLETENAME");
		if (buttonVsamCompleteName.getSelection()) {
			Text textVsamCompleteName = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_FLQ");
			m_ImportProps.setProperty("Bindto_Zos_Vsam_Filename", textVsamCompleteName.getText());
		}
		// Removed from both property sets so clearing bypass also clears what getValues restores.
		m_ImportProps.remove("Bindto_Zos_Vsam_BCAInfo");
		m_DialogProps.remove("Import_Bindto_Zos_Vsam_BCAInfo");
		Button buttonBypassCatalog = (Button) rightSide.getControl(m_compItemBar, "CHECK_BINDTO_ZOS_VSAM_BYPASSCATALOG");
		if (buttonBypassCatalog.getSelection()) {
			Text textVsamCompleteName = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_FLQ");
			// Bypass also stores the qualifier text as the file name, as Complete name does.
			m_ImportProps.setProperty("Bindto_Zos_Vsam_Filename", textVsamCompleteName.getText());
			
			CCombo comboFileType = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_BINDTO_ZOS_VSAM_FILETYPE");
			Text textKeyPos = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_KEY_STARTPOS");
			Text textKeyLen = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_KEY_LENGTH");
			Text textLogStream = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_LOGSTREAM");
			// The KSDS string carries the key fields as typed.
			if (comboFileType.getSelectionIndex() == 1) {
				m_ImportProps.setProperty("Bindto_Zos_Vsam_BCAInfo", String.format("%s,%s,%s,%s", comboFileType.getText(), textKeyPos.getText(), textKeyLen.getText(), textLogStream.getText()));
				m_DialogProps.setProperty("Import_Bindto_Zos_Vsam_BCAInfo", String.format("%s,%s,%s,%s", comboFileType.getText(), textKeyPos.getText(), textKeyLen.getText(), textLogStream.getText()));
			} else {
				// Other file types write 0 for key start and length so the logstream stays the
				// fourth field, e.g. "ESDS,0,0,LOG1".
				m_ImportProps.setProperty("Bindto_Zos_Vsam_BCAInfo", String.format("%s,0,0,%s", comboFileType.getText(), textLogStream.getText()));
				m_DialogProps.setProperty("Import_Bindto_Zos_Vsam_BCAInfo", String.format("%s,0,0,%s", comboFileType.getText(), textLogStream.getText()));
			}
		} else {
			// Without bypass, page 48 is flagged as still needed.
			m_bNeedPage[48] = true;			
		}
	}

	private void setEnabled_Bindto_Zos_Vsam_Flq(boolean bEnabled) {
    	Text textFlq = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_ZOS_VSAM_FLQ");
    	Button buttonCompleteName = (Button) rightSide.getControl(m_compItemBar, "CHECK_BINDTO_ZOS_VSAM_COMPLETENAME");
    	Button buttonBypassCatalog = (Button) rightSide.getControl(m_compItemBar, "CHECK_BINDTO_ZOS_VSAM_BYPASSCATALOG");
    	CLabel label = (CLabel) rightSide.getControl(m_compItemBar, "LABEL_BINDTO_ZOS_VSAM_FILETYPE");
    	CCombo combo = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_BINDTO_ZOS_VSAM_FILETYPE");
    	
    	rightSide.enableControl(textFlq, bEnabled);    	
    	// Enabling keeps the mutual exclusion of the two check boxes intact.
    	rightSide.enableControl(buttonCompleteName, bEnabled && !buttonBypassCatalog.getSelection());
    	rightSide.enableControl(buttonBypassCatalog, bEnabled && !buttonCompleteName.getSelection());
    	
    	// Key and logstream fields are left as they are here; their visibility is handled in
    	// checkObjects.
    	rightSide.enableControl(label, bEnabled);
    	rightSide.enableControl(combo, bEnabled);
	}
}
