/*
 * Shows the invite-friends screen with a back button, a fixed title and three share rows. Tapping
 * the Sina Weibo row checks for a stored "sina_token" preference. If one is found, it opens
 * WeiboFriendListActivity in "sinaShare" mode. Otherwise it builds an SsoHandler and starts a Sina
 * login whose listener receives a MainActivity intent. onActivityResult forwards successful
 * results to that handler so the SSO flow can finish. The remaining row hands a string resource to
 * ShareAction.otherInvite.
 */
package com.pellavio.invite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.pellavio.activity.MainActivity;
import com.pellavio.base.LoginAction;
import com.pellavio.base.SinaWeiboAuthListener;
import com.pellavio.share.ShareAction;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class PrizeInvitedActivity extends BaseActivity {
	private TextView title;
	private Button settinga;
	private LinearLayout weixinlinear,xinlanglinear;
	/**
	 * Assigned only on the no-token branch of the Sina click, so it stays null until a login has
	 * been started here.
	 */
	private SsoHandler mSsoHandler;
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_prize_invited);	
		findViewById(R.id.rilizygobanck).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rilizyqueding).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("邀请好友");
		findViewById(R.id.weixinlinear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		
		findViewById(R.id.xinlanglinear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				LoginAction mLoginAction = new LoginAction();

				// Only the presence of a stored token is tested here; nothing in this method
				// checks whether it has expired.
				if(mLoginAction.getTokenByPreferences(PrizeInvitedActivity.this,"sina_token") != null){
					startActivity(new Intent( PrizeInvitedActivity.this, WeiboFriendListActivity.class).putExtra("type", "sinaShare"));


				}else{	
					mSsoHandler = new SsoHandler(
						PrizeInvitedActivity.this, new AuthInfo( PrizeInvitedActivity.this, 
						"YOUR_SINA_APP_KEY", "http://app.example/oauth/weibo/successcallback/", ""));
				// This MainActivity intent is passed to the auth listener along with this activity
				// and an empty string.
				Intent mIntent = new Intent( PrizeInvitedActivity.this, MainActivity.class);
				new LoginAction().sinaLogin( PrizeInvitedActivity.this, mSsoHandler
						, new SinaWeiboAuthListener( PrizeInvitedActivity.this,"",mIntent));
				}
			
			}
		});
		
		findViewById(R.id.qitalinear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ShareAction().otherInvite( PrizeInvitedActivity.this, getString(R.string.share_utan_content),"邀请好友");
			}
		});
		
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (mSsoHandler != null && resultCode == RESULT_OK) {  
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
