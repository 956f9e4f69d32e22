package org.fenrelia;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.IAxisSet;
import org.swtchart.IAxisTick;
import org.swtchart.ILegend;
import org.swtchart.ILineSeries;
import org.swtchart.ISeries;
import org.swtchart.ISeriesLabel;
import org.swtchart.ISeriesSet;
import org.swtchart.LineStyle;
import org.swtchart.Range;

/**
 * Builds one monitor chart and its right-click options menu, both chosen by m_szName. Any change
 * of a check item rebuilds the chart, and the selection is saved in the settings under
 * "MonitorDisplay_" plus the name.
 */
public class MonitorDisplay
{
	String m_szName;
	MonitorEntry m_MonitorEntry;
	RightSide m_rightSide;
	Chart m_Chart;
	Menu m_MenuDisplayOptions;
	boolean m_bHighlight;
	int m_nHighlightX;
	int m_nHighlightY;
	Color m_colorHighlight;
	/**
	 * This is the value of the point nearest the pointer, shown in the tooltip.
	 */
	double m_dbHighlightValue;
	/**
	 * These hold the data coordinates of the left-button press that starts a zoom drag. A value of
	 * 0 means no drag.
	 */
	double m_RangeX;
	double m_RangeY;
	/**
	 * These hold the pixel corners of the drag rectangle. A start of 0 means no drag is in
	 * progress.
	 */
	int m_RectStartX;
	int m_RectStartY;
	int m_RectEndX;
	int m_RectEndY;

	final Color RED                 = SWTResourceManager.getColor(new RGB(255,  0,  0));
	final Color GREEN               = SWTResourceManager.getColor(new RGB( 48,198,  4));
	final Color BLUE                = SWTResourceManager.getColor(new RGB(  0,  0,255));
	final Color YELLOW              = SWTResourceManager.getColor(new RGB(228,228, 64));
	final Color PURPLE              = SWTResourceManager.getColor(new RGB(140, 20,240));
	final Color ORANGE              = SWTResourceManager.getColor(new RGB(246,154, 32));
	final Color ROSA                = SWTResourceManager.getColor(new RGB(249,115,225));
	final Color CYAN                = SWTResourceManager.getColor(new RGB( 72,164,255));
	final Color BROWN               = SWTResourceManager.getColor(new RGB(160,120,  5));
	final Color DARKGREEN           = SWTResourceManager.getColor(new RGB( 50,120, 50));
	final Color BLACK               = SWTResourceManager.getColor(new RGB(  0,  0,  0));
	final Color WHITE               = SWTResourceManager.getColor(new RGB(255,255,255));
	final Color LIGHT_GRAY          = SWTResourceManager.getColor(new RGB(192,192,192));

	/**
	 * These are the display action ids, stored as "DisplayAction". They are kept apart from the
	 * category keys of the check items.
	 */
	final int PAGE_UP               = 10001;
	final int PAGE_DOWN             = 10002;
	final int CURSOR_RIGHT          = 10003;
	final int CURSOR_LEFT           = 10004;
	final int CURSOR_UP             = 10005;
	final int CURSOR_DOWN           = 10006;
	final int POS1                  = 10007;

	final ArrayList<Color> LineColors = new ArrayList<Color>();

	// Definition of environment
	private Environment currEnv = Dashboard.getEnvironment();

	MonitorDisplay(String szName, MonitorEntry entry, Chart chart, RightSide rightSide, Composite compDisplay, GridData gdChart)
	{
		m_szName = szName;
		m_MonitorEntry = entry;
		m_rightSide = rightSide;
		m_Chart = chart;
		m_bHighlight = false;
		m_RangeX = 0;
		m_RangeY = 0;
		m_RectStartX = 0;
		m_RectStartY = 0;
		m_RectEndX = 0;
		m_RectEndY = 0;

		// Charts pick colors by index, e.g. nEntry * 4 + 3, so this order decides which color each
		// series gets. The list has 12 colors, indexes 0 to 11, which covers three entries at four
		// colors each.
		LineColors.add(RED);
		LineColors.add(BLUE);
		LineColors.add(GREEN);
		LineColors.add(CYAN);
		LineColors.add(PURPLE);
		LineColors.add(DARKGREEN);
		LineColors.add(ORANGE);
		LineColors.add(BROWN);
		LineColors.add(YELLOW);
		LineColors.add(BLACK);
		LineColors.add(ROSA);
		LineColors.add(WHITE);
	}

	/****************************************************************************/
	/* OptionIsActivated                                                        */
	/****************************************************************************/
	boolean OptionIsActivated(String szOptionArray, int nOption)
	{
		// Commas on both sides make the match exact, so option 600 is not found inside
		// ",6001,6002,". An empty option list matches nothing.
		String szHayStack = "," + szOptionArray + ",";
		String szNeedle = "," + nOption + ",";
		return (szHayStack.contains(szNeedle));
	}

	/****************************************************************************/
	/* createDisplayOptionsMenu                                                 */
	/****************************************************************************/
	void createDisplayOptionsMenu(Chart control)
	{
		// Any change of a check item rebuilds the whole chart from fresh monitor data.
		SelectionAdapter menuHandler = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				createChart();
			}
		};
		// This is the stored selection for this chart name, written back by createChart.
		String szDefaultValues = "";
		String szKey = "MonitorDisplay_" + m_szName;
		if ((currEnv.Settings != null) && (!currEnv.Settings.isEmpty()) && (currEnv.Settings.containsKey(szKey)))
			szDefaultValues = currEnv.Settings.getProperty(szKey);
		if (m_szName.equals("MONITORING_TIMES"))
		{
			// These defaults apply when no settings are stored. 50001 to 50003 select all three
			// process steps.
			if (szDefaultValues.isEmpty())
			{
				szDefaultValues = "50010,6001,6002,6003";
				szDefaultValues += "," + "50001,50002,50003";
			}
			m_MenuDisplayOptions = new Menu(control);
			createMenuDisplayProcessSteps(menuHandler, szDefaultValues);
			// Each leaf passes its key and the default list, and the item is checked when its key
			// appears in that list.
			Menu nodeObjects = createMenuItemNode(m_MenuDisplayOptions, "Displayed objects");
			Menu node = createMenuItemNode(nodeObjects, "Common");
			createMenuItem(node, "Processing time", "Processing$NL$time", 50010, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Source");
			createMenuItem(node, "waiting for", "Waiting for$NL$source", 6001, szDefaultValues, menuHandler);
			createMenuItem(node, "reading", "Reading$NL$source", 6002, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Target");
			createMenuItem(node, "writing", "Writing$NL$target", 6003, szDefaultValues, menuHandler);
			createMenuItem(node, "waiting for", "Waiting for$NL$target", 6004, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Repository");
			createMenuItem(node, "reading structures", "Reading structures$NL$from repository", 6005, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Internal");
			createMenuItem(node, "Normalizing input data", "Normalizing$NL$input data", 6008, szDefaultValues, menuHandler);
			createMenuItem(node, "Processing exits", "Processing$NL$exits", 6015, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Compression/Decompression");
			createMenuItem(node, "Compressing internal data", "Compressing$NL$internal data", 6010, szDefaultValues, menuHandler);
			createMenuItem(node, "Decompressing internal data", "Decompressing$NL$internal data", 6011, szDefaultValues, menuHandler);
			createMenuItem(node, "Decompressing external data", "Decompressing$NL$external data", 6012, szDefaultValues, menuHandler);
			// Every chart gets the display modification menu last.
			createMenuDisplayModification();
		}
		else if (m_szName.startsWith("DATA_THROUGHPUT"))
		{
			if (szDefaultValues.isEmpty())
			{
				szDefaultValues = "2002,2022";
				szDefaultValues += "," + "50001,50002,50003";
			}
			m_MenuDisplayOptions = new Menu(control);
			createMenuDisplayProcessSteps(menuHandler, szDefaultValues);
			Menu nodeObjects = createMenuItemNode(m_MenuDisplayOptions, "Displayed objects");
			Menu node = createMenuItemNode(nodeObjects, "Input");
			createMenuItem(node, "Control records", "Input$NL$control records", 2000, szDefaultValues, menuHandler);
			createMenuItem(node, "Data_blocks", "Input$NL$data blocks", 2001, szDefaultValues, menuHandler);
			createMenuItem(node, "Data records", "Input$NL$data records", 2002, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Output");
			createMenuItem(node, "Control records", "Output$NL$control records", 2020, szDefaultValues, menuHandler);
			createMenuItem(node, "Data_blocks", "Output$NL$data blocks", 2021, szDefaultValues, menuHandler);
			createMenuItem(node, "Data records", "Output$NL$data records", 2022, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Affected records");
			createMenuItem(node, "of inserts", "Aff. records$NL$of inserts", 2023, szDefaultValues, menuHandler);
			createMenuItem(node, "of updates", "Aff. records$NL$of updates", 2024, szDefaultValues, menuHandler);
			createMenuItem(node, "of deletes", "Aff. records$NL$of deletes", 2025, szDefaultValues, menuHandler);
			createMenuDisplayModification();
		}
		else if (m_szName.equals("BYTES_THROUGHPUT"))
		{
			if (szDefaultValues.isEmpty())
			{
				szDefaultValues = "3000,3002";
				szDefaultValues += "," + "50001,50002,50003";
			}
			m_MenuDisplayOptions = new Menu(control);
			createMenuDisplayProcessSteps(menuHandler, szDefaultValues);
			Menu nodeObjects = createMenuItemNode(m_MenuDisplayOptions, "Displayed objects");
			Menu node = createMenuItemNode(nodeObjects, "TCP/IP sender");
			createMenuItem(node, "bytes sent", "Bytes sent$NL$as TCP/IP sender", 3000, szDefaultValues, menuHandler);
			createMenuItem(node, "bytes received", "Bytes received$NL$as TCP/IP sender", 3001, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "TCP/IP receiver");
			createMenuItem(node, "bytes sent", "Bytes sent$NL$as TCP/IP receiver", 3002, szDefaultValues, menuHandler);
			createMenuItem(node, "bytes received", "Bytes received$NL$as TCP/IP receiver", 3003, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Compression");
			createMenuItem(node, "input bytes", "Compression$NL$bytes for input", 3004, szDefaultValues, menuHandler);
			createMenuItem(node, "output bytes", "Compression$NL$bytes for output", 3005, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Decompression");
			createMenuItem(node, "input bytes", "Decompression$NL$bytes for input", 3006, szDefaultValues, menuHandler);
			createMenuItem(node, "output bytes", "Decompression$NL$bytes for output", 3007, szDefaultValues, menuHandler);
			createMenuDisplayModification();
		}
		else if (m_szName.equals("NETWORK_THROUGHPUT"))
		{
			if (szDefaultValues.isEmpty())
			{
				szDefaultValues = "3000,3001,3002,3003";
				szDefaultValues += "," + "50001,50002,50003";
			}
			m_MenuDisplayOptions = new Menu(control);
			createMenuDisplayProcessSteps(menuHandler, szDefaultValues);
			Menu nodeObjects = createMenuItemNode(m_MenuDisplayOptions, "Displayed objects");
			Menu node = createMenuItemNode(nodeObjects, "TCP/IP sender");
			createMenuItem(node, "bytes sent", "Bytes sent$NL$as TCP/IP sender", 3000, szDefaultValues, menuHandler);
			createMenuItem(node, "bytes received", "Bytes received$NL$as TCP/IP sender", 3001, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "TCP/IP receiver");
			createMenuItem(node, "bytes sent", "Bytes sent$NL$as TCP/IP receiver", 3002, szDefaultValues, menuHandler);
			createMenuItem(node, "bytes received", "Bytes received$NL$as TCP/IP receiver", 3003, szDefaultValues, menuHandler);
			createMenuDisplayModification();
		}
		else if (m_szName.equals("DATABASE_SHARES"))
		{
			if (szDefaultValues.isEmpty())
			{
				szDefaultValues = "6001,6002,6003,6004";
				szDefaultValues += "," + "50001,50002,50003";
			}
			m_MenuDisplayOptions = new Menu(control);
			createMenuDisplayProcessSteps(menuHandler, szDefaultValues);
			Menu nodeObjects = createMenuItemNode(m_MenuDisplayOptions, "Displayed objects");
			Menu node = createMenuItemNode(nodeObjects, "Source");
			createMenuItem(node, "waiting for", "Waiting for$NL$source", 6001, szDefaultValues, menuHandler);
			createMenuItem(node, "reading", "Reading$NL$source", 6002, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Target");
			createMenuItem(node, "writing", "Writing$NL$target", 6003, szDefaultValues, menuHandler);
			createMenuItem(node, "waiting for", "Waiting for$NL$target", 6004, szDefaultValues, menuHandler);
			createMenuDisplayModification();
		}
		else if (m_szName.startsWith("RECORD_PROCESSING"))
		{
			if (szDefaultValues.isEmpty())
			{
				szDefaultValues = "2002,2022";
				szDefaultValues += "," + "50001,50002,50003";
			}
			m_MenuDisplayOptions = new Menu(control);
			createMenuDisplayProcessSteps(menuHandler, szDefaultValues);
			Menu nodeObjects = createMenuItemNode(m_MenuDisplayOptions, "Displayed objects");
			Menu node = createMenuItemNode(nodeObjects, "Input");
			createMenuItem(node, "Control records", "Input$NL$control records", 2000, szDefaultValues, menuHandler);
			createMenuItem(node, "Data records", "Input$NL$data records", 2002, szDefaultValues, menuHandler);
			node = createMenuItemNode(nodeObjects, "Output");
			createMenuItem(node, "Control records", "Output$NL$control records", 2020, szDefaultValues, menuHandler);
			createMenuItem(node, "Data records", "Output$NL$data records", 2022, szDefaultValues, menuHandler);
			createMenuDisplayModification();
		}
		else if (m_szName.startsWith("AFFECTED_RECORDS"))
		{
			if (szDefaultValues.isEmpty())
			{
				szDefaultValues = "2023,2024,2025,2026";
				szDefaultValues += "," + "50001,50002,50003";
			}
			m_MenuDisplayOptions = new Menu(control);
			createMenuDisplayProcessSteps(menuHandler, szDefaultValues);
			Menu nodeObjects = createMenuItemNode(m_MenuDisplayOptions, "Displayed objects");
			Menu node = createMenuItemNode(nodeObjects, "Affected records");
			createMenuItem(node, "of inserts", "Affected records$NL$of inserts", 2023, szDefaultValues, menuHandler);
			createMenuItem(node, "of updates", "Affected records$NL$of updates", 2024, szDefaultValues, menuHandler);
			createMenuItem(node, "of deletes", "Affected records$NL$of deletes", 2025, szDefaultValues, menuHandler);
			createMenuItem(node, "of delete all", "Affected records$NL$of delete all", 2026, szDefaultValues, menuHandler);
			createMenuDisplayModification();
		}
		else if (m_szName.equals("NRT_GAPS"))
		{
			if (szDefaultValues.isEmpty())
			{
				szDefaultValues = "6016,6017";
				szDefaultValues += "," + "50001,50002,50003";
			}
			m_MenuDisplayOptions = new Menu(control);
			createMenuDisplayProcessSteps(menuHandler, szDefaultValues);
			Menu nodeObjects = createMenuItemNode(m_MenuDisplayOptions, "Displayed objects");
			Menu node = createMenuItemNode(nodeObjects, "NRT gaps");
			createMenuItem(node, "Last", "Last near-real-time gap", 6016, szDefaultValues, menuHandler);
			createMenuItem(node, "Max", "Max. near-real-time gap", 6017, szDefaultValues, menuHandler);
			createMenuDisplayModification();
		}
		else if (m_szName.equals("NRT_GAPS_COMPLETE_PROCESS"))
		{
			// The default list here has no process step keys, because the Applying item is checked
			// directly.
			if (szDefaultValues.isEmpty())
			{
				szDefaultValues = "6016,6017";
			}
			m_MenuDisplayOptions = new Menu(control);
			Menu nodeProcessSteps = createMenuItemNode(m_MenuDisplayOptions, "Displayed process steps");
			// The Applying step is forced on and cannot be unchecked, because this chart uses only
			// Applying jobs. getParticipationEntries reads its selection through key 50003.
			MenuItem item = createMenuItem(nodeProcessSteps, "Applying", "", 50003, szDefaultValues, menuHandler);
			item.setSelection(true);
			item.setEnabled(false);
			Menu nodeObjects = createMenuItemNode(m_MenuDisplayOptions, "Displayed objects");
			Menu node = createMenuItemNode(nodeObjects, "NRT gaps");
			createMenuItem(node, "Last", "Last near-real-time gap", 6016, szDefaultValues, menuHandler);
			createMenuItem(node, "Max", "Max. near-real-time gap", 6017, szDefaultValues, menuHandler);
			createMenuDisplayModification();
		}
	}

	/****************************************************************************/
	/* createMenuDisplayModification                                            */
	/****************************************************************************/
	void createMenuDisplayModification()
	{
		SelectionAdapter menuHandlerDisplay = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Only items built by the four-argument createMenuItem carry "DisplayAction".
				// Other items do nothing here.
				Integer action = (Integer)e.widget.getData("DisplayAction");
				if (action != null)
				{
					// Simulate the corresponding key on the plot area
					Event event = new Event();
					switch (action)
					{
						case PAGE_UP:       event.keyCode = SWT.PAGE_UP;    break;
						case PAGE_DOWN:     event.keyCode = SWT.PAGE_DOWN;  break;
						case CURSOR_RIGHT:  event.keyCode = SWT.ARROW_RIGHT;break;
						case CURSOR_LEFT:   event.keyCode = SWT.ARROW_LEFT; break;
						case CURSOR_UP:     event.keyCode = SWT.ARROW_UP;   break;
						case CURSOR_DOWN:   event.keyCode = SWT.ARROW_DOWN; break;
						case POS1:          event.keyCode = SWT.HOME;       break;
					}
					// The action reaches the plot area as a KeyUp event, so it only works while
					// the key listener is registered, which happens only when the chart shows
					// data.
					m_Chart.getPlotArea().notifyListeners(SWT.KeyUp, event);
				}
			}
		};
		Menu nodeDisplay = createMenuItemNode(m_MenuDisplayOptions, "Display modifications");
		createMenuItem(nodeDisplay, "Zoom in$TAB$Page up",     PAGE_UP,       menuHandlerDisplay);
		createMenuItem(nodeDisplay, "Zoom out$TAB$Page down",  PAGE_DOWN,     menuHandlerDisplay);
		createMenuItem(nodeDisplay, "Shift right$TAB$Cursor right",CURSOR_RIGHT,menuHandlerDisplay);
		createMenuItem(nodeDisplay, "Shift left$TAB$Cursor left",CURSOR_LEFT,menuHandlerDisplay);
		createMenuItem(nodeDisplay, "Shift up$TAB$Cursor up",  CURSOR_UP,     menuHandlerDisplay);
		createMenuItem(nodeDisplay, "Shift down$TAB$Cursor down",CURSOR_DOWN, menuHandlerDisplay);
		createMenuItem(nodeDisplay, "Reset$TAB$Pos1",          POS1,          menuHandlerDisplay);
	}

	/****************************************************************************/
	/* createMenuDisplayProcessSteps                                            */
	/****************************************************************************/
	void createMenuDisplayProcessSteps(SelectionAdapter menuHandler, String szDefaultValues)
	{
		Menu nodeProcessSteps = createMenuItemNode(m_MenuDisplayOptions, "Displayed process steps");
		createMenuItem(nodeProcessSteps, "Input",      "", 50001, szDefaultValues, menuHandler);
		createMenuItem(nodeProcessSteps, "Processing", "", 50002, szDefaultValues, menuHandler);
		createMenuItem(nodeProcessSteps, "Applying",   "", 50003, szDefaultValues, menuHandler);
	}

	/****************************************************************************/
	/* createMenuItemNode                                                       */
	/****************************************************************************/
	Menu createMenuItemNode(Menu MenuDisplayOptions, String szText)
	{
		Menu node = new Menu(MenuDisplayOptions);
		MenuItem item = new MenuItem(MenuDisplayOptions, SWT.CASCADE);
		szText = Dashboard.getEnvironment().Lang.GetText(szText);
		item.setText(szText);
		item.setMenu(node);
		return node;
	}

	/****************************************************************************/
	/* createMenuItem                                                           */
	/****************************************************************************/
	MenuItem createMenuItem(Menu ParentNode, String szText, String szCategoryText, int nCategoryKey, String szOptionsDefaultValue, SelectionAdapter menuHandler)
	{
		MenuItem item = new MenuItem(ParentNode, SWT.CHECK);
		szText = Dashboard.getEnvironment().Lang.GetText(szText);
		// "$NL$" in the translated text becomes a line break. Translation runs first, so the
		// lookup uses the text as written.
		szText = szText.replace("$NL$", "\n");
		item.setText(szText);
		// An empty or null category text is stored as it is, without translation.
		if ((szCategoryText != null) && (szCategoryText.length() > 0))
		{
			szCategoryText = Dashboard.getEnvironment().Lang.GetText(szCategoryText);
			szCategoryText = szCategoryText.replace("$NL$", "\n");
		}
		item.setData("CategoryText", szCategoryText);
		item.setData("CategoryKey", nCategoryKey);
		item.addSelectionListener(menuHandler);
		// The checked state comes from the comma-separated default list.
		item.setSelection(OptionIsActivated(szOptionsDefaultValue, nCategoryKey));
		return item;
	}

	/****************************************************************************/
	/* createMenuItem                                                           */
	/****************************************************************************/
	void createMenuItem(Menu ParentNode, String szText, int nDisplayAction, SelectionAdapter menuHandler)
	{
		MenuItem item = new MenuItem(ParentNode, SWT.NONE);
		szText = Dashboard.getEnvironment().Lang.GetText(szText);
		// "$TAB$" becomes a tab, which separates the key hint from the label in an SWT menu item.
		szText = szText.replace("$TAB$", "\t");
		item.setText(szText);
		item.setData("DisplayAction", nDisplayAction);
		item.addSelectionListener(menuHandler);
	}

	/****************************************************************************/
	/* getMenuItemFromCategoryKey                                               */
	/****************************************************************************/
	MenuItem getMenuItemFromCategoryKey(int nCategoryKey)
	{
		// createDisplayOptionsMenu must have built the menu before this is called.
		return getMenuItemFromCategoryKey(m_MenuDisplayOptions, nCategoryKey);
	}

	/****************************************************************************/
	/* getMenuItemFromCategoryKey                                               */
	/****************************************************************************/
	MenuItem getMenuItemFromCategoryKey(Menu menu, int nCategoryKey)
	{
		for (MenuItem mItem : menu.getItems())
		{
			// The search is depth first and returns the first item with the key. Cascade items are
			// searched only through their submenus. If no item has the key, the result is null.
			if (mItem.getMenu() != null)
			{
				MenuItem item = getMenuItemFromCategoryKey(mItem.getMenu(), nCategoryKey);
				if (item != null)
					return item;
			}
			else
			{
				Integer integer = (Integer)mItem.getData("CategoryKey");
				if ((integer != null) && (integer.intValue() == nCategoryKey))
					return mItem;
			}
		}
		return null;
	}

	/****************************************************************************/
	/* createChart                                                              */
	/****************************************************************************/
	void createChart()
	{
		// Remove all existing X axes
		IAxisSet axisSet = m_Chart.getAxisSet();
		// Both id lists are read before any axis is deleted.
		int[] nXAxisIds = axisSet.getXAxisIds();
		int[] nYAxisIds = axisSet.getYAxisIds();
		int[] axisIds;
		int nAxisCount;
		axisIds = nXAxisIds;
		nAxisCount = axisIds.length;
		for (int i = 0; i < nAxisCount; i++)
		{
			// Axis 0 is kept and reused by every chart, and all other axes are removed.
			final int xAxisId = axisIds[i];
			if (xAxisId != 0)
				axisSet.deleteXAxis(xAxisId);
		}

		// Remove all existing Y axes
		axisIds = nYAxisIds;
		nAxisCount = axisIds.length;
		for (int i = 0; i < nAxisCount; i++)
		{
			final int yAxisId = axisIds[i];
			if (yAxisId != 0)
				axisSet.deleteYAxis(yAxisId);
		}

		// Set the colors
		m_Chart.setBackgroundInPlotArea(currEnv.colorMainBackground);

		// Set the tick formats
		IAxisTick xTick = axisSet.getXAxis(0).getTick();
		IAxisTick yTick = axisSet.getYAxis(0).getTick();
		yTick.setFormat(new DecimalFormat("#"));
		yTick.setFormat(new DecimalFormat("#"));

		// Remove all listeners from former call  
		Composite plotAreaTemp = m_Chart.getPlotArea();
		// Each call of createChart adds one listener of each kind. Removing the single existing
		// one keeps repeated calls from stacking handlers. If more than one listener of a kind is
		// registered, none is removed.
		Listener[] listeners = plotAreaTemp.getListeners(SWT.KeyUp);
		if (listeners.length == 1)
			plotAreaTemp.removeListener(SWT.KeyUp, listeners[0]);
		listeners = plotAreaTemp.getListeners(SWTHelper.SWTMouseHover);
		if (listeners.length == 1)
			plotAreaTemp.removeListener(SWTHelper.SWTMouseHover, listeners[0]);
		listeners = plotAreaTemp.getListeners(SWT.MouseMove);
		if (listeners.length == 1)
			plotAreaTemp.removeListener(SWT.MouseMove, listeners[0]);
		listeners = plotAreaTemp.getListeners(SWT.Paint);
		// The plot area keeps its first paint listener. Only the last one, which an earlier call
		// added, is removed.
		if (listeners.length > 1) // the first paint listener is kept
			plotAreaTemp.removeListener(SWT.Paint, listeners[listeners.length - 1]);
		listeners = plotAreaTemp.getListeners(SWT.MouseUp);
		if (listeners.length == 1)
			plotAreaTemp.removeListener(SWT.MouseUp, listeners[0]);
		listeners = plotAreaTemp.getListeners(SWT.MouseDoubleClick);
		if (listeners.length == 1)
			plotAreaTemp.removeListener(SWT.MouseDoubleClick, listeners[0]);
		listeners = plotAreaTemp.getListeners(SWT.MouseDown);
		if (listeners.length == 1)
			plotAreaTemp.removeListener(SWT.MouseDown, listeners[0]);

		// Define listeners
		String szDefaultValues = "";
		final ArrayList<Integer> nSelectedKeys = new ArrayList<Integer>();
		final Globalization Lang = Dashboard.getEnvironment().Lang;
		Listener plotAreaKeyListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// The axes are fetched on every event, not captured, so the handler always works
				// on the current axis 0.
				IAxis xAxis = m_Chart.getAxisSet().getXAxis(0);
				IAxis yAxis = m_Chart.getAxisSet().getYAxis(0);
				switch (event.keyCode)
				{
					case SWT.ARROW_UP:         yAxis.scrollUp();                   break;
					case SWT.ARROW_DOWN:       yAxis.scrollDown();                 break;
					case SWT.ARROW_LEFT:       xAxis.scrollDown();                 break;
					case SWT.ARROW_RIGHT:      xAxis.scrollUp();                   break;
					case SWT.PAGE_UP:          m_Chart.getAxisSet().zoomIn();      break;
					case SWT.PAGE_DOWN:        m_Chart.getAxisSet().zoomOut();     break;
					// Home and End both fit the axes to the data again.
					case SWT.HOME: case SWT.END: m_Chart.getAxisSet().adjustRange(); break;
				}
				m_Chart.redraw();
			}
		};
		Listener plotAreaMouseHoverListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				IAxis xAxis = m_Chart.getAxisSet().getXAxis(0);
				IAxis yAxis = m_Chart.getAxisSet().getYAxis(0);

				// Search x/y coordinate in pixels, which is nearest to mouse position
				ISeries[] series = m_Chart.getSeriesSet().getSeries();
				double minDist = Double.MAX_VALUE;
				for (ISeries serie : series) 
				{
					double[] xS = serie.getXSeries();
					double[] yS = serie.getYSeries();
					for (int j = 0; j < xS.length; j++)
					{
						int nX = xAxis.getPixelCoordinate(xS[j]);
						int nY = yAxis.getPixelCoordinate(yS[j]);
						// The distance is measured in pixels over all points of all series, and
						// the closest point supplies color, position and value.
						double newDist = Math.sqrt(Math.pow(nX-event.x,2) + Math.pow(nY-event.y,2));
						if (newDist < minDist)
						{
							minDist = newDist;
							// The cast holds because setLineSeries creates only line series.
							m_colorHighlight = ((ILineSeries)serie).getLineColor();
							m_nHighlightX = nX;
							m_nHighlightY = nY;
							m_dbHighlightValue = yS[j];
						}
					}
				}
					
				// Show the value of the nearest x/y coordinate
				m_Chart.getPlotArea().setToolTipText("");
				// Only a point within 50 pixels of the pointer gets a tooltip and a highlight. The
				// tooltip is cleared first, so a pointer farther away shows none.
				if (minDist < 50)
				{
					m_Chart.getPlotArea().setToolTipText(String.format("%.3f" , m_dbHighlightValue));
					m_bHighlight = true;
					m_Chart.getPlotArea().redraw();
				}
			}
		};
		Listener plotAreaMouseMoveListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Any movement removes the highlight until the next hover event.
				m_bHighlight = false;
				// Because a start of 0 means no drag, a press exactly on pixel row or column 0
				// does not start a rectangle.
				if ((m_RectStartX != 0) && (m_RectStartY != 0))
				{
					m_RectEndX = event.x;
					m_RectEndY = event.y;
				}
				m_Chart.getPlotArea().redraw();
			}
		};
		Listener plotAreaMouseDownListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Only the left button starts a drag. The data coordinates are kept for the zoom
				// and the pixel coordinates for the rectangle.
				if (event.button == 1)
				{
					IAxis xAxis = m_Chart.getAxisSet().getXAxis(0);
					IAxis yAxis = m_Chart.getAxisSet().getYAxis(0);
					m_RangeX = xAxis.getDataCoordinate(event.x);
					m_RangeY = yAxis.getDataCoordinate(event.y);
					m_RectStartX = event.x;
					m_RectStartY = event.y;
				}
			}
		};
		Listener plotAreaMouseClickListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// The right button opens the options menu. Releasing the left button zooms both
				// axes to the dragged span. A drag start whose data coordinate is exactly 0 on
				// either axis counts as no drag.
				if (event.button == 3)
				{
					// Handle right mouse click
					m_MenuDisplayOptions.setVisible(true);
				}
				else if (event.button == 1)
				{
					// Handle left mouse click
					if ((m_RangeX != 0) && (m_RangeY != 0))
					{
						IAxis xAxis = m_Chart.getAxisSet().getXAxis(0);
						IAxis yAxis = m_Chart.getAxisSet().getYAxis(0);
						double xValue = xAxis.getDataCoordinate(event.x);
						double yValue = yAxis.getDataCoordinate(event.y);
						Range xRange = null;
						// The range is ordered low to high whatever the drag direction. Equal
						// coordinates, as after a plain click, leave that axis unchanged.
						if (m_RangeX > xValue)
							xRange = new Range(xValue, m_RangeX);
						else if (m_RangeX < xValue)
							xRange = new Range(m_RangeX, xValue);
						Range yRange = null;
						if (m_RangeY > yValue)
							yRange = new Range(yValue, m_RangeY);
						else if (m_RangeY < yValue)
							yRange = new Range(m_RangeY, yValue);
						if (xRange != null)
							xAxis.setRange(xRange);
						if (yRange != null)
							yAxis.setRange(yRange);
						m_Chart.redraw();
						// Clearing the pixel corners stops the rectangle from being drawn.
						m_RectStartX = 0;
						m_RectStartY = 0;
						m_RectEndX = 0;
						m_RectEndY = 0;
					}
				}
			}
		};
		Listener plotAreaPaintListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if (m_bHighlight)
				{
					// Highlight the point on the chart
					GC gc = event.gc;
					gc.setBackground(m_colorHighlight);
					gc.setAlpha(128);
					// This draws an 8-pixel circle centered on the point, half transparent in the
					// series color.
					gc.fillOval(m_nHighlightX - 4, m_nHighlightY - 4, 8, 8);
				}
				// The rectangle is drawn only while both start and end are set, that is between
				// press and release with movement.
				if ((m_RectStartX != 0) && (m_RectStartY != 0) && (m_RectEndX != 0) && (m_RectEndY != 0))
				{
					// Show the spanned rectangle
					GC gc = event.gc;
					gc.setBackground(WHITE);
					gc.setAlpha(128);
					// Min and max normalize the corners, so a drag in any direction gives a
					// positive width and height.
					gc.fillRectangle(Math.min(m_RectStartX, m_RectEndX), Math.min(m_RectStartY, m_RectEndY),
					                 Math.max(m_RectStartX, m_RectEndX)-Math.min(m_RectStartX, m_RectEndX),
					                 Math.max(m_RectStartY, m_RectEndY)-Math.min(m_RectStartY, m_RectEndY));
				}
			}
		};

		// Remove the former series
		ISeriesSet seriesSet = m_Chart.getSeriesSet();
		ISeries[] formerSeries = seriesSet.getSeries();
		for (ISeries series : formerSeries) 
		{
			seriesSet.deleteSeries(series.getId());
		}
		// This shows a loading message on neutral 0 to 1 axes while the monitor data is read.
		setChartMsg(Lang.GetText("Investigating monitor data for the chart") + " ...");
		if (m_szName.equals("MONITORING_TIMES"))
		{
			int [] nKeys = {50001,50002,50003,50010,6001,6002,6003,6004,6005,6008,6010,6011,6012,6013,6014,6015};
			szDefaultValues = getSelectedKeysAndDefaultValues(nKeys, nSelectedKeys);
			// 6099 is requested as the base for the percentages. It is added after the settings
			// string was built, so it is never stored.
			nSelectedKeys.add(6099); // total duration
			ArrayList<ParticipationEntry> ParticipationEntries = getParticipationEntries();
			for (ParticipationEntry entry : ParticipationEntries) 
			{
				String szAgent = entry.m_szAgentName;
				long lPid = entry.m_lAgentPid;
				entry.m_MonitorEntryList = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, nSelectedKeys, m_MonitorEntry.m_szTimestamp);
			}

			// Create the x and y axes
			IAxis xAxis = axisSet.getXAxis(0);
			IAxis yAxis = axisSet.getYAxis(0);
			xAxis.enableCategory(false);
			m_Chart.getTitle().setText(Lang.GetText("Work share"));
			m_Chart.getTitle().setForeground(BLUE);
			xAxis.getTitle().setText("\n" + Lang.GetText("at the time"));
			yAxis.getTitle().setText(Lang.GetText("in percent"));
			// Percentage charts use a fixed range up to 120 %, so a 100 % line stays below the
			// top. This range is not refitted later in this branch.
			yAxis.setRange(new Range(0.0, 1.2));
			xTick = xAxis.getTick();
			DateFormat  df = new SimpleDateFormat("HH:mm:ss");
			xTick.setFormat(df);
			yTick = yAxis.getTick();
			yTick.setFormat(new DecimalFormat("# %"));
			final LineStyle[] lineStyles = {LineStyle.SOLID, LineStyle.DOT, LineStyle.DASH};

			// Create data series
			for (int nEntry=0; nEntry < ParticipationEntries.size(); nEntry++)
			{
				ParticipationEntry participationEntry = ParticipationEntries.get(nEntry);
				ArrayList<MonitorEntry> allEntries = participationEntry.m_MonitorEntryList;
				// Each participation entry gets the line style at its position, and the array
				// holds three styles.
				LineStyle lineStyle = lineStyles[nEntry];

				// Prepare the data
				ArrayList<MonitorData> DataList6099 = getDataEntriesForKey(allEntries, nSelectedKeys, 6099);
				ArrayList<MonitorData> DataList6001 = getDataEntriesForKey(allEntries, nSelectedKeys, 6001);
				ArrayList<MonitorData> DataList6002 = getDataEntriesForKey(allEntries, nSelectedKeys, 6002);
				ArrayList<MonitorData> DataList6003 = getDataEntriesForKey(allEntries, nSelectedKeys, 6003);
				ArrayList<MonitorData> DataList6004 = getDataEntriesForKey(allEntries, nSelectedKeys, 6004);
				ArrayList<MonitorData> DataList6005 = getDataEntriesForKey(allEntries, nSelectedKeys, 6005);
				ArrayList<MonitorData> DataList6008 = getDataEntriesForKey(allEntries, nSelectedKeys, 6008);
				ArrayList<MonitorData> DataList6010 = getDataEntriesForKey(allEntries, nSelectedKeys, 6010);
				ArrayList<MonitorData> DataList6011 = getDataEntriesForKey(allEntries, nSelectedKeys, 6011);
				ArrayList<MonitorData> DataList6012 = getDataEntriesForKey(allEntries, nSelectedKeys, 6012);
				ArrayList<MonitorData> DataList6013 = getDataEntriesForKey(allEntries, nSelectedKeys, 6013);
				ArrayList<MonitorData> DataList6014 = getDataEntriesForKey(allEntries, nSelectedKeys, 6014);
				ArrayList<MonitorData> DataList6015 = getDataEntriesForKey(allEntries, nSelectedKeys, 6015);
				reduceDataEntries(DataList6001);
				reduceDataEntries(DataList6002);
				reduceDataEntries(DataList6003);
				reduceDataEntries(DataList6004);
				reduceDataEntries(DataList6005);
				reduceDataEntries(DataList6008);
				reduceDataEntries(DataList6010);
				reduceDataEntries(DataList6011);
				reduceDataEntries(DataList6012);
				reduceDataEntries(DataList6013);
				reduceDataEntries(DataList6014);
				reduceDataEntries(DataList6015);
				reduceDataEntries(DataList6099);

				// Create the arrays
				final double[] ySeries6001 = new double[DataList6001.size()];
				final Date[]   xDate6001   = new Date[DataList6001.size()];
				final double[] ySeries6002 = new double[DataList6002.size()];
				final Date[]   xDate6002   = new Date[DataList6002.size()];
				final double[] ySeries6003 = new double[DataList6003.size()];
				final Date[]   xDate6003   = new Date[DataList6003.size()];
				final double[] ySeries6004 = new double[DataList6004.size()];
				final Date[]   xDate6004   = new Date[DataList6004.size()];
				final double[] ySeries6005 = new double[DataList6005.size()];
				final Date[]   xDate6005   = new Date[DataList6005.size()];
				final double[] ySeries6008 = new double[DataList6008.size()];
				final Date[]   xDate6008   = new Date[DataList6008.size()];
				final double[] ySeries6010 = new double[DataList6010.size()];
				final Date[]   xDate6010   = new Date[DataList6010.size()];
				final double[] ySeries6011 = new double[DataList6011.size()];
				final Date[]   xDate6011   = new Date[DataList6011.size()];
				final double[] ySeries6012 = new double[DataList6012.size()];
				final Date[]   xDate6012   = new Date[DataList6012.size()];
				final double[] ySeries6015 = new double[DataList6015.size()];
				final Date[]   xDate6015   = new Date[DataList6015.size()];

				// Fill the arrays up with data from monitor entries
				getPercentageSeries(DataList6001, DataList6099, ySeries6001, xDate6001);
				getPercentageSeries(DataList6002, DataList6099, ySeries6002, xDate6002);
				getPercentageSeries(DataList6003, DataList6099, ySeries6003, xDate6003);
				getPercentageSeries(DataList6004, DataList6099, ySeries6004, xDate6004);
				getPercentageSeries(DataList6005, DataList6099, ySeries6005, xDate6005);
				getPercentageSeries(DataList6008, DataList6099, ySeries6008, xDate6008);
				getPercentageSeries(DataList6010, DataList6099, ySeries6010, xDate6010);
				getPercentageSeries(DataList6011, DataList6099, ySeries6011, xDate6011);
				getPercentageSeries(DataList6015, DataList6099, ySeries6015, xDate6015);
				// Only one of 6012, 6013 and 6014 fills the 6012 arrays, in that order of
				// preference. Whichever fills them is shown under the 6012 menu item and its
				// label.
				if (DataList6012.size() != 0)
					getPercentageSeries(DataList6012, DataList6099, ySeries6012, xDate6012);
				else if (DataList6013.size() != 0)
					getPercentageSeries(DataList6013, DataList6099, ySeries6012, xDate6012);
				else if (DataList6014.size() != 0)
					getPercentageSeries(DataList6014, DataList6099, ySeries6012, xDate6012);

				// Add the line series
				MenuItem item = getMenuItemFromCategoryKey(6001);
				if ((item != null) && (item.getSelection()) && (xDate6001.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Waiting for source");
					setLineSeries(seriesSet, szDesc, xDate6001, ySeries6001, LineColors.get(1), false, lineStyle);
				}
				item = getMenuItemFromCategoryKey(6002);
				if ((item != null) && (item.getSelection()) && (xDate6002.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Reading source");
					setLineSeries(seriesSet, szDesc, xDate6002, ySeries6002, LineColors.get(2), false, lineStyle);
				}
				item = getMenuItemFromCategoryKey(6003);
				if ((item != null) && (item.getSelection()) && (xDate6003.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Writing target");
					setLineSeries(seriesSet, szDesc, xDate6003, ySeries6003, LineColors.get(3), false, lineStyle);
				}
				item = getMenuItemFromCategoryKey(6004);
				if ((item != null) && (item.getSelection()) && (xDate6004.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Waiting for target");
					setLineSeries(seriesSet, szDesc, xDate6004, ySeries6004, LineColors.get(4), false, lineStyle);
				}
				item = getMenuItemFromCategoryKey(6005);
				if ((item != null) && (item.getSelection()) && (xDate6005.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Reading repository structures");
					setLineSeries(seriesSet, szDesc, xDate6005, ySeries6005, LineColors.get(5), false, lineStyle);
				}
				item = getMenuItemFromCategoryKey(6008);
				if ((item != null) && (item.getSelection()) && (xDate6008.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Normalizing input data");
					setLineSeries(seriesSet, szDesc, xDate6008, ySeries6008, LineColors.get(6), false, lineStyle);
				}
				item = getMenuItemFromCategoryKey(6010);
				if ((item != null) && (item.getSelection()) && (xDate6010.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Compressing internal data");
					setLineSeries(seriesSet, szDesc, xDate6010, ySeries6010, LineColors.get(7), false, lineStyle);
				}
				item = getMenuItemFromCategoryKey(6011);
				if ((item != null) && (item.getSelection()) && (xDate6011.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Decompressing internal data");
					setLineSeries(seriesSet, szDesc, xDate6011, ySeries6011, LineColors.get(8), false, lineStyle);
				}
				item = getMenuItemFromCategoryKey(6012);
				if ((item != null) && (item.getSelection()) && (xDate6012.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Decompressing external data");
					setLineSeries(seriesSet, szDesc, xDate6012, ySeries6012, LineColors.get(9), false, lineStyle);
				}
				item = getMenuItemFromCategoryKey(6015);
				if ((item != null) && (item.getSelection()) && (xDate6015.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Processing exits");
					setLineSeries(seriesSet, szDesc, xDate6015, ySeries6015, LineColors.get(10), false, lineStyle);
				}

				// Determine the biggest array regarding the number of entries of all steps
				// and create the corresponding biggest x-array, too.
				Date[] xDateProc = xDate6001;
				if (xDate6002.length > xDateProc.length)
					xDateProc = xDate6002;
				if (xDate6003.length > xDateProc.length)
					xDateProc = xDate6003;
				if (xDate6004.length > xDateProc.length)
					xDateProc = xDate6004;
				if (xDate6005.length > xDateProc.length)
					xDateProc = xDate6005;
				if (xDate6008.length > xDateProc.length)
					xDateProc = xDate6008;
				if (xDate6010.length > xDateProc.length)
					xDateProc = xDate6010;
				if (xDate6011.length > xDateProc.length)
					xDateProc = xDate6011;
				if (xDate6012.length > xDateProc.length)
					xDateProc = xDate6012;
				if (xDate6015.length > xDateProc.length)
					xDateProc = xDate6015;
				final double[] ySeriesProc = new double[xDateProc.length];

				// Fill the ySeriesProc array with remaining values
				for (int i=0; i<xDateProc.length; i++)
				{
					ySeriesProc[i] = 1;
					Date date = xDateProc[i];
					long lDate = date.getTime();
					reduceByValueAtTime(ySeriesProc, i, ySeries6001, lDate, xDate6001);
					reduceByValueAtTime(ySeriesProc, i, ySeries6002, lDate, xDate6002);
					reduceByValueAtTime(ySeriesProc, i, ySeries6003, lDate, xDate6003);
					reduceByValueAtTime(ySeriesProc, i, ySeries6004, lDate, xDate6004);
					reduceByValueAtTime(ySeriesProc, i, ySeries6005, lDate, xDate6005);
					reduceByValueAtTime(ySeriesProc, i, ySeries6008, lDate, xDate6008);
					reduceByValueAtTime(ySeriesProc, i, ySeries6010, lDate, xDate6010);
					reduceByValueAtTime(ySeriesProc, i, ySeries6011, lDate, xDate6011);
					reduceByValueAtTime(ySeriesProc, i, ySeries6012, lDate, xDate6012);
					reduceByValueAtTime(ySeriesProc, i, ySeries6015, lDate, xDate6015);
				}

				// Add the line series for processing time
				item = getMenuItemFromCategoryKey(50010);
				if ((item != null) && (item.getSelection()) && (xDateProc.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Processing time");
					setLineSeries(seriesSet, szDesc, xDateProc, ySeriesProc, RED, false, lineStyle);
				}
			}

			// Set the chart background
			m_Chart.setBackground(LIGHT_GRAY);

			// Check whether data arrays contain data
			formerSeries = seriesSet.getSeries();
			// Without any series the chart shows the no-data message. Only the mouse-up listener
			// is added, so the right-click menu stays reachable.
			if (formerSeries.length == 0)
			{
				setNoMonitorDataChart();
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
			}
			else
			{
				// Set the ranges
				xAxis.adjustRange();
				yAxis.enableLogScale(false);

				// Create the legend
				ILegend legend = m_Chart.getLegend();
				legend.setPosition(SWT.BOTTOM);
				legend.setVisible(true);

				// Display the chart
				m_Chart.setVisible(true);
				m_Chart.redraw();
				m_rightSide.rightView.layout(true);

				// Listeners for navigation and highlighting
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.KeyUp, plotAreaKeyListener);
				plotArea.addListener(SWTHelper.SWTMouseHover, plotAreaMouseHoverListener);
				plotArea.addListener(SWT.MouseMove, plotAreaMouseMoveListener);
				plotArea.addListener(SWT.Paint, plotAreaPaintListener);
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
				plotArea.addListener(SWT.MouseDown, plotAreaMouseDownListener);
			}
		}
		else if (m_szName.startsWith("DATA_THROUGHPUT"))
		{
			int [] nKeys = {50001,50002,50003,2000,2001,2002,2020,2021,2022,2023,2024,2025};
			szDefaultValues = getSelectedKeysAndDefaultValues(nKeys, nSelectedKeys);
			ArrayList<ParticipationEntry> ParticipationEntries = getParticipationEntries();
			for (ParticipationEntry entry : ParticipationEntries) 
			{
				String szAgent = entry.m_szAgentName;
				long lPid = entry.m_lAgentPid;
				entry.m_MonitorEntryList = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, nSelectedKeys, m_MonitorEntry.m_szTimestamp);
			}

			// Create the x and y axes
			IAxis xAxis = axisSet.getXAxis(0);
			IAxis yAxis = axisSet.getYAxis(0);
			xAxis.enableCategory(false);
			m_Chart.getTitle().setText(Lang.GetText("Throughput"));
			m_Chart.getTitle().setForeground(BLUE);
			xAxis.getTitle().setText("\n" + Lang.GetText("at the time"));
			yAxis.getTitle().setText(Lang.GetText("per second"));
			xTick = xAxis.getTick();
			DateFormat  df = new SimpleDateFormat("HH:mm:ss");
			xTick.setFormat(df);
			yTick = yAxis.getTick();
			yTick.setFormat(new DecimalFormat("#"));

			// Create data series
			for (int nEntry=0; nEntry < ParticipationEntries.size(); nEntry++)
			{
				ParticipationEntry participationEntry = ParticipationEntries.get(nEntry);
				ArrayList<MonitorEntry> allEntries = participationEntry.m_MonitorEntryList;
				String szAgent = participationEntry.m_szAgentName;
				long lPid = participationEntry.m_lAgentPid;
				String szStartTimestamp = "";
				ArrayList<MonitorEntry> entryStart = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, 4000, 4000, "");
				if ((entryStart != null) && (entryStart.size() == 1))
				{
					// The start time is taken only when exactly one start entry comes back.
					// Otherwise no start time is known, getDifference yields 0, and every
					// throughput value from the start becomes 1.
					szStartTimestamp = entryStart.get(0).m_Data.get(0).m_szTimestamp;		
				}

				// Prepare the data
				ArrayList<MonitorData> DataList2000 = getDataEntriesForKey(allEntries, nSelectedKeys, 2000);
				ArrayList<MonitorData> DataList2001 = getDataEntriesForKey(allEntries, nSelectedKeys, 2001);
				ArrayList<MonitorData> DataList2002 = getDataEntriesForKey(allEntries, nSelectedKeys, 2002);
				ArrayList<MonitorData> DataList2020 = getDataEntriesForKey(allEntries, nSelectedKeys, 2020);
				ArrayList<MonitorData> DataList2021 = getDataEntriesForKey(allEntries, nSelectedKeys, 2021);
				ArrayList<MonitorData> DataList2022 = getDataEntriesForKey(allEntries, nSelectedKeys, 2022);
				ArrayList<MonitorData> DataList2023 = getDataEntriesForKey(allEntries, nSelectedKeys, 2023);
				ArrayList<MonitorData> DataList2024 = getDataEntriesForKey(allEntries, nSelectedKeys, 2024);
				ArrayList<MonitorData> DataList2025 = getDataEntriesForKey(allEntries, nSelectedKeys, 2025);

				// Create the arrays
				final double[] ySeries2000 = new double[DataList2000.size()];
				final Date[]   xDate2000   = new Date[DataList2000.size()];
				final double[] ySeries2001 = new double[DataList2001.size()];
				final Date[]   xDate2001   = new Date[DataList2001.size()];
				final double[] ySeries2002 = new double[DataList2002.size()];
				final Date[]   xDate2002   = new Date[DataList2002.size()];
				final double[] ySeries2020 = new double[DataList2020.size()];
				final Date[]   xDate2020   = new Date[DataList2020.size()];
				final double[] ySeries2021 = new double[DataList2021.size()];
				final Date[]   xDate2021   = new Date[DataList2021.size()];
				final double[] ySeries2022 = new double[DataList2022.size()];
				final Date[]   xDate2022   = new Date[DataList2022.size()];
				final double[] ySeries2023 = new double[DataList2023.size()];
				final Date[]   xDate2023   = new Date[DataList2023.size()];
				final double[] ySeries2024 = new double[DataList2024.size()];
				final Date[]   xDate2024   = new Date[DataList2024.size()];
				final double[] ySeries2025 = new double[DataList2025.size()];
				final Date[]   xDate2025   = new Date[DataList2025.size()];

				// Fill the arrays up with data from monitor entries
				if (m_szName.equals("DATA_THROUGHPUT_STEPBYSTEP"))
				{
					getThroughputSeriesStepByStep(DataList2000, szStartTimestamp, ySeries2000, xDate2000);
					getThroughputSeriesStepByStep(DataList2001, szStartTimestamp, ySeries2001, xDate2001);
					getThroughputSeriesStepByStep(DataList2002, szStartTimestamp, ySeries2002, xDate2002);
					getThroughputSeriesStepByStep(DataList2020, szStartTimestamp, ySeries2020, xDate2020);
					getThroughputSeriesStepByStep(DataList2021, szStartTimestamp, ySeries2021, xDate2021);
					getThroughputSeriesStepByStep(DataList2022, szStartTimestamp, ySeries2022, xDate2022);
					getThroughputSeriesStepByStep(DataList2023, szStartTimestamp, ySeries2023, xDate2023);
					getThroughputSeriesStepByStep(DataList2024, szStartTimestamp, ySeries2024, xDate2024);
					getThroughputSeriesStepByStep(DataList2025, szStartTimestamp, ySeries2025, xDate2025);
				}
				else if (m_szName.equals("DATA_THROUGHPUT"))
				{
					getThroughputSeries(DataList2000, szStartTimestamp, ySeries2000, xDate2000);
					getThroughputSeries(DataList2001, szStartTimestamp, ySeries2001, xDate2001);
					getThroughputSeries(DataList2002, szStartTimestamp, ySeries2002, xDate2002);
					getThroughputSeries(DataList2020, szStartTimestamp, ySeries2020, xDate2020);
					getThroughputSeries(DataList2021, szStartTimestamp, ySeries2021, xDate2021);
					getThroughputSeries(DataList2022, szStartTimestamp, ySeries2022, xDate2022);
					getThroughputSeries(DataList2023, szStartTimestamp, ySeries2023, xDate2023);
					getThroughputSeries(DataList2024, szStartTimestamp, ySeries2024, xDate2024);
					getThroughputSeries(DataList2025, szStartTimestamp, ySeries2025, xDate2025);
				}

				// Add the line series
				MenuItem item = getMenuItemFromCategoryKey(2000);
				if ((item != null) && (item.getSelection()) && (xDate2000.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Input control records");
					setLineSeries(seriesSet, szDesc, xDate2000, ySeries2000, LineColors.get(nEntry * 3), false);
				}
				item = getMenuItemFromCategoryKey(2001);
				if ((item != null) && (item.getSelection()) && (xDate2001.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Input data blocks");
					setLineSeries(seriesSet, szDesc, xDate2001, ySeries2001, LineColors.get(nEntry * 3), false, LineStyle.DASH);
				}
				item = getMenuItemFromCategoryKey(2002);
				if ((item != null) && (item.getSelection()) && (xDate2002.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Input data records");
					setLineSeries(seriesSet, szDesc, xDate2002, ySeries2002, LineColors.get(nEntry * 3), false, LineStyle.DOT);
				}
				item = getMenuItemFromCategoryKey(2020);
				if ((item != null) && (item.getSelection()) && (xDate2020.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Output control records");
					setLineSeries(seriesSet, szDesc, xDate2020, ySeries2020, LineColors.get((nEntry * 3) + 1), false, LineStyle.DASH);
				}
				item = getMenuItemFromCategoryKey(2021);
				if ((item != null) && (item.getSelection()) && (xDate2021.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Output data blocks");
					setLineSeries(seriesSet, szDesc, xDate2021, ySeries2021, LineColors.get((nEntry * 3) + 1), false, LineStyle.DOT);
				}
				item = getMenuItemFromCategoryKey(2022);
				if ((item != null) && (item.getSelection()) && (xDate2022.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Output data records");
					setLineSeries(seriesSet, szDesc, xDate2022, ySeries2022, LineColors.get((nEntry * 3) + 1), false);
				}
				item = getMenuItemFromCategoryKey(2023);
				if ((item != null) && (item.getSelection()) && (xDate2023.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Aff. records of inserts");
					setLineSeries(seriesSet, szDesc, xDate2023, ySeries2023, LineColors.get(nEntry * 2), false, LineStyle.DASHDOTDOT);
				}
				item = getMenuItemFromCategoryKey(2024);
				if ((item != null) && (item.getSelection()) && (xDate2024.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Aff. records of updates");
					setLineSeries(seriesSet, szDesc, xDate2024, ySeries2024, LineColors.get((nEntry * 3) + 2), false, LineStyle.DASHDOTDOT);
				}
				item = getMenuItemFromCategoryKey(2025);
				if ((item != null) && (item.getSelection()) && (xDate2025.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Aff. records of deletes");
					setLineSeries(seriesSet, szDesc, xDate2025, ySeries2025, LineColors.get((nEntry * 3) + 2), false, LineStyle.DASHDOTDOT);
				}
			}

			// Set the chart background
			m_Chart.setBackground(LIGHT_GRAY);

			// Check whether data arrays contain data
			formerSeries = seriesSet.getSeries();
			if (formerSeries.length == 0)
			{
				setNoMonitorDataChart();
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
			}
			else
			{
				// Set the ranges
				xAxis.adjustRange();
				yAxis.enableLogScale(false);
				// Count charts refit the y axis to the data, while percentage charts keep their
				// fixed range.
				yAxis.adjustRange();

				// Create the legend
				ILegend legend = m_Chart.getLegend();
				legend.setPosition(SWT.BOTTOM);
				legend.setVisible(true);
				
				// Display the chart
				m_Chart.setVisible(true);
				m_Chart.redraw();
				m_rightSide.rightView.layout(true);

				// Listeners for navigation and highlighting
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.KeyUp, plotAreaKeyListener);
				plotArea.addListener(SWTHelper.SWTMouseHover, plotAreaMouseHoverListener);
				plotArea.addListener(SWT.MouseMove, plotAreaMouseMoveListener);
				plotArea.addListener(SWT.Paint, plotAreaPaintListener);
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
				plotArea.addListener(SWT.MouseDown, plotAreaMouseDownListener);
			}
			// All axes are refitted once more after the listeners have been set.
			m_Chart.getAxisSet().adjustRange();
		}
		else if (m_szName.equals("BYTES_THROUGHPUT"))
		{
			int [] nKeys = {50001,50002,50003,3000,3001,3002,3003,3004,3005,3006,3007};
			szDefaultValues = getSelectedKeysAndDefaultValues(nKeys, nSelectedKeys);
			ArrayList<ParticipationEntry> ParticipationEntries = getParticipationEntries();
			for (ParticipationEntry entry : ParticipationEntries) 
			{
				String szAgent = entry.m_szAgentName;
				long lPid = entry.m_lAgentPid;
				entry.m_MonitorEntryList = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, nSelectedKeys, m_MonitorEntry.m_szTimestamp);
			}

			// Create the x and y axes
			IAxis xAxis = axisSet.getXAxis(0);
			IAxis yAxis = axisSet.getYAxis(0);
			xAxis.enableCategory(false);
			m_Chart.getTitle().setText(Lang.GetText("Bytes"));
			m_Chart.getTitle().setForeground(BLUE);
			xAxis.getTitle().setText("\n" + Lang.GetText("at the time"));
			yAxis.getTitle().setText(Lang.GetText("per second"));
			DateFormat  df = new SimpleDateFormat("HH:mm:ss");
			xTick.setFormat(df);
			yTick = yAxis.getTick();
			yTick.setFormat(new DecimalFormat("#"));

			// Create data series
			for (int nEntry=0; nEntry < ParticipationEntries.size(); nEntry++)
			{
				ParticipationEntry participationEntry = ParticipationEntries.get(nEntry);
				ArrayList<MonitorEntry> allEntries = participationEntry.m_MonitorEntryList;
				String szAgent = participationEntry.m_szAgentName;
				long lPid = participationEntry.m_lAgentPid;
				String szStartTimestamp = "";
				ArrayList<MonitorEntry> entryStart = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, 4000, 4000, "");
				if ((entryStart != null) && (entryStart.size() == 1))
				{
					szStartTimestamp = entryStart.get(0).m_Data.get(0).m_szTimestamp;		
				}

				// Prepare the data
				ArrayList<MonitorData> DataList3000 = getDataEntriesForKey(allEntries, nSelectedKeys, 3000);
				ArrayList<MonitorData> DataList3001 = getDataEntriesForKey(allEntries, nSelectedKeys, 3001);
				ArrayList<MonitorData> DataList3002 = getDataEntriesForKey(allEntries, nSelectedKeys, 3002);
				ArrayList<MonitorData> DataList3003 = getDataEntriesForKey(allEntries, nSelectedKeys, 3003);
				ArrayList<MonitorData> DataList3004 = getDataEntriesForKey(allEntries, nSelectedKeys, 3004);
				ArrayList<MonitorData> DataList3005 = getDataEntriesForKey(allEntries, nSelectedKeys, 3005);
				ArrayList<MonitorData> DataList3006 = getDataEntriesForKey(allEntries, nSelectedKeys, 3006);
				ArrayList<MonitorData> DataList3007 = getDataEntriesForKey(allEntries, nSelectedKeys, 3007);

				// Create the arrays
				final double[] ySeries3000 = new double[DataList3000.size()];
				final Date[]   xDate3000   = new Date[DataList3000.size()];
				final double[] ySeries3001 = new double[DataList3001.size()];
				final Date[]   xDate3001   = new Date[DataList3001.size()];
				final double[] ySeries3002 = new double[DataList3002.size()];
				final Date[]   xDate3002   = new Date[DataList3002.size()];
				final double[] ySeries3003 = new double[DataList3003.size()];
				final Date[]   xDate3003   = new Date[DataList3003.size()];
				final double[] ySeries3004 = new double[DataList3004.size()];
				final Date[]   xDate3004   = new Date[DataList3004.size()];
				final double[] ySeries3005 = new double[DataList3005.size()];
				final Date[]   xDate3005   = new Date[DataList3005.size()];
				final double[] ySeries3006 = new double[DataList3006.size()];
				final Date[]   xDate3006   = new Date[DataList3006.size()];
				final double[] ySeries3007 = new double[DataList3007.size()];
				final Date[]   xDate3007   = new Date[DataList3007.size()];

				// Fill the arrays up with data from monitor entries
				getThroughputSeries(DataList3000, szStartTimestamp, ySeries3000, xDate3000);
				getThroughputSeries(DataList3001, szStartTimestamp, ySeries3001, xDate3001);
				getThroughputSeries(DataList3002, szStartTimestamp, ySeries3002, xDate3002);
				getThroughputSeries(DataList3003, szStartTimestamp, ySeries3003, xDate3003);
				getThroughputSeries(DataList3004, szStartTimestamp, ySeries3004, xDate3004);
				getThroughputSeries(DataList3005, szStartTimestamp, ySeries3005, xDate3005);
				getThroughputSeries(DataList3006, szStartTimestamp, ySeries3006, xDate3006);
				getThroughputSeries(DataList3007, szStartTimestamp, ySeries3007, xDate3007);

				// Add the line series
				MenuItem item = getMenuItemFromCategoryKey(3000);
				if ((item != null) && (item.getSelection()) && (xDate3000.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes sent as TCP/IP sender");
					setLineSeries(seriesSet, szDesc, xDate3000, ySeries3000, LineColors.get(nEntry * 4), false);
				}
				item = getMenuItemFromCategoryKey(3001);
				if ((item != null) && (item.getSelection()) && (xDate3001.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes received as TCP/IP sender");
					setLineSeries(seriesSet, szDesc, xDate3001, ySeries3001, LineColors.get((nEntry * 4) + 1), false);
				}
				item = getMenuItemFromCategoryKey(3002);
				if ((item != null) && (item.getSelection()) && (xDate3002.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes sent as TCP/IP receiver");
					setLineSeries(seriesSet, szDesc, xDate3002, ySeries3002, LineColors.get((nEntry * 4) + 2), false);
				}
				item = getMenuItemFromCategoryKey(3003);
				if ((item != null) && (item.getSelection()) && (xDate3003.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes received as TCP/IP receiver");
					setLineSeries(seriesSet, szDesc, xDate3003, ySeries3003, LineColors.get((nEntry * 4) + 3), false);
				}
				item = getMenuItemFromCategoryKey(3004);
				if ((item != null) && (item.getSelection()) && (xDate3004.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes for compression - input");
					setLineSeries(seriesSet, szDesc, xDate3004, ySeries3004, LineColors.get(nEntry * 4), false, LineStyle.DASH);
				}
				item = getMenuItemFromCategoryKey(3005);
				if ((item != null) && (item.getSelection()) && (xDate3005.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes for compression - output");
					setLineSeries(seriesSet, szDesc, xDate3005, ySeries3005, LineColors.get((nEntry * 4) + 1), false, LineStyle.DASH);
				}
				item = getMenuItemFromCategoryKey(3006);
				if ((item != null) && (item.getSelection()) && (xDate3006.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes for decompression - input");
					setLineSeries(seriesSet, szDesc, xDate3006, ySeries3006, LineColors.get((nEntry * 4) + 2), false, LineStyle.DASH);
				}
				item = getMenuItemFromCategoryKey(3007);
				if ((item != null) && (item.getSelection()) && (xDate3007.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes for decompression - output");
					setLineSeries(seriesSet, szDesc, xDate3007, ySeries3007, LineColors.get((nEntry * 4) + 3), false, LineStyle.DASH);
				}
			}

			// Set the chart background
			m_Chart.setBackground(LIGHT_GRAY);

			// Check whether data arrays contain data
			formerSeries = seriesSet.getSeries();
			if (formerSeries.length == 0)
			{
				setNoMonitorDataChart();
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
			}
			else
			{
				// Set the ranges
				xAxis.adjustRange();
				yAxis.enableLogScale(false);

				// Create the legend
				ILegend legend = m_Chart.getLegend();
				legend.setPosition(SWT.BOTTOM);
				legend.setVisible(true);
				
				// Display the chart
				m_Chart.setVisible(true);
				m_Chart.redraw();
				m_rightSide.rightView.layout(true);

				// Listeners for navigation and highlighting
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.KeyUp, plotAreaKeyListener);
				plotArea.addListener(SWTHelper.SWTMouseHover, plotAreaMouseHoverListener);
				plotArea.addListener(SWT.MouseMove, plotAreaMouseMoveListener);
				plotArea.addListener(SWT.Paint, plotAreaPaintListener);
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
				plotArea.addListener(SWT.MouseDown, plotAreaMouseDownListener);
			}
			m_Chart.getAxisSet().adjustRange();
		}
		else if (m_szName.equals("NETWORK_THROUGHPUT"))
		{
			int [] nKeys = {50001,50002,50003,3000,3001,3002,3003};
			szDefaultValues = getSelectedKeysAndDefaultValues(nKeys, nSelectedKeys);
			ArrayList<ParticipationEntry> ParticipationEntries = getParticipationEntries();
			for (ParticipationEntry entry : ParticipationEntries) 
			{
				String szAgent = entry.m_szAgentName;
				long lPid = entry.m_lAgentPid;
				entry.m_MonitorEntryList = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, nSelectedKeys, m_MonitorEntry.m_szTimestamp);
			}

			// Create the x and y axes
			IAxis xAxis = axisSet.getXAxis(0);
			IAxis yAxis = axisSet.getYAxis(0);
			xAxis.enableCategory(false);
			m_Chart.getTitle().setText(Lang.GetText("Bytes"));
			m_Chart.getTitle().setForeground(BLUE);
			xAxis.getTitle().setText("\n" + Lang.GetText("at the time"));
			yAxis.getTitle().setText(Lang.GetText("per second"));
			DateFormat  df = new SimpleDateFormat("HH:mm:ss");
			xTick.setFormat(df);
			yTick = yAxis.getTick();
			yTick.setFormat(new DecimalFormat("#"));

			// Create data series
			for (int nEntry=0; nEntry < ParticipationEntries.size(); nEntry++)
			{
				ParticipationEntry participationEntry = ParticipationEntries.get(nEntry);
				ArrayList<MonitorEntry> allEntries = participationEntry.m_MonitorEntryList;
				String szAgent = participationEntry.m_szAgentName;
				long lPid = participationEntry.m_lAgentPid;
				String szStartTimestamp = "";
				ArrayList<MonitorEntry> entryStart = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, 4000, 4000, "");
				if ((entryStart != null) && (entryStart.size() == 1))
				{
					szStartTimestamp = entryStart.get(0).m_Data.get(0).m_szTimestamp;		
				}

				// Prepare the data
				ArrayList<MonitorData> DataList3000 = getDataEntriesForKey(allEntries, nSelectedKeys, 3000);
				ArrayList<MonitorData> DataList3001 = getDataEntriesForKey(allEntries, nSelectedKeys, 3001);
				ArrayList<MonitorData> DataList3002 = getDataEntriesForKey(allEntries, nSelectedKeys, 3002);
				ArrayList<MonitorData> DataList3003 = getDataEntriesForKey(allEntries, nSelectedKeys, 3003);

				// Create the arrays
				final double[] ySeries3000 = new double[DataList3000.size()];
				final Date[]   xDate3000   = new Date[DataList3000.size()];
				final double[] ySeries3001 = new double[DataList3001.size()];
				final Date[]   xDate3001   = new Date[DataList3001.size()];
				final double[] ySeries3002 = new double[DataList3002.size()];
				final Date[]   xDate3002   = new Date[DataList3002.size()];
				final double[] ySeries3003 = new double[DataList3003.size()];
				final Date[]   xDate3003   = new Date[DataList3003.size()];

				// Fill the arrays up with data from monitor entries
				getThroughputSeries(DataList3000, szStartTimestamp, ySeries3000, xDate3000);
				getThroughputSeries(DataList3001, szStartTimestamp, ySeries3001, xDate3001);
				getThroughputSeries(DataList3002, szStartTimestamp, ySeries3002, xDate3002);
				getThroughputSeries(DataList3003, szStartTimestamp, ySeries3003, xDate3003);

				// Add the line series
				MenuItem item = getMenuItemFromCategoryKey(3000);
				if ((item != null) && (item.getSelection()) && (xDate3000.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes sent as TCP/IP sender");
					setLineSeries(seriesSet, szDesc, xDate3000, ySeries3000, LineColors.get(nEntry * 4), false);
				}
				item = getMenuItemFromCategoryKey(3001);
				if ((item != null) && (item.getSelection()) && (xDate3001.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes received as TCP/IP sender");
					setLineSeries(seriesSet, szDesc, xDate3001, ySeries3001, LineColors.get((nEntry * 4) + 1), false);
				}
				item = getMenuItemFromCategoryKey(3002);
				if ((item != null) && (item.getSelection()) && (xDate3002.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes sent as TCP/IP receiver");
					setLineSeries(seriesSet, szDesc, xDate3002, ySeries3002, LineColors.get((nEntry * 4) + 2), false, LineStyle.DASH);
				}
				item = getMenuItemFromCategoryKey(3003);
				if ((item != null) && (item.getSelection()) && (xDate3003.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Bytes received as TCP/IP receiver");
					setLineSeries(seriesSet, szDesc, xDate3003, ySeries3003, LineColors.get((nEntry * 4) + 3), false, LineStyle.DASH);
				}
			}

			// Set the chart background
			m_Chart.setBackground(LIGHT_GRAY);

			// Check whether data arrays contain data
			formerSeries = seriesSet.getSeries();
			if (formerSeries.length == 0)
			{
				setNoMonitorDataChart();
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
			}
			else
			{
				// Set the ranges
				xAxis.adjustRange();
				yAxis.enableLogScale(false);

				// Create the legend
				ILegend legend = m_Chart.getLegend();
				legend.setPosition(SWT.BOTTOM);
				legend.setVisible(true);
				
				// Display the chart
				m_Chart.setVisible(true);
				m_Chart.redraw();
				m_rightSide.rightView.layout(true);

				// Listeners for navigation and highlighting
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.KeyUp, plotAreaKeyListener);
				plotArea.addListener(SWTHelper.SWTMouseHover, plotAreaMouseHoverListener);
				plotArea.addListener(SWT.MouseMove, plotAreaMouseMoveListener);
				plotArea.addListener(SWT.Paint, plotAreaPaintListener);
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
				plotArea.addListener(SWT.MouseDown, plotAreaMouseDownListener);
			}
			m_Chart.getAxisSet().adjustRange();
		}
		else if (m_szName.equals("DATABASE_SHARES"))
		{
			int [] nKeys = {50001,50002,50003,6001,6002,6003,6004};
			szDefaultValues = getSelectedKeysAndDefaultValues(nKeys, nSelectedKeys);
			nSelectedKeys.add(6099); // total duration
			ArrayList<ParticipationEntry> ParticipationEntries = getParticipationEntries();
			for (ParticipationEntry entry : ParticipationEntries) 
			{
				String szAgent = entry.m_szAgentName;
				long lPid = entry.m_lAgentPid;
				entry.m_MonitorEntryList = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, nSelectedKeys, m_MonitorEntry.m_szTimestamp);
			}

			// Create the x and y axes
			IAxis xAxis = axisSet.getXAxis(0);
			IAxis yAxis = axisSet.getYAxis(0);
			xAxis.enableCategory(false);
			m_Chart.getTitle().setText(Lang.GetText("Work share"));
			m_Chart.getTitle().setForeground(BLUE);
			xAxis.getTitle().setText("\n" + Lang.GetText("at the time"));
			yAxis.getTitle().setText(Lang.GetText("in percent"));
			yAxis.setRange(new Range(0.0, 1.2));
			xTick = xAxis.getTick();
			DateFormat  df = new SimpleDateFormat("HH:mm:ss");
			xTick.setFormat(df);
			yTick = yAxis.getTick();
			yTick.setFormat(new DecimalFormat("# %"));

			// Create data series
			for (int nEntry=0; nEntry < ParticipationEntries.size(); nEntry++)
			{
				ParticipationEntry participationEntry = ParticipationEntries.get(nEntry);
				ArrayList<MonitorEntry> allEntries = participationEntry.m_MonitorEntryList;

				// Prepare the data
				ArrayList<MonitorData> DataList6099 = getDataEntriesForKey(allEntries, nSelectedKeys, 6099);
				ArrayList<MonitorData> DataList6001 = getDataEntriesForKey(allEntries, nSelectedKeys, 6001);
				ArrayList<MonitorData> DataList6002 = getDataEntriesForKey(allEntries, nSelectedKeys, 6002);
				ArrayList<MonitorData> DataList6003 = getDataEntriesForKey(allEntries, nSelectedKeys, 6003);
				ArrayList<MonitorData> DataList6004 = getDataEntriesForKey(allEntries, nSelectedKeys, 6004);
				reduceDataEntries(DataList6001);
				reduceDataEntries(DataList6002);
				reduceDataEntries(DataList6003);
				reduceDataEntries(DataList6004);
				reduceDataEntries(DataList6099);

				// Create the arrays
				final double[] ySeries6001 = new double[DataList6001.size()];
				final Date[]   xDate6001   = new Date[DataList6001.size()];
				final double[] ySeries6002 = new double[DataList6002.size()];
				final Date[]   xDate6002   = new Date[DataList6002.size()];
				final double[] ySeries6003 = new double[DataList6003.size()];
				final Date[]   xDate6003   = new Date[DataList6003.size()];
				final double[] ySeries6004 = new double[DataList6004.size()];
				final Date[]   xDate6004   = new Date[DataList6004.size()];

				// Fill the arrays up with data from monitor entries
				getPercentageSeries(DataList6001, DataList6099, ySeries6001, xDate6001);
				getPercentageSeries(DataList6002, DataList6099, ySeries6002, xDate6002);
				getPercentageSeries(DataList6003, DataList6099, ySeries6003, xDate6003);
				getPercentageSeries(DataList6004, DataList6099, ySeries6004, xDate6004);

				// Add the line series
				MenuItem item = getMenuItemFromCategoryKey(6001);
				if ((item != null) && (item.getSelection()) && (xDate6001.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Waiting for source");
					setLineSeries(seriesSet, szDesc, xDate6001, ySeries6001, LineColors.get(nEntry * 4), false);
				}
				item = getMenuItemFromCategoryKey(6002);
				if ((item != null) && (item.getSelection()) && (xDate6002.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Reading source");
					setLineSeries(seriesSet, szDesc, xDate6002, ySeries6002, LineColors.get((nEntry * 4)+1), false);
				}
				item = getMenuItemFromCategoryKey(6003);
				if ((item != null) && (item.getSelection()) && (xDate6003.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Writing target");
					setLineSeries(seriesSet, szDesc, xDate6003, ySeries6003, LineColors.get((nEntry * 4)+2), false);
				}
				item = getMenuItemFromCategoryKey(6004);
				if ((item != null) && (item.getSelection()) && (xDate6004.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Waiting for target");
					setLineSeries(seriesSet, szDesc, xDate6004, ySeries6004, LineColors.get((nEntry * 4)+3), false);
				}
			}

			// Set the chart background
			m_Chart.setBackground(LIGHT_GRAY);

			// Check whether data arrays contain data
			formerSeries = seriesSet.getSeries();
			if (formerSeries.length == 0)
			{
				setNoMonitorDataChart();
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
			}
			else
			{
				// Set the ranges
				xAxis.adjustRange();
				yAxis.enableLogScale(false);

				// Create the legend
				ILegend legend = m_Chart.getLegend();
				legend.setPosition(SWT.BOTTOM);
				legend.setVisible(true);
				
				// Display the chart
				m_Chart.setVisible(true);
				m_Chart.redraw();
				m_rightSide.rightView.layout(true);

				// Listeners for navigation and highlighting
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.KeyUp, plotAreaKeyListener);
				plotArea.addListener(SWTHelper.SWTMouseHover, plotAreaMouseHoverListener);
				plotArea.addListener(SWT.MouseMove, plotAreaMouseMoveListener);
				plotArea.addListener(SWT.Paint, plotAreaPaintListener);
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
				plotArea.addListener(SWT.MouseDown, plotAreaMouseDownListener);
			}
		}
		else if (m_szName.equals("RECORD_PROCESSING"))
		{
			int [] nKeys = {50001,50002,50003,2000,2002,2020,2022};
			szDefaultValues = getSelectedKeysAndDefaultValues(nKeys, nSelectedKeys);
			ArrayList<ParticipationEntry> ParticipationEntries = getParticipationEntries();
			for (ParticipationEntry entry : ParticipationEntries) 
			{
				String szAgent = entry.m_szAgentName;
				long lPid = entry.m_lAgentPid;
				entry.m_MonitorEntryList = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, nSelectedKeys, m_MonitorEntry.m_szTimestamp);
			}

			// Create the x and y axes
			IAxis xAxis = axisSet.getXAxis(0);
			IAxis yAxis = axisSet.getYAxis(0);
			xAxis.enableCategory(false);
			m_Chart.getTitle().setText(Lang.GetText("Records processed"));
			m_Chart.getTitle().setForeground(BLUE);
			xAxis.getTitle().setText("\n" + Lang.GetText("at the time"));
			yAxis.getTitle().setText(Lang.GetText("Number"));
			xTick = xAxis.getTick();
			DateFormat  df = new SimpleDateFormat("HH:mm:ss");
			xTick.setFormat(df);
			yTick = yAxis.getTick();
			yTick.setFormat(new DecimalFormat("#"));

			// Create data series
			for (int nEntry=0; nEntry < ParticipationEntries.size(); nEntry++)
			{
				ParticipationEntry participationEntry = ParticipationEntries.get(nEntry);
				ArrayList<MonitorEntry> allEntries = participationEntry.m_MonitorEntryList;

				// Prepare the data
				ArrayList<MonitorData> DataList2000 = getDataEntriesForKey(allEntries, nSelectedKeys, 2000);
				ArrayList<MonitorData> DataList2002 = getDataEntriesForKey(allEntries, nSelectedKeys, 2002);
				ArrayList<MonitorData> DataList2020 = getDataEntriesForKey(allEntries, nSelectedKeys, 2020);
				ArrayList<MonitorData> DataList2022 = getDataEntriesForKey(allEntries, nSelectedKeys, 2022);

				// Create the arrays
				final double[] ySeries2000 = new double[DataList2000.size()];
				final Date[]   xDate2000   = new Date[DataList2000.size()];
				final double[] ySeries2002 = new double[DataList2002.size()];
				final Date[]   xDate2002   = new Date[DataList2002.size()];
				final double[] ySeries2020 = new double[DataList2020.size()];
				final Date[]   xDate2020   = new Date[DataList2020.size()];
				final double[] ySeries2022 = new double[DataList2022.size()];
				final Date[]   xDate2022   = new Date[DataList2022.size()];

				// Fill the arrays up with data from monitor entries
				getNumberSeries(DataList2000, ySeries2000, xDate2000);
				getNumberSeries(DataList2002, ySeries2002, xDate2002);
				getNumberSeries(DataList2020, ySeries2020, xDate2020);
				getNumberSeries(DataList2022, ySeries2022, xDate2022);

				// Add the line series
				MenuItem item = getMenuItemFromCategoryKey(2000);
				if ((item != null) && (item.getSelection()) && (xDate2000.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Input control records");
					setLineSeries(seriesSet, szDesc, xDate2000, ySeries2000, LineColors.get(nEntry * 4), false);
				}
				item = getMenuItemFromCategoryKey(2002);
				if ((item != null) && (item.getSelection()) && (xDate2002.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Input data records");
					setLineSeries(seriesSet, szDesc, xDate2002, ySeries2002, LineColors.get((nEntry * 4)+1), false);
				}
				item = getMenuItemFromCategoryKey(2020);
				if ((item != null) && (item.getSelection()) && (xDate2020.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Output control records");
					setLineSeries(seriesSet, szDesc, xDate2020, ySeries2020, LineColors.get((nEntry * 4)+2), false, LineStyle.DASH);
				}
				item = getMenuItemFromCategoryKey(2022);
				if ((item != null) && (item.getSelection()) && (xDate2022.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Output data records");
					setLineSeries(seriesSet, szDesc, xDate2022, ySeries2022, LineColors.get((nEntry * 4)+3), false, LineStyle.DASH);
				}
			}

			// Set the chart background
			m_Chart.setBackground(LIGHT_GRAY);

			// Check whether data arrays contain data
			formerSeries = seriesSet.getSeries();
			if (formerSeries.length == 0)
			{
				setNoMonitorDataChart();
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
			}
			else
			{
				// Set the ranges
				xAxis.adjustRange();
				yAxis.adjustRange();
				yAxis.enableLogScale(false);

				// Create the legend
				ILegend legend = m_Chart.getLegend();
				legend.setPosition(SWT.BOTTOM);
				legend.setVisible(true);
				
				// Display the chart
				m_Chart.setVisible(true);
				m_Chart.redraw();
				m_rightSide.rightView.layout(true);

				// Listeners for navigation and highlighting
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.KeyUp, plotAreaKeyListener);
				plotArea.addListener(SWTHelper.SWTMouseHover, plotAreaMouseHoverListener);
				plotArea.addListener(SWT.MouseMove, plotAreaMouseMoveListener);
				plotArea.addListener(SWT.Paint, plotAreaPaintListener);
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
				plotArea.addListener(SWT.MouseDown, plotAreaMouseDownListener);
			}
		}
		else if (m_szName.equals("AFFECTED_RECORDS"))
		{
			int [] nKeys = {50001,50002,50003,2023,2024,2025,2026};
			szDefaultValues = getSelectedKeysAndDefaultValues(nKeys, nSelectedKeys);
			ArrayList<ParticipationEntry> ParticipationEntries = getParticipationEntries();
			for (ParticipationEntry entry : ParticipationEntries) 
			{
				String szAgent = entry.m_szAgentName;
				long lPid = entry.m_lAgentPid;
				entry.m_MonitorEntryList = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, nSelectedKeys, m_MonitorEntry.m_szTimestamp);
			}

			// Create the x and y axes
			IAxis xAxis = axisSet.getXAxis(0);
			IAxis yAxis = axisSet.getYAxis(0);
			xAxis.enableCategory(false);
			m_Chart.getTitle().setText(Lang.GetText("Affected records"));
			m_Chart.getTitle().setForeground(BLUE);
			xAxis.getTitle().setText("\n" + Lang.GetText("at the time"));
			yAxis.getTitle().setText(Lang.GetText("Number"));
			xTick = xAxis.getTick();
			DateFormat  df = new SimpleDateFormat("HH:mm:ss");
			xTick.setFormat(df);
			yTick = yAxis.getTick();
			yTick.setFormat(new DecimalFormat("#"));

			// Create data series
			for (int nEntry=0; nEntry < ParticipationEntries.size(); nEntry++)
			{
				ParticipationEntry participationEntry = ParticipationEntries.get(nEntry);
				ArrayList<MonitorEntry> allEntries = participationEntry.m_MonitorEntryList;

				// Prepare the data
				ArrayList<MonitorData> DataList2023 = getDataEntriesForKey(allEntries, nSelectedKeys, 2023);
				ArrayList<MonitorData> DataList2024 = getDataEntriesForKey(allEntries, nSelectedKeys, 2024);
				ArrayList<MonitorData> DataList2025 = getDataEntriesForKey(allEntries, nSelectedKeys, 2025);
				ArrayList<MonitorData> DataList2026 = getDataEntriesForKey(allEntries, nSelectedKeys, 2026);
				reduceDataEntries(DataList2023);
				reduceDataEntries(DataList2024);
				reduceDataEntries(DataList2025);
				reduceDataEntries(DataList2026);

				// Create the arrays
				final double[] ySeries2023 = new double[DataList2023.size()];
				final Date[]   xDate2023   = new Date[DataList2023.size()];
				final double[] ySeries2024 = new double[DataList2024.size()];
				final Date[]   xDate2024   = new Date[DataList2024.size()];
				final double[] ySeries2025 = new double[DataList2025.size()];
				final Date[]   xDate2025   = new Date[DataList2025.size()];
				final double[] ySeries2026 = new double[DataList2026.size()];
				final Date[]   xDate2026   = new Date[DataList2026.size()];

				// Fill the arrays up with data from monitor entries
				getNumberSeries(DataList2023, ySeries2023, xDate2023);
				getNumberSeries(DataList2024, ySeries2024, xDate2024);
				getNumberSeries(DataList2025, ySeries2025, xDate2025);
				getNumberSeries(DataList2026, ySeries2026, xDate2026);

				// Add the line series
				MenuItem item = getMenuItemFromCategoryKey(2023);
				if ((item != null) && (item.getSelection()) && (xDate2023.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
							+ " - " + Lang.GetText("Aff. records of inserts");
					setLineSeries(seriesSet, szDesc, xDate2023, ySeries2023, LineColors.get(nEntry * 4), false);
				}

				item = getMenuItemFromCategoryKey(2024);
				if ((item != null) && (item.getSelection()) && (xDate2024.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
							+ " - " + Lang.GetText("Aff. records of updates");
					setLineSeries(seriesSet, szDesc, xDate2024, ySeries2024, LineColors.get((nEntry * 4)+1), false);
				}

				item = getMenuItemFromCategoryKey(2025);
				if ((item != null) && (item.getSelection()) && (xDate2025.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
							+ " - " + Lang.GetText("Aff. records of deletes");
					setLineSeries(seriesSet, szDesc, xDate2025, ySeries2025, LineColors.get((nEntry * 4)+2), false);
				}
				item = getMenuItemFromCategoryKey(2026);
				if ((item != null) && (item.getSelection()) && (xDate2026.length > 0))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
							+ " - " + Lang.GetText("Aff. records of delete all");
					setLineSeries(seriesSet, szDesc, xDate2026, ySeries2026, LineColors.get((nEntry * 4)+3), false);
				}
			}

			// Set the chart background
			m_Chart.setBackground(LIGHT_GRAY);

			// Check whether data arrays contain data
			formerSeries = seriesSet.getSeries();
			if (formerSeries.length == 0)
			{
				setNoMonitorDataChart();
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
			}
			else
			{
				// Set the ranges
				xAxis.adjustRange();
				yAxis.adjustRange();
				yAxis.enableLogScale(false);

				// Create the legend
				ILegend legend = m_Chart.getLegend();
				legend.setPosition(SWT.BOTTOM);
				legend.setVisible(true);
				
				// Display the chart
				m_Chart.setVisible(true);
				m_Chart.redraw();
				m_rightSide.rightView.layout(true);

				// Listeners for navigation and highlighting
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.KeyUp, plotAreaKeyListener);
				plotArea.addListener(SWTHelper.SWTMouseHover, plotAreaMouseHoverListener);
				plotArea.addListener(SWT.MouseMove, plotAreaMouseMoveListener);
				plotArea.addListener(SWT.Paint, plotAreaPaintListener);
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
				plotArea.addListener(SWT.MouseDown, plotAreaMouseDownListener);
			}
		}
		else if (m_szName.equals("NRT_GAPS"))
		{
			int [] nKeys = {50001,50002,50003,6016,6017};
			szDefaultValues = getSelectedKeysAndDefaultValues(nKeys, nSelectedKeys);
			ArrayList<ParticipationEntry> ParticipationEntries = getParticipationEntries();
			for (ParticipationEntry entry : ParticipationEntries) 
			{
				String szAgent = entry.m_szAgentName;
				long lPid = entry.m_lAgentPid;
				entry.m_MonitorEntryList = MonitorEntry.get(szAgent, m_MonitorEntry.m_szScriptName, lPid, nSelectedKeys, m_MonitorEntry.m_szTimestamp);
			}

			// Create the x and y axes
			IAxis xAxis = axisSet.getXAxis(0);
			IAxis yAxis = axisSet.getYAxis(0);
			xAxis.enableCategory(false);
			m_Chart.getTitle().setText(Lang.GetText("NRT gaps"));
			m_Chart.getTitle().setForeground(BLUE);
			xAxis.getTitle().setText("\n" + Lang.GetText("at the time"));
			yAxis.getTitle().setText(Lang.GetText("Gap in seconds"));
			xTick = xAxis.getTick();
			DateFormat  df = new SimpleDateFormat("HH:mm:ss");
			xTick.setFormat(df);
			yTick = yAxis.getTick();
			yTick.setFormat(new DecimalFormat("#"));

			// Create data series
			for (int nEntry=0; nEntry < ParticipationEntries.size(); nEntry++)
			{
				ParticipationEntry participationEntry = ParticipationEntries.get(nEntry);
				ArrayList<MonitorEntry> allEntries = participationEntry.m_MonitorEntryList;

				// Prepare the data
				ArrayList<MonitorData> DataList6016 = getDataEntriesForKey(allEntries, nSelectedKeys, 6016);
				ArrayList<MonitorData> DataList6017 = getDataEntriesForKey(allEntries, nSelectedKeys, 6017);

				// Create the arrays
				final double[] ySeries6016 = new double[DataList6016.size()];
				final Date[]   xDate6016   = new Date[DataList6016.size()];
				final double[] ySeries6017 = new double[DataList6017.size()];
				final Date[]   xDate6017   = new Date[DataList6017.size()];

				// Fill the arrays up with data from monitor entries
				getDurationSeries(DataList6016, ySeries6016, xDate6016);
				getDurationSeries(DataList6017, ySeries6017, xDate6017);

				// Add the line series
				MenuItem item = getMenuItemFromCategoryKey(6016);
				if ((item != null) && (item.getSelection()))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
								+ " - " + Lang.GetText("Last NRT gap");
					setLineSeries(seriesSet, szDesc, xDate6016, ySeries6016, LineColors.get(nEntry * 2), false);
				}
				item = getMenuItemFromCategoryKey(6017);
				if ((item != null) && (item.getSelection()))
				{
					String szDesc = "NO_TRANSLATE_" + participationEntry.m_szAgentJob
							+ " - " + Lang.GetText("Max. NRT gap");
					setLineSeries(seriesSet, szDesc, xDate6017, ySeries6017, LineColors.get((nEntry * 2)+1), false, LineStyle.DASH);
				}
			}

			// Set the chart background
			m_Chart.setBackground(LIGHT_GRAY);

			// Check whether data arrays contain data
			formerSeries = seriesSet.getSeries();
			if (formerSeries.length == 0)
			{
				setNoMonitorDataChart();
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
			}
			else
			{
				// Set the ranges
				xAxis.adjustRange();
				yAxis.adjustRange();
				yAxis.enableLogScale(false);

				// Create the legend
				ILegend legend = m_Chart.getLegend();
				legend.setPosition(SWT.BOTTOM);
				legend.setVisible(true);
				
				// Display the chart
				m_Chart.setVisible(true);
				m_Chart.redraw();
				m_rightSide.rightView.layout(true);

				// Listeners for navigation and highlighting
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.KeyUp, plotAreaKeyListener);
				plotArea.addListener(SWTHelper.SWTMouseHover, plotAreaMouseHoverListener);
				plotArea.addListener(SWT.MouseMove, plotAreaMouseMoveListener);
				plotArea.addListener(SWT.Paint, plotAreaPaintListener);
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
				plotArea.addListener(SWT.MouseDown, plotAreaMouseDownListener);
			}
		}
		else if (m_szName.equals("NRT_GAPS_COMPLETE_PROCESS"))
		{
			// There are no process step keys here, so only 6016 and 6017 are stored, and Applying
			// is selected through the disabled item.
			int [] nKeys = {6016,6017};
			szDefaultValues = getSelectedKeysAndDefaultValues(nKeys, nSelectedKeys);
			ArrayList<ParticipationEntry> ParticipationEntries = getParticipationEntries();
			ArrayList<ParticipationEntry> ParticipationEntriesToDelete = new ArrayList<ParticipationEntry>();
			for (ParticipationEntry entry : ParticipationEntries) 
			{
				// Regard only process steps which include "Applying"
				if (entry.m_szAgentJob.contains("Applying") == false)
				{
					ParticipationEntriesToDelete.add(entry);
					continue;
				}
				entry.m_MonitorEntryList = MonitorEntry.get(entry.m_szAgentName, m_MonitorEntry.m_szScriptName, entry.m_lAgentPid, nSelectedKeys, m_MonitorEntry.m_szTimestamp);
			}
			if (ParticipationEntriesToDelete.size() > 0)
				ParticipationEntries.removeAll(ParticipationEntriesToDelete);

			// Create the x and y axes
			IAxis xAxis = axisSet.getXAxis(0);
			IAxis yAxis = axisSet.getYAxis(0);
			xAxis.enableCategory(false);
			m_Chart.getTitle().setText(Lang.GetText("NRT gaps (for the complete process)"));
			m_Chart.getTitle().setForeground(BLUE);
			xAxis.getTitle().setText("\n" + Lang.GetText("at the time"));
			yAxis.getTitle().setText(Lang.GetText("Gap in seconds"));
			xTick = xAxis.getTick();
			DateFormat  df = new SimpleDateFormat("HH:mm:ss");
			xTick.setFormat(df);
			yTick = yAxis.getTick();
			yTick.setFormat(new DecimalFormat("#"));

			// Create data series
			for (int nEntry=0; nEntry < ParticipationEntries.size(); nEntry++)
			{
				ParticipationEntry participationEntry = ParticipationEntries.get(nEntry);
				ArrayList<MonitorEntry> allEntries = participationEntry.m_MonitorEntryList;

				// Prepare the data
				ArrayList<MonitorData> DataList6016 = getDataEntriesForKey(allEntries, nSelectedKeys, 6016);
				ArrayList<MonitorData> DataList6017 = getDataEntriesForKey(allEntries, nSelectedKeys, 6017);

				// Create the arrays
				final double[] ySeries6016 = new double[DataList6016.size()];
				final Date[]   xDate6016   = new Date[DataList6016.size()];
				final double[] ySeries6017 = new double[DataList6017.size()];
				final Date[]   xDate6017   = new Date[DataList6017.size()];

				// Fill the arrays up with data from monitor entries
				getDurationSeries(DataList6016, ySeries6016, xDate6016);
				getDurationSeries(DataList6017, ySeries6017, xDate6017);

				// Add the line series
				MenuItem item = getMenuItemFromCategoryKey(6016);
				if ((item != null) && (item.getSelection()))
				{
					String szDesc = "Last near-real-time gap";
					setLineSeries(seriesSet, szDesc, xDate6016, ySeries6016, BLUE, false);
				}
				item = getMenuItemFromCategoryKey(6017);
				if ((item != null) && (item.getSelection()))
				{
					String szDesc = "Max. near-real-time gap";
					setLineSeries(seriesSet, szDesc, xDate6017, ySeries6017, GREEN, false, LineStyle.DASH);
				}
			}

			// Set the chart background
			m_Chart.setBackground(LIGHT_GRAY);

			// Check whether data arrays contain data
			formerSeries = seriesSet.getSeries();
			if (formerSeries.length == 0)
			{
				setNoMonitorDataChart();
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
			}
			else
			{
				// Set the ranges
				xAxis.adjustRange();
				yAxis.adjustRange();
				yAxis.enableLogScale(false);

				// Create the legend
				ILegend legend = m_Chart.getLegend();
				legend.setPosition(SWT.BOTTOM);
				legend.setVisible(true);
				
				// Display the chart
				m_Chart.setVisible(true);
				m_Chart.redraw();
				m_rightSide.rightView.layout(true);

				// Listeners for navigation and highlighting
				Composite plotArea = m_Chart.getPlotArea();
				plotArea.addListener(SWT.KeyUp, plotAreaKeyListener);
				plotArea.addListener(SWTHelper.SWTMouseHover, plotAreaMouseHoverListener);
				plotArea.addListener(SWT.MouseMove, plotAreaMouseMoveListener);
				plotArea.addListener(SWT.Paint, plotAreaPaintListener);
				plotArea.addListener(SWT.MouseUp, plotAreaMouseClickListener);
				plotArea.addListener(SWT.MouseDown, plotAreaMouseDownListener);
			}
		}

		// Store the selected options
		if (szDefaultValues.length() > 1)
		{
			// The selection is stored only when at least one key was selected. substring(1)
			// removes the leading comma so that the stored list matches the form of the built-in
			// defaults.
			currEnv.Settings.setProperty("MonitorDisplay_" + m_szName, szDefaultValues.substring(1));
			Dashboard.SaveSettings();
		}

		// Show the hint for the context menu after a short delay
		m_Chart.getDisplay().timerExec(50, new Runnable()
		{
			@Override
			public void run()
			{
				// This runs 50 ms later on the UI thread, after the chart has been laid out.
				m_rightSide.addPopUp(m_Chart.getParent(), m_Chart, Dashboard.getEnvironment().Lang.GetText("Use right mouse button in chart for further options."));
				m_rightSide.triggerPopUps(m_Chart.getParent());
			} 
		});
	}

	/****************************************************************************/
	/* getParticipationEntries                                                  */
	/****************************************************************************/
	ArrayList<ParticipationEntry> getParticipationEntries()
	{
		// Each selected step adds every job string that contains that step. A job such as
		// "Input:Processing:Applying" is therefore taken when any of its three steps is selected.
		// The same string may be added more than once, which does not matter for contains.
		ArrayList<String> szWantedProcessSteps = new ArrayList<String>();
		MenuItem item = getMenuItemFromCategoryKey(50001);
		if ((item != null) && (item.getSelection()))
		{
			szWantedProcessSteps.add("Input");
			szWantedProcessSteps.add("Input:Processing");
			szWantedProcessSteps.add("Input:Processing:Applying");
		}
		item = getMenuItemFromCategoryKey(50002);
		if ((item != null) && (item.getSelection()))
		{
			szWantedProcessSteps.add("Processing");
			szWantedProcessSteps.add("Input:Processing");
			szWantedProcessSteps.add("Processing:Applying");
			szWantedProcessSteps.add("Input:Processing:Applying");
		}
		item = getMenuItemFromCategoryKey(50003);
		if ((item != null) && (item.getSelection()))
		{
			szWantedProcessSteps.add("Applying");
			szWantedProcessSteps.add("Processing:Applying");
			szWantedProcessSteps.add("Input:Processing:Applying");
		}
		// The data with key 7503 or 7502 of these members names the participating jobs. Both forms
		// are read below.
		ArrayList<MonitorEntry> Members = MonitorEntry.get("", m_MonitorEntry.m_szScriptName, 0L, 7502, 7503, m_MonitorEntry.m_szTimestamp);
		ArrayList<ParticipationEntry> Entries = new ArrayList<ParticipationEntry>();
		for (MonitorEntry Member : Members)
		{
			for (MonitorData Data : Member.m_Data)
			{
				if (Data.m_nKey == 7503)
				{
					// The text holds agent, job and pid separated by semicolons. Fewer than three
					// fields end in an index exception.
					String szSplits[] = Data.m_szText.split(";");
					// Agent;job;pid
					String szJob = szSplits[1];
					// Only the part after the first colon names the process steps, e.g.
					// "Input:Processing".
					if (szJob.indexOf(":") != -1)
						szJob = szJob.substring(szJob.indexOf(":") + 1);
					if (szWantedProcessSteps.contains(szJob))
					{
						// There is one entry per job. Later data with the same job is ignored, so
						// the first agent and pid found win.
						ParticipationEntry entry = ParticipationEntry.FindByAgentJob(Entries, szJob);
						if (entry == null)
						{
							// An "E0" prefix on the pid is dropped before the rest is read as
							// hexadecimal. A value that is not hexadecimal throws
							// NumberFormatException.
							if (szSplits[2].startsWith("E0"))
								szSplits[2] = szSplits[2].substring(2);
							entry = new ParticipationEntry(szSplits[0], Long.parseLong(szSplits[2], 16), szJob);
							Entries.add(entry);
						}
					}
				}
				else if (Data.m_nKey == 7502)
				{
					int nPos = Data.m_szText.indexOf(":");
					if (nPos != -1)
					{
						String szJob = Data.m_szText.substring(nPos + 1);
						if (szWantedProcessSteps.contains(szJob))
						{
							ParticipationEntry entry = ParticipationEntry.FindByAgentJob(Entries, szJob);
							if (entry == null)
							{
								// In this form the pid comes from the member itself, not from the
								// text.
								entry = new ParticipationEntry(Member.m_szAgentName, Member.m_lScriptPid, szJob);
								Entries.add(entry);
							}
						}
					}
				}
			}
		}
		// The order of this list decides the color and line style each entry gets in createChart.
		return Entries;
	}

	/****************************************************************************/
	/* setNoMonitorDataChart                                                    */
	/****************************************************************************/
	void setNoMonitorDataChart()
	{
		IAxisSet axisSet = m_Chart.getAxisSet();
		IAxis xAxis = axisSet.getXAxis(0);
		IAxis yAxis = axisSet.getYAxis(0);
		m_Chart.getTitle().setText(Dashboard.getEnvironment().Lang.GetText("No monitor data available"));
		m_Chart.getTitle().setForeground(RED);
		xAxis.getTitle().setText("");
		yAxis.getTitle().setText("");
		IAxisTick xTick = xAxis.getTick();
		IAxisTick yTick = yAxis.getTick();
		xTick.setFormat(new DecimalFormat("#"));
		yTick.setFormat(new DecimalFormat("#"));
		// Plain number formats and a 0 to 1 range replace the date axis while there is nothing to
		// plot.
		axisSet.getYAxis(0).setRange(new Range(0.0, 1.0));
		axisSet.getXAxis(0).setRange(new Range(0.0, 1.0));
		m_Chart.setVisible(true);
		m_Chart.redraw();
		m_rightSide.rightView.layout(true);
	}

	/****************************************************************************/
	/* setChartMsg                                                              */
	/****************************************************************************/
	void setChartMsg (String szMsg)
	{
		IAxisSet axisSet = m_Chart.getAxisSet();
		IAxis xAxis = axisSet.getXAxis(0);
		IAxis yAxis = axisSet.getYAxis(0);
		m_Chart.getTitle().setText(szMsg);
		m_Chart.getTitle().setForeground(BLUE);
		xAxis.getTitle().setText("");
		yAxis.getTitle().setText("");
		IAxisTick xTick = xAxis.getTick();
		IAxisTick yTick = yAxis.getTick();
		xTick.setFormat(new DecimalFormat("#"));
		yTick.setFormat(new DecimalFormat("#"));
		axisSet.getYAxis(0).setRange(new Range(0.0, 1.0));
		axisSet.getXAxis(0).setRange(new Range(0.0, 1.0));
		m_Chart.setVisible(true);
		m_Chart.redraw();
		m_rightSide.rightView.layout(true);
	}

	/****************************************************************************/
	/* setLineSeries                                                            */
	/****************************************************************************/
	void setLineSeries(ISeriesSet seriesSet, String szDesc, Date[] xDates, double[] yValues, Color color, boolean bCreateLabel)
	{
		// This draws a solid line.
		setLineSeries(seriesSet, szDesc, xDates, yValues, color, bCreateLabel, LineStyle.SOLID);
	}

	/****************************************************************************/
	/* setLineSeries                                                            */
	/****************************************************************************/
	void setLineSeries(ISeriesSet seriesSet, String szDesc, Date[] xDates, double[] yValues, Color color, boolean bCreateLabel, LineStyle style)
	{
		// "NO_TRANSLATE_" marks a text already assembled from translated parts, so it is only
		// stripped. Other texts are translated here.
		if (szDesc.startsWith("NO_TRANSLATE_"))
			szDesc = szDesc.substring("NO_TRANSLATE_".length());
		else
			szDesc = Dashboard.getEnvironment().Lang.GetText(szDesc);
		// The description is also the series id.
		ILineSeries series = (ILineSeries)seriesSet.createSeries(ISeries.SeriesType.LINE, szDesc);
		series.setYSeries(yValues);
		series.setLineColor(color);
		series.setXDateSeries(xDates);
		series.setSymbolType(ILineSeries.PlotSymbolType.NONE);
		series.setLineWidth(2);
		series.setAntialias(SWT.ON);
		series.setLineStyle(style);
		// A label appears only on request, and every call in this class passes false.
		if (bCreateLabel)
		{
			ISeriesLabel seriesLabel = series.getLabel();
			seriesLabel.setFormat("###.00");
			seriesLabel.setForeground(color);
			seriesLabel.setVisible(true);
		}
	}

	/****************************************************************************/
	/* reduceByValueAtTime                                                      */
	/****************************************************************************/
	void reduceByValueAtTime(double[] ResultValues, int nResultValueIndex, double[] Values, long lDate, Date[] Dates)
	{
		for (int j=0; j<Dates.length; j++)
		{
			// Only the first entry with an identical time in milliseconds is subtracted. A step
			// with no entry at that time leaves the result unchanged.
			if (Dates[j].getTime() == lDate)
			{
				ResultValues[nResultValueIndex] -= Values[j];
				break;
			}
		}
	}

	/****************************************************************************/
	/* Timestamp2Long                                                           */
	/****************************************************************************/
	long Timestamp2Long(String szTimestamp)
	{
		long lTimestamp = 0;
		try
		{
			DateFormat DF = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
			// Only the first 20 characters go to the parser, which reads the date and time to the
			// second. Any failure, in the date part or the microsecond part, is swallowed and the
			// result stays 0.
			Date date = DF.parse(szTimestamp.substring(0, 20));
			lTimestamp = date.getTime();
			// Characters 20 to 25 hold microseconds. Adding 500 before dividing by 1000 rounds
			// them to the nearest millisecond: 123456 gives 123, and 123500 gives 124.
			lTimestamp += ((Long.parseLong(szTimestamp.substring(20, 26)) + 500) / 1000);
		}
		catch(Exception e) {}
		return lTimestamp;
	}

	/****************************************************************************/
	/* getDataEntriesForKey                                                     */
	/****************************************************************************/
	ArrayList<MonitorData> getDataEntriesForKey(ArrayList<MonitorEntry> allEntries, int nKey)
	{
		ArrayList<MonitorData> DataList = new ArrayList<MonitorData>();
		for (MonitorEntry entry : allEntries) 
		{
			// Entries without data are skipped.
			if ((entry.m_Data != null) && (entry.m_Data.isEmpty() == false))
			{
				for (MonitorData data : entry.m_Data) 
				{
					if (data.m_nKey == nKey)
					{
						DataList.add(data);
					}
				}
			}
		}
		return DataList;
	}

	/****************************************************************************/
	/* getDataEntriesForKey                                                     */
	/****************************************************************************/
	ArrayList<MonitorData> getDataEntriesForKey(ArrayList<MonitorEntry> allEntries, ArrayList<Integer> AvailableKeys, int nKey)
	{
		ArrayList<MonitorData> DataList = new ArrayList<MonitorData>();
		for (Integer Key : AvailableKeys) 
		{
			// A key not selected in the menu yields an empty list. Its arrays then have length 0,
			// and the length checks skip its series.
			if (nKey == Key)
			{
				for (MonitorEntry entry : allEntries) 
				{
					if ((entry.m_Data != null) && (entry.m_Data.isEmpty() == false))
					{
						for (MonitorData data : entry.m_Data) 
						{
							if (data.m_nKey == nKey)
							{
								DataList.add(data);
							}
						}
					}
				}
				// Each key is collected once, even if it appears more than once in the list.
				break;
			}
		}
		return DataList;
	}

	/****************************************************************************/
	/* reduceDataEntries                                                        */
	/****************************************************************************/
	void reduceDataEntries(ArrayList<MonitorData> listData)
	{
		ArrayList<MonitorData> reducedData = new ArrayList<MonitorData>();
		MonitorData lastData = null;

		for(MonitorData data : listData) 
		{
			// Consecutive entries whose m_szUtc agree in the first 20 characters lie in the same
			// second, and only the last entry of each such run is kept. Example: three entries in
			// one second followed by one in the next second reduce to two entries. Runs are found
			// only when entries of the same second are adjacent, so the input order matters.
			if ((lastData != null) && (lastData.m_szUtc.substring(0, 20).equals(data.m_szUtc.substring(0, 20)) == false))
			{
				reducedData.add(lastData);
			}
			lastData = data;
		}
		// The last run is never added inside the loop, so it is added here. An empty list stays
		// empty.
		if (lastData != null)
		{
			reducedData.add(lastData);
		}
		// The list is rewritten in place, so the caller's reference now holds the reduced data.
		listData.clear();
		listData.addAll(reducedData);
	}

	/****************************************************************************/
	/* getPercentageSeries                                                      */
	/****************************************************************************/
	void getPercentageSeries(ArrayList<MonitorData> Action, ArrayList<MonitorData> TotalDuration, double[] ySeries, Date[] xDate)
	{
		DateFormat DF = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		int nArrayIndex = 0;
		for (MonitorData data : Action) 
		{
			String szTsAction = data.m_szUtc.substring(0, 19);
			Date date = null;
			try
			{
				date = DF.parse(szTsAction);
			}
			catch(Exception e) {}
			// If m_szUtc cannot be parsed, a null date is stored at this position.
			xDate[nArrayIndex] = date;
			long lDuration = 0;
			for(MonitorData duration : TotalDuration)
			{
				String szTsDuration = duration.m_szUtc.substring(0, 19);
				// Matching uses the first 19 characters, so it is exact to the second. The first
				// matching total wins.
				if(szTsDuration.equals(szTsAction))
				{
					lDuration = getDuration(duration.m_szTimestamp);
					break;
				}
			}
			if (lDuration != 0)
				ySeries[nArrayIndex] = (double)getDuration(data.m_szTimestamp) / (double)lDuration;
			else
				ySeries[nArrayIndex] = 1;
			// Values below 0.001 are raised to 0.001, so a step never plots below 0.1 %.
			if (ySeries[nArrayIndex] < 0.001)
				ySeries[nArrayIndex] = 0.001;
			nArrayIndex++;
			if (nArrayIndex > ySeries.length)
				break;
		}
	}

	/****************************************************************************/
	/* getDurationSeries                                                        */
	/****************************************************************************/
	void getDurationSeries(ArrayList<MonitorData> Action, double[] ySeries, Date[] xDate)
	{
		int nArrayIndex = 0;
		for (MonitorData data : Action) 
		{
			xDate[nArrayIndex] = getDateFromTs(data.m_szUtc);
			// Durations come in milliseconds and are plotted in seconds, so 2500 ms becomes 2.5.
			ySeries[nArrayIndex] = (double)getDuration(data.m_szTimestamp) / 1000; // seconds
			nArrayIndex++;
			if (nArrayIndex > ySeries.length)
				break;
		}
	}

	/****************************************************************************/
	/* getThroughputSeries                                                      */
	/****************************************************************************/
	/* Determines the number per second since the start of the process          */
	/****************************************************************************/
	void getThroughputSeries(ArrayList<MonitorData> Action, String szStartTimestamp, double[] ySeries, Date[] xDate)
	{
		int nArrayIndex = 0;
		for (MonitorData data : Action) 
		{
			xDate[nArrayIndex] = getDateFromTs(data.m_szUtc);
			long lTimeGone = getDifference(szStartTimestamp, data.m_szUtc);
			long lNumber = data.m_lNumber;
			if (lTimeGone != 0)
				ySeries[nArrayIndex] = (double)lNumber / ((double)lTimeGone / 1000); // per second
			else
				ySeries[nArrayIndex] = 1;
			nArrayIndex++;
			if (nArrayIndex > ySeries.length)
				break;
		}
	}

	/****************************************************************************/
	/* getThroughputSeriesStepByStep                                            */
	/****************************************************************************/
	/* Determines the number per second since the previous data point           */
	/****************************************************************************/
	void getThroughputSeriesStepByStep(ArrayList<MonitorData> Action, String szStartTimestamp, double[] ySeries, Date[] xDate)
	{
		int nArrayIndex = 0;
		long lLastNumber = 0;
		for (MonitorData data : Action) 
		{
			xDate[nArrayIndex] = getDateFromTs(data.m_szUtc);
			long lTimeGone = getDifference(szStartTimestamp, data.m_szUtc);
			// After the first point, the interval is the gap to the previous point and the count
			// is the increase since then. Example: 100 and then 400 records two seconds apart give
			// 150 per second. The first point divides the full count by the time since the start.
			if (nArrayIndex > 0)
				lTimeGone = xDate[nArrayIndex].getTime() - xDate[nArrayIndex-1].getTime();
			long lNumber = data.m_lNumber - lLastNumber;
			if (lTimeGone != 0)
				ySeries[nArrayIndex] = (double)lNumber / ((double)lTimeGone / 1000); // per second
			else
				ySeries[nArrayIndex] = 1;
			nArrayIndex++;
			// The cumulative count is remembered so the next point plots only the increase.
			lLastNumber = data.m_lNumber;
			if (nArrayIndex > ySeries.length)
				break;
		}
	}

	/****************************************************************************/
	/* getNumberSeries                                                          */
	/****************************************************************************/
	void getNumberSeries(ArrayList<MonitorData> Action, double[] ySeries, Date[] xDate)
	{
		DateFormat DF = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		int nArrayIndex = 0;
		for (MonitorData data : Action) 
		{
			String szTsAction = data.m_szUtc.substring(0, 19);
			Date date = null;
			try
			{
				date = DF.parse(szTsAction);
			}
			catch(Exception e) {}
			xDate[nArrayIndex] = date;
			ySeries[nArrayIndex] = (double)data.m_lNumber;
			nArrayIndex++;
			if (nArrayIndex > ySeries.length)
				break;
		}
	}

	/****************************************************************************/
	/* getDateFromTs                                                            */
	/****************************************************************************/
	public static Date getDateFromTs(String szTs)
	{
		long time = 0;
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
			// parse reads the leading date and time to the second and ignores the rest of the
			// string. The milliseconds are read separately below.
			Date dateTs = format.parse(szTs);
			time = dateTs.getTime();
			long milli = AgentCommunication.parseInt(szTs.substring(20, 23));
			time += milli;
		}
		catch (ParseException e)
		{
			// Callers store this null directly as an x value.
			return null;
		}
		return new Date(time);
	}

	/****************************************************************************/
	/* getDifference                                                            */
	/****************************************************************************/
	public static long getDifference(String szStart, String szEnd)
	{
		long time = 0;
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
			Date dateStart = format.parse(szStart);
			Date dateEnd = format.parse(szEnd);
			time = dateEnd.getTime() - dateStart.getTime();
			// Characters 20 to 22 carry the milliseconds, which the parse to the second ignores.
			// They are added here as a difference, e.g. 200 ms minus 950 ms adds -750.
			long milli1 = AgentCommunication.parseInt(szStart.substring(20, 23));
			long milli2 = AgentCommunication.parseInt(szEnd.substring(20, 23));
			time += (milli2 - milli1);
		}
		catch (ParseException e) {}
		return time;
	}

	/****************************************************************************/
	/* getDuration                                                              */
	/****************************************************************************/
	long getDuration(String szDuration)
	{
		// The result is the duration in milliseconds, which the percentage and duration series
		// depend on.
		return TimeStamp.getDurationMillis(szDuration);
	}

	/****************************************************************************/
	/* getSelectedKeysAndDefaultValues                                          */
	/****************************************************************************/
	String getSelectedKeysAndDefaultValues(int[] nKeys, ArrayList<Integer> nSelectedKeys)
	{
		String szDefaultValues = "";
		for (int i=0; i<nKeys.length; i++)
		{
			MenuItem item = getMenuItemFromCategoryKey(nKeys[i]);
			if ((item != null) && (item.getSelection()))
			{
				// The result starts with a comma, e.g. ",50001,6001", and createChart drops that
				// comma before storing.
				szDefaultValues += "," + nKeys[i];
				// Keys of 50000 and above are process step or menu selections. They are kept only
				// in the settings string and are not requested as monitor data.
				if (nKeys[i] < 50000)
					nSelectedKeys.add(Integer.valueOf(nKeys[i]));
			}
		}
		return szDefaultValues;
	}

}
