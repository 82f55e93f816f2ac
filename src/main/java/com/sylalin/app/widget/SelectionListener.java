/*
 * A callback given an item and whether it became selected or deselected.
 */
package com.sylalin.app.widget;

public interface SelectionListener<E> {

	void onSelectionChanged(E e, boolean select);
}
