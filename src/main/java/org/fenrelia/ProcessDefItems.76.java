package org.fenrelia;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Builds expand-bar sections for editing workProcessDef. Every change goes through
 * changeWorkingProcessDef and is then reported to showView as an SWT.Modify event whose data is
 * workProcessDef.
 */
public class ProcessDefItems
{
	private Properties workProcessDef;

	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;

	private AgentItems agentItem = new AgentItems();
	
	private Environment currEnv = Dashboard.getEnvironment();

	private void showAdditionalOutputfilesSection(final boolean isOpen)
	{
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		final Table table = rightSide.MakeTable(dialog, 67600,
												new String[]{currEnv.Lang.GetText("Position"),
															 currEnv.Lang.GetText("Output file"),
															 ""},
														2, "MOREFILES");
		table.setLinesVisible(true);

		final Image selImage = RightSide.getImage("file_16x16.png", 16);

		TableItem tableItem;
		// Output files are stored as 1-based keys Output_Target_Name.1 to .8. Loading stops at the
		// first missing number, so the keys after a gap are never shown.
		for (int i=1; i<9 && workProcessDef.containsKey("Output_Target_Name." + i); i++)
		{
			tableItem = rightSide.MakeTableItem(table, SWT.NONE, new String[] {Integer.toString(i), getAndMarkParameterAsUsed("Output_Target_Name." + i, ""), ""});
			tableItem.setImage(2, selImage);
			rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system"));
		}
		rightSide.sizeTable(table, new double[]{0.1, 0.9, 16});	// size the columns and define their % of width of table
		
		rightSide.addTableEditor(table, 1);
		
		rightSide.addTableClickEvent(table, 2, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem) event.item;
		
				final Text control = rightSide.MakeEdit(item.getText(1), "FILENAME");
				control.setVisible(false);

				String AgentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
				String Platform = agentItem.getPlatformOfAgent(AgentName);
		        // Agents whose platform contains "WIN" get '\' as separator, all others '/'.
		        char separator = Platform.contains("WIN") ? '\\' : '/';

		        Composite dialogSave = currEnv.ActiveDialog;
		        
		        rightSide.chooseOutputFileName(AgentName, rightSide, control, separator, new String[]
				{
						currEnv.Lang.GetText("Local timestamp of processing"),
						currEnv.Lang.GetText("UTC timestamp of processing"),
						currEnv.Lang.GetText("Continuous counter"),
						currEnv.Lang.GetText("Transaction name")
				});
				
				// wait until the file selector is finished
		        while (currEnv.ActiveDialog != dialogSave)
		        {
		   		 	// Nested event loop: keeps the UI dispatching while the file selector runs,
		   		 	// and holds this handler until ActiveDialog returns to the dialog saved before
		   		 	// the selector opened. When no event is pending, sleep() stops it from
		   		 	// busy-waiting.
		   		 	if (!currEnv.mainDisplay.readAndDispatch()) 
		   		 		currEnv.mainDisplay.sleep();
		        }
		        
		        // The literal text "cancel" means the selector was aborted, and the row is then
		        // left unchanged.
		        if (!control.getText().equals("cancel"))
		        {
					item.setText(1, control.getText());

					// detail 1 marks this as an in-place edit. Only then does the modify listener
					// write the row's text back into Output_Target_Name.<row>.
					event.detail = 1;
					item.notifyListeners(SWT.Modify, event);
					table.notifyListeners(SWT.Modify, event);
		        }
		 		 
				control.dispose();
			}
		});

		Composite container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 100, "MOREFILES_BUTTONS");
		container.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false)); 

		List<Listener> pushListeners = new ArrayList<Listener>();

		// button to add a new additional output file...
		pushListeners.add(new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// The height is read before the row is added. The panel then grows by exactly one
				// row height.
				int currheight = dialog.getSize().y;

				// The new row gets number count+1. Its name stays empty, so it is flagged as a
				// problem until a file is entered.
				TableItem tableItem = rightSide.MakeTableItem(table, SWT.NONE, new String[] {Integer.toString(table.getItemCount()+1), "", ""});
				tableItem.setImage(2, selImage);
				rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system"));
				
				currheight += table.getItemHeight();
	
				rightSide.setControlProblem(dialog, table, 
											currEnv.Lang.GetText("Please enter the name for the file", table.indexOf(tableItem)+1));	
	
				rightSide.startTableEditor(table, tableItem, 1);
	
				// enlarge the panel
				BOSExpandItem expandItem = rightSide.getExpandItem(showView, "ADDITIONALOUTPUTFILESSECTION");
				expandItem.setHeight(currheight);
	
				rightSide.enableControl(table, true);
			}
		});
		rightSide.MakePush(container, currEnv.Lang.GetText("Add new file"), "add_entry_20x20.png", 16, "ADDNEW", pushListeners.get(0));
		
		// button to remove an additional output file...
		pushListeners.add(new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				int num = table.getItemCount();
				if (num < 1)
					return;
	
				String key = "Output_Target_Name." + Integer.toString(num);
				changeWorkingProcessDef(key, null);
	
				// Only the last row is removed, and its key (row count) is cleared first. This
				// keeps the stored keys numbered 1..n with no gaps.
				table.getItem(num-1).dispose();	// remove the table row

				// shrink the panel
				BOSExpandItem expandItem = rightSide.getExpandItem(showView, "ADDITIONALOUTPUTFILESSECTION");
				expandItem.setHeight(-1);
				table.notifyListeners(SWT.Modify, event);
	
				rightSide.enableControl(table, num > 0);

			}
		});
		rightSide.MakePush(container, currEnv.Lang.GetText("Remove a file"), "del_entry_20x20.png", 16, "DELFILE", pushListeners.get(1));
		

		// ... add panel to the expand bar
		final BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Additional output files"), "ADDITIONALOUTPUTFILESSECTION", isOpen);
		Listener sectionRemoveListener = new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Only MouseDown removes the section. All other event types delivered to this
				// button are ignored.
				switch (e.type)
				{
					case SWT.MouseDown:
					{
						for (TableItem item : table.getItems())
						{
							// Keys come from the row position, e.g. the third row maps to
							// Output_Target_Name.3.
							String key = "Output_Target_Name." + Integer.toString(table.indexOf(item)+1);
							changeWorkingProcessDef(key, null);
						}
						
						((BOSExpandItem) e.data).dispose();

						// emulate change of controller to update parent
						e = new Event();
						e.data = workProcessDef;
						showView.notifyListeners(SWT.Modify, e);

						break;
					}
					default:
						break;
				}
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

		// let the process check changes
		rightSide.addModifyListeners(dialog, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Events from controls without an ID are ignored entirely, and the parent is not
				// notified for them.
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;
					
				if (Id.equals("MOREFILES"))
				{
					if ((e.item != null) && (e.detail == 1)) // it was an inplace edit
					{
						TableItem item = (TableItem) e.item;
						String key = "Output_Target_Name." + Integer.toString(table.indexOf(item)+1);
						String value = item.getText(1);
						changeWorkingProcessDef(key, value);
					}
				}

				// Clears the previous problem and then flags only the first row with an empty
				// name, because of the break.
				rightSide.resetControlProblem(dialog, table);
				for (TableItem item : table.getItems())
				{
					String value = item.getText(1);
					if (value.isEmpty())
					{
						rightSide.setControlProblem(dialog, table, currEnv.Lang.GetText("Please enter the name for the file", table.indexOf(item)+1));
						break;
					}
				}

				// emulate change of controller to update parent
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});

		// Runs the check once at build time so that rows loaded with empty names are flagged
		// straight away.
		table.notifyListeners(SWT.Modify, new Event());	// set potential error
	}

	
	private void showExpertOptionsSection()
	{
		// The expert section is built only when ShowSpecialOptions is non-empty. For that reason
		// every option below that is set to a non-default value writes ShowSpecialOptions=YES, so
		// the section shows again on the next build.
		String showOptions = getAndMarkParameterAsUsed("ShowSpecialOptions", "");
		if (showOptions.isEmpty())
			return;

		showExpertOptionsSection(false);
	}

	private void showExpertOptionsSection(boolean isOpen)
	{
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 2);

		String szRecordsToRead = getAndMarkParameterAsUsed("MAX_INPUT_RECORDS", "0");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Max. Input records to read:"));
		Text editMaxInRec = rightSide.MakeEdit(dialog, szRecordsToRead, "MAX_INPUT_RECORDS", 100);
		rightSide.addNumericVerifyListener(editMaxInRec);	

		if (AgentCommunication.parseInt(szRecordsToRead) > 0)
			changeWorkingProcessDef("ShowSpecialOptions", "YES");

		
		int TraceMemory = AgentCommunication.parseInt(getAndMarkParameterAsUsed("TRACE_MEMORY", "0"));
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Memory Usage Summary:"));
		rightSide.MakeCheck(dialog, null, TraceMemory > 0, "TRACE_MEMORY");
		
		if (TraceMemory > 0)
			changeWorkingProcessDef("ShowSpecialOptions", "YES");

		String RepoUse = getAndMarkParameterAsUsed("REPOSITORY", "");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Route Repository accesses to local agent:"));
		rightSide.MakeCheck(dialog, null, RepoUse.equals("LOCALAGENT"), "REPOSITORY_USAGE");
		
		if (RepoUse.equals("LOCALAGENT"))
			changeWorkingProcessDef("ShowSpecialOptions", "YES");

		if (getAndMarkParameterAsUsed("Input_Source_Type", "").equals("DB2_ICOPY"))
		{
			int ImageCopyRemoveHashDB = AgentCommunication.parseInt(getAndMarkParameterAsUsed("ImageCopyRemoveHashDB", "0"));
			
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Remove Db2 z/OS LOB and XML HashDB files:"));
			rightSide.MakeCheck(dialog, null, ImageCopyRemoveHashDB > 0, "ImageCopyRemoveHashDB");
			
			if (ImageCopyRemoveHashDB > 0)
				changeWorkingProcessDef("ShowSpecialOptions", "YES");
		}
		
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("PIPE"))
		{
			int PipeDebugFlag = AgentCommunication.parseInt(getAndMarkParameterAsUsed("PipeDebugFlag", "0"));
			
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Create Pipe config file, if not there:"));
			rightSide.MakeCheck(dialog, null, PipeDebugFlag > 0, "PipeDebugFlag");
			
			if (PipeDebugFlag > 0)
				changeWorkingProcessDef("ShowSpecialOptions", "YES");

			// we check for the possible range to access
			int PipeLuwToFile = Math.min(2, AgentCommunication.parseInt(getAndMarkParameterAsUsed("PIPE_LUW_TO_FILE", "0")));
			
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Skipping a Transaction of a Pipe:"));
			
			String[] texts = new String[] {currEnv.Lang.GetText("Not set"),
										   currEnv.Lang.GetText("Write transaction to staging file and skip it"),
										   currEnv.Lang.GetText("Write transaction to staging file")};
			rightSide.MakeCombo(dialog, texts, SWT.READ_ONLY, 0, "PipeLuwToFile").select(PipeLuwToFile);
		
			if (PipeLuwToFile > 0)
				changeWorkingProcessDef("ShowSpecialOptions", "YES");
		}

		// The blocking mode row appears if any one of the four threading keys is set to something
		// other than "0". A missing key counts as "0".
		Boolean bThreadedIP = !getAndMarkParameterAsUsed("TCPIP_Threaded", "0").equals("0");
		bThreadedIP |= !getAndMarkParameterAsUsed("TCPIP_ThreadedInput", "0").equals("0");
		bThreadedIP |= !getAndMarkParameterAsUsed("TCPIP_ThreadedProcessing", "0").equals("0");
		bThreadedIP |= !getAndMarkParameterAsUsed("TCPIP_ThreadedApplying", "0").equals("0");

		if (bThreadedIP)
		{
			int BlockingMode = AgentCommunication.parseInt(getAndMarkParameterAsUsed("TCPIP_BLOCKING_MODE", "0"));
			
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Blocking mode in TCP/IP Threading:"));

			String[] szModes = new String[] {currEnv.Lang.GetText("Per CDC record:"), currEnv.Lang.GetText("Up to socket send size")};
			// The stored mode is used directly as the combo index into two entries: 0 is per
			// record, 1 is up to socket send size.
			rightSide.MakeCombo(dialog, szModes, SWT.READ_ONLY, BlockingMode, "TCPIP_BLOCKING_MODE", 200);

			if (BlockingMode > 0)
				changeWorkingProcessDef("ShowSpecialOptions", "YES");
		}

		final BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Options for the expert"), "SPECIALSECTION", isOpen);
		Listener sectionRemoveListener = new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Clearing ShowSpecialOptions together with the option keys keeps the section
				// hidden until an option is set again.
				changeWorkingProcessDef("ShowSpecialOptions", null);
				changeWorkingProcessDef("MAX_INPUT_RECORDS", null);
				changeWorkingProcessDef("ImageCopyRemoveHashDB", null);
				changeWorkingProcessDef("PipeDebugFlag", null);
				changeWorkingProcessDef("PIPE_LUW_TO_FILE", null);		
				changeWorkingProcessDef("TRACE_MEMORY", null);	
				changeWorkingProcessDef("REPOSITORY", null);	

				((BOSExpandItem) e.data).dispose();

				// emulate change of controller to update parent
				e = new Event();
				e.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, e);
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");	

		rightSide.addModifyListeners(dialog, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;

				if (Id.equals("MAX_INPUT_RECORDS"))
				{
					int RecordsToRead = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, Id));
					// Values outside 0..9999999 are flagged as a problem, but the parsed value is
					// still stored below.
					rightSide.setControlProblem(dialog, Id, (RecordsToRead < 0) || (RecordsToRead > 9999999),
														 currEnv.Lang.GetText("Please enter a number between %d and %d.", 0, 10000000));

					changeWorkingProcessDef("MAX_INPUT_RECORDS", RecordsToRead);
					
					if (RecordsToRead > 0)
						changeWorkingProcessDef("ShowSpecialOptions", "YES");
				}
				else if (Id.equals("ImageCopyRemoveHashDB"))
				{
					boolean ImageCopyRemoveHashDB = ((Button) rightSide.getControl(dialog, Id)).getSelection();

					changeWorkingProcessDef("ImageCopyRemoveHashDB", ImageCopyRemoveHashDB ? "1" : "0");
					
					if (ImageCopyRemoveHashDB)
						changeWorkingProcessDef("ShowSpecialOptions", "YES");
				}
				else if (Id.equals("PipeDebugFlag"))
				{
					boolean PipeDebugFlag = ((Button) rightSide.getControl(dialog, Id)).getSelection();

					changeWorkingProcessDef("PipeDebugFlag", PipeDebugFlag ? "1" : "0");
					
					if (PipeDebugFlag)
						changeWorkingProcessDef("ShowSpecialOptions", "YES");
				}
				else if (Id.equals("PipeLuwToFile"))
				{
					int PipeLuwToFile = ((CCombo) rightSide.getControl(dialog, Id)).getSelectionIndex();

					changeWorkingProcessDef("PIPE_LUW_TO_FILE", PipeLuwToFile);
					
					if (PipeLuwToFile > 0)
						changeWorkingProcessDef("ShowSpecialOptions", "YES");
				}
				else if (Id.equals("TRACE_MEMORY"))
				{
					boolean TraceMemory = ((Button) rightSide.getControl(dialog, Id)).getSelection();

					changeWorkingProcessDef("TRACE_MEMORY", TraceMemory ? "1" : "0");
					
					if (TraceMemory)
						changeWorkingProcessDef("ShowSpecialOptions", "YES");
				}
				else if (Id.equals("REPOSITORY_USAGE"))
				{
					boolean UseAgent = ((Button) rightSide.getControl(dialog, Id)).getSelection();

					// An unchecked box stores an empty string, which matches the "" default used
					// when loading.
					changeWorkingProcessDef("REPOSITORY", UseAgent ? "LOCALAGENT" : "");
					
					if (UseAgent)
						changeWorkingProcessDef("ShowSpecialOptions", "YES");
				}
				else if (Id.equals("TCPIP_BLOCKING_MODE"))
				{
					int iMode = ((CCombo) rightSide.getControl(dialog, Id)).getSelectionIndex();

					changeWorkingProcessDef("TCPIP_BLOCKING_MODE", iMode);

					if (iMode > 0)
						changeWorkingProcessDef("ShowSpecialOptions", "YES");
				}

				// emulate change of controller to update parent
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
	}

	/**
	 * Builds the IDMS section only if at least one of the relevant keys is set. For CDC_LOG input,
	 * the start and end JSNR keys also count. For other input types, only the connect name and the
	 * HSLDATE definition file count.
	 */
	private void showIDMSSpecifics()
	{
		String cdcType = getAndMarkParameterAsUsed("Input_Type", "");
		if (cdcType.equals("CDC_LOG"))
		{
			if (getAndMarkParameterAsUsed("IDMS_KEY_CONNECT_NAME", "").isEmpty() &&
				getAndMarkParameterAsUsed("IDMS_HSLDATE_DEFINITION_FILE", "").isEmpty() &&
				getAndMarkParameterAsUsed("IDMS_START_JSNR", "").isEmpty() &&
				getAndMarkParameterAsUsed("IDMS_END_JSNR", "").isEmpty())
			return;
		}
		else
			if (getAndMarkParameterAsUsed("IDMS_KEY_CONNECT_NAME", "").isEmpty() &&
				getAndMarkParameterAsUsed("IDMS_HSLDATE_DEFINITION_FILE", "").isEmpty())
				return;

		// make entry in the expand bar 
		showIDMSSpecifics(false);
	}
}
