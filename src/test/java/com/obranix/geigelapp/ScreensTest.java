/*
 * Exercises the options, statistics and instructions screens as reached from the main menu, with a
 * fresh app started before each test. Each screen is built by Robolectric from the intent its menu
 * button fires, then its views are read or clicked. The options test follows the saved choices
 * into a new match, reading the Partie the score sheet creates and the extras of the game intent
 * it starts. The statistics test records values through the Statistics singleton first, then reads
 * the rows its list adapter builds.
 */
package com.obranix.geigelapp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obranix.geigelapp.game.Partie;
import com.obranix.geigelapp.game.Statistics;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.ui.InstructionActivity;
import com.obranix.geigelapp.ui.MainMenuActivity;
import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.ui.RatingActivity;
import com.obranix.geigelapp.ui.StatisticActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8 and 9: options, statistics and instructions. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        menu = TestSupport.startApp();
    }

    private void open(int aButton) {
        // A click only records the started intent; the caller builds the activity from it.
        menu.findViewById(aButton).performClick();
    }

    /**
     * Reads the check state from the view, so it reflects what the screen shows, not the stored
     * preference.
     */
    private static boolean checked(android.app.Activity anActivity, int anId) {
        return ((RadioButton) anActivity.findViewById(anId)).isChecked();
    }

    @Test
    public void optionsAreShownKeptAndFollowed() throws Exception {
        SharedPrefsHelper thePrefs = SharedPrefsHelper.getInstance(menu);
        // Stored before the screen opens: six players, difficulty 2 and Meldbild on, shown as
        // Sechs, Schwer and An.
        thePrefs.putValue(OptionsActivity.PREF_OPTIONEN_SPIELERZAHL, 6);
        thePrefs.putValue(OptionsActivity.PREF_OPTIONEN_SCHWIERIGKEIT, 2);
        thePrefs.putValue(OptionsActivity.PREF_OPTIONEN_MELDBILD_SPIELEN, 1);
        open(R.id.buttonOptionen);
        ActivityController<OptionsActivity> theController = Robolectric.buildActivity(OptionsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        OptionsActivity theOptions = theController.get();
        assertTrue(checked(theOptions, R.id.radioButtonSpielerAnzahlSechs));
        // Team play and the single Spieleanzahl are checked though neither was stored, so the test
        // expects them as defaults.
        assertTrue(checked(theOptions, R.id.radioButtonImTeam));
        assertTrue(checked(theOptions, R.id.radioButtonSchwer));
        assertTrue(checked(theOptions, R.id.radioButtonAn));
        assertTrue(checked(theOptions, R.id.radioButtonEinfacheSpieleranzahl));

        // Choosing three players forces Allein and disables the team button.
        theOptions.findViewById(R.id.radioButtonSpielerAnzahlDrei).performClick();
        assertTrue(checked(theOptions, R.id.radioButtonAllein));
        assertFalse(theOptions.findViewById(R.id.radioButtonImTeam).isEnabled());
        theOptions.findViewById(R.id.radioButtonLeicht).performClick();
        theOptions.findViewById(R.id.radioButtonDoppelteSpieleranzahl).performClick();
        // The choices are saved on pause, which also finishes the screen, so the stored values are
        // read only after this.
        theController.pause();
        assertTrue(theOptions.isFinishing());
        // Stored as numbers: team 1 for Allein, difficulty 0 for Leicht, and Spieleanzahl 1 for
        // the doubled choice.
        assertEquals(3, (int) thePrefs.getIntValue(OptionsActivity.PREF_OPTIONEN_SPIELERZAHL));
        assertEquals(1, (int) thePrefs.getIntValue(OptionsActivity.PREF_OPTIONEN_TEAM));
        assertEquals(0, (int) thePrefs.getIntValue(OptionsActivity.PREF_OPTIONEN_SCHWIERIGKEIT));
        assertEquals(1, (int) thePrefs.getIntValue(OptionsActivity.PREF_OPTIONEN_SPIELEANZAHL));

        open(R.id.button_neuesSpiel);
        RatingActivity theSheet = Robolectric.buildActivity(RatingActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        Partie thePartie = TestSupport.field(theSheet, "partie");
        // Without teams, three players make three teams; with three players and the doubled
        // Spieleanzahl the test expects the six rounds checked below.
        assertFalse(thePartie.isTeam());
        assertEquals(3, thePartie.getTeamCount());
        assertEquals(OptionsActivity.Schwierigkeitsgrad.LEICHT, thePartie.getSchwierigkeitsgrad());
        assertEquals(6, (int) TestSupport.<Integer>field(thePartie, "rundenZahl"));
        Intent theGame = shadowOf(theSheet).getNextStartedActivity();
        // The difficulty reaches the game as the enum name, and team play as a boolean.
        assertEquals("LEICHT", theGame.getStringExtra(RatingActivity.SCHWIERIGKEITSGRAD));
        assertFalse(theGame.getBooleanExtra(RatingActivity.TEAM, true));
    }

    private static View row(ListView aList, Statistics.StatisticValues aValue) {
        // Asks for the row at the value's ordinal with no view to reuse, so row positions must
        // follow enum order and each call builds a new row.
        return aList.getAdapter().getView(aValue.ordinal(), null, aList);
    }

    private static String text(View aRow, int anId) {
        // Each cell's text includes its label, so whole strings such as Gesamt 3 are compared.
        return ((TextView) aRow.findViewById(anId)).getText().toString();
    }

    @Test
    public void statisticsShowWhatWasRecorded() {
        // Two Leicht games and one Schwer give a Gesamt of 3, with Mittel 0.
        Statistics theStatistics = Statistics.getInstance(menu);
        theStatistics.incStat(Statistics.StatisticValues.GEMACHTE_SPIELE, OptionsActivity.Schwierigkeitsgrad.LEICHT);
        theStatistics.incStat(Statistics.StatisticValues.GEMACHTE_SPIELE, OptionsActivity.Schwierigkeitsgrad.LEICHT);
        theStatistics.incStat(Statistics.StatisticValues.GEMACHTE_SPIELE, OptionsActivity.Schwierigkeitsgrad.SCHWER);
        // The current streak rises three times at Mittel and once at Schwer. The
        // SIEGESSERIE_SPIELE row then shows Gesamt 3, the best streak rather than the sum 4, and
        // Schwer 1.
        for (int i = 0; i < 3; i++) {
            theStatistics.incStat(Statistics.StatisticValues.SIEGESSERIE_SPIELE_AKTUELL, OptionsActivity.Schwierigkeitsgrad.MITTEL);
        }
        theStatistics.incStat(Statistics.StatisticValues.SIEGESSERIE_SPIELE_AKTUELL, OptionsActivity.Schwierigkeitsgrad.SCHWER);
        // This value takes no difficulty, so its row hides the per-difficulty cells.
        theStatistics.incStat(Statistics.StatisticValues.GEMACHTE_SPIELE_MULTIPLAYER);
        theStatistics.incStat(Statistics.StatisticValues.GEMACHTE_SPIELE_MULTIPLAYER);

        open(R.id.buttonStatistik);
        StatisticActivity theScreen = Robolectric.buildActivity(StatisticActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView theList = theScreen.findViewById(R.id.statisticsList);
        // One row per StatisticValues entry, separator rows included.
        assertEquals(Statistics.StatisticValues.values().length, theList.getAdapter().getCount());

        View theRow = row(theList, Statistics.StatisticValues.GEMACHTE_SPIELE);
        assertEquals("Gemachte Spiele", text(theRow, R.id.statisticName));
        assertEquals("Gesamt 3 Leicht 2 Mittel 0 Schwer 1", text(theRow, R.id.statisticGesamt) + " " + text(theRow, R.id.statisticLeicht)
                + " " + text(theRow, R.id.statisticMittel) + " " + text(theRow, R.id.statisticSchwer));
        theRow = row(theList, Statistics.StatisticValues.SIEGESSERIE_SPIELE);
        assertEquals("Gesamt 3", text(theRow, R.id.statisticGesamt));
        assertEquals("Schwer 1", text(theRow, R.id.statisticSchwer));
        theRow = row(theList, Statistics.StatisticValues.GEMACHTE_SPIELE_MULTIPLAYER);
        assertEquals("Gesamt 2", text(theRow, R.id.statisticGesamt));
        assertEquals(View.INVISIBLE, theRow.findViewById(R.id.statisticLeicht).getVisibility());

        // A separator row (isTrennzeile) starts with a view that is not a TextView; every other
        // row starts with a TextView.
        for (Statistics.StatisticValues eachValue : Statistics.StatisticValues.values()) {
            ViewGroup theItem = (ViewGroup) row(theList, eachValue);
            assertEquals(eachValue.isTrennzeile(), !(theItem.getChildAt(0) instanceof TextView));
        }
    }

    @Test
    public void instructionsShowTheRulesAndStartTheTutorial() {
        open(R.id.buttonAnleitung);
        InstructionActivity theScreen = Robolectric.buildActivity(InstructionActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Views and strings are paired by position, so both arrays must list the parts in the same
        // order.
        int[] theViews = {R.id.instruction_title, R.id.instruction_part_1, R.id.instruction_part_2, R.id.instruction_part_3,
                R.id.instruction_part_4, R.id.instruction_part_5, R.id.instruction_part_6, R.id.instruction_part_7,
                R.id.instruction_part_8, R.id.instruction_part_9, R.id.instruction_part_10};
        int[] theStrings = {R.string.instruction_title, R.string.instruction_part_1, R.string.instruction_part_2,
                R.string.instruction_part_3, R.string.instruction_part_4, R.string.instruction_part_5, R.string.instruction_part_6,
                R.string.instruction_part_7, R.string.instruction_part_8, R.string.instruction_part_9, R.string.instruction_part_10};
        for (int i = 0; i < theViews.length; i++) {
            TextView theText = theScreen.findViewById(theViews[i]);
            assertEquals(theScreen.getString(theStrings[i]), theText.getText().toString());
            // isShown needs the view and all its parents visible, so a hidden part fails here even
            // with the right text.
            assertTrue(theText.isShown() && theText.length() > 0);
        }
        // The live demo button starts the game screen with IS_INSTRUCTION set to true.
        theScreen.findViewById(R.id.liveDemoButton).performClick();
        Intent theTutorial = shadowOf(theScreen).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), theTutorial.getComponent().getClassName());
        assertTrue(theTutorial.getBooleanExtra(InstructionActivity.IS_INSTRUCTION, false));
    }
}
