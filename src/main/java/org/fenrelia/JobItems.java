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

public class JobItems {

	private RepoJob currentJob = null;
	private ArrayList<RepoEvent> CurrentEvents = null;
	private RepoJob currentJobSave = null;
	private TreeItem currentItemJob = null;
	private boolean isPreview = false;

	private int ProcessBoxWidth = 200;

	private ArrayList<RepoProcessDef> ProcessDefs = null;

	private AgentItems agentItem = new AgentItems();
	
	private Environment currEnv = Dashboard.getEnvironment();

	/**************************************************************
	 * CREATES THE JOB ITEMS BELOW THE SCHEDULER TREE ITEM
     **************************************************************/
	public void buildJobItems(TreeItem schedulerTree) {
		schedulerTree.removeAll();
		
		ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, "","");

	    // JOBS WITH THE SAME NAME ARE GROUPED BELOW A SPLIT ITEM
		if (Jobs!=null)
		{
			String lastJobName = "";

			TreeItem lastItem = null;
			for (RepoJob Job: Jobs) {
				// Only consecutive jobs with the same name are grouped, so this relies on
				// RepoJob.get returning equal names next to each other.
				if (Job.m_szJobName.equals(lastJobName)) {
					TreeItem newItem = new TreeItem(lastItem, 0);
					// A count of 1 means newItem is the only child, so this is the second job of
					// the name. The first job moves into that child and the parent becomes the
					// split item.
					if (lastItem.getItemCount()==1) {
						// CREATE A SPLITTER
						JobSetItemText(newItem, (RepoJob) lastItem.getData());
						newItem.setText(lastItem.getText());
						newItem.setData(lastItem.getData());
						Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(newItem, "job_16x16.png", currEnv.treeIconSize);
						// Clearing the job data makes jobItemSelected treat this item as a split
						// and show the history filtered by its name.
						lastItem.setData(null);
						lastItem.setData("SPLIT", Job.m_szJobName);
						lastItem.setText(Job.m_szJobName);
						lastItem.setForeground(currEnv.colorEnabledText);
						newItem = new TreeItem(lastItem, 0);
					}
					JobSetItemText(newItem, Job);
					newItem.setData(Job);
					Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(newItem, "job_16x16.png", currEnv.treeIconSize);
					continue;
				}
				TreeItem newItem = new TreeItem(schedulerTree, 0);
				Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(newItem, "job_16x16.png", currEnv.treeIconSize);
				JobSetItemText(newItem, Job);
				newItem.setData(Job);
				lastItem = newItem;
				lastJobName = Job.m_szJobName;
			}
		}
		
		// This item has neither job data nor a SPLIT key, so jobItemSelected sends it to
		// newJobItem.
		TreeItem treeItem1 = new TreeItem(schedulerTree, 0);
		Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem1, "job_add_16x16.png", currEnv.treeIconSize);
		treeItem1.setText(Dashboard.getEnvironment().Lang.GetText("New job...", new Object[] {}));
	}

	
	/*****************************************************************
	 * JOB TREE ITEM HAS BEEN SELECTED -> SHOW THE LAST USED JOB DEFINITIONS
     ****************************************************************/
	public void jobTreeSelected() {
		jobTreeSelected("");
	}
		
	public void jobTreeSelected(String JobName) {
		// A visible context menu means the selection came from a right click, so only the right
		// side is reset.
		if (Dashboard.getEnvironment().mainLeftSide.tree.getMenu().isVisible())
		{
			// AFTER A RIGHT CLICK
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}
		if (Dashboard.getEnvironment().mainLeftSide.tree.getSelectionCount() > 1)
		{
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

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
	    ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, JobName, "");
		if (Jobs==null || Jobs.size() == 0)
			currEnv.JobDefHistory.clear();
		else {
			// History entries are "name;validFrom". Entries whose job no longer exists in Jobs are
			// dropped, so the loop further down always finds a match.
			List<String> tempHistory = new ArrayList<String>();
			for (String jobName: currEnv.JobDefHistory) {
				String[] parts = jobName.split(Pattern.quote(";"));
				// An entry without exactly one ';' keeps its whole text as the name and only
				// matches a job with this valid-from value.
				String jobValidFrom = "0000-00-00-00.00.00.000000";
				if (parts.length==2) {
					jobName = parts[0];
					jobValidFrom = parts[1];
				}

				for (RepoJob JobDef: Jobs) {
					if (JobDef.m_szJobName.equals(jobName) && JobDef.m_szValidFrom.equals(jobValidFrom))
						tempHistory.add(jobName+";"+jobValidFrom);
				}
			}
			currEnv.JobDefHistory.clear();
			currEnv.JobDefHistory.addAll(tempHistory);
		}
		
		if (currEnv.JobDefHistory.size() == 0)
		{
			rightSide.MakeFiller(rightSide.rightView, "EMPTY");
			rightSide.MakeHeader(rightSide.rightView, Dashboard.getEnvironment().Lang.GetText("No entries available", new Object[] {}), SWT.CENTER, 9, 1, "EMPTY");
		}
		else
		{
			// This is an array so the listeners can update it. [0] counts the boxes and [1] holds
			// the tallest box height, with -1 until a box has painted.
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
				final Canvas jobDefBox = rightSide.MakeCanvas(0, "JOBDEFBOX", gl);
				GridData data = (GridData) jobDefBox.getLayoutData();
				data.heightHint = 60;
				data.minimumWidth = 55;
				data.horizontalAlignment = SWT.FILL;
				jobDefBox.setLayoutData(data);
				jobDefBox.setBackgroundMode(SWT.INHERIT_FORCE);
				jobDefBox.setData("JobDef", JobDef);
		    	jobDefBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

		    	SizeCalculation[0]++;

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
						// For a text height of 16, yPos is 8+24=32. It becomes 56 with a
						// description and 40 without one.
						int yPos = (int) (8 + point.y*1.5);
						if (!line2.isEmpty())
						{
							e.gc.drawText(line2, 30, yPos, true);
							yPos += (int) (point.y*1.5);
						}
						else
							yPos += (int) (point.y*0.5);
						// The height is measured from the real font only on the first paint. The
						// SizeSet flag stops the relayout from triggering endless resizing.
						if (jobDefBox.getData("SizeSet") == null)
						{
							jobDefBox.setData("SizeSet", "Yes");
							GridData data = (GridData) jobDefBox.getLayoutData();
							data.heightHint = yPos;
							jobDefBox.setLayoutData(data);
							jobDefBox.layout(true);
							rightSide.rightView.layout(true);
							// 9 is added for the canvas marginTop.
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
						// The tree is rebuilt only when the scheduler item is collapsed, so its
						// items exist before they are searched.
						if (!Dashboard.getEnvironment().mainLeftSide.itemScheduler.getExpanded())
						{
							// REFRESH THE JOB LIST
							buildJobItems(Dashboard.getEnvironment().mainLeftSide.itemScheduler);
							Dashboard.getEnvironment().mainLeftSide.itemScheduler.setExpanded(true);
						}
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
			// This runs shortly after the boxes are built. If no box has painted by then, the
			// minimum height is left unchanged. Otherwise it is the box count times the tallest
			// box.
			currEnv.mainRightSide.scrollView.getDisplay().timerExec(10, new Runnable() {
				public void run() {
					if (currEnv.mainRightSide.scrollView.isDisposed()) return;
					if (SizeCalculation[1] != -1) {
						currEnv.mainRightSide.scrollView.setMinHeight(SizeCalculation[0] * SizeCalculation[1]);
					}
				}
			});
		}
		
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, null);
		Dashboard.getEnvironment().mainRightSide.setHelpKey("JOBDEFHISTORY");
	}

	public void jobItemSelected(TreeItem itemJob) {
		currentJob = (RepoJob) itemJob.getData();
		
		if (currentJob != null)
		{
		    // The job is reloaded by name and validity range, so the view shows the stored state
		    // rather than the tree item's cached data.
		    ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId,
		    								      currentJob.m_szJobName,
		    								      currentJob.m_szValidFrom,
		    								      currentJob.m_szValidUntil,true);

		    if (Jobs!=null && Jobs.size()>0) {
		    	currentJob = Jobs.get(0);
		    	itemJob.setData(currentJob);
		    	currentItemJob = itemJob;
		    	// This is kept as a separate RepoJob built from the loaded one, for later
		    	// comparison with edits.
		    	currentJobSave = new RepoJob(currentJob);
		    	itemJob.setData(currentJob);
		    	CurrentEvents = RepoEvent.get(Dashboard.getEnvironment().GroupId, currentJob.m_jcJobStart.m_szStartAgent, currentJob.m_szJobName, "");
		    	showJob();
		    } else {
		    	// The job no longer exists in the repository, so its tree item is removed.
		    	itemJob.dispose();
		    	return;
		    }
		}
		else if (itemJob.getData("SPLIT") != null)
		{
			this.jobTreeSelected((String)itemJob.getData("SPLIT"));
			return;
		}
		else 
			newJobItem(itemJob);
	}
	
}
