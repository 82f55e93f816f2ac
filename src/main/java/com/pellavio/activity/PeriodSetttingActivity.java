/*
 * Screen where the user enters a last period start date and four counts, then submits them. Each
 * row opens a picker (a date dialog or a single-choice list) that writes the choice, with a unit
 * suffix, into its TextView, so the TextViews themselves hold the form state. On submit, the texts
 * are checked against placeholder strings and stripped of suffixes into a PeriodData. That
 * PeriodData is saved through PsPushUserData and sent with YiMaJinManager.getSystemYiMaJin. On
 * success the values are also written to CalendarJson and CalendarManger, and the screen is
 * replaced by YimajinTestResultActivity.
 */
package com.pellavio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.controller.CalendarManger;
import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.base.StringUtils;
import com.pellavio.json.CalendarJson;
import com.sylalin.ams.yimajin.SystemYiMaJinRequest;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.YiMaJinManager;
import com.sylalin.app.data.PeriodData;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.YimajinTestResultActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeriodSetttingActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private RelativeLayout rl3;
	private RelativeLayout rl4;
	private RelativeLayout rl5;

	private TextView btn1;
	private TextView btn2;
	private TextView btn3;

	private TextView btn4;

	private TextView btn5;

	private Button mBtnSubmit;
	private Button mBtnSubmit1;

	private Calendar c;
	private TextView mTitle;

	/**
	 * Choices for the btn2 list, 21 to 35; getIndex maps a value to its position, so the default
	 * "30" is index 9.
	 */
	private String[] days = { "21", "22", "23", "24", "25", "26", "27", "28",
			"29", "30", "31", "32", "33", "34", "35" };
	/**
	 * Choices for the btn3 list; the default "5" lands at index 2.
	 */
	private String[] days2 = { "3", "4", "5", "6", "7", "8" };
	/**
	 * Choices for the btn4 list, shown with the suffix 晚; the default "2" is index 1.
	 */
	private String[] mNightDays = { "1", "2", "3", "4", "5" };
	/**
	 * Choices for the btn5 list, shown with the suffix 片; the default "5" is index 3.
	 */
	private String[] mLightPieces = { "2", "3", "4", "5", "6", "7" };

	/**
	 * Picked date with a 1-based month; otherSet reparses all three from btn1's text before using
	 * them.
	 */
	private int dYear = 0;
	private int dMonth = 0;
	private int dDay = 0;
	/**
	 * Counts parsed from btn2 and btn3 in otherSet; each keeps its last value (0 at first) when
	 * the text is not all digits.
	 */
	private int nM = 0;
	private int nN = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onecycle1);
		MobclickAgent.onEvent(PeriodSetttingActivity.this, "input_enter");
		CalendarManger.getInstance();
		final SimpleDateFormat dft = new SimpleDateFormat("yyyy年MM月dd");
		// Taken once at creation, so the date dialog always opens on this date, not on the date
		// btn1 shows.
		c = Calendar.getInstance();
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("女人花游戏");
		View l = findViewById(R.id.rilizygobanck);
		l.setVisibility(View.GONE);
		dft.format(c.getTime());
		btn1 = (TextView) findViewById(R.id.XButton01);
		btn2 = (TextView) findViewById(R.id.XButton02);
		btn3 = (TextView) findViewById(R.id.XButton03);
		btn4 = (TextView) findViewById(R.id.XButton04);
		btn5 = (TextView) findViewById(R.id.XButton05);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		mBtnSubmit = (Button) findViewById(R.id.rilizyqueding);
		mBtnSubmit1 = (Button) findViewById(R.id.btnSubmit);

		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnSubmit1.setOnClickListener(this);

		// Fills the rows from the stored setting; a row whose stored value is empty keeps the text
		// the layout gave it.
		setData(PsPushUserData.getPeriodSetting());

	}

	/**
	 * Copies a stored PeriodData into the five TextViews, adding the same unit suffixes the
	 * pickers add, so getBtnString can strip them on submit. Only non-empty values are written.
	 */
	private void setData(PeriodData periodData) {

		// The start time "0年00月00日" counts as unset and is replaced by today's date in the
		// yyyy年MM月dd日 shape otherSet parses. This test runs before isEmpty, so getStartTime must
		// not return null here, or equals throws.
		if (periodData.getStartTime().equals("0年00月00日")) {
			btn1.setTextColor(getResources().getColor(
					R.color.oncycle_right_text_color));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			btn1.setText(sdf.format(new Date()));
		} else if (!StringUtils.isEmpty(periodData.getStartTime())) {
			btn1.setTextColor(getResources().getColor(
					R.color.oncycle_right_text_color));
			btn1.setText(periodData.getStartTime());
		}

		if (!StringUtils.isEmpty(periodData.getMDays())) {
			btn2.setTextColor(getResources().getColor(
					R.color.oncycle_right_text_color));
			btn2.setText(periodData.getMDays() + "天");
		}

		if (!StringUtils.isEmpty(periodData.getNDays())) {
			btn3.setTextColor(getResources().getColor(
					R.color.oncycle_right_text_color));
			btn3.setText(periodData.getNDays() + "天");
		}

		if (!StringUtils.isEmpty(periodData.getPeriodNightDays())) {
			btn4.setTextColor(getResources().getColor(
					R.color.oncycle_right_text_color));
			btn4.setText(periodData.getPeriodNightDays() + "晚");
		}

		if (!StringUtils.isEmpty(periodData.getPeriodLightPieces())) {
			btn5.setTextColor(getResources().getColor(
					R.color.oncycle_right_text_color));
			btn5.setText(periodData.getPeriodLightPieces() + "片");
		}
	}

	/**
	 * Writes the picked date into v as year, zero-padded month and zero-padded day joined by the
	 * onecycle_year, onecycle_month and onecycle_day strings. otherSet reads the digits at fixed
	 * offsets, which only line up when the year and month strings are one character each.
	 */
	private void periodStartTime(final TextView v) {
		MobclickAgent.onEvent(PeriodSetttingActivity.this, "input_1");
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int yearStart,
							int monthOfYear, int dayOfMonth) {

						int y = yearStart;
						// DatePicker months are 0-based; +1 turns 2 into 3, which
						// DecimalFormat("00") pads to "03".
						int m = monthOfYear + 1;
						int d = dayOfMonth;
						DecimalFormat df = new DecimalFormat("00");
						String monthF = String.valueOf(df.format(m));
						String dayF = String.valueOf(df.format(d));
						v.setTextColor(getResources().getColor(
								R.color.oncycle_right_text_color));
						v.setText(y
								+ getResources().getString(R.string.onecycle_year)
								+ monthF
								+ getResources().getString(R.string.onecycle_month)
								+ dayF
								+ getResources().getString(R.string.onecycle_day));
						dYear = y;
						dMonth = m;
						dDay = d;
					}

				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.show();
	}

	/**
	 * Shows days as a single-choice list with checkItem preselected; the tapped entry goes into v
	 * with the suffix 天 and the dialog closes at once, with no confirm step.
	 */
	private void periodDays(final TextView v, int checkItem) {
		MobclickAgent.onEvent(PeriodSetttingActivity.this, "input_2");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(days, checkItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						v.setTextColor(getResources().getColor(
								R.color.oncycle_right_text_color));
						v.setText(days[which] + "天");
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Same pattern as periodDays, over days2.
	 */
	private void periodCycle(final TextView v, int checkItem) {
		MobclickAgent.onEvent(PeriodSetttingActivity.this, "input_3");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(days2, checkItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						v.setTextColor(getResources().getColor(
								R.color.oncycle_right_text_color));
						v.setText(days2[which] + "天");
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Same pattern as periodDays, over mNightDays with the suffix 晚.
	 */
	private void periodNightDays(final TextView v, int checkItem) {
		MobclickAgent.onEvent(PeriodSetttingActivity.this, "input_4");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(mNightDays, checkItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						v.setTextColor(getResources().getColor(
								R.color.oncycle_right_text_color));
						v.setText(mNightDays[which] + "晚");
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Same pattern as periodDays, over mLightPieces with the suffix 片.
	 */
	private void periodLightPieces(final TextView v, int checkItem) {
		MobclickAgent.onEvent(PeriodSetttingActivity.this, "input_5");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(mLightPieces, checkItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						v.setTextColor(getResources().getColor(
								R.color.oncycle_right_text_color));
						v.setText(mLightPieces[which] + "片");
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Returns the position in strs of the first run of digits in old, e.g. "28天" gives "28", index
	 * 7 in days. When old has no digits or its number is not listed, 0 is returned and the first
	 * entry is preselected.
	 */
	private int getIndex(String old, String[] strs) {
		Pattern p = Pattern.compile("(\\d+)");
		Matcher m = p.matcher(old);
		String result = "";
		if (m.find()) {
			result = m.group(1);
		}
		for (int i = 0; i < strs.length; i++) {
			if (result.equals(strs[i])) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl1:
			periodStartTime(btn1);
			break;
		case R.id.rl2:
			// While btn2 still shows the onecycle_mean_time placeholder the list opens on "30";
			// otherwise it opens on the current value. The next three rows follow the same rule
			// with their own defaults.
			if (btn2.getText().toString().trim()
					.equals(getResources().getString(R.string.onecycle_mean_time))) {
				periodDays(btn2, getIndex("30", days));
			} else
				periodDays(btn2,
						getIndex(btn2.getText().toString().trim(), days));
			break;
		case R.id.rl3:
			if (btn3.getText()
					.toString()
					.trim()
					.equals(getResources().getString(R.string.onecycle_continue_time))) {
				periodCycle(btn3, getIndex("5", days2));
			} else
				periodCycle(btn3,
						getIndex(btn3.getText().toString().trim(), days2));
			break;
		case R.id.rl4:
			if (btn4.getText()
					.toString()
					.trim()
					.equals(getResources().getString(R.string.onecycle_several_time))) {
				periodNightDays(btn4, getIndex("2", mNightDays));
			} else
				periodNightDays(btn4,
						getIndex(btn4.getText().toString().trim(), mNightDays));
			break;
		case R.id.rl5:
			if (btn5.getText()
					.toString()
					.trim()
					.equals(getResources().getString(R.string.onecycle_measure_time))) {
				periodLightPieces(btn5, getIndex("5", mLightPieces));
			} else
				periodLightPieces(btn5,
						getIndex(btn5.getText().toString().trim(), mLightPieces));
			break;
		// Both submit buttons share one path, and nothing is sent while isSubmit reports a field
		// still at its placeholder.
		case R.id.rilizyqueding:
		case R.id.btnSubmit:
			if (!isSubmit(btn1.getText().toString(), btn2.getText()
					.toString(), btn3.getText().toString(), btn4
					.getText().toString(), btn5.getText().toString())) {
				PeriodData periodData = new PeriodData();
				periodData.setStartTime(btn1.getText().toString());
				periodData.setNDays(getBtnString(btn3.getText().toString()));
				periodData.setMDays(getBtnString(btn2.getText().toString()));
				periodData.setPeriodNightDays(getBtnString(btn4.getText()
						.toString()));
				periodData.setPeriodLightPieces(getBtnString(btn5.getText()
						.toString()));
				// Saved before the request, so the entered values persist even when the request
				// fails.
				PsPushUserData.setPeriodSetting(periodData);
				showLoading();
				YiMaJinManager.getSystemYiMaJin(this, periodData,
						new RequestListener() {
							@Override
							public void onResult(final int isSuccess,
									final Object data) {
								PeriodSetttingActivity.this.dismissLoading();
								// 0 means success and data is the response object; any other code
								// carries a String message for the toast. The success work is
								// posted through LeHandler rather than run inside the callback.
								if (isSuccess == 0) {
									LeHandler.getInstance().post(new Runnable() {
										@Override
										public void run() {
											// otherSet reads the TextViews, so it runs before
											// gotoTestResult finishes the screen.
											otherSet();
											gotoTestResult((SystemYiMaJinRequest.SystemYiMaJinResponse.SystemYiMaJin) data);
										}
									});
								} else {
									LeHandler.getInstance().toastShow(PeriodSetttingActivity.this, (String) data);

								}
							}
						});
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when a field still equals its placeholder string, meaning input is missing.
	 * Fields are checked in form order and only the first missing one gets a toast, e.g. with
	 * start time and btn2 both unset only onecycle_last_toast shows.
	 */
	private Boolean isSubmit(String lastTime, String meanTime, String continueTime, String severalTime, String measureTime) {
		Boolean missing = false;
		if (lastTime.equals(getResources().getString(R.string.onecycle_last_time))) {
			LeHandler.getInstance().toastShow(this, getResources().getString(R.string.onecycle_last_toast));
			missing = true;
		} else if (meanTime.equals(getResources().getString(R.string.onecycle_mean_time))) {
			LeHandler.getInstance().toastShow(this, getResources().getString(R.string.onecycle_mean_toast));
			missing = true;
		} else if (continueTime.equals(getResources().getString(R.string.onecycle_continue_time))) {
			LeHandler.getInstance().toastShow(this, getResources().getString(R.string.onecycle_continue_toast));
			missing = true;
		} else if (severalTime.equals(getResources().getString(R.string.onecycle_several_time))) {
			LeHandler.getInstance().toastShow(this, getResources().getString(R.string.onecycle_several_toast));
			missing = true;
		} else if (measureTime.equals(getResources().getString(R.string.onecycle_measure_time))) {
			LeHandler.getInstance().toastShow(this, getResources().getString(R.string.onecycle_measure_toast));
			missing = true;
		}
		return missing;
	}

	/**
	 * Drops the last character, the one-character unit suffix: "28天" becomes "28". The text must
	 * not be empty, or substring throws.
	 */
	private String getBtnString(String btnString) {
		return btnString.substring(0, btnString.length() - 1);
	}

	/**
	 * Records the submitted values after a successful request: the start date goes to
	 * Constants.nowCheckDate and CalendarJson, the two counts to CalendarJson and CalendarManger,
	 * then the test is marked passed.
	 */
	private void otherSet() {
		// 记录经期信息到本地
		CalendarJson mCalendarJson = new CalendarJson();
		String period_start_timeStr = btn1.getText().toString();
		String period_daysStr = btn2.getText().toString();
		String period_cycle_timeStr = btn3.getText().toString();
		// The shown date, "yyyy年MM月dd日", is the start whether or not it was picked this session.
		dYear = Integer.parseInt(period_start_timeStr.substring(0, 4));
		dMonth = Integer.parseInt(period_start_timeStr.substring(5, 7));
		dDay = Integer.parseInt(period_start_timeStr.substring(8, 10));
		/**
		 * 在calendar中记录该条信息
		 */
		Constants.nowCheckDate = String.format("%d-%02d-%02d", dYear, dMonth, dDay);
		mCalendarJson.addValueToPeriod(this, Constants.period_start_time,
				period_start_timeStr);
		String M = period_daysStr.substring(0, period_daysStr.length() - 1)
				.toString();
		// An empty remainder passes isNumberic but makes parseInt throw, so btn2 must hold at
		// least one digit before its suffix; other non-digit text leaves nM unchanged.
		if (isNumberic(M)) {
			nM = Integer.parseInt(M);
		}
		String N = period_cycle_timeStr.substring(0,
				period_cycle_timeStr.length() - 1).toString();
		if (isNumberic(N)) {
			nN = Integer.parseInt(N);
		}
		// nM, parsed from btn2, is stored under period_cycle_time, and nN, parsed from btn3, under
		// period_days.
		mCalendarJson.addValueToPeriod(this, Constants.period_cycle_time,
				String.valueOf(nM));
		mCalendarJson.addValueToPeriod(this, Constants.period_days,
				String.valueOf(nN));
		// Receives the shown date and the parsed day counts. Month here is 1-based.
		CalendarManger.getInstance().setFristData(dYear, dMonth, dDay, nM, nN);

		// The stored setting is uploaded only when the status is 2, and the upload's result is
		// only logged, whatever it is.
		PsPushUserData.setPassYimajinTest();
		if(PsPushUserData.getStatus() == 2){
			YiMaJinManager.setUserPeriodInfo(this, PsPushUserData.getPeriodSetting(), new RequestListener() {
				
				@Override
				public void onResult(int isSuccess, Object data) {
					Logger.i("setUserPeriodInfo OK");
				}
			});
		}
	}

	/**
	 * Hands the response to YimajinTestResultActivity as an extra and finishes this screen, so
	 * going back does not return to the form.
	 */
	private void gotoTestResult(SystemYiMaJinRequest.SystemYiMaJinResponse.SystemYiMaJin data) {
		Intent intent = new Intent();
		intent.setClass(this, YimajinTestResultActivity.class);
		intent.putExtra("com.sylalin.app.intent.extra.test.yimajin", data);
		startActivity(intent);

		finish();
	}

	/**
	 * 判断字符串是否只由数字组成
	 * 
	 * @param str
	 *            传入的字符串
	 * @return 不为null且每个字符都是数字时返回true,否则返回false
	 */
	public static boolean isNumberic(String str) {
		if (str == null) {
			return false;
		}

		// An empty string has no characters to reject, so it returns true.
		int sz = str.length();
		for (int i = 0; i < sz; i++) {
			if (Character.isDigit(str.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}
}
