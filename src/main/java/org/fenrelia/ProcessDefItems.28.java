package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Builds and maintains the input section for Adabas NRT processing, writing each edit into
 * workProcessDef.
 */
public class ProcessDefItems
{
	/**
	 * Contains the process definition being edited
	 */
	private Properties			workProcessDef;
	
	/**
	 * Parameters available to the dialog
	 */
	private Properties			processedParameterProp;
	
	private boolean				inputAgentFixed = false;
	private RightSide			rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite			showView;
	private AgentItems			agentItem = new AgentItems();
	private Environment			currEnv = Dashboard.getEnvironment();
	
	
	// show all input information for Adabas NRT processing
	private void showADANRTInputSection()
	{
		// The dialog grid has four columns; fillers pad each row so the next label starts a new
		// row.
		Composite		dialog = rightSide.prepareExpandBarDialog(showView,4);
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		CCombo			comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.NONE, "AGENTINPUTFILE", 200);
		
		agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On",""));
		// A fixed input agent leaves the combo disabled.
		comboAgent.setEnabled(!inputAgentFixed);

		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		
		Table			table = rightSide.MakeTable(dialog,67600,new String[]{"No.",currEnv.Lang.GetText("Protection log file"),""},3,"HOSTPLOGS");
		table.setLinesVisible(true);
		
		TableItem		tableItem;
		final Image		selImage = RightSide.getImage("file_16x16.png",16);

		// The first row maps to the unsuffixed key "Input_Source_Name"; further rows use the row
		// index as suffix, e.g. the third row is "Input_Source_Name.2".
		tableItem = rightSide.MakeTableItem(table,SWT.NONE,new String[]{"1",getAndMarkParameterAsUsed("Input_Source_Name",""),"",""});
		tableItem.setImage(2,selImage);
		
		rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system"));

		for(int i=1; i<9; i++)
		{
			// Loading stops at the first missing suffix, so entries after a gap are not shown.
			if(!processedParameterProp.containsKey("Input_Source_Name."+i)) break;
			
			tableItem = rightSide.MakeTableItem(table,SWT.NONE,new String[]{Integer.toString(i+1),getAndMarkParameterAsUsed("Input_Source_Name."+i, ""),""});
			tableItem.setImage(2,selImage);
			
			rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system"));
		}

		// A single row may also hold an associator file, so the heading says so; it switches back
		// when rows are added.
		if(table.getItemCount() == 1) table.getColumn(1).setText(currEnv.Lang.GetText("Protection log or associator file"));

		rightSide.sizeTable(table,new double[]{0.08,0.92,16});
		
		// make the file name column editable
		rightSide.addTableEditor(table,1);
		
		rightSide.addTableClickEvent(table, 2, new Listener()
		{
				public void handleEvent(Event event)
				{
					Text control;
					
					TableItem		item = (TableItem) event.item;
					
					// Hidden edit control acting only as the carrier for the chooser result; it is
					// disposed at the end of the handler.
					control = rightSide.MakeEdit(item.getText(1),"FILENAME");
					control.setVisible(false);
					String			AgentName = comboAgent.getText();
					String			Platform = agentItem.getPlatformOfAgent(comboAgent.getText());
					Composite		dialogSave = currEnv.ActiveDialog;
					
					// Platforms starting with "z" but neither z/OS nor z/VSE open no chooser, so
					// the loop below exits at once and the row keeps its text.
					if(!Platform.startsWith("z"))
					{
						rightSide.chooseAgentFile(AgentName, control, "F");
					}
					else
					{
						if(Platform.startsWith("z/OS"))
						{
							rightSide.chooseZOSDataset(AgentName, control, false);
						}
						else if(Platform.startsWith("z/VSE"))
						{
							rightSide.chooseVSEFile(AgentName, control, false);
						}
					}
					
					// wait until the selection dialog has been closed
					while(currEnv.ActiveDialog != dialogSave)
					{
						// Nested event loop keeps the UI alive while the chooser is open; it
						// returns only once the chooser restores ActiveDialog to the saved dialog.
						if(!currEnv.mainDisplay.readAndDispatch()) currEnv.mainDisplay.sleep();
					}
					
					// The chooser writes "cancel" into the hidden control when aborted; any other
					// text replaces the file name in column 1.
					if(!control.getText().equals("cancel"))
					{
						item.setText(1, control.getText());
						
						// detail 1 marks this as a file chosen here; the HOSTPLOGS branch of the
						// modify listener only writes a row into the process definition when
						// e.item is set and detail is 1.
						event.detail = 1;
						item.notifyListeners(SWT.Modify,event);
						table.notifyListeners(SWT.Modify, event);
					}
					
					control.dispose();
				}
		});
		
		final Composite		container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true),100,"HOSTPLOGS_BUTTONS");
		container.setLayoutData(new GridData(SWT.DEFAULT,SWT.CENTER,false,false));
		
		// Both push listeners are kept so Remove can reattach the Add listener (index 0) when the
		// list drops below the maximum.
		final List<Listener> pushListeners = new ArrayList<Listener>();

		pushListeners.add(new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem		tableItem;
				
				int				currheight = dialog.getSize().y;
				
				tableItem = rightSide.MakeTableItem(table,SWT.NONE,new String[]{Integer.toString(table.getItemCount()+1),"",""});
				tableItem.setImage(2,selImage);

				rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system"));

				// The expand item grows by one row height so the new row stays visible.
				currheight += table.getItemHeight();
				// The new row is flagged as missing a name until one is entered; the row number
				// shown is 1-based.
				rightSide.setControlProblem(dialog, table, currEnv.Lang.GetText("Please enter the name for the file",table.indexOf(tableItem)+1));
				rightSide.startTableEditor(table,tableItem,1);
				
				BOSExpandItem	expandItem = rightSide.getExpandItem(showView,"INPUTSECTIONNRTADA");
				expandItem.setHeight(currheight);
				
				if(table.getItemCount() > 1)
				{
					rightSide.enableControl(container, "DELFILE", true, "del_entry_20x20.png");
					table.getColumn(1).setText(currEnv.Lang.GetText("Protection log file"));
				}
				
				// limit the number of entries to eight
				if(table.getItemCount() == 8)
				{
					rightSide.enableControl(container, "ADDNEW", false, "add_entry_20x20.png");
				}
			}
		});
		
		rightSide.MakePush(container, currEnv.Lang.GetText("Add new file"), "add_entry_20x20.png", 16, "ADDNEW", pushListeners.get(0));

		// More than seven loaded entries leave Add disabled from the start.
		if(table.getItemCount() == 8) rightSide.enableControl(container, "ADDNEW", false, "add_entry_20x20.png");
		
		pushListeners.add(new Listener()
		{
			public void handleEvent(Event event)
			{
				// remove a parameter at the end of list
				String			key = "Input_Source_Name."+Integer.toString(table.getItemCount()-1);
				
				changeWorkingProcessDef(key, null);
				table.getItem(table.getItemCount()-1).dispose();
				
				// set new height
				BOSExpandItem	expandItem = rightSide.getExpandItem(showView,"INPUTSECTIONNRTADA");
				expandItem.setHeight(SWT.DEFAULT);
				
				if(table.getItemCount() == 1)
				{
					rightSide.enableControl(container, "DELFILE", false, "del_entry_20x20.png");
					table.getColumn(1).setText(currEnv.Lang.GetText("Protection log or associator file"));
				}
				
				// if we had allowed the maximum number of entries, reset the Add function
				if(table.getItemCount() == 7)
				{
					// Going from eight rows back to seven re-enables Add by reattaching its
					// listener.
					rightSide.changeControlToPush(container, "ADDNEW", currEnv.Lang.GetText("Add new file"),  "add_entry_20x20.png", pushListeners.get(0));
				}

				// kick off the validation
				table.notifyListeners(SWT.Modify, event);
			}
		});

		rightSide.MakePush(container, currEnv.Lang.GetText("Remove a file"), "del_entry_20x20.png", 16, "DELFILE", pushListeners.get(1));
		
		if(table.getItemCount() < 2) rightSide.enableControl(container, "DELFILE", false, "del_entry_20x20.png");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Heartbeat file number:"),"HEARTBEATFILE_LABEL");
		final Text		szHeartBeatFile = rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("ADA_PLOG_HEARTBEAT","0"), SWT.NONE, "HEARTBEATFILE", 100, 8);
		rightSide.addNumberVerifyListener(szHeartBeatFile);
		
		Listener		showFNDEF = new Listener()
		{
			public void handleEvent(Event event)
			{
				String		szMessage;
				
				// When RAP runs without clipboard access only OK is offered, so open() never
				// returns YES and nothing is copied.
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), ((currEnv.fRAP&&!currEnv.fRAPCanClipboard)?SWT.ICON_INFORMATION | SWT.OK:SWT.ICON_INFORMATION | SWT.YES |SWT.NO));
				messageBox.setText(Dashboard.ProductName);
				
				szMessage = currEnv.Lang.GetText("Adabas FNDEF for the heartbeat file:");
				szMessage += "\n\n\tADACMP FNDEF='1,TV,250,A'\n\n";
				if(!currEnv.fRAP || currEnv.fRAPCanClipboard)
				{
					szMessage += currEnv.Lang.GetText("Copy to clipboard?");
				}
				messageBox.setMessage(szMessage);
				
				if(messageBox.open() == SWT.YES)
				{
					Clipboard		clipboard = new Clipboard(currEnv.mainDisplay);
					TextTransfer	textTransfer = TextTransfer.getInstance();
		
					clipboard.setContents(new Object[] {"ADACMP FNDEF='1,TV,250,A'"}, new Transfer[] {textTransfer});
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Show the Adabas FNDEF for the heartbeat file...."),"idea_20x20.png",16, "HEARTBEATFILE_INFO", showFNDEF);

		rightSide.MakeFiller(dialog, "HEARTBEATFILE_FILLER");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("APS Internal Nucleus ID:"),"INTERNALNUCLEUS_LABEL");
		final Text		szInternalNucleus = rightSide.MakeEdit(dialog,getAndMarkParameterAsUsed("ADA_INTERNAL_NUCID","0"), SWT.NONE, "INTERNALNUCLEUS", 100, 8);
		rightSide.addNumberVerifyListener(szInternalNucleus);
		
		rightSide.MakeFiller(dialog, "INTERNALNUCLEUS_FILLER1");
		rightSide.MakeFiller(dialog, "INTERNALNUCLEUS_FILLER2");

		String			szSVT = getAndMarkParameterAsUsed("ADABAS_SVC","");
		// Until the combo gets focus it holds only the stored SVC, so the agent is not queried
		// while the section is built.
		String			szSVTs[] = new String[] {szSVT};
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Adabas SVC:"), SWT.NONE, 3,"SVCLABEL");

		final CCombo	comboSVC = rightSide.MakeCombo(dialog, szSVTs, SWT.READ_ONLY, SWT.NONE, "SVC", 100);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("SVC numbers are reported by agent."),"SVCINFO");
		rightSide.MakeFiller(dialog, "SVCFILLER");
		comboSVC.setText(getAndMarkParameterAsUsed("ADABAS_SVC", ""));
		// The flag makes the first focus drop the placeholder item before the reported SVCs are
		// filled in.
		comboSVC.setData("NeedsFilling", "Y");
		
		// on first focus, fill the list with the ADABAS_SVC's reported by the agent
		comboSVC.addListener(SWT.FocusIn, new Listener()
		{
			public void handleEvent(Event e)
			{
				String			szSVCNo;
				
				// Removing the listener first makes the fill run at most once per combo.
				comboSVC.removeListener(SWT.FocusIn,this);
				
				String			szNeedsFilling = (String) comboSVC.getData("NeedsFilling");
				
				if(szNeedsFilling !=null && szNeedsFilling.equals("Y"))
				{
					comboSVC.removeAll();
					comboSVC.setData("NeedsFilling","N");
				}
				
				if(comboSVC.getItemCount() > 0) return;
				
				String			SVCs[] = currEnv.Agent.getAgentADABASSVCs(comboAgent.getText());
				
				// An empty SVC list only warns when the last agent result starts with "00000000";
				// any other result returns silently and leaves the combo empty.
				if(SVCs == null || SVCs.length == 0)
				{
					// error or just empty list of ADABAS_SVC's available
					if(!(currEnv.Agent.lastResult!=null && currEnv.Agent.lastResult.startsWith("00000000"))) return;
					
					// indicated problems
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("The agent %s was not prepared to access Adabas. Please contact the host administrator.", comboAgent.getText()));
					messageBox.open();
					
					rightSide.setControlProblem(dialog, comboSVC, currEnv.Lang.GetText("The agent was not prepared to access Adabas."));
					Control			infoSVC = currEnv.mainRightSide.getControl(dialog, "SVCINFO");
					infoSVC.setToolTipText(currEnv.Lang.GetText("The agent was not prepared to access Adabas."));
					
					comboSVC.setText(" - error - ");
					comboSVC.setEnabled(false);
					return;
				}
				
				// filling into combo box
				for(String svc:SVCs)
				{
					comboSVC.add(svc);
				}
				szSVCNo = getAndMarkParameterAsUsed("ADABAS_SVC","");
				// With no stored SVC the first reported one is selected.
				comboSVC.select((szSVCNo.isEmpty())?0:Arrays.asList(SVCs).indexOf(szSVCNo));
				
				rightSide.resetControlProblem(dialog, comboSVC);
			}
		});
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Userid for OP call:"),"USERID_LABEL");
		final Text			szUserid = rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("ADABAS_USERID",""), SWT.NONE, "USERID", 100, 8);
		rightSide.addSafeNameVerifyListener(dialog, "USERID", true);
		
		rightSide.MakeFiller(dialog, "USERID_FILLER");
		rightSide.MakeFiller(dialog, "USERID_FILLER");
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Protection log file pattern:"),"LUWPLOGS_LABEL");
		final String		FileName = getAndMarkParameterAsUsed("Input_Source_Name", "");
		final Text			editFileName = rightSide.MakeEdit(dialog, FileName, "LUWPLOGS");
		
		Listener			getFile = new Listener()
		{
				public void handleEvent(Event event)
				{
					Control			control = (Control) event.widget;
					if(control.isDisposed()) return;
					
					String			AgentName = comboAgent.getText();
					// The push carries its target edit control as data; the chooser writes the
					// chosen file into it.
					rightSide.chooseAgentFile(AgentName, (Control) control.getData(), "F");
				}
		};

		final Control		chooseFilePush = rightSide.MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"),"file_20x20.png",8388608,getFile, editFileName);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("For PLOGs on a raw device, please enter the raw device link name."),"RAWDEVICEINFO");
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Checkpoint file number:"),"LUWPLOGS_LABEL1");
		final Text			editCheckPointFile = rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("ADABAS_CHECKPOINT_FILE", "1"), "LUWPLOGS_CHECKPOINTFILE",50);
		// Five digits are enough for the largest allowed checkpoint file number, 32767.
		editCheckPointFile.setTextLimit(5);
		rightSide.addNumericVerifyListener(editCheckPointFile);
		
		rightSide.MakeFiller(dialog, "LUWPLOGS_FILLER");
		rightSide.MakeFiller(dialog, "LUWPLOGS_FILLER");
		
		// The id INPUTSECTIONNRTADA is how the Add and Remove listeners find this item to resize
		// it.
		final BOSExpandItem				expandItem = rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Input")+" - "+currEnv.Lang.GetText("Adabas active protection logs (PLOG reader)"),"INPUTSECTIONNRTADA",true);
		
		/**
		 * A modification event: determine actual control and write new parameter into work process definition
		 */
		rightSide.addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e)
			{
				boolean		isValid = true;
				
				String		Id = rightSide.getEventID(e);
				// Events from controls without an ID are ignored.
				if(Id == null) return;
				
				// call depending on the event type
				String		inputAgentName = comboAgent.getText();
				String		Platform = agentItem.getPlatformOfAgent(inputAgentName);
				
				if(Id.equals("AGENTINPUTFILE"))
				{
					// ignore a selection of the last list entry
					if(comboAgent.getSelectionIndex() == comboAgent.getItemCount()-1) return;
					
					// Platforms starting with "z" use the host table, SVC, heartbeat, userid and
					// nucleus fields; all others use the single file pattern field.
					if(Platform.startsWith("z"))
					{
						rightSide.showControls(dialog, "HOSTPLOGS");
						rightSide.showControls(dialog, "SVC");
						rightSide.showControls(dialog, "HEARTBEATFILE");
						rightSide.showControls(dialog, "USERID");
						
						rightSide.hideControls(dialog, "LUWPLOGS");
						rightSide.showControls(dialog, "INTERNALNUCLEUS");
						rightSide.changeControlToFiller(dialog,"RAWDEVICEINFO");
						rightSide.hideControl(chooseFilePush);
					}
					else
					{
						rightSide.hideControls(dialog, "HOSTPLOGS");
						rightSide.hideControls(dialog, "SVC");
						rightSide.hideControls(dialog, "USERID");
						rightSide.hideControls(dialog, "HEARTBEATFILE");
						
						rightSide.showControls(dialog, "LUWPLOGS");
						
						rightSide.hideControls(dialog, "INTERNALNUCLEUS");
						// The raw device hint is shown on every non-z platform except MSWIN.
						if(!Platform.startsWith("MSWIN"))
						{
							rightSide.changeControlToInfo(dialog,"RAWDEVICEINFO", currEnv.Lang.GetText("For PLOGs on a raw device, please enter the raw device link name."));
						}
						else
						{
							rightSide.changeControlToFiller(dialog,"RAWDEVICEINFO");
						}
						
						rightSide.showControl(chooseFilePush);
					}
					expandItem.setHeight(SWT.DEFAULT);
					
					// update work environment
					String		AgentName = comboAgent.getText();
					// The old platform must be read from Process_Input_On before
					// changeWorkingProcessDef overwrites it below, otherwise the platform-change
					// check could never see a difference.
					String		oldPlatform = agentItem.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Input_On", ""));
					if(changeWorkingProcessDef("Process_Input_On", AgentName))
					{
						// if platform was changed, delete parameters which contain wrong values
						if(!Platform.equals(oldPlatform))
						{
							// The platform changed, so host and workstation file names no longer
							// apply; the first row is kept but emptied.
							changeWorkingProcessDef("Input_Source_Name", null);
							table.getItem(0).setText(1, "");
							editFileName.setText("");
							
							// remove additional file names from list, starting at the end
							for(int i=table.getItemCount()-1; i>=1; i--)
							{
								changeWorkingProcessDef("Input_Source_Name."+i, null);
								table.getItem(i).dispose();
							}
							
							changeWorkingProcessDef("ADABAS_SVC", null);
							changeWorkingProcessDef("ADABAS_SVC", null);
							changeWorkingProcessDef("ADABAS_USERID",null);
							szUserid.setText("");
							szHeartBeatFile.setText("");
						}
						
						if(Platform.startsWith("z"))
						{
							comboSVC.setEnabled(true);

							String		SVCs[] = currEnv.Agent.getAgentADABASSVCs(AgentName);
							
							if(SVCs == null || SVCs.length == 0)
							{
								// error or just empty list of ADABAS_SVC's available
								if(!(currEnv.Agent.lastResult!=null && currEnv.Agent.lastResult.startsWith("00000000")))
								{
									return;
								}
								
								// indicated problems
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(currEnv.Lang.GetText("The agent %s was not prepared to access Adabas. Please contact the host administrator.", AgentName));
								messageBox.open();
								
								rightSide.setControlProblem(dialog, comboSVC, currEnv.Lang.GetText("The agent was not prepared to access Adabas."));
								Control			infoSVC = currEnv.mainRightSide.getControl(dialog, "SVCINFO");
								infoSVC.setToolTipText(currEnv.Lang.GetText("The agent was not prepared to access Adabas."));
								
								comboSVC.setText(" - error - ");
								comboSVC.setEnabled(false);
								return;
							}
							
							comboSVC.removeAll();
							
							for(String svc:SVCs)
							{
								comboSVC.add(svc);
							}
							String			SVCNo = getAndMarkParameterAsUsed("ADABAS_SVC","");
							comboSVC.select((SVCNo.isEmpty())?0:Arrays.asList(SVCs).indexOf(SVCNo));
							// The selected SVC is stored at once, so a new agent never keeps an
							// SVC from an unrefreshed list.
							changeWorkingProcessDef("ADABAS_SVC",comboSVC.getText());
							
							rightSide.resetControlProblem(dialog, comboSVC);
						}
					}
				}
				else if(Id.equals("HOSTPLOGS"))
				{
					if(e.item != null && e.detail ==1)
					{
						TableItem		item = (TableItem)e.item;
						String			key = "Input_Source_Name";
	
						if(table.indexOf(item) > 0) key += "."+Integer.toString(table.indexOf(item));
						String			value = item.getText(1);
						
						changeWorkingProcessDef(key, value);
					}
				}
				else if(Id.equals("SVC"))
				{
					changeWorkingProcessDef("ADABAS_SVC",comboSVC.getText());
				}
				else if(Id.equals("USERID"))
				{
					changeWorkingProcessDef("ADABAS_USERID",szUserid.getText());
				}
				else if(Id.equals("HEARTBEATFILE"))
				{
					changeWorkingProcessDef("ADA_PLOG_HEARTBEAT",szHeartBeatFile.getText());
				}
				else if(Id.equals("INTERNALNUCLEUS"))
				{
					// Out-of-range values are flagged and not stored, so the process definition
					// keeps its previous nucleus ID.
					int			nInternalNucleus = AgentCommunication.parseInt(szInternalNucleus.getText());
					
					if(nInternalNucleus < 0 || nInternalNucleus > 32)
					{
						rightSide.setControlProblem(dialog, szInternalNucleus, currEnv.Lang.GetText("Please enter a number between %d and %d.",0,32));
					}
					else
					{
						changeWorkingProcessDef("ADA_INTERNAL_NUCID", szInternalNucleus.getText());
						rightSide.resetControlProblem(dialog, szInternalNucleus);
					}
				}
				else if(Id.equals("LUWPLOGS"))
				{
					changeWorkingProcessDef("Input_Source_Name", editFileName.getText());
				}
				else if(Id.equals("LUWPLOGS_CHECKPOINTFILE"))
				{
					int			CheckPointFile = AgentCommunication.parseInt(editCheckPointFile.getText());
					// A checkpoint file of 1 is the default and removes the key, e.g. "1" stores
					// null while "7" stores "7". The value is written before the range check
					// below, which only flags it.
					changeWorkingProcessDef("ADABAS_CHECKPOINT_FILE", (CheckPointFile==1)?null:Integer.toString(CheckPointFile));
				}
				
				// validation
				if(comboAgent.getText().isEmpty())
				{
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
				}
				else if(comboAgent.getSelectionIndex() == -1)
				{
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
				}
				else
				{
					rightSide.resetControlProblem(dialog, comboAgent);
				}
				
				// Host fields are checked only for "z" platforms; otherwise their problems are
				// reset so hidden controls never block the dialog.
				if(Platform.startsWith("z"))
				{
					rightSide.resetControlProblem(dialog, szHeartBeatFile);
					rightSide.resetControlProblem(dialog, szInternalNucleus);
					rightSide.resetControlProblem(dialog, editFileName);
					rightSide.resetControlProblem(dialog, table);
					
					if(table.getItemCount() > 0)
					{
						for(TableItem item: table.getItems())
						{
							if(item.getText(1).isEmpty())
							{
								rightSide.setControlProblem(dialog, table, currEnv.Lang.GetText("Please enter the name for the file",table.indexOf(item)+1),item);
							}
						}
					}
					
					// heartbeat file
					isValid = !(AgentCommunication.parseInt(szHeartBeatFile.getText()) == 0);
					rightSide.setControlProblem(dialog, szHeartBeatFile, !isValid, currEnv.Lang.GetText("Please define the number of the heartbeat file"));
				
					// internal NUCID
					isValid = !(AgentCommunication.parseInt(szInternalNucleus.getText()) < 0 || AgentCommunication.parseInt(szInternalNucleus.getText()) > 32);
					rightSide.setControlProblem(dialog, szInternalNucleus, !isValid, currEnv.Lang.GetText("Please define the APS Internal Nucleus ID (0 - 32)"));
					
					// userid
					isValid = !szUserid.getText().isEmpty();
					rightSide.setControlProblem(dialog, szUserid, !isValid, currEnv.Lang.GetText("Please define the userid for the OP call"));
				}
				else
				{
					rightSide.resetControlProblem(dialog, szHeartBeatFile);
					rightSide.resetControlProblem(dialog, szInternalNucleus);
					rightSide.resetControlProblem(dialog, editFileName);
					rightSide.resetControlProblem(dialog, table);
					rightSide.resetControlProblem(dialog, szUserid);
					
					isValid = !editFileName.getText().isEmpty();
					rightSide.setControlProblem(dialog, editFileName, !isValid, currEnv.Lang.GetText("Please enter the protection log file pattern"));
				}
				
				// checkpoint file
				int			CheckPointFile = AgentCommunication.parseInt(editCheckPointFile.getText());
				// Valid checkpoint file numbers are 1 to 32767.
				isValid = !(CheckPointFile < 1|CheckPointFile > 32767);
				rightSide.setControlProblem(dialog, editCheckPointFile, !isValid, currEnv.Lang.GetText("Check point file number out of range (1 - 32767)"));
				
				// notify the view of the changed process definition
				Event			event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
		
		// Fires a selection on the agent combo once all controls and listeners exist, so the
		// initial agent drives the first layout and validation.
		Event			event = new Event();
		event.widget = comboAgent;
		event.widget.notifyListeners(SWT.Selection, event);
	}

}
