package com.obranix.geigelapp.ki;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.AbstractTisch;

/**
 * Repräsentiert einen Spieler der KI für den Simulationszug. Duplikat des realen Spielers.
 *
 */
public class SimulatedSpieler extends AbstractSpieler {

    /**
     * Simulation counterpart of a real player, built from that player for the given simulated
     * table.
     */
    public SimulatedSpieler(AbstractTisch aTisch, AbstractSpieler aSpieler) {
        super(aSpieler, aTisch);
    }

    /**
     * Legt eine Karte. Der Spieler wird zuvor auf unterlegung und sieben rauben geprüft und ggf.
     * die Handkarten angepasst.
     *
     * @param aIndex Index der Handkarte
     * @return true, wenn die Spielregeln Kartenkombination korrekt ist.
     */
    public boolean legeKartenIndex(int aIndex) {
        // Same pre-steps as MonteCarloBot.setAmZug, so simulated turns follow the real turn order.
        // The result of sageAus is not used here.
        siebenUnterlegen();
        siebenRauben();
        meldeHochzeit();
        sageAus();

        return spieleKarte(getHandKarten().get(aIndex));
    }

    /**
     * Legt eine Karte aus den spielbeginn anweisungen
     *
     * @param aIndex Index der Handkarte
     * @param aVariante Spielbeginn-Variante
     * @return true, wenn die Spielregeln Kartenkombination korrekt ist.
     */
    public boolean legeSpielbeginnKarteIndex(int aIndex, AbstractTisch.SpielbeginnVariante aVariante) {
        return spieleErstenZug(getHandKarten().get(aIndex), aVariante);
    }
}
