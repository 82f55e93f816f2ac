/*
 * Field holder for a skill detail page, including its list of Comment objects.
 */
package com.pellavio.calendar.entity;

import java.util.ArrayList;

public class SkillDetailEntity {
	
	public int id;
	public String title;
	public String intro;
	public String detail;
	public String pic;
	public String url;
	public String Username;
	
	public ArrayList<Comment> comments;
}
