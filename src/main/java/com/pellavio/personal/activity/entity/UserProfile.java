/*
 * Profile header counts and attention flag, plus the parsed user, built by getListHeader.
 */
package com.pellavio.personal.activity.entity;

import com.pellavio.entity.User;

public class UserProfile
{
	public int friend_cnt;
	public int following_cnt;
	public int follower_cnt;
	public int fav_cnt;
	public int skill_cnt;
	public boolean is_attention;

	public User mUser;
}
