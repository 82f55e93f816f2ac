/*
 * A press schedules the pick-up, and moving beyond the touch slop cancels it. Once the pick-up
 * runs, every move is kept from the grid and only reported. dispatchDraw paints the picked-up copy
 * over the cells at the finger's point, while the original cell is hidden.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A GridView whose cells can be dragged once drag is on: a press held dragResponseMS picks up a
 * copy of the cell, which follows the finger. Each cell it moves over is reported as
 * onChange(from, to, true); the drop is reported as onChange(position, position, false).
 */
public class DragGridView extends GridView {

	public interface OnChanageListener {
		void onChange(int from, int to, Boolean isHide);
	}

	private OnChanageListener mListener;
	private long mDragResponseMS = 1000;
	private boolean mDrag;
	private boolean mDragging;
	/**
	 * Adapter position of the cell under the finger; during a drag it follows the cell last moved
	 * over.
	 */
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private float mDownX, mDownY, mX, mY, mOffsetX, mOffsetY;

	private final Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			// Child views are counted from the first visible cell: with cell 4 first visible,
			// position 6 is child 2.
			View cell = getChildAt(mDragPosition - getFirstVisiblePosition());
			if (cell == null) {
				return;
			}
			mDragging = true;
			mDragBitmap = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()), Bitmap.Config.ARGB_8888);
			cell.draw(new Canvas(mDragBitmap));
			// The offset keeps the copy where it was grabbed: a press at 150,80 on a cell at
			// 100,60 gives an offset of 50,20.
			mOffsetX = mDownX - cell.getLeft();
			mOffsetY = mDownY - cell.getTop();
			cell.setVisibility(View.INVISIBLE);
			// The cell's own views stop tracking this press.
			MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
			// Calling the superclass sends the cancel straight to the grid's own handling rather
			// than back through this override.
			DragGridView.super.dispatchTouchEvent(cancel);
			cancel.recycle();
			invalidate();
		}
	};

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mListener = listener;
	}

	public void setDragResponseMS(long dragResponseMS) {
		mDragResponseMS = dragResponseMS;
	}

	public void setDrag(boolean drag) {
		mDrag = drag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mX = ev.getX();
		mY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mX;
			mDownY = mY;
			mDragPosition = pointToPosition((int) mX, (int) mY);
			// With drag off, or a press between cells, nothing is scheduled and the grid behaves
			// normally.
			if (mDrag && mDragPosition != INVALID_POSITION) {
				postDelayed(mStartDrag, mDragResponseMS);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				int to = pointToPosition((int) mX, (int) mY);
				if (to != INVALID_POSITION && to != mDragPosition && mListener != null) {
					mListener.onChange(mDragPosition, to, true);
					mDragPosition = to;
				}
				invalidate();
				// Returning here keeps moves from the grid while dragging, so the grid neither
				// scrolls nor presses cells.
				return true;
			}
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(mX - mDownX) > slop || Math.abs(mY - mDownY) > slop) {
				removeCallbacks(mStartDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mStartDrag);
			if (mDragging) {
				mDragging = false;
				mDragBitmap = null;
				if (mListener != null) {
					// The drop reports the cell's last position as both from and to.
					mListener.onChange(mDragPosition, mDragPosition, false);
				}
				invalidate();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null) {
			// With the finger at 300,200 and an offset of 50,20, the copy's top-left is drawn at
			// 250,180.
			canvas.drawBitmap(mDragBitmap, mX - mOffsetX, mY - mOffsetY, null);
		}
	}
}
