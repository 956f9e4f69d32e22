package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Import wizard pages. Each page has a showPage method that builds its controls, a getValues
 * method that fills them, a checkObjects method that enforces dependencies between them, a
 * saveValues method that stores them, and a setEnabled method that locks them when the page is no
 * longer the current step.
 */
public class ImportDialogs {
	// boolean indicate, if the page has to be shown (next and back)
	boolean[] m_bNeedPage = new boolean[71];

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Integer arithmetic, computed once at construction: a window height of 800 gives 600, 801
	 * also gives 600.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;

	Properties m_DialogProps;
	Properties m_ImportProps;

	// contains all new dialog elements, thus they can be showed/hidden by the bar/next/back keys
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<>();

	// listener of the "Back to this step" buttons of the expand items
	final Listener stepBackListener;

	private void saveValues_Agent_File_IdmsIndex() {
		IdmsCollectedData data = (IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");
		String szPathData = data.m_szPathData;
		// Without path data there is nothing to extend, and no entry points are written.
		if (szPathData == null || szPathData.length() <= 0)
			return;

		// drop the entry points of a former save, they are built anew below
		int nEntryPoint = szPathData.indexOf("ENTRYPOINT=RECORD(");
		if (nEntryPoint != -1)
			szPathData = szPathData.substring(0, nEntryPoint);

		ArrayList<IdmsKeyEntry> keys = data.m_Keys;

		Tree[] treeIndex = (Tree[]) m_DialogProps.get("Import_Agent_File_Idms_Index_TreeControls");
		Integer iUsedTrees = (Integer) m_DialogProps.get("Import_Agent_File_Idms_Index_UsedTrees");
		// A missing count means no trees were used.
		int nUsedTrees = (iUsedTrees != null) ? iUsedTrees.intValue() : 0;

		String szAdd = "";
		// The tree array must hold at least as many trees as the used-tree count says.
		for (int nTree = 0; nTree < nUsedTrees; ++nTree) {
			String szIndex = "";
			String szParent = "";
			String szArea = "";

			TreeItem[] itemsSelected = treeIndex[nTree].getSelection();
			// Only a tree with exactly one selected item contributes; no selection or a multiple
			// selection adds no entry point for that tree.
			if (itemsSelected != null && itemsSelected.length == 1) {
				szIndex = itemsSelected[0].getText();
				TreeItem itemParent = itemsSelected[0].getParentItem();
				// A top-level item has no parent, which leaves RECORD() empty.
				if (itemParent != null)
					szParent = itemParent.getText();

				IdmsKeyEntry set = IdmsKeyEntry.getSetFromName(szIndex, keys);
				// An index name not found among the keys leaves INDEXAREA() empty.
				if (set != null)
					szArea = set.m_szOwnerArea;

				// One line per tree, each newline-terminated, e.g. parent "EMP", index "EMP-NAME",
				// area "A" gives "ENTRYPOINT=RECORD(EMP),INDEX(EMP-NAME),INDEXAREA(A)".
				szAdd += String.format("ENTRYPOINT=RECORD(%s),INDEX(%s),INDEXAREA(%s)\n",
						szParent, szIndex, szArea);
			}
		}

		// Even with no tree selected, the old entry points are still removed, because the
		// truncated path data is written back.
		data.m_szPathData = szPathData + szAdd;
	}

	private void setEnabled_Agent_File_IdmsIndex(boolean bEnabled) {
		Tree treeIndex;
		String szKey;

		// The index trees are keyed 1 to 5; missing trees are skipped.
		for (int nTree = 1; nTree <= 5; ++nTree) {
			szKey = String.format("TREE_IDMS_INDEX_%d", nTree);
			treeIndex = (Tree) rightSide.getControl(m_compItemBar, szKey);
			if (treeIndex != null)
				rightSide.enableControl(treeIndex, bEnabled);
		}
	}

	private void showPage_Agent_File_IdmsOccursResolve() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL,
				3, "BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the properties of the IDMS import.", new Object[0]),
				SWT.LEFT, SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		Composite occurs = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(1, false), 4,
				"GROUP_IDMS_OCCURS");
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		occurs.setLayoutData(data);

		rightSide.MakeLabel(occurs, currEnv.Lang.GetText("Occurs Options", new Object[0]),
				SWT.LEFT, SWT.NONE);
		rightSide.MakeLabel(occurs, currEnv.Lang.GetText("This record uses occurs. These can be resolved to a table that will", new Object[0]),
				SWT.LEFT, SWT.NONE);
		rightSide.MakeLabel(occurs, currEnv.Lang.GetText("consist of a data-record in a target sub table for every table entry.", new Object[0]),
				SWT.LEFT, SWT.NONE);

		rightSide.MakeCheck(occurs, currEnv.Lang.GetText("Create sub tables", new Object[0]), "CHECK_IDMS_OCCURS_CREATE_SUBTABLES");
		rightSide.MakeCheck(occurs, currEnv.Lang.GetText("Generate index field", new Object[0]), "CHECK_IDMS_OCCURS_CREATE_INDEXFIELD");

		BOSExpandItem item = rightSide.setExpandItem(composite, -1,
				currEnv.Lang.GetText("IDMS Occurs properties", new Object[0]), null,
				"EXPANDITEM_AGENT_FILE_IDMS_OCCURS_RESOLVE", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step", new Object[0]),
				"BACK_EXPANDITEM_AGENT_FILE_IDMS_OCCURS_RESOLVE");

		// If value changed
		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection)
					checkObjects_Agent_File_IdmsOccursResolve();
			}
		};
		// The listener is attached before the values are loaded, so the setText calls in getValues
		// already trigger the check.
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Agent_File_IdmsOccursResolve();
		// Programmatic setSelection on an SWT button sends no Selection event, so the dependent
		// state is checked once explicitly after the values are loaded.
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_Agent_File_IdmsOccursResolve();
			}
		});
	}

	private void checkObjects_Agent_File_IdmsOccursResolve() {
		Button checkCreateSubtables;
		Button checkCreateIndexField;

		Composite occurs = (Composite) rightSide.getControl(m_compItemBar, "GROUP_IDMS_OCCURS");
		if (occurs != null) {
			checkCreateSubtables = (Button) rightSide.getControl(m_compItemBar, "CHECK_IDMS_OCCURS_CREATE_SUBTABLES");
			checkCreateIndexField = (Button) rightSide.getControl(m_compItemBar, "CHECK_IDMS_OCCURS_CREATE_INDEXFIELD");

			if (checkCreateSubtables != null && checkCreateIndexField != null) {
				// The index field only makes sense with sub tables; without them it is disabled
				// and cleared, so no stale selection is saved.
				checkCreateIndexField.setEnabled(checkCreateSubtables.getSelection());
				if (!checkCreateSubtables.getSelection())
					checkCreateIndexField.setSelection(false);
			}
		}
	}

	private void getValues_Agent_File_IdmsOccursResolve() {
		getPropertyValue_CheckButton("Import_Agent_File_Idms_Create_Subtables", "CHECK_IDMS_OCCURS_CREATE_SUBTABLES");
		getPropertyValue_CheckButton("Import_Agent_File_Idms_Create_IndexField", "CHECK_IDMS_OCCURS_CREATE_INDEXFIELD");
	}

	private void saveValues_Agent_File_IdmsOccursResolve() {
		savePropertyValue_CheckButton("Import_Agent_File_Idms_Create_Subtables", "CHECK_IDMS_OCCURS_CREATE_SUBTABLES");
		savePropertyValue_CheckButton("Import_Agent_File_Idms_Create_IndexField", "CHECK_IDMS_OCCURS_CREATE_INDEXFIELD");

		// Besides the properties, the choices are copied into the collected IDMS data, which must
		// already be stored under this key.
		IdmsCollectedData data = (IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");
		Button checkCreateSubtables = (Button) rightSide.getControl(m_compItemBar, "CHECK_IDMS_OCCURS_CREATE_SUBTABLES");
		if (checkCreateSubtables != null)
			data.m_bCreateSubTables = checkCreateSubtables.getSelection();
		Button checkCreateIndexField = (Button) rightSide.getControl(m_compItemBar, "CHECK_IDMS_OCCURS_CREATE_INDEXFIELD");
		if (checkCreateIndexField != null)
			data.m_bCreateIndexField = checkCreateIndexField.getSelection();
	}

	private void setEnabled_Agent_File_IdmsOccursResolve(boolean bEnabled) {
		Button checkCreateSubtables = (Button) rightSide.getControl(m_compItemBar, "CHECK_IDMS_OCCURS_CREATE_SUBTABLES");
		if (checkCreateSubtables != null)
			rightSide.enableControl(checkCreateSubtables, bEnabled);
		Button checkCreateIndexField = (Button) rightSide.getControl(m_compItemBar, "CHECK_IDMS_OCCURS_CREATE_INDEXFIELD");
		if (checkCreateIndexField != null)
			rightSide.enableControl(checkCreateIndexField, bEnabled);
	}

	private void showPage_Agent_File_Bigdata() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL,
				3, "BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the properties of the BIGDATA import.", new Object[0]),
				SWT.LEFT, SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		// Kafka is the only layer offered.
		String[] szLayers = new String[] {"Kafka"};
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Layer:", new Object[0]), SWT.LEFT, SWT.NONE);
		rightSide.MakeCombo(ctrl, szLayers, SWT.READ_ONLY, 0, "COMBO_BIGDATA_LAYER", 250);

		BOSExpandItem item = rightSide.setExpandItem(composite, -1,
				currEnv.Lang.GetText("BIGDATA properties", new Object[0]), null,
				"EXPANDITEM_AGENT_FILE_BIGDATA", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step", new Object[0]),
				"BACK_EXPANDITEM_AGENT_FILE_BIGDATA");

		// If value changed
		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection)
					checkObjects_Agent_File_Bigdata();
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Agent_File_Bigdata();
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_Agent_File_Bigdata();
			}
		});
	}

	private void checkObjects_Agent_File_Bigdata() {
	}

	private void getValues_Agent_File_Bigdata() {
		CCombo comboLayer = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_BIGDATA_LAYER");
		if (comboLayer != null) {
			// Lookup order: the value of this import, then the stored property, then "Kafka".
			String szLayer = (String) m_ImportProps.get("Agent_File_Bigdata_Layer");
			if (szLayer == null)
				szLayer = getPropertyValue("Import_Agent_File_Bigdata_Layer");
			if (szLayer == null)
				szLayer = "Kafka";

			int nItems = comboLayer.getItemCount();
			// If no item matches, the combo keeps its current selection.
			for (int nItem = 0; nItem < nItems; ++nItem) {
				String szItem = comboLayer.getItem(nItem);
				if (szItem.equals(szLayer)) {
					comboLayer.select(nItem);
					break;
				}
			}
		}
	}

	private void saveValues_Agent_File_Bigdata() {
		savePropertyValue_ComboBox("Import_Agent_File_Bigdata_Layer", "COMBO_BIGDATA_LAYER",
				"Agent_File_Bigdata_Layer");
	}

	private void setEnabled_Agent_File_Bigdata(boolean bEnabled) {
		CCombo comboLayer = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_BIGDATA_LAYER");
		if (comboLayer != null)
			rightSide.enableControl(comboLayer, bEnabled);
	}

	private void showPage_Agent_File_Bigdata_Json() {
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL,
				3, "BAR", 3, m_nContentHeight);

		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the properties of the JSON import.", new Object[0]),
				SWT.LEFT, SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		String szTitle = (String) m_ImportProps.get("Agent_File_Bigdata_Json_Title");
		if (szTitle == null)
			szTitle = "";
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Table name (title):", new Object[0]), SWT.LEFT, SWT.NONE);
		rightSide.MakeEdit(ctrl, szTitle, "EDIT_BIGDATA_JSON_TITLE", 200);

		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Maximum array occurences:", new Object[0]), SWT.LEFT, SWT.NONE);
		Text textOccurrence = rightSide.MakeEdit(ctrl, "5", "EDIT_BIGDATA_JSON_OCCURRENCE", 50);
		// Restricts the entry to digits, like the default length below.
		rightSide.addNumericVerifyListener(textOccurrence);

		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("String default length:", new Object[0]), SWT.LEFT, SWT.NONE);
		Text textDefaultLength = rightSide.MakeEdit(ctrl, "100", "EDIT_BIGDATA_JSON_STRING_DEFAULT_LENGTH", 50);
		rightSide.addNumericVerifyListener(textDefaultLength);

		rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Create output field 'MsgKey'", new Object[0]),
				"CHECK_BIGDATA_JSON_CREATE_OUTPUT_MSGFLD");

		// Fills the second grid column beside the checkbox, so the two-column layout stays
		// aligned.
		rightSide.MakeFiller(ctrl);

		BOSExpandItem item = rightSide.setExpandItem(composite, -1,
				currEnv.Lang.GetText("JSON properties", new Object[0]), null,
				"EXPANDITEM_AGENT_FILE_BIGDATA_JSON", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step", new Object[0]),
				"BACK_EXPANDITEM_AGENT_FILE_BIGDATA_JSON");

		// If value changed
		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection)
					checkObjects_Agent_File_Bigdata_Json();
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Agent_File_Bigdata_Json();
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_Agent_File_Bigdata_Json();
			}
		});
	}

	private void checkObjects_Agent_File_Bigdata_Json() {
		// Next is enabled only while a table title is entered; the title field is expected to
		// exist whenever the Next button does.
		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (button != null) {
			Text textTitle = (Text) rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_JSON_TITLE");
			String szTitle = textTitle.getText();
			rightSide.enableControl(button, szTitle != null && szTitle.length() != 0);
		}
	}

	private void getValues_Agent_File_Bigdata_Json() {

		Text textTitle = (Text) rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_JSON_TITLE");
		if (textTitle != null) {
			String szTitle = (String) m_ImportProps.get("Agent_File_Bigdata_Json_Title");
			if (szTitle == null)
				szTitle = "";
			textTitle.setText(szTitle);
		}

		Text textOccurrences = (Text) rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_JSON_OCCURRENCE");
		if (textOccurrences != null) {
			String szOccurrences = (String) m_ImportProps.get("Agent_File_Bigdata_Json_Array_Occurrence");
			if (szOccurrences == null)
				szOccurrences = getPropertyValue("Import_Agent_File_Bigdata_Json_Array_Occurrence");
			// Unlike the checkbox below, an empty stored value is also replaced by the default
			// here.
			if (szOccurrences == null || szOccurrences.length() == 0)
				szOccurrences = "5";
			textOccurrences.setText(szOccurrences);
		}

		Text textDefaultLength = (Text) rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_JSON_STRING_DEFAULT_LENGTH");
		if (textDefaultLength != null) {
			String szDefaultLength = (String) m_ImportProps.get("Agent_File_Bigdata_Json_String_Defaultlength");
			if (szDefaultLength == null)
				szDefaultLength = getPropertyValue("Import_Agent_File_Bigdata_Json_String_Defaultlength");
			if (szDefaultLength == null || szDefaultLength.length() == 0)
				szDefaultLength = "100";
			textDefaultLength.setText(szDefaultLength);
		}

		Button buttonCreateOutputMsgFld = (Button) rightSide.getControl(m_compItemBar, "CHECK_BIGDATA_JSON_CREATE_OUTPUT_MSGFLD");
		if (buttonCreateOutputMsgFld != null) {
			String szCreateOutputMsgFld = (String) m_ImportProps.get("Agent_File_Bigdata_Json_Create_Output_Msgfld");
			if (szCreateOutputMsgFld == null)
				szCreateOutputMsgFld = getPropertyValue("Import_Agent_File_Bigdata_Json_Create_Output_Msgfld");
			if (szCreateOutputMsgFld == null)
				szCreateOutputMsgFld = "N";
			// Only an exact "Y" checks the box; any other value, including an empty one, leaves it
			// unchecked.
			buttonCreateOutputMsgFld.setSelection(szCreateOutputMsgFld.equals("Y"));
		}
	}

	private void saveValues_Agent_File_Bigdata_Json() {
		savePropertyValue_TextEdit("Import_Agent_File_Bigdata_Json_Title", "EDIT_BIGDATA_JSON_TITLE",
				"Agent_File_Bigdata_Json_Title");
		savePropertyValue_TextEdit("Import_Agent_File_Bigdata_Json_Array_Occurrence", "EDIT_BIGDATA_JSON_OCCURRENCE",
				"Agent_File_Bigdata_Json_Array_Occurrence");
		savePropertyValue_TextEdit("Import_Agent_File_Bigdata_Json_String_Defaultlength", "EDIT_BIGDATA_JSON_STRING_DEFAULT_LENGTH",
				"Agent_File_Bigdata_Json_String_Defaultlength");
		savePropertyValue_CheckButton("Import_Agent_File_Bigdata_Json_Create_Output_Msgfld", "CHECK_BIGDATA_JSON_CREATE_OUTPUT_MSGFLD",
				"Agent_File_Bigdata_Json_Create_Output_Msgfld");

		// Page 60 is needed only when the objects to create include "O"; the "ObjectsToCreate"
		// property must be set before this runs.
		m_bNeedPage[60] = m_ImportProps.getProperty("ObjectsToCreate").contains("O");
		// After the JSON page, page 64 is always shown.
		m_bNeedPage[64] = true;
	}

	private void setEnabled_Agent_File_Bigdata_Json(boolean bEnabled) {
		Text textTitle = (Text) rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_JSON_TITLE");
		if (textTitle != null)
			rightSide.enableControl(textTitle, bEnabled);
		Text textOccurrence = (Text) rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_JSON_OCCURRENCE");
		if (textOccurrence != null)
			rightSide.enableControl(textOccurrence, bEnabled);
		Text textDefaultLength = (Text) rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_JSON_STRING_DEFAULT_LENGTH");
		if (textDefaultLength != null)
			rightSide.enableControl(textDefaultLength, bEnabled);
		Button checkCreateMsgFld = (Button) rightSide.getControl(m_compItemBar, "CHECK_BIGDATA_JSON_CREATE_OUTPUT_MSGFLD");
		if (checkCreateMsgFld != null)
			rightSide.enableControl(checkCreateMsgFld, bEnabled);
	}

}
