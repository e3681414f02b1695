/*
 * Walks the app from its launch through each screen it opens by itself and saves a PNG of each.
 * Each pass draws the window's decor view into a bitmap or, for an activity that takes a surface,
 * hands it a bitmap-backed holder and lets the activity's own thread paint. It then builds the
 * activity from the next started intent and repeats until none was started, and at the end it
 * stops the game draw threads the surfaces began.
 */
package com.obranix.geigelapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.View;

import com.obranix.geigelapp.ui.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as Android's launcher does, lets the screens that come up appear and
 * writes a PNG of each to target/screens/. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        Intent theIntent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obranix.geigelapp");
        Activity theActivity = Robolectric.buildActivity(MainMenuActivity.class, theIntent).setup().get();
        int theScreen = 0;
        while (theActivity != null) {
            View theView = theActivity.getWindow().getDecorView();
            Bitmap theBitmap = Bitmap.createBitmap(theView.getWidth(), theView.getHeight(), Bitmap.Config.ARGB_8888);
            theView.draw(new Canvas(theBitmap));
            if (theActivity instanceof SurfaceHolder.Callback) {
                // The host's surface: a canvas over the bitmap, drawn by the app's own thread.
                TestSupport.BitmapHolder theHolder = TestSupport.createSurface(theActivity);
                // Fifty rounds of idling the main looper and sleeping 20 ms give the app's thread
                // about a second to draw.
                for (int i = 0; i < 50; i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(20);
                }
                // The copy is taken under the holder's monitor and replaces the decor-view
                // snapshot.
                synchronized (theHolder) {
                    theBitmap = theHolder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
            }
            // The counter is read before it is incremented, so files are numbered from 0 in the
            // order the screens opened, as in 0-MainMenuActivity.png.
            File theFile = new File("target/screens/" + (theScreen++) + "-" + theActivity.getClass().getSimpleName() + ".png");
            theFile.getParentFile().mkdirs();
            try (FileOutputStream theOut = new FileOutputStream(theFile)) {
                theBitmap.compress(Bitmap.CompressFormat.PNG, 100, theOut);
            }
            System.out.println("screen: " + theFile.getAbsolutePath());

            // Consumes the intent this screen started; null ends the loop, so only screens reached
            // without a touch are saved.
            Intent theNext = shadowOf(theActivity).getNextStartedActivity();
            theActivity = theNext == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(theNext.getComponent().getClassName()).asSubclass(Activity.class), theNext).setup().get();
        }
        TestSupport.stopGames();
    }
}
