package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/***********************************************************************

This class includes all methods of a repository navigator.

 ***********************************************************************/

public class RepoNavigator {

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	private class ComboCounterClass {
		String Id = "";
		CCombo combo = null;
		int selected = 0;
		String[] itemInitials = null;
		int[] counters = null;
	}

/**
 * Show selected repository content
 * @param showView
 * @param ProcessDefs
 */
	private void showResultProcesseDefs(final Composite showView, ArrayList<RepoProcessDef> ProcessDefs) {
		
		Composite resultView = (Composite) rightSide.getControl(showView, "RESULTVIEW");

		String szShowProcessType = null;
		Table tableProcessDefs = rightSide.MakeTable(resultView,
				SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL,
				new String[] { currEnv.Lang.GetText("Process"), currEnv.Lang.GetText("Processing type") }, 1, "RESULT");
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "PROCESS");
		ComboCounters.addAll(initComboCounters(showView, "DATA_"));
		ComboCounters.addAll(initComboCounters(showView, "CONTROL_"));

		for (RepoProcessDef ProcessDef : ProcessDefs) {
			// The "" default keeps the string switch from receiving null. A missing or unknown
			// Input_Type falls into "Others".
			switch(ProcessDef.m_Properties.getProperty("Input_Type", "")) {
				case "CDC_LOG":
					szShowProcessType = currEnv.Lang.GetText("Archived Logs");
					break;
				case "CDC_NRT":
					szShowProcessType = currEnv.Lang.GetText("Active Logs/Realtime CDC");
					break;
				case "BULK_TRANSFER":
				case "BATCH_COMPARE":
					szShowProcessType = currEnv.Lang.GetText("Bulk Transfer and Batch Compare");
					break;
				case "CONTROL":
					szShowProcessType = currEnv.Lang.GetText("Control processes");
					break;
				default:
					szShowProcessType = currEnv.Lang.GetText("Others");
					break;
			}
			String szFullProcess[] = new String[] { ProcessDef.m_szProcessName, szShowProcessType };
			TableItem item = rightSide.MakeTableItem(tableProcessDefs, 0, szFullProcess);
			// The context menu and the double-click handler read the process definition back from
			// the item data.
			item.setData(ProcessDef);

			// Validity is checked by plain string comparison, so the timestamp strings must sort
			// in time order. An entry is dimmed when Valid From is after now or Valid Until is
			// before now.
			if (ProcessDef.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) > 0
					|| ProcessDef.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) < 0) {
				item.setForeground(currEnv.colorDisabledText); // Future and
																// expired
																// entries are
																// shown in the
																// disabled color
			}
			increaseComboCountersProcessDef(ComboCounters, ProcessDef);
		}
		int w = resultView.getSize().x;
		rightSide.sizeTable(tableProcessDefs, w); // Make table fit to views
													// size

		setComboCounters(ComboCounters);

		// Add selection entry for pre-selected values
		if (getSelectionFrom(szProcessTypes, trimCounter(rightSide.getContentOfControl(showView, "PROCESS_TYPE"))) != 5) {
			((CCombo) rightSide.getControl(showView, "PROCESS_TYPE")).add(currEnv.Lang.GetText("Control processes"));
		}
		
		// Use highlighted name
		addTableTextHilight(tableProcessDefs, null, 0, rightSide.getContentOfControl(showView, "PROCESS_NAME"));

		addProcessDefMenu(tableProcessDefs);
	}


/**
 * Increase all combo box selections with given process properties
 * @param ComboCounters
 * @param ProcessDef
 */
	private void increaseComboCountersProcessDef(ArrayList<ComboCounterClass> ComboCounters, RepoProcessDef ProcessDef) {
		// PROCESS_TYPE index 0 is counted for every process except CONTROL. The indexes are: 1
		// bulk/batch, 2 CDC_LOG, 3 CDC_NRT, 4 others, 5 control.
		String InputType = ProcessDef.m_Properties.getProperty("Input_Type", "");
		switch (InputType) {
		case "CDC_LOG":
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 2);
			break;
		case "CDC_NRT":
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 3);
			break;

		case "BULK_TRANSFER":
		case "BATCH_COMPARE":
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 1);
			break;

		case "CONTROL":
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 5);
			break;

		default:
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 4);
			break;
		}

		// Control processes count only their start agent. All other types count source, staging
		// and apply agents, and exits and state file as 1 for yes and 2 for no.
		switch (InputType) {
		case "CONTROL":
			increaseComboCounter(ComboCounters, "CONTROL_STARTAGENT",
					ProcessDef.m_Properties.getProperty("Start_Process_On", ""));
			break;

		default:
			increaseComboCounter(ComboCounters, "DATA_SOURCEAGENT",
					ProcessDef.m_Properties.getProperty("Process_Input_On", ""));
			increaseComboCounter(ComboCounters, "DATA_STAGINGAGENT",
					ProcessDef.m_Properties.getProperty("Process_Staging_On", ""));
			increaseComboCounter(ComboCounters, "DATA_APPLYAGENT",
					ProcessDef.m_Properties.getProperty("Process_Apply_On", ""));
			increaseComboCounter(ComboCounters, "DATA_EXITS", (checkProcessExits(ProcessDef) ? 1 : 2));
			increaseComboCounter(ComboCounters, "DATA_SAVEFILE", (checkProcessStateFile(ProcessDef) ? 1 : 2));
			break;
		}

		// This is the exact complement of the dimming test in the table: 1 means valid now, 2
		// means future or expired.
		if (ProcessDef.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0
				&& ProcessDef.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0) {
			increaseComboCounter(ComboCounters, "PROCESS_VALID", 1);
		} else {
			increaseComboCounter(ComboCounters, "PROCESS_VALID", 2);
		}

		increaseComboCounter(ComboCounters, "PROCESS_TRACING", (checkProcessTracing(ProcessDef) ? 1 : 2));
	}

/**
 * Show context menu for table entries
 */
	private void addProcessDefMenu(final Table tableProcessDefs) {
		// The menu is rebuilt on each request. It is dropped again when hidden, so an empty
		// selection shows no menu at all.
		addTableMenu(tableProcessDefs, -1, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem[] selection = tableProcessDefs.getSelection();
				if (selection == null || selection.length == 0) {
					return;
				}
				Menu contextMenu = new Menu(tableProcessDefs);
				tableProcessDefs.setMenu(contextMenu);
				contextMenu.addMenuListener(new MenuListener() {
					public void menuHidden(MenuEvent e) {
						tableProcessDefs.setMenu(null);
					}

					public void menuShown(MenuEvent event) {
					}
				});

				SelectionAdapter menuHandler = new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						MenuItem menuItem = (MenuItem) event.widget;
						String action = (String) menuItem.getData();
						if (action == null) {
							return;
						}
						String newValue = menuItem.getText();
						switch (action) {
						case "VALIDFROM":
						case "VALIDUNTIL":
							// The "Define timestamp..." entry opens a chooser on a temporary Text
							// prefilled with now. The chosen text becomes the new value. Other
							// entries use their own label as the value.
							if (newValue.startsWith(currEnv.Lang.GetText("Define timestamp"))) {
								Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
								workTST.setText(TimeStamp.getNowUTC());
								currEnv.mainRightSide.chooseTst(workTST, true);
								newValue = workTST.getText();
								workTST.dispose();
							}
							break;
						// Editing reuses the double-click handler by sending a synthetic
						// double-click on the first selected row at its column 0 position.
						case "DIALOG":
							Event editEvent = new Event();
							editEvent.item = selection[0];
							editEvent.x = selection[0].getBounds(0).x;
							editEvent.y = selection[0].getBounds(0).y;
							tableProcessDefs.notifyListeners(SWT.MouseDoubleClick, editEvent);
							return;
						case "CONTROL_STARTAGENT":
						case "DATA_SOURCEAGENT":
						case "DATA_STAGINGAGENT":
						case "DATA_APPLYAGENT":
							break;
						default:
							return;
						}
						for (TableItem tableItem : selection) {
							RepoProcessDef ProcessDef = (RepoProcessDef) tableItem.getData();
							// The clone keeps the old state for change(). A nonzero return code
							// puts the clone back as item data and stops the loop. Rows already
							// changed before it keep their new values.
							RepoProcessDef OriginalProcessDef = ProcessDef.clone();
							switch (action) {
							case "VALIDFROM":
								ProcessDef.m_szValidFrom = newValue;
								break;
							case "VALIDUNTIL":
								ProcessDef.m_szValidUntil = newValue;
								break;
							case "CONTROL_STARTAGENT":
								ProcessDef.m_Properties.setProperty("Start_Process_On", menuItem.getText());
								break;
							case "DATA_SOURCEAGENT":
								// Choosing a source agent also sets Start_Process_On to the same
								// agent.
								ProcessDef.m_Properties.setProperty("Start_Process_On", menuItem.getText());
								ProcessDef.m_Properties.setProperty("Process_Input_On", menuItem.getText());
								break;
							case "DATA_STAGINGAGENT":
								ProcessDef.m_Properties.setProperty("Process_Staging_On", menuItem.getText());
								break;
							case "DATA_APPLYAGENT":
								ProcessDef.m_Properties.setProperty("Process_Apply_On", menuItem.getText());
								break;
							}
							if (RepoProcessDef.change(OriginalProcessDef, ProcessDef, false, true).m_nRc != 0) {
								tableItem.setData(OriginalProcessDef);
								break;
							}
						}
						return;
					}
				};

				// The dialog entry is offered only for a single selected row.
				if (selection.length == 1) {
					MenuItem item = new MenuItem(contextMenu, SWT.PUSH);
					item.setText(currEnv.Lang.GetText("Edit properties of process"));
					item.setData("DIALOG");
					item.addSelectionListener(menuHandler);
					new MenuItem(contextMenu, SWT.SEPARATOR);
				}

				// Any CONTROL row disables the three data-agent menus. Any other type, unknown
				// ones included, disables the start-agent menu. A mixed selection therefore
				// disables all four, while the validity menus stay enabled.
				boolean bAllDataProcesses = true;
				boolean bAllControlProcesses = true;
				for (TableItem tableItem : selection) {
					RepoProcessDef ProcessDef = (RepoProcessDef) tableItem.getData();
					switch (ProcessDef.m_Properties.getProperty("Input_Type", "")) {
					case "CONTROL":
						bAllDataProcesses = false;
						break;
					case "CDC_LOG":
					case "CDC_NRT":
					case "BULK_TRANSFER":
					case "BATCH_COMPARE":
						bAllControlProcesses = false;
						break;
					default:
						bAllControlProcesses = false;
						break;
					}
				}

				MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Valid From")));
				addMultiStringItems(item, "VALIDFROM", menuHandler, new String[] {
						Dashboard.ValidFrom, currEnv.Lang.GetText("Define timestamp") + "..." });

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(
						currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Valid Until")));
				addMultiStringItems(item, "VALIDUNTIL", menuHandler,
						new String[] { Dashboard.ValidUntil, currEnv.Lang.GetText("Define timestamp") + "..." });

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(
						currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Source agent")));
				addAgentNameMenuItems(item, "DATA_SOURCEAGENT", menuHandler);
				item.setEnabled(bAllDataProcesses);

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to",
						currEnv.Lang.GetText("Processing agent")));
				addAgentNameMenuItems(item, "DATA_STAGINGAGENT", menuHandler);
				item.setEnabled(bAllDataProcesses);

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Apply agent")));
				addAgentNameMenuItems(item, "DATA_APPLYAGENT", menuHandler);
				item.setEnabled(bAllDataProcesses);

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(
						currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Start agent")));
				addAgentNameMenuItems(item, "CONTROL_STARTAGENT", menuHandler);
				item.setEnabled(bAllControlProcesses);
			}
		});
		
		// A double-click opens the definition dialog for the row's stored process definition.
		rightSide.addTableDblClickEvent(tableProcessDefs, -1 , new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem tableItem = (TableItem) event.item;
				RepoProcessDef ProcessDef = (RepoProcessDef) tableItem.getData();
				new ProcessDefItems().showProcessDefinitionDialog(ProcessDef);
			}
		});
	}
	
/**
 * Highlight special content in table
 * @param table - table to be changed
 * @param item - item to be changed, null for whole table
 * @param colNo - number of table column
 * @param text - String containing text
 */
	private void addTableTextHilight(Table table,TableItem item, int colNo, String text) {
		// Without dot splitting, the whole cell text is the center part, and left and right stay
		// empty.
		addTableTextHilight(table, item, colNo, false, "", text, "");
	}

/**
 * Highlight special content in table
 * @param table - table to be changed
 * @param item - item to be changed, null for whole table
 * @param colNo - number of table column
 * @param leftText - String containing text for outside dot-parts left
 * @param centerText - String containing text inside (hilited)
 * @param rightText - String containing text for outside dot-parts right
 */
	private void addTableTextHilight(Table table,TableItem item, int colNo, String leftText, String centerText, String rightText) {
		addTableTextHilight(table, item, colNo, true, leftText, centerText, rightText);
	}

/**
 * Highlight special content in table
 * @param table - table to be changed
 * @param item - item to be changed, null for whole table
 * @param colNo - number of table column
 * @param bUseParts - split the cell text at the first and last dot
 * @param leftText - String containing text for outside dot-parts left
 * @param centerText - String containing text inside (hilited)
 * @param rightText - String containing text outside dot-parts right
 */
	private void addTableTextHilight(Table table, TableItem item, int colNo, boolean bUseParts, String leftText, String centerText, String rightText) {
		// If all three texts are blank after trimming, no paint listeners are added.
		final String hilightTextLeft = leftText.trim();
		final String hilightTextCenter = centerText.trim();
		final String hilightTextRight = rightText.trim();
		if (hilightTextLeft.isEmpty() && hilightTextCenter.isEmpty() && hilightTextRight.isEmpty()) {
			return;
		}
		table.addListener(SWT.PaintItem, new Listener() {
			GC gc;
			Font origFont;
			Font boldFont;
			int currentX;
			int currentY;

			@Override
			public void handleEvent(Event event) {
				// Paint only the requested column, and only the given item when one is passed.
				if ((item != null && item != (TableItem) event.item) || event.index != colNo) {
					return;
				}
				TableItem item = (TableItem) event.item;
				if (item == null) {
					return;
				}
				String itemText = item.getText(colNo);
				// contains("") is true, so an empty search text makes this true for every cell.
				// With the single-text overload every cell in the column is therefore drawn here.
				if (itemText.contains(hilightTextLeft) || itemText.contains(hilightTextCenter) || itemText.contains(hilightTextRight)) {
					gc = event.gc;
					origFont = gc.getFont();
					FontData[] fontDatas = origFont.getFontData();
					for (FontData fd : fontDatas) {
						fd.setStyle(SWT.BOLD);
					}
					// A bold font is created on each paint and disposed at the end of the same
					// paint.
					boldFont = new Font(event.display, fontDatas);
					currentX = event.x;
					currentY = event.y;

					String leftPart = "";
					String centerPart = "";
					String rightPart = "";

					// For "a.b.c": left "a", right ".c", center ".b". For "a.b": left "a", right
					// ".b", center "". Without a dot, all text is center.
					if (bUseParts) {
						if (itemText.indexOf('.') > -1) {
							leftPart = itemText.substring(0, itemText.indexOf('.'));
							itemText = itemText.substring(itemText.indexOf('.'));
						}
						if (itemText.lastIndexOf('.') > -1) {
							rightPart = itemText.substring(itemText.lastIndexOf('.'));
							itemText = itemText.substring(0, itemText.lastIndexOf('.'));
						}
					}
					centerPart = itemText;

					if (leftPart.isEmpty() || hilightTextLeft.isEmpty() || !leftPart.contains(hilightTextLeft)) {
						drawText(leftPart, origFont);
					} else {
						highlightText(leftPart, hilightTextLeft);
					}
					if (centerPart.isEmpty() || hilightTextCenter.isEmpty() || !centerPart.contains(hilightTextCenter)) {
						drawText(centerPart, origFont);
					} else {
						highlightText(centerPart, hilightTextCenter);
					}
					if (rightPart.isEmpty() || hilightTextRight.isEmpty() || !rightPart.contains(hilightTextRight)) {
						drawText(rightPart, origFont);
					} else {
						highlightText(rightPart, hilightTextRight);
					}
					boldFont.dispose();
				}
			}

			// The hilight text must be non-empty, otherwise indexOf returns 0 forever. The callers
			// check for that before calling.
			private void highlightText(String text, String hilight) {
				int partStart = text.indexOf(hilight);
				while (partStart > -1) {
					String thisPart = text.substring(0, partStart);
					drawText(thisPart, origFont);
					drawText(hilight, boldFont);
					text = text.substring(partStart + hilight.length());
					partStart = text.indexOf(hilight);
				}
				drawText(text, origFont);
			}

			private void drawText(String text, Font font) {
				if (!text.isEmpty()) {
					gc.setFont(font);
					gc.drawText(text, currentX, currentY);
					// currentX advances by the width in the font just set, so the parts are drawn
					// side by side.
					currentX += gc.stringExtent(text).x;
				}
			}
		});

		// Clearing FOREGROUND stops the native text from being drawn under the custom text. This
		// happens only when the cell contains the left text, which is every cell when the left
		// text is empty.
		table.addListener(SWT.EraseItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if ((item != null && item != (TableItem) event.item) || event.index != colNo) {
					return;
				}
				TableItem item = (TableItem) event.item;
				String itemText = item.getText(colNo);
				if (itemText.contains(hilightTextLeft)) {
					event.detail &= ~SWT.FOREGROUND;
					return;
				}
			}
		});
	}
}
