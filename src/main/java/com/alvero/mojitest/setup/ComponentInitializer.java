package com.alvero.mojitest.setup;

import com.alvero.hcbase.config.AppComponents;
import com.alvero.hcbase.glide.GlideApp;
import com.alvero.mojitest.R;
import com.parse.ParseUser;

/**
 * The app's components: the avatar loader shows the logged-in user's picture (the user's "avatar"
 * URL) through Glide, and the placeholder avatar while it loads, when logged out or when the user
 * has none.
 */
public class ComponentInitializer {

    public void init(AppComponents components) {
        components.putLoader("avatar", (activity, view) -> {
            ParseUser user = ParseUser.getCurrentUser();
            GlideApp.with(activity).load(user == null ? null : user.getString("avatar"))
                    .placeholder(R.drawable.ic_avatar_placeholder).into(view);
        });
    }
}
