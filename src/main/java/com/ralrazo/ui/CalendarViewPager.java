/*
 * Pages through calendar months by reusing the CalendarView list held by a FlingAdapter, so each
 * view stands for many page positions. A page selection, by swipe or by previousMonth/nextMonth,
 * reaches a posted update that picks the shown view, moves one recycled view three months and
 * reports the new month. Touches go first to a GestureDetector, which turns taps and long presses
 * into day callbacks. goToDay instead shifts every view together without changing the page.
 * childIndex, mainView and pageIndex are shared by these paths and are assigned only inside the
 * posted update.
 */
package com.ralrazo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralrazo.controller.FlingAdapter;
import com.ralrazo.model.Cell;
import com.ralrazo.model.DateUtil;
import com.sylalin.app.LeHandler;

public class CalendarViewPager extends ViewPager implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private GestureDetector gestureDetector;
	private OnDayClickListener dayClickListener;
	private OnDayLongClickListener dayLongClickListener;
	private OnCalendarMonthChangeListener monthChangeListener;

	/**
	 * Index of the shown view in the adapter list, the position modulo the view count; it stays 0
	 * until the first page selection.
	 */
	private int childIndex;
	/**
	 * Cached view at childIndex for touch handling; it is null until the first page selection,
	 * which is why the touch code and getters check it.
	 */
	private CalendarView mainView;
	/**
	 * Last selected pager position, compared with the new one to tell a forward move from a
	 * backward one; it starts at 0.
	 */
	private int pageIndex;

	public static final int DEFAULT_PAGES = 300;

	public interface OnCachePageChangeListener
	{
		final static int PREV_PAGE = 1;
		final static int NEXT_PAGE = 2;

		void OnCachePageChange(int direction);
	}

	public CalendarViewPager(Context context)
	{
		super(context);
		init();
	}

	public CalendarViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		// The detector gets every event first, including the DOWN it needs to detect taps and time
		// long presses.
		gestureDetector.onTouchEvent(event);

		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_MOVE :
				// Once a drag moves, parent views may no longer take over the gesture, so the
				// swipe stays with this pager.
				requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_DOWN :
				if (mainView != null)
				{
					// The returned cell is not used here.
					mainView.getCellAtPoint(x, y);
				}
				break;
			case MotionEvent.ACTION_CANCEL :
				if (mainView != null)
				{
					// A cancelled gesture clears the touched cell, then falls through to default.
					mainView.setTouchedCell(null);
				}
			default :

				break;
		}

		postInvalidate();
		return super.onTouchEvent(event);
	}

	private void init()
	{
		// The pager is its own gesture and touch listener; onTouch returns false, so events still
		// reach onTouchEvent.
		gestureDetector = new GestureDetector((GestureDetector.OnGestureListener) this);
		setOnTouchListener((View.OnTouchListener) this);
		this.setOnPageChangeListener(new CalendarPageChangeListener());
	}

	private void onPageUpdate(final int position)
	{
		// The work is posted through LeHandler, so the fields change after onPageSelected returns;
		// with no adapter set, the posted work does nothing.
		LeHandler.getInstance().post(new Runnable()
		{
			@Override
			public void run()
			{
				if (getAdapter() == null)
				{
					return;
				}
				FlingAdapter pagerAdapter = (FlingAdapter) getAdapter();
				// With three views, position 301 gives childIndex 301 % 3 = 1.
				childIndex = position % (pagerAdapter.getViews().size());
				mainView = pagerAdapter.getViews().get(childIndex);

				if (position > pageIndex)
				{
					// Going forward, view (position - 2) mod size is moved three months ahead;
					// with three views that is also position + 1, so the page that fell behind
					// becomes the next page. Adding size keeps the index non-negative. Example:
					// position 301 picks (301 - 2 + 3) % 3 = 2, and 302 % 3 = 2.
					for (int i = 0; i < 3; i++)
					{
						pagerAdapter.getViews().get((position - 2 + pagerAdapter.getViews().size())
								% (pagerAdapter.getViews().size())).nextMonth();
					}
					if (monthChangeListener != null)
					{
						monthChangeListener.onMonthChanged(mainView.getYear(), mainView.getMonth());
					}

				}
				if (position < pageIndex)
				{
					// Going back, view (position + 2) mod size moves three months earlier; with
					// three views that equals position - 1. Example: position 299 picks 301 % 3 =
					// 1, and 298 % 3 = 1.
					for (int i = 0; i < 3; i++)
					{
						pagerAdapter.getViews().get((position + 2)
								% (pagerAdapter.getViews().size())).previousMonth();
					}
					if (monthChangeListener != null)
					{
						monthChangeListener.onMonthChanged(mainView.getYear(), mainView.getMonth());
					}

				}

				// Stored last so the next update compares against it; an unchanged position runs
				// neither branch.
				pageIndex = position;

			}
		});

	}

	public void destroy()
	{

	}

	public void setDayClickListener(OnDayClickListener dayClickListener)
	{
		this.dayClickListener = dayClickListener;
	}

	public void setDayLongClickListener(OnDayLongClickListener dayLongClickListener)
	{
		this.dayLongClickListener = dayLongClickListener;
	}

	public interface OnDayClickListener
	{
		public void onDayClick();
	}

	public interface OnDayLongClickListener
	{
		public void onDayLongClick(int pointX, int pointY);
	}

	public interface OnCalendarMonthChangeListener
	{
		public void onMonthChanged(int year, int month);
	}

	public class CalendarPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			onPageUpdate(position);
		}
	}

	public CalendarView getMainView()
	{
		// Reads childIndex directly, so before the first page selection this returns view 0 while
		// mainView is still null.
		return ((FlingAdapter) getAdapter()).getViews().get(childIndex);
	}

	@Override
	public boolean onDown(MotionEvent arg0)
	{
		return false;
	}

	public void previousMonth()
	{
		// Scrolls one page from pageIndex with animation; recycling and the month callback follow
		// through onPageSelected.
		this.setCurrentItem(pageIndex - 1, true);
	}

	public void nextMonth()
	{
		this.setCurrentItem(pageIndex + 1, true);
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0)
	{

		int[] xy = new int[2];
		// Event coordinates are relative to this view, so the pager's screen offset is added
		// before mainView maps them.
		CalendarViewPager.this.getLocationOnScreen(xy);

		if (dayLongClickListener != null && mainView != null)
		{
			dayLongClickListener.onDayLongClick(mainView.getPointX((int) arg0.getX() + xy[0]),
					mainView.getPointY((int) arg0.getY() + xy[1]));
		}

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0)
	{
		// The callback carries no position; getTouchedCell returns the current view's touched
		// cell.
		if (dayClickListener != null)
		{
			dayClickListener.onDayClick();
		}
		return false;
	}

	public void setCalendarMonthChangeListener(OnCalendarMonthChangeListener monthChangeListener)
	{
		this.monthChangeListener = monthChangeListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}

	public void refresh()
	{
		if (mainView != null)
		{

			mainView.refresh();
		}
	}

	/**
	 * Month difference computed by the last goToDay call.
	 */
	private int mDiffMonth = 0;

	/**
	 * Shifts all adapter views by the same number of months, so the page position, pageIndex and
	 * childIndex stay put. A positive difference calls previousMonth and a negative one calls
	 * nextMonth; with three views and a difference of 2, that makes six previousMonth calls. Zero
	 * moves nothing but still reports the month.
	 */
	public void goToDay(int y, int m)
	{

		int pageYear = ((FlingAdapter) getAdapter()).getViews().get(childIndex).getYear();
		int pageMonth = ((FlingAdapter) getAdapter()).getViews().get(childIndex).getMonth();

		mDiffMonth = DateUtil.getDiffMonth(y, m, pageYear, pageMonth);
		if (mDiffMonth > 0)
		{

			for (int n = 0; n < mDiffMonth; n++)
			{
				for (CalendarView cal : ((FlingAdapter) getAdapter()).getViews())
				{
					cal.previousMonth();
				}
			}

		}

		if (mDiffMonth < 0)
		{

			for (int n = 0; n < 0 - mDiffMonth; n++)
			{
				for (CalendarView cal : ((FlingAdapter) getAdapter()).getViews())
				{

					cal.nextMonth();

				}
			}

		}

		if (monthChangeListener != null)
		{
			// Reads the view shown by childIndex, as the views above are.
			monthChangeListener.onMonthChanged(getMainView().getYear(), getMainView().getMonth());
		}

		// Called after the views have moved, on the view at childIndex.
		getMainView().getCellAtTodayPoint();
	}

	public Cell getTouchedCell()
	{
		return ((FlingAdapter) getAdapter()).getViews().get(childIndex).getTouchedCell();
	}

	public int getYear()
	{
		// Returns -1 until the first page selection sets mainView.
		return mainView != null ? mainView.getYear() : -1;
	}

	public int getMonth()
	{
		return mainView != null ? mainView.getMonth() : -1;
	}

}
