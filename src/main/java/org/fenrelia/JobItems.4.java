package org.fenrelia;

import java.awt.Polygon;
import java.util.ArrayList;

import org.fenrelia.RepoJob.RepoJobStart;
import org.fenrelia.RepoJob.RepoJobStep;
import org.fenrelia.RepoJob.RepoProcess;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class JobItems {
	
	private RepoJob currentJob = null;
	private RepoJob currentJobSave = null;
	private TreeItem currentItemJob = null;
	private boolean isPreview = false;
	private int ProcessBoxWidth = 200;
	private ArrayList<RepoProcessDef> ProcessDefs = null;
	private Environment currEnv = Dashboard.getEnvironment();

	private ArrayList<RepoJobStep> walkedSteps = new ArrayList<RepoJobStep>();

	/**
	 * Lays out one step and, recursively, everything before it by following m_jcStepsInto back
	 * toward the job start. Every widget is put at the top of its parent, so steps reached later
	 * (earlier in the job) show above. walkedSteps keeps a shared step from being drawn twice and
	 * ends cycles.
	 */
	private Composite makePath(RightSide rightSide, Composite container, final RepoJobStep thisStep, int span) {
		Composite pathBox;
		Composite returnBox = null;
		if (thisStep instanceof RepoJob.RepoProcess) {
			pathBox = container;
			// When the predecessor is also a process, the chain gets its own one-column box, and
			// that box is what the caller places.
			if (thisStep.m_jcStepsInto.get(0) instanceof RepoJob.RepoProcess) {
				pathBox = makePathBox(container, 1);
				returnBox = pathBox;
			}
			RepoJobStep Step = thisStep;
			while (true) {
				if (Step instanceof RepoProcess) {
					// A step is not first only when its single predecessor is a process with
					// exactly one successor, so the two boxes join into one column. isLast is the
					// same test in the other direction.
					boolean isFirst = !((Step.m_jcStepsInto.size() == 1) && (Step.m_jcStepsInto.get(0) instanceof RepoProcess)
							&& (Step.m_jcStepsInto.get(0).m_jcStepsOut.size() == 1));
					boolean isLast = !((Step.m_jcStepsOut.size() == 1) && (Step.m_jcStepsOut.get(0) instanceof RepoProcess)
							&& (Step.m_jcStepsOut.get(0).m_jcStepsInto.size() == 1));
					if (returnBox == null) {
						returnBox = makeProcessBox(rightSide, pathBox, (RepoProcess) Step, isFirst, isLast);
					} else {
						makeProcessBox(rightSide, pathBox, (RepoProcess) Step, isFirst, isLast);
					}
					walkedSteps.add(Step);
					Step = Step.m_jcStepsInto.get(0);
				} else {
					// the chain of processes ends at a checkpoint, which gets its own path box
					makePath(rightSide, makePathBox(container, 1, span), Step);
					break;
				}
				// The chain stops at the job start, at a step already drawn, or at a checkpoint
				// (handled above).
				if (Step instanceof RepoJob.RepoJobStart)
					break;
				if (walkedSteps.contains(Step)) {
					break;
				}
			}
			return returnBox;
		}
		// Each incoming branch is grouped by the checkpoint it starts from, and paths.size()
		// becomes the column count.
		ArrayList<RepoJobStep> paths = new ArrayList<RepoJobStep>();
		for (RepoJobStep Step : thisStep.m_jcStepsInto) {
			RepoJobStep checkpoint = Step.m_jcStepsInto.get(0);
			// Every predecessor chain must reach a RepoCheckPoint; there is no other exit from
			// this walk.
			while (!(checkpoint instanceof RepoJob.RepoCheckPoint)) {
				checkpoint = checkpoint.m_jcStepsInto.get(0);
			}
			// Repeated checkpoints are merged, but the job start is added once per branch, so each
			// branch leaving the start gets its own column.
			if (paths.contains(checkpoint) && !(checkpoint instanceof RepoJob.RepoJobStart)) {
				// do nothing
			} else {
				paths.add(checkpoint);
			}
		}
		// The job end sits above a horizontally scrollable job box, except in preview, which uses
		// a plain box.
		if (thisStep.equals(currentJob.m_jcJobEnd)) {
			returnBox = makeCheckPointBox(rightSide, container, thisStep, "job end", new Listener() {
				public void handleEvent(Event event) {
					showJobEndMaintenanceMenu(Dashboard.getEnvironment().mainRightSide, currentJob, (Control) event.widget);
				}
			});
			if (isPreview) {
				pathBox = makePathBox(container, paths.size());
			} else {
				pathBox = makeJobBox(container, paths.size());
			}
		} else if (thisStep.m_jcStepsInto.size() > 1) {
			pathBox = makePathBox(container, paths.size());
			returnBox = makeCheckPointBox(rightSide, pathBox, thisStep, "checkpoint", null);
		} else {
			returnBox = makeCheckPointBox(rightSide, container, thisStep, "checkpoint", null);
			pathBox = makePathBox(container, paths.size());
		}
		walkedSteps.add(thisStep);
		container = pathBox;
		ArrayList<RepoJobStep> brothers = new ArrayList<RepoJobStep>();
		for (RepoJobStep path : paths) {
			brothers.clear();
			// Collects the unwalked predecessors that lead back to this path's checkpoint, in
			// ascending m_iGeneration. A predecessor with the same generation as one already
			// listed goes after it.
			for (RepoJobStep Step : thisStep.m_jcStepsInto) {
				if (Step instanceof RepoJob.RepoJobStart)
					break;
				if (walkedSteps.contains(Step)) {
					continue;
				}
				RepoJobStep checkpoint = Step.m_jcStepsInto.get(0);
				while (!(checkpoint instanceof RepoJob.RepoCheckPoint)) {
					checkpoint = checkpoint.m_jcStepsInto.get(0);
				}
				if (checkpoint != path)
					continue;
				int i = 0;
				int m = brothers.size();
				while (i < m) {
					if (Step.m_iGeneration < brothers.get(i).m_iGeneration)
						break;
					i++;
				}
				if (i < m) {
					brothers.add(i, Step);
				} else {
					brothers.add(Step);
				}
				// A job-start path takes only one branch. The next job-start entry in paths then
				// picks the next branch not yet walked.
				if (checkpoint instanceof RepoJob.RepoJobStart)
					break;
			}
			pathBox = makePathBox(container, brothers.size());
			for (RepoJobStep Step : brothers) {
				// makePath puts new boxes at the top, so each result is moved to the bottom to
				// keep the brothers in generation order from left to right.
				makePath(rightSide, pathBox, Step, brothers.size()).moveBelow(null);
			}
		}
		return returnBox;
	}
	
	/**
	 * Returns the inner grid, not the ScrolledComposite, so callers add children to the scrolled
	 * content.
	 */
	private Composite makeJobBox(Composite parent, int colno) {
		final org.eclipse.swt.custom.ScrolledComposite JobBox = new ScrolledComposite(parent, SWT.H_SCROLL);
		GridData gd = new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1);
		gd.minimumWidth = 55;
		JobBox.setLayoutData(gd);
		JobBox.moveAbove(parent.getChildren()[0]);
		JobBox.setExpandVertical(true);
		JobBox.setExpandHorizontal(true);
		JobBox.setLayout(new FillLayout());
		final Composite container = makePathBox(JobBox, colno);

		JobBox.setContent(container);
		// Keeps the scroll minimum equal to the content width, so a wide job scrolls instead of
		// being squeezed.
		parent.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				JobBox.setMinWidth(container.getSize().x);
			}
		});
		CLabel JobNameBox = new CLabel(parent, SWT.NONE);
		JobNameBox.moveAbove(JobBox);
		return container;
	}
	
	private Composite makePathBox(Composite parent, int colno) {
		return makePathBox(parent, colno, 1, 0);
	}

	private Composite makePathBox(Composite parent, int colno, int span) {
		return makePathBox(parent, colno, span, 0);
	}
	
	/**
	 * All margins and spacing are zero so nested boxes join without gaps. With a span above 1 the
	 * box fills the columns it spans; otherwise it is centred.
	 */
	private Composite makePathBox(Composite parent, int colno, int span, int style) {
		Composite groupBox = new Composite(parent, style);
		if (parent.getChildren().length > 0) {
			groupBox.moveAbove(parent.getChildren()[0]);
		}
		groupBox.setData("Type", "Group");
		GridData gd;
		if (span > 1) {
			gd = new GridData(SWT.FILL, SWT.FILL, true, false, span, 1);
		} else {
			gd = new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1);
		}
		gd.minimumWidth = 55;
		groupBox.setLayoutData(gd);
		GridLayout gl = new GridLayout(colno, false);
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		groupBox.setLayout(gl);
		return groupBox;
	}

	private Composite makeCheckPointBox(RightSide rightSide, Composite container, final RepoJobStep thisCheckPoint, String what, Listener showMenuListener) {
		final Canvas checkpointBox = new Canvas(container, SWT.DOUBLE_BUFFERED);
		if (container.getChildren().length > 0) {
			checkpointBox.moveAbove(container.getChildren()[0]);
		}
		checkpointBox.setData("Type", "CheckPoint");
		checkpointBox.setData("Step", thisCheckPoint);
		// "job end" gives the help key "jobend".
		checkpointBox.setData("HelpKey", what.replace(" ", ""));
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		if (isPreview) {
			data.heightHint = 25;
		} else {
			data.heightHint = 50;
			data.widthHint = 200;
		}
		// The container must have a GridLayout. The box spans all of its columns, so it stretches
		// across every branch below it.
		data.horizontalSpan = ((GridLayout)container.getLayout()).numColumns;
		data.minimumWidth = 55;
		checkpointBox.setLayoutData(data);
		GridLayout gl = new GridLayout();
		if (currEnv.fRAP) {
			gl.marginTop = 5;
			gl.marginLeft = 5;
		} else {
			gl.marginTop = 9;
			gl.marginLeft = 9;
		}
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		checkpointBox.setLayout(gl);
		checkpointBox.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD));
		final String name;
		if (thisCheckPoint == currentJob.m_jcJobStart) {
			name = Dashboard.getEnvironment().Lang.GetText("Job start", new Object[]{});
		} else {
			if (thisCheckPoint == currentJob.m_jcJobEnd) {
				name = Dashboard.getEnvironment().Lang.GetText("Job end", new Object[]{});
			} else {
				name = Dashboard.getEnvironment().Lang.GetText("Checkpoint", new Object[]{});
			}
		}
		checkpointBox.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				Point size = checkpointBox.getSize();
				GC gc = e.gc;
				gc.setAntialias(SWT.ON);
				gc.setBackground(currEnv.colorJobCheckpoints);
				gc.setForeground(currEnv.colorJobCheckpoints);
				gc.fillRoundRectangle(0, 5, size.x-1, size.y-10, 20, 20);
				gc.setForeground(currEnv.colorBorder);
				gc.drawRoundRectangle(0, 5, size.x-1, size.y-10, 20, 20);
				gc.setForeground(currEnv.colorBoxText);
				Point tsize = gc.textExtent(name);
				int x = (size.x - tsize.x)/2;
				int y = (size.y - tsize.y)/2;
				if (!isPreview) {
					gc.drawText(name, x, y, true);
				}
			}
		});
		if (!isPreview) {
			// Only the job start and the job end open properties; a plain checkpoint ignores
			// double-clicks.
			checkpointBox.addListener(SWT.MouseDoubleClick, new Listener() {
				public void handleEvent(Event event) {
					if (thisCheckPoint instanceof RepoJob.RepoJobStart) {
						showJobStartProperties(rightSide, currentJob, currentJob.m_jcJobStart);
					} else {
						if (thisCheckPoint == currentJob.m_jcJobEnd) {
							showJobEndProperties(rightSide, currentJob, currentJob.m_jcJobEnd);
						}
					}
				}
			});
			if (showMenuListener != null) {
				Control showMenuButton = rightSide.MakePush(checkpointBox, Dashboard.getEnvironment().Lang.GetText("Maintain "+what, new Object[]{}), "context_menu_16x16.png", 16, 8388608, showMenuListener, null);
				showMenuButton.setData(thisCheckPoint);
			}
		}
		return checkpointBox;
	}

	private int comboCount = 0;
	private Composite makeProcessBox(RightSide rightSide, Composite container, final RepoProcess thisProcess, final boolean isFirst, final boolean isLast) {
		final Canvas processBox = new Canvas(container, SWT.DOUBLE_BUFFERED);
		if (container.getChildren().length > 0) {
			processBox.moveAbove(container.getChildren()[0]);
		}
		processBox.setData("Type", "Process");
		processBox.setData("Step", thisProcess);
		GridData data = new GridData(SWT.CENTER, SWT.FILL, true, true);
		// The extra 20 on the last step leaves room for the bottom arrow. Preview quarters the
		// height, e.g. 100 to 25 and 120 to 30.
		data.heightHint = 100;
		if (isLast) {
			data.heightHint += 20;
		}
		data.widthHint = ProcessBoxWidth;
		if (isPreview) {
			data.heightHint = data.heightHint / 4;
			data.widthHint = 40;
		}
		data.minimumWidth = 55;
		processBox.setLayoutData(data);
		processBox.setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginTop = 10;
		gl.marginLeft = 10;
		processBox.setLayout(gl);
		ArrayList<String> ProcessDefNames = new ArrayList<String>();
		// Process definitions are loaded once and reused for every box. If the lookup returns
		// null, it is tried again for the next box.
		if (ProcessDefs == null)
			ProcessDefs = RepoProcessDef.get(Dashboard.getEnvironment().GroupId, "", "", TimeStamp.getNowUTC());
		if (ProcessDefs != null)
			for (RepoProcessDef ProcessDef : ProcessDefs)
				ProcessDefNames.add(ProcessDef.m_szProcessName);
		processBox.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD));
		final boolean[] fPopupGiven = new boolean[1];
		processBox.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				int ArrowSize = 20;
				if (isPreview) {
					ArrowSize = 5;
				}
				Point size = processBox.getSize();
				GC gc = e.gc;
				gc.setAntialias(SWT.ON);
				e.gc.setForeground(currEnv.colorJobStepTop);
				e.gc.setBackground(currEnv.colorJobStepBottom);
				gc.fillGradientRectangle(0, 0, size.x, size.y, true);
				// The top notch takes the parent's colour only on a first step. Otherwise it keeps
				// the gradient's bottom colour, so it reads as the arrow of the step above.
				if (isFirst) {
					gc.setBackground(processBox.getParent().getBackground());
				}
				gc.fillPolygon(new int[] { 0, -1, size.x, -1, size.x / 2, ArrowSize });
				if (isLast) {
					gc.setBackground(processBox.getParent().getBackground());
					gc.fillPolygon(new int[] { -1, size.y - ArrowSize, size.x / 2, size.y, -1, size.y });
					gc.fillPolygon(new int[] { size.x / 2, size.y, size.x, size.y, size.x, size.y - ArrowSize });
				}
				gc.setForeground(currEnv.colorJobStepBorder);
				size.x--;
				size.y--;
				// A step that is not last has no bottom line, so it joins the notch of the next
				// box.
				if (!isLast) {
					gc.drawLine(0, size.y, 0, 0);		// left side
					gc.drawLine(0, 0, size.x / 2, ArrowSize);	// left to top
					gc.drawLine(size.x / 2, ArrowSize, size.x, 0);	// top to right
					gc.drawLine(size.x, 0, size.x, size.y);					// right side
				} else {
					gc.drawPolygon(new int[] { 0, 0, size.x / 2, ArrowSize, size.x, 0, size.x, size.y - ArrowSize, size.x / 2, size.y, 0, size.y - ArrowSize });
				}
				if (!thisProcess.m_szName.isEmpty() && !isPreview) {
					Point tsize = gc.textExtent(thisProcess.m_szName);
					int x = (size.x - tsize.x)/2;
					int y = (size.y - tsize.y)/2+10;
					gc.setForeground(currEnv.colorBoxText);
					if (!ProcessDefNames.contains(thisProcess.m_szName)) {
						// The popup is shown once per box, but Save and Start are turned off on
						// every paint while the name matches no definition.
						if (!fPopupGiven[0]) {
							Point where = new Point(size.x/2 + tsize.x, size.y/2 + tsize.y);
							rightSide.addPopUp(processBox, processBox, Dashboard.getEnvironment().Lang.GetText("Process is not defined.", new Object[]{}), where);
							fPopupGiven[0] = true;
						}
						Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", false);
						Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", false);
						gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
					}
					gc.drawText(thisProcess.m_szName, x, y, true);
				}
			}
		});
		if (!isPreview) {
			processBox.addListener(SWT.MouseDoubleClick, new Listener() {
				public void handleEvent(Event event) {
					Rectangle rect = processBox.getBounds();
					// The hit area uses a fixed 20-pixel notch. That matches ArrowSize because
					// this listener exists only outside preview.
					Polygon poly = new java.awt.Polygon();
					poly.addPoint(0, 0);
					poly.addPoint(rect.width / 2, 20);
					poly.addPoint(rect.width, 0);
					if (isLast) {
						poly.addPoint(rect.width, rect.height - 20);
						poly.addPoint(rect.width / 2, rect.height);
						poly.addPoint(0, rect.height - 20);
					} else {
						poly.addPoint(rect.width, rect.height);
						poly.addPoint(0, rect.height);
					}
					Point pt = new Point(event.x, event.y);
					if (poly.contains(pt.x, pt.y)) {
						showProcessProperties(rightSide, currentJob, thisProcess);
					} else {
						// A click in the top notch of a joined step lands on the arrow of the
						// process above, so that process's properties open.
						if (!isFirst 
								&& (thisProcess.m_jcStepsInto.size() > 0) && (thisProcess.m_jcStepsInto.get(0) instanceof RepoProcess)) {
							poly = new Polygon();
							poly.addPoint(0, 0);
							poly.addPoint(rect.width / 2, 20);
							poly.addPoint(rect.width, 0);
							if (poly.contains(pt.x, pt.y)) {
								showProcessProperties(rightSide, currentJob, (RepoProcess) thisProcess.m_jcStepsInto.get(0));
							}
						}
					}
				}
			});
			Listener showMenuListenerProcess = new Listener() {
				public void handleEvent(Event event) {
					showProcessMaintenanceMenu(Dashboard.getEnvironment().mainRightSide, currentJob, (Control) event.widget);
				}
			};
			Control showMenuButton = rightSide.MakePush(processBox, Dashboard.getEnvironment().Lang.GetText("Maintain step", new Object[]{}), "context_menu_16x16.png", 16, 8388608, showMenuListenerProcess, null);
			showMenuButton.setData("SHOWMENUBUTTON");
			showMenuButton.setData("Process", thisProcess);
			if (thisProcess.m_szName.isEmpty()) {
				// comboCount keeps each combo's control key unique within this instance.
				final CCombo comboProcess = rightSide.MakeCombo(processBox, null, SWT.READ_ONLY, 0, "PROCESSNAME_"+Integer.toString(++comboCount));
				comboProcess.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
				final int additionalProcessComboItems = fillProcessCombo(comboProcess, "");
				rightSide.setControlProblem(comboProcess, Dashboard.getEnvironment().Lang.GetText("Please choose a process.", new Object[]{}));
				Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", false);
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", false);
				// On Linux the first Selection event only clears the flag and is otherwise
				// ignored.
				if (System.getProperty("os.name").contains("Linux")) {
					comboProcess.setData("FirstSelection", "TRUE");
				} else {
					comboProcess.setData("FirstSelection", "FALSE");
				}
				comboProcess.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						if (((String) comboProcess.getData("FirstSelection")).equals("FALSE")) {
							// Selections whose index is above itemCount minus the count returned
							// by fillProcessCombo are ignored.
							if (comboProcess.getSelectionIndex() > comboProcess.getItemCount() - additionalProcessComboItems)
								return;
							if (!comboProcess.getText().isEmpty()) {
								thisProcess.m_szName = comboProcess.getText();
								rightSide.resetControlProblem(comboProcess);
								comboProcess.dispose();
								processBox.redraw();
								Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
								showJob();
								RepoJob.buildStringsFromSteps(currentJob);
								// If the steps match the saved copy, the job is not dirty and Save
								// stays off. Start is allowed only when nothing differs from the
								// saved copy and the dialog has no problems.
								if (currentJob.equalsStepsAsString(currentJobSave)) {
									Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", false);
									Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
								} else {
									Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems());
								}
								Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems() && currentJob.equalsStepsAsString(currentJobSave));
							}
						} else {
							comboProcess.setData("FirstSelection", "FALSE");
						}
					}
				});
			}
		}
		return processBox;
	}

	private void showJobStartMaintenanceMenu(RightSide rightSide, RepoJob Job, Control button) {
		// The button's data must hold the RepoJobStart; without it no menu is shown.
		final RepoJobStart JobStart = (RepoJobStart) button.getData();
		if (JobStart == null)
			return;
		final Menu menu = new Menu(button);
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Add step in a new path", new Object[]{}));
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Show properties", new Object[]{}));
		SelectionAdapter menuHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MenuItem item = (MenuItem) e.widget;
				// The case numbers follow the order in which the menu items are added above.
				switch(menu.indexOf(item)) {
				case 0:
					JobStart.addNewMainPath(Job.new RepoProcess());
					showJob();
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
					Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems());
					// Start stays off until the new path is saved.
					Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", false);
					break;
				case 1:
					showJobStartProperties(rightSide, Job, JobStart);
					break;
				}
			}
		};
		for (MenuItem item : menu.getItems())
			item.addSelectionListener(menuHandler);
		menu.setVisible(true);
	}

}
