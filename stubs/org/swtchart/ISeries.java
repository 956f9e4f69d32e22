/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

import java.util.Date;

/**
 * A series of points. Without x values the points sit at x = 0, 1, 2 ...
 */
public interface ISeries
{
	enum SeriesType
	{
		LINE
	}

	String getId();

	ISeriesLabel getLabel();

	double[] getXSeries();

	double[] getYSeries();

	/**
	 * The x values as dates, kept as milliseconds since 1970.
	 */
	void setXDateSeries(Date[] series);

	void setYSeries(double[] series);
}
