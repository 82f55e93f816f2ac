/*
 * Callers pass the row's item, and the row decides what to play for it.
 */
package com.sylalin.app.widget;

/**
 * A list row that plays an animation for its item once the list's data is in (EntryAdapter).
 */
public interface CustomAnimation<E> {
	void onAnimationPlay(E item);
}
