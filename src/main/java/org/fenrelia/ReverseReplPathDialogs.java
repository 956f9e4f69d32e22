/*
 * Runs a wizard that reverses a replication path. The constructor reads the process definition's
 * input tables and their linked output tables, filters them by the source type's selection
 * property, and stores the result in m_ReverseProps. The wizard then adds one expand-bar page at a
 * time: objects to reverse, data sources per output target, an output target for the new output
 * tables, an optional Adabas password page, and a confirmation page. Each Next press saves the
 * current page's controls into m_ReverseProps before the following page is built, because later
 * pages read those keys. Back and the per-page back icons dispose trailing pages. The outcome is
 * reported through m_RS.m_nRc.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Holds the wizard state: page flags, the current page index, the list of shown expand items and
 * the property store that pages pass data through.
 */
public class ReverseReplPathDialogs {

	/**
	 * Page indices serve both as positions in m_bNeedPage and as the order Next walks through:
	 * objects, data sources, output target, Adabas password, finish.
	 */
	static final int PAGE_VIEW_REPL_OBJECTS = 0;
	static final int PAGE_TARGET_TO_SOURCE = 1; 
	static final int PAGE_SOURCE_TO_TARGET = 2; 
	static final int PAGE_ADABAS_PASSWORD = 3;
	static final int PAGE_FINISH = 4;

	/**
	 * One past the last page index; it sizes m_bNeedPage and is the stop value in
	 * getNextNeededPage.
	 */
	static final int PAGE_MAX = 5;
	/**
	 * True for each page that the wizard visits; Next and Back skip pages whose flag is false.
	 */
	boolean[] m_bNeedPage = new boolean[PAGE_MAX];

	/**
	 * Index of the page currently being edited; saveValuesOfActualPage and setEnabled_ActualPage
	 * switch on it, and navigation moves it only after the target page exists.
	 */
	int m_nActualPage = 0;

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	
	/**
	 * The dialog that was active when the wizard was built; it is passed to removeDialog together
	 * with dialog whenever the wizard closes.
	 */
	private Composite dialogSave = currEnv.ActiveDialog;
	public Composite dialog = rightSide
			.prepareSubDialog("Reverse replication path", 3, true, false);
	
	/**
	 * Parent of the expand bar that holds all pages; controls are found in it by ID strings such
	 * as "TABLESTREE" or "COMBO_OUTPUT_TARGET".
	 */
	private Composite m_compItemBar;
	/**
	 * Holds the four push buttons, found later by the IDs "BUTTON_CANCEL", "BUTTON_BACK",
	 * "BUTTON_NEXT" and "BUTTON_FINISH".
	 */
	private Composite m_compButtons;

	/**
	 * Height given to each expand-bar page, three quarters of the window; a window height of 800
	 * gives 600.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;

  RepoProcessDef m_ProcessDef;
  /**
   * Receives the result code: 200, 201 or 202 from the analysis, 10 on Cancel, 0 on Finish, and
   * 400 when the volume licence check fails.
   */
  ReverseReplPathResultStruct m_RS;

  /**
   * Merged into currEnv.Settings on Finish; this class only creates it empty.
   */
  Properties m_DialogProps;
  /**
   * Shared store between pages. String keys InputSourceType, InputSourceName, InputAgentName and
   * NewTarget are set with setProperty. The lists LinkedTablesListAll, LinkedTablesListSelected,
   * MappingTargetToSource and MappingAdabasDataSourceToPassword are stored with put and read with
   * get, because getProperty returns null for non-String values.
   */
  Properties m_ReverseProps;

	/**
	 * Set to true only when the analysis succeeded and the first page was shown.
	 */
	boolean m_bDlgInitialized = false;

	/**
	 * One expand item per shown page, in the order shown. Back and step-back dispose the items
	 * after the page being returned to, so the list always mirrors the visited path.
	 */
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	/**
	 * Shared by each page's back icon. The icon delivers its expand item in event.data, which
	 * showStepBackPage uses to find the page to return to.
	 */
	final Listener stepBackListener;


	/**
	 * The order of steps matters: the analysis fills m_ReverseProps before any page reads it, the
	 * page flags are reset, and then the containers, the step-back listener, the first page and
	 * the button bar are built. When the analysis fails, the dialog is removed at once and the
	 * caller finds the reason in m_RS.m_nRc.
	 */
	public ReverseReplPathDialogs(ReverseReplPathResultStruct RS, RepoProcessDef ProcessDef, Properties props) {
    m_RS = RS;
    m_ProcessDef = ProcessDef;
    // The pages sit in a vertically scrolled expand bar, which gives the dialog no width of its own
    dialog.setData("InitialWidth", "1000");

    m_ReverseProps = new Properties();
    m_DialogProps = new Properties();
    // A supplied props object replaces the empty one, so the caller's Properties receives every
    // value the wizard writes.
    if (props != null) {
    	m_ReverseProps = props;
    }
    
    // Runs before any control is built, because the first page reads LinkedTablesListAll from
    // m_ReverseProps.
    boolean bContinue = AnalyzeProcessDefinition(ProcessDef);

		InitializeNeededPages();
		m_compItemBar = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);

		rightSide.MakeLine(dialog, 3);

		m_compButtons = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);

		m_compItemBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		m_compButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));

		GridData data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.horizontalSpan = 3;
		m_compItemBar.setLayoutData(data);
		data = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);
		data.horizontalSpan = 3;
		m_compButtons.setLayoutData(data);

    // Only MouseDown is handled. After stepping back to the first page, one item remains and Back
    // is disabled, because showPreviousPage needs at least two items.
    stepBackListener = new Listener() {public void handleEvent(Event event)
    {
    	switch (event.type)
    	{
    		case SWT.MouseDown:
    		{
		      BOSExpandItem item = (BOSExpandItem)event.data;
		      if (showStepBackPage(item))
		      {
		        if (m_ExpItemList.size() == 1)
		        {
		        	CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_BACK");
		        	rightSide.enableControl(button, false);
		        }
		      }
    		}
    		break;
    	}
    }
    };

		// On success the first page is built before the button bar. Otherwise the dialog is
		// removed, and m_RS.m_nRc holds 200, 201 or 202.
		if (bContinue)
		{
			m_bDlgInitialized = true;
			m_nActualPage = PAGE_VIEW_REPL_OBJECTS;
	    showPage_ViewReplicationPaths();

    	createButtonBar();
		}
		else
		{
			rightSide.removeDialog(dialog, dialogSave);
		}
	}

	/**
	 * All work happens in the constructor. The caller checks m_RS.m_nRc and calls showDialog only
	 * if the dialog was kept.
	 */
	static ReverseReplPathDialogs prepareDialog(ReverseReplPathResultStruct RS, RepoProcessDef ProcessDef, Properties props) {

		ReverseReplPathDialogs dlg = new ReverseReplPathDialogs(RS, ProcessDef, props);

		return dlg;
	}

	/**
	 * Collects the process's input tables, keeps those named in the source type's selection
	 * property, and stores their links to output tables under LinkedTablesListAll. It returns
	 * false and sets m_RS.m_nRc when the output type is not REPOSITORY (200), when the source is
	 * BIGDATA (201), or when no links are left (202).
	 */
	boolean AnalyzeProcessDefinition(RepoProcessDef ProcessDef) {

		boolean bContinue = true;
		
		Properties procProps = ProcessDef.m_Properties;

		String szNow = TimeStamp.getNowUTC();
		String szGroupId = ProcessDef.m_szGroupId;
    String szInputSourceType = procProps.getProperty("Input_Source_Type", "");
    String szInputSourceName = procProps.getProperty("Input_Source_Name", "");
    String szOutputTargetType = procProps.getProperty("Output_Type", "");
    String szTableSelection = procProps.getProperty("TABLE_SELECTION", "");
    String szDatacomSelection = procProps.getProperty("DATACOM_Selection", "");
    String szVsamSelection = procProps.getProperty("CICS_VSAM_Selection", "");
    String szIdmsSelection = procProps.getProperty("IDMS_AREA_RECID", "");
    String szDliSelection = procProps.getProperty("DLI_DBD", "");
    String szInputAgent = procProps.getProperty("Process_Input_On", "");

    // Both log-stream types are handled as VSAM from here on, for the table lookup and for every
    // later page that reads InputSourceType.
    if (szInputSourceType.equals("VSAM_LOGSTREAM") || szInputSourceType.equals("CDC_LOGSTREAM"))
    {
    	szInputSourceType = "VSAM";
    }

		// These three values are stored before the validity checks, so they are present even when
		// the method returns false.
		m_ReverseProps.setProperty("InputSourceType", szInputSourceType);
		m_ReverseProps.setProperty("InputSourceName", szInputSourceName);

		m_ReverseProps.setProperty("InputAgentName", szInputAgent);

		if (!szOutputTargetType.equals("REPOSITORY"))
		{
			m_RS.m_nRc = 200;
			return false;
		}
		
		if (szInputSourceType.equals("BIGDATA"))
		{
			m_RS.m_nRc = 201;
			return false;
		}

		// Loads all non-alias input tables once. Each branch below fills WantedInputTables
		// according to its own selection format.
		ArrayList<RepoInputTable> AllInputTables = getAllInputTablesFromProcess(szGroupId, szInputSourceType, szNow);
		ArrayList<RepoInputTable> WantedInputTables = new ArrayList<RepoInputTable>();

		if ((AllInputTables != null) && (AllInputTables.size() > 0))
		{
			if (szInputSourceType.equals("DATACOM"))
			{
		    if (szDatacomSelection.length() > 0)
		    {
		    	// Wrapping the list in commas makes the match exact. "A,B" becomes ",A,B,", so
		    	// table "A" matches through ",A," but a table "AB" does not.
		    	szDatacomSelection  = "," + szDatacomSelection + ",";
		  		for (RepoInputTable InputTable : AllInputTables)
					{
		  			if (szDatacomSelection.contains("," + InputTable.m_szSourceName + ","))
		  			{
		  				WantedInputTables.add(InputTable.clone());
		  			}
					}
		    }
		    else
		    {
		  		// With no DATACOM selection, only tables without an alias source name are kept.
		  		for (RepoInputTable InputTable : AllInputTables)
					{
		  			if (InputTable.m_szAliasSourceName.length() == 0)
		  			{
		  				WantedInputTables.add(InputTable.clone());
		  			}
					}
		    }
			}
			else if (szInputSourceType.equals("ADABAS"))
			{
	  		// ADABAS selection uses one database number and a comma-separated list of file
	  		// numbers. Tables are named "dbnr.finr", so DBNR "12" with FINR "3,5" selects the
	  		// tables named "12.3" and "12.5".
	  		String szDbNr = procProps.getProperty("ADABAS_DBNR", "");
	  		String szFiNr = procProps.getProperty("ADABAS_FINR", "");
		    if ((szDbNr.length() > 0) && (szFiNr.length() > 0))
		    {
		      int nDbNr = AgentCommunication.parseInt(szDbNr);
		      // Consumes szFiNr one number at a time. For "3,5", the first pass takes 3 and leaves
		      // "5"; the second pass takes 5 and leaves "", which ends the loop.
		      while (szFiNr.length() > 0)
		      {
		      	int nFiNr = 0;
		      	
		      	int nPos = szFiNr.indexOf(",");
		      	if (nPos != -1)
		      	{
		      		String szActFiNr = szFiNr.substring(0, nPos);
		      		nFiNr = AgentCommunication.parseInt(szActFiNr);
		      		szFiNr = szFiNr.substring(nPos+1);
		      	}
		      	else
		      	{
		      		nFiNr = AgentCommunication.parseInt(szFiNr);
		      		szFiNr = "";
		      	}

		      	for (RepoInputTable InputTable : AllInputTables)
		  			{
		      		// Names without a dot are skipped. The break keeps only the first table that
		      		// matches each file number.
		      		if (InputTable.m_szSourceName.contains("."))
		      		{
				  			nPos = InputTable.m_szSourceName.indexOf(".");
				  			String szTableDbNr = InputTable.m_szSourceName.substring(0, nPos);
				  			String szTableFiNr = InputTable.m_szSourceName.substring(nPos+1);
				  			int nTableDbNr = AgentCommunication.parseInt(szTableDbNr);
				  			int nTableFiNr = AgentCommunication.parseInt(szTableFiNr);
				  			if ((nTableDbNr == nDbNr) && (nTableFiNr == nFiNr))
				  			{
				  				WantedInputTables.add(InputTable.clone());
				  				break;
				  			}
		      		}
		  			}
		      }
		    }
		    else
		    {
		    	// Without both numbers, the full list is used as is rather than cloned.
		    	WantedInputTables = AllInputTables;
		    }
			}
			else if (szInputSourceType.equals("VSAM"))
			{
		    if (szVsamSelection.length() > 0)
		    {
		    	// Same comma-wrapped exact match as for DATACOM, against CICS_VSAM_Selection.
		    	szVsamSelection  = "," + szVsamSelection + ",";
		  		for (RepoInputTable InputTable : AllInputTables)
					{
		  			if (szVsamSelection.contains("," + InputTable.m_szSourceName + ","))
		  			{
		  				WantedInputTables.add(InputTable.clone());
		  			}
					}
		    }
		    else
		    {
		    	WantedInputTables = AllInputTables;
		    }
			}
			else if (szInputSourceType.equals("IDMS"))
			{
		    if (szIdmsSelection.length() > 0)
		    {
		    	szIdmsSelection  = "," + szIdmsSelection + ",";
		    	TableSelectionLoop:
		  		for (RepoInputTable InputTable : AllInputTables)
					{
		      	// Converts a source name to the selection format: "AREA.REC" becomes "AREA.REC)"
		      	// and then "AREA(REC)", which is looked up as ",AREA(REC),".
		      	String szSourceName = InputTable.m_szSourceName + ")";
		      	szSourceName = szSourceName.replace('.', '(');
		  			if (szIdmsSelection.contains("," + szSourceName + ","))
		  			{
				  		// For an alias entry, the table whose source name equals the alias is
				  		// added instead. The labelled continue moves to the next input table after
				  		// the first such match.
				  		if (InputTable.m_szAliasSourceName.length() > 0)
				  		{
				  			for (RepoInputTable InputTableRun : AllInputTables)
								{
				  				if (InputTableRun.m_szSourceName.equals(InputTable.m_szAliasSourceName))
				  				{
						  			WantedInputTables.add(InputTableRun.clone());
						  			continue TableSelectionLoop;
				  				}
								}
				  		}
				  		else
				  		{
		  				WantedInputTables.add(InputTable.clone());
				  		}
		  			}
					}
		    }
		    else
		    {
		    	WantedInputTables = AllInputTables;
		    }
			}
			else if (szInputSourceType.equals("DLI"))
			{
		    // DLI_DBD holds groups such as "DB1(SEG1,SEG2),DB2(SEG3)". These expand to the wanted
		    // names "DB1.SEG1", "DB1.SEG2" and "DB2.SEG3".
		    if (szDliSelection.length() > 0)
		    {
		    	ArrayList<String> szWantedTables = new ArrayList<String>();
		    	while (szDliSelection.length() > 0)
		    	{
		      	int nPos = szDliSelection.indexOf("(");
		      	// Requires a non-empty name before '('. A leading '(', a missing '(' or a missing
		      	// ')' ends the parsing and keeps the names collected so far.
		      	if (nPos > 0)
		      	{
		      		String szSchema = szDliSelection.substring(0, nPos);
		      		szDliSelection = szDliSelection.substring(nPos + 1);
		      		nPos = szDliSelection.indexOf(")");
		      		
		      		if (nPos >= 0)
		      		{
		      			String szTables = szDliSelection.substring(0, nPos);
		      			szDliSelection = szDliSelection.substring(nPos + 1);
		      			// Drops the comma that separates one group from the next, so the following
		      			// indexOf finds the next name.
		      			if ((szDliSelection.length() > 0) && (szDliSelection.charAt(0) == ','))
		      			{
		      				szDliSelection = szDliSelection.substring(1);
		      			}
		      			String[] szTableArray = szTables.split(",");
		      			for (int nTable = 0; nTable < szTableArray.length; nTable++)
		      			{
		      				String szTable = String.format("%s.%s", szSchema, szTableArray[nTable]);
		      				szWantedTables.add(szTable);
		      			}
		      		}
		      		else
		      		{
		      			szDliSelection = "";
		      		}
		      	}
		      	else
		      	{
		      		szDliSelection = "";
		      	}
		    	}

		  		for (RepoInputTable InputTable : AllInputTables)
					{
		  			if (szWantedTables.contains(InputTable.m_szSourceName))
		  			{
		  				WantedInputTables.add(InputTable.clone());
		  			}
					}
		    }
		    else
		    {
		    	WantedInputTables = AllInputTables;
		    }
			}
			else
			{
				// TABLE_SELECTION holds ';'-separated entries of the form "SCHEMA,+*,-T1" (all
				// tables except T1) or "SCHEMA,+T1,+T2" (only the listed tables).
				ArrayList<String> listSelection = new ArrayList<String>();
				if (szTableSelection.length() > 0)
				{
			    while (szTableSelection.length() > 0)
			    {
			    	int nPos = szTableSelection.indexOf(";");
			    	if (nPos != -1)
			    	{
			    		listSelection.add(szTableSelection.substring(0, nPos));
			    		szTableSelection = szTableSelection.substring(nPos + 1);
			    	}
			    	else
			    	{
			    		listSelection.add(szTableSelection);
			    		szTableSelection = "";
			    	}
			    }
				}
				
				if (listSelection.size() > 0)
				{
		  		for (RepoInputTable InputTable : AllInputTables)
					{
		  			// The schema is the part before the last dot, without any qualifier before it;
		  			// see getSchemaName and getTableName.
		  			String szSchema = getSchemaName(InputTable.m_szSourceName);
		  			String szTable = getTableName(InputTable.m_szSourceName);

		  			boolean bTableIsWanted = false;
		  			// Only the first entry starting with "schema," decides. The break after it
		  			// means later entries for the same schema are not checked.
		  			for (String szSelection : listSelection)
		  			{
		  				if (!szSelection.startsWith(szSchema + ","))
		  				{
		  					continue;
		  				}

				    	szSelection += ",";

				    	// Example: entry "HR,+*,-SALARY" becomes "HR,+*,-SALARY,". Table HR.SALARY
				    	// matches ",-SALARY," and is dropped, while HR.STAFF is kept.
				    	if (szSelection.contains(",+*,"))
				    	{
				    		// include all tables from schema by default
				    		bTableIsWanted = true;

				    		// Exclude all excluded tables
				    		if (szSelection.contains(",-" + szTable + ","))
				    		{
				    			bTableIsWanted = false;
				    		}
				    	}
				    	else
				    	{
				    		// include explicitly wanted tables
				    		if (szSelection.contains(",+" + szTable + ","))
				    		{
				    			bTableIsWanted = true;
				    		}
				    	}
				    	
				    	break;
		  			}

		  			if (bTableIsWanted)
		  			{
		  				WantedInputTables.add(InputTable.clone());
		  			}
					}
					// The wanted list holds clones, so clearing the full list does not affect it.
					AllInputTables.clear();
				}
				else
				{
					WantedInputTables = AllInputTables;
				}
			}

			// Create list of all linked Input and Output tables
			ArrayList<LinkedTables> listLinkedTable = new ArrayList<LinkedTables>();
			
			// Builds the list of linked input and output tables from each wanted input table
			// through LinkedTables.add.
			for (RepoInputTable InputTable : WantedInputTables)
			{
				LinkedTables.add(listLinkedTable, InputTable, true);
			}

			// The key is stored only when at least one link was found, so the containsKey test
			// below also catches "tables found, but nothing linked".
			if (listLinkedTable.size() > 0)
			{
				m_ReverseProps.put("LinkedTablesListAll", listLinkedTable);
			}
		}
		else
		{
			bContinue = false;
		}

		// Result code 202 is set whenever the key is absent, including after the empty-table case
		// above. The key is only present here if this run stored it or a caller-supplied props
		// already held it.
		if (false == m_ReverseProps.containsKey("LinkedTablesListAll"))
		{
			m_RS.m_nRc = 202;
			bContinue = false;
		}

		return bContinue;
	}

	/**
	 * Returns the segment before the last dot, without anything before that segment's own dot.
	 * "DB.HR.EMP" gives "HR", "HR.EMP" gives "HR", and "EMP" gives "".
	 */
	String getSchemaName(String szSourceName)
	{
		String szSchema = "";

  	int nPos = szSourceName.lastIndexOf(".");
  	if (nPos != -1)
  	{
  		szSchema = szSourceName.substring(0, nPos);
  		
  		nPos = szSchema.lastIndexOf(".");
  		if (nPos != -1)
  		{
  			szSchema = szSchema.substring(nPos + 1);
  		}
  	}

  	return szSchema;
	}

	/**
	 * Returns the text after the last dot: "DB.HR.EMP" gives "EMP". A name without a dot gives "".
	 */
	String getTableName(String szSourceName)
	{
		String szTable = "";

  	int nPos = szSourceName.lastIndexOf(".");
  	if (nPos != -1)
  	{
  		szTable = szSourceName.substring(nPos + 1);
  	}

  	return szTable;
	}

	/**
	 * Makes the prepared dialog visible; call it only when the constructor kept the dialog.
	 */
	void showDialog() {
		
		rightSide.showDialog(dialog, true);
	}

	/**
	 * Returns the input tables of the group for one source type, with alias-only definitions
	 * removed. An empty group ID or type gives an empty list, never null from this method's own
	 * paths.
	 */
	ArrayList<RepoInputTable> getAllInputTablesFromProcess(String szGroupId, String szInputSourceType, String szNow)
	{
		ArrayList<RepoInputTable> AllInputTables = new ArrayList<RepoInputTable>();

		if ((szGroupId.length() > 0) && (szInputSourceType.length() > 0))
		{
			// DB2 is a family here: the lists for DB2/MVS, DB2/VSE, DB2/iSeries, DB2/LUW and DRDA
			// are merged, in that order.
			if (!szInputSourceType.equals("DB2"))
			{
				AllInputTables = RepoInputTable.get(szGroupId, szInputSourceType, "", szNow);
			}
			else
			{
				ArrayList<RepoInputTable> AllInputTablesMVS = RepoInputTable.get(szGroupId, "DB2/MVS", "", szNow);
				ArrayList<RepoInputTable> AllInputTablesVSE = RepoInputTable.get(szGroupId, "DB2/VSE", "", szNow);
				ArrayList<RepoInputTable> AllInputTables_IS = RepoInputTable.get(szGroupId, "DB2/iSeries", "", szNow);
				ArrayList<RepoInputTable> AllInputTablesLUW = RepoInputTable.get(szGroupId, "DB2/LUW", "", szNow);
				ArrayList<RepoInputTable> AllInputTablesDRDA = RepoInputTable.get(szGroupId, "DRDA", "", szNow);
				AllInputTables.addAll(AllInputTablesMVS);
				AllInputTables.addAll(AllInputTablesVSE);
				AllInputTables.addAll(AllInputTables_IS);
				AllInputTables.addAll(AllInputTablesLUW);
				AllInputTables.addAll(AllInputTablesDRDA);
			}
		}

		// Entries with a non-empty alias source name are collected first and removed afterwards,
		// so the list is not changed while it is being iterated.
		if (AllInputTables.size() > 0)
		{
			// Remove all tables that are alias definitions only
			ArrayList<RepoInputTable> AliasInputTables = new ArrayList<RepoInputTable>();

			for (RepoInputTable InputTable : AllInputTables)
			{
				if ((InputTable.m_szAliasSourceName != null) && (InputTable.m_szAliasSourceName.length() > 0))
				{
					AliasInputTables.add(InputTable);
				}
			}

			if (AliasInputTables.size() > 0)
			{
				AllInputTables.removeAll(AliasInputTables);
			}

			return AllInputTables;
		}
		else
		{
			return AllInputTables;
		}
	}


	//
	// Page: Show linked input/output tables
	//
	private void showPage_ViewReplicationPaths()
	{
  	// Builds the first page: a two-level check tree of input tables (top level) and their output
  	// tables (children), all checked, with Next enabled only while at least one input table stays
  	// checked.
  	Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

  	Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
  	rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please view/select the objects that will be reversed.", new Object[] {}), SWT.LEFT, 0);
  	GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
  	data.horizontalSpan = 3;
  	desc.setLayoutData(data);
  	
  	Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
    data = new GridData(SWT.FILL, SWT.TOP, true, false);
    data.horizontalSpan = 3;
    ctrl.setLayoutData(data);

    rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection", new Object[] {}), SWT.LEFT, 0);
		// Check tree with ID "TABLESTREE", a quarter of the window high. checkObjects, getValues
		// and setEnabled find it through this ID.
		Tree treeTables =  rightSide.MakeTree(ctrl, SWT.CHECK, "TABLESTREE", 1, currEnv.WindowHeight / 4);

    // The expand item is appended to m_ExpItemList before the back icon is added, so the step-back
    // logic can match this item later.
    BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Objects affected by the reversal", new Object[] {}), null, "EXPANDITEM_OBJECTS_TO_REVERSE", true);
    m_ExpItemList.add(item);
    currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
                                             currEnv.Lang.GetText("Back to this step", new Object[] {}),
                                             "BACK_EXPANDITEM_OBJECTS_TO_REVERSE");

  	Listener changeListener = new Listener() {
  		public void handleEvent(Event event) {
  			switch (event.type) {
  			case SWT.Modify:
  			case SWT.Selection:
  				checkObjects_ViewReplicationPaths(event);
  				break;
  			}
  		}
  	};
  	// The tree's check toggles arrive as Selection events and trigger
  	// checkObjects_ViewReplicationPaths.
  	rightSide.addModifyListeners(ctrl, changeListener);

  	// Fills the tree from LinkedTablesListAll. Items start checked, so the first page can be
  	// confirmed without any click.
  	setValues_ViewReplicationPaths();

  	//
  	// Set the focus deferred
  	//
  	dialog.getDisplay().timerExec(100, new Runnable() {
  		@Override
  		public void run()
  		{
  			if ((null != treeTables) && !treeTables.isDisposed())
  			{
  				treeTables.setFocus();
  			}
  		}
  	});
	}

	/**
	 * Keeps parent and child checks consistent, then enables Next when at least one top-level item
	 * is checked. It assumes e.item is a tree item and that the tree has two levels, so a leaf
	 * always has a parent.
	 */
	private void checkObjects_ViewReplicationPaths(Event e)
	{
		TreeItem item = (TreeItem)e.item;

		// Checking or unchecking an input table sets the same state on all of its output tables.
		if (item.getItemCount() > 0)
		{
			// Parent item was selected; (de)select all children
    	TreeItem[] childs = item.getItems();
    	for (int nChild = 0; nChild < childs.length; nChild++)
    	{
    		childs[nChild].setChecked(item.getChecked());
    	}
		}
		else
		{
			// Child was selected; update parent item
			final TreeItem parent = item.getParentItem();
			// When item has been deselected:
			// Preset parent item to unselected and check all childs
			// If one item is (still) selected, set parent to selected
			boolean bAllDeselected = true;
    	// The parent stays checked while any child is checked. With three children, unchecking the
    	// last checked one unchecks the parent.
    	TreeItem[] childs = parent.getItems();
    	for (int nChild = 0; nChild < childs.length; nChild++)
    	{
    		if (childs[nChild].getChecked())
    		{
    			bAllDeselected = false;
    			break;
    		}
    	}
			parent.setChecked(!bAllDeselected);
		}
		
		// Only top-level items count. Unchecking every input table disables Next, which blocks
		// saving an empty selection.
		Tree treeTables = (Tree)rightSide.getControl(m_compItemBar, "TABLESTREE");
		int nCheckedInputTable = 0;

	  if (null != treeTables)
  	{
  		TreeItem[] itemInputTables = treeTables.getItems();
  		for (int nInputTables = 0; nInputTables < itemInputTables.length; nInputTables++)
  		{
  			TreeItem itemInputTable = itemInputTables[nInputTables];
  			if (itemInputTable.getChecked())
  			{
  				nCheckedInputTable++;
  			}
  		}
  	}

    CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
    rightSide.enableControl(button, (nCheckedInputTable > 0));
	}

	/**
	 * Shows only linked tables that have at least one output table. The repository objects are
	 * stored as item data, and getValues_ViewReplicationPaths reads them back from there.
	 */
	private void setValues_ViewReplicationPaths() {

		Tree treeTables = (Tree)rightSide.getControl(m_compItemBar, "TABLESTREE");

	  if (null != treeTables)
  	{
			@SuppressWarnings("unchecked")
			ArrayList<LinkedTables> listLinkedTable =
					(ArrayList<LinkedTables>)m_ReverseProps.get("LinkedTablesListAll");

			for (LinkedTables LinkedTable : listLinkedTable)
			{
				if (LinkedTable.m_LinkedOutputTables.size() > 0)
				{
  				TreeItem itemInputTable = new TreeItem(treeTables, SWT.NONE);
  				itemInputTable.setText(currEnv.Lang.GetText("Input table: %s", new Object[] {LinkedTable.m_InputTable.m_szSourceName}));
  				itemInputTable.setData(LinkedTable.m_InputTable);

					for (RepoOutputTable OutputTable : LinkedTable.m_LinkedOutputTables)
					{
						TreeItem itemOutputTable = new TreeItem(itemInputTable, SWT.NONE);
						itemOutputTable.setText(currEnv.Lang.GetText("Output table: %s (for output target: %s)",
								new Object[] {OutputTable.m_szOutputTable, OutputTable.m_szOutputTargetName}));
						itemOutputTable.setData(OutputTable);

						itemOutputTable.setChecked(true);
					}

  				itemInputTable.setChecked(true);
					itemInputTable.setExpanded(true);
				}
			}
  	}
	}

	/**
	 * Builds a fresh list of LinkedTables from the tree's current checks and stores it under
	 * LinkedTablesListSelected. The data-source page and the licence check read this list.
	 */
	private void getValues_ViewReplicationPaths() {

		if (!m_bNeedPage[PAGE_VIEW_REPL_OBJECTS])
			return;

  	ArrayList<LinkedTables> listLinkedTable = new ArrayList<LinkedTables>();

		Tree treeTables = (Tree)rightSide.getControl(m_compItemBar, "TABLESTREE");

	  if (null != treeTables)
  	{
	  	TreeItem[] itemInputTables = treeTables.getItems();
  		for (int nInputTable = 0; nInputTable < itemInputTables.length; nInputTable++)
  		{
  			TreeItem itemInputTable = itemInputTables[nInputTable];
  			if (itemInputTable.getChecked())
  			{
  		  	RepoInputTable InputTable = (RepoInputTable)itemInputTable.getData();
  		  	if (null != InputTable)
  		  	{
  		  		LinkedTables LinkedTable = new LinkedTables(InputTable);
  		  		if (null != LinkedTable)
  		  		{
  		  			// Only checked output tables are added. A checked input item is kept even if
  		  			// none of its outputs are checked, although the tree's check logic normally
  		  			// prevents that state.
  		  			TreeItem[] itemOutputTables = itemInputTable.getItems();
  		  			for (int nOutputTable = 0; nOutputTable < itemOutputTables.length; nOutputTable++)
  		  			{
  		  				TreeItem itemOutputTable = itemOutputTables[nOutputTable];
  		  				if (itemOutputTable.getChecked())
  		  				{
	  		  		  	RepoOutputTable OutputTable = (RepoOutputTable)itemOutputTable.getData();
	  		  		  	if (null != OutputTable)
	  		  		  	{
	  		  		  		LinkedTable.m_LinkedOutputTables.add(OutputTable);
	  		  		  	}
  		  				}
  		  			}
  		  			listLinkedTable.add(LinkedTable);
  		  		}
  		  	}
  			}
  		}
  	}

		// Replaces any earlier selection, so going back and pressing Next again uses the new
		// checks.
		m_ReverseProps.put("LinkedTablesListSelected", listLinkedTable);
	}

	/**
	 * Disables or re-enables the tree when the wizard moves on or returns to this page.
	 */
	private void setEnabled_ViewReplicationPaths(boolean bEnabled) {

		if (!m_bNeedPage[PAGE_VIEW_REPL_OBJECTS])
			return;

		Tree treeTables = (Tree)rightSide.getControl(m_compItemBar, "TABLESTREE");
		if (treeTables != null)
		{
			rightSide.enableControl(treeTables, bEnabled);
		}
	}


	//
	// Page: Output target
	//
	private void showPage_SourceToTarget() {

  	// Builds the output-target page: a read-only combo of targets that suit the input source type,
  	// a trailing "New output target..." entry, and a button that shows the chosen target's
  	// definition.
  	Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

  	Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
  	String szSourceName = m_ReverseProps.getProperty("InputSourceName");
  	String szSourceType = m_ReverseProps.getProperty("InputSourceType");
  	String szLabel = currEnv.Lang.GetText("Input tables are using data source '%s' of type '%s'", new Object[] {szSourceName, szSourceType});
		// For VSAM, ADABAS and DATACOM the label names only the type, not the data source.
		if (szSourceType.equals("VSAM") || szSourceType.equals("ADABAS") || szSourceType.equals("DATACOM"))
		{
			szLabel = currEnv.Lang.GetText("Input tables are using data type '%s'", new Object[] {szSourceType});
		}
  	rightSide.MakeLabel(desc, szLabel, SWT.LEFT, 0);
  	GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
  	data.horizontalSpan = 3;
  	desc.setLayoutData(data);
  	
  	Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(2, false), 4);
    data = new GridData(SWT.FILL, SWT.TOP, true, false);
    data.horizontalSpan = 3;
    ctrl.setLayoutData(data);

  	// These four values are computed once when the page is built and captured by the listener
  	// below, for use in the new-target dialog.
  	String[] szOutputTargetNames = getSuitableOutputTargetsFromInputSource(szSourceType);
  	String szWantedOutputTargetTypes = getOutputTargetTypesFromInputSource(szSourceType);
  	String sztConnectionStringForOutputTarget = getConnectionStringForOutputTargetFromInputDataSource(szSourceType, szSourceName);
  	String szSuggestedTargetName = getSuggestedOutputTargetName(szSourceType, szSourceName);
  	
  	rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Please select the output target to use for the output table(s) created by the reversal", new Object[] {}), SWT.LEFT, 0);
  	rightSide.MakeFiller(ctrl);
    rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection", new Object[] {}), SWT.LEFT, 0);
  	rightSide.MakeFiller(ctrl);

  	Composite group = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(2, false), 4);
    data = new GridData(SWT.FILL, SWT.TOP, true, false);
    data.horizontalSpan = 2;
    group.setLayoutData(data);

    // The last combo entry is always the "New output target..." sentinel. Real targets stay before
    // it, so the sentinel's index is getItemCount() - 1.
    final CCombo comboTarget = rightSide.MakeCombo(group, szOutputTargetNames, SWT.READ_ONLY, 0, "COMBO_OUTPUT_TARGET", 250);
    comboTarget.add(currEnv.Lang.GetText("New output target...", new Object[] {}));

	  // Opens the definition of the target named in the combo; nothing happens while the combo is
	  // empty.
	  Listener buttonShowTargetListener = new Listener() { 
	  		public void handleEvent(Event event) {
	  			switch (event.type) {
		  			case SWT.MouseDown: {
		  				String OutputTargetName = comboTarget.getText();
		  				if ((null != OutputTargetName) && (OutputTargetName.length()>0))
		  				{
		  					OutputTargetItems outputTarget = new OutputTargetItems();
		  					outputTarget.showOutputTargetDialog(OutputTargetName, true);
		  				}
		  			}
		  			break;
	  			}
	  		}
	  	}; 
  	CLabel label = rightSide.MakePush(group, currEnv.Lang.GetText("Show output target...", new Object[] {}), "eye_20x20.png", 16, 0, buttonShowTargetListener, null);
    label.setData("BUTTON_OUTPUTTARGET_SHOWOUTPUTTARGET");

    rightSide.addModifyListeners(composite, new Listener() {
  		public void handleEvent(Event e) {
  			String Id = rightSide.getEventID(e);
  			if (Id == null)	return;

  	    // With three targets plus the sentinel, getItemCount() is 4. Selecting index 3 opens the
  	    // new-target dialog.
  	    if ((Id.equals("COMBO_OUTPUT_TARGET")) && (comboTarget.getSelectionIndex() == (comboTarget.getItemCount() - 1)))
  			{
  	      // user selected to create a new output target
  	      Text control = rightSide.MakeEdit(dialog, szSuggestedTargetName, SWT.NONE, "TEMP", 0);
  	      control.setVisible(false);

  	      String szAgentName = m_ReverseProps.getProperty("InputAgentName", "");
  	      OutputTargetItems outputTarget = new OutputTargetItems();
  	      outputTarget.newOutputTargetDialog(control, true, szAgentName, sztConnectionStringForOutputTarget, szWantedOutputTargetTypes);
  	      String newTargetName = control.getText();
  	      control.dispose();

  	      // The text "cancel" signals that no target was created. Clearing the selection makes
  	      // checkObjects_SourceToTarget keep Next disabled.
  	      if (newTargetName.equals("cancel"))
  	      {
  	        // user selected no other output target
  	      	comboTarget.select(-1);
  	      }
  	      else
  	      {
  	        // Inserts the new name just before the sentinel. With a count of 4 it goes to index 3
  	        // and the sentinel moves to index 4.
  	        int nInsertAt = comboTarget.getItemCount() -1 ;
  	        comboTarget.add(newTargetName, nInsertAt);
  	        comboTarget.select(nInsertAt);
  	      }
  			}
  		}
  	}); 

    BOSExpandItem item = rightSide.setExpandItem(composite, -1,
    		currEnv.Lang.GetText("Output target for reversal", new Object[] {}), null, "EXPANDITEM_SOURCE_TO_TARGET", true);
    m_ExpItemList.add(item);
    currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
                                             currEnv.Lang.GetText("Back to this step", new Object[] {}),
                                             "BACK_EXPANDITEM_SOURCE_TO_TARGET");

    Listener changeListener = new Listener() {
  		public void handleEvent(Event event) {
  			switch (event.type) {
  			case SWT.Modify:
  			case SWT.Selection:
  				checkObjects_SourceToTarget(event);
  				break;
  			}
  		}
  	};
  	rightSide.addModifyListeners(ctrl, changeListener);

  	setValues_SourceToTarget();
  	// An initial check with an empty event disables Next until a real target is chosen.
  	checkObjects_SourceToTarget(new Event());
	}

	/**
	 * Enables Next only when the combo holds a target name that is neither empty nor the "New
	 * output target..." sentinel, and flags the combo as a problem otherwise.
	 */
	private void checkObjects_SourceToTarget(Event e) {

    CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
    CCombo comboTarget = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_OUTPUT_TARGET");

    boolean bAllOk = true;
    if (null != comboTarget)
    {
			String szOutputTarget = comboTarget.getText();
	    if (szOutputTarget.isEmpty() || szOutputTarget.equals(currEnv.Lang.GetText("New output target...", new Object[] {})))
	    {
	    	bAllOk = false;
	    }
	    rightSide.setControlProblem(comboTarget.getParent(), comboTarget, !bAllOk,
	    		currEnv.Lang.GetText("Please choose an output target", new Object[] {}));
    }

    rightSide.enableControl(button, bAllOk);
	}

	private void setValues_SourceToTarget() {
	}

	/**
	 * Stores the chosen target name under NewTarget.
	 */
	private void getValues_SourceToTarget() {

		if (!m_bNeedPage[PAGE_SOURCE_TO_TARGET])
			return;

		CCombo comboTarget = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_OUTPUT_TARGET");

    if (null != comboTarget)
    {
    	String szTarget = comboTarget.getText(); 
    	m_ReverseProps.setProperty("NewTarget", szTarget);
    }
	}

	private void setEnabled_SourceToTarget(boolean bEnabled) {

		if (!m_bNeedPage[PAGE_SOURCE_TO_TARGET])
			return;

		CCombo comboTarget = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_OUTPUT_TARGET");
		if (comboTarget != null)
		{
			rightSide.enableControl(comboTarget, bEnabled);
		}

		CLabel label = (CLabel)rightSide.getControl(m_compItemBar, "BUTTON_OUTPUTTARGET_SHOWOUTPUTTARGET");
		if (label != null)
		{
			rightSide.enableControl(label, bEnabled);
		}
	}

	/**
	 * Returns the names of the group's output targets whose type equals the source type. A source
	 * type starting with "DB2" accepts both DB2 and DRDA targets. An empty source type or an empty
	 * repository result gives an empty array.
	 */
	public String[] getSuitableOutputTargetsFromInputSource(String szSourceType)
	{
		String[] szOutputTargetNameList = new String[0];

		if (szSourceType.length() > 0)
		{
			// Get possible output target types for DataSourceType
			String[] szTargetType = new String[] {szSourceType, ""};

			String szNow = TimeStamp.getNowUTC();
			
			if (szSourceType.startsWith("DB2"))
			{
				szTargetType[0] = "DB2";
				szTargetType[1] = "DRDA";
			}

			// All targets of the group are loaded with an empty name and then filtered here by
			// type.
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", szNow);
			if (OutputTargets.size() > 0)
			{
				ArrayList<String> listOutputTargetNames = new ArrayList<String>();
				for (RepoOutputTarget OutputTarget : OutputTargets)
				{
					for (int i = 0; i < szTargetType.length; i++)
					{
						if (OutputTarget.m_szTargetType.equals(szTargetType[i]))
						{
							listOutputTargetNames.add(OutputTarget.m_szOutputTargetName);
							break;
						}
					}
				}
				OutputTargets.clear();

				szOutputTargetNameList = new String[listOutputTargetNames.size()];
				int nOutputTarget = 0;
				for (String szOutputTargetName : listOutputTargetNames)
				{
					szOutputTargetNameList[nOutputTarget++] = szOutputTargetName;
				}
			}
		}

		return szOutputTargetNameList;
	}

	/**
	 * Maps the input source type to the type-code string that newOutputTargetDialog receives. DB2
	 * and any "DB2/" variant share one code string, and types not listed give "".
	 */
	public String getOutputTargetTypesFromInputSource(String szSourceType)
	{
		String szWantedOutputTargetTypes = "";

		if (szSourceType.length() > 0)
		{
			if (szSourceType.startsWith("DB2/") || (szSourceType.equals("DB2")))
      {
      	szWantedOutputTargetTypes += "DRF";
      }
      else if (szSourceType.equals("MYSQL"))
      {
        szWantedOutputTargetTypes += "Y";
      }
      else if (szSourceType.equals("MARIADB"))
      {
        szWantedOutputTargetTypes += "K";
      }
      else if (szSourceType.equals("EXASOL"))
      {
        szWantedOutputTargetTypes += "E";
      }
      else if (szSourceType.equals("INFORMIX"))
      {
        szWantedOutputTargetTypes += "X";
      }
      else if (szSourceType.equals("ODBC"))
      {
        szWantedOutputTargetTypes += "B";
      }
      else if (szSourceType.equals("MONGODB"))
      {
        szWantedOutputTargetTypes += "N";
      }
      else if (szSourceType.equals("ORACLE"))
      {
        szWantedOutputTargetTypes += "O";
      }
      else if (szSourceType.equals("POSTGRESQL"))
      {
        szWantedOutputTargetTypes += "P";
      }
      else if (szSourceType.equals("MSSQL"))
      {
        szWantedOutputTargetTypes += "M";
      }
      else if (szSourceType.equals("TERADATA"))
      {
        szWantedOutputTargetTypes += "Z";
      }
			else if (szSourceType.equals("DATACOM"))
			{
        szWantedOutputTargetTypes += "T";
			}
			else if (szSourceType.equals("ADABAS"))
			{
				szWantedOutputTargetTypes += "A";
			}
			else if (szSourceType.equals("IDMS"))
			{
				szWantedOutputTargetTypes += "S";
			}
			else if (szSourceType.equals("VSAM"))
			{
				szWantedOutputTargetTypes += "VC";
			}
		}

		return szWantedOutputTargetTypes;
	}

	/**
	 * Starts from the connection string of the first data source found for this type and name, so
	 * the new output target can reuse it. For ORACLE and POSTGRESQL, setValueParm is called with
	 * an empty value and ';' as separator for the listed parameters. No match gives "".
	 */
	public String getConnectionStringForOutputTargetFromInputDataSource(String szSourceType, String szSourceName)
	{
		String szConnectionString = "";

  	ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, szSourceType, szSourceName, TimeStamp.getNowUTC());
  	if ((DataSources != null) && (DataSources.size() > 0))
  	{
  		RepoDataSource DataSource = DataSources.get(0);

  		szConnectionString = DataSource.m_szConnectionString;

  		// Remove connection parms that don't apply to the output target
  		switch (szSourceType)
			{
      	case "ORACLE":
      	{
      	  szConnectionString = AgentCommunication.setValueParm(szConnectionString, "PREFETCH", "", ";");
      	  szConnectionString = AgentCommunication.setValueParm(szConnectionString, "BINARYREADER", "", ";");
      	}
      	break;

      	case "POSTGRESQL":
      	{
      	  szConnectionString = AgentCommunication.setValueParm(szConnectionString, "plugin_name", "", ";");
      	  szConnectionString = AgentCommunication.setValueParm(szConnectionString, "backupdatecheck", "", ";");
      	}
      	break;
			}
  	}

  	return szConnectionString;
	}

	/**
	 * Host types get the type name plus the localized word for "output", for example "DATACOM
	 * output". Other types use the data source name, so "Sales" gives "Sales output".
	 */
	public String getSuggestedOutputTargetName(String szSourceType, String szSourceName)
	{
		String szOutputTargetName = "";

		switch (szSourceType)
		{
		case "DATACOM":
		case "ADABAS":
		case "IDMS":
		case "VSAM":
		case "DLI":
		{
			szOutputTargetName = szSourceType + " " + currEnv.Lang.GetText("output", new Object[] {});
		}
		break;

		default:
		{
			szOutputTargetName = szSourceName + " " + currEnv.Lang.GetText("output", new Object[] {});
		}
		break;
		}

		return szOutputTargetName;
	}

	
	//
	// Page: Data sources
	//
	private void showPage_TargetToSource() {

  	// Builds the data-source page: one table row per output target used by the selected output
  	// tables, each with a combo of suitable data sources and an eye icon that opens the chosen
  	// source.
  	Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

  	Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
  	rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the data sources to use for the input table(s) created by the reversal", new Object[] { }), SWT.LEFT, 0);
  	GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
  	data.horizontalSpan = 3;
  	desc.setLayoutData(data);
  	
  	Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(2, false), 4);
    data = new GridData(SWT.FILL, SWT.TOP, true, false);
    data.horizontalSpan = 3;
    ctrl.setLayoutData(data);

	  String szNow = TimeStamp.getNowUTC();
  	String szGroupId = m_ProcessDef.m_szGroupId;

	  // Requires LinkedTablesListSelected. The Next handler calls saveValuesOfActualPage on the
	  // objects page before this page is built, and that call stores the list.
	  @SuppressWarnings("unchecked")
		ArrayList<LinkedTables> listLinkedTables =
				(ArrayList<LinkedTables>)m_ReverseProps.get("LinkedTablesListSelected");

		// Output target names are collected without duplicates, in order of first appearance, so
		// each target gets exactly one row.
		ArrayList<String> UsedOutputTargetNames = new ArrayList<String>();

		// Get all output targets that are used by the selected output tables
	  for (LinkedTables LinkedTable : listLinkedTables)
	  {
			for (RepoOutputTable OutputTable : LinkedTable.m_LinkedOutputTables)
			{
				if (!UsedOutputTargetNames.contains(OutputTable.m_szOutputTargetName))
				{
					UsedOutputTargetNames.add(OutputTable.m_szOutputTargetName);
				}
			}
	  }
	  String[] szOutputTargetNames = UsedOutputTargetNames.toArray(new String[UsedOutputTargetNames.size()]);
	  	
  	// List the output targets with a data source combo and a view button each
  	String szHeader1 = currEnv.Lang.GetText("Output targets of output tables to reverse", new Object[] { });
  	String szHeader2 = currEnv.Lang.GetText("Data sources to use for created input tables", new Object[] { });
  	final Table tableTargetToSource = rightSide.MakeTable(ctrl,
  			SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { szHeader1, szHeader2, ""}, 3, "TABLE_TARGET_TO_SOURCE");
  	tableTargetToSource.setLinesVisible(true);
  	tableTargetToSource.setHeaderVisible(true);

    double[] dbColumnSizes2Cols = {0.5, 0.5, 26};

    String szMainFontName = currEnv.fontName;

    ArrayList<CCombo> listComboDataSources = new ArrayList<CCombo>();

    for (int i = 0; i < szOutputTargetNames.length; i++)
    {
    	final String szOutputTargetName = szOutputTargetNames[i];
    	
			// The agent is captured for the new-data-source dialog of this row. The type is shown
			// in column 0 as "name (type)".
			String szAgentName = RepoOutputTarget.getAgentFromName(szGroupId, szOutputTargetName, szNow);
			String szOutputTargetType = RepoOutputTarget.getTypeFromName(szGroupId, szOutputTargetName, szNow);

    	TableItem itemSelection = rightSide.MakeTableItem(tableTargetToSource, SWT.NONE,
    			new String[] {String.format("%s (%s)", szOutputTargetName, szOutputTargetType), "", ""});
    	itemSelection.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    	rightSide.sizeTable(tableTargetToSource, dbColumnSizes2Cols);

  		final String[] szDataSourceList = getSuitableDataSourcesFromOutputTarget(szOutputTargetName);
  		// The combo preselects the first data source when there is one; otherwise nothing is
  		// selected (-1).
  		final CCombo comboDataSource = rightSide.addTableCombo(tableTargetToSource, itemSelection, 1, SWT.READ_ONLY, szDataSourceList, (szDataSourceList.length == 0 ? -1 : 0));
  		// The target type stored on the combo lets a newly created data source be added to every
  		// other combo whose target has the same type.
  		comboDataSource.setData("OutputTargetType", szOutputTargetType);
  		listComboDataSources.add(comboDataSource);

  		// Add 'new data source...' item unless the list holds a fixed type placeholder
  		if ((szDataSourceList.length == 0) || (szDataSourceList[0] == null) || (!szDataSourceList[0].startsWith("<")))
  		{
  			comboDataSource.add(currEnv.Lang.GetText("New data source...", new Object[] {}));
  		}

  		// Show an eye in column 2 to view the data source definition
	    itemSelection.setImage(2, RightSide.getImage("eye_20x20.png"));
	    rightSide.addTableItemToolTip(ctrl, tableTargetToSource, itemSelection, 2, currEnv.Lang.GetText("View data source definition", new Object[] {}));

    	// When the new data source item is selected, popup for new data source & add the result to the combos of the same output target type
  	  Listener newTargetListener = new Listener() {
  	    public void handleEvent(Event e) {
  	      // The last item is the "New data source..." entry when one was added, so selecting it
  	      // starts the creation dialog.
  	      int nLastItemPos = comboDataSource.getItemCount() - 1;

  	      if (comboDataSource.getSelectionIndex() == nLastItemPos)
  	      {
    	      // user selected to create a new data source for output target
    	      Text newSource = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
    	      // The suggested name is the target name plus the localized word for "input": target
    	      // "Orders" suggests "Orders input".
    	      String szSuggestedSourceName = szOutputTargetName + " " + currEnv.Lang.GetText("input", new Object[] {});
    	      newSource.setText(szSuggestedSourceName);

    	      // Get possible data source types for output target type
    	    	String szWantedDataSourceTypes = getDataSourceTypesFromOutputTarget(szOutputTargetName);
    	    	String szConnectionString = getDataSourceConnectionStringFromOutputTarget(szOutputTargetName);

    	      DataSourceItems dataSource = new DataSourceItems();
    	      dataSource.newDataSourceDialog(rightSide, newSource, szWantedDataSourceTypes, szAgentName, szConnectionString, "");
    	      String newSourceName = newSource.getText();
    	      newSource.dispose();

  	        // On "cancel" the selection is cleared and the row is flagged, so the page check keeps
  	        // Next disabled.
  	        if (newSourceName.equals("cancel"))
  	        {
  	          // user selected no other data source
  	          comboDataSource.select(-1);

      	    	String szProblem = currEnv.Lang.GetText("Please choose a data source", new Object [] {});
      	    	rightSide.setControlProblem(ctrl, comboDataSource.getParent(), szProblem);
  	        }
  	        else
  	        {
  	          // we created a new data source and inserted it at the suggested position
  		        comboDataSource.add(newSourceName, nLastItemPos);
  		        comboDataSource.select(nLastItemPos);

  		        // Other rows whose output target has the same type also get the new source before
  		        // their last item, so it can be chosen there without creating it again.
  		        if (listComboDataSources.size() > 1)
  		        {
								String szComboOutputTargetType = (String)comboDataSource.getData("OutputTargetType");

  		        	for (CCombo combo : listComboDataSources)
  		        	{
  		        		if (combo.equals(comboDataSource))
  		        		{
  		        			continue;
  		        		}

  		        		if (szComboOutputTargetType.equals(combo.getData("OutputTargetType")))
  		        		{
  			        		combo.add(newSourceName, combo.getItemCount() - 1);
  		        		}
  		        	}
  		        }
  	        }
  	      }
  	    }
  	  };
  	  comboDataSource.addListener(SWT.Selection,  newTargetListener); 

  	  Listener ViewDataSourceListener = new Listener() { 
  	  		public void handleEvent(Event event) {
  	        TableItem item = (TableItem)event.item;
  	        // Each row registers its own click listener on the same column, so a listener ignores
  	        // clicks on other rows. Placeholder entries starting with "<" have no definition to
  	        // show.
  	        if (item.equals(itemSelection))
  	        {
  			  		String szDataSourceName = comboDataSource.getText();
  			  		if (null != szDataSourceName && szDataSourceName.length()>0 && (!szDataSourceName.startsWith("<")))
  			  		{
  			  			DataSourceItems dataSource = new DataSourceItems();
  			  			dataSource.showDataSourceDialog(szDataSourceName, false);
  			  		}
  	        }
  	  		}
  	  	}; 

  		// Register a table cell click listener that displays the data source definition
  		rightSide.addTableClickEvent(tableTargetToSource, 2, ViewDataSourceListener);
    }

    BOSExpandItem item = rightSide.setExpandItem(composite, -1,
    		currEnv.Lang.GetText("Data sources for reversal", new Object[] {}), null, "EXPANDITEM_TARGET_TO_SOURCE", true);
    m_ExpItemList.add(item);
    currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
                                             currEnv.Lang.GetText("Back to this step", new Object[] {}),
                                             "BACK_EXPANDITEM_TARGET_TO_SOURCE");

  	Listener changeListener = new Listener() {
  		public void handleEvent(Event event) {
  			switch (event.type) {
  			case SWT.Modify:
  			case SWT.Selection:
  				checkObjects_TargetToSource(event);
  				break;
  			}
  		}
  	};
  	rightSide.addModifyListeners(ctrl, changeListener);

  	setValues_TargetToSource();

  	//
  	// Deferred redraw and check
  	//
  	dialog.getDisplay().timerExec(50, new Runnable() {
  		@Override
  		public void run()
  		{
  			if ((null != tableTargetToSource) && !tableTargetToSource.isDisposed())
  			{
  				tableTargetToSource.setRedraw(true);
  				tableTargetToSource.pack(true);
  				tableTargetToSource.redraw();

  				checkObjects_TargetToSource(new Event());
  			}
  		}
  	});
	}

	/**
	 * Enables Next only when every row's column 1 text is a real data source name, neither empty
	 * nor the "New data source..." entry. The first failing row stops the scan.
	 */
	private void checkObjects_TargetToSource(Event e) {

	  boolean bAllOk = true;

		Table table = (Table)rightSide.getControl(m_compItemBar, "TABLE_TARGET_TO_SOURCE");

		CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");

	  if (null != table)
  	{
  		TableItem[] items = table.getItems();
  		for (int nItem = 0; nItem < items.length; nItem++)
  		{
  			TableItem item = items[nItem];

				String szDataSource = item.getText(1);

				if (szDataSource.isEmpty() || szDataSource.equals(currEnv.Lang.GetText("New data source...", new Object[] {})))
				{
					bAllOk = false;
					break;
				}
  		}
  		rightSide.setControlProblem(table.getParent(), table, !bAllOk,
  	    		currEnv.Lang.GetText("Please choose a data source", new Object[] {}));
  	}

    rightSide.enableControl(button, bAllOk);
	}

	private void setValues_TargetToSource() {
	}

	/**
	 * Stores a list of {output target, data source} pairs under MappingTargetToSource. Column 0
	 * reads "name (type)" and is cut at " (", so "Orders (ORACLE)" is stored as "Orders".
	 */
	private void getValues_TargetToSource() {

		if (!m_bNeedPage[PAGE_TARGET_TO_SOURCE])
			return;

  	ArrayList<String[]> listTargetToSource = new ArrayList<String[]>();

		Table table = (Table)rightSide.getControl(m_compItemBar, "TABLE_TARGET_TO_SOURCE");

	  if (null != table)
  	{
  		TableItem[] items = table.getItems();
  		for (int nItem = 0; nItem < items.length; nItem++)
  		{
  			TableItem item = items[nItem];

  			String szOutputTarget = item.getText(0);
	    	String szDataSource = item.getText(1);

	    	int nPos = szOutputTarget.indexOf(" (");
	    	if (nPos != -1)
	    	{
	    		szOutputTarget = szOutputTarget.substring(0, nPos);
	    	}

    		String[] szTargetToSource = { szOutputTarget, szDataSource };
    		listTargetToSource.add(szTargetToSource);
  		}
  	}

		m_ReverseProps.put("MappingTargetToSource", listTargetToSource);
	}

	private void setEnabled_TargetToSource(boolean bEnabled) {

		if (!m_bNeedPage[PAGE_TARGET_TO_SOURCE])
			return;

		Table table = (Table)rightSide.getControl(m_compItemBar, "TABLE_TARGET_TO_SOURCE");
		if (table != null)
		{
			rightSide.enableControl(table, bEnabled);
		}
	}

	/**
	 * Returns the data source names that can feed an output target of the given name. The target's
	 * type is resolved first, cloud types through their connection string and DRDA as DB2. VSAM,
	 * FILE and DLI give a single placeholder such as "<VSAM>"; an unknown target gives an empty
	 * array.
	 */
	public String[] getSuitableDataSourcesFromOutputTarget(String szOutputTargetName)
	{
		String szNow = TimeStamp.getNowUTC();
		String[] szDataSourceList = new String[0];

		ArrayList<String> listDataSourceNames = new ArrayList<String>();

		if (szOutputTargetName.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, szOutputTargetName, szNow);
			String szOutputTargetType = "";
			if (OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szOutputTargetType = OutputTarget.m_szTargetType;
			}

			if (szOutputTargetType.length() > 0)
			{
				// Get possible data source types for output target type
				String szDataSourceType = szOutputTargetType;
				// Cloud targets are classified from their upper-cased connection string. For
				// example, a string containing "GCP=P;" or "AWS=AURORAP;" maps to POSTGRESQL. A
				// cloud string that matches no marker keeps the cloud type name.
				if (szDataSourceType.equals("GCP") || szDataSourceType.equals("AZURE") || szDataSourceType.equals("AWS"))
				{
					String szConnectionString = RepoOutputTarget.getCSFromName(currEnv.GroupId, szOutputTargetName, szNow);

					szConnectionString = szConnectionString.toUpperCase();

					if (szConnectionString.contains("GCP=S;") || szConnectionString.contains("MSA=AZURES;"))
					{
						szDataSourceType = "MSSQL";
					}
					else if (szConnectionString.contains("GCP=P;") || szConnectionString.contains("MSA=AZUREP;") || szConnectionString.contains("AWS=AURORAP;"))
					{
						szDataSourceType = "POSTGRESQL";
					}
					else if (szConnectionString.contains("GCP=M;") || szConnectionString.contains("MSA=AZUREM;") || szConnectionString.contains("AWS=AURORAM;"))
					{
						szDataSourceType = "MYSQL";
					}
					else if (szConnectionString.contains("GCP=N;") || szConnectionString.contains("MSA=AZUREN;") || szConnectionString.contains("AWS=AURORAN;"))
					{
						szDataSourceType = "MARIADB";
					}
					else if (szConnectionString.contains("AWS=REDSHIFT;"))
					{
						szDataSourceType = "ODBC";
					}
				}

				// DRDA targets are fed by DB2 data sources.
				if (szDataSourceType.equals("DRDA"))
				{
					szDataSourceType = "DB2";
				}

				// These types get a placeholder instead of a repository lookup. The page then adds
				// no "New data source..." entry, and the eye icon ignores the placeholder.
				if (szDataSourceType.equals("VSAM") || szDataSourceType.equals("FILE") || szDataSourceType.equals("DLI"))
				{
					listDataSourceNames.add("<" + szDataSourceType + ">");
				}
				else
				{
					// Get all data sources for data source type
		    	ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, szDataSourceType, "", szNow);
		    	for (RepoDataSource DataSource : DataSources)
		    	{
		    		listDataSourceNames.add(DataSource.m_szSourceName);
		    	}
					DataSources.clear();
				}
			}

			if (listDataSourceNames.size() > 0)
			{
				szDataSourceList = listDataSourceNames.toArray(new String[listDataSourceNames.size()]);
			}
		}

		return szDataSourceList;
	}

	/**
	 * Maps an output target, with cloud types resolved the same way as in
	 * getSuitableDataSourcesFromOutputTarget, to the data source type passed to
	 * newDataSourceDialog. DB2, DRDA and any "DB2/" variant give "DB2", and unlisted types give
	 * "".
	 */
	public String getDataSourceTypesFromOutputTarget(String szOutputTargetName)
	{
		String szWantedDataSourceTypes = "";

		String szNow = TimeStamp.getNowUTC();
		String szTargetType = RepoOutputTarget.getTypeFromName(currEnv.GroupId, szOutputTargetName, szNow);
		String szConnectionString = RepoOutputTarget.getCSFromName(currEnv.GroupId, szOutputTargetName, szNow);
		if (szTargetType.equals("GCP") || szTargetType.equals("AZURE") || szTargetType.equals("AWS"))
		{
			szConnectionString = szConnectionString.toUpperCase();

			if (szConnectionString.contains("GCP=S;") || szConnectionString.contains("MSA=AZURES;"))
			{
				szTargetType = "MSSQL";
			}
			else if (szConnectionString.contains("GCP=P;") || szConnectionString.contains("MSA=AZUREP;") || szConnectionString.contains("AWS=AURORAP;"))
			{
				szTargetType = "POSTGRESQL";
			}
			else if (szConnectionString.contains("GCP=M;") || szConnectionString.contains("MSA=AZUREM;") || szConnectionString.contains("AWS=AURORAM;"))
			{
				szTargetType = "MYSQL";
			}
			else if (szConnectionString.contains("GCP=N;") || szConnectionString.contains("MSA=AZUREN;") || szConnectionString.contains("AWS=AURORAN;"))
			{
				szTargetType = "MARIADB";
			}
			else if (szConnectionString.contains("AWS=REDSHIFT;"))
			{
				szTargetType = "ODBC";
			}
		}

		if (szTargetType.length() > 0)
		{
			if (szTargetType.startsWith("DB2/") || (szTargetType.equals("DB2")) || (szTargetType.equals("DRDA")))
      {
      	szWantedDataSourceTypes += "DB2";
      }
      else if (szTargetType.equals("MYSQL"))
      {
      	szWantedDataSourceTypes += "MYSQL";
      }
      else if (szTargetType.equals("MARIADB"))
      {
      	szWantedDataSourceTypes += "MARIADB";
      }
      else if (szTargetType.equals("EXASOL"))
      {
      	szWantedDataSourceTypes += "EXASOL";
      }
      else if (szTargetType.equals("INFORMIX"))
      {
      	szWantedDataSourceTypes += "INFORMIX";
      }
      else if (szTargetType.equals("ODBC"))
      {
      	szWantedDataSourceTypes += "ODBC";
      }
      else if (szTargetType.equals("MONGODB"))
      {
      	szWantedDataSourceTypes += "MONGODB";
      }
      else if (szTargetType.equals("ORACLE"))
      {
      	szWantedDataSourceTypes += "ORACLE";
      }
      else if (szTargetType.equals("POSTGRESQL"))
      {
      	szWantedDataSourceTypes += "POSTGRESQL";
      }
      else if (szTargetType.equals("MSSQL"))
      {
      	szWantedDataSourceTypes += "MSSQL";
      }
      else if (szTargetType.equals("TERADATA"))
      {
        szWantedDataSourceTypes += "TERADATA";
      }
			else if (szTargetType.equals("DATACOM"))
			{
        szWantedDataSourceTypes += "DATACOM";
			}
			else if (szTargetType.equals("ADABAS"))
			{
				szWantedDataSourceTypes += "ADABAS";
			}
			else if (szTargetType.equals("JDBC"))
			{
				szWantedDataSourceTypes += "JDBC";
			}
			else if (szTargetType.equals("BIGDATA"))
			{
				szWantedDataSourceTypes += "BIGDATA";
			}
		}

		return szWantedDataSourceTypes;
	}

	/**
	 * Returns the target's connection string for reuse by a new data source. Listed parameters are
	 * passed to setValueParm with an empty value, and a VSAM target gives "".
	 */
	public String getDataSourceConnectionStringFromOutputTarget(String szOutputTargetName)
	{
		String szNow = TimeStamp.getNowUTC();
		String szTargetType = RepoOutputTarget.getTypeFromName(currEnv.GroupId, szOutputTargetName, szNow);
		String szConnectionString = RepoOutputTarget.getCSFromName(currEnv.GroupId, szOutputTargetName, szNow);

		// Remove connection parms that don't apply to the data source
		switch (szTargetType)
		{
			case "DB2":
			{
      	  szConnectionString = AgentCommunication.setValueParm(szConnectionString, "RREPL", "", ";");
			}
			break;

			case "POSTGRESQL":
			{
      	  szConnectionString = AgentCommunication.setValueParm(szConnectionString, "registerasreplayer", "", ";");
			}
			break;

			case "MSSQL":
			{
      	  szConnectionString = AgentCommunication.setValueParm(szConnectionString, "MAXSTATEMENTS", "", ";");
			}
			break;

			case "ADABAS":
			{
      	  szConnectionString = AgentCommunication.setValueParm(szConnectionString, "TNAE", "", ";");
      	  szConnectionString = AgentCommunication.setValueParm(szConnectionString, "ICDLY", "", ";");
      	  szConnectionString = AgentCommunication.setValueParm(szConnectionString, "CACHERECORDS", "", ";");
			}
			break;

			case "VSAM":
			{
      	  // connection string for VSAM input data source is empty
					szConnectionString = "";
				}
				break;
		}

		return szConnectionString;
	}

	
	//
	// Page: Adabas password
	//
	private void showPage_AdabasPassword() {

  	// Builds the optional Adabas page: one row per Adabas data source chosen on the data-source
  	// page, with a masked, editable password cell that starts with any password saved in the
  	// settings.
  	Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

  	Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
  	rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please specify the optional password for the Adabas database", new Object[] { }), SWT.LEFT, 0);
  	GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
  	data.horizontalSpan = 3;
  	desc.setLayoutData(data);
  	
  	Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(2, false), 4);
  	data = new GridData(SWT.FILL, SWT.TOP, true, false);
    data.horizontalSpan = 3;
    ctrl.setLayoutData(data);

  	// Requires MappingAdabasDataSourceToPassword, which showNextPage stores when it leaves the
  	// data-source page.
  	@SuppressWarnings("unchecked")
		ArrayList<String[]> listDatasourcesToPassword =
				(ArrayList<String[]>)m_ReverseProps.get("MappingAdabasDataSourceToPassword");

  	double[] dbColumnSizes2Cols = {0.5, 0.5};
		String szMainFontName = currEnv.fontName;

  	String szHeader1 = currEnv.Lang.GetText("Adabas datasource name", new Object[] { });
  	String szHeader2 = currEnv.Lang.GetText("Password of the Adabas database", new Object[] { });
    final Table tableAdabasPassword = rightSide.MakeTable(ctrl,
					SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { szHeader1, szHeader2 }, 3, "TABLE_ADABAS_PASSWORD");
    tableAdabasPassword.setLinesVisible(true);
    tableAdabasPassword.setHeaderVisible(true);
    rightSide.sizeTable(tableAdabasPassword, dbColumnSizes2Cols);

    int nRow = 0;
		// Each character of the password is shown as this single mask character, so a 5-character
		// password appears as 5 mask characters.
		char[] cReplace = { 0x2022 };
		String szReplace = new String(cReplace);

    for (String[] szDataSourceToPassword : listDatasourcesToPassword)
		{
			// Passwords are kept in the settings under a key built from the data source name, and
			// are decrypted here for editing.
			String szPassword = currEnv.Settings.getProperty(String.format("ReverseReplPath_AdaPwd_For_%s", szDataSourceToPassword[0]), "");
			if (szPassword.length() > 0)
			{
				szPassword = AgentCommunication.decPwd(szPassword);
			}

    	TableItem itemDatasource = rightSide.MakeTableItem(tableAdabasPassword, SWT.NONE, new String[] {szDataSourceToPassword[0], ""});
    	itemDatasource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    	String szText = szPassword;
    	itemDatasource.setText(1, szText.replaceAll(".", szReplace));
    	// The real password is kept in the item data under "Password1"; the visible cell holds
    	// only the mask.
    	itemDatasource.setData("Password1", szText);
  		// One password editor per row on column 1; nRow follows the row just created.
  		rightSide.addTableEditor(tableAdabasPassword, SWT.PASSWORD, nRow++, 1);
		}

    BOSExpandItem item = rightSide.setExpandItem(composite, -1,
    		currEnv.Lang.GetText("Password for Adabas database", new Object[] {}), null, "EXPANDITEM_ADABAS_PASSWORD", true);
    m_ExpItemList.add(item);
    currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
                                             currEnv.Lang.GetText("Back to this step", new Object[] {}),
                                             "BACK_EXPANDITEM_ADABAS_PASSWORD");

  	Listener changeListener = new Listener() {
  		public void handleEvent(Event event) {
  			switch (event.type) {
  			case SWT.Modify:
  			case SWT.Selection:
  				checkObjects_AdabasPassword(event);
  				break;
  			}
  		}
  	};
  	rightSide.addModifyListeners(ctrl, changeListener);

  	setValues_AdabasPassword();

  	//
  	// Deferred redraw and check
  	//
  	dialog.getDisplay().timerExec(50, new Runnable() {
  		@Override
  		public void run()
  		{
  			if ((null != tableAdabasPassword) && !tableAdabasPassword.isDisposed())
  			{
  				tableAdabasPassword.setRedraw(true);
  				tableAdabasPassword.pack(true);
  				tableAdabasPassword.redraw();

  				checkObjects_AdabasPassword(new Event());
  			}
  		}
  	});
	}

	/**
	 * Blocks Next while any row's column 1 text is longer than 8 characters. Because of the
	 * masking, the cell text has the same length as the password it stands for.
	 */
	private void checkObjects_AdabasPassword(Event e) {

	  boolean bAllOk = true;

		Table table = (Table)rightSide.getControl(m_compItemBar, "TABLE_ADABAS_PASSWORD");

		CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");

	  if (null != table)
  	{
  		TableItem[] items = table.getItems();
  		for (int nItem = 0; nItem < items.length; nItem++)
  		{
  			TableItem item = items[nItem];

				String szPassword = item.getText(1);

				if (szPassword.length() > 8)
				{
					bAllOk = false;
					break;
				}
  		}
  		rightSide.setControlProblem(table.getParent(), table, !bAllOk,
  	    		currEnv.Lang.GetText("The password can only contain a maximum of 8 characters.", new Object[] {}));
  	}

    rightSide.enableControl(button, bAllOk);
	}

	private void setValues_AdabasPassword() {
	}

	/**
	 * Encrypts each row's "Password1" value, writes it to currEnv.Settings, and copies it into the
	 * matching MappingAdabasDataSourceToPassword entry. It always returns true.
	 */
	private boolean getValues_AdabasPassword() {

		if (!m_bNeedPage[PAGE_ADABAS_PASSWORD])
			return true;

		@SuppressWarnings("unchecked")
		ArrayList<String[]> listDatasourcesToPassword =
				(ArrayList<String[]>)m_ReverseProps.get("MappingAdabasDataSourceToPassword");

		Table table = (Table)rightSide.getControl(m_compItemBar, "TABLE_ADABAS_PASSWORD");

	  if (null != table)
  	{
  		TableItem[] items = table.getItems();
			// All values are encrypted in a first pass, each using the value currently stored
			// under that row's key, before the second pass overwrites those keys.
			String[] szPasswords = new String[items.length];
  		for (int nItem = 0; nItem < items.length; nItem++)
  		{
				String szPassword = (String)items[nItem].getData("Password1");
				if (null == szPassword)
				{
					szPassword = "";
				}
				if (szPassword.length() > 0)
				{
					szPassword = AgentCommunication.encPwd(szPassword, currEnv.Settings.getProperty(String.format("ReverseReplPath_AdaPwd_For_%s", items[nItem].getText(0))), null);
				}
				szPasswords[nItem] = szPassword;
  		}
  		for (int nItem = 0; nItem < items.length; nItem++)
  		{
  			TableItem item = items[nItem];

	    	String szDataSource = item.getText(0);
	    	String szPassword = szPasswords[nItem];
	    	
				// Written only into the in-memory settings; the Finish button later calls
				// Dashboard.SaveSettings.
				currEnv.Settings.setProperty(String.format("ReverseReplPath_AdaPwd_For_%s", szDataSource), szPassword);

	    	// The entries are the same arrays stored in m_ReverseProps, so setting index 1 changes
	    	// the mapping the caller receives.
	    	for (String[] szDataSourceToPassword : listDatasourcesToPassword)
				{
					if (szDataSourceToPassword[0].equals(szDataSource))
					{
						szDataSourceToPassword[1] = szPassword;
						break;
					}
				}
  		}
  	}

		return true;
	}

	private void setEnabled_AdabasPassword(boolean bEnabled) {

		if (!m_bNeedPage[PAGE_TARGET_TO_SOURCE])
			return;

		Table table = (Table)rightSide.getControl(m_compItemBar, "TABLE_ADABAS_PASSWORD");
		if (table != null)
		{
			rightSide.enableControl(table, bEnabled);
		}
	}

	
	//
	// Page: Finish
	//
	private void showPage_Finish() {

	  // Builds the confirmation page. Unlike the other pages, its expand item gets no back icon.
	  Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

  	Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
  	rightSide.MakeLabel(desc, currEnv.Lang.GetText("All information relevant to reverse the replication path have been determined.", new Object[] { }), SWT.LEFT, 0);
  	rightSide.MakeLabel(desc, currEnv.Lang.GetText("'Finish' completes the reversal.", new Object[] {}), SWT.LEFT, 0);
  	GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
  	data.horizontalSpan = 3;
  	desc.setLayoutData(data);
  	
    BOSExpandItem item = rightSide.setExpandItem(composite, -1,
    		currEnv.Lang.GetText("Confirmation", new Object[] {}), null, "EXPANDITEM_FINISH", true);
    m_ExpItemList.add(item);

  	// Runs after the Next handler has finished, so disabling Next and enabling Finish is not
  	// undone by that handler.
  	dialog.getDisplay().timerExec(50, new Runnable() {
  		@Override
  		public void run()
  		{
  			checkObjects_Finish();
  		}
  	});
	}

	private void checkObjects_Finish() {

    rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"), false);
    rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_FINISH"), true);
	}

	
/**
 * Copies the current page's controls into m_ReverseProps. The Next handler calls it before
 * showNextPage, which reads what it stores. A false result stops the move.
 */
public boolean saveValuesOfActualPage() {

		switch (m_nActualPage) {
		case PAGE_VIEW_REPL_OBJECTS:
			getValues_ViewReplicationPaths();
			break;
		case PAGE_TARGET_TO_SOURCE:
			getValues_TargetToSource();
			break;
		case PAGE_SOURCE_TO_TARGET:
			getValues_SourceToTarget();
			break;
		case PAGE_ADABAS_PASSWORD:
			return getValues_AdabasPassword();
	  default:
	  	break;
		}

		return true;
	}

	/**
	 * Pages that have been left stay visible but disabled; going back re-enables the page that
	 * becomes current.
	 */
	private void setEnabled_ActualPage(boolean bEnabled) {
		switch (m_nActualPage) {
		case PAGE_VIEW_REPL_OBJECTS:
			setEnabled_ViewReplicationPaths(bEnabled);
			break;
		case PAGE_TARGET_TO_SOURCE:
			setEnabled_TargetToSource(bEnabled);
			break;
		case PAGE_SOURCE_TO_TARGET:
			setEnabled_SourceToTarget(bEnabled);
			break;
		case PAGE_ADABAS_PASSWORD:
			setEnabled_AdabasPassword(bEnabled);
			break;
  	default:
  		break;
		}
	}

	/**
	 * Runs the exit work of the current page, then moves to the next needed page. Leaving the
	 * objects page runs the volume licence check. Leaving the data-source page decides whether the
	 * Adabas page is needed. Returns false when the licence check fails or no page follows.
	 */
	public boolean showNextPage() {

		int nActualPage = m_nActualPage;

		if (nActualPage == PAGE_VIEW_REPL_OBJECTS)
		{
        	String szInputType = m_ReverseProps.getProperty("InputSourceType");
        	if (szInputType.equals("FILE"))
        	{
        		nActualPage = PAGE_VIEW_REPL_OBJECTS;
        	}

        	// A failed licence check has already shown its warning box, and the wizard stays on
        	// the objects page.
        	boolean bVolumeLicenceOk = checkVolumeLicence();
        	if (!bVolumeLicenceOk)
        	{
        		return false;
        	}
		}
		else if (nActualPage == PAGE_TARGET_TO_SOURCE)
	  {
			@SuppressWarnings("unchecked")
			ArrayList<String[]> listTargetToSource =
					(ArrayList<String[]>)m_ReverseProps.get("MappingTargetToSource");

			ArrayList<String[]> listAdabasSourceToPassword = new ArrayList<String[]>();

		  // Names are kept in a ';'-delimited string for duplicate checks. After "ADA1" it reads
		  // ";ADA1;", so a second row using ADA1 adds no new entry.
		  String szUsedDataSources = ";";

		  for (String[] szMap : listTargetToSource)
	  	{
		    String szDataSourceName = szMap[1];

	    	// The data source is looked up by name with an empty type, and the first result's type
	    	// decides.
	    	ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", szDataSourceName, TimeStamp.getNowUTC());
	    	if ((DataSources != null) && (DataSources.size() > 0))
	    	{
	    		RepoDataSource DataSource = DataSources.get(0);

	    		if (DataSource.m_szSourceType.equals("ADABAS"))
	    		{
	    			if (!szUsedDataSources.contains(";" + szDataSourceName + ";"))
	    			{
	      			String[] szNewEntry = { szDataSourceName, "" };
		      		listAdabasSourceToPassword.add(szNewEntry);
		      		szUsedDataSources += szDataSourceName + ";";
	    			}
	    		}
	    	}
	  	}

		  // Set before getNextNeededPage runs. Because the walk passes the output-target page
		  // first, the Adabas flag is already current when the walk reaches it.
		  m_bNeedPage[PAGE_ADABAS_PASSWORD] = (listAdabasSourceToPassword.size() > 0);

			m_ReverseProps.remove("MappingAdabasDataSourceToPassword");
		  m_ReverseProps.put("MappingAdabasDataSourceToPassword", listAdabasSourceToPassword);
	  }

	  int nNextPage = getNextNeededPage();

		if (nNextPage != -1)
		{
			// The old page is disabled and the last expand item collapsed before the new page is
			// appended, so only the new page is open.
			setEnabled_ActualPage(false);

			if (m_ExpItemList.size() > 0)
			{
				BOSExpandItem expItem = m_ExpItemList.get(m_ExpItemList.size() - 1);
				if (null != expItem && !expItem.isDisposed())
				{
					expItem.setExpanded(false);
				}
			}

			switch (nNextPage) {
			case PAGE_TARGET_TO_SOURCE:
				showPage_TargetToSource();
				break;
			case PAGE_SOURCE_TO_TARGET:
				showPage_SourceToTarget();
				break;
			case PAGE_ADABAS_PASSWORD:
				showPage_AdabasPassword();
				break;
			case PAGE_FINISH:
				showPage_Finish();
				break;
			default:
				break;
			}

			// Updated only after the new page exists, so later calls of saveValuesOfActualPage and
			// setEnabled_ActualPage act on it.
			m_nActualPage = nNextPage;

			return true;
		}

		return false;
	}

	/**
	 * Returns to the previous needed page. The previous expand item is reopened, the current item
	 * is disposed and removed, Next is re-enabled, and Finish is disabled when leaving the
	 * confirmation page. The previous page's controls keep their values.
	 */
	public boolean showPreviousPage() {

		if (m_nActualPage != PAGE_SOURCE_TO_TARGET)
    {
    }

		int nPrevPage = getPreviousNeededPage();
		if (nPrevPage != -1)
		{
			// Needs at least two items in m_ExpItemList. The Back button is disabled whenever only
			// one remains.
			BOSExpandItem expItem = m_ExpItemList.get(m_ExpItemList.size() - 2);
			if (null != expItem && !expItem.isDisposed())
			{
				expItem.setExpanded(true);
			}
			expItem = m_ExpItemList.get(m_ExpItemList.size() - 1);
			if (null != expItem && !expItem.isDisposed())
			{
				m_ExpItemList.remove(expItem);
				expItem.dispose();
			}
			
    	rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"), true);
			if (m_nActualPage == PAGE_FINISH)
			{
		    rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_FINISH"), false);
			}
			m_nActualPage = nPrevPage;
			setEnabled_ActualPage(true);

			return true;
		}
		
		return false;
	}

	/**
	 * Returns to the page of the clicked expand item. Every later item is disposed and removed,
	 * and the target page is reopened and re-enabled. Returns false for a null or disposed item.
	 */
	public boolean showStepBackPage(final BOSExpandItem stepBackToItem) {

		if (null != stepBackToItem && !stepBackToItem.isDisposed())
		{
			int nStepBackPage = getStepBackNeededPage(stepBackToItem);
			if (nStepBackPage != -1)
			{
    		// Walks from the end down to index 1 and stops at the clicked item. The first page's
    		// item is never disposed here.
    		for (int i = m_ExpItemList.size() - 1; i > 0; i--)
    		{
    			BOSExpandItem expItem = m_ExpItemList.get(i);
    			if (null != expItem && !expItem.isDisposed())
    			{
    				if (expItem == stepBackToItem)
    				{
    					break;
    				}
    				m_ExpItemList.remove(expItem);
    				expItem.dispose();
    			}
    		}

    		stepBackToItem.setExpanded(true);
			}
			
    	// Next is re-enabled even if the page it returns to was showing a problem. Moving on still
    	// runs that page's save step.
    	rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"), true);
			if (m_nActualPage == PAGE_FINISH)
			{
		    rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_FINISH"), false);
			}
			m_nActualPage = nStepBackPage;
			setEnabled_ActualPage(true);

			return true;
		}

		return false;
	}

	/**
	 * Creates Cancel, Back, Next and Finish. Each button's data holds its ID string, which the
	 * shared listener dispatches on.
	 */
	public void createButtonBar() {

		// Button bar
		Listener buttonListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					if (event.widget.getData().equals("BUTTON_CANCEL")) {
						// Cancel reports code 10 and closes the wizard without saving the
						// settings.
						m_RS.m_nRc = 10;
						rightSide.removeDialog(dialog, dialogSave);
					} else if (event.widget.getData().equals("BUTTON_BACK")) {
            if (showPreviousPage())
            {
			        if (m_ExpItemList.size() == 1)
			        {
			        	CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_BACK");
			        	rightSide.enableControl(button, false);
			        }
            }
					} else if (event.widget.getData().equals("BUTTON_NEXT")) {
						CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
						// Ignores clicks while Next is disabled, so an invalid page is never saved
						// or left.
						if ((null != buttonNext) && !buttonNext.isEnabled()) {
							return;
						}

						// Saving must come first, because showNextPage and the next page read what
						// the save step stores.
						if (!saveValuesOfActualPage()) {
							return;
						}

                    	// After a successful move, Back is enabled, since at least two expand
                    	// items now exist.
                    	if (showNextPage())
                    	{
                    		CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_BACK");
                    		rightSide.enableControl(button, true);
                    	}
					} else if (event.widget.getData().equals("BUTTON_FINISH")) {
						// Finish reports code 0 and saves the settings, including any Adabas
						// passwords written by the password page.
						m_RS.m_nRc = 0;
						// Remember settings
						currEnv.Settings.putAll(m_DialogProps);
						Dashboard.SaveSettings();
						rightSide.removeDialog(dialog, dialogSave);
					}
					break;
				}
			}
		};
		rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("Cancel", new Object[] {}),
				buttonListener, "BUTTON_CANCEL");
		CLabel buttonBack = rightSide.MakePush(m_compButtons, currEnv.Lang.GetText(
				"< Back", new Object[] {}), buttonListener, "BUTTON_BACK");
		rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("Next >",
				new Object[] {}), buttonListener, "BUTTON_NEXT");
		CLabel buttonFinish = rightSide.MakePush(m_compButtons, currEnv.Lang.GetText(
				"Finish", new Object[] {}), buttonListener, "BUTTON_FINISH");
		// The wizard starts with Finish and Back disabled; checkObjects_Finish enables Finish on
		// the last page.
		rightSide.enableControl(buttonFinish, false);
		rightSide.enableControl(buttonBack, false);
	}

	/**
	 * Sets one page's flag and, on request, every following page's flag up to but not including
	 * PAGE_FINISH. Calling it with page 1, false and true clears pages 1, 2 and 3 and leaves the
	 * finish page needed.
	 */
	public void setNeededPages(int nPageToSet, boolean bValue, boolean bFollowingPagesToo) {

		m_bNeedPage[nPageToSet] = bValue;
		if (bFollowingPagesToo) {
			for (int nPage = nPageToSet + 1; nPage < PAGE_FINISH; nPage++) {
				m_bNeedPage[nPage] = bValue;
			}
		}
	}

	/**
	 * Every page is needed except the Adabas page, which showNextPage switches on once the
	 * data-source choices are known.
	 */
	public void InitializeNeededPages() {
	
		Arrays.fill(m_bNeedPage, false);
	
		m_bNeedPage[PAGE_VIEW_REPL_OBJECTS] = true;
		m_bNeedPage[PAGE_FINISH] = true;
	
		m_bNeedPage[PAGE_SOURCE_TO_TARGET] = true;
		m_bNeedPage[PAGE_TARGET_TO_SOURCE] = true;
		m_bNeedPage[PAGE_ADABAS_PASSWORD] = false;	// Will be switched on after the pages that needed this info
	}

	/**
	 * Returns the first needed page after the current one, or -1 when none follows. From page 2
	 * with page 3 not needed it returns 4; from page 4 it reaches PAGE_MAX and returns -1.
	 */
	public int getNextNeededPage() {
	
		int nNextPage = (m_nActualPage + 1);
	
		while ((nNextPage < PAGE_MAX) && !m_bNeedPage[nNextPage]) {
			nNextPage++;
		}
	
		if (nNextPage == PAGE_MAX) {
			nNextPage = -1;
		}
	
		return nNextPage;
	}

	/**
	 * Returns the nearest needed page before the current one, or -1 from the first page. From page
	 * 4 with page 3 not needed it returns 2.
	 */
	public int getPreviousNeededPage() {
	
		int nPrevPage = (m_nActualPage - 1);
	
		while ((nPrevPage >= 0) && !m_bNeedPage[nPrevPage]) {
			nPrevPage--;
		}
	
		return nPrevPage;
	}

	/**
	 * Counts how many needed pages lie between the current page and the clicked item by walking
	 * the expand items from the end. Example: pages 0, 1, 2 and 4 were shown, so there are four
	 * items and the current page is 4. Clicking item 1 steps 4 to 3, skips the unneeded 3 to reach
	 * 2, then steps to 1, and returns 1.
	 */
	public int getStepBackNeededPage(BOSExpandItem stepBackToItem) {
	
		int nStepBackPage = m_nActualPage;

		for (int i = m_ExpItemList.size() - 1; i > 0; i--)
		{
			BOSExpandItem expItem = m_ExpItemList.get(i);
			if (null != expItem && !expItem.isDisposed())
			{
				if (expItem == stepBackToItem)
				{
					break;
				}

				nStepBackPage--;
				while ((nStepBackPage >= 0) && !m_bNeedPage[nStepBackPage]) {
					nStepBackPage--;
				}
			}
		}

		return nStepBackPage;
	}

	// VolumeInfos: 0 = input tables, 1 = input fields, 2 = output tables, 3 = output fields
	// Per host source type: 0 = ADABAS, 1 = DATACOM, 2 = DB2, 3 = IDMS, 4 = IMS, 5 = VSAM, 6 = FILE
	private boolean checkVolumeLicence()
	{
  	// Compares the tables and fields the reversal would add with the limits in Agent.VolumeInfos
  	// and per source type. It returns true without counting when all four overall limits are 0. On
  	// a violation it sets code 400 with a message, shows a warning box and returns false.
  	AgentCommunication Agent = currEnv.Agent;
  	
  	if (Agent.VolumeInfos[0] > 0 ||
  			Agent.VolumeInfos[2] > 0 ||
  			Agent.VolumeInfos[1] > 0 ||
  			Agent.VolumeInfos[3] > 0)
  	{
  		// One of the limits is active
    	boolean bHaveInputTableVolumeInfosPerHostSourceType =
    			(currEnv.Agent.InputTableVolumeInfosPerHostSourceType[0] > 0) ||
    			(currEnv.Agent.InputTableVolumeInfosPerHostSourceType[1] > 0) ||
    			(currEnv.Agent.InputTableVolumeInfosPerHostSourceType[2] > 0) ||
    			(currEnv.Agent.InputTableVolumeInfosPerHostSourceType[3] > 0) ||
    			(currEnv.Agent.InputTableVolumeInfosPerHostSourceType[4] > 0) ||
    			(currEnv.Agent.InputTableVolumeInfosPerHostSourceType[5] > 0) ||
    			(currEnv.Agent.InputTableVolumeInfosPerHostSourceType[6] > 0);

    	// The reversal swaps roles: selected output tables become new input tables, and selected
    	// input tables become new output tables.
    	int nNewInputTables = 0;
    	int nNewInputFields = 0;
    	int nNewOutputTables = 0;
    	int nNewOutputFields = 0;

    	// Sized from the agent's per-type array, whose indices follow the per-type list in the
    	// comment above the method.
    	int[] nNewInputTablesPerSourceType = new int[currEnv.Agent.InputTableVolumeInfosPerHostSourceType.length];

    	@SuppressWarnings("unchecked")
			ArrayList<LinkedTables> listLinkedTables = (ArrayList<LinkedTables>)m_ReverseProps.get("LinkedTablesListSelected");

    	// Holds ";target.table;" entries so that an output table linked from several input tables
    	// is counted only once as a new input table.
    	String szHayStack = "";

    	for (LinkedTables LinkedTable : listLinkedTables)
    	{
    		// One new output table per selected input table; its field count feeds the
    		// output-field limit.
    		if (Agent.VolumeInfos[2] > 0)
    		{
    			// Count 1 for each linked table
    			nNewOutputTables++;
    		}
    		if (Agent.VolumeInfos[3] > 0)
    		{
    			// Count the fields of the input table
    			nNewOutputFields += RepoInputTable.getNumberOfFields(LinkedTable.m_InputTable);
    		}

        for (RepoOutputTable OutputTable : LinkedTable.m_LinkedOutputTables)
        {
					// For target "T1" and table "ORDERS" the needle is ";T1.ORDERS;". It is
					// appended to szHayStack after counting.
					String szNeedle = String.format(";%s.%s;", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable);
					if (!szHayStack.contains(szNeedle))
					{
	      		if (Agent.VolumeInfos[0] > 0)
	      		{
	      			// Count 1 for each unique new! linked table
	      			nNewInputTables++;
	      		}
	      		if (Agent.VolumeInfos[1] > 0)
	      		{
	      			// Count the fields of the output table
	      			nNewInputFields += RepoOutputTable.getNumberOfFields(OutputTable);
	      		}

	      		// The type is looked up from the output target. Only the seven listed types
	      		// increment a per-type counter; other types count only toward the overall totals.
	      		if (bHaveInputTableVolumeInfosPerHostSourceType)
	      		{
	        		// Count unique input tables per replication source type
	  					String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
	
	  					switch (szOutputTargetType)
	  					{
	  					case "ADABAS":
	  					{
	  						nNewInputTablesPerSourceType[0]++;
	  					}
	  					break;

	  					case "DATACOM":
	  					{
	  						nNewInputTablesPerSourceType[1]++;
	  					}
	  					break;
	
	  					case "DB2":
	  					{
	  						nNewInputTablesPerSourceType[2]++;
	  					}
	  					break;
	
	  					case "IDMS":
	  					{
	  						nNewInputTablesPerSourceType[3]++;
	  					}
	  					break;
	
		      		case "DLI":
		      		{
		      			nNewInputTablesPerSourceType[4]++;
		      		}
		      		break;
	
	  					case "VSAM":
	  					{
	  						nNewInputTablesPerSourceType[5]++;
	  					}
	  					break;
	
	  					case "FILE":
	  					{
	  						nNewInputTablesPerSourceType[6]++;
	  					}
	  					break;
	  					}
	      		}

	      		// Remember output table that passed the check
	      		szHayStack += szNeedle;
					}
        }
    	}

    	int nOldInputTables = 0;
    	int nOldInputFields = 0;
    	int nOldOutputTables = 0;
    	int nOldOutputFields = 0;

    	int[] nInputTableVolumeCountersPerHostSourceTypeOld = new int[currEnv.Agent.InputTableVolumeInfosPerHostSourceType.length];

    	String szNow = TimeStamp.getNowUTC();

    	// Existing input tables currently valid in the repository. Only rows with an empty
    	// AliasSourceType are counted, which matches the alias removal done when the tables are
    	// read.
    	String szSQL = String.format("SELECT SourceType, AliasSourceType from <SCHEMA><CREATOR>InputTables WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);
    	ReturnStruct RS = RepoAccess.repositorySql(szSQL, true, true);

    	if (RS != null && RS.bResult && RS.lErrCode == 0)
    	{
    		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
    		if (ResultStruct != null)
    		{
    			for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
    			{
  	  			if (ResultStruct.getString(nRecord, 1).isEmpty())
  	  			{
	      			nOldInputTables++;
	      			if (bHaveInputTableVolumeInfosPerHostSourceType)
	      			{
	      				switch (ResultStruct.getString(nRecord, 0))
	      				{
	      				case "ADABAS":
	      				{
	      					nInputTableVolumeCountersPerHostSourceTypeOld[0]++;
	      				}
		      			break;
	
	      				case "DATACOM":
		      			{
		      				nInputTableVolumeCountersPerHostSourceTypeOld[1]++;
		      			}
			      		break;
		
		      			case "DB2/MVS":
			      		{
			      			nInputTableVolumeCountersPerHostSourceTypeOld[2]++;
			      		}
				      	break;
			
			      		case "IDMS":
				      	{
				      		nInputTableVolumeCountersPerHostSourceTypeOld[3]++;
				      	}
					      break;
		
		      			case "DLI":
			      		{
			      			nInputTableVolumeCountersPerHostSourceTypeOld[4]++;
			      		}
				      	break;
			
			      		case "VSAM":
				      	{
				      		nInputTableVolumeCountersPerHostSourceTypeOld[5]++;
				      	}
					      break;
		
		      			case "FILE":
			      		{
			      			nInputTableVolumeCountersPerHostSourceTypeOld[6]++;
			      		}
				      	break;
	      				}
	      			}
  	  			}
    			}
    		}
    	}

    	// The existing field total is queried only when the input-field limit is active.
    	if (Agent.VolumeInfos[1] > 0)
    	{
  			// get old number of input fields
  			szSQL = String.format("SELECT count(*) from <SCHEMA><CREATOR>InputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);
  			RS = RepoAccess.repositorySql(szSQL, true, true);
  			if (RS != null && RS.bResult && RS.lErrCode == 0)
  			{
  				RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
  				if (ResultStruct != null)
  				{
  					nOldInputFields = ResultStruct.getInt(0, 0);
  				}
  			}
    	}

			// Holds "group.target.table" names of counted output tables, so the field query below
			// sums fields of those tables only.
			ArrayList<String> countedOutputTables = new ArrayList<String>();
			
			if (Agent.VolumeInfos[2] > 0  || Agent.VolumeInfos[3] > 0)
    	{
  			// Count the old output tables and build table of allowed output tables for counting the old output fields
  			szSQL = String.format("SELECT KeyConstraintTo, Groupid, OutputTargetName, OutputTable from <SCHEMA><CREATOR>OutputTables WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);
      	RS = RepoAccess.repositorySql(szSQL, true, true);
      	if (RS != null && RS.bResult && RS.lErrCode == 0)
      	{
      		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
      		if (ResultStruct != null)
      		{
      			for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
      			{
    	  			// Only rows with an empty KeyConstraintTo count as existing output tables.
    	  			if (ResultStruct.getString(nRecord, 0).isEmpty())
    	  			{
	  	  			nOldOutputTables++;

	  	  			// Remember old output table for output field counting
	  	  			String szName = ResultStruct.getString(nRecord, 1).trim();
	  	  			szName += "." + ResultStruct.getString(nRecord, 2).trim();
	  	  			szName += "." + ResultStruct.getString(nRecord, 3).trim();
	  	  			if (!countedOutputTables.contains(szName))
	  	  			{
	  	  				countedOutputTables.add(szName);
	  	  			}
    	  			}
      			}
      		}
      	}
    	}

    	// The fields are grouped per output table, and only groups whose "group.target.table" name
    	// is in countedOutputTables are added.
    	if (Agent.VolumeInfos[3] > 0)
    	{
  			// Count the old output fields that belong to the allowed old output tables that are in the countedOutputTables list
  			
  			szSQL = String.format("SELECT Groupid, OutputTargetName, OutputTableName, count(*) from <SCHEMA><CREATOR>OutputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);
  			szSQL += " GROUP BY Groupid, OutputTargetName, OutputTableName";
        RS = RepoAccess.repositorySql(szSQL, true, true);
        if (RS != null && RS.bResult && RS.lErrCode == 0)
        {
        	RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
        	if (ResultStruct != null)
        	{
        		for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
        		{
  	  				String szName = ResultStruct.getString(nRecord, 0).trim();
  	  				szName += "." + ResultStruct.getString(nRecord, 1).trim();
  	  				szName += "." + ResultStruct.getString(nRecord, 2).trim();

              // If it is allowed count the number of fields
  	  				if (countedOutputTables.contains(szName))
  	  				{
	    	  			nOldOutputFields += ResultStruct.getInt(nRecord, 3);
  	  				}
        		}
        	}
        }
    	}

			String message;
			// Reset here because the checks below proceed only while the code stays 0, and each
			// stops at its first violation.
			m_RS.m_nRc = 0;
			m_RS.m_szErrMsg = "";

    	if (Agent.VolumeInfos[0] > 0)
    	{
    		// Check the allowed number of input tables
    		if (nOldInputTables + nNewInputTables >= Agent.VolumeInfos[0])
    		{
    			message = currEnv.Lang.GetText("The result of reverting the replication path would violate the current volume license:", new Object[] {}) + "\n\n";
    			message += currEnv.Lang.GetText("Maximum number of input tables:", new Object[] {}) + "\n   ";
    			message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {Agent.VolumeInfos[0], nOldInputTables + nNewInputTables}) +  "\n";
    			m_RS.m_nRc = 400;
    			m_RS.m_szErrMsg = message;
    		}
    		else
    		{
    			// The per-type checks run only when the overall input-table limit passes. The
    			// shared message heading is built first and stored only if a type fails.
    			message = currEnv.Lang.GetText("The result of reverting the replication path would violate the current volume license:", new Object[] {}) + "\n\n";

    			int nAllowedNumber;
    			int nOldNumber;
    			int nNewNumber;

    			nAllowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[0];
    			nOldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[0];
    			nNewNumber = nNewInputTablesPerSourceType[0];
    			if (nAllowedNumber > 0)
    			{
    				// A type is checked only when its limit is positive. With a DB2 limit of 10, 8
    				// existing and 2 new give 10 >= 10 and fail.
    				if (nOldNumber + nNewNumber >= nAllowedNumber)
    				{
    	    		message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[] {"ADABAS"}) + "\n   ";
    	    		message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {nAllowedNumber, nOldNumber + nNewNumber}) +  "\n";
    	    		m_RS.m_nRc = 400;
    	    		m_RS.m_szErrMsg = message;
    	      }
    			}

    			// Each later type is checked only while no earlier type has failed, so the message
    			// names just the first type over its limit.
    			if (m_RS.m_nRc == 0)
    			{
	    			nAllowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[1];
	    			nOldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[1];
	    			nNewNumber = nNewInputTablesPerSourceType[1];
	    			if (nAllowedNumber > 0)
	    			{
	    				if (nOldNumber + nNewNumber >= nAllowedNumber)
	    				{
	      	  		message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[] {"DATACOM"}) + "\n   ";
	    	    		message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {nAllowedNumber, nOldNumber + nNewNumber}) +  "\n";
	    	    		m_RS.m_nRc = 400;
	    	    		m_RS.m_szErrMsg = message;
	    	      }
	    			}
    			}

    			if (m_RS.m_nRc == 0)
    			{
	    			nAllowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[2];
	    			nOldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[2];
	    			nNewNumber = nNewInputTablesPerSourceType[2];
	    			if (nAllowedNumber > 0)
	    			{
	    				if (nOldNumber + nNewNumber >= nAllowedNumber)
	    				{
	      	  		message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[] {"Db2 z/OS"}) + "\n   ";
	    	    		message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {nAllowedNumber, nOldNumber + nNewNumber}) +  "\n";
	    	    		m_RS.m_nRc = 400;
	    	    		m_RS.m_szErrMsg = message;
	    	      }
	    			}
    			}

    			if (m_RS.m_nRc == 0)
    			{
	    			nAllowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[3];
	    			nOldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[3];
	    			nNewNumber = nNewInputTablesPerSourceType[3];
	    			if (nAllowedNumber > 0)
	    			{
	    				if (nOldNumber + nNewNumber >= nAllowedNumber)
	    				{
	      	  		message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[] {"IDMS"}) + "\n   ";
	    	    		message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {nAllowedNumber, nOldNumber + nNewNumber}) +  "\n";
	    	    		m_RS.m_nRc = 400;
	    	    		m_RS.m_szErrMsg = message;
	    	      }
	    			}
    			}

    			if (m_RS.m_nRc == 0)
    			{
	    			nAllowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[4];
	    			nOldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[4];
	    			nNewNumber = nNewInputTablesPerSourceType[4];
	    			if (nAllowedNumber > 0)
	    			{
	    				if (nOldNumber + nNewNumber >= nAllowedNumber)
	    				{
	      	  		message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[] {"IMS"}) + "\n   ";
	    	    		message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {nAllowedNumber, nOldNumber + nNewNumber}) +  "\n";
	    	    		m_RS.m_nRc = 400;
	    	    		m_RS.m_szErrMsg = message;
	    	      }
	    			}
    			}

    			if (m_RS.m_nRc == 0)
    			{
	    			nAllowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[5];
	    			nOldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[5];
	    			nNewNumber = nNewInputTablesPerSourceType[5];
	    			if (nAllowedNumber > 0)
	    			{
	    				if (nOldNumber + nNewNumber >= nAllowedNumber)
	    				{
	      	  		message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[] {"VSAM"}) + "\n   ";
	    	    		message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {nAllowedNumber, nOldNumber + nNewNumber}) +  "\n";
	    	    		m_RS.m_nRc = 400;
	    	    		m_RS.m_szErrMsg = message;
	    	      }
	    			}
    			}

    			if (m_RS.m_nRc == 0)
    			{
	    			nAllowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[6];
	    			nOldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[6];
	    			nNewNumber = nNewInputTablesPerSourceType[6];
	    			if (nAllowedNumber > 0)
	    			{
	    				if (nOldNumber + nNewNumber >= nAllowedNumber)
	    				{
	      	  		message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[] {"Seq. File"}) + "\n   ";
	    	    		message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {nAllowedNumber, nOldNumber + nNewNumber}) +  "\n";
	    	    		m_RS.m_nRc = 400;
	    	    		m_RS.m_szErrMsg = message;
	    	      }
	    			}
    			}
    		}
    	}

  		if (m_RS.m_nRc == 0 && Agent.VolumeInfos[1] > 0)
  		{
    		// Check the allowed number of input fields
    		if (nOldInputFields + nNewInputFields > Agent.VolumeInfos[1])
    		{
    			message = currEnv.Lang.GetText("The result of reverting the replication path would violate the current volume license:", new Object[] {}) + "\n\n";
    			message += currEnv.Lang.GetText("Maximum number of input fields:", new Object[] {}) + "\n   ";
    			message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {Agent.VolumeInfos[1], nOldInputFields + nNewInputFields}) +  "\n";
    			m_RS.m_nRc = 400;
    			m_RS.m_szErrMsg = message;
    		}
    	}

  		if (m_RS.m_nRc == 0 && Agent.VolumeInfos[2] > 0)
  		{
    		// Check the allowed number of output tables
    		if (nOldOutputTables + nNewOutputTables >= Agent.VolumeInfos[2])
    		{
    			message = currEnv.Lang.GetText("The result of reverting the replication path would violate the current volume license:", new Object[] {}) + "\n\n";
    			message += currEnv.Lang.GetText("Maximum number of output tables:", new Object[] {}) + "\n   ";
    			message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {Agent.VolumeInfos[2], nOldOutputTables + nNewOutputTables}) +  "\n";
    			m_RS.m_nRc = 400;
    			m_RS.m_szErrMsg = message;
    		}
    	}

  		if (m_RS.m_nRc == 0 && Agent.VolumeInfos[3] > 0)
  		{
    		// Check the allowed number of output fields
    		if (nOldOutputFields + nNewOutputFields > Agent.VolumeInfos[3])
    		{
    			message = currEnv.Lang.GetText("The result of reverting the replication path would violate the current volume license:", new Object[] {}) + "\n\n";
    			message += currEnv.Lang.GetText("Maximum number of output fields:", new Object[] {}) + "\n   ";
    			message += currEnv.Lang.GetText("Allowed number %d, possible result %d", new Object[] {Agent.VolumeInfos[3], nOldOutputFields + nNewOutputFields}) +  "\n";
    			m_RS.m_nRc = 400;
    			m_RS.m_szErrMsg = message;
    		}
  		}



    	// On any violation the message is shown in a warning box and false is returned, so
    	// showNextPage keeps the wizard on the objects page.
    	if (m_RS.m_nRc != 0)
			{
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(m_RS.m_szErrMsg);
				messageBox.open();
				
				return false;
			}
			
			return true;
  	}
  	
		return true;
	}

}
