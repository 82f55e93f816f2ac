/*
 * Home screen of the expert section. One getExpertMainRequest fills a list header with a marquee,
 * an optional banner fragment and a grid of big categories, and fills a pull-to-refresh list of
 * hot questions. onCreate must run init before initView, because initView uses
 * LeHandler.getInstance, and initView before request, because request uses the loading view. The
 * list is hidden 100 ms after the views are set up and shown again 100 ms after data is applied.
 * Once every grid item has reported through mSelectionListener, the grid is rebuilt with play
 * turned on. Pulling at the bottom replaces the hot-question list with a newly requested one.
 */
package com.sylalin.app.ui.expert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pellavio.R;
import com.pellavio.activity.FabuActivity;
import com.pellavio.activity.LoginActivity;
import com.pellavio.activity.MainActivity;
import com.pellavio.activity.Personal_settingActivity;
import com.pellavio.base.Constants;
import com.pellavio.base.LoadingView;
import com.pellavio.base.LoadingView.OnReLoadCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.LeHandler;
import com.sylalin.app.Utility;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertBigsort;
import com.sylalin.app.data.ExpertHotquestions;
import com.sylalin.app.data.ExpertMain;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.banner.ExpertGalleryFragment;
import com.sylalin.app.widget.expert.BigsortItem;
import com.sylalin.app.widget.expert.HotquestionItem;
import com.sylalin.app.widget.expert.MarqueeView;
import com.sylalin.app.widget.expert.gridview.NoTouchGridView;

public class IndexActivity extends BaseFragmentActivity implements OnClickListener {

	private GridView gv_sort;
	private EntryAdapter gv_Adapter;

	private MarqueeView mv_horn;
	private PullToRefreshListView mPullRefreshListView; // 文章列表
	private ListView actualListView;

	private Button btn_publish;// 问问题按钮
	private Button btn_add;

	/**
	 * Reports start, end and failure of the main request; its reload callback runs request again.
	 */
	private com.pellavio.base.LoadingView loading;

	private FrameLayout frameLayout;// 轮播的frameLayout

	private ExpertHotquestions eExpertHotquestions; // 热点问题数据
	private EntryAdapter eEntryAdapter;

	/**
	 * The big-category list from the main response, kept so the selection listener can rebuild the
	 * grid.
	 */
	private ListEntry sortListEntry;

	private LinearLayout llayout_publish;

	/**
	 * Collects each distinct entry the grid reports; this class never clears it.
	 */
	private ListEntry mSelectionEntry = new ListEntry();

	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
		// contains ignores duplicate reports. With 6 grid items, the rebuild happens when the
		// sixth distinct item arrives. Because the size stays equal to the count afterwards, every
		// later report rebuilds the grid again.
		public void onSelectionChanged(Entry item, boolean fromUser) {
			if (!mSelectionEntry.getEntries().contains(item)) {
				mSelectionEntry.add(item);
			}
			if (mSelectionEntry.getEntries().size() == gv_Adapter.getCount()) {
				gv_Adapter.clear();
				int id = 0;
				for (Entry entry : sortListEntry.getEntries()) {
					ExpertBigsort b_item = (ExpertBigsort) entry;
					b_item.setIndex(id);
					b_item.setViewName(BigsortItem.class.getName());
					b_item.setIsPlay(true);
					gv_Adapter.add(entry);
					id++;
				}
				gv_Adapter.setState(4);
				gv_Adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_index_activity);
		init();
		initView();
		request();
	}

	private void init() {
		// Creates the manager with this context and sets up LeHandler, which the rest of the class
		// reaches through getInstance.
		ExpertManager.getInstance(this);
		LeHandler.init(this);
	}

	private void request() {
		loading.loadStart();
		ExpertManager.getInstance(this).getExpertMainRequest(new RequestListener() {
			
			@Override
			public void onResult(int isSuccess, Object data) {
				// A status of 0 means success. The views are touched only inside posted runnables.
				if (isSuccess == 0) {
					if (data instanceof ExpertMain) {
						LeHandler.getInstance().post(new Runnable() {
							
							@Override
							public void run() {
								initData((ExpertMain)data);		
								loading.loadEnd();
							}
						});
					}
					
				} else {
					// On failure the loading view switches to its failed state, which offers the
					// reload callback.
					LeHandler.getInstance().post(new Runnable() {
						public void run() {
							loading.loadFail();
						}
					});
					LeHandler.getInstance().toastShow(IndexActivity.this, R.string.network_error);
				}
			}
		});
	}

	private void initView() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.expert_index_list_header, null);
		frameLayout = (FrameLayout) headerView.findViewById(R.id.flGallery);
		llayout_publish = (LinearLayout) headerView.findViewById(R.id.llayout_publish);
		llayout_publish.setOnClickListener(this);
		btn_publish = (Button) headerView.findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(this);
		// Returning false leaves the long press unconsumed, so the button's click can still fire
		// after the toast.
		btn_publish.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				LeHandler.getInstance().toastShow(IndexActivity.this, "版本号：" + Utility.getVersion(IndexActivity.this) + "\n渠道号："
						+ Utility.getUmeng(IndexActivity.this));
				return false;
			}
		});

		// This button comes from the activity layout, not from the header.
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);

		gv_sort = (NoTouchGridView) headerView.findViewById(R.id.gv_sort);
		gv_Adapter = new EntryAdapter(this);
		gv_sort.setAdapter(gv_Adapter);
		// Set before any data arrives; initData changes the state once the grid is filled.
		gv_Adapter.setState(3);
		gv_Adapter.setSelectionListener(mSelectionListener);

		mv_horn = (MarqueeView) headerView.findViewById(R.id.mv_horn);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_expert);

		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setCacheColorHint(0);
		// The header is added before setAdapter in initData, the order older ListView versions
		// require.
		actualListView.addHeaderView(headerView);

		// 初始化EntryAdapter
		eEntryAdapter = new EntryAdapter(this);
		
		loading = (LoadingView) findViewById(R.id.expert_main_loading);
		loading.setReLoadListener(new OnReLoadCallBack() {
			
			@Override
			public void reLoad() {
				request();
			}
		});
		//  打开侧边栏按钮
		findViewById(R.id.cebianlan).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(IndexActivity.this,Personal_settingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		// 数据加载前先隐藏列表
		LeHandler.getInstance().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullRefreshListView.setVisibility(View.GONE);

			}
		}, 100);
	}

	private void initData(ExpertMain datas) {
		mv_horn.populate(datas.getExpertSpeaker());
		// The banner frame is shown only when the banner list is non-null and has at least one
		// entry.
		if (datas.getExpertBanner() != null && datas.getExpertBanner().getEntries() != null
				&& datas.getExpertBanner().getEntries().size() >= 1) {
			frameLayout.setVisibility(View.VISIBLE);
			setGallery(datas.getExpertBanner());
		} else {
			frameLayout.setVisibility(View.GONE);
		}
		sortListEntry = datas.getExpertBigsort();

		gv_Adapter.clear();
		int id = 0;
		// Indices follow the response order, so three categories get indices 0, 1 and 2. Play
		// starts off and is turned on by the selection listener.
		for (Entry entry : sortListEntry.getEntries()) {
			ExpertBigsort b_item = (ExpertBigsort) entry;
			b_item.setIndex(id);
			b_item.setViewName(BigsortItem.class.getName());
			b_item.setIsPlay(false);
			gv_Adapter.add(entry);
			id++;
		}
		gv_Adapter.setState(4);
		gv_Adapter.notifyDataSetChanged();

		eExpertHotquestions = (ExpertHotquestions) datas.getExpertHotquestion();
		// The first hot questions are appended straight to the adapter; later refreshes clear it
		// first.
		for (Entry entry : eExpertHotquestions.getEntries()) {
			entry.setViewName(HotquestionItem.class.getName());
			eEntryAdapter.add(entry);
		}

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The refresh listener is registered only after data exists, so pulling earlier does
		// nothing.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 添加刷新
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 设置刷新刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				expertIndexRequest();
			}
		});
		// 注册快捷编辑模式
		registerForContextMenu(actualListView);
		// 设置Adapter
		actualListView.setAdapter(eEntryAdapter);

		// 显示
		LeHandler.getInstance().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullRefreshListView.setVisibility(View.VISIBLE);
			}
		}, 100);

	}

	private void setGallery(ListEntry data) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			// The banner fragment in flGallery is replaced on each call. commitAllowingStateLoss
			// avoids an exception if the state is already saved.
			FragmentTransaction fragmentTransaction = fm.beginTransaction().replace(R.id.flGallery,
					ExpertGalleryFragment.newInstanse(data));
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_publish:
			redirectPublish();
			break;
		case R.id.btn_add:
			redirectPublish();
			break;
		case R.id.btn_publish:
			redirectPublish();
			break;
		}
	}

	/**
	 * 去发布
	 */
	private void redirectPublish() {
		// A non-null, non-empty token goes straight to the publish screen with fixed extras.
		if (Constants.YR_TOKEN != null && !Constants.YR_TOKEN.equals("")) {
			Intent intent = new Intent(this, FabuActivity.class);
			intent.putExtra("contitle", "问医生");
			intent.putExtra("context", "说出你的想法");
			intent.putExtra("datatag", "13");
			intent.putExtra("bangbang_id", "37");
			startActivity(intent);
		} else {
			// Without a token, login opens carrying a MainActivity intent with SINGLE_TOP and
			// CLEAR_TOP under "redirectIntentKey".
			Intent intent_index = new Intent(this, LoginActivity.class);
			Intent nintent = new Intent(this, MainActivity.class);
			nintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent_index.putExtra("redirectIntentKey", nintent);
			startActivity(intent_index);
		}
	}

	/**
	 * 问题请求
	 */
	private void expertIndexRequest() {

		// The current hot-question list is passed to the manager, and a successful result replaces
		// it.
		ExpertManager.getInstance(this).getExpertHotquestionRequest(eExpertHotquestions, new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				if (isSuccess == 0) {
					if (data instanceof ExpertHotquestions) {
						// The null check covers the case where no list was loaded yet. An equal
						// size before and after means nothing new, so the no-more toast is shown.
						if (eExpertHotquestions != null
								&& eExpertHotquestions.getEntries().size() == ((ExpertHotquestions) data).getEntries()
										.size()) {
							LeHandler.getInstance().toastShow(IndexActivity.this, R.string.pull_to_no_more_msg);
						}
						eExpertHotquestions = (ExpertHotquestions) data;

						LeHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								eEntryAdapter.clear();
								for (Entry entry : eExpertHotquestions.getEntries()) {
									entry.setViewName(HotquestionItem.class.getName());
									eEntryAdapter.add(entry);
								}
							}
						});
					}
				} else {
					LeHandler.getInstance().toastShow(IndexActivity.this, R.string.network_error);
				}
				// The pull indicator is reset on every outcome, including failure.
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
