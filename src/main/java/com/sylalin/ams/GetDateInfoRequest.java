/*
 * Builds a signed GET URL for the "user.getdateinfo" call and turns its JSON reply into per-day
 * calendar cells. setData must run before getUrl, because url is only assigned there. It appends a
 * millisecond timestamp, a reqauth hash built from the stored device id and that same timestamp,
 * and a token. GetDateInfoResponse.parseFrom reads status and msg, and only when status is 0 does
 * it walk the "data" object, whose keys are dates. It builds one CellSuduku per key, with an icon
 * for each flag set, and copies the resulting list into GetDateInfoContents, which callers read
 * through getContents.
 */
package com.sylalin.ams;

import android.content.Context;

import com.ralrazo.data.CellSuduku;
import com.ralrazo.data.Suduku;
import com.ralrazo.data.SudukuData;
import com.pellavio.base.Constants;
import com.sylalin.app.model.Logger;
import com.sylalin.app.model.MD5Util;
import com.sylalin.app.model.Setting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取日历详细请求
 */
public class GetDateInfoRequest implements AmsRequest {

	private Context mContext;
	private String url;

	public GetDateInfoRequest(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 设置接口相应的参数
	 */
	public void setData() {

		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(this.getRequestMethod());
		// The same time value is sent as the "time" parameter and fed into the reqauth hash, so
		// both must come from this single read.
		long time = System.currentTimeMillis();
		sb.append(AmsSession.appendRequestParam("time", String.valueOf(time)));
		String sDeviceID = (String) Setting.getInstance().getData("device_id", "");
		sb.append(AmsSession.appendRequestParam("reqauth", MD5Util.MD5toString(sDeviceID, time, MD5Util.getLetter() + MD5Util.getMark())));
		sb.append(AmsSession.appendRequestParam("YR_TOKEN", Constants.YR_TOKEN));
		// url stays null until setData runs, and getUrl returns whatever was last built here.
		url = sb.toString();
		Logger.i("getDateInfoRequest", "getUrl :" + this.getUrl());
	}

	@Override
	public String getRequestMethod() {
		return "user.getdateinfo";
	}

	@Override
	public String getUrl() {
		return url;
	}
	
	@Override
	public String getPost() {
		return null;
	}

	@Override
	public int getHttpMode() {
		// Mode 0 goes with a null body from getPost, unlike the mode-1 requests in this package
		// that send a body.
		return 0;
	}
	
	@Override
	public String getPriority() {
		return "high";
	}

	/**
	 * 处理返回数据
	 *
	 */
	public static final class GetDateInfoResponse implements AmsResponse {

		/**
		 * Starts true and is set false only when the JSON cannot be parsed; a non-zero status
		 * still leaves it true.
		 */
		private boolean mIsSuccess = true;
		private GetDateInfoContents contents;
		
		public GetDateInfoResponse() {
			super();
			contents = new GetDateInfoContents();
		}

		public GetDateInfoContents getContents() {
			return contents;
		}
		
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] globalExtra) {
			
			String data = new String(globalExtra);
			Logger.i("getDateInfoRequest", "GetDateInfoResponse :" + data);
			try {
				JSONObject json = new JSONObject(data);
				
				// optInt yields 0 when "status" is missing, so a reply without a status is treated
				// like status 0 and its data is parsed.
				contents.setStatus(json.optInt("status"));
				contents.setMsg(json.optString("msg"));
				if(contents.getStatus() == 0){
					ArrayList<CellSuduku> cellSudukus  = new ArrayList<CellSuduku>();
					// getJSONObject throws when "data" is absent or not an object, which lands in
					// the catch and marks the response as failed.
					JSONObject dataJson = json.getJSONObject("data");
					for(Iterator<String> it = dataJson.keys();it.hasNext();){
						String key = it.next();
						String value = dataJson.getString(key);
						CellSuduku cellSuduku = new CellSuduku();
						// The key is read by fixed positions: characters 0-3 give the year, 5-6
						// the month and 8-9 the day. A shorter key throws
						// StringIndexOutOfBoundsException and non-digits throw
						// NumberFormatException, and neither is caught by this method.
						int y = Integer.parseInt(key.substring(0, 4));
						int m = Integer.parseInt(key.substring(5, 7));
						int d = Integer.parseInt(key.substring(8, 10));
						cellSuduku.setYYMMDD(y,m,d);
						
						// Each date's value is taken as a string and parsed again, so it must
						// itself be JSON object text holding that day's flags.
						JSONObject sudukuOBJ = new JSONObject(value);
						// Each flag adds its own SudukuData, so one day can carry several icons;
						// the first constructor argument is a fixed code per flag, paired with a
						// type string.
						if(sudukuOBJ.optInt("is_period_start") == 1){
							SudukuData sd = new SudukuData(0, "TYPE_MC");
							sd.setYYMMDD(y,m,d);
							cellSuduku.addIcon(sd);
						}
						if(sudukuOBJ.optInt("is_period_end") == 1){
							SudukuData sd = new SudukuData(1, "TYPE_MC");
							sd.setYYMMDD(y,m,d);
							cellSuduku.addIcon(sd);
						}
						if(sudukuOBJ.optInt("is_make_love") == 1){
							SudukuData sd = new SudukuData(2, "TYPE_ML");
							sd.setYYMMDD(y,m,d);
							cellSuduku.addIcon(sd);
						}
						// The mood value is mapped through Suduku.transformTypeMood rather than
						// used directly; 0 or a missing key adds no mood icon.
						if(sudukuOBJ.optInt("mood_type") >0){
							SudukuData sd = new SudukuData(Suduku.transformTypeMood(sudukuOBJ.optInt("mood_type")), "TYPE_FEEL");
							sd.setYYMMDD(y,m,d);
							cellSuduku.addIcon(sd);
						}
						if(sudukuOBJ.optInt("is_contrace") == 1){
							SudukuData sd = new SudukuData(12, "TYPE_MEDICINE");
							sd.setYYMMDD(y,m,d);
							cellSuduku.addIcon(sd);
						}
						// optDouble returns NaN for a missing key, and NaN > 0 is false, so an
						// absent temperature adds no icon; weight below works the same way.
						if(sudukuOBJ.optDouble("temperature") > 0){
							SudukuData sd = new SudukuData(14, "TYPE_TEMPERATURE");
							sd.setTemperature((float)sudukuOBJ.optDouble("temperature"));
							sd.setYYMMDD(y,m,d);
							cellSuduku.addIcon(sd);
						}

						if(sudukuOBJ.optDouble("weight") > 0){
							SudukuData sd = new SudukuData(15, "TYPE_WEIGHT");
							sd.setWeight((float)sudukuOBJ.optDouble("weight"));
							sd.setYYMMDD(y,m,d);
							cellSuduku.addIcon(sd);
						}
						if(sudukuOBJ.optInt("is_sports") == 1){
							SudukuData sd = new SudukuData(13, "TYPE_SPORTS");
							sd.setYYMMDD(y,m,d);
							cellSuduku.addIcon(sd);
						}
						// A cell is added even when no flag is set, so every date key yields
						// exactly one cell.
						cellSudukus.add(cellSuduku);
					}
					// With an empty data object nothing is copied, and contents keeps its initial
					// empty list.
					if(cellSudukus.size() > 0){
						contents.setCellSudukus(cellSudukus);
					}
				}
				
			} catch (JSONException e) {
				// Values already stored before the exception, such as status and msg, remain in
				// contents.
				mIsSuccess = false;
			}
		}


	}

	/**
	 * 设置返回的实体bean类型
	 *
	 */
	public static final class GetDateInfoContents implements Serializable {
		
		private static final long serialVersionUID = -929827676672957511L;
		
		/**
		 * Stays -1 until parseFrom sets it; parseFrom reads the data only when it becomes 0.
		 */
		private int status = -1;
		private String msg = "";		
		private ArrayList<CellSuduku> cellSudukus;
		
		public GetDateInfoContents() {
			super();
			cellSudukus =  new ArrayList<CellSuduku>();
		}
		
		public ArrayList<CellSuduku> getCellSudukus() {
			return cellSudukus;
		}

		/**
		 * Copies the elements into the existing list instead of replacing the reference, so a list
		 * obtained earlier from getCellSudukus sees the new cells. The lock is taken on the
		 * argument list, not on this object's list.
		 */
		public void setCellSudukus(
				ArrayList<CellSuduku> cellSudukus) {
			this.cellSudukus.clear();
			synchronized (cellSudukus) {
				for(CellSuduku entry : cellSudukus)
					this.cellSudukus.add(entry);
			}
			
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
		
		
	}
}
