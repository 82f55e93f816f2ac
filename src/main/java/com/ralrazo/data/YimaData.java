/*
 * A period start or end mark stored in the YimaData table: the day comes from the parent class,
 * and an icon code tells which of the two marks it is.
 */
package com.ralrazo.data;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.ralrazo.model.DateUtil;

/**
 * 一次月经开始（icon 0）或结束（icon 1）的记录
 */
@Table(name = "YimaData")
public class YimaData extends SudukuBase {
	private static final long serialVersionUID = 5410862394729038451L;

	@Column(column = "icon")
	private int icon;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/** 日期文字，如 "2015年03月07日"，无日期时为 "0年00月00日" */
	public String getDateToString() {
		return DateUtil.transformRequestDate(getYear(), getMonth(), getDay());
	}
}
