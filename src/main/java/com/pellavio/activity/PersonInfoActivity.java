/*
 * Lets the user edit nickname, birthday and baby state, and change the avatar. onCreate fills the
 * fields from the Constants statics. saveInfo sends the user info and then the baby info in one
 * background task, and only when both succeed copies the new values into Constants and stores them
 * through saveLocal. Picking a picture uploads it at once, separately from the save button.
 */
package com.pellavio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.image.ImageUtils;
import com.pellavio.json.CalendarJson;
import com.pellavio.rili.Gongong;

/**
 * [编辑资料界面] 头像、昵称、生日和宝宝状态，经 CalendarJson 保存到服务器。
 */
public class PersonInfoActivity extends BaseActivity {
	private static final int PICK_PIC = 1;
	/**
	 * Radio buttons for baby states 1, 2 and 3, in that order; a button's index plus one is the
	 * status value that is sent and stored.
	 */
	private static final int[] STATUS_IDS = { R.id.info_status_1, R.id.info_status_2, R.id.info_status_3 };
	private CalendarJson mCalendarJson = new CalendarJson();
	private ImageView mUserPic;
	private EditText mRealname;
	private EditText mBirthday;
	private RadioGroup mBabyStatus;
	private EditText mBabyTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);
		((TextView) findViewById(R.id.title)).setText("编辑资料");
		findViewById(R.id.rilizygobanck).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button save = (Button) findViewById(R.id.rilizyqueding);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveInfo();
			}
		});
		mUserPic = (ImageView) findViewById(R.id.user_pic);
		mRealname = (EditText) findViewById(R.id.info_realname);
		mBirthday = (EditText) findViewById(R.id.info_birthday);
		mBabyStatus = (RadioGroup) findViewById(R.id.info_baby_status);
		mBabyTime = (EditText) findViewById(R.id.info_baby_time);

		getImageLoader().displayImage(Constants.Avatar, mUserPic, options);
		mRealname.setText(Constants.Username);
		mBirthday.setText(Constants.mBirthday);
		// A missing status counts as 0, which checks no button. For example, status "2" checks
		// info_status_2 and fills the time field with the pregnancy date, while "3" shows the
		// baby's birthday.
		int status = Integer.parseInt(Constants.mbabySettingStatus == null ? "0" : Constants.mbabySettingStatus);
		if (status >= 1 && status <= 3) {
			mBabyStatus.check(STATUS_IDS[status - 1]);
		}
		mBabyTime.setText(status == 2 ? Constants.mbabySettingPregnancy : status == 3 ? Constants.mbabySettingBirthday : "");
		mUserPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setType("image/*");
				startActivityForResult(pick, PICK_PIC);
			}
		});
	}

	/**
	 * Returns the checked button's status, so the second button gives "2"; with none checked it
	 * keeps the stored status, or "0" if none is stored.
	 */
	private String checkedStatus() {
		for (int i = 0; i < STATUS_IDS.length; i++) {
			if (mBabyStatus.getCheckedRadioButtonId() == STATUS_IDS[i]) {
				return String.valueOf(i + 1);
			}
		}
		return Constants.mbabySettingStatus == null ? "0" : Constants.mbabySettingStatus;
	}

	private void saveInfo() {
		final String realname = mRealname.getText().toString().trim();
		final String birthday = mBirthday.getText().toString().trim();
		final String status = checkedStatus();
		final String time = mBabyTime.getText().toString().trim();
		// Only the nickname is required; birthday and time may be sent empty.
		if (realname.length() < 1) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Object, Object, String[]>() {
			@Override
			protected String[] doInBackground(Object... params) {
				String[] result = mCalendarJson.editUserInfo(PersonInfoActivity.this, realname, birthday);
				// A first entry of "0" means success. The baby info is sent only after the user
				// info went through, and its result then replaces the first one.
				if (result != null && result[0].equals("0")) {
					result = mCalendarJson.editBabyInfo(PersonInfoActivity.this, status, time);
				}
				return result;
			}

			@Override
			protected void onPostExecute(String[] result) {
				// null is shown as a network error; any other failing code shows the server's
				// message from the second entry.
				if (result == null) {
					Toast.makeText(PersonInfoActivity.this, getString(R.string.errcode_net), Toast.LENGTH_SHORT).show();
				} else if (result[0].equals("0")) {
					Constants.Username = realname;
					Constants.mBirthday = birthday;
					Constants.mbabySettingStatus = status;
					// The time field is stored as the pregnancy date for status 2 and as the
					// birthday for 3; for other states it is not kept.
					if (status.equals("2")) {
						Constants.mbabySettingPregnancy = time;
					} else if (status.equals("3")) {
						Constants.mbabySettingBirthday = time;
					}
					// mUser may be null while nobody is logged in, so it is updated only when
					// present.
					if (Constants.mUser != null) {
						Constants.mUser.realname = realname;
					}
					saveLocal();
					Toast.makeText(PersonInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(PersonInfoActivity.this, result[1], Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/** 本地保存的登录信息跟着更新，下次启动仍是新资料。 */
	private void saveLocal() {
		// Saves whatever the statics hold at call time, so it must run after they are updated.
		Gongong.saveUserinfo(Constants.pellavio_invitFriendUrl_android, Constants.Avatar, Constants.Userid,
				Constants.Username, Constants.Vip, Constants.Maishou, Constants.IsNewer, Constants.Attest,
				Constants.YR_TOKEN, Constants.mBirthday, Constants.Cookie, Constants.mbabySettingStatus,
				Constants.mbabySettingBirthday, Constants.mbabySettingPregnancy);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled pick and a result with no data.
		if (requestCode != PICK_PIC || resultCode != RESULT_OK || data == null) {
			return;
		}
		// The gallery uri becomes a file path here on the main thread, because the upload takes a
		// path.
		final String path = ImageUtils.getAbsoluteImagePath(this, data.getData());
		new AsyncTask<Object, Object, String[]>() {
			@Override
			protected String[] doInBackground(Object... params) {
				return mCalendarJson.updateUserPic(PersonInfoActivity.this, path);
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (result != null && result[0].equals("0")) {
					// The third entry of a successful reply is the new avatar's url; it is stored
					// and shown at once.
					Constants.Avatar = result[2];
					if (Constants.mUser != null) {
						Constants.mUser.avatar4 = result[2];
					}
					saveLocal();
					getImageLoader().displayImage(Constants.Avatar, mUserPic, options);
				} else {
					Toast.makeText(PersonInfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
