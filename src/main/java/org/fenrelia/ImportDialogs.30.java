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
import org.eclipse.swt.widgets.Text;

public class ImportDialogs
{
    /**
     * One flag per wizard page, indices 0 to 70; the binding steps here only read and write
     * indices 43 to 59, and a raised flag means the page is wanted.
     */
    boolean m_bNeedPage[] = new boolean[71];

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide   rightSide = currEnv.mainRightSide;
	private Composite   dialog;
	private Composite	m_compItemBar;
	private Composite	m_compButtons;
	/**
	 * The product is formed before the division, e.g. a height of 801 gives 2403 / 4 = 600.
	 */
	private int         m_nContentHeight = currEnv.WindowHeight * 3 / 4;

    Properties m_ImportProps;

	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	final Listener stepBackListener;

    // --- {Bindto_Agent} ---------------------------------------------------------------------------------------------------

	private void showPage_Bindto_Agent()
    {
		Composite desc, ctrl;
		GridData data;

		Composite compItem = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL,
				3, "BAR",
				3, m_nContentHeight);

		desc = rightSide.MakeGroup(compItem, SWT.NONE, new GridLayout(1, true), SWT.FILL);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the agent that holds the data source for the structure.", new Object[0]), SWT.LEFT,  SWT.NONE);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		ctrl = rightSide.MakeGroup(compItem, SWT.NONE, new GridLayout(4, false), SWT.FILL);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		String[] szAgents;

		// VSAM and DATACOM imports offer only host agents; every other import lists all agents.
		if (m_ImportProps.containsKey("ImportVSAM"))
			szAgents = getHostAgents();
		else if (m_ImportProps.containsKey("ImportDATACOM"))
			szAgents = getHostAgents();
		else
			szAgents = getAllAgents();

		// The label plus three fillers complete the 4-column row, so the combo starts on a row of
		// its own.
		rightSide.MakeLabel (ctrl,    currEnv.Lang.GetText("Agent with binding information", new Object[0]), SWT.LEFT, SWT.NONE);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);

		rightSide.MakeCombo(ctrl, szAgents, SWT.READ_ONLY, SWT.NONE, "COMBO_BINDTO_AGENTS", 400);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);

		BOSExpandItem item = rightSide.setExpandItem(compItem, -1, currEnv.Lang.GetText("Agent for binding", new Object[0]), null, "EXPANDITEM_BINDTO_AGENT", true);
		m_ExpItemList.add(item);
		// Each step's expand item gets its own back button, which uses the shared step-back
		// listener.
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_BINDTO_AGENT");

		Listener changeListener = new Listener()
		{	public void handleEvent (Event event)
			{	if ((event.type == SWT.Modify) || (event.type == SWT.Selection))
				{	checkObjects_Bindto_Agent();
				}
			}
		};

		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Bindto_Agent();

        // The Next button is evaluated again 50 ms later on the UI thread, after the stored value
        // has been loaded, so its first state matches the restored selection.
        dialog.getDisplay().timerExec (50, new Runnable() { public void run() { checkObjects_Bindto_Agent(); }});
	}

	private void checkObjects_Bindto_Agent()
	{	CCombo comboAgents = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_BINDTO_AGENTS");

		CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		// The button bar may lack a Next button, in which case nothing is enabled or disabled.
		if (buttonNext != null)
		{	rightSide.enableControl(buttonNext, comboAgents.getText().length() > 0);
		}
	}

	private void getValues_Bindto_Agent()
	{	getPropertyValue_ComboBox("Import_Bindto_Agent", "COMBO_BINDTO_AGENTS");
	}

	private void saveValues_Bindto_Agent()
	{	savePropertyValue_ComboBox("Import_Bindto_Agent", "COMBO_BINDTO_AGENTS", "Bindto_Agent");

        String szAgent = m_ImportProps.getProperty("Bindto_Agent");

        // Pages are chosen only when exactly one agent matches; with none or several, the page
        // flags keep whatever they held before.
        ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
		if((Agents != null) && (Agents.size() == 1))
        {   RepoAgent Agent = Agents.get(0);

            String szAgentPlatform = Agent.m_szPlatform;

			Agents.clear();

			// Disable all optional pages...
			m_bNeedPage[43] = false;
			m_bNeedPage[44] = false;
			m_bNeedPage[52] = false;
			
			m_bNeedPage[45] = false;
			m_bNeedPage[46] = false;
			m_bNeedPage[47] = false;
			m_bNeedPage[48] = false;
			m_bNeedPage[49] = false;
			m_bNeedPage[50] = false;
			m_bNeedPage[51] = false;
			m_bNeedPage[52] = false;
			m_bNeedPage[53] = false;
			m_bNeedPage[54] = false;
			m_bNeedPage[55] = false;
			m_bNeedPage[56] = false;
			m_bNeedPage[57] = false;
			m_bNeedPage[58] = false;
			m_bNeedPage[59] = false;

			m_bNeedPage[43] = false;
			m_bNeedPage[44] = false;
			m_bNeedPage[52] = false;
			
			// Then enable only the needed pages
			if(!szAgentPlatform.startsWith("z/"))
			{	m_bNeedPage[43] = true;
			}
			else if(szAgentPlatform.startsWith("z/OS"))
			{	m_bNeedPage[44] = true;
			}
			else
			{	m_bNeedPage[52] = true;
			}
        }
	}

	private void setEnabled_Bindto_Agent(boolean bEnabled)
	{	CCombo comboAgents = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_BINDTO_AGENTS");
		rightSide.enableControl(comboAgents, bEnabled);

		if(bEnabled)
		{	CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
			rightSide.enableControl(buttonNext, comboAgents.getText().length() > 0);
		}
	}

    // --- {Bindto_PCFile} -----------------------------------------------------------------------------

	private void showPage_Bindto_PCFile()
    {
		Composite desc, ctrl;
		GridData data;

		Composite compItem = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL,
				3, "BAR",
				3, m_nContentHeight);

		desc = rightSide.MakeGroup(compItem, SWT.NONE, new GridLayout(1, true), SWT.FILL);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the data file that should be used to map the input object.", new Object[0]), SWT.LEFT,  SWT.NONE);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		ctrl = rightSide.MakeGroup(compItem, SWT.NONE, new GridLayout(4, false), SWT.FILL);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		rightSide.MakeLabel (ctrl,    currEnv.Lang.GetText("Data file", new Object[0]), SWT.LEFT, SWT.NONE);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeFiller(ctrl);

		final Text textPcFile = rightSide.MakeEdit(ctrl, "", SWT.NONE, "EDIT_BINDTO_PC_FILE", 400);

		rightSide.MakeFiller(ctrl);

		Listener buttonListener = new Listener()
		{	public void handleEvent (Event event)
			{	switch (event.type)
				{	case SWT.MouseDown:
					{
		                // The agent is read when the button is pressed, not when the page is
		                // built, so a later agent choice is used.
		                String szAgent = m_ImportProps.getProperty("Bindto_Agent");
						rightSide.chooseAgentFile(szAgent, textPcFile, "F");
						break;
					}
				}
			}
		};
		rightSide.MakePush(ctrl, "", "file_16x16.png", buttonListener, "BUTTON_BINDTO_PC_FILE");

		BOSExpandItem item = rightSide.setExpandItem(compItem, -1, currEnv.Lang.GetText("Data File Binding", new Object[0]), null, "EXPANDITEM_EDIT_BINDTO_PC_FILE", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_EDIT_BINDTO_PC_FILE");

		Listener changeListener = new Listener()
		{	public void handleEvent (Event event)
			{	if ((event.type == SWT.Modify) || (event.type == SWT.Selection))
				{	checkObjects_Bindto_PCFile();
				}
			}
		};

		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Bindto_PCFile();

        // Same deferred check as the agent page, run after the stored file name is restored.
        dialog.getDisplay().timerExec (50, new Runnable() { public void run() { checkObjects_Bindto_PCFile(); }});
	}

	private void checkObjects_Bindto_PCFile()
	{	Text textPcFile = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_PC_FILE");

		CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (buttonNext != null)
		{	rightSide.enableControl(buttonNext, textPcFile.getText().length() > 0);
		}
	}

	private void getValues_Bindto_PCFile()
	{	getPropertyValue_TextEdit("Import_Bindto_PCFile", "EDIT_BINDTO_PC_FILE");
	}

	private void saveValues_Bindto_PCFile()
	{	savePropertyValue_TextEdit("Import_Bindto_PCFile", "EDIT_BINDTO_PC_FILE", "Bindto_PCFile");

        String szBindtoPcFile = m_ImportProps.getProperty("Bindto_PCFile");

		StringBuffer Buffer = new StringBuffer();

        boolean bIsValidDliFile = ImportDli.IsValidDliPcFile(szBindtoPcFile, null, Buffer);
        if (bIsValidDliFile == true)
        {	
    		IMSLOADMODULEANALYSE IMSModule = new IMSLOADMODULEANALYSE();

    		ImportDli.ReadOfflineSegmentData(szBindtoPcFile, "", IMSModule);

    		// Collect segment names up to the first empty entry
    		String szSegments = "";
    		for(int i=0; i<IMSModule.DBEntries.length; i++)
    		{	if ((IMSModule.DBEntries[i].szDatabaseOrSegment == null) || (IMSModule.DBEntries[i].szDatabaseOrSegment.length() == 0))
    			{	break;
    			}
    			
    			szSegments += IMSModule.DBEntries[i].szDatabaseOrSegment + ";";
    		}

    		m_ImportProps.setProperty("Bindto_PCFile_Dli_SegmentList", szSegments);
    		// The buffer was filled by the validity check above and is stored unchanged as the
    		// member.
    		m_ImportProps.setProperty("Bindto_PCFile_Dli_Member"     , Buffer.toString());

        	// A DL/I file raises page 58 and drops 59.
        	m_bNeedPage[58] = true;
        	m_bNeedPage[59] = false;
        }
        else
        {
        	// Any other file only raises 59; page 58 is not touched here.
        	m_bNeedPage[59] = true;
        }
	}

	private void setEnabled_Bindto_PCFile(boolean bEnabled)
	{	Text textPcFile = (Text) rightSide.getControl(m_compItemBar, "EDIT_BINDTO_PC_FILE");
		// The path field is enabled only when enabling is requested and it already holds text; an
		// empty field stays disabled.
		rightSide.enableControl(textPcFile, bEnabled & (textPcFile.getText().length() > 0));

		CLabel buttonFile = (CLabel) rightSide.getControl(m_compItemBar, "BUTTON_BINDTO_PC_FILE");
		rightSide.enableControl(buttonFile, bEnabled);

		if(bEnabled)
		{	CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
			rightSide.enableControl(buttonNext, textPcFile.getText().length() > 0);
		}
	}

    // --- {Bindto_Zos} -----------------------------------------------------------------------------------------------------

	private void showPage_Bindto_Zos()
    {
		Composite desc, ctrl;
		GridData data;

		Composite compItem = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL,
				3, "BAR",
				3, m_nContentHeight);

		desc = rightSide.MakeGroup(compItem, SWT.NONE, new GridLayout(1, true), SWT.FILL);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Assign fields to an agent data source.", new Object[0]), SWT.LEFT,  SWT.NONE);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		ctrl = rightSide.MakeGroup(compItem, SWT.NONE, new GridLayout(1, false), SWT.FILL);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		rightSide.MakeRadio(ctrl, "DL/I - Segment", SWT.NONE, SWT.NONE, false, "RADIO_BINDTO_ZOS_DLI");
		rightSide.MakeRadio(ctrl, "VSAM - Cluster", SWT.NONE, SWT.NONE, false, "RADIO_BINDTO_ZOS_VSAM");
		rightSide.MakeRadio(ctrl, "PDS/PS"        , SWT.NONE, SWT.NONE, false, "RADIO_BINDTO_ZOS_PDSPS");
		rightSide.MakeRadio(ctrl, "CICS FCT"      , SWT.NONE, SWT.NONE, false, "RADIO_BINDTO_ZOS_CICSFCT");

		if (m_ImportProps.containsKey("ImportVSAM"))
		{	rightSide.hideControl(ctrl, "RADIO_BINDTO_ZOS_DLI");
			rightSide.hideControl(ctrl, "RADIO_BINDTO_ZOS_PDSPS");
		}

		BOSExpandItem item = rightSide.setExpandItem(compItem, -1, currEnv.Lang.GetText("z/OS Binding", new Object[0]), null, "EXPANDITEM_EDIT_BINDTO_ZOS", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_EDIT_BINDTO_ZOS");

		Listener changeListener = new Listener()
		{	public void handleEvent (Event event)
			{	if ((event.type == SWT.Modify) || (event.type == SWT.Selection))
				{	checkObjects_Bindto_Zos();
				}
			}
		};

		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Bindto_Zos();

        // Same deferred check, run after the stored radio choice is restored.
        dialog.getDisplay().timerExec (50, new Runnable() { public void run() { checkObjects_Bindto_Zos(); }});
	}

	private void checkObjects_Bindto_Zos()
	{
		CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");

		if (buttonNext != null)
		{	boolean bIsOneChecked = rightSide.isControlChecked(m_compItemBar, "RADIO_BINDTO_ZOS_DLI");
					bIsOneChecked |= rightSide.isControlChecked(m_compItemBar, "RADIO_BINDTO_ZOS_VSAM");
					bIsOneChecked |= rightSide.isControlChecked(m_compItemBar, "RADIO_BINDTO_ZOS_PDSPS");
					bIsOneChecked |= rightSide.isControlChecked(m_compItemBar, "RADIO_BINDTO_ZOS_CICSFCT");
			rightSide.enableControl(buttonNext, bIsOneChecked);
		}
	}

	private void getValues_Bindto_Zos()
	{
    	String szBindType = getPropertyValue("Import_Bindto_Zos");

		// A VSAM import always shows the VSAM radio as chosen, whatever was stored. This matches
		// hiding the DL/I and PDS/PS radios on that page.
		if (m_ImportProps.containsKey("ImportVSAM"))
			szBindType = "VSAM";

		Button radioVsam   = (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_VSAM");
		Button radioDli    = (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_DLI");
		Button radioPdsps  = (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_PDSPS");
		Button radioCicsfct= (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_CICSFCT");

		// A missing or empty stored type defaults to DL/I.
		if((szBindType == null) || (szBindType.length() == 0))
		{	radioDli.setSelection(true);
		}
		else
		{	radioDli.setSelection(szBindType.equals("DLI"));
			radioVsam.setSelection(szBindType.equals("VSAM"));
			radioPdsps.setSelection(szBindType.equals("PDSPS"));
			radioCicsfct.setSelection(szBindType.equals("CICSFCT"));
		}
	}

	private void saveValues_Bindto_Zos()
	{	String szBindType = "";

		Button radioDli    = (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_DLI");
		Button radioVsam   = (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_VSAM");
		Button radioPdsps  = (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_PDSPS");
		Button radioCicsfct= (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_CICSFCT");

		// All z/OS-dependent flags are cleared before one is raised, so going back and picking
		// another radio never leaves two binding pages active.
		m_bNeedPage[45] = false;
		m_bNeedPage[46] = false;
		m_bNeedPage[47] = false;
		m_bNeedPage[48] = false;
		m_bNeedPage[49] = false;
		m_bNeedPage[50] = false;
		m_bNeedPage[51] = false;
		m_bNeedPage[58] = false;
		m_bNeedPage[59] = false;

		// Only 45, 47, 49 or 51 can be raised here, and 46, 48 and 50 are only ever cleared. With
		// no radio selected, an empty bind type is saved and no page is raised.
		if (radioDli.getSelection() == true)
		{	szBindType = "DLI";
			m_bNeedPage[45] = true;
		}
		else if (radioVsam.getSelection() == true)
		{	szBindType = "VSAM";
			m_bNeedPage[47] = true;
		}
		else if (radioPdsps.getSelection() == true)
		{	szBindType = "PDSPS";
			m_bNeedPage[49] = true;
		}
		else if (radioCicsfct.getSelection() == true)
		{	szBindType = "CICSFCT";
			m_bNeedPage[51] = true;
		}

		savePropertyValue("Import_Bindto_Zos", szBindType, "Bindto_Zos");
    }

	private void setEnabled_Bindto_Zos(boolean bEnabled)
	{	Button radioDli     = (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_DLI");
		Button radioVsam    = (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_VSAM");
		Button radioPdsps   = (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_PDSPS");
		Button radioCicsfct = (Button) rightSide.getControl(m_compItemBar, "RADIO_BINDTO_ZOS_CICSFCT");
		rightSide.enableControl(radioDli    , bEnabled);
		rightSide.enableControl(radioVsam   , bEnabled);
		rightSide.enableControl(radioPdsps  , bEnabled);
		rightSide.enableControl(radioCicsfct, bEnabled);
	}
}
