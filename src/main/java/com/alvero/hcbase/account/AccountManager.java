package com.alvero.hcbase.account;

import android.app.Activity;
import android.content.Intent;

import com.alvero.hcbase.ui.LoginActivity;
import com.alvero.hcdictbase.BaseApp;
import com.parse.ParseUser;
import com.zalveno.mojidict.core.filter.DbFilter;

/**
 * The signed-in account: the Parse SDK's current user.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private final PurchaseRecords records = new PurchaseRecords();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return ParseUser.getCurrentUser() != null;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public String getUserId() {
        ParseUser user = ParseUser.getCurrentUser();
        return user == null ? null : user.getObjectId();
    }

    /** Limits cache-database queries to the rows of the signed-in user (of no user when signed out). */
    public DbFilter getDbFilter() {
        return new DbFilter(getUserId());
    }

    public String getUserName() {
        ParseUser user = ParseUser.getCurrentUser();
        return user == null ? null : user.getUsername();
    }

    /** The account's nickname ("" when it has none); defaultValue when logged out. */
    public String getNickName(String defaultValue) {
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            return defaultValue;
        }
        String nickname = user.getString("nickname");
        return nickname == null ? "" : nickname;
    }

    /**
     * Opens the profile screen when logged in, otherwise the login screen; the result comes back
     * to activity under requestCode.
     */
    public void login(Activity activity, int requestCode) {
        Intent intent = new Intent();
        if (isLogin()) {
            intent.setClass(activity, BaseApp.getInstance().getProfileActivityClass());
        } else {
            intent.setClass(activity, LoginActivity.class);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** The account's purchase records. */
    public PurchaseRecords getRecords() {
        return records;
    }
}
