/*
 * Declares whether a view can be selected, its selected state, and an `Entry` selection listener.
 */
package com.sylalin.app.widget;

import com.sylalin.app.data.Entry;

public interface Selectable<E> {

	void setSelectable(boolean select);
	
	void setXSelected(boolean select);
	
	void setSelectionListener(final SelectionListener<Entry> listener);
}
