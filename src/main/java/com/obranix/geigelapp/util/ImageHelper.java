/*
 * Loads bitmaps from the app's assets through a process-wide singleton and caches screen-scaled,
 * optionally rotated variants under a key built from all edit parameters. The activity set through
 * getInstance(Activity) supplies both the asset manager and the display size, so it must have been
 * set, and still be alive, before any load or scaling. Each cached entry has a counter in countMap
 * that is reset to 50 on access. reduce() counts every entry down and evicts stale ones; cached
 * bitmaps are dropped only through reduce().
 */
package com.obranix.geigelapp.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageHelper {

    private static ImageHelper INSTANCE;

    /**
     * Keyed both by plain asset paths and by the composite keys built in getBitmapEdited.
     */
    private Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
    private WeakReference<Activity> activity = new WeakReference<Activity>(null);
    /**
     * Remaining reduce() calls before eviction, per key of bitmapMap.
     */
    private Map<String, Integer> countMap = new HashMap<String, Integer>();

    private final static int MAX_COUNT = 50;

    private ImageHelper() {

    }

    /**
     * Every call replaces the stored activity. That activity supplies the assets and the display
     * size for later loads; it is held weakly, so a finished activity is not kept alive.
     */
    public static ImageHelper getInstance(Activity anActivity) {
        if (INSTANCE == null) {
            INSTANCE = new ImageHelper();
        }
        INSTANCE.setActivity(anActivity);
        return INSTANCE;
    }

    /**
     * Unlike the overload above, leaves the stored activity unchanged, so loads keep using
     * whichever activity was last passed in.
     */
    public static ImageHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ImageHelper();
        }
        return INSTANCE;
    }

    private void setActivity(Activity anActivity) {
        activity = new WeakReference<Activity>(anActivity);
    }

    private Activity getActivity() {
        return activity.get();
    }

    public Bitmap getBitmap(String anAssetPath) {
        Bitmap theBitmap;

        // A path not in bitmapMap is decoded from assets on each call and returned without being
        // stored here; loadBitmap returns null when the asset cannot be opened.
        if (!bitmapMap.containsKey(anAssetPath)) {
            theBitmap = loadBitmap(anAssetPath);
        } else {
            countMap.put(anAssetPath, MAX_COUNT);
            theBitmap = bitmapMap.get(anAssetPath);
        }
        return theBitmap;
    }

    public Bitmap getBitmapEdited(String anAssetPath, float aScalePercentage, boolean aRatioFlag, int aDegree) {
        // Example: path cards/a.png at 25% with ratio kept and no rotation gives the key
        // cards/a.png/25.0/true/0, so each parameter combination is cached separately.
        String theKey = anAssetPath + "/" + aScalePercentage + "/" + aRatioFlag + "/" + aDegree;
        if (!bitmapMap.containsKey(theKey)) {
            Bitmap theBitmap = getBitmap(anAssetPath);
            theBitmap = getBitmapScaled(theBitmap, aScalePercentage, aRatioFlag);
            if (aDegree != 0) {
                theBitmap = getBitmapRotated(theBitmap, aDegree);
            }
            bitmapMap.put(theKey, theBitmap);
        }
        countMap.put(theKey, MAX_COUNT);
        // theKey is now in bitmapMap, so this call takes the cache branch, refreshes the counter
        // and returns the stored variant.
        return getBitmap(theKey);
    }

    private Bitmap getBitmapScaled(Bitmap aBitmap, float aPercentage, boolean keepRatio) {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        Bitmap bitmap = null;
        if (keepRatio) {
            // Width follows the screen width, and height follows the source's aspect ratio: on a
            // 1080-pixel-wide screen at 10%, a 200×300 source becomes 108×162.
            float ratio = (float) aBitmap.getHeight() / aBitmap.getWidth();
            float theNewWidth = ((size.x * aPercentage) / 100f);
            float theNewHeight = (theNewWidth * ratio);
            bitmap = Bitmap.createBitmap(((int) theNewWidth),
                    ((int) theNewHeight),
                    Bitmap.Config.ARGB_8888);

            float ratioX = theNewWidth / aBitmap.getWidth();
            float ratioY = theNewHeight / aBitmap.getHeight();
            float middleX = theNewWidth / 2.0f;
            float middleY = theNewHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            // The source is drawn centred on the target's centre and scaled about that same point,
            // which maps it exactly onto the target. In the example it is drawn at (-46, -69), and
            // scaling by 0.54 about (54, 81) brings it to 0..108 by 0..162.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(bitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(aBitmap, middleX - aBitmap.getWidth() / 2, middleY - aBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            // Without the ratio flag both sides follow the screen, stretching the image: on a
            // 1080×1920 screen at 10% the result is 108×192 whatever the source's shape.
            bitmap = Bitmap.createScaledBitmap(aBitmap, (int) (size.x * aPercentage / 100),
                    (int) (size.y * aPercentage / 100),
                    true);
        }
        return bitmap;
    }

    private Bitmap getBitmapRotated(Bitmap aBitmap, int aDegree) {
        Matrix theMatrix = new Matrix();
        // createBitmap with this matrix sizes the result to the rotated bounds, so a 90-degree
        // turn swaps width and height.
        theMatrix.postRotate(aDegree);

        return Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(), aBitmap.getHeight(),
                theMatrix, true);
    }

    private Bitmap loadBitmap(String anAssetPath) {
        Bitmap bitmap;
        try {
            InputStream theStream = getActivity().getAssets().open(anAssetPath);
            bitmap = BitmapFactory.decodeStream(theStream);
            theStream.close();
            bitmap.setHasAlpha(true);
        } catch (IOException e) {
            Log.e("GEIGEL", "Image konnte nicht geladen werden", e);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Call this periodically. An entry's counter starts at 50, and the entry is evicted on the
     * 52nd call with no access in between. Removals from countMap wait until after the loop,
     * because removing during iteration over entrySet would fail. Overwriting an existing key with
     * put does not.
     */
    public void reduce() {
        List<String> theRemoveList = new ArrayList<String>();
        for (Map.Entry<String, Integer> eachEntry : countMap.entrySet()) {
            if (eachEntry.getValue() < 0) {
                bitmapMap.remove(eachEntry.getKey());
                theRemoveList.add(eachEntry.getKey());
            }
            countMap.put(eachEntry.getKey(), eachEntry.getValue() - 1);
        }
        for (String eachKey : theRemoveList) {
            countMap.remove(eachKey);
        }
    }
}
