/*
 * Stand-in for achartengine's XYMultipleSeriesRenderer (achartengine is not served by Maven
 * Central): the settings of an XY chart (axes, their ranges and labels, grid, bar spacing). An axis
 * range that is not set is taken from the data. The stand-in's charts are still pictures whose
 * points are marked at the line's width, so the orientation (always horizontal), point size, pan
 * and zoom settings are accepted and have no effect.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	/** The chart's orientation; the stand-in draws the horizontal (usual) one. */
	public enum Orientation {
		/**
		 * achartengine also has VERTICAL, which this stub lacks.
		 */
		HORIZONTAL
	}

	private String xTitle = "";
	private String yTitle = "";
	private float axisTitleTextSize = 12;
	private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	private int xLabels = 5;
	private int yLabels = 5;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private boolean showGrid;
	private boolean showGridY = true;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private int marginsColor = Color.TRANSPARENT;
	private int yLabelsColor = Color.LTGRAY;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
	private double barSpacing;

	public void setOrientation(Orientation orientation) {
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setAxisTitleTextSize(float size) {
		this.axisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setXAxisMin(double min) {
		this.xMin = min;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMax(double max) {
		this.xMax = max;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setYAxisMin(double min) {
		this.yMin = min;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMax(double max) {
		this.yMax = max;
	}

	public double getYAxisMax() {
		return yMax;
	}

	/** About how many numeric labels the x axis gets; 0 leaves only the text labels. */
	public void setXLabels(int count) {
		this.xLabels = count;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setYLabels(int count) {
		this.yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void setShowGrid(boolean show) {
		this.showGrid = show;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	/** Whether the grid has its lines parallel to the y axis (one at each x label). */
	public void setShowGridY(boolean show) {
		this.showGridY = show;
	}

	public boolean isShowGridY() {
		return showGridY;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	/** The colour of the area around the plot (the margins). */
	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	/** The y labels' colour; the stand-in has one y scale, so scale is not used. */
	public void setYLabelsColor(int scale, int color) {
		this.yLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	public void setXLabelsAlign(Paint.Align align) {
		this.xLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	/** The gap between bars, as a share of a bar's width. */
	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setPointSize(float size) {
	}

	public void setPanEnabled(boolean xEnabled, boolean yEnabled) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomRate(float rate) {
	}
}
