/*
 * Renders one hot-question row: author name, question title and body, view and reply counts, job
 * text, avatar and an optional organisation strip. populate stores the entry, binds the views
 * through initData and wires the taps. A row tap opens PiazzaItemActivity for the question's ref,
 * an avatar tap fetches expert info and opens ExpertInfoActivity, and a strip tap fetches
 * organisation info and opens ORGActivity. The two fetches share the isRedirect flag, so while
 * either request is pending further avatar or strip taps are ignored until its onResult clears the
 * flag.
 */
package com.sylalin.app.widget.expert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.activity.PiazzaItemActivity;
import com.pellavio.entity.User;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.ExpertHotquestions.ExpertHotquestion;
import com.sylalin.app.data.ExpertOrginfo;
import com.sylalin.app.model.Intent;
import com.sylalin.app.ui.expert.ExpertInfoActivity;
import com.sylalin.app.ui.expert.ORGActivity;
import com.sylalin.app.widget.CustomAnimation;
import com.sylalin.app.widget.Populatable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class HotquestionItem extends LinearLayout implements Populatable<ExpertHotquestion>, CustomAnimation<Entry> {

    private ExpertHotquestion data;

    private ImageView mPic;
    private ImageView mPic_loading;
    private TextView mName;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mTag;
    private TextView mMsg;
    private TextView mView;
    private TextView mORG;
    private RelativeLayout mLayout;

    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    /**
     * Set while an ExpertManager request started by this row is outstanding; cleared at the start
     * of each onResult, whether the request succeeded or failed.
     */
    private boolean isRedirect = false;

    public HotquestionItem(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HotquestionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @SuppressLint("NewApi")
    public HotquestionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    @Override
    public void populate(ExpertHotquestion data) {
        // A null entry leaves the row, its text and its listeners unchanged.
        if (data != null) {
            this.data = data;
            // initData also attaches the organisation strip's listener, which reads the field
            // assigned just above.
            initData();
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is raised only in the local entry and its label, so the row shows
                    // the visit before the detail screen opens; e.g. 41 views becomes 42.
                    data.setViews(data.getViews() + 1);
                    mView.setText(String.valueOf(data.getViews()));
                    Intent todetail = new Intent();
                    todetail.setClass(getContext(), PiazzaItemActivity.class);
                    todetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The question's ref is sent as a string extra named id.
                    todetail.putExtra("id", "" + String.valueOf(data.getRef()));
                    getContext().startActivity(todetail);
                }
            });

            mPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectExpertInfo();
                }
            });
        }
    }

    private void initView() {
        // Avatars are cached in memory and on disk, so rows that bind the same image can load it
        // from the cache.
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        // Inflated without a parent and added as the only child, so the views are looked up on
        // contentView.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expert_index_list_item, null);

        mLayout = (RelativeLayout) contentView.findViewById(R.id.rlayout_org);

        mPic = (ImageView) contentView.findViewById(R.id.img_specialist);
        mPic_loading = (ImageView) contentView.findViewById(R.id.img_specialist_loading);

        mName = (TextView) contentView.findViewById(R.id.tv_specialist_name);
        mTitle = (TextView) contentView.findViewById(R.id.tv_specialist_title);
        mDesc = (TextView) contentView.findViewById(R.id.tv_specialist_desc);
        mView = (TextView) contentView.findViewById(R.id.tv_specialist_view);
        mMsg = (TextView) contentView.findViewById(R.id.tv_specialist_msg);
        mORG = (TextView) contentView.findViewById(R.id.tv_institution);

        addView(contentView);
    }

    private void initData() {
        mName.setText(data.getRealname());
        mTitle.setText(data.getQaTitle());
        mDesc.setText(data.getContent());
        mView.setText(String.valueOf(data.getViews()));
        mMsg.setText(String.valueOf(data.getReplies()));
        mORG.setText(data.getJob());
        // Only entries with an organisation id of 1 or more show the strip; 0 or a negative id
        // hides it and frees its space.
        if(data.getOrgId()>=1){
        	mLayout.setVisibility(View.VISIBLE);
        }else{
        	mLayout.setVisibility(View.GONE);
        }

        // The loading overlay is hidden only on completion; after a failure or cancellation it
        // stays visible.
        mImageLoader.displayImage(data.getAvatar(), mPic, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mPic_loading.setVisibility(GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        
        mLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
                // Ignored while any avatar or strip request from this row is still pending.
                if (!isRedirect) {
                    isRedirect = true;
                    ExpertData expertData = new ExpertData();
                    expertData.setOrgId(data.getOrgId());
                    ExpertManager.getInstance(getContext())
                            .getExpertOrginfoRequest(expertData, new RequestListener() {

                                @Override
                                public void onResult(int isSuccess, Object data) {
                                    // Cleared before the result is checked, so a failure also
                                    // re-enables taps; inside this callback data is the response
                                    // object, which shadows the entry field.
                                    isRedirect = false;
                                    // A result code of 0 counts as success; any other code shows
                                    // the network-error toast.
                                    if (isSuccess == 0) {
                                        if (data instanceof ExpertOrginfo) {
                                            // android.content.Intent is named in full because the
                                            // imported Intent is the app's own class.
                                            android.content.Intent intent = new android.content.Intent(mContext,
                                                    ORGActivity.class);
                                            intent.putExtra("com.sylalin.app.intent.extra.Expert.Orginfo",
                                                    (ExpertOrginfo) data);
                                            getContext().startActivity(intent);
                                        }
                                    } else {
                                        // The toast is posted through LeHandler instead of being
                                        // shown directly inside the request callback.
                                        LeHandler.getInstance().post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(mContext,
                                                        getResources().getString(R.string.network_error),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            });
                }
			}
		});
        
    }

    private void redirectExpertInfo() {
        if (!isRedirect) {
            isRedirect = true;
            User user = new User();
            // The expert is looked up by the answering user's id, converted to a string.
            user.userid = String.valueOf(data.getAnswerUid());
            ExpertManager.getInstance(getContext()).getExpertInfoRequest(user, new RequestListener() {

                @Override
                public void onResult(int isSuccess, Object data) {
                    isRedirect = false;
                    if (isSuccess == 0) {
                        // A successful result whose payload is not ExpertData opens nothing.
                        if (data instanceof ExpertData) {
                            ExpertData datas = (ExpertData) data;
                            Intent intent = new Intent();
                            intent.setClass(mContext, ExpertInfoActivity.class);
                            intent.putExtra("com.sylalin.app.intent.extra.Expert.Data", datas);
                            mContext.startActivity(intent);
                        }
                    } else {
                        LeHandler.getInstance().post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mContext, getResources().getString(R.string.network_error),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onAnimationPlay(Entry data) {
    }

}
