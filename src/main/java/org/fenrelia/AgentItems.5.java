package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class AgentItems {
	private Environment currEnv = Dashboard.getEnvironment();
	
	///////////////////////////////////////////////////////////////////
	//  Maintain a VSAM collector definition
	///////////////////////////////////////////////////////////////////
	public void maintainCollector(final TreeItem AgentItem, final Properties CollInfo) {
		Properties CollDef;
		final RepoAgent Agent = (RepoAgent) CollInfo.get("Agent");
		String CollectorName;

		// If this is a new collector request, prompt for it's name
		if (CollInfo.getProperty("Collector", "").equals("<NEW>")) {
			final String szProposalName = ""; 
			
			// If this is for a new collector
			CollectorName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new collector definition"), szProposalName,
					            new Listener() {
									public void handleEvent(Event event) {
										// Names are compared case-insensitively with the text of
										// every item under itemAgents.
										for (TreeItem item : currEnv.mainLeftSide.itemAgents.getItems()) {
											if (item.getText().equalsIgnoreCase(((Text)event.widget).getText())) {
												currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another definition."));
												return;
											}
										}
										currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
									}

					            }, false);
					            
			// If the user escaped from the dialog
			if (CollectorName == null || CollectorName.isEmpty()) {
				return;
			}
			
			// If called from the tree, update the tree
			if (AgentItem != null) {
				AgentItem.setText(CollectorName);

				// Add the "New Collector..." item to the tree
				TreeItem newItem = new TreeItem (AgentItem.getParentItem(), SWT.NONE);
					
				// The clone carries the same properties into a fresh "New collector..." entry, so
				// one stays in the tree after this entry takes the chosen name.
				Properties prop=(Properties) CollInfo.clone();
				prop.setProperty("Stage", "71");
				prop.setProperty("Collector", "<NEW>");
				newItem.setData(prop);
				newItem.setText (currEnv.Lang.GetText("New collector..."));
				currEnv.mainRightSide.setImageToTreeItem (newItem, "collector_16x16.png", currEnv.treeIconSize);
			}
			CollDef = new Properties();
		} else {
			// If we have to work on an existing collector definition
			CollectorName = CollInfo.getProperty("Collector");
			CollDef = currEnv.Agent.getCollectorDefinitionInfo(Agent.m_szAgentName, CollectorName);
			if (CollDef == null) {
				return;					
			}
		}
		
		// Keep a copy of the original collector definition
		final Properties CollDefSave = new Properties();
		// Baseline for change detection: Save is enabled only while CollDef differs from this
		// copy.
		CollDefSave.putAll(CollDef);
		
		// Prepare the right side
		final Composite dialogSave = currEnv.ActiveDialog;
		final RightSide rightSide;
		final Composite dialog;
		// With a tree item, the editor takes over the main right side. Without one it opens as a
		// sub-dialog that is removed again, restoring dialogSave, on Save or Cancel.
		if (AgentItem != null) {
			rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
			dialog = rightSide.rightView;
			rightSide.MakeHeader(currEnv.Lang.GetText("Collector for the DBMS Extension for VSAM files")+ " " + CollectorName);
			rightSide.MakeLine();
		} else {
			rightSide = currEnv.mainRightSide;
			dialog = rightSide.prepareSubDialog("Collector for the DBMS Extension for VSAM files", false, 3);
		}
		
		// Type label and control
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("DBMS Extension type:"), SWT.NONE, 3, null);
		if (CollInfo.getProperty("Collector", "").equals("<NEW>")) {
			rightSide.MakeCombo(dialog, new String[] { "VSMB - VSAM Batch", "VSME - VSAM CICS Exit" }, SWT.NONE, SWT.NONE, "TYPE");
		} else if (CollDef.getProperty("Type", "").equals("VSMB")) {
			rightSide.MakeLabel(dialog, "VSMB - VSAM Batch", SWT.NONE, 1, "TYPE");
		} else {
			rightSide.MakeLabel(dialog, "VSME - VSAM CICS Exit", SWT.NONE, 1, "TYPE");
		}
		rightSide.MakeFiller(dialog);
		
		// Selection criteria
		String SelectionCriteria = CollDef.getProperty("SelectionCriteria", "");
		String Id = SelectionCriteria.length() >= 8 ? SelectionCriteria.substring(0, 8).trim() : "";
		String Selection = SelectionCriteria.length() > 8 ? SelectionCriteria.substring(9) : "";

		// Identification
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Identification:"), SWT.NONE, 3, "IDLABEL");
		Text editId = rightSide.MakeEdit(dialog, Id, SWT.NONE, "ID", 100);
		editId.setTextLimit(8);
		rightSide.addSafeNameVerifyListener(dialog, editId, true);
		CCombo comboId = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.DEFAULT, "ID", 100);
		comboId.setTextLimit(8);
		rightSide.addSafeNameVerifyListener(dialog, comboId, true);

		rightSide.MakeFiller(dialog);
		String type = rightSide.getContentOfControl(dialog, "TYPE");
		// z/OS batch takes a free-text identification. z/VSE batch picks a partition and any other
		// case picks a CICS applid, both from lists the agent returns for this agent name.
		if (type.contains("VSMB") && Agent.m_szPlatform.startsWith("z/OS")) {
			rightSide.hideControl(comboId);
		} else if (type.contains("VSMB") && Agent.m_szPlatform.startsWith("z/VSE")) {
			rightSide.hideControl(editId);
			rightSide.setContentForControl(dialog, "IDLABEL", currEnv.Lang.GetText("Partition:"));
			rightSide.setContentForControl(comboId, currEnv.Agent.getAgentPartitions(Agent.m_szAgentName), Id);
		}
		else {
			rightSide.hideControl(editId);
			rightSide.setContentForControl(dialog, "IDLABEL", currEnv.Lang.GetText("CICS Applid:"));
			rightSide.setContentForControl(comboId, currEnv.Agent.getAgentCICSSubsystems(Agent.m_szAgentName), Id);
		}		
		
		// Selection Criteria
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Selection criteria:"), SWT.NONE, 3, null);
	 	final Text editCriteria=rightSide.MakeEdit(dialog, Selection, SWT.NONE, "CRITERIA", 500);
	 	editCriteria.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
						// Everything typed or pasted into the criteria field is turned to upper
						// case.
						e.text=e.text.toUpperCase();
			}
		}); 
	 	
		Listener criteriaListener = new Listener() {
			public void handleEvent(Event event) {
				String type = rightSide.getContentOfControl(dialog, "TYPE");
				  if (type.contains("VSME")) {
					  BuildVSAMCICSCriteria(rightSide, Agent.m_szAgentName, editCriteria);
				  } else if (type.contains("VSMB")) {
					  BuildZOSVSAMBATCHCriteria(rightSide, Agent.m_szAgentName, editCriteria);
				  }
				  // Makes the modify listener re-validate and copy the criteria into CollDef after
				  // the builder has changed the field.
				  editCriteria.notifyListeners(SWT.Modify, new Event());
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Define selection criteria"), "data_configuration_20x20.png", criteriaListener, "SELECTIONCHOICE");
		
		// DBMS Extension emitter
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Output logstream:"), SWT.NONE, 3, null);
	 	Text editLogstream = rightSide.MakeEdit(dialog, CollDef.getProperty("EmitterFile", ""), SWT.NONE, "LOGSTREAM", 500);
	 	editLogstream.setTextLimit(26);
	 	rightSide.addSafeNameVerifyListener(dialog, editLogstream, true);
	 	rightSide.MakeFiller(dialog);
	 	
		// Set a listener to the edit fields
		rightSide.addModifyListeners(dialog, new Listener() {

			public void handleEvent(Event e) {
				String idWidget = (String) e.widget.getData();
				if (idWidget == null) {
					return;
				}
					
				// If type has changed
				if (idWidget.equals("TYPE")) {
					// Keeps only the leading four-letter code of the entry, e.g. "VSMB" from "VSMB
					// - VSAM Batch".
					String type = rightSide.getContentOfControl(dialog, "TYPE").substring(0, 4);
					if (type.equals("VSMB")) {
						rightSide.showControl(editId);
						rightSide.hideControl(comboId);
					} else {
						rightSide.hideControl(editId);
						rightSide.showControl(comboId);
						rightSide.setContentForControl(dialog, "IDLABEL", currEnv.Lang.GetText("CICS Applid:"));
						rightSide.setContentForControl(comboId, currEnv.Agent.getAgentCICSSubsystems(Agent.m_szAgentName));
						comboId.select(0);
					}
				}																					
				// A hidden id control is never flagged, so only the visible one must be filled.
				rightSide.setControlProblem(dialog, editId, editId.isVisible() && rightSide.getContentOfControl(editId).isEmpty(), 
						currEnv.Lang.GetText("Please enter the collectors identification."));
				rightSide.setControlProblem(dialog, comboId, comboId.isVisible() && rightSide.getContentOfControl(comboId).isEmpty(), 
						currEnv.Lang.GetText("Please select the collectors identification."));
				rightSide.setControlProblem(dialog, "CRITERIA", 
						rightSide.getContentOfControl(dialog, "CRITERIA").isEmpty(), 
						currEnv.Lang.GetText("Please enter the collectors selection criteria."));
				rightSide.setControlProblem(dialog, "LOGSTREAM", 
						rightSide.getContentOfControl(dialog, "LOGSTREAM").isEmpty(), 
						currEnv.Lang.GetText("Please enter the collectors output logstream."));
				
				CollDef.setProperty("Type", rightSide.getContentOfControl(dialog, "TYPE").substring(0, 4));
				String SelectionCriteria = String.format("%-8s;%s", editId.isVisible() ? editId.getText() : comboId.getText(), rightSide.getContentOfControl(dialog, "CRITERIA"));
				CollDef.setProperty("SelectionCriteria", SelectionCriteria);
				CollDef.setProperty("EmitterFile", rightSide.getContentOfControl(dialog, "LOGSTREAM"));

				// Show modifications
				if (AgentItem != null) {
					if (CollInfo.getProperty("Collector").equals("<NEW>")) {
						currEnv.mainLeftSide.dirtyItem=AgentItem;
					} else {
						if (!CollDef.equals(CollDefSave)) {
							currEnv.mainLeftSide.dirtyItem=AgentItem;
						} else {
							currEnv.mainLeftSide.dirtyItem=null;
						}
					}
				}
				
				// Enable the OK button only if all fields are correctly filled and something changed
				rightSide.enableControl(dialog, "SAVEBUTTON", !rightSide.dialogHasProblems(dialog) && !CollDef.equals(CollDefSave));
			}
		});

		rightSide.MakeLine(dialog);
				
		// Info collection section
		if (!CollInfo.getProperty("Collector").equals("<NEW>")) {
			// A one-element array so the anonymous listeners below can replace the allocated info
			// while the reference stays final.
			final Properties[] actColl = new Properties[1];
			actColl[0] = currEnv.Agent.getAllocatedCollectorInfo(Agent.m_szAgentName, CollectorName);
			if (actColl[0] == null) {
				actColl[0] = new Properties();
			}
			
			// Is the collector active ?
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Collector is active:"), SWT.NONE, 3, null);
			// The collector counts as active when its allocated info carries a Name.
			rightSide.MakeCheck(dialog, "", actColl[0].getProperty("Name") != null, "ISACTIVE");
			rightSide.MakeFiller(dialog);
			
			// Listen to reset button being pressed
			Listener resetListener = new Listener() {
				public void handleEvent(Event event) {
					Properties actColl = currEnv.Agent.getAllocatedCollectorInfo(Agent.m_szAgentName, CollectorName);
    				if (actColl != null) {
    					if (currEnv.Agent.changeCollector(Agent.m_szAgentName, CollectorName, actColl, true)) {
							// The displayed counters are zeroed only when the agent accepted the
							// change.
							rightSide.setContentForControl(dialog, "ACTCOLL_RECEIVED", "0");
							rightSide.setContentForControl(dialog, "ACTCOLL_SENT", "0");
							rightSide.setContentForControl(dialog, "ACTCOLL_BYTES", "0");
    					}
    				}
				}
			};

		    final Composite container = rightSide.MakeGroup(dialog, SWT.NONE, null, new GridLayout(4,false), 500, 3);
			
			// Records received
			rightSide.MakeLabel(container, currEnv.Lang.GetText("Records received:"), SWT.NONE, 3, "ACTCOLL_RECEIVED_LABEL");
			rightSide.MakeLabel(container, Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("CollectedRecordCount", "0"))), SWT.RIGHT, 1, "ACTCOLL_RECEIVED", 150);
			rightSide.MakeFiller(container);
			rightSide.MakeFiller(container);
	
			// Records forwarded
			rightSide.MakeLabel(container, currEnv.Lang.GetText("Records forwarded:"), SWT.NONE, 3, "ACTCOLL_SENT_LABEL");
			rightSide.MakeLabel(container, Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("EmmitedRecordCount", "0"))), SWT.RIGHT, 1, "ACTCOLL_SENT", 150);
			rightSide.MakeFiller(container);
			rightSide.MakePush(container, currEnv.Lang.GetText("Reset counter"), "reset_16x16.png", resetListener, "ACTCOLL_RESET_BUTTON");
	
			// DBMS Extension bytes processed
			rightSide.MakeLabel(container, currEnv.Lang.GetText("Data processed (Bytes):"), SWT.NONE, 3, "ACTCOLL_BYTES_LABEL");
			rightSide.MakeLabel(container, Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("ProcessedBytesSoFar", "0"))), SWT.RIGHT, 1, "ACTCOLL_BYTES", 150);
			rightSide.MakeFiller(container);			
			rightSide.MakeFiller(container);			
					    
			// Enable or disable the control info accordingly
			rightSide.enableControls(dialog, "ACTCOLL", actColl[0].getProperty("Name") != null);
	        rightSide.setImageToControl(dialog, "ACTCOLL_RESET_BUTTON", "reset_16x16.png", 16, actColl[0].getProperty("Name") == null);
	    	rightSide.MakeLine(dialog);		
	
			// When the user activates or deactivates the collector
			rightSide.addModifyListeners(dialog, new Listener() {
	
				public void handleEvent(Event e) {
					String idWidget = (String) e.widget.getData();
					if (idWidget == null) {
						return;
					}
					
					// When the collector is activated or deactivated
					if (idWidget.equals("ISACTIVE")) {
						if (rightSide.isControlChecked(dialog, "ISACTIVE")) {
			    			if (currEnv.Agent.allocateCollector(Agent.m_szAgentName, CollectorName)) {
				    			// Re-reads the info after allocation so the counters below reflect
				    			// the new allocation.
				    			actColl[0] = currEnv.Agent.getAllocatedCollectorInfo(Agent.m_szAgentName, CollectorName);
				    			if (actColl[0] == null) {
    								actColl[0] = new Properties();
    							}
    							
			    				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
								messageBox.setText(Dashboard.ProductName);
								String szMessage = currEnv.Lang.GetText("The collector has been successfully activated.");
								messageBox.setMessage(szMessage);
								messageBox.open();	    				
			    			}
						} else {
		    				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		            		messageBox.setText(Dashboard.ProductName);
		            		String szMessage = currEnv.Lang.GetText("Are you sure to deactivate the collector?") + "\n\n";
		            		szMessage +=currEnv.Lang.GetText("DBMS Extensions for this collector will not be able to collect anymore data.") + "\n\n";
		            		messageBox.setMessage(szMessage);
		            		if (messageBox.open() == SWT.NO) {
		            			// Declining deactivation re-checks the box and skips the refresh
		            			// below, so the section keeps its state.
		            			rightSide.setControlChecked(dialog, "ISACTIVE", true);
		            			return;
		            		}
		            		if (currEnv.Agent.freeCollector(Agent.m_szAgentName, CollectorName)) {
		            			// An empty info has no Name, so the block below disables the
		            			// section and shows zero counters.
		            			actColl[0]=new Properties();
		            		}
						}
					}
	
					if (actColl[0].getProperty("Name") != null) {
			    		rightSide.enableControls(dialog, "ACTCOLL", true);
			    		rightSide.setImageToControl(dialog, "ACTCOLL_RESET_BUTTON", "reset_16x16.png", 16, false);
			    		rightSide.setContentForControl(dialog, "ACTCOLL_RECEIVED", Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("CollectedRecordCount", "0"))));
			    		rightSide.setContentForControl(dialog, "ACTCOLL_SENT", Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("EmmitedRecordCount", "0"))));
			    		rightSide.setContentForControl(dialog, "ACTCOLL_BYTES", Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("ProcessedBytesSoFar", "0"))));
	    			} else {
			    		rightSide.enableControls(dialog, "ACTCOLL", false);
			    		rightSide.setImageToControl(dialog, "ACTCOLL_RESET_BUTTON", "reset_16x16.png", 16, true);
			    		rightSide.setContentForControl(dialog, "ACTCOLL_RECEIVED", "0");
			    		rightSide.setContentForControl(dialog, "ACTCOLL_SENT", "0");
			    		rightSide.setContentForControl(dialog, "ACTCOLL_BYTES", "0");
	    			}
				}
			});
		}
		
		/////////////////////////////////////////////////////////////////////////////////////////
		// Definition of the common buttons
		/////////////////////////////////////////////////////////////////////////////////////////
		// DELETE button
		Listener deleteListener = new Listener() {
            public void handleEvent(Event event) {
                    switch (event.type) {
                    // Only a mouse press acts; other event types do nothing.
                    case SWT.MouseDown:
                    	MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    	messageBox.setText(Dashboard.ProductName);
                    	messageBox.setMessage(currEnv.Lang.GetText("Delete collector %s?", CollectorName));
                    	if (messageBox.open() == SWT.NO) {
                    		return;
                    	}
                    	// The definition is deleted only after the collector was freed. The tree
                    	// entry is removed only after both calls succeed.
                    	if (currEnv.Agent.freeCollector(Agent.m_szAgentName, CollectorName)) {
                        	if (currEnv.Agent.deleteCollectorDefinition(Agent.m_szAgentName, CollectorName)) {
                            	// Delete tree entry                        	
			                    if (AgentItem != null) {
			                        AgentItem.dispose();
			                        currEnv.mainRightSide.InitRightSide();
			                    }
                        	}
                        }
                        break;
                    }
            }
		};
		Control deleteButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Delete definition"), deleteListener, "DELETE");
		if (CollInfo.getProperty("Collector").equals("<NEW>")) {
			rightSide.hideControl(deleteButton);
		}
		
		// OK button : Add/Change the collector definition
		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				boolean fWasNew=false;
				if (CollInfo.getProperty("Collector").equals("<NEW>")) {
					if (!currEnv.Agent.addCollectorDefinition(Agent.m_szAgentName,CollectorName, CollDef)) {
						return;
					}
					fWasNew=true;
				} else {
					if (!currEnv.Agent.changeCollectorDefinition(Agent.m_szAgentName, CollectorName, CollDef)) {
						return;
					}
					Properties actColl=currEnv.Agent.getAllocatedCollectorInfo(Agent.m_szAgentName, CollectorName);
					if (actColl != null) {
						actColl.setProperty("EmitterFile", CollDef.getProperty("EmitterFile"));
						actColl.setProperty("SelectionCriteria", CollDef.getProperty("SelectionCriteria"));
						String newLogstream = CollDef.getProperty("EmitterFile", "");
						String oldLogstream = CollDefSave.getProperty("EmitterFile", "");
						// True when the logstream is unchanged, false when it was changed.
						boolean fResetCounters = newLogstream.equals(oldLogstream);
						currEnv.Agent.changeCollector(Agent.m_szAgentName, CollectorName, actColl, fResetCounters);
					}
					// Reloads the stored definition and makes it the new baseline, so later edits
					// are compared with what was just saved.
					CollDef.clear();
					CollDef.putAll(currEnv.Agent.getCollectorDefinitionInfo(Agent.m_szAgentName, CollectorName));
					CollDefSave.clear();
					CollDefSave.putAll(CollDef);
					rightSide.enableControl(dialog, "SAVEBUTTON", false);
				}
				// From here on, every "<NEW>" check in the listeners treats this as an existing
				// definition.
				CollInfo.setProperty("Collector", CollectorName);
				rightSide.enableControl(dialog, "SAVEBUTTON", false);

				if (AgentItem != null) {
					currEnv.mainLeftSide.dirtyItem=null;
					
					// If this was a new collector, restart the collector maintenance
					if (fWasNew) {
						// CollInfo now names the saved collector, so re-entering rebuilds the view
						// as an existing definition. That view has the delete button and the
						// activity section.
						maintainCollector(AgentItem, CollInfo);
					}
				} else {
					rightSide.removeDialog(dialog, dialogSave);					
					// The calling text field, if any, receives the saved logstream name.
					Text forWhat = (Text) CollInfo.get("ForWhat");
					if (forWhat != null) {
						if (forWhat instanceof Text) {
							forWhat.setText(CollDef.getProperty("EmitterFile"));
						}
					}
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), okListener, "SAVEBUTTON");
		rightSide.enableControl(dialog, "SAVEBUTTON", false);
		// Firing Modify once runs the listener above before the user types. This sets the problem
		// markers, fills CollDef from the controls and decides the Save state. It must come after
		// the SAVEBUTTON push exists, because the listener enables it by that key.
		editLogstream.notifyListeners(SWT.Modify, new Event());
		
		// CANCEL button
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				// Cancelling a new definition drops the renamed tree entry. The "New collector..."
				// entry added for it remains.
				if (CollInfo.getProperty("Collector").equals("<NEW>") && AgentItem != null && !AgentItem.isDisposed()) {
					AgentItem.dispose();
				}
				if (AgentItem == null) {
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCELBUTTON");
		// Cancel is shown only in sub-dialog mode.
		rightSide.showControl(dialog, "CANCELBUTTON", AgentItem == null);
		
		// Show the dialog
		if (AgentItem != null) {
			// Binds the built view to the tree item as the new main right side.
			currEnv.mainRightSide = new RightSide(rightSide, AgentItem);
			currEnv.mainRightSide.setHelpKey("COLLECTORS");
		} else {
			rightSide.setHelpKey(dialog, "COLLECTORS");
			rightSide.showDialog(dialog, true);
		}
	}
}
