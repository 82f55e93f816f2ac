/*
 * A share sheet made of a grid of share or operation items plus a cancel button. populate replaces
 * the grid contents with a ListEntry's entries. Grid taps come back through the adapter to an
 * internal listener, which toggles the SORT_REPLY item's label and forwards the item outward.
 * Cancel sends a new Entry whose intent carries the cancel action. The outer listener from
 * setSelectionListener must be set before any grid item is tapped, because the internal listener
 * calls it directly.
 */
package com.sylalin.app.widget.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.pellavio.R;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.share.ItemShareAndOperate;

public class DialogShare extends FrameLayout implements Selectable<Entry>,
		Populatable<Entry> {
	private SelectionListener<Entry> mListener;
	private Button mBtnCancel;
	private GridView mGvShareType;
	private EntryAdapter mEntryAdapter;
	private ListEntry mData;
	// 点击的操作名
	private String mAction;
	/**
	 * Every tapped item is cast to ShareAndOperateData, so only such items may be fed to the
	 * adapter. A title equal to btn_sort_by_reply becomes btn_sort_by_old and the reverse, while
	 * any other title stays unchanged. notifyDataSetChanged redraws the grid with the new label.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			ItemShareAndOperate.ShareAndOperateData data = (ItemShareAndOperate.ShareAndOperateData) item;
			if (data.getShareType().equals("SORT_REPLY")) {
				if (data.getTitle().equals(
						getContext().getString(R.string.btn_sort_by_reply)))
					data.setTitle(getContext().getString(
							R.string.btn_sort_by_old));
				else if (data.getTitle().equals(
						getContext().getString(R.string.btn_sort_by_old)))
					data.setTitle(getContext()
							.getString(R.string.btn_sort_by_reply));
				mEntryAdapter.notifyDataSetChanged();
			}
			mListener.onSelectionChanged(item, true);
		}
	};

	public DialogShare(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		InitListener();
	}

	public DialogShare(Context context) {
		this(context, null);

	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.square_details_share, null);
		mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
		mGvShareType = (GridView) view.findViewById(R.id.gv_share_type);
		mEntryAdapter = new EntryAdapter(getContext());
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mGvShareType.setAdapter(mEntryAdapter);
		this.addView(view);
	}

	/**
	 * Each entry is tagged with ItemShareAndOperate's class name before being added, and one
	 * notifyDataSetChanged after the loop refreshes the grid once.
	 */
	private void setData(ListEntry listEntry) {
		for(Entry entry: listEntry.getEntries()){
			entry.setViewName(ItemShareAndOperate.class.getName());
			mEntryAdapter.add(entry);
		}
		mEntryAdapter.notifyDataSetChanged();
	}
	
	private void InitListener(){
		mBtnCancel.setOnClickListener(mOnClickListener);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				switch (v.getId()) {
				case R.id.btn_cancel:
					mAction = "com.sylalin.app.intent.action.operation.cancel";
					break;
				}
				Intent intent = new Intent();
				intent.setAction(mAction);
				Entry entry = new Entry();
				entry.setIntent(intent);
				mListener.onSelectionChanged(entry, true);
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

	@Override
	public void populate(Entry newData) {
		if (newData != null) {
			// Clearing first makes repeated populate calls replace the items rather than append
			// them; a null argument leaves the current items in place.
			mEntryAdapter.clear();
			mData = (ListEntry) newData;
			setData(mData);
		}
	}
}
