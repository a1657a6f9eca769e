package com.alvero.hcbase.ui;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvero.hcbase.R;
import com.alvero.hcbase.theme.UiHelper;

/**
 * The base of the library's screens: its page name, the toolbar set-up, toasts, the network error
 * dialog and whether the page is ready (resumed and not yet destroyed).
 */
public class BaseActivity extends AppCompatActivity {

    private boolean pageReady;

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** Whether the screen's toolbar serves as its action bar (the options menu goes there). */
    protected boolean shouldShowToolbar() {
        return false;
    }

    /** The toolbar's back button closes the screen. */
    public void setupToolbar(Toolbar toolbar) {
        if (shouldShowToolbar()) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_hc_nav_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageReady = true;
    }

    @Override
    protected void onDestroy() {
        pageReady = false;
        super.onDestroy();
    }

    public boolean isPageReady() {
        return pageReady;
    }

    /** Whether a page should hold back its loading: it is not ready yet. */
    public boolean shouldSkipLoad() {
        return !pageReady;
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showNetworkErrorDialog() {
        UiHelper.createDialogBuilder(this)
                .setTitle(R.string.hc_network_error_title)
                .setMessage(R.string.hc_network_error_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
