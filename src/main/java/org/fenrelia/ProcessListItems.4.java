package org.fenrelia;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class ProcessListItems {
	private Environment currEnv = Dashboard.getEnvironment();

	public void processListTreeSelected() {
		// A visible context menu or a multiple selection resets the right side and shows no
		// process list.
		if (this.currEnv.mainLeftSide.tree.getMenu().isVisible()) {
			this.currEnv.mainRightSide.InitRightSide();
			return;
		}
		if (this.currEnv.mainLeftSide.tree.getSelectionCount() > 1) {
			this.currEnv.mainRightSide.InitRightSide();
			return;
		}
		boolean fInRefresh = false;
		RightSide rightSide;
		CLabel header;
		if ((this.currEnv.mainRightSide != null) && (this.currEnv.mainRightSide.getHelpKey() != null) && (this.currEnv.mainRightSide.getHelpKey().equals("ACTIVEPROCESSLIST")))
		{
			rightSide = this.currEnv.mainRightSide;
			fInRefresh = true;
			header = (CLabel)rightSide.getControl(rightSide.rightView, "HEADER");
			Control[] arrayOfControl;
			int j = (arrayOfControl = rightSide.rightView.getChildren()).length;
			for (int i1 = 0; i1 < j; i1++)
			{
				Control control = arrayOfControl[i1];
				if ((control instanceof Composite)) 
				{
					// Every existing box is unmarked here; boxes still unmarked after the scan
					// below belong to processes no longer running and are disposed at the end of
					// the refresh.
					if (control.getData("Process") != null) { control.setData("WasRefreshed", null);
					}
				}
			}
		}
		else
		{
			rightSide = new RightSide(this.currEnv.mainComposite, 512, 
					1);
			GridLayout gl = (GridLayout)rightSide.rightView.getLayout();
			gl.makeColumnsEqualWidth = true;
			rightSide.rightView.setLayout(gl);
			header = rightSide.MakeHeader(this.currEnv.Lang.GetText("Active process list", new Object[0]), "HEADER");
		}
		ArrayList<RepoSystemCheck> systemChecks = RepoSystemCheck.get(this.currEnv.GroupId, 0, TimeStamp.getNowUTC());
		// Every call locks the same interned string literal, so two refreshes never rebuild the
		// boxes at the same time.
		synchronized ("ProcessTreeList refresh")
		{
			Font fontHeader = SWTResourceManager.getFont(this.currEnv.fontName, this.currEnv.regularFontSize + 3, 1);
			Font fontBold = SWTResourceManager.getFont(this.currEnv.fontName, this.currEnv.regularFontSize, 1);
			Font fontNormal = SWTResourceManager.getFont(this.currEnv.fontName, this.currEnv.regularFontSize, 0);
			final Image runImage = RightSide.getImage("running_16x16.png");
			final Image warnImage = RightSide.getImage("running_warning_16x16.png");
			final Image exclImage = RightSide.getImage("exclamation.png");
			final Image alertImage = RightSide.getImage("alert_20x20.png");
			final Image alertRedImage = RightSide.getImage("alert_red_20x20.png");
			
			boolean fListIsEmpty = true;
			Calendar c = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Field 5 is Calendar.DATE, so this steps back one day.
			c.add(5, -1);
			// Produces the date of the previous local day followed by "-23.59.59.999999", so the
			// query starts at the last microsecond of yesterday.
			String startFrom = String.valueOf(dateFormat.format(c.getTime())) + "-23.59.59.999999";
			ArrayList<RepoProcessList> ProcessList = RepoProcessList.getFrom(this.currEnv.GroupId, startFrom);
			if ((ProcessList != null) && (ProcessList.size() > 0))
			{
				ArrayList<RepoProcessList> newProcessList = groupProcesses(ProcessList);
				for (RepoProcessList Process : newProcessList)
				{
					// start from the first part of the process chain
					while (Process.m_prevProcessPart != null)
					{
						Process = Process.m_prevProcessPart;
					}
					if ((this.currEnv.processListAgentFilter.isEmpty()) || (this.currEnv.processListAgentFilter.contains(Process.m_szAgentName)))
					{
						// An end time beginning with '9' counts as still running; any other value
						// means the part has ended.
						boolean mainActive = Process.m_szEndTime.startsWith("9");
						if (mainActive)
						{
							if (fInRefresh)
							{
								boolean fWasOK = false;
								Control[] arrayOfControl1;
								int i2 = (arrayOfControl1 = rightSide.rightView.getChildren()).length;
								for (int i1 = 0; i1 < i2; i1++)
								{
									Control processBox = arrayOfControl1[i1];
									if ((processBox instanceof Composite)) 
									{
										if (processBox.getData("Process") != null)
										{
											RepoProcessList checkProcess = (RepoProcessList)processBox.getData("Process");
											if (checkProcess.equalsInKeys(Process))
											{
												processBox.setData("WasRefreshed", "Yes");
												// Clearing "SizeSet" makes the next paint recompute
												// the box height, because the number of parts may
												// have changed.
												processBox.setData("SizeSet", null);
												// The box's process object is replaced on every
												// refresh, so the paint and click listeners must
												// read it from "Process" rather than from the
												// captured variable.
												processBox.setData("Process", Process);
												processBox.redraw();
												fWasOK = true;
												fListIsEmpty = false;
												break;
											}
										}
									}
								}
								// An active process with no existing box cannot be inserted in
								// place, so the view is reset and rebuilt through a fresh call.
								// The return skips the rest of this stale pass.
								if (!fWasOK)
								{
									this.currEnv.mainRightSide.InitRightSide();
									processListTreeSelected();
									return;
								}
							}
							else
							{
								fListIsEmpty = false;
								GridLayout gl = new GridLayout();
								gl.marginTop = 9;
								gl.marginLeft = 9;
								gl.verticalSpacing = 0;
								gl.horizontalSpacing = 0;
								Canvas processBox = rightSide.MakeCanvas(0, "PROCESSLISTBOX", gl);
								GridData data = (GridData)processBox.getLayoutData();
								data.heightHint = 60;
								data.minimumWidth = 55;
								data.horizontalAlignment = 4;
								processBox.setLayoutData(data);
								// Each new box goes directly under the header, so later entries of
								// the list end up above earlier ones.
								processBox.moveBelow(header);
								processBox.setData("Process", Process);
								processBox.setBackgroundMode(2);
								processBox.setCursor(SWTResourceManager.getCursor(21));
								if ((systemChecks != null) && (systemChecks.size() > 0))
								{
									String processName = Process.m_szProcessName;
									// "Connector: " names are kept whole; other names are cut at
									// the first colon, so "Load:Input" becomes "Load". Parallel
									// instances also drop the last dot suffix, so "Load.2" becomes
									// "Load". The paint listener repeats the same rule.
									if (!processName.startsWith("Connector: ")) { processName = processName.split(Pattern.quote(":"))[0];
									}
									if ((Process.m_nParallelProcessingNumber > 0) && (processName.contains("."))) { processName = processName.substring(0, processName.lastIndexOf('.'));
									}
									ArrayList<RepoSystemCheck> systemChecksForThisProcess = new ArrayList<>();
									for (RepoSystemCheck systemCheck : systemChecks)
									{
										if ((!systemCheck.m_szCheckData.contains("INACTIVE=YES")) && (systemCheck.m_szCheckData.contains("PROCESSTOCHECK=" + processName))) {
											systemChecksForThisProcess.add(systemCheck);
										}
									}
									// The list is stored only when it is not empty. The paint and
									// click handlers treat a missing "SystemChecks" entry as
									// having no checks.
									if (systemChecksForThisProcess.size() > 0) { processBox.setData("SystemChecks", systemChecksForThisProcess);
									}
								}
								// Event type 9 is SWT.Paint; the whole box is redrawn from its
								// stored data on every paint.
								processBox.addListener(9, new Listener()
								{
									public void handleEvent(Event e)
									{
										// Listeners can still fire after a refresh has disposed
										// the box.
										if (processBox.isDisposed()) { return;
										}
										RepoProcessList Process = (RepoProcessList)processBox.getData("Process");
										boolean isNewStyleProcess = (!Process.m_szProcessPartStart.isEmpty()) && (Process.m_szProcessTyp.equals("D"));
										boolean isControlProcess = Process.m_szProcessTyp.equals("C");
										String processName = Process.m_szProcessName;
										if (!processName.startsWith("Connector: ")) { processName = processName.split(Pattern.quote(":"))[0];
										}
										if ((Process.m_nParallelProcessingNumber > 0) && (processName.contains("."))) { processName = processName.substring(0, processName.lastIndexOf('.'));
										}
										// A single-part chain gives othersActive false. A type "D"
										// process without ":Input:Processing:Applying" in its name
										// then shows the warning icon, even while running.
										boolean othersActive = Process.m_nextProcessPart != null;
										RepoProcessList nextProcess = Process.m_nextProcessPart;
										while (nextProcess != null)
										{
											othersActive &= nextProcess.m_szEndTime.startsWith("9");
											nextProcess = nextProcess.m_nextProcessPart;
										}
										boolean allActive = othersActive;
										allActive |= Process.m_szProcessName.contains(":Input:Processing:Applying");
										allActive |= !Process.m_szProcessTyp.equals("D");
										Image runIcon = allActive ? runImage : warnImage;
										GC gc = e.gc;
										gc.setAntialias(1);
										Point size = processBox.getSize();
										if (isControlProcess)
										{
											Color colorSave = processBox.getForeground();
											gc.setForeground(ProcessListItems.this.currEnv.colorGradientLeft);
											gc.setBackground(ProcessListItems.this.currEnv.colorGradientRight);
											gc.fillGradientRectangle(0, 0, size.x, size.y, false);
											gc.setForeground(ProcessListItems.this.currEnv.colorBorder);
											gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
											gc.setForeground(colorSave);
											gc.drawImage(runIcon, 10, 10);
											String drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Control process", new Object[0])) + " " + processName;
											gc.setFont(fontHeader);
											gc.drawText(drawtext, 30, 8, true);
											gc.setFont(fontNormal);
											drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Agent", new Object[0])) + ": " + Process.m_szAgentName + ", ";
											drawtext = String.valueOf(drawtext) + ProcessListItems.this.currEnv.Lang.GetText("Start of process", new Object[0]) + ": " + TimeStamp.getLocalFromUTC(Process.m_szStartTime) + ", ";
											drawtext = String.valueOf(drawtext) + ProcessListItems.this.currEnv.Lang.GetText("Active for", new Object[0]) + ": " + TimeStamp.getFormattedDuration(Process.m_szStartTime, TimeStamp.getNowUTC());
											gc.drawText(drawtext, 30, 35, true);
										}
										else if (isNewStyleProcess)
										{
											Color colorSave = processBox.getForeground();
											gc.setForeground(ProcessListItems.this.currEnv.colorGradientLeft);
											gc.setBackground(ProcessListItems.this.currEnv.colorGradientRight);
											gc.fillGradientRectangle(0, 0, size.x, size.y, false);
											gc.setForeground(ProcessListItems.this.currEnv.colorBorder);
											gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
											gc.setForeground(colorSave);
											gc.drawImage(runIcon, 10, 10);
											String drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Data process", new Object[0])) + " " + processName;
											gc.setFont(fontHeader);
											gc.drawText(drawtext, 30, 8, true);
											drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Start of process", new Object[0])) + ": " + TimeStamp.getLocalFromUTC(Process.m_szStartTime) + ", ";
											drawtext = String.valueOf(drawtext) + ProcessListItems.this.currEnv.Lang.GetText("Active for", new Object[0]) + ": " + TimeStamp.getFormattedDuration(Process.m_szStartTime, TimeStamp.getNowUTC());
											gc.setFont(fontNormal);
											gc.drawText(drawtext, 30, 35, true);
											Point point = gc.textExtent("M");
											// The first part line starts 1.5 text heights below
											// y=40. For example, with a text height of 15 it
											// starts at 62. Each part then adds 1.2 plus 1.5
											// heights, which is 40 px per part.
											int yPos = (int)(40.0D + 1.5D * point.y);
											while (Process != null)
											{
												String title = ProcessListItems.this.getProcessPartTitle(Process);
												if (!Process.m_szEndTime.startsWith("9")) 
												{
													// A stopped part with no successor is shown as not
													// active. A stopped part that is followed by another
													// part is shown with its return code.
													if (Process.m_nextProcessPart == null) title = String.valueOf(title) + " (" + ProcessListItems.this.currEnv.Lang.GetText("not active", new Object[0]) + ")"; else {
														title = String.valueOf(title) + " (" + ProcessListItems.this.currEnv.Lang.GetText("terminated with error code", new Object[0]) + " " + Integer.toString(Process.m_nProcessReturnCode) + ")";
													}
													gc.drawImage(exclImage, 10, yPos);
												}
												gc.setFont(fontBold);
												drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Processing part:", new Object[0])) + " " + title;
												if (Process.m_nParallelProcessingNumber > 0) drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Parallel process instance %d", new Object[] { Integer.valueOf(Process.m_nParallelProcessingNumber) })) + "; " + drawtext;
												gc.drawText(drawtext, 30, yPos, true);
												yPos = (int)(yPos + 1.2D * point.y);
												drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Agent", new Object[0])) + ": " + Process.m_szAgentName + ", ";
												// Blocks are shown instead of records only when the
												// record count is zero and the block count is
												// positive. The same rule applies to output.
												if ((Process.m_nDataRecsInput == 0) && (Process.m_nDataBlocksInput > 0)) { drawtext = String.valueOf(drawtext) + ProcessListItems.this.currEnv.Lang.GetText("Data blocks in", new Object[0]) + ": " + Integer.toString(Process.m_nDataBlocksInput) + ", ";
												} else {
													drawtext = String.valueOf(drawtext) + ProcessListItems.this.currEnv.Lang.GetText("Data records in", new Object[0]) + ": " + Integer.toString(Process.m_nDataRecsInput) + ", ";
												}
												if ((Process.m_nDataRecsOutput == 0) && (Process.m_nDataBlocksOutput > 0)) { drawtext = String.valueOf(drawtext) + ProcessListItems.this.currEnv.Lang.GetText("Data blocks out", new Object[0]) + ": " + Integer.toString(Process.m_nDataBlocksOutput);
												} else {
													drawtext = String.valueOf(drawtext) + ProcessListItems.this.currEnv.Lang.GetText("Data records out", new Object[0]) + ": " + Integer.toString(Process.m_nDataRecsOutput);
												}
												if (Process.m_nLUWCount > 0) drawtext = String.valueOf(drawtext) + ", " + ProcessListItems.this.currEnv.Lang.GetText("Processed transactions", new Object[0]) + ": " + Integer.toString(Process.m_nLUWCount);
												gc.setFont(fontNormal);
												gc.drawText(drawtext, 60, yPos, true);
												yPos = (int)(yPos + 1.5D * point.y);
												Process = Process.m_nextProcessPart;
											}
											// Height is set only once per "SizeSet" reset. The
											// layout calls below cause another paint, and without
											// this guard every paint would trigger a new layout.
											if (processBox.getData("SizeSet") == null)
											{
												processBox.setData("SizeSet", "Yes");
												GridData data = (GridData)processBox.getLayoutData();
												data.heightHint = yPos;
												processBox.setLayoutData(data);
												processBox.layout(true);
												rightSide.rightView.layout(true);
											}
											ArrayList<RepoSystemCheck> systemChecksForThisProcess = (ArrayList)processBox.getData("SystemChecks");
											if ((systemChecksForThisProcess != null) && (systemChecksForThisProcess.size() > 0))
											{
												Image imageToDraw = alertImage;
												for (RepoSystemCheck systemCheck : systemChecksForThisProcess) 
												{
													// The red icon is used only when the last problem is
													// not empty, does not start with "0000", and equals
													// the last check time.
													if ((!systemCheck.m_szLastProblem.isEmpty()) && (!systemCheck.m_szLastProblem.startsWith("0000")) && (systemCheck.m_szLastProblem.compareTo(systemCheck.m_szLastCheck) == 0))
													{
														imageToDraw = alertRedImage;
														break;
													}
												}
												// The icon sits 30 px left of the right edge and 10
												// px down. This position is stored so the click
												// handler can hit-test the 20x20 icon.
												size.x -= 30;
												size.y = 10;
												gc.drawImage(imageToDraw, size.x, size.y);
												processBox.setData("SystemCheckIcon", size);
											}
										}
										else
										{
											Color colorSave = processBox.getForeground();
											gc.setForeground(ProcessListItems.this.currEnv.colorGradientLeft);
											gc.setBackground(ProcessListItems.this.currEnv.colorGradientRight);
											gc.fillGradientRectangle(0, 0, size.x, size.y, false);
											gc.setForeground(ProcessListItems.this.currEnv.colorBorder);
											gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
											gc.setForeground(colorSave);
											gc.drawImage(runIcon, 10, 10);
											String drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Data process", new Object[0])) + " " + processName;
											gc.setFont(fontHeader);
											gc.drawText(drawtext, 30, 8, true);
											gc.setFont(fontNormal);
											drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Agent", new Object[0])) + ": " + Process.m_szAgentName + ", ";
											drawtext = String.valueOf(drawtext) + ProcessListItems.this.currEnv.Lang.GetText("Start of process", new Object[0]) + ": " + TimeStamp.getLocalFromUTC(Process.m_szStartTime) + ", ";
											drawtext = String.valueOf(drawtext) + ProcessListItems.this.currEnv.Lang.GetText("Active for", new Object[0]) + ": " + TimeStamp.getFormattedDuration(Process.m_szStartTime, TimeStamp.getNowUTC());
											gc.drawText(drawtext, 30, 35, true);
										}
									}
								});
								// Event type 4 is SWT.MouseUp. A click on the system check icon
								// opens that check; a click anywhere else selects the matching
								// tree item.
								processBox.addListener(4, new Listener()
								{
									public void handleEvent(Event event)
									{
										if (processBox.isDisposed()) { return;
										}
										Point systemCheckIconPos = (Point)processBox.getData("SystemCheckIcon");
										if ((systemCheckIconPos != null) && (event.x >= systemCheckIconPos.x) && (event.x < systemCheckIconPos.x + 20) && (event.y >= systemCheckIconPos.y) && (event.y < systemCheckIconPos.y + 20))
										{
											ArrayList<RepoSystemCheck> systemChecksForThisProcess = (ArrayList)processBox.getData("SystemChecks");
											if ((systemChecksForThisProcess != null) && (systemChecksForThisProcess.size() > 0))
											{
												// Only the first matching system check is opened,
												// even when several match.
												RepoSystemCheck systemCheck = systemChecksForThisProcess.get(0);
												new SystemCheckItems().showSystemCheckDialog(systemCheck);
												
												return;
											}
										}
										RepoProcessList Process = (RepoProcessList)processBox.getData("Process");
										// Tree children exist only after the list item has been
										// built, so they are built before searching for the
										// clicked process.
										if (!ProcessListItems.this.currEnv.mainLeftSide.itemProcessList.getExpanded())
										{
											ProcessListItems.this.buildProcessListItems(ProcessListItems.this.currEnv.mainLeftSide.itemProcessList);
											ProcessListItems.this.currEnv.mainLeftSide.itemProcessList.setExpanded(true);
										}
										TreeItem[] arrayOfTreeItem;
										int i3 = (arrayOfTreeItem = ProcessListItems.this.currEnv.mainLeftSide.itemProcessList.getItems()).length;
										for (int i2 = 0; i2 < i3; i2++)
										{
											TreeItem processListItem = arrayOfTreeItem[i2];
											RepoProcessList checkProcess = (RepoProcessList)processListItem.getData("PROCESS");
											if ((checkProcess != null) && (checkProcess.equalsInKeys(Process)))
											{
												ProcessListItems.this.currEnv.mainLeftSide.tree.setSelection(processListItem);
												ProcessListItems.this.processListItemSelected(processListItem);
												return;
											}
										}
									}
								});
							}
						}
					}
				}
				// Only boxes from the earlier build can lack the "WasRefreshed" mark, because new
				// boxes are created only when not refreshing. The scan restarts after each
				// disposal and ends once every remaining process box has been marked.
				if (fInRefresh)
				{
					boolean fRescan;
					do
					{
						fRescan = false;
						Control[] arrayOfControl1;
						int i4 = (arrayOfControl1 = rightSide.rightView.getChildren()).length;
						for (int i3 = 0; i3 < i4; i3++)
						{
							Control processBox = arrayOfControl1[i3];
							if ((processBox instanceof Composite)) 
							{
								if ((processBox.getData("Process") != null) && (processBox.getData("WasRefreshed") == null)) 
								{
									processBox.dispose();
									fRescan = true;
									break;
								}
							}
						}
					}
					while (fRescan);
				}
			}
			Control control = rightSide.getControl(rightSide.rightView, "EMPTY");
			// The placeholder is added once. Both MakeFiller and MakeHeader tag their controls
			// "EMPTY", so removal loops until no such control is left.
			if ((fListIsEmpty) && (control == null))
			{
				rightSide.MakeFiller(rightSide.rightView, "EMPTY");
				rightSide.MakeHeader(rightSide.rightView, this.currEnv.Lang.GetText("No process information available", new Object[0]), 16777216, 9, 1, "EMPTY");
			}
			else if ((!fListIsEmpty) && (control != null))
				while (control != null)
				{
					control.dispose();
					control = rightSide.getControl(rightSide.rightView, "EMPTY");
				}
			rightSide.rightView.layout(true);
			if ((!fListIsEmpty) && (!fInRefresh) && (!this.currEnv.mainLeftSide.itemProcessList.getExpanded())) {
				buildProcessListItems(this.currEnv.mainLeftSide.itemProcessList);
			}
		}
		if (!fInRefresh)
		{
			// The help key "ACTIVEPROCESSLIST" makes the next call refresh these boxes in place
			// instead of building a new view.
			this.currEnv.mainRightSide = new RightSide(rightSide, null);
			this.currEnv.mainRightSide.setHelpKey("ACTIVEPROCESSLIST");
		}
		// Shrinking and restoring the width forces a resize pass 200 ms later, after the boxes
		// have been laid out. The check on isDisposed covers a view closed in the meantime.
		rightSide.rightView.getDisplay().timerExec(200, new Runnable()
		{
			public void run()
			{
				if (!rightSide.rightView.isDisposed())
				{
					Point pt = rightSide.rightView.getSize();
					rightSide.rightView.setSize(pt.x - 30, pt.y);
					rightSide.rightView.setSize(pt.x + 30, pt.y);
				}
			}
		});
	}

}
