/*
 * Boots the app under Robolectric the way the system would and saves a picture of each screen it
 * reaches. start asks the package manager for the launcher activity and shows it. It then polls up
 * to five seconds for the next activity that screen starts, destroys the first screen and shows
 * the second. show builds and sets up each activity, draws its window's decor view into a bitmap
 * and writes that bitmap to target/ as a PNG named after the activity class.
 */
package com.midelia.android.massagepillow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * StartApp, the app's start with Robolectric as its host: it launches the launcher activity of
 * the manifest, starts each activity that the shown one asks for, as the system would, and saves
 * a PNG of each screen under target/. Run it with: mvn -B test -Dtest=StartApp
 */

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The package manager resolves the activity the manifest marks as launcher, so the intent
        // names it explicitly.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> shown = show(intent);

        // The splash asks for the next screen from its own timer
        Intent next = null;
        // Real time passes here: at most 50 sleeps of 100 ms, and the loop stops at the first
        // started intent it finds.
        for (int waited = 0; next == null && waited < 5000; waited += 100) {
            Thread.sleep(100);
            next = shadowOf(shown.get()).getNextStartedActivity();
        }
        // The splash goes through pause, stop and destroy before the next screen appears, in the
        // order the system would use.
        shown.pause().stop().destroy();
        show(next);
    }

    private ActivityController<? extends Activity> show(Intent intent) throws Exception {
        // The intent must name an explicit component, because its class is loaded by reflection;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and makes the window visible, so the decor view is
        // laid out before it is measured below.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        View decor = controller.get().getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException on a zero width or height, so the decor
        // view must already have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // FileOutputStream throws. Showing the same activity twice overwrites its PNG.
        File png = new File("target/" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(type.getName() + " -> " + png.getAbsolutePath());
        return controller;
    }
}
