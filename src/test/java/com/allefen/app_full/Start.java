package com.allefen.app_full;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubs.api.ApiStandIn;

/**
 * The start: starts the API stand-in and launches a launcher entry of the manifest as Android
 * would (App created from the manifest, the activity started with the launcher intent), follows the
 * screens it starts until none is started for a while, then prints which activity is showing and
 * saves a picture of it in target/screens/. The entry is the app's launcher (SplashActivity), or the
 * one named by -Dstart.activity (a class name or its end, e.g. ActivityMain_):
 * {@code mvn -q test -Dtest=Start -Dstart.activity=ActivityMain_}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * How long no new screen may be started before the showing one counts as settled: in the main
     * looper's time, past the splash's 5.5 s tracking safeguard, and in real time, for HTTP answers.
     */
    private static final long QUIET_LOOPER_MS = 6000;
    private static final long QUIET_MS = 2000;

    @Test
    public void start() throws Exception {
        ApiStandIn.start();
        // With the default "", every name ends with it, so the first launcher entry found is used.
        Intent launcher = launcher(System.getProperty("start.activity", ""));
        Activity showing = open(launcher);
        // This is a hard cap of 30 s real time, whether or not the screens settle.
        long end = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        long quietLooper = 0;
        // Both quiet periods must pass. 6000 ms of looper time is 120 passes of 50 ms, and at 20
        // ms sleep each that is at least 2.4 s of real time. Any new screen resets both.
        while ((System.currentTimeMillis() - quietSince < QUIET_MS || quietLooper < QUIET_LOOPER_MS)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quietLooper += 50;
            Intent next = shadowOf(showing).getNextStartedActivity();
            // An intent without a component, such as an implicit view, is not followed and does
            // not reset the quiet periods.
            if (next != null && next.getComponent() != null) {
                // Only the newest screen is followed; the previous one is left as it is.
                showing = open(next);
                quietSince = System.currentTimeMillis();
                quietLooper = 0;
            }
        }
        File screen = screenshot(showing);
        System.out.println("Showing: " + showing.getClass().getName() + " (" + screen + ")");
        assertTrue(screen.length() > 0);
    }

    /** The launcher intent of the manifest's entry whose class name ends with the given name. */
    private static Intent launcher(String name) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // The first entry whose name ends with the given one wins, so a short suffix may match
            // several entries.
            if (entry.activityInfo.name.endsWith(name)) {
                return new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        throw new IllegalArgumentException("no launcher entry named " + name);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class must be on the test classpath, and the intent must name its component
        // explicitly.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static File screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // No window lays the views out here, so they are measured and laid out to the screen size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A first drawing starts the views' own animations (a list's rows fall in); drawn outside
        // a window's frame clock they would not move on, so the picture shows them ended.
        decor.draw(new Canvas(bitmap));
        endAnimations(decor);
        // The first drawing is wiped so the picture holds only the second drawing.
        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // A screen with the same simple name overwrites the earlier picture.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
