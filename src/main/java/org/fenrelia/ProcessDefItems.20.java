package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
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

public class ProcessDefItems {

	private Properties workProcessDef;

	private boolean inputSourceNameFixed=false;						// If set, the table selection is disabled

    /**
     * Both fields take the environment current when the object is created.
     */
    private RightSide    rightSide=Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
    private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Builds the DATACOM bulk input section. The selected tables are stored as "Input_Source_Name"
	 * for the first position and "Input_Source_Name.1", ".2" and so on for the rest, with no gaps.
	 * Each value starts with "<data source>;".
	 */
	private void showDATACOMBulkInputSection() {
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name","");
		String DataSourceName = AgentCommunication.getValueParm(Input_Source_Name,"",";");

      //--- Data source
      rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Datasource:"));
      final CCombo comboSource = rightSide.MakeCombo(dialog, null, 8, 0, "BULKINPUTDATASOURCE",
              200);
      rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");
  	// Try to find the data source via DBID and table of the input source.
  	ArrayList<String> TablesInUrt = new ArrayList<>();
  	if (DataSourceName.isEmpty() && !Input_Source_Name.isEmpty()) {
          //--- Get parameter
  		int DBID = AgentCommunication.parseInt(AgentCommunication.getValueParm(Input_Source_Name,"DBID",";"));
  		String TABLE = AgentCommunication.getValueParm(Input_Source_Name,"TABLE",";");
  		String tableName=TABLE;
  		if(!tableName.isEmpty()) {
  			// Source names are compared as five-digit DBID, a dot, then the table: DBID 7 and
  			// "CUS" give "00007.CUS". A match at 66 needs the URT's DBid text to be padded the
  			// same way.
  			tableName=String.format("%05d.%s", DBID,TABLE);
  		}
          ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "DATACOM", "", TimeStamp.getNowUTC());
          if (DataSources!=null && DataSources.size()>0) {
              for (RepoDataSource DataSource : DataSources) {
  				String AgentName = DataSource.m_szAgentName;
  				String connectionString = DataSource.m_szConnectionString;
  				String URT = AgentCommunication.getValueParm(connectionString, "URT", ";");
  				// Try to query the tables in the URT
  				Properties[] URTTables = currEnv.Agent.getAgentDatacomTables(URT, AgentName, false);
  	    		if (URTTables!=null && URTTables.length>0) {
  	    			for(Properties URTTable : URTTables) {
  	    				String TableInURT = (URTTable.getProperty("DBid") + "." + URTTable.getProperty("ShortName"));
  	    				if(tableName.equals(TableInURT)) {
  	    					// A table of the URT matches, take this data source.
  		    	    		DataSourceName=DataSource.m_szSourceName;
  			     			break;
  	    				}
  	    			}
  	    			// TablesInUrt is filled only from the URT whose data source matched, so 107
  	    			// can skip a second agent query.
  	    			if(!DataSourceName.isEmpty()) {
  	    				for(Properties URTTable : URTTables) {
  	    					String Table = (URTTable.getProperty("DBid") + "." + URTTable.getProperty("ShortName"));
  			     			if(!TablesInUrt.contains(Table)) {
  			     				TablesInUrt.add(Table);
  			     			}
  			     		}
  	    			}
  			    }
  	    		// The first data source whose URT holds the table wins.
  	    		if (!DataSourceName.isEmpty()) {
  	    			break;
  	    		}
              }
          }
  	}
	DataSourceItems dataSourceItems=new DataSourceItems();
	dataSourceItems.fillDataSourceCombo(comboSource,"DATACOM",DataSourceName);

		//--- Agent (taken from data source)
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Source agent:"));
		String AgentName = dataSourceItems.getAgentOf("DATACOM",comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog,AgentName,SWT.NONE,0,"AGENTINPUTACCESS",200);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		// The agent is written on every build, taken from whatever the combo shows after filling.
		changeWorkingProcessDef("Process_Input_On",AgentName);

		//--- URT Access queried from data source definition
		String connectionString = dataSourceItems.getConnectionStringOf("DATACOM",comboSource.getText());
		String URT = AgentCommunication.getValueParm(connectionString,"URT",";");

		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Access URT:"));
		final CLabel labelURT = rightSide.MakeLabel(dialog,URT,SWT.NONE,0,"URT",100);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("URT was queried from data source."));


		//--- Tables in URT
		if (TablesInUrt.size()==0) { // May have been filled above
			Properties[] URTTables = currEnv.Agent.getAgentDatacomTables(URT, AgentName, false);
    		if (URTTables!=null && URTTables.length>0) {
    			for(Properties URTTable : URTTables) {
    				String Table = (URTTable.getProperty("DBid") + "." + URTTable.getProperty("ShortName"));
		     			if(!TablesInUrt.contains(Table)) {
		     				TablesInUrt.add(Table);
		     			}
	
		     		}
			    }
		}
		// We will use the TablesInUrt later on!
		
		final ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId,"DATACOM","",TimeStamp.getNowUTC());
		/* 
		 * If we have a Input_Source_Name, but there is no ELEMENTS and REC_LEN parameter 
		 * used within, try to take one from the InputTables.
		 */
		if (!Input_Source_Name.isEmpty()&& AgentCommunication.getValueParm(Input_Source_Name,"ELEMENTS",";").isEmpty()&& AgentCommunication.getValueParm(Input_Source_Name,"REC_LEN",";").isEmpty()) {
			String DBID = AgentCommunication.getValueParm(Input_Source_Name,"DBID",";");
			String TABLE = AgentCommunication.getValueParm(Input_Source_Name,"TABLE",";");
			// The value is rebuilt from the combo text. Other parameters of the old value are
			// dropped except DBID and TABLE.
			Input_Source_Name=comboSource.getText();
			Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"DBID",DBID,";");	
			Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"TABLE",TABLE,";");	
      		  	String tableName=TABLE;
	    		if(!tableName.isEmpty()) {
	    			tableName=String.format("%05d.%s", AgentCommunication.parseInt(DBID),TABLE);
	    		}
		  	    	
			if(InputTables != null && InputTables.size()>0) {
				Iterator<RepoInputTable> iterator = InputTables.iterator();
				
				while (iterator.hasNext()) {
					RepoInputTable InputTable = iterator.next();
						if(InputTable.m_szSourceName.equals(tableName)){
							// Appending "," makes the last element end in ")," like the others, so
							// the split removes every closing paren. For example "A(1,2),B(3,4)"
							// becomes parts "A(1,2" and "B(3,4".
							String[] parts = (InputTable.m_szDATACOMElements + ",").split(Pattern.quote("),"));
							// For a first part of "-#CUS(0,120", splitting on "," gives
							// parts[1]="120", so REC_LEN=120. ELEMENTS is cleared whenever that
							// second part exists, even if the length is not positive.
							if (parts!=null && parts.length>0 && parts[0].startsWith("-#"+TABLE+"(")) {
								// In case the elements contain changed recordlength, put the recordlength in place
								// and remove the elements
								parts=parts[0].split(Pattern.quote(","));
								if (parts!=null && parts.length>1) {
									int  recordlength=AgentCommunication.parseInt(parts[1]);
									if (recordlength>0) {
										Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"REC_LEN",recordlength,";");	
										
									}
									Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"ELEMENTS","",";");	
								}
							} else {
								String Elements = "";
								for (String part : parts) {
									if (part.contains("(")) {
										part=part.substring(0,part.indexOf("("));
									}
									// Each name is cut at "(" and padded to six characters. Longer
									// names are not truncated. "A(1,2" and "B(3,4" give "A     B
									// ,".
									Elements =Elements+ String.format("%-6s",part);
								}
								Elements =Elements + "     ,";
								Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"ELEMENTS",Elements,";");	
							}
							// KEY comes from the first repository table with the same source name.
							// The loop stops there.
							Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"KEY",InputTable.m_szDATACOMKeyName,";");	
							break;
					    }
		        }
			}
	        changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
		}
		
		//--- Tree with tables
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Table name(s):"));
		// Tree height is one seventh of the window height.
		final Tree treeTables = rightSide.MakeTree(dialog,SWT.CHECK ,"TABLES", 1, (currEnv.WindowHeight/7));
		// Checking and reordering are blocked while the input source is fixed.
		treeTables.setEnabled(!inputSourceNameFixed);
		
		//--- Up- and down buttons
		final Composite container=rightSide.MakeGroup(dialog,0,new GridLayout(1,false),0);
		container.setLayoutData(new GridData(-1,128,false,false));

		Listener doUpShift = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TreeItem[] items = treeTables.getSelection();
				if (items==null || items.length!=1) return;
				// Swap the selected item with the one above
				TreeItem item2=items[0];
				// The up button is enabled only for index>0 (see 248). At index 0, getItem(-1)
				// would throw.
				int index2 = treeTables.indexOf(item2)-1;
				TreeItem item1=treeTables.getItem(index2);
				String Name1 = item1.getText();
				String Name2 = item2.getText();
				item2.setText(Name1);
				item1.setText(Name2);
	
		        // Index 0 maps to the unsuffixed key. index2=0 swaps "Input_Source_Name" and ".1";
		        // index2=2 swaps ".2" and ".3".
		        String key1="Input_Source_Name"+(index2>0?("."+index2):"");
		        String key2="Input_Source_Name"+("."+(index2+1));
				String Input_Source_Name1 = getAndMarkParameterAsUsed(key1, "");
				String Input_Source_Name2 = getAndMarkParameterAsUsed(key2, "");
		        changeWorkingProcessDef(key1,Input_Source_Name2);
		        changeWorkingProcessDef(key2,Input_Source_Name1);
				BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONDATACOMBULK");
				// FILLTREE rebuilds the tree from the swapped parameters, overwriting the text
				// swap above. The moved item then sits at index2 and is selected there. The
				// Selection event refreshes the button states.
				rightSide.sendNotifyToDialog(sectionItem.getControl(),"FILLTREE");
				treeTables.setSelection(treeTables.getItem(index2));
			    treeTables.notifyListeners(SWT.Selection, new Event());
			}
		};
		Control pushUp=rightSide.MakePush(container,currEnv.Lang.GetText("Shift upward in sequence"),"arrow_up_16x16.png",20,8388608,doUpShift,null);

		Listener doDownShift = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TreeItem[] items = treeTables.getSelection();
				if (items==null || items.length!=1) return;
				// Swap the selected item with the one below
				TreeItem item1=items[0];
				int index1 = treeTables.indexOf(item1);
				// The down button is enabled only when a checked item follows (see 249), so
				// index1+1 is in range and both keys exist.
				TreeItem item2=treeTables.getItem(index1+1);
				String Name1 = item1.getText();
				String Name2 = item2.getText();
				item2.setText(Name1);
				item1.setText(Name2);
		        String key1="Input_Source_Name"+(index1>0?("."+index1):"");
		        String key2="Input_Source_Name"+("."+(index1+1));
				String Input_Source_Name1 = getAndMarkParameterAsUsed(key1, "");
				String Input_Source_Name2 = getAndMarkParameterAsUsed(key2, "");
		        changeWorkingProcessDef(key1,Input_Source_Name2);
		        changeWorkingProcessDef(key2,Input_Source_Name1);
				BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONDATACOMBULK");  
				rightSide.sendNotifyToDialog(sectionItem.getControl(),"FILLTREE");
				treeTables.setSelection(treeTables.getItem(index1+1));
			    treeTables.notifyListeners(SWT.Selection, new Event());
			}
		};
		Control pushDown=rightSide.MakePush(container,currEnv.Lang.GetText("Shift downward in sequence"),"arrow_down_16x16.png",20,8388608,doDownShift,null);

	    rightSide.enableControl(pushUp, false, "arrow_up_16x16.png");
	    rightSide.enableControl(pushDown, false, "arrow_down_16x16.png");

		treeTables.addSelectionListener(new SelectionAdapter() { // Enable the shift buttons on selection of an item.
			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeItem[] items = treeTables.getSelection();
				if (items!=null && items.length==1) {
					int treeIndex = treeTables.indexOf(items[0]);
					rightSide.enableControl(pushUp, items[0].getChecked()&&treeIndex>0, "arrow_up_16x16.png");
					// FILLTREE places checked items first. Limiting shifts to checked neighbours
					// keeps the source keys contiguous.
					rightSide.enableControl(pushDown, items[0].getChecked()&&treeIndex!=treeTables.getItemCount()-1&&treeTables.getItem(treeIndex+1).getChecked(), "arrow_down_16x16.png");
				} else { 	
					rightSide.enableControl(pushUp, false, "arrow_up_16x16.png");
					rightSide.enableControl(pushDown, false, "arrow_down_16x16.png");
			   }
			}
		});

		//--- Import of meta data from the data source
		Listener doImport = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Import classImport = new Import(null);
				classImport.m_ImportProps.setProperty("DataSource_Driven","Y");
				classImport.m_ImportProps.setProperty("ExportNow","Y");
				ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "DATACOM",rightSide.getContentOfControl(dialog, "BULKINPUTDATASOURCE"), TimeStamp.getNowUTC());
				if (DataSources == null || DataSources.size()==0) return;
				classImport.m_ImportProps.put("DataSource",DataSources.get(0));
		    	ImportResultStruct IRS = classImport.start();
				if (IRS.m_nRc!=0) {
					return;
				}
			    RepositoryListItems.updateRepositoryTree(IRS); // Update the tree in environment

				// Insert the first imported table into InputTables, sorted by source name
				if(IRS.m_InputTables !=null && IRS.m_InputTables.size()>0) {
					// Only the first imported table is added to the local list. It is inserted
					// before the first larger source name, keeping ascending order.
					final RepoInputTable newInputTable=IRS.m_InputTables.get(0);
					int i;
					for(i=0;i<InputTables.size();i++) {
						RepoInputTable InputTable=InputTables.get(i);
						if (InputTable.m_szSourceName.compareTo(newInputTable.m_szSourceName)>0) {
							InputTables.add(i, newInputTable);
							break;
						}
					}
					// After an insert, the list has grown past i, so the item is never appended
					// twice.
					if ( i>=InputTables.size()) {
						InputTables.add(newInputTable);
					}
					BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONDATACOMBULK");
					rightSide.sendNotifyToDialog(sectionItem.getControl(),"FILLTREE");
				}
			}
		};
		rightSide.MakePush(container,currEnv.Lang.GetText("Import of meta data"),"property_16x16.png",20,8388608,doImport,null);

		//--- Section
		String Title = currEnv.Lang.GetText("Input") 
		+ " - " + currEnv.Lang.GetText("CA-Datacom table with direct access") + "";
		final BOSExpandItem sectionItem = rightSide.setExpandItem(dialog, Title, "INPUTSECTIONDATACOMBULK",true);
		
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id=rightSide.getEventID(e);
				if (Id==null) return;
				if (Id.equals("BULKINPUTDATASOURCE")) {
					// The last combo entry is not treated as a data source.
					if (comboSource.getSelectionIndex()==(comboSource.getItemCount()-1)) {
						// The last entry of the combo is not handled here
						return;
					}
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name","");
					// If the stored value already starts with "<source>;", the source is unchanged
					// and the selected tables stay.
					if (!Input_Source_Name.startsWith(comboSource.getText()+";")) { // Nothing to do if the source is already in use
						String AgentName = dataSourceItems.getAgentOf("DATACOM",comboSource.getText());
						labelAgent.setText(AgentName);
						changeWorkingProcessDef("Process_Input_On", AgentName);
						String connectionString = dataSourceItems.getConnectionStringOf("DATACOM",comboSource.getText());
						String URT = AgentCommunication.getValueParm(connectionString,"URT",";");
						labelURT.setText(URT);
						// Removes the base key and then ".1", ".2" and so on until the first
						// missing key. This relies on changeWorkingProcessDef returning false when
						// there was no entry.
						if(changeWorkingProcessDef("Input_Source_Name", null)) { // Old entry
							for (int i=1;;i++) {
								String key="Input_Source_Name"+("."+i);
						         if(!changeWorkingProcessDef(key,null)) {
						         	break;
						         }
							}
						}
						// Data source itself changed, tables must be queried again!
						TablesInUrt.clear();
						// A new data source may point to another URT, so the table list is rebuilt
						// from it.
						Properties[] URTTables = currEnv.Agent.getAgentDatacomTables(URT, AgentName, false);
			    		if (URTTables!=null && URTTables.length>0) {
			    			for(Properties URTTable : URTTables) {
			    				String Table = (URTTable.getProperty("DBid") + "." + URTTable.getProperty("ShortName"));
					     		if(!TablesInUrt.contains(Table)) {
					     			TablesInUrt.add(Table);
					     		}
					     	}
						}

						rightSide.sendNotifyToDialog(sectionItem.getControl(),"FILLTREE");
					}
				} else if (Id.equals("TABLES")) {
					// Only checkbox changes rewrite the sources. Plain selection changes are
					// ignored here.
					if (e.detail==SWT.CHECK) {
						// One of the checkboxes was changed
						int count=0;
						for(TreeItem item : treeTables.getItems()) {
							if (item.getChecked()) {
								count++;
							}
						}
						// Confirming clears the start and end keys by invoking the key section's
						// first button listener. Cancel refills the tree from the unchanged
						// parameters, undoing the check.
						if (count>1) { // Multiple items are used ==> reset key, if there is any!
							BOSExpandItem bulkKeySection = rightSide.getExpandItem(showView,"BULKKEYSECTION");
							if (bulkKeySection !=null && bulkKeySection.getButtonListener(0)!=null) {
							     MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION|SWT.OK|SWT.CANCEL);
							     messageBox.setText(Dashboard.ProductName);
							     messageBox.setMessage(currEnv.Lang.GetText("Selecting multiple sources will remove all defined start and end key values."));
							     if (messageBox.open()==SWT.CANCEL) {
							    	 // Reset/refill tree without change
								    	rightSide.sendNotifyToDialog(sectionItem.getControl(),"FILLTREE");
								     return;
							    }
							    // A MouseDown event with the section as data stands in for
							    // pressing that button.
							    Event event = new Event();
							    event.type = SWT.MouseDown;
							    event.data=bulkKeySection;
								bulkKeySection.getButtonListener(0).handleEvent(event); // Resets key and begin/end
							}
						}
						// count now counts checked items, so keys are written in tree order with
						// no gaps.
						count=0;
						// Set the source(s)
						for(TreeItem item : treeTables.getItems()) {
							if (item.getChecked()) {
								String Input_Source_Name = comboSource.getText()+";";
								
								String tableName = item.getText();
								// "00007.CUS" gives DBID 7 and TABLE "CUS". DBID is stored
								// unpadded as "7".
								String parts[] = tableName.split(Pattern.quote("."));
								int DBID=0;
								if (parts.length>0) {
									DBID=AgentCommunication.parseInt(parts[0]);
								}
								Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"DBID",Integer.toString(DBID),";");
								String TABLE="";
								if (parts.length>1) {
									TABLE=parts[1];
								}
								Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"TABLE",TABLE,";");
								if(InputTables != null && InputTables.size()>0) {
									Iterator<RepoInputTable> iterator = InputTables.iterator();
									while (iterator.hasNext()) {
										RepoInputTable InputTable = iterator.next();
								           if(InputTable.m_szSourceName.equals(tableName)){
												parts = (InputTable.m_szDATACOMElements + ",").split(Pattern.quote("),"));
							     				if (parts!=null && parts.length>0 && parts[0].startsWith("-#"+TABLE+"(")) {
													// In case the elements contain changed recordlength, put the recordlength in place
													// and remove the elements
													parts=parts[0].split(Pattern.quote(","));
													if (parts!=null && parts.length>1) {
														int  recordlength=AgentCommunication.parseInt(parts[1]);
														if (recordlength>0) {
															Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"REC_LEN",recordlength,";");	
															
														}
														Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"ELEMENTS","",";");	
													}
												} else {
													String Elements = "";
													for (String part : parts) {
														if (part.contains("(")) {
															part=part.substring(0,part.indexOf("("));
														}
														Elements =Elements+ String.format("%-6s",part);
													}
													Elements =Elements + "     ,";
													Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"ELEMENTS",Elements,";");	
												}
												Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name,"KEY",InputTable.m_szDATACOMKeyName,";");	
								    	    break;
								          }
										}
								}
						        String key="Input_Source_Name"+(count>0?("."+count):"");
						        changeWorkingProcessDef(key,Input_Source_Name);
						        count++;
							}
						}
						// Remove item/source(s) above count!
						while(true) {
							String key="Input_Source_Name"+(count>0?("."+count):"");
					         if(!changeWorkingProcessDef(key,null)) {
					        	 break;
					         }
					         count++;
						}
						// On a selection event the tree is refilled
						if (e.type==SWT.Selection) {
					    	rightSide.sendNotifyToDialog(sectionItem.getControl(),"FILLTREE");
						}
					}
				} else if (Id.equals("FILLTREE")) {
					// Redraw stays off until the rebuild is done. It must be paired with
					// setRedraw(true) at 501.
					treeTables.setRedraw(false);
					treeTables.removeAll();
					ArrayList<String> TablesDefined = new ArrayList<>();
					if (InputTables!=null && InputTables.size()>0) {
						for (RepoInputTable InputTable:InputTables) {
							// Alias entries are never listed.
							if (!InputTable.m_szAliasSourceName.isEmpty()) {
								continue;
							}
							TablesDefined.add(InputTable.m_szSourceName);
						}
					}
					ArrayList<String> TablesInTree = new ArrayList<>();
					ArrayList<String> TablesMissing = new ArrayList<>();
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name","");
					if (!Input_Source_Name.isEmpty()) {
						int DBID = AgentCommunication.parseInt(AgentCommunication.getValueParm(Input_Source_Name,"DBID",";"));
						String tableName = AgentCommunication.getValueParm(Input_Source_Name,"TABLE",";");
				    		if(!tableName.isEmpty()) {
				    			tableName=String.format("%05d.%s", DBID,tableName);
				    		}
		     			// Stored tables missing from the repository get no tree item. After the
		     			// warning at 513, the keys are rewritten from the tree, which drops them.
		     			if(!TablesDefined.contains(tableName)) { // Not part of the repository
		     				TablesMissing.add(tableName);
		     			} else { // First item
		     				final TreeItem itemFile = new TreeItem(treeTables, 0);
		     				itemFile.setText(tableName);
		     				itemFile.setChecked(true);
		     				TablesInTree.add(tableName);
		     			}
						// Add the further sources to the tree
						for(int i=1;;i++) {
							Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name"+"."+(i),"");
							if (Input_Source_Name.isEmpty()) {
								break;
							}
							DBID = AgentCommunication.parseInt(AgentCommunication.getValueParm(Input_Source_Name,"DBID",";"));
							tableName = AgentCommunication.getValueParm(Input_Source_Name,"TABLE",";");
				    		if(!tableName.isEmpty()) {
				    			tableName=String.format("%05d.%s", DBID,tableName);
				    		}
		     			if(!TablesDefined.contains(tableName)) { // Not part of the repository
		     				TablesMissing.add(tableName);
		     			} else {
		     				final TreeItem itemFile = new TreeItem(treeTables, 0);
		     				itemFile.setText(tableName);
		     				itemFile.setChecked(true);
		     				TablesInTree.add(tableName);
		     			}
						}
					}
					if(InputTables != null && InputTables.size()>0) {
						for (RepoInputTable InputTable : InputTables) {
							if (!InputTable.m_szAliasSourceName.isEmpty()) {
								continue;
							}
							// Unchecked candidates are repository tables in the current URT that
							// are not already checked, in InputTables order.
							if (!TablesInUrt.contains(InputTable.m_szSourceName)) {
								continue;
							}
	 			     		if(TablesInTree.contains(InputTable.m_szSourceName)) {
	 			     			continue;
	 			     		}
							// Add unchecked item to tree
							final TreeItem itemFile = new TreeItem(treeTables, 0);
							itemFile.setText(InputTable.m_szSourceName);
						}
					}
					treeTables.setRedraw(true);
					treeTables.notifyListeners(SWT.Selection, new Event()); // Updates the state of the shift buttons
					if ( TablesMissing.size()>0) {
						String text=currEnv.Lang.GetText("The following tables were defined for the bulk, but are not part of the repository:")+"\n\n";
						for(String missingFile:TablesMissing) {
							text=text+missingFile+"\n";
						}
						text=text+"\n"+currEnv.Lang.GetText("These entries will be removed from the selection.");
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK );
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(text);
						messageBox.open();
						// Rewrites the keys from the tree so the missing tables are removed.
						rightSide.sendNotifyToDialog(sectionItem.getControl(),"TABLES",SWT.CHECK);
					}
				}
				//---------
				// Check the values
				//---------
				if (comboSource.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboSource,currEnv.Lang.GetText("Please choose a data source."));
				} else if (comboSource.getSelectionIndex()==-1) {
					rightSide.setControlProblem(dialog, comboSource,currEnv.Lang.GetText("Unable to find the data source."));
				} else rightSide.resetControlProblem(dialog, comboSource);
				// Flags the tree when the first source key is empty.
				rightSide.setControlProblem(dialog, treeTables,getAndMarkParameterAsUsed("Input_Source_Name","").isEmpty(),currEnv.Lang.GetText("Please select at least one table name."));
		        Event event = new Event();
		        event.data = workProcessDef;
		        // Passes the working definition to listeners of the view.
		        showView.notifyListeners(SWT.Modify, event);
			}
		}); //end addModifyListener
		// Initial fill of the tree and first validation.
		rightSide.sendNotifyToDialog(sectionItem.getControl(),"FILLTREE");
	}
}
