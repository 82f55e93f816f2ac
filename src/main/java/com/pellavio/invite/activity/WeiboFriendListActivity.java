/*
 * Shows a Weibo follower list or posts an invite, depending on the "type" intent extra: "qq",
 * "sina" or "sinaShare". onCreate builds the image options, loading view and FriendListView. Then
 * initView reads the type, sets the title and calls getData to start the matching path, and
 * initAction points the reload callback at the same paths. Follower pages load through
 * ShareAction, and the shared page counter advances only after a non-empty page is drawn. Invites
 * first fetch an invite URL in the background and then post text built from
 * Constants.invitFriendUrls; the Sina path also downloads a share image through ImageLoader and
 * posts it with the stored SsoHandler.
 */
package com.pellavio.invite.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.base.LoadingView;
import com.pellavio.invite.activity.entity.Friends;
import com.pellavio.invite.activity.view.FriendListView;
import com.pellavio.share.ShareAction;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.weibo.beans.OAuth;

public class WeiboFriendListActivity extends Activity{
	private static String TAG = "WeiboFriendListActivity";
	private LoadingView loading;
	private FriendListView mFriendListView;
	/**
	 * This is a 1-based page number shared by both follower fetchers; page 1 drives the
	 * full-screen loading view, and later pages only affect the list footer. It advances only when
	 * a page with followers is drawn, so an empty page is requested again with the same number.
	 */
	private int page = 1;
	private ShareAction mShareAction;
	private ProgressDialog mProgressDialog;
	private String type;
	/**
	 * Built in inviteSinaWeiBoFriends just before the share, so onActivityResult can route the SSO
	 * result back to it.
	 */
	private SsoHandler mSsoHandler;

	/**
	 * Shows a stub image while loading and for empty URIs, and caches on disc. The disc cache
	 * matters because shareToFriendWithSinaWeibo reads the cached file path of the share image.
	 */
	public DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_friend_list);
		
		this.options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.stub_image)
		.showImageForEmptyUri(R.drawable.stub_image)
		.cacheInMemory().cacheOnDisc().build();
		loading=(LoadingView) findViewById(R.id.loading);
		mShareAction=new ShareAction();
		
		// Created before initView, because initView calls getData and the fetch callbacks draw
		// into this list.
		mFriendListView=new FriendListView(this);
		
		initView();
		initAction();
	}
	
	private void initView(){
		Button mback=(Button)findViewById(R.id.bt_back);
		mback.setOnClickListener(new BackListener());
		// The type must be read before getData runs; a null or unknown type matches no branch, so
		// nothing loads and the layout's title stays.
		type=getIntent().getStringExtra("type");
		if(type!=null&&type.equals("qq")){
			((TextView)findViewById(R.id.title)).setText("腾讯微博粉丝");
		}
		else if(type!=null&&type.equals("sina")){
			((TextView)findViewById(R.id.title)).setText("新浪微博粉丝");
		}
		else if(type!=null&&type.equals("sinaShare")){
			((TextView)findViewById(R.id.title)).setText("新浪微博粉丝");
		}
		this.getData();
	}
	
	private void initAction(){
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
					// For the list types, reload repeats the fetch; for "sinaShare" it hides the
					// loading view and goes straight to the share, skipping the invite-URL fetch.
					if(type.equals("qq")){
						getQQWeiBoFriends();
					}
					else if(type.equals("sina")){
						getSinaWeiBoFriends();
					}
					else if(type.equals("sinaShare")){
						loading.setVisibility(View.GONE);
						loading.loadEnd();
						shareToFriendWithSinaWeibo("AAA");
					}
			}
		});
	}

	//返回
	private class BackListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	/**
	 * "qq" and "sina" fetch followers; "sinaShare" shares the invite on Sina Weibo at once.
	 */
	public void getData(){
		if(type!=null&&type.equals("qq")){
			getQQWeiBoFriends();
		}
		else if(type!=null&&type.equals("sina")){
			getSinaWeiBoFriends();
		}
		else if(type!=null&&type.equals("sinaShare")){
			// Called with an empty name, so the posted text starts with a space and then the link
			// parts.
			inviteSinaWeiBoFriends("");
		}
	}
	
	/**
	 * Handles only "qq" and "sina"; for "sinaShare" the invite was already sent from getData.
	 */
	public void invite(String name){
		if(type!=null&&type.equals("qq")){
			inviteQQWeiBoFriends(name);
		}
		else if(type!=null&&type.equals("sina")){		
			inviteSinaWeiBoFriends(name);
		}
	}
	
	private void getQQWeiBoFriends() {
		if(page==1){
			loading.loadStart();
		}
		new AsyncTask<Object, Object, Friends>() {
			private OAuth qqOAuth;
			@Override
			protected Friends doInBackground(Object... params) {
				// Runs on the background thread; a null OAuth makes the task return null, which on
				// page 1 shows the load-failure view.
				qqOAuth=mShareAction.getQWeiBoOAuth(WeiboFriendListActivity.this);
				if(qqOAuth!=null){
					return mShareAction.getQQWeiBoFriends(qqOAuth, page);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Friends result) {
				super.onPostExecute(result);
				// Runs before the result check, so the list's loading footer stops on both success
				// and failure.
				mFriendListView.loadComplete();
				if (result != null) {
					if(page==1){
						loading.loadEnd();
					}
					// When hasNext is false, the list is told no more pages exist. For example,
					// page 1 with 20 followers and hasNext true draws those 20 and sets page to 2
					// for the next request.
					if(!result.hasNext){
						mFriendListView.loadCompleteAll();
					}
					if(result.listFriends.size()>0){
						mFriendListView.drawListView(result.listFriends,page==0?true:false);

						page++;
					}
				}
				else{
					if(page==1){
						loading.loadFail();
					}
				}
			}
		}.execute();
	}
	
	public void getSinaWeiBoFriends(){
		// Without a Sina token this returns at once: no loading view, no request and no callback.
		Oauth2AccessToken sinaOAuth = ShareAction.getSinaWeiBoOAuth(this);
		if (sinaOAuth != null) {
			// Created on the calling thread, so the zero-delay post below runs the view updates on
			// that thread rather than in the request listener.
			final Handler mHandler=new Handler();
			if(page==1){
				loading.loadStart();
			}
			mShareAction.getSinaWeiBoFriends(WeiboFriendListActivity.this, sinaOAuth, page, new RequestListener() {
				@Override
				public void onWeiboException(WeiboException e) {
					if(page==1){
						loading.loadFail();
					}
					mFriendListView.loadComplete();
				}
				
				@Override
				public void onComplete(String response) {
					mFriendListView.loadComplete();
					if (response != null) {
						
						// Parsed inside the listener before posting; a null parse result shows the
						// load-failure view if this was page 1.
						final Friends mFriends=mShareAction.getSinaWeiBoFriendsToList(response);
						
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(mFriends!=null){
									if(page==1){
										loading.loadEnd();
									}
									if(!mFriends.hasNext){
										mFriendListView.loadCompleteAll();
									}
									if(mFriends.listFriends.size()>0){
										mFriendListView.drawListView(mFriends.listFriends,page==0?true:false);
										page++;

									}
								}
								else{
									if(page==1){
										loading.loadFail();
									}
								}
							}
						}, 0);
					}
				}
			});
		}
	}
	
	private void inviteQQWeiBoFriends(final String name){
		new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shown in onPreExecute, so it appears on the UI thread before the URL fetch
				// starts.
				mProgressDialog=new ProgressDialog(WeiboFriendListActivity.this);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setMessage("请稍候...");
				mProgressDialog.show();
			}
			@Override
			protected String doInBackground(Object... params) {
				// The returned URL is only tested for null; the posted text is built from
				// Constants.invitFriendUrls instead.
				String invitUrl=mShareAction.getInviteUrlByUtan(WeiboFriendListActivity.this);
				return invitUrl;
			}
			
			@Override
			protected void onPostExecute(String result) {
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				if (result != null) {
					// The text is the name, a space, entries 0 and 2 of invitFriendUrls and a
					// suffix; entry 1 is passed separately. After posting, the user sees a success
					// toast and the screen closes.
					mShareAction.shareQQWeibo(WeiboFriendListActivity.this,name+" "+Constants.invitFriendUrls[0]+Constants.invitFriendUrls[2]+"(分享自@示例账号)",Constants.invitFriendUrls[1]);
					Toast.makeText(WeiboFriendListActivity.this, "邀请成功",Toast.LENGTH_SHORT).show();
					onBackPressed();
				}
				else{
					Toast.makeText(WeiboFriendListActivity.this, "邀请失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	
	private void inviteSinaWeiBoFriends(final String name){
		// Without a Sina token, no dialog is shown and no request is made.
		Oauth2AccessToken sinaOAuth = ShareAction.getSinaWeiBoOAuth(this);
		if (sinaOAuth != null) {
			mProgressDialog=new ProgressDialog(WeiboFriendListActivity.this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候...");
			mProgressDialog.show();
			
			new AsyncTask<Object, Object, String>() {
				@Override
				protected String doInBackground(Object... params) {
					return mShareAction.getInviteUrlByUtan(WeiboFriendListActivity.this);
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if(mProgressDialog!=null&&mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					if (result != null) {
						mSsoHandler=new SsoHandler(WeiboFriendListActivity.this, 
								new AuthInfo(WeiboFriendListActivity.this,"YOUR_SINA_APP_KEY","http://app.example/oauth/weibo/successcallback/", ""));
						shareToFriendWithSinaWeibo(name);
					}
					else{
						if(mProgressDialog!=null&&mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						Toast.makeText(WeiboFriendListActivity.this, "邀请失败，请重试",Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	protected void shareToFriendWithSinaWeibo(final String name){
		final ImageLoader instance = ImageLoader.getInstance();
		// Entry 1 of invitFriendUrls is loaded as the share image. The activity finishes after a
		// load failure and also after posting, so each share attempt ends this screen.
		instance.loadImage(Constants.invitFriendUrls[1], options,
				new ImageLoadingListener() {
			
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Log.i(TAG, "onLoadingStarted");
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Log.i(TAG, "onLoadingFailed:"+failReason.toString());
						Toast.makeText(WeiboFriendListActivity.this, "分享新浪微博失败!", Toast.LENGTH_SHORT).show();
						finish();
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						Log.i(TAG, "onLoadingComplete:" + bitmap.getDensity());
						// Depends on cacheOnDisc in the options, because the picture is handed to
						// the share call as the image's disc-cache file path.
						String picFile = instance.getDiscCache().get(Constants.invitFriendUrls[1]).getPath();
						String title = "title";
						String content=name+" "+Constants.invitFriendUrls[0]+Constants.invitFriendUrls[2]+" (分享自@示例账号)";
						 ShareAction.shareSinaWeibo(WeiboFriendListActivity.this,mSsoHandler,ShareAction.getShareParams(title, content,picFile,null));
						finish();
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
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
