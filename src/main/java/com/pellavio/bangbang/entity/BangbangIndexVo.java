/*
 * A fields-only holder that groups a list of BangbangSmallIndexVo items and a list of User owners
 * with display strings and counts kept as strings.
 */
package com.pellavio.bangbang.entity;

import com.pellavio.entity.User;

import java.util.List;

public class BangbangIndexVo {
	public int typeId;//大帮vo数据类型
	public List<BangbangSmallIndexVo> Elites;//专栏精英主题
	public List<User> owners;
	public String total_read_num;
	public String total_comment_num;
	public String name;
	public String icon_url;
	public String slogon;
	public String background;//大帮列表显示图片
	
	public boolean is_submit;
	public String tplType;
	public int imageViewtype;//图片加载时参数数值
	public BangbangIndexVo(){
		
	}
}
