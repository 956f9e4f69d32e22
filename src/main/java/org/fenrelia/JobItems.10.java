package org.fenrelia;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class JobItems {

	private RepoJob        currentJob = null;      // current job
	private RepoJob        currentJobSave = null;  // copy of the input job
	private TreeItem       currentItemJob = null;  // treeitem corresponding to current job
	private Environment    currEnv = org.fenrelia.Dashboard.getEnvironment();

	//Open a dialog for job end properties
	private void showJobEndProperties(final RightSide rightSide, final RepoJob Job, RepoJob.RepoCheckPoint CheckPoint)
	{
		// Edits go to this copy so that Cancel leaves the job untouched. Only Close copies the
		// values back into the job.
		final RepoJob.RepoJobStart JobStartWork = (new RepoJob()).new RepoJobStart(Job.m_jcJobStart);

		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		
		final Composite dialog = rightSide.prepareSubDialog("Properties of job end", 3);

		//Notification         
		rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Job result notification:", new Object[0]));		
		String[] notifications = { Dashboard.getEnvironment().Lang.GetText("none", new Object[0]), Dashboard.getEnvironment().Lang.GetText("E-Mail", new Object[0]) };
		final CCombo comboNotify = rightSide.MakeCombo(dialog, notifications, SWT.READ_ONLY, 0, "NOTIFY", 700);
		// The notify type is stored as the combo index in text form: 0 is none and 1 is E-Mail.
		// The combo entries must keep this order.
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
						String text = mailText.getText();
						Point selection = mailText.getSelection();
						if ( selection.x != selection.y ) {
							text = text.substring(0, selection.x) + text.substring(selection.y);
						}
						// Replaces any selected text with the token and leaves the caret after it.
						// For example, "abc" with selection 1..2 becomes "a%JOB%c" with the caret
						// at 6. If the item text matches neither entry, the token is empty and the
						// selection is only deleted.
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
				// This is the only place where the dialog's edits reach the job itself.
				Job.m_jcJobStart.copyValuesFrom(JobStartWork);
				
				Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
				
				// When the job start again equals the saved copy, nothing is left unsaved, so Save
				// is disabled and the dirty marker is cleared.
				if ( currentJob.m_jcJobStart.equals(currentJobSave.m_jcJobStart) ) {
					rightSide.enableControl("SAVEBUTTON", false);
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
				}
				else {
					rightSide.enableControl("SAVEBUTTON", !Dashboard.getEnvironment().mainRightSide.dialogHasProblems());
				}
				
				// Start is allowed only when there are no problems and the job still equals its
				// saved copy.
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
					// Mail fields are enabled only for E-Mail. This must run before the checks
					// below, which flag an empty field only while it is enabled.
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

				
				// Close is enabled only when the working copy differs from the job and no field
				// has a problem.
				boolean hasChanges = !Job.m_jcJobStart.equals(JobStartWork);
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog) && hasChanges);
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", !hasChanges && currentJob.equalsStepsAsString(currentJobSave));
			}
		});
		//Trigger validate
		Event event = new Event();
	    // A synthetic selection on the combo runs the modify listener once, so the enabled state
	    // and problem markers match the loaded values before the dialog is shown.
	    event.widget = comboNotify;
	    event.widget.notifyListeners (SWT.Selection, event);

		rightSide.showDialog(dialog, true);		
	}

	//Open a dialog to define a new job range
	private TreeItem chooseNewJobRange(TreeItem JobItem, final RepoJob Job)
	{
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

		// Every definition sharing this job name, one per validity range.
		final ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, Job.m_szJobName, "");
		
		final Listener verifyListener = new Listener() {
			public void handleEvent(Event event) {
				Dashboard.getEnvironment().mainRightSide.resetControlProblem(dialog, (Control)event.widget);
				// With fewer than two definitions, no other range can overlap.
				if ( Jobs == null || Jobs.size() < 2 ) return;

				String szValidFrom = validFrom.getText();
				String szValidUntil = validUntil.getText();

				for (RepoJob tJob : Jobs) {
					if ( !tJob.m_szJobName.equals(Job.m_szJobName) ) continue;
					// Skips the definition being edited, which is identified by its stored range.
					if ( tJob.m_szValidFrom.equals(Job.m_szValidFrom) && tJob.m_szValidUntil.equals(Job.m_szValidUntil) ) continue;
					
					// Ranges are compared as strings and counted inclusive at both ends, so
					// timestamps must sort lexically in time order.
					if ( tJob.m_szValidFrom.compareTo(szValidFrom) <= 0 && szValidFrom.compareTo(tJob.m_szValidUntil) <= 0 ) {
						Dashboard.getEnvironment().mainRightSide.setControlProblem(dialog, validFrom, Dashboard.getEnvironment().Lang.GetText("Range overlaps another job definition %s - %s.", new Object[] { tJob.m_szValidFrom, tJob.m_szValidUntil }));
						return;
					}
					
					if ( tJob.m_szValidFrom.compareTo(szValidUntil) <= 0 && szValidUntil.compareTo(tJob.m_szValidUntil) <= 0 ) {
						Dashboard.getEnvironment().mainRightSide.setControlProblem(dialog, validUntil, Dashboard.getEnvironment().Lang.GetText("Range overlaps another job definition %s - %s.", new Object[] { tJob.m_szValidFrom, tJob.m_szValidUntil }));
						return;
					}
				}
			}
		};
		
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if ( Id == null ) return;
				
				if ( Id.equals("FROM") && !validFrom.getText().isEmpty() ) {
					// From must be strictly before Until.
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
				// When the new range covers the whole old range, nothing remains to split off, so
				// Split is cleared and disabled.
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

		// The dialog is modal through the loop below, which dispatches events until OK or Cancel
		// disposes the label.
		rightSide.showDialog(dialog);

		while ( !control.isDisposed() ) if ( !Dashboard.getEnvironment().mainDisplay.readAndDispatch() ) Dashboard.getEnvironment().mainDisplay.sleep();
		
		String szValidFrom = validFrom.getText();
		String szValidUntil = validUntil.getText();
		boolean fSplit = checkSplit.getSelection();
		
		rightSide.removeDialog(dialog, dialogSave);
		
		// Cancel clears both fields, so an empty From means the user cancelled.
		if ( szValidFrom.isEmpty() ) return null;

		//Save the job
		RepoJob saveJob = Job.clone();
		// saveJob keeps the old range, so change() can replace the stored definition with the new
		// one.
		Job.m_szValidFrom = szValidFrom;
		Job.m_szValidUntil = szValidUntil;
		if ( RepoJob.change(saveJob, Job, false, true).m_nRc != 0 ) return null;
	
		// When the old range matches Dashboard.ValidFrom/ValidUntil, the item keeps its place and
		// only its data is replaced.
		if ( saveJob.m_szValidFrom.equals(Dashboard.ValidFrom) && saveJob.m_szValidUntil.equals(Dashboard.ValidUntil) ) {
			//Change text in place
			JobItem.setData(Job);
		}
		else if ( Job.m_szValidFrom.equals(Dashboard.ValidFrom) && Job.m_szValidUntil.equals(Dashboard.ValidUntil) ) {
			//Select is still in range. Remove single items under a group, if any.
			TreeItem parentItem = JobItem.getParentItem();
			
			// A non-empty "SPLIT" value on the parent marks a group item that holds the split
			// definitions of one job name.
			String groupItemText = (String)parentItem.getData("SPLIT");
			if ( groupItemText == null || groupItemText.isEmpty() ) {
				//No group, just reset text.
				JobItem.setData(Job);
				JobSetItemText(JobItem, Job);
				return JobItem;
			}
			
			//Remove all siblings.
			parentItem.removeAll(); 
			
			// After the siblings are removed, the group item itself stands for the job.
			JobItem = parentItem;
			JobItem.setData(Job);
		}
		JobSetItemText(JobItem, Job);
		// Without Split, the tree shows only the edited range.
		if ( !fSplit ) return JobItem;
		
		TreeItem parentItem = JobItem.getParentItem();
		String groupItemText = (String)parentItem.getData("SPLIT");
		//Check if we need a group item.
		if ( groupItemText == null || groupItemText.isEmpty() ) {
			//Merge the single treeitem under a group item.
			parentItem = JobItem;
			// This turns the single item into a group. The job data is cleared and the name is
			// stored under "SPLIT", and a new child below it carries the job.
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
		
		// When From moved later, the old start up to one microsecond before the new From is saved
		// as its own definition, so the ranges touch without overlapping.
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
		if ( !saveJob.m_szValidUntil.equals(szValidUntil) ) {
			RepoJob newJob = saveJob.clone();
			// This mirrors the From case. The part after the new Until starts one microsecond
			// later.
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

	private void JobSetItemText(TreeItem item, RepoJob Job)
	{
		String name = getJobText(Job);
		item.setText(name);
		if ( isJobActive(Job) )
			item.setForeground(currEnv.colorEnabledText);
		else
			item.setForeground(currEnv.colorDisabledText);

	}

	private String getJobText(RepoJob Job)
	{
		String name = Job.m_szJobName;
		name += TimeStamp.getFormattedValidity(Job.m_szValidFrom, Job.m_szValidUntil);
		
		return name;
	}
	
	private boolean isJobActive(RepoJob Job)
	{
		String now = TimeStamp.getNowUTC();
		// A job is active when the current UTC time falls within its range, inclusive at both
		// ends. As above, the comparison is lexical on the timestamp strings.
		if ( now.compareTo(Job.m_szValidFrom) >= 0 && now.compareTo(Job.m_szValidUntil) <= 0 )
			return true;
		
		return false;
	}
	
}
