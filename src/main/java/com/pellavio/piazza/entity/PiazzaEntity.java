/*
 * Adds only viewType to BangIndex; it defaults to 0, so a thread whose type is never set draws as
 * a picture row.
 */
package com.pellavio.piazza.entity;

import com.pellavio.bangbang.entity.BangIndex;

/**
 * A plaza feed thread: a bang thread plus the row type the feed draws it with.
 */
public class PiazzaEntity extends BangIndex {
	/** 0 picture row, 1 row without picture, 2 pinned row, 3 diary row (Tab1Activity.itemViewIds). */
	public int viewType;

	public PiazzaEntity() {

	}
}
