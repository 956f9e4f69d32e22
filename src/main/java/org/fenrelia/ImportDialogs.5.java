package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs {

	boolean[] m_bNeedPage = new boolean[71];
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	private int m_nContentHeight = currEnv.WindowHeight*3/4;
	Properties m_DialogProps;
	Properties m_ImportProps;

	//-- liste aller ExpandItems (aktuelle und bereits abgearbeitete)
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	final org.eclipse.swt.widgets.Listener stepBackListener;



	private void showPage_DB2_Tables()
		{
		CLabel button= (CLabel) rightSide.getControl(m_compButtons,"BUTTON_NEXT");
		// Next stays disabled until checkObjects_DB2_Tables finds at least one checked table.
		rightSide.enableControl(button,false);

		Composite composite =rightSide.prepareExpandBarDialog(m_compItemBar
			,SWT.V_SCROLL,3,"BAR",
			3,m_nContentHeight);

		//- Beschreibungstext
		Composite desc = rightSide.MakeGroup(composite,SWT.NONE,new GridLayout(1,true),4);

		rightSide.MakeLabel(desc,
			currEnv.Lang.GetText("Please select the tables for which you want to create a data structure.")
			,SWT.LEFT, SWT.NONE);

		GridData gData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gData.horizontalSpan = 3;
		desc.setLayoutData(gData);


		//- Eingabecomposite
		Composite ctrl = rightSide.MakeGroup(composite,SWT.NONE,new GridLayout(1,false),4);
		gData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gData.horizontalSpan = 3;
		ctrl.setLayoutData(gData);

		rightSide.MakeLabel(ctrl,
			currEnv.Lang.GetText("Selection")
			,SWT.LEFT, SWT.NONE);

		Tree treeDb2Tables = rightSide.MakeTree(ctrl,SWT.CHECK,"TREE_DB2_TABLES",SWT.NONE, 400,200);
		final Image imageCreator = RightSide.getImage("user_16x16.png",16);

		String szAgent=m_ImportProps.getProperty("RdbmsSource_Agent");
		String szRdbmsDb2ConnStr=m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
		String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		Properties AgentInfo = currEnv.Agent.getAgentInfo(szAgent);
		
		String szServerClass = AgentCommunication.getValueParm(szRdbmsDb2ConnStr,"SERVERCLASS",";");
		// Server class "I" has no data capture flag, so the hint about the green tick is not
		// shown.
		if(!szServerClass.equals("I"))
			{
			rightSide.MakeLabel(ctrl,
					currEnv.Lang.GetText("A green tick means the data capture flag is set for the specific table.")
					,SWT.LEFT, SWT.NONE);
			}
		
		String[] szCreators = null;
		// Old z/OS agents (no NEWAGENT flag, or no agent info) cannot reach DB2 over DRDA when the
		// connection string names a PLAN, so only a warning is shown. szCreators then stays null
		// and the tree stays empty. The connection string must not be null here.
		if(szRdbmsDb2ConnStr.contains("PLAN=") &&(szAgentPlatform==null || szAgentPlatform.startsWith("z")) &&
				(AgentInfo==null || AgentInfo.getProperty("NEWAGENT", "N").equals("N")))	// no old zAgent with plan specified in connection string 
			{
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			messageBox.setMessage(currEnv.Lang.GetText("The agent %s is not able to access DB2 using DRDA protocol.",szAgent));
			messageBox.setText(Dashboard.ProductName);
			messageBox.open();
			}
		else
			{
			szCreators = ImportAgentAccess.DB2_GetList_Creators(szAgent,szRdbmsDb2ConnStr,true);
			}
		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		TreeItem tItemCreatorToExpand=null;
		if ((szCreators!=null) && (szCreators.length>0))
			{
			for(int nCreators=0; nCreators<szCreators.length;nCreators++)
				{
				String szCreator = szCreators[nCreators];
				TreeItem tItemCreator = new TreeItem(treeDb2Tables,SWT.NONE);
				tItemCreator.setText(szCreator);
				tItemCreator.setImage(imageCreator);
				// A creator text ending in " [0]" gets no placeholder child, so it shows no expand
				// arrow. Every other creator gets exactly one placeholder, which makes it
				// expandable and marks it as not yet loaded.
				if (!szCreator.endsWith(" [0]"))
					{
					// add dummy child
					TreeItem tItemChild = new TreeItem(tItemCreator,SWT.NONE);
					tItemChild.setText(currEnv.Lang.GetText("Please wait..."));
					}
				if ((szPreSelectCreator!=null) && (szCreator.startsWith(szPreSelectCreator+" [")))
					tItemCreatorToExpand=tItemCreator;
				}
			}


		TreeListener treeListener = new TreeListener() {
			public void treeExpanded(TreeEvent event)
				{
				TreeItem itemExpanded = (TreeItem)event.item;
				if (itemExpanded != null)
					{
					TreeItem[] itemChilds = itemExpanded.getItems();
					// Tables load only once per creator: after the first load the single
					// placeholder is gone, so later expands skip this branch.
					if((itemChilds.length==1) && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...")))
						{
						itemChilds[0].dispose();
						expandCreator_DB2_Tables(itemExpanded,szAgentPlatform,szAgent,szRdbmsDb2ConnStr);
						}
					}
				}

			public void treeCollapsed(TreeEvent event) {}
			};
		treeDb2Tables.addTreeListener(treeListener);

		if (tItemCreatorToExpand!=null)
			{
			// setExpanded does not fire treeExpanded in SWT, so the placeholder is removed and the
			// tables are loaded here directly.
			tItemCreatorToExpand.setExpanded(true);
			// Index 0 is the "Please wait..." placeholder. It must go before loading, or it would
			// remain among the table rows.
			tItemCreatorToExpand.getItem(0).dispose();
			expandCreator_DB2_Tables(tItemCreatorToExpand,szAgentPlatform,szAgent,szRdbmsDb2ConnStr);
			if (m_ImportProps.getProperty("PreSelectTable","").equals("*"))
				tItemCreatorToExpand.setChecked(true);
			}
			
		
		
		treeDb2Tables.addListener(SWT.Selection, new Listener()
			{
			public void handleEvent(Event event)
				{
				if (event.detail != SWT.CHECK) return;
				TreeItem itemChecked = (TreeItem)event.item;
				if (itemChecked != null)
					{
					// Only creator rows carry imageCreator, and this is an identity check.
					// Checking a table row therefore never cascades.
					if (itemChecked.getImage()!=imageCreator)
						return;
					if (!itemChecked.getChecked())
						{
						// all childs are also unchecked
						TreeItem[] itemChilds = itemChecked.getItems();
						for (int nChild = 0; nChild < itemChilds.length; nChild++)
							{
							TreeItem itemTable = itemChilds[nChild];
							itemTable.setChecked(false);
							}
						return;
						}
					else
						{
						// On creator checked -> expand this creator
						TreeItem[] itemChilds = itemChecked.getItems();
						// A creator checked before it was ever expanded gets its tables loaded
						// first, so the loop below has rows to check.
						if((itemChilds.length==1) && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...")))
							{
							itemChilds[0].dispose();
							expandCreator_DB2_Tables(itemChecked,szAgentPlatform,szAgent,szRdbmsDb2ConnStr);
							}
						// Creator was checked
						itemChilds = itemChecked.getItems();
						for (int nChild = 0; nChild < itemChilds.length; nChild++)
							{
							TreeItem itemTable = itemChilds[nChild];
							itemTable.setChecked(true);
							}
						return;
						}
					}
				}
			}
			);

		BOSExpandItem item = rightSide.setExpandItem(composite,-1,currEnv.Lang.GetText("DB2 Table Selection"),null,"EXPANDITEM_TREE_DB2_TABLES",true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_TREE_DB2_TABLES");


		Listener changeListener = new Listener()
			{
			public void handleEvent (Event event)
				{
				if (event.type == SWT.Modify || event.type == SWT.Selection)
					checkObjects_DB2_Tables();
				}
			};

		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_DB2_Tables();

		// Runs the Next-button check after this method returns, once the preselected rows are
		// checked and the tree is in place.
		dialog.getDisplay().timerExec(50,new Runnable()
			{
				@Override
				public void run()
				{
					checkObjects_DB2_Tables();
				}
			});
		}


	private void expandCreator_DB2_Tables(TreeItem itemExpanded, String szAgentPlatform, String szAgent, String szRdbmsDb2ConnStr)
		{
		String szCreator = itemExpanded.getText();
		// Strips the count suffix, for example "SYSIBM [12]" becomes "SYSIBM".
		if (szCreator.indexOf(" [")!=-1)
			szCreator=szCreator.substring(0,szCreator.indexOf(" ["));
		ArrayList<ImportTableStructure> Tables=
			ImportAgentAccess.DB2_GetList_Tables(szAgentPlatform!=null && szAgentPlatform.startsWith("z/"),szAgent,szRdbmsDb2ConnStr,szCreator);

		String szPreSelectCreator=m_ImportProps.getProperty("PreSelectCreator");
		String szPreSelectTable = m_ImportProps.getProperty("PreSelectTable");
		TreeItem tItemTableToShow=null;
		if (Tables!=null && Tables.size() > 0)
			{
			Image imageTable = RightSide.getImage("table_16x16.png",16);
			Image imageTableDC = RightSide.getImage("table_DC_16x16.png", 16);
			Image imageView = RightSide.getImage("view_16x16.png", 16);
			for(int nTable=0; nTable<Tables.size();nTable++)
				{
				ImportTableStructure Table = Tables.get(nTable);
				TreeItem tItemTable = new TreeItem(itemExpanded,SWT.NONE);
				String szTableName=Table.m_szName;
				tItemTable.setText(szTableName);
				tItemTable.setData(Table);
				if(Table.m_cTableType=='V')
					tItemTable.setImage(imageView);
					else if(Table.m_bDataCapture)
						tItemTable.setImage(imageTableDC);
					else
						tItemTable.setImage(imageTable);
				
				if ((szPreSelectCreator!=null) && (szPreSelectTable!=null) && szCreator.equals(szPreSelectCreator) && (szPreSelectTable.equals("*") || Table.m_szName.equals(szPreSelectTable)))
					{
					tItemTable.setChecked(true);
					tItemTableToShow = tItemTable;
					}
				}
			}
		// With the "*" preselection the creator itself is scrolled to the top.
		if ((szPreSelectTable!=null) && szPreSelectTable.equals("*"))
			{
			itemExpanded.getParent().setTopItem(itemExpanded);
			}
		else if (tItemTableToShow!=null)
			{
			int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
			// Leaves two rows of context above the preselected table. For example, a table at
			// index 5 puts the table at index 3 on top, while index 0 or 1 puts the creator on
			// top.
			if (iItemIndex>=2)
				tItemTableToShow=itemExpanded.getItem(iItemIndex-2);
			else
				tItemTableToShow=itemExpanded;
			itemExpanded.getParent().setTopItem(tItemTableToShow);
			}
		}

	/**
	 * Counts only second-level rows, so a checked creator with no checked tables counts as zero.
	 */
	private int countCheckedTables_DB2_Tables()
		{
		int nCheckedTables=0;

		Tree treeDb2Tables = (Tree)rightSide.getControl(m_compItemBar,"TREE_DB2_TABLES");
		if (treeDb2Tables != null)
			{
			TreeItem[] itemCreators = treeDb2Tables.getItems();
			for (int nCreator = 0; nCreator < itemCreators.length; nCreator++)
				{
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable = 0; nTable < itemTables.length; nTable++)
					{
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked())
						nCheckedTables++;
					}
				}
			}
		return nCheckedTables;
		}

	private void checkObjects_DB2_Tables()
		{
		int nCheckedTables=countCheckedTables_DB2_Tables();

		CLabel button= (CLabel) rightSide.getControl(m_compButtons,"BUTTON_NEXT");
		rightSide.enableControl(button,nCheckedTables>0);
		}
	
	
	private void getValues_DB2_Tables()
		{
		}

	private void saveValues_DB2_Tables()
		{
		Tree treeDb2Tables = (Tree)rightSide.getControl(m_compItemBar,"TREE_DB2_TABLES");
		// The same list object is cleared and put back, so anything still holding it sees the new
		// selection. If the tree is missing, the key stays removed and Tables stays empty.
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>)m_ImportProps.get("RdbmsSource_TableTreeData");
		if (Tables == null)
		    Tables = new ArrayList<ImportTableStructure>();
		else
			{
			m_ImportProps.remove("RdbmsSource_TableTreeData");
			Tables.clear();
			}
		
		if (treeDb2Tables != null)
			{
			boolean bTablesWithoutCaptureFlag=false;
			TreeItem[] itemCreators = treeDb2Tables.getItems();
			for (int nCreator=0; nCreator<itemCreators.length;nCreator++)
				{
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for(int nTable=0; nTable<itemTables.length;nTable++)
					{
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked())
						{
						ImportTableStructure Table = (ImportTableStructure)itemTable.getData();
						Tables.add(Table);
						// Type 'D' never counts as lacking a capture flag.
						if(!Table.m_bDataCapture && Table.m_cTableType!='D')
							bTablesWithoutCaptureFlag=true;
						}
					}
				}
			m_ImportProps.put("RdbmsSource_TableTreeData",Tables);
			
			// capture flag is not offered for server class "I"
			String szRdbmsDb2ConnStr=m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
			
			String szServerClass = AgentCommunication.getValueParm(szRdbmsDb2ConnStr,"SERVERCLASS",";");
			if (bTablesWithoutCaptureFlag && !szServerClass.equals("I"))
				{
				String szQuestion = currEnv.Lang.GetText("At least one selected table has no capture flag set.");
				szQuestion+="\n"+currEnv.Lang.GetText("Setting the capture flag for the corresponding table(s)?");
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setMessage(szQuestion);
				messageBox.setText(Dashboard.ProductName);

				if (messageBox.open() == SWT.YES)
					{
					itemCreators = treeDb2Tables.getItems();
					for (int nCreator=0; nCreator<itemCreators.length;nCreator++)
						{
						TreeItem itemCreator = itemCreators[nCreator];
						TreeItem[] itemTables = itemCreator.getItems();
						String szCreator = itemCreator.getText();
						// Cuts the creator text at "[" and trims it, giving the bare creator name
						// for the qualified table name.
						if(szCreator.indexOf("[")!=-1)
							szCreator=szCreator.substring(0,szCreator.indexOf("[")).trim();
						for(int nTable=0; nTable<itemTables.length;nTable++)
							{
							TreeItem itemTable = itemTables[nTable];
							if (itemTable.getChecked())
								{
								ImportTableStructure ITS = (ImportTableStructure)itemTable.getData();
								if(!ITS.m_bDataCapture && ITS.m_cTableType!='V' && ITS.m_cTableType!='D')
									{
									String szTableName=itemTable.getText();
									String szAgent=m_ImportProps.getProperty("RdbmsSource_Agent");
									// Builds a quoted DB2 identifier, for example
									// "SYSIBM"."TABLE1".
									String szTable = String.format("\"%s\".\"%s\"",szCreator,szTableName);
									// On failure the flag and icon stay unchanged, and no message
									// is shown.
									if(ImportAgentAccess.DB2_Change_DataCaptureFlag(szAgent,szRdbmsDb2ConnStr,szTable,"Y"))
										{
										ITS.m_bDataCapture=true;
										currEnv.mainRightSide.setImageToTreeItem(itemTable,"table_DC_16x16.png",16);
										}
									}
								}
							}
						}
					}
				}
			}
		// The index decision is reset on every save and is only made again when exactly one table
		// is selected.
		m_bNeedPage[6]=false;
		ArrayList<ImportDb2IndexStructure> Indexes=(ArrayList<ImportDb2IndexStructure>)m_ImportProps.get("DB2Import_IndexInfo");
		if (Indexes!=null)
			{
			m_ImportProps.remove("DB2Import_IndexInfo");
			Indexes.clear();
			}

		if(Tables.size()==1)
			{
			String szAgent=m_ImportProps.getProperty("RdbmsSource_Agent");
 			String szRdbmsDb2ConnStr = m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
 			// check if index(es) must be set
			Indexes=ImportAgentAccess.DB2_GetList_Index(szAgent,szRdbmsDb2ConnStr,Tables.get(0));
			if (Indexes!=null)
				m_ImportProps.put("DB2Import_IndexInfo",Indexes);
			boolean bUnique=false;
			if (Indexes!=null && Indexes.size()==1)
				{
				// one index with unique rule -> select this index and ignore indexpage
				Indexes.get(0).m_bIsSelected=true;
				ImportDb2IndexStructure index=Indexes.get(0);
				// m_szUniqueRule must not be empty. A rule starting with P, U, C, N, R or G counts
				// as unique, so this single index is preselected and its page skipped.
				if ((index.m_szUniqueRule.charAt(0)=='P')||(index.m_szUniqueRule.charAt(0)=='U')
					|| (index.m_szUniqueRule.charAt(0)=='C') || (index.m_szUniqueRule.charAt(0)=='N')
					|| (index.m_szUniqueRule.charAt(0)=='R')|| (index.m_szUniqueRule.charAt(0)=='G'))
					bUnique=true;
				}
			// && binds tighter than ||, so this reads: more than one index, or exactly one index
			// that is not unique.
			m_bNeedPage[6]=(Indexes!=null)&&((Indexes.size()>1)||(Indexes.size()==1) && !bUnique);
			}
		
		// check if dataset(s) must be set
		m_bNeedPage[5]=false;

		ArrayList<ImportDb2CompressedTablespaceInfoStructure> CompressedTablespaceInfoList=(ArrayList<ImportDb2CompressedTablespaceInfoStructure>)m_ImportProps.get("DB2Import_CompDictInfo");
		if(CompressedTablespaceInfoList!=null)
			{
			m_ImportProps.remove("DB2Import_CompDictInfo");
			}
		if(Tables.size()==1)
			{
			String szImportCompDict=m_ImportProps.getProperty("DB2Import_ImportCompDict");
			if (szImportCompDict!=null && szImportCompDict.equals("Y"))
				{
				String szAgent=m_ImportProps.getProperty("RdbmsSource_Agent");
				String szRdbmsDb2ConnStr = m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
				CompressedTablespaceInfoList = ImportAgentAccess.DB2_Get_CompressedTablespaceInfo_CS(szAgent,szRdbmsDb2ConnStr,Tables.get(0));
				if(CompressedTablespaceInfoList!=null)
					{
					m_ImportProps.put("DB2Import_CompDictInfo",CompressedTablespaceInfoList);
					}
				// This dialog property must be present, otherwise getProperty returns null and
				// equals throws.
				if (m_DialogProps.getProperty("Import_DB2Options_Import_DontShowDatasetPage").equals("N"))
					m_bNeedPage[5]=(CompressedTablespaceInfoList!=null && CompressedTablespaceInfoList.size()>0);
				}
			}

		// build output object name tag
		if (Tables.size()==1)
			m_ImportProps.setProperty("OutputObject_Name",Tables.get(0).m_szCreator+"."+Tables.get(0).m_szName);
		else
			m_ImportProps.setProperty("OutputObject_Name","<CREATOR>.<TABLE>");
		}

	/**
	 * Only the tree is enabled or disabled. The Next button keeps its state.
	 */
	private void setEnabled_DB2_Tables(boolean bEnabled)
		{
		Tree treeDb2Tables = (Tree)rightSide.getControl(m_compItemBar,"TREE_DB2_TABLES");
		if (treeDb2Tables != null)
			{
			rightSide.enableControl(treeDb2Tables, bEnabled);
			}
		}
	
	
	}
