/*
 * Builds a new item view for each entry by loading the view class named in the entry, filling it
 * with the entry's data and applying the selection state. It also drives a drag: one position can
 * be hidden, and the view at the "from" position slides toward the view stored for the "to"
 * position. The slide fires only if the "to" row was rendered before the "from" row, because
 * slideview needs mToView to be set already. Every position uses -1 to mean none.
 */
package com.sylalin.app.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.SylalinAnimation;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.ViewFactory;

import java.lang.reflect.Constructor;
import java.util.List;

public class DragAdapter extends EntryAdapter {

    /**
     * Starts at -1, so no row is hidden; setItemHide redraws the list so the chosen row is laid
     * out but invisible.
     */
    private int mHidePosition = -1; 
    private int mFromViewPosition = -1;
    private int mToViewPosition = -1;
    private View mToView;

    
    public DragAdapter(Context context) {
        super(context);
    }

    public DragAdapter(Context context, List<Entry> objects) {
        super(context, objects);
    }

    public DragAdapter(Context context, Entry[] objects) {
        super(context, objects);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        Entry entry = getItem(i);
        // The index is rewritten on each render, so the entry keeps the position it was last drawn
        // at.
        entry.setIndex(i);
        Class<?> clazz;
        try {
            // An unknown class name is fatal and is rethrown as an unchecked exception.
            clazz = Class.forName(entry.getViewName());
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new RuntimeException(classnotfoundexception);
        }
        // Instantiate the entry's view class, falling back to the adapter's own lookup
        Object itemView;
        try {
            // Needs a public constructor that takes a Context; if any step of this fails, the
            // class name is passed to getView(String) instead.
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            itemView = constructor.newInstance(new Object[] { getContext() });
            
        } catch (Exception e) {
            itemView = getView(entry.getViewName());
        }
        if (!(itemView instanceof View)) {
            throw new RuntimeException("Can't find specified view to show the data.");
        } else if (!(itemView instanceof Populatable)) {
            throw new RuntimeException("Can't populate data to specified view.");
        } else {
            ((Populatable) itemView).populate(entry);
        }
        if (itemView instanceof Selectable) {
            ((Selectable) itemView).setSelectable(mMode == 2);
            ((Selectable) itemView).setXSelected(mSelectedItems.contains(entry));
            ((Selectable) itemView).setSelectionListener(mListener);
        }
        // The view a ViewFactory returns replaces the wrapper, so the slide, target and hide steps
        // below act on that view.
        if (itemView instanceof ViewFactory) {
            itemView = ((ViewFactory) itemView).getView();
        }
        if (i == mFromViewPosition) {
            slideview((View) itemView);
        }
        if (i == mToViewPosition) {
            mToView = (View) itemView;
        }
        
        if (i == mHidePosition) {
            ((View) itemView).setVisibility(View.INVISIBLE);
        }
        return (View) itemView;
    }
    
    public void setItemHide(int position) {  
        mHidePosition = position;  
        notifyDataSetChanged();  
    }  
    
    /**
     * Clears both positions and the stored target, so one drag step animates only once.
     */
    public void slideview(View fromView) { 
        if (fromView != null && mToView != null) {
            mFromViewPosition = -1;
            mToViewPosition = -1;
            
            SylalinAnimation.slideview(fromView, mToView);
            mToView = null;
        }
    }
    
    public int getFromPosition() {
        return mFromViewPosition;
    }
    
    public void setFromPosition(int position) {
        mFromViewPosition = position;
    }
    
    public int getToPosition() {
        return mToViewPosition;
    }
    
    public void setToPosition(int position) {
        mToViewPosition = position;
    }
}
