/*
 * Runs a step-by-step wizard in the right-side dialog area that maintains DL/I secondary or
 * alternate index data. The user picks a z/ agent, then either a VSE library member or a z/OS PSB
 * library and member, then the affected structures, and Finish writes the index key records. Each
 * page is added to an expand bar as one item, and m_ExpItemList keeps those items in the order
 * they were shown. m_nActualPage and m_bNeedPage decide which page comes next or before. Next
 * stores the current page's values in m_ImportProps and m_DialogProps before it builds the next
 * page, and Finish merges m_DialogProps into currEnv.Settings.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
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

public class ImportDliIndexDialogs {
	
	/**
	 * Page indices in the order the wizard moves through them. PAGE_MAX sizes m_bNeedPage and ends
	 * the forward search in getNextNeededPage.
	 */
	static final int PAGE_SELECT_AGENT 						= 0;
	static final int PAGE_SELECT_VSE_DLI_PSB 				= 1;
	static final int PAGE_SELECT_MVS_DLI_PSBLIB 			= 2;
	static final int PAGE_SELECT_MVS_DLI_PSB 				= 3;
	static final int PAGE_SELECT_AFFECTED_STRUCTURES		= 4;
	static final int PAGE_FINISH							= 5;
	static final int PAGE_MAX								= 6;

	/**
	 * Marks which pages take part in navigation. All entries start true, and
	 * saveValues_SelectAgent turns the three PSB pages on or off by platform. For example, with
	 * page 1 false, Next from page 0 goes to page 2.
	 */
	boolean m_bNeedPage[] = new boolean[PAGE_MAX];
	/**
	 * Index of the page whose expand item is last in m_ExpItemList, which is the page the user is
	 * working on.
	 */
	int m_nActualPage = 0;
	
	private Environment currEnv = Dashboard.getEnvironment();
	
	final RightSide rightSide = currEnv.mainRightSide;
	/**
	 * The dialog that was active before this one; Cancel and Finish pass it to removeDialog so it
	 * comes back.
	 */
	final Composite dialogSave = currEnv.ActiveDialog;
	final Composite dialog = rightSide.prepareSubDialog("Maintaining secondary/alternate index", 3, true, false);
	final Composite m_compItemBar;
	final Composite m_compButtons;
	
	/**
	 * Three quarters of the primary monitor height, for example 1080 gives 810. Each page passes
	 * it as the height of its expand bar.
	 */
	final int m_nScreenHeight = (currEnv.mainDisplay.getPrimaryMonitor().getBounds().height * 3) / 4;

	ImportResultStruct m_IRS;
	Properties m_DialogProps;
	Properties m_ImportProps;
	
	Tree test;
	
	/**
	 * Expand items in the order their pages were shown, with index 0 always the agent page. Back
	 * and step-back dispose trailing entries, and showNextPage collapses the last entry before it
	 * appends a new one.
	 */
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	
	public ImportDliIndexDialogs(ImportResultStruct IRS, Properties ImportProps) {
		
		m_IRS = IRS;
		m_ImportProps = ImportProps;
		m_DialogProps = new Properties();
		
		// Every page counts as needed until the agent choice is saved and narrows the PSB pages.
		Arrays.fill(m_bNeedPage, true);
		m_nActualPage = PAGE_SELECT_AGENT;
		
		m_compItemBar = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 4);
		rightSide.MakeLine(dialog, 3);
		m_compButtons = rightSide.MakeGroup(dialog, 0, new GridLayout(4, true), 4);
		
		m_compItemBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		m_compButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));
		// These layout data replace the ones set just above. The item bar fills and spans three
		// columns; the button bar is centered at the bottom.
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.horizontalSpan = 3;
		m_compItemBar.setLayoutData(data);
		data = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);
		data.horizontalSpan = 3;
		m_compButtons.setLayoutData(data);
				
		// The first page is built before the buttons exist, which works because its check does
		// nothing. Later pages look up BUTTON_NEXT, which createButtonBar creates here.
		showPage_SelectAgent();
		createButtonBar();
	}
	  
	/**
	 * Builds the wizard, whose constructor already adds the first page and the buttons, without
	 * displaying it; call showDialog to show it.
	 */
	static ImportDliIndexDialogs prepareDialog(ImportResultStruct IRS, Properties ImportProps) {
		
		ImportDliIndexDialogs dialog = new ImportDliIndexDialogs(IRS, ImportProps);
		
		return dialog;
	}
	  
	void showDialog() {
		rightSide.showDialog(dialog, true);
	}
	
	/**
	 * Shared by the 'Back to this step' button of each page, with event.data carrying that page's
	 * expand item. After a successful step back leaves only the first item, Back is disabled
	 * because there is nothing left to go back to.
	 */
	final Listener stepBackListener = new Listener() {
		public void handleEvent(Event event) {
			switch (event.type) {
				case SWT.MouseDown: {
					BOSExpandItem item = (BOSExpandItem)event.data;
					if (showStepBackPage(item)) {
						if (m_ExpItemList.size() == 1) {
							CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_BACK");
							rightSide.enableControl(button, false);
						}
					}
				}
				break;
			}
		}
	};
	
    /**
     * Builds the first page: a read-only combo of agent names from getHostAgents and a button that
     * creates a new agent. It appends the page's expand item, adds its back button and restores
     * the earlier selection.
     */
    private void showPage_SelectAgent() {
        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nScreenHeight);

        Composite desc = rightSide.MakeGroup(composite, 0, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the agent with DL/I access."), SWT.LEFT, 0);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);

      Composite ctrl = rightSide.MakeGroup(composite, 0, new GridLayout(4, false), 4);
      data = new GridData(SWT.LEFT, SWT.TOP, true, false);
      data.horizontalSpan = 3;
      ctrl.setLayoutData(data);

        rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection:"), SWT.LEFT, 0);
      
      String[] szHostAgents = getHostAgents();
      final CCombo comboHostAgents = rightSide.MakeCombo(ctrl, szHostAgents, SWT.READ_ONLY, 0, "COMBO_SELECTAGENT", 200);

      rightSide.MakeFiller(ctrl);
      
    final Listener buttonListener = new Listener() {
        public void handleEvent(Event event) {
          switch (event.type) {
            case SWT.MouseDown:
            	
            	// A temporary Text carries the result out of newAgentDialog. The text "cancel"
            	// means the user cancelled; any other text is a new agent name, which goes to the
            	// top of the combo and is selected. The Text is disposed either way.
            	Text newAgent = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
            	
               	new AgentItems().newAgentDialog(currEnv.mainRightSide, newAgent, true);
               	
            	if (!newAgent.getText().equals("cancel")) {
            		comboHostAgents.add(newAgent.getText(), 0);
            		comboHostAgents.select(0);
            	}
            	newAgent.dispose();
              break;
          }
        }
      };
      rightSide.MakePush(ctrl, currEnv.Lang.GetText("New agent..."), "agent_new_16x16.png", 16, 0, buttonListener, null);

		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("DL/I agent"), null,
													 "EXPANDITEM_COMBO_SELECTAGENT", true);
		// Appended so that the list position matches the order in which pages were visited, which
		// the navigation methods rely on.
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_COMBO_SELECTAGENT");
		
        final Listener changeListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify || event.type == SWT.Selection) {
                    // Button or value of a list box change...
                	checkObjects_SelectAgent();
                }
            }
          };

        rightSide.addModifyListeners(ctrl, changeListener);

        // Selects the name stored earlier in m_DialogProps or currEnv.Settings, or the first entry
        // if none matches.
        getValues_SelectAgent();

    	// Deferred by 50 ms so the check runs on the UI thread after this page has been built.
    	dialog.getDisplay().timerExec(50, new Runnable() {
    		public void run() {
    			checkObjects_SelectAgent();
    		}
    	});

	  }

    private void checkObjects_SelectAgent() {
    	// Nothing to do...
    }
    
    private void getValues_SelectAgent() {
    	getPropertyValue_ComboBox("ImportDliIndex_SelectAgent_SelectAgent", "COMBO_SELECTAGENT");
    }
    
    /**
     * Stores the combo text under "SelectAgent", which later pages use to reach the agent. It then
     * clears the three PSB pages and the old PSB info so a changed agent keeps no stale choice. A
     * platform starting "z/V" needs the VSE page, and one starting "z/O" needs both z/OS pages. An
     * unknown agent or any other platform needs none of them, so Next goes straight to the
     * structures page.
     */
    private void saveValues_SelectAgent() {
    	savePropertyValue_ComboBox("ImportDliIndex_SelectAgent_SelectAgent", "COMBO_SELECTAGENT", "SelectAgent");
    	
    	CCombo comboSelectAgent = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_SELECTAGENT");
    	String szSelectedAgent = comboSelectAgent.getText();
    	
    	m_bNeedPage[PAGE_SELECT_VSE_DLI_PSB 	] = false;
    	m_bNeedPage[PAGE_SELECT_MVS_DLI_PSBLIB 	] = false;
    	m_bNeedPage[PAGE_SELECT_MVS_DLI_PSB 	] = false;
    	m_ImportProps.remove("Dli_VsePsbInfo");
    	m_ImportProps.remove("Dli_ZosPsbInfo");
    	
		RepoAgent selectedAgent = getAgentByName(szSelectedAgent);
		
		if (selectedAgent != null) {
	    	if (selectedAgent.m_szPlatform.startsWith("z/V")) {
	    		m_bNeedPage[PAGE_SELECT_VSE_DLI_PSB] = true;
	    	} else if (selectedAgent.m_szPlatform.startsWith("z/O")) {
	    		m_bNeedPage[PAGE_SELECT_MVS_DLI_PSBLIB	] = true;
	    		m_bNeedPage[PAGE_SELECT_MVS_DLI_PSB		] = true;
	    	}
		}
	}
    
    private void setEnabled_SelectAgent(boolean bEnabled) {
		CCombo combo = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_SELECTAGENT");
		if (combo != null) {
			rightSide.enableControl(combo, bEnabled);
		}
    }
    
    /**
     * Builds the VSE page: one tree item per library of the chosen agent. A library with
     * sub-libraries gets a "Please wait..." placeholder child so it shows an expander, and
     * treeListener loads the real children when the user expands it.
     */
    private void showPage_SelectVseDliPsb() {
        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nScreenHeight);

        Composite desc = rightSide.MakeGroup(composite, 0, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select a PSB that should be maintained for the DL/I secondary/alternate indexes."), SWT.LEFT, 0);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);

        Composite ctrl = rightSide.MakeGroup(composite, 0, new GridLayout(1, false), 4);
      data = new GridData(SWT.FILL, SWT.FILL, true, false);
      data.horizontalSpan = 3;
      ctrl.setLayoutData(data);

        rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection"), SWT.LEFT, 0);

      final Tree treeSegments = rightSide.MakeTree(ctrl, 0, "TREE_VSE_DLI_PSB", 0, 400, 200);
      data = new GridData(SWT.FILL, SWT.FILL, true, true);
      data.heightHint = 200;
      data.horizontalSpan = 1;
      treeSegments.setLayoutData(data);

      final Image imageFolder = RightSide.getImage("folder_16x16.png", 16);
      final Image imageFile = RightSide.getImage("file_16x16.png", 16);

      final String szAgent = m_ImportProps.getProperty("SelectAgent");
      ArrayList<AgentCommunication.VSE_Library> VseLibraryList = currEnv.Agent.getVSELibraryListFromAgent(szAgent);
		
      if (VseLibraryList != null && VseLibraryList.size() > 0) {
    	for (AgentCommunication.VSE_Library VseLibrary : VseLibraryList) {
        	TreeItem itemLibrary = new TreeItem(treeSegments, SWT.NONE);
      		// Displays text such as "L [3]" with the sub-library count, while the data holds the
      		// bare name that the agent calls need.
      		itemLibrary.setText(String.format("%s [%d]", VseLibrary.Name, VseLibrary.SubLibCount));
      		itemLibrary.setData(VseLibrary.Name);
        	itemLibrary.setImage(imageFolder);

        	if (VseLibrary.SubLibCount > 0) {
        	  TreeItem tItemChild = new TreeItem(itemLibrary, SWT.NONE);
        	 tItemChild.setText(currEnv.Lang.GetText("Please wait..."));
          	}
        }
      }
      
		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("PSB Selection for DL/I"), null,
													 				 "EXPANDITEM_EDIT_VSE_DLI_PSB", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_VSE_DLI_PSB");
		
        final Listener changeListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify || event.type == SWT.Selection) {
                    // Button or value of a list box change...
                	checkObjects_SelectVseDliPsb();
                }
            }
          };

        rightSide.addModifyListeners(ctrl, changeListener);

        // Loads children only when the single child is the placeholder, so each node is fetched
        // once. Expanding a library (no parent) adds its sub-libraries, each with its own
        // placeholder. Expanding a sub-library (whose parent has no parent) adds its members as
        // file items with the member object as data. Members get no placeholder, so they stay
        // leaves.
        TreeListener treeListener = new TreeListener() {
        	public void treeExpanded(TreeEvent event) {
            	TreeItem itemExpanded = (TreeItem)event.item;
            	
            	if (itemExpanded != null) {
           			TreeItem[] itemChilds = itemExpanded.getItems();
        	      	
           			if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
		        		
            			if (itemExpanded.getParentItem() == null) {
		        			ArrayList<AgentCommunication.VSE_SubLibrary> SubLibraryList = currEnv.Agent.getVSESubLibraryListFromAgent((String)itemExpanded.getData(), szAgent);
		        								
		        			// The placeholder is removed before the real children are added, so
		        			// only fetched entries stay under the library.
		        			itemChilds[0].dispose();
		        			
		        			for (AgentCommunication.VSE_SubLibrary SubLibrary : SubLibraryList) {
		          				TreeItem itemSubLibrary = new TreeItem(itemExpanded, SWT.NONE);
		                		itemSubLibrary.setText(String.format("%s [%d]", SubLibrary.Name, SubLibrary.MemberCount));
		                		itemSubLibrary.setData(SubLibrary.Name);
		                		itemSubLibrary.setImage(imageFolder);
		
		                		TreeItem tItemChild = new TreeItem(itemSubLibrary, SWT.NONE);
		                		tItemChild.setText(currEnv.Lang.GetText("Please wait..."));
		        			}
            			} else {
            				TreeItem itemParent = itemExpanded.getParentItem();
		        			
    						// Only second-level items (sub-libraries) load members; deeper items
    						// never get a placeholder.
    						if (itemParent.getParentItem() == null) {
        						// Sub-library
        	      	      		ArrayList<AgentCommunication.VSE_LibMember> LibMemberList = currEnv.Agent.getVSELibraryMemberListFromAgent((String)itemExpanded.getData(), szAgent);
        	      	      	
        						itemChilds[0].dispose();
        	          	
            	      	      	if (LibMemberList != null) {
                    	      	    for (AgentCommunication.VSE_LibMember LibMember : LibMemberList) {
                  	 		      	      TreeItem itemNew = new TreeItem(itemExpanded, SWT.NONE);
                  	 		      	      
                	 		      	      itemNew.setText(LibMember.Name);
               	 		      	      	  itemNew.setData(LibMember);
               	 		      	      	  itemNew.setImage(imageFile);
               	 		      	      	}
            	      	      	}
    						}
            			}
            		}
            	}
            }
        	public void treeCollapsed(TreeEvent event) {
        	}
    	};

        treeSegments.addTreeListener(treeListener);
        
        getValues_SelectVseDliPsb();

    	dialog.getDisplay().timerExec(50, new Runnable() {
    		public void run() {
    			checkObjects_SelectVseDliPsb();
    		}
    	});
	}
    
	  /**
	   * Enables Next only when exactly one item is selected, has no children and has a parent. A
	   * member under a sub-library qualifies. A library still holding its placeholder does not. An
	   * expanded sub-library with no members also qualifies, and showNextPage then checks that the
	   * choice really yields PSBs.
	   */
	  private void checkObjects_SelectVseDliPsb() {
	      Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_DLI_PSB");
	      CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
	      
	      boolean bNextEnabled = false;
	      
	      int nItemsSelected = treeSegments.getSelectionCount();
	      
	      if (nItemsSelected == 1) {
          	TreeItem[] itemsSelected = treeSegments.getSelection();
          	
          	TreeItem itemSelected = itemsSelected[0];
	      	
	      	if (itemSelected.getItemCount() == 0 && itemSelected.getParentItem() != null) {
	      		bNextEnabled = true;
	      	}
          }

	      if (buttonNext != null) {
	    	  rightSide.enableControl(buttonNext, bNextEnabled);
	      }
	  }

	  /**
	   * The stored value is the path from the top, such as "L,S,M". A deferred run walks it level
	   * by level and matches each item's text up to " [". For each level except the last it fires
	   * a synthetic Expand, expands the item and selects it. The last level is only selected. The
	   * walk stops at the first level with no match, and then Next is re-checked.
	   */
	  private void getValues_SelectVseDliPsb() {

		String szSegmentInfo = getPropertyValue("ImportDliIndex_VseDliPsbInfo");
		
		if (szSegmentInfo != null && szSegmentInfo.length() != 0) {
	        final Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_DLI_PSB");
	        final String[] szSplit = szSegmentInfo.split(",");
	        
	        dialog.getDisplay().timerExec(50, new Runnable() {
	            public void run() {
	                TreeItem itemToExpand = null;
	                
	                for (int i = 0; i < szSplit.length; i++) {
	                    TreeItem[] itemList = null;
	                    
	                    if (i == 0) {
	                    	itemList = treeSegments.getItems();
	                    } else {
	                    	itemList = itemToExpand.getItems();
	                    }
	                    itemToExpand = null;
	                    
	                    for (TreeItem item : itemList) {
	                    	String szText = item.getText();
	                    	int nIndex = szText.indexOf(" [");
	                    	
	                    	if (nIndex != -1) {
	                    		szText = szText.substring(0, nIndex);
	                    	}
	                    	if (szSplit[i].equals(szText)) {
	                    		itemToExpand = item;
	                    		break;
	                    	}
	                    }
	                    
	                    if (itemToExpand != null) {
	                        if (i < szSplit.length - 1) {
	                        	Event ev = new Event();
	                        	ev.type = SWT.Expand;
	                        	ev.item = itemToExpand;
	                            // notifyListeners calls treeListener at once, so the children are
	                            // loaded before the item is expanded and the next level is
	                            // searched.
	                            treeSegments.notifyListeners(SWT.Expand, ev); 
	                            itemToExpand.setExpanded(true);
	                            treeSegments.setSelection(itemToExpand);
	                            
	                            if (itemToExpand.getItemCount() > 0) {
		                            TreeItem test = itemToExpand.getItem(0); 
	                            	
			                        if (test != null) {
			                            while (test.getText().equals(currEnv.Lang.GetText("Please wait..."))) {
			                            	try {
	                        					java.lang.Thread.sleep(10);
			                            	} catch (InterruptedException e) {
				                            }
			                                test = itemToExpand.getItem(0);                                
			                            }
			                        }
	                            }
	                        } else {
	                            treeSegments.setSelection(itemToExpand);
	                        }
	                    } else {
	                        break;
	                    }
	                }

	    			checkObjects_SelectVseDliPsb();
	            }
	        });
		}
	  }

	  /**
	   * Does nothing when there is no selection, so both stored values stay as they were. For a
	   * member "M" under "S [4]" under "L [2]", the import property becomes "M,S", taken from the
	   * parent's data. The dialog property becomes the full path "L,S,M" with the counts stripped,
	   * which getValues_SelectVseDliPsb replays.
	   */
	  private void saveValues_SelectVseDliPsb() {

		Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_DLI_PSB");
      	TreeItem[] itemsSelected = treeSegments.getSelection();
      	
      	if (itemsSelected == null || itemsSelected.length == 0) {
      		return;
      	}
      	
      	TreeItem itemSegment = itemsSelected[0];

      	String szPsb = itemSegment.getText();
		String szDsnName = (String)itemSegment.getParentItem().getData();

		String szSegmentInfo = String.format("%s,%s", szPsb, szDsnName);
		
		m_ImportProps.remove("Dli_VsePsbInfo");
		m_ImportProps.setProperty("Dli_VsePsbInfo", szSegmentInfo);

		
		szSegmentInfo = itemSegment.getText();
		
		for (TreeItem itemParent = itemSegment.getParentItem(); itemParent != null; itemParent = itemParent.getParentItem()) {
			
			String szAdd = itemParent.getText();
			
			int nIndex = szAdd.indexOf(" [");
			
			if (nIndex != -1) {
				szAdd = szAdd.substring(0, nIndex);
			}
			
			szSegmentInfo = szAdd + "," + szSegmentInfo;
		}		
		m_DialogProps.remove("ImportDliIndex_VseDliPsbInfo");
		m_DialogProps.setProperty("ImportDliIndex_VseDliPsbInfo", szSegmentInfo);
	  }
	  
	  private void setEnabled_SelectVseDliPsb(boolean bEnabled) {
	      Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_DLI_PSB");
	      rightSide.enableControl(treeSegments, bEnabled);
	  }

	  /**
	   * Builds the z/OS library page: an edit field for the dataset name and a button that lets
	   * chooseZOSDataset fill that field for the chosen agent.
	   */
	  private void showPage_SelectZosDliPsbLib() {
	        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nScreenHeight);

	        Composite desc = rightSide.MakeGroup(composite, 0, new GridLayout(1, true), 4);
	        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please specify the PSB-library for the DL/I datasource."), SWT.LEFT, 0);
	        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
	        data.horizontalSpan = 3;
	        desc.setLayoutData(data);

	      Composite ctrl = rightSide.MakeGroup(composite, 0, new GridLayout(3, false), 4);
	      data = new GridData(SWT.LEFT, SWT.TOP, true, false);
	      data.horizontalSpan = 3;
	      ctrl.setLayoutData(data);
	      
	    	final Listener buttonListener = new Listener() {
	    	    public void handleEvent(Event event) {
	    	      switch (event.type) {
	    	      case SWT.MouseDown:
	    	        // Choose element from list;
	    	        String szAgent = m_ImportProps.getProperty("SelectAgent");
	    	        
	    	        Text textLib = (Text)rightSide.getControl(m_compItemBar, "EDIT_SELECT_ZOS_DLI_LIB_PSB");
	    	        
	    	        rightSide.chooseZOSDataset(szAgent, textLib);
	    	        break;
	    	      }
	    	    }
	    	  };
	    	  rightSide.MakeLabel(ctrl, "PSB-Library", SWT.LEFT, 0);
	    	  rightSide.MakeFiller(ctrl);
	    	  rightSide.MakeFiller(ctrl);
	    	  // Only the edit field carries the id that the check, save and restore methods look
	    	  // up; the MakeFiller calls keep the three-column grid aligned.
	    	  rightSide.MakeEdit(ctrl, "", "EDIT_SELECT_ZOS_DLI_LIB_PSB");
	    	  rightSide.MakeFiller(ctrl);
	    	  rightSide.MakePush(ctrl, currEnv.Lang.GetText("Library selection"), "folder_16x16.png", buttonListener, "BUTTON_SELECT_ZOS_DLI_LIB_PSB");

		  	BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("PSB Library Selection for DL/I"), null,
		  												 				 "EXPANDITEM_EDIT_SELECT_ZOS_DLI_LIB", true);
		  	m_ExpItemList.add(item);
			currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_EDIT_SELECT_ZOS_DLI_LIB");
			
	        final Listener changeListener = new Listener() {
	            public void handleEvent(Event event) {
	                if (event.type == SWT.Modify || event.type == SWT.Selection) {
	                    // Button or value of a list box change...
	                	checkObjects_SelectZosDliPsbLib();
	                }
	            }
	          };

	        // Any change in the edit field, including one made by the choose button, re-checks
	        // Next.
	        rightSide.addModifyListeners(ctrl, changeListener);
	        
	        getValues_SelectZosDliPsbLib();

	    	dialog.getDisplay().timerExec(50, new Runnable() {
	    		public void run() {
	    			checkObjects_SelectZosDliPsbLib();
	    		}
	    	});
		}

	  /**
	   * Next is enabled as soon as the library field holds at least one character; the name is not
	   * validated here.
	   */
	  private void checkObjects_SelectZosDliPsbLib() {
	      Text textLibPsb = (Text)rightSide.getControl(m_compItemBar, "EDIT_SELECT_ZOS_DLI_LIB_PSB");
		  CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");

		  if (buttonNext != null) {
			  rightSide.enableControl(buttonNext, textLibPsb.getText().length() > 0);
		  }
	  }

	  private void getValues_SelectZosDliPsbLib() {
		  getPropertyValue_TextEdit("ImportDliIndex_Select_Zos_Dli_Lib_Psb", "EDIT_SELECT_ZOS_DLI_LIB_PSB");
	  }

	  /**
	   * Stores the library name under "Select_Zos_Dli_Lib_Psb", which showPage_SelectZosDliPsb
	   * reads for its root item. It also marks the member page as needed again.
	   */
	  private void saveValues_SelectZosDliPsbLib() {
		  savePropertyValue_TextEdit("ImportDliIndex_Select_Zos_Dli_Lib_Psb", "EDIT_SELECT_ZOS_DLI_LIB_PSB", "Select_Zos_Dli_Lib_Psb");
		  
		  m_bNeedPage[PAGE_SELECT_MVS_DLI_PSB] = true;
	  }
	  
	  private void setEnabled_SelectZosDliPsbLib(boolean bEnabled) {
		  Text textLibPsb = (Text)rightSide.getControl(m_compItemBar, "EDIT_SELECT_ZOS_DLI_LIB_PSB");
		  CLabel buttonLibPsb = (CLabel)rightSide.getControl(m_compItemBar, "BUTTON_SELECT_ZOS_DLI_LIB_PSB");
		  
		  rightSide.enableControl(textLibPsb, bEnabled);
		  rightSide.enableControl(buttonLibPsb, bEnabled);
	  }
	  
	  /**
	   * Builds the z/OS member page with a single root item named after the library from the
	   * previous page. The root has data "P" and a placeholder child. Only this root loads
	   * children: expanding it fetches the member list, and each member becomes a leaf that
	   * carries the root's data.
	   */
	  private void showPage_SelectZosDliPsb() {
        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nScreenHeight);

        Composite desc = rightSide.MakeGroup(composite, 0, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select a PSB that should be maintained for the DLI secondary/alternate indexes."), SWT.LEFT, 0);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);

        Composite ctrl = rightSide.MakeGroup(composite, 0, new GridLayout(1, false), 4);
      data = new GridData(SWT.FILL, SWT.FILL, true, false);
      data.horizontalSpan = 3;
      ctrl.setLayoutData(data);

        rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection"), SWT.LEFT, 0);

      final Tree treeSegments = rightSide.MakeTree(ctrl, 0, "TREE_ZOS_DLI_PSB", 0, 400, 200);
      data = new GridData(SWT.FILL, SWT.FILL, true, true);
      data.heightHint = 200;
      data.horizontalSpan = 1;
      treeSegments.setLayoutData(data);

      final String szPsbLib = m_ImportProps.getProperty("Select_Zos_Dli_Lib_Psb");

      final Image imageFolder = RightSide.getImage("folder_16x16.png", 16);
      final Image imageFile = RightSide.getImage("file_16x16.png", 16);

  	  TreeItem itemPsbLib = new TreeItem(treeSegments, SWT.NONE);
     	itemPsbLib.setText(szPsbLib);
     	itemPsbLib.setData("P");
     	itemPsbLib.setImage(imageFolder);

      TreeItem tItemChild = new TreeItem(itemPsbLib, SWT.NONE);
      tItemChild.setText(currEnv.Lang.GetText("Please wait..."));
		
	  BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("PSB Selection for DL/I"), null,
													 			   "EXPANDITEM_EDIT_SELECT_ZOS_DLI_PSB", true);
	  m_ExpItemList.add(item);
	  currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_EDIT_SELECT_ZOS_DLI_PSB");
		
      final Listener changeListener = new Listener() {
          public void handleEvent(Event event) {
              if (event.type == SWT.Modify || event.type == SWT.Selection) {
                  // Button or value of a list box change...
                  checkObjects_SelectZosDliPsb();
              }
          }
        };

      rightSide.addModifyListeners(ctrl, changeListener);

      TreeListener treeListener = new TreeListener() {
      	public void treeExpanded(TreeEvent event) {
        	TreeItem itemExpanded = (TreeItem)event.item;
      	  
          	if (itemExpanded != null) {
         		TreeItem[] itemChilds = itemExpanded.getItems();

         		// Same rule as on the VSE page: the member list is fetched only while the
         		// placeholder is the only child.
         		if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
		      		String szAgent = m_ImportProps.getProperty("SelectAgent");
      		
		      		if (itemExpanded.getParentItem() == null) {

		      			// PSB library...
		      			String szDsnName = itemExpanded.getText();
		      	      	
		      	      	String[] szMemberList = currEnv.Agent.getZOSMemberListFromAgent(szAgent, szDsnName);
		      	      	
		      	      	itemChilds[0].dispose();
		          	
		      	      	for (String szMember : szMemberList) {
		 		      	      TreeItem itemNew = new TreeItem(itemExpanded, SWT.NONE);
		      	      	      
		 		      	      itemNew.setText(szMember);
	      	 		      	  itemNew.setData(itemExpanded.getData());
		      	 		      	  itemNew.setImage(imageFile);
		      	 		}
		      		}
          		}
          	}
          }
      	public void treeCollapsed(TreeEvent event) {
      	}
  	};

      treeSegments.addTreeListener(treeListener);
      
      getValues_SelectZosDliPsb();
      
	  dialog.getDisplay().timerExec(50, new Runnable() {
		public void run() {
	        checkObjects_SelectZosDliPsb();
		}
      });
	}
  
  /**
   * Next requires one selected leaf that has a parent, which means a member under the library
   * root. The root itself never qualifies.
   */
  private void checkObjects_SelectZosDliPsb() {
      Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_DLI_PSB");
      CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
      
      boolean bNextEnabled = false;
      
      int nItemsSelected = treeSegments.getSelectionCount();
      
      if (nItemsSelected == 1) {
      	TreeItem[] itemsSelected = treeSegments.getSelection();
      	
      	TreeItem itemSelected = itemsSelected[0];
      	
      	if (itemSelected.getItemCount() == 0 && itemSelected.getParentItem() != null) {
      		bNextEnabled = true;
      	}
      }

      if (buttonNext != null) {
    	  rightSide.enableControl(buttonNext, bNextEnabled);
      }
  }

  /**
   * The stored value is "member,library". When the library part is not empty, a deferred run
   * expands the tree's single root (without comparing its name to the stored library). It then
   * selects the child whose text equals the stored member, or leaves the selection unchanged if no
   * child matches.
   */
  private void getValues_SelectZosDliPsb() {

	String szSegmentInfo = getPropertyValue("ImportDliIndex_Select_ZosDliPsbInfo");
	
	if (szSegmentInfo != null && szSegmentInfo.length() != 0) {
		String[] szSplit = szSegmentInfo.split(",");
		
		String szPsb = szSplit[0];
		String szPsbLib = szSplit[1];
		
        final Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_DLI_PSB");
        TreeItem itemToExpand;
        
        if (szPsbLib.length() > 0) {
        	// Only one level in tree to expand...
        	itemToExpand = treeSegments.getItem(0);
        } else {
        	itemToExpand = null;
        }
        
        if (itemToExpand != null) {
            dialog.getDisplay().timerExec(50, new Runnable() {
                public void run() {
                    
                	Event ev = new Event();
                	ev.type = SWT.Expand;
                	ev.item = itemToExpand;
                    treeSegments.notifyListeners(SWT.Expand, ev); 
                    itemToExpand.setExpanded(true);
                    
                    if (itemToExpand.getItemCount() > 0) {
                        TreeItem test = itemToExpand.getItem(0); 
                        
                        if (test != null) {
                            while (test.getText().equals(currEnv.Lang.GetText("Please wait..."))) {
                            	try {
        							java.lang.Thread.sleep(10);
                            	} catch (InterruptedException e) {
                            	}
                                test = itemToExpand.getItem(0);                                
                            }
                        }
                    }

                    TreeItem[] items = itemToExpand.getItems();
                    TreeItem itemToSelect = null;
                    
                    for (TreeItem item : items) {
                    	if (item.getText().equals(szPsb)) {
                    		itemToSelect = item;
                    		break;
                    	}
                    }
                    
                    if (itemToSelect != null) {
                    	treeSegments.setSelection(itemToSelect);
                    }

    				checkObjects_SelectZosDliPsb();
                }
            });
        }
	}
  }
  
  /**
   * Writes "member,library" to both the import property and the dialog property. For member "M"
   * under root "L" this gives "M,L", and the library is taken from the root's text.
   */
  private void saveValues_SelectZosDliPsb() {

	Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_DLI_PSB");
  	TreeItem[] itemsSelected = treeSegments.getSelection();
  	
  	TreeItem itemSegment = itemsSelected[0];
  	
  	String szPsb = itemSegment.getText();
  	String szPsbLib = itemSegment.getParentItem().getText();
  	
  	String szPsbInfo = String.format("%s,%s", szPsb, szPsbLib);
	
	m_ImportProps.remove("Dli_ZosPsbInfo");
	m_ImportProps.setProperty("Dli_ZosPsbInfo", szPsbInfo);

	m_DialogProps.remove("ImportDliIndex_Select_ZosDliPsbInfo");
	m_DialogProps.setProperty("ImportDliIndex_Select_ZosDliPsbInfo", szPsbInfo);
  }
  
  private void setEnabled_SelectZosDliPsb(boolean bEnabled) {
      Tree treeSegments = (Tree)rightSide.getControl(m_compItemBar, "TREE_ZOS_DLI_PSB");
      rightSide.enableControl(treeSegments, bEnabled);
  }

  /**
   * Finds the structures affected by the chosen PSB. It uses the VSE PSB info, or the z/OS info
   * when that is empty, and asks the agent to analyze the module. Each PSB with a non-empty
   * alternate route key adds, for each of its segments, the repository DLI input tables named
   * "DBD.SEGMENT". Each distinct "source (validFrom)" becomes a checkable item with the table as
   * data.
   */
  private void showPage_AffectedStructures() {
      Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nScreenHeight);

      Composite desc = rightSide.MakeGroup(composite, 0, new GridLayout(1, true), 4);
      rightSide.MakeLabel(desc, currEnv.Lang.GetText("Multiple structures are affected by the maintenance for the DL/I secondary/alternate indexes."), SWT.LEFT, 0);
      rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the desired structure."), SWT.LEFT, 0);
      GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
      data.horizontalSpan = 3;
      desc.setLayoutData(data);

    Composite ctrl = rightSide.MakeGroup(composite, 0, new GridLayout(1, false), 4);
    data = new GridData(SWT.FILL, SWT.FILL, true, false);
    data.horizontalSpan = 3;
    ctrl.setLayoutData(data);

    rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("Update all affected structures"), false, "CHECK_AFFECTED_STRUCTURES_ALL");
    Button buttonStructuresSpecial =
    	rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("Update special structures"), false, "CHECK_AFFECTED_STRUCTURES_SPECIAL");
    
      rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection"), SWT.LEFT, 0);

  	  // Stored on the tree under "MarkedItems". It remembers which items are checked in special
  	  // mode so that switching between the radios can restore them.
  	  ArrayList<TreeItem> MarkedItems = new ArrayList<TreeItem>();
      final Tree treeStructures = rightSide.MakeTree(ctrl, SWT.CHECK, "TREE_AFFECTED_STRUCTURES", 0, 400, 200);
      // Kept in a field in addition to the id lookup used by the other methods.
      test = treeStructures;
     	data = new GridData(SWT.FILL, SWT.FILL, true, true);
     	data.heightHint = 200;
     	data.horizontalSpan = 1;
     	treeStructures.setLayoutData(data);
     	treeStructures.setData("MarkedItems", MarkedItems);

      final Image imageTable = RightSide.getImage("table_16x16.png", 16);

      final String szAgent = m_ImportProps.getProperty("SelectAgent");
      final String szSourceToUpdate = m_ImportProps.getProperty("SourceToUpdate");
      
  	  String szSegmentInfo = m_ImportProps.getProperty("Dli_VsePsbInfo");
  	  
  	  if (szSegmentInfo == null || szSegmentInfo.length() == 0) {
  		  szSegmentInfo = m_ImportProps.getProperty("Dli_ZosPsbInfo");
  	  }
  	  
      AgentCommunication.DLI_Module DliModule = null;
      if (szSegmentInfo != null && szSegmentInfo.length() != 0) {
      String[] szSplit = szSegmentInfo.split(",");

      // Drops everything from the first dot on, so "P1.X" becomes "P1".
      if (szSplit[0].indexOf(".") != -1) {
    	  // Is a VSE PSB > remove the type.
    	  szSplit[0] = szSplit[0].substring(0, szSplit[0].indexOf("."));
      }
      
	  // The arguments are the agent, the library or dataset (second field) and the PSB name (first
	  // field).
	  DliModule = currEnv.Agent.getAnalyzeDLIModule(szAgent, szSplit[1], szSplit[0]);
      }
	  
      if (DliModule != null && DliModule.PSBs != null) {
    	  
    	  // Used as a set keyed by entry text. The same table can be reached through several PSBs
    	  // or segments but is listed once.
    	  Properties AlreadyInTree = new Properties();

    	  for (AgentCommunication.DLI_Module.DLI_PSB Psb : DliModule.PSBs) {

        	  String szDbd = Psb.DBDName;
        	  
        	  if (Psb.AlternateRouteKey == null || Psb.AlternateRouteKey.length() == 0) {
        		  // No secondary/alternate indexes!!
        		  continue;
        	  }
        	  
        	  for (AgentCommunication.DLI_Module.DLI_PSB.DLI_PSB_Child Child : Psb.Segments) {
        		  
        		  String szSegment = Child.SegmentName;
        		  String szSourceName = String.format("%s.%s", szDbd, szSegment);
        		  
                  ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "DLI", szSourceName, "");
                  
                  if (InputTables == null || InputTables.size() == 0) {
                	  // Nothing to do...
                	  continue;
                  }
                  
                  for (RepoInputTable table : InputTables) {
                	  String szEntry = String.format("%s (%s)", table.m_szSourceName, table.m_szValidFrom);
                	  
                	  if (!AlreadyInTree.containsKey(szEntry)) {
                		  AlreadyInTree.setProperty(szEntry, "X");
      	 		      	  TreeItem itemStructure = new TreeItem(treeStructures, SWT.NONE);
      	 		      	  itemStructure.setText(szEntry);
      	 		      	  itemStructure.setData(table);
      	 		      	  itemStructure.setImage(imageTable);
      	 		      	  // Prefix match: SourceToUpdate "D.S" marks "D.S (v)" and also "D.S2
      	 		      	  // (v)". Marked items are checked when checkObjects_AffectedStructures
      	 		      	  // runs in special mode.
      	 		      	  if (szSourceToUpdate != null && szSourceToUpdate.length() != 0 && szEntry.startsWith(szSourceToUpdate)) {
      	 		      		  MarkedItems.add(itemStructure);
      	 		      	  }
                	  }
                  }
        	  }
            }
      }
      
	  BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Structure Selection"), null,
													 			   "EXPANDITEM_AFFECTED_STRUCTURES", true);
	  m_ExpItemList.add(item);
	  currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_AFFECTED_STRUCTURES");
	
      final Listener changeListener = new Listener() {
          public void handleEvent(Event event) {
              if (event.type == SWT.Modify || event.type == SWT.Selection) {
                  // Button or value of a list box change...
                  checkObjects_AffectedStructures();
              }
          }
        };

      // Only the Special radio gets this listener, so the check reacts to Selection events on that
      // button.
      buttonStructuresSpecial.addListener(SWT.Selection, changeListener);
      
      getValues_AffectedStructures();
      
	  dialog.getDisplay().timerExec(50, new Runnable() {
		public void run() {
	        checkObjects_AffectedStructures();
		}
      });
  }

  /**
   * In All mode it first rebuilds MarkedItems from the items that are checked now. It then checks
   * every item and disables the tree, so the special choice survives. In Special mode it enables
   * the tree and restores the checks from MarkedItems. Example: items A, B, C with only B checked;
   * choosing All stores [B] and checks all three, and choosing Special again checks only B.
   */
  private void checkObjects_AffectedStructures() {
      Tree treeStructures = (Tree)rightSide.getControl(m_compItemBar, "TREE_AFFECTED_STRUCTURES");
      Button buttonStructuresAll      = (Button)rightSide.getControl(m_compItemBar, "CHECK_AFFECTED_STRUCTURES_ALL");
      Button buttonStructuresSpecial  = (Button)rightSide.getControl(m_compItemBar, "CHECK_AFFECTED_STRUCTURES_SPECIAL");
	  @SuppressWarnings("unchecked")
	  ArrayList<TreeItem> MarkedItems = (ArrayList<TreeItem>)treeStructures.getData("MarkedItems");

	  if (buttonStructuresAll.getSelection()) {

		  MarkedItems.clear();
		  
		  for (TreeItem item : treeStructures.getItems()) {
			  if (item.getChecked()) {
				  MarkedItems.add(item);
			  }
			  item.setChecked(true);
		  }
		  treeStructures.setEnabled(false);
		  return;
	  }
		  
	  if (buttonStructuresSpecial.getSelection()) {
		  treeStructures.setEnabled(true);
		  
		  for (TreeItem item : treeStructures.getItems()) {
			  item.setChecked(MarkedItems.contains(item));
		  }
		  return;
	  }
	  
  }
  
  /**
   * A stored "ALL" selects the All radio. Anything else, including the empty result when nothing
   * is stored, selects Special.
   */
  private void getValues_AffectedStructures() {
	  String szAffectedStructures = getPropertyValue("ImportDliIndex_AffectedStructures");
	  
	  if (szAffectedStructures.length() == 0) {
		  szAffectedStructures = "SPECIAL";
	  }
	  
	  if (szAffectedStructures.equals("ALL")) {
		  Button buttonStructuresAll = (Button)rightSide.getControl(m_compItemBar, "CHECK_AFFECTED_STRUCTURES_ALL");
		  buttonStructuresAll.setSelection(true);
	  } else {
		  Button buttonStructuresSpecial = (Button)rightSide.getControl(m_compItemBar, "CHECK_AFFECTED_STRUCTURES_SPECIAL");
		  buttonStructuresSpecial.setSelection(true);
	  }
  }
  
  private void saveValues_AffectedStructures() {
	  
  }
  
  private void setEnabled_AffectedStructures(boolean bEnabled) {
      Tree treeSegments              = (Tree) rightSide.getControl(m_compItemBar, "TREE_AFFECTED_STRUCTURES");
      Button buttonStructuresAll     = (Button)rightSide.getControl(m_compItemBar, "CHECK_AFFECTED_STRUCTURES_ALL");
      Button buttonStructuresSpecial = (Button)rightSide.getControl(m_compItemBar, "CHECK_AFFECTED_STRUCTURES_SPECIAL");
      
      rightSide.enableControl(treeSegments, bEnabled);
      
      rightSide.enableControl(buttonStructuresAll, bEnabled);
      rightSide.enableControl(buttonStructuresSpecial, bEnabled);
  }
  
  /**
   * Builds the confirmation page. It gets no 'Back to this step' button, and its deferred check
   * turns Next off and Finish on.
   */
  private void showPage_Finish() {
      Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nScreenHeight);

      Composite desc = rightSide.MakeGroup(composite, 0, new GridLayout(1, true), 4);
      rightSide.MakeLabel(desc, currEnv.Lang.GetText("All information relevant to the maintenance for secondary/alternate indexes have been determined."), SWT.LEFT, 0);
      rightSide.MakeLabel(desc, currEnv.Lang.GetText("'Finish' completes the maintenance."), SWT.LEFT, 0);
      GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
      data.horizontalSpan = 3;
      desc.setLayoutData(data);

      BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Confirmation"), null,
													 			   "EXPANDITEM_FINISH", true);
	  m_ExpItemList.add(item);

  	  dialog.getDisplay().timerExec(50, new Runnable() {
  		public void run() {
  			checkObjects_Finish();
  		}
  	});
  }

  private void checkObjects_Finish() {
	  rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"), false);
	  rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_FINISH"), true);
  }
  
  /**
   * Dispatches to the save method of the current page. PAGE_FINISH has no case, so nothing is
   * saved there.
   */
  public void saveValuesOfActualPage() {
	  switch (m_nActualPage) {
	  
	  case PAGE_SELECT_AGENT:
		  saveValues_SelectAgent();
		  break;
		  
	  case PAGE_SELECT_VSE_DLI_PSB:
		  saveValues_SelectVseDliPsb();
		  break;
		  
	  case PAGE_SELECT_MVS_DLI_PSBLIB:
		  saveValues_SelectZosDliPsbLib();
		  break;
		  
	  case PAGE_SELECT_MVS_DLI_PSB:
		  saveValues_SelectZosDliPsb();
		  break;
		  
	  case PAGE_SELECT_AFFECTED_STRUCTURES:
		  saveValues_AffectedStructures();
		  break;
	  }
  }
  
  /**
   * Freezes an earlier page's controls when the wizard moves on, and unfreezes them when the user
   * goes back to it.
   */
  private void setEnabled_ActualPage(boolean bEnabled) {
	  
	  switch (m_nActualPage) {
	  
	  case PAGE_SELECT_AGENT:
		  setEnabled_SelectAgent(bEnabled);
		  break;
		  
	  case PAGE_SELECT_VSE_DLI_PSB:
		  setEnabled_SelectVseDliPsb(bEnabled);
		  break;
		  
	  case PAGE_SELECT_MVS_DLI_PSBLIB:
		  setEnabled_SelectZosDliPsbLib(bEnabled);
		  break;
		  
	  case PAGE_SELECT_MVS_DLI_PSB:
		  setEnabled_SelectZosDliPsb(bEnabled);
		  break;
		  
	  case PAGE_SELECT_AFFECTED_STRUCTURES:
		  setEnabled_AffectedStructures(bEnabled);
		  break;
	  }
  }
  
  /**
   * Next has already saved the current page, so Dli_VsePsbInfo is present when the VSE page is
   * checked. If analysis yields no PSBs, a warning appears and the page stays. Otherwise the
   * current controls are disabled, the current item is collapsed, and the next needed page is
   * built and appended. The method returns false when no needed page follows.
   */
  public boolean showNextPage() {
	  
	  if (m_nActualPage == PAGE_SELECT_VSE_DLI_PSB) {
		  String szAgent = m_ImportProps.getProperty("SelectAgent");

		  String szSegmentInfo = m_ImportProps.getProperty("Dli_VsePsbInfo");
	      String[] szSplit = szSegmentInfo.split(",");
	      
	      if (szSplit[0].indexOf(".") != -1) {
	    	  // Is a VSE PSB > remove the type.
	    	  szSplit[0] = szSplit[0].substring(0, szSplit[0].indexOf("."));
	      }
	      
		  AgentCommunication.DLI_Module DliModule = currEnv.Agent.getAnalyzeDLIModule(szAgent, szSplit[1], szSplit[0]);
		  
	      if (DliModule == null || DliModule.PSBs == null || DliModule.PSBs.size() == 0) {
	    	  MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
	    	  messageBox.setMessage(currEnv.Lang.GetText("The selected entry is not a PSB. Please select a PSB from the tree-view."));
	    	  messageBox.setText(Dashboard.ProductName);
	    	  messageBox.open();
	    	  return false;
	      }
	  }
	  
	  int nNextPage = getNextNeededPage();
	  
	  if (nNextPage != -1) {
		  setEnabled_ActualPage(false);

		  // The last item belongs to the current page, because each showPage method appends
		  // exactly one item.
		  BOSExpandItem expItem = m_ExpItemList.get(m_ExpItemList.size() - 1);
		  if (expItem != null && !expItem.isDisposed()) {
			  expItem.setExpanded(false);
		  }
		  
		  switch (nNextPage) {
		  
		  case PAGE_SELECT_AGENT:
			  showPage_SelectAgent();
			  break;
			  
		  case PAGE_SELECT_VSE_DLI_PSB:
			  showPage_SelectVseDliPsb();
			  break;
			  
		  case PAGE_SELECT_MVS_DLI_PSBLIB:
			  showPage_SelectZosDliPsbLib();
			  break;
			  
		  case PAGE_SELECT_MVS_DLI_PSB:
			  showPage_SelectZosDliPsb();
			  break;

		  case PAGE_SELECT_AFFECTED_STRUCTURES:
			  showPage_AffectedStructures();
			  break;

		  case PAGE_FINISH:
			  showPage_Finish();
		  }
		  // Updated only after the new page has been built and its item appended.
		  m_nActualPage = nNextPage;
		  
		  return true;
	  }
	  return false;
  }
  
  /**
   * Requires at least two items, since it reopens the item at size-2. The Back button is disabled
   * once only one item remains. The last item is disposed, and the previous page's widgets still
   * hold their values and are re-enabled. Leaving the finish page also turns Finish off again.
   */
  public boolean showPreviousPage() {
	  
		  int nPrevPage = getPreviousNeededPage();
		  
		  if (nPrevPage != -1) {

			  BOSExpandItem expItem = m_ExpItemList.get(m_ExpItemList.size() - 2);
			  if (expItem != null && !expItem.isDisposed()) {
				  expItem.setExpanded(true);
			  }
			  
			  expItem = m_ExpItemList.get(m_ExpItemList.size() - 1);
			  if (expItem != null && !expItem.isDisposed()) {
				  m_ExpItemList.remove(expItem);
				  expItem.dispose();
			  }

			  if (m_nActualPage == PAGE_FINISH) {
				  rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"), true);
				  rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_FINISH"), false);
			  } else {
				  rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"), true);
			  }

			  m_nActualPage = nPrevPage;
			  
			  setEnabled_ActualPage(true);
			  
			  return true;
		  }
		  
		  return false;
	  }
	  
  /**
   * The target page is worked out by getStepBackNeededPage before any item is removed, because
   * that count needs the trailing items. Items after the target are then disposed from the end;
   * index 0 is never removed. The button states and m_nActualPage are updated whenever the target
   * item is still alive.
   */
  public boolean showStepBackPage(BOSExpandItem stepBackToItem) {
	  
	  if (stepBackToItem != null && !stepBackToItem.isDisposed()) {
		  int nStepBackPage = getStepBackNeededPage(stepBackToItem);
		  
		  if (nStepBackPage != -1) {
			  // Example: items for pages 0, 2, 3, 4 and a click on the item at index 1 remove the
			  // items for pages 4 and 3, leaving page 2 current.
			  for (int i = m_ExpItemList.size() - 1; i > 0; i--) {
				  BOSExpandItem expItem = m_ExpItemList.get(i);
				  if (expItem != null && !expItem.isDisposed()) {
					  if (expItem == stepBackToItem) {
						  break;
					  }
					  m_ExpItemList.remove(expItem);
					  expItem.dispose();
				  }
			  }
			  stepBackToItem.setExpanded(true);
		  }
		
			  if (m_nActualPage == PAGE_FINISH) {
				  rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"), true);
				  rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_FINISH"), false);
			  } else {
				  rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"), true);
			  }

			  m_nActualPage = nStepBackPage;
			  
			  setEnabled_ActualPage(true);
			  
			  return true;
		  }
		  return false;
	  }
	  
	  /**
	   * One listener tells the buttons apart by the widget's id in its data. Cancel sets result 10
	   * and closes without saving settings. Next saves the page before moving on and enables Back
	   * after a successful move. Finish writes the index data, sets result 0 and merges
	   * m_DialogProps into currEnv.Settings, so a later run restores these choices through
	   * getPropertyValue.
	   */
	  public void createButtonBar() {
		  final Listener buttonListener = new Listener() {
			  public void handleEvent(Event event) {
				  switch (event.type) {
				  case SWT.MouseDown:
					  if (((String)event.widget.getData()).equals("BUTTON_CANCEL")) {
						  m_IRS.m_nRc = 10;		// Cancel
						  rightSide.removeDialog(dialog, dialogSave);
					  } else if (((String)event.widget.getData()).equals("BUTTON_BACK")) {
						  if (showPreviousPage()) {
							  if (m_ExpItemList.size() == 1) {
								  CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_BACK");
								  rightSide.enableControl(button, false);
							  }
						  }
					  } else if (((String)event.widget.getData()).equals("BUTTON_NEXT")) {
						  saveValuesOfActualPage();
						  if (showNextPage()) {
							  CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_BACK");
							  rightSide.enableControl(button, true);
						  }
					  } else if (((String)event.widget.getData()).equals("BUTTON_FINISH")) {
						  AddDliIndex();
						  m_IRS.m_nRc = 0;		// OK
						  currEnv.Settings.putAll(m_DialogProps);
						  rightSide.removeDialog(dialog, dialogSave);
					  }
					  break;
				  }
			  }
		  };

		  rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("Cancel"), buttonListener, "BUTTON_CANCEL");
		  CLabel buttonBack = rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("< Back"), buttonListener, "BUTTON_BACK");
		  rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("Next >"), buttonListener, "BUTTON_NEXT");
		  CLabel buttonFinish = rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("Finish"), buttonListener, "BUTTON_FINISH");
		  // Finish is enabled only by checkObjects_Finish, and Back only after the first
		  // successful Next.
		  rightSide.enableControl(buttonFinish, false);
		  rightSide.enableControl(buttonBack, false);
	}
	  
	  /**
	   * Returns the first needed index above the current page, or -1 if there is none. With needs
	   * [T,F,T,T,T,T] and current page 0 it returns 2; from PAGE_FINISH the search reaches 6 and
	   * returns -1.
	   */
	  public int getNextNeededPage() {
		  
		  int nNextPage = m_nActualPage + 1;

		  while (nNextPage < PAGE_MAX) {
			  if (m_bNeedPage[nNextPage]) {
				  break;
			  }
			  nNextPage++;
		  }

		  if (nNextPage == PAGE_MAX) {
			  nNextPage = -1;
		  }
		  
		  return nNextPage;
	  }
	  
	  /**
	   * Returns the nearest needed index below the current page, or -1 at page 0. With page 1 not
	   * needed and current page 2 it returns 0.
	   */
	  public int getPreviousNeededPage() {
		  
		  int nPrevPage = m_nActualPage - 1;
		  
		  while (nPrevPage >= 0) {
			  if (m_bNeedPage[nPrevPage]) {
				  break;
			  }
			  nPrevPage--;
		  }

		  return nPrevPage;
	  }
	  
	  /**
	   * Walks m_ExpItemList from the end and steps back one needed page for each live item until
	   * it meets the target; disposed items cost no step. Example: pages 0, 2, 3, 4 shown, current
	   * page 4, target at index 1: index 3 gives page 3, index 2 gives page 2, and index 1 stops
	   * the walk, so the result is 2.
	   */
	  public int getStepBackNeededPage(BOSExpandItem stepBackToItem) {
		  
		  int nStepBackPage = m_nActualPage;

		  for (int i = m_ExpItemList.size() - 1; i > 0; i--) {
			  BOSExpandItem expItem = m_ExpItemList.get(i);
			  if (expItem != null && !expItem.isDisposed()) {
				  if (expItem == stepBackToItem) {
					  break;
				  }
				  nStepBackPage = nStepBackPage - 1;
				  while (nStepBackPage >= 0) {
					  if (m_bNeedPage[nStepBackPage]) {
						  break;
					  }
					  nStepBackPage = nStepBackPage - 1;
				  }
			  }
		  }
			  
		  return nStepBackPage;
	  }
	  
	  /**
	   * Always writes the dialog property, which is persisted on Finish. The import property,
	   * which later pages and the import read, is written only when its key is not null.
	   */
	  private void savePropertyValue(String szKey, String szValue, String szKeyForImportProps) {
		  m_DialogProps.remove(szKey);
		  m_DialogProps.setProperty(szKey, szValue);
		  if (szKeyForImportProps != null) {
			  m_ImportProps.remove(szKeyForImportProps);
			  m_ImportProps.setProperty(szKeyForImportProps, szValue);
		  }
	  }
	  
	  private void savePropertyValue_TextEdit(String szKey, String szTextId, String szKeyForImportProps) {
		  Text text = (Text)rightSide.getControl(m_compItemBar, szTextId);
		  if (text != null) {
			  savePropertyValue(szKey, text.getText(), szKeyForImportProps);
		  }
	  }
	  
	  private void savePropertyValue_ComboBox(String szKey, String szComboId, String szKeyForImportProps) {
		  CCombo combo = (CCombo)rightSide.getControl(m_compItemBar, szComboId);
		  if (combo != null) {
			  savePropertyValue(szKey, combo.getText(), szKeyForImportProps);
		  }
	  }

	  /**
	   * Looks first in m_DialogProps, then in currEnv.Settings, and returns an empty string when
	   * neither has the key. A key present in m_DialogProps wins even when its value is empty. The
	   * "_NOVAL_" marker stands for "not found yet" between the two lookups.
	   */
	  private String getPropertyValue(String szKey) {
		  
		  String szValue = "_NOVAL_";
		  
		  if (m_DialogProps != null &&
			  !m_DialogProps.isEmpty() &&
			  m_DialogProps.containsKey(szKey)) {
			  szValue = m_DialogProps.getProperty(szKey);
		  }
		  if (szValue.equals("_NOVAL_") &&
			  currEnv.Settings != null &&
			  !currEnv.Settings.isEmpty() &&
			  currEnv.Settings.containsKey(szKey)) {
			  szValue = currEnv.Settings.getProperty(szKey);
		  }
		  if (szValue.equals("_NOVAL_")) {
			  szValue = "";
		  }
		  return szValue;
	  }
	  
	  private void getPropertyValue_TextEdit(String szKey, String szTextId) {
		  Text text = (Text)rightSide.getControl(m_compItemBar, szTextId);
		  if (text != null) {
			  text.setText(getPropertyValue(szKey));
		  }
	  }
	  
	  /**
	   * Selects entry 0 first so the combo always shows a selection. A stored text is applied only
	   * when it equals one of the items exactly; otherwise entry 0 stays selected.
	   */
	  private void getPropertyValue_ComboBox(String szKey, String szComboId) {
		  CCombo combo = (CCombo)rightSide.getControl(m_compItemBar, szComboId);
		  if (combo != null) {
			  String szText = getPropertyValue(szKey);
			  
			  combo.select(0);
			  
			  if (szText.length() != 0) {
				  String[] szItems = combo.getItems();
				  for (int nItem = 0; nItem < szItems.length; nItem++) {
					  if (szText.equals(szItems[nItem])) {
						  combo.select(nItem);
						  combo.setText(szText);
						  break;
					  }
				  }
			  }
		  }
	  }
	  
	  /**
	   * Lists the names of the agents in the current group whose platform starts with "z/", as of
	   * the current UTC time. The array has at least one element, so when no agent matches it
	   * holds a single null entry.
	   */
	  private String[] getHostAgents() {
		  
		  ArrayList<RepoAgent> Agents = 
				  		RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
		  ArrayList<String>listAgents = new ArrayList<String>();
		  
		  if (Agents != null) {
			  for (int nAgent = 0; nAgent < Agents.size(); nAgent++) {
				  RepoAgent Agent = Agents.get(nAgent);
				  if (Agent.m_szPlatform.startsWith("z/")) {
					  listAgents.add(Agent.m_szAgentName);
				  }
			  }
			  	Agents.clear();
		  }

		  String[] szAgents = new String[Math.max(1, listAgents.size())];

		  for (int i = 0; i < listAgents.size(); i++) {
			  szAgents[i] = listAgents.get(i);
		  }
	      listAgents.clear();
	      
	      return szAgents;
	  }
	  
	  /**
	   * Returns the first agent stored under that name in the current group, or null when there is
	   * none.
	   */
	  private RepoAgent getAgentByName(String szName) {
		  RepoAgent resultAgent = null;

		  ArrayList<RepoAgent> Agents = 
				  RepoAgent.get(currEnv.GroupId, szName, TimeStamp.getNowUTC());
		  
		  if (Agents != null && Agents.size() != 0) {
			  resultAgent = Agents.get(0);
		  }
		  
		  return resultAgent;
	  }
	  
	  /**
	   * Processes each checked structure; in All mode every item is checked, so every structure is
	   * processed. For each one it sets up ImportDli with the agent, the member, the segment and
	   * the same PSB info as the structures page. It has ImportDli derive the secondary index key
	   * records from the table and its repository fields, then stamps and stores each record and
	   * collects it in m_IRS.
	   */
	  private void AddDliIndex() {
		  
		  String szAgent = m_ImportProps.getProperty("SelectAgent");

		  Tree treeStructures = (Tree)rightSide.getControl(m_compItemBar, "TREE_AFFECTED_STRUCTURES");
		  
		  for (TreeItem item : treeStructures.getItems()) {
			  if (item.getChecked()) {
				  RepoInputTable table = (RepoInputTable)item.getData();
				  
				  int nSegmentKeyLen  = table.m_nDLISegmentKeyLen;
				  int nConcatKeyLen   = table.m_nDLIConcatKeyLen;
				  
				  ImportDli importDli = new ImportDli(m_ImportProps);
				  importDli.m_szAgentName = szAgent;
				  
				  String szSourceName = table.m_szSourceName;
				  // The regex "[.]" matches a literal dot, so "D.S" gives member "D" and segment
				  // "S".
				  String[] szSplit = szSourceName.split("[.]");
				  importDli.m_szMember  = szSplit[0];
				  importDli.m_szSegment = szSplit[1];
				  
				  String szSegmentInfo = m_ImportProps.getProperty("Dli_VsePsbInfo");
				  
				  if (szSegmentInfo == null || szSegmentInfo.length() == 0) {
					  szSegmentInfo = m_ImportProps.getProperty("Dli_ZosPsbInfo");
				  }
				  
				  if (szSegmentInfo != null && szSegmentInfo.length() != 0) {
				      szSplit = szSegmentInfo.split(",");
		
				      importDli.m_szPsbName = szSplit[0];
				      importDli.m_szDsnName = szSplit[1];
		
				      // Same suffix rule as on the structures page: the PSB name is cut at its
				      // first dot.
				      if (importDli.m_szPsbName.indexOf(".") != -1) {
				    	  importDli.m_szPsbName = importDli.m_szPsbName.substring(0, importDli.m_szPsbName.indexOf("."));
				      }
				  }
				  ImportTableStructure Table = new ImportTableStructure("", importDli.m_szSegment, false, 'T', 0L, 0L);
				  
				  Table.m_ObjectStructure.m_InputTable = table;
				  Table.m_ObjectStructure.m_InputFields = 
						  RepoInputField.get(table.m_szGroupId, table.m_szSourceType, table.m_szSourceName, 0, "",
								  			 table.m_szValidFrom, table.m_szValidUntil);
				  importDli.createSecondaryIndexInfo(Table, "", importDli.m_szSegment, nSegmentKeyLen, nConcatKeyLen);
				  
				  // Each key record takes the group, source and validity range of its table so
				  // that it belongs to that structure version. change is called once with the
				  // record as the first argument and once as the second, and the record is then
				  // added to the result.
				  for (RepoInputTableDLIAKey DliAKey : Table.m_ObjectStructure.m_InputTableDliAKeys) {
					  DliAKey.m_szGroupId     = table.m_szGroupId;
					  DliAKey.m_szSourceName  = table.m_szSourceName;
	                  DliAKey.m_szValidFrom   = table.m_szValidFrom;
	                  DliAKey.m_szValidUntil  = table.m_szValidUntil;
					  
					  RepoInputTableDLIAKey.change(DliAKey, null, false, true);
					  RepoInputTableDLIAKey.change(null, DliAKey, false, true);
	
					  m_IRS.m_InputTablesDliAKey.add(DliAKey);
				  }
			  }
		  }
	  }
}
