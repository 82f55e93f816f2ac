/*
 * Shows a grid of ExpertSmallSort tags that can be tapped to select one or, after pressing the
 * modify button, reordered by dragging. populate copies the incoming entries into the dialog's own
 * mExpertSmallSorts list, and every redraw rebuilds mDragAdapter from that list, so the list alone
 * sets the order. The modify button's tag holds the mode its next click switches to, and
 * dragOnChange flips that tag while passing the drag flag to the grid and to each item. Grid moves
 * and drag-mode taps both go through mOnChanageListener; normal-mode taps record selectEntry and
 * then notify the outer listener.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pellavio.R;
import com.pellavio.base.XButton;
import com.sylalin.app.controller.DragAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertSmallSorts;
import com.sylalin.app.data.ExpertSmallSorts.ExpertSmallSort;
import com.sylalin.app.model.Logger;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.SelectionListener;

import java.util.Collections;

public class DragGridDialog extends LinearLayout implements View.OnClickListener, Populatable<ExpertSmallSorts> {

    private DragGridView mDragGridView;
    private DragAdapter mDragAdapter;
    private SelectionListener<Entry> mCallbackListener;

    private XButton btnModify;
    private ExpertSmallSorts mExpertSmallSorts;
    /**
     * Last tag tapped outside drag mode; reset to null on each populate.
     */
    private ExpertSmallSorts.ExpertSmallSort selectEntry;

    public DragGridDialog(Context context) {
        this(context, null);
    }

    public DragGridDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.transparent_background));
        // Inflated with no parent and then added as a child, so the layout root's own layout
        // params are not applied.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expert_tags_drag_dialog, null);
        addView(contentView);

        mExpertSmallSorts = new ExpertSmallSorts();

        // findViewById finds the grid and button here because the inflated content has just been
        // added as a child of this layout.
        mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
        mDragAdapter = new DragAdapter(getContext());
        mDragAdapter.setSelectionListener(mSelectionListener);
        mDragGridView.setAdapter(mDragAdapter);
        mDragGridView.setOnChangeListener(mOnChanageListener);
        mDragGridView.setDragResponseMS(300);

        btnModify = (XButton) findViewById(R.id.btn_expert_tags_dialog_modify);
        btnModify.setOnClickListener(this);
    }

    public void populate(ExpertSmallSorts data) {
        selectEntry = null;
        mExpertSmallSorts.clear();
        // Each entry is cast to ExpertSmallSort, which throws ClassCastException for any other
        // type, and rebuilt into this dialog's own list, so later reorders change
        // mExpertSmallSorts rather than the list inside data.
        for (Entry entry : data.getEntries()) {
            mExpertSmallSorts.add(new ExpertSmallSorts.ExpertSmallSort(((ExpertSmallSort) entry)));
        }

        mDragAdapter.clear();
        for (Entry entry : mExpertSmallSorts.getEntries()) {
            entry.setViewName(SmallSortDialogItem.class.getName());
            mDragAdapter.add(entry);
        }
        // Starts in normal mode, which also seeds the button tag with true for the first click to
        // read.
        dragOnChange(false);
        mDragAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_expert_tags_dialog_modify:
                // The tag holds the next mode: after populate it is true, so the first click
                // enters drag mode and sets it to false, and the second click leaves drag mode.
                dragOnChange((Boolean) btnModify.getTag());
                break;
            default:
                break;
        }
    }

    private void dragOnChange(boolean isDrag) {
        Logger.i("dragOnChange:" + isDrag);
        // Stored inverted so that the next onClick asks for the opposite mode.
        btnModify.setTag(!isDrag);
        mDragGridView.setDrag(isDrag);
        if (isDrag) {
            btnModify.setText(getResources().getString(R.string.expert_tags_dialog_finish));
        } else {
            btnModify.setText(getResources().getString(R.string.expert_tags_dialog_modify));
        }
        // Rebuilt from mExpertSmallSorts so each item carries the new drag flag when it is
        // redrawn.
        mDragAdapter.clear();
        for (Entry entry : mExpertSmallSorts.getEntries()) {
            ExpertSmallSort data = (ExpertSmallSort) entry;
            data.setViewName(SmallSortDialogItem.class.getName());
            data.setDrag(isDrag);
            mDragAdapter.add(data);
        }
        mDragAdapter.notifyDataSetChanged();
    }

    private DragGridView.OnChanageListener mOnChanageListener = new DragGridView.OnChanageListener() {

        @Override
        public void onChange(int from, int to, Boolean isHide) {

            // A from of -1 is ignored and nothing moves.
            if (from != -1) {
                ExpertSmallSort temp = (ExpertSmallSort) mExpertSmallSorts.getEntries().get(from);
                // Adjacent swaps shift the item one slot at a time; e.g. from=1, to=3 swaps (1,2)
                // then (2,3), so the item lands at 3 and the items that were at 2 and 3 move up to
                // 1 and 2.
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mExpertSmallSorts.getEntries(), i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mExpertSmallSorts.getEntries(), i, i - 1);
                    }
                }

                mExpertSmallSorts.getEntries().set(to, temp);

                mDragAdapter.clear();
                for (Entry entry : mExpertSmallSorts.getEntries()) {
                    entry.setViewName(SmallSortDialogItem.class.getName());
                    mDragAdapter.add(entry);
                }

                mDragAdapter.setFromPosition(from);
                mDragAdapter.setToPosition(to);

                // When isHide is true, the item now at position to is hidden; otherwise -1 clears
                // any hidden item.
                if (isHide) {
                    mDragAdapter.setItemHide(to);
                } else {
                    mDragAdapter.setItemHide(-1);
                }
            }
        }
    };

    public ExpertSmallSorts getExpertSmallSorts() {
        return mExpertSmallSorts;
    }

    public ExpertSmallSort getSelectEntry() {
        return selectEntry;
    }

    public void setSelectionListener(SelectionListener<Entry> listener) {
        this.mCallbackListener = listener;
    }

    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item instanceof ExpertSmallSort) {
                ((ExpertSmallSort) item).print();
                Logger.i("btnModify.getTag():" + (Boolean) btnModify.getTag());
                ExpertSmallSort data = (ExpertSmallSort) item;
                if (data.isDrag()) {
                    // In drag mode a tap moves the item to the end of the list
                    mOnChanageListener.onChange(data.getIndex(), mExpertSmallSorts.getEntries().size() - 1, false);
                } else {
                    // Stored before the callback runs, so a listener that reacts at once, such as
                    // the popup dismissing itself, can still read getSelectEntry.
                    selectEntry = data;
                    if (mCallbackListener != null) {
                        mCallbackListener.onSelectionChanged(selectEntry, true);
                    }
                }
            }
        }
    };
}
