/*
 * Sends the user's period, scan, share-feedback, exam and Bmi requests through AmsSession and
 * passes each reply to a RequestListener. It uses 0 plus contents for success and 1 plus the
 * server message for failure. Each method builds its request, fills it with setData and registers
 * an anonymous callback, and no state is shared between methods. The callbacks differ: several
 * never signal success, several stay silent on a null reply, and two hand reply contents to
 * PsPushUserData first. Every callback does nothing when listener is null.
 */
package com.sylalin.app.controller;

import android.content.Context;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.yimajin.ScanFinishRequest;
import com.sylalin.ams.yimajin.ShareFeedBackInfoRequest;
import com.sylalin.ams.yimajin.SystemYiMaJinRequest;
import com.sylalin.ams.yimajin.UserAdjustPeriodInfoRequest;
import com.sylalin.ams.yimajin.UserGetIsYiMaJinRequest;
import com.sylalin.ams.yimajin.UserGetPeriodInfoRequest;
import com.sylalin.ams.yimajin.UserSetBmiInfoRequest;
import com.sylalin.ams.yimajin.UserSetExamInfoRequest;
import com.sylalin.ams.yimajin.UserSetPeriodInfoRequest;
import com.sylalin.ams.yimajin.UserSetRemainYiMaJinRequest;
import com.sylalin.ams.yimajin.UserStartUpRequest;
import com.sylalin.app.data.PeriodData;
import com.sylalin.app.push.PsPushUserData;

public class YiMaJinManager {

	public static void setUserPeriodInfo(Context context, PeriodData pData, RequestListener listener) {
		// If any of the five fields is empty, no request is sent and listener is never called.
		// Each getter must return non-null, since isEmpty is called on its result.
		if (pData.getStartTime().isEmpty() || pData.getNDays().isEmpty() || pData.getPeriodNightDays().isEmpty() || pData.getPeriodLightPieces().isEmpty() || pData.getMDays().isEmpty()) {
			return;
		} else {
			UserSetPeriodInfoRequest request = new UserSetPeriodInfoRequest();
			request.setData(pData.getStartTime(), pData.getNDays(), pData.getMDays(), pData.getPeriodNightDays(), pData.getPeriodLightPieces());
			// Only failures reach listener, as (1, null) for a null reply or (1, server message).
			// A successful reply produces no callback.
			AmsSession.execute(context, request, new AmsSession.AmsCallback() {
				@Override
				public void onResult(AmsRequest request, int code, byte[] result) {
					if (listener != null) {
						if (null == result) {
							listener.onResult(1, null);
						} else {
							UserSetPeriodInfoRequest.UserSetPeriodInfoResponse response = new UserSetPeriodInfoRequest.UserSetPeriodInfoResponse();
							response.parseFrom(result);
							if (!response.getIsSuccess()) {
								listener.onResult(1, response.getBaseContents().getMsg());
							}
						}
					}
				}
			});

		}

	}

	public static void getSystemYiMaJin(Context context, PeriodData pData, RequestListener listener) {
		// Unlike setUserPeriodInfo, the fields are sent with no emptiness check. Success delivers
		// response.getContent().
		SystemYiMaJinRequest request = new SystemYiMaJinRequest();
		request.setData(pData.getStartTime(), pData.getNDays(), pData.getMDays(), pData.getPeriodNightDays(), pData.getPeriodLightPieces());
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						SystemYiMaJinRequest.SystemYiMaJinResponse response = new SystemYiMaJinRequest.SystemYiMaJinResponse();
						response.parseFrom(result);
						if (!response.getIsSuccess()) {
							listener.onResult(1, response.getBaseContents().getMsg());
						} else {
							listener.onResult(0, response.getContent());
						}

					}
				}
			}
		});

	}

	public static void setUserAdjustPeriodInfoRequest(Context context, String last_jingqi_time, int period_week_time, RequestListener listener) {
		UserAdjustPeriodInfoRequest request = new UserAdjustPeriodInfoRequest();
		request.setData(last_jingqi_time, period_week_time);
		// Both values are sent as given. As in setUserPeriodInfo, listener hears only failures.
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						UserAdjustPeriodInfoRequest.UserAdjustPeriodInfoRespone respone = new UserAdjustPeriodInfoRequest.UserAdjustPeriodInfoRespone();
						respone.parseFrom(result);
						if (!respone.getIsSuccess()) {
							listener.onResult(1, respone.getBaseContents().getMsg());
						}
					}
				}

			}

		});

	}

	public static void getScanFinish(Context context, String urlparams, RequestListener listener) {
		ScanFinishRequest request = new ScanFinishRequest(context);
		request.setData(urlparams);
		// Null reply gives (1, null), a false success flag gives (1, server message), and success
		// gives (0, contents).
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						ScanFinishRequest.ScanFinishResponse response = new ScanFinishRequest.ScanFinishResponse();
						response.parseFrom(result);
						if (!response.getIsSuccess()) {
							listener.onResult(1, response.getBaseContents().getMsg());
						} else {
							listener.onResult(0, response.getContents());
						}
					}
				}
			}
		});

	}

	public static void setUserRemainYiMaJin(Context context, int num, RequestListener listener) {
		UserSetRemainYiMaJinRequest request = new UserSetRemainYiMaJinRequest();
		request.setData(num);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						// The reply is parsed as UserSetPeriodInfoResponse, and only its success
						// flag and base message are read. Success gives no callback.
						UserSetPeriodInfoRequest.UserSetPeriodInfoResponse response = new UserSetPeriodInfoRequest.UserSetPeriodInfoResponse();
						response.parseFrom(result);
						if (!response.getIsSuccess()) {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});

	}

	public static void getIsYiMaJin(Context context, RequestListener listener){
		UserGetIsYiMaJinRequest request = new UserGetIsYiMaJinRequest();
		request.setData();
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {			
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						UserGetIsYiMaJinRequest.UserGetIsYiMaJinResponse response= new UserGetIsYiMaJinRequest.UserGetIsYiMaJinResponse();
						response.parseFrom(result);
						if (!response.getIsSuccess()) {
							listener.onResult(1, response.getBaseContents().getMsg());
						}else {
							// The result object on success is the getIsYiMaJin value of the reply.
							listener.onResult(0, response.getIsYiMaJin());
						}
					}
				}
			}
		});
	}
	
	
	
	public static void getUserStartUp(Context context, RequestListener listener){
		UserStartUpRequest request = new UserStartUpRequest();
		request.setData();
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {			
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					if (null == result) {
						listener.onResult(1, null);
					} else {
						UserStartUpRequest.UserStartUpResponse response= new UserStartUpRequest.UserStartUpResponse();
						response.parseFrom(result);
						if (!response.getIsSuccess()) {
							listener.onResult(1, response.getBaseContents().getMsg());
						}else {
							// startUp receives the contents before listener does. It runs only
							// when listener is non-null, since this code sits inside that check,
							// so with a null listener the reply is ignored entirely.
							PsPushUserData.startUp(response.getContents());
							listener.onResult(0, response.getContents());
						}
					}
				}
			}
		});
	}
	
	
	public static void getUserPeriodInfo(String userid, Context context, RequestListener listener){
		UserGetPeriodInfoRequest request = new UserGetPeriodInfoRequest();
		request.setData(userid);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {			
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					// Here a null reply is dropped silently: listener gets no failure call, unlike
					// the methods above.
					if (null != result) {
						UserGetPeriodInfoRequest.UserGetPeriodInfoResponse response= new UserGetPeriodInfoRequest.UserGetPeriodInfoResponse();
						response.parseFrom(result);
						if (!response.getIsSuccess()) {
							listener.onResult(1, response.getBaseContents().getMsg());
						}else {
							// Same order as getUserStartUp: setPeriodSetting runs first, and it is
							// skipped when listener is null.
							PsPushUserData.setPeriodSetting(response.getContents());
							listener.onResult(0, response.getContents());
						}
					}
				}
			}
		});
	}
	
	public static void getShareFeedBackInfo(String urlparams, Context context, RequestListener listener){
		ShareFeedBackInfoRequest request = new ShareFeedBackInfoRequest();
		// A null urlparams is replaced by an empty string, so setData never receives null.
		if (urlparams == null) {
			request.setData("");
		}else {
			request.setData(urlparams);
		}
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {			
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					// As in getUserPeriodInfo, a null reply produces no callback.
					if (null != result) {
						ShareFeedBackInfoRequest.ShareFeedBackInfoResponse response= new ShareFeedBackInfoRequest.ShareFeedBackInfoResponse();
						response.parseFrom(result);
						if (!response.getIsSuccess()) {
							listener.onResult(1, response.getBaseContents().getMsg());
						}else {
							listener.onResult(0, response.getContents());
						}
					}
				}
			}
		});
		
	}
	
	public static void setUserExamInfo(Context context, int user_id, int exam_id, int credit, int status, String desc, RequestListener listener){
		UserSetExamInfoRequest request = new UserSetExamInfoRequest();
		request.setData(user_id, exam_id, credit, status, desc);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {			
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				if (listener != null) {
					// Silent on a null reply and on success. Only a reply whose success flag is
					// false reaches listener.
					if (null != result) {
						UserSetExamInfoRequest.UserSetExamInfoResponse response= new UserSetExamInfoRequest.UserSetExamInfoResponse();
						response.parseFrom(result);
						if (!response.getIsSuccess()) {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	public static void setUserBmiInfo(Context context, float tizhong, int shengao,RequestListener listener){
		UserSetBmiInfoRequest request = new UserSetBmiInfoRequest();
		request.setData(tizhong, shengao);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {			
			@Override
			public void onResult(AmsRequest request, int code, byte[] result) {
				// One test covers both: a null listener or a null reply ends the callback with no
				// call. Otherwise only failure is reported, as in setUserExamInfo.
				if (listener != null && result != null) {
					UserSetBmiInfoRequest.UserSetBmiInfoResponse response= new UserSetBmiInfoRequest.UserSetBmiInfoResponse();
					response.parseFrom(result);
					if (!response.getIsSuccess()) {
						listener.onResult(1, response.getBaseContents().getMsg());
					}
				}
			}
		});
		
	}
	
	
}
