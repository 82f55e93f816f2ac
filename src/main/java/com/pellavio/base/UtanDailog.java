/*
 * Shows the app's alert dialogs and a network warning toast, with a lazily created shared instance
 * for the instance methods. The update dialog keeps its URL until the user confirms, then hands it
 * to CommonService to download into Constants.catchPath. The VIP dialog and the network check
 * stand on their own.
 */
package com.pellavio.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.service.CommonService;

public class UtanDailog {

    /**
     * getInstance fills this on first use, but the public constructor still allows separate
     * instances.
     */
    public static UtanDailog mUtanDailog;

    public UtanDailog() {
    }

    /**
     * updateContent becomes the message text, and the confirm listener holds updateUrl until the
     * user taps it.
     */
    public void showUpdateDiaLog(final Context mContext, final String updateUrl, String updateContent) {
        AlertDialog.Builder mAlertDialog = getDailog(
                mContext);
        mAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setTitle(R.string.update_title);
        mAlertDialog.setMessage(updateContent);
        mAlertDialog.setPositiveButton(mContext.getString(R.string.affirm_update),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first, then the download is started on
                        // CommonService with the same Context that built the dialog.
                        dialog.dismiss();
                        CommonService.getInstanec().downloadUpdateFile(updateUrl,
                                Constants.catchPath, mContext, 0);
                    }
                });
        // A null listener makes the negative button simply close the dialog.
        mAlertDialog.setNegativeButton(R.string.bt_quxiao, null);
        mAlertDialog.create().show();
    }

    public void showVipDiaLog(final Context mContext) {
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("您还不是VIP用户，无法查看VIP帖详情")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("升级VIP", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                }).create();

        dialog.show();
    }

    private AlertDialog.Builder getDailog(Context mcContext) {
        return new AlertDialog.Builder(mcContext);
    }

    public static UtanDailog getInstance() {
        if (mUtanDailog == null) {
            mUtanDailog = new UtanDailog();
        }
        return mUtanDailog;
    }

    public static void showIsNetworkConnectedDailog(Context mContext) {
        // Shows a short toast only when Tools reports no connection. Otherwise nothing happens,
        // and nothing is returned to the caller.
        if (!Tools.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
