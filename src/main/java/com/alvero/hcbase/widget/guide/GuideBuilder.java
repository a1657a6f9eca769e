package com.alvero.hcbase.widget.guide;

import android.view.View;

import com.alvero.hcbase.widget.GuideItem;

/**
 * Builds a guide bubble that points at a view.
 */
public class GuideBuilder {

    View anchor;
    int offset;
    boolean cancelable;
    boolean outsideTouch;
    boolean showArrow = true;
    int backgroundColorRes;
    GuideItem content;

    public GuideBuilder anchorTo(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** How far (px) the bubble's start lies before the point it points at. */
    public GuideBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /** Whether a tap on the bubble closes it. */
    public GuideBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Whether a touch outside the bubble closes it. */
    public GuideBuilder setOutsideTouch(boolean outsideTouch) {
        this.outsideTouch = outsideTouch;
        return this;
    }

    public GuideBuilder setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        return this;
    }

    /** The bubble's colour, a colour resource. */
    public GuideBuilder setBackgroundColor(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public GuideBuilder setContent(GuideItem content) {
        this.content = content;
        return this;
    }

    public InflectorGuide build() {
        return new InflectorGuide(this);
    }
}
