/*
 * Groups a paper's name and hint with its questions and its possible results.
 */
package com.pellavio.test.vo;

import java.util.ArrayList;

public class TestPaper {
	public String name;
	public String hint;
	public ArrayList<Question> questions;
	public ArrayList<Result> results;
}
