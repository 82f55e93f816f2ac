/*
 * Defines the int icon codes and type strings shared by the calendar data, and converts between
 * forms. createSudukuData builds a default entry for a type string, transformMoodType and
 * transformTypeMood map mood codes 3 to 11 onto 1 to 9 and back, and transformCellSuduku groups a
 * flat list of SudukuData into one CellSuduku per date.
 */
package com.ralrazo.data;

import com.sylalin.app.model.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 数独对象
 */
public class Suduku {
	public static final int MC_COME = 0;	// 月经来了
	public static final int MC_OUT = 1;		// 月经走了
	public static final int MAKE_LOVE = 2;	// 做AI记录
	
	public static final int FEEL_XI = 3;	// 心情  喜
	public static final int FEEL_LE = 4;	// 心情  乐
	public static final int FEEL_YUN = 5;	// 心情  晕
	public static final int FEEL_LEI = 6;	// 心情  累
	public static final int FEEL_JING = 7;	// 心情  惊
	public static final int FEEL_NU = 8;	// 心情  怒
	public static final int FEEL_DAI = 9;	// 心情  呆
	public static final int FEEL_YU = 10;	// 心情  郁
	public static final int FEEL_BEI = 11;	// 心情  悲
	
	public static final int MEDICINE = 12;	// 吃药
	public static final int SPORTS = 13;	// 运动
	public static final int TEMPERATURE = 14;	// 体温
	public static final int WEIGHT = 15;	// 体重
	public static final int MCLABEL_PAILUAN = 16;
	public static final int MCLABEL_ANQUAN = 17;
	public static final int MCLABEL_YIMALAI = 18;
	public static final int PAILUANQI = 19;
	
	public static final String TYPE_MC = "TYPE_MC";// 月经来了
	public static final String TYPE_ML = "TYPE_ML";// 做AI记录
	
	
	public static final String TYPE_FEEL = "TYPE_FEEL";// 心情
	
	public static final String TYPE_MEDICINE = "TYPE_MEDICINE";// 吃药
	public static final String TYPE_SPORTS = "TYPE_SPORTS";// 运动
	public static final String TYPE_TEMPERATURE = "TYPE_TEMPERATURE";// 体温
	public static final String TYPE_WEIGHT = "TYPE_WEIGHT";// 体重
	
	public static final String TYPE_MCLABEL = "TYPE_MC_LABEL";// 月经的标识
	
	/**
	 * Matches the literal 8 used in CellSuduku.addSuduku.
	 */
	public static final int CELL_SUDUKU_MAX_SIZE = 8;
	
	public Suduku() {
		
	}
	
	/**
	 * An unknown type string keeps the icon 0 from the default constructor, and a null type throws
	 * on type.equals; TYPE_MC starts at MC_OUT, not MC_COME.
	 */
	public static SudukuData createSudukuData(String type) {
		SudukuData sudukuData = new SudukuData();
		sudukuData.setType(type);
		if (type.equals(TYPE_MC)) {	// 月经记录
			sudukuData.setIcon(MC_OUT);
		} else if (type.equals(TYPE_ML)) {	// AI记录
			sudukuData.setIcon(MAKE_LOVE);
		} else if (type.equals(TYPE_FEEL)) {	// 心情
			sudukuData.setIcon(FEEL_XI);
		} else if (type.equals(TYPE_MEDICINE)) {	// 用药
			sudukuData.setIcon(MEDICINE);
		} else if (type.equals(TYPE_SPORTS)) {	// 运动
			sudukuData.setIcon(SPORTS);
		} else if (type.equals(TYPE_TEMPERATURE)) {	// 体温
			sudukuData.setIcon(TEMPERATURE);
		} else if (type.equals(TYPE_WEIGHT)) {	// 体重
			sudukuData.setIcon(WEIGHT);
		} else if (type.equals(TYPE_MCLABEL)) {	// 月经标识
			sudukuData.setIcon(MCLABEL_ANQUAN);
		}
		return sudukuData;
	}
	
	/**
	 * 转换心情分类
	 */
	public static int transformMoodType(int feelType) {
		// Each mood code maps to itself minus 2, e.g. FEEL_NU (8) gives 6; any other input falls
		// back to 1.
		switch (feelType) {
		case FEEL_XI:
			return 1;
		case FEEL_LE:
			return 2;
		case FEEL_YUN:
			return 3;
		case FEEL_LEI:
			return 4;
		case FEEL_JING:
			return 5;
		case FEEL_NU:
			return 6;
		case FEEL_DAI:
			return 7;
		case FEEL_YU:
			return 8;
		case FEEL_BEI:
			return 9;
		}
		//无效心情
		return 1;
	}
	
	public static int transformTypeMood(int typeMood) {
		// Inverse of transformMoodType for 1 to 9, adding 2, e.g. 6 gives FEEL_NU (8); any other
		// input returns 1.
		switch (typeMood) {
		case 1:
			return FEEL_XI;
		case 2:
			return FEEL_LE;
		case 3:
			return FEEL_YUN;
		case 4:
			return FEEL_LEI;
		case 5:
			return FEEL_JING;
		case 6:
			return FEEL_NU;
		case 7:
			return FEEL_DAI;
		case 8:
			return FEEL_YU;
		case 9:
			return FEEL_BEI;
		}
		//无效心情
		return 1;
	}
	

	public static ArrayList<CellSuduku> transformCellSuduku(List<SudukuData> sudukuDatas) {
		if (sudukuDatas == null) {
			// Null input gives null, while an empty list gives an empty result.
			return null;
		}
		Logger.i("transformCellSuduku", "sudukuDatas size:" + sudukuDatas.size());
		ArrayList<CellSuduku> cellSudukus = new ArrayList<CellSuduku>();
		
		// Distinct dates are kept in first-seen order, so the output cells follow the order in
		// which each date first appears in the input.
		ArrayList<Integer> dateList = new ArrayList<Integer>();
		// 将所有涉及的天数获取
		for(SudukuData sudukuData : sudukuDatas) {
			if (!dateList.contains(sudukuData.getDate())) {
				dateList.add(sudukuData.getDate());
			}
		}
		
		// The whole input is rescanned for each date, so cost grows as dates times records.
		// Example: records (A, TYPE_MC), (B, TYPE_FEEL), (A, TYPE_FEEL) give two cells, A holding
		// MC and FEEL and B holding FEEL.
		for(int date : dateList) {
			CellSuduku cellSuduku = new CellSuduku();
			for (SudukuData sudukuData : sudukuDatas) {
				if (sudukuData.getDate() == date) {	// 将所有同一天放到一个CellSuduku
					// addIcon stores the input object itself, so a later record of the same type
					// on that day calls setIcon on the earlier record, changing that input object.
					cellSuduku.addIcon(sudukuData);
					// 设置日期
					if (cellSuduku.getDate() == 0) {
						// Year, month and day come from the first record of the date; mcLabel
						// keeps its default.
						cellSuduku.setYYMMDD(sudukuData.getYear(), sudukuData.getMonth(), sudukuData.getDay());
					}
				}
			}
			cellSudukus.add(cellSuduku);
		}
		
		Logger.i("transformCellSuduku", "cellSudukus size:" + cellSudukus.size());
		return cellSudukus;
	}
}
