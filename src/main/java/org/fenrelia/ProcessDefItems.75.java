package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {

	private Properties workProcessDef;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Shows the expandable section for the storage sizes and the LUW paging threshold and limit.
	 */
	private void showStorageSizesSection(boolean isOpen) {

		Composite dialog = rightSide.prepareExpandBarDialog(showView, 2);

		String LOG_REC_SIZE = getAndMarkParameterAsUsed("Log_Rec_Size", "256000");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Maximum record/block size:"));
		Text editLogRecSize = rightSide.MakeEdit(dialog, LOG_REC_SIZE, "Log_Rec_Size", 100);
		rightSide.addNumericVerifyListener(editLogRecSize);

		String SQL_DA_SIZE = getAndMarkParameterAsUsed("SQL_DA_Size", "128000");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Maximum size of SQLDA description area:"), "SQL_DA_Size_LABEL");
		Text editSQLDASize = rightSide.MakeEdit(dialog, SQL_DA_SIZE, "SQL_DA_Size", 100);
		rightSide.addNumericVerifyListener(editSQLDASize);

		String SQL_DML_SIZE = getAndMarkParameterAsUsed("SQL_DML_Size", "128000");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Maximum size of DML Statements:"), "SQL_DML_Size_LABEL");
		Text editDMLSize = rightSide.MakeEdit(dialog, SQL_DML_SIZE, "SQL_DML_Size", 100);
		rightSide.addNumericVerifyListener(editDMLSize);

		String DML_ARRAY_SIZE = getAndMarkParameterAsUsed("DML_Array_Size", "1000");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Size of SQL parameter arrays:"), "DML_Array_Size_LABEL");
		Text editSQLArraySize = rightSide.MakeEdit(dialog, DML_ARRAY_SIZE, "DML_Array_Size", 100);
		rightSide.addNumericVerifyListener(editSQLArraySize);

		// Both combos offer the same presets. Other numbers can be typed, limited to digits by the
		// verify listener.
		String[] texts = {"0", "1", "5", "10", "50", "100", "500"};
		String LUW_StorageThreshold = getAndMarkParameterAsUsed("LUW_StorageThreshold", "500 KB");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Threshold for paging of LUW data:"), "LUW_STORAGETHRESHOLD_LABEL");
		// Four columns keep the combo and its three unit radios on one row.
		Composite container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, false), 0);
		CCombo comboThreshold = rightSide.MakeCombo(container, texts, SWT.NONE, 0, "LUW_STORAGETHRESHOLD");
		// The stored value carries its unit as text. The number goes into the combo and the unit
		// picks a radio by substring match, so a stored value without a unit, like the empty
		// default limit, checks no radio.
		comboThreshold.setText(Integer.toString(AgentCommunication.parseInt(LUW_StorageThreshold)));
		rightSide.addNumericVerifyListener(comboThreshold);
		rightSide.MakeRadio(container, "KB", SWT.NONE, LUW_StorageThreshold.contains("KB"), "LUW_STORAGETHRESHOLD_KB");
		rightSide.MakeRadio(container, "MB", SWT.NONE, LUW_StorageThreshold.contains("MB"), "LUW_STORAGETHRESHOLD_MB");
		rightSide.MakeRadio(container, "GB", SWT.NONE, LUW_StorageThreshold.contains("GB"), "LUW_STORAGETHRESHOLD_GB");

		String LUW_StorageLimit = getAndMarkParameterAsUsed("LUW_StorageLimit", "");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Limit for paging of LUW data:"), "LUW_STORAGELIMIT_LABEL");
		container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, false), 0);
		CCombo comboLimit = rightSide.MakeCombo(container, texts, SWT.NONE, 0, "LUW_STORAGELIMIT");
		comboLimit.setText(Integer.toString(AgentCommunication.parseInt(LUW_StorageLimit)));
		rightSide.addNumericVerifyListener(comboLimit);
		rightSide.MakeRadio(container, "KB", SWT.NONE, LUW_StorageLimit.contains("KB"), "LUW_STORAGELIMIT_KB");
		rightSide.MakeRadio(container, "MB", SWT.NONE, LUW_StorageLimit.contains("MB"), "LUW_STORAGELIMIT_MB");
		rightSide.MakeRadio(container, "GB", SWT.NONE, LUW_StorageLimit.contains("GB"), "LUW_STORAGELIMIT_GB");

		// set enabled/disabled status of sub controls
		int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0"));
		// Controls are enabled by output stage: above 0 the LUW paging controls, above 1 the SQLDA
		// size, above 2 the DML size and array size. The record size is never disabled here.
		rightSide.enableControls(dialog, "LUW_", outputStage > 0);
		rightSide.enableControls(dialog, "SQL_DA_Size", outputStage > 1);
		rightSide.enableControls(dialog, "SQL_DML_Size", outputStage > 2);
		rightSide.enableControls(dialog, "DML_Array_Size", outputStage > 2);

		BOSExpandItem item = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Storage allocations"), "SIZESSECTION", isOpen);
		Listener sectionRemoveListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseUp:
					// Clearing the six entries drops the section's settings from the working
					// definition before the section itself is disposed.
					if (workProcessDef != null) {
						changeWorkingProcessDef("Log_Rec_Size", (String)null);
						changeWorkingProcessDef("SQL_DA_Size", (String)null);
						changeWorkingProcessDef("SQL_DML_Size", (String)null);
						changeWorkingProcessDef("DML_Array_Size", (String)null);
						changeWorkingProcessDef("LUW_StorageThreshold", (String)null);
						changeWorkingProcessDef("LUW_StorageLimit", (String)null);
					}

					// Remove the expandable section
					((BOSExpandItem)event.data).dispose();

					// Notify the view about the changed process definition
					event = new Event();
					// The view is told about the change only after disposal, with the same
					// Properties object as data.
					event.data = workProcessDef;
					showView.notifyListeners(SWT.Modify, event);
					break;
				default:
					break;
				}
			}
		};
		rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"),
				"REMOVEBUTTON");

		// Attach the listeners to the created controls
		rightSide.addModifyListeners(dialog, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// Events from controls without an id are ignored.
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;
				int size;
				switch (Id) {
				case "Log_Rec_Size":
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, Id));
					if (size > 0) {
						rightSide.setControlProblem(dialog, Id,
								AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, Id)) == 0,
								currEnv.Lang.GetText("Please enter a non-zero value."));
						// A value equal to the default shown on creation, 256000, is passed as 0
						// rather than as the number itself.
						changeWorkingProcessDef(Id, (size == 256000) ? 0 : size);
					}
					break;
				case "SQL_DA_Size":
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, Id));
					if (size > 0) {
						rightSide.setControlProblem(dialog, Id,
								AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, Id)) == 0,
								currEnv.Lang.GetText("Please enter a non-zero value."));
						changeWorkingProcessDef(Id, (size == 128000) ? 0 : size);
					}
					break;
				case "SQL_DML_Size":
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, Id));
					if (size > 0) {
						rightSide.setControlProblem(dialog, Id,
								AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, Id)) == 0,
								currEnv.Lang.GetText("Please enter a non-zero value."));
						changeWorkingProcessDef(Id, (size == 128000) ? 0 : size);
					}
					break;
				case "DML_Array_Size":
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, Id));
					if (size > 0) {
						rightSide.setControlProblem(dialog, Id,
								AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, Id)) == 0,
								currEnv.Lang.GetText("Please enter a non-zero value."));
						changeWorkingProcessDef(Id, (size == 2000) ? 0 : size);
					}
					break;
				case "LUW_STORAGETHRESHOLD":
				case "LUW_STORAGETHRESHOLD_KB":
				case "LUW_STORAGETHRESHOLD_MB":
				case "LUW_STORAGETHRESHOLD_GB":
				case "LUW_STORAGELIMIT":
				case "LUW_STORAGELIMIT_KB":
				case "LUW_STORAGELIMIT_MB":
				case "LUW_STORAGELIMIT_GB":
					// All eight ids share one handler because the threshold and the limit are
					// checked against each other, so any change to either number or unit
					// recomputes both.
					String valueThreshold = comboThreshold.getText();
					// The size is turned into bytes for the comparison, for example 5 with MB
					// checked gives 5 * 1048576 = 5242880. The long literals keep larger values
					// such as 500 GB (536870912000) from overflowing int.
					long sizeThreshold = AgentCommunication.parseInt(valueThreshold);
					if (rightSide.isControlChecked(dialog, "LUW_STORAGETHRESHOLD_KB")) {
						valueThreshold += "KB";
						sizeThreshold *= 1024;
					} else if (rightSide.isControlChecked(dialog, "LUW_STORAGETHRESHOLD_MB")) {
						valueThreshold += "MB";
						sizeThreshold *= 1024L * 1024L;
					} else if (rightSide.isControlChecked(dialog, "LUW_STORAGETHRESHOLD_GB")) {
						valueThreshold += "GB";
						sizeThreshold *= 1024L * 1024L * 1024L;
					}
					if (valueThreshold.equals("500 KB"))
						valueThreshold = null;

					String valueLimit = comboLimit.getText();
					long sizeLimit = AgentCommunication.parseInt(valueLimit);
					if (rightSide.isControlChecked(dialog, "LUW_STORAGELIMIT_KB")) {
						valueLimit += "KB";
						sizeLimit *= 1024;
					} else if (rightSide.isControlChecked(dialog, "LUW_STORAGELIMIT_MB")) {
						valueLimit += "MB";
						sizeLimit *= 1024L * 1024L;
					} else if (rightSide.isControlChecked(dialog, "LUW_STORAGELIMIT_GB")) {
						valueLimit += "GB";
						sizeLimit *= 1024L * 1024L * 1024L;
					}
                    // A limit is only written when it is positive, so an empty or zero limit
                    // leaves the stored entry as it was. Both controls get the same problem flag,
                    // for example 1 MB (1048576) against 500 KB (512000) passes, but 500 KB
                    // against 1 MB is flagged.
                    if (sizeLimit > 0L) {
                        rightSide.setControlProblem(dialog, "LUW_STORAGELIMIT", sizeLimit > 0L && sizeLimit <= sizeThreshold,
                                currEnv.Lang.GetText("A given limit must be bigger than the threshold."));
                        rightSide.setControlProblem(dialog, "LUW_STORAGETHRESHOLD", sizeLimit > 0L && sizeLimit <= sizeThreshold,
                                currEnv.Lang.GetText("A given limit must be bigger than the threshold."));
                        changeWorkingProcessDef("LUW_StorageLimit", valueLimit);
                    }
					// Same rule for the threshold: a zero or empty number never overwrites the
					// stored value.
					if (sizeThreshold > 0L) {
						changeWorkingProcessDef("LUW_StorageThreshold", valueThreshold);
					}
					break;
				case "Output_Stage":
					// set enabled/disabled status of sub controls
					int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0"));
					rightSide.enableControls(dialog, "LUW_", outputStage > 0);
					rightSide.enableControls(dialog, "SQL_DA_Size", outputStage > 1);
					rightSide.enableControls(dialog, "SQL_DML_Size", outputStage > 2);
					rightSide.enableControls(dialog, "DML_Array_Size", outputStage > 2);
					break;
				}
			}
		});
	}

	/**
	 * Shows the section for additional output files, if at least one additional output target is defined.
	 */
	private void showAdditionalOutputfilesSection() {
		// This removal runs even when no additional output target exists, because it comes before
		// the early return.
		removeParameter("Start_Process_On");
		// There are no additional files to be shown
		if (getAndMarkParameterAsUsed("Output_Target_Name.1", "").isEmpty())
			return;

		showAdditionalOutputfilesSection(false);
	}

}
