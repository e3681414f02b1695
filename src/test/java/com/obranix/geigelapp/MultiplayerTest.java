/*
 * Exercises the multiplayer path on one device: setting up players in the settings list, playing a
 * round with humans and a computer player, and continuing or restarting a match. setUp stores
 * three players and team option 1 before each test. editRow carries out the whole request and
 * result exchange with the player dialog by hand, because Robolectric records started activities
 * and results rather than running them. row reads a list row afresh from the adapter on each call.
 * tearDown stops games after every test.
 */
package com.obranix.geigelapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.MultiplayerSpieler;
import com.obranix.geigelapp.game.MultiplayerTisch;
import com.obranix.geigelapp.game.SpielerRaw;
import com.obranix.geigelapp.ki.MonteCarloBot;
import com.obranix.geigelapp.ui.DialogNewGame;
import com.obranix.geigelapp.ui.DialogPlayerSettings;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.ui.MainMenuActivity;
import com.obranix.geigelapp.ui.MpSettingsActivity;
import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.ui.RatingActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the multiplayer setup, and a match of two humans and a computer player at one device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class MultiplayerTest {

    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        menu = TestSupport.startApp();
        // Three seats, so the settings list below shows three rows.
        SharedPrefsHelper.getInstance(menu).putValue(OptionsActivity.PREF_OPTIONEN_SPIELERZAHL, 3);
        SharedPrefsHelper.getInstance(menu).putValue(OptionsActivity.PREF_OPTIONEN_TEAM, 1);
    }

    private ActivityController<MpSettingsActivity> openSettings() {
        menu.findViewById(R.id.button_multiplayer).performClick();
        // The menu's click is recorded as a started intent, which is then built into the settings
        // screen.
        return Robolectric.buildActivity(MpSettingsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    private static TextView row(Activity aSettings, int aRow, int anId) {
        ListView theList = aSettings.findViewById(R.id.playerList);
        // A new row view is built from the adapter on each call, so it shows the adapter's current
        // data rather than a stale view.
        return theList.getAdapter().getView(aRow, null, theList).findViewById(anId);
    }

    /** Taps the row, edits the dialog as given and hands its result back as Android does. */
    private static void editRow(MpSettingsActivity aSettings, int aRow, String aName, int aKind, int aLevel, int aButton) {
        ListView theList = aSettings.findViewById(R.id.playerList);
        theList.performItemClick(theList.getAdapter().getView(aRow, null, theList), aRow, aRow);
        // Clicking a row starts the player dialog for a result; the same start is also drained
        // from the plain started-activity queue, so later reads there see only what comes next.
        ShadowActivity.IntentForResult theRequest = shadowOf(aSettings).getNextStartedActivityForResult();
        shadowOf(aSettings).getNextStartedActivity();
        Activity theDialog = Robolectric.buildActivity(DialogPlayerSettings.class, theRequest.intent).setup().get();
        // The dialog must open pre-filled with the row's current name.
        assertEquals(row(aSettings, aRow, R.id.name).getText().toString(),
                ((EditText) theDialog.findViewById(R.id.playerName)).getText().toString());
        ((EditText) theDialog.findViewById(R.id.playerName)).setText(aName);
        ((RadioButton) theDialog.findViewById(aKind)).setChecked(true);
        ((RadioButton) theDialog.findViewById(aLevel)).setChecked(true);
        theDialog.findViewById(aButton).performClick();
        assertTrue(theDialog.isFinishing());
        // The dialog's result code and intent are fed back to the settings screen, which is how
        // okButton applies the edit and cancelButton leaves the row as it was.
        shadowOf(aSettings).receiveResult(theRequest.intent, shadowOf(theDialog).getResultCode(), shadowOf(theDialog).getResultIntent());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopGames();
    }

    @Test
    public void playersAreSetUpAndKept() throws Exception {
        ActivityController<MpSettingsActivity> theController = openSettings();
        MpSettingsActivity theSettings = theController.get();
        assertEquals(3, ((ListView) theSettings.findViewById(R.id.playerList)).getAdapter().getCount());

        // Saving a bot at the hard level shows the new name and a type label with the level.
        editRow(theSettings, 1, "Bert", R.id.radioButtonBot, R.id.radioButtonSchwer, R.id.okButton);
        assertEquals("Bert", row(theSettings, 1, R.id.name).getText().toString());
        assertEquals("Bot (Schwer)", row(theSettings, 1, R.id.type).getText().toString());
        // Cancelling a second edit keeps the first one.
        editRow(theSettings, 1, "Carl", R.id.radioButtonSpieler, R.id.radioButtonLeicht, R.id.cancelButton);
        assertEquals("Bert", row(theSettings, 1, R.id.name).getText().toString());
        assertEquals("Bot (Schwer)", row(theSettings, 1, R.id.type).getText().toString());
        // Destroying the screen and opening it again shows the setup outlives the activity.
        theController.pause().stop().destroy();

        theSettings = openSettings().get();
        assertEquals("Bert", row(theSettings, 1, R.id.name).getText().toString());
        assertEquals("Bot (Schwer)", row(theSettings, 1, R.id.type).getText().toString());
        // The start button passes the players to the score sheet as a parcelable list flagged as
        // multiplayer, with the bot's flag and name kept.
        theSettings.findViewById(R.id.mpStartButton).performClick();
        Intent theStart = shadowOf(theSettings).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), theStart.getComponent().getClassName());
        assertTrue(theStart.getBooleanExtra(MpSettingsActivity.IS_MP, false));
        List<SpielerRaw> thePlayers = theStart.getParcelableArrayListExtra(MpSettingsActivity.PLAYER_LIST);
        assertEquals(3, thePlayers.size());
        assertEquals("Bert", thePlayers.get(1).getName());
        assertTrue(thePlayers.get(1).isBot());
    }

    @Test
    public void twoHumansAndABotPlayARound() throws Exception {
        MpSettingsActivity theSettings = openSettings().get();
        // Two human seats and one bot seat, all at the easy level.
        editRow(theSettings, 0, "Anna", R.id.radioButtonSpieler, R.id.radioButtonLeicht, R.id.okButton);
        editRow(theSettings, 1, "Bert", R.id.radioButtonSpieler, R.id.radioButtonLeicht, R.id.okButton);
        editRow(theSettings, 2, "Robo", R.id.radioButtonBot, R.id.radioButtonLeicht, R.id.okButton);
        theSettings.findViewById(R.id.mpStartButton).performClick();
        // The score sheet starts the game as soon as it is set up, without the touch the
        // single-player sheet needs.
        RatingActivity theSheet = Robolectric.buildActivity(RatingActivity.class, shadowOf(theSettings).getNextStartedActivity()).setup().get();
        GameActivity theGame = Robolectric.buildActivity(GameActivity.class, shadowOf(theSheet).getNextStartedActivity()).setup().get();
        TestSupport.createSurface(theGame);

        MultiplayerTisch theTisch = TestSupport.field(theGame, "tisch");
        List<AbstractSpieler> theSpieler = theTisch.getSpielerListe();
        // Human seats become MultiplayerSpieler and the bot seat a MonteCarloBot, with names in
        // seat order; with these options the table is not a team table.
        assertSame(MultiplayerSpieler.class, theSpieler.get(0).getClass());
        assertSame(MultiplayerSpieler.class, theSpieler.get(1).getClass());
        assertSame(MonteCarloBot.class, theSpieler.get(2).getClass());
        assertEquals("Anna Bert Robo", theSpieler.get(0).getName() + " " + theSpieler.get(1).getName() + " " + theSpieler.get(2).getName());
        assertFalse(theTisch.isTeam());

        // The round ends back at the score sheet, still flagged multiplayer, with a winner index
        // of 0 or more.
        Intent theResult = TestSupport.playRound(theGame);
        assertEquals(RatingActivity.class.getName(), theResult.getComponent().getClassName());
        assertTrue(theResult.getBooleanExtra(MpSettingsActivity.IS_MP, false));
        assertTrue(theResult.getIntExtra(RatingActivity.WIN_TEAM, -1) >= 0);
    }

    @Test
    public void runningMatchIsContinuedOrStartedAnew() throws Exception {
        MpSettingsActivity theSettings = openSettings().get();
        editRow(theSettings, 0, "Anna", R.id.radioButtonSpieler, R.id.radioButtonLeicht, R.id.okButton);
        theSettings.findViewById(R.id.mpStartButton).performClick();
        // Setting up the score sheet from the start leaves a match running, so the multiplayer
        // button below opens the new-game dialog instead of the settings.
        Robolectric.buildActivity(RatingActivity.class, shadowOf(theSettings).getNextStartedActivity()).setup();
        shadowOf(theSettings).getNextStartedActivity();

        for (int eachButton : new int[]{R.id.okButton, R.id.cancelButton}) {
            menu.findViewById(R.id.button_multiplayer).performClick();
            Activity theDialog = Robolectric.buildActivity(DialogNewGame.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            theDialog.findViewById(eachButton).performClick();
            Intent theNext = shadowOf(theDialog).getNextStartedActivity();
            // okButton continues: the sheet starts the game with the stored players and NEW_GAME
            // false.
            if (eachButton == R.id.okButton) {
                RatingActivity theSheet = Robolectric.buildActivity(RatingActivity.class, theNext).setup().get();
                Intent theGame = shadowOf(theSheet).getNextStartedActivity();
                assertTrue(theGame.getBooleanExtra(MpSettingsActivity.IS_MP, false));
                assertFalse(theGame.getBooleanExtra(RatingActivity.NEW_GAME, true));
                List<SpielerRaw> thePlayers = theGame.getParcelableArrayListExtra(MpSettingsActivity.PLAYER_LIST);
                assertEquals("Anna", thePlayers.get(0).getName());
            }
            else {
                // cancelButton goes back to the settings screen with NEW_GAME set, so a fresh
                // match can be set up.
                assertEquals(MpSettingsActivity.class.getName(), theNext.getComponent().getClassName());
                assertTrue(theNext.getBooleanExtra(RatingActivity.NEW_GAME, false));
            }
        }
    }
}
