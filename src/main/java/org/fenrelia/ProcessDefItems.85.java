package org.fenrelia;
import java.util.ArrayList;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Helpers for picking process definitions that fit an input source, and a dialog for choosing how
 * a new definition relates to an existing one.
 */
public class ProcessDefItems 
{		
	/**
	 * Both fields read the environment once, when the object is built.
	 */
	private RightSide     rightSide = Dashboard.getEnvironment().mainRightSide;
	private Environment   currEnv = Dashboard.getEnvironment();

	/**
	 * Returns null when the repository gives no definitions at all, but an empty list when
	 * definitions exist and none match. Input_Type must match exactly, and matches keep repository
	 * order.
	 */
	public ArrayList<RepoProcessDef> getProcessDefinitions(String InputType, String InputSourceType, String Input_Source_Name)
	{
		ArrayList<RepoProcessDef> inProcessDefs;
		
		// Only definitions for the current group, looked up at the current UTC time, are
		// candidates.
		inProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		if (inProcessDefs == null || inProcessDefs.size() == 0)
			return null;
		
		ArrayList<RepoProcessDef> outProcessDefs = new ArrayList<RepoProcessDef>();
		
		for (RepoProcessDef ProcessDef : inProcessDefs)
		{
			if (!ProcessDef.m_Properties.getProperty("Input_Type","").equals(InputType))	continue;
			
			switch (InputType)
			{
			case "BULK_TRANSFER" :
			case "BATCH_COMPARE" :
				
				switch (InputSourceType)
				{
				// Every DB2 variant matches definitions stored as DB2 or DRDA, not only the exact
				// variant.
				case "DB2/LUW" :
				case "DB2/iSeries" :
				case "DB2/MVS" :
				case "DB2/VSE" :
					
					if ((ProcessDef.m_Properties.getProperty
							("Input_Source_Type","").equals("DB2")) ||
						(ProcessDef.m_Properties.getProperty
							("Input_Source_Type","").equals("DRDA")))
					{
						String Input_Source_Query_Table    = ProcessDef.m_Properties.getProperty
	                       		     ("Input_Source_Query_Table","");
				
						// This is a substring test, so "HR.EMP" also matches a table list that
						// holds "HR.EMPLOYEE".
						if (Input_Source_Query_Table.contains(Input_Source_Name)) 
							{ outProcessDefs.add(ProcessDef); continue; }
						
						// If no direct hit, try a schema wildcard: "HR.EMP" becomes "HR.*". A name
						// without a dot gets no second try.
						int pos = Input_Source_Name.lastIndexOf('.');
						
						if (pos != -1)
						{
							String testISN = Input_Source_Name.substring(0, pos) + ".*";
						
							if (Input_Source_Query_Table.contains(testISN)) 
								{ outProcessDefs.add(ProcessDef); continue; }
						}
					}
					break;
					
				case "ODBC" :
				case "EXASOL" :
				case "ORACLE" :
				case "INFORMIX" :
				
					if (ProcessDef.m_Properties.getProperty 
							("Input_Source_Type","").equals(InputSourceType))
					{
						String	Input_Source_Query_Table    = ProcessDef.m_Properties.getProperty
							                       		     ("Input_Source_Query_Table","");
						
						if (Input_Source_Query_Table.contains(Input_Source_Name)) 
							{ outProcessDefs.add(ProcessDef); continue; }
						
						int pos = Input_Source_Name.lastIndexOf('.');
						
						if (pos != -1)
						{
							// Unlike DB2, no ".*" is added, so "HR.EMP" matches any table text
							// containing "HR".
							String testISN = Input_Source_Name.substring(0, pos);
					
							if (Input_Source_Query_Table.contains(testISN)) 
								{ outProcessDefs.add(ProcessDef); continue; }
						}
					}
					break;
								
				case "DATACOM" :
					
					if (ProcessDef.m_Properties.getProperty 
							("Input_Source_Type","").equals(InputSourceType))
					{
						// Input_Source_Name is database[.table]
						// Example: 102.NAME		
							
						String splitArray[]  = Input_Source_Name.split(Pattern.quote("."));
						// A missing database part is parsed as "0".
						int    DBID          = AgentCommunication.parseInt(splitArray.length > 0 ? splitArray[0] : "0");
						String TABLE         = splitArray.length > 1 ? splitArray[1] : "";
						
						// Example: DBID=102; TABLE=NAME
						
						String testISN = ProcessDef.m_Properties.getProperty ("Input_Source_Name","");
						
						// The definition's Input_Source_Name holds semicolon-separated parameters
						// such as "DBID=102;TABLE=NAME", and both must agree.
						if (AgentCommunication.parseInt(AgentCommunication.getValueParm
										(testISN, "DBID", ";")) == DBID &&
							AgentCommunication.getValueParm
										(testISN, "TABLE",";").equals(TABLE))
							{ outProcessDefs.add(ProcessDef); continue; }
					}
					break;
					
				case "ADABAS" :
					
					if (ProcessDef.m_Properties.getProperty 
							("Input_Source_Type","").equals(InputSourceType))
					{
						// Input_Source_Name is DBNR.FINR
						// Example: 6.3
						
						String splitArray[]  = Input_Source_Name.split(Pattern.quote("."));
						// A missing DBNR or FINR becomes "?", so it cannot match a definition
						// where that property is absent and reads as "".
						if (ProcessDef.m_Properties.getProperty ("ADABAS_DBNR","").equals
								(splitArray.length > 0 ? splitArray[0] : "?") &&
							ProcessDef.m_Properties.getProperty ("ADABAS_FINR","").equals
								(splitArray.length > 1 ? splitArray[1] : "?"))
						 { outProcessDefs.add(ProcessDef); continue; }
					}
					break;
					
				case "IDMS" :
					
					if (ProcessDef.m_Properties.getProperty 
							("Input_Source_Type","").equals(InputSourceType))
					{
						// Input_Source_Name is AREA.NAME
						// Example: INVOICES.CUSTOMERS
						
						// Example: AREA=INVOICES; RECORD=CUSTOMERS
						
						String splitArray[]  = Input_Source_Name.split(Pattern.quote("."));
						String AREA          = splitArray.length > 0 ? splitArray[0] : "";
						String RECORD        = splitArray.length > 1 ? splitArray[1] : "";
						
						String testISN = ProcessDef.m_Properties.getProperty ("Input_Source_Name","");
						
						if (AgentCommunication.getValueParm
								(testISN, "AREA",  ";").equals(AREA ) &&
							AgentCommunication.getValueParm
								(testISN, "RECORD",";").equals(RECORD))
							{ outProcessDefs.add(ProcessDef); continue; }
					}
					break;
					
				// Other source types match on the source type alone.
				default : 
					
					if (ProcessDef.m_Properties.getProperty 
							("Input_Source_Type","").equals(InputSourceType))
					{ outProcessDefs.add(ProcessDef); continue; }
					break;
				}
				// Leaves the outer switch so the next definition is checked.
				break;
				
			default :
				
				// other input types only need a matching source type
				if (ProcessDef.m_Properties.getProperty 
						("Input_Source_Type","").equals(InputSourceType))
				{ outProcessDefs.add(ProcessDef); continue; }
				break;
			}
		}
		return outProcessDefs;
	}
	
	/**
	 * The returned list is filled only by the OK handler. Close leaves it empty, Replace adds
	 * newProcess itself, and Terminate adds two clones: the new definition first, then the old
	 * one.
	 */
	public ArrayList<RepoProcessDef> askForProcessReplacementTermination
		(final RepoProcessDef newProcess, final RepoProcessDef oldProcess)
	{
		final ArrayList<RepoProcessDef> returnList = new ArrayList<RepoProcessDef>();
		// Kept so removing this dialog can restore the dialog that was active before.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2); 
		
		final Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false); data.horizontalSpan = 3; desc.setLayoutData(data);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Note"), SWT.LEFT, 1);

						rightSide.MakeLabel(desc, currEnv.Lang.GetText("The process"),																SWT.LEFT, 0);
						rightSide.MakeLabel(desc, oldProcess.m_szProcessName, 												 					  	  SWT.LEFT, 0);
						rightSide.MakeLabel(desc, currEnv.Lang.GetText("has already been defined with validity period:"),	   						  SWT.LEFT, 0);
						rightSide.MakeLabel(desc, String.format("%s - %s", 
								oldProcess.m_szValidFrom, 
								oldProcess.m_szValidUntil),														                              SWT.LEFT, 0);
		rightSide.MakeLine(dialog);
		
		final Composite ctrl = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false); data.horizontalSpan = 3; ctrl.setLayoutData(data);
		
						rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Existing process definition will"),									      SWT.LEFT, 1);		
		
						rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("be replaced"),                   SWT.NONE, true,  "RADIO_REPLACE");
		
		final Button 	radioTerminate = rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("get a new end for validity period"), SWT.NONE, false, "RADIO_TERMINATE");
		final Composite compTerminate = rightSide.MakeGroup(ctrl,SWT.NONE,  new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false); data.horizontalSpan = 1; compTerminate.setLayoutData(data);
		
								rightSide.MakeLabel  (compTerminate, currEnv.Lang.GetText("New process valid from"), SWT.LEFT, 0);	
								rightSide.MakeFiller (compTerminate);
								
		final Text			    textValidFrom = rightSide.MakeEdit   (compTerminate, TimeStamp.getNowUTC(), 		"EDIT_NEW_VALIDFROM");
		final CLabel            buttonSelection = rightSide.MakePush (compTerminate, currEnv.Lang.GetText("Selection"), 	 	   		 				null, "BUTTON_SELECTION");
				
		// The timestamp can only be set through the Selection chooser.
		textValidFrom.setEditable(false);
		
		buttonSelection.addListener(SWT.MouseDown, new Listener()
		{
			public void handleEvent(Event e) 
			{
				currEnv.mainRightSide.chooseTst(textValidFrom, true);
			}
		});
		
		final Composite expl = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false); data.horizontalSpan = 3; expl.setLayoutData(data);
		rightSide.MakeLabel(expl, currEnv.Lang.GetText("Explanation"), SWT.LEFT, 1);
		
		final CLabel label1 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_1", 700);
		final CLabel label2 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_2", 700);
		final CLabel label3 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_3", 700);
		final CLabel label4 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_4", 700);
		final CLabel label5 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_5", 700);
		
		final Listener cancelListener = new Listener()
		{
			public void handleEvent(Event event) 
			{
				rightSide.removeDialog(dialog, dialogSave);
				return;
			}
		};
		
		rightSide.MakePush (dialog, currEnv.Lang.GetText("Close"), cancelListener, "CANCEL");
		
		final Listener selectListener = new Listener()
		{
			public void handleEvent(Event event) 
			{
				if (radioTerminate.getSelection())
				{
					// Changes go to clones rather than to the objects passed in.
					RepoProcessDef newProcess1 = newProcess.clone();
				
					newProcess1.m_szValidFrom  = textValidFrom.getText();				
					returnList.add(newProcess1);
					
					RepoProcessDef oldProcess1  = oldProcess.clone();
					
					// The old period ends one microsecond before the new one begins, so the two
					// neither overlap nor leave a gap. New from T means old until T minus 1 µs.
					oldProcess1.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp
							(textValidFrom.getText(), -1);
					returnList.add(oldProcess1);
				}
				else
				{
					// The original object is added, not a clone, and its validity is left as it
					// is.
					returnList.add(newProcess);
				}
					
				rightSide.removeDialog(dialog,dialogSave); return;
			}
		};
		rightSide.MakePush (dialog, currEnv.Lang.GetText("OK"), selectListener, "OK");
		
		// One listener drives both the radio choice and the timestamp field, and keeps the
		// explanation text in step with them.
		rightSide.addModifyListeners(ctrl, new Listener()
		{
			public void handleEvent(Event e) 
			{
				String Id = rightSide.getEventID(e);
				
				// Events sent from this method carry their ID in e.data.
				if (Id == null) Id = (String)e.data;
				
				if (Id != null && Id.equals("EDIT_NEW_VALIDFROM"))
				{
					Event ev = new Event();
					
					ev.data = radioTerminate.getSelection() ?
							"RADIO_TERMINATE" : "RADIO_REPLACE";					
					// A new timestamp is sent again under the current radio ID, so the Terminate
					// text is rebuilt with the new date. That call takes the RADIO_ branch and
					// does not come back here.
					ctrl.notifyListeners(SWT.Modify, ev);
				}
				else if (Id != null && Id.startsWith("RADIO_"))
				{
					switch (Id)
					{
					case "RADIO_REPLACE" : 
						
						textValidFrom.setEnabled(false);
						buttonSelection.setEnabled(false);
						
						label1.setText(currEnv.Lang.GetText
								("The existing definition will be replaced."));
						label2.setText(currEnv.Lang.GetText
								("The beginning of the validity period for the existing definition is also used for the copy."));
						label3.setText(currEnv.Lang.GetText
								("Old definition: deleted"));
						label4.setText(currEnv.Lang.GetText
								("New definition: %s - %s", 
								oldProcess.m_szValidFrom, 
								oldProcess.m_szValidUntil));
						label5.setText("");
						break;
						
					case "RADIO_TERMINATE" :
						
						textValidFrom.setEnabled(true);
						buttonSelection.setEnabled(true);
						
						label1.setText(currEnv.Lang.GetText
								("The new definition will be created in addition to the existing definition."));
						label2.setText(currEnv.Lang.GetText
								("The validity period for the existing definition ends with the specified time stamp,"));
						label3.setText(currEnv.Lang.GetText
								("The validity period for the new definition begins with the specified time stamp."));
						// Uses the same minus-one-microsecond end as the OK handler, so the
						// preview matches what gets saved.
						label4.setText(currEnv.Lang.GetText
								("Old definition: %s - %s",
								oldProcess.m_szValidFrom, 
								TimeStamp.addMicrosecondToTimeStamp
								(textValidFrom.getText(), -1)));
						label5.setText(currEnv.Lang.GetText
								("New definition: %s - %s",
								textValidFrom.getText(),
								newProcess.m_szValidUntil));										
						break;
					}
				}
			}
		});
			
		// Sets up controls and text for the preselected Replace option before the dialog is shown.
		Event e = new Event();	
		e.data  = "RADIO_REPLACE";
		ctrl.notifyListeners(SWT.Modify, e);
		
		rightSide.showDialog(dialog, true);
		return returnList;
	}
}
