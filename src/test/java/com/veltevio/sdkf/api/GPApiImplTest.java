/*
 * Checks how GPApiImpl starts up and passes calls on to the plug-in, under Robolectric.
 * GPApiImpl.getInstance returns at once while a background thread picks between the stored plug-in
 * and the built-in one, writes its version and path to PrefsUtils, and loads it into
 * PluginManager. Tests then poll through Device.waitFor until PluginManager supports "login". Some
 * tests hold PluginManager's class lock to keep that thread blocked, so they can watch calls made
 * before the load. Others name the process so it does not count as the main one, and check the
 * answers GPApiImpl gives with no plug-in.
 */
package com.veltevio.sdkf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.veltevio.plugin.ChannelPlugin;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.config.PluginDirs;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import support.Device;

@RunWith(RobolectricTestRunner.class)
public class GPApiImplTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Without this, static singletons such as GPApiImpl and PluginManager would carry the
        // previous test's instance and plug-in state into this test.
        Device.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static ChannelPlugin plugin() {
        // The "login" API object is cast to ChannelPlugin so the tests can read its record of
        // calls and its uin.
        return (ChannelPlugin) PluginManager.getInstance().getPluginApi("login");
    }

    private static GPApiImpl startLoaded() {
        GPApiImpl api = GPApiImpl.getInstance();
        // Polls with a 15 s limit, running the main looper between checks, until the background
        // load makes "login" supported.
        Device.waitFor("the plug-in", () -> PluginManager.getInstance().isSupported("login"));
        return api;
    }

    /** A plug-in file stored by an earlier run. */
    private File storedPlugin(String version) throws Exception {
        // pluginDir is read right after init(app), so this helper needs init to run first.
        PluginDirs.init(app);
        File file = new File(PluginDirs.pluginDir, "plugin-" + version + ".apk");
        // createNewFile gives false if the file already exists, so this also fails when an earlier
        // run left the file behind.
        assertTrue(file.createNewFile());
        // Writes the two keys that startup reads as the stored plug-in's version and path.
        PrefsUtils.putString("PLUGIN_INFO_CUR_VERSION", version);
        PrefsUtils.putString("PLUGIN_INFO_CUR_PATH", file.getPath());
        return file;
    }

    @Test
    public void startClearsAnOlderStoredPluginAndLoadsTheBuiltInOne() throws Exception {
        // 0.9.3 is older than the built-in 1.0.0. The file is deleted, the version becomes 1.0.0,
        // and the path becomes the app's own sourceDir.
        File old = storedPlugin("0.9.3");
        startLoaded();
        assertFalse(old.exists());
        assertEquals("1.0.0", PrefsUtils.getString("PLUGIN_INFO_CUR_VERSION"));
        assertEquals(app.getApplicationInfo().sourceDir, PrefsUtils.getString("PLUGIN_INFO_CUR_PATH"));
    }

    @Test
    public void startKeepsAStoredPluginThatIsNotOlder() throws Exception {
        // 1.0.0 equals the built-in version, so it is not older: the file stays and the stored
        // path is not changed.
        File current = storedPlugin("1.0.0");
        startLoaded();
        assertTrue(current.exists());
        assertEquals(current.getPath(), PrefsUtils.getString("PLUGIN_INFO_CUR_PATH"));
    }

    @Test
    public void outsideTheMainProcessNothingIsLoaded() throws Exception {
        // The current pid gets the package name plus ":push" as its process name, so GPApiImpl
        // does not treat this as the main process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        GPApiImpl api = GPApiImpl.getInstance();
        // There is nothing to wait for, so a fixed 300 ms gives any background load time to show
        // before the negative checks.
        Thread.sleep(300);
        assertFalse(PluginManager.getInstance().isSupported("login"));
        assertNull(PrefsUtils.getString("PLUGIN_INFO_CUR_PATH"));

        GPUploadPlayerInfoResult[] result = new GPUploadPlayerInfoResult[1];
        api.uploadPlayerInfo(new GPSDKPlayerInfo(), r -> result[0] = r);
        // With no plug-in, the callback still runs before uploadPlayerInfo returns, with code 1,
        // where the loaded case gives 0.
        assertEquals(1, result[0].mResultCode);
        assertNull(api.getLoginUin());
        assertFalse(api.isLogin());
        assertEquals("1.0.0", api.getVersion());
    }

    @Test
    public void callsMadeBeforeTheLoadAreParkedThenReachThePlugin() throws Exception {
        GPApiImpl api;
        List<PluginActivity> screens = new ArrayList<>();
        // The update thread waits for PluginManager while the game makes its first calls.
        synchronized (PluginManager.class) {
            api = GPApiImpl.getInstance();
            api.login(app, null);
            api.initSdk(app, "1", "key", null);
            api.queryCertInfo(null);
            api.openCertWindow(null);
            api.buy(new GPSDKGamePayment(), null);
            api.reLogin(app, null);
            api.exit(null);
            api.login(app, null);
            assertFalse(PluginManager.getInstance().isSupported("login"));
            // The screens of all calls but the last come up before the load, one taking the place of another.
            for (int i = 0; i < 6; i++) {
                Intent loading = shadowOf(app).getNextStartedActivity();
                assertEquals(PluginActivity.class.getName(), loading.getComponent().getClassName());
                assertTrue(loading.getBooleanExtra("GP_SDK_LOADINGACTIVITY", false));
                screens.add(Robolectric.buildActivity(PluginActivity.class, loading).setup().get());
            }
            // Six screens, each one finishing the one before it, leave five finishing and the
            // newest still open.
            assertEquals(5, screens.stream().filter(Activity::isFinishing).count());
        }

        // Waits until the plug-in has recorded nine calls. The next lines require three of them to
        // be login and the rest to be the six parked non-login calls.
        Device.waitFor("the parked calls", () -> PluginManager.getInstance().isSupported("login") && plugin().calls().size() == 9);
        assertEquals(3, Collections.frequency(plugin().calls(), "login"));
        assertTrue(plugin().calls().containsAll(java.util.Arrays.asList("initSdk", "queryCertInfo", "openCertWindow", "buy", "reLogin", "exit")));
        assertTrue(screens.stream().allMatch(Activity::isFinishing));
        assertNull(PluginActivity.loadingActivity);
        // The last login's screen comes up after the plug-in took the call, as from a game's onCreate.
        Intent late = shadowOf(app).getNextStartedActivity();
        // With the plug-in already loaded, the late loading screen finishes itself as soon as it
        // is set up.
        assertTrue(Robolectric.buildActivity(PluginActivity.class, late).setup().get().isFinishing());
        assertNull(PluginActivity.loadingActivity);

        api.buy(new GPSDKGamePayment(), null);
        // After the load, buy goes straight to the plug-in as its tenth call (index 9), and no
        // loading screen starts.
        assertEquals("buy", plugin().calls().get(9));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void initAndTheEventObserverWaitWithoutTheLoadingScreen() throws Exception {
        synchronized (PluginManager.class) {
            GPApiImpl api = GPApiImpl.getInstance();
            // These two calls are parked like the others but start no screen. Once the lock is
            // released, the plug-in records exactly two calls.
            api.initSdk(app, "1", "key", null);
            api.setSDKInnerEventObserver(null);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        Device.waitFor("the parked calls", () -> PluginManager.getInstance().isSupported("login") && plugin().calls().size() == 2);
    }

    @Test
    public void accountCallsComeFromThePlugin() throws Exception {
        GPApiImpl api = startLoaded();
        api.login(app, null);
        assertTrue(api.isLogin());
        assertEquals(plugin().getLoginUin(), api.getLoginUin());
        // The account name is "gp_" followed by the uin the plug-in reports.
        assertEquals("gp_" + api.getLoginUin(), api.getAccountName());
        assertTrue(api.getLoginToken().length() > 0);
        assertEquals("guopan", api.getChannelName());
        GPUploadPlayerInfoResult[] result = new GPUploadPlayerInfoResult[1];
        api.uploadPlayerInfo(new GPSDKPlayerInfo(), r -> result[0] = r);
        assertEquals(0, result[0].mResultCode);
        api.logout();
        assertFalse(api.isLogin());
    }

    @Test
    public void versionComesFromThePluginElseTheStoredOneElseTheBuiltInOne() throws Exception {
        // A process named "other" is not the main process, so nothing loads and getVersion falls
        // back: "1.0.0" from the build, then "1.2.0" once that version is stored.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo("other", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        GPApiImpl api = GPApiImpl.getInstance();
        assertEquals("1.0.0", api.getVersion());
        PrefsUtils.putString("PLUGIN_INFO_CUR_VERSION", "1.2.0");
        assertEquals("1.2.0", api.getVersion());
    }

    @Test
    public void setLogOpenTurnsLoggingOff() throws Exception {
        GPApiImpl api = startLoaded();
        api.getVersion();
        // With the plug-in loaded, getVersion logs under the tag "GPApi". Device.reset turned
        // LogUtils logging on before the test.
        assertTrue(ShadowLog.getLogsForTag("GPApi").stream().anyMatch(l -> l.msg.startsWith("getVersion by plugin")));
        ShadowLog.clear();
        // Passing true here silences the "GPApi" log, as the empty list checked below requires.
        api.setLogOpen(true);
        api.getVersion();
        assertTrue(ShadowLog.getLogsForTag("GPApi").isEmpty());
    }
}
