/*
 * Shows a user's profile header and activity feed in one list, with a clock overlay that follows
 * the list while it scrolls. onCreate asks for the profile first. Only the profile callback, once
 * it has a user, asks for the first page of the feed, and load-more asks for further pages; every
 * response comes back through one shared callback that branches on its request code. While
 * scrolling, the clock moves with the scrollbar panel and turns its hands to the visible entry's
 * creation time, or to the current time at position 0; lastTime carries the hand angles from one
 * animation to the next.
 */
package com.pellavio.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.pellavio.activity.FabuActivity;
import com.pellavio.activity.LoginActivity;
import com.pellavio.activity.MainActivity;
import com.pellavio.bangbang.view.MaBangListView;
import com.pellavio.base.Constants;
import com.pellavio.http.PellavioRequestParameters;
import com.pellavio.http.RequestParameters;
import com.pellavio.personal.activity.entity.UserDynamic;
import com.pellavio.personal.activity.entity.UserProfile;
import com.pellavio.personal.json.PersonalDynamicService;
import com.pellavio.personal.view.PersonalDynamicListView;
import com.pellavio.util.UtanServiceListen;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PersonalDynamicActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		PersonalDynamicListView.OnPositionChangedListener {
	/**
	 * Request codes passed to the service and matched again in the callback. The activity never
	 * sends 9 itself, so that code only arrives from the service, and the callback treats it as
	 * the end of the feed.
	 */
	private static final int resultCode_header = 0;
	private static final int resultCode_dynamic = 1;
	private static final int resultCode_null = 9;
	private static String TAG = "PersonalDynamicActivity";
	private Button m_btnBack;// 返回
	private Button m_btcontact;// 联系专家
	private Button m_btsetting;// 个人中心设置信息

	private PersonalDynamicServiceCallBack mPersonalDynamicServiceCallBack;
	private PersonalDynamicService mPersonalDynamicService;
	private PersonalDynamicListView mPersonalDynamicListView;// 动态列表
	private int resultCode_personaldynamic;// 异步加载请求码
	private String m_userid = null;// 用户ID
	private TextView info_expertpersonal;

	private Button leaveamessageButton;// 留言
	private RelativeLayout pulldown_relative;
	private ProgressBar pulldown_loading;// 滚动菊花
	private RelativeLayout leaveamessageRelative;

	/**
	 * Zero on the first feed request; before each load-more it is set to the smallest id in the
	 * list, so the server returns entries below that id.
	 */
	private int offsetid = 0;// 以这个id为主，往下加载
	/**
	 * Set by the load-more listener and cleared after a feed response, so onLoadComplete is called
	 * only for responses to load-more requests.
	 */
	private Boolean isLoadMore = false;
	private FrameLayout clockLayout;
	/**
	 * Minute and hour hand angles, in degrees, reached by the last animation; each new rotation
	 * starts from them. Both start at 0.
	 */
	private float[] lastTime = new float[] { 0, 0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter);
		// Must run before show(), which uses the pull-down views this method looks up.
		intiWidget();

		this.show();
		getUserProfileByNet();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The settings button sets this static flag and finishes; any instance resumed while the
		// flag is still true closes itself. Nothing in this class clears it.
		if (Constants.Infoitemcheckback) {
			finish();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void intiWidget() {
		clockLayout = (FrameLayout) findViewById(R.id.clock);
		// The clock stays hidden until the list starts scrolling (see onScrollStateChanged).
		clockLayout.setVisibility(View.GONE);
		leaveamessageRelative = (RelativeLayout) this
				.findViewById(R.id.leaveamessageRelative);
		info_expertpersonal = (TextView) this
				.findViewById(R.id.info_expertpersonal);
		mPersonalDynamicListView = (PersonalDynamicListView) findViewById(R.id.list_view);
		mPersonalDynamicListView.setDivider(null);
		mPersonalDynamicService = PersonalDynamicService.getInstance();
		mPersonalDynamicServiceCallBack = new PersonalDynamicServiceCallBack();

		pulldown_relative = (RelativeLayout) this
				.findViewById(R.id.pulldown_relative);
		pulldown_loading = (ProgressBar) this
				.findViewById(R.id.pulldown_loading);
		leaveamessageButton = (Button) this
				.findViewById(R.id.leaveamessageButton);

		m_btnBack = (Button) findViewById(R.id.Back_ExpertPersonal);
		m_btcontact = (Button) findViewById(R.id.contact_expertpersonal);
		m_btsetting = (Button) findViewById(R.id.personalsetting);
		m_btnBack.setOnClickListener(this);
		m_btcontact.setOnClickListener(this);
		m_btsetting.setOnClickListener(this);
		leaveamessageButton.setOnClickListener(this);

		// The launching intent must carry extras; getExtras() returns null otherwise and this line
		// throws.
		m_userid = getIntent().getExtras().getString("userid");
		// Hides the contact button when a logged-in user opens their own profile.
		if (Constants.YR_TOKEN != null && !Constants.YR_TOKEN.equals("")) {
			if (m_userid != null && m_userid.equals(Constants.Userid)) {
				m_btcontact.setVisibility(View.GONE);
			}
		}

		mPersonalDynamicListView.clearData();// 清除列表数据
		mPersonalDynamicListView.setCacheColorHint(0);
		mPersonalDynamicListView
				.setOnPositionChangedListener(PersonalDynamicActivity.this);// 设置位置变化监听
		mPersonalDynamicListView
				.setOnLoadMoreListener(new MaBangListView.OnLoadMoreListener() {
					@Override
					public void onLoad() {
						isLoadMore = true;
						// New entries are requested below the oldest id currently shown.
						offsetid = mPersonalDynamicListView
								.getCurrentListMinId();
						getUserDynamicByNet();
					}
				});
		mPersonalDynamicListView.setOnScrollListener(this);
	}

	public void show() {
		this.pulldown_relative.setVisibility(View.VISIBLE);
		this.pulldown_loading.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		this.pulldown_relative.setVisibility(View.GONE);
		this.pulldown_loading.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Back_ExpertPersonal:// 返回键
			finish();
			break;
		case R.id.contact_expertpersonal: {

			// Without a token, opens the login screen and passes a main-screen intent (single top,
			// clear top) under redirectIntentKey; with a token, the feature only shows a toast.
			if (Constants.YR_TOKEN == null || Constants.YR_TOKEN.equals("")) {
				Intent intentlogin = new Intent(
						PersonalDynamicActivity.this,
						com.pellavio.activity.LoginActivity.class);
				Intent redirectIntent = new Intent(
						PersonalDynamicActivity.this,
						com.pellavio.activity.MainActivity.class);
				redirectIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentlogin.putExtra("redirectIntentKey", redirectIntent);
				startActivity(intentlogin);
			} else {
				Toast.makeText(getApplicationContext(), "此功能暂未开放,敬请期待", 0)
						.show();
			}

		}
			break;
		case R.id.personalsetting: {
			Constants.Infoitemcheckback = true;
			finish();
		}
			break;
		case R.id.leaveamessageButton: {
			Intent intent = new Intent(this, FabuActivity.class);
			intent.putExtra("contitle", "问专家");
			intent.putExtra("context", "请阐述你的问题");
			intent.putExtra("datatag", "13");
			// The profile's user id is sent along, so the question is addressed to the user shown
			// here.
			intent.putExtra("expertuid", m_userid);
			startActivity(intent);
		}
			break;

		default:
			break;

		}

	}

	private void getUserProfileByNet() {
		// Marks the request as the header request; the service hands this code back to the
		// callback.
		resultCode_personaldynamic = resultCode_header;
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "User.profile");
		mRequestParameters.put("userid", m_userid);
		mPersonalDynamicService.getListHeader(this, mRequestParameters,
				mPersonalDynamicServiceCallBack, resultCode_personaldynamic);
	}

	private void getUserDynamicByNet() {
		resultCode_personaldynamic = resultCode_dynamic;
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "User.dynamic");
		mRequestParameters.put("userid", m_userid);
		// offsetid is sent as a decimal string, for example "0" on the first page.
		mRequestParameters.put("offsetid", offsetid + "");
		mPersonalDynamicService.getDynamicList(m_userid,
				PersonalDynamicActivity.this, mRequestParameters,
				mPersonalDynamicServiceCallBack, resultCode_personaldynamic);
	}

	// 服务器请求回调
	class PersonalDynamicServiceCallBack implements UtanServiceListen {

		@Override
		public void callBack(int resultcode, Object data) {
			Log.i(TAG, "resultcode is:" + resultcode);
			switch (resultcode) {

			case resultCode_header: {

				UserProfile mUserProfile = ((UserProfile) data);
				// With no user in the profile, the spinner is hidden and the feed is never
				// requested.
				if (mUserProfile.mUser == null) {
					Toast.makeText(PersonalDynamicActivity.this, "服务器数据为空，请稍后再试!",
							Toast.LENGTH_SHORT).show();
					dismiss();
					break;
				}
				// 请求列表数据
				getUserDynamicByNet();

				// An attest value of 5 selects the expert header, shows the leave-a-message bar
				// and hides settings; any other value gets the plain header.
				if (mUserProfile.mUser.attest == 5) {

					mPersonalDynamicListView.setHeaderExpertsData(
							mUserProfile, PersonalDynamicActivity.this);
					// 如果是专家，则显示专家留言，和专家详情版面
					leaveamessageRelative.setVisibility(View.VISIBLE);
					info_expertpersonal.setText("专家诊所");
					m_btsetting.setVisibility(View.GONE);
				} else {
					mPersonalDynamicListView.setHeaderData(mUserProfile,
							PersonalDynamicActivity.this);
					info_expertpersonal.setText("个人中心");
				}

				break;
			}

			case resultCode_dynamic: {
				// 加载列表成功
				List<UserDynamic> listUserDynamic = (List<UserDynamic>) data;
				// Hides the initial spinner and the list footer on every page, then ends the
				// list's load-more state only if a load-more is pending.
				dismiss();
				mPersonalDynamicListView.setListData(listUserDynamic);
				mPersonalDynamicListView.setFooterGone();
				if (isLoadMore) {
					mPersonalDynamicListView.onLoadComplete();
					isLoadMore = false;
				}
				break;
			}

			case resultCode_null: {
				// 没有加载到数据，说明数据加载完了
				Toast.makeText(PersonalDynamicActivity.this, "个人动态已加载完", 0)
						.show();
				// Hides the spinner and footer here too, so the list does not stay in a loading
				// state when the feed runs out.
				dismiss();
				mPersonalDynamicListView.setFooterGone();
				break;
			}

			}
		}
	}

	/**
	 * Required by OnScrollListener; the clock position comes from onScollPositionChanged instead.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 根据分钟和小时计算分针和时针的旋转角度。
	 * 
	 * @return {分针角度, 时针角度}
	 */
	private float[] computMinAndHour(int currentMinute, int currentHour) {
		// Gives 6 degrees per minute and 30 per hour; the hour angle ignores minutes. Example:
		// 3:30 gives {180, 90}. Hour 15 gives 450, which RotateAnimation draws as 90 after an
		// extra full turn.
		float minuteRadian = 6 * currentMinute;
		float hourRadian = 30 * currentHour;
		float[] rtn = new float[] { minuteRadian, hourRadian };
		return rtn;
	}

	/**
	 * 生成从上次位置转到指定时间的分针和时针动画
	 * 
	 * @param min
	 *            分钟
	 * @param hour
	 *            小时
	 */
	private RotateAnimation[] computeAni(int min, int hour) {
		// Builds both hand animations from the previous angles to the new ones, pivoting on each
		// view's centre over 800 ms, and stores the new angles in lastTime. Fill before and after
		// keep a hand at its end angle between calls. Example: lastTime {0, 0} and 3:30 rotate the
		// minute hand 0 to 180 and the hour hand 0 to 90.
		RotateAnimation[] rtnAni = new RotateAnimation[2];
		float[] timef = computMinAndHour(min, hour);
		RotateAnimation ra = new RotateAnimation(lastTime[0], timef[0],
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setFillAfter(true);
		ra.setFillBefore(true);
		ra.setDuration(800);
		rtnAni[0] = ra;
		lastTime[0] = timef[0];

		RotateAnimation ra2 = new RotateAnimation(lastTime[1], timef[1],
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra2.setFillAfter(true);
		ra2.setFillBefore(true);
		ra2.setDuration(800);
		rtnAni[1] = ra2;
		lastTime[1] = timef[1];

		return rtnAni;
	}

	@Override
	public void onScollPositionChanged(View scrollBarPanel, int top) {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) clockLayout
				.getLayoutParams();
		// Keeps the clock's top margin at no less than 70; top 30 gives 70, top 120 gives 120.
		layoutParams.setMargins(0, top < 70 ? 70 : top, 0, 0);
		clockLayout.setLayoutParams(layoutParams);

	}

	@Override
	public void onPositionChanged(PersonalDynamicListView listView,
			int position, View scrollBarPanel) {
		// The three text views split the display: a single time for today's entries, or a separate
		// date and time for older ones.
		TextView datestr = (TextView) this.findViewById(R.id.clock_digital_date);
		TextView timestr = (TextView) this.findViewById(R.id.clock_digital_time);
		TextView timestr2 = (TextView) this.findViewById(R.id.clock_digital_time2);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		// getYear() counts from 1900 and the month is shifted by one. The entry's date below is
		// built the same way, so only equality of the two strings matters.
		String nowdate = now.getYear() + "-" + (now.getMonth() + 1)
				+ "-" + (now.getDate());
		// Position 0 shows the current time.
		if (position == 0) {
			int nowhour = now.getHours();
			int nowminute = now.getMinutes();
			String nowtime = nowhour + ":" + nowminute;
			datestr.setVisibility(View.GONE);
			timestr.setVisibility(View.GONE);
			timestr2.setText(nowtime);
			timestr2.setVisibility(View.VISIBLE);
			RotateAnimation[] tmp = computeAni(nowminute, nowhour);
			ImageView minView = (ImageView) this.findViewById(R.id.clock_face_minute);
			minView.startAnimation(tmp[0]);
			ImageView hourView = (ImageView) this.findViewById(R.id.clock_face_hour);
			hourView.setImageResource(R.drawable.clock_hour_rotatable);
			hourView.startAnimation(tmp[1]);
		} else {
			UserDynamic mUserDynamic;
			try {
				// A position past the loaded count falls back to the last item. Example: count 10
				// and position 12 read item 9.
				int count = mPersonalDynamicListView.getCurrentListMax();
				if (count < position) {
					mUserDynamic = mPersonalDynamicListView
							.getItemData(count - 1);
				} else {
					mUserDynamic = mPersonalDynamicListView
							.getItemData(position);
				}
				// The pattern uses HH, a 24 hour field, so hours come out in the range 0 to 23
				// after parsing.
				Date date = sdf.parse(mUserDynamic.create_time);
				String thedate2 = date.getYear() + "-"
						+ (date.getMonth() + 1) + "-" + (date.getDate());
				String thedate = date.getMonth() + 1 + "月" + date.getDate() + "日";
				// Minutes are not zero-padded, so 9:05 displays as "9:5".
				String thetime = date.getHours() + ":" + date.getMinutes();
				int thehour = date.getHours();
				int theminute = date.getMinutes();
				// Entries from today show only the time; older entries show date and time, for
				// example "3月7日" with "14:20".
				if (thedate2.equals(nowdate)) {
					datestr.setVisibility(View.GONE);
					timestr.setVisibility(View.GONE);
					timestr2.setVisibility(View.VISIBLE);
					timestr2.setText(thetime);
				} else {
					datestr.setVisibility(View.VISIBLE);
					timestr.setVisibility(View.VISIBLE);
					timestr2.setVisibility(View.GONE);
					timestr.setText(thetime);
					datestr.setText(thedate);
				}

				RotateAnimation[] tmp = computeAni(theminute, thehour);
				ImageView minView = (ImageView) this.findViewById(R.id.clock_face_minute);
				minView.startAnimation(tmp[0]);
				ImageView hourView = (ImageView) this.findViewById(R.id.clock_face_hour);
				hourView.setImageResource(R.drawable.clock_hour_rotatable);
				hourView.startAnimation(tmp[1]);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The clock is visible only while the list is being dragged or flung and hides once
		// scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE) {
			clockLayout.setVisibility(View.GONE);
		} else {
			clockLayout.setVisibility(View.VISIBLE);
		}
	}
}
