/*
 * Holds the parsed content of a type 9 or 10 activity entry.
 */
package com.pellavio.personal.activity.entity;

public class DynamicQuestion910
{
	public String question_url;
	public String show_time;
	public String title;
}
