package org.fenrelia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the process list tree: entries from today at the top, then older entries grouped by year,
 * month, week and day. Each group icon shows the worst return code of the processes under it.
 */
public class ProcessListItems {
	                        /***********************************************************************************************/
	                        /*                                                                                             */
	                        /*                                        NESTED CLASSES                                       */
	                        /*                                                                                             */
	                        /***********************************************************************************************/
	
	/**
	 * Sorts the process list by their end date and time and, if the date/time is equal, by their part start
	 */
	private static class SortByEndTime implements Comparator<RepoProcessList> {
		@Override
		public int compare(RepoProcessList a, RepoProcessList b) {
			// Timestamps are fixed-width "yyyy-MM-dd-HH.mm.ss.ffffff" strings, so comparing them
			// as text gives chronological order.
			if (!(a.m_szEndTime.equals(b.m_szEndTime)))
				return (a.m_szEndTime.compareTo(b.m_szEndTime));
			else
				return (a.m_szProcessPartStart.compareTo(b.m_szProcessPartStart));
		}
	}
	
	                        /***********************************************************************************************/
	                        /*                                                                                             */
	                        /*                                        MEMBER FIELDS                                        */
	                        /*                                                                                             */
	                        /***********************************************************************************************/

	private       Environment   currEnv = Dashboard.getEnvironment();
	
	                        /***********************************************************************************************/
	                        /*                                                                                             */
	                        /*                                          PUBLIC METHODS                                     */
	                        /*                                                                                             */
	                        /***********************************************************************************************/


	public void buildProcessListItems(TreeItem processListTree) {
		
		Calendar c = Calendar.getInstance();
		
		// Check for context menu call of the tree structure
		if (currEnv.mainLeftSide.tree.getMenu().isVisible())
			return;
				
		// Check for multiselect
		if (currEnv.mainLeftSide.tree.getSelectionCount() > 1)
			return;
		
		if (processListTree == null)
			return;
		
		if (processListTree.isDisposed())
			return;
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String DateToday = dateFormat.format(c.getTime());
		
		// In case date was changed we should clean the tree structure
		if (!currEnv.LastProcessHistoryBuildDate.isEmpty()) {
			// When the date has changed, everything is rebuilt. The empty dummy item added next is
			// turned into the placeholder by the check further down, and that in turn makes the
			// history runnable run.
			if (currEnv.LastProcessHistoryBuildDate.compareTo(DateToday) != 0)	{
				processListTree.removeAll();
				
				// Add the dummy text item
				new TreeItem(currEnv.mainLeftSide.itemProcessList, SWT.INHERIT_NONE);
			}
		}
		
		currEnv.LastProcessHistoryBuildDate = DateToday;

		// Calculate date and time from which all entries should be read (end of previous day)
		c.add(Calendar.DATE, -1);
		// Includes everything after the last moment of yesterday.
		String startFrom = dateFormat.format(c.getTime()) + "-23.59.59.999999";  

		// The first day of the week depends on the locale - save both first and last in variables
		int nFirstDayOfWeek = c.getFirstDayOfWeek();
		// Calendar numbers SUNDAY as 1 and SATURDAY as 7. A first day of MONDAY (2) gives SUNDAY
		// (1), and a first day of SUNDAY gives SATURDAY.
		int nLastDayOfWeek = nFirstDayOfWeek == Calendar.SUNDAY ? Calendar.SATURDAY : nFirstDayOfWeek - 1;

		// Indicates if at least one process item exists in the tree
		final boolean[] fHaveItems = new boolean[1];

		// Detect an indication that no (history) processes are available
		TreeItem NoProcessItem;
		// The placeholder is either an item already showing the "no process" text or the empty
		// dummy item. In both cases it must be the first child.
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
		
				
		// A string literal is interned, so this block and the one in the history runnable lock the
		// same object and never run at the same time.
		synchronized ("ProcessList refresh") {
			
			// First get all process entries for current day - they are shown on the top of the tree
			ArrayList<TreeItem> ActiveItems = new ArrayList<TreeItem>();
			// Starts with every top-level item. Items matched below are removed from this list,
			// and leaf items still left in it are disposed.
			ArrayList<TreeItem> ObsoleteItems = new ArrayList<TreeItem>(Arrays.asList(processListTree.getItems()));
			ArrayList<RepoProcessList> ProcessList = RepoProcessList.getFrom(currEnv.GroupId, startFrom);
		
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
					// Today's items come before the history groups, so the scan stops at the first
					// item that has children.
					for (TreeItem item : processListTree.getItems()) {

						if (item.getItemCount() > 0) {
							// Found a group item - this means process items only will follow (even active items)
							break;
						}
						else {
							RepoProcessList itemProcess = (RepoProcessList)item.getData("PROCESS");
							// A process item is identified by agent name, process name and start
							// time.
							if (itemProcess != null && itemProcess.m_szAgentName.equals(Process.m_szAgentName) &&
									itemProcess.m_szProcessName.equals(Process.m_szProcessName) &&
									itemProcess.m_szStartTime.equals(Process.m_szStartTime))	{
								
								// Process item already exists - update its image and text
								setTreeItemImageAndText(item, Process);
								// The selected item keeps its old data object. Only its image and
								// text are refreshed.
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
								break;
							}
						}
					}
					
					// No - so create a new process item
					if (!fGotIt) {
						// Index 0 keeps today's items above the history groups.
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
					// Items with children are history groups and are kept.
					if (item.getItemCount() == 0)
						item.dispose();
				}
			}
		
			// Processitem could be destroyed in the meanwhile
			if (processListTree.isDisposed())
				return;
			
			// Analyze if an active process is not visible anymore
			if (ActiveItems.size() > 0) {
				checkForOrphanedProcesses(ActiveItems);
			}
		}

		
		// Build up a method that can be used asynchronously
		final int nHistoryItemsStartIndex = processListTree.getItemCount();
		Runnable getHistoryEntries = new Runnable() {

			public void run() {

				synchronized ("ProcessList refresh") {

					// This time we fetch all historical entries from start of date until today (exclusive)
					Calendar c = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

					// Midnight of today, so history ends where the today query starts.
					String today = dateFormat.format(c.getTime()) + "-00.00.00.000000";
					ArrayList<RepoProcessList> ProcessList = RepoProcessList.getUntil(currEnv.GroupId, today);
					if (ProcessList == null || ProcessList.size() == 0) {
						// Adds the placeholder only if nothing is shown and no placeholder already
						// exists.
						if (!fHaveItems[0] && NoProcessItem == null) {
							TreeItem item = new TreeItem(processListTree, SWT.INHERIT_NONE, nHistoryItemsStartIndex);
							item.setText(currEnv.Lang.GetText("No process information available"));
							currEnv.mainRightSide.setImageToTreeItem(item, "running_16x16.png", currEnv.treeIconSize); 
						}
						// Once real items exist, the placeholder is removed.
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
						String processPartName = Process.m_szProcessName;
						// Connector names keep their colon. For other names only the part before
						// the first ':' is kept, so "Load:Part2" becomes "Load".
						if (processPartName.startsWith("Connector: "))
							processName = processPartName;
						else
							processName = processPartName.split(Pattern.quote(":"))[0];

						try {
							// Check if date changes - add a new level in that case
				
							String   endTime = TimeStamp.getLocalFromUTC(Process.m_szEndTime).substring(0,10);
							Date endDate = dateFormat.parse(endTime);

							c.setTime(endDate);
							c.set(Calendar.DAY_OF_YEAR, 1);
							// startOfYear starts as the current year, so entries from this year
							// get no year group. In the same way, entries from this month and this
							// week go directly into a day item at the top level.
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
								
								// Inserted at the index just after today's items. An older year
								// created earlier moves down below it.
								treeItemGroupYear = new TreeItem(processListTree, SWT.INHERIT_NONE, nHistoryItemsStartIndex);							
								
								treeItemActualGroup = treeItemGroupYear;
								startOfYear = dateFormat.format(c.getTime());
								treeItemGroupYear.setText(startOfYear.substring(0, 4));
								// Clearing the month forces a new month group under the new year,
								// even if the month number repeats.
								startOfMonth = "";									
								treeItemGroupYear.setData("TODATE", startOfYear.substring(0, 4) + "-12-31-23.59.59.999999");
							}
							
							// Set on every pass. The value is the same for all entries of the
							// group.
							treeItemGroupYear.setData("FROMDATE", startOfYear + "-00.00.00.000000");
							
							c.setTime(endDate);
							c.set(Calendar.DATE, 1);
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
								
								// A month is nested under a year only when a year group was
								// created, that is, for earlier years.
								if (treeItemGroupYear == processListTree)
									treeItemGroupMonth = new TreeItem(processListTree, SWT.INHERIT_NONE, nHistoryItemsStartIndex);
								else
									treeItemGroupMonth = new TreeItem(treeItemGroupYear, SWT.INHERIT_NONE, 0);
								
								treeItemActualGroup = treeItemGroupMonth;									
								startOfMonth = dateFormat.format(c.getTime());
								treeItemGroupMonth.setText(startOfMonth.substring(0,4) + " - " + currEnv.Lang.GetMonth(c.get(Calendar.MONTH))) ;
								// Forces a new week group inside the new month.
								startOfWeek = "";
								
								// Get last day of month
								int [] nDaysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
								int nMonth = c.get(Calendar.MONTH);
								int nLastDayOfMonth = nDaysInMonth[nMonth];
								
								if (nMonth == Calendar.FEBRUARY) {
									int nYear = c.get(Calendar.YEAR);
									// 1996 gives February 29 and 1900 gives 28.
									if ((nYear % 4) == 0 && (nYear % 100) != 0)
										nLastDayOfMonth++;
								}
									
								c.set(Calendar.DATE, nLastDayOfMonth);
								String endOfMonth = dateFormat.format(c.getTime());
								treeItemGroupMonth.setData("TODATE", endOfMonth + "-23.59.59.999999");
							}

							treeItemGroupMonth.setData("FROMDATE", startOfMonth + "-00.00.00.000000");
							
							c.setTime(endDate);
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
								// Setting DAY_OF_WEEK stays inside the week defined by the first
								// day of the week. With Monday first, SUNDAY therefore gives the
								// Sunday after startOfWeek.
								c.set(Calendar.DAY_OF_WEEK, nLastDayOfWeek);
								String endOfWeek = dateFormat.format(c.getTime());
								
								treeItemGroupWeek.setText(startOfWeek + " - " + endOfWeek);
								// Forces a new day item inside the new week.
								lastDay = "";
								
								treeItemGroupWeek.setData("TODATE", endOfWeek + "-23.59.59.999999");
							}

							treeItemGroupWeek.setData("FROMDATE", startOfWeek + "-00.00.00.000000");
							
							c.setTime(endDate);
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
								
								if (treeItemGroupWeek == processListTree)
									treeItemLastDay = new TreeItem(processListTree, SWT.INHERIT_NONE, nHistoryItemsStartIndex);
								else
									treeItemLastDay = new TreeItem(treeItemGroupWeek, SWT.INHERIT_NONE, 0);
								
								treeItemActualGroup = treeItemLastDay;									
								lastDay = dateFormat.format(c.getTime());
								
								treeItemLastDay.setText(lastDay);
								
								treeItemLastDay.setData("TODATE", lastDay + "-23.59.59.999999");
							}
							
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

						// Index 0 puts later end times first within the group.
						TreeItem item = new TreeItem(treeItemActualGroup, SWT.INHERIT_NONE, 0);
						fHaveItems[0] = true;
						
						if (Process.m_szEndTime.startsWith("9"))
							currEnv.mainRightSide.setImageToTreeItem(item, "running_16x16.png", currEnv.treeIconSize);
						else if (Process.m_szOPSysReturnCode.equals("00000000"))
							currEnv.mainRightSide.setImageToTreeItem(item, "successfull_16x16.png", currEnv.treeIconSize);
						else if (Process.m_szOPSysReturnCode.equals("00000004"))
							currEnv.mainRightSide.setImageToTreeItem(item, "warning_16x16.png", currEnv.treeIconSize);
						else
							currEnv.mainRightSide.setImageToTreeItem(item, "error_16x16.png", currEnv.treeIconSize);
						
						item.setData("PROCESS", Process);
						// Characters 11 to 18 of "yyyy-MM-dd-14.05.09.123456" give "14.05.09",
						// which is shown as "14:05:09".
						String TrimmedEndTime = TimeStamp.getLocalFromUTC(Process.m_szEndTime).substring(11, 19);
						item.setText(processName + " (" + TrimmedEndTime.replace(".", ":") + ")");
					}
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

		// History is only built when the first child is the placeholder or the empty dummy item.
		// This holds on first build and after a date change, not on every refresh.
		if (NoProcessItem != null)
			currEnv.mainDisplay.asyncExec(getHistoryEntries);
	}
}
