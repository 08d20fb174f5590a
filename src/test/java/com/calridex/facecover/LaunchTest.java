/*
 * Drives the app from a launcher intent to HomeActivity under Robolectric, with native graphics on
 * a 360x640 dp xhdpi screen, and checks that the four tab buttons are shown. It then prints every
 * text collected from the home window and saves its drawing as a PNG. The launcher is only built
 * and set up. The intent it starts is read back through AppHarness.nextStarted and then used to
 * build the home activity, so the two activities never run at the same time.
 */
package com.calridex.facecover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calridex.facecover.ui.activities.LauncherActivity;
import com.calridex.facecover.ui.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the launcher intent, the splash, then the home screen. Also the README's start
 * command: it prints what the home screen shows and writes target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void theLauncherIntentOpensHomeWithItsFourTabs() throws Exception {
        // AppHarness.start runs before any activity is built, as in the other tests of this
        // package.
        AppHarness.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.calridex.facecover", LauncherActivity.class.getName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

        Intent home = AppHarness.nextStarted(launcher);
        assertNotNull("the launcher opened nothing", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // One second of the main looper's clock lets the home screen's delayed posts run before
        // its tabs are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[]{R.id.btn_feed, R.id.btn_find, R.id.btn_msg, R.id.btn_my}) {
            assertTrue(activity.findViewById(id).isShown());
        }

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(root, texts);
        System.out.println("Home screen shows:" + texts);
        // The bitmap takes the decor view's laid-out size, which setup gave it; at xhdpi the
        // 360x640 dp screen is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder comes from the screenshot.dir system property, else target/screenshots
        // relative to the working directory; mkdirs creates it when absent, and its result is
        // ignored, so an existing folder is fine.
        File png = new File(System.getProperty("screenshot.dir", "target/screenshots"), "home.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + png.getAbsolutePath());
    }

}
