package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs
{
	// ----------------------------------------------------------------------------
	// data members
	// ----------------------------------------------------------------------------
	boolean []		m_bNeedPage = new boolean[71] ; // 0..70; one entry per page
		
	// Service classes
	private Environment		currEnv = Dashboard.getEnvironment();
	/**
	 * Field initializers run in textual order, so currEnv must stay declared above this line;
	 * moved below it, currEnv would still be null here.
	 */
	private RightSide		rightSide = currEnv.mainRightSide;
	/**
	 * The first page fills in the collected data that later pages read. Each later page refills
	 * m_compItemBar, so the controls looked up below exist only while that page is shown.
	 */
	private Composite		dialog ;

	// item bar stuff
	private Composite		m_compItemBar ;
	
	// buttons at bottom
	private Composite		m_compButtons ;

	// height of the expand bar content
	private int				m_nContentHeight = currEnv.WindowHeight * 3 / 4 ;

	// data
	Properties				m_ImportProps ; // properties for the import
	
	// tracking list of expand-items in the import dialog
	// we need to track this so we can handle the Back-button properly
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>() ;
	
	// listener for the "back" buttons in the expand items
	final Listener stepBackListener ;

	// ----------------------------------------------------------------------------
	// Adabas descriptor page
	// ----------------------------------------------------------------------------
	private void saveValues_Host_Adabas_Descriptor()
	{
		// The cipher code property is saved before the null check, so it is kept even when no
		// collected data exists yet.
		savePropertyValue_TextEdit("Import_HostAdabas_Descriptor_CipherCode", "EDIT_HOST_ADABAS_DESCRIPTOR_CIPHERCODE") ;
		// get adabas descriptor and save it to the collected data object
		AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData") ;
		// Without collected data the page flags are left as they were.
		if(colData != null)
		{
			// cipher code
			Text textCipherCode = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_DESCRIPTOR_CIPHERCODE") ;
			colData.m_szAdabasCipherCode = textCipherCode.getText() ;
			Tree treeAdabasDescriptor = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_ADABAS_DESCRIPTOR") ;
			if(treeAdabasDescriptor != null)
			{
				TreeItem []itemsSelected = treeAdabasDescriptor.getSelection() ;
				// Only a single selection is taken. With no selection or several, the previously
				// saved descriptor stays unchanged.
				if(itemsSelected != null && itemsSelected.length == 1)
				{
					// tree-item clicked; save descriptor
					String szAdabasDescriptor = itemsSelected[0].getText() ;
					// Cuts the item text at the first " [" to drop a trailing annotation, e.g. "AB
					// [key]" becomes "AB". Text without " [" is kept whole.
					if(szAdabasDescriptor.indexOf(" [") != -1)
						szAdabasDescriptor = szAdabasDescriptor.substring(0, szAdabasDescriptor.indexOf(" [")) ;
					colData.m_szAdabasDescriptor = szAdabasDescriptor ;
					// "Parents" is whatever the tree builder attached to the item; a missing entry
					// gives null here.
					colData.m_szAdabasDescriptorParents = (String) itemsSelected[0].getData("Parents") ;
				}
			}
			// check what wizard pages are needed from now on
			boolean bMultipleFieldValueAvailable = AdabasField.isMultipleFieldValueAvailable(colData.m_AdabasFields) ;
			boolean bPeriodicGroupAvailable = AdabasField.isPeriodicGroupAvailable(colData.m_AdabasFields) ;
			// Page 39 is needed only if Predict is used or the fields contain multiple values or
			// periodic groups. Pages 40 to 59 (60 is excluded) are then cleared because a new
			// descriptor invalidates their earlier decisions; entries 60 to 70 are not touched.
			m_bNeedPage[39] = colData.m_bUsePredict || bMultipleFieldValueAvailable || bPeriodicGroupAvailable ;
			// reset the flags of the following pages
			for(int i=40;i<60;i++)
				m_bNeedPage[i] = false ;
		}
	}

	// Adabas descriptor page
	// set the enable-status of all controls on this page
	private void setEnabled_Host_Adabas_Descriptor(boolean bEnabled)
	{
		Tree treeAdabasDescriptor = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_ADABAS_DESCRIPTOR") ;
		Text textCipherCode = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_DESCRIPTOR_CIPHERCODE") ;
		rightSide.enableControl(treeAdabasDescriptor, bEnabled) ;
		rightSide.enableControl(textCipherCode, bEnabled) ;
	}

	// ----------------------------------------------------------------------------
	// Adabas options page: periodic groups and multiple field values
	// ----------------------------------------------------------------------------
	private void showPage_Host_Adabas_Options()
	{
		// -------------------- init --------------------
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL, 3, "BAR", 3, m_nContentHeight) ;
	
		// description stuff
		Composite desc = rightSide.MakeGroup(composite, 0, new GridLayout(1, true), 4) ;
		// This page expects "HostAdabas_CollectedData" to be present in m_ImportProps; colData is
		// dereferenced below without a check.
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the properties of the Adabas import.", new Object[] {}), SWT.LEFT, 0) ;
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);  data.horizontalSpan = 3; desc.setLayoutData(data);
		
		// Two columns; the option groups below span both so each takes a full row.
		Composite ctrl = rightSide.MakeGroup(composite, 0, new GridLayout(2, false), 4) ;
		data = new GridData(SWT.FILL, SWT.TOP, true, false);  data.horizontalSpan = 3; ctrl.setLayoutData(data);
		
		// -------------------- get Multiple Value counter info --------------------
		AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData") ;
		boolean bMultipleFieldValueAvailable = AdabasField.isMultipleFieldValueAvailable(colData.m_AdabasFields) ;
		// Each counter group is built only if the file has that kind of field. The check, save and
		// enable methods therefore treat every control of this page as possibly absent.
		if(bMultipleFieldValueAvailable)
		{
			Composite compMFV = rightSide.MakeGroup(ctrl, 0, new GridLayout(1, false), 4, "GROUP_HOST_ADABAS_MFV") ;
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);  data.horizontalSpan = 2; compMFV.setLayoutData(data);
			rightSide.MakeLabel(compMFV, currEnv.Lang.GetText("Multiple Field Value Options", new Object[] {}), SWT.LEFT, 0) ;
			rightSide.MakeLabel(compMFV, currEnv.Lang.GetText("This Adabas file uses Multiple Field Values. These can be resolved to a table that will", new Object[] {}), SWT.LEFT, 0) ;
			rightSide.MakeLabel(compMFV, currEnv.Lang.GetText("consist of a data-record in a target sub table for every table entry.", new Object[] {}), SWT.LEFT, 0) ;

			// Six columns hold label, edit, filler, check, filler and check in one row.
			Composite compMFVSub = rightSide.MakeGroup(compMFV, 0, new GridLayout(6, false), 4, "GROUP_HOST_ADABAS_MFV_SUB") ;
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);  data.horizontalSpan = 1; compMFVSub.setLayoutData(data);
			rightSide.MakeLabel(compMFVSub, currEnv.Lang.GetText("Multiple Value Counter", new Object[] {}), SWT.LEFT, 0) ;
			Text textMFV = rightSide.MakeEdit(compMFVSub, "", 0, "EDIT_HOST_ADABAS_OPTIONS_MFV", 40) ;
			rightSide.MakeFiller(compMFVSub) ;
			rightSide.MakeCheck(compMFVSub, currEnv.Lang.GetText("Create sub tables", new Object[] {}), "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_SUBTABLES") ;
			rightSide.MakeFiller(compMFVSub) ;
			rightSide.MakeCheck(compMFVSub, currEnv.Lang.GetText("Generate index field", new Object[] {}), "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_INDEXFIELD") ;
			rightSide.addNumericVerifyListener(textMFV);
		}

		// -------------------- get Periodic Group counter info --------------------
		boolean bPeriodicGroupAvailable = AdabasField.isPeriodicGroupAvailable(colData.m_AdabasFields) ;
		if(bPeriodicGroupAvailable)
		{
			// A separator is drawn only when a group precedes this one.
			if(bMultipleFieldValueAvailable)
				rightSide.MakeLine(ctrl) ;
			Composite compPGC = rightSide.MakeGroup(ctrl, 0, new GridLayout(1, false), 4, "GROUP_HOST_ADABAS_PGC") ;
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);  data.horizontalSpan = 2; compPGC.setLayoutData(data);
			rightSide.MakeLabel(compPGC, currEnv.Lang.GetText("Periodic Group Options", new Object[] {}), SWT.LEFT, 0) ;
			rightSide.MakeLabel(compPGC, currEnv.Lang.GetText("This Adabas file uses Periodic Groups. These can be resolved to a table that will", new Object[] {}), SWT.LEFT, 0) ;
			rightSide.MakeLabel(compPGC, currEnv.Lang.GetText("consist of a data-record in a target sub table for every table entry.", new Object[] {}), SWT.LEFT, 0) ;

			Composite compPGCSub = rightSide.MakeGroup(compPGC, 0, new GridLayout(6, false), 4, "GROUP_HOST_ADABAS_PGC_SUB") ;
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);  data.horizontalSpan = 1; compPGCSub.setLayoutData(data);
			rightSide.MakeLabel(compPGCSub, currEnv.Lang.GetText("Periodic Group Counter", new Object[] {}), SWT.LEFT, 0) ;
			Text textPGC = rightSide.MakeEdit(compPGCSub, "", 0, "EDIT_HOST_ADABAS_OPTIONS_PGC", 40) ;
			rightSide.MakeFiller(compPGCSub) ;
			rightSide.MakeCheck(compPGCSub, currEnv.Lang.GetText("Create sub tables", new Object[] {}), "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_SUBTABLES") ;
			rightSide.MakeFiller(compPGCSub) ;
			rightSide.MakeCheck(compPGCSub, currEnv.Lang.GetText("Generate index field", new Object[] {}), "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_INDEXFIELD") ;
			rightSide.addNumericVerifyListener(textPGC);
		}

		// -------------------- ask separately for each field --------------------
		if(bMultipleFieldValueAvailable || bPeriodicGroupAvailable)
		{
			rightSide.MakeLine(ctrl) ;
			rightSide.MakeCheck(ctrl, 
					currEnv.Lang.GetText("Ask separately for each multiple value field and periodic group", new Object[] {}), 
					false, "CHECK_HOST_ADABAS_OPTIONS_ASKFOREACHFIELD") ;
		}
		
		// -------------------- ignore all file-fields that do not have a PREDICT name --------------------
		String szPCFileAdaRepPredict = m_ImportProps.getProperty("PC_File_AdaRep_Predict", "") ;
		// The Predict option appears when the collected data uses Predict or the
		// "PC_File_AdaRep_Predict" property is non-empty; a missing property defaults to "" and
		// hides it.
		if(colData.m_bUsePredict || szPCFileAdaRepPredict.length() != 0)
		{
			if(bMultipleFieldValueAvailable || bPeriodicGroupAvailable)
				rightSide.MakeLine(ctrl) ;
			rightSide.MakeCheck(ctrl, 
					currEnv.Lang.GetText("Ignore all fields without a PREDICT entry", new Object[] {}), 
					false, "CHECK_HOST_ADABAS_OPTIONS_IGNOREWITHOUTPREDICT") ;
		}
		
		// -------------------- finish up --------------------
		BOSExpandItem item = rightSide.setExpandItem(composite, -1, 
				currEnv.Lang.GetText("Adabas Options", new Object[] {}), 
				null, "EXPANDITEM_HOST_ADABAS_OPTIONS", true) ;
		// Recorded so the Back button can locate this step among the expand items.
		m_ExpItemList.add(item) ;
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", 
				stepBackListener, 
				currEnv.Lang.GetText("Back to this step", new Object[] {}), 
				"BACK_EXPANDITEM_HOST_ADABAS_OPTIONS") ;
		
		// listen to changes, and enable "next" if all is valid
		Listener changeListener = new Listener() {
			public void handleEvent(Event event)
			{
				// Only Modify and Selection events re-evaluate the page; other event types reach
				// the listener but are ignored.
				if(event.type == SWT.Modify || event.type == SWT.Selection)
					checkObjects_Host_Adabas_Options(event) ;
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		// load the stored values
		getValues_Host_Adabas_Options();
		
		// check default setting and initial state
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				// This runs 50 ms later on the UI thread, after getValues has loaded the stored
				// values. The null event marks it as the initial check, which selects "Generate
				// index field" wherever sub tables are checked, even over a stored false.
				checkObjects_Host_Adabas_Options(null) ;
			}
		});
	}

	// Adabas options page
	// PG Counter / MVF Counter / Create sub tables / Create index field check
	private void checkObjects_Host_Adabas_Options(Event event)
	{
		// -------------------- enable "next" steps, if counter is specified --------------------
		boolean bEnableNext = true ;
		// Next is enabled only when every counter field that is shown holds text. A group that was
		// not built does not block Next.
		Text textPgc = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OPTIONS_PGC") ;
		if(textPgc != null)
		{
			String szPgc = textPgc.getText() ;
			if(szPgc == null || szPgc.length() == 0)
				bEnableNext = false ;
		}
		Text textMfv = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OPTIONS_MFV") ;
		if(textMfv != null)
		{
			String szMfv = textMfv.getText() ;
			if(szMfv == null || szMfv.length() == 0)
				bEnableNext = false ;
		}
		// Next is a CLabel, not a Button, found among the bottom buttons.
		CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT") ;
		if(buttonNext != null)
			rightSide.enableControl(buttonNext, bEnableNext) ;
		
		// -------------------- "Generate index field" only with sub tables (periodic group) --------------------
		Button buttonSubTable = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_SUBTABLES") ;
		if(buttonSubTable != null)
		{
			Button buttonCreateIndex = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_INDEXFIELD") ;
			if(buttonCreateIndex != null)
			{
				// The index field is usable only together with sub tables. Unchecking sub tables
				// clears it. Checking sub tables, or the initial check, selects it. Any other
				// change leaves the user's choice alone.
				buttonCreateIndex.setEnabled(buttonSubTable.getSelection()) ;
				if(!buttonSubTable.getSelection())
					buttonCreateIndex.setSelection(false) ;
				else
				{
					// select it on the initial check or when sub tables were just checked
					if(event == null)
						buttonCreateIndex.setSelection(true) ;
					else if(event != null && event.widget == buttonSubTable)
						buttonCreateIndex.setSelection(true) ;
				}
			}
		}

		// -------------------- "Generate index field" only with sub tables (multiple values) --------------------
		buttonSubTable = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_SUBTABLES") ;
		if(buttonSubTable != null)
		{
			Button buttonCreateIndex = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_INDEXFIELD") ;
			if(buttonCreateIndex != null)
			{
				// Same rule as for periodic groups above.
				buttonCreateIndex.setEnabled(buttonSubTable.getSelection()) ;
				if(!buttonSubTable.getSelection())
					buttonCreateIndex.setSelection(false) ;
				else
				{
					// select it on the initial check or when sub tables were just checked
					if(event == null)
						buttonCreateIndex.setSelection(true) ;
					else if(event != null && event.widget == buttonSubTable)
						buttonCreateIndex.setSelection(true) ;
				}
			}
		}
	}

	// Adabas options page
	private void getValues_Host_Adabas_Options()
	{
		// counters
		getPropertyValue_TextEdit("Import_HostAdabas_Options_PeriodicGroupCounter", "EDIT_HOST_ADABAS_OPTIONS_PGC") ;
		// These property keys pair with saveValues_Host_Adabas_Options. Multiple-value keys use
		// "MFC" while control ids use "MFV", so change both places together.
		getPropertyValue_TextEdit("Import_HostAdabas_Options_MultipleValueCounter", "EDIT_HOST_ADABAS_OPTIONS_MFV") ;
		// special flags
		getPropertyValue_CheckButton("Import_HostAdabas_Options_PGC_GenerateIndexField", "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_INDEXFIELD", true) ;
		// Index field checks default to selected when no stored value exists; the sub-table checks
		// below use the helper's own default.
		getPropertyValue_CheckButton("Import_HostAdabas_Options_MFC_GenerateIndexField", "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_INDEXFIELD", true) ;
		getPropertyValue_CheckButton("Import_HostAdabas_Options_PGC_CreateSubtables", "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_SUBTABLES") ;
		getPropertyValue_CheckButton("Import_HostAdabas_Options_MFC_CreateSubtables", "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_SUBTABLES") ;
		getPropertyValue_CheckButton("Import_HostAdabas_Options_IgnoreWithoutPredict", "CHECK_HOST_ADABAS_OPTIONS_IGNOREWITHOUTPREDICT") ;
	}
	
	// Adabas options page
	private void saveValues_Host_Adabas_Options()
	{
		// save generic flags
		savePropertyValue_TextEdit("Import_HostAdabas_Options_PeriodicGroupCounter", "EDIT_HOST_ADABAS_OPTIONS_PGC") ;
		savePropertyValue_TextEdit("Import_HostAdabas_Options_MultipleValueCounter", "EDIT_HOST_ADABAS_OPTIONS_MFV") ;
		savePropertyValue_CheckButton("Import_HostAdabas_Options_PGC_GenerateIndexField", "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_INDEXFIELD") ;
		savePropertyValue_CheckButton("Import_HostAdabas_Options_MFC_GenerateIndexField", "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_INDEXFIELD") ;
		savePropertyValue_CheckButton("Import_HostAdabas_Options_PGC_CreateSubtables", "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_SUBTABLES") ;
		savePropertyValue_CheckButton("Import_HostAdabas_Options_MFC_CreateSubtables", "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_SUBTABLES") ;
		savePropertyValue_CheckButton("Import_HostAdabas_Options_IgnoreWithoutPredict", "CHECK_HOST_ADABAS_OPTIONS_IGNOREWITHOUTPREDICT") ;
	
		// save adabas-specific flags: periodic group counter etc.
		AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData") ;
		// Pages 40 to 59 are still cleared at the end of this method when colData is null.
		if(colData != null)
		{
			// Periodic Group Counter
			Text text = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OPTIONS_PGC") ;
			if(text != null)
			{
				try
				{
					// An empty, non-numeric or out-of-int-range text (e.g. "99999999999") throws.
					// The exception is swallowed and the previous counter value is kept.
					colData.m_nPeriodicGroupCounter = Integer.parseInt(text.getText()) ;
				}
				catch(Exception e) { }
			}

			// Multiple Field Counter
			text = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OPTIONS_MFV") ;
			if(text != null)
			{
				try
				{
					colData.m_nMultipleFieldCounter = Integer.parseInt(text.getText()) ;
				}
				catch(Exception e) { }
			}
			
			// Ask for each field?
			Button check = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_ASKFOREACHFIELD") ;
			if(check != null)
				colData.m_bAskForEachField = check.getSelection() ;
			
			// leave that input hidden from user
			colData.m_nMinimumCounterLength = 3 ;
			
			// generate index field
			// periodic group
			Button button = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_INDEXFIELD") ;
			// Multiple-value settings go to fields named "Mvc", while periodic-group settings use
			// "Pgc".
			if(button != null)
				colData.m_bGeneratePgcIndexField = button.getSelection() ;
			// mvf
			button = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_INDEXFIELD") ;
			if(button != null)
				colData.m_bGenerateMvcIndexField = button.getSelection() ;

			// generate subtable
			// periodic group
			button = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_SUBTABLES") ;
			if(button != null)
				colData.m_bCreatePgcSubtables = button.getSelection() ;
			// mvf
			button = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_SUBTABLES") ;
			if(button != null)
				colData.m_bCreateMvcSubtables = button.getSelection() ;
			
			// ignore non-Predict fields
			button = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_IGNOREWITHOUTPREDICT") ;
			if(button != null)
				colData.m_bIgnoreFieldsWithoutPredict = button.getSelection() ;
		}
		
		// reset the flags of the following pages
		for(int i=40;i<60;i++)
			m_bNeedPage[i] = false ;
	}

	// Adabas options page
	// set the enable-status of all controls on this page
	private void setEnabled_Host_Adabas_Options(boolean bEnabled)
	{
		// Null checks are needed because the counter groups and the Predict check exist only for
		// some files.
		Text text = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OPTIONS_PGC") ;
		if(text != null)
			rightSide.enableControl(text, bEnabled) ;
		text = (Text) rightSide.getControl(m_compItemBar, "EDIT_HOST_ADABAS_OPTIONS_MFV") ;
		if(text != null)
			rightSide.enableControl(text, bEnabled) ;
		Button button = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_INDEXFIELD") ;
		if(button != null)
			rightSide.enableControl(button, bEnabled) ;
		button = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_MFV_CREATE_SUBTABLES") ;
		if(button != null)
			rightSide.enableControl(button, bEnabled) ;
		button = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_INDEXFIELD") ;
		if(button != null)
			rightSide.enableControl(button, bEnabled) ;
		button = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_PGC_CREATE_SUBTABLES") ;
		if(button != null)
			rightSide.enableControl(button, bEnabled) ;
		button = (Button) rightSide.getControl(m_compItemBar, "CHECK_HOST_ADABAS_OPTIONS_IGNOREWITHOUTPREDICT") ;
		if(button != null)
			rightSide.enableControl(button, bEnabled) ;
	
	}

}
