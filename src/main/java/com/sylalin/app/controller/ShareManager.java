/*
 * Builds the entries for a share panel. A type string either selects one of two preset lists or
 * names individual types joined by '|'. Each type becomes a ShareAndOperateData holding its title,
 * its icon resource and an Intent carrying the action for that entry.
 */
package com.sylalin.app.controller;

import android.content.Context;
import android.text.TextUtils;

import com.pellavio.R;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.share.ItemShareAndOperate;
import com.sylalin.app.widget.share.ItemShareAndOperate.ShareAndOperateData;

public class ShareManager {

	/**
	 * Defaults to the share-only preset list.
	 */
	public static ListEntry getShareList(Context context) {
		return getShareList(context, "ALL_ONLY_SHARE");
	}
	
	/**
	 * A null or empty type string yields an empty list. For a custom string such as "QQ|WEIBO",
	 * the result has two entries in that order, and a type listed twice appears twice.
	 */
	public static ListEntry getShareList(Context context, String shareType) {
		ListEntry data = new ListEntry();
		if (!TextUtils.isEmpty(shareType)) {
			if (shareType.equals("ALL_ONLY_SHARE")) {
				for (String e : ItemShareAndOperate.ShareAndOperateData.SHARE_TYPE_ALL_ONLY_SHARE_ENUM) {
					data.add(getShareAndOperateData(context, e));
				}
			} else if (shareType.equals("ALL")) {
				for (String e : ItemShareAndOperate.ShareAndOperateData.SHARE_TYPE_ALL_ENUM) {
					data.add(getShareAndOperateData(context, e));
				}
			} else {
				// share types separated by a literal '|'
				String[] list = shareType.split("\\|");
				for (String e : list) {
					data.add(getShareAndOperateData(context, e));
				}
			}
		}
		return data;
	}

	/**
	 * Fills one entry for a type name. An unrecognised name still produces an entry, holding only
	 * that type and an Intent with no action set.
	 */
	private static ShareAndOperateData getShareAndOperateData(Context context,
			String type) {
		ShareAndOperateData shareAndOperate = new ShareAndOperateData();
		shareAndOperate.setShareType(type);
		Intent intent = new Intent();
		if (type.equals("WEIXIN")) {
			shareAndOperate.setTitle(context.getResources().getString(
					R.string.btn_share_weixin));
			shareAndOperate.setResId(R.drawable.btn_share_weixin);
			intent.setAction("com.sylalin.app.intent.action.share.weixin");
		} else if (type.equals("FRIENDS")) {
			shareAndOperate.setTitle(context.getResources().getString(
					R.string.btn_share_weixin_friend));
			shareAndOperate.setResId(R.drawable.btn_share_weixin_friend);
			intent.setAction("com.sylalin.app.intent.action.share.weixin_friend");
		} else if (type.equals("QQ")) {
			shareAndOperate.setTitle(context.getResources().getString(
					R.string.btn_share_qq));
			shareAndOperate.setResId(R.drawable.btn_other_login_qq);
			intent.setAction("com.sylalin.app.intent.action.share.qq");
		} else if (type.equals("QZONE")) {
			shareAndOperate.setTitle(context.getResources().getString(R.string.btn_share_qq_zone));
			shareAndOperate.setResId(R.drawable.btn_share_qq_zone);
			intent.setAction("com.sylalin.app.intent.action.share.qq_zone");
		} else if (type.equals("WEIBO")) {
			shareAndOperate.setTitle(context.getResources().getString(
					R.string.btn_share_weibo));
			shareAndOperate.setResId(R.drawable.btn_share_weibo);
			intent.setAction("com.sylalin.app.intent.action.share.weibo");
		} else if (type.equals("SORT_REPLY")) {
			shareAndOperate.setTitle(context.getResources().getString(
					R.string.btn_sort_by_reply));
			shareAndOperate.setResId(R.drawable.sort_by_reply);
			intent.setAction("com.sylalin.app.intent.action.sort.reply");
		}
		// The intent is attached in every case, so the caller always receives a non-null Intent
		// even when no branch matched.
		shareAndOperate.setIntent(intent);
		return shareAndOperate;
	}
}
