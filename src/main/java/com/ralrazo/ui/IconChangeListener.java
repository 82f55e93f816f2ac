/*
 * Shows the message of a GetAddDateInfoRequest result as a toast through LeHandler when the result
 * code is 0 and the returned status is neither 0 nor -4.
 */
package com.ralrazo.ui;

import android.content.Context;

import com.sylalin.ams.GetAddDateInfoRequest;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.RequestListener;

public class IconChangeListener implements RequestListener {

	private Context mContext;

	public IconChangeListener(Context context) {
		mContext = context;
	}

	@Override
	public void onResult(int resultCode, Object result) {
		// A null result, another result type or a non-zero result code is ignored.
		if (result != null && (result instanceof GetAddDateInfoRequest.GetAddDateInfoContents)) {
			if (resultCode == 0) {
				GetAddDateInfoRequest.GetAddDateInfoContents info = (GetAddDateInfoRequest.GetAddDateInfoContents) result;
				if (info.getStatus() != 0 && info.getStatus() != -4) {
					LeHandler.getInstance().toastShow(mContext, info.getMsg());
				}
			}
		}
	}

}
