package com.zalveno.base.recommend;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a recommended app: its store page by id, or its web page. */
public class RecommendNavigator {

    public static void openDetail(Context context, String id) {
        open(context, Uri.parse("market://details?id=" + id));
    }

    public static void openUrl(Context context, String url) {
        open(context, Uri.parse(url));
    }

    private static void open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No store or browser on the device: nothing to open.
        }
    }
}
