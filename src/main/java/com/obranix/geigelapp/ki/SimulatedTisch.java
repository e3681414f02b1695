package com.obranix.geigelapp.ki;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.AbstractTisch;
import com.obranix.geigelapp.game.Karte;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repräsentiert einen Spieltisch für den Simulationszug. Fokusiert auf die Monte-Carlo Suche. Wird
 * vom Tisch während des Computerzuges instanziiert um mögliche Spielsituationen durch Simulierte
 * Spiele zu bewerten.
 *
 */
public class SimulatedTisch extends AbstractTisch {

    /**
     * Set by spielEnde and only meaningful once finished is true.
     */
    private int winnerIndex;

    private boolean finished = false;

    private int roundsToSimulate;

    public SimulatedTisch(AbstractTisch aTisch, int aRoundsToSimulate) {
        super(aTisch);
        roundsToSimulate = aRoundsToSimulate;
    }

    @Override
    protected List<AbstractSpieler> getNewSpielerList() {
        return null;
    }


    /**
     * Simuliert den "Zufallsweg" durch die Knoten des Gametree und sammelt unabhängige Ergebnisse
     * an beliebigen Spielsituationen.
     *
     * @return Map mit Index der Handkarte und Win/Loose Ratio für das gelegte Spiel mit dieser Karte
     */
    public Map<Integer, Float> simulateMonteCarlo() {
        // Falls back to index 0 when no player has the turn flag.
        int theSpielerIndex = 0;
        for (AbstractSpieler eachSpieler : getSpielerListe()) {
            if (eachSpieler.isZugFlag()) {
                theSpielerIndex = getSpielerListe().indexOf(eachSpieler);
                break;
            }
        }

        Map<Integer, Float> theChancen = new HashMap<>();

        // Hand indices 0 to 4 are evaluated, each on its own fresh copy of this table.
        for (int i = 0; i < 5; i++) {
            int theWinns = 0;
            int theLooses = 0;

            SimulatedTisch theNextTisch = new SimulatedTisch(this, roundsToSimulate);

            // Prüft ob die jede Karte spielbar wäre, um die Wahrscheinlichkeit für die Möglichkeiten zu erhöhen
            if (theNextTisch.simulateSpielerZug(theSpielerIndex, i)) {
                theNextTisch.startNaechsteRunde();

                for (int j = 0; j < roundsToSimulate; j++) {
                    int theWinner = theNextTisch.simulateRandom(true);
                    // In team play, partners share index parity (0 and 2, 1 and 3), so a win by
                    // either counts for the simulating player.
                    if (isTeam() && theWinner % 2 == theSpielerIndex % 2 || !isTeam() && theWinner == theSpielerIndex) {
                        theWinns++;
                    }

                    else {
                        theLooses++;
                    }
                }

                // Example: 18 wins in 30 runs gives 0.6. Ratios lie in 0..1, so the -1 below
                // always ranks an unplayable card last.
                theChancen.put(i, (float) theWinns / (theWinns + theLooses));

            } else {
                theChancen.put(i, -1f);
            }
        }

        return theChancen;
    }

    /**
     * Simuliert den "Zufallsweg" durch die Knoten des Gametree.
     *
     * @param aNewTisch ob auf einer Kopie des Tisches simuliert wird
     * @return Index des Gewinners
     */
    public int simulateRandom(boolean aNewTisch) {
        int theSpielerIndex = 0;
        for (AbstractSpieler eachSpieler : getSpielerListe()) {
            if (eachSpieler.isZugFlag()) {
                theSpielerIndex = getSpielerListe().indexOf(eachSpieler);
                break;
            }
        }

        SimulatedTisch theTisch = this;

        if (aNewTisch)
            theTisch = new SimulatedTisch(this, roundsToSimulate);

        // A player on move without a card (its robbed card is still on the way to the real hand)
        // ends the simulated game.
        while (!theTisch.finished && !theTisch.simulateSpielerZug(theSpielerIndex, (int) (Math.random() * 5))) {
            List<Karte> theHand = theTisch.getSpielerListe().get(theSpielerIndex).getHandKarten();
            if (Collections.frequency(theHand, Karte.EMPTY_CARD) == theHand.size())
                theTisch.spielEnde(null);
        }

        theTisch.startNaechsteRunde();

        // Recurses on the same copy, one round per call, until spielEnde sets finished.
        return finished ? winnerIndex : theTisch.simulateRandom(false);
    }


    /**
     * {@inheritDoc}...
     * Nach dem Spiel wird lediglich der Gewinner ermittelt.
     *
     * @param aSpieler
     */
    @Override
    protected void spielEnde(AbstractSpieler aSpieler) {
        super.spielEnde(aSpieler);

        finished = true;
        winnerIndex = getWinnerTeam(aSpieler);
    }

    /**
     * Simuliert einen Spielerzug.
     *
     * @param aSpielerIndex Index des Spielers
     * @param aKarteIndex Index der Handkarte
     * @return wurde der Zug durchgeführt
     */
    public boolean simulateSpielerZug(int aSpielerIndex, int aKarteIndex) {
        // The opening move needs a variant. They are tried in shuffled order and the first
        // accepted one is played.
        if (isErsterZug() && getStich().isEmpty()) {
            List<AbstractTisch.SpielbeginnVariante> theVarianten = new ArrayList<>();
            theVarianten.addAll(Arrays.asList(AbstractTisch.SpielbeginnVariante.values()));
            Collections.shuffle(theVarianten);

            for (AbstractTisch.SpielbeginnVariante eachVariante : theVarianten) {
                if (((SimulatedSpieler) getSpielerListe().get(aSpielerIndex)).legeSpielbeginnKarteIndex(aKarteIndex, eachVariante))
                    return true;
            }

            return false;
        }

        else {
            return ((SimulatedSpieler)getSpielerListe().get(aSpielerIndex)).legeKartenIndex(aKarteIndex);
        }


    }


}
