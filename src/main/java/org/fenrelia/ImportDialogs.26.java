package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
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
	 * Page flags are indexed 0 to 70, so any page number set here must stay below 71.
	 */
	boolean m_bNeedPage[] = new boolean[71];
	
	private Environment			currEnv = Dashboard.getEnvironment();
	private RightSide			rightSide = currEnv.mainRightSide;
	
	private Composite	dialog;

	private Composite	m_compItemBar;
	/**
	 * Integer division gives three quarters of the window height; a height of 800 gives 600.
	 */
	private int			m_nContentHeight	= currEnv.WindowHeight * 3 / 4;
	Properties			m_ImportProps;

	ArrayList<BOSExpandItem>	m_ExpItemList = new ArrayList<BOSExpandItem>();		

	final Listener		stepBackListener;

	private void showPage_Host_Adabas_Descriptor() {
		Composite ctrl;
		GridData data;

		int nBarStyle = SWT.V_SCROLL;
		int nItemWidth = 3;

		Composite compItemBar = rightSide.prepareExpandBarDialog(m_compItemBar, nBarStyle, nItemWidth, "BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(compItemBar, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select a descriptor for the Adabas file.", new Object[0]), SWT.LEFT, SWT.NONE);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = nItemWidth;
		desc.setLayoutData(data);
		
		ctrl = rightSide.MakeGroup(compItemBar, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = nItemWidth;
		ctrl.setLayoutData(data);		

		AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");

		Image imageIndex = RightSide.getImage("index_16x16.png", 16);
		Image imageUnique = RightSide.getImage("keyfield_16x16.png", 16);
		Image imageTable = RightSide.getImage("codetables_16x16.png", 16);			
		
		Tree treeAdabasDescriptor = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_HOST_ADABAS_DESCRIPTOR", 1, 200);
		// Clears any entries left from an earlier visit, so the root built below is always item 0.
		treeAdabasDescriptor.removeAll();
		
		TreeItem itemRoot = new TreeItem(treeAdabasDescriptor, SWT.NONE);
		String szRoot = currEnv.Lang.GetText("Descriptors", new Object[0]);
		itemRoot.setText(szRoot);
		itemRoot.setImage(imageTable);
		
		// ISN is always the first child and carries no field data; it is selected when no earlier
		// choice matches.
		TreeItem itemIsn = new TreeItem(itemRoot, SWT.NONE);
		itemIsn.setText("ISN");
		itemIsn.setImage(imageUnique);		
				
		int nRc = 0;
		String szAgent = m_ImportProps.getProperty("DataSource_Agent");
		String szPcFileType = m_ImportProps.getProperty("Agent_File_Filetype");
		String szPredictAgent = m_ImportProps.getProperty("AdabasPredict_Agent");
		ArrayList<AdabasField>	listAdabasFields = null;
		ArrayList<AdabasField>	listPredictFields = null;
		ImportTrace importTrace = new ImportTrace(true);
		
		String szDebugFieldList = "";
		if (szDebugFieldList.length() > 0)
		{
			importTrace.traceLine("Reading field information from internal list (DEBUG-MODE)");
			listAdabasFields = ImportHostAdabas.ReadFieldListFromString(szDebugFieldList);
		}
		else
		if (szAgent != null && szAgent.length() > 0)
		{
			importTrace.traceLine("Reading Host Adabas or Adabas LUW field list");
			listAdabasFields = new ArrayList<AdabasField>();

			// With a separate Predict agent, the Adabas structure is read without Predict
			// coordinates ("0", "0", ""). Predict is then queried through its own agent and merged
			// by Adabas name.
			if (szPredictAgent!= null && szPredictAgent.length()> 0 && !szPredictAgent.equals(szAgent)){
				importTrace.traceLine(String.format("Reading field information from Adabas (%s, %s, '%s')", colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr, colData.m_szAdabasObjectName));
				nRc = ImportAgentAccess.Adabas_GetList_TableStructure(
								szAgent,
								colData.m_szSvc,
								"0","0","",
								colData.m_szAdabasObjectDbNr, 
								colData.m_szAdabasObjectFileNr, 
								colData.m_szAdabasObjectName, 
								colData.m_szAdabasObjectPassword, 
								listAdabasFields);

				if (nRc == 0){
					// Predict is only queried when both its database and file numbers are given;
					// otherwise the fields keep their Adabas-only data.
					if (colData.m_szPredictDbNr.length() != 0 && colData.m_szPredictFileNr.length() != 0){
						importTrace.traceLine(String.format("Reading field information from Predict (%s, %s)", colData.m_szPredictDbNr, colData.m_szPredictFileNr));
						listPredictFields = new ArrayList<AdabasField>();
						// This return code replaces the Adabas one, so a failed Predict read also
						// sends the wizard back a page.
						nRc = ImportAgentAccess.Adabas_Predict_GetList(szPredictAgent, colData.m_szSvc, 
										colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szPredictPassword, 
										colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr, colData.m_szAdabasObjectName, colData.m_szAdabasObjectPassword, 
										listPredictFields);
						if (listPredictFields != null && !listPredictFields.isEmpty()){
							// For each Adabas field, the first Predict entry with the same Adabas
							// name wins. Fields without a match keep their previous Predict
							// values.
							for(AdabasField field: listAdabasFields){
								for(AdabasField predict : listPredictFields){
									if (field.m_szAdabasName.equals(predict.m_szAdabasName)){
										field.m_szPredictName = predict.m_szPredictName;
										field.m_szPredictType = predict.m_szPredictType;
										field.m_nPredictLength = predict.m_nPredictLength;
										field.m_nPredictScale = predict.m_nPredictScale;
										field.m_nOccurs = predict.m_nOccurs;										
										break;
									}
								}
							}
							listPredictFields.clear();
						}
					}
				}
			}
			else{
				// With one agent for both sources, the Predict coordinates go into a single
				// structure call.
				if (colData.m_szPredictDbNr.length() > 0 && colData.m_szPredictFileNr.length() > 0)
					importTrace.traceLine(String.format("Reading field information from Adabas (%s, %s, '%s') and Predict (%s, %s)", 
									colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr, colData.m_szAdabasObjectName,
									colData.m_szPredictDbNr, colData.m_szPredictFileNr));				
				else
					importTrace.traceLine(String.format("Reading field information from Adabas (%s, %s, '%s')", 
									colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr, colData.m_szAdabasObjectName));				

				nRc = ImportAgentAccess.Adabas_GetList_TableStructure(
								szAgent,
								colData.m_szSvc,
								colData.m_szPredictDbNr, 
								colData.m_szPredictFileNr, 
								colData.m_szPredictPassword,
								colData.m_szAdabasObjectDbNr,
								colData.m_szAdabasObjectFileNr, 
								colData.m_szAdabasObjectName, 
								colData.m_szAdabasObjectPassword, 
								listAdabasFields);
			}
		}		
		else
		if (szPcFileType != null && szPcFileType.equals("AdabasReport"))
		{
			importTrace.traceLine("Reading field information from Adabas Report");
			ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
			ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
			nRc = IPCF.GetList_TableStructure("AdabasReport", Table);
			// The field list used from here on is the one already held in the collected data, not
			// anything in Table.
			listAdabasFields = colData.m_AdabasFields;
		}		
		
		// A failed read or an empty list skips the tree entries and steps back a page instead.
		if (nRc == 0 && listAdabasFields != null && listAdabasFields.size() > 0)
		{
			// The list is stored before the DDM evaluation so that evaluation works on the fields
			// just read.
			colData.m_AdabasFields = listAdabasFields;
			if (colData.m_bUseDdm && colData.m_szDdmFile != null && colData.m_szDdmFile.length() > 0)					
				ImportHostAdabas.EvaluateDdmFile(colData, szAgent);					
		
			importTrace.traceLine("Adabas fields found:");

			for (int nField = 0; nField < listAdabasFields.size(); nField ++)
			{
				AdabasField	field = listAdabasFields.get(nField);
				
				// Both flag values are zero-padded to four digits and joined; flags 128 and 1
				// trace as "01280001".
				String szLine = String.format("%s;%d;%s;%d;%d;%s;%04d%04d;%s;%s;%s;%d,%02d;%d",
									field.m_szType, field.m_nLevel, field.m_szAdabasName, field.m_nAdabasLength, field.m_nStartOffset, field.m_szAdabasFormat,
									field.m_nFlags, field.m_nFlags2, field.m_szParents, 
									field.m_szPredictName, field.m_szPredictType, field.m_nPredictLength, field.m_nPredictScale, field.m_nOccurs);
				importTrace.traceLine(szLine);
				
				// FIELD and PHON entries appear in the tree only when the descriptor bit is set.
				if (field.m_szType.equals("FIELD") || field.m_szType.equals("PHON"))
				{
					int nAdabasFlags = 0;
					// The first four characters are parsed as a decimal number and then tested
					// bitwise; "0129" gives 129, which has both 0x0080 and 0x0001 set. A short or
					// non-numeric string leaves 0, so the entry is not listed.
					try{ nAdabasFlags = Integer.parseInt(field.m_szFlags.substring(0, 4)); } catch (Exception e1){}
					
					if ((nAdabasFlags & 0x0080) == 0x0080)
					{
						String szAdabasName = field.m_szAdabasName;
						if (field.m_szPredictName.length() > 0)
							szAdabasName = szAdabasName + String.format(" [%s]", field.m_szPredictName);

						TreeItem item = new TreeItem(itemRoot, SWT.NONE);
						item.setText(szAdabasName);
						item.setData(field);
						if ((nAdabasFlags & 0x0001) == 0x0001)
							item.setImage(imageUnique);							
						else
							item.setImage(imageIndex);							
					}			
				}
				else
				if (field.m_szType.equals("SUPER"))
				{
					int nAdabasFlags = 0;
					try{ nAdabasFlags = Integer.parseInt(field.m_szFlags.substring(0, 4)); } catch (Exception e1){}
					
					if ((nAdabasFlags & 0x0080) == 0x0080)		// Descriptor
					{
						String szAdabasName = field.m_szAdabasName;
						TreeItem item = new TreeItem(itemRoot, SWT.NONE);
						item.setText(szAdabasName);
						item.setData(field);
						
						if ((nAdabasFlags & 0x0001) == 0x0001)
							item.setImage(imageUnique);							
						else
							item.setImage(imageIndex);
						
						String szParents = szAdabasName;
						// The parent list is built as NAME,PARENT(offset,length); a super S1 over
						// AA at offset 1, length 4 gives "S1,AA(1,4)". It is stored on the item
						// under "Parents".
						String szAdd	= String.format(",%s(%d,%d)", field.m_szParents, field.m_nStartOffset, field.m_nAdabasLength);
						szParents += szAdd;

						// Only names of up to four characters get " (" before the parent list; the
						// closing ")" is always appended after the loop.
						if (szAdabasName.length() <= 4)
							szAdabasName += " (";
						szAdabasName += field.m_szParents;

						// following CONT entries continue the parent list of this descriptor
						AdabasField contField = null;
						int nContField = nField + 1;
						if (nContField < listAdabasFields.size())
							contField = listAdabasFields.get(nContField);
						
						// Any entry whose type starts with "CONT" extends the current super's
						// parent list. The first other type ends it, as does the end of the list.
						while (contField != null && contField.m_szType.indexOf("CONT") == 0)
						{
							szAdabasName += ", ";
							
							szAdd	= String.format(",%s(%d,%d)", contField.m_szParents, contField.m_nStartOffset, contField.m_nAdabasLength);
							szParents += szAdd;
							
							szAdabasName += contField.m_szParents;

							nContField ++;
							contField = null;
							if (nContField < listAdabasFields.size())
								contField = listAdabasFields.get(nContField);							
						}
						szAdabasName += ")";
						
						if (field.m_szPredictName.length() > 0)
							szAdabasName = szAdabasName + String.format(" [%s]", field.m_szPredictName);

						item.setText(szAdabasName);
						item.setData("Parents", szParents);
						
						// Moves past the consumed CONT entries; the loop increment then lands on
						// the first entry after them, so none is handled twice.
						nField = nContField - 1;
					}			
				}
			}
	
			importTrace.traceLine("");    
		}
		else
		{
			// Deferred through the display timer so the step back runs on the UI thread after this
			// page has been fully built.
			dialog.getDisplay().timerExec(50, new Runnable() {
                public void run() {
                	showPreviousPage();
                }
            });            
		}

		// Cipher code
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Cipher code:", new Object[0]), SWT.LEFT, SWT.NONE);
		rightSide.MakeEdit(ctrl, "", SWT.NONE, "EDIT_HOST_ADABAS_DESCRIPTOR_CIPHERCODE", 200, 8);
		
		BOSExpandItem item = rightSide.setExpandItem(
				compItemBar, -1, currEnv.Lang.GetText("Adabas Descriptor", new Object[0]), null, "EXPANDITEM_HOST_ADABAS_DESCRIPTOR", true);
		m_ExpItemList.add(item);

		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_HOST_ADABAS_DESCRIPTOR");		

		// Restores the saved cipher code and the previous selection before the tree is expanded.
		getValues_Host_Adabas_Descriptor();

		// The root is only expanded when the field list was read; otherwise the page is being left
		// anyway.
		if (nRc == 0)
			dialog.getDisplay().timerExec(50, new Runnable() {
	            public void run() {
	            	checkObjects_Host_Adabas_Descriptor();
	            }
	        });		
	}

	private void checkObjects_Host_Adabas_Descriptor() {
		Tree		treeAdabasDescriptor;
		TreeItem	itemRoot;
		
		treeAdabasDescriptor = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_ADABAS_DESCRIPTOR");
		if (treeAdabasDescriptor == null)
			return;
		
		itemRoot = treeAdabasDescriptor.getItem(0);
		if (itemRoot == null)
			return;
		itemRoot.setExpanded(true);		
	}

	private void getValues_Host_Adabas_Descriptor() {
		Tree		treeAdabasDescriptor;
		TreeItem	itemRoot;

		getPropertyValue_TextEdit("Import_HostAdabas_Descriptor_CipherCode", "EDIT_HOST_ADABAS_DESCRIPTOR_CIPHERCODE");

		treeAdabasDescriptor = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_ADABAS_DESCRIPTOR");
		if (treeAdabasDescriptor == null)
			return;
		itemRoot = treeAdabasDescriptor.getItem(0);
		if (itemRoot == null)
			return;
		
		TreeItem[] items = itemRoot.getItems();
		if (items == null)
			return;
		// Selects ISN first, so a selection always exists even when nothing saved matches.
		treeAdabasDescriptor.setSelection(items[0]);

		String szLastDescriptor = getPropertyValue("Import_HostAdabas_Descriptor_Last");
		if (szLastDescriptor == null || szLastDescriptor.length() == 0)
			return;
		
		// Matching uses the full display text, including the Predict name and parent list. If
		// either has changed, the match fails and ISN stays selected.
		for (int nItem = 0; nItem < items.length; nItem ++)
		{
			String szItem = items[nItem].getText();
			if (szLastDescriptor.equals(szItem))
			{
				treeAdabasDescriptor.setSelection(items[nItem]);
				break;
			}			
		}
	}

	private void setEnabled_Host_Adabas_Object(boolean bEnabled) {
		Tree treePredictTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_ADABAS_OBJECT");
		Text textFileNr = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_FILENR");
		Text textName = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_NAME");
		Text textPassword = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OBJECT_PASSWORD");

		if (treePredictTables != null)
			rightSide.enableControl(treePredictTables, bEnabled);
		rightSide.enableControl(textFileNr, bEnabled);
		rightSide.enableControl(textPassword, bEnabled);
		if (textName != null)
			rightSide.enableControl(textName, bEnabled);
	}

	private void showPage_Host_Adabas_Reimport() {
		Composite	ctrl;
		GridData	data;

		int nBarStyle = SWT.V_SCROLL;
		int nItemWidth = 3;

		Composite compItemBar = rightSide.prepareExpandBarDialog(m_compItemBar, nBarStyle, nItemWidth, "BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(compItemBar, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("This Adabas file has already been imported.", new Object[0]), SWT.LEFT, SWT.NONE);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("To renew the metadata according to the current file layout please activate the checkbox below.", new Object[0]), SWT.LEFT, SWT.NONE);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = nItemWidth;
		desc.setLayoutData(data);
		
		ctrl = rightSide.MakeGroup(compItemBar, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = nItemWidth;
		ctrl.setLayoutData(data);		

		rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Renew the existing structure information", new Object[0]),
				"CHECK_HOST_ADABAS_REIMPORT_RENEW");
		rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("No changes to existing fields, if only the data type has changed", new Object[0]),
				"CHECK_HOST_ADABAS_REIMPORT_IGNORETYPECHANGE");
		
		BOSExpandItem item = rightSide.setExpandItem(
					compItemBar, -1, currEnv.Lang.GetText("Adabas Reimport", new Object[0]), null, "EXPANDITEM_HOST_ADABAS_REIMPORT", true);

		m_ExpItemList.add(item);

		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_HOST_ADABAS_REIMPORT");		

		// Checkbox toggles arrive as Selection events and text changes as Modify events; both
		// re-run the dependency check.
		Listener changeListener = new Listener() {
			public void handleEvent(Event event) {
				 if (event.type == SWT.Modify || event.type == SWT.Selection)
					 checkObjects_Host_Adabas_Reimport();
			}
		};
		
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Host_Adabas_Reimport();

		// Deferred so the dependency check sees the checkbox states loaded by getValues.
		dialog.getDisplay().timerExec(50, new Runnable() {
            public void run() {
            	checkObjects_Host_Adabas_Reimport();
            }
        });		
	}

	private void checkObjects_Host_Adabas_Reimport() {
		Button buttonRenew;
		
		buttonRenew = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_REIMPORT_RENEW");
		if (buttonRenew != null)
		{
			Button buttonIgnore = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_REIMPORT_IGNORETYPECHANGE");
			if (buttonIgnore != null)
			{
				// The ignore option is only available while Renew is checked. Unchecking Renew
				// also clears it, so a stale ignore value is never saved.
				buttonIgnore.setEnabled(buttonRenew.getSelection());
				if (!buttonRenew.getSelection())
					buttonIgnore.setSelection(false);
			}
		}
	}

	private void getValues_Host_Adabas_Reimport() {
		getPropertyValue_CheckButton("Import_HostAdabas_Reimport_Renew", "CHECK_HOST_ADABAS_REIMPORT_RENEW");
		getPropertyValue_CheckButton("Import_HostAdabas_Reimport_Ignore", "CHECK_HOST_ADABAS_REIMPORT_IGNORETYPECHANGE");
	}

	private void saveValues_Host_Adabas_Reimport() {
		boolean bRenew;
		Button	buttonRenew;

		savePropertyValue_CheckButton("Import_HostAdabas_Reimport_Renew", "CHECK_HOST_ADABAS_REIMPORT_RENEW");
		savePropertyValue_CheckButton("Import_HostAdabas_Reimport_Ignore", "CHECK_HOST_ADABAS_REIMPORT_IGNORETYPECHANGE");

		bRenew = false;
		buttonRenew = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_REIMPORT_RENEW");
		if (buttonRenew != null)
			bRenew = buttonRenew.getSelection();

		// the following pages are only needed if the structure is not renewed
		m_bNeedPage[38] = !bRenew;
		m_bNeedPage[39] = !bRenew;

		m_bNeedPage[61] = !bRenew;
		m_bNeedPage[62] = !bRenew;
		m_bNeedPage[60] = !bRenew;

		m_bNeedPage[64] = !bRenew;

		m_bNeedPage[67] = !bRenew;

		// The ignore flag is only updated when Renew is selected; otherwise it keeps its earlier
		// value in the collected data.
		AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
		if (colData != null)
		{
			colData.m_bAdabasReimportRenew = bRenew;
			if (bRenew)
			{
				Button	buttonIgnore;
				buttonIgnore = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_REIMPORT_IGNORETYPECHANGE");
				if (buttonIgnore != null)
					colData.m_bAdabasReimportIgnore = buttonIgnore.getSelection();
			}
		}
	}

    private void setEnabled_Host_Adabas_Reimport(boolean bEnabled) {
    	Button	buttonRenew;

    	buttonRenew = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_REIMPORT_RENEW");
    	if (buttonRenew != null)
    		rightSide.enableControl(buttonRenew, bEnabled);

    	Button	buttonIgnore;
    	buttonIgnore = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_REIMPORT_IGNORETYPECHANGE");
    	if (buttonIgnore != null)
    		rightSide.enableControl(buttonIgnore, bEnabled);
    }

}
