/*
 * Cycles up to three speaker texts through two stacked TextViews with slide-up animations, and
 * opens PiazzaItemActivity for the text shown in the second view when tapped. setData fills the
 * texts and ids arrays, creates mHandler and starts a Timer whose task sends a step number every
 * 1.8 seconds; the handler then runs the animations and swaps the texts. The timer runs only while
 * the view is attached: detaching cancels it and drops queued messages, and reattaching restarts
 * it once setData has run, with count carrying on from where it stopped.
 */
package com.sylalin.app.widget.expert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.PiazzaItemActivity;
import com.sylalin.app.data.EntryList;
import com.sylalin.app.data.ExpertSpeaker;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.widget.Populatable;

import java.util.Timer;
import java.util.TimerTask;

public class MarqueeView extends RelativeLayout implements Populatable<ListEntry> {

	private TextView tv_head;

	private TextView tv_head2;

	private Animation animation_up;

	private Animation animation_up2;

	private Context mContext;

	private Timer mTimer;

	private TimerTask mTimerTask;

	private Handler mHandler;

	private String[] texts = null;
	
	private int[] ids = null;

	/**
	 * Number of timer ticks so far; its value modulo 3 picks the next step of the cycle.
	 */
	private int count = 0;

	public MarqueeView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.marquee, null);
		count = 0;
		tv_head = (TextView) contentView.findViewById(R.id.tv_head);
		tv_head2 = (TextView) contentView.findViewById(R.id.tv_head2);
		animation_up = AnimationUtils.loadAnimation(mContext,
				R.anim.head_tv_animation_up);
		animation_up2 = AnimationUtils.loadAnimation(mContext,
				R.anim.head_tv_animation_up2);
		addView(contentView);
	}

	@Override
	public void populate(ListEntry data) {
		if (data != null) {
			setData(data);
			
			
			this.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Every event other than ACTION_UP is consumed so the UP still reaches this
					// listener; only the UP opens the detail screen.
					if (event.getAction() != MotionEvent.ACTION_UP) {
						return true;
					}
					String id = null;
					// Later matches override earlier ones, so with repeated texts from short lists
					// the last matching slot wins; if nothing matches, id stays null.
					if(tv_head2.getText().equals(texts[0])){
						id = String.valueOf(ids[0]);
					}
					if(tv_head2.getText().equals(texts[1])){
						id = String.valueOf(ids[1]);
					}
					if(tv_head2.getText().equals(texts[2])){
						id = String.valueOf(ids[2]);
					}
	                
					Intent todetail = new Intent();
					todetail.setClass(MarqueeView.this.getContext(),
							PiazzaItemActivity.class);
					todetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					todetail.putExtra("id", id);
					MarqueeView.this.getContext().startActivity(todetail);
					return false;
				}
			});
			
		}
	}

	@SuppressLint("HandlerLeak")
	public void setData(ListEntry speakers) {
		ExpertSpeaker expertSpeaker1, expertSpeaker2, expertSpeaker3;
		EntryList entryList = speakers.getEntries();
		// Lists of one or two entries are padded by repeating entries so that texts and ids always
		// have three slots; e.g. two entries A and B give A, B, A.
		if (entryList.size() == 1) {
			expertSpeaker1 = (ExpertSpeaker) entryList.get(0);
			expertSpeaker2 = expertSpeaker1;
			expertSpeaker3 = expertSpeaker1;
		} else if (entryList.size() == 2) {
			expertSpeaker1 = (ExpertSpeaker) entryList.get(0);
			expertSpeaker2 = (ExpertSpeaker) entryList.get(1);
			expertSpeaker3 = expertSpeaker1;
		} else {
			expertSpeaker1 = (ExpertSpeaker) entryList.get(0);
			expertSpeaker2 = (ExpertSpeaker) entryList.get(1);
			expertSpeaker3 = (ExpertSpeaker) entryList.get(2);
		}
		texts = new String[] { expertSpeaker1.getContent(),
				expertSpeaker2.getContent(), expertSpeaker3.getContent() };
		
		ids = new int[]{
				expertSpeaker1.getRef(),
				expertSpeaker2.getRef(),
				expertSpeaker3.getRef()
		};

		tv_head.setText(expertSpeaker1.getContent());// 动画初始值
		tv_head2.setText(expertSpeaker2.getContent()); // 动画初始值
		tv_head2.setVisibility(View.INVISIBLE);
		// Created without a Looper argument, so it binds to the thread that calls setData, and the
		// timer thread's messages are handled on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Step 0 shows texts 1 and 2 and switches the visible view from tv_head to
				// tv_head2; steps 1 and 2 move the pair on to 2,0 and then 0,1, so tv_head2 always
				// shows the slot after tv_head.
				case 0:
					setAnimationAndText(1, 2);
					tv_head.setVisibility(View.INVISIBLE);
					tv_head2.setVisibility(View.VISIBLE);
					break;
				case 1:
					setAnimationAndText(2, 0);
					break;
				case 2:
					setAnimationAndText(0, 1);
					break;
				default:
					break;
					
				}
				super.handleMessage(msg);
			}
		};
		startTimer();
	}

	private void setAnimationAndText(int index1, int index2) {
		// 移动
		tv_head.startAnimation(animation_up);
		tv_head2.startAnimation(animation_up2);
		tv_head.setText(texts[index1]);
		tv_head2.setText(texts[index2]);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// mHandler is set only by setData, so attaching before any data arrives starts no timer.
		if (mHandler != null) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mTimer != null) {
			mTimer.cancel();
			// Nulled because a cancelled Timer cannot schedule again; startTimer then creates a
			// new one.
			mTimer = null;
		}
		mTimerTask = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDetachedFromWindow();
	}

	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}

		// Any earlier task is cancelled first so that only one task feeds the handler, even when
		// both setData and onAttachedToWindow call this method.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread and only sends the step number, leaving all view
					// changes to mHandler.
					Message message = new Message();
					message.what = count % 3;
					count++;
					mHandler.sendMessage(message);
				}
			};
		}

		// First tick comes after 1000 ms, then one every 1800 ms.
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 1000, 1800);

	}
}
