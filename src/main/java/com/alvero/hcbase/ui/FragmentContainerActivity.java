package com.alvero.hcbase.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alvero.hcbase.R;
import com.alvero.hcbase.widget.MojiToolbar;

/**
 * A screen of a toolbar titled getToolbarTitle() over a container (getContainerId()) that the
 * subclass fills with its fragment.
 */
public class FragmentContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        MojiToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setToolbarTitle(getToolbarTitle());
        setupToolbar(toolbar);
    }

    public int getContainerId() {
        return R.id.fragment_container;
    }

    public String getToolbarTitle() {
        return "";
    }
}
