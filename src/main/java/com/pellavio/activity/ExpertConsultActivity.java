/*
 * Shows a pull-to-refresh list of consultation entries for the user whose id and name arrive as
 * intent extras, and opens a detail screen when an entry is tapped. The first page is fetched by
 * an AsyncTask started from onCreate. Later refreshes and page loads run on plain threads. Those
 * threads store their result in the shared mExpertConsultEntity field and post to mUIHandler,
 * which rebuilds or extends the adapter. offsetid carries the paging cursor between calls: each
 * non-empty fetch sets it to the id of the last entry, and the next onMore sends it back.
 */
package com.pellavio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.adapter.ExpertConsultAdapter;
import com.pellavio.base.LoadingView;
import com.pellavio.base.PullDownView;
import com.pellavio.calendar.entity.ExpertConsultEntity;
import com.pellavio.json.PiazzaJson;

import java.util.ArrayList;
import java.util.List;

public class ExpertConsultActivity extends BaseActivity implements PullDownView.OnPullDownListener,AdapterView.OnItemClickListener{

	private ExpertConsultAdapter mExpertConsultAdapter;
	private ListView mListView;
	private PullDownView mPullDownView;
	
	private PiazzaJson mPiazzaJson = new PiazzaJson();
	private List<ExpertConsultEntity> mExpertConsultEntity = null;
	private List<String> mStrings = new ArrayList<String>();

	private String userid="0";
	private String username="";
	private TextView title;
	private LoadingView loading;
	/**
	 * Paging cursor passed with each fetch; onRefresh always sends "0" instead to reload the first
	 * page.
	 */
	private String offsetid="0";
	private String offsetSmallid="0";

	/**
	 * WHAT_DID_REFRESH replaces the adapter with the latest fetch, while WHAT_DID_MORE appends the
	 * latest fetch to the existing adapter.
	 */
	private Handler mUIHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case WHAT_DID_LOAD_DATA:
				break;
			case WHAT_DID_REFRESH:
				mExpertConsultAdapter = new ExpertConsultAdapter(ExpertConsultActivity.this,mExpertConsultEntity);
				mListView.setAdapter(mExpertConsultAdapter);
				break;
			case WHAT_DID_MORE:
				// A failed page fetch gives nothing to append, but notifyDidMore is still called
				// either way.
				if(mExpertConsultEntity!=null){
					mExpertConsultAdapter.addAll(ExpertConsultActivity.this,mExpertConsultEntity);
				}
				mPullDownView.notifyDidMore();
				break;
			}
		};
	};

	
	
	
	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.expertconsult);
		findViewById(R.id.rilizyqueding).setVisibility(View.GONE);
		title=(TextView) findViewById(R.id.title);
		findViewById(R.id.rilizygobanck).setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				finish();
			}
		});
		// getExtras() is used without a null check, so the starting intent must carry both extras.
		userid=getIntent().getExtras().getString("userid");
		username=getIntent().getExtras().getString("username");
		title.setText(username+"的咨询");
		
		
		mPullDownView = (PullDownView) findViewById(R.id.expertconsultlist_items);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		
		loading=(LoadingView)findViewById(R.id.loading);
		loading.loadStart();
		
		myAsyncTask();
	}

	
	private void myAsyncTask() {
		new AsyncTask<Object, Object, List<ExpertConsultEntity>>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected List<ExpertConsultEntity> doInBackground(Object... params) {
				
				
				return mPiazzaJson.getExpertConsultData(ExpertConsultActivity.this,offsetid,userid);
			} 

			@Override
			protected void onPostExecute(List<ExpertConsultEntity> result) {
				mExpertConsultEntity=result;
				// A null result means the fetch failed; an empty list still counts as a finished
				// load.
				if(loading.isShowing()){
					if(result==null){
						loading.loadFail();
					}else{
						loading.loadEnd();
					}
				}
				// For an empty or failed first page, no adapter is set and enableAutoFetchMore is
				// never called from here.
				if(result==null||result.size()<1)return;
				// For example, entries with ids 40, 35 and 31 leave offsetid as "31" for the next
				// onMore.
				offsetid = String.valueOf(result.get(result.size()-1).id);
				mExpertConsultAdapter = new ExpertConsultAdapter(ExpertConsultActivity.this,result);
				mListView.setAdapter(mExpertConsultAdapter);
				mPullDownView.enableAutoFetchMore(true, 1);
				mPullDownView.setHideFooter();		
				mPullDownView.setShowFooter();
				mPullDownView.setHideHeader();
				mPullDownView.setShowHeader();	
				mPullDownView.notifyDidMore();
			}
		}.execute();
	}	
	
    private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_MORE = 2;

    @Override
    public void onRefresh() {
        new Thread(new Runnable() {

            public void run() {	
            	// Reloads from "0", then resets the cursor from the last entry; an empty or null
            	// result keeps the previous cursor.
            	mExpertConsultEntity = mPiazzaJson.getExpertConsultData(ExpertConsultActivity.this,"0",userid);
            	if(mExpertConsultEntity!=null&&mExpertConsultEntity.size()>0){
            		offsetid = String.valueOf(mExpertConsultEntity.get(mExpertConsultEntity.size()-1).id);
            	}
            	
                mPullDownView.RefreshComplete();
                Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
                msg.obj = "After refresh " + System.currentTimeMillis();
                msg.sendToTarget();
            }
        }).start();
    }

    @Override
    public void onMore() {
        new Thread(new Runnable() {
            public void run() {
            	// Continues from the cursor left by the last page. The result overwrites
            	// mExpertConsultEntity, which the handler then appends.
            	mExpertConsultEntity = mPiazzaJson.getExpertConsultData(ExpertConsultActivity.this,offsetid,userid);
            	if(mExpertConsultEntity!=null&&mExpertConsultEntity.size()>0){
            		offsetid = String.valueOf(mExpertConsultEntity.get(mExpertConsultEntity.size()-1).id);
            	}
                
                Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
                msg.obj = "After refresh " + System.currentTimeMillis();
                msg.sendToTarget();
            }
        }).start();
    }

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This local variable shadows the field; the item is read from the adapter at the tapped
		// position.
		ExpertConsultEntity mExpertConsultEntity = (ExpertConsultEntity) parent.getAdapter().getItem(position);

		Intent todetail = new Intent();
		todetail.setClass(ExpertConsultActivity.this, PiazzaItemActivity.class);
		todetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		todetail.putExtra("id", "" + mExpertConsultEntity.thread_id);
		// A thread_id of 0 means there is no detail id, so a toast is shown instead of opening
		// PiazzaItemActivity.
		if (mExpertConsultEntity.thread_id == 0) {
			Toast.makeText(this, "抱歉,此数据无详情ID", Toast.LENGTH_SHORT).show();
		} else {
			startActivity(todetail);
		}		
	}
	
	
	private String[] mStringArray = {
			"Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi",
			"Acorn", "Adelost", "Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale",
			"Aisy Cendre", "Allgauer Emmentaler", "Alverca", "Ambert", "American Cheese",};
	
	/**
	 * Copies mStringArray into a new list on a worker thread and posts it under
	 * WHAT_DID_LOAD_DATA, a code the handler takes no action for.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				List<String> strings = new ArrayList<String>();
				for (String s : mStringArray) {
					strings.add(s);
				}
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.obj = strings;
				msg.sendToTarget();
			}
		}).start();
	}
}
