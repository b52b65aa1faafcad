/*
 * Stand-in for achartengine's PieChart (achartengine is not served by Maven Central): draws the
 * category values as plain pie slices in their renderers' colours (grey for a slice that has no
 * renderer), with the title, a label at each slice and the legend as the renderer asks.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends AbstractChart {
	private final CategorySeries series;
	private final DefaultRenderer renderer;

	public PieChart(CategorySeries series, DefaultRenderer renderer) {
		this.series = series;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		int[] m = renderer.getMargins();
		float top = y + m[0];
		top = title(canvas, renderer, x, width, top, paint);
		int count = series.getItemCount();
		String[] names = new String[count];
		int[] colors = new int[count];
		double total = 0;
		for (int i = 0; i < count; i++) {
			names[i] = series.getCategory(i);
			// A slice past the last renderer is drawn grey here, whereas achartengine's
			// ChartFactory throws an IllegalArgumentException when the item count and the renderer
			// count differ.
			colors[i] = i < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(i).getColor() : Color.GRAY;
			total += series.getValue(i);
		}
		float left = x + m[1];
		float right = x + width - m[3];
		float bottom = y + height - m[2];
		if (renderer.isShowLegend() && count > 0) {
			int lh = legend(null, names, colors, left, 0, right - left, renderer.getLegendTextSize(),
					renderer.getLabelsColor(), paint);
			bottom -= lh;
			legend(canvas, names, colors, left, bottom, right - left, renderer.getLegendTextSize(),
					renderer.getLabelsColor(), paint);
		}
		float labelRoom = renderer.isShowLabels() ? renderer.getLabelsTextSize() * 1.5f : 0;
		float radius = Math.min(right - left, bottom - top) / 2 - labelRoom;
		if (radius <= 0 || total <= 0) {
			return;
		}
		float cx = (left + right) / 2;
		float cy = (top + bottom) / 2;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float start = -90;
		for (int i = 0; i < count; i++) {
			float sweep = (float) (series.getValue(i) / total * 360);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colors[i]);
			canvas.drawArc(oval, start, sweep, true, paint);
			// Each label here is plain text just past the rim, without the short leader line that
			// achartengine draws from the slice to its label.
			if (renderer.isShowLabels()) {
				double mid = Math.toRadians(start + sweep / 2);
				float lx = (float) (cx + Math.cos(mid) * (radius + 4));
				float ly = (float) (cy + Math.sin(mid) * (radius + 4));
				paint.setTextSize(renderer.getLabelsTextSize());
				paint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
				paint.setColor(renderer.getLabelsColor());
				canvas.drawText(names[i], lx, ly + (Math.sin(mid) > 0 ? renderer.getLabelsTextSize() : 0), paint);
			}
			start += sweep;
		}
	}
}
