/*
 * Stand-in for achartengine's AbstractChart (achartengine is not served by Maven Central): a chart
 * that draws itself plainly onto a Canvas, with the helpers its kinds share (legend, number text).
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.DefaultRenderer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/**
	 * Lays the legend out as coloured squares with their titles, flowing into rows across width,
	 * from top; draws it when canvas is not null. Returns the legend's height.
	 */
	protected int legend(Canvas canvas, String[] titles, int[] colors, float x, float top, float width,
			float textSize, int textColor, Paint paint) {
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		float line = textSize * 1.4f;
		float cx = x;
		float cy = top;
		for (int i = 0; i < titles.length; i++) {
			String title = titles[i] == null ? "" : titles[i];
			float itemWidth = textSize + 6 + paint.measureText(title) + textSize;
			if (cx > x && cx + itemWidth > x + width) {
				cx = x;
				cy += line;
			}
			if (canvas != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colors[i]);
				canvas.drawRect(cx, cy + line - textSize * 1.1f, cx + textSize * 0.8f, cy + line - textSize * 0.3f, paint);
				paint.setColor(textColor);
				canvas.drawText(title, cx + textSize + 6, cy + line - textSize * 0.3f, paint);
			}
			cx += itemWidth;
		}
		return titles.length == 0 ? 0 : Math.round(cy + line - top + textSize * 0.3f);
	}

	/** Draws the renderer's chart title centred at top, if it has one; returns where the chart goes on below it. */
	protected float title(Canvas canvas, DefaultRenderer renderer, int x, int width, float top, Paint paint) {
		String title = renderer.getChartTitle();
		if (title == null || title.length() == 0) {
			return top;
		}
		paint.setTextSize(renderer.getChartTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(renderer.getLabelsColor());
		canvas.drawText(title, x + width / 2f, top + renderer.getChartTitleTextSize(), paint);
		return top + renderer.getChartTitleTextSize() * 1.5f;
	}

	/** A value as short text: whole numbers without decimals, others with at most two. */
	protected static String format(double value) {
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}
}
