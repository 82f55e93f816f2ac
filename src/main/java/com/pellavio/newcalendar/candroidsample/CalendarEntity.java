/*
 * Holds one calendar day's record. The adapter looks it up in Constants.myMap by its
 * year-month-day key and reads it through the getters while drawing a cell; the fields are public,
 * so they can also be set directly.
 */
package com.pellavio.newcalendar.candroidsample;

public class CalendarEntity {

	public String ismonth="";//判断该月是什么年月
	/**
	 * The adapter reads 1, 2 or 3, each turning the cell dot purple; 1 and 2 also show a start or
	 * an end icon.
	 */
	public int menstrual_status = 0;
	/**
	 * Values 1 and 2 turn the dot green, and 1 also shows an icon; 3 turns it purple, and any
	 * menstrual value of 1 to 3 repaints it purple.
	 */
	public int ovulation_status = 0;
	/**
	 * The adapter in this document draws start and end icons from menstrual_status, not from these
	 * two fields.
	 */
	public int is_period_start = 0;
	public int is_period_end = 0;
	public int is_make_love = 0;
	public int mood_type = 0;
	public int is_contrace = 0;
	/**
	 * Kept as text; the adapter treats only exactly "0" as no reading.
	 */
	public String temperature = "0.00";
	public String weight = "0.00";
	public int is_sports = 0;
	
	
	/**
	 * Leaves every field at its default.
	 */
	public CalendarEntity(){
		
	}
	
	
	
	/**
	 * The arguments follow the field order, so swapping two int arguments still compiles.
	 */
	public CalendarEntity(String ismonth,
			int menstrual_status,
			int ovulation_status,
			int is_period_start,
			int is_period_end,
			int is_make_love,
			int mood_type,
			int is_contrace,
			String temperature,
			String weight,
			int is_sports) {
		this.ismonth=ismonth;
		this.menstrual_status = menstrual_status;
		this.ovulation_status = ovulation_status;
		this.is_period_start = is_period_start;
		this.is_period_end = is_period_end;
		this.is_make_love = is_make_love;
		this.mood_type = mood_type;
		this.is_contrace = is_contrace;
		this.temperature = temperature;
		this.weight = weight;
		this.is_sports = is_sports;

	}
	public String getIsmonth() {
		return ismonth;
	}



	public void setIsmonth(String ismonth) {
		this.ismonth = ismonth;
	}



	public int getMenstrual_status() {
		return menstrual_status;
	}


	public void setMenstrual_status(int menstrual_status) {
		this.menstrual_status = menstrual_status;
	}


	public int getOvulation_status() {
		return ovulation_status;
	}


	public void setOvulation_status(int ovulation_status) {
		this.ovulation_status = ovulation_status;
	}


	public int getIs_period_start() {
		return is_period_start;
	}


	public void setIs_period_start(int is_period_start) {
		this.is_period_start = is_period_start;
	}


	public int getIs_period_end() {
		return is_period_end;
	}


	public void setIs_period_end(int is_period_end) {
		this.is_period_end = is_period_end;
	}


	public int getIs_make_love() {
		return is_make_love;
	}


	public void setIs_make_love(int is_make_love) {
		this.is_make_love = is_make_love;
	}


	public int getMood_type() {
		return mood_type;
	}


	public void setMood_type(int mood_type) {
		this.mood_type = mood_type;
	}


	public int getIs_contrace() {
		return is_contrace;
	}


	public void setIs_contrace(int is_contrace) {
		this.is_contrace = is_contrace;
	}


	public String getTemperature() {
		return temperature;
	}


	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}


	public String getWeight() {
		return weight;
	}


	public void setWeight(String weight) {
		this.weight = weight;
	}


	public int getIs_sports() {
		return is_sports;
	}


	public void setIs_sports(int is_sports) {
		this.is_sports = is_sports;
	}

	
	
	
	
}
