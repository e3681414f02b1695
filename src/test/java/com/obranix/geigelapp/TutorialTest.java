/*
 * Checks that a first launch of the menu opens the tutorial game, and that touching the centre of
 * each hint's open area, once the table has settled, takes the hints one by one to the last. The
 * hint list is read from the table's overlay and must shrink by exactly one per touch. After it
 * empties, the round must end with the first seat as ausSager, and pausing must leave no saved
 * single-player deck and finish the activity.
 */
package com.obranix.geigelapp;

import android.content.Intent;
import android.graphics.Rect;

import com.obranix.geigelapp.game.StandardTisch;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.ui.InstructionActivity;
import com.obranix.geigelapp.ui.MainMenuActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the tutorial runs from its first hint to "Du hast gewonnen!" by the touches it asks for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class TutorialTest {

    /**
     * Runs even when the test fails, so no game draw thread outlives it.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.stopGames();
    }

    @Test
    public void tutorialRunsToItsEnd() throws Exception {
        // Starts from no registered games and fresh singletons, so instances left by an earlier
        // test in the sandbox don't carry over.
        TestSupport.stopGames();
        TestSupport.resetSingletons();
        // The very first launch of the main menu opens the tutorial.
        MainMenuActivity theMenu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Intent theIntent = shadowOf(theMenu).getNextStartedActivity();
        assertTrue(theIntent.getBooleanExtra(InstructionActivity.IS_INSTRUCTION, false));
        ActivityController<GameActivity> theController = Robolectric.buildActivity(GameActivity.class, theIntent).setup();
        final GameActivity theGame = theController.get();
        // Registers the game for stopGames and gives it a surface to draw on.
        TestSupport.createSurface(theGame);

        Object theOverlay = TestSupport.field(TestSupport.field(theGame, "tisch"), "overlay");
        List<?> theSteps = TestSupport.field(theOverlay, "overlayElementList");
        assertEquals(34, theSteps.size());
        String theText = "";
        while (!theSteps.isEmpty()) {
            TestSupport.waitFor("the table to settle", 20000, () -> TestSupport.isSettled(theGame));
            Object theStep = theSteps.get(0);
            theText = TestSupport.field(theStep, "text");
            Rect theArea = TestSupport.field(theStep, "openArea");
            int theCount = theSteps.size();
            // The centre is passed as a share of the display, so the area's coordinates are read
            // as percentages; a centre at 50, 85 touches 400dp across and 408dp down.
            TestSupport.touch(theGame, R.id.gameView, theArea.exactCenterX(), theArea.exactCenterY());
            assertEquals("step not taken: " + theText, theCount - 1, theSteps.size());
        }
        assertEquals("Du hast gewonnen!", theText);
        StandardTisch theTisch = TestSupport.field(theGame, "tisch");
        assertSame(theTisch.getSpielerListe().get(0), TestSupport.field(theTisch, "ausSager"));
        assertTrue(theTisch.getSpielerListe().get(0).getStichWert() >= 101);

        theController.pause();
        assertFalse(SharedPrefsHelper.getInstance().withSavestate(SharedPrefsHelper.Savestate.SINGLEPLAYER).containsList("deck"));
        assertTrue(theGame.isFinishing());
    }
}
