/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

/**
 * The legend: one entry with line sample and id per series.
 */
public interface ILegend
{
	/**
	 * SWT.TOP, SWT.BOTTOM, SWT.LEFT or SWT.RIGHT of the plot area.
	 */
	void setPosition(int position);

	void setVisible(boolean visible);
}
