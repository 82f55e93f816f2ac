/*
 * Contract for view holders: set up cached child views once, then fill them for each position from
 * a data object.
 */
package com.pellavio.base;

import android.view.View;

public abstract class AbstractViewHolder {

	public abstract void initViewHoler(View icachedView);

	public abstract void setViewHolerValues(View icachedView,
											int position, Object obj);

}
