package com.obranix.geigelapp;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.AbstractTisch;
import com.obranix.geigelapp.game.Karte;
import com.obranix.geigelapp.ki.Bot;
import com.obranix.geigelapp.ki.ExpertBot;
import com.obranix.geigelapp.ki.KnowledgeBasedBot;
import com.obranix.geigelapp.ki.MeldBot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.obranix.geigelapp.game.Karte.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12: the other computer players, seated at a table by a caller, play rounds to their end. */
@RunWith(RobolectricTestRunner.class)
public class BotsTest {

    /** A table whose player list holds the four other computer players. */
    private static class BotTisch extends AbstractTisch {
        private final List<Karte> played = Collections.synchronizedList(new ArrayList<Karte>());
        private volatile boolean ended;
        private volatile AbstractSpieler ausSager;

        BotTisch() {
            super(0, true);
            init();
        }

        boolean isFull() {
            return ended || getStich().size() == getSpielerListe().size() && getSpielerAmZug() == null;
        }

        @Override
        protected List<AbstractSpieler> getNewSpielerList() {
            return Arrays.asList(new Bot(this), new MeldBot(this), new KnowledgeBasedBot(this), new ExpertBot(this));
        }

        @Override
        public boolean legeKarte(AbstractSpieler aSpieler, Karte aKarte) {
            boolean isAccepted = super.legeKarte(aSpieler, aKarte);
            if (isAccepted) {
                played.add(aKarte);
            }
            return isAccepted;
        }

        @Override
        protected void spielEnde(AbstractSpieler aSpieler) {
            ausSager = aSpieler;
            ended = true;
        }
    }

    @Test
    public void botsPlayRoundsToTheirEnd() throws Exception {
        TestSupport.startApp();
        for (int theRound = 0; theRound < 3; theRound++) {
            // A new table each round: a bot may still be playing out the trick at the last one.
            final BotTisch theTisch = new BotTisch();
            while (!theTisch.ended) {
                // The trick is full once its last card is in and that player's move has ended; it
                // has to hold twice, a moment apart, as the bot ends its move on its own thread.
                TestSupport.waitFor("a full trick", 30000, () -> theTisch.isFull() && TestSupport.pause() && theTisch.isFull());
                if (!theTisch.ended) {
                    theTisch.startNaechsteRunde();
                }
            }
            // All tricks played, or a bot said Aus at 101 points.
            assertTrue(theTisch.getRundenZahl() == 12 && theTisch.played.size() == 48
                    || theTisch.ausSager != null && theTisch.ausSager.getStichWert() >= 101);
            List<Karte> theDeck = new ArrayList<Karte>(Arrays.asList(Karte.values()));
            theDeck.addAll(Arrays.asList(Karte.values()));
            for (Karte eachKarte : new ArrayList<Karte>(theTisch.played)) {
                assertTrue(eachKarte + " played too often", theDeck.remove(eachKarte));
            }
        }
    }

    @Test
    public void expertBotPlaysHighOnATrickItsPartnerLed() throws Exception {
        TestSupport.startApp();
        // Seat 3 is the computer player. Its partner at seat 1 took the first trick of a round
        // opened "Hoeher hat" and leads the second one.
        RulesTest.Table theTisch = new RulesTest.Table(4, true, Farbe.HERZ, new ArrayList<Karte>(Arrays.asList(
                HERZ_DISS, KREUZ_DISS, KREUZ_DISS, KREUZ_DISS, KREUZ_DISS)), new Karte[0], new Karte[]{BOLLE_KOENIG},
                new Karte[]{SCHIPPE_DISS}, new Karte[]{KREUZ_ASS, KREUZ_BUBE, SCHIPPE_DAME, EMPTY_CARD}) {
            @Override
            protected List<AbstractSpieler> getNewSpielerList() {
                List<AbstractSpieler> theSpieler = super.getNewSpielerList();
                theSpieler.set(3, new ExpertBot(this));
                return theSpieler;
            }
        };
        theTisch.closeTrick(BOLLE_ASS, BOLLE_DISS, BOLLE_DISS, BOLLE_DISS);
        assertTrue(theTisch.seat(1).play(BOLLE_KOENIG));
        assertTrue(theTisch.seat(2).play(SCHIPPE_DISS));
        TestSupport.waitFor("the computer player's card", 10000, () -> theTisch.getStich().size() == 3);
        assertEquals(KREUZ_ASS, theTisch.getStich().get(2));
    }
}
