/*
 * Serializable item in CalendarHomeEntity's recommendation list: id, title, description and
 * picture.
 */
package com.pellavio.calendar.entity;

import java.io.Serializable;

public class Dayrecommend implements Serializable {
	public int skill_id;
	public String title;
	public String desc;
	public String pic;
}
