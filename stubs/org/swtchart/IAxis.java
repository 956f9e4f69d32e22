/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

/**
 * An x or y axis. Pixel coordinates are those of the plot area.
 */
public interface IAxis
{
	IAxisTick getTick();

	ITitle getTitle();

	void setRange(Range range);

	/**
	 * Fits the range to the values of all series.
	 */
	void adjustRange();

	/**
	 * In category mode the x values of a series are its positions 0, 1, 2 ...
	 */
	void enableCategory(boolean enabled);

	void enableLogScale(boolean enabled);

	double getDataCoordinate(int pixel);

	int getPixelCoordinate(double dataCoordinate);

	/**
	 * Shifts the range towards higher values.
	 */
	void scrollUp();

	/**
	 * Shifts the range towards lower values.
	 */
	void scrollDown();
}
