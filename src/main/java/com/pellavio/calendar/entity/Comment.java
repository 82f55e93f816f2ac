/*
 * Plain field holder for one comment, used as the element type of SkillDetailEntity.comments.
 */
package com.pellavio.calendar.entity;

public class Comment {

	public String id;
	public String reply_time;
	public String content;
	public String pregnancy_time;
	public String userPic;
	public String realy_name;
}
