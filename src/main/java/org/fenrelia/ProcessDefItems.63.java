package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {
    private Properties workProcessDef;

    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
    private Environment currEnv=Dashboard.getEnvironment();

    /**
     * Builds the expandable section for the start and end key limits. For a DATACOM input source
     * it also offers a key combo and derives Input_Source_Order_by from the chosen key.
     */
    private void showBulkKeySection(boolean isOpen)
	{
		Composite dialog=rightSide.prepareExpandBarDialog(showView, 3);
		
		String Input_StartFrom=getAndMarkParameterAsUsed("Input_StartFrom", "");
		String Input_EndAt=getAndMarkParameterAsUsed("Input_EndAt", "");


		// Each wizard button carries its own edit field as widget data. A button without data does
		// nothing.
		Listener callKeyWizardListener=new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if(event.widget.getData()!=null)
				{
					showKeyInputWizard((Control)event.widget.getData());
				}
			}
		};

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Start key:"));
		Text edit=rightSide.MakeEdit(dialog, Input_StartFrom, SWT.NONE, "INPUT_STARTFROM", 300);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Key data input wizard"), "edit_20x20.png", SWT.FLAT, callKeyWizardListener, edit);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("End key:"));
		edit=rightSide.MakeEdit(dialog, Input_EndAt, SWT.NONE, "INPUT_ENDAT", 300);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Key data input wizard"), "edit_20x20.png", SWT.FLAT, callKeyWizardListener, edit);

		// Stays null unless the source type is DATACOM. Only the DATACOM branches ever run it.
		Runnable UpdateDatacomKeys=null;

		String InputSourceType=getAndMarkParameterAsUsed("Input_Source_Type","");
		// These lists act as mutable holders shared by the runnable and the exit listener.
		// DatacomInputTable caches at most one repository table.
		ArrayList<RepoInputTable> DatacomInputTable=new ArrayList<RepoInputTable>();
		ArrayList<Properties> DatacomKeys=new ArrayList<Properties>();
		if(InputSourceType.equals("DATACOM"))
		{
			// this will define the 'key to use for the table' as second limitation next to the 'Start Key' and 'end key'

			getAndMarkParameterAsUsed("Input_Source_Order_by","");
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Key to use for the Datacom table:"));
			CCombo comboKeys=rightSide.MakeCombo(dialog, null, 8, SWT.NONE, "DCDKEY");

			UpdateDatacomKeys=new Runnable()
			{
				@Override
				public void run()
				{
					String InputSourceName=getAndMarkParameterAsUsed("Input_Source_Name","");
					String TableName=AgentCommunication.getValueParm(InputSourceName, "TABLE", ";");
					String KeyName=AgentCommunication.getValueParm(InputSourceName, "Key", ";");
					int DBID=AgentCommunication.parseInt(AgentCommunication.getValueParm(InputSourceName, "DBID", ";"));

					String TableStatus="P";
					String TableVersion="0001";
					// DBID 12 with TABLE ABC gives "00012.ABC".
					String SourceName=String.format("%05d.%s", DBID, TableName);

					// The repository is queried again only when the cache is empty or the source
					// name has changed.
					if(DatacomInputTable.size()==0 || DatacomInputTable.get(0).m_szSourceName.equals(SourceName)==false)
					{
						DatacomInputTable.clear();
						ArrayList<RepoInputTable> InputTables=RepoInputTable.get(currEnv.GroupId, "DATACOM", SourceName, TimeStamp.getNowUTC());
						if(InputTables!=null && InputTables.size()>0)
						{
							DatacomInputTable.add(InputTables.get(0));
						}
					}

					if(DatacomInputTable.size()>0)
					{
						// The description holds name, status and version, separated by commas.
						// Missing parts keep the defaults. A version "3" becomes "00003".
						String[] parts=DatacomInputTable.get(0).m_szDescription.split(Pattern.quote(","));
						if(parts.length>0) TableName=parts[0];
						if(parts.length>1) TableStatus=parts[1];
						if(parts.length>2) TableVersion=String.format("%05d",AgentCommunication.parseInt(parts[2]));
					}

					String Agent=getAndMarkParameterAsUsed("Process_Input_On","");
					ArrayList<Properties> DatacomKeys1=currEnv.Agent.getAgentDatacomKeys(TableName,TableStatus,TableVersion,Agent);

					DatacomKeys.clear();
					comboKeys.removeAll();
					// Clears any old selection. If no loaded key matches KeyName, the index stays
					// -1 and no Selection event is fired below.
					comboKeys.select(-1);
					if(DatacomKeys1!=null)
					{
						DatacomKeys.addAll(DatacomKeys1);
						for(Properties DatacomKey: DatacomKeys)
						{
							comboKeys.add(DatacomKey.getProperty("Name", ""));
							// select the key that is currently configured
							if(DatacomKey.getProperty("Name", "").equals(KeyName))
							{
								comboKeys.select(comboKeys.getItemCount()-1);
							}
						}
					}
					comboKeys.setEnabled(comboKeys.getItemCount()>0);
					if(comboKeys.getSelectionIndex()!=-1)
					{
						// A synthetic Selection makes the DCDKEY handler recompute the order-by
						// for the preselected key.
						Event event=new Event();
						event.widget=rightSide.getControl(dialog, "DCDKEY");
						event.type=SWT.Selection;
						event.widget.notifyListeners(SWT.Selection, event);
					}
				}
			};
			UpdateDatacomKeys.run(); // now the combo gets filled the first time
		}

		BOSExpandItem item=rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Start and end key based limitation of input data access"), "BULKKEYSECTION", isOpen);
		// The anonymous listener can only capture an effectively final local, and
		// UpdateDatacomKeys is assigned twice.
		final Runnable UpdateDatacomKeys_final=UpdateDatacomKeys;
		Listener sectionRemoveListener=new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Even without a process definition, the item is still disposed and the view is
				// notified.
				if(workProcessDef!=null)
				{
					changeWorkingProcessDef("Input_StartFrom",null);
					changeWorkingProcessDef("Input_EndAt",null);
					changeWorkingProcessDef("Input_Source_Order_by", null);
				}

				((BOSExpandItem)event.data).dispose();

				event=new Event();
				event.data=workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		};
		rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

		
		Listener exitListener=new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				String Id=rightSide.getEventID(e);
				if(Id==null) return;

				switch (Id)
				{
				// A changed start or end key re-runs the DCDKEY handler, so the order-by follows
				// the key range.
				case "INPUT_STARTFROM":
					if(changeWorkingProcessDef("Input_StartFrom", rightSide.getContentOfControl(dialog, Id)))
					{
						if(InputSourceType.equals("DATACOM"))
						{
							Event event=new Event();
							event.widget=rightSide.getControl(dialog, "DCDKEY");
							event.type=SWT.Selection;
							event.widget.notifyListeners(SWT.Selection, event);
						}
					}
					break;
				case "INPUT_ENDAT":
					if(changeWorkingProcessDef("Input_EndAt", rightSide.getContentOfControl(dialog, Id)))
					{
						if(InputSourceType.equals("DATACOM"))
						{
							Event event=new Event();
							event.widget=rightSide.getControl(dialog, "DCDKEY");
							event.type=SWT.Selection;
							event.widget.notifyListeners(SWT.Selection, event);
						}
					}
					break;
				case "DCDKEY":

					// Read again because the values captured when the dialog was built may be out
					// of date.
					String Input_StartFrom=getAndMarkParameterAsUsed("Input_StartFrom", "");
					String Input_EndAt=getAndMarkParameterAsUsed("Input_EndAt", "");
					// reget the parameters

					if(Input_StartFrom.isEmpty() && Input_EndAt.isEmpty())
					{
						changeWorkingProcessDef("Input_Source_Order_by", null);
						return;
					}

					// With no keys loaded, the stored order-by is left untouched.
					if(DatacomKeys.size()==0) return;

					String InputSourceName=getAndMarkParameterAsUsed("Input_Source_Name","");
					String KeyName=rightSide.getContentOfControl(dialog, Id);
					InputSourceName=AgentCommunication.setValueParm(InputSourceName, "KEY", KeyName, ";");
					// Stops when the KEY update reports false and the section was built closed. An
					// open section always rebuilds the order-by.
					if(changeWorkingProcessDef("Input_Source_Name", InputSourceName)==false && isOpen==false)
					{
						return;
					}
	
					String TableName=AgentCommunication.getValueParm(InputSourceName, "TABLE", ";");

					String TableStatus="P";
					String TableVersion="0001";
					if(DatacomInputTable.size()>0)
					{
						String[] parts=DatacomInputTable.get(0).m_szDescription.split(Pattern.quote(","));
						if(parts.length>0) TableName=parts[0];
						if(parts.length>1) TableStatus=parts[1];
						if(parts.length>2) TableVersion=String.format("%05d",AgentCommunication.parseInt(parts[2]));
					}

					String OrderBy="";

					for(Properties DatacomKey: DatacomKeys)
					{
						if(DatacomKey.getProperty("Name", "").equals(KeyName))
						{
							String Agent=getAndMarkParameterAsUsed("Process_Input_On","");
							Properties[] TableFields=currEnv.Agent.getAgentDatacomFields(TableName,TableStatus,TableVersion,Agent);
							// The Fields entry must be a String[], so it is read with get rather
							// than getProperty.
							String[] KeyFields=(String[])DatacomKey.get("Fields");
							// Fields follow the order of the key. Key fields with no matching
							// table field are skipped.
							for(int n=0;n<KeyFields.length;n++)
							{
								for(int m=0;m<TableFields.length;m++)
								{
									String TableFieldName=TableFields[m].getProperty("FieldName", "");
									if(!KeyFields[n].equals(TableFieldName)) continue;
									if(!OrderBy.isEmpty()) OrderBy+=",";

									// Each field adds DispInTable(Length). Fields at 1 with length
									// 8 and at 5 with length 4 give "1(8),5(4)".
									OrderBy+=AgentCommunication.parseInt(TableFields[m].getProperty("DispInTable", "0"));
									OrderBy+="("+AgentCommunication.parseInt(TableFields[m].getProperty("Length", "0"))+")";
									break;
								}
							}
							// Only the first key with a matching name is used.
							break;
						}
					}
					changeWorkingProcessDef("Input_Source_Order_by", OrderBy);
					break;
				case "Input_Source_Name":
					if(InputSourceType.equals("DATACOM")) UpdateDatacomKeys_final.run();
					break;
				}
			}
		};
		rightSide.addModifyListeners(dialog, exitListener);

		
		if(InputSourceType.equals("DATACOM"))
		{
			// trigger parameter consistency after opening the dialog
			Event event=new Event();
			event.widget=rightSide.getControl(dialog, "DCDKEY");
			event.type=SWT.Selection;
			event.widget.notifyListeners(SWT.Selection, event);
		}
	}

	/**
	 * Returns the single needed stage directly, or asks the user when two or more are needed.
	 * Returns "" when nothing is needed or no stage was chosen.
	 */
	private String chooseProcessingStage(boolean needInput, boolean needProcessing, boolean needOutput)
	{
		if(needInput==false && needProcessing==false && needOutput==false) return "";
		if(needInput==false && needProcessing==false && needOutput==true) return "Applying";
		if(needInput==false && needProcessing==true && needOutput==false) return "Processing";
		if(needInput==true && needProcessing==false && needOutput==false) return "Input";
		
		// Kept so that closing the sub dialog can restore the previously active dialog.
		Composite dialogSave=currEnv.ActiveDialog;
		Composite dialog=rightSide.prepareSubDialog(2);

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Choose processing stage"), 2);
		rightSide.MakeLine(dialog, 2);

		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Processing stage:"));
		final CCombo comboStage=rightSide.MakeCombo(dialog, null, 8, SWT.NONE, "STAGE", 300);
		if(needInput) comboStage.add(currEnv.Lang.GetText("Input"));
		if(needProcessing) comboStage.add(currEnv.Lang.GetText("Processing"));
		if(needOutput) comboStage.add(currEnv.Lang.GetText("Applying"));
		comboStage.select(0);

		rightSide.MakeFiller(dialog);
		
		rightSide.MakeLine(dialog, 2);

		final List<String> result=new ArrayList<String>();

		Listener cancelListener=new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				rightSide.removeDialog(dialog, dialogSave);
			}
		};

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		Listener returnListener=new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Maps the translated combo text back to the internal stage name, so the result
				// does not depend on the language.
				if(comboStage.getText().equals(currEnv.Lang.GetText("Input"))) result.add("Input");
				else if(comboStage.getText().equals(currEnv.Lang.GetText("Processing"))) result.add("Processing");
				else if(comboStage.getText().equals(currEnv.Lang.GetText("Applying"))) result.add("Applying");
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), returnListener, "SAVE");
		rightSide.showDialog(dialog, true);

		// Only the OK listener fills result. If it has not run, "" is returned, the same as for
		// Cancel.
		return result.size()>0 ? result.get(0) : "";
	}

	private void showBulkTableWhereSection()
	{
		String Input_Source_Where_Clause=getAndMarkParameterAsUsed("Input_Source_Where_Clause","");
		// The section is shown only when a where clause is already stored.
		if(Input_Source_Where_Clause.isEmpty()) return;
		showBulkTableWhereSection(false);
	}

	private void showBulkTableWhereSection(boolean isOpen)
	{
		final Composite dialog=rightSide.prepareExpandBarDialog(showView, 1);

		String[] titles={currEnv.Lang.GetText("Table name"),currEnv.Lang.GetText("WHERE Clause")};
		final Table table=rightSide.MakeTable(dialog, 67600, titles, SWT.NONE, "WHERES");
		table.setLayoutData(new GridData(SWT.FILL, SWT.MIN, true, true));
		rightSide.addTableEditor(table,1);

		final BOSExpandItem expandItem=rightSide.setExpandItem(dialog, currEnv.Lang.GetText("WHERE clause based limitation of input data access"), "BULKTABLEWHERESECTION", isOpen);
		Listener sectionRemoveListener=new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if(workProcessDef!=null)
				{
					changeWorkingProcessDef("Input_Source_Where_Clause", null);
				}

				((BOSExpandItem)event.data).dispose();

				event=new Event();
				event.data=workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");


		Listener exitListener=new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				String Id=rightSide.getEventID(e);
				if(Id==null) return;	

				// The table is filled on the first event, while it is still empty. The stored
				// value is rebuilt from the listed tables, so entries for unlisted tables and
				// empty clauses are dropped.
				if(table.getItemCount()==0)
				{
					String oldInput_Source_Where_Clause=getAndMarkParameterAsUsed("Input_Source_Where_Clause","");
					String newInput_Source_Where_Clause="";

					String Input_Source_Query_Tables=getAndMarkParameterAsUsed("Input_Source_Query_Table","");
					List<String> list=Arrays.asList(Input_Source_Query_Tables.split(Pattern.quote(";")));
					for(String tableName: list)
					{
						if(tableName.isEmpty()) continue;
						// A trailing * becomes a % pattern, so "CUST*" is looked up as "CUST%".
						// Each matching repository table gets its own row.
						if(tableName.endsWith("*"))
						{
							String tableType=getAndMarkParameterAsUsed("Table_Type","");
							ArrayList<RepoInputTable> InputTables=RepoInputTable.get(currEnv.GroupId, tableType, tableName.replace("*", "%"), TimeStamp.getNowUTC());
							for(RepoInputTable InputTable: InputTables)
							{
								tableName=InputTable.m_szSourceName;

								String whereClause=AgentCommunication.getValueParm(oldInput_Source_Where_Clause, tableName, ";");
								// Stored clauses keep quotes as <QUOTE> and <APOST>. They are
								// decoded for display and encoded again for storage.
								whereClause=whereClause.replace("<QUOTE>", "\"");
								whereClause=whereClause.replace("<APOST>", "'");

								rightSide.MakeTableItem(table,SWT.NONE,new String[]{tableName,whereClause});
								if(!whereClause.isEmpty())
								{
									whereClause=whereClause.replace("\"", "<QUOTE>");
									whereClause=whereClause.replace("'", "<APOST>");
									newInput_Source_Where_Clause=AgentCommunication.setValueParm(newInput_Source_Where_Clause, tableName, whereClause, ";");
								}
							}
						}
						else
						{
							String whereClause=AgentCommunication.getValueParm(oldInput_Source_Where_Clause, tableName, ";");
							whereClause=whereClause.replace("<QUOTE>", "\"");
							whereClause=whereClause.replace("<APOST>", "'");

							rightSide.MakeTableItem(table,SWT.NONE,new String[]{tableName,whereClause});
							if(!whereClause.isEmpty())
							{
								whereClause=whereClause.replace("\"", "<QUOTE>");
								whereClause=whereClause.replace("'", "<APOST>");
								newInput_Source_Where_Clause=AgentCommunication.setValueParm(newInput_Source_Where_Clause, tableName, whereClause, ";");
							}
						}
					}

					changeWorkingProcessDef("Input_Source_Where_Clause", newInput_Source_Where_Clause);
					rightSide.sizeTable(table, new double[]{0.3,0.73});
					expandItem.setHeight(-1);
				}
				
				switch (Id)
				{
				case "WHERES":
					// Only events on an item with detail 1 store the edited clause.
					if(e.item==null || e.detail!=1) return;
					TableItem item=(TableItem)e.item;
					String Input_Source_Where_Clause=getAndMarkParameterAsUsed("Input_Source_Where_Clause","");

					String tableName=item.getText(0);
					String whereClause=item.getText(1);
					// map often used quotes as they can't be normally parsed
					whereClause=whereClause.replace("\"", "<QUOTE>");
					whereClause=whereClause.replace("'", "<APOST>");

					// Replaces only this table's entry in the semicolon-separated list.
					Input_Source_Where_Clause=AgentCommunication.setValueParm(Input_Source_Where_Clause, tableName, whereClause, ";");
					changeWorkingProcessDef("Input_Source_Where_Clause", Input_Source_Where_Clause);
					break;
				}
			}
		};
		rightSide.addModifyListeners(dialog, exitListener);

		table.notifyListeners(SWT.Modify, new Event()); // this will trigger the table getting filled
	}

	private void showDLIBatchSection()
	{
		int PCB=AgentCommunication.parseInt(getAndMarkParameterAsUsed("DLI_PCB","0"));
		String SSA=getAndMarkParameterAsUsed("DLI_SSA.1","");

		// The DLI section is shown only when a PCB number or a first SSA is stored.
		if(PCB==0 && SSA.isEmpty()) return;

		showDLIBatchSection(false);
	}
}
