/*
 * Builds and maintains the dashboard's process history views. The left-hand tree shows today's
 * process entries, followed by year, month, week and day group nodes for older ones. The
 * right-hand side offers an active process panel, details of one process, history group totals and
 * several sub-dialogs. Repository rows of type RepoProcessList are linked into chains of process
 * parts by groupProcesses and stored on tree items under the key "PROCESS"; the selection, refresh
 * and context-menu handlers read them back from there. An end time starting with "9" marks a part
 * as still running: its counters are read live from the agent, and a running part the agent no
 * longer reports can be rewritten in the repository as ended with return code 553. All shared
 * state, such as the agent filter, the current right side and the last build date, lives in the
 * Environment from Dashboard.getEnvironment(), and refreshProcessInformationTree queues a full
 * refresh of these views on the display thread.
 */
package org.fenrelia;
import java.util.Comparator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeItem;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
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
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.MessageBox;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Rectangle;
import java.util.HashSet;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A fresh instance is created wherever one is needed, for example in refreshProcessInformationTree
 * and after abandoning an orphaned process. Apart from references to the shared environment, its
 * only own state is the pair of cached colour strings, so an instance can be dropped after each
 * call.
 */
public class ProcessListItems
{
	/**
	 * Helper used to ask whether an agent is connected and which platform it runs on, and to fill
	 * the remote tracing agent combo in showTraceSetting.
	 */
	private AgentItems agentItem = new AgentItems();
	/**
	 * Captured once when the instance is created. Every method reads and writes the shared
	 * dashboard state through this reference: tree, right side, agent connection, filter and
	 * language texts.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	// group colors
	private String bgcolRGB = "";
	/**
	 * Both strings stay empty until the first runtime-information browser is filled. An empty
	 * bgcolRGB triggers filling both with comma-separated red, green and blue values such as
	 * "255,255,255", which go into the inline body style of the generated HTML.
	 */
	private String fgcolRGB = "";
	
	/* =========================================================================================== */
	/*	Sorting for EndTime							                                            */
	/* =========================================================================================== */
	private static class SortByEndTime implements Comparator<RepoProcessList> {		// Sort result by EndTime
		  /**
		   * Timestamps are compared as strings, which orders them in time because every value uses
		   * the same fixed-width layout. Two entries that ended at the same moment are ordered by
		   * the start of their process part. The history phase uses this order so that day, week,
		   * month and year groups are opened in sequence.
		   */
		  public int compare(RepoProcessList rec1, RepoProcessList rec2) {
		          if ( rec1.m_szEndTime.equals(rec2.m_szEndTime) == false )
		        		  return (rec1.m_szEndTime.compareTo(rec2.m_szEndTime));	// sort by endtime
		          else return(rec1.m_szProcessPartStart.compareTo(rec2.m_szProcessPartStart));
		  }
	}

	/* =========================================================================================== */
	/*	Sorting for StartTime						                                                */
	/* =========================================================================================== */
	private static class SortByStartTime implements Comparator<RepoProcessList> {		// Sort result by StartTime
		  /**
		   * Orders entries by start time and breaks ties on the part start time. groupProcesses
		   * relies on this so that all parts sharing one start time sit next to each other when it
		   * walks the list.
		   */
		  public int compare(RepoProcessList rec1, RepoProcessList rec2) {
		          if ( rec1.m_szStartTime.equals(rec2.m_szStartTime) == false )
		        	  return (rec1.m_szStartTime.compareTo(rec2.m_szStartTime));		// sort by starttime
		          else return(rec1.m_szProcessPartStart.compareTo(rec2.m_szProcessPartStart));
		  }
	}
	
	                        /***********************************************************************************************/
	                        /*                                                                                             */
	                        /*                                          PUBLIC METHODS                                     */
	                        /*                                                                                             */
	                        /***********************************************************************************************/


	public void buildProcessListItems(TreeItem processListTree) {
		
		// Refreshes the children of the process-list node in two phases. First, under a lock, the
		// entries returned for the cutoff at yesterday 23.59.59.999999 are merged into the top of
		// the node. Items whose agent, name and start time match are reused, so the selection
		// survives. Then, only when a no-data marker was found, a Runnable is queued that builds
		// year, month, week and day group nodes for older entries below them.
		Calendar c = Calendar.getInstance();
		
		// Check for context menu call of the tree structure
		if (currEnv.mainLeftSide.tree.getMenu().isVisible())
			return;
				
		// Check for multiselect
		if (currEnv.mainLeftSide.tree.getSelectionCount() > 1)
			return;
		
		// The item can be null or already disposed when the call comes from a timer or a listener
		// after the tree was rebuilt; both cases end the refresh without touching anything.
		if (processListTree == null)
			return;
		
		if (processListTree.isDisposed())
			return;
		
		// Dates are formatted as yyyy-MM-dd, so comparing these strings gives the same order as
		// the calendar.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String DateToday = dateFormat.format(c.getTime());
		
		// In case date was changed we should clean the tree structure
		if (!currEnv.LastProcessHistoryBuildDate.isEmpty()) {
			// A stored build date that differs from today means the day changed since the last
			// refresh. The node is emptied and one blank item is added; the marker detection below
			// turns that blank item into the "No process information available" item, so the
			// history phase runs again and regroups yesterday's entries.
			if (currEnv.LastProcessHistoryBuildDate.compareTo(DateToday) != 0)	{
				processListTree.removeAll();
				
				// Add the dummy text item
				new TreeItem(currEnv.mainLeftSide.itemProcessList, SWT.INHERIT_NONE);
			}
		}
		
		// Stored before any data is read, so a second call on the same day keeps the existing
		// items and only merges changes.
		currEnv.LastProcessHistoryBuildDate = DateToday;

		// Calculate date and time from which all entries should be read (end of previous day)
		c.add(Calendar.DATE, -1);
		// Cutoff between the two phases: today's entries are read with this bound after
		// yesterday's last microsecond, while the history Runnable reads everything until today
		// 00.00.00.000000.
		String startFrom = dateFormat.format(c.getTime()) + "-23.59.59.999999";  

		// The first day of the week depends on the locale - save both first and last in variables
		int nFirstDayOfWeek = c.getFirstDayOfWeek();
		// Calendar numbers the days from Sunday = 1 to Saturday = 7, so the last day of the week
		// is the day before the first one, wrapping from Sunday to Saturday. With Monday (2) as
		// first day, the last day is Sunday (1).
		int nLastDayOfWeek = nFirstDayOfWeek == Calendar.SUNDAY ? Calendar.SATURDAY : nFirstDayOfWeek - 1;

		// Indicates if at least one process item exists in the tree
		final boolean[] fHaveItems = new boolean[1];

		// Detect an indication that no (history) processes are available
		TreeItem NoProcessItem;
		// NoProcessItem is non-null only when the first child is the marker text or a blank
		// placeholder. That result also decides, at the end of the method, whether the history
		// phase is queued. A blank placeholder is turned into the marker on the spot and given the
		// running icon.
		if (processListTree.getItemCount() == 0)
			NoProcessItem = null;
		else if (processListTree.getItem(0).getText().equals(currEnv.Lang.GetText("No process information available")))
			NoProcessItem = processListTree.getItem(0);
		else if (processListTree.getItem(0).getText().isEmpty()) {
			NoProcessItem = processListTree.getItem(0);
			NoProcessItem.setText(currEnv.Lang.GetText("No process information available"));
			currEnv.mainRightSide.setImageToTreeItem(NoProcessItem, "running_16x16.png", currEnv.treeIconSize); 
		}
		else
			NoProcessItem = null;
		
				
		// String literals with the same text are the same object, so this block and the history
		// Runnable below lock the same monitor and cannot interleave their tree changes.
		// processListTreeSelected locks a different literal and is not excluded by this one.
		synchronized ("ProcessList refresh") {
			
			// First get all process entries for current day - they are shown on the top of the tree
			ArrayList<TreeItem> ActiveItems = new ArrayList<TreeItem>();
			// Starts as a copy of all current top-level children. Every child matched to a fetched
			// entry is removed from it; whatever is left without children is disposed after the
			// merge.
			ArrayList<TreeItem> ObsoleteItems = new ArrayList<TreeItem>(Arrays.asList(processListTree.getItems()));
			// Entries are fetched for the current group only; the agent filter is applied to each
			// entry below rather than in the query.
			ArrayList<RepoProcessList> ProcessList = RepoProcessList.getFrom(currEnv.GroupId, startFrom);
		
			// When nothing is returned, no item is matched, created or disposed, and ActiveItems
			// stays empty, so no orphan check is scheduled.
			if (ProcessList != null && ProcessList.size() > 0) {
				
				// Group similar process entries with consecutive timestamp into one entry
				final ArrayList<RepoProcessList> newProcessList = groupProcesses(ProcessList);

				// Update the tree view with grouped processes
				for (RepoProcessList Process : newProcessList) {
					// Check for the filter
					if (!currEnv.processListAgentFilter.isEmpty() && !currEnv.processListAgentFilter.contains(Process.m_szAgentName))
						continue;
					
					// Maybe the process item already exists
					boolean fGotIt = false;
					// Linear search over the top-level children for an item holding the same
					// process. The children are re-read from the tree on each pass, so items
					// created earlier in this loop at index 0 are seen as well.
					for (TreeItem item : processListTree.getItems()) {

						// Today's entries sit above the group nodes created by the history phase,
						// so the first child that has children ends the search; the entry is then
						// treated as new.
						if (item.getItemCount() > 0) {
							// Found a group item - this means process items only will follow (even active items)
							break;
						}
						else {
							// An entry is identified by agent name, process name and start time.
							// Items without PROCESS data, such as the marker, do not match.
							RepoProcessList itemProcess = (RepoProcessList)item.getData("PROCESS");
							if (itemProcess != null && itemProcess.m_szAgentName.equals(Process.m_szAgentName) &&
									itemProcess.m_szProcessName.equals(Process.m_szProcessName) &&
									itemProcess.m_szStartTime.equals(Process.m_szStartTime))	{
								
								// Process item already exists - update its image and text
								setTreeItemImageAndText(item, Process);
								// For the selected item the stored object is left in place,
								// because processListItemSelected re-reads the repository itself
								// and compares its count of running parts with the object stored
								// on the item. The icon and text above are refreshed either way.
								TreeItem [] treeSelection = currEnv.mainLeftSide.tree.getSelection();
								// Only update the process data if the item is not selected
								if (treeSelection == null || treeSelection.length == 0 || treeSelection[0] != item)
									item.setData("PROCESS", Process);
								
								// Create a separate item list for all active tree items
								if (Process.m_szEndTime.startsWith("9"))
									ActiveItems.add(item);
								
								// Don't forget to keep the item away from the removal group
								ObsoleteItems.remove(item);
								
								// We have at least one item
								fHaveItems[0] = true;
								
								// Yes, it's OK
								fGotIt = true;
								// Stops scanning once the matching item has been updated; fGotIt
								// keeps the creation branch from adding a duplicate.
								break;
							}
						}
					}
					
					// No - so create a new process item
					if (!fGotIt) {
						// New items go to index 0. groupProcesses returns chains ordered by start
						// time, so each later start is inserted above the earlier ones and the
						// most recent process ends up on top.
						TreeItem item = new TreeItem(processListTree, SWT.INHERIT_NONE, 0);
						setTreeItemImageAndText(item, Process);
						item.setData("PROCESS", Process);
						
						// We have a new item
						fHaveItems[0] = true;
						
						// Create a separate item list for all active tree items
						if (Process.m_szEndTime.startsWith("9"))
							ActiveItems.add(item);
					}
				}
				
				// Update the Process Tree - remove all items that we didn't create now and that are currently not used
				for (TreeItem item : ObsoleteItems) {
					// Only leaf items are removed; group nodes from the history phase have
					// children and stay. A marker item still in the list matched nothing, so it is
					// disposed here as well.
					if (item.getItemCount() == 0)
						item.dispose();
				}
			}
		
			// Processitem could be destroyed in the meanwhile
			if (processListTree.isDisposed())
				return;
			
			// Analyze if an active process is not visible anymore
			if (ActiveItems.size() > 0) {
				// Run only when at least one entry is still marked running; the check itself is
				// deferred by a timer.
				checkForOrphanedProcesses(ActiveItems);
			}
		}

		
		// Build up a method that can be used asynchronously
		final int nHistoryItemsStartIndex = processListTree.getItemCount();
		Runnable getHistoryEntries = new Runnable() {

			// Runs later on the display thread through asyncExec, using the NoProcessItem,
			// fHaveItems and week boundaries computed above.
			public void run() {

				synchronized ("ProcessList refresh") {

					// This time we fetch all historical entries from start of date until today (exclusive)
					Calendar c = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

					// Upper bound for history: everything before today's first microsecond,
					// complementing the lower bound used for today's entries.
					String today = dateFormat.format(c.getTime()) + "-00.00.00.000000";
					ArrayList<RepoProcessList> ProcessList = RepoProcessList.getUntil(currEnv.GroupId, today);
					// No history rows: a marker is added only when today produced no item and no
					// marker existed; an existing marker is removed once today's entries are
					// present.
					if (ProcessList == null || ProcessList.size() == 0) {
						if (!fHaveItems[0] && NoProcessItem == null) {
							// Inserted at the history start index, which places it below today's
							// entries; there are none in this case anyway.
							TreeItem item = new TreeItem(processListTree, SWT.INHERIT_NONE, nHistoryItemsStartIndex);
							item.setText(currEnv.Lang.GetText("No process information available"));
							currEnv.mainRightSide.setImageToTreeItem(item, "running_16x16.png", currEnv.treeIconSize); 
						}
						if (fHaveItems[0] && NoProcessItem != null)
							NoProcessItem.dispose();
						return;
					}

					// Detect start of current week, month and year
					c.set(Calendar.DAY_OF_WEEK, nFirstDayOfWeek);
					String startOfWeek = dateFormat.format(c.getTime());
					
					c.set(Calendar.DAY_OF_MONTH, 1);
					String startOfMonth = dateFormat.format(c.getTime());
					
					c.set(Calendar.DAY_OF_YEAR, 1);
					String startOfYear = dateFormat.format(c.getTime());

					
					// Initialize the parent variables with the top tree level
					String lastDay = "";
					// A parent variable equal to processListTree means no group node exists at
					// that level yet; nested nodes are created under the nearest level that does
					// exist.
					TreeItem treeItemGroupYear  = processListTree;
					TreeItem treeItemGroupMonth = processListTree;
					TreeItem treeItemGroupWeek  = processListTree;
					TreeItem treeItemLastDay    = processListTree;
					
					// Initialize the highest return codes of the groups
					int maxRCYear  = 0;
					int maxRCMonth = 0;
					int maxRCWeek  = 0;
					int maxRCDay   = 0;
					
					// Group similar process entries with consecutive timestamp into one entry
					final ArrayList<RepoProcessList> newProcessList = groupProcesses(ProcessList);

					// Re-sort the process list by its end time
					Collections.sort(newProcessList, new SortByEndTime());

					
					// We collect all processes with same day but divided into several modules until date changes
					TreeItem treeItemActualGroup = processListTree;
					for (RepoProcessList Process : newProcessList) {
						
						// Don't fill the tree if the process has the wrong agent name (when the filter is set)
						if (!currEnv.processListAgentFilter.isEmpty() && !currEnv.processListAgentFilter.contains(Process.m_szAgentName))
							continue;
						
						// Extract the process name
						String processName = "";
						// The display name is the part before the first colon; for example
						// "LOAD:Input:Processing" is shown as "LOAD". Names starting with
						// "Connector: " are kept whole because they contain their own colon.
						String processPartName = Process.m_szProcessName;
						if (processPartName.startsWith("Connector: "))
							processName = processPartName;
						else
							processName = processPartName.split(Pattern.quote(":"))[0];

						try {
							// Check if date changes - add a new level in that case
				
							String   endTime = TimeStamp.getLocalFromUTC(Process.m_szEndTime).substring(0,10);
							// The first 10 characters of the local-time end stamp are its date. A
							// value that does not parse skips all grouping below, and the leaf
							// goes into the group opened last.
							Date endDate = dateFormat.parse(endTime);

							c.setTime(endDate);
							c.set(Calendar.DAY_OF_YEAR, 1);
							// Year boundary: the entry's date, moved to January 1, is compared
							// with the open year. On a change, the previous year node gets its
							// icon from maxRCYear, a new node is opened, and startOfMonth is
							// cleared so the next check opens a month node too.
							if (!startOfYear.equals(dateFormat.format(c.getTime()))) {

								// Here we should check if more than one process should be grouped
								if (treeItemGroupYear != processListTree) {
									// Before we set the new date we have also to set the color of the corresponding icon that belongs to starting date
									switch (maxRCYear) {
									case 0:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_ok_16x16.png", currEnv.treeIconSize); break;
									case 4:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_warning_16x16.png", currEnv.treeIconSize); break;
									default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_error_16x16.png", currEnv.treeIconSize); break;
									}
								}

								maxRCYear = 0;
								
								// Every new year node is inserted at the same index, so a later
								// year pushes earlier ones down and the newest year appears first.
								treeItemGroupYear = new TreeItem(processListTree, SWT.INHERIT_NONE, nHistoryItemsStartIndex);							
								
								treeItemActualGroup = treeItemGroupYear;
								startOfYear = dateFormat.format(c.getTime());
								treeItemGroupYear.setText(startOfYear.substring(0, 4));
								startOfMonth = "";									
								// TODATE and FROMDATE span the whole group; CLEAR_RANGE in
								// handleContextMenu passes them to RepoProcessList.genericDelete.
								treeItemGroupYear.setData("TODATE", startOfYear.substring(0, 4) + "-12-31-23.59.59.999999");
							}
							
							// Rewritten with the same value for every entry of the group, so a
							// node keeps its FROMDATE even when it was opened in an earlier pass.
							treeItemGroupYear.setData("FROMDATE", startOfYear + "-00.00.00.000000");
							
							c.setTime(endDate);
							c.set(Calendar.DATE, 1);
							// The month boundary works the same way with the first day of the
							// month; clearing startOfWeek forces a week node for the first entry
							// of a new month.
							if (!startOfMonth.equals(dateFormat.format(c.getTime()))) {

								// Here we should check if more than one process should be grouped
								if (treeItemGroupMonth != processListTree) {
									// Before we set the new date we have also to set the color of the corresponding icon that belongs to starting date
									switch (maxRCMonth) {
									case 0:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_ok_16x16.png", currEnv.treeIconSize); break;
									case 4:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_warning_16x16.png", currEnv.treeIconSize); break;
									default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_error_16x16.png", currEnv.treeIconSize); break;
									}
								}

								maxRCMonth = 0;
								
								// Months of the current year have no year node and are inserted at
								// top level; otherwise they become the first child of the year
								// node.
								if (treeItemGroupYear == processListTree)
									treeItemGroupMonth = new TreeItem(processListTree, SWT.INHERIT_NONE, nHistoryItemsStartIndex);
								else
									treeItemGroupMonth = new TreeItem(treeItemGroupYear, SWT.INHERIT_NONE, 0);
								
								treeItemActualGroup = treeItemGroupMonth;									
								startOfMonth = dateFormat.format(c.getTime());
								// The label shows the year and the language-specific month name
								// for Calendar.MONTH, which counts from 0 for January.
								treeItemGroupMonth.setText(startOfMonth.substring(0,4) + " - " + currEnv.Lang.GetMonth(c.get(Calendar.MONTH))) ;
								startOfWeek = "";
								
								// Get last day of month
								int [] nDaysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
								int nMonth = c.get(Calendar.MONTH);
								int nLastDayOfMonth = nDaysInMonth[nMonth];
								
								if (nMonth == Calendar.FEBRUARY) {
									int nYear = c.get(Calendar.YEAR);
									// The coded rule treats a year as a leap year when it divides
									// by 4 and not by 100, adding one day to February.
									if ((nYear % 4) == 0 && (nYear % 100) != 0)
										nLastDayOfMonth++;
								}
									
								// c still points to the first of the entry's month, so setting the
								// day gives the last day, which becomes the month's TODATE.
								c.set(Calendar.DATE, nLastDayOfMonth);
								String endOfMonth = dateFormat.format(c.getTime());
								treeItemGroupMonth.setData("TODATE", endOfMonth + "-23.59.59.999999");
							}

							treeItemGroupMonth.setData("FROMDATE", startOfMonth + "-00.00.00.000000");
							
							c.setTime(endDate);
							// Calendar.set with DAY_OF_WEEK moves within the week that c already
							// lies in, which gives the start of the entry's week under the
							// locale's first day.
							c.set(Calendar.DAY_OF_WEEK, nFirstDayOfWeek);							
							if (!startOfWeek.equals(dateFormat.format(c.getTime()))) {
								
								// Here we should check if more than one process should be grouped
								if (treeItemGroupWeek != processListTree) {
									// Before we set the new date we have also to set the color of the corresponding icon that belongs to starting date
									switch (maxRCWeek) {
									case 0:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_ok_16x16.png", currEnv.treeIconSize); break;
									case 4:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_warning_16x16.png", currEnv.treeIconSize); break;
									default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_error_16x16.png", currEnv.treeIconSize); break;
									}
								}

								maxRCWeek = 0;
								
								if (treeItemGroupMonth == processListTree)
									treeItemGroupWeek = new TreeItem(processListTree, SWT.INHERIT_NONE, nHistoryItemsStartIndex);
								else
									treeItemGroupWeek = new TreeItem(treeItemGroupMonth, SWT.INHERIT_NONE, 0);
								
								treeItemActualGroup = treeItemGroupWeek;									
								startOfWeek = dateFormat.format(c.getTime());
								// Same week, last day. For example, with Monday as first day the
								// range ends on Sunday; both ends form the label "start - end".
								c.set(Calendar.DAY_OF_WEEK, nLastDayOfWeek);
								String endOfWeek = dateFormat.format(c.getTime());
								
								treeItemGroupWeek.setText(startOfWeek + " - " + endOfWeek);
								// Clearing lastDay forces a day node for the first entry of a new
								// week.
								lastDay = "";
								
								treeItemGroupWeek.setData("TODATE", endOfWeek + "-23.59.59.999999");
							}

							treeItemGroupWeek.setData("FROMDATE", startOfWeek + "-00.00.00.000000");
							
							c.setTime(endDate);
							// Day nodes are created for every new date. Unlike the other levels,
							// lastDay starts empty, so the first entry opens one in any case.
							if (!lastDay.equals(dateFormat.format(c.getTime()))) {
								
								// Here we should check if more than one process should be grouped
								if (treeItemLastDay != processListTree) {
									// Before we set the new date we have also to set the color of the corresponding icon that belongs to starting date
									switch (maxRCDay) {
									case 0:  currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_ok_16x16.png", currEnv.treeIconSize); break;
									case 4:  currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_warning_16x16.png", currEnv.treeIconSize); break;
									default: currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_error_16x16.png", currEnv.treeIconSize); break;
									}
								}
								
								maxRCDay = 0;
								
								// A day node sits under its week node, or at top level for the
								// current week, where no week node exists.
								if (treeItemGroupWeek == processListTree)
									treeItemLastDay = new TreeItem(processListTree, SWT.INHERIT_NONE, nHistoryItemsStartIndex);
								else
									treeItemLastDay = new TreeItem(treeItemGroupWeek, SWT.INHERIT_NONE, 0);
								
								treeItemActualGroup = treeItemLastDay;									
								lastDay = dateFormat.format(c.getTime());
								
								treeItemLastDay.setText(lastDay);
								
								treeItemLastDay.setData("TODATE", lastDay + "-23.59.59.999999");
							}
							
							// The same kind of bounds for a single day, from its first to its last
							// microsecond.
							treeItemLastDay.setData("FROMDATE", lastDay + "-00.00.00.000000");

							// Raise the highest return code of all group levels
							switch (Process.m_szOPSysReturnCode) {
							case "00000000":
								break;
							case "00000004":
								maxRCYear  = Math.max(maxRCYear, 4);
								maxRCMonth = Math.max(maxRCMonth, 4);
								maxRCWeek  = Math.max(maxRCWeek, 4);
								maxRCDay   = Math.max(maxRCDay, 4);
								break;
							default:
								maxRCYear  = Math.max(maxRCYear, 12);
								maxRCMonth = Math.max(maxRCMonth, 12);
								maxRCWeek  = Math.max(maxRCWeek, 12);
								maxRCDay   = Math.max(maxRCDay, 12);
								break;
							}
						} 
						catch (ParseException e) {
							// Date could not be parsed
						}

						// Within a group, entries arrive in ascending end time and are inserted at
						// index 0, so the latest one ends up first.
						TreeItem item = new TreeItem(treeItemActualGroup, SWT.INHERIT_NONE, 0);
						fHaveItems[0] = true;
						
						// Leaf icon: running for an end time starting with "9"; otherwise chosen
						// from the OS return code with the same three-way split as the group
						// severities.
						if (Process.m_szEndTime.startsWith("9"))
							currEnv.mainRightSide.setImageToTreeItem(item, "running_16x16.png", currEnv.treeIconSize);
						else if (Process.m_szOPSysReturnCode.equals("00000000"))
							currEnv.mainRightSide.setImageToTreeItem(item, "successfull_16x16.png", currEnv.treeIconSize);
						else if (Process.m_szOPSysReturnCode.equals("00000004"))
							currEnv.mainRightSide.setImageToTreeItem(item, "warning_16x16.png", currEnv.treeIconSize);
						else
							currEnv.mainRightSide.setImageToTreeItem(item, "error_16x16.png", currEnv.treeIconSize);
						
						item.setData("PROCESS", Process);
						// Characters 11 to 18 of the local stamp are the time as HH.mm.ss. For
						// example, "...-14.05.33.123456" becomes "14:05:33" once the dots are
						// replaced.
						String TrimmedEndTime = TimeStamp.getLocalFromUTC(Process.m_szEndTime).substring(11, 19);
						item.setText(processName + " (" + TrimmedEndTime.replace(".", ":") + ")");
					}
					// The marker is added at the very top only when neither phase produced an item
					// and no marker existed already.
					if (!fHaveItems[0] && NoProcessItem == null) {
						TreeItem item = new TreeItem(processListTree, SWT.INHERIT_NONE, 0);
						item.setText(currEnv.Lang.GetText("No process information available"));
						currEnv.mainRightSide.setImageToTreeItem(item, "running_16x16.png", currEnv.treeIconSize); 
					}
					if (fHaveItems[0] && NoProcessItem != null) {
						NoProcessItem.dispose();
					}
				
					// Finally we have to set the color of the last corresponding icon that belongs to end date
					if (treeItemGroupYear != processListTree) {
						switch (maxRCYear) {
						case 0:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_ok_16x16.png", currEnv.treeIconSize); break;
						case 4:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_warning_16x16.png", currEnv.treeIconSize); break;
						default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_error_16x16.png", currEnv.treeIconSize); break;
						}
					}
					if (treeItemGroupMonth != processListTree) {
						switch (maxRCMonth) {
						case 0:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_ok_16x16.png", currEnv.treeIconSize); break;
						case 4:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_warning_16x16.png", currEnv.treeIconSize); break;
						default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_error_16x16.png", currEnv.treeIconSize); break;
						}
					}
					if (treeItemGroupWeek != processListTree) {
						switch (maxRCWeek) {
						case 0:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_ok_16x16.png", currEnv.treeIconSize); break;
						case 4:  currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_warning_16x16.png", currEnv.treeIconSize); break;
						default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_error_16x16.png", currEnv.treeIconSize); break;
						}
					}
					if (treeItemLastDay != processListTree) {
						switch (maxRCDay) {
						case 0:  currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_ok_16x16.png", currEnv.treeIconSize); break;
						case 4:  currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_warning_16x16.png", currEnv.treeIconSize); break;
						default: currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_error_16x16.png", currEnv.treeIconSize); break;
						}
					}
				}
			}
		};

		// History groups are built only when the marker or blank placeholder was present at the
		// start, that is, on the first build or after a reset; ordinary refreshes update only
		// today's entries. asyncExec defers the history build until the current event has been
		// processed.
		if (NoProcessItem != null)
			currEnv.mainDisplay.asyncExec(getHistoryEntries);
	}

	/**
	 * Abwickeln der Prozessliste, dabei auch nicht mehr laufenden Prozessen den Status
	 * verpassen und in der Datenbasis aendern.
	 * 
	 * @param ActiveItems
	 */
	private void checkForOrphanedProcesses(final ArrayList<TreeItem> ActiveItems) {
		// Deferred by one second on the display thread. For every item still marked running, the
		// agent's active script list is searched for a script with the same PID and a matching
		// name. When none is found and the repository also still shows the entry as running, the
		// entry is rewritten as ended with return code 553 and its tree item refreshed.
		currEnv.mainDisplay.timerExec(1000, new Runnable() {

			@Override
			public void run() {
				/* Parameter */
				RepoProcessList Process = null;
				ArrayList<RepoProcessList> ProcessList;
				RepoProcessList ProcessSave;
				String name;
				String PID;
				Properties[] processList;
				boolean fProcessIsActive;
				// Active script lists are fetched once per agent name in this pass and reused for
				// every further item on the same agent.
				Hashtable<String, Properties[]> agentProcessList = new Hashtable<>();

				// jetzt nach eintraegen suchen, die nicht mehr im Agenten laufen
				for (TreeItem processListItem : ActiveItems) {
					if (processListItem.isDisposed())
						continue;
					Process = (RepoProcessList) processListItem.getData("PROCESS"); //$NON-NLS-1$
					// The entry stored on the item may have ended since the list was built; only
					// entries still starting with "9" are checked.
					if (!Process.m_szEndTime.startsWith("9")) //$NON-NLS-1$
						continue;
					processList = agentProcessList.get(Process.m_szAgentName);
					if (processList == null) {
						// An empty list together with a result not starting with "0000000" is
						// treated as a failed agent call, and the current item is skipped. The
						// empty list is still cached, so later items of the same agent are
						// compared against it.
						processList = currEnv.Agent.getActiveScriptList(Process.m_szAgentName);
						if (processList.length == 0 && //
								currEnv.Agent.lastResult != null && !currEnv.Agent.lastResult.startsWith("0000000")) { //$NON-NLS-1$
							agentProcessList.put(Process.m_szAgentName, processList);
							continue;
						}
						agentProcessList.put(Process.m_szAgentName, processList);
					}
					fProcessIsActive = false;
					for (int i = 0; i < processList.length; i++) {
						name = processList[i].getProperty("SCRIPT-NAME"); //$NON-NLS-1$
						PID = processList[i].getProperty("SCRIPT-PID"); //$NON-NLS-1$
						// A script counts as the same process when its PID matches and its name
						// equals the process name, starts with it, or equals "Job " followed by
						// it.
						if (Process.m_szProcessPid.equals(PID) && //
								(Process.m_szProcessName.equals(name) || //
										name.startsWith(Process.m_szProcessName) || //
										("Job " + Process.m_szProcessName).equals(name))) { //$NON-NLS-1$
							fProcessIsActive = true;
							break;
						}
					}

					if (!fProcessIsActive) {
						// The repository is re-read before anything is changed, so an entry that
						// is already closed there is left as it is.
						ProcessList = RepoProcessList.get( //
								Process.m_szAgentName, //
								currEnv.GroupId, //
								Process.m_szProcessName, //
								Process.m_szStartTime, "");
						// The entry is abandoned when it has disappeared from the repository or is
						// still marked running there; when the repository has a copy, that copy is
						// the one changed.
						if (ProcessList == null || ProcessList.size() == 0 //
								|| ProcessList.get(0).m_szEndTime.startsWith("9")) { //$NON-NLS-1$
							if (ProcessList != null && ProcessList.size() > 0)
								Process = ProcessList.get(0);
							// The unchanged clone and the updated object are both passed to
							// RepoProcessList.change. The update sets the end time to now in UTC,
							// the OS code "AB000000" and the process return code 553, which the
							// detail views show with "n/a" as duration.
							ProcessSave = Process.clone();
							Process.m_szEndTime = TimeStamp.getNowUTC();
							Process.m_szOPSysReturnCode = "AB000000"; //$NON-NLS-1$
							Process.m_nProcessReturnCode = 553;
							Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard"); //$NON-NLS-1$
							RepoProcessList.change(ProcessSave, Process, false, true);
							setTreeItemImageAndText(processListItem, Process);
							
                            // If the process list node itself is selected, a new instance rebuilds
                            // the active process panel, and only running chains get a box there.
                            TreeItem[] treeSelection = currEnv.mainLeftSide.tree.getSelection();
                            if (treeSelection != null && treeSelection.length == 1 && treeSelection[0] == currEnv.mainLeftSide.itemProcessList) {
                                (new ProcessListItems()).processListTreeSelected();
                            }
						}
					}
				}
			}
		});
	}

	/**
	 * Pruefen, ob ein Script im Agenten noch bekannt ist bzw. war.
	 * 
	 * @param Process
	 * @return
	 */
	private boolean isProcessKnown(RepoProcessList Process) {
		// Variant without a per-agent cache; every call asks the agent again.
		return isProcessKnown(Process, null);
	}

	/**
	 * Pruefen, ob ein Script im Agenten noch bekannt ist bzw. war.
	 * 
	 * @param Process
	 * @return
	 */
	private boolean isProcessKnown(RepoProcessList Process, //
			Hashtable<String, Properties[]> agentProcessList) {
		/* Parameter */
		Environment currEnv = Dashboard.getEnvironment();
		// Answers whether the agent still reports the process, first in its active script list by
		// name plus PID, then in its script history by name plus start time. Any agent result not
		// starting with "0000000", and any exception, counts as known. False is returned only when
		// both lookups succeeded and neither matched.
		Properties[] processList = null;
		Properties[] scriptHistory;
		String PID;
		String name;
		String startTST;

		// Wenn nicht mehr Aktiv, aber (noch) in den Agentendaten und PID uebereinstimmen
		if (agentProcessList != null)
			processList = agentProcessList.get(Process.m_szAgentName);
		// The optional cache is consulted first and filled with the list just fetched, so a caller
		// looping over one agent's processes asks the agent once.
		if (processList == null) {
			processList = currEnv.Agent.getActiveScriptList(Process.m_szAgentName, true);
			if (currEnv.Agent.lastResult != null && //
					!currEnv.Agent.lastResult.startsWith("0000000")) //$NON-NLS-1$
				return true;
			if (agentProcessList != null)
				agentProcessList.put(Process.m_szAgentName, processList);
		}
		if (processList != null) {
			for (int i = 0; i < processList.length; i++) {
				name = processList[i].getProperty("SCRIPT-NAME"); //$NON-NLS-1$
				PID = processList[i].getProperty("SCRIPT-PID"); //$NON-NLS-1$
				// Unlike the orphan check, a prefix match here needs the process name followed by
				// a colon: "LOAD:Input" matches process "LOAD", while "LOADX" does not.
				if ((Process.m_szProcessName.equals(name) || //
						name.startsWith(Process.m_szProcessName + ":") || //
						("Job " + Process.m_szProcessName).equals(name)) && //
						Process.m_szProcessPid.equals(PID)) //
					return true;
			}
		}

		// bei nicht aktiven Skripten noch in der History suchen
		try {
			// The history lookup is keyed by the process start time and agent. A match needs the
			// same name rule and an identical TIMESTAMP-OF-START.
			scriptHistory = currEnv.Agent.getScriptHistoryList(Process.m_szStartTime, Process.m_szAgentName, true);
			if (currEnv.Agent != null && currEnv.Agent.lastResult != null && //
					currEnv.Agent.lastResult.startsWith("0000000")) { //$NON-NLS-1$
				if (scriptHistory != null) {
					for (int i = 0; i < scriptHistory.length; i++) {
						name = scriptHistory[i].getProperty("SCRIPT-NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
						startTST = scriptHistory[i].getProperty("TIMESTAMP-OF-START", ""); //$NON-NLS-1$ //$NON-NLS-2$
						if ((name.equals(Process.m_szProcessName) || //
								name.startsWith(Process.m_szProcessName + ":") || //
								("Job " + Process.m_szProcessName).equals(name)) && //$NON-NLS-1$
								startTST.equals(Process.m_szStartTime))
							return true;
					}
				}
			} else
				return true;
		} catch (Exception e) {
			// A failing history request also counts as known, so callers do not mark the entry
			// abandoned.
			return true;
		}

		// Ok - das Prozess kennen wir nicht mehr...
		return false;
	}

	/**
	 * Gruppieren gleichgelagerter Prozesse unterhalb eines Items.
	 * 
	 * @param ProcessList
	 */
	public static ArrayList<RepoProcessList> groupProcesses(ArrayList<RepoProcessList> ProcessList) {
		/* Parameter */
		Pattern pColon = Pattern.compile(":", Pattern.LITERAL); //$NON-NLS-1$
		// Sorts the given list in place by start time and links entries that share a start time
		// into chains through m_prevProcessPart and m_nextProcessPart, returning only the chain
		// heads. A part joins the previous head when its base name is a prefix of that head's
		// name, or when both names are numbered instances such as "LOAD.1" and "LOAD.2". Every
		// other entry starts a new chain.
		RepoProcessList lastProcess = null;
		RepoProcessList Process = null;
		RepoProcessList chainProcess;
		String processName, checkProcessName, checkProcessName1;
		int pos, bulkPartNo, bulkPartNo1;
		ArrayList<RepoProcessList> newProcessList = new ArrayList<RepoProcessList>();

		Collections.sort(ProcessList, new SortByStartTime());
		Iterator<RepoProcessList> currProcess = ProcessList.iterator();

		while (currProcess.hasNext()) {
			Process = currProcess.next();
			// Links are cleared first, so objects grouped in an earlier call are rebuilt from
			// scratch.
			Process.m_prevProcessPart = null;
			Process.m_nextProcessPart = null;

			// Only the most recently kept head is compared, so parts of one process must be
			// adjacent after the start-time sort; equal start times make them adjacent.
			if (lastProcess != null && lastProcess.m_szStartTime.equals(Process.m_szStartTime)) {
				/* Anhaengen von Process-Part */
				processName = Process.m_szProcessName;
				// The base name is the text before the first colon, except for connector names,
				// which are compared whole.
				if (!processName.startsWith("Connector: ")) //$NON-NLS-1$
					processName = pColon.split(processName)[0];
				// For example, head "LOAD:Input" and next entry "LOAD:Processing" share the base
				// "LOAD", so the second becomes a part of the first.
				if (lastProcess.m_szProcessName.startsWith(processName)) {
					// An input part becomes the new head. The chain is walked back to its current
					// first element, the input part is linked in front of it, and it replaces that
					// element in the result list. lastProcess is not updated, so later parts still
					// attach relative to the old element.
					if (Process.m_szProcessName.contains(":Input")) { //$NON-NLS-1$
						/* Input-Prozess an den Anfang der Liste haengen */
						for (chainProcess = lastProcess; chainProcess.m_prevProcessPart != null; chainProcess = chainProcess.m_prevProcessPart)
							;
						Process.m_nextProcessPart = chainProcess;
						chainProcess.m_prevProcessPart = Process;
						newProcessList.remove(chainProcess);
						newProcessList.add(Process);
						continue;
					} else if (Process.m_szProcessName.contains(":Applying")) { //$NON-NLS-1$
						/* Applying-Prozess an das Ende der Liste haengen */
						for (chainProcess = lastProcess; chainProcess.m_nextProcessPart != null; chainProcess = chainProcess.m_nextProcessPart)
							;
						Process.m_prevProcessPart = chainProcess;
						chainProcess.m_nextProcessPart = Process;
						continue;
					} else { /* Hinten anhaengen */
						// Any other part is inserted directly after lastProcess, keeping the links
						// on both sides consistent.
						if (lastProcess.m_nextProcessPart != null)
							lastProcess.m_nextProcessPart.m_prevProcessPart = Process;
						Process.m_prevProcessPart = lastProcess;
						Process.m_nextProcessPart = lastProcess.m_nextProcessPart;
						lastProcess.m_nextProcessPart = Process;
						continue;
					}
				} else {

					// Parallel instances: both names lose everything after a colon and are split
					// at the last dot. When the numbers after the dots are positive and the
					// remaining bases are equal, the second entry is appended to the first one's
					// chain and both get their instance numbers. For example, "LOAD.1" and
					// "LOAD.2" give base "LOAD" with numbers 1 and 2.
					checkProcessName = lastProcess.m_szProcessName;
					if (checkProcessName.contains(":")) //$NON-NLS-1$
						checkProcessName = pColon.split(checkProcessName)[0];

					if (checkProcessName.contains(".")) {
						pos = checkProcessName.lastIndexOf("."); //$NON-NLS-1$
						// A dot at the very end leaves no number to parse, so such a name is not
						// treated as an instance.
						if (pos + 1 < checkProcessName.length()) {
							bulkPartNo = AgentCommunication.parseInt(checkProcessName.substring(pos + 1));
							checkProcessName = checkProcessName.substring(0, pos);
							if (bulkPartNo > 0) {

								checkProcessName1 = processName;
								if (checkProcessName1.contains(":")) //$NON-NLS-1$
									checkProcessName1 = pColon.split(checkProcessName1)[0];

								pos = checkProcessName1.lastIndexOf("."); //$NON-NLS-1$
								if (pos >= 0 && pos + 1 < checkProcessName1.length()) {
									bulkPartNo1 = AgentCommunication.parseInt(checkProcessName1.substring(pos + 1));
									checkProcessName1 = checkProcessName1.substring(0, pos);
									if (checkProcessName.equals(checkProcessName1) && bulkPartNo1 > 0) {
										lastProcess.m_nParallelProcessingNumber = bulkPartNo;
										Process.m_nParallelProcessingNumber = bulkPartNo1;
										for (chainProcess = lastProcess; chainProcess.m_nextProcessPart != null; chainProcess = chainProcess.m_nextProcessPart)
											;
										Process.m_prevProcessPart = chainProcess;
										chainProcess.m_nextProcessPart = Process;
										continue;
									}
								}
							}
						}
					}
				}
			}

			// Entries that joined no chain become new heads and the reference point for the next
			// entry.
			newProcessList.add(Process);
			lastProcess = Process;
		}

		return newProcessList;
	}

	/**
	 * Setzen der richtigen Bildkombination
	 * 
	 * @param treeItem
	 * @param mainProcess
	 */
	private void setTreeItemImageAndText(TreeItem treeItem, //
			RepoProcessList mainProcess) {
		/* Parameter */
		RepoProcessList Process;
		// Sets the text and icon of a tree item for a whole chain. The chain is walked back to its
		// head. The head's own OS code gives mainRC, the codes of ended later parts raise maxRC,
		// and several activity flags feed the icon decision table below.
		RepoProcessList nextProcess, checkProcess;
		boolean mainActive;
		boolean othersActive;
		boolean someonesActive;
		boolean allActive;
		boolean isManualAction;
		int mainRC;
		int maxRC;
		String processName;

		// Wenn das TreeItem schon nicht mehr existiert
		if (treeItem.isDisposed())
			return;

		// Werte ermitteln und Entscheidungstabelle verarbeiten
		for (; mainProcess.m_prevProcessPart != null; //
		mainProcess = mainProcess.m_prevProcessPart)
			;
		Process = mainProcess;
		mainRC = 0;
		// A running head contributes no return code; mainRC stays 0 and only later parts can raise
		// maxRC.
		mainActive = Process.m_szEndTime.startsWith("9"); //$NON-NLS-1$
		if (!mainActive) {
			switch (Process.m_szOPSysReturnCode) {
			case "00000000": //$NON-NLS-1$
				mainRC = 0;
				break;
			case "00000004": //$NON-NLS-1$
				mainRC = 4;
				break;
			default:
				mainRC = 12;
				break;
			}
		}
		maxRC = mainRC;
		// sobald eine Part noch nicht fertig ist, muss die Komplettzeile auch noch
		// animiert sein
		othersActive = Process.m_nextProcessPart != null;
		someonesActive = mainActive;
		for (nextProcess = Process.m_nextProcessPart; //
				nextProcess != null; nextProcess = nextProcess.m_nextProcessPart) {
			othersActive &= nextProcess.m_szEndTime.startsWith("9"); //$NON-NLS-1$
			someonesActive |= nextProcess.m_szEndTime.startsWith("9"); //$NON-NLS-1$
			if (!nextProcess.m_szEndTime.startsWith("9")) { //$NON-NLS-1$
				// Wenn es innerhalb der parallelen Verarbeitung einen neuen und aktuellen
				// Prozess gibt, diesen bewerten und nicht den abgebrochenen Alten
				for (checkProcess = Process.m_nextProcessPart; //
						checkProcess != null && // 
						(!checkProcess.m_szProcessName.equals(nextProcess.m_szProcessName) || //
						!checkProcess.m_szEndTime.startsWith("9")); // //$NON-NLS-1$
						checkProcess = checkProcess.m_nextProcessPart)
					;
				// checkProcess is null when no later part with the same name is still running;
				// only then does the code of this ended part raise maxRC.
				if (checkProcess == null) {
					switch (nextProcess.m_szOPSysReturnCode) {
					case "00000000": //$NON-NLS-1$
						break;
					case "00000004": //$NON-NLS-1$
						// A warning code combined with process return code 260 does not raise
						// maxRC; any other code besides "00000000" raises it to 12.
						if (nextProcess.m_nProcessReturnCode != 260)
							maxRC = Math.max(maxRC, 4);
						break;
					default:
						maxRC = Math.max(maxRC, 12);
						break;
					}
				}
			}
		}

		// allActive becomes true in four cases: the head and all later parts run; the head runs
		// under the combined ":Input:Processing:Applying" name; a process whose type is not "D"
		// runs; or a single running entry has no colon in its name.
		allActive = mainActive && othersActive;
		isManualAction = mainProcess.m_szProcessName.contains(":Input:Processing:Applying"); //$NON-NLS-1$
		allActive |= mainActive && isManualAction;
		// isManualAction is reused here with a second meaning: a running process whose type is not
		// "D".
		isManualAction = (!Process.m_szProcessTyp.equals("D") && mainActive);
		allActive |= isManualAction;
		allActive |= (Process.m_nextProcessPart == null && !Process.m_szProcessName.contains(":") //$NON-NLS-1$
				&& Process.m_szEndTime.startsWith("9")); //$NON-NLS-1$

		processName = mainProcess.m_szProcessName;
		if (!processName.startsWith("Connector: ")) //$NON-NLS-1$
			processName = processName.split(Pattern.quote(":"))[0]; //$NON-NLS-1$
		// Numbered parallel instances are shown without their suffix, so "LOAD.2" appears as
		// "LOAD".
		if (mainProcess.m_nParallelProcessingNumber > 0 && processName.contains("."))
			processName = processName.substring(0, processName.lastIndexOf('.'));

		// Any running part makes the text "(active)"; otherwise the head's end time is shown as
		// HH:mm:ss in local time.
		if (someonesActive)
			treeItem.setText(processName + " (" + //$NON-NLS-1$
					currEnv.Lang.GetText("active") + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			treeItem.setText(processName + " (" + //$NON-NLS-1$
					TimeStamp.getLocalFromUTC(mainProcess.m_szEndTime).substring(11, 19).replace(".", ":") + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Decision table on the head's code, where the order of the checks matters for a clean
		// head. A running head with an ended later part of code "00000004" has maxRC 4, fails the
		// first two checks and shows running_warning. An ended chain with maxRC 0 shows
		// successful, above 4 error, and otherwise warning.
		switch (mainRC) {
		case 0:
			if (mainActive && maxRC == 0)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (allActive && maxRC == 0)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (allActive && maxRC != 0)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (mainActive && maxRC != 0)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (mainActive && Process.m_nextProcessPart != null && !othersActive)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (maxRC == 0)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "successfull_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (maxRC > 4)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "error_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			break;
		// A head ending with a warning or error shows running_warning while any part still runs,
		// and otherwise the plain warning or error icon.
		case 4:
			if (someonesActive)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			break;
		default:
			if (someonesActive)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "error_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			break;
		}
	}

	/**
	 * Shows the active process panel, with one painted box per running chain. The panel is either
	 * built fresh or, when the right side already shows it, refreshed in place: every box is
	 * marked stale, the boxes matching a running chain are updated, and the rest are disposed.
	 */
	public void processListTreeSelected() {
		// While the tree's context menu is open, or while several items are selected, the right
		// side is reset instead of showing the panel.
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
		// The help key identifies the panel as already shown; only then are the existing boxes
		// reused.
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
					// Clearing WasRefreshed marks every box as stale; boxes matched below set it
					// to "Yes" again, and the rest are disposed after the loop.
					if (control.getData("Process") != null) { control.setData("WasRefreshed", null);
					}
				}
			}
		}
		else
		{
			// Single-column right side whose columns get equal widths.
			rightSide = new RightSide(this.currEnv.mainComposite, SWT.V_SCROLL, 
					1);
			GridLayout gl = (GridLayout)rightSide.rightView.getLayout();
			gl.makeColumnsEqualWidth = true;
			rightSide.rightView.setLayout(gl);
			header = rightSide.MakeHeader(this.currEnv.Lang.GetText("Active process list", new Object[0]), "HEADER");
		}
		// System check definitions are read once here and matched to each new box by process name.
		ArrayList<RepoSystemCheck> systemChecks = RepoSystemCheck.get(this.currEnv.GroupId, 0, TimeStamp.getNowUTC());
		// This lock is separate from the one in buildProcessListItems, which is still called
		// inside this block.
		synchronized ("ProcessTreeList refresh")
		{
			Font fontHeader = SWTResourceManager.getFont(this.currEnv.fontName, this.currEnv.regularFontSize + 3, SWT.BOLD);
			Font fontBold = SWTResourceManager.getFont(this.currEnv.fontName, this.currEnv.regularFontSize, SWT.BOLD);
			Font fontNormal = SWTResourceManager.getFont(this.currEnv.fontName, this.currEnv.regularFontSize, SWT.NORMAL);
			final Image runImage = RightSide.getImage("running_16x16.png");
			final Image warnImage = RightSide.getImage("running_warning_16x16.png");
			final Image exclImage = RightSide.getImage("exclamation.png");
			final Image alertImage = RightSide.getImage("alert_20x20.png");
			final Image alertRedImage = RightSide.getImage("alert_red_20x20.png");
			
			boolean fListIsEmpty = true;
			Calendar c = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Field 5 is Calendar.DATE, so this is the same cutoff as in buildProcessListItems and
			// both views use the same query bound.
			c.add(5, -1);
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
					// The agent filter hides boxes just as it hides tree items.
					if ((this.currEnv.processListAgentFilter.isEmpty()) || (this.currEnv.processListAgentFilter.contains(Process.m_szAgentName)))
					{
						// Only chains whose head is running get a box.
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
											// equalsInKeys decides which existing box belongs to
											// the chain. The box gets the fresh object, and
											// SizeSet is cleared so its height is measured again
											// on the next paint.
											if (checkProcess.equalsInKeys(Process))
											{
												processBox.setData("WasRefreshed", "Yes");
												processBox.setData("SizeSet", null);
												processBox.setData("Process", Process);
												processBox.redraw();
												fWasOK = true;
												fListIsEmpty = false;
												break;
											}
										}
									}
								}
								// A running chain without a box means the set of processes
								// changed, so the right side is reset and this method is called
								// again.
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
								// Start height of 60 pixels; boxes of new-style processes grow to
								// the height measured on their first paint.
								data.heightHint = 60;
								data.minimumWidth = 55;
								data.horizontalAlignment = SWT.FILL;
								processBox.setLayoutData(data);
								// Each new box is moved directly under the header, so the chain
								// handled last, the one with the latest start, ends up first.
								processBox.moveBelow(header);
								processBox.setData("Process", Process);
								processBox.setBackgroundMode(SWT.INHERIT_FORCE);
								processBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
								if ((systemChecks != null) && (systemChecks.size() > 0))
								{
									// Name used for matching system checks: the base name without
									// its colon suffix and without a parallel instance number.
									String processName = Process.m_szProcessName;
									if (!processName.startsWith("Connector: ")) { processName = processName.split(Pattern.quote(":"))[0];
									}
									if ((Process.m_nParallelProcessingNumber > 0) && (processName.contains("."))) { processName = processName.substring(0, processName.lastIndexOf('.'));
									}
									ArrayList<RepoSystemCheck> systemChecksForThisProcess = new ArrayList<>();
									for (RepoSystemCheck systemCheck : systemChecks)
									{
										// A check applies when its data contains "PROCESSTOCHECK="
										// followed by this name and does not contain
										// "INACTIVE=YES".
										if ((!systemCheck.m_szCheckData.contains("INACTIVE=YES")) && (systemCheck.m_szCheckData.contains("PROCESSTOCHECK=" + processName))) {
											systemChecksForThisProcess.add(systemCheck);
										}
									}
									if (systemChecksForThisProcess.size() > 0) { processBox.setData("SystemChecks", systemChecksForThisProcess);
									}
								}
								// Everything in the box is painted by hand on each paint event,
								// from the object stored under "Process". A refresh therefore only
								// has to replace that object and redraw.
								processBox.addListener(SWT.Paint, new Listener()
								{
									public void handleEvent(Event e)
									{
										if (processBox.isDisposed()) { return;
										}
										RepoProcessList Process = (RepoProcessList)processBox.getData("Process");
										// There are three layouts: control processes of type "C";
										// new-style data processes with a part start time, which
										// list every part; and all others, with a two-line
										// summary.
										boolean isNewStyleProcess = (!Process.m_szProcessPartStart.isEmpty()) && (Process.m_szProcessTyp.equals("D"));
										boolean isControlProcess = Process.m_szProcessTyp.equals("C");
										String processName = Process.m_szProcessName;
										if (!processName.startsWith("Connector: ")) { processName = processName.split(Pattern.quote(":"))[0];
										}
										if ((Process.m_nParallelProcessingNumber > 0) && (processName.contains("."))) { processName = processName.substring(0, processName.lastIndexOf('.'));
										}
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
										// The plain running icon is used when all later parts run,
										// when the name is the combined input-processing-applying
										// one, or when the type is not "D"; otherwise the warning
										// variant is used.
										Image runIcon = allActive ? runImage : warnImage;
										GC gc = e.gc;
										gc.setAntialias(SWT.ON);
										Point size = processBox.getSize();
										// Control box: gradient background with a one-pixel
										// border, icon at (10,10), title in the header font at y 8
										// and a details line at y 35.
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
											// Line spacing comes from the height of "M" in the
											// current font. Parts start at 40 plus 1.5 lines, and
											// each part takes 1.2 lines plus 1.5 lines. With a
											// 16-pixel font, the first part title is at 64, its
											// details at 83 and the next part at 107.
											Point point = gc.textExtent("M");
											int yPos = (int)(40.0D + 1.5D * point.y);
											while (Process != null)
											{
												String title = ProcessListItems.this.getProcessPartTitle(Process);
												// An ended part gets an exclamation icon. The last
												// part is reported as not active, and any earlier
												// one with its process return code.
												if (!Process.m_szEndTime.startsWith("9")) 
												{
													if (Process.m_nextProcessPart == null) title = String.valueOf(title) + " (" + ProcessListItems.this.currEnv.Lang.GetText("not active", new Object[0]) + ")"; else {
														title = String.valueOf(title) + " (" + ProcessListItems.this.currEnv.Lang.GetText("terminated with error code", new Object[0]) + " " + Integer.toString(Process.m_nProcessReturnCode) + ")";
													}
													gc.drawImage(exclImage, 10, yPos);
												}
												gc.setFont(fontBold);
												drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Processing part:", new Object[0])) + " " + title;
												// Parallel instances prefix the line with their
												// instance number.
												if (Process.m_nParallelProcessingNumber > 0) drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Parallel process instance %d", new Object[] { Integer.valueOf(Process.m_nParallelProcessingNumber) })) + "; " + drawtext;
												gc.drawText(drawtext, 30, yPos, true);
												yPos = (int)(yPos + 1.2D * point.y);
												drawtext = String.valueOf(ProcessListItems.this.currEnv.Lang.GetText("Agent", new Object[0])) + ": " + Process.m_szAgentName + ", ";
												// Block counts replace record counts only when no
												// records but some blocks were counted; for example,
												// 0 records and 12 blocks shows "Data blocks in:
												// 12".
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
											// SizeSet makes the height update happen once per
											// measurement rather than on every paint. A refresh
											// clears the flag, so the height follows a changed
											// number of parts.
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
													// The red alert is drawn when any check has a
													// non-empty last problem that does not start with
													// "0000" and equals its last check timestamp;
													// otherwise the normal alert is drawn.
													if ((!systemCheck.m_szLastProblem.isEmpty()) && (!systemCheck.m_szLastProblem.startsWith("0000")) && (systemCheck.m_szLastProblem.compareTo(systemCheck.m_szLastCheck) == 0))
													{
														imageToDraw = alertRedImage;
														break;
													}
												}
												// The icon is placed 30 pixels left of the right
												// edge at y 10, and its corner is stored under
												// "SystemCheckIcon" for the click test.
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
								processBox.addListener(SWT.MouseUp, new Listener()
								{
									public void handleEvent(Event event)
									{
										if (processBox.isDisposed()) { return;
										}
										Point systemCheckIconPos = (Point)processBox.getData("SystemCheckIcon");
										// A click inside the 20 by 20 pixel icon opens the first
										// matching system check; any other click selects the
										// process in the tree.
										if ((systemCheckIconPos != null) && (event.x >= systemCheckIconPos.x) && (event.x < systemCheckIconPos.x + 20) && (event.y >= systemCheckIconPos.y) && (event.y < systemCheckIconPos.y + 20))
										{
											ArrayList<RepoSystemCheck> systemChecksForThisProcess = (ArrayList)processBox.getData("SystemChecks");
											if ((systemChecksForThisProcess != null) && (systemChecksForThisProcess.size() > 0))
											{
												RepoSystemCheck systemCheck = systemChecksForThisProcess.get(0);
												new SystemCheckItems().showSystemCheckDialog(systemCheck);
												
												return;
											}
										}
										RepoProcessList Process = (RepoProcessList)processBox.getData("Process");
										// A collapsed process node is built and expanded first, so
										// that the matching top-level item exists.
										if (!ProcessListItems.this.currEnv.mainLeftSide.itemProcessList.getExpanded())
										{
											ProcessListItems.this.buildProcessListItems(ProcessListItems.this.currEnv.mainLeftSide.itemProcessList);
											ProcessListItems.this.currEnv.mainLeftSide.itemProcessList.setExpanded(true);
										}
										TreeItem[] arrayOfTreeItem;
										// Only the top-level children of the process node are
										// searched for the clicked process.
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
				// Removes stale boxes one at a time, rescanning the children after each disposal
				// until no box without WasRefreshed is left.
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
			// The "EMPTY" filler and header appear when no running process was shown, and are
			// removed as soon as one is.
			Control control = rightSide.getControl(rightSide.rightView, "EMPTY");
			if ((fListIsEmpty) && (control == null))
			{
				rightSide.MakeFiller(rightSide.rightView, "EMPTY");
				rightSide.MakeHeader(rightSide.rightView, this.currEnv.Lang.GetText("No process information available", new Object[0]), SWT.CENTER, 9, 1, "EMPTY");
			}
			else if ((!fListIsEmpty) && (control != null))
				while (control != null)
				{
					control.dispose();
					control = rightSide.getControl(rightSide.rightView, "EMPTY");
				}
			rightSide.rightView.layout(true);
			// On the first build with running processes and a collapsed node, the node's tree
			// children are built as well.
			if ((!fListIsEmpty) && (!fInRefresh) && (!this.currEnv.mainLeftSide.itemProcessList.getExpanded())) {
				buildProcessListItems(this.currEnv.mainLeftSide.itemProcessList);
			}
		}
		if (!fInRefresh)
		{
			// Registering the new right side with this help key lets the next call recognise the
			// panel and refresh it in place.
			this.currEnv.mainRightSide = new RightSide(rightSide, null);
			this.currEnv.mainRightSide.setHelpKey("ACTIVEPROCESSLIST");
		}
		// After 200 ms the view is set to 30 pixels less and then 30 pixels more than the width
		// measured at that moment, so the layout runs again for the new boxes.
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

    //
	// This method is called when a process history node is selected.
	//
	public void processListHistoryNodeSelected(TreeItem repositoryHistoryNode)
	{
	    // Protect against disposed objects
	    if (repositoryHistoryNode == null || repositoryHistoryNode.isDisposed())
	        return;
	    // The counters are one-element arrays so the anonymous runnable can increment them.
	    int[] numberProcesses  = new int[1];
	    int[] numberOK = new int[1];
	    int[] numberError = new int[1];
	    int[] numberWarning = new int[1];
	    // Right view with the history summary
        RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.V_SCROLL, 2);        
        rightSide.MakeHeader(currEnv.Lang.GetText("Process History", new Object[] {}));
        rightSide.MakeLine();
        rightSide.MakeFiller();
        rightSide.MakeFiller();
        // The date range text is the label of the selected group node, for example a week's "start
        // - end".
        rightSide.MakeHeader(currEnv.Lang.GetText("Date range:", new Object[] {}) + " " + repositoryHistoryNode.getText(), SWT.CENTER, 11);
        rightSide.MakeFiller();
        rightSide.MakeFiller();

        SessionRunnable countEntries = new SessionRunnable()
        {
            public void runInSession()
            {
                // The node is copied to a local before the loop, so setArgs(child) for the nested
                // run does not change the array this loop iterates.
                TreeItem node = (TreeItem) m_args[0];
                // Loop through all nodes
                for (TreeItem child : node.getItems())
                {
                    // Check if this is a node
                    if (child.getItemCount() > 0)
                    {
                        // Call ourselves recursively
                        setArgs(child);
                        run();
                        continue;
                    }
                    // Every leaf counts towards the total. Only leaves with stored process data
                    // are also split into OK, warning and error, so a leaf without data changes
                    // only the total.
                    numberProcesses[0]++;
                    RepoProcessList Process = (RepoProcessList) child.getData("PROCESS");
                    if (Process != null)
                    {
                        switch (Process.m_szOPSysReturnCode)
                        {
                            case "00000000":
                                numberOK[0]++;
                                break;
                            case "00000004":
                                numberWarning[0]++;
                                break;
                            // Any code other than "00000000" and "00000004", including "AB000000",
                            // counts as an error.
                            default:
                                numberError[0]++;
                        }                           
                    }
                }
            }
        };
        countEntries.setArgs(repositoryHistoryNode); 
        countEntries.run();
        rightSide.MakeLabel(currEnv.Lang.GetText("Number of processes:", new Object[] {}), SWT.NONE, 3, null);
        rightSide.MakeLabel(Integer.toString(numberProcesses[0]), SWT.NONE, 0, null);
        rightSide.MakeLabel(currEnv.Lang.GetText("Processes ended OK:", new Object[] {}), SWT.NONE, 3, null);
        rightSide.MakeLabel(Integer.toString(numberOK[0]), SWT.NONE, 0, null);
        rightSide.MakeLabel(currEnv.Lang.GetText("Processes ended with error:", new Object[] {}), SWT.NONE, 3, null);
        rightSide.MakeLabel(Integer.toString(numberError[0]), SWT.NONE, 0, null);
        rightSide.MakeLabel(currEnv.Lang.GetText("Processes ended with warning:", new Object[] {}), SWT.NONE, 3, null);
        rightSide.MakeLabel(Integer.toString(numberWarning[0]), SWT.NONE, 0, null);
        // The node becomes the source item of the new right side.
        currEnv.mainRightSide = new RightSide(rightSide, repositoryHistoryNode);
        currEnv.mainRightSide.setHelpKey("PROCESSHISTORY");
    }

	//
	// This method is called when a process entry is selected.
	//
	public void processListItemSelected(TreeItem processListItem)
	{
	    // Protect against disposed objects
	    if (processListItem == null || processListItem.isDisposed())
	        return;
        // Shows the details of one process chain. If any part was running, the chain is re-read
        // from the repository, regrouped and stored back on the item. When this item is already
        // shown, nothing is rebuilt if nothing was running, and values are only refreshed through
        // refreshProcessInfo if the count of running parts is unchanged. Every other case rebuilds
        // the right side with one section per part.
        RepoProcessList mainProcess = (RepoProcessList) processListItem.getData("PROCESS");
        if (mainProcess == null)
        {
            // Items without process data, such as the marker or group nodes, reset the right side.
            currEnv.mainRightSide.InitRightSide();
            return;
        }
        // Count the process parts that were still active
        int nOldActiveParts = 0;
        int nNewActiveParts = 0;
        boolean fMajorChange = false;
        boolean fSomethingWasActive = false;
        RepoProcessList checkProcess = mainProcess;
        while (checkProcess != null)
        {
            if (checkProcess.m_szEndTime.startsWith("9"))
            {
                nOldActiveParts++;
                fSomethingWasActive = true;
            }
            checkProcess = checkProcess.m_nextProcessPart;
        }
        // Check if something was active
        ArrayList<RepoProcessList> ProcessListCheck = null;
        if (fSomethingWasActive == true)
        {
            // Get the process relative to this time, and see how many there are still active
            ProcessListCheck = RepoProcessList.get("", currEnv.GroupId, "", mainProcess.m_szStartTime, "");
            if (ProcessListCheck == null || ProcessListCheck.size() == 0)
                ProcessListCheck = RepoProcessList.getByProcessPartStart(currEnv.GroupId, mainProcess.m_szStartTime);
            if (ProcessListCheck == null || ProcessListCheck.size() == 0)
            {
                // Process has disappeared from history list, so we can remove it from tree
                processListItem.dispose();
                currEnv.mainRightSide.InitRightSide();
                return;
            }
            else
            {
                // Group the processes.
                ArrayList<RepoProcessList> groupedProcessList = groupProcesses(ProcessListCheck);
                // The first head of the regrouped list is taken as the chain.
                mainProcess = groupedProcessList.get(0);
                // Save this data in the tree item
                processListItem.setData("PROCESS", mainProcess);
                // Check how many parts are now active
                checkProcess = mainProcess;
                while (checkProcess != null)
                {
                    if (checkProcess.m_szEndTime.startsWith("9"))
                        nNewActiveParts++;
                    checkProcess = checkProcess.m_nextProcessPart;
                }
                // Check if number of active parts for this process has changed
                fMajorChange = (nOldActiveParts != nNewActiveParts);
            }
        }
        int nControlRecsInput = 0;
        int nDataBlocksInput = 0;
        int nDataRecsInput = 0;
        int nControlRecsOutput = 0;
        int nDataBlocksOutput = 0;
        int nDataRecsOutput = 0;
        int maxRC = 0;
        // Starts below any real timestamp, so the first ended instance replaces it in the string
        // comparison.
        String lastProcessPartEnd = "0000-00-00-00.00.00.000000";
        // Sum all the numbers for parallel processes
        int foundInstances = 0;
        int endedInstances = 0;
        // Totals over instances are computed only for parallel chains; for other chains
        // foundInstances stays 0 and no summary section is built.
        if (mainProcess.m_nParallelProcessingNumber > 0)
        {
            // Go through each part
            RepoProcessList nextProcess = mainProcess;
            while (nextProcess != null)
            {
                foundInstances++;
                if (nextProcess.m_szEndTime.startsWith("9") == false)
                {
                    endedInstances++;
                    switch (nextProcess.m_szOPSysReturnCode)
                    {
                        case "00000000":
                            // Severities are combined as the maximum over ended instances: 0, 4 or
                            // 12.
                            maxRC = Math.max(0, maxRC);
                            break;
                        case "00000004":
                            maxRC = Math.max(4, maxRC);
                            break;
                        default:
                            maxRC = Math.max(12, maxRC);
                    }                           
                    // Check the time
                    if (nextProcess.m_szEndTime.compareTo(lastProcessPartEnd) > 0)
                        lastProcessPartEnd = nextProcess.m_szEndTime;
                }
                nControlRecsInput += nextProcess.m_nControlRecsInput;
                nDataBlocksInput += nextProcess.m_nDataBlocksInput;
                nDataRecsInput += nextProcess.m_nDataRecsInput;
                nControlRecsOutput += nextProcess.m_nControlRecsOutput;
                nDataBlocksOutput += nextProcess.m_nDataBlocksOutput;
                nDataRecsOutput += nextProcess.m_nDataRecsOutput;
                nextProcess = nextProcess.m_nextProcessPart;
            }
        }        
        boolean fIsParallelProcess = (foundInstances > 0);
        boolean fAllParallelProcessesEnded = (foundInstances == endedInstances);
        // Check if we need to build the view. We could have been here just to update the tree item, for a major change
        // that is still ongoing.
        if (currEnv.mainRightSide.sourceItem == processListItem && fSomethingWasActive == false)
            return;
        // Same item with an unchanged count of running parts: values are updated inside the
        // existing view.
        if (currEnv.mainRightSide.sourceItem == processListItem && fMajorChange == false)
        {
            refreshProcessInfo(processListItem, mainProcess);
            return;
        }
        // First part is just overview
        RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.V_SCROLL, 1);
        // Check if this is a real process or a connector
        String processPartName = mainProcess.m_szProcessName;
        String processName = processPartName;
        // Connector names lose only their 11-character "Connector: " prefix in the header; other
        // names lose the colon suffix and the instance number.
        if (processName.startsWith("Connector: ") == false)
        {
            // Cut off command line
            processName = processPartName.split(Pattern.quote(":"))[0];
            // Could also have parallel processing information included
            if (mainProcess.m_nParallelProcessingNumber > 0 && processName.contains("."))
                processName = processName.substring(0, processName.lastIndexOf("."));
            // Make process header
            rightSide.MakeHeader(currEnv.Lang.GetText("Information about the process %s", new Object[] {processName}));
        }
        else
        {
            // Make connector header
            rightSide.MakeHeader(currEnv.Lang.GetText("Information about the connector %s", new Object[] {processName.substring(11)}));
        }

        // Use an expand bar
        Table tableSummary = null;
        if (fIsParallelProcess)
        {
            // Summary section for parallel chains, with its own state and result tables keyed
            // STATESUMMARY and RESULTSUMMARY so refreshProcessInfo can update them.
            Composite dialog = rightSide.prepareExpandBarDialog(rightSide.rightView, SWT.V_SCROLL, 3, "MAIN", 1, 1);        
            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("State information", new Object[] {}), SWT.CENTER, currEnv.regularFontSize, 1);        
            Table tableState = rightSide.MakeTable(dialog, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new int[] {400, 400, 25}, 1, "STATESUMMARY");        
            rightSide.MakeTableItem(tableState, 0, "Start of process", new String[] {currEnv.Lang.GetText("Start of process", new Object[] {}), TimeStamp.getLocalFromUTC(mainProcess.m_szStartTime), ""});
            rightSide.MakeTableItem(tableState, 0, "Number of instances", new String[] {currEnv.Lang.GetText("Number of instances", new Object[] {}), Integer.toString(foundInstances), ""});
            rightSide.MakeTableItem(tableState, 0, "Active instances", new String[] {currEnv.Lang.GetText("Active instances", new Object[] {}), Integer.toString(foundInstances - endedInstances), ""});
            rightSide.MakeTableItem(tableState, 0, "Ended instances", new String[] {currEnv.Lang.GetText("Ended instances", new Object[] {}), Integer.toString(endedInstances), ""});
            // While instances run, the row shows how long the process has been active; once all
            // have ended, it shows the latest end time and the duration from the head's part
            // start.
            if (fAllParallelProcessesEnded == false)
                rightSide.MakeTableItem(tableState, 0, "ProcessTimestamp", new String[] {currEnv.Lang.GetText("Active for", new Object[] {}), TimeStamp.getFormattedDuration(mainProcess.m_szStartTime, TimeStamp.getNowUTC()), ""});
            else
            {
                rightSide.MakeTableItem(tableState, 0, "ProcessTimestamp", new String[] {currEnv.Lang.GetText("End of all processes", new Object[] {}), TimeStamp.getLocalFromUTC(lastProcessPartEnd), ""});
                // The duration is "n/a" when the head carries process return code 553.
                rightSide.MakeTableItem(tableState, 0, "Duration", new String[] {currEnv.Lang.GetText("Duration:", new Object[] {}), (mainProcess.m_nProcessReturnCode == 553)?"n/a":TimeStamp.getFormattedDuration(mainProcess.m_szProcessPartStart, lastProcessPartEnd), ""});
            }            
            if (endedInstances > 0)
                rightSide.MakeTableItem(tableState, 0, "Maximum return code", new String[] {currEnv.Lang.GetText("Maximum return code", new Object[] {}), Integer.toString(maxRC), ""});        
            addTableHelp(rightSide, tableState, StateHelpKeys);        
            // Make result table
            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Result information", new Object[] {}), SWT.CENTER, currEnv.regularFontSize, 1);
            tableSummary = rightSide.MakeTable(dialog, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new int[] {400, 400, 25}, 1, "RESULTSUMMARY");
            rightSide.MakeTableItem(tableSummary, "Input", new String[] {currEnv.Lang.GetText("Input", new Object[] {}), "", ""});
            rightSide.MakeTableItem(tableSummary, "Control records in", new String[] {"   " + currEnv.Lang.GetText("Control records in", new Object[] {}), Integer.toString(nControlRecsInput), ""});
            rightSide.MakeTableItem(tableSummary, "Data blocks in", new String[] {"   " + currEnv.Lang.GetText("Data blocks in", new Object[] {}), Integer.toString(nDataBlocksInput), ""});
            rightSide.MakeTableItem(tableSummary, "Data records in", new String[] {"   " + currEnv.Lang.GetText("Data records in", new Object[] {}), Integer.toString(nDataRecsInput), ""});
            rightSide.MakeTableItem(tableSummary, "Output", new String[] {currEnv.Lang.GetText("Output", new Object[] {}), "", ""});
            rightSide.MakeTableItem(tableSummary, "Control records out", new String[] {"   " + currEnv.Lang.GetText("Control records out", new Object[] {}), Integer.toString(nControlRecsOutput), ""});
            rightSide.MakeTableItem(tableSummary, "Data blocks out", new String[] {"   " + currEnv.Lang.GetText("Data blocks out", new Object[] {}), Integer.toString(nDataBlocksOutput), ""});
            rightSide.MakeTableItem(tableSummary, "Data records out", new String[] {"   " + currEnv.Lang.GetText("Data records out", new Object[] {}), Integer.toString(nDataRecsOutput), ""});
            // Add the tooltips
            addStatHelp(rightSide, tableSummary, isReceivingPart(mainProcess));
            BOSExpandItem expandItemSummary = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Parallel process summary",  new Object[] {}) + ": " + processName, "SECTION_SUMMARY", true);
            expandItemSummary.setHelpKey("PROCESSSUMMARY");
            expandItemSummary.setImage(RightSide.getImage("summary_16x16.png", 16));
            // A stop button is offered only while some instance still runs.
            if (fAllParallelProcessesEnded == false)
            {
                // Button to stop the processes
                final String processStartTime = mainProcess.m_szStartTime;
                Listener stopProcessListener = new Listener()
                {           
                    public void handleEvent(Event event)
                    {
                        // Need to ask for reason
                        boolean[] fSkipQuestion = new boolean[1];
                        fSkipQuestion[0] = currEnv.fSkipStopMessageQuestion;
                        String description = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please give a short description for the process stop", new Object[] {}), 256, fSkipQuestion, false);
                        if (description == null)
                            return;
                        currEnv.fSkipStopMessageQuestion = fSkipQuestion[0];
                        // Get the process list
                        ArrayList<RepoProcessList> ProcessList = RepoProcessList.get("", currEnv.GroupId, "", processStartTime, "");
                        if (ProcessList == null || ProcessList.size() == 0)
                        {
                            // Process has disappeared from history list
                            processListItem.dispose();
                            currEnv.mainRightSide.InitRightSide();
                            return;
                        }
                        else
                        {                           
                            // Stop all processes
                            RepoProcessList nextProcess = groupProcesses(ProcessList).get(0);
                            while (nextProcess != null)
                            {
                                if (nextProcess.m_szEndTime.startsWith("9"))
                                {
                                    String rc = currEnv.Agent.stopActiveScript(nextProcess.m_szProcessName, nextProcess.m_szProcessPid, description, nextProcess.m_szAgentName);
                                    // If the agent could not stop the script and does not know the process, mark the history entry as abandoned
                                    if (!rc.equals("00000000") && isProcessKnown(nextProcess) == false)
                                    {
                                        RepoProcessList ProcessSave = nextProcess.clone();
                                        nextProcess.m_szEndTime = TimeStamp.getNowUTC();
                                        nextProcess.m_szOPSysReturnCode = "AB000000";
                                        nextProcess.m_nProcessReturnCode = 553;
                                        nextProcess.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard", new Object[] {});
                                        RepoProcessList.change(ProcessSave, nextProcess, false, true);
                                    }
                                }
                                nextProcess = nextProcess.m_nextProcessPart;
                            }
                        }
                    }               
                };
                // Add button
                rightSide.addExpandItemButton(expandItemSummary, "stop_20x20.png", stopProcessListener, currEnv.Lang.GetText("Stop all processes", new Object[] {}), "STOPALL");            
            }
        }
        // Now make the part for each separate step in the process list
        maxRC = -1;
        checkProcess = mainProcess;
        while (checkProcess != null)
        {
            // Builds one section per part, in chain order.
            showProcessPart(processListItem, rightSide, rightSide.rightView, checkProcess);
            if (checkProcess.m_szEndTime.startsWith("9") == false)
            {
                switch (checkProcess.m_szOPSysReturnCode)
                {
                    case "00000000":
                        maxRC = Math.max(0, maxRC);
                        break;
                    case "00000004":
                        maxRC = Math.max(4, maxRC);
                        break;
                    default:
                        maxRC = Math.max(12, maxRC);
                }                           
            }
            checkProcess = checkProcess.m_nextProcessPart;
        }
        // Update the image and text
        if (maxRC > -1 && processListItem.isDisposed() == false)
            setTreeItemImageAndText(processListItem, mainProcess);
        // Set help for processes
        currEnv.mainRightSide = new RightSide(rightSide, processListItem);
        currEnv.mainRightSide.setHelpKey("PROCESSLIST");
	}

  /**
   * Fills an existing composite with process information for a name and start time. A single chain
   * is shown with its header and a section per part; several chains become a list of painted
   * boxes, and a click on a box calls this method again for that box's process. Returns false when
   * the repository gives nothing.
   */
  public boolean showProcessInDialog(final Composite dialog, String ProcessName, String ProcessStart) 
  {
    // prepare rightside panel
    RightSide rightSide = currEnv.mainRightSide;

    // read all process list entries from the repository for a given process (group)
    ArrayList<RepoProcessList> ProcessList = RepoProcessList.get(null, currEnv.GroupId, ProcessName, ProcessStart, "");
    if (ProcessList == null)
      return false;

    // also search for all related (sub)processes
    if (!ProcessName.contains(":")) {
      // For names without a colon, a second lookup with ProcessName + ":%" is made and its rows
      // are merged in before grouping.
      ArrayList<RepoProcessList> ProcessListWithColon = RepoProcessList.get(null, currEnv.GroupId, ProcessName + ":%", ProcessStart, "");
      if (ProcessListWithColon != null)
        ProcessList.addAll(ProcessListWithColon);
    }

    if (ProcessList.size() == 0)
      return false;
    else
      ProcessList = groupProcesses(ProcessList);
    
    // clear panel
    for(Control control : dialog.getChildren()) {
      // Old content is removed only after data was found, so a failed lookup leaves the composite
      // as it was.
      control.dispose();
    }

    if (ProcessList.size() == 1) {
      final RepoProcessList Process = ProcessList.get(0); // first (main) process entry 
      
      // build header
      String processPartName = Process.m_szProcessName;
      String processName = processPartName;
      if (!processName.startsWith("Connector: ")) { // do not split connector output
        processName = processPartName.split(Pattern.quote(":"))[0]; // get name of main processing entry
        if (Process.m_nParallelProcessingNumber > 0 && processName.contains("."))
          processName = processName.substring(0, processName.lastIndexOf('.'));
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Information about the process %s", processName));
      }
      else
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Information about the connector %s", processName.substring(11)));
      
      // draw all process parts
      RepoProcessList ProcessPart = Process;
      while (ProcessPart != null) {
        // The chain head is passed as main process for every part.
        showProcessPart(rightSide, dialog, ProcessList.get(0), ProcessPart);
        ProcessPart = ProcessPart.m_nextProcessPart;
      }
      
      return true;
    }
    
    // create some fonts
    Font fontHeader = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize+3, SWT.BOLD);
    Font fontBold = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
    Font fontNormal = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);

    // prepare some images
    final Image runImage = RightSide.getImage("running_16x16.png");
    final Image runwarnImage = RightSide.getImage("running_warning_16x16.png");
    final Image okImage = RightSide.getImage("successfull_16x16.png");
    final Image warnImage = RightSide.getImage("warning_16x16.png");
    final Image errorImage = RightSide.getImage("error_16x16.png");
    final Image exclImage = RightSide.getImage("exclamation.png");
    
    // canvas header
    CLabel header = rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Process list"), "HEADER");
    
    // now print all main process entries withing overall process group
    for(RepoProcessList Process : ProcessList) 
    {
      // go back to the first part of the process
      while (Process.m_prevProcessPart != null)
        Process = Process.m_prevProcessPart;
      
      // create a canvas area
      GridLayout gl = new GridLayout();
      // The box layout matches the active process panel: 9-pixel margins, no spacing, and 60
      // pixels high until measured.
      gl.marginTop = 9;
      gl.marginLeft = 9;
      gl.verticalSpacing = 0;
      gl.horizontalSpacing = 0;
      final Canvas processBox = rightSide.MakeCanvas(dialog, 0, "PROCESSLISTBOX", gl);
      
      GridData data = (GridData)processBox.getLayoutData();
      data.heightHint = 60;
      data.minimumWidth = 55;
      data.horizontalAlignment = SWT.FILL;
      processBox.setLayoutData(data);
      // Each box is moved under the header, so later chains are listed first.
      processBox.moveBelow(header);
      
      // remember related process information
      processBox.setData("Process", Process);
      
      // repaint content
      processBox.setBackgroundMode(SWT.INHERIT_FORCE);
      processBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
      processBox.addListener(SWT.Paint, new Listener() {
        @Override
        public void handleEvent(Event e) {
          if (processBox.isDisposed())
            return;
          
          // get process information
          RepoProcessList Process = (RepoProcessList)processBox.getData("Process");
          boolean isNewStyleProcess = !Process.m_szProcessPartStart.isEmpty() && Process.m_szProcessTyp.equals("D");
          boolean isControlProcess = Process.m_szProcessTyp.equals("C");
          
          // status icon and simple process name 
          Image runIcon;
          String processName = Process.m_szProcessName;
          if (!processName.startsWith("Connector: ")) { // do not split connector output
            processName = processName.split(Pattern.quote(":"))[0]; // get name of main processing entry
          }
          if (Process.m_nParallelProcessingNumber > 0 && processName.contains("."))
            processName = processName.substring(0, processName.lastIndexOf('.'));
          
          // Icon for a running head: the plain running icon only when all later parts run, when
          // the name is the combined one, or when the type is not "D". A head without later parts
          // gets the warning variant unless one of the latter two conditions holds.
          if (Process.m_szEndTime.startsWith("9")) {
            boolean partRunning = true;
            if (Process.m_nextProcessPart == null)
              partRunning = false;
            else {
              RepoProcessList nextProcess = Process.m_nextProcessPart;
              while (nextProcess != null && partRunning) {
                if (!nextProcess.m_szEndTime.startsWith("9"))
                  partRunning = false;
                nextProcess = nextProcess.m_nextProcessPart;
              }
            }
            
            if (Process.m_szProcessName.contains(":Input:Processing:Applying"))
              partRunning = true;
            if (!Process.m_szProcessTyp.equals("D"))
              partRunning = true;
            runIcon = partRunning?runImage:runwarnImage;
          }
          else {
            // Ended heads show the icon for their own OS code.
            switch (Process.m_szOPSysReturnCode) {
            case "00000000":
              runIcon = okImage;
              break;
            case "00000004":
              runIcon = warnImage;
              break;
            default:
              runIcon = errorImage;
            }
          }

          // prepare graphics context
          GC gc = e.gc;
          gc.setAntialias(SWT.ON);
          
          Point size = processBox.getSize();
          if (isControlProcess) {
            Color colorSave = processBox.getForeground();
            gc.setForeground(currEnv.colorGradientLeft);
            gc.setBackground(currEnv.colorGradientRight);
            gc.fillGradientRectangle(0, 0, size.x, size.y, false);
            gc.setForeground(currEnv.colorBorder);
            gc.drawRectangle(0, 0, size.x-1, size.y-1);
            gc.setForeground(colorSave);
            
            gc.drawImage(runIcon, 10, 10);
            
            String drawtext = currEnv.Lang.GetText("Control process") + " " + processName; // first line
            gc.setFont(fontHeader);
            gc.drawText(drawtext, 30, 8, true);
            
            gc.setFont(fontNormal);
            drawtext = currEnv.Lang.GetText("Agent") + ": " + Process.m_szAgentName+ ", ";
            drawtext += currEnv.Lang.GetText("Start of process") + ": " + TimeStamp.getLocalFromUTC(Process.m_szStartTime) + ", ";
            drawtext += currEnv.Lang.GetText("Active for") + ": " + TimeStamp.getFormattedDuration (Process.m_szStartTime, TimeStamp.getNowUTC());
            gc.drawText(drawtext, 30, 35, true); // second line
          }
          else if (isNewStyleProcess) {
            Color colorSave = processBox.getForeground();
            gc.setForeground(currEnv.colorGradientLeft);
            gc.setBackground(currEnv.colorGradientRight);
            gc.fillGradientRectangle(0, 0, size.x, size.y, false);
            gc.setForeground(currEnv.colorBorder);
            gc.drawRectangle(0, 0, size.x-1, size.y-1);
            gc.setForeground(colorSave);
            
            gc.drawImage(runIcon, 10, 10);
            
            String drawtext = currEnv.Lang.GetText("Data process") + " " + processName; // first line
            gc.setFont(fontHeader);
            gc.drawText(drawtext, 30, 8, true);
            
            drawtext = currEnv.Lang.GetText("Start of process") + ": " + TimeStamp.getLocalFromUTC(Process.m_szStartTime) + ", ";
            drawtext += currEnv.Lang.GetText("Active for") + ": " + TimeStamp.getFormattedDuration (Process.m_szStartTime, TimeStamp.getNowUTC());
            gc.setFont(fontNormal);
            gc.drawText(drawtext, 30, 35, true); // second line
            
            Point point = gc.textExtent("M");
            int yPos = (int) (40.0 + (point.y * 1.5)); // receive font dimension in pixels
            
            RepoProcessList ProcessPart = Process;
            while (ProcessPart != null) {
              String title = getProcessPartTitle(ProcessPart);
              
              // Ended parts are flagged only while the head is still running.
              if (Process.m_szEndTime.startsWith("9") && !ProcessPart.m_szEndTime.startsWith("9")) {
                if (ProcessPart.m_nextProcessPart == null) {
                  title += " (" + currEnv.Lang.GetText("not active") + ")";
                }
                else {
                  title += " (" + currEnv.Lang.GetText("terminated with error code") + " " + Integer.toString(ProcessPart.m_nProcessReturnCode) + ")";
                }
                gc.drawImage(exclImage, 10, yPos);
              }
               
              gc.setFont(fontBold);
              drawtext = currEnv.Lang.GetText("Processing part:") + " " + title; // draw process part name
              if (ProcessPart.m_nParallelProcessingNumber > 0)
                drawtext = currEnv.Lang.GetText("Parallel process instance %d", ProcessPart.m_nParallelProcessingNumber) + "; " + drawtext; // draw number of parallel process
              gc.drawText(drawtext, 30, yPos, true); // draw process part name
              
              yPos = (int) (yPos + (point.y * 1.2));
                                
              drawtext = currEnv.Lang.GetText("Agent") + ": " + ProcessPart.m_szAgentName + ", ";
              if (ProcessPart.m_nDataRecsInput == 0 && ProcessPart.m_nDataBlocksInput > 0)
                drawtext += currEnv.Lang.GetText("Data blocks in") + ": " + Integer.toString(ProcessPart.m_nDataBlocksInput) + ", ";
              else 
                drawtext += currEnv.Lang.GetText("Data records in") + ": " + Integer.toString(ProcessPart.m_nDataRecsInput) + ", ";
              if (ProcessPart.m_nDataRecsOutput == 0 && ProcessPart.m_nDataBlocksOutput > 0)
                drawtext += currEnv.Lang.GetText("Data blocks out") + ": " + Integer.toString(ProcessPart.m_nDataBlocksOutput);
              else 
                drawtext += currEnv.Lang.GetText("Data records out") + ": " + Integer.toString(ProcessPart.m_nDataRecsOutput);
              if (ProcessPart.m_nLUWCount > 0)
                drawtext += ", " + currEnv.Lang.GetText("Processed transactions") + ": " + Integer.toString(ProcessPart.m_nLUWCount);
              
              gc.setFont(fontNormal);

              gc.drawText(drawtext, 60, yPos, true);        
              
              yPos = (int) (yPos + (point.y * 1.5));
              
              ProcessPart = ProcessPart.m_nextProcessPart;
            }
            
            // The height is applied 100 ms after the first paint rather than inside the paint
            // handler; the timer uses the measured yPos.
            if (processBox.getData("SizeSet") == null) {
              processBox.setData("SizeSet", "Yes");
              final int finalYPos = yPos;
              processBox.getDisplay().timerExec(100, new Runnable () {
                @Override
                public void run() {
                  GridData data = (GridData)processBox.getLayoutData();
                  data.heightHint = finalYPos;
                  processBox.setLayoutData(data);
                  processBox.layout(true);
                  dialog.layout(true);
                }
              });
            }
          }
          else {
            Color colorSave = processBox.getForeground();
            gc.setForeground(currEnv.colorGradientLeft);
            gc.setBackground(currEnv.colorGradientRight);
            gc.fillGradientRectangle(0, 0, size.x, size.y, false);
            gc.setForeground(currEnv.colorBorder);
            gc.drawRectangle(0, 0, size.x-1, size.y-1);
            gc.setForeground(colorSave);
            
            gc.drawImage(runIcon, 10, 10);
            
            String drawtext = currEnv.Lang.GetText("Data process") + " " + processName;
            gc.setFont(fontHeader);
            gc.drawText(drawtext, 30, 8, true); // first line

            gc.setFont(fontNormal);
            drawtext = currEnv.Lang.GetText("Agent") + ": " + Process.m_szAgentName + ", ";
            drawtext += currEnv.Lang.GetText("Start of process") + ": " + TimeStamp.getLocalFromUTC(Process.m_szStartTime) + ", ";
            drawtext += currEnv.Lang.GetText("Active for") + ": " + TimeStamp.getFormattedDuration (Process.m_szStartTime, TimeStamp.getNowUTC());
            gc.drawText(drawtext, 30, 35, true);
          }
        } // Paint Listener
      });
      
      processBox.addListener(SWT.MouseUp, new Listener() {
        @Override
        public void handleEvent(Event event) {
          if (processBox.isDisposed())
            return;
          
          // get process information
          final RepoProcessList Process = (RepoProcessList)processBox.getData("Process");

          // find main process name
          String processName = Process.m_szProcessName;
          if (!processName.startsWith("Connector: ")) { // do not split connector output
            processName = processName.split(Pattern.quote(":"))[0]; // get name of main processing entry
          }
          if (Process.m_nParallelProcessingNumber > 0 && processName.contains("."))
            processName = processName.substring(0, processName.lastIndexOf('.'));
          
          // Reopens the same composite with the base name and start time of the clicked box; when
          // that finds one chain, the list is replaced by its details.
          ProcessListItems.this.showProcessInDialog(dialog, processName, Process.m_szStartTime);
        }
      });
    }

    return true;
  }

  /**
   * Builds a readable title from the parts after the first colon. "Input" restarts the title,
   * "Processing" and "Applying" are joined with " + ", "Receiving" is appended after "/", and
   * anything else after " - ". For example, "LOAD:Input:Processing:Applying" gives "Input +
   * Processing + Applying" in the user's language; a name without a colon gives an empty title.
   */
  private String getProcessPartTitle (RepoProcessList Process) {
    String[] processParts = Process.m_szProcessName.split(Pattern.quote(":"));
    String title = "";
    
    for (int i=1; i<processParts.length; ++i) {
      switch (processParts[i]) {
        case "Input":
          title = currEnv.Lang.GetText(processParts[i]);
          break;
        case "Processing":
        case "Applying":
          if (!title.isEmpty())
            title += " + ";
          title += currEnv.Lang.GetText(processParts[i]);
          break;
        case "Receiving":
          title += "/" + currEnv.Lang.GetText(processParts[i]);
          break;
        default:
          title += " - " + processParts[i]; 
      }
    }
    
    return title;
  }

	/**
	 * Maps the row keys given to MakeTableItem in the result tables to help text keys; rows that
	 * do not exist in a table are skipped.
	 */
	private static final String[][] StatHelpKeys = {
		{ "Input", "PROCESSLIST:STAT:INPUT" }, 
		{ "Control records in", "PROCESSLIST:STAT:CONTROLRECSIN" },
		{ "Data blocks in", "PROCESSLIST:STAT:DATABLOCKSIN" },
		{ "Data records in", "PROCESSLIST:STAT:DATARECSIN" },
		{ "Output", "PROCESSLIST:STAT:OUTPUT" },
		{ "Control records out", "PROCESSLIST:STAT:CONTROLRECSOUT" },
		{ "Data blocks out", "PROCESSLIST:STAT:DATABLOCKSOUT" },
		{ "Data records out", "PROCESSLIST:STAT:DATARECSOUT" },
		{ "Timestamp of last successfully", "PROCESSLIST:STAT:LASTTST" },
		{ "Difference to now", "PROCESSLIST:STAT:LASTTSTDIFF" }, 
		{ "Transaction management", "PROCESSLIST:STAT:TXMGMT" },
		{ "Processed transactions", "PROCESSLIST:STAT:TXPROCESSED" },
		{ "Maximum concurrent transactions", "PROCESSLIST:STAT:TXMAXCONCURRENT" },
		{ "Uncommitted transactions", "PROCESSLIST:STAT:TXUNCOMMITTED" } };

	/**
	 * The same mapping for the state tables, including the summary rows of parallel chains.
	 */
	private static final String[][] StateHelpKeys = {
		{ "Agent", "PROCESSLIST:STATE:AGENT" }, 
		{ "Process ID", "PROCESSLIST:STATE:PID" }, 
		{ "Type of process", "PROCESSLIST:STATE:TYPE" }, 
		{ "Start of process", "PROCESSLIST:STATE:STARTOFPROCESS" },
		{ "Process name on agent", "PROCESSLIST:STATE:PROCESSNAME" }, 
		{ "Start of process part", "PROCESSLIST:STATE:STARTOFPART" },
		{ "State of process part", "PROCESSLIST:STATE:STATE" },
		{ "ProcessTimestamp", "PROCESSLIST:STATE:TIMEREFERENCE" },
		{ "ActivityDescription", "PROCESSLIST:STATE:ACTIVITY" },
		{ "Duration", "PROCESSLIST:STATE:DURATION" },
		{ "Return code", "PROCESSLIST:STATE:RETURNCODE" },
		{ "Error code", "PROCESSLIST:STATE:ERRORCODE" },
		{ "Message", "PROCESSLIST:STATE:MESSAGE" },
		{ "Number of instances", "PROCESSLIST:STATE:NUMINSTANCES" },
		{ "Active instances", "PROCESSLIST:STATE:ACTIVEINSTANCES" },
		{ "Ended instances", "PROCESSLIST:STATE:ENDEDINSTANCES" },
		{ "Maximum return code", "PROCESSLIST:STATE:MAXRETURNCODE" } };

	/**
	 * Receiver variants for the input rows. addStatHelp applies them first, so the general keys do
	 * not replace them.
	 */
	private static final String[][] StatReceiverHelpKeys = { 
		{ "Input", "PROCESSLIST:STAT:INPUT:RECV" }, 
		{ "Control records in", "PROCESSLIST:STAT:CONTROLRECSIN:RECV" },
		{ "Data blocks in", "PROCESSLIST:STAT:DATABLOCKSIN:RECV" },
		{ "Data records in", "PROCESSLIST:STAT:DATARECSIN:RECV" } };

	/**
	 * True when any colon-separated segment of the name is exactly "Receiving".
	 */
	private boolean isReceivingPart(RepoProcessList Process) {
		if (Process == null || Process.m_szProcessName == null)
			return false;
		for (String part : Process.m_szProcessName.split(Pattern.quote(":")))
			if (part.equals("Receiving"))
				return true;
		return false;
	}

	private void addStatHelp(RightSide rightSide, Table table, boolean isReceiver) {
		if (isReceiver)
			addTableHelp(rightSide, table, StatReceiverHelpKeys);
		addTableHelp(rightSide, table, StatHelpKeys);
	}

	/**
	 * Rows that already carry a HELPKEY are skipped, so repeated calls during refreshes add no
	 * second tooltip and earlier mappings win.
	 */
	private void addTableHelp(RightSide rightSide, Table table, String[][] helpKeys) {
		if (table == null || table.isDisposed())
			return;
		for (String[] entry : helpKeys) {
			TableItem item = rightSide.getTableItem(table, entry[0]);
			if (item == null || item.getData("HELPKEY") != null)
				continue;
			item.setData("HELPKEY", entry[1]);
			String helpText = getStatHelpText(entry[1]);
			// Tooltips go on the label and value columns, and only when help text was found.
			if (!helpText.isEmpty()) {
				rightSide.addTableItemToolTip(table, item, 0, helpText);
				rightSide.addTableItemToolTip(table, item, 1, helpText);
			}
		}
	}

	/**
	 * Help text lookup with one level of indirection: a value like ">>PROCESSLIST:STAT:INPUT" is
	 * replaced by the text stored under that key.
	 */
	private String getStatHelpText(String helpKey) {
		if (currEnv.HelpTexts == null)
			return "";
		String helpText = currEnv.HelpTexts.getProperty(helpKey, "");
		// a value starting with ">>" refers to another help key
		if (helpText.startsWith(">>"))
			helpText = currEnv.HelpTexts.getProperty(helpText.substring(2), "");
		return helpText;
	}

	/**
	 * Widths of the tables and the runtime browser for running parts, evaluated once when the
	 * class loads from the environment's fRAP flag at that moment.
	 */
	private static int SizeActive = (Dashboard.getEnvironment().fRAP) ? 1230 : 925;

	/**
	 * Narrower widths for parts that have ended.
	 */
	private static int SizeInactive = (Dashboard.getEnvironment().fRAP) ? 1097 : 825;

	/**
	 * Variant for callers that hold the tree item: the item's stored chain head is used as main
	 * process, and disposed or null items are ignored.
	 */
	public void showProcessPart(TreeItem processListItem, RightSide rightSide, Composite showView,
			RepoProcessList Process) {
		if (processListItem == null || processListItem.isDisposed())
			return;

		RepoProcessList mainProcess = (RepoProcessList) processListItem.getData("PROCESS");

		showProcessPart(rightSide, showView, mainProcess, Process);
	}

	/**
	 * Adds one section to the view for a single part. It holds a state table; for data processes
	 * also a result table and, while running, a runtime browser; plus buttons that depend on the
	 * state. New-style parts get a titled collapsible section, others a non-collapsible one in a
	 * two-column layout.
	 */
	public void showProcessPart(RightSide rightSide, Composite showView, RepoProcessList mainProcess, RepoProcessList Process) {
		
		boolean isNewStyleProcess = !Process.m_szProcessPartStart.isEmpty() && Process.m_szProcessTyp.equals("D");

		boolean isDataProcess = Process.m_szProcessTyp.equals("D");

		boolean isActive = Process.m_szEndTime.startsWith("9");
		boolean mainIsActive = mainProcess.m_szEndTime.startsWith("9");

		int WidthToUse = isActive ? SizeActive : SizeInactive;

		int nRows = 1;
		// Old-style parts use a two-column layout preceded by a line. For a running part without
		// an activity description, the description is fetched from the agent's active script data.
		if (!isNewStyleProcess)	{
			nRows = 2; 
			showView.setLayout(new GridLayout (2, false));
	
	        rightSide.MakeLine (showView, 2);
	        if (Process.m_szLastActionDescription.isEmpty() && Process.m_szEndTime.startsWith("9")) {
	        	Properties prop = currEnv.Agent.getActiveScriptData(Process.m_szProcessName, Process.m_szProcessPid, Process.m_szAgentName);
	        	if (prop != null) {
	        		Process.m_szLastActionDescription = prop.getProperty("ACTION-DESCRIPTION");
	        	}
	        }
		}
		
		Composite dialog = rightSide.prepareExpandBarDialog(showView, SWT.H_SCROLL | SWT.V_SCROLL, 3, "MAIN", 1, 1);
		
		if (isNewStyleProcess) {
			rightSide.MakeHeader (dialog, currEnv.Lang.GetText("State information"), SWT.CENTER, currEnv.regularFontSize, nRows); 
		}
		// Row keys such as "Agent" or "ProcessTimestamp" are what refreshProcessInfo and the help
		// tables use to look rows up.
		Table tableState = rightSide.MakeTable (dialog, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new int[] {400, 400, 25}, 1, "STATE");
		GridData data = new GridData (SWT.CENTER, SWT.TOP, true, false);
		data.widthHint = WidthToUse;
		data.minimumWidth = WidthToUse;
        tableState.setLayoutData (data);
        
        rightSide.MakeTableItem (tableState, 0, "Agent", new String[] {currEnv.Lang.GetText("Agent"), Process.m_szAgentName, ""});
        rightSide.MakeTableItem (tableState, 0, "Process ID", new String[]{currEnv.Lang.GetText("Process ID"), Process.m_szProcessPid, ""});
        // The type letters "D", "C" and "S" map to data process, control process and "Job";
        // anything else shows "n/a".
        String ProcessType = 
        		Process.m_szProcessTyp.equals("D") ? currEnv.Lang.GetText("Data process") :
        		Process.m_szProcessTyp.equals("C") ? currEnv.Lang.GetText("Control process") :
        		Process.m_szProcessTyp.equals("S") ? "Job" : "n/a";
        rightSide.MakeTableItem (tableState, 0, "Type of process", new String[]{currEnv.Lang.GetText("Type of process"), ProcessType, ""});
        rightSide.MakeTableItem (tableState, 0, "Start of process", new String[]{currEnv.Lang.GetText("Start of process"), TimeStamp.getLocalFromUTC(Process.m_szStartTime), ""});
        if (isNewStyleProcess) {
        	rightSide.MakeTableItem (tableState, 0, "Process name on agent", new String[]{currEnv.Lang.GetText("Process name on agent"), Process.m_szProcessName, ""});
        	rightSide.MakeTableItem (tableState, 0, "Start of process part", new String[]{currEnv.Lang.GetText("Start of process part"), TimeStamp.getLocalFromUTC(Process.m_szProcessPartStart), ""});
        	rightSide.MakeTableItem (tableState, 0, "State of process part", new String[]{currEnv.Lang.GetText("State of process part"), isActive ? currEnv.Lang.GetText("running") : currEnv.Lang.GetText("terminated"), ""});
	        if (isActive) {
		        rightSide.MakeTableItem (tableState, 0, "ProcessTimestamp",
		        		new String[]{currEnv.Lang.GetText("Active for"), TimeStamp.getFormattedDuration(Process.m_szStartTime, TimeStamp.getNowUTC()), ""});
		        TableItem itemAct = rightSide.MakeTableItem (tableState, 0, "ActivityDescription",
		        		new String[]{currEnv.Lang.GetText("Last known activity"), Process.m_szLastActionDescription, ""});
		    	// With fRAP, the activity text is shown on several lines in a 400-pixel width.
		    	if (currEnv.fRAP) {
		    		rightSide.setTableItemMultiLineText (tableState, itemAct, 1, 400, Process.m_szLastActionDescription); 
		    	}
	        }
	        else {
	        	rightSide.MakeTableItem (tableState, 0, "ProcessTimestamp", new String[]{currEnv.Lang.GetText("End of process part"), TimeStamp.getLocalFromUTC(Process.m_szEndTime), ""});        	
	        }
        }
        else {
        	// Old-style parts use the same row keys with process-level labels, so
        	// refreshProcessInfo finds their rows under the same keys.
        	rightSide.MakeTableItem (tableState, 0, "State of process part", new String[]{currEnv.Lang.GetText("State of process"), isActive ? currEnv.Lang.GetText("running") : currEnv.Lang.GetText("terminated"), ""});
	        if (isActive) {
	        	rightSide.MakeTableItem (tableState, 0, "ActivityDescription", new String[]{currEnv.Lang.GetText("Last known activity"), Process.m_szLastActionDescription, ""});        	
		        rightSide.MakeTableItem (tableState, 0, "ProcessTimestamp",
		        		new String[]{currEnv.Lang.GetText("Active for"), TimeStamp.getFormattedDuration(Process.m_szStartTime, TimeStamp.getNowUTC()), ""});
	        }
	        else {
	        	rightSide.MakeTableItem (tableState, 0, "ProcessTimestamp", new String[]{currEnv.Lang.GetText("End of process"), TimeStamp.getLocalFromUTC(Process.m_szEndTime), ""});
	        }
        }
        // The duration runs from the part start when one is present and otherwise from the process
        // start; entries with process return code 553 show "n/a".
        if (!isActive) {
        	if (!Process.m_szProcessPartStart.isEmpty()) {
        		rightSide.MakeTableItem (tableState, 0, "Duration", new String[]{currEnv.Lang.GetText("Duration:"),
            		(Process.m_nProcessReturnCode == 553 ? "n/a" : TimeStamp.getFormattedDuration(Process.m_szProcessPartStart, Process.m_szEndTime)), ""});
        	}
        	else {
        		rightSide.MakeTableItem (tableState, 0, "Duration", new String[]{currEnv.Lang.GetText("Duration:"),
        	    		(Process.m_nProcessReturnCode == 553 ? "n/a" : TimeStamp.getFormattedDuration(Process.m_szStartTime, Process.m_szEndTime)), ""});
        	}
	        // Ended parts list the OS return code as text and the process return code as a number.
	        rightSide.MakeTableItem (tableState, 0, "Return code", new String[]{currEnv.Lang.GetText("Return code"), Process.m_szOPSysReturnCode, ""});
	        rightSide.MakeTableItem (tableState, 0, "Error code", new String[]{currEnv.Lang.GetText("Error code"), Integer.toString(Process.m_nProcessReturnCode), ""});
	        // For code 553, the message is replaced by the fixed abandoned-entry text in the
	        // user's language.
	        if (Process.m_nProcessReturnCode == 553) {
	        	Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
	        }
	        if (!Process.m_szReturnMessage.isEmpty()) {
	        	TableItem itemMessage = rightSide.MakeTableItem (tableState, 0, "Message", new String[]{currEnv.Lang.GetText("Message"), "", ""});
	        	String szReturnMessage = Process.m_szReturnMessage;
	        	rightSide.setTableItemMultiLineText (tableState, itemMessage, 1, 400, szReturnMessage);
	        	rightSide.addTableItemIcon (tableState, itemMessage, 2, "idea_20x20.png", 18);
	        	final String Message = Process.m_szReturnMessage;
		        // A click on the icon column of the message row opens the explanation for the
		        // message.
		        rightSide.addTableClickEvent(tableState,  2, new Listener() {
		        	public void handleEvent (final Event event) {
		        		TableItem item = (TableItem)event.item;
		        		if (item == itemMessage) {
		        			rightSide.showExplain(Message);
		        		}
		        	}
		        });
		        // Copy-to-clipboard on double click is offered unless fRAP is set without
		        // fRAPCanClipboard.
		        if (!currEnv.fRAP || currEnv.fRAPCanClipboard) {
		        	Listener copyListener = new Listener() {
		        		public void handleEvent (final Event event) {
		        			switch (event.type) {
		        			case SWT.MouseDoubleClick:
		            			// Only a double click on the message row builds the diagnosis
		            			// text; other rows are ignored.
		            			if (tableState.getSelectionIndex() >= 0 && event.detail >= 0) {
		            				if (itemMessage == tableState.getItem(tableState.getSelectionIndex())) {
			        					String ProcessName = Process.m_szProcessName;
			        					if (ProcessName.contains(":")) {
			        						ProcessName = ProcessName.split(Pattern.quote(":"))[0];
			        					}
			        					String textDiagnosis = currEnv.Lang.GetText("State information") + " - " + ProcessName + "\n\n";
			        					// Each label is left-aligned in a 30-character field, so
			        					// the values line up in a monospaced view.
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Agent"), Process.m_szAgentName);
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Process ID"), Process.m_szProcessPid);
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Process name on agent"), Process.m_szProcessName);
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Start of process"), TimeStamp.getLocalFromUTC(Process.m_szStartTime));
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Start of process part"), TimeStamp.getLocalFromUTC(Process.m_szProcessPartStart));
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("End of process part"), TimeStamp.getLocalFromUTC(Process.m_szEndTime));
			        					if (!Process.m_szProcessPartStart.isEmpty())
			        						textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Duration"),
			        							(Process.m_nProcessReturnCode == 553 ? "n/a" : TimeStamp.getFormattedDuration(Process.m_szProcessPartStart, Process.m_szEndTime)));
			        					else
			        						textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Duration"),
				        						(Process.m_nProcessReturnCode == 553 ? "n/a" : TimeStamp.getFormattedDuration(Process.m_szStartTime, Process.m_szEndTime)));
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Return code"), Process.m_szOPSysReturnCode);
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Error code"), Integer.toString(Process.m_nProcessReturnCode));
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Message"), Process.m_szReturnMessage);
			        						
			        					Clipboard clipboard = new Clipboard (currEnv.mainDisplay);
			        					TextTransfer textTransfer = TextTransfer.getInstance ();
			        					clipboard.setContents (new Object [] {textDiagnosis}, new Transfer[] {textTransfer});
			
			        					// Tells the user that the text is now in the clipboard.
			        					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
			        					messageBox.setText(Dashboard.ProductName);
			        					String szMessage = (currEnv.Lang.GetText("Diagnosis information has been put into the clipboard"));
			        					messageBox.setMessage(szMessage);
			        					messageBox.open();					
		            				}
		            			}
		        				break;
		        			}
		        		}        	        	
		        	};
		        	rightSide.addTableDblClickEvent(tableState, 0, copyListener);
		        	rightSide.addTableDblClickEvent(tableState, 1, copyListener);
			    }
	        }
		}
			
		// Tooltips are attached after all rows exist; rows missing for this kind of part are
		// skipped.
		addTableHelp (rightSide, tableState, StateHelpKeys);
		
		//
		// result information for data processes
		//
		if (isDataProcess) {
	        rightSide.MakeHeader (dialog, currEnv.Lang.GetText("Result information"), SWT.CENTER, currEnv.regularFontSize, nRows); 
			Table tableResult = rightSide.MakeTable (dialog, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new int[] {400, 400, 25}, 1, "RESULT");
			data = new GridData (SWT.CENTER, SWT.TOP, true, false);
			data.widthHint = WidthToUse;
			data.minimumWidth = WidthToUse;
			tableResult.setLayoutData (data);
			
			// Fills the result rows; for a running part this also fetches fresh counters from the
			// agent.
			showResultPart(Process, tableState, tableResult);

        	if (!isNewStyleProcess) {
        		rightSide.MakeFiller (dialog);
        	}
        	
        	// Ended parallel instances start collapsed. The lookup is delayed by 100 ms because
        	// the section item is created further down in this method.
        	if (!isActive && Process.m_nParallelProcessingNumber > 0) {
        		// close the result section if we have a parallel process
				tableResult.getDisplay().timerExec (100, new Runnable() { public void run() {
    				BOSExpandItem itemExpand = rightSide.getExpandItem ("SECTION_"+Process.m_szProcessName);
    				if (itemExpand != null) {
						itemExpand.setExpanded (false);
    				}
				}});
        	}
		}
		
		//
		// runtime information if active
		//
		if (isDataProcess && isActive) {
	        rightSide.MakeHeader (dialog, currEnv.Lang.GetText("Runtime information"), SWT.CENTER, currEnv.regularFontSize, nRows);
	        Composite container = rightSide.MakeGroup (dialog, SWT.BORDER, null, new GridLayout(1, false));
	        data = new GridData (SWT.CENTER, SWT.TOP, true, false);
	        data.widthHint = WidthToUse;
	        data.minimumWidth = WidthToUse;
	        container.setLayoutData (data);
			// A height of 500 is only a starting value; setBrowserSize later fits the browser to
			// its content.
			final Browser browser = rightSide.MakeHTML (container, SWT.NONE, "INFLIGHT", "", 0, WidthToUse, 500);
			if (browser != null) {
	        	browser.setData("HELPKEY", "PROCESSLIST:INFLIGHT");
				browser.setText ("<center><font face=\"verdana\" size=2>" + currEnv.Lang.GetText("One moment please...") + "</font></center>");
		    	// get the colors
		    	if (bgcolRGB.isEmpty()) {
		    		Color bgColor = currEnv.colorMainBackground;
		    		if (bgColor == null) {
		    			bgColor = SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND);
		    		}
					bgcolRGB = bgColor.getRed() + "," + bgColor.getGreen() + "," + bgColor.getBlue();
					fgcolRGB = currEnv.colorEnabledText.getRed() + "," + currEnv.colorEnabledText.getGreen() + "," + currEnv.colorEnabledText.getBlue();
		    	}
	        	// The HTML is built after this method has returned. The runtime diagram is
	        	// included only when the agent's last active-process data result starts with
	        	// "00000000".
	        	currEnv.mainDisplay.asyncExec (new Runnable() { public void run() {
					String diagramHTML = "<!DOCTYPE html><html><head></head><body style=\"background-color: rgb(" + bgcolRGB + "); color: rgb(" + fgcolRGB + ")\">";
					if (currEnv.Agent.lastActiveProcessDataResult != null && currEnv.Agent.lastActiveProcessDataResult.startsWith("00000000")) {
						diagramHTML += InflightMonitoring.getInflightMonitoringHTML(Process.m_szProcessName, Process.m_szProcessPid, Process.m_szAgentName);
					}
					else {
						diagramHTML += currEnv.Lang.GetText("not available");
					}
					diagramHTML += "</body></html>";
					// The view may have been rebuilt before this runnable runs, so a disposed
					// browser is left alone.
					if (browser.isDisposed()) { return; }
			    	browser.setText (diagramHTML);
			    	// Sections of parallel instances are collapsed only after the browser height
			    	// has been fitted.
			    	setBrowserSize(browser, new Runnable() { public void run() {
						// close the result section if we have a parallel process
			        	if (Process.m_nParallelProcessingNumber > 0) {
		    				BOSExpandItem itemExpand = rightSide.getExpandItem ("SECTION_"+Process.m_szProcessName);
		    				if (itemExpand != null) {
								itemExpand.setExpanded (false);
		    				}
			        	}        		
			    	}}, WidthToUse);
	        	}});
		        if (!isNewStyleProcess) {
		        	rightSide.MakeFiller (dialog);
		        }
			}
			else {
				rightSide.MakeLabel(dialog, "Browser init Error");
			}        	
		}

		// Section title: the part title with an optional instance prefix. For a name without
		// parts, it is a state word taken from the running flag or the return code, and other
		// codes leave the title empty.
		if (isNewStyleProcess) {
			String title = getProcessPartTitle(Process);
			if (!title.isEmpty()) {
				title = currEnv.Lang.GetText("Processing part:") + " " + title;

				if (Process.m_nParallelProcessingNumber > 0)
					title = currEnv.Lang.GetText("Parallel process instance %d", Process.m_nParallelProcessingNumber) + "; " + title;
			}
			else {
				if (isActive)
					title = currEnv.Lang.GetText("Active");
				else if (Process.m_szOPSysReturnCode.equals("00000000"))
					title = currEnv.Lang.GetText("Successfull");
				else if (Process.m_szOPSysReturnCode.equals("00000004"))
					title = currEnv.Lang.GetText("Warning");
				else if (Process.m_szOPSysReturnCode.equals("0000000C"))
					title = currEnv.Lang.GetText("Error");
			}
			// The section is keyed "SECTION_" plus the part name; refreshProcessInfo and the
			// collapse timers look it up by that key.
			BOSExpandItem expandItem = rightSide.setExpandItem (dialog, title, "SECTION_"+Process.m_szProcessName, true);
			// Help key for ended parts, replaced just below for running ones.
			expandItem.setHelpKey("INACTIVEPROCESSPART");
			if (isActive) {
				expandItem.setHelpKey("ACTIVEPROCESSPART");
				// Stops only this part; the chain stays as it is until the next refresh.
				Listener stopProcessListener = new Listener() {
					@Override
					public void handleEvent (Event event) {
						// stop the process
						boolean[] fSkipQuestion = { currEnv.fSkipStopMessageQuestion };
						String description = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please give a short description for the process stop"), 256, fSkipQuestion, false);
						if (description != null) {
							currEnv.fSkipStopMessageQuestion = fSkipQuestion[0];
							currEnv.Agent.stopActiveScript(Process.m_szProcessName, Process.m_szProcessPid, description, Process.m_szAgentName);
						}
					}
				};
				rightSide.addExpandItemButton(expandItem, "stop_20x20.png", stopProcessListener, currEnv.Lang.GetText("Stop process"), "STOP");
				Listener showPerformanceDataListener = new Listener() {
					@Override
					public void handleEvent (Event event) {
						showPerformanceMonitoring(Process);
					}
				};
				rightSide.addExpandItemButton(expandItem, "statistics_20x20.png", showPerformanceDataListener, currEnv.Lang.GetText("Show performance Monitoring"), "MONITOR");
				Listener showStatisticsListener = new Listener() {
					@Override
					public void handleEvent (Event event) {
						showObjectStatistics(Process);
					}
				};
				rightSide.addExpandItemButton(expandItem, "property_16x16.png", showStatisticsListener, currEnv.Lang.GetText("Show extended object statistics"), "STATS");
				Listener showTraceSettingListener = new Listener() {
					@Override
					public void handleEvent (Event event) {
						showTraceSetting(Process);
					}
				};
				rightSide.addExpandItemButton(expandItem, "diagnosis_20x20.png", showTraceSettingListener, currEnv.Lang.GetText("Diagnosis settings"), "DIAGNOSIS");

				expandItem.setImage(RightSide.getImage("running_16x16.png", 16));
			}
			else {
				// Restart is offered for the last part of a running non-parallel chain when that
				// part has ended; the section then shows an exclamation icon.
				if (Process != mainProcess && mainIsActive && Process.m_prevProcessPart != null && Process.m_nextProcessPart == null &&
						Process.m_nParallelProcessingNumber == 0) {
					expandItem.setImage(RightSide.getImage("exclamation.png", 16));						
					Listener showPerformanceDataListener = new Listener() {
						@Override
						public void handleEvent (Event event) {
							String ProcessName = Process.m_szProcessName;
							if (ProcessName.contains(":"))
								ProcessName=ProcessName.split(Pattern.quote(":"))[0];
							if (Process.m_szProcessName.contains(":Processing"))
								ProcessName = ProcessName + ":Processing";
							// The restart command names the process, keeping ":Processing" when
							// this is a processing part. It also names the group, uses the
							// preceding part's agent and start time as data source, and adds the
							// process definition's start parameters.
							String parms = "PROCESS=\""+ProcessName+"\" GROUP=\""+currEnv.GroupId+"\" ";
							parms += "PROCESS_DATA_FROM=\""+Process.m_prevProcessPart.m_szAgentName+"\" ";
							parms += "PROCESS_STARTTIME="+Process.m_prevProcessPart.m_szStartTime;
							parms += ProcessDefItems.prepareProcessStartParameter(ProcessName);

							String CPReturn = currEnv.Agent.startScript("$PROC", parms, Process.m_szAgentName);
							// The first eight characters of the agent reply are the return code;
							// anything other than "00000000" is shown as an agent error.
							String rc = CPReturn.substring(0, 8);
							if (!rc.equals("00000000")) {
								currEnv.Agent.showAgentError(rc, CPReturn);
							}
						}
					};
					rightSide.addExpandItemButton(expandItem, "start_20x20.png", showPerformanceDataListener
							, currEnv.Lang.GetText("Restart process part \"%s\"", getProcessPartTitle(Process)), "RESTARTPROCESSPART");
				}
				else {
					switch (Process.m_szOPSysReturnCode) {
					case "00000000":				
						expandItem.setImage(RightSide.getImage("successfull_16x16.png", 16));						
						break;
					case "00000004":
						expandItem.setImage(RightSide.getImage("warning_16x16.png", 16));
						break;
					case "0000000C":
					default:
						expandItem.setImage(RightSide.getImage("error_16x16.png", 16));
					}
				}
			}
		}
		else {
			String title = currEnv.Lang.GetText("State information");
			BOSExpandItem expandItem = rightSide.setExpandItem (dialog, title, "SECTION_"+Process.m_szProcessName, true);
			// Old-style sections cannot be collapsed.
			expandItem.canCollapse (false);
			if (isActive) {
				Listener stopProcessListener = new Listener() {
					@Override
					public void handleEvent (Event event) {
						// stop the process
						boolean[] fSkipQuestion = { currEnv.fSkipStopMessageQuestion };
						String description = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please give a short description for the process stop"), 256, fSkipQuestion, false);
						if (description != null) {
							currEnv.fSkipStopMessageQuestion = fSkipQuestion[0];
							currEnv.Agent.stopActiveScript(Process.m_szProcessName, Process.m_szProcessPid, description, Process.m_szAgentName);
						}
					}
				};
				rightSide.addExpandItemButton(expandItem, "stop_20x20.png", stopProcessListener, currEnv.Lang.GetText("Stop process"), "STOP");
				expandItem.setHelpKey("ACTIVEPROCESS");
			}
			else {
				expandItem.setHelpKey("INACTIVEPROCESS");
			}
		}
	}

  /**
   * Fills or updates the result table of one part. For a running part, fresh counters are first
   * read from the agent. An agent failure returns without changes, and for the listed not-running
   * results a check is scheduled that may abandon the entry. Ended parts also get a "Result files"
   * block describing each protocol file.
   */
  private void showResultPart(final RepoProcessList Process, Table tableState, final Table tableResult)
  {
    if (tableResult.isDisposed()) {
    	return;
    }
    
    boolean isActive = Process.m_szEndTime.startsWith("9") ? true : false;
    if (isActive)
    {
      Dashboard.WriteTrace("Refreshing info for "+Process.m_szProcessName+" PID="+Process.m_szProcessPid+" on "+Process.m_szAgentName);
      Properties newProp = currEnv.Agent.refreshActiveProcessData(Process.m_szProcessName,Process.m_szProcessPid,Process.m_szAgentName);

      // The failure branch is taken when the process list node exists and the agent result is
      // missing or not "00000000".
      if ((currEnv.mainLeftSide != null) && ( currEnv.mainLeftSide.itemProcessList != null) && 
    		  ((currEnv.Agent.lastResult == null) || (!currEnv.Agent.lastResult.startsWith("00000000")))){
        if ((currEnv.Agent.lastResult != null) &&
        		((currEnv.Agent.lastResult.startsWith("0501000C")) || 
        		(currEnv.Agent.lastResult.startsWith("0501000D")) || 
        		(currEnv.Agent.lastResult.startsWith("0501000A")))) // process not running on the agent (anymore)
        {
          // One second later, on the display thread, the repository is consulted; the entry is
          // abandoned only if it is missing there or still shows as running.
          tableResult.getDisplay().timerExec(1000, new Runnable() {
            public void run()
            {
              ArrayList<RepoProcessList> ProcessList = RepoProcessList.get(Process.m_szAgentName,currEnv.GroupId,Process.m_szProcessName,Process.m_szStartTime,"");
              if ((ProcessList == null) || (ProcessList.size() <= 0) || ((ProcessList.get(0)).m_szEndTime.startsWith("9")))
              {
                // Same abandonment as in checkForOrphanedProcesses: end time now in UTC,
                // "AB000000" and 553.
                RepoProcessList ProcessSave = Process.clone();
			    Process.m_szEndTime = TimeStamp.getNowUTC();
			    Process.m_szOPSysReturnCode = "AB000000";
			    Process.m_nProcessReturnCode = 553;
			    Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
			    // A failed repository update ends the handling without touching the tree.
			    if (RepoProcessList.change(ProcessSave,Process,false,true).m_nRc != 0) return;
			    
			    // Only the top-level items of the process node are searched for the entry.
			    for (TreeItem processListItem : currEnv.mainLeftSide.itemProcessList.getItems()) {
			      RepoProcessList checkProcess = (RepoProcessList)processListItem.getData("PROCESS");
			      if ((checkProcess != null) && (checkProcess.equalsInKeys(Process)))
			      {
			        // Clearing sourceItem makes processListItemSelected rebuild the view instead
			        // of refreshing it.
			        currEnv.mainRightSide.sourceItem = null;
			        processListItemSelected(processListItem);
	                return;
			      }
			    }
            	return;
              }
              // The repository already shows the entry as ended, so the view is rebuilt from it in
              // the same way.
              currEnv.mainRightSide.sourceItem = null;
              for (TreeItem processListItem : currEnv.mainLeftSide.itemProcessList.getItems())
              {
                RepoProcessList checkProcess = (RepoProcessList)processListItem.getData("PROCESS");
                if ((checkProcess != null) && (checkProcess.equalsInKeys(Process)))
                {
                  processListItemSelected(processListItem);
                  return;
                }
              }
            }
          });
        }
    	return;
      }
      // Missing properties fall back to zero or to the old value, so a partial reply still
      // produces numbers.
      Process.m_szLastProcessTst = newProp.getProperty("LAST_PROCESS_TST", "0000-00-00-00.00.00.000000");
      Process.m_nControlRecsInput = AgentCommunication.parseInt(newProp.getProperty("CONTROL_RECS_INPUT", "0"));
      Process.m_nDataBlocksInput  = AgentCommunication.parseInt(newProp.getProperty("DATA_BLOCKS_INPUT", "0"));
      Process.m_nDataRecsInput    = AgentCommunication.parseInt(newProp.getProperty("DATA_RECS_INPUT", "0"));
      Process.m_nControlRecsOutput= AgentCommunication.parseInt(newProp.getProperty("CONTROL_RECS_OUTPUT", "0"));
      Process.m_nDataBlocksOutput = AgentCommunication.parseInt(newProp.getProperty("DATA_BLOCKS_OUTPUT", "0"));
      Process.m_nDataRecsOutput   = AgentCommunication.parseInt(newProp.getProperty("DATA_RECS_OUTPUT", "0"));
      Process.m_nLUWCount         = AgentCommunication.parseInt(newProp.getProperty("LUW_COUNT", "0"));
      Process.m_nLUWMaxConcurrent = AgentCommunication.parseInt(newProp.getProperty("LUW_MAX_CONCURRENT", "0"));
      Process.m_nLUWUncommittedCount = AgentCommunication.parseInt(newProp.getProperty("LUW_UNCOMMITTED_COUNT", "0"));
      Process.m_nBUBCInsertCount  = AgentCommunication.parseInt(newProp.getProperty("BUBC_INSERTCOUNT", "0"));
      Process.m_nBUBCDeleteCount  = AgentCommunication.parseInt(newProp.getProperty("BUBC_DELETECOUNT", "0"));
      Process.m_nBUBCUpdateCount  = AgentCommunication.parseInt(newProp.getProperty("BUBC_UPDATECOUNT", "0"));
      Process.m_nBUBCUnchangedCount = AgentCommunication.parseInt(newProp.getProperty("BUBC_UNCHANGEDCOUNT", "0"));
      Process.m_szLastActionDescription = newProp.getProperty("ACTION-DESCRIPTION", Process.m_szLastActionDescription);
      Process.m_szLastUpdated = newProp.getProperty("ENTRY-GOTTEN", "0");
    }

    if (tableResult.isDisposed()) {
    	return;
    }
    RightSide rightSide = currEnv.mainRightSide;
    // An empty table is filled with all fixed rows; a filled table only gets new values in its
    // existing rows.
    boolean freshTable = (tableResult.getItemCount() == 0)?  true: false;
    if (freshTable)
    {
      rightSide.MakeTableItem(tableResult,"Input", 
                              new String[] { currEnv.Lang.GetText("Input"), "", "" });
      rightSide.MakeTableItem(tableResult,"Control records in",
                              new String[] { "   "+currEnv.Lang.GetText("Control records in"), Integer.toString(Process.m_nControlRecsInput), "" });
      rightSide.MakeTableItem(tableResult,"Data blocks in",
                              new String[] { "   "+currEnv.Lang.GetText("Data blocks in"), Integer.toString(Process.m_nDataBlocksInput), "" });
      rightSide.MakeTableItem(tableResult,"Data records in",
                              new String[] { "   "+currEnv.Lang.GetText("Data records in"), Integer.toString(Process.m_nDataRecsInput), "" });
      rightSide.MakeTableItem(tableResult,"Output", 
                              new String[] { currEnv.Lang.GetText("Output"), "", "" });
      rightSide.MakeTableItem(tableResult,"Control records out",
                              new String[] { "   "+currEnv.Lang.GetText("Control records out"), Integer.toString(Process.m_nControlRecsOutput), "" });
      rightSide.MakeTableItem(tableResult,"Data blocks out",
                              new String[] { "   "+currEnv.Lang.GetText("Data blocks out"), Integer.toString(Process.m_nDataBlocksOutput), "" });
      rightSide.MakeTableItem(tableResult,"Data records out",
                              new String[] { "   "+currEnv.Lang.GetText("Data records out"), Integer.toString(Process.m_nDataRecsOutput), "" });
    } else
    {
      rightSide.getTableItem(tableResult,"Control records in").setText(1, Integer.toString(Process.m_nControlRecsInput));
      rightSide.getTableItem(tableResult,"Data blocks in").setText    (1, Integer.toString(Process.m_nDataBlocksInput));
      rightSide.getTableItem(tableResult,"Data records in").setText   (1, Integer.toString(Process.m_nDataRecsInput));
      rightSide.getTableItem(tableResult,"Control records out").setText(1, Integer.toString(Process.m_nControlRecsOutput));
      rightSide.getTableItem(tableResult,"Data blocks out").setText   (1, Integer.toString(Process.m_nDataBlocksOutput));
      rightSide.getTableItem(tableResult,"Data records out").setText  (1, Integer.toString(Process.m_nDataRecsOutput));
    }
    // Insert position for optional groups, directly after "Data records out". That row is index 7
    // of the fixed rows, so the position is 8. Each group already present is skipped by its row
    // count, so the next group goes after it.
    int where = tableResult.indexOf(rightSide.getTableItem(tableResult,"Data records out")) + 1;

    
    if (Process.m_nLUWCount > 0)
    {
      // The transaction rows already exist, so their values are updated and the position moves
      // past the header and its three rows.
      if (((!freshTable) && (rightSide.getTableItem(tableResult,"Transaction management")) != null)) 
      {
        rightSide.getTableItem(tableResult,"Processed transactions").setText        (1, Integer.toString(Process.m_nLUWCount));
        rightSide.getTableItem(tableResult,"Maximum concurrent transactions").setText(1, Integer.toString(Process.m_nLUWMaxConcurrent));
        rightSide.getTableItem(tableResult,"Uncommitted transactions").setText      (1, Integer.toString(Process.m_nLUWUncommittedCount));
        where += 4;
      } else
      {
        rightSide.MakeTableItem(tableResult,0,where++,"Transaction management",
                                new String[] { currEnv.Lang.GetText("Transaction management"), "", "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Processed transactions",
                                new String[] {  "   "+currEnv.Lang.GetText("Processed transactions"), Integer.toString(Process.m_nLUWCount), "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Maximum concurrent transactions",
                                new String[] {  "   "+currEnv.Lang.GetText("Maximum concurrent transactions"), Integer.toString(Process.m_nLUWMaxConcurrent), "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Uncommitted transactions",
                                new String[] {  "   "+currEnv.Lang.GetText("Uncommitted transactions"), Integer.toString(Process.m_nLUWUncommittedCount), "" });
      }
    }

    if ((Process.m_nBUBCInsertCount > 0) || (Process.m_nBUBCDeleteCount > 0) || 
        (Process.m_nBUBCUpdateCount > 0) || (Process.m_nBUBCUnchangedCount > 0))
    {
      // The batch-compare rows take five positions: the header plus four counters.
      if (((!freshTable)&& (rightSide.getTableItem(tableResult,"Batch compare") != null))) 
      {
        rightSide.getTableItem(tableResult,"Inserts detected").setText (1, Integer.toString(Process.m_nBUBCInsertCount));
        rightSide.getTableItem(tableResult,"Updates detected").setText (1, Integer.toString(Process.m_nBUBCUpdateCount));
        rightSide.getTableItem(tableResult,"Deletes detected").setText (1, Integer.toString(Process.m_nBUBCDeleteCount));
        rightSide.getTableItem(tableResult,"Unchanged rows").setText   (1, Integer.toString(Process.m_nBUBCUnchangedCount));
        where += 5;
      } else
      {
        rightSide.MakeTableItem(tableResult,0,where++,"Batch compare",
                                new String[] { currEnv.Lang.GetText("Batch compare"), "", "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Inserts detected",
                                new String[] {  "   "+currEnv.Lang.GetText("Inserts detected"), Integer.toString(Process.m_nBUBCInsertCount), "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Updates detected",
                                new String[] {  "   "+currEnv.Lang.GetText("Updates detected"), Integer.toString(Process.m_nBUBCUpdateCount), "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Deletes detected",
                                new String[] {  "   "+currEnv.Lang.GetText("Deletes detected"), Integer.toString(Process.m_nBUBCDeleteCount), "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Unchanged rows",
                                new String[] {  "   "+currEnv.Lang.GetText("Unchanged rows"), Integer.toString(Process.m_nBUBCUnchangedCount), "" });
      }
    }

    // The last-processed timestamp rows appear only for a value that is non-empty and not the zero
    // default.
    if ((!Process.m_szLastProcessTst.isEmpty()) && (!Process.m_szLastProcessTst.equals("0000-00-00-00.00.00.000000")))
    {
      if (((!freshTable) && (rightSide.getTableItem(tableResult,"Timestamp of last successfully") != null)))
      {
        rightSide.getTableItem(tableResult,"Timestamp of last successfully").setText(1, Process.m_szLastProcessTst);
        rightSide.getTableItem(tableResult,"Difference to now").setText(1, TimeStamp.getFormattedDuration(Process.m_szLastProcessTst, TimeStamp.getNowUTC()));
        where += 2;
      } else
      {
        rightSide.MakeTableItem(tableResult,0,where++,"Timestamp of last successfully",
                                new String[] { currEnv.Lang.GetText("Timestamp of last successfully processed transaction (UTC)"), Process.m_szLastProcessTst, "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Difference to now",
                                new String[] {  "   "+currEnv.Lang.GetText("Difference to now"), TimeStamp.getFormattedDuration(Process.m_szLastProcessTst, TimeStamp.getNowUTC()), "" });
      }
    }

    boolean fReceiver = isReceivingPart(Process); 
    addStatHelp(rightSide,tableResult,fReceiver);

    // The state table's activity row is refreshed together with the counters.
    if (isActive)
    {
      TableItem item = rightSide.getTableItem(tableState, "ActivityDescription");
      if (item != null)
      {
        item.setText(0, currEnv.Lang.GetText("Last known activity"));
        item.setText(1, Process.m_szLastActionDescription);
        if (currEnv.fRAP)
          rightSide.setTableItemMultiLineText(tableState, item, 1, 400, Process.m_szLastActionDescription);
      }
    }
    // The files block is added once, on the first fill of an ended part.
    if ((!isActive) && (rightSide.getTableItem(tableResult,"Result files") == null))
    {
      rightSide.MakeTableItem(tableResult,"Result files",
                              new String[] { currEnv.Lang.GetText("Result files"), "", "" });
      String agentLogDir; // NULL   -> couldn't get information about agent
      
      // The log directory is requested only for the dashboard's own agent or a connected one; null
      // means the agent could not be asked.
      if ((Process.m_szAgentName.equals(currEnv.Agent.AgentName)) || (agentItem.isAgentConnected(Process.m_szAgentName)))
      {
        agentLogDir = currEnv.Agent.getAgentLogDir(Process.m_szAgentName,true);
      } else 
    	  agentLogDir = null;
      
      boolean fIsReachable = (agentLogDir != null) && (!agentLogDir.isEmpty()) ? true : false;

      // Agents whose platform starts with "z" get no viewer link. Their protocol file names come
      // from the script history entry with the same name and start time, using that entry's PID.
      boolean isZOS = (agentItem.getPlatformOfAgent(Process.m_szAgentName)).startsWith("z");
      Properties ProtocolFiles = null;
      if (isZOS)
      {
        fIsReachable = false; // when running on z/OS, protocol is always local to the agent 
        if ((Process.m_szAgentName.equals(currEnv.Agent.AgentName)) || (agentItem.isAgentConnected(Process.m_szAgentName)))
        {
          Properties[] scriptHistory = currEnv.Agent.getScriptHistoryList(Process.m_szStartTime,Process.m_szAgentName);
          if (scriptHistory != null)
          {
	        for (int i=0; i<scriptHistory.length; ++i)
	        {
	          if ((scriptHistory[i].getProperty("SCRIPT-NAME", "").equals(Process.m_szProcessName)) && 
	        	  (scriptHistory[i].getProperty("TIMESTAMP-OF-START", "").equals(Process.m_szStartTime)))
	          {
	            String PID = scriptHistory[i].getProperty("SCRIPT-PID", "");
	            ProtocolFiles = currEnv.Agent.getProcessProtocolFiles(Process.m_szProcessName, PID, Process.m_szStartTime, Process.m_szAgentName);
	            break;
	          }
	        }
          }
        }
      }
      
      TableItem item = rightSide.MakeTableItem(tableResult,"Protocol for Successful Apply", 
                              new String[] {  "   "+currEnv.Lang.GetText("Protocol for \"Successful Apply\""), 
                              currEnv.Lang.GetText("not available"), "" });
      // Each protocol row follows the flag bit for its type and shows one of three things: no
      // agent connection, a location text, or "available" with a view icon and a TYPE key for the
      // click handler.
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_GOOD) != 0)
      {
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else if (!fIsReachable)
        {
          // Without protocol file names, the log directory is shown; with them, the file's
          // property, defaulting to "(JES)".
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("GOODLOG","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        } else
        {
          item.setText(1, currEnv.Lang.GetText("available"));
          rightSide.addTableItemIcon(tableResult,item,2,"view_16x16.png",18);
          item.setData("TYPE","GOODLOG");
        }
      }
      item = rightSide.MakeTableItem(tableResult,"Protocol for Erroneous Apply", 
                              new String[] {  "   "+currEnv.Lang.GetText("Protocol for \"Erroneous Apply\""), 
                              currEnv.Lang.GetText("not available"), "" });
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_BAD) != 0)
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else if (!fIsReachable)
        {
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("BADLOG","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        }
        else
        {
          item.setText(1, currEnv.Lang.GetText("available"));
          rightSide.addTableItemIcon(tableResult,item,2,"view_16x16.png",18);
          item.setData("TYPE","BADLOG");
        }
      item = rightSide.MakeTableItem(tableResult,"Information protocol", 
                              new String[] {  "   "+currEnv.Lang.GetText("Information protocol"), 
                              currEnv.Lang.GetText("not available"), "" });
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_INFO) != 0)
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else if (!fIsReachable)
        {
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("INFOLOG","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        }
        else
        {
          item.setText(1, currEnv.Lang.GetText("available"));
          rightSide.addTableItemIcon(tableResult,item,2,"view_16x16.png",18);
          item.setData("TYPE","INFOLOG");
        }
      item = rightSide.MakeTableItem(tableResult,"Trace file", 
                              new String[] {  "   "+currEnv.Lang.GetText("Trace file"), 
                              currEnv.Lang.GetText("not available"), "" });
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_TRACE) != 0)
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else if (!fIsReachable)
        {
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("TRACEFILE","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        }
        else
        {
          item.setText(1, currEnv.Lang.GetText("available"));
          rightSide.addTableItemIcon(tableResult,item,2,"view_16x16.png",18);
          item.setData("TYPE","TRACE");
        }
      item = rightSide.MakeTableItem(tableResult,"Data log", 
                              new String[] {  "   "+currEnv.Lang.GetText("Data log"), 
                              currEnv.Lang.GetText("not available"), "" });
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_DATALOG) != 0)
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else if (!fIsReachable)
        {
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("DATALOG","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        }
        else
        {
          item.setText(1, currEnv.Lang.GetText("available"));
          rightSide.addTableItemIcon(tableResult,item,2,"view_16x16.png",18);
          item.setData("TYPE","DATALOG");
        }
      item = rightSide.MakeTableItem(tableResult,"Raw data", 
                              new String[] {  "   "+currEnv.Lang.GetText("Raw data"), 
                              currEnv.Lang.GetText("not available"), "" });
      // Raw data is not offered for viewing; the row only states where it was written.
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_S0SAVE) != 0)
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else
        {
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("S0SAVEFILE","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        }

      // Clicks in any column of a row with a TYPE key open that file.
      Listener showFile = new Listener() {
        public void handleEvent(Event event) {
          TableItem item = (TableItem) event.item;
          String type = (String)item.getData("TYPE");
          if (type != null)
          {
            showProtocolFile(Process, type);
          }
        }
      };
      rightSide.addTableClickEvent(tableResult, 0, showFile);
      rightSide.addTableClickEvent(tableResult, 1, showFile);
      rightSide.addTableClickEvent(tableResult, 2, showFile);

      // The hand cursor marks the rows that can be opened.
      tableResult.addListener(SWT.MouseMove, new Listener() {
        public void handleEvent(Event event) {
        if (!tableResult.isDisposed())
        {
          if (tableResult.isDisposed())
            return;
          Point pt = new Point(event.x, event.y);
          TableItem item = tableResult.getItem(pt);
          if ( (item == null) || (item.isDisposed()) )
              return;
          String type = (String)item.getData("TYPE");
          if (type != null)
            ((Control) event.widget).setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
          else
            ((Control) event.widget).setCursor(null);
        }
        }
      });
      
    }
  }

    /**
     * Fetches a protocol file of one part from the agent and shows it. The expected file name
     * prefix is the process name with "/" and "\" replaced by "_" and ":" by ".", followed by "-"
     * and the part start, or the process start when there is no part start; for example
     * "LOAD:Input" becomes "LOAD.Input-" plus that start. Matching files in the agent's log
     * directory are offered, with a choice when several fit, and the contents are loaded in steps
     * of 1 MB and 50 MB.
     */
    private void showProtocolFile(RepoProcessList Process, String type) {
		RightSide rightSide = currEnv.mainRightSide;
		String agentLogDir = currEnv.Agent.getAgentLogDir(Process.m_szAgentName, true);
		// The separator is taken from the agent's log directory: a "/" anywhere means "/",
		// otherwise "\".
		String separator = agentLogDir.contains("/")? "/":"\\";
		String logdir = agentLogDir;
		if (!agentLogDir.endsWith(separator))
			logdir += separator;

		String szProcessName = Process.m_szProcessName;
		szProcessName = szProcessName.replace("/", "_");
		szProcessName = szProcessName.replace("\\", "_");
		szProcessName = szProcessName.replace(":", ".");
		szProcessName += "-";
		szProcessName += (Process.m_szProcessPartStart.isEmpty() ? Process.m_szStartTime : Process.m_szProcessPartStart);
		String fileName = logdir + szProcessName;
		String typeValue = type;
		switch (typeValue) {
		case "BADLOG":
			{
				String[] Entries = currEnv.Agent.getDirectoryListFromAgent(agentLogDir, Process.m_szAgentName, true);
				if (Entries == null || Entries.length <= 0)
					fileName = "";
				else {
					String[] filesThatFit = new String[Entries.length];
					int numberOfFiles = 0;
					// Entries are read from index 1. Each is a kind character followed by the
					// name; only kind "F" names with the type's tag and a ".txt" ending are
					// considered.
					for (int i = 1; i < Entries.length; i++) {
						if (Entries[i].substring(0,1).equals("F")) {
							if (Entries[i].substring(1).startsWith(szProcessName)
									&& Entries[i].substring(1).contains("-badlog")
									&& Entries[i].substring(1).endsWith(".txt"))
								filesThatFit[numberOfFiles++] = Entries[i].substring(1);
						}
					}
					if (numberOfFiles == 0) {
						fileName = "";
						// break leaves the switch with an empty name, which the message below
						// reports.
						break;
					}

					if (numberOfFiles == 1) {
						fileName = logdir + filesThatFit[0];
						break;
					}

					String chosen = rightSide.chooseEntry(currEnv.Lang.GetText("Please choose an erroneous file segment"), filesThatFit);
					// Cancelling the choice ends without any message.
					if (chosen == null)
						return;

					fileName = logdir + chosen;
				}
			}
			break;
		case "INFOLOG":
			{
				String[] Entries = currEnv.Agent.getDirectoryListFromAgent(agentLogDir, Process.m_szAgentName, true);
				if (Entries == null || Entries.length <= 0)
					fileName = "";
				else {
					String[] filesThatFit = new String[Entries.length];
					int numberOfFiles = 0;
					for (int i = 1; i < Entries.length; i++) {
						if (Entries[i].substring(0,1).equals("F")) {
							if (Entries[i].substring(1).startsWith(szProcessName)
									&& Entries[i].substring(1).contains("-infolog")
									&& Entries[i].substring(1).endsWith(".txt"))
								filesThatFit[numberOfFiles++] = Entries[i].substring(1);
						}
					}
					if (numberOfFiles == 0) {
						fileName = "";
						break;
					}

					if (numberOfFiles == 1) {
						fileName = logdir + filesThatFit[0];
						break;
					}

					String chosen = rightSide.chooseEntry(currEnv.Lang.GetText("Please choose an information file segment"), filesThatFit);
					if (chosen == null)
						return;

					fileName = logdir + chosen;
				}
			}
			break;
		case "GOODLOG":
			{
				String[] Entries = currEnv.Agent.getDirectoryListFromAgent(agentLogDir, Process.m_szAgentName, true);
				if (Entries == null || Entries.length <= 0)
					fileName = "";
				else {
					String[] filesThatFit = new String[Entries.length];
					int numberOfFiles = 0;
					for (int i = 1; i < Entries.length; i++) {
						if (Entries[i].substring(0,1).equals("F")) {
							if (Entries[i].substring(1).startsWith(szProcessName)
									&& Entries[i].substring(1).contains("-goodlog")
									&& Entries[i].substring(1).endsWith(".txt"))
								filesThatFit[numberOfFiles++] = Entries[i].substring(1);
						}
					}
					if (numberOfFiles == 0) {
						fileName = "";
						break;
					}

					if (numberOfFiles == 1) {
						fileName = logdir + filesThatFit[0];
						break;
					}

					String chosen = rightSide.chooseEntry(currEnv.Lang.GetText("Please choose an successful file segment"), filesThatFit);
					if (chosen == null)
						return;

					fileName = logdir + chosen;
				}
			}
			break;
		case "DATALOG":
			{
				String[] Entries = currEnv.Agent.getDirectoryListFromAgent(agentLogDir, Process.m_szAgentName, true);
				if (Entries == null || Entries.length <= 0)
					fileName = "";
				else {
					String[] filesThatFit = new String[Entries.length];
					int numberOfFiles = 0;
					for (int i = 1; i < Entries.length; i++) {
						if (Entries[i].substring(0,1).equals("F")) {
							if (Entries[i].substring(1).startsWith(szProcessName)
									&& Entries[i].substring(1).contains("-datalog")
									&& Entries[i].substring(1).endsWith(".txt"))
								filesThatFit[numberOfFiles++] = Entries[i].substring(1);
						}
					}
					if (numberOfFiles == 0) {
						fileName = "";
						break;
					}

					if (numberOfFiles == 1) {
						fileName = logdir + filesThatFit[0];
						break;
					}

					String chosen = rightSide.chooseEntry(currEnv.Lang.GetText("Please choose an successful file segment"), filesThatFit);
					if (chosen == null)
						return;

					fileName = logdir + chosen;
				}
			}
			break;
		case "TRACE":
			{
				String[] Entries = currEnv.Agent.getDirectoryListFromAgent(agentLogDir, Process.m_szAgentName, true);
				if (Entries == null || Entries.length <= 0)
					fileName = "";
				else {
					String[] filesThatFit = new String[Entries.length];
					int numberOfFiles = 0;
					for (int i = 1; i < Entries.length; i++) {
						if (Entries[i].substring(0,1).equals("F")) {
							if (Entries[i].substring(1).startsWith(szProcessName)
									&& Entries[i].substring(1).contains("-trace")
									&& Entries[i].substring(1).endsWith(".txt"))
								filesThatFit[numberOfFiles++] = Entries[i].substring(1);
						}
					}
					if (numberOfFiles == 0) {
						fileName = "";
						break;
					}

					if (numberOfFiles == 1) {
						fileName = logdir + filesThatFit[0];
						break;
					}

					String chosen = rightSide.chooseEntry(currEnv.Lang.GetText("Please choose a trace file segment"), filesThatFit);
					if (chosen == null)
						return;

					fileName = logdir + chosen;
				}
			}
			break;
		default:
			return;
		}

		if (fileName.isEmpty()) {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setText(Dashboard.ProductName);
			String text = currEnv.Lang.GetText("There seems to be no file saved on the agent meeting the criteria.") + "\r\r";
			text += currEnv.Lang.GetText("Maybe they have been deleted or compressed.");
			messageBox.setMessage(text);
			messageBox.open();
			return;
		}

		// The first read is limited to 1 MB. A result of exactly 1 MB is taken to mean the file
		// may be larger, and the user is asked how to continue.
		int oneMB = 1024 * 1024;
		byte[] Data = currEnv.Agent.getAgentFile(fileName, oneMB, Process.m_szAgentName);
		if (Data != null && Data.length > 0) {
			if (Data.length == oneMB) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
				messageBox.setText(Dashboard.ProductName);
				String text = currEnv.Lang.GetText("The file seems to be larger than 1 mega bytes of data.") + "\r\r";
				text += currEnv.Lang.GetText("Continue loading the data and show them? (Yes)") + "\r";
				text += currEnv.Lang.GetText("Save data to local file? (No)") + "\r";
				text += currEnv.Lang.GetText("Abort loading? (Cancel)") + "\r";
				messageBox.setMessage(text);
				int rc = messageBox.open();
				if (rc == SWT.CANCEL)
					return;

				// Saving, or using an external tool, loads the whole file. Showing it internally
				// loads at most 50 MB, and a result of exactly that size stops with advice instead
				// of showing a cut-off file.
				if (rc != SWT.YES || !currEnv.externalBrowseTool.isEmpty())
					Data = currEnv.Agent.getAgentFile(fileName, Process.m_szAgentName);
				else {
					int bytesToRead = 50 * oneMB;
					Data = currEnv.Agent.getAgentFile(fileName, bytesToRead, Process.m_szAgentName);
					if (Data != null && Data.length == bytesToRead) {
						messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						text = currEnv.Lang.GetText("The file seems to be larger than 50 mega bytes of data.") + "\r\r";
						text += currEnv.Lang.GetText("Please save data to local file or define an external tool for showing the contents in the preferences.");
						messageBox.setMessage(text);
						messageBox.open();
						return;
					}
				}

	            if (Data == null) {
	            	messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
	                messageBox.setText(Dashboard.ProductName);
	                messageBox.setMessage(currEnv.Lang.GetText("The file %s too long to be processed.", new Object[] {"\r\"" + fileName + "\"\r"}));
	                messageBox.open();
	                return;
	            }

				// No means save; the part of the file name after the last separator is proposed.
				if (rc == SWT.NO) {
					String fullFileName = SWTHelper.getFileName(SWT.SAVE, currEnv.Lang.GetText("Select file"),
							fileName.substring(fileName.lastIndexOf(separator) + 1), new String[] {"*.txt", "*.*"}, null, true);
					if (fullFileName == null || fullFileName.isEmpty())
						return;

					SWTHelper.saveDataToFile(fullFileName, Data);
					return;
				}
			}

			// With an external tool, the data goes to a temporary file, deleted when the JVM
			// exits, which is passed to the tool as its only argument.
			if (!currEnv.externalBrowseTool.isEmpty()) {
				String tempFileName = "n/a";
				try {
					Path tempFile = Files.createTempFile(type + "-", ".txt");
					tempFileName = tempFile.toString();
					Dashboard.WriteTrace("Data saved to " + tempFileName);

					OpenOption[] options = new OpenOption[] {
						      StandardOpenOption.WRITE,
						      StandardOpenOption.CREATE,
						      StandardOpenOption.TRUNCATE_EXISTING};

					Files.write(tempFile, Data, options);
					tempFile.toFile().deleteOnExit();

					new ProcessBuilder(currEnv.externalBrowseTool,tempFileName).start();
				} catch (IOException ioe) {
					Dashboard.traceStack(ioe);
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
					messageBox.setMessage("IO-Error when writing the file " + tempFileName + ":\n" + ioe.getMessage());
					messageBox.setText(Dashboard.ProductName);
					messageBox.open();
				}
				return;
			}

			// Otherwise the built-in editor shows the data under the file's own name.
			SimpleEditor.showData(fileName.substring(fileName.lastIndexOf(separator) + 1), Data);
		}
	}

	/**
	 * Fits a browser's height to its content by polling. Script errors while the page loads are
	 * retried every 10 ms. A measured height not larger than the container is retried up to 10
	 * more times, with delays of 20, 30 and so on up to 110 ms. Once larger, the browser, its
	 * container and the enclosing expand item grow by the difference, and MoreToDo runs.
	 */
	private void setBrowserSize(final Browser browser, final Runnable MoreToDo, final int WidthToUse) {
		final int[] loops = {1};
		browser.getDisplay().timerExec((currEnv.fRAP)? 10:1, new Runnable() {
			@Override
			public void run() {
				if (browser.isDisposed())
					return;

				Composite     container = browser.getParent();
				if (container.isDisposed())
					return;

				int           oldContainerHeight   = container.getSize().y,
				              newContainerHeight   = 0;
				Object objBrowser;
				try {
					objBrowser = browser.evaluate("return document.body.offsetHeight;");
				} catch (SWTException e) {
					// browser content not ready yet, try again later
					browser.getDisplay().timerExec(10, this);
					return;
				}
				if (objBrowser != null)
					newContainerHeight = (int) ((Double) objBrowser * 1.1);

				if (newContainerHeight == 0) {
					// When the body reports no height, the window's inner height is used instead.
					objBrowser = browser.evaluate("return window.innerHeight;");
					if (objBrowser != null)
						newContainerHeight = (int) ((Double)browser.evaluate("return window.innerHeight;") * 1.1);
				}

	            Dashboard.WriteTrace("Runtime information browser resizing, loops=" + loops[0] + ", ContainerHeight=" + newContainerHeight + ", old(" + oldContainerHeight + ")");
				if (newContainerHeight <= oldContainerHeight) {
					// loops counts the attempts; the comparison stops retrying after the tenth
					// retry.
					if (loops[0]++ < 11)
						browser.getDisplay().timerExec(10 * loops[0], this);
					return;
				}

	            BOSExpandItem expItem  = null;
	            int           oldExpandBarHeight = -1;
				// The expand item holding the browser's container grows by the same amount as the
				// container. For example, an item of 600 with a container going from 300 to 440
				// becomes 740.
				BOSExpandBar bar = (BOSExpandBar) currEnv.mainRightSide.getControl("MAIN");
				if (bar != null && !bar.isDisposed()) {
					expItem = bar.getItemForDetail(container.getParent());
					if (expItem != null && !expItem.isDisposed())
						oldExpandBarHeight = expItem.getHeight();
				}

				GridData data = new GridData(SWT.CENTER, SWT.TOP, true, false);
				data.widthHint  = WidthToUse;
				data.minimumWidth = WidthToUse;
				data.heightHint = newContainerHeight;
				browser.setLayoutData(data);
				if (expItem != null && oldExpandBarHeight > -1)
					expItem.setHeight(oldExpandBarHeight + newContainerHeight - oldContainerHeight);
				container.setSize(container.getSize().x, newContainerHeight);

				if (MoreToDo != null)
					MoreToDo.run();
			}
		});
	}

	/**
	 * Updates an existing detail view in place: state rows, result tables and runtime browsers per
	 * part, the summary totals of parallel chains, and, when a part has ended, the tree item's
	 * icon and text.
	 */
	private void refreshProcessInfo(TreeItem processListItem, final RepoProcessList mainProcess) {

		RightSide rightSide = currEnv.mainRightSide;

		if (processListItem.isDisposed()) {

			// A tree rebuild may have replaced the item; the top-level item with the same key
			// takes its place.
			for (TreeItem item : currEnv.mainLeftSide.itemProcessList.getItems()) {

				RepoProcessList checkProcess = (RepoProcessList) item.getData("PROCESS");
				if (checkProcess.equalsInKeys(mainProcess)) {
					processListItem = item;
					break;
				}
			}

			// The current Process within the tree could have been removed
			// without a new process being visualized.
			if (processListItem.isDisposed()) {
				return;
			}
		}

		RepoProcessList Process = mainProcess;
		int minRC = -1;

		String processName = Process.m_szProcessName;
		if (!processName.startsWith("Connector: ")) {
			processName = processName.split(Pattern.quote(":"))[0];
		}

		int nControlRecsInput = 0, nDataBlocksInput = 0, nDataRecsInput = 0;
		int nControlRecsOutput = 0, nDataBlocksOutput = 0, nDataRecsOutput = 0;

		while (Process != null) {

			BOSExpandItem ExpandItemSectionEntry = null;
			// New-style parts live in their own section. A missing section means the view no
			// longer matches the chain, and the refresh stops.
			boolean fNew = !Process.m_szProcessPartStart.isEmpty() && Process.m_szProcessTyp.equals("D");
			boolean fData = Process.m_szProcessTyp.equals("D");
			boolean fActive = Process.m_szEndTime.startsWith("9");
			Composite dialog = rightSide.rightView;

			if (fNew) {
				ExpandItemSectionEntry = rightSide
						.getExpandItem(dialog, "SECTION_" + Process.m_szProcessName);
				if (ExpandItemSectionEntry == null) {
					return;
				}
				// Tables of new-style parts are searched inside their section's control, others
				// directly in the right view.
				dialog = ExpandItemSectionEntry.getControl();
			}

			Table tableState = (Table) rightSide.getControl(dialog, "STATE");
			TableItem item = rightSide.getTableItem(tableState, "State of process part");
			// Only the state and timestamp rows are updated here; other rows keep the values from
			// the last build.
			item.setText(1, fActive ? currEnv.Lang.GetText("running") : currEnv.Lang.GetText("terminated"));

			item = rightSide.getTableItem(tableState, "ProcessTimestamp");
			if (fActive) {
				item.setText(0, currEnv.Lang.GetText("Active for"));
				item.setText(1, TimeStamp.getFormattedDuration(Process.m_szStartTime, TimeStamp.getNowUTC()));
			} else {
				item.setText(0, currEnv.Lang.GetText("End of process part"));
				// Ended parts show the stored end time as it is, without conversion to local time.
				item.setText(1, Process.m_szEndTime);
			}

			if (fData) {

				Table tableResult = (Table) rightSide.getControl(dialog, "RESULT");
				if (tableResult != null) {
					int oldLines = tableResult.getItemCount();
					// When rows were added, the section's height grows by the difference in the
					// table's preferred height.
					int oldHight = tableResult.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
					showResultPart(Process, tableState, tableResult);
					if (oldLines != tableResult.getItemCount() && ExpandItemSectionEntry != null
							&& !ExpandItemSectionEntry.isDisposed()) {
						int newHight = tableResult.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
						int ExpandBarHeight = ExpandItemSectionEntry.getHeight();
						ExpandItemSectionEntry.setHeight(ExpandBarHeight + newHight - oldHight);
					}
				}

				// Counters are summed over all data parts for the parallel summary.
				nControlRecsInput += Process.m_nControlRecsInput;
				nDataBlocksInput += Process.m_nDataBlocksInput;
				nDataRecsInput += Process.m_nDataRecsInput;
				nControlRecsOutput += Process.m_nControlRecsOutput;
				nDataBlocksOutput += Process.m_nDataBlocksOutput;
				nDataRecsOutput += Process.m_nDataRecsOutput;

			}

			if (fData && fActive) {

				// Running data parts reload their runtime diagram on every refresh, using the
				// width for running parts.
				Browser browser = (Browser) rightSide.getControl(dialog, "INFLIGHT");
				if (browser != null) {

					final RepoProcessList browserProcess = Process;

					if (bgcolRGB.isEmpty()) {
						Color bgColor = currEnv.colorMainBackground;
						if (bgColor == null) {
							bgColor = SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND);
						}
						bgcolRGB = bgColor.getRed() + "," + bgColor.getGreen() + "," + bgColor.getBlue();
						fgcolRGB = currEnv.colorEnabledText.getRed() + "," + currEnv.colorEnabledText.getGreen() + ","
								+ currEnv.colorEnabledText.getBlue();
					}

					currEnv.mainDisplay.asyncExec(new Runnable() {
						@Override
						public void run() {

							String diagramHTML = "<!DOCTYPE html><html><head></head><body style=\"background-color: rgb("
									+ bgcolRGB + "); color: rgb(" + fgcolRGB + ")\">";

							if (currEnv.Agent.lastActiveProcessDataResult != null
									&& currEnv.Agent.lastActiveProcessDataResult.startsWith("00000000")) {
								diagramHTML += InflightMonitoring.getInflightMonitoringHTML(
										browserProcess.m_szProcessName, browserProcess.m_szProcessPid,
										browserProcess.m_szAgentName);

							} else {
								diagramHTML += currEnv.Lang.GetText("not available");
							}

							diagramHTML += "</body></html>";

							if (!browser.isDisposed()) {
								browser.setText(diagramHTML);
								setBrowserSize(browser, null, SizeActive);
							}
						}
					});
				}
			}

			// minRC ends above -1 when any part has ended, which triggers the tree item update
			// below.
			if (!Process.m_szEndTime.startsWith("9")) {

				switch (Process.m_szOPSysReturnCode) {
					case "00000000":
						minRC = Math.max(0, minRC);
						break;
					case "00000004":
						minRC = Math.max(4, minRC);
						break;
					default:
						minRC = Math.max(12, minRC);
				}
			}

			Process = Process.m_nextProcessPart;
		}

		// Parallel chains also update the running time and the summed counters in the summary
		// section.
		if (mainProcess.m_nParallelProcessingNumber > 0) {

			BOSExpandItem ExpandItemSectionEntry = rightSide.getExpandItem(rightSide.rightView,
					"SECTION_SUMMARY");

			if (ExpandItemSectionEntry != null) {

				Table tableState = (Table) rightSide.getControl(ExpandItemSectionEntry.getControl(), "STATESUMMARY");

				if (tableState != null) {

					TableItem item = rightSide.getTableItem(tableState, "ProcessTimestamp");
					item.setText(1,
							TimeStamp.getFormattedDuration(mainProcess.m_szStartTime, TimeStamp.getNowUTC()));
				}

				Table tableSummary = (Table) rightSide.getControl(ExpandItemSectionEntry.getControl(),
						"RESULTSUMMARY");

				if (tableSummary != null) {

					rightSide.getTableItem(tableSummary, "Control records in").setText(1,
							Integer.toString(nControlRecsInput));
					rightSide.getTableItem(tableSummary, "Data blocks in").setText(1,
							Integer.toString(nDataBlocksInput));
					rightSide.getTableItem(tableSummary, "Data records in").setText(1,
							Integer.toString(nDataRecsInput));

					rightSide.getTableItem(tableSummary, "Control records out").setText(1,
							Integer.toString(nControlRecsOutput));
					rightSide.getTableItem(tableSummary, "Data blocks out").setText(1,
							Integer.toString(nDataBlocksOutput));
					rightSide.getTableItem(tableSummary, "Data records out").setText(1,
							Integer.toString(nDataRecsOutput));
				}
			}
		}

		if (minRC > -1) {
			setTreeItemImageAndText(processListItem, mainProcess);
		}
	}

	/**
	 * Opens a sub-dialog with ten timing rows for a running part. The Refresh push reads the
	 * agent's performance data and fills in each duration with its share of the total; a synthetic
	 * mouse-down triggers it once at the start. Closing restores the previously active dialog.
	 */
	private void showPerformanceMonitoring(final RepoProcessList Process) {

		RightSide rightSide = currEnv.mainRightSide;

		Composite dialogSave = currEnv.ActiveDialog;

		final Composite dialog = rightSide.prepareSubDialog(3);

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Performance Monitoring") + " - "
				+ Process.m_szProcessName, SWT.CENTER, 3);

		Table tableDurations = rightSide.MakeTable(dialog, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new int[] { 400, 400 }, 3, "DURATIONS");
		tableDurations.setLinesVisible(true);

		// Without fRAP, the value column is centred and overlaid with the percentage bars painted
		// below.
		if (!currEnv.fRAP) {
			tableDurations.getColumn(1).setAlignment(SWT.CENTER);
		}

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Present elapsed time"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time for initialization"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time waiting for the data source"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time reading the data source"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time reading meta information"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time reading compression dictionaries"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time in exit routines"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Elapsed time writing to the target"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Actual processing time"), "n/a" });

		rightSide.MakeTableItem(tableDurations, SWT.NULL,
				new String[] { currEnv.Lang.GetText("Difference to processing time"), "n/a" });

		if (!currEnv.fRAP) {

			// Draws a percentage bar behind the centered text of the second column
			tableDurations.addListener(SWT.Paint, new Listener() {
				@Override
				public void handleEvent(Event event) {
					if (event.gc == null)
						return;
					Table table = (Table) event.widget;
					GC gc = event.gc;

					for (TableItem item : table.getItems()) {

						double percent = 0;
						// Each row stores its percentage as item data; a row without data counts
						// as 0.
						if (item.getData() != null) {
							percent = (double) item.getData();
						}

						Rectangle rect = item.getBounds(1);

						gc.setBackground(table.getParent().getBackground());
						gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);

						// The bar width is that percentage of the cell width; for example, 25
						// percent of 400 pixels is 100.
						int offset = (int) ((double) rect.width * percent / 100.0);
						if (offset > 0) {

							// The bar is drawn into an image of that width, and the image and its
							// GC are disposed within the same paint.
							Image image = new Image(item.getDisplay(), offset, rect.height);
							GC gc1 = new GC(image);
							gc1.setAlpha(90);
							gc1.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_GREEN));
							gc1.setBackground(table.getDisplay().getSystemColor(SWT.COLOR_RED));
							gc1.fillGradientRectangle(0, 0, rect.width, rect.height, false);

							gc.drawImage(image, rect.x, rect.y);

							gc1.dispose();
							image.dispose();
						}

						Point point = gc.textExtent(item.getText(1));
						// Centres the text inside the cell after the bar has been drawn.
						point.x = (rect.width - point.x) / 2;
						point.y = (rect.height - point.y) / 2;

						gc.setForeground(currEnv.colorEnabledText);
						gc.drawString(item.getText(1), rect.x + point.x, rect.y + point.y, true);
					}
				}
			});
		}

		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), cancelListener, "CLOSE");

		rightSide.MakeFiller(dialog);

		Listener refreshListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Only mouse-down events act; the initial synthetic event is of this type.
				switch (event.type) {

					case SWT.MouseDown: {

						Properties PerformanceData = currEnv.Agent.getInflightPerformanceData(
								Process.m_szProcessName, Process.m_szProcessPid, Process.m_szAgentName);

						// Missing data closes the dialog; the check before showDialog below takes
						// care of that case.
						if (PerformanceData == null) {
							rightSide.removeDialog(dialog, dialogSave);
							return;
						}

						String Duration = PerformanceData.getProperty("MONITORING_DURATION",
								"000000.00.00.000000");
						String Initialization = PerformanceData.getProperty("INITIALIZATION",
								"000000.00.00.000000");
						String WaitingSource = PerformanceData.getProperty("WAITING_ON_SOURCE",
								"000000.00.00.000000");
						String ReadingSource = PerformanceData.getProperty("READING_SOURCE",
								"000000.00.00.000000");
						String ReadingStruct = PerformanceData.getProperty("READING_STRUCTURES",
								"000000.00.00.000000");
						String ReadingDicts = PerformanceData.getProperty("READING_DIRECTORIES",
								"000000.00.00.000000");
						String ProcessingExits = PerformanceData.getProperty("PROCESSING_EXITS",
								"000000.00.00.000000");
						String WritingTarget = PerformanceData.getProperty("WRITING_TARGET",
								"000000.00.00.000000");
						String LastNRTGap = PerformanceData.getProperty("LAST_NEARREALTIME_GAP",
								"000000.00.00.000000");

						// Sum of the seven measured phases. The processing time is what the total
						// duration leaves over; for example, 100 s total with 60 s of phases gives
						// 40 s, or 40 percent.
						long allTime = TimeStamp.getDurationMillis(Initialization)
								+ TimeStamp.getDurationMillis(WaitingSource) + TimeStamp.getDurationMillis(ReadingSource)
								+ TimeStamp.getDurationMillis(ReadingStruct) + TimeStamp.getDurationMillis(ReadingDicts)
								+ TimeStamp.getDurationMillis(ProcessingExits) + TimeStamp.getDurationMillis(WritingTarget);

						long ProcessingTime = TimeStamp.getDurationMillis(Duration) - allTime;

						String string;
						double percent;

						tableDurations.getItem(0).setText(1, TimeStamp.getFormattedDuration(Duration));
						tableDurations.getItem(0).setData(0.0);

						// Converted to double so that each share is a floating-point division.
						double dblDuration = TimeStamp.getDurationMillis(Duration);

						string = TimeStamp.getFormattedDuration(Initialization);
						percent = TimeStamp.getDurationMillis(Initialization) / dblDuration * 100.0;
						// Initialization shows its share only above 0.05 percent, the other phases
						// from 0.01 percent.
						if (percent > 0.05) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(1).setText(1, string);
						tableDurations.getItem(1).setData(percent);

						string = TimeStamp.getFormattedDuration(WaitingSource);
						percent = TimeStamp.getDurationMillis(WaitingSource) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(2).setText(1, string);
						tableDurations.getItem(2).setData(percent);

						string = TimeStamp.getFormattedDuration(ReadingSource);
						percent = TimeStamp.getDurationMillis(ReadingSource) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(3).setText(1, string);
						tableDurations.getItem(3).setData(percent);

						string = TimeStamp.getFormattedDuration(ReadingStruct);
						percent = TimeStamp.getDurationMillis(ReadingStruct) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(4).setText(1, string);
						tableDurations.getItem(4).setData(percent);

						string = TimeStamp.getFormattedDuration(ReadingDicts);
						percent = TimeStamp.getDurationMillis(ReadingDicts) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(5).setText(1, string);
						tableDurations.getItem(5).setData(percent);

						string = TimeStamp.getFormattedDuration(ProcessingExits);
						percent = TimeStamp.getDurationMillis(ProcessingExits) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(6).setText(1, string);
						tableDurations.getItem(6).setData(percent);

						string = TimeStamp.getFormattedDuration(WritingTarget);
						percent = TimeStamp.getDurationMillis(WritingTarget) / dblDuration * 100.0;
						if (percent >= 0.01) {
							string = string + String.format(" (%.2f%%)", percent);
						}
						tableDurations.getItem(7).setText(1, string);
						tableDurations.getItem(7).setData(percent);

						string = TimeStamp.getFormattedDuration(ProcessingTime);
						percent = (double) ProcessingTime / dblDuration * 100.0;
						// The processing share is appended unconditionally, also when it is zero
						// or negative.
						string = string +  String.format(" (%.2f%%)", percent);
						tableDurations.getItem(8).setText(1, string);
						tableDurations.getItem(8).setData(percent);

						tableDurations.getItem(9).setText(1, TimeStamp.getFormattedDuration(LastNRTGap));
						tableDurations.getItem(9).setData(0.0);

						Rectangle rect = tableDurations.getBounds();
						// Redraws the whole table so the bars follow the new percentages.
						tableDurations.redraw(rect.x, rect.y, rect.width, rect.height, true);

						// The context menu gets a name built from the process name, with colons
						// turned into dots, and the current time.
						rightSide.setContextMenu(tableDurations, "PerformanceData-"
								+ Process.m_szProcessName.replace(":", ".") + "-" + TimeStamp.getNow());

						break;
					}
				}
			}
		};

		CLabel buttonRefresh = rightSide.MakePush(dialog, currEnv.Lang.GetText("Refresh"), refreshListener,
				"REFRESH");

		// Simulates a left-button mouse-down on Refresh, so the tables are filled before the
		// dialog is shown.
		Event ev = new Event();
		ev.button = 1;
		buttonRefresh.notifyListeners(SWT.MouseDown, ev);

		if (!dialog.isDisposed()) {
			rightSide.showDialog(dialog, true);
		}
	}

	/**
	 * Opens a sub-dialog with three tables: input objects, output objects and targets. Each is
	 * filled from the agent's object statistics on Refresh and kept sorted by name, and a
	 * synthetic mouse-down fills them once before the dialog is shown.
	 */
	private void showObjectStatistics(final RepoProcessList Process) {

		// Create the dialog
		final RightSide rightSide = currEnv.mainRightSide;
		// Set up which dialog we came from to be restored when we close
		final Composite DialogSave = currEnv.ActiveDialog;
		final Composite Dialog = rightSide.prepareSubDialog(3);

		// Header
		rightSide.MakeHeader(Dialog, currEnv.Lang.GetText("Extended object statistics") + " - " + Process.m_szProcessName, SWT.CENTER, 3);
		// Time differentiation subheader
		final CLabel labelTimestamp = rightSide.MakeHeader(Dialog, "", SWT.CENTER, 10, 3);

		// Input objects
		String[] TitleInputArray = { currEnv.Lang.GetText("Input table"), currEnv.Lang.GetText("Inserts"),
				currEnv.Lang.GetText("Updates"), currEnv.Lang.GetText("Deletes") };
		final Table tableInputObjects = rightSide.MakeTable(Dialog, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,
				TitleInputArray, 3, "INPUTS");
		GridData gd = new GridData(SWT.FILL, SWT.DEFAULT, true, false, 3, 1); // l-r-expand fill
		gd.minimumWidth = 700;
		tableInputObjects.setLayoutData(gd);
		tableInputObjects.setLinesVisible(true);
		// Right justify numeric fields
		tableInputObjects.getColumn(1).setAlignment(SWT.RIGHT);
		tableInputObjects.getColumn(2).setAlignment(SWT.RIGHT);
		tableInputObjects.getColumn(3).setAlignment(SWT.RIGHT);
		// Placeholder row until data is collected
		rightSide.MakeTableItem(tableInputObjects, 0, new String[] { currEnv.Lang.GetText("No data collected, yet"),
				"", "", "" });
		// Relative column widths: 400 for the name and 100 for each count.
		rightSide.sizeTable(tableInputObjects, new double[] { 400, 100, 100, 100 });

		// Output objects
		String[] TitleOutputArray = { currEnv.Lang.GetText("Output table"), currEnv.Lang.GetText("Inserts"),
				currEnv.Lang.GetText("Updates"), currEnv.Lang.GetText("Deletes") };
		final Table tableOutputObjects = rightSide.MakeTable(Dialog, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,
				TitleOutputArray, 3, "OUTPUTS");
		tableOutputObjects.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 3, 1)); // l-r-expand fill
		tableOutputObjects.setLinesVisible(true);
		// Right justify numeric fields
		tableOutputObjects.getColumn(1).setAlignment(SWT.RIGHT);
		tableOutputObjects.getColumn(2).setAlignment(SWT.RIGHT);
		tableOutputObjects.getColumn(3).setAlignment(SWT.RIGHT);
		// Placeholder row until data is collected
		rightSide.MakeTableItem(tableOutputObjects, 0, new String[] { currEnv.Lang.GetText("No data collected, yet"),
				"", "", "" });
		rightSide.sizeTable(tableOutputObjects, new double[] { 400, 100, 100, 100 });

		// Targets
		String[] TitleTargetsArray = { currEnv.Lang.GetText("Output target"),
				currEnv.Lang.GetText("Transaction start"), currEnv.Lang.GetText("Commits"),
				currEnv.Lang.GetText("Rollbacks") };
		final Table tableTargetObjects = rightSide.MakeTable(Dialog, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,
				TitleTargetsArray, 3, "TARGETS");
		tableTargetObjects.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 3, 1)); // l-r-expand fill
		tableTargetObjects.setLinesVisible(true);
		// Right justify numeric fields
		tableTargetObjects.getColumn(1).setAlignment(SWT.RIGHT);
		tableTargetObjects.getColumn(2).setAlignment(SWT.RIGHT);
		tableTargetObjects.getColumn(3).setAlignment(SWT.RIGHT);
		// Placeholder row until data is collected
		rightSide.MakeTableItem(tableTargetObjects, 0, new String[] { currEnv.Lang.GetText("No data collected, yet"),
				"", "", "" });
		rightSide.sizeTable(tableTargetObjects, new double[] { 400, 100, 100, 100 });

		// Action buttons
		Listener mouseCloseHandler = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(Dialog, DialogSave);
			}
		};
		rightSide.MakePush(Dialog, currEnv.Lang.GetText("Close"), mouseCloseHandler, "CLOSE");
		rightSide.MakeFiller(Dialog);

		Listener mouseRefreshHandler = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// A null reply from the agent is treated as an error and closes the dialog.
				Properties[] AllStats = currEnv.Agent.getProcessObjectStatistics(Process.m_szProcessName,
						Process.m_szProcessPid, Process.m_szAgentName);

				// Break out on error with just closing the dialog
				if (AllStats == null) {
					rightSide.removeDialog(Dialog, DialogSave);
					return;
				}

				String szTimestamp = "n/a";
				// The change time comes from the first record's TIMESTAMP, converted to local
				// time; without records it shows "n/a".
				if (AllStats.length > 0)
					szTimestamp = TimeStamp.getFormattedTimestamp(TimeStamp
							.getLocalFromUTC(AllStats[0].getProperty("TIMESTAMP", "")));
				labelTimestamp.setText(currEnv.Lang.GetText("Collected until change time of:") + " " + szTimestamp); 
				labelTimestamp.layout(true);

				// Walk the returned statistics and put each into the table matching its type
				for (Properties stats : AllStats) {
					String Type = stats.getProperty("TYPE", "");
					String Name = stats.getProperty("NAME", "");
					// Counts are parsed and printed again, which normalises them to plain
					// integers.
					String Count1 = Integer.toString(AgentCommunication.parseInt(stats.getProperty("COUNT1", "0")));
					String Count2 = Integer.toString(AgentCommunication.parseInt(stats.getProperty("COUNT2", "0")));
					String Count3 = Integer.toString(AgentCommunication.parseInt(stats.getProperty("COUNT3", "0")));
					// Update an existing row or insert a new one sorted by name
					switch (Type) {
						case "I":
							// Special case dummy first changing to data collected
							if (tableInputObjects.getItemCount() == 1
									&& tableInputObjects.getItem(0).getText(1).isEmpty())
								tableInputObjects.getItem(0).dispose();

							for (TableItem item : tableInputObjects.getItems()) {
								// Object already in list?
								if (item.getText(0).equals(Name)) {
									item.setText(new String[] { Name, Count1, Count2, Count3 });
									// Name is cleared to mark the record as placed; for example,
									// with rows "A" and "C", "B" is inserted before "C". A name
									// that was not placed is appended at the end.
									Name = "";
									break;
								} else if (item.getText(0).compareTo(Name) > 0) {
									rightSide.MakeTableItem(tableInputObjects, 0, tableInputObjects.indexOf(item),
											new String[] { Name, Count1, Count2, Count3 });
									Name = "";
									break;
								}
							}
							if (!Name.isEmpty())
								rightSide.MakeTableItem(tableInputObjects, 0,
										new String[] { Name, Count1, Count2, Count3 });
							break;
						case "O":
							// Special case dummy first changing to data collected
							if (tableOutputObjects.getItemCount() == 1
									&& tableOutputObjects.getItem(0).getText(1).isEmpty())
								tableOutputObjects.getItem(0).dispose();

							for (TableItem item : tableOutputObjects.getItems()) {
								// Object already in list?
								if (item.getText(0).equals(Name)) {
									item.setText(new String[] { Name, Count1, Count2, Count3 });
									Name = "";
									break;
								} else if (item.getText(0).compareTo(Name) > 0) {
									rightSide.MakeTableItem(tableOutputObjects, 0, tableOutputObjects.indexOf(item),
											new String[] { Name, Count1, Count2, Count3 });
									Name = "";
									break;
								}
							}
							if (!Name.isEmpty())
								rightSide.MakeTableItem(tableOutputObjects, 0,
										new String[] { Name, Count1, Count2, Count3 });
							break;
						case "T":
							// Special case dummy first changing to data collected
							if (tableTargetObjects.getItemCount() == 1
									&& tableTargetObjects.getItem(0).getText(1).isEmpty())
								tableTargetObjects.getItem(0).dispose();

							for (TableItem item : tableTargetObjects.getItems()) {
								// Object already in list?
								if (item.getText(0).equals(Name)) {
									item.setText(new String[] { Name, Count1, Count2, Count3 });
									Name = "";
									break;
								} else if (item.getText(0).compareTo(Name) > 0) {
									rightSide.MakeTableItem(tableTargetObjects, 0, tableTargetObjects.indexOf(item),
											new String[] { Name, Count1, Count2, Count3 });
									Name = "";
									break;
								}
							}
							if (!Name.isEmpty())
								rightSide.MakeTableItem(tableTargetObjects, 0,
										new String[] { Name, Count1, Count2, Count3 });
							break;
					}
				}
				// The dialog is resized to fit the tables after new rows were added.
				rightSide.sizeDialog(Dialog, true);
			}
		};
		CLabel labelRefresh = rightSide.MakePush(Dialog, currEnv.Lang.GetText("Refresh"), mouseRefreshHandler,
				"REFRESH");

		// Gather data for dialog right from the beginning
		Event ev = new Event();
		ev.button = 1;
		labelRefresh.notifyListeners(SWT.MouseDown, ev);

		// Show the new dialog
		if (!Dialog.isDisposed())
			rightSide.showDialog(Dialog, true);
	}

	/**
	 * Opens the trace settings of a running part. The agent's trace string is parsed into check
	 * boxes and fields, the modify listener keeps segmentation and remote tracing exclusive, and
	 * Apply sends a rebuilt string back to the agent.
	 */
	private void showTraceSetting(RepoProcessList Process)
	{
		String Tracing = currEnv.Agent.getProcessTraceString(Process.m_szProcessName, Process.m_szProcessPid, Process.m_szAgentName);
		if (Tracing == null)
			return;
		
		RightSide rightSide = currEnv.mainRightSide;

		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(5);

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Diagnosis settings") + " - " + Process.m_szProcessName, SWT.CENTER);
		rightSide.MakeLine(dialog);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Trace:"));
		// Padding with spaces lets each keyword be tested as a whole word, so " INFOS " does not
		// match inside another token.
		Tracing = " " + Tracing + " ";
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Calls"), Tracing.contains(" CALLS "), "CALLS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Information"), Tracing.contains(" INFOS "), "INFOS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Errors"), Tracing.contains(" ERRORS "), "ERRORS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Repository access"), Tracing.contains(" REPOSITORY "), "REPOSITORY");
		rightSide.MakeFiller(dialog);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Short Dumps"), Tracing.contains(" SHORT_DUMPS "), "SHORT_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Medium Dumps"), Tracing.contains(" MEDIUM_DUMPS "), "MEDIUM_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Long Dumps"), Tracing.contains(" LARGE_DUMPS "), "LARGE_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Translations"), Tracing.contains(" TRANSLATION_DUMPS "), "TRANSLATION_DUMPS");

		// TRACE_SEG_SIZE and TRACE_SEG_COMPRESS are read from the string with space or semicolon
		// as separators; compression counts as on only for the value "1".
		int size = AgentCommunication.parseInt(AgentCommunication.getValueParm(Tracing, "TRACE_SEG_SIZE", " ;"));
		boolean fCompressed = AgentCommunication.getValueParm(Tracing, "TRACE_SEG_COMPRESS", " ;").equals("1");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Segmentation") + " (MB):");
		rightSide.MakeEdit(dialog, Integer.toString(size), "TRACE_SEG_SIZE", 50, 4);
		rightSide.addNumericVerifyListener(dialog, "TRACE_SEG_SIZE");
		rightSide.MakeFiller(dialog);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Compress file segments"), fCompressed, "TRACE_SEG_COMPRESS");
		rightSide.MakeFiller(dialog);

		String Platform = agentItem.getPlatformOfAgent(Process.m_szAgentName);
		// Compression is enabled only with a positive segment size, and hidden on platforms
		// starting with "z".
		rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", (size > 0));
		rightSide.showControl(dialog, "TRACE_SEG_COMPRESS", !Platform.startsWith("z"));
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Write trace file on agent"));
		CCombo RemoteTracingAgents = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "REMOTE_TRACING_AGENT");

		String szTAgent = AgentCommunication.getValueParm(Tracing, "REMOTEAGENT", ";");
		if (szTAgent.isEmpty())
			szTAgent = null;
		agentItem.fillAgentList(RemoteTracingAgents, szTAgent, "LUW");
		// An empty first entry stands for no remote agent; the block size is editable only when a
		// real agent, at index above 0, is selected.
		RemoteTracingAgents.add("", 0);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Trace block size") + " (MB):");
		rightSide.MakeEdit(dialog, AgentCommunication.getValueParm(Tracing, "BLOCKSIZE", ";", "1"), "TRACE_BLOCK_SIZE", 50, 4);
		rightSide.addNumericVerifyListener(dialog, "TRACE_BLOCK_SIZE");
		rightSide.MakeFiller(dialog);
		
		rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", (RemoteTracingAgents.getSelectionIndex() > 0));

		rightSide.MakeLine(dialog);
		rightSide.MakeFiller(dialog);

		Listener applyListener = new Listener() 
		{
			public void handleEvent(Event event)
			{
				// The rebuilt string uses the same keywords; trim removes the leading and trailing
				// spaces before it is sent.
				String newTracing = "";
				if (rightSide.isControlChecked(dialog, "CALLS"))
					newTracing += " CALLS ";
				if (rightSide.isControlChecked(dialog, "INFOS"))
					newTracing += "INFOS ";
				if (rightSide.isControlChecked(dialog, "ERRORS"))
					newTracing += "ERRORS ";
				if (rightSide.isControlChecked(dialog, "REPOSITORY"))
					newTracing += "REPOSITORY ";
				if (rightSide.isControlChecked(dialog, "SHORT_DUMPS"))
					newTracing += "SHORT_DUMPS ";
				if (rightSide.isControlChecked(dialog, "MEDIUM_DUMPS"))
					newTracing += "MEDIUM_DUMPS ";
				if (rightSide.isControlChecked(dialog, "LARGE_DUMPS"))
					newTracing += "LARGE_DUMPS ";
				if (rightSide.isControlChecked(dialog, "TRANSLATION_DUMPS"))
					newTracing += "TRANSLATION_DUMPS ";
				
				int size;
				// The segment size is written only while its field is enabled and the value is
				// positive.
				if (rightSide.isControlEnabled(dialog, "TRACE_SEG_SIZE"))
					{
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE"));
					if (size > 0)
						newTracing += "TRACE_SEG_SIZE=" + size + " ";
					}
				
				// REMOTEAGENT and BLOCKSIZE are written together, and only when a remote agent is
				// chosen.
				if (rightSide.isControlEnabled(dialog, "TRACE_BLOCK_SIZE") && rightSide.isControlEnabled(dialog, "REMOTE_TRACING_AGENT"))
					{
					String ragent = rightSide.getContentOfControl(dialog, "REMOTE_TRACING_AGENT");
					if (!ragent.isEmpty())
						{
						newTracing += "REMOTEAGENT=" + ragent + " ";
						size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_BLOCK_SIZE"));
						newTracing += "BLOCKSIZE=" + size + " ";
						}
					}
				
				// Compression is written only when it is checked, so it is sent as "=1" whenever
				// it appears.
				if (rightSide.isControlChecked(dialog, "TRACE_SEG_COMPRESS"))
					newTracing += "TRACE_SEG_COMPRESS=" + (rightSide.isControlChecked(dialog, "TRACE_SEG_COMPRESS") ? "1" : "0");
				
				currEnv.Agent.setProcessTraceString(Process.m_szProcessName, Process.m_szProcessPid, Process.m_szAgentName, newTracing.trim());

				// Apply is disabled again until the next change.
				rightSide.enableControl(dialog, "OK", false);
			}
		};

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Apply"), applyListener, "OK");
		rightSide.enableControl(dialog, "OK", false);

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) 
			{
				rightSide.removeDialog(dialog, dialogSave);
			}
		};

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), cancelListener, "CLOSE");

		rightSide.addModifyListeners(dialog, new Listener() {

			@Override
			public void handleEvent(Event e)
			{
				// Controls without an ID are ignored.
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;
				int size;
				
				// Each case falls through to the checks of the following ones
				switch (Id)
				{
				case "CALLS":
				case "INFOS":
				case "ERRORS":
				case "REPOSITORY":
				case "LARGE_DUMPS":
				case "MEDIUM_DUMPS":
				case "SHORT_DUMPS":
				case "TRANSLATION_DUMPS":
					
					Button check = (Button)(e.widget);
	
					// Ctrl-click sets the call, info, error and dump checkboxes together
					if ((e.stateMask & SWT.CTRL) != 0)
					{
						rightSide.setControlChecked(dialog, "CALLS", check.getSelection());
						rightSide.setControlChecked(dialog, "INFOS", check.getSelection());
						rightSide.setControlChecked(dialog, "ERRORS", check.getSelection());
						rightSide.setControlChecked(dialog, "SHORT_DUMPS", check.getSelection());
						rightSide.setControlChecked(dialog, "MEDIUM_DUMPS", check.getSelection());
						rightSide.setControlChecked(dialog, "LARGE_DUMPS", check.getSelection());
						
					}
					
				// A non-zero segment size clears the remote agent and block size and disables
				// them; zero unchecks compression and enables them again. The two settings exclude
				// each other.
				case "TRACE_SEG_SIZE":
	
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE").trim());
					if (size == 0)
						rightSide.setControlChecked(dialog, "TRACE_SEG_COMPRESS", false);
					else
						{
						rightSide.setContentForControl(dialog, "REMOTE_TRACING_AGENT", "");
						rightSide.setContentForControl(dialog, "TRACE_BLOCK_SIZE", "");
						}
	
					rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", (size > 0));
					rightSide.enableControl(dialog, "REMOTE_TRACING_AGENT", (size == 0));
					rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", (size == 0));
					
				// Choosing a remote agent disables segmentation and compression and enables the
				// block size, defaulting it to 1; clearing the agent reverses this.
				case "REMOTE_TRACING_AGENT":
					String ragent = rightSide.getContentOfControl(dialog, "REMOTE_TRACING_AGENT");
					if (!ragent.isEmpty())
						{
						rightSide.setControlChecked(dialog, "TRACE_SEG_COMPRESS", false);
						rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", false);
						rightSide.enableControl(dialog, "TRACE_SEG_SIZE", false);
		
						rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", true);
						String bs = rightSide.getContentOfControl(dialog, "TRACE_BLOCK_SIZE");
						if (bs.isEmpty())
							rightSide.setContentForControl(dialog, "TRACE_BLOCK_SIZE", "1");
						}
					else
						{
						rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", true);
						rightSide.enableControl(dialog, "TRACE_SEG_SIZE", true);
		
						rightSide.setContentForControl(dialog, "TRACE_BLOCK_SIZE", "");
						rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", false);
						}
	
				// The block size must be positive while enabled; a disabled field has its problem
				// mark cleared.
				case "TRACE_BLOCK_SIZE":
					if (rightSide.isControlEnabled(dialog, "TRACE_BLOCK_SIZE"))
						{
						size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_BLOCK_SIZE").trim());
	
						rightSide.setControlProblem(dialog, "TRACE_BLOCK_SIZE", (size <= 0), currEnv.Lang.GetText("Please specify a size to be used for the trace blocks. Trace is collected in memory till the script ends or the block size is reached and then send to the specified agent."));
						}
					else
						rightSide.resetControlProblem(dialog, "TRACE_BLOCK_SIZE");
	
				// The segment size must lie between 0 and 9999. OK is enabled only when no control
				// of the dialog reports a problem.
				default:
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE"));
						rightSide.setControlProblem(dialog, "TRACE_SEG_SIZE", (size < 0 || size > 9999), currEnv.Lang.GetText("Please enter a number between 1 and 9999."));
					rightSide.enableControl(dialog, "OK", !rightSide.dialogHasProblems(dialog));				
				}
			}
		});

		rightSide.showDialog(dialog, true);
	}

	/**
	 * Queues a refresh of the process views on the display thread. It returns early when there is
	 * no tree, while fNoHeartBeatNow is set, or while a dialog shell is active. If the process
	 * node is selected, the active panel is refreshed. If the node is expanded, its children are
	 * rebuilt and the previously selected process is found again by key and shown again.
	 */
	public static void refreshProcessInformationTree()
		{
		final Environment currEnv = Dashboard.getEnvironment();
	
		currEnv.mainDisplay.asyncExec(new Runnable() {
			@Override
			public void run()
				{
				try
					{
					if (currEnv.mainLeftSide == null)
						return;
					
					if (currEnv.mainLeftSide.itemProcessList == null)
						return;
					
					if (currEnv.fNoHeartBeatNow)
						return;
		
					if (currEnv.ActiveDialogShell != null)
						return;
		
					// The selection is read before the rebuild, so the selected process can be
					// found again afterwards.
					TreeItem[] treeSelection = currEnv.mainLeftSide.tree.getSelection();
					if (treeSelection != null)
						{
						if (treeSelection.length == 1 && (treeSelection[0] == currEnv.mainLeftSide.itemProcessList))
							{
							ProcessListItems processInfo = new ProcessListItems();
							processInfo.processListTreeSelected();
							}
						}
					
					if (currEnv.mainLeftSide.itemProcessList.getExpanded() && treeSelection != null)
						{
						Dashboard.WriteTrace("testing for update in ProcessListTree");
						TreeItem oItem = null;
						RepoProcessList oProc = null;
						if (treeSelection != null)
							if (treeSelection.length > 0)
								{
								oItem = treeSelection[0];
								// Only a selection below the process node carries a process to
								// restore.
								if (currEnv.mainLeftSide.isChild(currEnv.mainLeftSide.itemProcessList, oItem))
									oProc = (RepoProcessList)(oItem.getData("PROCESS"));
								}
						
						ProcessListItems processInfo = new ProcessListItems();
						processInfo.buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
		
						if (oProc != null)
							for (TreeItem nItem : currEnv.mainLeftSide.itemProcessList.getItems())
								{
								if (currEnv.fNoHeartBeatNow)
									return;
								RepoProcessList nProc = (RepoProcessList)(nItem.getData("PROCESS"));
								if (nProc != null)
									if (nProc.equalsInKeys(oProc))
										{
										// Setting sourceItem to the rebuilt item lets
										// processListItemSelected compare against it, so only a
										// changed number of running parts leads to a full rebuild.
										currEnv.mainRightSide.sourceItem = nItem;
										ProcessListItems pItems = new ProcessListItems();
										pItems.processListItemSelected(nItem);
										break;
										}
								}
						}
		
					}
				catch(Exception e)
					 {
					 // Any exception is traced, so a failing refresh does not escape the runnable.
					 Dashboard.traceStack(e);
					 }
				}
			});
		
		}

	/**
	 * Compares the agents checked now with the set captured when the dialog opened; both are sets,
	 * so order does not matter.
	 */
	private boolean hasFilterChanged(Tree agentTree, HashSet<String> initialChecked)
		{
	    // Get the current checked agents
	    HashSet<String> currentChecked = new HashSet<>();
	    for (TreeItem item : agentTree.getItems()) 
	    	{
	        if (item.getChecked()) 
	            currentChecked.add((String) item.getData("AGENTNAME"));
	        }

	    return !currentChecked.equals(initialChecked);
		}

    /**
     * Shows the agent filter dialog and waits in a nested event loop until Cancel or OK disposes
     * the header label. OK stores the checked agents as the filter, or clears the filter when all
     * are checked. It then saves the settings and rebuilds the tree and the active panel.
     */
    public void showAgentFilterDialog() {
        final RightSide rightSide = currEnv.mainRightSide;
        final Composite dialogSave = currEnv.ActiveDialog;

        // prepare agent filter dialog skeleton
        final Composite dialog = rightSide.prepareSubDialog(currEnv.Lang.GetText("Filter by agent"), false, 2, true, false);
        rightSide.setHelpKey(dialog, "SHOWAGENTFILTERDIALOG");

        // header line
        final CLabel header = rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Select agents to show in the process list:"), SWT.CENTER, 2);

        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);

        // create trees
        ArrayList<RepoAgent> repoAgents = RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
        // The tree is a quarter of the window height.
        final Tree agentTree = rightSide.MakeTree(dialog, SWT.BORDER | SWT.CHECK, "AGENTTREE", 1, SWT.NONE, currEnv.WindowHeight / 4);
        agentTree.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
        GridData treeData = (GridData) agentTree.getLayoutData();
        treeData.grabExcessHorizontalSpace = true;
        treeData.horizontalAlignment = SWT.FILL;
        // select/deselect all buttons
        Composite buttonCol = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 0, 1);
        GridData buttonColData = (GridData) buttonCol.getLayoutData();
        buttonColData.verticalAlignment = SWT.TOP;
        buttonColData.horizontalAlignment = SWT.FILL;
        buttonColData.grabExcessHorizontalSpace = false;
        buttonColData.widthHint = currEnv.treeIconSize + 16;
        buttonColData.minimumWidth = currEnv.treeIconSize + 16;
        buttonColData.horizontalIndent = 0;

        // fill agent tree: check all items if no filter has been set yet
        if (repoAgents != null && repoAgents.size() > 0) {
            for (RepoAgent agent : repoAgents) {
                TreeItem item = new TreeItem(agentTree, SWT.NONE);
                item.setText(agent.m_szAgentName);
                item.setData("AGENTNAME", agent.m_szAgentName);
                rightSide.setImageToTreeItem(item, "agent_16x16.png", currEnv.treeIconSize);
                // With no filter set, every agent is checked.
                boolean checked = currEnv.processListAgentFilter.isEmpty() || currEnv.processListAgentFilter.contains(agent.m_szAgentName);
                item.setChecked(checked);
            }
        }
        // remember the initial checked state, so the OK button is only enabled
        // when something has changed
        final HashSet<String> initialChecked = new HashSet<>();
        for (TreeItem item : agentTree.getItems()) {
            if (item.getChecked()) {
                initialChecked.add((String)item.getData("AGENTNAME"));
            }
        }

        // "select all" button
        Listener listenerSelectAll = new Listener() {
            public void handleEvent(Event e) {
                for (TreeItem item : agentTree.getItems()) {
                    item.setChecked(true);
                }
                rightSide.enableControl(dialog, "OK", hasFilterChanged(agentTree, initialChecked));
            }
        };
        CLabel btnSelectAll = rightSide.MakePush(buttonCol, "", "select_all_16x16.png", listenerSelectAll, "SELECTALL");
        btnSelectAll.setToolTipText(currEnv.Lang.GetText("Select all"));

        // "deselect all" button
        Listener listenerDeselectAll = new Listener() {
            public void handleEvent(Event e) {
                for (TreeItem item : agentTree.getItems()) {
                    item.setChecked(false);
                }
                rightSide.enableControl(dialog, "OK", hasFilterChanged(agentTree, initialChecked));
            }
        };
        CLabel btnDeselectAll = rightSide.MakePush(buttonCol, "", "deselect_all_16x16.png", listenerDeselectAll, "DESELECTALL");
        btnDeselectAll.setToolTipText(currEnv.Lang.GetText("Deselect all"));

        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);

        // footer button bar
        final boolean[] okPressed = new boolean[1];
        Composite footerBar = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, true), 0, 2);
        ((GridData)footerBar.getLayoutData()).horizontalAlignment = SWT.CENTER;
        ((GridData)footerBar.getLayoutData()).grabExcessHorizontalSpace = true;

        // cancel button
        Listener cancelOptionsSave = new Listener() {
            public void handleEvent(Event event) {
                // Disposing the header ends the wait loop below; nothing else is changed.
                if (event.type == SWT.MouseDown) {
                    header.dispose();
                }
            }
        };
        rightSide.MakePush(footerBar, currEnv.Lang.GetText("Cancel"), cancelOptionsSave, "CANCEL");

        // OK button
        Listener saveOptionsSave = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.MouseDown) {
                    HashSet<String> newFilter = new HashSet<>();
                    int totalCount = agentTree.getItemCount();
                    for (TreeItem item : agentTree.getItems()) {
                        if (item.getChecked()) {
                            newFilter.add((String)item.getData("AGENTNAME"));
                        }
                    }
                    // All agents checked is stored as an empty filter, which the list code treats
                    // as no filter.
                    if (newFilter.size() == totalCount) {
                        // filter not active when all agents are checked
                        currEnv.processListAgentFilter.clear();
                    } else {
                        currEnv.processListAgentFilter = newFilter;
                    }
                    Dashboard.SaveSettings();
                    okPressed[0] = true;
                    header.dispose();
                }
            }
        };
        rightSide.MakePush(footerBar, currEnv.Lang.GetText("OK"), saveOptionsSave, "OK");

        // disable OK button unless something has changed
        rightSide.enableControl(dialog, "OK", false);

        // event when checking tree items
        agentTree.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                if (event.detail == SWT.CHECK) {
                    // The comparison is queued with asyncExec, so it runs after this selection
                    // event has been handled; the tree may be gone by then.
                    currEnv.mainDisplay.asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            if (agentTree.isDisposed()) {
                                return;
                            }
                            rightSide.enableControl(dialog, "OK", hasFilterChanged(agentTree, initialChecked));
                        }});
                }
            }
        });

        // show the dialog
        rightSide.showDialog(dialog);

        // wait for the user to abort or confirm
        boolean exitDialog = false;
        // Nested event loop: events keep being dispatched, with a sleep when idle, until one of
        // the buttons disposes the header.
        while (!exitDialog) {
            if (header.isDisposed()) {
                exitDialog = true;
                break;
            }
            if (!currEnv.mainDisplay.readAndDispatch()) {
                currEnv.mainDisplay.sleep();
            }
        }

        // reset the active dialog handler
        rightSide.removeDialog(dialog, dialogSave);

        // apply new filter, if pressed
        if (okPressed[0]) {
            currEnv.mainLeftSide.updateProcessListIcon();
            // The node is emptied and given a blank child, which buildProcessListItems turns into
            // the marker, so the history groups are rebuilt with the new filter.
            currEnv.mainLeftSide.itemProcessList.removeAll();
            new TreeItem(currEnv.mainLeftSide.itemProcessList, SWT.NONE);

            // if the process list is expanded, rebuild its items
            if (currEnv.mainLeftSide.itemProcessList.getExpanded()) {
                buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
            }

            processListTreeSelected();
        }
    }

	/**
	 * Fills the context menu for one tree item. The root node gets refresh, clear, backup and
	 * filter entries. A process entry gets stop and maintenance entries while running, or restart,
	 * delete and protocol file entries once ended. A group node gets backup and range delete. Each
	 * menu item carries an ACTION key and the data its handler needs.
	 */
	public void handleContextMenu(TreeItem processListItem, Menu menu)
	{
		final TreeItem processListItemF = processListItem;
		SelectionAdapter menuHandler = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				MenuItem item = (MenuItem)e.widget;
				String action = (String)item.getData("ACTION");
				if (action==null) return;
				if (processListItemF==null || processListItemF.isDisposed()) return;
				// Refresh empties the node and adds a blank child, so both build phases run again.
				if (action.equals("REFRESH_TREE")) {
					currEnv.mainLeftSide.itemProcessList.removeAll();
					new TreeItem(currEnv.mainLeftSide.itemProcessList,SWT.NONE);
					if (currEnv.mainLeftSide.itemProcessList.getExpanded()) buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
				}
				else if (action.equals("FILTER_BY_AGENT")) {
					showAgentFilterDialog();
				}
				else if (action.equals("REFRESH")) {
					processListItemSelected(processListItemF);
				}
				else if (action.equals("CLEAR_THIS")) {
					// Each part is deleted by passing null as the new entry; the first failure
					// stops before the item is removed.
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					while (Process != null) {
						if (RepoProcessList.change(Process, null, false, true).m_nRc != 0) return;
						Process = Process.m_nextProcessPart;
					}
					processListItemF.dispose();
					currEnv.mainRightSide.InitRightSide();
					// With no items left, the node is selected and rebuilt, which shows the
					// marker.
					if (currEnv.mainLeftSide.itemProcessList.getItemCount()==0) {
						currEnv.mainLeftSide.tree.select(currEnv.mainLeftSide.itemProcessList); 
						new TreeItem(currEnv.mainLeftSide.itemProcessList,SWT.NONE);
						buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
					}
				}
				else if (action.equals("MAINTAINPROCESS")) {
					String szProcessName = (String)item.getData("PROCESSNAME");
					// Process definitions are looked up by the name before the first colon.
					if (szProcessName.contains(":")) {
						int nPos = szProcessName.indexOf(":");
						szProcessName = szProcessName.substring(0,nPos);
					}
					ProcessDefItems processDefItem = new ProcessDefItems();
					processDefItem.showProcessDefinitionDialog(szProcessName);
				}
				else if (action.equals("RESTARTPART")) {
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					String ProcessName = Process.m_szProcessName;
					if (ProcessName.contains(":")) {
						String [] temp = ProcessName.split(Pattern.quote(":"));
						ProcessName = temp[0];
					}
					if (Process.m_szProcessName.contains(":Processing")) ProcessName = ProcessName + ":Processing";
					String parms = "PROCESS=\"" + ProcessName + "\" GROUP=\"" + currEnv.GroupId + "\" ";
					// The data source for the restart is the preceding part, as with the restart
					// button in showProcessPart.
					parms += "PROCESS_DATA_FROM=\"" + Process.m_prevProcessPart.m_szAgentName + "\" ";
					parms += "PROCESS_STARTTIME=" + Process.m_prevProcessPart.m_szStartTime;
					parms += ProcessDefItems.prepareProcessStartParameter(ProcessName);
					String CPReturn = currEnv.Agent.startScript("$PROC",parms, Process.m_szAgentName);
					String rc = CPReturn.substring(0, 8);
					if (!rc.equals("00000000")) {
						currEnv.Agent.showAgentError(rc,CPReturn);
					}
				}
				else if (action.equals("RESTART")) {
					RepoProcessDef ProcessDef = (RepoProcessDef)item.getData("PROCESSDEF");
					String szProcessName = (String)item.getData("PROCESSNAME");
					// With a definition, the parameters come from it, otherwise from the name;
					// STARTON holds the agent to start on.
					String szProcessParms = (ProcessDef!=null) ?
					ProcessDefItems.prepareProcessStartParameter(ProcessDef) :
					ProcessDefItems.prepareProcessStartParameter(szProcessName);
					String szAgentName = (String)item.getData("STARTON");
					String CPReturn = currEnv.Agent.startScript("$PROC","PROCESS=\""+szProcessName+"\" GROUP=\""+currEnv.GroupId+"\""+szProcessParms,szAgentName);
					String rc = CPReturn.substring(0, 8);
					if (!rc.equals("00000000")) {
						currEnv.Agent.showAgentError(rc,CPReturn);
						return;					
					}
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("The process %s has been successfully started on agent %s.",new Object[]{szProcessName, szAgentName}));
					messageBox.open();	
					// The tree is rebuilt so the new process appears.
					buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
				}
				else if (action.equals("FLUSHCACHE")) {
					// Flushes are sent only to parts that are still running.
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					while (Process != null) {
						if (Process.m_szEndTime.startsWith("9")) {
							currEnv.Agent.flushMetaDataCache(Process.m_szProcessName,Process.m_szProcessPid,Process.m_szAgentName);
						}
						Process = Process.m_nextProcessPart;
					}
				}
				else if (action.equals("FLUSHFILEBUFFERS")) {
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					while (Process != null) {
						if (Process.m_szEndTime.startsWith("9")) {
							currEnv.Agent.flushFileBuffers(Process.m_szProcessName,Process.m_szProcessPid,Process.m_szAgentName);
						}
						Process = Process.m_nextProcessPart;
					}
				}
				else if (action.equals("SHOWFILE")) {
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					String type = (String)item.getData("TYPE");
					if (type != null) showProtocolFile(Process,type);
				}
				else if (action.equals("STOP") || action.equals("STOPASK")) {
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					boolean [] fSkipQuestion = { currEnv.fSkipStopMessageQuestion };
					// STOPASK passes true as the last argument to getText, STOP passes false.
					String description = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please give a short description for the process stop"),256,fSkipQuestion,action.equals("STOPASK"));
					if (description != null) {
						currEnv.fSkipStopMessageQuestion = fSkipQuestion[0];
						String rc = "00000000";
						// Parallel chains, and chains whose head has ended, are stopped part by
						// part; otherwise only the head is stopped.
						if (Process.m_nParallelProcessingNumber!=0 || !Process.m_szEndTime.startsWith("9")) {
							while (Process!=null) {
								if (Process.m_szEndTime.startsWith("9")) {
									rc = currEnv.Agent.stopActiveScript(Process.m_szProcessName,Process.m_szProcessPid,description,Process.m_szAgentName);
									if (!rc.equals("00000000")) {
										if (isProcessKnown(Process)==false) {
											RepoProcessList ProcessSave = Process.clone();
											Process.m_szEndTime = TimeStamp.getNowUTC();
											Process.m_szOPSysReturnCode = "AB000000";
											Process.m_nProcessReturnCode = 553;
											Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
											RepoProcessList.change(ProcessSave, Process, false, true);
										}
									}
								}
								Process = Process.m_nextProcessPart;
							}
						}
						else {
							rc = currEnv.Agent.stopActiveScript(Process.m_szProcessName,Process.m_szProcessPid,description,Process.m_szAgentName);
							if (!rc.equals("00000000")) {
								if (isProcessKnown(Process)==false) {
									RepoProcessList ProcessSave = Process.clone();
									Process.m_szEndTime = TimeStamp.getNow();
									Process.m_szOPSysReturnCode = "AB000000";
									Process.m_nProcessReturnCode = 553;
									Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
									RepoProcessList.change(ProcessSave, Process, false, true);
								}
							}
						}
						// After the part loop Process is null, so this follow-up applies only to
						// the head-only path. When the agent no longer knows the process and the
						// update succeeds, the matching top-level item is selected again with
						// sourceItem cleared, which rebuilds its view.
						if (!rc.equals("00000000") && Process!=null) {
							if (isProcessKnown(Process)==false) {
								RepoProcessList ProcessSave = Process.clone();
								Process.m_szEndTime = TimeStamp.getNowUTC();
								Process.m_szOPSysReturnCode = "AB000000";
								Process.m_nProcessReturnCode = 553;
								Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
								if (RepoProcessList.change(ProcessSave, Process, false, true).m_nRc == 0) {
									TreeItem[] items = currEnv.mainLeftSide.itemProcessList.getItems();
									for (TreeItem processListItem : items) {
										RepoProcessList checkProcess = (RepoProcessList)processListItem.getData("PROCESS");
										if (checkProcess == null) continue;
										if (checkProcess.equalsInKeys(Process)) {
											currEnv.mainRightSide.sourceItem = null;
											processListItemSelected(processListItem);
											break;
										}
									}
								}
							}
						}
					}
				}
				else if (action.equals("CLEAR_ALL")) {
					// Deletes the group's history between the two given bounds; a failure leaves
					// the tree as it is.
					if (RepoProcessList.genericDelete(currEnv.GroupId, 
							                          "0000-00-00-00.00.00.000000", 
							                          "9999-99-99-99.99.99.999998", 
							                          false, true).m_nRc != 0) return;
					currEnv.mainLeftSide.itemProcessList.removeAll();
					new TreeItem(currEnv.mainLeftSide.itemProcessList,SWT.NONE);
					if (currEnv.mainLeftSide.itemProcessList.getExpanded()) buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
				}
				else if (action.equals("BACKUP")) {
					// Collects the ended parts of every chain below the clicked node, recursing
					// through group nodes, and writes them as backup statements to a file.
					final ArrayList<RepoProcessList> ProcessList = new ArrayList<RepoProcessList>();
					SessionRunnable collectEntries = new SessionRunnable()
					{
					   public void runInSession()
					   {
						   TreeItem itemTree = (TreeItem)m_args[0];
						   if (itemTree.getItemCount() > 0) {
								for (final TreeItem child : itemTree.getItems()) {
						            run(child);
								}
						        return;
						    }
						   RepoProcessList Process = (RepoProcessList)itemTree.getData("PROCESS");
						   if (Process != null) {
							   while (Process.m_prevProcessPart != null) Process = Process.m_prevProcessPart;
							   while (Process != null) {
								   // Parts still running are left out of the backup.
								   if (!Process.m_szEndTime.startsWith("9")) ProcessList.add(Process);
								   Process = Process.m_nextProcessPart;
							   }
							   return;
						   }
						}
					};
					collectEntries.run(processListItem);
					String backupStatements = RepoProcessList.getBackupStatements(ProcessList);
					RepoBackup.saveBackupStatementsToFile(backupStatements,"Backup of Process History List entries",false);
				}
				else if (action.equals("CLEAR_RANGE")) {
					// Group nodes carry the range they cover; the history phase set FROMDATE and
					// TODATE on them.
					String fromDate = (String)processListItem.getData("FROMDATE");
					String toDate = (String)processListItem.getData("TODATE");
					if (RepoProcessList.genericDelete(currEnv.GroupId,fromDate,toDate,false,true).m_nRc != 0) return;
					processListItem.dispose();
					currEnv.mainRightSide.InitRightSide();
					if (currEnv.mainLeftSide.itemProcessList.getItemCount()==0) {
						currEnv.mainLeftSide.tree.select(currEnv.mainLeftSide.itemProcessList); 
						new TreeItem(currEnv.mainLeftSide.itemProcessList,SWT.NONE);
						buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
					}
				}
			}
		};
		if (processListItemF==null || processListItemF.isDisposed()) return;
		// Menu for the process node itself.
		if (processListItem == currEnv.mainLeftSide.itemProcessList) {
			MenuItem newItem = new MenuItem(menu,SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Refresh"));
			newItem.addSelectionListener(menuHandler);					
			newItem.setData("ACTION","REFRESH_TREE");
			newItem = new MenuItem(menu,SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Clear history"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("ACTION","CLEAR_ALL");
			if (currEnv.mainLeftSide.itemProcessList.getItemCount()==0) {
				newItem.setEnabled(false);
			} else {
				// Clear and backup stay enabled only when the first child is a real entry or group
				// node; a lone marker or blank child disables them.
				if (currEnv.mainLeftSide.itemProcessList.getItem(0).getData("PROCESS")!=null ||
					currEnv.mainLeftSide.itemProcessList.getItem(0).getData("FROMDATE")!=null) {
				} else {
					newItem.setEnabled(false);
				}
			}
			newItem = new MenuItem(menu,SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup history entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("ACTION","BACKUP");
			if (currEnv.mainLeftSide.itemProcessList.getItemCount()==0) {
				newItem.setEnabled(false);
			} else {
				if (currEnv.mainLeftSide.itemProcessList.getItem(0).getData("PROCESS")!=null ||
					currEnv.mainLeftSide.itemProcessList.getItem(0).getData("FROMDATE")!=null) {
				} else {
					newItem.setEnabled(false);
				}
			}
			new MenuItem(menu,SWT.SEPARATOR);
			newItem = new MenuItem(menu,SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Filter by agent..."));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("ACTION","FILTER_BY_AGENT");
			if (!currEnv.processListAgentFilter.isEmpty()) {
				newItem.setImage(RightSide.getImage("filter_16x16.png",currEnv.treeIconSize));
			}
			return;
		}
		if (processListItemF == null || processListItemF.isDisposed()) return;
		RepoProcessList Process = (RepoProcessList)processListItem.getData("PROCESS");
		if (Process != null) {
			boolean fSomethingsActive = false;
			RepoProcessList checkProcess = Process;
			while (checkProcess != null) {
				if (checkProcess.m_szEndTime.startsWith("9")) {
					fSomethingsActive = true;
					break;
				}
				checkProcess = checkProcess.m_nextProcessPart;
			}
			// The stored object may be stale, so a chain that looks running is re-read; an entry
			// that has vanished removes the item.
			if (fSomethingsActive) {
				// Re-read the entry from the repository to get its current state
				ArrayList<RepoProcessList> ProcessList = RepoProcessList.get("",currEnv.GroupId,"",Process.m_szStartTime,"");
				if (ProcessList==null || ProcessList.size()==0) {
					processListItemF.dispose();
					currEnv.mainRightSide.InitRightSide();
					return;
				}
				Process = groupProcesses(ProcessList).get(0);
				fSomethingsActive = false;
				checkProcess = Process;
				while (checkProcess != null) {
					if (checkProcess.m_szEndTime.startsWith("9")) {
						fSomethingsActive = true;
						break;
					}
					checkProcess = checkProcess.m_nextProcessPart;
				}
			}
			if (fSomethingsActive) {
				MenuItem newItem = new MenuItem(menu,SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Refresh"));
				newItem.addSelectionListener(menuHandler);
				newItem.setData("ACTION","REFRESH");
				newItem.setData("PROCESS",Process);
				newItem = new MenuItem(menu,SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Stop process"));
				newItem.addSelectionListener(menuHandler);
				newItem.setData("ACTION","STOP");
				newItem.setData("PROCESS",Process);
				if (currEnv.fSkipStopMessageQuestion) {
					newItem = new MenuItem(menu,SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Stop process with description"));
					newItem.addSelectionListener(menuHandler);
					newItem.setData("ACTION","STOPASK");
					newItem.setData("PROCESS",Process);
				}
				String szProcessName = Process.m_szProcessName;
				if (szProcessName.contains(":")) szProcessName = szProcessName.substring(0,szProcessName.indexOf(':'));
				ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId,szProcessName,"",TimeStamp.getNowUTC());
				if (Process.m_szProcessTyp.equals("D")) {
					RepoProcessList processPart = Process.m_nextProcessPart;
					// Restart entries appear for the ended last part of a non-parallel data chain;
					// the walk stops at the first parallel instance.
					while (processPart != null  && processPart.m_nParallelProcessingNumber==0) {
						if (!processPart.m_szEndTime.startsWith("9")) {
							if (processPart.m_prevProcessPart!=null &&
								processPart.m_nextProcessPart==null) {
		        	   				 newItem = new MenuItem(menu,SWT.NONE);
		        	   				 newItem.setText(currEnv.Lang.GetText("Restart process part \"%s\"",new Object[]{getProcessPartTitle(processPart)}));
		        	   				 newItem.addSelectionListener(menuHandler);
		        	   				 newItem.setData("ACTION","RESTARTPART");
		        	   				 newItem.setData("PROCESS",processPart);
		        	   				 // Without a process definition the entry is shown disabled.
		        	   				 if (ProcessDefs==null || ProcessDefs.size()==0) {
		        	   					 newItem.setEnabled(false);
		        	   				 }
							}
						}
						processPart = processPart.m_nextProcessPart;
					}
	        	   	newItem = new MenuItem(menu,SWT.NONE);
	        	   	newItem.setText(currEnv.Lang.GetText("Flush metadata cache"));
	        	   	newItem.addSelectionListener(menuHandler);
	        	   	newItem.setData("ACTION","FLUSHCACHE");
	        	   	newItem.setData("PROCESS",Process);
	        	   	newItem = new MenuItem(menu,SWT.NONE);
	        	   	newItem.setText(currEnv.Lang.GetText("Flush file buffers"));
	        	   	newItem.addSelectionListener(menuHandler);
	        	   	newItem.setData("ACTION","FLUSHFILEBUFFERS");
	        	   	newItem.setData("PROCESS",Process);
				}
    	   		newItem = new MenuItem(menu,SWT.NONE);
    	   		newItem.setText(currEnv.Lang.GetText("Maintain process definition"));
    	   		newItem.addSelectionListener(menuHandler);
    	   		newItem.setData("ACTION","MAINTAINPROCESS");
    	   		newItem.setData("PROCESS",Process);
    	   		newItem.setData("PROCESSNAME",Process.m_szProcessName);
    	   		if (ProcessDefs==null || ProcessDefs.size()==0) {
   	   				newItem.setEnabled(false);
    	   		}
			} else {
				// Jobs of type "S" get no restart or maintenance entries.
				if (!Process.m_szProcessTyp.equals("S")) {
					String szProcessName = Process.m_szProcessName;
					if (szProcessName.contains(":")) szProcessName = szProcessName.substring(0,szProcessName.indexOf(':'));
					ArrayList<RepoProcessDef> ProcessDefs;
					// For a name like "LOAD.2", the definition of "LOAD" is tried first and used
					// as the name when found; otherwise the full name is used.
					if (szProcessName.contains(".")&&szProcessName.endsWith(".")==false) {
						int nPartNo = AgentCommunication.parseInt(szProcessName.substring(szProcessName.lastIndexOf('.')+1));
						if (nPartNo > 0) {
							String part1 = szProcessName.substring(0,szProcessName.lastIndexOf('.'));
							ProcessDefs = RepoProcessDef.get(currEnv.GroupId,part1,"",TimeStamp.getNowUTC());
							if (ProcessDefs==null || ProcessDefs.size()==0) {
								ProcessDefs = RepoProcessDef.get(currEnv.GroupId,szProcessName,"",TimeStamp.getNowUTC());
							} else {
								szProcessName = part1;
							}
						} else {
							ProcessDefs = RepoProcessDef.get(currEnv.GroupId,szProcessName,"",TimeStamp.getNowUTC());
						}
					} else {
						ProcessDefs = RepoProcessDef.get(currEnv.GroupId,szProcessName,"",TimeStamp.getNowUTC());
					}
					MenuItem newItem = new MenuItem(menu,SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Restart process"));
					newItem.addSelectionListener(menuHandler);
					newItem.setData("ACTION","RESTART");
					newItem.setData("PROCESS",Process);
					newItem.setData("PROCESSNAME",szProcessName);
					newItem.setData("STARTON",Process.m_szAgentName);
					if (ProcessDefs==null || ProcessDefs.size()==0) {
						newItem.setEnabled(false);
					} else {
						newItem.setData("PROCESSDEF",ProcessDefs.get(0));
						// A Start_Process_On property in the definition replaces the agent the
						// process last ran on.
						if (ProcessDefs.get(0).m_Properties.getProperty("Start_Process_On") != null) {
							newItem.setData("STARTON",ProcessDefs.get(0).m_Properties.getProperty("Start_Process_On"));
						}
					}
		    	   	newItem = new MenuItem(menu,SWT.NONE);
		    	   	newItem.setText(currEnv.Lang.GetText("Maintain process definition"));
		    	   	newItem.addSelectionListener(menuHandler);
		    		newItem.setData("ACTION","MAINTAINPROCESS");
		    		newItem.setData("PROCESS",Process);
		    		newItem.setData("PROCESSNAME",szProcessName);
		    		if (ProcessDefs==null || ProcessDefs.size()==0) {
		    			newItem.setEnabled(false);
		    	   	}
				}
				MenuItem newItem = new MenuItem(menu,SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete history entry"));
				newItem.addSelectionListener(menuHandler);
				newItem.setData("ACTION","CLEAR_THIS");
				newItem.setData("PROCESS",Process);
				final MenuItem itemShowProtocolFile = new MenuItem(menu,SWT.CASCADE);
				itemShowProtocolFile.setText(currEnv.Lang.GetText("Show protocol file"));
				Menu protocolMenu = new Menu(itemShowProtocolFile);
				itemShowProtocolFile.setMenu(protocolMenu);
				// One protocol submenu entry per part and file type; only reachable agents make
				// entries clickable.
				while (Process != null) {
					String agentLogDir = null;
					if (Process.m_szAgentName.equals(currEnv.Agent.AgentName) || agentItem.isAgentConnected(Process.m_szAgentName)) {
						agentLogDir = currEnv.Agent.getAgentLogDir(Process.m_szAgentName,true);
					}
					boolean fIsReachable = (agentLogDir != null && !agentLogDir.isEmpty());
					String platform = agentItem.getPlatformOfAgent(Process.m_szAgentName);
					// Agents on platforms starting with "z" are treated as unreachable for
					// viewing.
					if (platform.startsWith("z")) {
						fIsReachable = false;
					}
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_GOOD) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else
						if (fIsReachable==false) {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("available");
							menu1.setData("TYPE","GOODLOG");
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Protocol for \"Successful Apply\"")+": "+title);
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					}
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_BAD) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else
						if (fIsReachable==false) {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("available");
							menu1.setData("TYPE","BADLOG");
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Protocol for \"Erroneous Apply\"")+": "+title);
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					} 
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_INFO) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else 
						if (fIsReachable==false) {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("available");
							menu1.setData("TYPE","INFOLOG");
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Information protocol")+": "+title);
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					}
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_TRACE) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else 
						if (fIsReachable==false) {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("available");
							menu1.setData("TYPE","TRACE");
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Trace file")+": "+title);
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					}
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_DATALOG) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else 
      	   				if (fIsReachable==false) {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("available");
							menu1.setData("TYPE","DATALOG");  
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Data log")+": "+title);
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					}
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_S0SAVE) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Raw data")+": "+title); 
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					}
					Process = Process.m_nextProcessPart;
				}
				// The protocol submenu is dropped when no part has any file flag set.
				if (protocolMenu.getItemCount()==0) {
					itemShowProtocolFile.dispose();
				}
			}
			return;
		}
		// Group nodes without process data get backup and range delete.
		MenuItem newItem = new MenuItem(menu,SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Backup history entries"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("ACTION","BACKUP");
		newItem = new MenuItem(menu,SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Delete history entries"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("ACTION","CLEAR_RANGE");
	}

	/**
	 * Context menu for several selected items. It is offered only when all items belong to the
	 * process node and are either all ended, giving delete, or all running, giving stop. The
	 * action is stored as the menu item's plain data.
	 */
	public void handleContextMenu(final TreeItem[] processListItems, Menu menu) {
		SelectionAdapter menuHandler;
		menuHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				/*
				 * Process menu selection
				 */
				MenuItem item;
				String action;
				item = (MenuItem) e.widget;
				// Plain getData() is read here, unlike the single-item menu, which uses the ACTION
				// key.
				action = (String) item.getData();
				int nRc;
				if (action == null)
					return;
				//
				// Clear history entries
				//
				if (action.equals("CLEAR_RANGE")) {
					// Deletes each selected chain part by part; the first failed delete ends the
					// action.
					for (TreeItem processListItem : processListItems) {
						if (processListItem == null)
							continue;
						if (processListItem.isDisposed())
							continue;
						RepoProcessList Process = (RepoProcessList) processListItem.getData("PROCESS");
						while (Process != null) {
							// Clear history
							nRc = RepoProcessList.change(Process, null, false, true).m_nRc;
							if (nRc != 0)
								return;
							Process = Process.m_nextProcessPart;
						}
						processListItem.dispose();
					}
					// Display remaining processes
					currEnv.mainLeftSide.tree.select(currEnv.mainLeftSide.itemProcessList);
					currEnv.mainRightSide.InitRightSide();
					if (currEnv.mainLeftSide.itemProcessList.getItemCount() == 0) {
						new TreeItem(currEnv.mainLeftSide.itemProcessList, SWT.NONE);
						buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
					}
				}
				//
				// Stop active scripts
				//
				if (action.equals("STOP_RANGE")) {
					boolean[] fSkipQuestion = { currEnv.fSkipStopMessageQuestion };
					String description = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please give a short description for the process stop"), 256, fSkipQuestion, false);
					if (description != null) {
						currEnv.fSkipStopMessageQuestion = fSkipQuestion[0];
						for (TreeItem processListItem : processListItems) {
							if (processListItem == null)
								continue;
							if (processListItem.isDisposed())
								continue;
							int nExitCode;
							RepoProcessList Process = (RepoProcessList) processListItem.getData("PROCESS");
							// Each entry is re-read with its full key, including end time, and
							// regrouped before stopping.
							ArrayList<RepoProcessList> ProcessList = RepoProcessList.get(
                                    Process.m_szAgentName,
                                    Process.m_szGroupId, Process.m_szProcessName,
                                    Process.m_szStartTime, Process.m_szEndTime);
							if (ProcessList == null || ProcessList.size() == 0)
								continue;
							Process = groupProcesses(ProcessList).get(0);
							String rc = "00000000";
							// With an ended head, the running parts are stopped in order and the
							// walk ends after the first part that had to be abandoned; with a
							// running head, only the head is stopped.
							if (!Process.m_szEndTime.startsWith("9")) {
								while (Process != null) {
									if (Process.m_szEndTime.startsWith("9")) {
										rc = currEnv.Agent.stopActiveScript(Process.m_szProcessName, Process.m_szProcessPid, description, Process.m_szAgentName);
										if (!rc.equals("00000000") && !isProcessKnown(Process)) {
											RepoProcessList ProcessSave = Process.clone();
											Process.m_szEndTime = TimeStamp.getNowUTC();
											Process.m_szOPSysReturnCode = "AB000000";
											nExitCode = 553;
											Process.m_nProcessReturnCode = nExitCode;
											Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
											RepoProcessList.change(ProcessSave, Process, false, true);
											break;
										}
									}
									Process = Process.m_nextProcessPart;
								}
							} else {
								rc = currEnv.Agent.stopActiveScript(Process.m_szProcessName, Process.m_szProcessPid, description, Process.m_szAgentName);
								if (!rc.equals("00000000") && !isProcessKnown(Process)) {
									RepoProcessList ProcessSave = Process.clone();
									Process.m_szEndTime = TimeStamp.getNow();
									Process.m_szOPSysReturnCode = "AB000000";
									nExitCode = 553;
									Process.m_nProcessReturnCode = nExitCode;
									Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
									RepoProcessList.change(ProcessSave, Process, false, true);
								}
							}
						}
					}
					// 200 ms later, every item that still exists is selected again so its view
					// reflects the stop.
					currEnv.mainDisplay.timerExec(200, new Runnable() {
						public void run() {
							for (TreeItem processListItem : processListItems) {
								if (processListItem == null)
									continue;
								if (processListItem.isDisposed())
									continue;
								processListItemSelected(processListItem);
							}
						}
					});
				}
			}
		};
		/*
		 * Build the context menu
		 */
		MenuItem newItem;
		int ActiveOrNot = 0; // 0: unknown; 1: only history entries; 2: only active scripts
		for (TreeItem processListItem : processListItems) {
			if (processListItem == null)
				continue;
			if (processListItem.isDisposed())
				continue;
			// An item outside the process node, an item without process data, or a mix of running
			// and ended entries adds no entry from this method.
			if (!currEnv.mainLeftSide.isChild(currEnv.mainLeftSide.itemProcessList, processListItem))
				return;
			RepoProcessList Process = (RepoProcessList) processListItem.getData("PROCESS");
			if (Process == null)
				return;
			if (Process.m_szEndTime.startsWith("9")) {
				if (ActiveOrNot == 1)
					return;
				ActiveOrNot = 2;
			} else {
				if (ActiveOrNot == 2)
					return;
				ActiveOrNot = 1;
			}
		}
		if (ActiveOrNot == 1) {
			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Delete history entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("CLEAR_RANGE");
		} else if (ActiveOrNot == 2) {
			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Stop processes"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("STOP_RANGE");
		}
	}
}
