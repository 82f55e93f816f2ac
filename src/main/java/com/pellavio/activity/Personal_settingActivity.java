/*
 * Shows the signed-in user's profile header and a column of setting entries, each wired in
 * onCreate to open another screen, start an update check or log out. Entries that need a session
 * test the static Constants.YR_TOKEN and, when it is null or empty, open LoginActivity carrying a
 * MainActivity intent under "redirectIntentKey". At creation a thread runs checkSetting2, whose
 * AsyncTask result is packed into a Message for mHandler2, which sets the message-count badge or
 * shows a toast on the UI thread. Logout goes through a confirm dialog, a background task that
 * clears the session, and then gotoPellavio.
 */
package com.pellavio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.invite.activity.PrizeInvitedActivity;
import com.pellavio.base.StringUtils;
import com.pellavio.json.CalendarJson;
import com.pellavio.rili.Gongong;
import com.pellavio.service.CommonService;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.Utility;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.expert.imageview.RoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [个人中心界面]
 */
public class Personal_settingActivity extends BaseActivity {
	/**
	 * Used only by the logout task, which calls saveDateServers on it.
	 */
	private CalendarJson mCalendarJson = new CalendarJson();

	private RelativeLayout mUserInfo;
	private RoundedImageView mUserInfoPic;
	private TextView mUserInfoText;
	private ImageView mUserInfoAttestIcon;
	private ImageView mUserInfoVipIcon;
	private ImageView mUserInforXsIcon;
	private ImageView mUserInfoMsIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this activity in a static field; RecommendActivity later passes
		// Constants.myActivity to downloadUpdateFile, so another screen may use it after this one.
		Constants.myActivity = this;
		setContentView(R.layout.personal_settingactivity);
		TextView mtextView = (TextView) findViewById(R.id.setting_out_login_text);
		mtextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionExit();

			}
		});
		myMessagenumbt = (Button) findViewById(R.id.setting_Message_Number);
		// Starts hidden; only mHandler2 shows it, and only for a count above zero.
		myMessagenumbt.setVisibility(View.GONE);
		initUserInfo();
		findViewById(R.id.setting_my_message).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A null token and an empty token both count as signed out; the same test
						// guards the edit-data and prize-invited entries.
						if (Constants.YR_TOKEN == null
								|| Constants.YR_TOKEN.equals("")) {
							Intent intentlogin = new Intent(
									Personal_settingActivity.this,
									LoginActivity.class);
							Intent redirectIntent = new Intent(
									Personal_settingActivity.this,
									MainActivity.class);
							// CLEAR_TOP with SINGLE_TOP makes the later return reuse an existing
							// MainActivity in the task and drop the screens above it, instead of
							// stacking a new one.
							redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							// The follow-up intent travels inside the login intent under this key;
							// nothing else in this screen starts it.
							intentlogin.putExtra("redirectIntentKey",
									redirectIntent);
							startActivity(intentlogin);
						} else {
							Intent message = new Intent();
							message.setClass(Personal_settingActivity.this,
									MessageActivity.class);
							startActivity(message);
						}

					}
				});

		findViewById(R.id.setting_user_info_goto_center).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike the other entries, this one is gated on
						// PsPushUserData.getStatus() being 2 rather than on the token, so it
						// follows push-user state.
						if (PsPushUserData.getStatus() == 2) {
							Utility.redirectPersonTimeLine(
									PsPushUserData.getUserId(),
									Personal_settingActivity.this);
						} else {
							Intent intentlogin = new Intent(
									Personal_settingActivity.this,
									LoginActivity.class);
							Intent redirectIntent = new Intent(
									Personal_settingActivity.this,
									MainActivity.class);
							redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intentlogin.putExtra("redirectIntentKey",
									redirectIntent);
							startActivity(intentlogin);
						}
					}
				});
		findViewById(R.id.setting_my_edit_data_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Constants.YR_TOKEN == null
								|| Constants.YR_TOKEN.equals("")) {
							Intent intentlogin = new Intent(
									Personal_settingActivity.this,
									LoginActivity.class);
							Intent redirectIntent = new Intent(
									Personal_settingActivity.this,
									MainActivity.class);
							redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intentlogin.putExtra("redirectIntentKey",
									redirectIntent);
							startActivity(intentlogin);
						} else {
							Intent mIntent = new Intent(
									Personal_settingActivity.this,
									PersonInfoActivity.class);
							startActivity(mIntent);
						}

					}
				});
		findViewById(R.id.setting_my_prize_invited_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Constants.YR_TOKEN == null
								|| Constants.YR_TOKEN.equals("")) {
							Intent intentlogin = new Intent(
									Personal_settingActivity.this,
									LoginActivity.class);
							Intent redirectIntent = new Intent(
									Personal_settingActivity.this,
									MainActivity.class);
							redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intentlogin.putExtra("redirectIntentKey",
									redirectIntent);
							startActivity(intentlogin);
						} else {
							startActivity(new Intent(Personal_settingActivity.this,
									PrizeInvitedActivity.class));
						}
					}

				});
		findViewById(R.id.setting_gengxin_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The check runs through the shared CommonService instance; this screen
						// neither waits for it nor reads its outcome.
						CommonService.getInstanec().checkUpdateAndSign();
					}
				});
		findViewById(R.id.setting_yijian_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toYijian = new Intent();
						toYijian.setClass(Personal_settingActivity.this,
								MyBrowseActivity.class);
						// MyBrowseActivity receives the page to load through the "httpUrl" extra;
						// the next three entries differ only in that value.
						toYijian.putExtra("httpUrl",
								"http://www.site.example/info/feedback");
						startActivity(toYijian);

					}
				});
		findViewById(R.id.setting_gongyue_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toGongyue = new Intent();
						toGongyue.setClass(Personal_settingActivity.this,
								MyBrowseActivity.class);
						toGongyue.putExtra("httpUrl",
								"http://www.site.example/info/helper/s/ytbbgy");
						startActivity(toGongyue);

					}
				});
		findViewById(R.id.setting_about_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toGongyue = new Intent();
						toGongyue.setClass(Personal_settingActivity.this,
								MyBrowseActivity.class);
						toGongyue
								.putExtra("httpUrl",
										"http://m.portal.example/html/about");
						startActivity(toGongyue);

					}
				});
		findViewById(R.id.setting_hezuo_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toGongyue = new Intent();
						toGongyue.setClass(Personal_settingActivity.this,
								MyBrowseActivity.class);
						toGongyue.putExtra("httpUrl",
								"http://www.site.example/info/invite");
						startActivity(toGongyue);

					}
				});

		// The thread exists only to call checkSetting2; the network work itself runs in the
		// AsyncTask's doInBackground.
		Thread th4 = new checkSetttingThread2();
		th4.start();
	}

	/**
	 * Binds the header views and fills them from static Constants fields. With a non-empty token
	 * it reads Constants.mUser directly, so mUser must be set whenever the token is. With no token
	 * the whole header is hidden, and the icons are left as the layout defines them.
	 */
	private void initUserInfo() {
		mUserInfo = (RelativeLayout) findViewById(R.id.setting_user_info);

		mUserInfoPic = (RoundedImageView) findViewById(R.id.setting_user_info_pic);
		mUserInfoText = (TextView) findViewById(R.id.setting_user_info_text);
		mUserInfoAttestIcon = (ImageView) findViewById(R.id.setting_user_info_attset_icon);
		mUserInfoVipIcon = (ImageView) findViewById(R.id.setting_user_info_vip_icon);
		mUserInforXsIcon = (ImageView) findViewById(R.id.setting_user_info_xs_icon);
		mUserInfoMsIcon = (ImageView) findViewById(R.id.setting_user_info_mst_icon);
		if (Constants.YR_TOKEN != null && !Constants.YR_TOKEN.equals("")) {
			getImageLoader().displayImage(Constants.Avatar, mUserInfoPic,
					options);
			mUserInfoText.setText(Constants.Username);
			// The VIP icon shows for any non-empty vip value other than "novip"; a null, empty or
			// "novip" value hides it.
			if (!StringUtils.isEmpty(Constants.mUser.vip)
					&& !Constants.mUser.vip.equals("novip")) {
				mUserInfoVipIcon.setImageResource(R.drawable.vip_icon);
				mUserInfoVipIcon.setVisibility(View.VISIBLE);
			} else {
				mUserInfoVipIcon.setVisibility(View.GONE);
			}
			if (Constants.mUser.maishou == 1) {
				mUserInfoMsIcon.setVisibility(View.VISIBLE);
			} else {
				mUserInfoMsIcon.setVisibility(View.GONE);
			}
			if (Constants.mUser.isNewer) {
				mUserInforXsIcon.setVisibility(View.VISIBLE);
			} else {
				mUserInforXsIcon.setVisibility(View.GONE);
			}
			// Made visible first, then hidden again unless attest is 3, 5 or 6, each of which has
			// its own drawable; for example, attest 4 ends up GONE.
			mUserInfoAttestIcon.setVisibility(View.VISIBLE);
			int attest = Constants.mUser.attest;
			if (attest == 3) {
				mUserInfoAttestIcon.setImageResource(R.drawable.dr_icon);
			} else if (attest == 5) {
				mUserInfoAttestIcon.setImageResource(R.drawable.zj_icon);
			} else if (attest == 6) {
				mUserInfoAttestIcon.setImageResource(R.drawable.jg_icon);
			} else {
				mUserInfoAttestIcon.setVisibility(View.GONE);
			}

		} else {
			mUserInfo.setVisibility(View.GONE);
		}

	}

	private Button myMessagenumbt;
	/**
	 * Both are replaced with fresh objects in onPostExecute before each send, because Android does
	 * not allow a Message that has already been sent to be queued again.
	 */
	private Message myMessge = new Message();
	private Bundle myBundle = new Bundle();

	class checkSetttingThread2 extends Thread {
		public void run() {
			checkSetting2();
		}

	}

	/**
	 * Fetches the ping result off the main thread and turns it into a Message: what 1 with the
	 * count in the bundle, or what 2 with optional error text in obj.
	 */
	public void checkSetting2() {
		new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPostExecute(String data) {
				myMessge = new Message();
				myBundle = new Bundle();
				// A null response leaves what at 0 and the bundle empty, so mHandler2 reaches its
				// default case and changes nothing.
				if (data != null) {
					JSONObject json;
					try {
						json = new JSONObject(data);

						// Only status "0" counts as success; optString yields an empty string when
						// message_cnt is absent, and the handler then treats that as no messages.
						if (json.getString("status").equals("0")) {
							JSONObject me = json.getJSONObject("data");
							String mMessagecnt = me
									.optString("message_cnt");
							myBundle.putString("messagecnt", mMessagecnt);
							myMessge.what = 1;
						} else {
							// Any other status sends the server's msg text for a toast; if msg
							// itself is missing, getString throws and the catch below sends what 2
							// without text.
							myMessge.obj = json.getString("msg");
							myMessge.what = 2;
						}

					} catch (JSONException e) {
						// obj stays null here, so case 2 of the handler shows no toast.
						myMessge.what = 2;
						e.printStackTrace();
					}
				}

				myMessge.setData(myBundle);
				mHandler2.sendMessage(myMessge);
			}

			@Override
			protected String doInBackground(Object... params) {
				return new CommonService().autoMaticPing(Personal_settingActivity.this);
			}

		}.execute();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Bundle mybundle = msg.getData();

				// Worked example: "3" shows the badge with "3"; "" or a non-number throws, is
				// caught, leaves the count at 0 and hides the badge.
				int mMessagecnt = 0;
				try {
					mMessagecnt = Integer.parseInt(mybundle.get("messagecnt")
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mMessagecnt > 0) {
					myMessagenumbt.setVisibility(View.VISIBLE);
					myMessagenumbt.setText(mMessagecnt + "");
				} else {
					myMessagenumbt.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (msg.obj != null) {
					Toast.makeText(Personal_settingActivity.this,
							msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Asks for confirmation first; only the positive button logs out, and the negative one just
	 * dismisses the dialog.
	 */
	private void actionExit() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要退出登录吗?")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The steps run in order off the main thread. saveDateServers
								// comes first, while the static session fields are still set, then
								// push logout, then deleting stored user info, with clearData
								// last.
								new AsyncTask<Object, Object, Object>() {

									@Override
									protected void onPostExecute(Object result) {
										// Runs whatever saveDateServers returned; the result is
										// not inspected.
										gotoPellavio();
									}

									@Override
									protected Object doInBackground(
											Object... params) {

										Object result = mCalendarJson
												.saveDateServers(Personal_settingActivity.this);
										PsPushUserData.Logout();
										Gongong.deleteUserinfo();
										clearData();
										return result;
									}
								}.execute();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Finishes the activity held by getLoft when there is one, brings MainActivity forward with
	 * CLEAR_TOP and SINGLE_TOP, then asks the application to close through closeActivity.
	 */
	private void gotoPellavio() {
		if (SylalinApplication.getInstance().getLoft() != null) {
			SylalinApplication.getInstance().getLoft().finish();
		}
		Intent intent = new Intent(SylalinApplication.getInstance()
				.getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		SylalinApplication.getInstance().closeActivity();
	}

	/**
	 * Resets the static session so that every later token check sees a signed-out user. Because
	 * mUser becomes null, initUserInfo must read it only behind the token check, as it does.
	 */
	private void clearData() {
		Constants.mUser = null;
		Constants.YR_TOKEN = "";
		Constants.Userid = "";
		Constants.Cookie = "";
	}
}
