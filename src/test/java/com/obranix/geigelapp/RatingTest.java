/*
 * Drives the score sheet through whole matches under Robolectric, starting each time from the main
 * menu's new-game button. Each round is played by building a fresh sheet from an intent that
 * carries the winning and losing team and the Gigagel flag. The test then reads the sheet's
 * Partie, the Statistics singleton and the saved Partie state. The team test touches the sheet to
 * move on and checks that the blue heading appears only once the match is won. The solo test
 * checks that the sheet passes straight through without a touch.
 */
package com.obranix.geigelapp;

import android.content.Intent;
import android.graphics.Bitmap;

import com.obranix.geigelapp.game.Partie;
import com.obranix.geigelapp.game.Statistics;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.ui.MainMenuActivity;
import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.ui.RatingActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the score sheet records each round, draws it, and starts the next round or closes the match. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class RatingTest {

    /**
     * Statistics are read for this difficulty: neither test sets one, so the counts are expected
     * here.
     */
    private static final OptionsActivity.Schwierigkeitsgrad LEICHT = OptionsActivity.Schwierigkeitsgrad.LEICHT;

    /** Shows the sheet for the intent and returns what its surface shows. */
    private static Bitmap show(RatingActivity aSheet) {
        return TestSupport.createSurface(aSheet).bitmap;
    }

    /** Counts the pixels of the heading's colour in the band where "Gewonnen"/"Verloren" stands. */
    private static int headingPixels(Bitmap aBitmap, int aColor) {
        int theCount = 0;
        // Scans the middle third of the width and the band from a fifth to three tenths of the
        // height. For an 800 by 480 bitmap that is x 266 to 532 and y 96 to 143, 267 by 48 pixels.
        // Only exact colour matches count, so any positive result means heading text is drawn
        // there.
        for (int x = aBitmap.getWidth() / 3; x < aBitmap.getWidth() * 2 / 3; x++) {
            for (int y = aBitmap.getHeight() / 5; y < aBitmap.getHeight() * 3 / 10; y++) {
                theCount += aBitmap.getPixel(x, y) == aColor ? 1 : 0;
            }
        }
        return theCount;
    }

    @Test
    public void teamMatchIsRecordedUntilWon() throws Exception {
        MainMenuActivity theMenu = TestSupport.startApp();
        // No blue may show in the band before a win, so a zero count means no heading was drawn.
        int theBlue = theMenu.getResources().getColor(R.color.schriftBlau);
        theMenu.findViewById(R.id.button_neuesSpiel).performClick();
        // The menu only fires an intent, and the sheet is built from it here; this first sheet
        // carries no round result.
        RatingActivity theSheet = Robolectric.buildActivity(RatingActivity.class, shadowOf(theMenu).getNextStartedActivity()).setup().get();
        assertEquals(0, headingPixels(show(theSheet), theBlue));

        for (int theRound = 0; theRound < 4; theRound++) {
            // A touch anywhere on the rating view, here at 50,50, starts the next game with
            // NEW_GAME set and finishes the sheet.
            TestSupport.touch(theSheet, R.id.ratingView, 50, 50);
            Intent theGame = shadowOf(theSheet).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), theGame.getComponent().getClassName());
            assertTrue(theGame.getBooleanExtra(RatingActivity.NEW_GAME, false));
            assertTrue(theSheet.isFinishing());
            // What GameActivity.finishGame hands on: team 0 wins, the second round with a Gigagel.
            Intent theResult = new Intent(theMenu, RatingActivity.class).putExtra(RatingActivity.WIN_TEAM, 0)
                    .putExtra(RatingActivity.LOOSE_TEAM, 1).putExtra(RatingActivity.IS_GIGAGEL, theRound == 1);
            // Each round gets a new sheet object, yet the rounds add up in its Partie, so the
            // match state outlives the activity instance.
            theSheet = Robolectric.buildActivity(RatingActivity.class, theResult).setup().get();
            Bitmap theBitmap = show(theSheet);
            // Team 0 only has the match after its fourth win (theRound 3), so the heading must
            // appear then and not before.
            assertEquals(theRound == 3, headingPixels(theBitmap, theBlue) > 0);
        }
        Partie thePartie = TestSupport.field(theSheet, "partie");
        // The Gigagel round (theRound 1) is recorded as 3, where each plain round records 1.
        assertEquals(Arrays.asList(1, 3, 1, 1), thePartie.getRoundLoser());
        assertEquals(0, thePartie.getWinnerTeam());
        Statistics theStatistics = Statistics.getInstance(theMenu);
        // All four rounds count as won games and as an unbroken streak of four; the match counts
        // as one won Partie.
        assertEquals(4, theStatistics.getStat(Statistics.StatisticValues.GEWONNENE_SPIELE, LEICHT));
        assertEquals(4, theStatistics.getStat(Statistics.StatisticValues.SIEGESSERIE_SPIELE, LEICHT));
        assertEquals(1, theStatistics.getStat(Statistics.StatisticValues.GEWONNENE_PARTIEN, LEICHT));

        // Once the match is won, a touch starts nothing, and no single-player Partie is left
        // marked as started.
        TestSupport.touch(theSheet, R.id.ratingView, 50, 50);
        assertNull(shadowOf(theSheet).getNextStartedActivity());
        assertFalse(Partie.isPartieGestartet(theMenu, SharedPrefsHelper.Savestate.SINGLEPLAYER));
    }

    @Test
    public void withoutTeamsTheSheetIsSkipped() throws Exception {
        MainMenuActivity theMenu = TestSupport.startApp();
        // Team option 1 plays without teams; the sheet then starts the game on its own, with no
        // touch.
        SharedPrefsHelper.getInstance(theMenu).putValue(OptionsActivity.PREF_OPTIONEN_TEAM, 1);
        theMenu.findViewById(R.id.button_neuesSpiel).performClick();
        RatingActivity theSheet = Robolectric.buildActivity(RatingActivity.class, shadowOf(theMenu).getNextStartedActivity()).setup().get();
        Intent theGame = shadowOf(theSheet).getNextStartedActivity();
        assertFalse(theGame.getBooleanExtra(RatingActivity.TEAM, true));
        assertTrue(theSheet.isFinishing());

        // Four players alone: after four rounds lost by player 1 the others have no marks, and the
        // match is won; until then each round goes straight on to the next.
        for (int theRound = 0; theRound < 4; theRound++) {
            // Player 2 wins and player 1 loses every round; without teams these numbers stand for
            // single players.
            Intent theResult = new Intent(theMenu, RatingActivity.class).putExtra(RatingActivity.WIN_TEAM, 2)
                    .putExtra(RatingActivity.LOOSE_TEAM, 1).putExtra(RatingActivity.IS_GIGAGEL, false);
            theSheet = Robolectric.buildActivity(RatingActivity.class, theResult).setup().get();
            assertTrue(theSheet.isFinishing());
            // Rounds 0 to 2 each start the next game and keep the Partie started. The fourth round
            // ends the match, starts nothing and leaves no Partie started.
            assertEquals(theRound < 3, shadowOf(theSheet).getNextStartedActivity() != null);
            assertEquals(theRound < 3, Partie.isPartieGestartet(theMenu, SharedPrefsHelper.Savestate.SINGLEPLAYER));
        }
        // Every round counts as a game played, the final one included.
        assertEquals(4, Statistics.getInstance(theMenu).getStat(Statistics.StatisticValues.GEMACHTE_SPIELE, LEICHT));
    }
}
