// Stand-in for AChartEngine's XYMultipleSeriesRenderer (not served): the series renderers, the axis
// ranges, the margins, the axes colour and the point size, which the stand-in charts draw with. The
// text, label, grid, pan and zoom settings are taken and not used: the stand-in draws no text, grid
// or zoom buttons.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private int[] margins = { 20, 30, 10, 20 };
	/**
	 * The ranges default to 0 to 1 in this stub. In AChartEngine they start unset, and the chart
	 * computes them from the data.
	 */
	private double xMin, xMax = 1, yMin, yMax = 1;
	private int axesColor = Color.LTGRAY;
	private float pointSize = 3;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setLabelsColor(int color) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setGridColor(int color) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setPanLimits(double[] limits) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}
}
