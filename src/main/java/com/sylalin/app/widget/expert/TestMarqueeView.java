/*
 * Shows a two-line vertical ticker that cycles through up to three speakers' texts, and opens a
 * detail screen for the visible line when tapped. setData picks three entries, fills the parallel
 * texts and ids arrays and builds a Handler. startTimer then schedules a TimerTask that waits 1000
 * ms, then every 1800 ms sends that Handler a message numbered count % 3. The Handler swaps the
 * two TextViews' texts and starts their animations. Attaching restarts the timer and detaching
 * stops it.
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

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TestMarqueeView extends RelativeLayout implements
		Populatable<ListEntry> {
	private TextView tv_head;
	private TextView tv_head2;
	/**
	 * Counts timer ticks; initView sets it to 0 and nothing resets it later, so a rebind resumes
	 * the 0, 1, 2 cycle where it stopped.
	 */
	private int count;
	private Animation animation_up, animation_up2;
	private List<TextView> textViews;
	private RelativeLayout mRelativeLayout;
	private String[] texts = null;
	private int[] ids = null;

	private Handler mHandler;

	private Timer mTimer;

	private TimerTask mTimerTask;

	private Context mContext;

	public TestMarqueeView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public TestMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public TestMarqueeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// Inflated without a parent and then added as a child of this layout; the two animations
		// are loaded once here and reused on every tick.
		View v = LayoutInflater.from(mContext).inflate(R.layout.marquee, null);
		count = 0;
		tv_head = (TextView) v.findViewById(R.id.tv_head);
		tv_head2 = (TextView) v.findViewById(R.id.tv_head2);
		animation_up = AnimationUtils.loadAnimation(mContext,
				R.anim.head_tv_animation_up);
		animation_up2 = AnimationUtils.loadAnimation(mContext,
				R.anim.head_tv_animation_up2);

		addView(v);
	}

	@Override
	public void populate(ListEntry data) {
		if (data != null) {
			setData(data);

			setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() != MotionEvent.ACTION_UP) {
						return true;
					}
					// Later matches overwrite earlier ones. When one speaker fills several slots,
					// those slots also hold the same id, so the result is unchanged. If nothing
					// matches, id stays null and is still put as the extra.
					String id = null;
					if (tv_head2.getText().equals(texts[0])) {
						id = String.valueOf(ids[0]);
					}
					if (tv_head2.getText().equals(texts[1])) {
						id = String.valueOf(ids[1]);
					}
					if (tv_head2.getText().equals(texts[2])) {
						id = String.valueOf(ids[2]);
					}
					Intent todetail = new Intent();
					todetail.setClass(getContext(), PiazzaItemActivity.class);
					todetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					todetail.putExtra("id",  id);
					getContext().startActivity(todetail);
					// Only the lift that ends a tap starts the activity; earlier events are kept
					// here so that the lift reaches this view.
					return false;
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	public void setData(ListEntry speakers) {
		EntryList entryList = speakers.getEntries();
		ExpertSpeaker speaker1;
		ExpertSpeaker speaker2;
		ExpertSpeaker speaker3;
		// One entry fills all three slots and two entries repeat the first as the third; three or
		// more use the first three and ignore the rest. An empty list reaches the last branch and
		// its get(0).
		if (entryList.size() == 1) {
			speaker1 = (ExpertSpeaker) entryList.get(0);
			speaker2 = speaker1;
			speaker3 = speaker1;
		} else if (entryList.size() == 2) {
			speaker1 = (ExpertSpeaker) entryList.get(0);
			speaker2 = (ExpertSpeaker) entryList.get(1);
			speaker3 = speaker1;
		} else {
			speaker1 = (ExpertSpeaker) entryList.get(0);
			speaker2 = (ExpertSpeaker) entryList.get(1);
			speaker3 = (ExpertSpeaker) entryList.get(2);
		}
		texts = new String[] { speaker1.getContent(), speaker2.getContent(),
				speaker3.getContent() };
		ids = new int[] { speaker1.getRef(), speaker2.getRef(), speaker3.getRef()};

		tv_head.setText(speaker1.getContent());

		tv_head2.setText(speaker2.getContent());
		// tv_head2 already holds the second text but stays hidden until the first tick makes it
		// visible.
		tv_head2.setVisibility(View.INVISIBLE);

		// Built without a Looper argument, so it runs on the thread that calls setData and
		// receives the timer thread's messages there. Case k writes texts[(k+1)%3] and
		// texts[(k+2)%3]; for example, what 1 puts texts[2] on tv_head and texts[0] on tv_head2.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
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

			private void setAnimationAndText(int i, int j) {
				tv_head.startAnimation(animation_up);
				tv_head2.startAnimation(animation_up2);

				tv_head.setText(texts[i]);
				tv_head2.setText(texts[j]);
			}

		};
		// If setData runs before the view is attached, onAttachedToWindow calls this again, and
		// the new task replaces the old one on the same timer. The task reads mHandler at run
		// time, so ticks reach the newest Handler.
		startTimer();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mHandler != null) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// A cancelled Timer cannot schedule again, so it is dropped and startTimer builds a new
		// one on the next attach. Removing queued messages keeps ticks already sent from changing
		// the text after detach.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimerTask = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The timer is created once and reused; each call replaces the task, as a TimerTask can be
	 * scheduled only once.
	 */
	private void startTimer() {

		if (mTimer == null) {

			mTimer = new Timer();
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimerTask == null) {

			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = count % 3;
					count++;
					// 发送消息

					mHandler.sendMessage(message);
				}
			};
		}

		if (mTimer != null && mTimerTask != null) {

			mTimer.schedule(mTimerTask, 1000, 1800);
		}

	}
}
