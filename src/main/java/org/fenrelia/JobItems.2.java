package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class JobItems {
    private RepoJob currentJob = null;
    private RepoJob currentJobSave = null;
    private boolean isPreview = false;
    private AgentItems agentItem = new AgentItems();
    private Environment currEnv = Dashboard.getEnvironment();

    /************************************************************************/
    /* Enter new Job                                                        */
    /************************************************************************/
    private void newJobItem(final TreeItem itemJob) {
        currentJob = new RepoJob();
        currentJobSave = null;

        final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite, SWT.V_SCROLL, 3);
        rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Define a new job", new Object[0]));
        rightSide.MakeLine();

        rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Name:", new Object[0]));
        final Text jobName = rightSide.MakeEdit("", "NAME", 400);
        // The job name is limited to 80 characters.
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
        final String[] templates = {
            Dashboard.getEnvironment().Lang.GetText("Single process", new Object[0]),
            Dashboard.getEnvironment().Lang.GetText("Several processes, one after the other", new Object[0]),
            Dashboard.getEnvironment().Lang.GetText("Several processes parallel", new Object[0]),
            Dashboard.getEnvironment().Lang.GetText("Groups of parallel processes", new Object[0]),
            Dashboard.getEnvironment().Lang.GetText("Freely defined template", new Object[0])
        };

        final CCombo comboTemplate = rightSide.MakeCombo(templates, SWT.READ_ONLY, 0, "TEMPLATE", 250);
        final Composite jobView = rightSide.MakeGroup(SWT.BORDER, "JOBVIEW", new GridLayout(1, false));

        // The preview group spans five grid rows, so it sits beside the spinner rows. Its width is
        // 220 pixels.
        final GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 5);
        data.widthHint = 220;
        jobView.setLayoutData(data);

        rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Number of paths:", new Object[0]), "NUMPATH_LABEL");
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
                currentJob.m_szJobName = jobName.getText().trim();
                currentJob.m_szGroupId = Dashboard.getEnvironment().GroupId;
                currentJob.m_szValidFrom = Dashboard.ValidFrom;
                currentJob.m_szValidUntil = Dashboard.ValidUntil;
                // A return code of 0 means the job was stored. On any other code the dialog stays
                // open unchanged.
                if (RepoJob.change(null, currentJob, false, true).m_nRc == 0) {
                    // Once the job is saved, the left side no longer holds an unsaved item.
                    Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;

                    TreeItem treeItem = itemJob.getParentItem();
                    int i, j;

                    // Find the sorted insert position among the siblings
                    for (i = 0, j = treeItem.getItemCount(); i < j; ++i) {
                        String thisText = treeItem.getItem(i).getText();
                        if (thisText.compareToIgnoreCase(currentJob.m_szJobName) > 0 || i == j - 1) {
                            break;
                        }
                    }
                    // With no siblings there is no insert position, so the saved job gets no tree
                    // item.
                    if (i >= j) {
                        return;
                    }

                    treeItem = new TreeItem(treeItem, 0, i);
                    treeItem.setText(currentJob.m_szJobName);
                    treeItem.setData(currentJob);

                    Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "job_16x16.png", currEnv.treeIconSize);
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
                final String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                }

                switch (Id) {
                    case "AGENT": {
                        if (currentJob.m_jcJobStart != null) {
                            currentJob.m_jcJobStart.m_szStartAgent = comboAgent.getText();
                        }
                        break;
                    }
                    case "TEMPLATE": {
                        // Every fixed template disables the count controls, and only the freely
                        // defined one enables them again.
                        rightSide.enableControls("NUM", false);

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
                    // The TEMPLATE case has no break for the fixed templates, so it falls through
                    // to here and rebuilds the step graph from the counts it just set. Only the
                    // freely defined template stops before this point.
                    case "NUMGROUP":
                    case "NUMPATH":
                    case "NUMPROC": {
                        final int groupNo = numberGroups.getSelection();
                        final int pathNo = numberPaths.getSelection();
                        final int procNo = numberProcesses.getSelection();

                        // If any count reads zero, the existing design is kept, but the checks
                        // below still run.
                        if (groupNo == 0 ||pathNo == 0 || procNo == 0) {
                            break;
                        }
                        
                        // A single path cannot form parallel groups, so the group spinner is
                        // locked at 1. If the group count had to be reset, this pass returns
                        // before the graph is built and before the consistency checks.
                        if (pathNo <= 1) {
                            numberGroups.setEnabled(false);
                            if (groupNo != 1) {
                                numberGroups.setSelection(1);
                                return;
                            }
                        } else {
                            // Index 4 is the freely defined template, the only one in which the
                            // user may change the group count.
                            if (comboTemplate.getSelectionIndex() == 4) {
                                numberGroups.setEnabled(true);
                            }
                        }

                        // Generating job step design ------------------------------------------------------
                        currentJob.m_jcStepsAsClasses.clear();

                        // Generate job start
                        currentJob.m_jcJobStart = currentJob.new RepoJobStart();
                        // The new Jobstart takes the current agent. The AGENT case can only update
                        // an existing Jobstart, so before the first design is built it changes
                        // nothing.
                        currentJob.m_jcJobStart.m_szStartAgent = comboAgent.getText();
                        currentJob.m_jcStepsAsClasses.add(currentJob.m_jcJobStart);
                        currentJob.m_jcJobStart.m_szName = "Jobstart";

                        RepoJob.RepoCheckPoint lastCheckPoint = currentJob.m_jcJobStart;
                        RepoJob.RepoProcess lastProcess= null;

                        final ArrayList<RepoJob.RepoJobStep> processesInPath = new ArrayList<RepoJob.RepoJobStep>();
                        int group = 0;

                        // One group per pass
                        for (;;) {
                            // processesInPath holds only the tail process of each path in the
                            // current group, so the next checkpoint or JobEnd joins just that
                            // group's tails.
                            processesInPath.clear();

                            // Process creation
                            for (int path = 0; path < pathNo; ++path) {
                                // Resetting lastProcess here makes the first process of every path
                                // hang off lastCheckPoint. That is Jobstart for the first group
                                // and the previous checkpoint after that.
                                lastProcess = null;
                                
                                for (int proc = 0; proc < procNo; ++proc) {
                                    final RepoJob.RepoProcess Process = currentJob.new RepoProcess();
                                    currentJob.m_jcStepsAsClasses.add(Process);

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
                            
                            // The group count is checked after the paths are built, so there are
                            // groupNo groups and only groupNo-1 checkpoints between them. Example:
                            // with groups 2, paths 2 and processes 2, the steps are Jobstart, 4
                            // processes, CheckPoint, 4 processes and JobEnd, which makes 11
                            // entries.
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
                        // JobEnd is joined only to the tails of the last group. Example: with
                        // paths 2, processes 3 and groups 1 there are 8 steps, with two chains of
                        // three running from Jobstart to JobEnd.
                        currentJob.m_jcJobEnd.m_jcStepsInto.addAll(processesInPath);
                        for (final RepoJob.RepoJobStep Process : processesInPath) {
                            Process.m_jcStepsOut.add(currentJob.m_jcJobEnd);
                        }

                        if (Dashboard.fTracing || Dashboard.fDebug) {
                            RepoJob.buildStringsFromSteps(currentJob);
                        }

                        // a job has been newly generated -----------------------------------------------
                        final Composite jobViewOld = (Composite) rightSide.getControl("JOBVIEW");
                        // The replacement view takes over the old view's layout data and position
                        // before the old one is disposed. This keeps it in the same grid cell.
                        final Composite jobView = rightSide.MakeGroup(SWT.BORDER, "JOBVIEW", new GridLayout(1, false));
                        jobView.setLayoutData(jobViewOld.getLayoutData());
                        jobView.moveAbove(jobViewOld);
                        jobViewOld.dispose();

                        // Display the actual job structure
                        isPreview = true;
                        showJobView(rightSide, jobView, currentJob);
                        // Resize by one pixel and back to force a relayout of the dialog
                        rightSide.rightView.getDisplay().timerExec(100, new Runnable() {
                            @Override
                            public void run() {
                                // The timer fires 100 ms later, and by then the dialog may already
                                // be closed.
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
                    // The name problem is cleared first, so an earlier duplicate mark goes away
                    // once the name is unique.
                    rightSide.resetControlProblem("NAME");
                    String szJobName; 
                    
                    // Loop over all jobs  ----------------------------------------------------------
                    for (final TreeItem titem : Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
                        final RepoJob tJob = (RepoJob) titem.getData();
                        // Names are compared ignoring case against every job under the scheduler
                        // node. The first match marks the problem and ends the search.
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
                    rightSide.enableControl(rightSide.getControl("SAVEBUTTON"), false);
                } else {
                    rightSide.enableControl(rightSide.getControl("SAVEBUTTON"), true);
                    // The item is flagged as having pending changes only while the dialog is free
                    // of problems.
                    Dashboard.getEnvironment().mainLeftSide.dirtyItem = itemJob;
                }
            }
        });
        // Fire the listeners once to initialize the dialog

        Event event = new Event();
        // The agent goes first and the template last. The template event then builds the initial
        // single-process design and runs the checks with the agent combo already filled.
        event.widget = comboAgent;
        event.widget.notifyListeners(SWT.Selection, event);
        event.widget = comboTemplate;
        event.widget.notifyListeners(SWT.Selection, event);

        // The dialog becomes the main right side only after all its controls and listeners exist.
        Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, itemJob);
        Dashboard.getEnvironment().mainRightSide.setHelpKey();
    }
}
