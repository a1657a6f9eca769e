/*
 * Shows the account from AccountManager on a page coloured by the current theme, and logs out
 * through Parse when the button is pressed. An empty nickname is replaced by a placeholder text,
 * while the user name is shown as AccountManager returns it.
 */
package com.alvero.hcbase.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvero.hcbase.R;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.core.ListenerRegistry;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.widget.MojiToolbar;
import com.parse.ParseUser;

/**
 * The logged-in account (nickname and user name) with a button that logs it out; after the log-out
 * the app-wide listeners hear it and the screen closes with RESULT_OK.
 */
public class UserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager account = AccountManager.getInstance();
        setContentView(R.layout.activity_user_profile);
        MojiToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setToolbarTitle(getString(R.string.profile_page_title));
        setupToolbar(toolbar);
        // Background and text colour come from the current theme, so a style set on it applies
        // here too.
        findViewById(R.id.rootView).setBackground(UiHelper.getInstance().getCurrentTheme().getBackground());

        String nickName = account.getNickName("");
        TextView nickNameView = findViewById(R.id.profileNickName);
        // An empty or null nickname shows the edit_profile_page_tip_empty text instead.
        nickNameView.setText(TextUtils.isEmpty(nickName) ? getString(R.string.edit_profile_page_tip_empty) : nickName);
        nickNameView.setTextColor(UiHelper.getInstance().getCurrentTheme().getTextColor());
        ((TextView) findViewById(R.id.profileUserName)).setText(account.getUserName());

        // Listeners hear false and the screen finishes with RESULT_OK only inside the callback,
        // after Parse reports back.
        findViewById(R.id.logoutBtn).setOnClickListener(v -> ParseUser.logOutInBackground(e -> {
            ListenerRegistry.getInstance().notifyAccountChanged(false);
            setResult(RESULT_OK);
            finish();
        }));
    }

    @Override
    public String getPageName() {
        return "UserProfileActivity";
    }
}
