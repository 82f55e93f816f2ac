/*
 * Shows the result URL of a scanned barcode and reports the barcode when any part of the view is
 * tapped. populate must run first. It stores the BarcodeData, fills the URL text and only then
 * attaches one shared click listener to both images, both texts and the container itself. Taps
 * before that point report nothing. Each later tap passes the stored data with true to the
 * listener from setSelectionListener.
 */
package com.sylalin.app.widget.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.sylalin.app.data.BarcodeData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class DialogBarcodeUrlResult extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {
	private SelectionListener<Entry> mListener;
	private BarcodeData mData;

	private ImageView imgBarcodeLeft;
	private ImageView imgBarcodeRight;

	private TextView tvBarcodeText;
	private TextView tvBarcodeUrl;

	public DialogBarcodeUrlResult(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public DialogBarcodeUrlResult(Context context) {
		this(context, null);

	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_barcode_dialog, null);

		imgBarcodeLeft = (ImageView) view.findViewById(R.id.imgBarcodeLeft);
		imgBarcodeRight = (ImageView) view.findViewById(R.id.imgBarcodeRight);
		tvBarcodeText = (TextView) view.findViewById(R.id.tvBarcodeText);
		tvBarcodeUrl = (TextView) view.findViewById(R.id.tvBarcodeUrl);
		this.addView(view);
	}

	private void setData(BarcodeData data) {
		// Only the URL text is filled here; tvBarcodeText keeps whatever the layout gives it.
		tvBarcodeUrl.setText(data.getResultUrl());
	}

	@Override
	public void populate(Entry newData) {
		if (newData != null) {
			// The cast requires the entry to be a BarcodeData; any other Entry type throws
			// ClassCastException here.
			mData = (BarcodeData) newData;
			setData(mData);

			imgBarcodeLeft.setOnClickListener(mOnClickListener);
			imgBarcodeRight.setOnClickListener(mOnClickListener);
			tvBarcodeText.setOnClickListener(mOnClickListener);
			tvBarcodeUrl.setOnClickListener(mOnClickListener);
			// Registering on the container as well means a tap anywhere in the dialog counts, not
			// just on the four child views.
			setOnClickListener(mOnClickListener);
		}
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onSelectionChanged(mData, true);
			}
		}
	};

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
