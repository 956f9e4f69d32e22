package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class AgentItems {

	private Environment         currEnv = Dashboard.getEnvironment();
    ArrayList<RepoAgent>        Agents; 

    public void agentTreeSelected() {
    	
    	// A selection that arrives while the tree's context menu is showing only clears the right
    	// side.
    	if (currEnv.mainLeftSide.tree.getMenu().isVisible()) {
    		currEnv.mainRightSide.InitRightSide();
    		return;
    	}

    	// With several items selected there is no single agent list to show.
    	if (currEnv.mainLeftSide.tree.getSelectionCount() > 1) {
    		currEnv.mainRightSide.InitRightSide();
    		return;
    	}
    	
    	RightSide rightSide = new RightSide( currEnv.mainComposite, SWT.V_SCROLL, 1 );
    	GridLayout gl = (GridLayout) rightSide.rightView.getLayout();
    	gl.makeColumnsEqualWidth = true;
    	rightSide.rightView.setLayout(gl);
    	
    	rightSide.MakeHeader(currEnv.Lang.GetText("List of agents"), "HEADER");
    	
    	final Font fontBold    = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
    	final Font fontNormal  = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);

    	final Image icon = rightSide.getImage("agent_16x16.png");
    	
        ArrayList<RepoAgent> Agents = RepoAgent.get( currEnv.GroupId, "", TimeStamp.getNowUTC() );
        if (Agents == null || Agents.size() == 0) {
        	rightSide.MakeFiller( rightSide.rightView, "EMPTY" );
        	rightSide.MakeHeader( rightSide.rightView, currEnv.Lang.GetText("No entries available"), SWT.CENTER, 9, 1, "EMPTY" );
        }
        else {
            final Properties[] knownAgents = currEnv.Agent.getConnectedAgents();
            // [0] = number of agent boxes, [1] = largest box height (-1 until painted)
        	final int[] SizeCalculation 	= { 0, -1 };
            
        	for (final RepoAgent Agent: Agents) {

        		// The box count is multiplied by the tallest box height to size the scroll view.
        		SizeCalculation[0] = SizeCalculation[0]+1;
        		
        		gl = new GridLayout();
        		gl.marginTop 		= 9;
        		gl.marginLeft		= 9;
        		gl.verticalSpacing 	= 0;
        		gl.horizontalSpacing	= 0;
        		final Canvas agentBox = rightSide.MakeCanvas( SWT.NONE, "AGENTBOX", gl );
        		GridData data = (GridData) agentBox.getLayoutData();
        		// Provisional height only; the paint listener replaces it with the measured height
        		// on the first paint.
        		data.heightHint = 60;
        		data.minimumWidth  = 55;

        		data.horizontalAlignment = SWT.FILL;
        		agentBox.setLayoutData(data);
        		agentBox.setBackgroundMode(SWT.INHERIT_FORCE);
                agentBox.setData("AgentDef", Agent);
                agentBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

        		final String line1, line2;
        		String text = Agent.m_szAgentName;
        		if (!Agent.m_szDescription.isEmpty()) {
        			text += " - "+Agent.m_szDescription;
        		}
        		line1 = text;
        		text = currEnv.Lang.GetText("IP address and port:")+" "+Agent.m_szIPAddress;
        		if (Agent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y"))) {
        			text += " (SSL/TLS)";
        		}
        		if (!Agent.m_szAgentName.equals(currEnv.Agent.AgentName)) {
        			boolean fIsConncted = false;
        			for (Properties knownAgent: knownAgents) {
        				// Missing properties default to "" and "N", so an entry without them
        				// counts as not connected.
        				if (knownAgent.getProperty("NAME", "").equals(Agent.m_szAgentName)
        						&& knownAgent.getProperty("CONNECTED", "N").equals("Y")) {
                			text += " - "+currEnv.Lang.GetText("connected to %s", currEnv.Agent.AgentName);
                			fIsConncted = true;
        					break;
        				}
        			}
        			if (!fIsConncted) {
            			text += " - "+currEnv.Lang.GetText("not connected to %s", currEnv.Agent.AgentName);
        			}
        			else {
            			String repoConn = currEnv.Agent.getAgentRepoConnection(Agent.m_szAgentName,true,null);
            			if (repoConn == null) repoConn = "REPOSITORY";
            			if (repoConn.length() > 10) {
            				// The first 10 characters hold a padded kind field, so it is trimmed
            				// and split from the rest; e.g. "MANAGER   HOSTA" becomes "MANAGER /
            				// HOSTA". A null value becomes "REPOSITORY", which is exactly 10
            				// characters and so is never split.
            				repoConn = repoConn.substring(0, 10).trim()+" / "+repoConn.substring(10);
            			}
            			// substring(7) keeps " / HOSTA", so "MANAGER / HOSTA" is shown as "AGENT /
            			// HOSTA".
            			if (repoConn.startsWith("MANAGER /")) {
            				repoConn = "AGENT"+repoConn.substring(7);
             			}
            			text += "\n"+currEnv.Lang.GetText("Repository connection:")+" "+repoConn;
        			}
        		}
        		else {
        			text += " - "+currEnv.Lang.GetText("current connection of this dashboard");
        			String repoConn = currEnv.Agent.getAgentRepoConnection(Agent.m_szAgentName, true);
        			if (repoConn == null) repoConn = "REPOSITORY";
        			if (repoConn.length() > 10) {
        				repoConn = repoConn.substring(0, 10).trim()+" / "+repoConn.substring(10);
        			}
        			if (repoConn.startsWith("MANAGER /")) {
        				repoConn = "AGENT"+repoConn.substring(7);
        			}
        			
        			text += "\n"+currEnv.Lang.GetText("Repository connection:")+" "+repoConn;
        		}
        		line2 = text;
        		agentBox.addListener(SWT.Paint, new Listener() {
        			public void handleEvent(Event e) {
        				if (agentBox.isDisposed()) return;
        				Point size = agentBox.getSize();
        				Color colorSave = e.gc.getForeground();
        				e.gc.setForeground( currEnv.colorGradientLeft );
        				e.gc.setBackground(currEnv.colorGradientRight);
        				e.gc.fillGradientRectangle( 0, 0, size.x, size.y, false );
        				e.gc.setForeground( currEnv.colorBorder );
        				e.gc.drawRectangle(0,0,size.x-1,size.y-1);
        				e.gc.setForeground(colorSave);
        				e.gc.drawImage(icon, 10, 10);
        				e.gc.setFont(fontBold);
        				e.gc.drawText(line1, 30, 10, true);
        				e.gc.setFont(fontNormal);
       					Point point = e.gc.textExtent("M");
       					
        				// Line two starts 1.5 text heights below the top; e.g. with an "M" height
        				// of 16 it starts at 32 and ends at 72 for two lines, 56 for one line, or
        				// 40 if empty.
        				int yPos = 8+(int)(point.y*1.5);
       					// A newline means a repository connection line was appended, so 2.5 text
       					// heights are reserved instead of 1.5.
       					if (line2.contains("\n")) {
       						e.gc.drawText(line2, 30, yPos, true);
       						yPos += (int)(point.y*2.5);
       					}
       					else
       					if (!line2.isEmpty()) {
       						e.gc.drawText(line2, 30, yPos, true);
       						yPos += (int)(point.y*1.5);
       					}
       					else {
       						yPos += (int)(point.y*0.5);
       					}
       					
       					// adjust the box height once, after the first paint
       					if (agentBox.getData("SizeSet") == null) {
       						// Set the flag before relaying out: the layout calls below repaint the
       						// box, and without the flag each paint would resize it again.
       						agentBox.setData("SizeSet", "Yes");
       						GridData data = (GridData) agentBox.getLayoutData();
       						data.heightHint = yPos;
       						agentBox.setLayoutData(data);
       						agentBox.layout(true);
       						rightSide.rightView.layout(true);
       						// Adds the 9 pixel marginTop and keeps the tallest box seen so far.
       						SizeCalculation[1] = Math.max(9+yPos, SizeCalculation[1]);
       					}
       				}
        		});
        		// A click expands the agents node, building its children first if it is collapsed.
        		// It then selects the matching agent item and shows it as if it had been picked in
        		// the tree.
        		agentBox.addListener(SWT.MouseUp, new Listener() {
        			public void handleEvent(Event event) {
        				if (agentBox.isDisposed()) return;
        				if (currEnv.mainLeftSide.itemAgents == null) return;
        				if (currEnv.mainLeftSide.itemAgents.isDisposed()) return;
        				RepoAgent Agent = (RepoAgent) agentBox.getData("AgentDef");
       					if (!currEnv.mainLeftSide.itemAgents.getExpanded()) {
   	       					buildAgentItems( currEnv.mainLeftSide.itemAgents );
       						currEnv.mainLeftSide.itemAgents.setExpanded(true);
       					}
                   	    for ( TreeItem AgentItem : currEnv.mainLeftSide.itemAgents.getItems() ) {
                   	    	Properties itemProp = (Properties) AgentItem.getData();
            	    	    RepoAgent checkAgent = (RepoAgent) itemProp.get("Agent");
            	    	    if (checkAgent != null && checkAgent.equalsInKeys(Agent)) {
            	    	    	currEnv.mainLeftSide.tree.setSelection(AgentItem);
            	    	    	agentItemSelected( AgentItem );
            	    	    	return;
            	    	    }
                   	    }
        			}
        		});
        	}
        	// Runs after the boxes have had a chance to paint. If none has painted yet, the height
        	// stays -1 and the minimum height is left unchanged. Otherwise it is box count times
        	// tallest box, e.g. 4 boxes of 81 gives 324.
        	currEnv.mainRightSide.scrollView.getDisplay().timerExec(10, new Runnable() {
        		public void run() {
        			if (currEnv.mainRightSide.scrollView.isDisposed()) return;
        			if (SizeCalculation[1] != -1) {
        				currEnv.mainRightSide.scrollView.setMinHeight(SizeCalculation[0]*SizeCalculation[1]);
        			}
        		}
        	});
        }
		
   		// The new panel becomes the current right side only after all its content is built.
   		currEnv.mainRightSide = new RightSide( rightSide, null );
   		currEnv.mainRightSide.setHelpKey("AGENTLIST");
   		
    }

    public void agentItemSelected(TreeItem itemAgent) {
    	Properties itemProp = (Properties)itemAgent.getData();
    	// The "Stage" property picks the view; items without data get 0 and fall through to
    	// default.
    	int itemState = (itemProp==null)?0:AgentCommunication.parseInt(itemProp.getProperty("Stage"));
    	switch (itemState) {
    	case 1  :				// new agent
    		newAgentItem(itemAgent);
        	break;
    	case 10 :				// show agent
    		showAgentItem(itemAgent);
        	break;
    	case 22 :		// SQL request
    		sendSQLtoDatabase(itemAgent);
    		break;
    	case 24:				// new data source
    		currEnv.mainRightSide.InitRightSide();
    		Text newSource = new Text(currEnv.mainRightSide.rightView,SWT.NONE);
    		new DataSourceItems().newDataSourceDialog(currEnv.mainRightSide, newSource, itemProp.getProperty("Database",""), ((RepoAgent)(itemProp.get("Agent"))).m_szAgentName );
    		// The dialog reports cancellation by leaving "cancel" in the hidden text field;
    		// otherwise the parent is rebuilt so the new source appears.
    		if (!newSource.getText().equals("cancel")) {
    			buildAgentItems(itemAgent.getParentItem());
    		}
    		newSource.dispose();
    		break;
    	case 25 :				// show data
    		agentShowTableData(itemAgent);
    		break;
    	case 41 :
    		maintainCodePage(itemAgent);
    		break;
    	case 46 :
    		maintainSSLCert(itemAgent);
    		break;
    	case 50: 
    		maintainAutostart(itemAgent);
    		break;
    	case 53:				// VSAM file
    		if (itemProp.getProperty("Database").equals("VSAM")) {
    			// The third platform character decides which VSAM view is used.
    			if (((RepoAgent)(itemProp.get("Agent"))).m_szPlatform.charAt(2) == 'V') {
    				agentShowVSAMFileInfo3(itemAgent);
    			}
    			else {
    				agentShowVSAMFileInfo1(itemAgent);
    			}
    		}
    		else
    		if (itemProp.getProperty("Database").equals("CICS/VSAM")) {
    			agentShowVSAMFileInfo2(itemAgent);
    		}
     		break;
   	   	case 55:		// define process classes
   	   		maintainProcessClasses( itemAgent );
   			break;
   	   	case 56:		// show connected clients
   	   		showConnectedClients( itemAgent );
   			break;
   	   	case 57:		// show connected agents
   	   		showConnectedAgents( itemAgent );
   			break;
   	   	// The "Add" item itself is turned into the new qualifier node (stage 52). A fresh "Add
   	   	// First Level Qualifier" item (stage 59) is appended under the same parent so the option
   	   	// stays available. Empty input cancels.
   	   	case 59: {		// add new FLQ
   	    	String FLQ = currEnv.mainRightSide.chooseNewName("Please enter the First Level Qualifier", "", "First Level Qualifier:");
   	   		if (FLQ.equals("")) return;
   	   		FLQ = FLQ.toUpperCase();

   	   		TreeItem  TreeItem1;
   	    	Properties prop;

   	    	// Each item gets its own copy of the original properties, so changing one does not
   	    	// change the other.
   	    	prop = (Properties) itemProp.clone();
   			prop.setProperty("Stage", "52");
   			prop.setProperty("Database", "VSAM");
   		 	prop.setProperty("FLQ", FLQ);
   			itemAgent.setText(FLQ);
   			itemAgent.setData(prop);
   			Event e = new Event();
   			e.item = itemAgent;
   			// Fires the tree's expand handling so the converted item gets its children before it
   			// is expanded.
   			currEnv.mainLeftSide.tree.notifyListeners(SWT.Expand, e);
   			itemAgent.setExpanded(true);
   			TreeItem1 = new TreeItem(itemAgent.getParentItem(), SWT.NULL);
				prop = (Properties) itemProp.clone();
				prop.setProperty("Stage", "59");
  				prop.setProperty("Database", "VSAM");
				TreeItem1.setData(prop);
	    		currEnv.mainRightSide.setImageToTreeItem(TreeItem1, "user_16x16.png", currEnv.treeIconSize);

				TreeItem1.setText("Add First Level Qualifier");
   			break;
   		}
   		case 71:
   	   		maintainCollector( itemAgent, (Properties) itemAgent.getData() );
   			break;
   	   	case 81:
   	   		new AgentScriptHistoryItems().scriptHistoryItemSelected(itemAgent);
   	   		break;
   	   	case 99:
   	   		DisplayAgentDiagnosis(itemAgent);
    		break;
    	default:
    		currEnv.mainRightSide.InitRightSide();
    		break;
    	}
   	}

	public static void DisplayAgentDiagnosis(TreeItem itemAgent) {

    	Environment currEnv = Dashboard.getEnvironment();
		RightSide rightSide = new RightSide( currEnv.mainComposite, SWT.V_SCROLL, 1 );
        RepoAgent Agent = (RepoAgent) ((Properties)itemAgent.getData()).get("Agent");
			
		DisplayAgentDiagnosis( rightSide, rightSide.rightView, Agent.m_szAgentName, Agent.m_szPlatform);
		
   		currEnv.mainRightSide = new RightSide( rightSide, itemAgent );
   		currEnv.mainRightSide.setHelpKey();
	}
	
	/**
	 * Reuses the current right side if one exists; otherwise a right side on a new hidden shell
	 * lets the diagnosis dialog open without a right panel.
	 */
	public static void DisplayAgentDiagnosis(String AgentName, String AgentPlatform) {

    	Environment currEnv = Dashboard.getEnvironment();
 	    RightSide rightSide;
    	if (currEnv.mainRightSide == null) {
    		rightSide = new RightSide( new Shell(SWT.NONE), SWT.NONE, 1 );
    	}
    	else {
    		rightSide = currEnv.mainRightSide;
    	}

    	// The previous active dialog is restored when this one is closed.
    	final Composite dialogSave = currEnv.ActiveDialog;
    	final Composite dialog = rightSide.prepareSubDialog("Agent diagnosis", true, 1);
    	DisplayAgentDiagnosis(rightSide, dialog, AgentName, AgentPlatform);
    	rightSide.setExpandItemFlipFlop( dialog, "MAIN" );

		final Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					rightSide.removeDialog(dialog, dialogSave);
					break;
				}
			}
		};
		CLabel Push = rightSide.MakePush( dialog, currEnv.Lang.GetText("Close"), cancelListener, "CANCEL" );
		GridData data = (GridData) Push.getLayoutData();
		data.horizontalAlignment = SWT.CENTER;
        data.verticalAlignment  = SWT.BOTTOM;
        // Taking the spare vertical space pushes the Close button to the bottom of the dialog.
        data.grabExcessVerticalSpace = true;
		Push.setLayoutData(data);
   		
    	rightSide.showDialog(dialog, true);
	}
	
}
