/*
 * Holds the SudukuData entries for one day, with at most eight distinct types accepted through
 * addIcon, plus an int mcLabel that starts at Suduku.MCLABEL_ANQUAN. Suduku.transformCellSuduku
 * builds one per date, and the @Table/@Column annotations map both fields to a table.
 */
package com.ralrazo.data;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "CellSuduku")
public class CellSuduku extends SudukuBase {
	private static final long serialVersionUID = 2713931696757354234L;
	
	/**
	 * These equal Suduku's codes for MC_COME and MC_OUT (0, 1) and for the nine moods FEEL_XI to
	 * FEEL_BEI (3 to 11).
	 */
	public static final int McEnum[] = { 0, 1 };
	public static final int FeelEnum[] = { 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	
	@Column(column = "sudukuList")
	private ArrayList<SudukuData> sudukuList;
	@Column(column = "mcLabel")
	private int mcLabel;	// 标识当月月经相关颜色标识
	
	public CellSuduku() {
		super();
		sudukuList = new ArrayList<SudukuData>();
		mcLabel = Suduku.MCLABEL_ANQUAN;
	}
	
	public ArrayList<SudukuData> getSuduku() {
		return sudukuList;
	}
	
	public void addIcon(SudukuData sudukuIcon) {
		if (sudukuIcon != null)
			addSuduku(sudukuIcon);
	}
	
	public void clear() {
		sudukuList.clear();
	}
	/**
	 * Entries are keyed by type: a matching type only takes the new icon, keeping its other
	 * fields, and a new type is dropped once eight entries exist, the same limit as
	 * Suduku.CELL_SUDUKU_MAX_SIZE.
	 */
	private void addSuduku(SudukuData icon) {
		for (SudukuData nIcon : sudukuList) {
			if (nIcon.getType().equals(icon.getType())) {	// 假如include,则替换
				nIcon.setIcon(icon.getIcon());
				return;
			}
		}
		
		if (sudukuList.size() < 8) {
			sudukuList.add(icon);
		}
		
	}
	
	public void setMcLabel(int icon) {
		mcLabel = icon;
	}

	public int getMcLabel() {
		return mcLabel;
	}

	/**
	 * Copies the entry references and the date from the other cell; mcLabel is left unchanged.
	 */
	public void setCellSuduku(CellSuduku cellSuduku) {
		this.sudukuList.clear();
		for (SudukuData sudukuData : cellSuduku.getSuduku()) {
			this.sudukuList.add(sudukuData);
		}
		this.setYYMMDD(cellSuduku.getYear(), cellSuduku.getMonth(), cellSuduku.getDay());
	}
	
	/**
	 * Appends every entry as it is, without the type check or the eight-entry cap of addIcon,
	 * holding the list's monitor while iterating.
	 */
	public void addSudukuList(List<SudukuData> list) {
		synchronized (list) {
			for(SudukuData entry : list) 
				sudukuList.add(entry);
		}
	}
	
	@Override
	public String toString() {
		return "id:" + getId() + "date:" + getDate() + "| sudukuList size:" + sudukuList.size();
	}
}
