/*
 * A single-button dialog view whose OK button opens the YIMAJIN_RECOMMEND_URL page and then
 * reports an Entry describing that navigation. The Entry carries this class's name as its view
 * name and the same url action intent that was started. This lets the listener set through
 * setSelectionListener see what was launched.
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

public class DialogRecommendYimajin extends LinearLayout implements
		Selectable<Entry> {
	private SelectionListener<Entry> mListener;
	public static final String YIMAJIN_RECOMMEND_URL = "http://shop.example/";

	public DialogRecommendYimajin(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DialogRecommendYimajin(Context context) {
		this(context, null);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_recommend_yimajin, null);
		view.findViewById(R.id.btn_ok)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The entry is only handed to the listener; the launch itself uses the
						// intent directly.
						Entry entry = new Entry();
						// 进入推荐的网址
						entry.setViewName(DialogRecommendYimajin.class
								.getName());
						Intent intent = new Intent();
						intent.setAction("com.pellavio.intent.action.url");
						intent.putExtra("httpUrl", YIMAJIN_RECOMMEND_URL);
						entry.setIntent(intent);

						// The activity starts even when no listener is set; the listener is only
						// told afterwards.
						getContext().startActivity(intent);
						if (mListener != null)
							mListener.onSelectionChanged(entry, true);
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
