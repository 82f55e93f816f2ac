/*
 * A fields-only reply holder: ids, timestamps, picture and link fields, plain content with a
 * SpannableString beside it, and a User. BangIndex keeps a list of these in mPostsLists.
 */
package com.pellavio.bangbang.entity;

import android.text.SpannableString;

import com.pellavio.entity.User;

public class Posts {
	public int id;
	public int thread_id;
	public int user_id;
	public String created;
	public String h_created;
	public String picurl;
	public int productid;
	public String producturl;
	public int treasureid;
	public String treasureurl;
	public String smallpicurl;
	public String content;
	public SpannableString spanContent;
	public User mUser;
	public Posts(){
		
	}
}
