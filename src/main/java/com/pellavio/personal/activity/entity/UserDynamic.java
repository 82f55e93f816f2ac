/*
 * One activity-feed entry; type decides which single content object the parser fills, and the
 * others stay null.
 */
package com.pellavio.personal.activity.entity;

import com.pellavio.bangbang.entity.BangIndex;

public class UserDynamic
{
	public String create_time;
	public int dyna_id;
	public int type;

	public BangIndex mBangIndex;
	public DynamicComment24 mDynamicCommnet24;// ID24
	public DynamicAttention12 mDynamicAttention12;// ID12
	public DynamicModify3233 mDynamicModify3233;// ID 32、33
	public DynamicQuestion910 mDynamicQuestion910;// ID9、10
	/**
	 * getDynamicList leaves this null.
	 */
	public UserProfile mUserProfile;// 用户属性
}
