/*
 * Holds one of two shapes: row 0 fills the main, shop and question fields, and each reply row
 * fills only the post field.
 */
package com.pellavio.piazza.entity;

/**
 * One row of a thread's detail list: row 0 holds the main post and its related cards, the others a reply.
 */
public class PiazzaDetailsEntity {
	public PiazzaDetailsMainEntity mPiazzaDetailsMainEntity;
	public PiazzaDetailsPostEntity mPiazzaDetailsPostEntity;
	public PiazzaDetailsShopProductItem mPiazzaDetailsShopProductItem;
	public PiazzaDetailsQuestionItem mPiazzaDetailsQuestionItem;

	public PiazzaDetailsEntity() {

	}
}
