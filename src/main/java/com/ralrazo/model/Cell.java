/*
 * Draws one day square of a month grid: the day number near the centre, a label bitmap in the
 * top-right corner, and icon bitmaps laid out on a 3x3 grid. The label id comes from
 * CalendarManger for this cell's date, bitmaps come from BitmapLruCache keyed by int id, and icons
 * come from the CellSuduku filled through update.
 */
package com.ralrazo.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralrazo.controller.CalendarManger;
import com.ralrazo.data.CellSuduku;
import com.ralrazo.data.SudukuData;

public class Cell {
	
	private Context mContext;
	private int year = 0 ;
	/**
	 * A month of 0 stands for December of the previous year, as getYear and getMonth resolve it.
	 */
	private int month = 0 ;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.SUBPIXEL_TEXT_FLAG);
	private Rect mBound = null;
	private int mDayOfMonth = 1;
	int dx ;
	int dy ;
	CellSuduku cellSuduku;
	
	public Cell(Context context, int mYear, int mMonth, int dayOfMon, Rect r, float size){
		this(context, mYear, mMonth, dayOfMon, r, size, true);
	}
	
	public Cell(Context context, int mYear, int mMonth, int dayOfMon, Rect r, float size, boolean mBoldFlag){
		mContext = context;
		year = mYear;
		month = mMonth;
		mDayOfMonth = dayOfMon;
		mBound = r;
		mPaint.setTextSize(size);
		mPaint.setColor(Color.BLACK);
		if(mBoldFlag){
			mPaint.setFakeBoldText(true);
		}
		// Half the text width plus 2 and a third of the text height offset the baseline so the
		// number sits roughly centred in the bound.
		dx = (int) mPaint.measureText(String.valueOf(mDayOfMonth))/2 + 2;
		dy = (int) (- mPaint.ascent() + mPaint.descent()) / 3;
		cellSuduku = new CellSuduku();
	}
	public void draw(Canvas canvas){		
		
			String text = String.valueOf(mDayOfMonth);
			canvas.drawText(text, mBound.centerX() - dx, mBound.centerY() + dy, mPaint);
				
			int mcId = CalendarManger.getInstance().getTypeMcLabel(getYear(), getMonth(), mDayOfMonth);
			// 根据月经标签显示多数据
            if(mcId == 19) {
            	// Label 19 puts bitmap 16 in the corner and, when there are no icons, bitmap 19 at
            	// the top-left of the cell.
            	canvas.drawBitmap(BitmapLruCache.getInstance().getBitmapFromMemCache(16), mBound.left + mBound.width() - BitmapLruCache.getInstance().getLabelWidth(), mBound.top, null);
            } else {
            	canvas.drawBitmap(BitmapLruCache.getInstance().getBitmapFromMemCache(mcId), mBound.left + mBound.width() - BitmapLruCache.getInstance().getLabelWidth(), mBound.top, null);
            }
            
            if(cellSuduku.getSuduku().size() > 0){      
            	int tempX = 0;
            	int tempY = 0;
            	// 按 3x3 格子排列图标，跳过中间一格
            	for(int i = 0; i < cellSuduku.getSuduku().size(); i ++){
            		// Slots fill in thirds of the bound in the order (0,0), (1,0), (2,0), (0,1),
            		// (2,1), (0,2), (1,2), (2,2), so eight icons fit around the centre.
            		canvas.drawBitmap(BitmapLruCache.getInstance().getBitmapFromMemCache(Integer.valueOf(cellSuduku.getSuduku().get(i).getIcon())), mBound.left + mBound.width()/3*tempX, mBound.top + mBound.height()/3*tempY, null);
            		tempX += 1;
            		if(tempX > 2){
            			tempX = 0;
            			tempY += 1;
            		}
            		// Checked after wrapping, so the fourth icon lands at (0,1) and the fifth
            		// skips straight to (2,1).
            		if(tempX == 1 && tempY == 1){
            			tempX += 1;
            		}
            	}
            }else{
            	if(mcId == 19){
					canvas.drawBitmap(BitmapLruCache.getInstance().getBitmapFromMemCache(19), mBound.left, mBound.top, null);
				}
            }
	}
	
	public void update(CellSuduku tSuduku){
		// Null or empty input keeps the current icons instead of clearing them.
		if(tSuduku != null && tSuduku.getSuduku().size() > 0){
			cellSuduku.setCellSuduku(tSuduku);
		}
	}
	
	public int getYear() {
		// Example: year 2024 with month 0 reports 2023 and 12.
		return month == 0 ? (year - 1) : year;
	}
	public int getMonth() {
		return month == 0 ? 12 : month;
	}
	public int getDayOfMonth() {
		return mDayOfMonth;
	}
	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}
	public Rect getBound(){
		return mBound;
	}
	
	@Override
	public String toString(){
		return String.valueOf(mDayOfMonth) +"(" + mBound.toString()+")";
	}
}
