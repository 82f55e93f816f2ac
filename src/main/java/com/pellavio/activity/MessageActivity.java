/*
 * Shows a paged list of messages under three tabs (inbox, system and announcements), fetched from
 * the server and drawn by MyAdapter from the shared listitem rows. Tapping a tab lets
 * onCheckedChanged set select_flag, and then onClick clears the list and calls loadingMessage.
 * loadingMessage bumps loadSeq and starts a MyThread that snapshots the tab and page. Its reply
 * reaches mHandler on the main thread, which drops replies from older loads before jsonurl and
 * intiListData append rows and rebuild the adapter. Scrolling to the end of a full page fetches
 * the next page, and system rows of type 4 offer an accept button that calls addfriend.
 */
package com.pellavio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.bangbang.entity.MessageInbox;
import com.pellavio.base.Constants;
import com.pellavio.base.StringUtils;
import com.pellavio.http.RequestParameters;
import com.pellavio.http.UtanRequestParameters;
import com.pellavio.invite.activity.HttpHelper;
import com.sylalin.app.LeHandler;
import com.sylalin.app.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivityGroup implements
		OnClickListener, OnScrollListener, OnCheckedChangeListener {

	private ListView m_listView;// 列表对象
	private Button bt_back;// 返回按钮

	RadioButton bt_message, bt_system, bt_note;

	/**
	 * Tab identifiers compared against select_flag; selectConnect maps each one to a server
	 * request method.
	 */
	private int SELECT_MESSAGE = 1;
	private int SELECT_SYSTEM = 2;
	private int SELECT_NOTE = 3;
	/**
	 * Read live by the parser, the row click handler and getView, so it must match the tab whose
	 * rows are in listitem.
	 */
	private int select_flag = SELECT_MESSAGE;// 选择按钮标记

	private String sms_connection = "";// 提交网络参数

	/**
	 * Holds the "messages" array of the most recently parsed page.
	 */
	private JSONArray m_JSONArray;// JSON Array

	private JSONObject jobj;

	/**
	 * Raw body of the last reply that mHandler accepted; jsonurl parses it.
	 */
	private String str_obj = "";

	/**
	 * Incremented once per load; a reply whose arg1 differs from the current value is discarded in
	 * mHandler.
	 */
	private int loadSeq = 0;// 当前加载序号

	/**
	 * 1-based page to request next; clearview resets it to 1 and onScrollStateChanged increments
	 * it before a paged load.
	 */
	private int page = 1;// 页数

	/**
	 * Position one past the last visible row, and the first visible row, as last reported by
	 * onScroll.
	 */
	private int lastItem;// 最后一项
	private int firstItem;

	/**
	 * One map per row, with keys content and created plus per-tab keys (msg_id, show_userid,
	 * user_name, user_avatar, type, send_userid, isfriend).
	 */
	ArrayList<HashMap<String, Object>> listitem;

	MyAdapter adapter = null;

	/**
	 * Row the list scrolls back to after intiListData rebuilds the adapter; it is 0 after
	 * clearview and the first visible row after a paged load.
	 */
	private int position = 0;

	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();

		setContentView(R.layout.message);

		RadioGroup mRbTopBar = (RadioGroup) findViewById(R.id.rg_top_bar);
		mRbTopBar.setOnCheckedChangeListener(this);
		bt_message = (RadioButton) findViewById(R.id.sms_message);
		bt_system = (RadioButton) findViewById(R.id.sms_system);
		bt_note = (RadioButton) findViewById(R.id.sms_note);
		bt_message.setOnClickListener(this);
		bt_system.setOnClickListener(this);
		bt_note.setOnClickListener(this);
		// Checking the button fires onCheckedChanged, so select_flag already holds the inbox tab
		// before initial runs.
		bt_message.setChecked(true);

		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);

		initial();

	}

	private void initial() {
		listitem = new ArrayList<HashMap<String, Object>>();
		m_listView = (ListView) findViewById(R.id.list_message_content);
		m_listView.setOnScrollListener(this);
		m_listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int itemIndex,
					long id) {

				// Only inbox rows carry show_userid and msg_id, so taps on other tabs do nothing.
				if (select_flag == SELECT_MESSAGE) {
					Intent todetail = new Intent();
					todetail.setClass(MessageActivity.this,
							MessageListActivity.class);
					todetail.putExtra("myid",
							((String) listitem.get(itemIndex).get("show_userid")));
					todetail.putExtra("msg_id",
							((String) listitem.get(itemIndex).get("msg_id")));
					todetail.putExtra("skill_id", "");

					startActivity(todetail);

				}

			}
		});
		selectAction(SELECT_MESSAGE);
		// First load: page 1 of the inbox.
		loadingMessage();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			return;
		default:
		}
		// Radio buttons reach this line after their checked-change callback has updated
		// select_flag, since CompoundButton toggles before it calls the click listener. Tapping
		// the tab that is already checked also lands here and reloads page 1.
		clearview();
		loadingMessage();
	}

	private void clearview() {

		position = 0;
		listitem.clear();
		// A new empty adapter shows a blank list at once while the fresh load runs.
		adapter = new MyAdapter(this);
		m_listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		page = 1;
	}

	/**
	 * 从服务器加载信息
	 */
	private void loadingMessage() {
		// Incremented before the thread is built so the thread captures the new value; replies
		// from any earlier thread then fail the check in mHandler.
		loadSeq++;
		Thread mthread = new MyThread();
		mthread.start();

	}

	/**
	 * 设置当前选择的标签
	 * 
	 * @param i
	 *            选择的按钮
	 */
	private void selectAction(int i) {
		select_flag = i;

	}

	/**
	 * 选择连接
	 * 
	 * @param flag
	 *            标记内容
	 */
	private String selectConnect(int flag) {
		String connect;
		if (flag == SELECT_MESSAGE) {
			connect = "Message.inbox";
		} else if (flag == SELECT_SYSTEM) {
			connect = "Message.sysbox";
		} else if (flag == SELECT_NOTE) {
			connect = "Message.announce";
		} else {
			// Any unknown flag falls back to the inbox request.
			connect = "Message.inbox";
		}

		return connect;

	}

	/**
	 * json连接处理
	 */
	private void jsonurl() {

		try {

			jobj = new JSONObject(str_obj);

			// Status "0" means success. A body that is not JSON, or lacks status, is only logged,
			// and the list stays as it was.
			if (jobj.getString("status").equals("0")) {

				intiListData();
			} else {
				Toast.makeText(this, "数据返回失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化列表数据
	 */
	private void intiListData() {
		try {
			// "data" is read as a string holding a nested JSON object, which is parsed again to
			// reach "messages".
			String data = jobj.getString("data");
			m_JSONArray = new JSONObject(data).getJSONArray("messages");

			int message_length = m_JSONArray.length();

			if (message_length == 0) {

				// An empty page leaves the list and adapter untouched. page has already been
				// incremented, so the page check in onScrollStateChanged stops further requests at
				// this end.
				return;
			}

			// Rows are appended, so pages accumulate in listitem. A missing key makes getString
			// throw; the rows added before it stay, and control still falls through to rebuild the
			// adapter.
			for (int i = 0; i < message_length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				MessageInbox mMessageInbox = new MessageInbox();// 创建列表对象
				JSONObject jobj1 = (JSONObject) m_JSONArray.get(i);

				mMessageInbox.content = jobj1.getString("content");
				mMessageInbox.created = jobj1.getString("created");

				if (select_flag == SELECT_MESSAGE) {
					mMessageInbox.msg_id = jobj1.getString("msg_id");
					mMessageInbox.show_userid = jobj1.getString("show_userid");

					map.put("msg_id", mMessageInbox.msg_id);
					map.put("show_userid", mMessageInbox.show_userid);
				}

				if (select_flag == SELECT_MESSAGE) {
					mMessageInbox.user_avatar = jobj1.getString("user_avatar");
					mMessageInbox.user_name = jobj1.getString("user_name");

					map.put("user_name", mMessageInbox.user_name);
					map.put("user_avatar", mMessageInbox.user_avatar);
				}

				if (select_flag == SELECT_SYSTEM) {
					mMessageInbox.user_avatar = jobj1.getString("user_avatar");
					mMessageInbox.user_name = jobj1.getString("user_name");
					// optInt yields 0 when "type" is absent, so every system row has an Integer
					// "type", which getView casts without a null check.
					mMessageInbox.type = jobj1.optInt("type");// 0 系统消息
																// 4加好友消息
					if (mMessageInbox.type == 4) {
						mMessageInbox.send_userid = jobj1
								.optInt("send_userid");
						mMessageInbox.isfriend = jobj1.optInt("isfriend");
						// 1是 0不是
					}

					map.put("user_name", mMessageInbox.user_name);
					map.put("user_avatar", mMessageInbox.user_avatar);
					map.put("type", mMessageInbox.type);
					if (mMessageInbox.type == 4) {
						map.put("send_userid", mMessageInbox.send_userid);
						map.put("isfriend", mMessageInbox.isfriend);
					}

				}

				map.put("content", mMessageInbox.content);
				map.put("created", mMessageInbox.created);

				listitem.add(map);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A fresh adapter plus setSelection(position) restores the scroll spot recorded before a
		// paged load, instead of jumping to the top.
		adapter = new MyAdapter(this);
		m_listView.setAdapter(adapter);
		m_listView.setSelection(position);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 成为好友
	 */
	private void addfriend(final int friendid, final int currId) {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				UtanRequestParameters requestParameters = new UtanRequestParameters(
						MessageActivity.this);
				requestParameters.put("requestMethod", "User.addfriend");
				requestParameters.put("friend_id", "" + friendid);

				HttpHelper httpHelper = HttpHelper.getInstance();
				// Posts to a fixed endpoint and returns the raw body, which onPostExecute parses
				// on the main thread.
				return httpHelper.httpPost("http://m.api.example/?",
						requestParameters, null);
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				try {
					if (!StringUtils.isEmpty(result)) {
						JSONObject jobj = new JSONObject(result);

						String data = jobj.getString("data");
						String status = jobj.getString("status");
						String message = jobj.getString("msg");

						JSONObject jobj2 = new JSONObject(data);

						// "flag" is checked before "status". A reply without "data" or "flag"
						// throws, and it is only logged.
						if (jobj2.getString("flag").equals("2")) {
							Toast.makeText(MessageActivity.this, "已成为好友",
									Toast.LENGTH_LONG).show();

						} else if (status.equals("0")) {// 返回状态数据
							Toast.makeText(MessageActivity.this, "成为好友",
									Toast.LENGTH_LONG).show();

							// The row is updated only if the user is still on the system tab and
							// the index is in range, because the tab or list may have changed
							// while the request was pending.
							if (select_flag != SELECT_SYSTEM) {
								return;
							}

							if (listitem == null
									|| listitem.size() <= currId) {
								return;
							}

							HashMap<String, Object> mapfriend = listitem
									.get(currId);
							// Setting isfriend to 1 makes getView relabel this row's button on the
							// next redraw.
							mapfriend.put("isfriend", 1);
							listitem.set(currId, mapfriend);
							adapter.notifyDataSetChanged();

						} else if (status.equals("-4")) {
							Toast.makeText(MessageActivity.this, message,
									Toast.LENGTH_LONG).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}

	class MyThread extends Thread {
		/**
		 * Field initializers run when the thread is constructed on the main thread, so these three
		 * values are fixed then, and later tab or page changes cannot alter this request.
		 */
		private final int seq = loadSeq;
		private final int flag = select_flag;
		private final int pageNo = page;

		/**
		 * Runs off the UI thread and passes its reply in the message, which mHandler copies into
		 * str_obj on the main thread only if no newer load has started since.
		 */
		public void run() {
			String result;
			sms_connection = "requestMethod="
					+ selectConnect(flag) + "&page=" + pageNo;

			RequestParameters requestParameters = new UtanRequestParameters(
					MessageActivity.this);
			requestParameters.put("requestMethod", selectConnect(flag));
			requestParameters.put("page", "" + pageNo);
			// 连接服务器
			result = HttpHelper.getInstance().httpGet(Constants.connection,
					requestParameters, null);
			Message message = new Message();
			message.obj = result;
			// Carries the load's sequence number so mHandler can detect stale replies.
			message.arg1 = seq;

			// 获取返回值
			if (result != null && result != "") {
				// what 1 marks a reply to process; what 2 is ignored by mHandler without any
				// message.
				message.what = 1;
			} else {
				message.what = 2;
			}

			mHandler.sendMessage(message);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: first visible 12 with 8 visible gives lastItem 20, one past the last visible
		// position.
		lastItem = firstVisibleItem + visibleItemCount;
		firstItem = firstVisibleItem;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging needs the bottom row visible, a multiple of 10 rows, an idle list and page <=
		// rows/10. Example: 20 rows on page 2 gives 2 <= 2, so page 3 loads. With 17 rows, 17 % 10
		// = 7 and nothing loads. If page 3 returns empty, 3 <= 2 fails, so no repeat request. An
		// empty list fails at 1 <= 0.
		int num = lastItem % 10;

		if (lastItem == listitem.size() && num == 0
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& page <= (lastItem / 10)) {

			page++;
			// page is incremented before loadingMessage so the new MyThread snapshots the next
			// page.
			position = firstItem;
			loadingMessage();
		}

	}

	/**
	 * Created with the activity on the main thread, so handleMessage touches listitem and the
	 * views on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 服务器返回数据
				if (msg.arg1 != loadSeq) {
					break;
				}
				str_obj = (String) msg.obj;
				if (str_obj != null && str_obj.length() > 0) {
					jsonurl();
				} else {
					Toast.makeText(MessageActivity.this, "网络连接失败!",
							Toast.LENGTH_LONG).show();
				}

				break;
			case 2:
				break;
			default:
			}

		}

	};

	public final class ViewHolder {
		public Button bt_addfriend;
		public TextView content;
		public TextView created;
		public ImageView user_avatar;
		public TextView user_name;
		public ImageView sms_arrow;
		public ImageView user_pic_bg;
	}

	/**
	 * Reads listitem and select_flag live, so rows are always drawn using the current tab's layout
	 * rules.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context c) {
			// 初始化布局
			inflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return listitem.size();
		}

		public Object getItem(int index) {
			return null;
		}

		public long getItemId(int index) {
			return 0;
		}

		public View getView(final int index, View convertView, ViewGroup parent) {
			// Replaced by the view's tag when a row is recycled; a new holder is filled only for
			// freshly inflated rows.
			ViewHolder holder = new ViewHolder();
			// 通过自定义的ViewHolder保存各个控件的状态，达到重用的目的
			if (convertView != null) {// 重用
				holder = (ViewHolder) convertView.getTag();
			} else {// 构造
				convertView = inflater.inflate(R.layout.message_content_item, null);
				holder.user_avatar = (ImageView) convertView
						.findViewById(R.id.user_avatar);
				holder.sms_arrow = (ImageView) convertView
						.findViewById(R.id.sms_arrow);
				holder.user_pic_bg = (ImageView) convertView
						.findViewById(R.id.user_pic_bg);

				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.created = (TextView) convertView.findViewById(R.id.created);
				holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.bt_addfriend = (Button) convertView
						.findViewById(R.id.bt_addfriend);
				convertView.setTag(holder);
			}
			// 列表显示的内容
			holder.content.setText((String) listitem.get(index)
					.get("content"));
			holder.created
					.setText((String) listitem.get(index).get("created"));
			// 根据select_flag的值显示不同的控件
			if (select_flag == SELECT_MESSAGE) {// 信息
				// Rows are recycled across positions, so the arrow and button visibility are set
				// in both branches.
				holder.sms_arrow.setVisibility(View.VISIBLE);
				holder.user_avatar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String userid = String.valueOf(listitem.get(index).get(
								"show_userid"));
						Utility.redirectPersonTimeLine(userid,
								MessageActivity.this);
					}
				});
			} else {
				holder.sms_arrow.setVisibility(View.GONE);
			}

			//type 是 0 默认是正常的 没有按钮
			// 是4 是 加好友消息
			if (select_flag == SELECT_SYSTEM
					&& ((Integer) listitem.get(index).get("type")) == 4) {

				// A friend row shows a button that only toasts; otherwise the accept button calls
				// addfriend.
				if ((Integer) listitem.get(index).get("isfriend") == 1) {
					holder.bt_addfriend.setText("朋友圈");

					holder.bt_addfriend.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LeHandler.getInstance().toastShow(MessageActivity.this, "功能还未开放，请耐心等待>_<");
						}
					});
					
				} else {
					holder.bt_addfriend.setText("接受");

					holder.bt_addfriend.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passes the row index so addfriend can mark this exact row as a
							// friend on success.
							addfriend(
									((Integer) listitem.get(index).get(
											"send_userid")), index);
						}
					});

				}

				holder.bt_addfriend.setVisibility(View.VISIBLE);
			} else {
				holder.bt_addfriend.setVisibility(View.GONE);
			}

			// Announcement rows get a fixed system icon and name instead of a loaded avatar.
			if (select_flag != SELECT_MESSAGE
					&& select_flag != SELECT_SYSTEM) {

				holder.user_pic_bg.setVisibility(View.INVISIBLE);
				holder.user_avatar.setBackgroundResource(R.drawable.sms_system);

				holder.user_name.setText(R.string.str_sms_system);
			} else {
				
				holder.user_pic_bg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						(String) (listitem.get(index).get(
								"user_avatar")), holder.user_avatar, options);

				holder.user_name
						.setText((String) listitem.get(index).get(
								"user_name"));
			}

			return convertView;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Uses the group's checked id, not checkedId, and only sets select_flag; onClick does the
		// reloading.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.sms_message:
			selectAction(SELECT_MESSAGE);
			break;
		case R.id.sms_system:
			selectAction(SELECT_SYSTEM);
			break;
		case R.id.sms_note:
			selectAction(SELECT_NOTE);
			break;
		}

	}

}
