/*
 * Background job started by `GPApiImpl.loadPlugin` that prepares and loads the plugin. When
 * `VersionUtils.compare` ranks the stored plugin version (default "0.0.0" if none is stored) below
 * the built-in version, it deletes the plugin directory, the cache directory and any stored plugin
 * path. It then loads the plugin from `PluginInfo`'s path whether or not files were deleted.
 * Finally it puts a token on every `GPApiImpl` queue.
 */
package com.veltevio.sdkf.api;

import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdkf.config.PluginDirs;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.FileUtils;
import com.veltevio.sdkf.util.LogUtils;
import com.veltevio.sdkf.util.PrefsUtils;
import com.veltevio.sdkf.util.VersionUtils;

import java.io.File;

class PluginUpdateThread
  extends Thread
{
  /**
   * Instance whose queues are signalled once loading is done.
   */
  final GPApiImpl api;
  
  PluginUpdateThread(GPApiImpl api)
  {
    this.api = api;
  }
  
  @Override
  public void run()
  {
    String builtInVersion = PluginInfo.getBuiltInVersion();
    Log.i("GPApi", PrefsUtils.getString("PLUGIN_INFO_CUR_VERSION") + ", " + builtInVersion);
    // Built-in plugin is newer than the stored one: remove the old plugin files
    if (VersionUtils.compare(PrefsUtils.getStringOrDefault("PLUGIN_INFO_CUR_VERSION", "0.0.0"), builtInVersion) < 0)
    {
      LogUtils.log("GPApi", "覆盖升级！");
      FileUtils.delete(PluginDirs.pluginDir);
      FileUtils.delete(PluginDirs.pluginCacheDir);
      if (!TextUtils.isEmpty(PrefsUtils.getStringOrDefault("PLUGIN_INFO_CUR_PATH", ""))) {
        // The stored path is deleted only when it is non-empty, so an empty default never reaches
        // `FileUtils.delete`.
        FileUtils.delete(PrefsUtils.getStringOrDefault("PLUGIN_INFO_CUR_PATH", ""));
      }
    }
    PluginManager.getInstance().loadPlugin(new File(new PluginInfo().getPluginPath()));
    // Parked calls go to the plugin now.
    api.notifyAllQueues();
  }
}
