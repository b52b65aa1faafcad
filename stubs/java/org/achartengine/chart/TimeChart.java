/*
 * Stand-in for achartengine's TimeChart (achartengine is not served by Maven Central): draws each
 * series as a plain line through its points, in time order as added; numeric x labels (when the
 * renderer asks for any) are dates in the given format.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TimeChart extends XYChart {
	private final String format;

	public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		super(dataset, renderer);
		this.format = format;
	}

	@Override
	protected String xLabel(double x) {
		try {
			return new SimpleDateFormat(format, Locale.getDefault()).format(new Date((long) x));
		} catch (IllegalArgumentException e) {
			// This stub writes Date.toString for a pattern that SimpleDateFormat rejects, whereas
			// achartengine's TimeChart ignores the bad pattern and picks a date format from the
			// span of the x range.
			return new Date((long) x).toString();
		}
	}

	@Override
	protected double[] dataRange(double minX, double maxX, double minY, double maxY) {
		return new double[] { minX, maxX, minY, maxY };
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint) {
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer r = seriesRenderer(s);
			float width = r instanceof XYSeriesRenderer ? ((XYSeriesRenderer) r).getLineWidth() : 1;
			boolean dots = r instanceof XYSeriesRenderer && ((XYSeriesRenderer) r).isFillPoints();
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = toX(series.getX(i));
				float py = toY(series.getY(i));
				if (i == 0) {
					path.moveTo(px, py);
				} else {
					path.lineTo(px, py);
				}
			}
			paint.setColor(r.getColor());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(width);
			canvas.drawPath(path, paint);
			paint.setStrokeWidth(1);
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = toX(series.getX(i));
				float py = toY(series.getY(i));
				if (dots) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(r.getColor());
					canvas.drawCircle(px, py, Math.max(3, width * 1.5f), paint);
				}
				if (r.isDisplayChartValues()) {
					drawValue(canvas, paint, r, series.getY(i), px, py, false);
				}
			}
		}
	}
}
