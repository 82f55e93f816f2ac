/*
 * Persists SudukuData and YimaData records in one xUtils SQLite database and keeps a boolean flag
 * in SharedPreferences. Dates travel as packed yyyyMMdd ints built by DateUtil.transformDate, so
 * range queries are plain integer comparisons. SudukuData rows are looked up by date plus type and
 * YimaData rows by date alone, and inserts update the first match instead of adding a duplicate.
 * Database errors are caught and logged or dropped, so callers get an empty CellSuduku, null, or
 * no change rather than an exception.
 */
package com.ralrazo.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.data.CellSuduku;
import com.ralrazo.data.SudukuData;
import com.ralrazo.data.YimaData;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CalendarDB {
	
	private static final String DB_NAME = "pellavio.db";
	public static final String FRIST_KEY = "FRIST_KEY";
	private Context mContext = SylalinApplication.getInstance();
	private DbUtils dbUtils = DbUtils.create(mContext, DB_NAME);

	
	//插入
	public void sql_insert(SudukuData sudukuData){
		
		if(sudukuData != null ){
			Logger.i("sql_insert", "sql_insert start" + ":" + sudukuData.toString());
			try {
				// Matches on date and type ordered by id, so when duplicates exist the lowest id
				// is the one compared and updated.
				List<SudukuData> temp = dbUtils.findAll(Selector.from(SudukuData.class).where("date", "==", sudukuData.getDate()).and("type", "==", sudukuData.getType()).orderBy("id"));
				if(temp != null && temp.size() > 0){
					// An equal stored row means nothing changed, so no write is made; otherwise
					// the incoming object takes the stored id so update overwrites that row
					// instead of adding one.
					if(!sudukuData.equals(temp.get(0))){
						//更新
						sudukuData.setId(temp.get(0).getId());
						dbUtils.update(sudukuData);
					}
				}else{
					//插入
					dbUtils.save(sudukuData);
				}
			} catch (DbException e) {
				Logger.e("sql_insert", e.getMessage());
			}
		}
	}
	/**
	 * 从数据库中查
	 * @param year
	 * @param month
	 * @param day
	 */
	public CellSuduku  sql_query(int year, int month, int day){

		// Returned even on error or no match, so callers always get a non-null, possibly empty
		// cell.
		CellSuduku cell = new CellSuduku();
		try {
			// Example: 2024, 3, 5 packs to 20240305 and is matched exactly against the stored
			// date.
			List<SudukuData> temp = dbUtils.findAll(Selector.from(SudukuData.class).where("date", "==", DateUtil.transformDate(year, month, day)).orderBy("id"));
			if(temp != null && temp.size() > 0){
				cell.addSudukuList(temp);
			}
		} catch (DbException e) {
			Logger.e("sql_query", e.getMessage());
		}
		return cell;
	}
	/**
	 * 从数据库中查询全部
	 */
	public List<SudukuData>  sql_query(){
		// Stays null when the query throws, unlike the CellSuduku overloads, which return an empty
		// cell.
		List<SudukuData> temp = null;
		try {
			temp = dbUtils.findAll(Selector.from(SudukuData.class));
		} catch (DbException e) {
			Logger.e("sql_query", e.getMessage());
		}
		return temp;
	}
	/**
	 * 从数据库中查
	 * @param date 日期，格式 yyyyMMdd
	 */
	public CellSuduku  sql_query(int date){
		Logger.i("sql_query" + ":" + date);
		CellSuduku cell = new CellSuduku();
		try {
			List<SudukuData> temp = dbUtils.findAll(Selector.from(SudukuData.class).where("date", "==", date).orderBy("id"));
			if(temp != null && temp.size() > 0){
				cell.addSudukuList(temp);
			}
		} catch (DbException e) {
			Logger.e("sql_query", e.getMessage());
		}
		return cell;
	}
	
	public CellSuduku sql_query(int yearf,int monthf,int dayf,int yeart,int montht,int dayt,String type,String title){
		CellSuduku cell = new CellSuduku();
		try {
			// Both date bounds are inclusive, the title argument is matched against the icon
			// column, and no order is requested.
			List<SudukuData> temp = dbUtils.findAll(Selector.from(SudukuData.class).where("date", ">=", DateUtil.transformDate(yearf, monthf, dayf)).and("date", "<=", DateUtil.transformDate(yeart, montht, dayt)).and("type", "==", type).and("icon", "==", title));
			if(temp != null && temp.size() > 0){
				cell.addSudukuList(temp);
			}
		} catch (DbException e) {
			Logger.e("sql_query", e.getMessage());
		}
		return cell;
	}
	/**
	 * 从数据库中删除
	 * @param sudukuData
	 */
	public void sql_del(SudukuData sudukuData){
		Logger.i("sql_del start");
		// sudukuData must be non-null here, since toString runs before the try block.
		Logger.i("sql_del sudukuData:"+sudukuData.toString());
		try {
			// Uses the same date-and-type key as sql_insert; only the lowest-id match is deleted
			// and other duplicates remain.
			List<SudukuData> temp = dbUtils.findAll(Selector.from(SudukuData.class).where("date", "==", sudukuData.getDate()).and("type", "==", sudukuData.getType()).orderBy("id"));
			if(temp != null){
				Logger.i("sql_del size():" + temp.size());
				if(temp.size() > 0){
					dbUtils.delete(temp.get(0));
				}
			}
		} catch (DbException e) {
			Logger.e("sql_del", e.getMessage());
		}
		Logger.i("sql_del", "sql_del is ok");
	}
	

	
	public void yimaDataInsert(YimaData yimaLaiData){
		try {
			List<YimaData> temp = dbUtils.findAll(Selector.from(YimaData.class).where("date", "==", yimaLaiData.getDate()));
			if(temp != null && temp.size() > 0){
				//更新
				YimaData tData = temp.get(0);
				// Only the icon is copied onto the stored row; the argument's other fields are not
				// written when a row for that date exists.
				tData.setIcon(yimaLaiData.getIcon());
				dbUtils.update(tData);
			}else{
				dbUtils.save(yimaLaiData);
			}
		} catch (DbException e) {
		}
	}
	
	public void yimaDataDel(int date){
		Logger.i("yimaDataDel start");
		try {
			List<YimaData> temp = dbUtils.findAll(Selector.from(YimaData.class).where("date", "==", date));
			if(temp != null && temp.size() > 0){
                Logger.i("yimaDataDel yimaLaiDatas.size() > 0");
				YimaData tYiLaiData = temp.get(0);
				dbUtils.delete(tYiLaiData);
			}
		} catch (DbException e) {
            Logger.i("yimaDataDel error:" + e.getMessage());
		}
	}
	
	public List<YimaData> yimaLaiDataQuery(){
		try {
			List<YimaData> temp = dbUtils.findAll(Selector.from(YimaData.class));
			// An empty table gives null rather than an empty list, so callers must null-check.
			if(temp != null && temp.size() > 0){
				return temp;
			}
		} catch (DbException e) {
		}
		return null;
	}
	
	public List<YimaData> yimaLaiDataBeforeQuery(int year , int month){
		int preMonth = 0;
		int lateMonth = 0;
		int preYear = 0;
		int lateYear = 0;
		int queryDate1 = 0;
		int queryDate2 = 0;
		
		preYear = year;
		lateYear = year;
		// Neighbouring months wrap across the year: month 1 uses 12 of the previous year, and
		// month 12 uses 1 of the next.
		preMonth = month - 1;
		lateMonth = month + 1;
		if(month == 1){
			preMonth = 12;
			preYear -= 1;
		}
		if(month == 12){
			lateMonth = 1;
			lateYear += 1;
		}
		// Day 0 sits below every real day, so for 2024, 1 the bounds 20231200 and 20240200 cover
		// 20231201 through 20240131.
		queryDate1 = DateUtil.transformDate(preYear, preMonth, 0);
		queryDate2 = DateUtil.transformDate(lateYear, lateMonth, 0);
		try {
			List<YimaData> temp = dbUtils.findAll(Selector.from(YimaData.class).where("date", ">=", queryDate1).and("date", "<=", queryDate2));
			if(temp != null && temp.size() > 0){
				return temp;
			}
		} catch (DbException e) {
		}
		return null;
	}
	
	public List<YimaData> yimaDataBeforeQuery(int date){
        Logger.i("yimaDataBeforeQuery" + ":" + date);
		try {
			// Strictly earlier dates only, in ascending order, so the last element is the closest
			// before date.
			List<YimaData> temp = dbUtils.findAll(Selector.from(YimaData.class).where("date", "<", date).orderBy("date"));
			if(temp != null && temp.size() > 0){
                Logger.i("yimaDataBeforeQuery" + ": yimaLaiDatas.size() > 0");
				return temp;
			}
		} catch (DbException e) {
		}
		return null;
	}
	
	
	
	
	//查数据
	public List<CellSuduku> getGraphData(int startDate, int endDate){
		try {
			// Reads CellSuduku rows, not SudukuData, over an inclusive range in ascending date
			// order; empty or failing queries give null.
			List<CellSuduku> temp = dbUtils.findAll(Selector.from(CellSuduku.class).where("date", ">=", startDate).and("date", "<=", endDate).orderBy("date"));
			if(temp != null && temp.size() > 0){
				return temp;
			}
		} catch (DbException e) {
		}
		return null;
	}
	

	

	public void setFrist(){
		SharedPreferences sp = mContext.getSharedPreferences("frist", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();//获取编辑器
		// commit writes synchronously, so a following isFrist call already sees false.
		editor.putBoolean(FRIST_KEY, false);
		editor.commit();//提交修改
	}
	
	public Boolean isFrist(){
		SharedPreferences sp = mContext.getSharedPreferences("frist", Context.MODE_PRIVATE);
		// Defaults to true until setFrist has stored false.
		return sp.getBoolean(FRIST_KEY, true);
	}
	
}
