package com.pellavio.calendar.entity;

/**
 * Plain holder for one daily recommendation.
 */
public class Dayrecommend {
	public int skill_id;
	public String title;
	public String desc;
	public String pic;
}
