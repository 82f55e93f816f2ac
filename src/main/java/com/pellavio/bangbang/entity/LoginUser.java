/*
 * Extends User with session-related fields: a token, session id, organization fields, flags and a
 * description. getYR_TOKEN just returns the public token field.
 */
package com.pellavio.bangbang.entity;

import com.pellavio.entity.User;

public class LoginUser extends User {
	private static final long serialVersionUID = 1L;
	public String YR_TOKEN;
	public String sessionId;
	public String invitFriendUrl;
	public String org_id;
	public boolean islocalserver; 
	public String org_name;
	public int merchant_type;
	public String udoutongdesc;
	public String getYR_TOKEN(){
		return YR_TOKEN;
	}
	
}
