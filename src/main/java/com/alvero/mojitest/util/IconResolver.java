package com.alvero.mojitest.util;

import com.alvero.mojitest.R;

/**
 * The icon of a goods item (a drawable id).
 */
public class IconResolver {

    /** The app's own item, sold as the VIP membership. */
    public static final String ITEM_MOJITEST = "mojitest";

    /** The item's icon; for an unknown item the default icon when useDefault, else 0. */
    public static int resolve(String itemId, boolean useDefault) {
        if (ITEM_MOJITEST.equals(itemId)) {
            return R.drawable.ic_mojitest_launcher;
        }
        return useDefault ? R.drawable.ic_goods_default : 0;
    }
}
