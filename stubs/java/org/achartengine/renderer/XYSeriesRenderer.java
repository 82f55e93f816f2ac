// Stand-in for AChartEngine's XYSeriesRenderer (not served): the look of one line series. This
// stand-in draws plain lines with a dot on each point, so the point and annotation settings are
// taken and not used.
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setAnnotationsColor(int color) {
	}

	public void setAnnotationsTextAlign(Paint.Align align) {
	}
}
