/*
 * Builds MainActivity through Robolectric's full lifecycle against TestServer and waits until the
 * decor view's texts include both store-category titles. It then draws that decor view into an
 * ARGB bitmap, writes it as a PNG to the path in the start.png system property (target/start.png
 * if unset), and prints the path and the texts. The qualifiers fix a 360dp by 640dp xhdpi screen,
 * and native graphics mode makes the drawing produce real pixels.
 */
package com.fennonor;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fennonor.activities.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as its launcher does it: MainActivity against the stub server. Writes a PNG of
 * the window (system property "start.png", default target/start.png) and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void homeShowsTheServersStoreCategories() throws Exception {
        // Called for its effect before the activity is built; the returned server is not used in
        // this test.
        TestServer.get();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // The condition clears and refills texts on each evaluation, so after the wait the list
        // holds only what the last check saw, the one that found both titles.
        TestServer.await(() -> {
            texts.clear();
            texts.addAll(TestHelpers.texts(window));
            return texts.contains("فروشگاه‌ها") && texts.contains("شرکت‌ها و خدمات");
        });

        // The qualifiers give 360dp by 640dp at xhdpi's 2x density, a 720 by 1280 pixel screen,
        // and the bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        // The result of mkdirs is ignored because it also returns false when the directory already
        // exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect; the assert fails the test if
            // encoding reports failure.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen: " + png.getAbsolutePath());
        System.out.println("texts: " + texts);
    }
}
