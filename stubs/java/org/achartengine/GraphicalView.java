// Stand-in for AChartEngine's GraphicalView (not served): a plain view that keeps its chart and has
// it draw itself over the whole view.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {
	private final AbstractChart chart;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (chart != null) {
			chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
		}
	}
}
