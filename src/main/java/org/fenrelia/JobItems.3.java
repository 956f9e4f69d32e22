package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class JobItems {

	private RepoJob currentJob = null;
	private ArrayList<RepoEvent> CurrentEvents = null;
	private RepoJob currentJobSave = null;
	private TreeItem currentItemJob = null;
	private boolean isPreview = false;
	private int ProcessBoxWidth = 200;

	private Environment currEnv = Dashboard.getEnvironment();

	private void showJob() {
		// put this job on the top of the history list
		currEnv.JobDefHistory.remove(currentJob.m_szJobName + ";" + currentJob.m_szValidFrom);
		currEnv.JobDefHistory.add(0, currentJob.m_szJobName + ";" + currentJob.m_szValidFrom);

		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite, SWT.VERTICAL, 3);

		GridLayout gl = (GridLayout) (rightSide.rightView.getLayout());
		gl.makeColumnsEqualWidth = true;

		rightSide.rightView.setLayout(gl);

		//------------------------------------------------------------------------------
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of job %s",
		        new Object[] { currentJob.m_szJobName }));

		Composite container;

		// manage the display of a job from a defined period. 
		if (!currentJob.m_szValidFrom.equals(Dashboard.ValidFrom)
		        || !currentJob.m_szValidUntil.equals(Dashboard.ValidUntil)) {
			String now = TimeStamp.getNowUTC();

			if (now.compareTo(currentJob.m_szValidFrom) < 0 	//job not yet valid
			        || now.compareTo(currentJob.m_szValidUntil) > 0) {
				rightSide.MakeHeader(
				        rightSide.rightView,
				        Dashboard.getEnvironment().Lang.GetText("Job definition is not active!"),
				        SWT.CENTER, 10, 3);
			}

			container = rightSide.MakeGroup(rightSide.rightView, SWT.NONE, new GridLayout(4, false),
			        0, 3);
			container.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 3, 1));

			rightSide.MakeLabel(container, Dashboard.getEnvironment().Lang.GetText("Valid From"), SWT.None,
			        3);
			rightSide.MakeEdit(container, currentJob.m_szValidFrom, SWT.None, "FROM", 300).setEditable(false);

			rightSide.MakeLabel(container, Dashboard.getEnvironment().Lang.GetText("Valid Until"), SWT.None,
			        3);
			rightSide.MakeEdit(container, currentJob.m_szValidUntil, SWT.None, "UNTIL", 300).setEditable(false);
		} //view date from period

		isPreview = false;

		showJobView(rightSide, rightSide.rightView, currentJob);

		Listener deleteListener = new Listener() {
			public void handleEvent(Event event) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO
				        | SWT.ICON_QUESTION);
				messageBox.setText(Dashboard.ProductName);

				messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete job %s?",
				        new Object[] { currentJob.m_szJobName }));

				int rc = messageBox.open();

				if (rc == SWT.YES) {
					removeEvents(currentJob);
					rc = RepoJob.change(currentJob, null, false, true).m_nRc;

					if (rc == 0) {
						Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;

						// When the parent groups split versions, removing one child can leave a
						// single version. The group then collapses into a plain node carrying that
						// version's data.
						TreeItem Parent = currentItemJob.getParentItem();

						if (Parent.getData("SPLIT") != null) {

							if (Parent.getItemCount() == 1) { //only one split left
								Parent.dispose();
							} else if (Parent.getItemCount() == 2) { //we have 2 nodes, the tree item and the 1 split (with the same data
								Parent.setData("SPLIT", null); //clear the split flag of the tree item

								// The surviving sibling is at index 1 when the deleted item is
								// first, otherwise at index 0.
								if (Parent.indexOf(currentItemJob) == 0) //this is top of the group
									Parent.setData(Parent.getItem(1).getData());
								else
									//this is not the top of the group
									Parent.setData(Parent.getItem(0).getData());

								//update the top item
								JobSetItemText(Parent, (RepoJob) Parent.getData());

								Parent.removeAll();
							} //1 job left

							else {
								currentItemJob.dispose();
							}

						} //split

						else {
							currentItemJob.dispose();
						} //one job

						//remove the right side
						Dashboard.getEnvironment().mainRightSide.InitRightSide();
					} //remove from database
				} //job deletion confirmed
			} //handle Event
		};

		rightSide.MakePush(rightSide.rightView, Dashboard.getEnvironment().Lang.GetText("Delete job"), SWT.FLAT,
		        "DELBUTTON", deleteListener, true);

		//------------------------------------------------------------------------------
		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				// currentJobSave is the last saved state and currentJob holds the edits. A changed
				// start agent moves the schedule before the definition is written.
				if (!currentJobSave.m_jcJobStart.m_szStartAgent.equals(currentJob.m_jcJobStart.m_szStartAgent)) {
					changeScheduleAgent(currentJobSave, currentJob.m_jcJobStart.m_szStartAgent);
				}

				int rc = RepoJob.change(currentJobSave, currentJob, false, true).m_nRc;

				if (rc == 0) {
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;

					// The saved state becomes the baseline for the next change call and for later
					// refreshes of the event list.
					currentJobSave = new RepoJob(currentJob); //save the last saved job
					rightSide.enableControl("SAVEBUTTON", false);

					// Start is offered again only when no event still has a next run.
					Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", !jobIsScheduled());
				}
			}
		};

		// Save starts enabled only when the tree holds unsaved edits and the dialog reports no
		// problems.
		Control SaveButton = rightSide.MakePush(rightSide.rightView, Dashboard.getEnvironment().Lang
		        .GetText("Save changes"), SWT.FLAT, "SAVEBUTTON", saveListener,
		        !rightSide.dialogHasProblems() && Dashboard.getEnvironment().mainLeftSide.dirtyItem != null);

		//------------------------------------------------------------------------------
		//create a scheduled job event on an agent as job pre-requisite
		Listener startJobListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.KeyDown: {
						// Key presses only re-evaluate whether the button may be enabled.
						// Scheduling happens on mouse down.
						rightSide.enableControl((Control) event.widget, !rightSide.dialogHasProblems());
						break;
					}

					case SWT.MouseDown: {
						//run the job through a scheduled job event

						String CPReturn = Dashboard.getEnvironment().Agent.scheduleJob("$JOB",
						        currentJob.m_jcJobStart.m_szStartDate, currentJob.m_jcJobStart.m_szRepeating,
						        "JOB=\"" + currentJob.m_szJobName + "\" GROUP=\""
						                + Dashboard.getEnvironment().GroupId + "\"",
						        currentJob.m_jcJobStart.m_szStartAgent);

						//the first 8 characters hold the return code
						String rc = CPReturn.substring(0, 8);

						// The agent reply must hold at least 8 characters. Any code other than all
						// zeros is shown as an agent error and nothing else changes.
						if (!rc.equals("00000000")) {
							Dashboard.getEnvironment().Agent.showAgentError(rc, CPReturn);
							break;
						}

						//show a message box
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION
						        | SWT.OK);

						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.getEnvironment().Lang
						        .GetText("The job %s has been successfully started on agent %s.", new Object[] {
						                currentJob.m_szJobName, currentJob.m_jcJobStart.m_szStartAgent }));

						messageBox.open();

						Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", false);
						rightSide.showControl("STARTBUTTON_INFO", true);

						//wait until we get a result for this scheduled job event 
						//if the agent heartbeat is too far apart to get an interactive feeling
						if (Dashboard.getEnvironment().iHeartbeatInterval > 10) {

							// This is a one-element array so the anonymous Runnable can decrement
							// the shared counter. The first check runs after 500 ms and up to nine
							// retries follow, 1000 ms apart. The last check is at about 9.5 s,
							// after which polling stops without a message.
							final int maxTries[] = { 10 };
							// Everything after the 8-character return code is taken as the id of
							// the new event, so the poll looks for exactly that event.
							final String newId = CPReturn.substring(8);

							rightSide.rightView.getDisplay().timerExec(500,
							        new Runnable() {
								        public void run() {
									        if (rightSide.rightView.isDisposed())
									        	return;

									        ArrayList<RepoEvent> checkEvents = RepoEvent.get(
									                Dashboard.getEnvironment().GroupId,
									                currentJob.m_jcJobStart.m_szStartAgent, currentJob.m_szJobName,
									                newId);

									        // A missing or ambiguous result means the agent has
									        // not recorded the event yet. Retry only while the
									        // view exists and tries remain.
									        if (checkEvents == null || checkEvents.size() != 1) {
										        if (!rightSide.rightView.isDisposed() && --maxTries[0] > 0)
										        	rightSide.rightView.getDisplay()
										                    .timerExec(1000, this);
										        return;
									        }

									        // The new event goes to the front so it becomes the
									        // first table row.
									        CurrentEvents.addAll(0, checkEvents);
									        showJobEvents(rightSide, rightSide.rightView);
								        } //check next job event complete
							        });
						} //heartbeat set to interactive intervals

						break;
					}
				} //switch
			} //action
		};

		//--------------------------------------------------------------------------------

		gl = new GridLayout(2, false);
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;

		container = rightSide.MakeGroup(rightSide.rightView, SWT.NONE, "", gl, 200, 1);
		container.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));

		rightSide.MakePush(container, Dashboard.getEnvironment().Lang.GetText("Schedule job"), SWT.FLAT,
		        "STARTBUTTON", startJobListener, !rightSide.dialogHasProblems() && !jobIsScheduled()
		                && !SaveButton.isEnabled());

		rightSide.MakeInfo(container, Dashboard.getEnvironment().Lang.GetText("Job is already scheduled"),
		        "STARTBUTTON_INFO", 18); //noicon
		// The info text is visible exactly when the job is scheduled, the same condition that
		// disables the start button.
		rightSide.showControl(container, "STARTBUTTON_INFO", jobIsScheduled());

		//------------------------------------------------------------------------------
		rightSide.MakeFiller();

		showJobEvents(rightSide, rightSide.rightView);

		//------------------------------------------------------------------------------
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, currentItemJob);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	} //showJob

	//-------------------------------------------------------------------------------------------
	private void showJobEvents(final RightSide rightSide, final Composite showView) {
		Composite eventView;

		// This method serves both first display and redraw. When EVENTLIST already exists, only
		// the EVENTS control inside it is replaced.
		BOSExpandItem expandItem = rightSide.getExpandItem(showView, "EVENTLIST");

		if (expandItem != null) {
			// This is paired with setLayoutDeferred(false) at the end of the redraw path.
			showView.setLayoutDeferred(true); //lets show the change together to avoid flicker
			Control control = rightSide.getControl("EVENTS");

			if (control != null && !control.isDisposed())
				control.dispose();

			eventView = expandItem.getControl();
		} //expandItem exists
		else {
			eventView = rightSide.prepareExpandBarDialog(showView, 3, "MAIN", 1); //1 column
		}

		// Null and empty lists both show a label under the EVENTS key, so the next redraw disposes
		// it like the table.
		if (CurrentEvents == null || CurrentEvents.size() == 0) {
			rightSide.MakeLabel(eventView, Dashboard.getEnvironment().Lang.GetText("No events"), "EVENTS");
		}

		else {
			String[] titles = { "", Dashboard.getEnvironment().Lang.GetText("First run"),
			        Dashboard.getEnvironment().Lang.GetText("Next run"),
			        Dashboard.getEnvironment().Lang.GetText("Last run start"),
			        Dashboard.getEnvironment().Lang.GetText("Last run end"),
			        Dashboard.getEnvironment().Lang.GetText("Last return code"),
			        Dashboard.getEnvironment().Lang.GetText("Event Id"), "" };

			final Table table = rightSide.MakeTable(eventView, 67600, titles,
			        SWT.None, "EVENTS");

			GridData gd = new GridData(SWT.CENTER, SWT.TOP, true, false);
			gd.widthHint = 800;
			table.setLayoutData(gd);

			final Image delImage = RightSide.getImage("del_entry_20x20.png", 16);
			final Image disImage = RightSide.getImage("del_entry_20x20.png", 16, true);
			final Image unschImage = RightSide.getImage("unschedule_16x16.png", 16);

			//it is a scheduled job, so we need to be able to manipulate the next run control
			// 1. unschedule the job definition
			// 2. remove the "ghost" event
			rightSide.addTableClickEvent(table, 7, new Listener() {
				public void handleEvent(Event e) {
					TableItem tableItem = (TableItem) e.item;

					//refresh the event from the database
					RepoEvent Event = CurrentEvents.get(table.indexOf(tableItem));
					ArrayList<RepoEvent> checkEvents = RepoEvent.get(Dashboard.getEnvironment().GroupId,
					        currentJob.m_jcJobStart.m_szStartAgent, currentJob.m_szJobName, Event.m_szUniqueId);

					if (checkEvents == null || checkEvents.size() != 1) {
						return;
					}

					Event = checkEvents.get(0);
					// The refreshed event replaces the stale one at the same index.
					CurrentEvents.set(table.indexOf(tableItem), Event);

					tableItem.setText(1, TimeStamp.getFormattedTimestamp(Event.m_szNextStart));
					tableItem.setText(2, TimeStamp.getFormattedTimestamp(Event.m_szLastStart));
					tableItem.setText(3, TimeStamp.getFormattedTimestamp(Event.m_szLastEnd));
					tableItem.setText(4, Integer.toString(AgentCommunication.parseInt(Event.m_szLastRC)));
					tableItem.setText(5, Event.m_szUniqueId); //important, could have changed

					switch ((String) tableItem.getData("State")) {
						case "U": {
							if (Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) //event ended in the meantime
								break;

							String CPReturn = Dashboard.getEnvironment().Agent.unscheduleJobEvent(
							        Event.m_szUniqueId, Event.m_szAgentName);

							String rc = CPReturn.substring(0, 8);

							if (!rc.equals("00000000")) {
								Dashboard.getEnvironment().Agent.showAgentError(rc, CPReturn);
								return;
							}

							// The agent accepted, so the next run is cleared locally. The row
							// becomes a delete entry without waiting for a refresh.
							Event.m_szNextStart = "0000-00-00-00.00.00.000000"; //we manipulate ourself. no use to wait for the agent
							tableItem.setText(1, TimeStamp.getFormattedTimestamp(Event.m_szNextStart));

							tableItem.setImage(7, delImage);
							tableItem.setData("State", "D");
							rightSide.addTableItemToolTip(table, tableItem, 7,
							        Dashboard.getEnvironment().Lang.GetText("Delete event list entry"));

							//we are ready to start this again
							Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON",
							        !rightSide.dialogHasProblems());
							rightSide.showControl("STARTBUTTON_INFO", false);

							break;
						}

						case "D": {
							String CPReturn = Dashboard.getEnvironment().Agent.deleteJobEvent(Event.m_szUniqueId,
							        Event.m_szAgentName);

							String rc = CPReturn.substring(0, 8);

							if (!rc.equals("00000000")) {
								Dashboard.getEnvironment().Agent.showAgentError(rc, CPReturn);
								return;
							}

							// The list and the table lose the entry together to keep their indexes
							// aligned.
							CurrentEvents.remove(Event);
							tableItem.dispose();

							//remove the list box when empty
							if (table.getItemCount() == 0) {
								table.dispose();

								rightSide.MakeLabel(eventView, Dashboard.getEnvironment().Lang
								        .GetText("No events"), "EVENTS");

							}

							BOSExpandItem expandItem = rightSide.getExpandItem(showView, "EVENTLIST");
							// A height of -1 lets the expand item recompute its height after rows
							// change.
							expandItem.setHeight(-1);

							break;
						}
					} //switch
				} //handleEvent
			});

			ArrayList<RepoEvent> eventsList = CurrentEvents;

			for (RepoEvent Event : eventsList) {
				TableItem tableItem = rightSide.MakeTableItem(table, SWT.None, new String[] {
				        "", TimeStamp.getFormattedTimestamp(Event.m_szFirstStart),
				        TimeStamp.getFormattedTimestamp(Event.m_szNextStart),
				        TimeStamp.getFormattedTimestamp(Event.m_szLastStart),
				        TimeStamp.getFormattedTimestamp(Event.m_szLastEnd),
				        Integer.toString(AgentCommunication.parseInt(Event.m_szLastRC)), Event.m_szUniqueId });

				//next run is set -> we can unschedule the job
				if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) {
					tableItem.setData("State", "U");

					tableItem.setImage(7, unschImage);
					rightSide.addTableItemToolTip(table, tableItem, 7,
					        Dashboard.getEnvironment().Lang.GetText("Unschedule job"));
				} else if (Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) {
					tableItem.setData("State", "D");

					tableItem.setImage(7, delImage);
					rightSide.addTableItemToolTip(table, tableItem, 7,
					        Dashboard.getEnvironment().Lang.GetText("Delete event list entry"));
				}

				else if (Event.m_szLastStart.compareTo(Event.m_szLastEnd) < 0) {
					tableItem.setData("State", "D");

					tableItem.setImage(7, delImage);
					rightSide.addTableItemToolTip(table, tableItem, 7,
					        Dashboard.getEnvironment().Lang.GetText("Delete event list entry"));
				} else {
					tableItem.setData("State", "N");

					tableItem.setImage(7, disImage);
					rightSide.addTableItemToolTip(table, tableItem, 7,
					        Dashboard.getEnvironment().Lang.GetText("Delete event list entry"));
				} //completed event
			} //loop through all events

			table.getColumn(6).setAlignment(SWT.CENTER);

			boolean bIsLinux = System.getProperty("os.name").contains("Linux");
			// The first six data columns get 16% each. The last column is 16 wide, or 20 on Linux
			// or under RAP.
			rightSide.sizeTable(table, new double[] { 0, 0.16, 0.16, 0.16, 0.16, 0.16, 0.16,
			                !bIsLinux && !Dashboard.getEnvironment().fRAP ? 16 : 20 });
		}

		// A redraw returns here, so the refresh button and the timer chain are only added on the
		// first build.
		if (expandItem != null) {
			expandItem.setHeight(-1);
			showView.setLayoutDeferred(false);
			return;
		}

		expandItem = rightSide.setExpandItem(eventView, Dashboard.getEnvironment().Lang.GetText("Event List"),
		        "EVENTLIST", true);

		// The manual refresh is offered when there is no automatic refresh or the interval exceeds
		// 5 s.
		if (Dashboard.getEnvironment().iHeartbeatInterval == 0 || Dashboard.getEnvironment().iHeartbeatInterval > 5) {
			Listener refreshListener = new Listener() {
				public void handleEvent(Event event) {
					// The query uses the last saved agent and name. An empty id asks for all
					// events of the job.
					CurrentEvents = RepoEvent.get(Dashboard.getEnvironment().GroupId,
					        currentJobSave.m_jcJobStart.m_szStartAgent, currentJobSave.m_szJobName, "");

					showJobEvents(rightSide, rightSide.rightView);
				}
			};

			rightSide.addExpandItemButton(expandItem, "refresh_16x16.png", refreshListener, Dashboard
			        .getEnvironment().Lang.GetText("Refresh"), "REFRESH");
		}

		//-----------------------------------------------------
		//-----------------------------------------------------
		//refresh job event page
		if (Dashboard.getEnvironment().iHeartbeatInterval > 0) {
			// The interval is in seconds. The timer reschedules itself while the view exists and
			// the interval is nonzero.
			showView.getDisplay().timerExec(Dashboard.getEnvironment().iHeartbeatInterval * 1000, new Runnable() {
				public void run() {
					if (showView.isDisposed())
						return;

					ArrayList<RepoEvent> checkEvents = RepoEvent.get(Dashboard.getEnvironment().GroupId,
					        currentJobSave.m_jcJobStart.m_szStartAgent, currentJobSave.m_szJobName, "");

					// A null result returns before rescheduling, so polling ends here.
					if (checkEvents == null)
						return;

					//re-display events if something changed
					if (checkEvents.size() == CurrentEvents.size()) { 
                        // Events are compared position by position, so the same events in a
                        // different order also count as a change. The redraw happens once, on the
                        // first mismatch.
                        int n = checkEvents.size();
                        for (int i = 0; i < n; i++) {
                            if (!checkEvents.get(i).equals(CurrentEvents.get(i))) {
                        CurrentEvents = checkEvents;
						showJobEvents(rightSide, showView);
                                break;
                            }
                        }
                    }
					else {
						CurrentEvents = checkEvents;
						showJobEvents(rightSide, rightSide.rightView);
					}

					// The redraw above can take time, so disposal is checked again before
					// rescheduling.
					if (showView.isDisposed())
						return;

					//loop	
					if (Dashboard.getEnvironment().iHeartbeatInterval != 0)
						showView.getDisplay().timerExec(Dashboard.getEnvironment().iHeartbeatInterval * 1000, this);
				} //run
			}); //timer
		} //heartbeat not 0
	} //showJobEvents

	/**
	 * This returns true as soon as any event has a next run.
	 */
	private boolean jobIsScheduled() {
        for (RepoEvent Event : CurrentEvents) {
            if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000"))
                return true;
        }

		return false;
	} //isScheduled

	private void showJobView(final RightSide rightSide, final Composite showView, final RepoJob Job) {
		Composite container = new Composite(showView, SWT.None);
		GridLayout gl = new GridLayout(1, false);
		gl.verticalSpacing = 0;
		container.setLayout(gl);

		final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		container.setLayoutData(data);
		container.setBackground(currEnv.colorMainBackground);

		// The width is reset for each job, then widened to the widest process name plus 10%. For
		// example, a 250 px name gives 275 px.
		ProcessBoxWidth = 200;
		// The bold font is set before the GC is created, so text is measured in the font used for
		// drawing.
		showView.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD));
		GC gc = new GC(showView);

		for (RepoJob.RepoJobStep Step : Job.m_jcStepsAsClasses) {
			if (Step instanceof RepoJob.RepoProcess) {
				Point tsize = gc.textExtent(Step.m_szName);
				ProcessBoxWidth = Math.max(ProcessBoxWidth, (int) (tsize.x * 1.1));
			}
		}

		// The GC holds a native resource and is released right after measuring.
		gc.dispose();

		//walk through the steps starting from the job end
		walkedSteps.clear();

		// A job without an end step draws no path, only the start box.
		if (Job.m_jcJobEnd != null)
			makePath(rightSide, container, Job.m_jcJobEnd);

		//------------------------------------------------------------------------------
		//    menu for the job start box      
		Listener showMenuListener = new Listener() {
			public void handleEvent(Event event) {
				showJobStartMaintenanceMenu(Dashboard.getEnvironment().mainRightSide, Job,
				        ((Control) (event.widget)));
			}
		};

		// The start box is added after the path, below the steps walked back from the end.
		makeCheckPointBox(rightSide, container, Job.m_jcJobStart, "job start", showMenuListener);
	} //showJobView

	//------------------------------------------------------------------------------------------------------
	private Composite makePath(final RightSide rightSide, final Composite container,
	        final RepoJob.RepoJobStep thisStep) {
		return makePath(rightSide, container, thisStep, 1);
	}

	private ArrayList<RepoJob.RepoJobStep> walkedSteps = new ArrayList<RepoJob.RepoJobStep>();
}
