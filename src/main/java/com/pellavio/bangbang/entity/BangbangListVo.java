/*
 * Pairs a list of BangIndex entries with one header object; fields only.
 */
package com.pellavio.bangbang.entity;

import java.util.List;

public class BangbangListVo {
	public List<BangIndex> thread_list;
	public BangbangListHeaderVo mBangbangListHeaderVo;
	public BangbangListVo(){
		
	}
}
