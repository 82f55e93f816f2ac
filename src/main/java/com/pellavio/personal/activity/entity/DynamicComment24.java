/*
 * Holds the parsed content of a type 24 activity entry, including thread fields.
 */
package com.pellavio.personal.activity.entity;

public class DynamicComment24
{
	public String comment_con;
	public String content;
	public int id;
	public String picurl;
	public String realname;
	public String show_time;
	public int user_id;
}
