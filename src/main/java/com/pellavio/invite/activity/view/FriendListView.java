/*
 * Drives the friend invite screen: drawListView fills or replaces the adapter's rows, scroll
 * callbacks ask the activity for another page once scrolling stops at the bottom, and the invite
 * button joins the checked friends' names into one string. The hosting activity must be a
 * WeiboFriendListActivity, because both getData and invite are reached by casting to it.
 * isLoadComplete gates paging: loadComplete sets it, and starting a request clears it, so no
 * second request fires before the next loadComplete.
 */
package com.pellavio.invite.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.pellavio.R;
import com.pellavio.invite.activity.WeiboFriendListActivity;
import com.pellavio.invite.activity.entity.Friend;

import java.util.List;

public class FriendListView implements View.OnClickListener,AbsListView.OnScrollListener {
	
	private FriendListAdapter mFriendListAdapter;
	private ListView mListView;
	private View footerView;
	private Activity mActivity;
	private Boolean isLoadComplete = false;
	private Boolean isScrollBottom = false;
	
	public FriendListView(Activity mActivity){
		this.mActivity = mActivity;
		mListView = (ListView) this.mActivity.findViewById(R.id.weibo_friend_list);
		Button mButton = (Button) mActivity.findViewById(R.id.invite_btn);
		mButton.setOnClickListener(this);
		mListView.setOnScrollListener(this);
	}
	
	
	/**
	 * The first call creates the adapter and adds the footer before setAdapter, as older Android
	 * versions require addFooterView to come first.
	 */
	public void drawListView(List<Friend> listFriends,Boolean isNew) {
		if (mFriendListAdapter == null) {
			mFriendListAdapter = new FriendListAdapter(mActivity);
			footerView = mActivity.getLayoutInflater().inflate(
					R.layout.pull_to_more_footer, null);
			mListView.addFooterView(footerView);
			mListView.setAdapter(mFriendListAdapter);
		}
		// isNew replaces the rows; otherwise the page is appended, and a null or empty list adds
		// nothing.
		if (isNew) {
			mFriendListAdapter.clearData();
		}
		if (listFriends != null && listFriends.size() > 0) {
			mFriendListAdapter.appendData(listFriends);
		}
	}
	
	public void loadComplete(){
		isLoadComplete = true;
	}
	
	public void loadCompleteAll(){
		mListView.removeFooterView(footerView);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The bottom is reached when the visible items end at the total, e.g. first 5 plus 10
		// visible equals 15; the footer is counted in totalItemCount.
		if (firstVisibleItem + visibleItemCount == totalItemCount && isLoadComplete){
			isScrollBottom = true;
		} else {
			isScrollBottom = false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The flag is cleared before getData so further scroll events do not start another request
		// while this one runs.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 当不滚动时
			if (isScrollBottom) {
				// 判断是否滚动到底部
				isLoadComplete = false;
				((WeiboFriendListActivity)mActivity).getData();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.invite_btn) {
			// Nothing to invite until drawListView has created the adapter.
			if (mFriendListAdapter == null) {
				return;
			}
			List<Friend> lists = mFriendListAdapter.getAllData();
			StringBuffer mStringBuffer = new StringBuffer();
			for(Friend mFriend:lists){
				if (mFriend.isInvite) {
					mStringBuffer.append("@" + mFriend.name + ",");
				}
			}
			// The "~" marker strips only the trailing comma: "@a,@b," becomes "@a,@b,~" and then
			// "@a,@b"; with nothing checked the result is "~".
			String name = mStringBuffer.toString() + "~";
			name = name.replace(",~", "");
			((WeiboFriendListActivity)mActivity).invite(name);
		}
	}

}
