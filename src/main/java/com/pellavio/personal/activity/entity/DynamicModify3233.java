/*
 * Holds the parsed content of a type 32 or 33 activity entry.
 */
package com.pellavio.personal.activity.entity;

public class DynamicModify3233
{
	public String realname;
	public String birthday;
	
	public String show_time;
	public String local_name;
}
