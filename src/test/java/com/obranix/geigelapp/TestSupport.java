package com.obranix.geigelapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.obranix.geigelapp.game.Statistics;
import com.obranix.geigelapp.util.ImageHelper;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Plays the host's part for the tests: fresh singletons, a surface over a Bitmap, touches and
 * waiting for a state with a time limit.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Drops the app's singletons, which outlive one test inside the Robolectric sandbox. */
    public static void resetSingletons() throws Exception {
        for (Class<?> eachClass : new Class<?>[]{SharedPrefsHelper.class, ImageHelper.class, Statistics.class}) {
            java.lang.reflect.Field theField = eachClass.getDeclaredField("INSTANCE");
            theField.setAccessible(true);
            theField.set(null, null);
        }
    }

    /** Waits until the condition holds, running the main looper in between. */
    public static void waitFor(String aWhat, long aMillis, Callable<Boolean> aCondition) throws Exception {
        long theEnd = System.currentTimeMillis() + aMillis;
        while (!aCondition.call()) {
            if (System.currentTimeMillis() > theEnd) {
                fail("timed out waiting for " + aWhat);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Sends a touch at the given share (0 to 100) of the display to the view. */
    public static void touch(View aView, float aXShare, float aYShare, int aWidth, int aHeight) {
        long theTime = SystemClock.uptimeMillis();
        MotionEvent theEvent = MotionEvent.obtain(theTime, theTime, MotionEvent.ACTION_DOWN,
                aXShare * aWidth / 100f, aYShare * aHeight / 100f, 0);
        aView.dispatchTouchEvent(theEvent);
        theEvent.recycle();
    }

    /** A surface whose canvas draws into a Bitmap of the display size. */
    public static class BitmapHolder implements SurfaceHolder {
        public final Bitmap bitmap;

        public BitmapHolder(int aWidth, int aHeight) {
            bitmap = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.ARGB_8888);
        }

        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect aDirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas aCanvas) { }
        @Override public void addCallback(Callback aCallback) { }
        @Override public void removeCallback(Callback aCallback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int aType) { }
        @Override public void setFixedSize(int aWidth, int aHeight) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int aFormat) { }
        @Override public void setKeepScreenOn(boolean aScreenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        @Override public Surface getSurface() { return null; }
    }
}
