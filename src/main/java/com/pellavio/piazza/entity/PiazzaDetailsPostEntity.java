/*
 * The two recommendation fields are kept as the strings given; nothing in this class reads or
 * checks them.
 */
package com.pellavio.piazza.entity;

import com.pellavio.bangbang.entity.Posts;

/**
 * A reply in a thread's detail: a bang reply plus its product recommendation.
 */
public class PiazzaDetailsPostEntity extends Posts {
	public String product_rmd_num;
	public String product_rmd_id;

	public PiazzaDetailsPostEntity() {

	}
}
