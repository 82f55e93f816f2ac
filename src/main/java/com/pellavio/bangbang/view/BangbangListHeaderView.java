/*
 * Shows a header with a name, two counters, a slogan and a background image, plus a horizontal
 * Gallery of member avatars. Child views are looked up in onFinishInflate, so the view must come
 * from an XML layout before setData runs. setData hides the whole header when given null.
 * Otherwise it fills the text and image, then hands the member list to drawRecommendList.
 * drawRecommendList builds the gallery adapter and its click handler once and refills it on later
 * calls. Tapping an avatar passes that user's userid to Utility.redirectPersonTimeLine.
 */
package com.pellavio.bangbang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.adapter.CommonAdapter;
import com.pellavio.bangbang.entity.BangbangListHeaderVo;
import com.pellavio.base.Tools;
import com.pellavio.entity.User;
import com.sylalin.app.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BangbangListHeaderView extends RelativeLayout {
    private TextView txt1;
    private TextView txt2;
    private TextView txt3;
    private TextView txt4;
    private ImageView img1;
    private BangbangListHeaderVo mBangbangListHeaderVo;
    private LinearLayout linear4;
    /**
     * Placeholder shanchangdefault is shown while loading and for an empty URI; the header
     * background and every avatar share these options.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.shanchangdefault)
            .showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
            .cacheOnDisc().build();
    private Gallery mGallery;
    private GalleryAdapter mGalleryAdapter;

    public BangbangListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Keeps the value object in a field because drawRecommendList and the gallery click handler
     * read from it later.
     */
    public void setData(BangbangListHeaderVo mBangbangListHeaderVo) {
        if (mBangbangListHeaderVo == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.mBangbangListHeaderVo = mBangbangListHeaderVo;
            txt1.setText("");
            txt2.setText("");
            txt3.setText("");
            txt4.setText("");
            txt1.setText(mBangbangListHeaderVo.name);
            txt2.setText(mBangbangListHeaderVo.total_comment);
            txt3.setText(mBangbangListHeaderVo.total_view);
            txt4.setText(mBangbangListHeaderVo.slogon);
            // A null or empty background URL skips loading, so img1 keeps whatever image an
            // earlier call left in it.
            if (mBangbangListHeaderVo.background != null && !mBangbangListHeaderVo.background.equals("")) {
                ImageLoader.getInstance().displayImage(mBangbangListHeaderVo.background, img1, options);
            }
            drawRecommendList();
        }
    }

    private void drawRecommendList() {
        // With no members the gallery is left untouched: its previous contents and linear4's
        // visibility stay as they were.
        if (mBangbangListHeaderVo.members != null && mBangbangListHeaderVo.members.size() > 0) {
            // The adapter and the click listener are created only on the first non-empty call;
            // later calls reuse them.
            if (mGalleryAdapter == null) {
                mGalleryAdapter = new GalleryAdapter();
                mGallery.setAdapter(mGalleryAdapter);
                mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The adapter position is used directly, because this adapter has no
                        // position mapping.
                        Utility.redirectPersonTimeLine(
                                ((User) mGalleryAdapter.getItem(position)).userid,
                                getContext());
                    }
                });
            }
            // clearData runs before appendData, so each call starts from a cleared adapter rather
            // than adding to the previous members.
            mGalleryAdapter.clearData();
            if (mBangbangListHeaderVo.members != null && mBangbangListHeaderVo.members.size() > 0) {
                mGalleryAdapter.appendData(mBangbangListHeaderVo.members);
                // Centres the selection; with 5 members, 5 / 2 = 2, so the third avatar is
                // selected. With 4 members, index 2 is selected.
                mGallery.setSelection(mBangbangListHeaderVo.members.size() / 2);
                // This is the only place linear4's visibility changes; nothing in this class hides
                // it again.
                linear4.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Gives both sizes in dp, converted by Tools.dip2px. If either size is 0, both dimensions fall
     * back to WRAP_CONTENT.
     */
    public ImageView getImageView(float width0, float height0) {
        ImageView mImageView = new ImageView(getContext());
        Gallery.LayoutParams mlayoutParams;
        int width = Gallery.LayoutParams.WRAP_CONTENT;
        int height = Gallery.LayoutParams.WRAP_CONTENT;
        if (width0 != 0 && height0 != 0) {
            width = Tools.dip2px(getContext(), width0);
            height = Tools.dip2px(getContext(), height0);

        }
        mlayoutParams = new Gallery.LayoutParams(width, height);


        mImageView.setLayoutParams(mlayoutParams);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return mImageView;
    }


    /**
     * Rows are reused as plain ImageViews, each 33.34 by 33.34 dp. When a user's avatar is null or
     * empty, a recycled view keeps the image it showed last.
     */
    class GalleryAdapter extends CommonAdapter<User> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getImageView(33.34f, 33.34f);
            }
            User mUser = (User) getItem(position);
            if (mUser.avatar != null && !mUser.avatar.equals("")) {
                ImageLoader.getInstance().displayImage(mUser.avatar, (ImageView) convertView, options);
            }

            return convertView;
        }

    }


    /**
     * Until this runs, every view field is null, so setData must not be called before inflation
     * finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        txt4 = (TextView) findViewById(R.id.txt4);
        img1 = (ImageView) findViewById(R.id.pic1);
        linear4 = (LinearLayout) findViewById(R.id.linear4);
        mGallery = (Gallery) findViewById(R.id.gallery);
    }

}
