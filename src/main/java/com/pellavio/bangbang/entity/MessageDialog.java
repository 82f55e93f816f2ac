/*
 * A fields-only message holder: user id, content, type, creation time, picture, user name and
 * avatar, all strings.
 */
package com.pellavio.bangbang.entity;

public class MessageDialog {
	public String show_userid ;
	public String content ;
	public String type;
	public String created;
	public String content_pic;
	public String user_name;
	public String user_avatar;
	
}
