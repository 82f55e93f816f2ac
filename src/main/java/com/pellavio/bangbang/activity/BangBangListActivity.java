/*
 * Paged list of one group's threads, chosen by the "fid" extra. Each fetch runs in an AsyncTask
 * that raises page before the request and lowers it again on failure. A page-1 result also adds a
 * header, sets the title and may reveal a post button, and every result's threads are passed to
 * the MaBangListView. The load-more callback and the LoadingView retry both call the same fetch.
 * The post button sends users without a token to login with a return intent to MainActivity, and
 * others to the posting screen tagged with this group id.
 */
package com.pellavio.bangbang.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.pellavio.activity.FabuActivity;
import com.pellavio.activity.LoginActivity;
import com.pellavio.activity.MainActivity;
import com.pellavio.bangbang.entity.BangbangListVo;
import com.pellavio.bangbang.view.BangbangListHeaderView;
import com.pellavio.bangbang.view.MaBangListView;
import com.pellavio.base.Constants;
import com.pellavio.base.LoadingView;
import com.pellavio.json.BangBangJson;

import java.text.SimpleDateFormat;

public class BangBangListActivity extends BaseActivity {
	private MaBangListView mMaBangListView;
	private LoadingView loading;
	private BangBangJson mMaBangService = new BangBangJson();
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	private int fid;
	private String title;
	private BangbangListHeaderView mBangbangListHeaderView;
	/**
	 * Number of the last page requested; it is 0 before the first fetch, so the first request asks
	 * for page 1.
	 */
	private int page;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elite_list);
		mMaBangListView = (MaBangListView) findViewById(R.id.list_mmb_content);
		loading = (LoadingView) findViewById(R.id.loading);
		// A missing extra leaves fid at 0.
		fid = getIntent().getIntExtra("fid", 0);
		title = getIntent().getStringExtra("name");
		// Shown at once; the first page's header name replaces it later.
		if (title != null) {
			TextView tv = ((TextView) findViewById(R.id.title));
			tv.setText(title);
		}
		initAction();
		loading.loadStart();
		getDataByNet();
	}

	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initAction() {

		mMaBangListView
				.setOnLoadMoreListener(new MaBangListView.OnLoadMoreListener() {

					@Override
					public void onLoad() {
						getDataByNet();
					}
				});
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {

			@Override
			public void reLoad() {
				getDataByNet();

			}
		});

		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
	private void initSubMitBtn(){
		findViewById(R.id.fabu_bt).setVisibility(View.VISIBLE);
		findViewById(R.id.fabu_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty token counts as logged out.
				if (Constants.YR_TOKEN == null
						|| Constants.YR_TOKEN.equals("")) {
					Intent redirectIntent = null;
					if (redirectIntent == null) {
						redirectIntent = new Intent();
						redirectIntent.setClass(
								getApplicationContext(), MainActivity.class);
						redirectIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
					Intent tostart = new Intent();
					tostart.putExtra("redirectIntentKey", redirectIntent);
					tostart.setClass(
							BangBangListActivity.this,
							LoginActivity.class);
					startActivity(tostart);
				} else {
					Intent intent = new Intent(
							BangBangListActivity.this, FabuActivity.class);
					intent.putExtra("contitle", "闲聊");
					intent.putExtra("context", "说出你的想法");
					intent.putExtra("datatag", "7");
					intent.putExtra("bangbang_id", "" + fid);
					startActivity(intent);
				}
			}
		});
	}

	private void getDataByNet() {
		new AsyncTask<Object, Object, BangbangListVo>() {

			@Override
			protected BangbangListVo doInBackground(Object... params) {
				// Raised on the worker thread, while the checks and rollback in onPostExecute run
				// on the UI thread.
				page++;
				return mMaBangService.getBangBangList(
						BangBangListActivity.this, fid, page);
			}

			@Override
			protected void onPostExecute(BangbangListVo result) {
				super.onPostExecute(result);
				if (result == null) {
					if (page == 1) {
						loading.loadFail();
					}
					// Rolling back lets the next load-more or retry ask for the same page;
					// example: page 3 fails, page returns to 2, and the next call asks for 3
					// again.
					page--;
				} else {
					if (page == 1) {
						if (result.mBangbangListHeaderVo != null
								&& mBangbangListHeaderView == null) {
							mBangbangListHeaderView = (BangbangListHeaderView) getLayoutInflater()
									.inflate(R.layout.mb_bangbang_list_header,
											mMaBangListView, false);
							mBangbangListHeaderView
									.setData(result.mBangbangListHeaderVo);
							mMaBangListView
									.addHeaderView(mBangbangListHeaderView);
							TextView title =((TextView) findViewById(R.id.title));
							title.setText(result.mBangbangListHeaderVo.name);
							// is_submit must not be null here, or this throws.
							if (result.mBangbangListHeaderVo.is_submit.equals("1")) {
								initSubMitBtn();
							}
						}
						// Existing rows are cleared only for page 1, so later pages add to the
						// list.
						mMaBangListView.clearData();
						loading.loadEnd();
					}

					mMaBangListView.setData(result.thread_list);
				}
				// Runs after both success and failure.
				mMaBangListView.onLoadComplete();
			}
		}.execute();

	}
	
	@Override
	public void onBackPressed() {
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
