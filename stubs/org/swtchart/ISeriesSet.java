/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

/**
 * The series of a chart, in the order they were created.
 */
public interface ISeriesSet
{
	/**
	 * A series with an id that exists already replaces that one.
	 */
	ISeries createSeries(ISeries.SeriesType type, String id);

	void deleteSeries(String id);

	ISeries[] getSeries();
}
