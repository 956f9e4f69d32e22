package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

public class ImportDialogs
{
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	private Composite m_compItemBar; 
	/**
	 * Multiplying before dividing keeps integer precision. For example, a window height of 801
	 * gives 2403 / 4 = 600.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;

	Properties m_DialogProps = null;				/* to remember values of all wizard steps */
	Properties m_ImportProps = null;				/* the properties being created by the wizard steps */
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	/**
	 * This field is final and not assigned here, so every constructor must set it before any page
	 * adds its back button.
	 */
	final Listener stepBackListener;

	/**
	 * Tests whether the selected output target possibly points to the same database as the input source.
	 * 
	 * @param szTargetNameOrig The original target name (not used).
	 * @return Whether source and target are possibly the same database.
	 */
	private boolean testForEqualSourceAndTarget(String szTargetNameOrig)
	{
		boolean bSourceTargetConflictPossible = false;
		CCombo comboOutputTarget = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_OUTPUT_OBJECT_OUTPUTTARGET");
		String szTargetName = "";
		String szTargetType = "";
		String szTargetCS = "";
		
		if (comboOutputTarget != null)
		{
			// The combo's parent holds the list of output targets as its data. The entry is
			// matched by exact, case-sensitive name, and the first match wins.
			@SuppressWarnings("unchecked")
			ArrayList<RepoOutputTarget> targets = (ArrayList<RepoOutputTarget>)comboOutputTarget.getParent().getData();
			szTargetName = comboOutputTarget.getText();
			if (targets != null)
			{
				for (RepoOutputTarget target: targets)
				{
					if (target.m_szOutputTargetName.equals(szTargetName))
					{
						szTargetType = target.m_szTargetType;
						szTargetCS = target.m_szConnectionString;
						break;
					}
				}
			}
		}
		
		String szInputSourceType = m_ImportProps.getProperty("InputSourceType", "");
		String szInputSourceName = m_DialogProps.getProperty("Import_InputSourceType_InputSourceName", "");
		
		// Only compare if the target and the input source type are known.
		if (!(szTargetType.isEmpty() || szTargetName.isEmpty() || szTargetCS.isEmpty() || szInputSourceType.isEmpty()))
		{
			String szGroupId = currEnv.GroupId;
			String szNow = TimeStamp.getNowUTC();
			
			// Cloud targets: derive the database type from the connection string
			if (szTargetType.equalsIgnoreCase("AZURE") || szTargetType.equalsIgnoreCase("GCP") || szTargetType.equalsIgnoreCase("AWS"))
				{
				String szCS = szTargetCS.toUpperCase();
				// Cloud targets name no database type, so it is read from markers in the
				// upper-cased connection string. If no marker matches, the type stays AZURE, GCP
				// or AWS, no branch below matches, and the result is false.
				if (szCS.contains("MSA=AZURES") || szCS.contains("GCP=S"))
					szTargetType = "MSSQL";
				else if (szCS.contains("MSA=AZUREP") || szCS.contains("GCP=P") || szCS.contains("AWS=AURORAP"))
					szTargetType = "POSTGRESQL";
				else if (szCS.contains("MSA=AZUREM") || szCS.contains("GCP=M") || szCS.contains("AWS=AURORAM"))
					szTargetType = "MYSQL";
				else if (szCS.contains("MSA=AZUREN") || szCS.contains("GCP=N") || szCS.contains("AWS=AURORANB"))
					szTargetType = "MARIADB";
				}
			
			String szSourceCS = "";
			RepoDataSource DataSource = null;
			
			// A data-source-driven import carries the source object itself in the properties.
			// Otherwise the source is looked up by group, type, name and the current UTC time, and
			// only the first result is used.
			if (m_ImportProps.getProperty("DataSource_Driven", "N").equalsIgnoreCase("Y"))
				DataSource = (RepoDataSource)m_ImportProps.get("DataSource");
			else
			{
				ArrayList<RepoDataSource> list = RepoDataSource.get(szGroupId, szInputSourceType, szInputSourceName, szNow);
				if ((list != null) && (list.size() > 0))
				{
					DataSource = list.get(0);
				}
			}
			
			if (DataSource != null)
				szSourceCS = DataSource.m_szConnectionString;
			// Without a source connection string nothing can be compared, so this returns false.
			if (szSourceCS.isEmpty())
				return bSourceTargetConflictPossible;
			
			// DB2
			if (szTargetType.equalsIgnoreCase("DB2") && szInputSourceType.equalsIgnoreCase("DB2"))
			{
				// DB2 compares host, database and server class as written. The host is not passed
				// through getHostAddress as in the branches below.
				String szSourceHost = AgentCommunication.getValueParm(szSourceCS, "HOST", ";");
				String szSourceDB = AgentCommunication.getValueParm(szSourceCS, "DATABASE", ";");
				String szSourceSC = AgentCommunication.getValueParm(szSourceCS, "SERVERCLASS", ";");
				String szTargetHost = AgentCommunication.getValueParm(szTargetCS, "HOST", ";");
				String szTargetDB = AgentCommunication.getValueParm(szTargetCS, "DATABASE", ";");
				String szTargetSC = AgentCommunication.getValueParm(szTargetCS, "SERVERCLASS", ";");
				
				if (szSourceHost.equalsIgnoreCase(szTargetHost) && szSourceDB.equalsIgnoreCase(szTargetDB) && szSourceSC.equalsIgnoreCase(szTargetSC))
					bSourceTargetConflictPossible = true;
			}
			
			// PostgreSQL
			else if (szTargetType.equalsIgnoreCase("POSTGRESQL") && szInputSourceType.equalsIgnoreCase("POSTGRESQL"))
			{
				// A missing port defaults to "5432" on either side, so "port=5432" on one side
				// matches an omitted port on the other.
				String	szSourceHost = AgentCommunication.getValueParm(szSourceCS, "host", ";"),
						szSourcePort = AgentCommunication.getValueParm(szSourceCS, "port", ";", "5432"),
						szSourceDB = AgentCommunication.getValueParm(szSourceCS, "dbname", ";"),
						szTargetHost = AgentCommunication.getValueParm(szTargetCS, "host", ";"),
						szTargetPort = AgentCommunication.getValueParm(szTargetCS, "port", ";", "5432"),
						szTargetDB = AgentCommunication.getValueParm(szTargetCS, "dbname", ";"),
						szRealSourceHost = AgentCommunication.getHostAddress(szSourceHost),
						szRealTargetHost = AgentCommunication.getHostAddress(szTargetHost);
				
				if ((szRealSourceHost.equalsIgnoreCase(szRealTargetHost) && szSourcePort.equalsIgnoreCase(szTargetPort) && szSourceDB.equalsIgnoreCase(szTargetDB)))
					bSourceTargetConflictPossible = true;
			}
			
			// MS-SQL Server
			else if (szTargetType.equalsIgnoreCase("MSSQL") && szInputSourceType.equalsIgnoreCase("MSSQL"))
			{
				String	szSourceHost = AgentCommunication.getValueParm(szSourceCS, "SERVER", ";"),
						szSourceDB = AgentCommunication.getValueParm(szSourceCS, "DATABASE", ";"),
						szTargetHost = AgentCommunication.getValueParm(szTargetCS, "SERVER", ";"),
						szTargetDB = AgentCommunication.getValueParm(szTargetCS, "DATABASE", ";"),
						szRealSourceHost = AgentCommunication.getHostAddress(szSourceHost),
						szRealTargetHost = AgentCommunication.getHostAddress(szTargetHost);
				
				if ((szRealSourceHost.equalsIgnoreCase(szRealTargetHost) && szSourceDB.equalsIgnoreCase(szTargetDB)))
					bSourceTargetConflictPossible = true;
			}
			
			// MySQL and MariaDB
			else if ((szTargetType.equalsIgnoreCase("MYSQL") && szInputSourceType.equalsIgnoreCase("MYSQL"))
					||
					(szTargetType.equalsIgnoreCase("MARIADB") && szInputSourceType.equalsIgnoreCase("MARIADB"))
					)
			{
				String	szSourceHost = AgentCommunication.getValueParm(szSourceCS, "SERVER", ";"),
						szSourcePort = "",
						szTargetHost = AgentCommunication.getValueParm(szTargetCS, "SERVER", ";"),
						szTargetPort = "";

				// The SERVER value may carry a port after the last colon. For example, "db1:3306"
				// gives host "db1" and port "3306". Without a colon the port stays "", which only
				// matches another "".
				int	nPos = szSourceHost.lastIndexOf(":");
				if (nPos != -1)
				{
					szSourcePort = szSourceHost.substring(nPos+1);
					szSourceHost = szSourceHost.substring(0, nPos);
				}

				nPos = szTargetHost.lastIndexOf(":");
				if (nPos != -1)
				{
					szTargetPort = szTargetHost.substring(nPos+1);
					szTargetHost = szTargetHost.substring(0, nPos);
				}

				String	szRealSourceHost = AgentCommunication.getHostAddress(szSourceHost),
						szRealTargetHost = AgentCommunication.getHostAddress(szTargetHost);
				
				// No database name is compared here, so any source and target on the same host and
				// port count as a possible conflict.
				if ((szRealSourceHost.equalsIgnoreCase(szRealTargetHost) && szSourcePort.equalsIgnoreCase(szTargetPort)))
					bSourceTargetConflictPossible = true;
			}
			
			// ORACLE			
			else if (szTargetType.equalsIgnoreCase("ORACLE") && szInputSourceType.equalsIgnoreCase("ORACLE"))
			{
				String	szSourceHost = AgentCommunication.getValueParm(szSourceCS, "DSN", ";"),
						szSourceDB = "",
						szTargetHost = AgentCommunication.getValueParm(szTargetCS, "DSN", ";"),
						szTargetDB = "";

				// The DSN is split at the last slash. For example, "dbhost:1521/ORCL" gives host
				// "dbhost:1521" and database "ORCL", so the port stays part of the host string.
				int	nPos = szSourceHost.lastIndexOf("/");
				if (nPos != -1)
				{
					szSourceDB = szSourceHost.substring(nPos+1);
					szSourceHost = szSourceHost.substring(0, nPos);
				}

				nPos = szTargetHost.lastIndexOf("/");
				if (nPos != -1)
				{
					szTargetDB = szTargetHost.substring(nPos+1);
					szTargetHost = szTargetHost.substring(0, nPos);
				}

				String	szRealSourceHost = AgentCommunication.getHostAddress(szSourceHost),
						szRealTargetHost = AgentCommunication.getHostAddress(szTargetHost);
				
				if ((szRealSourceHost.equalsIgnoreCase(szRealTargetHost) && szSourceDB.equalsIgnoreCase(szTargetDB)))
					bSourceTargetConflictPossible = true;
			}
			
			// Informix
			else if (szTargetType.equalsIgnoreCase("INFORMIX") && szInputSourceType.equalsIgnoreCase("INFORMIX"))
			{
				String	szSourceHost = AgentCommunication.getValueParm(szSourceCS, "HOST", ";"),
						szSourcePort = AgentCommunication.getValueParm(szSourceCS, "PORT", ";", ""),
						szSourceDB = AgentCommunication.getValueParm(szSourceCS, "DATABASE", ";"),
						szTargetHost = AgentCommunication.getValueParm(szTargetCS, "HOST", ";"),
						szTargetPort = AgentCommunication.getValueParm(szTargetCS, "PORT", ";", ""),
						szTargetDB = AgentCommunication.getValueParm(szTargetCS, "DATABASE", ";"),
						szRealSourceHost = AgentCommunication.getHostAddress(szSourceHost),
						szRealTargetHost = AgentCommunication.getHostAddress(szTargetHost);
				
				if ((szRealSourceHost.equalsIgnoreCase(szRealTargetHost) && szSourcePort.equalsIgnoreCase(szTargetPort) && szSourceDB.equalsIgnoreCase(szTargetDB)))
					bSourceTargetConflictPossible = true;
			}
			
			// Teradata
			else if (szTargetType.equalsIgnoreCase("TERADATA") && szInputSourceType.equalsIgnoreCase("TERADATA"))
			{
				String	szSourceHost = AgentCommunication.getValueParm(szSourceCS, "host", ";"),
						szTargetHost = AgentCommunication.getValueParm(szTargetCS, "host", ";"),
						szRealSourceHost = AgentCommunication.getHostAddress(szSourceHost),
						szRealTargetHost = AgentCommunication.getHostAddress(szTargetHost);
				
				// Only the host is compared, so any Teradata source and target on the same host
				// count as a possible conflict.
				if (szRealSourceHost.equalsIgnoreCase(szRealTargetHost))
					bSourceTargetConflictPossible = true;
			}
			
			// EXASOL
			else if (szTargetType.equalsIgnoreCase("EXASOL") && szInputSourceType.equalsIgnoreCase("EXASOL"))
			{
				String	szSourceHost = AgentCommunication.getValueParm(szSourceCS, "SERVER", ";"),
						szSourcePort = AgentCommunication.getValueParm(szSourceCS, "PORT", ";", ""),
						szTargetHost = AgentCommunication.getValueParm(szTargetCS, "SERVER", ";"),
						szTargetPort = AgentCommunication.getValueParm(szTargetCS, "PORT", ";", ""),
						szRealSourceHost = AgentCommunication.getHostAddress(szSourceHost),
						szRealTargetHost = AgentCommunication.getHostAddress(szTargetHost);
				
				if ((szRealSourceHost.equalsIgnoreCase(szRealTargetHost) && szSourcePort.equalsIgnoreCase(szTargetPort)))
					bSourceTargetConflictPossible = true;
			}
			
		}
		
		return bSourceTargetConflictPossible;
	}

	/*
	 * Input Object Settings
	 */
	private void showPage_InputObjectSetting()
	{
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		
		// header
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please define the properties for the input object that will be created by the import.", new Object[0]), SWT.LEFT, SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);  data.horizontalSpan = 3;  desc.setLayoutData(data);
		
		// checkboxes
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);  data.horizontalSpan = 3;  ctrl.setLayoutData(data);

		rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Input fields are nullable", new Object[0]), false, "CHECK_INPUTOBJECT_FIELD_NULLABLE")
				 .setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NONE));
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Please note that the data source needs NULL indicators for the fields if this option is selected.", new Object[0]), SWT.LEFT, SWT.NONE);

		// Each page adds its expand item to m_ExpItemList, and its back button uses the shared
		// stepBackListener.
		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Input Object Settings", new Object[0]), null, "EXPANDITEM_INPUTOBJECT_FIELD_NULLABLE", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_INPUTOBJECT_FIELD_NULLABLE");

		// read property values
		getValues_InputObjectSetting();

		// check objects the first time after the UI has fully been drawn
		dialog.getDisplay().timerExec(50, new Runnable()
		{
			public void run()
			{
				checkObjects_InputObjectSetting();
			}
		});
	}
	
	private void checkObjects_InputObjectSetting()
	{
	}
	
	private void getValues_InputObjectSetting()
	{
		// The control id must match the one created in showPage_InputObjectSetting. getControl
		// returns null for an id that was never created.
		getPropertyValue_CheckButton("Import_InputObject_FieldNullable", "CHECK_INPUTOBJECT_FIELD_NULLABLE");
	}
	
	private void saveValues_InputObjectSetting()
	{
		savePropertyValue_CheckButton("Import_InputObject_FieldNullable", "CHECK_INPUTOBJECT_FIELD_NULLABLE", "InputObject_FieldNullable");
	}
	
	private void setEnabled_InputObjectSetting(boolean bEnabled)
	{
		// The control is a check box created under this id, and it is only touched if it exists.
		Button radio = (Button)rightSide.getControl(m_compItemBar, "CHECK_INPUTOBJECT_FIELD_NULLABLE"); if (radio != null) rightSide.enableControl(radio, bEnabled);
	}
	

	/*
	 * Resolve Redefines
	 */
	private void showPage_ResolveRedef()
	{
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		
		// header
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select how to resolve the found redefines.", new Object[0]), SWT.LEFT, SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);  data.horizontalSpan = 3;  desc.setLayoutData(data);
		
		// radio buttons
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);  data.horizontalSpan = 3;  ctrl.setLayoutData(data);

		boolean	bFlattenIsNotAnOption = false,
				bFlattenOrSubtablesOnly = false;

		String szTargetType = m_ImportProps.getProperty("OutputTargetType");
		// For these targets, if ObjectsToCreate contains 'R', the flat option is not offered at
		// all.
		if ((szTargetType != null) && (szTargetType.equals("DATACOM") || szTargetType.equals("DLI") || szTargetType.equals("VSAM") || szTargetType.equals("IDMS")))
		{
			String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
			if ((szObjectsToCreate != null) && (szObjectsToCreate.indexOf('R') != -1))
				bFlattenIsNotAnOption = true;
		} else
		if (Import.isSQLType(szTargetType))
		{
			String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
			// For SQL targets without 'R' in ObjectsToCreate, only flat and a single
			// table-per-redefine option are offered. That option reuses the EXIT id, and no COND
			// radio exists.
			if ((szObjectsToCreate != null) && (szObjectsToCreate.indexOf('R') == -1))
				bFlattenOrSubtablesOnly = true;
		}

		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Creation of output table(s)", new Object[0]), SWT.LEFT, SWT.NONE);
		// The flat radio is created preselected. The EXIT radio is always created, and
		// getValues_ResolveRedef relies on that by not checking it for null.
		if (!bFlattenIsNotAnOption)
			rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("Convert Redefines to a flat structure", new Object[0]), SWT.NONE, SWT.NONE, true, "RADIO_RESOLVE_REDEFINES_FLAT");
		if (!bFlattenOrSubtablesOnly)
		{
			rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("Create an individual output table for every Redefine and create a Record Exit", new Object[0]), SWT.NONE, SWT.NONE, false, "RADIO_RESOLVE_REDEFINES_EXIT");
			rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("Create an individual output table for every Redefine and create Replication Conditions", new Object[0]), SWT.NONE, SWT.NONE, false, "RADIO_RESOLVE_REDEFINES_COND");
		} else
			rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("Create an individual output table for every Redefine", new Object[0]), SWT.NONE, SWT.NONE, false, "RADIO_RESOLVE_REDEFINES_EXIT");

		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Resolve Redefines", new Object[0]), null, "EXPANDITEM_RESOLVE_REDEFINES", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_RESOLVE_REDEFINES");

		Listener changeListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// The listener is added to every control in the group, so it reacts only to Modify
				// and Selection events.
				if ((event.type == SWT.Modify) || (event.type == SWT.Selection))
					checkObjects_ResolveRedef();
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		// read property values
		getValues_ResolveRedef();

		// check objects the first time after the UI has fully been drawn
		dialog.getDisplay().timerExec(50, new Runnable()
		{
			public void run()
			{
				checkObjects_ResolveRedef();
			}
		});
	}
	
	private void checkObjects_ResolveRedef()
	{
	}
	
	private void getValues_ResolveRedef()
	{
		String szResolveRedefType = getPropertyValue("Import_ResolveRedef_Type");
		Button buttonFlat = (Button)rightSide.getControl(m_compItemBar, "RADIO_RESOLVE_REDEFINES_FLAT");
		Button buttonExit = (Button)rightSide.getControl(m_compItemBar, "RADIO_RESOLVE_REDEFINES_EXIT");
		Button buttonCond = (Button)rightSide.getControl(m_compItemBar, "RADIO_RESOLVE_REDEFINES_COND");

		// A stored code of "F", "E" or "C" selects the matching radio. Any other non-empty value
		// leaves every existing radio unselected.
		if ((szResolveRedefType != null) && (szResolveRedefType.length() > 0))
		{
			if (buttonFlat != null)
				buttonFlat.setSelection(szResolveRedefType.equals("F"));
			buttonExit.setSelection(szResolveRedefType.equals("E"));
			if (buttonCond != null)
				buttonCond.setSelection(szResolveRedefType.equals("C"));
		} else
		{
			// With no stored value, flat is preferred when offered; otherwise EXIT is selected.
			if (buttonFlat != null)
			{
				buttonFlat.setSelection(true);
				buttonExit.setSelection(false);
			} else
				buttonExit.setSelection(true);
			if (buttonCond != null)
				buttonCond.setSelection(false);
		}
	}
	
	private void saveValues_ResolveRedef()
	{
		String szResolveRedefType = "";
		Button buttonFlat = (Button)rightSide.getControl(m_compItemBar, "RADIO_RESOLVE_REDEFINES_FLAT");
		Button buttonExit = (Button)rightSide.getControl(m_compItemBar, "RADIO_RESOLVE_REDEFINES_EXIT");
		Button buttonCond = (Button)rightSide.getControl(m_compItemBar, "RADIO_RESOLVE_REDEFINES_COND");

		// The first selected radio in F, E, C order wins. If none is selected, "" is saved.
		if ((buttonFlat != null) && buttonFlat.getSelection())
			szResolveRedefType = "F";
		else if ((buttonExit != null) && buttonExit.getSelection())
			szResolveRedefType = "E";
		else if ((buttonCond != null) && buttonCond.getSelection())
			szResolveRedefType = "C";
		// The value is kept under the "Import_" key in the dialog properties, which
		// getValues_ResolveRedef reads, and under the unprefixed key in the import properties.
		m_DialogProps.setProperty("Import_ResolveRedef_Type", szResolveRedefType);
		m_ImportProps.setProperty("ResolveRedef_Type", szResolveRedefType);
	}
	
	private void setEnabled_ResolveRedef(boolean bEnabled)
	{
		// Each radio may be absent depending on the target type, so each one is checked for null
		// separately.
		Button button = (Button)rightSide.getControl(m_compItemBar, "RADIO_RESOLVE_REDEFINES_FLAT"); if (button != null) rightSide.enableControl(button, bEnabled);
		button = (Button)rightSide.getControl(m_compItemBar, "RADIO_RESOLVE_REDEFINES_EXIT"); if (button != null) rightSide.enableControl(button, bEnabled);
		button = (Button)rightSide.getControl(m_compItemBar, "RADIO_RESOLVE_REDEFINES_COND"); if (button != null) rightSide.enableControl(button, bEnabled);
		// The check is re-run after enabling or disabling so the page state follows the new
		// enablement.
		checkObjects_ResolveRedef();
	}
}
