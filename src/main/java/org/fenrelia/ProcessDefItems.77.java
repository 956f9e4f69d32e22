package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the IDMS and manual-settings sections of the process definition view. Every handled
 * change ends with an SWT.Modify event on showView that carries workProcessDef as its data.
 */
public class ProcessDefItems
	{

	// class' variables
	private Environment currEnv = Dashboard.getEnvironment();
	/**
	 * Both fields are read from the environment when the object is created, so a later environment
	 * change is not seen here.
	 */
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView; // View to show the elements in
	private AgentItems agentItem = new AgentItems();

	// The current process definition
	private Properties workProcessDef;

	// Intermediate storage for holding the processed parameters
	private Properties processedParameterProp;


	// ___________________________________________________________________________________________
	//															Section for IDMS specific items
	// -------------------------------------------------------------------------------------------

	// Shows the elements for setting IDMS specific parameters in a partition
	// @param isOpen  true when this part of the dialog is to be opened
	//                false if this part shall not be opened (default)
	private void showIDMSSpecifics(boolean isOpen)
	{
		// Initialize the part for the IDMS settings
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		// Set the change for the IDMS_KEY_CONNECT_TYPE (add or update)
		changeWorkingProcessDef("IDMS_KEY_CONNECT_TYPE", "REPOSITORY");

		// Make an explaining label
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Resolving IDMS relations here:"));
		// Starts with no items and is filled only when the AGENTPROCESS notification is sent at
		// the end of showIDMSSpecifics.
		CCombo comboIDMS = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "IDMSCOMBO", 200);
		comboIDMS.setToolTipText(currEnv.Lang.GetText("Please choose a target for resolving Owner-Member relations in IDMS data."));

		// OK this is done
		rightSide.MakeFiller(dialog);

		// We also provide here the settings for HSLDATE
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Definition file for HSL's Date Converter:"), "HSLDATE_LABEL");
		// The ID HSLDATE_FILE routes changes to the modify listener, and its HSLDATE prefix
		// matches the label ID used by enableControls.
		Text editIn = rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("IDMS_HSLDATE_DEFINITION_FILE", ""), "HSLDATE_FILE");

		// Set the listener for opening a file selection popup
		Listener getFileIn = new Listener() {
		  public void handleEvent(Event  event) {
			Control control = (Control) event.widget;
			if (!control.isDisposed())
			  {
			  // The agent is read when the button is clicked, not when the section is built, so it
			  // follows later changes to Process_Staging_On.
			  String Aname = getAndMarkParameterAsUsed("Process_Staging_On", "");
			  String plat = agentItem.getPlatformOfAgent (Aname);
			  // Non-z platforms get a file chooser, z/OS a dataset chooser and z/VSE a VSE file
			  // chooser. Any other platform starting with "z" gets no chooser.
			  if (!plat.startsWith("z"))
				{
				// This is not a z Agent: get list of files in the accessible directories
				rightSide.chooseAgentFile(Aname, (Control) control.getData(), "F");
				}
			  else
				if (plat.startsWith("z/OS"))
				  // This is a zOS Agent: get list of datasets
				  rightSide.chooseZOSDataset(Aname, (Control) control.getData(), false);
				else if (plat.startsWith("z/VSE"))
					// This is a zVSE Agent: get list of files
					rightSide.chooseVSEFile(Aname, (Control) control.getData(), false);
			  }
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", SWT.FLAT, getFileIn, editIn);

		// Only enable if the output stage is above 1
		int OState = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0"));
		// For example, Output_Stage "2" enables the HSL date controls, while "1" or a missing
		// value ("0") disables them.
		boolean OHSL = (OState > 1);

		// HSLDATE_LABEL and HSLDATE_FILE both start with this prefix.
		rightSide.enableControls(dialog, "HSLDATE", OHSL);

		// If we got a CDC transaction process, we have to read in a JSNR range to process
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("CDC_LOG"))
			{
			// Make an explaining label
			rightSide.MakeLabel(dialog, "JSNR:");

			// Jetzt muss ich einen Container machen, in dem die Dinger nebeneinandergestellt werden
			Composite compJSNR = rightSide.MakeGroup(dialog, 4, "", new GridLayout(4, false));
			
			// The dialog has 3 columns and the "JSNR:" label takes the first, so the group spans
			// the other 2.
			GridData data = new GridData(GridData.FILL, GridData.FILL, true, false);			
			data.horizontalSpan = 2;
			compJSNR.setLayoutData(data);
			
			Text editJsnrFrom = rightSide.MakeEdit(compJSNR, getAndMarkParameterAsUsed("IDMS_START_JSNR", ""), "IDMS_START_JSNR", 200);
			// Both range bounds accept digits only.
			rightSide.addNumericVerifyListener(editJsnrFrom);

			rightSide.MakeLabel(compJSNR, " - ");

			Text editJsnrTo = rightSide.MakeEdit(compJSNR, getAndMarkParameterAsUsed("IDMS_END_JSNR", ""), "IDMS_END_JSNR", 200);
			rightSide.addNumericVerifyListener(editJsnrTo);
			}


		// Set the section header and get the expandItem, passing the isOpen parameter
		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("IDMS specific processing"), "IDMSRESOLVESECTION", isOpen);

		// Insert a button to remove the section
		// Specify the listener as it needs the expandItem
		// Context: Delete Key
		Listener sectionRemoveListener = new Listener()
		{
			// Passing null removes the key from the process definition.
			public void handleEvent(Event e)
			{
			// Remove the IDMS parameters from the Process definition properties
			changeWorkingProcessDef("IDMS_KEY_CONNECT_TYPE", null);
			changeWorkingProcessDef("IDMS_KEY_CONNECT_NAME", null);
			changeWorkingProcessDef("IDMS_HSLDATE_DEFINITION_FILE", null);

			// Remove the expand item
			((BOSExpandItem)e.data).dispose();

			// Send a modification notification
			e = new Event();
			// Listeners get the whole working definition, not just the changed key.
			e.data = workProcessDef;
			showView.notifyListeners(SWT.Modify, e);
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

		// Add the Listeners for the controls for this section
		rightSide.addModifyListeners(dialog,
			new Listener()
				{
				public void handleEvent (Event e)
					{
					String szContent = null;
					String Id = rightSide.getEventID (e);
					// Events from controls without an ID are ignored and send no notification.
					if (Id == null)
						return;

					if (Id.equals("IDMSCOMBO"))
						{
						// Get the changed value and make into working process definition (if not empty)
						szContent = rightSide.getContentOfControl (dialog, Id);
						// Clearing the target also drops IDMS_KEY_CONNECT_TYPE, so the type is
						// written only while a target name is set.
						if (szContent != null && !szContent.isEmpty())
							changeWorkingProcessDef("IDMS_KEY_CONNECT_NAME", szContent);
						else
							{
							changeWorkingProcessDef("IDMS_KEY_CONNECT_NAME", null);
							changeWorkingProcessDef("IDMS_KEY_CONNECT_TYPE", null);
							}
						}

					else if (Id.equals("HSLDATE_FILE"))
						{
						// Get the changed value and make into working process definition (if not empty)
						szContent = rightSide.getContentOfControl (dialog, Id);
						if (szContent != null && !szContent.isEmpty())
						  changeWorkingProcessDef("IDMS_HSLDATE_DEFINITION_FILE", szContent);
						else
						  changeWorkingProcessDef("IDMS_HSLDATE_DEFINITION_FILE", null);
						}

					else if (Id.equals("AGENTPROCESS"))
						{
						// Clear the combo
						comboIDMS.removeAll();
						// The blank first entry at index 0 lets the user choose no target.
						comboIDMS.add("");

						// Get the list of available output targets for that agent
						// This will be used to automatically determine the IDMS_KEY_CONNECT_NAME
						// based on its target type
						String target = getAndMarkParameterAsUsed("IDMS_KEY_CONNECT_NAME", "");
						String Agent  = getAndMarkParameterAsUsed("Process_Staging_On", "");
						String Platform = agentItem.getPlatformOfAgent (Agent);
						// Targets are fetched for the current group at the current UTC time and
						// then filtered down to this agent.
						ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
						// If no offered target matches, the blank entry at index 0 is selected
						// afterwards and its empty text is stored as IDMS_KEY_CONNECT_NAME.
						if (OutputTargets != null && OutputTargets.size() != 0)
							{
							for (RepoOutputTarget OutputTarget : OutputTargets)
								{
								// ignore all $TARGETs and all targets which are not on that agent
								if (OutputTarget.m_szOutputTargetName.equals("$TARGET") || !OutputTarget.m_szAgentName.equals(Agent)) continue;

								switch (OutputTarget.m_szTargetType)
									{
									case "DRDA":
										comboIDMS.add(OutputTarget.m_szOutputTargetName);
										if (target.equals(OutputTarget.m_szOutputTargetName))
											{
											// The entry just added is the last one, so
											// getItemCount()-1 selects it.
											comboIDMS.select(comboIDMS.getItemCount()-1);
											comboIDMS.setText(target);
											}
										break;
									case "DB2":										
										// On non-z platforms every DB2 target is offered. On z
										// platforms only those whose connection string has no
										// HOST= are offered.
										if (!Platform.startsWith("z"))
										  {
										  comboIDMS.add(OutputTarget.m_szOutputTargetName);
										  if (target.equals(OutputTarget.m_szOutputTargetName))
											  {
											  comboIDMS.select(comboIDMS.getItemCount()-1);
											  comboIDMS.setText(target);
											  }
										  }
										else if (!OutputTarget.m_szConnectionString.contains("HOST="))
										  {
										  // On z platforms only DB2 targets without HOST= are offered
										  comboIDMS.add(OutputTarget.m_szOutputTargetName);
										  if (target.equals(OutputTarget.m_szOutputTargetName))
											  {
											  comboIDMS.select(comboIDMS.getItemCount()-1);
											  comboIDMS.setText(target);
											  }
										  }
										break;
									case "ORACLE":
									case "POSTGRESQL":
									case "TERADATA":
									case "MARIADB":
									case "EXASOL":
									case "MSSQL":
									case "MYSQL":
									case "ODBC":
									case "JDBC":
										// These target types are offered only on non-z agents.
										if (!Platform.startsWith("z"))
											{
											// For z platforms, only DRDA and DB2 targets are offered
											comboIDMS.add(OutputTarget.m_szOutputTargetName);
											if (target.equals(OutputTarget.m_szOutputTargetName))
												{
												comboIDMS.select(comboIDMS.getItemCount()-1);
												comboIDMS.setText(target);
												}
											}
										break;
									}
								}
							}

						// Now check whether there is something selected
						if (comboIDMS.getSelectionIndex() == -1 && comboIDMS.getItemCount() > 0)
							comboIDMS.select(0);
							
						// And store this as first
						if (comboIDMS.getSelectionIndex() != -1)
							changeWorkingProcessDef("IDMS_KEY_CONNECT_NAME", comboIDMS.getText());
						}

					else if (Id.equals("IDMS_START_JSNR"))
					  {
					  // Get the changed value and make into working process definition (if not empty)
					  szContent = rightSide.getContentOfControl (dialog, Id);
					  if (szContent != null && !szContent.isEmpty())
						changeWorkingProcessDef("IDMS_START_JSNR", szContent);
					  else
						changeWorkingProcessDef("IDMS_START_JSNR", null);
					  }

					else if (Id.equals("IDMS_END_JSNR"))
					  {
					  // Get the changed value and make into working process definition (if not empty)
					  szContent = rightSide.getContentOfControl (dialog, Id);
					  if (szContent != null && !szContent.isEmpty())
						changeWorkingProcessDef("IDMS_END_JSNR", szContent);
					  else
						changeWorkingProcessDef("IDMS_END_JSNR", null);
					  }

					// Set the label color red if there is no target chosen
					rightSide.setControlProblem (dialog, comboIDMS, (comboIDMS.getSelectionIndex() == -1), currEnv.Lang.GetText("Please choose a target for resolving Owner-Member relations in IDMS data."));

					// Send a modification notification
					e = new Event();
					// Sent for every event with an ID, including IDs not handled above.
					e.data = workProcessDef;
					showView.notifyListeners(SWT.Modify, e);

					}
				});

		// At the end: get the Agent from the process and transfer to IDMS combo box
		rightSide.sendNotifyToDialog(expandItem.getControl(), "AGENTPROCESS");
	}


	// Shows the leftover parameters in a table
	private void showLeftOversSection()
	{
		// Find out the parameters used by other means and remove from processedParameterProp list
		removeParameter("Start_Process_On");
		
		// Special case for IDMS, because the connect type is set by the IDMS section
		removeParameter("IDMS_KEY_CONNECT_TYPE");

		// If all parameters are used already, we can exit
		if (processedParameterProp.size() == 0) return;

		// Show the leftovers section
		showManualSettingsSection (false);
	}

	// Show the section for manual settings, from which everything that is not
	// either automatically displayed or attached to a different button or symbol
	// will be handled
	// ATTENTION: this is a dynamically growing table...
	private void showManualSettingsSection(boolean isOpen)
	{
		// Prepare the section dialog
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 2);

		// Get the title for the table
		String[] titles = { currEnv.Lang.GetText("Parameter name"), currEnv.Lang.GetText("Parameter value"), "" };

		// Create a new table
		Table table = rightSide.MakeTable(dialog, 67600, titles, 1, "LEFTOVERS");
		// The table fills the width, grows vertically and stays anchored to the top.
		table.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, true));
		table.setLinesVisible(true);

		// Set the right side image for deletion
		Image delImage = RightSide.getImage("del_entry_20x20.png", 16);

		// Now list the remaining properties
		for (String key : processedParameterProp.stringPropertyNames())
			{
			// Make new items and fill with data
			String value = getAndMarkParameterAsUsed(key, "");
			
			// Add the item to the table, including the dynamic delete button
			TableItem tableItem = rightSide.MakeTableItem(table, SWT.NONE, new String[] { key, value });
			// Column 2 is the untitled third column that holds the delete icon.
			tableItem.setImage(2, delImage);
			rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Remove parameter"));
			}

		// Size the table columns
		rightSide.sizeTable(table, new double[] {0.3, 0.7, 16});

		// Add the option to get a value editing by clicking onto a cell in the second column
		rightSide.addTableEditor(table, 1);

		// Add a listener to the right side image to delete a line
		rightSide.addTableClickEvent(table, 2, new Listener()     
			{
			public void handleEvent (Event e)
				{
				// e.item is the TableItem
				// Delete this line by removing it from the table and from the workProcessDef
				TableItem item = (TableItem) e.item;
				// Column 0 holds the parameter name, which is the key in workProcessDef.
				String key = item.getText(0);

				// Delete the item from workProcessDef
				changeWorkingProcessDef (key, (String) null);

				item.dispose();

				// Fix the size of the expand item
				BOSExpandItem expandItem = rightSide.getExpandItem (showView, "LEFTOVERSSECTION");
				expandItem.setHeight(-1);
				}
			});

		// Add an "Add new parameter" button below the table
		// Set the listener to new parameters
		Listener AddNewParameter = new Listener()
			{
			public void handleEvent(Event e)
				{
				switch (e.type)
					{
					case SWT.MouseDown:

						// Do the dialog for the name of the new parameter
						String szInput = currEnv.Lang.GetText("Please enter the name for new parameter");
						String[] rgGetOnce = { "MAX_INPUT_RECORDS" };
						String newName = rightSide.chooseNewName(szInput, rgGetOnce, currEnv.Lang.GetText("Name:"));
						// The prefix is matched case-insensitively, so "pm_i.ABC" becomes "ABC". A
						// bare "PM_I." becomes empty and adds no row.
						if (!newName.isEmpty() && newName.toUpperCase().startsWith("PM_I."))  // Special Case for PM_I.*
							newName = newName.substring(5);
						if (!newName.isEmpty())
							{
							// Determine the current height of the dialog -> needed for resizing the table
							Point siz = dialog.getSize();
							// For example, a dialog 200 pixels high with a 20-pixel row height
							// gives a new section height of 220.
							int currheight = siz.y;

							// Add the item to the table, and fill it with the name
							TableItem tableItem = rightSide.MakeTableItem(table, SWT.NONE, new String[] { newName, "" });
							tableItem.setImage(2, delImage);
							rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Remove parameter"));

							// Add the new height into currheight and set the expand item to this height
							currheight += table.getItemHeight();
							BOSExpandItem expandItem = rightSide.getExpandItem (showView, "LEFTOVERSSECTION");
							expandItem.setHeight (currheight);

							// Also reset the expanded flag to force its redrawing
							expandItem.setExpanded(false);
							expandItem.setExpanded(true);

							// And start the editor for the value of the new parameter
							rightSide.addPopUp(dialog, table, currEnv.Lang.GetText("Please enter the value for new parameter"));
							// The new row goes into workProcessDef only when a LEFTOVERS modify
							// event with detail 1 reports it. Until then it exists only in the
							// table.
							rightSide.startTableEditor(table, tableItem, 1);
							}
						break;
					}
				}
			};

		// Make the button
		Control addButton = rightSide.MakePush (dialog, currEnv.Lang.GetText("Add new parameter"), "add_entry_20x20.png", 16, SWT.FLAT, AddNewParameter, null);
		// The button keeps its natural size instead of stretching across the column.
		addButton.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));

		// If this section will be shown opened, add the hint for adding the first parameter.
		// Because it's a button, we can not use the setText of the item itself
		if (isOpen) rightSide.addPopUp (dialog, addButton, currEnv.Lang.GetText("Please add the first parameter name."));

		// Set the section header
		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Manual settings"), "LEFTOVERSSECTION", isOpen);

		// "Attach" the removal button to the expand item and register a listener for this button
		// Context: section remove button
		Listener sectionRemoveListener = new Listener()
			{
			public void handleEvent(Event e)
				{
				switch (e.type)
					{
					case SWT.MouseDown:

						// Remove these parameters from the Process Definition
						for (TableItem item : table.getItems())
							changeWorkingProcessDef(item.getText(0), (String) null);

						// Remove the expand item
						((BOSExpandItem )e.data).dispose();

						// Send a modification notification
						e = new Event();
						e.data = workProcessDef;
						showView.notifyListeners(SWT.Modify, e);
						break;
					}
				}
			};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

		// Add the Listeners for the controls for this section
		rightSide.addModifyListeners (dialog,
			new Listener()
				{
				public void handleEvent (Event e)
					{
					String Id = rightSide.getEventID (e);
					if (Id == null) return;
					
					if (Id.equals ("LEFTOVERS"))
						{
						// Only evaluate table events with an item and a detail of 1
						if (e.item == null || e.detail != 1) return;

						TableItem item = (TableItem) e.item;
						String key = item.getText(0);
						String value = item.getText(1);
						// The value is passed as typed, so an empty cell is not turned into null,
						// unlike the IDMS fields.
						changeWorkingProcessDef(key, value);
						}

					// Send a modification notification
					e = new Event();
					e.data = workProcessDef;
					showView.notifyListeners(SWT.Modify, e);
					}
				});

		// Push a modification notification once
		table.notifyListeners(SWT.Modify, new Event());
	}


	private boolean changeWorkingProcessDef(String Name, int Value)
	{
		// Zero or negative values remove the key. For example, 5 stores "5" and 0 stores null.
		return changeWorkingProcessDef(Name, Value > 0 ? Integer.toString(Value) : null);
	}
	
	
	private boolean changeWorkingProcessDef(String Name, long Value)
	{
		// Same rule as the int overload: only values above 0 are stored, as their decimal text.
		return changeWorkingProcessDef(Name, Value > 0 ? Long.toString(Value) : null);
	}

}
