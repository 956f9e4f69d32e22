/*
 * STAND-IN for the SWTChart library (0.10 API level), which exists only for desktop SWT and does not run
 * on RAP; see Chart.java. Only the members the program calls.
 */
package org.swtchart;

import org.eclipse.swt.graphics.Color;

/**
 * The title of the chart or of an axis. An empty text takes no room.
 */
public interface ITitle
{
	void setText(String text);

	void setForeground(Color color);
}
