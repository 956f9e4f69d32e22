package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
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

/**
 * Builds the AWS connection dialog. The connection is one ';'-separated parameter string, read
 * with getValueParm and written with setValueParm. Each target has its own expand section, and
 * listeners show only the section for the selected target.
 */
public class RightSide {
	/**
	 * Column count passed to every expand section. It must be set before chooseAWS runs.
	 */
	public int gridCols;
	/**
	 * Read once when the object is constructed.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Shows the AWS dialog for the value held by control. isSource limits the target list and the
	 * history entries.
	 */
	public void chooseAWS(Control control, String AgentName, final boolean isSource) {
		// The stored encrypted values are kept so that Apply can pass each one to encPwd beside
		// the newly typed plain text. OldEncPwd serves the MySQL, MariaDB and Redshift password
		// fields, OldEncPassword the PostgreSQL "password" key, and OldEncSecretAccessKey the IAM
		// secret.
		String oldValue = getContentOfControl(control);
		String OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		String OldEncPassword = AgentCommunication.getValueParm(oldValue, "password", ";");
		String OldEncSecretAccessKey = AgentCommunication.getValueParm(oldValue, "SecretAccessKey", ";");
		// Only the Kinesis region combo uses this list. A stored REGION is put in with setText as
		// it is.
		final String[] Regions = { "ap-northeast-1", "ap-northeast-2",
				"ap-northeast-3", "ap-south-1", "ap-southeast-1",
				"ap-southeast-2", "ca-central-1", "ca-north-1", "ca-northwest-1",
				"eu-central-1", "eu-north-1", "eu-west-1", "eu-west-2",
				"eu-west-3", "sa-east-1", "us-east-1", "us-east-2",
				"us-gov-east-1", "us-gov-west1", "us-west-1", "us-west-2" };
		// The order is part of the stored format. Apply writes SslModes[selectionIndex], and
		// SslListener treats index 1 as "disable", so reordering or inserting entries changes
		// both.
		String[] SslModes = {"prefer", "disable", "allow", "require", "verify-ca", "verify-full"};
		// The selection index is what gets stored as Min_TLS: "1.0" is 0, "1.1" is 1, "1.2" is 2.
		// Loading maps "2" and "1" back, and anything else becomes "1.0".
		String[] TlsModes = {"1.0", "1.1", "1.2"};
		// The index is the stored LogLevel, so a stored value must lie in 0..6 because it indexes
		// this array directly. Index 0 (LOG_OFF) means neither LogLevel nor LogPath is written.
		String[] LogLevel = {"LOG_OFF", "LOG_FATAL", "LOG_ERROR", "LOG_WARNING", "LOG_INFO", "LOG_DEBUG", "LOG_TRACE"};
		// LF is a bit mask shared by the JSON and AVRO sections, and both preload from this one
		// value. Bits 1 and 4 mean different options in each format, so an LF saved as JSON and
		// reopened as AVRO checks other boxes. Example: LF=18 is 2+16, which checks PKPOS/KEYPOS
		// and TSCOMMIT.
		final int oldLF = AgentCommunication.parseInt(AgentCommunication.getValueParm(oldValue, "LF", ";"));
		// Rejects any edit unless the text it would produce parses with Long.parseLong. A leading
		// sign is still accepted. An edit that would empty the field or exceed the long range is
		// refused.
		final VerifyListener NumbersOnly = new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) 
            {
                Text text = (Text) e.getSource();             
     
                final String oldS = text.getText();
     
                // Text as it would be after the edit. Example: "80" with "8" typed at start=end=2
                // gives "808".
                String newS = oldS.substring(0, e.start) + e.text + oldS.substring(e.end);
     
                boolean bNumbersOnly = true;
     
                try {
                    Long.parseLong(newS);
                }
                catch (NumberFormatException ex) 
                {
                    bNumbersOnly = false;
                }
                 
                if ( ! bNumbersOnly ) 
                    e.doit = false;
            }
        };

		String temp = "";
		// The previously active dialog, restored by removeDialog on both Apply and Cancel.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(1);
		
		dialog.setData("InitialWidth", "700");
		MakeHeader(dialog, currEnv.Lang.GetText("Define AWS Connection"), SWT.CENTER, 1);
		MakeLine(dialog, 1);

		Composite AWSInit = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		MakeLabel(AWSInit, currEnv.Lang.GetText("AWS target:"), 0, 3, null);
		// The labels added here are compared by text in every listener and in Apply, so a renamed
		// label must change everywhere.
		final CCombo CAWSTarget = MakeCombo(AWSInit, null, 8, -1, "AWSTARGET", 300);
		// Targets depend on licensed features. As a source only the Aurora targets are offered,
		// checked with checkAnyFeature on the input features.
		if (!isSource) {
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KINESIS_UPDATE))
				CAWSTarget.add("Kinesis");
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE))
				CAWSTarget.add("Aurora MySQL");
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE))
				CAWSTarget.add("Aurora PostgreSQL");
			// S3 needs at least one of the JSON, AVRO or CSV update features. MSK also needs the
			// Kafka feature.
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) ||
				AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE) ||
				AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE))
				CAWSTarget.add("S3 Bucket");
			if ((AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) ||
				 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE) ||
				 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)) &&
				 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE))
				CAWSTarget.add("MSK");
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_AWS_REDSHIFT_UPDATE))
				CAWSTarget.add("Redshift ODBC");
		} else {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL_INPUT))
				CAWSTarget.add("Aurora MySQL");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL_INPUT))
				CAWSTarget.add("Aurora PostgreSQL");
		}
		// Maps stored codes to combo labels. Any other code is set unchanged, which fits "Kinesis"
		// because Apply stores it under its label.
		temp = AgentCommunication.getValueParm(oldValue, "AWS", ";");
		if (temp.length() > 0) {
			if (temp.equalsIgnoreCase("AuroraM"))
				CAWSTarget.setText("Aurora MySQL");
			else if (temp.equalsIgnoreCase("AuroraP"))
				CAWSTarget.setText("Aurora PostgreSQL");
			else if (temp.equalsIgnoreCase("AWSS3"))
				CAWSTarget.setText("S3 Bucket");
			else if (temp.equalsIgnoreCase("Redshift"))
				CAWSTarget.setText("Redshift ODBC");
			else if (temp.equalsIgnoreCase("AWSMSK"))
				CAWSTarget.setText("MSK");
			else
				CAWSTarget.setText(temp);
		} else {
			// With no stored target the first offered entry is chosen. If no feature added an
			// entry, nothing is selected and the target listener hides every section.
			CAWSTarget.select(0);
		}
		final Control HistoryButton = MakePush(AWSInit, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", null);
		setExpandItem(AWSInit, currEnv.Lang.GetText("Protocol and Layer"), "AWSINIT", true);

		Composite CAWSKinesis = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(CAWSKinesis, currEnv.Lang.GetText("Stream name:"), 0, 3, null);
		final Text testKinesesStream = MakeEdit(CAWSKinesis, AgentCommunication.getValueParm(oldValue, "STREAMNAME", ";"), 0, "STREAMNAME", 300);
		final Menu contextMenuTKS = new Menu(testKinesesStream);
		testKinesesStream.setMenu(contextMenuTKS);
		contextMenuTKS.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				// menuShown fires each time the menu opens. The old items are disposed first so
				// the entries do not pile up.
				MenuItem[] items = contextMenuTKS.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].dispose();
				}

				/* Define a menu action for a menu item */
				SelectionAdapter menuHandler = new SelectionAdapter()
				{
					public void widgetSelected (SelectionEvent e)
					{
						// Inserts the token at the caret and puts the caret after it. Example:
						// "abc", caret 1, "<table>" gives "a<table>bc" with the caret at 8.
						int nPos = testKinesesStream.getCaretPosition();
						String szOrigin = testKinesesStream.getText();
						String szText = "";
						String szCommand = (String)e.widget.getData();
						if (nPos > 0) {
							szText = szOrigin.substring (0, nPos);
						}
						szText += szCommand;
						if (nPos < szOrigin.length()) {
							szText += szOrigin.substring(nPos);
						}
						testKinesesStream.setText(szText);
						testKinesesStream.setSelection(nPos + szCommand.length());
					}
				};

				MenuItem newItem = null;
				newItem = new MenuItem (contextMenuTKS, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Table name"));
				// The data holds the literal token that the handler inserts.
				newItem.setData("<table>");
				newItem.addSelectionListener (menuHandler);

				newItem = new MenuItem (contextMenuTKS, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Target name"));
				newItem.setData("<target>");
				newItem.addSelectionListener (menuHandler);

				newItem = new MenuItem (contextMenuTKS, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Transaction name"));
				newItem.setData("<luwname>");
				newItem.addSelectionListener (menuHandler);
			}
		});

		MakeLabel(CAWSKinesis, currEnv.Lang.GetText("Region:"), 0, 3, null);
		final CCombo region = MakeCombo(CAWSKinesis, Regions, 0, -1, "KINESISREGION", 300);
		temp = AgentCommunication.getValueParm(oldValue, "REGION", ";");
		if (temp.length() > 0) {
			region.setText(temp);
		}
		MakeLabel(CAWSKinesis, currEnv.Lang.GetText("Proxy host:"), 0, 3, null);
		MakeEdit(CAWSKinesis, AgentCommunication.getValueParm(oldValue, "PROXYHOST", ";"), 0, "PROXYHOST", 300);
		MakeLabel(CAWSKinesis, currEnv.Lang.GetText("Proxy port:"), 0, 3, null);
		MakeEdit(CAWSKinesis, AgentCommunication.getValueParm(oldValue, "PROXYPORT", ";"), 0, "PROXYPORT", 300);
		MakeLabel(CAWSKinesis, currEnv.Lang.GetText("Chunk size:"), 0, 3, null);
		MakeEdit(CAWSKinesis, AgentCommunication.getValueParm(oldValue, "CHUNKSIZE", ";"), 0, "CHUNKSIZE", 300);
		MakeLabel(CAWSKinesis, currEnv.Lang.GetText("Connection count:"), 0, 3, null);
		MakeEdit(CAWSKinesis, AgentCommunication.getValueParm(oldValue, "MAXCONNECTIONS", ";"), 0, "MAXCONNECTIONS", 300);
		MakeFiller(CAWSKinesis);
		// Checked when no credential file is stored.
		final Button irc = MakeCheck(CAWSKinesis,
								currEnv.Lang.GetText("Use an IAM role attached to an ec2 instance for verification"),
								(oldValue == null) || (AgentCommunication.getValueParm(oldValue, "CREDENTIALFILE", ";").length() == 0),
								"IRC");
		MakeLabel(CAWSKinesis, currEnv.Lang.GetText("Credential file:"), 0, 3, null);
		final Text credentials = MakeEdit(CAWSKinesis, AgentCommunication.getValueParm(oldValue, "CREDENTIALFILE", ";"), 0, "CREDENTIALFILE", 300);
		BOSExpandItem AWSKinesis = setExpandItem(CAWSKinesis, currEnv.Lang.GetText("Settings for Kinesis"), "Kinesis", true);

		Composite CAWSS3 = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(CAWSS3, currEnv.Lang.GetText("S3 Bucket:"), 0, 3, null);
		MakeEdit(CAWSS3, AgentCommunication.getValueParm(oldValue, "BUCKET", ";"), 0, "S3BUCKETNAME", 300);
		MakeLabel(CAWSS3, currEnv.Lang.GetText("File name:"), 0, 3, null);
		// Unlike the other token menus, the file name menu also offers the two timestamp tokens.
		final Text textfile = MakeEdit(CAWSS3, AgentCommunication.getValueParm(oldValue, "FILE", ";"), 0, "S3FILENAME", 300);
		final Menu contextMenuTF = new Menu(textfile);
		textfile.setMenu(contextMenuTF);
		contextMenuTF.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				MenuItem[] items = contextMenuTF.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].dispose();
				}

				/* Define a menu action for a menu item */
				SelectionAdapter menuHandler = new SelectionAdapter()
				{
					public void widgetSelected (SelectionEvent e)
					{
						int nPos = textfile.getCaretPosition();
						String szOrigin = textfile.getText();
						String szText = "";
						String szCommand = (String)e.widget.getData();
						if (nPos > 0) {
							szText = szOrigin.substring (0, nPos);
						}
						szText += szCommand;
						if (nPos < szOrigin.length()) {
							szText += szOrigin.substring(nPos);
						}
						textfile.setText(szText);
						textfile.setSelection(nPos + szCommand.length());
					}
				};

				MenuItem newItem = null;
				newItem = new MenuItem (contextMenuTF, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Table name"));
				newItem.setData("<table>");
				newItem.addSelectionListener (menuHandler);

				newItem = new MenuItem (contextMenuTF, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Target name"));
				newItem.setData("<target>");
				newItem.addSelectionListener (menuHandler);

				newItem = new MenuItem (contextMenuTF, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Transaction name"));
				newItem.setData("<luwname>");
				newItem.addSelectionListener (menuHandler);

				newItem = new MenuItem (contextMenuTF, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Current time stamp (UTC)"));
				newItem.setData("<timestamp_utc>");
				newItem.addSelectionListener (menuHandler);

				newItem = new MenuItem (contextMenuTF, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Current time stamp"));
				newItem.setData("<timestamp>");
				newItem.addSelectionListener (menuHandler);
			}
		});
		MakeLabel(CAWSS3, currEnv.Lang.GetText("Protocol:"), 0, 3, null);
		final CCombo CS3Protocol = MakeCombo(CAWSS3, null, 8, -1, "S3Protocol", 300);
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE)) {
			CS3Protocol.add("JSON");
		}
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE)) {
			CS3Protocol.add("AVRO");
		}
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)) {
			CS3Protocol.add("CSV");
		}

		// S3 and MSK preload from the same PROTOCOL key. On Apply only the combo of the selected
		// target is written. With no stored protocol, JSON is chosen when offered, otherwise the
		// first entry.
		if (AgentCommunication.getValueParm(oldValue, "PROTOCOL", ";").equals("JSON")) {
			CS3Protocol.setText("JSON");
		} else if (AgentCommunication.getValueParm(oldValue, "PROTOCOL", ";").equals("AVRO")) {
			CS3Protocol.setText("AVRO");
		} else if (AgentCommunication.getValueParm(oldValue, "PROTOCOL", ";").equals("CSV")) {
			CS3Protocol.setText("CSV");
		} else {
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE)) {
				CS3Protocol.setText("JSON");
			} else {
				CS3Protocol.select(0);
			}
		}
		final BOSExpandItem AWSS3 = setExpandItem(CAWSS3, currEnv.Lang.GetText("Settings for S3 Bucket"), "S3SETTINGS", true);

		Composite CAWSMSK = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(CAWSMSK, currEnv.Lang.GetText("Broker:"), 0, 3, null);
		MakeEdit(CAWSMSK, AgentCommunication.getValueParm(oldValue, "BROKER", ";"), 0, "MSKBROKER", 300);
		MakeLabel(CAWSMSK, currEnv.Lang.GetText("Topic:"), 0, 3, null);
		final Text MSKTopic = MakeEdit(CAWSMSK, AgentCommunication.getValueParm(oldValue, "TOPIC", ";"), 0, "MSKTOPIC", 300);
		MakeLabel(CAWSMSK, currEnv.Lang.GetText("Secret:"), 0, 3, null);
		MakeEdit(CAWSMSK, AgentCommunication.getValueParm(oldValue, "SECRET", ";"), 0, "MSKSECRET", 300);
		MakeLabel(CAWSMSK, currEnv.Lang.GetText("CA Certificate:"), 0, 3, null);
		MakeEdit(CAWSMSK, AgentCommunication.getValueParm(oldValue, "CACERT", ";"), 0, "MSKCACERT", 300);
		final Menu contextMenuMSKT = new Menu(MSKTopic);
		MSKTopic.setMenu(contextMenuMSKT);
		contextMenuMSKT.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				MenuItem[] items = contextMenuMSKT.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].dispose();
				}

				/* Define a menu action for a menu item */
				SelectionAdapter menuHandler = new SelectionAdapter()
				{
					public void widgetSelected (SelectionEvent e)
					{
						int nPos = MSKTopic.getCaretPosition();
						String szOrigin = MSKTopic.getText();
						String szText = "";
						String szCommand = (String)e.widget.getData();
						if (nPos > 0) {
							szText = szOrigin.substring (0, nPos);
						}
						szText += szCommand;
						if (nPos < szOrigin.length()) {
							szText += szOrigin.substring(nPos);
						}
						MSKTopic.setText(szText);
						MSKTopic.setSelection(nPos + szCommand.length());
					}
				};

				MenuItem newItem = null;
				newItem = new MenuItem (contextMenuMSKT, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Table name"));
				newItem.setData("<table>");
				newItem.addSelectionListener (menuHandler);

				newItem = new MenuItem (contextMenuMSKT, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Target name"));
				newItem.setData("<target>");
				newItem.addSelectionListener (menuHandler);

				newItem = new MenuItem (contextMenuMSKT, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Transaction name"));
				newItem.setData("<luwname>");
				newItem.addSelectionListener (menuHandler);
			}
		});
		MakeLabel(CAWSMSK, currEnv.Lang.GetText("Protocol:"), 0, 3, null);
		final CCombo CMSKProtocol = MakeCombo(CAWSMSK, null, 8, -1, "MSKPROTOCOL", 300);
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE)) {
			CMSKProtocol.add("JSON");
		}
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE)) {
			CMSKProtocol.add("AVRO");
		}
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)) {
			CMSKProtocol.add("CSV");
		}

		if (AgentCommunication.getValueParm(oldValue, "PROTOCOL", ";").equals("JSON")) {
			CMSKProtocol.setText("JSON");
		} else if (AgentCommunication.getValueParm(oldValue, "PROTOCOL", ";").equals("AVRO")) {
			CMSKProtocol.setText("AVRO");
		} else if (AgentCommunication.getValueParm(oldValue, "PROTOCOL", ";").equals("CSV")) {
			CMSKProtocol.setText("CSV");
		} else {
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE)) {
				CMSKProtocol.setText("JSON");
			} else {
				CMSKProtocol.select(0);
			}
		}
		BOSExpandItem AWSMSK = setExpandItem(CAWSMSK, currEnv.Lang.GetText("Settings for AWS MSK"), "MSKSETTINGS", true);

		// This JSON section serves both S3 and MSK. Ids such as DATASRCTYPE, TSCOMMIT and URID
		// also exist in the AVRO section, so Apply reads those through their own composite. Ids
		// looked up through the whole dialog, such as PNV or SEPERATOR, must be unique in it.
		Composite AWSS3JSON = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(AWSS3JSON, currEnv.Lang.GetText("Additional information per field"), 0, 3, null);
		MakeFiller(AWSS3JSON);
		MakeLabel(AWSS3JSON, "    " + currEnv.Lang.GetText("List the Primarykey position:"), 0, 3, null);
		// JSON LF bits are: 1 SQLTYPE, 2 PKPOS, 4 MAXFLDDISPLEN, 8 DATASRCTYPE, 16 TSCOMMIT, 32
		// TSPROCESS, 64 URID, 128 SQLCOMMENT. PNV is kept apart under its own key as "1".
		MakeCheck(AWSS3JSON, "", (oldLF & 2) == 2, "PKPOS");
		MakeLabel(AWSS3JSON, "    " + currEnv.Lang.GetText("List the Field type:"), 0, 3, null);
		MakeCheck(AWSS3JSON, "", (oldLF & 1) == 1, "SQLTYPE");
		MakeLabel(AWSS3JSON, "    " + currEnv.Lang.GetText("Maximum field display length:"), 0, 3, null);
		MakeCheck(AWSS3JSON, "", (oldLF & 4) == 4, "MAXFLDDISPLEN");
		MakeLabel(AWSS3JSON, "    " + currEnv.Lang.GetText("Display null values:"), 0, 3, null);
		MakeCheck(AWSS3JSON, "", AgentCommunication.getValueParm(oldValue, "PNV", ";").equals("1"), "PNV");

		MakeLabel(AWSS3JSON, currEnv.Lang.GetText("Additional options per record"), 0, 3, null);
		MakeFiller(AWSS3JSON);
		MakeLabel(AWSS3JSON, "    " + currEnv.Lang.GetText("Data source type:"), 0, 3, null);
		MakeCheck(AWSS3JSON, "", (oldLF & 8) == 8, "DATASRCTYPE");
		MakeLabel(AWSS3JSON, "    " + currEnv.Lang.GetText("Time stamp of change and commit (UTC):"), 0, 3, null);
		MakeCheck(AWSS3JSON, "", (oldLF & 16) == 16, "TSCOMMIT");
		MakeLabel(AWSS3JSON, "    " + currEnv.Lang.GetText("Time stamp of processing (UTC):"), 0, 3, null);
		MakeCheck(AWSS3JSON, "", (oldLF & 32) == 32, "TSPROCESS");
		MakeLabel(AWSS3JSON, "    " + currEnv.Lang.GetText("Unique Recovery ID:"), 0, 3, null);
		MakeCheck(AWSS3JSON, "", (oldLF & 64) == 64, "URID");
		MakeLabel(AWSS3JSON, "    " + currEnv.Lang.GetText("SQL comment:"), 0, 3, null);
		MakeCheck(AWSS3JSON, "", (oldLF & 128) == 128, "SQLCOMMENT");

		BOSExpandItem S3JSON = setExpandItem(AWSS3JSON, "Settings for JSON", "JSON", true);

		// AVRO LF bits are: 1 DISPTABLENAME, 2 KEYPOS, 4 ALLFLDASSTRING, 8 to 128 as in JSON, and
		// 256 SQLFIELDTYPE, which only AVRO uses.
		Composite AWSS3AVRO = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(AWSS3AVRO, currEnv.Lang.GetText("Additional schema information"), 0, 3, null);
		MakeFiller(AWSS3AVRO);
		MakeLabel(AWSS3AVRO, "    " + currEnv.Lang.GetText("Key position:"), 0, 3, null);
		MakeCheck(AWSS3AVRO, "", (oldLF & 2) == 2, "KEYPOS");
		MakeLabel(AWSS3AVRO, "    " + currEnv.Lang.GetText("SQL field type:"), 0, 3, null);
		MakeCheck(AWSS3AVRO, "", (oldLF & 256) == 256, "SQLFIELDTYPE");
		MakeLabel(AWSS3AVRO, currEnv.Lang.GetText("Additional options per record"), 0, 3, null);
		MakeFiller(AWSS3AVRO);
		MakeLabel(AWSS3AVRO, "    " + currEnv.Lang.GetText("Display table name:"), 0, 3, null);
		MakeCheck(AWSS3AVRO, "", (oldLF & 1) == 1, "DISPTABLENAME");
		MakeLabel(AWSS3AVRO, "    " + currEnv.Lang.GetText("Data source type:"), 0, 3, null);
		MakeCheck(AWSS3AVRO, "", (oldLF & 8) == 8, "DATASRCTYPE");
		MakeLabel(AWSS3AVRO, "    " + currEnv.Lang.GetText("Time stamp of change and commit (UTC):"), 0, 3, null);
		MakeCheck(AWSS3AVRO, "", (oldLF & 16) == 16, "TSCOMMIT");
		MakeLabel(AWSS3AVRO, "    " + currEnv.Lang.GetText("Time stamp of processing (UTC):"), 0, 3, null);
		MakeCheck(AWSS3AVRO, "", (oldLF & 32) == 32, "TSPROCESS");
		MakeLabel(AWSS3AVRO, "    " + currEnv.Lang.GetText("Unique Recovery ID:"), 0, 3, null);
		MakeCheck(AWSS3AVRO, "", (oldLF & 64) == 64, "URID");
		MakeLabel(AWSS3AVRO, "    " + currEnv.Lang.GetText("SQL comment:"), 0, 3, null);
		MakeCheck(AWSS3AVRO, "", (oldLF & 128) == 128, "SQLCOMMENT");
		MakeLabel(AWSS3AVRO, currEnv.Lang.GetText("Additional settings:"), 0, 3, null);
		MakeFiller(AWSS3AVRO);
		MakeLabel(AWSS3AVRO, "    " + currEnv.Lang.GetText("All fields as string:"), 0, 3, null);
		MakeCheck(AWSS3AVRO, "", (oldLF & 4) == 4, "ALLFLDASSTRING");

		final BOSExpandItem S3AVRO = setExpandItem(AWSS3AVRO, currEnv.Lang.GetText("Settings for AVRO"), "AVRO", true);

		// The radio whose key holds a value starts selected with its text enabled. With no stored
		// key no radio is selected and all three texts stay disabled.
		Composite SchemaRegistry = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		temp = AgentCommunication.getValueParm(oldValue, "SchemaRegistry", ";");
		final Button radioCSR = MakeRadio(SchemaRegistry, currEnv.Lang.GetText("Confluent Schema Registry:"), !temp.isEmpty(), "RadioSRConfluent");
		final Text textCSR = MakeEdit(SchemaRegistry, temp, 0, "SCHEMAREGISTRY", 300);
		if (temp.isEmpty()) {
			textCSR.setEditable(false);
			textCSR.setEnabled(false);
		} else {
			textCSR.setEditable(true);
			textCSR.setEnabled(true);
		}
		temp = AgentCommunication.getValueParm(oldValue, "HDFRegistry", ";");
		final Button radioHSR = MakeRadio(SchemaRegistry, currEnv.Lang.GetText("HDF Schema Registry:"), !temp.isEmpty(),"RadioSRHDF");
		final Text textHSR = MakeEdit(SchemaRegistry, temp, 0, "HDFREGISTRY", 300);
		if (temp.isEmpty()) {
			textHSR.setEditable(false);
			textHSR.setEnabled(false);
		} else {
			textHSR.setEditable(true);
			textHSR.setEnabled(true);
		}
		temp = AgentCommunication.getValueParm(oldValue, "SchemaTopic", ";");
		final Button radioST = MakeRadio(SchemaRegistry, currEnv.Lang.GetText("Schema Topic:"), !temp.isEmpty(), "RadioSRST");
		final Text textST = MakeEdit(SchemaRegistry, temp, 0, "SCHEMATOPIC", 300);
		if (temp.isEmpty()) {
			textST.setEditable(false);
			textST.setEnabled(false);
		} else {
			textST.setEditable(true);
			textST.setEnabled(true);
		}

		// Enables only the text of the chosen radio. The others keep their contents but are
		// disabled, and Apply writes only the chosen one.
		Listener RadioListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
					case SWT.Selection: {
						Button button = (Button) e.widget;
						if (button != null) {
							if (button == radioCSR) {
								textCSR.setEditable(true);
								textCSR.setEnabled(true);
								textHSR.setEditable(false);
								textHSR.setEnabled(false);
								textST.setEditable(false);
								textST.setEnabled(false);
							} else if (button == radioHSR) {
								textCSR.setEditable(false);
								textCSR.setEnabled(false);
								textHSR.setEditable(true);
								textHSR.setEnabled(true);
								textST.setEditable(false);
								textST.setEnabled(false);
							} else if (button == radioST) {
								textCSR.setEditable(false);
								textCSR.setEnabled(false);
								textHSR.setEditable(false);
								textHSR.setEnabled(false);
								textST.setEditable(true);
								textST.setEnabled(true);
							}
						}
						break;
					}
				}
			}
		};
		radioCSR.addListener(SWT.Selection, RadioListener);
		radioHSR.addListener(SWT.Selection, RadioListener);
		radioST.addListener(SWT.Selection, RadioListener);
		final BOSExpandItem AWSSchemaRegistry = setExpandItem(SchemaRegistry, currEnv.Lang.GetText("AVRO Schema Settings"), "AVROSSSCHEMAREGISTRY", true);

		Composite AWSS3CSV = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(AWSS3CSV, currEnv.Lang.GetText("Column names in first row:"), 0, 3, null);
		MakeCheck(AWSS3CSV, "", AgentCommunication.getValueParm(oldValue, "HL", ";").equals("1"), "COLUMNNAMES");

		// Empty stored values fall back to ".", "\"" and "," as defaults.
		temp = AgentCommunication.getValueParm(oldValue, "DECIMALPOINT", ";");
		MakeLabel(AWSS3CSV, currEnv.Lang.GetText("Decimal point:"), 0, 3, null);
		MakeEdit(AWSS3CSV, (temp.isEmpty() ? "." : temp), 0, "DECIMALPOINT", 100);
		temp = AgentCommunication.getValueParm(oldValue, "QUOTES", ";", "");
		MakeLabel(AWSS3CSV, currEnv.Lang.GetText("Quotation mark:"), 0, 3, null);
		MakeEdit(AWSS3CSV, (temp.isEmpty() ? "\"" : temp), 0, "QUOTATIONMARK", 100);
		temp = AgentCommunication.getValueParm(oldValue, "DELIMITER", ";");
		MakeLabel(AWSS3CSV, currEnv.Lang.GetText("Delimiter:"), 0, 3, null);
		MakeEdit(AWSS3CSV, (temp.isEmpty() ? "," : temp), 0, "SEPERATOR", 100);

		BOSExpandItem S3CSV = setExpandItem(AWSS3CSV, currEnv.Lang.GetText("Settings for CSV"), "CSV", true);

		Listener S3ProtocolListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
					case SWT.Selection: {
						if (CS3Protocol.getText().equals("JSON")) {
							S3JSON.setVisible(true);
							S3CSV.setVisible(false);
							S3AVRO.setVisible(false);
							S3JSON.setExpanded(true);
							sizeDialog(dialog);
							dialog.getShell().layout();
						} else if (CS3Protocol.getText().equals("AVRO")) {
							S3JSON.setVisible(false);
							S3CSV.setVisible(false);
							S3AVRO.setVisible(true);
							S3AVRO.setExpanded(true);
							sizeDialog(dialog);
							dialog.getShell().layout();
						} else if (CS3Protocol.getText().equals("CSV")) {
							S3JSON.setVisible(false);
							S3CSV.setVisible(true);
							S3AVRO.setVisible(false);
							S3CSV.setExpanded(true);
							sizeDialog(dialog);
							dialog.getShell().layout();
						} else {
							S3JSON.setVisible(false);
							S3CSV.setVisible(false);
							S3AVRO.setVisible(false);
							sizeDialog(dialog);
							dialog.getShell().layout();
						}
						break;
					}
				}
			}
		};
		CS3Protocol.addListener(SWT.Selection, S3ProtocolListener);
		// Applies the stored protocol to the format sections at once. notifyListeners sets the
		// event type to SWT.Selection, so the empty Event matches the switch.
		CS3Protocol.notifyListeners(SWT.Selection, new Event());

		Listener MSKProtocolListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
					case SWT.Selection: {
						if (CMSKProtocol.getText().equals("JSON")) {
							S3JSON.setVisible(true);
							S3CSV.setVisible(false);
							S3AVRO.setVisible(false);
							AWSSchemaRegistry.setVisible(false);
							S3JSON.setExpanded(true);
							sizeDialog(dialog);
							dialog.getShell().layout();
						} else if (CMSKProtocol.getText().equals("AVRO")) {
							S3JSON.setVisible(false);
							S3CSV.setVisible(false);
							AWSSchemaRegistry.setVisible(false);
							S3AVRO.setVisible(true);
							S3AVRO.setExpanded(true);
							AWSSchemaRegistry.setVisible(true);
							AWSSchemaRegistry.setExpanded(true);
							sizeDialog(dialog);
							dialog.getShell().layout();
						} else if (CMSKProtocol.getText().equals("CSV")) {
							S3JSON.setVisible(false);
							S3CSV.setVisible(true);
							S3AVRO.setVisible(false);
							AWSSchemaRegistry.setVisible(false);
							S3CSV.setExpanded(true);
							sizeDialog(dialog);
							dialog.getShell().layout();
						} else {
							S3JSON.setVisible(false);
							S3CSV.setVisible(false);
							S3AVRO.setVisible(false);
							AWSSchemaRegistry.setVisible(false);
							sizeDialog(dialog);
							dialog.getShell().layout();
						}
						break;
					}
				}
			}
		};
		CMSKProtocol.addListener(SWT.Selection, MSKProtocolListener);
		CMSKProtocol.notifyListeners(SWT.Selection, new Event());

		/* show MySQL generate dialog */
		Composite CAWSMySQL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		// The section built here must contain controls with ids HOST, UID and PWD, which
		// validation, Apply and history loading look up.
		chooseMySQL (AgentName, control, false, CAWSMySQL);
		BOSExpandItem AWSMySQL = setExpandItem(CAWSMySQL, currEnv.Lang.GetText("Settings for MySQL"), "MySQLExpand", true);

		/* show MariaDB generate dialog */
		Composite CAWSMariaDB = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		chooseMariaDB (AgentName, control, false, CAWSMariaDB);
		BOSExpandItem AWSMariaDB = setExpandItem(CAWSMariaDB, currEnv.Lang.GetText("Settings for MariaDB"), "MariaDBExpand", true);

		Composite CAWSPostgreSQL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		// The section built here must provide the ids HOST, PORT, DB, UID, PWD, AWSIAM, AWSREGION
		// and REPLREPLAYER used below.
		choosePostgreSQL(AgentName, control, false, CAWSPostgreSQL, isSource);
		BOSExpandItem AWSPostgreSQL = setExpandItem(CAWSPostgreSQL, currEnv.Lang.GetText("Settings for PostgreSQL"), "AWSExpand", true);

		Composite CAWSRedshiftConnection = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(CAWSRedshiftConnection, currEnv.Lang.GetText("Server:"), 0, 3, null);
		MakeEdit(CAWSRedshiftConnection, AgentCommunication.getValueParm(oldValue, "Server", ";"), 0, "REDSHIFT_SERVER", 300);
		MakeLabel(CAWSRedshiftConnection, currEnv.Lang.GetText("Port:"), 0, 3, null);
		final Text textPort = MakeEdit(CAWSRedshiftConnection, AgentCommunication.getValueParm(oldValue, "Port", ";"), 0, "REDSHIFT_PORT", 300);
		MakeLabel(CAWSRedshiftConnection, currEnv.Lang.GetText("Database:"), 0, 3, null);
		MakeEdit(CAWSRedshiftConnection, AgentCommunication.getValueParm(oldValue, "Database", ";"), 0, "REDSHIFT_DATABASE", 300);
		// The Redshift port accepts only numeric input.
		textPort.addVerifyListener(NumbersOnly);
		BOSExpandItem AWSRedshiftConnection = setExpandItem(CAWSRedshiftConnection, currEnv.Lang.GetText("Redshift connection settings"), "REDSHIFT_CONNECTION", true);

		Composite CAWSRedshiftAuthentication = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(CAWSRedshiftAuthentication, currEnv.Lang.GetText("Auth Type:"), 0, 3, null);
		// The item order is relied on by index: 0 Standard, 1 AWS Profile, 2 AWS IAM Credentials.
		// Apply, the target listener and history loading all compare the selection index to these
		// numbers, not the text.
		final CCombo comboAuthorization = MakeCombo(CAWSRedshiftAuthentication, null, 8, -1, "REDSHIFT_AUTH_TYPE", 300);
		comboAuthorization.add("Standard");
		comboAuthorization.add("AWS Profile");
		comboAuthorization.add("AWS IAM Credentials");
		// The stored password is decoded for editing and masked with '*'.
		String szPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		szPwd = AgentCommunication.decPwd(szPwd);
		final CLabel labelUser = MakeLabel(CAWSRedshiftAuthentication, currEnv.Lang.GetText("User:"), 0, 3, null);
		final Text textUser = MakeEdit(CAWSRedshiftAuthentication, AgentCommunication.getValueParm(oldValue, "UID", ";"), 0, "REDSHIFT_USER", 300);
		final CLabel labelPwd = MakeLabel(CAWSRedshiftAuthentication, currEnv.Lang.GetText("Password:"), 0, 3, null);
		Text textPwd = MakeEdit(CAWSRedshiftAuthentication, szPwd, 0, "REDSHIFT_PASSWORD", 300);
		AgentCommunication.addPwdVerifier (textPwd);
		textPwd.setEchoChar('*');
		BOSExpandItem AWSRedshiftAuthentication = setExpandItem(CAWSRedshiftAuthentication, currEnv.Lang.GetText("Redshift authentication"), "REDSHIFT_AUTHENTICATION", true);

		final int nWidthNonStandard = 250;

		Composite CAWSRedshiftProfile = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		// "1" means checked for both options, and Apply writes "1" only when checked.
		final String szUserAutoCreate = AgentCommunication.getValueParm(oldValue, "AutoCreate", ";");
		final String szUseInstanceProfile = AgentCommunication.getValueParm(oldValue, "InstanceProfile", ";");
		MakeLabel(CAWSRedshiftProfile, currEnv.Lang.GetText("Cluster ID:"), 0, 3, null);
		MakeEdit(CAWSRedshiftProfile, AgentCommunication.getValueParm(oldValue, "ClusterId", ";"), 0, "REDSHIFT_PROFILE_CLUSTERID", nWidthNonStandard);
		MakeLabel(CAWSRedshiftProfile, currEnv.Lang.GetText("Region:"), 0, 3, null);
		MakeEdit(CAWSRedshiftProfile, AgentCommunication.getValueParm(oldValue, "Region", ";"), 0, "REDSHIFT_PROFILE_REGION", nWidthNonStandard);
		MakeLabel(CAWSRedshiftProfile, currEnv.Lang.GetText("DbUser:"), 0, 3, null);
		MakeEdit(CAWSRedshiftProfile, AgentCommunication.getValueParm(oldValue, "DbUser", ";"), 0, "REDSHIFT_PROFILE_DBUSER", nWidthNonStandard);
		MakeFiller(CAWSRedshiftProfile);
		final Button UserAutocreate = MakeCheck(CAWSRedshiftProfile, currEnv.Lang.GetText("User Autocreate"), szUserAutoCreate.equals("1"), "REDSHIFT_PROFILE_AUTOCREATE");
		MakeLabel(CAWSRedshiftProfile, currEnv.Lang.GetText("DbGroups:"), 0, 3, null);
		MakeEdit(CAWSRedshiftProfile, AgentCommunication.getValueParm(oldValue, "DbGroups", ";"), 0, "REDSHIFT_PROFILE_DBGROUPS", nWidthNonStandard);
		MakeLabel(CAWSRedshiftProfile, currEnv.Lang.GetText("Profile Name:"), 0, 3, null);
		MakeEdit(CAWSRedshiftProfile, AgentCommunication.getValueParm(oldValue, "Profile", ";"), 0, "REDSHIFT_PROFILE_PROFILENAME", nWidthNonStandard);
		MakeLabel(CAWSRedshiftProfile, currEnv.Lang.GetText("Amazon EC2:"), 0, 3, null);
		final Button UseInstanceProfile = MakeCheck(CAWSRedshiftProfile, currEnv.Lang.GetText("Use Instance Profile"), szUseInstanceProfile.equals("1"), "REDSHIFT_PROFILE_USEINSTANCEPROFILE");
			final BOSExpandItem AWSRedshiftProfile = setExpandItem(CAWSRedshiftProfile, currEnv.Lang.GetText("AWS Profile settings"), "REDSHIFT_PROFILE", true);

		Composite CAWSRedshiftIam = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		String szSecretAccessKey = AgentCommunication.getValueParm(oldValue, "SecretAccessKey", ";");
		szSecretAccessKey = AgentCommunication.decPwd(szSecretAccessKey);
		MakeLabel(CAWSRedshiftIam, currEnv.Lang.GetText("Cluster ID:"), 0, 3, null);
		MakeEdit(CAWSRedshiftIam, AgentCommunication.getValueParm(oldValue, "ClusterId", ";"), 0, "REDSHIFT_IAM_CLUSTERID", nWidthNonStandard);
		MakeLabel(CAWSRedshiftIam, currEnv.Lang.GetText("Region:"), 0, 3, null);
		MakeEdit(CAWSRedshiftIam, AgentCommunication.getValueParm(oldValue, "Region", ";"), 0, "REDSHIFT_IAM_REGION", nWidthNonStandard);
		MakeLabel(CAWSRedshiftIam, currEnv.Lang.GetText("DbUser:"), 0, 3, null);
		MakeEdit(CAWSRedshiftIam, AgentCommunication.getValueParm(oldValue, "DbUser", ";"), 0, "REDSHIFT_IAM_DBUSER", nWidthNonStandard);
		MakeFiller(CAWSRedshiftIam);
		// Starts unchecked. Only picking a history entry sets it from AutoCreate.
		final Button UserAutocreateIam = MakeCheck(CAWSRedshiftIam, currEnv.Lang.GetText("User Autocreate"), false, "REDSHIFT_IAM_AUTOCREATE");
		MakeLabel(CAWSRedshiftIam, currEnv.Lang.GetText("DbGroups:"), 0, 3, null);
		MakeEdit(CAWSRedshiftIam, AgentCommunication.getValueParm(oldValue, "DbGroups", ";"), 0, "REDSHIFT_IAM_DBGROUPS", nWidthNonStandard);
		MakeLabel(CAWSRedshiftIam, currEnv.Lang.GetText("AccessKeyId:"), 0, 3, null);
		MakeEdit(CAWSRedshiftIam, AgentCommunication.getValueParm(oldValue, "AccessKeyID", ";"), 0, "REDSHIFT_IAM_ACCESSKEYID", nWidthNonStandard);
		MakeLabel(CAWSRedshiftIam, currEnv.Lang.GetText("SecretAccessKey:"), 0, 3, null);
		Text textSecretAccessKey = MakeEdit(CAWSRedshiftIam, szSecretAccessKey, 0, "REDSHIFT_IAM_SECRETACCESSKEY", nWidthNonStandard);
		AgentCommunication.addPwdVerifier (textSecretAccessKey);
		MakeLabel(CAWSRedshiftIam, currEnv.Lang.GetText("SessionToken:"), 0, 3, null);
		MakeEdit(CAWSRedshiftIam, AgentCommunication.getValueParm(oldValue, "SessionToken", ";"), 0, "REDSHIFT_IAM_SESSIONTOKEN", nWidthNonStandard);
		textSecretAccessKey.setEchoChar('*');
		final BOSExpandItem AWSRedshiftIam = setExpandItem(CAWSRedshiftIam, currEnv.Lang.GetText("AWS IAM Credentials settings"), "REDSHIFT_IAM", true);

		Composite CAWSRedshiftSsl = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(CAWSRedshiftSsl, currEnv.Lang.GetText("Mode:"), 0, 3, null);
		final CCombo comboSslMode = MakeCombo(CAWSRedshiftSsl, SslModes, 8, -1, "REDSHIFT_SSL_MODE", 280);
		// With no stored SSLmode the combo starts at SslModes[4], "verify-ca".
		String szSslMode = AgentCommunication.getValueParm(oldValue, "SSLmode", ";", SslModes[4]);
		if (szSslMode.length() > 0) {
			comboSslMode.setText(szSslMode);
		}
		String szUseSystemTrustStore = AgentCommunication.getValueParm(oldValue, "UseSystemTrustStore", ";");
		String szCheckCertificateRevocation = AgentCommunication.getValueParm(oldValue, "CheckCertRevocation", ";");
		String szAllowSelfSignedServerCert = AgentCommunication.getValueParm(oldValue, "AllowSelfSignedServerCert", ";");
		String szSSLCertPath = AgentCommunication.getValueParm(oldValue, "SSLCertPath", ";");
		// Compared by text here, while the listener compares by index 1. Both mean "disable" as
		// long as SslModes keeps its order.
		boolean bSslModeDisabled = szSslMode.equals("disable");
		boolean bUseSystemTrustStore = szUseSystemTrustStore.equals("1");
		boolean bCheckCertificateRevocation = szCheckCertificateRevocation.equals("1");
		boolean bAllowSelfSignedServerCert = szAllowSelfSignedServerCert.equals("1");
		MakeFiller(CAWSRedshiftSsl);
		final Button UseSystemTrustStore = MakeCheck(CAWSRedshiftSsl, currEnv.Lang.GetText("Use System Trust Store"), bUseSystemTrustStore, "REDSHIFT_SSL_USESYSTEMTRUSTSTORE");
		MakeFiller(CAWSRedshiftSsl);
		final Button CheckCertificateRevocation = MakeCheck(CAWSRedshiftSsl, currEnv.Lang.GetText("Check Certificate Revocation"), bCheckCertificateRevocation, "REDSHIFT_SSL_CHECKCERTIFICATEREVOCATION");
		MakeFiller(CAWSRedshiftSsl);
		final Button AllowSelfsignedServerCertificate = MakeCheck(CAWSRedshiftSsl, currEnv.Lang.GetText("Allow Self-signed Server Certificate"), bAllowSelfSignedServerCert, "REDSHIFT_SSL_ALLOWSELFSIGNEDSERVERCERTIFICATE");
		MakeFiller(CAWSRedshiftSsl);
		final Button EnableCustomSslCaRootCertificate = MakeCheck(CAWSRedshiftSsl, currEnv.Lang.GetText("Enable Custom SSL CA Root Certificate"), szSSLCertPath.length() > 0, "REDSHIFT_SSL_ENABLECUSTOMSSLCAROOTCERTIFICATE");
		MakeLabel(CAWSRedshiftSsl, currEnv.Lang.GetText("Path:"), 0, 3, null);
		final Text textSslCertPath = MakeEdit(CAWSRedshiftSsl, szSSLCertPath, 0, "REDSHIFT_SSL_PATH", 280);
		// Starting enabled state uses the same rules as SslListener, worked out from the stored
		// strings.
		CheckCertificateRevocation.setEnabled(!bSslModeDisabled && bUseSystemTrustStore && !bAllowSelfSignedServerCert);
		AllowSelfsignedServerCertificate.setEnabled(!bSslModeDisabled && bUseSystemTrustStore && !bCheckCertificateRevocation);
		textSslCertPath.setEnabled(szSSLCertPath.length() > 0);
		MakeLabel(CAWSRedshiftSsl, currEnv.Lang.GetText("Minimum TLS:"), 0, 3, null);
		final CCombo comboMinimumTls = MakeCombo(CAWSRedshiftSsl, TlsModes, 8, -1, "REDSHIFT_TLS_MODE", 250);
		String szTlsMode = AgentCommunication.getValueParm(oldValue, "Min_TLS", ";");
		String szTextTlsMode = "1.0";
		if (szTlsMode.equals("2")) {
			szTextTlsMode = "1.2";
		} else if (szTlsMode.equals("1")) {
			szTextTlsMode = "1.1";
		}
		comboMinimumTls.setText(szTextTlsMode);
		// Keeps the SSL options consistent. Revocation check and self-signed certificates exclude
		// each other, both need the system trust store and a mode other than "disable", and the
		// custom CA path is editable only while its box is checked.
		Listener SslListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
					case SWT.Selection: {
						if ((e.widget == comboSslMode) || (e.widget == UseSystemTrustStore)) {
							boolean bUseSystemTrustStore = UseSystemTrustStore.getSelection();
							boolean bCheckCertificateRevocation = CheckCertificateRevocation.getSelection();
							boolean bAllowSelfSignedServerCert = AllowSelfsignedServerCertificate.getSelection();
							boolean bSslModeDisabled = (comboSslMode.getSelectionIndex() == 1);
							CheckCertificateRevocation.setEnabled(!bSslModeDisabled && bUseSystemTrustStore && !bAllowSelfSignedServerCert);
							AllowSelfsignedServerCertificate.setEnabled(!bSslModeDisabled && bUseSystemTrustStore && !bCheckCertificateRevocation);
							// Apply writes these boxes whenever they are checked, even while
							// disabled, so they are cleared here when the trust store is off or
							// SSL is disabled.
							if (!bUseSystemTrustStore || bSslModeDisabled) {
								CheckCertificateRevocation.setSelection(false);
								AllowSelfsignedServerCertificate.setSelection(false);
							}
						} else if (e.widget == CheckCertificateRevocation) {
							if (CheckCertificateRevocation.getSelection()) {
								AllowSelfsignedServerCertificate.setSelection(false);
								AllowSelfsignedServerCertificate.setEnabled(false);
							} else {
								AllowSelfsignedServerCertificate.setEnabled(true);
							}
						} else if (e.widget == AllowSelfsignedServerCertificate) {
							if (AllowSelfsignedServerCertificate.getSelection()) {
								CheckCertificateRevocation.setSelection(false);
								CheckCertificateRevocation.setEnabled(false);
							} else {
								CheckCertificateRevocation.setEnabled(true);
							}
						} else if (e.widget == EnableCustomSslCaRootCertificate) {
							textSslCertPath.setEnabled(EnableCustomSslCaRootCertificate.getSelection());
						}
						break;
					}
				}
			}
		};
		comboSslMode.addListener(SWT.Selection, SslListener);
		UseSystemTrustStore.addListener(SWT.Selection, SslListener);
		CheckCertificateRevocation.addListener(SWT.Selection, SslListener);
		AllowSelfsignedServerCertificate.addListener(SWT.Selection, SslListener);
		EnableCustomSslCaRootCertificate.addListener(SWT.Selection, SslListener);
		BOSExpandItem AWSRedshiftSsl = setExpandItem(CAWSRedshiftSsl, currEnv.Lang.GetText("Redshift SSL Options"), "REDSHIFT_SSL", false);

		Composite CAWSRedshiftLog = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
		MakeLabel(CAWSRedshiftLog, currEnv.Lang.GetText("Level:"), 0, 3, null);
		final CCombo comboLogLevel = MakeCombo(CAWSRedshiftLog, LogLevel, 8, -1, "REDSHIFT_LOG_LEVEL", 300);
		// A missing LogLevel means 0, so the path starts disabled.
		String szLogLevel = AgentCommunication.getValueParm(oldValue, "LogLevel", ";", "0");
		comboLogLevel.setText(LogLevel[AgentCommunication.parseInt(szLogLevel)]);
		MakeLabel(CAWSRedshiftLog, currEnv.Lang.GetText("Path:"), 0, 3, null);
		final Text textLogPath = MakeEdit(CAWSRedshiftLog, AgentCommunication.getValueParm(oldValue, "LogPath", ";"), 0, "REDSHIFT_LOG_PATH", 300);
		textLogPath.setEnabled(!szLogLevel.equals("0"));
		Listener LogListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
					case SWT.Selection: {
						int nLogLevel = comboLogLevel.getSelectionIndex();
						// A path is only useful above LOG_OFF, and Apply ignores it at level 0.
						textLogPath.setEnabled(nLogLevel > 0);
						break;
					}
				}
			}
		};
		comboLogLevel.addListener(SWT.Selection, LogListener);
		BOSExpandItem AWSRedshiftLog = setExpandItem(CAWSRedshiftLog, currEnv.Lang.GetText("Redshift Logging"), "REDSHIFT_LOG", false);

		// Standard and AWS Profile keep user and password enabled, while IAM Credentials disables
		// them. Only the matching subsection is shown, and the dialog is resized afterwards.
		Listener AuthenticationListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
					case SWT.Selection: {
						if (comboAuthorization.getText().equals("Standard")) {
							labelUser.setEnabled(true);
							labelPwd.setEnabled(true);
							textUser.setEnabled(true);
							textPwd.setEnabled(true);
							AWSRedshiftProfile.setVisible(false);
							AWSRedshiftIam.setVisible(false);
						} else if (comboAuthorization.getText().equals("AWS Profile")) {
							labelUser.setEnabled(true);
							labelPwd.setEnabled(true);
							textUser.setEnabled(true);
							textPwd.setEnabled(true);
							AWSRedshiftProfile.setVisible(true);
							AWSRedshiftIam.setVisible(false);
							AWSRedshiftProfile.setExpanded(true);
						} else if (comboAuthorization.getText().equals("AWS IAM Credentials")) {
							labelUser.setEnabled(false);
							labelPwd.setEnabled(false);
							textUser.setEnabled(false);
							textPwd.setEnabled(false);
							AWSRedshiftProfile.setVisible(false);
							AWSRedshiftIam.setVisible(true);
							AWSRedshiftIam.setExpanded(true);
						}
						sizeDialog(dialog);
						dialog.getShell().layout();
						break;
					}
				}
			}
		};
		comboAuthorization.addListener(SWT.Selection, AuthenticationListener);
		// Stored AuthType=Profile together with IAM=1 selects AWS Profile. IAM=1 alone selects IAM
		// Credentials. Anything else, including Profile without IAM, falls back to Standard. Apply
		// writes exactly these pairs.
		String szTemp = AgentCommunication.getValueParm(oldValue, "AuthType", ";");
		boolean bTypeProfile = szTemp.equals("Profile");
		szTemp = AgentCommunication.getValueParm(oldValue, "IAM", ";");
		boolean bTypeIAM = szTemp.equals("1");
		if (bTypeProfile && bTypeIAM) {
			comboAuthorization.setText("AWS Profile");
		} else if (!bTypeProfile && bTypeIAM) {
			comboAuthorization.setText("AWS IAM Credentials");
		} else {
			comboAuthorization.setText("Standard");
		}

		// Shows exactly one target section and hides the rest. For MSK and S3 the format section
		// follows that target's protocol combo, and the schema registry shows only for MSK with
		// AVRO. For Redshift the profile and IAM sections follow auth index 1 and 2. Any other
		// text, including empty, hides everything.
		Listener ProtocolListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Selection: {
					if (CAWSTarget.getText().equals("Kinesis")) {
						AWSMySQL.setVisible(false);
						AWSMariaDB.setVisible(false);
						AWSS3.setVisible(false);
						AWSMSK.setVisible(false);
						AWSPostgreSQL.setVisible(false);
						AWSKinesis.setVisible(true);
						AWSRedshiftConnection.setVisible(false);
						AWSRedshiftAuthentication.setVisible(false);
						AWSRedshiftProfile.setVisible(false);
						AWSRedshiftIam.setVisible(false);
						AWSRedshiftSsl.setVisible(false);
						AWSRedshiftLog.setVisible(false);
						AWSKinesis.setExpanded(true);
						S3CSV.setVisible(false);
						S3JSON.setVisible(false);
						S3AVRO.setVisible(false);
						AWSSchemaRegistry.setVisible(false);
						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CAWSTarget.getText().equals("Aurora MySQL")) {
						AWSMariaDB.setVisible(false);
						AWSKinesis.setVisible(false);
						AWSS3.setVisible(false);
						AWSMSK.setVisible(false);
						AWSPostgreSQL.setVisible(false);
						AWSMySQL.setVisible(true);
						AWSRedshiftConnection.setVisible(false);
						AWSRedshiftAuthentication.setVisible(false);
						AWSRedshiftProfile.setVisible(false);
						AWSRedshiftIam.setVisible(false);
						AWSRedshiftSsl.setVisible(false);
						AWSRedshiftLog.setVisible(false);
						S3CSV.setVisible(false);
						S3JSON.setVisible(false);
						S3AVRO.setVisible(false);
						AWSSchemaRegistry.setVisible(false);
						AWSMySQL.setExpanded(true);
						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CAWSTarget.getText().equals("Aurora MariaDB")) {
						AWSMySQL.setVisible(false);
						AWSKinesis.setVisible(false);
						AWSS3.setVisible(false);
						AWSMSK.setVisible(false);
						AWSPostgreSQL.setVisible(false);
						AWSMariaDB.setVisible(true);
						AWSRedshiftConnection.setVisible(false);
						AWSRedshiftAuthentication.setVisible(false);
						AWSRedshiftProfile.setVisible(false);
						AWSRedshiftIam.setVisible(false);
						AWSRedshiftSsl.setVisible(false);
						AWSRedshiftLog.setVisible(false);
						S3CSV.setVisible(false);
						S3JSON.setVisible(false);
						S3AVRO.setVisible(false);
						AWSSchemaRegistry.setVisible(false);
						AWSMariaDB.setExpanded(true);
						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CAWSTarget.getText().equals("Aurora PostgreSQL")) {
						AWSKinesis.setVisible(false);
						AWSMySQL.setVisible(false);
						AWSMariaDB.setVisible(false);
						AWSS3.setVisible(false);
						AWSMSK.setVisible(false);
						AWSPostgreSQL.setVisible(true);
						AWSRedshiftConnection.setVisible(false);
						AWSRedshiftAuthentication.setVisible(false);
						AWSRedshiftProfile.setVisible(false);
						AWSRedshiftIam.setVisible(false);
						AWSRedshiftSsl.setVisible(false);
						AWSRedshiftLog.setVisible(false);
						S3CSV.setVisible(false);
						S3JSON.setVisible(false);
						S3AVRO.setVisible(false);
						AWSSchemaRegistry.setVisible(false);
						AWSPostgreSQL.setExpanded(true);
						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CAWSTarget.getText().equals("MSK")) {
						AWSKinesis.setVisible(false);
						AWSMySQL.setVisible(false);
						AWSMariaDB.setVisible(false);
						AWSS3.setVisible(false);
						AWSPostgreSQL.setVisible(false);
						AWSRedshiftConnection.setVisible(false);
						AWSRedshiftAuthentication.setVisible(false);
						AWSRedshiftProfile.setVisible(false);
						AWSRedshiftIam.setVisible(false);
						AWSRedshiftSsl.setVisible(false);
						AWSRedshiftLog.setVisible(false);
						AWSMSK.setVisible(true);
						AWSMSK.setExpanded(true);

						if (CMSKProtocol.getText().equals("JSON")) {
							S3JSON.setVisible(true);
							S3CSV.setVisible(false);
							S3AVRO.setVisible(false);
							AWSSchemaRegistry.setVisible(false);
							S3JSON.setExpanded(true);
						} else if (CMSKProtocol.getText().equals("AVRO")) {
							S3JSON.setVisible(false);
							S3CSV.setVisible(false);
							S3AVRO.setVisible(true);
							AWSSchemaRegistry.setVisible(true);
							AWSSchemaRegistry.setExpanded(true);
							S3AVRO.setExpanded(true);
						} else if (CMSKProtocol.getText().equals("CSV")) {
							S3JSON.setVisible(false);
							S3CSV.setVisible(true);
							S3AVRO.setVisible(false);
							AWSSchemaRegistry.setVisible(false);
							S3CSV.setExpanded(true);
						} else {
							S3JSON.setVisible(false);
							S3CSV.setVisible(false);
							S3AVRO.setVisible(false);
							AWSSchemaRegistry.setVisible(false);
						}
						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CAWSTarget.getText().equals("S3 Bucket")) {
						AWSKinesis.setVisible(false);
						AWSMySQL.setVisible(false);
						AWSMariaDB.setVisible(false);
						AWSS3.setVisible(true);
						AWSMSK.setVisible(false);
						AWSPostgreSQL.setVisible(false);
						AWSRedshiftConnection.setVisible(false);
						AWSRedshiftAuthentication.setVisible(false);
						AWSRedshiftProfile.setVisible(false);
						AWSRedshiftIam.setVisible(false);
						AWSRedshiftSsl.setVisible(false);
						AWSRedshiftLog.setVisible(false);
						AWSS3.setExpanded(true);
						if (CS3Protocol.getText().equals("JSON")) {
							S3JSON.setVisible(true);
							S3CSV.setVisible(false);
							S3AVRO.setVisible(false);
							AWSSchemaRegistry.setVisible(false);
							S3JSON.setExpanded(true);
						} else if (CS3Protocol.getText().equals("AVRO")) {
							S3JSON.setVisible(false);
							S3CSV.setVisible(false);
							AWSSchemaRegistry.setVisible(false);
							S3AVRO.setVisible(true);
							S3AVRO.setExpanded(true);
						} else if (CS3Protocol.getText().equals("CSV")) {
							S3JSON.setVisible(false);
							S3CSV.setVisible(true);
							AWSSchemaRegistry.setVisible(false);
							S3AVRO.setVisible(false);
							S3CSV.setExpanded(true);
						} else {
							S3JSON.setVisible(false);
							S3CSV.setVisible(false);
							S3AVRO.setVisible(false);
						}
						sizeDialog(dialog);
						dialog.getShell().layout();
					} else if (CAWSTarget.getText().equals("Redshift ODBC")) {
						AWSKinesis.setVisible(false);
						AWSMySQL.setVisible(false);
						AWSMariaDB.setVisible(false);
						AWSS3.setVisible(false);
						AWSMSK.setVisible(false);
						AWSPostgreSQL.setVisible(false);
						AWSRedshiftConnection.setVisible(true);
						AWSRedshiftConnection.setExpanded(true);
						AWSRedshiftAuthentication.setVisible(true);
						// Uses the index, not the text, so it also applies the authentication type
						// restored with select() from history, where no Selection event is sent.
						int nAuthorization = comboAuthorization.getSelectionIndex();
						AWSRedshiftProfile.setVisible(nAuthorization == 1);
						AWSRedshiftIam.setVisible(nAuthorization == 2);
						AWSRedshiftProfile.setExpanded(nAuthorization == 1);
						AWSRedshiftIam.setExpanded(nAuthorization == 2);
						AWSRedshiftSsl.setVisible(true);
						AWSRedshiftLog.setVisible(true);
						AWSRedshiftAuthentication.setExpanded(true);
						S3CSV.setVisible(false);
						S3JSON.setVisible(false);
						S3AVRO.setVisible(false);
						AWSSchemaRegistry.setVisible(false);
						sizeDialog(dialog);
						dialog.getShell().layout();
					} else {
						AWSKinesis.setVisible(false);
						AWSMySQL.setVisible(false);
						AWSMariaDB.setVisible(false);
						AWSS3.setVisible(false);
						AWSMSK.setVisible(false);
						AWSPostgreSQL.setVisible(false);
						AWSRedshiftConnection.setVisible(false);
						AWSRedshiftAuthentication.setVisible(false);
						AWSRedshiftProfile.setVisible(false);
						AWSRedshiftIam.setVisible(false);
						AWSRedshiftSsl.setVisible(false);
						AWSRedshiftLog.setVisible(false);
						S3CSV.setVisible(false);
						S3JSON.setVisible(false);
						S3AVRO.setVisible(false);
						AWSSchemaRegistry.setVisible(false);
						sizeDialog(dialog);
						dialog.getShell().layout();
					}
					break;
				}
				}
			}
		};
		CAWSTarget.addListener(SWT.Selection, ProtocolListener);
		// Runs the target listener once to set the starting visibility. It must stay after the S3
		// and MSK protocol notifications above, because all three change the shared JSON, AVRO and
		// CSV sections and the last one run wins.
		CAWSTarget.notifyListeners(SWT.Selection, new Event());

		// Apply builds a fresh value from the selected target's fields only, so keys of other
		// targets in the old value are dropped. The value is pushed to the front of the history,
		// settings are saved, the dialog is closed and the value is written into the caller's
		// control.
		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown: {
					String newValue = "";
					if (CAWSTarget.getText().equals("Kinesis")) {
						newValue = AgentCommunication.setValueParm(newValue, "AWS", "Kinesis", ";");
						newValue = AgentCommunication.setValueParm(newValue, "STREAMNAME",
								getContentOfControl(CAWSKinesis, "STREAMNAME"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "REGION",
								getContentOfControl(CAWSKinesis, "KINESISREGION"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "CREDENTIALFILE",
								getContentOfControl(CAWSKinesis, "CREDENTIALFILE"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "PROXYHOST",
								getContentOfControl(CAWSKinesis, "PROXYHOST"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "PROXYPORT",
								getContentOfControl(CAWSKinesis, "PROXYPORT"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "CHUNKSIZE",
								getContentOfControl(CAWSKinesis, "CHUNKSIZE"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "MAXCONNECTIONS",
								getContentOfControl(CAWSKinesis, "MAXCONNECTIONS"), ";");
					} else if (CAWSTarget.getText().equals("Aurora MySQL")) {
						String Server = getContentOfControl(CAWSMySQL, "HOST");
						newValue = AgentCommunication.setValueParm(newValue, "AWS", "AuroraM", ";");
						newValue = AgentCommunication.setValueParm(newValue, "SERVER", Server, ";");
						newValue = AgentCommunication.setValueParm(newValue, "UID", getContentOfControl(CAWSMySQL, "UID"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "PWD", AgentCommunication.encPwd(getContentOfControl(CAWSMySQL, "PWD"), OldEncPwd, AgentName), ";");
					} else if (CAWSTarget.getText().equals("Aurora MariaDB")) {
						String Server = getContentOfControl(CAWSMariaDB, "HOST");
						newValue = AgentCommunication.setValueParm(newValue, "AWS", "AuroraN", ";");
						newValue = AgentCommunication.setValueParm(newValue, "SERVER", Server, ";");
						newValue = AgentCommunication.setValueParm(newValue, "UID", getContentOfControl(CAWSMariaDB, "UID"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "PWD", AgentCommunication.encPwd(getContentOfControl(CAWSMariaDB, "PWD"), OldEncPwd, AgentName), ";");
					} else if (CAWSTarget.getText().equals("Aurora PostgreSQL")) {
						newValue = AgentCommunication.setValueParm(newValue, "AWS", "AuroraP", ";");
						newValue = AgentCommunication.setValueParm(newValue, "host", getContentOfControl(CAWSPostgreSQL, "HOST"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "port", getContentOfControl(CAWSPostgreSQL, "PORT"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "dbname", getContentOfControl(CAWSPostgreSQL, "DB"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "user", getContentOfControl(CAWSPostgreSQL, "UID"), ";");
						String szIam = getContentOfControl(CAWSPostgreSQL, "AWSIAM");
						// Exactly one of password and awsregion ends up non-empty. History loading
						// relies on this: an empty awsregion there means password mode.
						boolean iam = ((szIam != null) && szIam.equalsIgnoreCase("true"));
						if (iam) {
							newValue = AgentCommunication.setValueParm(newValue, "awsregion", getContentOfControl(CAWSPostgreSQL, "AWSREGION"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "password", "", ";");
						} else {
							newValue = AgentCommunication.setValueParm(newValue, "password", AgentCommunication.encPwd(getContentOfControl(CAWSPostgreSQL, "PWD"), OldEncPassword, AgentName), ";");
							newValue = AgentCommunication.setValueParm(newValue, "awsregion", "", ";");
						}
						String szReplicationReplayer = getContentOfControl(CAWSPostgreSQL, "REPLREPLAYER");
						// "N" is written only when REPLREPLAYER reads "false". In every other case
						// the key is written with an empty value.
						newValue = AgentCommunication.setValueParm(newValue, "registerasreplayer", (szReplicationReplayer.equals("false") ? "N" : ""), ";");
					} else if (CAWSTarget.getText().equals("S3 Bucket")) {
						newValue = AgentCommunication.setValueParm(newValue, "AWS", "AWSS3", ";");
						newValue = AgentCommunication.setValueParm(newValue, "BUCKET", getContentOfControl(CAWSS3, "S3BUCKETNAME"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "FILE", getContentOfControl(CAWSS3, "S3FILENAME"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "PROTOCOL", getContentOfControl(CAWSS3, "S3Protocol"), ";");

						if (CS3Protocol.getText().equals("JSON")) {
							// Example: SQLTYPE, TSCOMMIT and URID checked give 1+16+64 = 81.
							int Longformat = 0;
							Longformat += (getContentOfControl(AWSS3JSON, "SQLTYPE").equals("true") ? 1 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "PKPOS").equals("true") ? 2 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "MAXFLDDISPLEN").equals("true") ? 4 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "DATASRCTYPE").equals("true") ? 8 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "TSCOMMIT").equals("true") ? 16 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "TSPROCESS").equals("true") ? 32 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "URID").equals("true") ? 64 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "SQLCOMMENT").equals("true") ? 128 : 0);
							newValue = AgentCommunication.setValueParm(newValue, "LF", "" + Longformat, ";");
							newValue = AgentCommunication.setValueParm(newValue, "PNV", (getContentOfControl(dialog, "PNV").equals("true") ? 1 : 0), ";");

						} else if (CS3Protocol.getText().equals("CSV")) {
							newValue = AgentCommunication.setValueParm(newValue, "DELIMITER", getContentOfControl(dialog, "SEPERATOR"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "DECIMALPOINT", getContentOfControl(dialog, "DECIMALPOINT"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "QUOTES", getContentOfControl(dialog, "QUOTATIONMARK"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "HL", (getContentOfControl(dialog, "COLUMNNAMES").equals("true") ? 1 : 0), ";");
						} else if (CS3Protocol.getText().equals("AVRO")) {
							// Example: KEYPOS and SQLFIELDTYPE checked give 2+256 = 258.
							int Longformat = 0;
							Longformat += (getContentOfControl(AWSS3AVRO, "DISPTABLENAME").equals("true") ? 1 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "KEYPOS").equals("true") ? 2 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "ALLFLDASSTRING").equals("true") ? 4 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "DATASRCTYPE").equals("true") ? 8 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "TSCOMMIT").equals("true") ? 16 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "TSPROCESS").equals("true") ? 32 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "URID").equals("true") ? 64 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "SQLCOMMENT").equals("true") ? 128 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "SQLFIELDTYPE").equals("true") ? 256 : 0);
							newValue = AgentCommunication.setValueParm(newValue, "LF", "" + Longformat, ";");
						}
					} else if (CAWSTarget.getText().equals("MSK")) {
						newValue = AgentCommunication.setValueParm(newValue, "AWS", "AWSMSK", ";");
						newValue = AgentCommunication.setValueParm(newValue, "TOPIC", getContentOfControl(CAWSMSK, "MSKTOPIC"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "BROKER", getContentOfControl(CAWSMSK, "MSKBROKER"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "SECRET", getContentOfControl(CAWSMSK, "MSKSECRET"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "CACERT", getContentOfControl(CAWSMSK, "MSKCACERT"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "PROTOCOL", getContentOfControl(CAWSMSK, "MSKPROTOCOL"), ";");

						if (CMSKProtocol.getText().equals("JSON")) {
							int Longformat = 0;
							Longformat += (getContentOfControl(AWSS3JSON, "SQLTYPE").equals("true") ? 1 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "PKPOS").equals("true") ? 2 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "MAXFLDDISPLEN").equals("true") ? 4 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "DATASRCTYPE").equals("true") ? 8 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "TSCOMMIT").equals("true") ? 16 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "TSPROCESS").equals("true") ? 32 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "URID").equals("true") ? 64 : 0);
							Longformat += (getContentOfControl(AWSS3JSON, "SQLCOMMENT").equals("true") ? 128 : 0);
							newValue = AgentCommunication.setValueParm(newValue, "LF", "" + Longformat, ";");
							newValue = AgentCommunication.setValueParm(newValue, "PNV", (getContentOfControl(dialog, "PNV").equals("true") ? 1 : 0), ";");

						} else if (CMSKProtocol.getText().equals("CSV")) {
							newValue = AgentCommunication.setValueParm(newValue, "DELIMITER", getContentOfControl(dialog, "SEPERATOR"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "DECIMALPOINT", getContentOfControl(dialog, "DECIMALPOINT"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "QUOTES", getContentOfControl(dialog, "QUOTATIONMARK"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "HL", (getContentOfControl(dialog, "COLUMNNAMES").equals("true") ? 1 : 0), ";");
						} else if (CMSKProtocol.getText().equals("AVRO")) {
							int Longformat = 0;
							Longformat += (getContentOfControl(AWSS3AVRO, "DISPTABLENAME").equals("true") ? 1 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "KEYPOS").equals("true") ? 2 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "ALLFLDASSTRING").equals("true") ? 4 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "DATASRCTYPE").equals("true") ? 8 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "TSCOMMIT").equals("true") ? 16 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "TSPROCESS").equals("true") ? 32 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "URID").equals("true") ? 64 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "SQLCOMMENT").equals("true") ? 128 : 0);
							Longformat += (getContentOfControl(AWSS3AVRO, "SQLFIELDTYPE").equals("true") ? 256 : 0);
							newValue = AgentCommunication.setValueParm(newValue, "LF", "" + Longformat, ";");
							// Only the key of the selected radio is written. With no radio
							// selected, no registry key is stored.
							if (radioCSR.getSelection()) {
								newValue = AgentCommunication.setValueParm(newValue, "SchemaRegistry", getContentOfControl(dialog, "SCHEMAREGISTRY"), ";");
							}
							if (radioHSR.getSelection()) {
								newValue = AgentCommunication.setValueParm(newValue, "HDFRegistry", getContentOfControl(dialog, "HDFREGISTRY"), ";");
							}
							if (radioST.getSelection()) {
								newValue = AgentCommunication.setValueParm(newValue, "SchemaTopic", getContentOfControl(dialog, "SCHEMATOPIC"), ";");
							}
						}
					} else if (CAWSTarget.getText().equals("Redshift ODBC")) {
						newValue = AgentCommunication.setValueParm(newValue, "AWS", "Redshift", ";");
						newValue = AgentCommunication.setValueParm(newValue, "Driver", "Amazon Redshift (#xy#)", ";");
						newValue = AgentCommunication.setValueParm(newValue, "Server", getContentOfControl(CAWSRedshiftConnection, "REDSHIFT_SERVER"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "Port", getContentOfControl(CAWSRedshiftConnection, "REDSHIFT_PORT"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "Database", getContentOfControl(CAWSRedshiftConnection, "REDSHIFT_DATABASE"), ";");
						// Standard always writes UID and PWD, even empty. Profile writes
						// AuthType=Profile plus IAM=1. IAM Credentials writes IAM=1 without
						// AuthType. In both non-standard types the other keys are written only
						// when non-empty.
						int nAuthType = comboAuthorization.getSelectionIndex();
						if (nAuthType == 0) {
							newValue = AgentCommunication.setValueParm(newValue, "UID", getContentOfControl(CAWSRedshiftAuthentication, "REDSHIFT_USER"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "PWD", AgentCommunication.encPwd(getContentOfControl(CAWSRedshiftAuthentication, "REDSHIFT_PASSWORD"), OldEncPwd, AgentName), ";");
						} else if (nAuthType == 1) {
						    newValue = AgentCommunication.setValueParm(newValue, "AuthType", "Profile", ";");
				            newValue = AgentCommunication.setValueParm(newValue, "IAM", "1", ";");
				            String szTemp = getContentOfControl(CAWSRedshiftAuthentication, "REDSHIFT_USER");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "UID", szTemp, ";");
				            }
				            szTemp = getContentOfControl(CAWSRedshiftAuthentication, "REDSHIFT_PASSWORD");
				            if (szTemp.length() > 0) {
				            	szTemp = AgentCommunication.encPwd(szTemp, OldEncPwd, AgentName);
								newValue = AgentCommunication.setValueParm(newValue, "PWD", szTemp, ";");
				            }
			                szTemp = getContentOfControl(CAWSRedshiftProfile, "REDSHIFT_PROFILE_CLUSTERID");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "ClusterId", szTemp, ";");
				            }
			                szTemp = getContentOfControl(CAWSRedshiftProfile, "REDSHIFT_PROFILE_REGION");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "Region", szTemp, ";");
				            }
			                szTemp = getContentOfControl(CAWSRedshiftProfile, "REDSHIFT_PROFILE_DBUSER");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "DbUser", szTemp, ";");
				            }
			                szTemp = getContentOfControl(CAWSRedshiftProfile, "REDSHIFT_PROFILE_DBGROUPS");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "DbGroups", szTemp, ";");
				            }
				            szTemp = getContentOfControl(CAWSRedshiftProfile, "REDSHIFT_PROFILE_PROFILENAME");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "Profile", szTemp, ";");
				            }
				            if (UserAutocreate.getSelection()) {
					            newValue = AgentCommunication.setValueParm(newValue, "AutoCreate", "1", ";");
				            }
				            if (UseInstanceProfile.getSelection()) {
					            newValue = AgentCommunication.setValueParm(newValue, "InstanceProfile", "1", ";");
				            }
						} else if (nAuthType == 2) {
				            newValue = AgentCommunication.setValueParm(newValue, "IAM", "1", ";");
				            String szTemp = getContentOfControl(CAWSRedshiftIam, "REDSHIFT_IAM_CLUSTERID");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "ClusterId", szTemp, ";");
				            }
				            szTemp = getContentOfControl(CAWSRedshiftIam, "REDSHIFT_IAM_REGION");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "Region", szTemp, ";");
				            }
				            szTemp = getContentOfControl(CAWSRedshiftIam, "REDSHIFT_IAM_DBUSER");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "DbUser", szTemp, ";");
				            }
				            szTemp = getContentOfControl(CAWSRedshiftIam, "REDSHIFT_IAM_DBGROUPS");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "DbGroups", szTemp, ";");
				            }
				            if (UserAutocreateIam.getSelection()) {
					            newValue = AgentCommunication.setValueParm(newValue, "AutoCreate", "1", ";");
				            }
				            szTemp = getContentOfControl(CAWSRedshiftIam, "REDSHIFT_IAM_ACCESSKEYID");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "AccessKeyID", szTemp, ";");
				            }
				            szTemp = getContentOfControl(CAWSRedshiftIam, "REDSHIFT_IAM_SECRETACCESSKEY");
				            if (szTemp.length() > 0) {
				            	szTemp = AgentCommunication.encPwd(szTemp, OldEncSecretAccessKey, AgentName);
								newValue = AgentCommunication.setValueParm(newValue, "SecretAccessKey", szTemp, ";");
				            }
				            szTemp = getContentOfControl(CAWSRedshiftIam, "REDSHIFT_IAM_SESSIONTOKEN");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "SessionToken", szTemp, ";");
				            }
						}
						// The SSL mode is written by index, so the combo must show one of the six
						// listed modes. Checkboxes are written only when checked, and an absent
						// key reads back as unchecked because loading compares with "1".
						int nSslMode = comboSslMode.getSelectionIndex();
						newValue = AgentCommunication.setValueParm(newValue, "SSLmode", SslModes[nSslMode], ";");
						if (UseSystemTrustStore.getSelection()) {
							newValue = AgentCommunication.setValueParm(newValue, "UseSystemTrustStore", "1", ";");
						}
						if (CheckCertificateRevocation.getSelection()) {
							newValue = AgentCommunication.setValueParm(newValue, "CheckCertRevocation", "1", ";");
						}
						if (AllowSelfsignedServerCertificate.getSelection()) {
							newValue = AgentCommunication.setValueParm(newValue, "AllowSelfSignedServerCert", "1", ";");
						}
						if (EnableCustomSslCaRootCertificate.getSelection()) {
							newValue = AgentCommunication.setValueParm(newValue, "SSLCertPath", getContentOfControl(CAWSRedshiftSsl, "REDSHIFT_SSL_PATH"), ";");
						}
						int nTlsMode = comboMinimumTls.getSelectionIndex();
						newValue = AgentCommunication.setValueParm(newValue, "Min_TLS", Integer.toString(nTlsMode), ";");
						int nLogLevel = comboLogLevel.getSelectionIndex();
						if (nLogLevel > 0) {
							newValue = AgentCommunication.setValueParm(newValue, "LogLevel", Integer.toString(nLogLevel), ";");
				            String szTemp = getContentOfControl(CAWSRedshiftLog, "REDSHIFT_LOG_PATH");
				            if (szTemp.length() > 0) {
								newValue = AgentCommunication.setValueParm(newValue, "LogPath", szTemp, ";");
				            }
						}
					}
					// The prefix is "AWS" plus seven spaces, 10 characters in all. The history
					// menu filters on it and cuts it off again with substring(10).
					String connDef = "AWS       " + newValue;
					// Removing before inserting at 0 keeps one copy of an identical definition and
					// moves it to the front instead of adding a duplicate.
					currEnv.ConnectionHistory.remove(connDef);
					currEnv.ConnectionHistory.add(0, connDef);
					Dashboard.SaveSettings();
					removeDialog(dialog, dialogSave);
					setContentForControl(control, newValue);
					break;
				}
				}
			}
		};

		Composite compButtons = MakeGroup(dialog, 0, new GridLayout(3, true), 0);
		compButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));
		GridData data = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);
		data.horizontalSpan = 3;
		compButtons.setLayoutData(data);
		/* Assign listener to cancel button */
		Listener cancelListener = new Listener() {
			// Cancel closes the dialog and writes the unchanged old value back into the caller's
			// control.
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					setContentForControl(control, oldValue);
					break;
				}
			}
		};

		MakePush(compButtons, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		/* Assign listener to connection test button */
		Listener testListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					// Without an agent the test does nothing.
					if (currEnv.Agent == null) {
						break;
					}
					// The test is built from the MSK fields only, whatever target is selected.
					String testConn = AgentCommunication.setValueParm("", "BROKERS", getContentOfControl(CAWSMSK, "MSKBROKER"), ";");
					testConn = AgentCommunication.setValueParm(testConn, "VARIATION", "3", ";");
					String szSecret = getContentOfControl(CAWSMSK, "MSKSECRET");
					if ((szSecret != null) && (!szSecret.isEmpty())) {
						// The secret is encoded with encPwd with no previous value and no agent
						// name.
						testConn = AgentCommunication.setValueParm(testConn, "CLUSTERSECRET", AgentCommunication.encPwd(szSecret, null, null), ";");
					}
					String szCACert = getContentOfControl(CAWSMSK, "MSKCACERT");
					if ((szCACert != null) && (!szCACert.isEmpty())) {
						testConn = AgentCommunication.setValueParm(testConn, "SSLCERT", szCACert, ";");
					}

					String CPReturn = currEnv.Agent.testKafkaConnection(testConn);
					// Only a reply starting with "00000000" is reported, and anything after those
					// 8 characters is added to the message. Other replies show nothing here.
					if ((CPReturn != null) && (CPReturn.length() >= 8) && CPReturn.substring(0, 8).equals("00000000")) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						String text = currEnv.Lang.GetText("Connection test was successfully.");
						if (CPReturn.length() > 8)
							text += "\n\n" + CPReturn.substring(8);
						messageBox.setMessage(text);
						messageBox.setText(Dashboard.ProductName);
						messageBox.open();
					}
					break;
				}
			}
		};
		Control testButton = MakePush(compButtons, currEnv.Lang.GetText("Connection test"), testListener, "TEST");
		testButton.setVisible(false);

		/* Assign listener to ok button */
		final Control okButton = MakePush(compButtons, currEnv.Lang.GetText("Apply"), SWT.FLAT, "SAVE", okListener, true);
		// Validation on every modify. Only the required fields of the selected target are checked,
		// and Apply is enabled only when that target's section has no problem.
		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				boolean problems = false;
				// Widgets without an id in their data are ignored.
				if (Id == null) {
					return;
				}
				if (CAWSTarget.getText().equals("Kinesis")) {
					setControlProblem(CAWSKinesis, "STREAMNAME", (getContentOfControl(CAWSKinesis, "STREAMNAME")).length() == 0,
										currEnv.Lang.GetText("Please enter a name for the kinesis stream."));
					setControlProblem(CAWSKinesis, "KINESISREGION", (getContentOfControl(CAWSKinesis, "KINESISREGION")).length() == 0,
										currEnv.Lang.GetText("Please select the region your kinesis is in."));
					setControlProblem(CAWSKinesis, "CREDENTIALFILE",
										(getContentOfControl(CAWSKinesis, "CREDENTIALFILE")).length() == 0 && !irc.getSelection(),
										currEnv.Lang.GetText("Please enter the path to the credentialfile"));
					// Checking the IAM role box clears and disables the credential file.
					// Unchecking enables it again, and the file is then required.
					if (irc.getSelection() && credentials.getEnabled()) {
						credentials.setEnabled(false);
						credentials.setText("");
					} else if (!credentials.getEnabled()) {
						credentials.setEnabled(true);
					}
					if (dialogHasProblems(CAWSKinesis)) {
						problems = true;
					}
				} else if (CAWSTarget.getText().equals("Aurora MySQL")) {
					setControlProblem(CAWSMySQL, "HOST", (getContentOfControl(CAWSMySQL, "HOST")).isEmpty(),
						currEnv.Lang.GetText("Please give an IP address or name."));
					// User and password are required only while the section has them enabled.
					setControlProblem(CAWSMySQL, "UID", getControl(CAWSMySQL, "UID").getEnabled() && (getContentOfControl(CAWSMySQL, "UID")).isEmpty(),
						currEnv.Lang.GetText("Please define the user name."));
					setControlProblem(CAWSMySQL, "PWD", getControl(CAWSMySQL, "PWD").getEnabled() && (getContentOfControl(CAWSMySQL, "PWD")).isEmpty(),
						currEnv.Lang.GetText("Please define the password."));
					if (dialogHasProblems(CAWSMySQL)) {
						problems = true;
					}
				} else if (CAWSTarget.getText().equals("Aurora MariaDB")) {
					setControlProblem(CAWSMariaDB, "HOST", (getContentOfControl(CAWSMariaDB, "HOST")).isEmpty(),
						currEnv.Lang.GetText("Please give an IP address or name."));
					setControlProblem(CAWSMariaDB, "UID", getControl(CAWSMariaDB, "UID").getEnabled() && (getContentOfControl(CAWSMariaDB, "UID")).isEmpty(),
						currEnv.Lang.GetText("Please define the user name."));
					setControlProblem(CAWSMariaDB, "PWD", getControl(CAWSMariaDB, "PWD").getEnabled() && (getContentOfControl(CAWSMariaDB, "PWD")).isEmpty(),
						currEnv.Lang.GetText("Please define the password."));
					if (dialogHasProblems(CAWSMariaDB)) {
						problems = true;
					}
				} else if (CAWSTarget.getText().equals("Aurora PostgreSQL")) {
					setControlProblem(CAWSPostgreSQL, "HOST", (getContentOfControl(CAWSPostgreSQL, "HOST")).isEmpty(),
					currEnv.Lang.GetText("Please give an IP address or name."));
					setControlProblem(CAWSPostgreSQL, "PORT", (getContentOfControl(CAWSPostgreSQL, "PORT")).isEmpty(),
					currEnv.Lang.GetText("Please give an IP port number."));
					setControlProblem(CAWSPostgreSQL, "DB", (getContentOfControl(CAWSPostgreSQL, "DB")).isEmpty(),
						currEnv.Lang.GetText("Please define the database name."));
					setControlProblem(CAWSPostgreSQL, "UID", (getContentOfControl(CAWSPostgreSQL, "UID")).isEmpty(),
						currEnv.Lang.GetText("Please define the user name."));
					String szIam = getContentOfControl(CAWSPostgreSQL, "AWSIAM");
					boolean iam = ((szIam != null) && szIam.equalsIgnoreCase("true"));
					// Only one of region and password is required. The other's problem is cleared,
					// so a mark left from the other mode cannot block Apply. trim() makes a region
					// of only blanks count as empty.
					if (iam) {
						setControlProblem(CAWSPostgreSQL, "AWSREGION", (getContentOfControl(CAWSPostgreSQL, "AWSREGION")).trim().isEmpty(),
							currEnv.Lang.GetText("When using IAM Authentication an AWS region must be specified."));
						setControlProblem(CAWSPostgreSQL, "PWD", false, "");
					} else {
						setControlProblem(CAWSPostgreSQL, "PWD", (getContentOfControl(CAWSPostgreSQL, "PWD")).isEmpty(),
							currEnv.Lang.GetText("Please define the password."));
						setControlProblem(CAWSPostgreSQL, "AWSREGION", false, "");
					}
					if (dialogHasProblems(CAWSPostgreSQL)) {
						problems = true;
					}
				} else if (CAWSTarget.getText().equals("S3 Bucket")) {
					setControlProblem(CAWSS3, "S3BUCKETNAME", (getContentOfControl(CAWSS3, "S3BUCKETNAME")).isEmpty(),
						currEnv.Lang.GetText("Please enter the name of the bucket."));
					setControlProblem(CAWSS3, "S3FILENAME", (getContentOfControl(CAWSS3, "S3FILENAME")).isEmpty(),
						currEnv.Lang.GetText("Please enter the name of the file in the bucket."));
					if (dialogHasProblems(CAWSS3)) {
						problems = true;
					}
				} else if (CAWSTarget.getText().equals("MSK")) {
					setControlProblem(CAWSMSK, "MSKSECRET", (getContentOfControl(CAWSMSK, "MSKSECRET")).isEmpty(),
						currEnv.Lang.GetText("Please enter the name of the Secret used for the SASL/SCRAM access to the MSK"));
					setControlProblem(CAWSMSK, "MSKBROKER", (getContentOfControl(CAWSMSK, "MSKBROKER")).isEmpty(),
						currEnv.Lang.GetText("Please enter the url to connect to the MSK broker(s)"));
					setControlProblem(CAWSMSK, "MSKTOPIC", (getContentOfControl(CAWSMSK, "MSKTOPIC")).isEmpty(),
						currEnv.Lang.GetText("Please enter the name of the topic to write to. Can contain the <table> or <target> token"));
					if (dialogHasProblems(CAWSMSK)) {
						problems = true;
					}
				} else if (CAWSTarget.getText().equals("Redshift ODBC")) {
					setControlProblem(CAWSRedshiftConnection, "REDSHIFT_SERVER", (getContentOfControl(CAWSRedshiftConnection, "REDSHIFT_SERVER")).isEmpty(),
						currEnv.Lang.GetText("Please give an IP address or name."));
					setControlProblem(CAWSRedshiftConnection, "REDSHIFT_PORT", (getContentOfControl(CAWSRedshiftConnection, "REDSHIFT_PORT")).isEmpty(),
						currEnv.Lang.GetText("Please give an IP port number."));
					setControlProblem(CAWSRedshiftConnection, "REDSHIFT_DATABASE", (getContentOfControl(CAWSRedshiftConnection, "REDSHIFT_DATABASE")).isEmpty(),
						currEnv.Lang.GetText("Please define the database name."));
					if (dialogHasProblems(CAWSRedshiftConnection)) {
						problems = true;
					}
				}
				enableControl(okButton, !problems);
				enableControl(testButton, !problems);
			}
		});

		// Builds a new popup on each use from history entries carrying the "AWS       " prefix.
		// For a source, S3 and Kinesis entries are left out because those targets are not offered
		// then.
		Listener showHistory = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					final Menu menu = new Menu((Control) event.widget);
					for (String connDef : currEnv.ConnectionHistory) {
						if (!connDef.startsWith("AWS       "))
							continue;
						if (isSource) {
							String awst = AgentCommunication.getValueParm(connDef, "AWS", ";"); 
							if (awst.equalsIgnoreCase("AWSS3") || awst.equalsIgnoreCase("Kinesis"))
								continue;
						}
						MenuItem item = new MenuItem(menu, SWT.NONE);
						item.setText(connDef.substring(10));
					}
					// "Clear history" is added after a separator only when there are entries. That
					// keeps it the last item, which the handler tests by index.
					if (menu.getItemCount() > 0) {
						new MenuItem(menu, SWT.SEPARATOR);
						MenuItem item = new MenuItem(menu, SWT.NONE);
						item.setText(currEnv.Lang.GetText("Clear history"));
					}
					SelectionAdapter menuHandler = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							MenuItem item = (MenuItem) e.widget;
							if (menu.indexOf(item) == (menu.getItemCount() - 1)) { // last position => clear history
								Dashboard.ConnectionHistoryClear("AWS       ");
							} else { // execute it
								String connDef = item.getText();
								String awst = AgentCommunication.getValueParm(connDef, "AWS", ";"); 
								// Maps the stored code back to its combo label. A code not listed
								// leaves the target as it is, and the branches below then go by
								// the current target.
								if (awst.equalsIgnoreCase("AuroraM")) {
									CAWSTarget.setText("Aurora MySQL");
								} else if (awst.equalsIgnoreCase("AuroraP")) {
									CAWSTarget.setText("Aurora PostgreSQL");
								} else if (awst.equalsIgnoreCase("AWSS3")) {
									CAWSTarget.setText("S3 Bucket");
								} else if (awst.equalsIgnoreCase("Kinesis")) {
									CAWSTarget.setText("Kinesis");
								} else if (awst.equalsIgnoreCase("Redshift")) {
									CAWSTarget.setText("Redshift ODBC");
								}
								if (CAWSTarget.getText().equals("Aurora MySQL")) {
									setContentForControl(CAWSMySQL, "HOST", AgentCommunication.getValueParm(connDef, "SERVER", ";"));
									setContentForControl(CAWSMySQL, "UID", AgentCommunication.getValueParm(connDef, "UID", ";"));
									setContentForControl(CAWSMySQL, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
								} else if (CAWSTarget.getText().equals("Aurora MariaDB")) {
									setContentForControl(CAWSMariaDB, "HOST", AgentCommunication.getValueParm(connDef, "SERVER", ";"));
									setContentForControl(CAWSMariaDB, "UID", AgentCommunication.getValueParm(connDef, "UID", ";"));
									setContentForControl(CAWSMariaDB, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
								} else if (CAWSTarget.getText().equals("Aurora PostgreSQL")) {
									setContentForControl(CAWSPostgreSQL, "HOST", AgentCommunication.getValueParm(connDef, "host", ";"));
									setContentForControl(CAWSPostgreSQL, "PORT", AgentCommunication.getValueParm(connDef, "port", ";"));
									setContentForControl(CAWSPostgreSQL, "DB", AgentCommunication.getValueParm(connDef, "dbname", ";"));
									setContentForControl(CAWSPostgreSQL, "UID", AgentCommunication.getValueParm(connDef, "user", ";"));
									String szAwsRegion = AgentCommunication.getValueParm(connDef, "awsregion", ";");
									// An empty awsregion marks a password entry. Otherwise IAM is
									// switched on and the region is restored.
									if ((szAwsRegion == null) || szAwsRegion.isEmpty()) {
										setContentForControl(CAWSPostgreSQL, "AWSIAM", false);
										setContentForControl(CAWSPostgreSQL, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "password", ";")));
									} else {
										setContentForControl(CAWSPostgreSQL, "AWSIAM", true);
										setContentForControl(CAWSPostgreSQL, "AWSREGION", szAwsRegion);
									}
								} else if (CAWSTarget.getText().equals("Kinesis")) {
									setContentForControl(CAWSKinesis, "STREAMNAME", AgentCommunication.getValueParm(connDef, "STREAMNAME", ";"));
									setContentForControl(CAWSKinesis, "KINESISREGION", AgentCommunication.getValueParm(connDef, "REGION", ";"));
									setContentForControl(CAWSKinesis, "CREDENTIALFILE", AgentCommunication.getValueParm(connDef, "CREDENTIALFILE", ";"));
									setContentForControl(CAWSKinesis, "PROXYHOST", AgentCommunication.getValueParm(connDef, "PROXYHOST", ";"));
									setContentForControl(CAWSKinesis, "PROXYPORT", AgentCommunication.getValueParm(connDef, "PROXYPORT", ";"));
									setContentForControl(CAWSKinesis, "CHUNKSIZE", AgentCommunication.getValueParm(connDef, "CHUNKSIZE", ";"));
									setContentForControl(CAWSKinesis, "MAXCONNECTIONS", AgentCommunication.getValueParm(connDef, "MAXCONNECTIONS", ";"));
								} else if (CAWSTarget.getText().equals("S3 Bucket")) {
									setContentForControl(CAWSS3, "S3BUCKETNAME", AgentCommunication.getValueParm(connDef, "BUCKET", ";"));
									setContentForControl(CAWSS3, "S3FILENAME", AgentCommunication.getValueParm(connDef, "FILE", ";"));
								} else if (CAWSTarget.getText().equals("Redshift ODBC")) {
									setContentForControl(CAWSRedshiftConnection, "REDSHIFT_SERVER", AgentCommunication.getValueParm(connDef, "Server", ";"));
									setContentForControl(CAWSRedshiftConnection, "REDSHIFT_PORT", AgentCommunication.getValueParm(connDef, "Port", ";"));
									setContentForControl(CAWSRedshiftConnection, "REDSHIFT_DATABASE", AgentCommunication.getValueParm(connDef, "Database", ";"));
									String szPwd = AgentCommunication.getValueParm(connDef, "PWD", ";");
									szPwd = AgentCommunication.decPwd(szPwd);
									String szAuthType = AgentCommunication.getValueParm(connDef, "AuthType", ";");
									String szIam = AgentCommunication.getValueParm(connDef, "IAM", ";");
									boolean bTypeProfile = szAuthType.equals("Profile");
									boolean bTypeIAM = szIam.equals("1");
									int nAuthType = 0;
									if (bTypeProfile && bTypeIAM) {
										nAuthType = 1;
									} else if (!bTypeProfile && bTypeIAM) {
										nAuthType = 2;
									}
									// select() sends no Selection, so the profile and IAM sections
									// are shown by the target notification at the end.
									comboAuthorization.select(nAuthType);
									if (nAuthType == 0) {
										setContentForControl(CAWSRedshiftAuthentication, "REDSHIFT_USER", AgentCommunication.getValueParm(connDef, "UID", ";"));
										setContentForControl(CAWSRedshiftAuthentication, "REDSHIFT_PASSWORD", szPwd);
									} else if (nAuthType == 1) {
										setContentForControl(CAWSRedshiftProfile, "REDSHIFT_USER", AgentCommunication.getValueParm(connDef, "UID", ";"));
										setContentForControl(CAWSRedshiftProfile, "REDSHIFT_PASSWORD", szPwd);
										setContentForControl(CAWSRedshiftProfile, "REDSHIFT_PROFILE_CLUSTERID", AgentCommunication.getValueParm(connDef, "ClusterId", ";"));
										setContentForControl(CAWSRedshiftProfile, "REDSHIFT_PROFILE_REGION", AgentCommunication.getValueParm(connDef, "Region", ";"));
										setContentForControl(CAWSRedshiftProfile, "REDSHIFT_PROFILE_DBUSER", AgentCommunication.getValueParm(connDef, "DbUser", ";"));
										setContentForControl(CAWSRedshiftProfile, "REDSHIFT_PROFILE_DBGROUPS", AgentCommunication.getValueParm(connDef, "DbGroups", ";"));
										setContentForControl(CAWSRedshiftProfile, "REDSHIFT_PROFILE_PROFILENAME", AgentCommunication.getValueParm(connDef, "Profile", ";"));
							            String szTemp = AgentCommunication.getValueParm(connDef, "AutoCreate", ";");
							            UserAutocreate.setSelection(szTemp.equals("1"));
							            szTemp = AgentCommunication.getValueParm(connDef, "InstanceProfile", ";");
							            UseInstanceProfile.setSelection(szTemp.equals("1"));
									} else if (nAuthType == 2) {
										setContentForControl(CAWSRedshiftIam, "REDSHIFT_IAM_CLUSTERID", AgentCommunication.getValueParm(connDef, "ClusterId", ";"));
										setContentForControl(CAWSRedshiftIam, "REDSHIFT_IAM_REGION", AgentCommunication.getValueParm(connDef, "Region", ";"));
										setContentForControl(CAWSRedshiftIam, "REDSHIFT_IAM_DBUSER", AgentCommunication.getValueParm(connDef, "DbUser", ";"));
										setContentForControl(CAWSRedshiftIam, "REDSHIFT_IAM_DBGROUPS", AgentCommunication.getValueParm(connDef, "DbGroups", ";"));
							            String szTemp = AgentCommunication.getValueParm(connDef, "AutoCreate", ";");
							            UserAutocreateIam.setSelection(szTemp.equals("1"));
							            String szSecretAccessKey = AgentCommunication.getValueParm(connDef, "SecretAccessKey", ";");
							            szSecretAccessKey = AgentCommunication.decPwd(szSecretAccessKey);
										setContentForControl(CAWSRedshiftIam, "REDSHIFT_IAM_ACCESSKEYID", AgentCommunication.getValueParm(connDef, "AccessKeyID", ";"));
										setContentForControl(CAWSRedshiftIam, "REDSHIFT_IAM_SECRETACCESSKEY", szSecretAccessKey);
										setContentForControl(CAWSRedshiftIam, "REDSHIFT_IAM_SESSIONTOKEN", AgentCommunication.getValueParm(connDef, "SessionToken", ";"));
									}
									String szSslMode = AgentCommunication.getValueParm(connDef, "SSLmode", ";");
									comboSslMode.setText(szSslMode);
									String szTemp = AgentCommunication.getValueParm(connDef, "UseSystemTrustStore", ";");
									UseSystemTrustStore.setSelection(szTemp.equals("1"));
									szTemp = AgentCommunication.getValueParm(connDef, "CheckCertRevocation", ";");
									CheckCertificateRevocation.setSelection(szTemp.equals("1"));
									szTemp = AgentCommunication.getValueParm(connDef, "AllowSelfSignedServerCert", ";");
									AllowSelfsignedServerCertificate.setSelection(szTemp.equals("1"));
									String szSslCertPath = AgentCommunication.getValueParm(connDef, "SSLCertPath", ";");
									// The CA path is only set when the entry has one. Otherwise
									// the checkbox and path keep their current state.
									if (szSslCertPath.length() > 0) {
										EnableCustomSslCaRootCertificate.setSelection(true);
										setContentForControl(CAWSRedshiftSsl, "REDSHIFT_SSL_PATH", szSslCertPath);
										textSslCertPath.setEnabled(true);
									}
									String szTlsMode = AgentCommunication.getValueParm(connDef, "Min_TLS", ";");
									String szTextTlsMode = "1.0";
									if (szTlsMode.equals("2")) {
										szTextTlsMode = "1.2";
									} else if (szTlsMode.equals("1")) {
										szTextTlsMode = "1.1";
									}
									comboMinimumTls.setText(szTextTlsMode);
									String szLogLevel = AgentCommunication.getValueParm(connDef, "LogLevel", ";");
									int nLogLevel = AgentCommunication.parseInt(szLogLevel);
									// The stored level must lie in 0..6 because it indexes
									// LogLevel directly.
									comboLogLevel.setText(LogLevel[nLogLevel]);
									setContentForControl(CAWSRedshiftLog, "REDSHIFT_LOG_PATH", AgentCommunication.getValueParm(connDef, "LogPath", ";"));
									textLogPath.setEnabled(nLogLevel > 0);
								}
								// Reruns the target listener so the visible sections match the
								// loaded entry.
								CAWSTarget.notifyListeners(SWT.Selection, new Event());
							}
						}
					};
					for (MenuItem item : menu.getItems()) {
						item.addSelectionListener(menuHandler);
					}
					// The menu pops up where the pointer is. Its items exist only until the next
					// build.
					menu.setVisible(true);
				}
			}
		};
		// Only the left mouse button (button 1) opens the history menu.
		HistoryButton.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				if (event.button != 1)
					return;
				showHistory.handleEvent(event);
			}
		});
		HistoryButton.addListener(SWT.KeyDown, showHistory);
		okButton.notifyListeners(SWT.Modify, new Event());
		showDialog(dialog, true);
	}
}
