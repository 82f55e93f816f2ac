/*
 * A ListView with a profile header and a loading footer that shows one row per user dynamic. It
 * acts as its own scroll listener: onScroll records whether the bottom is visible and reports
 * position changes, and onScrollStateChanged asks the load-more listener for a page once scrolling
 * stops there. The caller then appends the page with setListData and calls onLoadComplete to allow
 * the next request; an empty page ends loading until clearData. An outside scroll listener can
 * still be set and hears every event after this list's own handling.
 */
package com.pellavio.personal.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellavio.R;
import com.pellavio.activity.ExpertConsultActivity;
import com.pellavio.bangbang.view.MaBangListView;
import com.pellavio.entity.User;
import com.pellavio.personal.activity.PersonalDynamicActivity;
import com.pellavio.personal.activity.entity.UserDynamic;
import com.pellavio.personal.activity.entity.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心动态列表：头部是用户资料，下面按类型显示动态，滚到底部时加载更多。
 */
public class PersonalDynamicListView extends ListView implements AbsListView.OnScrollListener {
	private View headerView;
	private View footerView;
	private DynamicAdapter mAdapter = new DynamicAdapter();
	private List<UserDynamic> mData = new ArrayList<UserDynamic>();
	private OnPositionChangedListener mOnPositionChangedListener;
	private MaBangListView.OnLoadMoreListener mOnLoadMoreListener;
	private OnScrollListener mOnScrollListener;
	/**
	 * False from a load-more request until the caller's onLoadComplete, which blocks a second
	 * request meanwhile.
	 */
	private boolean isLoadComplete = true;
	/**
	 * Cleared by an empty page and set again by clearData.
	 */
	private boolean hasMore = true;
	/**
	 * Written by onScroll and read by onScrollStateChanged.
	 */
	private boolean isScrollBottom = false;
	/**
	 * The last first-visible position reported, so onPositionChanged fires only when it changes.
	 */
	private int lastPosition = -1;

	public PersonalDynamicListView(Context context) {
		this(context, null);
	}

	public PersonalDynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.personal_dynamic_header, this, false);
		footerView = inflater.inflate(R.layout.pull_to_more_footer, this, false);
		addHeaderView(headerView);
		addFooterView(footerView);
		setAdapter(mAdapter);
		// Calls super because this class's own setOnScrollListener only stores an outside
		// listener, and the list itself must be the real one.
		super.setOnScrollListener(this);
	}

	public interface OnPositionChangedListener {
		void onPositionChanged(PersonalDynamicListView listView, int position, View scrollBarPanel);

		void onScollPositionChanged(View scrollBarPanel, int top);
	}

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		mOnPositionChangedListener = listener;
	}

	public void setOnLoadMoreListener(MaBangListView.OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/** 外部的滚动监听与本列表自己的加载更多并存。 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void clearData() {
		mData.clear();
		hasMore = true;
		mAdapter.notifyDataSetChanged();
		// Hides the footer along with the data, since no load is running after a reset.
		setFooterGone();
	}

	public void setHeaderData(UserProfile profile, PersonalDynamicActivity activity) {
		User user = profile.mUser;
		ImageLoader.getInstance().displayImage(user.avatar, (ImageView) headerView.findViewById(R.id.user_pic));
		((TextView) headerView.findViewById(R.id.user_txt)).setText(user.realname);
		((TextView) headerView.findViewById(R.id.babytime)).setText(user.mBabySetting.title + "  " + user.local_name + "  " + user.strstar);
		((TextView) headerView.findViewById(R.id.content_text)).setText("关注 " + profile.following_cnt + "  粉丝 "
				+ profile.follower_cnt + "  收藏 " + profile.fav_cnt + "\n" + user.intro);
	}

	public void setHeaderExpertsData(UserProfile profile, PersonalDynamicActivity activity) {
		setHeaderData(profile, activity);
		User user = profile.mUser;
		((TextView) headerView.findViewById(R.id.content_text)).append("\n粉丝 " + user.fancount + "  礼物 " + user.giftcount
				+ "  评价 " + user.opinioncount + "  咨询 " + user.advicecount + "  文章 " + user.articlecount);
		// 咨询: the expert's answered consultations
		headerView.findViewById(R.id.content_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), ExpertConsultActivity.class)
						.putExtra("userid", user.userid).putExtra("username", user.realname));
			}
		});
	}

	/** 追加一页动态；空页说明已加载完，不再加载更多。 */
	public void setListData(List<UserDynamic> list) {
		if (list == null || list.isEmpty()) {
			hasMore = false;
		} else {
			mData.addAll(list);
		}
		// Called for empty pages too, so the list redraws either way.
		mAdapter.notifyDataSetChanged();
	}

	public void setFooterGone() {
		footerView.setVisibility(View.GONE);
	}

	public void onLoadComplete() {
		isLoadComplete = true;
	}

	/** 列表中最小的动态id，加载更多时从它往下取。 */
	public int getCurrentListMinId() {
		// Gives 0 for an empty list. For ids 50, 42 and 47 it gives 42.
		int min = 0;
		for (UserDynamic d : mData) {
			if (min == 0 || d.dyna_id < min) {
				min = d.dyna_id;
			}
		}
		return min;
	}

	public int getCurrentListMax() {
		// The number of dynamics loaded, not the highest id.
		return mData.size();
	}

	/** position 为列表位置（0 是头部）。 */
	public UserDynamic getItemData(int position) {
		// The list wraps the adapter with header and footer, so position 1 is the first dynamic,
		// and position 0 gives the header's data, which is null here.
		return (UserDynamic) getItemAtPosition(position);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer, so this turns true when the footer row is
		// on screen. An empty list never counts as at the bottom.
		isScrollBottom = firstVisibleItem + visibleItemCount == totalItemCount && !mData.isEmpty();
		if (mOnPositionChangedListener != null && totalItemCount > 0) {
			if (firstVisibleItem != lastPosition) {
				lastPosition = firstVisibleItem;
				mOnPositionChangedListener.onPositionChanged(this, firstVisibleItem, null);
			}
			// Scales the first position to the view's height, e.g. height 1000 with first 5 of 20
			// gives 250.
			mOnPositionChangedListener.onScollPositionChanged(null, getHeight() * firstVisibleItem / totalItemCount);
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling has stopped at the bottom, more is expected, no load is
		// running, and a listener is set.
		if (scrollState == SCROLL_STATE_IDLE && isScrollBottom && hasMore && isLoadComplete
				&& mOnLoadMoreListener != null) {
			isLoadComplete = false;
			// The footer stays visible until the caller hides it with setFooterGone.
			footerView.setVisibility(View.VISIBLE);
			mOnLoadMoreListener.onLoad();
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private class DynamicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mData.get(position).dyna_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.personal_dynamic_item, parent, false);
			}
			UserDynamic d = mData.get(position);
			String text = "";
			String pic = "";
			// The first kind present wins. A dynamic with none of them shows empty text and no
			// picture.
			if (d.mBangIndex != null) {
				text = "发表了帖子：" + d.mBangIndex.content + "  (回复 " + d.mBangIndex.replies + ")";
				pic = d.mBangIndex.picurl;
			} else if (d.mDynamicCommnet24 != null) {
				text = "评论了" + d.mDynamicCommnet24.realname + "的帖子：" + d.mDynamicCommnet24.comment_con
						+ "\n原帖：" + d.mDynamicCommnet24.content;
				pic = d.mDynamicCommnet24.picurl;
			} else if (d.mDynamicAttention12 != null) {
				text = "关注了 " + d.mDynamicAttention12.attention_username;
			} else if (d.mDynamicModify3233 != null) {
				text = "修改了资料：" + d.mDynamicModify3233.realname + "  " + d.mDynamicModify3233.birthday + "  "
						+ d.mDynamicModify3233.local_name;
			} else if (d.mDynamicQuestion910 != null) {
				text = "问答：" + d.mDynamicQuestion910.title;
			}
			((TextView) convertView.findViewById(R.id.content_time)).setText(d.create_time);
			((TextView) convertView.findViewById(R.id.content_text)).setText(text);
			ImageView picView = (ImageView) convertView.findViewById(R.id.content_pic);
			// Visibility is set both ways because recycled rows keep the state from their last
			// use.
			if (pic == null || pic.equals("")) {
				picView.setVisibility(View.GONE);
			} else {
				picView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pic, picView);
			}
			return convertView;
		}
	}
}
