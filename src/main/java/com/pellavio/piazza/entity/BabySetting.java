/*
 * Plain serializable data with public fields, filled by the code that reads the profile reply; it
 * has no logic.
 */
package com.pellavio.piazza.entity;

import java.io.Serializable;

/**
 * A user's baby setting as the profile reply gives it (User.mBabySetting).
 */
public class BabySetting implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String realname;
	public int sex;
	public String avatar;
}
