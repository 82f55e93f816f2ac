/*
 * Adds nothing to BangIndex; it only gives the detail's main post a type of its own.
 */
package com.pellavio.piazza.entity;

import com.pellavio.bangbang.entity.BangIndex;

/**
 * The main post of a thread's detail; it reads the same fields as a bang thread.
 */
public class PiazzaDetailsMainEntity extends BangIndex {

	public PiazzaDetailsMainEntity() {

	}
}
