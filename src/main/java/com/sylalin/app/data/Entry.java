/*
 * A serializable list item that also carries the Intent it opens, its view class name, a display
 * name, a position and a selection flag. The copy constructor copies each field and shares the
 * same Intent object with the source.
 */
package com.sylalin.app.data;

import java.io.Serializable;

import com.sylalin.app.model.Intent;
import com.sylalin.app.model.Logger;

/**
 * An item the lists show: the view class that draws it, its place, whether it is selected, and
 * the Intent it opens. The Intent stays behind when an entry is passed on as an extra.
 */
public class Entry implements Serializable, Actionable, Viewable, Indexable,
		Selectionable {
	private static final long serialVersionUID = 1L;

	private transient Intent mIntent;
	private String mViewName;
	private String mName;
	private int mIndex;
	/**
	 * The flag is boxed, so setSelection(null) is accepted and getSelection then returns null.
	 */
	private Boolean mSelection = false;

	public Entry() {
	}

	public Entry(Entry entry) {
		mIntent = entry.mIntent;
		mViewName = entry.mViewName;
		mName = entry.mName;
		mIndex = entry.mIndex;
		mSelection = entry.mSelection;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public void setIntent(Intent intent) {
		mIntent = intent;
	}

	public String getViewName() {
		return mViewName;
	}

	public void setViewName(String viewName) {
		mViewName = viewName;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public Boolean getSelection() {
		return mSelection;
	}

	public void setSelection(Boolean selection) {
		mSelection = selection;
	}

	public void print() {
		Logger.i(getClass().getSimpleName() + " view:" + mViewName + " index:"
				+ mIndex);
	}
}
