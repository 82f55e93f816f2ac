/*
 * Shows one discussion thread, whose id comes from the starting intent's "id" extra, and lets the
 * user read it, reply to it, attach a picture, dictate text by voice, share it, report it and
 * refresh it. onCreate wires the views and calls init, which builds the footer popup menu and
 * starts the loading view; getData then loads the thread in the background, fills the list, and
 * stores the main entry's url, text and picture for later sharing. A reply starts in onClick, runs
 * fabu on a worker thread, and reports back through mHandler2, which reloads the list. A chosen
 * picture is compressed in onActivityResult and uploaded by PostPicThread; that thread fills
 * picurl and then sets post_success, and fabu waits for that flag.
 */
package com.pellavio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.base.LoadingView;
import com.pellavio.base.ShareContent;
import com.pellavio.entity.User;
import com.pellavio.image.CompressPicture;
import com.pellavio.json.PiazzaJson;
import com.pellavio.piazza.entity.PiazzaDetailsEntity;
import com.pellavio.piazza.entity.PiazzaDetailsPostEntity;
import com.pellavio.share.ShareAction;
import com.pellavio.view.PiazzaItemListView;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sylalin.app.LeHandler;
import com.sylalin.app.Utility;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.SquareManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ShareMoreItemData;
import com.sylalin.app.ui.StartActivityListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.json.JSONException;
import org.json.JSONObject;

public class PiazzaItemActivity extends BaseActivity implements OnClickListener,OnTouchListener 
{
	/**
	 * Request code for the gallery picker; onActivityResult matches it to start a picture upload,
	 * while the camera uses the literal request code 2.
	 */
	private static final int resultCode_weibo = 0;
	/**
	 * Request code whose result may carry a "name" extra; the value "delete" removes the attached
	 * picture.
	 */
	private static final int resultCode_post = 1;
	/**
	 * Request code whose result carries "skillid", parsed into productid, and "avatar_product".
	 */
	private static final int resultCode_dj = 3;
	private static final int resultCode_propsgive = 4;
	private PiazzaItemListView mMamabWeiboListView;
	public static List<PiazzaDetailsEntity> listWeibo2 = null;
	ArrayList<HashMap<String, Object>> listitem;
	/**
	 * Display density, set in onCreate before init runs; dip2px multiplies by it, so it stays 0
	 * until onCreate.
	 */
	private float scale;
	private ShareContent mShareContent;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected Object  mSynObj = new Object();
	private JSONObject jobj;
	private Button fabu_bt;
	private View nearby_lv_footer;
	/**
	 * Set false when a picture upload starts and set true by PostPicThread when it ends; it is
	 * volatile so the posting thread's wait loop sees a write made on the upload thread.
	 */
	public volatile boolean post_success;
	private EntryAdapter eAdapter;
	private ImageButton ib_more;
	private LinearLayout ll_more;
	private LoadingView loading;
	private View more;
	private PopupWindow menuWindow;
	private RecognizerDialog iatDialog;
	private RelativeLayout rl_details;
	public EditText m_EditText;
	private ImageView share_pic;
	private ImageView share_legou;
	private ImageView share_baodian;
	private RelativeLayout pulldown_relative;
	private ProgressBar pulldown_loading;
	private TextView mdownload;
	private String m_strjobj;
	private PiazzaJson mPiazzaJson = new PiazzaJson();
	private int djnum = 0;
	private int m_userid = 0;
	private String msg = "";
	/**
	 * Id of the uploaded picture, filled by PostPicThread and sent with the reply; clearvalue
	 * empties it after a successful post.
	 */
	private String picurl = "";
	private String url_share_pic = "";
	/**
	 * Picture URL of the thread's main entry, set by getData; share uses it as the disc-cache key
	 * for the local image path.
	 */
	private String itemPic = "";
	private String avatar_product = "";
	private String avatar = "";
	public static String Http_back = null;
	private Constants mamabAdmin;
	/**
	 * True once the attachment bar has been shown, so focus or clicks on the edit text show it
	 * only once until clearvalue resets it.
	 */
	private boolean status_share = false;
	/**
	 * True once a picture has been picked or taken; it makes fabu wait for the upload before
	 * posting.
	 */
	private boolean status_share_pic = false;
	private String item_id = "";
	private String content = null;
	private RelativeLayout layout_share;
	/**
	 * Link of the main entry from getData; an empty value makes the share button do nothing.
	 */
	private String url = "";
	private String shagePicUrl = "";
	private String main_content = "";
	/**
	 * Guards against double posting: onClick clears it when a post starts, and mHandler2 sets it
	 * again on either outcome.
	 */
	private boolean clickenable = true;
	private int productid = 0;
	private int treasureid = 0;
	private Bitmap m_bitmap = null;
	private String m_strImgUri = "";
	private ItemOnClickListener mOnClickListener = new ItemOnClickListener();
	private boolean isshow = false;
	private boolean isshare = false;
	private boolean isreport = false;
	private boolean isupdate = false;
	
	/**
	 * Reads the static field of R.drawable with the given name by reflection, so "fabu_bt" yields
	 * R.drawable.fabu_bt; an unknown name or any other failure is printed and yields 0.
	 */
	public static int getResourceId(String name) 
	{       
		int id=0;
		try 
		{
			id= Integer.parseInt(R.drawable.class.getField(name).get(null).toString());
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return id;
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_details);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		scale = dm.density;
		mShareContent = ShareContent.getInstance(this);
		// The starting intent must carry extras, or getExtras() returns null here; the id is
		// needed by init and getData below.
		item_id = getIntent().getExtras().getString("id");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.yy_mai_img).setOnClickListener(this);
		Context applicationContext = getApplicationContext();
		mMamabWeiboListView = new PiazzaItemListView(applicationContext);
		mMamabWeiboListView = (PiazzaItemListView) findViewById(R.id.list_weibo);
		// The parent is passed only for layout parameters and attachToRoot is false, because the
		// footer is attached later through addFooterView.
		nearby_lv_footer = LayoutInflater.from(this).inflate(R.layout.pulldown_weibo_footer_new,mMamabWeiboListView, false);
		ib_more = (ImageButton) nearby_lv_footer.findViewById(R.id.ib_more);
		ll_more = (LinearLayout) nearby_lv_footer.findViewById(R.id.ll_more);
		ib_more.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		nearby_lv_footer.findViewById(R.id.ib_sina).setOnClickListener(this);
		nearby_lv_footer.findViewById(R.id.ib_qq).setOnClickListener(this);
		nearby_lv_footer.findViewById(R.id.ib_qqweibo).setOnClickListener(this);
		nearby_lv_footer.findViewById(R.id.ib_qzone).setOnClickListener(this);
		nearby_lv_footer.findViewById(R.id.ib_weixin).setOnClickListener(this);
		nearby_lv_footer.findViewById(R.id.ib_weixinpengyouquan).setOnClickListener(this);
		// init needs scale and item_id, so it must follow both; it also starts the loading view
		// that getData's result later ends.
		init();
		mMamabWeiboListView.addFooterView(nearby_lv_footer);
		mMamabWeiboListView.setActivity(this);
		layout_share = (RelativeLayout)findViewById(R.id.share_pic_layout);
		// The touch handler gives these views focus, which takes focus off the edit text and makes
		// its focus listener hide the keyboard.
		findViewById(R.id.rl_details).setOnTouchListener(this);
		findViewById(R.id.list_weibo).setOnTouchListener(this);
		share_pic = (ImageView)findViewById(R.id.share_pic);
		share_legou = (ImageView)findViewById(R.id.share_legou);
		share_baodian = (ImageView)findViewById(R.id.share_baodian);
		layout_share.setVisibility(View.GONE);
		((View)share_pic.getParent()).setOnClickListener(this);
		((View)share_legou.getParent()).setOnClickListener(this);
		((View)share_baodian.getParent()).setOnClickListener(this);
		
		fabu_bt = (Button)findViewById(R.id.fabu_bt);
		m_EditText = (EditText)findViewById(R.id.fabu_edit);
		// With no token, touching the edit text or pressing publish opens the login screen; with a
		// token, both are handled in onClick.
		if(Constants.YR_TOKEN == null || Constants.YR_TOKEN.equals(""))
		{
			m_EditText.setHint(" 点击登录,并输入信息");
			m_EditText.setOnTouchListener(new OnTouchListener() 
			{
				
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					// Returning false lets the edit text still receive the touch.
					setLoginMenu();
					return false;
				}
			});
			
			fabu_bt.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					//弹出登录框
					Intent intentlogin = new Intent(PiazzaItemActivity.this, LoginActivity.class);
					Intent redirectIntent = new Intent(PiazzaItemActivity.this, MainActivity.class);
					// The login screen gets MainActivity as the redirect intent and is started
					// with CLEAR_TOP, while setLoginMenu uses SINGLE_TOP.
					intentlogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentlogin.putExtra("redirectIntentKey", redirectIntent);
					startActivity(intentlogin);
				}
			});
		}
		else
		{
			m_EditText.setOnClickListener(this);
			fabu_bt.setOnClickListener(this);
		
		}
		
		pulldown_relative = (RelativeLayout)findViewById(R.id.pulldown_relative);
		mdownload = (TextView)findViewById(R.id.pulldown_text);
		pulldown_loading = (ProgressBar)findViewById(R.id.pulldown_loading);
		mamabAdmin = Constants.getInstance(this);
		// The camera writes its image to this file, so it must be set before GetCamera can be
		// used.
		Constants.PHOTO_FILE = new File(Constants.picurl);
		getData(0);

		//点击事件
		fabu_bt.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundResource(R.drawable.fabu_bt2);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(R.drawable.fabu_bt);

				}

				return false;
			}
		});
		//编辑文本框获取焦点
		m_EditText.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				// The first focus shows the attachment bar with its three icons; later focus does
				// nothing until clearvalue resets status_share.
				if(hasFocus)//文本框获取焦点
				{
					if(status_share == false)
					{
						layout_share.setVisibility(View.VISIBLE);
						share_pic.setImageResource(R.drawable.share_pic);
						share_legou.setImageResource(R.drawable.share_legou);
						share_baodian.setImageResource(R.drawable.share_baodian);
						share_pic.setVisibility(View.VISIBLE);
						share_legou.setVisibility(View.VISIBLE);
						share_baodian.setVisibility(View.VISIBLE);
						status_share = true;
					}
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);//软键盘消失

				}
			}
		});
	}
	/**
	 * A bottom value of 1 scrolls to the adapter's last position after loading, which mHandler2
	 * uses after a successful post; 0 keeps the position.
	 */
	private void getData(final int bottom)
	{
		new AsyncTask<Object, Object, List<PiazzaDetailsEntity>>()
		{
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
			}
			@Override
			protected List<PiazzaDetailsEntity> doInBackground(Object... params) 
			{
				// Runs on the background thread, so the network load stays off the main thread.
				return mPiazzaJson.getMaBangListItem(getApplicationContext(), item_id);
			}
			
			protected void onPostExecute(final List<PiazzaDetailsEntity> result) 
			{
				// Only a loading view still showing is ended, as failed or done; setData is called
				// with the result even when it is null.
				if(loading.isShowing())
				{
					if(result==null)
					{
						loading.loadFail();
					}
					else
					{
						loading.loadEnd();
					}						
				}
				mMamabWeiboListView.setData(result, true);
				if(bottom == 1)
				{
					mMamabWeiboListView.setSelection(mMamabWeiboListView.getAdapter().getCount()-1);
				}
				// The first list element holds the thread's main entry; its url, content and
				// picture feed share and the share button.
				if(result!=null&&result.get(0)!=null&&result.get(0).mPiazzaDetailsMainEntity!=null)
				{
					url = result.get(0).mPiazzaDetailsMainEntity.url;
					main_content = result.get(0).mPiazzaDetailsMainEntity.content;
					itemPic = result.get(0).mPiazzaDetailsMainEntity.picurl;
					// The popup entries are rebuilt with this thread's islove and isfav flags,
					// replacing the plain entries that init added.
					LeHandler.getInstance().post(new Runnable() {
						
						@Override
						public void run() {
							if(result.get(0)!=null&&result.get(0).mPiazzaDetailsMainEntity != null)
							{
								eAdapter.clear();
								eAdapter.add(SquareManager.getInstanceShareMoreDatas(PiazzaItemActivity.this,item_id,result.get(0).mPiazzaDetailsMainEntity.islove,result.get(0).mPiazzaDetailsMainEntity.isfav));
							}
							eAdapter.notifyDataSetChanged();
						}
					});
					
				}
			}

		}.execute();
	}

	public void producrmdCheck(final String rmdid)
	{
		Thread myproducrmdThread=new producrmdCheckThread();
		myproducrmdThread.start();
	}

	class producrmdCheckThread extends Thread
	{
		public void run()
		{
			Message message=new Message();
			message.obj = "";

			if(message.obj != null&&message.obj.equals("0"))
			{
				message.what=1;
			}
			else
			{
				message.what=2;
			}
			mHandler.sendMessage(message);
		}
	}
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 1:
				break;
			case 2:
				Toast.makeText(PiazzaItemActivity.this, msg.obj.toString(), 100).show();
				break;
			}
		}
	};

	
	/**
	 * Shows the pull-down progress row with its loading text; dismiss hides it again and is called
	 * when a post fails.
	 */
	public void show()
	{
		pulldown_relative.setVisibility(View.VISIBLE);
		mdownload.setText("加载中");
		pulldown_loading.setVisibility(View.VISIBLE);

	}
	public void dismiss()
	{
		pulldown_relative.setVisibility(View.GONE);
		mdownload.setText("");
		pulldown_loading.setVisibility(View.GONE);

	}
	private void newPost(String rmdid,String rmdnumber)
	{
		content = m_EditText.getText().toString();
		try
		{
			PiazzaDetailsEntity mPiazzaDetailsEntity = new PiazzaDetailsEntity();
			PiazzaDetailsPostEntity mWeiboPost = new PiazzaDetailsPostEntity();
			mWeiboPost.product_rmd_num = rmdnumber;
			mWeiboPost.product_rmd_id = rmdid;
			mWeiboPost.content = content;
			mWeiboPost.h_created = "刚刚";
			mWeiboPost.producturl = avatar_product;
			mWeiboPost.treasureurl = avatar;
			mWeiboPost.productid = productid;
			mWeiboPost.treasureid = treasureid;
			Date now=new Date();
			long time1 = now.getTime();
			mWeiboPost.id=(int) time1;
			User mUser = new User();
			mUser.isVip=false;
			if(status_share_pic == true)
			{ 
				while(post_success==false)
				{
				}
				mWeiboPost.picurl = url_share_pic;
			}
			else 
			{
				mWeiboPost.picurl = "";	
			}
			mMamabWeiboListView.addData(mPiazzaDetailsEntity);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * With no focused view, getCurrentFocus() returns null and the exception is swallowed, so the
	 * call then does nothing.
	 */
	private void hideSoftKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	
	//选择拍照或相册
	private void FabuPic()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setMessage(R.string.fabu_note);
		builder.setPositiveButton(R.string.bt_camera,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						GetCamera();
					}
				});
		builder.setNeutralButton(R.string.bt_album,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						GetAlbum();
					}
				});
		builder.setNegativeButton(R.string.bt_cancel, null);
		builder.show();
	}
	private void GetAlbum()
	{
		Intent intent_gallery = new Intent(Intent.ACTION_GET_CONTENT);
		intent_gallery.setType("image/*");
		intent_gallery.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(Intent.createChooser(intent_gallery, "选择图片"), resultCode_weibo);
	}
	private void GetCamera()
	{
		Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The full-size photo goes to PHOTO_FILE, and the request code 2 branch of
		// onActivityResult checks that file exists.
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Constants.PHOTO_FILE));
		startActivityForResult(intent_camera, 2);   
	}
	private void GetLegou()
	{
		Intent intent_legou = new Intent(Intent.ACTION_GET_CONTENT);
		intent_legou.putExtra("path", "fabu");
	}
	private void GetBaodian()
	{
		Intent intent_table = new Intent(Intent.ACTION_GET_CONTENT);
		intent_table.putExtra("path", "fabu");
	}
	/**
	 * Runs on MyFabuThread because setBangnewpost does network work, and it hands the outcome to
	 * mHandler2 on the main thread.
	 */
	private void fabu()
	{
		msg = "";
		content = m_EditText.getText().toString();
		Message message=new Message();
		// The edit text's tag is sent as the id; string concatenation turns an unset tag into the
		// text "null".
		String id = m_EditText.getTag()+"";
		if(status_share_pic == true)
		{
			// Same spin as in newPost: it blocks the posting thread until the picture upload sets
			// post_success, which it does on both success and any error, so picurl holds either
			// the uploaded id or its earlier value.
			while(post_success==false)
			{
			}
			picurl = picurl;
		}
		// Any non-null reply counts as success; its content is not examined here.
		msg= mPiazzaJson.setBangnewpost(getApplicationContext(), item_id, content, id,picurl,productid,treasureid);
		if(msg != null)
		{
			message.what=1;
		}
		else
		{
			message.what=2;
		}
		mHandler2.sendMessage(message);
	}
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. Code 1 clears the attachments and text and reloads scrolled to the bottom; code
	 * 2 hides the progress row and re-enables publishing.
	 */
	private Handler mHandler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			fabu_bt.setBackgroundResource(R.drawable.fabu_bt);
			switch(msg.what)
			{
			case 1:
				Toast.makeText(PiazzaItemActivity.this, "发布成功!", Toast.LENGTH_SHORT).show();
				clearvalue();
				clickenable = true;
				fabu_bt.setEnabled(true);
				m_EditText.setText("");
				getData(1);
				break;
				
			case 2:
				dismiss();
				clickenable = true;
				fabu_bt.setEnabled(true);
				break;
			}
		}
	};
	class MyFabuThread extends Thread  //发布线程
	{	
		public void run()
		{	
			fabu();
		}	
	}

	/**
	 * Resets picture and item attachments and both share flags, so the next reply starts bare; the
	 * text is cleared separately by mHandler2.
	 */
	private void clearvalue()
	{
		picurl = "";
		url_share_pic = "";
		avatar_product="";
		avatar="";
		productid = 0;
		treasureid = 0;
		m_bitmap = null;
		status_share = false;
		status_share_pic = false;
	}
	private void Bitmap2String() 
	{
		try 
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			m_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			baos.flush();
			baos.close();
		} 
		catch (Exception e) 
		{
		}
	}
	/**
	 * Uploads Constants.picturefile, which compresspic must have written before this thread
	 * starts. post_success is set true on success, on a "fail" status and on any error alike,
	 * so the busy-waits in fabu and newPost always end.
	 */
	class PostPicThread extends Thread
	{
		public void run()
		{
			// Messages are shown through toastMsg on the main thread, so the thread ends once the
			// upload is done.
			Bitmap2String();
			try
			{
				Http_back = postpicture();
				String info,id,show,show1;
				// On success the response carries "info" and "showPic" as JSON text that is parsed
				// again: info's "id" becomes picurl and showPic's "show1" becomes url_share_pic.
				JSONObject json1   = new JSONObject(Http_back);
				String status  = json1.getString("status");
				if(status.equals("fail"))
				{
					String error =  json1.getString("error");
					toastMsg(error);
				}
				else if(status.equals("success"))
				{
					info  = json1.getString("info");
					JSONObject json2= new JSONObject(info);
					id=  json2.getString("id");    
					picurl = id;
					show = json1.getString("showPic");
					JSONObject json3= new JSONObject(show);
					show1=  json3.getString("show1");  
					url_share_pic = show1;

				}
				post_success = true;
			}
			catch(Exception e)
			{
				post_success = true;
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sends Constants.picturefile as the multipart field "Filedata" to connection URL 5 with the
	 * user id appended. Build and send errors are only printed before the body is read; a read
	 * failure is rethrown as a RuntimeException that PostPicThread catches.
	 */
	public String postpicture() 
	{
		File f = Constants.picturefile;
		PostMethod filePost = new PostMethod(mamabAdmin.getConnection(5)+"userid="+Constants.Userid);	
		try 
		{
			Part[] parts = { new FilePart("Filedata", f) }; 
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
		} 
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		HttpClient clients = new HttpClient();
		try 
		{
			clients.executeMethod(filePost);
		} 
		catch (IOException e1)
		{
			e1.printStackTrace();  
		}
		try 
		{
			// readLine strips line breaks, so the lines are joined into one string without them.
			BufferedReader rd = new BufferedReader(new InputStreamReader(filePost.getResponseBodyAsStream(),"UTF-8"));
			StringBuffer stringBuffer = new StringBuffer();
			String line = ""; 
			while ((line = rd.readLine()) != null)
			{ 
				stringBuffer.append(line); 
			}
			rd.close();
			return  stringBuffer.toString();
		} 
		catch (Exception e) 
		{
			throw new RuntimeException("error",e);
		}

	}

	/**
	 * Any result other than RESULT_OK returns at once, so the Weibo SSO callback at the end also
	 * runs only for OK results.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode != Activity.RESULT_OK)
			return;
		Uri image_Uri;
		switch (requestCode)
		{
		case resultCode_weibo:
		{
			// post_success is cleared before the upload thread starts, so a post made in between
			// waits; compresspic must finish first because the thread reads Constants.picturefile.
			status_share_pic = true;
			post_success = false;
			image_Uri = data.getData();
			compresspic(image_Uri,640,1600,this);
			Thread postthread=new PostPicThread();
			postthread.start();
			m_strImgUri = image_Uri.toString();
			attachResizedImage(image_Uri,this,share_pic);
			break;
		}
		case resultCode_post:
			if(data != null)
			{
				Bundle extras = data.getExtras();
				if(extras!= null)
				{
					String title = extras.getString("name");
					if(title.equals("delete"))//删除此图片
					{
						share_pic.setVisibility(View.INVISIBLE);
						share_pic.setEnabled(false);
						m_bitmap = null;
					}
				}
			}
			break;
		// Camera branch: the photo is read back from PHOTO_FILE, and a missing file shows an alert
		// and stops before the SSO step.
		case 2:
			if (Constants.PHOTO_FILE.exists())
			{
				status_share_pic = true;
				post_success = false;
				m_strImgUri = Uri.fromFile(Constants.PHOTO_FILE).toString();
				Uri uri = Uri.parse(m_strImgUri);  
				compresspic(uri,640,1600,this);
				Thread postthread=new PostPicThread();
				postthread.start();
				attachResizedImage(uri,this,share_pic);
			} 
			else 
			{
				new AlertDialog.Builder(this).setTitle("没有找到照片文件！").create().show();
				return;
			}
			break;
		case resultCode_dj:   //道具
			String skillid=data.getExtras().getString("skillid");
			// An empty or null "skillid" leaves productid at 0; "12" gives 12.
			if(skillid!=null&&!skillid.equals(""))
			{
				productid = Integer.parseInt(skillid);
			}
			else
			{
				productid = 0;
			}
			avatar_product=data.getExtras().getString("avatar_product");
			break;
		case resultCode_propsgive:
			break;
			
		}
		
		// 如果是微博分享，则需要该步骤
		if (mSsoHandler != null) 
		{
			if (mSsoHandler != null&& resultCode == Activity.RESULT_OK)
			{
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	/**
	 * Resizes the picked image with bounds 640 and 1600, saves it under "zhaopian", and points
	 * Constants.picturefile at the saved path for postpicture.
	 */
	private void compresspic(Uri uri,int width,int height,Context m_context)
	{
		Bitmap mbitmap = CompressPicture.ResizedImage(uri, width, height, m_context);
		String path=CompressPicture.saveMyBitmap("zhaopian", mbitmap);
		Constants.picturefile = new File(path);
	}
	/**
	 * Shows a 34 by 34 thumbnail in the given view; the local m_bitmap hides the field of that
	 * name, so the field stays unchanged.
	 */
	private void attachResizedImage(Uri image_Uri,Context inContext,ImageView mImageView)
	{
		Bitmap m_bitmap = CompressPicture.ResizedImage(image_Uri, 34, 34, inContext);
		mImageView.setImageBitmap(m_bitmap);
		mImageView.setVisibility(View.VISIBLE);
		mImageView.setEnabled(true);
	}
	/**
	 * Asks for confirmation; on OK it sets isreport and sends the report in the background.
	 */
	private void actionExit()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setMessage("确定举报吗？");
		builder.setPositiveButton(R.string.bt_ok,
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						clickReport();
						myAsyncTasksendReport();
					}
				});
		builder.setNegativeButton(R.string.bt_quxiao, null);
		builder.show();
	}
	
	private void clickReport()
	{
		if(isreport!=true)
		{
			isreport = true;
		}
	}
	/**
	 * Handles clicks from every view registered with this activity, then passes the id to share,
	 * which acts only on the share-button ids.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.fabu_bt:
				layout_share.setVisibility(View.GONE);
				content = m_EditText.getText().toString();
				// Only plain spaces are removed, so "  " is rejected as empty while text made of a
				// line break is still posted.
				String t_content = content.replace(" ", "");
				if(t_content == null||t_content.equals("")||t_content.equals(" "))
				{
					Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
					clickenable=true;
					fabu_bt.setEnabled(true);
					fabu_bt.setBackgroundResource(R.drawable.fabu_bt);
					return;
				}
				
				// A second press while a post is still running returns here without starting
				// another thread.
				if(clickenable == true)
				{
					clickenable = false;
				}
				else return;
				Toast.makeText(this, "发布中...", Toast.LENGTH_SHORT).show();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(fabu_bt.getWindowToken(), 0);	 
				hideSoftKeyboard();
				fabu_bt.setEnabled(false);
				fabu_bt.setBackgroundResource(R.drawable.fabu_bt2);
				Thread thfabu = new MyFabuThread();
				thfabu.start();
				break;
			case R.id.fabu_edit:
				if(status_share == false)
				{
					layout_share.setVisibility(View.VISIBLE);
					share_pic.setImageResource(R.drawable.share_pic);
					share_legou.setImageResource(R.drawable.share_legou);
					share_baodian.setImageResource(R.drawable.share_baodian);
					share_pic.setVisibility(View.VISIBLE);
					share_legou.setVisibility(View.VISIBLE);
					share_baodian.setVisibility(View.VISIBLE);
					status_share = true;
				}
				break;
			case R.id.list_weibo:
				hideSoftKeyboard();
				break;
			case R.id.yy_mai_img:
				// The lock is held only while the voice dialog is created and shown.
				synchronized (mSynObj)
				{
					showIatDialog();
				}
				break;
			case R.id.share_pic_box:
				FabuPic();
				break;
			case R.id.share_legou_box:
				Toast.makeText(this, "此功能暂未开放，尽请期待！", Toast.LENGTH_SHORT).show();
				GetLegou();
				break;
			case R.id.share_baodian_box:
				Toast.makeText(this, "此功能暂未开放，尽请期待！", Toast.LENGTH_SHORT).show();
				GetBaodian();
				break;
			case R.id.bt_share://分享
				if(isshare!=true)
				{
					if(url == null||url.equals(""))
					{
						
					}
					else
					{
						// Each pass removes a six-character piece starting at "_ud", so
						// "ab_ud123cd" becomes "abcd"; text left with one character or less
						// becomes "空".
						for(int i=0;i<main_content.length(); i++)
						{
							String temp = ""; 
							int indf = main_content.indexOf("_ud");
							if(indf>= 0)
							{
								temp = main_content.substring(indf,indf+6);
							}
							main_content = main_content.replace(temp, "");
							if(main_content.length() <= 1)main_content = "空";
						}
						Toast.makeText(this, "此功能暂未开放，敬请期待！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.bt_report://举报
				actionExit();
				break;
			case R.id.bt_update://更新
				isupdate = true;
				getData(0);
				break;
			case R.id.ll_more:
			case R.id.ib_more:
				// Offsets are in dp, so at density 2 the popup opens 120 px to the left of and 10
				// px below ll_more.
				menuWindow.showAsDropDown(ll_more, -dip2px(60), dip2px(5));
				break;
			default:
				break;
		}
		// Reached after every case except an empty or repeated publish, which return early; ids
		// that are not share buttons fall to share's default case.
		share(v.getId());
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		return false;
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	// 举报帖子
	private void myAsyncTasksendReport() 
	{
		new AsyncTask<Object, Object, String>() 
		{

			@Override
			protected String doInBackground(Object... params) 
			{
				return PiazzaJson.sendReport(PiazzaItemActivity.this, item_id);
			}

			@Override
			protected void onPostExecute(String result2)
			{
				if (result2 != null&& result2.length() > 0)
				{
					try 
					{
						jobj = new JSONObject(result2);
						int status = jobj.optInt("status");
						String msg = jobj.optString("msg");
						if (status == 0)
						{
							Toast.makeText(PiazzaItemActivity.this,"举报成功！",Toast.LENGTH_SHORT).show();
						} 
						else 
						{
							Toast.makeText(PiazzaItemActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				} 
				else 
				{
					Toast.makeText(PiazzaItemActivity.this, "网络连接失败!",Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
		
	}
	/**
	 * Title and text are cut from main_content: a 20-character text gives a 14-character title and
	 * the full 20 characters as content, while 40 characters give 14 and 29. Each channel records
	 * the share through detailShareRecord with its own channel number.
	 */
	private void share(final int id) {
		String picPath = "";
		if (!TextUtils.isEmpty(itemPic)) {
			picPath = ImageLoader.getInstance().getDiscCache().get(itemPic).getPath();
		}
		final String title = main_content.length() > 15 ? main_content.substring(0, 14) : main_content;
		String content = main_content;
		if (main_content.length() > 30)  content = main_content.substring(0, 29);
		switch (id){
		case (R.id.ib_sina):
			ShareAction.shareSinaWeibo(this,mSsoHandler,ShareAction.getShareParams(title, content, itemPic, url));
			SquareManager.detailShareRecord(this,item_id, 4, 0,title,null);
			break;
		case (R.id.ib_qq):
			// The record and start toast happen only when showShareAction returns true; otherwise
			// an error toast is shown.
			if(Utility.showShareAction(this,"com.tencent.mobileqq", title, content+" "+url, picPath)){
				SquareManager.detailShareRecord(this,item_id, 6, 0,title,null);
				toastMsg(getResources().getString(R.string.share_qq_start));
			}else{
				toastMsg(getResources().getString(R.string.share_qq_error));
			}
			break;
		case (R.id.ib_qqweibo):
			if(Utility.showShareAction(this,"com.tencent.WBlog", title, content+" "+url, picPath)){
				SquareManager.detailShareRecord(this,item_id, 2, 0,title,null);
				toastMsg(getResources().getString(R.string.share_qqweibo_start));
			}else{
				toastMsg(getResources().getString(R.string.share_qqweibo_error));
			}
			break;
		case (R.id.ib_qzone):
			ShareAction.getdoShareToQzone(this, title, content, picPath, url);
			SquareManager.detailShareRecord(this,item_id, 3, 0,title,null);
			break;
		case (R.id.ib_weixin):
			ShareAction.shareWx(this, title, content, picPath, url);
			SquareManager.detailShareRecord(this,item_id, 0, 0,title,null);
			break;
		case (R.id.ib_weixinpengyouquan):
			ShareAction.shareWxZone(this, title, content, picPath, url);
			SquareManager.detailShareRecord(this,item_id, 1, 0,title,null);
			break;

		default:
			break;
		}
	}
	/**
	 * Posts through LeHandler, so worker threads such as PostPicThread can call it; the
	 * application context keeps the toast independent of this window.
	 */
	private void toastMsg(final String msg){
		LeHandler.getInstance().post(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	private SsoHandler mSsoHandler;
	/**
	 * Builds the popup menu from the foot_more list and registers mOnClickListener with LeHandler,
	 * so taps on its entries reach onStartEntry. It also creates the Weibo SSO handler and starts
	 * the loading view, whose reload callback runs getData(0).
	 */
	private void init() {
		more = getLayoutInflater().inflate(R.layout.foot_more, null);
		ListView lv_foot_more = (ListView) more.findViewById(R.id.lv_foot_more);
		eAdapter = new EntryAdapter(this);
		// Initial entries without the thread's like and favourite state; getData replaces them
		// once the thread has loaded.
		eAdapter.add(SquareManager.getInstanceShareMoreDatas(this,item_id));
		lv_foot_more.setAdapter(eAdapter);
		LeHandler.getInstance().setStartActivityListener(mOnClickListener);
		// Sizes are in dp: at density 1.5 the popup is 150 by 240 px.
		menuWindow = new PopupWindow(more, dip2px(100), dip2px(160));
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ib_morebg));
        menuWindow.setAnimationStyle(R.style.AnimationPreview);
        menuWindow.update();
        mSsoHandler = new SsoHandler(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sample.example/oauth/weibo/successcallback/",""));
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadStart();
        loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {
        	
			@Override
			public void reLoad() {
				getData(0);
			}
		});
	}
	
	 /**
	  * Rounds to the nearest pixel by adding 0.5 before truncating: 5 dp at density 1.5 gives 7.5
	  * + 0.5 = 8 px.
	  */
	 public int dip2px(float dipValue)
	 {
	        return (int) (dipValue * scale + 0.5f);
	 }
	
	/**
	 * Action 7 reloads the thread and action 6 asks to report it, and both close the popup; other
	 * actions and entry types are ignored.
	 */
	private class ItemOnClickListener extends  StartActivityListener{
		
		

		@Override
		public void onStartEntry(Entry entry) {
			if (entry instanceof ShareMoreItemData) {
				 switch (((ShareMoreItemData) entry).getAction()) {
	                case 7://刷新
	                	isupdate = true;
						getData(0);
						menuWindow.dismiss();
	                    break;
	                case 6://举报
	                	actionExit();
						menuWindow.dismiss();
	                	break;
				
		        
				 }
			}
		} 
	}
	
	@Override
	protected void onStop() 
	{
		// The dialog exists only once voice input has been opened, and it is cancelled when the
		// activity stops.
		if(iatDialog!=null)
		{
			iatDialog.cancel();
		}
		super.onStop();
	};
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() 
	{
		// Each partial result is appended and the cursor moved to the end, so dictated text builds
		// up in order; isLast is not used.
		public void onResult(RecognizerResult results, boolean isLast)
		{
			String text = Utility.parseXunfeiResult(results.getResultString());
			m_EditText.append(text);
			m_EditText.setSelection(m_EditText.length());
		}
		public void onError(SpeechError error)
		{
		}
	};	
	/**
	 * A new dialog is made on each call and kept in iatDialog so onStop can cancel it; dictation
	 * uses the "iat" domain at a 16000 sample rate.
	 */
	public void showIatDialog() 
	{	
		iatDialog = new RecognizerDialog(this);
		iatDialog.setParameter("cloud_grammar",null);
		iatDialog.setParameter("domain","iat");
		iatDialog.setParameter("sample_rate","16000");
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
		toastMsg(getString(R.string.text_iat_begin));
	}
	
	/**
	 * Opens login with MainActivity as the redirect; the edit text's touch listener calls it when
	 * no token is set.
	 */
	private void setLoginMenu()
	{
		Intent intentlogin = new Intent(this, LoginActivity.class);
		Intent redirectIntent = new Intent(this, MainActivity.class);
		intentlogin.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentlogin.putExtra("redirectIntentKey", redirectIntent);
		startActivity(intentlogin);
	}
}
