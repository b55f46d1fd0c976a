/*
 * Checks that the app's launch entry opens the first settings screen filled with its values for an
 * empty settings file. It asks the package manager for the package's launch intent, loads the
 * named activity class by reflection and drives it through its lifecycle under Robolectric. It
 * then draws the window into a bitmap at the configured 360 by 640 dp, extra-high-density screen
 * and saves it as a PNG under target, so that directory must exist or FileOutputStream throws.
 */
package com.alrivo.fieldhockey.scoreboard.scoreboardfieldhockey;

import static com.alrivo.fieldhockey.scoreboard.scoreboardfieldhockey.SettingsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start under Robolectric: resolves the manifest's launcher activity through the package
 * manager, as Android does, starts it and writes its screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {
    @Test
    public void launcherStartsAndShowsTheSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the intent for the activity the manifest registers as
        // the main launcher entry; with none declared it returns null and the next statement
        // throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name only comes from the manifest at run time, so the cast cannot be checked
        // by the compiler and its warning is silenced.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the views are laid out
        // before their text and the window size are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(FirstSetActivity.class, activity.getClass());
        // With nothing stored these fields read 15:00 and 07:30, while the Defaults button in
        // SettingsTest fills 10:00 and 05:00.
        assertEquals("15:00", text(activity, R.id.etTimer));
        assertEquals("07:30", text(activity, R.id.etTimerExtra));
        assertEquals("Home", text(activity, R.id.etHome));
        assertEquals("Visitor", text(activity, R.id.etVisitor));
        assertEquals("60", text(activity, R.id.etTimeOut));

        View screen = activity.getWindow().getDecorView();
        // At xhdpi's factor of two, 360 by 640 dp is 720 by 1280 pixels; an unlaid-out view would
        // give zero sizes and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "launcher.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
