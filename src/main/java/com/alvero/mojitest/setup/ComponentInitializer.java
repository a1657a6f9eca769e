package com.alvero.mojitest.setup;

import com.alvero.hcbase.config.AppComponents;
import com.alvero.mojitest.R;

/**
 * The app's components: the avatar loader shows the placeholder avatar (the account has no
 * picture to load yet).
 */
public class ComponentInitializer {

    public void init(AppComponents components) {
        components.putLoader("avatar", (activity, view) -> view.setImageResource(R.drawable.ic_avatar_placeholder));
    }
}
