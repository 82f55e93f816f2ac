/*
 * A fields-only item: an int id with string counts, title, nickname and picture URL.
 */
package com.pellavio.bangbang.entity;

public class BangbangSmallIndexVo {
	public int id;
	public String comment_num;
	public String read_num;
	public String title;
	public String nick_name;
	public String picUrl;
	public BangbangSmallIndexVo(){
		
	}
}
