/*
 * Loads the group index in a background AsyncTask, shows a LoadingView until the result arrives,
 * then builds a fresh adapter for the list. Tapping a row opens a column list for the "zhulanhui"
 * template, shows a VIP dialog for type 9, and otherwise opens BangBangListActivity with the
 * group's id, name and submit flag. Back presses go to the parent activity when this screen is
 * hosted inside one.
 */
package com.pellavio.bangbang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.pellavio.bangbang.adapter.BangBangIndexListAdapter;
import com.pellavio.bangbang.entity.BangbangIndexVo;
import com.pellavio.base.LoadingView;
import com.pellavio.base.UtanDailog;
import com.pellavio.json.BangBangJson;
import com.sylalin.app.model.Logger;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class BangBangIndexListActivity extends BaseActivity {

	private ListView mListView;
	private LoadingView loading;
	private BangBangIndexListAdapter mBangBangListAdapter;
	private BangBangJson mMaBangService = new BangBangJson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.e("", "BangBangIndexListActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_elite_list);
		loading = (LoadingView) findViewById(R.id.loading);

		initAction();
		// Started before the request because onPostExecute applies a result only while the loading
		// view is still showing; otherwise the result is dropped.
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
		mListView = (ListView) findViewById(R.id.list_mmb_content);
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {

			@Override
			public void reLoad() {
				// Retry reruns the same fetch, and a successful retry replaces the adapter rather
				// than appending to it.
				getDataByNet();

			}
		});
		// imageLoader comes from BaseActivity; images keep loading during a normal scroll and
		// pause only during a fling.
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				false, true));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mBangBangListAdapter != null) {
					Intent mIntent = new Intent();
					BangbangIndexVo mEliteSort = (BangbangIndexVo) mBangBangListAdapter
							.getItem(position);
					Class<? extends Activity> mclass = null;
					// tplType is checked before typeId and must not be null, or this throws.
					if (mEliteSort.tplType.equals("zhulanhui")) {
						mclass = EliteSpecialColumnListActivity.class;
					} else
					if (mEliteSort.typeId ==9) {
						UtanDailog dailog = new UtanDailog();
						// The dialog is shown on the parent activity when there is one, so it
						// attaches to the hosting window.
						dailog.showVipDiaLog((getParent() != null ? getParent()
								: BangBangIndexListActivity.this));
						return;
					} else {
						mclass = BangBangListActivity.class;
						mIntent.putExtra("fid", mEliteSort.typeId);
						mIntent.putExtra("name", mEliteSort.name);
						if (mEliteSort.typeId !=9) {
							mIntent.putExtra("isSubmit",
									mEliteSort.is_submit);
						}
					}
					if (mclass != null) {
						mIntent.setClass(BangBangIndexListActivity.this, mclass);
						startActivity(mIntent);

					}
				}
			}
		});
	}

	private void getDataByNet() {
		new AsyncTask<Object, Object, List<BangbangIndexVo>>() {

			@Override
			protected List<BangbangIndexVo> doInBackground(Object... params) {
				return mMaBangService
						.getBangBangIndex(BangBangIndexListActivity.this);
			}

			@Override
			protected void onPostExecute(List<BangbangIndexVo> result) {
				super.onPostExecute(result);
				if (loading.isShowing()) {
					if (result == null) {
						loading.loadFail();
					} else {
						loading.loadEnd();
						mBangBangListAdapter = new BangBangIndexListAdapter(
								BangBangIndexListActivity.this);
						mBangBangListAdapter.appendData(result);
						mListView.setAdapter(mBangBangListAdapter);
					}
				}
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
