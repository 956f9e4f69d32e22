package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs
{
	private Environment 	currEnv = Dashboard.getEnvironment();
	private RightSide		rightSide = currEnv.mainRightSide;
	private Composite   	dialog;        										// main dialog
	private Composite		m_compItemBar;										// Dialog in ExpandItem gesehen
	private Composite		m_compButtons;										// Button-Teil in ExpandItem
	/**
	 * The content area takes three quarters of the window height, in integer arithmetic; for
	 * example, a WindowHeight of 801 gives 600.
	 */
	private int				m_nContentHeight = currEnv.WindowHeight * 3 / 4;

	Properties 			m_DialogProps;
	Properties 			m_ImportProps;
	ArrayList<BOSExpandItem>	m_ExpItemList = new ArrayList<BOSExpandItem>();
	final Listener		stepBackListener;
	///////////////////////////////////////////////////////////////////////////////////////////////

	private void checkObjects_Agent_File_IdmsSegmentSelect_CentralVersion()
	{
		// ein Agent oder eine CentralVersion-Auswahl wurde umgestellt
		Button checkDistinction = (Button)rightSide.getControl(m_compItemBar,"CHECK_IDMS_SEGMENTSELECT_DISTINCTION");
    	CCombo comboIdmsAgent = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_IDMS_SEGMENTSELECT_IDMSAGENT");
    	CCombo comboCentralVersion = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_IDMS_SEGMENTSELECT_CENTRALVERSION");
    	CCombo comboSegments = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_IDMS_SEGMENTSELECT_SEGMENT");
		CLabel ctrlButtonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		// Next is enabled up front. Only the branch where the agent returns no segments switches
		// it off again.
		if(ctrlButtonNext != null) rightSide.enableControl(ctrlButtonNext, true);
		String szAgent = "";
    	int nSelectionIndex = comboIdmsAgent.getSelectionIndex();
		if(nSelectionIndex != -1) szAgent = comboIdmsAgent.getItem(nSelectionIndex);
   	if(checkDistinction != null && comboIdmsAgent != null && comboCentralVersion != null && comboSegments != null)
   	{
   		boolean bDistinction = checkDistinction.getSelection();
   	   // The segment list is rebuilt from scratch each time the agent or central version changes,
   	   // so no entries from a previous selection remain.
   	   comboSegments.removeAll();
	   	IdmsCollectedData data = (IdmsCollectedData)m_ImportProps.get("Agent_File_Idms_CollectedData");
	   	String szArea = data.m_szArea;
	   	if(szArea != null)
	   	{
	   		String szCentralVersion = comboCentralVersion.getText();
  	   		ArrayList<IdmsSegmentEntry> segmentList = ImportAgentAccess.IdmsGetAreaSegmentList(szAgent, szCentralVersion, szArea);
		   	if(segmentList != null && segmentList.size() > 0)
  	   		{
		   		for(IdmsSegmentEntry entry : segmentList)
   		   	{
   		   		String szAnzeige = "";
   		   		// Each entry shows the name followed by the page group, zero-padded to five
   		   		// digits: name "SEG1" with page group 7 gives "SEG1 (00007)". A nameless segment
   		   		// gives just "(00007)".
   		   		if(entry.m_szName.length() > 0)	szAnzeige = String.format("%s (%05d)", entry.m_szName, entry.m_nPageGroup);
   		   		else									szAnzeige = String.format("(%05d)", entry.m_nPageGroup);
   		   		comboSegments.add(szAnzeige);
					}
   		   	// The first segment is preselected, and the early return skips the warning and the
   		   	// disabling below.
   		   	comboSegments.select(0);
   		   	return;
  	   		}
  	   		else
  	   		{

   		   	MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
   		   				SWT.OK | SWT.ICON_WARNING );
					messageBox.setMessage(currEnv.Lang.GetText("The selected agent is not qualified for an IDMS import with database distinction. Please select another agent.",new Object[0]));
					messageBox.setText(Dashboard.ProductName);
					messageBox.open();
					// Segment-Bereich erstmal deaktiveren
					rightSide.enableControl(checkDistinction, false);
					// The distinction checkbox is always locked here, while the central version
					// and segment combos follow the checkbox state it had when this method
					// started.
					rightSide.enableControl(comboCentralVersion, bDistinction);
					rightSide.enableControl(comboSegments, bDistinction);
					if(ctrlButtonNext != null) rightSide.enableControl(ctrlButtonNext, false);
  	   		}
	   	}
   	}
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	private void getValues_Agent_File_IdmsSegmentSelect()
	{
		CCombo combo = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_IDMS_SEGMENTSELECT_SEGMENT");
		if(combo != null && combo.getItemCount() > 0)
		{
			String szSegment = getPropertyValue("Import_Agent_File_Idms_SegmentSelect_Segment");
			// A saved segment that is no longer in the list falls back to the first entry, so the
			// combo never shows text that is not one of its items.
			int nSelect = combo.indexOf(szSegment);
			if(nSelect == -1)
			{
				nSelect = 0;
		    	szSegment = combo.getItem(0);
			}
	    	combo.select(nSelect);
	    	combo.setText(szSegment);
		}
		getPropertyValue_CheckButton("Import_Agent_File_Idms_SegmentSelect_Distinction", "CHECK_IDMS_SEGMENTSELECT_DISTINCTION");
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	private void saveValues_Agent_File_IdmsSegmentSelect()
	{
		IdmsCollectedData data = (IdmsCollectedData)m_ImportProps.get("Agent_File_Idms_CollectedData");
		// The segment is reset first, so an unchecked or missing distinction checkbox stores an
		// empty segment.
		data.m_szSegment = "";
		Button checkDistinction = (Button)rightSide.getControl(m_compItemBar,"CHECK_IDMS_SEGMENTSELECT_DISTINCTION");
		if(checkDistinction != null)
		{
			boolean bDistinction = checkDistinction.getSelection();
			if(bDistinction == true)
			{
				CCombo comboSegments = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_IDMS_SEGMENTSELECT_SEGMENT");
				if(comboSegments != null) data.m_szSegment = comboSegments.getText();
				boolean[] bUsePrefixArray = IdmsGetUsePrefix();
				if(m_DialogProps.containsKey("Import_Agent_File_Idms_SegmentSelect_SetSysParm")) m_DialogProps.remove("Import_Agent_File_Idms_SegmentSelect_SetSysParm");
				// The flag follows only whether exactly one IDMSUSEPREFIX entry exists (element
				// 0), not its Y/N value (element 1).
				m_DialogProps.setProperty("Import_Agent_File_Idms_SegmentSelect_SetSysParm", bUsePrefixArray[0]==true?"N":"Y"); // "N" wenn SysParm "IDMSUSEPREFIX" vorhanden ist
			}
		}
		m_DialogProps.setProperty("Import_Agent_File_Idms_SegmentSelect_Segment", data.m_szSegment);
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	private void setEnabled_Agent_File_IdmsSegmentSelect(boolean bEnabled)
	{
		CCombo comboIdmsAgent = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_IDMS_SEGMENTSELECT_IDMSAGENT");
		CCombo comboCentralVersion = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_IDMS_SEGMENTSELECT_CENTRALVERSION");
		CCombo comboSegments = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_IDMS_SEGMENTSELECT_SEGMENT");
		Button checkDistinction = (Button)rightSide.getControl(m_compItemBar,"CHECK_IDMS_SEGMENTSELECT_DISTINCTION");

		boolean bEnableDistinction			= false;
		boolean bEnableIdmsAgent			= false;
		boolean bEnableCentralVersion		= false;
		boolean bEnableSegments				= false;
		
		if(bEnabled == false)
		{
			if(m_DialogProps.containsKey("Import_Agent_File_Idms_SegmentSelect_StoreEnabled")) m_DialogProps.remove("Import_Agent_File_Idms_SegmentSelect_StoreEnabled");
			// The four enable states are packed in a fixed order: distinction, agent, central
			// version, segments. For example, "YNYY" means only the agent combo was disabled.
			String szEnabled = "";
			if(checkDistinction != null && checkDistinction.isEnabled() == true) 			szEnabled += "Y";
  			else 																			szEnabled += "N";
			if(comboIdmsAgent != null && comboIdmsAgent.isEnabled() == true)				szEnabled += "Y";
  			else 																			szEnabled += "N";
			if(comboCentralVersion != null && comboCentralVersion.isEnabled() == true)		szEnabled += "Y";
  			else 																			szEnabled += "N";
			if(comboSegments != null && comboSegments.isEnabled() == true)					szEnabled += "Y";
  			else 																			szEnabled += "N";
			m_DialogProps.setProperty("Import_Agent_File_Idms_SegmentSelect_StoreEnabled", szEnabled);
		}
		else
		{
			String szEnabled = m_DialogProps.getProperty("Import_Agent_File_Idms_SegmentSelect_StoreEnabled");
			// A missing or shorter stored string leaves all four controls disabled, so enabling
			// without a prior disable call does not turn them on.
			if(szEnabled != null && szEnabled.length() >=4)
			{
				bEnableDistinction			= szEnabled.charAt(0)=='Y'?true:false;
				bEnableIdmsAgent			= szEnabled.charAt(1)=='Y'?true:false;
				bEnableCentralVersion		= szEnabled.charAt(2)=='Y'?true:false;
				bEnableSegments				= szEnabled.charAt(3)=='Y'?true:false;
			}
		}
		if(checkDistinction != null) 	rightSide.enableControl(checkDistinction, bEnableDistinction);
		if(comboIdmsAgent != null) 		rightSide.enableControl(comboIdmsAgent, bEnableIdmsAgent);
		if(comboCentralVersion != null) rightSide.enableControl(comboCentralVersion, bEnableCentralVersion);
		if(comboSegments != null) 		rightSide.enableControl(comboSegments, bEnableSegments);
	}
	///////////////////////////////////////////////////////////////////////////////////////////////

	private boolean[] IdmsGetUsePrefix()
	{
		boolean[] bArray = new boolean[2];
		ArrayList <RepoSysParm> sysParms = RepoSysParm.get("IDMSUSEPREFIX");
		// Both flags stay false when the parameter is absent or appears more than once. Element 1
		// is true only for the exact value "Y".
		if(sysParms != null && sysParms.size() == 1)
		{
			bArray[0] = true;
			String szIdmsUsePrefix = sysParms.get(0).m_szPValue;
			bArray[1] = (szIdmsUsePrefix != null && szIdmsUsePrefix.equals("Y"))?true:false; 
		}
		return(bArray);
	}
	//////////////////////////////////////////////////////////////////////////////////////////////

	private boolean IdmsSetUsePrefix(boolean bIdmsUsePrefix)
	{
		boolean bRc = false;
		RepoSysParm sysParm = new RepoSysParm();
		sysParm.m_szPKey = "IDMSUSEPREFIX";
		sysParm.m_szPValue = (bIdmsUsePrefix==true)?"Y":"N";
    	RepoChangeReturnStruct RCRS = RepoSysParm.change(null, sysParm, false, false);
    	// A null result counts as failure, the same as a non-zero return code.
    	if(RCRS != null) bRc = (RCRS.m_nRc==0);
		return(bRc);
	}

//////////////////////////////////////////////////////////////////////////////////////////////////
	private void showPage_Agent_File_IdmsIndex()
	{
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR",3,m_nContentHeight);
		
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("The entry point to the 'Mandatory Automatic' path has multiple indexes. Please select the index that should be used.",new Object[0]), SWT.LEFT,0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Index selection",new Object[0]), SWT.LEFT, 0);
		// At most five records can be offered. Any further qualifying records in the path data are
		// ignored by the loop condition below.
		Tree[] treeIndex = new Tree[5];
		treeIndex[0] = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_IDMS_INDEX_1", 1, 200);
		treeIndex[1] = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_IDMS_INDEX_2", 1, 200);
		treeIndex[2] = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_IDMS_INDEX_3", 1, 200);
		treeIndex[3] = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_IDMS_INDEX_4", 1, 200);
		treeIndex[4] = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_IDMS_INDEX_5", 1, 200);
		
		IdmsCollectedData colData = (IdmsCollectedData)m_ImportProps.get("Agent_File_Idms_CollectedData");
		String szPathData = colData.m_szPathData;
		int nUsedTrees = 0;
		if(szPathData != null && szPathData.length() > 0)
		{
			int nRecordPos = szPathData.indexOf("RECORD=");
			if(nRecordPos != -1)
			{
				nRecordPos += "RECORD=".length();
				int nNewLinePos = szPathData.indexOf("\n", nRecordPos);
				if(nNewLinePos == -1) nNewLinePos = szPathData.length();
				String szZeile = szPathData.substring(nRecordPos, nNewLinePos);
				int nEnde = szZeile.indexOf(";");
				String szRecord = szZeile.substring(0,nEnde);

				Image imagePrimary = RightSide.getImage("keyfield_16x16.png", 16);
				Image imageTable 	= RightSide.getImage("table_16x16.png", 16);
				Image imageRecord = RightSide.getImage("codetables_16x16.png", 16);
				int nEntries = 0;
				// Each line is expected to look like
				// "RECORD=name;...ENTRIES=n;...CALC(f1,f2);...INDEX(ix1(fa,fb),ix2(fc));". The
				// record name ends at the first ';'.
				while(nUsedTrees<5 && nRecordPos!= -1)
				{
					nEntries = 0;
					nNewLinePos = szPathData.indexOf("\n", nRecordPos);
					if(nNewLinePos == -1) nNewLinePos = szPathData.length();
					szZeile = szPathData.substring(nRecordPos, nNewLinePos);
					nEnde = szZeile.indexOf(";");
					szRecord = szZeile.substring(0,nEnde);
					int nStart = szZeile.indexOf("ENTRIES=");
					if(nStart != -1)
					{
						nStart += "ENTRIES=".length();
						nEnde = szZeile.indexOf(";", nStart);
						if(nEnde != -1)
						{
							String szEntries = szZeile.substring(nStart, nEnde);
							// ENTRIES must be a decimal integer, because Integer.parseInt throws
							// on anything else. A missing closing ';' leaves the count at 0, and
							// the record is skipped.
							nEntries = Integer.parseInt(szEntries);
						}
						if(nEntries > 1)	// nur Records mit mehr als einem Eintrag anzeigen
						{
							treeIndex[nUsedTrees].removeAll();
							TreeItem tItemSelected = null;
							TreeItem tItemRoot = new TreeItem(treeIndex[nUsedTrees], SWT.NONE);
							tItemRoot.setText(szRecord);
							tItemRoot.setImage(imageRecord);
		
							nStart = szZeile.indexOf("CALC(");
							if(nStart != -1)
							{
								nStart += "CALC(".length();
								nEnde = szZeile.indexOf(");", nStart);
								TreeItem tItemCalc = new TreeItem(tItemRoot, SWT.NONE);
								tItemCalc.setText("CALC");
								tItemCalc.setImage(imageTable);
								if(tItemSelected == null) tItemSelected = tItemCalc;
								// An empty "CALC()" still adds the CALC node, but it gets no key
								// fields.
								if(nEnde != nStart)
								{
									int nFieldStart = nStart;
									int nTemp1 		= szZeile.indexOf(",",nFieldStart);
									int nTemp2		= szZeile.indexOf(");",nFieldStart);
									int nFieldEnde	= nTemp2;
									if(nTemp1 != -1) nFieldEnde = Math.min(nTemp1, nTemp2);
									// Each field ends at whichever comes first, the next ',' or
									// the closing ");". "CALC(A-B,C);" yields A_B and C, with
									// hyphens turned into underscores.
									while(nFieldEnde<= nEnde)
									{
										String szField = szZeile.substring(nFieldStart, nFieldEnde);
										szField = szField.replace('-','_');
										TreeItem tItemKey = new TreeItem(tItemCalc, SWT.NONE);
										tItemKey.setText(szField);
										tItemKey.setImage(imagePrimary);
										if(nFieldEnde >= nEnde) break;
										nFieldStart = nFieldEnde+1;
										nTemp1 		= szZeile.indexOf(",",nFieldStart);
										nTemp2		= szZeile.indexOf(");",nFieldStart);
										nFieldEnde	= nTemp2;
										if(nTemp1 != -1) nFieldEnde = Math.min(nTemp1, nTemp2);
									}
								}
							}

							nStart = szZeile.indexOf("INDEX(");
							if(nStart != -1)
							{
								nStart += "INDEX(".length();
								nEnde = szZeile.indexOf(");", nStart);
								if(nEnde != nStart)
								{
									int nIndexNameStart = nStart;
									int nIndexNameEnde = szZeile.indexOf("(",nIndexNameStart);
									// Indexes are separated by ',' after each closing ')'.
									// "INDEX(IX1(F1,F2),IX2(F3));" gives IX1 with F1 and F2, then
									// IX2 with F3. The loop stops because the character after F3's
									// ')' is ')', not ','.
									while(nIndexNameStart < nEnde)
									{
										String szIndex = szZeile.substring(nIndexNameStart, nIndexNameEnde);
										int nIndexFieldsStart = nIndexNameEnde+1;
										int nIndexFieldsEnde = szZeile.indexOf(")",nIndexFieldsStart);
										TreeItem tItemIndex = new TreeItem(tItemRoot, SWT.NONE);
										tItemIndex.setText(szIndex);
										tItemIndex.setImage(imageTable);
										// The first child added under the record, CALC if present
										// and otherwise the first index, becomes the default
										// selection.
										if(tItemSelected == null) tItemSelected = tItemIndex;
										int nIndexFieldStart = nIndexFieldsStart;
										int nTemp1 		= szZeile.indexOf(",",nIndexFieldStart);
										int nTemp2		= szZeile.indexOf(")",nIndexFieldStart);
										int nIndexFieldEnde	= nTemp2;
										if(nTemp1 != -1) nIndexFieldEnde = Math.min(nTemp1, nTemp2);
										while(nIndexFieldEnde<= nIndexFieldsEnde)
										{
											String szField = szZeile.substring(nIndexFieldStart, nIndexFieldEnde);
											szField = szField.replace('-','_');
											TreeItem tItemKey = new TreeItem(tItemIndex, SWT.NONE);
											tItemKey.setText(szField);
											tItemKey.setImage(imagePrimary);
											if(nIndexFieldEnde >= nIndexFieldsEnde) break;
											nIndexFieldStart = nIndexFieldEnde+1;
											nTemp1 		= szZeile.indexOf(",",nIndexFieldStart);
											nTemp2		= szZeile.indexOf(")",nIndexFieldStart);
											nIndexFieldEnde	= nTemp2;
											if(nTemp1 != -1) nIndexFieldEnde = Math.min(nTemp1, nTemp2);
										}
										if(szZeile.charAt(nIndexFieldsEnde+1) != ',') break;
										nIndexNameStart = nIndexFieldsEnde+2;
										nIndexNameEnde = szZeile.indexOf("(",nIndexNameStart);
									}
								}
							}
							tItemRoot.setExpanded(true);
							if(tItemSelected!=null) treeIndex[nUsedTrees].setSelection(tItemSelected);
							nUsedTrees++;
						}
					}
					// The search starts after the current "RECORD=", so it finds the next record
					// line. When none is left, the -1 ends the loop.
					nRecordPos = szPathData.indexOf("RECORD=", nRecordPos);
					if(nRecordPos != -1)
					{
						nRecordPos += "RECORD=".length();
					}
				}
			}
		}
		// Only the first tree is visible at first. The trees, the number actually filled and the
		// current position 0 are stored in the dialog properties.
		rightSide.showControl(treeIndex[0]);
		rightSide.hideControl(treeIndex[1]);
		rightSide.hideControl(treeIndex[2]);
		rightSide.hideControl(treeIndex[3]);
		rightSide.hideControl(treeIndex[4]);

		m_DialogProps.put("Import_Agent_File_Idms_Index_TreeControls",treeIndex);
		m_DialogProps.put("Import_Agent_File_Idms_Index_UsedTrees",nUsedTrees);
		m_DialogProps.put("Import_Agent_File_Idms_Index_ActualTree",0);

		SelectionAdapter SelectionHandler = new SelectionAdapter(){ public void widgetSelected(SelectionEvent e)
		{
			Tree tree = (Tree)(e.widget);
			TreeItem itemSelected = (TreeItem)(e.item);
			if(itemSelected != null && tree != null)
			{
				TreeItem itemParent = itemSelected.getParentItem();
				TreeItem itemRoot = (TreeItem)tree.getItem(0);
				// The selection is kept on a direct child of the record root. A selected field
				// moves up to its CALC or index node, and a selected root moves down to its first
				// child.
				if(itemParent != itemRoot)
				{
					if(itemSelected != itemRoot) tree.setSelection(itemParent);
					else
					{
						TreeItem[] childs = itemRoot.getItems();
						if(childs != null && childs.length > 0) tree.setSelection(childs[0]);
					}
				}
			}
		}};
		treeIndex[0].addSelectionListener(SelectionHandler);
		treeIndex[1].addSelectionListener(SelectionHandler);
		treeIndex[2].addSelectionListener(SelectionHandler);
		treeIndex[3].addSelectionListener(SelectionHandler);
		treeIndex[4].addSelectionListener(SelectionHandler);
		
		BOSExpandItem i = rightSide.setExpandItem(composite, -1, 
														currEnv.Lang.GetText("IDMS index selection for output object",new Object[0])
														, null
														, "EXPANDITEM_AGENT_FILE_IDMS_INDEX"
														, true);

		m_ExpItemList.add(i);
		// The back button on this expand item uses the shared step-back listener.
		currEnv.mainRightSide.addExpandItemButton(i, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step",new Object[0]), "BACK_EXPANDITEM_AGENT_FILE_IDMS_INDEX");

		
		Listener changeListener = new Listener()
			{	public void handleEvent (Event event)
			{
				if (event.type == SWT.Modify || event.type == SWT.Selection)
	            checkObjects_Agent_File_IdmsIndex();
			}
			};
		rightSide.addModifyListeners(ctrl, changeListener);
		
		getValues_Agent_File_IdmsIndex();
		// The check runs once through the display timer 50 ms later, instead of inline, after the
		// initial values have been applied.
		dialog.getDisplay().timerExec(50, new Runnable()
		{ 
			public void run()
			{	checkObjects_Agent_File_IdmsIndex();
			}
		});
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	private void checkObjects_Agent_File_IdmsIndex() 
	{
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	private void getValues_Agent_File_IdmsIndex() 
	{
	}
  ///////////////////////////////////////////////////////////////////////////////////////////////
  

  }
