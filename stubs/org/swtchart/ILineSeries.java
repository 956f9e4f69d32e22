/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

import org.eclipse.swt.graphics.Color;

/**
 * A series drawn as a line through its points, with a symbol at each point unless the symbol type is
 * NONE.
 */
public interface ILineSeries extends ISeries
{
	/**
	 * Only two symbols here; SWTChart also has SQUARE, CROSS and more.
	 */
	enum PlotSymbolType
	{
		NONE,
		CIRCLE
	}

	Color getLineColor();

	void setLineColor(Color color);

	void setLineStyle(LineStyle style);

	void setLineWidth(int width);

	/**
	 * SWT.DEFAULT, SWT.ON or SWT.OFF, as GC.setAntialias takes it.
	 */
	void setAntialias(int antialias);

	void setSymbolType(PlotSymbolType type);
}
