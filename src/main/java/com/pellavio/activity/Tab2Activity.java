/*
 * Runs the calendar home tab. onCreate binds views, wires taps that open login, profile, settings,
 * quiz, history and recommendation screens, acts once on the sign-in state held in static
 * Constants fields, and starts a tracking request. Each onStart picks the logged-in or anonymous
 * home load by whether Constants.YR_TOKEN is non-empty, and the matching AsyncTask fills views in
 * onPostExecute. Each onResume posts a Runnable to the LeHandler singleton that rebuilds the
 * forecast strip, the three-day level indicator, Gongong.yuceyima and the two-digit countdown from
 * CalendarManger cells and Gongong stored values. signinscore2 is set in onCreate and changed
 * again by the tracking task, so the order of those two steps matters.
 */
package com.pellavio.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.controller.CalendarManger;
import com.ralrazo.data.CellSuduku;
import com.pellavio.R;
import com.pellavio.adapter.TodayRecommendAdapter;
import com.pellavio.base.Constants;
import com.pellavio.calendar.entity.CalendarHomeEntity;
import com.pellavio.calendar.entity.Dayrecommend;
import com.pellavio.entity.User;
import com.pellavio.json.CalendarJson;
import com.pellavio.json.PiazzaJson;
import com.pellavio.rili.Gongong;
import com.sylalin.app.LeHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab2Activity extends BaseActivity {

	private List<Map<String, Object>> mData;

	private ListView myListview;

	/**
	 * Both home loads call this from doInBackground, off the main thread.
	 */
	private CalendarJson mCalendarJson = new CalendarJson();

	/**
	 * Overwritten by every home load's onPostExecute, with null when the load returned nothing.
	 */
	private CalendarHomeEntity mCalendarHomeEntity = new CalendarHomeEntity();

	private TextView rilisyyi;

	private TextView rilisyji;
	private TextView rilisyxinzuotext;
	private TextView rilisyxinzuodate;
	private TextView rilisyxzmessage;
	private TextView loginusername;
	private TextView sytestbt;

	/**
	 * Rebuilt on each successful load, but it reaches the list only when the list holds no items
	 * at that moment, so it may not be the adapter on screen.
	 */
	private TodayRecommendAdapter mTodayRecommendAdapter;

	/**
	 * The four forecast slots: slot i of firstString and firstDate in onResume puts a date and
	 * icon into yuceTest(i+1) and sizes the bar yuce(i+1)Line.
	 */
	private TextView yuceTest1;
	private TextView yuceTest2;
	private TextView yuceTest3;
	private TextView yuceTest4;

	private ImageView yuce1Line;
	private ImageView yuce2Line;
	private ImageView yuce3Line;
	private ImageView yuce4Line;
	/**
	 * Its background is set by onResume to the high, medium or low level drawable.
	 */
	private ImageView todayindex;

	private TextView todayEasytopregnant;

	private ImageView rilisyxzpic;
	private ImageView rilitouxiang;

	private RelativeLayout rilisyjinriyuncheng;
	private RelativeLayout rilisyjinriyunchengnologin;

	private LinearLayout todaygoodbad;

	private Button settinga;

	private LinearLayout nologinTitle;

	private Button rilizyrecommend;

	private Button syloginbt;

	/**
	 * Sends the tracking request in sendTrackAndroidad.
	 */
	private PiazzaJson mPiazzaJson = new PiazzaJson();

	/**
	 * Badge anchored to the settings button, with the fixed text "1".
	 */
	private BadgeView mBadgeView2;

	private User mUser;


    /**
     * Image options for the avatar: a stub image shows while loading and for an empty URI, and
     * loaded images are cached in memory and on disc.
     */
    private DisplayImageOptions options;

    private ImageView imHistory;


	/**
	 * Returns true when some entry of strs contains s as a substring, and false for a null array.
	 * The scan stops at the first null or empty entry, so later entries are never checked: for
	 * {"ab", "", "cd"} and "c" the result is false. A null s makes indexOf throw
	 * NullPointerException once a non-empty entry is reached.
	 */
	public static boolean isHave(String[] strs, String s) {
		boolean isHave = false;
		if (strs != null) {
			for (int i = 0; i < strs.length && strs[i] != null && !strs[i].equals(""); i++) {
				if (strs[i].indexOf(s) != -1) {
					isHave = true;
					break;
				}
			}
		}
		return isHave;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab2xml);
        CalendarManger.getInstance();
        // Used by the logged-in load when it puts Constants.Avatar into rilitouxiang.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.stub_image)
                .showImageForEmptyUri(R.drawable.stub_image)
                .cacheInMemory().cacheOnDisc().build();
		settinga = (Button) findViewById(R.id.rilizycebianlan);

		myListview = (ListView) findViewById(R.id.jinrituijianlistview);
		myListview.setFocusable(false);

		rilisyyi = (TextView) findViewById(R.id.rilisyyi);
		rilisyji = (TextView) findViewById(R.id.rilisyji);
		rilisyxinzuotext = (TextView) findViewById(R.id.rilisyxinzuotext);

		yuceTest1 = (TextView) findViewById(R.id.yuceTest1);
		yuceTest2 = (TextView) findViewById(R.id.yuceTest2);
		yuceTest3 = (TextView) findViewById(R.id.yuceTest3);
		yuceTest4 = (TextView) findViewById(R.id.yuceTest4);

		yuce1Line = (ImageView) findViewById(R.id.yuce1Line);
		yuce2Line = (ImageView) findViewById(R.id.yuce2Line);
		yuce3Line = (ImageView) findViewById(R.id.yuce3Line);
		yuce4Line = (ImageView) findViewById(R.id.yuce4Line);

		todayindex = (ImageView) findViewById(R.id.todayindex);

		rilizyrecommend = (Button) findViewById(R.id.rilizyrecommend);
		todayEasytopregnant = (TextView) findViewById(R.id.todayEasytopregnant);

		rilisyxinzuodate = (TextView) findViewById(R.id.rilisyxinzuodate);
		loginusername = (TextView) findViewById(R.id.loginusername);
		rilisyxzmessage = (TextView) findViewById(R.id.rilisyxzmessage);
		rilisyxzpic = (ImageView) findViewById(R.id.rilisyxzpic);
		rilitouxiang = (ImageView) findViewById(R.id.rilitouxiang);

		rilisyjinriyunchengnologin = (RelativeLayout) findViewById(R.id.rilisyjinriyunchengnologin);
		// LoginActivity receives, under "redirectIntentKey", a MainActivity Intent flagged
		// CLEAR_TOP and SINGLE_TOP. The same block recurs in the other login taps and in the
		// sign-in branch below, so a change to the key or flags must be made in each copy.
		rilisyjinriyunchengnologin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentlogin = new Intent(Tab2Activity.this, LoginActivity.class);
				Intent redirectIntent = new Intent(Tab2Activity.this, MainActivity.class);
				redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intentlogin.putExtra("redirectIntentKey", redirectIntent);
				startActivity(intentlogin);
			}
		});
		// The button starts hidden, yet its listener is still set, so making it visible is enough
		// to let it open RiliRecommendActivity.
		rilizyrecommend.setVisibility(View.GONE);
		rilizyrecommend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(Tab2Activity.this, RiliRecommendActivity.class);
				startActivity(mIntent);

			}
		});
		// The token is checked at tap time, so the avatar follows a token set or cleared after
		// onCreate: profile when present, login flow otherwise.
		rilitouxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constants.YR_TOKEN != null && (!Constants.YR_TOKEN.equals(""))) {
					Intent mIntent = new Intent(Tab2Activity.this, PersonInfoActivity.class);
					startActivity(mIntent);
				} else {
					Intent intentlogin = new Intent(Tab2Activity.this, LoginActivity.class);
					Intent redirectIntent = new Intent(Tab2Activity.this, MainActivity.class);
					redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentlogin.putExtra("redirectIntentKey", redirectIntent);
					startActivity(intentlogin);
				}
			}
		});

		syloginbt = (Button) findViewById(R.id.syloginbt);
		nologinTitle = (LinearLayout) findViewById(R.id.nologinTitle);
		// Same login flow as the panel above, for the title bar shown to anonymous users.
		nologinTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intentlogin = new Intent(Tab2Activity.this, LoginActivity.class);
				Intent redirectIntent = new Intent(Tab2Activity.this, MainActivity.class);
				redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intentlogin.putExtra("redirectIntentKey", redirectIntent);
				startActivity(intentlogin);
			}
		});
		syloginbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intentlogin = new Intent(Tab2Activity.this, LoginActivity.class);
				Intent redirectIntent = new Intent(Tab2Activity.this, MainActivity.class);
				redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intentlogin.putExtra("redirectIntentKey", redirectIntent);
				startActivity(intentlogin);
			}
		});

		sytestbt = (TextView) findViewById(R.id.sytestbt);
		sytestbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent mIntent = new Intent(Tab2Activity.this, QuizActivity.class);
				startActivity(mIntent);
			}
		});

        mBadgeView2 = new BadgeView(this, settinga);
        mBadgeView2.setText("1");
        mBadgeView2.setBackgroundResource(R.drawable.badge_ifaux);

		// Settings is started with CLEAR_TOP, so an instance of Personal_settingActivity already
		// in the task is reused and the activities above it are cleared.
		settinga.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Tab2Activity.this.startActivity(new Intent(Tab2Activity.this,
																					 Personal_settingActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});

		// 判断是否登录
		if (Constants.YR_TOKEN != null && !Constants.YR_TOKEN.equals("")) {
			findViewById(R.id.rilisyjinriyuncheng).setVisibility(View.VISIBLE);
			findViewById(R.id.todaygoodbad).setVisibility(View.VISIBLE);

			rilisyjinriyunchengnologin.setVisibility(View.GONE);
		} else {
			// For anonymous users the home load starts here and again in onStart, which always
			// follows onCreate, so two anonymous loads run after creation.
			myAsyncTaskNotoday();
			findViewById(R.id.rilisyjinriyuncheng).setVisibility(View.GONE);
			rilisyjinriyunchengnologin.setVisibility(View.VISIBLE);

			findViewById(R.id.todaygoodbad).setVisibility(View.GONE);
		}

		// signinscore works as a one-shot signal: 1 is consumed here and moved to 2, 3 is consumed
		// further down and moved to 0, and any other value skips this block.
		if (Constants.signinscore == 1) {
			// Setting signinscore2 to 1 makes the tracking request below send its second flag as
			// "1" one time; that task then moves it to 2.
			Constants.signinscore2 = 1;
			Constants.signinscore = 2;
			// A null or empty signinRegActive opens nothing here and falls through to the
			// profile or login step below.
			if (Constants.signinRegActive == null || Constants.signinRegActive.equals("")) {
			} else {
				Intent toGongyue = new Intent();
				toGongyue.setClass(Tab2Activity.this, MyBrowseActivity.class);
				// MyBrowseActivity gets, under the "httpUrl" extra, signinRegActive with the
				// current token appended as the YR_TOKEN query parameter.
				toGongyue.putExtra("httpUrl",Constants.signinRegActive+"?YR_TOKEN="+Constants.YR_TOKEN);
				startActivity(toGongyue);
			}
			// Repeats the first test, so exactly one of the browser page or the profile/login step
			// is opened.
			if (Constants.signinRegActive == null || Constants.signinRegActive.equals("")) {
				if (Constants.YR_TOKEN != null && !Constants.YR_TOKEN.equals("")) {
					Intent mIntent = new Intent(Tab2Activity.this, PersonInfoActivity.class);
					startActivity(mIntent);
				} else {
					Intent intentlogin = new Intent(Tab2Activity.this, LoginActivity.class);
					Intent redirectIntent = new Intent(Tab2Activity.this, MainActivity.class);
					redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentlogin.putExtra("redirectIntentKey", redirectIntent);
					startActivity(intentlogin);
				}
			}
		} else if (Constants.signinscore == 3) {
			// signinscore 3 closes this tab right after its listeners are set up, once.
			// sendTrackAndroidad below still runs before finish takes effect.
			Constants.signinscore = 0;
			finish();
		}
		// Runs on every creation; what it sends depends on the token and signinscore2 when its
		// background step runs, not when it is called here.
		sendTrackAndroidad();

        imHistory =(ImageView)findViewById(R.id.history);
        imHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(Tab2Activity.this ,HistoryDepartment.class);
                startActivity(intent);
            }
        });
	}

	@Override
	protected void onResume() {
		// All forecast and countdown work is posted to the LeHandler singleton before
		// super.onResume; the Runnable reads CalendarManger and Gongong and writes views directly.
		LeHandler.getInstance().post(new Runnable() {
			public void run() {
				// Dates are handled as "yyyy-MM-dd" strings; parsing a formatted value yields
				// midnight, which keeps the day arithmetic free of the current time of day.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate1Y = new Date(System.currentTimeMillis());
				String str1Y = formatter.format(curDate1Y);
				// Up to four slots, each marking where a run of one forecast kind begins;
				// firstDate holds the matching "MM-dd" text.
				String[] firstString = new String[4];
				String[] firstDate = new String[4];
				try {
					Date myYuceLine = formatter.parse(str1Y);
					Calendar datesY = Calendar.getInstance();
					datesY.setTime(myYuceLine);
					// The window starts 7 days before today.
					datesY.add(Calendar.DAY_OF_MONTH, -7);
					Date endDateY = formatter.parse(formatter.format(datesY
									.getTime()));

					String nowdateY = formatter.format(endDateY);
					// Day counts per kind across the whole window, used later as bar widths.
					int yucejq = 0;
					int yucepailuan = 0;
					int yucesafe = 0;
					// 30 iterations, so the window covers today-7 through today+22.
					for (int s = 0; s < 7 * 4 + 2; s++) {
						Date md = formatter.parse(nowdateY);
						Calendar mds = Calendar.getInstance();
						mds.setTime(md);
						mds.add(Calendar.DAY_OF_MONTH, s);
						Date ds = formatter.parse(formatter.format(mds.getTime()));
						if( formatter.format(mds.getTime()).equals("2014-03-02")){
							formatter.format(ds);
						}
						String nowdates = formatter.format(ds);
						// The formatted string has fixed positions, so year, month (1 to 12) and
						// day are cut from characters [0,4), [5,7) and [8,10).
						int myear = Integer.parseInt(nowdates.substring(0, 4));
						int mmonth = Integer.parseInt(nowdates.substring(5, 7));
						int mday = Integer.parseInt(nowdates.substring(8, 10));
						CellSuduku mCellSuduku = CalendarManger.getInstance()
										.getGraphCellSuduku(myear, mmonth, mday);
						// Labels 18, 16 and 17 are recorded as jinqi, pailuan and anquan; any
						// other label adds nothing. Each hit looks only at the first empty slot:
						// it is filled unless the slot before already has the same kind, and the
						// loop breaks either way. Days with other labels do not split a run.
						// Example with labels 17,17,18,18,5,18,16: slots become anquan (first 17's
						// date), jinqi (first 18's date), pailuan, the third 18 being skipped
						// because the slot before is jinqi.
						if (mCellSuduku.getMcLabel() == 18) {
							for (int j = 0; j < firstString.length; j++) {
								if (firstString[j] == null) {
									if (j > 0) {
										if (!firstString[j - 1]
														.equals("jinqi")) {
											firstString[j] = "jinqi";
											firstDate[j] = nowdates.substring(5);
										}
									} else {
										firstString[j] = "jinqi";
										firstDate[j] = nowdates.substring(5);
									}
									break;
								}
							}
							// Counted for every day with the label, including days that opened no
							// slot and days after all four slots are full.
							yucejq++;
						} else if (mCellSuduku.getMcLabel() == 16) {
							for (int j = 0; j < firstString.length; j++) {
								if (firstString[j] == null) {
									if (j > 0) {
										if (!firstString[j - 1]
														.equals("pailuan")) {
											firstString[j] = "pailuan";
											firstDate[j] = nowdates.substring(5);
										}
									} else {
										firstString[j] = "pailuan";
										firstDate[j] = nowdates.substring(5);
									}
									break;
								}
							}
							yucepailuan++;
						} else if (mCellSuduku.getMcLabel() == 17) {
							for (int j = 0; j < firstString.length; j++) {
								if (firstString[j] == null) {
									if (j > 0) {
										if (!firstString[j - 1]
														.equals("anquan")) {
											firstString[j] = "anquan";
											firstDate[j] = nowdates.substring(5);
										}
									} else {
										firstString[j] = "anquan";
										firstDate[j] = nowdates.substring(5);
									}
									break;
								}
							}
							yucesafe++;
						}
					}
					// The stored forecast is only read or written for a logged-in user; an
					// anonymous user always sees the fresh slots.
					if (Constants.YR_TOKEN != null && !Constants.YR_TOKEN.equals("")) {
						try {
							int AllNull = 0;
							// Counts slots without a date; a result of 3 or 4 means fewer than two
							// slots were filled in this window.
							for (int i = 0; i < firstDate.length; i++) {
								if (firstDate[i] == null || firstDate[i].equals("null") || firstDate[i].equals("")) {
									AllNull = AllNull + 1;
								}
							}
							// With fewer than two fresh slots, the forecast saved under keys
							// firstString0-3 and firstDate0-3 replaces them, an empty stored value
							// becoming null.
							if (AllNull > 2) {
								for (int i = 0; i < firstString.length; i++) {
									if (!Gongong.getValueOrEndKey(
													"firstString" + i).equals("")) {
										firstString[i] = Gongong
														.getValueOrEndKey("firstString"
																		+ i);
									} else {
										firstString[i] = null;
									}
									if (!Gongong.getValueOrEndKey(
													"firstDate" + i).equals("")) {
										firstDate[i] = Gongong
														.getValueOrEndKey("firstDate"
																		+ i);
									} else {
										firstDate[i] = null;
									}
								}
								// An empty first restored slot hides the whole strip. Otherwise
								// the saved day counts replace the fresh ones in order; if one
								// fails to parse, printStackTrace runs, counters assigned before
								// it keep their restored values and the rest keep the fresh ones.
								if (firstString[0] == null) {
									Tab2Activity.this.findViewById(R.id.horizontalScrollView1).setVisibility(View.GONE);
								} else {
									Tab2Activity.this.findViewById(R.id.horizontalScrollView1).setVisibility(View.VISIBLE);
									try {
										yucejq = Integer
														.valueOf(Gongong
																		.getValueOrEndKey("firstYucejq"));
										yucepailuan = Integer
														.valueOf(Gongong
																		.getValueOrEndKey("firstYucepailuan"));
										yucesafe = Integer
														.valueOf(Gongong
																		.getValueOrEndKey("firstYucesafe"));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// Two or more fresh slots are shown and saved, nulls as empty
								// strings, with the three counters, so a later window with too few
								// slots can fall back to them.
								Tab2Activity.this.findViewById(R.id.horizontalScrollView1).setVisibility(View.VISIBLE);
								for (int i = 0; i < firstString.length; i++) {
									String SfirstString = firstString[i];
									String SfirstDate = firstDate[i];
									if (SfirstString == null) {
										SfirstString = "";
									}
									if (SfirstDate == null) {
										SfirstDate = "";
									}
									Gongong.updateEntityvalue("firstString" + i,
													SfirstString);
									Gongong.updateEntityvalue("firstDate" + i,
													SfirstDate);
								}
								Gongong.updateEntityvalue("firstYucejq", yucejq + "");
								Gongong.updateEntityvalue("firstYucepailuan",
												yucepailuan + "");
								Gongong.updateEntityvalue("firstYucesafe", yucesafe + "");
							}
						} catch (Exception e) {
							// Any exception while reading or writing stored values shows this
							// message and leaves the slots as they were at that moment.
							Toast.makeText(Tab2Activity.this, "Forecast Error", 2000).show();
						}
					}
					// Each filled slot gets a date, an icon under the text and a bar coloured by
					// kind. A slot string matching none of the three kinds keeps the anquan icon,
					// the blue bar and a width of one day.
					for (int i = 0; i < firstString.length; i++) {
						if (firstString[i] != null) {
							Resources res = Tab2Activity.this.getResources();
							Drawable img_off = res.getDrawable(R.drawable.yucesafe);
							int bg = R.drawable.yuceblue;
							// One day is a fortieth of the screen width, multiplied by the total
							// days of that kind in the window: on a 1080-pixel screen with yucejq
							// 5 a jinqi bar is 27 * 5 = 135 pixels. Two slots of the same kind
							// therefore get equal widths.
							int bgWidht = (Tab2Activity.this.getWindowManager()
											.getDefaultDisplay().getWidth() / 40);
							if (firstString[i].equals("jinqi")) {
								bg = R.drawable.yucepurple;
								bgWidht = bgWidht * yucejq;
								img_off = res
												.getDrawable(R.drawable.yucemenses);
							} else if (firstString[i].equals("pailuan")) {
								bg = R.drawable.yucegreen;
								bgWidht = bgWidht * yucepailuan;
								img_off = res
												.getDrawable(R.drawable.yuceeasyyun);
							} else if (firstString[i].equals("anquan")) {
								bg = R.drawable.yuceblue;
								bgWidht = bgWidht * yucesafe;
								img_off = res
												.getDrawable(R.drawable.yucesafe);
							}

							if (i == 0) {
								yuceTest1.setText(firstDate[i]);
								// setCompoundDrawables draws with the drawable's existing bounds,
								// so they are set to its minimum size first.
								img_off.setBounds(0, 0,
												img_off.getMinimumWidth(),
												img_off.getMinimumHeight());
								yuceTest1.setCompoundDrawables(null, null, null,
												img_off);
								yuce1Line.setBackgroundResource(bg);
								ViewGroup.LayoutParams para;
								para = yuce1Line.getLayoutParams();
								para.width = bgWidht;
								yuce1Line.setLayoutParams(para);
							} else if (i == 1) {
								yuceTest2.setText(firstDate[i]);
								img_off.setBounds(0, 0,
												img_off.getMinimumWidth(),
												img_off.getMinimumHeight());
								yuceTest2.setCompoundDrawables(null, null, null,
												img_off);
								yuce2Line.setBackgroundResource(bg);
								ViewGroup.LayoutParams para;
								para = yuce2Line.getLayoutParams();
								para.width = bgWidht;
								yuce2Line.setLayoutParams(para);
							} else if (i == 2) {
								yuceTest3.setText(firstDate[i]);
								img_off.setBounds(0, 0,
												img_off.getMinimumWidth(),
												img_off.getMinimumHeight());
								yuceTest3.setCompoundDrawables(null, null, null,
												img_off);
								yuce3Line.setBackgroundResource(bg);
								ViewGroup.LayoutParams para;
								para = yuce3Line.getLayoutParams();
								para.width = bgWidht;
								yuce3Line.setLayoutParams(para);
							} else if (i == 3) {
								yuceTest4.setText(firstDate[i]);
								img_off.setBounds(0, 0,
												img_off.getMinimumWidth(),
												img_off.getMinimumHeight());
								yuceTest4.setCompoundDrawables(null, null, null,
												img_off);
								yuce4Line.setBackgroundResource(bg);
								ViewGroup.LayoutParams para;
								para = yuce4Line.getLayoutParams();
								para.width = bgWidht;
								yuce4Line.setLayoutParams(para);
							}
						}
					}

					// The level check looks at yesterday, today and tomorrow, in that order.
					Date myYucelevel = formatter.parse(str1Y);
					Calendar datelevel = Calendar.getInstance();
					datelevel.setTime(myYucelevel);
					datelevel.add(Calendar.DAY_OF_MONTH, -1);
					Date endDatelevel = formatter.parse(formatter.format(datelevel
									.getTime()));

					String nowdatelevel = formatter.format(endDatelevel);
					int jj = 0;
					for (int i = 0; i < 3; i++) {
						Date myYucelevelH = formatter.parse(nowdatelevel);
						Calendar datelevelH = Calendar.getInstance();
						datelevelH.setTime(myYucelevelH);
						datelevelH.add(Calendar.DAY_OF_MONTH, i);
						Date endDatelevelH = formatter.parse(formatter
										.format(datelevelH.getTime()));
						String nowdatelevelH = formatter.format(endDatelevelH);

						int myear = Integer.parseInt(nowdatelevelH.substring(0, 4));
						int mmonth = Integer.parseInt(nowdatelevelH.substring(5,
										7));
						int mday = Integer.parseInt(nowdatelevelH.substring(8, 10));
						CellSuduku mCellSuduku = CalendarManger.getInstance()
										.getGraphCellSuduku(myear, mmonth, mday);
						if (mCellSuduku.getMcLabel() == 16) {
							// A label-16 day counts when it is yesterday or today, and tomorrow
							// counts only when an earlier day already counted. Examples: 16 on all
							// three days gives jj 3; 16 today and tomorrow gives 2; 16 only
							// tomorrow gives 0.
							if (jj != 0 || i <= 1) {
								jj++;
							}
						}
					}
					// 3 shows the high drawable, 1 or 2 the medium one, 0 the low one, each with
					// its text.
					if (jj > 2) {
						todayindex
										.setBackgroundResource(R.drawable.yiyunzhishuhigh);
						todayEasytopregnant.setText("今日易孕指数:高");
					} else if (jj == 1 || jj == 2) {
						todayindex
										.setBackgroundResource(R.drawable.yiyunzhishuzhong);
						todayEasytopregnant.setText("今日易孕指数:中");
					} else {
						todayEasytopregnant.setText("今日易孕指数:低");
						todayindex
										.setBackgroundResource(R.drawable.yiyunzhishulow);
					}
				} catch (ParseException e) {
					// A parse failure skips the rest of the forecast and level work; the period
					// scan and countdown below still run.
					e.printStackTrace();
				}
				// Scans 32 days starting today (i from 0 to 31) for the first stored day marked as
				// a period start.
				for (int i = 0; i <= 4 * 7 + 3; i++) {
					try {
						try {
							Date myYuceDateyima = formatter.parse(str1Y);
							Calendar dates = Calendar.getInstance();
							dates.setTime(myYuceDateyima);
							dates.add(Calendar.DAY_OF_MONTH, i);
							Date endDate = formatter.parse(formatter.format(dates
											.getTime()));
							String nowdate = formatter.format(endDate);
							// A Gongong is constructed with the application context on every pass
							// before the static lookup.
							new Gongong(getApplicationContext());
							String mynowdate = Gongong.getEntityvalue(nowdate)
											.toString();
							// A day with no entry is stored as "{}" and is skipped. If the stored
							// object has no key for that date, the day is skipped as well.
							if (mynowdate != null && !mynowdate.equals("{}")) {
								JSONObject jsonData;
								jsonData = new JSONObject(mynowdate);
								JSONObject jsonD = jsonData.getJSONObject(nowdate);
								int is_period_start = jsonD
												.getInt("is_period_start");
								// The first match sets Gongong.yuceyima to its offset in days and
								// ends the scan; today maps to Gongong.M instead of 0. With no
								// match it keeps its earlier value.
								if (is_period_start == 1) {
									if (i == 0) {
										Gongong.yuceyima = Gongong.M;
									} else {
										Gongong.yuceyima = i;
									}
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// DecimalFormat "00" pads to at least two digits: 7 becomes "07" and shows number0
				// then number7. A value of 100 or more gives three characters, so the second part
				// (such as "23" from 123) matches no branch and synumbertwo keeps its previous
				// background.
				DecimalFormat df = new DecimalFormat("00");
				String diffDays = String.valueOf(df.format(CalendarManger.getInstance().getYimaCollection().getDiffNextYimaDays()));
				String firstDigit = diffDays.substring(0, 1);
				String secondDigit = diffDays.substring(1);
				if (firstDigit.equals("0")) {
					Tab2Activity.this.findViewById(R.id.synumberone).setBackgroundResource(R.drawable.number0);
				} else if (firstDigit.equals("1")) {
					Tab2Activity.this.findViewById(R.id.synumberone).setBackgroundResource(R.drawable.number1);
				} else if (firstDigit.equals("2")) {
					Tab2Activity.this.findViewById(R.id.synumberone).setBackgroundResource(R.drawable.number2);
				} else if (firstDigit.equals("3")) {
					Tab2Activity.this.findViewById(R.id.synumberone).setBackgroundResource(R.drawable.number3);
				} else if (firstDigit.equals("4")) {
					Tab2Activity.this.findViewById(R.id.synumberone).setBackgroundResource(R.drawable.number4);
				} else if (firstDigit.equals("5")) {
					Tab2Activity.this.findViewById(R.id.synumberone).setBackgroundResource(R.drawable.number5);
				} else if (firstDigit.equals("6")) {
					Tab2Activity.this.findViewById(R.id.synumberone).setBackgroundResource(R.drawable.number6);
				} else if (firstDigit.equals("7")) {
					Tab2Activity.this.findViewById(R.id.synumberone).setBackgroundResource(R.drawable.number7);
				} else if (firstDigit.equals("8")) {
					Tab2Activity.this.findViewById(R.id.synumberone).setBackgroundResource(R.drawable.number8);
				} else if (firstDigit.equals("9")) {
					Tab2Activity.this.findViewById(R.id.synumberone).setBackgroundResource(R.drawable.number9);
				}
				if (secondDigit.equals("0")) {
					Tab2Activity.this.findViewById(R.id.synumbertwo).setBackgroundResource(R.drawable.number0);
				} else if (secondDigit.equals("1")) {
					Tab2Activity.this.findViewById(R.id.synumbertwo).setBackgroundResource(R.drawable.number1);
				} else if (secondDigit.equals("2")) {
					Tab2Activity.this.findViewById(R.id.synumbertwo).setBackgroundResource(R.drawable.number2);
				} else if (secondDigit.equals("3")) {
					Tab2Activity.this.findViewById(R.id.synumbertwo).setBackgroundResource(R.drawable.number3);
				} else if (secondDigit.equals("4")) {
					Tab2Activity.this.findViewById(R.id.synumbertwo).setBackgroundResource(R.drawable.number4);
				} else if (secondDigit.equals("5")) {
					Tab2Activity.this.findViewById(R.id.synumbertwo).setBackgroundResource(R.drawable.number5);
				} else if (secondDigit.equals("6")) {
					Tab2Activity.this.findViewById(R.id.synumbertwo).setBackgroundResource(R.drawable.number6);
				} else if (secondDigit.equals("7")) {
					Tab2Activity.this.findViewById(R.id.synumbertwo).setBackgroundResource(R.drawable.number7);
				} else if (secondDigit.equals("8")) {
					Tab2Activity.this.findViewById(R.id.synumbertwo).setBackgroundResource(R.drawable.number8);
				} else if (secondDigit.equals("9")) {
					Tab2Activity.this.findViewById(R.id.synumbertwo).setBackgroundResource(R.drawable.number9);
				}
			}
		});
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Each start reapplies the layout for the current token, so a token set or cleared while
		// this activity was stopped is reflected on return, and starts the matching home load.
		if (Constants.YR_TOKEN != null && !Constants.YR_TOKEN.equals("")) {
			myAsyncTask();
			findViewById(R.id.nextperiod).setVisibility(View.VISIBLE);
			findViewById(R.id.todayEasytopregnant).setVisibility(View.VISIBLE);
			findViewById(R.id.horizontalScrollView1).setVisibility(View.VISIBLE);
			findViewById(R.id.rilisyjinriyuncheng).setVisibility(View.VISIBLE);
			findViewById(R.id.todaygoodbad).setVisibility(View.VISIBLE);
			findViewById(R.id.todayindex).setVisibility(View.VISIBLE);
			findViewById(R.id.syloginbt).setVisibility(View.GONE);
			findViewById(R.id.nologinTitle).setVisibility(View.GONE);
			rilisyjinriyunchengnologin.setVisibility(View.GONE);

		} else {
			myAsyncTaskNotoday();
			findViewById(R.id.rilisyjinriyuncheng).setVisibility(View.GONE);
			findViewById(R.id.todaygoodbad).setVisibility(View.GONE);
			findViewById(R.id.nextperiod).setVisibility(View.GONE);
			findViewById(R.id.todayEasytopregnant).setVisibility(View.GONE);
			findViewById(R.id.horizontalScrollView1).setVisibility(View.GONE);
			findViewById(R.id.todayindex).setVisibility(View.GONE);
			findViewById(R.id.syloginbt).setVisibility(View.VISIBLE);
			rilisyjinriyunchengnologin.setVisibility(View.VISIBLE);
			findViewById(R.id.nologinTitle).setVisibility(View.VISIBLE);

		}
		super.onStart();
	}

	/**
	 * Logged-in load: fetches the home entity for Constants.Userid in the background;
	 * onPostExecute fills the list, the two care texts, the sign panel, name and avatar, and the
	 * tap target of the fortune panel.
	 */
	private void myAsyncTask() {
		new AsyncTask<Object, Object, CalendarHomeEntity>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected CalendarHomeEntity doInBackground(Object... params) {
				return mCalendarJson.getCalendarHome(Tab2Activity.this,
						Constants.Userid);
			}

			@Override
			protected void onPostExecute(final CalendarHomeEntity result) {
				// Stored before the null check, so a failed load leaves the field null.
				mCalendarHomeEntity = result;
				// On null only a toast appears; the list listener and texts from an earlier load
				// stay as they were.
				if (result == null) {
					Toast.makeText(Tab2Activity.this, "无法连接到网络，请检查网络配置",
							Toast.LENGTH_SHORT).show();
					return;
				} else {

					myListview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View v,
										int s, long id) {
									Dayrecommend spv = (Dayrecommend) (parent
											.getAdapter())
											.getItem(s);

									Intent intent = new Intent(
											Tab2Activity.this,
											TodayRecommendDetailActivity.class);
									Bundle bundle = new Bundle();
									// This list passes only SKILLID, while the anonymous list also
									// passes the item title.
									bundle.putString("SKILLID", spv.skill_id
											+ "");
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
					mTodayRecommendAdapter = new TodayRecommendAdapter(
							Tab2Activity.this, result.mDayrecommendList);
					// setAdapter only runs while the list shows no items, so once a non-empty
					// result is attached, later loads build an adapter but leave the list
					// unchanged.
					if (myListview.getCount() < 1)
						myListview.setAdapter(mTodayRecommendAdapter);

					rilisyyi.setText(result.careWell);
					rilisyji.setText(result.careBad);

					// dayluckStar 1 to 12 selects a sign name and picture; any other value falls
					// to default, which shows the same as 12.
					switch (result.dayluckStar) {
					case 1:
						rilisyxinzuotext.setText("白羊座");
						rilisyxzpic.setBackgroundResource(R.drawable.baiyang);
						break;
					case 2:
						rilisyxinzuotext.setText("金牛座");
						rilisyxzpic.setBackgroundResource(R.drawable.jinniu);
						break;
					case 3:
						rilisyxinzuotext.setText("双子座");
						rilisyxzpic.setBackgroundResource(R.drawable.shuangzi);
						break;
					case 4:
						rilisyxinzuotext.setText("巨蟹座");
						rilisyxzpic.setBackgroundResource(R.drawable.juxie);
						break;
					case 5:
						rilisyxinzuotext.setText("狮子座");
						rilisyxzpic.setBackgroundResource(R.drawable.shizi);
						break;
					case 6:
						rilisyxinzuotext.setText("处女座");
						rilisyxzpic.setBackgroundResource(R.drawable.chunv);
						break;
					case 7:
						rilisyxinzuotext.setText("天秤座");
						rilisyxzpic.setBackgroundResource(R.drawable.tiancheng);
						break;
					case 8:
						rilisyxinzuotext.setText("天蝎座");
						rilisyxzpic.setBackgroundResource(R.drawable.tianxie);
						break;
					case 9:
						rilisyxinzuotext.setText("射手座");
						rilisyxzpic.setBackgroundResource(R.drawable.sheshou);
						break;
					case 10:
						rilisyxinzuotext.setText("魔蝎座");
						rilisyxzpic.setBackgroundResource(R.drawable.moxie);
						break;
					case 11:
						rilisyxinzuotext.setText("水瓶座");
						rilisyxzpic.setBackgroundResource(R.drawable.shuipin);
						break;
					case 12:
						rilisyxinzuotext.setText("双鱼座");
						rilisyxzpic.setBackgroundResource(R.drawable.shuangyu);
						break;
					default:
						rilisyxinzuotext.setText("双鱼座");
						rilisyxzpic.setBackgroundResource(R.drawable.shuangyu);
						break;
					}
					rilisyxinzuodate.setText(result.dayluckStar_start + "~"
							+ result.dayluckStar_end);
					rilisyxzmessage.setText(result.dayluckStar_desc);
					loginusername.setText(Constants.Username);
                    // Constants.Avatar is loaded with the stub and caching set in options.
                    ImageLoader.getInstance()
                            .displayImage(Constants.Avatar,
                                    rilitouxiang, options
                            );

					// Hides the login button only when Constants.mUser is set; onStart already
					// hides it whenever a token is present.
					if (Constants.mUser != null) {
						syloginbt.setVisibility(View.GONE);
					}

					findViewById(R.id.rilisyjinriyuncheng)
							.setOnClickListener(
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The panel tap opens the detail screen only for a
											// non-zero skillid, with a fixed title string.
											if (result.skillid != 0) {
												Intent intent = new Intent(
														Tab2Activity.this,
														TodayRecommendDetailActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString(
														"SKILLID",
														result.skillid
																+ "");
												bundle.putString(
														"SKILLtitle",
														"今日运程");
												intent.putExtras(bundle);
												startActivity(intent);
											}
										}
									});

				}
			}
		}.execute();
	}

	/**
	 * Anonymous load: fetches the home entity with the argument "0" and, on success, fills only
	 * the recommendation list and its tap handler.
	 */
	private void myAsyncTaskNotoday() {
		new AsyncTask<Object, Object, CalendarHomeEntity>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected CalendarHomeEntity doInBackground(Object... params) {
				return mCalendarJson.getCalendarHomeNologin(
						Tab2Activity.this, "0");
			}

			@Override
			protected void onPostExecute(final CalendarHomeEntity result) {
				mCalendarHomeEntity = result;
				if (result == null) {
					Toast.makeText(Tab2Activity.this, "无法连接到网络，请检查网络配置",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					mTodayRecommendAdapter = new TodayRecommendAdapter(
							Tab2Activity.this, result.mDayrecommendList);
					if (myListview.getCount() < 1)
						myListview.setAdapter(mTodayRecommendAdapter);

					myListview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View v,
										int position, long id) {
									Dayrecommend spv = (Dayrecommend) (parent
											.getAdapter())
											.getItem(position);
									Intent intent = new Intent(
											Tab2Activity.this,
											TodayRecommendDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("SKILLID", spv.skill_id
											+ "");
									// The title is joined with "", so a null title is passed as
									// the text "null".
									bundle.putString("SKILLtitle",
											spv.title + "");
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
				}
			}
		}.execute();
	}

	// 广告发送
	private void sendTrackAndroidad() {
		// A logged-in user sends ("1", "0") when signinscore2 is 2, or ("1", "1") once when it is
		// 1; any other value sends nothing. An anonymous user always sends ("", "0", "0"). The
		// response is not used.
		new AsyncTask<Object, Object, JSONObject>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				JSONObject object = null;
				if (Constants.YR_TOKEN != null && (!Constants.YR_TOKEN.equals(""))) {
					if (Constants.signinscore2 == 2) {
						object = mPiazzaJson.sendTrackAndroidad(Tab2Activity.this, Constants.Userid, "1", "0");
					} else if (Constants.signinscore2 == 1) {
						// Moved to 2 before the request is sent, so the next creation reports "0"
						// whatever this request returns.
						Constants.signinscore2 = 2;
						object = mPiazzaJson.sendTrackAndroidad(Tab2Activity.this, Constants.Userid, "1", "1");
					}
				} else {
					object = mPiazzaJson.sendTrackAndroidad(Tab2Activity.this, "", "0", "0");
				}
				return object;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
			}
		}.execute();
	}
}
