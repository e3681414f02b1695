package com.obranix.geigelapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.obranix.geigelapp.game.AbstractAnimation;
import com.obranix.geigelapp.game.Karte;
import com.obranix.geigelapp.game.MultiplayerSpieler;
import com.obranix.geigelapp.game.Spieler;
import com.obranix.geigelapp.game.StandardTisch;
import com.obranix.geigelapp.game.Statistics;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.ui.MainMenuActivity;
import com.obranix.geigelapp.util.ImageHelper;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests: fresh singletons, a surface over a Bitmap, touches and
 * waiting for a state with a time limit.
 */
public final class TestSupport {

    private static final List<Activity> GAMES = new ArrayList<Activity>();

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

    /**
     * Starts the app as the launcher does, from fresh singletons, and drops the first launch's
     * tutorial.
     */
    public static MainMenuActivity startApp() throws Exception {
        stopGames();
        resetSingletons();
        MainMenuActivity theMenu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        shadowOf(theMenu).getNextStartedActivity();
        return theMenu;
    }

    /** Ends the draw threads of the games a test left running, as leaving the app would. */
    public static void stopGames() throws Exception {
        for (Activity eachGame : GAMES) {
            java.lang.reflect.Field theActive = GameActivity.class.getDeclaredField("active");
            theActive.setAccessible(true);
            theActive.set(eachGame, false);
        }
        GAMES.clear();
    }

    /** Waits until the condition holds, running the main looper in between. */
    public static void waitFor(String aWhat, long aMillis, Callable<Boolean> aCondition) throws Exception {
        long theEnd = System.currentTimeMillis() + aMillis;
        while (!aCondition.call()) {
            if (System.currentTimeMillis() > theEnd) {
                StringBuilder theThreads = new StringBuilder();
                for (java.util.Map.Entry<Thread, StackTraceElement[]> eachThread : Thread.getAllStackTraces().entrySet()) {
                    String theStack = java.util.Arrays.toString(java.util.Arrays.copyOf(eachThread.getValue(), Math.min(6, eachThread.getValue().length)));
                    if (theStack.contains("geigelapp")) {
                        theThreads.append("\n").append(eachThread.getKey().getName()).append(": ").append(theStack);
                    }
                }
                fail("timed out waiting for " + aWhat + theThreads);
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

    /** Reads a private field of the app's classes, for assertions and for waiting on a state. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object anObject, String aName) throws Exception {
        for (Class<?> theClass = anObject.getClass(); theClass != null; theClass = theClass.getSuperclass()) {
            try {
                java.lang.reflect.Field theField = theClass.getDeclaredField(aName);
                theField.setAccessible(true);
                return (T) theField.get(anObject);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(aName);
    }

    /** Hands the activity a surface over a Bitmap of the display size, as the host would. */
    public static BitmapHolder createSurface(Activity anActivity) {
        Point theSize = new Point();
        anActivity.getWindowManager().getDefaultDisplay().getSize(theSize);
        BitmapHolder theHolder = new BitmapHolder(theSize.x, theSize.y);
        if (anActivity instanceof GameActivity) {
            GAMES.add(anActivity);
        }
        ((SurfaceHolder.Callback) anActivity).surfaceCreated(theHolder);
        return theHolder;
    }

    /** A touch on the activity's surface view, at shares (0 to 100) of the display. */
    public static void touch(Activity anActivity, int aViewId, float aXShare, float aYShare) {
        Point theSize = new Point();
        anActivity.getWindowManager().getDefaultDisplay().getSize(theSize);
        touch(anActivity.findViewById(aViewId), aXShare, aYShare, theSize.x, theSize.y);
    }

    /**
     * The game table is settled when its short animations have ended (speech bubbles and melds
     * stay longer) and either a human player is on the move, the round is over or the trick is
     * full and its last player's move has ended. It has to hold twice, a moment apart, as the
     * app's threads hand animations on.
     */
    public static boolean isSettled(GameActivity anActivity) throws Exception {
        return isSettledNow(anActivity) && pause() && isSettledNow(anActivity);
    }

    /** A moment for the app's other threads, between two looks at a state. */
    public static boolean pause() throws InterruptedException {
        Thread.sleep(30);
        return true;
    }

    private static boolean isSettledNow(GameActivity anActivity) throws Exception {
        List<AbstractAnimation> theAnimations = new ArrayList<AbstractAnimation>(
                TestSupport.<List<AbstractAnimation>>field(anActivity, "animationList"));
        theAnimations.addAll(TestSupport.<List<AbstractAnimation>>field(
                TestSupport.<Object>field(anActivity, "animationList"), "temporaryAddList"));
        for (AbstractAnimation eachAnimation : theAnimations) {
            if (eachAnimation.getMaxTime() < 6000) {
                return false;
            }
        }
        StandardTisch theTisch = field(anActivity, "tisch");
        return theTisch.getSpielerAmZug() instanceof Spieler || field(theTisch, "ausSager") != null
                || theTisch.getStich().size() == theTisch.getSpielerListe().size() && theTisch.getSpielerAmZug() == null;
    }

    /** Plays the human players' part of a round by touches until the game hands its result on. */
    public static Intent playRound(GameActivity aGame) throws Exception {
        Intent theNext;
        while ((theNext = step(aGame)) == null) {
            // one move after the other
        }
        return theNext;
    }

    /**
     * Waits for the table to settle, then makes the human players' next move by touches: opening
     * variant and card, revealing a covered multiplayer hand, closing a trick, or the touch that
     * hands the result on.
     *
     * @return the intent the game started at its end, or null while it goes on
     */
    public static Intent step(final GameActivity aGame) throws Exception {
        final StandardTisch theTisch = field(aGame, "tisch");
        String theState = "the table to settle, seat on the move " + theTisch.getSpielerListe().indexOf(theTisch.getSpielerAmZug())
                + ", trick " + theTisch.getStich() + ", round " + theTisch.getRundenZahl();
        waitFor(theState, 60000, () -> isSettled(aGame) || shadowOf(aGame).peekNextStartedActivity() != null);
        Intent theNext = shadowOf(aGame).getNextStartedActivity();
        if (theNext == null && (field(theTisch, "ausSager") != null
                || theTisch.getStich().size() == theTisch.getSpielerListe().size())) {
            touch(aGame, R.id.gameView, 50, 50);
        }
        else if (theNext == null) {
            Spieler theSpieler = (Spieler) theTisch.getSpielerAmZug();
            if (theSpieler instanceof MultiplayerSpieler && TestSupport.<Boolean>field(theSpieler, "verdeckt")) {
                touch(aGame, R.id.gameView, 12 + 19 * theSpieler.getHandKarten().indexOf(firstCard(theSpieler)), 85);
                assertFalse("hand revealed", field(theSpieler, "verdeckt"));
            }
            playCard(aGame, theTisch, theSpieler);
        }
        return theNext;
    }

    private static Karte firstCard(Spieler aSpieler) {
        for (Karte eachKarte : aSpieler.getHandKarten()) {
            if (eachKarte != Karte.EMPTY_CARD) {
                return eachKarte;
            }
        }
        return null;
    }

    private static int emptySlots(Spieler aSpieler) {
        return Collections.frequency(aSpieler.getHandKarten(), Karte.EMPTY_CARD);
    }

    /** Touches the cards (after each opening variant on the first move) until one is played. */
    private static void playCard(GameActivity aGame, StandardTisch aTisch, final Spieler aSpieler) throws Exception {
        int theEmptySlots = emptySlots(aSpieler);
        boolean isFirst = aTisch.isErsterZug() && aTisch.getStich().isEmpty();
        for (float eachVariante : isFirst ? new float[]{62.5f, 77.5f, 92.5f} : new float[]{-1}) {
            for (int i = 0; i < aSpieler.getHandKarten().size(); i++) {
                if (eachVariante > 0) {
                    touch(aGame, R.id.gameView, eachVariante, 37.5f);
                }
                touch(aGame, R.id.gameView, 12 + 19 * i, 85);
                if (emptySlots(aSpieler) > theEmptySlots) {
                    waitFor("the card to reach the trick", 10000, () -> !aSpieler.isZugFlag());
                    return;
                }
            }
        }
        fail("no card of " + aSpieler.getHandKarten() + " was accepted");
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
