/*
 * Runs the app's start as a single JUnit test, launched from main through JUnitCore, and prints
 * one line per step. It reads the launcher activity from the manifest and shows the splash. It
 * advances the looper, grants every permission requested, and opens the activity the splash starts
 * through Device.launch, so page loads report as finished. It then waits until the web view has a
 * URL and the dialog text is gone.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jq.zlzy.an.MainActivity;
import com.jq.zlzy.an.WelcomeActivity;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.tencent.X5.X5WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The start: the app as a phone runs it, under Robolectric, against the stand-in API server. It
 * does the device's part (grants what the permission dialog asks, reports the page as loaded) and
 * prints what each screen shows until the game page is loaded. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

    public static void main(String[] args) {
        // JUnitCore runs the class under its Robolectric runner; the exit code of 0 or 1 lets a
        // calling script see a failure.
        org.junit.runner.Result result = JUnitCore.runClasses(PhoneStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void show(String screen, String what) {
        System.out.println("[" + screen + "] " + what);
    }

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.get();
        show("server", "stand-in API server at " + server.baseUrl);
        Application app = RuntimeEnvironment.getApplication();
        show("app", app.getClass().getSimpleName() + " created");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launcher comes from the manifest's launch intent; the cast fails if that activity is
        // not WelcomeActivity.
        WelcomeActivity welcome = (WelcomeActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        show("WelcomeActivity", "splash, background colour " + Integer.toHexString(welcome.getBackgroundColor()));
        // Moves the main looper 1000 ms forward so the splash's delayed work runs before the
        // permission request is answered.
        Device.pass(1000);
        String[] asked = Device.answerPermissions(welcome, true);
        show("system", "permission dialog asks " + String.join(", ", asked) + ": granted");

        Intent next = shadowOf(welcome).getNextStartedActivity();
        show("WelcomeActivity", "opens " + next.getComponent().getShortClassName());
        MainActivity main = Device.launch(MainActivity.class, next).get();
        X5WebView webView = main.findViewById(R.id.fg_webView1);
        show("MainActivity", "boot panel " + visible(main, R.id.fg_boot_panel) + ", dialog: " + Device.dialogText());
        // loadedUrl stays null until the web view gets a URL to load.
        Device.waitFor("the game page", () -> Device.loadedUrl(webView) != null);
        show("MainActivity", "web view loads " + Device.loadedUrl(webView));
        // Ends once the newest dialog no longer contains that text, including when no dialog is
        // showing and dialogText gives "".
        Device.waitFor("the page to finish", () -> !Device.dialogText().contains("正在进入游戏"));
        show("MainActivity", "page loaded; boot panel " + visible(main, R.id.fg_boot_panel)
                + ", web view " + visible(main, R.id.fg_webView1) + ", dialog: \"" + Device.dialogText() + "\"");
    }

    private static String visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
