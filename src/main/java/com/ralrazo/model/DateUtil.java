/*
 * Static helpers for dates packed as yyyyMMdd ints (year*10000 + month*100 + day), so integer
 * order matches calendar order and each part comes back by division. Days are added by stepping
 * through month ends, day differences are counted from year 1, and min, max and count scans run
 * over YimaData lists bounded by a packed date.
 */
package com.ralrazo.model;

import com.ralrazo.data.SudukuData;
import com.ralrazo.data.YimaData;

import java.util.ArrayList;
import java.util.Calendar;

public class DateUtil {
	/**
	 * currect 当前日期 y m d 需要比较的日期
	 */
	public static Boolean beforeDate(int currect, int y, int m, int d ){
		// True only when currect is strictly later; equal dates give false.
		if(currect > DateUtil.transformDate(y, m, d))
			return true;
		else
			return false;
	}
	
	public static int transformDate(int year, int month, int day){
		return year * 10000 + month * 100 + day;
	}
	
	public static int transformYear(int date){
		return date / 10000;
	}
	
	public static int transformMonth(int date){
		int temp = date / 10000;
		// Example: 20240315 gives temp 2024, then 315 / 100 = 3.
		return (date - temp * 10000) / 100;
	}
	
	public static int transformDay(int date){
		int temp = date / 100;
		return date - temp * 100;
	}
	
	public static String transformRequestDate(int year, int month, int day){
		String month1,day1,year1;
		year1 = String.valueOf(year);
		// Month and day are zero-padded to two digits, so 2024, 3, 5 becomes 2024年03月05日.
		if(month < 10){
			month1 = "0" + month;
		}else{
			month1 = String.valueOf(month);
		}
		if(day < 10){
			day1 = "0" + day;
		}else{
			day1 = String.valueOf(day);
		}
		return year1 + "年" + month1 + "月" + day1 + "日";
	}
	
	public static int transformDate(int year, int month, int day,int entime){
		
		// Adds one day per step, entime times; zero or negative entime returns the start date
		// packed unchanged.
		for(int i=0;i<entime;i++){
			day += 1;
			// February rolls over before the generic checks: 2023-02-28 plus 1 reaches day 29 in a
			// non-leap year and becomes 2023-03-01, while a leap year rolls at day 30.
			if(IsLeapYear(year)){
				if(month == 2){
					if(day == 30){
						day = 1 ;
						month+=1;
					}
				}
			}else{
				if(month == 2){
					if(day == 29){
						day = 1 ;
						month+=1;
					}
				}
			}
			// December carries into January of the next year, so 2023-12-31 plus 1 gives 20240101.
			if(day > 31){
				if(month == 12){
					day = 1;
					month = 1;
					year += 1;
				}else{
					day = 1;
					month += 1;
				}
			}else if(day == 31){
				// Thirty-day months roll over when day reaches 31.
				if(month == 4 || month == 6 || month == 9 || month == 11){
					day = 1 ;
					month+=1;
				}
			}
		}
		
		return year * 10000 + month * 100 + day;
	}
	
	
	/**
	 * Same stepping as the four-argument transformDate, returned as the day, month and year of a
	 * new SudukuData instead of a packed int.
	 */
	public static SudukuData transformDateBase(int year, int month, int day,int entime){
		
		SudukuData tempData = new SudukuData();
		for(int i=0;i<entime;i++){
			day += 1;
			if(IsLeapYear(year)){
				if(month == 2){
					if(day == 30){
						day = 1 ;
						month+=1;
					}
				}
			}else{
				if(month == 2){
					if(day == 29){
						day = 1 ;
						month+=1;
					}
				}
			}
			if(day > 31){
				if(month == 12){
					day = 1;
					month = 1;
					year += 1;
				}else{
					day = 1;
					month += 1;
				}
			}else if(day == 31){
				if(month == 4 || month == 6 || month == 9 || month == 11){
					day = 1 ;
					month+=1;
				}
			}
		}
		tempData.setDay(day);
		tempData.setMonth(month);
		tempData.setYear(year);
		return tempData;
	}
	
	public static int transformTodayMinusDate(int day){
		Calendar calendar = Calendar.getInstance();
		// Calendar handles month and year borrowing; its MONTH field is zero-based, hence the +1
		// below.
		calendar.add(Calendar.DATE, 0 - day);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		
		int miniusDay = transformDate(year, month, date);
		return miniusDay;
	}
	
	/**
	 * 判断闰年
	 */
	public static Boolean IsLeapYear(int year) {
		Boolean bleap; 
		// Gregorian rule: divisible by 4 except centuries, unless divisible by 400, so 2000 is
		// leap and 1900 is not.
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) 
			bleap=true; 
		else 
			bleap=false; 
		return bleap;
	} 
	
	
	public static Boolean isDayOfDate(int sDate, int eDate, int dDate){
		
		if(dDate >= sDate && dDate <= eDate){
			return true;
		}else{
			return false;
		}
	}
	

	  //获得相差月份
	  public static int getDiffMonth(int y1, int m1, int y2, int m2){
		  // Signed count: 2023-11 to 2024-02 gives 12 + (2 - 11) = 3.
		  return (y2-y1) * 12 + (m2 - m1);
	  }
	  
	  //加减月
	  public static int addMonthGetYear(int y1, int m1, int m){
		  // At most one year of carry: 12 plus 1 gives the next year and 1 minus 1 the previous.
		  if(m1 + m > 12){
			  y1+=1; 
		  }else if(m1 + m < 1){
			  y1-=1;
		  }
		  return y1;
	  }
	  
	  public static int addMonthGetMonth(int y1, int m1, int m){
		  // Any sum above 12 returns 1 and any below 1 returns 12; 11 plus 1 gives 12, 12 plus 1
		  // gives 1.
		  if(m1 + m > 12){
			 return 1;
		  }else if(m1 + m < 1){
			 return 12;
		  }else{
			  return m1+m;
		  }
	  }
	  //获得相差天数 
	  public static int getDiffDay(int dadeTime1 , int dadeTime2){	 
		  return getDiffDay(transformYear(dadeTime1), transformMonth(dadeTime1), transformDay(dadeTime1), 
				  transformYear(dadeTime2), transformMonth(dadeTime2), transformDay(dadeTime2));
	  }
	  
	  
	  /**
	   * The day counts from year 1 include the leap days before each date. The sign is discarded,
	   * so the result is the absolute difference in days.
	   */
	  public static int getDiffDay(int y1,int m1,int d1,int y2,int m2,int d2)
	  {
	      int count1=0;
	      int count2=0;
	      int i = 0;
	      // Non-leap month lengths; the leap day enters through count1 and count2.
	      int[] m={31,28,31,30,31,30,31,31,30,31,30,31};
	      for(i=1;i<y1;i++)
	      {
	          if((i%4==0 && i%100!=0)||i%400==0)
	              count1++;
	      }
	      for(i=1;i<y2;i++)
	      {
	          if((i%4==0 && i%100!=0)||i%400==0)
	              count2++;
	      }
	      // 闰年的2月29日只算在3月及以后的日子里
	      if(IsLeapYear(y1) && m1 > 2)
	          count1++;
	      if(IsLeapYear(y2) && m2 > 2)
	          count2++;

	      int year=y1-y2;
	      int sum1=0;
	      int sum2=0;
	      for(i=0;i<m1-1;i++)
	          sum1+=m[i];
	      for(i=0;i<m2-1;i++)
	          sum2+=m[i];
	      // Example: 2024-03-01 against 2024-02-28 gives sum1 59, sum2 31 and count1 one above
	      // count2, so 28 + 1 + 1 - 28 = 2.
	      int day = sum1 - sum2 + count1 - count2 + d1 - d2;

	      long  sum=year*365+day;
	      
	      if(sum < 0){
	    	  sum = sum * -1;
	      }
	     
	      return (int)sum;
	  }
	  
	  public static int getMaxValue(ArrayList<YimaData> yimaLaiDatas, int currect){
			int nMaxValue = 0;
			if (yimaLaiDatas.size() != 0) // 获得最大的分组条目
			{
				for (YimaData yimaLaiData : yimaLaiDatas) {
					// Returns 0 when no date is on or before currect, including for an empty list.
					if (yimaLaiData.getDate() >= nMaxValue && yimaLaiData.getDate() <= currect) {
						nMaxValue = yimaLaiData.getDate(); // 保留最大值
					}
				}
			}
			return nMaxValue;
		}
		// 获得不晚于指定日期的条目个数
	    public static int getCount(ArrayList<YimaData> yimaLaiDatas, int currect) {
			int nItemCountValue = 0;
			if (yimaLaiDatas.size() != 0) {
				for (YimaData yimaLaiData : yimaLaiDatas) {
					if (yimaLaiData.getDate() <= currect) {
						nItemCountValue++; // 保留总数
					}
				}
			}
			return nItemCountValue;
		}
		public static int getMinValue(ArrayList<YimaData> yimaLaiDatas, int currect){
			int nMinValue = 0;
			if (yimaLaiDatas.size() != 0) // 获得最小的分组条目
			{
				// Starts above any yyyyMMdd through year 2999; if no date is on or after currect
				// this value is returned, while an empty list returns 0.
				nMinValue = 30000000;
				for (YimaData yimaLaiData : yimaLaiDatas) {
					if (yimaLaiData.getDate() <= nMinValue && yimaLaiData.getDate() >= currect) {
						nMinValue = yimaLaiData.getDate(); // 保留最小值
					}
				}
			}
			return nMinValue;
		}
	    
	    /**
	     * Rounds half up (四舍五入), so 28.5 gives 29 and 28.49 gives 28.
	     */
	    public static int format45(float value){
			int result = (int) ((50 + value*100)/100);
			return result;
		}
}
