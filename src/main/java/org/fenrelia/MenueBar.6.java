package org.fenrelia;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class MenueBar
{
	public static void showRepoConn()
	{
		showRepoConn(true);
	}

	public static void showRepoConn(boolean fShowPassThough)
	{
		Environment currEnv = Dashboard.getEnvironment();

		RightSide rightSide;
		if (currEnv.mainRightSide == null)
		{
			rightSide = new RightSide(Dashboard.getActiveShell(), 0, 1);
		} else
			rightSide = currEnv.mainRightSide;

		// Taken before prepareSubDialog runs so that every close path hands removeDialog the
		// dialog that was active before this one.
		final Composite dialogSave = currEnv.ActiveDialog; 
		
		final Composite dialog = rightSide.prepareSubDialog("Repository connection", false, 3);
		currEnv.Agent.getAgentRepoConnection();
		// The stored value holds the type in its first ten characters, padded with blanks, and the
		// connection string after that. For example, "ORACLE    USER=x;" splits into type "ORACLE"
		// and dsn "USER=x;".
		final String oldRepoConnection = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY", "").trim();
		
		String type = oldRepoConnection;
		String dsn = type;
		if (type.length() >= 10)
		{
			type = type.substring(0, 10).trim();
		}
		if (dsn.length() > 10)
		{
			dsn = dsn.substring(10).trim();
		}

		// Schema and Creator get their own fields and are blanked in the shown connection string.
		// Save appends them again as SCHEMA= and CREATOR=. IdleTimeout is read but left in dsn.
		String schema = AgentCommunication.getValueParm(dsn, "Schema", ";");
		if (schema.length() > 0)
		{
			dsn = AgentCommunication.setValueParm(dsn, "Schema", "", ";");
		}
		String creator = AgentCommunication.getValueParm(dsn, "Creator", ";");
		if (creator.length() > 0)
		{
			dsn = AgentCommunication.setValueParm(dsn, "Creator", "", ";");
		}
		String idle = AgentCommunication.getValueParm(dsn, "IdleTimeout", ";");
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Type of connection:"), SWT.NONE, 3, null);
		final CCombo comboType = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "TYPE");

		final String Platform = currEnv.agentInfoProp.getProperty("HOST_OPSYS", "");
		String dbs = currEnv.Agent.getAgentDatabases();
		// This list runs parallel to the combo items: the combo index i maps to listOtype.get(i).
		// Every comboType.add must be paired with one listOtype.add in the same order.
		final List<String> listOtype = new ArrayList<String>();

		Properties[] Agents = currEnv.Agent.getConnectedAgents();

		// Pass-through is offered when the current connection already is one, or when other agents
		// are connected. It is always added first, so index 0 selects it.
		if (oldRepoConnection.startsWith("MANAGER") || (Agents != null && Agents.length > 0))
		{
			comboType.add(currEnv.Lang.GetText("Pass-through to another agent"));
			listOtype.add("MANAGER");
			if (type.equals("MANAGER"))
			{
				comboType.select(0);
			}
		}

		// Only one of these three DB2-family entries is ever added. On a platform starting with
		// "z" this is the only database entry offered.
		if (Platform.startsWith("z") && (dbs.contains("R") || dbs.contains("F")))
		{
			comboType.add(currEnv.Lang.GetText("Connection for DB2 z/OS with direct access"));
			listOtype.add("DB2");
			if (type.equals("DB2"))
			{
				// The item just added is the last one, so this selects it.
				comboType.select(comboType.getItemCount() - 1);
			}
		} else if (!Platform.startsWith("z") && dbs.contains("I"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to DB2 via IBM Connect Client"));
			listOtype.add("DB2");
			if (type.equals("DB2"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		} else if (!Platform.startsWith("z") && dbs.contains("D"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA"));
			listOtype.add("DRDA");
			if (type.equals("DRDA"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("E"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to Exasol"));
			listOtype.add("EXASOL");
			if (type.equals("EXASOL"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("X"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to Informix"));
			listOtype.add("INFORMIX");
			if (type.equals("INFORMIX"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("B"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to ODBC"));
			listOtype.add("ODBC");
			if (type.equals("ODBC"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("O"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to Oracle"));
			listOtype.add("ORACLE");
			if (type.equals("ORACLE"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("P"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to PostgreSQL"));
			listOtype.add("POSTGRESQL");
			if (type.equals("POSTGRESQL"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("M"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to MSSQL"));
			listOtype.add("MSSQL");
			if (type.equals("MSSQL"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("Y"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to MySQL"));
			listOtype.add("MYSQL");
			if (type.equals("MYSQL"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("K"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to MariaDB"));
			listOtype.add("MARIADB");
			if (type.equals("MARIADB"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		final CLabel config = rightSide.MakePush(dialog, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", 8388608, "CONFIG");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Connection string:"), SWT.NONE, 3, null);
		rightSide.MakeLargeEdit(dialog, dsn, "DSN");
		rightSide.MakeFiller(dialog);

		// This compares the translated label, so it must use the same GetText key as the item
		// added above.
		boolean fIsPassThrou = comboType.getText().equals(currEnv.Lang.GetText("Pass-through to another agent"));
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Catalog:"), SWT.NONE, 3, "SCHEMA_LABEL");
		rightSide.MakeEdit(dialog, schema, SWT.NONE, "SCHEMA", 500);
		rightSide.MakeFiller(dialog);
		rightSide.enableControls(dialog, "SCHEMA", !fIsPassThrou);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Schema:"), SWT.NONE, 3, "CREATOR_LABEL");
		rightSide.MakeEdit(dialog, creator, SWT.NONE, "CREATOR", 500);
		rightSide.MakeFiller(dialog);
		rightSide.enableControls(dialog, "CREATOR", !fIsPassThrou);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Close inactive connection after:"), SWT.NONE, 3, "IDLE_LABEL");
		Composite group = rightSide.MakeGroup(dialog, SWT.NONE, "", new GridLayout(2, false));
		rightSide.MakeEdit(group, idle, 0, "IDLE", 50);
		rightSide.addNumericVerifyListener(group, "IDLE"); 

		rightSide.MakeLabel(group, currEnv.Lang.GetText("seconds"), SWT.NONE, 3, "IDLE_LABEL");
		rightSide.enableControls(dialog, "IDLE", !fIsPassThrou);

		rightSide.MakeLine(dialog, 3);

		// The scope radios appear only when the caller allows them and the full-license feature is
		// present. Otherwise Save always applies locally.
		if (fShowPassThough && AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
		{
			group = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 700);

			GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
			data.horizontalSpan = 3;
			group.setLayoutData(data);

			rightSide.MakeRadio(group, currEnv.Lang.GetText("Apply change to currently connected agent only"), false, "LOCALONLY");
			rightSide.MakeRadio(group, currEnv.Lang.GetText("Broadcast change to entire agent network"), true, "BROADCAST");
			// These contents override the initial flags passed to MakeRadio, so local-only is what
			// starts selected.
			rightSide.setContentForControl(dialog, "LOCALONLY", "true"); // default
			rightSide.setContentForControl(dialog, "BROADCAST", "false"); // default
		}

		Listener listenerDefineClick = new Listener()
		{
			public void handleEvent(Event event)
			{
				Control dsn = rightSide.getControl(dialog, "DSN");
				int index = comboType.getSelectionIndex();
				if (index == -1)
				{
					return;
				}
				String type = listOtype.get(index);
				switch (type)
				{
				case "ORACLE":
					rightSide.chooseOracle(dsn);
					break;
				case "POSTGRESQL":
					rightSide.choosePostgreSQL(currEnv.Agent.AgentName, dsn, false, true);
					break;
				case "DB2":
					// A DB2 entry off "z" comes from the Connect Client branch and is defined
					// through the DRDA chooser.
					if (Platform.startsWith("z"))
					{
						rightSide.chooseDB2(dsn);
						break;
					}
					rightSide.chooseDRDA(currEnv.Agent.AgentName, dsn);
					break;
				case "DRDA":
					rightSide.chooseDRDA(currEnv.Agent.AgentName, dsn);
					break;
				case "ODBC":
					rightSide.chooseODBC(dsn);
					break;
				case "MSSQL":
					rightSide.chooseMSSQL(dsn);
					break;
				case "MYSQL":
					rightSide.chooseMySQL(dsn);
					break;
				case "INFORMIX":
					rightSide.chooseInformix(dsn);
					break;
				case "MANAGER":
					rightSide.chooseAgent(dsn);
					break;
				case "MARIADB":
					rightSide.chooseMariaDB(dsn);
					break;
				case "EXASOL":
					rightSide.chooseExasol(dsn);
					break;
				default:
					break;
				}
			}
		};
		config.addListener(SWT.MouseDown, listenerDefineClick);
		config.addListener(SWT.MouseEnter, rightSide.MouseListener());
		// In RAP mode every control is disabled and only Close is offered; nothing can be saved.
		if (currEnv.fRAP)
		{
			// nur Close
			rightSide.enableControls(dialog, "*", false);
			rightSide.MakeFiller(dialog);
			Listener closeListener = new Listener()
			{
				public void handleEvent(Event event)
				{
					switch (event.type)
					{
					case SWT.MouseDown:
						rightSide.removeDialog(dialog, dialogSave);
						break;
					}
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), closeListener, "CLOSE");
		} else
		{
			Listener cancelListener = new Listener()
			{
				public void handleEvent(Event event)
				{
					switch (event.type)
					{
					case SWT.MouseDown:
						rightSide.removeDialog(dialog, dialogSave);
						break;
					}
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
			Listener saveListener = new Listener()
			{
				public void handleEvent(Event event)
				{
					if (currEnv.Agent == null)
					{
						return;
					}
					// Save is enabled only while TYPE has content, per the modify listener below,
					// so a selection is expected here.
					String type = listOtype.get(comboType.getSelectionIndex());
					String connection = rightSide.getContentOfControl(dialog, "DSN");
					String schema = rightSide.getContentOfControl(dialog, "SCHEMA");
					String creator = rightSide.getContentOfControl(dialog, "CREATOR");
					String idle = rightSide.getContentOfControl(dialog, "IDLE");
					String repo;
					// 0x40000 is SWT.CTRL.
					boolean fCancel = (event.stateMask & 0x40000) != 0;
					if (!fCancel)
					{
						// Verbindungstest entfällt, wenn die Strg-Taste gedrückt wird
						if (!currEnv.Agent.checkAgentDatabaseConnection(type, connection))
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
							messageBox.setText(Dashboard.ProductName);
							String text = currEnv.Lang.GetText("Connect test to %s not successful", new Object[] { type + "/" + connection });
							text = text + "\n\n" + currEnv.Lang.GetText("Please check the connection definition");
							messageBox.setMessage(text);
							messageBox.open();
							// After a failed test the define-connection chooser is reopened by a
							// synthetic click, and nothing is saved.
							Event ev = new Event();
							ev.widget = config;
							config.notifyListeners(SWT.MouseDown, ev);
							return;
						}
					}
					// The type is padded to the ten-character prefix the loader splits on. "ODBC"
					// becomes "ODBC      ". "POSTGRESQL" already fills all ten.
					repo = (type + "          ").substring(0, 10);
					if (repo.startsWith("DRDA"))
					{
						String databases = currEnv.Agent.getAgentDatabases();
						boolean bIsDB2Client = databases.contains("I");
						// With a DB2 client present, DRDA is stored as type DB2 with only the HOST
						// value kept as DATABASE. The rest of the connection string is dropped.
						if (bIsDB2Client)
						{
							String ConnectionString = connection;
							String Host = AgentCommunication.getValueParm(ConnectionString, "HOST", ";");
							repo = "DB2       DATABASE=" + Host;
						} else
						{
							repo = repo + connection + ";";
						}
					} else
						repo = repo + connection + ";";
					if (!schema.isEmpty())
					{
						repo += ";SCHEMA=" + schema;
					}
					if (!creator.isEmpty())
					{
						repo += ";CREATOR=" + creator;
					}
					// An idle timeout is written only when it parses to more than zero.
					// Pass-through sets it to "0", so it is omitted there.
					if (AgentCommunication.parseInt(idle) > 0)
					{
						repo += ";IdleTimeout=" + AgentCommunication.parseInt(idle);
					}

					String szContent = "";

					Control controlLocalOnly = rightSide.getControl(dialog, "LOCALONLY");
					if (controlLocalOnly != null)
					{
						szContent = rightSide.getContentOfControl(controlLocalOnly);
					} else
						szContent = "true";

					// No LOCALONLY control means local-only, as does a caller that hides the
					// radios.
					boolean fLocalOnly = !fShowPassThough || szContent.equals("true");

					// The result of connStringToAes, not the plain string, is what gets sent and
					// cached below.
					repo = currEnv.Agent.connStringToAes(repo, null);

					// If the agent rejects the change, the dialog stays open and the cached
					// property is left untouched.
					if (!currEnv.Agent.setAgentRepoConnection(repo, fLocalOnly))
					{
						return;
					}
					if (type.equals("POSTGRESQL"))
					{
						currEnv.lastRepoTransactionUse = false;
					}

					currEnv.agentInfoProp.setProperty("STRUCTURE_REPOSITORY", repo);

					currEnv.Agent.collectLicenseInfo();
					if (currEnv.Agent != null)
					{
						new AgentItems().checkAgentNetworkFor(currEnv.Agent.AgentName);
					}
					
					rightSide.removeDialog(dialog, dialogSave);
					
					// Listeners on the main composite are told via a Modify event with data
					// "NewRepository". This is skipped if that composite is gone.
					if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed())
					{
						Event ev = new Event();
						ev.data = "NewRepository";
						currEnv.mainComposite.notifyListeners(SWT.Modify ,ev);			
					}

					return;
				}
			};
			// The id "CLOSE" is what the modify listener enables or disables according to the
			// dialog's problems.
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), saveListener, "CLOSE");
		}

		rightSide.addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e)
			{
				String Id = (String) e.widget.getData();
				if (Id == null)
				{
					return;
				}
				if (Id.equals("TYPE"))
				{
					// Pass-through clears and locks schema, creator and idle, and disables the
					// scope radios.
					if (comboType.getText().equals(currEnv.Lang.GetText("Pass-through to another agent")))
					{
						rightSide.enableControl(dialog, "BROADCAST", false);
						rightSide.enableControl(dialog, "LOCALONLY", false);
						rightSide.setContentForControl(dialog, "SCHEMA", "");
						rightSide.enableControls(dialog, "SCHEMA", false);
						rightSide.setContentForControl(dialog, "CREATOR", "");
						rightSide.enableControls(dialog, "CREATOR", false);
						rightSide.setContentForControl(dialog, "IDLE", "0");
						rightSide.enableControls(dialog, "IDLE", false);
					} else
					{
						if (!currEnv.fRAP)
						{// Bei RAP die Controls nicht anschalten.
							rightSide.enableControl(dialog, "BROADCAST", true);
							rightSide.enableControl(dialog, "LOCALONLY", true);
							rightSide.enableControls(dialog, "SCHEMA", true);
							rightSide.enableControls(dialog, "CREATOR", true);
							rightSide.enableControls(dialog, "IDLE", true);
						}
					}
					// The initial synthetic event runs before showDialog, while the dialog is
					// still hidden, so the loaded connection string survives. Only later type
					// changes clear it.
					if (dialog.isVisible())
					{
						// Typwechsel verwirft den bisherigen Connection-String
						rightSide.setContentForControl(dialog, "DSN", "");
					}
				}
				rightSide.setControlProblem(dialog, "TYPE", rightSide.getContentOfControl(dialog, "TYPE").isEmpty(), currEnv.Lang.GetText("Please choose the database type."));
				rightSide.setControlProblem(dialog, "DSN", rightSide.getContentOfControl(dialog, "DSN").isEmpty(),
						currEnv.Lang.GetText("Please define the connection string."));

				rightSide.enableControl(dialog, "CLOSE", !rightSide.dialogHasProblems(dialog));
			}
		});

		// This is sent once before showing so the type handler can set the initial enabled states
		// and problem markers.
		Event event = new Event();
		event.widget = comboType;
		event.widget.notifyListeners(SWT.Selection, event);

		rightSide.showDialog(dialog, true);
	}
}
