/*
 * A fields-only inbox row: int user and sender ids, a string show_userid, text, flag, name,
 * avatar, talk count, friend flag and message id.
 */
package com.pellavio.bangbang.entity;

public class MessageInbox {
   public int userid;
   	public String show_userid;
	public int send_userid;
	public int type;
	public String created;
	public String content;
	public String flag;
	public String user_name;
	public String user_avatar;
	public String talk_num;
	public int isfriend;
	public String msg_id;
}
