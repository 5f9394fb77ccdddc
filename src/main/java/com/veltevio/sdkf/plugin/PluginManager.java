/*
 * A process-wide singleton. init stores the context whose class loader becomes the plug-in's
 * parent; loadPlugin builds a DexClassLoader over the file and creates the entry class through its
 * no-argument constructor. The result is published in a volatile field that isSupported and
 * getPluginApi read from any thread. Until a load succeeds, isSupported is false and getPluginApi
 * returns null; init must run before loadPlugin.
 */
package com.veltevio.sdkf.plugin;

import android.content.Context;
import android.util.Log;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.config.PluginDirs;
import com.veltevio.sdkf.util.LogUtils;
import com.veltevio.sdkf.util.PrefsUtils;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads the plug-in, the channel's SDK, from its file and hands calls to it.
 */
public class PluginManager {
    /**
     * The class in a plug-in file that implements IGPApi.
     */
    private static final String PLUGIN_ENTRY_CLASS = "com.veltevio.plugin.ChannelPlugin";
    private static PluginManager instance;
    private Context context;
    private volatile IGPApi pluginApi;

    public static void init(Context context) {
        getInstance().context = context;
    }

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Loads the plug-in's entry class from the file and records the plug-in's version and path.
     */
    public void loadPlugin(File file) {
        try {
            ClassLoader loader = new DexClassLoader(file.getAbsolutePath(), PluginDirs.pluginCacheDir, null, context.getClassLoader());
            IGPApi api = (IGPApi) loader.loadClass(PLUGIN_ENTRY_CLASS).getDeclaredConstructor().newInstance();
            // The version and path are stored before pluginApi is published, so once the plug-in
            // can be seen, PluginInfo.getPluginPath already finds its file.
            PrefsUtils.putString("PLUGIN_INFO_CUR_VERSION", api.getVersion());
            PrefsUtils.putString("PLUGIN_INFO_CUR_PATH", file.getAbsolutePath());
            pluginApi = api;
            LogUtils.log("GPApi", "plugin " + api.getVersion() + " loaded from " + file);
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e("GPApi", "loadPlugin failed: " + file, e);
        }
    }

    /**
     * A loaded plug-in implements IGPApi, so it takes every call.
     */
    public boolean isSupported(String name) {
        return pluginApi != null;
    }

    public IGPApi getPluginApi(String name) {
        return pluginApi;
    }
}
