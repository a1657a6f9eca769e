/*
 * Shows one notification: the title in the toolbar, a formatted date, and the content rendered as
 * HTML with tappable links, all on themed backgrounds. It reads the TITLE, CONTENT and DATE
 * extras, the same keys the messaging service writes. start() builds that intent for callers.
 */
package com.alvero.hcbase.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvero.hcbase.R;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.utils.DateFormats;
import com.alvero.hcbase.widget.MojiToolbar;

public class NotificationDetailsActivity extends BaseActivity {

    public static final String TITLE = "com.alvero.hcbase.title";
    public static final String CONTENT = "com.alvero.hcbase.content";
    public static final String DATE = "com.alvero.hcbase.date";
    private MojiToolbar toolbar;
    private TextView contentText;
    private TextView dateText;
    private View rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);

        toolbar = findViewById(R.id.toolbar);
        dateText = findViewById(R.id.date);
        setupToolbar(toolbar);

        rootView = findViewById(R.id.rootView);
        rootView.setBackground(UiHelper.getInstance().getCurrentTheme().getBackground());

        String title = getIntent().getStringExtra(TITLE);
        String content = getIntent().getStringExtra(CONTENT);
        // A missing DATE extra falls back to the time the screen opens.
        long date = getIntent().getLongExtra(DATE, System.currentTimeMillis());

        // The screen closes only when both the title and the content are empty. If only one is
        // present, it still shows, and null content renders as empty text.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            finish();
            return;
        }

        toolbar.setToolbarTitle(title);

        contentText = findViewById(R.id.contentText);
        contentText.setBackground(UiHelper.getInstance().getCurrentTheme().getContentBackground());
        contentText.setTextColor(UiHelper.getInstance().getCurrentTheme().getTextColor());

        dateText.setText(DateFormats.formatDate(this, date));
        contentText.setText(Html.fromHtml(content == null ? "" : content));
        // LinkMovementMethod makes links parsed from the HTML tappable.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void start(Context context, String title, String content, long date) {
        Intent intent = new Intent(context, NotificationDetailsActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(CONTENT, content);
        intent.putExtra(DATE, date);
        // setFlags replaces any existing flags. NEW_TASK lets callers that are not activities
        // start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "NotificationDetailsActivity";
    }
}
