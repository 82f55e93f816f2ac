/*
 * A yes/no tip dialog view that only reports the choice. Yes calls the listener with a null entry
 * and true, and no calls it with a null entry and false. Any follow-up action belongs to the
 * listener set through setSelectionListener.
 */
package com.sylalin.app.widget.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pellavio.R;
import com.sylalin.app.data.Entry;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class DialogTipAddIconMcCome extends LinearLayout implements
		Selectable<Entry> {
	private SelectionListener<Entry> mListener;

	public DialogTipAddIconMcCome(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DialogTipAddIconMcCome(Context context) {
		this(context, null);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_add_icon_mc_come, null);
		view.findViewById(R.id.btn_yes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null)
							mListener.onSelectionChanged(null, true);
					}
				});
		view.findViewById(R.id.btn_no).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both buttons pass null, so this false flag is the only way the listener
						// can tell no from yes.
						if (mListener != null)
							mListener.onSelectionChanged(null, false);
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
