package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoNavigator
{
	/**
	 * Both values are fetched once at construction, so an environment must already be set on the
	 * Dashboard.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	// For querying table input, contains the current shown result...
	private ArrayList<RepoInputTable>           queriedInputTables          = null;
	private String                              usedInputTableSourceType;
	private String                              usedInputTableName;
	private int                                 usedInputTableValidity;
	// For querying table output, contains the current shown result...
	private ArrayList<RepoOutputTable>          queriedOutputTables         = null;
	private String                              usedOutputTableTarget;
	private String                              usedOutputTableName;
	private int                                 usedOutputTableValidity;
	private Properties FilterContents = new Properties();

	/**
	 * This groups an input table, the replication rule that links it and the output table. The
	 * rule may be null, and the rules filter handles that case.
	 */
	private class ConnectedTablesClass
	{
		RepoInputTable                 m_InputTable        = null;
		RepoReplicationRule            m_ReplicationRule   = null;
		RepoOutputTable                m_OutputTable       = null;
		private ConnectedTablesClass( RepoInputTable InputTable ,
									  RepoReplicationRule ReplicationRule ,
									  RepoOutputTable OutputTable ) {
			m_InputTable = InputTable;
			m_ReplicationRule = ReplicationRule;
			m_OutputTable = OutputTable;
		}
	}
																			/**
																			 * The callers compare positions in these arrays with
																			 * fixed numbers, so the order of entries must not
																			 * change. The texts are translated once, when the
																			 * navigator is constructed.
																			 */
																			private String[]       szAllEmpty               		= { currEnv.Lang.GetText("all"), currEnv.Lang.GetText("empty") };
																			private String[]       szAllOther               		= { currEnv.Lang.GetText("all"), currEnv.Lang.GetText("other") };
																			private String[]       szNoneAll                		= { currEnv.Lang.GetText("none"), currEnv.Lang.GetText("all") };
																			private String[]       szAllYesNo               		= { currEnv.Lang.GetText("all"), currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") };
																			private String[]       szAllActiveNotActive     		= { currEnv.Lang.GetText("all"), currEnv.Lang.GetText("Active"), currEnv.Lang.GetText("Not active") };
																			private String[]       szAllDefinedNotDefined   		= { currEnv.Lang.GetText("all"), currEnv.Lang.GetText("defined"), currEnv.Lang.GetText("not defined")  };
																			private String[]       szAllYesvalueYescounterNo		= { currEnv.Lang.GetText("all"), currEnv.Lang.GetText("Yes, based on values"), currEnv.Lang.GetText("Yes, based on counter"), currEnv.Lang.GetText("No") };

																			private ArrayList<RepoInputTable> queryInputTables(Composite showView, boolean bAbort[])
																			{
																				 // Check if we must query or filter again...

																				 String TableSourceType = FilterContents.getProperty("TABLESOURCETYPE");
																				 // The localized "all" (index 1) turns into an empty
																				 // string, meaning no source type restriction. Any
																				 // other text is used as given.
																				 TableSourceType = ((getSelectionFrom(szNoneAll,TableSourceType) == 1) ? "" : TableSourceType);
																				 String TableName = FilterContents.getProperty("TABLEINPUTNAME");
																				 int Validity = getSelectionFrom(szAllActiveNotActive,FilterContents.getProperty("MORETABLEINPUT_VALID"));
																				 // Only the localized "Active" text yields a bound
																				 // here. Every other choice gives an empty string.
																				 // The property must not be null.
																				 String ValidFrom = getValidFrom(FilterContents.getProperty("MORETABLEINPUT_VALID"));
																				 String ValidUntil = getValidUntil(FilterContents.getProperty("MORETABLEINPUT_VALID"));

																				 boolean bCheckKeys = false;
																				 // A cached result is reused only when the earlier
																				 // query was at least as broad as the current filter.
																				 // An empty or zero earlier key means that key was
																				 // not restricted, so the cached superset can be
																				 // narrowed in memory. For example, a previous name
																				 // "" with a current name "ORD" keeps the cache,
																				 // while a previous "ORD" with a current "" queries
																				 // again. An empty cached list always causes a new
																				 // query.
																				 if ( queriedInputTables != null && queriedInputTables.size() > 0 )
																				 {
																					 if ( !usedInputTableSourceType.isEmpty() && !usedInputTableSourceType.equals(TableSourceType) )
																						 queriedInputTables = null;
																					 else
																					 if ( !usedInputTableName.isEmpty() && !usedInputTableName.equals(TableName) )
																						 queriedInputTables = null;
																					 else
																					 if ( usedInputTableValidity != 0 && usedInputTableValidity != Validity )
																						 queriedInputTables = null;
																					 // This is set even when the cache was just
																					 // discarded. Rechecking the keys on a fresh result
																					 // only repeats the database restriction, so it is
																					 // harmless.
																					 bCheckKeys = true;
																				 }

																				 if ( queriedInputTables==null || queriedInputTables.size() == 0 )
																				 {
																					 if (TableName.isEmpty())
																						 queriedInputTables = RepoInputTable.get(currEnv.GroupId,TableSourceType,"",ValidFrom,ValidUntil);
																					 else
																						 queriedInputTables = RepoInputTable.get(currEnv.GroupId,TableSourceType,"%" + TableName + "%", ValidFrom,ValidUntil);
																					 // These record the keys behind the cached list, so
																					 // the next call can decide whether that list still
																					 // covers the filter.
																					 usedInputTableSourceType  = TableSourceType;
																					 usedInputTableName = TableName;
																					 usedInputTableValidity = Validity;
																				 }
																				 // The CCSID, keys, alias and agent filters exist
																				 // only in memory, so even a fresh query result
																				 // passes through here.
																				 return filterInputTableArray(showView, queriedInputTables, bCheckKeys, TableSourceType, TableName, Validity, bAbort);
																			}

																			/**
																			 * This narrows connectedTables in place to the
																			 * entries whose input table passes the in-memory
																			 * filters. Key and validity checks are off here. An
																			 * abort before filtering leaves the list untouched.
																			 */
																			private void filterInputTableArray(Composite showView, ArrayList<ConnectedTablesClass> connectedTables, boolean bAbort[])
																			{
																				 ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
																				 for ( ConnectedTablesClass connectedTable : connectedTables )
																				 {
																					 if ( bAbort[0] )
																						 break;
																					 InputTables.add(connectedTable.m_InputTable);
																				 }
																				 if ( bAbort[0] )
																					 return;
																				 InputTables = filterInputTableArray(showView, InputTables, false, "", "", 0, bAbort);
																				 if ( InputTables.size() == 0 )
																				 {
																					 connectedTables.clear();
																					 return;
																				 }
																				 // The loop runs over a copy because removing from
																				 // the list being iterated would throw
																				 // ConcurrentModificationException. Membership is
																				 // decided by equals on the table objects.
																				 ArrayList<ConnectedTablesClass> workArray = new ArrayList<ConnectedTablesClass>(connectedTables);
																				 for ( ConnectedTablesClass connectedTable : workArray )
																				 {
																					 if ( bAbort[0] )
																						break;
																					 if ( ! InputTables.contains(connectedTable.m_InputTable) )
																						 connectedTables.remove(connectedTable);
																				 }
																			}

																			private ArrayList<RepoInputTable> filterInputTableArray(Composite showView, ArrayList<RepoInputTable> InputTables, boolean bCheckKeys, String TableSourceType, String TableName, int Validity, boolean bAbort[])
																			{
																				 // Both null and an abort during filtering return
																				 // null. An empty input returns a new empty list.
																				 if ( bAbort[0] || InputTables == null )
																					 return null;
																				 if ( InputTables.size() == 0 )
																					 return new ArrayList<RepoInputTable>();

																				 // Take over current filter values...
																				 int comboInputTableCCSIDSelection = getSelectionFrom(szAllOther,FilterContents.getProperty("MORETABLEINPUT_CCSID"));
																				 int checkCCSID = AgentCommunication.parseInt(FilterContents.getProperty("MORETABLEINPUT_CCSID"));
																				 int comboInputTableKeysSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLEINPUT_KEYS"));
																				 int comboInputTableAliasSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLEINPUT_ALIAS"));
																				 int comboInputTableAgentSelection = getSelectionFrom(szAllEmpty,FilterContents.getProperty("MORETABLEINPUT_AGENT"));
																				 String InputTableAgent = FilterContents.getProperty("MORETABLEINPUT_AGENT");

																				 // Filter the result...
																				 ArrayList<RepoInputTable> resultArray = new ArrayList<RepoInputTable>();
																				 for ( RepoInputTable InputTable : InputTables )
																				 {
																					 if ( bAbort[0] )
																						 return null;

																					 // This check is needed only when a cached superset
																					 // is being narrowed, since the database query
																					 // already applied these keys.
																					 if ( bCheckKeys )
																					 {
																						 if ( (!TableSourceType.isEmpty() && !InputTable.m_szSourceType.equals(TableSourceType)) ||
																							  (!TableName.isEmpty() && !InputTable.m_szSourceName.contains(TableName)) )
																							 continue;
																					 }

																					 // Check if we must ignore invalid entries...
																					 if ( Validity > 0 )
																					 {
																						 // Timestamps are compared as strings, so
																						 // TimeStamp.getNowUTC() and the stored values must
																						 // share a format that sorts lexically. A table
																						 // counts as active when validFrom <= now <
																						 // validUntil.
																						 boolean bIsActive = InputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
																						 bIsActive &= InputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
																						 // Validity 1 keeps only active entries and 2 keeps
																						 // only inactive ones. Validity 0, or a text not
																						 // found in the list, keeps all entries.
																						 if ( (Validity == 1 && !bIsActive) || (Validity == 2 && bIsActive) )
																							 continue;
																					 }
																					 // Any CCSID choice other than "all" keeps only
																					 // tables whose default CCSID equals the number
																					 // parsed from the same property. For the agent,
																					 // index 1 ("empty") keeps tables with no agent, and
																					 // any unlisted text gives index 2 or more and
																					 // requires an exact agent name match.
																					 if ( (comboInputTableCCSIDSelection > 0 && checkCCSID != InputTable.m_nDefaultCCSID)
																						 ||
																						  (comboInputTableAgentSelection == 1 && !InputTable.m_szAgentName.isEmpty()) ||
																						  (comboInputTableAgentSelection > 1 && !InputTable.m_szAgentName.equals(InputTableAgent))
																						 ||
																						  (comboInputTableKeysSelection == 1 && InputTable.m_szUniqueKeyFields.isEmpty()) ||
																						  (comboInputTableKeysSelection == 2 && !InputTable.m_szUniqueKeyFields.isEmpty())
																						 ||
																						  (comboInputTableAliasSelection == 1 && !InputTable.m_szAliasSourceType.isEmpty()) ||
																						  (comboInputTableAliasSelection == 2 && InputTable.m_szAliasSourceType.isEmpty())
																						)
																							 continue;

																					 // Add the record to the result...
					         	                         								 resultArray.add(InputTable);
																				 }
																				 return resultArray;
																			}

																			/**
																			 * This returns the index of the first text equal to
																			 * selectText, with leading spaces ignored on both
																			 * sides. A text with no match returns
																			 * allTexts.length, never -1. For example, " Yes" in
																			 * szAllYesNo gives 1, and "X" gives 3. selectText
																			 * must not be null.
																			 */
																			private int getSelectionFrom(String[] allTexts, String selectText)
																			{
																				// Remove leading spaces...
																				while ( selectText.startsWith(" ") )
																					selectText = selectText.substring(1);

																				// Find the index of the text to select...
																				int i = 0;
																				int n = allTexts.length;
																				while( i < n )
																				{
																					 String text = allTexts[i];
																					 while ( text.startsWith(" ") )
																						text = text.substring(1);
																					 if ( text.equals(selectText) )
																						break;
																					 ++i;
																				}
																				return i;
																			}

																			private String getValidFrom(String Validity)
																			{
																				if ( Validity.equals(currEnv.Lang.GetText("Active")) )
																					return TimeStamp.getNowUTC();
																				return "";
																			}

																			private String getValidUntil(String Validity)
																			{
																				if ( Validity.equals(currEnv.Lang.GetText("Active")) )
																					return null;
																				return "";
																			}

																			private ArrayList<RepoOutputTable> queryOutputTables(Composite showView, boolean[] bAbort)
																			{
																				 // Check if we must query or filter again...
																				 String TableOutputTarget = ((getSelectionFrom(szNoneAll,FilterContents.getProperty("TABLEOUTPUTTARGET")) == 1) ? "" : FilterContents.getProperty("TABLEOUTPUTTARGET"));
																				 // The output name is trimmed before it is used as a
																				 // cache key and as a LIKE pattern.
																				 String TableName = FilterContents.getProperty("TABLEOUTPUTNAME").trim();
																				 int Validity = getSelectionFrom(szAllActiveNotActive,FilterContents.getProperty("MORETABLEOUTPUT_VALID"));
																				 String ValidFrom = getValidFrom(FilterContents.getProperty("MORETABLEOUTPUT_VALID"));
																				 String ValidUntil = getValidUntil(FilterContents.getProperty("MORETABLEOUTPUT_VALID"));

																				 boolean bCheckKeys = false;
																				 // This uses the same cache rule as the input query.
																				 // Previously unrestricted keys keep the cached list,
																				 // and previously restricted keys that differ force a
																				 // new query.
																				 if ( queriedOutputTables != null && queriedOutputTables.size() > 0 )
																				 {
																					 if ( !usedOutputTableTarget.isEmpty() && !usedOutputTableTarget.equals(TableOutputTarget) )
																						 queriedOutputTables = null;
																					 else
																					 if ( !usedOutputTableName.isEmpty() && !usedOutputTableName.equals(TableName) )
																						 queriedOutputTables = null;
																					 else
																					 if ( usedOutputTableValidity != 0 && usedOutputTableValidity != Validity )
																						 queriedOutputTables = null;
																					 bCheckKeys = true;
																				 }

																				 // The query uses "%name%" to match anywhere in the
																				 // name, just as the in-memory contains() check does.
																				 if ( queriedOutputTables==null || queriedOutputTables.size() == 0 )
																				 {
																					 if (TableName.isEmpty())
																						 queriedOutputTables = RepoOutputTable.get(currEnv.GroupId,TableOutputTarget,"",ValidFrom,ValidUntil);
																					 else
																						 queriedOutputTables = RepoOutputTable.get(currEnv.GroupId,TableOutputTarget,"%" + TableName + "%", ValidFrom,ValidUntil);
																					 usedOutputTableTarget  = TableOutputTarget;
																					 usedOutputTableName = TableName;
																					 usedOutputTableValidity = Validity;
																				 }

																				 return filterOutputTableArray(showView, queriedOutputTables, bCheckKeys, TableOutputTarget, TableName, Validity, bAbort);
																			}

																			/**
																			 * This narrows connectedTables in place by output
																			 * table, following the same rules as the input
																			 * variant.
																			 */
																			private void filterOutputTableArray(Composite showView, ArrayList<ConnectedTablesClass> connectedTables, boolean bAbort[])
																			{
																				ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
																				for ( ConnectedTablesClass connectedTable : connectedTables )
																				{
																					if ( bAbort[0] )
																						break;
																					OutputTables.add(connectedTable.m_OutputTable);
																				}
																				if ( bAbort[0] )
																					return;
																				OutputTables = filterOutputTableArray(showView, OutputTables, false, "", "", 0, bAbort);
																				if ( OutputTables.size() == 0 )
																				{
																					connectedTables.clear();
																					return;
																				}
																				// The loop runs over a copy so that entries can be
																				// removed from connectedTables while iterating.
																				ArrayList<ConnectedTablesClass> workArray = new ArrayList<ConnectedTablesClass>(connectedTables);
																				for ( ConnectedTablesClass connectedTable : workArray )
																				{
																					if ( bAbort[0] )
																						break;
																					if ( ! OutputTables.contains(connectedTable.m_OutputTable) )
																						connectedTables.remove(connectedTable);
																				}
																			}

																			private ArrayList<RepoOutputTable> filterOutputTableArray(Composite showView, ArrayList<RepoOutputTable> OutputTables, boolean bCheckKeys, String TableOutputTarget, String TableName, int Validity, boolean[] bAbort)
																			{
																				 if ( bAbort[0] || OutputTables == null )
																					 return null;
																				 if ( OutputTables.size() == 0 )
																					 return new ArrayList<RepoOutputTable>();

																				 // Take over current filter values...
																				 int comboCCSIDSelection = getSelectionFrom(szAllOther,FilterContents.getProperty("MORETABLEOUTPUT_CCSID"));
																				 int checkCCSID = AgentCommunication.parseInt(FilterContents.getProperty("MORETABLEOUTPUT_CCSID"));
																				 int comboKeysSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLEOUTPUT_KEYS"));
																				 int comboSuppressSelection = getSelectionFrom(szAllYesvalueYescounterNo,FilterContents.getProperty("MORETABLEOUTPUT_SUPPRESS"));
																				 int comboCascDeleteSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLEOUTPUT_CASCDEL"));
																				 int comboBulkClearSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLEOUTPUT_BULKCLEAR"));

																				 // Filter the result...
																				 ArrayList<RepoOutputTable> resultArray = new ArrayList<RepoOutputTable>();
																				 for ( RepoOutputTable OutputTable : OutputTables )
																				 {
																					 if ( bAbort[0] )
																						 return null;

																					 if ( bCheckKeys )
																					 {
																						 if ( (!TableOutputTarget.isEmpty() && !OutputTable.m_szOutputTargetName.equals(TableOutputTarget)) ||
																							  (!TableName.isEmpty() && !OutputTable.m_szOutputTable.contains(TableName)) )
																							 continue;
																					 }

																					 // Check if we must ignore invalid entries...
																					 if ( Validity > 0 )
																					 {
																						 boolean bIsActive = OutputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
																						 bIsActive &= OutputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
																						 if ( (Validity == 1 && !bIsActive) || (Validity == 2 && bIsActive) )
																							 continue;
																					 }
																					 // Each flag is read with charAt(0), so these flag
																					 // strings must not be empty. For cascade delete and
																					 // bulk clear, "Yes" keeps values other than 'N' and
																					 // "No" keeps only 'N'. For suppression, "based on
																					 // values" drops 'N' and 'C', "based on counter"
																					 // drops 'N', 'V' and 'Y', and "No" keeps only 'N'.
																					 if ( (comboCCSIDSelection > 0 && checkCCSID != OutputTable.m_nDefaultCCSID)
																					      ||
																					      (comboKeysSelection == 1 && OutputTable.m_szUniqueKeyFields.isEmpty()) ||
																					      (comboKeysSelection == 2 && !OutputTable.m_szUniqueKeyFields.isEmpty())
																					      ||
																					      (comboSuppressSelection == 1 && (OutputTable.m_szSupEmptyRowIns.charAt(0) == 'N' || OutputTable.m_szSupEmptyRowIns.charAt(0) == 'C')) ||
																					      (comboSuppressSelection == 2 && (OutputTable.m_szSupEmptyRowIns.charAt(0) == 'N' || OutputTable.m_szSupEmptyRowIns.charAt(0) == 'V' || OutputTable.m_szSupEmptyRowIns.charAt(0) == 'Y')) ||
																					      (comboSuppressSelection == 3 && (OutputTable.m_szSupEmptyRowIns.charAt(0) != 'N'))
																					      ||
																					      (comboCascDeleteSelection == 1 && OutputTable.m_szDeleteCascadeInDB.charAt(0) == 'N') ||
																					      (comboCascDeleteSelection == 2 && OutputTable.m_szDeleteCascadeInDB.charAt(0) != 'N')
																					      ||
																					      (comboBulkClearSelection == 1 && OutputTable.m_szClearDataPreBulk.charAt(0) == 'N') ||
																					      (comboBulkClearSelection == 2 && OutputTable.m_szClearDataPreBulk.charAt(0) != 'N')
																					      )
																							 continue;

																					 // Add the record to the result...
					         	                         								 resultArray.add(OutputTable);
																				 }
																				 return resultArray;
																			}

																			private void filterReplicationRulesArray(Composite showView, ArrayList<ConnectedTablesClass> connectedTables, boolean[] bAbort)
																			{
																				 if ( bAbort[0] || connectedTables==null || connectedTables.size() == 0 )
																					 return;

																				 // Take over current filter values...
																				 int comboReplicationTypeSelection = getSelectionFrom(szNoneAllReplicationTypes,FilterContents.getProperty("TABLEREPLICATIONTYPE"));
																				 if ( comboReplicationTypeSelection == -1 )
																					 comboReplicationTypeSelection = 0;
																				 // The selection index picks one character from this
																				 // string. An index past the end of the string throws
																				 // StringIndexOutOfBoundsException.
																				 char checkReplicationType = "   ABICEJW".charAt(comboReplicationTypeSelection);
																				 int comboAllUpdateSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLERULES_ALLUPDATE"));
																				 int comboConflictSelection = getSelectionFrom(szAllDefinedNotDefined,FilterContents.getProperty("MORETABLERULES_CONFLICT"));

																				 // Filter the result...
																				 ArrayList<ConnectedTablesClass> workTables = new ArrayList<ConnectedTablesClass>();
																				 for ( ConnectedTablesClass connectedTable : connectedTables )
																				 {
																					 if ( bAbort[0] )
																						 break;

																					 // Elements without a rule only pass when no specific type or full update is requested...
																					 RepoReplicationRule ReplicationRule = connectedTable.m_ReplicationRule;
																					 // Entries without a rule are kept only when the type
																					 // character is blank or 'N' and the full update
																					 // choice is not "Yes".
																					 if ( ReplicationRule == null )
																					 {
																						 if ( (checkReplicationType != ' ') && (checkReplicationType != 'N') )
																							 continue;
																						 if ( comboAllUpdateSelection == 1 )
																							 continue;
																					 } else
																					 {
																						 // A blank or empty replication type is compared as '
																						 // '.
																						 char ReplicationType = (ReplicationRule.m_szReplicationType.trim().isEmpty() ? ' ' : ReplicationRule.m_szReplicationType.charAt(0));
																						 // The type is compared only for selections above 1.
																						 // The conflict choice "defined" drops rules whose
																						 // three conflict flags are all blank, and "not
																						 // defined" drops rules that have any flag set.
																						 if ( comboReplicationTypeSelection > 1 && checkReplicationType != ReplicationType ||
																							  comboAllUpdateSelection == 1 && ReplicationRule.m_szFullUpdate.charAt(0) == 'N' ||
																							  comboAllUpdateSelection == 2 && ReplicationRule.m_szFullUpdate.charAt(0) != 'N' ||
																							  (comboConflictSelection == 1 ?
																								(ReplicationRule.m_szInsertConfDtctFlag.trim().isEmpty() && ReplicationRule.m_szUpdateConfDtctFlag.trim().isEmpty() && ReplicationRule.m_szDeleteConfDtctFlag.trim().isEmpty()) :
																								(comboConflictSelection == 2) ? (!ReplicationRule.m_szInsertConfDtctFlag.trim().isEmpty() || !ReplicationRule.m_szUpdateConfDtctFlag.trim().isEmpty() || !ReplicationRule.m_szDeleteConfDtctFlag.trim().isEmpty()) : false)
																							)
																								 continue;
																					 }

																					 // Keep the element...
																					 workTables.add(connectedTable);
																				 }

																				 // Replace the old list of references...
																				 connectedTables.clear();
																				 // The list is rebuilt in place so that the caller's
																				 // reference sees the result. After an abort, only
																				 // the entries checked before the abort remain.
																				 connectedTables.addAll(workTables);
																			}

																			private void showResultInputTables(Composite showView, ArrayList<RepoInputTable> InputTables)
																			{
																				 Composite resultView = (Composite) rightSide.getControl(showView,"RESULTVIEW");
																				 Table table = rightSide.MakeTable(resultView,SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION, new String[] { currEnv.Lang.GetText("Source type"),currEnv.Lang.GetText("Input table")},1,"RESULT");
																				 for ( RepoInputTable InputTable : InputTables )
																				 {
																					 // Set the existing key values into the table...
																					 TableItem item = rightSide.MakeTableItem(table,0, new String[] {InputTable.m_szSourceType,InputTable.m_szSourceName});
																					 // The item keeps the repository object so that later
																					 // actions on the row can reach it.
																					 item.setData(InputTable);

																					 // Check if this input table has an alias...
																					 if ( !InputTable.m_szAliasSourceName.isEmpty() )
																						 item.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_MAGENTA));
																					 else
																					 // Check if this input table is invalid...
																					 if ( InputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) > 0 ||
					 		                                                                  InputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) < 0 )
	                                         	                         							 item.setForeground(currEnv.colorDisabledText);
																				 }
																				 // The table is sized after all rows exist so that
																				 // the columns fit the content and the view width.
																				 rightSide.sizeTable(table, resultView.getSize().x);
																				 // Matches are highlighted with the text currently in
																				 // the name control, not with the stored filter
																				 // property.
																				 addTableTextHilight(table,null,1,rightSide.getContentOfControl(showView,"TABLEINPUTNAME"));
																				 addInputTableMenu(table,null);
																				 setComboCountersInputTables(showView,InputTables);
																			}

																			private void showResultOutputTables(Composite showView, ArrayList<RepoOutputTable> OutputTables)
																			{
																				 Composite resultView = (Composite) rightSide.getControl(showView,"RESULTVIEW");
																				 Table table = rightSide.MakeTable(resultView,SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION, new String[] { currEnv.Lang.GetText("Output target name"),currEnv.Lang.GetText("Output table")},1,"RESULT");
																				 for ( RepoOutputTable OutputTable : OutputTables )
																				 {
																					 // Set the existing key values into the table...
																					 TableItem item = rightSide.MakeTableItem(table,0, new String[] {OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable});
																					 item.setData(OutputTable);

																					 // Check if this output setting is invalid...
																					 if ( OutputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) > 0 ||
					 		                                                              OutputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) < 0 )
	                                         	                         						 item.setForeground(currEnv.colorDisabledText);
																				 }
																				 rightSide.sizeTable(table, resultView.getSize().x);
																				 addTableTextHilight(table,null,1,rightSide.getContentOfControl(showView,"TABLEOUTPUTNAME"));
																				 addOutputTableMenu(table,null);
																				 setComboCountersOutputTables(showView,OutputTables);
	 	 																	}
}
