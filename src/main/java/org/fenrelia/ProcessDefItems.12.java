package org.fenrelia;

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
import org.eclipse.wb.swt.SWTResourceManager;

public class ProcessDefItems {

	/**
	 * Only CDC_ExitControl is checked. A missing key counts as valid. On a syntax error a warning
	 * box is shown and false is returned.
	 */
	private boolean checkREXXCodes() {
		// Returns true if the syntax of the REXX code is okay.

		// The Exit-Code
		if (workProcessDef.containsKey("CDC_ExitControl")) {
			final String newCode =  workProcessDef.getProperty("CDC_ExitControl");
			// The checked text always ends with CR LF, whether or not the stored code does.
			String error = currEnv.Agent.checkREXXSyntax(newCode + "\r\n");
			if (!error.isEmpty()) {
				final MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
						SWT.ICON_WARNING | SWT.OK);
				messageBox.setText(Dashboard.ProductName);
					String message = currEnv.Lang.GetText("The code contains syntax errors:");
					message += "\n\n" + error + "\n\n";
					message += currEnv.Lang.GetText("Please correct them and save again.");
				messageBox.setMessage(message);
				messageBox.open();
				return false;
			}
		}
		return true;
	} // checkREXXCodes



	private Properties	workProcessDef;
	private boolean		inputAgentFixed = false;

	private RightSide	rightSide 	  = Dashboard.getEnvironment().mainRightSide;
	private Composite	showView;			// Component to show the properties.

	private AgentItems	agentItem	  = new AgentItems();

	// -----------------------------------------------------------

	private Environment currEnv = Dashboard.getEnvironment();

	private void showExpandBarButtons() {
		// --------------------------------------------------------
		// Buttons below the sections: expand all, more settings, collapse all
		// --------------------------------------------------------
		rightSide.MakeFiller(showView, -1);
		final Composite container = rightSide.MakeGroup(showView, 0, new GridLayout(3, false), 0);
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		final Listener expandSectionListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The bar is looked up on each click. If no MAIN bar exists, the click does
				// nothing.
				BOSExpandBar bar = (BOSExpandBar) rightSide.getControl(showView, "MAIN");
				if (bar != null)
					bar.expandAll();
			}
		};
		CLabel push = rightSide.MakePush(container, currEnv.Lang.GetText("Expand all sections"),
			"expand_16x16.png", 16, SWT.FLAT, expandSectionListener, null);
		push.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));

		// Ctrl+click requests the special selection
		final Listener newSectionListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				showNewSectionSelection((event.stateMask & SWT.CTRL) != 0);
			}
		};
		push = rightSide.MakePush(container, currEnv.Lang.GetText("More settings..."), "plus_16x16.png",
			16, SWT.FLAT, newSectionListener, null);

		final Listener collapseSectionListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				BOSExpandBar bar = (BOSExpandBar) rightSide.getControl(showView, "MAIN");
				if (bar != null)
					bar.collapseAll();
			}
		};
		push = rightSide.MakePush(container, currEnv.Lang.GetText("Collapse all sections"),
			"collapse_16x16.png", 16, SWT.FLAT, collapseSectionListener, null);
		push.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
	} // showExpandBarButtons

	private void showControlProcessSection() {
		// --------------------------------------------------------
		// Main parameters: Agent, REXX coding
		// --------------------------------------------------------
		// Agent el:CONTROLAGENT
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Agent:"));
		final CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "CONTROLAGENT", 200);
		// If no Start_Process_On is stored, the current agent's name is preselected.
		agentItem.fillAgentList(comboAgent,
				getAndMarkParameterAsUsed("Start_Process_On", currEnv.Agent.AgentName));
		// If the agent is fixed, the combo still shows it but cannot be changed.
		comboAgent.setEnabled(!inputAgentFixed);
		rightSide.MakeFiller(dialog);

		// REXX-Code el:REXX
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("REXX statements:"));
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);

		final Text rexxWindow = rightSide.MakeLargeEdit(dialog,
			SWT.V_SCROLL | SWT.BORDER,
			"", "REXX", 2);
		final GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, true);
			gd1.heightHint = 500;
			gd1.widthHint = 500;
			gd1.horizontalSpan = 2;
			rexxWindow.setLayoutData(gd1);
			rexxWindow.setFocus();
			rexxWindow.setText(getAndMarkParameterAsUsed("CDC_ExitControl", ""));
			rexxWindow.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NORMAL));
			// If no code exists, take a sample code on first display
			if (rexxWindow.getText().isEmpty()) {
				rexxWindow.setText(getExitTemplate("CDC_ExitControl"));
				// The sample goes straight into the working definition, so it is saved and
				// syntax-checked even if the user never edits it.
				changeWorkingProcessDef("CDC_ExitControl", rexxWindow.getText());
			}

		// Edit Window: Enable Ctrl+S as an accelerator key for the save button
		final Listener keyListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// SWT reports letter keys as lowercase, so 's' matches with or without Shift. Save
				// is refused while the dialog still reports problems.
				if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == 's' && !currEnv.mainRightSide.dialogHasProblems()) {
					final Control saveButton = currEnv.mainRightSide.getControl("SAVEBUTTON");
					if (saveButton != null && !saveButton.isDisposed()) {
						// This fakes a left-button press on the save button, so Ctrl+S takes the
						// same path as a mouse click.
						Event ne = new Event();
						ne.type = SWT.MouseDown;
						ne.button = 1;
						ne.widget = saveButton;
						saveButton.notifyListeners(SWT.MouseDown, ne);
						e.doit = false;
					}
				}
			}
		};
		// The listener is on both the editor and the section, so Ctrl+S works wherever focus is in
		// the section.
		rexxWindow.addListener(SWT.KeyUp, keyListener);
		dialog.addListener(SWT.KeyUp, keyListener);
		// Typographic double quotes become plain double quotes
		rexxWindow.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				// smart quotes for REXX
				e.text = e.text.replace('\u201c', '"');
				e.text = e.text.replace('\u201d', '"');
			}
		});

		// Use an editor window instead of the input area.
		final Listener callEditor = new Listener() {
			public void handleEvent(Event event) {
				final String newCode = REXXEditor.editExitCode(rexxWindow.getText(), null, "CDC_ExitControl");
				rexxWindow.setText(newCode);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Use editor window"), "edit_16x16.png",
			16, SWT.FLAT,
			callEditor,
			null).setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));

		// Set the section collapsable/expandable
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Control process"), "CONTROLSECTION", true);

		// --------------------------------------------------------
		// Set the modify listeners
		// --------------------------------------------------------
		rightSide.addModifyListeners(dialog, new Listener () {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;
				switch (Id) {
				case "CONTROLAGENT":
					// Picking the last combo entry leaves Start_Process_On unchanged and skips the
					// checks and the Modify propagation below.
					if (comboAgent.getSelectionIndex() == (comboAgent.getItemCount()-1)) {
						return;
					}
					changeWorkingProcessDef("Start_Process_On", 
							comboAgent.getText());
					break;
				case "REXX":
					changeWorkingProcessDef("CDC_ExitControl", rexxWindow.getText());
					break;
				}
				// Syntax checks
				if (comboAgent.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboAgent, 
						currEnv.Lang.GetText("Please choose an agent."));
					comboAgent.setFocus();
				} else if (comboAgent.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboAgent, 
						currEnv.Lang.GetText("Unable to find the agent."));
					comboAgent.setFocus();
				} else
					rightSide.resetControlProblem(dialog, comboAgent);

				// An empty REXX field is flagged as a problem but is still stored above.
				rightSide.setControlProblem(dialog, rexxWindow, rexxWindow.getText().isEmpty(),
					currEnv.Lang.GetText("Please define the REXX coding."));

				// Propagate the data to the outside
				Event event = new Event();
				// Listeners get the working Properties object itself, not a copy.
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});

		// --------------------------------------------------------
		// Invoke initially set events.
		// --------------------------------------------------------
		Event event = new Event();
		// This Selection is sent only after all listeners of this section are attached. Moving it
		// above addModifyListeners would reach none of them.
		event.widget = comboAgent;
		event.widget.notifyListeners(SWT.Selection, event);

	} // showControlProcessSection

} // end class ProcessDefItems
