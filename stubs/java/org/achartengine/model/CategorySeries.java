/*
 * Stand-in for achartengine's CategorySeries (achartengine is not served by Maven Central): named
 * values, drawn as pie slices, or turned into an XYSeries (x = 1, 2, 3 ...) for a bar chart.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	/** Adds a value whose category is its position, counted from 1. */
	public void add(double value) {
		add(String.valueOf(values.size() + 1), value);
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return values.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}

	/** The values as points (1, v1), (2, v2) ... under this series' title. */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries(title);
		for (int i = 0; i < values.size(); i++) {
			series.add(i + 1, values.get(i));
		}
		return series;
	}
}
