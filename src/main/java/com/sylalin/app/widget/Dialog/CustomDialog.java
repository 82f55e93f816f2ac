/*
 * Wraps a given content view in a full-screen, translucent, cancelable dialog and forwards
 * listener and data calls to that view. The view is set as content in onCreate.
 * setSelectionListener and populate reach it only when it implements Selectable or Populatable,
 * and otherwise do nothing.
 */
package com.sylalin.app.widget.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sylalin.app.data.Entry;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class CustomDialog extends Dialog {
	private Context mContext;
	private View mView;

	public CustomDialog(Context context, View view) {
		// The translucent no-title theme lets the dimmed view background show what lies behind the
		// dialog.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mView = view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCancelable(true);// 能用返回键取消
		Window window = getWindow();
		// 全屏居中
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		// 背景色
		mView.setBackgroundColor(Color.BLACK);
		// setAlpha works on the drawable created by the line above; 180 of 255 makes the black
		// about 70% opaque.
		mView.getBackground().setAlpha(180);
		
		setContentView(mView);
	}
	
	public void setSelectionListener(SelectionListener<Entry> mListener){
		if (mView instanceof Selectable) {
			((Selectable<Entry>)(mView)).setSelectionListener(mListener);
		}
	}
	
	public void populate(Entry data) {
		if (mView instanceof Populatable) {
			((Populatable<Entry>)(mView)).populate(data);
		}
	}
}
