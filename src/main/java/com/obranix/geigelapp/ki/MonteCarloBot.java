/*
 * Computer player that picks its card by Monte Carlo simulation whenever its turn flag is set. It
 * first runs the pre-move actions on the calling thread. If sageAus reports true it only announces
 * "Aus". Otherwise a background task copies the table into a SimulatedTisch, gets a win ratio per
 * hand card, and plays cards in order of falling ratio until the rules accept one. The difficulty
 * level sets how many rounds are simulated per card and is saved and restored with the player's
 * state.
 */
package com.obranix.geigelapp.ki;

import android.os.AsyncTask;
import android.util.Log;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.AbstractTisch;
import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MonteCarloBot extends AbstractSpieler {

    private static final String PREF_SCHWIERIGKEITSGRAD = "prefSchwierigkeitsgrad";
    /**
     * Its getAnzahlZuege gives the number of simulated rounds per candidate card; the one-argument
     * constructor leaves it null until restoreSpieler assigns it.
     */
    private OptionsActivity.Schwierigkeitsgrad schwierigkeitsgrad;

    public MonteCarloBot(AbstractTisch aTisch, OptionsActivity.Schwierigkeitsgrad aSchwierigkeitsgrad) {
        super(aTisch);
        schwierigkeitsgrad = aSchwierigkeitsgrad;
    }

    public MonteCarloBot(AbstractTisch aTisch) {
        super(aTisch);
    }

    /**
     * Ist der Spieler am Zug, wird die höchste Chance berechnet und die entsprechende Karte gelegt.
     *
     * @param aZugFlag ist der Spieler am Zug
     */
    @Override
    public void setAmZug(boolean aZugFlag) {

        super.setAmZug(aZugFlag);

        // These run for every call, whether the flag is being set or cleared, and before the
        // decision below.
        siebenUnterlegen();
        siebenRauben();
        meldeHochzeit();

        // When sageAus is true, no card is played and no task is started.
        if (sageAus()) {
            say("Aus");
        }
        else {

            // The simulation runs in doInBackground, off the main thread; params[0] is aZugFlag,
            // so a call that clears the turn flag starts a task that does nothing.
            AsyncTask<Boolean, String, String> theTask = new AsyncTask<Boolean, String, String>() {
                @Override
                protected String doInBackground(Boolean... params) {

                    if (params[0]) {
                        long theTime = System.currentTimeMillis();
                        SimulatedTisch theTisch = new SimulatedTisch(getTisch(), schwierigkeitsgrad.getAnzahlZuege());
                        // Keys are hand indices 0 to 4, and values are win ratios between 0 and 1.
                        // A card the simulation could not play gets -1, so it is tried last.
                        Map<Integer, Float> theResult = theTisch.simulateMonteCarlo();

                        // The opening card of a game must be played together with a
                        // SpielbeginnVariante, so each variant is tried per card.
                        if (getTisch().isErsterZug() && getTisch().getStich().isEmpty()) {

                            List<AbstractTisch.SpielbeginnVariante> theVarianten = new ArrayList<>();
                            theVarianten.addAll(Arrays.asList(AbstractTisch.SpielbeginnVariante.values()));
                            // The variants are shuffled once, so every card is tried with the same
                            // random order of variants.
                            Collections.shuffle(theVarianten);

                            while (true) {
                                int theKey = getBestKey(theResult);
                                // Removing the key lets the next getBestKey return the next-best
                                // card; if no card and variant fit, the loop ends without playing.
                                theResult.remove(theKey);

                                for (AbstractTisch.SpielbeginnVariante eachVariante : theVarianten) {
                                    if (spieleErstenZug(getHandKarten().get(theKey), eachVariante)) {
                                        say(eachVariante.getText());
                                        Log.w("BotTime", (System.currentTimeMillis() - theTime) + "");
                                        return null;
                                    }
                                }

                                if (theResult.isEmpty()) {
                                    break;
                                }
                            }
                        }

                        else {
                            // Cards are tried from the best ratio downwards until spieleKarte
                            // accepts one.
                            while (true) {
                                int theKey = getBestKey(theResult);
                                theResult.remove(theKey);

                                if (spieleKarte(getHandKarten().get(theKey)))
                                    break;
                            }
                        }
                        Log.w("BotTime", (System.currentTimeMillis() - theTime) + "");
                    }

                    return null;
                }
            };
            theTask.execute(aZugFlag);


        }
    }

    /**
     * Returns the key with the highest value. With equal values, the entry seen first in the map's
     * iteration order stays, because the comparison is strict; an empty map gives -1. Example:
     * {0=0.4, 1=0.7, 2=-1.0} returns 1.
     */
    private int getBestKey(Map<Integer, Float> aMap) {
        int theKey = -1;

        for (Map.Entry<Integer, Float> eachEntry : aMap.entrySet()) {
            // The first entry seeds the candidate, so the comparison always has a value to read.
            if (theKey < 0)
                theKey = eachEntry.getKey();

            if (eachEntry.getValue() > aMap.get(theKey)) {
                theKey = eachEntry.getKey();
            }
        }

        return theKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveSpieler(SharedPrefsHelper.Savestate aSavestate, String aBasisKey) {
        super.saveSpieler(aSavestate, aBasisKey);
        SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance().withSavestate(aSavestate);
        // The enum name is stored so restoreSpieler can turn it back with valueOf.
        theSharedPrefs.putValue(aBasisKey + PREF_SCHWIERIGKEITSGRAD, schwierigkeitsgrad.name());

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restoreSpieler(SharedPrefsHelper.Savestate aSavestate, AbstractTisch aTisch, String aBasisKey) {
        super.restoreSpieler(aSavestate, aTisch, aBasisKey);
        SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance().withSavestate(aSavestate);

        String theSchwierigkeitsgrad = theSharedPrefs.getStringValue(aBasisKey + PREF_SCHWIERIGKEITSGRAD);
        // A missing or empty stored value falls back to LEICHT.
        if (theSchwierigkeitsgrad == null || "".equals(theSchwierigkeitsgrad)) {
            schwierigkeitsgrad = OptionsActivity.Schwierigkeitsgrad.LEICHT;
        }
        else {
            schwierigkeitsgrad = OptionsActivity.Schwierigkeitsgrad.valueOf(theSchwierigkeitsgrad);
        }
    }
}
