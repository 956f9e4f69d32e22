package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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
import org.eclipse.swt.widgets.Text;

/**
 * Builds the Snowflake connection dialog. The environment is read from Dashboard once, when the
 * instance is created.
 */
public class RightSide {
	/**
	 * Dialog state, the connection history and the language texts all come from this environment,
	 * so an instance reflects whatever environment was active when it was constructed.
	 */
	private Environment currEnv = Dashboard.getEnvironment();



	/**
	 * Opens a sub-dialog to edit the Snowflake connection definition held as text in the control.
	 * The text is a list of Key="value"; pairs. Cancel puts the original text back. Apply writes a
	 * rebuilt string, moves it to the top of the connection history and saves settings. bWait is
	 * passed through to showDialog.
	 */
	public void chooseSnowflake(final String AgentName, final Control control,
			boolean bWait) {

		// Get the old content to be able to reactivate it in case the user presses cancel
		final String oldValue = getContentOfControl(control);

		// Extract components
		String szauthType = AgentCommunication.getValueParmNoQuote(oldValue, "SnfAuthType", ";", "");
		// A key that is missing comes back as the empty default, so an empty oldValue leaves every
		// field blank until the defaults below are applied.
		String szJdbcUrl = AgentCommunication.getValueParmNoQuote(oldValue, "SnowflakeJDBCURL", ";", "");
		String szUserName = AgentCommunication.getValueParmNoQuote(oldValue, "UserName", ";", "");
		String szAccountName = AgentCommunication.getValueParmNoQuote(oldValue, "AccountName", ";", "");
		String szAccountPassword = AgentCommunication.getValueParmNoQuote(oldValue, "AccountPassword", ";", "");
		String szPrivateKeyPassphrase = AgentCommunication.getValueParmNoQuote(oldValue, "PrivateKeyPassphrase", ";", "");
		String szPrivateKeyFilePath = AgentCommunication.getValueParmNoQuote(oldValue, "PrivateKeyPathName", ";", "");
		String szSchemaName = AgentCommunication.getValueParmNoQuote(oldValue, "SchemaName", ";", "");
		String szRoleName = AgentCommunication.getValueParmNoQuote(oldValue, "RoleName", ";", "");
		String szWarehouseName = AgentCommunication.getValueParmNoQuote(oldValue, "WarehouseName", ";", "");
		String szDatabaseName = AgentCommunication.getValueParmNoQuote(oldValue, "DatabaseName", ";", "");

		String szMaxNumOfRowsToTransmit = AgentCommunication.getValueParmNoQuote(oldValue, "MaxNumOfRowsToTransmit", ";", "");
		String szSnowflakeWaitAfterPreamble = AgentCommunication.getValueParmNoQuote(oldValue, "MsSleepAfterSqlPreamble", ";", "");

		String szSnowflakePreamble = "";
		// The preamble is not read with getValueParmNoQuote because its commands may contain ";".
		// Instead it takes everything after the key up to the end of the string. This only works
		// while the Apply handler keeps writing SqlPreambleCmdSequence as the last pair.
		int nPos = oldValue.indexOf("SqlPreambleCmdSequence=");
		if (nPos != -1) {
			szSnowflakePreamble = oldValue.substring(nPos + "SqlPreambleCmdSequence=".length());
		}

		// Values are written wrapped in double quotes, so one quote is removed from each end when
		// present. A value that itself starts or ends with a quote loses that character.
		if (szauthType.startsWith("\""))
			szauthType = szauthType.substring(1);
		if (szauthType.endsWith("\""))
			szauthType = szauthType.substring(0, szauthType.length() - 1);
		// Key-pair authentication is the default only for a brand-new definition. An existing
		// definition without SnfAuthType opens in password mode.
		if ((oldValue.length() == 0) && (szauthType.length() == 0))
			szauthType = "K"; // default
		if (szJdbcUrl.startsWith("\""))
			szJdbcUrl = szJdbcUrl.substring(1);
		if (szJdbcUrl.endsWith("\""))
			szJdbcUrl = szJdbcUrl.substring(0, szJdbcUrl.length() - 1);
		if (szUserName.startsWith("\""))
			szUserName = szUserName.substring(1);
		if (szUserName.endsWith("\""))
			szUserName = szUserName.substring(0, szUserName.length() - 1);
		if (szAccountName.startsWith("\""))
			szAccountName = szAccountName.substring(1);
		if (szAccountName.endsWith("\""))
			szAccountName = szAccountName.substring(0, szAccountName.length() - 1);
		if (szAccountPassword.startsWith("\""))
			szAccountPassword = szAccountPassword.substring(1);
		if (szAccountPassword.endsWith("\""))
			szAccountPassword = szAccountPassword.substring(0, szAccountPassword.length() - 1);
		if (szPrivateKeyPassphrase.startsWith("\""))
			szPrivateKeyPassphrase = szPrivateKeyPassphrase.substring(1);
		if (szPrivateKeyPassphrase.endsWith("\""))
			szPrivateKeyPassphrase = szPrivateKeyPassphrase.substring(0, szPrivateKeyPassphrase.length() - 1);
		if (szPrivateKeyFilePath.startsWith("\""))
			szPrivateKeyFilePath = szPrivateKeyFilePath.substring(1);
		if (szPrivateKeyFilePath.endsWith("\""))
			szPrivateKeyFilePath = szPrivateKeyFilePath.substring(0, szPrivateKeyFilePath.length() - 1);
		if (szSchemaName.startsWith("\""))
			szSchemaName = szSchemaName.substring(1);
		if (szSchemaName.endsWith("\""))
			szSchemaName = szSchemaName.substring(0, szSchemaName.length() - 1);
		if (szRoleName.startsWith("\""))
			szRoleName = szRoleName.substring(1);
		if (szRoleName.endsWith("\""))
			szRoleName = szRoleName.substring(0, szRoleName.length() - 1);
		if (szWarehouseName.startsWith("\""))
			szWarehouseName = szWarehouseName.substring(1);
		if (szWarehouseName.endsWith("\""))
			szWarehouseName = szWarehouseName.substring(0, szWarehouseName.length() - 1);
		if (szDatabaseName.startsWith("\""))
			szDatabaseName = szDatabaseName.substring(1);
		if (szDatabaseName.endsWith("\""))
			szDatabaseName = szDatabaseName.substring(0, szDatabaseName.length() - 1);
		if (szSnowflakePreamble.startsWith("\""))
			szSnowflakePreamble = szSnowflakePreamble.substring(1);
		// The stored form ends in a quote followed by ";", so the ";" must be removed before the
		// closing quote. For example, SqlPreambleCmdSequence="USE ROLE R; SELECT 1"; yields USE
		// ROLE R; SELECT 1.
		if (szSnowflakePreamble.endsWith(";"))
			szSnowflakePreamble = szSnowflakePreamble.substring(0, szSnowflakePreamble.length() - 1);
		if (szSnowflakePreamble.endsWith("\""))
			szSnowflakePreamble = szSnowflakePreamble.substring(0, szSnowflakePreamble.length() - 1);

		// A placeholder URL is shown instead of an empty field, so the JDBC URL check does not
		// flag a new definition at first.
		if (szJdbcUrl.length() == 0)
			szJdbcUrl="jdbc:snowflake://xxx.snowflakecomputing.com/";

		// The row limit and the wait time are stored without quotes, so they are not
		// quote-stripped above. They only get defaults here when absent.
		if (szMaxNumOfRowsToTransmit.length() == 0)
			szMaxNumOfRowsToTransmit="50000";
		if (szSnowflakeWaitAfterPreamble.length() == 0)
			szSnowflakeWaitAfterPreamble="0";

		// The encrypted forms are kept as they were read and handed to encPwd together with the
		// edited text when Apply is pressed. The fields themselves show the decPwd results.
		final String OldEncAccountPassword = szAccountPassword;
		final String OldEncPrivateKeyPassphrase = szPrivateKeyPassphrase;
		szAccountPassword = AgentCommunication.decPwd(szAccountPassword);
		szPrivateKeyPassphrase = AgentCommunication.decPwd(szPrivateKeyPassphrase);
		// This is the dialog that was active before this one. Both Cancel and Apply hand it to
		// removeDialog so it becomes active again.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3, true, true);
		MakeHeader(dialog, currEnv.Lang.GetText("Define Snowflake Connection"),  SWT.CENTER, 3);

		MakeLine(dialog, 3);

		MakeLabel(dialog, currEnv.Lang.GetText("JDBC URL:"), 0,
				3, null);
		MakeEdit(dialog, szJdbcUrl, 0, "SF_JDBCURL",
				400, 300).setFocus();
		
		// A new menu is built on every click, so it always lists the current history. Only entries
		// with the SNOWFLAKE prefix are offered.
		final Listener showHistory = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					final Menu menu = new Menu(((Control) event.widget));
					for (String connDef : currEnv.ConnectionHistory) {
						if (!connDef.startsWith("SNOWFLAKE"))
							continue;
						MenuItem item = new MenuItem(menu, SWT.NONE);
						// Drops the 10-character prefix "SNOWFLAKE " that the Apply handler puts
						// in front of each stored definition.
						item.setText(connDef.substring(10));
					}
					// The separator and "Clear history" are added only when there is at least one
					// entry. With n entries the separator sits at index n and "Clear history" at
					// n+1, which is the last item.
					if (menu.getItemCount() > 0) {
						new MenuItem(menu, SWT.SEPARATOR);
						MenuItem item = new MenuItem(menu, SWT.NONE);
						item.setText(currEnv.Lang.GetText("Clear history"));
					}

					// Define what to do on selection
					SelectionAdapter menuHandler = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {	

							// Is this the last entry (Clear history)?
							MenuItem item = (MenuItem) e.widget;
							// This relies on "Clear history" always being appended last. Any item
							// added after it would be taken for the clear command.
							if (menu.indexOf(item) == menu.getItemCount()-1) {
								// Delete history but stay in this dialog
								Dashboard.ConnectionHistoryClear("SNOWFLAKE");
							}
							else {
								// Extract components
								String connDef = item.getText();
								// An entry from the menu is parsed the same way as the original
								// value, but without the defaults that apply to a new definition.
								String szauthTypeTmp = AgentCommunication.getValueParmNoQuote(connDef, "SnfAuthType", ";", "");
								String szJdbcUrlTmp = AgentCommunication.getValueParmNoQuote(connDef, "SnowflakeJDBCURL", ";", "");
								String szUserNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "UserName", ";", "");
								String szAccountNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "AccountName", ";", "");
								String szAccountPasswordTmp = AgentCommunication.getValueParmNoQuote(connDef, "AccountPassword", ";", "");
								String szPrivateKeyPassphraseTmp = AgentCommunication.getValueParmNoQuote(connDef, "PrivateKeyPassphrase", ";", "");
								String szPrivateKeyFilePathTmp = AgentCommunication.getValueParmNoQuote(connDef, "PrivateKeyPathName", ";", "");
								String szSchemaNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "SchemaName", ";", "");
								String szRoleNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "RoleName", ";", "");
								String szWarehouseNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "WarehouseName", ";", "");
								String szDatabaseNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "DatabaseName", ";", "");
								String szMaxNumOfRowsToTransmitTmp = AgentCommunication.getValueParmNoQuote(connDef, "MaxNumOfRowsToTransmit", ";", "");
								String szSnowflakeWaitAfterPreambleTmp = AgentCommunication.getValueParmNoQuote(connDef, "MsSleepAfterSqlPreamble", ";", "");

								String szSnowflakePreambleTmp = "";
								int nPos = connDef.indexOf("SqlPreambleCmdSequence=");
								if (nPos != -1) {
									szSnowflakePreambleTmp = connDef.substring(nPos + "SqlPreambleCmdSequence=".length());
								}
								
								if (szauthTypeTmp.startsWith("\""))
									szauthTypeTmp = szauthTypeTmp.substring(1);
								if (szauthTypeTmp.endsWith("\""))
									szauthTypeTmp = szauthTypeTmp.substring(0, szauthTypeTmp.length() - 1);
								if (szJdbcUrlTmp.startsWith("\""))
									szJdbcUrlTmp = szJdbcUrlTmp.substring(1);
								if (szJdbcUrlTmp.endsWith("\""))
									szJdbcUrlTmp = szJdbcUrlTmp.substring(0, szJdbcUrlTmp.length() - 1);
								if (szUserNameTmp.startsWith("\""))
									szUserNameTmp = szUserNameTmp.substring(1);
								if (szUserNameTmp.endsWith("\""))
									szUserNameTmp = szUserNameTmp.substring(0, szUserNameTmp.length() - 1);
								if (szAccountNameTmp.startsWith("\""))
									szAccountNameTmp = szAccountNameTmp.substring(1);
								if (szAccountNameTmp.endsWith("\""))
									szAccountNameTmp = szAccountNameTmp.substring(0, szAccountNameTmp.length() - 1);
								if (szAccountPasswordTmp.startsWith("\""))
									szAccountPasswordTmp = szAccountPasswordTmp.substring(1);
								if (szAccountPasswordTmp.endsWith("\""))
									szAccountPasswordTmp = szAccountPasswordTmp.substring(0, szAccountPasswordTmp.length() - 1);
								if (szPrivateKeyPassphraseTmp.startsWith("\""))
									szPrivateKeyPassphraseTmp = szPrivateKeyPassphraseTmp.substring(1);
								if (szPrivateKeyPassphraseTmp.endsWith("\""))
									szPrivateKeyPassphraseTmp = szPrivateKeyPassphraseTmp.substring(0, szPrivateKeyPassphraseTmp.length() - 1);
								if (szPrivateKeyFilePathTmp.startsWith("\""))
									szPrivateKeyFilePathTmp = szPrivateKeyFilePathTmp.substring(1);
								if (szPrivateKeyFilePathTmp.endsWith("\""))
									szPrivateKeyFilePathTmp = szPrivateKeyFilePathTmp.substring(0, szPrivateKeyFilePathTmp.length() - 1);
								if (szSchemaNameTmp.startsWith("\""))
									szSchemaNameTmp = szSchemaNameTmp.substring(1);
								if (szSchemaNameTmp.endsWith("\""))
									szSchemaNameTmp = szSchemaNameTmp.substring(0, szSchemaNameTmp.length() - 1);
								if (szRoleNameTmp.startsWith("\""))
									szRoleNameTmp = szRoleNameTmp.substring(1);
								if (szRoleNameTmp.endsWith("\""))
									szRoleNameTmp = szRoleNameTmp.substring(0, szRoleNameTmp.length() - 1);
								if (szWarehouseNameTmp.startsWith("\""))
									szWarehouseNameTmp = szWarehouseNameTmp.substring(1);
								if (szWarehouseNameTmp.endsWith("\""))
									szWarehouseNameTmp = szWarehouseNameTmp.substring(0, szWarehouseNameTmp.length() - 1);
								if (szDatabaseNameTmp.startsWith("\""))
									szDatabaseNameTmp = szDatabaseNameTmp.substring(1);
								if (szDatabaseNameTmp.endsWith("\""))
									szDatabaseNameTmp = szDatabaseNameTmp.substring(0, szDatabaseNameTmp.length() - 1);
								if (szSnowflakePreambleTmp.startsWith("\""))
									szSnowflakePreambleTmp = szSnowflakePreambleTmp.substring(1);
								if (szSnowflakePreambleTmp.endsWith(";"))
									szSnowflakePreambleTmp = szSnowflakePreambleTmp.substring(0, szSnowflakePreambleTmp.length() - 1);
								if (szSnowflakePreambleTmp.endsWith("\""))
									szSnowflakePreambleTmp = szSnowflakePreambleTmp.substring(0, szSnowflakePreambleTmp.length() - 1);


								// Only the two secrets are stored encrypted. Everything else is
								// copied into the fields as text.
								szAccountPasswordTmp = AgentCommunication.decPwd(szAccountPasswordTmp);
								szPrivateKeyPassphraseTmp = AgentCommunication.decPwd(szPrivateKeyPassphraseTmp);

								// setSelection does not raise a Selection event, so the check box
								// listener does not run. That is why the field visibility is set
								// by hand below.
								final Button checkUseKPA = (Button)getControl(dialog, "KPA");;
								checkUseKPA.setSelection(szauthTypeTmp.equalsIgnoreCase("K"));

								Text textAccountPassword = (Text)getControl(dialog, "SF_ACCOUNTPWD");
								CLabel labelAccountPassword = (CLabel)getControl(dialog, "LBL_ACPWD");;
								Text textPrivateKeyFilePath = (Text)getControl(dialog, "SF_PKFP");
								CLabel labelPrivateKeyFilePath = (CLabel)getControl(dialog, "LBL_PKFP");;
								Text textPrivateKeyPassphrase = (Text)getControl(dialog, "SF_PKPPS");
								CLabel labelPrivateKeyPassphrase = (CLabel)getControl(dialog, "LBL_PKPPS");;

								// Visibility follows the entry's auth type exactly as stored,
								// while the check box above compares it ignoring case.
								if (szauthTypeTmp.equals("K")) {
									labelAccountPassword.setVisible(false);
									textAccountPassword.setVisible(false);
									textAccountPassword.setEnabled(false);
									textPrivateKeyFilePath.setVisible(true);
									textPrivateKeyFilePath.setEnabled(true);
									labelPrivateKeyFilePath.setVisible(true);
									textPrivateKeyPassphrase.setVisible(true);
									textPrivateKeyPassphrase.setEnabled(true);
									labelPrivateKeyPassphrase.setVisible(true);
								}
								else {
									labelAccountPassword.setVisible(true);
									textAccountPassword.setVisible(true);
									textAccountPassword.setEnabled(true);
									textPrivateKeyFilePath.setVisible(false);
									textPrivateKeyFilePath.setEnabled(false);
									labelPrivateKeyFilePath.setVisible(false);
									textPrivateKeyPassphrase.setVisible(false);
									textPrivateKeyPassphrase.setEnabled(false);
									labelPrivateKeyPassphrase.setVisible(false);
								}
								
								setContentForControl(dialog, "SF_JDBCURL", szJdbcUrlTmp);
								setContentForControl(dialog, "SF_USERNAME", szUserNameTmp);
								setContentForControl(dialog, "SF_ACCOUNTNAME", szAccountNameTmp);
								setContentForControl(dialog, "SF_ACCOUNTPWD", szAccountPasswordTmp);
								setContentForControl(dialog, "SF_PKFP", szPrivateKeyFilePathTmp);
								setContentForControl(dialog, "SF_PKPPS", szPrivateKeyPassphraseTmp);
								setContentForControl(dialog, "SF_SCHEMANAME", szSchemaNameTmp);
								setContentForControl(dialog, "SF_ROLENAME", szRoleNameTmp);
								setContentForControl(dialog, "SF_WAREHOUSENAME", szWarehouseNameTmp);
								setContentForControl(dialog, "SF_DATABASENAME", szDatabaseNameTmp);
								setContentForControl(dialog, "SF_MAXROWS", szMaxNumOfRowsToTransmitTmp);
								setContentForControl(dialog, "SF_PREAMBLE", szSnowflakePreambleTmp);
								setContentForControl(dialog, "SF_WAITPREAMBLE", szSnowflakeWaitAfterPreambleTmp);
							}

						}
					};

					// Register the handler at every menu item
					for (MenuItem item : menu.getItems())
						item.addSelectionListener(menuHandler);

					// Display the menu now 
					menu.setVisible(true);
					break;
				}
			}
		};
		
		MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"),
				"history_20x20.png", SWT.FLAT, "SHOWHISTORY", showHistory);

		
		Composite containerForBCheck = MakeGroup(dialog, 0, new GridLayout(1, false), 4);

		GridData dataForBCheck = new GridData(SWT.FILL, SWT.TOP, true, false);
		dataForBCheck.horizontalSpan = 2;
		containerForBCheck.setLayoutData(dataForBCheck);
		final Button checkUseKPA = MakeCheck(containerForBCheck, currEnv.Lang.GetText("Use Key-Pair Authentication"),
				szauthType.equals("K"), "KPA");
		
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("User name:"), 0,
				3, null);
		MakeEdit(dialog, szUserName, 0, "SF_USERNAME",
				300, 250);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Account name:"), 0,
				3, null);
		MakeEdit(dialog, szAccountName, 0, "SF_ACCOUNTNAME",
				300, 250);
		
		MakeFiller(dialog);
		final CLabel labelAccountPassword = MakeLabel(dialog, currEnv.Lang.GetText("Account password:"), 0,
				3, "LBL_ACPWD");
		final Text textAccountPassword = MakeEdit(dialog, szAccountPassword, SWT.PASSWORD, "SF_ACCOUNTPWD",
				300, 250);
		
		MakeFiller(dialog);
		final CLabel labelPrivateKeyFilePath = MakeLabel(dialog, currEnv.Lang.GetText("Private Key File Path:"), 0,
				3, "LBL_PKFP");
		final Text textPrivateKeyFilePath = MakeEdit(dialog, szPrivateKeyFilePath, 0, "SF_PKFP",
				400, 250);
		// The push button carries the private key text field as its data. The chosen file is
		// delivered to that field through getData.
		Listener getDirListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					Control control = (Control) event.widget;
					chooseAgentFile(AgentName, (Control) control.getData(), "F");
					break;
				}
			}
		};
		final Control choosePathPush = MakePush(dialog, currEnv.Lang.GetText("Select a directory & file from file system"), "folder_20x20.png",
				SWT.FLAT, getDirListener, textPrivateKeyFilePath);
		
		
		final CLabel labelPrivateKeyPassphrase = MakeLabel(dialog, currEnv.Lang.GetText("Private Key Passphrase:"), 0,
				3, "LBL_PKPPS");
		final Text textPrivateKeyPassphrase = MakeEdit(dialog, szPrivateKeyPassphrase, SWT.PASSWORD, "SF_PKPPS",
				300, 250);
		MakeFiller(dialog);
		
		// Only the fields that do not belong to the initial auth type are hidden. The others keep
		// their default visibility, and from then on the check box listener switches both groups.
		if (szauthType.equals("K")) {
			labelAccountPassword.setVisible(false);
			textAccountPassword.setVisible(false);
			textAccountPassword.setEnabled(false);
		}
		else {
			labelPrivateKeyFilePath.setVisible(false);
			textPrivateKeyFilePath.setVisible(false);
			textPrivateKeyFilePath.setEnabled(false);
			labelPrivateKeyPassphrase.setVisible(false);
			textPrivateKeyPassphrase.setVisible(false);
			textPrivateKeyPassphrase.setEnabled(false);
			choosePathPush.setVisible(false);
		}
		
		MakeLine(dialog, 3);

		MakeLabel(dialog, currEnv.Lang.GetText("Database:"), 0,
				3, null);
		MakeEdit(dialog, szDatabaseName, 0, "SF_DATABASENAME",
				300, 250);
		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Schema:"), 0,
				3, null);
		MakeEdit(dialog, szSchemaName, 0, "SF_SCHEMANAME",
				300, 250);
		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Warehouse:"), 0,
				3, null);
		MakeEdit(dialog, szWarehouseName, 0, "SF_WAREHOUSENAME",
				300, 250);
		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Role:"), 0,
				3, null);
		MakeEdit(dialog, szRoleName, 0, "SF_ROLENAME",
				300, 250);
		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Commit after max."), 0,
				3, null);
		Composite container = MakeGroup(dialog, 0, new GridLayout(2, false), 300);
		MakeEdit(container, szMaxNumOfRowsToTransmit, 0, "SF_MAXROWS",
				70, 9);
		MakeLabel(container, currEnv.Lang.GetText("Records"), 0, 3, null);
		MakeFiller(dialog);

		// The row limit and the wait time are written to the result without quotes, so these two
		// fields get the numeric listener.
		addNumericVerifyListener(dialog, "SF_MAXROWS");

		MakeLine(dialog, 3);

		MakeLabel(dialog, currEnv.Lang.GetText("Commands:"), 0,
				3, null);
		MakeLargeEdit(dialog, 0, szSnowflakePreamble, "SF_PREAMBLE", 1, 400, false);
		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Wait after executing:"), 0,
				3, null);
		container = MakeGroup(dialog, 0, new GridLayout(2, false), 300);
		MakeEdit(container, szSnowflakeWaitAfterPreamble, 0, "SF_WAITPREAMBLE",
				70, 9);
		MakeLabel(container, "ms", 0, 3, null);
		MakeFiller(dialog);

		addNumericVerifyListener(dialog, "SF_WAITPREAMBLE");

		// Handle the check mark on "Use Key-Pair Authentication"
		Listener CheckKPAListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Selection:
					Button button = ((Button) e.widget);
					// The listener is attached only to checkUseKPA. The check ignores events
					// coming from any other widget.
					if (button == null || button != checkUseKPA)
						break;

					boolean bUseKPAIsActive = button.getSelection(); 

					labelAccountPassword.setVisible(!bUseKPAIsActive);
					textAccountPassword.setVisible(!bUseKPAIsActive);
					textAccountPassword.setEnabled(!bUseKPAIsActive);
					labelPrivateKeyPassphrase.setVisible(bUseKPAIsActive);
					textPrivateKeyPassphrase.setVisible(bUseKPAIsActive);
					textPrivateKeyPassphrase.setEnabled(bUseKPAIsActive);
					labelPrivateKeyFilePath.setVisible(bUseKPAIsActive);
					textPrivateKeyFilePath.setVisible(bUseKPAIsActive);
					textPrivateKeyFilePath.setEnabled(bUseKPAIsActive);
					choosePathPush.setVisible(bUseKPAIsActive);
					break;
				}
			}
		};

		checkUseKPA.addListener(SWT.Selection, CheckKPAListener);


		// Display the last used settings only if the original settings are empty

		if (oldValue.isEmpty()) {
			// A new definition is prefilled from the first SNOWFLAKE entry, which is the most
			// recent one because Apply inserts at index 0. The auth type is not taken from the
			// entry, so the check box keeps the default chosen above.
			for (String connDef : currEnv.ConnectionHistory) {
				if (!connDef.startsWith("SNOWFLAKE"))
					continue;
				// Removes "SNOWFLAKE" (9 characters), and trim removes the following space.
				connDef = connDef.substring(9).trim();

				// Extract components
				String szJdbcUrlTmp = AgentCommunication.getValueParmNoQuote(connDef, "SnowflakeJDBCURL", ";", "");
				String szUserNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "UserName", ";", "");
				String szAccountNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "AccountName", ";", "");
				String szAccountPasswordTmp = AgentCommunication.getValueParmNoQuote(connDef, "AccountPassword", ";", "");
				String szPrivateKeyPassphraseTmp = AgentCommunication.getValueParmNoQuote(connDef, "PrivateKeyPassphrase", ";", "");
				String szPrivateKeyFilePathTmp = AgentCommunication.getValueParmNoQuote(connDef, "PrivateKeyPathName", ";", "");
				String szSchemaNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "SchemaName", ";", "");
				String szRoleNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "RoleName", ";", "");
				String szWarehouseNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "WarehouseName", ";", "");
				String szDatabaseNameTmp = AgentCommunication.getValueParmNoQuote(connDef, "DatabaseName", ";", "");
				String szMaxNumOfRowsToTransmitTmp = AgentCommunication.getValueParmNoQuote(connDef, "MaxNumOfRowsToTransmit", ";", "");
				String szSnowflakeWaitAfterPreambleTmp = AgentCommunication.getValueParmNoQuote(connDef, "MsSleepAfterSqlPreamble", ";", "");

				String szSnowflakePreambleTmp = "";
				// This reuses nPos from the outer method, which has already served its purpose by
				// this point.
				nPos = connDef.indexOf("SqlPreambleCmdSequence=");
				if (nPos != -1) {
					szSnowflakePreambleTmp = connDef.substring(nPos + "SqlPreambleCmdSequence=".length());
				}

				if (szJdbcUrlTmp.startsWith("\""))
					szJdbcUrlTmp = szJdbcUrlTmp.substring(1);
				if (szJdbcUrlTmp.endsWith("\""))
					szJdbcUrlTmp = szJdbcUrlTmp.substring(0, szJdbcUrlTmp.length() - 1);
				if (szUserNameTmp.startsWith("\""))
					szUserNameTmp = szUserNameTmp.substring(1);
				if (szUserNameTmp.endsWith("\""))
					szUserNameTmp = szUserNameTmp.substring(0, szUserNameTmp.length() - 1);
				if (szAccountNameTmp.startsWith("\""))
					szAccountNameTmp = szAccountNameTmp.substring(1);
				if (szAccountNameTmp.endsWith("\""))
					szAccountNameTmp = szAccountNameTmp.substring(0, szAccountNameTmp.length() - 1);
				if (szAccountPasswordTmp.startsWith("\""))
					szAccountPasswordTmp = szAccountPasswordTmp.substring(1);
				if (szAccountPasswordTmp.endsWith("\""))
					szAccountPasswordTmp = szAccountPasswordTmp.substring(0, szAccountPasswordTmp.length() - 1);
				if (szPrivateKeyPassphraseTmp.startsWith("\""))
					szPrivateKeyPassphraseTmp = szPrivateKeyPassphraseTmp.substring(1);
				if (szPrivateKeyPassphraseTmp.endsWith("\""))
					szPrivateKeyPassphraseTmp = szPrivateKeyPassphraseTmp.substring(0, szPrivateKeyPassphraseTmp.length() - 1);
				if (szPrivateKeyFilePathTmp.startsWith("\""))
					szPrivateKeyFilePathTmp = szPrivateKeyFilePathTmp.substring(1);
				if (szPrivateKeyFilePathTmp.endsWith("\""))
					szPrivateKeyFilePathTmp = szPrivateKeyFilePathTmp.substring(0, szPrivateKeyFilePathTmp.length() - 1);
				if (szSchemaNameTmp.startsWith("\""))
					szSchemaNameTmp = szSchemaNameTmp.substring(1);
				if (szSchemaNameTmp.endsWith("\""))
					szSchemaNameTmp = szSchemaNameTmp.substring(0, szSchemaNameTmp.length() - 1);
				if (szRoleNameTmp.startsWith("\""))
					szRoleNameTmp = szRoleNameTmp.substring(1);
				if (szRoleNameTmp.endsWith("\""))
					szRoleNameTmp = szRoleNameTmp.substring(0, szRoleNameTmp.length() - 1);
				if (szWarehouseNameTmp.startsWith("\""))
					szWarehouseNameTmp = szWarehouseNameTmp.substring(1);
				if (szWarehouseNameTmp.endsWith("\""))
					szWarehouseNameTmp = szWarehouseNameTmp.substring(0, szWarehouseNameTmp.length() - 1);
				if (szDatabaseNameTmp.startsWith("\""))
					szDatabaseNameTmp = szDatabaseNameTmp.substring(1);
				if (szDatabaseNameTmp.endsWith("\""))
					szDatabaseNameTmp = szDatabaseNameTmp.substring(0, szDatabaseNameTmp.length() - 1);
				if (szSnowflakePreambleTmp.startsWith("\""))
					szSnowflakePreambleTmp = szSnowflakePreambleTmp.substring(1);
				if (szSnowflakePreambleTmp.endsWith(";"))
					szSnowflakePreambleTmp = szSnowflakePreambleTmp.substring(0, szSnowflakePreambleTmp.length() - 1);
				if (szSnowflakePreambleTmp.endsWith("\""))
					szSnowflakePreambleTmp = szSnowflakePreambleTmp.substring(0, szSnowflakePreambleTmp.length() - 1);

				szAccountPasswordTmp = AgentCommunication.decPwd(szAccountPasswordTmp);
				szPrivateKeyPassphraseTmp = AgentCommunication.decPwd(szPrivateKeyPassphraseTmp);

				setContentForControl(dialog, "SF_JDBCURL", szJdbcUrlTmp);
				setContentForControl(dialog, "SF_USERNAME", szUserNameTmp);
				setContentForControl(dialog, "SF_ACCOUNTNAME", szAccountNameTmp);
				setContentForControl(dialog, "SF_ACCOUNTPWD", szAccountPasswordTmp);
				setContentForControl(dialog, "SF_PKFP", szPrivateKeyFilePathTmp);
				setContentForControl(dialog, "SF_PKPPS", szPrivateKeyPassphraseTmp);
				setContentForControl(dialog, "SF_SCHEMANAME", szSchemaNameTmp);
				setContentForControl(dialog, "SF_ROLENAME", szRoleNameTmp);
				setContentForControl(dialog, "SF_WAREHOUSENAME", szWarehouseNameTmp);
				setContentForControl(dialog, "SF_DATABASENAME", szDatabaseNameTmp);
				setContentForControl(dialog, "SF_MAXROWS", szMaxNumOfRowsToTransmitTmp);
				setContentForControl(dialog, "SF_PREAMBLE", szSnowflakePreambleTmp);
				setContentForControl(dialog, "SF_WAITPREAMBLE", szSnowflakeWaitAfterPreambleTmp);
				// Only the first matching history entry is used.
				break;
			}
		}

		MakeLine(dialog, 3);

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					
					removeDialog(dialog, dialogSave);
					// The control gets back exactly the text it had on entry, including quotes and
					// encrypted secrets.
					setContentForControl(control, oldValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener,
				"CANCEL");
		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String newValue = "";

					// The result is always rebuilt from the fields, in a fixed key order. Keys not
					// shown in this dialog are not carried over from oldValue.
					String szauthType = checkUseKPA.getSelection() ? "K" : "U";
					newValue = newValue + "SnfAuthType=\"" + szauthType + "\";";
					String szJdbcUrl = getContentOfControl(dialog, "SF_JDBCURL");
					newValue = newValue + "SnowflakeJDBCURL=\"" + szJdbcUrl + "\";";
					String szUserName = getContentOfControl(dialog, "SF_USERNAME");
					newValue = newValue + "UserName=\"" + szUserName + "\";";
					String szAccountName = getContentOfControl(dialog, "SF_ACCOUNTNAME");
					newValue = newValue + "AccountName=\"" + szAccountName + "\";";
					// Only the secrets for the selected auth type are written. The other type's
					// path or secrets are dropped from the result even if they were filled in.
					if (szauthType == "U") {
						newValue = newValue + "AccountPassword=\"" + AgentCommunication.encPwd(getContentOfControl(dialog, "SF_ACCOUNTPWD"), OldEncAccountPassword, AgentName)
							+ "\";";
					}
					String szSchemaName = getContentOfControl(dialog, "SF_SCHEMANAME");
					newValue = newValue + "SchemaName=\"" + szSchemaName + "\";";
					String szRoleName = getContentOfControl(dialog, "SF_ROLENAME");
					newValue = newValue + "RoleName=\"" + szRoleName + "\";";
					String szWarehouseName = getContentOfControl(dialog, "SF_WAREHOUSENAME");
					newValue = newValue + "WarehouseName=\"" + szWarehouseName + "\";";
					String szDatabaseName = getContentOfControl(dialog, "SF_DATABASENAME");
					newValue = newValue + "DatabaseName=\"" + szDatabaseName + "\";";
					if (szauthType == "K") {
						String szPrivateKeyFilePath = getContentOfControl(dialog, "SF_PKFP");
						newValue = newValue + "PrivateKeyPathName=\"" + szPrivateKeyFilePath + "\";";
						newValue = newValue + "PrivateKeyPassphrase=\"" + AgentCommunication.encPwd(getContentOfControl(dialog, "SF_PKPPS"), OldEncPrivateKeyPassphrase, AgentName)
									+ "\";";
					}
					String szMaxNumOfRowsToTransmit = getContentOfControl(dialog, "SF_MAXROWS");
					// No quotes are added here, which matches how these two values are read back
					// without quote stripping.
					newValue = newValue + "MaxNumOfRowsToTransmit=" + szMaxNumOfRowsToTransmit + ";";
					String szSnowflakeWaitAfterPreamble = getContentOfControl(dialog, "SF_WAITPREAMBLE");
					newValue = newValue + "MsSleepAfterSqlPreamble=" + szSnowflakeWaitAfterPreamble + ";";
					String szSnowflakePreamble = getContentOfControl(dialog, "SF_PREAMBLE");
					// Line breaks and tabs become spaces so the whole definition stays on one
					// line. For example, "USE WAREHOUSE W;\r\nSELECT 1" becomes "USE WAREHOUSE W;
					// SELECT 1".
					szSnowflakePreamble = szSnowflakePreamble.replace('\r', ' ');
					szSnowflakePreamble = szSnowflakePreamble.replace('\n', ' ');
					szSnowflakePreamble = szSnowflakePreamble.replace('\t', ' ');
					// This pair must remain the last one written, because readers take everything
					// after SqlPreambleCmdSequence= up to the end of the string.
					newValue = newValue + "SqlPreambleCmdSequence=\"" + szSnowflakePreamble + "\";";

					// The dialog is removed before the control is updated, as in the Cancel
					// handler.
					removeDialog(dialog, dialogSave);
					setContentForControl(control, newValue);

					// Add this connection definition to the connection history.
					// If it already exists somewhere, remove the old entry first.
					// Then insert the new one at the top of the list.
					String connDef = "SNOWFLAKE " + newValue;
					// Removal matches the whole string exactly. A definition that differs in any
					// field is kept as a separate entry, and the list is never trimmed here.
					currEnv.ConnectionHistory.remove(connDef);
					currEnv.ConnectionHistory.add(0, connDef);

					// Persists the reordered history along with the other settings.
					Dashboard.SaveSettings();
					break;
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"),
				okListener, "OK");

		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {

				// Validate the fields required for the selected authentication type
				String szauthType = checkUseKPA.getSelection() ? "K" : "U";

				setControlProblem(dialog, "SF_JDBCURL",
						getContentOfControl(dialog, "SF_JDBCURL").isEmpty(),
						currEnv.Lang.GetText("Please define the JDBC URL."));
				setControlProblem(dialog, "SF_USERNAME",
						getContentOfControl(dialog, "SF_USERNAME").isEmpty(),
						currEnv.Lang.GetText("Please define the user name."));
				setControlProblem(dialog, "SF_ACCOUNTNAME",
						getContentOfControl(dialog, "SF_ACCOUNTNAME").isEmpty(),
						currEnv.Lang.GetText("Please define the account name."));
				// Clears the markers of the auth type that is not selected. Hidden, empty fields
				// would otherwise keep Apply disabled.
				if (szauthType == "U") {
					setControlProblem(dialog, "SF_ACCOUNTPWD",
							getContentOfControl(dialog, "SF_ACCOUNTPWD").isEmpty(),
							currEnv.Lang.GetText("Please define the account password."));
					setControlProblem(dialog, "SF_PKFP", false, "");
					setControlProblem(dialog, "SF_PKPPS", false, "");
				}
				if (szauthType == "K") {
					setControlProblem(dialog, "SF_PKFP",
							getContentOfControl(dialog, "SF_PKFP").isEmpty(),
							currEnv.Lang.GetText("Please define the Private Key File Path."));
					setControlProblem(dialog, "SF_PKPPS",
							getContentOfControl(dialog, "SF_PKPPS").isEmpty(),
							currEnv.Lang.GetText("Please define the Private Key Passphrase."));
					setControlProblem(dialog, "SF_ACCOUNTPWD", false, "");
				}
				setControlProblem(dialog, "SF_SCHEMANAME",
						getContentOfControl(dialog, "SF_SCHEMANAME").isEmpty(),
						currEnv.Lang.GetText("Please define the schema."));
				setControlProblem(dialog, "SF_ROLENAME",
						getContentOfControl(dialog, "SF_ROLENAME").isEmpty(),
						currEnv.Lang.GetText("Please define the role."));
				setControlProblem(dialog, "SF_WAREHOUSENAME",
						getContentOfControl(dialog, "SF_WAREHOUSENAME").isEmpty(),
						currEnv.Lang.GetText("Please define the warehouse."));
				setControlProblem(dialog, "SF_DATABASENAME",
						getContentOfControl(dialog, "SF_DATABASENAME").isEmpty(),
						currEnv.Lang.GetText("Please define the database."));
				// Apply is enabled only while no field in the dialog reports a problem.
				enableControl(okButton, !dialogHasProblems(dialog));

			}

		});
		// Runs the validation once before the dialog is shown, so markers and the Apply state
		// match the prefilled values without waiting for an edit.
		okButton.notifyListeners(24, new Event());

		// Whether this call waits is decided by bWait. Results are reported only through the
		// control and the connection history.
		showDialog(dialog, bWait);
	}

}
