/*
 * Builds and drives the agent process list in the dashboard tree. buildScriptHistoryItems fills a
 * parent tree node with finished-run entries (ENTRY-TYPE "H") and running-process entries ("R"),
 * and each item carries its agent Properties as item data. Selecting an item goes through
 * scriptHistoryItemSelected to one of two right-side detail views, and handleContextMenu offers
 * clear, refresh, stop and cancel actions. All methods share the environment in currEnv: its Agent
 * performs the agent calls, and each detail view replaces its mainRightSide. Refresh and stop
 * actions first refresh the data and then re-run selection, so the view is rebuilt from current
 * values.
 */
package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;

public class AgentScriptHistoryItems {

	/**
	 * Read once when the instance is created; the button listeners create fresh instances, which
	 * read the environment again.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Rebuilds all children of the given node for one agent: history entries first, then running
	 * entries, or a single placeholder when both lists are empty.
	 */
	public void buildScriptHistoryItems(TreeItem scriptHistoryTree, String forAgent) {
		
		// Stays empty when the node holds no history entry; it is passed as is to the history
		// request.
		String lastKnownTst = "";
		// Items are scanned from the top. Placeholder and running entries are disposed until the
		// first history entry is reached, and that entry's ENTRY-GOTTEN becomes the timestamp for
		// the history request.
		for (TreeItem item:scriptHistoryTree.getItems()) {
			
			Properties prop = (Properties) item.getData();
			
			if (prop == null) {
				item.dispose();
				continue;
			}
			else if (!(prop.getProperty("ENTRY-TYPE").equals("R"))) {
				lastKnownTst = prop.getProperty("ENTRY-GOTTEN");
				break;
			}
			else
				item.dispose();
		}
		// Clears whatever remains, so the list is rebuilt entirely from the agent calls below.
		scriptHistoryTree.removeAll();
		Properties[] scriptHistory = currEnv.Agent.getScriptHistoryList(lastKnownTst, forAgent);
		for (int i=0;i<scriptHistory.length;++i) {
						
			// Index 0 inserts at the top, so the last array element ends up first, and the running
			// entries added later sit above all history entries.
			TreeItem treeItem = new TreeItem (scriptHistoryTree, 0, 0);
			treeItem.setText(scriptHistory[i].getProperty("SCRIPT-NAME", "n/a"));
			scriptHistory[i].setProperty("Stage", "81"); // Mark the item as being in stage 81
			treeItem.setData(scriptHistory[i]);
			
			int rc = 0;
			try {
				// The return code is read as hexadecimal: "0" gives the success icon, "4" the
				// warning icon, and "0A" is 10, which like any other value gets the error icon.
				rc = Integer.parseInt(scriptHistory[i].getProperty("OPSYS-RETURNCODE"),16);
				
			} catch (NumberFormatException e) {
				// A missing or unparseable code falls back to 12 and so shows the error icon.
				rc = 12;
			}
			switch (rc) {
			
			case 0:
				currEnv.mainRightSide.setImageToTreeItem(treeItem,"successfull_16x16.png", currEnv.treeIconSize);
				break;
			case 4:
				currEnv.mainRightSide.setImageToTreeItem(treeItem,"warning_16x16.png", currEnv.treeIconSize);
				break;
			default:
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "error_16x16.png", currEnv.treeIconSize);
				break;
			}
		}
		// Active processes
		scriptHistory = currEnv.Agent.getActiveScriptList(forAgent);
		for (int i=0;i<scriptHistory.length;++i) {
			
			String name = scriptHistory[i].getProperty("SCRIPT-NAME");
			String PID = scriptHistory[i].getProperty("SCRIPT-PID");
			
			TreeItem treeItem = new TreeItem (scriptHistoryTree, 0, 0);
			treeItem.setText(name);
			
			// Each running entry is queried again by name and PID; a null result drops the item
			// that was just created.
			Properties prop = currEnv.Agent.getActiveScriptData(name, PID, forAgent);
			if (prop == null) {
				treeItem.dispose();
				continue;
			}
			prop.setProperty("Stage", "81"); // Mark the item as being in stage 81
			treeItem.setData(prop);
			currEnv.mainRightSide.setImageToTreeItem(treeItem,"running_16x16.png",currEnv.treeIconSize);			
		}
		// The placeholder carries no data, so selection and the context menu ignore it.
		if (scriptHistoryTree.getItemCount() == 0) {
		
			TreeItem treeItem = new TreeItem (scriptHistoryTree, 0, 0);
			treeItem.setText(currEnv.Lang.GetText( "No process information available"));
		}
	}

	/**
	 * Dispatches a selection. A disposed item resets the right side, an item without data is
	 * ignored, history entries open the finished-run view and every other entry opens the
	 * running-process view.
	 */
	public void scriptHistoryItemSelected(TreeItem scriptHistoryItem) {

		if (scriptHistoryItem.isDisposed()) { // Deleted by clear history?
			
			currEnv.mainRightSide.InitRightSide(); // Reset
			return;
		}
		
		Properties prop = (Properties) scriptHistoryItem.getData();
		
		if (prop == null)
			return;
		
		if (prop.getProperty("ENTRY-TYPE").equals("H"))
			scriptHistoryItemSelected(scriptHistoryItem, prop);
		else
			activeScriptItemSelected(scriptHistoryItem, prop);
	}
	
	// The name and pid of the active script is given.
	public void activeScriptItemSelected(TreeItem scriptHistoryItem, Properties ScriptData) {
		
		// Only the agent, name and PID are taken from the passed data; everything shown comes from
		// a fresh query to the agent.
		String AgentName = ScriptData.getProperty("AGENT"); 
		
		String name = ScriptData.getProperty("SCRIPT-NAME");
		String PID = ScriptData.getProperty("SCRIPT-PID");
		
		ScriptData = currEnv.Agent.getActiveScriptData(name, PID, AgentName );
		
		// A null result means the process is no longer running. The list is rebuilt, and the
		// history entry for the same process is selected in the left tree instead.
		if (ScriptData == null) {
	
			// Finished in the meantime; possibly record in history
			buildScriptHistoryItems(scriptHistoryItem.getParentItem(), AgentName);
			if (scriptHistoryItem.isDisposed())
				return;
			// Find associated history record and display it
			TreeItem[] items = scriptHistoryItem.getParentItem().getItems();
			
			// The first pass requires both name and PID to match a history entry.
			for (TreeItem item:items) {
			
				Properties nProp = (Properties)item.getData();
				
				if (nProp == null)
					continue;
				
				if (nProp.getProperty("ENTRY-TYPE").equals("H")) {
					
					String nName = nProp.getProperty("SCRIPT-NAME");
					String nPID = nProp.getProperty("SCRIPT-PID");
					
					if ((nName.equals(name)) &&
						(nPID.equals(PID))){
						
						currEnv.mainLeftSide.tree.setSelection(item);
						return;
					}
				}
			}
			/*
			 * If no exact match on name and PID, look only for PIDs.
			 */
			items = scriptHistoryItem.getParentItem().getItems();
			
			for (TreeItem item:items) {
			
				Properties nProp = (Properties)item.getData();
				
				if (nProp == null)
					continue;
				
				if (nProp.getProperty("ENTRY-TYPE").equals("H")) {
					
					String nPID = nProp.getProperty("SCRIPT-PID");
					
					if (nPID.equals(PID)){
						
						currEnv.mainLeftSide.tree.setSelection(item);
						return;
					}
				}
			}
			// If no entry matches at all, nothing is selected and the right side is left as it
			// was.
			return;
		}
		
		// Two equal-width layout columns hold the header, the table and the push buttons.
		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NULL, 2 );
		GridLayout data = new GridLayout (2, true);
		rightSide.rightView.setLayout(data);

		rightSide.MakeHeader( currEnv.Lang.GetText( "Information about the process on agent %s", AgentName));
		rightSide.MakeLine();

		// Pixel widths of the label and value columns.
		int[] columns =  {250, 550};
		Table table = rightSide.MakeTable( SWT.FULL_SELECTION|SWT.BORDER,columns );

		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Process name"), ScriptData.getProperty("SCRIPT-NAME")});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Process ID"), ScriptData.getProperty("SCRIPT-PID")});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Process start time"), TimeStamp.getLocalFromUTC(ScriptData.getProperty("TIMESTAMP-OF-START"))});
		// Duration runs from the start time, converted to local time, to the ENTRY-GOTTEN value.
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Duration:"), TimeStamp.getFormattedDuration(TimeStamp.getLocalFromUTC(ScriptData.getProperty("TIMESTAMP-OF-START")), ScriptData.getProperty("ENTRY-GOTTEN"))});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Last known activity"), ScriptData.getProperty("ACTION-DESCRIPTION")});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {" "," "});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Statistics collection time"), TimeStamp.getLocalFromUTC(ScriptData.getProperty("TIMESTAMP-OF-FOLLOWING-STATISTICS"))});
		// The pattern strips leading zeros but keeps the last digit: "000120" becomes "120" and
		// "0000" becomes "0".
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Data records in"), ScriptData.getProperty("DATA_RECS_INPUT").replaceFirst("^0+(?!$)", "")});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Data records out"), ScriptData.getProperty("DATA_RECS_OUTPUT").replaceFirst("^0+(?!$)", "")});

		Listener refreshListener = new Listener() {
			public void handleEvent(Event event)
			{
				switch (event.type) {

				case SWT.MouseDown:

					// Refreshing and then re-selecting runs this method again. It either redraws
					// the running view or, if the process has ended, moves the selection to its
					// history entry.
					new AgentScriptHistoryItems().refreshScriptData(scriptHistoryItem);
					new AgentScriptHistoryItems().scriptHistoryItemSelected(scriptHistoryItem);
					break;
				}
			}
		};
		CLabel button = rightSide.MakePush( currEnv.Lang.GetText( "Refresh"), SWT.FLAT, "REFRESH", refreshListener, true);
		rightSide.centerPush(button);
		
		Listener stopListener = new Listener() {
			public void handleEvent(Event event)
			{
				switch (event.type) {

				case SWT.MouseDown:

					// Stops the process by name and PID, then refreshes and re-selects in the same
					// way as the Refresh button.
					currEnv.Agent.stopActiveScript(name, PID, AgentName);
					new AgentScriptHistoryItems().refreshScriptData(scriptHistoryItem);
					new AgentScriptHistoryItems().scriptHistoryItemSelected(scriptHistoryItem);
					break;
				}
			}
		};		
		button = rightSide.MakePush( currEnv.Lang.GetText( "Stop process"), SWT.FLAT, "STOP", stopListener, true);
		rightSide.centerPush(button);
		
		// Installs the finished view as the current right side, bound to the selected item.
		currEnv.mainRightSide = new RightSide(rightSide,scriptHistoryItem);
		currEnv.mainRightSide.setHelpKey("SCRIPTHISTORY");
	}
	
	/**
	 * Shows a finished run in a three-column table; the narrow third column only holds an icon.
	 */
	public void scriptHistoryItemSelected(TreeItem scriptHistoryItem, Properties ScriptData) {

		String AgentName = ScriptData.getProperty("AGENT"); 
		
		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NULL, 3 );

		rightSide.MakeHeader( currEnv.Lang.GetText( "Information about the process on agent %s", AgentName));
		rightSide.MakeLine();

		// The wrap listener below also uses this width to derive its text width limit.
		int middleColSize = 530;
		
		int[] columns =  {250, middleColSize, 20};
		Table table = rightSide.MakeTable( SWT.FULL_SELECTION|SWT.BORDER,columns );

		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Process name"), ScriptData.getProperty("SCRIPT-NAME")});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Process ID"), ScriptData.getProperty("SCRIPT-PID")});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Process start time"), TimeStamp.getLocalFromUTC(ScriptData.getProperty("TIMESTAMP-OF-START"))});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Process end time"), TimeStamp.getLocalFromUTC(ScriptData.getProperty("END-TIME"))});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Duration:"), TimeStamp.getFormattedDuration(ScriptData.getProperty("TIMESTAMP-OF-START"), ScriptData.getProperty("END-TIME"))});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Return code"), ScriptData.getProperty("OPSYS-RETURNCODE")});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {" "," "});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Data records in"), ScriptData.getProperty("DATA_RECS_INPUT").replaceFirst("^0+(?!$)", "")});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Data records out"), ScriptData.getProperty("DATA_RECS_OUTPUT").replaceFirst("^0+(?!$)", "")});
		rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Last known activity"), ScriptData.getProperty("ACTION-DESCRIPTION")});
		TableItem itemRC = rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Error code"), ScriptData.getProperty("SCRIPT-RETURNCODE")});
		
		// A script return code above zero adds a Message row with empty text, which is filled in
		// while the table measures that row.
		if (AgentCommunication.parseInt(ScriptData.getProperty("SCRIPT-RETURNCODE")) > 0 ) {
		
			TableItem itemMessage = rightSide.MakeTableItem(table,SWT.NULL, new String[] {currEnv.Lang.GetText( "Message"), ""});
			
			// Wrap the return message over several table rows when it is wider than the column
			table.addListener(SWTHelper.SWTMeasureItem, new Listener() {
				public void handleEvent(Event event) {
					TableItem item = (TableItem) event.item;

					// Acts only on the Message row's value column while it is still empty. Once
					// text is set, later measure events leave it alone, and the added continuation
					// rows never match.
					if ((item != itemMessage) ||
						(event.index != 1) ||
						(!(item.getText(1).isEmpty())))
						return;

					String text = ScriptData.getProperty("RETURN-MESSAGE");

					Point size = event.gc.textExtent(text);

					// The limit is 530 - 27 = 503 pixels of text width.
					int checkSize = middleColSize-27;

					if (size.x < checkSize)
						item.setText(1, text);
					else {
						String work = "";
						// Each pass builds one row character by character until its width passes
						// 503 pixels, then breaks it at the last space in it.
						while (size.x > checkSize) {

							work = "";
							size.x = 0;
							while (size.x <= checkSize) {
								work = work + text.substring(0,1);
								text = text.substring(1);
								size = event.gc.textExtent(work);
							}
							int breakLen;
							for (breakLen = work.length(); breakLen > 0; --breakLen) {
								if (work.substring((breakLen-1),breakLen).equals(" ")) {
									break;
								}
							}
							// With no space in the row, the word is kept whole by appending
							// characters up to the next space, so a long word can run past the
							// limit.
							if (breakLen <= 0 ) {
							
								while ((!text.isEmpty()) && 
									  !(text.substring(0,1).equals(" ")))	{
									
									work = work + text.substring(0,1);
									text = text.substring(1);

								}
							}
							else {
								// The part after the space goes back in front of the remaining
								// text, and the space itself is dropped from the row.
								text = work.substring(breakLen)+text;
								work = work.substring(0,breakLen-1);
							}
							item.setText(1,work);
							if (text.trim().isEmpty())
								break;
							// Each further chunk goes into a new row with an empty label, appended
							// below the previous one.
							item = rightSide.MakeTableItem(table,SWT.NULL, new String[] {"", ""});
							size = event.gc.textExtent(text);
						}
						// The last remainder fills the final row, and packing resizes the columns
						// to the new content.
						item.setText(1, text);
						table.pack(true);
					}
				}
			});

			// The icon marks the message as explainable; selecting the Message row opens the
			// explanation with the full RETURN-MESSAGE.
			Image image = RightSide.getImage("idea_20x20.png",20); // Explanation

			itemMessage.setImage(2, image);
			table.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					TableItem[] selection = table.getSelection();
					if (itemMessage == selection[0]) {
						rightSide.showExplain(ScriptData.getProperty("RETURN-MESSAGE"));
					}
				}
			});		
		}
		else {
			// Without a message, an empty image fills the third column of the return-code row.
			Image image = RightSide.getImage("empty.png",20); // Null-image	
			itemRC.setImage(2,image);
		}
		
		currEnv.mainRightSide = new RightSide(rightSide,scriptHistoryItem);
		currEnv.mainRightSide.setHelpKey("SCRIPTHISTORYENTRY");
	}	
	
	/**
	 * Only running entries are refreshed; null, disposed, data-less and history items return
	 * without effect. The item's own Properties object is handed to the agent call together with
	 * its agent name.
	 */
	public void refreshScriptData( TreeItem scriptHistoryItem ) {
		
		if ((scriptHistoryItem == null) ||
			(scriptHistoryItem.isDisposed()))
			return;
		Properties prop = (Properties) scriptHistoryItem.getData();
		
		if (prop == null)
			return;
		
		if (prop.getProperty("ENTRY-TYPE").equals("H")) // Not refreshable
			return;
		
		// This is the same object as prop.
		Properties ScriptData = (Properties) scriptHistoryItem.getData();
		String AgentName = ScriptData.getProperty("AGENT"); 
		
		currEnv.Agent.refreshActiveProcessData(prop, AgentName);
	}
	
	/**
	 * An item with children is the list node itself and gets only "Clear history". Leaf items
	 * build a shared handler, but only running entries receive menu items.
	 */
	public void handleContextMenu(TreeItem scriptHistoryItem, Menu menu) {
		
		if (scriptHistoryItem.getItemCount() > 0) {
			
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
						
					MenuItem item = (MenuItem)e.widget;
					String action = (String)item.getData();
					
					if (action == null)
						return;
					
					if (action.equals("CLEAR")) {

						String lastKnownTst = null;
						String AgentName = null;
						// Every history child is disposed. The first one found, the topmost,
						// supplies the timestamp for the clear request, and the agent name comes
						// from the last child that has data.
						for (TreeItem treeItem:scriptHistoryItem.getItems()) {
							
							Properties prop = (Properties)treeItem.getData();
							if (prop != null)
								AgentName = prop.getProperty("AGENT");
							if ((prop != null) 
							&&  (prop.getProperty("ENTRY-TYPE").equals("H"))) {

								if (lastKnownTst == null) 
									lastKnownTst = prop.getProperty("ENTRY-GOTTEN");
								
								treeItem.dispose();
							}
						}
						// Nothing is cleared or rebuilt unless both a history entry and an agent
						// name were found.
						if ((lastKnownTst != null) &&
							(AgentName != null)) {
							
							currEnv.Agent.clearScriptHistoryList(lastKnownTst,AgentName);
							
							buildScriptHistoryItems(scriptHistoryItem, AgentName);			
						}
					}
				}
			};
			
			MenuItem newItem = new MenuItem(menu, SWT.NULL);
			newItem.setText( currEnv.Lang.GetText( "Clear history"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("CLEAR");

			return;
		}
    	// Leaf items start here; the data-less placeholder gets no menu.
    	final Properties prop = (Properties) scriptHistoryItem.getData();

		if (prop == null)
			return;
				
		SelectionAdapter menuHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
					
				MenuItem item = (MenuItem)e.widget;
				String action = (String)item.getData();
				
				if (action == null)
					return;
				
				if (action.equals("REFRESH")) {
					
					refreshScriptData(scriptHistoryItem);
					scriptHistoryItemSelected(scriptHistoryItem);
				}
				else if (action.equals("STOP")) {
					
					String AgentName = prop.getProperty("AGENT"); 
					
					String name = prop.getProperty("SCRIPT-NAME");
					String PID = prop.getProperty("SCRIPT-PID");
					
					currEnv.Agent.stopActiveScript(name,PID,AgentName);
					
					// The item may have been disposed in the meantime, so refresh and re-select
					// happen only while it still exists.
					if (!(scriptHistoryItem.isDisposed())) {
						
						refreshScriptData(scriptHistoryItem);
						scriptHistoryItemSelected(scriptHistoryItem);						
					}	
				}
				else if (action.equals("CANCEL")) {

					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION |SWT.CANCEL|SWT.YES|SWT.NO);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("CANCEL PROCESS QUESTION"));
					// YES cancels the process, NO stops it, and CANCEL returns without any agent
					// call.
					int rc = messageBox.open();
					
					if (rc == SWT.CANCEL)
						return;
					
					String AgentName = prop.getProperty("AGENT"); 
					
					String name = prop.getProperty("SCRIPT-NAME");
					String PID = prop.getProperty("SCRIPT-PID");
					
					if (rc == SWT.YES)
						currEnv.Agent.cancelActiveScript(name,PID,AgentName);
					else
						currEnv.Agent.stopActiveScript(name,PID,AgentName);

					if (!(scriptHistoryItem.isDisposed())) {
						
						refreshScriptData(scriptHistoryItem);
						scriptHistoryItemSelected(scriptHistoryItem);						
					}	
				}
			}
		};
		
		// Only running entries get the three actions; history entries get no items here.
		if (prop.getProperty("ENTRY-TYPE").equals("R")) {
		
			MenuItem newItem = new MenuItem(menu, SWT.NULL);
			newItem.setText( currEnv.Lang.GetText( "Refresh"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("REFRESH");

			newItem = new MenuItem(menu, SWT.NULL);
			newItem.setText( currEnv.Lang.GetText( "Stop process"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("STOP");

			newItem = new MenuItem(menu, SWT.NULL);
			newItem.setText( currEnv.Lang.GetText( "Cancel process"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("CANCEL");
		}
		
	}
}
