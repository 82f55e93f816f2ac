/*
 * Holds one friend shown in the invite list; isInvite starts false.
 */
package com.pellavio.invite.activity.entity;

public class Friend {
	
	public String name;
	public String nick;
	public String picurl;
	public Boolean isInvite = false; 

}
