package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class RepoNavigator {

	/** Current environment */
	private Environment currEnv = Dashboard.getEnvironment();

	/** The right side instance */
	private RightSide rightSide = currEnv.mainRightSide;

	/** Array of all queried RepoOutputFields */
	private ArrayList<RepoOutputField> queriedOutputFields = null;
	
	/** Parameter of query for queried RepoOutputFields */
	private String usedOutputFieldTarget;
	private String usedOutputFieldTableName;
	private String usedOutputFieldName;
	private int usedOutputFieldValidity;

	/** Filter contents for upper screen */
	private Properties FilterContents = new Properties();
	
	// Connected input and output helper class

	private class ConnectedFieldsClass {
		RepoInputField m_InputField = null;
		RepoReplicationLinkage m_ReplicationLinkage = null;
		RepoOutputField m_OutputField = null;
		private ConnectedFieldsClass(RepoInputField InputField, RepoReplicationLinkage ReplicationLinkage, RepoOutputField OutputField ) {
			m_InputField = InputField;
			m_ReplicationLinkage = ReplicationLinkage;
			m_OutputField = OutputField;
		}
	}
	
	/* Filter data for "More fields" output combos */
	private String[] szAllOther = {currEnv.Lang.GetText("all"),currEnv.Lang.GetText("other")};
	/**
	 * Entry order defines the selection index. In szNoneAll, index 1 is "all", which becomes an
	 * empty target.
	 */
	private String[] szNoneAll = {currEnv.Lang.GetText("none"),currEnv.Lang.GetText("all")};
	private String[] szAllYesNo = {currEnv.Lang.GetText("all"),currEnv.Lang.GetText("Yes"),currEnv.Lang.GetText("No")};
	private String[] szAllActiveNotActive = {currEnv.Lang.GetText("all"),currEnv.Lang.GetText("Active"),currEnv.Lang.GetText("Not active")};

	
	/**
	 * Query RepoOutputFields from filter
	 * 
	 * @param showView
	 * @param bAbort Abort -> true
	 * @return Filtered RepoOutputFields
	 */
	private ArrayList<RepoOutputField> queryOutputFields(Composite showView, boolean[] bAbort) {
		
		/* Get filter data */
		String TableOutputTarget = (getSelectionFrom(szNoneAll,FilterContents.getProperty("FIELDOUTPUTTARGET")) == 1) ? "" : FilterContents.getProperty("FIELDOUTPUTTARGET");
		// The property must be present, or trim fails. Only the table name is trimmed, not the
		// field name.
		String TableName = FilterContents.getProperty("FIELDTABLEOUTPUTNAME").trim();
		String FieldName = FilterContents.getProperty("FIELDOUTPUTNAME");
		int Validity = getSelectionFrom(szAllActiveNotActive,FilterContents.getProperty("MOREFIELDOUTPUT_VALID"));
		String ValidFrom = getValidFrom(FilterContents.getProperty("MOREFIELDOUTPUT_VALID"));
		String ValidUntil = getValidUntil(FilterContents.getProperty("MOREFIELDOUTPUT_VALID"));
		
		/* If query parameters have not changed, RepoOutputFields are kept */
		boolean bCheckKeys = false;
		// Only a non-empty earlier result is reused. An empty result is always queried again.
		if (queriedOutputFields != null && queriedOutputFields.size() > 0) {
			// A stored parameter that is empty does not force a new query. The earlier query was
			// then the broader one, and the in-memory filter narrows it using bCheckKeys.
			if (!usedOutputFieldTarget.isEmpty() && !usedOutputFieldTarget.equals(TableOutputTarget)) queriedOutputFields = null;
			else if (!usedOutputFieldTableName.isEmpty() && !usedOutputFieldTableName.equals(TableName)) queriedOutputFields = null;
			else if (!usedOutputFieldName.isEmpty() && !usedOutputFieldName.equals(FieldName)) queriedOutputFields = null;
			else if (usedOutputFieldValidity != 0 && usedOutputFieldValidity != Validity) queriedOutputFields = null;
			// This stays true even after a reset and requery. The key checks then only repeat the
			// criteria the query already applied.
			bCheckKeys = true;
		}

		/* Query appropriate RepoOutputFields */		
		if (queriedOutputFields == null || queriedOutputFields.size() == 0) {
			
			// Empty names are passed as empty strings. Otherwise they are wrapped as substring
			// patterns, e.g. CUST becomes %CUST%.
			if (TableName.isEmpty() && FieldName.isEmpty()) queriedOutputFields = RepoOutputField.get(currEnv.GroupId, TableOutputTarget, "", 0, "", ValidFrom, ValidUntil);
			else if (!TableName.isEmpty() && FieldName.isEmpty()) queriedOutputFields = RepoOutputField.get(currEnv.GroupId, TableOutputTarget, "%" + TableName + "%", 0, "", ValidFrom, ValidUntil);
			else if (TableName.isEmpty() && !FieldName.isEmpty()) queriedOutputFields = RepoOutputField.get(currEnv.GroupId, TableOutputTarget, "", 0, "%" + FieldName + "%", ValidFrom, ValidUntil);
			else queriedOutputFields = RepoOutputField.get(currEnv.GroupId, TableOutputTarget, "%" + TableName + "%", 0, "%" + FieldName + "%", ValidFrom, ValidUntil);
			
			// These record the parameters the cached list was queried with, so the next call can
			// compare against them.
			usedOutputFieldTarget = TableOutputTarget;
			usedOutputFieldTableName = TableName;
			usedOutputFieldName = FieldName;
			usedOutputFieldValidity = Validity;
			
		}

		/* Filter data */
		return filterOutputFieldArray(showView, queriedOutputFields, bCheckKeys, TableOutputTarget, TableName, FieldName, Validity, bAbort);
	}

	/**
	 * Filter a given OutputFields set with more parameters in "more" field selection and set result to ConnectedFieldsClass {@link ConnectedFieldsClass} array
	 * 
	 * @param showView
	 * @param connectedFields ConnectedFieldsClass array to filter
	 * @param bAbort Abort -> true
	 */
	private void filterOutputFieldArray(Composite showView, ArrayList<ConnectedFieldsClass> connectedFields, boolean[] bAbort) {
		
		/* Convert ConnectedFieldsClass array to a normal RepoOutputFields array */
		ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
		for (ConnectedFieldsClass connectedField : connectedFields) {
			if (bAbort[0]) break;
			OutputFields.add(connectedField.m_OutputField);
		}
		// On abort, connectedFields is left unchanged.
		if (bAbort[0]) return;
		
		/* Filter the field array */
		OutputFields = filterOutputFieldArray(showView, OutputFields, false, "", "", "", 0, bAbort);
		if (OutputFields.size() == 0) {
			connectedFields.clear();
			return;
		}
		
		/* Filter the connected fields array depending on the previously filtered field array */
		ArrayList<ConnectedFieldsClass> workArray = new ArrayList<ConnectedFieldsClass>(connectedFields);
		// This iterates over a copy so that removing from connectedFields does not disturb the
		// loop.
		for (ConnectedFieldsClass connectedField : workArray) {
			if (bAbort[0]) break;
			// A match depends on RepoOutputField equality. A pair is removed when its output field
			// did not survive the filter.
			if (!OutputFields.contains(connectedField.m_OutputField)) connectedFields.remove(connectedField);
		}
		
	}
	
	/**
	 * Filter a given OutputFields set with more parameters in "more" field selection.
	 * 
	 * @param showView
	 * @param OutputFields Array of RepoOutputFields to filter
	 * @param bCheckKeys Whether TableOutputTarget, TableName and FieldName are checked as well
	 * @param TableOutputTarget
	 * @param TableName
	 * @param FieldName
	 * @param Validity
	 * @param bAbort Abort -> true
	 * @return Filtered array of RepoOutputField
	 */
	private ArrayList<RepoOutputField> filterOutputFieldArray(Composite showView, ArrayList<RepoOutputField> OutputFields, boolean bCheckKeys, String TableOutputTarget, String TableName, String FieldName, int Validity, boolean[] bAbort) {
		
		// A null result means aborted or no input. Empty input gives an empty list.
		if (bAbort[0]) return null;
		
		if (OutputFields == null) return null;
		if (OutputFields.size() == 0) return new ArrayList<RepoOutputField>();
		
		/* Get filtering parameters from filter contents */
		int comboCCSIDSelection = getSelectionFrom(szAllOther,FilterContents.getProperty("MOREFIELDOUTPUT_CCSID"));
		int checkCCSID = AgentCommunication.parseInt(FilterContents.getProperty("MOREFIELDOUTPUT_CCSID"));
		int comboIsKeysSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MOREFIELDOUTPUT_ISKEY"));
		int comboFieldActiveSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MOREFIELDOUTPUT_ACTIVE"));
		int comboFieldNullableSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MOREFIELDOUTPUT_NULLABLE"));
		int comboFieldRedefSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MOREFIELDOUTPUT_REDEF"));
		int comboFieldOccursSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MOREFIELDOUTPUT_OCCURS"));
		String comboFieldTypeSelectionType= FilterContents.getProperty("MOREFIELDOUTPUT_TYPE");
		int comboFieldTypeSelection = 0;
		// This finds the category whose translated name equals the selection. If none matches, it
		// falls back to index 0 below.
		for (int szlen = fieldCategrorys.length; (comboFieldTypeSelection < szlen) && (!comboFieldTypeSelectionType.equals(currEnv.Lang.GetText(fieldCategrorys[comboFieldTypeSelection].typeName))); comboFieldTypeSelection++);
		if (comboFieldTypeSelection >= fieldCategrorys.length) comboFieldTypeSelection = 0;
		ArrayList<String> typeDesc;
		String check;
		boolean bfIsNullable;
		
		/* Filter OutputFields array depending in user parameters */
		ArrayList<RepoOutputField> resultArray = new ArrayList<RepoOutputField>();
		for (RepoOutputField OutputField : OutputFields) {
			if (bAbort[0]) return null;
			if (OutputField == null) continue;
			if (bCheckKeys && !TableOutputTarget.isEmpty() && !OutputField.m_szOutputTargetName.equals(TableOutputTarget)) continue;
			if (bCheckKeys && !TableName.isEmpty() && !OutputField.m_szOutputTableName.contains(TableName)) continue;
			if (bCheckKeys && !FieldName.isEmpty() && !OutputField.m_szOutputFieldName.contains(FieldName)) continue;
			if (Validity > 0) {
				// Timestamps are compared as strings, so they must share one sortable format. A
				// field is active when validFrom <= now < validUntil.
				boolean bIsActive = OutputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
				bIsActive &= OutputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
				// Validity 1 keeps only active fields and 2 keeps only inactive ones, following
				// szAllActiveNotActive.
				if (Validity == 1 && !bIsActive) continue;
				if (Validity == 2 && bIsActive) continue;
			}
			// Any CCSID selection other than the first compares the parsed property value with the
			// field CCSID.
			if (comboCCSIDSelection > 0 && checkCCSID != OutputField.m_nFieldCCSID) continue;
			if (comboIsKeysSelection > 0) {
				RepoOutputTable OutputTable = getOutputTableFrom(OutputField);
				// If no table is found, the key filter is skipped and the field is kept.
				if (OutputTable != null) {
					// A trailing comma is appended to both the list and the name. For example,
					// "ID,NAME," contains "NAME," but not "NA,".
					if ((comboIsKeysSelection == 1) && !(OutputTable.m_szUniqueKeyFields + ",").contains(OutputField.m_szOutputFieldName + ",")) continue;
					if ((comboIsKeysSelection == 2) && (OutputTable.m_szUniqueKeyFields + ",").contains(OutputField.m_szOutputFieldName + ",")) continue;
				}
			}
			// m_szFieldActive must not be empty. Any first character other than 'N' counts as
			// active.
			if ((comboFieldActiveSelection == 1) && OutputField.m_szFieldActive.charAt(0) == 'N') continue;
			if ((comboFieldActiveSelection == 2) && OutputField.m_szFieldActive.charAt(0) != 'N') continue;
			if (comboFieldTypeSelection > 0) {
				typeDesc = describeFieldType(OutputField.m_nFieldType);
				check = fieldCategrorys[comboFieldTypeSelection].typeName;
				if (typeDesc.contains(check) == false) continue;
			}
			// An odd field type counts as nullable, e.g. 5 is nullable and 4 is not.
			bfIsNullable = (OutputField.m_nFieldType % 2) == 1;
			if ((comboFieldNullableSelection == 1) && !bfIsNullable) continue;
			if ((comboFieldNullableSelection == 2) && bfIsNullable) continue;
			// A non-empty redefine name marks a redefinition, and a non-empty m_szWithInTable
			// marks an occurs field.
			if ((comboFieldRedefSelection == 1) && OutputField.m_szRedefineOfField.isEmpty()) continue;
			if ((comboFieldRedefSelection == 2) && !OutputField.m_szRedefineOfField.isEmpty()) continue;
			if ((comboFieldOccursSelection == 1) && OutputField.m_szWithInTable.isEmpty()) continue;
			if ((comboFieldOccursSelection == 2) && !OutputField.m_szWithInTable.isEmpty()) continue;
			
			/* Fine -> add to results */
			resultArray.add(OutputField);
		}	
		return resultArray;
	}
	
	/**
	 * Cached tables persist across queries and are not cleared in this class.
	 */
	ArrayList<RepoOutputTable> OutputTablesCache = null;
	/**
	 * Get respective OutputTable from OutputField (use vars for query) or simply put a RepoOutputField in it
	 * 
	 * @param what RepoOutputTable or RepoOutputField to work with
	 * @return RepoOutputTable as requested (result -or- put in)
	 */
	private RepoOutputTable getOutputTableFrom(Object what) {
		
		/* Is already a RepoOutputTable -> good ;-) */
		if (what instanceof RepoOutputTable) return (RepoOutputTable)what;
		// Any type other than a table or output field yields null.
		if (!(what instanceof RepoOutputField)) return null;
		RepoOutputField OutputField = (RepoOutputField)what;
		
		/* Set up cache for the RepoOutputTables to query, if not done before */
		if (OutputTablesCache == null) { 
			OutputTablesCache = new ArrayList<RepoOutputTable>();
		}
		else {
			/* Test the cache if the requested RepoOutputTable may be already cached */
			for (RepoOutputTable OutputTable : OutputTablesCache) {
				// This is a linear scan keyed by group, target, table and validity range.
				if (OutputTable.equalsKey(currEnv.GroupId, OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName, OutputField.m_szValidFrom, OutputField.m_szValidUntil))
						return OutputTable;
			}
		}
		
		/* Query table */
		ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(currEnv.GroupId, OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
		// A table that is not found is not cached, so it is queried again on each request.
		if (OutputTables == null || OutputTables.size() == 0 ) return null;
		
		/* Store in cache */
		OutputTablesCache.add(OutputTables.get(0));
		
		/* Return result ;-) */
		return OutputTables.get(0);
	}

	
	/**
	 * Show result of queryInputFields in HMI
	 * 
	 * @param showView
	 * @param InputFields
	 */
	private void showResultInputFields(Composite showView, ArrayList<RepoInputField> InputFields) {
		/* Screen design related */
		final Composite resultView = (Composite)rightSide.getControl(showView,"RESULTVIEW");
		// Columns 1 and 2 here are the indices that the highlights and menus below rely on.
		final Table table = rightSide.MakeTable(resultView, SWT.BORDER|SWT.MULTI|SWT.V_SCROLL|SWT.FULL_SELECTION, new String[] { currEnv.Lang.GetText("Source type"), currEnv.Lang.GetText("Input table"), currEnv.Lang.GetText("Input field") },1, "RESULT");
		/* Fill table */
		for (RepoInputField InputField : InputFields) {
			TableItem item = rightSide.MakeTableItem(table, SWT.NULL, new String[] {InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName});
			// The row keeps its field so the context menus can reach it.
			item.setData(InputField);
			// Here validUntil itself still counts as valid, unlike the output-field filter.
			// Out-of-range fields are only greyed out, not removed.
			if (!(InputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0 &&
				InputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0)) item.setForeground(currEnv.colorDisabledText);
		}
		// Sizing happens after filling so the columns fit the content.
		rightSide.sizeTable(table, resultView.getSize().x);
		/* Set used parameters into screen hilight */
		addTableTextHilight(table, null, 1, rightSide.getContentOfControl(showView, "FIELDTABLEINPUTNAME"));
		addTableTextHilight(table, null, 2, rightSide.getContentOfControl(showView, "FIELDINPUTNAME"));
		/* Add context menus for table and field columns */
		addInputTableMenu(table, 1, null);
		addInputFieldMenu(table, 2, null);
		/* Set used number of occurrences in combo selection */
		setComboCountersInputFields(showView,InputFields);
	}
}
