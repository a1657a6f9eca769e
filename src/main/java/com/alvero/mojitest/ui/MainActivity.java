/*
 * Home screen that first makes sure the splash has run, then shows the user's name and avatar, a
 * home list, an optional recommend banner and toolbar buttons for notifications and settings.
 * onCreate sends the user to SplashActivity when the shared splashShown flag is 0; otherwise it
 * clears the flag, binds views, starts app setup and asks for privacy consent until it is
 * accepted. Each onResume reloads the account name and avatar, reapplies the registered main page
 * theme and redraws the list. Tapping the avatar or the nickname starts the login flow.
 */
package com.alvero.mojitest.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveno.base.recommend.AppRecommendBanner;
import com.zalveno.base.recommend.RecommendItem;
import com.zalveno.base.recommend.RecommendManager;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.config.AppInfo;
import com.alvero.hcbase.account.IconCache;
import com.alvero.hcbase.config.RecommendConfig;
import com.alvero.hcdictbase.cloud.ModeManager;
import com.alvero.hcbase.model.RecommendSwitch;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.style.ButtonTheme;
import com.alvero.hcbase.theme.model.Theme;
import com.alvero.hcbase.ui.ThemedActivity;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.mojitest.R;
import com.alvero.mojitest.adapter.HomeAdapter;
import com.alvero.mojitest.setup.AppInitializer;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.alvero.mojitest.theme.MainPageTheme;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends ThemedActivity {

    private final static String TAG = "MainActivity";
    private ImageView avatarView;
    private TextView nickNameView;
    private ImageView notificationButton;
    private ImageView settingButton;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Created and filled once in initViews; onResume only redraws it with whatever data it already
     * holds.
     */
    private HomeAdapter adapter;
    private AppRecommendBanner recommendBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // splashShown stays 0 until SplashActivity sets it to 1 in this process, so a launch
        // straight into this screen goes through the splash first, and the splash then opens this
        // activity again.
        if (SplashActivity.splashShown == 0) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        // Registered under "main_page_theme" before any view is themed; applyTheme looks it up
        // with the same key and class, so both must change together.
        UiHelper.getInstance().register("main_page_theme", new MainPageTheme(), MainPageTheme.class);

        // Clearing the flag means the next creation of this activity goes through the splash
        // again.
        SplashActivity.splashShown = 0;
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.rootView);
        initViews();

        AppInitializer.start();

        // The consent dialog appears on every start until the accepted flag is stored.
        if (!PrivacyPreferences.getInstance().isAccepted()) {
            AlertDialog.Builder builder = UiHelper.createDialogBuilder(this);
            View container = LayoutInflater.from(builder.getContext())
                    .inflate(R.layout.layout_privacy_dialog, null, false);
            TextView tipsView = container.findViewById(R.id.privacy_content);
            // The anchor built by buildLink is the format argument of privacy_dialog_content, and
            // the result is parsed as HTML; setMovementMethod on the next lines makes that link
            // clickable.
            tipsView.setText(Html.fromHtml(getString(R.string.privacy_dialog_content,
                    buildLink(AppInfo.privacyUrl, "&lt;&lt;"
                            + getString(R.string.privacy_dialog_title) + "&gt;&gt;"))));
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            final View ok = container.findViewById(R.id.ok);
            View cancel = container.findViewById(R.id.cancel);
            builder.setView(container);
            // show() returns the dialog that both button handlers dismiss.
            final Dialog dialog = builder.show();
            ok.setOnClickListener(new android.view.View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Storing the flag is what stops the dialog on later starts.
                    PrivacyPreferences.getInstance().setAccepted(true);
                    dialog.dismiss();
                }
            });
            // Declining stores nothing and leaves the app; the dialog shows again at the next start.
            cancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Wraps linkText in an HTML anchor for Html.fromHtml. The text passed in above is already
     * escaped with &lt;&lt; and &gt;&gt;, so the title shows between literal angle brackets.
     */
    private static String buildLink(final String link, final String linkText) {
        // For example, a link u and the text &lt;&lt;T&gt;&gt; give <a
        // href="u">&lt;&lt;T&gt;&gt;</a>, which Html.fromHtml displays as <<T>>.
        return StringUtils.format("<a href=\"%s\">%s</a>", link, linkText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
        // Runs on every resume, so rows pick up changes made on screens opened from here.
        adapter.notifyDataSetChanged();
    }

    private void refreshUserInfo() {
        AccountManager accountManager = AccountManager.getInstance();
        // A logged-in user sees the nickname, which is asked for with edit_profile_page_tip_empty
        // as its default; if that comes back empty, the user name is shown instead. A logged-out
        // user sees the login prompt.
        if (accountManager.isLogin()) {
            String nickName = accountManager
                    .getNickName(getString(R.string.edit_profile_page_tip_empty));
            if (TextUtils.isEmpty(nickName)) {
                nickName = accountManager.getUserName();
            }
            nickNameView.setText(nickName);
        } else {
            nickNameView.setText(R.string.main_page_login);
        }
        // The avatar is loaded whether or not the user is logged in.
        ModeManager.getInstance().getLoader("avatar").into(this, avatarView);
        applyTheme();
    }

    /**
     * Fetches the theme from UiHelper on each call instead of keeping it, so the theme current
     * at resume time is the one applied. Both toolbar buttons, the nickname and the avatar share
     * the same button background.
     */
    private void applyTheme(){
        rootView.setBackground(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getPageBackground());
        nickNameView.setTextColor(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getTextColor());
        notificationButton.setImageDrawable(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getNotificationIcon());
        settingButton.setImageDrawable(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getSettingIcon());
        notificationButton.setBackground(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getButtonBackground());
        settingButton.setBackground(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getButtonBackground());
        nickNameView.setBackground(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getButtonBackground());
        avatarView.setBackground(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getButtonBackground());

        // The banner's title and summary use the same text colour as the nickname.
        recommendBanner.getTitleView().setTextColor(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getTextColor());
        recommendBanner.getSummaryView().setTextColor(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getTextColor());
        recommendBanner.setBackground(UiHelper.getInstance().getTheme("main_page_theme", MainPageTheme.class).getBannerBackground());
    }

    /**
     * Gives the shared theme style and the button style the same values: a white background, black
     * text, the moji_test_button_selector drawable for buttons and zero elevation.
     */
    @Override
    protected void registerThemes(final UiHelper uiHelper) {
        uiHelper.getCurrentTheme().setThemeStyle(new Theme.ThemeStyle() {
            @Override
            public Drawable getBackground(Context context) {
                return new ColorDrawable(Color.WHITE);
            }

            @Override
            public ColorStateList getTextColors(Context context) {
                return ColorStateList.valueOf(Color.BLACK);
            }

            @Override
            public Drawable getButtonBackground(Context context) {
                return context.getResources().getDrawable(R.drawable.moji_test_button_selector);
            }

            @Override
            public int getElevation(Context context) {
                return 0;
            }
        });

        uiHelper.getButtonStyles().setButtonStyle(new ButtonTheme.ButtonStyle() {
            @Override
            public Drawable getBackground(Context context) {
                return new ColorDrawable(Color.WHITE);
            }

            @Override
            public ColorStateList getTextColors(Context context) {
                return ColorStateList.valueOf(Color.BLACK);
            }

            @Override
            public Drawable getButtonBackground(Context context) {
                return context.getResources().getDrawable(R.drawable.moji_test_button_selector);
            }

            @Override
            public int getElevation(Context context) {
                return 0;
            }
        });
    }

    /**
     * bindViews and initRecommendBanner have to run here in onCreate, because onResume's
     * refreshUserInfo and applyTheme use the views they set.
     */
    private void initViews() {
        bindViews();
        recyclerView = findViewById(R.id.recycleView);
        adapter = new HomeAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.load();

        initRecommendBanner();
    }

    private void initRecommendBanner() {
        recommendBanner = findViewById(R.id.banner);

        // Builds a map from recommend key to switch value. A null or empty list leaves the map
        // empty, so no banner item qualifies, and a repeated key keeps its last value.
        List<RecommendSwitch> recommends = RecommendConfig.getInstance().getSwitches();
        HashMap<String, Boolean> map = new HashMap<>();
        if (recommends != null && !recommends.isEmpty()) {
            for (RecommendSwitch recommend : recommends) {
                map.put(recommend.getKey(), recommend.getValue());
            }
        }
        List<String> keys = RecommendManager.getInstance().getKeys();
        // Walks the keys in RecommendManager's order and stops at the first one that has an item
        // and whose switch is true. That item gets its icon from IconCache and goes into the
        // banner, and each key that fails before it sets the banner to GONE.
        for (String key : keys) {
            RecommendItem item = RecommendManager.getInstance().getItem(key);
            // The null check comes before the unboxing of the Boolean; a key with no switch entry
            // counts the same as a switch set to false.
            if (item != null && map.get(key) != null && map.get(key)) {
                item.icon = IconCache.getInstance().load(key);
                recommendBanner.setItem(item);
                break;
            } else {
                recommendBanner.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews() {
        avatarView = findViewById(R.id.userAvatar);
        nickNameView = findViewById(R.id.userNickName);
        notificationButton = findViewById(R.id.toolBarNotification);
        settingButton = findViewById(R.id.toolBarSetting);

        notificationButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, com.alvero.hcbase.ui.NotificationActivity.class));
            }
        });

        settingButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });

        // 用户头像
        avatarView.setOnClickListener(this::openLogin);
        // 用户昵称
        nickNameView.setOnClickListener(this::onNicknameClick);
    }

    private void openLogin(View v) {
        // Starts login with request code 10001; the avatar and the nickname both reach this
        // method.
        AccountManager.getInstance().login(this, 10001);
    }

    private void onNicknameClick(View view) {
        // 点击头像和点击昵称走一样的流程
        avatarView.performClick();
    }

    @Override
    public String getPageName() {
        // The page name is the TAG constant.
        return TAG;
    }
}
