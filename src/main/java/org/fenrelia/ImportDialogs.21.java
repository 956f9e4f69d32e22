package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the IDMS import pages: one to pick the index for the record, and one to pick the agent,
 * the central version and the segment. Each page is added as an expand item with a back button,
 * and its state is kept in m_ImportProps.
 */
public class ImportDialogs
{
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Three quarters of the window height in integer arithmetic, so a height of 802 gives 601.
	 */
	private int m_nContentHeight = (int)((currEnv.WindowHeight*3)/4);
    Properties m_ImportProps;
	
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	
	final Listener stepBackListener;
		
	
	/**
	 * Fills the index tree from the collected key data, which holds a line such as
	 * "RECORD=EMP;ENTRIES=2;CALC(EMP-ID);INDEX(IX1(A,B),IX2(C));". The root is the record, the
	 * CALC block and each INDEX set become its children, and the key fields become leaves.
	 */
	private void showPage_Agent_File_IdmsMainKey()
	{
		Composite composite=rightSide.prepareExpandBarDialog(m_compItemBar,512, 3,"BAR",3,m_nContentHeight);

		Composite desc=rightSide.MakeGroup(composite,0,new GridLayout(1,true),4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the index for the import of the IDMS record."),16384,0);
		GridData data = new GridData(16384,128,true,false); data.horizontalSpan=3; desc.setLayoutData(data);

		Composite ctrl=rightSide.MakeGroup(composite,0,new GridLayout(1,false),4);
		data = new GridData(4,128,true,false); data.horizontalSpan=3; ctrl.setLayoutData(data);
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Index selection"),16384,0);
		Tree treeMainKey=rightSide.MakeTree(ctrl,0,"TREE_IDMS_MAINKEY",1,200);

        /* Daten aufsplitten */
        IdmsCollectedData colData=(IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");
        String szKeyData=colData.m_szKeyData;
        if(szKeyData!=null && szKeyData.length()>0)
        {
        	/* Record-Zeile suchen */
        	int nRecordPos=szKeyData.indexOf("RECORD=");
        	if(nRecordPos!=-1)
        	{
        		// The record line runs from after "RECORD=" up to the next newline, or to the end
        		// of the data if there is none.
        		nRecordPos+="RECORD=".length();
        		int nNewLinePos=szKeyData.indexOf("\n",nRecordPos);
        		if(nNewLinePos==-1)
        			nNewLinePos=szKeyData.length();
                
        		String szZeile=szKeyData.substring(nRecordPos,nNewLinePos);
                
                int nEnde=szZeile.indexOf(";");
                String szRecord=szZeile.substring(0,nEnde);
                
                int nEntries=0; /* Anzahl Primary/Secondary Keys */
                
                // If ENTRIES is missing, the count stays 0 and the tree stays empty. The value
                // must be a plain integer, because parseInt throws on anything else.
                int nStart=szZeile.indexOf("ENTRIES=");
                if(nStart!=-1)
                {
                	nStart+="ENTRIES=".length();
                	nEnde=szZeile.indexOf(";",nStart);
                	if(nEnde!=-1)
                	{
                		String szEntries=szZeile.substring(nStart,nEnde);
                		nEntries=Integer.parseInt(szEntries);
                	}
                }
                
                /* Nur wenn es mehr als einen Key gibt, ist eine Auswahl sinnvoll */
                if(nEntries>1)
                {
                	/* Bilder laden */
	    			Image imagePrimary=RightSide.getImage("keyfield_16x16.png",16);
	    			Image imageRecord=RightSide.getImage("codetables_16x16.png",16);
	    			Image imageTable=RightSide.getImage("table_16x16.png",16);
                	
                	// The first group created gets the initial selection. CALC is added before
                	// INDEX, so it wins when both exist.
                	TreeItem tItemSelected=null; // nur wenn Records ohne Keys gemeldet werden, wird die Goup nicht selektiert.
                	
	    			TreeItem tItemRoot=new TreeItem(treeMainKey,SWT.NONE);
	    			tItemRoot.setText(szRecord);
	    			tItemRoot.setImage(imageRecord);
                	
	    			/* Evtl. Calc-Keys enthalten? */
	    			nStart=szZeile.indexOf("CALC(");
	    			if(nStart!=-1)
	    			{
	    				nStart+="CALC(".length();
	    				// nEnde points at the ')' of the closing ");". A field ends at the next
	    				// comma or at that parenthesis, whichever comes first.
	    				nEnde=szZeile.indexOf(");",nStart);
	    				
	    				/* Root-Element einfügen */
	    				TreeItem tItemCalc=new TreeItem(tItemRoot,SWT.NONE);
	    				tItemCalc.setText("CALC");
	    				tItemCalc.setImage(imageTable);
	    				
	    				if(tItemSelected==null)
	    					tItemSelected=tItemCalc;
	    				
	    				/* Enthält CALC mindestens einen Eintrag? */
	    				if(nEnde!=nStart)
	    				{
		    				/* Einträge einfügen */
	    					int nFieldStart=nStart;
		    				int nTemp1=szZeile.indexOf(",",nFieldStart);
		    				int nTemp2=szZeile.indexOf(");",nFieldStart);
		    			    int nFieldEnde=nTemp2;
		    			    if(nTemp1!=-1)
		    			    	nFieldEnde=Math.min(nTemp1,nTemp2);
		    			    
		    			    while(nFieldEnde<=nEnde)
		    			    {
		    			    	String szField=szZeile.substring(nFieldStart,nFieldEnde);
		    			    	// Hyphens in field names are shown as underscores, so EMP-ID is
		    			    	// listed as EMP_ID.
		    			    	szField=szField.replace('-','_');
		    			    	
		    			    	TreeItem tItemKey=new TreeItem(tItemCalc,SWT.NONE);
		    			    	tItemKey.setText(szField);
		                    	tItemKey.setImage(imagePrimary);
		    			    	
		    			    	if(nFieldEnde>=nEnde)
		    			    		break;
		    			    	nFieldStart=nFieldEnde+1;
			    				nTemp1=szZeile.indexOf(",",nFieldStart);
			    				nTemp2=szZeile.indexOf(");",nFieldStart);
			    			    nFieldEnde=nTemp2;
			    			    if(nTemp1!=-1)
			    			    	nFieldEnde=Math.min(nTemp1,nTemp2);
		    			    }
	    				}
	    			}
	    			
		    		/* Evtl. secondary Keys enthalten? */
	    			nStart=szZeile.indexOf("INDEX(");
	    			if(nStart!=-1)
	    			{
	    				nStart+="INDEX(".length();
	    				// The first ");" is the one after the last set's own ')'. For
	    				// "INDEX(IX1(A,B),IX2(C));" nEnde therefore points at the outer closing
	    				// parenthesis.
	    				nEnde=szZeile.indexOf(");",nStart);
	    				
	    				/* Enthält INDEX mindestens einen Eintrag? */
	    				if(nEnde!=nStart)
	    				{
	    					/* Erstes Key-Set. Name beginnt immer am (Key-)Anfang der Zeile */
	    					int nIndexNameStart=nStart;
	    					int nIndexNameEnde=szZeile.indexOf("(",nIndexNameStart);
	    					
	    					/* Solange, bis das Ende der INDEX-Liste erreicht ist */
	    					while(nIndexNameStart<nEnde)
	    					{
	    						String szIndex=szZeile.substring(nIndexNameStart,nIndexNameEnde);
	    						
		    					/* Bis zum (String-)Ende schreiten, um Keyfelder ermitteln zu können */
		    					int nIndexFieldsStart=nIndexNameEnde+1;
		    					// The fields of one set end at its first ')', so with IX1(A,B) the
		    					// leaves are A and B.
		    					int nIndexFieldsEnde=szZeile.indexOf(")",nIndexFieldsStart);
		    					
		    					/* Index-Root-Element einfügen */
		    					TreeItem tItemIndex=new TreeItem(tItemRoot,SWT.NONE);
	    						tItemIndex.setText(szIndex);
	    						tItemIndex.setImage(imageTable);
		    					
		    				    if(tItemSelected==null)
		    				    	tItemSelected=tItemIndex;
		    				    
			    				/* Einträge einfügen */
		    					int nIndexFieldStart=nIndexFieldsStart;
			    				int nTemp1=szZeile.indexOf(",",nIndexFieldStart);
			    				int nTemp2=szZeile.indexOf(")",nIndexFieldStart);
			    			    int nIndexFieldEnde=nTemp2;
			    			    if(nTemp1!=-1)
			    			    	nIndexFieldEnde=Math.min(nTemp1,nTemp2);
			    			    
			    			    while(nIndexFieldEnde<=nIndexFieldsEnde)
			    			    {
			    			    	String szField=szZeile.substring(nIndexFieldStart,nIndexFieldEnde);
			    			    	szField=szField.replace('-','_');
			    			    	
			    			    	/* Keyfeld-Leaf einfügen */
			    			    	TreeItem tItemKey=new TreeItem(tItemIndex,SWT.NONE);
			    			    	tItemKey.setText(szField);
			                    	tItemKey.setImage(imagePrimary);
			    			    	
			    			    	if(nIndexFieldEnde>=nIndexFieldsEnde)
			    			    		break;
			    			    	nIndexFieldStart=nIndexFieldEnde+1;
				    				nTemp1=szZeile.indexOf(",",nIndexFieldStart);
				    				nTemp2=szZeile.indexOf(")",nIndexFieldStart);
				    			    nIndexFieldEnde=nTemp2;
				    			    if(nTemp1!=-1)
				    			    	nIndexFieldEnde=Math.min(nTemp1,nTemp2);
			    			    }
			    				
			    				/* Steht ein Komma nach der Klammer? Dann folgt ein weiteres Keyset */
			    				if(szZeile.charAt(nIndexFieldsEnde+1)==',')
			    				{
				    				nIndexNameStart=nIndexFieldsEnde+2;
				    				nIndexNameEnde=szZeile.indexOf("(",nIndexNameStart);
			    				}
			    				else
			    					break; /* Alle Sets gefunden. Abschluss */
	    					}
	    				}
	    			}
	    			
	    			/* Root item öffnen */
	    			tItemRoot.setExpanded(true);
	            	
	    			if(tItemSelected!=null)
		    			treeMainKey.setSelection(tItemSelected);
                }
        	}
        }

        /* Handler für Knoten-Selektion */
		SelectionAdapter SelectionHandler = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
            {
				Tree tree=((Tree)e.widget);
                TreeItem itemSelected=((TreeItem)e.item);
                if(itemSelected!=null && tree!=null)
                {
                	TreeItem itemParent=itemSelected.getParentItem();
                	// The root's parent is null, so selecting the root also enters this branch. A
                	// group's parent is the root, so a group is left as it is.
                	TreeItem itemRoot=tree.getItem(0);
    				if(itemParent!=itemRoot)
                	{
    					if(itemSelected!=itemRoot)
    						tree.setSelection(itemParent);
    					else
    					{
    						TreeItem []childs=itemRoot.getItems();
    						if(childs!=null && childs.length>0)
    							tree.setSelection(childs[0]);
    					}
                	}
                }
            }
		};
		treeMainKey.addSelectionListener(SelectionHandler);
		
		/* Create the BAR */
		BOSExpandItem item=rightSide.setExpandItem(composite,-1,currEnv.Lang.GetText("IDMS Index selection"),null,"EXPANDITEM_AGENT_FILE_IDMS_MAINKEY",true);
		m_ExpItemList.add(item);
		
		/* Create the 'old-item-button' to get one step back */
		currEnv.mainRightSide.addExpandItemButton(item,"back_16x16.png",stepBackListener,currEnv.Lang.GetText("Back to this step"),"BACK_EXPANDITEM_AGENT_FILE_IDMS_MAINKEY");

		/* Listeners auf Änderungen */
        Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event)
            {
				if(event.type == SWT.Modify || event.type == SWT.Selection)
                {
					checkObjects_Agent_File_IdmsMainKey();
				}
            }
        };
        rightSide.addModifyListeners(ctrl, changeListener);
        
        getValues_Agent_File_IdmsMainKey();

        // Runs the check once, 50 ms later on the UI thread, after this method and the current
        // event have returned.
        dialog.getDisplay().timerExec(50, new Runnable() {
            @Override
			public void run()
            {
                checkObjects_Agent_File_IdmsMainKey();
            }
        });
	}
	
	private void checkObjects_Agent_File_IdmsMainKey()
	{
	}
	
	private void getValues_Agent_File_IdmsMainKey()
	{
	}
	
	private void saveValues_Agent_File_IdmsMainKey()
	{
        /* MainKey sichern */
        IdmsCollectedData data=(IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");
        // Reset first, so an empty tree or a missing selection stores "". The key is only set when
        // exactly one item is selected.
        data.m_szMainKey="";
   		Tree treeMainKey=(Tree) rightSide.getControl(m_compItemBar, "TREE_IDMS_MAINKEY");
		if(treeMainKey!=null)
		{
			TreeItem []Selection=treeMainKey.getSelection();
			if(Selection!=null && Selection.length==1)
			{
				data.m_szMainKey=Selection[0].getText();
			}
		}
	}
	
	private void setEnabled_Agent_File_IdmsMainKey(boolean bEnabled)
	{
   		Tree treeMainKey=(Tree) rightSide.getControl(m_compItemBar, "TREE_IDMS_MAINKEY");
		if(treeMainKey!=null)
		{
			rightSide.enableControl(treeMainKey,bEnabled);
		}
	}

	private void showPage_Agent_File_IdmsSegmentSelect()
	{
		Composite composite=rightSide.prepareExpandBarDialog(m_compItemBar,512, 3,"BAR",3,m_nContentHeight);

		Composite desc=rightSide.MakeGroup(composite,0,new GridLayout(1,true),4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the 'Central version' and the segment for the IDMS record to import."),16384,0);
		GridData data = new GridData(16384,128,true,false); data.horizontalSpan=3; desc.setLayoutData(data);
		
		Composite ctrl=rightSide.MakeGroup(composite,0,new GridLayout(1,false),4);
		data = new GridData(16384,128,true,false); data.horizontalSpan=3; ctrl.setLayoutData(data);
		
		Button checkDistinction=rightSide.MakeCheck(ctrl,currEnv.Lang.GetText("Distinction of segments"),"CHECK_IDMS_SEGMENTSELECT_DISTINCTION");

		/* IDMS-Agent */
		rightSide.MakeLabel(ctrl,currEnv.Lang.GetText("IDMS agent"),16384,0);
		CCombo comboIdmsAgent=rightSide.MakeCombo(ctrl,null,8,0,"COMBO_IDMS_SEGMENTSELECT_IDMSAGENT",(int)(450));
		
		/* Central-Versions */
		rightSide.MakeLabel(ctrl,currEnv.Lang.GetText("Central Version"),16384,0);
		CCombo comboCentralVersion=rightSide.MakeCombo(ctrl,null,8,0,"COMBO_IDMS_SEGMENTSELECT_CENTRALVERSION",(int)(450));
		
		/* Segmente */
		rightSide.MakeLabel(ctrl,currEnv.Lang.GetText("Segment"),16384,0);
		CCombo comboSegments=rightSide.MakeCombo(ctrl,null,8,0,"COMBO_IDMS_SEGMENTSELECT_SEGMENT",(int)(450));
				
		/* Prüfen, ob für das RecordSegment ein Agent in der Repo definiert ist */
		boolean[] bUsePrefixArray=IdmsGetUsePrefix();
		boolean bRepoEntryFound=bUsePrefixArray[0];
		boolean bDistinction=bUsePrefixArray[1];
		
		/* Distinction-Option entsprechend setzen */
		checkDistinction.setSelection(bDistinction);
		
		/* Aktivieren/Deaktivieren der Controls */
		if(bRepoEntryFound)
		{
			// While there is a repository entry the checkbox stays locked and the combos are
			// enabled. Otherwise the combos stay disabled until the distinction handler enables
			// them.
			checkDistinction.setEnabled(false); /* Wenn es schon einen Eintrag gibt, kann danach nicht mehr am Use-Prefix Flag gefummelt werden */
			
			rightSide.enableControl(comboIdmsAgent,true);
			rightSide.enableControl(comboCentralVersion,true);
			rightSide.enableControl(comboSegments,true);
			
			checkObjects_Agent_File_IdmsSegmentSelect_Distinction();
		}
		else
		{
			checkDistinction.setEnabled(true);
			rightSide.enableControl(comboIdmsAgent,false);
			rightSide.enableControl(comboCentralVersion,false);
			rightSide.enableControl(comboSegments,false);
		}
		
		/* Create the BAR */
		BOSExpandItem item=rightSide.setExpandItem(composite,-1,currEnv.Lang.GetText("IDMS Segment selection"),null,"EXPANDITEM_AGENT_FILE_IDMS_SEGMENTSELECT",true);
		m_ExpItemList.add(item);
		
		/* Create the 'old-item-button' to get one step back */
		currEnv.mainRightSide.addExpandItemButton(item,"back_16x16.png",stepBackListener,currEnv.Lang.GetText("Back to this step"),"BACK_EXPANDITEM_AGENT_FILE_IDMS_SEGMENTSELECT");

		/* Listeners auf Änderungen */
        Listener changeListenerDistinction = new Listener() {
			@Override
			public void handleEvent(Event event)
            {
				if(event.type == SWT.Modify || event.type == SWT.Selection)
                {
					checkObjects_Agent_File_IdmsSegmentSelect_Distinction();
				}
            }
        };
        checkDistinction.addListener(SWT.Selection, changeListenerDistinction);

        Listener changeListenerAgent = new Listener() {
			@Override
			public void handleEvent(Event event)
            {
				if(event.type == SWT.Modify || event.type == SWT.Selection)
                {
					checkObjects_Agent_File_IdmsSegmentSelect_Agent();
				}
            }
        };
        comboIdmsAgent.addListener(SWT.Selection, changeListenerAgent);

        Listener changeListenerCentralVersion = new Listener() {
			@Override
			public void handleEvent(Event event)
            {
				if(event.type == SWT.Modify || event.type == SWT.Selection)
                {
					checkObjects_Agent_File_IdmsSegmentSelect_CentralVersion();
				}
            }
        };
        comboCentralVersion.addListener(SWT.Selection, changeListenerCentralVersion);
        
        getValues_Agent_File_IdmsSegmentSelect();
        // Applies the flag from IdmsGetUsePrefix again after getValues, so the checkbox shows the
        // repository value.
        checkDistinction.setSelection(bDistinction);
	}
	
	/**
	 * Re-evaluates the distinction option. It enables Next, warns about existing tables, fills the
	 * agent combo once, and loads versions for the preselected agent.
	 */
	private void checkObjects_Agent_File_IdmsSegmentSelect_Distinction()
	{
		Button checkDistinction = (Button)rightSide.getControl(m_compItemBar, "CHECK_IDMS_SEGMENTSELECT_DISTINCTION");
		CCombo comboIdmsAgent = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_IDMS_SEGMENTSELECT_IDMSAGENT");
		CCombo comboCentralVersion = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_IDMS_SEGMENTSELECT_CENTRALVERSION");
		CCombo comboSegments = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_IDMS_SEGMENTSELECT_SEGMENT");
        CLabel buttonNext=(CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
        if(buttonNext!=null)
			rightSide.enableControl(buttonNext, true);
		if(checkDistinction!=null && comboIdmsAgent!=null && comboCentralVersion!=null && comboSegments!=null)
		{
			boolean bDistinction=checkDistinction.getSelection();
			boolean bContinue=false;
			
			/* Wenn nur OHNE Distinction-Option bereits IDMS-Input-Tables existieren, folgt ein Warning */
			if(bDistinction)
			{
				boolean bAlreadyImportedIdmsWithoutCV=false;
				ArrayList<RepoInputTable>InputTables=RepoInputTable.get(ImportAgentAccess.getGroupId(),"IDMS","","","");
				if(InputTables!=null && InputTables.size()>0)
				{
					for(RepoInputTable InputTable:InputTables)
					{		
						String szName=InputTable.m_szSourceName;
						// split takes a regex, so "[.]" matches a literal dot. A name like
						// "REC.SEG" has two parts and triggers the warning.
						String szParts[]=szName.split("[.]"); /* Ohne Distinction-Option besteht der Name aus zwei Teilen */
						if(szParts.length==2)
						{
							bAlreadyImportedIdmsWithoutCV=true;
							break;
						}
					}
					InputTables.clear();
				}
				
				if(bAlreadyImportedIdmsWithoutCV)
				{
			        MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			        messageBox.setMessage(currEnv.Lang.GetText("The repository already contains IDMS input tables imported without option 'Distinction of segments'. Using this option might invalidate these tables."));
					messageBox.setText(Dashboard.ProductName);
			        messageBox.open();
				}
			}
			
			/* Wenn die 'distinction'-Option gezogen wurde, zum Agent-Name verzweigen */
			if(bDistinction && comboIdmsAgent.getItemCount()==0)
			{
				/* Ermittle alle verfügbaren Host-Agents */
				String szAgents[]=getHostAgents();
				
				/* Combobox mit vorhandenen IDMS-Agents füllen */
				String szAgentList[]=new String[szAgents.length+1];
				// nAgent counts the real agents. Null names become "", and the localized "New
				// agent..." entry is always appended last.
				int nAgent=0;
				for(String szAgent:szAgents)
					szAgentList[nAgent++]=(szAgent!=null)?szAgent:"";
				szAgentList[nAgent]=currEnv.Lang.GetText("New agent...");
				comboIdmsAgent.setItems(szAgentList);
				comboIdmsAgent.select(0);
				
				/* Prüfen, ob Fortsetzung möglich: Agent qualifiziert und/oder vorhanden */
				bContinue=(nAgent>0);
			}
			else if(bDistinction && comboIdmsAgent.getItemCount()>0)
			{
				/* Prüfen, ob Fortsetzung möglich: Agent qualifiziert und/oder vorhanden */
				bContinue=(comboIdmsAgent.getItemCount()>0);
			}
			
			/* Combobox aktivieren/deaktiveren */
			rightSide.enableControl(comboIdmsAgent,bDistinction && bContinue);
			
			/* Prüfen, ob durch Fortsetzung oben Agent schon gefunden wurde */
			if(comboIdmsAgent.getItemCount()>1)
				checkObjects_Agent_File_IdmsSegmentSelect_Agent();
		}
	}

	/**
	 * Loads the central versions for the selected agent, or opens the new-agent dialog when the
	 * "New agent..." entry is chosen.
	 */
	private void checkObjects_Agent_File_IdmsSegmentSelect_Agent()
	{
		Button checkDistinction = (Button)rightSide.getControl(m_compItemBar, "CHECK_IDMS_SEGMENTSELECT_DISTINCTION");
		CCombo comboIdmsAgent = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_IDMS_SEGMENTSELECT_IDMSAGENT");
		CCombo comboCentralVersion = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_IDMS_SEGMENTSELECT_CENTRALVERSION");
		CCombo comboSegments = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_IDMS_SEGMENTSELECT_SEGMENT");
        CLabel buttonNext=(CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
        if(buttonNext!=null)
			rightSide.enableControl(buttonNext, true);
		if(checkDistinction!=null && comboIdmsAgent!=null && comboCentralVersion!=null && comboSegments!=null)
		{
			boolean bDistinction=checkDistinction.getSelection();
			boolean bContinue=false;
			
			/* Wenn die 'distinction'-Option gezogen wurde, zum Agent-Name verzweigen */
			if(bDistinction)
			{
				/* Get the version (den Agent-Name hat der Handler für comboIdmsAgent geholt) */
				comboCentralVersion.removeAll();
				comboSegments.removeAll();
				
				/* Get name of IDMS agent */
				String szAgent="";
				int nSelectionIndex=comboIdmsAgent.getSelectionIndex();
				if(nSelectionIndex!=-1)
					szAgent=comboIdmsAgent.getItem(nSelectionIndex);
				// The entry is recognised by its localized text, so it must match the label used
				// when the list was built.
				if(szAgent.equals(currEnv.Lang.GetText("New agent...")))
				{
					/* Administration aufrufen */
					Text newAgent=new Text(currEnv.mainRightSide.rightView,SWT.NONE);
					new AgentItems().newAgentDialog(currEnv.mainRightSide,newAgent,true);
					newAgent.setVisible(false);
					if(newAgent.getText().equals("cancel"))
					{
						newAgent.dispose();
						
						/* Reselektieren */
						comboIdmsAgent.select(0);
						
						/* Fertig */
						return;
					}
					else
					{
						String newAgentName=newAgent.getText();
						newAgent.dispose();
						
						/* Add the new agent-name to the combobox */
						comboIdmsAgent.add(newAgentName,0);
						comboIdmsAgent.select(0);
						
						/* Fertig */
						return;
					}
				}
				
				String szIdmsCentralVersions[]=ImportAgentAccess.IdmsGetCentralVersions(szAgent);
				if(szIdmsCentralVersions!=null && szIdmsCentralVersions.length>0)
				{
					bContinue=true;
					
					/* Combobox mit Versionen füllen */
					comboCentralVersion.setItems(szIdmsCentralVersions);
					comboCentralVersion.select(0);
					
					/* Schon die Segmente vorbereiten */
					checkObjects_Agent_File_IdmsSegmentSelect_CentralVersion();
				}
				else
				{
			        MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			        messageBox.setMessage(currEnv.Lang.GetText("The selected agent is not qualified for an IDMS import with database distinction. Please select another agent."));
					messageBox.setText(Dashboard.ProductName);
			        messageBox.open();

					/* Disable next button */
					if(buttonNext!=null)
						rightSide.enableControl(buttonNext, false);
				}
			}
			
			/* Combobox aktivieren/deaktiveren */
			rightSide.enableControl(comboCentralVersion,bDistinction && bContinue);
			rightSide.enableControl(comboSegments,bDistinction && bContinue);
		}
	}
}
