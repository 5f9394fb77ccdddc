/*
 * Plays the device's side when the app runs under Robolectric. It also wipes static state between
 * runs. waitFor is the core: it idles the main looper, so results that background threads post get
 * delivered, then polls a condition against a wall-clock limit. The dialog helpers walk the view
 * tree of the newest dialog still showing, to read or tap texts. reset nulls the static reference
 * fields of the SDK's singletons and resets the library singletons through their setters, so each
 * test starts as a new process would.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.config.ConfigUtils;
import com.velritec.fgsdk.module.activity.ActivityStack;
import com.velritec.fgsdk.module.device.DeviceInfo;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.tencent.X5.X5WebView;
import com.velritec.fgsdk.ui.dialog.DialogRegistry;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.api.GPApiImpl;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppContext;
import com.veltevio.sdkf.util.LogUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part in a run under Robolectric: the main thread's loop, the system's permission
 * dialog, the renderer reporting a page loaded, and what the screen shows. Also clears the
 * static state that one run of the app leaves to the next in the same JVM.
 */
public final class Device {
    private Device() {
    }

    /**
     * Runs the main thread while background requests finish, until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is measured in real time, not looper time, because the background threads
        // it waits on run in real time.
        long deadline = System.currentTimeMillis() + 15_000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            // Runs every task already posted to the main thread, including results from background
            // threads, before the condition is checked.
            main.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The check comes after the condition, so a condition met on the last pass still
            // succeeds. The failure message includes the newest dialog's text for diagnosis.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what + "; dialog: " + dialogText());
            }
            try {
                // The short sleep lets background threads make progress between polls instead of
                // spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the requests still running finish on the main thread, so that none of them reaches
     * the next run.
     */
    public static void settle() {
        // A stack counts as a running request if it holds an HttpRequest frame and no frame named
        // loop. Looper threads, whose stacks hold a loop frame, never keep the wait going.
        waitFor("the requests to finish", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith("com.velritec.fgsdk.module.http.HttpRequest"))
                        && java.util.Arrays.stream(stack).noneMatch(f -> f.getMethodName().equals("loop"))));
        // One more idle delivers whatever the last request posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the given time pass on the main thread.
     */
    public static void pass(long millis) {
        // idleFor moves the main looper's clock forward and runs the tasks due in that span, so
        // delayed posts run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The system's permission dialog: the user answers every permission the activity asked for.
     */
    public static String[] answerPermissions(Activity activity, boolean grant) {
        // This is the most recent request; with none made, request is null and the next line
        // throws.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array holds zeros, and PERMISSION_GRANTED is 0, so the results stand for
        // granted unless they are filled with DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // Granting on the application also makes later checkSelfPermission calls report
            // granted, not only the result passed below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Delivered directly with the activity's own request code, as the system would return it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }

    /**
     * The system WebView inside the X5 stand-in.
     */
    public static android.webkit.WebView systemWebView(X5WebView webView) {
        // Relies on the system WebView being the X5WebView's first child; otherwise the cast
        // fails.
        return (android.webkit.WebView) webView.getChildAt(0);
    }

    public static String loadedUrl(X5WebView webView) {
        // Null until the web view has been asked to load a URL, which PhoneStart polls for.
        return shadowOf(systemWebView(webView)).getLastLoadedUrl();
    }

    /**
     * Starts an activity; the renderer reports each page its game web view loads as loaded.
     */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // Only create runs first, so the page-load callbacks are switched on before the later
        // lifecycle steps, which may load the page.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // Activities without fg_webView1 skip the renderer setup.
        View webView = controller.get().findViewById(R.id.fg_webView1);
        if (webView != null) {
            rendersPages((X5WebView) webView);
        }
        return controller.start().postCreate(null).resume().visible();
    }

    /**
     * From now on the renderer reports each page the web view loads as loaded.
     */
    public static void rendersPages(X5WebView webView) {
        // After this call, each later load on the shadow WebView fires the client's page-started
        // and page-finished callbacks.
        shadowOf(systemWebView(webView)).performSuccessfulPageLoadClientCallbacks();
    }

    /**
     * The dialog shown last that is still showing, or null.
     */
    public static Dialog latestDialog() {
        // The list is in the order the dialogs were shown and keeps dismissed dialogs, hence the
        // scan from the end for one still showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The visible texts of the latest dialog, or "" when none is showing.
     */
    public static String dialogText() {
        Dialog dialog = latestDialog();
        // Two text views reading A and B give "A | B".
        return dialog == null ? "" : String.join(" | ", texts(dialog.getWindow().getDecorView()));
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the joined string gets no empty entries between separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Taps the visible view showing that text in the latest dialog.
     */
    public static void tap(String text) {
        // Throws NullPointerException when no dialog is showing, because latestDialog then returns
        // null.
        View view = find(latestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + dialogText());
        }
        view.performClick();
        // performClick runs the listener synchronously; the idle then runs whatever the click
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view with that id in the latest dialog, such as an image button.
     */
    public static void tap(int id) {
        // Throws NullPointerException if no dialog is showing or the id is not in it.
        latestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals needs the whole text to match exactly. The first match in depth-first
        // order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets a key of the app's fg_config.properties for this run (null removes it).
     */
    public static void config(String key, String value) throws Exception {
        // properties is a private field, so it is reached through reflection.
        Field field = ConfigUtils.class.getDeclaredField("properties");
        field.setAccessible(true);
        // This throwaway activity only supplies the context getInstance takes. The edit applies to
        // the singleton's Properties until reset nulls ConfigUtils's static fields.
        Activity any = Robolectric.buildActivity(Activity.class).create().get();
        java.util.Properties properties = (java.util.Properties) field.get(ConfigUtils.getInstance(any));
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    /**
     * Clears what an earlier run left in static fields, as a new process would start.
     */
    public static void reset() throws Exception {
        clear(FGSDKApi.class);
        clear(UserManager.class);
        // Named by its binary name with $, as Class.forName requires for a nested class.
        clear(Class.forName("com.velritec.fgsdk.module.user.UserManager$LoginCredentials"));
        clear(ConfigUtils.class);
        clear(DialogRegistry.class);
        clear(ActivityStack.class);
        clear(DeviceInfo.class);
        clear(GPApiImpl.class);
        clear(PluginManager.class);
        clear(PluginActivity.class);
        clear(AppContext.class);
        // clear skips primitives and finals, so these flags and the library singletons' state are
        // restored through their own setters.
        LogUtils.setLogOpen(true);
        LogUtils.setDebugOpen(true);
        Payment.getInstance().setAnswerPaid(false);
        User.getInstance().setGameRoleInfo(null, null, false);
        server.ApiServer.get().reset();
    }

    private static void clear(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Only static, non-final reference fields are nulled. Field.set cannot null a
            // primitive, and it refuses a static final field even after setAccessible.
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
