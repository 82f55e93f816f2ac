/*
 * Wraps a DragGridDialog in a full-width, content-height PopupWindow and forwards populate and the
 * getters to it. The popup closes when the up button is pressed or when the dialog reports a
 * normal-mode selection. Because the dialog sets selectEntry before calling back, getSelectEntry
 * still returns the chosen tag after dismissal.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.pellavio.R;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertSmallSorts;
import com.sylalin.app.data.ExpertSmallSorts.ExpertSmallSort;
import com.sylalin.app.model.Logger;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.SelectionListener;

public class DragGridPopupWindow extends PopupWindow implements Populatable<ExpertSmallSorts> {

    private DragGridDialog popDragGrid;

    public DragGridPopupWindow(Context context) {
        super(new DragGridDialog(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // getContentView returns the DragGridDialog passed to super, so this cast holds.
        popDragGrid = (DragGridDialog) getContentView();
        popDragGrid.findViewById(R.id.btn_tags_up).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Drag-mode taps never reach this listener; they only reorder the grid, so the popup stays
        // open while editing.
        popDragGrid.setSelectionListener(new SelectionListener<Entry>() {

            @Override
            public void onSelectionChanged(Entry item, boolean selected) {
                dismiss();
            }
        });
    }

    public ExpertSmallSorts getExpertSmallSorts() {
        return popDragGrid.getExpertSmallSorts();
    }

    public void populate(ExpertSmallSorts data) {
        popDragGrid.populate(data);
    }

    public ExpertSmallSort getSelectEntry() {
        if(popDragGrid.getSelectEntry() == null){
            Logger.i("popDragGrid.getSelectEntry() == null");
        }else{
            Logger.i("popDragGrid.getSelectEntry() != null");
            popDragGrid.getSelectEntry().print();
        }
        // Null when nothing has been selected since the last populate.
        return popDragGrid.getSelectEntry();
    }
}
