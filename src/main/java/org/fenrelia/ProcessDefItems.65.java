package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Builds collapsible sections for process definition parameters in the right side panel. Every
 * edit is written through changeWorkingProcessDef, then showView is sent SWT.Modify with
 * workProcessDef as event data.
 */
public class ProcessDefItems {
	private Properties				workProcessDef;
	/**
	 * The field holds the right side panel the environment had when this object was created. A
	 * later replacement of mainRightSide is not seen here.
	 */
	private RightSide				rightSide			= Dashboard.getEnvironment().mainRightSide;
	private Composite				showView;
	private Environment				currEnv				= Dashboard.getEnvironment();

	private void showBUBCRecLengthSection(boolean isOpen) {
		Composite	dialog;
		String		Input_RecLen;
		Text		bubcEditRecLen;
		CCombo		bubcComboRecLen;

		// The trailing index comments must match the combo indices in both switches below, so keep
		// this order in step with them.
		String[] bubcRecLenOptions = {	currEnv.Lang.GetText("Taken from repository input object"),	// 0
				currEnv.Lang.GetText("Record ends at CR/LF"),											// 1
				currEnv.Lang.GetText("Record ends at CR or LF"),										// 2
				currEnv.Lang.GetText("File was transferred with FTP binary and QUOTE SITE RDW"),		// 3
				currEnv.Lang.GetText("Manual definition") };											// 4
		
		dialog				= rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Data record length detection:"));
		bubcComboRecLen	= rightSide.MakeCombo(dialog, bubcRecLenOptions, 0, 0, "COMBORECLEN");

		rightSide.MakeFiller(dialog);

		Input_RecLen	= getAndMarkParameterAsUsed("Input_RecLen", "");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Data record length specification:"), "RECLEN_LABEL");
		bubcEditRecLen	= rightSide.MakeEdit(dialog, "", "RECLEN", 50);
		rightSide.addNumericVerifyListener(dialog, "RECLEN");

		rightSide.MakeFiller(dialog, "RECLEN_FILLER");

		// Set initial value
		
		switch (Input_RecLen) {
		// On load, an empty value maps to index 0, "-1", "-2" and "-3" map to indices 1 to 3, and
		// anything else counts as a manual length and is copied into the edit field.
		case "":								// Take from repository
			bubcComboRecLen.select(0);
			rightSide.enableControls(dialog, "RECLEN", false);
			break;
		case "-1":								// Rec-ending at CRLF
			bubcComboRecLen.select(1);
			rightSide.enableControls(dialog, "RECLEN", false);
			break;
		case "-2":								// Rec-ending at CR or LF
			bubcComboRecLen.select(2);
			rightSide.enableControls(dialog, "RECLEN", false);
			break;
		case "-3":								// File transferred with FTP
			bubcComboRecLen.select(3);
			rightSide.enableControls(dialog, "RECLEN", false);
			break;
		default:								// Manual entry
			bubcComboRecLen.select(4);
			bubcEditRecLen.setText(Input_RecLen);
			break;
		}

		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Record length for sequential files"), "BUBCRECLENGTHSECTION", isOpen);

		Listener sectionRemoveListener = new Listener() {		// removes the section
			@Override
			public void handleEvent(Event event) {

				// With no working definition, only the display element is removed and nothing is
				// written.
				if (workProcessDef != null)						// remove the keyword
					changeWorkingProcessDef("Input_RecLen", null);

				((BOSExpandItem) event.data).dispose();			// destroy the display element

				// The incoming event's data held the expand item being disposed. A fresh event
				// carries the working definition to the listeners of showView instead.
				event				= new Event();
				event.data			= workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");


		rightSide.addModifyListeners(dialog, new Listener() {	// set the listener to all controls of the dialog
			@Override
			public void handleEvent(Event e) {
				// Events from controls without an ID are ignored, and no Modify notification is
				// sent for them.
				String	key = rightSide.getEventID(e);

				if (key == null)
					return;

				switch (key) {
				case "COMBORECLEN":
					// Index 0 removes the keyword rather than storing a value, so an absent
					// Input_RecLen reads back as "Taken from repository input object" on the next
					// load.
					switch (bubcComboRecLen.getSelectionIndex()) {
					case 0:
						rightSide.enableControls(dialog, "RECLEN", false);
						changeWorkingProcessDef("Input_RecLen", null);
						break;
					case 1:
						changeWorkingProcessDef("Input_RecLen", "-1");
						rightSide.enableControls(dialog, "RECLEN", false);
						break;
					case 2:
						changeWorkingProcessDef("Input_RecLen", "-2");
						rightSide.enableControls(dialog, "RECLEN", false);
						break;
					case 3:
						changeWorkingProcessDef("Input_RecLen", "-3");
						rightSide.enableControls(dialog, "RECLEN", false);
						break;
					case 4:
						// Manual definition enables the length row and resizes the expand item to
						// the dialog's new preferred height. The edit is cleared, so the check
						// below flags it until a length is typed.
						changeWorkingProcessDef("Input_RecLen", "-1");
						rightSide.enableControls(dialog, "RECLEN", true);
						expandItem.setHeight(dialog.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
						bubcEditRecLen.setText("");	
						break;
					}
					break;
				case "RECLEN":
					changeWorkingProcessDef("Input_RecLen", bubcEditRecLen.getText());
					break;
				}

				// The problem marker is raised only while the length field is enabled and empty.
				// The four automatic detection modes never flag it.
				rightSide.setControlProblem(dialog, bubcEditRecLen,
						bubcEditRecLen.isEnabled() && bubcEditRecLen.getText().isEmpty(), 
						currEnv.Lang.GetText("Please enter a record length."));

				Event event = new Event();
				event.data	= workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
	}

	/**
	 * The section appears only for BULK_TRANSFER with one of the listed source types and a
	 * non-empty PARALLEL_APPLY_MAX_SLOTID. It always starts collapsed.
	 */
	private void showParallelBulkSection() {
		String	inputSourceType;

		// check if we have a bulk transfer with a suitable input source
		switch (getAndMarkParameterAsUsed("Input_Type", "")) {
		case "BULK_TRANSFER":
			inputSourceType = getAndMarkParameterAsUsed("Input_Source_Type", "");
			switch (inputSourceType) {
			case "ADABAS_UNLOAD":
			case "DCD_UNLOAD":
			case "FILE":
			case "IDMS_BACKUP":
			case "DCD_EXTRACT":
			case "IMS_UNLOAD":
			case "DB2_ICOPY":
				if (!getAndMarkParameterAsUsed("PARALLEL_APPLY_MAX_SLOTID", "").isEmpty()) {
					showParallelBulkSection(false);
				}
				break;
			}
			break;
		}
	}

	private void showParallelBulkSection(boolean isOpen) {
		Composite	dialog;
		Text		editMaxSlots;

		dialog				= rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Split of input, processing and applying into n parallel processes:"));
		editMaxSlots		= rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("PARALLEL_APPLY_MAX_SLOTID", ""), "MAXSLOTS", 50);
		rightSide.addNumericVerifyListener(dialog, "MAXSLOTS");

		rightSide.MakeFiller(dialog);

		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Parallel bulk transfer processing"), "PARALLELBULKSECTION", isOpen);

		Listener sectionRemoveListener = new Listener() { // removes the section
			@Override
			public void handleEvent(Event event) {

				if (workProcessDef != null)
					changeWorkingProcessDef("PARALLEL_APPLY_MAX_SLOTID", null);

				((BOSExpandItem) event.data).dispose();

				event		= new Event();
				event.data	= workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

		rightSide.addModifyListeners(dialog, new Listener() {		// set the listener to all controls of the dialog
			@Override
			public void handleEvent(Event e) {
				String	key = rightSide.getEventID(e);

				if (key == null)
					return;

				switch (key) {
				case "MAXSLOTS":
					changeWorkingProcessDef("PARALLEL_APPLY_MAX_SLOTID", editMaxSlots.getText());
					break;
				}

				// Only an empty field raises the problem marker here.
				rightSide.setControlProblem(dialog, editMaxSlots, editMaxSlots.getText().isEmpty(), currEnv.Lang.GetText("Please enter a number between %d and %d.", 1, 255)); 

				Event event = new Event();
				event.data	= workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
	}

	/**
	 * The section appears only for CDC_NRT or CDC_LOG input with a non-empty
	 * PARALLEL_APPLY_MAX_SLOTID.
	 */
	private void showParallelCDCSection() {
		// check if we have a recorder workflow that could be tagged
		switch (getAndMarkParameterAsUsed("Input_Type", "")) {
		case "CDC_NRT":
		case "CDC_LOG":
			if (!getAndMarkParameterAsUsed("PARALLEL_APPLY_MAX_SLOTID", "").isEmpty()) {
				showParallelCDCSection(false);
			}
			break;
		}
	}

	private void showParallelCDCSection(boolean isOpen) {
		Composite	dialog;
		Text		editMaxSlots;

		dialog				= rightSide.prepareExpandBarDialog(showView, 3);
	
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Tagging of transactions for n parallel apply processes:"));
		editMaxSlots		= rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("PARALLEL_APPLY_MAX_SLOTID", ""), "MAXSLOTS", 50);
		rightSide.addNumericVerifyListener(dialog, "MAXSLOTS");
	
		rightSide.MakeFiller(dialog);
	
		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Parallel data apply processing preparations"), "PARALLELCDCSECTION", isOpen);
	
		Listener sectionRemoveListener = new Listener() { // removes the section
			@Override
			public void handleEvent(Event event) {
	
				if (workProcessDef != null)
					changeWorkingProcessDef("PARALLEL_APPLY_MAX_SLOTID", null);
	
				((BOSExpandItem) event.data).dispose();
	
				event		= new Event();
				event.data	= workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");
	
		rightSide.addModifyListeners(dialog, new Listener() {		// set the listener to all controls of the dialog
			@Override
			public void handleEvent(Event e) {
				String	key = rightSide.getEventID(e);
	
				if (key == null)
					return;
	
				switch (key) {
				case "MAXSLOTS":
					changeWorkingProcessDef("PARALLEL_APPLY_MAX_SLOTID", editMaxSlots.getText());
					break;
				}
				rightSide.setControlProblem(dialog, editMaxSlots, editMaxSlots.getText().isEmpty(), currEnv.Lang.GetText("Please enter a number between %d and %d.", 1, 255)); 
	
				Event event = new Event();
				event.data	= workProcessDef;
	
				showView.notifyListeners(SWT.Modify, event);
			}
		});
	}

	/**
	 * The section appears only for PIPE input with a non-empty PARALLEL_APPLY_MAX_SLOTID.
	 */
	private void showParallelApplySection() {
		// check if we have a pipe processing
		switch (getAndMarkParameterAsUsed("Input_Type", "")) {
		case "PIPE":
			if (!getAndMarkParameterAsUsed("PARALLEL_APPLY_MAX_SLOTID", "").isEmpty()) {
				showParallelApplySection(false);
			}
			break;
		}
	}

	private void showParallelApplySection(boolean isOpen) {
		Composite	dialog;
		Text		editMaxSlots;

		dialog				= rightSide.prepareExpandBarDialog(showView, 3);
	
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Split of processing and applying data of transactions into n parallel processes:"));
		editMaxSlots		= rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("PARALLEL_APPLY_MAX_SLOTID", ""), "MAXSLOTS", 50);
		rightSide.addNumericVerifyListener(dialog, "MAXSLOTS");
	
		rightSide.MakeFiller(dialog);
	
		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Parallel processing and apply of data"), "PARALLELAPPLYSECTION", isOpen);
	
		Listener sectionRemoveListener = new Listener() { // removes the section
			@Override
			public void handleEvent(Event event) {
	
				if (workProcessDef != null)
					changeWorkingProcessDef("PARALLEL_APPLY_MAX_SLOTID", null);
	
				((BOSExpandItem) event.data).dispose();
	
				event		= new Event();
				event.data	= workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");
	
		rightSide.addModifyListeners(dialog, new Listener() {		// set the listener to all controls of the dialog
			@Override
			public void handleEvent(Event e) {
				String	key = rightSide.getEventID(e);
	
				if (key == null)
					return;
	
				switch (key) {
				case "MAXSLOTS":
					// The value is trimmed before storing. For example, "0" or blanks remove the
					// keyword, while " 4 " is stored as "4". A "0" is removed from the definition
					// but, being non-empty, is not flagged below.
					String value	= editMaxSlots.getText().trim();
					// remove empty or zero value
					if (value.isEmpty() || AgentCommunication.parseInt(value) == 0)
						value = null;
					changeWorkingProcessDef("PARALLEL_APPLY_MAX_SLOTID", value);
					break;
				}
				rightSide.setControlProblem(dialog, editMaxSlots, editMaxSlots.getText().isEmpty(), currEnv.Lang.GetText("Please enter a number between %d and %d.", 1, 255)); 
	
				Event event = new Event();
				event.data	= workProcessDef;
	
				showView.notifyListeners(SWT.Modify, event);
			}
		});
	}

	private void showInputTimestampSelectionSection() {
		String InputType				= getAndMarkParameterAsUsed("Input_Type", "");
		String Input_Source_Type;
		String Input_From_Timestamp;
		String Input_To_Timestamp;

		// DB2_ICOPY and DB2M_UNLOAD sources return before the timestamps are read. All other
		// combinations fall through to the timestamp check.
		switch (InputType) {				// input types where some sources allow no selection
			case "BULK_TRANSFER":
			case "BATCH_COMPARE":
				Input_Source_Type	= getAndMarkParameterAsUsed("Input_Source_Type", "");
				switch (Input_Source_Type) {
				case "DB2_ICOPY":			// no selection
				case "DB2M_UNLOAD":
					return;
				}
		}

		Input_From_Timestamp	= getAndMarkParameterAsUsed("Input_From_Timestamp", "");
		Input_To_Timestamp		= getAndMarkParameterAsUsed("Input_To_Timestamp", "");

		// The section is shown when at least one of the two timestamps is set.
		if (!(Input_From_Timestamp.isEmpty() && Input_To_Timestamp.isEmpty())) {
			showInputTimestampSelectionSection(false);
		}
	}

}
