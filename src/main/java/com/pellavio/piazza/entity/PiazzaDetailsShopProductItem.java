/*
 * Plain card data; unlike the knowledge card, its id is an int and defaults to 0.
 */
package com.pellavio.piazza.entity;

/**
 * The related product card under a thread (rmd_goods); id is the tag id.
 */
public class PiazzaDetailsShopProductItem {
	public int id;
	public String title;
	public String describe;
	public String minpic;

	public PiazzaDetailsShopProductItem() {

	}
}
