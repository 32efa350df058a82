/*
 * Finds the launcher activity through the package manager instead of naming it, builds it with
 * Robolectric and saves a picture of its decor view. It then polls for up to 15 seconds for that
 * activity to start another screen or finish. If it starts one, that screen is built from the
 * started intent and saved as a second picture.
 */
package com.cydedor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): opens the app as a launcher does, lets the first screen settle,
 * saves a picture of it to target/start.png and prints which activity shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.atc");
        // Takes the first match only, and get(0) throws if nothing in the package answers the
        // launcher intent.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Gives the intent an explicit component, so the activity built from it sees the same
        // intent a launcher would send.
        launch.setClassName("com.atc", info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        System.out.println("Launcher activity shows: " + activity.getClass().getName());
        save(activity.getWindow().getDecorView(), "target/start.png");
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // The loop stops on whichever comes first: a started intent, the splash finishing, or the
        // 15 second deadline. A splash that finishes without starting anything leaves next null,
        // so no second picture is written.
        long end = System.currentTimeMillis() + 15000;
        while (next == null && !activity.isFinishing() && System.currentTimeMillis() < end) {
            waitFor(() -> true);
            Thread.sleep(50);
            next = shadowOf(activity).peekNextStartedActivity();
        }
        if (next != null) {
            Activity second = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("It goes on to: " + second.getClass().getName());
            save(second.getWindow().getDecorView(), "target/start-next.png");
        }
    }

    private static void save(View view, String path) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still gets a 1x1 picture instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
