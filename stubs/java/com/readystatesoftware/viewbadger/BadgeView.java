// Stand-in for ViewBadger's BadgeView (not served): a small working badge, a TextView laid over the
// top right corner of its target (in the target's RelativeLayout, else in a frame that takes the
// target's place and holds both).
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	/**
	 * The badge shows at once with white text and no background. ViewBadger's BadgeView stays
	 * hidden until show() is called, and then it draws a red rounded background.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setGravity(Gravity.CENTER);
		ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
		if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
			lp.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
			parent.addView(this, lp);
		} else if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			parent.addView(frame, index, lp);
			frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
	}
}
