/*
 * Checks the card rules of AbstractTisch and AbstractSpieler directly, with no screen, on tables
 * built from a chosen deal. Hand opens the protected player moves to the tests. Table subclasses
 * the real table so that a test can fix trump, deck and hands, read the deck, call the winner and
 * loser rules, and close a trick from bare cards. Table also records each card shown through its
 * listener and the call that ends the game. setUp resets singletons and creates SharedPrefsHelper
 * first, because rules such as the Meldbild option are read through it.
 */
package com.obranix.geigelapp;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.AbstractTisch;
import com.obranix.geigelapp.game.AbstractTisch.SpielbeginnVariante;
import com.obranix.geigelapp.game.Karte;
import com.obranix.geigelapp.ki.SimulatedTisch;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.obranix.geigelapp.game.Karte.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules of game.AbstractTisch, game.AbstractSpieler and the simulation the computer players rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** A player whose moves the test makes. */
    public static class Hand extends AbstractSpieler {
        public Hand(AbstractTisch aTisch) {
            super(aTisch);
        }

        /**
         * Returns the result of spieleKarte, false when the rules refuse the card.
         */
        boolean play(Karte aKarte) {
            return spieleKarte(aKarte);
        }

        void meld() {
            meldeHochzeit();
        }

        /**
         * True only when the count allows Aus; the table's spielEnde then receives this player.
         */
        boolean aus() {
            return sageAus();
        }

        List<Karte> tricks() {
            return getStich();
        }

        List<Farbe> melded() {
            return getGemeldeteFarben();
        }
    }

    /** A table with a given deal: trump, deck (bottom card first) and hands, seat 0 on the move. */
    static class Table extends AbstractTisch {
        /**
         * getNewSpielerList reads this, so it is assigned before init() builds the players.
         */
        private final int size;
        /**
         * Set by spielEnde. ausSager stays null when the game ends with no one saying Aus, as
         * after the last trick on the six-seat table.
         */
        private boolean ended;
        private AbstractSpieler ausSager;
        /**
         * Cards passed to the show callback, in order, such as the two cards of a melded marriage.
         */
        private final List<Karte> shown = new ArrayList<Karte>();

        Table(int aSize, boolean isTeam, Farbe aTrumpf, List<Karte> aDeck, Karte[]... someHands) {
            super(aSize - 1, isTeam);
            size = aSize;
            // The deck and hands are filled after init(), so the test's deal replaces whatever
            // init set up.
            init();
            // Deck order is bottom card first, so the last entry is drawn first.
            getDeck().clear();
            getDeck().addAll(aDeck);
            setTrumpf(aTrumpf);
            for (int i = 0; i < aSize; i++) {
                getSpielerListe().get(i).init();
                getSpielerListe().get(i).getHandKarten().addAll(Arrays.asList(someHands[i]));
            }
            seat(0).setAmZug(true);
            // Only shown cards are recorded; played cards are read from the trick.
            addCardListener(new CardListener() {
                @Override
                public void play(Karte aKarte, AbstractSpieler aSpieler) {
                }

                @Override
                public void show(Karte aKarte, AbstractSpieler aSpieler) {
                    shown.add(aKarte);
                }
            });
        }

        Hand seat(int anIndex) {
            // The cast holds because getNewSpielerList creates only Hands.
            return (Hand) getSpielerListe().get(anIndex);
        }

        @Override
        protected List<AbstractSpieler> getNewSpielerList() {
            List<AbstractSpieler> theSpieler = new ArrayList<AbstractSpieler>();
            for (int i = 0; i < size; i++) {
                theSpieler.add(new Hand(this));
            }
            return theSpieler;
        }

        @Override
        protected void spielEnde(AbstractSpieler aSpieler) {
            ended = true;
            ausSager = aSpieler;
        }

        List<Karte> deck() {
            return getDeck();
        }

        /**
         * Without teams the result is a seat index, with teams a team number; null means no one
         * said Aus.
         */
        int winner(AbstractSpieler anAusSager) {
            return getWinnerTeam(anAusSager);
        }

        int loser(AbstractSpieler anAusSager) {
            return getLoserTeam(anAusSager);
        }

        boolean valid(int aSeat, Karte aKarte) {
            return validateKarte(seat(aSeat), aKarte);
        }

        /** Closes a trick of the given cards, as if they had been played. */
        int closeTrick(Karte... someKarten) {
            // A first-trick variant is needed before a trick can be scored. HOEHER_HAT is set only
            // when none is, so a test's own choice is kept.
            if (getSpielbeginnVariante() == null) {
                setSpielbeginnVariante(SpielbeginnVariante.HOEHER_HAT);
            }
            getStich().addAll(Arrays.asList(someKarten));
            // Returns the seat that takes the trick, or -1 while the trick is incomplete.
            return startNaechsteRunde();
        }
    }

    private static final Karte[] NONE = new Karte[0];

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Created with the application context, so later getInstance() calls without one, as in
        // the Meldbild test, find it.
        SharedPrefsHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cardsMustFollowSuitAndTrumpOnlyOnceTheDeckIsEmpty() {
        Table theTisch = new Table(2, false, Farbe.HERZ, Arrays.asList(BOLLE_DISS, SCHIPPE_DISS),
                new Karte[]{HERZ_ASS, BOLLE_ZEHN}, new Karte[]{HERZ_DISS, HERZ_ZEHN});
        // First trick: trump only with no other suit in hand.
        assertFalse(theTisch.valid(0, HERZ_ASS));
        // Seat 1 holds only Herz, so it may play trump even in the first trick.
        assertTrue(theTisch.valid(1, HERZ_DISS));
        assertTrue(theTisch.legeKarte(theTisch.seat(0), BOLLE_ZEHN));
        // Cards in the deck: no need to follow suit.
        theTisch.seat(1).getHandKarten().add(SCHIPPE_ASS);
        assertTrue(theTisch.valid(1, SCHIPPE_ASS));
        // Taken out again so that seat 1 plays from the hand it was dealt.
        theTisch.seat(1).getHandKarten().remove(SCHIPPE_ASS);
        assertTrue(theTisch.seat(1).play(HERZ_DISS));

        // With an empty deck the strict rules apply; one closed trick first takes the table past
        // its first trick.
        theTisch = new Table(2, false, Farbe.HERZ, new ArrayList<Karte>(),
                new Karte[]{BOLLE_ZEHN, SCHIPPE_ASS, HERZ_DISS}, new Karte[]{KREUZ_ASS, SCHIPPE_ZEHN, HERZ_BUBE});
        theTisch.closeTrick(BOLLE_DISS, BOLLE_DISS);
        // The lead is put into the trick directly. Seat 1 holds SCHIPPE_ZEHN and must follow, so
        // the Kreuz ace and the trump Bube are both refused.
        theTisch.getStich().add(SCHIPPE_KOENIG);
        assertFalse(theTisch.valid(1, KREUZ_ASS));
        assertFalse(theTisch.valid(1, HERZ_BUBE));
        assertTrue(theTisch.valid(1, SCHIPPE_ZEHN));
        // Now Kreuz is led and seat 0 holds none, so it must trump with HERZ_DISS. Only once that
        // trump is gone may it play SCHIPPE_ASS.
        theTisch.getStich().set(0, KREUZ_KOENIG);
        assertFalse(theTisch.valid(0, SCHIPPE_ASS));
        assertTrue(theTisch.valid(0, HERZ_DISS));
        theTisch.seat(0).getHandKarten().remove(HERZ_DISS);
        assertTrue(theTisch.valid(0, SCHIPPE_ASS));
    }

    @Test
    public void openingVariantsTakeTheirCards() {
        // Each new table copies these cards into its hand, so every table starts with all three.
        Karte[] theHand = {BOLLE_ASS, BOLLE_ZEHN, HERZ_KOENIG};
        Table theTisch = new Table(2, false, Farbe.HERZ, Arrays.asList(KREUZ_DISS), theHand, NONE);
        // HOEHER_HAT refuses the ace and the trump king, and GE_ELFEN refuses BOLLE_ZEHN. The same
        // table is then tried again and accepts BOLLE_ZEHN under HOEHER_HAT.
        assertFalse(theTisch.spieleErsteKarte(theTisch.seat(0), BOLLE_ASS, SpielbeginnVariante.HOEHER_HAT));
        assertFalse(theTisch.spieleErsteKarte(theTisch.seat(0), HERZ_KOENIG, SpielbeginnVariante.HOEHER_HAT));
        assertFalse(theTisch.spieleErsteKarte(theTisch.seat(0), BOLLE_ZEHN, SpielbeginnVariante.GE_ELFEN));
        assertTrue(theTisch.spieleErsteKarte(theTisch.seat(0), BOLLE_ZEHN, SpielbeginnVariante.HOEHER_HAT));
        assertTrue(theTisch.isVerdeckt());

        // A fresh table, since the accepted opening has already changed the last one.
        theTisch = new Table(2, false, Farbe.HERZ, Arrays.asList(KREUZ_DISS), theHand, NONE);
        assertTrue(theTisch.spieleErsteKarte(theTisch.seat(0), BOLLE_ASS, SpielbeginnVariante.GE_ELFEN));
        assertFalse(theTisch.isVerdeckt());
        assertEquals(SpielbeginnVariante.GE_ELFEN, theTisch.getSpielbeginnVariante());

        theTisch = new Table(2, false, Farbe.HERZ, Arrays.asList(KREUZ_DISS), theHand, NONE);
        // ZWEITE_ALTE also takes the ace but, like HOEHER_HAT, leaves the table verdeckt.
        assertTrue(theTisch.spieleErsteKarte(theTisch.seat(0), BOLLE_ASS, SpielbeginnVariante.ZWEITE_ALTE));
        assertTrue(theTisch.isVerdeckt());
    }

    @Test
    public void trickGoesToHighestCardOfSuitOrTrump() {
        // Four seats with no cards; berechneStich is fed tricks directly and returns the index of
        // the winning card.
        Table theTisch = new Table(4, false, Farbe.HERZ, new ArrayList<Karte>(), NONE, NONE, NONE, NONE);
        theTisch.setSpielbeginnVariante(SpielbeginnVariante.HOEHER_HAT);
        theTisch.getStich().addAll(Arrays.asList(BOLLE_ZEHN, HERZ_ASS, BOLLE_ASS, BOLLE_ASS));
        // First trick: trump does not take it, and of equal cards the first one wins.
        assertEquals(2, theTisch.berechneStich());
        // Under ZWEITE_ALTE the second of the two Bolle aces, at index 2, takes the trick.
        theTisch.setSpielbeginnVariante(SpielbeginnVariante.ZWEITE_ALTE);
        theTisch.getStich().clear();
        theTisch.getStich().addAll(Arrays.asList(BOLLE_ASS, SCHIPPE_ASS, BOLLE_ASS, KREUZ_ASS));
        assertEquals(2, theTisch.berechneStich());
        // With that ace swapped for the trump ace, the Bolle ace at index 0 wins, since trump
        // still does not count in the first trick.
        theTisch.getStich().set(2, HERZ_ASS);
        assertEquals(0, theTisch.berechneStich());

        // Closing the trick ends the first trick and empties it. From then on trump takes the
        // trick, and HERZ_BUBE at index 3 beats HERZ_DISS.
        theTisch.startNaechsteRunde();
        theTisch.getStich().addAll(Arrays.asList(BOLLE_ZEHN, HERZ_DISS, BOLLE_ASS, HERZ_BUBE));
        assertEquals(3, theTisch.berechneStich());
    }

    @Test
    public void closedTrickGoesToWinnerOrTeamAndDealsFromThere() {
        // HERZ_ZEHN is the last deck entry, so it lies on top.
        Table theTisch = new Table(3, false, Farbe.HERZ, Arrays.asList(KREUZ_DISS, KREUZ_ASS, SCHIPPE_ASS, HERZ_ZEHN),
                new Karte[]{BOLLE_DISS}, new Karte[]{BOLLE_ZEHN}, new Karte[]{BOLLE_ASS});
        theTisch.setSpielbeginnVariante(SpielbeginnVariante.HOEHER_HAT);
        assertTrue(theTisch.legeKarte(theTisch.seat(0), BOLLE_DISS));
        // With one card in the trick nothing is closed.
        assertEquals(-1, theTisch.startNaechsteRunde());
        theTisch.legeKarte(theTisch.seat(1), BOLLE_ZEHN);
        theTisch.legeKarte(theTisch.seat(2), BOLLE_ASS);
        assertEquals(2, theTisch.startNaechsteRunde());
        // Seat 2's BOLLE_ASS takes all three cards, worth 21 together.
        assertEquals(21, theTisch.seat(2).getStichWert());
        assertEquals(0, theTisch.seat(0).getStichWert());
        assertTrue(theTisch.seat(2).isZugFlag());
        // The winner draws first, from the top of the deck.
        assertEquals(HERZ_ZEHN, theTisch.seat(2).getHandKarten().get(1));
        // Seat 0 draws next and gets SCHIPPE_ASS; seat 1 takes KREUZ_ASS, leaving only KREUZ_DISS.
        // Index 0 of each hand still holds the slot of its played card.
        assertEquals(SCHIPPE_ASS, theTisch.seat(0).getHandKarten().get(1));
        assertEquals(Arrays.asList(KREUZ_DISS), Arrays.asList(theTisch.deck().toArray()));

        Table theTeamTisch = new Table(4, true, Farbe.HERZ, new ArrayList<Karte>(), NONE, NONE, NONE, NONE);
        // In teams the test expects seat 3 to take this trick and its partner seat 1 to be
        // credited the same 31 points, while seat 2 gets none.
        assertEquals(3, theTeamTisch.closeTrick(BOLLE_ZEHN, BOLLE_DISS, BOLLE_ASS, KREUZ_ZEHN));
        assertEquals(31, theTeamTisch.seat(1).getStichWert());
        assertEquals(31, theTeamTisch.seat(3).getStichWert());
        assertEquals(0, theTeamTisch.seat(2).getStichWert());

        // With six seats, the eighth closed trick ends the game, and no one has said Aus.
        Table theSixTisch = new Table(6, false, Farbe.HERZ, new ArrayList<Karte>(), NONE, NONE, NONE, NONE, NONE, NONE);
        for (int i = 0; i < 8; i++) {
            assertFalse(theSixTisch.ended);
            theSixTisch.closeTrick(BOLLE_DISS, BOLLE_DISS, BOLLE_DISS, BOLLE_DISS, BOLLE_DISS, BOLLE_DISS);
        }
        assertTrue(theSixTisch.ended);
        assertNull(theSixTisch.ausSager);
    }

    @Test
    public void marriagesAreMeldedOnceWithATrickAndCountForTheTeam() {
        Table theTisch = new Table(4, true, Farbe.HERZ, Arrays.asList(KREUZ_DISS),
                new Karte[]{HERZ_KOENIG, HERZ_DAME, BOLLE_KOENIG, SCHIPPE_DAME, HERZ_DISS}, NONE, NONE, NONE);
        Hand theSpieler = theTisch.seat(0);
        theSpieler.meld();
        assertTrue(theSpieler.melded().isEmpty());

        // A trick worth 10 allows the meld. The 50 below is those 10 plus 40 for the trump pair,
        // and partner seat 2 is credited the 40.
        theSpieler.addStich(Arrays.asList(BOLLE_ZEHN, BOLLE_DISS));
        theSpieler.meld();
        assertEquals(Arrays.asList(Farbe.HERZ), theSpieler.melded());
        assertEquals(Arrays.asList(HERZ_KOENIG, HERZ_DAME), theTisch.shown);
        assertEquals(50, theSpieler.getStichWert());
        assertEquals(40, theTisch.seat(2).getStichWert());
        assertEquals(0, theTisch.seat(1).getStichWert());
        // Melding the same pair again adds nothing.
        theSpieler.meld();
        assertEquals(1, theSpieler.melded().size());
        // A second Herz king and queen in hand allow a second Herz meld.
        theSpieler.getHandKarten().set(2, HERZ_KOENIG);
        theSpieler.getHandKarten().set(3, HERZ_DAME);
        theSpieler.meld();
        assertEquals(Arrays.asList(Farbe.HERZ, Farbe.HERZ), theSpieler.melded());

        theTisch.shown.clear();
        // A king and queen of different suits show nothing.
        theTisch.meldeHochzeiten(theTisch.seat(1), Arrays.asList(BOLLE_KOENIG, SCHIPPE_DAME));
        assertTrue(theTisch.shown.isEmpty());
        // A Bolle pair melded by a partner counts 20 for seat 1, though seat 1 holds no trick.
        theTisch.seat(1).addFremdGemeldeteFarben(Arrays.asList(Farbe.BOLLE));
        theTisch.seat(1).recalculateStichWert();
        assertEquals(20, theTisch.seat(1).getStichWert());
    }

    @Test
    public void afterAMeldTheMeldbildIsPlayedWhenTheOptionSaysSo() {
        Karte[] theHand = {HERZ_KOENIG, HERZ_DAME, BOLLE_DISS};
        // With option 0 BOLLE_DISS may follow the meld; with 1 it is refused and HERZ_DAME, from
        // the melded pair, is accepted.
        for (int theOption : new int[]{0, 1}) {
            SharedPrefsHelper.getInstance().putValue("meldbildspielen", theOption);
            Table theTisch = new Table(2, false, Farbe.SCHIPPE, Arrays.asList(KREUZ_DISS), theHand, NONE);
            theTisch.seat(0).addStich(Arrays.asList(BOLLE_DISS));
            theTisch.seat(0).meld();
            assertEquals(theOption == 0, theTisch.seat(0).play(BOLLE_DISS));
            if (theOption == 1) {
                assertTrue(theTisch.seat(0).play(HERZ_DAME));
                // The played card leaves EMPTY_CARD in its slot instead of shrinking the hand.
                assertEquals(EMPTY_CARD, theTisch.seat(0).getHandKarten().get(1));
            }
        }
    }

    @Test
    public void sevenIsLaidUnderRobbedOrGivenBackWithTheLastCard() {
        // Schippe is trump. The bottom card, SCHIPPE_ASS, is what siebenRauben hands out later.
        List<Karte> theDeck = new ArrayList<Karte>(Arrays.asList(SCHIPPE_ASS, KREUZ_DISS, KREUZ_ZEHN));
        Table theTisch = new Table(2, true, Farbe.SCHIPPE, theDeck, new Karte[]{SCHIPPE_DISS}, new Karte[]{SCHIPPE_DISS});
        Hand theSpieler = theTisch.seat(0);
        // Refused while no one holds a trick.
        assertFalse(theTisch.siebenUnterlegen(theSpieler, SCHIPPE_DISS));
        // Once both seats hold a trick, only SCHIPPE_DISS may be laid under, and the table
        // remembers who laid it.
        theSpieler.addStich(Arrays.asList(BOLLE_DISS));
        theTisch.seat(1).addStich(Arrays.asList(BOLLE_DISS));
        assertFalse(theTisch.siebenUnterlegen(theSpieler, SCHIPPE_DAME));
        assertTrue(theTisch.siebenUnterlegen(theSpieler, SCHIPPE_DISS));
        assertSame(theSpieler, theTisch.getUnterlegtVonSpieler());
        // While one lay-under is pending, another is refused, and seat 1 cannot rob what seat 0
        // laid.
        assertFalse(theTisch.siebenUnterlegen(theTisch.seat(1), SCHIPPE_DISS));
        assertNull(theTisch.siebenRauben(theTisch.seat(1)));
        // Seat 0 takes SCHIPPE_ASS, the seven moves to the bottom, and the pending lay-under is
        // cleared.
        assertEquals(SCHIPPE_ASS, theTisch.siebenRauben(theSpieler));
        assertEquals(SCHIPPE_DISS, theTisch.deck().get(0));
        assertNull(theTisch.getUnterlegtVonSpieler());
        // The seven at the bottom cannot be laid under again.
        assertFalse(theTisch.siebenUnterlegen(theTisch.seat(1), SCHIPPE_DISS));

        // Seat 1 holds no cards here, yet may still lay the seven under.
        theDeck = new ArrayList<Karte>(Arrays.asList(SCHIPPE_ASS, KREUZ_DISS));
        theTisch = new Table(2, false, Farbe.SCHIPPE, theDeck, NONE, NONE);
        theTisch.seat(1).addStich(Arrays.asList(BOLLE_DISS));
        assertTrue(theTisch.siebenUnterlegen(theTisch.seat(1), SCHIPPE_DISS));
        // Seat 1 wins with BOLLE_ZEHN, and once the last cards are drawn it holds both the seven
        // and SCHIPPE_ASS.
        theTisch.closeTrick(BOLLE_DISS, BOLLE_ZEHN);
        assertEquals(Arrays.asList(SCHIPPE_DISS, SCHIPPE_ASS), theTisch.seat(1).getHandKarten());
        assertTrue(theTisch.deck().isEmpty());
    }

    @Test
    public void ausAt101WinsAndTheLowestLoses() {
        Table theTisch = new Table(3, false, Farbe.HERZ, new ArrayList<Karte>(), NONE, NONE, NONE);
        // Eight aces and two tens, 8 × 11 + 2 × 10, make the 108 checked below.
        theTisch.seat(0).addStich(Arrays.asList(BOLLE_ASS, BOLLE_ASS, HERZ_ASS, HERZ_ASS, KREUZ_ASS, KREUZ_ASS,
                SCHIPPE_ASS, SCHIPPE_ASS, BOLLE_ZEHN, HERZ_ZEHN));
        theTisch.seat(1).addStich(Arrays.asList(KREUZ_ZEHN));
        theTisch.seat(2).addStich(Arrays.asList(KREUZ_DAME));
        for (int i = 0; i < 3; i++) {
            theTisch.seat(i).recalculateStichWert();
        }
        assertEquals(108, theTisch.seat(0).getStichWert());
        // With no Aus, the highest count, seat 0, wins and the lowest, seat 2 with KREUZ_DAME,
        // loses.
        assertEquals(0, theTisch.winner(null));
        assertEquals(2, theTisch.loser(null));
        // Above 101, so Aus is accepted.
        assertTrue(theTisch.seat(0).aus());
        assertSame(theTisch.seat(0), theTisch.ausSager);
        // Naming seat 1 as the Aus sayer makes it the winner, though it holds only 10 points.
        assertEquals(1, theTisch.winner(theTisch.seat(1)));
        // The player who said Aus is never the loser.
        assertEquals(1, theTisch.loser(theTisch.seat(2)));

        // Seat 1 adds eight aces and BOLLE_DISS to its KREUZ_ZEHN: 10 + 88 + 0 = 98, below 101, so
        // Aus is refused.
        theTisch.seat(1).getHandKarten().clear();
        theTisch.seat(1).addStich(Arrays.asList(BOLLE_ASS, BOLLE_ASS, HERZ_ASS, HERZ_ASS, KREUZ_ASS, KREUZ_ASS,
                SCHIPPE_ASS, SCHIPPE_ASS, BOLLE_DISS));
        theTisch.seat(1).recalculateStichWert();
        assertEquals(98, theTisch.seat(1).getStichWert());
        assertFalse(theTisch.seat(1).aus());

        Table theTeamTisch = new Table(4, true, Farbe.HERZ, new ArrayList<Karte>(), NONE, NONE, NONE, NONE);
        // Here winner and loser are team numbers; this trick makes team 1 the winner.
        theTeamTisch.closeTrick(BOLLE_DISS, BOLLE_DISS, BOLLE_ZEHN, BOLLE_DISS);
        assertEquals(1, theTeamTisch.winner(null));
        assertEquals(0, theTeamTisch.loser(null));
    }

    @Test
    public void simulationRanksAPlayableCardOverAnUnplayableOne() {
        // BOLLE_ASS at index 1 is seat 1's only Bolle card; seat 0's hand starts with an
        // EMPTY_CARD slot.
        Table theTisch = new Table(2, false, Farbe.KREUZ, new ArrayList<Karte>(),
                new Karte[]{EMPTY_CARD, SCHIPPE_ZEHN, HERZ_ZEHN, KREUZ_ZEHN, KREUZ_KOENIG},
                new Karte[]{HERZ_ASS, BOLLE_ASS, SCHIPPE_ASS, HERZ_DAME, SCHIPPE_DAME});
        // Nineteen closed tricks carry the table well past its first trick with the deck empty, so
        // seat 1 must follow suit.
        for (int i = 0; i < 19; i++) {
            theTisch.closeTrick(BOLLE_DISS, HERZ_DISS);
        }
        // closeTrick leaves the trick winner on the move; all flags are cleared so that only seat
        // 1 answers the BOLLE_ZEHN lead.
        for (AbstractSpieler eachSpieler : theTisch.getSpielerListe()) {
            eachSpieler.setAmZug(false);
        }
        theTisch.getStich().add(BOLLE_ZEHN);
        theTisch.seat(1).setAmZug(true);

        // Maps each hand index of the seat on the move to a chance. BOLLE_ASS is the only legal
        // card, so index 1 gets a non-negative value and the other four get -1.
        Map<Integer, Float> theChancen = new SimulatedTisch(theTisch, 20).simulateMonteCarlo();
        assertTrue(theChancen.get(1) >= 0);
        for (int eachIndex : new int[]{0, 2, 3, 4}) {
            assertEquals(-1f, theChancen.get(eachIndex), 0f);
        }
    }
}
