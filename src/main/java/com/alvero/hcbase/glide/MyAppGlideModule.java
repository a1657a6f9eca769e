package com.alvero.hcbase.glide;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's annotation processor needs one AppGlideModule subclass in the app to generate its API,
 * even an empty one.
 */
public class MyAppGlideModule extends AppGlideModule {
}
