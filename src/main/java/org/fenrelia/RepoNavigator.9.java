package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Builds the field search conditions panel on the right side: input fields, replication condition,
 * replication processing and output fields, with their "more..." sections and the rules that keep
 * the selections consistent.
 */
public class RepoNavigator {

	/**
	 * These initializers run on construction, so Dashboard must already hold an environment, and
	 * the main right side must exist when this class is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	private Control queryButton = null;

	/**
	 * Integer average of the two font sizes, truncated: header 15 and regular 10 give 12.
	 */
	private int mediumHeaderSize = (currEnv.headerFontSize + currEnv.regularFontSize) / 2;

	// all "more..."  / "less..." strings
	private String[] szMoreLess = {currEnv.Lang.GetText("more...", new Object[0]),
			   					   currEnv.Lang.GetText("less...", new Object[0])};

	// all "all" / "Yes" / "No" strings
	private String[] szAllYesNo = {currEnv.Lang.GetText("all", new Object[0]),
								   currEnv.Lang.GetText("Yes", new Object[0]),
								   currEnv.Lang.GetText("No", new Object[0])};

	// all "all" / "Active" / "Not active" strings
	private String[] szAllActiveNotActive = {currEnv.Lang.GetText("all", new Object[0]),
								   			 currEnv.Lang.GetText("Active", new Object[0]),
								   			 currEnv.Lang.GetText("Not active", new Object[0])};

	// procedure to show the content fields of the field conditions search composite
	private void showFieldConditionFields(Composite fieldConditions) {

		// Every existing child is disposed first, so this method can be called again to rebuild
		// the panel from scratch without doubling the controls.
		Control[] children = fieldConditions.getChildren();

		for (Control control : children)
			control.dispose();

		// After the header, each row adds three controls in order: filler, label and input. A new
		// row must add all three, or every following row shifts.
		rightSide.MakeHeader(fieldConditions, currEnv.Lang.GetText("Input fields", new Object[0]),
							 SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Source type:", new Object[0]));

		// Read-only combo whose index 0 means that no input source type is chosen. The listener
		// below relies on that meaning of index 0.
		CCombo comboTableSourceType = rightSide.MakeCombo(fieldConditions, null,
															SWT.READ_ONLY, 0, "FIELDSOURCETYPE", 120);

		// The combo is filled before the listener is attached at the end, so this initial fill
		// runs the rules below.
		fillInputTableTypeCombo(comboTableSourceType, 0);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Table name contains:", new Object[0]));

		rightSide.MakeEdit(fieldConditions, "", 0, "FIELDTABLEINPUTNAME", 100);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Field name contains:", new Object[0]));

		rightSide.MakeEdit(fieldConditions, "", 0, "FIELDINPUTNAME", 100);

		Composite container = rightSide.MakeGroup(fieldConditions, 0, "", new GridLayout(1, true), 0, 3);

		rightSide.MakeSensitive(container, szMoreLess, "FIELDINPUTMORE", 20);

		// this is where all the stuff will be that is only visible when "more..." is selected
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Validity:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllActiveNotActive, SWT.READ_ONLY, 0, "MOREFIELDINPUT_VALID", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("CCSID:", new Object[0]), "MOREFIELDINPUT");
		CCombo comboCCSID = rightSide.MakeCombo(fieldConditions, null, SWT.READ_ONLY, 0, "MOREFIELDINPUT_CCSID", 100);
		// The CCSID choices are filled from the source type combo, so that combo must be created
		// and filled first.
		fillCCSIDCombo(comboCCSID, comboTableSourceType);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Part of key:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDINPUT_ISKEY", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Active:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDINPUT_ACTIVE", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Nullable:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDINPUT_NULLABLE", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Field type category:", new Object[0]), "MOREFIELDINPUT");
		CCombo comboFieldType = rightSide.MakeCombo(fieldConditions, null, SWT.READ_ONLY, 0, "MOREFIELDINPUT_TYPE", 130);
		fillFieldTypeCombo(comboFieldType);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Redefines another field:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDINPUT_REDEF", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Part of a field table:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDINPUT_OCCURS", 100);

		// The "more..." rows start hidden. They must be hidden after they are created so that the
		// tag reaches all of them.
		rightSide.hideControls(fieldConditions, "MOREFIELDINPUT");

		// An empty header used only as vertical space between sections.
		rightSide.MakeHeader(fieldConditions, "", SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeHeader(fieldConditions, currEnv.Lang.GetText("Replication condition:", new Object[0]),
				 SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Condition:", new Object[0]));

		CCombo comboFieldReplicationCond = rightSide.MakeCombo(fieldConditions, null,
															SWT.READ_ONLY, 0, "FIELDREPLICATIONCOND", 120);

		fillReplicationCondCombo(comboFieldReplicationCond, 0);

		container = rightSide.MakeGroup(fieldConditions, 0, "", new GridLayout(1, true), 0, 3);

		rightSide.MakeSensitive(container, szMoreLess, "FIELDLINKAGEMORE", 20);

		rightSide.MakeFiller(fieldConditions, "MOREFIELDREPLCOND");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Scope:", new Object[0]), "MOREFIELDREPLCOND");
		rightSide.MakeCombo(fieldConditions, szScopeList, SWT.READ_ONLY, 0, "MOREFIELDREPLCOND_SCOPE", 100);

		rightSide.hideControls(fieldConditions, "MOREFIELDREPLCOND");

		rightSide.MakeHeader(fieldConditions, "", SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeHeader(fieldConditions, currEnv.Lang.GetText("Replication processing:", new Object[0]),
				 SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Processing type:", new Object[0]));

		CCombo comboFieldReplicationProc = rightSide.MakeCombo(fieldConditions, null,
															SWT.READ_ONLY, 0, "FIELDREPLICATIONPROC", 120);

		fillReplicationProcCombo(comboFieldReplicationProc, 0);

		rightSide.MakeHeader(fieldConditions, "", SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeHeader(fieldConditions, currEnv.Lang.GetText("Output fields", new Object[0]),
				 			 SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Output target:", new Object[0]));

		CCombo comboTableOutputTarget = rightSide.MakeCombo(fieldConditions, null,
																SWT.READ_ONLY, 0, "FIELDOUTPUTTARGET", 120);

		fillOutputTargetCombo(comboTableOutputTarget, 0);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Table name contains:", new Object[0]));

		rightSide.MakeEdit(fieldConditions, "", 0, "FIELDTABLEOUTPUTNAME", 100);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Field name contains:", new Object[0]));

		rightSide.MakeEdit(fieldConditions, "", 0, "FIELDOUTPUTNAME", 100);

		container = rightSide.MakeGroup(fieldConditions, 0, "", new GridLayout(1, true), 0, 3);

		rightSide.MakeSensitive(container, szMoreLess, "FIELDOUTPUTMORE", 20);

		// this is where all the stuff will be that is only visible when "more..." is selected
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Validity:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllActiveNotActive, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_VALID", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("CCSID:", new Object[0]), "MOREFIELDOUTPUT");
		comboCCSID = rightSide.MakeCombo(fieldConditions, null, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_CCSID", 100);
		fillCCSIDCombo(comboCCSID, comboTableOutputTarget);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Part of key:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_ISKEY", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Active:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_ACTIVE", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Nullable:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_NULLABLE", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Field type category:", new Object[0]), "MOREFIELDOUTPUT");
		comboFieldType = rightSide.MakeCombo(fieldConditions, null, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_TYPE", 130);
		fillFieldTypeCombo(comboFieldType);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Redefines another field:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_REDEF", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Part of a field table:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_OCCURS", 100);

		rightSide.hideControls(fieldConditions, "MOREFIELDOUTPUT");

		// One listener serves every tagged control and dispatches on its data id. The id strings
		// here must match the ids given at creation.
		Listener modifyListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Events can still arrive while the children are being disposed on a rebuild.
				if (e.widget.isDisposed()) return;
				String Id = (String) e.widget.getData();
				// Controls created without an id are ignored.
				if (Id == null) return;
				boolean bMore;
				switch (Id) {
					case "FIELDSOURCETYPE" :
						rightSide.setContentForControl(fieldConditions, "FIELDTABLEINPUTNAME", "");
						rightSide.setContentForControl(fieldConditions, "FIELDINPUTNAME", "");
						// A new source type makes the old name filters and "more" choices
						// meaningless, so they are cleared and reset.
						initComboItems(fieldConditions, "MOREFIELDINPUT");
						break;
					case "FIELDINPUTMORE" :
						// The toggle content is "0" while collapsed and "1" while expanded.
						// Reading "0" means expand, and the stored value is flipped to match.
						bMore = rightSide.getContentOfControl(fieldConditions, "FIELDINPUTMORE").equals("0");
						// show either the "more" or the "less" controls
						rightSide.showControls(fieldConditions, "MOREFIELDINPUT", bMore);
						rightSide.setContentForControl(fieldConditions, "FIELDINPUTMORE", bMore ? "1" : "0");
						// The composite must be resized to its new preferred size before the
						// parent recomputes its scroll area.
						fieldConditions.setSize(fieldConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
						// just needed to recompute the scrolled composite
						fieldConditions.getParent().notifyListeners(SWT.Resize, new Event());
						break;
					case "FIELDTABLEINPUTNAME" :
					case "FIELDINPUTNAME" :
					case "MOREFIELDINPUT_VALID" :
					case "MOREFIELDINPUT_CCSID" :
					case "MOREFIELDINPUT_ISKEY" :
					case "MOREFIELDINPUT_ACTIVE" :
					case "MOREFIELDINPUT_NULLABLE" :
					case "MOREFIELDINPUT_TYPE" :
					case "MOREFIELDINPUT_REDEF" :
					case "MOREFIELDINPUT_OCCURS" :
						// an input criterion needs an input source type other than the first entry
						if (comboTableSourceType.getSelectionIndex() == 0)
							comboTableSourceType.select(1);
						break;
					case "FIELDTABLEOUTPUTNAME" :
					case "FIELDOUTPUTNAME" :
						// Only a non-empty name forces an output target, so clearing the text does
						// not pick one.
						if (comboTableOutputTarget.getSelectionIndex() == 0 && !rightSide.getContentOfControl(fieldConditions, Id).isEmpty())
							comboTableOutputTarget.select(1);
						break;
					case "MOREFIELDOUTPUT_VALID" :
					case "MOREFIELDOUTPUT_CCSID" :
					case "MOREFIELDOUTPUT_NULLABLE" :
					case "MOREFIELDOUTPUT_TYPE" :
					case "MOREFIELDOUTPUT_REDEF" :
					case "MOREFIELDOUTPUT_ISKEY" :
					case "MOREFIELDOUTPUT_ACTIVE" :
					case "MOREFIELDOUTPUT_OCCURS" :
						// Index 0 of these combos is "all", so only a real restriction forces an
						// output target.
						if (comboTableOutputTarget.getSelectionIndex() == 0) {
							CCombo combo = (CCombo) rightSide.getControl(fieldConditions, Id);
							int selection = combo.getSelectionIndex();
							if (selection > 0)
								comboTableOutputTarget.select(1);
						}
						break;
					case "FIELDOUTPUTMORE" :
						bMore = rightSide.getContentOfControl(fieldConditions, "FIELDOUTPUTMORE").equals("0");
						// show either the "more" or the "less" controls
						rightSide.showControls(fieldConditions, "MOREFIELDOUTPUT", bMore);
						rightSide.setContentForControl(fieldConditions, "FIELDOUTPUTMORE", bMore ? "1" : "0");
						fieldConditions.setSize(fieldConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
						// just needed to recompute the scrolled composite
						fieldConditions.getParent().notifyListeners(SWT.Resize, new Event());
						break;
					case "FIELDOUTPUTTARGET" :
						rightSide.setContentForControl(fieldConditions, "FIELDTABLEOUTPUTNAME", "");
						rightSide.setContentForControl(fieldConditions, "FIELDOUTPUTNAME", "");
						initComboItems(fieldConditions, "MOREFIELDOUTPUT");
						break;
					case "FIELDREPLICATIONCOND" :
						// Index 0 turns replication off: the output target and processing are
						// reset with it, but the source type is kept.
						if (comboFieldReplicationCond.getSelectionIndex() == 0) {
							comboTableOutputTarget.select(0);
							comboFieldReplicationProc.select(0);
						}
						else {
							initComboItems(fieldConditions, "MOREFIELDREPLCOND");
							if (comboTableSourceType.getSelectionIndex() == 0)
								comboTableSourceType.select(1);
							if (comboTableOutputTarget.getSelectionIndex() == 0)
								comboTableOutputTarget.select(1);
						}
						break;
					case "FIELDREPLICATIONPROC" :
						if (comboFieldReplicationProc.getSelectionIndex() == 0) {
							comboTableOutputTarget.select(0);
							comboFieldReplicationCond.select(0);
						}
						else {
							if (comboTableSourceType.getSelectionIndex() == 0)
								comboTableSourceType.select(1);
							if (comboTableOutputTarget.getSelectionIndex() == 0)
								comboTableOutputTarget.select(1);
						}
						break;
					case "FIELDLINKAGEMORE" :
						bMore = rightSide.getContentOfControl(fieldConditions, "FIELDLINKAGEMORE").equals("0");
						// show either the "more" or the "less" controls
						rightSide.showControls(fieldConditions, "MOREFIELDREPLCOND", bMore);
						rightSide.setContentForControl(fieldConditions, "FIELDLINKAGEMORE", bMore ? "1" : "0");
						fieldConditions.setSize(fieldConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
						// just needed to recompute the scrolled composite
						fieldConditions.getParent().notifyListeners(SWT.Resize, new Event());
						break;
					case "MOREFIELDREPLCOND_SCOPE" :
						// A scope only makes sense with replication, so choosing one switches both
						// replication combos on, along with a source and a target.
						if (comboFieldReplicationCond.getSelectionIndex() == 0 &&
							comboFieldReplicationProc.getSelectionIndex() == 0) {
							comboFieldReplicationCond.select(1);
							comboFieldReplicationProc.select(1);
							if (comboTableSourceType.getSelectionIndex() == 0)
								comboTableSourceType.select(1);
							if (comboTableOutputTarget.getSelectionIndex() == 0)
								comboTableOutputTarget.select(1);
						}
						break;
				}
				// enable the query button only when an input source type or an output target is chosen
				if (queryButton != null)
					rightSide.enableControl(queryButton, comboTableSourceType.getSelectionIndex() != 0 ||
														 comboTableOutputTarget.getSelectionIndex() != 0);
				// This runs after every case and overrides the switch. The replication condition
				// and processing stay at index 0 unless both a source and a target are chosen, and
				// then neither may be 0. Example: resetting the target to 0 in the
				// "FIELDREPLICATIONCOND" case also forces both replication combos back to 0.
				if (comboTableSourceType.getSelectionIndex() == 0 ||
					comboTableOutputTarget.getSelectionIndex() == 0) {
					comboFieldReplicationCond.select(0);
					comboFieldReplicationProc.select(0);
				}
				if (comboTableSourceType.getSelectionIndex() != 0 &&
					comboTableOutputTarget.getSelectionIndex() != 0) {
					if (comboFieldReplicationCond.getSelectionIndex() == 0)
						comboFieldReplicationCond.select(1);
					if (comboFieldReplicationProc.getSelectionIndex() == 0)
						comboFieldReplicationProc.select(1);
				}
			}
		};
		// The listener is attached only after all controls are built and filled, so the setup
		// above never runs the rules.
		rightSide.addModifyListeners(fieldConditions, modifyListener);
		
		// The panel starts with no source type and no target, so the button starts disabled to
		// match the rule in the listener.
		if (queryButton != null)
			rightSide.enableControl(queryButton, false);
	}

}
