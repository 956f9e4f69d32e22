package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

//keeps all methods for the process definition dashboard

public class ProcessDefItems 
{
	private Properties workProcessDef; // process definition as prop table
	private boolean inputSourceNameFixed = false;
	
private Environment currEnv = Dashboard.getEnvironment();          // BOS session info
	// entry area for ADABAS/BULK input data
	private void showADABASBulkInputSection()
	{
		final Composite _dialog = this.rightSide.prepareExpandBarDialog(this.showView, 3);
		
		// Bulk datasource
		this.rightSide.MakeLabel(_dialog, this.currEnv.Lang.GetText("Datasource:",new Object[]{}));	
		final CCombo ComboSource = this.rightSide.MakeCombo(_dialog, null, SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);  // Name of the datasource
		rightSide.MakePush(_dialog, this.currEnv.Lang.GetText("View data source definition",new Object[]{}), "eye_20x20.png", 16, "VIEWDATASOURCE");
		DataSourceItems dataSources = new DataSourceItems();
		// When nothing is stored yet, the combo's current text becomes the initial
		// Input_Source_Name.
		dataSources.fillDataSourceCombo(ComboSource, "ADABAS",getAndMarkParameterAsUsed("Input_Source_Name", ""));
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty())
			changeWorkingProcessDef("Input_Source_Name", ComboSource.getText());

		// Agent of the source
		rightSide.MakeLabel(_dialog, this.currEnv.Lang.GetText("Source agent:",new Object[]{}));
		String AgentName = dataSources.getAgentOf("ADABAS", ComboSource.getText()); // Derive the agent name from the source
		final CLabel LabelAgent = rightSide.MakeLabel(_dialog, AgentName, SWT.NONE, 0, "AGENTINPUTACCESS", 200);
		rightSide.MakeInfo(_dialog, this.currEnv.Lang.GetText("The input agent depends on the chosen data source.",new Object[]{}));
		
		// Get the DBNR from the connection string of the source
		String connectionString = dataSources.getConnectionStringOf("ADABAS", ComboSource.getText()); // Derive the connection string from the source
		rightSide.MakeLabel(_dialog, this.currEnv.Lang.GetText("DB number:",new Object[]{}));
		final CLabel LabelDBNR = rightSide.MakeLabel(_dialog, "", SWT.NONE, 0, "DBNRLABEL", 100);
		String DBNR = AgentCommunication.getValueParm(connectionString, "DBNR", ";");
		LabelDBNR.setText(DBNR);
		rightSide.MakeInfo(_dialog, this.currEnv.Lang.GetText("DB number was queried from data source",new Object[]{}));
		
		// File number list
		rightSide.MakeLabel(_dialog, this.currEnv.Lang.GetText("File number(s):",new Object[]{}));
		final Tree FINRList = rightSide.MakeTree(_dialog, SWT.CHECK, "FINRLIST", 1, this.currEnv.WindowHeight / 7);
		// The file list cannot be changed while the source name is fixed.
		FINRList.setEnabled(!this.inputSourceNameFixed);
		// aside: Group containing the shift buttons
		Composite ShiftArea = rightSide.MakeGroup(_dialog, SWT.NONE, new GridLayout(1, false), 0);
		ShiftArea.setLayoutData(new GridData(SWT.DEFAULT,SWT.TOP,false,false));
		Listener doUpShift = new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Get the position of the selected line
				TreeItem[] tiList = FINRList.getSelection();
				// Shifting requires exactly one selected item.
				if (tiList == null || tiList.length != 1) return;
				int index = FINRList.indexOf(tiList[0]);
				// get current data (shifting doesn't change check)
				String FINR = tiList[0].getText();
				// Delete it and insert before predecessor
				tiList[0].dispose();
				TreeItem newTI = new TreeItem(FINRList,SWT.NONE,index-1);
				newTI.setText(FINR);
				// Re-checked unconditionally because the shift buttons are enabled only for
				// checked items.
				newTI.setChecked(true);
				// reselect
				FINRList.setSelection(newTI);
				// update process description
				String finrs = "";
				// The checked items in tree order become ADABAS_FINR, so shifting changes the
				// stored file sequence.
				for(TreeItem t:FINRList.getItems())
				{
					if(!t.getChecked()) continue;
					finrs += (finrs.isEmpty()?"":",") + t.getText();
				}
				changeWorkingProcessDef("ADABAS_FINR",finrs);
			}
		};
		Control pushUp = rightSide.MakePush(ShiftArea, this.currEnv.Lang.GetText("Shift upward in sequence",new Object[]{}), "arrow_up_16x16.png", 
			20, SWT.FLAT, doUpShift, null);

		Listener doDownShift = new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Get the position of the selected line
				TreeItem[] tiList = FINRList.getSelection();
				if (tiList == null || tiList.length != 1) return;
				int index = FINRList.indexOf(tiList[0]);
				// get current data (shifting doesn't change check)
				String FINR = tiList[0].getText();
				// Delete it and insert after successor
				tiList[0].dispose();
				// The item has already been disposed, so the old successor now sits at index and
				// index+1 is directly after it.
				TreeItem newTI = new TreeItem(FINRList,SWT.NONE,index+1);
				newTI.setText(FINR);
				newTI.setChecked(true);
				// reselect
				FINRList.setSelection(newTI);
				// update process description
				String finrs = "";
				for(TreeItem t:FINRList.getItems())
				{
					if(!t.getChecked()) continue;
					finrs += (finrs.isEmpty()?"":",") + t.getText();
				}
				changeWorkingProcessDef("ADABAS_FINR",finrs);
			}
		};
		Control pushDown = rightSide.MakePush(ShiftArea, this.currEnv.Lang.GetText("Shift downward in sequence",new Object[]{}), "arrow_down_16x16.png", 
			20, SWT.FLAT, doDownShift, null);
		
		// update enabling of the shift buttons
		FINRList.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				TreeItem[] tiList = FINRList.getSelection();
				// Only the first selected item decides the button state.
				if (tiList == null || tiList.length == 0) return;
				int index = FINRList.indexOf(tiList[0]);
				// Up is enabled only for a checked item that is not first. This keeps index-1 in
				// the up handler at zero or above.
				rightSide.enableControl(pushUp,tiList[0].getChecked() && index > 0, "arrow_up_16x16.png");
				// Down is enabled only if the next item is also checked, so a checked entry can
				// never move below an unchecked one and the checked block stays contiguous.
				rightSide.enableControl(pushDown,tiList[0].getChecked() && index != FINRList.getItemCount()-1 && FINRList.getItem(index+1).getChecked(), "arrow_down_16x16.png");
			}
		});
			
		Listener doImport = new Listener() 
		{	
			public void handleEvent (Event event) 
			{
				Import classImport = new Import(null);
				classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
				classImport.m_ImportProps.setProperty("ExportNow", "Y");
				
				//get the newest DataSource for the combo item
				ArrayList<RepoDataSource> DataSources;
				DataSources = RepoDataSource.get(currEnv.GroupId,"ADABAS", rightSide.getContentOfControl(_dialog, "BULKINPUTDATASOURCE"), TimeStamp.getNowUTC());
				// If no data source is found, no import is started.
				if (DataSources == null || DataSources.size() == 0) return;
				classImport.m_ImportProps.put("DataSource", DataSources.get(0));

				// execute the import
				ImportResultStruct IRS = classImport.start();
				// A non-zero return code stops the handler before the repository tree or the file
				// list is touched.
				if (IRS.m_nRc != 0) return;
				
				RepositoryListItems.updateRepositoryTree(IRS);

				// check for new source and add to bulk
				if (IRS.m_InputTables == null || IRS.m_InputTables.size() <= 0) return;
				RepoInputTable InputTable = IRS.m_InputTables.get(0);
				// Cuts the six-character prefix "NNNNN." (five-digit DB number plus dot) and
				// strips leading zeros while keeping a lone zero. For example, "00012.00034"
				// becomes "34" and "00012.000" becomes "0".
				String newFileNr = InputTable.m_szSourceName.substring(6).replaceFirst("^0+(?!$)", ""); // cut the DB number prefix and trim all leading zeros
				// Insert (checked) before the first unchecked entry
				for(TreeItem t:FINRList.getItems())
				{
					// Inserting before the first unchecked entry keeps the checked block
					// contiguous. If every entry is checked, or the list is empty, the loop ends
					// and the new file is not added.
					if(!t.getChecked())
					{
						TreeItem ti = new TreeItem(FINRList,SWT.NONE,FINRList.indexOf(t));
						ti.setText(newFileNr);
						ti.setChecked(true);
						// update list of work process def
						String finrs = getAndMarkParameterAsUsed("ADABAS_FINR", "");
						// Appending at the end matches the new item's position as the last checked
						// entry.
						finrs = finrs + (finrs.isEmpty()?"":",") + newFileNr;
						changeWorkingProcessDef("ADABAS_FINR",finrs);
						return;
					}
				}
			}
		};
		rightSide.MakePush(ShiftArea, this.currEnv.Lang.GetText("Import of meta data",new Object[]{}), "property_16x16.png", 20, SWT.FLAT, doImport, null);
						
		// descriptor field
		rightSide.MakeLabel(_dialog, this.currEnv.Lang.GetText("Descriptor to read with:",new Object[]{}));
		final CCombo COMBODESC =  rightSide.MakeCombo(_dialog, null, SWT.READ_ONLY, 0, "DESCRIPTOR", 100);

		rightSide.MakeFiller(_dialog);
		
		final BOSExpandItem eiSection = rightSide.setExpandItem(_dialog, this.currEnv.Lang.GetText("Input",new Object[]{}) + " - " + this.currEnv.Lang.GetText("Adabas files with direct access",new Object[]{}), "INPUTSECTIONADABULK", true);
		
		// Add the modify listener to adapt changes
		rightSide.addModifyListeners(_dialog, new Listener() 
			{
			@Override
			public void handleEvent(Event e)
			{
			String Id = rightSide.getEventID(e);
			if (Id == null) return;
			
			if (Id.equals("BULKINPUTDATASOURCE"))
			{
				// The last combo entry is treated as an inserted entry and ignored.
				if (ComboSource.getSelectionIndex() == ComboSource.getItemCount()-1) return; // selected inserted data source, error
				// A true return is taken as a real change of source, and only then are the stored
				// file numbers cleared.
				if (changeWorkingProcessDef("Input_Source_Name", ComboSource.getText()))
					changeWorkingProcessDef("ADABAS_FINR",null); // when name has changed set all FINRs to unchecked
				String AgentName = dataSources.getAgentOf("ADABAS", ComboSource.getText()); // Derive the agent name from the source
				LabelAgent.setText(AgentName);
				changeWorkingProcessDef("Process_Input_On",AgentName);
				String connectionString = dataSources.getConnectionStringOf("ADABAS", ComboSource.getText()); // Derive the connection string from the source
				String DBNR = AgentCommunication.getValueParm(connectionString, "DBNR", ";" );
				LabelDBNR.setText(DBNR);
				// Redraw is suspended while the list is cleared and refilled.
				FINRList.setRedraw(false);
				// clear and refill file number list
				FINRList.removeAll();
				// Left-pads the DB number to five digits; longer numbers keep only their last
				// five. For example, DBNR "12" becomes "0000012", then "00012", then the LIKE
				// pattern "00012.%".
				String DBNRlike = "00000" + DBNR;
				DBNRlike = DBNRlike.substring(DBNRlike.length()-5) + ".%"; // use max 5 digits for like
				ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId,"ADABAS", DBNRlike, TimeStamp.getNowUTC());
				ArrayList<String> FilesDefined = new ArrayList<String>(); // file numbers defined in the repository (sanitized)
				if (InputTables != null && InputTables.size()>0)
				{
					for (RepoInputTable InputTable : InputTables)
					{
						String sourceName = InputTable.m_szSourceName;
						int separator = sourceName.indexOf('.');
						// A name without a dot is used whole.
						if (separator > -1) sourceName = sourceName.substring(separator+1);
						sourceName = sourceName.replaceFirst("^0+(?!$)", "");
						FilesDefined.add(sourceName);
					}
				}
				ArrayList<String> FilesMissing = new ArrayList<String>(); // missing files in repository
				// build up new list from the current (checked) list, but only with definded items
				String FINRs = getAndMarkParameterAsUsed("ADABAS_FINR", "");
				// Both ends carry a comma so lookups match whole numbers only. For example,
				// ",5,8,12," contains ",12," but not ",1,".
				String sFINRs = ""; // for lookup: ",5,8,12," etc
				if (!FINRs.isEmpty())
				{
					sFINRs = ",";
					for (String S : FINRs.split(Pattern.quote(",")))
					{
						// Normalised like the repository names, so a stored "007" matches "7".
						S = S.replaceFirst("^0+(?!$)", "");
						// Files not found in the repository are left out of the tree and listed in
						// the warning below.
						if (!FilesDefined.contains(S))
						{
							FilesMissing.add(S);
							continue;
						}
						sFINRs += S + ","; // ends with ","
						// Checked files are added first, in their stored order, and unchecked ones
						// are appended after them. This keeps the checked entries as one block at
						// the top, which the shift buttons and the import insertion rely on.
						final TreeItem ti = new TreeItem(FINRList,SWT.NONE); // add at end
						ti.setText(S);
						ti.setChecked(true);
					}
					fillADABASDESCCombo(COMBODESC, LabelDBNR.getText(), FINRs, getAndMarkParameterAsUsed("ADABAS_Descriptor", "")); // set current selection FINRs
				}
				if (InputTables != null && InputTables.size()>0)
				{
					// Only catches duplicates that come one after another in InputTables.
					String lastSourceName = ""; // avoid duplicates caused by multiple descriptors
					for (RepoInputTable InputTable : InputTables)
					{
						String sourceName = InputTable.m_szSourceName;
						if (sourceName.equals(lastSourceName)) continue; // duplicate
						lastSourceName = sourceName;
						int separator = sourceName.indexOf('.');
						if (separator > -1) sourceName = sourceName.substring(separator+1);
						sourceName = sourceName.replaceFirst("^0+(?!$)", ""); // just in case: remove leading zeros
						if (sFINRs.contains(","+sourceName+",")) continue; // already in list (which is sanitized above)
						final TreeItem ti = new TreeItem(FINRList,SWT.NONE); // add at end
						ti.setText(sourceName);
					}
				}			
				FINRList.setRedraw(true);
				if (FilesMissing.size() > 0) // fire a message because we need direct FINR access and this is not fulfilled
				{
					String text = currEnv.Lang.GetText("The following files were defined for the bulk, but are not part of the repository:",new Object[]{}) + "\n\n";
					for (String missingFile : FilesMissing) text += "DBNR " + DBNR + ", File: " + missingFile + "\n";
					text += "\n" + currEnv.Lang.GetText("These entries will be removed from the selection.",new Object[]{});
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(text);	
					messageBox.open();
					// Delete in GUI
					rightSide.sendNotifyToDialog(eiSection.getControl(), "FINRLIST", 32);
				}
			}
			else
				if(Id.equals("FINRLIST"))
				{
					String finrs = "";
					for(TreeItem t:FINRList.getItems())
					{
						if(!t.getChecked()) continue;
						finrs += (finrs.isEmpty()?"":",") + t.getText();
					}
					if (changeWorkingProcessDef("ADABAS_FINR",finrs))
					{ // finr has changed: update descriptors and set selected DESC to 0
						fillADABASDESCCombo(COMBODESC, LabelDBNR.getText(), finrs, getAndMarkParameterAsUsed("ADABAS_Descriptor", "")); // set current selection
						changeWorkingProcessDef("ADABAS_Descriptor",COMBODESC.getText());
						// on a selection event refire the data source to rebuild the file list
						if (e.type == SWT.Selection)
						{
							Event event=new Event();
							event.widget = ComboSource;
							event.widget.notifyListeners(SWT.Selection,event);
						}
					}
				}
				else if(Id.equals("DESCRIPTOR"))
						{
							// The first descriptor entry means no descriptor and also drops the
							// stored key range.
							if (COMBODESC.getSelectionIndex() == 0)
							{
								changeWorkingProcessDef("ADABAS_Descriptor",null);
								COMBODESC.setText("");
								// Clear all key entries
								final BOSExpandItem eit = rightSide.getExpandItem(showView, "BULKKEYSECTION");
								// Start and end keys are cleared only when the key section exists.
								if (eit != null)
								{
									eit.dispose();
									changeWorkingProcessDef("Input_StartFrom",null);
									changeWorkingProcessDef("Input_EndAt",null);							
								}
							}
							else
								changeWorkingProcessDef("ADABAS_Descriptor",COMBODESC.getText());
						}
			// The validation below runs for every event with an ID, not only for the branches
			// above.
			String text = "";
			if (ComboSource.getText().isEmpty())
				text = currEnv.Lang.GetText("Please choose a data source.",new Object []{});
			else if (ComboSource.getSelectionIndex() == -1)
					text = currEnv.Lang.GetText("Unable to find the data source.",new Object []{});
			if (text.isEmpty())
				rightSide.resetControlProblem(_dialog, ComboSource);
			else
				rightSide.setControlProblem(_dialog, ComboSource, text);
			
			text = currEnv.Lang.GetText("Please select at least one file number.",new Object []{});
			rightSide.setControlProblem(_dialog, "FINRLIST", getAndMarkParameterAsUsed("ADABAS_FINR", "").isEmpty(), text);
								
			// Passes the updated process definition on to the listeners of the view.
			Event event=new Event();
			event.data = workProcessDef;
			showView.notifyListeners(SWT.Modify,event);
			}
		});
		
		// Now fire selection to fill all fields
		Event event=new Event();
		event.widget = ComboSource;
		event.widget.notifyListeners(SWT.Selection,event);
		
		return;
	}
// base variables which are necessary for all kind of process dialogs
	private RightSide     rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite     showView;   // Rightside where the things should be painted

}
