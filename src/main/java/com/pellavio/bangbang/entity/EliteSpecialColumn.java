/*
 * A fields-only holder: an ArrayList of EliteSpecialColumnItem plus string counts, icon and name.
 */
package com.pellavio.bangbang.entity;

import java.util.ArrayList;

public class EliteSpecialColumn {
	   public ArrayList<EliteSpecialColumnItem> cols;
	   public String replies;
	   public String clicks;
	   public String icon;
	   public String name;

	   
	   public EliteSpecialColumn() {
	      
	   }
}
