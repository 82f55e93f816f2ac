/*
 * A yes/no dialog view. Yes opens the YIMAJIN_AGAIN_RECOMMEND_URL page through a url action
 * intent. Both buttons then notify the listener with a null entry and true. The listener is
 * whatever setSelectionListener last stored; until one is set, clicks only start the activity or
 * do nothing.
 */
package com.sylalin.app.widget.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pellavio.R;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class DialogAgainRecommendYimajin extends LinearLayout implements
		Selectable<Entry> {
	private SelectionListener<Entry> mListener;
	public static final String YIMAJIN_AGAIN_RECOMMEND_URL = "http://shop.example/collect/";

	public DialogAgainRecommendYimajin(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DialogAgainRecommendYimajin(Context context) {
		this(context, null);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_again_recommend_yimajin, null);
		view.findViewById(R.id.btn_yes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Entry entry = new Entry();
						// 进入推荐的网址
						Intent intent = new Intent();
						intent.setAction("com.pellavio.intent.action.url");
						intent.putExtra("httpUrl", YIMAJIN_AGAIN_RECOMMEND_URL);
						entry.setIntent(intent);

						// The activity is started before the listener is told, so a listener that
						// dismisses the dialog does so after the page launch was requested.
						getContext().startActivity(intent);
						if (mListener != null)
							mListener.onSelectionChanged(null, true);
					}
				});
		view.findViewById(R.id.btn_no).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// No reports the same null, true event as yes, so the listener cannot tell
						// which button was pressed.
						if (mListener != null)
							mListener.onSelectionChanged(null, true);
					}
				});
		this.addView(view);
	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	@Override
	public void setXSelected(boolean selected) {

	}
}
