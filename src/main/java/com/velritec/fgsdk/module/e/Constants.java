/*
 * Shared constant values: a platform version, a role value, the numeric pay-type codes for WeChat
 * and Alipay, and the key names used to look up SDK configuration. The nested key names are passed
 * to FGSDKApi.getConfig, for example by OpenServiceHelper.
 */
package com.velritec.fgsdk.module.e;

public class Constants {
    public static final String PLATFORM_VERSION_VALUE = "100";
    public static final String ROLE_USER_VALUE = "2";
    public static final int WECHAT_PAY_TYPE_VALUE = 5;
    public static final int ALIPAY_TYPE_VALUE = 4;


    /**
     * OpenServiceHelper reads SDK_APP_ID, FG_APP_KEY and API_URL through these names. A renamed
     * constant value would look up a different configuration entry.
     */
    public static final class ConfigParamsName {
        public static final String SDK_APP_ID = "SDK_APP_ID";
        public static final String FG_APP_KEY = "FG_APP_KEY";
        public static final String FG_GAME_TYPE = "FG_GAME_TYPE";
        public static final String WX_APP_ID = "WX_APP_ID";
        public static final String WX_APP_SECRET = "WX_APP_SECRET";
        public static final String QQ_APP_ID = "QQ_APP_ID";
        public static final String API_URL = "API_URL";
        public static final String CHANNEL_ID = "CHANNEL_ID";
    }
}
