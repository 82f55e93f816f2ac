/*
 * Shows one recommended item, chosen by the SKILLID intent extra, with its comments, and lets the
 * user store it up, share it and post a comment. getDatail fetches the detail entity off the main
 * thread and fills the ListView with a header (picture and detail text), the comment rows and a
 * footer. A comment is posted on a plain Thread, which reports back through mHandler2; on success
 * the detail is fetched again with bottom set to 1. mSkillDetailEntity is shared state written by
 * getDatail and read by getHeaderView and getPost, so those two only work after a detail fetch has
 * returned.
 */
package com.pellavio.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.adapter.CommentsAdapter;
import com.pellavio.calendar.entity.Comment;
import com.pellavio.calendar.entity.SkillDetailEntity;
import com.pellavio.json.CalendarJson;
import com.pellavio.json.PiazzaJson;
import com.pellavio.share.ShareAction;

import java.util.ArrayList;

public class TodayRecommendDetailActivity  extends BaseActivity{
	private Button storeupmessageButton,sharemessageButton;
	/**
	 * Id of the shown item, taken from the intent in onCreate and sent with every store-up,
	 * detail, paging and comment request.
	 */
	private String mSKILLID = "" ;
	private SkillDetailEntity mSkillDetailEntity ;
	private CommentsAdapter mCommentsAdapter ;
	private ListView myListview ;
	private TextView TitleTextView;
	private EditText m_EditText ; 
	private RelativeLayout leaveamessageRelative,tuijiancommentarea;
	private Button  tuijianpinlun,tuijianfabu_bt;
    private String msg="";
    private String SKILLtitle = "大姨妈" ;
    private CalendarJson mCalendarJson = new CalendarJson() ;
    private PiazzaJson mPiazzaJson = new PiazzaJson() ;
    private String content = null;
    
    private String title;
    private String url;
    /**
     * Paging cursor for getPost: the id of the last comment already held, so the server returns
     * the comments after it.
     */
    private String offset ;
    
    @Override
    protected void onStop(){
    	super.onStop();
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    }
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todayrecommenddetail);
		findViewById(R.id.rilizygobanck).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		
		TitleTextView = (TextView)findViewById(R.id.title);
		
		storeupmessageButton = (Button) findViewById(R.id.storeupmessageButton);
		sharemessageButton = (Button) findViewById(R.id.sharemessageButton);
		m_EditText = (EditText)findViewById(R.id.tuijianfabu_edit);
		
		tuijianpinlun = (Button)findViewById(R.id.tuijianpinlun);
		leaveamessageRelative = (RelativeLayout)findViewById(R.id.leaveamessageRelative);
		tuijiancommentarea = (RelativeLayout)findViewById(R.id.tuijiancommentarea);
		tuijianpinlun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 leaveamessageRelative.setVisibility(View.GONE);
				 tuijiancommentarea.setVisibility(View.VISIBLE);
			}
		});
		
		tuijianfabu_bt = (Button)findViewById(R.id.tuijianfabu_bt);
		tuijianfabu_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String contents = m_EditText.getText().toString().replace(" ", ""); //点击按钮的时候，获取EditText中的text，然后去掉空格在去判断长度本地
				if(contents.length()<1){
					Toast.makeText(TodayRecommendDetailActivity.this,"评论内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// The button only checks that the text is non-empty after removing spaces;
					// fabu reads the EditText again on the worker thread.
					MyFabuThread thfabu = new MyFabuThread();
					thfabu.start();
				}
				
			}
		});
		

		mSKILLID = getIntent().getStringExtra("SKILLID");
		SKILLtitle = getIntent().getStringExtra("SKILLtitle");
		myListview = (ListView)findViewById(R.id.list_view);
		TitleTextView.setText(SKILLtitle);
		// Passing 0 selects the first-load branch of getDatail, which adds the header and footer,
		// sets the title and enables sharing.
		getDatail(0);
		storeupmessageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getstoreup();
			}
		});
	}
	
	private void getstoreup(){
		new AsyncTask<Object, Object, String[]>() {

			@Override
			protected String[] doInBackground(Object... params) {
				return mCalendarJson.getStoreUp(TodayRecommendDetailActivity.this, mSKILLID);
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (result != null) {
					// getStoreUp returns a pair where element 0 is "true" on success; otherwise
					// element 1 holds the message shown to the user. A null result shows nothing.
					if(result[0].equals("true")){
						Toast.makeText(TodayRecommendDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(TodayRecommendDetailActivity.this,result[1], Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute();
	}
	
	/**
	 * bottom is 1 only when called after a posted comment; then the list is rebuilt with the new
	 * comments and scrolled to the end, and the title and share button are left as they were.
	 */
	private void getDatail(final int bottom){
		new AsyncTask<Object, Object, SkillDetailEntity>() {

			@Override
			protected SkillDetailEntity doInBackground(Object... params) {
				return mCalendarJson.getSkillDetail(TodayRecommendDetailActivity.this, mSKILLID );
			}

			@Override
			protected void onPostExecute(final SkillDetailEntity result) {
				
				mSkillDetailEntity = result;
				if(bottom==1 && result != null)
				{
					mCommentsAdapter = new CommentsAdapter(TodayRecommendDetailActivity.this);
					mCommentsAdapter.clearData();
					mCommentsAdapter.appendData(result.comments);
					myListview.addFooterView(getFooterView(),null,false);
					myListview.setAdapter(mCommentsAdapter);
					// The count includes the header and footer views, so the last position is the
					// footer, which is below the newest comment.
					myListview.setSelection(myListview.getAdapter().getCount()-1);	
				}else{
					if (result == null) {
						Toast.makeText(TodayRecommendDetailActivity.this, "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
					}else{
						mCommentsAdapter = new CommentsAdapter(TodayRecommendDetailActivity.this);
						mCommentsAdapter.clearData();
						mCommentsAdapter.appendData(result.comments);
						// getHeaderView reads mSkillDetailEntity, which is why it is assigned from
						// result before this point.
						myListview.addHeaderView(getHeaderView(),null,false);
						myListview.addFooterView(getFooterView(),null,false);
						myListview.setAdapter(mCommentsAdapter);

						TitleTextView.setText(result.title);
						title = result.title;
						url = result.url;
						sharemessageButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								
								// The share text is intro, url and user name, each followed by
								// "||", and is only sent when the intro is not empty.
								String urls0 = result.intro;
								String urls2 = result.url;
								String urls3 = result.Username;
							
								if (!TextUtils.isEmpty(urls0)) {
									urls0 = urls0.replace(" ", ""); 
									String sharemsg = urls0+"||"+ urls2+"||"+ urls3+"||";
									// 分享内容超过140字时逐步截短简介
									for(int i = 0 ;i<urls0.length() && urls0.length()>=6 && sharemsg.length()>140;i++)
									{
										// Each pass cuts six characters and adds three dots, so
										// the intro shrinks by three. For example, a 150-character
										// intro with a 20-character url and a 4-character name
										// gives 180 characters, and 14 passes bring it to 138.
										urls0 = urls0.substring(0, urls0.length()-6)+"...";
										sharemsg = urls0+"||"+ urls2+"||"+ urls3+"||";
									}
									
									new ShareAction();
									// The string passed here is built again from the shortened
									// intro, so it matches sharemsg after the loop.
									ShareAction.otherInvite(TodayRecommendDetailActivity.this, urls0+"||"+ urls2+"||"+ urls3+"||", "分享");
								}
							}
						});
					}	
				}
				
			}
		}.execute();
	}

	/**
	 * Loads the next page of comments after the last one held. It needs mSkillDetailEntity to be
	 * set and dereferences it without a null check.
	 */
	private void getPost() {
		// With no comment list, offset keeps its earlier value, which is null before any page has
		// been loaded.
		if(mSkillDetailEntity.comments!=null)
			this.offset = mSkillDetailEntity.comments.get(mSkillDetailEntity.comments.size()-1).id;
		// 加载
		new AsyncTask<Object, Object, ArrayList<Comment>>() {
			protected void onPreExecute() {
				
			}

			@Override
			protected ArrayList<Comment> doInBackground(Object... params) {
				return mCalendarJson.getPostList(TodayRecommendDetailActivity.this,
						""+mSKILLID,offset);
			}

			@Override
			protected void onPostExecute(ArrayList<Comment> result) {
				if (result == null) {
					Toast.makeText(TodayRecommendDetailActivity.this, "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
				}else{
					mSkillDetailEntity.comments.addAll(result);
					mCommentsAdapter = new CommentsAdapter(TodayRecommendDetailActivity.this);
					mCommentsAdapter.notifyDataSetChanged();	
					myListview.addHeaderView(getHeaderView());
					myListview.addFooterView(getFooterView());
					myListview.setAdapter(mCommentsAdapter);
				}
			}
		}.execute();
	}
	
	/**
	 * Returns null until a detail has been loaded. Otherwise it inflates the header with the item
	 * picture, loaded through the inherited image loader, and the detail text.
	 */
	private View getHeaderView(){
		if(mSkillDetailEntity==null){
			return null;
		}
		LinearLayout headerView = (LinearLayout)getLayoutInflater().inflate(R.layout.today_detail_header, myListview, false);
		
		imageLoader.displayImage(mSkillDetailEntity.pic, (ImageView)headerView.findViewById(R.id.recommenddetailpic), optionsBig);
		((TextView) headerView.findViewById(R.id.recommenddetail)).setText(mSkillDetailEntity.detail);
		return headerView ;
	}
	private View getFooterView(){
		View headerView = getLayoutInflater().inflate(R.layout.today_detail_post_footer, myListview, false);
		return headerView ;
	}
	
	/**
	 * Runs fabu off the main thread, because setCommentcreate makes a blocking request.
	 */
	class MyFabuThread extends Thread{
		public void run(){
			fabu();
		}		
	}

	/**
	 * Posts the typed comment together with the item's id, title and url. It always sends one
	 * message to mHandler2, and the final what value depends only on whether setCommentcreate
	 * returned null.
	 */
	private void fabu()
	{
			  msg = "";	  
			  content = m_EditText.getText().toString();
				
			  Message message = new Message();
			  String count = String.valueOf( m_EditText.getTag());
			  String contents = content.replace(" ", ""); //点击按钮的时候，获取EditText中的text，然后去掉空格在去判断长度本地
				if(contents.length()<1){
					message.what = 2;
				}else 
				{
					// title and url are only set once the first detail load has succeeded; before
					// that they are null.
					msg = mPiazzaJson.setCommentcreate(getApplicationContext(), mSKILLID, content,title,url);
				}
				if(msg!=null){
					message.what = 1;
					
				}else{
					message.what = 2;
				}
			mHandler2.sendMessage(message);				
		
	}
	/**
	 * Created in a field initializer while the activity is built on the main thread, so it binds
	 * to the main Looper and handleMessage can touch views.
	 */
	private Handler mHandler2 = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:		
				Toast.makeText(TodayRecommendDetailActivity.this,"发布成功!", Toast.LENGTH_SHORT).show();
				m_EditText.setText("");
				tuijiancommentarea.setVisibility(View.GONE);
				leaveamessageRelative.setVisibility(View.VISIBLE);
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);
			    // Reloads the detail so that the new comment shows up, using the branch that
			    // scrolls to the bottom.
			    getDatail(1);
				break;
			case 2:
				
				break;
			default:
				break;
			}
		}
	};
}
