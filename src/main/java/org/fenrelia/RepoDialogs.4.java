package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoDialogs implements ClipboardOwner {

	private Environment currEnv = Dashboard.getEnvironment();	
	final RightSide rightSide = currEnv.mainRightSide;

	final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);

	final String szMainFontName		 = currEnv.fontName;

	final Object ThisRepoObject;

	final double[] dbColumnSizes2Cols = { 0.25, 0.75 };
	/**
	 * The third column holds the 16x16 edit image that is set on the code row.
	 */
	final double[] dbColumnSizes3Cols = { 0.25, 0.75, 16 };

	final Image editImage   = RightSide.getImage("edit_16x16.png", 16);
	
	/**
	 * Builds the expandable "Record types" section. It edits the record-exit field names and the
	 * exit code of ThisInputTable, and enables Save when the table differs from
	 * OriginalInputTable.
	 */
	private void createInputTableSectionRecordExit(Composite dialog, RepoInputTable ThisInputTable, RepoInputTable OriginalInputTable, String[] szFieldList) {
		
		final Composite compositeRecordExit = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);	
		final Table tableRecordExit = rightSide.MakeTable(compositeRecordExit, 67600, new String[] { "", "", "" }, 3, "TABLE_RECORDEXIT");
		tableRecordExit.setLinesVisible(true);
		tableRecordExit.setHeaderVisible(false);

		final TableItem itemRecordExitFields = rightSide.MakeTableItem(tableRecordExit, 16384, new String[] { currEnv.Lang.GetText("Field names", new Object[] {}), ThisInputTable.m_szRecordExitFields, "" });
		final TableItem itemRecordExitCode   = rightSide.MakeTableItem(tableRecordExit, SWT.NONE, new String[] { currEnv.Lang.GetText("Code", new Object[] {}), ThisInputTable.m_szRecordExitCode, "" });

		itemRecordExitFields.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableRecordExit, dbColumnSizes3Cols);
		
		// Without a field list, no check list is attached to the field-names row.
		if (szFieldList != null) {
			 rightSide.addTableCheckList(tableRecordExit, 0, 1 , 0, szFieldList);
		}
				
		itemRecordExitCode.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemRecordExitCode.setImage(2, editImage);
		
		rightSide.setExpandItem(compositeRecordExit, -1, currEnv.Lang.GetText("Record types", new Object[] {}), null, "EXPANDITEM_RECORDEXIT", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_RECORDEXIT"));
		
		// A click on the image column opens the editor. It opens inline code for "Inline-Code...",
		// otherwise the named exit. An empty cell does nothing.
		rightSide.addTableClickEvent(tableRecordExit, 2, new Listener() {
					      
		        @Override
		        public void handleEvent(Event event) {
					      
		              TableItem item = (TableItem) event.item;
				      String szExit = item.getText(1);
				      
				      if (!szExit.isEmpty()) {
				    	  if (szExit.equals("Inline-Code...")) {
				    		  ThisInputTable.m_szRecordExitCode = REXXEditor.editExitCode(ThisInputTable.m_szRecordExitCode, null);
				    	  } else {
				    		  REXXEditor.editExit(szExit);
				    	  }
				      }
		        }
		});

		String exitName = "";
		
		if (ThisInputTable.m_szRecordExitCode.length() > 0) {
			// m_szRecordExitCode holds either "->" followed by the name of a stored exit or inline
			// exit code. A value like "->CHKREC" shows "CHKREC" in the combo, and any other
			// non-empty value shows the "Inline-Code..." entry.
			if (ThisInputTable.m_szRecordExitCode.startsWith("->")) {
				exitName = ThisInputTable.m_szRecordExitCode.substring(2);
			} else {
				exitName = "Inline-Code...";
			}
			itemRecordExitCode.setImage(2, editImage);
		} else {
    	  itemRecordExitCode.setImage(2, null);
		}
		  
				  
		final CCombo comboExitCode = rightSide.addTableCombo(tableRecordExit, itemRecordExitCode, 1, SWT.READ_ONLY, null, 0, exitName);
						
        final Listener comboExitCodeListener = new Listener() {
        	
			public void handleEvent(Event e) {
				// The listener removes itself, so the item list is rebuilt from the repository
				// only on the first focus. It is added again after a new exit is created, so the
				// next focus rebuilds the list.
				comboExitCode.removeListener(SWT.FocusIn, this);
				
				// removeAll() also clears the text, so the current selection is saved here and
				// restored after the list is refilled.
				String szStore = comboExitCode.getText();
				comboExitCode.removeAll();
				
        	    ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(currEnv.GroupId, "", ThisInputTable.m_szValidFrom);
        	    if (ExitCodings != null) {
        	    	if (ExitCodings.size() != 0) {
	        	        for (RepoExitCoding ExitCoding : ExitCodings) {
				           comboExitCode.add(ExitCoding.m_szCodeName);
	        	        }
        	      }
        	    }

		        comboExitCode.add(currEnv.Lang.GetText("New exit...", new Object[] {}));
		        comboExitCode.add("Inline-Code...");
				// The empty entry at index 0 lets the user clear the exit. An empty selection
				// stores "" in m_szRecordExitCode.
				comboExitCode.add("", 0);
				
				comboExitCode.setText(szStore);
			}
        };
        comboExitCode.addListener(SWT.FocusIn, comboExitCodeListener);
        
		rightSide.addModifyListeners(tableRecordExit, new Listener() {
			      public void handleEvent(Event e) {
			    	  if (e.widget.equals(tableRecordExit)) {
			        
			    		  TableItem item = (TableItem) e.item;			          
				          
				          if (item == itemRecordExitCode) {
			    		  
				        	 String szSelected = itemRecordExitCode.getText(1);
							  
				        	 if (szSelected.equals(currEnv.Lang.GetText("New exit...", new Object[] {}))) {

				        		// create new exit
				        		 String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new exit", new Object[] {}), new Listener() {
									
									@Override
									public void handleEvent(Event event) {

										String newName = ((Text) event.widget).getText();
									
										// The name is rejected if it matches any combo entry
										// exactly, including the pseudo-entries. The comparison is
										// case-sensitive.
										for (String texts : comboExitCode.getItems()) {
											if (texts.equals(newName)) {
												rightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("This name already exists.", new Object[] {}));
												return;
											}
										}
										
										rightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
									}
								});
				        		
				        		// An empty or cancelled name leaves the "New exit..." text in the
				        		// combo. This block puts back the selection and icon that
				        		// m_szRecordExitCode describes.
				        		if (newName == null || newName.isEmpty()) {

				    			    if (ThisInputTable.m_szRecordExitCode.length() > 0) {
				    			    	
				    			    	String szExit = "";
			
										if (ThisInputTable.m_szRecordExitCode.startsWith("->")) {
											szExit = ThisInputTable.m_szRecordExitCode.substring(2);
										} else {
											szExit = "Inline-Code...";
										}
										
										comboExitCode.setText(szExit);
										comboExitCode.select(comboExitCode.indexOf(szExit));
										itemRecordExitCode.setImage(2, editImage);
				    			    } else {
				    		    	  itemRecordExitCode.setImage(2, null);
				    			    }
				    				return;
			    		  	    }
				        		
					            // Index 1 places the new name right after the empty entry at index
					            // 0.
					            comboExitCode.add(newName, 1);
					            comboExitCode.setText(newName);
		   						// new empty exit code
								REXXEditor.editExit(newName);  
								itemRecordExitCode.setImage(2, editImage);		
								comboExitCode.addListener(SWT.FocusIn, comboExitCodeListener);

				        	 } else {
				        	
							  if (szSelected.equals("Inline-Code...")) {
								  ThisInputTable.m_szRecordExitCode = REXXEditor.editExitCode(ThisInputTable.m_szRecordExitCode, null);
								  itemRecordExitCode.setImage(2, editImage);
				    		  } else { 
				    			  if (szSelected.length() > 0) {
				    				      itemRecordExitCode.setImage(2, editImage);
				    			  } else {
								    	  itemRecordExitCode.setImage(2, null);
				    			  }
				    	  }
		        	 }
		    	  }
		        }
			}
		});
		
		// signal save button if data has been changed
		
        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
     		
      		  if (event.type == SWT.Modify) {     			
      				  
      			  // Rows are read by index: 0 is the field-names row and 1 is the code row, in the
      			  // order they are created in this method.
      			  ThisInputTable.m_szRecordExitFields = tableRecordExit.getItem(0).getText(1);
      			  
      			  String szRecordExitCode = tableRecordExit.getItem(1).getText(1);
      			  
      			  // The two pseudo-entries are never stored as "->" names. Inline code is written
      			  // directly by editExitCode, so it is left as is here.
      			  if (!szRecordExitCode.equals(currEnv.Lang.GetText("New exit...", new Object[] {})) && !szRecordExitCode.equals("Inline-Code...")) {
      				  if (szRecordExitCode.length() > 0) {
          				  ThisInputTable.m_szRecordExitCode = "->" + szRecordExitCode;
      				  } else {
          				  ThisInputTable.m_szRecordExitCode = "";          				  
      				  }
      			  }
      			  
      			  // Save is enabled only when the table differs from the snapshot and the dialog
      			  // reports no problems.
      			  boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
       			  fSaveOk &= !rightSide.dialogHasProblems(dialog);
 
      			  rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
      		  }
      		}
      	};

		rightSide.addModifyListeners(tableRecordExit, saveTestListener);
	}

	/**
	 * Builds the "Statistic" section showing the bulk record count and its determination date.
	 */
	private void createInputTableSectionStatistic(Composite dialog, RepoInputTable ThisInputTable, RepoInputTable OriginalInputTable) {
		
		final Composite compositeStatistic = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);	
		final Table tableStatistic = rightSide.MakeTable(compositeStatistic, 67600, new String[] { "", "" }, 3, "TABLE_STATISTIC");
		tableStatistic.setLinesVisible(true);
		tableStatistic.setHeaderVisible(false);

		rightSide.MakeTableItem(tableStatistic, SWT.NONE, new String[] { currEnv.Lang.GetText("Record count", new Object[] {}), Integer.toString(ThisInputTable.m_nBulkRecordCount), "" });
		rightSide.MakeTableItem(tableStatistic, SWT.NONE, new String[] { currEnv.Lang.GetText("Determination date", new Object[] {}), ThisInputTable.m_szBRCDate, "" });

		rightSide.sizeTable(tableStatistic, dbColumnSizes2Cols);
		
		rightSide.setExpandItem(compositeStatistic, -1, currEnv.Lang.GetText("Statistic", new Object[] {}), null, "EXPANDITEM_STATISTIC", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_STATISTIC"));

        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
     		
      		  if (event.type == SWT.Modify) {     			
      			  boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
       			  fSaveOk &= !rightSide.dialogHasProblems(dialog);
 
      			  rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
      		  }
      		}
      	};

		rightSide.addModifyListeners(tableStatistic, saveTestListener);
	}
	
	public boolean showOutputTableDialog() {

		// ThisRepoObject must be a RepoOutputTable, or this cast throws ClassCastException.
		final RepoOutputTable ThisOutputTable = (RepoOutputTable)ThisRepoObject;

		// This snapshot is taken before any section is built. It is the baseline for the Save
		// button and for the return value.
		final RepoOutputTable OriginalOutputTable = ThisOutputTable.clone();
		
	    ArrayList<RepoOutputField> Fields = RepoOutputField.get(ThisOutputTable.m_szGroupId, ThisOutputTable.m_szOutputTargetName, ThisOutputTable.m_szOutputTable, 0, "", ThisOutputTable.m_szValidFrom, ThisOutputTable.m_szValidUntil);
		String[] szFieldList = null;
		
		// With no fields, szFieldList stays null and the sections receive no field list.
		if (Fields.size() > 0) {
			szFieldList = new String[Fields.size()];
			for (int nField = 0; nField < Fields.size(); nField++) {
				RepoOutputField Field = Fields.get(nField);
				szFieldList[nField] = Field.m_szOutputFieldName; 
			}
	        Fields.clear();
		}
		
		String szTargetType = "";
		String szTargetConnectionString = "";
		
	    ArrayList<RepoOutputTarget> Targets = RepoOutputTarget.get(ThisOutputTable.m_szGroupId, ThisOutputTable.m_szOutputTargetName, ThisOutputTable.m_szValidFrom);
	    if ((Targets != null) && (Targets.size() > 0)) {
	    	// Only the first matching target is used. With none, type and connection string stay
	    	// empty, so no target-specific section is added.
	    	RepoOutputTarget Target = Targets.get(0);
	    	szTargetType = Target.m_szTargetType;
	    	szTargetConnectionString = Target.m_szConnectionString;
		    Targets.clear();
	    }

	    rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the output table", new Object[] {}), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
    
		createOutputTableSectionIdentify(dialog, ThisOutputTable, OriginalOutputTable);
		createOutputTableSectionGeneral(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);
		createOutputTableSectionKeyBehavior(dialog, ThisOutputTable, OriginalOutputTable);
		createOutputTableSectionBulkBehavior(dialog, ThisOutputTable, OriginalOutputTable, szFieldList, szTargetType, szTargetConnectionString);
		
		if (szTargetType.equals("ORACLE")) {
			createOutputTableSectionOracle(dialog, ThisOutputTable, OriginalOutputTable);
		}
			
		if (szTargetType.equals("ADABAS")) {
			createOutputTableSectionAdabas(dialog, ThisOutputTable, OriginalOutputTable);
		}
		
		if (szTargetType.equals("DLI")) {
			createOutputTableSectionDli(dialog, ThisOutputTable, OriginalOutputTable);
		}
		
		if (szTargetType.equals("DATACOM")) {
			createOutputTableSectionDatacom(dialog, ThisOutputTable, OriginalOutputTable);
		}
		
		if (szTargetType.equals("VSAM")) {
			createOutputTableSectionVsam(dialog, ThisOutputTable, OriginalOutputTable);
		}
		
		if (szTargetType.startsWith("IDMS")) {
			createOutputTableSectionIdms(dialog, ThisOutputTable, OriginalOutputTable);
		}
		
		if (szTargetType.startsWith("MONGODB")) {
			createOutputTableSectionMongoDb(dialog, ThisOutputTable, OriginalOutputTable);
		}

		// At most one messaging section is added because of the else-if chain. The connection
		// string is upper-cased first, so "layer=kafka" also matches "LAYER=KAFKA".
		if ((szTargetType.startsWith("BIGDATA")) && 
			 ((szTargetConnectionString.toUpperCase().indexOf("LAYER=KAFKA") != -1) ||
			  (szTargetConnectionString.toUpperCase().indexOf("LAYER=KINESIS") != -1))) {
				createOutputTableSectionMessaging(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);
		} else if ((szTargetType.startsWith("AWS")) && 
				  ((szTargetConnectionString.toUpperCase().indexOf("AWS=KINESIS") != -1) ||
					  (szTargetConnectionString.toUpperCase().indexOf("AWS=AWSMSK") != -1))) {
					createOutputTableSectionMessaging(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);
			} else if ((szTargetType.startsWith("AZURE")) && 
					  (szTargetConnectionString.toUpperCase().indexOf("MSA=AZUREE") != -1)) {
					createOutputTableSectionMessaging(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);
			} 
		else if (szTargetType.startsWith("CONFLUENT_CLOUD")) {
			createOutputTableSectionMessaging(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);
		}	
		
		createOutputTableSectionAdditionalKeys(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);

		// Create Dialog bottom

		createDialogBottom(dialog, ThisOutputTable, OriginalOutputTable, "OUTPUTTABLE");

		rightSide.showDialog(dialog, true, 0, 600);
		
		// Returns true only if the edited object differs from the snapshot when showDialog
		// returns.
		return !(ThisOutputTable.equals(OriginalOutputTable));
	}

}
