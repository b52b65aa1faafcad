/*
 * Stand-in for achartengine's XYSeriesRenderer (achartengine is not served by Maven Central): the
 * series settings of an XY chart, adding the line width and whether points are marked.
 */
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private boolean fillPoints;
	private float lineWidth = 1;

	/** When true, a line chart marks each point with a filled dot. */
	public void setFillPoints(boolean fill) {
		this.fillPoints = fill;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
