/*
 * Contract for row holders: find child views once, then fill them per position.
 */
package com.pellavio.adapter;

import android.view.View;

public abstract class ViewHolderModel {
	public abstract void setViewHolerValues(View contextView,
			int mPosition, Object objecVal);
	public abstract void initViewHoler(View contextView);
}
