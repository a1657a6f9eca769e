/*
 * Toolbar subclass whose two extra methods only forward to setTitle and
 * setNavigationOnClickListener. Its three constructors pass straight to Toolbar, so it can be
 * built in code or inflated from XML.
 */
package com.alvero.hcbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

/** The library's toolbar: a title and a back button. */
public class MojiToolbar extends Toolbar {

    public MojiToolbar(Context context) {
        super(context);
    }

    public MojiToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MojiToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setToolbarTitle(CharSequence title) {
        setTitle(title);
    }

    /**
     * The listener fires on a tap of the navigation icon; no icon is set here, so the layout or
     * the caller must supply one.
     */
    public void setBackOnclickListener(View.OnClickListener listener) {
        setNavigationOnClickListener(listener);
    }
}
