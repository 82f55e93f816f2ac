/*
 * Stores one record of one type for a day: an icon code, a type string from Suduku, and
 * temperature and weight values, with the date held in SudukuBase. The @Column annotations map
 * these fields to a table, and CellSuduku groups these records by day.
 */
package com.ralrazo.data;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "SudukuData")
public class SudukuData extends SudukuBase {
	
	private static final long serialVersionUID = 6785819511341041314L;
	@Column(column = "icon")
	private int icon;
	@Column(column = "type")
	private String type;
	@Column(column = "temperature")
	private float temperature;
	@Column(column = "weight")
	private float weight;
	
	/**
	 * The icon is unboxed here, so a null Integer throws.
	 */
	public SudukuData(Integer icon, String type) {
		this.icon = icon;
		this.type = type;
		this.temperature = 0;
		this.weight = 0;
	}
	public SudukuData() {
		this(0, "");
	}
	/**
	 * Compares icon, type (null-safe), temperature, weight and getDate(), ignoring the id; the
	 * floats use ==, so a NaN value never matches.
	 */
	public Boolean equals(SudukuData sudukuData) {
		if(this.icon == sudukuData.getIcon() &&
		   (this.type == null ? sudukuData.getType() == null : this.type.equals(sudukuData.getType())) &&
		   this.temperature == sudukuData.getTemperature() &&
		   this.weight == sudukuData.getWeight() &&
		   this.getDate() == sudukuData.getDate()) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		 this.type = type;
	}
	
	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * @return the temperature
	 */
	public float getTemperature() {
		return temperature;
	}
	/**
	 * @param temperature the temperature to set
	 */
	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}
	/**
	 * @return the weight
	 */
	public float getWeight() {
		return weight;
	}
	/**
	 * @param weight the weight to set
	 */
	public void setWeight(float weight) {
		this.weight = weight;
	}
	
	public String toString() {
		return "id:" + getId() + type + "|" + icon + "|" + getYear() + "|" + getMonth() + "|" + getDay() + "|" + temperature + "|" + weight; 
	}
}
