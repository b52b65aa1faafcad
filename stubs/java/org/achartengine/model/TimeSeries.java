/*
 * Stand-in for achartengine's TimeSeries (achartengine is not served by Maven Central): an XYSeries
 * whose x values are dates, kept as milliseconds since the epoch.
 */
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {

	public TimeSeries(String title) {
		super(title);
	}

	public void add(Date x, double y) {
		add(x.getTime(), y);
	}
}
