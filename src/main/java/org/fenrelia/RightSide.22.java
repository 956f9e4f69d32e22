package org.fenrelia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the right-hand editing views. rightView is the parent for helper controls, and gridCols
 * is the column count passed to every expand-bar section.
 */
public class RightSide {
	public Composite		rightView;
	
	/**
	 * The environment is fetched once, when the object is created.
	 */
	private Environment		currEnv = Dashboard.getEnvironment();

	public int				gridCols;
	
	/**
	 * Opens the dialog for a Google Cloud Platform connection. The stored semicolon-separated
	 * parameter string is read from control; Apply writes the new string back into control and to
	 * the front of the history, and Cancel restores the old one. With isSource set, only SQL
	 * databases are offered as targets.
	 */
	public void chooseGCP(Control control, String AgentName, boolean isSource) {
		final String[] StorageClasses = { "standard",

				"nearline",
		"coldline" };

		final String[] Locations = { "northamerica-northeast1",

				"us-central1", "us-east1", "us-east4",
				"us-west1", "us-west2",
				"southamerica-east1",
				"europe-north1",
				"europe-west1", "europe-west2",

				"europe-west3", "europe-west4", "europe-west6",
				"asia-east1", "asia-east2",
				"asia-northeast1", "asia-northeast2", "asia-south1",
				"asia-southeast1",
				"australia-southeast1",
				"asia", "eu", "us", "eur4", "nam4" };

		Composite dialog;
		Composite GCPInit;

		Composite CGCPMySQL;
		BOSExpandItem GCPMySQL;
		
		Composite CGCPMariaDB;
		BOSExpandItem GCPMariaDB;
		
		Composite CGCPPostgreSQL;
		BOSExpandItem GCPPostgreSQL;
		
		Composite CGCPSQL;
		BOSExpandItem GCPSQL;
		
		Composite CGCPBigQuery;
		BOSExpandItem GCPBigQuery;
		
		Composite CGCPCloudStorage;

		Composite CGCPCloudSpanner;

		// oldValue is kept unchanged for Cancel and for reading every stored parameter below.
		String oldValue = getContentOfControl(control);
		
		// The old encrypted values are kept for encPwd and EncryptPrivateKeyForConnectionString on
		// save. PostgreSQL stores its password under "password", the other databases under "PWD",
		// so both are captured.
		String OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		String OldEncPassword = AgentCommunication.getValueParm(oldValue, "password", ";");
		String OldEncPrivateKey = AgentCommunication.getValueParm(oldValue, "PK", ";");
		
		// These localized names are only display texts. Selection checks compare against them,
		// while the saved string carries the letter codes set in okListener.
		final String mysql = currEnv.Lang.GetText("Cloud SQL - MySQL");
		final String mariadb = currEnv.Lang.GetText("Cloud SQL - MariaDB");
		final String postgresql = currEnv.Lang.GetText("Cloud SQL - PostgreSQL");
		final String mssql = currEnv.Lang.GetText("Cloud SQL - SQL Server");
		final String cloudstorage = currEnv.Lang.GetText("Cloud Storage");
		final String cloudspanner = currEnv.Lang.GetText("Cloud Spanner");
		final String bigquery = currEnv.Lang.GetText("BigQuery");
		
		String temp = "";
		int oldLF;
		
		// One LF value serves both the JSON and the AVRO check boxes below; which reading applies
		// depends on the stored protocol.
		oldLF = AgentCommunication.parseInt(AgentCommunication.getValueParm(oldValue, "LF", ";"));

		// The active dialog is saved so Apply and Cancel can restore it when this sub-dialog
		// closes.
		final Composite dialogSave = currEnv.ActiveDialog;

		dialog = prepareSubDialog(2);

		dialog.setData("InitialWidth", "700");

		MakeHeader(dialog, currEnv.Lang
				.GetText("Define Google Cloud Platform Connection"),
				SWT.CENTER, 2);
		MakeLine(dialog, 2);

		GCPInit = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);

		MakeLabel(GCPInit, currEnv.Lang.GetText("GCP target:"), SWT.NONE, 3,
		null);

		final CCombo CGCPTarget = MakeCombo(GCPInit, null, SWT.READ_ONLY,
		SWT.DEFAULT, "GCPTARGET", 300);

		// Output targets are gated by the *_UPDATE features through checkFeature. Source use
		// offers only the four SQL databases, gated through checkAnyFeature.
		if (!isSource) {
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE))
				CGCPTarget.add(mysql);
			
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MARIADB_UPDATE))
				CGCPTarget.add(mariadb);
				
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE))
				CGCPTarget.add(postgresql);
			
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MSSQL_UPDATE))
				CGCPTarget.add(mssql);
			
			// Cloud Storage needs the GCP cloud feature plus at least one of the JSON, CSV or AVRO
			// writers, because the protocol list below offers only those.
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_GCP_CLOUD_UPDATE) &&
			    (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) ||
			     AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE) ||
			     AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE)))
				CGCPTarget.add(cloudstorage);

			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_GCP_CLOUD_SPANNER_UPDATE))
				CGCPTarget.add(cloudspanner);

			// BigQuery is offered for every target without a feature check.
			CGCPTarget.add(bigquery);
		}
		else {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL_INPUT))
				CGCPTarget.add(mysql);
						
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MARIADB_INPUT))
				CGCPTarget.add(mariadb);
						
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL_INPUT))
				CGCPTarget.add(postgresql);
						
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MSSQL_INPUT))
				CGCPTarget.add(mssql);
		}

		// The stored target is a one-letter code, compared without regard to case. An unknown code
		// is shown as it stands; an absent one selects the first list entry.
		temp = AgentCommunication.getValueParm(oldValue, "GCP", ";");
		
		if (temp.length() > 0) {
			if (temp.equalsIgnoreCase("m"))
				CGCPTarget.setText(mysql);
			else if (temp.equalsIgnoreCase("n"))
				CGCPTarget.setText(mariadb);
			else if (temp.equalsIgnoreCase("p"))
				CGCPTarget.setText(postgresql);
			else if (temp.equalsIgnoreCase("s"))
				CGCPTarget.setText(mssql);
			else if (temp.equalsIgnoreCase("b"))
				CGCPTarget.setText(cloudstorage);
			else if (temp.equalsIgnoreCase("q"))
				CGCPTarget.setText(bigquery);
			else if (temp.equalsIgnoreCase("c"))
				CGCPTarget.setText(cloudspanner);
			else
				CGCPTarget.setText(temp);
		} else
			CGCPTarget.select(0);

		final Control HistoryButton = MakePush(GCPInit, currEnv.Lang
				.GetText("Click here to retrieve the history of connection definitions"),
				"history_20x20.png", SWT.FLAT, "SHOWHISTORY", null);

		setExpandItem(GCPInit, currEnv.Lang.GetText("Protocol and Layer"),
		"GCPINIT", true);
		
		CGCPCloudSpanner = prepareExpandBarDialog(dialog, gridCols, "MAIN",
				2);

		// Cloud Spanner and Cloud Storage both read the same GCVM parameter and both check boxes
		// carry the id "GCVM". A missing entry counts as "0".
		String szGoogleVM = AgentCommunication.getValueParm(oldValue,"GCVM",";","0");

		Composite containerForCheck = MakeGroup(CGCPCloudSpanner, SWT.NULL, new GridLayout(1,false), 4);
		GridData dataForCheck = new GridData(SWT.FILL, SWT.TOP, true, false);
		dataForCheck.horizontalSpan = 2;
		containerForCheck.setLayoutData(dataForCheck);

		final Button checkUseVm = MakeCheck(containerForCheck, currEnv.Lang.GetText("RDRS running in Google VM"), szGoogleVM.equals("1"), "GCVM");

		MakeLabel(CGCPCloudSpanner, currEnv.Lang.GetText("Project ID:"),
				SWT.NONE, 3, null);
		Text textCSProjectId = MakeEdit(CGCPCloudSpanner, AgentCommunication.getValueParm(oldValue,"ProjectId",";"), SWT.NONE, "GCSPROJECTID", 300);

		CLabel labelCSServiceAccount = MakeLabel(CGCPCloudSpanner, currEnv.Lang.GetText("Service account:"),
				SWT.NONE, 3, null);
		Text textCSServiceAccount = MakeEdit(CGCPCloudSpanner, AgentCommunication.getValueParm(oldValue,"SA",";"), SWT.NONE, "GCSSERVICEACCOUNT", 300);

		String szCSPrivateKey = AgentCommunication.getValueParm(oldValue,"PK",";");
		String szCSPrivateKeyFile = AgentCommunication.getValueParm(oldValue,"PKF",";");

		// The key is decrypted before being shown, and encrypted again on Apply.
		szCSPrivateKey = AgentCommunication.decDecryptPrivateKeyFromConnectionString(szCSPrivateKey);

		final CLabel labelCSPrivateKey = MakeLabel(CGCPCloudSpanner, currEnv.Lang.GetText("Private key:"),
				SWT.NONE, 3, "GCSPRIVATEKEYLABEL");
		final Text textCSPrivateKey = MakeEdit(CGCPCloudSpanner, szCSPrivateKey, SWT.NONE, "GCSPRIVATEKEY", 300);

		MakeLabel(CGCPCloudSpanner, currEnv.Lang.GetText("Instance ID:"),
				SWT.NONE, 3, null);
		Text textCSInstanceId = MakeEdit(CGCPCloudSpanner, AgentCommunication.getValueParm(oldValue,"InstanceId",";"), SWT.NONE, "GCSINSTANCEID", 300);

		MakeLabel(CGCPCloudSpanner, currEnv.Lang.GetText("Database:"),
				SWT.NONE, 3, null);
		Text textCSDBName = MakeEdit(CGCPCloudSpanner, AgentCommunication.getValueParm(oldValue,"DB",";"), SWT.NONE, "GCSDATABASE", 300);

		CGCPCloudStorage = prepareExpandBarDialog(dialog, gridCols, "MAIN",
				2);

		String szGoogleBVM = AgentCommunication.getValueParm(oldValue,"GCVM",";","0");

		Composite containerForBCheck = MakeGroup(CGCPCloudStorage, SWT.NULL, new GridLayout(1,false), 4);
		GridData dataForBCheck = new GridData(SWT.FILL, SWT.TOP, true, false);
		dataForBCheck.horizontalSpan = 2;
		containerForBCheck.setLayoutData(dataForBCheck);

		final Button checkUseBVm = MakeCheck(containerForBCheck, currEnv.Lang.GetText("RDRS running in Google VM"), szGoogleBVM.equals("1"), "GCVM");

		MakeLabel(CGCPCloudStorage, currEnv.Lang.GetText("Project ID:"),
				SWT.NONE, 3, null);
		Text textProjectId = MakeEdit(CGCPCloudStorage, AgentCommunication.getValueParm(oldValue,"ProjectId",";"), SWT.NONE, "GCPPROJECTID", 300);

		CLabel labelServiceAccount = MakeLabel(CGCPCloudStorage, currEnv.Lang.GetText("Service account:"),
				SWT.NONE, 3, null);
		Text textServiceAccount = MakeEdit(CGCPCloudStorage, AgentCommunication.getValueParm(oldValue,"SA",";"), SWT.NONE, "GCPSERVICEACCOUNT", 300);

		String szPrivateKey = AgentCommunication.getValueParm(oldValue,"PK",";");
		String szPrivateKeyFile = AgentCommunication.getValueParm(oldValue,"PKF",";");

		szPrivateKey = AgentCommunication.decDecryptPrivateKeyFromConnectionString(szPrivateKey);

		final CLabel labelPrivateKey = MakeLabel(CGCPCloudStorage, currEnv.Lang.GetText("Private key:"),
				SWT.NONE, 3, "GCPPRIVATEKEYLABEL");
		final Text textPrivateKey = MakeEdit(CGCPCloudStorage, szPrivateKey, SWT.NONE, "GCPPRIVATEKEY", 300);

		Listener ImportJSONListener = new Listener() {
			public void handleEvent(Event event) {
				switch(event.type) {
				case SWT.MouseDown:
					Composite dummy = new Composite(currEnv.mainRightSide.rightView, SWT.NONE);
					Text FileName = currEnv.mainRightSide.MakeEdit(dummy, "", SWT.NONE, "FILENAME", 200);

					// chooseAgentFile leaves the chosen path in the helper Text. An empty path
					// means nothing was picked, and the import does nothing.
					chooseAgentFile(FileName, "F");

					String szFileName = FileName.getText();
					String szFileContent = "";
					String szProjectId = "";
					String szServiceAccount = "";
					String szPrivateKey = "";

					if (szFileName.length() > 0) {
						File file = null;
						
						try {
							file = new File(szFileName);

						} catch (NullPointerException ex) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
							String text=currEnv.Lang.GetText("Unable to open the JSON file.");
							messageBox.setMessage(text);
							messageBox.setText(Dashboard.ProductName);
							messageBox.open();
						}
						
						if (file != null) {
							// File.length() also returns 0 for a file that does not exist, so a
							// missing file shows the "empty" message.
							long lLength = file.length();
						
							if (lLength == 0) {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
								String text=currEnv.Lang.GetText("The JSON file is empty.");
								messageBox.setMessage(text);
								messageBox.setText(Dashboard.ProductName);
								messageBox.open();
							} else {
								try {
									FileReader fileReader = new FileReader(file);

									if (fileReader != null) {
										BufferedReader bufferedReader = new BufferedReader(fileReader);

										StringBuffer stringBuffer = new StringBuffer();
										String szLine;

										// Lines are joined with "\n". Line ends do not matter for
										// the search below, because each value is read only up to
										// its closing quote.
										while ((szLine = bufferedReader.readLine()) != null) {
											stringBuffer.append(szLine);
											stringBuffer.append("\n");
										}

										fileReader.close();

										szFileContent = stringBuffer.toString();
									}
								} catch (Exception ex) {
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
									String text=currEnv.Lang.GetText("Unable to read the JSON file.");
									messageBox.setMessage(text);
									messageBox.setText(Dashboard.ProductName);
									messageBox.open();
								}
							}
						}
					
						if (szFileContent.length() > 0) {
							String szKey1 = "project_id";
							String szKey2 = "client_email";
							String szKey3 = "private_key";
							String szKey4 = "private_key_id";
							String szQuote = "\"";

							// The keys are found by plain text search, not by parsing JSON, so the
							// first occurrence anywhere in the file counts, including one inside
							// another value.
							int nPos1 = szFileContent.indexOf(szKey1);
							int nPos2 = szFileContent.indexOf(szKey2);
							int nPos3 = szFileContent.indexOf(szKey3);
							int nPos4 = szFileContent.indexOf(szKey4);

							// "private_key" matched inside "private_key_id": search for the next occurrence
							if (nPos3 == nPos4 && nPos3 != -1)
								nPos3 = szFileContent.indexOf(szKey3, nPos4 + 1);

							// All three keys must be present. If any is missing, no field is
							// touched and only the "unexpected content" message appears; a key
							// that is present but has an empty value leaves the matching field as
							// it was.
							if (nPos1 != -1 && nPos2 != -1 && nPos3 != -1) {
								// The offset skips the key and the two characters after it,
								// normally its closing quote and the colon, so the next quote
								// found opens the value. Example: in `"project_id": "abc"` the key
								// starts at 1, 1 + 10 + 2 = 13, the next quote is at 14, so the
								// value runs from 15 up to the quote at 18 and yields abc.
								nPos1 += szKey1.length() + 2;
								nPos2 += szKey2.length() + 2;
								nPos3 += szKey3.length() + 2;

								// Each value runs from the first quote after the key up to the
								// next quote, so an escaped quote inside a value would end it
								// early. Escape sequences such as \n in the private key are copied
								// as literal text, not unescaped.
								int nStart = szFileContent.indexOf(szQuote, nPos1);
								int nEnde = szFileContent.indexOf(szQuote, nStart + 1);

								if (nStart != -1 && nEnde != -1) {
									nStart++;
									szProjectId = szFileContent.substring(nStart, nEnde);
								}

								nStart = szFileContent.indexOf(szQuote, nPos2);
								nEnde = szFileContent.indexOf(szQuote, nStart + 1);

								if (nStart != -1 && nEnde != -1) {
									nStart++;
									szServiceAccount = szFileContent.substring(nStart, nEnde);
								}

								nStart = szFileContent.indexOf(szQuote, nPos3);
								nEnde = szFileContent.indexOf(szQuote, nStart + 1);

								if (nStart != -1 && nEnde != -1) {
									nStart++;
									szPrivateKey = szFileContent.substring(nStart, nEnde);
								}

								// The destination fields depend on the currently selected target,
								// not on which import button was pressed. Both buttons share this
								// listener.
								if (cloudspanner.equals(CGCPTarget.getText())) {
									if (szProjectId.length() > 0)
										textCSProjectId.setText(szProjectId);
									
									if (szServiceAccount.length() > 0)
										textCSServiceAccount.setText(szServiceAccount);
									
									if (szPrivateKey.length() > 0)
										textCSPrivateKey.setText(szPrivateKey);
								} else {
									if (szProjectId.length() > 0)
										textProjectId.setText(szProjectId);
									
									if (szServiceAccount.length() > 0)
										textServiceAccount.setText(szServiceAccount);
									
									if (szPrivateKey.length() > 0)
										textPrivateKey.setText(szPrivateKey);
								}
							} else {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
								String text=currEnv.Lang.GetText("Unexpected content of the JSON file.");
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

		MakeFiller(CGCPCloudStorage);

		final Control ImportJsonButton = MakePush(CGCPCloudStorage, currEnv.Lang.GetText("Import from JSON file"),
				SWT.FLAT, "GCPIMPORTJSON", ImportJSONListener, true);
		GridData data = (GridData)ImportJsonButton.getLayoutData();
		data.verticalIndent = 5;
		ImportJsonButton.setLayoutData(data);

		final CLabel labelPrivateKeyFile = MakeLabel(CGCPCloudStorage, currEnv.Lang.GetText("Private key file:"),
				SWT.NONE, 3, "GCPPRIVATEKEYFILELABEL");
		final Text textPrivateKeyFile = MakeEdit(CGCPCloudStorage, szPrivateKeyFile, SWT.NONE, "GCPPRIVATEKEYFILE", 300);

		// The stored connection decides which is shown: a PKF entry hides the key text and the
		// import button, otherwise the key-file field is hidden.
		if (szPrivateKeyFile.length() == 0) {
			labelPrivateKeyFile.setVisible(false);
			textPrivateKeyFile.setVisible(false);
		} else {
			labelPrivateKey.setVisible(false);
			textPrivateKey.setVisible(false);
			ImportJsonButton.setVisible(false);
		}

		MakeLabel(CGCPCloudStorage, currEnv.Lang.GetText("Bucket name:"),
				SWT.NONE, 3, null);
		MakeEdit(CGCPCloudStorage, AgentCommunication.getValueParm(oldValue,"Bucket",";"), SWT.NONE, "GCPBUCKETNAME", 300);

		MakeLabel(CGCPCloudStorage, currEnv.Lang.GetText("Storage class:"),
				SWT.NONE, 3, null);
		final CCombo CGCPStorageClass = MakeCombo(CGCPCloudStorage, StorageClasses,
				SWT.READ_ONLY, SWT.DEFAULT, "GCPSTORAGECLASS", 300);

		temp = AgentCommunication.getValueParm(oldValue,"SC",";");
		
		// A stored storage class is shown as is; with none stored, the first entry, "standard", is
		// used. Location follows the same rule.
		if (temp.length() > 0)
			CGCPStorageClass.setText(temp);
		else
			CGCPStorageClass.setText(CGCPStorageClass.getItem(0));

		MakeLabel(CGCPCloudStorage, currEnv.Lang.GetText("Location:"),
				SWT.NONE, 3, null);
		final CCombo CGCPLocation = MakeCombo(CGCPCloudStorage, Locations, SWT.READ_ONLY, SWT.DEFAULT, "GCPLOCATION", 300);

		temp = AgentCommunication.getValueParm(oldValue,"Location",";");
		
		if (temp.length() > 0)
			CGCPLocation.setText(temp);
		else
			CGCPLocation.setText(CGCPLocation.getItem(0));

		MakeLabel(CGCPCloudStorage, currEnv.Lang.GetText("Max. block size:"),
				SWT.NONE, 3, null);
		Text textMBS = MakeEdit(CGCPCloudStorage, AgentCommunication.getValueParm(oldValue,"MBS",";"), SWT.NONE, "GCPMAXBLOCKSIZE", 300);

		// The default block size is 4 when none is stored.
		if (textMBS.getText().length() == 0)
			textMBS.setText("4");

		MakeLabel(CGCPCloudStorage, currEnv.Lang.GetText("Object name:"),
				SWT.NONE, 3, null);
		final Text textObjectName = MakeEdit(CGCPCloudStorage, AgentCommunication.getValueParm(oldValue,"Object",";"), SWT.NONE, "GCPOBJECTNAME", 300);
		// The menu items are disposed and rebuilt on every display, so they never pile up.
		final Menu contextMenu = new Menu(textObjectName);

		textObjectName.setMenu(contextMenu);
		contextMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				MenuItem[] items = contextMenu.getItems();

				for (int i = 0; i < items.length; i++)
					items[i].dispose();

				SelectionAdapter menuHandler = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						int nPos = textObjectName.getCaretPosition();
						String szOrigin = textObjectName.getText();
						String szText = "";
						String szCommand = (String)e.widget.getData();

						// The placeholder is inserted at the caret and the caret moves past it.
						// Example: in "out_.json" with the caret at 4, choosing <table> gives
						// "out_<table>.json" with the caret at 11.
						if (nPos > 0)
							szText = szOrigin.substring(0, nPos);

						szText += szCommand;

						if (nPos < szOrigin.length())
							szText += szOrigin.substring(nPos);

						textObjectName.setText(szText);
						textObjectName.setSelection(nPos + szCommand.length());
					}
				};
				MenuItem newItem = null;

				newItem = new MenuItem(contextMenu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Table name"));
				newItem.setData("<table>");
				newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(contextMenu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Transaction name"));
				newItem.setData("<luwname>");
				newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(contextMenu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Current time stamp (UTC)"));
				newItem.setData("<timestamp_utc>");
				newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(contextMenu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Current time stamp"));
				newItem.setData("<timestamp>");
				newItem.addSelectionListener(menuHandler);
			}
		});

		MakeLabel(CGCPCloudStorage, currEnv.Lang.GetText("Protocol:"),
				SWT.NONE, 3, null);
		final CCombo CGCPProtocol = MakeCombo(CGCPCloudStorage, null,
				SWT.READ_ONLY, SWT.DEFAULT, "GCPPROTOCOL", 300);

		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE))
			CGCPProtocol.add("CSV");

		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE))
			CGCPProtocol.add("JSON");
		
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE))
			CGCPProtocol.add("AVRO");
		
		// A stored protocol is shown even if its feature is now missing. With none stored the
		// default prefers JSON, then CSV, then AVRO, although CSV is listed first.
		CGCPProtocol.setText(AgentCommunication.getValueParm(oldValue,"Protocol",";"));

		if (CGCPProtocol.getText().length() == 0) {
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE))
				CGCPProtocol.setText("JSON");
			else if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE))
				CGCPProtocol.setText("CSV");
			else if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE))
				CGCPProtocol.setText("AVRO");
		}

		// Checking the VM option hides the service account, the key and the import button. The key
		// file stays shown only when it is not empty and the VM option is off.
		final Listener CheckVMBListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Selection:
					Button button = (Button)e.widget;

					if (button != null) {
						if (button == checkUseBVm) {
							boolean bUseBVmIsActive = button.getSelection();
							// "Key file needed" is derived from the field content, so a key-file
							// field left empty brings the private-key field back.
							boolean bKeyBFileIsNeeded = !textPrivateKeyFile.getText().isEmpty();
					
							labelPrivateKey.setVisible(!bUseBVmIsActive && !bKeyBFileIsNeeded);
							textPrivateKey.setVisible(!bUseBVmIsActive && !bKeyBFileIsNeeded);

							labelServiceAccount.setVisible(!bUseBVmIsActive);
							textServiceAccount.setVisible(!bUseBVmIsActive);

							ImportJsonButton.setVisible(!bUseBVmIsActive);

							textPrivateKeyFile.setVisible(!bUseBVmIsActive && bKeyBFileIsNeeded);
							labelPrivateKeyFile.setVisible(!bUseBVmIsActive && bKeyBFileIsNeeded);
						}
					}
					break;
				}
			}
		};
		checkUseBVm.addListener(SWT.Selection, CheckVMBListener);

		final BOSExpandItem GCPCloudStorage = setExpandItem(CGCPCloudStorage,
				           currEnv.Lang.GetText("Settings for Google Cloud Platform Cloud Storage"),
				           "ExpandItemGCPCloudStorage", true);

		// The rest of the Cloud Spanner section is built only here because its import button uses
		// ImportJSONListener, which needs the Cloud Storage key fields declared before it.
		MakeFiller(CGCPCloudSpanner);

		final Control ImportCSJsonButton = MakePush(CGCPCloudSpanner, currEnv.Lang.GetText("Import from JSON file"),
				SWT.FLAT, "GCSIMPORTJSON", ImportJSONListener, true);
		data = (GridData)ImportCSJsonButton.getLayoutData();
		data.verticalIndent = 5;
		ImportCSJsonButton.setLayoutData(data);

		final CLabel labelCSPrivateKeyFile = MakeLabel(CGCPCloudSpanner, currEnv.Lang.GetText("Private key file:"),
				SWT.NONE, 3, "GCSPRIVATEKEYFILELABEL");
		final Text textCSPrivateKeyFile = MakeEdit(CGCPCloudSpanner, szCSPrivateKeyFile, SWT.NONE, "GCSPRIVATEKEYFILE", 300);

		// Same rule as for Cloud Storage: a stored key-file path hides the key text and the import
		// button.
		if (szCSPrivateKeyFile.length() == 0) {
			labelCSPrivateKeyFile.setVisible(false);
			textCSPrivateKeyFile.setVisible(false);
		} else {
			labelCSPrivateKey.setVisible(false);
			textCSPrivateKey.setVisible(false);
			ImportCSJsonButton.setVisible(false);
		}

		final Listener CheckVMListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Selection:
					Button button = (Button)e.widget;

					if (button != null) {
						if (button == checkUseVm) {
							boolean bUseVmIsActive = button.getSelection();
							boolean bKeyFileIsNeeded = !textCSPrivateKeyFile.getText().isEmpty();
					
							labelCSPrivateKey.setVisible(!bUseVmIsActive && !bKeyFileIsNeeded);
							textCSPrivateKey.setVisible(!bUseVmIsActive && !bKeyFileIsNeeded);

							labelCSServiceAccount.setVisible(!bUseVmIsActive);
							textCSServiceAccount.setVisible(!bUseVmIsActive);

							ImportCSJsonButton.setVisible(!bUseVmIsActive);

							textCSPrivateKeyFile.setVisible(!bUseVmIsActive && bKeyFileIsNeeded);
							labelCSPrivateKeyFile.setVisible(!bUseVmIsActive && bKeyFileIsNeeded);
						}
					}
					break;
				}
			}
		};
		checkUseVm.addListener(SWT.Selection, CheckVMListener);

		final BOSExpandItem GCPCloudSpanner = setExpandItem(CGCPCloudSpanner,
				           currEnv.Lang.GetText("Settings for Google Cloud Spanner"),
				           "ExpandItemGCPCloudSpanner", true);

		CGCPBigQuery = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		
		MakeLabel(CGCPBigQuery, currEnv.Lang.GetText("Project ID:"),
				   SWT.NONE, 3, null);
		Text textBQProjectId = MakeEdit(CGCPBigQuery, AgentCommunication.getValueParm(oldValue,"ProjectId",";"), SWT.NONE, "GBQPROJECTID", 300);
	
		MakeFiller(CGCPBigQuery);
		
		MakeLabel(CGCPBigQuery, currEnv.Lang.GetText("Dataset ID:"),
				   SWT.NONE, 3, null);
		Text textBQDatasetId = MakeEdit(CGCPBigQuery, AgentCommunication.getValueParm(oldValue,"DatasetId",";"), SWT.NONE, "GBQDATASETID", 300);
	    
		MakeFiller(CGCPBigQuery);
		
		MakeLabel(CGCPBigQuery, currEnv.Lang.GetText("Credentials file:"),
		           SWT.NONE, 3, null);
		Text textBQCredentials = MakeEdit(CGCPBigQuery, AgentCommunication.getValueParm(oldValue,"JSONCredentialFile",";"), SWT.NONE, "GBQCREDENTIALS", 300);
	
	    CLabel pushBQCredentials = MakePush(CGCPBigQuery, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png",
					   SWT.FLAT, getLocalFileListener(), textBQCredentials);
	     
	    
	    GCPBigQuery = setExpandItem(CGCPBigQuery, currEnv.Lang.GetText("Settings for Google BigQuery"),
						   "ExpandItemGCPBigQuery", true);
	    
	    Composite CAEHJSON = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);

		MakeLabel(CAEHJSON, currEnv.Lang.GetText("Additional information per field"), SWT.NONE, 3, null);

		MakeFiller(CAEHJSON);
		
		MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("List the Primarykey position:"), SWT.NONE, 3, null);
		// oldLF is shared by the JSON and AVRO sections, and its bits mean different things in
		// each. The values shown only fit the protocol that was stored.
		MakeCheck(CAEHJSON, "", (oldLF & 2) == 2, "PKPOS");

		MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("List the Field type:"), SWT.NONE, 3, null);
		MakeCheck(CAEHJSON, "", (oldLF & 1) == 1, "SQLTYPE");
		
		MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Maximum field display length:"), SWT.NONE, 3, null);
		MakeCheck(CAEHJSON, "", (oldLF & 4) == 4, "MAXFLDDISPLEN");

		MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Display null values:"), SWT.NONE, 3, null);
		MakeCheck(CAEHJSON, "", AgentCommunication.getValueParm(oldValue,"PNV",";").equals("1"), "PNV");
		
		MakeLabel(CAEHJSON, currEnv.Lang.GetText("Additional options per record"), SWT.NONE, 3, null);

		MakeFiller(CAEHJSON);
		
		MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Data source type:"), SWT.NONE, 3, null);
		MakeCheck(CAEHJSON, "", (oldLF & 8) == 8, "DATASRCTYPE");

		MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Time stamp of change and commit (UTC):"), SWT.NONE, 3, null);
		MakeCheck(CAEHJSON, "", (oldLF & 16) == 16, "TSCOMMIT");

		MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Time stamp of processing (UTC):"), SWT.NONE, 3, null);
		MakeCheck(CAEHJSON, "", (oldLF & 32) == 32, "TSPROCESS");

		MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Unique Recovery ID:"), SWT.NONE, 3, null);
		MakeCheck(CAEHJSON, "", (oldLF & 64) == 64, "URID");

		MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("SQL comment:"), SWT.NONE, 3, null);
		MakeCheck(CAEHJSON, "", (oldLF & 128) == 128, "SQLCOMMENT");

		final BOSExpandItem AEHJSON = setExpandItem(CAEHJSON,
				currEnv.Lang.GetText("Settings for JSON"), "EXPANDJSON",
				true);
		
		Composite CAEHAVRO = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);

		MakeLabel(CAEHAVRO, currEnv.Lang.GetText("Additional schema information"), SWT.NONE, 3, null);

		MakeFiller(CAEHAVRO);
		
		MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Key position:"), SWT.NONE, 3, null);
		// In AVRO, bit 2 is the key position, bit 1 the table name and bit 4 "all fields as
		// string"; see the save code, which packs the bits the same way.
		MakeCheck(CAEHAVRO, "", (oldLF & 2) == 2, "KEYPOS");

		MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("SQL field type:"), SWT.NONE, 3, null);
		MakeCheck(CAEHAVRO, "", (oldLF & 256) == 256, "SQLFIELDTYPE");

		MakeLabel(CAEHAVRO, currEnv.Lang.GetText("Additional options per record"), SWT.NONE, 3, null);

		MakeFiller(CAEHAVRO);
		
		MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Display table name:"), SWT.NONE, 3, null);
		MakeCheck(CAEHAVRO, "", (oldLF & 1) == 1, "DISPTABLENAME");

		MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Data source type:"), SWT.NONE, 3, null);
		MakeCheck(CAEHAVRO, "", (oldLF & 8) == 8, "DATASRCTYPE");

		MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Time stamp of change and commit (UTC):"), SWT.NONE, 3, null);
		MakeCheck(CAEHAVRO, "", (oldLF & 16) == 16, "TSCOMMIT");

		MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Time stamp of processing (UTC):"), SWT.NONE, 3, null);
		MakeCheck(CAEHAVRO, "", (oldLF & 32) == 32, "TSPROCESS");

		MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Unique Recovery ID:"), SWT.NONE, 3, null);
		MakeCheck(CAEHAVRO, "", (oldLF & 64) == 64, "URID");

		MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("SQL comment:"), SWT.NONE, 3, null);
		MakeCheck(CAEHAVRO, "", (oldLF & 128) == 128, "SQLCOMMENT");

		MakeLabel(CAEHAVRO, currEnv.Lang.GetText("Additional settings:"), SWT.NONE, 3, null);

		MakeFiller(CAEHAVRO);
		
		MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("All fields as string:"), SWT.NONE, 3, null);
		MakeCheck(CAEHAVRO, "", (oldLF & 4) == 4, "ALLFLDASSTRING");
		
		final BOSExpandItem AEHAVRO = setExpandItem(CAEHAVRO,
		            currEnv.Lang.GetText("Settings for AVRO"), "EXPANDAVRO",
		            true);

		Composite CAEHCSV = prepareExpandBarDialog(dialog, gridCols, "MAIN",
				2);

		MakeLabel(CAEHCSV, currEnv.Lang.GetText("Column names in first row:"),
				SWT.NONE, 3, null);
		MakeCheck(CAEHCSV, "", AgentCommunication.getValueParm(oldValue,"HL",";").equals("1"), "COLUMNNAMES");
		
		temp = AgentCommunication.getValueParm(oldValue,"DECIMALPOINT",";");
		
		MakeLabel(CAEHCSV, currEnv.Lang.GetText("Decimal point:"),
				SWT.NONE, 3, null);
		// CSV defaults are "." for the decimal point, a double quote for quoting and "," as
		// delimiter. The delimiter control id is "SEPERATOR", and the value is saved under
		// DELIMITER.
		MakeEdit(CAEHCSV, temp.isEmpty() ? "." : temp, SWT.NONE, "DECIMALPOINT", 100);

		temp = AgentCommunication.getValueParm(oldValue,"QUOTES",";");
		
		MakeLabel(CAEHCSV, currEnv.Lang.GetText("Quotation mark:"),
				SWT.NONE, 3, null);
		MakeEdit(CAEHCSV, temp.isEmpty() ? "\"" : temp, SWT.NONE, "QUOTATIONMARK", 100);

		temp = AgentCommunication.getValueParm(oldValue,"DELIMITER",";");
		
		MakeLabel(CAEHCSV, currEnv.Lang.GetText("Delimiter:"),
				SWT.NONE, 3, null);
		MakeEdit(CAEHCSV, temp.isEmpty() ? "," : temp, SWT.NONE, "SEPERATOR", 100);

		BOSExpandItem AEHCSV = setExpandItem(CAEHCSV,
				currEnv.Lang.GetText("Settings for CSV"), "EXPANDCSV", true);

		Composite CGCPObjectCommit = prepareExpandBarDialog(dialog, gridCols,
				"MAIN", 3);

		String szCommitRecords = AgentCommunication.getValueParm(oldValue, "CR", ";");
		String szCommitTransactions = AgentCommunication.getValueParm(oldValue, "CT", ";");

		boolean bRadioRecords = (szCommitRecords.length() > 0);

		// With neither CR nor CT stored, commit by records with 20 is the default. Transactions
		// then shows 0, but disabled.
		if (szCommitRecords.length() == 0 && szCommitTransactions.length() == 0) {
			bRadioRecords = true;
			szCommitRecords = "20";
		}

		if (szCommitTransactions.length() == 0) {
			szCommitTransactions = "0";
		}

		final Button radioRecords = MakeRadio(CGCPObjectCommit, currEnv.Lang.GetText("all"), bRadioRecords, "GCPRADIORECORDS");
		final Text textRecords = MakeEdit(CGCPObjectCommit, szCommitRecords, SWT.NONE, "GCPRECORDS", 100);
		MakeLabel(CGCPObjectCommit, "Records", SWT.NONE, 3, null);

		final Button radioTransactions = MakeRadio(CGCPObjectCommit, currEnv.Lang.GetText("all"), !bRadioRecords, "GCPRADIOTRANSACTIONS");
		final Text textTransactions = MakeEdit(CGCPObjectCommit, szCommitTransactions, SWT.NONE, "GCPTRANSACTIONS", 100);
		MakeLabel(CGCPObjectCommit, currEnv.Lang.GetText("transactions"), SWT.NONE, 3, null);

		if (bRadioRecords) {
			textRecords.setEditable(true);
			textRecords.setEnabled(true);
			textTransactions.setEditable(false);
			textTransactions.setEnabled(false);
		} else {
			textRecords.setEditable(false);
			textRecords.setEnabled(false);
			textTransactions.setEditable(true);
			textTransactions.setEnabled(true);
		}

		Listener RadioListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Selection:
					Button button = (Button)e.widget;

					if (button != null) {
						if (button == radioRecords) {
							textRecords.setEditable(true);
							textRecords.setEnabled(true);
							textTransactions.setEditable(false);
							textTransactions.setEnabled(false);
						}

						if (button == radioTransactions) {
							textRecords.setEditable(false);
							textRecords.setEnabled(false);
							textTransactions.setEditable(true);
							textTransactions.setEnabled(true);
						}
					}
					break;
				}
			}
		};

		radioRecords.addListener(SWT.Selection, RadioListener);
		radioTransactions.addListener(SWT.Selection, RadioListener);

		String szCommitSeconds = AgentCommunication.getValueParm(oldValue, "CS", ";");

		final Button buttonAtLeastAfter = MakeCheck(CGCPObjectCommit, currEnv.Lang.GetText("but at least after"),
				szCommitSeconds.length() > 0, "GCPATLEASTAFTER");

		// The bold italic font is set only when fRAP is off.
		if ( !currEnv.fRAP ) {
			buttonAtLeastAfter.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD | SWT.ITALIC));
		}

		final Text textSeconds = MakeEdit(CGCPObjectCommit, "", SWT.NONE, "GCPSECONDS", 100);
		MakeLabel(CGCPObjectCommit, currEnv.Lang.GetText("seconds without action"), SWT.NONE, 3, null);

		// With no CS stored, the field shows 5 but stays disabled until "but at least after" is
		// checked.
		if (szCommitSeconds.length() == 0) {
			szCommitSeconds = "5";
			textSeconds.setEditable(false);
			textSeconds.setEnabled(false);
		}

		textSeconds.setText(szCommitSeconds);

		Listener CheckListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Selection:
					Button button = (Button)e.widget;

					if (button != null) {
						if (button == buttonAtLeastAfter) {
							textSeconds.setEditable(buttonAtLeastAfter.getSelection());
							textSeconds.setEnabled(buttonAtLeastAfter.getSelection());
						}
					}
					break;
				}
			}
		};

		buttonAtLeastAfter.addListener(SWT.Selection, CheckListener);

		final BOSExpandItem GCPObjectCommit = setExpandItem(CGCPObjectCommit,
				currEnv.Lang.GetText("Object commit settings (CDC only)"), "ExpandItemGCPCommit", true);

		// The commit section starts visible only with the full base license; the target listener
		// sets it again on every selection.
		GCPObjectCommit.setVisible(AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC));

		CGCPSQL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		CGCPSQL.setData("ITEM_ID", "GCPSQLExpand");
		
		chooseMSSQL(AgentName, control, false, CGCPSQL);

		GCPSQL = setExpandItem(CGCPSQL, currEnv.Lang
				.GetText("Settings for Google Cloud Platform SQL Database"),
				"GCPSQLExpand", true);

		// The trusted-connection check box from the shared SQL Server form is hidden here, but the
		// save and history code still read and set it.
		Button check = (Button) getControl(CGCPSQL, "TC");

		if (check != null)
			check.setVisible(false);

		CGCPMySQL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		chooseMySQL(AgentName, control, false, CGCPMySQL);

		GCPMySQL = setExpandItem(CGCPMySQL, currEnv.Lang
				.GetText("Settings for Google Cloud Platform MySQL"),
				"GCPMySQLExpand", true);

		CGCPMariaDB = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		chooseMariaDB(AgentName, control, false, CGCPMariaDB);

		GCPMariaDB = setExpandItem(CGCPMariaDB, currEnv.Lang
				.GetText("Settings for Google Cloud Platform MariaDB"),
				"GCPMariaDBExpand", true);
		
		CGCPPostgreSQL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		choosePostgreSQL(AgentName, control, false, CGCPPostgreSQL, isSource);
		
		GCPPostgreSQL = setExpandItem(CGCPPostgreSQL, currEnv.Lang.GetText("Settings for Google Cloud Platform PostgreSQL"),
				"GCPPostgreExpand", true);

		Listener ProtocolListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Selection:
					CCombo combo = (CCombo)e.widget;

					if (combo != null) {
						if (combo.getText().equals("JSON")) {
							AEHJSON.setVisible(true);
							AEHCSV.setVisible(false);
							AEHAVRO.setVisible(false);

							AEHJSON.setExpanded(true);
						} else if (combo.getText().equals("CSV")) {
							AEHJSON.setVisible(false);
							AEHCSV.setVisible(true);
							AEHAVRO.setVisible(false);

							AEHCSV.setExpanded(true);
						} else if (combo.getText().equalsIgnoreCase("AVRO")) {
							AEHJSON.setVisible(false);
							AEHCSV.setVisible(false);
							AEHAVRO.setVisible(true);

							AEHAVRO.setExpanded(true);
						}

						// Resize and re-layout after every visibility change so hidden sections
						// give up their space.
						sizeDialog(dialog);
						dialog.getShell().layout();
					}
					break;
				}
			}
		};
		CGCPProtocol.addListener(SWT.Selection, ProtocolListener);

		Listener TargetListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Selection:
					if (CGCPTarget.getText().equals(mysql)) {
						GCPSQL.setVisible(false);
						GCPPostgreSQL.setVisible(false);
						GCPCloudStorage.setVisible(false);
						GCPObjectCommit.setVisible(false);
						AEHJSON.setVisible(false);
						AEHCSV.setVisible(false);
						AEHAVRO.setVisible(false);
						GCPMariaDB.setVisible(false);
						GCPMySQL.setVisible(true);
						GCPMySQL.setExpanded(true);
						GCPCloudSpanner.setVisible(false);
						GCPCloudSpanner.setExpanded(false);
						GCPBigQuery.setVisible(false);
						GCPBigQuery.setExpanded(false);

						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CGCPTarget.getText().equals(mariadb)) {
						GCPSQL.setVisible(false);
						GCPPostgreSQL.setVisible(false);
						GCPCloudStorage.setVisible(false);
						GCPObjectCommit.setVisible(false);
						AEHJSON.setVisible(false);
						AEHCSV.setVisible(false);
						AEHAVRO.setVisible(false);
						GCPMySQL.setVisible(false);
						GCPMariaDB.setVisible(true);
						GCPMariaDB.setExpanded(true);
						GCPCloudSpanner.setVisible(false);
						GCPCloudSpanner.setExpanded(false);
						GCPBigQuery.setVisible(false);
						GCPBigQuery.setExpanded(false);

						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CGCPTarget.getText().equals(postgresql)) {
						GCPMySQL.setVisible(false);
						GCPMariaDB.setVisible(false);
						GCPSQL.setVisible(false);
						GCPCloudStorage.setVisible(false);
						GCPObjectCommit.setVisible(false);
						AEHJSON.setVisible(false);
						AEHCSV.setVisible(false);
						AEHAVRO.setVisible(false);
						GCPPostgreSQL.setVisible(true);
						GCPPostgreSQL.setExpanded(true);
						GCPCloudSpanner.setVisible(false);
						GCPCloudSpanner.setExpanded(false);
						GCPBigQuery.setVisible(false);
						GCPBigQuery.setExpanded(false);

						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CGCPTarget.getText().equals(mssql)) {
						GCPMySQL.setVisible(false);
						GCPMariaDB.setVisible(false);
						GCPCloudStorage.setVisible(false);
						GCPObjectCommit.setVisible(false);
						GCPSQL.setVisible(true);
						GCPPostgreSQL.setVisible(false);
						AEHJSON.setVisible(false);
						AEHCSV.setVisible(false);
						AEHAVRO.setVisible(false);
						GCPSQL.setExpanded(true);
						GCPCloudSpanner.setVisible(false);
						GCPCloudSpanner.setExpanded(false);
						GCPBigQuery.setVisible(false);
						GCPBigQuery.setExpanded(false);
						
						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CGCPTarget.getText().equals(cloudstorage)) {
						GCPMySQL.setVisible(false);
						GCPMariaDB.setVisible(false);
						GCPPostgreSQL.setVisible(false);
						GCPSQL.setVisible(false);
						GCPCloudStorage.setVisible(true);
						GCPCloudStorage.setExpanded(true);

						// The commit section appears only with the full base license, both here
						// and in the initial setting further up.
						GCPObjectCommit.setVisible(AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC));
						GCPObjectCommit.setExpanded(AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC));

						GCPCloudSpanner.setVisible(false);
						GCPCloudSpanner.setExpanded(false);
						GCPBigQuery.setVisible(false);
						GCPBigQuery.setExpanded(false);

						// The protocol-specific section is shown only for Cloud Storage. An
						// unknown protocol text leaves all three hidden.
						if (CGCPProtocol.getText().equals("JSON")) {
							AEHJSON.setVisible(true);
							AEHCSV.setVisible(false);
							AEHAVRO.setVisible(false);
							AEHJSON.setExpanded(true);
						} else if (CGCPProtocol.getText().equals("CSV")) {
							AEHJSON.setVisible(false);
							AEHCSV.setVisible(true);
							AEHAVRO.setVisible(false);
							AEHCSV.setExpanded(true);
						} else if (CGCPProtocol.getText().equalsIgnoreCase("AVRO")) {
							AEHJSON.setVisible(false);
							AEHCSV.setVisible(false);
							AEHAVRO.setVisible(true);
							AEHAVRO.setExpanded(true);
						}
						
						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CGCPTarget.getText().equals(cloudspanner)) {
						GCPCloudSpanner.setVisible(true);
						GCPCloudSpanner.setExpanded(true);
						GCPMySQL.setVisible(false);
						GCPMariaDB.setVisible(false);
						GCPSQL.setVisible(false);
						GCPPostgreSQL.setVisible(false);
						GCPCloudStorage.setVisible(false);
						GCPBigQuery.setVisible(false);
						GCPBigQuery.setExpanded(false);
						GCPObjectCommit.setVisible(false);
						AEHJSON.setVisible(false);
						AEHCSV.setVisible(false);
						AEHAVRO.setVisible(false);

						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CGCPTarget.getText().equals(bigquery)) {
						GCPBigQuery.setVisible(true);
						GCPBigQuery.setExpanded(true);
						GCPCloudSpanner.setVisible(false);
						GCPCloudSpanner.setExpanded(false);
						GCPMySQL.setVisible(false);
						GCPMariaDB.setVisible(false);
						GCPSQL.setVisible(false);
						GCPPostgreSQL.setVisible(false);
						GCPCloudStorage.setVisible(false);
						GCPObjectCommit.setVisible(false);
						AEHJSON.setVisible(false);
						AEHCSV.setVisible(false);
						AEHAVRO.setVisible(false);

						sizeDialog(dialog);
						dialog.getShell().layout();
					}
					else {
						GCPCloudSpanner.setVisible(false);
						GCPCloudSpanner.setExpanded(false);
						GCPBigQuery.setVisible(false);
						GCPBigQuery.setExpanded(false);
						GCPMySQL.setVisible(false);
						GCPMariaDB.setVisible(false);
						GCPSQL.setVisible(false);
						GCPPostgreSQL.setVisible(false);
						GCPCloudStorage.setVisible(false);
						GCPObjectCommit.setVisible(false);
						AEHJSON.setVisible(false);
						AEHCSV.setVisible(false);
						AEHAVRO.setVisible(false);
						
						sizeDialog(dialog);
						dialog.getShell().layout();
					}

					break;
				}

				// Outside the switch, so every Selection event sent here also reruns the Modify
				// listeners and the Apply button state follows the new target.
				dialog.notifyListeners(SWT.Modify, new Event());
			}
		};
		CGCPTarget.addListener(SWT.Selection, TargetListener);
		// Fires the target listener once so that only the sections for the stored target are
		// visible when the dialog opens.
		CGCPTarget.notifyListeners(SWT.Selection, new Event());

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown: {
					String newValue = "";
					String nv;

					if (CGCPTarget.getText().equals(mysql)) {
						newValue = AgentCommunication.setValueParm(newValue, "GCP", "M", ";");
						newValue = AgentCommunication.setValueParm(newValue, "SERVER", getContentOfControl(CGCPMySQL, "HOST"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "UID", getContentOfControl(CGCPMySQL, "UID"), ";");

						// encPwd also receives the previously stored encrypted password and the
						// agent name.
						newValue = AgentCommunication.setValueParm(newValue, "PWD", AgentCommunication.encPwd(getContentOfControl(CGCPMySQL, "PWD"), OldEncPwd, AgentName), ";");					
					} else if (CGCPTarget.getText().equals(mariadb)) {
						newValue = AgentCommunication.setValueParm(newValue, "GCP", "N", ";");
						newValue = AgentCommunication.setValueParm(newValue, "SERVER", getContentOfControl(CGCPMariaDB, "HOST"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "UID", getContentOfControl(CGCPMariaDB, "UID"), ";");

						newValue = AgentCommunication.setValueParm(newValue, "PWD", AgentCommunication.encPwd(getContentOfControl(CGCPMariaDB, "PWD"), OldEncPwd, AgentName), ";");
					} else if (CGCPTarget.getText().equals(postgresql)) {
						newValue = AgentCommunication.setValueParm(newValue, "GCP", "P", ";");
						newValue = AgentCommunication.setValueParm(newValue, "host", getContentOfControl(CGCPPostgreSQL, "HOST"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "port", getContentOfControl(CGCPPostgreSQL, "PORT"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "dbname", getContentOfControl(CGCPPostgreSQL, "DB"), ";");					
						newValue = AgentCommunication.setValueParm(newValue, "user", getContentOfControl(CGCPPostgreSQL, "UID"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "password", AgentCommunication.encPwd(getContentOfControl(CGCPPostgreSQL, "PWD"), OldEncPassword, AgentName), ";");
					} else if (CGCPTarget.getText().equals(mssql)) {
						newValue = AgentCommunication.setValueParm(newValue, "GCP", "S", ";");
						newValue = AgentCommunication.setValueParm(newValue, "SERVER", getContentOfControl(CGCPSQL, "HOST"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "DATABASE", getContentOfControl(CGCPSQL, "DATABASE"), ";");

						Button check = (Button) getControl(CGCPSQL, "TC");

						// A trusted connection stores no UID or PWD. The flag is appended as raw
						// text instead of through setValueParm.
						if (check.getSelection())
							newValue += ";Trusted_Connection=Yes";
						else {
							newValue = AgentCommunication.setValueParm(newValue, "UID", getContentOfControl(CGCPSQL, "UID"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "PWD", AgentCommunication.encPwd(getContentOfControl(CGCPSQL, "PWD"), OldEncPwd, AgentName), ";");			
						}
					} else if (CGCPTarget.getText().equals(cloudspanner)) {
						newValue = AgentCommunication.setValueParm(newValue, "GCP", "C", ";");
						newValue = AgentCommunication.setValueParm(newValue, "ProjectId", textCSProjectId.getText(), ";");
						newValue = AgentCommunication.setValueParm(newValue, "InstanceId", textCSInstanceId.getText(), ";");
						newValue = AgentCommunication.setValueParm(newValue, "DB", textCSDBName.getText(), ";");

						if (!checkUseVm.getSelection())
							newValue = AgentCommunication.setValueParm(newValue, "SA", textCSServiceAccount.getText(), ";");

						// The key is stored only while its field is visible; otherwise the
						// key-file path is stored as PKF.
						if (textCSPrivateKey != null && textCSPrivateKey.isVisible()) {
							String szPrivateKey = textCSPrivateKey.getText();
							String szPrivateKeyEnc = "";

							if (szPrivateKey.length() > 0) {
								String szPrivateKeyEnc70 = AgentCommunication.EncryptPrivateKeyForConnectionString(szPrivateKey, 70, OldEncPrivateKey, AgentName);
								String szPrivateKeyEnc80 = AgentCommunication.EncryptPrivateKeyForConnectionString(szPrivateKey, 80, OldEncPrivateKey, AgentName);
								String szPrivateKeyEnc90 = AgentCommunication.EncryptPrivateKeyForConnectionString(szPrivateKey, 90, OldEncPrivateKey, AgentName);

								// use the shortest of the three encodings
								szPrivateKeyEnc = szPrivateKeyEnc70.length() < szPrivateKeyEnc80.length() ? szPrivateKeyEnc70 : szPrivateKeyEnc80;
								// On equal lengths the later candidate wins: with lengths 3100,
								// 3050 and 3050 for 70, 80 and 90, the 90 encoding is kept.
								szPrivateKeyEnc = szPrivateKeyEnc.length()   < szPrivateKeyEnc90.length() ? szPrivateKeyEnc      : szPrivateKeyEnc90;

								// 4000 is the size limit for a connection string in the
								// repository. Above it the key goes into a file instead of into
								// the string.
								int nMaxConnectionStringLength = newValue.length() + szPrivateKeyEnc.length();

								// This path never saves the connection: it always returns and
								// leaves the dialog open. Once the key field is hidden, the next
								// Apply takes the PKF branch instead of PK.
								if (nMaxConnectionStringLength > 4000) {
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
									String text=currEnv.Lang.GetText("The resulting connection string ist is too big to be stored in the repository.$NL$The private key will be moved into a file.$NL$The specified path of the this file has to be reachable by instances of tcScript using this output target.");
									text = text.replace("$NL$","\n");
									messageBox.setMessage(text);
									messageBox.setText(Dashboard.ProductName);
									messageBox.open();

									Composite dummy = new Composite(currEnv.mainRightSide.rightView, SWT.NONE);
									Text FileName = currEnv.mainRightSide.MakeEdit(dummy, "", SWT.NONE, "FILENAME", 200);

									FileName.setText("PK.txt");

									String szPkFileName = FileName.getText();
									String szPkFileNameStore = szPkFileName;

									chooseAgentFile(FileName, "F");

									szPkFileName = FileName.getText();

									// The file is written only when the chosen path differs from
									// the "PK.txt" preset. Cancelling the chooser, or picking a
									// path literally equal to the preset, writes nothing and
									// leaves the key field visible.
									if (szPkFileName != null && szPkFileName.length() > 0 && !szPkFileName.equals(szPkFileNameStore)) {
										String szPkFileContent = AgentCommunication.setValueParm("", "PK", szPrivateKeyEnc, ";");
										Set<OpenOption> Options = new HashSet<OpenOption>();

										Options.add(StandardOpenOption.WRITE);
										Options.add(StandardOpenOption.CREATE);
										Options.add(StandardOpenOption.TRUNCATE_EXISTING);

										Path file = Paths.get(szPkFileName);

										try {
									         // The file holds a single PK parameter with the
									         // encoded key, in Cp1252. CREATE together with
									         // TRUNCATE_EXISTING replaces any earlier content at
									         // that path.
									         Files.write(file, szPkFileContent.getBytes("Cp1252"), Options.toArray(new OpenOption[Options.size()]));
										} catch (IOException e) {
									            MessageBox messageBox2 = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
									            messageBox2.setMessage(currEnv.Lang.GetText("IO-Error when writing the file") + " " + file.getFileName() + ":\n" + e.getMessage());
									            messageBox2.setText(Dashboard.ProductName);
									            messageBox2.open();
									            // On a write error the key field stays visible, so
									            // the next Apply tries the file move again.
									            return;
										}

										labelCSPrivateKey.setVisible(false);
										textCSPrivateKey.setVisible(false);
										ImportCSJsonButton.setVisible(false);

										labelCSPrivateKeyFile.setVisible(true);
										textCSPrivateKeyFile.setVisible(true);
									}

									return;
								} else {
									newValue = AgentCommunication.setValueParm(newValue, "PK", szPrivateKeyEnc, ";");
								}
							}
						} else {
							newValue = AgentCommunication.setValueParm(newValue, "PKF", textCSPrivateKeyFile.getText(), ";");
						}

						// GCVM is always written, as "1" or "0", so a reopened dialog gets the VM
						// option back.
						newValue = AgentCommunication.setValueParm(newValue, "GCVM", checkUseVm.getSelection() ? "1" : "0", ";");
					}
					else if (CGCPTarget.getText().equals(bigquery)) {
						newValue = AgentCommunication.setValueParm(newValue, "GCP", "Q", ";");
						newValue = AgentCommunication.setValueParm(newValue, "ProjectId", getContentOfControl(CGCPBigQuery, "GBQPROJECTID"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "DatasetId", getContentOfControl(CGCPBigQuery, "GBQDATASETID"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "JSONCredentialFile", getContentOfControl(CGCPBigQuery, "GBQCREDENTIALS"), ";");
					} else if (CGCPTarget.getText().equals(cloudstorage)) {
						newValue = AgentCommunication.setValueParm(newValue, "GCP", "B", ";");
						newValue = AgentCommunication.setValueParm(newValue, "ProjectId", getContentOfControl(CGCPCloudStorage, "GCPPROJECTID"), ";");

						if (!checkUseBVm.getSelection()) {
							newValue = AgentCommunication.setValueParm(newValue, "SA", getContentOfControl(CGCPCloudStorage, "GCPSERVICEACCOUNT"), ";");
						}

						newValue = AgentCommunication.setValueParm(newValue, "Bucket", getContentOfControl(CGCPCloudStorage, "GCPBUCKETNAME"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "SC", getContentOfControl(CGCPCloudStorage, "GCPSTORAGECLASS"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "Location", getContentOfControl(CGCPCloudStorage, "GCPLOCATION"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "Object", getContentOfControl(CGCPCloudStorage, "GCPOBJECTNAME"), ";");

						String szMBS = getContentOfControl(CGCPCloudStorage, "GCPMAXBLOCKSIZE");

						// An empty block size, or one that parses to 0, is stored as 4. Other
						// values are stored as typed, even when validation flags them.
						if (szMBS.length() > 0) {
							int nMBS = AgentCommunication.parseInt(szMBS);

							if (nMBS == 0)
								szMBS = "4";
						} else
							szMBS = "4";

						newValue = AgentCommunication.setValueParm(newValue, "MBS", szMBS, ";");

						// Only the selected commit mode is stored, CR or CT, never both. CS is
						// written only while its check box is set.
						if (radioRecords.getSelection()) {
							newValue = AgentCommunication.setValueParm(newValue, "CR", getContentOfControl(CGCPObjectCommit, "GCPRECORDS"), ";");
						} else if (radioTransactions.getSelection()) {
							newValue = AgentCommunication.setValueParm(newValue, "CT", getContentOfControl(CGCPObjectCommit, "GCPTRANSACTIONS"), ";");
						}

						if (buttonAtLeastAfter.getSelection())
							newValue = AgentCommunication.setValueParm(newValue, "CS", getContentOfControl(CGCPObjectCommit, "GCPSECONDS"), ";");

						newValue = AgentCommunication.setValueParm(newValue, "Protocol", getContentOfControl(CGCPCloudStorage, "GCPPROTOCOL"), ";");

						if (CGCPProtocol.getText().equals("JSON")) {
							// LF is a bit mask. Example: field type (1) plus commit time stamp
							// (16) gives LF=17.
							int Longformat = 0;

							Longformat += getContentOfControl(CAEHJSON, "SQLTYPE").equals("true") ? 1 : 0;
							Longformat += getContentOfControl(CAEHJSON, "PKPOS").equals("true") ? 2 : 0;
							Longformat += getContentOfControl(CAEHJSON, "MAXFLDDISPLEN").equals("true") ? 4 : 0;
							Longformat += getContentOfControl(CAEHJSON, "DATASRCTYPE").equals("true") ? 8 : 0;
							Longformat += getContentOfControl(CAEHJSON, "TSCOMMIT").equals("true") ? 16 : 0;
							Longformat += getContentOfControl(CAEHJSON, "TSPROCESS").equals("true") ? 32 : 0;
							Longformat += getContentOfControl(CAEHJSON, "URID").equals("true") ? 64 : 0;
							Longformat += getContentOfControl(CAEHJSON, "SQLCOMMENT").equals("true") ? 128 : 0;

							newValue = AgentCommunication.setValueParm(newValue, "LF", Longformat + "", ";");
							// PNV is stored as 1 or 0, and is read back by comparing it with "1".
							newValue = AgentCommunication.setValueParm(newValue, "PNV", getContentOfControl(CAEHJSON, "PNV").equals("true") ? 1 : 0, ";");
						} else if (CGCPProtocol.getText().equals("CSV")) {
							newValue = AgentCommunication.setValueParm(newValue, "DELIMITER", getContentOfControl(CAEHCSV, "SEPERATOR"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "DECIMALPOINT", getContentOfControl(CAEHCSV, "DECIMALPOINT"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "QUOTES", getContentOfControl(CAEHCSV, "QUOTATIONMARK"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "HL", getContentOfControl(CAEHCSV, "COLUMNNAMES").equals("true") ? 1 : 0, ";");
						} else if (CGCPProtocol.getText().equalsIgnoreCase("AVRO")) {
							// AVRO reuses bits 1, 2 and 4 with other meanings than JSON (table
							// name, key position, all fields as string) and adds 256 for the SQL
							// field type. Example: key position (2) plus SQL field type (256)
							// gives LF=258.
							int Longformat = 0;

							Longformat += getContentOfControl(CAEHAVRO, "DISPTABLENAME").equals("true") ? 1 : 0;
							Longformat += getContentOfControl(CAEHAVRO, "KEYPOS").equals("true") ? 2 : 0;
							Longformat += getContentOfControl(CAEHAVRO, "ALLFLDASSTRING").equals("true") ? 4 : 0;
							Longformat += getContentOfControl(CAEHAVRO, "DATASRCTYPE").equals("true") ? 8 : 0;
							Longformat += getContentOfControl(CAEHAVRO, "TSCOMMIT").equals("true") ? 16 : 0;
							Longformat += getContentOfControl(CAEHAVRO, "TSPROCESS").equals("true") ? 32 : 0;
							Longformat += getContentOfControl(CAEHAVRO, "URID").equals("true") ? 64 : 0;
							Longformat += getContentOfControl(CAEHAVRO, "SQLCOMMENT").equals("true") ? 128 : 0;
							Longformat += getContentOfControl(CAEHAVRO, "SQLFIELDTYPE").equals("true") ? 256 : 0;

							newValue = AgentCommunication.setValueParm(newValue, "LF", Longformat + "", ";");
						}

						// Whether PK or PKF is written depends only on which field is visible.
						// With the Google VM option checked, both are hidden and neither is
						// written.
						Control control1 = getControl(CGCPCloudStorage, "GCPPRIVATEKEY");

						if (control1 != null && control1.isVisible()) {
							String szPrivateKey = getContentOfControl(CGCPCloudStorage, "GCPPRIVATEKEY");
							String szPrivateKeyEnc = "";

							if (szPrivateKey.length() > 0) {
								String szPrivateKeyEnc70 = AgentCommunication.EncryptPrivateKeyForConnectionString(szPrivateKey, 70, OldEncPrivateKey, AgentName);
								String szPrivateKeyEnc80 = AgentCommunication.EncryptPrivateKeyForConnectionString(szPrivateKey, 80, OldEncPrivateKey, AgentName);
								String szPrivateKeyEnc90 = AgentCommunication.EncryptPrivateKeyForConnectionString(szPrivateKey, 90, OldEncPrivateKey, AgentName);

								// use the shortest of the three encodings
								szPrivateKeyEnc = szPrivateKeyEnc70.length() < szPrivateKeyEnc80.length() ? szPrivateKeyEnc70 : szPrivateKeyEnc80;
								szPrivateKeyEnc = szPrivateKeyEnc.length()   < szPrivateKeyEnc90.length() ? szPrivateKeyEnc      : szPrivateKeyEnc90;

								int nMaxConnectionStringLength = newValue.length() + szPrivateKeyEnc.length();

								if (nMaxConnectionStringLength > 4000) {									
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
									String text=currEnv.Lang.GetText("The resulting connection string ist is too big to be stored in the repository.$NL$The private key will be moved into a file.$NL$The specified path of the this file has to be reachable by instances of tcScript using this output target.");
									text = text.replace("$NL$","\n");
									messageBox.setMessage(text);
									messageBox.setText(Dashboard.ProductName);
									messageBox.open();

									Composite dummy = new Composite(currEnv.mainRightSide.rightView, SWT.NONE);
									Text FileName = currEnv.mainRightSide.MakeEdit(dummy, "", SWT.NONE, "FILENAME", 200);

									FileName.setText("PK.txt");

									String szPkFileName = FileName.getText();
									String szPkFileNameStore = szPkFileName;

									chooseAgentFile(FileName, "F");

									szPkFileName = FileName.getText();

									// Same rule as the Cloud Spanner branch: the file is written
									// only for a path different from the "PK.txt" preset.
									if (szPkFileName != null && szPkFileName.length() > 0 && !szPkFileName.equals(szPkFileNameStore)) {
										String szPkFileContent = AgentCommunication.setValueParm("", "PK", szPrivateKeyEnc, ";");
										Set<OpenOption> Options = new HashSet<OpenOption>();

										Options.add(StandardOpenOption.WRITE);
										Options.add(StandardOpenOption.CREATE);
										Options.add(StandardOpenOption.TRUNCATE_EXISTING);

										Path file = Paths.get(szPkFileName);

										try {
									         Files.write(file, szPkFileContent.getBytes("Cp1252"), Options.toArray(new OpenOption[Options.size()]));
										} catch (IOException e) {
									            MessageBox messageBox2 = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
									            messageBox2.setMessage(currEnv.Lang.GetText("IO-Error when writing the file") + " " + file.getFileName() + ":\n" + e.getMessage());
									            messageBox2.setText(Dashboard.ProductName);
									            messageBox2.open();
									            return;
										}

										control1 = getControl(CGCPCloudStorage, "GCPPRIVATEKEYLABEL");
										if (control1 != null)
											control1.setVisible(false);

										control1 = getControl(CGCPCloudStorage, "GCPPRIVATEKEY");
										if (control1 != null)
											control1.setVisible(false);

										control1 = getControl(CGCPCloudStorage, "GCPIMPORTJSON");
										if (control1 != null)
											control1.setVisible(false);

										control1 = getControl(CGCPCloudStorage, "GCPPRIVATEKEYFILELABEL");
										if (control1 != null)
											control1.setVisible(true);

										// The chosen path goes into the key-file field, so the
										// next Apply stores it as PKF.
										control1 = getControl(CGCPCloudStorage, "GCPPRIVATEKEYFILE");
										if (control1 != null) {
											control1.setVisible(true);
											((Text)control1).setText(szPkFileName);
										}
									}

									// Returns without saving; the user must press Apply again to
									// store the connection with the key-file reference.
									return;
								} else {
									newValue = AgentCommunication.setValueParm(newValue, "PK", szPrivateKeyEnc, ";");
								}
							}
						} else {
							control1 = getControl(CGCPCloudStorage, "GCPPRIVATEKEYFILE");

							if (control1 != null && control1.isVisible()) {
								String szPrivateKeyFile = getContentOfControl(CGCPCloudStorage, "GCPPRIVATEKEYFILE");
								newValue = AgentCommunication.setValueParm(newValue, "PKF", szPrivateKeyFile, ";");
							}
						}

						newValue = AgentCommunication.setValueParm(newValue, "GCVM", checkUseBVm.getSelection() ? "1" : "0", ";");
					}

					// The history tag is "GCP" padded with blanks. showHistory matches and strips
					// the first 10 characters of it, so the padding here and the prefix there must
					// stay in step.
					nv = "GCP         " + newValue;

					// Removing before inserting at 0 moves a repeated definition to the top
					// instead of storing it twice.
					currEnv.ConnectionHistory.remove(nv);
					currEnv.ConnectionHistory.add(0, nv);
					Dashboard.SaveSettings();

					// The sub-dialog is closed and the previously active dialog restored before
					// the new value goes into the calling control.
					removeDialog(dialog, dialogSave);
					setContentForControl(control, newValue);
					break;
				}
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"),
				                          SWT.FLAT, "SAVE", okListener, true);

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					// Cancel puts the original string back into the calling control.
					setContentForControl(control, oldValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				boolean problems = false;

				// Events from widgets without a data id are ignored.
				if (Id == null)
					return;

				if (CGCPTarget.getText().equals(mysql)) {
					setControlProblem(CGCPMySQL, "HOST",
							getContentOfControl(CGCPMySQL, "HOST").trim().isEmpty(),
							currEnv.Lang.GetText("Please give an IP address or name."));

					// The user and password are required only while their fields are enabled.
					setControlProblem(CGCPMySQL, "UID",
							getControl(CGCPMySQL, "UID").getEnabled() && getContentOfControl(CGCPMySQL, "UID").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the user name."));

					setControlProblem(CGCPMySQL, "PWD",
							getControl(CGCPMySQL, "PWD").getEnabled() && getContentOfControl(CGCPMySQL, "PWD").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the password."));

					if (dialogHasProblems(CGCPMySQL))
						problems = true;
				} else if (CGCPTarget.getText().equals(mariadb)) {
					setControlProblem(CGCPMariaDB, "HOST",
							getContentOfControl(CGCPMariaDB, "HOST").trim().isEmpty(),
							currEnv.Lang.GetText("Please give an IP address or name."));

					setControlProblem(CGCPMariaDB, "UID",
						getControl(CGCPMariaDB, "UID").getEnabled() && getContentOfControl(CGCPMariaDB, "UID").trim().isEmpty(),
						currEnv.Lang.GetText("Please define the user name."));

					setControlProblem(CGCPMariaDB, "PWD",
								getControl(CGCPMariaDB, "PWD").getEnabled() && getContentOfControl(CGCPMariaDB, "PWD").trim().isEmpty(),
								currEnv.Lang.GetText("Please define the password."));

					if (dialogHasProblems(CGCPMariaDB))
						problems = true;
				} else if (CGCPTarget.getText().equals(postgresql)) {
					setControlProblem(CGCPPostgreSQL, "HOST",
							getContentOfControl(CGCPPostgreSQL, "HOST").trim().isEmpty(),
							currEnv.Lang.GetText("Please give an IP address or name."));

					setControlProblem(CGCPPostgreSQL, "PORT",
							getContentOfControl(CGCPPostgreSQL, "PORT").trim().isEmpty(),
							currEnv.Lang.GetText("Please give an IP port number."));

					setControlProblem(CGCPPostgreSQL, "DB",
							getContentOfControl(CGCPPostgreSQL, "DB").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the database name."));

					setControlProblem(CGCPPostgreSQL, "UID",
							getContentOfControl(CGCPPostgreSQL, "UID").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the user name."));

					setControlProblem(CGCPPostgreSQL, "PWD",
							getContentOfControl(CGCPPostgreSQL, "PWD").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the password."));

					if (dialogHasProblems(CGCPPostgreSQL))
						problems = true;
				} else if (CGCPTarget.getText().equals(mssql)) {
					// Toggling the trusted-connection box enables or disables the credential
					// fields. The UID and PWD checks below apply only while those fields are
					// enabled.
					if (Id.equals("TC")) {
						Button check = (Button) getControl(dialog, Id);

						getControl(CGCPSQL, "UID").setEnabled(!check.getSelection());
						getControl(CGCPSQL, "PWD").setEnabled(!check.getSelection());
					}

					setControlProblem(CGCPSQL, "HOST",
							getContentOfControl(CGCPSQL, "HOST").trim().isEmpty(),
							currEnv.Lang.GetText("Please give an IP address or name."));

					setControlProblem(CGCPSQL, "DATABASE",
							getContentOfControl(CGCPSQL, "DATABASE").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the database name."));

					setControlProblem(CGCPSQL, "UID",
							getControl(CGCPSQL, "UID").getEnabled() && getContentOfControl(CGCPSQL, "UID").trim().isEmpty(),
						currEnv.Lang.GetText("Please define the user name."));

					setControlProblem(CGCPSQL, "PWD",
						getControl(CGCPSQL, "PWD").getEnabled() && getContentOfControl(CGCPSQL, "PWD").trim().isEmpty(),
						currEnv.Lang.GetText("Please define the password."));

					if (dialogHasProblems(CGCPSQL))
						problems = true;
				} else if (CGCPTarget.getText().equals(cloudspanner)) {
					boolean bUseVmIsActive = checkUseVm.getSelection();
					boolean bKeyFileIsNeeded = !textCSPrivateKeyFile.getText().isEmpty();
					
					setControlProblem(textCSProjectId,
							textCSProjectId.getText().trim().isEmpty(),
							currEnv.Lang.GetText("Please define the project ID."));

					setControlProblem(textCSInstanceId,
							textCSInstanceId.getText().trim().isEmpty(),
							currEnv.Lang.GetText("Please define the cloud spanner instance ID."));

					setControlProblem(textCSDBName,
							textCSDBName.getText().trim().isEmpty(),
							currEnv.Lang.GetText("Please define the name of the cloud spanner database."));

					setControlProblem(textCSServiceAccount,
							!bUseVmIsActive && textCSServiceAccount.getText().trim().isEmpty(),
							currEnv.Lang.GetText("Please define the service account."));
					
					setControlProblem(textCSPrivateKey,
							!bUseVmIsActive && !bKeyFileIsNeeded && textCSPrivateKey.getText().trim().isEmpty(),
							currEnv.Lang.GetText("Please define the private key."));
					
					setControlProblem(textCSPrivateKeyFile,
							!bUseVmIsActive && bKeyFileIsNeeded && textCSPrivateKeyFile.getText().trim().isEmpty(),
							currEnv.Lang.GetText("Please define the private key file."));
				}
				else if (CGCPTarget.getText().equals(bigquery)) {
					setControlProblem(textBQProjectId,
							textBQProjectId.getText().trim().isEmpty(),
							currEnv.Lang.GetText("Please define the project ID."));

					setControlProblem(textBQDatasetId,
							textBQDatasetId.getText().trim().isEmpty(),
							currEnv.Lang.GetText("Please define the dataset ID."));

					setControlProblem(textBQCredentials,
							textBQCredentials.getText().trim().isEmpty(),
							currEnv.Lang.GetText("Please define the credentials file."),
							pushBQCredentials);
				}
				else if (CGCPTarget.getText().equals(cloudstorage)) {
					boolean bUseBVmIsActive = checkUseBVm.getSelection();
					boolean bKeyBFileIsNeeded = !textPrivateKeyFile.getText().isEmpty();
					
					setControlProblem(CGCPCloudStorage, "GCPPROJECTID",
							getContentOfControl(CGCPCloudStorage, "GCPPROJECTID").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the project ID."));
					
					setControlProblem(CGCPCloudStorage, "GCPSERVICEACCOUNT",
							!bUseBVmIsActive && getContentOfControl(CGCPCloudStorage, "GCPSERVICEACCOUNT").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the service account."));
					
					// The key is required only when the VM option is off, no key file is set and
					// the key field is actually visible.
					setControlProblem(CGCPCloudStorage, "GCPPRIVATEKEY",
							!bUseBVmIsActive &&  !bKeyBFileIsNeeded &&
							getControl(CGCPCloudStorage, "GCPPRIVATEKEY") != null &&
							getControl(CGCPCloudStorage, "GCPPRIVATEKEY").isVisible() &&
							getContentOfControl(CGCPCloudStorage, "GCPPRIVATEKEY").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the private key."));
					
					setControlProblem(CGCPCloudStorage, "GCPPRIVATEKEYFILE",
							!bUseBVmIsActive && !bKeyBFileIsNeeded &&
							getControl(CGCPCloudStorage, "GCPPRIVATEKEYFILE") != null &&
							getControl(CGCPCloudStorage, "GCPPRIVATEKEYFILE").isVisible() &&
							getContentOfControl(CGCPCloudStorage, "GCPPRIVATEKEYFILE").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the private key file."));
					
					setControlProblem(CGCPCloudStorage, "GCPBUCKETNAME",
							getContentOfControl(CGCPCloudStorage, "GCPBUCKETNAME").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the bucket name."));

					setControlProblem(CGCPCloudStorage, "GCPOBJECTNAME",
							getContentOfControl(CGCPCloudStorage, "GCPOBJECTNAME").trim().isEmpty(),
							currEnv.Lang.GetText("Please define the object name."));

					String szMBS = getContentOfControl(CGCPCloudStorage, "GCPMAXBLOCKSIZE");

					if (!szMBS.trim().isEmpty()) {
						int nMBS = AgentCommunication.parseInt(szMBS);

						// A non-empty block size must lie in 4..100; an empty field is allowed
						// because saving then writes the default 4.
						setControlProblem(CGCPCloudStorage, "GCPMAXBLOCKSIZE", nMBS < 4 || nMBS > 100,
								currEnv.Lang.GetText("The block size must be between 4 and 100."));
					} else
						resetControlProblem(CGCPCloudStorage, "GCPMAXBLOCKSIZE");

					if (radioRecords.getSelection()) {
						String szRecords = getContentOfControl(CGCPObjectCommit, "GCPRECORDS");

						if (szRecords.length() == 0) {
							setControlProblem(CGCPObjectCommit, "GCPRECORDS", true, currEnv.Lang.GetText("Please define the commit records."));
						} else {
							int nRecords = AgentCommunication.parseInt(szRecords);

							// A record count below 1, including text that parses to 0, is
							// rejected.
							setControlProblem(CGCPObjectCommit, "GCPRECORDS", nRecords < 1, currEnv.Lang.GetText("Please define a valid value (positive number)."));
						}
					} else {
						resetControlProblem(CGCPObjectCommit, "GCPRECORDS");
					}

					if (radioTransactions.getSelection()) {
						String szTransactions = getContentOfControl(CGCPObjectCommit, "GCPTRANSACTIONS");

						if (szTransactions.length() == 0) {
							setControlProblem(CGCPObjectCommit, "GCPTRANSACTIONS", true, currEnv.Lang.GetText("Please define the commit transactions."));
						} else {
							int nTransactions = AgentCommunication.parseInt(szTransactions);

							setControlProblem(CGCPObjectCommit, "GCPTRANSACTIONS", nTransactions < 1, currEnv.Lang.GetText("Please define a valid value (positive number)."));
						}
					} else {
						resetControlProblem(CGCPObjectCommit, "GCPTRANSACTIONS");
					}

					if (buttonAtLeastAfter.getSelection()) {
						String szSeconds = getContentOfControl(CGCPObjectCommit, "GCPSECONDS");

						// An empty seconds field is parsed the same way and flagged when the
						// result is below 1.
						int nSeconds = AgentCommunication.parseInt(szSeconds);

						setControlProblem(CGCPObjectCommit, "GCPSECONDS", nSeconds < 1, currEnv.Lang.GetText("Please define a valid value (positive number)."));
					} else {
						resetControlProblem(CGCPObjectCommit, "GCPSECONDS");
					}

					if (dialogHasProblems(CGCPCloudStorage) || dialogHasProblems(CGCPObjectCommit))
						problems = true;
				}

				// Apply is enabled only when the checks for the current target found no problem. A
				// target without checks leaves it enabled.
				enableControl(okButton, !problems);
			}
		});

		Listener showHistory = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown: {
					Menu menu = new Menu((Control) event.widget);
					String connDef;

					for (Iterator<String> iterator = currEnv.ConnectionHistory.iterator(); iterator.hasNext();) {
						connDef = iterator.next();

						if (!connDef.startsWith("GCP       "))
							continue;

						MenuItem item = new MenuItem(menu, SWT.NONE);

						// The 10-character tag is stripped, so the item text is the parameter
						// string (with any leftover padding) that the handler parses again.
						item.setText(connDef.substring(10));
					}

					if (menu.getItemCount() > 0) {
						// Trennlinie
						new MenuItem(menu, SWT.SEPARATOR);

						MenuItem item = new MenuItem(menu, SWT.NONE);

						item.setText(currEnv.Lang
								.GetText("Clear history"));
					}

					SelectionAdapter menuHandler = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {

							MenuItem item = (MenuItem)e.widget;

							// The last item is always "Clear history", because it is appended
							// after the separator only when there are entries.
							if (menu.indexOf(item) == menu.getItemCount() - 1) {
								Dashboard.ConnectionHistoryClear("GCP       ");
							} else {
								String connDef = item.getText();
								String GCPt = AgentCommunication.getValueParm(connDef, "GCP", ";");

								// Only the codes M, N, P, S and B change the target here. Any
								// other code leaves the current selection, and the fields below
								// follow the current selection.
								if (GCPt.equalsIgnoreCase("M"))
									CGCPTarget.setText(mysql);
								else if (GCPt.equalsIgnoreCase("N"))
									CGCPTarget.setText(mariadb);
								else if (GCPt.equalsIgnoreCase("P"))
									CGCPTarget.setText(postgresql);
								else if (GCPt.equalsIgnoreCase("S"))
									CGCPTarget.setText(mssql);
								else if (GCPt.equalsIgnoreCase("B"))
									CGCPTarget.setText(cloudstorage);
								
								if (CGCPTarget.getText().equals(mysql)) {
									setContentForControl(CGCPMySQL, "HOST", AgentCommunication.getValueParm(connDef, "SERVER", ";"));
									setContentForControl(CGCPMySQL, "UID", AgentCommunication.getValueParm(connDef, "UID", ";"));
		 							setContentForControl(CGCPMySQL, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
								}
								else if (CGCPTarget.getText().equals(mariadb)) {
									setContentForControl(CGCPMariaDB, "HOST", AgentCommunication.getValueParm(connDef, "SERVER", ";"));
									setContentForControl(CGCPMariaDB, "UID", AgentCommunication.getValueParm(connDef, "UID", ";"));
									setContentForControl(CGCPMariaDB, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
								} else if (CGCPTarget.getText().equals(postgresql)) {
									setContentForControl(CGCPPostgreSQL, "HOST", AgentCommunication.getValueParm(connDef, "host", ";"));
									setContentForControl(CGCPPostgreSQL, "PORT", AgentCommunication.getValueParm(connDef, "port", ";"));
									setContentForControl(CGCPPostgreSQL, "DB", AgentCommunication.getValueParm(connDef, "dbname", ";"));
									setContentForControl(CGCPPostgreSQL, "UID", AgentCommunication.getValueParm(connDef, "user", ";"));
									setContentForControl(CGCPPostgreSQL, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "password", ";")));
								} else if (CGCPTarget.getText().equals(mssql)) {
									setContentForControl(CGCPSQL, "HOST", AgentCommunication.getValueParm(connDef, "SERVER", ";"));
									setContentForControl(CGCPSQL, "DATABASE", AgentCommunication.getValueParm(connDef, "DATABASE", ";"));

									// A trusted connection is recognised by plain text search,
									// matching how it was appended on save.
									if (connDef.contains("Trusted_Connection=Yes")) {
										setContentForControl(CGCPSQL, "UID", "");
										setContentForControl(CGCPSQL, "PWD", "");
										setControlChecked(CGCPSQL, "TC", true);
									} else {
										setContentForControl(CGCPSQL, "UID", AgentCommunication.getValueParm(connDef, "UID", ";"));
										setContentForControl(CGCPSQL, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));							
									}
								} else if (CGCPTarget.getText().equals(cloudstorage)) {
									setContentForControl(CGCPCloudStorage, "GCPSERVICEACCOUNT", AgentCommunication.getValueParm(connDef, "SA", ";"));
									setContentForControl(CGCPCloudStorage, "GCPPROJECTID", AgentCommunication.getValueParm(connDef, "ProjectId", ";"));
									setContentForControl(CGCPCloudStorage, "GCPBUCKETNAME", AgentCommunication.getValueParm(connDef, "Bucket", ";"));
									setContentForControl(CGCPCloudStorage, "GCPOBJECTNAME", AgentCommunication.getValueParm(connDef, "Object", ";"));
									setContentForControl(CGCPCloudStorage, "GCPLOCATION", AgentCommunication.getValueParm(connDef, "Location", ";"));
									setContentForControl(CGCPCloudStorage, "GCPSTORAGECLASS", AgentCommunication.getValueParm(connDef, "SC", ";"));
									setContentForControl(CGCPCloudStorage, "GCPMAXBLOCKSIZE", AgentCommunication.getValueParm(connDef, "MBS", ";"));
									
									String szPrivateKey = AgentCommunication.getValueParm(connDef, "PK", ";");
									String szPrivateKeyFile = AgentCommunication.getValueParm(connDef, "PKF", ";");

									// Visibility follows the history entry: the PK fields show
									// only with a stored PK, the key-file fields only with a
									// stored PKF, and all are hidden when both are empty.
									Control control = getControl(CGCPCloudStorage, "GCPPRIVATEKEYLABEL");
									if (control != null)
										control.setVisible(szPrivateKey.length() != 0);

									control = getControl(CGCPCloudStorage, "GCPPRIVATEKEY");
									if (control != null) {
										control.setVisible(szPrivateKey.length() != 0);
										((Text)control).setText(szPrivateKey);
									}

									control = getControl(CGCPCloudStorage, "GCPIMPORTJSON");
									if (control != null)
											control.setVisible(szPrivateKey.length() != 0);

									control = getControl(CGCPCloudStorage, "GCPPRIVATEKEYFILELABEL");
									if (control != null)
										control.setVisible(szPrivateKeyFile.length() != 0);

									control = getControl(CGCPCloudStorage, "GCPPRIVATEKEYFILE");
									if (control != null) {
										control.setVisible(szPrivateKeyFile.length() != 0);

										((Text)control).setText(szPrivateKeyFile);
									}

									CGCPProtocol.setText(AgentCommunication.getValueParm(connDef, "Protocol", ";"));

									if (CGCPProtocol.getText().equals("JSON")) {
										int Longformat = AgentCommunication.parseInt(AgentCommunication.getValueParm(connDef, "LF", ";"));

										// Only the field-type and key-position bits and PNV are
										// restored; the other JSON check boxes keep their current
										// state.
										setControlChecked(CAEHJSON, "PKPOS", (Longformat & 2) == 2);
										setControlChecked(CAEHJSON, "SQLTYPE", (Longformat & 1) == 1);
										setControlChecked(CAEHJSON, "PNV", AgentCommunication.getValueParm(connDef, "PNV", ";").equals("1"));
									} else if (CGCPProtocol.getText().equals("CSV")) {
										setContentForControl(CAEHCSV, "SEPERATOR", AgentCommunication.getValueParm(connDef, "DELIMITER", ";"));
										setContentForControl(CAEHCSV, "DECIMALPOINT", AgentCommunication.getValueParm(connDef, "DECIMALPOINT", ";"));
										setContentForControl(CAEHCSV, "QUOTATIONMARK", AgentCommunication.getValueParm(connDef, "QUOTES", ";"));
										setContentForControl(CAEHCSV, "COLUMNNAMES", AgentCommunication.getValueParm(connDef, "HL", ";"));
									} else if (CGCPProtocol.getText().equalsIgnoreCase("AVRO")) {
										setControlChecked(CAEHAVRO, "LF", AgentCommunication.getValueParm(connDef, "LF", ";").equals("1"));
									}

									// Refreshes the protocol sections after the protocol text was
									// set directly.
									CGCPProtocol.notifyListeners(SWT.Selection, new Event());

									String szRecords = AgentCommunication.getValueParm(connDef, "CR", ";");
									String szTransactions = AgentCommunication.getValueParm(connDef, "CT", ";");
									String szSeconds = AgentCommunication.getValueParm(connDef, "CS", ";");

									// If both CR and CT are present, records take precedence.
									if (szRecords.length() > 0) {
										radioTransactions.setSelection(false);
										radioRecords.setSelection(true);
										setContentForControl(CGCPObjectCommit, "GCPRECORDS", szRecords);
										radioRecords.notifyListeners(SWT.Selection, new Event());
									} else if (szTransactions.length() > 0) {
										radioRecords.setSelection(false);
										radioTransactions.setSelection(true);
										setContentForControl(CGCPObjectCommit, "GCPTRANSACTIONS", szTransactions);
										radioTransactions.notifyListeners(SWT.Selection, new Event());
									}

									if (szSeconds.length() > 0) {
										buttonAtLeastAfter.setSelection(true);
										setContentForControl(CGCPObjectCommit, "GCPSECONDS", szSeconds);
									} else 
										buttonAtLeastAfter.setSelection(false);

									// Fires the check-box listener so the seconds field's enabled
									// state matches the restored selection.
									buttonAtLeastAfter.notifyListeners(SWT.Selection, new Event());
								}

								// Reapplies target visibility and reruns validation for the
								// restored values.
								CGCPTarget.notifyListeners(SWT.Selection, new Event());
							}
						}
					};

					for (MenuItem item : menu.getItems()) {
						item.addSelectionListener(menuHandler);
					}

					menu.setVisible(true);
					break;
				}
				}
			}
		};

		HistoryButton.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				// Only the left mouse button opens the history menu.
				if (event.button != 1)
					return;

				showHistory.handleEvent(event);
			}
		});

		HistoryButton.addListener(SWT.KeyDown, showHistory);

		// Sends a Modify event through the Apply button so the validation listener evaluates the
		// initial contents before the dialog is shown.
		okButton.notifyListeners(SWT.Modify, new Event());
		// Runs both VM listeners once so the initial visibility follows the stored GCVM value;
		// this must come after all the controls they toggle exist.
		checkUseVm.notifyListeners(SWT.Selection, new Event());
		checkUseBVm.notifyListeners(SWT.Selection, new Event());

		showDialog(dialog, true);
	}


	/**
	 * Without an agent name; both flags are false.
	 */
	public void chooseDRDA(Control control) {
		chooseDRDA(null, control, false, false);
	}

	public void chooseDRDA(String AgentName, Control control) {
		chooseDRDA(AgentName, control, false, false);
	}

	/**
	 * The last flag is always false through this overload.
	 */
	public void chooseDRDA(String AgentName, Control control, boolean bWait) {
		chooseDRDA(AgentName, control, bWait, false);
	}

}
