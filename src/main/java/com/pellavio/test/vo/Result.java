/*
 * Plain data holder linking a description to a minFraction–maxFraction pair of bounds.
 */
package com.pellavio.test.vo;

public class Result {
	public int minFraction;
	public int maxFraction;
	public String description;
}
