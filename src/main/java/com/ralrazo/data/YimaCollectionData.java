/*
 * Adds summary values to YimaData: minimum, maximum and average values for M and N plus a
 * DiffNextYimaDays count, with constant bounds M 20 to 40 and N 2 to 8. The setters store any
 * value without checking it against these bounds.
 */
package com.ralrazo.data;

public class YimaCollectionData extends YimaData {
	private static final long serialVersionUID = -7437788350327202078L;
	/** 正常M最小值 */
	public static final int M_MIN = 20;
	/** 正常M最大值 */
	public static final int M_MAX = 40;
	/** 正常N最小值 */
	public static final int N_MIN = 2;
	/** 正常N最大值 */
	public static final int N_MAX = 8;
	
	/**
	 * Minimums and maximums stay 0 until set, while the averages start at 30 and 5 and
	 * mDiffNextYimaDays at 30.
	 */
	private int mMinM = 0;// 最短周期
	private int mMaxM = 0;// 最长周期
	private int mAvgM = 30;// 平均周期
	private int mMinN = 0;// 最短持续天数
	private int mMaxN = 0;// 最长持续天数
	private int mAvgN = 5;// 平均持续天数
	private int mDiffNextYimaDays = 30;// 离下次经期天数
	
	public int getMinM() {
		return mMinM;
	}
	public void setMinM(int mMinM) {
		this.mMinM = mMinM;
	}
	public int getMaxM() {
		return mMaxM;
	}
	public void setMaxM(int mMaxM) {
		this.mMaxM = mMaxM;
	}
	public int getAvgM() {
		return mAvgM;
	}
	public void setAvgM(int mAvgM) {
		this.mAvgM = mAvgM;
	}
	public int getMinN() {
		return mMinN;
	}
	public void setMinN(int mMinN) {
		this.mMinN = mMinN;
	}
	public int getMaxN() {
		return mMaxN;
	}
	public void setMaxN(int mMaxN) {
		this.mMaxN = mMaxN;
	}
	public int getAvgN() {
		return mAvgN;
	}
	public void setAvgN(int mAvgN) {
		this.mAvgN = mAvgN;
	}
	public int getDiffNextYimaDays() {
		return mDiffNextYimaDays;
	}
	public void setDiffNextYimaDays(int mDiffNextYimaDays) {
		this.mDiffNextYimaDays = mDiffNextYimaDays;
	}
	
	/**
	 * Prints only the minimum and maximum of M and N, leaving out the averages and the day count.
	 */
	public String toString() {
		return "最短周期 M：" + mMinM + "最长周期 M：" + mMaxM + "最短持续天数N：" + mMinN + "最长持续天数N：" + mMaxN;
	}
}
