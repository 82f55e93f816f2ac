// Stand-in for AChartEngine's LineChart (not served): plain straight lines between the points, and a
// dot on each point.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer seriesRenderer) {
		paint.setColor(seriesRenderer.getColor());
		for (int i = 0; i + 3 < points.length; i += 2) {
			canvas.drawLine(points[i], points[i + 1], points[i + 2], points[i + 3], paint);
		}
		for (int i = 0; i + 1 < points.length; i += 2) {
			canvas.drawCircle(points[i], points[i + 1], renderer.getPointSize(), paint);
		}
	}
}
