/*
 * Checks the data and helper layer beneath the screens: card sorting and string round-trips, match
 * scoring and persistence, statistics streaks, preference savestates, the lockable list, math
 * helpers and the bitmap cache. setUp starts the app before each test, and that activity serves as
 * the Context every helper and match is created from. Several tests rely on what one object writes
 * being read back by another within the same test, such as a second Partie reading what the first
 * one saved.
 */
package com.obranix.geigelapp;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obranix.geigelapp.game.Karte;
import com.obranix.geigelapp.game.Partie;
import com.obranix.geigelapp.game.SpielerRaw;
import com.obranix.geigelapp.game.Statistics;
import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.util.ImageHelper;
import com.obranix.geigelapp.util.LockableList;
import com.obranix.geigelapp.util.MathHelper;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Cards, match, statistics, preferences and the helpers the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataTest {

    /**
     * The difficulty that preference value 1 is expected to map to, as the match test asserts.
     */
    private static final OptionsActivity.Schwierigkeitsgrad MITTEL = OptionsActivity.Schwierigkeitsgrad.MITTEL;

    private Activity menu;

    @Before
    public void setUp() throws Exception {
        menu = TestSupport.startApp();
    }

    @Test
    public void cardsSortBySuitThenValueAndKeepTheirNames() {
        List<Karte> theKarten = new ArrayList<Karte>(Arrays.asList(Karte.EMPTY_CARD, Karte.KREUZ_DISS, Karte.BOLLE_ASS,
                Karte.SCHIPPE_DISS, Karte.BOLLE_DISS));
        Karte.sortList(theKarten);
        // Expected order: suits BOLLE, SCHIPPE, KREUZ, with EMPTY_CARD last, and within a suit
        // DISS before ASS.
        assertEquals(Arrays.asList(Karte.BOLLE_DISS, Karte.BOLLE_ASS, Karte.SCHIPPE_DISS, Karte.KREUZ_DISS, Karte.EMPTY_CARD), theKarten);
        // Converting to strings and back must give the same cards in the same order; the same is
        // checked for suits.
        assertEquals(theKarten, Karte.toKarteList(Karte.toStringList(theKarten)));
        assertEquals(Arrays.asList(Karte.Farbe.HERZ), Karte.toFarbeList(Karte.toStringList(Arrays.asList(Karte.Farbe.HERZ))));
        // Value 3 in HERZ is the queen, while value 1 has no card and gives null.
        assertEquals(Karte.HERZ_DAME, Karte.getKarteForFarbeValue(Karte.Farbe.HERZ, 3));
        assertNull(Karte.getKarteForFarbeValue(Karte.Farbe.HERZ, 1));
    }

    @Test
    public void doubleMatchNeedsTwiceTheMarksAndWinsCountDown() {
        SharedPrefsHelper.getInstance(menu).putValue(OptionsActivity.PREF_OPTIONEN_SPIELEANZAHL, 1);
        SharedPrefsHelper.getInstance(menu).putValue(OptionsActivity.PREF_OPTIONEN_SCHWIERIGKEIT, 1);
        Partie thePartie = new Partie(menu, false);
        thePartie.newPartie();
        // The dealer is read before any round so its rotation over the eight rounds can be
        // checked.
        int theAusteiler = thePartie.getNextAusteiler();
        // 4 players, double length: 8 marks are handed out before wins count.
        for (int i = 0; i < 8; i++) {
            // Team 0 takes the first five rounds and team 1 the next three, and no winner may be
            // reported during any of them.
            thePartie.roundFinished(i < 5 ? 0 : 1, i < 5 ? 1 : 0, false);
            assertEquals(-1, thePartie.getWinnerTeam());
        }
        // The dealer moves one seat per round, so after 8 rounds at 4 seats it is back where it
        // started: (d + 8) % 4 = d.
        assertEquals((theAusteiler + 8) % 4, thePartie.getNextAusteiler());
        // A round passed with true does not end the match, but the next one won by team 0 does;
        // getRoundWinner then reads 2 for team 0 and 0 for team 1.
        thePartie.roundFinished(0, 1, true);
        assertEquals(-1, thePartie.getWinnerTeam());
        thePartie.roundFinished(0, 1, false);
        assertEquals(0, thePartie.getWinnerTeam());
        assertEquals(Arrays.asList(2, 0), thePartie.getRoundWinner());

        // A second Partie built from the same context reads back the saved round losers, winner
        // and difficulty.
        Partie theRestored = new Partie(menu, false);
        assertEquals(thePartie.getRoundLoser(), theRestored.getRoundLoser());
        assertEquals(0, theRestored.getWinnerTeam());
        assertEquals(MITTEL, theRestored.getSchwierigkeitsgrad());
        // Ten rounds were recorded, giving 10 played games and 1 finished match at MITTEL.
        assertEquals(10, Statistics.getInstance(menu).getStat(Statistics.StatisticValues.GEMACHTE_SPIELE, MITTEL));
        assertEquals(1, Statistics.getInstance(menu).getStat(Statistics.StatisticValues.GEMACHTE_PARTIEN, MITTEL));
        // Closing the match clears the started flag for the single-player savestate.
        theRestored.closePartie();
        assertFalse(Partie.isPartieGestartet(menu, SharedPrefsHelper.Savestate.SINGLEPLAYER));
    }

    @Test
    public void streaksEndWithALossAndKeepTheirBest() {
        Statistics theStatistics = Statistics.getInstance(menu);
        for (int i = 0; i < 3; i++) {
            theStatistics.incStat(Statistics.StatisticValues.SIEGESSERIE_PARTIEN_AKTUELL, MITTEL);
        }
        // Three wins set the best streak to 3; removeStat ends the current streak, and one more
        // win restarts it at 1 without lowering the best.
        theStatistics.removeStat(Statistics.StatisticValues.SIEGESSERIE_PARTIEN_AKTUELL, MITTEL);
        theStatistics.incStat(Statistics.StatisticValues.SIEGESSERIE_PARTIEN_AKTUELL, MITTEL);
        assertEquals(1, theStatistics.getStat(Statistics.StatisticValues.SIEGESSERIE_PARTIEN_AKTUELL, MITTEL));
        assertEquals(3, theStatistics.getStat(Statistics.StatisticValues.SIEGESSERIE_PARTIEN, MITTEL));
        // Streaks are kept per difficulty, so LEICHT stays at 0.
        assertEquals(0, theStatistics.getStat(Statistics.StatisticValues.SIEGESSERIE_PARTIEN, OptionsActivity.Schwierigkeitsgrad.LEICHT));
        // A counter without a difficulty keeps its best streak in the overall counter.
        theStatistics.incStat(Statistics.StatisticValues.SIEGESSERIE_SPIELE_AKTUELL);
        assertEquals(1, theStatistics.getStat(Statistics.StatisticValues.SIEGESSERIE_SPIELE));
    }

    @Test
    public void preferencesKeepSavestatesListsAndObjectsApart() throws Exception {
        SharedPrefsHelper theNone = SharedPrefsHelper.getInstance(menu);
        // Each savestate keeps its own keys: the single-player value is visible from the base
        // helper as singleplayerkey, while the bare key stays unset.
        SharedPrefsHelper theSingle = theNone.withSavestate(SharedPrefsHelper.Savestate.SINGLEPLAYER);
        SharedPrefsHelper theMulti = theNone.withSavestate(SharedPrefsHelper.Savestate.MULTIPLAYER);
        theSingle.putValue("key", 1);
        theMulti.putValue("key", 2);
        assertEquals(1, (int) theSingle.getIntValue("key"));
        assertEquals(2, (int) theMulti.getIntValue("key"));
        assertEquals(1, (int) theNone.getIntValue("singleplayerkey"));
        assertFalse(theNone.containsValue("key"));

        // Lists are stored per savestate and apart from plain values; after removeList, reading
        // gives an empty list rather than null.
        theSingle.putListString("list", Arrays.asList("a", "b", "c"));
        assertEquals(Arrays.asList("a", "b", "c"), theSingle.getListString("list"));
        assertFalse(theMulti.containsList("list"));
        theSingle.removeList("list");
        assertTrue(theSingle.getListString("list").isEmpty());

        List<SpielerRaw> theSpieler = Arrays.asList(new SpielerRaw("Anna", true, MITTEL), new SpielerRaw("Bert", false, MITTEL));
        // Objects stored as a list come back as SpielerRaw values with name, bot flag and
        // difficulty intact.
        theMulti.putListObject("spieler", theSpieler);
        List<SpielerRaw> theRestored = theMulti.getListObject("spieler", SpielerRaw.class);
        assertEquals("Bert", theRestored.get(1).getName());
        assertTrue(theRestored.get(0).isBot());
        assertEquals(MITTEL, theRestored.get(0).getSchwierigkeitsgrad());
    }

    @Test
    public void lockedListBuffersAddAndRemoveUntilTheLastUnlock() {
        // Each lockList takes a name, and adds and removes made while any lock is held are
        // buffered instead of applied.
        LockableList<String> theList = new LockableList<String>();
        theList.add("a");
        theList.lockList("draw");
        theList.add("b");
        theList.remove("a");
        theList.lockList("touch");
        // With both locks held, the list still shows only what it held before the first lock.
        assertEquals(Arrays.asList("a"), theList);
        theList.unlock("touch");
        assertEquals(Arrays.asList("a"), theList);
        // Only when the last lock, draw, is released are the buffered add of b and remove of a
        // applied.
        theList.unlock("draw");
        assertEquals(Arrays.asList("b"), theList);
        theList.remove("b");
        assertTrue(theList.isEmpty());
    }

    @Test
    public void binomialAndFactorial() {
        // nCr(2, 5) asks for more items than exist and gives 0; facultaet returns a floating
        // value, compared here with tolerance 0.
        assertEquals(10, MathHelper.nCr(5, 2));
        assertEquals(1, MathHelper.nCr(4, 4));
        assertEquals(0, MathHelper.nCr(2, 5));
        assertEquals(1, MathHelper.facultaet(0), 0);
        assertEquals(120, MathHelper.facultaet(5), 0);
    }

    @Test
    public void imagesAreScaledCachedAndReducedWhenUnused() {
        ImageHelper theHelper = ImageHelper.getInstance(menu);
        // Width 10 makes the card a tenth of the screen width, and the height is kept at 3:2
        // within one pixel.
        Bitmap theCard = theHelper.getBitmapEdited("Herz_Ass.png", 10, true, 0);
        int theWidth = menu.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(theWidth / 10, theCard.getWidth());
        assertEquals(theCard.getWidth() * 3 / 2, theCard.getHeight(), 1);
        // The same arguments return the very same cached bitmap, while a 90-degree turn swaps
        // width and height.
        assertSame(theCard, theHelper.getBitmapEdited("Herz_Ass.png", 10, true, 0));
        Bitmap theTurned = theHelper.getBitmapEdited("Herz_Ass.png", 10, true, 90);
        assertEquals(theCard.getHeight(), theTurned.getWidth());
        // 51 calls to reduce leave the cached bitmap in place; after a further 52 calls it is gone
        // and the next request builds a new one.
        for (int i = 0; i < 51; i++) {
            theHelper.reduce();
        }
        assertSame(theCard, theHelper.getBitmapEdited("Herz_Ass.png", 10, true, 0));
        for (int i = 0; i < 52; i++) {
            theHelper.reduce();
        }
        assertNotSame(theCard, theHelper.getBitmapEdited("Herz_Ass.png", 10, true, 0));
    }
}
