/*
 * Builds a fresh User from four expert fields; every other User field keeps its Java default, and
 * the ExpertData itself is left untouched.
 */
package com.sylalin.app.model;

import com.pellavio.entity.User;
import com.sylalin.app.data.ExpertData;

/**
 * Turns one kind of data into the kind another request takes.
 */
public class DataTypeTransformer {

	/** The expert as the user the expert-info request asks about. */
	public static User transformExpert(ExpertData data) {
		User user = new User();
		user.userid = data.getUserId();
		user.realname = data.getRealname();
		user.avatar = data.getAvatar();
		user.intro = data.getIntro();
		return user;
	}
}
