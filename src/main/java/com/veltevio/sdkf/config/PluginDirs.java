/*
 * Fills two static paths through context.getDir, which creates the folders if they are absent.
 * Both stay null until init runs; PluginManager hands the cache folder to DexClassLoader.
 */
package com.veltevio.sdkf.config;

import android.content.Context;

/**
 * The plug-in's folders in the app's private storage.
 */
public class PluginDirs {
    public static String pluginDir;
    public static String pluginCacheDir;

    public static void init(Context context) {
        pluginDir = context.getDir("gp_plugin", Context.MODE_PRIVATE).getAbsolutePath();
        pluginCacheDir = context.getDir("gp_plugin_cache", Context.MODE_PRIVATE).getAbsolutePath();
    }
}
