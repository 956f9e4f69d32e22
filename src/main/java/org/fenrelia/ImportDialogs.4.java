package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ImportDialogs
{
	Properties m_ImportProps;
	
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	/**
	 * This array is indexed by page number, so the valid indices are 0 to 70.
	 */
	boolean [] m_bNeedPage = new boolean [71];
    
    /**
     * Field initializers run in textual order, so currEnv must be declared before rightSide and
     * the content height, which both read it.
     */
    private Environment currEnv = Dashboard.getEnvironment();
    private RightSide rightSide = currEnv.mainRightSide;

    final Listener stepBackListener;
    
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;

    /**
     * Integer arithmetic is used, so a window height of 800 gives 600, and 801 also gives 600.
     */
    private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;

	private void saveValues_OutputTarget()
	{
		savePropertyValue_ComboBox("Import_OutputTarget_OutputTarget", "COMBO_OUTPUTTARGET", "OutputTarget");
		// Type and agent properties are dropped first. If the combo is empty or matches no target,
		// they stay unset, and the page chain below then enables no source page.
		m_ImportProps.remove("OutputTargetType");
		m_ImportProps.remove("InputSourceType");
		m_ImportProps.remove("DataSource_Agent");
		m_ImportProps.remove("Agent_File_Agent");
		m_ImportProps.remove("Agent_File_Filetype");

		String szConnectionString = "";
		CCombo combo = (CCombo) rightSide.getControl(m_compItemBar,  "COMBO_OUTPUTTARGET");
	    if (combo != null)
	    {
	        String szSelected = combo.getText();
	        if (szSelected != null && szSelected.length() > 0)
	        {
	            @SuppressWarnings("unchecked")
	            ArrayList<RepoOutputTarget> targets = (ArrayList<RepoOutputTarget>) combo.getParent().getData();
	            if (targets != null)
	            {
	                for (int nTarget = 0;  nTarget < targets.size();  nTarget++)
	                {
	                    RepoOutputTarget target = targets.get(nTarget);
	                    if (szSelected.equals(target.m_szOutputTargetName))
	                    {
	                    	savePropertyValue("Import_SelectSource_DataSource", szSelected, null);
	                    	// DRDA targets are treated as DB2 for the input source type, while
	                    	// OutputTargetType keeps the raw target type.
	                    	if (target.m_szTargetType.equals("DRDA"))
	                    		m_ImportProps.setProperty("InputSourceType", "DB2");
	                    	else 
	                    		m_ImportProps.setProperty("InputSourceType", target.m_szTargetType);
	                        m_ImportProps.setProperty("DataSource_Agent",	 target.m_szAgentName);
	                        m_ImportProps.setProperty("OutputTargetType",	 target.m_szTargetType);
	                        szConnectionString = target.m_szConnectionString;
	                        break;
	                    }
	                }
	            }
	        }
	    }

		// First switch off all source specific pages, they'll be switched on when needed.
		for (int nPage = 3;  nPage <= 59;  nPage++)
		{
			m_bNeedPage[nPage] = false;
		}
		m_bNeedPage[65] = false;
		m_bNeedPage[66] = false;

    	String szInputSourceType = m_ImportProps.getProperty("InputSourceType", "");
		if (szInputSourceType.startsWith("DB2"))
		{
			m_bNeedPage[ 3] = true;
			m_bNeedPage[ 4] = true;
		}
		else if (szInputSourceType.equals("DRDA"))
		{
			getAgentAndDB2NameFromRdbmsSource();
			m_bNeedPage[ 4] = true;
		}
		else if (szInputSourceType.startsWith("ORACLE"))
		{
			m_bNeedPage[ 7] = true;
		}
		else if (szInputSourceType.startsWith("MSSQL"))
		{
			m_bNeedPage[ 8] = true;
		}
		else if (szInputSourceType.startsWith("INFORMIX"))
		{
			m_bNeedPage[ 9] = true;
		}
		else if (szInputSourceType.startsWith("EXASOL"))
		{
			m_bNeedPage[10] = true;
		}
		else if (szInputSourceType.startsWith("TERADATA"))
		{
			m_bNeedPage[11] = true;
		}
		else if (szInputSourceType.startsWith("MYSQL"))
		{
			m_bNeedPage[12] = true;
		}
		else if (szInputSourceType.startsWith("MARIADB"))
		{
			m_bNeedPage[13] = true;
		}
		else if (szInputSourceType.startsWith("ODBC"))
		{
			m_bNeedPage[14] = true;
		}
		else if (szInputSourceType.startsWith("POSTGRESQL"))
		{
			m_bNeedPage[17] = true;
		}
		else if (szInputSourceType.startsWith("ADABAS"))
		{
			// the first page depends on whether the connection string holds an SVC parameter
			if (AgentCommunication.getValueParm(szConnectionString, "SVC", ";").isEmpty())
				m_bNeedPage[35] = true;
			else
				m_bNeedPage[34] = true;
			m_bNeedPage[36] = true;
			m_bNeedPage[38] = true;
			m_bNeedPage[39] = true;
			savePropertyValue_ComboBox("Import_SelectSource_DataSource", "COMBO_OUTPUTTARGET", null);
			getAgentAndAdabasInfoFromDataSource();
		}
		else if (szInputSourceType.startsWith("DATACOM"))
		{
			m_bNeedPage[40] = true;
			savePropertyValue_ComboBox("Import_SelectSource_DataSource", "COMBO_OUTPUTTARGET", null);
			getAgentAndDatacomInfoFromDataSource();
		}
		else if (szInputSourceType.startsWith("IDMS"))
		{
			m_bNeedPage[20] = true;
			m_bNeedPage[24] = true;
			savePropertyValue_ComboBox("Import_SelectSource_DataSource", "COMBO_OUTPUTTARGET", null);
			getAgentAndIDMSInfoFromDataSource();
		}
		else if (szInputSourceType.startsWith("DLI"))
		{
			m_bNeedPage[20] = true;
			savePropertyValue_ComboBox("Import_SelectSource_DataSource", "COMBO_OUTPUTTARGET", null);
			// RdbmsSource_AgentPlatform is read right after this call, so the call must stay
			// before the platform test.
			getAgentFromOutputTarget();
			if (m_ImportProps.getProperty("RdbmsSource_AgentPlatform").startsWith("z/OS"))
			{
				m_bNeedPage[45] = true;
			}
			else
			{
				m_bNeedPage[57] = true;
			}
		}
		else if (szInputSourceType.startsWith("VSAM"))
		{
			m_bNeedPage[20] = true;
			savePropertyValue_ComboBox("Import_SelectSource_DataSource", "COMBO_OUTPUTTARGET", null);
        	// This copies the agent that was stored from the matched target above.
        	m_ImportProps.setProperty("Import_Bindto_Agent",  m_ImportProps.getProperty("DataSource_Agent"));
			getAgentFromOutputTarget();
			if (m_ImportProps.getProperty("RdbmsSource_AgentPlatform").startsWith("z/OS"))
			{
				m_bNeedPage[47] = true;
			}
			else
			{
				m_bNeedPage[56] = true;
			}
		}
		else if (szInputSourceType.startsWith("AWS"))
		{
			// The connection string is upper-cased so the marker match ignores case. The first
			// marker found decides the type. Both type properties are rewritten to the concrete
			// engine so later pages see that engine. If no marker matches, no source page is
			// enabled.
			szConnectionString = szConnectionString.toUpperCase();
			if (szConnectionString.indexOf("AWS=AURORAP") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "POSTGRESQL");
				m_ImportProps.setProperty("OutputTargetType", "POSTGRESQL");
				m_bNeedPage[17] = true;
			}
			else if (szConnectionString.indexOf("AWS=AURORAM") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "MYSQL");
				m_ImportProps.setProperty("OutputTargetType", "MYSQL");
				m_bNeedPage[12] = true;
			}
			else if (szConnectionString.indexOf("AWS=AURORAN") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "MARIADB");
				m_ImportProps.setProperty("OutputTargetType", "MARIADB");
				m_bNeedPage[13] = true;
			}
			else if (szConnectionString.indexOf("AWS=REDSHIFT") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "ODBC");
				m_ImportProps.setProperty("OutputTargetType", "ODBC");
				m_bNeedPage[14] = true;
			}
		}
		else if (szInputSourceType.startsWith("AZURE"))
		{
			szConnectionString = szConnectionString.toUpperCase();
			if (szConnectionString.indexOf("MSA=AZUREP") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "POSTGRESQL");
				m_ImportProps.setProperty("OutputTargetType", "POSTGRESQL");
				m_bNeedPage[17] = true;
			}
			else if (szConnectionString.indexOf("MSA=AZUREM") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "MYSQL");
				m_ImportProps.setProperty("OutputTargetType", "MYSQL");
				m_bNeedPage[12] = true;
			}
			else if (szConnectionString.indexOf("MSA=AZUREN") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "MARIADB");
				m_ImportProps.setProperty("OutputTargetType", "MARIADB");
				m_bNeedPage[13] = true;
			}
			else if (szConnectionString.indexOf("MSA=AZURES") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "MSSQL");
				m_ImportProps.setProperty("OutputTargetType", "MSSQL");
				m_bNeedPage[8] = true;
			}
		}
		else if (szInputSourceType.startsWith("GCP"))
		{
			// These markers are plain substrings, so the order of the tests decides which one wins
			// when a string contains more than one.
			szConnectionString = szConnectionString.toUpperCase();
			if (szConnectionString.indexOf("GCP=P") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "POSTGRESQL");
				m_ImportProps.setProperty("OutputTargetType", "POSTGRESQL");
				m_bNeedPage[17] = true;
			}
			else if (szConnectionString.indexOf("GCP=M") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "MYSQL");
				m_ImportProps.setProperty("OutputTargetType", "MYSQL");
				m_bNeedPage[12] = true;
			}
			else if (szConnectionString.indexOf("GCP=N") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "MARIADB");
				m_ImportProps.setProperty("OutputTargetType", "MARIADB");
				m_bNeedPage[13] = true;
			}
			else if (szConnectionString.indexOf("GCP=S") != -1)
			{
				m_ImportProps.setProperty("InputSourceType", "MSSQL");
				m_ImportProps.setProperty("OutputTargetType", "MSSQL");
				m_bNeedPage[8] = true;
			}
		}
	}

    private void setEnabled_OutputTarget(boolean bEnabled)
    {
        CCombo combo = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_OUTPUTTARGET");
        if (combo != null)
        	rightSide.enableControl(combo, bEnabled);
        
        CLabel label = (CLabel) rightSide.getControl(m_compItemBar, "BUTTON_OUTPUTTARGET_NEWOUTPUTTARGET");
        if (label != null)
        	rightSide.enableControl(label, bEnabled);
    }

	private void showPage_DB2_Options()
	{
        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

        Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the DB2 options for the structure definition import."), SWT.LEFT, SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);
        
        // The grid has four columns. Fillers pad each row so every check box starts at the same
        // column. The first row holds two checks, one filler, then an info text or another filler.
        Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(4, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
        ctrl.setLayoutData(data);
        
        // fetch agent and DB2 information of the selected source
        getAgentAndDB2NameFromRdbmsSource();
		String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");

		Button buttonImportCompdict = rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Import compression dictionary"), false, "CHECK_DB2_OPTIONS_IMPORT_COMPDICT");
	    rightSide.MakeFiller(ctrl);
		Button buttonDontShowDatasetPage = rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Don't show dictionary datasets edit page"), false, "CHECK_DB2_OPTIONS_IMPORT_COMPDICT_DONTSHOWPAGE");
	    if (szAgentPlatform == null)
	    	szAgentPlatform = "";
	    
	    String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
		String szDb2Platform = currEnv.Agent.getDB2Platform(szConnectionString, szAgent);
		// Compression dictionaries are offered only when the DB2 platform is "M" and
		// ObjectsToCreate is not "O". Otherwise both check boxes are disabled and the reason is
		// shown.
		if (!szDb2Platform.equals("M"))
		{
			buttonImportCompdict.setEnabled(false);
			buttonDontShowDatasetPage.setEnabled(false);
			rightSide.MakeInfo(ctrl, currEnv.Lang.GetText("Import of compression dictionaries is only available for Db2 z/OS data sources."), "IMPORT_COMPDICT_INFO");
		}
		else if (m_ImportProps.getProperty("ObjectsToCreate").equals("O"))
		{
			buttonImportCompdict.setEnabled(false);
			buttonDontShowDatasetPage.setEnabled(false);
			rightSide.MakeInfo(ctrl, currEnv.Lang.GetText("Import of compression dictionaries not required for output targets."), "IMPORT_COMPDICT_INFO");
		}
		else
		{
			rightSide.MakeFiller(ctrl);
		}
		
	    rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Import comments"       ), false, "CHECK_DB2_OPTIONS_IMPORT_COMMENTS");
	    rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);
		// The LOB option is created only when the agent platform does not start with "z/V". The
		// get, save and enable methods test the same condition, so they only touch controls that
		// exist.
		if (!szAgentPlatform.startsWith("z/V"))
		    rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Import Large Objects"  ), false, "CHECK_DB2_OPTIONS_IMPORT_LOBS");
	
		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("DB2 Options"), null, "EXPANDITEM_CHECK_DB2_OPTIONS", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_CHECK_DB2_OPTIONS");

		Listener changeListener = new Listener()
		{
			@Override
			public void handleEvent(Event event) // updates the dependent options after a change
			{
				if (event.type == SWT.Modify || event.type == SWT.Selection)
				{
					checkObjects_DB2_Options();
				}
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_DB2_Options();

		// Setting a Button's selection from code does not fire SWT Selection events, so the values
		// loaded just above never reach the change listener. This deferred run brings the
		// dependent box into line with the loaded values.
		dialog.getDisplay().timerExec(50,  new Runnable()
        {
		     @Override
		     public void run()
		     {
		    	 checkObjects_DB2_Options();
		     }
	    });
	}
	
	/**
	 * The "don't show dictionary datasets edit page" option only makes sense while compression
	 * dictionaries are being imported. This check acts only when the agent platform starts with
	 * "z/OS". Unchecking the import box also clears the dependent box and disables it.
	 */
	private void checkObjects_DB2_Options() // the "don't show page" option is only available when importing compression dictionaries
	{
		String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
	    if (szAgentPlatform == null)
	    	szAgentPlatform = "";
	    if (szAgentPlatform.startsWith("z/OS"))
	    {
			Button buttonImportCompdict       = (Button)rightSide.getControl(m_compItemBar, "CHECK_DB2_OPTIONS_IMPORT_COMPDICT");
			Button buttonDontShowDatasetPage  = (Button)rightSide.getControl(m_compItemBar, "CHECK_DB2_OPTIONS_IMPORT_COMPDICT_DONTSHOWPAGE");
			if (buttonImportCompdict != null && buttonDontShowDatasetPage != null)
			{
				if (!buttonImportCompdict.getSelection())
				{
					buttonDontShowDatasetPage.setSelection(false);
					buttonDontShowDatasetPage.setEnabled(false);
				}
				else
				{
					buttonDontShowDatasetPage.setEnabled(true);
				}
			}
	    }
	}

	private void getValues_DB2_Options()
	{
		String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
	    if (szAgentPlatform == null)
	    	szAgentPlatform = "";
	    String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
		String szDb2Platform = currEnv.Agent.getDB2Platform(szConnectionString, szAgent);
		// Dictionary values are loaded only when the DB2 platform is "M", which mirrors the
		// condition used to build and save these controls.
		if (szDb2Platform.equals("M"))
		{
			getPropertyValue_CheckButton("Import_DB2Options_Import_CompDict", "CHECK_DB2_OPTIONS_IMPORT_COMPDICT");
			getPropertyValue_CheckButton("Import_DB2Options_Import_DontShowDatasetPage", "CHECK_DB2_OPTIONS_IMPORT_COMPDICT_DONTSHOWPAGE");
		}
		getPropertyValue_CheckButton("Import_DB2Options_Import_Comments", "CHECK_DB2_OPTIONS_IMPORT_COMMENTS");
		if (!szAgentPlatform.startsWith("z/V"))
			getPropertyValue_CheckButton("Import_DB2Options_Import_Lobs", "CHECK_DB2_OPTIONS_IMPORT_LOBS");
	}

	/**
	 * Each selected option is stored twice: once as the check state, and once as a DB2Import_*
	 * flag of "Y" or "N". A flag is forced to "N" when its option is not offered on this platform.
	 */
	private void saveValues_DB2_Options()
	{
		String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
	    if (szAgentPlatform == null)
	    	szAgentPlatform = "";
	    String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
		String szDb2Platform = currEnv.Agent.getDB2Platform(szConnectionString, szAgent);
		if (szDb2Platform.equals("M"))
		{
			savePropertyValue_CheckButton("Import_DB2Options_Import_CompDict", "CHECK_DB2_OPTIONS_IMPORT_COMPDICT");
			Button button = (Button) rightSide.getControl(m_compItemBar, "CHECK_DB2_OPTIONS_IMPORT_COMPDICT");
		    if (button != null)
	    		m_ImportProps.setProperty("DB2Import_ImportCompDict", button.getSelection() ? "Y" : "N");
			savePropertyValue_CheckButton("Import_DB2Options_Import_DontShowDatasetPage", "CHECK_DB2_OPTIONS_IMPORT_COMPDICT_DONTSHOWPAGE");
		}
		else
		{
			m_ImportProps.setProperty("DB2Import_ImportCompDict", "N");
		}

		if (!szAgentPlatform.startsWith("z/V"))
		{
			savePropertyValue_CheckButton("Import_DB2Options_Import_Lobs", "CHECK_DB2_OPTIONS_IMPORT_LOBS");
			Button button = (Button) rightSide.getControl(m_compItemBar, "CHECK_DB2_OPTIONS_IMPORT_LOBS");
		    if (button != null)
		    	m_ImportProps.setProperty("DB2Import_ImportLobs", button.getSelection() ? "Y" : "N");
		}
		else
		{
			m_ImportProps.setProperty("DB2Import_ImportLobs", "N");
		}

		savePropertyValue_CheckButton("Import_DB2Options_Import_Comments", "CHECK_DB2_OPTIONS_IMPORT_COMMENTS");
	    Button button = (Button) rightSide.getControl(m_compItemBar, "CHECK_DB2_OPTIONS_IMPORT_COMMENTS");
	    if (button != null)
	    	m_ImportProps.setProperty("DB2Import_ImportComments", button.getSelection() ? "Y" : "N");

	    // After the DB2 options are saved, page 60 is skipped and page 64 is shown. The standard
	    // input CCSID entry is hidden.
	    m_bNeedPage[60] = false;
		m_bNeedPage[64] = true;
		m_ImportProps.setProperty("ShowStandardInputCCSID", "N");
	}

    /**
     * Even when enabling, the "don't show" box stays disabled unless compression dictionary import
     * is checked.
     */
    private void setEnabled_DB2_Options(boolean bEnabled)
	{
		String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
	    if (szAgentPlatform == null)
	    	szAgentPlatform = "";
	    String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
		String szDb2Platform = currEnv.Agent.getDB2Platform(szConnectionString, szAgent);
		if (szDb2Platform.equals("M"))
		{
			Button button = (Button) rightSide.getControl(m_compItemBar, "CHECK_DB2_OPTIONS_IMPORT_COMPDICT");
		    if (button != null)
		    	rightSide.enableControl(button, bEnabled);
			Button buttonShowPage = (Button) rightSide.getControl(m_compItemBar, "CHECK_DB2_OPTIONS_IMPORT_COMPDICT_DONTSHOWPAGE");
		    if (buttonShowPage != null)
		    {
		    	rightSide.enableControl(buttonShowPage, bEnabled);
			    if (!button.getSelection())
			    	rightSide.enableControl(buttonShowPage, false);
			}
		}
		Button button = (Button) rightSide.getControl(m_compItemBar, "CHECK_DB2_OPTIONS_IMPORT_COMMENTS");
	    if (button != null)
	    	rightSide.enableControl(button, bEnabled);
		if (!szAgentPlatform.startsWith("z/V"))
		{
			button = (Button) rightSide.getControl(m_compItemBar, "CHECK_DB2_OPTIONS_IMPORT_LOBS");
	        if (button != null)
	        	rightSide.enableControl(button, bEnabled);
		}
		// The Next button is only switched on here. Disabling the page leaves it as it was.
		if (bEnabled)
		{
	        CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
	    	rightSide.enableControl(buttonNext, true);
		}
	}
}
