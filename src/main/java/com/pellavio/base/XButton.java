/*
 * A Button that turns an image background into a pressed-state background by generating a darker
 * copy of the image. Each background setter passes the drawable to getStateListDrawable, which
 * asks getHighlightDrawable for a masked bitmap and pairs it with the original. When no highlight
 * can be built, the plain background is used. In the layout editor the processing is skipped.
 */
package com.pellavio.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

public class XButton extends Button {

    public XButton(Context context) {
        this(context, null);
    }

    public XButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public XButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (isInEditMode() == false) {
            // getBackground() returns the drawable super just set. A drawable without a positive
            // intrinsic size gives null here, so the plain color stays.
            StateListDrawable mStateListDrawable = getStateListDrawable(getBackground());
            if (mStateListDrawable != null) {
                super.setBackgroundDrawable(mStateListDrawable);
            }
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (isInEditMode() == true) {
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

    @Override
    public void setBackgroundResource(int resId) {
        if (isInEditMode() == true) {
            super.setBackgroundResource(resId);
        } else {
            // The resource is loaded as a drawable so it can be wrapped. If no state list results,
            // super receives the resource id itself.
            StateListDrawable mStateListDrawable = getStateListDrawable(getContext().getResources().getDrawable(resId));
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
                StateListDrawable drawable = new StateListDrawable();
                // Order matters: a StateListDrawable uses the first matching entry, and
                // EMPTY_STATE_SET matches every state, so the pressed entry must come first.
                drawable.addState(PRESSED_ENABLED_STATE_SET, mHighlightBackgroud);
                drawable.addState(EMPTY_STATE_SET, mDefaultBackgroud);
                return drawable;
            }
        }
        return null;
    }

    private Drawable getHighlightDrawable(Drawable drawable) {
        BitmapDrawable result = null;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // A drawable without a positive intrinsic size can't be rendered to a bitmap, so null is
        // returned and callers fall back to the original drawable.
        if (w > 0 && h > 0) {

            // As a side effect, WRAP_CONTENT dimensions are fixed to the image size so the button
            // keeps the image's size. The existing params object is changed in place.
            ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
            if (mLayoutParams != null) {
                if (mLayoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mLayoutParams.width = w;
                }

                if (mLayoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mLayoutParams.height = h;
                }

                setLayoutParams(mLayoutParams);
            }

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);

            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i != pixels.length; i++) {
                pixels[i] = addGrayMask(pixels[i]);
            }
            // The source bitmap is released once its pixels are copied. The highlight uses a fresh
            // bitmap built from the masked array.
            bitmap.recycle();

            Bitmap mHighlightBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565);
            result = new BitmapDrawable(mHighlightBitmap);
        }
        return result;
    }

    private int addGrayMask(int color) {
        int b = (color & 0x000000FF);
        int g = (color & 0x0000FF00) >> 8;
        int r = (color & 0x00FF0000) >> 16;
        // The arithmetic shift keeps the sign, so alpha 0xFF gives -1, and shifting left by 24
        // below restores 0xFF000000.
        int a = (color >> 24);
        int gray = 50;
        float radio = 0.5f;
        // Each channel is halved and raised by 50, so 0 becomes 50, 200 becomes 150 and 255
        // becomes 177 (177.5 truncated).
        b = hold(b * radio + gray);
        g = hold(g * radio + gray);
        r = hold(r * radio + gray);
        a = a << 24;
        r = r << 16;
        g = g << 8;
        b = b << 0;

        color = a | r | g | b;
        return color;
    }

    private int hold(float v) {
        // The cast truncates toward zero. Values above 255 are capped so a channel can't spill
        // into the next byte.
        int r = (int) v;
        if (r > 0xFF) {
            r = 0xFF;
        }
        return r;
    }

}
