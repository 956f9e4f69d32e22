/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

/**
 * A range of values on an axis, from lower to upper.
 */
public class Range
{
	public double lower;

	public double upper;

	public Range(double lower, double upper)
	{
		this.lower = lower;
		this.upper = upper;
	}
}
