/*
 * Feeds a calendar ViewPager from a small fixed set of CalendarViews, giving each page the view at
 * position modulo the set size, so pages far apart share one view object. A view is never
 * destroyed, only moved: instantiateItem detaches it from any old parent and adds it again.
 */
package com.ralrazo.controller;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.ui.CalendarView;
import com.ralrazo.ui.CalendarViewPager;

import java.util.ArrayList;

/**
 * 日历翻页适配器：几个CalendarView轮流使用，第position页为第position % 个数个视图
 */
public class FlingAdapter extends PagerAdapter {
	private ArrayList<CalendarView> views;

	public FlingAdapter(ArrayList<CalendarView> views) {
		this.views = views;
	}

	public ArrayList<CalendarView> getViews() {
		return views;
	}

	@Override
	public int getCount() {
		// 从第DEFAULT_PAGES页开始，前后都可翻DEFAULT_PAGES个月
		return CalendarViewPager.DEFAULT_PAGES * 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CalendarView view = views.get(position % views.size());
		// 视图被重用，先从原来的位置移走
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 视图会被下一页重用，由instantiateItem移走
	}
}
