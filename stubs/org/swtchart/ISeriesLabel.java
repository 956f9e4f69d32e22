/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

import org.eclipse.swt.graphics.Color;

/**
 * The value labels drawn at the points of a series.
 */
public interface ISeriesLabel
{
	void setForeground(Color color);

	/**
	 * A java.text.DecimalFormat pattern, e.g. "###.00".
	 */
	void setFormat(String format);

	void setVisible(boolean visible);
}
