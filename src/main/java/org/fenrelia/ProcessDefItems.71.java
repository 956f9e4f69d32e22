package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessDefItems
{

	private Properties workProcessDef;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Decides whether the table selection section is shown at all. It is shown only for the listed
	 * input types, or for bulk transfer from the three backup or unload sources, and only when at
	 * least one selection parameter is already set.
	 */
	private void showTablesSelection() {
		boolean fNeedPage = false;
		String szValue;

		String Input_Type=getAndMarkParameterAsUsed("Input_Type","");
		switch (Input_Type) {
		// FILE and PIPE have no break and fall through into default, so staged data gets the
		// origin combo plus the table tree, while every other input type gets only the tree.
		case "CDC_NRT" :
		case "CDC_LOG" :
		case "FILE" :
		case "PIPE" :
	        break;
		case "BULK_TRANSFER" :
			String Input_Source_Type=getAndMarkParameterAsUsed("Input_Source_Type","");
			if (
				     !(Input_Source_Type.equals("IDMS_BACKUP")) 
				&& !(Input_Source_Type.equals("IDMS_SQL_BACKUP")) 
				&& !(Input_Source_Type.equals("IMS_UNLOAD"))
			 ) {
				return;
			}
	        break;
	    default : 
			// UNKNOWN
	        return;
		}
		// Read only so that it is marked as used. The value is not needed here.
		getAndMarkParameterAsUsed("Input_DataSource","");
		String dataSourceType=getAndMarkParameterAsUsed("Input_Source_Type","");
		szValue=getAndMarkParameterAsUsed("TABLE_SELECTION","");
		fNeedPage |= !szValue.isEmpty();
		szValue=getAndMarkParameterAsUsed("IDMS_AREA_RECID","");
		fNeedPage |= !szValue.isEmpty();
		szValue=getAndMarkParameterAsUsed("DLI_DBD","");
		fNeedPage |= !szValue.isEmpty();
		// ADABAS_DBNR counts only for ADABAS sources.
		if (dataSourceType.equals("ADABAS") ) {
			szValue=getAndMarkParameterAsUsed("ADABAS_DBNR","");
			fNeedPage |= !szValue.isEmpty();
		}
		szValue=getAndMarkParameterAsUsed("CICS_VSAM_Selection","");
		fNeedPage |= !szValue.isEmpty();
		szValue=getAndMarkParameterAsUsed("DATACOM_Selection","");
		fNeedPage |= !szValue.isEmpty();
		if (fNeedPage==false)
	        return; // No illustration needed, no customization info
		// When shown from stored settings, the section opens collapsed.
		showTablesSelection(false);
	}
		
	private void showTablesSelection(boolean isOpen) {
		Composite dialog;
		List<String> listFtype;
		ArrayList<RepoDataSource> DataSources;
		String Input_DataSource, dataSourceType;

		dialog = rightSide.prepareExpandBarDialog(showView, 2);

		String Input_Type=getAndMarkParameterAsUsed("Input_Type","");
		dataSourceType = getAndMarkParameterAsUsed("Input_Source_Type","");

		listFtype = new ArrayList<String>();
		boolean fIsStagedData = false;
		switch (Input_Type) {
		case "FILE" :
		case "PIPE" :
			{
				fIsStagedData = true;
				rightSide.MakeLabel	(dialog, currEnv.Lang.GetText("Origin of data in source %s:", new Object[]{Input_Type}),
				"SOURCE_TYPE_LABEL");
				// The combo starts empty because listFtype is still empty here. From now on every
				// item added to the combo must get exactly one entry in listFtype, in the same
				// order, because the combo index is later used to look up the source type in
				// listFtype.
				CCombo comboDataSources = rightSide.MakeCombo(dialog, 
						listFtype.toArray(new String[listFtype.size()]),
						SWT.READ_ONLY, 0, "SOURCE_TYPE");
				Input_DataSource=getAndMarkParameterAsUsed("Input_DataSource","");
				DataSources = RepoDataSource.get
					(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
				if (DataSources!=null) {
					for (RepoDataSource DataSource : DataSources) {
						comboDataSources.add(DataSource.m_szSourceName);
						if (DataSource.m_szSourceType.equals("IDMSSQL")) {
							// The source type IDMSSQL is stored as IDMS_SQL, which is the spelling
							// the tree listener and the allowed-type switch test for.
							listFtype.add("IDMS_SQL");
						} else {
							listFtype.add(DataSource.m_szSourceType);
						}
						if (Input_DataSource.equals(DataSource.m_szSourceName)) {
							comboDataSources.select(comboDataSources.getItemCount()-1);
						}
					}
				}
				// These three VSAM origins are fixed combo items that are not in the repository.
				// Each one is paired with its own source type in listFtype. A stored source type
				// of VSAM preselects the CICS VR item.
				if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_VSAM_LOG)) { 
					comboDataSources.add
						(currEnv.Lang.GetText("VSAM using CICS VR captured data"));
					listFtype.add("VSAM_LOGSTREAM");
					if (dataSourceType.equals("VSAM") || dataSourceType.equals("VSAM_LOGSTREAM")) {
						comboDataSources.select(comboDataSources.getItemCount()-1);
					}
					comboDataSources.add
						(currEnv.Lang.GetText("VSAM using CICS TS journal data"));
					listFtype.add("CICS_LOGSTREAM");
					if (dataSourceType.equals("CICS_LOGSTREAM")) {
						comboDataSources.select(comboDataSources.getItemCount()-1);
					}
					comboDataSources.add
						(currEnv.Lang.GetText("VSAM using DBMS extension captured data"));
					listFtype.add("CDC_LOGSTREAM");
					if (dataSourceType.equals("CDC_LOGSTREAM")) {
						comboDataSources.select(comboDataSources.getItemCount()-1);
					}
				}
			}
		default :
			{
				rightSide.MakeLabel	(dialog, currEnv.Lang.GetText("Tables from Repository:"))
					.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
				Tree treeTables = rightSide.MakeTree(dialog, SWT.CHECK, "TABLESTREE", 2, 
					currEnv.WindowHeight/5);
				// This final copy lets the anonymous listener read the staged-data flag.
				final boolean fIsStagedData1 = fIsStagedData;
				rightSide.addModifyListeners(dialog,  new Listener() {
					public void handleEvent(org.eclipse.swt.widgets.Event e) {
						String sourceType;
						// This listener does two jobs. When the tree is empty, it fills the tree
						// from the repository and checks the items found in the stored selection
						// parameter. When the tree is already filled, check events write the tree
						// state back into that parameter. Calling removeAll on the tree makes the
						// next event fill it again.
						if (e.widget!=treeTables) {
							return;
						}

						sourceType=getAndMarkParameterAsUsed("Input_Source_Type","");
						if (sourceType.equals("IDMS") || sourceType.equals("IDMS_BACKUP")) {
							if (treeTables.getItemCount()==0) {
								String tableSelection=getAndMarkParameterAsUsed("IDMS_AREA_RECID","");
								// Parses IDMS_AREA_RECID, e.g. "A(R1,R2),B(R3)". The text first
								// becomes "A(R1,R2);B(R3)", then is split on ")" into "A(R1,R2"
								// and ";B(R3", giving "A.R1", "A.R2" and "B.R3". Pieces without
								// "(" are ignored.
								tableSelection=tableSelection.replace("),", ");");
								List<String> selLines = new LinkedList<String> 
									(Arrays.asList(tableSelection.split(Pattern.quote(")"))));
								List<String> testList = new LinkedList<String>();
								for (String line : selLines) {
									if (line.startsWith(";")) {
										line=line.substring(1);
									}
									List<String> selTables = new LinkedList<String>
										(Arrays.asList(line.split(Pattern.quote("("))));
									if (selTables.size()<2) continue;
									String Creator=selTables	.get(0);
									selTables=new LinkedList<String>
									(Arrays.asList(selTables.get(1).split(Pattern.quote(","))));
									for (int i=0;i<selTables.size();i++) {
										testList.add(Creator+"."+selTables.get(i));
									}
								}
								String szInputSourceType = sourceType;
								// IDMS_BACKUP reads the same repository tables as IDMS.
								if (szInputSourceType.equals("IDMS_BACKUP")) {
									szInputSourceType = "IDMS";
								}
								ArrayList<RepoInputTable> InputTables = RepoInputTable.get
									(currEnv.GroupId, szInputSourceType, "", TimeStamp.getNowUTC());
								if ((InputTables!=null) && (InputTables.size()>0)) {
									String lastCreator = "";
									TreeItem itemCreator=null;
									boolean fCreatorExpanded = false;
									for (RepoInputTable InputTable : InputTables) {
										// For IDMS only entries that have an alias are listed. The
										// label shows the alias, but the item data holds only the
										// table name.
										if (InputTable.m_szAliasSourceName.isEmpty()){
											continue;
										}
										String SourceName=InputTable.m_szSourceName;
										String parts[]=SourceName.split(Pattern.quote("."));
										// A new creator node is started whenever the prefix
										// changes from the previous entry. Entries for one creator
										// must therefore arrive next to each other; a creator that
										// reappears later gets a second node.
										if (itemCreator==null || !parts[0].equals(lastCreator)) {
											itemCreator = new TreeItem(treeTables, SWT.NONE);
											itemCreator.setText(parts[0]);
											itemCreator.setData(parts[0]);
											lastCreator=parts[0];
										}
										TreeItem itemTable = new TreeItem(itemCreator, SWT.NONE);
										itemTable.setText(parts[1]+" ("+InputTable.m_szAliasSourceName+")");
										itemTable.setData(parts[1]);
										String selText=lastCreator+"."+parts[1];
										if (testList.contains(selText)) { 
											itemTable.setChecked(true);
											itemCreator.setExpanded(true);
											fCreatorExpanded = true;
										}
									}
									if (!fCreatorExpanded) {
										if (treeTables.getItemCount()>0) {
											treeTables.getItem(0).setExpanded(true);
										}
									}
								}
								// Any earlier problem mark is cleared before the empty-tree check.
								// An empty tree is flagged, and a Modify event is still sent so
								// the view can react to the problem.
								rightSide.resetControlProblem(dialog, "TABLESTREE");
								if (treeTables.getItemCount()==0) {
									rightSide.setControlProblem(dialog, treeTables,
										currEnv.Lang.GetText("No input table definitions for this database are registered in the repository."));
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							} else {
								if (e.type==SWT.Selection && e.detail==SWT.CHECK) {
									TreeItem itemAction=(TreeItem)e.item;
									TreeItem itemParent=itemAction.getParentItem();
									if (itemParent!=null) {
										int nTablesChecked=0;
										for (TreeItem itemTable : itemParent.getItems()) {
											if (itemTable.getChecked())	{
												nTablesChecked++;
											}
										}
										// The parent checkbox is checked only when all of its
										// children are checked. Clicking a parent copies its state
										// to all children.
										itemParent.setChecked(nTablesChecked==itemParent.getItemCount());
									} else {
										for (TreeItem itemTable : itemAction.getItems()) {
											itemTable.setChecked(itemAction.getChecked());
										}
									}
									// Builds "A(R1,R2),B(R3)". The first checked table of a
									// creator closes the previous group with "),", opens "A(" and
									// clears Creator, so later tables in that group only add ",".
									// The final ")" is appended after the loop, and no checked
									// tables gives an empty string.
									String tableSelection="";
									for (TreeItem itemCreator : treeTables.getItems()) {
										String Creator = (String)itemCreator.getData();
										for (TreeItem itemTable : itemCreator.getItems()) {
											String Table = (String)itemTable.getData();
											if (itemTable.getChecked())	{
												if (!Creator.isEmpty()) {
													if (!tableSelection.isEmpty()) {
														tableSelection=tableSelection+"),";
													}
													tableSelection=tableSelection+Creator+"(";
													Creator="";
												}
												if (!tableSelection.endsWith("(")) {
													tableSelection=tableSelection+",";
												}
												tableSelection=tableSelection+Table;
											}
										}
									}
									if (!tableSelection.isEmpty()) {
										tableSelection=tableSelection+")";									
									}
									changeWorkingProcessDef("IDMS_AREA_RECID",tableSelection);
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							}
						} else if (sourceType.equals("IDMS_SQL") || sourceType.equals("IDMS_SQL_BACKUP")) {
							if (treeTables.getItemCount()==0) {
								String tableSelection=getAndMarkParameterAsUsed("IDMS_AREA_RECID","");
								tableSelection=tableSelection.replace("),", ");");
								List<String> selLines = new LinkedList<String> 
									(Arrays.asList(tableSelection.split(Pattern.quote(")"))));
								List<String> testList = new LinkedList<String>();
								for (String line : selLines) {
									if (line.startsWith(";")) {
										line=line.substring(1);
									}
									List<String> selTables = new LinkedList<String>
										(Arrays.asList(line.split(Pattern.quote("("))));
									if (selTables.size()<2) continue;
									String Creator=selTables	.get(0);
									selTables=new LinkedList<String>
									(Arrays.asList(selTables.get(1).split(Pattern.quote(","))));
									for (int i=0;i<selTables.size();i++) {
										testList.add(Creator+"."+selTables.get(i));
									}
								}
								ArrayList<RepoInputTableSQLHist> InputTableSqlHists = RepoInputTableSQLHist.get
									(currEnv.GroupId, "IDMSSQL", "", "", "");
								ArrayList<RepoInputTable> InputTables = RepoInputTable.get
									(currEnv.GroupId, "IDMSSQL", "", TimeStamp.getNowUTC());
								if ((InputTableSqlHists!=null) && (InputTableSqlHists.size()>0)) {
									if ((InputTables!=null) && (InputTables.size()>0)) {
										String lastSchema = "";
										TreeItem itemSchema=null;
										boolean fSchemaExpanded = false;
										for (RepoInputTable InputTable : InputTables) {
											String SourceName=InputTable.m_szSourceName;
											String parts[]=SourceName.split(Pattern.quote("."));
											if (itemSchema==null || !parts[0].equals(lastSchema)) {
												itemSchema = new TreeItem(treeTables, SWT.NONE);
												itemSchema.setText(parts[0]);
												itemSchema.setData(parts[0]);
												lastSchema=parts[0];
											}
											TreeItem itemTable = new TreeItem(itemSchema, SWT.NONE);
											itemTable.setText(parts[1]);
											itemTable.setData(parts[1]);
											// Fetch source name for the currently selected source
											for (RepoInputTableSQLHist InputTableSqlHist : InputTableSqlHists) {
												// A table is matched to its history row by creator,
												// name and valid-from. The check state comes from
												// the history source name (area.record), not from
												// the schema.table shown in the tree.
												if (InputTableSqlHist.m_szTCreator.equals(parts[0]) &&
													InputTableSqlHist.m_szTName.equals(parts[1]) &&
													InputTableSqlHist.m_szValidFrom.equals(InputTable.m_szValidFrom)) {
													if (testList.contains(InputTableSqlHist.m_szSourceName)) { 
														itemTable.setChecked(true);
														itemSchema.setExpanded(true);
														fSchemaExpanded = true;
													}
													break;
												}
											}
										}
										if (!fSchemaExpanded) {
											if (treeTables.getItemCount()>0) {
												treeTables.getItem(0).setExpanded(true);
											}
										}
									}
								}
								rightSide.resetControlProblem(dialog, "TABLESTREE");
								if (treeTables.getItemCount()==0) {
									rightSide.setControlProblem(dialog, treeTables,
										currEnv.Lang.GetText("No input table definitions for this database are registered in the repository."));
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							} else {
								if (e.type==SWT.Selection && e.detail==SWT.CHECK) {
									TreeItem itemAction=(TreeItem)e.item;
									TreeItem itemParent=itemAction.getParentItem();
									if (itemParent!=null) {
										int nTablesChecked=0;
										for (TreeItem itemTable : itemParent.getItems()) {
											if (itemTable.getChecked())	{
												nTablesChecked++;
											}
										}
										itemParent.setChecked(nTablesChecked==itemParent.getItemCount());
									} else {
										for (TreeItem itemTable : itemAction.getItems()) {
											itemTable.setChecked(itemAction.getChecked());
										}
									}
									String tableSelection="";
									// The tree shows schema.table, but the stored value groups
									// record ids by area. For example, source names "A.R1" and
									// "A.R2" give "A(R1,R2)". Only the first history row per table
									// is used, and source names without "." are dropped.
									Properties props = new Properties();
									for (TreeItem itemCreator : treeTables.getItems()) {
										String Creator = (String)itemCreator.getData();
										for (TreeItem itemTable : itemCreator.getItems()) {
											String Table = (String)itemTable.getData();
											if (itemTable.getChecked())	{
												ArrayList<RepoInputTableSQLHist> InputTableSqlHists = RepoInputTableSQLHist.get
													(currEnv.GroupId, "IDMSSQL", "", Creator, Table);
												if ((InputTableSqlHists!=null) && (InputTableSqlHists.size()>0)) {
													String szSourceName = InputTableSqlHists.get(0).m_szSourceName;
													int nPos = szSourceName.indexOf(".");
													if (nPos!=-1) {
														String szArea = szSourceName.substring(0,nPos);
														String szRecId = szSourceName.substring(nPos+1);
														String szRecidsForArea = props.getProperty(szArea,"");
														if (szRecidsForArea.length()>0) {
															szRecidsForArea=szRecidsForArea+",";
														}
														szRecidsForArea=szRecidsForArea+szRecId;
														props.setProperty(szArea, szRecidsForArea);
													}
												}
											}
										}
									}
									// Now iterate through properties instance to transform selection
									Iterator<Object> areas = props.keySet().iterator();
									// Properties is a Hashtable, so the order of the areas in the
									// result is not tied to the tree order.
									while (areas.hasNext()) {
										String szArea = (String)areas.next();
										Object oRecIds = props.get(szArea);
										if (tableSelection.length()>0) tableSelection=tableSelection+",";
										tableSelection = 
											tableSelection+szArea+"("+(String)oRecIds+")";
									}
									changeWorkingProcessDef("IDMS_AREA_RECID",tableSelection);
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							}
						} else if (sourceType.equals("DLI") || sourceType.equals("IMS_UNLOAD")) {
							if (treeTables.getItemCount()==0) {
								String tableSelection=getAndMarkParameterAsUsed("DLI_DBD","");
								tableSelection=tableSelection.replace("),", ");");
								List<String> selLines = new LinkedList<String>
									(Arrays.asList(tableSelection.split(Pattern.quote(")"))));
								List<String> testList = new LinkedList<String>();
								for (String line : selLines) {
									if (line.startsWith(";")) {
										line=line.substring(1);
									}
									List<String> selTables = new LinkedList<String> 
										(Arrays.asList(line.split(Pattern.quote("("))));
									if (selTables.size()<2) continue;
									String Creator=selTables.get(0);
									selTables=new LinkedList<String>
									(Arrays.asList(selTables.get(1).split(Pattern.quote(","))));
									for (int i=0;i<selTables.size();i++) {
										testList.add(Creator+"."+selTables.get(i));
									}
								}									
								ArrayList<RepoInputTable> InputTables = RepoInputTable.get
									(currEnv.GroupId, "DLI", "", TimeStamp.getNowUTC());
								// if Input Source is an IMS Unload, and there is a database name choosen,
								// show only the selected DBD 
								String Input_DatabaseName=getAndMarkParameterAsUsed("Input_DatabaseName","");
								if ((InputTables!=null) && (InputTables.size()>0)) {
									String lastDBD = "";
									TreeItem itemDBD=null;
									boolean fDBDExpanded = false;
									for (RepoInputTable InputTable : InputTables) {
										String SourceName=InputTable.m_szSourceName;
										String parts[]=SourceName.split(Pattern.quote("."));
										// Names without a "." are skipped. For IMS_UNLOAD with a
										// chosen database name, only that DBD is shown.
										if (parts.length<2) continue;
										if (sourceType.equals("IMS_UNLOAD") 
											&& !Input_DatabaseName.isEmpty() && !parts[0].equals(Input_DatabaseName)) {
											continue;
										}
										if (itemDBD==null || !parts[0].equals(lastDBD)) {
											itemDBD = new TreeItem(treeTables, SWT.NONE);
											itemDBD.setText(parts[0]);
											itemDBD.setData(parts[0]);
											lastDBD=parts[0];
										}
										TreeItem itemTable = new TreeItem(itemDBD, SWT.NONE);
										itemTable.setText(parts[1]);
										itemTable.setData(parts[1]);
										String selText=lastDBD+"."+parts[1];
										if (testList.contains(selText)) { 
											itemTable.setChecked(true);
											itemDBD.setExpanded(true);
											fDBDExpanded = true;
										}
									}
									if (!fDBDExpanded) {
										if (treeTables.getItemCount()>0) {
											treeTables.getItem(0).setExpanded(true);
										}
									}
								}
								rightSide.resetControlProblem(dialog, "TABLESTREE");
								if (treeTables.getItemCount()==0) {
									rightSide.setControlProblem(dialog, treeTables,
										currEnv.Lang.GetText("No input table definitions for this database are registered in the repository."));
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
								}
							} else {
								if (e.type==SWT.Selection && e.detail==SWT.CHECK) {
									TreeItem itemAction=(TreeItem)e.item;
									TreeItem itemParent=itemAction.getParentItem();
									if (itemParent!=null) {
										int nTablesChecked=0;
										for (TreeItem itemTable : itemParent.getItems()) {
											if (itemTable.getChecked())	{
												nTablesChecked++;
											}
										}
										itemParent.setChecked(nTablesChecked==itemParent.getItemCount());
									} else {
										for (TreeItem itemTable : itemAction.getItems()) {
											itemTable.setChecked(itemAction.getChecked());
										}
									}
									String tableSelection="";
									for (TreeItem itemCreator : treeTables.getItems()) {
										String Creator = (String)itemCreator.getData();
										for (TreeItem itemTable : itemCreator.getItems()) {
											String Table = (String)itemTable.getData();
											if (itemTable.getChecked())	{
												if (!Creator.isEmpty()) {
													if (!tableSelection.isEmpty()) {
														tableSelection=tableSelection+"),";
													}
													tableSelection=tableSelection+Creator+"(";
													Creator="";
												}
												if (!tableSelection.endsWith("(")) {
													tableSelection=tableSelection+",";
												}
												tableSelection=tableSelection+Table;
											}
										}
									}
									if (!tableSelection.isEmpty()) {
										tableSelection=tableSelection+")";									
									}
									changeWorkingProcessDef("DLI_DBD",tableSelection);
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							}
						} else if (sourceType.equals("ADABAS")) {
							if (treeTables.getItemCount()==0) {
								String ADABAS_DBNR=getAndMarkParameterAsUsed("ADABAS_DBNR","");
								String ADABAS_FINR=getAndMarkParameterAsUsed("ADABAS_FINR","");
								List<String> testList = new LinkedList<String>();
								// Stored numbers are compared as five-digit zero-padded pairs. For
								// example, DBNR 12 and FINR "3,7" give "00012.00003" and
								// "00012.00007", if parseInt returns 12, 3 and 7.
								List<String> selLines = new LinkedList<String> (Arrays.asList(ADABAS_FINR.split(Pattern.quote(","))));
								for (int i=0;i<selLines.size();i++) {
									testList.add(
										String.format("%05d.%05d", 
											AgentCommunication.parseInt(ADABAS_DBNR),
											AgentCommunication.parseInt(selLines.get(i))
										)
									);
								}									
								ArrayList<RepoInputTable> InputTables = RepoInputTable.get
									(currEnv.GroupId, sourceType, "", TimeStamp.getNowUTC());
								if ((InputTables!=null) && (InputTables.size()>0))
								{
									String lastDBNR = "";
									TreeItem itemDBNR=null;
									boolean fDBNRExpanded = false;
									for (RepoInputTable InputTable : InputTables) {
										// Unlike IDMS, ADABAS lists only entries without an alias.
										if (!InputTable.m_szAliasSourceName.isEmpty()){
											continue;
										}
										String SourceName=InputTable.m_szSourceName;
										String parts[]=SourceName.split(Pattern.quote("."));
										if (itemDBNR==null || !parts[0].equals(lastDBNR)) {
											itemDBNR = new TreeItem(treeTables, SWT.NONE);
											itemDBNR.setText(parts[0]);
											itemDBNR.setData(parts[0]);
											lastDBNR=parts[0];
										}
										TreeItem itemTable = new TreeItem(itemDBNR, SWT.NONE);
										itemTable.setText(parts[1]);
										itemTable.setData(parts[1]);
										String selText=lastDBNR+"."+parts[1];
										if (testList.contains(selText)) { 
											itemTable.setChecked(true);
											itemDBNR.setExpanded(true);
											fDBNRExpanded = true;
										}
									}
									if (!fDBNRExpanded) {
										if (treeTables.getItemCount()>0) {
											treeTables.getItem(0).setExpanded(true);
										}
									}
								}
								rightSide.resetControlProblem(dialog, "TABLESTREE");
								if (treeTables.getItemCount()==0) {
									rightSide.setControlProblem(dialog, treeTables,
										currEnv.Lang.GetText("No input table definitions for this database are registered in the repository."));
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							} else {
								if (e.type==SWT.Selection && e.detail==SWT.CHECK) { // Space bar or mouse click
									TreeItem itemAction=(TreeItem)e.item;
									TreeItem itemParent=itemAction.getParentItem();
									if (itemParent!=null) {
										int nTablesChecked=0;
										for (TreeItem itemTable : itemParent.getItems()) {
											if (itemTable.getChecked())	{
												nTablesChecked++;
											}
										}
										itemParent.setChecked(nTablesChecked==itemParent.getItemCount());
									} else {
										for (TreeItem itemTable : itemAction.getItems()) {
											itemTable.setChecked(itemAction.getChecked());
										}
									}
									String DBNR="";
									String files="";
									for (TreeItem itemCreator : treeTables.getItems()) {
										for (TreeItem itemTable : itemCreator.getItems()) {
											String Table = (String)itemTable.getData();
											if (itemTable.getChecked())	{
												if (!files.isEmpty()) {
													files=files+",";
												}
												// File numbers are written back as plain integers
												// without the padding. DBNR ends up as the database
												// of the last checked file, so only one database
												// number is stored.
												files = files + Integer.toString(AgentCommunication.parseInt(Table)); 
												DBNR=Integer.toString(AgentCommunication.parseInt((String)itemCreator.getData()));
											}
										}
									}
									changeWorkingProcessDef("ADABAS_DBNR",DBNR);
									changeWorkingProcessDef("ADABAS_FINR",files);
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							}
						} else if (sourceType.equals("CICS_LOGSTREAM") || sourceType.equals("VSAM_LOGSTREAM") 
								   || sourceType.equals("CDC_LOGSTREAM")) {
							if (treeTables.getItemCount()==0) {
								String CICS_VSAM_Selection=getAndMarkParameterAsUsed("CICS_VSAM_Selection","");
								List<String> testList = new LinkedList<String>
									(Arrays.asList(CICS_VSAM_Selection.split(Pattern.quote(","))));
								// Aliased entries with source names of at most 8 characters are
								// hidden, except for CDC_LOGSTREAM. All three logstream types read
								// VSAM repository tables.
								boolean fHideShortAliases=!(sourceType.equals("CDC_LOGSTREAM"));
								ArrayList<RepoInputTable> InputTables = RepoInputTable.get
									(currEnv.GroupId, "VSAM", "", TimeStamp.getNowUTC());
								if ((InputTables!=null) && (InputTables.size()>0))
								{
									for (RepoInputTable InputTable : InputTables) {
										if (!InputTable.m_szAliasSourceName.isEmpty() && InputTable.m_szSourceName.length()<=8 && fHideShortAliases ){
											continue;
										}
										TreeItem itemTable = new TreeItem(treeTables, SWT.NONE);
										itemTable.setText(InputTable.m_szSourceName);
										itemTable.setData(InputTable.m_szSourceName);
										if (testList.contains(InputTable.m_szSourceName)) { 
											itemTable.setChecked(true);
										}
									}
								}
								rightSide.resetControlProblem(dialog, "TABLESTREE");
								if (treeTables.getItemCount()==0) {
									rightSide.setControlProblem(dialog, treeTables,
										currEnv.Lang.GetText("No input table definitions for this database are registered in the repository."));
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							} else {
								if (e.type==SWT.Selection && e.detail==SWT.CHECK) {
									String selectionList="";
									for (TreeItem itemTable : treeTables.getItems()) {
										if (itemTable.getChecked())	{
											if (!selectionList.isEmpty()) {
												selectionList=selectionList+",";
											}
											selectionList=selectionList+((String)itemTable.getData());
										}
									}
									changeWorkingProcessDef("CICS_VSAM_Selection",selectionList);
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							}
						} else if (sourceType.equals("DATACOM")) {
							if (treeTables.getItemCount()==0) {
								String DATACOM_Selection=getAndMarkParameterAsUsed("DATACOM_Selection","");
								List<String> testList = new LinkedList<String>
									(Arrays.asList(DATACOM_Selection.split(Pattern.quote(","))));
								ArrayList<RepoInputTable> InputTables = RepoInputTable.get
									(currEnv.GroupId, sourceType, "", TimeStamp.getNowUTC());
								if ((InputTables!=null) && (InputTables.size()>0))
								{
									for (RepoInputTable InputTable : InputTables) {
										if (!InputTable.m_szAliasSourceName.isEmpty()){
											continue;
										}
										TreeItem itemTable = new TreeItem(treeTables, SWT.NONE);
										itemTable.setText(InputTable.m_szSourceName);
										itemTable.setData(InputTable.m_szSourceName);
										if (testList.contains(InputTable.m_szSourceName)) { 
											itemTable.setChecked(true);
										}
									}
								}
								rightSide.resetControlProblem(dialog, "TABLESTREE");
								if (treeTables.getItemCount()==0) {
									rightSide.setControlProblem(dialog, treeTables,
										currEnv.Lang.GetText("No input table definitions for this database are registered in the repository."));
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							} else {
								if (e.type==SWT.Selection && e.detail==SWT.CHECK) {
									String selectionList="";
									for (TreeItem itemTable : treeTables.getItems()) {
										if (itemTable.getChecked())	{
											if (!selectionList.isEmpty()) {
												selectionList=selectionList+",";
											}
											selectionList=selectionList+(String)itemTable.getData();
										}
									}
									changeWorkingProcessDef("DATACOM_Selection",selectionList);
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							}
						} else {
							String sourceName;
							if (treeTables.getItemCount()==0) {
								DataSourceItems dataSources = new DataSourceItems();
								if (fIsStagedData1) {
									sourceName=getAndMarkParameterAsUsed("Input_DataSource","");
								} else {
									sourceName=getAndMarkParameterAsUsed("Input_Source_Name","");
								}
								// Only the text before the first ";" of the source name is used to
								// look up the database.
								if (sourceName.contains(";")) {
									sourceName=sourceName.substring(0, sourceName.indexOf(";"));
								}
								// Every DB2-prefixed source type is looked up as plain DB2.
								if (sourceType.startsWith("DB2")) sourceType="DB2";
								String specificDatabaseName = dataSources.
									getDatabaseNameOf(sourceType, sourceName);
								// "n/a" disables the tree and leaves it empty. A non-empty
								// database name means repository names have three parts
								// (DB.CREATOR.TABLE), so creator and table move to indices 1 and
								// 2.
								if (specificDatabaseName.equals("n/a")) {
									treeTables.setEnabled(false);
									return;
								}
								int iCreatorName=0, iTableName=1;
								if (!specificDatabaseName.isEmpty()) { 
									iCreatorName=1; iTableName=2;
								}
								String tableSelection=getAndMarkParameterAsUsed("TABLE_SELECTION","");
								List<String> testList = new LinkedList<String>();
								// Parses TABLE_SELECTION, e.g. "C1,+*,-T1;C2,+T2", into "C1.+*",
								// "C1.-T1" and "C2.+T2". Each group needs a creator and at least
								// one entry, otherwise it is ignored.
								List<String> selLines = new LinkedList<String> (Arrays.asList(tableSelection.split(Pattern.quote(";"))));
								for (String line : selLines) {
									List<String> selTables = new LinkedList<String>
										(Arrays.asList(line.split(Pattern.quote(","))));
									if (selTables.size()<2) continue;
									String Creator=selTables.get(0);
									for (int i=1;i<selTables.size();i++) {
										testList.add(Creator+"."+selTables.get(i));
									}									
								}																						
								String currTableType = sourceType;
								if (sourceType.equals("DB2")) {
									String AgentName = dataSources.getAgentOf("DB2", sourceName);
									String Platform = agentItem.getPlatformOfAgent(AgentName);

									String connectionString = dataSources.getConnectionStringOf(sourceType, sourceName);
									String ServerClass = AgentCommunication.getValueParm
										(connectionString, "SERVERCLASS", ";");
									// An explicit SERVERCLASS in the connection string takes
									// precedence over the agent platform. If neither decides,
									// DB2/LUW is used.
									if (ServerClass.equals("L")) currTableType = "DB2/LUW";
									else if (ServerClass.equals("V")) currTableType = "DB2/VSE";
									else if (ServerClass.equals("M")) currTableType = "DB2/MVS";
									else if (ServerClass.equals("I")) currTableType = "DB2/iSeries";
									else if (Platform.equals("z/OS")) currTableType = "DB2/MVS";
									else if (Platform.equals("z/VSE")) currTableType = "DB2/VSE";
									else currTableType = "DB2/LUW";
								}
								ArrayList<RepoInputTable> InputTables = RepoInputTable.get
									(currEnv.GroupId, currTableType, "", TimeStamp.getNowUTC());
								if ((InputTables!=null) && (InputTables.size()>0)) {
									String lastCreator = "";
									String selCreator = "";
									TreeItem itemCreator=null;
									boolean fCreatorExpanded = false;
									for (RepoInputTable InputTable : InputTables) {
										if (!InputTable.m_szAliasSourceName.isEmpty()){
											continue;
										}
										String SourceName=InputTable.m_szSourceName;
										String parts[]=SourceName.split(Pattern.quote("."));
										// Only names with the part count expected for this
										// database mode are shown. In three-part mode the first
										// part must also match the database name, ignoring case.
										if ((!specificDatabaseName.isEmpty() && parts.length==3) || 
										    (specificDatabaseName.isEmpty() && parts.length==2)) { 
											if (specificDatabaseName.isEmpty()||(parts[0].equalsIgnoreCase(specificDatabaseName))) {
												if (itemCreator==null || !parts[iCreatorName].equals(lastCreator)) {
													itemCreator = new TreeItem(treeTables, SWT.NONE);
													itemCreator.setText(parts[iCreatorName]);
													itemCreator.setData(parts[iCreatorName]);
													selCreator=parts[iCreatorName]+".+*";
													if (testList.contains(selCreator)) { 
														itemCreator.setChecked(true);
													}
													lastCreator=parts[iCreatorName];
												}
												TreeItem itemTable = new TreeItem(itemCreator, SWT.NONE);
												itemTable.setText(parts[iTableName]);
												itemTable.setData(parts[iTableName]);
												// If the whole creator is selected, every table is
												// checked, and tables listed as "-" are grayed to
												// show they are excluded. Otherwise only tables
												// listed as "+" are checked.
												if (testList.contains(selCreator)) { 
													String selText=lastCreator+".-"+parts[iTableName];
													if (testList.contains(selText)) { 
														itemTable.setGrayed(true);
													}
													itemTable.setChecked(true);
													itemCreator.setExpanded(true);
													fCreatorExpanded = true;
												} else {
													String selText=lastCreator+".+"+parts[iTableName];
													if (testList.contains(selText)) { 
														itemTable.setChecked(true);
														itemCreator.setExpanded(true);
														fCreatorExpanded = true;
													}
												}
											}
										}
									}
									if (!fCreatorExpanded) {
										if (treeTables.getItemCount()>0) {
											treeTables.getItem(0).setExpanded(true);
										}
									}
								}
								rightSide.resetControlProblem(dialog, "TABLESTREE");
								if (treeTables.getItemCount()==0) {
									rightSide.setControlProblem(dialog, treeTables,
										currEnv.Lang.GetText("No input table definitions for this database are registered in the repository."));
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							} else {
								// Encoding for this branch: a checked creator means all of its
								// tables (+*), and a grayed child under it is an exclusion (-). An
								// unchecked creator with checked children lists its tables one by
								// one (+).
								if (e.type==SWT.Selection && e.detail==SWT.CHECK) { // Space bar or mouse click
									TreeItem itemAction=(TreeItem)e.item;
									TreeItem itemParent=itemAction.getParentItem();
									// Example of a child click under a checked parent: the child
									// is forced to checked and its grey state is toggled, so
									// clicking once excludes a table and clicking again includes
									// it. The count starts at the number of children when the
									// parent is checked and drops by one per grayed child.
									// Otherwise it counts the checked children. With 3 children
									// and 1 grayed the count is 2, so the partial state stays. A
									// count of 0 clears everything, and a full count checks the
									// parent and removes all grey.
									if (itemParent!=null) {
										// Situation I child is clicked, need to mark parent
										if (itemParent.getChecked()) {
											// Parent was fully checked, toggle new child's grey state
											itemAction.setChecked(true);
											itemAction.setGrayed(!itemAction.getGrayed());
										}
										int nTablesChecked=itemParent.getChecked()?itemParent.getItemCount():0;
										for (TreeItem itemTable : itemParent.getItems()) {
											// Is parent already checked, reduce number of checked children
											if (itemParent.getChecked()&&itemTable.getGrayed()) nTablesChecked--;
											// Is parent not checked, increase number of checked children
											else if (!itemParent.getChecked()&&itemTable.getChecked()) nTablesChecked++;
										}
										if (nTablesChecked==0) {
											itemParent.setChecked(false);
											for (TreeItem itemTable : itemParent.getItems()) {
												itemTable.setChecked(false);
												itemTable.setGrayed(false);
											}
										} else if (nTablesChecked==itemParent.getItemCount()) {
											itemParent.setChecked(true);
											for (TreeItem itemTable : itemParent.getItems()) {
												itemTable.setChecked(true);
												itemTable.setGrayed(false);
											}
										}
									} else {
										// Situation II parent item is clicked. Need to unselect/select children
										boolean fAnyTableChecked=false;
										// When the parent is checked while some children are
										// already checked, the unchecked children become grayed,
										// meaning excluded. For example, A checked and B unchecked
										// gives "C,+*,-B". With no child checked, all children are
										// simply included.
										if (itemAction.getChecked()) {
											// Additionally we need to record if there is a selected child
											for (TreeItem itemTable : itemAction.getItems()) {
												fAnyTableChecked|=itemTable.getChecked();
											}
										}
										for (TreeItem itemTable : itemAction.getItems()) {
											if (itemAction.getChecked()) {
												if (fAnyTableChecked) {
													itemTable.setGrayed(!itemTable.getChecked());
												}
												itemTable.setChecked(true);
											} else {
												itemTable.setChecked(false);
												itemTable.setGrayed(false);
											}
										}
									}
									// Example result: "C1,+*,-T1;C2,+T2,+T3". Groups are separated
									// by ";" and entries by ",". Grayed children are appended to
									// their creator's "+*" group.
									String tableSelection="";
									for (TreeItem itemCreator : treeTables.getItems()) {
										String Creator = (String)itemCreator.getData();
										if (itemCreator.getChecked())	{
											if (!tableSelection.isEmpty()) {
												tableSelection=tableSelection+";";
											}
											tableSelection=tableSelection+Creator+",+*";
											Creator="";
										}
										for (TreeItem itemTable : itemCreator.getItems()) {
											String Table = (String)itemTable.getData();
											if (itemTable.getGrayed()) {
												tableSelection=tableSelection+",-"+Table; 
											} else if (!itemCreator.getChecked() && itemTable.getChecked())	{
												if (!Creator.isEmpty()) {
													if (!tableSelection.isEmpty()) {
														tableSelection=tableSelection+";";
													}
													tableSelection=tableSelection+Creator;
													Creator="";
												}
												tableSelection=tableSelection+",+"+Table;
											}
										}
									}
									changeWorkingProcessDef("TABLE_SELECTION",tableSelection);
									Event event = new Event();
									event.data=workProcessDef;
									showView.notifyListeners(SWT.Modify, event);
									return;
								}
							}
						}
					}
				});
				if (fIsStagedData) {
					rightSide.addModifyListeners(dialog,  new Listener() {
						public void handleEvent(org.eclipse.swt.widgets.Event e) {
							boolean bDatasourceChanged;
							CCombo comboDataSources;
							comboDataSources=(CCombo)rightSide.getControl(dialog, "SOURCE_TYPE");
							if (e.widget!=comboDataSources) {
								return;
							}
							if (comboDataSources.getSelectionIndex()>-1) {
								bDatasourceChanged=false;
								// Create compound number which identifies VSAM flavor on Repository value
								String szRepoValue = getAndMarkParameterAsUsed("Input_DataSource","");
								// Both the stored value and the combo text are the localized
								// display text, so English and German wordings are matched. The
								// flavors are CICS VR = 1, CICS TS = 2 and DBMS = 4. Non-VSAM text
								// gives 0.
								int nRepoVSAMIndicator=0;
								if (szRepoValue.contains("VSAM using CICS VR") ||
								    (szRepoValue.contains("VSAM mit Daten") && szRepoValue.contains("CICS VR"))) 
									nRepoVSAMIndicator=1;
								else if (szRepoValue.contains("VSAM using CICS TS") ||
								    (szRepoValue.contains("VSAM mit Daten") && szRepoValue.contains("CICS TS"))) 
									nRepoVSAMIndicator=2;
								else if (szRepoValue.contains("VSAM using DBMS") ||
							        (szRepoValue.contains("VSAM mit Daten") && szRepoValue.contains("DBMS-Extension"))) 
									nRepoVSAMIndicator=4;								
								// Create compound number which identifies VSAM flavor on combo selected value
								String szComboValue= comboDataSources.getText();
								int nComboVSAMIndicator=0;
								if (szComboValue.contains("VSAM using CICS VR") ||
								    (szComboValue.contains("VSAM mit Daten") && szComboValue.contains("CICS VR"))) 
									nComboVSAMIndicator=1;
								else if (szComboValue.contains("VSAM using CICS TS") ||
								    (szComboValue.contains("VSAM mit Daten") && szComboValue.contains("CICS TS"))) 
									nComboVSAMIndicator=2;
								else if (szComboValue.contains("VSAM using DBMS") ||
							        (szComboValue.contains("VSAM mit Daten") && szComboValue.contains("DBMS-Extension"))) 
									nComboVSAMIndicator=4;
							    // Now take decision if datasource indicator changed
								if (nRepoVSAMIndicator+nComboVSAMIndicator>0) {
									// If either side is a VSAM flavor, the source counts as
									// changed only when the flavors differ. For example, stored
									// CICS VR (1) and selected CICS TS (2) counts as changed. If
									// neither side is VSAM, the result of changeWorkingProcessDef
									// decides.
									bDatasourceChanged = nRepoVSAMIndicator != nComboVSAMIndicator;
									changeWorkingProcessDef("Input_DataSource", szComboValue);
								} else {
									bDatasourceChanged = changeWorkingProcessDef("Input_DataSource", szComboValue);
								}
								// A new origin makes every stored selection obsolete. The tree is
								// emptied so the next event fills it again for the new type.
								if (bDatasourceChanged) {
									treeTables.removeAll();
									changeWorkingProcessDef("TABLE_SELECTION",null);
									changeWorkingProcessDef("IDMS_AREA_RECID",null);
									changeWorkingProcessDef("DLI_DBD",null);
									changeWorkingProcessDef("CICS_VSAM_Selection",null);
									changeWorkingProcessDef("DATACOM_Selection",null);
									changeWorkingProcessDef("ADABAS_DBNR",null);
									changeWorkingProcessDef("ADABAS_FINR",null);
									// This relies on the combo items and listFtype having the same
									// order.
									String newSourceType=listFtype.get(comboDataSources.getSelectionIndex());
									changeWorkingProcessDef("Input_Source_Type", newSourceType);
								}
								// Only these source types can show a table tree. Any other type
								// disables the tree and shows an information box.
								switch (getAndMarkParameterAsUsed("Input_Source_Type","")) {
								case "IDMS" :
								case "DB2" :
								case "ADABAS" :
								case "DLI" :
								case "IDMS_SQL" :
								case "ORACLE" :
								case "DATACOM" :
								case "VSAM" :
								case "CDC_LOGSTREAM" :
								case "VSAM_LOGSTREAM" :
								case "CICS_LOGSTREAM" :
									treeTables.setEnabled(true);
									break;
								default : // UNKNOWN
									{
										// Show wrong source box
										treeTables.setEnabled(false);
										MessageBox messageBox = new MessageBox
												(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
										messageBox.setText(Dashboard.ProductName);
										messageBox.setMessage(currEnv.Lang.GetText("No further selection of already captured data possible for this data source type"));
										messageBox.open();
									}
									break;
								}
								// The synthetic event reaches the tree listener, which fills the
								// emptied tree again.
								if (treeTables.getEnabled()) {
									Event event = new Event();
									event.widget = treeTables;
									event.widget.notifyListeners(SWT.Selection, event);
								}
							}
							rightSide.setControlProblem(dialog, comboDataSources, 
								comboDataSources.getSelectionIndex()==-1, 
								currEnv.Lang.GetText("Please choose the origin of the data."));
						}
					});
					// This fires the combo listener once, so the stored origin is evaluated and
					// the tree is filled when the section is built.
					CCombo comboDataSources=(CCombo)rightSide.getControl(dialog, "SOURCE_TYPE");
					Event event = new Event();
					event.widget = comboDataSources;
					event.widget.notifyListeners(SWT.Selection, event);
				} else
				{
					// Force initial selection update
					Event event = new Event();
					// With no combo, the tree is filled by sending one synthetic event to it
					// directly.
					event.widget = treeTables;
					event.widget.notifyListeners(SWT.Selection, event);
					if (dataSourceType.equals("IMS_UNLOAD")) {
						// When the IMS database name changes, the DBD selection is dropped, the
						// tree is filled again for the new database, and the section is expanded.
						rightSide.addModifyListeners(dialog,  new Listener() {
							public void handleEvent(org.eclipse.swt.widgets.Event e) {
								String Id = rightSide.getEventID(e);
								// Events without an ID are ignored.
								if (Id==null) {return;}
								if (Id.equals("Input_DatabaseName")) {
									changeWorkingProcessDef("DLI_DBD",null);
									treeTables.removeAll();
									// Force update of dialog
									Event event = new Event();
									event.widget = treeTables;
									event.widget.notifyListeners(SWT.Selection, event);
									BOSExpandItem sectionItem=rightSide.getExpandItem(showView,"TABLESELECTIONSECTION");
									if (sectionItem!=null && !sectionItem.isDisposed()) {
										sectionItem.setExpanded(true);
									}
								}
							}
						});
					}
				}
			}
	        break;
		}
		// The section is added after the controls, so it wraps the label, combo and tree built
		// above.
		BOSExpandItem item = rightSide.setExpandItem(dialog,
		    currEnv.Lang.GetText("Select or exclude tables to capture"), "TABLESELECTIONSECTION", isOpen);
		final boolean fIsStagedData2=fIsStagedData;
		// Removing the section clears every selection parameter and the data source.
		// Input_Source_Type is cleared only for staged data, because only there was it set from
		// the combo. The expand item to dispose arrives in event.data.
		Listener sectionRemoveListener = new Listener() {
			public void handleEvent(org.eclipse.swt.widgets.Event event) {

				if (workProcessDef!=null) {
					changeWorkingProcessDef("TABLE_SELECTION",null);
					changeWorkingProcessDef("IDMS_AREA_RECID",null);
					changeWorkingProcessDef("DLI_DBD",null);
					changeWorkingProcessDef("CICS_VSAM_Selection",null);
					changeWorkingProcessDef("DATACOM_Selection",null);
					changeWorkingProcessDef("ADABAS_DBNR",null);
					changeWorkingProcessDef("ADABAS_FINR",null);
					changeWorkingProcessDef("Input_DataSource",null);
					if (fIsStagedData2) {
						changeWorkingProcessDef("Input_Source_Type",null);
					}
				}
				((BOSExpandItem)event.data).dispose();
				event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		};
		rightSide.addExpandItemButton(item, "minus_16x16.png", 
			sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

	}

}
