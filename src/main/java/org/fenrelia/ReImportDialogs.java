/*
 * Builds and runs a sub-dialog that asks what to do when an imported table already exists: replace
 * the existing definition, or end its validity period and start the new table at a chosen
 * timestamp. One constructor per table kind (input or output) stores the new table, the old table
 * and the import Properties, builds the content and button groups, then calls createGUI. A modify
 * listener on the control group recomputes enable states and five explanation labels whenever a
 * radio, the timestamp or the Selection push changes, and a timer fires the first update. On OK
 * the button listener reads the controls back by their id strings, writes ReImport_* keys into the
 * shared import Properties, sets the new table's valid-from and sets m_IRS.m_nRc to 0. Cancel sets
 * m_nRc to 10, and both buttons remove the dialog and restore the previously active one.
 */
package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ReImportDialogs {

	/**
	 * Shared helper that creates every widget here and looks controls up again by id string in the
	 * OK handler.
	 */
	final RightSide rightSide			    = Dashboard.getEnvironment().mainRightSide;
	
	/**
	 * Declared before dialog so its initializer reads ActiveDialog before prepareSubDialog runs,
	 * because field initializers run in textual order; removeDialog gets it back on OK and Cancel.
	 */
	final Composite dialogSave            	= Dashboard.getEnvironment().ActiveDialog;
	/**
	 * The sub-dialog has three columns, which is why each child group below uses horizontalSpan 3.
	 */
	final Composite dialog                	= rightSide.prepareSubDialog("Settings for reimport of existing table", 3, true, false);
	
	final Composite m_compDialog;
	final Composite m_compButtons;

	final int m_nScreenHeight				= Dashboard.getEnvironment().mainDisplay.getPrimaryMonitor().getBounds().height;
	
	/**
	 * Result holder for the caller: m_nRc becomes 0 on OK and 10 on Cancel.
	 */
	ImportResultStruct m_IRS;

	Properties m_DialogProps;
	/**
	 * Shared with the caller. It is read for ObjectsToCreate and
	 * ReImport_ReplaceOrTerminateInputTable, and the OK handler writes the ReImport_* results into
	 * it.
	 */
	Properties m_ImportProps;
	
	/**
	 * Each constructor sets exactly one of these to non-null, and createGUI and the OK handler
	 * branch on which one it is.
	 */
	RepoInputTable  m_InputTable;
	RepoOutputTable m_OutputTable;
	
	/**
	 * The existing definition for the same table, paired with the non-null new table above; its
	 * validity period is shown and reused.
	 */
	RepoInputTable  m_OldInputTable;
	RepoOutputTable m_OldOutputTable;
	
	/**
	 * Input-table variant. OldTable must be a RepoInputTable or the cast throws
	 * ClassCastException. It builds the content group, a separator and a four-column button row,
	 * then fills them through createGUI.
	 */
	public ReImportDialogs(ImportResultStruct IRS, RepoInputTable InputTable, Properties ImportProps, Object OldTable) {
		
		m_IRS = IRS;
		
		m_InputTable  = InputTable;
		m_OldInputTable = (RepoInputTable) OldTable;
		
		m_OutputTable = null;
		m_OldOutputTable = null;
		
		m_ImportProps = ImportProps;
		m_DialogProps = new Properties();
		
		m_compDialog = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 4);
		rightSide.MakeLine(dialog, 3);
		m_compButtons = rightSide.MakeGroup(dialog, 0, new GridLayout(4, true), 4);
		
		createGUI();
	}
			
	/**
	 * Output-table variant, the mirror of the input constructor; OldTable must be a
	 * RepoOutputTable.
	 */
	public ReImportDialogs(ImportResultStruct IRS, RepoOutputTable OutputTable, Properties ImportProps, Object OldTable) {
	
		m_IRS = IRS;
		
		m_InputTable  = null;
		m_OutputTable = OutputTable;
		
		m_OldInputTable = null;
		m_OldOutputTable = (RepoOutputTable) OldTable;
		
		m_ImportProps = ImportProps;
		m_DialogProps = new Properties();
	
		m_compDialog = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 4);
		rightSide.MakeLine(dialog, 3);
		m_compButtons = rightSide.MakeGroup(dialog, 0, new GridLayout(4, true), 4);

		createGUI();
		
	}

	/**
	 * Static factory. The overload is chosen by the compile-time type of the second argument, and
	 * the dialog is built but not displayed until showDialog is called.
	 */
	static ReImportDialogs prepareDialog(ImportResultStruct IRS, RepoInputTable InputTable, Properties ImportProps, Object OldTable) {

		return new ReImportDialogs(IRS, InputTable, ImportProps, OldTable);
		
	}	
	
	static ReImportDialogs prepareDialog(ImportResultStruct IRS, RepoOutputTable OutputTable, Properties ImportProps, Object OldTable) {
		
		return new ReImportDialogs(IRS, OutputTable, ImportProps, OldTable);

	}
	
	/**
	 * Displays the prepared sub-dialog; OK and Cancel later remove it again.
	 */
	void showDialog() {
		rightSide.showDialog(dialog, true);
	}
	
	/**
	 * Fills the content group for whichever table is set, wires the listeners that keep controls
	 * and explanations in sync, and finally adds the OK and Cancel buttons.
	 */
	void createGUI() {
		
		m_compDialog.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		m_compButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));
		
		GridData data;

		// This layout data replaces the one set just above, so the content fills the width and the
		// button row ends up centered.
		data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.horizontalSpan=3;
		m_compDialog.setLayoutData(data);
	
		data = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);
		data.horizontalSpan=3;
		m_compButtons.setLayoutData(data);
		
		Globalization Lang = Dashboard.getEnvironment().Lang;
		
		// Input-table branch; an old input table must have been passed, since its validity fields
		// are read unconditionally.
		if (m_InputTable != null) {
			// input table
			
			Composite desc = rightSide.MakeGroup(m_compDialog, 0, new GridLayout(1, true), 4);
			
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);
			data.horizontalSpan=3;
			desc.setLayoutData(data);
			
			rightSide.MakeLabel(desc, Lang.GetText("Note"),                                          SWT.LEFT, 1);
			rightSide.MakeLabel(desc, Lang.GetText("The input table"),                               SWT.LEFT, 0);
			// Identifies the table as sourceType.sourceName in quotes.
			rightSide.MakeLabel(desc, String.format("'%s.%s'", m_InputTable.m_szSourceType, m_InputTable.m_szSourceName),  SWT.LEFT, 0);
			rightSide.MakeLabel(desc, Lang.GetText("has already been defined with validity period:"), SWT.LEFT, 0);
			rightSide.MakeLabel(desc, String.format("%s - %s", m_OldInputTable.m_szValidFrom, m_OldInputTable.m_szValidUntil),	SWT.LEFT, 0);
			
			rightSide.MakeLine(m_compDialog);
						
			Composite ctrl = rightSide.MakeGroup(m_compDialog, 0, new GridLayout(1, true), 4);
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);
			data.horizontalSpan=3;
			ctrl.setLayoutData(data);
			rightSide.MakeLabel(ctrl, Lang.GetText("Existing table definition will"),          SWT.LEFT, 1);
			// Terminate is preselected; the timer below selects it again and fires the first
			// refresh.
			final 
			Button radioReplace = rightSide.MakeRadio(ctrl, Lang.GetText("be replaced"), 0, false, "RADIO_REPLACE");
			final 
			Button radioTerminate = rightSide.MakeRadio(ctrl, Lang.GetText("get a new end for validity period"), 0, true, "RADIO_TERMINATE");
			
			Composite compTerminate = rightSide.MakeGroup(ctrl, 0, new GridLayout(2, false), 4);
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);
			data.horizontalSpan=1;
			compTerminate.setLayoutData(data);
			
			rightSide.MakeLabel(compTerminate, Lang.GetText("New table valid from"), SWT.LEFT, 0);
			rightSide.MakeFiller(compTerminate);
			// Starts with the new table's valid-from. It is made non-editable further down, so the
			// value changes only through the Selection push.
			final
			Text textValidFrom = rightSide.MakeEdit(compTerminate, m_InputTable.m_szValidFrom, "EDIT_NEW_VALIDFROM");
			final
			CLabel buttonSelection = rightSide.MakePush(compTerminate, Lang.GetText("Selection"), null, "BUTTON_SELECTION");
			
			final 
			Button checkAdoptRepl = rightSide.MakeCheck(compTerminate,
	                Lang.GetText("Adopt replication objects for new table as far as possible"),
	                true, "CHECK_REPL_ADOPT");
			
			rightSide.MakeFiller(compTerminate);
			final 
			Button checkLinkIORepl = rightSide.MakeCheck(compTerminate,
	                Lang.GetText("Create additional replication objects to link old input table to new output table"),
	                true, "CHECK_REPL_LINK_OLD_IN_NEW_OUT");
			
			rightSide.MakeFiller(compTerminate);
					
			rightSide.MakeLine(m_compDialog);
			
			textValidFrom.setEditable(false);
			
			Composite expl = rightSide.MakeGroup(m_compDialog, 0, new GridLayout(1, true), 4);
			data = new GridData(SWT.LEFT, SWT.TOP, true, false);
			data.horizontalSpan=3;
			expl.setLayoutData(data);
			
			rightSide.MakeLabel(expl, Lang.GetText("Explanation"), SWT.LEFT, 1);

			// Five empty 700-wide explanation lines, filled by the modify listener according to
			// the chosen mode.
			final CLabel label1 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_1", 700);
			final CLabel label2 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_2", 700);
			final CLabel label3 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_3", 700);
			final CLabel label4 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_4", 700);
			final CLabel label5 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_5", 700);

			// For these database source types the replace option is disabled, leaving termination
			// as the only choice.
			if (m_InputTable.m_szSourceType.startsWith("DB2/") ||
				m_InputTable.m_szSourceType.equals("ORACLE") ||
				m_InputTable.m_szSourceType.equals("MSSQL") ||
				m_InputTable.m_szSourceType.equals("MYSQL") ||
				m_InputTable.m_szSourceType.equals("MARIADB") ||
				m_InputTable.m_szSourceType.equals("INFORMIX")) {
				
				radioReplace.setEnabled(false);
			}
			
			// One listener serves every control in ctrl. Real events are identified by getEventID,
			// and synthetic events fired in this class carry their id in e.data instead.
			rightSide.addModifyListeners(ctrl, new Listener() {
				@Override
				public void handleEvent(Event e) {
					String Id = rightSide.getEventID(e);
					if (Id==null) Id = (String)e.data;
					// A timestamp change is turned into a synthetic event for the currently
					// selected radio, so the labels are rebuilt with the new value.
					if (Id!=null && Id.equals("EDIT_NEW_VALIDFROM")) {
						Event ev = new Event();
						ev.data = radioTerminate.getSelection() ? "RADIO_TERMINATE" : "RADIO_REPLACE"; 
						ctrl.notifyListeners(SWT.Modify, ev );
						return;
					}
					if (Id!=null && Id.startsWith("RADIO_")) {
						switch (Id) {
						case "RADIO_TERMINATE":
							// valid from editable
							textValidFrom.setEnabled(true);
							buttonSelection.setEnabled(true);
							
							// adopt repl editable
							checkAdoptRepl.setEnabled(true);							
							// The link check is offered only when ObjectsToCreate contains both
							// "I" and "O", for example "IOR" enables it and "IR" disables and
							// clears it. The key must be present, since getProperty returns null
							// otherwise and indexOf would then throw.
							if (m_ImportProps.getProperty("ObjectsToCreate").indexOf("I") != -1 && m_ImportProps.getProperty("ObjectsToCreate").indexOf("O") != -1) {
								checkLinkIORepl.setEnabled(true);
							}
							else {
								checkLinkIORepl.setEnabled(false);
								checkLinkIORepl.setSelection(false);
							}
							
							// info lines
							label1.setText(Lang.GetText("The new imported table will be created in addition to the existing table."));
							label2.setText(Lang.GetText("The validity period for the existing table ends with the specified time stamp,"));
							label3.setText(Lang.GetText("the validity period for the new table begins with the specified time stamp."));
							// The old period is shown ending at the new start passed through
							// Import.DecreaseByMicro, while the new period runs from that start to
							// the new table's valid-until.
							label4.setText(Lang.GetText("Old table: %s - %s", m_OldInputTable.m_szValidFrom, Import.DecreaseByMicro(textValidFrom.getText())));
							label5.setText(Lang.GetText("New table: %s - %s", textValidFrom.getText(), m_InputTable.m_szValidUntil));
							break;
						case "RADIO_REPLACE":
							// valid from not editable
							textValidFrom.setEnabled(false);
							buttonSelection.setEnabled(false);

							// adopt repl not editable
							checkAdoptRepl.setEnabled(false);
							checkAdoptRepl.setSelection(false);
							checkLinkIORepl.setEnabled(false);
							checkLinkIORepl.setSelection(false);

							// info lines
							label1.setText(Lang.GetText("The existing table will be replaced by the import."));
							label2.setText(Lang.GetText("The beginning of the validity period for the existing table is also used for the new import."));
							label3.setText(Lang.GetText("Old table: deleted"));
							// In replace mode the new table takes over the old table's full
							// validity period, matching what the OK handler assigns.
							label4.setText(Lang.GetText("New table: %s - %s", m_OldInputTable.m_szValidFrom, m_OldInputTable.m_szValidUntil));
							label5.setText("");
							break;
						}
						return;
					}
				}
				
			});
			
			// The Selection push reacts to MouseDown. A temporary Text on rightView holds the
			// current timestamp for chooseTst, the result is copied back and the temporary widget
			// is disposed, then a synthetic radio event refreshes the labels.
			buttonSelection.addListener(SWT.MouseDown, new Listener() { 
                public void handleEvent(Event e) {
                	String Id = rightSide.getEventID(e);
                	if (Id!=null && Id.equals("BUTTON_SELECTION")) {
                		Text workTST = new Text(Dashboard.getEnvironment().mainRightSide.rightView, SWT.NONE);
                		workTST.setText(textValidFrom.getText());
    					Dashboard.getEnvironment().mainRightSide.chooseTst(workTST,  true);
    					textValidFrom.setText(workTST.getText());
    					workTST.dispose();
    					
    					Event ev = new Event();
    					ev.data = radioTerminate.getSelection() ? "RADIO_TERMINATE" : "RADIO_REPLACE"; 
    					ctrl.notifyListeners(SWT.Modify, ev );
    					
    					return;
                	}
                    
                }
            });

			// Deferred by 50 ms on the display thread, this forces terminate and fires a synthetic
			// RADIO_TERMINATE event, so enable states and explanations are set before the user
			// acts.
			dialog.getDisplay().timerExec(50, new Runnable(){

				@Override
				public void run() {
					radioTerminate.setSelection(true);
					Event e = new Event();
					e.data = "RADIO_TERMINATE";
					ctrl.notifyListeners(SWT.Modify, e);
				}
				
			});


		}
		else {
			// Output-table branch. It mirrors the input branch but seeds the radios from a stored
			// choice and adds an "R" check for the adopt option.
			if (m_OutputTable != null) {
				// output table
				
				Composite desc = rightSide.MakeGroup(m_compDialog, 0, new GridLayout(1, true), 4);
				
				data = new GridData(SWT.LEFT, SWT.TOP, true, false);
				data.horizontalSpan=3;
				desc.setLayoutData(data);
				
				rightSide.MakeLabel(desc, Lang.GetText("Note"),                                          SWT.LEFT, 1);
				rightSide.MakeLabel(desc, Lang.GetText("The output table"),                               SWT.LEFT, 0);
				rightSide.MakeLabel(desc, String.format("'%s.%s'", m_OutputTable.m_szOutputTargetName, m_OutputTable.m_szOutputTable),  SWT.LEFT, 0);
				rightSide.MakeLabel(desc, Lang.GetText("has already been defined with validity period:"), SWT.LEFT, 0);
				rightSide.MakeLabel(desc, String.format("%s - %s", m_OldOutputTable.m_szValidFrom, m_OldOutputTable.m_szValidUntil),	SWT.LEFT, 0);				
				
				rightSide.MakeLine(m_compDialog);
				
				Composite ctrl = rightSide.MakeGroup(m_compDialog, 0, new GridLayout(1, true), 4);
				data = new GridData(SWT.LEFT, SWT.TOP, true, false);
				data.horizontalSpan=3;
				ctrl.setLayoutData(data);
				
				boolean bReplace;
				
				// The preselection comes from the key that the input variant of this dialog writes
				// on OK, so "R" there preselects replace here. A missing key means terminate.
				if (m_ImportProps.containsKey("ReImport_ReplaceOrTerminateInputTable")) {
					bReplace = m_ImportProps.getProperty("ReImport_ReplaceOrTerminateInputTable").equals("R");
				}
				else {
					bReplace = false;
				}
					
				rightSide.MakeLabel(ctrl, Lang.GetText("Existing table definition will"),          SWT.LEFT, 1);
				// Unlike the input branch, replace is not disabled for any source type here.
				rightSide.MakeRadio(ctrl, Lang.GetText("be replaced"), 0, bReplace, "RADIO_REPLACE");
				Button radioTerminate = rightSide.MakeRadio(ctrl, Lang.GetText("get a new end for validity period"), 0, !bReplace, "RADIO_TERMINATE");
				
				Composite compTerminate = rightSide.MakeGroup(ctrl, 0, new GridLayout(2, false), 4);
				data = new GridData(SWT.LEFT, SWT.TOP, true, false);
				data.horizontalSpan=1;
				compTerminate.setLayoutData(data);
				
				rightSide.MakeLabel(compTerminate, Lang.GetText("New table valid from"), SWT.LEFT, 0);
				rightSide.MakeFiller(compTerminate);
				// Seeded with the output table's valid-from. Like the input branch, it is made
				// non-editable and changes only through Selection.
				Text textValidFrom = rightSide.MakeEdit(compTerminate, m_OutputTable.m_szValidFrom, "EDIT_NEW_VALIDFROM");
				CLabel buttonSelection = rightSide.MakePush(compTerminate, Lang.GetText("Selection"), null, "BUTTON_SELECTION"); 

				Button checkAdoptRepl = rightSide.MakeCheck(compTerminate,
	                    Lang.GetText("Adopt replication objects for new table as far as possible"),
		                true, "CHECK_REPL_ADOPT");
				
				rightSide.MakeFiller(compTerminate);
				Button checkLinkIORepl = rightSide.MakeCheck(compTerminate,
		                Lang.GetText("Create additional replication objects to link old input table to new output table"),
		                true, "CHECK_REPL_LINK_OLD_IN_NEW_OUT");
				
				rightSide.MakeFiller(compTerminate);
				
				rightSide.MakeLine(m_compDialog);
				
				textValidFrom.setEditable(false);
				
				Composite expl = rightSide.MakeGroup(m_compDialog, 0, new GridLayout(1, true), 4);
				data = new GridData(SWT.LEFT, SWT.TOP, true, false);
				data.horizontalSpan=3;
				expl.setLayoutData(data);
				
				rightSide.MakeLabel(expl, Lang.GetText("Explanation"), SWT.LEFT, 1);

				final CLabel label1 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_1", 700);
				final CLabel label2 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_2", 700);
				final CLabel label3 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_3", 700);
				final CLabel label4 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_4", 700);
				final CLabel label5 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_5", 700);
				
				// Same event routing as the input listener, including the re-dispatch of timestamp
				// edits as the current radio's event.
				rightSide.addModifyListeners(ctrl, new Listener() {
					@Override
					public void handleEvent(Event e) {
						String Id = rightSide.getEventID(e);
						if (Id==null) Id = (String)e.data;
						if (Id!=null && Id.equals("EDIT_NEW_VALIDFROM")) {
							Event ev = new Event();
							ev.data = radioTerminate.getSelection() ? "RADIO_TERMINATE" : "RADIO_REPLACE"; 
							ctrl.notifyListeners(SWT.Modify, ev );
							return;
						}
						if (Id!=null && Id.startsWith("RADIO_")) {
							switch (Id) {
							case "RADIO_TERMINATE":
								// valid from editable
								textValidFrom.setEnabled(true);
								buttonSelection.setEnabled(true);

								// bReplace is fixed when the dialog is built. When it is true,
								// both checkboxes stay disabled and cleared even after the user
								// switches to terminate.
								if (bReplace) {
									checkAdoptRepl.setEnabled(false);
									checkAdoptRepl.setSelection(false);
									checkLinkIORepl.setEnabled(false);
									checkLinkIORepl.setSelection(false);
								}
								else {
									// Adopting replication objects is offered only when
									// ObjectsToCreate contains "R"; otherwise the check is
									// disabled and cleared.
									if (m_ImportProps.getProperty("ObjectsToCreate").indexOf("R") != -1) {
										checkAdoptRepl.setEnabled(true);
									}
									else {
										checkAdoptRepl.setEnabled(false);
										checkAdoptRepl.setSelection(false);
									}
									// As in the input branch, linking needs both "I" and "O" in
									// ObjectsToCreate.
									if (m_ImportProps.getProperty("ObjectsToCreate").indexOf("I") != -1 && m_ImportProps.getProperty("ObjectsToCreate").indexOf("O") != -1) {
										checkLinkIORepl.setEnabled(true);
									}
									else {
										checkLinkIORepl.setEnabled(false);
										checkLinkIORepl.setSelection(false);
									}
								}
								
								// info lines
								label1.setText(Lang.GetText("The new imported table will be created in addition to the existing table."));
								label2.setText(Lang.GetText("The validity period for the existing table ends with the specified time stamp,"));
								label3.setText(Lang.GetText("the validity period for the new table begins with the specified time stamp."));
								// The old period shown ends at the chosen start passed through
								// Import.DecreaseByMicro.
								label4.setText(Lang.GetText("Old table: %s - %s", m_OldOutputTable.m_szValidFrom, Import.DecreaseByMicro(textValidFrom.getText())));
								label5.setText(Lang.GetText("New table: %s - %s", textValidFrom.getText(), m_OutputTable.m_szValidUntil));
								break;
							case "RADIO_REPLACE":
								// valid from not editable
								textValidFrom.setEnabled(false);
								buttonSelection.setEnabled(false);

								// adopt repl not editable
								checkAdoptRepl.setEnabled(false);
								checkAdoptRepl.setSelection(false);
								checkLinkIORepl.setEnabled(false);
								checkLinkIORepl.setSelection(false);

								// info lines
								label1.setText(Lang.GetText("The existing table will be replaced by the import."));
								label2.setText(Lang.GetText("The beginning of the validity period for the existing table is also used for the new import."));
								label3.setText(Lang.GetText("Old table: deleted"));
								// Replace mode reuses the old output table's complete validity
								// period for the new table.
								label4.setText(Lang.GetText("New table: %s - %s", m_OldOutputTable.m_szValidFrom, m_OldOutputTable.m_szValidUntil));
								label5.setText("");
								break;
							}
							return;
						}
					}
					
				});
				
				// Same temporary-Text round trip through chooseTst as in the input branch,
				// followed by a refresh event.
				buttonSelection.addListener(SWT.MouseDown, new Listener() { 
	                public void handleEvent(Event e) {
	                	String Id = rightSide.getEventID(e);
	                	if (Id!=null && Id.equals("BUTTON_SELECTION")) {
	                		Text workTST = new Text(Dashboard.getEnvironment().mainRightSide.rightView, SWT.NONE);
	                		workTST.setText(textValidFrom.getText());
	    					Dashboard.getEnvironment().mainRightSide.chooseTst(workTST,  true);
	    					textValidFrom.setText(workTST.getText());
	    					workTST.dispose();
	    					
	    					Event ev = new Event();
	    					ev.data = radioTerminate.getSelection() ? "RADIO_TERMINATE" : "RADIO_REPLACE"; 
	    					ctrl.notifyListeners(SWT.Modify, ev );
	    					
	    					return;
	                	}
	                    
	                }
	            });
				
				// The radios were already created with bReplace applied, so this deferred event
				// only initializes enable states and labels for that mode.
				dialog.getDisplay().timerExec(50, new Runnable(){

					@Override
					public void run() {
						Event e = new Event();
						
						if (bReplace) {
							e.data = "RADIO_REPLACE";
						}
						else {
							e.data = "RADIO_TERMINATE";
						}
						
						ctrl.notifyListeners(SWT.Modify, e);
					}
					
				});

			}
			
		}
		
		// and now the buttons
		
		createButtonBar();
		
	}
	
	/**
	 * Adds OK and Cancel. Both share one listener that acts on MouseDown and tells the buttons
	 * apart by the id string stored as widget data.
	 */
	public void createButtonBar() {
		
		// make the right buttons here
		Listener buttonListener = new Listener() {

			@Override
			public void handleEvent(Event event) {

				switch (event.type) {

				case SWT.MouseDown:
					// CANCEL
					if (event.widget.getData().equals("BUTTON_CANCEL")) {
						// Cancel leaves the import Properties and the tables untouched and only
						// reports code 10.
						m_IRS.m_nRc=10;
						rightSide.removeDialog(dialog, dialogSave);
						break;
					}

					if (event.widget.getData().equals("BUTTON_OK")) {
						// extract data and write to properties
						
						Button radioReplace    = (Button)rightSide.getControl(dialog, "RADIO_REPLACE");
						Text   textValidFrom   = (Text)  rightSide.getControl(dialog, "EDIT_NEW_VALIDFROM");
						Button checkAdoptRepl  = (Button)rightSide.getControl(dialog, "CHECK_REPL_ADOPT");
	                    Button checkLinkIORepl = (Button)rightSide.getControl(dialog, "CHECK_REPL_LINK_OLD_IN_NEW_OUT");

						
						if (m_InputTable != null) {
							// we are dealing with an input table
							
							m_ImportProps.setProperty("ReImport_ReplaceOrTerminateInputTable", radioReplace.getSelection() ? "R" : "T");
							// The adopt and link keys have the same names in both branches; Y/N
							// reflect the checkbox state, which is cleared whenever it was
							// disabled.
							m_ImportProps.setProperty("ReImport_AdoptReplicationLinkages", checkAdoptRepl.getSelection() ? "Y" : "N");
	                        m_ImportProps.setProperty("ReImport_LinkOldInTableWithNewOutTable", checkLinkIORepl.getSelection() ? "Y" : "N");
							
							// terminate input validfrom - will be overwritten if needed
							m_ImportProps.remove("ReImport_TerminateInputValidFrom");
							m_ImportProps.remove("ReImport_TerminateInputValidUntil");
							m_ImportProps.remove("ReImport_InputTableToTerminate");
							m_ImportProps.remove("ReImport_InputTableToReplace");
							
							if (radioReplace.getSelection()) {
								// use old validfrom for new table
								
								m_InputTable.m_szValidFrom = m_OldInputTable.m_szValidFrom;
								// put stores the table object itself rather than a string, so
								// callers must read it with get, because getProperty returns only
								// String values.
								m_ImportProps.put("ReImport_InputTableToReplace", m_OldInputTable);
							}
							else {
								
								// The new table starts at the chosen timestamp, and the old
								// table's current bounds are recorded along with the old table
								// that is to be terminated.
								m_InputTable.m_szValidFrom = textValidFrom.getText();
								m_ImportProps.setProperty("ReImport_TerminateInputValidFrom",  m_OldInputTable.m_szValidFrom);
								m_ImportProps.setProperty("ReImport_TerminateInputValidUntil", m_OldInputTable.m_szValidUntil);
								m_ImportProps.put("ReImport_InputTableToTerminate", m_OldInputTable);
								
							}
						}
						else {
							if (m_OutputTable != null) {
								// we are dealing with an output table
								
								m_ImportProps.setProperty("ReImport_ReplaceOrTerminateOutputTable", radioReplace.getSelection() ? "R" : "T");
								m_ImportProps.setProperty("ReImport_AdoptReplicationLinkages", checkAdoptRepl.getSelection() ? "Y" : "N");
								m_ImportProps.setProperty("ReImport_LinkOldInTableWithNewOutTable", checkLinkIORepl.getSelection() ? "Y" : "N");
								
								// terminate output validfrom - will be overwritten if needed
								m_ImportProps.remove("ReImport_TerminateOutputValidFrom");
								m_ImportProps.remove("ReImport_TerminateOutputValidUntil");
								m_ImportProps.remove("ReImport_OutputTableToTerminate");
								m_ImportProps.remove("ReImport_OutputTableToReplace");
								
								if (radioReplace.getSelection()) {
									// use old validfrom for new table
									
									m_OutputTable.m_szValidFrom = m_OldOutputTable.m_szValidFrom;
									m_ImportProps.put("ReImport_OutputTableToReplace", m_OldOutputTable);
								}
								else {
									m_OutputTable.m_szValidFrom = textValidFrom.getText();
									m_ImportProps.setProperty("ReImport_TerminateOutputValidFrom",  m_OldOutputTable.m_szValidFrom);
									m_ImportProps.setProperty("ReImport_TerminateOutputValidUntil", m_OldOutputTable.m_szValidUntil);
									m_ImportProps.put("ReImport_OutputTableToTerminate", m_OldOutputTable);
								}
							}
						}
						
						// set return code and return

						m_IRS.m_nRc=0;
						rightSide.removeDialog(dialog, dialogSave);
						break;
					}

					// MouseDown on any other control carrying this listener is ignored.
					break;
				}
			}

		};

		// The ids set here are what the shared listener compares against getData().
		rightSide.MakePush(m_compButtons, Dashboard.getEnvironment().Lang.GetText("OK"), buttonListener, "BUTTON_OK");
		rightSide.MakePush(m_compButtons, Dashboard.getEnvironment().Lang.GetText("Cancel"), buttonListener, "BUTTON_CANCEL");

	}

}
