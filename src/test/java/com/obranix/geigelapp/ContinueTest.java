/*
 * Drives a single-player team match through the Robolectric activity lifecycle to check that
 * pausing the game saves the table and that the main menu's new-game dialog either restores it or
 * discards it. state takes a snapshot of the visible table and of each player's hidden fields,
 * read through TestSupport.field, so a saved table and a restored one can be compared with equals.
 * dialog and startRound walk the screens between menu and game, building each recorded intent into
 * its activity by hand, since Robolectric records started activities rather than running them.
 */
package com.obranix.geigelapp;

import android.app.Activity;
import android.content.Intent;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.StandardTisch;
import com.obranix.geigelapp.ki.MonteCarloBot;
import com.obranix.geigelapp.ui.DialogNewGame;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.ui.MainMenuActivity;
import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.ui.RatingActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: leaving a game saves the table; "Spiel fortsetzen" restores it, "Neues Spiel" drops it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class ContinueTest {

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, even a failing one, so games a test started do not
        // carry into the next test.
        TestSupport.stopGames();
    }

    /** What a person sees of the table, and the computer players' difficulty. */
    private static List<Object> state(StandardTisch aTisch) throws Exception {
        // Each list is copied so the snapshot keeps its contents if the live table changes later,
        // and equals then compares entry by entry in this order.
        List<Object> theState = new ArrayList<Object>();
        theState.add(new ArrayList<Object>(TestSupport.<List<Object>>field(aTisch, "deck")));
        theState.add(new ArrayList<Object>(aTisch.getStich()));
        theState.add(aTisch.getTrumpf());
        theState.add(aTisch.getRundenZahl());
        // Stores the seat index of the player to move, or -1 when indexOf finds no match, so a
        // restored table must also have the same player to move.
        theState.add(aTisch.getSpielerListe().indexOf(aTisch.getSpielerAmZug()));
        // Only the first seat's trick value is stored; the other seats are compared through their
        // own trick lists below.
        theState.add(aTisch.getSpielerListe().get(0).getStichWert());
        for (AbstractSpieler eachSpieler : aTisch.getSpielerListe()) {
            theState.add(eachSpieler.getClass());
            theState.add(new ArrayList<Object>(eachSpieler.getHandKarten()));
            theState.add(new ArrayList<Object>(TestSupport.<List<Object>>field(eachSpieler, "stich")));
            // Only MonteCarloBot players add a difficulty entry, so a restored table with a
            // different mix of player classes already differs in the class entries.
            if (eachSpieler instanceof MonteCarloBot) {
                theState.add(TestSupport.field(eachSpieler, "schwierigkeitsgrad"));
            }
        }
        return theState;
    }

    /** "Neues Spiel" on the main menu with a match running: the dialog's button as given. */
    private static Intent dialog(MainMenuActivity aMenu, int aButton) {
        aMenu.findViewById(R.id.button_neuesSpiel).performClick();
        // Robolectric records the intent the menu starts instead of opening the screen, so the
        // dialog is built from it here.
        Intent theDialogIntent = shadowOf(aMenu).getNextStartedActivity();
        assertEquals(DialogNewGame.class.getName(), theDialogIntent.getComponent().getClassName());
        Activity theDialog = Robolectric.buildActivity(DialogNewGame.class, theDialogIntent).setup().get();
        // The dialog must finish after the click, and the intent it starts next is returned for
        // the caller to build.
        theDialog.findViewById(aButton).performClick();
        assertTrue(theDialog.isFinishing());
        return shadowOf(theDialog).getNextStartedActivity();
    }

    /** The score sheet of a team match, touched to start the round. */
    private static ActivityController<GameActivity> startRound(Intent aRatingIntent) {
        RatingActivity theSheet = Robolectric.buildActivity(RatingActivity.class, aRatingIntent).setup().get();
        // A touch at 50,50 on the score view is what moves the sheet on to the game screen.
        TestSupport.touch(theSheet, R.id.ratingView, 50, 50);
        ActivityController<GameActivity> theGame = Robolectric.buildActivity(GameActivity.class, shadowOf(theSheet).getNextStartedActivity()).setup();
        TestSupport.createSurface(theGame.get());
        return theGame;
    }

    @Test
    public void savedTableIsContinuedOrDropped() throws Exception {
        MainMenuActivity theMenu = TestSupport.startApp();
        // Difficulty option 1 is stored before the match is created, so the computer players carry
        // it and state can check it survives the restore.
        SharedPrefsHelper.getInstance(theMenu).putValue(OptionsActivity.PREF_OPTIONEN_SCHWIERIGKEIT, 1);
        theMenu.findViewById(R.id.button_neuesSpiel).performClick();
        Intent theIntent = shadowOf(theMenu).getNextStartedActivity();
        ActivityController<GameActivity> theController = startRound(theIntent);
        GameActivity theGame = theController.get();
        StandardTisch theTisch = TestSupport.field(theGame, "tisch");
        // Steps the game into its second round so the saved table is mid-match rather than a fresh
        // deal; each step must return null.
        while (theTisch.getRundenZahl() < 2) {
            assertNull(TestSupport.step(theGame));
        }
        final GameActivity theFirstGame = theGame;
        // Waiting for the table to settle keeps the snapshot from catching a computer player
        // partway through a move.
        TestSupport.waitFor("the table to settle", 60000, () -> TestSupport.isSettled(theFirstGame));
        List<Object> theSaved = state(theTisch);
        // Pausing the game is what is expected to save the table, and it also finishes the
        // activity.
        theController.pause();
        assertTrue(theGame.isFinishing());

        // Continuing through okButton must give a table equal to the snapshot, down to hands,
        // tricks and bot difficulty.
        theGame = startRound(dialog(theMenu, R.id.okButton)).get();
        theTisch = TestSupport.field(theGame, "tisch");
        assertEquals(theSaved, state(theTisch));
        // Play goes on into round three to show the continued table is playable, not just
        // restored.
        while (theTisch.getRundenZahl() < 3) {
            assertNull(TestSupport.step(theGame));
        }

        // cancelButton asks for a new game: its intent carries NEW_GAME, and once the score sheet
        // is set up with it the single-player savestate holds no saved deck.
        Intent theNew = dialog(theMenu, R.id.cancelButton);
        assertTrue(theNew.getBooleanExtra(RatingActivity.NEW_GAME, false));
        Robolectric.buildActivity(RatingActivity.class, theNew).setup();
        assertFalse(SharedPrefsHelper.getInstance().withSavestate(SharedPrefsHelper.Savestate.SINGLEPLAYER).containsList("deck"));
    }
}
