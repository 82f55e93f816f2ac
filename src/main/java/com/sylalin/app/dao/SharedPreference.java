/*
 * Keeps app settings in a private SharedPreferences file named "preferences" through one lazily
 * created instance. Two kinds of data live there. The first is an ordering of expert small sorts
 * for each category, saved as comma-separated ids and later used to reorder a list in place. The
 * second is a trace string that recordTrace keeps appending to until recordTraceRequest sends it
 * and clears it once a result arrives. Every write commits immediately.
 */
package com.sylalin.app.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.TraceRequest;
import com.sylalin.app.Utility;
import com.sylalin.app.data.ComparatorEntry;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertSmallSorts;
import com.sylalin.app.data.ExpertSmallSorts.ExpertSmallSort;
import com.sylalin.app.model.Logger;

import java.util.Collections;

public class SharedPreference {

	public final static int TRACE_ON_START = 1;

	public final static int TRACE_ON_HOME = 2;

	public final static int TRACE_ON_CLICK = 3;

	public final static int TRACE_ON_URL = 4;

	/**
	 * Created on the first getInstance call and returned unchanged afterwards; contexts passed to
	 * later calls are ignored.
	 */
	private static SharedPreference mSharedPreference = null;

	private SharedPreferences mSharedPreferences;

	private static final String KEY_TRACE = "trace";

	/**
	 * One editor shared by every write method, created once in initSetting.
	 */
	private SharedPreferences.Editor mEdit;

	/**
	 * Prefix only; the big sort id is appended to form one key per category.
	 */
	private static final String KEY_EXPERT_SMALL_SORTS = "com.sylalin.app.intent.extra.Expert.SmallSorts";

	private SharedPreference(Context context) {
		initSetting(context);
	}

	private void initSetting(Context context) {
		mSharedPreferences = context.getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		mEdit = mSharedPreferences.edit();
	}

	public static SharedPreference getInstance(Context context) {
		if (mSharedPreference == null) {
			mSharedPreference = new SharedPreference(context);
		}
		return mSharedPreference;
	}

	public void setExpertSmallSorts(ExpertSmallSorts entry) {
		// Saves ids in current list order, e.g. small sorts with ids 3, 7, 5 become "3,7,5", with
		// no trailing comma.
		String key = KEY_EXPERT_SMALL_SORTS
				+ entry.getExpertBigsort().getId();
		StringBuffer content = new StringBuffer();

		for (int i = 0; i < entry.getEntries().size(); i++) {
			ExpertSmallSort data = (ExpertSmallSort) entry.getEntries().get(i);
			content.append(data.getId());
			if (i < entry.getEntries().size() - 1) {
				content.append(",");
			}
		}
		mEdit.putString(key, content.toString());
		mEdit.commit();
	}

	public void getExpertSmallSorts(ExpertSmallSorts entry) {
		String key = KEY_EXPERT_SMALL_SORTS
				+ entry.getExpertBigsort().getId();
		String sId = mSharedPreferences.getString(key, "");

		// When nothing is saved for this category, the list keeps its order.
		if (!TextUtils.isEmpty(sId)) {
			Logger.i("getExpertSmallSorts:" + sId);
			String[] ids = sId.split(",");
			// A saved count that differs from the current list size is ignored, so the list keeps
			// its current order.
			if (ids.length == entry.getEntries().size()) {
				for (int i = 0; i < ids.length; i++) {
					// Each entry whose id matches the i-th saved id gets index i; with "3,7,5",
					// the entry with id 7 gets index 1.
					for (int j = 0; j < entry.getEntries().size(); j++) {
						if (Integer.parseInt(ids[i]) == ((ExpertSmallSort) entry
								.getEntries().get(j)).getId()) {
							entry.getEntries().get(j).setIndex(i);
							
						}
					}
				}
				printIndex(entry);
				// Sorts by those indexes with ComparatorEntry, reordering the caller's list in
				// place.
				Collections.sort(entry.getEntries(), new ComparatorEntry());
				printIndex(entry);
			}
		}
	}
	
	public void printIndex(ExpertSmallSorts entry){
		for(Entry entry1 : entry.getEntries()){
			ExpertSmallSort data = (ExpertSmallSort)entry1;
			
			Logger.i(data.getTitle() + " id:" + data.getId() + " index:" + data.getIndex());
		}
	}

	public void recordTrace(Integer usualId, String viewClick, String url) {

		// Each call appends one formatted record to the stored trace; nothing here bounds its
		// length.
		String sRecordTrace = Utility.TraceFormat(usualId, viewClick, url);
		StringBuffer sb = new StringBuffer(mSharedPreferences.getString(
				KEY_TRACE, ""));
		sb.append(sRecordTrace);
		Logger.e("recordTrace", "recordTrace:" + sb.toString());
		mEdit.putString(KEY_TRACE, sb.toString());
		mEdit.commit();
	}

	public void recordTrace(Integer usualId, String viewClick) {
		recordTrace(usualId, viewClick, null);
	}

	public void recordTraceRequest(Context mContext) {
		TraceRequest request = new TraceRequest(mContext);

		request.setData(mSharedPreferences.getString(KEY_TRACE, ""));

		AmsSession.execute(mContext, request,
				new AmsSession.AmsCallback() {

					@Override
					public void onResult(AmsRequest request, int code,
							byte[] data) {
						// Clears the stored trace whatever code the request reports, including
						// records appended after the send began.
						mEdit.putString(KEY_TRACE, "");
						mEdit.commit();
					}

				});
	}
}
