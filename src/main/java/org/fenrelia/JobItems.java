/*
 * Builds the scheduler's job entries in the navigation tree and every right-side view used to
 * inspect, edit, schedule, split, copy and back up job definitions. buildJobItems fills the tree,
 * and jobItemSelected reloads the chosen definition and hands it to showJob. showJob draws the
 * step graph through showJobView, makePath and the box factories, and lists the agent events
 * through showJobEvents. Property dialogs edit work copies and copy them back only on Close. Save
 * and Schedule job are then re-evaluated by comparing currentJob with the snapshot currentJobSave.
 * The instance fields are shared by all views, so each newly shown job replaces the state of the
 * previous one.
 */
package org.fenrelia;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import java.awt.Polygon;
import org.fenrelia.RepoJob.RepoJobStart;
import org.fenrelia.RepoJob.RepoJobStep;
import org.fenrelia.RepoJob.RepoProcess;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import java.util.Iterator;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Button;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JobItems {

	/**
	 * The definition currently shown. Step edits, property dialogs and the save and delete buttons
	 * all act on this object, and newJobItem replaces it with an empty RepoJob.
	 */
	private RepoJob currentJob = null;
	/**
	 * Events of the shown job on its start agent. The event table is built in this list's order,
	 * so a row's table index is also its index here. Deleting a row removes the list entry as
	 * well, which keeps both in step.
	 */
	private ArrayList<RepoEvent> CurrentEvents = null;
	/**
	 * Copy of currentJob taken when it was loaded or last saved. It is passed as the old record to
	 * RepoJob.change and compared with currentJob to decide whether Save and Schedule job are
	 * enabled. It is null while a new job is being defined.
	 */
	private RepoJob currentJobSave = null;
	/**
	 * Tree item of the shown job. Property dialogs hand it to mainLeftSide.dirtyItem to mark
	 * unsaved changes, and the delete button disposes it.
	 */
	private TreeItem currentItemJob = null;
	/**
	 * True while the new-job form draws its miniature preview; the box factories then use small
	 * sizes, draw no text and attach no mouse listeners. Paint listeners read this field when they
	 * run, not when they are created, so they see whatever value was set last.
	 */
	private boolean isPreview = false;

	/**
	 * Width in pixels for full-size process boxes. showJobView resets it to 200 and widens it to
	 * fit the longest process name before any box is made.
	 */
	private int ProcessBoxWidth = 200;

	/**
	 * Process definitions of the group, loaded on first use by makeProcessBox or fillProcessCombo
	 * and then kept for the life of this object. Newly defined processes are appended, so later
	 * combos list them too.
	 */
	private ArrayList<RepoProcessDef> ProcessDefs = null;

	/**
	 * Helper that fills the agent combos in the new-job form and in the job start dialog.
	 */
	private AgentItems agentItem = new AgentItems();
	
	/**
	 * Environment captured at construction. Other code in this class also calls
	 * Dashboard.getEnvironment() directly, so both routes are read.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	/**************************************************************
	 * CREATES THE JOB ITEMS BELOW THE SCHEDULER TREE ITEM
     **************************************************************/
	public void buildJobItems(TreeItem schedulerTree) {
		// Clearing first makes the method usable as a refresh. The history view, save-as and
		// rename call it again on the same scheduler item without producing duplicates.
		schedulerTree.removeAll();
		
		ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, "","");

	    // JOBS WITH THE SAME NAME ARE GROUPED BELOW A SPLIT ITEM
		if (Jobs!=null)
		{
			// lastJobName and lastItem track only the previous definition. Grouping therefore
			// works only for definitions of one name that RepoJob.get returns next to each other.
			String lastJobName = "";

			TreeItem lastItem = null;
			for (RepoJob Job: Jobs) {
				if (Job.m_szJobName.equals(lastJobName)) {
					TreeItem newItem = new TreeItem(lastItem, SWT.NONE);
					// The new child was just added, so a count of one means this is the second
					// definition of the name: the first definition is moved down into a child item
					// and lastItem becomes the split header. Example for three definitions named
					// A: the first A stays top level, the second turns it into a header with two
					// children, and the third only adds a third child.
					if (lastItem.getItemCount()==1) {
						// CREATE A SPLITTER
						JobSetItemText(newItem, (RepoJob) lastItem.getData());
						newItem.setText(lastItem.getText());
						newItem.setData(lastItem.getData());
						Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(newItem, "job_16x16.png", currEnv.treeIconSize);
						// The header carries no RepoJob, so code that casts getData() to RepoJob
						// sees null and looks for the "SPLIT" key holding the shared name instead.
						lastItem.setData(null);
						lastItem.setData("SPLIT", Job.m_szJobName);
						lastItem.setText(Job.m_szJobName);
						lastItem.setForeground(currEnv.colorEnabledText);
						newItem = new TreeItem(lastItem, SWT.NONE);
					}
					JobSetItemText(newItem, Job);
					newItem.setData(Job);
					Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(newItem, "job_16x16.png", currEnv.treeIconSize);
					// Skipping the top-level branch keeps lastItem pointing at the header for
					// further definitions of the same name.
					continue;
				}
				TreeItem newItem = new TreeItem(schedulerTree, SWT.NONE);
				Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(newItem, "job_16x16.png", currEnv.treeIconSize);
				JobSetItemText(newItem, Job);
				newItem.setData(Job);
				lastItem = newItem;
				lastJobName = Job.m_szJobName;
			}
		}
		
		// The "New job..." entry is always added last and has neither job data nor a "SPLIT" key,
		// which is how jobItemSelected recognizes it and opens newJobItem.
		TreeItem treeItem1 = new TreeItem(schedulerTree, SWT.NONE);
		Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem1, "job_add_16x16.png", currEnv.treeIconSize);
		treeItem1.setText(Dashboard.getEnvironment().Lang.GetText("New job...", new Object[] {}));
	}

	
	/*****************************************************************
	 * JOB TREE ITEM HAS BEEN SELECTED -> SHOW THE LAST USED JOB DEFINITIONS
     ****************************************************************/
	public void jobTreeSelected() {
		// An empty name shows the history for every job name, and the header then carries no name
		// suffix.
		jobTreeSelected("");
	}
		
	public void jobTreeSelected(String JobName) {
		// A visible tree menu means the selection came from a right click, so the right side is
		// only reset and no history view is built.
		if (Dashboard.getEnvironment().mainLeftSide.tree.getMenu().isVisible())
		{
			// AFTER A RIGHT CLICK
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}
		// Several selected items have no single job to show, so the right side is only reset.
		if (Dashboard.getEnvironment().mainLeftSide.tree.getSelectionCount() > 1)
		{
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

		// Columns of equal width make the history boxes share the view width evenly.
		RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite, SWT.V_SCROLL, 1);
		GridLayout gl = (GridLayout) rightSide.rightView.getLayout();
		gl.makeColumnsEqualWidth  = true;
		rightSide.rightView.setLayout(gl);
		
		String header = Dashboard.getEnvironment().Lang.GetText("Last used job definitions", new Object[] {});
		if (!JobName.isEmpty()) header += " - " + JobName;
		rightSide.MakeHeader(header, "HEADER");
		
		// -------------------------------------------------------------------------------------
	    Font fontBold = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
	    Font fontNormal = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);
		Image icon  = RightSide.getImage("job_16x16.png");
	    // With a JobName only definitions of that name come back, so the pruning below also drops
	    // history entries for other names from currEnv.JobDefHistory.
	    ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, JobName, "");
		if (Jobs==null || Jobs.size() == 0)
			currEnv.JobDefHistory.clear();
		else {
			List<String> tempHistory = new ArrayList<String>();
			for (String jobName: currEnv.JobDefHistory) {
				// History entries have the form name;validFrom, as written by showJob. An entry
				// without exactly one separator keeps its whole text as the name and gets the zero
				// timestamp as valid-from.
				String[] parts = jobName.split(Pattern.quote(";"));
				String jobValidFrom = "0000-00-00-00.00.00.000000";
				if (parts.length==2) {
					jobName = parts[0];
					jobValidFrom = parts[1];
				}

				// Only entries that still match a loaded definition by name and valid-from
				// survive; they are rewritten in name;validFrom form and keep their old order.
				for (RepoJob JobDef: Jobs) {
					if (JobDef.m_szJobName.equals(jobName) && JobDef.m_szValidFrom.equals(jobValidFrom))
						tempHistory.add(jobName+";"+jobValidFrom);
				}
			}
			currEnv.JobDefHistory.clear();
			currEnv.JobDefHistory.addAll(tempHistory);
		}
		
		// An empty history, including the case where RepoJob.get returned nothing, shows a
		// centered "No entries available" line.
		if (currEnv.JobDefHistory.size() == 0)
		{
			rightSide.MakeFiller(rightSide.rightView, "EMPTY");
			rightSide.MakeHeader(rightSide.rightView, Dashboard.getEnvironment().Lang.GetText("No entries available", new Object[] {}), SWT.CENTER, 9, 1, "EMPTY");
		}
		else
		{
			// Element 0 counts the boxes, and element 1 holds the largest painted box height plus
			// margin, or -1 until a box has painted. An array is used because the anonymous
			// listeners and the timer below must write to it.
			final int[] SizeCalculation = new int[] { 0,-1 };
			
			for (String jobName: currEnv.JobDefHistory) {
				String[] parts = jobName.split(Pattern.quote(";"));
				String jobValidFrom = "0000-00-00-00.00.00.000000";
				if (parts.length==2) {
					jobName = parts[0];
					jobValidFrom = parts[1];
				}
				
				// FIND THIS JOB
				RepoJob JobDef = null;
				// After pruning, every entry matches a definition, so the loop breaks on it. If
				// none matched, JobDef would be left on the last element of Jobs.
				for (int i=0; i < Jobs.size(); i++) {
					JobDef = Jobs.get(i);
					if (JobDef.m_szJobName.equals(jobName) && JobDef.m_szValidFrom.equals(jobValidFrom))
						break;
				}

				gl = new GridLayout();
				gl.marginTop = 9;
				gl.marginLeft = 9;
				gl.verticalSpacing = 0;
				gl.horizontalSpacing = 0;
				// Each history entry becomes a clickable canvas that paints its own content and
				// keeps its definition under "JobDef" for the click handler.
				final Canvas jobDefBox = rightSide.MakeCanvas(0, "JOBDEFBOX", gl);
				GridData data = (GridData) jobDefBox.getLayoutData();
				// 60 is only a first guess; the paint listener replaces it with the measured
				// height.
				data.heightHint = 60;
				data.minimumWidth = 55;
				data.horizontalAlignment = SWT.FILL;
				jobDefBox.setLayoutData(data);
				jobDefBox.setBackgroundMode(SWT.INHERIT_FORCE);
				jobDefBox.setData("JobDef", JobDef);
		    	jobDefBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

		    	SizeCalculation[0]++;

				// Line one is the name followed by the formatted validity, and line two is the
				// description, which may be empty.
				final String line1 = getJobText(JobDef);
				final String line2 = JobDef.m_szDescription;
				// DRAW THE JOB DEFINITION BOX
				jobDefBox.addListener(SWT.Paint, new Listener()
				{
					@Override
					public void handleEvent(Event e) {
						if (jobDefBox.isDisposed()) return;
						Point size = jobDefBox.getSize();
						Color colorSave = e.gc.getForeground();
						e.gc.setForeground(currEnv.colorGradientLeft);
						e.gc.setBackground(currEnv.colorGradientRight);
						e.gc.fillGradientRectangle(0, 0, size.x, size.y, false);
						e.gc.setForeground(currEnv.colorBorder);
						e.gc.drawRectangle(0, 0, size.x-1, size.y-1);
						e.gc.setForeground(colorSave);
						e.gc.drawImage(icon, 10, 10);
						e.gc.setFont(fontBold);
						e.gc.drawText(line1, 30, 10, true);
						e.gc.setFont(fontNormal);
						Point point = e.gc.textExtent("M");
						// The second line starts one and a half text heights below a top margin of
						// 8. Example with a text height of 16: yPos starts at 32 and becomes 56
						// after a description line, or 40 when there is none, and that is the
						// height the box keeps.
						int yPos = (int) (8 + point.y*1.5);
						if (!line2.isEmpty())
						{
							e.gc.drawText(line2, 30, yPos, true);
							yPos += (int) (point.y*1.5);
						}
						else
							yPos += (int) (point.y*0.5);
						// The "SizeSet" flag makes the resize happen only on the first paint.
						// Relayouting on every paint would trigger another paint each time.
						if (jobDefBox.getData("SizeSet") == null)
						{
							jobDefBox.setData("SizeSet", "Yes");
							GridData data = (GridData) jobDefBox.getLayoutData();
							data.heightHint = yPos;
							jobDefBox.setLayoutData(data);
							jobDefBox.layout(true);
							rightSide.rightView.layout(true);
							// The 9 matches the canvas layout's top margin, so the recorded value
							// covers margin plus content.
							SizeCalculation[1] = Math.max(9+yPos, SizeCalculation[1]);
						}
					}
				});
				
				jobDefBox.addListener(SWT.MouseUp, new Listener()
				{

					@Override
					public void handleEvent(Event event) {
						if (jobDefBox.isDisposed()) return;
						RepoJob JobDef = (RepoJob) jobDefBox.getData("JobDef");
						// A collapsed scheduler item may hold outdated children, so the tree is
						// rebuilt and expanded before searching.
						if (!Dashboard.getEnvironment().mainLeftSide.itemScheduler.getExpanded())
						{
							// REFRESH THE JOB LIST
							buildJobItems(Dashboard.getEnvironment().mainLeftSide.itemScheduler);
							Dashboard.getEnvironment().mainLeftSide.itemScheduler.setExpanded(true);
						}
						// Only direct children of the scheduler item are searched, and split
						// headers are skipped because their data is null.
						for (TreeItem jobItem: Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
							RepoJob checkJobDef = (RepoJob) jobItem.getData();
							if (checkJobDef == null) continue;
							if (checkJobDef.equals(JobDef)) {
								
								Dashboard.getEnvironment().mainLeftSide.tree.setSelection(jobItem);
								jobItemSelected(jobItem);
								return;
							}
						}
					}
					
				});
			}
			// The timer runs after the first paints have measured the boxes and sets the scroll
			// minimum to the box count times the largest height. Example: 4 boxes measured at 65
			// give 260 pixels. If no box has painted yet, the minimum is left alone.
			currEnv.mainRightSide.scrollView.getDisplay().timerExec(10, new Runnable() {
				public void run() {
					if (currEnv.mainRightSide.scrollView.isDisposed()) return;
					if (SizeCalculation[1] != -1) {
						currEnv.mainRightSide.scrollView.setMinHeight(SizeCalculation[0] * SizeCalculation[1]);
					}
				}
			});
		}
		
		// Publishing the view in mainRightSide lets later callbacks that go through the
		// environment reach its controls.
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, null);
		Dashboard.getEnvironment().mainRightSide.setHelpKey("JOBDEFHISTORY");
	}

	public void jobItemSelected(TreeItem itemJob) {
		// The tree data is a RepoJob for a job item, and null for a split header or the "New
		// job..." entry. The three branches below handle these cases.
		currentJob = (RepoJob) itemJob.getData();
		
		if (currentJob != null)
		{
		    // The stored object may be outdated, so the definition is fetched again by name and
		    // exact validity range, and the first result replaces the tree data.
		    ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId,
		    								      currentJob.m_szJobName,
		    								      currentJob.m_szValidFrom,
		    								      currentJob.m_szValidUntil,true);

		    if (Jobs!=null && Jobs.size()>0) {
		    	currentJob = Jobs.get(0);
		    	itemJob.setData(currentJob);
		    	currentItemJob = itemJob;
		    	// The copy becomes the baseline for change detection and the old record for
		    	// RepoJob.change when saving.
		    	currentJobSave = new RepoJob(currentJob);
		    	itemJob.setData(currentJob);
		    	// Events are looked up for the start agent of the freshly loaded definition,
		    	// before showJob draws the event list.
		    	CurrentEvents = RepoEvent.get(Dashboard.getEnvironment().GroupId, currentJob.m_jcJobStart.m_szStartAgent, currentJob.m_szJobName, "");
		    	showJob();
		    } else {
		    	// No definition exists any longer for this range, so the outdated tree item is
		    	// removed and nothing is shown.
		    	itemJob.dispose();
		    	return;
		    }
		}
		else if (itemJob.getData("SPLIT") != null)
		{
			// A split header shows the history view restricted to its job name.
			this.jobTreeSelected((String)itemJob.getData("SPLIT"));
			return;
		}
		else 
			newJobItem(itemJob);
	}
	
    /************************************************************************/
    /* Enter new Job                                                        */
    /************************************************************************/
    private void newJobItem(final TreeItem itemJob) {
        // Shows the form for a new job. Name, agent and template settings drive a modify listener
        // that regenerates a preview step graph in currentJob on every change, and Add Job inserts
        // it with Dashboard.ValidFrom and ValidUntil as its range. currentJobSave is cleared
        // because no saved version exists yet.
        currentJob = new RepoJob();
        currentJobSave = null;

        final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite, SWT.V_SCROLL, 3);
        rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Define a new job", new Object[0]));
        rightSide.MakeLine();

        rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Name:", new Object[0]));
        final Text jobName = rightSide.MakeEdit("", "NAME", 400);
        jobName.setTextLimit(80);
        jobName.setFocus();

        rightSide.addSafeNameWithoutSpecialCharsVerifyListener("NAME", false, true);

        rightSide.MakeFiller(100);
        rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Runs on agent:", new Object[0]));
        final CCombo comboAgent = rightSide.MakeCombo(null, SWT.READ_ONLY, 0, "AGENT", 250);
        agentItem.fillAgentList(comboAgent, "");

        rightSide.MakeFiller();
        rightSide.MakeFiller();
        rightSide.MakeFiller();
        rightSide.MakeFiller();
        rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Job template:", new Object[0]));
        // The combo positions matter: the listener's switch uses them, and the check for the
        // freely defined template relies on it being the last entry.
        final String[] templates = {
            Dashboard.getEnvironment().Lang.GetText("Single process", new Object[0]),
            Dashboard.getEnvironment().Lang.GetText("Several processes, one after the other", new Object[0]),
            Dashboard.getEnvironment().Lang.GetText("Several processes parallel", new Object[0]),
            Dashboard.getEnvironment().Lang.GetText("Groups of parallel processes", new Object[0]),
            Dashboard.getEnvironment().Lang.GetText("Freely defined template", new Object[0])
        };

        final CCombo comboTemplate = rightSide.MakeCombo(templates, SWT.READ_ONLY, 0, "TEMPLATE", 250);
        final Composite jobView = rightSide.MakeGroup(SWT.BORDER, "JOBVIEW", new GridLayout(1, false));

        // The preview group sits beside the spinners, spanning five rows, and is 220 pixels wide.
        final GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 5);
        data.widthHint = 220;
        jobView.setLayoutData(data);

        rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Number of paths:", new Object[0]), "NUMPATH_LABEL");
        // Each spinner allows 1 to 10. The ids share the prefix NUM, which the template listener
        // passes to enableControls to lock or unlock them together.
        final Spinner numberPaths = rightSide.MakeSpinner(SWT.NONE, 1, 10, 1, 30, "NUMPATH");

        rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Number of processes:", new Object[0]), "NUMPROC_LABEL");
        final Spinner numberProcesses = rightSide.MakeSpinner(SWT.NONE, 1, 10, 1, 30, "NUMPROC");

        rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Number of groups:", new Object[0]), "NUMGROUP_LABEL");
        final Spinner numberGroups = rightSide.MakeSpinner(SWT.NONE, 1, 10, 1, 30, "NUMGROUP");

        rightSide.MakeFiller();
        rightSide.MakeFiller();
        rightSide.MakeLine();

        final Listener saveListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                // The name is trimmed; group and validity range come from the dashboard because
                // the form does not ask for them.
                currentJob.m_szJobName = jobName.getText().trim();
                currentJob.m_szGroupId = Dashboard.getEnvironment().GroupId;
                currentJob.m_szValidFrom = Dashboard.ValidFrom;
                currentJob.m_szValidUntil = Dashboard.ValidUntil;
                // A null old record makes change insert the definition, and only on success is the
                // tree updated.
                if (RepoJob.change(null, currentJob, false, true).m_nRc == 0) {
                    Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;

                    // itemJob is the "New job..." entry, so its parent holds the job items that
                    // the new entry is sorted into.
                    TreeItem treeItem = itemJob.getParentItem();
                    // The loop stops at the first sibling whose text sorts after the new name,
                    // ignoring case, or at the last sibling, which is "New job...". The new item
                    // is inserted there, so it never lands after "New job...". Example: siblings
                    // Alpha, Delta, New job... and the name Beta give index 1, while Zeta reaches
                    // the last index and is inserted before New job...
                    int i, j;

                    // Find the sorted insert position among the siblings
                    for (i = 0, j = treeItem.getItemCount(); i < j; ++i) {
                        String thisText = treeItem.getItem(i).getText();
                        if (thisText.compareToIgnoreCase(currentJob.m_szJobName) > 0 || i == j - 1) {
                            break;
                        }
                    }
                    // This happens only when the parent has no children, and then nothing is
                    // inserted.
                    if (i >= j) {
                        return;
                    }

                    treeItem = new TreeItem(treeItem, 0, i);
                    treeItem.setText(currentJob.m_szJobName);
                    treeItem.setData(currentJob);

                    Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "job_16x16.png", currEnv.treeIconSize);
                    // Selecting the new item reloads it from the repository and replaces this form
                    // with the normal job view.
                    jobItemSelected(treeItem);
                    Dashboard.getEnvironment().mainLeftSide.tree.setSelection(treeItem);
                    return;
                }
            }

        };
        rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Add Job", new Object[0]), SWT.FLAT, "SAVEBUTTON", saveListener, false);

        rightSide.addModifyListeners(new Listener() {
            @Override
            public void handleEvent(final Event e) {
                // Modify events from controls without an id are ignored.
                final String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                }

                switch (Id) {
                    case "AGENT": {
                        // The job start exists only after a graph has been generated; before that,
                        // the agent is taken from the combo when the structure is built.
                        if (currentJob.m_jcJobStart != null) {
                            currentJob.m_jcJobStart.m_szStartAgent = comboAgent.getText();
                        }
                        break;
                    }
                    case "TEMPLATE": {
                        // Every template first locks the three NUM spinners; only the freely
                        // defined template unlocks them again.
                        rightSide.enableControls("NUM", false);

                        // The preset counts produce one process; three processes in a row; two
                        // parallel rows of three; or two groups of two parallel rows of two.
                        switch (comboTemplate.getSelectionIndex()) {
                        case 0: { // Single process
                            numberPaths.setSelection(1);
                            numberProcesses.setSelection(1);
                            numberGroups.setSelection(1);
                            break;
                        }
                        case 1: { // Several processes sequential
                            numberPaths.setSelection(1);
                            numberProcesses.setSelection(3);
                            numberGroups.setSelection(1);
                            break;
                        }
                        case 2: { // Parallel processes
                            numberPaths.setSelection(2);
                            numberProcesses.setSelection(3);
                            numberGroups.setSelection(1);
                            break;
                        }
                        case 3: { // Groups of processes
                            numberPaths.setSelection(2);
                            numberProcesses.setSelection(2);
                            numberGroups.setSelection(2);
                            break;
                        }
                        case 4: { // Freely definable
                            rightSide.enableControls("NUM", true);
                            // Setting the value again keeps the current numbers as the starting
                            // point for free editing.
                            numberPaths.setSelection(numberPaths.getSelection());
                            numberPaths.setFocus();
                            break;
                        }
                        } // End of template switch
                        
                        // The freely defined template generates nothing until the numbers change
                        if (comboTemplate.getSelectionIndex() == comboTemplate.getItemCount() - 1) {
                            break;
                        }
                    }
                    case "NUMGROUP":
                    case "NUMPATH":
                    case "NUMPROC": {
                        // The three spinners reach this case directly; a fixed template reaches it
                        // by falling through with its preset counts.
                        final int groupNo = numberGroups.getSelection();
                        final int pathNo = numberPaths.getSelection();
                        final int procNo = numberProcesses.getSelection();

                        // Generation is skipped while any spinner reads zero.
                        if (groupNo == 0 ||pathNo == 0 || procNo == 0) {
                            break;
                        }
                        
                        // With a single path, groups make no difference, so the group spinner is
                        // locked at 1. When it had another value, it is reset and this pass
                        // returns without generating.
                        if (pathNo <= 1) {
                            numberGroups.setEnabled(false);
                            if (groupNo != 1) {
                                numberGroups.setSelection(1);
                                return;
                            }
                        } else {
                            // The group count is editable only in the freely defined template.
                            if (comboTemplate.getSelectionIndex() == 4) {
                                numberGroups.setEnabled(true);
                            }
                        }

                        // Generating job step design ------------------------------------------------------
                        currentJob.m_jcStepsAsClasses.clear();

                        // Generate job start
                        currentJob.m_jcJobStart = currentJob.new RepoJobStart();
                        // The graph is rebuilt from scratch after all steps were dropped. The
                        // start step takes the agent from the combo, which is also where the AGENT
                        // case writes later changes.
                        currentJob.m_jcJobStart.m_szStartAgent = comboAgent.getText();
                        currentJob.m_jcStepsAsClasses.add(currentJob.m_jcJobStart);
                        currentJob.m_jcJobStart.m_szName = "Jobstart";

                        // The first process of each path hangs off this checkpoint. It starts at
                        // the job start and moves to each new intermediate checkpoint.
                        // RepoJobStart can be assigned here, so it is a kind of RepoCheckPoint.
                        RepoJob.RepoCheckPoint lastCheckPoint = currentJob.m_jcJobStart;
                        RepoJob.RepoProcess lastProcess= null;

                        // Holds the last process of every path of the current group; these become
                        // the inputs of the next checkpoint or of the job end.
                        final ArrayList<RepoJob.RepoJobStep> processesInPath = new ArrayList<RepoJob.RepoJobStep>();
                        // Counts finished groups for the loop exit below.
                        int group = 0;

                        // One group per pass
                        for (;;) {
                            processesInPath.clear();

                            // Process creation
                            for (int path = 0; path < pathNo; ++path) {
                                // Resetting per path makes the first process of each path attach
                                // to lastCheckPoint rather than to the previous path's tail.
                                lastProcess = null;
                                
                                for (int proc = 0; proc < procNo; ++proc) {
                                    final RepoJob.RepoProcess Process = currentJob.new RepoProcess();
                                    currentJob.m_jcStepsAsClasses.add(Process);

                                    // Links go both ways: each step lists its successors in
                                    // m_jcStepsOut and its predecessors in m_jcStepsInto, and
                                    // makePath later walks the predecessors backwards.
                                    if (lastProcess != null) {
                                        lastProcess.m_jcStepsOut.add(Process);
                                        Process.m_jcStepsInto.add(lastProcess);
                                    } else {
                                        lastCheckPoint.m_jcStepsOut.add(Process);
                                        Process.m_jcStepsInto.add(lastCheckPoint);
                                    }
                                    lastProcess = Process;
                                }
                                processesInPath.add(lastProcess);
                            }
                            
                            // Worked example with 2 groups, 2 paths and 2 processes: the job start
                            // feeds two chains of two, both end in a checkpoint, and that
                            // checkpoint feeds two more chains of two into the job end.
                            // m_jcStepsAsClasses then holds 11 steps, 8 of them processes.
                            if (++group >= groupNo) {
                                break;
                            }
                            
                            // Create a new checkpoint
                            lastCheckPoint = currentJob.new RepoCheckPoint();
                            currentJob.m_jcStepsAsClasses.add(lastCheckPoint);
                            lastCheckPoint.m_szName = "CheckPoint";
                            lastCheckPoint.m_jcStepsInto.addAll(processesInPath);
                            for (final RepoJob.RepoJobStep Process : processesInPath) {
                                Process.m_jcStepsOut.add(lastCheckPoint);
                            }
                        }

                        // Generate end of job
                        currentJob.m_jcJobEnd = currentJob.new RepoCheckPoint();
                        currentJob.m_jcStepsAsClasses.add(currentJob.m_jcJobEnd);
                        currentJob.m_jcJobEnd.m_szName = "JobEnd";
                        // The job end gets the tails of the last group's paths as its inputs.
                        currentJob.m_jcJobEnd.m_jcStepsInto.addAll(processesInPath);
                        for (final RepoJob.RepoJobStep Process : processesInPath) {
                            Process.m_jcStepsOut.add(currentJob.m_jcJobEnd);
                        }

                        if (Dashboard.fTracing || Dashboard.fDebug) {
                            RepoJob.buildStringsFromSteps(currentJob);
                        }

                        // a job has been newly generated -----------------------------------------------
                        final Composite jobViewOld = (Composite) rightSide.getControl("JOBVIEW");
                        // The preview group is replaced rather than emptied. The new group takes
                        // over the old layout data and position, and then the old group and its
                        // drawing are disposed.
                        final Composite jobView = rightSide.MakeGroup(SWT.BORDER, "JOBVIEW", new GridLayout(1, false));
                        jobView.setLayoutData(jobViewOld.getLayoutData());
                        jobView.moveAbove(jobViewOld);
                        jobViewOld.dispose();

                        // Display the actual job structure
                        isPreview = true;
                        // isPreview is true at this point, so the box factories choose preview
                        // sizes; their paint listeners also read the field later.
                        showJobView(rightSide, jobView, currentJob);
                        // Resize by one pixel and back to force a relayout of the dialog
                        rightSide.rightView.getDisplay().timerExec(100, new Runnable() {
                            @Override
                            public void run() {
                                if (!rightSide.rightView.isDisposed()) {
                                    final Point pt = rightSide.rightView.getSize();
                                    rightSide.rightView.setSize(pt.x, pt.y - 1);
                                    rightSide.rightView.setSize(pt.x, pt.y + 1);
                                }
                            }
                        });
                        break;
                    }
                } // End of switch

                // ----------------------------------------------------------------------
                // Consistency checking
                // ----------------------------------------------------------------------
                // ---------------------
                // Job name
                // ---------------------
                if (!jobName.getText().trim().isEmpty()) {
                    // The checks run after every modify event, whatever its id, so a problem
                    // marker clears as soon as the input is fixed.
                    rightSide.resetControlProblem("NAME");
                    String szJobName; 
                    
                    // Loop over all jobs  ----------------------------------------------------------
                    for (final TreeItem titem : Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
                        // Names are compared without case against top-level job items and against
                        // split headers, whose shared name is stored under "SPLIT". The first hit
                        // marks the name field and ends the loop.
                        final RepoJob tJob = (RepoJob) titem.getData();
                        if (tJob != null && tJob.m_szJobName.equalsIgnoreCase(jobName.getText())) {
                            rightSide.setControlProblem(jobName, Dashboard.getEnvironment().Lang.GetText("Name duplicates another job.", new Object[0]));
                            break;
                        }
                        // Compare against the job name stored under "SPLIT" as well
                        szJobName = (String) titem.getData("SPLIT");
                        if (szJobName != null && szJobName.equalsIgnoreCase(jobName.getText())) {
                            rightSide.setControlProblem(jobName, Dashboard.getEnvironment().Lang.GetText("Name duplicates another job.", new Object[0]));
                            break;
                        }
                    }

                } else {
                    rightSide.setControlProblem("NAME", Dashboard.getEnvironment().Lang.GetText("Please give a name.", new Object[0]));
                }
                // ---------------------
                // Agent
                // ---------------------
                rightSide.setControlProblem(comboAgent, comboAgent.getText().isEmpty(), Dashboard.getEnvironment().Lang.GetText("Please choose an agent.", new Object[0]));
                
                // ---------------------
                // Switch the Save button
                // ---------------------
                if (rightSide.dialogHasProblems()) {
                    // Add Job is enabled only while no control is marked with a problem.
                    rightSide.enableControl(rightSide.getControl("SAVEBUTTON"), false);
                } else {
                    rightSide.enableControl(rightSide.getControl("SAVEBUTTON"), true);
                    // dirtyItem marks the form as holding unsaved input for the navigation tree.
                    Dashboard.getEnvironment().mainLeftSide.dirtyItem = itemJob;
                }
            }
        });
        // Fire the listeners once to initialize the dialog

        Event event = new Event();
        // The agent combo is notified before the template combo, so the agent text is already in
        // place when the template pass generates the job start.
        event.widget = comboAgent;
        event.widget.notifyListeners(SWT.Selection, event);
        event.widget = comboTemplate;
        event.widget.notifyListeners(SWT.Selection, event);

        Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, itemJob);
        Dashboard.getEnvironment().mainRightSide.setHelpKey();
    }

	/**
	 * Builds the full view of currentJob: validity fields when its range differs from the
	 * dashboard range, the step graph, the Delete, Save changes and Schedule job buttons, and the
	 * event list. It is called again after every structural edit and rebuilds everything from
	 * currentJob.
	 */
	private void showJob() {
		// put this job on the top of the history list
		currEnv.JobDefHistory.remove(currentJob.m_szJobName + ";" + currentJob.m_szValidFrom);
		// The entry was removed just before, so each name;validFrom value appears once, now in
		// first place.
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
			// Timestamps are compared as strings. This orders them correctly because they share
			// one fixed-width format with the most significant part first, as the zero value used
			// elsewhere shows. Outside the range, the view warns that the definition is not
			// active.
			String now = TimeStamp.getNowUTC();

			if (now.compareTo(currentJob.m_szValidFrom) < 0 	//job not yet valid
			        || now.compareTo(currentJob.m_szValidUntil) > 0) {
				rightSide.MakeHeader(
				        rightSide.rightView,
				        Dashboard.getEnvironment().Lang.GetText("Job definition is not active!"),
				        SWT.CENTER, 10, 3);
			}

			// The range fields are read-only here; the range is changed through the Control
			// validity menu entry.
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

		// The real view uses full-size boxes with text, menus and double-click editing.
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
					// Agent events are removed before the repository record, so no schedule
					// remains for a job that no longer exists.
					removeEvents(currentJob);
					rc = RepoJob.change(currentJob, null, false, true).m_nRc;

					if (rc == 0) {
						Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;

						// A top-level item's parent is the scheduler item, which has no "SPLIT"
						// key, so it takes the final else and only the item is disposed.
						TreeItem Parent = currentItemJob.getParentItem();

						if (Parent.getData("SPLIT") != null) {

							// With one child left, the header would stand alone, so the whole
							// group is removed.
							if (Parent.getItemCount() == 1) { //only one split left
								Parent.dispose();
							} else if (Parent.getItemCount() == 2) { //we have 2 nodes, the tree item and the 1 split (with the same data
								Parent.setData("SPLIT", null); //clear the split flag of the tree item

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
								// With three or more children, only the deleted definition's item
								// is removed.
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
				// When the start agent changed, scheduled events are moved to the new agent before
				// the definition is written, using currentJobSave, which still names the old
				// agent.
				if (!currentJobSave.m_jcJobStart.m_szStartAgent.equals(currentJob.m_jcJobStart.m_szStartAgent)) {
					changeScheduleAgent(currentJobSave, currentJob.m_jcJobStart.m_szStartAgent);
				}

				// The saved copy is passed as the old record so the repository can find the row
				// being replaced.
				int rc = RepoJob.change(currentJobSave, currentJob, false, true).m_nRc;

				if (rc == 0) {
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;

					// A new copy becomes the baseline, so later edits are compared with what was
					// just saved.
					currentJobSave = new RepoJob(currentJob); //save the last saved job
					rightSide.enableControl("SAVEBUTTON", false);

					// After a save, scheduling is allowed unless an event still has a next start.
					Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", !jobIsScheduled());
				}
			}
		};

		// Save starts enabled only when the dialog has no problems and dirtyItem is set, which is
		// the case when showJob runs again after an unsaved step or property change.
		Control SaveButton = rightSide.MakePush(rightSide.rightView, Dashboard.getEnvironment().Lang
		        .GetText("Save changes"), SWT.FLAT, "SAVEBUTTON", saveListener,
		        !rightSide.dialogHasProblems() && Dashboard.getEnvironment().mainLeftSide.dirtyItem != null);

		//------------------------------------------------------------------------------
		//create a scheduled job event on an agent as job pre-requisite
		Listener startJobListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					// Key presses only refresh the button's enabled state from the problem
					// markers.
					case SWT.KeyDown: {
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

						// Anything other than eight zeros is an error reported through the agent
						// helper. On success, the reply after those eight characters is the new
						// event's id, which the polling below uses.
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

						// Once the job is started, the button is disabled and the "already
						// scheduled" note is shown, matching what jobIsScheduled reports after the
						// next event refresh.
						Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", false);
						rightSide.showControl("STARTBUTTON_INFO", true);

						//wait until we get a result for this scheduled job event 
						//if the agent heartbeat is too far apart to get an interactive feeling
						if (Dashboard.getEnvironment().iHeartbeatInterval > 10) {

							// The poll runs first after 500 ms and then once a second until the
							// event is found exactly once. maxTries allows ten runs in all, about
							// nine and a half seconds. Arrays hold the values so the Runnable can
							// read and change them.
							final int maxTries[] = { 10 };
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

									        // The poll reschedules itself while tries remain and
									        // the view still exists.
									        if (checkEvents == null || checkEvents.size() != 1) {
										        if (!rightSide.rightView.isDisposed() && --maxTries[0] > 0)
										        	rightSide.rightView.getDisplay()
										                    .timerExec(1000, this);
										        return;
									        }

									        // The new event is put first in CurrentEvents and the
									        // list is redrawn in place.
									        if (CurrentEvents == null) CurrentEvents = new ArrayList<RepoEvent>();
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
		// Zero margins keep the button and its note tight together in the two-column container.
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;

		// The container holds Schedule job in one column and the "already scheduled" note in the
		// other.
		container = rightSide.MakeGroup(rightSide.rightView, SWT.NONE, "", gl, 200, 1);
		container.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));

		// Scheduling is offered only when there are no problems, no event still has a next start,
		// and Save is disabled, so only the stored definition can be scheduled.
		rightSide.MakePush(container, Dashboard.getEnvironment().Lang.GetText("Schedule job"), SWT.FLAT,
		        "STARTBUTTON", startJobListener, !rightSide.dialogHasProblems() && !jobIsScheduled()
		                && !SaveButton.isEnabled());

		rightSide.MakeInfo(container, Dashboard.getEnvironment().Lang.GetText("Job is already scheduled"),
		        "STARTBUTTON_INFO", 18); //noicon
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
		// Draws or redraws the event table inside an expandable "Event List" item. The first call
		// also adds the refresh button and the heartbeat timer. Later calls find the item under
		// "EVENTLIST", replace only the "EVENTS" control and return early, so neither the button
		// nor the timer is added twice.
		Composite eventView;

		BOSExpandItem expandItem = rightSide.getExpandItem(showView, "EVENTLIST");

		if (expandItem != null) {
			// Layout is deferred while the old content is disposed and the new one built; it is
			// released at the end of the method.
			showView.setLayoutDeferred(true); //lets show the change together to avoid flicker
			Control control = rightSide.getControl("EVENTS");

			if (control != null && !control.isDisposed())
				control.dispose();

			eventView = expandItem.getControl();
		} //expandItem exists
		else {
			eventView = rightSide.prepareExpandBarDialog(showView, 3, "MAIN", 1); //1 column
		}

		// An empty or missing list shows the "No events" label under the same "EVENTS" id, so the
		// next refresh disposes it just like a table.
		if (CurrentEvents == null || CurrentEvents.size() == 0) {
			rightSide.MakeLabel(eventView, Dashboard.getEnvironment().Lang.GetText("No events"), "EVENTS");
		}

		else {
			// Column 0 is empty, columns 1 to 6 hold the timestamps, the return code and the id,
			// and column 7 holds the action icon. The click handler below reacts to column 7 only.
			String[] titles = { "", Dashboard.getEnvironment().Lang.GetText("First run"),
			        Dashboard.getEnvironment().Lang.GetText("Next run"),
			        Dashboard.getEnvironment().Lang.GetText("Last run start"),
			        Dashboard.getEnvironment().Lang.GetText("Last run end"),
			        Dashboard.getEnvironment().Lang.GetText("Last return code"),
			        Dashboard.getEnvironment().Lang.GetText("Event Id"), "" };

			final Table table = rightSide.MakeTable(eventView, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, titles,
			        SWT.None, "EVENTS");

			GridData gd = new GridData(SWT.CENTER, SWT.TOP, true, false);
			gd.widthHint = 800;
			table.setLayoutData(gd);

			// The delete icon comes in a normal and a disabled form; the disabled form is shown on
			// rows in state "N".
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
					// The row index equals the list index because rows were added in list order.
					// The event is read again by unique id so the action works on its current
					// state; if it is not found exactly once, the click does nothing.
					ArrayList<RepoEvent> checkEvents = RepoEvent.get(Dashboard.getEnvironment().GroupId,
					        currentJob.m_jcJobStart.m_szStartAgent, currentJob.m_szJobName, Event.m_szUniqueId);

					if (checkEvents == null || checkEvents.size() != 1) {
						return;
					}

					Event = checkEvents.get(0);
					// The fresh copy replaces the list entry, and the row texts are updated from
					// it.
					CurrentEvents.set(table.indexOf(tableItem), Event);

					tableItem.setText(2, TimeStamp.getFormattedTimestamp(Event.m_szNextStart));
					tableItem.setText(3, TimeStamp.getFormattedTimestamp(Event.m_szLastStart));
					tableItem.setText(4, TimeStamp.getFormattedTimestamp(Event.m_szLastEnd));
					tableItem.setText(5, Integer.toString(AgentCommunication.parseInt(Event.m_szLastRC)));
					tableItem.setText(6, Event.m_szUniqueId); //important, could have changed

					// "U" rows have a next start and can be unscheduled, and "D" rows can be
					// deleted. Any other state matches no case, so the click does nothing.
					switch ((String) tableItem.getData("State")) {
						case "U": {
							if (Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) //event ended in the meantime
								break;

							// Unscheduling is sent to the agent that holds the event. On success
							// the row turns into a "D" row with the delete icon and tooltip.
							String CPReturn = Dashboard.getEnvironment().Agent.unscheduleJobEvent(
							        Event.m_szUniqueId, Event.m_szAgentName);

							String rc = CPReturn.substring(0, 8);

							if (!rc.equals("00000000")) {
								Dashboard.getEnvironment().Agent.showAgentError(rc, CPReturn);
								return;
							}

							Event.m_szNextStart = "0000-00-00-00.00.00.000000"; //we manipulate ourself. no use to wait for the agent
							tableItem.setText(2, TimeStamp.getFormattedTimestamp(Event.m_szNextStart));

							tableItem.setImage(7, delImage);
							tableItem.setData("State", "D");
							rightSide.addTableItemToolTip(table, tableItem, 7,
							        Dashboard.getEnvironment().Lang.GetText("Delete event list entry"));

							//we are ready to start this again
							Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON",
							        !rightSide.dialogHasProblems());
							// The job is no longer scheduled, so the start button is enabled again
							// when there are no problems, and the "already scheduled" note is
							// hidden.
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

							// The list entry and the row are removed together, so indices stay
							// aligned for later clicks.
							CurrentEvents.remove(Event);
							tableItem.dispose();

							//remove the list box when empty
							if (table.getItemCount() == 0) {
								table.dispose();

								rightSide.MakeLabel(eventView, Dashboard.getEnvironment().Lang
								        .GetText("No events"), "EVENTS");

							}

							BOSExpandItem expandItem = rightSide.getExpandItem(showView, "EVENTLIST");
							expandItem.setHeight(-1);

							break;
						}
					} //switch
				} //handleEvent
			});

			ArrayList<RepoEvent> eventsList = CurrentEvents;

			// A next start other than the zero timestamp means the job is still scheduled, so the
			// row offers unscheduling; the zero value makes the row offer deletion.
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

			// On Linux and under RAP the last column is 20 pixels wide, otherwise 16; the array
			// has one value per column.
			boolean bIsLinux = System.getProperty("os.name").contains("Linux");
			rightSide.sizeTable(table, new double[] { 0, 0.16, 0.16, 0.16, 0.16, 0.16, 0.16,
			                !bIsLinux && !Dashboard.getEnvironment().fRAP ? 16 : 20 });
		}

		// Redraws end here; everything after this point runs only when the expand item is first
		// created.
		if (expandItem != null) {
			expandItem.setHeight(-1);
			showView.setLayoutDeferred(false);
			return;
		}

		expandItem = rightSide.setExpandItem(eventView, Dashboard.getEnvironment().Lang.GetText("Event List"),
		        "EVENTLIST", true);

		// The manual refresh button is added when the heartbeat is off (0) or slower than five
		// seconds.
		if (Dashboard.getEnvironment().iHeartbeatInterval == 0 || Dashboard.getEnvironment().iHeartbeatInterval > 5) {
			Listener refreshListener = new Listener() {
				public void handleEvent(Event event) {
					// The refresh uses the saved definition's agent and name, under which the
					// events are stored.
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
			// Every heartbeat interval the timer reloads the events and redraws only when
			// something changed. It reschedules itself while the interval is not zero and stops
			// once the view is disposed. Because redraws return before this point, only one timer
			// runs per view.
			showView.getDisplay().timerExec(Dashboard.getEnvironment().iHeartbeatInterval * 1000, new Runnable() {
				public void run() {
					if (showView.isDisposed())
						return;

					ArrayList<RepoEvent> checkEvents = RepoEvent.get(Dashboard.getEnvironment().GroupId,
					        currentJobSave.m_jcJobStart.m_szStartAgent, currentJobSave.m_szJobName, "");

					// A failed read ends this timer, because the tick returns before rescheduling.
					if (checkEvents == null)
						return;

					//re-display events if something changed
					if (CurrentEvents != null && checkEvents.size() == CurrentEvents.size()) { 
                        // With equal sizes, the events are redrawn at the first pair that differs
                        // by equals. With different sizes, or no list yet, they are always
                        // redrawn.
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
	 * True as soon as one event has a next start other than the zero timestamp; without an event
	 * list it is false.
	 */
	private boolean jobIsScheduled() {
        if (CurrentEvents == null)
            return false;
        for (RepoEvent Event : CurrentEvents) {
            if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000"))
                return true;
        }

		return false;
	} //isScheduled

	/**
	 * Lays out the step graph of Job inside showView. Boxes are created from the job end
	 * backwards, and each factory moves its new widget above the first existing child. Building
	 * from the end therefore yields a top-to-bottom order from job start to job end, and the job
	 * start box, created last, lands on top.
	 */
	private void showJobView(final RightSide rightSide, final Composite showView, final RepoJob Job) {
		Composite container = new Composite(showView, SWT.None);
		GridLayout gl = new GridLayout(1, false);
		gl.verticalSpacing = 0;
		container.setLayout(gl);

		final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		container.setLayoutData(data);
		container.setBackground(currEnv.colorMainBackground);

		// Example: a widest bold process name of 240 pixels gives 264, and a shorter name keeps
		// 200.
		ProcessBoxWidth = 200;
		// The font is set on showView so the GC measures names in the bold font the boxes paint
		// with.
		showView.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD));
		GC gc = new GC(showView);

		for (RepoJob.RepoJobStep Step : Job.m_jcStepsAsClasses) {
			if (Step instanceof RepoJob.RepoProcess) {
				Point tsize = gc.textExtent(Step.m_szName);
				ProcessBoxWidth = Math.max(ProcessBoxWidth, (int) (tsize.x * 1.1));
			}
		}

		// The GC is released as soon as measuring is done.
		gc.dispose();

		//walk through the steps starting from the job end
		walkedSteps.clear();

		// A job without an end has no graph; only the start box is drawn.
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

		// The start box menu works on Dashboard.getEnvironment().mainRightSide, because the menu
		// opens after this view has been published there.
		makeCheckPointBox(rightSide, container, Job.m_jcJobStart, "job start", showMenuListener);
	} //showJobView

	//------------------------------------------------------------------------------------------------------
	private Composite makePath(final RightSide rightSide, final Composite container,
	        final RepoJob.RepoJobStep thisStep) {
		// Entry point with a span of 1, used for the job end.
		return makePath(rightSide, container, thisStep, 1);
	}

	/**
	 * Steps already drawn in the current showJobView pass. Where paths meet, the second walk stops
	 * here instead of drawing a step twice. showJobView clears the list before each drawing.
	 */
	private ArrayList<RepoJob.RepoJobStep> walkedSteps = new ArrayList<RepoJob.RepoJobStep>();

	/**
	 * Draws thisStep and everything that leads into it, walking predecessors through
	 * m_jcStepsInto, and returns the box that the caller moves into place. A process starts a
	 * chain walk; a checkpoint draws itself and then one column per predecessor path.
	 */
	private Composite makePath(RightSide rightSide, Composite container, final RepoJobStep thisStep, int span) {
		Composite pathBox;
		Composite returnBox = null;
		if (thisStep instanceof RepoJob.RepoProcess) {
			pathBox = container;
			// A process fed directly by another process gets its own one-column box for the chain,
			// and that box is what is returned.
			if (thisStep.m_jcStepsInto.get(0) instanceof RepoJob.RepoProcess) {
				pathBox = makePathBox(container, 1);
				returnBox = pathBox;
			}
			RepoJobStep Step = thisStep;
			while (true) {
				if (Step instanceof RepoProcess) {
					// isFirst is false only when the step has exactly one predecessor, that
					// predecessor is a process, and it has exactly one successor, that is, inside
					// a straight chain. isLast is the same test forwards. The box drops its top
					// notch or bottom point accordingly.
					boolean isFirst = !((Step.m_jcStepsInto.size() == 1) && (Step.m_jcStepsInto.get(0) instanceof RepoProcess)
							&& (Step.m_jcStepsInto.get(0).m_jcStepsOut.size() == 1));
					boolean isLast = !((Step.m_jcStepsOut.size() == 1) && (Step.m_jcStepsOut.get(0) instanceof RepoProcess)
							&& (Step.m_jcStepsOut.get(0).m_jcStepsInto.size() == 1));
					// Without a wrapper box, the first process box drawn becomes the return value.
					if (returnBox == null) {
						returnBox = makeProcessBox(rightSide, pathBox, (RepoProcess) Step, isFirst, isLast);
					} else {
						makeProcessBox(rightSide, pathBox, (RepoProcess) Step, isFirst, isLast);
					}
					walkedSteps.add(Step);
					// The walk moves one step back, always following the first predecessor.
					Step = Step.m_jcStepsInto.get(0);
				} else {
					// the chain of processes ends at a checkpoint, which gets its own path box
					makePath(rightSide, makePathBox(container, 1, span), Step);
					break;
				}
				// The job start is drawn by showJobView itself, so the walk stops before it.
				if (Step instanceof RepoJob.RepoJobStart)
					break;
				if (walkedSteps.contains(Step)) {
					break;
				}
			}
			return returnBox;
		}
		// For each predecessor, first predecessors are followed back to the checkpoint that opens
		// its path. Job start entries may repeat, one per path that starts there; other
		// checkpoints are listed once. Example: two parallel chains from the job start into the
		// job end give paths [start, start], so two columns.
		ArrayList<RepoJobStep> paths = new ArrayList<RepoJobStep>();
		for (RepoJobStep Step : thisStep.m_jcStepsInto) {
			RepoJobStep checkpoint = Step.m_jcStepsInto.get(0);
			while (!(checkpoint instanceof RepoJob.RepoCheckPoint)) {
				checkpoint = checkpoint.m_jcStepsInto.get(0);
			}
			if (paths.contains(checkpoint) && !(checkpoint instanceof RepoJob.RepoJobStart)) {
				// do nothing
			} else {
				paths.add(checkpoint);
			}
		}
		// The job end gets its maintenance menu. In the normal view its predecessors sit in a
		// horizontally scrollable job box; in preview they sit in a plain path box.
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
			// A checkpoint with several inputs is placed inside a new path box. The predecessor
			// boxes added to that box later land above the checkpoint because of the move-to-top
			// rule.
			pathBox = makePathBox(container, paths.size());
			returnBox = makeCheckPointBox(rightSide, pathBox, thisStep, "checkpoint", null);
		} else {
			// A checkpoint with one input is created first and the path box after it, so the path
			// box ends up above the checkpoint.
			returnBox = makeCheckPointBox(rightSide, container, thisStep, "checkpoint", null);
			pathBox = makePathBox(container, paths.size());
		}
		walkedSteps.add(thisStep);
		container = pathBox;
		// brothers holds the predecessors belonging to one path, sorted by m_iGeneration in
		// ascending order; equal generations keep their order of arrival.
		ArrayList<RepoJobStep> brothers = new ArrayList<RepoJobStep>();
		for (RepoJobStep path : paths) {
			brothers.clear();
			for (RepoJobStep Step : thisStep.m_jcStepsInto) {
				// Reaching the job start itself as a predecessor ends the scan.
				if (Step instanceof RepoJob.RepoJobStart)
					break;
				// Already drawn predecessors are skipped; for repeated job start entries this
				// moves each pass on to the next chain.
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
				// For a job start path only one predecessor is taken per entry; the next
				// occurrence of the job start in paths picks up the next chain.
				if (checkpoint instanceof RepoJob.RepoJobStart)
					break;
			}
			// One column per brother. Each drawn path is moved to the end of the box, so the
			// columns appear in generation order even though the factories insert at the top.
			pathBox = makePathBox(container, brothers.size());
			for (RepoJobStep Step : brothers) {
				makePath(rightSide, pathBox, Step, brothers.size()).moveBelow(null);
			}
		}
		return returnBox;
	}

	/**
	 * Wraps the job end's predecessors in a horizontally scrollable area at the top of parent and
	 * returns the inner path box that receives them.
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
		// On every resize of parent the minimum width follows the content, so a graph wider than
		// the view can be scrolled instead of being squeezed.
		parent.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				JobBox.setMinWidth(container.getSize().x);
			}
		});
		CLabel JobNameBox = new CLabel(parent, SWT.NONE);
		JobNameBox.moveAbove(JobBox);
		return container;
	}

	/**
	 * Overload with a span of 1 and default style.
	 */
	private Composite makePathBox(Composite parent, int colno) {
		return makePathBox(parent, colno, 1, 0);
	}

	/**
	 * Overload with default style.
	 */
	private Composite makePathBox(Composite parent, int colno, int span) {
		return makePathBox(parent, colno, span, 0);
	}

	/**
	 * Creates an invisible grid container with colno columns at the top of parent, tagged with
	 * "Type" set to "Group".
	 */
	private Composite makePathBox(Composite parent, int colno, int span, int style) {
		Composite groupBox = new Composite(parent, style);
		// Moving the box to the first position is what lets the graph be built from job end to job
		// start while it displays in the opposite order.
		if (parent.getChildren().length > 0) {
			groupBox.moveAbove(parent.getChildren()[0]);
		}
		groupBox.setData("Type", "Group");
		GridData gd;
		// A box spanning several columns stretches across them; a single-column box is centred.
		if (span > 1) {
			gd = new GridData(SWT.FILL, SWT.FILL, true, false, span, 1);
		} else {
			gd = new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1);
		}
		gd.minimumWidth = 55;
		groupBox.setLayoutData(gd);
		GridLayout gl = new GridLayout(colno, false);
		// Zero margins and zero vertical spacing make the boxes of consecutive steps touch, so
		// their arrow shapes join.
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

	/**
	 * Creates the rounded box for the job start, the job end or an intermediate checkpoint at the
	 * top of container, spanning all its columns, and attaches double-click and menu handling
	 * outside preview. The displayed name comes from comparing the step with currentJob's start
	 * and end, not from the label passed in.
	 */
	private Composite makeCheckPointBox(RightSide rightSide, Composite container, final RepoJobStep thisCheckPoint, String what, Listener showMenuListener) {
		final Canvas checkpointBox = new Canvas(container, SWT.DOUBLE_BUFFERED);
		if (container.getChildren().length > 0) {
			checkpointBox.moveAbove(container.getChildren()[0]);
		}
		checkpointBox.setData("Type", "CheckPoint");
		checkpointBox.setData("Step", thisCheckPoint);
		// The help key is the label without spaces; for example "job start" becomes "jobstart".
		checkpointBox.setData("HelpKey", what.replace(" ", ""));
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		if (isPreview) {
			data.heightHint = 25;
		} else {
			data.heightHint = 50;
			data.widthHint = 200;
		}
		// container must use a GridLayout, because its column count is read here.
		data.horizontalSpan = ((GridLayout)container.getLayout()).numColumns;
		data.minimumWidth = 55;
		checkpointBox.setLayoutData(data);
		GridLayout gl = new GridLayout();
		// Under RAP the inner margins are 5, otherwise 9.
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
				// The shape is inset 5 pixels at the top and bottom, leaving a gap to the
				// neighbouring process arrows. The name is centred and left out in preview.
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
			// A double-click opens the start or end properties; intermediate checkpoints have no
			// dialog.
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
				Control showMenuButton = rightSide.MakePush(checkpointBox, Dashboard.getEnvironment().Lang.GetText("Maintain "+what, new Object[]{}), "context_menu_16x16.png", 16, SWT.FLAT, showMenuListener, null);
				// The step is stored on the button, where the maintenance menus read it back with
				// getData().
				showMenuButton.setData(thisCheckPoint);
			}
		}
		return checkpointBox;
	}

	/**
	 * Running number that gives each process combo a unique id "PROCESSNAME_n", since several
	 * unnamed processes can be on screen at once.
	 */
	private int comboCount = 0;

	/**
	 * Creates the arrow-shaped canvas for one process at the top of container. isFirst decides
	 * whether the top notch is cut out, and isLast whether the bottom ends in a point. A process
	 * without a name gets a combo for choosing one, and the view's save and start buttons stay
	 * disabled until a name is chosen.
	 */
	private Composite makeProcessBox(RightSide rightSide, Composite container, final RepoProcess thisProcess, final boolean isFirst, final boolean isLast) {
		final Canvas processBox = new Canvas(container, SWT.DOUBLE_BUFFERED);
		if (container.getChildren().length > 0) {
			processBox.moveAbove(container.getChildren()[0]);
		}
		processBox.setData("Type", "Process");
		processBox.setData("Step", thisProcess);
		GridData data = new GridData(SWT.CENTER, SWT.FILL, true, true);
		// Example: a full-size box is 100 pixels high, or 120 for the last box of a chain to make
		// room for the point. In preview these become 25 and 30 at a width of 40.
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
		// Names of all known definitions, which the paint listener uses to show unknown process
		// names in red.
		ArrayList<String> ProcessDefNames = new ArrayList<String>();
		if (ProcessDefs == null)
			ProcessDefs = RepoProcessDef.get(Dashboard.getEnvironment().GroupId, "", "", TimeStamp.getNowUTC());
		if (ProcessDefs != null)
			for (RepoProcessDef ProcessDef : ProcessDefs)
				ProcessDefNames.add(ProcessDef.m_szProcessName);
		processBox.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD));
		// One-element array so the paint listener can record that the "not defined" popup was
		// shown; it appears once per box, not on every repaint.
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
				// The top triangle is filled in the step's bottom colour, so it reads as the point
				// of the box above. For the first box of a chain it takes the parent's background
				// instead and becomes a notch.
				if (isFirst) {
					gc.setBackground(processBox.getParent().getBackground());
				}
				gc.fillPolygon(new int[] { 0, -1, size.x, -1, size.x / 2, ArrowSize });
				// For the last box, both bottom corners are filled with the parent background,
				// leaving a downward point. Example with 200×120 and an arrow of 20: the left
				// corner triangle runs from (-1,100) to (100,120) to (-1,120).
				if (isLast) {
					gc.setBackground(processBox.getParent().getBackground());
					gc.fillPolygon(new int[] { -1, size.y - ArrowSize, size.x / 2, size.y, -1, size.y });
					gc.fillPolygon(new int[] { size.x / 2, size.y, size.x, size.y, size.x, size.y - ArrowSize });
				}
				gc.setForeground(currEnv.colorJobStepBorder);
				// One pixel less keeps the outline inside the canvas.
				size.x--;
				size.y--;
				// Boxes that are not last get no bottom line, so the next box's notch continues
				// the outline.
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
					// The name is centred 10 pixels below the middle, clear of the top notch.
					int y = (size.y - tsize.y)/2+10;
					gc.setForeground(currEnv.colorBoxText);
					// Painting a name with no matching definition disables save and start on the
					// current view and colours the name red.
					if (!ProcessDefNames.contains(thisProcess.m_szName)) {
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
					// The hit test rebuilds the outline with a fixed 20-pixel arrow. This matches
					// full-size boxes, since this listener exists only outside preview.
					Rectangle rect = processBox.getBounds();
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
						// A click in the notch area belongs visually to the process above, so that
						// predecessor's properties open when it is a process.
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
			Control showMenuButton = rightSide.MakePush(processBox, Dashboard.getEnvironment().Lang.GetText("Maintain step", new Object[]{}), "context_menu_16x16.png", 16, SWT.FLAT, showMenuListenerProcess, null);
			// setData without a key and setData with the "Process" key are separate slots;
			// showProcessMaintenanceMenu reads the process from "Process".
			showMenuButton.setData("SHOWMENUBUTTON");
			showMenuButton.setData("Process", thisProcess);
			if (thisProcess.m_szName.isEmpty()) {
				final CCombo comboProcess = rightSide.MakeCombo(processBox, null, SWT.READ_ONLY, 0, "PROCESSNAME_"+Integer.toString(++comboCount));
				comboProcess.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
				// The returned count is the number of "Define a new ..." entries at the end of the
				// combo.
				final int additionalProcessComboItems = fillProcessCombo(comboProcess, "");
				rightSide.setControlProblem(comboProcess, Dashboard.getEnvironment().Lang.GetText("Please choose a process.", new Object[]{}));
				Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", false);
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", false);
				// On desktop Linux the first Selection event only clears the flag and is otherwise
				// ignored.
				if (!Dashboard.getEnvironment().fRAP && System.getProperty("os.name").contains("Linux")) {
					comboProcess.setData("FirstSelection", "TRUE");
				} else {
					comboProcess.setData("FirstSelection", "FALSE");
				}
				comboProcess.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						if (((String) comboProcess.getData("FirstSelection")).equals("FALSE")) {
							// Selections whose index lies above the item count minus the trailing
							// entries return here; the listener added by fillProcessCombo handles
							// the "Define a new ..." entries.
							if (comboProcess.getSelectionIndex() > comboProcess.getItemCount() - additionalProcessComboItems)
								return;
							if (!comboProcess.getText().isEmpty()) {
								// A chosen name is stored in the step, the combo is removed, and
								// the whole view is rebuilt through showJob so the box gets its
								// normal look.
								thisProcess.m_szName = comboProcess.getText();
								rightSide.resetControlProblem(comboProcess);
								comboProcess.dispose();
								processBox.redraw();
								Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
								showJob();
								// Comparing step strings with the saved copy decides Save. If the
								// graph equals the saved one, the edit counts as undone and
								// dirtyItem is cleared. Schedule job needs both no problems and an
								// unchanged graph.
								RepoJob.buildStringsFromSteps(currentJob);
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

	/**
	 * Pops up the job start menu, acting only when the button carries a RepoJobStart, which
	 * makeCheckPointBox stores there. Item 0 adds a new path with an empty process and rebuilds
	 * the view, with scheduling disabled until the job is saved. Item 1 opens the properties.
	 */
	private void showJobStartMaintenanceMenu(RightSide rightSide, RepoJob Job, Control button) {
		final RepoJobStart JobStart = (RepoJobStart) button.getData();
		if (JobStart == null)
			return;
		final Menu menu = new Menu(button);
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Add step in a new path", new Object[]{}));
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Show properties", new Object[]{}));
		SelectionAdapter menuHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MenuItem item = (MenuItem) e.widget;
				switch(menu.indexOf(item)) {
				case 0:
					JobStart.addNewMainPath(Job.new RepoProcess());
					showJob();
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
					Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems());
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

	/**
	 * Edits the job description and start settings on work copies; Close copies them into Job and
	 * JobStart, and Cancel drops them. The method runs its own event loop and returns only after
	 * the dialog is disposed.
	 */
	private void showJobStartProperties(RightSide rightSide, final RepoJob Job, final RepoJob.RepoJobStart JobStart) {

		final RepoJob JobWork = new RepoJob(Job);	
		// RepoJobStart is an inner class, so its copy constructor needs an outer instance, which a
		// throwaway RepoJob provides.
		final RepoJob.RepoJobStart JobStartWork = new RepoJob().new RepoJobStart(JobStart);
		
		// The dialog that was active before is remembered, so removeDialog can make it active
		// again.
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
				// After a timestamp is chosen, Close is re-evaluated: it is enabled when either
				// copy differs from its original and the dialog has no problems.
				rightSide.chooseTst(labelITST, true, false, false);
				JobStartWork.m_szStartDate = labelITST.getText();
				
				boolean enable = !Job.equals(JobWork);
					enable			|= !JobStart.equals(JobStartWork);
					enable			&= !rightSide.dialogHasProblems(dialog);
	            rightSide.enableControl(dialog, "Close", enable);
			}
		};
		final Control chooseITST = rightSide.MakePush(execution, Dashboard.getEnvironment().Lang.GetText("Define timestamp"), "calendar_20x20.png", SWT.FLAT, "ITST_BUTTON", listenerITSTClick);
		
		// The start option is stored as the combo index in text: "0" for immediately, "1" for time
		// depending.
		comboStart.select(AgentCommunication.parseInt(JobStartWork.m_szStartOption));
		labelITST.setText(JobStartWork.m_szStartDate);
		
		
		rightSide.MakeLabel(execution, Dashboard.getEnvironment().Lang.GetText("Repetition:"));
		String[] repetitions = new String[] { Dashboard.getEnvironment().Lang.GetText("once"), Dashboard.getEnvironment().Lang.GetText("Interval"), Dashboard.getEnvironment().Lang.GetText("weekly"), Dashboard.getEnvironment().Lang.GetText("monthly"), Dashboard.getEnvironment().Lang.GetText("yearly")};
		final CCombo comboRepetition = rightSide.MakeCombo(execution, repetitions, SWT.READ_ONLY, 0, "REPETITION");
		
		final Text labelIVAL 	= rightSide.MakeLargeEdit(execution, SWT.NONE, "", "IVAL_LABEL");
		labelIVAL.setEditable(false);
		GC gc = new GC(labelIVAL);
		GridData gd = (GridData)labelIVAL.getLayoutData();
		// The interval description field is two text lines high.
		gd.heightHint = 2 * gc.stringExtent("A").y;
		labelIVAL.setLayoutData(gd);
		gc.dispose();
		labelIVAL.setText(GetIntervalDescription(JobStartWork));
		
		comboRepetition.select("NIWMJ".indexOf(JobStartWork.m_szRepeating.charAt(0)));
		if (comboRepetition.getSelectionIndex() == -1) comboRepetition.select(0);
		
		final Listener listenerIVALClick = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The button reopens the sub-dialog for the current type, then sends a Selection
				// through the repetition combo so the listener re-checks. With an unchanged index,
				// the listener does not open a sub-dialog again.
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
		// The run class is stored as the index in text, so "2" selects C.
		String[] classes = new String[] { "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z" };
		final CCombo comboClass	= rightSide.MakeCombo(extended, classes, SWT.READ_ONLY, 0, "CLASS");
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
		// The array is two entries longer than the exit list: an empty first entry for no exit and
		// a last "New exit..." entry.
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
					// Only a non-empty name is opened in the REXX editor; the empty first entry
					// does nothing.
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

				// Only Close writes the work values back, into both targets at once.
				Job.copyValuesFrom(JobWork);
				JobStart.copyValuesFrom(JobStartWork);
	            
				Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
				// Save is enabled only when the start or the job differs from the saved copy and
				// the view has no problems. When everything equals the saved copy, dirtyItem is
				// cleared.
				if (currentJob.m_jcJobStart.equals(currentJobSave.m_jcJobStart) &&
					currentJob.equals(currentJobSave)) {
					rightSide.enableControl("SAVEBUTTON", false);
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
				} else
					rightSide.enableControl("SAVEBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems());
				
				// Schedule job additionally needs job and start to equal the saved copy.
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
					// The last entry of the agent list is not stored as the start agent.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) return;
					JobStartWork.m_szStartAgent = comboAgent.getText();

				} else if (Id.equals("START")) {
					// "immediately" clears the date and locks the timestamp controls; "time
					// depending" unlocks them and fills in the current time when the field is
					// empty.
					int timedStart = comboStart.getSelectionIndex();
					JobStartWork.m_szStartOption = Integer.toString(timedStart);

				    rightSide.enableControl(labelITST, timedStart == 1 );
					rightSide.enableControl(chooseITST, timedStart == 1, "calendar_20x20.png");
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
					// "New exit..." asks for a name and checks it against the existing entries. A
					// blank answer, or an exit the editor did not save, resets the selection and
					// clears the exit name; otherwise the name is added and selected.
					if (szExitName.equals(Dashboard.getEnvironment().Lang.GetText("New exit..."))) {
						final CCombo combo = (CCombo)e.widget;
						String newName = Dashboard.getEnvironment().mainRightSide.chooseNewName(Dashboard.getEnvironment().Lang.GetText("Please enter the name for the new exit"), new Listener() {
							@Override
							public void handleEvent(Event event) {
								String newName = ((Text)event.widget).getText();
								for (String texts : combo.getItems()) {
									if (texts.equals(newName)) {
										rightSide.setControlProblem((Composite)event.data, (Control)event.widget, Dashboard.getEnvironment().Lang.GetText("This name already exists."));
										return;
									}
								}
								rightSide.resetControlProblem((Composite)event.data, (Control)event.widget );
							}
						});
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
					// Index 0 is once and 4 is yearly, both without further input; indices 1 to 3
					// need a sub-dialog.
					int repetition = comboRepetition.getSelectionIndex();
				    rightSide.enableControl(labelIVAL, repetition > 0 );
					rightSide.enableControl(chooseIVAL, repetition > 0 && repetition < 4 , "clock_20x20.png");			
					if (repetition == 0) {
						labelIVAL.setText("");
						JobStartWork.m_szRepeating = "N";
					} else if (repetition == 4) {
						JobStartWork.m_szRepeating = "J";
						labelIVAL.setText(GetIntervalDescription(JobStartWork));
					} else if (repetition != " IWMJ".indexOf(JobStartWork.m_szRepeating.charAt(0))) {
						// " IWMJ" puts each code at its combo index, with a space at 0, so a
						// stored N gives -1 and always counts as a change. Only a changed type
						// clears the description and opens the matching sub-dialog. Example:
						// switching from once to weekly stores "W" and opens the weekly dialog.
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
				    
				rightSide.resetControlProblem(dialog, labelIVAL);
				// For interval, weekly and monthly repetition, an empty description means nothing
				// was defined, which is flagged on the interval field.
				int repetition = comboRepetition.getSelectionIndex();
				if (repetition > 0 && repetition < 4 && labelIVAL.getText().isEmpty())
					rightSide.setControlProblem(dialog, labelIVAL, Dashboard.getEnvironment().Lang.GetText("Please define the interval."), "IVAL_BUTTON");
					
				// Close needs changes and no problems; while changes are pending, the view's
				// Schedule job button is disabled.
				boolean hasChanges = !Job.equals(JobWork) || !JobStart.equals(JobStartWork);
				boolean enable = hasChanges && !rightSide.dialogHasProblems(dialog);
				rightSide.enableControl(okButton, enable);
				
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", !hasChanges && currentJob.m_jcJobStart.equals(currentJobSave.m_jcJobStart) && currentJob.equals(currentJobSave));
			}
		});

        // Selection events on the start and repetition combos apply their enable rules and checks
        // before the dialog shows.
        Event event = new Event();
        event.widget = comboStart;
        event.widget.notifyListeners(SWT.Selection, event);
        event.widget = comboRepetition;
        event.widget.notifyListeners(SWT.Selection, event);
        
        rightSide.showDialog(dialog, false);
		
        Shell dialogShell = dialog.getShell();
        // The natural size is increased by the Extended item's expanded height, so opening that
        // item still fits in the shell.
        Point dialogSize = dialogShell.computeSize (SWT.DEFAULT, SWT.DEFAULT, true);
        dialogSize.y += (ExpandItem.getExpandedHeight());
        dialogShell.setSize (dialogSize);
        
		// Dispatching events here blocks the caller until Cancel or Close disposes the dialog.
		while (!dialog.isDisposed())
			if (!Dashboard.getEnvironment().mainDisplay.readAndDispatch()) Dashboard.getEnvironment().mainDisplay.sleep();

	}

	/**
	 * Pops up the step menu for the process stored on the button under "Process". The first four
	 * entries change the graph of currentJob and rebuild the view, after which Save and Schedule
	 * job are re-evaluated by comparing step strings with the saved copy. "Show properties" opens
	 * the dialog and returns without rebuilding.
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
		
		// Delete is disabled when the job has only one process, so this menu never removes the
		// last process.
		int numProcesses = 0;
		for (RepoJob.RepoJobStep Step : currentJob.m_jcStepsAsClasses)
			if (Step instanceof RepoJob.RepoProcess) numProcesses++;
		menu.getItem(3).setEnabled(numProcesses > 1);
			
		SelectionAdapter menuHandler = new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				MenuItem item = (MenuItem)e.widget;
				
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
						return;
					default:
				}
				
				showJob();
				Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
				
				// Steps are turned into strings before comparing. Identical strings mean the edit
				// undid earlier changes, so Save is switched off and dirtyItem cleared.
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

	/**
	 * Opens the dialog for an existing step, keeping the "Close" label on its button.
	 */
	private void showProcessProperties(RightSide rightSide, RepoJob Job, RepoJob.RepoProcess ProcessStep) {
		showProcessProperties(rightSide, Job, ProcessStep, false);
	}

	/**
	 * Edits one process step in a work copy; Close copies it back, rebuilds the view and
	 * re-evaluates Save and Schedule job. The dialog sizes itself for the largest expand item and
	 * runs its own event loop until disposed. With isNew set, the Close button reads "Add".
	 */
	private void showProcessProperties(final RightSide rightSide, RepoJob Job, RepoJob.RepoProcess ProcessStep,
			boolean isNew) {
		// As for the job start, a throwaway RepoJob supplies the outer instance for the
		// inner-class copy constructor.
		RepoJob.RepoProcess ProcessStepWork = (new RepoJob()).new RepoProcess(ProcessStep);
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Properties of process step", 3); //$NON-NLS-1$

		BOSExpandItem ExpandItem;
		// Tracks the largest expanded height among the expand items; it is added to the shell
		// height at the end.
		int maxItemHeigth = 0;

		rightSide.MakeLabel(dialog,
				Dashboard.getEnvironment().Lang.GetText("Process to start:", new Object[] {})); //$NON-NLS-1$
		final CCombo comboProcess = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "PROCESS", 200); //$NON-NLS-1$
		int additionalProcessComboItems = fillProcessCombo(comboProcess, ProcessStepWork.m_szName);
		comboProcess.setFocus();

		// Zeile
		Listener showProcessListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Opens the stored definition whose name matches the combo text; without a match
				// no dialog opens.
				for (RepoProcessDef ProcessDef : ProcessDefs) {
					if (ProcessDef.m_szProcessName.equals(comboProcess.getText())) {
						new ProcessDefItems().showProcessDefinitionDialog(ProcessDef);
						break;
					}
				}
			}
		};
		rightSide.MakePush(dialog,
				Dashboard.getEnvironment().Lang.GetText("View process definition", new Object[] {}), //$NON-NLS-1$
				"eye_20x20.png", showProcessListener, "SHOWPROCESS"); //$NON-NLS-1$

		// Zeile
		rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Process description:", new Object[] {})); //$NON-NLS-1$
		final Text processDesc = rightSide.MakeLargeEdit(dialog, "", "PROCESSDESC", 1, 700); //$NON-NLS-1$
		processDesc.setEditable(false);

		final Composite delay = rightSide.prepareExpandBarDialog(dialog, 3, "MAIN", 3); //$NON-NLS-1$
		// Zeile
		rightSide.MakeLabel(delay, Dashboard.getEnvironment().Lang.GetText("Execution delay:", new Object[] {})); //$NON-NLS-1$
		String DELAY_LIST[] = {
				Dashboard.getEnvironment().Lang.GetText("no delay", new Object[] {}), //$NON-NLS-1$
				Dashboard.getEnvironment().Lang.GetText("timed delay", new Object[] {}) //$NON-NLS-1$
		};

		final CCombo comboDelay = rightSide.MakeCombo(delay, DELAY_LIST, SWT.READ_ONLY, 0, "DELAY", 200); //$NON-NLS-1$
		rightSide.MakeFiller(delay);

		// ContinueBy "0" with ContinueType "0" means no delay, and ContinueBy "0" with any other
		// type means a timed delay.
		if (ProcessStepWork.m_szContinueBy.equals("0") && ProcessStepWork.m_szContinueType.equals("0")) { //$NON-NLS-1$
			comboDelay.select(0);
		} else if (ProcessStepWork.m_szContinueBy.equals("0")) { //$NON-NLS-1$
			comboDelay.select(1);
		} else {
			comboDelay.select(2);
		}

		// Zeile
		rightSide.MakeLabel(delay, Dashboard.getEnvironment().Lang.GetText("Time setting:", new Object[] {}), //$NON-NLS-1$
				"TIMES_LABEL"); //$NON-NLS-1$
		String TIMEDELAY_LIST[] = {
				Dashboard.getEnvironment().Lang.GetText("continue in (period of time)", new Object[] {}),
				Dashboard.getEnvironment().Lang.GetText("continue at (time of day)", new Object[] {}) //$NON-NLS-1$
		};

		final CCombo comboTime = rightSide.MakeCombo(delay, TIMEDELAY_LIST, SWT.READ_ONLY, 0, "TIMES_COMBO", 200); //$NON-NLS-1$
		final DateTime timefield = rightSide.MakeTime(delay, "TIMES_FIELD", 0); //$NON-NLS-1$
		// Type "1" is "continue in" and reads m_szContinueIn; type "2" is "continue at" and reads
		// m_szContinueAt. Only the time part is shown: the first eleven characters, the date and
		// its separator, are cut off, and values shorter than 19 characters are ignored.
		if (ProcessStepWork.m_szContinueBy.equals("0") && ProcessStepWork.m_szContinueType.equals("1")) { //$NON-NLS-1$
			comboTime.select(0);

			if (ProcessStepWork.m_szContinueIn.length() >= 19) {
				rightSide.setContentForControl(timefield, ProcessStepWork.m_szContinueIn.substring(11));
			}

		}
		if (ProcessStepWork.m_szContinueBy.equals("0") && ProcessStepWork.m_szContinueType.equals("2")) { //$NON-NLS-1$
			comboTime.select(1);

			if (ProcessStepWork.m_szContinueAt.length() >= 19) {
				rightSide.setContentForControl(timefield, ProcessStepWork.m_szContinueAt.substring(11));
			}
		}
		rightSide.MakeFiller(delay);

		// Zeile
		rightSide.MakeCheck(delay,
				Dashboard.getEnvironment().Lang.GetText("Call exit before step execution", new Object[] {}), //$NON-NLS-1$
				ProcessStepWork.m_szContinueCallExit.equals("Y"), "CALLEXIT"); //$NON-NLS-1$
		rightSide.MakeFiller(delay);

		// Kontrollen an-/ausschalten
		rightSide.enableControls(delay, "TIME", false); //$NON-NLS-1$

		// The expand item starts open when a delay or an exit call is set, so existing settings
		// are visible.
		ExpandItem = rightSide.setExpandItem(delay, Dashboard.getEnvironment().Lang.GetText("Execution delay", //$NON-NLS-1$
				new Object[] {}), "DEFERRAL", comboDelay.getSelectionIndex() != 0 ||
						ProcessStepWork.m_szContinueCallExit.equals("Y")); //$NON-NLS-1$
		maxItemHeigth = Math.max(maxItemHeigth, ExpandItem.getExpandedHeight());

		final Composite evaluation = rightSide.prepareExpandBarDialog(dialog, 3, "MAIN", 2); //$NON-NLS-1$
		// Zeile
		rightSide.MakeLabel(evaluation, Dashboard.getEnvironment().Lang.GetText("Job continuation:", new Object[] {})); //$NON-NLS-1$
		String CONTINUATION_LIST[] = {
				Dashboard.getEnvironment().Lang.GetText("always", new Object[] {}),
				Dashboard.getEnvironment().Lang.GetText("return code depending", new Object[] {}) //$NON-NLS-1$
		};

		final CCombo comboCont = rightSide.MakeCombo(evaluation, CONTINUATION_LIST, SWT.READ_ONLY, 0, "CONTINUE"); //$NON-NLS-1$
		// The continuation index is 0 for always and 1 for return code depending; the condition
		// index picks ">", "=" or "<".
		comboCont.select(AgentCommunication.parseInt(ProcessStepWork.m_szEvaluateType));

		// Zeile
		rightSide.MakeLabel(evaluation, Dashboard.getEnvironment().Lang.GetText("Return code test:", new Object[] {}), //$NON-NLS-1$
				"CONDTIONS_LABEL"); //$NON-NLS-1$
		Composite mainSub = rightSide.MakeGroup(evaluation, SWT.NONE, "", new GridLayout(2, false)); //$NON-NLS-1$
		String CONDTIONS_LIST[] = { ">", "=", "<" }; //$NON-NLS-1$
		final CCombo comboCond = rightSide.MakeCombo(mainSub, CONDTIONS_LIST, SWT.READ_ONLY, 0, "CONDTIONS"); //$NON-NLS-1$
		comboCond.select(AgentCommunication.parseInt(ProcessStepWork.m_szContinueCondition));
		rightSide.MakeEdit(mainSub, ProcessStepWork.m_szContinueRc, "CONTINUERC", 50, 3); //$NON-NLS-1$
		rightSide.addNumberVerifyListener(mainSub, "CONTINUERC"); //$NON-NLS-1$

		// Zeile
		rightSide.MakeLabel(evaluation, Dashboard.getEnvironment().Lang.GetText("Process timeout:", new Object[] {})); //$NON-NLS-1$
		rightSide.MakeTime(evaluation, "TIMEOUT", AgentCommunication.parseInt(ProcessStepWork.m_szTimeOut)); //$NON-NLS-1$

		// Kontrollen an-/ausschalten
		int index = comboCont.getSelectionIndex();
		// Condition and return code are usable only for return-code-dependent continuation.
		rightSide.enableControls(evaluation, "CONDTIONS", index == 1); //$NON-NLS-1$
		rightSide.enableControls(evaluation, "CONTINUERC", index == 1); //$NON-NLS-1$

		ExpandItem = rightSide.setExpandItem(evaluation, Dashboard.getEnvironment().Lang.GetText("Result evaluation", //$NON-NLS-1$
				new Object[] {}), "EVALUATION", comboCont.getSelectionIndex() != 0); //$NON-NLS-1$
		maxItemHeigth = Math.max(maxItemHeigth, ExpandItem.getExpandedHeight());

		final Composite notification = rightSide.prepareExpandBarDialog(dialog, 3, "MAIN", 3); //$NON-NLS-1$
		// Zeile
		rightSide.MakeLabel(notification, Dashboard.getEnvironment().Lang.GetText("Notification:", new Object[] {})); //$NON-NLS-1$
		String MAIL_LIST[] = {
				Dashboard.getEnvironment().Lang.GetText("none", new Object[] {}),
				Dashboard.getEnvironment().Lang.GetText("E-Mail", new Object[] {}) //$NON-NLS-1$
		};

		final CCombo comboNotify = rightSide.MakeCombo(notification, MAIL_LIST, SWT.READ_ONLY, 0, "NOTIFY"); //$NON-NLS-1$
		comboNotify.select(AgentCommunication.parseInt(ProcessStepWork.m_szNotifyType));

		// Zeile
		rightSide.MakeFiller(notification);
		// Zeile
		rightSide.MakeFiller(notification);
		rightSide.MakeCheck(notification,
				Dashboard.getEnvironment().Lang.GetText("Only, if return code does not meet condition:", new Object[] {}),
				ProcessStepWork.m_szOnlyIfRcFailure.equals("Y"), "ONLYONRCFAIL"); //$NON-NLS-1$

		// Zeile
		rightSide.MakeFiller(notification);

		// Zeile
		rightSide.MakeLabel(notification, Dashboard.getEnvironment().Lang.GetText("Mail from:", new Object[] {}), //$NON-NLS-1$
				"MAILFROM_LABEL"); //$NON-NLS-1$
		rightSide.MakeEdit(notification, ProcessStepWork.m_szNotifyFrom, "MAILFROM", 700); //$NON-NLS-1$
		// Zeile
		rightSide.MakeFiller(notification);

		// Zeile
		rightSide.MakeLabel(notification, Dashboard.getEnvironment().Lang.GetText("Mail to:", new Object[] {}), //$NON-NLS-1$
				"MAILTO_LABEL"); //$NON-NLS-1$
		rightSide.MakeEdit(notification, ProcessStepWork.m_szNotifyAddress, "MAILTO", 700); //$NON-NLS-1$

		// Zeile
		rightSide.MakeFiller(notification);
		// Zeile
		rightSide.MakeLabel(notification, Dashboard.getEnvironment().Lang.GetText("Mail text:", new Object[] {}), //$NON-NLS-1$
				"MAILTEXT_LABEL"); //$NON-NLS-1$
		final Text mailText = rightSide.MakeLargeEdit(notification, ProcessStepWork.m_szNotifyText, "MAILTEXT", 1, 700); //$NON-NLS-1$

		// Zeile
		Listener showMenuListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Menu menu = new Menu((Control) event.widget);
				MenuItem insertMenuItem = new MenuItem(menu, SWT.NONE);
				insertMenuItem.setText(Dashboard.getEnvironment().Lang.GetText("Job name", new Object[] {})); //$NON-NLS-1$
				insertMenuItem = new MenuItem(menu, SWT.NONE);
				insertMenuItem.setText(Dashboard.getEnvironment().Lang.GetText("Process name", new Object[] {})); //$NON-NLS-1$
				insertMenuItem = new MenuItem(menu, SWT.NONE);
				insertMenuItem.setText(Dashboard.getEnvironment().Lang.GetText("Process return code", new Object[] {})); //$NON-NLS-1$
				insertMenuItem = new MenuItem(menu, SWT.NONE);
				insertMenuItem.setText(Dashboard.getEnvironment().Lang.GetText("Expected condition", new Object[] {})); //$NON-NLS-1$

				SelectionAdapter menuHandler = new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						MenuItem item = (MenuItem) e.widget;
						String token = ""; //$NON-NLS-1$

						if (item.getText().equals(Dashboard.getEnvironment().Lang.GetText("Job name", new Object[] {}))) { //$NON-NLS-1$
							token = "%JOB%"; //$NON-NLS-1$
						} else if (item.getText()
								.equals(Dashboard.getEnvironment().Lang.GetText("Process name", new Object[] {}))) { //$NON-NLS-1$
							token = "%PROCESS%"; //$NON-NLS-1$
						} else if (item.getText()
								.equals(Dashboard.getEnvironment().Lang.GetText("Process return code", new Object[] {}))) { //$NON-NLS-1$
							token = "%RC%"; //$NON-NLS-1$
						} else if (item.getText()
								.equals(Dashboard.getEnvironment().Lang.GetText("Expected condition", new Object[] {}))) { //$NON-NLS-1$
							token = "%EXP%"; //$NON-NLS-1$
						}

						// The selected text, if any, is replaced by the token and the caret is
						// placed after it. Example: "Hello X" with X selected and "%JOB%" chosen
						// gives "Hello %JOB%" with the caret at 11.
						String text = mailText.getText();
						Point selection = mailText.getSelection();

						if (selection.x != selection.y) {
							text = text.substring(0, selection.x) + text.substring(selection.y);
						}

						text = text.substring(0, selection.x) + token + text.substring(selection.x);

						mailText.setText(text);
						mailText.setSelection(selection.x + token.length());
					}
				};
				for (MenuItem item : menu.getItems())
					item.addSelectionListener(menuHandler);

				menu.setVisible(true);
			}
		};
		rightSide.MakePush(notification, Dashboard.getEnvironment().Lang.GetText("Insert dynamic part into mail text", //$NON-NLS-1$
				new Object[] {}), "token_20x20.png", SWT.NONE, "BUTTONTOKEN", showMenuListener); //$NON-NLS-1$

		// Kontrollen an-/ausschalten
		index = comboNotify.getSelectionIndex();
		// The mail fields and the token button require e-mail notification. The forced events at
		// the end also apply the combined rule for ONLYONRCFAIL.
		rightSide.enableControls(notification, "MAIL", index == 1); //$NON-NLS-1$
		rightSide.enableControls(notification, "ONLYONRCFAIL", index == 1); //$NON-NLS-1$
		rightSide.enableControl(notification, "BUTTONTOKEN", index == 1, "token_20x20.png"); //$NON-NLS-1$

		ExpandItem = rightSide.setExpandItem(notification,
				Dashboard.getEnvironment().Lang.GetText("Process result notification", new Object[] {}), "NOTIFICATION", //$NON-NLS-1$
				comboNotify.getSelectionIndex() != 0);
		maxItemHeigth = Math.max(maxItemHeigth, ExpandItem.getExpandedHeight());

		final Composite extended = rightSide.prepareExpandBarDialog(dialog, 3, "MAIN", 3); //$NON-NLS-1$
		// Zeile
		rightSide.MakeLabel(extended, Dashboard.getEnvironment().Lang.GetText("Start parameter:", new Object[] {})); //$NON-NLS-1$
		rightSide.MakeLargeEdit(extended, ProcessStepWork.m_szStartParameter, "PARAMS", 2, 700); //$NON-NLS-1$

		ExpandItem = rightSide.setExpandItem(extended, Dashboard.getEnvironment().Lang.GetText("Extented", new Object[] {}),
				"EXTENDED", ProcessStepWork.m_szStartParameter.isEmpty() == false); //$NON-NLS-1$
		maxItemHeigth = Math.max(maxItemHeigth, ExpandItem.getExpandedHeight());

		rightSide.setExpandItemFlipFlop(dialog, "MAIN"); //$NON-NLS-1$

		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel", new Object[] {}), cancelListener, //$NON-NLS-1$
				"CANCEL"); //$NON-NLS-1$

		Listener closeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The values are copied back first, then the sub-dialog is closed, then the view
				// is rebuilt so the box reflects the new values.
				ProcessStep.copyValuesFrom(ProcessStepWork);
				Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
				rightSide.removeDialog(dialog, dialogSave);

				showJob();
				RepoJob.buildStringsFromSteps(currentJob);

				// Equal step strings mean the graph matches the saved copy, so Save is switched
				// off and dirtyItem cleared.
				if (currentJob.equalsStepsAsString(currentJobSave)) {
					Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", false); //$NON-NLS-1$
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
				} else {
					Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", //$NON-NLS-1$
							!Dashboard.getEnvironment().mainRightSide.dialogHasProblems());
				}
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", //$NON-NLS-1$
						(!Dashboard.getEnvironment().mainRightSide.dialogHasProblems()
								&& currentJob.equalsStepsAsString(currentJobSave)));

			}
		};
		Control okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Close", new Object[] {}), //$NON-NLS-1$
				closeListener, "Close"); //$NON-NLS-1$
		if (isNew) {
			rightSide.setContentForControl(okButton, Dashboard.getEnvironment().Lang.GetText("Add", new Object[] {})); //$NON-NLS-1$
		}
		// Verify
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);

				if (Id == null) {
					return;
				}
				if (Id.equals("PROCESS")) { //$NON-NLS-1$
					// Selections beyond the item count minus the trailing entries are left to the
					// listener from fillProcessCombo.
					if (comboProcess.getSelectionIndex() > comboProcess.getItemCount()
							- additionalProcessComboItems) {
						return;
					}
					if (!comboProcess.getText().isEmpty()) {
						// The name is stored, and a description is built from the definition's
						// properties: the agent from Start_Process_On, a processing type from
						// Input_Type and, for types with a source, Input_Source_Name.
						ProcessStepWork.m_szName = comboProcess.getText();
						for (RepoProcessDef ProcessDef : ProcessDefs) {
							if (ProcessDef.m_szProcessName.equals(ProcessStepWork.m_szName)) {
								String AgentName = ProcessDef.m_Properties.getProperty("Start_Process_On", ""); //$NON-NLS-1$
								String desc = "- " + Dashboard.getEnvironment().Lang //$NON-NLS-1$
										.GetText("Runs on agent %s.", new Object[] { AgentName }) //$NON-NLS-1$
										+ "\n"; //$NON-NLS-1$
								switch (ProcessDef.m_Properties.getProperty("Input_Type", "")) {//$NON-NLS-1$ //$NON-NLS-2$
								case "FILE"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang                  //$NON-NLS-1$
											.GetText("Type of processing:", new Object[] {}) + " " //$NON-NLS-1$
											+ Dashboard.getEnvironment().Lang
													.GetText("Process data saved in internal format in files", //$NON-NLS-1$
															new Object[] {})
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								case "PIPE"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang.GetText("Process data saved in internal format pipe", //$NON-NLS-1$
													new Object[] {})
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								case "REMOTE"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang
													.GetText("Process data coming in internal format via TCP/IP", //$NON-NLS-1$
															new Object[] {})
											+ "\n"; //$NON-NLS-1$
									break;
								case "BATCH_COMPARE"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang.GetText("Batch Compare", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								case "BULK_TRANSFER"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " " //$NON-NLS-1$
											+ Dashboard.getEnvironment().Lang.GetText("Bulk Transfer", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								case "CONTROL"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang.GetText("Control process", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									break;
								case "CDC_NRT"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " " //$NON-NLS-1$
											+ Dashboard.getEnvironment().Lang
													.GetText("Active Logs/Realtime CDC", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								case "CDC_LOG"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang.GetText("Archived Logs", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								default:
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang.GetText("Others", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									break;
								}
								processDesc.setText(desc);
								break;
							}
						}
					} else {
						processDesc.setText(""); //$NON-NLS-1$
					}
				} else if (Id.equalsIgnoreCase("DELAY")) { //$NON-NLS-1$
					// Indices 0 and 2 clear the type and lock the time controls; index 1 stores
					// the time mode as 1 or 2 (combo index plus one) and unlocks them.
					switch (comboDelay.getSelectionIndex()) {
					case 0:
						ProcessStepWork.m_szContinueBy = "0"; //$NON-NLS-1$
						ProcessStepWork.m_szContinueType = "0"; //$NON-NLS-1$
						rightSide.enableControls(delay, "TIME", false); //$NON-NLS-1$
						break;
					case 1:
						ProcessStepWork.m_szContinueBy = "0"; //$NON-NLS-1$
						ProcessStepWork.m_szContinueType = Integer.toString(comboTime.getSelectionIndex() + 1);
						rightSide.enableControls(delay, "TIME", true); //$NON-NLS-1$
						break;
					case 2:
						ProcessStepWork.m_szContinueBy = "1"; //$NON-NLS-1$
						ProcessStepWork.m_szContinueType = "0"; //$NON-NLS-1$
						rightSide.enableControls(delay, "TIME", false); //$NON-NLS-1$
						break;
					}
				} else if (Id.equalsIgnoreCase("TIMES_COMBO")) { //$NON-NLS-1$
					ProcessStepWork.m_szContinueType = Integer.toString(comboTime.getSelectionIndex() + 1);
				} else if (Id.equalsIgnoreCase("TIMES_FIELD")) { //$NON-NLS-1$
					if (comboTime.getSelectionIndex() == 0) {
						// The time is stored with a fixed date prefix in the same timestamp layout
						// as the zero value, with hours, minutes and seconds from the field and
						// zero microseconds. The time combo decides between ContinueIn and
						// ContinueAt.
						ProcessStepWork.m_szContinueIn = String.format("2004-01-01-%02d.%02d.%02d.000000", //$NON-NLS-1$
								timefield.getHours(), timefield.getMinutes(), timefield.getSeconds());
					} else {
						ProcessStepWork.m_szContinueAt = String.format("2004-01-01-%02d.%02d.%02d.000000", //$NON-NLS-1$
								timefield.getHours(), timefield.getMinutes(), timefield.getSeconds());
					}
				} else if (Id.equalsIgnoreCase("CALLEXIT")) { //$NON-NLS-1$
					ProcessStepWork.m_szContinueCallExit = (rightSide.isControlChecked(delay, Id) ? "Y" : "N"); //$NON-NLS-1$
				} else if (Id.equalsIgnoreCase("EXITNAME")) { //$NON-NLS-1$
					ProcessStepWork.m_szContinueExit = rightSide.getContentOfControl(delay, Id);
				} else if (Id.equalsIgnoreCase("CONTINUE")) { //$NON-NLS-1$
					int index = comboCont.getSelectionIndex();
					ProcessStepWork.m_szEvaluateType = Integer.toString(index);

					// Kontrollen an-/ausschalten
					rightSide.enableControls(evaluation, "CONDTIONS", index == 1); //$NON-NLS-1$
					rightSide.enableControls(evaluation, "CONTINUERC", index == 1); //$NON-NLS-1$
					// Only-if-failure needs both e-mail notification and return-code-dependent
					// continuation.
					rightSide.enableControls(notification, "ONLYONRCFAIL", index == 1 && comboNotify.getSelectionIndex() == 1); //$NON-NLS-1$
				} else if (Id.equalsIgnoreCase("CONDTIONS")) { //$NON-NLS-1$
					int index = comboCond.getSelectionIndex();
					ProcessStepWork.m_szContinueCondition = Integer.toString(index);
				} else if (Id.equalsIgnoreCase("CONTINUERC")) { //$NON-NLS-1$
					ProcessStepWork.m_szContinueRc = rightSide.getContentOfControl(evaluation, Id);
				} else if (Id.equalsIgnoreCase("TIMEOUT")) { //$NON-NLS-1$
					ProcessStepWork.m_szTimeOut = rightSide.getContentOfControl(evaluation, Id);
				} else if (Id.equalsIgnoreCase("NOTIFY")) { //$NON-NLS-1$
					int index = comboNotify.getSelectionIndex();
					ProcessStepWork.m_szNotifyType = Integer.toString(index);

					// Kontrollen an-/ausschalten
					rightSide.enableControls(notification, "MAIL", index == 1); //$NON-NLS-1$
					rightSide.enableControls(notification, "ONLYONRCFAIL", index == 1 && comboCont.getSelectionIndex() == 1); //$NON-NLS-1$
					rightSide.enableControl(notification, "BUTTONTOKEN", index == 1, "token_20x20.png"); //$NON-NLS-1$
				} else if (Id.equalsIgnoreCase("ONLYONRCFAIL")) { //$NON-NLS-1$
					ProcessStepWork.m_szOnlyIfRcFailure = (rightSide.isControlChecked(notification, Id) ? "Y" : "N"); //$NON-NLS-1$
				} else if (Id.equalsIgnoreCase("MAILFROM")) { //$NON-NLS-1$
					ProcessStepWork.m_szNotifyFrom = rightSide.getContentOfControl(notification, Id);
				} else if (Id.equalsIgnoreCase("MAILTO")) { //$NON-NLS-1$
					ProcessStepWork.m_szNotifyAddress = rightSide.getContentOfControl(notification, Id);
				} else if (Id.equalsIgnoreCase("MAILTEXT")) { //$NON-NLS-1$
					ProcessStepWork.m_szNotifyText = rightSide.getContentOfControl(notification, Id);
				} else if (Id.equalsIgnoreCase("PARAMS")) { //$NON-NLS-1$
					ProcessStepWork.m_szStartParameter = rightSide.getContentOfControl(extended, Id);
				}
				// Eingaben pruefen
				rightSide.setControlProblem(dialog, comboProcess, comboProcess.getText().isEmpty(),
						Dashboard.getEnvironment().Lang.GetText("Please choose a process.", new Object[] {})); //$NON-NLS-1$
				rightSide.enableControl(dialog, "SHOWPROCESS", comboProcess.getText().isEmpty() == false, //$NON-NLS-1$
						"eye_20x20.png"); //$NON-NLS-1$
				// The sum is zero only when all three parts are zero, so "continue in" requires
				// some waiting time while the time combo is enabled.
				int time = timefield.getHours() + timefield.getMinutes() + timefield.getSeconds();
				rightSide.setControlProblem(dialog, timefield,
						comboTime.getEnabled() && comboTime.getSelectionIndex() == 0 && time == 0,
						Dashboard.getEnvironment().Lang.GetText("Please choose a period of time to wait.", //$NON-NLS-1$
								new Object[] {}));
				// The return code and mail fields are required only while they are enabled.
				rightSide.setControlProblem(dialog, "CONTINUERC", //$NON-NLS-1$
						rightSide.getControl(evaluation, "CONTINUERC").getEnabled() //$NON-NLS-1$
								&& rightSide.getContentOfControl(evaluation, "CONTINUERC").isEmpty(), //$NON-NLS-1$
						Dashboard.getEnvironment().Lang.GetText("Please enter a return code.", new Object[] {})); //$NON-NLS-1$
				rightSide.setControlProblem(dialog, "MAILFROM", //$NON-NLS-1$
						rightSide.getControl(notification, "MAILFROM").getEnabled() //$NON-NLS-1$
								&& rightSide.getContentOfControl(notification, "MAILFROM").isEmpty(), //$NON-NLS-1$
						Dashboard.getEnvironment().Lang.GetText("Please enter a from address.", new Object[] {})); //$NON-NLS-1$
				rightSide.setControlProblem(dialog, "MAILTO", //$NON-NLS-1$
						rightSide.getControl(notification, "MAILTO").getEnabled() //$NON-NLS-1$
								&& rightSide.getContentOfControl(notification, "MAILTO").isEmpty(), //$NON-NLS-1$
						Dashboard.getEnvironment().Lang.GetText("Please enter a to address.", new Object[] {})); //$NON-NLS-1$
				rightSide.setControlProblem(dialog, "MAILTEXT", //$NON-NLS-1$
						rightSide.getControl(notification, "MAILTEXT").getEnabled() //$NON-NLS-1$
								&& rightSide.getContentOfControl(notification, "MAILTEXT").isEmpty(), //$NON-NLS-1$
						Dashboard.getEnvironment().Lang.GetText("Please enter a text to mail.", new Object[] {})); //$NON-NLS-1$

				// Close needs a valid dialog and a change against the original step.
				rightSide.enableControl(okButton,
						!rightSide.dialogHasProblems(dialog)
								&& !ProcessStep.equals(ProcessStepWork));
			}
		});

		// force listener execution
		Event event = new Event();
		// Selection events on these four combos apply all enable rules and checks before the
		// dialog shows. CONTINUE and NOTIFY both evaluate the combined ONLYONRCFAIL rule, so it
		// ends up applied.
		event.widget = comboProcess;
		event.widget.notifyListeners(SWT.Selection, event);
		event.widget = comboDelay;
		event.widget.notifyListeners(SWT.Selection, event);
		event.widget = comboCont;
		event.widget.notifyListeners(SWT.Selection, event);
		event.widget = comboNotify;
		event.widget.notifyListeners(SWT.Selection, event);

		rightSide.showDialog(dialog, false);
		Shell dialogShell = dialog.getShell();
		Point dialogSize = dialogShell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// The largest expanded item height is added, so any one expanded item fits.
		dialogSize.y += maxItemHeigth;
		dialogShell.setSize(dialogSize);

		// Loop bis Dialog geschlossen wird
		while (!dialog.isDisposed()) {
			if (!Dashboard.getEnvironment().mainDisplay.readAndDispatch()) {
				Dashboard.getEnvironment().mainDisplay.sleep();
			}
		}
	}

	/**
	 * Fills comboProcess with all process definition names and selects ProcessName if present. It
	 * then appends "Define a new ..." entries for the available features and returns how many were
	 * appended. Choosing one of those entries opens the matching definition dialog and, on
	 * success, inserts the new name among the process names and into ProcessDefs.
	 */
	private int fillProcessCombo(final CCombo comboProcess, String ProcessName){
		if (ProcessDefs == null) ProcessDefs = RepoProcessDef.get(Dashboard.getEnvironment().GroupId, "", "", TimeStamp.getNowUTC());
		// The count must follow the same feature tests as the entries appended at the end, because
		// callers use it to tell the trailing entries apart from process names. Example: with only
		// the log feature, two entries follow the names, archive log and control.
		final int standard_processes = 1 // "Define a new ..." entries following the process names
				+ ((AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_COMPARE) || AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_BULK)) ? 1 : 0)
				+ (AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_LOG) ? 1 : 0)
				+ ((AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_NRT) || AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_POOL_DBMS)) ? 1 : 0);
		if (ProcessDefs != null) {
			for (RepoProcessDef ProcessDef : ProcessDefs) {
				comboProcess.add(ProcessDef.m_szProcessName);
				if (ProcessDef.m_szProcessName.equals(ProcessName)) comboProcess.select(comboProcess.getItemCount() - 1);
			}
		}
		final Listener newProcessListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				String comboText = comboProcess.getText();
				RepoProcessDef newProcessDef = null;
				// Labels are compared after translation, the same way they were added; a cancelled
				// dialog returns null and clears the selection.
				if (comboText.equals(Dashboard.getEnvironment().Lang.GetText("Define a new bulk transfer or batch compare process"))) {
					newProcessDef = (new ProcessDefItems()).addNewBulkProcessDefinitionDialog();
					if (newProcessDef == null) {
						comboProcess.select(-1);
					}
				} else if (comboText.equals(Dashboard.getEnvironment().Lang.GetText("Define a new archive log process"))) {
					newProcessDef = (new ProcessDefItems()).addNewLogProcessDefinitionDialog();
					if (newProcessDef == null) {
						comboProcess.select(-1);
					}
				} else if (comboText.equals(Dashboard.getEnvironment().Lang.GetText("Define a new active log/Realtime CDC process"))) {
					newProcessDef = (new ProcessDefItems()).addNewNRTProcessDefinitionDialog();
					if (newProcessDef == null) {
						comboProcess.select(-1);
					}
				} else if (comboText.equals(Dashboard.getEnvironment().Lang.GetText("Define a new control process"))) {
					newProcessDef = (new ProcessDefItems()).addNewProcessDefinition("", null, "CONTROL");
					if (newProcessDef == null) {
						comboProcess.select(-1);
					}
				}
				if (newProcessDef != null) {
					// With no process names in the combo, the new one goes first.
					if (comboProcess.getItemCount() - standard_processes == 0) {
						comboProcess.add(newProcessDef.m_szProcessName, 0);
						comboProcess.setText(newProcessDef.m_szProcessName);
						ProcessDefs.add(newProcessDef);
					} else {
						int j = comboProcess.getItemCount() - standard_processes;
						for (int i = 0; i < j; ++i) {
							String thisText = comboProcess.getItem(i);
							if ((thisText.compareToIgnoreCase(newProcessDef.m_szProcessName) > 0) || (i == j - 1)) {
								comboProcess.add(newProcessDef.m_szProcessName, i);
								comboProcess.setText(newProcessDef.m_szProcessName);
								ProcessDefs.add(newProcessDef);
								break;
							}
						}
					}
				}
			}
		};
		// This listener is added before any caller adds its own Selection listener, so it runs
		// first.
		comboProcess.addListener(SWT.Selection, newProcessListener);
		if ((AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_COMPARE)) || 
				(AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_BULK))) {
			comboProcess.add(Dashboard.getEnvironment().Lang.GetText("Define a new bulk transfer or batch compare process"));
		}
		if (AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_LOG)) {
			comboProcess.add(Dashboard.getEnvironment().Lang.GetText("Define a new archive log process"));
		}
		if ((AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_NRT)) || 
			(AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_POOL_DBMS))) {
			comboProcess.add(Dashboard.getEnvironment().Lang.GetText("Define a new active log/Realtime CDC process"));
		}
		comboProcess.add(Dashboard.getEnvironment().Lang.GetText("Define a new control process"));
		return standard_processes;
	}

	/**
	 * Moves the job's events from its old start agent to newAgent. Each event with a next start is
	 * unscheduled and scheduled again on the new agent with its next start and the job's
	 * repetition, and every old event entry is then deleted. The job passed in must still name the
	 * old agent, as the save listener arranges by passing currentJobSave.
	 */
	public static void changeScheduleAgent(RepoJob Job, String newAgent) {
		ArrayList<RepoEvent> Events = RepoEvent.get(Dashboard.getEnvironment().GroupId, Job.m_jcJobStart.m_szStartAgent, Job.m_szJobName, "");
		if ((Events == null) || (Events.size() <= 0)) return;
		for (RepoEvent Event: Events){
			if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) {
				Dashboard.getEnvironment().Agent.unscheduleJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
				String Parameters = "JOB=\"" + Event.m_szJobName + "\" GROUP=\"" + Dashboard.getEnvironment().GroupId + "\"";
				Dashboard.getEnvironment().Agent.scheduleJob("$JOB", Event.m_szNextStart, Job.m_jcJobStart.m_szRepeating, Parameters, newAgent);
				try {
					// A short pause follows each reschedule before the old entry is deleted.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Ignore
				}
			}
			Dashboard.getEnvironment().Agent.deleteJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
		}
	}

	/**
	 * Unschedules events that still have a next start and deletes all events of the job on its
	 * start agent. A null job, a job without a start, or a job without events is left alone.
	 */
	public static void removeEvents(RepoJob Job) {
		if ((Job == null) || (Job.m_jcJobStart == null)) return;
		ArrayList<RepoEvent> Events = RepoEvent.get(Dashboard.getEnvironment().GroupId, Job.m_jcJobStart.m_szStartAgent, Job.m_szJobName, "");
		if ((Events == null) || (Events.size() <= 0)) return;
		for (RepoEvent Event: Events){
			if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) {
				Dashboard.getEnvironment().Agent.unscheduleJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Ignore
				}
			}
			Dashboard.getEnvironment().Agent.deleteJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
		}
	}

	/**
	 * Works like removeEvents(RepoJob), but the group and the agent connection are passed in
	 * instead of being read from the environment.
	 */
	public static void removeEvents(String GroupId, AgentCommunication currAgent, RepoJob Job) {
		if ((Job == null) || (Job.m_jcJobStart == null)) return;
		ArrayList<RepoEvent> Events = RepoEvent.get(GroupId, Job.m_jcJobStart.m_szStartAgent, Job.m_szJobName, "");
		if ((Events == null) || (Events.size() <= 0)) return;
		for (RepoEvent Event: Events){
			if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) {
				currAgent.unscheduleJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Ignore
				}
			}
			currAgent.deleteJobEvent(Event.m_szUniqueId, Event.m_szAgentName);
		}
	}

	/**
	 * Turns the repetition code of JobStart into readable text, which is empty for no repetition
	 * or incomplete data. It first normalizes m_szRepeating in place: an empty value becomes "N",
	 * and the string is padded or cut to exactly 16 characters so the fixed positions below exist.
	 */
	private String GetIntervalDescription(RepoJob.RepoJobStart JobStart) {
		String ret = "";
		int i, j, k, l;
		if (JobStart.m_szRepeating.isEmpty()) JobStart.m_szRepeating = "N";
		JobStart.m_szRepeating = (JobStart.m_szRepeating + "                ").substring(0, 16);
		switch(JobStart.m_szRepeating.charAt(0)) {
			case 'N' : break;
			case 'I' :
				// Interval repetition counts seconds after the I. Example 90061 seconds: l=1 day,
				// k=25%24=1 hour, j=1501%60=1 minute, i=1 second, giving "1 day, 1 hour, 1 minute
				// and 1 second". Zero gives no text.
				i = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(1));
				if (i == 0) break;
				j = i / 60;
				k = i / 3600;
				l = i / 86400;
				i = i % 60;
				j = j % 60;
				k = k % 24;
				l = l % 86400;
				ret = (Dashboard.getEnvironment().Lang.GetText("Repetition occurs") + " " + Dashboard.getEnvironment().Lang.GetText("after:")) + "\n";
				if (l == 1) {
					ret = ret + Dashboard.getEnvironment().Lang.GetText("1 day");
				} else {
					ret = ret + Dashboard.getEnvironment().Lang.GetText("%d days", new Object[] { l });
				}
				if (k == 1) {
					ret = ret + ", " + Dashboard.getEnvironment().Lang.GetText("1 hour");
				} else {
					ret = ret + ", " + Dashboard.getEnvironment().Lang.GetText("%d hours", new Object[] { k });
				}
				if (j == 1) {
					ret = ret + ", " + Dashboard.getEnvironment().Lang.GetText("1 minute");
				} else {
					ret = ret + ", " + Dashboard.getEnvironment().Lang.GetText("%d minutes", new Object[] { j });
				}
				ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " ";
				if (i == 1) {
					ret = ret + Dashboard.getEnvironment().Lang.GetText("1 second");
				} else {
					ret = ret + Dashboard.getEnvironment().Lang.GetText("%d seconds", new Object[] { i });
				}
			break;
			case 'J' :
				ret = (Dashboard.getEnvironment().Lang.GetText("Repetition occurs:")) + "\n";
				ret = ret + Dashboard.getEnvironment().Lang.GetText("yearly");
			break;
			case 'M' :
				// Monthly repetition: positions 4 to 15 hold a month's letter when it is selected,
				// as written by selectMonthlyRepetition, and the month names are joined with
				// "and". With no month the text stays empty.
				if (JobStart.m_szRepeating.charAt(4) == 'J') { ret = Dashboard.getEnvironment().Lang.GetText("January"); }
				if (JobStart.m_szRepeating.charAt(5) == 'F') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("February"); }
				if (JobStart.m_szRepeating.charAt(6) == 'M') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("March"); }
				if (JobStart.m_szRepeating.charAt(7) == 'A') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("April"); }
				if (JobStart.m_szRepeating.charAt(8) == 'M') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("May"); }
				if (JobStart.m_szRepeating.charAt(9) == 'J') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("June"); }
				if (JobStart.m_szRepeating.charAt(10) == 'J') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("July"); }
				if (JobStart.m_szRepeating.charAt(11) == 'A') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("August"); }
				if (JobStart.m_szRepeating.charAt(12) == 'S') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("September"); }
				if (JobStart.m_szRepeating.charAt(13) == 'O') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("October"); }
				if (JobStart.m_szRepeating.charAt(14) == 'N') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("November"); }
				if (JobStart.m_szRepeating.charAt(15) == 'D') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("December"); }
				if (ret.isEmpty()) break;
				// A "0" at position 1 means a day of the month follows from position 2. Otherwise
				// position 1 is the week order letter and position 3 the weekday. Example:
				// "ME01J..." reads "on the first Monday of January".
				if (JobStart.m_szRepeating.charAt(1) == '0') {
					i = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(2));
					if (i == 0) break;
					ret = Dashboard.getEnvironment().Lang.GetText("on the %s. of", new Object[] { Integer.toString(i) }) + " " + ret;
				} else {
					// Week order: E = first, Z = second, D = third, V = fourth, L = last
					// Weekday: 1 = Monday, 7 = Sunday
					// Format: M0 followed by the day of month, or M<week order> with the weekday from position 3 on
					String wot   = "EZDVL";
					int j1 = wot.indexOf(JobStart.m_szRepeating.charAt(1));
					int j2 = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(3)) - 1;
					if ((j1 < 0) || (j2 < 0)) break;
					String weekorder[] = new String[] {
							Dashboard.getEnvironment().Lang.GetText("first"),
							Dashboard.getEnvironment().Lang.GetText("2nd"),
							Dashboard.getEnvironment().Lang.GetText("third"),
							Dashboard.getEnvironment().Lang.GetText("fourth"),
							Dashboard.getEnvironment().Lang.GetText("last") };
					String daysofweek[] = new String[] {
							Dashboard.getEnvironment().Lang.GetText("Monday"),
							Dashboard.getEnvironment().Lang.GetText("Tuesday"),
							Dashboard.getEnvironment().Lang.GetText("Wednesday"),
							Dashboard.getEnvironment().Lang.GetText("Thursday"),
							Dashboard.getEnvironment().Lang.GetText("Friday"),
							Dashboard.getEnvironment().Lang.GetText("Saturday"),
							Dashboard.getEnvironment().Lang.GetText("Sunday") };
					ret = Dashboard.getEnvironment().Lang.GetText("on the %s %s of", new Object[] { weekorder[j1], daysofweek[j2] }) + " " + ret;
				}
				ret = (Dashboard.getEnvironment().Lang.GetText("Repetition occurs:")) + "\n" + ret;
			break;
			case 'W' :
				// Weekly repetition: positions 7 to 13 hold the flags from Monday to Sunday, as
				// written by selectWeeklyRepetition. Example: "W00002 M   F    " gives every 2
				// weeks at Monday and Friday. Zero weeks or no day gives no text.
				if (JobStart.m_szRepeating.charAt(7) == 'M') { ret = Dashboard.getEnvironment().Lang.GetText("Monday"); }
				if (JobStart.m_szRepeating.charAt(8) == 'D') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Tuesday"); }
				if (JobStart.m_szRepeating.charAt(9) == 'M') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Wednesday"); }
				if (JobStart.m_szRepeating.charAt(10) == 'D') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Thursday"); }
				if (JobStart.m_szRepeating.charAt(11) == 'F') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Friday"); }
				if (JobStart.m_szRepeating.charAt(12) == 'S') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Saturday"); }
				if (JobStart.m_szRepeating.charAt(13) == 'S') { if (!ret.isEmpty()) ret = ret + " " + Dashboard.getEnvironment().Lang.GetText("and") + " "; ret = ret + Dashboard.getEnvironment().Lang.GetText("Sunday"); }
				i = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(1));
				if (ret.isEmpty() || (i == 0)) break;
				ret = Dashboard.getEnvironment().Lang.GetText("at") + " " + ret;
				if (i > 1) {
					ret = Dashboard.getEnvironment().Lang.GetText("every %d weeks", new Object[] { i }) + " " + ret;
				} else {
					ret = Dashboard.getEnvironment().Lang.GetText("every week") + " " + ret;
				}
				ret = (Dashboard.getEnvironment().Lang.GetText("Repetition occurs:")) + "\n" + ret;
			break;
		}
		return ret;
	}

    /**
     * Dialog for an interval repetition. The stored seconds are split into days, hours, minutes
     * and seconds, and Close writes "I" followed by the total in ten digits and five spaces, 16
     * characters in all. Close stays disabled for a zero total or a field out of range.
     */
    private void selectIntervalRepetition(final RightSide rightSide, final RepoJob.RepoJobStart JobStart) {
        final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(2);
        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Define interval repetition"),
                SWT.CENTER, 2);
        rightSide.MakeLine(dialog, 2);
        // Same split as in GetIntervalDescription; example: 93784 seconds shows 1 day, 2 hours, 3
        // minutes and 4 seconds.
        final int seconds = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(1));
        final int minutes = (seconds / 60) % 60;
        final int hours = (seconds / 3600) % 24;
        final int days = (seconds / 86400) % 86400;
        final int sec = seconds % 60;

        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Days:"));
        rightSide.MakeEdit(dialog, Integer.toString(days), "DAYS", 50, 3)
                .setFocus();
        rightSide.addNumberVerifyListener(dialog, "DAYS");

        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Hours:"));
        rightSide.MakeEdit(dialog, Integer.toString(hours), "HOURS", 50, 2);
        rightSide.addNumberVerifyListener(dialog, "HOURS");

        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Minutes:"));
        rightSide.MakeEdit(dialog, Integer.toString(minutes), "MINUTES", 50, 2);
        rightSide.addNumberVerifyListener(dialog, "MINUTES");

        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Seconds:"));
        rightSide.MakeEdit(dialog, Integer.toString(sec), "SECONDS", 50, 2);
        rightSide.addNumberVerifyListener(dialog, "SECONDS");

        rightSide.MakeLine(dialog, 2);
        Listener cancelListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel"),
                cancelListener, "CANCEL");
        Listener okListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                int days = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "DAYS"));
                int hours = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "HOURS"));
                int minutes = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "MINUTES"));
                int seconds = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "SECONDS"));
                // Example: 1, 2, 3 and 4 give ((24+2)*60+3)*60+4 = 93784, stored as "I0000093784"
                // plus five spaces.
                int value = ((((days * 24) + hours) * 60 + minutes) * 60) + seconds;
                JobStart.m_szRepeating = String.format("I%010d     ", value);
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        final Control okButton = rightSide.MakePush(dialog,
                Dashboard.getEnvironment().Lang.GetText("Close"), okListener, "Close");

        rightSide.addModifyListeners(dialog, new Listener() {
            @Override
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                }
                int days = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "DAYS"));
                rightSide.setControlProblem(dialog, "DAYS", (days < 0 || days > 366),
                        Dashboard.getEnvironment().Lang.GetText("Incorrect value for days (valid: 0 - 366)"));
                int hours = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "HOURS"));
                rightSide.setControlProblem(dialog, "HOURS", (hours < 0 || hours > 24),
                        Dashboard.getEnvironment().Lang.GetText("Incorrect value for hours (valid: 0 - 24)"));
                int minutes = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "MINUTES"));
                rightSide.setControlProblem(dialog, "MINUTES", (minutes < 0 || minutes > 60),
                        Dashboard.getEnvironment().Lang.GetText("Incorrect value for minutes (valid: 0 - 60)"));
                int seconds = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "SECONDS"));
                rightSide.setControlProblem(dialog, "SECONDS", (seconds < 0 || seconds > 60),
                        Dashboard.getEnvironment().Lang.GetText("Incorrect value for seconds (valid: 0 - 60)"));
                int value = ((((days * 24) + hours) * 60 + minutes) * 60) + seconds;
                if (value == 0) {
                    rightSide.enableControl(okButton, false);
                } else {
                    rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
                }
            }
        });
        // One Modify event through the Close button runs the listener before the dialog shows.
        Event event = new Event();
        event.widget = okButton;
        event.widget.notifyListeners(SWT.Modify, event);
        rightSide.showDialog(dialog, true);
    }

    /**
     * Dialog for weekly repetition. Close writes "W", five digits of weeks, a space, seven day
     * flags from Monday to Sunday and two spaces, 16 characters in all. For example, every 2 weeks
     * on Monday gives "W00002 M" followed by 8 spaces.
     */
    private void selectWeeklyRepetition(final RightSide rightSide, final RepoJob.RepoJobStart JobStart) {
        final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(3);
        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Define weekly repetition"),
                SWT.CENTER, 3);
        rightSide.MakeLine(dialog, 3);
        int weeks = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(1));
        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Every:"));
        rightSide.MakeEdit(dialog, Integer.toString(weeks), "WEEKS", 50, 5)
                .setFocus();
        rightSide.addNumberVerifyListener(dialog, "WEEKS");
        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("week(s)"));
        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang
                .GetText("On the following weekdays:"), SWT.LEFT, 9, 3);
        // weekday flags are stored at positions 7 to 13 of the repetition string
        JobStart.m_szRepeating = (JobStart.m_szRepeating + "                ").substring(0, 16);
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Monday"), JobStart.m_szRepeating.charAt(7) == 'M', "MON");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Tuesday"), JobStart.m_szRepeating.charAt(8) == 'D', "TUE");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Wednesday"), JobStart.m_szRepeating.charAt(9) == 'M', "WED");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Thursday"), JobStart.m_szRepeating.charAt(10) == 'D', "THU");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Friday"), JobStart.m_szRepeating.charAt(11) == 'F', "FRI");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Saturday"), JobStart.m_szRepeating.charAt(12) == 'S', "SAT");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Sunday"), JobStart.m_szRepeating.charAt(13) == 'S', "SUN");
        rightSide.MakeFiller(dialog);

        rightSide.MakeLine(dialog, 3);
        Listener cancelListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel"),
                cancelListener, "CANCEL");
        Listener okListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                int value = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "WEEKS"));

                JobStart.m_szRepeating = String.format("W%05d ", value);
                // The flag letters must match the letters GetIntervalDescription tests at each
                // position, including the repeated M and D.
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "MON") ? "M" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "TUE") ? "D" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "WED") ? "M" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "THU") ? "D" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "FRI") ? "F" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "SAT") ? "S" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "SUN") ? "S" : " ");
                JobStart.m_szRepeating += "  ";
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        final Control okButton = rightSide.MakePush(dialog,
                Dashboard.getEnvironment().Lang.GetText("Close"), okListener, "Close");
        rightSide.addModifyListeners(dialog, new Listener() {
            @Override
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                }
                // Weeks must be 1 to 52 and at least one day must be ticked before Close is
                // enabled.
                int weeks = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "WEEKS"));
                rightSide.setControlProblem(dialog, "WEEKS", (weeks < 1 || weeks > 52),
                        Dashboard.getEnvironment().Lang.GetText("Incorrect value for weeks (valid: 1 - 52)"));

                String daytest = rightSide.isControlChecked(dialog, "MON") ? "M" : "";
                daytest += rightSide.isControlChecked(dialog, "TUE") ? "T" : "";
                daytest += rightSide.isControlChecked(dialog, "WED") ? "W" : "";
                daytest += rightSide.isControlChecked(dialog, "THU") ? "T" : "";
                daytest += rightSide.isControlChecked(dialog, "FRI") ? "F" : "";
                daytest += rightSide.isControlChecked(dialog, "SAT") ? "S" : "";
                daytest += rightSide.isControlChecked(dialog, "SUN") ? "S" : "";
                if (weeks == 0 || daytest.isEmpty()) {
                    rightSide.enableControl(okButton, false);
                } else {
                    rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
                }
            }
        });
        Event event = new Event();
        event.widget = okButton;
        event.widget.notifyListeners(SWT.Modify, event);
        rightSide.showDialog(dialog, true);
    }

	/**
	 * Dialog for monthly repetition, either on a day of the month or on a weekday of a given week.
	 * Close writes "M0" with a two-digit day, or "M" with a week order letter from "EZDVL" and a
	 * two-digit weekday, then twelve month flags, 16 characters in all. Example: the last Sunday
	 * in December only gives "ML07", eleven spaces and "D".
	 */
	private void selectMonthlyRepetition(RightSide rightSide, final RepoJob.RepoJobStart JobStart) {
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(3);
		
		rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText(
				"Define monthly repetition", new Object[0]), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		// pad the repetition string to 16 characters, then build container for entries
		JobStart.m_szRepeating += "                ";
		JobStart.m_szRepeating = JobStart.m_szRepeating.substring(0, 16);
		Composite container = rightSide.MakeGroup(
				dialog,
				SWT.NULL,
				new GridLayout(3, false),
				500, 3);

		// radio buttons for "day of month" or "weekday of month"; the matching one is checked
		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("On the:", new Object[0]),
				(JobStart.m_szRepeating.charAt(1) == '0'), "MONTHDAYS");
		// The day field starts empty and is filled below only in day mode.
		rightSide.MakeEdit(container, "", "MONTHDAY", 50, 3);
		rightSide.addNumberVerifyListener(dialog, "MONTHDAY");
		rightSide.MakeFiller(container);

		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("On the:", new Object[0]),
				(JobStart.m_szRepeating.charAt(1) != '0'), "WEEKDAYS");
		String[] when = new String[]{
				Dashboard.getEnvironment().Lang.GetText("first", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("2nd", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("third", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("fourth", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("last", new Object[0])};
		CCombo comboWhen = rightSide.MakeCombo(container, when, SWT.READ_ONLY, 0, "WHEN");
		String[] days = new String[]{
				Dashboard.getEnvironment().Lang.GetText("Monday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Tuesday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Wednesday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Thursday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Friday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Saturday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Sunday", new Object[0])};
		CCombo comboDay = rightSide.MakeCombo(container, days, SWT.READ_ONLY, 0,
				"DAY");

		// fill the widgets (set their contents) from the current object
		if (rightSide.isControlChecked(dialog, "MONTHDAYS")) {
			// Day mode shows the stored day, or 1 when none is stored. Weekday mode selects the
			// stored week order and weekday, falling back to the first entries.
			int value = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(2));
			if (value == 0)
				value = 1;
			rightSide.setContentForControl(container, "MONTHDAY", Integer.toString(value));
		} else {
			int nWhen = "EZDVL".indexOf(JobStart.m_szRepeating.charAt(1));
			if (nWhen == -1)
				nWhen = 0;
			comboWhen.select(nWhen);
			int value = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(3))-1;
			if (value == -1)
				value = 0;
			comboDay.select(value);
		}
		
		rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText(
				"During the following months:", new Object[0]), SWT.LEFT, 9, 3);
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("January", new Object[0]),
				(JobStart.m_szRepeating.charAt(4) == 'J'), "JAN");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("February", new Object[0]),
				(JobStart.m_szRepeating.charAt(5) == 'F'), "FEB");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("March", new Object[0]),
				(JobStart.m_szRepeating.charAt(6) == 'M'), "MAR");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("April", new Object[0]),
				(JobStart.m_szRepeating.charAt(7) == 'A'), "APR");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("May", new Object[0]),
				(JobStart.m_szRepeating.charAt(8) == 'M'), "MAY");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("June", new Object[0]),
				(JobStart.m_szRepeating.charAt(9) == 'J'), "JUN");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("July", new Object[0]),
				(JobStart.m_szRepeating.charAt(10) == 'J'), "JUL");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("August", new Object[0]),
				(JobStart.m_szRepeating.charAt(11) == 'A'), "AUG");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("September", new Object[0]),
				(JobStart.m_szRepeating.charAt(12) == 'S'), "SEP");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("October", new Object[0]),
				(JobStart.m_szRepeating.charAt(13) == 'O'), "OCT");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("November", new Object[0]),
				(JobStart.m_szRepeating.charAt(14) == 'N'), "NOV");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("December", new Object[0]),
				(JobStart.m_szRepeating.charAt(15) == 'D'), "DEC");
		
		rightSide.MakeFiller(dialog);
		rightSide.MakeLine(dialog, 3);

		// push buttons
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, Dashboard
				.getEnvironment().Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {

				// store monthly repeat in job start
				if (rightSide.isControlChecked(dialog, "MONTHDAYS")) {
					int value = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "MONTHDAY"));
					JobStart.m_szRepeating = String.format("M0%02d",
							value);
				} else {
					char when = "EZDVL".charAt(comboWhen
							.getSelectionIndex());
					int day = comboDay.getSelectionIndex() + 1;
					// In weekday mode the stored day is the weekday number 1 to 7, with Monday
					// first.
					JobStart.m_szRepeating = String.format("M%c%02d", when,
							day);
				}
				
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "JAN") ? "J"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "FEB") ? "F"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "MAR") ? "M"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "APR") ? "A"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "MAY") ? "M"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "JUN") ? "J"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "JUL") ? "J"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "AUG") ? "A"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "SEP") ? "S"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "OCT") ? "O"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "NOV") ? "N"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "DEC") ? "D"
						: " ";

				// finish editing and return to previous dialog
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		final Control okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Close", new Object[0]), okListener,
				"Close");
		
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				if (rightSide.getEventID(e) == null)
					return;

				// check whether day is within limits
				int value = 1;
				// value stays 1 in weekday mode, so only the months decide there; in day mode a
				// day from 1 to 31 is required.
				rightSide.resetControlProblem(dialog, "MONTHDAY");
				if (rightSide.isControlChecked(dialog, "MONTHDAYS")) {
					value = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "MONTHDAY"));
					rightSide.setControlProblem(dialog, "MONTHDAY", (value < 1 || value > 31), Dashboard.getEnvironment().Lang.GetText(
							"Incorrect value for days (valid: 1 - 31)", new Object[0]));
					// Only the controls of the chosen mode are enabled.
					rightSide.enableControl(dialog, "WHEN", false);
					rightSide.enableControl(dialog, "DAY", false);
					rightSide.enableControl(dialog, "MONTHDAY", true);
				} else {
					rightSide.enableControl(dialog, "WHEN", true);
					rightSide.enableControl(dialog, "DAY", true);
					rightSide.enableControl(dialog, "MONTHDAY", false);
				}
				 
				// at least one month is required!
				String monthtest = "";
				monthtest += rightSide.isControlChecked(dialog, "JAN") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "FEB") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "MAR") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "APR") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "MAY") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "JUN") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "JUL") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "AUG") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "SEP") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "OCT") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "NOV") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "DEC") ? "X" : "";

				// enable the close button only for a valid day and at least one month
				if (value == 0 || monthtest.isEmpty())
					rightSide.enableControl(okButton, false);
				else {
					rightSide.enableControl(okButton, (!rightSide.dialogHasProblems(dialog)));
				}
			}
		});

		// check all controls initially
		org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
		event.widget = okButton;
		event.widget.notifyListeners(SWT.Modify, event);

		rightSide.showDialog(dialog, true);
	}

	/**
	 * One-entry menu for the job end box; it acts only when the button carries the checkpoint that
	 * makeCheckPointBox stored there.
	 */
	private void showJobEndMaintenanceMenu(final RightSide rightSide, final RepoJob Job, final Control button) {
		final RepoJob.RepoCheckPoint CheckPoint = (RepoJob.RepoCheckPoint)button.getData();
		if (CheckPoint == null)
			return;
		final Menu menu = new Menu(button);
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Show properties", new Object[0]));
		SelectionAdapter menuHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showJobEndProperties(rightSide, Job, CheckPoint);
			}
		};
		for (MenuItem item : menu.getItems())
			item.addSelectionListener(menuHandler);
		menu.setVisible(true);
	}	

	//Open a dialog for job end properties
	private void showJobEndProperties(final RightSide rightSide, final RepoJob Job, RepoJob.RepoCheckPoint CheckPoint)
	{
		// Edits the job result notification, which is kept in the fields of the job start. The
		// work copy is therefore a copy of Job.m_jcJobStart, and Close copies it back into it;
		// CheckPoint is not read.
		final RepoJob.RepoJobStart JobStartWork = (new RepoJob()).new RepoJobStart(Job.m_jcJobStart);

		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		
		final Composite dialog = rightSide.prepareSubDialog("Properties of job end", 3);

		//Notification         
		rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Job result notification:", new Object[0]));		
		String[] notifications = { Dashboard.getEnvironment().Lang.GetText("none", new Object[0]), Dashboard.getEnvironment().Lang.GetText("E-Mail", new Object[0]) };
		final CCombo comboNotify = rightSide.MakeCombo(dialog, notifications, SWT.READ_ONLY, 0, "NOTIFY", 700);
		comboNotify.select(AgentCommunication.parseInt(JobStartWork.m_szNotifyType));

		//Empty line
		rightSide.MakeFiller(dialog);

		//from sender address
		rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Mail from:", new Object[0]), "MAILFROM_LABEL");
		rightSide.MakeEdit(dialog, JobStartWork.m_szNotifyFrom, "MAILFROM", 700);
			
		//Empty line
		rightSide.MakeFiller(dialog);		
		
		//Mail to address
		rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Mail to:", new Object[0]), "MAILTO_LABEL");
		rightSide.MakeEdit(dialog, JobStartWork.m_szNotifyAddress, "MAILTO", 700);
			
		//Empty line
		rightSide.MakeFiller(dialog);	
		
		//Mail text
		rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Mail text:", new Object[0]), "MAILTEXT_LABEL");
		
		final Text mailText = rightSide.MakeLargeEdit(dialog, JobStartWork.m_szNotifyText, "MAILTEXT", 1, 700);
		
		// Insert dynamic content
		Listener showMenuListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Menu menu = new Menu((Control)event.widget);
				new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Job name", new Object[0]));
				new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Job return code", new Object[0]));

				SelectionAdapter menuHandler = new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						MenuItem item = (MenuItem) e.widget;
						String token = "";
						if ( item.getText().equals(Dashboard.getEnvironment().Lang.GetText("Job name", new Object[0])) ) {
							token = "%JOB%";
						} else if ( item.getText().equals(Dashboard.getEnvironment().Lang.GetText("Job return code", new Object[0])) ) {
							token = "%RC%";
						}
						// As in the process dialog, the selection is replaced by the token and the
						// caret is placed after it.
						String text = mailText.getText();
						Point selection = mailText.getSelection();
						if ( selection.x != selection.y ) {
							text = text.substring(0, selection.x) + text.substring(selection.y);
						}
						text = text.substring(0, selection.x) + token + text.substring(selection.x);
						mailText.setText(text);
						mailText.setSelection(selection.x + token.length());
					}
				};
				for (MenuItem item : menu.getItems())
					item.addSelectionListener(menuHandler);
				menu.setVisible(true);
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Insert dynamic part into mail text", new Object[0]), "token_20x20.png", SWT.NONE, "BUTTONTOKEN", showMenuListener);		
		
		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);	
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
		
		Listener closeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Job.m_jcJobStart.copyValuesFrom(JobStartWork);
				
				Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
				
				// Save is switched off when the start equals the saved copy.
				if ( currentJob.m_jcJobStart.equals(currentJobSave.m_jcJobStart) ) {
					rightSide.enableControl("SAVEBUTTON", false);
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
				}
				else {
					rightSide.enableControl("SAVEBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems());
				}
				
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems() && 
						currentJob.m_jcJobStart.equals(currentJobSave.m_jcJobStart) && currentJob.equals(currentJobSave) );
				
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		final Control okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Close", new Object[0]), closeListener, "Close");

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if ( Id == null ) return;
				
				if ( Id.equalsIgnoreCase("NOTIFY") ) {
					int index = comboNotify.getSelectionIndex();
					JobStartWork.m_szNotifyType = Integer.toString(index);
					rightSide.enableControls(dialog, "MAIL", (index == 1) );
					rightSide.enableControl(dialog, "BUTTONTOKEN", (index == 1), "token_20x20.png");
				}
				else if ( Id.equalsIgnoreCase("MAILFROM") ) {
					JobStartWork.m_szNotifyFrom = rightSide.getContentOfControl(dialog, Id);
				}
				else if ( Id.equalsIgnoreCase("MAILTO") ) {
					JobStartWork.m_szNotifyAddress = rightSide.getContentOfControl(dialog, Id);
				}
				else if ( Id.equalsIgnoreCase("MAILTEXT") ) {
					JobStartWork.m_szNotifyText = rightSide.getContentOfControl(dialog, Id);
				}
				
				rightSide.setControlProblem(dialog, "MAILFROM", rightSide.getControl(dialog, "MAILFROM").getEnabled() && rightSide.getContentOfControl(dialog, "MAILFROM").isEmpty(), Dashboard.getEnvironment().Lang.GetText("Please enter a from address.", new Object[0]));
				rightSide.setControlProblem(dialog, "MAILTO", rightSide.getControl(dialog, "MAILTO").getEnabled() && rightSide.getContentOfControl(dialog, "MAILTO").isEmpty(), Dashboard.getEnvironment().Lang.GetText("Please enter a to address.", new Object[0]));
				rightSide.setControlProblem(dialog, "MAILTEXT", rightSide.getControl(dialog, "MAILTEXT").getEnabled() && rightSide.getContentOfControl(dialog, "MAILTEXT").isEmpty(), Dashboard.getEnvironment().Lang.GetText("Please enter a text to mail.", new Object[0]));

				
				// Close needs changes and no problems; pending changes disable Schedule job.
				boolean hasChanges = !Job.m_jcJobStart.equals(JobStartWork);
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog) && hasChanges);
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", !hasChanges && currentJob.equalsStepsAsString(currentJobSave));
			}
		});
		//Trigger validate
		Event event = new Event();
	    // One Selection on the notify combo applies the enable rules and checks before the dialog
	    // shows.
	    event.widget = comboNotify;
	    event.widget.notifyListeners (SWT.Selection, event);

		rightSide.showDialog(dialog, true);		
	}

	//Open a dialog to define a new job range
	private TreeItem chooseNewJobRange(TreeItem JobItem, final RepoJob Job)
	{
		// Asks for a new validity range for Job, saves it, and returns the tree item that now
		// shows it, or null when cancelled or when the save failed. With split selected, the parts
		// of the old range outside the new one are saved as extra definitions and shown next to
		// it. The label control doubles as the close signal: OK and Cancel dispose it, and the
		// local loop below waits for that.
		final RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;	
		final Composite dialog = rightSide.prepareSubDialog(3);

		//Add header
		rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Please enter the validity range for the job", new Object[0]), SWT.CENTER, 3);
		
		rightSide.MakeLine(dialog, 3);

		final Control control = rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Valid From:", new Object[0]), 0, 3, "LABEL");

		final Text validFrom = rightSide.MakeEdit(dialog, Job.m_szValidFrom, 0, "FROM", 300);
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Define timestamp", new Object[0]), "calendar_20x20.png", SWT.FLAT, rightSide.getTstListener(), validFrom);
		validFrom.setEditable(false);
		
		rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Valid Until:", new Object[0]), 0, 3);
		final Text validUntil = rightSide.MakeEdit(dialog, Job.m_szValidUntil, 0, "UNTIL", 300);
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Define timestamp", new Object[0]), "calendar_20x20.png", SWT.FLAT, rightSide.getTstListener(), validUntil);
		validUntil.setEditable(false);
		
		rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Split job definition on timeline:", new Object[0]), 0, 3);
		final Button checkSplit = rightSide.MakeCheck(dialog, null, false, "SPLIT");
		
		rightSide.MakeFiller(dialog);

		rightSide.MakeLine(dialog, 3);
		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Cancel empties the fields; an empty valid-from after the loop means nothing is
				// saved.
				validFrom.setText("");
				validUntil.setText("");
				control.dispose();
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
		
		Listener okListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				control.dispose();
			}
		};
		final Control okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Save", new Object[0]), okListener, "OK");

		// All definitions of this name, loaded once for the overlap checks.
		final ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, Job.m_szJobName, "");
		
		final Listener verifyListener = new Listener() {
			public void handleEvent(Event event) {
				Dashboard.getEnvironment().mainRightSide.resetControlProblem(dialog, (Control)event.widget);
				// With fewer than two definitions there is nothing to overlap with.
				if ( Jobs == null || Jobs.size() < 2 ) return;

				String szValidFrom = validFrom.getText();
				String szValidUntil = validUntil.getText();

				for (RepoJob tJob : Jobs) {
					if ( !tJob.m_szJobName.equals(Job.m_szJobName) ) continue;
					// The definition being edited is recognized by its current range and skipped.
					if ( tJob.m_szValidFrom.equals(Job.m_szValidFrom) && tJob.m_szValidUntil.equals(Job.m_szValidUntil) ) continue;
					
					// Three cases count as overlap, with ranges inclusive at both ends: the new
					// start lies inside another range, the new end lies inside it, or the new
					// range encloses it. Example with another range from B to C: a start between B
					// and C is flagged on the valid-from field.
					if ( tJob.m_szValidFrom.compareTo(szValidFrom) <= 0 && szValidFrom.compareTo(tJob.m_szValidUntil) <= 0 ) {
						Dashboard.getEnvironment().mainRightSide.setControlProblem(dialog, validFrom, Dashboard.getEnvironment().Lang.GetText("Range overlaps another job definition %s - %s.", new Object[] { tJob.m_szValidFrom, tJob.m_szValidUntil }));
						return;
					}
					
					if ( tJob.m_szValidFrom.compareTo(szValidUntil) <= 0 && szValidUntil.compareTo(tJob.m_szValidUntil) <= 0 ) {
						Dashboard.getEnvironment().mainRightSide.setControlProblem(dialog, validUntil, Dashboard.getEnvironment().Lang.GetText("Range overlaps another job definition %s - %s.", new Object[] { tJob.m_szValidFrom, tJob.m_szValidUntil }));
						return;
					}

					if ( szValidFrom.compareTo(tJob.m_szValidFrom) <= 0 && tJob.m_szValidUntil.compareTo(szValidUntil) <= 0 ) {
						Dashboard.getEnvironment().mainRightSide.setControlProblem(dialog, validFrom, Dashboard.getEnvironment().Lang.GetText("Range overlaps another job definition %s - %s.", new Object[] { tJob.m_szValidFrom, tJob.m_szValidUntil }));
						return;
					}
				}
			}
		};
		
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if ( Id == null ) return;
				
				// Valid-from must sort before valid-until; only then is the overlap check run for
				// the changed field.
				if ( Id.equals("FROM") && !validFrom.getText().isEmpty() ) {
					if ( validFrom.getText().compareTo(validUntil.getText()) >= 0 ) {
						rightSide.setControlProblem(dialog, validFrom, Dashboard.getEnvironment().Lang.GetText("Validity range overlaps.", new Object[0]));
					}
					else {
						if ( verifyListener != null ) { e.widget = validFrom; verifyListener.handleEvent(e); }
					}
				}
				else if ( Id.equals("UNTIL") && !validUntil.getText().isEmpty() ) {
					if ( validFrom.getText().compareTo(validUntil.getText()) >= 0 ) {
						rightSide.setControlProblem(dialog, validUntil, Dashboard.getEnvironment().Lang.GetText("Validity range overlaps.", new Object[0]));
					}
					else {
						if ( verifyListener != null ) { e.widget = validUntil; verifyListener.handleEvent(e); }
					}
				}
				else {
					rightSide.resetControlProblem(dialog, validFrom);
					rightSide.resetControlProblem(dialog, validUntil);
				}

				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
				checkSplit.setEnabled(!rightSide.dialogHasProblems(dialog));
				if ( rightSide.dialogHasProblems(dialog) ) {
					checkSplit.setSelection(false);
					return;
				}

				String szValidFrom = validFrom.getText();
				String szValidUntil = validUntil.getText();
				// A new range that covers the whole old range leaves nothing to split off, so
				// splitting is switched off.
				if ( szValidFrom.compareTo(Job.m_szValidFrom) <= 0 && szValidUntil.compareTo(Job.m_szValidUntil) >= 0 ) {
					checkSplit.setSelection(false);
					checkSplit.setEnabled(false);
				}
			}
		});
		
		if ( verifyListener != null ) {
			Event e = new Event();
			e.data = dialog;
			e.text = validFrom.getText() + ":" + validUntil.getText();
			verifyListener.handleEvent(e);
		}
		//Trigger validate
		validFrom.notifyListeners(SWT.Modify, new Event());
		rightSide.enableControl(okButton, rightSide.dialogHasProblems(dialog) == false);

		rightSide.showDialog(dialog);

		while ( !control.isDisposed() ) if ( !Dashboard.getEnvironment().mainDisplay.readAndDispatch() ) Dashboard.getEnvironment().mainDisplay.sleep();
		
		String szValidFrom = validFrom.getText();
		String szValidUntil = validUntil.getText();
		// These values are read before the dialog is removed.
		boolean fSplit = checkSplit.getSelection();
		
		rightSide.removeDialog(dialog, dialogSave);
		
		if ( szValidFrom.isEmpty() ) return null;

		//Save the job
		RepoJob saveJob = Job.clone();
		// The clone keeps the old range; it serves as the old record for change and as the source
		// for the split parts.
		Job.m_szValidFrom = szValidFrom;
		Job.m_szValidUntil = szValidUntil;
		if ( RepoJob.change(saveJob, Job, false, true).m_nRc != 0 ) return null;
	
		// If the old range equals the dashboard range, the item only needs the changed job as
		// data. If the new range equals it, a group collapses into its header, which takes the
		// job. Otherwise the item only gets new text.
		if ( saveJob.m_szValidFrom.equals(Dashboard.ValidFrom) && saveJob.m_szValidUntil.equals(Dashboard.ValidUntil) ) {
			//Change text in place
			JobItem.setData(Job);
		}
		else if ( Job.m_szValidFrom.equals(Dashboard.ValidFrom) && Job.m_szValidUntil.equals(Dashboard.ValidUntil) ) {
			//Select is still in range. Remove single items under a group, if any.
			TreeItem parentItem = JobItem.getParentItem();
			
			String groupItemText = (String)parentItem.getData("SPLIT");
			if ( groupItemText == null || groupItemText.isEmpty() ) {
				//No group, just reset text.
				JobItem.setData(Job);
				JobSetItemText(JobItem, Job);
				return JobItem;
			}
			
			//Remove all siblings.
			parentItem.removeAll(); 
			
			// Removing all children of the group leaves the header, which becomes the job item:
			// its split flag is cleared and it takes the job.
			JobItem = parentItem;
			JobItem.setData("SPLIT", null);
			JobItem.setData(Job);
		}
		JobSetItemText(JobItem, Job);
		if ( !fSplit ) return JobItem;
		
		// Splitting needs a group. A top-level item is turned into a header, and the job moves
		// into a new child, which is then selected.
		TreeItem parentItem = JobItem.getParentItem();
		String groupItemText = (String)parentItem.getData("SPLIT");
		//Check if we need a group item.
		if ( groupItemText == null || groupItemText.isEmpty() ) {
			//Merge the single treeitem under a group item.
			parentItem = JobItem;
			parentItem.setData(null);
			parentItem.setData("SPLIT", Job.m_szJobName);
			parentItem.setText(Job.m_szJobName);
			parentItem.setForeground(currEnv.colorEnabledText);

			JobItem = new TreeItem(parentItem, SWT.NONE);
			JobItem.setData(Job);
			JobSetItemText(JobItem, Job);
			Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(JobItem, "job_16x16.png", currEnv.treeIconSize);
			parentItem.setExpanded(true);
			Dashboard.getEnvironment().mainLeftSide.tree.setSelection(JobItem);
		}
		
		// The old range started earlier, so a copy keeps the earlier part, ending one microsecond
		// before the new start, and goes just before the job item. Example: old A to D and new B
		// to C give A to B minus 1 µs before the item, and C plus 1 µs to D after it.
		if ( !saveJob.m_szValidFrom.equals(szValidFrom) ) {
			RepoJob newJob = saveJob.clone();
			newJob.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(szValidFrom, -1);
			if ( RepoJob.change(null, newJob, false, true).m_nRc == 0 ) {
				//Copy the item
				TreeItem item = new TreeItem(parentItem, SWT.NONE, JobItem.getParentItem().indexOf(JobItem));
				JobSetItemText(item, newJob);
				item.setData(newJob);
				Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(item, "job_16x16.png", currEnv.treeIconSize);
			}
		}
		// Likewise, the later part starts one microsecond after the new end and goes just after
		// the job item.
		if ( !saveJob.m_szValidUntil.equals(szValidUntil) ) {
			RepoJob newJob = saveJob.clone();
			newJob.m_szValidFrom = TimeStamp.addMicrosecondToTimeStamp(szValidUntil, 1);
			if ( RepoJob.change(null, newJob, false, true).m_nRc == 0 ) {
				//Copy the item
				TreeItem item = new TreeItem(parentItem, SWT.NONE, JobItem.getParentItem().indexOf(JobItem) + 1);
				JobSetItemText(item, newJob);
				item.setData(newJob);
				Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(item, "job_16x16.png", currEnv.treeIconSize);
			}
		}
		
		return JobItem;
	}

	/**
	 * Sets the name and validity text, coloured as enabled when the job is active and as disabled
	 * otherwise.
	 */
	private void JobSetItemText(TreeItem item, RepoJob Job)
	{
		String name = getJobText(Job);
		item.setText(name);
		if ( isJobActive(Job) )
			item.setForeground(currEnv.colorEnabledText);
		else
			item.setForeground(currEnv.colorDisabledText);

	}

	/**
	 * The job name followed by the formatted validity range.
	 */
	private String getJobText(RepoJob Job)
	{
		String name = Job.m_szJobName;
		name += TimeStamp.getFormattedValidity(Job.m_szValidFrom, Job.m_szValidUntil);
		
		return name;
	}

	/**
	 * Active when the current UTC time lies within the range, both ends included; string
	 * comparison works on the fixed-width timestamps.
	 */
	private boolean isJobActive(RepoJob Job)
	{
		String now = TimeStamp.getNowUTC();
		if ( now.compareTo(Job.m_szValidFrom) >= 0 && now.compareTo(Job.m_szValidUntil) <= 0 )
			return true;
		
		return false;
	}

	/**
	 * Adds the context menu entries for itemJob and one shared handler that dispatches on the
	 * action string stored in each item's data. The scheduler item gets import and backup all, and
	 * a split header gets delete and backup for all definitions of its name. A single job item
	 * gets save as, rename, delete, validity, backup and copy to group, while the "New job..."
	 * item gets no entries.
	 */
	public void handleContextMenu(TreeItem itemJob, Menu menu) {
		SelectionAdapter itemHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MenuItem item = (MenuItem) e.widget;
				String action = (String) item.getData();
				if (action == null) return;
				// Before save-as or backup, unsaved changes without problems are offered for
				// saving, and Cancel aborts the action.
				if ((action.equals("SAVEAS") || action.equals("BACKUP")) && Dashboard.getEnvironment().mainLeftSide.dirtyItem != null && !Dashboard.getEnvironment().mainLeftSide.dirtyItem.isDisposed() && !Dashboard.getEnvironment().mainRightSide.dialogHasProblems()) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 
							SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Save the last changes?"));					
					int rc = messageBox.open();
					if (rc == SWT.CANCEL) return;
					if (rc == SWT.YES) {
						Control saveButton = Dashboard.getEnvironment().mainRightSide.getControl("SAVEBUTTON");
						if (saveButton != null && !saveButton.isDisposed()) {
							// A left MouseDown is sent to the save button, the event type the push
							// listeners here react to, and dirtyItem is then cleared.
							Event ne = new Event();
							ne.type = SWT.MouseDown;
							ne.button = 1;
							ne.widget = saveButton;
							saveButton.notifyListeners(SWT.MouseDown, ne);
							Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
						}
					}
				}
				// The tree is updated the same way as by the delete button in showJob.
				if (action.equals("DELETE")) {
					RepoJob Job = (RepoJob) itemJob.getData();
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 
							SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete job %s?", Job.m_szJobName));
					int rc = messageBox.open();
					if (rc == SWT.YES) {
						if (Job != null) {
							// Events are removed before the definition.
							removeEvents(Job);
						}
						if (RepoJob.change(Job, null, false, true).m_nRc == 0) {
							Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
							TreeItem Parent = itemJob.getParentItem();
							if (Parent.getData("SPLIT") != null) {
								if (Parent.getItemCount() == 1) {
									Parent.dispose();
								} else if (Parent.getItemCount() == 2) {
									Parent.setData("SPLIT", null);
									if (Parent.indexOf(itemJob) == 0) {
										Parent.setData(Parent.getItem(1).getData());
									} else {
										Parent.setData(Parent.getItem(0).getData());										
									}
									JobSetItemText(Parent, (RepoJob) Parent.getData());
									Parent.removeAll();
								} else {
									itemJob.dispose();
								}
							} else {
								itemJob.dispose();
							}
							Dashboard.getEnvironment().mainRightSide.InitRightSide();
						}
					}
				} else if (action.equals("DELETE_MULTIPLE")) {
					// Every definition with the header's name is deleted. The first failure stops
					// the action and leaves the header in the tree.
					String JobName = (String) itemJob.getData("SPLIT");
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 
							SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete job %s?", JobName));
					int rc = messageBox.open();
					if (rc == SWT.NO) return;
					ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, JobName, "");
					if (Jobs == null || Jobs.size() == 0) return;
					for (RepoJob Job : Jobs) {
						if (RepoJob.change(Job, null, false, true).m_nRc != 0) {
							return;
						}
					}
					itemJob.dispose();
					Dashboard.getEnvironment().mainRightSide.InitRightSide();
				} else
				if (action.equals("SAVEAS")) {
					// The same RepoJob object gets the new name and is inserted as a new
					// definition. The tree is then rebuilt, and the item whose text equals the new
					// name is selected.
					RepoJob Job = (RepoJob) itemJob.getData();
					String newName = Dashboard.getEnvironment().mainRightSide.chooseNewName(Dashboard.getEnvironment().Lang.GetText("Please enter the name of the new job"), Job.m_szJobName, true, new Listener() {
						public void handleEvent(Event event) {
							String currentInput = ((Text) event.widget).getText();
							// A new name must not be blank, must not equal another job or group
							// name ignoring case, and must not start with a digit.
							if (currentInput.trim().isEmpty()) {
								currEnv.mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, currEnv.Lang.GetText("New job name cannot be blank."));
								return;
							}
							for (TreeItem titem : Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
								RepoJob tJob = (RepoJob) titem.getData();
								if (tJob != null && tJob.m_szJobName.equalsIgnoreCase(((Text) event.widget).getText())) {
									Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("Name duplicates another job."));
									return;

								}
								String szJobName = (String) titem.getData("SPLIT");
								if (szJobName != null && szJobName.equalsIgnoreCase(((Text) event.widget).getText().trim())) {
									Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("Name duplicates another job."));
									return;
								}
							}
							if (((Text) event.widget).getText().charAt(0) >= '0' && ((Text) event.widget).getText().charAt(0) <= '9') {
								Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("The name cannot start with a number."));
								return;
							}
							Dashboard.getEnvironment().mainRightSide.resetControlProblem((Composite) event.data, (Control) event.widget);
						}
					});
					if (newName == null || newName.isEmpty()) return;
					Job.m_szJobName = newName;
					if (RepoJob.change(null, Job, false, true).m_nRc == 0) {
						buildJobItems(Dashboard.getEnvironment().mainLeftSide.itemScheduler);
						for (TreeItem itemJob : Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
							if (itemJob.getText().equals(Job.m_szJobName)) {
								Dashboard.getEnvironment().mainLeftSide.tree.setSelection(itemJob);
								jobItemSelected(itemJob);
								return;
							}
						}
					}
				} else if (action.equals("RENAME")) {
					RepoJob Job;
					if (action.equals("RENAME")) {
						Job = (RepoJob) itemJob.getData();
					} else {
						Job = (RepoJob) itemJob.getItems()[0].getData();
					}
					String newName = Dashboard.getEnvironment().mainRightSide.chooseNewName(Dashboard.getEnvironment().Lang.GetText("Please enter the new name for the job"), Job.m_szJobName, new Listener() {
						public void handleEvent(Event event) {
							for (TreeItem titem : Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
								RepoJob tJob = (RepoJob) titem.getData();
								if (tJob != null && tJob.m_szJobName.equalsIgnoreCase(((Text) event.widget).getText())) {
									Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("Name duplicates another job."));
									return;

								}
								String szJobName = (String) titem.getData("SPLIT");
								if (szJobName != null && szJobName.equalsIgnoreCase(((Text) event.widget).getText().trim())) {
									Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("Name duplicates another job."));
									return;
								}
							}
							String input = ((Text) event.widget).getText().trim();
							if (input.isEmpty()) {
								currEnv.mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, currEnv.Lang.GetText("New job name cannot be blank."));
								return;
							}
							if (((Text) event.widget).getText().charAt(0) >= '0' && ((Text) event.widget).getText().charAt(0) <= '9') {
								Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("The name cannot start with a number."));
								return;
							}
							Dashboard.getEnvironment().mainRightSide.resetControlProblem((Composite) event.data, (Control) event.widget);
						}
					});
					if (newName == null || newName.isEmpty()) return;
					// Events are read with an empty agent argument, and if any of them has a next
					// start, the rename is refused with a message.
					ArrayList<RepoEvent> Events = RepoEvent.get(Dashboard.getEnvironment().GroupId, "", Job.m_szJobName, "");
					if (Events != null && Events.size() > 0) {
						for (RepoEvent Event : Events) {
							if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) {
								MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), 
										SWT.ICON_INFORMATION | SWT.OK);
								messagebox.setText(Dashboard.ProductName);
								messagebox.setMessage(Dashboard.getEnvironment().Lang.GetText("Job can not be renamed, because it's currently scheduled"));
								messagebox.open();
								return;
							}
						}
					}
					RepoJob oldJob = Job.clone();
					Job.m_szJobName = newName;
					// The definition is renamed first, then each event. If an event cannot be
					// changed, the definition is renamed back and the action ends.
					if (RepoJob.change(oldJob, Job, false, true).m_nRc != 0) return;
					if (Events != null && Events.size() > 0) {
						for (RepoEvent Event : Events) {
							RepoEvent oldEvent = Event.clone();
							Event.m_szJobName = newName;
							if (RepoEvent.change(oldEvent, Event, false, true).m_nRc != 0) {
								RepoJob.change(Job, oldJob, false, true);
								return;
							}
						}
					}
					buildJobItems(Dashboard.getEnvironment().mainLeftSide.itemScheduler);
					for (TreeItem itemJob : Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
						if (itemJob.getText().equals(Job.m_szJobName)) {
							Dashboard.getEnvironment().mainLeftSide.tree.setSelection(itemJob);
							jobItemSelected(itemJob);
							return;
						}
					}
				} else if (action.equals("VALIDITY")) {
					RepoJob Job = (RepoJob) itemJob.getData();
					// null means the dialog was cancelled or the range was not saved, and the
					// selection stays as it was.
					TreeItem treeItem = chooseNewJobRange(itemJob, Job);
					if (treeItem != null) {
						Dashboard.getEnvironment().mainLeftSide.tree.select(treeItem);
						jobItemSelected(treeItem);
					}
				} else if (action.equals("BACKUP")) {
					RepoJob Job = (RepoJob) itemJob.getData();
					ArrayList<RepoJob> Jobs = new ArrayList<RepoJob>();
					Jobs.add(Job);
					String backupStatements = RepoJob.getBackupStatements(Jobs);
					// The file name combines the product short name, the job name and today's
					// date. getBackupFileName can return null, which cancels the backup.
					String backupFile = Dashboard.ProductShort+"-Repository-Backup-Job-"+Job.m_szJobName+"-"+new SimpleDateFormat("yyyy-MM-dd").format(new Date())+".tcVRCF";
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null) return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Job Definition \""+Job.m_szJobName+"\"", false);
				} else
				if (action.equals("BACKUP_MULTIPLE")) {
					String JobName = (String) itemJob.getData("SPLIT");
					ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, JobName, "");
					if (Jobs == null || Jobs.size() == 0) return;
					String backupStatements = RepoJob.getBackupStatements(Jobs);
					String backupFile = Dashboard.ProductShort+"-Repository-Backup-Job-"+JobName+"-"+new SimpleDateFormat("yyyy-MM-dd").format(new Date())+".tcVRCF";
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null) return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Job entries \""+JobName+"\"", false);
				} else
				if (action.equals("BACKUP_ALL")) {
					ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, "", "", "");
					String backupStatements = RepoJob.getBackupStatements(Jobs);
					RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Job entries", false);
				} else
				if (action.equals("IMPORT")) {
					new ImportJobFile().importJobFile();
				} else
				if (action.equals("COPYTOGROUP")) {
					RepoJob Job = (RepoJob) itemJob.getData();
					String szNewGroupId = (String) item.getData("GROUPID");
					if (szNewGroupId == null) return;
					RepoJob newJob = Job.clone();
					newJob.m_szGroupId = szNewGroupId;
					/* Check if Job exists already in target group */
					ArrayList<RepoJob> Jobs = RepoJob.get(szNewGroupId, Job.m_szJobName, TimeStamp.getNowUTC());
					// Existing definitions in the target group at the current time decide whether
					// the replacement dialog is needed.
					if (Jobs == null) return;
					RepoJob oldJob = null;
					if (Jobs.size() > 0) {
						/* Ask for terminating existing job definition */
						ArrayList<RepoJob> Jobs2 = askForJobReplacementTermination (newJob, Jobs.get(0));
						// An empty answer means the dialog was closed. Two entries mean the old
						// definition gets a new end and the new one is inserted, and one entry
						// replaces the old definition.
						if (Jobs2.size() == 0) return;
						newJob = Jobs2.get(0);
						if (Jobs2.size() > 1) {
							/* Terminate existing Job definition */
							RepoJob.change(Jobs.get(0), Jobs2.get(1), false, true);
						} else {
							oldJob = Jobs.get(0);
						}
					}
					if (RepoJob.change(oldJob, newJob, false, true).m_nRc == 0) {
						MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), 
							SWT.ICON_INFORMATION | SWT.OK);
						messagebox.setText(Dashboard.ProductName);
						messagebox.setMessage(Dashboard.getEnvironment().Lang.GetText("Job definition was successfully copied to group %s.", szNewGroupId));
						messagebox.open();
						// After copying, the process names used by the job are collected once
						// each. Those missing in the target group at the job's valid-from are
						// offered for copying, and the first process that cannot be read stops the
						// copy.
						ArrayList<String> usedProcesses = new ArrayList<String>();
						for (RepoJob.RepoJobStep Step : newJob.m_jcStepsAsClasses) {
							if (Step instanceof RepoJob.RepoProcess) {
								RepoJob.RepoProcess ProcessStep = (RepoJob.RepoProcess) Step;
								if (!usedProcesses.contains(ProcessStep.m_szName) && !ProcessStep.m_szName.isEmpty()) {
									usedProcesses.add(ProcessStep.m_szName);									
								}
							}
						}
						if (usedProcesses.size() == 0) return;
						/* Check, if all referenced processes are available */
						ArrayList<RepoProcessDef> existingProcessDefs = RepoProcessDef.get(szNewGroupId, "","", newJob.m_szValidFrom);
						if (existingProcessDefs == null) return;
						ArrayList<String> missingProcesses = new ArrayList<String>();
						for (String ProcessName : usedProcesses) {
							int i = 0;
							for (; i < existingProcessDefs.size(); i++) {
								if (ProcessName.equals(existingProcessDefs.get(i).m_szProcessName)) {
									break;
								}
							}
							if (i == existingProcessDefs.size()) {
								missingProcesses.add(ProcessName);
							}
						}
						String missingResources = "";
						for (String ProcessName : missingProcesses) {
							missingResources += Dashboard.getEnvironment().Lang.GetText("Process:")+" "+ProcessName+"\n";
						}
						if (missingResources.isEmpty()) return;
						/* Copy ProcessDefinitions to new group */
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 
								SWT.YES | SWT.NO | SWT.ICON_QUESTION);
						messageBox.setText(Dashboard.ProductName);
						String text = Dashboard.getEnvironment().Lang.GetText("The following required resources are not present in the group %s.", szNewGroupId);
						text += "\n\n"+missingResources;
						text += "\n"+Dashboard.getEnvironment().Lang.GetText("Should they also be copied?");
						messageBox.setMessage(text);
						if (messageBox.open() == SWT.NO) return;
						for (String ProcessName : missingProcesses) {
							ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(Dashboard.getEnvironment().GroupId, ProcessName, "", newJob.m_szValidFrom);
							if (ProcessDefs == null || ProcessDefs.isEmpty()) return;
							RepoProcessDef newProcessDef = ProcessDefs.get(0);
							ProcessDefItems procesDefItem = new ProcessDefItems();
							procesDefItem.copyProcessToGroup(newProcessDef, szNewGroupId);
						}
					}
				}
			}
		};
		// The scheduler root itself gets only the import and backup-all entries.
		if (itemJob == Dashboard.getEnvironment().mainLeftSide.itemScheduler) {
			MenuItem item = new MenuItem(menu, SWT.NONE);
			item.setText(Dashboard.getEnvironment().Lang.GetText("Import job file..."));
			item.addSelectionListener(itemHandler);
			item.setData("IMPORT");
			item = new MenuItem(menu, SWT.NONE);
			item.setText(Dashboard.getEnvironment().Lang.GetText("Backup job entries"));
			item.addSelectionListener(itemHandler);
			item.setData("BACKUP_ALL");
		} else {
			String JobName = (String) itemJob.getData("SPLIT");
			if (JobName != null) {
				MenuItem item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Delete"));
				item.addSelectionListener(itemHandler);
				item.setData("DELETE_MULTIPLE");
				new MenuItem(menu, SWT.SEPARATOR);
				item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Backup job entries"));
				item.addSelectionListener(itemHandler);
				item.setData("BACKUP_MULTIPLE");
			} else if (!itemJob.getText().equals(Dashboard.getEnvironment().Lang.GetText("New job..."))) {
				MenuItem item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Save as..."));
				item.addSelectionListener(itemHandler);
				item.setData("SAVEAS");
				item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Rename..."));
				item.addSelectionListener(itemHandler);
				item.setData("RENAME");
				item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Delete"));
				item.addSelectionListener(itemHandler);
				item.setData("DELETE");
				item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Control validity..."));
				item.addSelectionListener(itemHandler);
				item.setData("VALIDITY");
				new MenuItem(menu, SWT.SEPARATOR);
				item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Backup job entry"));
				item.addSelectionListener(itemHandler);
				item.setData("BACKUP");
				// Copy to group appears only when there is more than one group. The current group
				// is left out, and groups starting with "$" are listed only while CTRL is held.
				ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
				if (Groups != null && Groups.size() > 1) {
					MenuItem itemCopyToGroup = new MenuItem(menu, SWT.CASCADE);
					itemCopyToGroup.setText(Dashboard.getEnvironment().Lang.GetText("Copy to group"));
					Menu menu_3gr = new Menu(itemCopyToGroup);
					itemCopyToGroup.setMenu(menu_3gr);
					for (RepoGroup Group : Groups) {
						if (Dashboard.getEnvironment().GroupId.equals(Group.m_szGroupId)) continue;
						if (!Dashboard.fCTRLKeyPressed && Group.m_szGroupId.startsWith("$")) continue;
						MenuItem group = new MenuItem(menu_3gr, SWT.NONE);
						group.setText(Group.m_szGroupId);
						group.addSelectionListener(itemHandler);
						group.setData("COPYTOGROUP");
						group.setData("GROUPID", Group.m_szGroupId);
					}
				}
			}
		}
	}

	/**
	 * Shows a dialog that asks the user how an existing job definition should be handled
	 * when a new one overlaps it: replace it, or end it and add the new definition after it.
	 */
	public ArrayList<RepoJob> askForJobReplacementTermination(RepoJob newJob, RepoJob oldJob) {
		// Asks how an existing definition oldJob is handled when newJob is copied over it and
		// returns the choice as a list. The list is empty when the dialog is closed, holds
		// [newJob] to replace, or holds two clones, newJob from the chosen time and oldJob ending
		// one microsecond earlier, to end the old one.
		final ArrayList<RepoJob>returnList=new ArrayList<RepoJob>();
		final RightSide rightSide=Dashboard.getEnvironment().mainRightSide;
		final Composite dialogSave=Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog=rightSide.prepareSubDialog(2);
		Composite desc=rightSide.MakeGroup(dialog,SWT.NONE,new GridLayout(1,true),4);
		GridData data=new GridData(SWT.LEFT,SWT.TOP,true,false);
		data.horizontalSpan=3;
		desc.setLayoutData(data);
		rightSide.MakeLabel(desc,Dashboard.getEnvironment().Lang.GetText("Note"),SWT.LEFT,1);
		rightSide.MakeLabel(desc,Dashboard.getEnvironment().Lang.GetText("The job"),SWT.LEFT,0);
		rightSide.MakeLabel(desc,oldJob.m_szJobName,SWT.LEFT,0);
		rightSide.MakeLabel(desc,Dashboard.getEnvironment().Lang.GetText("has already been defined with validity period:"),SWT.LEFT,0);
		rightSide.MakeLabel(desc,String.format("%s - %s", oldJob.m_szValidFrom, oldJob.m_szValidUntil),SWT.LEFT,0);

		rightSide.MakeLine(dialog);
		Composite ctrl=rightSide.MakeGroup(dialog,SWT.NONE,new GridLayout(1,true),4);
		data=new GridData(SWT.LEFT,SWT.TOP,true,false);
		data.horizontalSpan=3;
		ctrl.setLayoutData(data);
		rightSide.MakeLabel(ctrl,Dashboard.getEnvironment().Lang.GetText("Existing job definition will"),SWT.LEFT,1);
		rightSide.MakeRadio(ctrl,Dashboard.getEnvironment().Lang.GetText("be replaced"),SWT.NONE,true,"RADIO_REPLACE");
		final Button radioTerminate=rightSide.MakeRadio(ctrl,Dashboard.getEnvironment().Lang.GetText("get a new end for validity period"),SWT.NONE,false,"RADIO_TERMINATE");
		final Composite compTerminate=rightSide.MakeGroup(ctrl,SWT.NONE,new GridLayout(2,false),4);
		data=new GridData(SWT.LEFT,SWT.TOP,true,false);
		data.horizontalSpan=1;
		compTerminate.setLayoutData(data);
		rightSide.MakeLabel(compTerminate,Dashboard.getEnvironment().Lang.GetText("New definition valid from"),SWT.LEFT,0);
		rightSide.MakeFiller(compTerminate);
		// The new start defaults to the current UTC time and can be changed only through the
		// selection button.
		final Text textValidFrom=rightSide.MakeEdit(compTerminate,TimeStamp.getNowUTC(),"EDIT_NEW_VALIDFROM");
		final CLabel buttonSelection=rightSide.MakePush(compTerminate,Dashboard.getEnvironment().Lang.GetText("Selection"),null,"BUTTON_SELECTION");
		textValidFrom.setEditable(false);
		buttonSelection.addListener(SWT.MouseDown,new Listener() {
			@Override
			public void handleEvent(Event e) {
				Dashboard.getEnvironment().mainRightSide.chooseTst(textValidFrom,true);
			}
		});

		Composite expl=rightSide.MakeGroup(dialog,SWT.NONE,new GridLayout(1,true),4);
		data=new GridData(SWT.LEFT,SWT.TOP,true,false);
		data.horizontalSpan=3;
		expl.setLayoutData(data);
		rightSide.MakeLabel(expl,Dashboard.getEnvironment().Lang.GetText("Explanation"),SWT.LEFT,1);
		final CLabel label1=rightSide.MakeLabel(expl,"",SWT.LEFT,0,"LABEL_EXPLAIN_1",700);
		final CLabel label2=rightSide.MakeLabel(expl,"",SWT.LEFT,0,"LABEL_EXPLAIN_2",700);
		final CLabel label3=rightSide.MakeLabel(expl,"",SWT.LEFT,0,"LABEL_EXPLAIN_3",700);
		final CLabel label4=rightSide.MakeLabel(expl,"",SWT.LEFT,0,"LABEL_EXPLAIN_4",700);
		final CLabel label5=rightSide.MakeLabel(expl,"",SWT.LEFT,0,"LABEL_EXPLAIN_5",700);

		Listener cancelListener=new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		rightSide.MakePush(dialog,Dashboard.getEnvironment().Lang.GetText("Close"),cancelListener,"CANCEL");
		
		Listener selectListener=new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Terminate: the new definition starts at the chosen time and the old one ends one
				// microsecond before it, so the ranges touch without overlapping.
				if (radioTerminate.getSelection()) {
					RepoJob newJob1 = newJob.clone();
					newJob1.m_szValidFrom = textValidFrom.getText();
					returnList.add(newJob1);
					RepoJob oldJob1 = oldJob.clone();
					oldJob1.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(), -1);
					returnList.add(oldJob1);
				}
				else {
					returnList.add(newJob);
				}
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		rightSide.MakePush(dialog,Dashboard.getEnvironment().Lang.GetText("OK"),selectListener,"OK");
		
		rightSide.addModifyListeners(ctrl,new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id=rightSide.getEventID(e);
				// Synthetic events carry their id in data instead of coming from a control.
				if (Id==null) Id=(String)e.data;
				// A changed start time resends the current radio choice, so the explanation texts
				// are rebuilt with the new time.
				if (Id!=null && Id.equals("EDIT_NEW_VALIDFROM")) {
					Event ev=new Event();
					ev.data=radioTerminate.getSelection()?"RADIO_TERMINATE":"RADIO_REPLACE";
					ctrl.notifyListeners(SWT.Modify,ev);
					return;
				}
				if (Id!=null && Id.startsWith("RADIO_")) {
					switch(Id) {
					case "RADIO_REPLACE":
						textValidFrom.setEnabled(false);
						buttonSelection.setEnabled(false);
						label1.setText(Dashboard.getEnvironment().Lang.GetText("The existing definition will be replaced."));
						label2.setText(Dashboard.getEnvironment().Lang.GetText("The beginning of the validity period for the existing definition is also used for the copy."));
						label3.setText(Dashboard.getEnvironment().Lang.GetText("Old definition: deleted"));
						label4.setText(Dashboard.getEnvironment().Lang.GetText("New definition: %s - %s",oldJob.m_szValidFrom,oldJob.m_szValidUntil));
						label5.setText("");
						break;
					case "RADIO_TERMINATE":
						textValidFrom.setEnabled(true);
						buttonSelection.setEnabled(true);
						label1.setText(Dashboard.getEnvironment().Lang.GetText("The new definition will be created in addition to the existing definition."));
						label2.setText(Dashboard.getEnvironment().Lang.GetText("The validity period for the existing definition ends with the specified time stamp,"));
						label3.setText(Dashboard.getEnvironment().Lang.GetText("The validity period for the new definition begins with the specified time stamp."));
						label4.setText(Dashboard.getEnvironment().Lang.GetText("Old definition: %s - %s",oldJob.m_szValidFrom,TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(),-1)));
						label5.setText(Dashboard.getEnvironment().Lang.GetText("New definition: %s - %s",textValidFrom.getText(),newJob.m_szValidUntil));
						break;
					default:
					};
					return;
				}
			}
		});
		
		// The dialog starts with replace selected, and this event fills in its explanation.
		Event e=new Event();
		e.data="RADIO_REPLACE";
		ctrl.notifyListeners(SWT.Modify,e);
		rightSide.showDialog(dialog,true);
		return returnList;
	}
}
