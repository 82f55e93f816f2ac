/*
 * An activity group with two tabs: tapping a tab loads a child activity and embeds its window in a
 * content container. A publish button opens the posting screen when a token is set and the login
 * screen otherwise. onCreate wires the buttons, builds the handler and layout params, then calls
 * initTab, which clicks the first tab so content appears at once. The second tab drives a
 * repeating timer whose task posts message 1 to the handler, which shows a dot indicator;
 * onDestroy stops the timer and drops pending messages.
 */
package com.pellavio.bangbang.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.FabuActivity;
import com.pellavio.activity.LoginActivity;
import com.pellavio.activity.MainActivity;
import com.pellavio.activity.Personal_settingActivity;
import com.pellavio.activity.Tab1Activity;
import com.pellavio.base.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainListGroupActivity extends ActivityGroup {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TimerTask mTimerTask;
	private Handler mHandler;
	private Timer mTimer;
	private boolean isReadBb = false;  // 记录是否读取过一次 大帮主页面
	/**
	 * Shared by both embedded child windows so they fill the container; it must exist before
	 * initTab triggers the first tab click.
	 */
	private LinearLayout.LayoutParams mlayoutParams;
	private View releaseBtn;
	private ImageView dian_view;
	private Button settinga;
	private LinearLayout mTabBox;
	private LinearLayout mContent;
	private TabClick        mTabClick;
	private TextView        mTvTab1;
	private TextView        mTvTab2;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.mamabang_new);
	        releaseBtn = findViewById(R.id.fabu_bt);
	        dian_view = (ImageView) findViewById(R.id.today_tab_dian);
	        settinga = (Button) findViewById(R.id.rilizycebianlan);
	        settinga.setVisibility(View.VISIBLE);
			settinga.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When this activity is embedded in a parent group, the slide animation is
					// requested on the parent; otherwise it is requested on this activity.
					startActivity(new Intent(MainListGroupActivity.this, Personal_settingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					(getParent() != null ? getParent() : MainListGroupActivity.this).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			});
	       
			mlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			// Created on the main thread in onCreate, so messages posted from the timer's
			// background thread are handled on the UI thread, where dian_view may be touched.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						dian_view.setVisibility(View.VISIBLE);
						break;

					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
			
	        // Order matters: initTab synthesizes a tab click, which uses mlayoutParams and, for
	        // the second tab, mHandler, both set just above.
	        initAction();
	        initTab();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer first stops new messages; removing queued ones then keeps
		// handleMessage from running after destroy.
		stopTimer();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void initAction() {
		releaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainListGroupActivity.this, "fabu_a");
				// Only a non-null, non-empty token leads to the posting screen; null or "" goes to
				// login.
				if (Constants.YR_TOKEN != null
						&& !Constants.YR_TOKEN.equals("")) {
					Intent intent = new Intent(MainListGroupActivity.this, FabuActivity.class);
					intent.putExtra("contitle", "闲聊");
					intent.putExtra("context", "说出你的想法");
					intent.putExtra("datatag", "7");
					// All four extras, including the numeric-looking ones, are passed as Strings.
					intent.putExtra("bangbang_id", "35");
					startActivity(intent);
				} else {
					Intent intent_legou = new Intent(MainListGroupActivity.this,
							LoginActivity.class);
					// A MainActivity intent flagged SINGLE_TOP|CLEAR_TOP travels inside the login
					// intent under redirectIntentKey.
					Intent redirectIntent = new Intent(MainListGroupActivity.this,
							MainActivity.class);
					redirectIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent_legou.putExtra("redirectIntentKey", redirectIntent);
					startActivity(intent_legou);
				}
			}
		});
	}
	
    /**
     * tab_ids and tab_btns are parallel arrays; tab_btns is sized from tab_ids, so tab_ids must be
     * declared first.
     */
    private int[] tab_ids = new int[] {
            R.id.tab1, R.id.tab2};
    private RelativeLayout[] tab_btns = new RelativeLayout[tab_ids.length];
    private void initTab() {
        mTabBox = (LinearLayout) findViewById(R.id.plaza_tab_box);
        mContent = (LinearLayout) findViewById(R.id.mb_tab_content);

        mTabClick = new TabClick();
        int len = tab_ids.length;
        for (int i = 0; i < len; i++) {
            tab_btns[i] = (RelativeLayout) mTabBox.findViewById(tab_ids[i]);
            tab_btns[i].setOnClickListener(mTabClick) ;
        }
        mTvTab1 = (TextView) findViewById(R.id.tv_tab1);
        mTvTab2 = (TextView) findViewById(R.id.tv_tab2);
        // Loads the initial content through the same TabClick path; this relies on the box's first
        // child being a registered tab.
        mTabBox.getChildAt(0).performClick();
    }
	@Override
	public void onBackPressed() {
		// When hosted inside another group, back handling is delegated to the parent.
		if(getParent()!=null){
		getParent().onBackPressed();
		}else{
			super.onBackPressed();
		}
	}
	class TabClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent    todetail;

            int id = v.getId();
            if (id == R.id.tab1) {
                mTvTab1.setSelected(true);
                mTvTab2.setSelected(false);
                // Clearing first keeps only one child window in the container.
                mContent.removeAllViews();
               //提供一个意图
    			todetail =new Intent();
                todetail.setClass(MainListGroupActivity.this, Tab1Activity.class);
                // A fixed id lets the local activity manager reuse the existing child for that id
                // instead of creating a new one on each tap.
                mContent.addView(getLocalActivityManager()
                        .startActivity("PlazaListActivity", todetail).getDecorView(), mlayoutParams);
            } else if (id == R.id.tab2) {
                mTvTab1.setSelected(false);
                mTvTab2.setSelected(true);

                // If the dot is hidden, the timer restarts and the two-hour wait begins again; if
                // it is shown, it is hidden and the running timer continues.
                if(dian_view.getVisibility()==View.INVISIBLE){
                	stopTimer();
                	startTimer();
                }else{
                	dian_view.setVisibility(View.INVISIBLE);
                }
                // Starts the timer on a first tap when the dot was visible; after a restart above,
                // mTimer is already non-null.
                if(mTimer==null)
                	startTimer();
                isReadBb = true;
                mContent.removeAllViews();
                //提供一个意图
                todetail =new Intent(MainListGroupActivity.this, BangBangIndexListActivity.class);

                 mContent.addView(getLocalActivityManager()
                         .startActivity(BangBangIndexListActivity.class.getName(), todetail).getDecorView(), mlayoutParams);
            } 
        }
    }
	
	/**
	 * Builds the timer and task lazily. An already scheduled TimerTask cannot be scheduled again,
	 * so stopTimer nulls both and a fresh pair is built here.
	 */
	private void startTimer() {
		if (mTimer == null)
			mTimer = new Timer();
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			};
		}

		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 120*60*1000L, 120*60*1000L);
	}

	/**
	 * Cancels and nulls both objects so the next startTimer builds fresh ones; when nothing is
	 * scheduled, the call does nothing.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
}
