/*
 * Small floating day window moved through WindowManager. The constructor inflates its layout and
 * stores the layout's width and height in static fields; setData turns a CellSuduku's entries into
 * indicator icons and the day number. Touch handling moves the window by rewriting the
 * LayoutParams given to setParams, so setParams must be called before the first drag. A press
 * released at exactly its starting point counts as a tap and calls openBigWindow.
 */
package com.ralrazo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.data.CellSuduku;
import com.ralrazo.data.SudukuData;
import com.pellavio.R;

import java.lang.reflect.Field;

public class RiliWindowSmallView extends LinearLayout {
	/**
	 * Layout params of this view in the window manager; updateViewPosition writes into this
	 * object, so it must not be null when a drag starts.
	 */
	private WindowManager.LayoutParams mParams;
	private WindowManager windowManager;
	private View viewSmallWindow;
	/**
	 * Touch point inside the view at ACTION_DOWN, kept so the window moves with the finger rather
	 * than jumping its corner under it.
	 */
	private float xInView;
	private float yInView;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	private TextView percentView;
	/**
	 * Shared cache of the status bar height in pixels; 0 means not yet looked up, so a failed
	 * lookup is retried on the next touch.
	 */
	private static int statusBarHeight;
	/**
	 * Static, so the size recorded by the most recently constructed instance is the one every
	 * caller sees.
	 */
	public static int viewWidth;
	public static int viewHeight;
	private CellSuduku sData;

	public RiliWindowSmallView(Context context) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_rili_small, this);
		viewSmallWindow = (View) findViewById(R.id.small_window_layout);
		percentView = (TextView) viewSmallWindow.findViewById(R.id.rili_small_day);
		viewWidth = viewSmallWindow.getLayoutParams().width;
		viewHeight = viewSmallWindow.getLayoutParams().height;

		sData = new CellSuduku();
	}

	public void setData(CellSuduku cellSuduku) {

		// A null cell leaves the previous display unchanged.
		if (cellSuduku != null) {
			sData.clear();
			sData.setCellSuduku(cellSuduku);

			// Resets every indicator before the entries are applied: the start circle and each
			// base circle visible, the two marks beside the start circle and every overlay hidden.
			viewSmallWindow.findViewById(R.id.riliyuanquanstart).setVisibility(
					View.VISIBLE);
			viewSmallWindow.findViewById(R.id.riliyuanquanyimalai)
					.setVisibility(View.INVISIBLE);
			viewSmallWindow.findViewById(R.id.riliyuanquanyimazou)
					.setVisibility(View.INVISIBLE);
			viewSmallWindow.findViewById(R.id.riliyuanquanaiai).setVisibility(
					View.VISIBLE);
			viewSmallWindow.findViewById(R.id.riliyuanquanaiaics)
					.setVisibility(View.INVISIBLE);
			viewSmallWindow.findViewById(R.id.riliyuanquanwawa).setVisibility(
					View.VISIBLE);
			viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
					.setVisibility(View.INVISIBLE);
			viewSmallWindow.findViewById(R.id.riliyuanquanyao).setVisibility(
					View.VISIBLE);
			viewSmallWindow.findViewById(R.id.riliyuanquanyaocs).setVisibility(
					View.INVISIBLE);
			viewSmallWindow.findViewById(R.id.riliyuanquanyundong)
					.setVisibility(View.VISIBLE);
			viewSmallWindow.findViewById(R.id.riliyuanquanyundongcs)
					.setVisibility(View.INVISIBLE);

			// Entries are applied in order, so a later entry of the same type overrides what an
			// earlier one set.
			for (SudukuData sudukuData : sData.getSuduku()) {

				if (sudukuData.getType().equals("TYPE_MC")) {
					viewSmallWindow.findViewById(R.id.riliyuanquanyimalai)
							.setVisibility(View.INVISIBLE);
					viewSmallWindow.findViewById(R.id.riliyuanquanstart)
							.setVisibility(View.INVISIBLE);

					// Icon 0 shows riliyuanquanyimalai and icon 1 riliyuanquanyimazou; for any
					// other icon both stay hidden along with the start circle, whose background is
					// changed but which stays invisible.
					if (sudukuData.getIcon() == 0) {
						viewSmallWindow.findViewById(R.id.riliyuanquanyimalai)
								.setVisibility(View.VISIBLE);
						viewSmallWindow.findViewById(R.id.riliyuanquanstart)
								.setBackgroundResource(R.drawable.riliquanyimahui);
						viewSmallWindow.findViewById(R.id.riliyuanquanstart)
								.setVisibility(View.INVISIBLE);
					}

					if (sudukuData.getIcon() == 1) {
						viewSmallWindow.findViewById(R.id.riliyuanquanyimazou)
								.setVisibility(View.VISIBLE);
						viewSmallWindow.findViewById(R.id.riliyuanquanstart)
								.setBackgroundResource(R.drawable.yimazouhui);
						viewSmallWindow.findViewById(R.id.riliyuanquanstart)
								.setVisibility(View.INVISIBLE);
					}
				} else if (sudukuData.getType().equals("TYPE_ML")) {

					// Icon 2 shows both the circle and its overlay; any other icon hides the
					// circle, whose overlay stays hidden from the reset.
					if (sudukuData.getIcon() == 2) {
						viewSmallWindow.findViewById(R.id.riliyuanquanaiai)
								.setVisibility(View.VISIBLE);
						viewSmallWindow.findViewById(R.id.riliyuanquanaiaics)
								.setVisibility(View.VISIBLE);
					} else {
						viewSmallWindow.findViewById(R.id.riliyuanquanaiai)
								.setVisibility(View.INVISIBLE);
					}
				} else if (sudukuData.getType().equals("TYPE_FEEL")) {

					// Icons 3 to 11 each pick a background for the overlay; other values keep its
					// current background. In every case the circle and overlay are then made
					// visible.
					switch (sudukuData.getIcon()) {
					case 3:
						viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
								.setBackgroundResource(R.drawable.riliquanwawaxi);
						break;
					case 4:
						viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
								.setBackgroundResource(R.drawable.riliquanwawale);
						break;
					case 5:
						viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
								.setBackgroundResource(R.drawable.riliquanwawayun);
						break;
					case 6:
						viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
								.setBackgroundResource(R.drawable.riliquanwawalei);
						break;
					case 7:
						viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
								.setBackgroundResource(R.drawable.riliquanwawac);
						break;
					case 8:
						viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
								.setBackgroundResource(R.drawable.riliquanwawanu);
						break;
					case 9:
						viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
								.setBackgroundResource(R.drawable.riliquanwawadai);
						break;
					case 10:
						viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
								.setBackgroundResource(R.drawable.riliquanwawayu);
						break;
					case 11:
						viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
								.setBackgroundResource(R.drawable.riliquanwawabei);
						break;
					}
					
					viewSmallWindow.findViewById(R.id.riliyuanquanwawa)
					.setVisibility(View.VISIBLE);
					viewSmallWindow.findViewById(R.id.riliyuanquanwawacs)
							.setVisibility(View.VISIBLE);
				} else if (sudukuData.getType().equals("TYPE_MEDICINE")) {
					// Same rule as TYPE_ML, with icon 12 here and icon 13 for TYPE_SPORTS below.
					if (sudukuData.getIcon() == 12) {
						viewSmallWindow.findViewById(R.id.riliyuanquanyao)
								.setVisibility(View.VISIBLE);
						viewSmallWindow.findViewById(R.id.riliyuanquanyaocs)
								.setVisibility(View.VISIBLE);
					} else {
						viewSmallWindow.findViewById(R.id.riliyuanquanyao)
								.setVisibility(View.INVISIBLE);
					}

				} else if (sudukuData.getType().equals("TYPE_SPORTS")) {

					if (sudukuData.getIcon() == 13) {
						viewSmallWindow.findViewById(R.id.riliyuanquanyundong)
								.setVisibility(View.VISIBLE);
						viewSmallWindow.findViewById(R.id.riliyuanquanyundongcs)
								.setVisibility(View.VISIBLE);
					} else {
						viewSmallWindow.findViewById(R.id.riliyuanquanyundong)
								.setVisibility(View.INVISIBLE);
					}
				}
			}
			percentView.setText(String.valueOf(sData.getDay()));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// 如果手指离开屏幕时，xDownInScreen和xInScreen相等，且yDownInScreen和yInScreen相等，则视为触发了单击事件。
			if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
				openBigWindow();
			}
			break;
		}
		// Returning true claims the whole gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}

	/**
	 * 记录小悬浮窗的参数
	 * @param params
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Keeps the touch offset fixed: with the press at 20,30 inside the view and the finger now
		// at 200,500 (already less the status bar), the window moves to 180,470.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}

	private void openBigWindow() {
	}

	/**
	 * 用于获取状态栏的高度。
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				// Reads the height's resource id by reflection from an internal class; if that
				// fails the height stays 0, so y values are not adjusted and the lookup runs again
				// next time.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
