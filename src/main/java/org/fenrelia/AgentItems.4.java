package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class AgentItems {
	
	private Environment currEnv = Dashboard.getEnvironment();
	
	public void maintainAutostart(TreeItem AgentItem){
		
		RepoAgent Agent = (RepoAgent) ((Properties) AgentItem.getData()).get("Agent");
		
		// Nothing is built while there is no agent connection.
		if ( currEnv.Agent == null )
			 return;
		
		Properties[] AutoStartInfo = currEnv.Agent.getAutostartInfo(Agent.m_szAgentName);
		
		RightSide rightSide = new RightSide(currEnv.mainComposite,SWT.NONE,2);
		rightSide.MakeHeader(currEnv.Lang.GetText("Automatic start of components on agent %s",new Object[] {Agent.m_szAgentName}));
		rightSide.MakeLine();

		//================ prepare some images ===================\\
		final Image clockImage = RightSide.getImage("clock_16x16.png", 16);
		final Image clockDisabledImage = RightSide.getImage("clock_16x16.png", 16, true);
		final Image refreshImage = RightSide.getImage("refresh_16x16.png", 16);
		final Image refreshDisabledImage = RightSide.getImage("refresh_16x16.png", 16, true);

		//================ make the table ===================\\
		String[] texts = {currEnv.Lang.GetText("Automatic start", new Object[0]),currEnv.Lang.GetText("Instance control", new Object[0]),currEnv.Lang.GetText("Type", new Object[0]),currEnv.Lang.GetText("Name", new Object[0])};
		final Table tableProcesses = rightSide.MakeTable(SWT.FULL_SELECTION | SWT.BORDER|SWT.V_SCROLL,texts,"AUTO");

		// The layout data created by MakeTable is reused, with only its height fixed at 200.
		GridData ld = (GridData) tableProcesses.getLayoutData();
		ld.heightHint = 200 ;
		tableProcesses.setLayoutData(ld);

		//================= get all processes defined as startable =======================\\
		ArrayList<RepoProcessDef> ProcessDefs  = RepoProcessDef.get(currEnv.GroupId,"","Start_Process_On",TimeStamp.getNowUTC());
		if ( ProcessDefs != null ) {
			for (RepoProcessDef ProcessDef : ProcessDefs)
			  {
				 if ( ProcessDef.m_Properties.getProperty("Start_Process_On","").equals(Agent.m_szAgentName) ) {
					 TableItem item = rightSide.MakeTableItem(tableProcesses,0,new String[] {"","",currEnv.Lang.GetText("Process", new Object[0]),ProcessDef.m_szProcessName});

					 // Every row starts with the disabled clock. Rows found in the stored
					 // autostart info are switched to the active clock below.
					 item.setImage(0,clockDisabledImage);
				 }
			  }
		}

		//================= get all collectors defined as startable =======================\\
		if ( Agent.m_szPlatform.startsWith("z") ) {
			String[] Collectors = currEnv.Agent.getDefinedCollectors(Agent.m_szAgentName);
			
			if ( Collectors != null && Collectors.length > 0 ) {
				for (String Collector : Collectors)
				  {
					 TableItem item = rightSide.MakeTableItem(tableProcesses,0,new String[] {"","",currEnv.Lang.GetText("Collector", new Object[0]),Collector});

					 item.setImage(0,clockDisabledImage);
				  }
			}
		}


		rightSide.sizeTable(tableProcesses,700);
		
		//============ now set the checks ================\\
		final boolean[] fStart = new boolean[tableProcesses.getItemCount()];
		final boolean[] fControl = new boolean[tableProcesses.getItemCount()];

		if ( tableProcesses.getItemCount() > 0) {
			int n = AutoStartInfo.length;
			
			for ( int i=0; i< n; i++) {
				for (TableItem item : tableProcesses.getItems()) {
					String typeEntry ="";
					// The type column holds localized text, so it is compared with the same
					// localized word that was written into the row when it was created.
					if ( item.getText(2).equals(currEnv.Lang.GetText("Process", new Object[0])) ) typeEntry = "Process";
					else if ( item.getText(2).equals(currEnv.Lang.GetText("Script", new Object[0])) ) typeEntry = "Script";
					else typeEntry = "CollName";
					
					String nameEntry = item.getText(3);
					
					// A row matches an autostart entry when its name equals the entry's value
					// under "Process", "Script" or "CollName", chosen from the row's type column.
					// The "Type" code ("PROC", "SCRT", "COLL") is not used for matching here.
					if ( nameEntry.equals(AutoStartInfo[i].getProperty(typeEntry, ""))) {
						int index = tableProcesses.indexOf(item);
						fStart[index] = true;
						if ( AutoStartInfo[i].getProperty("KeepAlive","N").equals("Y") ) fControl[index] = true;
						
						item.setImage(0,fStart[index]?clockImage:clockDisabledImage);
						if ( fStart[index] ) item.setImage(1,fControl[index]?refreshImage:refreshDisabledImage);
						else item.setImage(1,null);
						
						// Each autostart entry marks at most one row, the first one whose name
						// matches. Entries that match no row are dropped on the next save.
						break;   // jump into next autostart item
					}
					
				}
			}
		}
		// The snapshots are taken after the stored autostart state has been applied, so Save is
		// enabled only when the user's clicks differ from what was loaded.
		final boolean[] fOrigStart = (boolean[]) fStart.clone();
		final boolean[] fOrigControl = (boolean[]) fControl.clone(); 
		
		//================ Set event handler on table =====================\\
		rightSide.addTableClickEvent(tableProcesses,0, new Listener() {					
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				int index = tableProcesses.indexOf(item);
				
				fStart[index] = !fStart[index];            // toggle start/not start at program start
				item.setImage(0,fStart[index]?clockImage:clockDisabledImage);
				// Turning autostart off also clears KeepAlive. A row switched back on therefore
				// always starts with KeepAlive off, which matches the disabled refresh image.
				if ( !fStart[index] ) fControl[index] = false;
				item.setImage(1,fStart[index]?refreshDisabledImage:null);
				
				// Only the start flags are compared here. The KeepAlive handler compares only the
				// control flags.
				rightSide.enableControl("SAVEBUTTON", !Arrays.equals(fStart, fOrigStart));
				currEnv.mainLeftSide.dirtyItem = AgentItem;
			}
		});
		
		rightSide.addTableClickEvent(tableProcesses,1, new Listener() {					
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				int index = tableProcesses.indexOf(item);
				// KeepAlive can only be toggled on rows that are set to start automatically.
				if ( !fStart[index] ) return;
				
				fControl[index] = !fControl[index];            // toggle KeepAlive
				item.setImage(1,fControl[index]?refreshImage:refreshDisabledImage);
				
				rightSide.enableControl("SAVEBUTTON", !Arrays.equals(fControl, fOrigControl));
				currEnv.mainLeftSide.dirtyItem = AgentItem;
			}
		});
		
		//============= define popup ===================\\
		if ( tableProcesses.getItemCount() > 0) {
			// The hint popup is attached only when there are rows to click. Otherwise the user is
			// told that there is nothing to configure.
			rightSide.addPopUp(tableProcesses,tableProcesses,currEnv.Lang.GetText("Left click on the symbols to activate/deactivate autostart", new Object[0]),new Point(0,0) );
		}
		else {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK );
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText("There are no componentes yet defined, that may be automatically started at Agent startup", new Object[0]));
			messageBox.open();									
		}
		
		//========================= make a save button ==============================\\
		Listener saveListener = new Listener() {
			public void handleEvent(Event event)
			{
				// The array grows by one for each checked row, in table order. For example, if
				// rows 0 and 2 are checked, the result has two entries in that order.
				Properties[] newAutoStartInfo = new Properties[0];
				
				int n = fStart.length;
				
				for ( int i=0; i< n; i++) {
					if (fStart[i]) {
						int AutoStartNo = newAutoStartInfo.length ;
						newAutoStartInfo  = Arrays.copyOf(newAutoStartInfo,AutoStartNo+1);
						newAutoStartInfo[AutoStartNo] = new Properties();
						
						TableItem item = tableProcesses.getItem(i);
						String typeEntry ="";
						if ( item.getText(2).equals(currEnv.Lang.GetText("Process", new Object[0])) ) typeEntry = "PROC";
						else if ( item.getText(2).equals(currEnv.Lang.GetText("Script", new Object[0])) ) typeEntry = "SCRT";
						else typeEntry = "COLL";
						
						newAutoStartInfo[AutoStartNo].setProperty("Type", typeEntry);
						
						String nameEntry = item.getText(3);
						
						if ( typeEntry.equals("PROC") ) newAutoStartInfo[AutoStartNo].setProperty("Process", nameEntry);
						else
						if ( typeEntry.equals("SCRT") ) newAutoStartInfo[AutoStartNo].setProperty("Script", nameEntry);
						else 
						newAutoStartInfo[AutoStartNo].setProperty("CollName", nameEntry);
						
						newAutoStartInfo[AutoStartNo].setProperty("KeepAlive",fControl[i]?"Y":"N" );
						// The four-digit length "0000" goes with the empty parameter written on
						// the next line.
						newAutoStartInfo[AutoStartNo].setProperty("ParmLen","0000");
						newAutoStartInfo[AutoStartNo].setProperty("Parameter","" );

					}
				}
				
				// Arrays.equals compares the Properties pairwise, so the same entries in the same
				// order skip sending. Any difference, including order, sends the whole list.
				if ( !Arrays.equals(AutoStartInfo, newAutoStartInfo) ) 
				  {
					currEnv.Agent.setAutostartInfo(newAutoStartInfo, Agent.m_szAgentName);
				  }
				
				rightSide.enableControl("SAVEBUTTON", false);
				// The dirty mark is cleared even when nothing was sent.
				currEnv.mainLeftSide.dirtyItem = null;
			}
		};
		
		rightSide.MakePush(currEnv.Lang.GetText("Save", new Object[0]), saveListener,"SAVEBUTTON");
		
		// Save stays disabled until a click changes a flag.
		rightSide.enableControl("SAVEBUTTON", false);
		
		currEnv.mainRightSide = new RightSide(rightSide, AgentItem);
		currEnv.mainRightSide.setHelpKey("AGENTAUTOSTART");
	}
	
	public void maintainProcessClasses(TreeItem AgentItem) {
		
		RightSide rightSide = new RightSide(currEnv.mainComposite,SWT.NONE,2);;
		RepoAgent Agent = (RepoAgent) ((Properties) AgentItem.getData()).get("Agent");
		rightSide.MakeHeader(currEnv.Lang.GetText("Runtime process classes on agent %s", new Object[] {Agent.m_szAgentName}));
		rightSide.MakeLine();
		
		ArrayList<AgentCommunication.ProcessClassInformation> processClassInformation  = currEnv.Agent.getProcessClassInformation(Agent.m_szAgentName);
		//============== now bulid the table ====================\\
		String[] texts = {currEnv.Lang.GetText("Class", new Object[0]),currEnv.Lang.GetText("Maximum number of processes", new Object[0]),currEnv.Lang.GetText("Currently running processes", new Object[0]),currEnv.Lang.GetText("Maximum times of limit reached", new Object[0])};
		final Table tableClasses = rightSide.MakeTable(SWT.FULL_SELECTION | SWT.BORDER|SWT.V_SCROLL,texts, "CLASSES");
		
		if (processClassInformation != null) {
			
			Listener VerfiyMaxTasks = new Listener() {
				public void handleEvent(Event e) {
					Text text = (Text) e.widget;
					String oldS = text.getText();
					String string = "";
					// The listener rebuilds the text as it would look after the edit. For example,
					// inserting "3" at position 2 of "12" gives "123". Deleting the last digit
					// gives "", which fails to parse and is refused.
					if ( e.text != null )
						string = oldS.substring(0, e.start) + e.text + oldS.substring(e.end);
					else
						string = oldS;
					try {
							int x = Integer.parseInt(string);
							// A class maximum must stay within 1 to 99999. Anything outside that
							// range, or anything that is not a number, is rejected.
							if (x < 1 || x > 99999) 
								e.doit = false;				
						}
						catch (Exception ex) {
							e.doit = false;
						}					
				}
			};			
			
			rightSide.addTableEditor(tableClasses,0,null,1,VerfiyMaxTasks);
			
			for( AgentCommunication.ProcessClassInformation processClass : processClassInformation) {
				TableItem item = rightSide.MakeTableItem(tableClasses,0,new String[] { processClass.Class ,Integer.toString(processClass.MaxTasks),Integer.toString(processClass.ActiveTasks),Integer.toString(processClass.MaxTaskReached) });
				
				item.setForeground(1,currEnv.IconColor);
			}
			rightSide.sizeTable(tableClasses,700);
		}
		
		//========================= make a save button ==============================\\
		Listener saveListener = new Listener() {
			public void handleEvent(Event event)
			{
				// Saving happens only on a mouse-down event.
				switch (event.type) {
					case SWT.MouseDown: {
						
						for (int i=0; i<26;i++) {
								TableItem item = tableClasses.getItem(i);
								int tasks = AgentCommunication.parseInt(item.getText(1)) ;
								processClassInformation.get(i).MaxTasks = tasks ;
																								
								}
						
						currEnv.Agent.setProcessClassInformation(true,processClassInformation,Agent.m_szAgentName );
						
						rightSide.enableControl("SAVEBUTTON", false);
						currEnv.mainLeftSide.dirtyItem = null;
					}
				}
			}
		};
		
		rightSide.MakePush(currEnv.Lang.GetText("Save", new Object[0]), saveListener,"SAVEBUTTON");
		
		rightSide.enableControl("SAVEBUTTON", false);
		
		//======================= handler for updates =======================\\
		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null)
					return;
				// Only edits in the classes table enable Save and mark the agent item dirty.
				if (Id.equals("CLASSES")) {
					rightSide.enableControl("SAVEBUTTON", true);
					currEnv.mainLeftSide.dirtyItem = AgentItem;
				}
			}
		});
		
		currEnv.mainRightSide = new RightSide(rightSide,AgentItem);
		currEnv.mainRightSide.setHelpKey("AGENTPROCESSCLASSES");
		
	}
	
	public void showConnectedClients(TreeItem AgentItem) {
		
		RightSide rightSide = new RightSide(currEnv.mainComposite,SWT.NONE,2);;
		RepoAgent Agent = (RepoAgent) ((Properties) AgentItem.getData()).get("Agent");
		rightSide.MakeHeader(currEnv.Lang.GetText("Currently connected clients to agent %s", new Object[] {Agent.m_szAgentName}));
		rightSide.MakeLine();
		
		ArrayList<AgentCommunication.ConnectedClientsInformation> connectedClientsInformation = currEnv.Agent.getConnectedClientsInformation(Agent.m_szAgentName);
		//============== now bulid the table ====================\\
		String[] texts = {currEnv.Lang.GetText("Username", new Object[0]),currEnv.Lang.GetText("IP address and port", new Object[0]),currEnv.Lang.GetText("Workstation name", new Object[0]),currEnv.Lang.GetText("Logged on since", new Object[0]),currEnv.Lang.GetText("Last activity", new Object[0]),""};
		final Table tableClients = rightSide.MakeTable(SWT.FULL_SELECTION | SWT.BORDER|SWT.V_SCROLL,texts, "Clients");
		
		if (connectedClientsInformation != null) {
			
			//===============  prepare image ========================\\
			final Image killImage = RightSide.getImage("kill_user_16x16.png", 16);
			
			// This is the dashboard's own end of its agent connection, taken from the plain or the
			// SSL socket. It stays "n/a" when neither socket is set.
			String localAddress = "n/a";
			if ( currEnv.Agent.agentSocket != null )
			    localAddress = currEnv.Agent.agentSocket.getLocalAddress() + ":" + currEnv.Agent.agentSocket.getLocalPort() ;
			else 
			if ( currEnv.Agent.agentSSLSocket != null )
			    localAddress = currEnv.Agent.agentSSLSocket.getLocalAddress() + ":" + currEnv.Agent.agentSSLSocket.getLocalPort() ;
			
			// InetAddress.toString() gives "host/address", or "/address" when no host name is
			// known. Removing the leading slash makes the value comparable with client.IPAddress.
			if ( localAddress.startsWith("/") ) localAddress = localAddress.substring(1);
			
			for( AgentCommunication.ConnectedClientsInformation client : connectedClientsInformation) {
				TableItem item = rightSide.MakeTableItem(tableClients,0,new String[] { client.UserName ,client.IPAddress ,client.WorkstationName,client.SessionStartTimestamp ,client.LastActiveTimestamp,"" });
				
				// the own connection of this dashboard cannot be disconnected
				if ( !Agent.m_szAgentName.equals(currEnv.Agent.AgentName) || !client.IPAddress.equals(localAddress) ) {
					item.setImage(5,killImage);
					rightSide.addTableItemToolTip(tableClients, item, 5,currEnv.Lang.GetText("Disconnect client", new Object[0]));
				}		
			}
			rightSide.sizeTable(tableClients,new double[] {0.2,0.2,0.2,0.2,0.2,18},true);
		}

		//============= add event handler ====================\\
		rightSide.addTableClickEvent(tableClients,5, new Listener() {					
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				// Rows without the kill image, which is this dashboard's own connection, ignore
				// clicks.
				if (item.getImage(5) == null)
					return;

				String UserName = item.getText(0);
				String IPAddress = item.getText(1);

				currEnv.Agent.disconnectClient(UserName,IPAddress,Agent.m_szAgentName);
				// The row is removed right after the disconnect request is sent.
				item.dispose();
			}
		});
		
		
		currEnv.mainRightSide = new RightSide(rightSide,AgentItem);
		currEnv.mainRightSide.setHelpKey("AGENTCONNECTEDCLIENTS");
	}
	
	
	public void showConnectedAgents(TreeItem AgentItem) {
		
		RightSide rightSide = new RightSide(currEnv.mainComposite,SWT.NONE,2);;
		RepoAgent Agent = (RepoAgent) ((Properties) AgentItem.getData()).get("Agent");
		rightSide.MakeHeader(currEnv.Lang.GetText("Currently connected agents from agent %s", new Object[] {Agent.m_szAgentName}));
		rightSide.MakeLine();

		//============== now bulid the table ====================\\
		String[] texts = {currEnv.Lang.GetText("Agent name", new Object[0]),currEnv.Lang.GetText("IP address and port", new Object[0]),currEnv.Lang.GetText("Logon name", new Object[0])};
		final Table tableClients = rightSide.MakeTable(SWT.FULL_SELECTION | SWT.BORDER|SWT.V_SCROLL,texts, "Clients");
		
		Properties[] AgentInfos  = currEnv.Agent.getConnectedAgents(Agent.m_szAgentName);
		
		if (AgentInfos != null) {
			for( Properties AgentInfo : AgentInfos) {
				if ( AgentInfo.getProperty("CONNECTED","N").equals("Y") )  
				   rightSide.MakeTableItem(tableClients,0,new String[] {AgentInfo.getProperty("NAME",""),AgentInfo.getProperty("IP_ADR_PORT",""),AgentInfo.getProperty("USER-ID","") });

			}
			rightSide.sizeTable(tableClients,new double[] {0.33,0.33,0.33},true);
		}

		// An empty placeholder row is shown when no agent is connected.
		if (tableClients.getItemCount() == 0) {
			rightSide.MakeTableItem(tableClients,0,new String[] {"","","",""});
		}
			
		
		//============= add event handler ====================\\
		rightSide.addTableClickEvent(tableClients,5, new Listener() {					
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item.getImage(5) == null)
					return;

				String UserName = item.getText(0);
				String IPAddress = item.getText(1);

				currEnv.Agent.disconnectClient(UserName,IPAddress,Agent.m_szAgentName);
				item.dispose();
			}
		});

		currEnv.mainRightSide = new RightSide(rightSide,AgentItem);
		currEnv.mainRightSide.setHelpKey("AGENTCONNECTEDAGENTS");
	}

}
