package org.fenrelia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class ImportDialogs {

	// helper to find out which pages have to be generated
	boolean m_bNeedPage[] = new boolean[71];

	private Environment currEnv = Dashboard.getEnvironment();

	// Reference zur Mainform, um direkt den rechten Teil der Form abfragen zu
	// können, z.B. um ein Control zu enablen/disablen
	private RightSide rightSide = currEnv.mainRightSide;

	private Composite m_compItemBar;
	private Composite m_compButtons;

	Properties m_ImportProps;

	// Save values
	private void saveValues_Agent_File_IdmsRecordSelect() {
		// set options for RecordSelect
		// set the selected record
		savePropertyValue_ComboBox("Import_Agent_File_Idms_RecordSelect_Record",
				"COMBO_IDMS_RECORDSELECT_RECORDS");
		savePropertyValue_TextEdit("Import_Agent_File_Idms_RecordSelect_RedefineLevel",
				"TEXT_IDMS_RECORDSELECT_REDEFINELEVEL");
		savePropertyValue_CheckButton("Import_Agent_File_Idms_RecordSelect_OwnerResolve",
				"CHECK_IDMS_RECORDSELECT_OWNER_RESOLVE");
		savePropertyValue_CheckButton("Import_Agent_File_Idms_RecordSelect_BinaryPayload",
				"CHECK_IDMS_RECORDSELECT_BINARYPAYLOAD");

		CCombo comboNav = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_IDMS_RECORDSELECT_NAVPOINTERS");
		if (comboNav != null) {
			// The order must match the items of the navigation combo. With no selection, "N" is
			// saved.
			final String[] szNavValues = { "N", ///< No pointers
					"Y", ///< System resolvable as well as navigator pointers
					"P" ///< Navigator pointers only
			};

			int nIdx = comboNav.getSelectionIndex();
			if (nIdx < 0) {
				nIdx = 0;
			}

			savePropertyValue("Import_Agent_File_Idms_RecordSelect_NavPointers",
					szNavValues[nIdx],
					// No ImportProperty available
					null);
		}

		Button checkBinaryPayload = (Button) rightSide.getControl(m_compItemBar,
				"CHECK_IDMS_RECORDSELECT_BINARYPAYLOAD");
		// A missing checkbox counts as unchecked, which stores "N".
		boolean bBinaryPayload = (checkBinaryPayload != null && checkBinaryPayload.getSelection());
		if (bBinaryPayload) {
			m_ImportProps.setProperty("Agent_File_Idms_BinaryPayload", "Y");
		}
		else {
			m_ImportProps.setProperty("Agent_File_Idms_BinaryPayload", "N");
		}

		// The binary payload path forces off the sub-object pages and returns early. It skips
		// control length, redefine level, entry points and page 27.
		if (bBinaryPayload) {
			// skip sub objecs
			m_bNeedPage[26] = false;
			m_bNeedPage[27] = false;
			m_bNeedPage[65] = false;
			m_bNeedPage[66] = false;

			// Selected record
			IdmsCollectedData data = (IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");

			CCombo combo;
			combo = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_IDMS_RECORDSELECT_RECORDS");
			if (combo != null) {
				data.m_szRecord = combo.getText();
			}
			else {
				// if only one record in list, select this one since on Choose Record page we do not get this...
				ArrayList<IdmsRecord> records = data.m_Records;
				if (records.size() == 1) {
					data.m_szRecord = records.get(0).m_szName;
				}
			}

			m_ImportProps.setProperty("OutputObject_Name", data.m_szRecord);
			m_ImportProps.setProperty("IdmsRecordSelect_Name", data.m_szRecord);

			// dummy ControlLength -> size will be part of BLOB
			m_ImportProps.setProperty("Agent_File_Idms_ControlLength_Type", "0");

			Composite ownerGroupBin = (Composite) rightSide.getControl(m_compItemBar, "GROUP_IDMS_RECORDSELECT_OWNER");
			boolean bOwnerGroupVisibleBin = (ownerGroupBin != null && ownerGroupBin.getVisible());

			Button checkOwnerResolve = (Button) rightSide.getControl(m_compItemBar,
					"CHECK_IDMS_RECORDSELECT_OWNER_RESOLVE");
			if (bOwnerGroupVisibleBin && checkOwnerResolve != null && checkOwnerResolve.getSelection()) {
				data.m_bOwnerResolve = true;

				// needs IdmsOwnerResolve page
				m_bNeedPage[25] = true;

				CCombo comboNavPointers = (CCombo) rightSide.getControl(m_compItemBar,
						"COMBO_IDMS_RECORDSELECT_NAVPOINTERS");
				if (comboNavPointers != null) {
					int nNavIndex = comboNavPointers.getSelectionIndex();
					// Index 1 means both pointer kinds and 2 means navigator pointers only. With
					// index 0 or no selection, both flags are false.
					data.m_bNavPointers = (nNavIndex > 0);
					data.m_bNavPointersOnly = (nNavIndex == 2);
				}

				if (data.m_ImportPcFile != null) {
					// fill keys if opened...
					ImportPcFileIdms.getKeys(data.m_ImportPcFile);
					data.m_Keys = ImportPcFileIdms.g_Keys;
				}
			}
			else {
				data.m_bOwnerResolve = false;
				data.m_bNavPointers = false;
				data.m_bNavPointersOnly = false;

				m_bNeedPage[25] = false;
			}

			return;
		}

		// base table control length
		CCombo comboControlLength = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_IDMS_CONTROLLENGTH");
		if (comboControlLength != null) {
			int nIndex = comboControlLength.getSelectionIndex();
			// The raw selection index is stored, so no selection is saved as "-1".
			savePropertyValue("Import_Agent_File_Idms_ControlLength_Type", Integer.toString(nIndex),
					"Agent_File_Idms_ControlLength_Type");
		}

		IdmsCollectedData data = (IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");

		data.m_bCreateSubTables = false;
		data.m_bCreateIndexField = false;

		// create sub tables and index field unless 'O' is among the objects to create
		String szObjectsToCreate = getPropertyValue("Import_ObjectsToCreate");
		if (szObjectsToCreate.contains("O") == false) {
			data.m_bCreateSubTables = true;
			data.m_bCreateIndexField = true;
		}

		//
		// Selected record
		//
		CCombo combo;
		combo = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_IDMS_RECORDSELECT_RECORDS");
		if (combo != null) {
			data.m_szRecord = combo.getText();
		}
		else {
			// if only one record in list, select this one since on Choose Record page we do not get this...
			ArrayList<IdmsRecord> records = data.m_Records;
			if (records.size() == 1) {
				data.m_szRecord = records.get(0).m_szName;
			}
		}

		// limit for redefine level
		Text text = (Text) rightSide.getControl(m_compItemBar, "TEXT_IDMS_RECORDSELECT_REDEFINELEVEL");
		if (text != null) {
			try {
				// Empty or non-numeric text leaves the previous redefine level unchanged.
				int nNr = Integer.parseInt(text.getText());
				data.m_nMaxRedefineLevel = nNr;
			}
			catch (Exception e) {
			}
		}

		// owner resolve
		Composite ownerGroup = (Composite) rightSide.getControl(m_compItemBar, "GROUP_IDMS_RECORDSELECT_OWNER");
		boolean bOwnerGroupVisible = (ownerGroup != null && ownerGroup.getVisible());

		Button button = (Button) rightSide.getControl(m_compItemBar, "CHECK_IDMS_RECORDSELECT_OWNER_RESOLVE");
		// A hidden owner group turns owner resolve off even if the checkbox stays checked.
		if (bOwnerGroupVisible && button != null)
			data.m_bOwnerResolve = button.getSelection();
		else
			data.m_bOwnerResolve = false;

		// Reset first, so the navigation flags are only set while owner resolve is active.
		data.m_bNavPointers = false;
		data.m_bNavPointersOnly = false;
		CCombo comboNavPointers = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_IDMS_RECORDSELECT_NAVPOINTERS");
		if (bOwnerGroupVisible && comboNavPointers != null && data.m_bOwnerResolve) {
			int nNavIndex = comboNavPointers.getSelectionIndex();
			data.m_bNavPointers = (nNavIndex > 0);
			data.m_bNavPointersOnly = (nNavIndex == 2);
		}

		// owner resolve needed?
		m_bNeedPage[25] = false;
		Composite owner = (Composite) rightSide.getControl(m_compItemBar, "GROUP_IDMS_RECORDSELECT_OWNER");
		if (owner != null && owner.getVisible()) {
			// owner resolve active?
			Button checkOwnerResolve = (Button) rightSide.getControl(m_compItemBar,
					"CHECK_IDMS_RECORDSELECT_OWNER_RESOLVE");
			if (checkOwnerResolve != null && checkOwnerResolve.getSelection())
				m_bNeedPage[25] = true;
		}

		// entry points needed?
		data.m_szKeyData = "";
		// getKeys must run before g_Keys is read, because the keys are handed over through that
		// static field.
		if (data.m_ImportPcFile != null) {
			// fill keys if opened...
			ImportPcFileIdms.getKeys(data.m_ImportPcFile);
			data.m_Keys = ImportPcFileIdms.g_Keys;
		}

		ArrayList<IdmsRecord> records = data.m_Records;
		String szRecord = data.m_szRecord;
		IdmsRecord selectedRecord = null;
		// The first record with a matching name wins. If none matches, the area and main key keep
		// their earlier values.
		for (IdmsRecord record : records) {
			if (!record.m_szName.equals(szRecord))
				continue;
			selectedRecord = record;
			break;
		}

		if (selectedRecord != null) {
			data.m_szArea = selectedRecord.m_szArea;

			IdmsRecord startRecord = selectedRecord;
			int nEntryPoints = 0;

			StringBuffer szKeyData = new StringBuffer();
			nEntryPoints = IdmsHelper.IdmsGetEntryPointsForRecord(m_ImportProps, startRecord, szKeyData);

			// several entry points need an extra page
			m_bNeedPage[26] = false;
			// With no entry points, page 26 stays off and the key data stays empty.
			if (nEntryPoints > 1) {
				m_bNeedPage[26] = true;
				data.m_szKeyData = szKeyData.toString();
			}
			else if (nEntryPoints == 1) {
				// CALC is tested first, so it wins if both markers appear.
				if (szKeyData.indexOf("CALC(") != -1) {
					data.m_szMainKey = "CALC";
				}
				else if (szKeyData.indexOf("INDEX(") != -1) {
					// parse INDEX( setname)
					int nStart = szKeyData.indexOf("INDEX(") + 6;
					int nEnd = szKeyData.indexOf(")", nStart);
					String szIndex = szKeyData.substring(nStart, nEnd);
					data.m_szMainKey = szIndex;
				}
			}

		}

		// set Object information
		m_ImportProps.setProperty("OutputObject_Name", szRecord);
		m_ImportProps.setProperty("IdmsRecordSelect_Name", szRecord);

		// defined properties for ObjectCreation
		if (szObjectsToCreate != null && szObjectsToCreate.indexOf("I") != -1
				&& AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
			m_bNeedPage[27] = true;
	}

	/**
	 * Controls that are missing from the item bar are skipped.
	 */
	private void setEnabled_Agent_File_IdmsRecordSelect(boolean bEnabled) {
		CCombo comboRecords = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_IDMS_RECORDSELECT_RECORDS");
		if (comboRecords != null)
			rightSide.enableControl(comboRecords, bEnabled);

		Text textRedefineLevel = (Text) rightSide.getControl(m_compItemBar, "TEXT_IDMS_RECORDSELECT_REDEFINELEVEL");
		if (textRedefineLevel != null)
			rightSide.enableControl(textRedefineLevel, bEnabled);

		Button checkOwnerResolve = (Button) rightSide.getControl(m_compItemBar,
				"CHECK_IDMS_RECORDSELECT_OWNER_RESOLVE");
		if (checkOwnerResolve != null)
			rightSide.enableControl(checkOwnerResolve, bEnabled);

		CCombo comboNavPointers = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_IDMS_RECORDSELECT_NAVPOINTERS");
		if (comboNavPointers != null)
			rightSide.enableControl(comboNavPointers, bEnabled);
	}

	/* Tracks character usage per owner-resolve branch level and the level with the highest usage. */
	static class OwnerResolveBudget {
		/** Largest per-level usage. */
		int m_nUsed = 0;

		/** Usage limit per level. */
		int m_nLimit = 250;

		/** Record name for the worst level. */
		String m_szRecordName = "";

		/** Set name for the worst level. */
		String m_szSetName = "";

		/** One-based branch level for the worst level. */
		int m_nLevel = 0;

		/** Whether no selected rows were available for budget calculation. */
		boolean m_bEmpty = true;

		/** Per-level usage details for diagnostics. */
		ArrayList<String> m_Breakdown = new ArrayList<>();

		/* True when the worst level stays within the limit. */
		boolean fits() {
			// The limit is inclusive: 250 fits, 251 does not.
			return m_nUsed <= m_nLimit;
		}
	}

	/* Finds the record selected for import. */
	static IdmsRecord getOwnerResolveImportRecord(IdmsCollectedData colData) {
		if (colData == null || colData.m_Records == null || colData.m_szRecord == null)
			return null;
		for (IdmsRecord record : colData.m_Records) {
			if (record != null && colData.m_szRecord.equals(record.m_szName))
				return record;
		}
		return null;
	}

	/* Marker overhead for the navigation pointers of the given member set. */
	static int getOwnerResolveMarkerCost(IdmsRecord record, int nMember, IdmsCollectedData colData) {
		if (record == null || colData == null || !colData.m_bNavPointers)
			return 0;
		// Only the owner array's length is checked, so the next and prior arrays must be at least
		// as long. A branch outside the range adds no marker cost.
		if (nMember < 0 || nMember >= record.m_nOwnerDbKey.length)
			return 0;

		int nOwnerPos = record.m_nOwnerDbKey[nMember];
		int nNextPos = record.m_nNextDbKey[nMember];
		int nPriorPos = record.m_nPriorDbKey[nMember];
		boolean bCalcUsing = record.m_bLocationModeIsCalcUsing;

		// A CALC-using location mode shifts each present position by 2. Without an owner pointer,
		// the next position is shifted twice: owner -1 and next 4 give next 8. With owner 4, next
		// 8 and prior 12, the result is 6, 10 and 14.
		if (bCalcUsing && nOwnerPos != -1)
			nOwnerPos += 2;
		else if (bCalcUsing && nOwnerPos == -1)
			nNextPos += 2;
		if (bCalcUsing && nNextPos > 0)
			nNextPos += 2;
		if (bCalcUsing && nPriorPos > 0)
			nPriorPos += 2;

		return RepoInputTableIDMSPD.markerCost(nNextPos, nPriorPos, nOwnerPos);
	}

	/* Sums payload per branch/level group plus marker overhead on the first level. */
	static OwnerResolveBudget computeOwnerResolveBudget(ArrayList<IdmsAddedKeyStruct> selectedKeys, IdmsRecord record,
			IdmsCollectedData colData) {
		OwnerResolveBudget budget = new OwnerResolveBudget();
		if (selectedKeys == null)
			return budget;

		HashMap<String, Integer> costs = new HashMap<>();
		HashMap<String, IdmsAddedKeyStruct> samples = new HashMap<>();
		// The groups are walked in first-seen order rather than HashMap order, so the breakdown
		// lines and the winner on a tie (strict greater keeps the earlier group) stay stable.
		ArrayList<String> order = new ArrayList<>();

		for (IdmsAddedKeyStruct key : selectedKeys) {
			if (key == null || key.m_ImportStructureEntry == null)
				continue;
			String szRecordName = key.m_LocalRecord != null ? key.m_LocalRecord.m_szName : "";
			String szSetName = key.m_LocalSet != null ? key.m_LocalSet.m_szSetName : "";
			// Rows with the same branch, level, record and set share one group and their tuple
			// costs add up. For example, fields costing 10 and 20 in branch 0, level 0 give 30
			// before the marker cost.
			String szGroup = String.format("%d|%d|%s|%s", key.m_nBranch, key.m_nLevel, szRecordName, szSetName);
			int nCost = RepoInputTableIDMSPD.tupleCost(key.m_ImportStructureEntry.m_nIdmsOffset,
					key.m_ImportStructureEntry.m_nIdmsLength);
			Integer nOld = costs.get(szGroup);
			costs.put(szGroup, (nOld == null ? 0 : nOld) + nCost);
			if (!samples.containsKey(szGroup)) {
				samples.put(szGroup, key);
				order.add(szGroup);
			}
		}

		for (String szGroup : order) {
			IdmsAddedKeyStruct key = samples.get(szGroup);
			int nUsed = costs.get(szGroup);
			// Marker overhead is charged once per branch, only on its level-0 group.
			if (key.m_nLevel == 0)
				nUsed += getOwnerResolveMarkerCost(record, key.m_nBranch, colData);
			String szRecordName = key.m_LocalRecord != null ? key.m_LocalRecord.m_szName : "";
			String szSetName = key.m_LocalSet != null ? key.m_LocalSet.m_szSetName : "";
			budget.m_Breakdown.add(
					String.format("%s (Set: %s), level %d: %d / %d", szRecordName, szSetName, key.m_nLevel + 1, nUsed, budget.m_nLimit));
			// m_bEmpty makes the first group win even when its usage is 0.
			if (budget.m_bEmpty || nUsed > budget.m_nUsed) {
				budget.m_nUsed = nUsed;
				budget.m_szRecordName = szRecordName;
				budget.m_szSetName = szSetName;
				budget.m_nLevel = key.m_nLevel + 1;
				budget.m_bEmpty = false;
			}
		}
		return budget;
	}

	/* Updates red warning text, tooltip, and Next enablement for owner-resolve row length. */
	private boolean updateOwnerResolveBudget() {
		// The return value is also the Next enablement: true when the selection fits or is empty.
		List list = (List) rightSide.getControl(m_compItemBar, "LIST_IDMS_OWNERRESOLVE");
		CLabel label = (CLabel) rightSide.getControl(m_compItemBar, "LABEL_IDMS_OWNERRESOLVE_BUDGET");
		// If the list or label is missing or disposed, this reports success and leaves the Next
		// button untouched.
		if (list == null || list.isDisposed() || label == null || label.isDisposed())
			return true;

		IdmsCollectedData colData = (IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");
		ArrayList<IdmsAddedKeyStruct> selectedKeys = new ArrayList<>();
		// Each item's text is the key for its IdmsAddedKeyStruct. Null data is skipped later, when
		// the costs are computed.
		for (int i = 0; i < list.getItemCount(); i++)
			selectedKeys.add((IdmsAddedKeyStruct) list.getData(list.getItem(i)));

		OwnerResolveBudget budget = computeOwnerResolveBudget(selectedKeys, getOwnerResolveImportRecord(colData),
				colData);
		// With no selected rows the budget counts as fitting, so Next stays enabled.
		boolean bFits = budget.m_bEmpty || budget.fits();

		if (!bFits) {
			label.setText(currEnv.Lang.GetText("Character limit reached. Please deselect some fields.", new Object[0]));
			label.setForeground(label.getDisplay().getSystemColor(SWT.COLOR_RED));
			StringBuilder sbTip = new StringBuilder();
			for (String szLine : budget.m_Breakdown) {
				if (sbTip.length() > 0)
					sbTip.append("\n");
				sbTip.append(szLine);
			}
			label.setToolTipText(sbTip.toString());
		}
		else {
			label.setText("");
			label.setToolTipText("");
		}
		// Re-layout so the label resizes to its new text.
		label.getParent().layout(true);

		CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (buttonNext != null)
			rightSide.enableControl(buttonNext, bFits);
		return bFits;
	}

}
