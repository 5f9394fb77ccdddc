/*
 * Tells the plug-in loader which file to open, preferring a path recorded in the framework's
 * preferences. The built-in version is a fixed string.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdkf.util.AppContext;
import com.veltevio.sdkf.util.PrefsUtils;

import java.io.File;

/**
 * The plug-in the app ships with, and the plug-in file to load.
 */
public class PluginInfo
{
  private static final String BUILT_IN_VERSION = "1.0.0";
  
  public static String getBuiltInVersion()
  {
    return BUILT_IN_VERSION;
  }
  
  // The recorded plug-in file while it is there, else the built-in one, which ships inside the app's APK
  public String getPluginPath()
  {
    String path = PrefsUtils.getString("PLUGIN_INFO_CUR_PATH");
    // A recorded path whose file has since been deleted falls back to the app's own APK.
    if (path != null && new File(path).exists()) {
      return path;
    }
    return AppContext.getContext().getApplicationInfo().sourceDir;
  }
}
