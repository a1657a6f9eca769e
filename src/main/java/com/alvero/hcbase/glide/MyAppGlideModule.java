/*
 * Declares the app's Glide module with default settings, for Glide's annotation processor.
 */
package com.alvero.hcbase.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
