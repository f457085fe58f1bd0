package fi.eldelin.fuugo.m1tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.utils.HomescreenSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the host's part. It starts the backend's replacement on the port the
 * app's settings name, points the app's homescreen settings at it, opens the launcher, and runs the
 * main looper while the startup goes on. Each screen it reaches is printed (its visible texts) and
 * saved as a picture under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        final BackendServer server = BackendServer.start(8481);
        // The streaming client's replacement finds its streams on the content server.
        System.setProperty("streamclient.content", server.baseUrl());
        try {
            final Application app = RuntimeEnvironment.getApplication();
            // A device has an id of its own.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a1d0c4b3f2a19");
            pointHomescreenAt(app, server);

            final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = open(launch);
            for (int count = 1; screen != null; count++) {
                show(screen, count);
                final Intent next = awaitNextScreen(screen, 15000);
                screen = next == null ? null : open(next);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The homescreen settings, as the settings screen keeps them: the replacement's homescreen is
     * the active one, and the product's own stays the initial one.
     */
    public static void pointHomescreenAt(Application app, BackendServer server) {
        final CoreApplication core = (CoreApplication) app;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("settings.homescreen.initial.url", core.initialHomescreenUrl)
                .putString("settings.homescreen.initial.id", core.initialHomescreenId)
                .commit();
        HomescreenSettings.setActiveUrl(app, server.baseUrl() + "/v3/channel/");
        HomescreenSettings.setActiveId(app, core.initialHomescreenId);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        final Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper until the screen starts another one, or the time is up.
     */
    private static Intent awaitNextScreen(Activity screen, long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            final Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void show(Activity screen, int count) throws Exception {
        // The launcher is shown as it opens, with its loading dialog. Later screens wait for their
        // images, which arrive from other threads and are handed to their views on the looper's clock.
        for (int i = 0; count > 1 && i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        shadowOf(Looper.getMainLooper()).idle();
        final View window = screen.getWindow().getDecorView();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== " + count + ": " + screen.getClass().getSimpleName());
        printTexts(window);
        final Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(picture);
        window.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            final View box = dialog.getWindow().getDecorView();
            printTexts(box);
            canvas.translate((window.getWidth() - box.getWidth()) / 2f, (window.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        final File file = new File("target/start/" + count + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
