/*
 * Keeps the rows in mData; appendData adds a page at the end and clearData empties it, and both
 * redraw the list.
 */
package com.pellavio.adapter;

import java.util.ArrayList;
import java.util.List;

import android.widget.BaseAdapter;

/**
 * A list adapter over a list of items that pages append to; subclasses draw the rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected List<T> mData = new ArrayList<T>();

	/**
	 * A null page adds nothing but still refreshes the list.
	 */
	public void appendData(List<T> data) {
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; changes made to it show only after notifyDataSetChanged.
	 */
	public List<T> getAllData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
