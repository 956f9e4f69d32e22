package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class RightSide {

	private Environment  currEnv = Dashboard.getEnvironment();

	public void chooseSparkIceberg(Control control) {

		chooseSparkIceberg(control, false);
		
	}
	
/**
 * Opens a sub-dialog to edit a Spark-Iceberg connection definition held as text in the given
 * control, e.g.
 * appName="a";masterID="m";warehousePathName="w";Catalog="c";Database="d";MaxNumOfRowsToTransmit=50000;
 * Apply writes the rebuilt text back and records it in the connection history; Cancel restores the
 * old text.
 */
public void chooseSparkIceberg(Control control, boolean bWait) {		
		String oldValue = getContentOfControl(control);
		
		String szAppName  = AgentCommunication.getValueParmNoQuote (oldValue, "appName",    ";", "");
		String szMasterId = AgentCommunication.getValueParmNoQuote (oldValue, "masterID",   ";", "");
		String szWarehousePathName = AgentCommunication.getValueParmNoQuote (oldValue, "warehousePathName", ";", "");
		String szCatalog  = AgentCommunication.getValueParmNoQuote (oldValue, "Catalog",    ";", "");
		String szDatabase = AgentCommunication.getValueParmNoQuote (oldValue, "Database",   ";", "");
		String szMaxNumOfRowsToTransmit = AgentCommunication.getValueParmNoQuote (oldValue, "MaxNumOfRowsToTransmit",  ";", "");

		// Strip surrounding quotes from the quoted values
		if (szAppName.startsWith("\"")) 
			szAppName = szAppName.substring(1);
		
		// Each end is checked on its own, so a value with only a leading or only a trailing quote
		// loses just that one character.
		if (szAppName.endsWith("\"")) 
			szAppName = szAppName.substring(0,szAppName.length()-1);
		
		if (szMasterId.startsWith("\"")) 
			szMasterId = szMasterId.substring(1);
		
		if (szMasterId.endsWith("\"")) 
			szMasterId = szMasterId.substring(0,szMasterId.length()-1);
		
		if (szWarehousePathName.startsWith("\"")) 
			szWarehousePathName = szWarehousePathName.substring(1);
		
		if (szWarehousePathName.endsWith("\"")) 
			szWarehousePathName = szWarehousePathName.substring(0,szWarehousePathName.length()-1);
		
		if (szCatalog.startsWith("\"")) 
			szCatalog = szCatalog.substring(1);
		
		if (szCatalog.endsWith("\"")) 
			szCatalog = szCatalog.substring(0,szCatalog.length()-1);
		
		if (szDatabase.startsWith("\"")) 
			szDatabase = szDatabase.substring(1);
		if (szDatabase.endsWith("\"")) 
			szDatabase = szDatabase.substring(0,szDatabase.length()-1);

		// The row limit is stored unquoted, so it needs no stripping; an absent value falls back
		// to 50000.
		if (szMaxNumOfRowsToTransmit.length() == 0)
			szMaxNumOfRowsToTransmit = "50000";
		
		// Kept so both Cancel and Apply can hand control back to the dialog that was active before
		// this one.
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);
		RightSide.this.MakeHeader(dialog,currEnv.Lang.GetText("Define Spark-Iceberg Connection", new Object[]{}), SWT.CENTER, 3);
		RightSide.this.MakeLine  (dialog,3);
		RightSide.this.MakeLabel (dialog,currEnv.Lang.GetText("Application name:", new Object[]{}),SWT.NULL,3,null);
		RightSide.this.MakeEdit  (dialog,szAppName,SWT.NULL,"SI_APPNAME",300,100).setFocus();
		Listener showHistory = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				switch (event.type)
				{				
					case SWT.MouseDown:			
					{
						// A new popup menu is built on every click, so it always reflects the
						// current history.
						Menu menu = new Menu((Control)(event.widget));
						for (String connDef : currEnv.ConnectionHistory)
						{
							if (!connDef.startsWith("SPARKICE")  )
								continue;
							MenuItem item = new MenuItem(menu,SWT.NULL);
							// Entries are saved as "SPARKICE " plus the definition; "SPARKICE
							// ".length() is 9, so this shows only the definition text.
							item.setText(connDef.substring(9));
						}
						// The separator and "Clear history" are added only when there is at least
						// one entry, so an empty menu has no items and no selectable rows.
						if (menu.getItemCount() > 0)
						{
							new MenuItem(menu,SWT.SEPARATOR);
							MenuItem item = new MenuItem(menu,SWT.NULL);
							item.setText(currEnv.Lang.GetText("Clear history", new Object[] {}));
						}
						SelectionAdapter menuHandler = new SelectionAdapter()
						{
							@Override
							public void widgetSelected(SelectionEvent e)
							{
								MenuItem item = (MenuItem)(e.widget);

								// The last entry is "Clear history"
								if (menu.indexOf(item) == menu.getItemCount() - 1)
								{													
									// Clearing the history leaves the dialog fields unchanged.
									Dashboard.ConnectionHistoryClear("SPARKICE");
									return;
								}	
									
								// The item text is already the bare definition, so it is parsed
								// without removing any prefix.
								String connDef = item.getText();		
								String szAppNameTmp  = AgentCommunication.getValueParmNoQuote (connDef, "appName",    ";", "");
								String szMasterIdTmp = AgentCommunication.getValueParmNoQuote (connDef, "masterID",   ";", "");
								String szWarehousePathNameTmp = AgentCommunication.getValueParmNoQuote (connDef, "warehousePathName", ";", "");
								String szCatalogTmp  = AgentCommunication.getValueParmNoQuote (connDef, "Catalog",    ";", "");
								String szDatabaseTmp = AgentCommunication.getValueParmNoQuote (connDef, "Database",   ";", "");
								String szMaxNumOfRowsToTransmitTmp = AgentCommunication.getValueParmNoQuote (connDef, "MaxNumOfRowsToTransmit",  ";", "");
								
								if (szAppNameTmp.startsWith("\"")) 
									szAppNameTmp = szAppNameTmp.substring(1);
								
								if (szAppNameTmp.endsWith("\"")) 
									szAppNameTmp = szAppNameTmp.substring(0,szAppNameTmp.length()-1);
								
								if (szMasterIdTmp.startsWith("\"")) 
									szMasterIdTmp = szMasterIdTmp.substring(1);
								
								if (szMasterIdTmp.endsWith("\"")) 
									szMasterIdTmp = szMasterIdTmp.substring(0,szMasterIdTmp.length()-1);
								
								if (szWarehousePathNameTmp.startsWith("\"")) 
									szWarehousePathNameTmp = szWarehousePathNameTmp.substring(1);
								
								if (szWarehousePathNameTmp.endsWith("\"")) 
									szWarehousePathNameTmp = szWarehousePathNameTmp.substring(0,szWarehousePathNameTmp.length()-1);
								
								if (szCatalogTmp.startsWith("\"")) 
									szCatalogTmp = szCatalogTmp.substring(1);
								
								if (szCatalogTmp.endsWith("\"")) 
									szCatalogTmp = szCatalogTmp.substring(0,szCatalogTmp.length()-1);
								
								if (szDatabaseTmp.startsWith("\"")) 
									szDatabaseTmp = szDatabaseTmp.substring(1);
								
								if (szDatabaseTmp.endsWith("\"")) 
									szDatabaseTmp = szDatabaseTmp.substring(0,szDatabaseTmp.length()-1);
								
								setContentForControl(dialog,"SI_APPNAME",szAppNameTmp);
								setContentForControl(dialog,"SI_MASTERID",szMasterIdTmp);
								setContentForControl(dialog,"SI_WAREHOUSE",szWarehousePathNameTmp);
								setContentForControl(dialog,"SI_CATALOG",szCatalogTmp);
								setContentForControl(dialog,"SI_DATABASE",szDatabaseTmp);
								// The row limit is copied as is, since it is stored without
								// quotes.
								setContentForControl(dialog,"SI_MAXROWS",szMaxNumOfRowsToTransmitTmp);
							}	
						};
						for (MenuItem item : menu.getItems())
							item.addSelectionListener(menuHandler);
						menu.setVisible(true);
						break;
					 }
				}				
			}
		};	
		RightSide.this.MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions", new Object[]{}), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", showHistory);

		RightSide.this.MakeLabel(dialog,currEnv.Lang.GetText("Master ID:", new Object[]{}),SWT.NULL,3,null);
		RightSide.this.MakeEdit (dialog,szMasterId,SWT.NULL,"SI_MASTERID",300,40);
		RightSide.this.MakeFiller(dialog);

		RightSide.this.MakeLabel(dialog,currEnv.Lang.GetText("Warehouse path name:", new Object[]{}),SWT.NULL,3,null);
		RightSide.this.MakeEdit (dialog,szWarehousePathName,SWT.NULL,"SI_WAREHOUSE",300,255);
		RightSide.this.MakeFiller(dialog);
		
		RightSide.this.MakeLabel(dialog,currEnv.Lang.GetText("Catalog:", new Object[]{}),SWT.NULL,3,null);
		RightSide.this.MakeEdit (dialog,szCatalog,SWT.NULL,"SI_CATALOG",300,128);
		RightSide.this.MakeFiller(dialog);
		
		RightSide.this.MakeLabel(dialog,currEnv.Lang.GetText("Database:", new Object[]{}),SWT.NULL,3,null);
		RightSide.this.MakeEdit (dialog,szDatabase,SWT.NULL,"SI_DATABASE",300,128);
		RightSide.this.MakeFiller(dialog);
		RightSide.this.MakeLabel(dialog,currEnv.Lang.GetText("Commit after max.", new Object[]{}),SWT.NULL,3,null);
		Composite container = RightSide.this.MakeGroup(dialog, SWT.NULL, new GridLayout(2, false), 300);
		RightSide.this.MakeEdit  (container,szMaxNumOfRowsToTransmit,SWT.NULL,"SI_MAXROWS",70,9);
		RightSide.this.MakeLabel (container,currEnv.Lang.GetText("Records", new Object[]{}),SWT.NULL,3,null);	
		RightSide.this.MakeFiller(dialog);
		// Only digits are meant to reach the row limit field.
		addNumericVerifyListener(dialog, "SI_MAXROWS");
		
		// No previous value: prefill from the first matching history entry
		if (oldValue.isEmpty())
		{
			for (String connDef : currEnv.ConnectionHistory)
			{
				// Only entries with this prefix are considered for prefilling.
				if (!connDef.startsWith("SPARCICEBERG")  )
					continue;  				
				// The prefix is removed and surrounding spaces trimmed before the key/value
				// parsing.
				connDef = connDef.substring("SPARCICEBERG".length()).trim();
				
				String szAppNameTmp  = AgentCommunication.getValueParmNoQuote (connDef, "appName",    ";", "");
				String szMasterIdTmp = AgentCommunication.getValueParmNoQuote (connDef, "masterID",   ";", "");
				String szWarehousePathNameTmp = AgentCommunication.getValueParmNoQuote (connDef, "warehousePathName", ";", "");
				String szCatalogTmp  = AgentCommunication.getValueParmNoQuote (connDef, "Catalog",    ";", "");
				String szDatabaseTmp = AgentCommunication.getValueParmNoQuote (connDef, "Database",   ";", "");
				String szMaxNumOfRowsToTransmitTmp = AgentCommunication.getValueParmNoQuote (connDef, "MaxNumOfRowsToTransmit",  ";", "");
				
				if (szAppNameTmp.startsWith("\"")) 
					szAppNameTmp = szAppNameTmp.substring(1);
				
				if (szAppNameTmp.endsWith("\"")) 
					szAppNameTmp = szAppNameTmp.substring(0,szAppNameTmp.length()-1);
				
				if (szMasterIdTmp.startsWith("\"")) 
					szMasterIdTmp = szMasterIdTmp.substring(1);
				
				if (szMasterIdTmp.endsWith("\"")) 
					szMasterIdTmp = szMasterIdTmp.substring(0,szMasterIdTmp.length()-1);
				
				if (szWarehousePathNameTmp.startsWith("\"")) 
					szWarehousePathNameTmp = szWarehousePathNameTmp.substring(1);
				
				if (szWarehousePathNameTmp.endsWith("\"")) 
					szWarehousePathNameTmp = szWarehousePathNameTmp.substring(0,szWarehousePathNameTmp.length()-1);
				
				if (szCatalogTmp.startsWith("\"")) 
					szCatalogTmp = szCatalogTmp.substring(1);
				
				if (szCatalogTmp.endsWith("\"")) 
					szCatalogTmp = szCatalogTmp.substring(0,szCatalogTmp.length()-1);
				
				if (szDatabaseTmp.startsWith("\"")) 
					szDatabaseTmp = szDatabaseTmp.substring(1);
				
				if (szDatabaseTmp.endsWith("\"")) 
					szDatabaseTmp = szDatabaseTmp.substring(0,szDatabaseTmp.length()-1);
								
				setContentForControl(dialog,"SI_APPNAME",szAppNameTmp);
				setContentForControl(dialog,"SI_MASTERID",szMasterIdTmp);
				setContentForControl(dialog,"SI_WAREHOUSE",szWarehousePathNameTmp);
				setContentForControl(dialog,"SI_CATALOG",szCatalogTmp);
				setContentForControl(dialog,"SI_DATABASE",szDatabaseTmp);
				setContentForControl(dialog,"SI_MAXROWS",szMaxNumOfRowsToTransmitTmp);
				
				// Only the first match is used; Apply inserts new entries at index 0, so this is
				// the most recently applied one.
				break;
			}
		}		
		
		RightSide.this.MakeLine(dialog,3);	
		Listener cancelListener = new Listener()
		{	
			@Override
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
					case SWT.MouseDown:							
						removeDialog(dialog, dialogSave);
						// Cancel puts back exactly the text the control had when the dialog
						// opened.
						setContentForControl(control, oldValue);
						break;
				};				
		}};
		RightSide.this.MakePush  (dialog,currEnv.Lang.GetText("Cancel", new Object[]{}),cancelListener,"CANCEL");
		Listener okListener = new Listener()
		{	
			@Override
			public void handleEvent(Event event)
			{
				switch (event.type) 
				{
					case SWT.MouseDown:
						String newValue = "";
											
						String szAppName  = getContentOfControl(dialog, "SI_APPNAME");
						// Text values are wrapped in double quotes and every pair ends with ";";
						// the reading code above strips those quotes again.
						newValue += "appName=\"" + szAppName + "\";";
						String szMasterId = getContentOfControl(dialog, "SI_MASTERID");
						newValue += "masterID=\"" + szMasterId + "\";";
						String szWarehousePathName = getContentOfControl(dialog, "SI_WAREHOUSE");
						newValue += "warehousePathName=\"" + szWarehousePathName + "\";";
						String szCatalog = getContentOfControl(dialog, "SI_CATALOG");
						newValue += "Catalog=\"" + szCatalog + "\";";
						String szDatabase = getContentOfControl(dialog, "SI_DATABASE");
						newValue += "Database=\"" + szDatabase + "\";";
						String szMaxNumOfRowsToTransmit = getContentOfControl(dialog, "SI_MAXROWS");
						// The row limit is written without quotes, matching how it is read back.
						newValue += "MaxNumOfRowsToTransmit=" + szMaxNumOfRowsToTransmit + ";";
						
						removeDialog(dialog, dialogSave);
						setContentForControl(control, newValue);
						
						// The "SPARKICE " prefix, space included, is what the history menu filters
						// on and cuts off with substring(9).
						String connDef = "SPARKICE " + newValue;
						
						// Move the definition to the top of the history
						currEnv.ConnectionHistory.remove(connDef);
		
						// Index 0 makes this the first entry shown in the history menu.
						currEnv.ConnectionHistory.add(0, connDef);
			
						Dashboard.SaveSettings();
						
						
						break;	
				}				
		}};
		Control okButton = RightSide.this.MakePush  (dialog,currEnv.Lang.GetText("Apply", new Object[]{}),okListener,"OK");
		addModifyListeners(dialog, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// The row limit is not checked here; it may be left empty.
				setControlProblem(dialog,"SI_APPNAME",getContentOfControl(dialog,"SI_APPNAME").isEmpty(), currEnv.Lang.GetText("Please define the application name.", new Object[]{}));
				setControlProblem(dialog,"SI_MASTERID",getContentOfControl(dialog,"SI_MASTERID").isEmpty(), currEnv.Lang.GetText("Please define the master ID.", new Object[]{}));
				setControlProblem(dialog,"SI_WAREHOUSE",getContentOfControl(dialog,"SI_WAREHOUSE").isEmpty(), currEnv.Lang.GetText("Please define the warehouse path name.", new Object[]{}));
				setControlProblem(dialog,"SI_CATALOG",getContentOfControl(dialog,"SI_CATALOG").isEmpty(), currEnv.Lang.GetText("Please define the catalog.", new Object[]{}));
				setControlProblem(dialog,"SI_DATABASE",getContentOfControl(dialog,"SI_DATABASE").isEmpty(), currEnv.Lang.GetText("Please define the database.", new Object[]{}));				
				
				// Apply is enabled only while none of the five text fields is empty.
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});
		okButton.notifyListeners(SWT.Modify, new Event());
												
		showDialog(dialog, bWait);
	} 

	public Listener getTstListener()
	{
		return new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
					case SWT.MouseDown:				
					{
						Control control = (Control)(event.widget);
						
						if (control != null)
						{
							// The clicked control carries the target text control in its data;
							// nothing happens when that data is null.
							Control vsbTextEdit = (Control)(control.getData());
							if (vsbTextEdit != null)
								chooseTst(vsbTextEdit);
						}
						break; 
					}
				}
			}
		};
	}
	
	/**
	 * Defaults: no wait, and addDefaults and the last flag both true.
	 */
	public void chooseTst(Control control)
	{
		chooseTst(control, false, true, true);
	}
	
	public void chooseTst(Control control, boolean wait)
	{
		chooseTst(control, wait, true, true);
	}
	
	public void chooseTst(Control control, boolean wait, boolean addDefaults)
	{
		chooseTst(control, wait, addDefaults, true);
	}
}
