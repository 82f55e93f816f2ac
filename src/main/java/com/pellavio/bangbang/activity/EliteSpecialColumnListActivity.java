/*
 * Loads the special columns in a background task while a LoadingView covers the list. On success
 * the cover hides and a new ColumnAdapter fills the list. On failure the cover offers a retry,
 * which runs the same fetch again.
 */
package com.pellavio.bangbang.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.pellavio.adapter.CommonAdapter;
import com.pellavio.bangbang.entity.EliteSpecialColumn;
import com.pellavio.bangbang.view.EliteSpecialColumnView;
import com.pellavio.base.LoadingView;
import com.pellavio.json.BangBangJson;

import java.util.List;

/**
 * The columns of a "zhulanhui" forum (bang.zhuanlan): one EliteSpecialColumnView card per column.
 */
public class EliteSpecialColumnListActivity extends BaseActivity {
	private ListView mListView;
	private LoadingView loading;
	private BangBangJson mMaBangService = new BangBangJson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_elite_list);
		mListView = (ListView) findViewById(R.id.list_mmb_content);
		loading = (LoadingView) findViewById(R.id.loading);
		// LoadingView switches back to its spinner before calling reLoad, so the callback only has
		// to fetch.
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getDataByNet();
			}
		});
		// The cover must be showing before the first fetch; later fetches come only from the retry
		// tap.
		loading.loadStart();
		getDataByNet();
	}

	private void getDataByNet() {
		new AsyncTask<Object, Object, List<EliteSpecialColumn>>() {

			@Override
			protected List<EliteSpecialColumn> doInBackground(Object... params) {
				return mMaBangService.getSpecialColumn(EliteSpecialColumnListActivity.this);
			}

			@Override
			protected void onPostExecute(List<EliteSpecialColumn> result) {
				// Only null from getSpecialColumn counts as failure; an empty list still counts as
				// success and shows no rows.
				if (result == null) {
					loading.loadFail();
				} else {
					loading.loadEnd();
					ColumnAdapter mColumnAdapter = new ColumnAdapter();
					mColumnAdapter.appendData(result);
					mListView.setAdapter(mColumnAdapter);
				}
			}
		}.execute();
	}

	class ColumnAdapter extends CommonAdapter<EliteSpecialColumn> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(EliteSpecialColumnListActivity.this).inflate(
						R.layout.elite_special_column_item, parent, false);
			}
			((EliteSpecialColumnView) convertView).setData(getItem(position));
			return convertView;
		}
	}
}
