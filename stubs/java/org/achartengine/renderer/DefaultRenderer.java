/*
 * Stand-in for achartengine's DefaultRenderer (achartengine is not served by Maven Central): the
 * settings of a whole chart and its per-series renderers. The stand-in's charts are still pictures,
 * so the zoom and pan settings are accepted and have no effect.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private int labelsColor = Color.LTGRAY;
	private int axesColor = Color.LTGRAY;
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private boolean showLabels = true;
	private boolean showLegend = true;
	private int[] margins = { 20, 30, 10, 20 };
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitleTextSize(float size) {
		this.chartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLegendTextSize(float size) {
		this.legendTextSize = size;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/** Only when true is the background colour painted; otherwise the chart is transparent. */
	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	/** Whether each pie slice is labelled with its category. */
	public void setShowLabels(boolean show) {
		this.showLabels = show;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLegend(boolean show) {
		this.showLegend = show;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	/** Margins in pixels around the plot: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}
}
