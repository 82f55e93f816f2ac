/*
 * Serializable holder for a calendar home screen's data: a list of Dayrecommend items, which are
 * also Serializable, plus luck and care fields.
 */
package com.pellavio.calendar.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CalendarHomeEntity implements Serializable {
	public ArrayList<Dayrecommend> mDayrecommendList;
	public int skillid;
	
	public String dayluckYear;
	public int dayluckStar;
	public String dayluckStar_start;
	public String dayluckStar_end;
	public String dayluckStar_desc;
	public String careWell;
	public String careBad;
}
