/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

import java.text.Format;

/**
 * The tick marks and tick labels of an axis.
 */
public interface IAxisTick
{
	/**
	 * A DateFormat shows tick values as dates (milliseconds since 1970), any other Format as numbers.
	 */
	void setFormat(Format format);
}
