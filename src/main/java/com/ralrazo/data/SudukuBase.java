/*
 * Stores one calendar day as a database row and keeps the packed date in step with its year, month
 * and day fields. Every setter ends in setDate, which derives the three parts, so all four fields
 * always come from one date value.
 */
package com.ralrazo.data;

import com.lidroid.xutils.db.annotation.Column;
import com.ralrazo.model.DateUtil;
import com.sylalin.app.data.Xutils;

import java.io.Serializable;

/**
 * 日历中某一天的记录：数据库id，日期（yyyyMMdd）及其年、月、日
 */
public class SudukuBase implements Xutils, Serializable {
	private static final long serialVersionUID = 3270447187961652312L;

	private int id;
	@Column(column = "date")
	private int date;
	@Column(column = "year")
	private int year;
	@Column(column = "month")
	private int month;
	@Column(column = "day")
	private int day;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDate() {
		return date;
	}

	/** 设置日期（yyyyMMdd），年月日随之更新 */
	public void setDate(int date) {
		this.date = date;
		year = DateUtil.transformYear(date);
		month = DateUtil.transformMonth(date);
		day = DateUtil.transformDay(date);
	}

	public void setYYMMDD(int year, int month, int day) {
		setDate(DateUtil.transformDate(year, month, day));
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		// The parameter shadows the field, so the new year goes in with the old month and day; for
		// example, setYear(2016) with month 3 and day 7 passes (2016, 3, 7).
		setYYMMDD(year, month, day);
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		setYYMMDD(year, month, day);
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		setYYMMDD(year, month, day);
	}
}
