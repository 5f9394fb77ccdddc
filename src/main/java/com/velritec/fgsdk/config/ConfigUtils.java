/*
 * Reads the SDK's settings into a Properties table the first time getInstance runs, and serves
 * them by key afterwards. Only the first caller's activity is used to open the asset; later
 * activities passed to getInstance are ignored. The file is decoded as UTF-8, so values may hold
 * Chinese text.
 */
package com.velritec.fgsdk.config;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's settings, read once from assets/fg_config.properties, which ships with the app.
 */
public class ConfigUtils {
    private static final String CONFIG_FILE = "fg_config.properties";
    private static ConfigUtils instance;
    private final Properties properties = new Properties();

    private ConfigUtils(Activity activity) {
        try (InputStreamReader reader = new InputStreamReader(activity.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            Log.e("ConfigUtils", CONFIG_FILE + " 读取失败", e);
        }
    }

    public static synchronized ConfigUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new ConfigUtils(activity);
        }
        return instance;
    }

    /**
     * A key the file lacks gives defaultValue.
     */
    public String get(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
