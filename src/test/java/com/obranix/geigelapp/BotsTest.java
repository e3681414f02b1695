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
}
