/*
 * Turns a ListEntry of ExpertBanner items into an auto-scrolling image carousel. newInstanse
 * stores the entry in the fragment arguments, and onActivityCreated reads it back.
 * onActivityCreated then builds the image options, looks up the pager views, inflates one page per
 * banner and starts MyImgScroll with a dot indicator. Tapping a page either opens the banner URL
 * in MyBrowseActivity or fetches the expert's details through ExpertManager and opens
 * ExpertInfoActivity. isRedirect stops a second details request while one is pending.
 */
package com.sylalin.app.widget.banner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.activity.MyBrowseActivity;
import com.pellavio.entity.User;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.ExpertBanner;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.LeImageLoader;
import com.sylalin.app.ui.expert.ExpertInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ExpertGalleryFragment extends Fragment{

	/**
	 * Read from the arguments that newInstanse sets, so each gallery, and one that the system
	 * recreates, shows its own data.
	 */
	private ListEntry mData;
	private MyImgScroll myPager;
	private LinearLayout ovalLayout;
	private ImageView imgLoding;
	/**
	 * Stays null when the arguments carry no data; in that case the pager is never started.
	 */
	private List<View> listViews;
	private DisplayImageOptions options;
	private View view;
	/**
	 * True from the moment an expert-info request is sent until its callback runs, whatever the
	 * result.
	 */
	private boolean isRedirect = false;

	/**
	 * Stores the entry under the key "data", which is the key onActivityCreated reads back.
	 */
	public static ExpertGalleryFragment newInstanse(ListEntry data) {
		ExpertGalleryFragment galleryFragment = new ExpertGalleryFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		galleryFragment.setArguments(args);
		return galleryFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated hierarchy is kept in a field, so a later onCreateView call returns the same
		// view instead of inflating it again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_expert_gallery, null);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getArguments is only non-null when the fragment was built through newInstanse, so that
		// is a precondition for this line.
		mData = (ListEntry) getArguments().getSerializable("data");
		// The order matters: the options must exist before the pages request their images, and
		// initView must find myPager and imgLoding before they are used below.
		initImageOptions();
		initView();
		InitViewPager(mData);
		// The pager starts only when there is at least one page; with no data or an empty entry
		// list it stays idle.
		if (listViews != null && listViews.size() != 0) {
			myPager.start(getActivity(), listViews, 4000,
	                ovalLayout, R.layout.ad_bottom_item, R.id.ad_item_v,
	                R.drawable.dot_focused_ad, R.drawable.dot_normal_ad);
		}
		// The loading image is hidden whether or not any pages were built.
		imgLoding.setVisibility(View.GONE);
	}

	/**
	 * While a banner loads, the stub drawable is shown; loaded images are cached in memory and on
	 * disk.
	 */
	private void initImageOptions(){
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.shanchangdefault)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	private void initView(){
		myPager = (MyImgScroll) view.findViewById(R.id.myvp);
		ovalLayout = (LinearLayout) view.findViewById(R.id.vb);
		imgLoding = (ImageView)view.findViewById(R.id.img_loading);
	}

	/**
	 * Builds one inflated page per entry. Every entry is cast to ExpertBanner, so the list must
	 * hold only that type.
	 */
	private void InitViewPager(ListEntry data) {
		if (data != null) {
			Log.i("===info===", "viewPage图片数量-----"+data.getEntries().size());
			listViews = new ArrayList<View>();
			for (int i = 0; i < data.getEntries().size(); i++) {
				View itemView = (View) LayoutInflater.from(getActivity()).inflate(R.layout.imageview, null);
				final ExpertBanner eb = (ExpertBanner) data.getEntries().get(i);
				ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
				ImageView picType = (ImageView) itemView.findViewById(R.id.img_type);
				// A status of "pass" shows the finished badge, "ing" shows the in-progress badge,
				// and any other value hides the badge. A null status throws here.
				if(eb.getStatus().equals("pass")){
					picType.setVisibility(View.VISIBLE);
					picType.setBackgroundResource(R.drawable.specialist_viewpager_ed);
				} else if (eb.getStatus().equals("ing")) {
					picType.setVisibility(View.VISIBLE);
					picType.setBackgroundResource(R.drawable.specialist_viewpager_ing);
				}else{
					picType.setVisibility(View.GONE);
				}
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A banner of type "url" opens a web page; any other type goes to the
						// expert details screen.
						if(eb.getType().equals("url")){
							SharedPreference.getInstance(getActivity()).recordTrace(3, ExpertGalleryFragment.class.getName(),String.valueOf(eb.getUrl()));
							Intent intent = new Intent(getActivity(),MyBrowseActivity.class);
							// MyBrowseActivity receives the URL under "httpUrl" and the referrer
							// "expert" under "ref".
							intent.putExtra("httpUrl", eb.getUrl());
							intent.putExtra("ref", "expert");
							getActivity().startActivity(intent);
						}else{

							redirectExpertInfo(eb);
						}
					}
				});
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// Each page fills the width and wraps its height.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(params);
				LeImageLoader.getInstance(getActivity()).display(imageView, eb.getPic(), options);
				Log.i("===info===", "图片URL-----"+eb.getPic());
				listViews.add(itemView);
			}
			Log.i("===info===", "viewPage图片数量-----"+listViews.size());
		}

	}

	/**
	 * While a request is pending, further taps are ignored, so only one details screen opens per
	 * tap sequence.
	 */
	private void redirectExpertInfo(final ExpertBanner expertBanner){
		if(!isRedirect){
			isRedirect = true;
			User user = new User();
			user.userid = String.valueOf(expertBanner.getUserId());
			ExpertManager.getInstance(getActivity()).getExpertInfoRequest(user, new RequestListener() {
				@Override
				public void onResult(int isSuccess, Object data) {
					// The flag is cleared before the result is checked, so the user can retry
					// after a failure.
					isRedirect = false;
					// A result of 0 means success. A successful result whose payload is not
					// ExpertData opens nothing.
					if (isSuccess == 0) {
						if (data instanceof ExpertData) {
							ExpertData datas = (ExpertData) data;
							com.sylalin.app.model.Intent intent = new com.sylalin.app.model.Intent();
							intent.setClass(getActivity(),ExpertInfoActivity.class);
							intent.putExtra("com.sylalin.app.intent.extra.Expert.Data", (ExpertData)datas);
							getActivity().startActivity(intent);
						}
					} else {
						// Any non-zero result shows the network-error toast, which is posted
						// through LeHandler.
						LeHandler.getInstance().post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(),getResources().getString(R.string.network_error),Toast.LENGTH_LONG).show();
							}
						});
					}

				}
			});
		}
	}
}
