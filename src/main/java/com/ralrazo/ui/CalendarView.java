/*
 * Draws one month as a grid of day cells. The cells are built lazily on the first draw after
 * layout and rebuilt whenever the month or the view size changes. The selected cell is held by
 * object identity, so a rebuild looks the same day up again among the new cells. Each cell gets
 * its day's data from the CalendarManger singleton.
 */
package com.ralrazo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.controller.CalendarManger;
import com.ralrazo.model.Cell;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 一个月的日历：7列6行的Cell，每格显示当天的月经标识和记录图标
 */
public class CalendarView extends View {
	private static final int COLUMNS = 7;
	private static final int ROWS = 6;

	private int mYear;
	private int mMonth; // 1..12
	private ArrayList<Cell> cells;
	private Cell touchedCell;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public void previousMonth() {
		if (--mMonth < 1) {
			mMonth = 12;
			mYear--;
		}
		refresh();
	}

	public void nextMonth() {
		if (++mMonth > 12) {
			mMonth = 1;
			mYear++;
		}
		refresh();
	}

	/** 按当月及数据库重新生成所有格子，并重绘 */
	public void refresh() {
		// Dropping the list is enough, because the next getCells call rebuilds it.
		cells = null;
		postInvalidate();
	}

	private ArrayList<Cell> getCells() {
		// The grid is built only once the view has a width; until then each caller gets a new
		// empty list and nothing is cached.
		if (cells == null && getWidth() > 0) {
			cells = new ArrayList<Cell>();
			Calendar calendar = Calendar.getInstance();
			calendar.set(mYear, mMonth - 1, 1);
			// Sunday maps to column 0. A month starting on Wednesday gives first = 3, so day 31
			// lands at pos 33, which is column 5, row 4. A Saturday start with 31 days ends at pos
			// 36 in row 5, so six rows always suffice.
			int first = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			int w = getWidth() / COLUMNS;
			int h = getHeight() / ROWS;
			for (int day = 1; day <= days; day++) {
				int pos = first + day - 1;
				Rect bound = new Rect(pos % COLUMNS * w, pos / COLUMNS * h, (pos % COLUMNS + 1) * w, (pos / COLUMNS + 1) * h);
				Cell cell = new Cell(getContext(), mYear, mMonth, day, bound, h / 3f, false);
				cell.update(CalendarManger.getInstance().getCellSuduku(mYear, mMonth, day));
				cells.add(cell);
			}
			// 点击的格子换成重建后的同一天，别的月则没有
			Cell touched = touchedCell;
			touchedCell = null;
			for (Cell cell : cells) {
				if (touched != null && touched.getYear() == mYear && touched.getMonth() == mMonth
						&& touched.getDayOfMonth() == cell.getDayOfMonth()) {
					touchedCell = cell;
				}
			}
		}
		return cells == null ? new ArrayList<Cell>() : cells;
	}

	/** 记下(x,y)处的格子为当前点击的格子 */
	public Cell getCellAtPoint(int x, int y) {
		// The last cell whose hitTest passes wins, and a point outside every cell clears the
		// selection and returns null; no redraw is requested here.
		touchedCell = null;
		for (Cell cell : getCells()) {
			if (cell.hitTest(x, y)) {
				touchedCell = cell;
			}
		}
		return touchedCell;
	}

	/** 本月含今天时，今天为当前点击的格子 */
	public Cell getCellAtTodayPoint() {
		CalendarManger manger = CalendarManger.getInstance();
		// If today is not in this month, the previous selection is kept.
		for (Cell cell : getCells()) {
			if (cell.getYear() == manger.getTodayY() && cell.getMonth() == manger.getTodayM()
					&& cell.getDayOfMonth() == manger.getTodayD()) {
				touchedCell = cell;
			}
		}
		postInvalidate();
		return touchedCell;
	}

	public void setTouchedCell(Cell cell) {
		touchedCell = cell;
	}

	public Cell getTouchedCell() {
		return touchedCell;
	}

	/** 屏幕横坐标x所在格子中心的屏幕横坐标 */
	public int getPointX(int x) {
		int[] xy = new int[2];
		getLocationOnScreen(xy);
		int w = Math.max(1, getWidth() / COLUMNS);
		// Snaps x to the center of its column: with the view at screen x 20 and 700 px wide, w is
		// 100, and x = 275 gives 20 + 200 + 50 = 270; Math.max keeps w at least 1 before layout.
		return xy[0] + (x - xy[0]) / w * w + w / 2;
	}

	/** 屏幕纵坐标y所在格子中心的屏幕纵坐标 */
	public int getPointY(int y) {
		int[] xy = new int[2];
		getLocationOnScreen(xy);
		int h = Math.max(1, getHeight() / ROWS);
		return xy[1] + (y - xy[1]) / h * h + h / 2;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cells = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Cell cell : getCells()) {
			// This is an identity check, which is why getCells swaps touchedCell for the rebuilt
			// cell. The fill is drawn before the cell so the cell's content lies on top.
			if (cell == touchedCell) {
				mPaint.setColor(Color.rgb(0xFF, 0xE0, 0xE8));
				canvas.drawRect(cell.getBound(), mPaint);
			}
			cell.draw(canvas);
		}
	}
}
