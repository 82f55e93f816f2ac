/*
 * Plain card data with public fields; all three stay null until a reader fills them.
 */
package com.pellavio.piazza.entity;

/**
 * The related knowledge card under a thread (rmd_zhishi); id is the skill id.
 */
public class PiazzaDetailsQuestionItem {
	public String id;
	public String title;
	public String content;

	public PiazzaDetailsQuestionItem() {

	}
}
