// Stand-in for AChartEngine's XYChart (not served): keeps a dataset and its renderer, draws the two
// axes inside the renderer's margins and hands each series, mapped to pixels, to drawSeries.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class XYChart extends AbstractChart {
	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] m = renderer.getMargins(); // top, left, bottom, right
		int left = x + m[1], top = y + m[0], right = x + width - m[3], bottom = y + height - m[2];
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		// The axis ranges come only from the renderer, and a span of zero or less draws no series.
		// AChartEngine works out unset ranges from the data.
		double xSpan = renderer.getXAxisMax() - renderer.getXAxisMin();
		double ySpan = renderer.getYAxisMax() - renderer.getYAxisMin();
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount() && xSpan > 0 && ySpan > 0; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			float[] points = new float[series.getItemCount() * 2];
			for (int i = 0; i < series.getItemCount(); i++) {
				points[2 * i] = (float) (left + (series.getX(i) - renderer.getXAxisMin()) * (right - left) / xSpan);
				points[2 * i + 1] = (float) (bottom - (series.getY(i) - renderer.getYAxisMin()) * (bottom - top) / ySpan);
			}
			drawSeries(canvas, paint, points, (XYSeriesRenderer) renderer.getSeriesRendererAt(s));
		}
	}

	protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer seriesRenderer);
}
