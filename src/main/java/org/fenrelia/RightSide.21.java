package org.fenrelia;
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
 * Builds the connection definition sub-dialogs. This part assembles the Azure dialog and writes
 * the result back into the calling control as a ';'-separated parameter string.
 */
public class RightSide 
{

	/**
	 * Column count passed to every expand pane created by this class.
	 */
	public int gridCols;
	
	// access to the environment
	private Environment currEnv = Dashboard.getEnvironment();

	// database specific connect sections
	public void chooseAZURE(final Control control, final String AgentName, boolean isSource)
	{
		// common working variables
		String           oldValue               = getContentOfControl(control);
		// The stored (encrypted) form of each secret is captured before any field changes, so
		// encPwd on Apply receives the previous value next to the new plain text.
		String           OldEncSharedAccessKey  = AgentCommunication.getValueParm(oldValue, "SHAREDACCESSKEY", ";");
		String           OldEncClientSecret     = AgentCommunication.getValueParm(oldValue, "ClientSecret", ";");
		String           OldEncPwd              = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		String           OldEncPassword         = AgentCommunication.getValueParm(oldValue, "password", ";");
		String           OldEncSecret           = AgentCommunication.getValueParm(oldValue, "SECRET", ";");
		String           OldEncTenantID         = AgentCommunication.getValueParm(oldValue, "TenantID", ";");
		String           OldEncClientID         = AgentCommunication.getValueParm(oldValue, "ClientID", ";");
		String           OldEncSharedKey        = AgentCommunication.getValueParm(oldValue, "SharedKey", ";");
		String           OldEncDLTenantID       = AgentCommunication.getValueParm(oldValue, "DLTenantID", ";");
		String           OldEncDLClientID       = AgentCommunication.getValueParm(oldValue, "DLClientID", ";");
		String           OldEncDLClientSecret   = AgentCommunication.getValueParm(oldValue, "DLClientSecret", ";");
		String           OldEncDLSharedKey      = AgentCommunication.getValueParm(oldValue, "DLSharedKey", ";");

		// These localized names serve as combo items and as the values compared in the target, OK,
		// validation and history handlers, so the same variable must be used everywhere. Blob
		// Storage and Data Lake stay untranslated because several places compare against the
		// literals "Blob Storage" and "Data Lake".
		String           mysql          = currEnv.Lang.GetText("Azure database for MySQL", new Object[0]);
		String           mariadb        = currEnv.Lang.GetText("Azure database for MariaDB", new Object[0]);
		String           postgresql     = currEnv.Lang.GetText("Azure database for PostgreSQL", new Object[0]);
		String           mssql          = currEnv.Lang.GetText("Azure SQL database", new Object[0]);
		String           blobstorage    = "Blob Storage";
		String           datalake       = "Data Lake";
		String           temp           = "";
		// LF is a bit mask shared by the JSON and AVRO panes, and a bit can mean a different
		// option in each. For JSON: 1 SQLTYPE, 2 PKPOS, 4 MAXFLDDISPLEN, 8 DATASRCTYPE, 16
		// TSCOMMIT, 32 TSPROCESS, 64 URID, 128 SQLCOMMENT. For AVRO: 1 DISPTABLENAME, 2 KEYPOS, 4
		// ALLFLDASSTRING, 8 to 128 as for JSON, and 256 SQLFIELDTYPE. For example, LF 18 (0x12)
		// ticks PKPOS and TSCOMMIT in JSON, and KEYPOS and TSCOMMIT in AVRO.
		final int        oldLF          = AgentCommunication.parseInt(AgentCommunication.getValueParm(oldValue, "LF", ";"));

		// common dialog stuff
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog     = prepareSubDialog(1);
        dialog.setData("InitialWidth", "700");
        
        // headline
        MakeHeader(dialog, currEnv.Lang.GetText("Define AZURE Connection", new Object[0]), SWT.CENTER, 1);
        MakeLine(dialog, 1);

        // connect to AZURE target
        Composite AZUREInit = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
        MakeLabel(AZUREInit, currEnv.Lang.GetText("AZURE target:", new Object[0]), 0, 3, null);
        final CCombo CAZURETarget = MakeCombo(AZUREInit, null, SWT.READ_ONLY, SWT.DEFAULT, "AZURETARGET", 300);
        // For output, Event Hub is always offered. Databases depend on their *_UPDATE feature.
        // Blob Storage and Data Lake appear if any of the REST, JSON, CSV or AVRO output features
        // is present. For sources, only the four databases are offered, checked with
        // checkAnyFeature on their *_INPUT feature.
        if (!isSource) {
	        CAZURETarget.add("Event Hub");
	        if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE))
	        	CAZURETarget.add(mysql);
	        if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MARIADB_UPDATE))
	        	CAZURETarget.add(mariadb);
	        if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE))
	        	CAZURETarget.add(postgresql);
	        if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MSSQL_UPDATE))
	        	CAZURETarget.add(mssql);
	        if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AZURE_REST_UPDATE) || AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE) || AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE))
	        	CAZURETarget.add(blobstorage);
	        if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AZURE_REST_UPDATE) || AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE) || AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE))
	        	CAZURETarget.add(datalake);
        } else {
        	if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL_INPUT))
        		CAZURETarget.add(mysql);
        	if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MARIADB_INPUT))
        		CAZURETarget.add(mariadb);
        	if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL_INPUT))
	        	CAZURETarget.add(postgresql);
        	if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MSSQL_INPUT))
        		CAZURETarget.add(mssql);
        }
        // Stored MSA codes are compared ignoring case, so "AzureE" written by Apply matches
        // "azuree" here. An unrecognised code is passed to setText unchanged. With no code the
        // first item is selected.
        temp = AgentCommunication.getValueParm(oldValue, "MSA", ";");
        if (temp.length() > 0) {
            if (temp.equalsIgnoreCase("azuree")) CAZURETarget.setText("Event Hub");
        	else if (temp.equalsIgnoreCase("azurem")) CAZURETarget.setText(mysql);
        	else if (temp.equalsIgnoreCase("azuren")) CAZURETarget.setText(mariadb);
        	else if (temp.equalsIgnoreCase("azurep")) CAZURETarget.setText(postgresql);
        	else if (temp.equalsIgnoreCase("azures")) CAZURETarget.setText(mssql);
        	else if (temp.equalsIgnoreCase("azurer")) CAZURETarget.setText(blobstorage);
        	else if (temp.equalsIgnoreCase("azured")) CAZURETarget.setText(datalake);
        	else CAZURETarget.setText(temp);
        } else CAZURETarget.select(0);
        // Listeners for this button are attached at the end, once the history handler exists.
        Control HistoryButton = MakePush(AZUREInit, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions", new Object[0]), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", null);
        setExpandItem(AZUREInit, currEnv.Lang.GetText("Protocol and Layer", new Object[0]), "AZUREINIT", true);
        
        // Eventhubs specials
        final Composite CAZUREEventhub = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
        MakeLabel(CAZUREEventhub,        currEnv.Lang.GetText("Servers:", new Object[0]), 0, 3, null);
        MakeEdit (CAZUREEventhub,        AgentCommunication.getValueParm(oldValue, "BOOTSTRAPSERVERS", ";"), 0, "BOOTSTRAPSERVERS", 300);

        // Eventhubs certificate file
        MakeLabel(CAZUREEventhub,        currEnv.Lang.GetText("SSL CA Location:", new Object[0]), 0, 3, null);
        MakeEdit(CAZUREEventhub,         AgentCommunication.getValueParm(oldValue, "SSLCALOCATION", ";"), 0, "SSLCALOCATION", 300);

        // Eventhubs endpoint, shared access key name, shared access key, and eventhub name
        MakeLabel(CAZUREEventhub,        currEnv.Lang.GetText("Endpoint:", new Object[0]), 0, 3, null);
        MakeEdit (CAZUREEventhub,        AgentCommunication.getValueParm(oldValue, "ENDPOINT", ";"), 0, "ENDPOINT", 300);
        MakeLabel(CAZUREEventhub,        currEnv.Lang.GetText("Accesskey Name:", new Object[0]), 0, 3, null);
        MakeEdit (CAZUREEventhub,        AgentCommunication.getValueParm(oldValue, "SHAREDACCESSKEYNAME", ";"), 0, "SHAREDACCESSKEYNAME", 300);
        MakeLabel(CAZUREEventhub,        currEnv.Lang.GetText("Access Key:", new Object[0]), 0, 3, null);
        // The stored key is encrypted. It is decrypted only when present, so an absent key gives
        // an empty masked field.
        String szSharedAccessKey = AgentCommunication.getValueParm(oldValue, "SHAREDACCESSKEY", ";", "");
        if (!szSharedAccessKey.isEmpty()) szSharedAccessKey = AgentCommunication.decPwd(szSharedAccessKey);
        MakeEdit (CAZUREEventhub,        szSharedAccessKey, SWT.PASSWORD, "SHAREDACCESSKEY", 300);
        MakeLabel(CAZUREEventhub,        currEnv.Lang.GetText("Event Hub (Topic):", new Object[0]), 0, 3, null);
        MakeEdit (CAZUREEventhub,        AgentCommunication.getValueParm(oldValue, "EVENTHUB", ";"), 0, "EVENTHUB", 300);

        // protocol
        MakeLabel(CAZUREEventhub,        currEnv.Lang.GetText("Protocol:", new Object[0]), 0, 3, null);
        final CCombo CProtocol         = MakeCombo(CAZUREEventhub, null, SWT.READ_ONLY, SWT.DEFAULT, "PROTOCOL", 300);
        if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE))
        	CProtocol.add("CSV");
        if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE))
        	CProtocol.add("JSON");
        if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE))
        	CProtocol.add("AVRO");
        // Event Hub uses the upper-case key PROTOCOL. With none stored, JSON is preferred when
        // licensed, otherwise CSV.
        CProtocol.setText(AgentCommunication.getValueParm(oldValue, "PROTOCOL", ";"));
        if (CProtocol.getText().length() == 0) {
        	if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE))
             	CProtocol.setText("JSON");
        	else CProtocol.setText("CSV");
         }
        BOSExpandItem AZUREEventhub = setExpandItem(CAZUREEventhub, currEnv.Lang.GetText("Settings for Eventhub", new Object[0]), "Eventhub", true);
        
        // general settings for Azure Blob Storage
        final Composite CAZUREBlobStorage = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
        MakeLabel(CAZUREBlobStorage,        currEnv.Lang.GetText("Proxy Host:", new Object[0]), 0, 3, null);
        final Text textProxy              = MakeEdit (CAZUREBlobStorage,        AgentCommunication.getValueParm(oldValue, "ProxyHost", ";"), 0, "ABSPROXYHOST", 300);
        // Defaults the Blob Storage proxy host when nothing is stored. Data Lake uses its own
        // default further down.
        if (textProxy.getText().length() == 0) textProxy.setText("blob.core.windows.net");
        MakeLabel(CAZUREBlobStorage,        currEnv.Lang.GetText("Account Name:", new Object[0]), 0, 3, null);
        MakeEdit (CAZUREBlobStorage,        AgentCommunication.getValueParm(oldValue, "AccountName", ";"), 0, "ABSACCOUNTNAME", 300);
        MakeLabel(CAZUREBlobStorage,        currEnv.Lang.GetText("Container:", new Object[0]), 0, 3, null);
        MakeEdit (CAZUREBlobStorage,        AgentCommunication.getValueParm(oldValue, "Container", ";"), 0, "ABSCONTAINER", 300);
        
        // settings for Azure Blob Storage authorization
 		MakeLabel(CAZUREBlobStorage,        currEnv.Lang.GetText("Authorization:", new Object[0]), 0, 3, null);
 		final CCombo comboAuthorization   = MakeCombo(CAZUREBlobStorage,        null, SWT.READ_ONLY, SWT.DEFAULT, "ABSAUTHORIZATION", 300);
 		comboAuthorization.add("Entra ID");
 		comboAuthorization.add("Shared Key");
 		comboAuthorization.add("Account SAS");
 		comboAuthorization.add("Service SAS");
 		// All four credential rows are always created. Which ones are visible depends on the
 		// authorization type. They start with the stored text and are overwritten below with
 		// decrypted values where present.
 		final CLabel labelTenantID        = MakeLabel (CAZUREBlobStorage,       currEnv.Lang.GetText("Tenant ID:", new Object[0]), 0, 3, null);
 		final Text textTenantID           = MakeEdit (CAZUREBlobStorage,        AgentCommunication.getValueParm(oldValue, "TenantID", ";"), 0, "ABSTENANTID", 300);
 		AgentCommunication.addPwdVerifier(textTenantID);
 		final CLabel labelClientID        = MakeLabel (CAZUREBlobStorage,       currEnv.Lang.GetText("Client ID:", new Object[0]), 0, 3, null);
 		final Text textClientID           = MakeEdit (CAZUREBlobStorage,        AgentCommunication.getValueParm(oldValue, "ClientID", ";"), 0, "ABSCLIENTID", 300);
		AgentCommunication.addPwdVerifier(textClientID);
 		final CLabel labelClientSecret    = MakeLabel (CAZUREBlobStorage,       currEnv.Lang.GetText("Client Secret:", new Object[0]), 0, 3, null);
 		final Text textClientSecret       = MakeEdit (CAZUREBlobStorage,        AgentCommunication.getValueParm(oldValue, "ClientSecret", ";"), 0, "ABSCLIENTSECRET", 300);
		AgentCommunication.addPwdVerifier(textClientSecret);
 		final CLabel labelSharedKey       = MakeLabel (CAZUREBlobStorage,       currEnv.Lang.GetText("Shared Key:", new Object[0]), 0, 3, null);
 		final Text textSharedKey          = MakeEdit (CAZUREBlobStorage,        AgentCommunication.getValueParm(oldValue, "SharedKey", ";"), 0, "ABSSHAREDKEY", 300);
		AgentCommunication.addPwdVerifier(textSharedKey);
   
        // settings for Azure Blob Storage blobs
        MakeLabel(CAZUREBlobStorage,        currEnv.Lang.GetText("Max. block size:", new Object[0]), 0, 3, null);
        final Text textMBS                = MakeEdit (CAZUREBlobStorage,        AgentCommunication.getValueParm(oldValue, "MBS", ";"), 0, "ABSMAXBLOCKSIZE", 300);
        // Block size defaults to 4, the lower bound accepted by the validation.
        if (textMBS.getText().length() == 0) textMBS.setText("4");
        MakeLabel(CAZUREBlobStorage,        currEnv.Lang.GetText("Blob name:", new Object[0]), 0, 3, null);
        final Text textBlobName           = MakeEdit (CAZUREBlobStorage,        AgentCommunication.getValueParm(oldValue, "BlobName", ";"), 0, "ABSBLOBNAME", 300);
        // The context menu is rebuilt each time it is shown. Old items are disposed first so
        // entries do not accumulate across openings.
        final Menu contextMenu            = new Menu(textBlobName);
        textBlobName.setMenu(contextMenu);
        contextMenu.addMenuListener(new MenuAdapter() {
            public void menuShown(MenuEvent e) {
                // remove old entries
                MenuItem[] items = contextMenu.getItems();
                for (int i=0; i<items.length; i++) items[i].dispose();

                // construct SelectionAdapter to handle the menu entries
                SelectionAdapter menuHandler = new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // Inserts the placeholder from the item's data at the caret and moves the
                        // caret behind it. For example, text "out_.csv" with caret 4 and "Table
                        // name" picked gives "out_<table>.csv" with the caret at 4 + 7 = 11.
                        int nPos = textBlobName.getCaretPosition();
                        String szOrigin = textBlobName.getText();
                        String szText = "";
                        String szCommand = (String)e.widget.getData();
                        // The guards skip the empty head when the caret is at 0 and the empty tail
                        // when it is at the end.
                        if (nPos > 0) szText = szOrigin.substring(0, nPos);
                        szText += szCommand;
                        if (nPos < szOrigin.length()) szText += szOrigin.substring(nPos);
                        textBlobName.setText(szText);
                        textBlobName.setSelection(nPos+szCommand.length());
                    }
                };
                
                // fill menu entries
                MenuItem newItem = null;
                newItem = new MenuItem(contextMenu, SWT.NONE);
                newItem.setText(currEnv.Lang.GetText("Table name", new Object[0]));
                newItem.setData("<table>");
                newItem.addSelectionListener(menuHandler);
                newItem = new MenuItem(contextMenu, SWT.NONE);
                newItem.setText(currEnv.Lang.GetText("Transaction name", new Object[0]));
                newItem.setData("<luwname>");
                newItem.addSelectionListener(menuHandler);
                newItem = new MenuItem(contextMenu, SWT.NONE);
                newItem.setText(currEnv.Lang.GetText("Current time stamp (UTC)", new Object[0]));
                newItem.setData("<timestamp_utc>");
                newItem.addSelectionListener(menuHandler);
                newItem = new MenuItem(contextMenu, SWT.NONE);
                newItem.setText(currEnv.Lang.GetText("Current time stamp", new Object[0]));
                newItem.setData("<timestamp>");
                newItem.addSelectionListener(menuHandler);
             }
        });
        MakeLabel(CAZUREBlobStorage,        currEnv.Lang.GetText("Protocol:", new Object[0]), 0, 3, null);
        final CCombo CABSProtocol         = MakeCombo(CAZUREBlobStorage,        null, SWT.READ_ONLY, SWT.DEFAULT, "ABSPROTOCOL", 300);
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE))
			CABSProtocol.add("CSV");
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE))
			CABSProtocol.add("JSON");
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE))
			CABSProtocol.add("AVRO");
        // Blob Storage and Data Lake both read the mixed-case key "Protocol", so one stored value
        // seeds both combos. The fallback takes the first licensed format in the order JSON, CSV,
        // AVRO. With none licensed the combo stays empty.
        CABSProtocol.setText(AgentCommunication.getValueParm(oldValue, "Protocol", ";"));
        if (CABSProtocol.getText().length() == 0) {
        	if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE))
             	CABSProtocol.setText("JSON");
        	else if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE))
             	CABSProtocol.setText("CSV");
        	else if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE))
         		CABSProtocol.setText("AVRO");
         }
        
        // add listener for the authorization type
        Listener AuthenticationListener = new Listener() {
            public void handleEvent(Event e) {
            switch (e.type) {
              case SWT.Selection:
        		labelTenantID.setVisible(false);
        		textTenantID.setVisible(false);
        		labelClientID.setVisible(false);
        		textClientID.setVisible(false);
        		labelClientSecret.setVisible(false);
        		textClientSecret.setVisible(false);
        		labelSharedKey.setVisible(false);
        		textSharedKey.setVisible(false);

                if (comboAuthorization.getText().equals("Entra ID")) {
                	 labelTenantID.setVisible(true);
                	 textTenantID.setVisible(true);
                	 labelTenantID.setText("Tenant ID:");
                 	textTenantID.setText("");
                    textTenantID.setEchoChar('*');
                	 labelClientID.setVisible(true);
                	 textClientID.setVisible(true);
                	 labelClientID.setText("Client ID:");
                 	textClientID.setText("");
                    textClientID.setEchoChar('*');
                	 labelClientSecret.setVisible(true);
                	 textClientSecret.setVisible(true);
            		labelClientSecret.setText("Client Secret:");
                 	textClientSecret.setText("");
                    textClientSecret.setEchoChar('*');
                 } else if (comboAuthorization.getText().equals("Shared Key")) {
                	 labelSharedKey.setVisible(true);
                	 textSharedKey.setVisible(true);
               		labelSharedKey.setText("Shared Key:");
                	textSharedKey.setText("");
                   textSharedKey.setEchoChar('*');
                 } else if (comboAuthorization.getText().equals("Account SAS") || comboAuthorization.getText().equals("Service SAS")) {
                	 labelSharedKey.setVisible(true);
                	 textSharedKey.setVisible(true);
               		labelSharedKey.setText("SAS Token:");
                	textSharedKey.setText("");
                   textSharedKey.setEchoChar('\0');
                 }
                 // Rows change visibility here, so the dialog is resized and the shell laid out
                 // again to reflow them.
                 sizeDialog(dialog);
        		 dialog.getShell().layout();
            }
          }
        };
        
        // get AZUREBlobStorage authorization type
        comboAuthorization.addListener(SWT.Selection, AuthenticationListener);
		// Initial row visibility follows the stored keys. Any shared key or SAS token hides the
		// three Entra rows. Otherwise any Entra value hides the shared key row. With nothing
		// stored, all four rows stay visible until the default is applied below.
		String szTenantID = AgentCommunication.getValueParm(oldValue, "TenantID", ";");
		String szClientID = AgentCommunication.getValueParm(oldValue, "ClientID", ";");
		String szClientSec = AgentCommunication.getValueParm(oldValue, "ClientSecret", ";");
		String szSharedKey = AgentCommunication.getValueParm(oldValue, "SharedKey", ";");
		String szASAS = AgentCommunication.getValueParm(oldValue, "ASAS", ";");
		String szSSAS = AgentCommunication.getValueParm(oldValue, "SSAS", ";");
		// Shared key and SAS values take precedence over Entra values when deciding which rows to
		// hide.
		if (szSharedKey.length() > 0 || szASAS.length() > 0 || szSSAS.length() > 0) {
    		labelTenantID.setVisible(false);
    		textTenantID.setVisible(false);
    		labelClientID.setVisible(false);
    		textClientID.setVisible(false);
    		labelClientSecret.setVisible(false);
    		textClientSecret.setVisible(false);
		} else if (szTenantID.length() > 0 || szClientID.length() > 0 || szClientSec.length() > 0) {
    		labelSharedKey.setVisible(false);
    		textSharedKey.setVisible(false);
		}
		// fill input
		if (szTenantID.length() > 0) {
	  		labelTenantID.setText("Tenant ID:");
			comboAuthorization.setText("Entra ID");
			// select() is needed as well as setText, because the default block below tests
			// getSelectionIndex(). With setText alone the index stays at -1 and the default block
			// would run anyway.
			comboAuthorization.select(0);
			textTenantID.setEchoChar('*');
			textTenantID.setText(AgentCommunication.decPwd(szTenantID));
		}
		if (szClientID.length() > 0) {
	  		labelClientID.setText("Client ID:");
			comboAuthorization.setText("Entra ID");
			comboAuthorization.select(0);
			textClientID.setEchoChar('*');
			textClientID.setText(AgentCommunication.decPwd(szClientID));
		}
		if (szClientSec.length() > 0) {
	  		labelClientSecret.setText("Client Secret:");
			comboAuthorization.setText("Entra ID");
			comboAuthorization.select(0);
			textClientSecret.setEchoChar('*');
			textClientSecret.setText(AgentCommunication.decPwd(szClientSec));
		}
		// Only one of shared key, account SAS and service SAS is restored, in that order of
		// precedence. The shared key field doubles as the SAS token field, so its label and echo
		// character are switched to match.
		if (szSharedKey.length() > 0) {
	  		labelSharedKey.setText("Shared Key:");
			comboAuthorization.setText("Shared Key");
			comboAuthorization.select(1);
			textSharedKey.setEchoChar('*');
			textSharedKey.setText(AgentCommunication.decPwd(szSharedKey));
		} else if (szASAS.length() > 0) {
	  		labelSharedKey.setText("SAS Token:");
			comboAuthorization.setText("Account SAS");
			comboAuthorization.select(2);
			textSharedKey.setEchoChar('\0');
			// SAS tokens are written unencrypted on Apply, so they are shown as stored without
			// decPwd. The echo character '\0' leaves them readable.
			textSharedKey.setText(szASAS);
		} else if (szSSAS.length() > 0) {
	  		labelSharedKey.setText("SAS Token:");
			comboAuthorization.setText("Service SAS");
			comboAuthorization.select(3);
			textSharedKey.setEchoChar('\0');
			textSharedKey.setText(szSSAS);
		}
		// initial auth.
 		if (comboAuthorization.getSelectionIndex() < 0) {
	  		labelTenantID.setText("Tenant ID:");
			comboAuthorization.setText("Entra ID");
			comboAuthorization.select(0);
			textTenantID.setEchoChar('*');
			textTenantID.setText(AgentCommunication.decPwd(szTenantID));
    		labelSharedKey.setVisible(false);
    		textSharedKey.setVisible(false);
 		}
	        
        // close of settings for Azure Blob Storage settingd
        BOSExpandItem AZUREBlobStorage = setExpandItem(CAZUREBlobStorage, currEnv.Lang.GetText("Settings for Azure Blob Storage", new Object[0]), "ExpandItemAzureBlobStorage", true);

        // general settings for Azure Data Lake
        final Composite CAZUREDataLake = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
        MakeLabel(CAZUREDataLake,        currEnv.Lang.GetText("Proxy Host:", new Object[0]), 0, 3, null);
        final Text textDLProxy         = MakeEdit (CAZUREDataLake,        AgentCommunication.getValueParm(oldValue, "DLProxyHost", ";"), 0, "ADLPROXYHOST", 300);
        // Defaults the Data Lake proxy host when nothing is stored.
        if (textDLProxy.getText().length() == 0) textDLProxy.setText("dfs.core.windows.net");
        MakeLabel(CAZUREDataLake,        currEnv.Lang.GetText("Account Name:", new Object[0]), 0, 3, null);
        MakeEdit (CAZUREDataLake,        AgentCommunication.getValueParm(oldValue, "DLAccountName", ";"), 0, "ADLACCOUNTNAME", 300);
        MakeLabel(CAZUREDataLake,        currEnv.Lang.GetText("Container:", new Object[0]), 0, 3, null);
        MakeEdit (CAZUREDataLake,        AgentCommunication.getValueParm(oldValue, "DLContainer", ";"), 0, "ADLCONTAINER", 300);
        
        // settings for Azure Data Lake authorization
 		MakeLabel(CAZUREDataLake,        currEnv.Lang.GetText("Authorization:", new Object[0]), 0, 3, null);
 		final CCombo comboDLAuthorization   = MakeCombo(CAZUREDataLake,        null, SWT.READ_ONLY, SWT.DEFAULT, "ADLAUTHORIZATION", 300);
        comboDLAuthorization.add("Entra ID");
 		comboDLAuthorization.add("Shared Key");
 		comboDLAuthorization.add("Account SAS");
 		comboDLAuthorization.add("Service SAS");
 		final CLabel labelDLTenantID        = MakeLabel (CAZUREDataLake,       currEnv.Lang.GetText("Tenant ID:", new Object[0]), 0, 3, null);
 		final Text textDLTenantID           = MakeEdit (CAZUREDataLake,        AgentCommunication.getValueParm(oldValue, "DLTenantID", ";"), 0, "ADLTENANTID", 300);
 		AgentCommunication.addPwdVerifier(textDLTenantID);
 		final CLabel labelDLClientID        = MakeLabel (CAZUREDataLake,       currEnv.Lang.GetText("Client ID:", new Object[0]), 0, 3, null);
 		final Text textDLClientID           = MakeEdit (CAZUREDataLake,        AgentCommunication.getValueParm(oldValue, "DLClientID", ";"), 0, "ADLCLIENTID", 300);
		AgentCommunication.addPwdVerifier(textDLClientID);
 		final CLabel labelDLClientSecret    = MakeLabel (CAZUREDataLake,       currEnv.Lang.GetText("Client Secret:", new Object[0]), 0, 3, null);
 		final Text textDLClientSecret       = MakeEdit (CAZUREDataLake,        AgentCommunication.getValueParm(oldValue, "DLClientSecret", ";"), 0, "ADLCLIENTSECRET", 300);
		AgentCommunication.addPwdVerifier(textDLClientSecret);
 		final CLabel labelDLSharedKey       = MakeLabel (CAZUREDataLake,       currEnv.Lang.GetText("Shared Key:", new Object[0]), 0, 3, null);
 		final Text textDLSharedKey          = MakeEdit (CAZUREDataLake,        AgentCommunication.getValueParm(oldValue, "DLSharedKey", ";"), 0, "ADLSHAREDKEY", 300);
		AgentCommunication.addPwdVerifier(textDLSharedKey);
   
        // settings for Azure Data Lake blobs
        MakeLabel(CAZUREDataLake,        currEnv.Lang.GetText("Max. block size:", new Object[0]), 0, 3, null);
        final Text textDLMBS           = MakeEdit (CAZUREDataLake,        AgentCommunication.getValueParm(oldValue, "DLMBS", ";"), 0, "ADLMAXBLOCKSIZE", 300);
        if (textDLMBS.getText().length() == 0) textDLMBS.setText("4");
        MakeLabel(CAZUREDataLake,        currEnv.Lang.GetText("Path/File:", new Object[0]), 0, 3, null);
        final Text textFilePath        = MakeEdit (CAZUREDataLake,        AgentCommunication.getValueParm(oldValue, "DLFilePath", ";"), 0, "ADLFILEPATH", 300);
        final Menu contextMenu1        = new Menu(textFilePath);
        textFilePath.setMenu(contextMenu1);
        contextMenu1.addMenuListener(new MenuAdapter() {
            public void menuShown(MenuEvent e) {
                // remove old entries
                MenuItem[] items = contextMenu1.getItems();
                for (int i=0; i<items.length; i++) items[i].dispose();

                // construct SelectionAdapter to handle the menu entries
                SelectionAdapter menuHandler1 = new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        int nPos = textFilePath.getCaretPosition();
                        String szOrigin = textFilePath.getText();
                        String szText = "";
                        String szCommand = (String)e.widget.getData();
                        if (nPos > 0) szText = szOrigin.substring(0, nPos);
                        szText += szCommand;
                        if (nPos < szOrigin.length()) szText += szOrigin.substring(nPos);
                        textFilePath.setText(szText);
                        textFilePath.setSelection(nPos+szCommand.length());
                    }
                };
                
                // fill menu entries
                MenuItem newItem = null;
                newItem = new MenuItem(contextMenu1, SWT.NONE);
                newItem.setText(currEnv.Lang.GetText("Table name", new Object[0]));
                newItem.setData("<table>");
                newItem.addSelectionListener(menuHandler1);
                newItem = new MenuItem(contextMenu1, SWT.NONE);
                newItem.setText(currEnv.Lang.GetText("Transaction name", new Object[0]));
                newItem.setData("<luwname>");
                newItem.addSelectionListener(menuHandler1);
                newItem = new MenuItem(contextMenu1, SWT.NONE);
                newItem.setText(currEnv.Lang.GetText("Current time stamp (UTC)", new Object[0]));
                newItem.setData("<timestamp_utc>");
                newItem.addSelectionListener(menuHandler1);
                newItem = new MenuItem(contextMenu1, SWT.NONE);
                newItem.setText(currEnv.Lang.GetText("Current time stamp", new Object[0]));
                newItem.setData("<timestamp>");
                newItem.addSelectionListener(menuHandler1);
             }
        });
        MakeLabel(CAZUREDataLake,        currEnv.Lang.GetText("Protocol:", new Object[0]), 0, 3, null);
        final CCombo CADLProtocol         = MakeCombo(CAZUREDataLake,        null, SWT.READ_ONLY, SWT.DEFAULT, "ADLPROTOCOL", 300);
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE))
			CADLProtocol.add("CSV");
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE))
			CADLProtocol.add("JSON");
		if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE))
			CADLProtocol.add("AVRO");
        CADLProtocol.setText(AgentCommunication.getValueParm(oldValue, "Protocol", ";"));
        if (CADLProtocol.getText().length() == 0) {
        	if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE))
             	CADLProtocol.setText("JSON");
        	else if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE))
             	CADLProtocol.setText("CSV");
        	else if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE))
         		CADLProtocol.setText("AVRO");
         }
        
        // add listener for the authorization type
        Listener AuthenticationDLListener = new Listener() {
            public void handleEvent(Event e) {
            switch (e.type) {
              case SWT.Selection:
        		labelDLTenantID.setVisible(false);
        		textDLTenantID.setVisible(false);
        		labelDLClientID.setVisible(false);
        		textDLClientID.setVisible(false);
        		labelDLClientSecret.setVisible(false);
        		textDLClientSecret.setVisible(false);
        		labelDLSharedKey.setVisible(false);
        		textDLSharedKey.setVisible(false);

                if (comboDLAuthorization.getText().equals("Entra ID")) {
                	 labelDLTenantID.setVisible(true);
                	 textDLTenantID.setVisible(true);
                	 labelDLTenantID.setText("Tenant ID:");
                 	textDLTenantID.setText("");
                    textDLTenantID.setEchoChar('*');
                	 labelDLClientID.setVisible(true);
                	 textDLClientID.setVisible(true);
                	 labelDLClientID.setText("Client ID:");
                 	textDLClientID.setText("");
                    textDLClientID.setEchoChar('*');
                	 labelDLClientSecret.setVisible(true);
                	 textDLClientSecret.setVisible(true);
            		labelDLClientSecret.setText("Client Secret:");
                 	textDLClientSecret.setText("");
                    textDLClientSecret.setEchoChar('*');
                 } else if (comboDLAuthorization.getText().equals("Shared Key")) {
                	 labelDLSharedKey.setVisible(true);
                	 textDLSharedKey.setVisible(true);
               		labelDLSharedKey.setText("Shared Key:");
                	textDLSharedKey.setText("");
                   textDLSharedKey.setEchoChar('*');
                 } else if (comboDLAuthorization.getText().equals("Account SAS") || comboDLAuthorization.getText().equals("Service SAS")) {
                	 labelDLSharedKey.setVisible(true);
                	 textDLSharedKey.setVisible(true);
               		labelDLSharedKey.setText("SAS Token:");
                	textDLSharedKey.setText("");
                   textDLSharedKey.setEchoChar('\0');
                 }
                 sizeDialog(dialog);
        		 dialog.getShell().layout();
            }
          }
        };
        
        // get AZUREData Lake authorization type
        comboDLAuthorization.addListener(SWT.Selection, AuthenticationDLListener);
		String szDLTenantID = AgentCommunication.getValueParm(oldValue, "DLTenantID", ";");
		String szDLClientID = AgentCommunication.getValueParm(oldValue, "DLClientID", ";");
		String szDLClientSec = AgentCommunication.getValueParm(oldValue, "DLClientSecret", ";");
		String szDLSharedKey = AgentCommunication.getValueParm(oldValue, "DLSharedKey", ";");
		String szDLASAS = AgentCommunication.getValueParm(oldValue, "DLASAS", ";");
		String szDLSSAS = AgentCommunication.getValueParm(oldValue, "DLSSAS", ";");
		if (szDLSharedKey.length() > 0 || szDLASAS.length() > 0 || szDLSSAS.length() > 0) {
    		labelDLTenantID.setVisible(false);
    		textDLTenantID.setVisible(false);
    		labelDLClientID.setVisible(false);
    		textDLClientID.setVisible(false);
    		labelDLClientSecret.setVisible(false);
    		textDLClientSecret.setVisible(false);
		} else if (szDLTenantID.length() > 0 || szDLClientID.length() > 0 || szDLClientSec.length() > 0) {
    		labelDLSharedKey.setVisible(false);
    		textDLSharedKey.setVisible(false);
		}
		// fill input
		if (szDLTenantID.length() > 0) {
	  		labelDLTenantID.setText("Tenant ID:");
	  		comboDLAuthorization.setText("Entra ID");
			textDLTenantID.setEchoChar('*');
			textDLTenantID.setText(AgentCommunication.decPwd(szDLTenantID));
		}
		if (szDLClientID.length() > 0) {
	  		labelDLClientID.setText("Client ID:");
	  		comboDLAuthorization.setText("Entra ID");
			textDLClientID.setEchoChar('*');
			textDLClientID.setText(AgentCommunication.decPwd(szDLClientID));
		}
		if (szDLClientSec.length() > 0) {
	  		labelDLClientSecret.setText("Client Secret:");
	  		comboDLAuthorization.setText("Entra ID");
			textDLClientSecret.setEchoChar('*');
			textDLClientSecret.setText(AgentCommunication.decPwd(szDLClientSec));
		}
		if (szDLSharedKey.length() > 0) {
	  		labelDLSharedKey.setText("Shared Key:");
	  		comboDLAuthorization.setText("Shared Key");
			textDLSharedKey.setEchoChar('*');
			textDLSharedKey.setText(AgentCommunication.decPwd(szDLSharedKey));
		} else if (szDLASAS.length() > 0) {
	  		labelDLSharedKey.setText("SAS Token:");
	  		comboDLAuthorization.setText("Account SAS");
			textDLSharedKey.setEchoChar('\0');
			textDLSharedKey.setText(szDLASAS);
		} else if (szDLSSAS.length() > 0) {
	  		labelDLSharedKey.setText("SAS Token:");
	  		comboDLAuthorization.setText("Service SAS");
			textDLSharedKey.setEchoChar('\0');
			textDLSharedKey.setText(szDLSSAS);
		}
        
        // close of settings for Azure Data Lake settingd
        BOSExpandItem AZUREDataLake = setExpandItem(CAZUREDataLake, currEnv.Lang.GetText("Settings for Azure Data Lake", new Object[0]), "ExpandItemAzureDataLake", true);
		
		// settings for JSON
        final Composite CAEHJSON = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
        MakeLabel(CAEHJSON, currEnv.Lang.GetText("Additional information per field", new Object[0]), 0, 3, null);
        MakeFiller(CAEHJSON);
        MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("List the Primarykey position:", new Object[0]), 0, 3, null);
        // Each JSON checkbox reflects its LF bit. PNV is a separate key that counts only when it
        // equals "1".
        MakeCheck(CAEHJSON, "", (oldLF & 0x0002) == 0x0002, "PKPOS");
        MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("List the Field type:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHJSON, "", (oldLF & 0x0001) == 0x0001, "SQLTYPE");
        MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Maximum field display length:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHJSON, "", (oldLF & 0x0004) == 0x0004, "MAXFLDDISPLEN");
        MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Display null values:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHJSON, "", AgentCommunication.getValueParm(oldValue, "PNV", ";").equals("1"), "PNV");
        MakeLabel(CAEHJSON, currEnv.Lang.GetText("Additional options per record", new Object[0]), 0, 3, null);
        MakeFiller(CAEHJSON);
        MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Data source type:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHJSON, "", (oldLF & 0x0008) == 0x0008, "DATASRCTYPE");
        MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Time stamp of change and commit (UTC):", new Object[0]), 0, 3, null);
        MakeCheck(CAEHJSON, "", (oldLF & 0x0010) == 0x0010, "TSCOMMIT");
        MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Time stamp of processing (UTC):", new Object[0]), 0, 3, null);
        MakeCheck(CAEHJSON, "", (oldLF & 0x0020) == 0x0020, "TSPROCESS");
        MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("Unique Recovery ID:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHJSON, "", (oldLF & 0x0040) == 0x0040, "URID");
        MakeLabel(CAEHJSON, "    " + currEnv.Lang.GetText("SQL comment:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHJSON, "", (oldLF & 0x0080) == 0x0080, "SQLCOMMENT");
        BOSExpandItem AEHJSON = setExpandItem(CAEHJSON, currEnv.Lang.GetText("Settings for JSON", new Object[0]), "EXPANDJSON", true);
        
        // settings for AVRO
        final Composite CAEHAVRO = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
        MakeLabel(CAEHAVRO, currEnv.Lang.GetText("Additional schema information", new Object[0]), 0, 3, null);
        MakeFiller(CAEHAVRO);
        MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Key position:", new Object[0]), 0, 3, null);
        // AVRO reuses bits 1, 2 and 4 for other options than JSON, and alone uses bit 256.
        MakeCheck(CAEHAVRO, "", (oldLF & 0x0002) == 0x0002, "KEYPOS");
        MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("SQL field type:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHAVRO, "", (oldLF & 0x0100) == 0x0100, "SQLFIELDTYPE");
        MakeLabel(CAEHAVRO, currEnv.Lang.GetText("Additional options per record", new Object[0]), 0, 3, null);
        MakeFiller(CAEHAVRO);
        MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Display table name:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHAVRO, "", (oldLF & 0x0001) == 0x0001, "DISPTABLENAME");
        MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Data source type:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHAVRO, "", (oldLF & 0x0008) == 0x0008, "DATASRCTYPE");
        MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Time stamp of change and commit (UTC):", new Object[0]), 0, 3, null);
        MakeCheck(CAEHAVRO, "", (oldLF & 0x0010) == 0x0010, "TSCOMMIT");
        MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Time stamp of processing (UTC):", new Object[0]), 0, 3, null);
        MakeCheck(CAEHAVRO, "", (oldLF & 0x0020) == 0x0020, "TSPROCESS");
        MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("Unique Recovery ID:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHAVRO, "", (oldLF & 0x0040) == 0x0040, "URID");
        MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("SQL comment:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHAVRO, "", (oldLF & 0x0080) == 0x0080, "SQLCOMMENT");
        MakeLabel(CAEHAVRO, currEnv.Lang.GetText("Additional settings:", new Object[0]), 0, 3, null);
        MakeFiller(CAEHAVRO);
        MakeLabel(CAEHAVRO, "    " + currEnv.Lang.GetText("All fields as string:", new Object[0]), 0, 3, null);
        MakeCheck(CAEHAVRO, "", (oldLF & 0x0004) == 0x0004, "ALLFLDASSTRING");
        BOSExpandItem AEHAVRO = setExpandItem(CAEHAVRO, currEnv.Lang.GetText("Settings for AVRO", new Object[0]), "EXPANDAVRO", true);
        
        // settings for CSV
        final Composite CAEHCSV = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
        MakeLabel(CAEHCSV, currEnv.Lang.GetText("Column names in first row:", new Object[0]), 0, 3, null);
        // CSV defaults are "." for the decimal point, a double quote for quoting and "," as
        // delimiter when no value is stored. The delimiter control id SEPERATOR is written back
        // under the key DELIMITER.
        MakeCheck(CAEHCSV, "", AgentCommunication.getValueParm(oldValue, "HL", ";").equals("1"), "COLUMNNAMES");
        temp = AgentCommunication.getValueParm(oldValue, "DECIMALPOINT", ";");
        MakeLabel(CAEHCSV, currEnv.Lang.GetText("Decimal point:", new Object[0]), 0, 3, null);
        MakeEdit(CAEHCSV, (temp.isEmpty()) ? "." : temp, 0, "DECIMALPOINT", 100);
        temp = AgentCommunication.getValueParm(oldValue, "QUOTES", ";");
        MakeLabel(CAEHCSV, currEnv.Lang.GetText("Quotation mark:", new Object[0]), 0, 3, null);
        MakeEdit(CAEHCSV, (temp.isEmpty()) ? "\"" : temp, 0, "QUOTATIONMARK", 100);
        temp = AgentCommunication.getValueParm(oldValue, "DELIMITER", ";");
        MakeLabel(CAEHCSV, currEnv.Lang.GetText("Delimiter:", new Object[0]), 0, 3, null);
        MakeEdit(CAEHCSV, (temp.isEmpty()) ? "," : temp, 0, "SEPERATOR", 100);
        BOSExpandItem AEHCSV = setExpandItem(CAEHCSV, currEnv.Lang.GetText("Settings for CSV", new Object[0]), "EXPANDCSV", true);
        
        // settings for Eventhub schema registry
        Composite CAEHSR = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);
        MakeLabel(CAEHSR, currEnv.Lang.GetText("Eventhub schema registry settings", new Object[0]), 0, 3, null);
        MakeFiller(CAEHSR);
        MakeLabel(CAEHSR, currEnv.Lang.GetText("Namespace:", new Object[0]), 0, 3, null);
        MakeEdit(CAEHSR, AgentCommunication.getValueParm(oldValue, "NAMESPACENAME", ";"), 0, "NAMESPACE", 300);
        MakeLabel(CAEHSR, currEnv.Lang.GetText("Tenant ID:", new Object[0]), 0, 3, null);
        MakeEdit(CAEHSR, AgentCommunication.getValueParm(oldValue, "TENANTID", ";"), 0, "TENANTID", 300);
        MakeLabel(CAEHSR, currEnv.Lang.GetText("ClientID:", new Object[0]), 0, 3, null);
        MakeEdit(CAEHSR, AgentCommunication.getValueParm(oldValue, "CLIENTID", ";"), 0, "CLIENTID", 300);
        MakeLabel(CAEHSR, currEnv.Lang.GetText("Client Secret:", new Object[0]), 0, 3, null);
        // The schema registry secret is stored encrypted under CLIENTSECRET and is decrypted only
        // when present.
        String szClientSecret = AgentCommunication.getValueParm(oldValue, "CLIENTSECRET", ";", "");
        if (!szClientSecret.isEmpty()) szClientSecret = AgentCommunication.decPwd(szClientSecret);
        MakeEdit(CAEHSR, szClientSecret, SWT.PASSWORD, "CLIENTSECRET", 300);
        MakeLabel(CAEHSR, currEnv.Lang.GetText("Schema Group:", new Object[0]), 0, 3, null);
        MakeEdit(CAEHSR, AgentCommunication.getValueParm(oldValue, "SCHEMAGROUP", ";"), 0, "SCHEMAGROUP", 300);
        BOSExpandItem AEHSR = setExpandItem(CAEHSR, currEnv.Lang.GetText("Settings for Eventhub schema registry", new Object[0]), "EXPANDAEHSR", true);
        
        // blobs commit handling
        final Composite CAZUREBlobCommit = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
        // Commit after N records (CR) or after N transactions (CT). With neither stored, records
        // with 20 is the default. If CR is stored it wins over CT. CT shows "0" only to fill its
        // disabled field.
        String szCommitRecords = AgentCommunication.getValueParm(oldValue, "CR", ";");
        String szCommitTransactions = AgentCommunication.getValueParm(oldValue, "CT", ";");
        boolean bRadioRecords = szCommitRecords.length() > 0;
        if (szCommitRecords.length() == 0 && szCommitTransactions.length() == 0) {
        	bRadioRecords = true;
        	szCommitRecords = "20";
        }
        if (szCommitTransactions.length() == 0) szCommitTransactions = "0";
        final Button radioRecords      = MakeRadio(CAZUREBlobCommit, currEnv.Lang.GetText("all", new Object[0]), bRadioRecords, "ABSRADIORECORDS");
        final Text textRecords         = MakeEdit(CAZUREBlobCommit, szCommitRecords, 0, "ABSRECORDS", 100);
        MakeLabel(CAZUREBlobCommit, "Records", 0, 3, null);
        final Button radioTransactions = MakeRadio(CAZUREBlobCommit, currEnv.Lang.GetText("all", new Object[0]), !bRadioRecords, "ABSRADIOTRANSACTIONS");
        final Text textTransactions    = MakeEdit(CAZUREBlobCommit, szCommitTransactions, 0, "ABSTRANSACTIONS", 100);
        MakeLabel(CAZUREBlobCommit, currEnv.Lang.GetText("transactions", new Object[0]), 0, 3, null);
        // Only the count field of the selected radio is editable and enabled.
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
        // Shared by both radios. The firing widget decides which count field becomes editable.
        Listener RadioListener = new Listener() {
            public void handleEvent(Event e) {
            Button button = null;
            switch (e.type) {
              case SWT.Selection:
                button = (Button)e.widget;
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
            }
          }
        };
        radioRecords.addListener(SWT.Selection, RadioListener);
        radioTransactions.addListener(SWT.Selection, RadioListener);

        // The "at least after" box is ticked only when CS is stored. Otherwise the field shows 5
        // and stays disabled until the box is ticked.
        String szCommitSeconds = AgentCommunication.getValueParm(oldValue, "CS", ";");
        final Button buttonAtLeastAfter = MakeCheck(CAZUREBlobCommit, currEnv.Lang.GetText("but at least after", new Object[0]), szCommitSeconds.length() > 0, "ABSATLEASTAFTER");
        if (!currEnv.fRAP) buttonAtLeastAfter.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD | SWT.ITALIC));
        final Text textSeconds = MakeEdit(CAZUREBlobCommit, "", 0, "ABSSECONDS", 100);
        MakeLabel(CAZUREBlobCommit, currEnv.Lang.GetText("seconds without action", new Object[0]), 0, 3, null);
        if (szCommitSeconds.length() == 0) { szCommitSeconds = "5"; textSeconds.setEditable(false); textSeconds.setEnabled(false); }
        textSeconds.setText(szCommitSeconds);
        Listener CheckListener = new Listener() {
            public void handleEvent(Event e) {
            Button button = null;
            switch (e.type) {
              case SWT.Selection:
                button = (Button)e.widget;
                if ((button != null) && (button == buttonAtLeastAfter)) {
                	textSeconds.setEditable(buttonAtLeastAfter.getSelection());
                	textSeconds.setEnabled(buttonAtLeastAfter.getSelection());
                }
            }
          }
        };
        buttonAtLeastAfter.addListener(SWT.Selection, CheckListener);
        BOSExpandItem AZUREBlobCommit = setExpandItem(CAZUREBlobCommit, currEnv.Lang.GetText("Blob commit settings (CDC only)", new Object[0]), "ExpandItemAzureCommit", true);
		// Commit panes exist only with the full base license. The target handler re-applies the
		// same rule when Blob Storage or Data Lake is chosen.
		AZUREBlobCommit.setVisible(AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC));
        
        // Data Lake commit handling
        final Composite CAZUREDLCommit = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
        String szDLCommitRecords = AgentCommunication.getValueParm(oldValue, "DLCR", ";");
        String szDLCommitTransactions = AgentCommunication.getValueParm(oldValue, "DLCT", ";");
        boolean bDLRadioRecords = szDLCommitRecords.length() > 0;
        if (szDLCommitRecords.length() == 0 && szDLCommitTransactions.length() == 0) {
        	bDLRadioRecords = true;
        	szDLCommitRecords = "20";
        }
        if (szDLCommitTransactions.length() == 0) szDLCommitTransactions = "0";
        final Button DLradioRecords      = MakeRadio(CAZUREDLCommit, currEnv.Lang.GetText("all", new Object[0]), bDLRadioRecords, "ADLRADIORECORDS");
        final Text DLtextRecords         = MakeEdit(CAZUREDLCommit, szDLCommitRecords, 0, "ADLRECORDS", 100);
        MakeLabel(CAZUREDLCommit, "Records", 0, 3, null);
        final Button DLradioTransactions = MakeRadio(CAZUREDLCommit, currEnv.Lang.GetText("all", new Object[0]), !bDLRadioRecords, "ADLRADIOTRANSACTIONS");
        final Text DLtextTransactions    = MakeEdit(CAZUREDLCommit, szDLCommitTransactions, 0, "ADLTRANSACTIONS", 100);
        MakeLabel(CAZUREDLCommit, currEnv.Lang.GetText("transactions", new Object[0]), 0, 3, null);
        if (bDLRadioRecords) {
        	DLtextRecords.setEditable(true);
        	DLtextRecords.setEnabled(true);
        	DLtextTransactions.setEditable(false);
        	DLtextTransactions.setEnabled(false);
        } else {
        	DLtextRecords.setEditable(false);
        	DLtextRecords.setEnabled(false);
        	DLtextTransactions.setEditable(true);
        	DLtextTransactions.setEnabled(true);
        }
        Listener DLRadioListener = new Listener() {
            public void handleEvent(Event e) {
            Button button = null;
            switch (e.type) {
              case SWT.Selection:
                button = (Button)e.widget;
                if (button != null) {
                	if (button == DLradioRecords) {
                		DLtextRecords.setEditable(true);
                		DLtextRecords.setEnabled(true);
                		DLtextTransactions.setEditable(false);
                		DLtextTransactions.setEnabled(false);
                	}
                	if (button == DLradioTransactions) {
                		DLtextRecords.setEditable(false);
                		DLtextRecords.setEnabled(false);
                		DLtextTransactions.setEditable(true);
                		DLtextTransactions.setEnabled(true);
                	}
                }
            }
          }
        };
        DLradioRecords.addListener(SWT.Selection, DLRadioListener);
        DLradioTransactions.addListener(SWT.Selection, DLRadioListener);

        String szDLCommitSeconds = AgentCommunication.getValueParm(oldValue, "DLCS", ";");
        final Button DLbuttonAtLeastAfter = MakeCheck(CAZUREDLCommit, currEnv.Lang.GetText("but at least after", new Object[0]), szDLCommitSeconds.length() > 0, "ADLATLEASTAFTER");
        DLbuttonAtLeastAfter.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD | SWT.ITALIC));
        final Text DLtextSeconds = MakeEdit(CAZUREDLCommit, "", 0, "ADLSECONDS", 100);
        MakeLabel(CAZUREDLCommit, currEnv.Lang.GetText("seconds without action", new Object[0]), 0, 3, null);
        if (szDLCommitSeconds.length() == 0) { szDLCommitSeconds = "5"; DLtextSeconds.setEditable(false); DLtextSeconds.setEnabled(false); }
        DLtextSeconds.setText(szDLCommitSeconds);
        Listener DLCheckListener = new Listener() {
            public void handleEvent(Event e) {
            Button button = null;
            switch (e.type) {
              case SWT.Selection:
                button = (Button)e.widget;
                if ((button != null) && (button == DLbuttonAtLeastAfter)) {
                	DLtextSeconds.setEditable(DLbuttonAtLeastAfter.getSelection());
                	DLtextSeconds.setEnabled(DLbuttonAtLeastAfter.getSelection());
                }
            }
          }
        };
        DLbuttonAtLeastAfter.addListener(SWT.Selection, DLCheckListener);

        BOSExpandItem AZUREDLCommit = setExpandItem(CAZUREDLCommit, currEnv.Lang.GetText("Data Lake commit settings (CDC only)", new Object[0]), "ExpandItemDLAzureCommit", true);
		AZUREDLCommit.setVisible(AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC));

        // settings for AZURE SQL
        final Composite CAZURESQL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		// The Azure database panes reuse the generic database builders, filled into the given
		// composites.
		chooseMSSQL(AgentName, control, false, CAZURESQL);
		BOSExpandItem AZURESQL = setExpandItem(CAZURESQL, currEnv.Lang.GetText("Settings for Azure SQL Database", new Object[0]), "AzureSQLExpand", true);
        CAZURESQL.setData("EXPAND_ITEM", AZURESQL);
		
        // settings for MySQL
        final Composite CAZUREMySQL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		chooseMySQL(AgentName, control, false, CAZUREMySQL);
		BOSExpandItem AZUREMySQL = setExpandItem(CAZUREMySQL, currEnv.Lang.GetText("Settings for MySQL", new Object[0]), "MySQLExpand", true);
        
        // settings for MariaDB
        final Composite CAZUREMariaDB = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		chooseMariaDB(AgentName, control, false, CAZUREMariaDB);
		BOSExpandItem AZUREMariaDB = setExpandItem(CAZUREMariaDB, currEnv.Lang.GetText("Settings for MariaDB", new Object[0]), "MariaDBExpand", true);
        
        // settings for PostgreSQL
        final Composite CAZUREPostgreSQL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);
		choosePostgreSQL(AgentName, control, false, CAZUREPostgreSQL, isSource);
		BOSExpandItem AZUREPostgreSQL = setExpandItem(CAZUREPostgreSQL, currEnv.Lang.GetText("Settings for PostgreSQL", new Object[0]), "PostgreExpand", true);
        
        // add trigger depending on protocol
        Listener ProtocolListener = new Listener() {
          public void handleEvent(Event e) {
          CCombo combo;
          switch (e.type) {
            case SWT.Selection:
              combo = (CCombo)e.widget;
              if (combo != null) {
            	  if (combo.getText().equals("JSON")) {
            		  AEHJSON.setVisible(true);
            		  AEHCSV.setVisible(false);
            		  AEHAVRO.setVisible(false);
            		  AEHJSON.setExpanded(true);
            		  AEHSR.setExpanded(false);
            		  AEHSR.setVisible(false);
            	  } else if (combo.getText().equals("CSV")) {
            		  AEHJSON.setVisible(false);
            		  AEHCSV.setVisible(true);
            		  AEHAVRO.setVisible(false);
            		  AEHCSV.setExpanded(true);
            		  AEHSR.setExpanded(false);
            		  AEHSR.setVisible(false);
            	  } else if (combo.getText().equals("AVRO") && CAZURETarget.getText().equals("Event Hub")) {
            		  AEHJSON.setVisible(false);
            		  AEHCSV.setVisible(false);
            		  AEHAVRO.setVisible(true);
            		  AEHAVRO.setExpanded(true);
            		  AEHSR.setExpanded(true);
            		  AEHSR.setVisible(true);
            	  } else if (combo.getText().equals("AVRO") && (CAZURETarget.getText().equals("Blob Storage") || CAZURETarget.getText().equals("Data Lake"))) {
            		  AEHJSON.setVisible(false);
            		  AEHCSV.setVisible(false);
            		  AEHAVRO.setVisible(true);
            		  AEHAVRO.setExpanded(true);
            		  AEHSR.setExpanded(false);
            		  AEHSR.setVisible(false);
            	  }
                   // Resize and relayout after panes change visibility, so the dialog fits the
                   // visible content.
                   sizeDialog(dialog);
            	  dialog.getShell().layout();
              }
            }
          }
        };
        CProtocol.addListener(SWT.Selection, ProtocolListener);
        CABSProtocol.addListener(SWT.Selection, ProtocolListener);
        CADLProtocol.addListener(SWT.Selection, ProtocolListener);
        
        // add listener end fill settings depending on target
        Listener TargetListener = new Listener() {
            public void handleEvent(Event e) {
            switch (e.type) {
              case SWT.Selection:
                if (CAZURETarget.getText().equals("Event Hub")) {
               	 	AZUREMySQL.setVisible(false);
                	AZUREMariaDB.setVisible(false);
                	AZURESQL.setVisible(false);
                	AZUREPostgreSQL.setVisible(false);
               	 	AZUREBlobStorage.setVisible(false);
		   	 		AZUREBlobCommit.setVisible(false);
               	 	AZUREDataLake.setVisible(false);
		   	 		AZUREDLCommit.setVisible(false);
	           	 	AZUREEventhub.setVisible(true);
	           	 	AZUREEventhub.setExpanded(true);
	           	 	if (CProtocol.getText().equals("JSON")) {
	          		  AEHJSON.setVisible(true);
		          	  AEHCSV.setVisible(false);
		         	  AEHAVRO.setVisible(false);
		          	  AEHJSON.setExpanded(true);
		          	  AEHSR.setExpanded(false);
            		  AEHSR.setVisible(false);
		          } else if (CProtocol.getText().equals("CSV")) {
		        	  AEHJSON.setVisible(false);
		        	  AEHAVRO.setVisible(false);
		        	  AEHCSV.setVisible(true);
		        	  AEHCSV.setExpanded(true);
		          	  AEHSR.setExpanded(false);
            		  AEHSR.setVisible(false);
		          } else if (CProtocol.getText().equalsIgnoreCase("AVRO")) {
		        	  AEHJSON.setVisible(false);
		        	  AEHCSV.setVisible(false);
		        	  AEHAVRO.setVisible(true);
		        	  AEHAVRO.setExpanded(true);
		          	  AEHSR.setExpanded(true);
            		  AEHSR.setVisible(true);
		          }
	                sizeDialog(dialog);
	          		dialog.getShell().layout();
                } else if (CAZURETarget.getText().equals(mysql)) {
               	 	AZUREEventhub.setVisible(false);
                	AZUREMariaDB.setVisible(false);
                	AZURESQL.setVisible(false);
                	AZUREPostgreSQL.setVisible(false);
	           	 	AZUREBlobStorage.setVisible(false);
	                AZUREBlobCommit.setVisible(false);
	           	 	AZUREDataLake.setVisible(false);
	                AZUREDLCommit.setVisible(false);
                	AEHJSON.setVisible(false);
                	AEHCSV.setVisible(false);
                	AEHAVRO.setVisible(false);
                	AEHSR.setVisible(false);
               	 	AZUREMySQL.setVisible(true);
               	 	AZUREMySQL.setExpanded(true);
                    sizeDialog(dialog);
             		dialog.getShell().layout();
               } else if (CAZURETarget.getText().equals(mariadb)) {
               	 	AZUREEventhub.setVisible(false);
                	AZUREMySQL.setVisible(false);
                	AZURESQL.setVisible(false);
               	 	AZUREPostgreSQL.setVisible(false);
	           	 	AZUREBlobStorage.setVisible(false);
	                AZUREBlobCommit.setVisible(false);
	           	 	AZUREDataLake.setVisible(false);
	                AZUREDLCommit.setVisible(false);
                	AEHJSON.setVisible(false);
                	AEHCSV.setVisible(false);
                	AEHAVRO.setVisible(false);
                	AEHSR.setVisible(false);
                   	AZUREMariaDB.setVisible(true);
                   	AZUREMariaDB.setExpanded(true);
                   sizeDialog(dialog);
            	   dialog.getShell().layout();
               } else if (CAZURETarget.getText().equals(postgresql)) {
	           	 	AZUREEventhub.setVisible(false);
	           	 	AZUREMySQL.setVisible(false);
	           	 	AZUREMariaDB.setVisible(false);
	                AZURESQL.setVisible(false);
	           	 	AZUREBlobStorage.setVisible(false);
	                AZUREBlobCommit.setVisible(false);
	           	 	AZUREDataLake.setVisible(false);
	                AZUREDLCommit.setVisible(false);
                	AEHJSON.setVisible(false);
                	AEHCSV.setVisible(false);
                	AEHSR.setVisible(false);
                	AEHAVRO.setVisible(false);
                	AZUREPostgreSQL.setVisible(true);
                	AZUREPostgreSQL.setExpanded(true);
                    sizeDialog(dialog);
             		dialog.getShell().layout();
               } else if (CAZURETarget.getText().equals(mssql)) {
	           	 	AZUREEventhub.setVisible(false);
	           	 	AZUREMySQL.setVisible(false);
	           	 	AZUREMariaDB.setVisible(false);
	           	 	AZURESQL.setVisible(true);
	           	 	AZUREBlobStorage.setVisible(false);
	                AZUREBlobCommit.setVisible(false);
	           	 	AZUREDataLake.setVisible(false);
	                AZUREDLCommit.setVisible(false);
                	AEHJSON.setVisible(false);
                	AEHCSV.setVisible(false);
                	AEHAVRO.setVisible(false);
                	AEHSR.setVisible(false);
                	AZUREPostgreSQL.setVisible(false);
	           	 	AZURESQL.setExpanded(true);
	                sizeDialog(dialog);
	          		dialog.getShell().layout();
               } else if (CAZURETarget.getText().equals(blobstorage)) {
               	 	AZUREMySQL.setVisible(false);
                	AZUREMariaDB.setVisible(false);
                	AZURESQL.setVisible(false);
	           	 	AZUREPostgreSQL.setVisible(false);
	           	 	AZUREEventhub.setVisible(false);
	           	 	AEHSR.setVisible(false);
	           	 	AZUREBlobStorage.setVisible(true);
	           	 	AZUREBlobStorage.setExpanded(true);
               	 	AZUREDataLake.setVisible(false);
	                AZUREDLCommit.setVisible(false);
                	AEHJSON.setVisible(false);
                	// All format panes are collapsed first, so only the one matching the protocol
                	// ends up expanded.
                	AEHJSON.setExpanded(false);
                	AEHCSV.setVisible(false);
                	AEHCSV.setExpanded(false);
	                AEHAVRO.setVisible(false);
	                AEHAVRO.setExpanded(false);
	           	 	// The commit pane is hidden by every other branch, so its license-dependent
	           	 	// visibility is restored here.
	           	 	AZUREBlobCommit.setVisible(AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC));
	           	 	AZUREBlobCommit.setExpanded(AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC));
	           	 	if (CABSProtocol.getText().equals("JSON")) {
	          		  AEHJSON.setVisible(true);
		          	  AEHCSV.setVisible(false);
		         	  AEHAVRO.setVisible(false);
		          	  AEHJSON.setExpanded(true);
		          } else if (CABSProtocol.getText().equals("CSV")) {
		        	  AEHJSON.setVisible(false);
		        	  AEHAVRO.setVisible(false);
		        	  AEHCSV.setVisible(true);
		        	  AEHCSV.setExpanded(true);
		          } else if (CABSProtocol.getText().equalsIgnoreCase("AVRO")) {
		        	  AEHJSON.setVisible(false);
		        	  AEHCSV.setVisible(false);
		        	  AEHAVRO.setVisible(true);
		        	  AEHAVRO.setExpanded(true);
		          }
	                sizeDialog(dialog);
	          		dialog.getShell().layout();
               } else if (CAZURETarget.getText().equals(datalake)) {
               	 	AZUREMySQL.setVisible(false);
                	AZUREMariaDB.setVisible(false);
                	AZURESQL.setVisible(false);
	           	 	AZUREPostgreSQL.setVisible(false);
	           	 	AZUREEventhub.setVisible(false);
	           	 	AEHSR.setVisible(false);
	           	 	AZUREBlobStorage.setVisible(false);
	           	 	AZUREBlobCommit.setVisible(false);
               	 	AZUREDataLake.setVisible(true);
               	 	AZUREDataLake.setExpanded(true);
                	AEHJSON.setVisible(false);
                	AEHJSON.setExpanded(false);
                	AEHCSV.setVisible(false);
                	AEHCSV.setExpanded(false);
	                AEHAVRO.setVisible(false);
	                AEHAVRO.setExpanded(false);
	                AZUREDLCommit.setVisible(AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC));
        			AZUREDLCommit.setExpanded(AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC));
	           	 	if (CADLProtocol.getText().equals("JSON")) {
	          		  AEHJSON.setVisible(true);
		          	  AEHCSV.setVisible(false);
		         	  AEHAVRO.setVisible(false);
		          	  AEHJSON.setExpanded(true);
		          } else if (CADLProtocol.getText().equals("CSV")) {
		        	  AEHJSON.setVisible(false);
		        	  AEHAVRO.setVisible(false);
		        	  AEHCSV.setVisible(true);
		        	  AEHCSV.setExpanded(true);
		          } else if (CADLProtocol.getText().equalsIgnoreCase("AVRO")) {
		        	  AEHJSON.setVisible(false);
		        	  AEHCSV.setVisible(false);
		        	  AEHAVRO.setVisible(true);
		        	  AEHAVRO.setExpanded(true);
		          }
	                sizeDialog(dialog);
	          		dialog.getShell().layout();
               } else {
            	    AZUREEventhub.setVisible(false);
               	 	AEHSR.setVisible(false);
            	 	AZUREMySQL.setVisible(false);
                	AZUREMariaDB.setVisible(false);
                	AZURESQL.setVisible(false);
		   	 		AZUREBlobStorage.setVisible(false);
	                AZUREBlobCommit.setVisible(false);
		   	 		AZUREDataLake.setVisible(false);
	                AZUREDLCommit.setVisible(false);
                	AEHJSON.setVisible(false);
                	AEHCSV.setVisible(false);
                	AEHAVRO.setVisible(false);
           	 		AZUREPostgreSQL.setVisible(false);
	                sizeDialog(dialog);
	                dialog.getShell().layout();
               }
              break;
            }
          }
        };
        CAZURETarget.addListener(SWT.Selection, TargetListener);
        // Fires the target handler once with an empty Event (notifyListeners fills in type and
        // widget) so that only the pane for the preselected target starts visible. It must stay
        // after every pane and listener above has been created, because the handler uses all of
        // them.
        CAZURETarget.notifyListeners(SWT.Selection, new Event());
        
        // ok
        final Listener okListener = new Listener() {
            public void handleEvent(Event event) {
            switch (event.type) {
              case SWT.MouseDown:
                String newValue = "";

                // Event Hub settings depending on protocol
                if (CAZURETarget.getText().equals("Event Hub")) {
            		newValue = AgentCommunication.setValueParm(newValue, "MSA",               "AzureE",                                                                ";");
            		newValue = AgentCommunication.setValueParm(newValue, "BOOTSTRAPSERVERS",  getContentOfControl(CAZUREEventhub, "BOOTSTRAPSERVERS"),                 ";");
            		// The CA location is optional and is written only when filled in.
            		if (getContentOfControl(CAZUREEventhub, "SSLCALOCATION").length() > 0)
                		newValue = AgentCommunication.setValueParm(newValue, "SSLCALOCATION",     getContentOfControl(CAZUREEventhub, "SSLCALOCATION"),                    ";");
            		newValue = AgentCommunication.setValueParm(newValue, "ENDPOINT",          getContentOfControl(CAZUREEventhub, "ENDPOINT"),                         ";");
            		newValue = AgentCommunication.setValueParm(newValue, "SHAREDACCESSKEYNAME", getContentOfControl(CAZUREEventhub, "SHAREDACCESSKEYNAME"),            ";");
            		String szSharedAccessKey = getContentOfControl(CAZUREEventhub, "SHAREDACCESSKEY");
                    // The key is written only when non-empty. encPwd receives the new plain text
                    // together with the previously stored encrypted value and the agent name.
                    if (szSharedAccessKey != null && !szSharedAccessKey.isEmpty()) newValue = AgentCommunication.setValueParm(newValue, "SHAREDACCESSKEY",   AgentCommunication.encPwd(szSharedAccessKey, OldEncSharedAccessKey, AgentName), ";");
            		newValue = AgentCommunication.setValueParm(newValue, "EVENTHUB",          getContentOfControl(CAZUREEventhub, "EVENTHUB"),                         ";");
            		newValue = AgentCommunication.setValueParm(newValue, "PROTOCOL",          getContentOfControl(CAZUREEventhub, "PROTOCOL"),                         ";");
            		if (CProtocol.getText().equals("JSON")) {
            			// The JSON checkboxes are packed back into the LF mask with the same bit
            			// values used to load them. For example, SQLTYPE + TSCOMMIT + URID gives 1
            			// + 16 + 64 = 81.
            			int Longformat = 0;
            			Longformat += (getContentOfControl(CAEHJSON, "SQLTYPE").equals("true")) ? 1 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "PKPOS").equals("true")) ? 2 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "MAXFLDDISPLEN").equals("true")) ? 4 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "DATASRCTYPE").equals("true")) ? 8 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "TSCOMMIT").equals("true")) ? 16 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "TSPROCESS").equals("true")) ? 32 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "URID").equals("true")) ? 64 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "SQLCOMMENT").equals("true")) ? 128 : 0;
                 		newValue = AgentCommunication.setValueParm(newValue, "LF",     Longformat+"",                                                      ";");
                 		newValue = AgentCommunication.setValueParm(newValue, "PNV",    getContentOfControl(CAEHJSON, "PNV").equals("true") ? 1 : 0,     ";");
            		} else if (CProtocol.getText().equalsIgnoreCase("AVRO")) {
            			// AVRO packs its own nine options into LF, so the largest value is 511.
            			// For example, DISPTABLENAME + KEYPOS + SQLFIELDTYPE gives 1 + 2 + 256 =
            			// 259.
            			int Longformat = 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "DISPTABLENAME").equals("true")) ? 1 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "KEYPOS").equals("true")) ? 2 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "ALLFLDASSTRING").equals("true")) ? 4 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "DATASRCTYPE").equals("true")) ? 8 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "TSCOMMIT").equals("true")) ? 16 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "TSPROCESS").equals("true")) ? 32 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "URID").equals("true")) ? 64 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "SQLCOMMENT").equals("true")) ? 128 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "SQLFIELDTYPE").equals("true")) ? 256 : 0;
                 		newValue = AgentCommunication.setValueParm(newValue, "LF", Longformat+"", 	                                                                 ";");
                 		newValue = AgentCommunication.setValueParm(newValue, "NAMESPACENAME",    getContentOfControl(CAEHSR, "NAMESPACE"),                         ";");
                 		newValue = AgentCommunication.setValueParm(newValue, "TENANTID",         getContentOfControl(CAEHSR, "TENANTID"),                          ";");
                 		newValue = AgentCommunication.setValueParm(newValue, "CLIENTID",         getContentOfControl(CAEHSR, "CLIENTID"),                          ";");
                 		String clientSecret = getContentOfControl(CAEHSR, "CLIENTSECRET");
                        // The schema registry secret is encrypted and written only when non-empty.
                        // Empty means the key is omitted.
                        if (clientSecret != null && !clientSecret.isEmpty()) newValue = AgentCommunication.setValueParm(newValue, "CLIENTSECRET", AgentCommunication.encPwd(clientSecret, OldEncClientSecret, AgentName),   ";");
                 		newValue = AgentCommunication.setValueParm(newValue, "SCHEMAGROUP",      getContentOfControl(CAEHSR, "SCHEMAGROUP"),                       ";");
            		} else if (CProtocol.getText().equals("CSV")) {
                 		newValue = AgentCommunication.setValueParm(newValue, "DELIMITER",    getContentOfControl(CAEHCSV, "SEPERATOR"),                        ";");
                 		newValue = AgentCommunication.setValueParm(newValue, "DECIMALPOINT", getContentOfControl(CAEHCSV, "DECIMALPOINT"),                      ";");
                 		newValue = AgentCommunication.setValueParm(newValue, "QUOTES",       getContentOfControl(CAEHCSV, "QUOTATIONMARK"),                      ";");
                 		newValue = AgentCommunication.setValueParm(newValue, "HL",           getContentOfControl(CAEHCSV, "COLUMNNAMES").equals("true") ? 1 : 0, ";");
            		}
                 } else if (CAZURETarget.getText().equals(mysql)) {
               		newValue = AgentCommunication.setValueParm(newValue, "MSA",          "AzureM",                                ";");
	               	newValue = AgentCommunication.setValueParm(newValue, "SERVER",       getContentOfControl(CAZUREMySQL, "HOST"), ";");
	               	newValue = AgentCommunication.setValueParm(newValue, "UID",          getContentOfControl(CAZUREMySQL, "UID"),  ";");
	               	newValue = AgentCommunication.setValueParm(newValue, "PWD",          AgentCommunication.encPwd(getContentOfControl(CAZUREMySQL,"PWD"), OldEncPwd, AgentName), ";");
                 } else if (CAZURETarget.getText().equals(mariadb)) {
                	newValue = AgentCommunication.setValueParm(newValue, "MSA",         "AzureN",                                ";");
               		newValue = AgentCommunication.setValueParm(newValue, "SERVER",       getContentOfControl(CAZUREMariaDB, "HOST"), ";");
                	newValue = AgentCommunication.setValueParm(newValue, "UID",          getContentOfControl(CAZUREMariaDB, "UID"),  ";");
	               	newValue = AgentCommunication.setValueParm(newValue, "PWD",          AgentCommunication.encPwd(getContentOfControl(CAZUREMariaDB, "PWD"), OldEncPwd, AgentName), ";");
                } else if (CAZURETarget.getText().equals(postgresql)) {
	               	newValue = AgentCommunication.setValueParm(newValue, "MSA",          "AzureP",                                          ";");
	                newValue = AgentCommunication.setValueParm(newValue, "host",         getContentOfControl(CAZUREPostgreSQL, "HOST"),       ";");
	                newValue = AgentCommunication.setValueParm(newValue, "port",         getContentOfControl(CAZUREPostgreSQL, "PORT"),       ";");
	                newValue = AgentCommunication.setValueParm(newValue, "dbname",       getContentOfControl(CAZUREPostgreSQL, "DB"),         ";");
	                newValue = AgentCommunication.setValueParm(newValue, "user",         getContentOfControl(CAZUREPostgreSQL, "UID"),        ";");
	                newValue = AgentCommunication.setValueParm(newValue, "password",     AgentCommunication.encPwd(getContentOfControl(CAZUREPostgreSQL, "PWD"), OldEncPassword, AgentName), ";");
	                String szReplicationReplayer = getContentOfControl(CAZUREPostgreSQL, "REPLREPLAYER");
	                // REPLREPLAYER reading "false" is stored as "N". Any other state passes an
	                // empty value.
	                newValue = AgentCommunication.setValueParm(newValue, "registerasreplayer",      (szReplicationReplayer.equals("false")) ? "N" : "", ";");
                } else if (CAZURETarget.getText().equals(mssql)) {
	               	newValue = AgentCommunication.setValueParm(newValue, "MSA",                 "AzureS",                              ";");
               		newValue = AgentCommunication.setValueParm(newValue, "SERVER",              getContentOfControl(CAZURESQL, "HOST"),      ";");
               		newValue = AgentCommunication.setValueParm(newValue, "DATABASE",            getContentOfControl(CAZURESQL, "DATABASE"),  ";");
               		newValue = AgentCommunication.setValueParm(newValue, "VERSION",             getContentOfControl(CAZURESQL, "VERSION"),   ";");
	                // The driver is written only while its control is shown.
	                if (getControl(CAZURESQL, "DRIVER").isVisible()) newValue = AgentCommunication.setValueParm(newValue, "DRIVER",   getContentOfControl(CAZURESQL, "DRIVER"), ";");
                    CCombo authCombo = (CCombo) getControl(CAZURESQL, "SQLAUTHORIZATION");
                    int selectionIndex = authCombo.getSelectionIndex();
	                // Index 0 is user/password. With Trusted_Connection the literal
	                // ";Trusted_Connection=Yes" is appended directly instead of going through
	                // setValueParm. The history loader detects this mode by searching for exactly
	                // that text with contains().
	                if (selectionIndex == 0) {  // User/Password
	                    Button check = (Button) getControl(CAZURESQL, "TC");
	                    if (check.getSelection()) {
	                    	newValue = newValue + ";Trusted_Connection=Yes";
		                } else {
	                        newValue = AgentCommunication.setValueParm(newValue, "UID",     getContentOfControl(CAZURESQL, "UID"),          ";");
	                        newValue = AgentCommunication.setValueParm(newValue, "PWD",     AgentCommunication.encPwd(getContentOfControl(CAZURESQL,"PWD"), OldEncPwd, AgentName), ";");
	                    }
	                } else if (selectionIndex == 1) {  // Microsoft Entra ID
	            		// With Entra ID, a ticked MSI box stores ActiveDirectoryMSI with an
	            		// optional object id. Otherwise it stores ActiveDirectoryServicePrincipal
	            		// with a client id and an encrypted secret. Both paths add the same fixed
	            		// Encrypt, TrustServerCertificate and timeout values.
	            		Button check = (Button) getControl(CAZURESQL, "MSI");
	            		if (check.getSelection()) { // MSI
			                newValue = AgentCommunication.setValueParm(newValue, "Authentication",      "ActiveDirectoryMSI",                          ";");
			                newValue = AgentCommunication.setValueParm(newValue, "OBJECTID",           getContentOfControl(CAZURESQL,"OBJECTID"),    ";");
		            	} else {
			                newValue = AgentCommunication.setValueParm(newValue, "Authentication",     "ActiveDirectoryServicePrincipal",             ";");
			                newValue = AgentCommunication.setValueParm(newValue, "CLIENTID",           getContentOfControl(CAZURESQL,"CLIENTID"),    ";");
			                newValue = AgentCommunication.setValueParm(newValue, "SECRET",             AgentCommunication.encPwd(getContentOfControl(CAZURESQL, "SECRET"), OldEncSecret, AgentName),			   ";");
		            	}
		                newValue = AgentCommunication.setValueParm(newValue, "Encrypt",              "yes",                                         					";");
		                newValue = AgentCommunication.setValueParm(newValue, "TrustServerCertificate","no",                                     					    ";");
		                newValue = AgentCommunication.setValueParm(newValue, "Connection Timeout",    "30",                                                           ";");                    
	                }
	             } else if (CAZURETarget.getText().equals("Blob Storage")) {
	            	newValue = AgentCommunication.setValueParm(newValue, "MSA",                "AzureR",                                                              ";");
	            	newValue = AgentCommunication.setValueParm(newValue, "ProxyHost",          getContentOfControl(CAZUREBlobStorage, "ABSPROXYHOST").trim(),           ";");
	            	newValue = AgentCommunication.setValueParm(newValue, "AccountName",        getContentOfControl(CAZUREBlobStorage, "ABSACCOUNTNAME").trim(),           ";");
	            	newValue = AgentCommunication.setValueParm(newValue, "Container",          getContentOfControl(CAZUREBlobStorage, "ABSCONTAINER").trim(),           ";");
	            	// Each Entra value is encrypted only when non-empty. An empty field is written
	            	// as an empty value.
	            	if (comboAuthorization.getText().equals("Entra ID")) {
	            		String szTenantID = "";
	    			    if (textTenantID.getText().length() > 0) szTenantID  = AgentCommunication.encPwd(textTenantID.getText(), OldEncTenantID, AgentName);
	            		newValue = AgentCommunication.setValueParm(newValue, "TenantID",           szTenantID, ";");
	            		String szClientID = "";
	    			    if (textClientID.getText().length() > 0) szClientID  = AgentCommunication.encPwd(textClientID.getText(), OldEncClientID, AgentName);
	            		newValue = AgentCommunication.setValueParm(newValue, "ClientID",           szClientID, ";");
	            		String szClientSec = "";
	    			    if (textClientID.getText().length() > 0) szClientSec  = AgentCommunication.encPwd(textClientSecret.getText(), OldEncClientSecret, AgentName);
	            		newValue = AgentCommunication.setValueParm(newValue, "ClientSecret",       szClientSec, ";");
	            	} else if (comboAuthorization.getText().equals("Shared Key")) {
	            		String szSharedKey = "";
	    			    // The shared key is trimmed before both the emptiness test and encryption,
	    			    // so leading or trailing blanks never reach the stored value.
	    			    if (textSharedKey.getText().trim().length() > 0) szSharedKey  = AgentCommunication.encPwd(textSharedKey.getText().trim(), OldEncSharedKey, AgentName);
	            		newValue = AgentCommunication.setValueParm(newValue, "SharedKey",          szSharedKey, ";");
	            	} else if (comboAuthorization.getText().equals("Account SAS")) {
	            		// SAS tokens are stored as entered, with no encryption and no trimming,
	            		// under ASAS or SSAS depending on the chosen type.
	            		newValue = AgentCommunication.setValueParm(newValue, "ASAS",               textSharedKey.getText(), ";");
	            	} else if (comboAuthorization.getText().equals("Service SAS")) {
	            		newValue = AgentCommunication.setValueParm(newValue, "SSAS",               textSharedKey.getText(), ";");
	            	}
	            	// A block size that is empty or that parses to 0 is stored as "4". Any other
	            	// value is written as typed. The 4 to 100 range is enforced only by the
	            	// validation that disables Apply.
	            	String szMBS = getContentOfControl(CAZUREBlobStorage, "ABSMAXBLOCKSIZE");
	            	if (szMBS.length() > 0) {
	            		int nMBS = AgentCommunication.parseInt(szMBS);
	            		if (nMBS == 0) szMBS = "4";
	            	} else szMBS = "4";
	            	newValue = AgentCommunication.setValueParm(newValue, "MBS",                szMBS, ";");
	            	newValue = AgentCommunication.setValueParm(newValue, "BlobName",           getContentOfControl(CAZUREBlobStorage, "ABSBLOBNAME"),    ";");
	            	newValue = AgentCommunication.setValueParm(newValue, "Protocol",           getContentOfControl(CAZUREBlobStorage, "ABSPROTOCOL"),  ";");
	            	
	            	if (CABSProtocol.getText().equals("JSON")) {
            			int Longformat = 0;
            			Longformat += (getContentOfControl(CAEHJSON, "SQLTYPE").equals("true")) ? 1 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "PKPOS").equals("true")) ? 2 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "MAXFLDDISPLEN").equals("true")) ? 4 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "DATASRCTYPE").equals("true")) ? 8 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "TSCOMMIT").equals("true")) ? 16 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "TSPROCESS").equals("true")) ? 32 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "URID").equals("true")) ? 64 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "SQLCOMMENT").equals("true")) ? 128 : 0;
                 		newValue = AgentCommunication.setValueParm(newValue, "LF",     Longformat+"",                                                      ";");
                 		newValue = AgentCommunication.setValueParm(newValue, "PNV",    getContentOfControl(CAEHJSON, "PNV").equals("true") ? 1 : 0,     ";");
            		} else if (CABSProtocol.getText().equals("CSV")) {
	            		newValue = AgentCommunication.setValueParm(newValue, "DELIMITER",    getContentOfControl(CAEHCSV, "SEPERATOR"),                        ";");
	            		newValue = AgentCommunication.setValueParm(newValue, "DECIMALPOINT", getContentOfControl(CAEHCSV, "DECIMALPOINT"),                      ";");
	            		newValue = AgentCommunication.setValueParm(newValue, "QUOTES",       getContentOfControl(CAEHCSV, "QUOTATIONMARK"),                      ";");
	            		newValue = AgentCommunication.setValueParm(newValue, "HL",           getContentOfControl(CAEHCSV, "COLUMNNAMES").equals("true") ? 1 : 0, ";");
            		} else if (CABSProtocol.getText().equalsIgnoreCase("AVRO")) {
            			int Longformat = 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "DISPTABLENAME").equals("true")) ? 1 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "KEYPOS").equals("true")) ? 2 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "ALLFLDASSTRING").equals("true")) ? 4 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "DATASRCTYPE").equals("true")) ? 8 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "TSCOMMIT").equals("true")) ? 16 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "TSPROCESS").equals("true")) ? 32 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "URID").equals("true")) ? 64 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "SQLCOMMENT").equals("true")) ? 128 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "SQLFIELDTYPE").equals("true")) ? 256 : 0;
                 		newValue = AgentCommunication.setValueParm(newValue, "LF", Longformat+"", 	                                                                 ";");
            		}
	            	newValue = AgentCommunication.setValueParm(newValue, "BlobName",           getContentOfControl(CAZUREBlobStorage, "ABSBLOBNAME"),    ";");
	            	
	            	// Exactly one of CR and CT is written, depending on the selected radio. CS is
	            	// written only while the "at least after" box is ticked. A missing CS key is
	            	// what leaves that box unticked on the next load.
	            	if (radioRecords.getSelection()) newValue = AgentCommunication.setValueParm(newValue, "CR", getContentOfControl(CAZUREBlobCommit, "ABSRECORDS"), ";");
	            	else if (radioTransactions.getSelection()) newValue = AgentCommunication.setValueParm(newValue, "CT", getContentOfControl(CAZUREBlobCommit, "ABSTRANSACTIONS"), ";");
	            	if (buttonAtLeastAfter.getSelection()) newValue = AgentCommunication.setValueParm(newValue, "CS", getContentOfControl(CAZUREBlobCommit, "ABSSECONDS"), ";");
	            } else if (CAZURETarget.getText().equals("Data Lake")) {
	            	newValue = AgentCommunication.setValueParm(newValue, "MSA",                "AzureD",                                                            ";");
	            	newValue = AgentCommunication.setValueParm(newValue, "DLProxyHost",        getContentOfControl(CAZUREDataLake, "ADLPROXYHOST"),                   ";");
	            	newValue = AgentCommunication.setValueParm(newValue, "DLAccountName",      getContentOfControl(CAZUREDataLake, "ADLACCOUNTNAME"),                   ";");
	            	newValue = AgentCommunication.setValueParm(newValue, "DLContainer",        getContentOfControl(CAZUREDataLake, "ADLCONTAINER"),                   ";");
	            	if (comboDLAuthorization.getText().equals("Entra ID")) {
	            		String szTenantID = "";
	    			    if (textDLTenantID.getText().length() > 0) szTenantID  = AgentCommunication.encPwd(textDLTenantID.getText(), OldEncDLTenantID, AgentName);
	            		newValue = AgentCommunication.setValueParm(newValue, "DLTenantID",        szTenantID, ";");
	            		String szClientID = "";
	    			    if (textDLClientID.getText().length() > 0) szClientID  = AgentCommunication.encPwd(textDLClientID.getText(), OldEncDLClientID, AgentName);
	            		newValue = AgentCommunication.setValueParm(newValue, "DLClientID",        szClientID, ";");
	            		String szClientSec = "";
	    			    if (textDLClientID.getText().length() > 0) szClientSec  = AgentCommunication.encPwd(textDLClientSecret.getText(), OldEncDLClientSecret, AgentName);
	            		newValue = AgentCommunication.setValueParm(newValue, "DLClientSecret",    szClientSec, ";");
	            	} else if (comboDLAuthorization.getText().equals("Shared Key")) {
	            		String szSharedKey = "";
	    			    if (textDLSharedKey.getText().length() > 0) szSharedKey  = AgentCommunication.encPwd(textDLSharedKey.getText(), OldEncDLSharedKey, AgentName);
	            		newValue = AgentCommunication.setValueParm(newValue, "DLSharedKey",          szSharedKey, ";");
	            	} else if (comboDLAuthorization.getText().equals("Account SAS")) {
	            		newValue = AgentCommunication.setValueParm(newValue, "DLASAS",               textDLSharedKey.getText(), ";");
	            	} else if (comboDLAuthorization.getText().equals("Service SAS")) {
	            		newValue = AgentCommunication.setValueParm(newValue, "DLSSAS",         		textDLSharedKey.getText(), ";");
	            	}
	            	String szMBS = getContentOfControl(CAZUREDataLake, "ADLMAXBLOCKSIZE");
	            	if (szMBS.length() > 0) {
	            		int nMBS = AgentCommunication.parseInt(szMBS);
	            		if (nMBS == 0) szMBS = "4";
	            	} else szMBS = "4";
	            	newValue = AgentCommunication.setValueParm(newValue, "DLMBS",             szMBS, ";");
	            	newValue = AgentCommunication.setValueParm(newValue, "DLFilePath",        getContentOfControl(CAZUREDataLake, "ADLFILEPATH"),    ";");
	            	newValue = AgentCommunication.setValueParm(newValue, "Protocol",          getContentOfControl(CAZUREDataLake, "ADLPROTOCOL"),  ";");
	            	
	            	if (CADLProtocol.getText().equals("JSON")) {
            			int Longformat = 0;
            			Longformat += (getContentOfControl(CAEHJSON, "SQLTYPE").equals("true")) ? 1 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "PKPOS").equals("true")) ? 2 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "MAXFLDDISPLEN").equals("true")) ? 4 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "DATASRCTYPE").equals("true")) ? 8 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "TSCOMMIT").equals("true")) ? 16 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "TSPROCESS").equals("true")) ? 32 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "URID").equals("true")) ? 64 : 0;
            			Longformat += (getContentOfControl(CAEHJSON, "SQLCOMMENT").equals("true")) ? 128 : 0;
                 		newValue = AgentCommunication.setValueParm(newValue, "LF",     Longformat+"",                                                      ";");
                 		newValue = AgentCommunication.setValueParm(newValue, "PNV",    getContentOfControl(CAEHJSON, "PNV").equals("true") ? 1 : 0,     ";");
            		} else if (CADLProtocol.getText().equals("CSV")) {
	            		newValue = AgentCommunication.setValueParm(newValue, "DELIMITER",    getContentOfControl(CAEHCSV, "SEPERATOR"),                        ";");
	            		newValue = AgentCommunication.setValueParm(newValue, "DECIMALPOINT", getContentOfControl(CAEHCSV, "DECIMALPOINT"),                      ";");
	            		newValue = AgentCommunication.setValueParm(newValue, "QUOTES",       getContentOfControl(CAEHCSV, "QUOTATIONMARK"),                      ";");
	            		newValue = AgentCommunication.setValueParm(newValue, "HL",           getContentOfControl(CAEHCSV, "COLUMNNAMES").equals("true") ? 1 : 0, ";");
            		} else if (CADLProtocol.getText().equalsIgnoreCase("AVRO")) {
            			int Longformat = 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "DISPTABLENAME").equals("true")) ? 1 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "KEYPOS").equals("true")) ? 2 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "ALLFLDASSTRING").equals("true")) ? 4 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "DATASRCTYPE").equals("true")) ? 8 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "TSCOMMIT").equals("true")) ? 16 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "TSPROCESS").equals("true")) ? 32 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "URID").equals("true")) ? 64 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "SQLCOMMENT").equals("true")) ? 128 : 0;
            			Longformat += (getContentOfControl(CAEHAVRO, "SQLFIELDTYPE").equals("true")) ? 256 : 0;
                 		newValue = AgentCommunication.setValueParm(newValue, "LF", Longformat+"", 	                                                                 ";");
            		}
	            	
	            	if (DLradioRecords.getSelection()) newValue = AgentCommunication.setValueParm(newValue, "DLCR", getContentOfControl(CAZUREDLCommit, "ADLRECORDS"), ";");
	            	else if (DLradioTransactions.getSelection()) newValue = AgentCommunication.setValueParm(newValue, "DLCT", getContentOfControl(CAZUREDLCommit, "ADLTRANSACTIONS"), ";");
	            	if (DLbuttonAtLeastAfter.getSelection()) newValue = AgentCommunication.setValueParm(newValue, "DLCS", getContentOfControl(CAZUREDLCommit, "ADLSECONDS"), ";");
	            }
            	// remove old entry and insert as first in list
            	String connDef = "AZURE       " + newValue;
            	// Removing an identical entry first and then inserting at position 0 moves a
            	// reused definition to the top instead of listing it twice. Entries carry the
            	// fixed "AZURE" prefix padded with spaces, which the history menu filters on.
            	currEnv.ConnectionHistory.remove(connDef);
            	currEnv.ConnectionHistory.add(0, connDef);
            	// Persists the updated history immediately, so it survives even if the rest of the
            	// session is lost.
            	Dashboard.SaveSettings();
            	
            	removeDialog(dialog, dialogSave);
            	setContentForControl(control, newValue);
                break;
            }
          }
        };
        
        // create buttons for dialog
        Composite compButtons = MakeGroup(dialog, SWT.NONE, new GridLayout(3, true), 0);
        compButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));
        GridData data = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);
        data.horizontalSpan = 3;
        compButtons.setLayoutData(data);
        // Cancel writes the unchanged original string back to the control.
        Listener cancelListener = new Listener() {
            public void handleEvent(Event event) {
            switch (event.type) {
              case SWT.MouseDown:
                removeDialog(dialog, dialogSave);
                setContentForControl(control, oldValue);
                break;
            }
          }
        };
        MakePush(compButtons, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
        // The test uses only the Event Hub fields. It sends BROKERS, VARIATION 1, the encrypted
        // key as PRINCIPAL and the CA location as SSLCERT. It does nothing while no agent is
        // connected.
        Listener testListener = new Listener() {
            public void handleEvent(Event event) {
            switch (event.type) {
              case SWT.MouseDown:
            	  if (currEnv.Agent == null) break;
            	  String testConn = AgentCommunication.setValueParm("", "BROKERS",  getContentOfControl(CAZUREEventhub, "BOOTSTRAPSERVERS"), ";");
            	  testConn = AgentCommunication.setValueParm(testConn, "VARIATION",  "1", 			                                            ";");
            	  String szKey = getContentOfControl(CAZUREEventhub, "SHAREDACCESSKEY");
                  if (szKey != null && !szKey.isEmpty()) testConn = AgentCommunication.setValueParm(testConn, "PRINCIPAL", AgentCommunication.encPwd(szKey, null, null), ";");
                  String szSSL = getContentOfControl(CAZUREEventhub, "SSLCALOCATION");
                  if (szSSL != null && !szSSL.isEmpty()) testConn = AgentCommunication.setValueParm(testConn, "SSLCERT", szSSL, ";");
            	  String CPReturn = currEnv.Agent.testKafkaConnection(testConn);
            	  // A reply starting with "00000000" counts as success, and any text after those 8
            	  // characters is appended to the message. For example, "00000000OK" shows the
            	  // success text followed by "OK".
            	  if (CPReturn != null && CPReturn.length() >= 8 && CPReturn.substring(0, 8).equals("00000000")) {
                      MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
                      String text = currEnv.Lang.GetText("Connection test was successfully.", new Object[0]);
                      if (CPReturn.length() > 8) text = text + "\n\n" + CPReturn.substring(8);
                      messageBox.setMessage(text);
                      messageBox.setText(Dashboard.ProductName);
                      messageBox.open();
            	  }
                break;
            }
          }
        };
        Control testButton = MakePush(compButtons, currEnv.Lang.GetText("Connection test", new Object[0]), testListener, "TEST");
        // The test button is created but kept hidden.
        testButton.setVisible(false);
        // Apply acts on MouseDown, matching how okListener is written.
        Control okButton = MakePush(compButtons, currEnv.Lang.GetText("Apply", new Object[0]), SWT.FLAT, "SAVE", okListener, true);

        // handle listeners
        addModifyListeners(dialog, new Listener() {
          public void handleEvent(Event e) {
            String Id = (String)(e.widget.getData());
            boolean problems = false;
            if (Id == null) return;
            if (CAZURETarget.getText().equals("Event Hub")) {
           	 	setControlProblem(CAZUREEventhub, "BOOTSTRAPSERVERS", getContentOfControl(CAZUREEventhub, "BOOTSTRAPSERVERS").length() == 0, currEnv.Lang.GetText("Please enter the url to your eventhub.", new Object[0]));
           	 	setControlProblem(CAZUREEventhub, "ENDPOINT", getContentOfControl(CAZUREEventhub, "ENDPOINT").length() == 0, currEnv.Lang.GetText("Please enter the endpoint. It's a parameter shown in the azure connection string.", new Object[0]));
           	 	setControlProblem(CAZUREEventhub, "SHAREDACCESSKEYNAME", getContentOfControl(CAZUREEventhub, "SHAREDACCESSKEYNAME").length() == 0, currEnv.Lang.GetText("Please enter the name of your shared access key.", new Object[0]));
           	 	setControlProblem(CAZUREEventhub, "SHAREDACCESSKEY", getContentOfControl(CAZUREEventhub, "SHAREDACCESSKEY").length() == 0, currEnv.Lang.GetText("Please enter your shared access key.", new Object[0]));
           	 	setControlProblem(CAZUREEventhub, "EVENTHUB", getContentOfControl(CAZUREEventhub, "EVENTHUB").length() == 0, currEnv.Lang.GetText("Please enter the name of your eventhub. Must be created kafka compatible before the system can write into it.", new Object[0]));
           	 	problems = dialogHasProblems(CAZUREEventhub) ? true : problems;
				if (CProtocol.getText().equalsIgnoreCase("AVRO")) {
           	 		setControlProblem(CAEHSR, "NAMESPACE", getContentOfControl(CAEHSR, "NAMESPACE").length() == 0, currEnv.Lang.GetText("Please enter the name of the namespace.", new Object[0]));
           	 		setControlProblem(CAEHSR, "TENANTID", getContentOfControl(CAEHSR, "TENANTID").length() == 0, currEnv.Lang.GetText("Please enter the tenant id of the used azure account. It can be found in the azure portal in the Microsoft Entra ID", new Object[0]));
           	 		setControlProblem(CAEHSR, "CLIENTID", getContentOfControl(CAEHSR, "CLIENTID").length() == 0, currEnv.Lang.GetText("Please enter the client id of the application/service account to be used.", new Object[0]));
           	 		setControlProblem(CAEHSR, "CLIENTSECRET", getContentOfControl(CAEHSR, "CLIENTSECRET").length() == 0, currEnv.Lang.GetText("Please enter the client secret of the application/service account to be used.", new Object[0]));
           	 		setControlProblem(CAEHSR, "SCHEMAGROUP", getContentOfControl(CAEHSR, "SCHEMAGROUP").length() == 0, currEnv.Lang.GetText("Please enter the name of the schema group the schemas for this output target should be placed in.", new Object[0]));
				}
           } else if (CAZURETarget.getText().equals(mysql)) {
          	 	setControlProblem(CAZUREMySQL, "HOST",    getContentOfControl(CAZUREMySQL, "HOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name.", new Object[0]));
             	setControlProblem(CAZUREMySQL, "UID",     getControl(CAZUREMySQL, "UID").getEnabled() && getContentOfControl(CAZUREMySQL, "UID").isEmpty(), currEnv.Lang.GetText("Please define the user name.", new Object[0]));
              	setControlProblem(CAZUREMySQL, "PWD",     getControl(CAZUREMySQL, "PWD").getEnabled() && getContentOfControl(CAZUREMySQL, "PWD").isEmpty(), currEnv.Lang.GetText("Please define the password.", new Object[0]));
               	problems = dialogHasProblems(CAZUREMySQL) ? true : problems;
        	} else if (CAZURETarget.getText().equals(mariadb)) {
        		setControlProblem(CAZUREMariaDB, "HOST",    getContentOfControl(CAZUREMariaDB, "HOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name.", new Object[0]));
        		setControlProblem(CAZUREMariaDB, "UID",     getControl(CAZUREMariaDB, "UID").getEnabled() && getContentOfControl(CAZUREMariaDB, "UID").isEmpty(), currEnv.Lang.GetText("Please define the user name.", new Object[0]));
        		setControlProblem(CAZUREMariaDB, "PWD",     getControl(CAZUREMariaDB, "PWD").getEnabled() && getContentOfControl(CAZUREMariaDB, "PWD").isEmpty(), currEnv.Lang.GetText("Please define the password.", new Object[0]));
        		problems = dialogHasProblems(CAZUREMariaDB) ? true : problems;
               } else if (CAZURETarget.getText().equals(postgresql)) {
            	   	setControlProblem(CAZUREPostgreSQL, "HOST",    getContentOfControl(CAZUREPostgreSQL, "HOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name.", new Object[0]));
            	   	setControlProblem(CAZUREPostgreSQL, "PORT",    getContentOfControl(CAZUREPostgreSQL, "PORT").isEmpty(), currEnv.Lang.GetText("Please give an IP port number.", new Object[0]));
            	   	setControlProblem(CAZUREPostgreSQL, "DB",      getContentOfControl(CAZUREPostgreSQL, "DB").isEmpty(), currEnv.Lang.GetText("Please define the database name.", new Object[0]));
	               	setControlProblem(CAZUREPostgreSQL, "UID",     getContentOfControl(CAZUREPostgreSQL, "UID").isEmpty(), currEnv.Lang.GetText("Please define the user name.", new Object[0]));
	               	setControlProblem(CAZUREPostgreSQL, "PWD",     getContentOfControl(CAZUREPostgreSQL, "PWD").isEmpty(), currEnv.Lang.GetText("Please define the password.", new Object[0]));
	               	problems = dialogHasProblems(CAZUREPostgreSQL) ? true : problems;
             } else if (CAZURETarget.getText().equals(mssql)) {
            	 	// The trusted connection box disables user and password. Those two fields are
            	 	// required only while they are enabled.
            	 	if (Id.equals("TC")) {
            	    	Button check = (Button) getControl(dialog, Id);
            	    	getControl(CAZURESQL, "UID").setEnabled(!check.getSelection());
             	    	getControl(CAZURESQL, "PWD").setEnabled(!check.getSelection());
         	    	}
	               	setControlProblem(CAZURESQL, "HOST",                 getContentOfControl(CAZURESQL, "HOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name.", new Object[0]));
	               	setControlProblem(CAZURESQL, "DATABASE",             getContentOfControl(CAZURESQL, "DATABASE").isEmpty(), currEnv.Lang.GetText("Please define the database name.", new Object[0]));
    				CCombo authCombo = (CCombo) getControl(CAZURESQL, "SQLAUTHORIZATION");
                    int selectionIndex = authCombo.getSelectionIndex();
	                // Marks belonging to the authorization type not in use are reset, so fields
	                // hidden by the current choice cannot keep Apply disabled.
	                if (selectionIndex == 0) {  // User/Password
	                	resetControlProblem(CAZURESQL, "CLIENTID");
	                	resetControlProblem(CAZURESQL, "SECRET");
	               		setControlProblem(CAZURESQL, "UID",      getControl(CAZURESQL, "UID").getEnabled() && getContentOfControl(CAZURESQL, "UID").isEmpty(), currEnv.Lang.GetText("Please define the user name.", new Object[0]));
	               		setControlProblem(CAZURESQL, "PWD",      getControl(CAZURESQL, "PWD").getEnabled() && getContentOfControl(CAZURESQL, "PWD").isEmpty(), currEnv.Lang.GetText("Please define the password.", new Object[0]));
	                } else if (selectionIndex == 1) {  // Microsoft Entra ID
	                	resetControlProblem(CAZURESQL, "UID");
	                	resetControlProblem(CAZURESQL, "PWD");
                		// MSI enables only the object id field. The service principal path enables
                		// client id and secret and requires the client id.
                		Button msiButton = (Button) getControl(dialog, "MSI");
                        boolean isMsiSelected = msiButton.getSelection();
                        Control ObjectIdCtrl = getControl(CAZURESQL, "OBJECTID");
                		ObjectIdCtrl.setEnabled(isMsiSelected);
                		getControl(CAZURESQL, "CLIENTID").setEnabled(!isMsiSelected);
                		getControl(CAZURESQL, "SECRET").setEnabled(!isMsiSelected);
                		ObjectIdCtrl.setToolTipText(isMsiSelected ? currEnv.Lang.GetText("Please enter the Object (principal) ID only when using User-Assigned Identity.", new Object[0]) : null);
                		boolean clientIdHasProblem = !isMsiSelected && getContentOfControl(CAZURESQL, "CLIENTID").isEmpty();
                		setControlProblem(CAZURESQL, "CLIENTID", clientIdHasProblem, currEnv.Lang.GetText("Please enter the Client ID.", new Object[0]));
               			boolean secretHasProblem = getControl(CAZURESQL, "SECRET").getEnabled() && getContentOfControl(CAZURESQL, "SECRET").isEmpty();
               			setControlProblem(CAZURESQL, "SECRET", secretHasProblem, currEnv.Lang.GetText("Please enter the Client Secret.", new Object[0]));
                 	}
	               	problems = dialogHasProblems(CAZURESQL) ? true : problems;
         	} else if (CAZURETarget.getText().equals(blobstorage)) {
               	setControlProblem(CAZUREBlobStorage,   "ABSPROXYHOST",     getContentOfControl(CAZUREBlobStorage, "ABSPROXYHOST").trim().isEmpty(), currEnv.Lang.GetText("Please give an IP address or name.", new Object[0]));
               	setControlProblem(CAZUREBlobStorage,   "ABSACCOUNTNAME",   getContentOfControl(CAZUREBlobStorage, "ABSACCOUNTNAME").trim().isEmpty(), currEnv.Lang.GetText("Please define the account name.", new Object[0]));
               	// Container names are checked character by character. Allowed are 'a' to 'z', '0'
               	// to '9', and '-' only when it is neither the first nor the last character and
               	// does not follow another '-'. For example, "my-box" passes, while "-box", "box-",
               	// "a--b" and "Box" fail.
               	String szContainer = getContentOfControl(CAZUREBlobStorage, "ABSCONTAINER"); //Container names can contain only lowercase letters, numbers, and hyphens, and must begin and end with a letter or a number. The name can't contain two consecutive hyphens.
               	if (!szContainer.isEmpty()) {
            		boolean bLastCharWasHyphen = false;
                	boolean bValidChar = false;
                	for (int i=0, nLength = szContainer.length(); i<nLength; i++) {
                		char c = szContainer.charAt(i);
                		bValidChar = false;
                		if (c >= 'a' && c <= 'z') { bValidChar = true; bLastCharWasHyphen = false; }
                		else if (c >= '0' && c <= '9') { bValidChar = true; bLastCharWasHyphen = false; }
                		else if (c == '-' && !bLastCharWasHyphen && i > 0 && i < nLength-1) { bValidChar = true; bLastCharWasHyphen = true; }
                		setControlProblem(CAZUREBlobStorage,   "ABSCONTAINER", !bValidChar, currEnv.Lang.GetText("Container names can contain only lowercase letters, numbers, and hyphens, and must begin and end with a letter or a number. The name can't contain two consecutive hyphens.", new Object[0]));
                		// The loop stops at the first invalid character so that its mark stays
                		// set. Later valid characters would otherwise clear it again.
                		if (!bValidChar) break;
                	}
                } else setControlProblem(CAZUREBlobStorage,   "ABSCONTAINER", true, currEnv.Lang.GetText("Please define the container name.", new Object[0]));
               	if (comboAuthorization.getText().equals("Entra ID")) {
               		resetControlProblem(CAZUREBlobStorage, "ABSSHAREDKEY");
            		// Tenant and client ids must be GUIDs in 8-4-4-4-12 hex form, with the third
            		// group starting 1 to 5 and the fourth starting 8, 9, a or b. For example,
            		// 123e4567-e89b-12d3-a456-426614174000 matches. The check runs on the
            		// decrypted text shown in the field.
            		String validEntra = "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[1-5][0-9a-fA-F]{3}-[89abAB][0-9a-fA-F]{3}-[0-9a-fA-F]{12}$";
               		if (textTenantID.getText().length() == 0) {
                   		setControlProblem(CAZUREBlobStorage,   "ABSTENANTID", true, currEnv.Lang.GetText("Please define the Tenant ID.", new Object[0]));
               		} else {
                   		String szTenantID = textTenantID.getText();
                   		if (szTenantID != null && szTenantID.matches(validEntra)) {
                   			resetControlProblem(CAZUREBlobStorage, "ABSTENANTID");
                   		} else {
                       		setControlProblem(CAZUREBlobStorage,   "ABSTENANTID", true, currEnv.Lang.GetText("Invalid Tenant ID format.", new Object[0]));
                   		}
               		}
               		if (textClientID.getText().length() == 0) {
                   		setControlProblem(CAZUREBlobStorage,   "ABSCLIENTID", true, currEnv.Lang.GetText("Please define the Client ID.", new Object[0]));
               		} else {
                   		String szClientID = textClientID.getText();
                   		if (szClientID != null && szClientID.matches(validEntra)) {
                   			resetControlProblem(CAZUREBlobStorage, "ABSCLIENTID");
                   		} else {
                       		setControlProblem(CAZUREBlobStorage,   "ABSCLIENTID", true, currEnv.Lang.GetText("Invalid Client ID format.", new Object[0]));
                   		}
               		}
               		if (textClientSecret.getText().length() == 0) {
                   		setControlProblem(CAZUREBlobStorage,   "ABSCLIENTSECRET", true, currEnv.Lang.GetText("Please define the Client Secret.", new Object[0]));
               		} else {
                   		String szClientSec = textClientSecret.getText();
                   		// A client secret of fewer than 16 characters is marked as a problem.
                   		if (szClientSec != null && szClientSec.length() >= 16) {
                   			resetControlProblem(CAZUREBlobStorage, "ABSCLIENTSECRET");
                   		} else {
                       		setControlProblem(CAZUREBlobStorage,   "ABSCLIENTSECRET", true, currEnv.Lang.GetText("Client Secret must be at least 16 characters.", new Object[0]));
                   		}
               		}
               	} else if (comboAuthorization.getText().equals("Shared Key")) {
               		resetControlProblem(CAZUREBlobStorage, "ABSTENANTID");
               		resetControlProblem(CAZUREBlobStorage, "ABSCLIENTID");
               		resetControlProblem(CAZUREBlobStorage, "ABSCLIENTSECRET");
               		if (textSharedKey.getText().trim().length() == 0) {
                   		setControlProblem(CAZUREBlobStorage,   "ABSSHAREDKEY", true, currEnv.Lang.GetText("Please define the shared key.", new Object[0]));
               		} else {
                   		String szSharedKey = textSharedKey.getText();
                   		// A shared key is accepted only if it contains none of the SAS parameter
                   		// markers (sv=, ss=, srt=, sp=, se=, st=, spr=, sig=). A token pasted
                   		// while "Shared Key" is selected is therefore flagged.
                   		if (szSharedKey.indexOf("sv=") == -1 && szSharedKey.indexOf("ss=") == -1 && szSharedKey.indexOf("srt=") == -1 && szSharedKey.indexOf("sp=") == -1 && szSharedKey.indexOf("se=") == -1 && szSharedKey.indexOf("st=") == -1 && szSharedKey.indexOf("spr=") == -1 && szSharedKey.indexOf("sig=") == -1) {
	                   		resetControlProblem(CAZUREBlobStorage, "ABSSHAREDKEY");
               			} else {
                       		setControlProblem(CAZUREBlobStorage, "ABSSHAREDKEY", true, currEnv.Lang.GetText("The format of the shared key is not correct. An example of a valid shared key is:", new Object[0])+" Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==");
                   		}
               		}
               	} else if (comboAuthorization.getText().equals("Account SAS")) {
               		resetControlProblem(CAZUREBlobStorage, "ABSTENANTID");
               		resetControlProblem(CAZUREBlobStorage, "ABSCLIENTID");
               		resetControlProblem(CAZUREBlobStorage, "ABSCLIENTSECRET");
               		if (textSharedKey.getText().length() == 0) {
                   		setControlProblem(CAZUREBlobStorage,   "ABSSHAREDKEY", true, currEnv.Lang.GetText("Please define the SAS Token.", new Object[0]));
               		} else {
                   		String szAccountSAS = textSharedKey.getText();
                   		// An account SAS token must contain all eight markers sv, ss, srt, sp, se,
                   		// st, spr and sig, in any order. Only their presence is tested, not their
                   		// values.
                   		if (szAccountSAS.indexOf("sv=") == -1 || szAccountSAS.indexOf("ss=") == -1 || szAccountSAS.indexOf("srt=") == -1 || szAccountSAS.indexOf("sp=") == -1 || szAccountSAS.indexOf("se=") == -1 || szAccountSAS.indexOf("st=") == -1 || szAccountSAS.indexOf("spr=") == -1 || szAccountSAS.indexOf("sig=") == -1) {
                       		setControlProblem(CAZUREBlobStorage, "ABSSHAREDKEY", true, currEnv.Lang.GetText("The format of the account SAS token is not correct. An example of a valid account SAS token is:", new Object[0])+" ?sv=2018-03-28&ss=b&srt=sco&sp=rwlac&se=2019-06-01T20:07:25Z&st=2019-05-01T12:07:25Z&spr=https&sig=ztJE4OXAZ7xbh6BJb7ybfgeTkOj8jBGsOQ2p4UPz0AA%3D");
               			} else {
	                   		resetControlProblem(CAZUREBlobStorage, "ABSSHAREDKEY");
               			}
               		}
               	} else if (comboAuthorization.getText().equals("Service SAS")) {
               		resetControlProblem(CAZUREBlobStorage, "ABSTENANTID");
               		resetControlProblem(CAZUREBlobStorage, "ABSCLIENTID");
               		resetControlProblem(CAZUREBlobStorage, "ABSCLIENTSECRET");
               		if (textSharedKey.getText().length() == 0) {
                   		setControlProblem(CAZUREBlobStorage,   "ABSSHAREDKEY", true, currEnv.Lang.GetText("Please define the SAS Token.", new Object[0]));
               		} else {
                   		String szServiceSAS = textSharedKey.getText();
                   		// A service SAS token must contain the six markers sp, st, se, sv, sig and
                   		// sr, in any order.
                   		if (szServiceSAS.indexOf("sp=") == -1 || szServiceSAS.indexOf("st=") == -1 || szServiceSAS.indexOf("se=") == -1 || szServiceSAS.indexOf("sv=") == -1 || szServiceSAS.indexOf("sig=") == -1 || szServiceSAS.indexOf("sr=") == -1) {
                       		setControlProblem(CAZUREBlobStorage,   "ABSSHAREDKEY", true, currEnv.Lang.GetText("The format of the service SAS token is not correct. An example of a valid service SAS token is:", new Object[0])+" ?sp=rwl&st=2019-05-01T12:16:37Z&se=2019-06-01T12:16:00Z&sv=2018-03-28&sig=Eg8tQb5HqGnHluTPLKegyDd5kUyg1PDH9Rvi83GN%2F78%3D&sr=c");
               			} else {
                       		resetControlProblem(CAZUREBlobStorage, "ABSSHAREDKEY");
               			}
               		}
               	}
               	// A non-empty block size must lie between 4 and 100. An empty field is not a
               	// problem, because Apply substitutes 4.
               	String szMBS = getContentOfControl(CAZUREBlobStorage, "ABSMAXBLOCKSIZE");
               	if (!szMBS.isEmpty()) {
               		int nMBS = AgentCommunication.parseInt(szMBS);
               		setControlProblem(CAZUREBlobStorage,   "ABSMAXBLOCKSIZE", nMBS < 4 || nMBS > 100, currEnv.Lang.GetText("The block size must be between 4 and 100.", new Object[0]));
               	} else resetControlProblem(CAZUREBlobStorage,   "ABSMAXBLOCKSIZE");
               	setControlProblem(CAZUREBlobStorage,   "ABSBLOBNAME",        getContentOfControl(CAZUREBlobStorage, "ABSBLOBNAME").trim().isEmpty(), currEnv.Lang.GetText("Please define the blob name.", new Object[0]));
               	// Only the commit count of the selected radio is required to be at least 1. The
               	// other count is reset so that its disabled field cannot block Apply.
               	if (radioRecords.getSelection()) {
               		String szRecords = getContentOfControl(CAZUREBlobCommit, "ABSRECORDS");
               		if (szRecords.length() == 0) {
     	               	setControlProblem(CAZUREBlobCommit, "ABSRECORDS", true, currEnv.Lang.GetText("Please define the commit records.", new Object[0]));
               		} else {
               			int nRecords = AgentCommunication.parseInt(szRecords);
     	               	setControlProblem(CAZUREBlobCommit, "ABSRECORDS", nRecords < 1, currEnv.Lang.GetText("Please define a valid value (positive number).", new Object[0]));
               		}
               	} else resetControlProblem(CAZUREBlobCommit, "ABSRECORDS");               			
               	if (radioTransactions.getSelection()) {
               		String szTransactions = getContentOfControl(CAZUREBlobCommit, "ABSTRANSACTIONS");
               		if (szTransactions.length() == 0) {
     	               	setControlProblem(CAZUREBlobCommit, "ABSTRANSACTIONS", true, currEnv.Lang.GetText("Please define the commit transactions.", new Object[0]));
               		} else {
               			int nTransactions = AgentCommunication.parseInt(szTransactions);
     	               	setControlProblem(CAZUREBlobCommit, "ABSTRANSACTIONS", nTransactions < 1, currEnv.Lang.GetText("Please define a valid value (positive number).", new Object[0]));
               		}
               	} else resetControlProblem(CAZUREBlobCommit, "ABSTRANSACTIONS");
               	// Seconds must be at least 1, but only while the "at least after" box is ticked.
               	if (buttonAtLeastAfter.getSelection()) {
           			String szSeconds = getContentOfControl(CAZUREBlobCommit, "ABSSECONDS");
           			int nSeconds = AgentCommunication.parseInt(szSeconds);
 	               	setControlProblem(CAZUREBlobCommit, "ABSSECONDS", nSeconds < 1, currEnv.Lang.GetText("Please define a valid value (positive number).", new Object[0]));
               	} else resetControlProblem(CAZUREBlobCommit, "ABSSECONDS");
               	// Both the storage pane and its commit pane contribute to the problem state,
               	// because Apply writes values from both.
               	problems = (dialogHasProblems(CAZUREBlobStorage) || dialogHasProblems(CAZUREBlobCommit)) ? true : problems;
          	} else if (CAZURETarget.getText().equals(datalake)) {
               	setControlProblem(CAZUREDataLake,   "ADLPROXYHOST",     getContentOfControl(CAZUREDataLake, "ADLPROXYHOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name.", new Object[0]));
               	setControlProblem(CAZUREDataLake,   "ADLACCOUNTNAME",   getContentOfControl(CAZUREDataLake, "ADLACCOUNTNAME").isEmpty(), currEnv.Lang.GetText("Please define the account name.", new Object[0]));
               	String szContainer = getContentOfControl(CAZUREDataLake, "ADLCONTAINER"); //Container names can contain only lowercase letters, numbers, and hyphens, and must begin and end with a letter or a number. The name can't contain two consecutive hyphens.
               	if (!szContainer.isEmpty()) {
            		boolean bLastCharWasHyphen = false;
                	boolean bValidChar = false;
                	for (int i=0, nLength = szContainer.length(); i<nLength; i++) {
                		char c = szContainer.charAt(i);
                		bValidChar = false;
                		if (c >= 'a' && c <= 'z') { bValidChar = true; bLastCharWasHyphen = false; }
                		else if (c >= '0' && c <= '9') { bValidChar = true; bLastCharWasHyphen = false; }
                		else if (c == '-' && !bLastCharWasHyphen && i > 0 && i < nLength-1) { bValidChar = true; bLastCharWasHyphen = true; }
                		setControlProblem(CAZUREDataLake,   "ADLCONTAINER", !bValidChar, currEnv.Lang.GetText("Container names can contain only lowercase letters, numbers, and hyphens, and must begin and end with a letter or a number. The name can't contain two consecutive hyphens.", new Object[0]));
                		if (!bValidChar) break;
                	}
                } else setControlProblem(CAZUREDataLake,   "ADLCONTAINER", true, currEnv.Lang.GetText("Please define the container name.", new Object[0]));
               	if (comboDLAuthorization.getText().equals("Entra ID")) {
               		resetControlProblem(CAZUREDataLake, "ADLSHAREDKEY");
            		String validEntra = "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[1-5][0-9a-fA-F]{3}-[89abAB][0-9a-fA-F]{3}-[0-9a-fA-F]{12}$";
               		if (textDLTenantID.getText().length() == 0) {
                   		setControlProblem(CAZUREDataLake,   "ADLTENANTID", true, currEnv.Lang.GetText("Please define the Tenant ID.", new Object[0]));
               		} else {
                   		String szTenantID = textDLTenantID.getText();
                   		if (szTenantID != null && szTenantID.matches(validEntra)) {
                   			resetControlProblem(CAZUREDataLake, "ADLTENANTID");
                   		} else {
                       		setControlProblem(CAZUREDataLake,   "ADLTENANTID", true, "Invalid Tenant ID format.");
                   		}
               		}
               		if (textDLClientID.getText().length() == 0) {
                   		setControlProblem(CAZUREDataLake,   "ADLCLIENTID", true, currEnv.Lang.GetText("Please define the Client ID.", new Object[0]));
               		} else {
                   		String szClientID = textDLClientID.getText();
                   		if (szClientID != null && szClientID.matches(validEntra)) {
                   			resetControlProblem(CAZUREDataLake, "ADLCLIENTID");
                   		} else {
                       		setControlProblem(CAZUREDataLake,   "ADLCLIENTID", true, "Invalid Client ID format.");
                   		}
               		}
               		if (textDLClientSecret.getText().length() == 0) {
                   		setControlProblem(CAZUREDataLake,   "ADLCLIENTSECRET", true, currEnv.Lang.GetText("Please define the Client Secret.", new Object[0]));
               		} else {
                   		String szClientSec = textDLClientSecret.getText();
                   		if (szClientSec != null && szClientSec.length() >= 16) {
                   			resetControlProblem(CAZUREDataLake, "ADLCLIENTSECRET");
                   		} else {
                       		setControlProblem(CAZUREDataLake,   "ADLCLIENTSECRET", true, "Client Secret must be at least 16 characters.");
                   		}
               		}
               	} else if (comboDLAuthorization.getText().equals("Shared Key")) {
               		resetControlProblem(CAZUREDataLake, "ADLTENANTID");
               		resetControlProblem(CAZUREDataLake, "ADLCLIENTID");
               		resetControlProblem(CAZUREDataLake, "ADLCLIENTSECRET");
               		if (textDLSharedKey.getText().trim().length() == 0) {
                   		setControlProblem(CAZUREDataLake,   "ADLSHAREDKEY", true, currEnv.Lang.GetText("Please define the shared key.", new Object[0]));
               		} else {
                   		String szSharedKey = textDLSharedKey.getText();
                   		if (szSharedKey.indexOf("sv=") == -1 && szSharedKey.indexOf("ss=") == -1 && szSharedKey.indexOf("srt=") == -1 && szSharedKey.indexOf("sp=") == -1 && szSharedKey.indexOf("se=") == -1 && szSharedKey.indexOf("st=") == -1 && szSharedKey.indexOf("spr=") == -1 && szSharedKey.indexOf("sig=") == -1) {
	                   		resetControlProblem(CAZUREDataLake, "ADLSHAREDKEY");
               			} else {
                       		setControlProblem(CAZUREDataLake, "ADLSHAREDKEY", true, currEnv.Lang.GetText("The format of the shared key is not correct. An example of a valid shared key is:", new Object[0])+" Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==");
                   		}
               		}
               	} else if (comboDLAuthorization.getText().equals("Account SAS")) {
               		resetControlProblem(CAZUREDataLake, "ADLTENANTID");
               		resetControlProblem(CAZUREDataLake, "ADLCLIENTID");
               		resetControlProblem(CAZUREDataLake, "ADLCLIENTSECRET");
               		if (textDLSharedKey.getText().length() == 0) {
                   		setControlProblem(CAZUREDataLake,   "ADLSHAREDKEY", true, currEnv.Lang.GetText("Please define the SAS Token.", new Object[0]));
               		} else {
                   		String szAccountSAS = textDLSharedKey.getText();
                   		if (szAccountSAS.indexOf("sv=") == -1 || szAccountSAS.indexOf("ss=") == -1 || szAccountSAS.indexOf("srt=") == -1 || szAccountSAS.indexOf("sp=") == -1 || szAccountSAS.indexOf("se=") == -1 || szAccountSAS.indexOf("st=") == -1 || szAccountSAS.indexOf("spr=") == -1 || szAccountSAS.indexOf("sig=") == -1) {
                       		setControlProblem(CAZUREDataLake, "ADLSHAREDKEY", true, currEnv.Lang.GetText("The format of the account SAS token is not correct. An example of a valid account SAS token is:", new Object[0])+" ?sv=2018-03-28&ss=b&srt=sco&sp=rwlac&se=2019-06-01T20:07:25Z&st=2019-05-01T12:07:25Z&spr=https&sig=ztJE4OXAZ7xbh6BJb7ybfgeTkOj8jBGsOQ2p4UPz0AA%3D");
               			} else {
	                   		resetControlProblem(CAZUREDataLake, "ADLSHAREDKEY");
               			}
               		}
               	} else if (comboDLAuthorization.getText().equals("Service SAS")) {
               		resetControlProblem(CAZUREDataLake, "ADLTENANTID");
               		resetControlProblem(CAZUREDataLake, "ADLCLIENTID");
               		resetControlProblem(CAZUREDataLake, "ADLCLIENTSECRET");
               		if (textDLSharedKey.getText().length() == 0) {
                   		setControlProblem(CAZUREDataLake,   "ADLSHAREDKEY", true, currEnv.Lang.GetText("Please define the SAS Token.", new Object[0]));
               		} else {
                   		String szServiceSAS = textDLSharedKey.getText();
                   		if (szServiceSAS.indexOf("sp=") == -1 || szServiceSAS.indexOf("st=") == -1 || szServiceSAS.indexOf("se=") == -1 || szServiceSAS.indexOf("sv=") == -1 || szServiceSAS.indexOf("sig=") == -1 || szServiceSAS.indexOf("sr=") == -1) {
                       		setControlProblem(CAZUREDataLake,   "ADLSHAREDKEY", true, currEnv.Lang.GetText("The format of the service SAS token is not correct. An example of a valid service SAS token is:", new Object[0])+" ?sp=rwl&st=2019-05-01T12:16:37Z&se=2019-06-01T12:16:00Z&sv=2018-03-28&sig=Eg8tQb5HqGnHluTPLKegyDd5kUyg1PDH9Rvi83GN%2F78%3D&sr=c");
               			} else {
                       		resetControlProblem(CAZUREDataLake, "ADLSHAREDKEY");
               			}
               		}
               	}
               	String szMBS = getContentOfControl(CAZUREDataLake, "ADLMAXBLOCKSIZE");
               	if (!szMBS.isEmpty()) {
               		int nMBS = AgentCommunication.parseInt(szMBS);
               		setControlProblem(CAZUREDataLake,   "ADLMAXBLOCKSIZE", nMBS < 4 || nMBS > 100, currEnv.Lang.GetText("The block size must be between 4 and 100.", new Object[0]));
               	} else resetControlProblem(CAZUREDataLake,   "ADLMAXBLOCKSIZE");
               	setControlProblem(CAZUREDataLake,   "ADLFILEPATH",        getContentOfControl(CAZUREDataLake, "ADLFILEPATH").isEmpty(), currEnv.Lang.GetText("Please define the File Name/Path.", new Object[0]));
               	if (DLradioRecords.getSelection()) {
               		String szRecords = getContentOfControl(CAZUREDLCommit, "ADLRECORDS");
               		if (szRecords.length() == 0) {
     	               	setControlProblem(CAZUREDLCommit, "ADLRECORDS", true, currEnv.Lang.GetText("Please define the commit records.", new Object[0]));
               		} else {
               			int nRecords = AgentCommunication.parseInt(szRecords);
     	               	setControlProblem(CAZUREDLCommit, "ADLRECORDS", nRecords < 1, currEnv.Lang.GetText("Please define a valid value (positive number).", new Object[0]));
               		}
               	} else resetControlProblem(CAZUREDLCommit, "ADLRECORDS");               			
               	if (DLradioTransactions.getSelection()) {
               		String szTransactions = getContentOfControl(CAZUREDLCommit, "ADLTRANSACTIONS");
               		if (szTransactions.length() == 0) {
     	               	setControlProblem(CAZUREDLCommit, "ADLTRANSACTIONS", true, currEnv.Lang.GetText("Please define the commit transactions.", new Object[0]));
               		} else {
               			int nTransactions = AgentCommunication.parseInt(szTransactions);
     	               	setControlProblem(CAZUREDLCommit, "ADLTRANSACTIONS", nTransactions < 1, currEnv.Lang.GetText("Please define a valid value (positive number).", new Object[0]));
               		}
               	} else resetControlProblem(CAZUREDLCommit, "ADLTRANSACTIONS");
               	if (DLbuttonAtLeastAfter.getSelection()) {
           			String szSeconds = getContentOfControl(CAZUREDLCommit, "ADLSECONDS");
           			int nSeconds = AgentCommunication.parseInt(szSeconds);
 	               	setControlProblem(CAZUREDLCommit, "ADLSECONDS", nSeconds < 1, currEnv.Lang.GetText("Please define a valid value (positive number).", new Object[0]));
               	} else resetControlProblem(CAZUREDLCommit, "ADLSECONDS");
               	problems = (dialogHasProblems(CAZUREDataLake) || dialogHasProblems(CAZUREDLCommit)) ? true : problems;
            }
            // The test button follows the same state as Apply even though it is hidden.
            enableControl(okButton, !problems);
            enableControl(testButton, !problems);
          }
        });

        // handle history button
        final Listener showHistory = new Listener() {
            public void handleEvent(Event event) {
            switch (event.type) {
              case SWT.MouseDown:
            	final Menu menu = new Menu((Control)event.widget);
                for (String connDef: currEnv.ConnectionHistory) {
                	if (!connDef.startsWith("AZURE     ")) continue; 
                	if (isSource) {
	                  	String AZUREt = AgentCommunication.getValueParm(connDef, "MSA", ";");
	                  	if (AZUREt.equalsIgnoreCase("AzureE")) continue;
                	}
                	// Each item shows the entry without its first 10 characters. That same text is
                	// parsed again with getValueParm when the item is picked.
                	new MenuItem(menu, SWT.NONE).setText(connDef.substring(10));
            	}
                // "Clear history" is added only when there are entries, and always as the last
                // item after a separator.
                if (menu.getItemCount() > 0) {
                	new MenuItem(menu, SWT.SEPARATOR);
                	new MenuItem(menu, SWT.NONE).setText(currEnv.Lang.GetText("Clear history", new Object[0]));
                }
                SelectionAdapter menuHandler = new SelectionAdapter() {
	                  @Override
	                  public void widgetSelected(SelectionEvent e) {
	                	  MenuItem item = (MenuItem)e.widget;
	                	  // The last item is treated as "Clear history", so any new item must be
	                	  // inserted before the separator.
	                	  if (menu.indexOf(item) == menu.getItemCount()-1) {
	                		  Dashboard.ConnectionHistoryClear("AZURE     ");
	                	  } else {
	                      String connDef = item.getText();
	                  	  String AZUREt = AgentCommunication.getValueParm(connDef, "MSA", ";");
	                  	  // Maps the stored MSA code back to the combo text, ignoring case. An
	                  	  // unknown code leaves the target unchanged.
	                  	  if (AZUREt.equalsIgnoreCase("AzureM")) CAZURETarget.setText(mysql);
	                  	  else if (AZUREt.equalsIgnoreCase("AzureN")) CAZURETarget.setText(mariadb);
	                  	  else if (AZUREt.equalsIgnoreCase("AzureP")) CAZURETarget.setText(postgresql);
	                  	  else if (AZUREt.equalsIgnoreCase("AzureS")) CAZURETarget.setText(mssql);
	                  	  else if (AZUREt.equalsIgnoreCase("AzureE")) CAZURETarget.setText("Event Hub");
	                  	  else if (AZUREt.equalsIgnoreCase("AzureR")) CAZURETarget.setText(blobstorage);
	                  	  else if (AZUREt.equalsIgnoreCase("AzureD")) CAZURETarget.setText(datalake);
	                  	  if (CAZURETarget.getText().equals(mysql)) {
	                  		  setContentForControl(CAZUREMySQL, "HOST", AgentCommunication.getValueParm(connDef, "SERVER", ";"));
		                      setContentForControl(CAZUREMySQL, "UID",  AgentCommunication.getValueParm(connDef, "UID",    ";"));
		                      setContentForControl(CAZUREMySQL, "PWD",  AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
	                  	  } else if (CAZURETarget.getText().equals(mariadb)) {
	                  		  setContentForControl(CAZUREMariaDB, "HOST", AgentCommunication.getValueParm(connDef, "SERVER", ";"));
		                      setContentForControl(CAZUREMariaDB, "UID",  AgentCommunication.getValueParm(connDef, "UID",    ";"));
		                      setContentForControl(CAZUREMariaDB, "PWD",  AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
	                  	  } else if (CAZURETarget.getText().equals(postgresql)) {
	                    	  setContentForControl(CAZUREPostgreSQL, "HOST",     AgentCommunication.getValueParm(connDef, "host", ";"));
	                    	  setContentForControl(CAZUREPostgreSQL, "PORT",     AgentCommunication.getValueParm(connDef, "port", ";"));
	                    	  setContentForControl(CAZUREPostgreSQL, "DB",       AgentCommunication.getValueParm(connDef, "dbname", ";"));
	                    	  setContentForControl(CAZUREPostgreSQL, "UID",      AgentCommunication.getValueParm(connDef, "user", ";"));
	                    	  setContentForControl(CAZUREPostgreSQL, "PWD",      AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "password", ";")));
	                    	  setContentForControl(CAZUREPostgreSQL, "REPLPLAYER",      AgentCommunication.getValueParm(connDef, "huhu", ";"));
	                  	  }  else if (CAZURETarget.getText().equals("Event Hub")) {
	                  		  setContentForControl(CAZUREEventhub, "BOOTSTRAPSERVER", AgentCommunication.getValueParm(connDef, "BOOTSTRAPSERVER", ";"));
	                  		  setContentForControl(CAZUREEventhub, "ENDPOINT", AgentCommunication.getValueParm(connDef, "ENDPOINT", ";"));
	                  		  setContentForControl(CAZUREEventhub, "SSLCALOCATION", AgentCommunication.getValueParm(connDef, "SSLCALOCATION", ";"));
	                  		  setContentForControl(CAZUREEventhub, "SHAREDACCESSKEYNAME", AgentCommunication.getValueParm(connDef, "SHAREDACCESSKEYNAME", ";"));
	  	                    String szSharedAccessKey = AgentCommunication.getValueParm(connDef, "SHAREDACCESSKEY", ";", "");
	  	                    if (!szSharedAccessKey.isEmpty()) szSharedAccessKey = AgentCommunication.decPwd(szSharedAccessKey);
	  	                    setContentForControl(CAZUREEventhub, "SHAREDACCESSKEY", szSharedAccessKey);
	                  		  setContentForControl(CAZUREEventhub, "EVENTHUB", AgentCommunication.getValueParm(connDef, "EVENTHUB", ";"));
	                  		  CProtocol.setText(AgentCommunication.getValueParm(connDef, "PROTOCOL", ";"));
	                  		  if (CProtocol.getText().equals("JSON")) {
	              	   			  AEHJSON.setVisible(true);
	              	   			  AEHCSV.setVisible(false);
	              	   			  AEHAVRO.setVisible(false);
	                  			  int Longformat = AgentCommunication.parseInt(AgentCommunication.getValueParm(connDef, "LF", ";"));
	                  			  setControlChecked(CAEHJSON, "PKPOS",       (Longformat & 0x0002) == 0x0002);
	                  			  setControlChecked(CAEHJSON, "SQLTYPE",     (Longformat & 0x0001) == 0x0001);
   	                      		  setControlChecked(CAEHJSON, "PNV",         AgentCommunication.getValueParm(connDef, "LF", ";").equals("1"));
	                  		  } else if (CProtocol.getText().equals("CSV")) {
		              		      AEHJSON.setVisible(false);
		         	   			  AEHCSV.setVisible(true);
		         	   			  AEHAVRO.setVisible(false);
	   	                    	  setContentForControl(CAEHCSV, "DELEMITER",     AgentCommunication.getValueParm(connDef, "DELEMITER", ";"));
	   	                    	  setContentForControl(CAEHCSV, "DECIMALPOINT",  AgentCommunication.getValueParm(connDef, "DECIMALPOINT", ";"));
	   	                    	  setContentForControl(CAEHCSV, "QUOTES",        AgentCommunication.getValueParm(connDef, "QUOTES", ";"));
	   	                    	  setContentForControl(CAEHCSV, "COLUMNNAMES",   AgentCommunication.getValueParm(connDef, "HL", ";"));
	                  		  }
	                    } else if (CAZURETarget.getText().equals(mssql)) {
	                    	  setContentForControl(CAZURESQL, "HOST",                AgentCommunication.getValueParm(connDef, "SERVER", ";"));
	                    	  setContentForControl(CAZURESQL, "DATABASE",            AgentCommunication.getValueParm(connDef, "DATABASE", ";"));
	                    	  String szClient = AgentCommunication.getValueParm(connDef, "Authentication", ";");
	                    	  CCombo authCombo = (CCombo) getControl(CAZURESQL, "SQLAUTHORIZATION");
	                    	  // No Authentication key means user/password mode, with or without a
	                    	  // trusted connection. Any Authentication value selects Entra ID. The
	                    	  // fields of the mode not in use are emptied so they do not linger
	                    	  // from an earlier pick.
	                    	  if (szClient.isEmpty()) {
	                    		  if (authCombo != null) authCombo.select(0);
	                    		  setControlChecked(CAZURESQL, "MSI",			     false);
	                    		  setContentForControl(CAZURESQL, "OBJECTID",     "");
	              				  setContentForControl(CAZURESQL, "CLIENTID",     "");
	           				  	  setContentForControl(CAZURESQL, "SECRET",       "");
	                    		  if (connDef.contains("Trusted_Connection=Yes")) {
	           				  		  setContentForControl(CAZURESQL, "UID", "");
	           				  		  setContentForControl(CAZURESQL, "PWD", "");
	           				  		  setControlChecked(CAZURESQL, "TC",             true);
	              			  	  } else {
	              			  		  setControlChecked(CAZURESQL, "TC",             false);
	                    			  setContentForControl(CAZURESQL, "UID",         AgentCommunication.getValueParm(connDef, "UID", ";"));
	         				  		  setContentForControl(CAZURESQL, "PWD",         AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
	              			  	  }
	                    	  } else {
	                      		  if (authCombo != null) authCombo.select(1);
	              			      setContentForControl(CAZURESQL, "UID", "");
	              			      setContentForControl(CAZURESQL, "PWD", "");
	              			      setControlChecked(CAZURESQL, "TC",             false);
	                    		  if (connDef.contains("Authentication=ActiveDirectoryMSI")) {
	                    			  setControlChecked(CAZURESQL, "MSI",			    true);
	                        		  setContentForControl(CAZURESQL,   "OBJECTID",     AgentCommunication.getValueParm(connDef, "OBJECTID", ";"));
		              			      setContentForControl(CAZURESQL, "CLIENTID", "");
		              				  setContentForControl(CAZURESQL, "SECRET",   "");
	                    		  } else {
	                    			  setControlChecked(CAZURESQL, "MSI",			    false);
	                        		  setContentForControl(CAZURESQL,   "OBJECTID",     "");
	                        		  setContentForControl(CAZURESQL,   "CLIENTID",     AgentCommunication.getValueParm(connDef, "CLIENTID", ";"));
	                        		  setContentForControl(CAZURESQL, "SECRET",   AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "SECRET", ";")));
	                    		  }
	                    	  }
	                    	  // Raises Selection on the authorization combo, because select()
	                    	  // above does not, so that its listeners re-apply the field state for
	                    	  // the chosen mode.
	                    	  if (authCombo != null) authCombo.notifyListeners(SWT.Selection, new Event());
	                    } else if (CAZURETarget.getText().equals("Blob Storage")) {
	                    	  setContentForControl(CAZUREBlobStorage,   "ABSPROXYHOST",       AgentCommunication.getValueParm(connDef, "ProxyHost", ";"));
	                    	  setContentForControl(CAZUREBlobStorage,   "ABSACCOUNTNAME",     AgentCommunication.getValueParm(connDef, "AccountName", ";"));
	                    	  setContentForControl(CAZUREBlobStorage,   "ABSCONTAINER",       AgentCommunication.getValueParm(connDef, "Container", ";"));
	                        	String szTenantID = AgentCommunication.getValueParm(connDef, "TenantID", ";");
	                        	String szClientID = AgentCommunication.getValueParm(connDef, "ClientID", ";");
	                        	String szClientSec = AgentCommunication.getValueParm(connDef, "ClientSecret", ";");
	                        	String szSharedKey = AgentCommunication.getValueParm(connDef, "SharedKey", ";");
	                        	String szASAS = AgentCommunication.getValueParm(connDef, "ASAS", ";");
	                        	String szSSAS = AgentCommunication.getValueParm(connDef, "SSAS", ";");
	                        	if (szTenantID.length() > 0) {
	                        		labelTenantID.setText("Tenant ID:");
	                        		comboAuthorization.setText("Entra ID");
	                        		textTenantID.setEchoChar('*');
	                        		textTenantID.setText(AgentCommunication.decPwd(szTenantID));
	                        	}
	                        	if (szClientID.length() > 0) {
	                        		labelClientID.setText("Client ID:");
	                        		comboAuthorization.setText("Entra ID");
	                        		textClientID.setEchoChar('*');
	                        		textClientID.setText(AgentCommunication.decPwd(szClientID));
	                        	}
	                        	if (szClientSec.length() > 0) {
	                        		labelClientSecret.setText("Client Secret:");
	                        		comboAuthorization.setText("Entra ID");
	                        		textClientSecret.setEchoChar('*');
	                        		textClientSecret.setText(AgentCommunication.decPwd(szClientSec));
	                        	}
	                        	if (szSharedKey.length() > 0) {
	                        		labelSharedKey.setText("Shared Key:");
	                        		comboAuthorization.setText("Shared Key");
	                        		textSharedKey.setEchoChar('*');
	                        		textSharedKey.setText(AgentCommunication.decPwd(szSharedKey));
	                        	} else if (szASAS.length() > 0) {
	                        		labelSharedKey.setText("SAS Token:");
	                        		comboAuthorization.setText("Account SAS");
	                        		textSharedKey.setEchoChar('\0');
	                        		textSharedKey.setText(szASAS);
	                        	} else if (szSSAS.length() > 0) {
	                        		labelSharedKey.setText("SAS Token:");
	                        		comboAuthorization.setText("Service SAS");
	                        		textSharedKey.setEchoChar('\0');
	                        		textSharedKey.setText(szSSAS);
	                        	}
	                    	  setContentForControl(CAZUREBlobStorage,   "ABSMAXBLOCKSIZE",   AgentCommunication.getValueParm(connDef, "MBS", ";"));
	                    	  setContentForControl(CAZUREBlobStorage,   "ABSBLOBNAME",        AgentCommunication.getValueParm(connDef, "BlobName", ";"));
	                    	  CABSProtocol.setText(AgentCommunication.getValueParm(connDef, "Protocol", ";"));
	                    	  if (CABSProtocol.getText().equals("JSON")) {
	        	   			      int Longformat = AgentCommunication.parseInt(AgentCommunication.getValueParm(connDef, "LF", ";"));
	        	   			      setControlChecked(CAEHJSON, "PKPOS",       (Longformat & 0x0002) == 0x0002);
	        	   			      setControlChecked(CAEHJSON, "SQLTYPE",     (Longformat & 0x0001) == 0x0001);
	   		                  setControlChecked(CAEHJSON, "PNV",         AgentCommunication.getValueParm(connDef, "LF", ";").equals("1"));
		                  } else if (CABSProtocol.getText().equals("CSV")) {
		        	   			  setContentForControl(CAEHCSV, "DELEMITER",     AgentCommunication.getValueParm(connDef, "DELEMITER", ";"));
		        	   			  setContentForControl(CAEHCSV, "DECIMALPOINT",  AgentCommunication.getValueParm(connDef, "DECIMALPOINT", ";"));
		        	   			  setContentForControl(CAEHCSV, "QUOTES",        AgentCommunication.getValueParm(connDef, "QUOTES", ";"));
		        	   			  setContentForControl(CAEHCSV, "COLUMNNAMES",   AgentCommunication.getValueParm(connDef, "HL", ";"));
		                  } else if (CABSProtocol.getText().equalsIgnoreCase("AVRO")) {
		        	   			  setControlChecked(CAEHAVRO, "LF",            AgentCommunication.getValueParm(connDef, "LF", ";").equals("1"));
		                  }
	                    	  // select and setText do not raise Selection, so the protocol handler
	                    	  // is triggered by hand to show the matching format pane.
	                    	  CABSProtocol.notifyListeners(SWT.Selection, new Event()); 
		                      String szRecords = AgentCommunication.getValueParm(connDef, "CR", ";");
		                      String szTransactions = AgentCommunication.getValueParm(connDef, "CT", ";");
		                      String szSeconds = AgentCommunication.getValueParm(connDef, "CS", ";");
		                      // setSelection on a radio button does not clear its siblings when
		                      // called from code, so both radios are set explicitly. The raised
		                      // Selection then makes the radio listener switch which count field
		                      // is editable.
		                      if (szRecords.length() > 0) {
		                    	  radioTransactions.setSelection(false);
		                    	  radioRecords.setSelection(true);
		                    	  setContentForControl(CAZUREBlobCommit, "ABSRECORDS", szRecords);
		                    	  radioRecords.notifyListeners(SWT.Selection, new Event());
		                      } else if (szTransactions.length() > 0) {
		                    	  radioRecords.setSelection(false);
		                    	  radioTransactions.setSelection(true);
		                    	  setContentForControl(CAZUREBlobCommit, "ABSTRANSACTIONS", szTransactions);
		                    	  radioTransactions.notifyListeners(SWT.Selection, new Event());
		                      }
		                      if (szSeconds.length() > 0) {
		                    	  buttonAtLeastAfter.setSelection(true);
		                    	  setContentForControl(CAZUREBlobStorage, "ABSSECONDS", szSeconds);
		                      } else buttonAtLeastAfter.setSelection(false);
		                      // Always raised, so the seconds field is enabled or disabled to
		                      // match the restored check state.
		                      buttonAtLeastAfter.notifyListeners(SWT.Selection, new Event());
	                    } else if (CAZURETarget.getText().equals("Data Lake")) {
		                    	  setContentForControl(CAZUREDataLake,   "ADLPROXYHOST",       AgentCommunication.getValueParm(connDef, "DLProxyHost", ";"));
		                    	  setContentForControl(CAZUREDataLake,   "ADLACCOUNTNAME",     AgentCommunication.getValueParm(connDef, "DLAccountName", ";"));
		                    	  setContentForControl(CAZUREDataLake,   "ADLCONTAINER",       AgentCommunication.getValueParm(connDef, "DLContainer", ";"));
		                        	String szTenantID = AgentCommunication.getValueParm(connDef, "DLTenantID", ";");
		                        	String szClientID = AgentCommunication.getValueParm(connDef, "DLClientID", ";");
		                        	String szClientSec = AgentCommunication.getValueParm(connDef, "DLClientSecret", ";");
		                        	String szSharedKey = AgentCommunication.getValueParm(connDef, "DLSharedKey", ";");
		                        	String szASAS = AgentCommunication.getValueParm(connDef, "DLASAS", ";");
		                        	String szSSAS = AgentCommunication.getValueParm(connDef, "DLSSAS", ";");
		                        	if (szTenantID.length() > 0) {
		                        		labelDLTenantID.setText("Tenant ID:");
		                        		comboDLAuthorization.setText("Entra ID");
		                        		textDLTenantID.setEchoChar('*');
		                        		textDLTenantID.setText(AgentCommunication.decPwd(szTenantID));
		                        	}
		                        	if (szClientID.length() > 0) {
		                        		labelDLClientID.setText("Client ID:");
		                        		comboDLAuthorization.setText("Entra ID");
		                        		textDLClientID.setEchoChar('*');
		                        		textDLClientID.setText(AgentCommunication.decPwd(szClientID));
		                        	}
		                        	if (szClientSec.length() > 0) {
		                        		labelDLClientSecret.setText("Client Secret:");
		                        		comboDLAuthorization.setText("Entra ID");
		                        		textDLClientSecret.setEchoChar('*');
		                        		textDLClientSecret.setText(AgentCommunication.decPwd(szClientSec));
		                        	}
		                        	if (szSharedKey.length() > 0) {
		                        		labelDLSharedKey.setText("Shared Key:");
		                        		comboDLAuthorization.setText("Shared Key");
		                        		textDLSharedKey.setEchoChar('*');
		                        		textDLSharedKey.setText(AgentCommunication.decPwd(szSharedKey));
		                        	} else if (szASAS.length() > 0) {
		                        		labelDLSharedKey.setText("SAS Token:");
		                        		comboDLAuthorization.setText("Account SAS");
		                        		textDLSharedKey.setEchoChar('\0');
		                        		textDLSharedKey.setText(szASAS);
		                        	} else if (szSSAS.length() > 0) {
		                        		labelDLSharedKey.setText("SAS Token:");
		                        		comboDLAuthorization.setText("Service SAS");
		                        		textDLSharedKey.setEchoChar('\0');
		                        		textDLSharedKey.setText(szSSAS);
		                        	}
		                    	  setContentForControl(CAZUREDataLake,   "ADLMAXBLOCKSIZE",   AgentCommunication.getValueParm(connDef, "DLMBS", ";"));
		                    	  setContentForControl(CAZUREDataLake,   "ADLFILEPATH",        AgentCommunication.getValueParm(connDef, "DLFilePath", ";"));
		                    	  CADLProtocol.setText(AgentCommunication.getValueParm(connDef, "Protocol", ";"));
		                    	  if (CADLProtocol.getText().equals("JSON")) {
		        	   			      int Longformat = AgentCommunication.parseInt(AgentCommunication.getValueParm(connDef, "LF", ";"));
		        	   			      setControlChecked(CAEHJSON, "PKPOS",       (Longformat & 0x0002) == 0x0002);
		        	   			      setControlChecked(CAEHJSON, "SQLTYPE",     (Longformat & 0x0001) == 0x0001);
		   		                  setControlChecked(CAEHJSON, "PNV",         AgentCommunication.getValueParm(connDef, "LF", ";").equals("1"));
			                  } else if (CADLProtocol.getText().equals("CSV")) {
			        	   			  setContentForControl(CAEHCSV, "DELEMITER",     AgentCommunication.getValueParm(connDef, "DELEMITER", ";"));
			        	   			  setContentForControl(CAEHCSV, "DECIMALPOINT",  AgentCommunication.getValueParm(connDef, "DECIMALPOINT", ";"));
			        	   			  setContentForControl(CAEHCSV, "QUOTES",        AgentCommunication.getValueParm(connDef, "QUOTES", ";"));
			        	   			  setContentForControl(CAEHCSV, "COLUMNNAMES",   AgentCommunication.getValueParm(connDef, "HL", ";"));
			                  } else if (CADLProtocol.getText().equalsIgnoreCase("AVRO")) {
			        	   			  setControlChecked(CAEHAVRO, "LF",            AgentCommunication.getValueParm(connDef, "LF", ";").equals("1"));
			                  }
		                    	  // Same as for Blob Storage: shows the format pane for the
		                    	  // restored Data Lake protocol.
		                    	  CADLProtocol.notifyListeners(SWT.Selection, new Event()); 
		                      String szRecords = AgentCommunication.getValueParm(connDef, "DLCR", ";");
		                      String szTransactions = AgentCommunication.getValueParm(connDef, "DLCT", ";");
		                      String szSeconds = AgentCommunication.getValueParm(connDef, "DLCS", ";");
		                      // As for Blob Storage, both radios are set from code before the
		                      // listener is triggered.
		                      if (szRecords.length() > 0) {
		                    	  DLradioTransactions.setSelection(false);
		                    	  DLradioRecords.setSelection(true);
		                    	  setContentForControl(CAZUREDLCommit, "ADLRECORDS", szRecords);
		                    	  DLradioRecords.notifyListeners(SWT.Selection, new Event());
		                      } else if (szTransactions.length() > 0) {
		                    	  DLradioRecords.setSelection(false);
		                    	  DLradioTransactions.setSelection(true);
		                    	  setContentForControl(CAZUREDLCommit, "ADLTRANSACTIONS", szTransactions);
		                    	  DLradioTransactions.notifyListeners(SWT.Selection, new Event());
		                      }
		                      if (szSeconds.length() > 0) {
		                    	  DLbuttonAtLeastAfter.setSelection(true);
		                    	  setContentForControl(CAZUREDataLake, "ADLSECONDS", szSeconds);
		                      } else DLbuttonAtLeastAfter.setSelection(false);
		                      DLbuttonAtLeastAfter.notifyListeners(SWT.Selection, new Event());
	                    }
	                }
                  }
 	              };
 	              for (MenuItem item: menu.getItems())
 	            	  item.addSelectionListener(menuHandler);
                menu.setVisible(true);
                break;
            }
          }
        };
        // The mouse listener filters on the button before delegating to the shared history
        // handler.
        HistoryButton.addListener(SWT.MouseDown, new Listener() {
            public void handleEvent(Event event) {
            	// Only the primary mouse button opens the history menu.
            	if (event.button != 1) return;
            	showHistory.handleEvent(event);
            }
        });
    	HistoryButton.addListener(SWT.KeyDown, showHistory);
        // Sends one Modify event through the Apply button before the dialog opens. Any modify
        // handler registered on it runs the validation for the loaded values and sets the initial
        // enabled state.
        okButton.notifyListeners(SWT.Modify, new Event());
        // Shown only after every listener is attached and the initial target and validation state
        // are applied.
        showDialog(dialog, true);
    } 

}
