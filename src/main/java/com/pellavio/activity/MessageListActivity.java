/*
 * Runs a one-to-one chat screen: it loads a thread's history into a list, echoes each outgoing
 * message locally, and sends it through background tasks. A picture is taken or picked, resized
 * into one fixed file, and uploaded. The upload's returned id is then sent as its own message.
 * Fields such as content, picId, picurl and flag are shared between the click handlers and the
 * task callbacks on the UI thread, so their order of use matters.
 */
package com.pellavio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.bangbang.entity.MessageDialog;
import com.pellavio.base.ChatAdapter;
import com.pellavio.base.Constants;
import com.pellavio.base.LoginAction;
import com.pellavio.base.StringUtils;
import com.pellavio.http.ChatAction;
import com.pellavio.image.ImageUtils;
import com.pellavio.util.PhotoUtil;
import com.pellavio.util.PicReSizeTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListActivity  extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "MessageListActivity";
	private View  bt_back;
	private View  bt_fabu;
	private ListView m_listView ;
	private ChatAdapter chatAdapter;
	private EditText mEditText;
	private LoginAction loginAction;   
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView share_pic;
	ArrayList<HashMap<String, Object>> listitem;
	/**
	 * Single scratch file shared by the camera capture, the resize task and the upload. A new
	 * picture overwrites the previous one.
	 */
	private String tempFileUrl = "/mnt/sdcard/utanbaby/zhaopian.jpg";
	private String userId="";
	private String toId="";
	private String thread_id = "";
	private String content="";
	private String skill_id="";
	private String picId="";
	private String picurl="";
	/**
	 * Set to 1 by mHandler once a resized picture is ready, so the next send also uploads
	 * tempFileUrl. UploadChatPicTask sets it back to 0 whatever the result.
	 */
	private int flag=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		
		// initView must run first, because initData may start the history load, whose callback
		// uses chatAdapter and m_listView.
		initView();
		initData();
	}
	
	private void initView(){
		bt_back = (Button)findViewById(R.id.bt_back);		
		bt_back.setOnClickListener(this);
		bt_fabu = (Button)findViewById(R.id.bt_fabu);
		bt_fabu.setOnClickListener(this);
		share_pic = (ImageView)findViewById(R.id.share_pic);
		share_pic.setOnClickListener(this);
		m_listView =  (ListView)findViewById(R.id.list_message_content);
		chatAdapter = new ChatAdapter(this);
		m_listView.setAdapter(chatAdapter);
		mEditText = (EditText)findViewById(R.id.fabu_edit);
		
		this.initOther();		
	}
	
	private void initData(){
		userId = Constants.Userid;
		// thread_id being empty decides elsewhere whether a send is a first message to toId or a
		// reply within the thread.
		thread_id = this.getIntent().getExtras().getString("msg_id");
		skill_id = this.getIntent().getExtras().getString("skill_id");
		toId = this.getIntent().getExtras().getString("myid");
		loginAction = new LoginAction();
		
		//取历史记录
		if(!StringUtils.isEmpty(toId) && !StringUtils.isEmpty(thread_id)){
			loadingMessage();
		}
	}
	
	/**
	 * Relies on mEditText already being assigned, since hideSoftKeyboard takes its window token.
	 */
	private void initOther(){
		hideSoftKeyboard();
	}
	
	private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
	
	private void loadingMessage(){
		new GetChatRecordTask().execute();		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_fabu:			
			fabu();
			break;
		case R.id.share_pic:
			fabuPic();
			break;
		}
	}
	
	/**
	 * Only spaces are stripped for the emptiness check, but the original text is sent: "a b"
	 * passes as "ab" yet goes out as "a b", while "   " shows the empty-content toast. The button
	 * stays disabled until a SendMessgeTask finishes.
	 */
	private void fabu(){
		content = mEditText.getText().toString();
		String t_content  = content.replace(" ", "");
		if(t_content == null || t_content.equals("")){
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			bt_fabu.setEnabled(true);
		}
		else{
			bt_fabu.setEnabled(false);
			if(!StringUtils.isEmpty(thread_id)){
				//回复
				newMessage("");
				new SendMessgeTask().execute(new String[] { thread_id, content, "" });
				// A picId left over from an earlier upload is resent as a separate picture
				// message.
				if(!StringUtils.isEmpty(picId)){
					new SendMessgeTask().execute(new String[] { thread_id, "", picId });
				}
				// The upload's callback sends the picture message itself, so this path needs no
				// picId yet.
				if(flag ==1){
					new UploadChatPicTask().execute();
				}			
			}			
			else{
				//第一次回复
				newMessage("");
				new SendMessgeTask().execute(new String[] { toId, content, "" });
				if(flag ==1){
					new UploadChatPicTask().execute();
				}
			}
			hideSoftKeyboard();
		}
	}

	/**
	 * Builds a single "self" record: a non-empty picTemp makes it a picture bubble with empty
	 * text, otherwise the text comes from the content field. It then appends it and scrolls to the
	 * last row.
	 */
	private void newMessage(String picTemp) {
		List<MessageDialog> Temps = new ArrayList<MessageDialog>();
		MessageDialog messageDialog = new MessageDialog();
		try {
			messageDialog.user_avatar = Constants.Avatar;
			messageDialog.user_name = Constants.Username;
			messageDialog.created = "刚刚";
			messageDialog.show_userid = userId;
			messageDialog.type = "self";
			if (!StringUtils.isEmpty(picTemp)) {
				messageDialog.content_pic = picTemp;
				messageDialog.content= "";
			}
			else{
				messageDialog.content_pic = "";
				messageDialog.content= content;
			}
			System.out.println("messageDialog:"+messageDialog.user_avatar);
			Temps.add(messageDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		chatAdapter.addChatRecords(Temps);
		chatAdapter.notifyDataSetChanged();
		m_listView.setSelection(chatAdapter.getCount());
	}
	
	/**
	 * Called only after a successful send. Clearing picId and picurl keeps a later text send from
	 * repeating the picture or adding another picture bubble.
	 */
	private void clearvalue(){	
		mEditText.setText("");
		content ="";
		picId="";
		picurl="";
		share_pic.setImageBitmap(null);
		share_pic.setBackgroundResource(R.drawable.take_camera);
	}
	
	private void GetAlbum(){		
		PhotoUtil.selectLocalPic(this);		
	}
		
	private void GetCamera(){
		// Writes to the same path as tempFileUrl, which the camera branch of onActivityResult then
		// resizes.
		PhotoUtil.takePhoto(this, "/mnt/sdcard/utanbaby", "zhaopian.jpg");
	}
	
	
	private void fabuPic(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
	    builder.setIcon(android.R.drawable.ic_dialog_alert);
	    builder.setCancelable(true);
	    builder.setMessage(R.string.fabu_note);
	    builder.setPositiveButton(R.string.bt_camera, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GetCamera();
			}
		});
	    
	    builder.setNeutralButton(R.string.bt_album, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GetAlbum();
			}
		});
	    builder.setNegativeButton(R.string.bt_cancel, null);
	    
		builder.show();
		
	}
	
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 16:
				// picture resized and ready to upload
				flag = 1;
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Request code 0 is the camera and 1 the album, matching the two dialog buttons. Any
			// other code or a cancelled result is ignored.
			switch(requestCode){
				case 0:
					try {
						//already select from camera
						new PicReSizeTask(share_pic,mHandler).execute(new String[] { "1", tempFileUrl});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						//picked from album
						Uri uri;
						// The album branch resolves the chosen URI to a file path, then passes
						// both it and tempFileUrl to the resize task.
						uri = data.getData();
						String fileName = ImageUtils.getAbsoluteImagePath(this,uri);
						new PicReSizeTask(share_pic,mHandler).execute(new String[] { "2", fileName,tempFileUrl});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
	 } 
	}
	
	
	/**
	 * postPicture returns an array read as [status, picture id or error text, picture url]. Only
	 * the status "success" is taken as a success.
	 */
	class UploadChatPicTask extends AsyncTask<String, String, String[]> {
		ChatAction chatAction = new ChatAction();
		@Override
		protected String[] doInBackground(String... params) {	
			return chatAction.postPicture(MessageListActivity.this,tempFileUrl,userId);
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			flag=0;
			
			if(result!=null){
				if(result[0].equals("success")){				
					//upload pic success
					picId = result[1];
					picurl = result[2];
					Toast.makeText(MessageListActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
					
					// On a reply the picture goes to the thread, as doInBackground picks the reply call.
					new SendMessgeTask().execute(new String[] { StringUtils.isEmpty(thread_id) ? toId : thread_id, "", picId });
				}else{
					Toast.makeText(MessageListActivity.this, result[1], Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(MessageListActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
				
			}		
		}
		
	}
	
	
	//发送消息
	class SendMessgeTask extends AsyncTask<String, String, String> {
		private ChatAction chatAction = new ChatAction();
		private ProgressDialog dialog = new ProgressDialog(MessageListActivity.this);
		
		public SendMessgeTask() {
			dialog.setMessage("正在发送...");
		}
		@Override
		protected String doInBackground(String... params) {			
			// thread_id is read when the task runs, not when it is created, so this choice follows
			// the current field value.
			return StringUtils.isEmpty(thread_id)?chatAction.sendMessageToSomeBody(MessageListActivity.this, params[0], params[1], params[2]):chatAction.replayMessageToSomeBody(MessageListActivity.this, params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			bt_fabu.setEnabled(true);
			// "0" is the only result counted as a success. A failure keeps the typed text and
			// picture fields so the user can retry.
			if(result.equals("0")){
				//发送成功
				if (!StringUtils.isEmpty(picurl)) {
					newMessage(picurl);
				}
				clearvalue();
				Toast.makeText(MessageListActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(MessageListActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
			if (dialog != null)
				dialog.cancel();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
	}

	
	
	/**
	 * 获得聊天记录
	 */
	class GetChatRecordTask extends
			AsyncTask<String, String, List<MessageDialog>> {
		/**
		 * Fetches the whole thread for thread_id as seen by userId. A null result leaves the list
		 * unchanged and shows nothing to the user.
		 */
		private ChatAction chatAction = new ChatAction();
		@Override
		protected List<MessageDialog> doInBackground(String... params) {
			return chatAction.getChatRecord(MessageListActivity.this,thread_id,userId);
		}

		@Override
		protected void onPostExecute(List<MessageDialog> result) {
			super.onPostExecute(result);
			if (result != null) {		
					chatAdapter.addChatRecords(result);
					chatAdapter.notifyDataSetChanged();
					m_listView.setSelection(m_listView.getBottom());
				}
			} 
	}

}
