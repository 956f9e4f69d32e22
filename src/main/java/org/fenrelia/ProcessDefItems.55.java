package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems
{
	private RightSide		rightSide		= Dashboard.getEnvironment().mainRightSide;
	private Composite		showView;
	private Environment		currEnv 		= Dashboard.getEnvironment();

	/**
	 * Builds the "Information protocol writing" section. Each checkbox mirrors one bit of
	 * Output_Info_Flags, and a missing parameter counts as "0".
	 */
	private void showInfoFileSection(boolean isOpen)
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 1);

		// Bits used below: 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x800. Ext
		// uses bit 0x1 only.
		int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
		int Output_Info_Flags_Ext = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags_Ext", "0"));
		String InputType = getAndMarkParameterAsUsed("Input_Type", "");
		String Input_Source_Type = getAndMarkParameterAsUsed("Input_Source_Type", "");
		
		Composite container;

		container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 0);
		rightSide.MakeLabel(container, currEnv.Lang.GetText ("General"), SWT.NONE, 1);
		rightSide.MakeCheck(container, currEnv.Lang.GetText ("General information"),
						(Output_Info_Flags&0x10) != 0, "INFO_GENERAL_INFO");

		container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 0);
		rightSide.MakeLabel(container, currEnv.Lang.GetText ("Input"), SWT.NONE, 1);
		// This checkbox and the IDMS one below exist only for these input types, so their ids may
		// be absent from the dialog.
		if ( InputType.equals("BATCH_COMPARE") )
			rightSide.MakeCheck(container, currEnv.Lang.GetText ("Duplicate key values in batch compare"),
							(Output_Info_Flags&0x8) != 0, "INFO_BC_DUP_KEY_VALUE");
		rightSide.MakeCheck(container, currEnv.Lang.GetText ("Discarded input CDC data for not repository defined objects"),
						(Output_Info_Flags&0x2) != 0, "INFO_NOT_SELECTED_INPUT_OBJ");
		if ( (InputType.equals ("CDC_LOG") || InputType.equals ("CDC_NRT")) && Input_Source_Type.equals("IDMS") )
			rightSide.MakeCheck(container, currEnv.Lang.GetText ("Discarded IDMS data records without AREA reference"),
							(Output_Info_Flags&0x20) != 0, "INFO_IDMS_NO_AREA_INFO");

		container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 0);
		rightSide.MakeLabel(container, currEnv.Lang.GetText ("Processing"), SWT.NONE, 1);
		rightSide.MakeCheck(container, currEnv.Lang.GetText ("Suppression of undo/redo CDC data because of missing LUW start"),
						(Output_Info_Flags&0x40) != 0, "INFO_NO_START_LUW_INFO");
		rightSide.MakeCheck(container, currEnv.Lang.GetText ("Discarded CDC data due to repository defined processing rules"),
						(Output_Info_Flags&0x100) != 0, "INFO_REPODISCARDED_INFO");
		rightSide.MakeCheck(container, currEnv.Lang.GetText ("Applied correction of invalid field data"),
				(Output_Info_Flags&0x80) != 0, "INFO_INVALID_DATA_INFO");
		// This checkbox is inverted: it is checked when bit 0x1 of Output_Info_Flags_Ext is clear.
		// It also needs 0x80 in Output_Info_Flags. For example, flags 0x80 with ext 0 shows
		// checked, and ext 1 shows unchecked.
		rightSide.MakeCheck(container, currEnv.Lang.GetText("Applied correction of all-zero field data"),
				((Output_Info_Flags & 0x80) != 0) && ((Output_Info_Flags_Ext & 0x1) == 0), "INFO_INVALID_DATA_INFO_SILENCE");
		rightSide.MakeCheck(container, currEnv.Lang.GetText ("DB2 LOB data inconsistency (missing LOB image copy entry)"),
						(Output_Info_Flags&0x800) != 0, "INFO_MISSING_LOB_INFO");

		container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 0);
		rightSide.MakeLabel(container, currEnv.Lang.GetText ("Output"), SWT.NONE, 1);
		rightSide.MakeCheck(container, currEnv.Lang.GetText ("Generation of DML statements with no effect"),
						(Output_Info_Flags&0x1) != 0, "INFO_SUPPRESSED_SQL_DML");
		rightSide.MakeCheck(container, currEnv.Lang.GetText ("Applied modifications with no or multiple hits"),
						(Output_Info_Flags&0x4) != 0, "INFO_ROWS_AFFECTED_NE_1");
		rightSide.MakeCheck(container, currEnv.Lang.GetText ("Conflict detection hits"),
						(Output_Info_Flags&0x200) != 0, "INFO_CONFLICT_DETECTED_INFO");

		BOSExpandItem item = rightSide.setExpandItem(dialog, -1, currEnv.Lang.GetText ("Information protocol writing"), "INFOFILESECTION", isOpen);
		org.eclipse.swt.widgets.Listener removeListener = new org.eclipse.swt.widgets.Listener()
		{
			public void handleEvent (Event event)
			{
				// Removing the section resets Output_Info_Flags to 0 before disposing the item
				// passed in event.data.
				changeWorkingProcessDef("Output_Info_Flags", 0);
				((BOSExpandItem)event.data).dispose();
			}
		};
		rightSide.addExpandItemButton(item, "minus_16x16.png", removeListener, currEnv.Lang.GetText ("Remove settings"), "REMOVEBUTTON");

		rightSide.addModifyListeners(dialog, new Listener() {

			@Override
			public void handleEvent(Event e) {

				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;

				// Dependency ids recompute which options are available; each checkbox id toggles a
				// single bit and writes the whole value back.
				switch (Id) {

				case "Output_Stage":
				case "Output_File_Type":
				case "Output_Type":
				case "Process_Flags":
				case "Input_Flags":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0"));
						int Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
						int Process_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Process_Flags", "0"));
						int Input_Flags = getAndMarkParameterFlagsAsUsed("Input_Flags");
						String Input_Source_Type = getAndMarkParameterAsUsed("Input_Source_Type", "");

						// special handle for loader
						boolean isLoader = (Output_File_Type & 0x10) != 0;
						boolean isApply = true;
						// Apply-type output needs stage 3 or higher, no loader file type and an
						// Output_Type of REPOSITORY or TARGET. The rows-affected and conflict
						// options follow this value.
						if (outputStage < 3 || isLoader)
							isApply = false;
						else
						{
							if (!getAndMarkParameterAsUsed("Output_Type","").equals("REPOSITORY") &&
								!getAndMarkParameterAsUsed("Output_Type","").equals("TARGET") )
								isApply = false;
						}

						boolean dupvalues = (Input_Flags&0x80) != 0;
						// Each option that ends up disabled is also unchecked, so an unavailable
						// option never shows as selected.
						dupvalues = rightSide.enableControl(dialog, "INFO_BC_DUP_KEY_VALUE", dupvalues);
						if (!dupvalues)
							rightSide.setControlChecked(dialog, "INFO_BC_DUP_KEY_VALUE", false);

						boolean idmsnoarea = (Process_Flags&0x8) != 0;
						idmsnoarea = rightSide.enableControl(dialog, "INFO_IDMS_NO_AREA_INFO", idmsnoarea);
						if (!idmsnoarea)
							rightSide.setControlChecked(dialog, "INFO_IDMS_NO_AREA_INFO", false);

						// Stage 0 never offers the missing-LUW-start option, even when
						// Process_Flags bit 0x4 is set.
						boolean nostartluw = (outputStage > 0 && (Process_Flags&0x4) != 0);
						nostartluw = rightSide.enableControl(dialog, "INFO_NO_START_LUW_INFO", nostartluw);
						if (!nostartluw)
							rightSide.setControlChecked(dialog, "INFO_NO_START_LUW_INFO", false);

						boolean repodiscarded = outputStage > 1;
						repodiscarded = rightSide.enableControl(dialog, "INFO_REPODISCARDED_INFO", repodiscarded);
						if (!repodiscarded)
							rightSide.setControlChecked(dialog, "INFO_REPODISCARDED_INFO", false);

						boolean datacorrection = (outputStage > 1 && (Process_Flags&0x1) != 0);
						if (!rightSide.enableControl(dialog, "INFO_INVALID_DATA_INFO", datacorrection))
							rightSide.setControlChecked(dialog, "INFO_INVALID_DATA_INFO", false);
						// The silence option is available only when invalid-data correction is
						// available and bit 0x80 is already set in the stored flags.
						datacorrection = datacorrection && (Output_Info_Flags & 0x80) != 0;
						datacorrection = rightSide.enableControl(dialog, "INFO_INVALID_DATA_INFO_SILENCE", datacorrection);
						if (!datacorrection)
							rightSide.setControlChecked(dialog, "INFO_INVALID_DATA_INFO_SILENCE", false);

						boolean suppressed = (outputStage > 2 && !isLoader);
						suppressed = rightSide.enableControl(dialog, "INFO_SUPPRESSED_SQL_DML", suppressed);
						if (!suppressed)
							rightSide.setControlChecked(dialog, "INFO_SUPPRESSED_SQL_DML", false);
						
						boolean affected = isApply;
						affected = rightSide.enableControl(dialog, "INFO_ROWS_AFFECTED_NE_1", affected);
						if (!affected)
							rightSide.setControlChecked(dialog, "INFO_ROWS_AFFECTED_NE_1", false);

						boolean conflict = isApply;
						conflict = rightSide.enableControl(dialog, "INFO_CONFLICT_DETECTED_INFO", conflict);
						if (!conflict)
							rightSide.setControlChecked(dialog, "INFO_CONFLICT_DETECTED_INFO", false);
						
						boolean lobinfo = (Input_Source_Type.equals("DB2_ICOPY") && outputStage > 1);
						lobinfo = rightSide.enableControl(dialog, "INFO_MISSING_LOB_INFO", lobinfo);
						if (!lobinfo)
							rightSide.setControlChecked(dialog, "INFO_MISSING_LOB_INFO", false);
					}
					break;

				case "INFO_GENERAL_INFO":
					{
						// The flags are re-read before toggling so the other bits are preserved.
						// For example, 0x12 with this box unchecked becomes 0x02.
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						if (rightSide.isControlChecked((Control)e.widget))
							Output_Info_Flags |= 0x10;
						else
							Output_Info_Flags &= ~0x10;
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;

				case "INFO_BC_DUP_KEY_VALUE":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						if (rightSide.isControlChecked((Control)e.widget))
							Output_Info_Flags |= 0x8;
						else
							Output_Info_Flags &= ~0x8;
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;

				case "INFO_NOT_SELECTED_INPUT_OBJ":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						if (rightSide.isControlChecked((Control)e.widget))
							Output_Info_Flags |= 0x2;
						else
							Output_Info_Flags &= ~0x2;
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;

				case "INFO_IDMS_NO_AREA_INFO":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						if (rightSide.isControlChecked((Control)e.widget))
							Output_Info_Flags |= 0x20;
						else
							Output_Info_Flags &= ~0x20;
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;

				case "INFO_NO_START_LUW_INFO":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						if (rightSide.isControlChecked((Control)e.widget))
							Output_Info_Flags |= 0x40;
						else
							Output_Info_Flags &= ~0x40;
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;

				case "INFO_REPODISCARDED_INFO":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						if (rightSide.isControlChecked((Control)e.widget))
							Output_Info_Flags |= 0x100;
						else
							Output_Info_Flags &= ~0x100;
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;

				case "INFO_INVALID_DATA_INFO":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						// The silence option depends on this one. Enabling restores its checked
						// state from the stored Ext bit, and disabling clears the checkbox only,
						// not the stored Ext value.
						if (rightSide.isControlChecked((Control)e.widget)) {
							Output_Info_Flags |= 0x80;
							rightSide.enableControl(dialog, "INFO_INVALID_DATA_INFO_SILENCE", true);
							int Output_Info_Flags_Ext = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags_Ext", "0"));
							rightSide.setControlChecked(dialog, "INFO_INVALID_DATA_INFO_SILENCE", (Output_Info_Flags_Ext & 0x1) == 0);
						} else {
							Output_Info_Flags &= ~0x80;
							rightSide.enableControl(dialog, "INFO_INVALID_DATA_INFO_SILENCE", false);
							rightSide.setControlChecked(dialog, "INFO_INVALID_DATA_INFO_SILENCE", false);
						}
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;

				case "INFO_INVALID_DATA_INFO_SILENCE":
					{
						Control silenceCtl = (Control)e.widget;
						// Only an enabled, live control writes the Ext bit. A disabled option
						// therefore leaves Output_Info_Flags_Ext untouched.
						if (silenceCtl != null && !silenceCtl.isDisposed() && silenceCtl.isEnabled())
						{
							int Output_Info_Flags_Ext = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags_Ext", "0"));
							// Checked clears bit 0x1 and unchecked sets it, matching the inverted
							// display rule used when the dialog is built.
							if (rightSide.isControlChecked((Control) e.widget))
								Output_Info_Flags_Ext = Output_Info_Flags_Ext & ~0x1;
							else
								Output_Info_Flags_Ext = Output_Info_Flags_Ext | 0x1;
							changeWorkingProcessDef("Output_Info_Flags_Ext", Output_Info_Flags_Ext);
						}
					}
					break;

				case "INFO_MISSING_LOB_INFO":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						if (rightSide.isControlChecked((Control)e.widget))
							Output_Info_Flags |= 0x800;
						else
							Output_Info_Flags &= ~0x800;
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;

				case "INFO_SUPPRESSED_SQL_DML":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						if (rightSide.isControlChecked((Control)e.widget))
							Output_Info_Flags |= 0x1;
						else
							Output_Info_Flags &= ~0x1;
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;

				case "INFO_ROWS_AFFECTED_NE_1":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						if (rightSide.isControlChecked((Control)e.widget))
							Output_Info_Flags |= 0x4;
						else
							Output_Info_Flags &= ~0x4;
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;

				case "INFO_CONFLICT_DETECTED_INFO":
					{
						int Output_Info_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Info_Flags", "0"));
						if (rightSide.isControlChecked((Control)e.widget))
							Output_Info_Flags |= 0x200;
						else
							Output_Info_Flags &= ~0x200;
						changeWorkingProcessDef("Output_Info_Flags", Output_Info_Flags);
					}
					break;
				}
			}
		});
		
		// trigger validation
		Event event = new Event();
		event.widget = dialog;
		event.type = SWT.Modify;
		event.data = "Output_Type";
		// Sends one synthetic Modify event through the listeners just added, so the enable/disable
		// rules below are applied once to the freshly built controls. Its data "Output_Type"
		// matches one of the dependency case labels rather than a checkbox id, so no flag is
		// rewritten.
		event.widget.notifyListeners(SWT.Modify, event);
	}

	/**
	 * Shows the protocol settings section if segmentation is active.
	 */
	private void showProtocolSettingsSection()
	{
		// Segmentation active ?
		boolean fSegmentation = AgentCommunication.parseInt(getAndMarkParameterAsUsed("OUTPUT_BAD_SEG_SIZE", "")) > 0;
  		// Segmentation counts as active if any one of the bad, log or info segment sizes is
  		// positive.
  		fSegmentation |= AgentCommunication.parseInt(getAndMarkParameterAsUsed("OUTPUT_LOG_SEG_SIZE", "")) > 0;
  		fSegmentation |= AgentCommunication.parseInt(getAndMarkParameterAsUsed("OUTPUT_INFO_SEG_SIZE", "")) > 0;
  		// Without segmentation the protocol settings section is not shown at all.
  		if (!fSegmentation)
  			return;

  		// When segmentation is active, the section is shown collapsed.
  		showProtocolSettingsSection (false);
	}

}
