/*
 * Turns a list of entries into rows, building a new row view by reflection on every call from the
 * class name the entry gives. The row is populated, then wired for selection and animation where
 * it supports them, and may finally be swapped for the view a ViewFactory supplies. Selection
 * state lives in the adapter rather than in the rows, so it survives rows being rebuilt.
 */
package com.sylalin.app.controller;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.EntryList;
import com.sylalin.app.widget.CustomAnimation;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.ViewFactory;

/**
 * Shows each entry in the view class its getViewName() names (a View that is Populatable,
 * built with a Context). In mode 2 the rows are selectable and the adapter keeps the selected
 * entries. Once the data is in (state 4) rows that animate play their animation.
 */
public class EntryAdapter extends ArrayAdapter<Entry> {

	public static final int MODE_SELECTABLE = 2;
	public static final int STATE_LOADED = 4;

	protected int mMode;
	protected int mState;
	protected List<Entry> mSelectedItems = new ArrayList<Entry>();
	/**
	 * This is null until setSelectionListener is called, so rows built before that call get a null
	 * listener.
	 */
	protected SelectionListener<Entry> mListener;

	public EntryAdapter(Context context) {
		// Resource id 0 is never inflated, because getView is overridden.
		super(context, 0);
	}

	public EntryAdapter(Context context, List<Entry> objects) {
		super(context, 0, objects);
	}

	public EntryAdapter(Context context, Entry[] objects) {
		super(context, 0, objects);
	}

	public void add(EntryList list) {
		addAll(list);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setState(int state) {
		mState = state;
	}

	public void setSelectionListener(final SelectionListener<Entry> listener) {
		mListener = new SelectionListener<Entry>() {
			@Override
			public void onSelectionChanged(Entry entry, boolean select) {
				if (mMode == MODE_SELECTABLE) {
					// Removing first keeps each entry in the list at most once, whether the row
					// reports a select or a deselect.
					mSelectedItems.remove(entry);
					if (select) {
						mSelectedItems.add(entry);
					}
				}
				if (listener != null) {
					listener.onSelectionChanged(entry, select);
				}
			}
		};
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		Entry entry = getItem(position);
		// A fresh view is built on every call; convertView is not reused.
		Object itemView = getView(entry.getViewName());
		if (!(itemView instanceof View) || !(itemView instanceof Populatable)) {
			throw new RuntimeException("Can't show " + entry.getViewName());
		}
		((Populatable<Entry>) itemView).populate(entry);
		// Since each row object is new, its selection mark comes from the adapter's list.
		if (itemView instanceof Selectable) {
			((Selectable<Entry>) itemView).setSelectable(mMode == MODE_SELECTABLE);
			((Selectable<Entry>) itemView).setXSelected(mSelectedItems.contains(entry));
			((Selectable<Entry>) itemView).setSelectionListener(mListener);
		}
		if (mState == STATE_LOADED && itemView instanceof CustomAnimation) {
			((CustomAnimation<Entry>) itemView).onAnimationPlay(entry);
		}
		if (itemView instanceof ViewFactory) {
			// The returned view may differ from the populated object; the factory decides what
			// goes into the list.
			itemView = ((ViewFactory) itemView).getView();
		}
		return (View) itemView;
	}

	/** A new view of the named class, built with (Context) or (Context, AttributeSet); null if neither. */
	protected Object getView(String viewName) {
		try {
			Class<?> clazz = Class.forName(viewName);
			try {
				// The one-argument constructor is tried first, and if it is absent the
				// two-argument one is called with null attributes. Any other failure, including an
				// unknown class, returns null, which getView turns into a RuntimeException.
				return clazz.getConstructor(Context.class).newInstance(getContext());
			} catch (NoSuchMethodException e) {
				return clazz.getConstructor(Context.class, AttributeSet.class)
						.newInstance(getContext(), null);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
