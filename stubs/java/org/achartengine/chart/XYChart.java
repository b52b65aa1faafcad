/*
 * Stand-in for achartengine's XYChart (achartengine is not served by Maven Central): the frame of a
 * bar or line chart (background, title, legend, axes, grid and labels), drawn plainly from the
 * renderer's settings; its kinds draw the series themselves inside the plot area.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public abstract class XYChart extends AbstractChart {
	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;
	/** The plot area and the value ranges of the picture being drawn. */
	protected RectF plot;
	protected double minX, maxX, minY, maxY;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** Draws every series inside plot, with toX/toY for positions. */
	protected abstract void drawSeries(Canvas canvas, Paint paint);

	/** Widens a range found in the data, e.g. to give bars room or to include 0. */
	protected abstract double[] dataRange(double minX, double maxX, double minY, double maxY);

	/** The text of a numeric x label. */
	protected String xLabel(double x) {
		return format(x);
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		int[] m = renderer.getMargins();
		float labels = renderer.getLabelsTextSize();
		if (Color.alpha(renderer.getMarginsColor()) != 0) {
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		} else if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}

		float top = y + m[0];
		top = title(canvas, renderer, x, width, top, paint);
		int count = dataset.getSeriesCount();
		String[] titles = new String[count];
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			titles[i] = dataset.getSeriesAt(i).getTitle();
			colors[i] = seriesRenderer(i).getColor();
		}
		float bottom = y + height - m[2];
		if (renderer.isShowLegend() && count > 0) {
			int lh = legend(null, titles, colors, x + m[1], 0, width - m[1] - m[3], renderer.getLegendTextSize(),
					renderer.getLabelsColor(), paint);
			bottom -= lh;
			legend(canvas, titles, colors, x + m[1], bottom, width - m[1] - m[3], renderer.getLegendTextSize(),
					renderer.getLabelsColor(), paint);
		}
		String xTitle = renderer.getXTitle();
		if (xTitle != null && xTitle.length() > 0) {
			paint.setTextSize(renderer.getAxisTitleTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(xTitle, x + m[1] + (width - m[1] - m[3]) / 2f, bottom, paint);
			bottom -= renderer.getAxisTitleTextSize() * 1.3f;
		}
		bottom -= labels * 1.5f;
		plot = new RectF(x + m[1], top, x + width - m[3], Math.max(top + 1, bottom));
		if (renderer.isApplyBackgroundColor() && Color.alpha(renderer.getMarginsColor()) != 0) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(plot, paint);
		}
		String yTitle = renderer.getYTitle();
		if (yTitle != null && yTitle.length() > 0) {
			paint.setTextSize(renderer.getAxisTitleTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(renderer.getLabelsColor());
			float tx = x + renderer.getAxisTitleTextSize();
			canvas.save();
			canvas.rotate(-90, tx, plot.centerY());
			canvas.drawText(yTitle, tx, plot.centerY(), paint);
			canvas.restore();
		}
		ranges();

		paint.setStrokeWidth(1);
		paint.setTextSize(labels);
		int yCount = renderer.getYLabels();
		for (int i = 0; yCount > 0 && i <= yCount; i++) {
			// Labels fall at yCount equal steps of the range, so 0 to 4 with 3 labels gives 0,
			// 1.33, 2.67 and 4; achartengine instead picks round tick values.
			double v = minY + (maxY - minY) * i / yCount;
			float py = toY(v);
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(plot.left, py, plot.right, py, paint);
			}
			paint.setColor(renderer.getYLabelsColor());
			paint.setTextAlign(renderer.getYLabelsAlign());
			float lx = renderer.getYLabelsAlign() == Paint.Align.LEFT ? x + 2 : plot.left - 4;
			canvas.drawText(format(v), lx, py + labels / 3, paint);
		}
		float labelY = plot.bottom + labels * 1.2f;
		int xCount = renderer.getXLabels();
		for (int i = 0; xCount > 0 && i <= xCount; i++) {
			xMark(canvas, paint, minX + (maxX - minX) * i / xCount, null, labelY);
		}
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			if (label.getKey() >= minX && label.getKey() <= maxX) {
				xMark(canvas, paint, label.getKey(), label.getValue(), labelY);
			}
		}
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);

		canvas.save();
		canvas.clipRect(plot.left, plot.top - labels * 2, plot.right, plot.bottom);
		drawSeries(canvas, paint);
		canvas.restore();
	}

	private void xMark(Canvas canvas, Paint paint, double v, String text, float labelY) {
		float px = toX(v);
		if (renderer.isShowGrid() && renderer.isShowGridY()) {
			paint.setColor(renderer.getGridColor());
			canvas.drawLine(px, plot.top, px, plot.bottom, paint);
		}
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text != null ? text : xLabel(v), px, labelY, paint);
	}

	/** The ranges the renderer sets, the data's (as the kind widens them) where it sets none. */
	private void ranges() {
		double dMinX = Double.MAX_VALUE, dMaxX = -Double.MAX_VALUE, dMinY = Double.MAX_VALUE, dMaxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				dMinX = Math.min(dMinX, series.getX(i));
				dMaxX = Math.max(dMaxX, series.getX(i));
				dMinY = Math.min(dMinY, series.getY(i));
				dMaxY = Math.max(dMaxY, series.getY(i));
			}
		}
		if (dMinX > dMaxX) {
			dMinX = 0;
			dMaxX = 1;
			dMinY = 0;
			dMaxY = 1;
		}
		double[] d = dataRange(dMinX, dMaxX, dMinY, dMaxY);
		minX = Double.isNaN(renderer.getXAxisMin()) ? d[0] : renderer.getXAxisMin();
		maxX = Double.isNaN(renderer.getXAxisMax()) ? d[1] : renderer.getXAxisMax();
		minY = Double.isNaN(renderer.getYAxisMin()) ? d[2] : renderer.getYAxisMin();
		maxY = Double.isNaN(renderer.getYAxisMax()) ? d[3] : renderer.getYAxisMax();
		if (maxX <= minX) {
			maxX = minX + 1;
		}
		if (maxY <= minY) {
			maxY = minY + 1;
		}
	}

	protected float toX(double v) {
		return (float) (plot.left + (v - minX) / (maxX - minX) * plot.width());
	}

	protected float toY(double v) {
		return (float) (plot.bottom - (v - minY) / (maxY - minY) * plot.height());
	}

	/** The renderer of series i; a plain default one when the app registered fewer. */
	protected SimpleSeriesRenderer seriesRenderer(int i) {
		// This default renderer covers a case that achartengine rejects, because its ChartFactory
		// throws an IllegalArgumentException when the dataset's and the renderer's series counts
		// differ.
		return i < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(i) : new SimpleSeriesRenderer();
	}

	/** Writes value's text centred at px, spacing above py (below it when below is true). */
	protected void drawValue(Canvas canvas, Paint paint, SimpleSeriesRenderer r, double value, float px, float py,
			boolean below) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(r.getChartValuesTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(renderer.getLabelsColor());
		float ty = below ? py + r.getChartValuesSpacing() + r.getChartValuesTextSize() : py - r.getChartValuesSpacing();
		canvas.drawText(format(value), px, ty, paint);
	}
}
