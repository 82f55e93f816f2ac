/*
 * Bundles a list of Friend rows with an int cursor and a hasNext flag that starts true.
 */
package com.pellavio.invite.activity.entity;

import java.util.List;

public class Friends {
	
	public List<Friend> listFriends;
	public int next_cursor;
	public Boolean hasNext = true;

}
