/*
 * A fields-only holder for one list entry: ids, counters, flags, text, picture and link fields,
 * timestamps, a list of Posts replies and a User. spanContent keeps a styled SpannableString
 * beside the plain content string.
 */
package com.pellavio.bangbang.entity;

import android.text.SpannableString;

import com.pellavio.entity.User;

import java.util.List;

public class BangIndex {
	public String bangbang_id;
	public int id;
	public String tag;
	public int local_city_id;
	public int hot;
	public int mood;
	public String mood_pic;
	public int treasureid; 
	public String treasureurl;
	public int productid;
	public String producturl;
	public String content;
	public int threadtype;
	public String created;
	public String h_created;
	public String updated;
	public List<Posts> mPostsLists;
	/**
	 * Starts as an empty string, while every other reference field starts as null.
	 */
	public String mini_pic = "";
	public String orig_content;
	public int private_bang;
	public int user_id;
	public int replies;
	public int sort;
	public int isshare;
	public int isfav;
	public int is_private;
	public String babybirthday;
	public String baby_age;
	public String picurl;
	public String bigPicurl;
	public String flash_goods;
	public SpannableString spanContent;
	public String bangbang_logo;
	public int userlevel;
	public int islove;
	public int clicks;
	public int type;
	public String url;
	public int datatag;
	public User mUser;
	public BangIndex(){
		
	}
}
