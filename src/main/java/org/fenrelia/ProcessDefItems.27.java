package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems {

	private Properties workProcessDef; // The process definition we are
											// working on

	private Properties processedParameterProp; // List of parameters that we
												// already processed.

	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;

	private Environment currEnv = Dashboard.getEnvironment();

	private void showOracleLogrecInputSection() {

		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null, 8, 0,
				"ORALOGDATASOURCE", 200);

		rightSide.MakePush(dialog,
				currEnv.Lang.GetText("View data source definition"),
				"eye_20x20.png", 16, "VIEWDATASOURCE");

		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "ORACLE",
				getAndMarkParameterAsUsed("Input_Source_Name", ""));
		// With no stored source, the combo's current text becomes the stored source.
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
		}

		String PROCESS_INPUT_ON = getAndMarkParameterAsUsed("Process_Input_On",
				"");
		if (PROCESS_INPUT_ON.isEmpty()) {
			String AgentName = dataSources.getAgentOf("ORACLE",
					comboSource.getText());
			changeWorkingProcessDef("Process_Input_On", AgentName);
			processedParameterProp.setProperty("Process_Input_On", AgentName); // Need
																				// to
																				// be
																				// re-set
		}

		showInputfileFields(dialog,
				currEnv.Lang.GetText("Log file source agent:"));

		rightSide.setExpandItem(
				dialog,
				new StringBuilder(String.valueOf(currEnv.Lang.GetText("Input"))).append(" - ")
						.append(currEnv.Lang.GetText("Oracle archived logs"))
						.toString(), "INPUTSECTIONORACLELOGREC", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {

				final String Id = rightSide.getEventID(e);

				if (Id == null)
					return;

				if (Id.equals("ORALOGDATASOURCE")) {

					// Selecting the last entry returns before validation and before the view is
					// notified.
					if (comboSource.getSelectionIndex() == comboSource
							.getItemCount() - 1)
						return; // ignore selection of the last entry

					String Input_Source = comboSource.getText();
					changeWorkingProcessDef("Input_Source_Name", Input_Source);

					String AgentName = dataSources.getAgentOf("ORACLE",
							Input_Source);

					CCombo comboAgent = (CCombo) rightSide.getControl(dialog,
							"AGENTINPUTFILE");
					comboAgent.setText(AgentName);
					// Clears any earlier index first, so an agent not in the list leaves only the
					// text with no selection.
					comboAgent.select(-1);
					for (int i = 0; i < comboAgent.getItemCount(); i++) {
						if (comboAgent.getItems()[i].equals(AgentName)) {
							comboAgent.select(i);
							break;
						}
					}
					// Re-dispatches this same event object as a selection on the agent combo so
					// its handlers react as if the agent had been picked; the event's widget field
					// is changed in place.
					e.widget = comboAgent;
					e.widget.notifyListeners(SWT.Selection, e);
				}

				if (comboSource.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboSource,
							currEnv.Lang
									.GetText("Please choose a data source."));
				} else if (comboSource.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboSource,
							currEnv.Lang
									.GetText("Unable to find the data source."));
				} else {
					rightSide.resetControlProblem(dialog, comboSource);
				}

				// notify the view that the process definition changed
				Event event = new Event();
				event.data = workProcessDef;
				// 24 is the value of SWT.Modify.
				showView.notifyListeners(24, event);
			}
		});

		// Runs the handler once for the initial source, so validation and agent sync happen before
		// any user input.
		Event event = new Event();
		event.widget = comboSource;
		event.widget.notifyListeners(SWT.Selection, event);
	}
}
