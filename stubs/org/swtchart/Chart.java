/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP (it needs TextLayout and images drawn through a GC). This one draws with RAP's GC on canvases:
 * a canvas over the whole chart for the title, axes, ticks, axis titles and legend, and inside it the
 * plot area canvas for the grid and the line series. Only the members the program calls are here.
 */
package org.swtchart;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class Chart extends Composite implements Listener
{
	private static final int MARGIN = 5;
	private static final int TICK_LENGTH = 5;
	private static final int LEGEND_LINE_LENGTH = 20;
	private static final int SYMBOL_SIZE = 4;
	// Pixels per tick label at least, along x and along y
	private static final int X_TICK_SPACING = 90;
	private static final int Y_TICK_SPACING = 40;
	// Largest pixel coordinate handed to the GC, far outside any plot area
	private static final double MAX_PIXEL = 1000000;
	// Share of the range that scrolling moves and zooming in removes
	private static final double SCROLL_RATIO = 0.1;
	private static final double ZOOM_RATIO = 0.2;
	// Tick steps for date axes in milliseconds; longer spans use whole days
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final long[] TIME_STEPS = { 1000, 2000, 5000, 10000, 15000, 30000, 60000, 120000, 300000,
			600000, 900000, 1800000, 3600000, 7200000, 10800000, 21600000, 43200000, DAY };

	private final Canvas m_Canvas;
	private final Canvas m_PlotArea;
	private final Title m_Title;
	private final AxisSet m_AxisSet = new AxisSet();
	private final Legend m_Legend = new Legend();
	private final SeriesSet m_SeriesSet = new SeriesSet();
	private final Font m_TitleFont;

	public Chart(Composite parent, int style)
	{
		super(parent, style);
		setLayout(new FillLayout());
		m_Canvas = new Canvas(this, SWT.NONE);
		m_PlotArea = new Canvas(m_Canvas, SWT.NONE);
		m_PlotArea.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		m_Title = new Title(SWT.COLOR_BLUE);
		FontData fontData = getFont().getFontData()[0];
		m_TitleFont = new Font(getDisplay(), fontData.getName(), fontData.getHeight() + 2, SWT.BOLD);
		m_Canvas.addListener(SWT.Resize, this);
		m_Canvas.addListener(SWT.Paint, this);
		// the plot area's first paint listener draws the series; callers add theirs after it
		m_PlotArea.addListener(SWT.Paint, this);
		addListener(SWT.Dispose, this);
	}

	@Override
	public void handleEvent(Event event)
	{
		if (event.type == SWT.Dispose)
			m_TitleFont.dispose();
		else if (event.type == SWT.Resize)
			layoutPlotArea();
		else if (event.widget == m_PlotArea)
			paintPlotArea(event.gc);
		else
			paintChart(event.gc);
	}

	public IAxisSet getAxisSet()
	{
		return m_AxisSet;
	}

	public ILegend getLegend()
	{
		return m_Legend;
	}

	public Composite getPlotArea()
	{
		return m_PlotArea;
	}

	public ISeriesSet getSeriesSet()
	{
		return m_SeriesSet;
	}

	public ITitle getTitle()
	{
		return m_Title;
	}

	@Override
	public void setBackground(Color color)
	{
		super.setBackground(color);
		m_Canvas.setBackground(color);
	}

	public void setBackgroundInPlotArea(Color color)
	{
		m_PlotArea.setBackground(color);
	}

	/**
	 * Lays the chart out again for its current titles, ranges and series and draws it anew.
	 */
	@Override
	public void redraw()
	{
		super.redraw();
		layoutPlotArea();
		m_Canvas.redraw();
		m_PlotArea.redraw();
	}

	/* ---------------------------------------------------------------------------------------- */
	/* layout and drawing                                                                       */
	/* ---------------------------------------------------------------------------------------- */

	private Axis primaryAxis(Map<Integer, Axis> axes)
	{
		return axes.isEmpty() ? null : axes.values().iterator().next();
	}

	/**
	 * Places the plot area inside the chart, leaving room for the title, the tick labels, the axis
	 * titles and the legend.
	 */
	private void layoutPlotArea()
	{
		if (isDisposed())
			return;
		Rectangle area = m_Canvas.getClientArea();
		GC gc = new GC(m_Canvas);
		try
		{
			gc.setFont(m_TitleFont);
			int nTop = MARGIN + textHeight(gc, m_Title.m_szText);
			gc.setFont(getFont());
			int nLineHeight = gc.textExtent("0").y;
			int nLeft = MARGIN;
			int nRight = MARGIN + nLineHeight;
			int nBottom = MARGIN;
			Axis xAxis = primaryAxis(m_AxisSet.m_XAxes);
			Axis yAxis = primaryAxis(m_AxisSet.m_YAxes);
			if (xAxis != null)
				nBottom += TICK_LENGTH + nLineHeight + textHeight(gc, xAxis.m_Title.m_szText);
			if (yAxis != null)
			{
				int nTickWidth = 0;
				for (double dValue : yAxis.getTickValues(area.height - nTop - nBottom))
					nTickWidth = Math.max(nTickWidth, gc.textExtent(yAxis.format(dValue)).x);
				nLeft += textHeight(gc, yAxis.m_Title.m_szText) + nTickWidth + TICK_LENGTH + 2;
			}
			Point legendSize = m_Legend.getSize(gc, area.width - 2 * MARGIN);
			switch (m_Legend.m_nPosition)
			{
				case SWT.TOP:    nTop += legendSize.y;    break;
				case SWT.BOTTOM: nBottom += legendSize.y; break;
				case SWT.LEFT:   nLeft += legendSize.x;   break;
				default:         nRight += legendSize.x;  break;
			}
			m_PlotArea.setBounds(nLeft, nTop, Math.max(0, area.width - nLeft - nRight), Math.max(0, area.height - nTop - nBottom));
		}
		finally
		{
			gc.dispose();
		}
	}

	private static int textHeight(GC gc, String szText)
	{
		return szText.isEmpty() ? 0 : gc.textExtent(szText).y + 2;
	}

	private void paintChart(GC gc)
	{
		Rectangle area = m_Canvas.getClientArea();
		Rectangle plot = m_PlotArea.getBounds();
		gc.setFont(m_TitleFont);
		if (!m_Title.m_szText.isEmpty())
		{
			gc.setForeground(m_Title.getForeground());
			gc.drawText(m_Title.m_szText, (area.width - gc.textExtent(m_Title.m_szText).x) / 2, MARGIN, true);
		}
		gc.setFont(getFont());
		int nLineHeight = gc.textExtent("0").y;
		Axis xAxis = primaryAxis(m_AxisSet.m_XAxes);
		Axis yAxis = primaryAxis(m_AxisSet.m_YAxes);
		Color tickColor = getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
		if (xAxis != null)
		{
			gc.setForeground(tickColor);
			gc.drawLine(plot.x, plot.y + plot.height, plot.x + plot.width, plot.y + plot.height);
			for (double dValue : xAxis.getTickValues(plot.width))
			{
				int nX = plot.x + xAxis.getPixelCoordinate(dValue);
				String szLabel = xAxis.format(dValue);
				gc.drawLine(nX, plot.y + plot.height, nX, plot.y + plot.height + TICK_LENGTH);
				gc.drawText(szLabel, nX - gc.textExtent(szLabel).x / 2, plot.y + plot.height + TICK_LENGTH, true);
			}
			String szTitle = xAxis.m_Title.m_szText;
			if (!szTitle.isEmpty())
			{
				gc.setForeground(xAxis.m_Title.getForeground());
				gc.drawText(szTitle, plot.x + (plot.width - gc.textExtent(szTitle).x) / 2,
						plot.y + plot.height + TICK_LENGTH + nLineHeight, true);
			}
		}
		if (yAxis != null)
		{
			gc.setForeground(tickColor);
			gc.drawLine(plot.x - 1, plot.y, plot.x - 1, plot.y + plot.height);
			for (double dValue : yAxis.getTickValues(plot.height))
			{
				int nY = plot.y + yAxis.getPixelCoordinate(dValue);
				String szLabel = yAxis.format(dValue);
				Point size = gc.textExtent(szLabel);
				gc.drawLine(plot.x - 1 - TICK_LENGTH, nY, plot.x - 1, nY);
				gc.drawText(szLabel, plot.x - 3 - TICK_LENGTH - size.x, nY - size.y / 2, true);
			}
			String szTitle = yAxis.m_Title.m_szText;
			if (!szTitle.isEmpty())
			{
				// written upwards along the left edge, centred on the plot area
				Point size = gc.textExtent(szTitle);
				Transform transform = new Transform(getDisplay());
				transform.translate(MARGIN + (m_Legend.m_nPosition == SWT.LEFT ? m_Legend.getSize(gc, area.width - 2 * MARGIN).x : 0),
						plot.y + (plot.height + size.x) / 2);
				transform.rotate(-90);
				gc.setTransform(transform);
				gc.setForeground(yAxis.m_Title.getForeground());
				gc.drawText(szTitle, 0, 0, true);
				gc.setTransform(null);
				transform.dispose();
			}
		}
		m_Legend.paint(gc, area, plot);
	}

	private void paintPlotArea(GC gc)
	{
		Axis xAxis = primaryAxis(m_AxisSet.m_XAxes);
		Axis yAxis = primaryAxis(m_AxisSet.m_YAxes);
		if (xAxis == null || yAxis == null)
			return;
		Point size = m_PlotArea.getSize();
		// grid
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
		gc.setLineStyle(SWT.LINE_DOT);
		for (double dValue : xAxis.getTickValues(size.x))
		{
			int nX = xAxis.getPixelCoordinate(dValue);
			gc.drawLine(nX, 0, nX, size.y);
		}
		for (double dValue : yAxis.getTickValues(size.y))
		{
			int nY = yAxis.getPixelCoordinate(dValue);
			gc.drawLine(0, nY, size.x, nY);
		}
		// series
		for (LineSeries series : m_SeriesSet.m_Series.values())
		{
			double[] xValues = xAxis.m_fCategory ? indexes(series.m_Y.length) : series.getXSeries();
			int nCount = Math.min(xValues.length, series.m_Y.length);
			int[] points = new int[2 * nCount];
			for (int i = 0; i < nCount; i++)
			{
				points[2 * i] = xAxis.getPixelCoordinate(xValues[i]);
				points[2 * i + 1] = yAxis.getPixelCoordinate(series.m_Y[i]);
			}
			gc.setForeground(series.getLineColor());
			gc.setLineWidth(series.m_nLineWidth);
			gc.setLineStyle(series.m_LineStyle.value);
			gc.setAntialias(series.m_nAntialias);
			gc.drawPolyline(points);
			gc.setLineStyle(SWT.LINE_SOLID);
			gc.setLineWidth(1);
			for (int i = 0; i < nCount; i++)
			{
				if (series.m_SymbolType == ILineSeries.PlotSymbolType.CIRCLE)
				{
					gc.setBackground(series.getLineColor());
					gc.fillOval(points[2 * i] - SYMBOL_SIZE / 2, points[2 * i + 1] - SYMBOL_SIZE / 2, SYMBOL_SIZE, SYMBOL_SIZE);
				}
				if (series.m_Label.m_fVisible)
				{
					String szLabel = new DecimalFormat(series.m_Label.m_szFormat).format(series.m_Y[i]);
					Point labelSize = gc.textExtent(szLabel);
					gc.setForeground(series.m_Label.m_Foreground != null ? series.m_Label.m_Foreground : series.getLineColor());
					gc.drawText(szLabel, points[2 * i] - labelSize.x / 2, points[2 * i + 1] - labelSize.y - SYMBOL_SIZE, true);
				}
			}
		}
	}

	private static double[] indexes(int nCount)
	{
		double[] values = new double[nCount];
		for (int i = 0; i < nCount; i++)
			values[i] = i;
		return values;
	}

	/* ---------------------------------------------------------------------------------------- */
	/* parts                                                                                    */
	/* ---------------------------------------------------------------------------------------- */

	private class Title implements ITitle
	{
		/**
		 * Every title starts empty here, so nothing is drawn and no room is kept for it until
		 * setText is called; SWTChart gives a new chart and its axes default title texts.
		 */
		String m_szText = "";
		Color m_Foreground;
		final int m_nDefaultColor;

		Title(int nDefaultColor)
		{
			m_nDefaultColor = nDefaultColor;
		}

		@Override
		public void setText(String text)
		{
			m_szText = text == null ? "" : text;
		}

		@Override
		public void setForeground(Color color)
		{
			m_Foreground = color;
		}

		Color getForeground()
		{
			return m_Foreground != null ? m_Foreground : getDisplay().getSystemColor(m_nDefaultColor);
		}
	}

	private class Axis implements IAxis, IAxisTick
	{
		final boolean m_fX;
		final Title m_Title = new Title(SWT.COLOR_BLUE);
		Format m_Format;
		double m_dLower = 0;
		double m_dUpper = 1;
		boolean m_fCategory;
		boolean m_fLogScale;

		Axis(boolean fX)
		{
			m_fX = fX;
		}

		@Override
		public IAxisTick getTick()
		{
			return this;
		}

		@Override
		public void setFormat(Format format)
		{
			m_Format = format;
		}

		@Override
		public ITitle getTitle()
		{
			return m_Title;
		}

		@Override
		public void setRange(Range range)
		{
			m_dLower = range.lower;
			m_dUpper = range.upper;
		}

		@Override
		public void enableCategory(boolean enabled)
		{
			m_fCategory = enabled;
		}

		/**
		 * Only sets the flag and never throws; SWTChart throws IllegalStateException when a series
		 * on the axis has values below zero. Here adjustRange skips values at or below zero
		 * instead, and isLog keeps the axis linear while either end of the range is not positive.
		 */
		@Override
		public void enableLogScale(boolean enabled)
		{
			m_fLogScale = enabled;
		}

		// The axis is linear in t: the value itself, or its logarithm on a log scale.
		private boolean isLog()
		{
			return m_fLogScale && m_dLower > 0 && m_dUpper > 0;
		}

		private double toT(double dValue)
		{
			return isLog() ? Math.log10(dValue) : dValue;
		}

		private double fromT(double dT)
		{
			return isLog() ? Math.pow(10, dT) : dT;
		}

		@Override
		public void adjustRange()
		{
			double dMin = Double.MAX_VALUE;
			double dMax = -Double.MAX_VALUE;
			for (LineSeries series : m_SeriesSet.m_Series.values())
			{
				double[] values = m_fX ? (m_fCategory ? indexes(series.m_Y.length) : series.getXSeries()) : series.m_Y;
				for (double dValue : values)
				{
					if (m_fLogScale && dValue <= 0)
						continue;
					dMin = Math.min(dMin, dValue);
					dMax = Math.max(dMax, dValue);
				}
			}
			if (dMin > dMax)
				return; // no data
			if (dMin == dMax)
			{
				// a single value: one unit (one decade on a log scale) either side
				m_dLower = m_fLogScale ? dMin / 10 : dMin - 1;
				m_dUpper = m_fLogScale ? dMax * 10 : dMax + 1;
			}
			else
			{
				m_dLower = dMin;
				m_dUpper = dMax;
			}
		}

		private int length()
		{
			Point size = m_PlotArea.getSize();
			return m_fX ? size.x : size.y;
		}

		@Override
		public int getPixelCoordinate(double dataCoordinate)
		{
			double dRatio = (toT(dataCoordinate) - toT(m_dLower)) / (toT(m_dUpper) - toT(m_dLower));
			double dPixel = (m_fX ? dRatio : 1 - dRatio) * length();
			return (int) Math.round(Math.max(-MAX_PIXEL, Math.min(MAX_PIXEL, dPixel)));
		}

		@Override
		public double getDataCoordinate(int pixel)
		{
			double dRatio = length() == 0 ? 0 : (double) pixel / length();
			if (!m_fX)
				dRatio = 1 - dRatio;
			return fromT(toT(m_dLower) + dRatio * (toT(m_dUpper) - toT(m_dLower)));
		}

		@Override
		public void scrollUp()
		{
			shift(SCROLL_RATIO);
		}

		@Override
		public void scrollDown()
		{
			shift(-SCROLL_RATIO);
		}

		private void shift(double dRatio)
		{
			double dDelta = (toT(m_dUpper) - toT(m_dLower)) * dRatio;
			setT(toT(m_dLower) + dDelta, toT(m_dUpper) + dDelta);
		}

		/**
		 * Moves both ends of the range: each by dRatio of the range towards the middle (negative:
		 * away from it).
		 */
		void zoom(double dRatio)
		{
			double dDelta = (toT(m_dUpper) - toT(m_dLower)) * dRatio;
			setT(toT(m_dLower) + dDelta, toT(m_dUpper) - dDelta);
		}

		private void setT(double dLowerT, double dUpperT)
		{
			double dLower = fromT(dLowerT);
			double dUpper = fromT(dUpperT);
			m_dLower = dLower;
			m_dUpper = dUpper;
		}

		String format(double dValue)
		{
			if (m_Format instanceof DateFormat)
				return m_Format.format(new Date((long) dValue));
			if (m_Format != null)
				return m_Format.format(dValue);
			return new DecimalFormat("#,##0.###").format(dValue);
		}

		/**
		 * The values that get a tick mark and a label, for an axis of nPixels: decades on a log
		 * scale, times of day on a date axis, else steps of 1, 2 or 5 times a power of ten.
		 */
		double[] getTickValues(int nPixels)
		{
			List<Double> ticks = new ArrayList<Double>();
			if (!(m_dUpper > m_dLower) || nPixels <= 0)
				return new double[0];
			if (isLog())
			{
				for (double dT = Math.ceil(toT(m_dLower)); dT <= toT(m_dUpper); dT++)
					ticks.add(fromT(dT));
			}
			else
			{
				int nCount = Math.max(2, nPixels / (m_fX ? X_TICK_SPACING : Y_TICK_SPACING));
				double dStep = tickStep((m_dUpper - m_dLower) / nCount);
				// the count limit ends the loop when the step is below the precision of the values
				for (double dValue = Math.ceil(m_dLower / dStep) * dStep; dValue <= m_dUpper + dStep * 1e-9 && ticks.size() <= nCount * 3; dValue += dStep)
					ticks.add(Math.abs(dValue) < dStep * 1e-9 ? 0 : dValue);
			}
			double[] values = new double[ticks.size()];
			for (int i = 0; i < values.length; i++)
				values[i] = ticks.get(i);
			return values;
		}

		private double tickStep(double dMinStep)
		{
			if (m_Format instanceof DateFormat)
			{
				for (long lStep : TIME_STEPS)
					if (lStep >= dMinStep)
						return lStep;
				return DAY * niceStep(dMinStep / DAY);
			}
			return niceStep(dMinStep);
		}

		private double niceStep(double dMinStep)
		{
			double dPower = Math.pow(10, Math.floor(Math.log10(dMinStep)));
			for (int nFactor : new int[] { 1, 2, 5 })
				if (nFactor * dPower >= dMinStep)
					return nFactor * dPower;
			return 10 * dPower;
		}
	}

	private class AxisSet implements IAxisSet
	{
		final Map<Integer, Axis> m_XAxes = new LinkedHashMap<Integer, Axis>();
		final Map<Integer, Axis> m_YAxes = new LinkedHashMap<Integer, Axis>();

		AxisSet()
		{
			m_XAxes.put(0, new Axis(true));
			m_YAxes.put(0, new Axis(false));
		}

		@Override
		public IAxis getXAxis(int id)
		{
			return m_XAxes.get(id);
		}

		@Override
		public IAxis getYAxis(int id)
		{
			return m_YAxes.get(id);
		}

		@Override
		public int[] getXAxisIds()
		{
			return ids(m_XAxes);
		}

		@Override
		public int[] getYAxisIds()
		{
			return ids(m_YAxes);
		}

		private int[] ids(Map<Integer, Axis> axes)
		{
			int[] ids = new int[axes.size()];
			int i = 0;
			for (int nId : axes.keySet())
				ids[i++] = nId;
			return ids;
		}

		@Override
		public void deleteXAxis(int id)
		{
			// Any id is removed here, axis 0 included, and an unknown id is ignored; SWTChart
			// throws IllegalArgumentException for axis 0 or an id it does not hold. Once axis 0 is
			// gone, primaryAxis gives null, so that direction gets no ticks or title and
			// paintPlotArea draws nothing.
			m_XAxes.remove(id);
		}

		@Override
		public void deleteYAxis(int id)
		{
			m_YAxes.remove(id);
		}

		private List<Axis> all()
		{
			List<Axis> axes = new ArrayList<Axis>(m_XAxes.values());
			axes.addAll(m_YAxes.values());
			return axes;
		}

		@Override
		public void adjustRange()
		{
			for (Axis axis : all())
				axis.adjustRange();
		}

		@Override
		public void zoomIn()
		{
			for (Axis axis : all())
				axis.zoom(ZOOM_RATIO / 2);
		}

		@Override
		public void zoomOut()
		{
			// undoes zoomIn: the range grows by the share that zoomIn takes off
			for (Axis axis : all())
				axis.zoom(-ZOOM_RATIO / 2 / (1 - ZOOM_RATIO));
		}
	}

	private class Legend implements ILegend
	{
		int m_nPosition = SWT.RIGHT;
		boolean m_fVisible = true;

		@Override
		public void setPosition(int position)
		{
			m_nPosition = position;
		}

		@Override
		public void setVisible(boolean visible)
		{
			m_fVisible = visible;
		}

		private boolean isHorizontal()
		{
			return m_nPosition == SWT.TOP || m_nPosition == SWT.BOTTOM;
		}

		/**
		 * Where each entry goes, relative to the legend's top left corner; the last element is the
		 * size of the whole legend (none when hidden or without series). Above or below the plot
		 * area the entries run in rows no wider than nMaxWidth, beside it in one column.
		 */
		private List<Point> place(GC gc, int nMaxWidth)
		{
			List<Point> places = new ArrayList<Point>();
			if (!m_fVisible || m_SeriesSet.m_Series.isEmpty())
			{
				places.add(new Point(0, 0));
				return places;
			}
			int nX = MARGIN;
			int nY = MARGIN;
			int nWidth = 0;
			int nRowHeight = 0;
			for (LineSeries series : m_SeriesSet.m_Series.values())
			{
				Point size = gc.textExtent(series.m_szId);
				int nEntryWidth = LEGEND_LINE_LENGTH + MARGIN + size.x + 2 * MARGIN;
				if (nX > MARGIN && (!isHorizontal() || nX + nEntryWidth > nMaxWidth))
				{
					nX = MARGIN;
					nY += nRowHeight;
					nRowHeight = 0;
				}
				places.add(new Point(nX, nY));
				nX += nEntryWidth;
				nWidth = Math.max(nWidth, nX);
				nRowHeight = Math.max(nRowHeight, size.y + 2);
			}
			places.add(new Point(nWidth, nY + nRowHeight + MARGIN));
			return places;
		}

		Point getSize(GC gc, int nMaxWidth)
		{
			List<Point> places = place(gc, nMaxWidth);
			return places.get(places.size() - 1);
		}

		void paint(GC gc, Rectangle area, Rectangle plot)
		{
			List<Point> places = place(gc, area.width - 2 * MARGIN);
			Point size = places.get(places.size() - 1);
			int nLeft;
			int nTop;
			switch (m_nPosition)
			{
				case SWT.TOP:    nLeft = plot.x + (plot.width - size.x) / 2; nTop = plot.y - size.y; break;
				case SWT.BOTTOM: nLeft = plot.x + (plot.width - size.x) / 2; nTop = area.height - MARGIN - size.y; break;
				case SWT.LEFT:   nLeft = MARGIN; nTop = plot.y; break;
				default:         nLeft = area.width - MARGIN - size.x; nTop = plot.y; break;
			}
			nLeft = Math.max(MARGIN, nLeft);
			int i = 0;
			for (LineSeries series : m_SeriesSet.m_Series.values())
			{
				if (i >= places.size() - 1)
					break;
				Point place = places.get(i++);
				int nX = nLeft + place.x;
				int nY = nTop + place.y;
				int nLineY = nY + gc.textExtent(series.m_szId).y / 2;
				gc.setForeground(series.getLineColor());
				gc.setLineWidth(series.m_nLineWidth);
				gc.setLineStyle(series.m_LineStyle.value);
				gc.drawLine(nX, nLineY, nX + LEGEND_LINE_LENGTH, nLineY);
				gc.setLineStyle(SWT.LINE_SOLID);
				gc.setLineWidth(1);
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
				gc.drawText(series.m_szId, nX + LEGEND_LINE_LENGTH + MARGIN, nY, true);
			}
		}
	}

	private class SeriesSet implements ISeriesSet
	{
		final Map<String, LineSeries> m_Series = new LinkedHashMap<String, LineSeries>();

		@Override
		public ISeries createSeries(ISeries.SeriesType type, String id)
		{
			// The type argument is ignored and every series is a line series here, whereas
			// SWTChart makes a bar series for SeriesType.BAR.
			LineSeries series = new LineSeries(id);
			m_Series.remove(id);
			m_Series.put(id, series);
			return series;
		}

		@Override
		public void deleteSeries(String id)
		{
			m_Series.remove(id);
		}

		@Override
		public ISeries[] getSeries()
		{
			return m_Series.values().toArray(new ISeries[0]);
		}
	}

	private static class SeriesLabel implements ISeriesLabel
	{
		Color m_Foreground;
		String m_szFormat = "#.###########";
		boolean m_fVisible;

		@Override
		public void setForeground(Color color)
		{
			m_Foreground = color;
		}

		@Override
		public void setFormat(String format)
		{
			m_szFormat = format;
		}

		@Override
		public void setVisible(boolean visible)
		{
			m_fVisible = visible;
		}
	}

	private class LineSeries implements ILineSeries
	{
		final String m_szId;
		final SeriesLabel m_Label = new SeriesLabel();
		double[] m_X;
		double[] m_Y = new double[0];
		Color m_LineColor;
		LineStyle m_LineStyle = LineStyle.SOLID;
		int m_nLineWidth = 1;
		int m_nAntialias = SWT.DEFAULT;
		PlotSymbolType m_SymbolType = PlotSymbolType.CIRCLE;

		LineSeries(String szId)
		{
			m_szId = szId;
		}

		@Override
		public String getId()
		{
			return m_szId;
		}

		@Override
		public ISeriesLabel getLabel()
		{
			return m_Label;
		}

		@Override
		public double[] getXSeries()
		{
			return m_X != null ? m_X.clone() : indexes(m_Y.length);
		}

		@Override
		public double[] getYSeries()
		{
			return m_Y.clone();
		}

		@Override
		public void setXDateSeries(Date[] series)
		{
			m_X = new double[series.length];
			for (int i = 0; i < series.length; i++)
				m_X[i] = series[i].getTime();
		}

		@Override
		public void setYSeries(double[] series)
		{
			m_Y = series.clone();
		}

		@Override
		public Color getLineColor()
		{
			return m_LineColor != null ? m_LineColor : getDisplay().getSystemColor(SWT.COLOR_BLUE);
		}

		@Override
		public void setLineColor(Color color)
		{
			m_LineColor = color;
		}

		@Override
		public void setLineStyle(LineStyle style)
		{
			m_LineStyle = style;
		}

		@Override
		public void setLineWidth(int width)
		{
			m_nLineWidth = width;
		}

		@Override
		public void setAntialias(int antialias)
		{
			m_nAntialias = antialias;
		}

		@Override
		public void setSymbolType(PlotSymbolType type)
		{
			m_SymbolType = type;
		}
	}
}
