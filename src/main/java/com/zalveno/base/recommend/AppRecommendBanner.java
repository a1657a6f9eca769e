/*
 * Shows one recommendation as a banner. The constructors inflate a fixed layout of icon, title,
 * summary and close button into this view, and setItem binds a RecommendItem to it. Visibility
 * comes from the shared RecommendDismissStore singleton, keyed by item id, both when binding and
 * after the close button is tapped. Tapping the banner body opens the item's URL, or its detail
 * screen when the URL is empty.
 */
package com.zalveno.base.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalveno.base.recommend.store.RecommendDismissStore;

public class AppRecommendBanner extends FrameLayout {
    private ImageView iconView, closeView;
    private TextView titleView, summaryView;

    public AppRecommendBanner(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public AppRecommendBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AppRecommendBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaching the layout to this view makes the inflated children its own, so the
        // findViewById calls below can resolve them; all three constructors run this before
        // anything else.
        LayoutInflater.from(context).inflate(R.layout.item_app_recommend_banner, this, true);
        setBackgroundResource(R.drawable.bg_app_recommend_banner);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        summaryView = findViewById(R.id.summary);
        closeView = findViewById(R.id.close_btn);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSummaryView() {
        return summaryView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    /**
     * A null item hides the banner and returns early, leaving the previous texts and click
     * listeners in place; any other item replaces both listeners, and the new ones capture this
     * item.
     */
    public void setItem(RecommendItem item) {
        if (item == null) {
            setVisibility(GONE);
            return;
        }

        if (RecommendDismissStore.getInstance().isDismissed(item.id)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        // Content is bound even for a dismissed item, so the child views always hold the last
        // non-null item passed in.
        iconView.setImageResource(item.iconRes);
        titleView.setText(item.title);
        summaryView.setText(item.summary);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and an empty string alike, so either one sends the
                // user to the detail screen by id.
                if (TextUtils.isEmpty(item.url)) {
                    RecommendNavigator.openDetail(v.getContext(), item.id);
                } else {
                    RecommendNavigator.openUrl(v.getContext(), item.url);
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendDismissStore.getInstance().setDismissed(item.id, true);
                // Visibility follows what the store reports after the write instead of hiding
                // unconditionally.
                if (RecommendDismissStore.getInstance().isDismissed(item.id)) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }
        });
    }
}
