/*
 * Shows one organization's details, taken from an `ExpertOrginfo` intent extra: its name, intro, a
 * scrolling picture banner and a grid of its experts. `onCreate` builds the image options first,
 * then looks up the views, then fills them from the extra. That order matters because
 * `InitViewPager` passes `options` to the loader and `initData` writes into the looked-up views.
 * `initData` fills `listViews` with one `ImageView` per picture URL, and `onCreate` starts
 * `myPager` only when that list is non-empty. The grid is made visible through a runnable posted
 * on `LeHandler` after the adapter has been filled.
 */
package com.sylalin.app.ui.expert;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.ExpertOrginfo;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.LeImageLoader;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.widget.banner.MyImgScroll;
import com.sylalin.app.widget.expert.ORGExpertItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 机构详情页
 */
public class ORGActivity extends BaseFragmentActivity implements OnClickListener{

    private GridView mGridView;
    private Button btn_add;
    private Button btn_back;
    private TextView tv_institution_name;
    private TextView tv_institution_desc;
    private EntryAdapter eAdapter;
    private MyImgScroll myPager;
    private List<View> listViews;
    private LinearLayout ovalLayout; // 圆点指示器
    private DisplayImageOptions options;
    
    private static final Random RANDOM = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.expert_org_activity);
        // Runs before `initData`, which posts its runnable through `LeHandler.getInstance()`.
        LeHandler.init(this);
        
        // 初始化ImageOptions
        initImageOptions();
        initView();
        initData();
        
		// With no pictures, `myPager.start` is never called and the banner and dot layout are left
		// untouched.
		if(listViews != null && listViews.size() != 0){
			myPager.start(this, listViews, 4000, ovalLayout
					, R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused_ad, R.drawable.dot_normal_ad);
		}
	}

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gv_expert);
        eAdapter = new EntryAdapter(this);
        eAdapter.setState(3);
        mGridView.setAdapter(eAdapter);
        
        tv_institution_name = (TextView) findViewById(R.id.tv_institution_name);
        tv_institution_desc = (TextView) findViewById(R.id.tv_institution_desc);
        
        btn_add = (Button)findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        
        myPager = (MyImgScroll) findViewById(R.id.myvp);
		ovalLayout = (LinearLayout) findViewById(R.id.vb);
    }
    
	private void initData() {
        // The intent must carry extras holding an `ExpertOrginfo` under this key; without extras,
        // `getExtras()` returns null and this line throws.
        ExpertOrginfo datas = (ExpertOrginfo) getIntent().getExtras().get("com.sylalin.app.intent.extra.Expert.Orginfo");
        tv_institution_desc.setText(datas.getIntro());
        tv_institution_name.setText(datas.getOrgName());
        
        // Must run before `onCreate` checks `listViews`, since this call is what assigns the list.
        InitViewPager(datas.getOrgPic());
        
        eAdapter.clear();
        ListEntry eListEntry = datas.getExperinfos();
        
        // Each expert entry is tagged with the `ORGExpertItem` class name before it reaches the
        // adapter.
        for(int i = 0; i < eListEntry.getEntries().size(); i++){
        	eListEntry.getEntries().get(i).setViewName(ORGExpertItem.class.getName());
        }
        
        // The adapter was cleared just above, so the grid shows only this organization's experts.
        eAdapter.add(eListEntry.getEntries());
        eAdapter.setState(4);
        eAdapter.notifyDataSetChanged();
        
        // The grid is switched to visible only from a runnable delayed by 100 ms, after the
        // adapter holds its entries.
        LeHandler.getInstance().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mGridView.setVisibility(View.VISIBLE);
			}
		}, 100L);
	}
	
    // 初始化viewpager
    private void InitViewPager(List<String> list) {
		// A new list is built on each call; an empty picture list gives an empty `listViews`, and
		// a null list throws in the loop.
		listViews = new ArrayList<View>();
		for(String urlPic : list){
			ImageView img=new ImageView(this);
			// `FIT_XY` stretches each picture to the view's bounds, ignoring aspect ratio.
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// 网络获取图片
            LeImageLoader.getInstance(this).display(img, urlPic, options);
			listViews.add(img);
		}
  		
	}
    
    private void initImageOptions(){
		// Shows `shanchangdefault` while a picture loads and caches loaded pictures in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.shanchangdefault) // 设置图片在下载期间显示的图片
		.cacheInMemory() // 设置下载的图片是否缓存在内存中
		.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
		.build(); // 创建配置过得DisplayImageOption对象
    }


	@Override
	public void onClick(View v) {
		// Only `btn_back` has an action, and it closes the activity; clicks from any other view do
		// nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			
		default:
			break;
		}
		
	}


}
