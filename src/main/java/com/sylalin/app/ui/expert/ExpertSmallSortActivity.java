/*
 * Shows the small categories of one expert big category as a horizontal tag strip, with a
 * pull-to-refresh list of expert entries for the selected tag below it. The category list comes in
 * as a serializable intent extra, and every selection change goes through mSelectionListener: the
 * initial first tag, a tap on a tag, or the drag-grid popup closing. That listener rebuilds the
 * tag adapter with updateSelection and then calls expertSmallsortRequest with clearing on. Pulling
 * from the end re-requests the selected tag without clearing; each result replaces mExpertDatas
 * and refills the list adapter on LeHandler.
 */
package com.sylalin.app.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.LeHandler;
import com.sylalin.app.Utility;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.ExpertData.ExpertDatas;
import com.sylalin.app.data.ExpertSmallSorts;
import com.sylalin.app.data.ExpertSmallSorts.ExpertSmallSort;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Setting;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.expert.DragGridPopupWindow;
import com.sylalin.app.widget.expert.SylalinGallery;
import com.sylalin.app.widget.expert.SmallSortExpertItem;
import com.sylalin.app.widget.expert.SmallSortItem;

public class ExpertSmallSortActivity extends BaseActivity implements OnClickListener {

	public static final int DIALOG_ID = 10001;
	// 对话框

	private PullToRefreshListView mPullRefreshListView; // 列表控件
	private SylalinGallery mMyGallery; // 文章标签

	/**
	 * Drives the tag strip; eEntryAdapter below drives the expert list.
	 */
	private EntryAdapter mEntryAdapter; // 综合型控件
	private EntryAdapter eEntryAdapter;

	/**
	 * Shared by the tag strip, the popup and the refresh listener; the popup's dismiss handler
	 * rebuilds it in place.
	 */
	private ExpertSmallSorts smallsorts;
	/**
	 * Handed to every ExpertManager request, and replaced by the returned list when a request
	 * succeeds.
	 */
	private ExpertDatas mExpertDatas = new ExpertData.ExpertDatas();
	private DragGridPopupWindow menuWindow; // 弹框控件

	/**
	 * 标签的listener
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
		// The selection flags are updated before the request is sent, so the strip shows the new
		// tag while its list loads.
		public void onSelectionChanged(Entry item, boolean selection) {

			updateSelection(item);
			mEntryAdapter.notifyDataSetChanged();
			expertSmallsortRequest(ExpertSmallSortActivity.this, (ExpertSmallSort) item, true);

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_tags_activity);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		Setting.getInstance().setData("statusHeight", Utility.getStatusHeight(this));
		mEntryAdapter = new EntryAdapter(this);
		eEntryAdapter = new EntryAdapter(this);

		// The activity needs this extra: without it, smallsorts is null and the title lookup below
		// throws.
		smallsorts = (ExpertSmallSorts) getIntent().getSerializableExtra("com.sylalin.app.intent.extra.Expert.SmallSorts");
		SharedPreference.getInstance(this).getExpertSmallSorts(smallsorts);

		TextView title = (TextView) findViewById(R.id.tv_tags_title);
		title.setText(smallsorts.getExpertBigsort().getTitle());

		// The first tag is the initial selection; an empty entry list throws here.
		Entry selectEntry = smallsorts.getEntries().get(0);

		// 文章+标签
		mMyGallery = (SylalinGallery) findViewById(R.id.horizontal_title);
		mEntryAdapter.setMode(2);
		// The adapter is filled before it is given to the gallery.
		updateSelection(selectEntry);
		mMyGallery.setAdapter(mEntryAdapter, 105, 78);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_expertdatas);
		// 设置下拉刷新
		this.initPullRefreshListView();
		mEntryAdapter.setSelectionListener(mSelectionListener);
		// This must come after initPullRefreshListView, because the request it starts ends by
		// calling onRefreshComplete on mPullRefreshListView.
		mSelectionListener.onSelectionChanged(selectEntry, true);

		findViewById(R.id.btn_tags_down).setOnClickListener(this);
		menuWindow = new DragGridPopupWindow(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		findViewById(R.id.bt_select).setOnClickListener(this);
	}

	/**
	 * 设置标签的选中状态
	 * 
	 * @param selectItem
	 */
	private void updateSelection(Entry selectItem) {
		// The whole adapter is rebuilt from smallsorts each time. For tags A, B, C with B
		// selected, the flags become false, true, false. A null selectItem re-adds the tags with
		// their flags unchanged.
		mEntryAdapter.clear();

		for (Entry entry : smallsorts.getEntries()) {
			ExpertSmallSort item = (ExpertSmallSort) entry;
			item.setViewName(SmallSortItem.class.getName());
			if (selectItem != null) {

				if (item.equals(selectItem)) {

					item.setSelection(true);
				} else {

					item.setSelection(false);
				}

			}
			mEntryAdapter.add(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_tags_down:
			openDialog();
			break;
		case R.id.bt_select:
			startActivity(new Intent(this, ExpertApplyActivity.class));
			break;
		}
	}

	/**
	 * 弹框
	 */
	private void openDialog() {
		// The popup is repopulated from the current smallsorts on every open.
		menuWindow.populate(smallsorts);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bar_bg2x));

		menuWindow.showAsDropDown(findViewById(R.id.tags_top_bar));
		// Each open replaces the dismiss listener, so only one handler is ever attached.
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// smallsorts is refilled with new ExpertSmallSort objects built from the popup's
				// entries. The popup's selection is then applied, and the new order is stored
				// last.
				smallsorts.clear();
				for (Entry entry : menuWindow.getExpertSmallSorts().getEntries()) {
					smallsorts.add(new ExpertSmallSort((ExpertSmallSort) entry));
				}
				// If the popup has no selected entry, updateSelection keeps the flags and the
				// request is skipped, because both check for null.
				mSelectionListener.onSelectionChanged(menuWindow.getSelectEntry(), true);
				SharedPreference.getInstance(ExpertSmallSortActivity.this).setExpertSmallSorts(smallsorts);
			}
		});
	}

	private void initPullRefreshListView() {

		// 刷新方式
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 添加刷新
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 设置刷新刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Only the first selected tag is requested; if no tag is selected, no request is
				// sent.
				for (Entry entry : smallsorts.getEntries()) {
					if (entry.getSelection()) {
						expertSmallsortRequest(ExpertSmallSortActivity.this, (ExpertSmallSort) entry, false);
						break;
					}
				}
			}
		});

		// 初始化刷新组件
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// 注册快捷编辑模式
		registerForContextMenu(actualListView);
		// 设置Adapter
		actualListView.setAdapter(eEntryAdapter);

		// A cache color hint of 0 is transparent.
		actualListView.setCacheColorHint(0);
	}

	/**
	 * 问题请求
	 */
	private void expertSmallsortRequest(Context context, ExpertSmallSort smallsort, final Boolean isClear) {
		if (smallsort != null) {
			// Without clearing, the list is emptied only when a loaded entry has the same id as
			// the tag and is not selected. The request is sent either way.
			if (!isClear) {
				for (Entry entry : mExpertDatas.getEntries()) {
					if (((ExpertData) entry).getId() == smallsort.getId()) {
						if (!entry.getSelection()) {
							mExpertDatas.clear();
							eEntryAdapter.clear();
							eEntryAdapter.notifyDataSetChanged();
							// 设置加载动画
							showLoading();
							break;
						}
					}
				}
			} else {
				// The old tag's entries are removed and the loading view is shown before the new
				// request goes out.
				mExpertDatas.clear();
				eEntryAdapter.clear();
				eEntryAdapter.notifyDataSetChanged();
				// 设置加载动画
				showLoading();
			}
			ExpertManager.getInstance(this).getExpertSmallsortRequest(smallsort, mExpertDatas, new RequestListener() {

				@Override
				public void onResult(int isSuccess, Object data) {
					if (isSuccess == 0) {
						if (data instanceof ListEntry) {
							// The size check runs before mExpertDatas is replaced. For example, 20
							// entries before and 20 after shows the no-more toast. After a clear
							// the old size is 0, so the toast appears only for an empty result.
							if (mExpertDatas.getEntries().size() == ((ExpertDatas) data).getEntries()
									.size()) {
								LeHandler.getInstance().toastShow(ExpertSmallSortActivity.this,
										R.string.pull_to_no_more_msg);
							}
							mExpertDatas = (ExpertDatas) data;
							// Each entry gets the SmallSortExpertItem view name and is re-added to
							// the list adapter on LeHandler.
							LeHandler.getInstance().post(new Runnable() {
								@Override
								public void run() {
									eEntryAdapter.clear();
									for (Entry entry : mExpertDatas.getEntries()) {
										entry.setViewName(SmallSortExpertItem.class.getName());
										eEntryAdapter.add(entry);
									}
									eEntryAdapter.notifyDataSetChanged();
								}
							});
						}
					} else {
						LeHandler.getInstance().toastShow(ExpertSmallSortActivity.this, R.string.network_error);
					}
					// 设置加载完毕动画
					dismissLoading();
					LeHandler.getInstance().post(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					});
				}
			});
		}
	}
}
