/*
 * Runs a multi-page wizard that writes input and output table definitions under a chosen group,
 * optionally with new table names and output targets. Along with each table it writes its fields,
 * sub-tables, replication linkages and rules, exit codings and source-specific rows. The
 * constructor pairs each given table with a clone in m_MigrationPartner; the pages edit only the
 * clones, while the originals stay the keys for finding existing repository rows. Next, Back and
 * the per-item back buttons move m_nActualPage over the pages flagged in m_bNeedPage, adding one
 * expand item per page shown and disposing items again when going back. Finish calls doMigrate,
 * which opens the repository, starts a transaction, runs the write steps in a fixed order while
 * the return code stays 0, then ends the transaction and closes the repository.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class MigrateDialog {
	/**
	 * Environment read once at construction; it supplies the right side, the window height, the
	 * language texts and the settings used by every page.
	 */
	private Environment		currEnv;
	private RightSide		rightSide;

	/**
	 * Dialog that was active before this one; Cancel and Finish pass it to removeDialog together
	 * with this dialog.
	 */
	private Composite		dialogSave;
	/**
	 * Sub-dialog holding the work area and the button bar; its display also runs the 50 ms
	 * deferred page checks.
	 */
	private Composite		dialog;

 	/**
 	 * Work area holding each page's expand bar; the page controls are later found under it by
 	 * their id strings through getControl.
 	 */
 	private Composite		m_compWork;
 	/**
 	 * Row of pushes made by createButtonBar, looked up by the ids BUTTON_CANCEL, BUTTON_BACK,
 	 * BUTTON_NEXT and BUTTON_FINISH.
 	 */
 	private Composite		m_compButtons;

	// table type of a partner: 1 = input table, 2 = output table
	final ArrayList<MigrationPartner> m_MigrationPartner = new ArrayList<MigrationPartner>();
	
	/**
	 * Expand items of the pages shown, in display order; the last entry belongs to m_nActualPage,
	 * and the Back logic treats the list as the page history, disposing items from its end.
	 */
	final ArrayList<BOSExpandItem> 	m_ExpItemList = new ArrayList<BOSExpandItem>();

	/**
	 * Shared by the back buttons of the group, input and output items; the clicked item arrives in
	 * event.data and is handed to showStepBackPage.
	 */
	final Listener 					stepBackListener;

	/**
	 * Result of the Finish run: return code (0 on success, 10 after Cancel), error message, and
	 * the input and output tables written.
	 */
	final 	ImportResultStruct		m_IRS = new ImportResultStruct();

	/**
	 * Height for each page's expand bar, three quarters of the window height; a window height of
	 * 800 gives 600.
	 */
	private int							m_nContentHeight;

	/**
	 * Page indexes in wizard order; they index m_bNeedPage and are the values m_nActualPage takes.
	 */
	static final int	PAGE_GROUP = 0;
	static final int	PAGE_INPUTVALUES = 1;
	static final int	PAGE_OUTPUTVALUES = 2;
	static final int	PAGE_FINISH = 3;
	
	/**
	 * Number of pages; getNextNeededPage uses it as the end marker and turns it into -1.
	 */
	static final int	PAGE_MAX = 4;
	/**
	 * Whether each page takes part in navigation; the constructor sets all four entries before the
	 * first page is built.
	 */
	boolean[]			m_bNeedPage = new boolean[PAGE_MAX];
	/**
	 * Page whose expand item is the last in m_ExpItemList and whose controls are enabled;
	 * saveValuesOfActualPage and setEnabled_ActualPage switch on it.
	 */
	int					m_nActualPage = 0;

	/**
	 * Values under dialog setting keys (Original_Group, Migrate_Group); getPropertyValue reads
	 * them before the environment settings, and Finish copies them into those settings.
	 */
	Properties			m_DialogProps;
	/**
	 * Values for the migration run: Group is the chosen group and OriginalGroup the source group;
	 * doMigrate does nothing when this is empty.
	 */
	Properties			m_MigrateProps;

/**
 * Returns null only when both lists are null; an empty but non-null list still builds a dialog,
 * and with no target group given it opens on the group page.
 */
static MigrateDialog prepareDialog(ArrayList<RepoInputTable> OriginInputTables, ArrayList<RepoOutputTable> OriginOutputTables) {
	if (OriginInputTables == null && OriginOutputTables == null) return null;
	
	return new MigrateDialog(OriginInputTables, OriginOutputTables, null);
}
/**
 * Builds the shell, pairs every table with its clone, decides which pages are needed and shows the
 * first page; the button bar is added last, so its pushes exist before any user action.
 */
public MigrateDialog(ArrayList<RepoInputTable> OriginInputTables, ArrayList<RepoOutputTable> OriginOutputTables, String szTargetGroupId) {
	currEnv = Dashboard.getEnvironment();
	rightSide = currEnv.mainRightSide;
	// Kept so that Cancel and Finish can pass the previously active dialog back to removeDialog.
	dialogSave = currEnv.ActiveDialog;
	dialog = rightSide.prepareSubDialog("Migration of structure definitions", 3, true, false);
	// The pages sit in a vertically scrolled expand bar, which gives the dialog no width of its own
	dialog.setData("InitialWidth", "1000");
	
	// Integer arithmetic: a window height of 1000 gives 3000/4 = 750.
	m_nContentHeight = currEnv.WindowHeight*3/4;
	
	// The source group is the first non-empty group id found, input tables before output tables;
	// if every table has an empty group it stays empty.
	String szSourceGroupId = "";
	if (OriginInputTables != null) {
		for (RepoInputTable table : OriginInputTables) {
			if (szSourceGroupId.isEmpty()) szSourceGroupId = table.m_szGroupId;
			// The original is kept untouched as the key to existing rows, the clone receives the
			// edits; the write steps skip any partner whose clone still equals its original.
			m_MigrationPartner.add(new MigrationPartner(1, table, table.clone()));
		}
	}
	if (OriginOutputTables != null) {
		for (RepoOutputTable table : OriginOutputTables) {
			if (szSourceGroupId.isEmpty()) szSourceGroupId = table.m_szGroupId;
			m_MigrationPartner.add(new MigrationPartner(2, table, table.clone()));
		}
	}

	m_DialogProps = new Properties();
	m_MigrateProps = new Properties();

	GridLayout gl;

	// One column for the expand bar that prepareExpandBarDialog creates for each page.
	gl = new GridLayout(1, true);
	m_compWork = rightSide.MakeGroup(dialog, 0, gl, 4);
	
	rightSide.MakeLine(dialog, 3);
	
	// Four equal columns, one for each push made in createButtonBar.
	gl = new GridLayout(4, true);
	m_compButtons = rightSide.MakeGroup(dialog, 0, gl, 4);
	
	m_compWork.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
	m_compButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));
	
	m_compWork.getShell().setData("HELPKEY", "MIGRATEDIALOG");

	// These layout data replace the ones set just above: the work area fills and grows, and the
	// button row is centred at the bottom.
	GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, true);
	gridData.horizontalSpan = 3;
	m_compWork.setLayoutData(gridData);

	gridData = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);
	gridData.horizontalSpan = 3;
	m_compButtons.setLayoutData(gridData);

	// Handles clicks on the back buttons of the expand items; after stepping back to the clicked
	// item, Back is disabled when only that first item remains, because no earlier page is left in
	// the history.
	stepBackListener = new Listener() {
		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.MouseDown:
				BOSExpandItem item = (BOSExpandItem) event.data;
				if (showStepBackPage(item) == true) {
					if (m_ExpItemList.size()==1) {
						CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_BACK");
						rightSide.enableControl(button, false);
					}
				}
				break;	
			}
		}
	};

	// Group and Finish pages are always flagged first; each table page is needed only when its
	// list has at least one entry.
	m_bNeedPage[PAGE_GROUP] = true;
	m_bNeedPage[PAGE_INPUTVALUES] = (OriginInputTables != null && OriginInputTables.size() > 0);
	m_bNeedPage[PAGE_OUTPUTVALUES] = (OriginOutputTables != null && OriginOutputTables.size() > 0);
	m_bNeedPage[PAGE_FINISH] = true;
	
	// OriginalGroup is what showPage_OutputValues and SetGroupId compare the chosen group with.
	savePropertyValue("Original_Group", szSourceGroupId, "OriginalGroup");
	// A given target group is stored as Group at once, the group page is switched off, and the
	// wizard opens directly on the input page.
	if (szTargetGroupId != null) {
		savePropertyValue("Migrate_Group", szTargetGroupId, "Group");
		m_bNeedPage[PAGE_GROUP] = false;
		m_nActualPage = PAGE_INPUTVALUES;
		showPage_InputValues();
	} else {
		showPage_Group();
	}
	// Made after the first page; createButtonBar leaves Back and Finish disabled.
	createButtonBar();
}
/**
 * Same null rule as the two-argument form; a non-null szGroupId skips the group page.
 */
static MigrateDialog prepareDialog(ArrayList<RepoInputTable> OriginInputTables, ArrayList<RepoOutputTable> OriginOutputTables, String szGroupId) {
	if (OriginInputTables == null && OriginOutputTables == null) return null;
	
	return new MigrateDialog(OriginInputTables, OriginOutputTables, szGroupId);
}
/**
 * Shows the dialog whose first page the constructor has already built.
 */
void showDialog() {
	rightSide.showDialog(dialog, true);
}
/**
 * Adds the group page as a new expand item: a read-only combo of group ids from getGroups, minus
 * the group of the first relational input table, preselected from the stored Migrate_Group value.
 */
private void showPage_Group() {
	Composite composite = rightSide.prepareExpandBarDialog(m_compWork, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

	// Description
	GridLayout gl = new GridLayout(1, true);
	Composite desc = rightSide.MakeGroup(composite, 0, gl, 4);
	rightSide.MakeLabel(desc, currEnv.Lang.GetText("Specify the group ID that the objects will belong to after the migration."), SWT.LEFT, 0);
	GridData gdLayout = new GridData(SWT.LEFT, SWT.TOP, true, false);
	gdLayout.horizontalSpan = 3;
	desc.setLayoutData(gdLayout);
	
	// Selection
	gl = new GridLayout(5, false);
	Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, gl, 4);
	gdLayout = new GridData(SWT.LEFT, SWT.TOP, true, false);
	gdLayout.horizontalSpan = 3;
	ctrl.setLayoutData(gdLayout);

	String szActualGroup = "";
	// Finds the first input table whose source type starts with DB2/ or is one of the listed
	// relational types; its group is taken out of the choices below, and with no such table
	// szActualGroup stays empty and nothing is removed.
	for (MigrationPartner partner : m_MigrationPartner) {
		if (partner.m_nTableType != 1)
			continue;
		
		RepoInputTable table = (RepoInputTable) partner.m_TableOriginal;
		if (!table.m_szSourceType.startsWith("DB2/") &&
			!table.m_szSourceType.equals("POSTGRESQL") &&
			!table.m_szSourceType.equals("MARIADB") &&
			!table.m_szSourceType.equals("MYSQL") &&
			!table.m_szSourceType.equals("MSSQL") &&
			!table.m_szSourceType.equals("ORACLE"))
			continue;
		
		szActualGroup = table.m_szGroupId;
		break;
	}

	rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection:"), SWT.LEFT, 0);

	ArrayList<RepoGroup> groups = new ArrayList<RepoGroup>();
	ArrayList<String> listGroups = new ArrayList<String>();
	// Fills both lists in the same order, listGroups with the ids for the combo and groups with
	// the group objects.
	boolean bGroupsMissingBecauseNoAgent = getGroups(listGroups, groups);
	// ArrayList.remove takes out only the first matching id.
	if (szActualGroup.length() > 0 && listGroups.contains(szActualGroup))
		listGroups.remove(szActualGroup);
	
	String[] szGroups = new String[listGroups.size()];
	szGroups = listGroups.toArray(szGroups);
	CCombo comboGroup = rightSide.MakeCombo(ctrl, szGroups, SWT.READ_ONLY, 0, "COMBO_GROUPS", 300);
	// The full group list, including any group removed from the combo, is stored on the combo's
	// parent.
	comboGroup.getParent().setData(groups);

	// The info bulb and its popup are added only when getGroups reports the flag set.
	if (bGroupsMissingBecauseNoAgent == true) {
		rightSide.MakeFiller(ctrl);
		rightSide.MakeInfo(ctrl, currEnv.Lang.GetText("Only groups are displayed for which an agent exists."), "GROUP_INFO", 20);
	}

	// Registered in m_ExpItemList so the navigation methods can collapse, expand or dispose it
	// later.
	BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Group"), null, "EXPANDITEM_GROUP", true);
	m_ExpItemList.add(item);

	currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_GROUP");
	
	// Selects the stored Migrate_Group value when the combo offers it, otherwise the first group.
	getValues_Group();

	if (bGroupsMissingBecauseNoAgent == true) {
		// The popup is attached 50 ms later through the display timer, once the page is built,
		// finding the bulb by its id GROUP_INFO.
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				CLabel bulb = (CLabel) rightSide.getControl(m_compWork, "GROUP_INFO");
				rightSide.addPopUp(m_compWork, bulb, currEnv.Lang.GetText("Only groups are displayed for which an agent exists"));
			}
		});
	}
}
/**
 * Turns the group page controls on or off when the page is left or re-entered; each lookup is
 * null-checked so a control not found is skipped.
 */
private void setEnabled_Group(boolean bEnabled) {
	CCombo combo = (CCombo) rightSide.getControl(m_compWork, "COMBO_GROUPS");
	if (combo != null) rightSide.enableControl(combo, bEnabled);
	
	CLabel label = (CLabel) rightSide.getControl(m_compWork, "BUTTON_GROUP_NEWGROUP");
	if (label != null) rightSide.enableControl(label, bEnabled);
}
/**
 * Restores the combo selection from the Migrate_Group value, see getPropertyValue_ComboBox.
 */
private void getValues_Group() {
	getPropertyValue_ComboBox("Migrate_Group", "COMBO_GROUPS");
}
/**
 * Stores the combo text under Migrate_Group in the dialog values and as Group for the run; called
 * by Next while the group page is current, before showPage_OutputValues reads Group.
 */
private void saveValues_Group() {
	savePropertyValue_ComboBox("Migrate_Group", "COMBO_GROUPS", "Group");
}
/**
 * Adds the input table page: a combo listing each input table as type.name, a label for its
 * validity range, a disabled old-name field and an editable new-name field; edits reach a clone
 * only through checkObjects_InputValues.
 */
private void showPage_InputValues() {
	Composite composite = rightSide.prepareExpandBarDialog(m_compWork, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
	Composite ctrl;
	Composite compOld;
	Composite compNew;

	// Description
	GridLayout gl = new GridLayout(1, true);
	ctrl = rightSide.MakeGroup(composite, 0, gl, 4);
	rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Specify the properties of the input tables that are meant to be changed by the migration."), SWT.LEFT, 0);
	GridData gdLayout = new GridData(SWT.LEFT, SWT.TOP, true, false);
	gdLayout.horizontalSpan = 3;
	ctrl.setLayoutData(gdLayout);
	
	// Input tables
	gl = new GridLayout(1, false);
	ctrl = rightSide.MakeGroup(composite, 0, gl, 4);
	gdLayout = new GridData(SWT.LEFT, SWT.TOP, true, false);
	gdLayout.horizontalSpan = 3;
	ctrl.setLayoutData(gdLayout);
	
	ArrayList<String> InputTableList = new ArrayList<String>();
	for (MigrationPartner partner : m_MigrationPartner) {
		if (partner.m_nTableType != 1)
			continue;
		
		RepoInputTable table = (RepoInputTable) partner.m_TableOriginal;
		// Type ORACLE and name HR.EMP give ORACLE.HR.EMP; checkObjects_InputValues rebuilds the
		// same string from each original to find the selected partner.
		InputTableList.add(String.format("%s.%s", table.m_szSourceType, table.m_szSourceName));
	}
	String[] szInputTables = new String[InputTableList.size()];
	szInputTables = InputTableList.toArray(szInputTables);
	rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Input table"), SWT.LEFT, 0);
	CCombo comboInputTables  = rightSide.MakeCombo(ctrl, szInputTables, SWT.READ_ONLY, 0, "COMBO_INPUTTABLES", 500);
	// Filled by the check with the selected table's valid-from and valid-until.
	rightSide.MakeLabel(ctrl, "", SWT.LEFT, 0, "LABEL_INPUTTABLES_TS", 630);
	// No partner shown yet, so the first check has nothing to write back.
	comboInputTables.setData("MigrationPartner", null);

	gl = new GridLayout(3, false);
	compOld = rightSide.MakeGroup(composite, 0, gl, 4);
	compOld.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
	rightSide.MakeLabel(compOld, currEnv.Lang.GetText("Old"), SWT.LEFT, 0);
	rightSide.MakeFiller(compOld);
	rightSide.MakeFiller(compOld);
	rightSide.MakeLabel(compOld, currEnv.Lang.GetText("Name:"), SWT.LEFT, 0);
	Text textOldName = rightSide.MakeEdit(compOld, "", "EDIT_INPUTTABLE_OLDNAME", 500);
	rightSide.MakeFiller(compOld);
	// The old name is shown for reference only.
	textOldName.setEnabled(false);
	textOldName.setEditable(false);
	
	gl = new GridLayout(3, false);
	compNew = rightSide.MakeGroup(composite, 0, gl, 4);
	compNew.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
	rightSide.MakeLabel(compNew, currEnv.Lang.GetText("New"), SWT.LEFT, 0);
	rightSide.MakeFiller(compNew);
	rightSide.MakeFiller(compNew);
	rightSide.MakeLabel(compNew, currEnv.Lang.GetText("Name:"), SWT.LEFT, 0);
	rightSide.MakeEdit(compNew, "", "EDIT_INPUTTABLE_NEWNAME", 500);
	rightSide.MakeFiller(compNew);

	// define ExpandItem

	BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Input tables"), null, "EXPANDITEM_INPUTVALUES", true);
	m_ExpItemList.add(item);

	currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_INPUTVALUES");

	// Every selection or modify event on the combo row runs the check, which first saves the shown
	// new name into the partner displayed before.
	Listener changeListener = new Listener() {
		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.Modify:
			case SWT.Selection:
				checkObjects_InputValues();
				break;	
			}
		}
	};
	// Registered on ctrl, the group with the table combo and validity label.
	rightSide.addModifyListeners(ctrl, changeListener);
	
	getValues_InputValues();

	// Deferred by 50 ms so the check runs once the page exists and fills the fields for whatever
	// table the combo shows.
	dialog.getDisplay().timerExec(50, new Runnable() {
		public void run() {
			checkObjects_InputValues();
		}
	});
}
/**
 * Syncs the input page with the model in two steps: the new-name text is written into the clone of
 * the partner shown last, kept as the combo's MigrationPartner data, then the fields are refilled
 * from the partner whose original matches the combo text. Returns early when any of the page's
 * controls cannot be found.
 */
private void checkObjects_InputValues() {
	CCombo comboInputTables = (CCombo) rightSide.getControl(m_compWork, "COMBO_INPUTTABLES");
	if (comboInputTables == null) return;
	
	CLabel labelInputTables  = (CLabel) rightSide.getControl(m_compWork, "LABEL_INPUTTABLES_TS");
	Text textInputTablesOld  = (Text) rightSide.getControl(m_compWork, "EDIT_INPUTTABLE_OLDNAME");
	Text textInputTablesNew  = (Text) rightSide.getControl(m_compWork, "EDIT_INPUTTABLE_NEWNAME");
	if (labelInputTables == null || textInputTablesOld == null || textInputTablesNew == null)
		return;
	
	String szSelected = comboInputTables.getText();
	MigrationPartner previousPartner = (MigrationPartner) comboInputTables.getData("MigrationPartner");
	// The write-back must come before the lookup, because the new-name field is overwritten with
	// the next partner's name below.
	if (previousPartner != null) {
		RepoInputTable tableMigrated = (RepoInputTable) previousPartner.m_TableMigrated;
		tableMigrated.m_szSourceName = textInputTablesNew.getText();
	}
	for (MigrationPartner partner : m_MigrationPartner) {
		if (partner.m_nTableType == 1) {
			RepoInputTable tableOriginal = (RepoInputTable) partner.m_TableOriginal;
			String szCompare = String.format("%s.%s", tableOriginal.m_szSourceType, tableOriginal.m_szSourceName);
			// The first partner whose type.name matches wins; with no match the fields keep their
			// text and the stored partner stays the same.
			if (szSelected.equals(szCompare) == true) {
				labelInputTables.setText(String.format("(%s - %s)", tableOriginal.m_szValidFrom, tableOriginal.m_szValidUntil));
				textInputTablesOld.setText(String.format("%s", tableOriginal.m_szSourceName));
				RepoInputTable tableMigrated = (RepoInputTable) partner.m_TableMigrated;
				// The clone's name equals the original until an earlier write-back changed it.
				textInputTablesNew.setText(String.format("%s", tableMigrated.m_szSourceName)); 
				comboInputTables.setData("MigrationPartner", partner);
				return;
			}
		}
	}
}
/**
 * Locks the table combo and the new-name field when the page is left and unlocks them on return;
 * the old-name field stays disabled throughout.
 */
private void setEnabled_InputValues(boolean bEnabled) {
	CCombo comboInputTables = (CCombo) rightSide.getControl(m_compWork, "COMBO_INPUTTABLES");
	if (comboInputTables != null) rightSide.enableControl(comboInputTables, bEnabled);

	Text textInputTablesNew  = (Text) rightSide.getControl(m_compWork, "EDIT_INPUTTABLE_NEWNAME");
	if (textInputTablesNew != null) rightSide.enableControl(textInputTablesNew, bEnabled);
}
private void getValues_InputValues() {
}
/**
 * Saving the page is one more check, which writes the visible new name into the shown partner's
 * clone before Next moves on.
 */
private void saveValues_InputValues() {
	checkObjects_InputValues();
}
/**
 * Adds the output table page. First, each output clone still in another group whose target does
 * not exist in the chosen group gets an empty target name, which keeps Next disabled until a
 * target is picked. The target combo lists the chosen group's targets, plus, when the group
 * changes, one eye-catcher entry for each original target the chosen group lacks.
 */
private void showPage_OutputValues() {
	Composite composite = rightSide.prepareExpandBarDialog(m_compWork, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
	Composite ctrl;
	Composite compOld;
	Composite compNew;

	// Description
	GridLayout gl = new GridLayout(1, true);
	ctrl = rightSide.MakeGroup(composite, 0, gl, 4);
	rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Specify the properties of the output tables that are meant to be changed by the migration."), SWT.LEFT, 0);
	GridData gdLayout = new GridData(SWT.LEFT, SWT.TOP, true, false);
	gdLayout.horizontalSpan = 3;
	ctrl.setLayoutData(gdLayout);
	
	// Output tables
	gl = new GridLayout(1, false);
	ctrl = rightSide.MakeGroup(composite, 0, gl, 4);
	gdLayout = new GridData(SWT.LEFT, SWT.TOP, true, false);
	gdLayout.horizontalSpan = 3;
	ctrl.setLayoutData(gdLayout);

	// Group is set either by the constructor's preset or by saveValues_Group before this page can
	// be reached; OriginalGroup falls back to Group only if the key is missing.
	String szSelectedGroup = m_MigrateProps.getProperty("Group");
	String szOriginalGroup = m_MigrateProps.getProperty("OriginalGroup", szSelectedGroup);
	
	ArrayList<String> OutputTableList = new ArrayList<String>();
	for (MigrationPartner partner : m_MigrationPartner) {
		if (partner.m_nTableType == 2) {
			RepoOutputTable table = (RepoOutputTable) partner.m_TableOriginal;
			// Entries read target.table, e.g. TGT1.ORDERS; checkObjects_OutputValues matches the
			// same string built from each original.
			OutputTableList.add(String.format("%s.%s", table.m_szOutputTargetName, table.m_szOutputTable));
			
			table = (RepoOutputTable) partner.m_TableMigrated;
			// Only clones whose group differs from the chosen one are checked, and a clone already
			// holding the eye-catcher text keeps it; a target name the chosen group lacks is
			// cleared.
			if (table.m_szGroupId.equals(szSelectedGroup) == false) {
				String szEyeCatcher = currEnv.Lang.GetText("Migrate and use original output target");
				if (table.m_szOutputTargetName.startsWith(szEyeCatcher) == true)
					continue;
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szSelectedGroup, table.m_szOutputTargetName, "");
				if (OutputTargets == null || OutputTargets.size() == 0)
					table.m_szOutputTargetName = "";
			}
		}
	}
	String[] szOutputTables = new String[OutputTableList.size()];
	szOutputTables = OutputTableList.toArray(szOutputTables);
	rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Output table"), SWT.LEFT, 0);
	CCombo comboOutputTables  = rightSide.MakeCombo(ctrl, szOutputTables, SWT.READ_ONLY, 0, "COMBO_OUTPUTTABLES", 500);
	rightSide.MakeLabel(ctrl, "", SWT.LEFT, 0, "LABEL_OUTPUTTABLES_TS", 630);
	// No partner shown yet, so the first check writes nothing back.
	comboOutputTables.setData("MigrationPartner", null);

	gl = new GridLayout(3, false);
	compOld = rightSide.MakeGroup(composite, 0, gl, 4);
	compOld.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
	rightSide.MakeLabel(compOld, currEnv.Lang.GetText("Old"), SWT.LEFT, 0);

	rightSide.MakeFiller(compOld);
	rightSide.MakeFiller(compOld);
	rightSide.MakeLabel(compOld, currEnv.Lang.GetText("Name:"), SWT.LEFT, 0);
	Text textOldName = rightSide.MakeEdit(compOld, "", "EDIT_OUTPUTTABLE_OLDNAME", 500);
	rightSide.MakeFiller(compOld);
	rightSide.MakeLabel(compOld, currEnv.Lang.GetText("Target:"), SWT.LEFT, 0);
	Text textOldTarget = rightSide.MakeEdit(compOld, "", "EDIT_OUTPUTTABLE_OLDTARGET", 500);
	rightSide.MakeFiller(compOld);
	// Old name and old target are shown for reference only.
	textOldName.setEnabled(false);
	textOldName.setEditable(false);
	textOldTarget.setEnabled(false);
	textOldTarget.setEditable(false);

	gl = new GridLayout(5, false);
	compNew = rightSide.MakeGroup(composite, 0, gl, 4);
	compNew.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));

	// Stays empty when the chosen group has no targets, leaving only the eye-catcher entries added
	// further down.
	String[] szOutputTargetList = new String[0];

	ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szSelectedGroup, "", "");
	if (OutputTargets != null && OutputTargets.size() > 0) {
		szOutputTargetList = new String[OutputTargets.size()];
		int nOutputTarget = 0;
		for (RepoOutputTarget OutputTarget : OutputTargets) {
			szOutputTargetList[nOutputTarget++] = OutputTarget.m_szOutputTargetName;
		}
	}
	
	rightSide.MakeLabel(compNew, currEnv.Lang.GetText("New"), SWT.LEFT, 0);
	rightSide.MakeFiller(compNew);
	rightSide.MakeFiller(compNew);
	rightSide.MakeFiller(compNew);
	rightSide.MakeFiller(compNew);
	rightSide.MakeLabel(compNew, currEnv.Lang.GetText("Name:"), SWT.LEFT, 0);
	rightSide.MakeEdit(compNew, "", "EDIT_OUTPUTTABLE_NEWNAME", 500);
	rightSide.MakeFiller(compNew);
	rightSide.MakeFiller(compNew);
	rightSide.MakeFiller(compNew);
	rightSide.MakeLabel(compNew, currEnv.Lang.GetText("Target:"), SWT.LEFT, 0);
	// The target list is stored on the combo; FirstTargetChange Y means the question about
	// assigning a target to all tables has not been asked yet.
	CCombo comboTarget = rightSide.MakeCombo(compNew, szOutputTargetList, SWT.READ_ONLY, 0, "COMBO_OUTPUTTABLE_TARGET", 510);
	comboTarget.setData("OutputTargets", OutputTargets);
	comboTarget.setData("FirstTargetChange", "Y");
	rightSide.MakeFiller(compNew);

	// Opens the details of the target shown in the combo. An eye-catcher entry is looked up in the
	// original group after cutting out the quoted name; any other entry is looked up in the chosen
	// group. Only the first match is shown, and nothing opens when none is found.
	Listener buttonShowListener = new Listener() {
		public void handleEvent(Event event) {
			String OutputTargetName = null;
			switch (event.type) {
			case SWT.MouseDown:
				OutputTargetName = comboTarget.getText();
				if (OutputTargetName != null && OutputTargetName.length() > 0) {
					ArrayList<RepoOutputTarget> OutputTargets = null;
					
					String szEyeCatcher = currEnv.Lang.GetText("Migrate and use original output target");
					if (OutputTargetName.startsWith(szEyeCatcher) == true) {
						// The entry reads prefix, a space, then the name in single quotes; with a
						// 10-character prefix and name TGT the text is 16 long and substring(12,
						// 15) yields TGT.
						OutputTargetName = OutputTargetName.substring(szEyeCatcher.length() + 2, OutputTargetName.length() - 1);
						OutputTargets = RepoOutputTarget.get(szOriginalGroup, OutputTargetName, "");
					} else
						OutputTargets = RepoOutputTarget.get(szSelectedGroup, OutputTargetName, "");
					if (OutputTargets != null && OutputTargets.size() > 0) {
						new OutputTargetItems().showOutputTargetDialog(OutputTargets.get(0), true);
					}
				}
				break;
			}
		}
	};
	CLabel pushLabel = rightSide.MakePush(compNew, currEnv.Lang.GetText("Show output target..."), "eye_20x20.png", 16, 0, buttonShowListener, null);
	// The id is stored as the push's data so setEnabled_OutputValues can find it by getControl.
	pushLabel.setData("BUTTON_OUTPUTTABLE_SHOWOUTPUTTARGET");

	// Creates a target in the chosen group through a dialog that reports into a temporary Text:
	// the new target's name, or the text cancel. A new name is inserted first in the combo and
	// selected, then the check runs; on cancel the earlier selection is restored. The temporary
	// Text is disposed either way.
	Listener buttonNewListener = new Listener() {
		public void handleEvent(Event event) {
			int nSelected = 0;
			Text newTarget = null;
			
			switch (event.type) {
			case SWT.MouseDown:
				nSelected = comboTarget.getSelectionIndex();
				newTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
				new OutputTargetItems().newOutputTargetDialog(newTarget, true, szSelectedGroup, "", "", "");
				if (newTarget.getText().equals("cancel") == false) {
					comboTarget.add(newTarget.getText(), 0);
					comboTarget.select(0);
					// DoIt differs from the newly selected name unless the target itself is named
					// DoIt, so the check treats the pick as a change and, with several output
					// tables, asks about assigning it to all.
					comboTarget.setData("LastOutputTarget", "DoIt");
					checkObjects_OutputValues();
				} else
					comboTarget.select(nSelected);
				newTarget.dispose();
				break;
			}
		}
	};
	pushLabel = rightSide.MakePush(compNew, currEnv.Lang.GetText("New output target..."), "add_download_16x16.png", 16, 0, buttonNewListener, null);
	pushLabel.setData("BUTTON_OUTPUTTABLE_NEWOUTPUTTARGET");

	// Only when the chosen group differs from the original one: each original target the chosen
	// group lacks gets an entry of the eye-catcher prefix followed by the quoted name, which
	// SetGroupId resolves during the run.
	if (szOriginalGroup.equals(szSelectedGroup) == false) {
		for (MigrationPartner partner : m_MigrationPartner) {
			if (partner.m_nTableType == 2) {
				RepoOutputTable table = (RepoOutputTable) partner.m_TableOriginal;
				OutputTargets = RepoOutputTarget.get(szSelectedGroup, table.m_szOutputTargetName, "");
				if (OutputTargets == null || OutputTargets.size() == 0) {
					comboTarget.add(String.format("%s '%s'",
							currEnv.Lang.GetText("Migrate and use original output target"),
							table.m_szOutputTargetName));
				}
			}
		}
	}
	
	// define ExpandItem
	BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Output tables"), null, "EXPANDITEM_OUTPUTVALUES", true);
	m_ExpItemList.add(item);
	
	currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_OUTPUTVALUES");

	Listener changeListener = new Listener() {
		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.Modify:
			case SWT.Selection:
				checkObjects_OutputValues();
				break;	
			}
		}
	};
	// Selection and modify events on the table combo row run the check.
	rightSide.addModifyListeners(ctrl, changeListener);

	// On the new-values group only Selection events count; this listener ignores Modify, so typing
	// a new name does not run the check by itself.
	changeListener = new Listener() {
		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.Selection:
				checkObjects_OutputValues();
				break;	
			}
		}
	};
	rightSide.addModifyListeners(compNew, changeListener);
	
	// Restores nothing from settings for this page.
	getValues_OutputValues();

	// Deferred by 50 ms so the fields and the state of Next are set once the page exists.
	dialog.getDisplay().timerExec(50, new Runnable() {
		public void run() {
			checkObjects_OutputValues();
		}
	});
}
/**
 * Same write-back-then-load pattern as the input check, extended by the target: the shown
 * partner's clone takes the new name and the combo's target, then the fields are filled from the
 * partner matching the combo text. With more than one output table, the first target change asks
 * once whether to apply it to all tables. Last, Next is enabled only when every output clone has a
 * target name.
 */
private void checkObjects_OutputValues() {
	CCombo comboOutputTables = (CCombo) rightSide.getControl(m_compWork, "COMBO_OUTPUTTABLES");
	if (comboOutputTables == null) return;
	
	CLabel labelOutputTables  = (CLabel) rightSide.getControl(m_compWork, "LABEL_OUTPUTTABLES_TS");
	Text textOutputTablesOld  = (Text) rightSide.getControl(m_compWork, "EDIT_OUTPUTTABLE_OLDNAME");
	Text textOutputTarget     = (Text) rightSide.getControl(m_compWork, "EDIT_OUTPUTTABLE_OLDTARGET");
	Text textOutputTablesNew  = (Text) rightSide.getControl(m_compWork, "EDIT_OUTPUTTABLE_NEWNAME");
	CCombo comboOutputTarget  = (CCombo) rightSide.getControl(m_compWork, "COMBO_OUTPUTTABLE_TARGET");
	if (labelOutputTables == null || textOutputTablesOld == null || textOutputTablesNew == null ||
		textOutputTarget == null || comboOutputTarget == null)
		return;

	String szSelected = comboOutputTables.getText();
	MigrationPartner previousPartner = (MigrationPartner) comboOutputTables.getData("MigrationPartner");
	if (previousPartner != null) {
		RepoOutputTable tableMigrated = (RepoOutputTable) previousPartner.m_TableMigrated;
		tableMigrated.m_szOutputTable = textOutputTablesNew.getText();
		tableMigrated.m_szOutputTargetName = comboOutputTarget.getText();
	}
	// Counts output partners; the assign-to-all question only makes sense with more than one.
	int nOutputPartner = 0;
	for (MigrationPartner partner : m_MigrationPartner) {
		if (partner.m_nTableType == 2)
			nOutputPartner++;
	}
	for (MigrationPartner partner : m_MigrationPartner) {
		if (partner.m_nTableType != 2)
			continue;
		RepoOutputTable tableOriginal = (RepoOutputTable) partner.m_TableOriginal;
		String szCompare = String.format("%s.%s", tableOriginal.m_szOutputTargetName, tableOriginal.m_szOutputTable);
		if (szSelected.equals(szCompare) == true) {
			labelOutputTables.setText(String.format("(%s - %s)", tableOriginal.m_szValidFrom, tableOriginal.m_szValidUntil));
			textOutputTablesOld.setText(String.format("%s", tableOriginal.m_szOutputTable));
			textOutputTarget.setText(String.format("%s", tableOriginal.m_szOutputTargetName));
			
			// Asked at most once per page build, and only when a target was recorded before and
			// the combo now shows another one. Example: tables A and B, A shown with T1 recorded;
			// picking T2 writes T2 into A's clone, then asks, and Yes sets T2 on B's clone too.
			if (nOutputPartner > 1) {
				MessageBox messageBox;
				String szFirstTargetChange = (String) comboOutputTarget.getData("FirstTargetChange");
				String szLastOutputTarget = (String) comboOutputTarget.getData("LastOutputTarget");
				if (szFirstTargetChange.equals("Y") == true &&
					szLastOutputTarget != null && szLastOutputTarget.equals(comboOutputTarget.getText()) == false) {
					messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("Should the target be assigned to all output tables?")); 
					if (messageBox.open() == SWT.YES) {
						for (MigrationPartner temp : m_MigrationPartner) {
							if (temp.m_nTableType == 2) {
								RepoOutputTable tableMigrated = (RepoOutputTable) temp.m_TableMigrated;
								tableMigrated.m_szOutputTargetName = comboOutputTarget.getText();
							}
						}
					}
					// Set to N whatever the answer, so later target changes apply to the shown
					// table only.
					comboOutputTarget.setData("FirstTargetChange", "N");
				}
			}
			
			RepoOutputTable tableMigrated = (RepoOutputTable) partner.m_TableMigrated; 
			textOutputTablesNew.setText(String.format("%s", tableMigrated.m_szOutputTable));
			// The clone's target is shown only if the combo offers it; a cleared or unknown target
			// leaves the combo text unchanged and LastOutputTarget as it was.
			if (comboOutputTarget.indexOf(String.format("%s", tableMigrated.m_szOutputTargetName)) != -1) {
				comboOutputTarget.setText(String.format("%s", tableMigrated.m_szOutputTargetName));
				comboOutputTarget.setData("LastOutputTarget", comboOutputTarget.getText());
			}
			
			// Remembered so the next check writes the fields back into this partner.
			comboOutputTables.setData("MigrationPartner", partner);
			break;
		}
	}

	// Next is switched on first and then off by any output clone with an empty target, so it stays
	// on only when all of them have one.
	Control control = rightSide.getControl(m_compButtons, "BUTTON_NEXT");
	rightSide.enableControl(control, true);
	for (MigrationPartner partner : m_MigrationPartner) {
		if (partner.m_nTableType != 2)
			continue;
		
		RepoOutputTable temp = (RepoOutputTable) partner.m_TableMigrated;
		if (temp.m_szOutputTargetName.isEmpty()) {
			rightSide.enableControl(control, false);
		}
	}
}
/**
 * Locks the output page's editable controls and both pushes when the page is left, and unlocks
 * them on return.
 */
private void setEnabled_OutputValues(boolean bEnabled) {
	CCombo comboOutputTables = (CCombo) rightSide.getControl(m_compWork, "COMBO_OUTPUTTABLES");
	if (comboOutputTables != null) rightSide.enableControl(comboOutputTables, bEnabled);
	
	Text textOutputTablesNew  = (Text) rightSide.getControl(m_compWork, "EDIT_OUTPUTTABLE_NEWNAME");
	if (textOutputTablesNew != null) rightSide.enableControl(textOutputTablesNew, bEnabled);

	CCombo comboTarget = (CCombo) rightSide.getControl(m_compWork, "COMBO_OUTPUTTABLE_TARGET");
	if (comboTarget != null) rightSide.enableControl(comboTarget, bEnabled);
	
	CLabel labelTargetNew = (CLabel) rightSide.getControl(m_compWork, "BUTTON_OUTPUTTABLE_NEWOUTPUTTARGET");
	if (labelTargetNew != null) rightSide.enableControl(labelTargetNew, bEnabled);

	CLabel labelTargetShow = (CLabel) rightSide.getControl(m_compWork, "BUTTON_OUTPUTTABLE_SHOWOUTPUTTARGET");
	if (labelTargetShow != null) rightSide.enableControl(labelTargetShow, bEnabled);
}
private void getValues_OutputValues() {
}
/**
 * Writes the visible new name and target into the shown partner's clone and updates Next before
 * the page is left.
 */
private void saveValues_OutputValues() {
	checkObjects_OutputValues();
}
/**
 * Adds the confirmation item; unlike the other pages it gets no back button, and the deferred
 * check hands the active push from Next to Finish.
 */
private void showPage_Finish() {
	Composite composite = rightSide.prepareExpandBarDialog(m_compWork, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

	// Description
	GridLayout gl = new GridLayout(1, true);
	Composite desc = rightSide.MakeGroup(composite, 0, gl, 4);
	rightSide.MakeLabel(desc, currEnv.Lang.GetText("All information relevant to the migration have been determined."), SWT.LEFT, 0);
	rightSide.MakeLabel(desc, currEnv.Lang.GetText("'Finish' completes the migration."), SWT.LEFT, 0);
	GridData gdLayout = new GridData(SWT.LEFT, SWT.TOP, true, false);
	gdLayout.horizontalSpan = 3;
	desc.setLayoutData(gdLayout);
	
	BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Confirmation"), null, "EXPANDITEM_FINISH", true);
	m_ExpItemList.add(item);

	dialog.getDisplay().timerExec(50, new Runnable() {
		public void run() {
			checkObjects_Finish();
		}
	});
}
/**
 * From here only Finish can proceed, since no later page exists.
 */
private void checkObjects_Finish() {
	Control control = rightSide.getControl(m_compButtons, "BUTTON_NEXT");
	rightSide.enableControl(control, false);
	control = rightSide.getControl(m_compButtons, "BUTTON_FINISH");
	rightSide.enableControl(control, true);
}
/**
 * Runs the whole write on Finish. Output clones with an empty target take the original target
 * first. Then the repository is opened and a transaction started, the write steps run, the
 * transaction ends with a flag telling whether all steps succeeded, and the repository is closed;
 * each failure sets its own code in IRS.
 */
private void doMigrate(ImportResultStruct IRS, Properties MigrateProps) {
	if (MigrateProps == null || MigrateProps.isEmpty())
		return;

	ReturnStruct RS;

	// Any output clone still without a target name falls back to its original target before
	// anything is written.
	for (MigrationPartner partner : m_MigrationPartner) {
		if (partner.m_nTableType == 2) {
			RepoOutputTable tableMigrated = (RepoOutputTable) partner.m_TableMigrated;
			if (tableMigrated.m_szOutputTargetName.length() == 0) {
				RepoOutputTable tableOrig = (RepoOutputTable) partner.m_TableOriginal;
				tableMigrated.m_szOutputTargetName = tableOrig.m_szOutputTargetName;
			}
		}
	}
	
	String szGroup = MigrateProps.getProperty("Group");

	// Both flags start true and are cleared by the failures below, so only what was actually
	// opened or started is ended again.
	boolean bRepositoryOpened = true;
	boolean bTransactionStarted = true;
	int nRc;

	//
	// open the repository
	//
	
	RS = RepoAccess.repositoryOpen();
	nRc = (int) RS.lErrCode;
	if (nRc != 0) {
		// Code 50 marks a failed open; the message shows the error in decimal and hexadecimal.
		IRS.m_nRc = 50;
		IRS.m_szErrMsg = String.format("Error opening repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
		bRepositoryOpened = false;
		bTransactionStarted = false;
	}

	//
	// start transaction
	//
	
	if (nRc == 0) {
		RS = RepoAccess.transactionStart();
		nRc = (int) RS.lErrCode;
		if (nRc != 0) {
			// Code 100 marks a failed transaction start.
			IRS.m_nRc = 100;
			IRS.m_szErrMsg = String.format("Error starting transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
			bTransactionStarted = false;
		}
	}

	// The only caller passes m_IRS as IRS, so these checks on m_IRS see the codes the steps set.
	// SetGroupId runs first because every later step writes the clones' group, names and targets;
	// each further step runs only while no earlier one failed.
	if (bTransactionStarted && m_MigrationPartner != null && m_MigrationPartner.size() > 0) {
		SetGroupId(szGroup, m_MigrationPartner);
		if (m_IRS.m_nRc == 0) WriteInputTables(m_IRS, szGroup, m_MigrationPartner);
		if (m_IRS.m_nRc == 0) WriteOutputTables(m_IRS, szGroup, m_MigrationPartner);
		if (m_IRS.m_nRc == 0) WriteInputFields(m_IRS, szGroup, m_MigrationPartner);
		if (m_IRS.m_nRc == 0) WriteOutputFields(m_IRS, szGroup, m_MigrationPartner);

		if (m_IRS.m_nRc == 0) WriteReplicationLinkages(m_IRS, szGroup, m_MigrationPartner);
		if (m_IRS.m_nRc == 0) WriteReplicationRules(m_IRS, szGroup, m_MigrationPartner);

		if (m_IRS.m_nRc == 0) WriteIdms(m_IRS, szGroup, m_MigrationPartner);
		if (m_IRS.m_nRc == 0) WriteDli(m_IRS, szGroup, m_MigrationPartner);
		if (m_IRS.m_nRc == 0) WriteAdabas(m_IRS, szGroup, m_MigrationPartner);
		if (m_IRS.m_nRc == 0) WriteSqlHistory(m_IRS, szGroup, m_MigrationPartner);
	}
	
	if (bTransactionStarted) {
		nRc = IRS.m_nRc;
		// The flag is true only when IRS.m_nRc is still 0, i.e. no open, start or write step
		// failed.
		RS = RepoAccess.transactionEnd((nRc == 0) ? true : false);
		nRc = (int) RS.lErrCode;
		if (nRc != 0) {
			// Code 101 marks a failed transaction end and replaces any earlier code and message.
			IRS.m_nRc = 101;
			IRS.m_szErrMsg = String.format("Error ending transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
		}
	}

	// Closing runs whenever opening worked, even if the transaction could not be started; a
	// failure sets code 51 and replaces any earlier code and message.
	if (bRepositoryOpened) {
		RS = RepoAccess.repositoryClose();
		nRc = (int) RS.lErrCode;
		if (nRc != 0) {
			IRS.m_nRc = 51;
			IRS.m_szErrMsg = String.format("Error closing repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
		}
	}

}
/**
 * Puts every clone into szGroupId. For an output clone still in another group whose target holds
 * the eye-catcher prefix, the plain name is cut back out; if the new group lacks that target, the
 * first matching target of the original group is passed to change as a new record with the new
 * group. Errors go into m_IRS and do not stop the loop.
 */
public void SetGroupId(String szGroupId, ArrayList<MigrationPartner> Partners) {
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType == 1) {
			RepoInputTable tableMigrated = (RepoInputTable) Partner.m_TableMigrated;
			if (tableMigrated != null) tableMigrated.m_szGroupId = szGroupId;
		} else if (Partner.m_nTableType == 2) {
			RepoOutputTable tableMigrated = (RepoOutputTable) Partner.m_TableMigrated;
			if (tableMigrated != null) {
				if (tableMigrated.m_szGroupId.equals(szGroupId) == false) {
					String szEyeCatcher = currEnv.Lang.GetText("Migrate and use original output target");
					if (tableMigrated.m_szOutputTargetName.startsWith(szEyeCatcher) == true) {
						String szOldGroup = m_MigrateProps.getProperty("OriginalGroup");
						String szNewGroup = m_MigrateProps.getProperty("Group");
						String szOutputTargetName = tableMigrated.m_szOutputTargetName;
						// Same cut as the show-target button: prefix length plus 2 for the space
						// and opening quote, and the closing quote dropped.
						szOutputTargetName = szOutputTargetName.substring(szEyeCatcher.length() + 2, szOutputTargetName.length() - 1);
						tableMigrated.m_szOutputTargetName = szOutputTargetName;
						
						ArrayList<RepoOutputTarget> OutputTargetsExisting = null;
						OutputTargetsExisting = RepoOutputTarget.get(szNewGroup, szOutputTargetName, "");
						if (OutputTargetsExisting == null || OutputTargetsExisting.size() == 0) {
							ArrayList<RepoOutputTarget> OutputTargets = null;
							OutputTargets = RepoOutputTarget.get(szOldGroup, szOutputTargetName, "");
							if (OutputTargets != null && OutputTargets.size() > 0) {
								RepoOutputTarget OutputTarget = OutputTargets.get(0);
								OutputTarget.m_szGroupId = szNewGroup;
								RepoChangeReturnStruct RCRS = RepoOutputTarget.change(null, OutputTarget, false, false, false);
								if (RCRS.m_nRc != 0) {
									m_IRS.m_nRc = RCRS.m_nRc;
									m_IRS.m_szErrMsg = RCRS.m_szSqlMsg;
								}
							}
						}
					}
				}
				// Set after the eye-catcher check, which compares the clone's previous group with
				// szGroupId.
				tableMigrated.m_szGroupId = szGroupId;
			}
		}
	}
}
/**
 * For each changed input clone: copies a referenced exit coding into the new group, clears an
 * existing table with the same key there, writes the clone and records it in IRS, then writes
 * copies of the original's alias tables pointing at the migrated name.
 */
public void WriteInputTables(ImportResultStruct IRS, String szGroupId, ArrayList<MigrationPartner> Partners) {
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable tableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		RepoInputTable tableMigrated = (RepoInputTable) Partner.m_TableMigrated;
		if (tableOriginal == null || tableMigrated == null ||
			tableOriginal.equals(tableMigrated))
			continue;

		// A record exit code starting with -> names an exit coding, copied only when the group
		// changes; for "->  MYEXIT" the name is MYEXIT after trim.
		if (tableOriginal.m_szRecordExitCode.indexOf("->") == 0 &&
			tableOriginal.m_szGroupId.equals(szGroupId) == false) {
			String szCodeName = tableOriginal.m_szRecordExitCode.substring(2).trim();
			WriteExitCoding(IRS, szCodeName, tableOriginal.m_szGroupId, szGroupId);
			if (IRS.m_nRc != 0)
				return;
		}
		
		// Runs before the insert so that an existing row for the same key in the new group is
		// removed or ended first.
		TerminateExistingInputTable(IRS, tableMigrated);
		if (IRS.m_nRc != 0)
			break;
		
		RepoChangeReturnStruct RCRS;
		RCRS = RepoInputTable.change(null, tableMigrated, false, false);
		if (RCRS.m_nRc != 0) {
			IRS.m_nRc = RCRS.m_nRc;
			IRS.m_szErrMsg = RCRS.m_szSqlMsg;
			break;
		} else {
			IRS.m_InputTables.add(tableMigrated);
		}

		// Candidates are the input tables of the original's group, type and validity with an empty
		// name filter; those whose alias fields name the original are treated as its aliases.
		ArrayList<RepoInputTable> PossibleAliasTables = RepoInputTable.get(tableOriginal.m_szGroupId,
																   tableOriginal.m_szSourceType,
																   "",
																   tableOriginal.m_szValidFrom,
																   tableOriginal.m_szValidUntil);
		if (PossibleAliasTables != null && PossibleAliasTables.size() > 0) {
			for (RepoInputTable PossibleAliasTable : PossibleAliasTables) {
				if (PossibleAliasTable.m_szAliasSourceType.equals(tableOriginal.m_szSourceType) &&
					PossibleAliasTable.m_szAliasSourceName.equals(tableOriginal.m_szSourceName)) {
					RepoInputTable NewAliasTable = PossibleAliasTable.clone();
					if (NewAliasTable != null) {
						// An alias is renamed only when the table itself was renamed: it keeps its
						// own qualifier before the last dot and takes the last part of the
						// migrated name. Alias ALI.ORDERS and migrated NEWCR.ORDERS2 give
						// ALI.ORDERS2.
						if (tableOriginal.m_szSourceName.equals(tableMigrated.m_szSourceName) == false) {
							String szModifiedCreator = "";
							int nPos = PossibleAliasTable.m_szSourceName.lastIndexOf(".");
							if (nPos != -1) {
								szModifiedCreator = PossibleAliasTable.m_szSourceName.substring(0, nPos);
							}
							String szAliasTable = "";
							nPos = tableMigrated.m_szSourceName.lastIndexOf(".");
							if (nPos != -1) {
								szAliasTable = tableMigrated.m_szSourceName.substring(nPos + 1);
							} else {
								szAliasTable = tableMigrated.m_szSourceName;
							}
							if (szModifiedCreator.isEmpty() == false)
								NewAliasTable.m_szSourceName = String.format("%s.%s", szModifiedCreator, szAliasTable);
							else
								NewAliasTable.m_szSourceName = String.format("%s", szAliasTable);
							// Appends _2, _3 and so on until no input table of the migrated group,
							// type, name and validity exists; if ALI.ORDERS2 is taken,
							// ALI.ORDERS2_2 is tried next.
							int nTry = 1; 
							while(true) {
								String szStoreSourceName = NewAliasTable.m_szSourceName;
								if (nTry > 1)
									szStoreSourceName += String.format("_%d", nTry);
								ArrayList<RepoInputTable> ExistingTables = RepoInputTable.get(tableMigrated.m_szGroupId,
																						tableMigrated.m_szSourceType,
																						szStoreSourceName,
																						tableMigrated.m_szValidFrom,
																						tableMigrated.m_szValidUntil);
								if (ExistingTables == null || ExistingTables.size() <= 0) {
									NewAliasTable.m_szSourceName = szStoreSourceName;
									break;
								}
								ExistingTables.clear();
								
								nTry++;
							}
						}
						// The alias copy joins the migrated group and points at the migrated table
						// name.
						NewAliasTable.m_szGroupId = tableMigrated.m_szGroupId;
						NewAliasTable.m_szAliasSourceName = tableMigrated.m_szSourceName;
						RepoChangeReturnStruct RCRS1;
						RCRS1 = RepoInputTable.change(null, NewAliasTable, false, false); 
						if (RCRS1.m_nRc != 0) {
							IRS.m_nRc = RCRS1.m_nRc;
							IRS.m_szErrMsg = RCRS1.m_szSqlMsg;
							break; 
						} else {
							IRS.m_InputTables.add(NewAliasTable);
						}
					}
				}
				// Leaves the alias loop after a failed write.
				if (IRS.m_nRc != 0) {
					break;
				}
			}
		}
	}
}
/**
 * Clears the way for a migrated input table. The first existing table with its group, type, name
 * and valid-from is taken; if its validity matches exactly it is removed through change with no
 * new record, otherwise a copy ending at the value Import.DecreaseByMicro derives from the new
 * valid-from replaces it. Nothing happens when none exists.
 */
public void TerminateExistingInputTable(ImportResultStruct IRS, RepoInputTable InputTable) {
	RepoChangeReturnStruct RCRS;
	
	ArrayList<RepoInputTable> ExistingInputTables = RepoInputTable.get(InputTable.m_szGroupId,
																	   InputTable.m_szSourceType,
																	   InputTable.m_szSourceName,
																	   InputTable.m_szValidFrom);
	if (ExistingInputTables != null && ExistingInputTables.size() > 0) {
		RepoInputTable ExistingInputTable = ExistingInputTables.get(0);
		if (ExistingInputTable.m_szValidFrom.equals(InputTable.m_szValidFrom) &&
			ExistingInputTable.m_szValidUntil.equals(InputTable.m_szValidUntil)) {
			RCRS = RepoInputTable.change(ExistingInputTable, null, false, false);
			if (RCRS.m_nRc != 0) {
				IRS.m_nRc = RCRS.m_nRc;
				IRS.m_szErrMsg = RCRS.m_szSqlMsg;
			}
		} else {
			RepoInputTable TerminatedInputTable = ExistingInputTable.clone();
			TerminatedInputTable.m_szValidUntil = Import.DecreaseByMicro(InputTable.m_szValidFrom);
			RCRS = RepoInputTable.change(ExistingInputTable, TerminatedInputTable, false, false);
			if (RCRS.m_nRc != 0) {
				IRS.m_nRc = RCRS.m_nRc;
				IRS.m_szErrMsg = RCRS.m_szSqlMsg;
			}
		}
	}
}
/**
 * For each changed output clone: remaps a key constraint to the migrated name of the output table
 * it names, clears an existing table with the same key in the new group, then writes the clone and
 * records it in IRS; the first failure ends the loop.
 */
public void WriteOutputTables(ImportResultStruct IRS, String szGroupId, ArrayList<MigrationPartner> Partners) {
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 2)
			continue;

		RepoOutputTable tableOriginal = (RepoOutputTable) Partner.m_TableOriginal;
		RepoOutputTable tableMigrated = (RepoOutputTable) Partner.m_TableMigrated;
		if (tableOriginal == null || tableMigrated == null ||
			tableOriginal.equals(tableMigrated))
			continue;

		// A key constraint names another output table by its original name; if that table is a
		// partner the clone takes its migrated name, e.g. ORDERS migrated as ORDERS_NEW becomes
		// ORDERS_NEW, otherwise the reference stays as it was.
		if (tableOriginal.m_szKeyConstraintTo.length() > 0) {
			for (MigrationPartner Temp : Partners) {
				if (Temp.m_nTableType == 2) {
					if (((RepoOutputTable)Temp.m_TableOriginal).m_szOutputTable.equals(tableOriginal.m_szKeyConstraintTo) == true) {
						tableMigrated.m_szKeyConstraintTo = ((RepoOutputTable)Temp.m_TableMigrated).m_szOutputTable;
						break;
					}
				}
			}
		}
		
		TerminateExistingOutputTable(IRS, tableMigrated);
		if (IRS.m_nRc != 0)
			break;
		
		RepoChangeReturnStruct RCRS;
		RCRS = RepoOutputTable.change(null, tableMigrated, false, false);
		if (RCRS.m_nRc != 0) {
			IRS.m_nRc = RCRS.m_nRc;
			IRS.m_szErrMsg = RCRS.m_szSqlMsg;
			break;
		} else {
			IRS.m_OutputTables.add(tableMigrated);
		}
	}
}
/**
 * Output counterpart of TerminateExistingInputTable, keyed by group, target, table name and
 * valid-from: an exact validity match is removed, otherwise the first found row is ended at the
 * value derived from the new valid-from.
 */
public void TerminateExistingOutputTable(ImportResultStruct IRS, RepoOutputTable OutputTable) {
	RepoChangeReturnStruct RCRS;
	
	ArrayList<RepoOutputTable> ExistingOutputTables = RepoOutputTable.get(OutputTable.m_szGroupId,
																		  OutputTable.m_szOutputTargetName,
																		  OutputTable.m_szOutputTable,
																		  OutputTable.m_szValidFrom);
	if (ExistingOutputTables != null && ExistingOutputTables.size() > 0) {
		RepoOutputTable ExistingOutputTable = ExistingOutputTables.get(0);
		if (ExistingOutputTable.m_szValidFrom.equals(OutputTable.m_szValidFrom) &&
			ExistingOutputTable.m_szValidUntil.equals(OutputTable.m_szValidUntil)) {
			RCRS = RepoOutputTable.change(ExistingOutputTable, null, false, false);
			if (RCRS.m_nRc != 0) {
				IRS.m_nRc = RCRS.m_nRc;
				IRS.m_szErrMsg = RCRS.m_szSqlMsg;
			}
		} else {
			RepoOutputTable TerminatedOutputTable = ExistingOutputTable.clone();
			TerminatedOutputTable.m_szValidUntil = Import.DecreaseByMicro(OutputTable.m_szValidFrom);
			RCRS = RepoOutputTable.change(ExistingOutputTable, TerminatedOutputTable, false, false);
			if (RCRS.m_nRc != 0) {
				IRS.m_nRc = RCRS.m_nRc;
				IRS.m_szErrMsg = RCRS.m_szSqlMsg;
			}
		}
	}
}
/**
 * Writes all fields of each changed input table's original under the migrated group, type and
 * name. A field inside a sub-table first has that sub-table chain written through
 * WriteInputFieldTables, once per migrated table and sub-table pair.
 */
public void WriteInputFields(ImportResultStruct IRS, String szGroupId, ArrayList<MigrationPartner> Partners) {
	ArrayList<RepoInputField> ExistingInputFields;
	ArrayList<String> szSubTableList = new ArrayList<String>();
	
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable tableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		RepoInputTable tableMigrated = (RepoInputTable) Partner.m_TableMigrated;
		if (tableOriginal == null || tableMigrated == null ||
			tableOriginal.equals(tableMigrated))
			continue;

		// Fields are read by the original's group, type, name and validity, with 0 and an empty
		// name as the remaining filters.
		ExistingInputFields = RepoInputField.get(tableOriginal.m_szGroupId,
													tableOriginal.m_szSourceType,
													tableOriginal.m_szSourceName,
													0,
													"",
													tableOriginal.m_szValidFrom,
													tableOriginal.m_szValidUntil);
		if (ExistingInputFields != null && ExistingInputFields.size() > 0) {
			RepoChangeReturnStruct RCRS;
			for (RepoInputField ExistingInputField : ExistingInputFields) {
				String szSubTable = ExistingInputField.m_szWithInTable;
				if (szSubTable.length() > 0) {
					// The key is migrated name, ###, sub-table, e.g. NEWCR.T###SUB1; the list is
					// shared with WriteInputFieldTables, so a sub-table written there is not
					// written again here.
					if (szSubTableList.contains(String.format("%s###%s", tableMigrated.m_szSourceName, szSubTable)) == false) {
						WriteInputFieldTables(IRS, ExistingInputField, szSubTable,
												szGroupId,
												tableMigrated.m_szSourceType,
												tableMigrated.m_szSourceName,
												szSubTableList);
						szSubTableList.add(String.format("%s###%s", tableMigrated.m_szSourceName, szSubTable));
					}
					if (IRS.m_nRc != 0)
						break;
				}
				
				// The fetched field is changed in place and passed to change as a new record with
				// no old one.
				ExistingInputField.m_szGroupId = szGroupId;
				ExistingInputField.m_szSourceType = tableMigrated.m_szSourceType;
				ExistingInputField.m_szSourceName = tableMigrated.m_szSourceName;
				RCRS = RepoInputField.change(null, ExistingInputField, false, false, false); 
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break; 
				}
			}
			// A failure ends the whole step, not just this table.
			if (IRS.m_nRc != 0)
				return;
		}
	}
}
/**
 * Output counterpart of WriteInputFields: fields are read by the original target and table and
 * written onto the migrated group, target and table name, with sub-table chains written first
 * through WriteOutputFieldTables.
 */
public void WriteOutputFields(ImportResultStruct IRS, String szGroupId, ArrayList<MigrationPartner> Partners) {
	ArrayList<RepoOutputField> ExistingOutputFields;
	ArrayList<String> szSubTableList = new ArrayList<String>();
	
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 2)
			continue;

		RepoOutputTable tableOriginal = (RepoOutputTable) Partner.m_TableOriginal;
		RepoOutputTable tableMigrated = (RepoOutputTable) Partner.m_TableMigrated;
		if (tableOriginal == null || tableMigrated == null ||
			tableOriginal.equals(tableMigrated))
			continue;

		ExistingOutputFields = RepoOutputField.get(tableOriginal.m_szGroupId,
													tableOriginal.m_szOutputTargetName,
													tableOriginal.m_szOutputTable,
													0,
													"",
													tableOriginal.m_szValidFrom,
													tableOriginal.m_szValidUntil);
		if (ExistingOutputFields != null && ExistingOutputFields.size() > 0) {
			RepoChangeReturnStruct RCRS;
			for (RepoOutputField ExistingOutputField : ExistingOutputFields) {
				String szSubTable = ExistingOutputField.m_szWithInTable;
				if (szSubTable.length() > 0) {
					// Output sub-tables are tracked per migrated target and output table, so equal
					// sub-table names in different output tables are each written once.
					if (szSubTableList.contains(String.format("%s.%s###%s", tableMigrated.m_szOutputTargetName, tableMigrated.m_szOutputTable, szSubTable)) == false) {
						WriteOutputFieldTables(IRS, ExistingOutputField, szSubTable,
												szGroupId,
												tableMigrated.m_szOutputTargetName,
												tableMigrated.m_szOutputTable,
												szSubTableList);
						szSubTableList.add(String.format("%s.%s###%s", tableMigrated.m_szOutputTargetName, tableMigrated.m_szOutputTable, szSubTable));
					}
					if (IRS.m_nRc != 0)
						break;
				}
				
				// The fetched field is changed in place and passed to change as a new record with
				// no old one.
				ExistingOutputField.m_szGroupId = szGroupId;
				ExistingOutputField.m_szOutputTargetName = tableMigrated.m_szOutputTargetName;
				ExistingOutputField.m_szOutputTableName = tableMigrated.m_szOutputTable;
				RCRS = RepoOutputField.change(null, ExistingOutputField, false, false, false); 
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break; 
				}
			}
			if (IRS.m_nRc != 0)
				return;
		}
	}
}
/**
 * Writes the sub-table records named szSubTable of the original input table under the migrated
 * group, type and name. For each record its parent sub-table (m_szSubTableOf) is handled first by
 * recursion, so parents are written before children; sub-tables already in the shared
 * szSubTableList are skipped.
 */
public void WriteInputFieldTables(ImportResultStruct IRS, RepoInputField OriginInputField, String szSubTable,
									String szGroupId, String szMigrateNewSource, String szMigrateNewName,
									ArrayList<String> szSubTableList) {
	RepoChangeReturnStruct RCRS;
	
	ArrayList<RepoInputFieldTable> ExistingInputFieldTables = RepoInputFieldTable.get(OriginInputField.m_szGroupId,
																						OriginInputField.m_szSourceType,
																						OriginInputField.m_szSourceName,
																						0,
																						szSubTable,
																						OriginInputField.m_szValidFrom,
																						OriginInputField.m_szValidUntil);
	if (ExistingInputFieldTables != null && ExistingInputFieldTables.size() > 0) {
		for (RepoInputFieldTable ExistingInputFieldTable : ExistingInputFieldTables) {
			// szSubTable is reused for the parent name of the current record.
			szSubTable = ExistingInputFieldTable.m_szSubTableOf;
			if (szSubTable.length() > 0) {
				if (szSubTableList.contains(String.format("%s###%s", szMigrateNewName, szSubTable)) == false) {
					WriteInputFieldTables(IRS, OriginInputField, szSubTable,
											szGroupId, szMigrateNewSource, szMigrateNewName, szSubTableList);
					szSubTableList.add(String.format("%s###%s", szMigrateNewName, szSubTable));
				}
				if (IRS.m_nRc != 0)
					break;
			}
			
			ExistingInputFieldTable.m_szGroupId = szGroupId;
			ExistingInputFieldTable.m_szSourceType = szMigrateNewSource;
			ExistingInputFieldTable.m_szSourceName = szMigrateNewName;
			// A record whose parent is the table itself gets the migrated table name as its
			// parent; other parents keep their names.
			if (ExistingInputFieldTable.m_szSubTableOf.equals(OriginInputField.m_szSourceName))
				ExistingInputFieldTable.m_szSubTableOf = szMigrateNewName;
			RCRS = RepoInputFieldTable.change(null, ExistingInputFieldTable, false, false); 
			if (RCRS.m_nRc != 0) {
				IRS.m_nRc = RCRS.m_nRc;
				IRS.m_szErrMsg = RCRS.m_szSqlMsg;
				break; 
			}
		}
	}
}
/**
 * Output counterpart of WriteInputFieldTables; its list keys read target.table###sub-table for the
 * migrated target and table.
 */
public void WriteOutputFieldTables(ImportResultStruct IRS, RepoOutputField OriginOutputField, String szSubTable,
									String szGroupId, String szMigrateNewTarget, String szMigrateNewName,
									ArrayList<String> szSubTableList) {
	RepoChangeReturnStruct RCRS;
	
	ArrayList<RepoOutputFieldTable> ExistingOutputFieldTables = RepoOutputFieldTable.get(OriginOutputField.m_szGroupId,
																						OriginOutputField.m_szOutputTargetName,
																						OriginOutputField.m_szOutputTableName,
																						0,
																						szSubTable,
																						OriginOutputField.m_szValidFrom,
																						OriginOutputField.m_szValidUntil);
	if (ExistingOutputFieldTables != null && ExistingOutputFieldTables.size() > 0) {
		for (RepoOutputFieldTable ExistingOutputFieldTable : ExistingOutputFieldTables) {
			szSubTable = ExistingOutputFieldTable.m_szSubTableOf;
			if (szSubTable.length() > 0) {
				if (szSubTableList.contains(String.format("%s.%s###%s", szMigrateNewTarget, szMigrateNewName, szSubTable)) == false) {
					WriteOutputFieldTables(IRS, OriginOutputField, szSubTable,
											szGroupId, szMigrateNewTarget, szMigrateNewName, szSubTableList);
					szSubTableList.add(String.format("%s.%s###%s", szMigrateNewTarget, szMigrateNewName, szSubTable));
				}
				if (IRS.m_nRc != 0)
					break;
			}
			
			ExistingOutputFieldTable.m_szGroupId = szGroupId;
			ExistingOutputFieldTable.m_szOutputTargetName = szMigrateNewTarget;
			ExistingOutputFieldTable.m_szOutputTableName = szMigrateNewName;
			// A record whose parent is the output table itself gets the migrated table name as its
			// parent.
			if (ExistingOutputFieldTable.m_szSubTableOf.equals(OriginOutputField.m_szOutputTableName))
				ExistingOutputFieldTable.m_szSubTableOf = szMigrateNewName;
			RCRS = RepoOutputFieldTable.change(null, ExistingOutputFieldTable, false, false); 
			if (RCRS.m_nRc != 0) {
				IRS.m_nRc = RCRS.m_nRc;
				IRS.m_szErrMsg = RCRS.m_szSqlMsg;
				break; 
			}
		}
	}
}
/**
 * Two passes over replication linkages. The input pass reads the linkages of each changed input
 * original, keeps those whose output side matches an output partner exactly, copies exit codings
 * named in their convert-procedure parameters and writes them onto the migrated names. The output
 * pass reads by each changed output original and writes only linkages the first pass did not
 * handle.
 */
public void WriteReplicationLinkages(ImportResultStruct IRS, String szGroupId, ArrayList<MigrationPartner> Partners) {
	ArrayList<RepoReplicationLinkage> StoredReplicationLinkages = new ArrayList<RepoReplicationLinkage>();
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable InputTableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		RepoInputTable InputTableMigrated = (RepoInputTable) Partner.m_TableMigrated;
		if (InputTableOriginal == null || InputTableMigrated == null ||
			InputTableOriginal.equals(InputTableMigrated))
			continue;

		ArrayList<RepoReplicationLinkage> ExistingReplicationLinkages;
		// Linkages of the original input table, filtered by group, type, name and input
		// valid-from, with empty strings for the other filters.
		ExistingReplicationLinkages = RepoReplicationLinkage.get(InputTableOriginal.m_szGroupId,
																 InputTableOriginal.m_szSourceType,
																 InputTableOriginal.m_szSourceName,
																 "",
																 "",
																 "",
																 "",
																 InputTableOriginal.m_szValidFrom,
																 "");
		if (ExistingReplicationLinkages != null && ExistingReplicationLinkages.size() > 0) {
			for (RepoReplicationLinkage ExistingReplicationLinkage : ExistingReplicationLinkages) {
				MigrationPartner OutputPartner = GetOutputPartnerFromReplLink(ExistingReplicationLinkage, Partners);
				if (OutputPartner == null)
					continue;
				
				// Stored before the object is modified, so the output pass can recognise the same
				// row with equals.
				StoredReplicationLinkages.add(ExistingReplicationLinkage.clone());
				
				// Exit codings are looked for only when any of the four bytes of
				// m_nConvertProcType has both of its two lowest bits set; 0x0300 qualifies through
				// the second byte, 0x0100 does not.
				if ((ExistingReplicationLinkage.m_nConvertProcType & 0x03) == 0x03 ||
					(ExistingReplicationLinkage.m_nConvertProcType & 0x0300) == 0x0300 ||
					(ExistingReplicationLinkage.m_nConvertProcType & 0x030000) == 0x030000 ||
					(ExistingReplicationLinkage.m_nConvertProcType & 0x03000000) == 0x03000000) {
					String szConvertProcParms = ExistingReplicationLinkage.m_szConvertProcParms;
					// Each -> starts a code name that ends at the next ) after trimming; the rest
					// is scanned again. Parameters X(->A),Y(->B) yield A, then B, then the loop
					// ends when no -> is left.
					while (szConvertProcParms.length() > 0) {
						int nPos = szConvertProcParms.indexOf("->");
						if (nPos < 0) {
							szConvertProcParms = "";
							continue;
						} else {
							String szCodeName = szConvertProcParms.substring(nPos + 2).trim();
							szConvertProcParms = szConvertProcParms.substring(nPos + 2);
							nPos = szCodeName.indexOf(")");
							if (nPos != -1)
								szCodeName = szCodeName.substring(0, nPos);
							WriteExitCoding(IRS, szCodeName, ExistingReplicationLinkage.m_szGroupId, szGroupId);
						}
						if (IRS.m_nRc != 0)
							break;
					}
					if (IRS.m_nRc != 0)
						break;
				}
				
				// The output partner found above supplies the migrated target and table name.
				RepoOutputTable OutputTableMigrated = (RepoOutputTable) OutputPartner.m_TableMigrated;
				
				RepoChangeReturnStruct RCRS;
				ExistingReplicationLinkage.m_szGroupId = szGroupId;
				ExistingReplicationLinkage.m_szInputSourceName = InputTableMigrated.m_szSourceName;
				ExistingReplicationLinkage.m_szOutputTargetName = OutputTableMigrated.m_szOutputTargetName;
				ExistingReplicationLinkage.m_szOutputTableName = OutputTableMigrated.m_szOutputTable;
				RCRS  = RepoReplicationLinkage.change(null, ExistingReplicationLinkage, false, false); 
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
			}
			if (IRS.m_nRc != 0)
				break;
		}
	}
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 2)
			continue;

		RepoOutputTable OutputTableOriginal = (RepoOutputTable) Partner.m_TableOriginal;
		RepoOutputTable OutputTableMigrated = (RepoOutputTable) Partner.m_TableMigrated;
		if (OutputTableOriginal == null || OutputTableMigrated == null ||
			OutputTableOriginal.equals(OutputTableMigrated))
			continue;

		ArrayList<RepoReplicationLinkage> ExistingReplicationLinkages;
		ExistingReplicationLinkages = RepoReplicationLinkage.get(OutputTableOriginal.m_szGroupId,
																 "",
																 "",
																 OutputTableOriginal.m_szOutputTargetName,
																 OutputTableOriginal.m_szOutputTable,
																 "",
																 "",
																 "",
																 OutputTableOriginal.m_szValidFrom);
		if (ExistingReplicationLinkages != null && ExistingReplicationLinkages.size() > 0) {
			for (RepoReplicationLinkage ExistingReplicationLinkage : ExistingReplicationLinkages) {
				RepoChangeReturnStruct RCRS;
				// Linkages marked *NOSOURCE* are matched to an input partner by group, type and
				// name only, ignoring validity; with no such partner only the group and the output
				// side are changed.
				if (ExistingReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*")) {
					MigrationPartner InputPartner = GetOutOfTheBlueInputPartnerFromReplLink(ExistingReplicationLinkage, Partners);
					if (InputPartner != null) {
						boolean bAlreadyWritten = false;
						// Skips a linkage the input pass already handled, compared with equals
						// against the stored clones.
						if (StoredReplicationLinkages.size() > 0) {
							for (RepoReplicationLinkage Temp : StoredReplicationLinkages) {
								if (ExistingReplicationLinkage.equals(Temp)) {
									bAlreadyWritten = true;
									break;
								}
							}
						}
						if (bAlreadyWritten == true)
							continue;

						RepoInputTable InputTableMigrated = (RepoInputTable) InputPartner.m_TableMigrated;
						
						ExistingReplicationLinkage.m_szGroupId = szGroupId;
						ExistingReplicationLinkage.m_szInputSourceName = InputTableMigrated.m_szSourceName;
						ExistingReplicationLinkage.m_szOutputTargetName = OutputTableMigrated.m_szOutputTargetName;
						ExistingReplicationLinkage.m_szOutputTableName = OutputTableMigrated.m_szOutputTable;
						RCRS  = RepoReplicationLinkage.change(null, ExistingReplicationLinkage, false, false); 
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = RCRS.m_nRc;
							IRS.m_szErrMsg = RCRS.m_szSqlMsg;
							break;
						}
					} else {
						ExistingReplicationLinkage.m_szGroupId = szGroupId;
						ExistingReplicationLinkage.m_szOutputTargetName = OutputTableMigrated.m_szOutputTargetName;
						ExistingReplicationLinkage.m_szOutputTableName = OutputTableMigrated.m_szOutputTable;
						RCRS  = RepoReplicationLinkage.change(null, ExistingReplicationLinkage, false, false); 
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = RCRS.m_nRc;
							IRS.m_szErrMsg = RCRS.m_szSqlMsg;
							break;
						}
					}
				} else {
					boolean bAlreadyWritten = false;
					if (StoredReplicationLinkages.size() > 0) {
						for (RepoReplicationLinkage Temp : StoredReplicationLinkages) {
							if (ExistingReplicationLinkage.equals(Temp)) {
								bAlreadyWritten = true;
								break;
							}
						}
					}
					if (bAlreadyWritten == true)
						continue;

					// A linkage whose input table is not a partner is left as it is.
					MigrationPartner InputPartner = GetInputPartnerFromReplLink(ExistingReplicationLinkage, Partners);
					if (InputPartner == null)
						continue;

					RepoInputTable InputTableMigrated = (RepoInputTable) InputPartner.m_TableMigrated;
					
					ExistingReplicationLinkage.m_szGroupId = szGroupId;
					ExistingReplicationLinkage.m_szInputSourceName = InputTableMigrated.m_szSourceName;
					ExistingReplicationLinkage.m_szOutputTargetName = OutputTableMigrated.m_szOutputTargetName;
					ExistingReplicationLinkage.m_szOutputTableName = OutputTableMigrated.m_szOutputTable;
					RCRS  = RepoReplicationLinkage.change(null, ExistingReplicationLinkage, false, false); 
					if (RCRS.m_nRc != 0) {
						IRS.m_nRc = RCRS.m_nRc;
						IRS.m_szErrMsg = RCRS.m_szSqlMsg;
						break;
					}
				}
			}
			if (IRS.m_nRc != 0)
				break;
		}
	}
}
/**
 * Same two-pass scheme as WriteReplicationLinkages for replication rules: the input pass also
 * copies the control exit coding named after a leading ->, and the output pass writes only rules
 * not handled before whose input side is a partner.
 */
public void WriteReplicationRules(ImportResultStruct IRS, String szGroupId, ArrayList<MigrationPartner> Partners) {
	ArrayList<RepoReplicationRule> StoredReplicationRules = new ArrayList<RepoReplicationRule>();
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable InputTableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		RepoInputTable InputTableMigrated = (RepoInputTable) Partner.m_TableMigrated;
		if (InputTableOriginal == null || InputTableMigrated == null ||
			InputTableOriginal.equals(InputTableMigrated))
			continue;

		ArrayList<RepoReplicationRule> ExistingReplicationRules;
		ExistingReplicationRules = RepoReplicationRule.get(InputTableOriginal.m_szGroupId,
														   InputTableOriginal.m_szSourceType,
														   InputTableOriginal.m_szSourceName,
														   "",
														   "",
														   InputTableOriginal.m_szValidFrom,
														   "");
		if (ExistingReplicationRules != null && ExistingReplicationRules.size() > 0) {
			for (RepoReplicationRule ExistingReplicationRule : ExistingReplicationRules) {
				MigrationPartner OutputPartner = GetOutputPartnerFromReplRule(ExistingReplicationRule, Partners);
				if (OutputPartner == null)
					continue;
				
				StoredReplicationRules.add(ExistingReplicationRule.clone());
				
				// A control exit of ->CTL1 names the exit coding CTL1.
				if (ExistingReplicationRule.m_szControlExit.length() > 0 &&
					ExistingReplicationRule.m_szControlExit.indexOf("->") == 0) {
					String szCodeName = ExistingReplicationRule.m_szControlExit.substring(2).trim();
					WriteExitCoding(IRS, szCodeName, ExistingReplicationRule.m_szGroupId, szGroupId);
					if (IRS.m_nRc != 0)
						break;
				}
				
				RepoOutputTable OutputTableMigrated = (RepoOutputTable) OutputPartner.m_TableMigrated;
				
				RepoChangeReturnStruct RCRS;
				ExistingReplicationRule.m_szGroupId = szGroupId;
				ExistingReplicationRule.m_szInputSourceName = InputTableMigrated.m_szSourceName;
				ExistingReplicationRule.m_szOutputTargetName = OutputTableMigrated.m_szOutputTargetName;
				ExistingReplicationRule.m_szOutputTableName = OutputTableMigrated.m_szOutputTable;
				RCRS  = RepoReplicationRule.change(null, ExistingReplicationRule, false, false); 
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
			}
			if (IRS.m_nRc != 0)
				break;
		}
	}
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 2)
			continue;

		RepoOutputTable OutputTableOriginal = (RepoOutputTable) Partner.m_TableOriginal;
		RepoOutputTable OutputTableMigrated = (RepoOutputTable) Partner.m_TableMigrated;
		if (OutputTableOriginal == null || OutputTableMigrated == null ||
			OutputTableOriginal.equals(OutputTableMigrated))
			continue;

		ArrayList<RepoReplicationRule> ExistingReplicationRules;
		ExistingReplicationRules = RepoReplicationRule.get(OutputTableOriginal.m_szGroupId,
														   "",
														   "",
														   OutputTableOriginal.m_szOutputTargetName,
														   OutputTableOriginal.m_szOutputTable,
														   "",
														   OutputTableOriginal.m_szValidFrom);
		if (ExistingReplicationRules != null && ExistingReplicationRules.size() > 0) {
			for (RepoReplicationRule ExistingReplicationRule : ExistingReplicationRules) {
				boolean bAlreadyWritten = false;
				if (StoredReplicationRules.size() > 0) {
					for (RepoReplicationRule Temp : StoredReplicationRules) {
						if (ExistingReplicationRule.equals(Temp)) {
							bAlreadyWritten = true;
							break;
						}
					}
				}
				if (bAlreadyWritten == true)
					continue;

				MigrationPartner InputPartner = GetInputPartnerFromReplRule(ExistingReplicationRule, Partners);
				if (InputPartner == null)
					continue;

				RepoInputTable InputTableMigrated = (RepoInputTable) InputPartner.m_TableMigrated;
				
				RepoChangeReturnStruct RCRS;
				ExistingReplicationRule.m_szGroupId = szGroupId;
				ExistingReplicationRule.m_szInputSourceName = InputTableMigrated.m_szSourceName;
				ExistingReplicationRule.m_szOutputTargetName = OutputTableMigrated.m_szOutputTargetName;
				ExistingReplicationRule.m_szOutputTableName = OutputTableMigrated.m_szOutputTable;
				RCRS  = RepoReplicationRule.change(null, ExistingReplicationRule, false, false); 
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
			}
			if (IRS.m_nRc != 0)
				return;
		}
	}
}
/**
 * Copies an exit coding to the migrated group unless that group already has one of this name;
 * every row found under the original group is passed to change with the new group as a new record.
 * When neither group has it nothing happens, and the first failed write ends the loop.
 */
public void WriteExitCoding(ImportResultStruct IRS,
							String szExitCodeName,
							String szGroupIdOriginal,
							String szGroupIdMigrated) {
	ArrayList<RepoExitCoding> ExistingExitCodings;
	
	//
	// check, if the ExitCode is already present in szGroupIdMigrated
	//
	
	ExistingExitCodings = RepoExitCoding.get(szGroupIdMigrated, szExitCodeName, "");
	if (ExistingExitCodings != null && ExistingExitCodings.size() > 0) {
		return;
	}
	
	//
	// if the ExitCode is present in szGroupIdOriginal >> copy it to szGroupIdMigrated
	//
	
	ExistingExitCodings = RepoExitCoding.get(szGroupIdOriginal, szExitCodeName, "");
	if (ExistingExitCodings != null && ExistingExitCodings.size() > 0) {
		RepoChangeReturnStruct RCRS;
		for (RepoExitCoding ExistingExitCoding : ExistingExitCodings) {
			ExistingExitCoding.m_szGroupId = szGroupIdMigrated;
			RCRS = RepoExitCoding.change(null, ExistingExitCoding, false, false);
			if (RCRS.m_nRc != 0) {
				IRS.m_nRc = RCRS.m_nRc;
				IRS.m_szErrMsg = RCRS.m_szSqlMsg;
				break;
			}
		}
	}
}
/**
 * For changed IDMS input tables, writes the original's owner data rows and then its path data rows
 * under the new group and migrated name; a failure ends the step.
 */
public void WriteIdms(ImportResultStruct IRS, String szGroupId, ArrayList<MigrationPartner> Partners) {
	RepoChangeReturnStruct RCRS;
	
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable tableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		RepoInputTable tableMigrated = (RepoInputTable) Partner.m_TableMigrated;
		if (tableOriginal == null || tableMigrated == null ||
			tableOriginal.m_szSourceType.equals("IDMS") == false ||
			tableOriginal.equals(tableMigrated))
			continue;

		ArrayList<RepoInputTableIDMSOD> IdmsOwnerData;
		IdmsOwnerData = RepoInputTableIDMSOD.get(tableOriginal.m_szGroupId,
												 tableOriginal.m_szSourceName,
												 0,
												 tableOriginal.m_szValidFrom,
												 tableOriginal.m_szValidUntil);
		if (IdmsOwnerData != null && IdmsOwnerData.size() > 0) {
			for (RepoInputTableIDMSOD OwnerData : IdmsOwnerData) {
				OwnerData.m_szGroupId = szGroupId;
				OwnerData.m_szSourceName =  tableMigrated.m_szSourceName;
				RCRS = RepoInputTableIDMSOD.change(null, OwnerData, false, false); 
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
			}
			if (IRS.m_nRc != 0)
				return;
		}

		ArrayList<RepoInputTableIDMSPD> IdmsPathData;
		IdmsPathData = RepoInputTableIDMSPD.get(tableOriginal.m_szGroupId,
												tableOriginal.m_szSourceName,
												0,
												0,
												tableOriginal.m_szValidFrom,
												tableOriginal.m_szValidUntil);
		if (IdmsPathData != null && IdmsPathData.size() > 0) {
			for (RepoInputTableIDMSPD PathData : IdmsPathData) {
				PathData.m_szGroupId = szGroupId;
				PathData.m_szSourceName =  tableMigrated.m_szSourceName;
				RCRS = RepoInputTableIDMSPD.change(null, PathData, false, false); 
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
			}
			if (IRS.m_nRc != 0)
				return;
		}
	}
}
/**
 * For changed DLI input tables, writes the original's key rows from RepoInputTableDLIAKey under
 * the new group and migrated name.
 */
public void WriteDli(ImportResultStruct IRS, String szGroupId, ArrayList<MigrationPartner> Partners) {
	RepoChangeReturnStruct RCRS;
	
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable tableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		RepoInputTable tableMigrated = (RepoInputTable) Partner.m_TableMigrated;
		if (tableOriginal == null || tableMigrated == null ||
			tableOriginal.m_szSourceType.equals("DLI") == false ||
			tableOriginal.equals(tableMigrated))
			continue;

		ArrayList<RepoInputTableDLIAKey> DliAKeys;
		DliAKeys = RepoInputTableDLIAKey.get(tableOriginal.m_szGroupId,
											 tableOriginal.m_szSourceName,
											 "",
											 0,
											 tableOriginal.m_szValidFrom,
											 tableOriginal.m_szValidUntil);
		if (DliAKeys != null && DliAKeys.size() > 0) {
			for (RepoInputTableDLIAKey DliAKey : DliAKeys) {
				DliAKey.m_szGroupId = szGroupId;
				DliAKey.m_szSourceName =  tableMigrated.m_szSourceName;
				RCRS = RepoInputTableDLIAKey.change(null, DliAKey, false, false); 
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
			}
			if (IRS.m_nRc != 0)
				return;
		}
	}
}
/**
 * For changed ADABAS input tables, writes the original's RepoInputTableAdaLF rows under the new
 * group and migrated name.
 */
public void WriteAdabas(ImportResultStruct IRS, String szGroupId, ArrayList<MigrationPartner> Partners) {
	RepoChangeReturnStruct RCRS;
	
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable tableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		RepoInputTable tableMigrated = (RepoInputTable) Partner.m_TableMigrated;
		if (tableOriginal == null || tableMigrated == null ||
			tableOriginal.m_szSourceType.equals("ADABAS") == false ||
			tableOriginal.equals(tableMigrated))
			continue;

		ArrayList<RepoInputTableAdaLF> AdabasLFs;
		AdabasLFs = RepoInputTableAdaLF.get(tableOriginal.m_szGroupId,
											tableOriginal.m_szSourceName,
											tableOriginal.m_szValidFrom,
											tableOriginal.m_szValidUntil);
		if (AdabasLFs != null && AdabasLFs.size() > 0) {
			for (RepoInputTableAdaLF AdabasLF : AdabasLFs) {
				AdabasLF.m_szGroupId = szGroupId;
				AdabasLF.m_szSourceName =  tableMigrated.m_szSourceName;
				RCRS = RepoInputTableAdaLF.change(null, AdabasLF, false, false); 
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
			}
			if (IRS.m_nRc != 0)
				return;
		}
	}
}
/**
 * For changed relational input tables, moves SQL history rows: the original name is split into
 * database, creator and table name to find them, the migrated name is split the same way, and the
 * matching rows are written with the new parts under the new group.
 */
public void WriteSqlHistory(ImportResultStruct IRS, String szGroupId, ArrayList<MigrationPartner> Partners) {
	RepoChangeReturnStruct RCRS;
	
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable tableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		RepoInputTable tableMigrated = (RepoInputTable) Partner.m_TableMigrated;
		if (tableOriginal == null || tableMigrated == null ||
			(tableOriginal.m_szSourceType.startsWith("DB2/") == false &&
			tableOriginal.m_szSourceType.equals("IDMSSQL") == false &&
			tableOriginal.m_szSourceType.equals("MSSQL") == false &&
			tableOriginal.m_szSourceType.equals("ORACLE") == false &&
			tableOriginal.m_szSourceType.equals("INFORMIX") == false &&
			tableOriginal.m_szSourceType.equals("POSTGRESQL") == false &&
			tableOriginal.m_szSourceType.equals("MYSQL") == false &&
			tableOriginal.m_szSourceType.equals("MARIADB") == false) ||
			tableOriginal.equals(tableMigrated))
			continue;

		// Default split for three-part names: DB.CREATOR.TABLE gives DB, CREATOR and TABLE; a name
		// with a single dot gives only a database name, and creator and table stay empty.
		String szDatabaseName = "";
		String szTCreator = "";
		String szTName = "";
		String szSourceName = tableOriginal.m_szSourceName;
		int nIndex = szSourceName.indexOf(".");
		if (nIndex != -1) {
			szDatabaseName = szSourceName.substring(0, nIndex);
			szSourceName = szSourceName.substring(nIndex + 1);
			nIndex = szSourceName.indexOf(".");
			if (nIndex != -1) {
				szTCreator = szSourceName.substring(0, nIndex);
				szTName = szSourceName.substring(nIndex + 1);
			}
		}
		// MariaDB and MySQL names have two parts, CREATOR.TABLE, and take the fixed database name
		// mariadb or mysql.
		if (tableOriginal.m_szSourceType.equals("MARIADB") ||
			tableOriginal.m_szSourceType.equals("MYSQL")) {
			szDatabaseName = "mariadb";
			if (tableOriginal.m_szSourceType.equals("MYSQL")) szDatabaseName = "mysql";
			szSourceName = tableOriginal.m_szSourceName;
			nIndex = szSourceName.indexOf(".");
			if (nIndex != -1) {
				szTCreator = szSourceName.substring(0, nIndex);
				szTName = szSourceName.substring(nIndex + 1);
			}
		}
		// IDMSSQL names also have two parts and are looked up with an empty database name.
		if (tableOriginal.m_szSourceType.equals("IDMSSQL")) {
			szDatabaseName = "";
			szSourceName = tableOriginal.m_szSourceName;
			nIndex = szSourceName.indexOf(".");
			if (nIndex != -1) {
				szTCreator = szSourceName.substring(0, nIndex);
				szTName = szSourceName.substring(nIndex + 1);
			}
		}
		ArrayList<RepoInputTableSQLHist> SqlHistories;
		SqlHistories = RepoInputTableSQLHist.get(tableOriginal.m_szGroupId,
												 tableOriginal.m_szSourceType,
												 szDatabaseName,
												 szTCreator,
												 szTName);
		// Repeats the same split for the migrated name to get the values to write.
		if (SqlHistories != null && SqlHistories.size() > 0) {
			szDatabaseName = "";
			szTCreator = "";
			szTName = "";
			szSourceName = tableMigrated.m_szSourceName;
			nIndex = szSourceName.indexOf(".");
			if (nIndex != -1) {
				szDatabaseName = szSourceName.substring(0, nIndex);
				szSourceName = szSourceName.substring(nIndex + 1);
				nIndex = szSourceName.indexOf(".");
				if (nIndex != -1) {
					szTCreator = szSourceName.substring(0, nIndex);
					szTName = szSourceName.substring(nIndex + 1);
				}
			}
			if (tableOriginal.m_szSourceType.equals("MARIADB") ||
				tableOriginal.m_szSourceType.equals("MYSQL")) {
				szDatabaseName = "mariadb";
				if (tableOriginal.m_szSourceType.equals("MYSQL")) szDatabaseName = "mysql";
				szSourceName = tableMigrated.m_szSourceName;
				nIndex = szSourceName.indexOf(".");
				if (nIndex != -1) {
					szTCreator = szSourceName.substring(0, nIndex);
					szTName = szSourceName.substring(nIndex + 1);
				}
			}
			if (tableOriginal.m_szSourceType.equals("IDMSSQL")) {
				szDatabaseName = "";
				szSourceName = tableMigrated.m_szSourceName;
				nIndex = szSourceName.indexOf(".");
				if (nIndex != -1) {
					szTCreator = szSourceName.substring(0, nIndex);
					szTName = szSourceName.substring(nIndex + 1);
				}
			}
			for (RepoInputTableSQLHist History : SqlHistories) {
				// Only rows whose table timestamp equals the migrated valid-from are written, or
				// every row when that valid-from is the literal zero timestamp.
				if (History.m_szTableTimestamp.equals(tableMigrated.m_szValidFrom) == true ||
					tableMigrated.m_szValidFrom.equals("0000-00-00-00.00.00.000000") == true) {
					// For IDMSSQL each row keeps its own database name.
					if (tableOriginal.m_szSourceType.equals("IDMSSQL"))
						szDatabaseName = History.m_szDatabaseName;
					History.m_szGroupId = szGroupId;
					History.m_szDatabaseName = szDatabaseName;
					History.m_szTCreator = szTCreator;
					History.m_szTName =  szTName;
					RCRS = RepoInputTableSQLHist.change(null, History, false, false); 
					if (RCRS.m_nRc != 0) {
						IRS.m_nRc = RCRS.m_nRc;
						IRS.m_szErrMsg = RCRS.m_szSqlMsg;
						break;
					}
				}
			}
			if (IRS.m_nRc != 0)
				return;
		}
	}
}	
/**
 * Finds the output partner whose original matches the linkage's output side on group, target,
 * table and both validity bounds; null when none does.
 */
MigrationPartner GetOutputPartnerFromReplLink(RepoReplicationLinkage ReplicationLink, ArrayList<MigrationPartner> Partners) {
	MigrationPartner returnPartner = null;
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 2)
			continue;

		RepoOutputTable tableOriginal = (RepoOutputTable) Partner.m_TableOriginal;
		if (tableOriginal != null &&
			tableOriginal.m_szGroupId.equals(ReplicationLink.m_szGroupId) &&
			tableOriginal.m_szOutputTargetName.equals(ReplicationLink.m_szOutputTargetName) &&
			tableOriginal.m_szOutputTable.equals(ReplicationLink.m_szOutputTableName) &&
			tableOriginal.m_szValidFrom.equals(ReplicationLink.m_szOutputValidFrom) &&
			tableOriginal.m_szValidUntil.equals(ReplicationLink.m_szOutputValidUntil)) {
			returnPartner = Partner;
			break;
		}
	}
	
	return returnPartner;
}
/**
 * Finds the input partner whose original matches the linkage's input side on group, type, name and
 * both validity bounds; null when none does.
 */
MigrationPartner GetInputPartnerFromReplLink(RepoReplicationLinkage ReplicationLink, ArrayList<MigrationPartner> Partners) {
	MigrationPartner returnPartner = null;
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable tableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		if (tableOriginal != null &&
			tableOriginal.m_szGroupId.equals(ReplicationLink.m_szGroupId) &&
			tableOriginal.m_szSourceType.equals(ReplicationLink.m_szInputSourceType) &&
			tableOriginal.m_szSourceName.equals(ReplicationLink.m_szInputSourceName) &&
			tableOriginal.m_szValidFrom.equals(ReplicationLink.m_szInputValidFrom) &&
			tableOriginal.m_szValidUntil.equals(ReplicationLink.m_szInputValidUntil)) {
			returnPartner = Partner;
			break;
		}
	}
	
	return returnPartner;
}
/**
 * Like GetInputPartnerFromReplLink without the validity bounds; used for *NOSOURCE* linkages.
 */
MigrationPartner GetOutOfTheBlueInputPartnerFromReplLink(RepoReplicationLinkage ReplicationLink, ArrayList<MigrationPartner> Partners) {
	MigrationPartner returnPartner = null;
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable tableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		if (tableOriginal != null &&
			tableOriginal.m_szGroupId.equals(ReplicationLink.m_szGroupId) &&
			tableOriginal.m_szSourceType.equals(ReplicationLink.m_szInputSourceType) &&
			tableOriginal.m_szSourceName.equals(ReplicationLink.m_szInputSourceName)) {
			returnPartner = Partner;
			break;
		}
	}
	
	return returnPartner;
}
/**
 * Rule counterpart of GetOutputPartnerFromReplLink, matching group, target, table and both
 * validity bounds.
 */
MigrationPartner GetOutputPartnerFromReplRule(RepoReplicationRule ReplicationRule, ArrayList<MigrationPartner> Partners) {
	MigrationPartner returnPartner = null;
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 2)
			continue;

		RepoOutputTable tableOriginal = (RepoOutputTable) Partner.m_TableOriginal;
		if (tableOriginal != null &&
			tableOriginal.m_szGroupId.equals(ReplicationRule.m_szGroupId) &&
			tableOriginal.m_szOutputTargetName.equals(ReplicationRule.m_szOutputTargetName) &&
			tableOriginal.m_szOutputTable.equals(ReplicationRule.m_szOutputTableName) &&
			tableOriginal.m_szValidFrom.equals(ReplicationRule.m_szOutputValidFrom) &&
			tableOriginal.m_szValidUntil.equals(ReplicationRule.m_szOutputValidUntil)) {
			returnPartner = Partner;
			break;
		}
	}
	
	return returnPartner;
}
/**
 * Rule counterpart of GetInputPartnerFromReplLink, matching group, type, name and both validity
 * bounds.
 */
MigrationPartner GetInputPartnerFromReplRule(RepoReplicationRule ReplicationRule, ArrayList<MigrationPartner> Partners) {
	MigrationPartner returnPartner = null;
	for (MigrationPartner Partner : Partners) {
		if (Partner.m_nTableType != 1)
			continue;

		RepoInputTable tableOriginal = (RepoInputTable) Partner.m_TableOriginal;
		if (tableOriginal != null &&
			tableOriginal.m_szGroupId.equals(ReplicationRule.m_szGroupId) &&
			tableOriginal.m_szSourceType.equals(ReplicationRule.m_szInputSourceType) &&
			tableOriginal.m_szSourceName.equals(ReplicationRule.m_szInputSourceName) &&
			tableOriginal.m_szValidFrom.equals(ReplicationRule.m_szInputValidFrom) &&
			tableOriginal.m_szValidUntil.equals(ReplicationRule.m_szInputValidUntil)) {
			returnPartner = Partner;
			break;
		}
	}
	
	return returnPartner;
}
/**
 * Builds Cancel, Back, Next and Finish, all sharing one listener that branches on the push's id
 * string; Back and Finish start disabled.
 */
public void createButtonBar() {
	Listener buttonListener = new Listener() {
		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.MouseDown:
				if (event.widget.getData().equals("BUTTON_CANCEL")) {
					// Code 10 marks a cancelled run in m_IRS.
					m_IRS.m_nRc = 10; // Cancel
					rightSide.removeDialog(dialog, dialogSave);
				} else if (event.widget.getData().equals("BUTTON_BACK")) {
					if (showPreviousPage() == true) {
						if (m_ExpItemList.size()==1) {
							Control control = rightSide.getControl(m_compButtons, "BUTTON_BACK");
							rightSide.enableControl(control, false);
						}
					}
				} else if (event.widget.getData().equals("BUTTON_NEXT")) {
					// The current page must be saved before the next is built, because
					// showPage_OutputValues reads Group and the checks write edited names into the
					// clones.
					saveValuesOfActualPage();
					if (showNextPage() == true) {
						Control control = rightSide.getControl(m_compButtons, "BUTTON_BACK");
						rightSide.enableControl(control, true);
					}
				} else if (event.widget.getData().equals("BUTTON_FINISH")) {
					// Reset so the step guards in doMigrate start from success.
					m_IRS.m_nRc = 0;
					doMigrate(m_IRS, m_MigrateProps);
					if (m_IRS.m_nRc == 0) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Migration finished successfully."));
						messageBox.open();
					} else {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						String szMsg = currEnv.Lang.GetText("Migration failed!");
						szMsg += "\r\n" + String.format("RC: %d", m_IRS.m_nRc);
						szMsg += "\r\n" + String.format("Message:\n%s", m_IRS.m_szErrMsg);
						messageBox.setMessage(szMsg);
						messageBox.open();
					}
					// Settings are saved and the dialog removed whatever the outcome.
					currEnv.Settings.putAll(m_DialogProps);
					Dashboard.SaveSettings();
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
	rightSide.enableControl(buttonFinish, false);
	rightSide.enableControl(buttonBack, false);
}
/**
 * Collects groups read with the current UTC time, skipping ids starting with $ unless the CTRL key
 * flag is set; both lists receive the groups in the same order.
 */
private boolean getGroups(ArrayList<String> listGroups, ArrayList<RepoGroup> GroupResult) {
	boolean bGroupsMissingBecauseNoAgent = false;

	ArrayList<RepoGroup> Groups;

	Groups = RepoGroup.get("", TimeStamp.getNowUTC());
	if (Groups != null) {
		for (RepoGroup group : Groups) {
			if (Dashboard.fCTRLKeyPressed == false && group.m_szGroupId.startsWith("$"))
				continue;
			listGroups.add(group.m_szGroupId);
			GroupResult.add(group);
		}
	}
	
	return bGroupsMissingBecauseNoAgent;
}
/**
 * Moves to the next needed page: disables the current page's controls, collapses the last item and
 * builds the next page as a new item. Returns false, changing nothing, when no later page is
 * needed.
 */
public boolean showNextPage() {
	BOSExpandItem	expItem;
	
	int nNextPage = getNextNeededPage();
	if (nNextPage != -1) {
		setEnabled_ActualPage(false);

		if (m_ExpItemList.size() > 0) {
			expItem = m_ExpItemList.get(m_ExpItemList.size() - 1);
			if (expItem != null && expItem.isDisposed() == false) {
				expItem.setExpanded(false);
			}
		}
		
		switch (nNextPage) {
		case PAGE_GROUP:
			showPage_Group();
			break;
		case PAGE_INPUTVALUES:
			showPage_InputValues();
			break;
		case PAGE_OUTPUTVALUES:
			showPage_OutputValues();
			break;
		case PAGE_FINISH:
			showPage_Finish();
			break;
		}
		m_nActualPage = nNextPage;
		return true;
	}
	
	return false;
}
/**
 * Goes back one needed page: expands the second-to-last item, disposes the last and removes it,
 * re-enables Next, disables Finish when leaving the finish page and unlocks the earlier page. Back
 * is disabled whenever only one item is left, so the second-to-last item exists when this runs.
 */
public boolean showPreviousPage() {
	BOSExpandItem	expItem;
	
	int nPrevPage = getPreviousNeededPage();
	if (nPrevPage != -1) {
		expItem = m_ExpItemList.get(m_ExpItemList.size() - 2);
		if (expItem != null && expItem.isDisposed() == false) {
			expItem.setExpanded(true);
		}
		expItem = m_ExpItemList.get(m_ExpItemList.size() - 1);
		if (expItem != null && expItem.isDisposed() == false) {
			m_ExpItemList.remove(expItem);
			expItem.dispose();
		}
		
		Control control = rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		rightSide.enableControl(control, true);
		if (m_nActualPage == PAGE_FINISH) {
			control = rightSide.getControl(m_compButtons, "BUTTON_FINISH");
			rightSide.enableControl(control, false);
		}
		m_nActualPage = nPrevPage;
		setEnabled_ActualPage(true);
		return true;
	}
	
	return false;
}
/**
 * Jumps back to a given item: getStepBackNeededPage first derives its page from the items after
 * it, then those items are disposed from the end and the target is expanded; the page must be
 * worked out before any item is removed.
 */
public boolean showStepBackPage(BOSExpandItem stepBackToItem) {
	BOSExpandItem	expItem;
	
	if (stepBackToItem == null || stepBackToItem.isDisposed() == true)
		return false;

	int nStepBackPage = getStepBackNeededPage(stepBackToItem);
	if (nStepBackPage != -1) {
		// remove all Items after the position of stepBackToItem
		for (int i = m_ExpItemList.size()-1 ; i > 0 ; --i) {
			expItem = m_ExpItemList.get(i);
			if (expItem != null && expItem.isDisposed() == false) {
				if (expItem != stepBackToItem) {
					m_ExpItemList.remove(expItem);
					expItem.dispose();
					continue;
				} else
					break;
			}
		}
		// show the stepBackToItem
		stepBackToItem.setExpanded(true);
	
	}
	
	Control control = rightSide.getControl(m_compButtons, "BUTTON_NEXT");
	rightSide.enableControl(control, true);
	if (m_nActualPage == PAGE_FINISH) {
		control = rightSide.getControl(m_compButtons, "BUTTON_FINISH");
		rightSide.enableControl(control, false);
	}
	m_nActualPage = nStepBackPage;
	setEnabled_ActualPage(true);

	return true;
}
/**
 * The finish page has no controls to toggle.
 */
private void setEnabled_ActualPage(boolean bEnabled) {
	switch (m_nActualPage) {
	case PAGE_GROUP:
		setEnabled_Group(bEnabled);
		break;
	case PAGE_INPUTVALUES:
		setEnabled_InputValues(bEnabled);
		break;
	case PAGE_OUTPUTVALUES:
		setEnabled_OutputValues(bEnabled);
		break;
	}
}
/**
 * Pages without inputs, such as Finish, save nothing.
 */
public void saveValuesOfActualPage() {
	switch (m_nActualPage) {
	case PAGE_GROUP:
		saveValues_Group();
		break;
	case PAGE_INPUTVALUES:
		saveValues_InputValues();
		break;
	case PAGE_OUTPUTVALUES:
		saveValues_OutputValues();
		break;
	}
}
/**
 * From PAGE_GROUP with no input tables, 1 is skipped and 2 returned if output tables exist; from
 * PAGE_FINISH the loop reaches PAGE_MAX, returned as -1.
 */
public int getNextNeededPage() {
	int nNextPage = m_nActualPage + 1;	
	while (nNextPage < PAGE_MAX && m_bNeedPage[nNextPage] == false) ++nNextPage;
	if (nNextPage == PAGE_MAX) nNextPage = -1;
	
	return nNextPage;
}
/**
 * Returns -1 when no earlier page is needed, e.g. from the input page when the group page was
 * skipped.
 */
public int getPreviousNeededPage() {
	int nPrevPage = m_nActualPage - 1;
	while (nPrevPage >= 0 && m_bNeedPage[nPrevPage] == false) --nPrevPage;
	
	return nPrevPage;
}
/**
 * Counts back one needed page for each live item after stepBackToItem. With items Group, Input,
 * Output and current page 2, stepping back to Group passes Output (to 1) and Input (to 0), giving
 * PAGE_GROUP; with the input page skipped, Group and Output give 2, then 1 skipped, so 0.
 */
public int getStepBackNeededPage(BOSExpandItem stepBackToItem) {
	int nStepBackPage = m_nActualPage;
	BOSExpandItem expItem;

	for (int i = m_ExpItemList.size()-1 ; i > 0 ; --i) {
		expItem = m_ExpItemList.get(i);
		if (expItem != null && expItem.isDisposed() == false) {
			if (expItem != stepBackToItem) {
				--nStepBackPage;
				while (nStepBackPage >= 0 && m_bNeedPage[nStepBackPage] == false) --nStepBackPage;
				continue;
			} else
				break;
		}
	}
	
	return nStepBackPage;
}
/**
 * Looks in the dialog values first, then in the environment settings, returning an empty string
 * when neither has the key; _NOVAL_ marks that nothing was found yet.
 */
private String getPropertyValue(String szKey) {
	String szValue = "_NOVAL_";

	if (m_DialogProps != null && !m_DialogProps.isEmpty())
		if (m_DialogProps.containsKey(szKey))
			szValue = m_DialogProps.getProperty(szKey);
	
	if (szValue.equals("_NOVAL_")) {
		if (currEnv.Settings != null && !currEnv.Settings.isEmpty())
			if (currEnv.Settings.containsKey(szKey))
				szValue = currEnv.Settings.getProperty(szKey);		
	}
	
	if (szValue.equals("_NOVAL_")) {
		szValue = "";
	}
	
	return szValue;
}
/**
 * Stores the value under szKey in the dialog values and, when a second key is given, under that
 * key in the migration values.
 */
private void savePropertyValue(String szKey, String szValue, String szKeyForMigrateProps) {
	m_DialogProps.remove(szKey);
	m_DialogProps.setProperty(szKey, szValue);

	if (szKeyForMigrateProps != null) {
		m_MigrateProps.remove(szKeyForMigrateProps);
		m_MigrateProps.setProperty(szKeyForMigrateProps, szValue);
	}
}
/**
 * Index 0 is selected first, so the combo shows its first item when the stored value is empty or
 * not offered; an exact match selects that item instead.
 */
private void getPropertyValue_ComboBox(String szKey, String szComboId) {
	CCombo combo = (CCombo) rightSide.getControl(m_compWork, szComboId);
	if (combo != null) {
		String szText = getPropertyValue(szKey);
		combo.select(0);
		if (szText.length() != 0) {
			String[] szItems = combo.getItems();
			for (int nItem = 0; nItem < szItems.length; nItem++) {
				if (szText.equals(szItems[nItem])) {
					combo.select(nItem);
					combo.setText(szText);
					return;
				}
			}
		}
	}
}
/**
 * Does nothing when the combo cannot be found, leaving earlier values in place.
 */
private void savePropertyValue_ComboBox(String szKey, String szComboId, String szKeyForImportProps) {
	CCombo combo = (CCombo) rightSide.getControl(m_compWork, szComboId);
	if (combo != null)
		savePropertyValue(szKey, combo.getText(), szKeyForImportProps);
}
}
