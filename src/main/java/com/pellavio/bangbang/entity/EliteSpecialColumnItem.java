/*
 * A fields-only item holding id, title, type and image URL, all as strings.
 */
package com.pellavio.bangbang.entity;

public class EliteSpecialColumnItem {
	 public String id;
	   public String title;
	   public String type;
	   public String zhuanlanImgUrl;

	   public EliteSpecialColumnItem() {
	      
	   }
}
