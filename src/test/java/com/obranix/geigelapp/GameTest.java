/*
 * Checks the single-player game from two ends: that the menu, score sheet and game screen together
 * build a table matching the stored options, and that a game started straight from an intent plays
 * a full round and hands its result back to the score sheet. setUp starts the app before each test
 * and tearDown stops games after it. Started screens are taken from Robolectric's record of
 * started intents and built by hand.
 */
package com.obranix.geigelapp;

import android.content.Intent;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.Spieler;
import com.obranix.geigelapp.game.StandardTisch;
import com.obranix.geigelapp.ki.MonteCarloBot;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.ui.MainMenuActivity;
import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.ui.RatingActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: a new single-player game from the options, and a round played to its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameTest {

    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        menu = TestSupport.startApp();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopGames();
    }

    @Test
    public void newGameFollowsTheOptions() throws Exception {
        MainMenuActivity theMenu = menu;
        // Six players and difficulty option 1 should give a team table of one human at seat 0 and
        // five MonteCarloBot players at MITTEL.
        SharedPrefsHelper.getInstance(theMenu).putValue(OptionsActivity.PREF_OPTIONEN_SPIELERZAHL, 6);
        SharedPrefsHelper.getInstance(theMenu).putValue(OptionsActivity.PREF_OPTIONEN_SCHWIERIGKEIT, 1);

        theMenu.findViewById(R.id.button_neuesSpiel).performClick();
        Intent theRating = shadowOf(theMenu).getNextStartedActivity();
        assertTrue(theRating.getBooleanExtra(RatingActivity.NEW_GAME, false));
        RatingActivity theSheet = Robolectric.buildActivity(RatingActivity.class, theRating).setup().get();
        TestSupport.createSurface(theSheet);
        // Touching the score view starts the game screen.
        TestSupport.touch(theSheet, R.id.ratingView, 50, 50);

        Intent theGameIntent = shadowOf(theSheet).getNextStartedActivity();
        GameActivity theGame = Robolectric.buildActivity(GameActivity.class, theGameIntent).setup().get();
        StandardTisch theTisch = TestSupport.field(theGame, "tisch");
        assertSame(StandardTisch.class, theTisch.getClass());
        assertTrue(theTisch.isTeam());
        List<AbstractSpieler> theSpieler = theTisch.getSpielerListe();
        assertEquals(6, theSpieler.size());
        assertSame(Spieler.class, theSpieler.get(0).getClass());
        for (AbstractSpieler eachBot : theSpieler.subList(1, 6)) {
            assertSame(MonteCarloBot.class, eachBot.getClass());
            assertEquals(OptionsActivity.Schwierigkeitsgrad.MITTEL, TestSupport.field(eachBot, "schwierigkeitsgrad"));
        }
        // The human's hand must already hold five cards once the game screen is set up.
        assertEquals(5, theSpieler.get(0).getHandKarten().size());
    }

    @Test
    public void roundIsPlayedToItsEnd() throws Exception {
        // The intent carries a new team game at LEICHT with dealer index 3; the check below
        // expects seat 0, the human, to be on move.
        Intent theIntent = new Intent().putExtra(RatingActivity.NEW_GAME, true)
                .putExtra(RatingActivity.SCHWIERIGKEITSGRAD, "LEICHT").putExtra(RatingActivity.TEAM, true)
                .putExtra(GameActivity.AUSTEILER_INDEX, 3);
        GameActivity theGame = Robolectric.buildActivity(GameActivity.class, theIntent).setup().get();
        TestSupport.createSurface(theGame);
        StandardTisch theTisch = TestSupport.field(theGame, "tisch");
        assertTrue(theTisch.getSpielerListe().get(0).isZugFlag());

        // The returned intent must lead back to the score sheet with winner and loser teams 0 and
        // 1 in either order and an IS_GIGAGEL extra, and the game screen must be finishing.
        Intent theResult = TestSupport.playRound(theGame);

        assertEquals(RatingActivity.class.getName(), theResult.getComponent().getClassName());
        int theWinner = theResult.getIntExtra(RatingActivity.WIN_TEAM, -1);
        int theLoser = theResult.getIntExtra(RatingActivity.LOOSE_TEAM, -1);
        assertTrue(theWinner == 0 && theLoser == 1 || theWinner == 1 && theLoser == 0);
        assertTrue(theResult.hasExtra(RatingActivity.IS_GIGAGEL));
        assertTrue(theGame.isFinishing());
    }
}
