package org.fenrelia;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the right-side panel that lists the last used process definitions from the shared
 * environment, and lets a click jump to the matching tree item.
 */
public class ProcessDefItems {
	private Environment currEnv = Dashboard.getEnvironment();
	

	// show the last used process definitions in the right side
	public void processDefTreeSelected(String processDefSelection, String szFolderPath) {
		// While the tree's context menu is open, only the default right side is shown, so a
		// right-click does not render the history.
		if(currEnv.mainLeftSide.tree.getMenu().isVisible()==true) {
			currEnv.mainRightSide.InitRightSide();
			return;
		}
		// With more than one tree item selected there is no single view to show, so the default
		// right side is restored.
		if(currEnv.mainLeftSide.tree.getSelectionCount()>1) {
			currEnv.mainRightSide.InitRightSide();
			return;
		}
		RightSide myRightSide = new RightSide(currEnv.mainComposite, SWT.VERTICAL,1);
		GridLayout layout = (GridLayout) myRightSide.rightView.getLayout();
	    layout.makeColumnsEqualWidth = true;
    	myRightSide.rightView.setLayout(layout);
    	if(szFolderPath!=null && !szFolderPath.isEmpty()) {
        	// use filter to show only specific process definitions
        	myRightSide.MakeHeader(currEnv.Lang.GetText("Last used process definitions", new Object[0])+" - "+szFolderPath,"HEADER");
    	}
    	else {
        	myRightSide.MakeHeader(currEnv.Lang.GetText("Last used process definitions", new Object[0]),"HEADER");
    	}
    	final Font fontBold = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
    	final Font fontNormal = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);
    	final Image icon = RightSide.getImage("flow_16x16.png");
		// Empty filter arguments fetch every definition of the current group, so history entries
		// can be matched by name and validity.
		ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, "","","");
		if(ProcessDefs != null && ProcessDefs.size()!=0) {
			// verify that last used process definitions are available
            List<String> tempHistory = new ArrayList<String>();
            // Each history entry is "name;validFrom". An entry without exactly one ';' is taken
            // whole as the name, with the default timestamp below.
            for(String procDefName : currEnv.ProcessDefHistory) {
            	// Default validity used when an entry carries no version part. It only matches a
            	// definition stored with this same value.
            	String szValidFrom = "0000-00-00-00.00.00.000000";
            	String[] nameVers = procDefName.split(Pattern.quote(";"));
            	if(nameVers.length==2) {
            		procDefName = nameVers[0];
            		szValidFrom = nameVers[1];
            	}
            	for(RepoProcessDef ProcessDef : ProcessDefs) {
            		if(ProcessDef.m_szProcessName.equals(procDefName) && 
            				ProcessDef.m_szValidFrom.equals(szValidFrom)) {
            			tempHistory.add(procDefName+";"+szValidFrom);
            		}
            	}
            }
            // The history is replaced in place, not reassigned, and keeps its original order.
            // Entries with no match are dropped. If several fetched definitions match, the entry
            // is added once per match.
            currEnv.ProcessDefHistory.clear();
            currEnv.ProcessDefHistory.addAll(tempHistory);
		}
		else {
			// no process definitions are available
			currEnv.ProcessDefHistory.clear();
		}
		// Every entry left here came from a match against ProcessDefs. For names without ';', the
		// search below therefore always ends on the matching definition.
		if(currEnv.ProcessDefHistory.size()!=0) {
			// show the last used process definitions
			final int[] sizeCalculation = new int[2];
			sizeCalculation[1] = -1;		// height of one section
			for(String procDefName : currEnv.ProcessDefHistory) {
				// traverse all last used process definitions
				RepoProcessDef ProcessDef=null;
            	String szValidFrom = "0000-00-00-00.00.00.000000";
            	String[] nameVers = procDefName.split(Pattern.quote(";"));
            	if(nameVers.length==2) {
            		procDefName = nameVers[0];
            		szValidFrom = nameVers[1];
            	}
				for(int i=0;i<ProcessDefs.size();i++) {
	        	    ProcessDef = ProcessDefs.get(i);
	        	    if(ProcessDef.m_szProcessName.equals(procDefName) && 
	        	    		ProcessDef.m_szValidFrom.equals(szValidFrom)) {
	        	    	break;
	        	    }
				}
	        	final String line1 = processDefGetText(ProcessDef, false);
	        	String text="";
	        	// create description of the process definition
	        	String type = ProcessDef.m_Properties.getProperty("Input_Type", "");
	        	String subType = ProcessDef.m_Properties.getProperty("Input_Source_Type", "");
	        	// Type filter. "ALL" passes everything, and REMOTE, FILE, PIPE and unknown types
	        	// fall under "OTHER". A skipped entry creates no canvas and is not counted.
	        	switch(type) {
	        	case "CDC_LOG":					
	    	    	if(processDefSelection.equals("ALL") || processDefSelection.equals("LOG")) {
	    	    		// alternate process type
	    	    	}
	    	    	else {
	    	    		// do not show process for CDC logs
	    	    		continue;
	    	    	}
	    	    	break;
	    	    case "CDC_NRT":
	    	    	if(processDefSelection.equals("ALL") || processDefSelection.equals("NRT")) {
	    	    		// alternate process type
	    	    	}
	    	    	else {
	    	    		// do not show process for NRT logs
	    	    		continue;
	    	    	}
	    	    	break;
	    	    case "CONTROL":					
	    	    	if(processDefSelection.equals("ALL") || processDefSelection.equals("CONTROL")) {
	    	    		// alternate process type
	    	    	}
	    	    	else {
	    	    		// do not show process for control tasks
	    	    		continue;
	    	    	}
	    	    	break;
	    	    case "BATCH_COMPARE":
	    	    case "BULK_TRANSFER":
	    	    	if(processDefSelection.equals("ALL") || processDefSelection.equals("BULK")) {
	    	    		// alternate process type
	    	    	}
	    	    	else {
	    	    		// do not show process for batch processes
	    	    		continue;
	    	    	}
	    	    	break;
	    	    case "REMOTE":
	    	    case "FILE":
	    	    case "PIPE":
	    	    default:
	    	    	if(processDefSelection.equals("ALL") || processDefSelection.equals("OTHER")) {
	    	    		// alternate process type
	    	    	}
	    	    	else {
	    	    		// do not show process for other processes
	    	    		continue;
	    	    	}
	        	}
	        	// BULK_TRANSFER falls through on purpose to share the source-type text with
	        	// BATCH_COMPARE. The isEmpty check keeps a second prefix from being added.
	        	switch(type) {
	        	case "BULK_TRANSFER":
	        		text += currEnv.Lang.GetText("Bulk Transfer", new Object[0])+": ";
	        		// continue with the source description
	        	case "BATCH_COMPARE":
	        		if(text.isEmpty()) {
	        			text += currEnv.Lang.GetText("Batch Compare", new Object[0])+": ";
	        		}
	        		switch(subType) {
	        		case "DB2":
	        		case "DRDA":
	        			text += currEnv.Lang.GetText("DB2 tables with direct access", new Object[0]);
	        			break;
	        		case "ORACLE":
	        			text += currEnv.Lang.GetText("Oracle tables with direct access", new Object[0]);
	        			break;
	        		case "POSTGRESQL":
	        			text += currEnv.Lang.GetText("PostgreSQL tables with direct access", new Object[0]);
	        			break;
	        		case "EXASOL":
	        			text += currEnv.Lang.GetText("EXASOL tables with direct access", new Object[0]);
	        			break;
	        		case "MSSQL":
	        			text += currEnv.Lang.GetText("MS/SQL tables with direct access", new Object[0]);
	        			break;
	        		case "MARIADB":
	        			text += currEnv.Lang.GetText("MariaDB tables with direct access", new Object[0]);
	        			break;
	        		case "MYSQL":
	        			text += currEnv.Lang.GetText("MySQL tables with direct access", new Object[0]);
	        			break;
	        		case "ODBC":
	        			text += currEnv.Lang.GetText("ODBC tables with direct access", new Object[0]);
	        			break;
	        		case "VSAM":
	        			text += currEnv.Lang.GetText("VSAM file", new Object[0]);
	        			break;
	        		case "FILE":
	        			text += currEnv.Lang.GetText("Sequential file", new Object[0]);
	        			break;
	        		case "DLI_BATCH":
	        			text += currEnv.Lang.GetText("IMS/DB or DLI segments with direct access", new Object[0]);
	        			break;
	        		case "IMS_UNLOAD":
	        			text += currEnv.Lang.GetText("IMS/DB segments from IMS unload file", new Object[0]);
	        			break;
	        		case "IDMS":
	        			text += currEnv.Lang.GetText("IDMS record with direct access", new Object[0]);
	        			break;
	        		case "IDMS_SQL":
	        			text += currEnv.Lang.GetText("IDMS SQL tables with direct access", new Object[0]);
	        			break;
	        		case "IDMS_BACKUP":
	        			text += currEnv.Lang.GetText("IDMS records from IDMS backup file", new Object[0]);
	        			break;
	        		case "IDMS_SQL_BACKUP":
	        			text += currEnv.Lang.GetText("IDMS SQL records from IDMS backup file", new Object[0]);
	        			break;
	        		case "DCD_UNLOAD":
	        			text += currEnv.Lang.GetText("CA-Datacom tables from Datacom backup file", new Object[0]);
	        			break;
	        		case "DCD_EXTRACT":
	        			text += currEnv.Lang.GetText("CA-Datacom tables from Datacom extract file", new Object[0]);
	        			break;
	        		case "DATACOM":
	        			text += currEnv.Lang.GetText("CA-Datacom table with direct access", new Object[0]);
	        			break;
	        		case "ADABAS":
	        			text += currEnv.Lang.GetText("Adabas files with direct access", new Object[0]);
	        			break;
	        		case "ADABAS_UNLOAD":
	        			text += currEnv.Lang.GetText("Adabas files from Adabas unload/ADASAV/ADABCK file", new Object[0]);
	        			break;
	        		case "DB2_ICOPY":
	        			text += currEnv.Lang.GetText("DB2 tables from z/OS DB2 Imagecopy file", new Object[0]);
	        			break;
	        		default:
	        			// Unknown batch source types are shown as their raw property value.
	        			text += subType;
	        		}
	        		break;
	        	case "CDC_LOG":
	        		switch(subType) {
		        	case "DB2":
		        	case "DB2/VSE":
		        	case "DB2/LUW":
		        	case "DB2/MVS":
		        		text += currEnv.Lang.GetText("DB2 archived logs", new Object[0]);
		        		break;
		        	case "ORACLE":
		        		text += currEnv.Lang.GetText("Oracle archived logs", new Object[0]);
		        		break;
		        	case "DATACOM":
		        		text += currEnv.Lang.GetText("CA-Datacom archived logs (Spill)", new Object[0]);
		        		break;
		        	case "IDMS":
		        		text += currEnv.Lang.GetText("IDMS archived journals", new Object[0]);
		        		break;
		        	case "VSAM":
		        		text += currEnv.Lang.GetText("VSAM/CICS using CICS journals", new Object[0]);
		        		break;
		        	case "DLI":
		        		text += currEnv.Lang.GetText("IMS/DB archived logs", new Object[0]);
		        		break;
		        	case "ADABAS":
		        		text += currEnv.Lang.GetText("Adabas archived protection logs (PLOG)", new Object[0]);
		        		break;
		    	    default:
		    	    	// Unlike the other branches, an unknown CDC_LOG source type is shown as a
		    	    	// translated fixed text, not the raw value.
		    	    	text += currEnv.Lang.GetText("Unsupported source type", new Object[0]);
	        		}
	        		break;
	        	case "CDC_NRT":
	        		switch(subType) {
		        	case "DB2":
		        	case "DB2/VSE":
		        	case "DB2/LUW":
		        	case "DB2/MVS":
		        		text += currEnv.Lang.GetText("DB2 active logs", new Object[0]);
		        		break;
		        	case "ORACLE":
		        		text += currEnv.Lang.GetText("Oracle active logs", new Object[0]);
		        		break;
		        	case "POSTGRESQL":
		        		text += currEnv.Lang.GetText("PostgreSQL active logs", new Object[0]);
		        		break;
		        	case "DATACOM":
		        		text += currEnv.Lang.GetText("CA-Datacom active logs (LXX)", new Object[0]);
		        		break;
		        	case "IDMS":
		        		text += currEnv.Lang.GetText("IDMS active journals", new Object[0]);
		        		break;
		        	case "IDMS_SQL":
		        		text += currEnv.Lang.GetText("IDMS SQL active journals", new Object[0]);
		        		break;
		        	case "DLI":
		        		text += currEnv.Lang.GetText("IMS/DB active logs", new Object[0]);
		        		break;
		        	case "VSAM_LOGSTREAM":
		        		text += currEnv.Lang.GetText("VSAM using CICS VR captured data", new Object[0]);
		        		break;
		        	case "VSAM":
		        		text += currEnv.Lang.GetText("VSAM using CICS VR captured data", new Object[0]);
		        		break;
		        	case "CDC_LOGSTREAM":
		        		text += currEnv.Lang.GetText("VSAM using DBMS extension captured data", new Object[0]);
		        		break;
		        	case "CICS_LOGSTREAM":
		        		text += currEnv.Lang.GetText("VSAM using CICS TS journal data", new Object[0]);
		        		break;
		        	case "ADABAS":
		        		text += currEnv.Lang.GetText("Adabas active protection logs (PLOG reader)", new Object[0]);
		        		break;
		        	case "MSSQL":
		        		text += currEnv.Lang.GetText("SQL-Server CDC function", new Object[0]);
		        		break;
		        	case "MARIADB":
		        		text += currEnv.Lang.GetText("MariaDB CDC function", new Object[0]);
		        		break;
		        	case "MYSQL":
		        		text += currEnv.Lang.GetText("MySQL CDC function", new Object[0]);
		        		break;
		        	case "CDC_POOL":
		        		text += currEnv.Lang.GetText("DBMS extension data from data pool", new Object[0]);
		        		break;
		        	case "BIGDATA":
		        		text += currEnv.Lang.GetText("BigData CDC", new Object[0]);
		        		break;
		        	case "MONGODB":
		        		text += currEnv.Lang.GetText("MongoDB Change Stream", new Object[0]);
		        		break;
		        	case "INFORMIX":
		        		text += currEnv.Lang.GetText("Informix active logs", new Object[0]);
		        		break;
		        	default:
		        		text += subType;	        		
	        		}
	        		break;
	        	case "FILE":
	        		text += currEnv.Lang.GetText("Process data saved in internal format in files", new Object[0]);
	        		text += ", "+currEnv.Lang.GetText("Input:", new Object[0])+" "+ProcessDef.m_Properties.getProperty("Input_Source_Name","");
	        		break;
	        	case "PIPE":
	        		text += currEnv.Lang.GetText("Process data saved in internal format in a pipe", new Object[0]);
	        		text += ", "+currEnv.Lang.GetText("Input:", new Object[0])+" "+ProcessDef.m_Properties.getProperty("Input_Source_Name","");
	        		break;
	        	case "REMOTE":
	        		text += currEnv.Lang.GetText("Process data coming in internal format via TCP/IP", new Object[0]);
	        		break;
	        	case "CONTROL":
	        		text += currEnv.Lang.GetText("Control process", new Object[0]);
	        		break;
	    	    default:
	    	    	text += currEnv.Lang.GetText("Other processes", new Object[0]);
	        	}
	        	final String line2 = text;
	        	// The folder filter is a plain prefix match on the process name. It runs after the
	        	// type filter, and skipped entries are not counted.
	        	if(szFolderPath!=null && szFolderPath.length()>0 && !ProcessDef.m_szProcessName.startsWith(szFolderPath)) {
	        		// do not show - skip this process definition
	        		continue;
	        	}
    			// create a canvas object to show each entry
	        	layout = new GridLayout();
    			layout.marginTop=9;
    			layout.marginLeft=9;
    			layout.verticalSpacing=0;
    			layout.horizontalSpacing=0;
	    	    	final Canvas processDefBox = myRightSide.MakeCanvas(SWT.NONE,"PROCESSDEFBOX",layout);
    			GridData g = (GridData) processDefBox.getLayoutData();
    			// Placeholder height until the first paint measures the text and replaces it.
    			g.heightHint = 60;
    			g.minimumWidth = 55;
    			g.horizontalAlignment = SWT.FILL;
    		    processDefBox.setLayoutData(g);		            		    	
    		    processDefBox.setBackgroundMode(SWT.INHERIT_FORCE);
    	    	// The MouseUp listener reads the definition from here, because the loop variable
    	    	// is reassigned on every iteration.
    	    	processDefBox.setData("ProcessDef", ProcessDef);
    		    processDefBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
    		    // Counted here, before any paint, so the overall height covers every box created.
    		    sizeCalculation[0]++;
    	    	processDefBox.addListener(SWT.Paint, new Listener() {
    				public void handleEvent(Event e) {
    				    // paint the section
    				    if(processDefBox.isDisposed()) return;
    				    Point size = processDefBox.getSize();
    				    Color colorSave = e.gc.getForeground();
    				    e.gc.setForeground(currEnv.colorGradientLeft);
    				    e.gc.setBackground(currEnv.colorGradientRight);
    				    e.gc.fillGradientRectangle(0, 0, size.x, size.y, false);
    					// draw border of panel
    				    e.gc.setForeground(currEnv.colorBorder);
    				    e.gc.drawRectangle(0,0,size.x-1,size.y-1);
    					// color for text
    				    e.gc.setForeground(colorSave); 
    				    // paint the small icon
    				    e.gc.drawImage(icon,10,10);
    				    // paint the process definition name
					    e.gc.setFont(fontBold);
					    // write first line
					    e.gc.drawText(line1,30,10,true);
    				    // write source type or other description
					    e.gc.setFont(fontNormal);
                        Point extent = e.gc.textExtent("M");
					    // Second text line starts 1.5 line heights below the top plus 8 pixels.
					    // For example, a line height of 16 gives h2 = 8 + 24 = 32, and after line2
					    // is drawn h2 = 32 + 24 = 56.
					    int h2 = (int)(8.0+extent.y*1.5);
					    if(!line2.isEmpty()) {
						    e.gc.drawText(line2,30,h2,true);
						    h2 += (int)(1.5*extent.y);
					    }
    			        // Size and layout are set only on the first paint. Calling layout on every
    			        // paint would trigger repaints over and over.
    			        if(processDefBox.getData("SizeSet") == null) {
    			        	// set the size of the canvas
    						processDefBox.setData("SizeSet", "Yes");
    			        	GridData g = (GridData) processDefBox.getLayoutData();
    						g.heightHint = (int) h2;
    			        	processDefBox.setLayoutData(g);
							processDefBox.layout(true);
							myRightSide.rightView.layout(true);
							// 9 matches marginTop of the box layout. With h2 = 56 this records 65
							// unless a taller box was already measured.
							sizeCalculation[1] = Math.max((int) (9+h2), sizeCalculation[1]);
    			        }
    				}
    			});
    	    	processDefBox.addListener(SWT.MouseUp, new Listener() {
    				public void handleEvent(Event e) {
    				    if(processDefBox.isDisposed()) return;
    					// jump to the selected section in the tree
    	        	    RepoProcessDef ProcessDef = (RepoProcessDef) processDefBox.getData("ProcessDef");
    	        	    // Tree children are only built when the node is expanded, so they are
    	        	    // built first. Otherwise the search below finds nothing.
    	        	    if(currEnv.mainLeftSide.itemProcessDefs.getExpanded()==false) {
    	        	    	// build all last used process definitions to the tree
    	        	    	buildProcessDefItems(currEnv.mainLeftSide.itemProcessDefs);
    						// Building the items can dispose the node, so it is checked before it
    						// is expanded.
    						if(currEnv.mainLeftSide.itemProcessDefs==null || currEnv.mainLeftSide.itemProcessDefs.isDisposed()) return;
    	        	    	currEnv.mainLeftSide.itemProcessDefs.setExpanded(true);
    	        	    }
    	        	    // Stops at the first subtree that holds the definition, so only one item
    	        	    // gets selected.
    	        	    for(TreeItem treeItem : currEnv.mainLeftSide.itemProcessDefs.getItems()) {
    	        	    	TreeItem itemFound = findItemAndSelectInTree(treeItem,ProcessDef,"");
    	        	    	if(itemFound!=null) {
    	        	    		// found item and already selected
    	        	    		break;
    	        	    	}
    	        	    }
    		        }
    			});
			}
			// calculate the overall height
        	currEnv.mainRightSide.scrollView.getDisplay().timerExec (10,new Runnable () {
        	  public void run () {
		        	if(currEnv.mainRightSide.scrollView.isDisposed()) return;
	        	  if(sizeCalculation[1] == -1) {
	        		  // item not set yet, nothing to calculate
	        	  }
	        	  else {
	        		  // item set (and layout), now calculate overall height
	        		  currEnv.mainRightSide.scrollView.setMinHeight(sizeCalculation[0]*sizeCalculation[1]);
	        	  }
        	  }
        	});
		}
		else {
			// no process definitions found so far
		     myRightSide.MakeFiller(myRightSide.rightView, "EMPTY");
		     // Shown when the history is empty, or when no definitions exist and the history was
		     // cleared above.
		     myRightSide.MakeHeader(myRightSide.rightView, currEnv.Lang.GetText("No entries available", new Object[0]), SWT.CENTER, 9,1,"EMPTY");
		}
		// The new panel becomes the current right side only at the end, so the early returns above
		// still work on the previous one.
		currEnv.mainRightSide = new RightSide(myRightSide, null);
		currEnv.mainRightSide.setHelpKey("PROCESSDEFHISTORY");
	}
}
