/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

import org.eclipse.swt.SWT;

/**
 * How a line series is stroked; value is the matching SWT.LINE_* style of the GC.
 */
public enum LineStyle
{
	SOLID(SWT.LINE_SOLID),
	DASH(SWT.LINE_DASH),
	DOT(SWT.LINE_DOT),
	DASHDOTDOT(SWT.LINE_DASHDOTDOT);

	final int value;

	LineStyle(int value)
	{
		this.value = value;
	}
}
