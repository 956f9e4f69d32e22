/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

/**
 * The axes of a chart; axis 0 of each direction always exists when the chart is made.
 */
public interface IAxisSet
{
	IAxis getXAxis(int id);

	IAxis getYAxis(int id);

	int[] getXAxisIds();

	int[] getYAxisIds();

	void deleteXAxis(int id);

	void deleteYAxis(int id);

	void adjustRange();

	void zoomIn();

	void zoomOut();
}
