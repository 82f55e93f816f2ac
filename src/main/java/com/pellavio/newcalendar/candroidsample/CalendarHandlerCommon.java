/*
 * Keeps one JSON day record per date in SharedPreferences, using the date string as both the
 * preferences file name and the key, and toggles calendar cell icons from a message Handler.
 * mContext is static and set only by the constructor, and every storage method dereferences it, so
 * an instance must be built before any static storage call. CreateSingleDate writes a default
 * record wrapped under the date key. updateSingleDate and createAndUpdateSingleDate each write
 * back the unwrapped inner object with one field changed. The Handler reads CalendarEntity objects
 * from Constants.myMap rather than from these preferences.
 */
package com.pellavio.newcalendar.candroidsample;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pellavio.base.Constants;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarHandlerCommon {

	public static Context mContext;
	public static int M = 28;
	public static int N = 3;
	public static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message code 1 is acted on; any other code falls through and the message is
			// dropped.
			switch (msg.what) {
			case 1:
				int arg1 = msg.arg1;
				int arg2 = msg.arg2;
				@SuppressWarnings("unchecked")
				HashMap<String, Object> myHashMap = (HashMap<String, Object>) msg.obj;
				// msg.obj must be a HashMap holding "myView", "datetimeList" and "myposition", or
				// these casts throw ClassCastException.
				CaldroidSampleCustomAdapter.ViewHolderModel myViewHolderModel = (CaldroidSampleCustomAdapter.ViewHolderModel) myHashMap
						.get("myView");
				@SuppressWarnings("unchecked")
				ArrayList<DateTime> datetimeList = (ArrayList<DateTime>) myHashMap
						.get("datetimeList");
				int myposition = (Integer) myHashMap.get("myposition");
				// The entity is looked up by the DateTime's toString form, and a date with no
				// entity leaves the cell's icons as they are.
				CalendarEntity myCalendarEntity = Constants.myMap
						.get(datetimeList.get(myposition).toString());
				String currentDate = datetimeList.get(myposition).toString();
				String nowCheckDate = Constants.nowCheckDate;
				if (currentDate.equals(nowCheckDate)) {

				}
				if (myCalendarEntity != null) {

					// A menstrual status of 2 hides all eight icons.
					if (myCalendarEntity.getMenstrual_status() == 2) {

						myViewHolderModel.img1.setVisibility(View.INVISIBLE);
						myViewHolderModel.img4.setVisibility(View.INVISIBLE);
						myViewHolderModel.img3.setVisibility(View.INVISIBLE);
						myViewHolderModel.img6.setVisibility(View.INVISIBLE);

						myViewHolderModel.img2.setVisibility(View.INVISIBLE);
						myViewHolderModel.img5.setVisibility(View.INVISIBLE);
						myViewHolderModel.img7.setVisibility(View.INVISIBLE);
						myViewHolderModel.img8.setVisibility(View.INVISIBLE);
					} else {
						// In this branch img1 to img4 are always shown, img5 to img7 follow their
						// fields, and img8 keeps its previous visibility.
						myViewHolderModel.img1.setVisibility(View.VISIBLE);
						myViewHolderModel.img2.setVisibility(View.VISIBLE);
						myViewHolderModel.img3.setVisibility(View.VISIBLE);
						myViewHolderModel.img4.setVisibility(View.VISIBLE);
						if (myCalendarEntity.getIs_sports() > 0) {
							myViewHolderModel.img5.setVisibility(View.VISIBLE);
						} else {
							myViewHolderModel.img5.setVisibility(View.INVISIBLE);
						}
						if (myCalendarEntity.getIs_make_love() > 0) {
							myViewHolderModel.img6.setVisibility(View.VISIBLE);
						} else {
							myViewHolderModel.img6.setVisibility(View.INVISIBLE);
						}

						// The comparison is on the exact string, so "0" hides the icon while
						// "0.00" counts as set and shows it.
						if (!myCalendarEntity.getTemperature().equals("0")) {
							myViewHolderModel.img7.setVisibility(View.VISIBLE);
						} else {
							myViewHolderModel.img7.setVisibility(View.INVISIBLE);
						}
					}

				}
				break;
			}
		}

	};

	/**
	 * The context is stored statically, so the most recently constructed instance supplies the
	 * context for all static calls.
	 */
	public CalendarHandlerCommon(Context paramContext) {

		mContext = paramContext;

	}

	/**
	 * Any existing record for the date is overwritten. For example, "2014-01-12" is stored and
	 * returned as {"2014-01-12":{...defaults}}.
	 */
	public static String CreateSingleDate(String paramstring)

	{

		Map<String, Object> map = new HashMap<String, Object>();
		map.put(paramstring, createSingleDateJson());
		JSONObject jo2 = new JSONObject(map);
		saveDate(paramstring, jo2.toString());
		return jo2.toString();

	}

	public static JSONObject createSingleDateJson()

	{

		// Flag and status fields default to integer 0, while temperature and weight default to the
		// string "0.00".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("is_make_love", 0);
		map.put("menstrual_status", 0);
		map.put("ovulation_status", 0);
		map.put("mood_type", 0);
		map.put("is_contrace", 0);
		map.put("temperature", "0.00");
		map.put("weight", "0.00");
		map.put("is_sports", 0);
		map.put("is_period_start", 0);
		map.put("is_period_end", 0);
		JSONObject jo2 = new JSONObject(map);
		return jo2;

	}

	public static void saveDate(String date, String jsonvalue) {

		// Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously before returning.
		SharedPreferences userInfo = mContext.getSharedPreferences(date, 0);
		SharedPreferences.Editor userInfoEdotor = userInfo.edit();
		userInfoEdotor.putString(date, jsonvalue);
		userInfoEdotor.commit();

	}

	public static void deleteKey(String date) {

		SharedPreferences userInfo = mContext.getSharedPreferences(date, 0);
		SharedPreferences.Editor userInfoEdotor = userInfo.edit();
		// Only the key is removed; the preferences file named after the date is kept.
		userInfoEdotor.remove(date);
		userInfoEdotor.commit();

	}

	/**
	 * This pattern produces the yyyy-MM-dd strings used as preference names and keys.
	 */
	private static SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Walks back one day at a time over at most 29 days from the parsed start date, and returns at
	 * the first day whose record has the yjstart field equal to 1.
	 */
	public static void lizi(String inputdate, String yjstart)
			throws ParseException {

		Date obtaindate = dft.parse("2014-01-12");
		Calendar obtaindatedates = Calendar.getInstance();
		obtaindatedates.setTime(obtaindate);

		obtaindatedates.add(Calendar.DATE, 0);

		int startOffset = N;

		int inend = 0;

		int tempi = 0;

		for (int i = 1; i <= 29; i++) {

			// tempi is 0 on the first pass, so the start date itself is checked first, and each
			// later pass moves one day back.
			obtaindatedates.add(Calendar.DATE, -tempi);
			Date fmd = dft.parse(dft.format(obtaindatedates.getTime()));
			String formatdate = dft.format(fmd);
			JSONObject JSONDATE;
			try {
				JSONDATE = getEntityValueJson(formatdate);
				// A day with no record keeps the previous inend value, while a record that lacks
				// the field yields the default 1 and ends the walk.
				if (JSONDATE != null)
					inend = JSONDATE.optInt(yjstart, 1);
				if (inend == 1)

					return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tempi = 1;

		}

	}

	/**
	 * Returns null when nothing is stored for the key, and throws JSONException when the stored
	 * text isn't a JSON object.
	 */
	public static JSONObject getEntityValueJson(String KEY)
			throws JSONException {

		SharedPreferences userInfo = mContext.getSharedPreferences(KEY, 0);
		Map<String, ?> yjstarts = userInfo.getAll();
		Object myv = yjstarts.get(KEY);

		JSONObject jo2 = null;
		if (myv != null)
			jo2 = new JSONObject(myv.toString());
		return jo2;
	}

	public static String getSingleDateToString(String singleDate)

			throws JSONException {

		// Returns an empty string when nothing is stored for the date.
		String myDateXML = mContext.getSharedPreferences(singleDate, 0)

		.getString(singleDate, "");

		return myDateXML;

	}

	public static void startUPdateO(String updUP) throws ParseException {

		Date date = dft.parse(updUP);
		Calendar dates = Calendar.getInstance();

		dates.setTime(date);

		// Subtracts 14 days, so "2014-01-20" becomes "2014-01-06".
		dates.add(Calendar.DATE, -14);
		Date endDate = dft.parse(dft.format(dates.getTime()));
		String startDate = dft.format(endDate);

	}

	/**
	 * The value is stored as given, with no wrapping under the date key.
	 */
	public static void addEntityvalue(String singleDate, String value) {

		SharedPreferences userInfo = mContext.getSharedPreferences(singleDate,
				0);
		SharedPreferences.Editor userInfoEdotor = userInfo.edit();
		userInfoEdotor.putString(singleDate, value);
		userInfoEdotor.commit();

	}

	public static void calendarForecast(String startDate, String endDate,
			String inputData) {

	}

	public static void creationForecastNinety(String now15Date)

	{

	}

	/**
	 * Accepts the stored value either wrapped under the date key or already unwrapped; the
	 * unwrapped inner object is written back.
	 */
	public static void updateSingleDate(String singleDate, String type,
			int updtype)

	{

		SharedPreferences userInfo = mContext.getSharedPreferences(singleDate,
				0);
		// If nothing is stored, the empty string makes the JSONObject constructor throw, the
		// exception is caught, and nothing is written.
		String myDateXML = userInfo.getString(singleDate, "");
		try {
			JSONObject mJsonObject = new JSONObject(myDateXML);
			JSONObject mJsonObjectdate = mJsonObject.has(singleDate) ? mJsonObject
					.getJSONObject(singleDate) : mJsonObject;
			mJsonObjectdate.remove(type);
			mJsonObjectdate.put(type, updtype);
			SharedPreferences.Editor userInfoEdotor = userInfo.edit();
			// The same editor is reused after its first commit, so the key is removed in one
			// commit and rewritten in a second.
			userInfoEdotor.remove(singleDate);
			userInfoEdotor.commit();
			userInfoEdotor.putString(singleDate, mJsonObjectdate.toString());
			userInfoEdotor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void createAndUpdateSingleDate(String singleDate,
			String type, int updtype)

	{

		SharedPreferences userInfo = mContext.getSharedPreferences(singleDate,
				0);
		String myCreate = null;
		try {
			// Every call first resets the day to default values, so fields set earlier for that
			// date are lost. For example, ("2014-01-12","is_sports",1) stores the defaults with
			// is_sports set to 1.
			myCreate = CreateSingleDate(singleDate);
			JSONObject mJsonObject = new JSONObject(myCreate);
			// optString returns the inner object's JSON text, which is parsed again here.
			String mstate = mJsonObject.optString(singleDate);
			JSONObject mJsonObjectdate = new JSONObject(mstate);
			mJsonObjectdate.remove(type);
			mJsonObjectdate.put(type, updtype);
			SharedPreferences.Editor userInfoEdotor = userInfo.edit();
			userInfoEdotor.remove(singleDate);
			userInfoEdotor.commit();
			userInfoEdotor.putString(singleDate, mJsonObjectdate.toString());
			userInfoEdotor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
