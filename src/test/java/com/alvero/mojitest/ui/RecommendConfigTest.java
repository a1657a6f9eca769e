package com.alvero.mojitest.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alvero.mojitest.R;
import com.alvero.mojitest.SharedBackend;
import com.parse.ParseConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendConfigTest {

    /** The server's config switches the banner on; the fetched config shows it on the next start. */
    @Test
    public void homeShowsTheBannerTheServerConfigSwitchesOn() throws Exception {
        SharedBackend.get().store().setConfig("recommend_switches", new JSONObject().put("rate_app", true));
        ParseConfig.get();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner).getVisibility());
    }
}
