/*
 * A fields-only header holder: a list of User members plus name, slogan, background, counts, flag
 * and id, all as strings.
 */
package com.pellavio.bangbang.entity;

import com.pellavio.entity.User;

import java.util.List;

public class BangbangListHeaderVo {
	public List<User> members;
	public String name;
	public String slogon;
	public String background;
	public String total_view;
	public String total_comment;
	public String is_submit;
	public String id;
	public BangbangListHeaderVo(){
		
	}
}
