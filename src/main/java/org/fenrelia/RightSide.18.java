package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class RightSide
{
	public int gridCols;
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Opens a sub-dialog that edits the semicolon-separated parameter string held by control.
	 * Apply writes a rebuilt string back into control, and Cancel writes the unchanged original
	 * back.
	 */
	public void chooseConfluentCloud(final String AgentName, final Control control)
	{
		/*
		 * Get the content which was already existing for the widget
		 */
		final String oldValue = getContentOfControl(control);
		// The previous encrypted secrets are kept so that Apply can pass them to encPwd together
		// with the newly entered plain text.
		final String OldEncClusterSecret = AgentCommunication.getValueParm(oldValue, "CLUSTERSECRET", ";");
		final String OldEncRegistrySecret = AgentCommunication.getValueParm(oldValue, "REGISTRYSECRET", ";");
		// LF is a bit mask that both the JSON and the AVRO panel read. Bits 1, 2 and 4 mean
		// different options in each panel, and bit 256 is used only by AVRO. For example, LF 26
		// (2+8+16) checks primary-key position, data source type and commit time stamp in JSON,
		// and key position, data source type and commit time stamp in AVRO.
		final int oldLF = AgentCommunication.parseInt(AgentCommunication.getValueParm(oldValue, "LF", ";"));
		// The active dialog is remembered so that Cancel and Apply can restore it when this
		// sub-dialog is removed.
		final Composite dialogSave = currEnv.ActiveDialog;
		
		/*
		 * Define the current dialog
		 */
		final Composite dialog = prepareSubDialog(1);
		MakeHeader(dialog, currEnv.Lang.GetText("Define Confluent Connection", new Object[]{}), SWT.CENTER, 1);
		MakeLine(dialog, 1);

		/*
		 * The main panel with the general settings
		 */
		
		Composite ConfluentCloud = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(ConfluentCloud, currEnv.Lang.GetText("Protocol:", new Object[]{}), 0, 3, null);
		final CCombo CProtocol = MakeCombo(ConfluentCloud, null, SWT.READ_ONLY, -1, "PROTOCOL", 300);
		// The protocol choices depend on feature flags, so the combo can end up with one entry,
		// two entries or none.
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE))
			CProtocol.add("AVRO");
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE))
			CProtocol.add("JSON");

		// A protocol already stored in the old value wins. Otherwise JSON is preferred when
		// available, else the first entry. With an empty combo, nothing is selected and the
		// listener shows neither the JSON nor the AVRO panel.
		if (AgentCommunication.getValueParm(oldValue, "PROTOCOL", ";").equals("JSON"))
			CProtocol.setText("JSON");
		else if (AgentCommunication.getValueParm(oldValue, "PROTOCOL", ";").equals("AVRO"))
			CProtocol.setText("AVRO");
		else if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE))
			CProtocol.setText("JSON");
		else
			CProtocol.select(0);
	
		MakeLabel(ConfluentCloud, currEnv.Lang.GetText("Topic:", new Object[]{}), 0, 3, null);
		final Text textTopic = MakeEdit(ConfluentCloud, AgentCommunication.getValueParm(oldValue, "TOPIC", ";"), 0, "TOPIC", 300);

		MakeLabel(ConfluentCloud, currEnv.Lang.GetText("Bootstrap Server:", new Object[]{}), 0, 3, null);
		MakeEdit(ConfluentCloud, AgentCommunication.getValueParm(oldValue, "BOOTSTRAPSERVER", ";"), 0, "BOOTSTRAPSERVER", 300);

		MakeLabel(ConfluentCloud, currEnv.Lang.GetText("Cluster Key:", new Object[]{}), 0, 3, null);
		MakeEdit(ConfluentCloud, AgentCommunication.getValueParm(oldValue, "CLUSTERKEY", ";"), 0, "CLUSTERKEY", 300);
		
		MakeLabel(ConfluentCloud, currEnv.Lang.GetText("Cluster Secret:", new Object[]{}), 0, 3, null);
		// The stored secret is decrypted for editing and masked with '*'. It is encrypted again
		// only on Apply.
		Text cs = MakeEdit(ConfluentCloud, AgentCommunication.decPwd(AgentCommunication.getValueParm(oldValue, "CLUSTERSECRET", ";")), 0, "CLUSTERSECRET", 300);
		AgentCommunication.addPwdVerifier(cs);
		cs.setEchoChar('*');

		/*
		 * Context menu of the topic field to insert placeholders
		 */
		final Menu contextMenu = new Menu(textTopic);
		textTopic.setMenu(contextMenu);
		contextMenu.addMenuListener(new MenuAdapter()
		{
			// The items are rebuilt every time the menu opens. Disposing the old ones first keeps
			// the entries from piling up on each opening.
			public void menuShown(MenuEvent e)
			{
				MenuItem[] items = contextMenu.getItems();
				for (int i = 0; i < items.length; i++)
				{
					items[i].dispose();
				}
				SelectionAdapter menuHandler = new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{
						// Inserts the placeholder at the caret and moves the caret past it. For
						// example, with text "ab", caret 1 and "<table>", the result is
						// "a<table>b" with the caret at 8.
						int nPos = textTopic.getCaretPosition();
						String szOrigin = textTopic.getText();
						String szText = "";
						String szCommand = (String)e.widget.getData();
						if (nPos > 0)
							szText = szOrigin.substring(0, nPos);
						szText = szText + szCommand;
						if (nPos < szOrigin.length())
							szText += szOrigin.substring(nPos);
						textTopic.setText(szText);
						textTopic.setSelection(nPos + szCommand.length());
					}
				};
				MenuItem newItem = null;
				newItem = new MenuItem(contextMenu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Table name", new Object[]{}));
				newItem.setData("<table>");
				newItem.addSelectionListener(menuHandler);
				newItem = new MenuItem(contextMenu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Target name", new Object[]{}));
				newItem.setData("<target>");
				newItem.addSelectionListener(menuHandler);
				newItem = new MenuItem(contextMenu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Transaction name", new Object[]{}));
				newItem.setData("<luwname>");
				newItem.addSelectionListener(menuHandler);
			}
		});

		/*
		 * The general Confluent Cloud settings
		 */
		setExpandItem(ConfluentCloud, currEnv.Lang.GetText("Settings for Confluent Cloud", new Object[]{}), "KAFKA", true);
		
		/*
		 * The configurable properties for JSON
		 */
		Composite ConfluentCloudJSON = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		
		MakeLabel(ConfluentCloudJSON, currEnv.Lang.GetText("Additional information per field", new Object[]{}), 0, 3, null);
		MakeFiller(ConfluentCloudJSON);
		MakeLabel(ConfluentCloudJSON, "    " + currEnv.Lang.GetText("List the Primarykey position:", new Object[]{}), 0, 3, null);
		// Each check box is initialised from one bit of the old LF mask. PNV is the exception and
		// is stored under its own key.
		MakeCheck(ConfluentCloudJSON, "", (oldLF & 2) == 2, "PKPOS");

		MakeLabel(ConfluentCloudJSON, "    " + currEnv.Lang.GetText("List the Field type:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudJSON, "", (oldLF & 1) == 1, "SQLTYPE");

		MakeLabel(ConfluentCloudJSON, "    " + currEnv.Lang.GetText("Maximum field display length:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudJSON, "", (oldLF & 4) == 4, "MAXFLDDISPLEN");

		MakeLabel(ConfluentCloudJSON, "    " + currEnv.Lang.GetText("Display null values:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudJSON, "", AgentCommunication.getValueParm(oldValue, "PNV", ";").equals("1"), "PNV");

		
		MakeLabel(ConfluentCloudJSON, currEnv.Lang.GetText("Additional options per record", new Object[]{}), 0, 3, null);
		MakeFiller(ConfluentCloudJSON);

		MakeLabel(ConfluentCloudJSON, "    " + currEnv.Lang.GetText("Data source type:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudJSON, "", (oldLF & 8) == 8, "DATASRCTYPE");

		MakeLabel(ConfluentCloudJSON, "    " + currEnv.Lang.GetText("Time stamp of change and commit (UTC):", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudJSON, "", (oldLF & 16) == 16, "TSCOMMIT");

		MakeLabel(ConfluentCloudJSON, "    " + currEnv.Lang.GetText("Time stamp of processing (UTC):", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudJSON, "", (oldLF & 32) == 32, "TSPROCESS");

		MakeLabel(ConfluentCloudJSON, "    " + currEnv.Lang.GetText("Unique Recovery ID:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudJSON, "", (oldLF & 64) == 64, "URID");

		MakeLabel(ConfluentCloudJSON, "    " + currEnv.Lang.GetText("SQL comment:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudJSON, "", (oldLF & 128) == 128, "SQLCOMMENT");

		final BOSExpandItem CCJSON = setExpandItem(ConfluentCloudJSON, currEnv.Lang.GetText("Settings for JSON", new Object[]{}), "JSON", true);

		/*
		 * The configurable properties for AVRO
		 */
		Composite ConfluentCloudAVRO = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(ConfluentCloudAVRO, currEnv.Lang.GetText("Additional schema information", new Object[]{}), 0, 3, null);
		MakeFiller(ConfluentCloudAVRO);

		MakeLabel(ConfluentCloudAVRO, "    " + currEnv.Lang.GetText("Key position:", new Object[]{}), 0, 3, null);
		// Bit 2 is stored as "PKPOS" in the JSON panel and as "KEYPOS" here. Both panels read the
		// same old mask.
		MakeCheck(ConfluentCloudAVRO, "", (oldLF & 2) == 2, "KEYPOS");

		MakeLabel(ConfluentCloudAVRO, "    " + currEnv.Lang.GetText("SQL field type:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudAVRO, "", (oldLF & 256) == 256, "SQLFIELDTYPE");

		MakeLabel(ConfluentCloudAVRO, currEnv.Lang.GetText("Additional options per record", new Object[]{}), 0, 3, null);
		MakeFiller(ConfluentCloudAVRO);

		MakeLabel(ConfluentCloudAVRO, "    " + currEnv.Lang.GetText("Display table name:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudAVRO, "", (oldLF & 1) == 1, "DISPTABLENAME");

		MakeLabel(ConfluentCloudAVRO, "    " + currEnv.Lang.GetText("Data source type:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudAVRO, "", (oldLF & 8) == 8, "DATASRCTYPE");

		MakeLabel(ConfluentCloudAVRO, "    " + currEnv.Lang.GetText("Time stamp of change and commit (UTC):", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudAVRO, "", (oldLF & 16) == 16, "TSCOMMIT");

		MakeLabel(ConfluentCloudAVRO, "    " + currEnv.Lang.GetText("Time stamp of processing (UTC):", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudAVRO, "", (oldLF & 32) == 32, "TSPROCESS");

		MakeLabel(ConfluentCloudAVRO, "    " + currEnv.Lang.GetText("Unique Recovery ID:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudAVRO, "", (oldLF & 64) == 64, "URID");

		MakeLabel(ConfluentCloudAVRO, "    " + currEnv.Lang.GetText("SQL comment:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudAVRO, "", (oldLF & 128) == 128, "SQLCOMMENT");
		
		MakeLabel(ConfluentCloudAVRO, currEnv.Lang.GetText("Additional settings:", new Object[]{}), 0, 3, null);
		MakeFiller(ConfluentCloudAVRO);
		MakeLabel(ConfluentCloudAVRO, "    " + currEnv.Lang.GetText("All fields as string:", new Object[]{}), 0, 3, null);
		MakeCheck(ConfluentCloudAVRO, "", (oldLF & 4) == 4, "ALLFLDASSTRING");

		final BOSExpandItem CCAVRO = setExpandItem(ConfluentCloudAVRO, currEnv.Lang.GetText("Settings for AVRO", new Object[]{}), "AVRO", true);

		/*
		 * The connection parameters of the schema registry
		 */
		Composite ConfluentCloudRegistry = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(ConfluentCloudRegistry, currEnv.Lang.GetText("Registry Url:", new Object[]{}), 0, 3, null);
		MakeEdit(ConfluentCloudRegistry, AgentCommunication.getValueParm(oldValue, "SCHEMAREGISTRY", ";"), 0, "SCHEMAREGISTRY", 300);

		MakeLabel(ConfluentCloudRegistry, currEnv.Lang.GetText("Registry Key:", new Object[]{}), 0, 3, null);
		MakeEdit(ConfluentCloudRegistry, AgentCommunication.getValueParm(oldValue, "REGISTRYKEY", ";"), 0, "REGISTRYKEY", 300);
		
		MakeLabel(ConfluentCloudRegistry, currEnv.Lang.GetText("Registry Secret:", new Object[]{}), 0, 3, null);
		Text rs = MakeEdit(ConfluentCloudRegistry, AgentCommunication.decPwd(AgentCommunication.getValueParm(oldValue, "REGISTRYSECRET", ";")), 0, "REGISTRYSECRET", 300);
		AgentCommunication.addPwdVerifier(rs);
		rs.setEchoChar('*');
		final BOSExpandItem CCRegistry = setExpandItem(ConfluentCloudRegistry, currEnv.Lang.GetText("Settings for the schema registry", new Object[]{}), "CONFLUENTSCHEMAREGISTRY", true);

		/*
		 * Show only the panels belonging to the selected protocol
		 */
		final Listener ProtocolListener = new Listener()
		{
			public void handleEvent(Event e)
			{
				switch (e.type)
				{
					case SWT.Selection:
					{
						// JSON hides the schema registry panel. Its fields are then neither
						// validated nor saved.
						if (CProtocol.getText().equals("JSON"))
						{
							CCJSON.setVisible(true);
							CCAVRO.setVisible(false);
							CCRegistry.setVisible(false);
							CCJSON.setExpanded(true);
							sizeDialog(dialog);
							dialog.getShell().layout();
						}
						else if (CProtocol.getText().equals("AVRO"))
						{
							CCJSON.setVisible(false);
							CCAVRO.setVisible(true);
							CCAVRO.setExpanded(true);
							CCRegistry.setVisible(true);
							CCRegistry.setExpanded(true);
							sizeDialog(dialog);
							dialog.getShell().layout();
						}
					}
					break;
				}
			}
		};
		CProtocol.addListener (SWT.Selection, ProtocolListener);
		// Fires the listener once so that panel visibility matches the preselected protocol before
		// the dialog is shown.
		CProtocol.notifyListeners(SWT.Selection, new Event());

		/*
		 * Now we add the buttons to our dialog to apply the changes, to test the connection or to step back
		 */
		Composite compButtons = MakeGroup(dialog, SWT.NONE, new GridLayout(3, true), 0);
		compButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));
	 	GridData data=new GridData (SWT.CENTER, SWT.BOTTOM, true, false);
	 	data.horizontalSpan=3;
	 	compButtons.setLayoutData(data );
		Listener cancelListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.Selection:
					{
						// Cancel writes the original string back unchanged, so any edits made in
						// the dialog are discarded.
						removeDialog(dialog, dialogSave);
						setContentForControl(control, oldValue);
					}
					break;
				}
			}
		};
		MakePush(compButtons, currEnv.Lang.GetText("Cancel", new Object[]{}), cancelListener, "CANCEL");
		Listener testListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.Selection:
					{
						// Without an agent, the test does nothing and shows no message.
						if (currEnv.Agent == null)
							return;

						// The test uses its own key names (BROKERS, VARIATION) and not the stored
						// layout. The secret is encrypted without the old value or the agent name.
						String testConn = AgentCommunication.setValueParm("", "BROKERS", getContentOfControl(dialog, "BOOTSTRAPSERVER"), ";");
						testConn = AgentCommunication.setValueParm(testConn, "VARIATION", "2", ";");
						testConn = AgentCommunication.setValueParm(testConn, "CLUSTERKEY", getContentOfControl(dialog, "CLUSTERKEY"), ";");
						testConn = AgentCommunication.setValueParm(testConn, "CLUSTERSECRET", AgentCommunication.encPwd(getContentOfControl(dialog, "CLUSTERSECRET"), null, null), ";");
						
						String CPReturn = currEnv.Agent.testKafkaConnection(testConn);
						// Success requires a reply that starts with eight '0' characters. Any text
						// after them is appended to the message. Every other reply, including
						// null, shows nothing.
						if (CPReturn != null && CPReturn.length() >= 8)
						{
							if (CPReturn.substring(0, 8).equals("00000000"))
							{
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK); 
								String text = currEnv.Lang.GetText("Connection test was successfully.", new Object[]{});
								if (CPReturn.length() > 8)
									text += "\n\n" + CPReturn.substring(8);
								messageBox.setMessage(text);
								messageBox.setText(Dashboard.ProductName);
								messageBox.open();
							}
						}
					}
					break;
				}
			}
		};
		Control testButton = MakePush(compButtons, currEnv.Lang.GetText("Connection test", new Object[]{}), testListener, "TEST");
		// The test button is created hidden, but validation still enables or disables it.
		testButton.setVisible(false);

		Listener okListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.Selection:
					{
						// The new value starts from an empty string, so any key not written below
						// is dropped. Under JSON this drops the registry settings, and under AVRO
						// it drops PNV.
						String newValue = AgentCommunication.setValueParm("", "BOOTSTRAPSERVER", getContentOfControl(dialog, "BOOTSTRAPSERVER"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "TOPIC", getContentOfControl(dialog, "TOPIC"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "CLUSTERKEY", getContentOfControl(dialog, "CLUSTERKEY"), ";");
						// The old encrypted secret and the agent name go to encPwd along with the
						// entered plain text.
						newValue = AgentCommunication.setValueParm(newValue, "CLUSTERSECRET", AgentCommunication.encPwd(getContentOfControl(dialog, "CLUSTERSECRET"), OldEncClusterSecret, AgentName), ";");
						newValue = AgentCommunication.setValueParm(newValue, "PROTOCOL", CProtocol.getText(), ";");

						//Now set the schema config parameters
						if (CProtocol.getText().equals("JSON"))
						{
							// These weights are the inverse of the JSON check-box initialisation
							// above. Changing a weight here without changing it there makes saved
							// options reappear under different boxes.
							int Longformat = 0;
							Longformat += getContentOfControl(ConfluentCloudJSON, "SQLTYPE").equals("true") ? 1 : 0;
							Longformat += getContentOfControl(ConfluentCloudJSON, "PKPOS").equals("true") ? 2 : 0;
							Longformat += getContentOfControl(ConfluentCloudJSON, "MAXFLDDISPLEN").equals("true") ? 4 : 0;
							Longformat += getContentOfControl(ConfluentCloudJSON, "DATASRCTYPE").equals("true") ? 8 : 0;
							Longformat += getContentOfControl(ConfluentCloudJSON, "TSCOMMIT").equals("true") ? 16 : 0;
							Longformat += getContentOfControl(ConfluentCloudJSON, "TSPROCESS").equals("true") ? 32 : 0;
							Longformat += getContentOfControl(ConfluentCloudJSON, "URID").equals("true") ? 64 : 0;
							Longformat += getContentOfControl(ConfluentCloudJSON, "SQLCOMMENT").equals("true") ? 128 : 0;
							newValue = AgentCommunication.setValueParm(newValue, "LF", ""+ Longformat, ";");
							newValue = AgentCommunication.setValueParm(newValue, "PNV", (getContentOfControl(dialog, "PNV").equals("true") ? 1 : 0), ";");
						}
						else if (CProtocol.getText().equals("AVRO"))
						{

							// The AVRO weights differ from the JSON ones for 1, 2 and 4 and add
							// 256. Both branches must stay in step with their panels'
							// initialisation.
							int Longformat = 0;
							Longformat += getContentOfControl(ConfluentCloudAVRO, "DISPTABLENAME").equals("true") ? 1 : 0;
							Longformat += getContentOfControl(ConfluentCloudAVRO, "KEYPOS").equals("true") ? 2 : 0;
							Longformat += getContentOfControl(ConfluentCloudAVRO, "ALLFLDASSTRING").equals("true") ? 4 : 0;
							Longformat += getContentOfControl(ConfluentCloudAVRO, "DATASRCTYPE").equals("true") ? 8 : 0;
							Longformat += getContentOfControl(ConfluentCloudAVRO, "TSCOMMIT").equals("true") ? 16 : 0;
							Longformat += getContentOfControl(ConfluentCloudAVRO, "TSPROCESS").equals("true") ? 32 : 0;
							Longformat += getContentOfControl(ConfluentCloudAVRO, "URID").equals("true") ? 64 : 0;
							Longformat += getContentOfControl(ConfluentCloudAVRO, "SQLCOMMENT").equals("true") ? 128 : 0;
							Longformat += getContentOfControl(ConfluentCloudAVRO, "SQLFIELDTYPE").equals("true") ? 256 : 0;
							newValue = AgentCommunication.setValueParm(newValue, "LF", ""+ Longformat, ";");

							newValue = AgentCommunication.setValueParm(newValue, "SCHEMAREGISTRY", getContentOfControl(dialog, "SCHEMAREGISTRY"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "REGISTRYKEY", getContentOfControl(dialog, "REGISTRYKEY"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "REGISTRYSECRET", AgentCommunication.encPwd(getContentOfControl(dialog, "REGISTRYSECRET"), OldEncRegistrySecret, AgentName), ";");
						}
						// The dialog is removed before the control is updated, so the previous
						// dialog is active again when the new value arrives.
						removeDialog(dialog, dialogSave);
						setContentForControl(control, newValue);
					}
					break;
				}
			}
		};
		Control okButton = MakePush(compButtons, currEnv.Lang.GetText("Apply", new Object[]{}), 8388608, "SAVE", okListener, true);

		/*
		 * Now we add listener for changed input
		 */
		addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e)
			{
				String Id = (String)e.widget.getData();
				// Events from widgets without an id string are ignored.
				if (Id == null)
					return;
				// Bootstrap server, topic, cluster key and cluster secret are required for every
				// protocol.
				setControlProblem(dialog, "BOOTSTRAPSERVER", getContentOfControl(dialog, "BOOTSTRAPSERVER").isEmpty(), currEnv.Lang.GetText("Please enter the address of the bootstrap server as listed in your confluent cloud settings page.", new Object[]{}));
				setControlProblem(dialog, "TOPIC", getContentOfControl(dialog, "TOPIC").isEmpty(), currEnv.Lang.GetText("Please set a topic.", new Object[]{}));
				setControlProblem(dialog, "CLUSTERKEY", getContentOfControl(dialog, "CLUSTERKEY").isEmpty(), currEnv.Lang.GetText("Please enter the cluster key you got when configuring the confluent cloud api access.", new Object[]{}));
				setControlProblem(dialog, "CLUSTERSECRET", getContentOfControl(dialog, "CLUSTERSECRET").isEmpty(), currEnv.Lang.GetText("Please enter the cluster secret you got when configuring the confluent cloud api access.", new Object[]{}));

				//Registry connection check
				setControlProblem(dialog, "SCHEMAREGISTRY", CProtocol.getText().equals("AVRO") && getContentOfControl(dialog, "SCHEMAREGISTRY").isEmpty(), currEnv.Lang.GetText("Please enter the url for the schema registry. You can find it in your confluent cloud settings page.", new Object[]{}));
				// The registry fields count as problems only while AVRO is selected.
				setControlProblem(dialog, "REGISTRYKEY", CProtocol.getText().equals("AVRO") && getContentOfControl(dialog, "REGISTRYKEY").isEmpty(), currEnv.Lang.GetText("Please enter the key you got when configuring the confluent cloud schema registry api access. It is not the cluster key.", new Object[]{}));
				setControlProblem(dialog, "REGISTRYSECRET", CProtocol.getText().equals("AVRO") && getContentOfControl(dialog, "REGISTRYSECRET").isEmpty(), currEnv.Lang.GetText("Please enter the secret you got when configuring the confluent cloud schema registry api access. It is not the cluster secret.", new Object[]{}));

				// Apply and the test stay disabled while any field has a problem.
				enableControl(okButton, !dialogHasProblems(dialog));
				enableControl(testButton, !dialogHasProblems(dialog));
			}
		});

		/*
		 * Now we have to set the notification to ensure that all validations are done
		 */
		okButton.notifyListeners(SWT.Modify, new Event());
		ConfluentCloud.notifyListeners (SWT.Selection, new Event());

		/*
		 * Show the dialog
		 */
		showDialog(dialog, true);
	}

}
