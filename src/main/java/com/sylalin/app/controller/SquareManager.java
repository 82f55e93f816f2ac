/*
 * Runs the actions of a "more" menu for a Bang item and records shares, reporting each outcome
 * through RequestListener.onResult with 0 for success and 1 for failure. getInstanceShareMoreDatas
 * builds the menu items, each labelled from the actions string array and carrying the item id and
 * an on flag. getShareMoreRequest later takes one of those items and picks a helper from its
 * action code and flag. detailShareRecord keeps a static key map so a given item and channel pair
 * is sent only once until destroy() clears the map.
 */
package com.sylalin.app.controller;

import android.content.Context;
import android.content.res.Resources;

import com.pellavio.R;
import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.BangFavthreadRequest;
import com.sylalin.ams.BangLovethreadRequest;
import com.sylalin.ams.BangUnfavthreadRequest;
import com.sylalin.ams.BangUnlovethreadRequest;
import com.sylalin.ams.ShareRecordRequest;
import com.sylalin.app.data.EntryList;
import com.sylalin.app.data.ShareMoreItemData;

import java.util.HashMap;

public class SquareManager {

	public static final int SHARE_TYPE_TALK = 0;

	public static final int SHARE_WEICHAT = 0;
	public static final int SHARE_WEICHATFRIEND = 1;

	public static final int SHARE_SINAWEIBO = 4;
	public static final int SHARE_QQZONE = 3;
	public static final int SHARE_QQWEIBO = 2;
	public static final int SHARE_QQ = 6;
	/**
	 * Keys of share records already sent. A key present here blocks any further send for it, and
	 * only destroy() removes keys.
	 */
	private static HashMap<String, Boolean> shareRequest = new HashMap<String, Boolean>();
	/**
	 * After this call, detailShareRecord sends again for pairs it had already sent.
	 */
	public static void destroy() {
		shareRequest.clear();
	}

	/**
	 * 获取Bang收藏详情的网络回调
	 */
	private static void getBangFavthreadRequest(Context mContext, ShareMoreItemData data, final RequestListener listener) {
		BangFavthreadRequest request = new BangFavthreadRequest(mContext);
		request.setData(data.getItemId());
		// Only the item id is sent. A null listener means the reply is not even parsed. Otherwise,
		// a null reply or a false success flag gives (1, null), contents status 0 gives (0,
		// contents), and any other status gives (1, server message). The three helpers below
		// follow the same steps with their own types.
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						BangFavthreadRequest.BangFavthreadResponse mResponse = new BangFavthreadRequest.BangFavthreadResponse();
						mResponse.parseFrom(result);
						if (!mResponse.getIsSuccess()) {
							listener.onResult(1, null);
						} else {
							if (mResponse.getContents().getStatus() == 0) {
								listener.onResult(0, mResponse.getContents());
							} else {
								listener.onResult(1, mResponse.getContents().getMsg());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 获取Bang取消收藏详情的网络回调
	 */
	private static void getBangUnfavthreadRequest(Context mContext, ShareMoreItemData data, final RequestListener listener) {
		BangUnfavthreadRequest request = new BangUnfavthreadRequest(mContext);
		request.setData(data.getItemId());
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						BangUnfavthreadRequest.BangUnfavthreadResponse mResponse = new BangUnfavthreadRequest.BangUnfavthreadResponse();
						mResponse.parseFrom(result);
						if (!mResponse.getIsSuccess()) {
							listener.onResult(1, null);
						} else {
							if (mResponse.getContents().getStatus() == 0) {
								listener.onResult(0, mResponse.getContents());
							} else {
								listener.onResult(1, mResponse.getContents().getMsg());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 获取Bang喜欢详情的网络回调
	 */
	private static void getBangLovethreadRequest(Context mContext, ShareMoreItemData data, final RequestListener listener) {
		BangLovethreadRequest request = new BangLovethreadRequest(mContext);
		request.setData(data.getItemId());
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						BangLovethreadRequest.BangLovethreadResponse mResponse = new BangLovethreadRequest.BangLovethreadResponse();
						mResponse.parseFrom(result);
						if (!mResponse.getIsSuccess()) {
							listener.onResult(1, null);
						} else {
							if (mResponse.getContents().getStatus() == 0) {
								listener.onResult(0, mResponse.getContents());
							} else {
								listener.onResult(1, mResponse.getContents().getMsg());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 获取Bang取消喜欢详情的网络回调
	 */
	private static void getBangUnlovethreadRequest(Context mContext, ShareMoreItemData data, final RequestListener listener) {
		BangUnlovethreadRequest request = new BangUnlovethreadRequest(mContext);
		request.setData(data.getItemId());
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						BangUnlovethreadRequest.BangUnlovethreadResponse mResponse = new BangUnlovethreadRequest.BangUnlovethreadResponse();
						mResponse.parseFrom(result);
						if (!mResponse.getIsSuccess()) {
							listener.onResult(1, null);
						} else {
							if (mResponse.getContents().getStatus() == 0) {
								listener.onResult(0, mResponse.getContents());
							} else {
								listener.onResult(1, mResponse.getContents().getMsg());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Bang举报：直接回调成功
	 */
	private static void getBangReport(ShareMoreItemData data, final RequestListener listener) {
		// Answers (0, null) at once, with no request. listener must be non-null, since it is
		// called directly.
		listener.onResult(0, null);
	}

	/**
	 * Bang刷新：直接回调成功
	 */
	private static void getBangRefresh(ShareMoreItemData data, final RequestListener listener) {
		// Same as the report path: immediate (0, null), and data is not read.
		listener.onResult(0, null);
	}

	/**
	 * For codes 3 and 4, an item that is off sends the Lovethread or Favthread request, and one
	 * that is on sends the Un variant. Codes 6 and 7 answer at once, and any other code returns
	 * without calling listener. Example: an item built with isFav 1 has code 4 and isActionOn
	 * true, so it goes to getBangUnfavthreadRequest. The item's flag is not changed here.
	 */
	public static void getShareMoreRequest(Context mContext, ShareMoreItemData data, final RequestListener listener) {
		ShareMoreItemData mShareMoreItemData = data;
		switch (mShareMoreItemData.getAction()) {
		case 3:
			if (!mShareMoreItemData.isActionOn()) {
				getBangLovethreadRequest(mContext, data, listener);
			} else {
				getBangUnlovethreadRequest(mContext, data, listener);
			}
			break;
		case 4:
			if (!mShareMoreItemData.isActionOn()) {
				getBangFavthreadRequest(mContext, data, listener);
			} else {
				getBangUnfavthreadRequest(mContext, data, listener);
			}
			break;
		case 6:
			getBangReport(data, listener);
			break;
		case 7:
			getBangRefresh(data, listener);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取更多点击详情接口
	 * 
	 * @param isLove 为1时"喜欢"项处于已开启状态
	 * @param isFav 为1时"收藏"项处于已开启状态
	 */
	public static EntryList getInstanceShareMoreDatas(Context mContext, String itemId, int isLove, int isFav) {
		// Builds four items in the fixed order 4, 3, 6, 7. Only exactly 1 turns a flag on: isLove
		// 1 marks the code-3 item and isFav 1 the code-4 item, while 0, 2 or any other value
		// leaves it off.
		EntryList datas = new EntryList();
		EntryList entrys = datas;
		ShareMoreItemData collect = SquareManager.getShareMoreData(mContext, 4);
		collect.setItemId(itemId);

		ShareMoreItemData love = SquareManager.getShareMoreData(mContext, 3);
		love.setItemId(itemId);

		ShareMoreItemData report = SquareManager.getShareMoreData(mContext, 6);
		report.setItemId(itemId);

		ShareMoreItemData refresh = SquareManager.getShareMoreData(mContext, 7);
		refresh.setItemId(itemId);

		if (isLove == 1) {
			love.setActionOn(true);
		}

		if (isFav == 1) {
			collect.setActionOn(true);
		}

		entrys.add(collect);
		entrys.add(love);
		entrys.add(report);
		entrys.add(refresh);
		return entrys;
	}

	/**
	 * 获取更多点击详情接口
	 */
	public static EntryList getInstanceShareMoreDatas(Context mContext, String itemId) {
		// With both flags 0, the code-3 and code-4 items route to the non-Un requests.
		return getInstanceShareMoreDatas(mContext, itemId, 0, 0);
	}

	private static ShareMoreItemData getShareMoreData(Context mContext, int actionId) {
		Resources res = mContext.getResources();
		String[] mStrArray = res.getStringArray(R.array.actions);
		// actionId is used directly as the array index, so code 7 needs at least eight entries in
		// the actions array. Otherwise an ArrayIndexOutOfBoundsException is thrown.
		ShareMoreItemData mShareMoreItemData = new ShareMoreItemData(actionId, mStrArray[actionId]);
		return mShareMoreItemData;
	}
	

	private static void shareRecord(Context mContext, int channelType, int shareType, String content, final RequestListener listener) {
		// Sends channelType, shareType and content, but not the item id. The reply follows the
		// same status rules as the Bang helpers.
		ShareRecordRequest request = new ShareRecordRequest(mContext);
		request.setData(channelType, shareType, content);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						ShareRecordRequest.ShareRecordResponse response = new ShareRecordRequest.ShareRecordResponse();
						response.parseFrom(result);
						if (!response.getIsSuccess()) {
							listener.onResult(1, null);
						} else {
							if (response.getContents().getStatus() == 0) {
								listener.onResult(0, response.getContents());
							} else {
								listener.onResult(1, response.getContents().getMsg());
							}
						}
					}
				}
			}
		});
	}

	public static void detailShareRecord(Context mContext, String itemId, int channelType, int shareType, String content, final RequestListener listener) {
		// The key is a plain string join. For example, item "88" on channel 4 gives "884", so the
		// same item on another channel gets its own key.
		String key = itemId + channelType;
		// A repeat returns without sending and without calling listener.
		if(shareRequest.containsKey(key)){
			return;
		}
		shareRecord(mContext, channelType, shareType, content, listener);
		// The key is stored right after the request is handed to AmsSession, whatever its later
		// outcome, so a failed share is not retried until destroy() runs.
		shareRequest.put(key, true);
	}

}
