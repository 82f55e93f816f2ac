/*
 * Plain data holder pairing a question title with its answers, each stored as a string array.
 */
package com.pellavio.test.vo;

import java.util.ArrayList;

public class Question {
	public String title;
	public ArrayList<String[]> answers;
}
