/*
 * Shows a popup text bubble built from a GuideBuilder's settings: the text, arrow side and anchor
 * point come from the GuideItem, while the colour, offset and close rules come from the builder.
 * show creates a new PopupWindow on each call, placed in window coordinates next to the anchor
 * view; isShowing and dismiss act on the most recent one. setAnimate must be called before show to
 * take effect.
 */
package com.alvero.hcbase.widget.guide;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A bubble of text pointing at a view, shown in a popup window over the activity.
 */
public class InflectorGuide {

    private final GuideBuilder spec;
    private PopupWindow popup;
    private boolean animate;

    InflectorGuide(GuideBuilder spec) {
        this.spec = spec;
    }

    /** Whether the bubble fades in when it is shown. */
    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /** Shows the bubble by its view, unless the activity is closing or the view is not shown. */
    public void show(Activity activity) {
        View anchor = spec.anchor;
        // A null window token means the anchor is not attached to a window. The isShowing check
        // keeps a second bubble from being stacked on one already up.
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null
                || anchor.getVisibility() != View.VISIBLE || isShowing()) {
            return;
        }
        boolean above = spec.content.getFitPosition() == Gravity.TOP;
        TextView bubble = new TextView(activity);
        CharSequence text = spec.content.getText();
        if (spec.showArrow) {
            // The arrow is a text character on the side facing the anchor: under the text when the
            // bubble sits above, over it when it sits below.
            text = above ? text + "\n▼" : "▲\n" + text;
        }
        bubble.setText(text);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundColor(ContextCompat.getColor(activity, spec.backgroundColorRes));
        int padding = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding, padding, padding);
        // Unspecified measuring gives the bubble's natural height, which is needed to place it
        // above the anchor before any layout pass.
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(spec.outsideTouch);
        if (animate) {
            popup.setAnimationStyle(android.R.style.Animation_Toast);
        }
        if (spec.cancelable) {
            bubble.setOnClickListener(v -> dismiss());
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // getAnchor values 1, 2 and 3 add nothing, half the width or the whole width: an anchor at
        // x 100 with width 200 and value 2 gives 200.
        int point = location[0] + (spec.content.getAnchor() - 1) * anchor.getWidth() / 2;
        // An offset of 50 then makes x 150; a result left of the window edge is clamped to 0.
        int x = Math.max(0, point - spec.offset);
        // Above: the anchor's top minus the bubble's measured height. Below: the anchor's bottom.
        int y = above ? location[1] - bubble.getMeasuredHeight() : location[1] + anchor.getHeight();
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }
}
