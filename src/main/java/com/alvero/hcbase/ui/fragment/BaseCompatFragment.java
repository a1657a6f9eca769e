package com.alvero.hcbase.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvero.hcbase.R;

/**
 * The base of the library's fragments. loadTheme() runs once the view is built and bound (after
 * the subclass's onViewCreated and onActivityCreated).
 */
public class BaseCompatFragment extends Fragment {

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        loadTheme();
    }

    /** Applies the theme to the fragment's views. */
    protected void loadTheme() {
    }

    public boolean isActivityDestroyed() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed() || isDetached();
    }

    public void showToast(int resId) {
        if (getContext() != null) {
            showToast(getString(resId));
        }
    }

    public void showToast(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** The toolbar's back button works as the device's back key. */
    public void initDefaultToolBar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_hc_nav_back);
        toolbar.setNavigationOnClickListener(v -> {
            if (!isActivityDestroyed()) {
                getActivity().onBackPressed();
            }
        });
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
