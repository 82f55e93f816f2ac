/*
 * Holds the parsed content of a type 12 activity entry.
 */
package com.pellavio.personal.activity.entity;

public class DynamicAttention12
{
	public String attention_username;
	public String show_time;
	public String skill_ownerid;
}
