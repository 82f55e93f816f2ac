/*
 * Row view for a list of user answers: the constructor inflates a layout and keeps its child
 * views, then populate() fills them from one UserAnswer and makes the whole row open a detail
 * screen for that answer's thread. The avatar loads asynchronously through the shared Universal
 * Image Loader instance. A separate loading image stays over the avatar until that load succeeds.
 * populate() depends on the views that initView() finds during construction.
 */
package com.sylalin.app.widget.expert.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.PiazzaItemActivity;
import com.sylalin.app.data.UserAnswers;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class OpinionItem extends LinearLayout implements Populatable<UserAnswers.UserAnswer> {

    public TextView mName;
    public TextView mDesc;
    public TextView mTitle;
    public TextView mView;
    public TextView mMsg;
    public TextView mTag;

    public ImageView mPic;
    public ImageView mPic_loading;

    private ImageLoader mImageLoader;

    private DisplayImageOptions options;

    public OpinionItem(Context context) {
        this(context, null);
    }

    public OpinionItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * A null answer leaves the row unchanged, including its earlier text and click listener. Each
     * call replaces the click listener, so the click always uses the answer most recently passed
     * in.
     */
    @Override
    public void populate(final UserAnswers.UserAnswer data) {
        if (data != null) {
            setData(data);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent todetail = new Intent();
                    todetail.setClass(getContext(), PiazzaItemActivity.class);
                    todetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The thread id goes in as a string extra under "id"; for example, thread 42
                    // becomes "42".
                    todetail.putExtra("id", String.valueOf(data.getThreadId()));
                    getContext().startActivity(todetail);
                }
            });
        }
    }

    private void initView() {

        mImageLoader = ImageLoader.getInstance();
        // These options keep decoded avatars in the memory and disk caches, so rows that scroll
        // back into view can reuse them instead of downloading again.
        options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().build();

        // The layout is inflated with no parent, so its root layout attributes are not applied;
        // addView below attaches it with this LinearLayout's default parameters.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expert_clinic_list_item, null);

        mPic = (ImageView) contentView.findViewById(R.id.img_specialist);
        mPic_loading = (ImageView) contentView.findViewById(R.id.img_specialist_loading);

        mName = (TextView) contentView.findViewById(R.id.tv_specialist_name);
        mTitle = (TextView) contentView.findViewById(R.id.tv_specialist_title);
        mDesc = (TextView) contentView.findViewById(R.id.tv_specialist_desc);
        mView = (TextView) contentView.findViewById(R.id.tv_specialist_view);
        mMsg = (TextView) contentView.findViewById(R.id.tv_specialist_msg);

        addView(contentView);
    }

    private void setData(UserAnswers.UserAnswer data) {
        mName.setText(data.getNickName());
        mTitle.setText(data.getQaTitle());
        mDesc.setText(data.getContent());
        // The counts are numbers and are turned into strings first, because passing an int
        // straight to setText would be read as a string resource id.
        mView.setText(String.valueOf(data.getViews()));
        mMsg.setText(String.valueOf(data.getReplies()));

        mImageLoader.displayImage(data.getAvatar(), mPic, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The loading placeholder is hidden only when the load succeeds; after a failure
                // or a cancel it stays visible.
                mPic_loading.setVisibility(GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }
}
