/*
 * Shows a column card with a title, read and reply counts, an icon and a Gallery of item cards
 * that loops without end. The adapter reports Integer.MAX_VALUE rows whenever it holds any item.
 * getDataPosition maps each virtual position back to a real index by modulo. setData selects a
 * middle position so the user can scroll both ways. Tapping a card opens PiazzaItemActivity with
 * that item's id under the extra "id".
 */
package com.pellavio.bangbang.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.PiazzaItemActivity;
import com.pellavio.adapter.CommonAdapter;
import com.pellavio.bangbang.entity.EliteSpecialColumn;
import com.pellavio.bangbang.entity.EliteSpecialColumnItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EliteSpecialColumnView extends LinearLayout {
    private TextView titleView;
    private TextView revertNum;
    private TextView readNum;
    private ImageView icon;
    private Gallery mGallery;
    private GalleryAdapter mGalleryAdapter;
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions options;

    /**
     * The layout inflater and the image options are built once per view and reused by every
     * gallery row.
     */
    public EliteSpecialColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shanchangdefault)
                .showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
                .cacheOnDisc().build();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.txt1);
        readNum = (TextView) findViewById(R.id.read_num);
        revertNum = (TextView) findViewById(R.id.revert_num);
        icon = (ImageView) findViewById(R.id.img1);
        mGallery = (Gallery) findViewById(R.id.gallery);

    }

    /**
     * A null argument leaves the whole card unchanged.
     */
    public void setData(EliteSpecialColumn mEliteSpecialColumn) {
        if (mEliteSpecialColumn != null) {
            titleView.setText(mEliteSpecialColumn.name);
            readNum.setText(mEliteSpecialColumn.clicks);
            revertNum.setText(mEliteSpecialColumn.replies);
            // The icon loads without the shared options, so it does not use the shanchangdefault
            // placeholder.
            ImageLoader.getInstance().displayImage(mEliteSpecialColumn.icon, icon);
            if (mGalleryAdapter == null) {
                mGalleryAdapter = new GalleryAdapter();
                mGallery.setAdapter(mGalleryAdapter);
                mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The gallery reports a virtual position; it must be turned into a real
                        // index before getItem, which is not overridden.
                        int itemPosition = mGalleryAdapter.getDataPosition(position);
                        // Once items exist, getCount is Integer.MAX_VALUE, so this check only
                        // fails for an empty adapter. There getCount is 0 and itemPosition is 0,
                        // so nothing is launched.
                        if (mGalleryAdapter.getCount() > itemPosition) {
                            Intent todetail = new Intent();
                            todetail.setClass(getContext(), PiazzaItemActivity.class);
                            todetail.putExtra("id", ((EliteSpecialColumnItem) mGalleryAdapter.getItem(itemPosition)).id);
                            getContext().startActivity(todetail);
                        }

                    }
                });
            }
            mGalleryAdapter.clearData();
            mGalleryAdapter.appendData(mEliteSpecialColumn.cols);
            // Start in the middle so the looping gallery can scroll both ways
            mGallery.setSelection(Integer.MAX_VALUE / 2);
        }
    }

    /**
     * Each row inflates elite_special_column_item_col once and keeps a HolderMode in its tag, so
     * rebinding skips findViewById.
     */
    class GalleryAdapter extends CommonAdapter<EliteSpecialColumnItem> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.elite_special_column_item_col, parent, false);
                HolderMode mHolderMode = new HolderMode(convertView);
                convertView.setTag(mHolderMode);
            }
            // This guards the empty case, where getDataPosition returns 0 and no item exists to
            // bind.
            if (getCount() > getDataPosition(position)) {
                HolderMode mHolderMode = (HolderMode) convertView.getTag();
                mHolderMode.setValue((EliteSpecialColumnItem) getItem(getDataPosition(position)));
            }
            return convertView;
        }

        /**
         * Loops: any number of positions once there is an item, each mapped back by
         * getDataPosition.
         */
        @Override
        public int getCount() {
            return super.getCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        /**
         * Uses the real item count from the superclass. With 3 items, position 7 maps to 7 % 3 =
         * 1. Zero items map to 0 instead of dividing by zero.
         */
        public int getDataPosition(int position) {
            return super.getCount() == 0 ? 0 : position % super.getCount();
        }
    }

    /**
     * Holds the title and picture views of one recycled gallery row.
     */
    class HolderMode {
        private TextView titleView;
        private ImageView picView;

        public HolderMode(View mView) {
            titleView = (TextView) mView.findViewById(R.id.txt1);
            picView = (ImageView) mView.findViewById(R.id.img1);

        }

        public void setValue(EliteSpecialColumnItem mEliteSpecialColumnItem) {
            titleView.setText(mEliteSpecialColumnItem.title);
            ImageLoader.getInstance().displayImage(mEliteSpecialColumnItem.zhuanlanImgUrl, picView, options);
        }
    }
}
