package org.fenrelia;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class JobItems {

	private RepoJob currentJob = null;
	private RepoJob currentJobSave = null;
	private TreeItem currentItemJob  = null;
	
	private AgentItems agentItem = new AgentItems();

	
	/**
	 * Edits the start options of one job in a sub-dialog. Changes apply only through Close, which
	 * is enabled only when something changed and no control reports a problem.
	 */
	private void showJobStartProperties(RightSide rightSide, final RepoJob Job, final RepoJob.RepoJobStart JobStart) {

		// All edits go to these copies. They are written back only by Close; Cancel drops them.
		final RepoJob JobWork = new RepoJob(Job);	
		final RepoJob.RepoJobStart JobStartWork = new RepoJob().new RepoJobStart(JobStart);
		
		// This is the dialog that was active before this one; removeDialog restores it on Cancel
		// and Close.
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Properties of job start", 3);

		// Initialize the form components
		Composite execution = rightSide.MakeGroup(dialog, SWT.NONE, "", new GridLayout(4, false), 0, 3);
		
		rightSide.MakeLabel(execution, Dashboard.getEnvironment().Lang.GetText("Description"), SWT.NONE, 3);
		final Composite container = rightSide.MakeGroup(execution, SWT.NONE, new GridLayout(), 900, 3); 
		final Control desc = rightSide.MakeEdit(container, JobWork.m_szDescription, "DESCRIPTION", 600);
	 	rightSide.addSafeNameVerifyListener(desc);

		rightSide.MakeLabel(execution, Dashboard.getEnvironment().Lang.GetText("Runs on agent:"));
		final Composite container2 = rightSide.MakeGroup(execution, SWT.NONE, new GridLayout(), 300, 3);
		final CCombo comboAgent = rightSide.MakeCombo(container2, (String[])null, SWT.READ_ONLY, 0, "AGENT", 200);
		agentItem.fillAgentList(comboAgent, JobStartWork.m_szStartAgent);

		rightSide.MakeLabel(execution, Dashboard.getEnvironment().Lang.GetText("Time of execution:"));
		String[] starts = new String[] { Dashboard.getEnvironment().Lang.GetText("immediately"), Dashboard.getEnvironment().Lang.GetText("time depending") };
		final CCombo comboStart = rightSide.MakeCombo(execution, starts, SWT.READ_ONLY, 0, "START");
		final Text labelITST	= rightSide.MakeEdit(execution, "", SWT.NONE, "ITST", 200);
		labelITST.setEditable(false);

		final Listener listenerITSTClick = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.chooseTst(labelITST, true, false, false);
				JobStartWork.m_szStartDate = labelITST.getText();
				
				boolean enable = !Job.equals(JobWork);
					enable			|= !JobStart.equals(JobStartWork);
					enable			&= !rightSide.dialogHasProblems(dialog);
	            rightSide.enableControl(dialog, "Close", enable);
			}
		};
		final Control chooseITST = rightSide.MakePush(execution, Dashboard.getEnvironment().Lang.GetText("Define timestamp"), "calendar_20x20.png", SWT.FLAT, "ITST_BUTTON", listenerITSTClick);
		
		// m_szStartOption stores the combo index as text: 0 immediately, 1 time depending.
		comboStart.select(AgentCommunication.parseInt(JobStartWork.m_szStartOption));
		labelITST.setText(JobStartWork.m_szStartDate);
		
		
		rightSide.MakeLabel(execution, Dashboard.getEnvironment().Lang.GetText("Repetition:"));
		String[] repetitions = new String[] { Dashboard.getEnvironment().Lang.GetText("once"), Dashboard.getEnvironment().Lang.GetText("Interval"), Dashboard.getEnvironment().Lang.GetText("weekly"), Dashboard.getEnvironment().Lang.GetText("monthly"), Dashboard.getEnvironment().Lang.GetText("yearly")};
		final CCombo comboRepetition = rightSide.MakeCombo(execution, repetitions, SWT.READ_ONLY, 0, "REPETITION");
		
		final Text labelIVAL 	= rightSide.MakeLargeEdit(execution, SWT.NONE, "", "IVAL_LABEL");
		labelIVAL.setEditable(false);
		GC gc = new GC(labelIVAL);
		GridData gd = (GridData)labelIVAL.getLayoutData();
		// The text box height is set to two lines of text. The GC is disposed because it holds a
		// native resource.
		gd.heightHint = 2 * gc.stringExtent("A").y;
		labelIVAL.setLayoutData(gd);
		gc.dispose();
		labelIVAL.setText(GetIntervalDescription(JobStartWork));
		
		// The first letter of m_szRepeating maps to the combo index: N=0 once, I=1 interval, W=2
		// weekly, M=3 monthly, J=4 yearly. m_szRepeating must not be empty, or charAt(0) throws.
		// An unknown letter gives -1, so the next line falls back to "once".
		comboRepetition.select("NIWMJ".indexOf(JobStartWork.m_szRepeating.charAt(0)));
		if (comboRepetition.getSelectionIndex() == -1) comboRepetition.select(0);
		
		final Listener listenerIVALClick = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (JobStartWork.m_szRepeating.charAt(0)) {
					case 'I':
						selectIntervalRepetition(rightSide, JobStartWork);
						labelIVAL.setText(GetIntervalDescription(JobStartWork));
						break;
					case 'W':
						selectWeeklyRepetition(rightSide, JobStartWork);
						labelIVAL.setText(GetIntervalDescription(JobStartWork));
						break;
					case 'M':
						selectMonthlyRepetition(rightSide, JobStartWork);;
						labelIVAL.setText(GetIntervalDescription(JobStartWork));
						break;
					default:
				}
				
				// Re-firing Selection on the repetition combo makes the modify listener run the
				// empty-interval check and the button updates again. The stored letter now matches
				// the index, so the sub-dialog is not reopened.
				Event e = new Event();
				e.widget = comboRepetition;
				e.widget.notifyListeners(SWT.Selection, e);
			}
		};
		final Control chooseIVAL = rightSide.MakePush(execution, Dashboard.getEnvironment().Lang.GetText("Define interval"), "clock_20x20.png", SWT.FLAT, "IVAL_BUTTON", listenerIVALClick);
		
		rightSide.MakeLabel(execution, Dashboard.getEnvironment().Lang.GetText("Automatically at system start:"));
		rightSide.MakeCheck(execution, "", JobStartWork.m_szAutoStart.equals("Y") ? true : false, "AUTO");
		

		// Expand bar for advanced options
		final Composite extended = rightSide.prepareExpandBarDialog(dialog, 3, "MAIN", 3);
		
		rightSide.MakeLabel(extended, Dashboard.getEnvironment().Lang.GetText("Job runtime class:"));
		String[] classes = new String[] { "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z" };
		final CCombo comboClass	= rightSide.MakeCombo(extended, classes, SWT.READ_ONLY, 0, "CLASS");
		// m_szRunClass stores the index as text, so "0" is A and "25" is Z.
		comboClass.select(AgentCommunication.parseInt(JobStartWork.m_szRunClass));

		rightSide.MakeFiller(extended);
		rightSide.MakeLabel(extended, Dashboard.getEnvironment().Lang.GetText("Start parameter:"));
		rightSide.MakeLargeEdit(extended, JobStartWork.m_szStartParameter, "PARAMS", 2, 700);
		
		rightSide.MakeLabel(extended, Dashboard.getEnvironment().Lang.GetText("If job failed:"));
		rightSide.MakeCheck(extended, Dashboard.getEnvironment().Lang.GetText("Don't rerun job"), JobStartWork.m_szDeleteInterval.equals("Y") ? true : false, "RERUN");
		
		rightSide.MakeFiller(extended);
		rightSide.MakeLabel(extended, Dashboard.getEnvironment().Lang.GetText("Tracing:"));
		rightSide.MakeCheck(extended, "", JobStartWork.m_szTrace.equals("Y") ? true : false, "TRACE");

		rightSide.MakeFiller(extended);
		ArrayList<RepoExitCoding> Exits = RepoExitCoding.getKfOnly(Dashboard.getEnvironment().GroupId, "", "", "");
		// Two extra slots hold the leading empty entry (no exit) and the trailing "New exit..."
		// entry.
		String[] szExits = new String[Exits.size() + 2];
		int nExit = 0;
			szExits[nExit++] = "";
		for(RepoExitCoding Exit : Exits)
			szExits[nExit++] = Exit.m_szCodeName;
			szExits[nExit++] = Dashboard.getEnvironment().Lang.GetText("New exit...");

		rightSide.MakeLabel(extended, Dashboard.getEnvironment().Lang.GetText("Exit for process execution delay:"));
		final CCombo comboExits = rightSide.MakeCombo(extended, szExits, SWT.READ_ONLY, 0, "EXITNAME");

		final Listener listenerEditExitClick = new Listener() {
			@Override
			public void handleEvent(Event event) {
				int nIndex = comboExits.getSelectionIndex();
				if (nIndex != -1) {
					String szExitName = comboExits.getItem(nIndex);
					// The empty first entry means no exit and opens no editor.
					if (szExitName.length() > 0)
						REXXEditor.editExit(szExitName);
				}
			}
		};
		final Control editExitButton = rightSide.MakePush(extended, Dashboard.getEnvironment().Lang.GetText("Edit exit"), "edit_20x20.png", SWT.FLAT, "EDIT_EXIT_BUTTON", listenerEditExitClick);

		comboExits.setText(JobStartWork.m_szExitName);
		rightSide.enableControl(editExitButton, JobStartWork.m_szExitName.length() > 0, "edit_20x20.png");
		
		// Add expandable group
		BOSExpandItem ExpandItem = rightSide.setExpandItem(extended, Dashboard.getEnvironment().Lang.GetText("Extented"), "EXTENDED", false);
		
		
		
		// Footer
		final Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
	            
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel"), cancelListener, "CANCEL");

		final Listener closeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {

				// Only here do the working copies reach the real objects. After that, the saved
				// state decides the dirty item and the Save and Start buttons.
				Job.copyValuesFrom(JobWork);
				JobStart.copyValuesFrom(JobStartWork);
	            
				Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
				if (currentJob.m_jcJobStart.equals(currentJobSave.m_jcJobStart) &&
					currentJob.equals(currentJobSave)) {
					rightSide.enableControl("SAVEBUTTON", false);
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
				} else
					rightSide.enableControl("SAVEBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems());
				
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems() && 
																										currentJob.m_jcJobStart.equals(currentJobSave.m_jcJobStart) &&
																										currentJob.equals(currentJobSave));

				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		final Control okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Close"), closeListener, "Close");

		rightSide.addModifyListeners(dialog, new Listener() {
			
			@Override
			public void handleEvent(Event e) {

				String Id = rightSide.getEventID(e);
				if (Id == null) return;
				
				if (Id.equals("DESCRIPTION"))
					JobWork.m_szDescription = rightSide.getContentOfControl(dialog, Id);
			
				else if (Id.equals("AGENT")) {
					// Selecting the last agent entry leaves m_szStartAgent unchanged.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) return;
					JobStartWork.m_szStartAgent = comboAgent.getText();

				} else if (Id.equals("START")) {
					int timedStart = comboStart.getSelectionIndex();
					JobStartWork.m_szStartOption = Integer.toString(timedStart);

				    rightSide.enableControl(labelITST, timedStart == 1 );
					rightSide.enableControl(chooseITST, timedStart == 1, "calendar_20x20.png");
					// Immediate start clears the timestamp. Timed start with no timestamp defaults
					// to now.
					if (timedStart == 0)
						labelITST.setText("");
					else if (labelITST.getText().isEmpty())
						labelITST.setText(TimeStamp.getNow());
					JobStartWork.m_szStartDate = labelITST.getText();

				} else if (Id.equals("CLASS"))
					JobStartWork.m_szRunClass = Integer.toString(comboClass.getSelectionIndex());

				else if (Id.equals("AUTO"))
					JobStartWork.m_szAutoStart = rightSide.isControlChecked(dialog, Id) ? "Y" : "N";

				else if (Id.equals("RERUN"))
					JobStartWork.m_szDeleteInterval = rightSide.isControlChecked(dialog, Id) ? "Y" : "N";

				else if (Id.equals("PARAMS"))
					JobStartWork.m_szStartParameter = rightSide.getContentOfControl(dialog, Id);

				else if (Id.equals("TRACE"))
					JobStartWork.m_szTrace = rightSide.isControlChecked(dialog, Id) ? "Y" : "N";

				else if (Id.equals("EXITNAME")) {
					String szExitName	= rightSide.getContentOfControl(dialog, Id);
					if (szExitName.equals(Dashboard.getEnvironment().Lang.GetText("New exit..."))) {
						final CCombo combo = (CCombo)e.widget;
						String newName = Dashboard.getEnvironment().mainRightSide.chooseNewName(Dashboard.getEnvironment().Lang.GetText("Please enter the name for the new exit"), new Listener() {
							@Override
							public void handleEvent(Event event) {
								String newName = ((Text)event.widget).getText();
								// The new name is rejected if it equals any current combo entry,
								// including the empty one and "New exit...".
								for (String texts : combo.getItems()) {
									if (texts.equals(newName)) {
										rightSide.setControlProblem((Composite)event.data, (Control)event.widget, Dashboard.getEnvironment().Lang.GetText("This name already exists."));
										return;
									}
								}
								rightSide.resetControlProblem((Composite)event.data, (Control)event.widget );
							}
						});
						// A cancelled name prompt or an exit that was not saved clears both the
						// selection and m_szExitName. Only a saved exit is added to the combo.
						if (newName == null || newName.isEmpty())
							{ combo.select(-1); JobStartWork.m_szExitName = ""; }
						else {
							boolean hasBeenSaved = REXXEditor.editExit(newName);
							if (!hasBeenSaved) 
								{ combo.select(-1); JobStartWork.m_szExitName = ""; }
							else {
								combo.add(newName);
							    combo.setText(newName);
							    JobStartWork.m_szExitName = newName;
							}
						}
				    } else
				    	JobStartWork.m_szExitName = szExitName;
				    
				    rightSide.enableControl(editExitButton, JobStartWork.m_szExitName.length() > 0, "edit_20x20.png");
				} else if (Id.equals("REPETITION")) {
					int repetition = comboRepetition.getSelectionIndex();
				    rightSide.enableControl(labelIVAL, repetition > 0 );
					// Yearly needs no extra definition, so the interval button is enabled only for
					// indexes 1 to 3.
					rightSide.enableControl(chooseIVAL, repetition > 0 && repetition < 4 , "clock_20x20.png");			
					if (repetition == 0) {
						labelIVAL.setText("");
						JobStartWork.m_szRepeating = "N";
					} else if (repetition == 4) {
						JobStartWork.m_szRepeating = "J";
						labelIVAL.setText(GetIntervalDescription(JobStartWork));
					} else if (repetition != " IWMJ".indexOf(JobStartWork.m_szRepeating.charAt(0))) {
						labelIVAL.setText("");
						JobStartWork.m_szRepeating = " IWMJ".charAt(repetition) + "";
						switch (JobStartWork.m_szRepeating.charAt(0)) {
							case 'I':
								selectIntervalRepetition(rightSide, JobStartWork);
								labelIVAL.setText(GetIntervalDescription(JobStartWork));
								break;
							case 'W':
								selectWeeklyRepetition(rightSide, JobStartWork);
								labelIVAL.setText(GetIntervalDescription(JobStartWork));
								break;
							case 'M':
								selectMonthlyRepetition(rightSide, JobStartWork);;
								labelIVAL.setText(GetIntervalDescription(JobStartWork));
								break;
							default:
						}	
					}
				}
				    
				// Validation runs after every event, whatever the control. Interval, weekly and
				// monthly need a non-empty description.
				rightSide.resetControlProblem(dialog, labelIVAL);
				int repetition = comboRepetition.getSelectionIndex();
				if (repetition > 0 && repetition < 4 && labelIVAL.getText().isEmpty())
					rightSide.setControlProblem(dialog, labelIVAL, Dashboard.getEnvironment().Lang.GetText("Please define the interval."), "IVAL_BUTTON");
					
				boolean hasChanges = !Job.equals(JobWork) || !JobStart.equals(JobStartWork);
				boolean enable = hasChanges && !rightSide.dialogHasProblems(dialog);
				rightSide.enableControl(okButton, enable);
				
				// Start stays disabled while this dialog holds edits or the job differs from its
				// saved state.
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", !hasChanges && currentJob.m_jcJobStart.equals(currentJobSave.m_jcJobStart) && currentJob.equals(currentJobSave));
			}
		});

        // The synthetic Selection events run the START and REPETITION branches once, so
        // enablement, the default date and interval validation match the loaded values before the
        // dialog shows.
        Event event = new Event();
        event.widget = comboStart;
        event.widget.notifyListeners(SWT.Selection, event);
        event.widget = comboRepetition;
        event.widget.notifyListeners(SWT.Selection, event);
        
        rightSide.showDialog(dialog, false);
		
        Shell dialogShell = dialog.getShell();
        Point dialogSize = dialogShell.computeSize (SWT.DEFAULT, SWT.DEFAULT, true);
        // The size is computed without the expand item's content, so its expanded height is added
        // to leave room when it is opened.
        dialogSize.y += (ExpandItem.getExpandedHeight());
        dialogShell.setSize (dialogSize);
        
		// This blocks like a modal dialog until Cancel or Close disposes it.
		while (!dialog.isDisposed())
			if (!Dashboard.getEnvironment().mainDisplay.readAndDispatch()) Dashboard.getEnvironment().mainDisplay.sleep();

	}
	
	/**
	 * Pops up the step menu for the process stored under "Process" on the button. A button without
	 * one gets no menu.
	 */
	private void showProcessMaintenanceMenu(final RightSide rightSide, final RepoJob Job, Control button) {

		// Retrieve the process step attached to the button
		final RepoJob.RepoProcess Process = (RepoJob.RepoProcess)button.getData("Process"); 
		if (Process == null) return;
		
		final Menu menu = new Menu(button);
		
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Add step before this one"));
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Add step after this one"));
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Add step in a new path"));
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Delete step"));
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Show properties"));
		
		int numProcesses = 0;
		for (RepoJob.RepoJobStep Step : currentJob.m_jcStepsAsClasses)
			if (Step instanceof RepoJob.RepoProcess) numProcesses++;
		// Item 3 is "Delete step". It is disabled while the job has only one process step, so at
		// least one always remains.
		menu.getItem(3).setEnabled(numProcesses > 1);
			
		SelectionAdapter menuHandler = new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				MenuItem item = (MenuItem)e.widget;
				
				// The cases rely on the order in which the items were created above.
				switch (menu.indexOf(item)) {
					case 0:
						Process.addStepBefore(Job.new RepoProcess());
						break;
					case 1:
						Process.addStepAfter(Job.new RepoProcess());
						break;
					case 2:
						Process.addNewPath(Job.new RepoProcess());
						break;
					case 3:
						Process.deleteStep();
						break;
					case 4:
						showProcessProperties(rightSide, Job, Process);
						// Showing properties changes no steps, so the redraw and dirty checks
						// below are skipped.
						return;
					default:
				}
				
				showJob();
				Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
				
				// The string form is rebuilt from the edited steps before it is compared with the
				// saved job.
				RepoJob.buildStringsFromSteps(currentJob);
				if (currentJob.equalsStepsAsString(currentJobSave)) {
					Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", false);
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
				} else
					Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems());
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems() && currentJob.equalsStepsAsString(currentJobSave));
			}
		};
			
		for (MenuItem item : menu.getItems())
			item.addSelectionListener(menuHandler);
		
		menu.setVisible(true);
	}
	
	private void showProcessProperties(RightSide rightSide, RepoJob Job, RepoJob.RepoProcess ProcessStep) {
		// Delegates with false as the fourth argument.
		showProcessProperties(rightSide, Job, ProcessStep, false);
	}
}
