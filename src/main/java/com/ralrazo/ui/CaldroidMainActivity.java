/*
 * Hosts a paged month calendar where the user marks the selected day with period, intimacy, mood,
 * medicine and sports icons, and opens temperature, weight, scanner and profile screens. onCreate
 * inflates the top bar and a loading view, then defers setData, which builds the three-page
 * CalendarViewPager, the bottom button group and the mood popup, and ends loading. Day taps and
 * button clicks all go through the CalendarManger singleton, which keeps the selected date and
 * icon data. Each change ends in refresh(), which redraws the pager after a short delay.
 * Recommendation dialogs are raised by RecommendListener callbacks after an icon is added.
 */
package com.ralrazo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.controller.CalendarManger;
import com.ralrazo.controller.FlingAdapter;
import com.ralrazo.data.SudukuData;
import com.ralrazo.model.BitmapLruCache;
import com.ralrazo.model.Cell;
import com.pellavio.R;
import com.pellavio.activity.MyBrowseActivity;
import com.pellavio.base.Constants;
import com.pellavio.base.LoadingView;
import com.pellavio.rili.FirstComeActivity;
import com.pellavio.rili.Gongong;
import com.pellavio.rili.TesttiwenActivity;
import com.pellavio.zxing.CaptureActivityPortrait;
import com.sylalin.ams.GetDateInfoRequest;
import com.sylalin.app.LeHandler;
import com.sylalin.app.Utility;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Logger;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.widget.Dialog.CustomDialog;
import com.sylalin.app.widget.Dialog.DialogAgainRecommendYimajin;
import com.sylalin.app.widget.Dialog.DialogRecommendYimajin;
import com.sylalin.app.widget.Dialog.DialogTipAddIconMcCome;
import com.sylalin.app.widget.SelectionListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CaldroidMainActivity extends BaseFragmentActivity implements PopWindowChangeListener, CalendarViewPager.OnDayLongClickListener, CalendarViewPager.OnDayClickListener,
		View.OnClickListener, CalendarViewPager.OnCalendarMonthChangeListener{

	/**
	 * Created only inside the deferred setData, so it is null until that runnable has run; every
	 * use outside setData checks for null.
	 */
	private CalendarViewPager cViewPager;

	private TextView textTopDate;
	private Button btnToday;
	private ImageButton btn_next_month;
	private ImageButton btn_pre_month;
	private Button settinga;
	private ImageButton ibFeelXI;
	private ImageButton ibFeelLE;
	private ImageButton ibFeelYUN;
	private ImageButton ibFeelLEI;
	private ImageButton ibFeelJING;
	private ImageButton ibFeelNU;
	private ImageButton ibFeelDAI;
	private ImageButton ibFeelYU;
	private ImageButton ibFeelBEI;
	private Button btnYimaLai;
	private Button btnYimaZou;
	private Button btnAiAi;
	private Button btnXinQing;
	private Button btnBiYunYao;
	private Button btnTiWen;
	private Button btnTiZhong;
	private Button btnYunDong;
	private LinearLayout calendarBtnGroup;

	private View feelGroup;
	private PopupWindow menuWindow;

	/**
	 * Holds the three pages handed to FlingAdapter.
	 */
	private ArrayList<CalendarView> listViews;
	/**
	 * Read once in init from the default display's metrics; it sets the pager height in setData.
	 */
	private int mScreenWidth;
	private LoadingView loading;
	private LinearLayout mainLinearLayout;
	/**
	 * Despite the name, holds the status bar height from getStatusBarHeight; it is passed to
	 * onLongClick along with the touch point.
	 */
	private int titleBarHeight;
	
	private CustomDialog mDialogRecommend;
	private CustomDialog mDialogAgainRecommend;
	private CustomDialog mDialogTipAddMcComeIcon;

	/**
	 * Public entry for other popups: looks up today's year, month and day in CalendarManger and
	 * adds the clicked mood icon to that date.
	 */
	public static void addMoodIconTodayOnClick(View v, PopupWindow pop, Context context, IconChangeListener iconListener,
			RecommendListener recommendListener) {
		addMoodIconOnClick(v, pop, context, CalendarManger.getInstance().getTodayY(), CalendarManger.getInstance().getTodayM(),
				CalendarManger.getInstance().getTodayD(), iconListener, recommendListener);
	}
	
	/**
	 * Passes zero for year, month and day, so onClickCellAddIcon receives zeros here instead of a
	 * real date.
	 */
	private static void addMoodIconOnClick(View v, PopupWindow pop, Context context,
			IconChangeListener iconListener, RecommendListener recommendListener) {
		addMoodIconOnClick(v, pop, context, 0, 0, 0, iconListener, recommendListener);
	}
	
	private static void addMoodIconOnClick(View v, PopupWindow pop, Context context, int year, int month, int day, 
			IconChangeListener iconListener, RecommendListener recommendListener) {
		
		// Each mood button maps to a TYPE_FEEL code from 3 to 11. Together with TYPE_MC 0 and 1,
		// TYPE_ML 2, medicine 12 and sports 13 in addIconOnClick, this makes one run of codes from
		// 0 to 13. Each case adds the icon, shows its toast and closes the popup. An unknown view
		// id does nothing and leaves the popup open.
		switch (v.getId()) {
		case R.id.facerilibiaoqxi:
			CalendarManger.getInstance().onClickCellAddIcon(
					"TYPE_FEEL", 3, year, month, day, iconListener, recommendListener);
			LeHandler.getInstance().toastShow(context,
					context.getResources().getString(R.string.addXI));
			pop.dismiss();
			break;
		case R.id.facerilibiaoqle:
			CalendarManger.getInstance().onClickCellAddIcon(
					"TYPE_FEEL", 4, year, month, day, iconListener, recommendListener);
			LeHandler.getInstance().toastShow(context,
					context.getResources().getString(R.string.addLE));
			pop.dismiss();
			break;
		case R.id.facerilibiaoqyun:
			CalendarManger.getInstance().onClickCellAddIcon(
					"TYPE_FEEL", 5, year, month, day, iconListener, recommendListener);
			LeHandler.getInstance().toastShow(context,
					context.getResources().getString(R.string.addYun));
			pop.dismiss();
			break;
		case R.id.facerilibiaoqlei:
			CalendarManger.getInstance().onClickCellAddIcon(
					"TYPE_FEEL", 6, year, month, day, iconListener, recommendListener);
			LeHandler.getInstance().toastShow(context,
					context.getResources().getString(R.string.addLei));
			pop.dismiss();
			break;
		case R.id.facerilibiaoqjin:
			CalendarManger.getInstance().onClickCellAddIcon(
					"TYPE_FEEL", 7, year, month, day, iconListener, recommendListener);
			LeHandler.getInstance().toastShow(context,
					context.getResources().getString(R.string.addJing));
			pop.dismiss();
			break;
		case R.id.facerilibiaoqnu:
			CalendarManger.getInstance().onClickCellAddIcon(
					"TYPE_FEEL", 8, year, month, day, iconListener, recommendListener);
			LeHandler.getInstance().toastShow(context,
					context.getResources().getString(R.string.addNu));
			pop.dismiss();
			break;
		case R.id.facerilibiaoqdai:
			CalendarManger.getInstance().onClickCellAddIcon(
					"TYPE_FEEL", 9, year, month, day, iconListener, recommendListener);
			LeHandler.getInstance().toastShow(context,
					context.getResources().getString(R.string.addDai));
			pop.dismiss();
			break;
		case R.id.facerilibiaoqyu:	
			CalendarManger.getInstance().onClickCellAddIcon(
					"TYPE_FEEL", 10, year, month, day, iconListener, recommendListener);
			LeHandler.getInstance().toastShow(context,
					context.getResources().getString(R.string.addYu));
			pop.dismiss();
			break;
		case R.id.facerilibiaoqbei:
			CalendarManger.getInstance().onClickCellAddIcon(
					"TYPE_FEEL", 11, year, month, day, iconListener, recommendListener);
			LeHandler.getInstance().toastShow(context,
					context.getResources().getString(R.string.addBei));
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must come first: it calls LeHandler.init, and the post below and every later post
		// depend on it.
		super.onCreate(savedInstanceState);
		init();
		View mian = initMainLayout();

		setContentView(mian);
		initView(mian);
		// Building the pager is posted rather than run inline, so the top bar and the loading view
		// set up by initView show first. setData ends with loadEnd.
		LeHandler.getInstance().post(new Runnable() {

			@Override
			public void run() {
				setData();
			}
		});
	}

	private void setData() {
		cViewPager = new CalendarViewPager(this);

		listViews = new ArrayList<CalendarView>();

		// The three views share identical layout params; only their starting months differ.
		CalendarView mainView1 = new CalendarView(this, null);
		mainView1.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		CalendarView mainView2 = new CalendarView(this, null);
		mainView2.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		CalendarView mainView3 = new CalendarView(this, null);
		mainView3.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		mainView1.setTag("mainView1");
		mainView2.setTag("mainView2");
		mainView3.setTag("mainView3");
		// mainView2 is stepped back two months and mainView3 one month, so the three pages start
		// one month apart.
		mainView2.previousMonth();
		mainView2.previousMonth();
		mainView3.previousMonth();
		listViews.add(mainView1);
		listViews.add(mainView2);
		listViews.add(mainView3);
		cViewPager.setAdapter(new FlingAdapter(listViews));
		// Starts the pager at position 300 of the adapter.
		cViewPager.setCurrentItem(300);

		calendarBtnGroup = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.calendar_button_group, null);

		// Height is six sevenths of the screen width. For example, a width of 1080 px gives 1080 /
		// 7 * 6 = 925.7, truncated to 925 px.
		mainLinearLayout.addView(cViewPager, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenWidth / 7f * 6f)));

		mainLinearLayout.addView(calendarBtnGroup);
		// Listeners, the mood popup and the bottom buttons are wired only after the pager and the
		// button group exist, because those methods dereference them.
		initCalendarLayout();
		initPopoFeelBtnGroup();
		initCalendarBtnGroup(calendarBtnGroup);
		
		// First-run setup and the server sync run before the title and the first refresh, using
		// the month of the pager's main view.
		isFrist();
		setData(cViewPager.getMainView().getYear(), cViewPager.getMainView().getMonth());
		
		String firstcome = Gongong.getValueOrEndKey("firstCome");
		// A null or empty stored value for "firstCome" opens FirstComeActivity on top of this
		// screen.
		if (firstcome == null || firstcome.equals("")) {
			Intent mIntent = new Intent(CaldroidMainActivity.this,
					FirstComeActivity.class);
			startActivity(mIntent);
		}
		
		loading.loadEnd();
	}

	@Override
	protected void onDestroy() {
		// Releases the manager's state before the activity itself is torn down.
		CalendarManger.getInstance().destroy();
		super.onDestroy();
	}
	
	private void isFrist() {
		// Constants.D must have the year in characters 0-3, the month in 5-6 and the day in 8-9,
		// for example the shape yyyy-MM-dd. A shorter string throws
		// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		if (CalendarManger.getInstance().isFrist()) {
			Logger.i("is Frist");
			int y = Integer.parseInt(Constants.D.substring(0, 4));
			int m = Integer.parseInt(Constants.D.substring(5, 7));
			int d = Integer
					.parseInt(Constants.D.substring(8, 10));
			CalendarManger.getInstance().setFristData(y, m, d, Constants.M,
					Constants.N);
		}
		// A server sync happens only when a user is logged in; it runs whether or not this is the
		// first run.
		if (Constants.mUser != null) {
			updateUserData();
		}
	}
	
	private void updateUserData() {
		// On a result of 0 with GetDateInfoContents, the returned cells are added as icons. Once
		// AddIcons reports back, a refresh is posted whatever its result. Any other result or data
		// type is only logged.
		CalendarManger.getInstance().updateUserData(new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				Logger.i("updateUserData", "isSuccess:" + isSuccess);
				if (isSuccess == 0) {
					if (data instanceof GetDateInfoRequest.GetDateInfoContents) {
						GetDateInfoRequest.GetDateInfoContents contents = (GetDateInfoRequest.GetDateInfoContents) data;
						CalendarManger.getInstance().AddIcons(contents.getCellSudukus(), new RequestListener() {
							
							@Override
							public void onResult(int isSuccess, Object data) {
								LeHandler.getInstance().post(new Runnable() {
									
									@Override
									public void run() {
										refresh();
									}
								});
							}
						});
					}
				}
			}
		});
	}

	private void init() {
		LeHandler.init(this);
		DisplayMetrics dm1 = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm1);
		mScreenWidth = dm1.widthPixels;
		CalendarManger.getInstance();
		Logger.i("CalendarManger.getInstance(this);");

		MyRiliWindowManager.getInstance().setOnPopWindowChangeListener(this);
		titleBarHeight = getStatusBarHeight(this);
		// The constructed instance is discarded; it is built only for the side effects of its
		// constructor with the application context.
		new Gongong(getApplicationContext());
	}

	private View initMainLayout() {
		View main = LayoutInflater.from(this).inflate(R.layout.calendar_main,
				null);
		return main;
	}

	private void initView(View main) {
		LayoutInflater inflater = LayoutInflater.from(this);
		mainLinearLayout = (LinearLayout) main
				.findViewById(R.id.main_caldroid_linearLayout);

		RelativeLayout calendarTop = (RelativeLayout) inflater.inflate(
				R.layout.calendar_top, null);
		calendarTop.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		mainLinearLayout.addView(calendarTop);
		initCalendarTop(calendarTop);

		loading = (LoadingView) inflater.inflate(R.layout.loading, null);
		// The loading view fills the saved "screenHeight" minus 149 dp. For example, 1920 px at 3x
		// density gives 1920 - 447 = 1473 px. If the setting is missing, the default 0 makes the
		// height negative.
		mainLinearLayout.addView(loading, new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (Integer)Setting.getInstance().getData("screenHeight", 0) - Utility.dipToPx(this, 149)));
		loading.loadStart();
		
		mainLinearLayout.setOnClickListener(null);
		
		Logger.i("initView");
		
		// Each of the three dialogs dismisses itself through a posted runnable whenever a
		// selection is made, whatever the selected flag is.
		mDialogRecommend = new CustomDialog(
				this, new DialogRecommendYimajin(this));
		mDialogRecommend
				.setSelectionListener(new SelectionListener<Entry>() {

					@Override
					public void onSelectionChanged(Entry item, boolean selected) {
						LeHandler.getInstance().post(new Runnable() {
							
							@Override
							public void run() {
								mDialogRecommend.dismiss();
							}});
					}
				});
		mDialogAgainRecommend = new CustomDialog(
				this, new DialogAgainRecommendYimajin(this));
		mDialogAgainRecommend
				.setSelectionListener(new SelectionListener<Entry>() {

					@Override
					public void onSelectionChanged(Entry item, boolean selected) {
						LeHandler.getInstance().post(new Runnable() {
							
							@Override
							public void run() {
								mDialogAgainRecommend.dismiss();
							}});
					}
				});
		mDialogTipAddMcComeIcon = new CustomDialog(
				this, new DialogTipAddIconMcCome(this));
		mDialogTipAddMcComeIcon
		.setSelectionListener(new SelectionListener<Entry>() {
			
			@Override
			public void onSelectionChanged(Entry item, final boolean selected) {
				LeHandler.getInstance().post(new Runnable() {
					
					@Override
					public void run() {
						mDialogTipAddMcComeIcon.dismiss();
						// Only a positive choice acts: it jumps the pager to today's month, marks
						// today as selected and then tries to add the period-start icon. If
						// cViewPager is not built yet, the dialog just closes.
						if (selected) {
							if (cViewPager != null) {
								CalendarManger.getInstance().onClickTodayUpadte();
								cViewPager.goToDay(CalendarManger.getInstance().getTodayY(), CalendarManger.getInstance().getTodayM());
								addIconYimalai();
							}
						}
					}});
			}
		});
	}

	private void initCalendarTop(View top) {
		textTopDate = (TextView) top.findViewById(R.id.Top_Date);
		btnToday = (Button) top.findViewById(R.id.btn_today);
		btnToday.setOnClickListener(this);

		btn_next_month = (ImageButton) top.findViewById(R.id.btn_next_month);
		btn_next_month.setOnClickListener(this);
		btn_pre_month = (ImageButton) top.findViewById(R.id.btn_pre_month);
		btn_pre_month.setOnClickListener(this);

		settinga = (Button) top.findViewById(R.id.btn_barcode);

		settinga.setOnClickListener(this);
	}

	private void initCalendarLayout() {
		cViewPager.setCalendarMonthChangeListener(this);
		cViewPager.setDayClickListener(this);
		cViewPager.setDayLongClickListener(this);
	}

	private void initPopoFeelBtnGroup() {
		feelGroup = getLayoutInflater().inflate(R.layout.riliface, null);
		menuWindow = new PopupWindow(feelGroup,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ibFeelXI = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqxi);
		ibFeelXI.setOnClickListener(this);
		ibFeelLE = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqle);
		ibFeelLE.setOnClickListener(this);
		ibFeelYUN = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqyun);
		ibFeelYUN.setOnClickListener(this);
		ibFeelLEI = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqlei);
		ibFeelLEI.setOnClickListener(this);
		ibFeelJING = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqjin);
		ibFeelJING.setOnClickListener(this);
		ibFeelNU = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqnu);
		ibFeelNU.setOnClickListener(this);
		ibFeelDAI = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqdai);
		ibFeelDAI.setOnClickListener(this);
		ibFeelYU = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqyu);
		ibFeelYU.setOnClickListener(this);
		ibFeelBEI = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqbei);
		ibFeelBEI.setOnClickListener(this);
	}

	private void showFeel() {

		// Focusable plus outside-touchable lets a tap outside the popup dismiss it. The background
		// drawable is set before showing, because outside-touch dismissal uses it.
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);

		menuWindow.update();
		
		menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rilibiaoqbg));
		
		// Centred over the main layout with no offset.
		menuWindow.showAtLocation(mainLinearLayout, Gravity.CENTER, 0, 0);
	}

	private void initCalendarBtnGroup(LinearLayout btnGroup) {
		btnYimaLai = (Button) btnGroup.findViewById(R.id.btn_yima_lai);
		btnYimaLai.setOnClickListener(this);
		btnYimaZou = (Button) btnGroup.findViewById(R.id.btn_yima_zou);
		btnYimaZou.setOnClickListener(this);
		btnAiAi = (Button) btnGroup.findViewById(R.id.btn_aiai);
		btnAiAi.setOnClickListener(this);
		btnBiYunYao = (Button) btnGroup.findViewById(R.id.btn_biyunyao);
		btnBiYunYao.setOnClickListener(this);
		btnTiWen = (Button) btnGroup.findViewById(R.id.btn_tiwen);
		btnTiWen.setOnClickListener(this);
		btnTiZhong = (Button) btnGroup.findViewById(R.id.btn_tizhong);
		btnTiZhong.setOnClickListener(this);
		btnXinQing = (Button) btnGroup.findViewById(R.id.btn_xinqing);
		btnXinQing.setOnClickListener(this);
		btnYunDong = (Button) btnGroup.findViewById(R.id.btn_yundong);
		btnYunDong.setOnClickListener(this);
		
		// The bottom barcode button is not kept in a field; onClick matches it by id instead.
		btnGroup.findViewById(R.id.btn_barcode_bottom).setOnClickListener(this);
	}

	/**
	 * Year and month are joined without padding, so month 3 appears as "3" followed by the month
	 * suffix.
	 */
	private void setData(final int year, final int month) {
		LeHandler.getInstance().post(new Runnable() {

			@Override
			public void run() {
		        
				textTopDate.setText(year + getResources().getString(R.string.year)
						+ month + getResources().getString(R.string.month));
			}
		});
		refresh();
	}

	@Override
	public void onPopWindowChange(int state) {
		// State 2 deletes every icon type collected in MyRiliWindowManager from the selected cell,
		// calling update after each deletion. It then clears the list so the same types are not
		// deleted again. Every state ends in a refresh.
		if (2 == state) {
			for (String type : MyRiliWindowManager.getInstance().getCellSuduku()) {
				CalendarManger.getInstance().delIcon(type, new IconChangeListener(
						CaldroidMainActivity.this));
				CalendarManger.getInstance().update();
			}
			MyRiliWindowManager.getInstance().getCellSuduku().clear();
		}
		refresh();
	}

	private void refresh() {
		// Delayed by 100 ms and null-checked, because onResume and callbacks can call refresh
		// before the posted setData has created the pager.
		LeHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				Logger.i("已刷新");
				if (cViewPager != null)
					cViewPager.refresh();
			}
		}, 100);
	}

	@Override
	public void onMonthChanged(int year, int month) {
		setData(year, month);
	}

	@Override
	public void onDayClick() {
		// The manager is notified of the tap even when no cell was hit. The selection and the
		// temperature and weight labels change only for a real cell.
		CalendarManger.getInstance().onClick();
		
		Cell day = cViewPager.getTouchedCell();
		if (day != null) {
			CalendarManger.getInstance().onClickUpadte(day.getYear(), day.getMonth(),
					day.getDayOfMonth());
			updateTiwenTizhong();
		}
	}

	@Override
	public void onDayLongClick(int x, int y) {
		// Hit-testing reuses the pager's last touched cell, not the x and y passed in. Those
		// coordinates, plus the status bar height, go to onLongClick for positioning.
		Cell day = cViewPager.getTouchedCell();
		if (day != null) {
			CalendarManger.getInstance().onLongClick(day.getYear(), day.getMonth(), day.getDayOfMonth(),
					titleBarHeight, x, y);
			// Unlike a short tap, this passes true as the extra flag and does not refresh the
			// temperature and weight labels.
			CalendarManger.getInstance().onClickUpadte(day.getYear(), day.getMonth(),
					day.getDayOfMonth(), true);
		}
	}

	@Override
	public void onClick(View v) {
		// The top-bar buttons and the bottom barcode button are handled first and return early.
		// Every other view, including the mood popup buttons, falls through to addIconOnClick.
		if (v.equals(btnToday)) {
			if (cViewPager != null) {
				CalendarManger.getInstance().onClickTodayUpadte();
				cViewPager.goToDay(CalendarManger.getInstance().getTodayY(), CalendarManger.getInstance().getTodayM());
			}
			return;
		}
		if (v.equals(btn_pre_month)) {
			if (cViewPager != null)
				cViewPager.previousMonth();
			return;
		}
		if (v.equals(btn_next_month)) {
			if (cViewPager != null)
				cViewPager.nextMonth();
			return;
		}
		if (v.equals(settinga)) {
			startActivity(new Intent(this, CaptureActivityPortrait.class));
			return;
		}
		if (v.getId() == R.id.btn_barcode_bottom) {
			Intent intent = new Intent(this, MyBrowseActivity.class);
			intent.putExtra("httpUrl", "http://www.calendar-app.example/profile");
			intent.putExtra("ref", "rilimyprofile");
			startActivity(intent);
			return;
		}
		addIconOnClick(v);
	}
	
	/**
	 * YimaLai decides whether a period start may be added on the selected day. If it may, TYPE_MC
	 * code 0 is added and the manager updated; otherwise a failure toast is shown.
	 */
	private void addIconYimalai() {
		if (CalendarManger.getInstance()
				.YimaLai()) {
			CalendarManger.getInstance().onClickCellAddIcon(
					"TYPE_MC",
					0,
					new IconChangeListener(CaldroidMainActivity.this), new RecommendListener());

			CalendarManger.getInstance().update();
		} else {
			LeHandler.getInstance().toastShow(
					CaldroidMainActivity.this,
					getResources().getString(
							R.string.addIconYimaLaiFail));
		}
	}

	private void addIconOnClick(View v) {
		// Every icon button, including the mood popup buttons, is gated by isBefore; when it is
		// false only a toast is shown and nothing is refreshed.
		if (CalendarManger.getInstance().isBefore()) {
			if (v.equals(btnYimaLai)) {
				addIconYimalai();
			} else if (v.equals(btnYimaZou)) {
				// Period end mirrors period start: YimaZou decides, and code 1 is added only when
				// it returns true.
				if (CalendarManger.getInstance()
						.YimaZou())
				{
				CalendarManger.getInstance().onClickCellAddIcon(
						"TYPE_MC",
						1,
						new IconChangeListener(CaldroidMainActivity.this), new RecommendListener());

				CalendarManger.getInstance().update();
				}
				else {
					LeHandler.getInstance().toastShow(CaldroidMainActivity.this, getResources().getString(R.string.addIconYimaZouFail));
				}
			} else if (v.equals(btnAiAi)) {
				CalendarManger.getInstance().onClickCellAddIcon("TYPE_ML",
						2, new IconChangeListener(CaldroidMainActivity.this), new RecommendListener());
			} else if (v.equals(btnXinQing)) {
				// The mood button only opens the popup. The mood icon is added later, when a popup
				// button reaches the final else branch.
				showFeel();
			} else if (v.equals(btnBiYunYao)) {
				CalendarManger.getInstance().onClickCellAddIcon(
						"TYPE_MEDICINE",
						12, new IconChangeListener(CaldroidMainActivity.this), new RecommendListener());
			} else if (v.equals(btnYunDong)) {
				CalendarManger.getInstance().onClickCellAddIcon(
						"TYPE_SPORTS",
						13, new IconChangeListener(CaldroidMainActivity.this), new RecommendListener());
			} else if (v.equals(btnTiWen)) {
				// The temperature and weight buttons open the same activity, told apart by the
				// "CheckType" extra. They return before refresh because nothing on this screen has
				// changed yet.
				Intent intent = new Intent(getApplicationContext(),
						TesttiwenActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("CheckType", "TIWEN");
				intent.putExtras(bundle);
				startActivity(intent);
				return;
			} else if (v.equals(btnTiZhong)) {
				Intent intent = new Intent(getApplicationContext(),
						TesttiwenActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("CheckType", "TIZHONG");
				intent.putExtras(bundle);
				startActivity(intent);
				return;
			} else {
				// Any view not matched above is treated as a mood popup button. If its id matches
				// no mood case, nothing is added.
				addMoodIconOnClick(v, menuWindow, CaldroidMainActivity.this, new IconChangeListener(CaldroidMainActivity.this), new RecommendListener());
			}
			refresh();
		} else {
			LeHandler.getInstance().toastShow(
					CaldroidMainActivity.this,
					getResources().getString(R.string.addIconFail));
		}
	}

	private int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the platform's internal status_bar_height resource id by reflection and turns
			// it into pixels. Any failure along the way leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {

		}
		return statusBarHeight;
	}

	private void updateTiwenTizhong() {
		// Returns early when the bottom buttons are not yet bound, because onResume can run this
		// before the deferred setData has inflated them.
		if (btnTiWen == null || btnTiZhong == null)
			return;
		
		// A value above 0 shows the label with the value appended, and 0 or below shows the plain
		// label. The data label is set through a post, while the plain label is set directly.
		if (CalendarManger.getInstance().getOnClickTemperature() > 0) {
            LeHandler.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    btnTiWen.setText(getResources().getString(
                            R.string.btnTiWenDataString)
                            + CalendarManger.getInstance().getOnClickTemperature());
                }
            });
		} else {
			btnTiWen.setText(getResources().getString(R.string.btnTiWenString));
		}
		if (CalendarManger.getInstance().getOnClickWeight() > 0) {
			LeHandler.getInstance().post(new Runnable() {

				@Override
				public void run() {
					btnTiZhong
							.setText(getResources().getString(
									R.string.btnTiZhongDataString)
									+ CalendarManger.getInstance().getOnClickWeight());
				}
			});
		} else {
			btnTiZhong.setText(getResources().getString(R.string.btnTiZhongString));
		}
	}

	@Override
	protected void onPause() {
		CalendarManger.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		CalendarManger.getInstance().onResume();
		// The returned cache is discarded; it is called only for what getInstance does with this
		// context.
		BitmapLruCache.getInstance(this);
		updateTiwenTizhong();
		refresh();
		super.onResume();
	}
	
	private void popAgainRecommendYimajin() {
		
		LeHandler.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				mDialogAgainRecommend.show();
			}
		});
		
	}
	
	/**
	 * The shared flag is set before the dialog is posted, so this shows the dialog only while the
	 * flag is still unset.
	 */
	private void popRecommendYimajin() {
		
		if(!PsPushUserData.isRecommendYimajin()) {
			PsPushUserData.setRecommendYimajin();
			
			LeHandler.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				mDialogRecommend.show();
			}
		});
			
		}
		
	}
	
	private void popTipAddIconMcCome() {
		LeHandler.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				mDialogTipAddMcComeIcon.show();
			}
		});
	}
	
	/**
	 * Handed to every onClickCellAddIcon call to choose a recommendation dialog from the add
	 * result. The constructor is private, so only this activity creates instances.
	 */
	public class RecommendListener implements RequestListener {

		private RecommendListener() {
		}

		@Override
		public void onResult(int isSuccess, Object data) {
			// A result of 0 with null data shows nothing. With SudukuData whose icon is 0, it sets
			// the flag and always shows the "again" dialog. Any other SudukuData goes to
			// popRecommendYimajin. A non-zero result or other data type also falls to
			// popRecommendYimajin.
			if (isSuccess == 0) {
				if (data == null) {
					return;
				}
				if (data instanceof SudukuData) {
					SudukuData suduku =  (SudukuData) data;
					if (suduku.getIcon() == 0) {
						PsPushUserData.setRecommendYimajin();
						popAgainRecommendYimajin();
					} else
						popRecommendYimajin();
					return;
				}
			}
			popRecommendYimajin();
		}
		
	}

}
