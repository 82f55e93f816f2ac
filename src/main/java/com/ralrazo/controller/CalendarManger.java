/*
 * Keeps a user's calendar of daily entries and period start and end marks, predicts the next
 * period, and syncs the entries with a remote service. Cached start and end marks from CalendarDB
 * feed updateMC, which derives average cycle length M and period length N into yimaData and sets
 * yimaLaiData to the reference start. getTypeMcLabel, getCalendarNotificationType and
 * yimaDataBeforeQuery read these shared values, so update() must run after any change to the
 * period table. onClickCell holds the day chosen in the UI, and the icon add and delete methods
 * act on it and upload it. Remote calls report back through RequestListener with 0 for success and
 * 1 for failure.
 */
package com.ralrazo.controller;

import android.content.Context;

import com.ralrazo.data.CellSuduku;
import com.ralrazo.data.Suduku;
import com.ralrazo.data.SudukuData;
import com.ralrazo.data.YimaCollectionData;
import com.ralrazo.data.YimaData;
import com.ralrazo.model.CalendarDB;
import com.ralrazo.model.DateUtil;
import com.ralrazo.ui.MyRiliWindowManager;
import com.pellavio.R;
import com.pellavio.base.Constants;
import com.sylalin.ams.AddDateInfosRequest;
import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetAddDateInfoRequest;
import com.sylalin.ams.GetDateInfoRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.YiMaJinManager;
import com.sylalin.app.data.PeriodData;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class CalendarManger {
	/**
	 * Returned by getCalendarNotificationType when no reminder applies;
	 * getCalendarNotificationMessage turns it into a null message.
	 */
	public static final int NF_TYPE_NOTHING = -1;

	/** YmCalendar */
	public static final int NF_TYPE01 = R.string.calendar_notification01;
	public static final int NF_TYPE02 = R.string.calendar_notification02;
	public static final int NF_TYPE03A = R.string.calendar_notification03a;
	public static final int NF_TYPE03B = R.string.calendar_notification03b;
	public static final int NF_TYPE04 = R.string.calendar_notification04;
	public static final int NF_TYPE05 = R.string.calendar_notification05;
	public static final int NF_TYPE06 = R.string.calendar_notification06;

	/** YmBeiCalendar */
	public static final int NF_TYPE07 = R.string.calendar_notification07;
	public static final int NF_TYPE08 = R.string.calendar_notification08;
	public static final int NF_TYPE09 = R.string.calendar_notification09;

	/**
	 * Accepted cycle length in days, from one start to the next; updateMC skips cycles outside
	 * this range.
	 */
	private static final int M_MIN = 20;
	private static final int M_MAX = 40;
	/**
	 * Accepted gap in days between a start and its end, before the start day is added; used by
	 * updateMC, both check methods and yimaDataBeforeQuery.
	 */
	private static final int N_MIN = 2;
	private static final int N_MAX = 8;

	/**
	 * Lazily built singleton; destroy() nulls it so the next getInstance() runs init() and
	 * update() again.
	 */
	private static CalendarManger mItemStateManager;
	private Context mContext = SylalinApplication.getInstance();
	private CalendarDB mCalendarDB = new CalendarDB();
	/** 当前点一个Cell提示窗口中的值 */
	private CellSuduku onClickCell; // 窗口悬浮点击对象
	/** 历史月经开始缓存 */
	private ArrayList<YimaData> yimaLaiCache;
	/** 历史月经结束缓存 */
	private ArrayList<YimaData> yimaZouCache;
	/** 预计下次月经日期，平均月经期M，平均月经持续日N */
	private YimaCollectionData yimaData;
	/** 月经开始时间 */
	private YimaData yimaLaiData;
	/** 今天日期 */
	private int mToday;
	/**
	 * Split parts of today, refreshed by updateToday(); mToday is the DateUtil.transformDate form
	 * used in date comparisons.
	 */
	private int mTodayY;
	private int mTodayM;
	private int mTodayD;

	// ------------------------------
	// ------------------------------
	// 内部初始化函数
	// ------------------------------
	// ------------------------------
	private CalendarManger() {
		// init() must run first, since update() reads the caches and yimaData that init() creates.
		init();
		update();
	}

	private void init() {
		MyRiliWindowManager.getInstance(mContext);
		yimaLaiCache = new ArrayList<YimaData>();
		yimaZouCache = new ArrayList<YimaData>();
		onClickCell = new CellSuduku();
		yimaData = new YimaCollectionData(); // 预计下次月经日期，平均月经期M，平均月经持续天数N
		yimaLaiData = new YimaData(); // 月经开始时间

		// Today must be known before onClickUpadte below, which fills onClickCell for today's
		// date.
		updateToday();
		onClickUpadte(mTodayY, mTodayM, mTodayD);
		// Starts a remote sync; it returns at once unless the user is online.
		updateUserData(null);
	}

	private void updateToday() {
		Calendar calendar = Calendar.getInstance();
		mToday = DateUtil.transformDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		mTodayY = calendar.get(Calendar.YEAR);
		mTodayM = calendar.get(Calendar.MONTH) + 1;
		mTodayD = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 首次设置月经数据，M、N为0时保持原值，日期为0时使用今天
	 */
	public void setFristData(int y, int m, int d, int M, int N) {
		// Example: setFristData(0, 0, 0, 30, 0) sets M to 30, keeps the current N and uses today
		// as the start.
		if (M != 0) {
			yimaData.setAvgM(M);
		}
		if (N != 0) {
			yimaData.setAvgN(N);
		}
		if ((y != 0) && (m != 0) && (d != 0)) {
			yimaLaiData.setYYMMDD(y, m, d);
		} else {
			yimaLaiData.setYYMMDD(mTodayY, mTodayM, mTodayD);
		}

		// Icon 0 marks a period start, matching the icon 0 case read in update().
		yimaLaiData.setIcon(0);

		// The database writes and the recompute run on the shared handler rather than on the
		// caller's thread.
		LeHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				SudukuData data = new SudukuData();
				data.setYYMMDD(yimaLaiData.getYear(), yimaLaiData.getMonth(),
						yimaLaiData.getDay());
				data.setType("TYPE_MC");
				data.setIcon(0);

				mCalendarDB.yimaDataInsert(yimaLaiData);
				mCalendarDB.sql_insert(data);

				// Rebuilds the caches so the new start becomes the reference start before the
				// first-use flag is set.
				update();
				mCalendarDB.setFrist();

				CellSuduku cellSuduku = new CellSuduku();
				cellSuduku.setYYMMDD(data.getYear(), data.getMonth(),
						data.getDay());
				cellSuduku.addIcon(data);
				// The upload is sent only when Constants.mUser is set; the listener is null, so
				// its result is not reported.
				if (Constants.mUser != null) {
					iconChangeRequest(cellSuduku, null);
				}
			}
		});
	}

	public Boolean isFrist() {
		return mCalendarDB.isFrist();
	}

	// ------------------------------
	// ------------------------------
	// 内部初始化函数
	// ------------------------------
	// ------------------------------
	public static CalendarManger getInstance() {
		if (mItemStateManager == null) {
			mItemStateManager = new CalendarManger();
		}

		return mItemStateManager;
	}

	/**
	 * Clears the caches and drops the singleton; the instance itself can still be used by holders
	 * of a reference.
	 */
	public void destroy() {
		yimaLaiCache.clear();
		yimaZouCache.clear();
		mItemStateManager = null;
	}

	// ------------------------------
	// ------------------------------
	// 响应日历界面的操作
	// ------------------------------
	// ------------------------------
	public void onLongClick(int year, int month, int day, int titleBarHeight, int x, int y) {
		// Reloads onClickCell from the database before the window is built around it.
		onClickUpadte(year, month, day);
		MyRiliWindowManager.getInstance(mContext).removeSmallWindow(mContext.getApplicationContext());
		MyRiliWindowManager.getInstance(mContext).createSmallWindow(titleBarHeight, x, y, onClickCell);
	}

	public void onMonthChanged() {
		MyRiliWindowManager.getInstance(mContext).removeSmallWindow(mContext.getApplicationContext());
	}

	public void onPause() {
		MyRiliWindowManager.getInstance(mContext).removeSmallWindow(mContext.getApplicationContext());
	}

	public void onResume() {
		// Re-reads the remembered day so entries changed while paused show up.
		onClickUpadte(onClickCell.getYear(), onClickCell.getMonth(), onClickCell.getDay());
	}

	public void onClick() {
		MyRiliWindowManager.getInstance(mContext).removeSmallWindow(mContext.getApplicationContext());
	}

	/**
	 * onClickCell,AddIcons使用 更新当前悬浮窗口数据，由数据库重新获取 更新onClickCell
	 */
	public void onClickUpadte(int y, int m, int d, boolean isLogger) {
		// Cleared first so entries of the previously chosen day do not remain when the query
		// result is merged in.
		onClickCell.clear();
		onClickCell.setCellSuduku(mCalendarDB.sql_query(y, m, d));
		onClickCell.setYYMMDD(y, m, d);
	}

	/** 悬浮窗口更新，更新今天的数据 */
	public void onClickTodayUpadte() {
		onClickUpadte(mTodayY, mTodayM, mTodayD, false);
	}

	public void onClickUpadte(int y, int m, int d) {
		onClickUpadte(y, m, d, false);
	}

	public float getOnClickTemperature() {
		// Returns the first TYPE_TEMPERATURE entry of the chosen day; 0 when the day has none.
		for (SudukuData data : onClickCell.getSuduku()) {
			if (data.getType().equals("TYPE_TEMPERATURE")) {
				return data.getTemperature();
			}
		}

		return 0;
	}

	public float getOnClickWeight() {
		// Same lookup as getOnClickTemperature for TYPE_WEIGHT entries.
		for (SudukuData data : onClickCell.getSuduku()) {
			if (data.getType().equals("TYPE_WEIGHT")) {
				return data.getWeight();
			}
		}

		return 0;
	}

	public void onClickCellAddIcon(String type, int icon, RequestListener listener, RequestListener popListener) {
		AddIcon(onClickCell.getYear(), onClickCell.getMonth(), onClickCell.getDay(), type, icon, 0.0f, 0.0f, listener, popListener);
	}

	public void onClickCellAddIcon(String type, int icon, int y, int m, int d, RequestListener listener, RequestListener popListener) {
		// y == 0 selects the chosen day; m and d are then ignored.
		if (y == 0) {
			onClickCellAddIcon(type, icon, listener, popListener);
		} else {
			AddIcon(y, m, d, type, icon, 0.0f, 0.0f, listener, popListener);
		}
	}

	public void onClickCellAddIcon(String type, int icon, float temperature,
			float weight, RequestListener listener, RequestListener popListener) {
		AddIcon(onClickCell.getYear(), onClickCell.getMonth(),
				onClickCell.getDay(), type, icon, temperature, weight, listener, popListener);
	}

	public void onClickCellAddIcon(String type, int icon, float temperature,
			float weight, RequestListener popListener) {
		AddIcon(onClickCell.getYear(), onClickCell.getMonth(), onClickCell.getDay(), type, icon, temperature, weight, null, popListener);
	}

	/**
	 * 分两步 1.增加Icon 2.更新数据库 , listener , 成功后实行的操作 , popListener , 成功后执行的弹出框操作
	 */
	public void AddIcon(int y, int m, int d, String type, int icon, float temperature, final float weight, final RequestListener listener, final RequestListener popListener) {
		final SudukuData sd = new SudukuData();
		sd.setYYMMDD(y, m, d);
		sd.setType(type);
		sd.setIcon(icon);
		// Only icon 14 keeps the temperature and only icon 15 the weight; other icons keep the
		// defaults.
		if (icon == 14) {
			sd.setTemperature(temperature);
		}
		if (icon == 15) {
			sd.setWeight(weight);
		}

		// The entry is appended to onClickCell and the whole of onClickCell is uploaded, whatever
		// date y, m and d name.
		onClickCell.addIcon(sd);
		mCalendarDB.sql_insert(sd);
		iconChangeRequest(onClickCell, listener);

		// The remaining steps only decide whether popListener is told to show a prompt.
		if (popListener == null) {
			return;
		}
		// With recommending turned on, only icon 0 goes on to the YiMaJinManager check.
		if (PsPushUserData.isRecommendYimajin() && icon != 0) {
			return;
		}
		YiMaJinManager.getIsYiMaJin(mContext, new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				// popListener receives the new entry only when the check succeeds and reports
				// true; otherwise it receives false with the result code.
				if (isSuccess == 0 && ((Boolean) data)) {
					popListener.onResult(isSuccess, sd);
				} else {
					popListener.onResult(isSuccess, false);
				}
			}
		});

	}

	// 批量更新suduku数据
	public void AddIcons(ArrayList<CellSuduku> cellSudukus,
			RequestListener listener) {
		// Period starts and ends also go to the period table, and the caches are rebuilt on the
		// shared handler (the calendar reads them there), so the downloaded days reach the
		// prediction. Nothing is uploaded.
		for (CellSuduku cellSuduku : cellSudukus) {
			for (SudukuData sd : cellSuduku.getSuduku()) {
				mCalendarDB.sql_insert(sd);
				// Period marks are copied with the same date and icon, so icon 0 and 1 entries
				// become start and end rows for update().
				if (sd.getType().equals("TYPE_MC")) {
					YimaData yData = new YimaData();
					yData.setDate(sd.getDate());
					yData.setIcon(sd.getIcon());
					mCalendarDB.yimaDataInsert(yData);
				}
			}
		}
		LeHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
		// The listener is called right after the inserts, before the posted update() has run.
		if (listener != null) {
			listener.onResult(0, null);
		}
	}

	public void delIcon(String type, RequestListener listener) {
		SudukuData sd = null;
		// Takes the first entry of the given type; later duplicates of that type stay in place.
		for (SudukuData data : onClickCell.getSuduku()) {
			if (data.getType().equals(type)) {
				// The entry is copied because onClickUpadte below clears and refills onClickCell.
				sd = new SudukuData();
				sd.setYYMMDD(data.getYear(), data.getMonth(), data.getDay());
				sd.setType(data.getType());
				sd.setIcon(data.getIcon());
				sd.setTemperature(data.getTemperature());
				sd.setWeight(data.getWeight());
				sd.setId(data.getId());
				break;
			}
		}

		// When the chosen day has no entry of that type nothing is deleted and nothing is
		// uploaded.
		if (sd == null) {
			return;
		}

		mCalendarDB.sql_del(sd);
		// 彻底删除一码经时有可能同时删除Mc徽标，月经表亦需要对应删除
		if (sd.getType().equals("TYPE_MC")) {
			mCalendarDB.yimaDataDel(sd.getDate());
		}
		// Only start (0) and end (1) icons change the period caches, so other icons skip the
		// recompute.
		if (sd.getIcon() == 0 || sd.getIcon() == 1){
			update();
		}

		// onClickCell is reloaded from the database so the upload reflects the deletion.
		onClickUpadte(onClickCell.getYear(), onClickCell.getMonth(), onClickCell.getDay());
		if ("pellavio" != null) {
			iconChangeRequest(onClickCell, listener);
		}
	}

	public CellSuduku getCellSuduku(int y, int m, int d) {
		return mCalendarDB.sql_query(y, m, d);
	}

	/** 只控制是否显示，以及实际数据数据库操作 */
	public Boolean YimaLai() {
		// Writes the start to the period table only when the check passes; the caches are not
		// rebuilt here, so callers run update() afterwards.
		if (!checkAddIconYimalai(false))
			return false;
		YimaLai(onClickCell.getYear(), onClickCell.getMonth(), onClickCell.getDay());
		return true;
	}

	// 数据库真实操作
	private void YimaLai(int y, int m, int d) {
		YimaData yData = new YimaData();
		yData.setYYMMDD(y, m, d);
		yData.setIcon(0); // 月经期
		mCalendarDB.yimaDataInsert(yData);
	}

	public Boolean YimaZou() {
		// Same as YimaLai for an end mark, gated by checkAddIconYimazou.
		if (!checkAddIconYimazou(false))
			return false;
		YimaZou(onClickCell.getYear(), onClickCell.getMonth(), onClickCell.getDay());
		return true;
	}

	// 数据库真实操作
	private void YimaZou(int y, int m, int d) {
		YimaData yData = new YimaData();
		yData.setYYMMDD(y, m, d);
		yData.setIcon(1); // 月经结束
		mCalendarDB.yimaDataInsert(yData);
	}

	/** 重新载入缓存数据，并更新月经周期状态 */
	public void update() {
		// 只缓存今天及之前的数据信息
		final List<YimaData> ys = mCalendarDB.yimaDataBeforeQuery(mToday + 1);

		yimaLaiCache.clear();
		yimaZouCache.clear();

		if (ys != null) {
			for (YimaData data : ys) {
				switch (data.getIcon()) {
				case 0: { // 月经期
					yimaLaiCache.add(data);
					break;
				}
				case 1: { // 月经结束
					yimaZouCache.add(data);
					break;
				}
				}
			}
		}
		// Every cache rebuild ends with a recompute of the averages and the prediction.
		updateMC(false);
	}

	// / 更新月经周期状态
	public void updateMC(Boolean LoggerOn) {

		// 计算M和N
		int M_Total = 0, N_Total = 0, Total = 0;
		// Sentinels for the ranges; when no start contributes, 999 and 0 are stored as they are.
		int M_min = 999;
		int M_max = 0;
		int N_min = 999;
		int N_max = 0;
		// 取今天之前最新的月经开始日期
		yimaLaiData.setDate(DateUtil.getMaxValue(yimaLaiCache, mToday));
		int date = yimaLaiData.getDate();
		// 当前平均月经持续天数与周期
		int N = yimaData.getAvgN();
		int M = yimaData.getAvgM();
		// 精确计算真实月经月，分析周期内经血有用信息

		for (YimaData data : yimaLaiCache) {
			// Each start is measured against the next start, so diffM is the length of the cycle it
			// begins; the latest start has none and gives 0. Cycles outside 20..40 are skipped.
			int diffM = data.getDate() == date ? 0 : DateUtil.getDiffDay(DateUtil.getMinValue(yimaLaiCache, data.getDate() + 1), data.getDate());
			// Worked example: starts on days 0 and 28 with an end on day 4 give diffM 28 and diffN
			// 4, so the cycle counts as 28 days and the period as 5.
			if (diffM >= M_MIN && diffM <= M_MAX) {
				// 该次月经开始后最近的一码走日期
				int min = DateUtil.getMinValue(yimaZouCache, data.getDate());
				int diffN = DateUtil.getDiffDay(data.getDate(), min);

				if (diffN >= N_MIN && diffN <= N_MAX) {
					diffN++; // 经期天数含开始和结束当天
					if (diffN < N_min)
						N_min = diffN;
					if (diffN > N_max)
						N_max = diffN;
					if (diffM < M_min)
						M_min = diffM;
					if (diffM > M_max)
						M_max = diffM;

					Total++;
					M_Total = M_Total + diffM;
					N_Total = N_Total + diffN;
				}
			} else if (diffM == 0) { // 最近一次月经，使用当前平均值
				if (N < N_min)
					N_min = N;
				if (N > N_max)
					N_max = N;
				if (M < M_min)
					M_min = M;
				if (M > M_max)
					M_max = M;
			}
		}

		yimaData.setMinN(N_min);
		yimaData.setMaxN(N_max);
		yimaData.setMinM(M_min);
		yimaData.setMaxM(M_max);
		// 加权平均：当前平均值N按12次、M按24次计入
		N = DateUtil.format45(((float) N_Total + N * 12) / (Total + 12.0f));
		M = DateUtil.format45(((float) M_Total + M * 24) / (Total + 24.0f));

		yimaData.setAvgN(N);
		yimaData.setAvgM(M);
		// Predicted next start is the reference start plus the new average M.
		int nextMC = DateUtil.transformDateBase(yimaLaiData.getYear(), yimaLaiData.getMonth(), yimaLaiData.getDay(), yimaData.getAvgM()).getDate();
		int diffNext = DateUtil.getDiffDay(mToday, nextMC);
		// The sign is flipped when the predicted day is earlier than today.
		yimaData.setDiffNextYimaDays(nextMC < mToday ? -diffNext : diffNext);
	}

	// 检测一码经真实显示不显示，各种规则验证
	// @return true can show, @false can not show
	private Boolean checkAddIconYimalai(Boolean LoggerOn) {
		// 1.规则1当天已在月经期不能再增加一只经
		int date = onClickCell.getDate();

		// A new start is allowed only when the start and end counts DateUtil.getCount returns for
		// the chosen date are equal, e.g. one start and one end.
		int count1 = DateUtil.getCount(yimaLaiCache, date);
		int count2 = DateUtil.getCount(yimaZouCache, date);

		if (count1 == count2) {
			return true;
		} else {
			return false;
		}
	}

	// 检测一码走真实显示不显示，各种规则验证
	// @return true can show, @false can not show
	private Boolean checkAddIconYimazou(Boolean LoggerOn) {
		// 1.规则1必须在月经期
		int date = onClickCell.getDate();
		// An end is allowed only when the latest start found by DateUtil.getMaxValue lies 2 to 8
		// days from the chosen date.
		int max = DateUtil.getMaxValue(yimaLaiCache, date);
		int diffN = DateUtil.getDiffDay(max, date);
		if (diffN >= N_MIN && diffN <= N_MAX) {
			return true;
		} else {

			return false;
		}
	}

	// 自己在历史数据中是否存在，或者最近的历史数据是否是月经期
	public Boolean yimaDataBeforeQuery(int y, int m, int d, Boolean bLog) {
		// 预计下次月经天数N
		int N = yimaData.getAvgN();
		int date = DateUtil.transformDate(y, m, d);

		// 当天是一码走则不点亮
		for (YimaData data : yimaZouCache) {
			if (data.getDate() == date) {
				return false;
			}
		}

		// 比较自己是否在离自己较近的前一次月经范围内
		int max = DateUtil.getMaxValue(yimaLaiCache, date);
		int min = DateUtil.getMinValue(yimaZouCache, date);
		// The recorded span between the nearest start and end must itself be 2 to 8 days before
		// the date is tested against it.
		int diffN = DateUtil.getDiffDay(max, min);
		// 判断在当前的历史范围内
		if ((diffN >= N_MIN) && (diffN <= N_MAX)) {
			if (DateUtil.isDayOfDate(max, min, date)) {
				return true;
			}
		}
		// 自己是一码来日则直接点亮
		for (YimaData data : yimaLaiCache) {
			if (data.getDate() == date) {
				return true;
			}
		}
		// 往后推算N天，如果在这个N天范围内直接点亮
		int dateBegin = DateUtil.getMaxValue(yimaLaiCache, mToday);
		int dateEnd = DateUtil.transformDate(
				DateUtil.transformYear(dateBegin),
				DateUtil.transformMonth(dateBegin),
				DateUtil.transformDay(dateBegin), N - 1);

		if (DateUtil.isDayOfDate(dateBegin, dateEnd, date)) {
			return true;
		}

		return false;
	}

	private Boolean yimaDataBeforeQuery(int y, int m, int d) {
		return yimaDataBeforeQuery(y, m, d, false);
	}

	/**
	 * 获取指点日期点亮格式
	 * 
	 * @param y
	 * @param m
	 * @param d
	 * @return 点亮类型
	 */
	public int getTypeMcLabel(int y, int m, int d) {
		return getTypeMcLabel(y, m, d, false);
	}

	/**
	 * 获取指点日期点亮格式
	 * 
	 * @param y
	 * @param m
	 * @param d
	 * @param bLogger
	 * @return 点亮类型
	 */
	public int getTypeMcLabel(int y, int m, int d, Boolean bLogger) {
		// Result codes: 17 default, 16 predicted window, 19 its day M - 14, and 18 a period day.
		int type = 17; // 默认标记
		int M = yimaData.getAvgM();
		int N = yimaData.getAvgN();
		int int_dates_days_pass = DateUtil.getDiffDay(y, m, d,yimaLaiData.getYear(), yimaLaiData.getMonth(), yimaLaiData.getDay()); //计算有多少天过去
		// 添加桃花逻辑
		int McM = int_dates_days_pass % M;
		// Dates before the reference start count back from it.
		if (DateUtil.beforeDate(yimaLaiData.getDate(), y, m, d)) {
			// Example with M 28: a remainder of 5 for a date before the reference start becomes
			// 23, placing it in the cycle that ends at that start.
			McM = (M - McM) % M;
		}
		// 如果落在预测范围M-18至M-9内
		if (DateUtil.isDayOfDate(M-18, M-9, McM) && !((int_dates_days_pass>=M)&&DateUtil.beforeDate(mToday,y, m, d))) {
			type = 16; // 预测标记
			// 桃花固定在M-14
			if (McM == M - 14) {
				return 19;
			}
		}

		// Past dates are lit only by recorded marks through yimaDataBeforeQuery; today and later
		// dates are lit when the remainder falls in the first N days.
		if (DateUtil.beforeDate(mToday, y, m, d)) {
			if (yimaDataBeforeQuery(y, m, d)) {
				type = 18; // 真实发生的月经期
			} else {
				if (type == 16) { //历史中的桃花提示
				} else {
					type = 17; // 清除掉桃花
				}
			}
		} else {
			if (McM < N) {
				type = 18;		  // 未来的，或者是今天
			}
		}

		return type;
	}

	/**
	 * 获取指点日期的系统提醒类型
	 * 
	 * @param y
	 * @param m
	 * @param d
	 * @return 提醒文字的资源id，无提醒时返回NF_TYPE_NOTHING
	 */
	public int getCalendarNotificationType(int y, int m, int d, Boolean isBeiYun, Boolean bLogger) {
		int notification_tip_type = NF_TYPE_NOTHING;
		int M = yimaData.getAvgM();
		int N = yimaData.getAvgN();
		int int_dates_days_pass = DateUtil.getDiffDay(y, m, d,yimaLaiData.getYear(), yimaLaiData.getMonth(), yimaLaiData.getDay());
		int int_dates_days_pass_mod_M = int_dates_days_pass % M;

		CellSuduku cs_today = mCalendarDB.sql_query(y, m, d);
		// 查看今日是否为一码来日或一码走日
		if (cs_today != null) {
			// Recorded marks on the day win; the first start or end icon found decides between
			// NF_TYPE03A and NF_TYPE06.
			for (SudukuData sudukuData : cs_today.getSuduku()) {
				if (sudukuData.getIcon() == 0) {
					return NF_TYPE03A;
				} else if (sudukuData.getIcon() == 1) {
					return NF_TYPE06;
				}
			}
		}

		// 查看3日前是否有一码来提示
		CellSuduku cs_three_days_ago = mCalendarDB.sql_query(DateUtil.transformTodayMinusDate(3));
		if (cs_three_days_ago != null) {
			for (SudukuData sudukuData : cs_three_days_ago.getSuduku()) {
				if (sudukuData.getIcon() == 0) {
					return NF_TYPE04;
				}
			}
		}

		// Example with M 28 and N 5: remainder 0 gives 03B, 27 gives 02, 26 gives 01 and 6 gives
		// 05; order matters, so with N 8 a remainder of 9 yields 05 rather than 07.
		if (int_dates_days_pass_mod_M == 0) {
			notification_tip_type = NF_TYPE03B;
		} else if (int_dates_days_pass_mod_M == M - 1) {
			notification_tip_type = NF_TYPE02;
		} else if (int_dates_days_pass_mod_M == M - 2) {
			notification_tip_type = NF_TYPE01;
		} else if (int_dates_days_pass_mod_M == N + 1) {
			notification_tip_type = NF_TYPE05;
		} else if (isBeiYun) {
			// 只有备孕的用户可以看到以下情况
			if (int_dates_days_pass_mod_M == M - 19) { 
				notification_tip_type = NF_TYPE07;
			} else if (int_dates_days_pass_mod_M == M - 14) {
				notification_tip_type = NF_TYPE08;
			} else if (int_dates_days_pass_mod_M == M - 14 + 3) { // 排卵日后3天
				notification_tip_type = NF_TYPE09;
			}
		}

		return notification_tip_type;
	}

	/**
	 * 获取今天的系统提醒文字
	 */
	public String getCalendarNotificationMessage(Boolean isBeiYun) {
		// Today is refreshed first, since the instance may outlive the day it was created on.
		updateToday();
		int tmp = getCalendarNotificationType(mTodayY, mTodayM, mTodayD, isBeiYun, false);

		if (tmp != NF_TYPE_NOTHING) {
			return mContext.getResources().getString(tmp);
		}

		return null;
	}

	// ---------------------------------------
	//  Public 函数
	// ---------------------------------------
	public int getToday() {
		return mToday;
	}

	public int getTodayY() {
		return mTodayY;
	}

	public int getTodayM() {
		return mTodayM;
	}
	
	public int getTodayD() {
		return mTodayD;
	}

	// 自己是不是今天或今天之前的日子
	public Boolean isBefore() {
		return isBefore(onClickCell.getYear(), onClickCell.getMonth(), onClickCell.getDay());
	}

	// 是否是今天或今天之前的日子
	private Boolean isBefore(int y, int m, int d) {
		// Counts today as well as earlier days, using the same comparison order as getTypeMcLabel.
		if (DateUtil.beforeDate(mToday, y, m, d) || mToday == DateUtil.transformDate(y, m, d)) {
			return true;
		} else {
			return false;
		}
	}

	public YimaCollectionData getYimaCollection() {
		return yimaData;
	}

	/**
	 *  传入开始，结束点N天，返回其中（俩对象cell之间的数据
	 * @param y1 begin day
	 * @param m1 begin day
	 * @param d1 begin day
	 * @param y2 end day
	 * @param m2 end day
	 * @param d2 end day
	 * @return 根据所给条件获取的数据库数据
	 */
	public List<CellSuduku> getGraphData(int y1, int m1, int d1, int y2, int m2, int d2) {
		return mCalendarDB.getGraphData(DateUtil.transformDate(y1, m1, d1),DateUtil.transformDate(y2, m2, d2));
	}

	/**
	 * 获取某天的数据并标定月经提示，主要用于图表模式
	 * @param y
	 * @param m
	 * @param d
	 * @return 
	 */
	public CellSuduku getGraphCellSuduku(int y, int m, int d) {
		CellSuduku cellSuduku = mCalendarDB.sql_query(y, m, d);
		// The label is computed from the current averages, not stored in the database.
		cellSuduku.setMcLabel(getTypeMcLabel(y, m, d));
		// The graph shows code 19 as the plain predicted code 16.
		if (cellSuduku.getMcLabel() == 19) { // 这个状态是不可以在左上角显示的
			cellSuduku.setMcLabel(16);
		}
		return cellSuduku;
	}

	/** 获取某天的心情图标 */
	public Integer getMoodIcon(int y, int m, int d) {
		CellSuduku cellSuduku = getGraphCellSuduku(y, m, d);

		// Returns the icon of the first TYPE_FEEL entry, or -1 when the day has none.
		for (SudukuData data : cellSuduku.getSuduku()) {
			if (data.getType().equals("TYPE_FEEL")) {
				return data.getIcon();
			}
		}
		return -1;
	}

	/** 获取今天的心情图标 */
	public Integer getMoodTodayIcon() {
		return getMoodIcon(mTodayY, mTodayM, mTodayD);
	}
	
	private void iconChangeRequest(final CellSuduku cellSuduku,
			final RequestListener listener) {
		GetAddDateInfoRequest request = new GetAddDateInfoRequest(mContext);
		request.setData(cellSuduku);
		Logger.i("iconChangeRequest url:" + request.getUrl());
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(final AmsRequest request, int code,
					byte[] bytes) {
				// A missing body and a response not marked successful both report 1; success
				// reports 0 with the response contents.
				if (bytes == null) {
					if(listener !=null){
					listener.onResult(1, null);
					}
				} else {
					GetAddDateInfoRequest.GetAddDateInfoResponse response = new GetAddDateInfoRequest.GetAddDateInfoResponse();
					response.parseFrom(bytes);
					if (!response.getIsSuccess()) {
						if(listener !=null){
						listener.onResult(1, null);
						}
					} else {
						if (listener != null) {
							listener.onResult(0, response.getContents());
						} 
					}
				}
			}

		});
	}

	/** 获取云端日历数据 */
	public void getDateInfoRequest(final RequestListener listener) {
		GetDateInfoRequest request = new GetDateInfoRequest(mContext);
		request.setData();
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(final AmsRequest request, int code,
					byte[] bytes) {
				// With a null listener the response is not parsed at all.
				if (listener != null) {
					if (bytes == null) {
						listener.onResult(1, null);
					} else {
						GetDateInfoRequest.GetDateInfoResponse response = new GetDateInfoRequest.GetDateInfoResponse();
						response.parseFrom(bytes);
						if (!response.getIsSuccess()) {
							listener.onResult(1, null);
						} else {
							listener.onResult(0, response.getContents());
						}
					}
				}
			}

		});
	}

	/** 上传数据 */
	private void addDateInfosRequest(ArrayList<CellSuduku> cellSudukus,
			final RequestListener listener) {
		AddDateInfosRequest request = new AddDateInfosRequest(mContext);
		request.setData(cellSudukus);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(final AmsRequest request, int code,
					byte[] bytes) {
				if (listener != null) {
					if (bytes == null) {
						listener.onResult(1, null);
					} else {
						AddDateInfosRequest.AddDateInfosResponse response = new AddDateInfosRequest.AddDateInfosResponse();
						response.parseFrom(bytes);
						if (!response.getIsSuccess()) {
							listener.onResult(1, null);
						} else {
							// Success reports 0 with no data, unlike the other two requests.
							listener.onResult(0, null);
						}
					}
				}
			}

		});
	}
	
	/** 更新用户数据 */
	public void updateUserData(final RequestListener listener) {
		Logger.i("updateUserData","上传用户数据");
		// Only an online user (status 2) syncs; otherwise the sync stops before any request is made.
		if (PsPushUserData.getStatus() != PsPushUserData.YURONGUSER_ONLINE){
			Logger.i("updateUserData","用户未登陆，终止！");
			return;
		}
		
		// All local entries are grouped per day and uploaded before anything is downloaded.
		List<SudukuData> datas = mCalendarDB.sql_query();
		addDateInfosRequest(Suduku.transformCellSuduku(datas),
				new RequestListener() {
					@Override
					public void onResult(int isSuccess, Object data) {
						// The download starts only after a successful upload; upload failures end
						// the sync silently.
						if (isSuccess == 0) {
							getDateInfoRequest(new RequestListener() { // 下载云端数据
											@Override
											public void onResult(int isSuccess,
													Object data) {
												Logger.i("updateUserData","下载用户数据 ok:" + isSuccess);
												if (listener == null){
													Logger.i("updateUserData","listener == null");
												}
												// Downloaded contents go only to the listener;
												// failed downloads are not reported.
												if (isSuccess == 0
														&& listener != null) {
													Logger.i("updateUserData","下载用户数据 ok后 onResult OK");
													listener.onResult(0, data);
												}
											}
										});
						}
					}
				});
	}

	public PeriodData getPeriodData() {
		// 准备上报数据
		PeriodData data = new PeriodData();
		// Values come from the last updateMC run, so they are current only after update().
		data.setStartTime(yimaLaiData.getDateToString());
		data.setMDays(String.valueOf(yimaData.getAvgM()));
		data.setNDays(String.valueOf(yimaData.getAvgN()));

		return data;
	}
}
