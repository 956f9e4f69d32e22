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

public class SystemCheckItems {
	private Environment currEnv = Dashboard.getEnvironment();

	private ArrayList<RepoAgent> m_Agents;
	private ArrayList<RepoOutputTarget> m_OutputTargets;
	private ArrayList<RepoProcessDef> m_ProcessDefs;

	public void buildSystemCheckItems(TreeItem systemCheckTree) {
		// The tree is not rebuilt while its context menu is open or while several items are
		// selected.
		if (Dashboard.getEnvironment().mainLeftSide.tree.getMenu().isVisible())
			return;

		if (Dashboard.getEnvironment().mainLeftSide.tree.getSelectionCount() > 1)
			return;

		// The old children are removed first so a rebuild does not duplicate entries.
		systemCheckTree.removeAll();

		String searchTimestamp = TimeStamp.getNowUTC();

		ArrayList<RepoSystemCheck> systemChecks = RepoSystemCheck.get(Dashboard.getEnvironment().GroupId, 0,
				searchTimestamp);

		if (systemChecks != null && systemChecks.size() > 0) {
			for (RepoSystemCheck systemCheck : systemChecks) {
				final TreeItem treeItem = new TreeItem(systemCheckTree, SWT.NONE);
				if (getValueParm(systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES"))
					Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "alert_16x16.png",
							currEnv.treeIconSize, true);
				else {
					// An entry counts as failing only when its last problem is non-empty, does not
					// start with "0000" and is the same string as its last check, so the most
					// recent check found the problem. The same test is repeated in the comparator
					// and for the box icon.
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

			    String text="";

			    // An unknown TYPE leaves the text empty.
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
				// The data is what the box click handler matches on and what
				// systemCheckItemSelected reloads from.
				treeItem.setData(systemCheck);
			}
		}

		// This entry has no data attached. systemCheckItemSelected treats null data as a request
		// to define a new check.
		final TreeItem treeItem = new TreeItem(systemCheckTree, SWT.NONE);

		Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "add_alert_16x16.png", currEnv.treeIconSize);

		treeItem.setText(Dashboard.getEnvironment().Lang.GetText("New check entry..."));
	}

	public void systemCheckTreeSelected() {
		if (Dashboard.getEnvironment().mainLeftSide.tree.getMenu().isVisible()) {
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

		if (Dashboard.getEnvironment().mainLeftSide.tree.getSelectionCount() > 1) {
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

		RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite, SWT.V_SCROLL, 1);

		GridLayout gl = (GridLayout) rightSide.rightView.getLayout();
		gl.makeColumnsEqualWidth = true;
		rightSide.rightView.setLayout(gl);

		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("List of system monitoring check entries"),
				"HEADER");

	    Font fontBold = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
	    Font fontNormal = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);
	    final Image iconOK = RightSide.getImage("alert_16x16.png");
	    final Image iconKO = RightSide.getImage("alert_red_16x16.png");

		String searchTimestamp = TimeStamp.getNowUTC();

		ArrayList<RepoSystemCheck> systemChecks = RepoSystemCheck.get(Dashboard.getEnvironment().GroupId, 0, searchTimestamp);
		if (systemChecks == null || systemChecks.size() == 0)
		    {
			rightSide.MakeFiller(rightSide.rightView, "EMPTY");
		    rightSide.MakeHeader(rightSide.rightView, Dashboard.getEnvironment().Lang.GetText("No entries available"), SWT.CENTER, 9, 1,
				    "EMPTY");
		    }
		else
		{
		    // Order: failing entries first, oldest problem first; then active entries, oldest
		    // check first; then inactive entries by id.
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
			// Slot 0 is incremented before the inactive check, so it counts every loaded entry,
			// including inactive ones that get no box.
			SizeCalculation[1] = -1;
			for (RepoSystemCheck systemCheck : systemChecks) {
				SizeCalculation[0]++;
				if (getValueParm(systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES"))
					continue;

				gl = new GridLayout();
				gl.marginTop = 9;
				gl.marginLeft = 9;
				gl.verticalSpacing = 0;
				gl.horizontalSpacing = 0;

			    final Canvas systemCheckBox = rightSide.MakeCanvas(SWT.NONE, "DEFBOX", gl);
			    GridData data = (GridData) systemCheckBox.getLayoutData();
			    // 60 is only a starting height. The first paint replaces it with the measured
			    // height.
			    data.heightHint = 60;
			    data.minimumWidth = 55;
				data.horizontalAlignment = SWT.FILL;
				systemCheckBox.setLayoutData(data);
			    systemCheckBox.setBackgroundMode(SWT.INHERIT_FORCE);
			    systemCheckBox.setData("SystemCheckDef", systemCheck);
			    systemCheckBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

				if (!systemCheck.m_szLastProblem.isEmpty() &&
						!systemCheck.m_szLastProblem.startsWith("0000") &&
						systemCheck.m_szLastProblem.compareTo(systemCheck.m_szLastCheck) == 0) {
					systemCheckBox.setData("Icon", iconKO);
				}
				else {
					systemCheckBox.setData("Icon", iconOK);
				}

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

			    // drawText expands the tab, which puts the checking agent apart from the check
			    // description.
			    text += "\t";
			    text += Dashboard.getEnvironment().Lang.GetText("Performed by:")+" "+getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");

			    final String header = text;
				final String titel1 = Dashboard.getEnvironment().Lang.GetText("Time of last check:");
				final String line1 = formatTimestamp(systemCheck.m_szLastCheck);
				final String titel2 = Dashboard.getEnvironment().Lang.GetText("Time of last problem detection:");
				final String line2 =  formatTimestamp(systemCheck.m_szLastProblem);
				final String titel3 = Dashboard.getEnvironment().Lang.GetText("Time of next check:");
				final String line3 =  formatTimestamp(systemCheck.m_szNextCheck);

				systemCheckBox.addListener(SWT.Paint, new Listener() {
					@Override
					public void handleEvent(Event e) {
						// Paint and click events can arrive after the right side has been replaced
						// and the box disposed.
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
						// The minus 1 keeps the right and bottom border lines inside the canvas.
						e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
						e.gc.setForeground(colorSave);
						// Icon
						Image icon = (Image) systemCheckBox.getData("Icon");
						e.gc.drawImage(icon, 10, 10);
						// Header
						e.gc.setFont(fontBold);
						e.gc.drawText(header, 30, 10, true);

						e.gc.setFont(fontNormal);
						Point point = e.gc.textExtent("M");
						// Rows start 8 pixels down plus 1.5 line heights and then step 1.5 line
						// heights each. With a line height of 14: 29, 50, 71, and 92 after the
						// last row, which becomes the box's heightHint.
						int yPos = (int) (8+point.y*1.5);
			    		int titleWidth = e.gc.textExtent(titel1).x;
			    		titleWidth = Math.max(titleWidth, e.gc.textExtent(titel2).x);
			    		titleWidth = Math.max(titleWidth, e.gc.textExtent(titel3).x);
			    		// The value column starts 30 pixels in, after the widest title plus 20%. A
			    		// 150 pixel title puts values at 210.
			    		titleWidth = (int) (titleWidth * 1.2);
			    		titleWidth += 30;
			    		e.gc.drawText(titel1, 30, (int) yPos, true);
			    		e.gc.drawText(line1, titleWidth, (int) yPos, true);
			    		yPos += (int) (point.y*1.5);
			    		e.gc.drawText(titel2, 30, (int) yPos, true);
			    		e.gc.drawText(line2, titleWidth, (int) yPos, true);
			    		yPos += (int) (point.y*1.5);
			    		e.gc.drawText(titel3, 30, (int) yPos, true);
			    		e.gc.drawText(line3, titleWidth, (int) yPos, true);
			    		yPos += (int) (point.y*1.5);

			    		// The SizeSet flag limits the height update to the first paint. Setting
			    		// layout data and calling layout() repaints the box, so without the flag
			    		// every paint would start another layout.
			    		if (systemCheckBox.getData("SizeSet") == null) {
			    			systemCheckBox.setData("SizeSet", "Yes");
			    			GridData data = (GridData) systemCheckBox.getLayoutData();
			    			data.heightHint = yPos;
			    			systemCheckBox.setLayoutData(data);
			    			systemCheckBox.layout(true);
			    			rightSide.rightView.layout(true);
			    			// The 9 is the box layout's marginTop. A 92 pixel box counts as 101,
			    			// and the largest measured box across all entries is kept.
			    			SizeCalculation[1] = Math.max(9+yPos, SizeCalculation[1]);
			    		}
					}
				});

				systemCheckBox.addListener(SWT.MouseUp, new Listener() {
					@Override
					public void handleEvent(Event event) {
						if (systemCheckBox.isDisposed())
							return;

						if (Dashboard.getEnvironment().mainLeftSide.itemSystemChecks == null
								|| Dashboard.getEnvironment().mainLeftSide.itemSystemChecks.isDisposed())
							return;

						RepoSystemCheck systemCheck = (RepoSystemCheck) systemCheckBox.getData("SystemCheckDef");

						// If the tree node is collapsed, its children may not exist yet. They are
						// built first so the loop below can find the matching item.
						if (!Dashboard.getEnvironment().mainLeftSide.itemSystemChecks.getExpanded()) {
							buildSystemCheckItems(Dashboard.getEnvironment().mainLeftSide.itemSystemChecks);
							Dashboard.getEnvironment().mainLeftSide.itemSystemChecks.setExpanded(true);
						}

						for (TreeItem systemCheckItem : Dashboard.getEnvironment().mainLeftSide.itemSystemChecks.getItems()) {
							RepoSystemCheck checkSystemCheck = (RepoSystemCheck) systemCheckItem.getData();
							// Matching uses equalsInKeys because the tree items hold objects from
							// a separate repository read, not the objects attached to the boxes.
							if ((checkSystemCheck != null && checkSystemCheck.equalsInKeys(systemCheck))) {
								Dashboard.getEnvironment().mainLeftSide.tree.setSelection(systemCheckItem);
								systemCheckItemSelected(systemCheckItem);
								return;
							}
						}
					}
				});

			}

			// The timer runs after the boxes have had a chance to paint. If none has painted yet,
			// slot 1 is still -1 and the minimum height is left unchanged. Example: 5 entries of
			// 101 pixels give 505.
			currEnv.mainRightSide.scrollView.getDisplay().timerExec(10, new Runnable() {
				@Override
				public void run() {
					if (!currEnv.mainRightSide.scrollView.isDisposed() &&
							SizeCalculation[1] != -1)
						currEnv.mainRightSide.scrollView.setMinHeight(SizeCalculation[0]*SizeCalculation[1]);
				}
			});

		}

		// The new view becomes the current right side. Later InitRightSide calls and the help key
		// apply to it.
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, null);
		Dashboard.getEnvironment().mainRightSide.setHelpKey("SYSTEMCHECKLIST");
	}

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
		if (systemCheckWork == null) {
			defineNewSystemCheck(systemCheckItem);
			return;
		}

		// The entry is read again from the repository so the detail view shows current data. A
		// null result ends the method without any message.
		ArrayList<RepoSystemCheck> systemChecks = RepoSystemCheck.get(systemCheckWork.m_szGroupId, systemCheckWork.m_nCheckId,
				systemCheckWork.m_szValidFrom);
		if (systemChecks == null)
			return;

		// An empty result means the entry has been removed. Its tree item is disposed and the
		// right side reset.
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
		// m_fIsNewCheck comes from the object held by the tree item, not from the repository read.
		systemCheck.m_fIsNewCheck = systemCheckWork.m_fIsNewCheck;

		RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,
				SWT.V_SCROLL, 3);

		String headertext = Dashboard.getEnvironment().Lang.GetText("System Monitoring Check");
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

		showSystemCheck(rightSide, rightSide.rightView, systemCheckItem, systemCheck);

		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, systemCheckItem);
		Dashboard.getEnvironment().mainRightSide.setHelpKey("SYSTEMCHECK");
	}

}
