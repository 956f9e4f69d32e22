package org.fenrelia;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {
	private Properties workProcessDef;	
	private Properties processedParameterProp;
	
	private boolean inputAgentFixed = false;
	private boolean inputSourceNameFixed = false;

	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;									
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();
	
	Image selImage;

	// Builds the input file fields of a process definition dialog: the agent choice, file name entry,
	// scan settings and the optional multiple-file table with its buttons.
	private void showInputfileFields(final Composite dialog, final String FileName, String agentLabelText, 
			                         boolean fAllowMultiSelection) {

        final String Input_Source_Type = getAndMarkParameterAsUsed("Input_Source_Type", "");
        final String Input_Type = getAndMarkParameterAsUsed("Input_Type", "");
        
		// VSAM offers only z agents and ORACLE only LUW agents. DATACOM is limited to z only for
		// CDC_NRT. Every other source type lists all agents.
		String platformSelection = "ALL";
		switch (Input_Source_Type) {
			case "VSAM": 		platformSelection = "Z"; 	break;
			case "ORACLE": 		platformSelection = "LUW"; 	break;
			case "DATACOM":
	        	if ( Input_Type.equals("CDC_NRT")) { 	// for DATACOM & CDC_NRT: only z platforms
	               	platformSelection = "Z";			
	        	}
				break;
			default: break;
		}

		// Agent selection field
		rightSide.MakeLabel(dialog, agentLabelText);
    	final CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENTINPUTFILE",200);
     	agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On", ""), platformSelection);
     	changeWorkingProcessDef("Process_Input_On", comboAgent.getText());
    	final String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());
    	// A fixed agent stays visible but cannot be changed.
    	comboAgent.setEnabled(!inputAgentFixed);   
     	rightSide.MakeFiller(dialog); 								
    	
		// Input file name field
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Input file name:"), "FILENAME_LABEL");
		final Text editFileName = rightSide.MakeEdit(dialog, FileName, "FILENAME");
		editFileName.setEnabled(!inputSourceNameFixed);
		
		// Agents not on z keep only the part before the first ';'. "data*.csv;WAITFORFILES=YES" is
		// shown as "data*.csv".
		if ( !Platform.startsWith("z") && FileName.indexOf(';') >= 0) {		// if agent is not on z/ remove all appended parameter
			editFileName.setText(FileName.substring(0, FileName.indexOf(';')));	// e.g. ";WAITFORFILES=YES"
		}

		// GET FILE AND FILL IN PATH
		final Composite containerButtons = rightSide.MakeGroup(dialog, SWT.NULL, new GridLayout(3,  false), 0, "FILENAME_BUTTONS");
		containerButtons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
 		
  		// click button "get file" for input file name
        final Listener getFile = new Listener() {
			public void handleEvent(Event event) {
				final Control control = (Control) event.widget;
				// The platform is read again on each click because the agent may have changed
				// since the dialog was built.
				String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());
				if (!control.isDisposed() && !comboAgent.getText().isEmpty()) {
					final String AgentName = comboAgent.getText();
					// VSAM input that is not CDC_LOG always uses the cluster chooser, whatever the
					// agent's platform.
					if (Input_Source_Type.equals("VSAM") && !Input_Type.equals("CDC_LOG")) {
						rightSide.chooseVSAMCluster(AgentName, (Control) control.getData());
					} else {
						if ( !Platform.startsWith("z")) {
							rightSide.chooseAgentFile(AgentName, (Control)control.getData(), "F");
						} else { // Platform = z/OS, z/VSE
							   if ( Platform.startsWith("z/OS")) { 
								   rightSide.chooseZOSDataset(AgentName, (Control)control.getData(), false);
							   } else if ( Platform.startsWith("z/VSE")) {
								   rightSide.chooseVSEFile(AgentName, (Control)control.getData(), false);
							   }
						}
					}	
				}
			}
		};
		final Control chooseFilePush = rightSide.MakePush(containerButtons, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png",
        	  SWT.FLAT, getFile, editFileName);
		chooseFilePush.setEnabled(!inputSourceNameFixed);

		// Token button
		if ( !Platform.startsWith("z") && Input_Type.equals("FILE")) {
			final String[] ValidTokens = new String[] {currEnv.Lang.GetText("Assigned work directory of current agent")};			
			rightSide.addTokenPushButton(containerButtons, editFileName, ValidTokens);
		}
	
		// select single scan or multiple scan for multiple files
        if (!platformSelection.equals("Z") && !Input_Type.equals("BULK_TRANSFER")
        	                               && !Input_Type.equals("BATCH_COMPARE")) {
        	rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Scan settings:"), "SCAN_LABEL");
			final String[] texts = {currEnv.Lang.GetText("Single scan"), currEnv.Lang.GetText("Multiple scan")};
			final CCombo combo = rightSide.MakeCombo(dialog, texts, SWT.READ_ONLY, 0, "SCAN");

			// The max of the two indexOf calls is >= 0 when either wildcard is present. For "a?b"
			// it is max(-1, 1) = 1. z platforms never count as generic.
			boolean isGenericInput = Math.max(FileName.indexOf('*'), FileName.indexOf('?')) >= 0 && !Platform.startsWith("z");
				if ( isGenericInput ) {
					// A stored name carrying WAITFORFILES=YES selects index 1, "Multiple scan".
					// Any other generic name starts as "Single scan".
					if (FileName.indexOf("WAITFORFILES=YES") < 0) {
						combo.select(0);
					} else {
						combo.select(1);
					}
	 				rightSide.MakeFiller(dialog, "SCANINFO");		
			 } else {
				  // While the combo is disabled, "n/a" sits at index 0. The FILENAME branch uses
				  // the enabled state to decide whether to remove or re-insert it, so the two must
				  // stay in step.
				  combo.add("n/a", 0);
				  combo.select(0);
				  combo.setEnabled(false);
				  if (Platform.startsWith("z")) {
					  rightSide.MakeInfo(dialog, currEnv.Lang.GetText("NoS390Scan"), "SCANINFO");
				  } else {
					  rightSide.MakeInfo(dialog, currEnv.Lang.GetText("ScanInfo"), "SCANINFO");
				  }
			 }
		}
		
		if ( fAllowMultiSelection ) { 
	  		// -----> multiple input files ---------
			final Image selImage  = RightSide.getImage("file_16x16.png", 16);
			final Image upImage   = RightSide.getImage("arrow_up_16x16.png", 16);
			final Image downImage = RightSide.getImage("arrow_down_16x16.png", 16);
			
			// Select from single file input sequence to use of multiple file input
	        final Listener moreFiles = new Listener() {	   					
		        public void handleEvent(Event event) { 
		    		rightSide.hideControls(dialog, "FILENAME");
			    	rightSide.resetControlProblem(dialog, editFileName);
		    		rightSide.hideControls(dialog, "SCAN");
		    		rightSide.showControls(dialog, "MULTIFILES");
		    		
		        	// take over the first input file into first field of table
		        	String FileName = getAndMarkParameterAsUsed("Input_Source_Name", "");
		        	// Turns a generic single name into one plain file name.
		        	// "log*.txt;WAITFORFILES=YES" becomes "log.txt".
		        	FileName = FileName.replace(";WAITFORFILES=YES", "");			// remove appended scan parameter
		        	FileName = FileName.replace("*", "");            // remove generic characters to get a single file name
		        	FileName = FileName.replace("?", "");
		        	changeWorkingProcessDef("Input_Source_Name", FileName);

			    	Table table =  (Table) rightSide.getControl(dialog, "MULTIFILES");
			    	TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[] {"1", FileName, "", "", "", ""});
					tableItem.setImage(4, selImage);
					rightSide.addTableItemToolTip(table, tableItem, 4, currEnv.Lang.GetText("Select a file from file system"));
					tableItem.setImage(2, downImage);
					rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Move the file down in processing sequence"));
 
		        	// create second input file field 
			    	tableItem = rightSide.MakeTableItem(table, 0, new String[] {"2", "", "", "", "", ""});
					tableItem.setImage(4, selImage);		
					rightSide.addTableItemToolTip(table, tableItem, 4, currEnv.Lang.GetText("Select a file from file system"));
					tableItem.setImage(3, upImage);
					rightSide.addTableItemToolTip(table, tableItem, 3, currEnv.Lang.GetText("Move the file up in processing sequence"));

					rightSide.setControlProblem(dialog, table, 
							                           currEnv.Lang.GetText("Please enter the name for the file", 2));
					// The first two widths are fractions of the table width. The three 16s size
					// the icon columns.
					rightSide.sizeTable(table, new double[] { 0.08, 0.92, 16, 16, 16 });
					rightSide.startTableEditor(table, tableItem, 1);

					// The height is reset to SWT.DEFAULT so the expand item resizes to the changed
					// content.
					final BOSExpandItem expandItem = rightSide.getExpandItem(showView, dialog);
					if (expandItem != null) expandItem.setHeight(SWT.DEFAULT);
		        }
	        };
	        
	        // button push for name
			Control addNewPush = rightSide.MakePush(containerButtons, currEnv.Lang.GetText("Switch to multiple file input"), "add_16x16.png",
		    	               moreFiles, "SINGLEFILE_MOREFILES"); 
			addNewPush.setVisible(!inputSourceNameFixed);
	        
			// Table ---------------------------------------------------------------------------------------
			final Table table = rightSide.MakeTable(dialog, 
			         	                            67600, 
			         	                            new String[] {"No.", currEnv.Lang.GetText("Input file name"), "", "", "" }, 
			         	                            2, "MULTIFILES");
			
			table.setLinesVisible(true);
			if (!inputSourceNameFixed) {
				rightSide.addTableEditor(table, 1);
		
				// move file down
				rightSide.addTableClickEvent(table, 2, new Listener() {		
					public void handleEvent(Event event) {
						final TableItem item1 = (TableItem) event.item;
						int index = table.indexOf(item1);
						if (index == table.getItemCount() -1 ) return;			// last file, leave
						final TableItem item2 = table.getItem(index + 1);
						final String Name1 = item1.getText(1);
						final String Name2 = item2.getText(1);
						item2.setText(1, Name1);
						item1.setText(1, Name2);
						// Row 0 maps to the plain key "Input_Source_Name" and row n to
						// "Input_Source_Name.n". Swapping rows 0 and 1 writes "Input_Source_Name"
						// and "Input_Source_Name.1".
						final String key1 = "Input_Source_Name" + ( (index > 0) ? "." + index : "");
						final String key2 = "Input_Source_Name" + "." + (index + 1);
						changeWorkingProcessDef(key1, Name2);
						changeWorkingProcessDef(key2, Name1);
					}
				});	
				
				// move file up
				rightSide.addTableClickEvent(table, 3, new Listener() {		
					public void handleEvent(Event event) {
						final TableItem item1 = (TableItem) event.item;
						int index = table.indexOf(item1);
						if (index == 0) return;						// first file, leave
						final TableItem item2 = table.getItem(index - 1);
						final String Name1 = item1.getText(1);
						final String Name2 = item2.getText(1);
						item2.setText(1, Name1);
						item1.setText(1, Name2);
						final String key1 = "Input_Source_Name" + "." + index;
						// Moving row 1 up targets row 0, whose key has no suffix. Row 3 moving up
						// writes ".3" and ".2".
						final String key2 = "Input_Source_Name" + ( (index > 1) ? "." + (index-1) : "");
						changeWorkingProcessDef(key1, Name2);
						changeWorkingProcessDef(key2, Name1);
					}
				});	
		
						// button at file field to select a file by dialog from file system
				rightSide.addTableClickEvent(table, 4, new Listener() {
					public void handleEvent(Event event) {
						final TableItem item = (TableItem)event.item;
						final Text control = rightSide.MakeEdit(item.getText(1), "FILENAME"); 
						control.setVisible(false);
						final String AgentName = comboAgent.getText();
						final String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());	
	
		     			Composite dialogSave = currEnv.ActiveDialog;	
						if (!Platform.startsWith("z")) {
							rightSide.chooseAgentFile(AgentName, control, "F");
						} else { // Platform = z/OS, z/VSE
							   if ( Platform.startsWith("z/OS")) { 
								   rightSide.chooseZOSDataset(AgentName, control, false);
							   } else if ( Platform.startsWith("z/VSE")) {
								   rightSide.chooseVSEFile(AgentName, control, false);
							   }
						}						
 						// Spin the SWT event loop until the chooser's dialog has closed and
 						// ActiveDialog is back to the saved one, so the name is read from control
 						// only after the user has finished.
 						while (currEnv.ActiveDialog != dialogSave) {
							if (!currEnv.mainDisplay.readAndDispatch()) currEnv.mainDisplay.sleep();
						}
						
											                                // got a file name?
						if (!control.getText().equals("cancel"))  {
							item.setText(1, control.getText());
							// detail 1 is the marker the MULTIFILES branch of the modify listener
							// checks before it writes the row's name back into the process
							// definition.
							event.detail = 1;
							item.notifyListeners(SWT.Modify,  event);
							table.notifyListeners(SWT.Modify, event);
						}
						control.dispose();
					}
				});
			}
			
			// button push for a file name ---------------------------------------------------------------------
			final Composite containerMFButtons = rightSide.MakeGroup(dialog, SWT.NULL, new GridLayout(1, true), 100, "MULTIFILES_BUTTONS");
			containerMFButtons.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));
				
	        final List<Listener> pushListeners = new ArrayList<Listener>();
	        pushListeners.add(new Listener() {							// add new file to list
		        public void handleEvent(Event event) { 
		        	
		        	// change icon of previous last items
		        	TableItem tableItem = table.getItem(table.getItemCount() -1); 
		        	tableItem.setImage(2, downImage);
		        	rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Move the file down in processing sequence"));			
		        	// create new input file field
			    	tableItem = rightSide.MakeTableItem(table, 0, new String[] {Integer.toString(table.getItemCount() + 1), "", "", "", ""});
					tableItem.setImage(4, selImage);		
					rightSide.addTableItemToolTip(table, tableItem, 4, currEnv.Lang.GetText("Select a file from file system"));
					tableItem.setImage(3, upImage);
					rightSide.addTableItemToolTip(table, tableItem, 3, currEnv.Lang.GetText("Move the file up in processing sequence"));

					rightSide.setControlProblem(dialog, table, 
                            currEnv.Lang.GetText("Please enter the name for the file", table.indexOf(tableItem)+1));
					rightSide.startTableEditor(table, tableItem, 1);

					final BOSExpandItem expandItem = rightSide.getExpandItem(showView, dialog);
					if (expandItem != null) expandItem.setHeight(SWT.DEFAULT);
		        }
	        });
			Control pushControl = rightSide.MakePush(containerMFButtons, currEnv.Lang.GetText("Add new file"), "add_entry_20x20.png",
	    	            16, "ADDNEW", pushListeners.get(0));
			pushControl.setEnabled(!inputSourceNameFixed);         
	        
	        pushListeners.add(new Listener() {							// remove file from list
	            public void handleEvent(Event event) {
	            	// With two rows left, removing one returns to single-file mode. Only row 0's
	            	// name moves into the text field, and ".1" is dropped together with the second
	            	// row.
	            	if (table.getItemCount() == 2) {
	            		
		        		// move the name of only file left into the single file text field  to avoid losing the file name entered
			    		rightSide.hideControls(dialog, "MULTIFILES");
			    		rightSide.showControls(dialog, "FILENAME");
			    		rightSide.showControls(dialog, "SCAN");

		            	final String FileName = table.getItem(0).getText(1);
		            	editFileName.setText(FileName);
		            	changeWorkingProcessDef("Input_Source_Name" + ".1", null);
		            	
			    		table.removeAll();										// delete all rows of table
			    		rightSide.resetControlProblem(dialog, table);
	            	} else {
		            	// remove the last file; keys are Input_Source_Name, Input_Source_Name.1, Input_Source_Name.2, ...
		            	final String key = "Input_Source_Name.".concat(Integer.toString(table.getItemCount()-1));
		            	changeWorkingProcessDef(key, null);
		            	table.getItem(table.getItemCount() - 1).dispose();		// delete last table row
	
		            	// change tool tip and icon of new last items
		            	TableItem tableItem = table.getItem(table.getItemCount() -1); 
		            	// The new last row loses its down-arrow image, since it has nothing below
		            	// it.
		            	tableItem.setImage(2, null);        
						rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Move the file down in processing sequence"));			
	            	}
					final BOSExpandItem expandItem = rightSide.getExpandItem(showView, dialog);
					if (expandItem != null) expandItem.setHeight(SWT.DEFAULT);
	            }
	        });
			pushControl = rightSide.MakePush(containerMFButtons, currEnv.Lang.GetText("Remove a file"), "del_entry_20x20.png",
		    	               16, "DELFILE", pushListeners.get(1));
			pushControl.setEnabled(!inputSourceNameFixed);
		
			// Create a new row with input file name inside table--------------
			if (processedParameterProp.containsKey("Input_Source_Name.1")) {
	    		rightSide.hideControls(dialog, "FILENAME");
	    		rightSide.hideControls(dialog, "SCAN");
	 
	            // Create first row in the table
	            TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[] {"1", getAndMarkParameterAsUsed("Input_Source_Name", ""), "", "" , ""});
	    			tableItem.setImage(4, selImage);
	    			rightSide.addTableItemToolTip(table, tableItem, 4, currEnv.Lang.GetText("Select a file from file system"));
	            TableItem tableItemprev = tableItem;	    			
	            int i = 1;
				// Rows are read for consecutive suffixes starting at 1 and stop at the first gap.
				// With .1, .2 and .4 present, .4 is not shown.
				while (processedParameterProp.containsKey("Input_Source_Name.".concat(Integer.toString(i)))){	
	            	
	            	// Create next row in the table
	    			tableItem = rightSide.MakeTableItem(table, 0, new String[] {Integer.toString(i + 1), 
	    					      getAndMarkParameterAsUsed("Input_Source_Name" + ".".concat(Integer.toString(i)), ""),
	    					      "", "", ""});
	    			tableItem.setImage(4, selImage);
	    			rightSide.addTableItemToolTip(table, tableItem, 4, currEnv.Lang.GetText("Select a file from file system"));
	    			tableItem.setImage(3, upImage);
	    			rightSide.addTableItemToolTip(table, tableItem, 3, currEnv.Lang.GetText("Move the file up in processing sequence"));
	    			tableItemprev.setImage(2, downImage);
	    			rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Move the file down in processing sequence"));
					tableItemprev = tableItem;
					i++;
	            }
	            rightSide.sizeTable(table, new double[] { 0.08, 0.92, 16, 16, 16 });
			} else {
	    		rightSide.hideControls(dialog, "MULTIFILES");
			}
		}     // <----- multiple input files ---------
		
		// React to changes of the fields of the dialog
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				final String Id = rightSide.getEventID(e);
				if (Id == null) return;	
				
				//------- Agent input
				if (Id.equals("AGENTINPUTFILE")) {
					// Selecting the last combo entry returns at once: the agent key, the file
					// names and the problem markers are all left as they were.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) return;  // last line selected

					// File names are cleared only when the call reports a change, so choosing the
					// same agent again keeps the entered names.
					if (changeWorkingProcessDef("Process_Input_On", comboAgent.getText()))	{
						if (editFileName.isVisible()) {
							rightSide.setContentForControl(editFileName, "");
						} else {
							final Table table = (Table) rightSide.getControl(dialog, "MULTIFILES");
							if (table != null) {									// clear all file names for the new agent
								for (TableItem item : table.getItems()) {
									String key ="Input_Source_Name";
									if (table.indexOf(item) > 0) {
										key = key.concat(".").concat(Integer.toString(table.indexOf(item)));
									}
									changeWorkingProcessDef(key, "");
									item.setText(1, "");
									
									rightSide.setControlProblem(dialog, table, 
								                                currEnv.Lang.GetText("Please enter the name for the file", table.indexOf(item)+1));
								}
							}
						}
						// agent on z/: remove the disposition section
						final BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "DISPOSITIONSECTION");
						if (sectionItem != null) {
							if (agentItem.getPlatformOfAgent(comboAgent.getText()).startsWith("z")) {
								final Listener removeListener = sectionItem.getButtonListener(0);
								if (removeListener != null) {
									Event event = new Event();
									event.type = SWT.MouseDown;
									// A synthetic MouseDown carrying the section as data calls the
									// section's first button listener, which removes the
									// disposition section for agents on z.
									event.data = sectionItem;		// remove disposition section	
									removeListener.handleEvent(event);
								}
							} 
						}
					}
					
				//------- Single input file name
				} else if (Id.equals("FILENAME")) { 
					String FileName = rightSide.getContentOfControl((Control)e.widget);
	
					final CCombo combo = (CCombo)rightSide.getControl(dialog, "SCAN");
					if (combo !=null && combo.isVisible()) {
						final String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());
						final boolean isGeneric = Math.max(FileName.indexOf('*'), FileName.indexOf('?')) >= 0 && !Platform.startsWith("z");
						final CLabel infoScan = (CLabel) rightSide.getControl(dialog, "SCANINFO");		
						// When a name becomes generic, the "n/a" entry is removed and "Single
						// scan" is selected again.
						if (isGeneric && !combo.isEnabled()) {
							combo.setEnabled(true);
							combo.remove(0);
							combo.select(0);
							rightSide.changeControlToFiller(dialog, infoScan);
						} else if (!isGeneric && combo.isEnabled()) {
							combo.setEnabled(false);
							combo.add("n/a", 0);
							combo.select(0);
						}
						if (!isGeneric) {
							if (Platform.startsWith("z")) {
								rightSide.changeControlToInfo(dialog, infoScan, currEnv.Lang.GetText("NoS390Scan"));
							} else {
								rightSide.changeControlToInfo(dialog, infoScan, currEnv.Lang.GetText("ScanInfo"));
							}
						}						
					}
					rightSide.setControlProblem(dialog, editFileName, FileName.isEmpty(), 
                            currEnv.Lang.GetText("Please choose a valid file."), chooseFilePush);

				//------- Multiple file names
				} else if (Id.equals("MULTIFILES")) {
					if (e.item != null && e.detail == 1) {
						final TableItem item = (TableItem)e.item;
						String key ="Input_Source_Name";
						final Table table = item.getParent();
						if (table.indexOf(item) > 0) {
							key = key.concat(".").concat(Integer.toString(table.indexOf(item)));
						}
						final String value = item.getText(1);
						changeWorkingProcessDef(key, value);

						if (!item.getText(1).isEmpty()) {
							rightSide.resetControlProblem(dialog, table);
							for (final TableItem itemNew : table.getItems()) {					// warning if name already in list
								// Duplicates are compared ignoring case, so "A.TXT" and "a.txt"
								// are flagged.
								if (!itemNew.equals(item) && itemNew.getText(1).equalsIgnoreCase(value)) {
									rightSide.setControlProblem(dialog, table, 
                                        currEnv.Lang.GetText("The name of this file is already in the list", table.indexOf(item)+1), item);
								}
							}
						} else {
							rightSide.setControlProblem(dialog, table, 
                                           currEnv.Lang.GetText("Please enter the name for the file", table.indexOf(item)+1), item);
						}
					}
				}
				
				// Agent
				if (comboAgent.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
				} else if (comboAgent.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
				} else {
					rightSide.resetControlProblem(dialog, comboAgent);
				}

				//------- Single file name: append the scan setting for |*| and |?| in file name
				if (Id.equals("FILENAME") || Id.equals("SCAN")) {
					String FileName = editFileName.getText();
					if (rightSide.getControl(dialog, "SCAN") != null) {
						final boolean isGeneric = Math.max(FileName.indexOf('*'), FileName.indexOf('?')) >= 0;				
						String scan = rightSide.getContentOfControl(dialog, "SCAN");
	       	
						if (isGeneric && scan.equals(currEnv.Lang.GetText("Multiple scan"))) {
							// Only a generic name with "Multiple scan" gets the suffix. "in*.dat"
							// becomes "in*.dat;WAITFORFILES=YES", while "in.dat" is stored
							// unchanged.
							FileName += ";WAITFORFILES=YES";
						}
					}	
					// The name is written even when there is no SCAN control, so Input_Source_Name
					// always follows the text field.
					changeWorkingProcessDef("Input_Source_Name", FileName);
				}

				// Notify the view about the changed process definition
				final Event event = new Event();
				// The view receives the whole working process definition on every field change,
				// not only the changed key.
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});	
			
	    // trigger the initial check of the fields
		editFileName.notifyListeners(SWT.Modify, new Event());
	}
}
