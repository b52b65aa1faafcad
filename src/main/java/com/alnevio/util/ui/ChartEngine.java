/*
 * Builds AChartEngine charts in two steps: data and renderer objects first, then a GraphicalView
 * that combines them. For bar, line and time charts, a caller uses setMultipleSeriesDataset and
 * setMultipleSeriesRenderer, optionally refined with setChartSetting. For pie charts, it uses
 * setCategorySeries and setDefaultRenderer. getGraphicalView then takes the finished objects plus
 * a type constant. Each builder also stores its result in a field, and getGraphicalView overwrites
 * those fields with its arguments, so the fields always reflect the latest call.
 */
package com.alnevio.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.alnevio.R;
import com.alnevio.main.MainActivity;
import com.alnevio.util.ImApplication;

import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartEngine {

	/**
	 * getGraphicalView handles only BAR, LINE and PIE. setMultipleSeriesDataset handles BAR, LINE,
	 * LINE_FORTIME and BAR_FORTIME. setMultipleSeriesRenderer adds series renderers only for LINE.
	 */
	public static final int CHAR_TYPE_BAR = 0;
	public static final int CHAR_TYPE_PIE = 1;
	public static final int CHAR_TYPE_LINE = 2;
	public static final int CHAR_TYPE_LINE_FORTIME = 3;
	public static final int CHAR_TYPE_BAR_FORTIME = 4;

	private CategorySeries mCategorySeries;
	private DefaultRenderer mDefaultRenderer;
	private XYMultipleSeriesDataset mMultipleSeriesDataset;
	private XYMultipleSeriesRenderer mMultipleSeriesRenderer;
	private String mStrings;
	private String[] mChartStrings;
	private int[] mChartColor;
	private Context mContext;

	/**
	 * to get View;
	 * 
	 * @param CHAR_TYPE
	 *            , Context context, XYMultipleSeriesDataset multipleSeriesDataset,
	 *            XYMultipleSeriesRenderer multipleSeriesRenderer,
	 *            CategorySeries categorySeries, DefaultRenderer defaultRenderer
	 * @return
	 */
	public GraphicalView getGraphicalView(int CHAR_TYPE, Context context,
			XYMultipleSeriesDataset multipleSeriesDataset,
			XYMultipleSeriesRenderer multipleSeriesRenderer,
			CategorySeries categorySeries, DefaultRenderer defaultRenderer) {
		GraphicalView graphicalView = null;
		mContext = context;
		mMultipleSeriesDataset = multipleSeriesDataset;
		mMultipleSeriesRenderer = multipleSeriesRenderer;
		mDefaultRenderer = defaultRenderer;
		mCategorySeries = categorySeries;

		// Any other value, including CHAR_TYPE_LINE_FORTIME and CHAR_TYPE_BAR_FORTIME, falls to
		// default and the method returns null, so callers must pass one of the three handled
		// constants.
		switch (CHAR_TYPE) {
		case CHAR_TYPE_BAR:
			graphicalView = ChartFactory.getBarChartView(mContext,
					mMultipleSeriesDataset, mMultipleSeriesRenderer,
					BarChart.Type.DEFAULT);
			break;
		// The line type is drawn as a time chart, so x values are read as milliseconds and
		// labelled with the pattern dd-MM-yy.
		case CHAR_TYPE_LINE:
			graphicalView = ChartFactory.getTimeChartView(mContext,
					mMultipleSeriesDataset, mMultipleSeriesRenderer, "dd-MM-yy");
			break;
		case CHAR_TYPE_PIE:
			graphicalView = ChartFactory.getPieChartView(mContext,
					mCategorySeries, mDefaultRenderer);

			break;
		default:
			break;
		}

		return graphicalView;
	}

	/**
	 * @param chartstrings
	 *            图表的名字
	 * @param data
	 *            相应的数据点
	 * @param CharType
	 *            图表的种类
	 * @param xdata
	 *            坐标（数组）
	 * @param ydata
	 *            坐标（数组）
	 * @param time
	 *            坐标（数组）（时间轴）
	 * @return XYMultipleSeriesDataset
	 */
	public XYMultipleSeriesDataset setMultipleSeriesDataset(
			String[] chartstrings, List<double[]> data, int CharType,
			List<double[]> xdata, List<double[]> ydata, List<Date[]> time) {
		// A fresh dataset is made on every call, so series from earlier calls never carry over.
		mMultipleSeriesDataset = new XYMultipleSeriesDataset();
		mChartStrings = chartstrings;
		// The series count equals chartstrings.length. Every list used by the chosen type must
		// have at least that many entries, or get(i) throws IndexOutOfBoundsException. BAR uses
		// data; LINE uses xdata and ydata; LINE_FORTIME uses time and ydata; BAR_FORTIME uses time
		// and data. Unused lists may be null.
		int mTimePeriodCount = mChartStrings.length;

		switch (CharType) {
		case CHAR_TYPE_BAR:
			for (int i = 0; i < mTimePeriodCount; i++) {
				// Bar values carry no x values. toXYSeries numbers them from 1, so data {5, 8}
				// becomes the points (1, 5) and (2, 8).
				CategorySeries categorySeries = new CategorySeries(
						mChartStrings[i]);
				double[] mTotalSalesMonthByTimePeriod = data.get(i);
				for (double value : mTotalSalesMonthByTimePeriod) {
					categorySeries.add(value);
				}
				mMultipleSeriesDataset.addSeries(categorySeries.toXYSeries());
			}
			break;
		case CHAR_TYPE_LINE:
			for (int i = 0; i < mTimePeriodCount; i++) {
				XYSeries xySeries = new XYSeries(chartstrings[i]);
				double[] xValueSeries1 = xdata.get(i);
				double[] yValueSeries1 = ydata.get(i);

				// The x array's length drives the loop. Each y array must be at least as long as
				// its x array: extra y values are ignored, and a shorter array throws
				// ArrayIndexOutOfBoundsException.
				for (int k = 0, y = xValueSeries1.length; k < y; k++) {
					xySeries.add(xValueSeries1[k], yValueSeries1[k]);
				}
				mMultipleSeriesDataset.addSeries(xySeries);
			}
			break;
		case CHAR_TYPE_LINE_FORTIME:
			for (int i = 0; i < mTimePeriodCount; i++) {
				TimeSeries timeSeries = new TimeSeries(chartstrings[i]);
				Date[] xValueSeries1 = time.get(i);
				double[] yValueSeries1 = ydata.get(i);

				for (int k = 0, y = xValueSeries1.length; k < y; k++) {
					timeSeries.add(xValueSeries1[k], yValueSeries1[k]);
				}
				mMultipleSeriesDataset.addSeries(timeSeries);
			}
			break;
		case CHAR_TYPE_BAR_FORTIME:
			for (int i = 0; i < mTimePeriodCount; i++) {
				TimeSeries timeSeries = new TimeSeries(chartstrings[i]);
				Date[] xValueSeries1 = time.get(i);
				// The time-based bar type pairs dates with data, not with ydata as
				// CHAR_TYPE_LINE_FORTIME does.
				double[] yValueSeries1 = data.get(i);

				for (int k = 0, y = xValueSeries1.length; k < y; k++) {
					timeSeries.add(xValueSeries1[k], yValueSeries1[k]);
				}
				mMultipleSeriesDataset.addSeries(timeSeries);
			}
			break;
		default:
			break;
		}
		return mMultipleSeriesDataset;

	}

	/**
	 * @param mColor
	 *            chart之间的区分颜色
	 * @param ChartTitleSize
	 *            Chart Title的大小
	 * @param AxisTitleSize
	 *            坐标轴标题的大小
	 * @param LabelsTextSize
	 *            轴标签的大小
	 * @param LegendTextSize
	 *            图例的大小
	 * @param CharType
	 *            图表的种类
	 * @return XYMultipleSeriesRenderer
	 */
	public XYMultipleSeriesRenderer setMultipleSeriesRenderer(int[] mColor, int ChartTitleSize,
			int AxisTitleSize, int LabelsTextSize, int LegendTextSize,
			int CharType) {

		mChartColor = mColor;
		mMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
		mMultipleSeriesRenderer.setAxisTitleTextSize(AxisTitleSize);
		mMultipleSeriesRenderer.setChartTitleTextSize(ChartTitleSize);
		mMultipleSeriesRenderer.setLabelsTextSize(LabelsTextSize);
		mMultipleSeriesRenderer.setLegendTextSize(LegendTextSize);

		// 背景色
		mMultipleSeriesRenderer.setApplyBackgroundColor(true);// 是否可以改变背景颜色
		mMultipleSeriesRenderer.setBackgroundColor(ImApplication.context.getResources().getColor(R.color.navigation_content_background));// 设置背景颜色
		mMultipleSeriesRenderer.setMarginsColor(ImApplication.context.getResources().getColor(R.color.navigation_content_background));
		mMultipleSeriesRenderer.setAxesColor(Color.TRANSPARENT);// 设置坐标轴的颜色
		// Colours are read through the static ImApplication.context, which must be set before this
		// method runs.
		mMultipleSeriesRenderer.setGridColor(ImApplication.context.getResources().getColor(R.color.login_hint_color));// 设置网格颜色
		mMultipleSeriesRenderer.setLabelsColor(Color.BLACK);// 标签颜色

		// Text sizes and colours apply to every type. Per-series renderers are added only for
		// CHAR_TYPE_LINE, so for other types the returned renderer holds none.
		if (CharType == CHAR_TYPE_LINE) {
			mMultipleSeriesRenderer
					.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
			mMultipleSeriesRenderer.setPointSize(50f);
			mMultipleSeriesRenderer.setShowGrid(true);
			// Margins are fractions of MainActivity.w, each passed through PixelUtil.px2dip. With
			// w = 1000 the raw values are 100, 300, 0 and 100, in AChartEngine's top, left,
			// bottom, right order.
			mMultipleSeriesRenderer
					.setMargins((new int[] {
							PixelUtil.px2dip(ImApplication.context,(float) (MainActivity.w * 0.1)),
									PixelUtil.px2dip(ImApplication.context,(float) (MainActivity.w * 0.3)),
									PixelUtil.px2dip(ImApplication.context,(float) 0),
									PixelUtil.px2dip(ImApplication.context,(float) (MainActivity.w * 0.1)) }));

			// One renderer is added per colour, in order, so colour i styles the i-th series.
			// mColor needs one entry per series name passed to setMultipleSeriesDataset.
			for (int i = 0, t = mChartColor.length; i < t; i++) {
				XYSeriesRenderer xySeriesRenderer = new XYSeriesRenderer();
				xySeriesRenderer.setColor(mChartColor[i]);
				xySeriesRenderer.setFillPoints(true);
				xySeriesRenderer.setDisplayChartValues(true);
				xySeriesRenderer.setChartValuesSpacing(10f);
				xySeriesRenderer.setChartValuesTextSize(25f);
				xySeriesRenderer.setLineWidth(2f);

				mMultipleSeriesRenderer.addSeriesRenderer(xySeriesRenderer);
			}

		}

		return mMultipleSeriesRenderer;
	}

	/**
	 * @param maintitle 图表的名字
	 * @param chartstrings 图表的各个的名字
	 * @param values 相应点的数值
	 * @return
	 */
	public CategorySeries setCategorySeries(String maintitle,
			String[] chartstrings, double[] values) {
		mStrings = maintitle;
		mChartStrings = chartstrings;

		// values is read at the same indices as chartstrings, so it needs at least as many
		// entries. Each name becomes one slice paired with its value.
		mCategorySeries = new CategorySeries(mStrings);
		for (int i = 0, t = mChartStrings.length; i < t; i++) {
			mCategorySeries.add(mChartStrings[i], values[i]);
		}
		return mCategorySeries;
	}

	/**
	 * @param mColor 各系列的颜色
	 * @param value 标题名字
	 * @param LegendTextSize 图例大小
	 * @param ChartTitleSize Chart标题大小
	 * @param LabelSize 标签大小
	 * @return DefaultRenderer
	 */
	public DefaultRenderer setDefaultRenderer(int[] mColor, String value,
			int LegendTextSize, int ChartTitleSize, int LabelSize) {
		mDefaultRenderer = new DefaultRenderer();
		mDefaultRenderer.setLegendTextSize(LegendTextSize);
		mDefaultRenderer.setZoomEnabled(false);
		mDefaultRenderer.setChartTitleTextSize(ChartTitleSize);
		mDefaultRenderer.setChartTitle(value);
		mDefaultRenderer.setLabelsTextSize(LabelSize);
		mDefaultRenderer.setShowLabels(true);
		mDefaultRenderer.setShowLegend(true);
		mDefaultRenderer.setLabelsColor(Color.BLACK);
		mDefaultRenderer.setPanEnabled(true);

		// Each colour gets one SimpleSeriesRenderer, in order, so pie slice i uses mColor[i]. The
		// array needs at least as many colours as there are slices given to setCategorySeries.
		for (int i = 0, t = mColor.length; i < t; i++) {
			SimpleSeriesRenderer simpleSeriesRenderer = new SimpleSeriesRenderer();
			simpleSeriesRenderer.setColor(mColor[i]);
			mDefaultRenderer.addSeriesRenderer(simpleSeriesRenderer);
		}
		return mDefaultRenderer;
	}

	/**
	 * 柱形图的属性配置
	 * 
	 * @param renderer
	 * @param title
	 * @param Xtitle
	 * @param Ytitle
	 * @param minX
	 * @param maxX
	 * @param minY
	 * @param maxY
	 * @param ShowMonth
	 * @param visibleX
	 * @param visibleY
	 */
	public void setChartSetting(XYMultipleSeriesRenderer renderer,
			String title, String Xtitle, String Ytitle, double minX,
			double maxX, double minY, double maxY, boolean ShowMonth,
			int visibleX, double visibleY) {
		// 设置显示图表标题
		renderer.setChartTitle(title);
		// 设置图表x轴标题
		renderer.setXTitle(Xtitle);
		// 设置图表y轴标题
		renderer.setYTitle(Ytitle);
		renderer.setXAxisMin(minX);
		renderer.setXAxisMax(maxX);
		renderer.setYAxisMin(minY);
		renderer.setYAxisMax(maxY);
		renderer.setYLabels(6);
		// 设置右上角是否要显示图例
		renderer.setShowLegend(false);
		// Xlabelsando Ylables居右显示
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setShowGrid(true);
		// Setting the automatic x label count to 0 removes numeric x labels, so only labels added
		// through addXTextLabel appear.
		renderer.setXLabels(0);
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false, false);
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomRate(1.1f);
		renderer.setBarSpacing(0.5);
		// renderer must already hold at least one series renderer. setMultipleSeriesRenderer adds
		// them only for CHAR_TYPE_LINE; otherwise getSeriesRendererAt(0) fails.
		renderer.getSeriesRendererAt(0).setDisplayChartValues(false);
		renderer.setYLabelsColor(0, Color.BLACK);
		if (ShowMonth) {
			renderer.setShowGridY(false);// 不显示Y轴的网格
			String[] month = ImApplication.context.getResources().getStringArray(
					R.array.month);
			// Only i = 1 to 12 add labels: x position i gets month[i - 1], so x = 1 shows the
			// first entry and x = 12 the twelfth. R.array.month must hold at least twelve entries.
			for (int i = 0; i < 13; i++) {
				if (i > 0) {
					renderer.addXTextLabel(i, month[i - 1]);
				}
			}
		}

	}

}
