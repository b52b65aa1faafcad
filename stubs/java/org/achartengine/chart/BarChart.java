/*
 * Stand-in for achartengine's BarChart (achartengine is not served by Maven Central): draws each
 * series as plain bars from 0 to its values, the series of one x value side by side.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {

	/** How bars are laid out; the stand-in draws the default, side by side. */
	public enum Type {
		DEFAULT
	}

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		// The type is ignored here; achartengine also offers a STACKED type, which this enum
		// lacks.
		super(dataset, renderer);
	}

	@Override
	protected double[] dataRange(double minX, double maxX, double minY, double maxY) {
		return new double[] { minX - 0.5, maxX + 0.5, Math.min(0, minY), Math.max(0, maxY) };
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint) {
		int count = dataset.getSeriesCount();
		if (count == 0) {
			return;
		}
		float group = (float) (plot.width() / (maxX - minX) / (1 + renderer.getBarSpacing()));
		float barWidth = group / count;
		float base = toY(Math.max(minY, Math.min(maxY, 0)));
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer r = seriesRenderer(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float left = toX(series.getX(i)) - group / 2 + s * barWidth;
				float top = toY(series.getY(i));
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(r.getColor());
				canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), paint);
				if (r.isDisplayChartValues()) {
					drawValue(canvas, paint, r, series.getY(i), left + barWidth / 2, top, top > base);
				}
			}
		}
	}
}
