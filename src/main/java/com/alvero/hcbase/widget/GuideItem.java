package com.alvero.hcbase.widget;

import android.content.Context;
import android.view.Gravity;

/**
 * What a guide bubble says, and where it stands by the view it points at: getAnchor() names the
 * point of that view (1 its start, 2 its centre, 3 its end) and getFitPosition() the side the
 * bubble takes (Gravity.TOP above it, Gravity.BOTTOM below it).
 */
public class GuideItem {

    private final Context context;
    private final int textRes;

    public GuideItem(Context context, int textRes) {
        this.context = context;
        this.textRes = textRes;
    }

    public CharSequence getText() {
        return context.getText(textRes);
    }

    public int getAnchor() {
        return 2;
    }

    public int getFitPosition() {
        return Gravity.BOTTOM;
    }
}
