/*
 * Shows a history screen with summary figures from the CalendarManger singleton's
 * YimaCollectionData and two line charts, one of temperature and one of weight. The charts cover
 * the 31 days from 20 days ago to 10 days ahead. onCreate only binds views and wires the settings
 * and tuli buttons, while every onResume calls createMyview to rebuild everything. createMyview
 * fills the fields xlistA, xlistB, temperature, weight and weightnumber, and getCurveIntentA and
 * getCurveIntentB then read them, so the builders must run after it. When a series has no points,
 * a placeholder image is laid over its chart.
 */
package com.pellavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.controller.CalendarManger;
import com.ralrazo.data.CellSuduku;
import com.ralrazo.data.SudukuData;
import com.ralrazo.data.YimaCollectionData;
import com.pellavio.R;
import com.pellavio.json.CalendarJson;
import com.pellavio.newcalendar.database.DatabaseService;
import com.pellavio.rili.Gongong;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class HistoryDepartment extends BaseActivity {

	private TextView tuli;
	private TextView title;
	private static DatabaseService mDatabaseService;// 数据库
	private Button settinga;
	private CalendarJson mCalendarJson = new CalendarJson();

	public HistoryDepartment() {
		super();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyremit);
		CalendarManger.getInstance();
		menstrualdays = (TextView) findViewById(R.id.menstrualdays);
		menstrualcycle = (TextView) findViewById(R.id.menstrualcycle);
		longtimeday = (TextView) findViewById(R.id.longtimedayTextView);
		shorttimeday = (TextView) findViewById(R.id.shorttimedayTextView);
		longtimecycle = (TextView) findViewById(R.id.longtimecycleTextView);
		shorttimecycle = (TextView) findViewById(R.id.shorttimecycleTextView);
		settinga = (Button) findViewById(R.id.rilizycebianlan);
		settinga.setVisibility(View.VISIBLE);
		settinga.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP means that if the settings activity is already in the
				// task, the activities above it are closed and it is brought forward instead of
				// stacking a second copy.
				startActivity(new Intent(HistoryDepartment.this,
						Personal_settingActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		// Only the settings button stays visible in the header; the other two header buttons are
		// hidden on this screen.
		findViewById(R.id.rilizygobanck).setVisibility(View.GONE);
		findViewById(R.id.rilizyqueding).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("历史汇");
		tuli = (TextView) findViewById(R.id.tuli);
		tuli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page address reaches MyBrowseActivity through the "httpUrl" extra.
				Intent toGongyue = new Intent();
				toGongyue.setClass(HistoryDepartment.this,
						MyBrowseActivity.class);
				toGongyue.putExtra("httpUrl",
						"http://m.app.example/user/historydesc");
				startActivity(toGongyue);
			}
		});

	}

	@Override
	protected void onResume() {
		// The charts are rebuilt on every resume, so readings changed on another screen show up on
		// return. Any exception from the rebuild is caught and ignored, and the activity still
		// resumes with whatever the views held before.
		try {
			createMyview();
		} catch (Exception e) {
		}
		super.onResume();
	}

	/**
	 * 排序
	 * 
	 * @param arr
	 *            原始数组
	 * @return 排序好的数组
	 */
	public List<String> sort(String[] arr) {
		// Arrays.asList wraps arr without copying, so Collections.sort also reorders the caller's
		// array. A null element makes the sort throw NullPointerException.
		List<String> list = Arrays.asList(arr);
		Collections.sort(list);
		return list;
	}

	/**
	 * 排序
	 * 
	 * @param imm
	 *            原始数组
	 * @return 排序好的数组
	 */
	public List<Double> sortdouble(Double[] imm) {
		// This works the same way as sort: the caller's Double array is reordered in place, and a
		// null element throws.
		List<Double> list = Arrays.asList(imm);
		Collections.sort(list);
		return list;
	}

	private TextView menstrualdays;
	private TextView menstrualcycle;
	private TextView longtimeday;
	private TextView shorttimeday;
	private TextView longtimecycle;
	private TextView shorttimecycle;

	/**
	 * These are scratch buffers with one slot per day of the 31-day window. They hold the day
	 * index (0 to 30) of each day that had a temperature (A) or weight (B) reading. Only the first
	 * xlistAsize or xlistBsize entries are valid after a rebuild.
	 */
	private double[] xlistAtemp = new double[31];
	private double[] xlistBtemp = new double[31];
	/**
	 * These are exact-length copies of those day indices, used as the x values of the two charts.
	 */
	private double[] xlistA;
	private double[] xlistB;
	/**
	 * Readings are packed from index 0 in the order their days were found. Entry k pairs with
	 * xlistA[k] or xlistB[k], and slots past the count stay 0.
	 */
	private double temperature[] = new double[31];
	private double weight[] = new double[31];

	private RelativeLayout MyContentViewA;
	private RelativeLayout MyContentViewB;
	private XYMultipleSeriesRenderer rendererA;
	private XYMultipleSeriesRenderer rendererB;
	private XYSeries seriesA;
	private XYSeries seriesB;
	private XYMultipleSeriesDataset datasetA;
	private XYMultipleSeriesDataset datasetB;
	private XYChart chartA;
	private XYChart chartB;
	private GraphicalView mViewA;
	private GraphicalView mViewB;
	private AbstractChart mChartA;
	private AbstractChart mChartB;
	private SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Gongong is built with this activity when the field is initialised. Its graphday array
	 * receives the MM-dd label of each day in the window.
	 */
	private Gongong mGongong=new Gongong(this);
	private void createMyview() {

		/*************** 月 經 周 期 的 顯 示 *********************************************************************/
		final YimaCollectionData mYimaCollectionData = CalendarManger
				.getInstance().getYimaCollection();
		menstrualcycle.setText(mYimaCollectionData.getAvgM() + "");
		longtimecycle.setText(mYimaCollectionData.getMaxM() + "天");
		shorttimecycle.setText(mYimaCollectionData.getMinM() + "天");
		menstrualdays.setText(mYimaCollectionData.getAvgN() + "");
		longtimeday.setText(mYimaCollectionData.getMaxN() + "天");
		shorttimeday.setText(mYimaCollectionData.getMinN() + "天");
		DecimalFormat df = new DecimalFormat("00");
		int jt = 0, jw = 0, xlistAsize = 0, xlistBsize = 0;
		// 每次重建都从空的数值开始，不留上次的值
		temperature = new double[31];
		weight = new double[31];
		// There are 32 slots for 31 days, so the last entry stays null.
		mGongong.graphday = new String[32];

		final Calendar mCalendar = Calendar.getInstance();

		// i runs from 0 to 30, and the offset i - 20 spans from 20 days before today (i = 0) to 10
		// days after (i = 30). Today therefore sits at index 20, and i is also the x value of any
		// point for that day.
		for (int i = 0; i < 31; i++) {
			// A fresh Calendar is made each pass so the offset counts from today rather than
			// adding up across iterations.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, i - 20);
			String mydays = dft.format(c.getTime());
 
			// The yyyy-MM-dd string is cut at fixed positions: 0-4 is the year, 5-7 the month and
			// 8-10 the day. substring(5) below leaves the MM-dd label.
			int myear = Integer.parseInt(mydays.substring(0, 4));
			int mmonth = Integer.parseInt(mydays.substring(5, 7));
			int mday = Integer.parseInt(mydays.substring(8, 10));

			final CellSuduku mCellSuduku = CalendarManger.getInstance().getCellSuduku(myear, mmonth, mday);
			String mydayMD = mydays.substring(5, mydays.length());
			mGongong.graphday[i] = mydayMD;
			if (mCellSuduku.getSuduku().size() > 0) {
				String temperatures = "0.00";
				// If a day holds several TYPE_TEMPERATURE entries, the last one in the list wins.
				for (SudukuData data : mCellSuduku.getSuduku()) {
					if (data.getType().equals("TYPE_TEMPERATURE"))
						temperatures = String.valueOf(data.getTemperature());
				}

				// A stored value of "0.00" or "0.0" counts as no measurement, so that day gets no
				// point.
				if (!temperatures.equals("0.00") && !temperatures.equals("0.0")) {
					xlistAsize++;
					xlistAtemp[jt] = i;
					// Readings above 42 are drawn at 42, the top of the temperature chart's fixed
					// y range. Lower readings are kept as they are.
					if (Double.parseDouble(temperatures) > 42d) {
						temperature[jt] = 42d;
					} else {
						temperature[jt] = Double.parseDouble(temperatures);
					}
					jt++;

				}

				String weights = "0.00";
				for (SudukuData data : mCellSuduku.getSuduku()) {
					if (data.getType().equals("TYPE_WEIGHT"))
						weights = String.valueOf(data.getWeight());
				}

				if (!weights.equals("0.00") && !weights.equals("0.0")) {
					xlistBsize++;
					xlistBtemp[jw] = i;
					// Weights are not capped, because the weight chart's y range is derived from
					// the data later.
					weight[jw] = Double.parseDouble(weights);
					jw++;
				}
			}

		}

		// This counts the positive entries in weight. Since readings are packed from index 0,
		// three positive readings give weighti = 3 and the copy below takes exactly those three.
		int weighti = 0;
		for (int i = 0; i < weight.length; i++) {
			if (weight[i] > 0) {
				weighti++;
			}
		}
		weightnumber = new double[weighti];
		for (int i = 0; i < weighti; i++) {
			weightnumber[i] = weight[i];
		}
		/**
		 * 冒泡排序
		 */
	 
		for (int i = 0; i < weightnumber.length; i++)
			for (int j = i + 1; j < weightnumber.length; j++) {
				if (weightnumber[j] < weightnumber[i]) {
					double temp;
					temp = weightnumber[i];

					weightnumber[i] = weightnumber[j];
					weightnumber[j] = temp;

				}
			}
		 

		// A window with no readings gives zero-length arrays. These produce empty series and make
		// the placeholder images appear below.
		xlistA = new double[xlistAsize];
		xlistB = new double[xlistBsize];
		for (int i = 0; i < xlistAsize; i++) {
			xlistA[i] = xlistAtemp[i];
		}
		for (int i = 0; i < xlistBsize; i++) {
			xlistB[i] = xlistBtemp[i];
		}

		// Both builders read the arrays filled above, and each leaves its result in chartA or
		// chartB for the views created next.
		getCurveIntentA();
		getCurveIntentB();
		MyContentViewA = (RelativeLayout) findViewById(R.id.MyContentViewA);
		MyContentViewB = (RelativeLayout) findViewById(R.id.MyContentViewB);
		mChartA = chartA;
		mChartB = chartB;
		mViewA = new GraphicalView(this, mChartA);
		mViewB = new GraphicalView(this, mChartB);
		// Clearing first means each resume replaces the previous chart and placeholder instead of
		// stacking new ones on top.
		MyContentViewA.removeAllViews();
		MyContentViewB.removeAllViews();
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.nottemperaturepic);
		ImageView img2 = new ImageView(this);
		img2.setImageResource(R.drawable.notweightpic);
		RelativeLayout.LayoutParams lp1 = null;
		RelativeLayout.LayoutParams lp2 = null;
		Display display = getWindowManager().getDefaultDisplay();
		// Each placeholder is half the screen width and a fifth of its height in pixels, centred
		// at the bottom with a 68-pixel margin.
		lp1 = new RelativeLayout.LayoutParams(display.getWidth() / 2,
				display.getHeight() / 5);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.bottomMargin = 68;

		lp2 = new RelativeLayout.LayoutParams(display.getWidth() / 2,
				display.getHeight() / 5);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp2.bottomMargin = 68;

		// The chart is added before the placeholder, so the image draws on top of the empty chart.
		MyContentViewA.addView(mViewA);
		MyContentViewB.addView(mViewB);
		if (xlistA.length < 1) {
			MyContentViewA.addView(img, lp1);
		}
		if (xlistB.length < 1) {
			MyContentViewB.addView(img2, lp2);
		}
		int sysVersion = Build.VERSION.SDK_INT;
		// View layer types exist only from API level 11, hence the version check before switching
		// both containers to software rendering.
		if (sysVersion >= 11) {
			MyContentViewA.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			MyContentViewB.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

	}

	/* 以下是体温 */
	public void getCurveIntentA() {
		// The titles, colors and styles arrays each have one entry, so every loop below runs once
		// and builds a single circle-point series.
		String[] titles = new String[] { "CreteA" };
		List<double[]> x = new ArrayList<double[]>();
		for (int i = 0; i < titles.length; i++) {
			x.add(xlistA);

		}

		// temperature always has 31 slots, but only the first xlistA.length of them are read when
		// the points are added.
		List<double[]> values = new ArrayList<double[]>();
		values.add(temperature);

		int[] colors = new int[] { Color.parseColor("#64A6C8"), };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, };
		rendererA = new XYMultipleSeriesRenderer();
		rendererA.setAxisTitleTextSize(16);
		rendererA.setChartTitleTextSize(20);
		rendererA.setLabelsTextSize(15);
		rendererA.setLegendTextSize(15);
		rendererA.setPointSize(5f);
		// AChartEngine takes margins in top, left, bottom, right order. The 50 on the left leaves
		// room for the right-aligned y labels.
		int margin[] = { 20, 50, 0, 20 };

		rendererA.setMargins(margin);// 设置曲线 边缘与图边界距离
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);// 设置曲线颜色
			r.setPointStyle(styles[i]);
			rendererA.addSeriesRenderer(r);
		}

		int length2 = rendererA.getSeriesRendererCount();
		for (int i = 0; i < length2; i++) {
			((XYSeriesRenderer) rendererA.getSeriesRendererAt(i))
					.setFillPoints(true);

		}

		// The visible x window of 0.5 to 7 shows about seven day indices out of 0 to 30. With zoom
		// off, the user pans within the 0 to 32 x limits to reach the rest. The y axis stays fixed
		// at 34 to 42.
		rendererA.setXAxisMin(0.5f);
		rendererA.setXAxisMax(7f);
		rendererA.setYAxisMin(34f);
		rendererA.setYAxisMax(42f);
		rendererA.setXLabelsColor(Color.parseColor("#EA9090"));
		rendererA.setYLabelsColor(0, Color.parseColor("#EA9090"));
		rendererA.setAxesColor(Color.parseColor("#EA9090"));
		rendererA.setLabelsColor(Color.parseColor("#EA9090"));
		rendererA.setXLabels(7);
		rendererA.setYLabels(10);

		rendererA.setShowGrid(true);// 表格
		rendererA.setGridColor(Color.parseColor("#EA9090"));
		rendererA.setXLabelsAlign(Paint.Align.CENTER);
		rendererA.setYLabelsAlign(Paint.Align.RIGHT);

		rendererA.setZoomButtonsVisible(false);

		double[] panXY = { 0, 32, 34, 42 };
		rendererA.setPanLimits(panXY);
		rendererA.setZoomEnabled(false, false);

		datasetA = new XYMultipleSeriesDataset();
		datasetA.removeSeries(seriesA);
		if (seriesA != null) {
			seriesA.clear();
		}
		int length3 = titles.length;
		for (int i = 0; i < length3; i++) {
			XYSeries series = new XYSeries(titles[i], 0);
			double[] xV = x.get(i);
			double[] yV = values.get(i);
			int seriesLength = xV.length;
			// Points are added in pairs xV[k], yV[k], so the loop length comes from the x array.
			// The longer y array's trailing slots are never read.
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			datasetA.addSeries(series);
		}
		// The series is kept in seriesA so the next rebuild can clear it.
		seriesA = datasetA.getSeriesAt(0);
		XYSeriesRenderer r = (XYSeriesRenderer) rendererA.getSeriesRendererAt(0);
		r.setAnnotationsColor(Color.parseColor("#FC9797"));
		r.setAnnotationsTextAlign(Paint.Align.CENTER);

		chartA = new LineChart(datasetA, rendererA);
	}

	/* 以下是体重 */
	private double[] xlistsize;
	private double[] weightnumber;

	/**
	 * This uses the same setup as getCurveIntentA, but for xlistB and weight, with the y range
	 * taken from the sorted weightnumber instead of fixed bounds.
	 */
	public void getCurveIntentB() {
		String[] titles = new String[] { "CreteB" };
		List<double[]> x = new ArrayList<double[]>();

		for (int i = 0; i < titles.length; i++) {
			x.add(xlistB);
		}

		List<double[]> values = new ArrayList<double[]>();
		values.add(weight);

		int[] colors = new int[] { Color.parseColor("#ADCE45"), };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, };
		rendererB = new XYMultipleSeriesRenderer();
		rendererB.setAxisTitleTextSize(16);
		rendererB.setChartTitleTextSize(20);
		rendererB.setLabelsTextSize(15);
		rendererB.setLegendTextSize(15);
		rendererB.setPointSize(5f);
		int margin[] = { 20, 50, 0, 20 };
		rendererB.setMargins(margin);// 设置曲线 边缘与图边界距离
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);// 设置曲线颜色
			r.setPointStyle(styles[i]);
			rendererB.addSeriesRenderer(r);
		}

		int length2 = rendererB.getSeriesRendererCount();
		for (int i = 0; i < length2; i++) {
			((XYSeriesRenderer) rendererB.getSeriesRendererAt(i))
					.setFillPoints(true);
		}

		rendererB.setXAxisMin(0.5f);
		rendererB.setXAxisMax(7f);
		// The defaults of 30 and 100 apply when there are no weights. Otherwise the range runs
		// from the lowest weight minus 10% to the highest plus 10%; for example, sorted weights 50
		// and 60 give 45 to 66.
		double startnumber = 30f, maxnumber = 100f;

		if (null != weightnumber && weightnumber.length > 0) {
			startnumber = weightnumber[0] - weightnumber[0] * 0.1;
			maxnumber = weightnumber[weightnumber.length - 1]
					+ weightnumber[weightnumber.length - 1] * 0.1;
		}

		rendererB.setYAxisMin(startnumber);
		rendererB.setYAxisMax(maxnumber);

		rendererB.setXLabelsColor(Color.parseColor("#EA9090"));
		rendererB.setYLabelsColor(0, Color.parseColor("#EA9090"));
		rendererB.setAxesColor(Color.parseColor("#EA9090"));
		rendererB.setLabelsColor(Color.parseColor("#EA9090"));
		rendererB.setXLabels(7);
		rendererB.setYLabels(10);

		rendererB.setShowGrid(true);// 表格
		rendererB.setGridColor(Color.parseColor("#EA9090"));
		rendererB.setXLabelsAlign(Paint.Align.CENTER);
		rendererB.setYLabelsAlign(Paint.Align.RIGHT);

		rendererB.setZoomButtonsVisible(false);
		// The pan limits reuse the computed y range, so vertical panning cannot leave the band
		// that holds the data.
		double[] panXY = { 0, 32, startnumber, maxnumber };
		rendererB.setPanLimits(panXY);
		rendererB.setZoomEnabled(false, false);

		datasetB = new XYMultipleSeriesDataset();
		datasetB.removeSeries(seriesB);
		if (seriesB != null) {
			seriesB.clear();
		}
		int length3 = titles.length;
		for (int i = 0; i < length3; i++) {
			XYSeries series = new XYSeries(titles[i], 0);
			double[] xV = x.get(i);
			double[] yV = values.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			datasetB.addSeries(series);
		}
		seriesB = datasetB.getSeriesAt(0);
		XYSeriesRenderer r = (XYSeriesRenderer) rendererB.getSeriesRendererAt(0);
		r.setAnnotationsColor(Color.parseColor("#FC9797"));
		r.setAnnotationsTextAlign(Paint.Align.CENTER);

		// chartB is read by createMyview after this method returns, to build the weight
		// GraphicalView.
		chartB = new LineChart(datasetB, rendererB);
	}
}
