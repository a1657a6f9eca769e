/*
 * Gives the purchase screen its page background, resolved through Theme.appContext() on each call.
 */
package com.alvero.mojitest.theme;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alvero.hcbase.theme.model.Theme;
import com.alvero.mojitest.R;

/** The purchase screen's colours. */
public class PurchasePageTheme {

    public Drawable getPageBackground() {
        return ContextCompat.getDrawable(Theme.appContext(), R.color.purchase_page_background);
    }
}
