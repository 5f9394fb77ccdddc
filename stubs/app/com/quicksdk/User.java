package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Stand-in for QuickSDK's user calls. A login answers with the uid kept for this install and a
 * fresh token, signed with the product key as the game's server checks it:
 * &lt;issued millis&gt;.md5(uid:issued:productKey).
 */
public class User {
    private static final User INSTANCE = new User();
    private GameRoleInfo gameRoleInfo;
    private boolean createRole;

    public static User getInstance() {
        return INSTANCE;
    }

    /**
     * Shows no login screen and never answers onCancel or onFailed, unlike QuickSDK; the uid is
     * kept per install in shared preferences, while every call issues a new token.
     */
    public void login(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("quicksdk_user", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("uid", uid).commit();
        }
        String issued = String.valueOf(System.currentTimeMillis());
        UserInfo userInfo = new UserInfo(uid, "qs_" + uid.substring(0, 6), issued + "." + md5(uid + ":" + issued + ":" + Sdk.getInstance().getProductKey()));
        Sdk.post(() -> QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo));
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreateRole) {
        gameRoleInfo = info;
        createRole = isCreateRole;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreateRole() {
        return createRole;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
