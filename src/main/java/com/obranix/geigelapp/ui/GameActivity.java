/*
 * Runs a card table game on a SurfaceView. onCreate picks the table class and its constructor
 * flags from the launching intent's extras. registerUiElement and addAnimation fill two lockable
 * lists. Once the surface exists, a background thread repeatedly draws all elements and then all
 * animations, firing and dropping each animation that has run its course. Touches go to the
 * elements from the last registered to the first. The table is saved on pause and restored on
 * resume unless it is a new game or the instruction run, and finishGame hands the result to
 * RatingActivity.
 */
package com.obranix.geigelapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.game.AbstractAnimation;
import com.obranix.geigelapp.game.AbstractTisch;
import com.obranix.geigelapp.game.IntroductionTisch;
import com.obranix.geigelapp.game.MultiplayerTisch;
import com.obranix.geigelapp.game.StandardTisch;
import com.obranix.geigelapp.game.UIElementIF;
import com.obranix.geigelapp.util.ImageHelper;
import com.obranix.geigelapp.util.LockableList;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Intent extra key read in onCreate as an int, defaulting to 0, and passed to the table
     * constructor.
     */
    public static final String AUSTEILER_INDEX = "austeilerIndex";

    /**
     * Loop condition of the draw thread: set true in surfaceCreated and cleared in onPause and
     * finish, which ends the loop after its current frame.
     */
    private boolean active;

    private StandardTisch tisch;

    private SurfaceHolder holder;

    /**
     * Filled in surfaceCreated and divided by 100 when drawing, so elements get one percent of
     * width and height as units; for example, 1080 pixels wide gives 10.8.
     */
    private Point displaySize;

    /**
     * Drawn from first to last, so later elements paint over earlier ones, while touches are
     * offered from last to first.
     */
    private LockableList<UIElementIF> uiElementList;

    private LockableList<AbstractAnimation> animationList;

    private double time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Measured here because the touch listener captures this final local; displaySize is only
        // filled later, in surfaceCreated.
        final Point theSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(theSize);

        SurfaceView theSurfaceView = (SurfaceView) findViewById(R.id.gameView);
        theSurfaceView.getHolder().addCallback(this);

        theSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                uiElementList.lockList("touch");
                // Vom obersten Element abwärts, bis ein Element die Berührung nicht weiterreicht
                for (int i = uiElementList.size() - 1; i >= 0; i--) {
                    UIElementIF eachUiElement = uiElementList.get(i);
                    // Coordinates go in as raw pixels with the percent units alongside; an element
                    // that returns false consumes the touch, and no element below it sees it.
                    if (!eachUiElement.touchDown(event.getX(), event.getY(), (float) theSize.x / 100, (float) theSize.y / 100)) {
                        break;
                    }
                }
                uiElementList.unlock("touch");
                // Returning false leaves the event unconsumed by the listener, so the view's own
                // handling still runs.
                return false;
            }
        });

        // Created before any table is built, because the table constructors receive this activity
        // and registerUiElement and addAnimation need both lists to exist.
        uiElementList = new LockableList<UIElementIF>();
        animationList = new LockableList<AbstractAnimation>();

        int theAusteilerIndex = getIntent().getIntExtra(AUSTEILER_INDEX, 0);
        boolean theTeamFlag = getIntent().getBooleanExtra(RatingActivity.TEAM, true);

        // Multiplayer is checked first, then the instruction run, then single player; a new game
        // passes true to the constructor and also removes that mode's saved state.
        if (getIntent().getBooleanExtra(MpSettingsActivity.IS_MP, false)) {
            if (getIntent().getBooleanExtra(RatingActivity.NEW_GAME, false)) {
                tisch = new MultiplayerTisch(this, theAusteilerIndex, theTeamFlag, true);
                AbstractTisch.removeTisch(SharedPrefsHelper.Savestate.MULTIPLAYER);
            }
            else {
                tisch = new MultiplayerTisch(this, theAusteilerIndex, theTeamFlag, false);
            }
        }
        else {
            if (getIntent().getBooleanExtra(InstructionActivity.IS_INSTRUCTION, false)) {
                // The instruction run ignores the dealer and team extras and always uses these
                // fixed arguments.
                tisch = new IntroductionTisch(this, 3, true, true);
            }
            else {
                if (getIntent().getBooleanExtra(RatingActivity.NEW_GAME, false)) {
                    tisch = new StandardTisch(this, theAusteilerIndex, theTeamFlag, true);
                    AbstractTisch.removeTisch(SharedPrefsHelper.Savestate.SINGLEPLAYER);
                }
                else {
                    tisch = new StandardTisch(this, theAusteilerIndex, theTeamFlag, false);
                }
            }
        }
    }

    /**
     * Draws every UI element and then every animation on top of them. A finished animation's
     * callback fires during the walk, and the animation itself is collected and removed only after
     * the list is unlocked.
     */
    private void onDraw(Canvas aCanvas) {
        uiElementList.lockList("draw");
        for (UIElementIF eachUiElement : uiElementList) {
            eachUiElement.draw(aCanvas, (float) displaySize.x / 100, (float) displaySize.y / 100);
        }
        uiElementList.unlock("draw");


        List<AbstractAnimation> theRemoveList = new ArrayList<AbstractAnimation>();

        animationList.lockList("draw");
        for (AbstractAnimation eachAnimation : animationList) {
            eachAnimation.draw(aCanvas, (float) displaySize.x / 100, (float) displaySize.y / 100);
            // A forward animation is done once its ratio reaches 1, and a reverse one once it
            // reaches 0; for example, forward at 1.02 finishes, and reverse at 0.0 finishes.
            if ((!eachAnimation.isReverse() && eachAnimation.getTimeRatio() >= 1) ||
                (eachAnimation.isReverse() && eachAnimation.getTimeRatio() <= 0)) {
                if (eachAnimation.getCallback() != null) {
                    eachAnimation.getCallback().finish();
                }
                theRemoveList.add(eachAnimation);
            }
        }
        animationList.unlock("draw");

        animationList.removeAll(theRemoveList);
    }

    private void draw() {
        Canvas canvas = null;
        try {
            // lockCanvas can return null before the surface is ready; onDraw then fails, the
            // exception is logged, and finally only posts a canvas that was actually locked.
            canvas = holder.lockCanvas();
            // Holding the holder during the frame is what lets finishAnimationen wait for the
            // frame to end before it clears the animations.
            synchronized (holder) {
                onDraw(canvas);
            }
        }
        catch (Exception e) {
            Log.e("GEIGEL", "Es gab ein Fehler", e);
        }
        finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void registerUiElement(UIElementIF anUiElement) {
        uiElementList.add(anUiElement);
    }

    public void unregisterUiElement(UIElementIF anUiElement) {
        uiElementList.remove(anUiElement);
    }

    public void addAnimation(AbstractAnimation anAnimation) {
        animationList.add(anAnimation);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stored for draw and as the lock that finishAnimationen shares with the draw thread.
        this.holder = holder;

        this.active = true;
        displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);

        // Each call starts a new draw thread, which runs until active is cleared.
        new Thread(new DrawRunnable()).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Nothing stops here; the draw loop ends through active in onPause or finish.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Fires every pending callback so that work waiting on an animation still runs when the
     * animation is cut short. The draw thread walks, finishes and removes animations while it
     * holds the holder, so this waits for its frame; before the surface exists no frame runs.
     */
    private void finishAnimationen() {
        synchronized (holder != null ? holder : animationList) {
            for (AbstractAnimation eachAnimation : animationList) {
                if (eachAnimation.getCallback() != null) {
                    eachAnimation.getCallback().finish();
                }
            }
            animationList.clear();
        }
    }


    @Override
    protected void onPause() {
        // Pending callbacks run before the table is saved, and before active stops the draw loop.
        finishAnimationen();
        active = false;

        // The instruction run is never saved.
        if (!getIntent().getBooleanExtra(InstructionActivity.IS_INSTRUCTION, false)) {
            tisch.saveTisch(getIntent().getBooleanExtra(MpSettingsActivity.IS_MP, false) ? SharedPrefsHelper.Savestate.MULTIPLAYER : SharedPrefsHelper.Savestate.SINGLEPLAYER);
        }
        super.onPause();

        // Leaving the screen always ends this activity; a later launch without NEW_GAME rebuilds
        // the table in onResume from the saved state.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores only when continuing a game, because a new game has already removed its saved
        // state in onCreate.
        if (!getIntent().getBooleanExtra(RatingActivity.NEW_GAME, false) && !getIntent().getBooleanExtra(InstructionActivity.IS_INSTRUCTION, false)) {
            tisch.restoreTisch(getIntent().getBooleanExtra(MpSettingsActivity.IS_MP, false) ? SharedPrefsHelper.Savestate.MULTIPLAYER : SharedPrefsHelper.Savestate.SINGLEPLAYER);
        }
        // Cleared in the intent, so any later onResume of this same intent restores the game
        // instead of treating it as new.
        getIntent().putExtra(RatingActivity.NEW_GAME, false);
    }

    @Override
    public void finish() {
        // Also stops the draw loop when finish comes from finishGame rather than from onPause.
        active = false;
        super.finish();
    }

    /**
     * Ende des Spiels
     *
     * @param aWinner        Das Gewinnerteam
     * @param aLooser        Das Verliererteam
     * @param aGigagelFlag   true, wenn die Verlierer ein Gigagel bekommen
     */
    public void finishGame(int aWinner, int aLooser, boolean aGigagelFlag) {
        // The match is over, so its saved state for the current mode is removed.
        AbstractTisch.removeTisch(getIntent().getBooleanExtra(MpSettingsActivity.IS_MP, false) ? SharedPrefsHelper.Savestate.MULTIPLAYER : SharedPrefsHelper.Savestate.SINGLEPLAYER);

        Intent theNewActivity = new Intent(this, RatingActivity.class);
        theNewActivity.putExtra(RatingActivity.WIN_TEAM, aWinner);
        theNewActivity.putExtra(RatingActivity.LOOSE_TEAM, aLooser);
        theNewActivity.putExtra(RatingActivity.IS_GIGAGEL, aGigagelFlag);
        theNewActivity.putExtra(MpSettingsActivity.IS_MP, getIntent().getBooleanExtra(MpSettingsActivity.IS_MP, false));
        // The player list and mode flag are passed on unchanged from the intent that started this
        // game.
        theNewActivity.putParcelableArrayListExtra(MpSettingsActivity.PLAYER_LIST, getIntent().getParcelableArrayListExtra(MpSettingsActivity.PLAYER_LIST));

        startActivity(theNewActivity);
        finish();
    }

    private class DrawRunnable implements Runnable {
        @Override
        public void run() {
            while (active) {
                draw();
                ImageHelper.getInstance().reduce();
                try {
                    // Sleeps 100 ms when idle and 1 ms while animations are pending or during the
                    // instruction run, so animations get roughly one frame per draw time.
                    Thread.sleep(animationList.isEmpty() && !getIntent().getBooleanExtra(InstructionActivity.IS_INSTRUCTION, false) ? 100 : 1);
                }
                catch (InterruptedException e) {
                    Log.e("GEIGEL", "Thread Fehler", e);
                }
            }
        }
    }
}
