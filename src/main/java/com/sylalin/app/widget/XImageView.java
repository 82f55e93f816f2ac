/*
 * An `ImageView` that, whenever a background is set, wraps it in a `StateListDrawable` whose
 * pressed state shows a darkened copy. `setBackgroundColor`, `setBackgroundDrawable` and
 * `setBackgroundResource` all go through `getStateListDrawable`. That method calls
 * `getHighlightDrawable`, which renders the drawable to a bitmap and passes every pixel through
 * `addGrayMask`. In edit mode, a background set through `setBackgroundDrawable` or
 * `setBackgroundResource` is passed on unchanged. Drawables without a positive intrinsic width and
 * height get no highlight and are used as they are.
 */
package com.sylalin.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按下时自动显示变暗背景的ImageView
 */
public class XImageView extends ImageView {
    public XImageView(Context context) {
        this(context, null);
    }

    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color is applied first, and `getBackground()` then fetches the resulting drawable to
        // wrap.
        super.setBackgroundColor(color);
        if (!isInEditMode()) {
            StateListDrawable mStateListDrawable = getStateListDrawable(getBackground());
            if (mStateListDrawable != null) {
                super.setBackgroundDrawable(mStateListDrawable);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ImageView#setBackgroundDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (isInEditMode()) {
            super.setBackgroundDrawable(d);
        } else {
            StateListDrawable mStateListDrawable = getStateListDrawable(d);
            if (mStateListDrawable != null) {
                super.setBackgroundDrawable(mStateListDrawable);
            } else {
                super.setBackgroundDrawable(d);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ImageView#setBackgroundResource(int)
     */
    @Override
    public void setBackgroundResource(int resId) {
        if (isInEditMode()) {
            super.setBackgroundResource(resId);
        } else {
            // The resource is loaded here only to build the highlight. When none can be made, the
            // plain resource id goes to the superclass.
            StateListDrawable mStateListDrawable = getStateListDrawable(getContext().getResources().getDrawable(
                    resId));
            if (mStateListDrawable != null) {
                super.setBackgroundDrawable(mStateListDrawable);
            } else {
                super.setBackgroundResource(resId);
            }
        }
    }

    private StateListDrawable getStateListDrawable(Drawable mDefaultBackgroud) {
        if (mDefaultBackgroud != null) {
            Drawable mHighlightBackgroud = getHighlightDrawable(mDefaultBackgroud);
            if (mHighlightBackgroud != null) {
                StateListDrawable mStateListDrawable = new StateListDrawable();
                // The pressed state must be added before `EMPTY_STATE_SET`: a `StateListDrawable`
                // uses the first matching entry, and the empty set matches every state.
                mStateListDrawable.addState(XImageView.PRESSED_ENABLED_STATE_SET, mHighlightBackgroud);
                mStateListDrawable.addState(XImageView.EMPTY_STATE_SET, mDefaultBackgroud);
                return mStateListDrawable;
            }
        }
        return null;
    }

    private Drawable getHighlightDrawable(Drawable drawble) {
        Drawable mHighlightBackgroud;
        int w = drawble.getIntrinsicWidth();
        int h = drawble.getIntrinsicHeight();
        if (w > 0 && h > 0) {
            ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
            if (mLayoutParams != null) {
                // A `WRAP_CONTENT` width or height is replaced with the drawable's intrinsic size
                // and written back, which fixes the view to that size.
                if (mLayoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mLayoutParams.width = w;
                }
                if (mLayoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mLayoutParams.height = h;
                }
                setLayoutParams(mLayoutParams);
            }
            // `RGB_565` has no alpha channel, so transparent parts of the drawable come out opaque
            // in both the rendered bitmap and the highlight.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawble.setBounds(0, 0, w, h);
            drawble.draw(canvas);
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i != pixels.length; i++) {
                pixels[i] = addGrayMask(pixels[i]);
            }
            // The source bitmap is recycled once its pixels are copied; the highlight is built
            // from the copied array.
            bitmap.recycle();
            Bitmap mHighlightBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565);
            mHighlightBackgroud = new BitmapDrawable(mHighlightBitmap);
        } else {
            mHighlightBackgroud = null;
        }
        return mHighlightBackgroud;
    }

    private int addGrayMask(int color) {
        // Each channel becomes `c * 0.5 + 50`. For example, 200 becomes 150, 0 becomes 50 and 255
        // becomes 177, so bright pixels darken and black lightens slightly.
        final float rate = 0.5F;// 越小高亮模式越明显
        final int distance = 50;// 同上

        int b = color & 0xFF;
        int g = (color & 0xFF00) >> 8;
        int r = (color & 0xFF0000) >> 16;
        // This is an arithmetic shift, so an opaque alpha of 0xFF yields -1. Shifting it back left
        // by 24 restores 0xFF as the top byte.
        int alpha = color >> 24;

        b = hold(b * rate + distance);
        g = hold(g * rate + distance);
        r = hold(r * rate + distance);

        return alpha << 24 | r << 16 | g << 8 | b;
    }

    private int hold(float v) {
        // Truncates toward zero and caps the value at 255; there is no lower bound.
        int r = (int) v;
        if (r > 255) {
            r = 255;
        }
        return r;
    }

}
