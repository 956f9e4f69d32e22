/*
 * Builds and drives the dashboard's user interface for system monitoring checks: the children of
 * the system-checks tree node, a list view of painted check boxes, the detail and creation forms,
 * several sub-dialogs and a context menu. Each check is a RepoSystemCheck whose settings sit in
 * one m_szCheckData string of keywords separated by ';' (the mail settings inside it use '#'),
 * read and written through getValueParm and setValueParm. Tree items carry their RepoSystemCheck
 * as item data, and the trailing item without data stands for 'New check entry...'. The detail
 * form edits a clone and compares its check data with the original to enable Save and mark the
 * tree item dirty. On Save it writes the repository row first and then tells the checking agent to
 * add, move or update the check.
 */
package org.fenrelia;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import java.util.Properties;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An instance holds only the environment reference and three lookup lists cached between calls;
 * widgets and check data are created anew on each call.
 */
public class SystemCheckItems {
	/**
	 * Taken once when the instance is created and used for fonts, colors, the tree icon size and
	 * the last mail addresses; many other lines call Dashboard.getEnvironment() afresh instead.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Agents of the current group. defineNewSystemCheck loads them, showSystemCheck loads them on
	 * first need, and the modify handler reuses them to refill the agent combos; null until one of
	 * those runs.
	 */
	private ArrayList<RepoAgent> m_Agents;
	/**
	 * Output targets of the current group. The TARGET form and the checking-agent handler offer
	 * only entries whose m_szAgentName equals the checking agent.
	 */
	private ArrayList<RepoOutputTarget> m_OutputTargets;
	/**
	 * Process definitions of the current group. defineNewSystemCheck loads them with "" as third
	 * argument and showSystemCheck, when still null, with "Function", so the content depends on
	 * which method ran first.
	 */
	private ArrayList<RepoProcessDef> m_ProcessDefs;

	/**
	 * Rebuilds the children of the system-checks node from the group's checks valid now: one item
	 * per check with its RepoSystemCheck as item data, then one data-less 'New check entry...'
	 * item. Nothing happens while the tree's context menu is open or more than one item is
	 * selected, so the node keeps its children in those cases.
	 */
	public void buildSystemCheckItems(TreeItem systemCheckTree) {
		if (Dashboard.getEnvironment().mainLeftSide.tree.getMenu().isVisible())
			return;

		if (Dashboard.getEnvironment().mainLeftSide.tree.getSelectionCount() > 1)
			return;

		// All children are disposed first, so a second call starts from an empty node and never
		// duplicates items; TreeItem references taken before this call become disposed.
		systemCheckTree.removeAll();

		String searchTimestamp = TimeStamp.getNowUTC();

		// Id 0 is what this method and systemCheckTreeSelected pass to get the group's list;
		// systemCheckItemSelected passes a real check id together with the valid-from timestamp.
		ArrayList<RepoSystemCheck> systemChecks = RepoSystemCheck.get(Dashboard.getEnvironment().GroupId, 0,
				searchTimestamp);

		if (systemChecks != null && systemChecks.size() > 0) {
			for (RepoSystemCheck systemCheck : systemChecks) {
				final TreeItem treeItem = new TreeItem(systemCheckTree, SWT.NONE);
				// Inactive checks (INACTIVE equal to YES, ignoring case) get the plain alert icon
				// with the extra true argument, the same call used for inactive checks in the
				// context menu; only active checks are tested for a current problem.
				if (getValueParm(systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES"))
					Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "alert_16x16.png",
							currEnv.treeIconSize, true);
				else {
					// A check counts as failing when its last-problem timestamp is set, does not
					// start with "0000" and is equal to its last-check timestamp, meaning the most
					// recent run is the one that logged the problem. Example: both timestamps at
					// the same instant give the red icon; a newer last check with an older problem
					// gives the plain icon. The same test appears in the list view, the comparator
					// and the detail form.
					if (!systemCheck.m_szLastProblem.isEmpty() &&
							!systemCheck.m_szLastProblem.startsWith("0000") &&
							systemCheck.m_szLastProblem.compareTo(systemCheck.m_szLastCheck) == 0) {
						Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "alert_red_16x16.png",
								currEnv.treeIconSize);
					}
					else {
						Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "alert_16x16.png",
								currEnv.treeIconSize);
					}
				}

			    // The item text is the localized type name plus, for AGENT, TARGET and PROCESS,
			    // the checked resource from AGENTTOCHECK, TARGETTOCHECK or PROCESSTOCHECK; a TYPE
			    // matching none of the four cases leaves the text empty.
			    String text="";

			    switch (getValueParm(systemCheck.m_szCheckData, "TYPE", ";")) {
			    	case "AGENT":
			    		text += Dashboard.getEnvironment().Lang.GetText("Agent connectivity");
			    		text += " - ";
			    		text += " "+getValueParm(systemCheck.m_szCheckData, "AGENTTOCHECK", ";");
			    		break;
			    	case "TARGET":
			    		text += Dashboard.getEnvironment().Lang.GetText("Output target connectivity");
			    		text += " - ";
			    		text += " "+getValueParm(systemCheck.m_szCheckData, "TARGETTOCHECK", ";");
			    		break;
			    	case "PROCESS":
			    		text += Dashboard.getEnvironment().Lang.GetText("Process run");
			    		text += " - ";
			    		text += " "+getValueParm(systemCheck.m_szCheckData, "PROCESSTOCHECK", ";");
			    		break;
			    	case "REPOSITORY":
			    		text += Dashboard.getEnvironment().Lang.GetText("Repository connectivity");
			    		break;
			    }

				treeItem.setText(text);
				// This object is what systemCheckItemSelected, the context menu and the list
				// view's mouse handler read back from the item.
				treeItem.setData(systemCheck);
			}
		}

		// The trailing item gets no data. systemCheckItemSelected sees null and opens
		// defineNewSystemCheck, handleContextMenu adds no entries for it, and the COPY action
		// inserts new items just before it.
		final TreeItem treeItem = new TreeItem(systemCheckTree, SWT.NONE);

		Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "add_alert_16x16.png", currEnv.treeIconSize);

		treeItem.setText(Dashboard.getEnvironment().Lang.GetText("New check entry..."));
	}

	/**
	 * Shows the list view of the system-checks node: one painted box per active check, sorted so
	 * failing checks come first, each clickable to jump to its tree item and detail form. While
	 * the context menu is open or several items are selected it only resets the right side.
	 */
	public void systemCheckTreeSelected() {
		if (Dashboard.getEnvironment().mainLeftSide.tree.getMenu().isVisible()) {
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

		if (Dashboard.getEnvironment().mainLeftSide.tree.getSelectionCount() > 1) {
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

		// A one-column right view with vertical scrolling; the boxes below are added to its
		// rightView one per row.
		RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite, SWT.V_SCROLL, 1);

		// The existing GridLayout of the view is changed in place to equal-width columns and set
		// again.
		GridLayout gl = (GridLayout) rightSide.rightView.getLayout();
		gl.makeColumnsEqualWidth = true;
		rightSide.rightView.setLayout(gl);

		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("List of system monitoring check entries"),
				"HEADER");

	    // Fonts and icons are fetched once here and captured by every box's paint listener, so no
	    // box loads them on each paint.
	    Font fontBold = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
	    Font fontNormal = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);
	    final Image iconOK = RightSide.getImage("alert_16x16.png");
	    final Image iconKO = RightSide.getImage("alert_red_16x16.png");

		String searchTimestamp = TimeStamp.getNowUTC();

		ArrayList<RepoSystemCheck> systemChecks = RepoSystemCheck.get(Dashboard.getEnvironment().GroupId, 0, searchTimestamp);
		// A null or empty result shows a filler and a centered 'No entries available' header
		// instead of boxes; the scroll-height timer is then not started.
		if (systemChecks == null || systemChecks.size() == 0)
		    {
			rightSide.MakeFiller(rightSide.rightView, "EMPTY");
		    rightSide.MakeHeader(rightSide.rightView, Dashboard.getEnvironment().Lang.GetText("No entries available"), SWT.CENTER, 9, 1,
				    "EMPTY");
		    }
		else
		{
		    // Orders the boxes: failing checks first, among them the oldest problem timestamp
		    // first; then active checks, the oldest last check first; then inactive checks by
		    // ascending id. Timestamps are compared as strings, which puts them in time order
		    // because they share one fixed-width layout. Example: A failing since 10:00, B failing
		    // since 09:00, C healthy gives B, A, C.
		    Collections.sort(systemChecks, new Comparator<RepoSystemCheck>()
		    {
		        @Override
		        public int compare(RepoSystemCheck first, RepoSystemCheck second)
		        {
		    		boolean firstHasProblem = !first.m_szLastProblem.isEmpty() &&
		    				!first.m_szLastProblem.startsWith("0000") &&
		    				first.m_szLastProblem.compareTo(first.m_szLastCheck) == 0;

		    		boolean secondHasProblem = !second.m_szLastProblem.isEmpty() &&
		    				!second.m_szLastProblem.startsWith("0000") &&
		    				second.m_szLastProblem.compareTo(second.m_szLastCheck) == 0;

		    		if (firstHasProblem && secondHasProblem)
		    			// both have problems -> oldest problem first
		    			return first.m_szLastProblem.compareTo(second.m_szLastProblem);

		    		if (firstHasProblem)
		    			// first has priority
		    			return -1;

		    		if (secondHasProblem)
		    			// second has priority
		    			return 1;

					boolean firstIsActive = !getValueParm(first.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES");
					boolean secondIsActive = !getValueParm(second.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES");

			    	if (firstIsActive && secondIsActive)
			    		// both are active -> oldest check first
			    		return first.m_szLastCheck.compareTo(second.m_szLastCheck);

			    	if (firstIsActive)
		    			// first has priority
		    			return -1;

		    		if (secondIsActive)
		    			// second has priority
		    			return 1;

		    		// otherwise -> decide by id
		    		return first.m_nCheckId - second.m_nCheckId;
		        }
		    });

			// [0] = number of entries, [1] = measured height of one box (-1 = not yet measured)
			final int[] SizeCalculation = new int[2];
			// The timer at the end tests for this -1 and leaves the scroll height alone when no
			// box has painted by then.
			SizeCalculation[1] = -1;
			for (RepoSystemCheck systemCheck : systemChecks) {
				SizeCalculation[0]++;
				// Inactive checks get no box in this view; they still appear in the tree under the
				// node.
				if (getValueParm(systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES"))
					continue;

				// Each box gets a fresh GridLayout with 9-pixel top and left margins and no
				// spacing; the 9 is added again to the measured height below.
				gl = new GridLayout();
				gl.marginTop = 9;
				gl.marginLeft = 9;
				gl.verticalSpacing = 0;
				gl.horizontalSpacing = 0;

			    final Canvas systemCheckBox = rightSide.MakeCanvas(SWT.NONE, "DEFBOX", gl);
			    GridData data = (GridData) systemCheckBox.getLayoutData();
			    // 60 pixels is only the starting height; the first paint replaces it with the
			    // height the drawn text needs.
			    data.heightHint = 60;
			    data.minimumWidth = 55;
				data.horizontalAlignment = SWT.FILL;
				systemCheckBox.setLayoutData(data);
			    systemCheckBox.setBackgroundMode(SWT.INHERIT_FORCE);
			    // The check is stored on the canvas for the mouse handler, and the status icon is
			    // stored as 'Icon' data for the paint handler, so neither handler has to recompute
			    // them.
			    systemCheckBox.setData("SystemCheckDef", systemCheck);
			    systemCheckBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

				// Same failing-check test as in the tree: failing checks get the red icon, all
				// others the plain one.
				if (!systemCheck.m_szLastProblem.isEmpty() &&
						!systemCheck.m_szLastProblem.startsWith("0000") &&
						systemCheck.m_szLastProblem.compareTo(systemCheck.m_szLastCheck) == 0) {
					systemCheckBox.setData("Icon", iconKO);
				}
				else {
					systemCheckBox.setData("Icon", iconOK);
				}

			    // Box header: type name and resource joined by ' - ', then a tab and 'Performed
			    // by:' with the CHECKINGAGENT value.
			    String text="";

			    switch (getValueParm(systemCheck.m_szCheckData, "TYPE", ";")) {
			    	case "AGENT":
			    		text += Dashboard.getEnvironment().Lang.GetText("Agent connectivity");
			    		text += " - "+getValueParm(systemCheck.m_szCheckData, "AGENTTOCHECK", ";");
			    		break;
			    	case "TARGET":
			    		text += Dashboard.getEnvironment().Lang.GetText("Output target connectivity");
			    		text += " - "+getValueParm(systemCheck.m_szCheckData, "TARGETTOCHECK", ";");
			    		break;
			    	case "PROCESS":
			    		text += Dashboard.getEnvironment().Lang.GetText("Process run");
			    		text += " - "+getValueParm(systemCheck.m_szCheckData, "PROCESSTOCHECK", ";");
			    		break;
			    	case "REPOSITORY":
			    		text += Dashboard.getEnvironment().Lang.GetText("Repository connectivity");
			    		break;
			    }

			    text += "\t";
			    text += Dashboard.getEnvironment().Lang.GetText("Performed by:")+" "+getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");

			    // The header and the three title/value pairs are computed once and captured as
			    // final strings; the paint handler only draws them.
			    final String header = text;
				final String titel1 = Dashboard.getEnvironment().Lang.GetText("Time of last check:");
				final String line1 = formatTimestamp(systemCheck.m_szLastCheck);
				final String titel2 = Dashboard.getEnvironment().Lang.GetText("Time of last problem detection:");
				final String line2 =  formatTimestamp(systemCheck.m_szLastProblem);
				final String titel3 = Dashboard.getEnvironment().Lang.GetText("Time of next check:");
				final String line3 =  formatTimestamp(systemCheck.m_szNextCheck);

				// Paints the whole box by hand: a horizontal gradient from the left to the right
				// environment color, a one-pixel border, the status icon at (10,10), the bold
				// header at x=30, then three rows of title and value in the normal font.
				systemCheckBox.addListener(SWT.Paint, new Listener() {
					@Override
					public void handleEvent(Event e) {
						// Paint events can still arrive for a canvas that is being disposed;
						// drawing is skipped then.
						if (systemCheckBox.isDisposed())
							return;

						Point size = systemCheckBox.getSize();
						// Gradient
						Color	colorSave = e.gc.getForeground();
						e.gc.setForeground(currEnv.colorGradientLeft);
						e.gc.setBackground(currEnv.colorGradientRight);
						e.gc.fillGradientRectangle(0, 0, size.x, size.y, false);
						// Border
						e.gc.setForeground(currEnv.colorBorder);
						e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
						// The saved foreground is restored after the border, so the text below is
						// drawn in the color the GC had before.
						e.gc.setForeground(colorSave);
						// Icon
						Image icon = (Image) systemCheckBox.getData("Icon");
						e.gc.drawImage(icon, 10, 10);
						// Header
						e.gc.setFont(fontBold);
						e.gc.drawText(header, 30, 10, true);

						e.gc.setFont(fontNormal);
						// Rows are 1.5 times the height of "M" apart in the normal font. Example
						// with a height of 16: the first row at 8 + 24 = 32, then 56 and 80, and
						// yPos ends at 104.
						Point point = e.gc.textExtent("M");
						int yPos = (int) (8+point.y*1.5);
			    		int titleWidth = e.gc.textExtent(titel1).x;
			    		titleWidth = Math.max(titleWidth, e.gc.textExtent(titel2).x);
			    		titleWidth = Math.max(titleWidth, e.gc.textExtent(titel3).x);
			    		// The value column starts after the widest of the three titles plus 20
			    		// percent and 30 pixels for the indent. Example: a widest title of 150
			    		// pixels gives 180 + 30 = 210.
			    		titleWidth = (int) (titleWidth * 1.2);
			    		titleWidth += 30;
			    		e.gc.drawText(titel1, 30, yPos, true);
			    		e.gc.drawText(line1, titleWidth, yPos, true);
			    		yPos += (int) (point.y*1.5);
			    		e.gc.drawText(titel2, 30, yPos, true);
			    		e.gc.drawText(line2, titleWidth, yPos, true);
			    		yPos += (int) (point.y*1.5);
			    		e.gc.drawText(titel3, 30, yPos, true);
			    		e.gc.drawText(line3, titleWidth, yPos, true);
			    		yPos += (int) (point.y*1.5);

			    		// Only the first paint resizes the box: the 'SizeSet' flag keeps the
			    		// relayout, which repaints the box, from resizing again on every paint.
			    		// The largest box height plus the 9-pixel top margin is kept in
			    		// SizeCalculation[1]; with yPos 104 that is 113.
			    		if (systemCheckBox.getData("SizeSet") == null) {
			    			systemCheckBox.setData("SizeSet", "Yes");
			    			GridData data = (GridData) systemCheckBox.getLayoutData();
			    			data.heightHint = yPos;
			    			systemCheckBox.setLayoutData(data);
			    			systemCheckBox.layout(true);
			    			rightSide.rightView.layout(true);
			    			SizeCalculation[1] = Math.max(9+yPos, SizeCalculation[1]);
			    		}
					}
				});

				// Clicking a box selects the matching tree item and opens its detail form; if the
				// system-checks node is collapsed its items are built and the node expanded first,
				// so the items exist to be searched.
				systemCheckBox.addListener(SWT.MouseUp, new Listener() {
					@Override
					public void handleEvent(Event event) {
						if (systemCheckBox.isDisposed())
							return;

						// Returns without action when the system-checks tree node is missing or
						// disposed.
						if (Dashboard.getEnvironment().mainLeftSide.itemSystemChecks == null
								|| Dashboard.getEnvironment().mainLeftSide.itemSystemChecks.isDisposed())
							return;

						RepoSystemCheck systemCheck = (RepoSystemCheck) systemCheckBox.getData("SystemCheckDef");

						if (!Dashboard.getEnvironment().mainLeftSide.itemSystemChecks.getExpanded()) {
							buildSystemCheckItems(Dashboard.getEnvironment().mainLeftSide.itemSystemChecks);
							Dashboard.getEnvironment().mainLeftSide.itemSystemChecks.setExpanded(true);
						}

						for (TreeItem systemCheckItem : Dashboard.getEnvironment().mainLeftSide.itemSystemChecks.getItems()) {
							RepoSystemCheck checkSystemCheck = (RepoSystemCheck) systemCheckItem.getData();
							// Items are matched with equalsInKeys instead of by reference, because
							// buildSystemCheckItems may just have created fresh items holding
							// freshly loaded objects; the data-less last item is skipped by the
							// null test.
							if ((checkSystemCheck != null && checkSystemCheck.equalsInKeys(systemCheck))) {
								Dashboard.getEnvironment().mainLeftSide.tree.setSelection(systemCheckItem);
								systemCheckItemSelected(systemCheckItem);
								return;
							}
						}
					}
				});

			}

			// Runs 10 ms later; if a box has painted by then, the scroll area's minimum height
			// becomes the entry count times the largest box height. Example: 5 entries and a
			// height of 113 give 565.
			currEnv.mainRightSide.scrollView.getDisplay().timerExec(10, new Runnable() {
				@Override
				public void run() {
					if (!currEnv.mainRightSide.scrollView.isDisposed() &&
							SizeCalculation[1] != -1)
						currEnv.mainRightSide.scrollView.setMinHeight(SizeCalculation[0]*SizeCalculation[1]);
				}
			});

		}

		// Installs the new view as the dashboard's current right side, with no tree item tied to
		// it, and sets its help key.
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, null);
		Dashboard.getEnvironment().mainRightSide.setHelpKey("SYSTEMCHECKLIST");
	}

	/**
	 * Opens the detail form of one item under the system-checks node. An item without data is the
	 * 'New check entry...' item and leads to defineNewSystemCheck; otherwise the check is reloaded
	 * from the repository by group, id and valid-from, so the form starts from the stored state
	 * rather than the item's copy.
	 */
	public void systemCheckItemSelected(TreeItem systemCheckItem) {
		if (Dashboard.getEnvironment().mainLeftSide.tree.getMenu().isVisible()) {
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

		if (Dashboard.getEnvironment().mainLeftSide.tree.getSelectionCount() > 1) {
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

		// systemCheckWork is only used for reference data (notably id)
		// and make sure we do not loose it, e.g. by overwriting systemCheckItem.setData
		RepoSystemCheck systemCheckWork = (RepoSystemCheck) systemCheckItem.getData();
		// Returning right after defineNewSystemCheck leaves the item without data until that
		// form's Save succeeds.
		if (systemCheckWork == null) {
			defineNewSystemCheck(systemCheckItem);
			return;
		}

		ArrayList<RepoSystemCheck> systemChecks = RepoSystemCheck.get(systemCheckWork.m_szGroupId, systemCheckWork.m_nCheckId,
				systemCheckWork.m_szValidFrom);
		// A null result ends the call without a message or view change; an empty list means the
		// row no longer exists, which is reported, and the stale tree item removed.
		if (systemChecks == null)
			return;

		if (systemChecks.size() == 0) {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The check entry is not there anymore"));
			messageBox.open();

			systemCheckItem.dispose();

			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

		RepoSystemCheck systemCheck = systemChecks.get(0);
		// m_fIsNewCheck is copied from the item's object so a check created in this session is
		// still treated as new by showSystemCheck: its Save adds the check at the agent instead of
		// updating it, and its Delete skips the agent.
		systemCheck.m_fIsNewCheck = systemCheckWork.m_fIsNewCheck;

		// A three-column right view with vertical scrolling; the header spans all three columns.
		RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,
				SWT.V_SCROLL, 3);

		String headertext = Dashboard.getEnvironment().Lang.GetText("System Monitoring Check");
		// Header example: check 7 of type AGENT reads the localized title, then " (#7) - ", then
		// the localized 'Agent connectivity'.
		headertext += " (#"+systemCheck.m_nCheckId+") - ";

		switch (getValueParm(systemCheck.m_szCheckData, "TYPE", ";")) {
	    	case "AGENT":
	    		headertext += " "+Dashboard.getEnvironment().Lang.GetText("Agent connectivity");
	    		break;
	    	case "TARGET":
	    		headertext += " "+Dashboard.getEnvironment().Lang.GetText("Output target connectivity");
	    		break;
	    	case "PROCESS":
	    		headertext += " "+Dashboard.getEnvironment().Lang.GetText("Process run");
	    		break;
	    	case "REPOSITORY":
	    		headertext += " "+Dashboard.getEnvironment().Lang.GetText("Repository connectivity");
	    		break;
	    }


		rightSide.MakeHeader(rightSide.rightView, headertext, SWT.CENTER, 3, "HEADER");

		// The form is built by showSystemCheck with this item, so its Save, Delete and Refresh
		// handlers can update the item's text, icon and data.
		showSystemCheck(rightSide, rightSide.rightView, systemCheckItem, systemCheck);

		// Registers the form as the current right side, tied to this tree item, and sets the help
		// key.
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, systemCheckItem);
		Dashboard.getEnvironment().mainRightSide.setHelpKey("SYSTEMCHECK");
	}

  /**
   * Shows the small form for creating a check, where only the type is chosen. Save inserts a new
   * repository row with the dashboard's own agent as checking agent, turns the clicked 'New check
   * entry...' item into the new check, appends a fresh 'New check entry...' item and opens the
   * full detail form for the remaining settings.
   */
  public void defineNewSystemCheck(TreeItem systemCheckItem)
  {
    Composite dialog;
    RightSide rightSide;

    //$control$ Layout (start)

    rightSide = new RightSide(Dashboard.getEnvironment().mainComposite, SWT.NONE, 3); //NLS-1//
    dialog = rightSide.rightView;
    // A fresh RepoSystemCheck for the current group and the global validity range; m_fIsNewCheck
    // marks it as not yet known to any agent, which the later save and delete handlers rely on.
    final RepoSystemCheck systemCheckWork = new RepoSystemCheck();
    systemCheckWork.m_szGroupId    = Dashboard.getEnvironment().GroupId;
    systemCheckWork.m_szValidFrom  = Dashboard.ValidFrom;
    systemCheckWork.m_szValidUntil = Dashboard.ValidUntil;
    systemCheckWork.m_fIsNewCheck  = true;

    // The three lists fill the type combo and also prime the instance caches that showSystemCheck
    // reuses for its combos.
    m_Agents        = RepoAgent.get(Dashboard.getEnvironment().GroupId, "", TimeStamp.getNowUTC(), true); //NLS-1//
    m_OutputTargets = RepoOutputTarget.get(Dashboard.getEnvironment().GroupId, "", TimeStamp.getNowUTC()); //NLS-1//
    m_ProcessDefs   = RepoProcessDef.get(Dashboard.getEnvironment().GroupId, "", "", TimeStamp.getNowUTC()); //NLS-1//

    rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Define a new check entry"), SWT.CENTER, 3, "HEADER"); //$NON-NLS-1$ //NLS-1//
    rightSide.MakeLine(dialog, 3);
    rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Type of check:"), "CTYPE_LABEL"); //NLS-1//
    CCombo comboCtype = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.DEFAULT, "CTYPE"); //NLS-1//
    // Each type is offered only when it can be set up: agent connectivity needs more than one
    // agent, since Save picks an agent other than the dashboard's own; target and process checks
    // need at least one target or process; repository connectivity is always offered.
    if(m_Agents != null && m_Agents.size() > 1)
      comboCtype.add(Dashboard.getEnvironment().Lang.GetText("Agent connectivity"));
    comboCtype.add(Dashboard.getEnvironment().Lang.GetText("Repository connectivity"));
    if(m_OutputTargets != null && m_OutputTargets.size() > 0)
      comboCtype.add(Dashboard.getEnvironment().Lang.GetText("Output target connectivity"));
    if(m_ProcessDefs != null && m_ProcessDefs.size() > 0)
      comboCtype.add(Dashboard.getEnvironment().Lang.GetText("Process run"));
    // The combo starts flagged as a problem; the modify handler clears the flag once an entry is
    // selected, and Save follows the dialog's problem state.
    rightSide.setControlProblem(dialog, comboCtype, Dashboard.getEnvironment().Lang.GetText("Please select the type of check to define."));
    rightSide.MakeFiller(dialog, "CTYPE_FILLER"); //NLS-1//
    rightSide.MakeLine(dialog, 3);

    // Save sets CHECKINGAGENT to the dashboard's own agent; for AGENT, AGENTTOCHECK becomes the
    // first listed agent with a different name. The item text is set from the type, then
    // RepoSystemCheck.change is called with no old value, as COPY also does for new rows, and a
    // non-zero m_nRc ends the handler before the tree is changed further.
    Listener saveListener = new Listener() { // Save button request
      public void handleEvent(Event event)
      {
        String ncType = "";

        systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "CHECKINGAGENT", Dashboard.getEnvironment().Agent.AgentName, ";"); //$NON-NLS-1$ //NLS-1//
        ncType = getValueParm(systemCheckWork.m_szCheckData, "TYPE", ";"); //NLS-1//
        switch(ncType)
        {
          case "AGENT" : //NLS-1// 
            systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Agent connectivity"));
            // check the first agent other than the own one
            for(RepoAgent Agent : m_Agents)
            {
              if(Agent.m_szAgentName.equals(Dashboard.getEnvironment().Agent.AgentName) == false)
              {
                systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", Agent.m_szAgentName, ";"); //NLS-1//
                break;
              }
            }
            break;

          case "REPOSITORY" : //NLS-1// 
            systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Repository connectivity"));
            break;

          case "TARGET" : //NLS-1// 
            systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Output target connectivity"));
            break;

          case "PROCESS" : //NLS-1// 
            systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Process run"));
            break;
        }
        if(RepoSystemCheck.change(null, systemCheckWork, false, true).m_nRc != 0)
          return;

        // After a successful write the clicked item becomes the new check, and a replacement 'New
        // check entry...' item is appended so there is always one at the end.
        Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(systemCheckItem, "add_alert_16x16.png", currEnv.treeIconSize); //NLS-1//
        systemCheckItem.setData(systemCheckWork);
        TreeItem treeItem = new TreeItem(Dashboard.getEnvironment().mainLeftSide.itemSystemChecks, SWT.NONE);
        Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "add_alert_16x16.png", currEnv.treeIconSize); //NLS-1//
        treeItem.setText(Dashboard.getEnvironment().Lang.GetText("New check entry..."));
        // Opens the full detail form; systemCheckItemSelected reloads the row using the work
        // object's group, id and valid-from.
        systemCheckItemSelected(systemCheckItem);
      }
    };
    Control okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Save"), saveListener, "SAVEBUTTON"); //NLS-1//

    //p$control$  Register verify listener (start)
    rightSide.addModifyListeners(dialog, new Listener() {
      public void handleEvent(Event event)
      {
        // Maps the localized combo text back to the stored TYPE keyword: AGENT, REPOSITORY, TARGET
        // or PROCESS. Widgets without a string Id as data are ignored.
        String Id = (String) event.widget.getData();
        if(Id == null) return;

        switch(Id)
        {
          //$control$  Verify method (start)
          case "CTYPE" : //$NON-NLS-1$ //NLS-1//
            String szSelection = comboCtype.getText();

            if(szSelection.equals(Dashboard.getEnvironment().Lang.GetText("Agent connectivity"))) //$NON-NLS-1$ //NLS-1//
              systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "TYPE", "AGENT", ";"); //$NON-NLS-1$ //NLS-1//
            else if(szSelection.equals(Dashboard.getEnvironment().Lang.GetText("Repository connectivity"))) //$NON-NLS-1$ //NLS-1//
              systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "TYPE", "REPOSITORY", ";"); //$NON-NLS-1$ //NLS-1//
            else if(szSelection.equals(Dashboard.getEnvironment().Lang.GetText("Output target connectivity"))) //$NON-NLS-1$ //NLS-1//
              systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "TYPE", "TARGET", ";"); //$NON-NLS-1$ //NLS-1//
            else if(szSelection.equals(Dashboard.getEnvironment().Lang.GetText("Process run"))) //$NON-NLS-1$ //NLS-1//
              systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "TYPE", "PROCESS", ";"); //$NON-NLS-1$ //NLS-1//
            break;
          //p$control$  Verify method (end)
        }
        // The problem stays set while nothing is selected (index -1); Save is enabled only while
        // the dialog reports no problems.
        rightSide.setControlProblem(dialog, comboCtype, comboCtype.getSelectionIndex() == -1, Dashboard.getEnvironment().Lang.GetText("Please select the type of check to define."));
        rightSide.enableControl(okButton, rightSide.dialogHasProblems(dialog) == false);
      }
    });
    //p$control$  Register verify listener (end)

    Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, systemCheckItem);
    Dashboard.getEnvironment().mainRightSide.setHelpKey("NEWSYSTEMCHECK"); //$NON-NLS-1$ //NLS-1//

    //p$control$  Layout (end)
  }

  /**
   * Shows the System Check dialog.
   * @param systemCheck A RepoSystemCheck object of the requested check.
   * @return RepoSystemCheck object
   */
  public RepoSystemCheck showSystemCheckDialog(RepoSystemCheck systemCheck)
  {
    // Opens the check form in a sub-dialog instead of the right view, with no tree item attached.
    Composite dialog, inside, dialogSave;

    // The active dialog is kept and passed to removeDialog after showDialog, so the previous
    // dialog becomes active again.
    dialogSave = Dashboard.getEnvironment().ActiveDialog;
    dialog = Dashboard.getEnvironment().mainRightSide.prepareSubDialog("System Monitoring", true, 3); //$NON-NLS-1$ //NLS-1//
    String headertext = Dashboard.getEnvironment().Lang.GetText("System Monitoring Check"); //$NON-NLS-1$ //NLS-1//
    headertext += " (#"+systemCheck.m_nCheckId+") - "; //$NON-NLS-1$ //NLS-1//
    // The shell title repeats the detail header: title, " (#id) - " and the localized type name.
    String cType = getValueParm(systemCheck.m_szCheckData, "TYPE", ";"); //$NON-NLS-1$ //NLS-1//
    switch(cType)
    {
      case "AGENT" : //$NON-NLS-1$ //NLS-1//
        headertext += " "+Dashboard.getEnvironment().Lang.GetText("Agent connectivity");
        break;

      case "REPOSITORY" : //$NON-NLS-1$ //NLS-1//
        headertext += " "+Dashboard.getEnvironment().Lang.GetText("Repository connectivity");
        break;

      case "TARGET" : //$NON-NLS-1$ //NLS-1//
        headertext += " "+Dashboard.getEnvironment().Lang.GetText("Output target connectivity");
        break;

      case "PROCESS" : //$NON-NLS-1$ //NLS-1//
        headertext += " "+Dashboard.getEnvironment().Lang.GetText("Process run");
        break;
    }
    dialog.getShell().setText(headertext);
    Dashboard.getEnvironment().mainRightSide.setHelpKey(dialog, "SYSTEMCHECK"); //$NON-NLS-1$ //NLS-1//
    // Only the expand bar is kept from this call: its preferred height becomes half the window
    // height, and the composite created inside it is disposed, leaving the bar for the sections
    // showSystemCheck adds.
    inside = Dashboard.getEnvironment().mainRightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "MAIN", 3, 1); //$NON-NLS-1$ //NLS-1//
    ((BOSExpandBar)inside.getParent()).setPreferredHeight((int)(currEnv.WindowHeight * 0.5));
    inside.dispose();

    // With a null tree item showSystemCheck builds Cancel instead of Delete, because the dialog is
    // not the right view, and skips every tree-item update.
    showSystemCheck(Dashboard.getEnvironment().mainRightSide, dialog, null, systemCheck);

    Dashboard.getEnvironment().mainRightSide.showDialog(dialog, true);
    Dashboard.getEnvironment().mainRightSide.removeDialog(null, dialogSave);

    // The same object is returned; a successful Save in the form copies the saved check data into
    // it, so the caller sees the new settings here.
    return(systemCheck);
  }

	/**
	 * This method displays the definition of a system check.
	 * @param rightSide		Identifier of the Dashboard's right side
	 * @param dialog		Composite to place the content
	 * @param systemCheckItem		Tree item
	 * @param systemCheckIn		Definition properties of the system check to display
	 */
	public void showSystemCheck (	RightSide 		rightSide,
										final Composite dialog,
										final TreeItem 	systemCheckItem,
									final RepoSystemCheck systemCheckIn) {

		// We are working with a clone
		final RepoSystemCheck systemCheckWork = systemCheckIn.clone();

		// All edits below go to the clone systemCheckWork, while systemCheckIn stays as loaded
		// until Save succeeds; comparing the two check-data strings drives the Save button and the
		// dirty marker. This first section holds the checking agent and the type-specific
		// controls, each with an Id that the modify handler at the end switches on.
		Composite checking = rightSide.prepareExpandBarDialog(dialog, "MAIN", 3);

		String checkingAgent = getValueParm(systemCheckWork.m_szCheckData, "CHECKINGAGENT", ";");

		  	rightSide.MakeLabel(checking, Dashboard.getEnvironment().Lang.GetText("Agent that checks:"));
	  		// Lists every agent of the group and preselects the stored checking agent; with an
	  		// empty or unknown stored name nothing is selected, and the validation tail flags the
	  		// combo.
	  		final CCombo comboCheckingAgent = rightSide.MakeCombo(checking, null, SWT.READ_ONLY, -1, "CHECKINGAGENT", 300);

			// Loaded here only when no earlier call filled the cache; the later combos reuse the
			// same list.
			if (m_Agents == null) {
				m_Agents = RepoAgent.get(Dashboard.getEnvironment().GroupId, "",  TimeStamp.getNowUTC(), true);
			}

			for (RepoAgent Agent : m_Agents) {
				comboCheckingAgent.add(Agent.m_szAgentName);
				if (checkingAgent.equals(Agent.m_szAgentName)) {
					comboCheckingAgent.select(comboCheckingAgent.getItemCount()-1);
				}
			}

		rightSide.MakeFiller(checking);

		final String cType = getValueParm( systemCheckWork.m_szCheckData, "TYPE", ";");

	// Agent checks

		if (cType.equals("AGENT")) {

			String agentToCheck = getValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", ";");

	  		rightSide.MakeLabel(checking, Dashboard.getEnvironment().Lang.GetText("Agent to check:"));
	  		final CCombo comboAgentToCheck = rightSide.MakeCombo(checking, null, SWT.READ_ONLY, -1, "AGENTTOCHECK", 300);

			// The agent to check may be any agent except the checking one; when exactly one
			// candidate remains and none was stored, it is preselected.
			for (RepoAgent Agent : m_Agents) {
				if (checkingAgent.equals(Agent.m_szAgentName)) continue;
				comboAgentToCheck.add(Agent.m_szAgentName);
				if (agentToCheck.equals(Agent.m_szAgentName)) {
					comboAgentToCheck.select(comboAgentToCheck.getItemCount()-1);
				}
			}
			if (comboAgentToCheck.getSelectionIndex() == -1 && comboAgentToCheck.getItemCount() == 1) {
				comboAgentToCheck.select(0);
			}

			rightSide.MakeFiller(checking);

			// CONNECTTIMEOUT falls back to "10" through the four-argument getValueParm; the field
			// accepts digits only.
			String szConnectTimeout = getValueParm(systemCheckWork.m_szCheckData, "CONNECTTIMEOUT", ";", "10");
	  		rightSide.MakeLabel(checking, Dashboard.getEnvironment().Lang.GetText("Allow"));
			GridLayout gl = new GridLayout(3, false);
			gl.marginWidth  = 0;
			gl.marginRight  = 0;
			gl.marginLeft   = 0;
	  		// The timeout edit and its unit label share a three-column group without margins, so
	  		// they sit in one row after the 'Allow' label.
	  		Composite container = rightSide.MakeGroup(checking, SWT.NONE, gl, 0, "LATENCY_BOX");
	  		rightSide.MakeEdit(container, szConnectTimeout, "CONNECTTIMEOUT", 50);
			rightSide.addNumericVerifyListener(container, "CONNECTTIMEOUT");
	  		rightSide.MakeLabel(container, Dashboard.getEnvironment().Lang.GetText("seconds for re-connect"));
		}

	// Repository checks

		if (cType.equals("REPOSITORY")) {

		}

	// Output target checks

		if (cType.equals("TARGET")) {

			String targetToCheck = getValueParm(systemCheckWork.m_szCheckData, "TARGETTOCHECK", ";");

	  		rightSide.MakeLabel(checking, Dashboard.getEnvironment().Lang.GetText("Output target to check:"));
	  		final CCombo comboTargetToCheck = rightSide.MakeCombo(checking, null, SWT.READ_ONLY, -1, "TARGETTOCHECK", 300);

	  		if (m_OutputTargets == null) {
	  			m_OutputTargets = RepoOutputTarget.get( Dashboard.getEnvironment().GroupId, "", TimeStamp.getNowUTC());
	  		}

			// Only targets whose agent name equals the checking agent are offered, so a target
			// check is always run by the agent that owns the target.
			for (RepoOutputTarget Target : m_OutputTargets) {
				if (!checkingAgent.equals(Target.m_szAgentName)) continue;
				comboTargetToCheck.add(Target.m_szOutputTargetName);
				if (targetToCheck.equals(Target.m_szOutputTargetName)) {
					comboTargetToCheck.select(comboTargetToCheck.getItemCount()-1);
				}
			}

			// When no target belongs to the checking agent the problem is put on the
			// checking-agent combo, pointing the user at the agent choice rather than the empty
			// target list.
			rightSide.setControlProblem( comboCheckingAgent,
										 comboTargetToCheck.getItemCount() == 0,
										 Dashboard.getEnvironment().Lang.GetText("There are no output targets dedicated to this agent."));

			if (comboTargetToCheck.getSelectionIndex() == -1 && comboTargetToCheck.getItemCount() == 1) {
				comboTargetToCheck.select(0);
			}

			// Opens the target's definition dialog and re-reads the target afterwards; if its
			// agent no longer equals the chosen checking agent, the target is removed from the
			// combo and the selection cleared, keeping the rule that targets belong to the
			// checking agent.
			Listener showTargetListener = new Listener() {
				public void handleEvent(Event event) {
					if (comboTargetToCheck.getSelectionIndex() == -1 ) return;
					String outputTargetName = comboTargetToCheck.getText();
					OutputTargetItems outputTargetItems = new OutputTargetItems();
					outputTargetItems.showOutputTargetDialog (outputTargetName, true);
					ArrayList <RepoOutputTarget> OutputTargets = RepoOutputTarget.get( 	Dashboard.getEnvironment().GroupId,
																				outputTargetName,
																				TimeStamp.getNowUTC());
					if (OutputTargets == null || OutputTargets.size() == 0) {
						return;
					}
					if (!comboCheckingAgent.getText().equals(OutputTargets.get(0).m_szAgentName)) {
						comboTargetToCheck.remove(outputTargetName);
						comboTargetToCheck.select(-1);
					}
				}
			};
			rightSide.MakePush( checking, Dashboard.getEnvironment().Lang.GetText("Show output target definition"),
								"download_16x16.png", 16, SWT.FLAT, showTargetListener, null);
		}

	// Process checks

		if (cType.equals("PROCESS")) {

	  		// Loaded with "Function" as third argument when no earlier call filled the cache.
	  		if (m_ProcessDefs == null) {
	  			m_ProcessDefs = RepoProcessDef.get( Dashboard.getEnvironment().GroupId, "", "Function",  TimeStamp.getNowUTC());
	  		}

			String processToCheck = getValueParm(systemCheckWork.m_szCheckData, "PROCESSTOCHECK", ";");

			RepoProcessDef currentProcess = null;

	  		rightSide.MakeLabel(checking, Dashboard.getEnvironment().Lang.GetText("Process to check:"));
	  		final CCombo comboProcessCheck = rightSide.MakeCombo(checking, null, SWT.READ_ONLY, -1, "PROCESSTOCHECK", 300);

			// The stored process is remembered as currentProcess while filling the combo, so the
			// CDC test below can read its properties.
			for (RepoProcessDef Process : m_ProcessDefs) {
				comboProcessCheck.add(Process.m_szProcessName);
				if (processToCheck.equals(Process.m_szProcessName)) {
					currentProcess = Process;
					comboProcessCheck.select(comboProcessCheck.getItemCount()-1);
				}
			}

			if (comboProcessCheck.getSelectionIndex() == -1 && comboProcessCheck.getItemCount() == 1) {
				comboProcessCheck.select(0);
			}

			// Opens the definition of the process named in the working check data, not the combo
			// text, fetched fresh from the repository; nothing happens when no definition is
			// found.
			Listener showProcessListener = new Listener() {
				public void handleEvent(Event event) {
					String processName;
					processName = getValueParm(systemCheckWork.m_szCheckData, "PROCESSTOCHECK", ";");
					ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(	Dashboard.getEnvironment().GroupId,
																				processName,
																				"",
																				TimeStamp.getNowUTC());

					if (ProcessDefs == null || ProcessDefs.size() == 0) {
						return;
					}

					RepoProcessDef ProcessDef = ProcessDefs.get(0);

					ProcessDefItems processDefItems = new ProcessDefItems();
					processDefItems.showProcessDefinitionDialog (ProcessDef);
				}
			};

			rightSide.MakePush( checking, Dashboard.getEnvironment().Lang.GetText("Show process definition"),
								"flow_16x16.png", 16, SWT.FLAT, showProcessListener, null);

			Composite checks = rightSide.MakeGroup(checking, SWT.NONE, new GridLayout(2, false), 700, 3);

			// NOPARTCHECK, AUTOSTART and RESTART are stored as "Y" when set; anything else counts
			// as unset.
			boolean fIgnoreApply = getValueParm( systemCheckWork.m_szCheckData, "NOPARTCHECK", ";").equals("Y");

			rightSide.MakeCheck( checks, Dashboard.getEnvironment().Lang.GetText("Don't check single process parts"), 1,
								 fIgnoreApply,
								 "PROCESS_NOPARTCHECK");
			rightSide.MakeFiller(checks);

			// 'Don't check single process parts' is disabled for a known process whose Function
			// property is not CDC; the PROCESSTOCHECK handler re-evaluates this, adding the
			// Input_Type rule.
			if (currentProcess != null && !currentProcess.m_Properties.getProperty("Function", "").equals("CDC")) {
				rightSide.enableControl( checks,"PROCESS_NOPARTCHECK", false);
			}

			boolean fAutoStart = getValueParm( systemCheckWork.m_szCheckData, "AUTOSTART", ";").equals("Y");

			rightSide.MakeCheck( checks, Dashboard.getEnvironment().Lang.GetText("Start and stop the process according to check activity times"), 1,
								 fAutoStart,
								 "PROCESS_AUTOSTART");

			rightSide.MakeFiller(checks);
			// Auto start needs an active period: the box is enabled only when ACTIVEAT is set, and
			// the ACTIVENESS handler switches it with the period choice.
			rightSide.enableControl( checks,"PROCESS_AUTOSTART", !getValueParm( systemCheckWork.m_szCheckData, "ACTIVEAT", ";").isEmpty());

			GridLayout gl = new GridLayout(3, false);
			gl.marginWidth  = 0;
			gl.marginRight  = 0;
			gl.marginLeft   = 0;
	  		Composite container = rightSide.MakeGroup(checks, SWT.NONE, gl, 0, "PROCESS_RESTART_BOX");

			boolean fRestartProcess = getValueParm( systemCheckWork.m_szCheckData, "RESTART", ";").equals("Y");

			rightSide.MakeCheck( container, Dashboard.getEnvironment().Lang.GetText("Restart process automatically"), 1,
								 fRestartProcess,
								 "PROCESS_RESTART");

			String szRestartExceptions = getValueParm( systemCheckWork.m_szCheckData, "RESTARTEXCEPTIONS", ";");

			// Read-only: it shows the formatted RESTARTEXCEPTIONS and changes only through the
			// exceptions sub-dialog opened by the push below.
			final Text restartExcpText = rightSide.MakeLargeEdit(container, SWT.NONE, formatRestartExceptions(szRestartExceptions), "PROCESS_RESTART_TEXT", 1, 340);
			restartExcpText.setEditable( false);

			// Opens defineRestartExceptions with the current value, stores its result (the
			// unchanged input on Cancel) and shows the formatted text.
			Listener excpListener = new Listener() {
				public void handleEvent(Event event) {
					String szRestartExceptions = defineRestartExceptions (	rightSide,
																			getValueParm(	systemCheckWork.m_szCheckData,
																							"RESTARTEXCEPTIONS", ";"));
					systemCheckWork.m_szCheckData = setValueParm(	systemCheckWork.m_szCheckData,
																	"RESTARTEXCEPTIONS", szRestartExceptions, ";");

					Dashboard.WriteTrace("CheckData now: " + systemCheckWork.m_szCheckData);
					rightSide.setContentForControl( dialog, "PROCESS_RESTART_TEXT", formatRestartExceptions(szRestartExceptions));
				}
			};
			rightSide.MakePush( container, Dashboard.getEnvironment().Lang.GetText("Define exceptions for restart"),
								"no_start_20x20.png", excpListener, "PROCESS_RESTART_PUSH");
			// All controls whose Id starts with PROCESS_RESTART_ follow the restart box; the push
			// is enabled separately with its icon name.
			rightSide.enableControls( checks,"PROCESS_RESTART_", fRestartProcess);
			rightSide.enableControl( checks,"PROCESS_RESTART_PUSH", fRestartProcess, "no_start_20x20.png");

			rightSide.MakeFiller(checks);

			gl = new GridLayout(5, false);
			gl.marginWidth  = 0;
			gl.marginRight  = 0;
			gl.marginLeft   = 0;

	  		container = rightSide.MakeGroup(checks, SWT.NONE, gl, 0, "LATENCY_BOX");

			String szLatencyCheck = getValueParm(systemCheckWork.m_szCheckData, "LATENCY", ";");
			// LATENCY is a number plus unit, s or m; the parsed number goes into the edit and the
			// unit selects a radio. An empty LATENCY leaves the box unchecked and the number
			// controls disabled.
			int nLatency = AgentCommunication.parseInt(szLatencyCheck);
	  		rightSide.MakeCheck(container, Dashboard.getEnvironment().Lang.GetText("Report problem, if apply latency greater than"), 1, !szLatencyCheck.isEmpty(), "PROCESS_LATENCY");
	  		rightSide.MakeEdit(container, Integer.toString(nLatency), "LATENCY_NUM", 50);
			rightSide.addNumericVerifyListener(container, "LATENCY_NUM");
	  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("seconds"), SWT.NONE, szLatencyCheck.contains("s"), "LATENCY_NUM_SEC");
	  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("minutes"), SWT.NONE, szLatencyCheck.contains("m"), "LATENCY_NUM_MIN");

			rightSide.enableControls(container, "LATENCY_NUM", !szLatencyCheck.isEmpty());
		}

		// settingsExpItem is kept so the text-resizing cases of the modify handler can make it
		// recompute its height.
		BOSExpandItem settingsExpItem = rightSide.setExpandItem( checking, Dashboard.getEnvironment().Lang.GetText("Check specific properties"), "SETTINGS", true);

	/*------------------------------------------------------------
	 *   Repeating and register specifications
	 *------------------------------------------------------------*/

		Composite repeating = rightSide.prepareExpandBarDialog(dialog, "MAIN", 3);

		rightSide.MakeLabel(repeating, Dashboard.getEnvironment().Lang.GetText("State of check:"));

		String texts[] = { 	Dashboard.getEnvironment().Lang.GetText("Check active"),
							Dashboard.getEnvironment().Lang.GetText("Active at certain times"),
							Dashboard.getEnvironment().Lang.GetText("Check inactive") };
		// Index 0 means always active, 1 active in a period (ACTIVEAT set), 2 inactive (INACTIVE
		// set); a non-empty ACTIVEAT wins when both keys are present.
		final CCombo comboActiveness = rightSide.MakeCombo(repeating, texts, SWT.READ_ONLY, 0, "ACTIVENESS", 300);

		rightSide.MakeFiller(repeating);

		final String ActiveAt = getValueParm(systemCheckWork.m_szCheckData, "ACTIVEAT", ";");
		final String inActive = getValueParm(systemCheckWork.m_szCheckData, "INACTIVE", ";");

		if (!ActiveAt.isEmpty()) {
			comboActiveness.select(1);
		} else if (!inActive.isEmpty()){
			comboActiveness.select(2);
	    }

  		rightSide.MakeLabel(repeating, Dashboard.getEnvironment().Lang.GetText("Active period:"));
  		final Text activeAtText = rightSide.MakeEdit(repeating, formatActiveAt(ActiveAt),
													SWT.NONE, "ACTIVE_AT_TEXT", 340);
  		activeAtText.setEditable( false);
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				String szActiveAt = defineActivePeriod (rightSide, getValueParm( systemCheckWork.m_szCheckData, "ACTIVEAT", ";"));

				systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "ACTIVEAT", szActiveAt, ";");

				Dashboard.WriteTrace( "CheckData now: " + systemCheckWork.m_szCheckData);
				rightSide.setContentForControl( repeating, "ACTIVE_AT_TEXT", formatActiveAt(szActiveAt));
			}
		};
		final CLabel activeAtPush = rightSide.MakePush( repeating, Dashboard.getEnvironment().Lang.GetText("Set period"),
													"calendar_20x20.png", selectListener, "ACTIVEAT_PUSH");
		// Period controls, and the push that sets the period, are usable only for index 1.
		rightSide.enableControls(repeating, "ACTIVE_AT", comboActiveness.getSelectionIndex() == 1);
		rightSide.enableControl(activeAtPush, comboActiveness.getSelectionIndex() == 1, "calendar_20x20.png");

		// REPEATEVERY holds a number plus unit (s, m, h or d), REPEATAT specific times;
		// formatRepeatAt turns REPEATAT into display text at once.
		String szRepeatEvery = getValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", ";");
		String szRepeatAt    = getValueParm(systemCheckWork.m_szCheckData, "REPEATAT", ";" );
		szRepeatAt = formatRepeatAt(szRepeatAt);
		boolean fRepeatDelay   = getValueParm(systemCheckWork.m_szCheckData, "REPEATEDELAY", ";").equalsIgnoreCase("Y");
		int  nRepeat = 0;
		// With neither schedule stored, every 10 minutes is written into the clone, so the form
		// never shows a check without a schedule; the clone's data then differs from
		// systemCheckIn, which the modify handler treats as a change.
		if (szRepeatEvery.isEmpty() && szRepeatAt.isEmpty()) {
			szRepeatEvery = "10m";
			systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", szRepeatEvery, ";");
		}

		nRepeat = AgentCommunication.parseInt(szRepeatEvery);

		rightSide.MakeRadio(repeating, Dashboard.getEnvironment().Lang.GetText("Repeat every:"), 1, !szRepeatEvery.isEmpty(), "REPEATEVERY");
		GridLayout gl = new GridLayout(5, false);
		gl.marginBottom = 8;
		gl.marginTop = 8;
		gl.verticalSpacing = 0;
		gl.marginWidth = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
  		// The number edit and the four unit radios share one five-column row; the 'delay first
  		// check' box sits in a nested group spanning all five columns below them.
  		Composite container = rightSide.MakeGroup(repeating, SWT.NONE, gl, 400, "REPEAT_NUM_BOX");
  		rightSide.MakeEdit(container, Integer.toString(nRepeat), "REPEAT_NUM", 50);
		rightSide.addNumericVerifyListener(container, "REPEAT_NUM");
  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("seconds"), SWT.NONE, szRepeatEvery.contains("s"), "REPEAT_NUM_SEC");
  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("minutes"), SWT.NONE, szRepeatEvery.contains("m"), "REPEAT_NUM_MIN");
  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("hours"),   SWT.NONE, szRepeatEvery.contains("h"), "REPEAT_NUM_HOUR");
  		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("days"),    SWT.NONE, szRepeatEvery.contains("d"), "REPEAT_NUM_DAY");

		gl = new GridLayout(1, false);
		gl.verticalSpacing = 0;
		gl.marginWidth = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
  		Composite container1 = rightSide.MakeGroup(container, SWT.NONE, gl, 350, 5, "REPEAT_NUM_BOX1");
  		rightSide.MakeCheck(container1, currEnv.Lang.GetText("Delay first check after system start"), SWT.NONE, fRepeatDelay, "REPEAT_NUM_DELAY");

  		// Readable form of a large interval, such as '1 hour, 30 minutes' for 90 minutes; empty
  		// for small values, as formatRepeatText returns "".
  		rightSide.MakeLabel(repeating, formatRepeatText(szRepeatEvery), SWT.NONE, 0, "REPEAT_NUM_TEXT", 150);

		rightSide.enableControls(repeating, "REPEAT_NUM", !szRepeatEvery.isEmpty());

		// The radios REPEATEVERY and REPEATAT choose between the interval and fixed times; the
		// modify handler clears the key of the other choice.
		rightSide.MakeRadio(repeating, Dashboard.getEnvironment().Lang.GetText("At specific times:"), 1, !szRepeatAt.isEmpty(), "REPEATAT");
  		final Text repeatAtText = rightSide.MakeLargeEdit(repeating, SWT.NONE, szRepeatAt, "REPEAT_AT_TEXT", SWT.NONE, 340);
  		repeatAtText.setEditable( false);
		selectListener = new Listener() {
			public void handleEvent(Event event) {
				String szRepeatAt = defineRepeat (rightSide, getValueParm( systemCheckWork.m_szCheckData, "REPEATAT", ";"));

				systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATAT", szRepeatAt, ";");

				Dashboard.WriteTrace( "CheckData now: " + systemCheckWork.m_szCheckData);
				szRepeatAt = formatRepeatAt(szRepeatAt);
				rightSide.setContentForControl( repeating, "REPEAT_AT_TEXT", szRepeatAt);
			}
		};
		final CLabel repeatAtPush = rightSide.MakePush( repeating, Dashboard.getEnvironment().Lang.GetText("Set time"),
						"calendar_20x20.png", selectListener, "REPEATAT_PUSH");
		// The fixed-time controls are usable only for an always-active check with REPEATAT set.
		rightSide.enableControls(repeating, "REPEAT_AT", comboActiveness.getSelectionIndex() == 0 && !szRepeatAt.isEmpty());
		rightSide.enableControl(repeatAtPush, comboActiveness.getSelectionIndex() == 0 && !szRepeatAt.isEmpty(), "calendar_20x20.png");

		// Inactive disables every control whose Id starts with REPEAT; active-in-period disables
		// only the fixed-times radio, matching the ACTIVENESS handler, which clears REPEATAT for a
		// period.
		if (comboActiveness.getSelectionIndex() > 1) {
			rightSide.enableControls(repeating, "REPEAT", false);
		} else if (comboActiveness.getSelectionIndex() == 1) {
			rightSide.enableControl(repeating, "REPEATAT", false);
		}

		BOSExpandItem repeatingExpItem = rightSide.setExpandItem( repeating, Dashboard.getEnvironment().Lang.GetText("Status and execution times"), "REPEATING", true);

	/*------------------------------------------------------------
	 *   Reporting properties
	 *------------------------------------------------------------*/

		Composite reporting = rightSide.prepareExpandBarDialog(dialog, "MAIN", 3);

		// Each reporting channel is a check box plus its value; the box starts checked when the
		// keyword has a value.
		String szReportToAgent = getValueParm( systemCheckWork.m_szCheckData, "REPORTTOAGENT", ";");
		rightSide.MakeCheck(reporting, Dashboard.getEnvironment().Lang.GetText("Write message to log of agent:"), 1, !szReportToAgent.isEmpty(), "REPORTTOAGENT_CHECK");

		final CCombo comboReportToAgent = rightSide.MakeCombo(reporting, null, SWT.READ_ONLY, -1, "REPORTTOAGENT", 300);

		if (m_Agents == null) {
			m_Agents = RepoAgent.get(Dashboard.getEnvironment().GroupId, "",  TimeStamp.getNowUTC(), true);
		}
		// The report-to-agent combo leaves out the agent being checked; the AGENTTOCHECK handler
		// refills it with the same rule.
		String agentToCheck = getValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", ";");
		for (RepoAgent Agent : m_Agents) {
			if (agentToCheck.equals(Agent.m_szAgentName)) continue;
			comboReportToAgent.add(Agent.m_szAgentName);
			if (szReportToAgent.equals(Agent.m_szAgentName)) {
				comboReportToAgent.select(comboReportToAgent.getItemCount()-1);
			}
		}

		rightSide.MakeFiller(reporting);
		rightSide.enableControl(comboReportToAgent, !szReportToAgent.isEmpty());

		String szReportToFile = getValueParm( systemCheckWork.m_szCheckData, "REPORTTOFILE", ";");
		rightSide.MakeCheck(reporting, Dashboard.getEnvironment().Lang.GetText("Write message into a file:"), 1, !szReportToFile.isEmpty(), "REPORTTOFILE_CHECK");

		final Text textReportToFile = rightSide.MakeEdit(reporting, szReportToFile, SWT.NONE, "REPORTTOFILE", 500);

		// Passes the checking agent from the working data and the text field to chooseAgentFile,
		// so the file dialog follows a changed checking agent.
		Listener getFile = new Listener() {
			public void handleEvent(Event event) {
				if (textReportToFile.isDisposed()) return;
				String AgentName = getValueParm( systemCheckWork.m_szCheckData, "CHECKINGAGENT", ";");
				rightSide.chooseAgentFile( AgentName, textReportToFile, "F");
			}
		};

		CLabel reportToFilePush = rightSide.MakePush( reporting, Dashboard.getEnvironment().Lang.GetText("Select a file from file system"),
								"file_20x20.png", getFile, "REPORTTOFILE_PUSH");
		rightSide.enableControl(textReportToFile, !szReportToFile.isEmpty());
		rightSide.enableControl(reportToFilePush, !szReportToFile.isEmpty(), "file_20x20.png");

		final String szReportWithMail = getValueParm( systemCheckWork.m_szCheckData, "REPORTWITHMAIL", ";");
		rightSide.MakeCheck(reporting, Dashboard.getEnvironment().Lang.GetText("Send a Mail:"), 1, !szReportWithMail.isEmpty(), "REPORTWITHMAIL_CHECK");
		final Text textReportWithMail = rightSide.MakeLargeEdit( reporting, SWT.NONE, formatMailText(szReportWithMail), "REPORTWITHMAIL");
		textReportWithMail.setEditable( false);

		// Opens the mail editor with the full working data, stores its result under REPORTWITHMAIL
		// and shows the formatted text.
		Listener getMail = new Listener() {
			public void handleEvent(Event event) {
				if (textReportWithMail.isDisposed()) return;
				String szReportWithMail = defineMailText (rightSide, systemCheckWork.m_szCheckData);
				systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPORTWITHMAIL", szReportWithMail, ";");
				textReportWithMail.setText(formatMailText(szReportWithMail));
			}
		};
		final CLabel reportWithMailPush = rightSide.MakePush( reporting, Dashboard.getEnvironment().Lang.GetText("Define the mail text to send"),
								"message_20x20.png", getMail, "REPORTWITHMAIL_PUSH");
		rightSide.enableControl(textReportWithMail, !szReportWithMail.isEmpty());
		rightSide.enableControl(reportWithMailPush, !szReportWithMail.isEmpty(), "message_20x20.png");

		// Mail reporting needs a mail server on the checking agent: with agent info present and
		// MAILSERVER blank, the mail controls are disabled and the push becomes an info text. A
		// null agent info leaves the controls as built.
		Properties AgentInfo = Dashboard.getEnvironment().Agent.getAgentInfo( checkingAgent, true);

		if ( AgentInfo != null && AgentInfo.getProperty( "MAILSERVER", "").trim().isEmpty()) {
			rightSide.enableControls( reporting, "REPORTWITHMAIL", false);
			rightSide.changeControlToInfo( reporting, "REPORTWITHMAIL_PUSH",
								 Dashboard.getEnvironment().Lang.GetText("The checking Agent has no mail server defined"));
		}

		BOSExpandItem reportingExpItem = rightSide.setExpandItem( reporting, Dashboard.getEnvironment().Lang.GetText("Problem reporting" ), "REPORTING", true);

	/*------------------------------------------------------------
	 *   Upper part contains information with the closer reporting time items
	 *------------------------------------------------------------*/

		final Composite info = rightSide.prepareExpandBarDialog( dialog, "MAIN", 3);

		// These times come from systemCheckIn as loaded; the Refresh case of the modify handler
		// reloads the row and updates the labels.
		rightSide.MakeLabel( info, Dashboard.getEnvironment().Lang.GetText("Time of last check:"));
  		final CLabel labelLast    = rightSide.MakeLabel( info, formatTimestamp(systemCheckIn.m_szLastCheck), SWT.NONE, 0);

		rightSide.MakeFiller( info);

		rightSide.MakeLabel( info, Dashboard.getEnvironment().Lang.GetText("Time of last problem detection:"));
  		final CLabel labelProblem    = rightSide.MakeLabel( info, formatTimestamp(systemCheckIn.m_szLastProblem), SWT.NONE, 0);
  		// The raw timestamp is kept as 'TST', so the show-problem handler can look up the log
  		// entry for exactly that time even after Refresh.
  		labelProblem.setData("TST", systemCheckIn.m_szLastProblem);
		Listener showProblemListener = new Listener() {
			public void handleEvent(Event event) {
				String timestamp = (String)labelProblem.getData("TST");
				// A null result ends the handler silently; an empty list is reported as 'not
				// found'.
				ArrayList<RepoSystemCheckLog> systemCheckLogs = RepoSystemCheckLog.get( systemCheckWork.m_nCheckId, timestamp);
				if (systemCheckLogs == null) return;
				if (systemCheckLogs.size() == 0) {
					MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.OK | SWT.ICON_ERROR);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The problem entry can not be found"));
					messageBox.open();
					return;
				}
				RepoSystemCheckLog systemCheckLogEntry = systemCheckLogs.get(0);
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
				messageBox.setText(Dashboard.ProductName);
				String text = Dashboard.getEnvironment().Lang.GetText("Problem occured at:") + " " + formatTimestamp(systemCheckLogEntry.m_szEntryTime);
				// The return code is shown as eight uppercase hex digits; 255, for example,
				// appears as 000000FF.
				text += "\r" + Dashboard.getEnvironment().Lang.GetText("Return code:") + String.format(" %08X", systemCheckLogEntry.m_nReturnCode);
				text += "\r\r" + Dashboard.getEnvironment().Lang.GetText("Message:") + "\r" + systemCheckLogEntry.m_szErrorMessage;
				messageBox.setMessage(text);
				messageBox.open();
				return;
			}
		};
		final CLabel showProblemPush = rightSide.MakePush( 	info,
															Dashboard.getEnvironment().Lang.GetText("Show last problem"),
															"alert_20x20.png",
															showProblemListener, "SHOWPROBLEM_PUSH");

		// Three states: the last run failed (red label and icons), an older problem exists (plain
		// icons, push enabled), or no problem is recorded (push disabled). The tree icon is
		// changed only when the form belongs to a tree item.
		if (!systemCheckIn.m_szLastProblem.isEmpty() && !systemCheckIn.m_szLastProblem.startsWith("0000")
		  && systemCheckIn.m_szLastProblem.compareTo(systemCheckIn.m_szLastCheck) == 0) {
			labelProblem.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
			rightSide.setImageToControl( showProblemPush, "alert_red_20x20.png", 20);
			if (systemCheckItem != null) {
				rightSide.setImageToTreeItem( systemCheckItem, "alert_red_20x20.png", currEnv.treeIconSize);
			}
		} else if (!systemCheckIn.m_szLastProblem.isEmpty() && !systemCheckIn.m_szLastProblem.startsWith("0000")) {
			if (systemCheckItem != null) {
				rightSide.setImageToTreeItem( systemCheckItem, "alert_20x20.png", currEnv.treeIconSize, !getValueParm( systemCheckWork.m_szCheckData, "INACTIVE", ";").isEmpty());
			}
		} else {
			rightSide.enableControl( showProblemPush, false, "alert_20x20.png");
			if (systemCheckItem != null) {
				rightSide.setImageToTreeItem( systemCheckItem, "alert_20x20.png", currEnv.treeIconSize, !getValueParm( systemCheckWork.m_szCheckData, "INACTIVE", ";").isEmpty());
			}
		}

		rightSide.MakeLabel( info, Dashboard.getEnvironment().Lang.GetText("Time of next check:"));
  		final CLabel labelNext    = rightSide.MakeLabel( info, formatTimestamp(systemCheckIn.m_szNextCheck), SWT.NONE, 0);

	/*------------------------------------------------------------
	 *   Display previously run checks and abandon the problem log
	 *------------------------------------------------------------*/

		rightSide.MakeFiller( info);

		rightSide.setExpandItem( info, Dashboard.getEnvironment().Lang.GetText("Check statistics"), "INFOSECTION", true);

		Composite log = rightSide.prepareExpandBarDialog( dialog, "MAIN", 3);

		// The fourth column has no title; it holds the delete icon that the click handler reacts
		// to.
		String[] titles = { 	Dashboard.getEnvironment().Lang.GetText("Entry time"),
								Dashboard.getEnvironment().Lang.GetText("Return code"),
								Dashboard.getEnvironment().Lang.GetText("Message"),
								"" };

		final Image delImage = RightSide.getImage( "delete_arrow_down_16x16.png", 16);

  		// Both the 'No entries' label and the table are created; one of them is hidden depending
  		// on whether log entries exist, and Refresh switches between them.
  		rightSide.MakeLabel( log, Dashboard.getEnvironment().Lang.GetText( "No entries"), "NOENTRIES");

		final Table table = rightSide.MakeTable(log, SWT.FULL_SELECTION | SWT.BORDER | SWT.NO_SCROLL, titles, SWT.NONE, "ENTRIES");
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.widthHint = 800;
		table.setLayoutData(gd);

		// F5 in the table sends the same 'Refresh' notification as the expand-bar button.
		table.addListener( SWT.KeyUp, new Listener() {
			public void handleEvent(Event e) {
		        if (e.keyCode == SWT.F5) {
		        	rightSide.sendNotifyToDialog(dialog, "Refresh");
		        }
			}
		});

		// A click on column 3 deletes this entry and all older ones in the repository, then
		// disposes rows from the bottom up to and including the clicked row. Rows are therefore
		// expected newest first, which Refresh also uses by reading the top row as the newest.
		rightSide.addTableClickEvent( table, 3, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableItem tableItem = (TableItem)e.item;
				String tst = (String)tableItem.getData( "TST");
				if ( RepoSystemCheckLog.deleteAllUntil( systemCheckIn.m_nCheckId, tst).m_nRc == 0) {
					while (table.getItemCount() > 0) {
						TableItem lastTableItem = table.getItem(table.getItemCount() -1);
						lastTableItem.dispose();
						if ( lastTableItem == tableItem) {
							break;
						}
					}
					rightSide.sendNotifyToDialog( dialog, "Refresh");
				}
			}
		});

		// The initial load passes an empty timestamp, as the backup actions do to take a check's
		// whole log.
		ArrayList<RepoSystemCheckLog> systemCheckLogs = RepoSystemCheckLog.get( systemCheckWork.m_nCheckId, "");
		if (systemCheckLogs != null && systemCheckLogs.size() != 0) {
			rightSide.hideControl( dialog, "NOENTRIES");
			for (RepoSystemCheckLog systemCheckLogEntry : systemCheckLogs) {
				TableItem tableItem = rightSide.MakeTableItem(	table, SWT.NONE, SWT.NONE,
																new String[] {	formatTimestamp(systemCheckLogEntry.m_szEntryTime),
																				String.format(" %08X", systemCheckLogEntry.m_nReturnCode),
																				systemCheckLogEntry.m_szErrorMessage});
				tableItem.setImage(3, delImage);
				rightSide.addTableItemToolTip(table, tableItem, 3, Dashboard.getEnvironment().Lang.GetText("Delete this and older entries"));
				tableItem.setData("TST", systemCheckLogEntry.m_szEntryTime);
			}
		} else {
			rightSide.hideControl( table);
		}

		boolean bIsLinux = ( System.getProperty("os.name").contains("Linux"));

		// 0.3, 0.1 and 0.6 go to the three text columns and 20 on Linux, otherwise 16, to the icon
		// column, whose image is 16 pixels wide.
		rightSide.sizeTable( table, new double[] {0.3, 0.1, 0.6, bIsLinux ? 20 : 16});

  		BOSExpandItem logExpItem = rightSide.setExpandItem( log, Dashboard.getEnvironment().Lang.GetText("Problem log" ), "LOG", false);

  		// The manual refresh button is added only when the heartbeat interval is 0 or greater than
  		// 5.
  		if (Dashboard.getEnvironment().iHeartbeatInterval == 0 || Dashboard.getEnvironment().iHeartbeatInterval > 5) {
  			Listener refreshListener = new Listener() {
  				public void handleEvent(Event event) {
  					rightSide.sendNotifyToDialog(dialog, "Refresh");
  				}
  			};
  			rightSide.addExpandItemButton(logExpItem, "refresh_16x16.png", refreshListener, Dashboard.getEnvironment().Lang.GetText("Refresh"), "REFRESH");
  		}

	/*------------------------------------------------------------
	 *   Now the buttons
	 *------------------------------------------------------------*/

		Dashboard.WriteTrace( "CheckData is: " + systemCheckWork.m_szCheckData);

		// Three equal columns: Cancel or Delete, a filler, then Save.
		container = rightSide.MakeGroup( dialog, SWT.NONE, new GridLayout(3, true), 700, 3);
		container.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		Control okButton;

		// The form in a sub-dialog gets Cancel; the form in the right view gets Delete instead.
		if (!dialog.equals(rightSide.rightView)) {

			// Cancel properties and close window
			Listener cancelListener = new Listener() {
				public void handleEvent(Event event) {
					rightSide.removeDialog( dialog);
				}
			};
			rightSide.MakePush( container, Dashboard.getEnvironment().Lang.GetText("Cancel"), cancelListener, "CANCEL");
	       } else {
			// Delete check entry, leave properties and close window
			Listener deleteListener = new Listener() {
 				// Delete asks first, removes the repository row and then all its log entries up to
 				// the global ValidUntil; a non-zero m_nRc from the row delete stops before logs,
 				// agent and tree are touched.
 				public void handleEvent(Event event) {
					MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete check entry: %s?", systemCheckItem.getText()));

					int rc = messageBox.open();
					if ( rc == SWT.NO) return;

					// Delete check entry in the repository
					if ( RepoSystemCheck.change( systemCheckIn, null, false, true).m_nRc != 0) return;

					// Delete any check logs
					RepoSystemCheckLog.deleteAllUntil( systemCheckIn.m_nCheckId, Dashboard.ValidUntil);

					// A check still flagged new was never sent to an agent, so only stored checks
					// are deleted at their checking agent.
					if (!systemCheckIn.m_fIsNewCheck) {
						// Delete system check at the agent
						String checkingAgent = getValueParm( systemCheckIn.m_szCheckData, "CHECKINGAGENT", ";");
						Dashboard.getEnvironment().Agent.deleteSystemCheck( checkingAgent, systemCheckIn.m_nCheckId, true);
					}

					// Delete tree item and switch main view
					systemCheckItem.dispose();
					// The deleted item must not stay registered as dirty, and the right side is
					// reset because its form belonged to the disposed item.
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
					Dashboard.getEnvironment().mainRightSide.InitRightSide();
 				}
			};
			rightSide.MakePush( container, Dashboard.getEnvironment().Lang.GetText("Delete check entry"), deleteListener, "DELETE");
		}

		rightSide.MakeFiller(container);

		// Save properties and close window

		Listener okListener = new Listener() {
			// Save reloads the row so the write keeps the stored timestamps, replaces only its
			// check data with the edited string and writes it with systemCheckIn as old value. A
			// row that no longer exists is reported, and the dialog closed or the tree item
			// removed.
			public void handleEvent(Event event) {

		        ArrayList <RepoSystemCheck> systemChecks = RepoSystemCheck.get( systemCheckWork.m_szGroupId,
																				systemCheckWork.m_nCheckId,
																				systemCheckWork.m_szValidFrom);

		        if (systemChecks == null) return;

		        if (systemChecks.size() == 0) {
					MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.OK | SWT.ICON_ERROR );
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The check entry is not there anymore"));
					messageBox.open();
					if (!dialog.equals(rightSide.rightView)) {
						rightSide.removeDialog( dialog);
					} else {
						systemCheckItem.dispose();
						Dashboard.getEnvironment().mainRightSide.InitRightSide();
					}
					return;
		        }

		        RepoSystemCheck systemCheck = systemChecks.get(0);
		        systemCheck.m_szCheckData = systemCheckWork.m_szCheckData;

				// Inactive checks get the zero timestamp as next check, which formatTimestamp
				// shows as 'n/a'.
				if (getValueParm( systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES")) {
					systemCheck.m_szNextCheck = "0000-00-00-00.00.00.000000";
				}

				if ( RepoSystemCheck.change( systemCheckIn, systemCheck, false, true).m_nRc != 0) return;

				// Agent sync compares the checking agent before and after: a new check is added at
				// its agent, a changed agent means deletion at the old one and addition at the new
				// one, otherwise the agent gets the updated check data.
				String checkingAgentOld = getValueParm(systemCheckIn.m_szCheckData, "CHECKINGAGENT", ";");
				String checkingAgent    = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");

				if (systemCheckIn.m_fIsNewCheck) {
					systemCheckIn.m_fIsNewCheck = false;
					Dashboard.getEnvironment().Agent.addSystemCheck( checkingAgent, systemCheckWork.m_nCheckId, false);
				} else if (!checkingAgent.equals(checkingAgentOld)) {
			        // Move the system check from the previous agent to the new one
					Dashboard.getEnvironment().Agent.deleteSystemCheck( checkingAgentOld, systemCheckIn.m_nCheckId, false);
					Dashboard.getEnvironment().Agent.addSystemCheck( checkingAgent, systemCheckWork.m_nCheckId, false);
				} else {
					Dashboard.getEnvironment().Agent.updateSystemCheck(checkingAgent, systemCheckWork.m_nCheckId, systemCheckWork.m_szCheckData, false);
				}

				// Stops here when the dialog was disposed meanwhile.
				if (dialog.isDisposed()) return;

				if (!dialog.equals(rightSide.rightView)) {
					rightSide.removeDialog( dialog);
				} else {
					// In the right view the form stays open: Save is disabled, the dirty marker
					// cleared and the tree item updated with the new data, icon, next-check time
					// and text.
					rightSide.enableControl(dialog, "SAVEBUTTON", false);
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
					if (systemCheckItem != null && !systemCheckItem.isDisposed()) {
						systemCheckItem.setData( systemCheckWork);
						boolean fIsActive = !getValueParm(systemCheckWork.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES");
						rightSide.setImageToTreeItem( systemCheckItem, "alert_16x16.png", currEnv.treeIconSize, fIsActive);
						labelNext.setText(formatTimestamp(systemCheck.m_szNextCheck));
						String cType = getValueParm(systemCheckWork.m_szCheckData, "TYPE", ";");
						switch (cType) {
							case "AGENT":
								systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Agent connectivity") + " - " + getValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", ";"));
								break;
							case "REPOSITORY":
								systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Repository connectivity"));
								break;
							case "TARGET":
								systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Output target connectivity") + " - " + getValueParm(systemCheckWork.m_szCheckData, "TARGETTOCHECK", ";"));
								break;
							case "PROCESS":
								systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Process run") + " - " + getValueParm(systemCheckWork.m_szCheckData, "PROCESSTOCHECK", ";"));
								break;
						}
					}
				}

				// Copying the saved data into systemCheckIn makes original and clone equal again,
				// so the modify handler keeps Save disabled until the next change;
				// showSystemCheckDialog's caller also sees the new data through this object.
				systemCheckIn.m_szCheckData = systemCheckWork.m_szCheckData;

				// Refresh reloads timestamps and appends new log rows.
				rightSide.sendNotifyToDialog( dialog, "Refresh");
			};
		};

		okButton = rightSide.MakePush( container, Dashboard.getEnvironment().Lang.GetText("Save"), okListener, "SAVEBUTTON");

		/*************************************************************************
		 * The following code performs the tasks when modifications are made	 *
		 *************************************************************************/

		rightSide.addModifyListeners( dialog, new Listener() {
			// Central handler for every control of the form: each case turns a control change into
			// a keyword in the clone's check data and adjusts dependent controls. Cases that break
			// reach the validation tail, which re-flags missing required fields, enables Save only
			// without problems and with changed data, and sets or clears the dirty item. Cases
			// that return skip that tail.
			@Override
			public void handleEvent(Event e) {

				String Id = rightSide.getEventID( e);
				if (Id == null) return;

				// cdSave is used only to trace the check data when this event changed it.
				String cdSave = systemCheckWork.m_szCheckData;
				String cType = getValueParm(systemCheckWork.m_szCheckData, "TYPE", ";");

				switch (Id) {

				// Changing the checking agent refills the dependent lists. For AGENT the agent to
				// check may not be the new checking agent; for TARGET only the new agent's targets
				// remain, and with none the problem is set and the handler returns before
				// validation. The report file is cleared, since files are chosen on the checking
				// agent, and mail availability is re-evaluated.
				case "CHECKINGAGENT":

					String checkingAgent = rightSide.getContentOfControl(dialog, Id);
					rightSide.resetControlProblem(dialog, Id);
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData,Id, checkingAgent, ";");

					if (cType.equals("AGENT")) {
						String agentToCheck = getValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", ";");
						CCombo comboAgentToCheck = (CCombo)rightSide.getControl(dialog, "AGENTTOCHECK");
						comboAgentToCheck.removeAll();
						for (RepoAgent Agent : m_Agents) {
							if (checkingAgent.equals(Agent.m_szAgentName)) continue;
							comboAgentToCheck.add(Agent.m_szAgentName);
							if (agentToCheck.equals(Agent.m_szAgentName)) {
								comboAgentToCheck.select(comboAgentToCheck.getItemCount()-1);
							}
						}

					} else
					if (cType.equals("TARGET")) {
						CCombo comboTargetToCheck = (CCombo)rightSide.getControl(dialog, "TARGETTOCHECK");
						comboTargetToCheck.removeAll();
						for (RepoOutputTarget Target : m_OutputTargets) {
							if (!checkingAgent.equals(Target.m_szAgentName)) continue;
							comboTargetToCheck.add(Target.m_szOutputTargetName);
						}

						if (comboTargetToCheck.getItemCount() == 0) {
							rightSide.setControlProblem( dialog, "CHECKINGAGENT",
														 Dashboard.getEnvironment().Lang.GetText("There are no output targets dedicated to this agent."));
							return;
						}

						if (comboTargetToCheck.getSelectionIndex() == -1 && comboTargetToCheck.getItemCount() == 1) {
							comboTargetToCheck.select(0);
						}

						// The stored target follows the combo text, which is empty when several
						// targets remain and none is selected.
						systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData,"TARGETTOCHECK", comboTargetToCheck.getText(), ";");
					}

					rightSide.setContentForControl( dialog, "REPORTTOFILE", "");

					Properties AgentInfo = Dashboard.getEnvironment().Agent.getAgentInfo( checkingAgent, true);

					// Without a mail server the push stays an info text; otherwise the mail box is
					// re-enabled and the push restored with the getMail listener and its icon.
					if ( AgentInfo != null && AgentInfo.getProperty( "MAILSERVER", "").trim().isEmpty()) {
						rightSide.enableControls( reporting, "REPORTWITHMAIL", false);
						rightSide.changeControlToInfo( reporting, "REPORTWITHMAIL_PUSH",
											 Dashboard.getEnvironment().Lang.GetText("The checking Agent has no mail server defined"));
						break;
					}
					rightSide.enableControl( reporting, "REPORTWITHMAIL_CHECK", true);
					rightSide.enableControl( reporting, "REPORTWITHMAIL", !rightSide.getContentOfControl( dialog, "REPORTWITHMAIL").isEmpty());
					rightSide.changeControlToPush( reporting, "REPORTWITHMAIL_PUSH",
													Dashboard.getEnvironment().Lang.GetText("Define the mail text to send"),
													"message_20x20.png", getMail);
					rightSide.enableControl( reporting,"REPORTWITHMAIL_PUSH",
											!rightSide.getContentOfControl( dialog, "REPORTWITHMAIL").isEmpty(),
											"message_20x20.png");

					break;

				case "TARGETTOCHECK":

					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData,Id, rightSide.getContentOfControl(dialog, Id), ";");
					break;

				case "AGENTTOCHECK":

					// Refills the report-to-agent combo without the agent now being checked,
					// keeping the previous choice when it is still offered.
					String agentToCheck = rightSide.getContentOfControl(dialog, Id);
					rightSide.resetControlProblem(dialog, Id);
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", agentToCheck, ";");
					CCombo comboReportToAgent = (CCombo)rightSide.getControl(dialog, "REPORTTOAGENT");
					String ReportToAgent = comboReportToAgent.getText();
					comboReportToAgent.removeAll();
					for (RepoAgent Agent : m_Agents) {
						if (agentToCheck.equals(Agent.m_szAgentName)) continue;
						comboReportToAgent.add(Agent.m_szAgentName);
						if (ReportToAgent.equals(Agent.m_szAgentName)) {
							comboReportToAgent.select(comboReportToAgent.getItemCount()-1);
						}
					}
					break;

				case "CONNECTTIMEOUT":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, Id, rightSide.getContentOfControl(dialog, Id), ";");
					break;

				case "PROCESSTOCHECK":
					String processToCheck = rightSide.getContentOfControl(dialog, Id);
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, Id, processToCheck, ";");
					boolean fIsCDCCandidate = false;
					ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get( Dashboard.getEnvironment().GroupId,
																				processToCheck,
																				"Input_Type",
																				 TimeStamp.getNowUTC());
					if (ProcessDefs != null && ProcessDefs.size() > 0) {
						// Input_Type FILE, CDC_NRT or PIPE makes the process a latency candidate
						// and enables the part-check box; other types enable that box only when
						// the cached definition's Function is CDC. A process that is not found
						// leaves the part-check box unchanged and latency disabled.
						switch (ProcessDefs.get(0).m_Properties.getProperty("Input_Type", "")) {
							case "FILE":
							case "CDC_NRT":
							case "PIPE":
								fIsCDCCandidate = true;
								rightSide.enableControl(dialog, "PROCESS_NOPARTCHECK", true);
								break;
							default:
								for (RepoProcessDef Process : m_ProcessDefs) {
									if (processToCheck.equals(Process.m_szProcessName)) {
										rightSide.enableControl( dialog,"PROCESS_NOPARTCHECK", Process.m_Properties.getProperty("Function", "").equals("CDC"));
									}
								}
						}
					}
					// Non-candidates lose a checked latency option before the control is disabled.
					if (!fIsCDCCandidate) {
						rightSide.setControlChecked( dialog, "PROCESS_LATENCY", false);
					}
					rightSide.enableControl(dialog, "PROCESS_LATENCY", fIsCDCCandidate);
					break;

				case "PROCESS_AUTOSTART":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "AUTOSTART", rightSide.isControlChecked(dialog, Id) ? "Y" : "", ";");
					break;

				case "PROCESS_NOPARTCHECK":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "NOPARTCHECK", rightSide.isControlChecked(dialog, Id) ? "Y" : "", ";");
					break;

				case "PROCESS_RESTART":
					boolean fRestartProcess = rightSide.isControlChecked(dialog, Id);
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "RESTART", fRestartProcess ? "Y" : "", ";");
					rightSide.enableControls( dialog, "PROCESS_RESTART_", fRestartProcess);
					rightSide.enableControl( dialog,"PROCESS_RESTART_PUSH", fRestartProcess, "no_start_20x20.png");
					break;

				case "PROCESS_RESTART_TEXT":
					// Sizes the text to its line count: lines are counted by '\n' and multiplied
					// by the height of "A". Example: two newlines give 3 lines, and with a height
					// of 15 the height hint becomes 45. The three expand items then recompute
					// their heights with -1.
					final Text smallEdit = (Text)e.widget;
					String text = smallEdit.getText();
					int lines = 1;
				    for (int i = 0; i < text.length(); i++) {
						char c = text.charAt(i);
						if (c=='\n') lines++;
					}
					GC gc = new GC(smallEdit);
					GridData gd = (GridData)smallEdit.getLayoutData();
					gd.heightHint = gc.stringExtent("A").y * lines;
					smallEdit.setLayoutData (gd);
					gc.dispose();
					settingsExpItem.setHeight(-1);
					repeatingExpItem.setHeight(-1);
					reportingExpItem.setHeight(-1);
					break;

				case "ACTIVENESS":
					// Index 0 clears INACTIVE and ACTIVEAT, 1 clears INACTIVE and REPEATAT (a
					// period allows only an interval) and enables auto start, 2 sets INACTIVE to
					// YES and clears the next-check time.
					int selected = ((CCombo)rightSide.getControl(dialog, Id)).getSelectionIndex();
					switch (selected) {
					case 0:
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "INACTIVE", "", ";");
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "ACTIVEAT", "", ";");
						rightSide.enableControls(dialog, "REPEAT", true);
						rightSide.enableControls(dialog, "ACTIVE_AT", false);
						rightSide.enableControl(activeAtPush, false, "calendar_20x20.png");
						rightSide.enableControl(dialog, "REPEATAT", true);
						rightSide.enableControl(dialog,"PROCESS_AUTOSTART", false);
						break;
					case 1:
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "INACTIVE", "", ";");
						rightSide.enableControls(dialog, "REPEAT", true);
						rightSide.enableControls(dialog, "ACTIVE_AT", true);
						rightSide.enableControl(activeAtPush, true, "calendar_20x20.png");
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATAT", "", ";");
						rightSide.enableControl(dialog, "REPEATAT", false);
						rightSide.enableControl(dialog,"PROCESS_AUTOSTART", true);
						break;
					case 2:
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "INACTIVE", "YES", ";");
						systemCheckWork.m_szNextCheck = "";
						rightSide.enableControls(dialog, "REPEAT", false);
						rightSide.enableControls(dialog, "ACTIVE_AT", false);
						rightSide.enableControl(activeAtPush, false, "calendar_20x20.png");
						rightSide.enableControl(dialog,"PROCESS_AUTOSTART", false);
						break;
					}
					// While the check stays active a schedule is guaranteed: with neither interval
					// nor times stored, 10 minutes is written and the controls reset to the
					// interval choice; otherwise the controls of the stored schedule are enabled.
					if (selected < 2) {
						String szRepeatEvery = getValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", ";");
						String szRepeatAt    = getValueParm(systemCheckWork.m_szCheckData, "REPEATAT", ";" );
						if (szRepeatEvery.isEmpty() && szRepeatAt.isEmpty()) {
							systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", "10m", ";");
							rightSide.setContentForControl(dialog, "REPEAT_NUM", "10");
							rightSide.setContentForControl(dialog, "REPEAT_MIN", true);
							rightSide.setControlChecked(dialog, "REPEATEVERY", true);
							rightSide.setControlChecked(dialog, "REPEATAT", false);
							rightSide.setContentForControl(dialog, "REPEAT_AT_TEXT", "");
						} else if (!szRepeatEvery.isEmpty()) {
							rightSide.enableControls(dialog, "REPEAT_AT", false);
							rightSide.enableControl(repeatAtPush, false, "calendar_20x20.png");
							rightSide.enableControls(dialog, "REPEAT_NUM", true);
						} else {
							rightSide.enableControls(dialog, "REPEAT_AT", true);
							rightSide.enableControl(repeatAtPush, true, "calendar_20x20.png");
							rightSide.enableControls(dialog, "REPEAT_NUM", false);
						}
					}
					break;

				case "REPEATEVERY":
					// Choosing the interval clears REPEATAT and flags the number box if no
					// interval is stored yet; choosing fixed times clears REPEATEVERY and the
					// delay flag and empties the number field. The REPEATAT case repeats this
					// logic, so events from either radio lead to the same state.
					if (rightSide.isControlChecked(dialog, "REPEATEVERY")) {
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATAT", "", ";");
						rightSide.enableControls(dialog, "REPEAT_AT", false);
						rightSide.enableControl(repeatAtPush, false, "calendar_20x20.png");
						rightSide.enableControls(dialog, "REPEAT_NUM", true);
						if (getValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", ";").isEmpty()) {
							rightSide.setControlProblem( dialog, "REPEAT_NUM_BOX",
													 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						}
						rightSide.setContentForControl(dialog, "REPEAT_AT_TEXT", "");
						break;
					}
					if (rightSide.isControlChecked(dialog, "REPEATAT")) {
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATEVERY", "", ";");
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATEDELAY", "", ";");
						rightSide.enableControls(dialog, "REPEAT_AT", true);
						rightSide.enableControl(repeatAtPush, true, "calendar_20x20.png");
						rightSide.enableControls(dialog, "REPEAT_NUM", false);
						rightSide.setContentForControl(dialog, "REPEAT_NUM", "");
						rightSide.resetControlProblem(dialog, "REPEAT_NUM_BOX");
					}
					break;

				case "REPORTWITHMAIL":
				case "REPEAT_AT_TEXT":
					final Text largeEdit = (Text)e.widget;
					text = largeEdit.getText();
					lines = 1;
				    for (int i = 0; i < text.length(); i++) {
						char c = text.charAt(i);
						if (c=='\n') lines++;
					}
					gc = new GC(largeEdit);
					gd = (GridData)largeEdit.getLayoutData();
					gd.heightHint = gc.stringExtent("A").y * lines;
					largeEdit.setLayoutData (gd);
					gc.dispose();
					settingsExpItem.setHeight(-1);
					repeatingExpItem.setHeight(-1);
					reportingExpItem.setHeight(-1);
					break;

				case "REPEAT_NUM":
					// Builds REPEATEVERY from the number and the checked unit radio. Example: 90
					// with minutes gives "90m", shown as '1 hour, 30 minutes'. Zero with the field
					// disabled clears REPEATEVERY; zero with it enabled is flagged. With no unit
					// radio checked, minutes is checked and the handler returns without storing.
					String szRepeat = rightSide.getContentOfControl(dialog, "REPEAT_NUM");
					int nRepeat = AgentCommunication.parseInt(szRepeat);
					if (nRepeat == 0) {
						rightSide.setContentForControl(dialog, "REPEAT_TEXT", "");
						if (!rightSide.isControlEnabled(dialog, "REPEAT_NUM")) {
							systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", "", ";");
							break;
						}
						rightSide.setControlProblem( dialog, "REPEAT_NUM_BOX",
												 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						break;
					}
					rightSide.resetControlProblem(dialog, "REPEAT_NUM_BOX");
					szRepeat = Integer.toString(nRepeat);
					if (rightSide.isControlChecked(dialog, "REPEAT_NUM_SEC")) {
						szRepeat = szRepeat + "s";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_MIN")) {
						szRepeat = szRepeat + "m";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_HOUR")) {
						szRepeat = szRepeat + "h";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_DAY")) {
						szRepeat = szRepeat + "d";
					} else {
						rightSide.setControlChecked(dialog, "REPEAT_NUM_MIN", true);
						return;
					}
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", szRepeat, ";");
					rightSide.setContentForControl(dialog, "REPEAT_NUM_TEXT", formatRepeatText(szRepeat));
					break;

				case "REPEAT_NUM_SEC":
				case "REPEAT_NUM_MIN":
				case "REPEAT_NUM_HOUR":
				case "REPEAT_NUM_DAY":
					// A unit change repeats the number-change conversion above with the current
					// field value.
					szRepeat = rightSide.getContentOfControl(dialog, "REPEAT_NUM");
					nRepeat = AgentCommunication.parseInt(szRepeat);
					if (nRepeat == 0) {
						rightSide.setContentForControl(dialog, "REPEAT_TEXT", "");
						if (!rightSide.isControlEnabled(dialog, "REPEAT_NUM")) {
							systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", "", ";");
							break;
						}
						rightSide.setControlProblem( dialog, "REPEAT_NUM_BOX",
												 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						break;
					}
					rightSide.resetControlProblem(dialog, "REPEAT_NUM_BOX");
					szRepeat = Integer.toString(nRepeat);
					if (rightSide.isControlChecked(dialog, "REPEAT_NUM_SEC")) {
						szRepeat = szRepeat + "s";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_MIN")) {
						szRepeat = szRepeat + "m";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_HOUR")) {
						szRepeat = szRepeat + "h";
					} else if (rightSide.isControlChecked(dialog, "REPEAT_NUM_DAY")) {
						szRepeat = szRepeat + "d";
					} else {
						rightSide.setControlChecked(dialog, "REPEAT_NUM_MIN", true);
						return;
					}
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", szRepeat, ";");
					rightSide.setContentForControl(dialog, "REPEAT_NUM_TEXT", formatRepeatText(szRepeat));
					break;

				case "REPEAT_NUM_DELAY":
					// The delay flag is stored as Y or N; switching to fixed times clears it to an
					// empty value.
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPEATEDELAY", rightSide.isControlChecked(dialog, Id) ? "Y" : "N", ";");
					break;

				case "REPEATAT":
					if (rightSide.isControlChecked(dialog, "REPEATEVERY")) {
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATAT", "", ";");
						rightSide.enableControls(dialog, "REPEAT_AT", false);
						rightSide.enableControl(repeatAtPush, false, "calendar_20x20.png");
						rightSide.enableControls(dialog, "REPEAT_NUM", true);
						if (getValueParm(systemCheckWork.m_szCheckData, "REPEATEVERY", ";").isEmpty()) {
							rightSide.setControlProblem( dialog, "REPEAT_NUM_BOX",
													 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						}
						rightSide.setContentForControl(dialog, "REPEAT_AT_TEXT", "");
						break;
					}
					if (rightSide.isControlChecked(dialog, "REPEATAT")) {
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATEVERY", "", ";");
						systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPEATEDELAY", "", ";");
						rightSide.enableControls(dialog, "REPEAT_AT", true);
						rightSide.enableControl(repeatAtPush, true, "calendar_20x20.png");
						rightSide.enableControls(dialog, "REPEAT_NUM", false);
						rightSide.setContentForControl(dialog, "REPEAT_NUM", "");
						rightSide.resetControlProblem(dialog, "REPEAT_NUM_BOX");
					}
					break;

				case "PROCESS_LATENCY":
					// Checking latency enables its controls and flags the box if no value is
					// stored; unchecking clears flag and number, and the fall-through below then
					// empties LATENCY because the field is disabled.
					rightSide.enableControls(dialog, "LATENCY_NUM", rightSide.isControlChecked(dialog, Id));
					if (rightSide.isControlChecked(dialog, Id)) {
						if (getValueParm(systemCheckWork.m_szCheckData, "LATENCY", ";").isEmpty()) {
							rightSide.setControlProblem( dialog, "LATENCY_BOX",
													 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						}
					} else {
						rightSide.resetControlProblem(dialog, "LATENCY_BOX");
						rightSide.setContentForControl(dialog, "LATENCY_NUM", "");
					}
					// The latency value is evaluated as well

				case "LATENCY_NUM":
					// Same number-plus-unit conversion as the interval, but only seconds and
					// minutes; with no unit radio checked, seconds is checked and nothing is
					// stored.
					szRepeat = rightSide.getContentOfControl(dialog, "LATENCY_NUM");
					nRepeat = AgentCommunication.parseInt(szRepeat);
					if (nRepeat == 0) {
						if (!rightSide.isControlEnabled(dialog, "LATENCY_NUM")) {
							systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "LATENCY", "", ";");
							break;
						}
						rightSide.setControlProblem( dialog, "LATENCY_BOX",
												 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						break;
					}
					rightSide.resetControlProblem(dialog, "LATENCY_BOX");
					szRepeat = Integer.toString(nRepeat);
					if (rightSide.isControlChecked(dialog, "LATENCY_NUM_SEC")) {
						szRepeat = szRepeat + "s";
					} else if (rightSide.isControlChecked(dialog, "LATENCY_NUM_MIN")) {
						szRepeat = szRepeat + "m";
					} else {
						rightSide.setControlChecked(dialog, "LATENCY_NUM_SEC", true);
						return;
					}
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "LATENCY", szRepeat, ";");
					break;

				case "LATENCY_NUM_SEC":
				case "LATENCY_NUM_MIN":
				case "LATENCY_NUM_HOUR":

					szRepeat = rightSide.getContentOfControl(dialog, "LATENCY_NUM");
					nRepeat = AgentCommunication.parseInt(szRepeat);
					if (nRepeat == 0) {
						if (!rightSide.isControlEnabled(dialog, "LATENCY_NUM")) {
							systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "LATENCY", "", ";");
							break;
						}
						rightSide.setControlProblem( dialog, "LATENCY_BOX",
												 Dashboard.getEnvironment().Lang.GetText("The value must be greater 0."));
						break;
					}
					rightSide.resetControlProblem(dialog, "LATENCY_BOX");
					szRepeat = Integer.toString(nRepeat);
					if (rightSide.isControlChecked(dialog, "LATENCY_NUM_SEC")) {
						szRepeat = szRepeat + "s";
					} else if (rightSide.isControlChecked(dialog, "LATENCY_NUM_MIN")) {
						szRepeat = szRepeat + "m";
					} else {
						rightSide.setControlChecked(dialog, "LATENCY_NUM_SEC", true);
						return;
					}
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "LATENCY", szRepeat, ";");
					break;

				case "REPORTTOAGENT":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, Id, rightSide.getContentOfControl(dialog, Id), ";");
					break;

				case "REPORTTOAGENT_CHECK":
					// Unchecking clears the stored agent; checking auto-selects when only one
					// agent is offered.
					rightSide.enableControl(dialog, "REPORTTOAGENT", rightSide.isControlChecked(dialog, Id));
					if (!rightSide.isControlChecked(dialog, Id)) {
						rightSide.setContentForControl(dialog, "REPORTTOAGENT", "");
						systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPORTTOAGENT", "", ";");
						break;
					}
					comboReportToAgent = (CCombo)rightSide.getControl(dialog, "REPORTTOAGENT");
					if (comboReportToAgent.getItemCount() == 1) {
						comboReportToAgent.select(0);
						systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPORTTOAGENT", comboReportToAgent.getText(), ";");
					}
					break;

				case "REPORTTOFILE_CHECK":
					// Unchecking empties the file name and its keyword; the push follows the box.
					rightSide.enableControl(dialog, "REPORTTOFILE", rightSide.isControlChecked(dialog, Id));
					rightSide.enableControl(dialog, "REPORTTOFILE_PUSH", rightSide.isControlChecked(dialog, Id), "file_20x20.png");
					if (!rightSide.isControlChecked(dialog, Id)) {
						rightSide.setContentForControl(dialog, "REPORTTOFILE", "");
						systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPORTTOFILE", "", ";");
					}
					break;

				case "REPORTTOFILE":
					systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, Id, rightSide.getContentOfControl(dialog, Id), ";");
					break;

				case "REPORTWITHMAIL_CHECK":
					rightSide.enableControl(dialog, "REPORTWITHMAIL", rightSide.isControlChecked(dialog, Id));
					rightSide.enableControl(dialog, "REPORTWITHMAIL_PUSH", rightSide.isControlChecked(dialog, Id), "message_20x20.png");
					if (!rightSide.isControlChecked(dialog, Id)) {
						rightSide.setContentForControl(dialog, "REPORTWITHMAIL", "");
						systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "REPORTWITHMAIL", "", ";");
						break;
					}
					// Checking the box opens the mail editor at once and stores its result, which
					// is the unchanged input on Cancel.
					String szReportWithMail = defineMailText (rightSide, systemCheckWork.m_szCheckData);
					systemCheckWork.m_szCheckData = setValueParm( systemCheckWork.m_szCheckData, "REPORTWITHMAIL", szReportWithMail, ";");
					rightSide.setContentForControl( dialog, "REPORTWITHMAIL", formatMailText(szReportWithMail));
					break;

				case "Refresh":
					// Reloads the row and updates the timestamps, problem highlighting and tree
					// icon, then appends log entries newer than the top table row. A deleted row
					// is handled as in Save. Returns at the end, so the validation tail and dirty
					// marker stay as they were.
					ArrayList <RepoSystemCheck> systemChecks = RepoSystemCheck.get( systemCheckWork.m_szGroupId,
														systemCheckWork.m_nCheckId,
														systemCheckWork.m_szValidFrom);

			        if (systemChecks == null) return;

			        if (systemChecks.size() == 0) {
						MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.OK | SWT.ICON_ERROR);
						messageBox.setText( Dashboard.ProductName);
						messageBox.setMessage( Dashboard.getEnvironment().Lang.GetText("The check entry is not there anymore"));
						messageBox.open();
						if (!dialog.equals(rightSide.rightView)) {
							rightSide.removeDialog( dialog);
						} else {
							systemCheckItem.dispose();
							Dashboard.getEnvironment().mainRightSide.InitRightSide();
						}
			        	return;
					}

			        RepoSystemCheck systemCheck = systemChecks.get(0);

			        labelLast.setText(formatTimestamp(systemCheck.m_szLastCheck));
			        labelProblem.setText(formatTimestamp(systemCheck.m_szLastProblem));
			        labelProblem.setData("TST", systemCheck.m_szLastProblem);
			        labelNext.setText(formatTimestamp(systemCheck.m_szNextCheck));

					if (!systemCheck.m_szLastProblem.isEmpty() && !systemCheck.m_szLastProblem.startsWith("0000")
							  && systemCheck.m_szLastProblem.compareTo(systemCheck.m_szLastCheck) == 0) {
						labelProblem.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
						rightSide.setImageToControl(showProblemPush, "alert_red_20x20.png", 20);
					} else {
					  	rightSide.enableControl( showProblemPush, !systemCheck.m_szLastProblem.isEmpty() && !systemCheck.m_szLastProblem.startsWith("0000"), "alert_20x20.png");
				  		labelProblem.setForeground(null);
					}

					// The top row's 'TST' counts as the newest shown entry; with an empty table
					// everything is loaded.
					String lstTst = "";
					if (table.getItemCount() > 0) {
						lstTst = (String)table.getItem(0).getData( "TST");
					}
					if (lstTst == null) lstTst = "";

					ArrayList<RepoSystemCheckLog> systemCheckLogs = RepoSystemCheckLog.getEntriesSince( systemCheckWork.m_nCheckId, lstTst);

					if (systemCheckLogs != null && systemCheckLogs.size() != 0) {
						rightSide.hideControl( dialog, "NOENTRIES");
						rightSide.showControl( table);
						// With a timestamp passed, the first returned entry is taken as the row
						// already shown and skipped; with none, every entry is added.
						int nFirst = lstTst.isEmpty() ? 0 : 1;
						if (systemCheckLogs.size() > nFirst) {
							for (int i = nFirst; i < systemCheckLogs.size(); i++) {
								RepoSystemCheckLog systemCheckLogEntry = systemCheckLogs.get(i);
								TableItem tableItem = rightSide.MakeTableItem(	table, SWT.NONE, SWT.NONE,
																				new String[] { formatTimestamp(systemCheckLogEntry.m_szEntryTime),
																							   String.format(" %08X", systemCheckLogEntry.m_nReturnCode),
																							   systemCheckLogEntry.m_szErrorMessage});
								tableItem.setImage(3, delImage);
								rightSide.addTableItemToolTip(table, tableItem, 3, Dashboard.getEnvironment().Lang.GetText("Delete this and older entries"));
								tableItem.setData("TST", systemCheckLogEntry.m_szEntryTime);
							}
						}
					} else {
						rightSide.showControl( dialog, "NOENTRIES");
						rightSide.hideControl( table);
					}

					logExpItem.setHeight(-1);

					// Adapt icon
					if (systemCheckItem != null) {
						if (getValueParm(systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES")) {
							Dashboard.getEnvironment().mainRightSide.setImageToTreeItem( systemCheckItem, "alert_16x16.png", currEnv.treeIconSize, true);
						} else if ( !systemCheck.m_szLastProblem.isEmpty() && !systemCheck.m_szLastProblem.startsWith("0000")
							 	  && systemCheck.m_szLastProblem.compareTo(systemCheck.m_szLastCheck) == 0) {
							Dashboard.getEnvironment().mainRightSide.setImageToTreeItem( systemCheckItem, "alert_red_16x16.png", currEnv.treeIconSize);
						}else {
							Dashboard.getEnvironment().mainRightSide.setImageToTreeItem( systemCheckItem, "alert_16x16.png", currEnv.treeIconSize);
						}
					}

					return;

				default:
					break;
				}

				// Validation tail: the checking agent is always required, and the resource of the
				// current type is required for AGENT, TARGET and PROCESS.
				rightSide.setControlProblem( dialog, "CHECKINGAGENT",
											 rightSide.getContentOfControl(dialog, "CHECKINGAGENT").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please select the agent to perform the check."));
				switch (cType) {
				case "AGENT":
					rightSide.setControlProblem( dialog, "AGENTTOCHECK",
												 rightSide.getContentOfControl(dialog, "AGENTTOCHECK").isEmpty(),
												 Dashboard.getEnvironment().Lang.GetText("Please select the agent that is to be checked."));
					break;
				case "TARGET":
					rightSide.setControlProblem( dialog, "TARGETTOCHECK",
												 rightSide.getContentOfControl(dialog, "TARGETTOCHECK").isEmpty(),
												 Dashboard.getEnvironment().Lang.GetText("Please select the output target that is to be checked."));
					break;
				case "PROCESS":
					rightSide.setControlProblem( dialog, "PROCESSTOCHECK",
												 rightSide.getContentOfControl(dialog, "PROCESSTOCHECK").isEmpty(),
												 Dashboard.getEnvironment().Lang.GetText("Please select the process that is to be checked."));
					break;
				}

				// The period and fixed-time texts are required only while their text controls are
				// enabled.
				rightSide.setControlProblem( dialog, "ACTIVEAT_PUSH",
											 rightSide.isControlEnabled( dialog, "ACTIVE_AT_TEXT") &&
											 rightSide.getContentOfControl( dialog, "ACTIVE_AT_TEXT").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please set the time period of the check."));
				rightSide.setControlProblem( dialog, "REPEATAT_PUSH",
											 rightSide.isControlEnabled( dialog, "REPEAT_AT_TEXT") &&
											 rightSide.getContentOfControl( dialog, "REPEAT_AT_TEXT").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please set the time for the check."));

				// Each reporting channel that is checked needs its value: an agent, a file name or
				// a mail text.
				rightSide.setControlProblem( dialog, "REPORTTOAGENT",
											 rightSide.isControlChecked(dialog, "REPORTTOAGENT_CHECK") &&
											 rightSide.getContentOfControl(dialog, "REPORTTOAGENT").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please set agent for logging the problem."));
				rightSide.setControlProblem( dialog, "REPORTTOFILE",
											 rightSide.isControlChecked(dialog, "REPORTTOFILE_CHECK") &&
											 rightSide.getContentOfControl(dialog, "REPORTTOFILE").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please define the file name for logging the problem."));
				rightSide.setControlProblem( dialog, "REPORTWITHMAIL_PUSH",
											 rightSide.isControlChecked(dialog, "REPORTWITHMAIL_CHECK") &&
											 rightSide.getContentOfControl(dialog, "REPORTWITHMAIL").isEmpty(),
											 Dashboard.getEnvironment().Lang.GetText("Please define the mail text that should be sent to report the problem."));

				if (!cdSave.equals(systemCheckWork.m_szCheckData)) {
					Dashboard.WriteTrace( "CheckData now: " + systemCheckWork.m_szCheckData);
				}

				// Save is enabled only without problems and with check data differing from
				// systemCheckIn.
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems( dialog) && !systemCheckIn.m_szCheckData.equals(systemCheckWork.m_szCheckData));

				// The tree records the item as dirty while unsaved changes exist; a null item
				// (sub-dialog) clears the marker.
				if (!systemCheckIn.m_szCheckData.equals(systemCheckWork.m_szCheckData)) {
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = systemCheckItem;
				} else {
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
				}
			}
		});

		// Synthetic events run the handler once for controls whose state depends on others: a
		// Selection on the process combo applies the process-dependent enabling, and Modify events
		// on the multi-line texts size them. Controls that this check type does not create are
		// skipped where getControl returns null.
		Event event = new Event();
		event.widget = rightSide.getControl(dialog, "PROCESSTOCHECK");
		if (event.widget != null) {
			event.widget.notifyListeners(SWT.Selection, event);
		}

		event.widget = rightSide.getControl(dialog, "PROCESS_RESTART_TEXT");
		if (event.widget != null) {
			event.widget.notifyListeners(SWT.Modify, event);
		}

		event.widget = repeatAtText;
		event.widget.notifyListeners(SWT.Modify, event);

		event.widget = textReportWithMail;
		event.widget.notifyListeners(SWT.Modify, event);
	}

	/**
	 * Builds one sentence from an ACTIVEAT value with the keys STARTDAY, STARTTIME, ENDDAY and
	 * ENDTIME; empty input gives empty output. Day codes starting with W are weekdays; others are
	 * days of the month, either ML0, ML1, ML2 for last, second-last and third-last day or a number
	 * printed with a dot. Example with untranslated texts: WMO 08:00 to WFR 17:00 gives 'From
	 * Monday timely at 08:00 until Friday timely at 17:00'.
	 */
	private String formatActiveAt(String szActiveText) {
		String szActiveOut = "";
		String szStartDay, szStartTime;
		String szEndDay, szEndTime;
		
		if(szActiveText.isEmpty())
			return szActiveOut;
		
		szStartDay = this.getValueParm(szActiveText, "STARTDAY", ";");
		szStartTime = this.getValueParm(szActiveText, "STARTTIME", ";");
		szEndDay = this.getValueParm(szActiveText, "ENDDAY", ";");
		szEndTime = this.getValueParm(szActiveText, "ENDTIME", ";");

		// The period kind is taken from STARTDAY alone; ENDDAY is read with the same kind of
		// codes.
		if(szStartDay.startsWith("W")) { // Wxyz
			szActiveOut = Dashboard.getEnvironment().Lang.GetText("From", new Object[]{}) + " ";
			switch(szStartDay) {
			case "WMO":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Monday", new Object[]{});
				break;
			case "WTU":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Tuesday", new Object[]{});
				break;
			case "WED":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Wednesday", new Object[]{});
				break;
			case "WTH":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Thursday", new Object[]{});
				break;
			case "WFR":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Friday", new Object[]{});
				break;
			case "WSA":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Saturday", new Object[]{});
				break;
			case "WSU":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Sunday", new Object[]{});
				break;
			}
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szStartTime; 
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("until", new Object[]{}) + " "; 
			switch(szEndDay) {
			case "WMO":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Monday", new Object[]{});
				break;
			case "WTU":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Tuesday", new Object[]{});
				break;
			case "WED":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Wednesday", new Object[]{});
				break;
			case "WTH":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Thursday", new Object[]{});
				break;
			case "WFR":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Friday", new Object[]{});
				break;
			case "WSA":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Saturday", new Object[]{});
				break;
			case "WSU":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Sunday", new Object[]{});
				break;
			}
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szEndTime; 
		} else { // M123
			// Example with untranslated texts: STARTDAY 1 and ENDDAY ML0 give 'From 1. of the
			// month timely at ... until Last day of the month timely at ...'.
			szActiveOut = Dashboard.getEnvironment().Lang.GetText("From", new Object[]{}) + " ";
			switch(szStartDay) {
			case "ML0":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Last day", new Object[]{});
				break;
			case "ML1":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Second last day", new Object[]{});
				break;
			case "ML2":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Third last day", new Object[]{});
				break;
			default:
				szActiveOut += szStartDay + ".";
				break;
			}
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{}); 
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szStartTime; 
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("until", new Object[]{}) + " "; 
			switch(szEndDay) {
			case "ML0":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Last day", new Object[]{});
				break;
			case "ML1":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Second last day", new Object[]{});
				break;
			case "ML2":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Third last day", new Object[]{});
				break;
			default:
				szActiveOut += szEndDay + ".";
				break;
			}
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{}); 
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szEndTime; 
		}

		return szActiveOut;
	}

	/**
	 * Rewrites a large interval in the next bigger unit: 60 or more seconds as minutes and
	 * seconds, 60 or more minutes as hours and minutes, 24 or more hours as days and hours.
	 * Smaller values and day intervals give an empty string. Units are tested with contains in the
	 * order s, m, h. Examples: 90s gives '1 minute, 30 seconds', 120m gives '2 hours', 49h gives
	 * '2 days, 1 hour'.
	 */
	private String formatRepeatText(String szRepeat) {
		int nRepeat = AgentCommunication.parseInt(szRepeat);
		String szRepeatOut = "";
		
        if(szRepeat.contains("s") && nRepeat > 59) {
            if((nRepeat / 60) > 1)
                szRepeatOut = (nRepeat / 60) + " " + Dashboard.getEnvironment().Lang.GetText("minutes", new Object[]{});
            else
                szRepeatOut = "1 " + Dashboard.getEnvironment().Lang.GetText("minute", new Object[]{});
            if((nRepeat % 60) > 1)
                szRepeatOut += ", " + (nRepeat % 60) + " " + Dashboard.getEnvironment().Lang.GetText("seconds", new Object[]{});
            else if((nRepeat % 60) == 1)
                szRepeatOut += ", 1 " + Dashboard.getEnvironment().Lang.GetText("second", new Object[]{});
            return szRepeatOut;
        }
        if(szRepeat.contains("m") && nRepeat > 59) {
            if((nRepeat / 60) > 1)
                szRepeatOut = (nRepeat / 60) + " " + Dashboard.getEnvironment().Lang.GetText("hours", new Object[]{});
            else
                szRepeatOut = "1 " + Dashboard.getEnvironment().Lang.GetText("hour", new Object[]{});
            if((nRepeat % 60) > 1)
                szRepeatOut += ", " + (nRepeat % 60) + " " + Dashboard.getEnvironment().Lang.GetText("minutes", new Object[]{});
            else if((nRepeat % 60) == 1)
                szRepeatOut += ", 1 " + Dashboard.getEnvironment().Lang.GetText("minute", new Object[]{});
            return szRepeatOut;
        }
        if(szRepeat.contains("h") && nRepeat > 23) {
            if((nRepeat / 24) > 1)
                szRepeatOut = (nRepeat / 24) + " " + Dashboard.getEnvironment().Lang.GetText("days", new Object[]{});
            else
                szRepeatOut = (nRepeat / 24) + " " + Dashboard.getEnvironment().Lang.GetText("day", new Object[]{});
            if((nRepeat % 24) > 1)
                szRepeatOut += ", " + (nRepeat % 24) + " " + Dashboard.getEnvironment().Lang.GetText("hours", new Object[]{});
            else if((nRepeat % 24) == 1)
                szRepeatOut += ", 1 " + Dashboard.getEnvironment().Lang.GetText("hour", new Object[]{});
            return szRepeatOut;
        }
        
        return szRepeatOut;
	}

	/**
	 * Turns a REPEATAT value into display text. Weekday values list each set day with its time;
	 * from Thursday on, a line break follows every third entry. Example: Monday, Tuesday, Thursday
	 * and Friday give 'Monday timely at ..., Tuesday timely at ..., Thursday timely at ...' and
	 * Friday on the next line. Month values put each set day on its own line. Values starting with
	 * neither W nor M give "".
	 */
	private String formatRepeatAt(String szRepeatAt) {
		String szOut = "";
		String szDayModified = "";
		int nNumberRepeat = 0;
		
		if(szRepeatAt.startsWith("W")) { // Wxyz
			szDayModified = this.getValueParm(szRepeatAt, "WMO", ";");
			if(!szDayModified.isEmpty()) {
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("Monday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
				nNumberRepeat++;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WTU", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat > 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Tuesday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WED", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat > 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Wednesday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			// From here the separator uses the entry count modulo 3, so after three entries the
			// next one starts a new line.
			szDayModified = this.getValueParm(szRepeatAt, "WTH", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat % 3 != 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Thursday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WFR", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat % 3 != 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Friday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WSA", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat % 3 != 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Saturday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WSU", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat % 3 != 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Sunday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
		} else if(szRepeatAt.startsWith("M")) { // M123
			szDayModified = this.getValueParm(szRepeatAt, "MF1", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("First day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "MF2", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Second day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "MF3", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Third day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "M15", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Middle of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "ML2", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Third last day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "ML1", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Second last day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "ML0", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Last day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
		}
		
		// Every entry carries one leading separator character (a space for Monday, a newline for
		// the first other entry), so cutting the first character removes it.
		if(!szOut.isEmpty())
			szOut = szOut.substring(1);
		
		return szOut;
	}

	/**
	 * Display form of a REPORTWITHMAIL value: each '#', the separator between the mail keywords,
	 * becomes a line break so each keyword shows on its own line; <break> appears as a space and
	 * <apost> as an apostrophe.
	 */
	private String formatMailText(String szMailText) {
		szMailText = szMailText.replace("<break>", " ");
		szMailText = szMailText.replace("<apost>", "'");
		szMailText = szMailText.replace("#", "\r\n");
				
		return szMailText;
	}

	/**
	 * Formats a repository timestamp for display. Characters 0-3 are the year, 5-6 the month, 8-9
	 * the day and 11-18 the time, whose dots become colons. German texts put day, month name and
	 * year; others month name, day and year. Both end with 'timely at' and the time. Empty values
	 * and values starting with "0000" show 'n/a'.
	 */
	private String formatTimestamp(String szTimestamp) {
		String szConvertedResult;
		String szTime;
		String szMonth;
		
		if(szTimestamp.isEmpty() || szTimestamp.startsWith("0000")) {
			szConvertedResult = "n/a";
		} else {
			szTime = szTimestamp.substring(11, 19).replace(".", ":");
			if(Dashboard.getEnvironment().szLanguage.equals("german")) {
				szConvertedResult = AgentCommunication.parseInt(szTimestamp.substring(8, 10)) + ". ";
				// GetMonth is zero-based, so month digits 03 call GetMonth(2); day digits 05 print
				// as 5 because the day is parsed as a number.
				szMonth = Dashboard.getEnvironment().Lang.GetMonth(AgentCommunication.parseInt(szTimestamp.substring(5, 7)) - 1); 
				szConvertedResult += szMonth + " ";
				szConvertedResult += szTimestamp.substring(0, 4);
			} else {
				szMonth = Dashboard.getEnvironment().Lang.GetMonth(AgentCommunication.parseInt(szTimestamp.substring(5, 7)) - 1); 
				szConvertedResult = szMonth + " ";
				szConvertedResult += AgentCommunication.parseInt(szTimestamp.substring(8, 10)) + ", ";
				szConvertedResult += szTimestamp.substring(0, 4);
			}
			szConvertedResult += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szTime;
		}
		
		return szConvertedResult;
	}

	/**
	 * Explains a RESTARTEXCEPTIONS value of comma-separated 'code(runs)' entries, one line per
	 * entry. Example: 'TCS0042(3),TCS0100(1)' gives a line for TCS0042 with the count parsed from
	 * '3)' and a line for TCS0100 using the singular 'on the last run'. Empty input gives the 'No
	 * exceptions defined' text.
	 */
	private String formatRestartExceptions (String exceptions) {
		if (exceptions.isEmpty()) {
			return Dashboard.getEnvironment().Lang.GetText("No exceptions defined");
		}
		String explain = Dashboard.getEnvironment().Lang.GetText("No restart, if process terminated with:") + "\n";
		List<String> RCs = Arrays.asList(exceptions.split(Pattern.quote(",")));
		if (RCs != null && RCs.size() > 0) {
			for (String RC : RCs) {
				if (RC.isEmpty()) {
					continue;
				}
				// entries look like "code(runs)"
				int runs = 0;
				int pos = RC.indexOf('(');
				// pos > 0 means a '(' after at least one code character; an entry without '('
				// keeps its whole text as code, runs stays 0 and the plural wording is used with
				// 0.
				if (pos > 0 && pos < RC.length()) {
					runs = AgentCommunication.parseInt(RC.substring(pos+1));
				}
				if (pos >= 0) {
					RC = RC.substring(0, pos);
				}
				explain += " - " + Dashboard.getEnvironment().Lang.GetText("Error code") + " " + RC + " ";
				if (runs == 1) {
					explain += Dashboard.getEnvironment().Lang.GetText("on the last run") + "\n";
				}
				else {
					explain += Dashboard.getEnvironment().Lang.GetText("on the last %d runs", runs) + "\n";
				}
			}
			// The closing explanation is optional per language: when its text is blank, the last
			// newline is cut instead.
			String tail = Dashboard.getEnvironment().Lang.GetText("ProcessExceptionExplainEnd").trim();
			if (tail.isEmpty()) {
				explain = explain.substring(0, explain.length() - 1);
			} else {
				explain += tail;
			}
		}
		return explain;
	}

	/**
	 * Modal-style editor for the active period: either a weekday range or a range of days of the
	 * month, each with start and end times. It returns the new ACTIVEAT value after the dialog
	 * closes, or the input unchanged on Cancel. The kind already stored decides which radio starts
	 * checked and which controls start enabled.
	 */
	private String defineActivePeriod(RightSide rightSide, String activeAtIn) {
		CLabel okButton;
		// Weekday codes in combo order, so a combo index maps straight to the stored code: index 0
		// is WMO, index 6 WSU.
		String [] weekdayIds = {"WMO", "WTU", "WED", "WTH", "WFR", "WSA", "WSU"};
		String [] weekdayNames = {Dashboard.getEnvironment().Lang.GetText("Monday"),
				Dashboard.getEnvironment().Lang.GetText("Tuesday"),
				Dashboard.getEnvironment().Lang.GetText("Wednesday"),
				Dashboard.getEnvironment().Lang.GetText("Thursday"),
				Dashboard.getEnvironment().Lang.GetText("Friday"),
				Dashboard.getEnvironment().Lang.GetText("Saturday"),
				Dashboard.getEnvironment().Lang.GetText("Sunday")};
		Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(3);			
		rightSide.MakeHeader (dialog, 
				Dashboard.getEnvironment().Lang.GetText("Set active period for check"), 4); 
		rightSide.MakeLine(dialog, 3); 

		rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("Based on weekdays"), 1, true, "RWEEK");
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		Composite container = rightSide.MakeGroup(dialog, 0, new GridLayout(2, true), 0);
		// The start combo defaults to index 0 (Monday), the end combo below to index 6 (Sunday),
		// when nothing matches.
		CCombo comboWeekdayStart = rightSide.MakeCombo(container, weekdayNames, SWT.READ_ONLY, 0, "WSTARTDAY", 100);
		String startDay = getValueParm(activeAtIn, "STARTDAY", ";"); 
		switch (startDay) {
		case "WMO": comboWeekdayStart.select(0); break;
		case "WTU": comboWeekdayStart.select(1); break;
		case "WED": comboWeekdayStart.select(2); break;
		case "WTH": comboWeekdayStart.select(3); break;
		case "WFR": comboWeekdayStart.select(4); break;
		case "WSA": comboWeekdayStart.select(5); break;
		case "WSU": comboWeekdayStart.select(6); break;
		}
		DateTime time = new DateTime(container, SWT.TIME | SWT.SHORT);
		// The DateTime controls get their Id as plain data, so the modify handler sees them under
		// WSTARTTIME, WENDTIME, MSTARTTIME and MENDTIME like the other controls.
		time.setData("WSTARTTIME");
		// Stored times go to the weekday controls only for a weekday period; otherwise they start
		// at 00:00 and 23:59. The month controls below use the opposite test.
		if (startDay.startsWith("W")) {
			rightSide.setContentForControl (time, getValueParm(activeAtIn, "STARTTIME", ";", "00:00")); 
		} else {
			rightSide.setContentForControl (time, "00:00");
		}
		rightSide.MakeFiller(dialog);
		container = rightSide.MakeGroup(dialog, 0, new GridLayout(2, true), 0);
		CCombo comboWeekdayEnd = rightSide.MakeCombo(container, weekdayNames, SWT.READ_ONLY, 6, "WENDDAY", 100);
		switch (getValueParm(activeAtIn, "ENDDAY", ";")) {
		case "WMO": comboWeekdayEnd.select(0); break;
		case "WTU": comboWeekdayEnd.select(1); break;
		case "WED": comboWeekdayEnd.select(2); break;
		case "WTH": comboWeekdayEnd.select(3); break;
		case "WFR": comboWeekdayEnd.select(4); break;
		case "WSA": comboWeekdayEnd.select(5); break;
		case "WSU": comboWeekdayEnd.select(6); break;
		}		
		time = new DateTime(container, SWT.TIME | SWT.SHORT);
		time.setData("WENDTIME");
		if (startDay.startsWith("W")) {
			rightSide.setContentForControl (time, getValueParm(activeAtIn, "ENDTIME", ";", "23:59")); 
		} else {
			rightSide.setContentForControl (time, "23:59");
		}
		rightSide.setControlChecked(dialog, "RWEEK", startDay.startsWith("W")); 
		// Controls whose Id starts with W are usable for a weekday period or when nothing is
		// stored yet; the month controls follow the same rule for a month period.
		rightSide.enableControls(dialog, "W", startDay.startsWith("W") || activeAtIn.isEmpty()); 

		rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("Based on days of month"), 1, true, "RMONTH");
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		container = rightSide.MakeGroup(dialog, 0, new GridLayout(2, true), 0);
		CCombo comboMonthDayStart = rightSide.MakeCombo(container, null, SWT.READ_ONLY, 0, "MSTARTDAY", 100);
		// Each day combo holds 31 numbered entries followed by the three last-day entries, 34 in
		// all, so index 31 is ML2, 32 ML1 and 33 ML0. A stored number n selects index n-1, so "15"
		// selects '15.'.
		for (int dayNumber = 1; dayNumber <= 31; dayNumber++) {
			comboMonthDayStart.add(dayNumber + ".");
		}
		// ML0 = last day, ML1 = second last day, ML2 = third last day
		comboMonthDayStart.add(Dashboard.getEnvironment().Lang.GetText("Third last day"));
		comboMonthDayStart.add(Dashboard.getEnvironment().Lang.GetText("Second last day"));
		comboMonthDayStart.add(Dashboard.getEnvironment().Lang.GetText("Last day"));
		String monthStartDay = getValueParm(activeAtIn, "STARTDAY", ";");
		if (monthStartDay.equals("ML0")) {
			comboMonthDayStart.select(comboMonthDayStart.getItemCount() - 1);
		} else if (monthStartDay.equals("ML1")) {
			comboMonthDayStart.select(comboMonthDayStart.getItemCount() - 2);
		} else if (monthStartDay.equals("ML2")) {
			comboMonthDayStart.select(comboMonthDayStart.getItemCount() - 3);
		} else if (monthStartDay.isEmpty()) {
			comboMonthDayStart.select(0);
		} else {
			comboMonthDayStart.select(AgentCommunication.parseInt(monthStartDay) - 1);
		}
		time = new DateTime(container, SWT.TIME | SWT.SHORT);
		time.setData("MSTARTTIME");
		if (!startDay.startsWith("W")) {
			rightSide.setContentForControl (time, getValueParm(activeAtIn, "STARTTIME", ";", "00:00")); 
		} else {
			rightSide.setContentForControl (time, "00:00");
		}
		rightSide.MakeFiller(dialog);
		container = rightSide.MakeGroup(dialog, 0, new GridLayout(2, true), 0);
		CCombo comboMonthDayEnd = rightSide.MakeCombo(container, null, SWT.READ_ONLY, 0, "MENDDAY", 100);
		for (int dayNumber = 1; dayNumber <= 31; dayNumber++) {
			comboMonthDayEnd.add(dayNumber + ".");
		}
		comboMonthDayEnd.add(Dashboard.getEnvironment().Lang.GetText("Third last day"));
		comboMonthDayEnd.add(Dashboard.getEnvironment().Lang.GetText("Second last day"));
		comboMonthDayEnd.add(Dashboard.getEnvironment().Lang.GetText("Last day"));
		String monthEndDay = getValueParm(activeAtIn, "ENDDAY", ";");
		// An empty or weekday ENDDAY preselects the last day of the month for the month section.
		if (monthEndDay.isEmpty() || monthEndDay.equals("ML0")) {
			comboMonthDayEnd.select(comboMonthDayEnd.getItemCount() - 1);
		} else if (monthEndDay.equals("ML1")) {
			comboMonthDayEnd.select(comboMonthDayEnd.getItemCount() - 2);
		} else if (monthEndDay.equals("ML2")) {
			comboMonthDayEnd.select(comboMonthDayEnd.getItemCount() - 3);
		} else if (monthEndDay.startsWith("W")) {
			comboMonthDayEnd.select(comboMonthDayEnd.getItemCount() - 1);
		} else if (!monthEndDay.startsWith("W")) {
			comboMonthDayEnd.select(AgentCommunication.parseInt(monthEndDay) - 1);
		} 
		time = new DateTime(container, SWT.TIME | SWT.SHORT);
		time.setData("MENDTIME");
		if (!startDay.startsWith("W")) {
			rightSide.setContentForControl (time, getValueParm(activeAtIn, "ENDTIME", ";", "23:59")); 
		} else {
			rightSide.setContentForControl (time, "23:59");
		}
		rightSide.setControlChecked(dialog, "RMONTH", !startDay.startsWith("W")); 
		rightSide.enableControls(dialog, "M", !startDay.startsWith("W") || activeAtIn.isEmpty()); 

		// array so the listeners below can update the result
		String [] activeAt = {activeAtIn};
		rightSide.MakeLine(dialog, 3); 
		// Cancel restores the input, so the caller gets the period unchanged.
		Listener cancelListener = new Listener() {
			public void handleEvent (Event event) {
				activeAt[0] = activeAtIn;
				rightSide.removeDialog (dialog, dialogSave); 
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel"), cancelListener, "CANCEL");
		rightSide.MakeFiller(dialog);			
		// OK only closes; the value written by the modify handler stays as the result.
		Listener returnListener = new Listener() {
			public void handleEvent (Event event) {
				rightSide.removeDialog (dialog, dialogSave); 
			}
		};
		okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("OK"), returnListener, "SAVE");
		// OK starts disabled when no period is stored; any change in the dialog writes all four
		// keys and enables it.
		rightSide.enableControl (okButton, !activeAt[0].isEmpty()); 
		
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent (Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) {
					return;
				}
				switch (Id) {
				// RWEEK acts only when it became checked and then falls through to write the
				// weekday period; the four weekday controls also switch the dialog to weekday mode
				// if it was not already there.
				case "RWEEK": 
					if (!rightSide.isControlChecked(dialog, "RWEEK")) {
						break;
					}
				case "WSTARTDAY": 
				case "WSTARTTIME": 
				case "WENDDAY": 
				case "WENDTIME": 
					if (rightSide.isControlChecked(dialog, "RWEEK")) {
						rightSide.enableControls(dialog, "W", true); 
						rightSide.setControlChecked(dialog, "RMONTH", false); 
						rightSide.enableControls(dialog, "M", false); 
					} else {
						rightSide.setControlChecked(dialog, "RWEEK", true); 
					}
					// All four keys are rewritten from the weekday controls together. Example:
					// Monday 08:00 to Friday 17:30 stores WMO, 08:00, WFR and 17:30 under
					// STARTDAY, STARTTIME, ENDDAY and ENDTIME.
					int index = comboWeekdayStart.getSelectionIndex();
					activeAt[0] = setValueParm (activeAt[0], 
										"STARTDAY", weekdayIds[index], ";");
					DateTime time = (DateTime) rightSide.getControl(dialog, "WSTARTTIME");
					String value = String.format("%02d:%02d",
						time.getHours(), time.getMinutes());
					activeAt[0] = setValueParm (activeAt[0], "STARTTIME", value, ";");
					index = comboWeekdayEnd.getSelectionIndex();
					activeAt[0] = setValueParm (activeAt[0], 
										"ENDDAY", weekdayIds[index], ";");
					time = (DateTime) rightSide.getControl(dialog, "WENDTIME");					
					value = String.format("%02d:%02d",
							time.getHours(), time.getMinutes());
					activeAt[0] = setValueParm (activeAt[0], "ENDTIME", value, ";");
					break;
				case "RMONTH":
					if (!rightSide.isControlChecked(dialog, "RMONTH")) {
						break;
					}
				case "MSTARTDAY": 
				case "MSTARTTIME": 
				case "MENDDAY": 
				case "MENDTIME":
					if (rightSide.isControlChecked(dialog, "RMONTH")) {
						rightSide.setControlChecked(dialog, "RWEEK", false); 
						rightSide.enableControls(dialog, "W", false); 
						rightSide.enableControls(dialog, "M", true); 
					} else {
						rightSide.setControlChecked(dialog, "RMONTH", true); 
					}
					// A combo index maps back to a day code: index + 1 for the numbered days, ML0,
					// ML1 or ML2 for the last three entries. Example: index 14 stores "15", index
					// 33 stores ML0.
					index = comboMonthDayStart.getSelectionIndex();
					value =  Integer.toString(index + 1);
					if (index == comboMonthDayStart.getItemCount() - 1) {
						value = "ML0";
					} else if (index == comboMonthDayStart.getItemCount() - 2) {
						value = "ML1";
					} else if (index == (comboMonthDayStart.getItemCount() - 3)) {
						value = "ML2";
					} 
					activeAt[0] = setValueParm (activeAt[0], "STARTDAY", value, ";");
					time = (DateTime) rightSide.getControl(dialog, "MSTARTTIME");
					value = String.format("%02d:%02d",
						time.getHours(), time.getMinutes());
					activeAt[0] = setValueParm (activeAt[0], "STARTTIME",	value, ";");
					index = comboMonthDayEnd.getSelectionIndex();
					value =  Integer.toString(index + 1);
					if (index == comboMonthDayEnd.getItemCount() - 1) {
						value = "ML0";
					} else if (index == comboMonthDayEnd.getItemCount() - 2) {
						value = "ML1";
					} else if (index == (comboMonthDayEnd.getItemCount() - 3)) {
						value = "ML2";
					} 
					activeAt[0] = setValueParm (activeAt[0], "ENDDAY", value, ";");
					time = (DateTime) rightSide.getControl(dialog, "MENDTIME");					
					value = String.format("%02d:%02d",
							time.getHours(), time.getMinutes());
					activeAt[0] = setValueParm (activeAt[0], "ENDTIME", value, ";");
					break;
				}
				Dashboard.WriteTrace ("ActiveAt now: " + activeAt[0]); 
				rightSide.enableControl (okButton, !rightSide.dialogHasProblems (dialog) &&
										!activeAt[0].isEmpty());
			}
		});		

		// The result is read once showDialog returns; the single-element array lets the listeners
		// change it.
		rightSide.showDialog (dialog, true); 
		return activeAt[0];
	}

  /**
   * Editor for specific check times, either per weekday or for fixed days of the month, each day
   * with its own time. It returns the new REPEATAT value, or the input unchanged on Cancel. The
   * two radios keep the value to one kind, since formatRepeatAt reads it by its first character.
   */
  private String defineRepeat(RightSide rightSide, String repeatAtIn)
  {
    Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;

    Composite dialog = rightSide.prepareSubDialog(1);

    //.. Headline
    rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Set specific times for check repeating"), 4);
    rightSide.MakeLine(dialog, 1);
    //.. Facts
    rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("Based on weekdays"), 1, true, "RWEEK");
    // Nine columns hold three day entries per row, each taking a check box, a time control and a
    // filler.
    Composite container = rightSide.MakeGroup(dialog, SWT.BORDER, new GridLayout(9, false), 600, "WEEKDAYS_BOX");
    boolean fWeekWasEnabled = false;
    // fWeekWasEnabled becomes true when any weekday already has a time stored; it decides which
    // radio starts checked.
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WMO", Dashboard.getEnvironment().Lang.GetText("Monday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WTU", Dashboard.getEnvironment().Lang.GetText("Tuesday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WED", Dashboard.getEnvironment().Lang.GetText("Wednesday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WTH", Dashboard.getEnvironment().Lang.GetText("Thursday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WFR", Dashboard.getEnvironment().Lang.GetText("Friday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WSA", Dashboard.getEnvironment().Lang.GetText("Saturday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WSU", Dashboard.getEnvironment().Lang.GetText("Sunday"));
    rightSide.setControlChecked(dialog, "RWEEK", fWeekWasEnabled);
    rightSide.enableControls(dialog, "W", fWeekWasEnabled || repeatAtIn.isEmpty());

    rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("Based on days of month"), 1, true, "RMONTH");
    container = rightSide.MakeGroup(dialog, SWT.BORDER, new GridLayout(9, false), 600, "MONTHDAYS_BOX");
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "MF1", Dashboard.getEnvironment().Lang.GetText("First day"));
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "MF2", Dashboard.getEnvironment().Lang.GetText("Second day"));
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "MF3", Dashboard.getEnvironment().Lang.GetText("Third day"));
    // Fillers complete the row so the middle of the month stands on its own line, and the last-day
    // entries start a new row.
    rightSide.MakeFiller(container);
    rightSide.MakeFiller(container);
    rightSide.MakeFiller(container);
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "M15", Dashboard.getEnvironment().Lang.GetText("Middle of the month"));
    rightSide.MakeFiller(container);
    rightSide.MakeFiller(container);
    rightSide.MakeFiller(container);
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "ML2", Dashboard.getEnvironment().Lang.GetText("Third last day"));
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "ML1", Dashboard.getEnvironment().Lang.GetText("Second last day"));
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "ML0", Dashboard.getEnvironment().Lang.GetText("Last day"));
    // Month mode is preselected only when stored times exist and none of them is a weekday.
    rightSide.setControlChecked(dialog, "RMONTH", !fWeekWasEnabled && !repeatAtIn.isEmpty());
    rightSide.enableControls(dialog, "M", !fWeekWasEnabled || repeatAtIn.isEmpty());

    //... store current parms locally, to revoke potential changes upon cancellation
    final String[] repeatAt = { repeatAtIn };

    //.. Buttons at the end of the dialog
    rightSide.MakeLine(dialog, 1);
    Composite buttons = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(3, true), 0);
    //.. Cancel - Button
    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        // Cancel restores the input, so the caller gets the times unchanged.
        repeatAt[0] = repeatAtIn;
        rightSide.removeDialog(dialog, dialogSave);
      }
    };
    rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Cancel"), cancelListener, "CANCEL");
    //.. Place holder in the middle
    rightSide.MakeFiller(buttons);
    //.. Return - Button
    Listener returnListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        rightSide.removeDialog(dialog, dialogSave);
      }
    };
    CLabel okButton = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("OK"), returnListener, "SAVE");
    // OK starts disabled when no times are stored and follows the value after each change.
    rightSide.enableControl(okButton, !repeatAt[0].isEmpty());

    //... a generic Listener for all controls
    rightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e)
      {
        // Switching to weekdays discards stored month times, and switching to months discards
        // weekday times, because formatRepeatAt reads REPEATAT as one kind only, decided by its
        // first character.
        String Id = rightSide.getEventID(e);
        if (Id == null) {
          return;
        }
        switch (Id) {
          case "RWEEK":
            if (rightSide.isControlChecked(dialog, Id)) {
              rightSide.enableControls(dialog, "W", true);
              rightSide.setControlChecked(dialog, "RMONTH", false);
              rightSide.enableControls(dialog, "M", false);
              if (repeatAt[0].startsWith("M")) {
                repeatAt[0] = "";
              }
            }
            break;
          case "RMONTH":
            if (rightSide.isControlChecked(dialog, Id)) {
              rightSide.setControlChecked(dialog, "RWEEK", false);
              rightSide.enableControls(dialog, "W", false);
              rightSide.enableControls(dialog, "M", true);
              if (repeatAt[0].startsWith("W")) {
                repeatAt[0] = "";
              }
            }
            break;
          // A weekday box writes its time as HH:mm when checked and an empty value when unchecked,
          // enabling its time control to match; the time control comes from the box's 'TIME' data
          // set by makeRepeatAtDayControls.
          case "WMO":
          case "WTU":
          case "WED":
          case "WTH":
          case "WFR":
          case "WSA":
          case "WSU":
            if (rightSide.isControlChecked(dialog, Id)) {
              rightSide.enableControls(dialog, "W", true);
              rightSide.setControlChecked(dialog, "RMONTH", false);
              rightSide.enableControls(dialog, "M", false);
              if (repeatAt[0].startsWith("M")) {
                repeatAt[0] = "";
              }
            }
            rightSide.setControlChecked(dialog, "RWEEK", true);
            String value = "";
            DateTime time = (DateTime) e.widget.getData("TIME");
            time.setEnabled(rightSide.isControlChecked(dialog, Id));
            if (rightSide.isControlChecked(dialog, Id)) {
              value = String.format("%02d:%02d", time.getHours(), time.getMinutes());
            }
            repeatAt[0] = setValueParm(repeatAt[0], Id, value, ";");
            break;
          case "MF1":  // first day
          case "MF2":  // second day
          case "MF3":  // third day
          case "M15":  // mid of month
          case "ML2":  // third last day
          case "ML1":  // second last day
          case "ML0":  // last day
            // A checked month day switches away from weekday mode and drops weekday times; the
            // RMONTH radio is then checked in any case.
            if (rightSide.isControlChecked(dialog, Id) && rightSide.isControlChecked(dialog, "RWEEK")) {
              rightSide.setControlChecked(dialog, "RWEEK", false);
              rightSide.enableControls(dialog, "W", false);
              rightSide.enableControls(dialog, "M", true);
              if (repeatAt[0].startsWith("W")) {
                repeatAt[0] = "";
              }
            }
            rightSide.setControlChecked(dialog, "RMONTH", true);
            value = "";
            time = (DateTime) e.widget.getData("TIME");
            time.setEnabled(rightSide.isControlChecked(dialog, Id));
            if (rightSide.isControlChecked(dialog, Id)) {
              value = String.format("%02d:%02d", time.getHours(), time.getMinutes());
            }
            repeatAt[0] = setValueParm(repeatAt[0], Id, value, ";");
            break;
          // Time changes: the control's data is WTIME or MTIME, the first letter of the day key
          // plus "TIME", and its 'ID' data names the day key to update.
          case "WTIME":
          case "MTIME":
          case "DTIME":
            time = (DateTime) e.widget;
            value = String.format("%02d:%02d", time.getHours(), time.getMinutes());
            Id = (String) e.widget.getData("ID");
            repeatAt[0] = setValueParm(repeatAt[0], Id, value, ";");
            break;
          default:
            break;
        }
        Dashboard.WriteTrace("RepeatAt now: " + repeatAt[0]);
        rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog) && !repeatAt[0].isEmpty());
      }
    });

    rightSide.showDialog(dialog, true);

    return repeatAt[0];
  }

  /**
   * Language of the cached message list; a different dashboard language makes
   * defineRestartExceptions rebuild the list.
   */
  private static String   m_szErrorMessagLanguage = "";

  /**
   * Entries for the error-code combos, shared by all instances and filled on first use.
   */
  private static String[] m_szErrorMessages       = null;

  /**
   * Editor for the restart exceptions: rows of an error-code combo, an occurrence count and a
   * remove push. OK rebuilds the comma-separated 'code(count)' string from the remaining rows;
   * Cancel returns the input unchanged.
   */
  private String defineRestartExceptions(RightSide rightSide, String exceptionsIn)
  {
    Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;

    Composite dialog = rightSide.prepareSubDialog(3);
    final String[] exceptions = { exceptionsIn };

    //.. initialize list of possible messages, if neeeded
    if ((m_szErrorMessages == null) || !m_szErrorMessagLanguage.equals(Dashboard.getEnvironment().szLanguage)){
      // Entries are built for i from 2 to 999, except 36, 38 and 69. The message key is the base
      // constant plus i as eight uppercase hex digits; keys without text are skipped, printf-style
      // placeholders become '...', and each entry reads 'TCS', i as four digits, ' - ' and the
      // message. Example: i = 42 gives 'TCS0042 - ...'.
      m_szErrorMessagLanguage = Dashboard.getEnvironment().szLanguage;
      ArrayList<String> list = new ArrayList<>();
      for (int i = 2; i <= 999; i++) {
        switch (i) {
          case 36:
          case 38:
          case 69:
            break;
          default:
            {
              String rc = String.format("%08X", 234881024 + i);
              String ErrorMessage = Globalization.GetMessage(rc);
              if (!ErrorMessage.equals("MessageNotFound")) {
                ErrorMessage = ErrorMessage.replace("%s", "...");
                ErrorMessage = ErrorMessage.replace("%.*s", "...");
                ErrorMessage = ErrorMessage.replace("%.8s", "...");
                ErrorMessage = ErrorMessage.replace("%.2s", "...");
                ErrorMessage = ErrorMessage.replace("%.26s", "...");
                ErrorMessage = ErrorMessage.replace("%d", "...");
                ErrorMessage = ErrorMessage.replace("%ld", "...");
                ErrorMessage = ErrorMessage.replace("%lld", "...");
                ErrorMessage = ErrorMessage.replace("%u", "...");
                ErrorMessage = ErrorMessage.replace("%02X", "...");
                ErrorMessage = ErrorMessage.replace("%04X", "...");
                ErrorMessage = ErrorMessage.replace("%08X", "...");
                ErrorMessage = ErrorMessage.replace("%.8X", "...");
                list.add(String.format("TCS%04d - %s", i, ErrorMessage));
              }
            }
          break;
        }
      }
      m_szErrorMessages = list.toArray(new String[0]);
    }

    //.. Headline
    rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Define exceptions for restart"), 3);
    rightSide.MakeLine(dialog, 3);
    //.. Question
    rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Error codes that prevent automatic restart after n events:"));
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // nMessageCount numbers the rows. Suffixes are three digits (001, 002, ...) and are never
    // reused after a removal, so control Ids stay unique.
    final int[] nMessageCount = { 0 };
    //.. header containing the labels of the columns
    final Composite containerMsgs = rightSide.MakeGroup(dialog, SWT.BORDER, new GridLayout(3, false), 0, "FIELDS");
    rightSide.MakeLabel(containerMsgs, Dashboard.getEnvironment().Lang.GetText("Error code"));
    rightSide.MakeLabel(containerMsgs, Dashboard.getEnvironment().Lang.GetText("Occurrence"));
    rightSide.MakeFiller(containerMsgs);

    //.. Delete - Button
    Listener delListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        // The push's data is the row suffix; the combo MSG plus suffix, the edit COUNT plus suffix
        // and the push itself are disposed, and the shell is resized to the new content.
        String Id = (String) event.widget.getData();
        if (Id == null) {
          return;
        }
        Control control = rightSide.getControl(containerMsgs, "MSG" + Id);
        if (control != null) {
          control.dispose();
        }
        control = rightSide.getControl(containerMsgs, "COUNT" + Id);
        if (control != null) {
          control.dispose();
        }
        event.widget.dispose();
        Point dialogSize = dialog.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        dialog.getShell().setSize(dialogSize);
      }
    };

    //.. separate SelectionListener
    Listener selListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        // Picking a code clears that combo's problem; Save follows the remaining problems.
        rightSide.resetControlProblem(dialog, (Control) event.widget);
        rightSide.enableControl(dialog, "SAVE", !rightSide.dialogHasProblems(dialog));
      }
    };

    //.. display existing error messages (if any)
    List<String> RCs = Arrays.asList(exceptions[0].split(Pattern.quote(",")));
    // Existing entries are split at commas. Each becomes a row whose combo preselects the first
    // message starting with the code, or nothing when none matches, and whose edit shows the
    // parsed count.
    if ((RCs != null) && (RCs.size() > 0)) {
      for (String RC : RCs) {
        if (RC.isEmpty()) {
          continue;
        }
        int i = 0;
        int pos = RC.indexOf('(');
        if ((pos > 0) && (pos < RC.length())) {
          i = AgentCommunication.parseInt(RC.substring(pos + 1));
        }
        if (pos >= 0) {
          RC = RC.substring(0, pos);
        }
        // A linear search for the first entry starting with the code; running past the end yields
        // -1, meaning no selection.
        for (pos = 0; (pos < m_szErrorMessages.length) && !m_szErrorMessages[pos].startsWith(RC); pos++) {
        }
        if (pos >= m_szErrorMessages.length) {
          pos = -1;
        }
        String suffix = String.format("%03d", ++nMessageCount[0]);
        rightSide.MakeCombo(containerMsgs, m_szErrorMessages, SWT.READ_ONLY, pos, "MSG" + suffix, 300);
        Text edit = rightSide.MakeEdit(containerMsgs, Integer.toString(i), SWT.NONE, "COUNT" + suffix, 50, 3);
        rightSide.addNumericVerifyListener(edit);
        rightSide.MakePush(containerMsgs, Dashboard.getEnvironment().Lang.GetText("Remove error code"), "delete_20x20.png", 16, suffix, delListener);
      }
    }

    //.. at least one line regardless what was detected
    if (nMessageCount[0] == 0) {
      // With no stored codes one empty row is shown with a count of 1, flagged until a code is
      // chosen; Save stays disabled meanwhile.
      String suffix = String.format("%03d", ++nMessageCount[0]);
      final CCombo combo = rightSide.MakeCombo(containerMsgs, m_szErrorMessages, SWT.READ_ONLY, -1, "MSG" + suffix, 300);
      rightSide.setControlProblem(dialog, combo, Dashboard.getEnvironment().Lang.GetText("Please select the error code"));
      combo.addListener(SWT.Selection, selListener);
      rightSide.enableControl(dialog, "SAVE", false);
      final Text edit = rightSide.MakeEdit(containerMsgs, "1", SWT.NONE, "COUNT" + suffix, 50, 3);
      rightSide.addNumericVerifyListener(edit);
      rightSide.MakePush(containerMsgs, Dashboard.getEnvironment().Lang.GetText("Remove error code"), "delete_20x20.png", 16, suffix, delListener);
    }

    //.. create a place holder for a button to add new entries
    Composite container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 100, "BUTTON");
    container.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));
    // Adds a row like the empty one above, flagged until a code is chosen, and grows the shell to
    // fit.
    Listener addListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        String suffix = String.format("%03d", ++nMessageCount[0]);
        CCombo combo = rightSide.MakeCombo(containerMsgs, m_szErrorMessages, SWT.READ_ONLY, -1, "MSG" + suffix, 300);
        rightSide.setControlProblem(dialog, combo, Dashboard.getEnvironment().Lang.GetText("Please select the error code"));
        combo.addListener(SWT.Selection, selListener);
        rightSide.enableControl(dialog, "SAVE", false);
        Text edit = rightSide.MakeEdit(containerMsgs, "1", SWT.NONE, "COUNT" + suffix, 50, 3);
        rightSide.addNumericVerifyListener(edit);
        rightSide.MakePush(containerMsgs, Dashboard.getEnvironment().Lang.GetText("Remove error code"), "delete_20x20.png", 16, suffix, delListener);
        Point dialogSize = dialog.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        dialog.getShell().setSize(dialogSize);
      }
    };
    rightSide.MakePush(container, Dashboard.getEnvironment().Lang.GetText("Add new error code"), "add_entry_20x20.png", 16, "ADDNEW", addListener);

    //.. Buttons at the end of the dialog
    rightSide.MakeLine(dialog, 3);
    //.. Cancel - Button
    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        // Cancel restores the input string.
        exceptions[0] = exceptionsIn;
        rightSide.removeDialog(dialog, dialogSave);
      }
    };
    rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel"), cancelListener, "CANCEL");
    //.. Return - Button
    Listener returnListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        // Rebuilds the value from the rows still present, skipping removed ones. The first seven
        // characters of the combo text are the code ('TCS' plus four digits), followed by the
        // count in parentheses. Example: 'TCS0042 - ...' with 3 and 'TCS0100 - ...' with 1 give
        // 'TCS0042(3),TCS0100(1)'; the leading comma is cut.
        exceptions[0] = "";
        for (int index = 1; index <= nMessageCount[0]; index++) {
          String suffix = String.format("%03d", index);
          if (rightSide.getControl(containerMsgs, "MSG" + suffix) != null) {
            String msg = rightSide.getContentOfControl(containerMsgs, "MSG" + suffix);
            String count = rightSide.getContentOfControl(containerMsgs, "COUNT" + suffix);
            exceptions[0] += "," + msg.substring(0, 7) + "(" + count + ")";
          }
        }
        if (exceptions[0].length() > 1) {
          exceptions[0] = exceptions[0].substring(1);
        }
        rightSide.removeDialog(dialog, dialogSave);
      }
    };
    CLabel okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("OK"), returnListener, "SAVE");
    // OK starts enabled only when exceptions exist; each new row disables Save until its code is
    // chosen.
    rightSide.enableControl(okButton, !exceptions[0].isEmpty());

    rightSide.showDialog(dialog, true);

    return exceptions[0];
  }

	/**
	 * Adds the check box, time control and filler of one day to the repeat editor and returns
	 * whether the box starts checked. The box is checked when repeatAt contains the day key
	 * followed by '='. The time shows the stored value or 08:00, is enabled only with a checked
	 * box, and is linked through the box's 'TIME' data and its own 'ID' data for the modify
	 * handler. Example: a value containing "WMO=" checks the Monday box.
	 */
	private boolean makeRepeatAtDayControls(RightSide rightSide, Composite container, String repeatAt, String Id, String Name) {
		Button button = rightSide.MakeCheck(container, Name, repeatAt.contains(Id + "="), Id);
		DateTime time = new DateTime(container, SWT.TIME | SWT.SHORT);
		time.setData(Id.charAt(0) + "TIME");
		time.setData("ID", Id);
		rightSide.setContentForControl(time, getValueParm(repeatAt, Id, ";", "" + "08:00"));
		time.setEnabled(rightSide.isControlChecked(button));
		button.setData("TIME", time);

		rightSide.MakeFiller(container);

		return rightSide.isControlChecked(button);
	}

	/**
	 * Editor for the mail that reports a problem: sender, recipient, subject and body, with token
	 * menus for dynamic parts and a test send through the checking agent. Close stores the four
	 * fields as '#'-separated keywords into the REPORTWITHMAIL value; Cancel returns it unchanged.
	 */
	private String defineMailText(RightSide rightSide, String checkData) {
		String AgentName			= getValueParm(checkData, "CHECKINGAGENT", ";");
		String reportMaiIn			= getValueParm(checkData, "REPORTWITHMAIL", ";");
		// Menu label and token pairs offered by both insert buttons; the body additionally gets
		// <message>.
		final String[][] ValidTokens	= {
			{Dashboard.getEnvironment().Lang.GetText("Internal check id"	,new Object[] {})	, "<id>"},
			{Dashboard.getEnvironment().Lang.GetText("Type of check"		,new Object[] {})	, "<type>"},
			{Dashboard.getEnvironment().Lang.GetText("Resource to check"	,new Object[] {})	, "<resource>"},
			{Dashboard.getEnvironment().Lang.GetText("Return code"		,new Object[] {})	, "<rc>"},
			{Dashboard.getEnvironment().Lang.GetText("Current timestamp"	,new Object[] {})	, "<timestamp>"},
			{Dashboard.getEnvironment().Lang.GetText("Currrent date"		,new Object[] {})	, "<date>"},
			{Dashboard.getEnvironment().Lang.GetText("Currrent time"		,new Object[] {})	, "<time>"}};
		final Composite   dialog;
		final Composite   dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final String[]	  reportMail = { reportMaiIn };
		final Control	  okButton;
		final Control	  testButton;

		dialog = rightSide.prepareSubDialog(3);
		rightSide.MakeHeader(dialog
			, Dashboard.getEnvironment().Lang.GetText("Define the mail text skeleton for reporting the problem",new Object[] {}), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		// Sender and recipient fall back to the last addresses kept in the environment, the
		// subject and body to localized default texts.
		String SendFrom = getValueParm(reportMaiIn, "SENDER", "#");
		if(SendFrom.isEmpty())
			SendFrom = currEnv.lastMailSendFrom;
		rightSide.MakeLabel	(dialog, Dashboard.getEnvironment().Lang.GetText("From:",new Object[] {}), 0, 3, null);
		rightSide.MakeEdit	(dialog, SendFrom, 0, "SENDER", 500, 80);
		rightSide.MakeFiller(dialog);

		String SendTo = getValueParm(reportMaiIn, "RECIPIENT", "#");
		if(SendTo.isEmpty())
			SendTo = currEnv.lastMailSendTo;
		rightSide.MakeLabel	(dialog, Dashboard.getEnvironment().Lang.GetText("To:",new Object[] {}), 0, 3, null);
		rightSide.MakeEdit	(dialog, SendTo, 0, "RECIPIENT", 500, 80);
		rightSide.MakeFiller(dialog);

		String Subject = getValueParm(reportMaiIn, "SUBJECT", "#");
		if(Subject.isEmpty())
			Subject = Dashboard.getEnvironment().Lang.GetText("DEFAULT_CHECK_MAIL_SUBJECT",new Object[] {});
		rightSide.MakeLabel	(dialog, Dashboard.getEnvironment().Lang.GetText("Subject:",new Object[] {}), 0, 3, null);
		final Text   textSubject = rightSide.MakeEdit(dialog, Subject, 0, "SUBJECT", 500, 80);

		Listener showMenuListener = new Listener() {
			public void handleEvent (org.eclipse.swt.widgets.Event event) {
				if (event.button != 1)
					return;

				Menu menu = new Menu((Control)event.widget);
                for(String[] token: ValidTokens) {
                	MenuItem pmi = new MenuItem(menu, SWT.NONE);
                	pmi.setText(token[0]);
                	pmi.setData(token[1]);
                }

                // The push's data is the target Text (subject or body), so one listener serves
                // both buttons; only the body offers the <message> token.
                final Text ForWhat = (Text) event.widget.getData();
                if(ForWhat != textSubject) {
                	MenuItem pmi = new MenuItem(menu, SWT.NONE);
                	pmi.setText(Dashboard.getEnvironment().Lang.GetText("Message text", new Object[] {}));
                	pmi.setData("<message>");
                }

				SelectionAdapter menuHandler = new SelectionAdapter() {
					@Override public void widgetSelected(SelectionEvent e) {
                        MenuItem menuItem = (MenuItem) e.widget;
                        String token = (String) menuItem.getData();
                        String text = ForWhat.getText();
                        Point pos = ForWhat.getSelection();

                        // A selection is replaced by the token and the caret placed after it.
                        // Example: text "abc" with selection 1 to 2 becomes "ac", then "a<id>c"
                        // with the caret at 5.
                        if(pos.x != pos.y)
                        	text = text.substring(0, pos.x) + text.substring(pos.y);
                        text = text.substring(0, pos.x) + token + text.substring(pos.x);
                        ForWhat.setText(text);
                        ForWhat.setSelection(pos.x + token.length());
					}};
                for (MenuItem pmi: menu.getItems())
                	pmi.addSelectionListener(menuHandler);
                menu.setVisible(true);
			}};

		rightSide.MakePush(	// Subject
				dialog, Dashboard.getEnvironment().Lang.GetText("Insert dynamic text part into mail subject",new Object[] {}),
				"token_20x20.png", 20, 0, showMenuListener, textSubject);

		int pos;
		String text = "";
		// The body is everything after "MAILTEXT=", taken only when the key appears after position
		// 0 with text behind it; a quoted value loses its first and last character.
		if((pos = reportMaiIn.indexOf("MAILTEXT=")) > 0 && reportMaiIn.length() > pos + 9) {
			text = reportMaiIn.substring(pos + 9);
			if(text.startsWith("\""))
				text = text.substring(1, text.length()-1);
		}
		if(text.isEmpty())
			text = Dashboard.getEnvironment().Lang.GetText("DEFAULT_CHECK_MAIL_BODY", new Object[] {});
		// Stored <break> becomes a real line break for editing; Close turns line breaks back into
		// <break> and apostrophes into <apost>.
		text = text.replace("<break>", "\r\n");
		text = text.replace("<apost>", "'");
		rightSide.MakeLabel	(dialog, Dashboard.getEnvironment().Lang.GetText("Text:",new Object[] {}), 0, 3, null);
		final Text textBody  = rightSide.MakeLargeEdit(dialog, 0, text, "MAILTEXT", 0, 500, 300);

		rightSide.MakePush(	// Body
				dialog, Dashboard.getEnvironment().Lang.GetText("Insert dynamic textpart into mail body",new Object[] {}),
				"token_20x20.png", 20, 0, showMenuListener, textBody);
		rightSide.MakeLine(dialog, 3);

		Listener cancelListener = new Listener() {
			public void handleEvent (Event event) {
				reportMail[0] = reportMaiIn;
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog,
				Dashboard.getEnvironment().Lang.GetText("Cancel",new Object[] {}),
				cancelListener, "CANCEL");

		// Test send: mails the current field values through the checking agent and shows a message
		// only on success; nothing is stored.
		Listener okListener = new Listener() {
			public void handleEvent (Event event) {
				String From = rightSide.getContentOfControl(dialog, "SENDER");
				String To = rightSide.getContentOfControl(dialog, "RECIPIENT");
				String Subject = rightSide.getContentOfControl(dialog, "SUBJECT");
				String Text = rightSide.getContentOfControl(dialog, "MAILTEXT");

				if(Dashboard.getEnvironment().Agent.sendMailWithAgent(AgentName, To, From, Subject, Text)) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
					String text = Dashboard.getEnvironment().Lang.GetText("Send of e-mail was successful.",new Object[] {});
					messageBox.setMessage(text);
					messageBox.setText(Dashboard.ProductName);
					messageBox.open();
				}
			}
		};
		testButton = rightSide.MakePush(dialog,
			Dashboard.getEnvironment().Lang.GetText("Test mail sending",new Object[] {}),
			okListener, "SEND");

		// Writes SENDER, RECIPIENT, SUBJECT and MAILTEXT with '#' as separator; the encoding of
		// line breaks and apostrophes keeps the body from clashing with the stored format.
		Listener closeListener = new Listener() {
			public void handleEvent (Event event) {
				String text;

				reportMail[0] = setValueParm(reportMail[0], "SENDER"	, rightSide.getContentOfControl(dialog, "SENDER"	), "#");
				reportMail[0] = setValueParm(reportMail[0], "RECIPIENT"	, rightSide.getContentOfControl(dialog, "RECIPIENT"	), "#");
				reportMail[0] = setValueParm(reportMail[0], "SUBJECT"	, rightSide.getContentOfControl(dialog, "SUBJECT"	), "#");

				text = rightSide.getContentOfControl(dialog, "MAILTEXT");
				text = text.replace("\r\n", "<break>");
				text = text.replace("'", "<apost>");
				reportMail[0] = setValueParm(reportMail[0], "MAILTEXT"	,text, "#");
				Dashboard.WriteTrace("ReportMail is: " + reportMail[0]);
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		okButton = rightSide.MakePush(dialog,
			Dashboard.getEnvironment().Lang.GetText("Close",new Object[] {}),
			closeListener, "SAVE");
		// Every field is required; the test and Close buttons follow the problem state.
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();

				if(Id == null) return;
				rightSide.setControlProblem(dialog, "SENDER", rightSide.getContentOfControl(dialog, "SENDER").isEmpty(),
						Dashboard.getEnvironment().Lang.GetText("Please enter the sender of the mail.",new Object[] {}));
				rightSide.setControlProblem(dialog, "RECIPIENT", rightSide.getContentOfControl(dialog, "RECIPIENT").isEmpty(),
						Dashboard.getEnvironment().Lang.GetText("Please enter the recipient of the mail.",new Object[] {}));
				rightSide.setControlProblem(dialog, "SUBJECT", rightSide.getContentOfControl(dialog, "SUBJECT").isEmpty(),
						Dashboard.getEnvironment().Lang.GetText("Please enter the subject of the mail.",new Object[] {}));
				rightSide.setControlProblem(dialog, "MAILTEXT", rightSide.getContentOfControl(dialog, "MAILTEXT").isEmpty(),
						Dashboard.getEnvironment().Lang.GetText("Please enter the text of the mail.",new Object[] {}));
				rightSide.enableControl(testButton, !rightSide.dialogHasProblems(dialog));
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
			}});
		// A Modify event on the Close button before the dialog is shown aims the first validation
		// pass at it.
		okButton.notifyListeners(SWT.Modify, new Event());
		rightSide.showDialog(dialog, true);

		// The value is read once showDialog returns; the single-element array lets the listeners
		// change it.
		return reportMail[0];
	}

	/**
	 * Reads one keyword value from a delimited parameter string, with "" as default.
	 */
	private String getValueParm(String source, String keyWord, String closeDelim) {
		return AgentCommunication.getValueParm(source, keyWord, closeDelim, "");
	}

	/**
	 * Same as above with a caller-supplied default, as CONNECTTIMEOUT and the time fields use.
	 */
	private String getValueParm(String source, String keyWord, String closeDelim, String dflt) {
		return AgentCommunication.getValueParm(source, keyWord, closeDelim, dflt);
	}

	private String setValueParm(String source, String keyWord, String newValue, String closeDelim) {
		return AgentCommunication.setValueParm(source, keyWord, newValue, closeDelim);
	}

	/**
	 * Decodes the parameters of a System Check and returns them as Properties.
	 */
	public static Properties decodeSystemCheck(RepoSystemCheck systemCheck) {
		// Turns the check data into Properties: each ';'-separated part containing '=' names a key
		// whose value is read through getValueParm, one surrounding double quote on each side is
		// removed, and empty values are left out. Example: "TYPE=AGENT;INACTIVE=;" yields only
		// TYPE.
		Properties props = new Properties();
		List<String> list = Arrays.asList(systemCheck.m_szCheckData.split(Pattern.quote(";")));
		for (String parameter : list) {
			if (parameter.isEmpty() || !parameter.contains("=")) {
				continue;
			}
			String key = parameter.substring(0, parameter.indexOf("="));
			String value = AgentCommunication.getValueParm(systemCheck.m_szCheckData, key, ";");
			if (value.endsWith("\"")) {
				value = value.substring(0, value.length() - 1);
			}
			if (value.startsWith("\"")) {
				value = value.substring(1);
			}
			if (value.isEmpty()) {
				continue;
			}
			props.setProperty(key, value);
		}
		return props;
	}

	/**
	 * Tell the application to reevaluate the information about system checks and refresh the display appropriately.
	 */
	public static void refreshCheckInfo() {
		// Eval the refresh of the check info on UI-thread...
		Dashboard.getEnvironment().mainDisplay.asyncExec(new Runnable() { @Override public void run() {

			// Runs later on the UI thread, so callers may use it from any thread. It does nothing
			// without the system-checks node, while heartbeat processing is paused, while a dialog
			// shell is open or without a right side.
			try {
				if (Dashboard.getEnvironment().mainLeftSide 			== null) return;
				if (Dashboard.getEnvironment().mainLeftSide.itemSystemChecks 	== null) return;
				if (Dashboard.getEnvironment().fNoHeartBeatNow)		return;
				if (Dashboard.getEnvironment().ActiveDialogShell != null) 	return;
	
				RightSide   rightSide   = Dashboard.getEnvironment().mainRightSide;
				if (rightSide == null) return;
	
				// The 'INFOSECTION' expand item exists only in a check's form, so only a visible
				// check form is told to refresh; other views ignore the call.
				BOSExpandItem expItem = rightSide.getExpandItem(rightSide.rightView, "INFOSECTION");
				if (expItem != null && expItem.getControl() != null) {
					rightSide.sendNotifyToDialog(rightSide.rightView, "Refresh");
				}
			} catch (Exception e) {
				// Exceptions are traced and do not escape into the display's event loop.
				Dashboard.traceStack(e);
			}
		}});
	}

  /**
   * Fills the tree context menu: the system-checks node gets only 'backup all', a check item gets
   * copy, delete, activate or deactivate, two backups and, with more than one group, a
   * copy-to-group submenu. One SelectionAdapter handles all entries and dispatches on the action
   * string stored as item data.
   */
  public void handleContextMenu(final TreeItem systemCheckItem, Menu menu)
    {
    //
    //  Menu selection handler
    //
    SelectionAdapter menuHandler = new SelectionAdapter()
      {
      public void widgetSelected(SelectionEvent e)
        {
        MenuItem  item = (MenuItem)e.widget;
        String    action = (String)item.getData();

        // Entries without an action string, such as the cascade item, are ignored.
        if (action == null)
          {
          return;
          }

        if (action.equals("DELETE"))
          {
          MessageBox messageBox;

          messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
          messageBox.setText(Dashboard.ProductName);
          messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete check entry: %s?", new Object[] {systemCheckItem.getText()}));
          
          int rc = messageBox.open();
          if (rc == SWT.NO)
            return;

          RepoSystemCheck  systemCheck;

          systemCheck = (RepoSystemCheck)systemCheckItem.getData();

          // Deletion order: repository row first, stopping on a non-zero m_nRc, then log entries,
          // then the agent, then the tree item and right side.
          if (RepoSystemCheck.change(systemCheck, null, false, true).m_nRc != 0)
            {
            return;
            }

          // delete
          RepoSystemCheckLog.deleteAllUntil(systemCheck.m_nCheckId, Dashboard.ValidUntil);

          String checkingAgent = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");
          Dashboard.getEnvironment().Agent.deleteSystemCheck(checkingAgent, systemCheck.m_nCheckId, false);
          systemCheckItem.dispose();
          Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
          Dashboard.getEnvironment().mainRightSide.InitRightSide();
          return;
          }

        if (action.equals("COPY"))
          {
          RepoSystemCheck  systemCheck;
          RepoSystemCheck  originalSystemCheck;

          originalSystemCheck = (RepoSystemCheck)systemCheckItem.getData();
          // The copy gets a new id and empty timestamps, is inserted and added to its checking
          // agent, and appears as a new item just before the last item, the 'New check entry...'
          // entry.
          systemCheck = originalSystemCheck.clone();
          systemCheck.m_nCheckId = RepoSystemCheck.newCheckId();
          systemCheck.m_szLastCheck = "";
          systemCheck.m_szLastProblem = "";
          systemCheck.m_szNextCheck = "";

          if (RepoSystemCheck.change(null, systemCheck, false, true).m_nRc != 0)
            {
            return;
            }

          String checkingAgent = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");
          Dashboard.getEnvironment().Agent.addSystemCheck(checkingAgent, systemCheck.m_nCheckId, false);

          // Index getItemCount()-1 places the item before the last child.
          TreeItem treeItem = new TreeItem(Dashboard.getEnvironment().mainLeftSide.itemSystemChecks, SWT.NONE, Dashboard.getEnvironment().mainLeftSide.itemSystemChecks.getItemCount() - 1);
          treeItem.setText(systemCheckItem.getText());
          if (getValueParm(systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES"))
            {
            Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "alert_16x16.png", currEnv.treeIconSize, true);
            }
          else
            {
            Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "alert_16x16.png", currEnv.treeIconSize);
            }
          
          treeItem.setData(systemCheck);
          return;
          }


        if (action.equals("ACTIVATE"))
          {
          RepoSystemCheck  systemCheck;
          RepoSystemCheck  originalSystemCheck;

          originalSystemCheck = (RepoSystemCheck)systemCheckItem.getData();
          // Activation and deactivation edit a clone and write it with the item's object as old
          // value; only after a successful write is the agent updated and the clone stored in the
          // item.
          systemCheck = originalSystemCheck.clone();

          systemCheck.m_szCheckData = setValueParm(systemCheck.m_szCheckData, "INACTIVE", "", ";");
          if (RepoSystemCheck.change(originalSystemCheck, systemCheck, false, true).m_nRc != 0)
            {
            return;
            }

          String checkingAgent = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");
          Dashboard.getEnvironment().Agent.updateSystemCheck(checkingAgent, systemCheck.m_nCheckId, systemCheck.m_szCheckData, false);

          if (systemCheckItem.isDisposed())
            return;
          systemCheckItem.setData(systemCheck);
          Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(systemCheckItem, "alert_16x16.png", currEnv.treeIconSize);
          return;
          }

        if (action.equals("DEACTIVATE"))
          {
          RepoSystemCheck  systemCheck;
          RepoSystemCheck  originalSystemCheck;

          originalSystemCheck = (RepoSystemCheck)systemCheckItem.getData();
          systemCheck = originalSystemCheck.clone();

          systemCheck.m_szCheckData = setValueParm(systemCheck.m_szCheckData, "INACTIVE", "YES", ";");
          // Deactivation also clears the next-check time, as the form's inactive choice does.
          systemCheck.m_szNextCheck = "";
          if (RepoSystemCheck.change(originalSystemCheck, systemCheck, false, true).m_nRc != 0)
            {
            return;
            }

          String checkingAgent = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");
          Dashboard.getEnvironment().Agent.updateSystemCheck(checkingAgent, systemCheck.m_nCheckId, systemCheck.m_szCheckData, false);

          if (systemCheckItem.isDisposed())
            return;
          systemCheckItem.setData(systemCheck);
          Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(systemCheckItem, "alert_16x16.png", currEnv.treeIconSize, true);
          return;
          }

        if (action.equals("COPYTOGROUP"))
          {
          // The target group comes from the item's 'GROUPID' data; the copy gets a new id and
          // group and empty timestamps. No tree item is made, because the tree shows the current
          // group.
          String newGroupId = (String)item.getData("GROUPID");
          if (newGroupId == null)
            return;

          RepoSystemCheck  systemCheck;
          RepoSystemCheck  originalSystemCheck;

          originalSystemCheck = (RepoSystemCheck)systemCheckItem.getData();
          systemCheck = originalSystemCheck.clone();

          systemCheck.m_nCheckId = RepoSystemCheck.newCheckId();
          systemCheck.m_szGroupId = newGroupId;
          systemCheck.m_szLastCheck = "";
          systemCheck.m_szLastProblem = "";
          systemCheck.m_szNextCheck = "";
          if (RepoSystemCheck.change(null, systemCheck, false, true).m_nRc != 0)
            {
            return;
            }

          String checkingAgent = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");
          Dashboard.getEnvironment().Agent.addSystemCheck(checkingAgent, systemCheck.m_nCheckId, false);
          return;
          }


        if (action.equals("BACKUP_ALL"))
          {
          ArrayList<RepoSystemCheck> SystemChecks;

          // Backs up every check of the group with their logs, appending each check's log
          // statements to the combined text.
          SystemChecks = RepoSystemCheck.get(Dashboard.getEnvironment().GroupId, 0, TimeStamp.getNowUTC());
          if (SystemChecks != null && SystemChecks.size() > 0)
            {
            String    szTemplateFileName;

            szTemplateFileName = RepoSystemCheck.getBackupStatements(SystemChecks);
            for (RepoSystemCheck systemCheck : SystemChecks)
              {
              ArrayList<RepoSystemCheckLog>  SystemCheckLogs;

              SystemCheckLogs = RepoSystemCheckLog.get(systemCheck.m_nCheckId, "");
              if (SystemCheckLogs != null && SystemCheckLogs.size() > 0)
                {
                szTemplateFileName = szTemplateFileName + RepoSystemCheckLog.getBackupStatements(SystemCheckLogs);
                }
              }

            String szInitFileName;
            // The suggested name joins the product short name, a fixed text, today's date as
            // yyyy-MM-dd and the .tcVRCF extension; a null name from getBackupFileName ends the
            // action without writing.
            szInitFileName = Dashboard.ProductShort + "-Repository-Backup-SystemChecks-" + (new SimpleDateFormat("yyyy-MM-dd").format(new Date())) + ".tcVRCF";
            szInitFileName = RepoBackup.getBackupFileName(szInitFileName, true, false);
            if (szInitFileName == null)
              return;

            RepoBackup.saveBackupStatementsToFile(szInitFileName, szTemplateFileName, "Backup of System Checks", false);
            }

          return;
          }

        if (action.equals("BACKUP"))
          {
          ArrayList<RepoSystemCheck> SystemChecks;                                              // single RepoSystemCheck
          // Single-check backup writes only the check's row; BACKUP+LOG below also appends its log
          // statements.
          RepoSystemCheck systemCheck = (RepoSystemCheck)systemCheckItem.getData();
          SystemChecks = new ArrayList<RepoSystemCheck>();
          SystemChecks.add(systemCheck);

          String    szTemplateFileName;

          szTemplateFileName = RepoSystemCheck.getBackupStatements(SystemChecks);

          String szInitFileName;
          szInitFileName = Dashboard.ProductShort + "-Repository-Backup-SystemCheck-" + systemCheck.m_nCheckId + "-" + (new SimpleDateFormat("yyyy-MM-dd").format(new Date())) + ".tcVRCF";
          szInitFileName = RepoBackup.getBackupFileName(szInitFileName, true, false);
          if (szInitFileName == null)
            return;

          RepoBackup.saveBackupStatementsToFile(szInitFileName, szTemplateFileName, "Backup of System Check \"" + systemCheck.m_nCheckId + "\"", false);

          return;
          }

        if (action.equals("BACKUP+LOG"))
          {
          ArrayList<RepoSystemCheck> SystemChecks;                                              // single repo-systemcheck
          RepoSystemCheck systemCheck = (RepoSystemCheck)systemCheckItem.getData();
          SystemChecks = new ArrayList<RepoSystemCheck>();
          SystemChecks.add(systemCheck);

          String    szTemplateFileName;

          szTemplateFileName = RepoSystemCheck.getBackupStatements(SystemChecks);

          ArrayList<RepoSystemCheckLog>  SystemCheckLogs;

          SystemCheckLogs = RepoSystemCheckLog.get(systemCheck.m_nCheckId, "");
          if (SystemCheckLogs != null && SystemCheckLogs.size() > 0)
            {
            szTemplateFileName = szTemplateFileName + RepoSystemCheckLog.getBackupStatements(SystemCheckLogs);
            }

          String szInitFileName;
          szInitFileName = Dashboard.ProductShort + "-Repository-Backup-SystemCheck-" + systemCheck.m_nCheckId + "-" + (new SimpleDateFormat("yyyy-MM-dd").format(new Date())) + ".tcVRCF";
          szInitFileName = RepoBackup.getBackupFileName(szInitFileName, true, false);
          if (szInitFileName == null)
            return;

          RepoBackup.saveBackupStatementsToFile(szInitFileName, szTemplateFileName, "Backup of System Check \"" + systemCheck.m_nCheckId + "\"", false);

          return;
          }
        }
      };


    //
    //  create the menu entries for the system check node
    //
    if (systemCheckItem == Dashboard.getEnvironment().mainLeftSide.itemSystemChecks)
      {
      MenuItem newitem = new MenuItem(menu, SWT.NONE);
      newitem.setText(Dashboard.getEnvironment().Lang.GetText("Backup system monitoring check entries"));
      newitem.addSelectionListener(menuHandler);
      newitem.setData("BACKUP_ALL");
      }
    else
      {
      // Items without data, such as 'New check entry...', get no entries.
      RepoSystemCheck  systemCheck = (RepoSystemCheck)systemCheckItem.getData();
      if (systemCheck == null)
        return;

      MenuItem newitem = new MenuItem(menu, SWT.NONE);
      newitem.setText(Dashboard.getEnvironment().Lang.GetText("Copy entry"));
      newitem.addSelectionListener(menuHandler);
      newitem.setData("COPY");

      newitem = new MenuItem(menu, SWT.NONE);
      newitem.setText(Dashboard.getEnvironment().Lang.GetText("Delete"));
      newitem.addSelectionListener(menuHandler);
      newitem.setData("DELETE");

      // Only the state change that applies is offered: Activate for an inactive check, Deactivate
      // otherwise.
      if (getValueParm(systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES"))
        {
        newitem = new MenuItem(menu, SWT.NONE);
        newitem.setText(Dashboard.getEnvironment().Lang.GetText("Activate system check"));
        newitem.addSelectionListener(menuHandler);
        newitem.setData("ACTIVATE");
        }
      else
        {
        newitem = new MenuItem(menu, SWT.NONE);
        newitem.setText(Dashboard.getEnvironment().Lang.GetText("Deactivate system check"));
        newitem.addSelectionListener(menuHandler);
        newitem.setData("DEACTIVATE");
        }

      newitem = new MenuItem(menu, SWT.SEPARATOR);

      newitem = new MenuItem(menu, SWT.NONE);
      newitem.setText(Dashboard.getEnvironment().Lang.GetText("Backup system check entry"));
      newitem.addSelectionListener(menuHandler);
      newitem.setData("BACKUP");

      newitem = new MenuItem(menu, SWT.NONE);
      newitem.setText(Dashboard.getEnvironment().Lang.GetText("Backup system check entry and problem log"));
      newitem.addSelectionListener(menuHandler);
      newitem.setData("BACKUP+LOG");

      ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
      // The submenu appears only with more than one group and leaves out the current group.
      if (Groups != null && Groups.size() > 1)
        {
        MenuItem itemCopyToGroup = new MenuItem(menu, SWT.CASCADE);
        itemCopyToGroup.setText(Dashboard.getEnvironment().Lang.GetText("Copy to group"));
        Menu groupMenu = new Menu(itemCopyToGroup);
        itemCopyToGroup.setMenu(groupMenu);
        
        for (RepoGroup Group : Groups)
          {
          if (Dashboard.getEnvironment().GroupId.equals(Group.m_szGroupId))
            continue;
          // Groups whose id starts with '$' are listed only while the CTRL key is pressed.
          if (Dashboard.fCTRLKeyPressed || !Group.m_szGroupId.startsWith("$"))
            {
            MenuItem group = new MenuItem(groupMenu, SWT.NONE);
            group.setText(Group.m_szGroupId);
            group.addSelectionListener(menuHandler);
            group.setData("COPYTOGROUP");
            group.setData("GROUPID", Group.m_szGroupId);
            }
          }
        }
      }
    }
}
