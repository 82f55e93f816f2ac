/*
 * Stores one row per calendar day in the dateinfo table and rebuilds the period schedule when a
 * day is marked as a period start or end. Instance methods each run one SQL statement keyed by the
 * "yyyy-MM-dd" date string. The static event handlers read the selected day from
 * Constants.nowCheckDate, fetch or create rows with find, change their status codes, write them
 * back with update, and end by reloading Constants.myMap through getdataAll. The averaging methods
 * recompute Constants.M (cycle length) and Constants.N (period length) from stored starts and
 * ends, and kaishi uses both values to predict later periods and ovulation windows.
 */
package com.pellavio.newcalendar.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.pellavio.base.Constants;
import com.pellavio.newcalendar.candroidsample.CalendarEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * In menstrual_status, 1 marks a start day, 2 an end day and 3 a day between them. In
 * ovulation_status, 1 marks the ovulation day and 2 a day in the window around it.
 */
public class DatabaseService {

	private DatabaseHelper dbbaseHelper;
	/**
	 * Shared instance used by the static handlers; only kaishi, pinjunzhouqi and pinjunjinqi
	 * assign it, so one of them must run before jieshu, shanchukaishi or shanchujieshu.
	 */
	private static DatabaseService mDatabaseService;
	/**
	 * Dates are stored as zero-padded yyyy-MM-dd strings, so the SQL string comparisons on mydata
	 * (<, >, <=) sort in calendar order.
	 */
	private static SimpleDateFormat formatterymd = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * One day in milliseconds (86,400,000); it is long, so products like i * day are computed in
	 * long arithmetic.
	 */
	private static long day = 24 * 60 * 60 * 1000;

	public DatabaseService(Context mContext) {
		dbbaseHelper = new DatabaseHelper(mContext);
	}

	// 保存数据
	public void save(CalendarEntity ce) {
		SQLiteDatabase db = dbbaseHelper.getWritableDatabase();
		// Wraps the single insert in a transaction that is marked successful before it ends, so
		// the row is committed.
		db.beginTransaction();
		db.execSQL(
				"insert into dateinfo(mydata ,menstrual_status,ovulation_status ,is_period_start, is_period_end , is_make_love , mood_type ,is_contrace ,temperature ,weight ,is_sports )values(?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { ce.getIsmonth(), ce.getMenstrual_status(),
						ce.ovulation_status, ce.is_period_start, ce.is_period_end,
						ce.is_make_love, ce.mood_type, ce.is_contrace,
						ce.temperature, ce.weight, ce.is_sports });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	// 更新数据
	public void update(CalendarEntity ce) {
		// Matches on mydata and so changes nothing if that day has no row; the handlers call find
		// first, which inserts a missing row, so the update always has a row to hit.
		SQLiteDatabase db = dbbaseHelper.getWritableDatabase();
		db.execSQL(
				"update dateinfo set menstrual_status=?,ovulation_status =?,is_period_start=?, is_period_end =?, is_make_love =?, mood_type =?,is_contrace =?,temperature =?,weight =?,is_sports =? where mydata=?",
				new Object[] { ce.getMenstrual_status(),
						ce.getOvulation_status(), ce.getIs_period_start(),
						ce.getIs_period_end(), ce.getIs_make_love(),
						ce.getMood_type(), ce.getIs_contrace(),
						ce.getTemperature(), ce.getWeight(), ce.getIs_sports(),
						ce.getIsmonth() });
		db.close();
	}

	// 查询数据，没有记录时新建一条
	public CalendarEntity find(String md) {
		SQLiteDatabase db = dbbaseHelper.getReadableDatabase();
		Cursor cs = db.rawQuery("select *  from dateinfo where mydata=?",
				new String[] { String.valueOf(md) });
		CalendarEntity mCalendarEntity = null;
		// Reads columns 1 to 11 by position, so the table's column order from position 1 must
		// match the field order used in save.
		if (cs.moveToNext()) {
			String ismonth = cs.getString(1);
			Integer menstrual_status = cs.getInt(2);
			Integer ovulation_status = cs.getInt(3);
			Integer is_period_start = cs.getInt(4);
			Integer is_period_end = cs.getInt(5);
			Integer is_make_love = cs.getInt(6);

			Integer mood_type = cs.getInt(7);
			Integer is_contrace = cs.getInt(8);
			String temperature = cs.getString(9);
			String weight = cs.getString(10);
			Integer is_sports = cs.getInt(11);
			mCalendarEntity = new CalendarEntity(ismonth,
					menstrual_status.intValue(), ovulation_status.intValue(),
					is_period_start.intValue(), is_period_end.intValue(),
					is_make_love.intValue(), mood_type.intValue(),
					is_contrace.intValue(), temperature, weight,
					is_sports.intValue());
		} else {
			// No row for this day: a default entity for the date is inserted right away, so every
			// later update of the date finds a row.
			mCalendarEntity = new CalendarEntity();
			mCalendarEntity.setIsmonth(md);
			save(mCalendarEntity);
		}
		cs.close();
		return mCalendarEntity;
	}

	// 删除一条数据
	public void delete(String mdata) {
		SQLiteDatabase db = dbbaseHelper.getWritableDatabase();
		db.execSQL("delete from dateinfo where  mydata=?",
				new Object[] { mdata });
		db.close();
	}

	// 删除所有数据
	public void deleteAll() {
		SQLiteDatabase db = dbbaseHelper.getWritableDatabase();
		db.execSQL("delete  from dateinfo ");
		db.close();
	}

	// 查询表中记录数
	public long getCount() {
		SQLiteDatabase db = dbbaseHelper.getReadableDatabase();
		Cursor cs = db.rawQuery("select count(*) from dateinfo", null);
		if (cs.moveToNext()) {
			return cs.getLong(0);
		} else {
			return 0;
		}
	}

	// CalendarEntity装入MAP
	// 返回所有记录的类
	public HashMap<String, CalendarEntity> getdataAll() {
		SQLiteDatabase db = dbbaseHelper.getReadableDatabase();
		Cursor cs = db.rawQuery("select * from dateinfo", null);

		CalendarEntity mCalendarEntity = null;
		HashMap<String, CalendarEntity> myMap = new HashMap<String, CalendarEntity>();
		// Builds the same positional mapping as find for every row; the map is keyed by the date
		// string, so if two rows share a date the later one wins.
		while (cs.moveToNext()) {
			mCalendarEntity = new CalendarEntity(
					cs.getString(1),
					cs.getInt(2),
					cs.getInt(3),
					cs.getInt(4),
					cs.getInt(5),
					cs.getInt(6),
					cs.getInt(7),
					cs.getInt(8),
					cs.getString(9),
					cs.getString(10),
					cs.getInt(11));
			myMap.put(cs.getString(1),
					mCalendarEntity);
		}

		return myMap;
	}

	// 返回今天及以前所有姨妈走的时间
	public List<Date> allend() {
		SQLiteDatabase db = dbbaseHelper.getReadableDatabase();
		// The date('now') subquery limits results to today and earlier, and ascending order makes
		// the list chronological.
		Cursor cs = db
				.rawQuery(
						"select mydata from dateinfo where menstrual_status=2 and mydata<=(select date('now')) order by mydata asc",
						null);

		List<Date> ends = new ArrayList<Date>();
		while (cs.moveToNext()) {
			SimpleDateFormat formatterymd = new SimpleDateFormat("yyyy-MM-dd");
			Date endd = null;
			try {
				endd = formatterymd.parse(cs.getString(0));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			ends.add(endd);
		}
		cs.close();
		db.close();
		return ends;
	}

	// 返回今天及以前所有姨妈来的时间
	public List<Date> allstart() {
		SQLiteDatabase db = dbbaseHelper.getReadableDatabase();
		Cursor cs = db
				.rawQuery(
						"select mydata from dateinfo where menstrual_status=1 and mydata<=(select date('now')) order by mydata asc",
						null);

		List<Date> starts = new ArrayList<Date>();
		while (cs.moveToNext()) {
			SimpleDateFormat formatterymd = new SimpleDateFormat("yyyy-MM-dd");
			Date startd = null;
			try {
				startd = formatterymd.parse(cs.getString(0));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			starts.add(startd);
		}
		cs.close();
		db.close();
		return starts;

	}

	// 找出给定日期之后最近一次姨妈走的日子
	public String findNextzou(String laiDate) {
		SQLiteDatabase db = dbbaseHelper.getReadableDatabase();
		// Strictly later than laiDate, ordered ascending, so the first row is the nearest end
		// after the given start.
		Cursor cs = db
				.rawQuery(
						"select mydata from dateinfo where menstrual_status=2 and mydata>? order by mydata asc",
						new String[] { laiDate });
		// Only the first row matters; null means no end is recorded after laiDate.
		if (cs.moveToNext()) {
			return cs.getString(0);
		} else {
			cs.close();
			db.close();
			return null;
		}

	}

	// 找出今天及以前最近一次姨妈来的日子
	public String findMaxlai() {
		SQLiteDatabase db = dbbaseHelper.getReadableDatabase();
		// Descending order makes the first row the latest start on or before today.
		Cursor cs = db
				.rawQuery(
						"select mydata from dateinfo where menstrual_status=1 and mydata<=(select date('now')) order by mydata desc",
						null);
		if (cs.moveToNext()) {
			return cs.getString(0);
		} else {
			cs.close();
			db.close();
			return null;
		}
	}

	/**
	 * Returns the latest end day on or before today, or null if there is none, mirroring
	 * findMaxlai with status 2.
	 */
	public String findMaxzou() {
		SQLiteDatabase db = dbbaseHelper.getReadableDatabase();
		Cursor cs = db
				.rawQuery(
						"select mydata from dateinfo where menstrual_status=2 and mydata<=(select date('now')) order by mydata desc",
						null);
		if (cs.moveToNext()) {
			return cs.getString(0);
		} else {
			cs.close();
			db.close();
			return null;
		}
	}

	// 删除给定日期之后的所有记录
	public void deleteFuture(String date) {
		SQLiteDatabase db = dbbaseHelper.getWritableDatabase();
		// Strictly later than date, so the row for date itself is kept.
		db.execSQL("delete  from dateinfo where  mydata>?",
				new Object[] { date });
		db.close();
	}

	// 开始事件
	public static void kaishi(Context mContext) {
		// Marks the selected day as a period start, fills in the following days, and then
		// re-predicts three future cycles from the latest start.
		mDatabaseService = new DatabaseService(mContext);
		String ncd = Constants.nowCheckDate;
		java.util.Date nowCheckDate = null;

		try {
			nowCheckDate = formatterymd.parse(ncd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		java.util.Date date = new Date();
		// nowCheckDate parses to local midnight, so any time today still passes this check; only
		// later days are refused with a toast.
		if (date.before(nowCheckDate)) {// 如果在将来，不允许操作
			Toast.makeText(mContext, "亲，穿越未来了哦", Toast.LENGTH_SHORT).show();
			return;
		}
		// 点击当天，设为姨妈来
		CalendarEntity mCalendarEntity = mDatabaseService.find(ncd);
		// find creates the row if needed, so setting status 1 and updating always persists the
		// start.
		mCalendarEntity.setMenstrual_status(1);
		mDatabaseService.update(mCalendarEntity);

		// 插入来后的日程表
		String nextzouDate = mDatabaseService.findNextzou(ncd);// 下次姨妈走的日子
		int i, k;
		// With no later end recorded, a full period of N days is laid out, e.g. N = 5: days +1 to
		// +3 get 3 and day +4 gets 2.
		if (nextzouDate == null) {// 如果以后没有姨妈走的记录

			for (i = 1; i < Constants.N - 1; i++) {
				Date dd = new Date(nowCheckDate.getTime() + i * day);
				String ss = formatterymd.format(dd);
				CalendarEntity ce = mDatabaseService.find(ss);
				ce.setMenstrual_status(3);
				mDatabaseService.update(ce);
			}
			Date dd = new Date(nowCheckDate.getTime() + (Constants.N - 1) * day);
			String ss = formatterymd.format(dd);
			CalendarEntity ce = mDatabaseService.find(ss);
			ce.setMenstrual_status(2);
			mDatabaseService.update(ce);

		} else {

			// 以后还有姨妈走的记录
			Date nzd = null;
			try {
				nzd = formatterymd.parse(nextzouDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// 判断距离下次姨妈走的时间
			long diffday = nzd.getTime() - nowCheckDate.getTime();
			// 在2到8天之间时，中间的日子设为经期中
			if (diffday >= 2 * day && diffday <= 8 * day) {
				// With the recorded end 4 days later, n runs 1 to 3 and those days become 3; the
				// existing end row keeps its status.
				for (int n = 1; n < (nzd.getTime() - nowCheckDate.getTime())
						/ day; n++) {
					Date dd = new Date(nowCheckDate.getTime() + n * day);
					String ss = formatterymd.format(dd);
					CalendarEntity ce = mDatabaseService.find(ss);
					ce.setMenstrual_status(3);
					mDatabaseService.update(ce);
				}
			} else {

				// 否则按平均经期重新安排，中间设为经期中，最后一天设为结束
				for (k = 1; k < Constants.N - 1; k++) {
					// The recorded end is under 2 or over 8 days away, so a default N-day period
					// is written, the same way as the branch with no end.
					Date dd = new Date(nowCheckDate.getTime() + k * day);
					String ss = formatterymd.format(dd);
					CalendarEntity ce = mDatabaseService.find(ss);
					ce.setMenstrual_status(3);
					mDatabaseService.update(ce);
				}
				Date dd = new Date(nowCheckDate.getTime() + (Constants.N - 1)
						* day);
				String ss = formatterymd.format(dd);
				CalendarEntity ce = mDatabaseService.find(ss);
				ce.setMenstrual_status(2);
				mDatabaseService.update(ce);
			}

		}
		// 找出最近一次来姨妈的时间，如果有变化，删除之后的预测记录
		String lastDate = mDatabaseService.findMaxlai();
		// lastDate is the latest start up to today; it is not null here as long as the start just
		// written counts as on or before date('now').
		Date ld = null;
		try {
			ld = formatterymd.parse(lastDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Constants.D holds the last known start; when it changes, records after the predicted
		// period are deleted so the old forecast is replaced.
		if (!lastDate.equals(Constants.D)) {
			Constants.D = lastDate;
			String maxzou = mDatabaseService.findMaxzou();
			if (maxzou != null) {
				Date mz = null;
				try {
					mz = formatterymd.parse(maxzou);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// If the latest end falls before the latest start, everything after start + N days
				// is removed (start plus 5 days when N = 5); otherwise everything after that end
				// is removed.
				if (mz.before(ld)) {
					Date newmz = new Date(ld.getTime() + Constants.N * day);
					String nmz = formatterymd.format(newmz);
					Toast.makeText(mContext, nmz, Toast.LENGTH_SHORT).show();
					mDatabaseService.deleteFuture(nmz);
				} else {
					mDatabaseService.deleteFuture(maxzou);
				}
			}

		}

		// Predicts three cycles: starts at ld + M, 2M and 3M days (28, 56, 84 days when M = 28),
		// each followed by an N-day period that ends with a status 2 day.
		for (int j = 1; j <= 3; j++) {
			// 计算来的日子
			Date nd = new Date(ld.getTime() + Constants.M * j * day);
			String nextDate = formatterymd.format(nd);
			CalendarEntity yucece = mDatabaseService.find(nextDate);
			yucece.setMenstrual_status(1);
			mDatabaseService.update(yucece);
			// 计算来后的计划(中间)
			for (i = 1; i < Constants.N - 1; i++) {
				Date dd = new Date(nd.getTime() + i * day);
				String ss = formatterymd.format(dd);
				CalendarEntity ce = mDatabaseService.find(ss);
				ce.setMenstrual_status(3);
				mDatabaseService.update(ce);
			}
			Date d = new Date(nd.getTime() + (Constants.N - 1) * day);
			String s = formatterymd.format(d);
			CalendarEntity mce = mDatabaseService.find(s);
			mce.setMenstrual_status(2);
			mDatabaseService.update(mce);
			// 排卵日：来前14天
			Date pailuand = new Date(nd.getTime() - (2 * 7) * day);
			// The ovulation day is set 14 days before each predicted start.
			String pDate = formatterymd.format(pailuand);
			CalendarEntity pailuance = mDatabaseService.find(pDate);
			pailuance.setOvulation_status(1);
			mDatabaseService.update(pailuance);
			// 排卵　前5天
			for (k = 1; k <= 5; k++) {
				// The five days before ovulation (start minus 19 to minus 15) become status 2.
				Date dd = new Date(pailuand.getTime() - k * day);
				String ss = formatterymd.format(dd);
				CalendarEntity ce = mDatabaseService.find(ss);
				ce.setOvulation_status(2);
				mDatabaseService.update(ce);
			}
			// 排卵　后4天
			for (k = 1; k <= 4; k++) {
				// The four days after ovulation (start minus 13 to minus 10) become status 2,
				// giving a 10-day window.
				Date dd = new Date(pailuand.getTime() + k * day);
				String ss = formatterymd.format(dd);
				CalendarEntity ce = mDatabaseService.find(ss);
				ce.setOvulation_status(2);
				mDatabaseService.update(ce);
			}
		}
		// Reloads the shared map so the calendar shows the changes; the early return for future
		// days skips this.
		Constants.myMap = mDatabaseService.getdataAll();

	}

	// 找出来姨妈前一次开始的时间
	public String findLastlai(String zouDate) {
		SQLiteDatabase db = dbbaseHelper.getReadableDatabase();
		// Latest start strictly before zouDate, or null if no earlier start exists.
		Cursor cs = db
				.rawQuery(
						"select mydata from dateinfo where menstrual_status=1 and mydata<? order by mydata desc",
						new String[] { zouDate });
		if (cs.moveToNext()) {
			return cs.getString(0);
		} else {
			cs.close();
			db.close();
			return null;
		}

	}

	// 结束事件 最后一天
	public static void jieshu(Context mContext) {
		String ncd = Constants.nowCheckDate;
		java.util.Date nowCheckDate = null;
		try {
			nowCheckDate = formatterymd.parse(ncd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		java.util.Date date = new Date();
		if (date.before(nowCheckDate)) {// 如果在将来，不允许操作
			Toast.makeText(mContext, "亲，穿越未来了哦", Toast.LENGTH_SHORT).show();
			return;
		}
		// The end status is written before any checks, so a toast about an odd period length still
		// leaves this day marked as an end.
		CalendarEntity mCalendarEntity = mDatabaseService.find(ncd);
		mCalendarEntity.setMenstrual_status(2);
		mDatabaseService.update(mCalendarEntity);

		// 查询当前日期之前最近一次来的日子
		String lastlai = mDatabaseService.findLastlai(ncd);

		// Without an earlier start only a toast is shown; no days are filled.
		if (lastlai == null) {
			Toast.makeText(mContext, "请记录姨妈来的时间！", Toast.LENGTH_SHORT).show();
		} else {
			Date lld = null;
			try {
				lld = formatterymd.parse(lastlai);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 当前时间－上次来的时间
			if ((nowCheckDate.getTime() - lld.getTime()) < (2 * day)) {
				// A gap under 2 days or over 8 days between start and end only produces a
				// confirmation toast and leaves the days between untouched.
				Toast.makeText(mContext, "确定月经期小于2天？", Toast.LENGTH_SHORT).show();
			} else if ((nowCheckDate.getTime() - lld.getTime()) > (8 * day)) {
				Toast.makeText(mContext, "确定月经期大于8天？", Toast.LENGTH_SHORT).show();
			} else {
				// 中间的日子设为经期中
				for (int i = 1; i < (nowCheckDate.getTime() - lld.getTime())
						/ day; i++) {
					// Start 4 days earlier: i runs 1 to 3 and those days become status 3, joining
					// start and end.
					Date dd = new Date(lld.getTime() + i * day);
					String ss = formatterymd.format(dd);
					CalendarEntity ce = mDatabaseService.find(ss);
					ce.setMenstrual_status(3);
					mDatabaseService.update(ce);
				}

			}
		}
		Constants.myMap = mDatabaseService.getdataAll();
	}

	// 删除开始事件
	public static void shanchukaishi(Context mContext) {
		String ncd = Constants.nowCheckDate;
		Date nowCheckDate = null;
		try {
			nowCheckDate = formatterymd.parse(ncd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		java.util.Date date = new Date();
		if (date.before(nowCheckDate)) {// 如果在将来，不允许操作
			Toast.makeText(mContext, "亲，穿越未来了哦", Toast.LENGTH_SHORT).show();
			return;
		}
		CalendarEntity mCalendarEntity = mDatabaseService.find(ncd);
		int ke = mCalendarEntity.getMenstrual_status();
		// Only acts when the selected day is a start; any other status leaves the data and
		// Constants.myMap unchanged.
		if (ke == 1) {// 当前天是开始天
			// 更新当前天状态
			mCalendarEntity.setMenstrual_status(3);
			mDatabaseService.update(mCalendarEntity);
			// The removed start becomes a day in the period, and the days up to the next recorded
			// end are also set to 3; with no later end only this day changes.
			String nz = mDatabaseService.findNextzou(ncd);

			if (nz != null) {
				Date nzd = null;
				try {
					nzd = formatterymd.parse(nz);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				for (int i = 1; i < (nzd.getTime() - nowCheckDate.getTime()) / day; i++) {
					Date dd = new Date(nowCheckDate.getTime() + i * day);
					String ss = formatterymd.format(dd);
					CalendarEntity ce = mDatabaseService.find(ss);
					ce.setMenstrual_status(3);
					mDatabaseService.update(ce);
				}
			}
			Constants.myMap = mDatabaseService.getdataAll();
		}
	}

	// 删除结束事件
	public static void shanchujieshu(Context mContext) {
		// 取得当前点击的日子
		String ncd = Constants.nowCheckDate;
		java.util.Date nowCheckDate = null;
		try {
			nowCheckDate = formatterymd.parse(ncd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		java.util.Date date = new Date();
		if (date.before(nowCheckDate)) {// 如果在将来，不允许操作
			Toast.makeText(mContext, "亲，穿越未来了哦", Toast.LENGTH_SHORT).show();
			return;
		}
		// 日子实例
		CalendarEntity mCalendarEntity = mDatabaseService.find(ncd);
		// 判断此天的状态码
		int ke = mCalendarEntity.getMenstrual_status();
		// 如果是结束天，改为开始结束之间的一天
		if (ke == 2) {
			// An end day becomes status 3; the days around it are not changed.
			mCalendarEntity.setMenstrual_status(3);
			mDatabaseService.update(mCalendarEntity);
			Constants.myMap = mDatabaseService.getdataAll();
		}
	}

	// 根据来姨妈的间隔计算平均周期
	public static void pinjunzhouqi(Context mContext) {
		// Weighted average that treats the current M as 24 earlier samples, so recorded gaps move
		// it only slowly.
		mDatabaseService = new DatabaseService(mContext);
		int M = Constants.M;
		int sum = 0;
		int maxM = M;
		int minM = M;
		// Starts up to today, in date order; each gap is measured between neighbouring starts.
		List<Date> testDate = mDatabaseService.allstart();
		if (testDate.size() > 0) {
			Date first = testDate.get(0);
			Iterator<Date> it = testDate.iterator();
			Date date = null;
			// Skips the first start so the loop sees pairs of neighbours; the size check above
			// ensures a first element exists.
			it.next();
			while (it.hasNext()) {
				date = it.next();
				long d = date.getTime() - first.getTime();
				int ss = (int) (d / day);
				// Only gaps of 21 to 39 days enter the sum and update maxM and minM.
				if (ss > 20 && ss < 40) {
					sum = ss + sum;
					if (ss > maxM) {
						maxM = ss;
					}
					if (ss < minM) {
						minM = ss;
					}
				}
				first = date;
			}
		}
			// With k starts this divides by (k - 1) + 24, e.g. M = 28 and gaps 30 and 26: (672 +
			// 56) / 26 = 28; with no starts the divisor 24 leaves M unchanged. Starts whose gap
			// falls outside 21 to 39 still count in the divisor.
			int num = Math.round((float)(M * 24 + sum)/(Math.max(testDate.size(), 1) + 24 - 1));
			Constants.M = num;
		Constants.maxM = maxM;
		Constants.minM = minM;
		Constants.myMap = mDatabaseService.getdataAll();
	}

	// 根据来和走的间隔计算平均经期
	public static void pinjunjinqi(Context mContext) {

		mDatabaseService = new DatabaseService(mContext);
		int N = Constants.N;
		int sum = 0;
		int maxN = N;
		int minN = N;
		// Period length is measured from each start to the nearest later end; starts with no later
		// end add nothing to the sum.
		List<Date> startdates = mDatabaseService.allstart();
		mDatabaseService.allend();
		if (startdates.size() > 0) {
			Iterator<Date> sit = startdates.iterator();
			while (sit.hasNext()) {
				Date startdate = sit.next();
				String laiDate = formatterymd.format(startdate);
				String enddate = mDatabaseService.findNextzou(laiDate);
				if (enddate != null) {
					Date ed = null;
					try {
						ed = formatterymd.parse(enddate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					long d = ed.getTime() - startdate.getTime();
					// Inclusive day count: an end 4 days after the start gives a 5-day period;
					// only 2 to 8 days count.
					int ss = (int) (d / day + 1);
					if (ss >= 2 && ss <= 8) {
						sum = ss + sum;
						if (ss > maxN) {
							maxN = ss;
						}
						if (ss < minN) {
							minN = ss;
						}
					}
					
				}
			}
		}

		
		// Treats the current N as 12 samples, e.g. N = 5 with two periods of 5 and 6 days: (60 +
		// 11) / 14 = 5.07, which rounds to 5; every start counts in the divisor, even one with no
		// matching end.
		int num = Math.round(((float)(N * 12 + sum))/(startdates.size() + 12));
		Constants.N = num;
		Constants.maxN = maxN;
		Constants.minN = minN;
		Constants.myMap = mDatabaseService.getdataAll();
	}
}
