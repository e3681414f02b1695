/*
 * Counts game events in shared preferences, one integer per key built from a fixed prefix, the
 * enum constant name and, when given, the difficulty name. Each difficulty therefore has its own
 * counters beside an overall one. Callers reach the single instance through getInstance and then
 * call incStat, getStat or removeStat. After each increment checkConditions compares a current
 * streak with its best counterpart and raises the best by one once the current has passed it.
 */
package com.obranix.geigelapp.game;

import android.content.Context;

import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

public class Statistics {

    /**
     * Created on the first request and then kept; its context is replaced on every getInstance
     * call.
     */
    private static Statistics INSTANCE = null;
    private static final String PREF_STATISTICS = "prefStatistics";

    private Context context;

    private Statistics() {}

    public static enum StatisticValues {

        GEMACHTE_SPIELE("Gemachte Spiele"),
        GEWONNENE_SPIELE("Gewonnene Spiele"),
        GEMACHTE_PARTIEN("Gemachte Partien"),
        GEWONNENE_PARTIEN("Gewonnene Partien", true),
        SIEGESSERIE_SPIELE_AKTUELL("Aktuelle Siegesserie Spiele"),
        SIEGESSERIE_SPIELE("Höchste Siegesserie Spiele"),
        SIEGESSERIE_PARTIEN_AKTUELL("Aktuelle Siegesserie Partien"),
        SIEGESSERIE_PARTIEN("Höchste Siegesserie Partien", true),
        GEMACHTE_SPIELE_MULTIPLAYER("Gemachte Spiele im Multiplayer"),
        GEMACHTE_PARTIEN_MULTIPLAYER("Gemachte Partien im Multiplayer");

        private String text;
        /**
         * Defaults to false; only GEWONNENE_PARTIEN and SIEGESSERIE_PARTIEN pass true.
         */
        private boolean trennzeile = false;

        StatisticValues(String aText, boolean isTrennzeile) {
            text = aText;
            trennzeile = isTrennzeile;
        }

        StatisticValues(String aText) {
            text = aText;
        }

        public String getText() {
            return text;
        }

        public boolean isTrennzeile() {
            return trennzeile;
        }
    }

    public void incStat(StatisticValues aValue, OptionsActivity.Schwierigkeitsgrad aSchwierigkeitsgrad) {
        // Without a difficulty the overall counter is meant, as checkConditions passes it on.
        if (aSchwierigkeitsgrad == null) {
            incStat(aValue);
            return;
        }
        // The key appends the difficulty name to the overall key, e.g.
        // prefStatisticsGEMACHTE_SPIELE followed by the difficulty name.
        int theValue = SharedPrefsHelper.getInstance(context).getIntValue(PREF_STATISTICS + aValue.name() + aSchwierigkeitsgrad.name());
        theValue++;

        SharedPrefsHelper.getInstance(context).putValue(PREF_STATISTICS + aValue.name() + aSchwierigkeitsgrad.name(), theValue);
        checkConditions(aValue, aSchwierigkeitsgrad);
    }

    /**
     * Streaks grow by one per incStat call, so one increment of the best is enough: with best 4
     * and current raised from 4 to 5, 5 > 4 and best becomes 5. Other counters are left alone.
     */
    private void checkConditions(StatisticValues aValue, OptionsActivity.Schwierigkeitsgrad aSchwierigkeitsgrad) {
        if (aValue.equals(StatisticValues.SIEGESSERIE_SPIELE_AKTUELL)) {
            if (getStat(StatisticValues.SIEGESSERIE_SPIELE_AKTUELL, aSchwierigkeitsgrad) > getStat(StatisticValues.SIEGESSERIE_SPIELE, aSchwierigkeitsgrad)) {
                // This runs checkConditions again with the best-streak value, which matches
                // neither branch, so the recursion stops there.
                incStat(StatisticValues.SIEGESSERIE_SPIELE, aSchwierigkeitsgrad);
            }
        } else if (aValue.equals(StatisticValues.SIEGESSERIE_PARTIEN_AKTUELL)) {
            if (getStat(StatisticValues.SIEGESSERIE_PARTIEN_AKTUELL, aSchwierigkeitsgrad) > getStat(StatisticValues.SIEGESSERIE_PARTIEN, aSchwierigkeitsgrad)) {
                incStat(StatisticValues.SIEGESSERIE_PARTIEN, aSchwierigkeitsgrad);
            }
        }
    }

    public int getStat(StatisticValues aValue, OptionsActivity.Schwierigkeitsgrad aSchwierigkeitsgrad) {
        if (aSchwierigkeitsgrad == null) {
            return getStat(aValue);
        }
        return SharedPrefsHelper.getInstance(context).getIntValue(PREF_STATISTICS + aValue.name() + aSchwierigkeitsgrad.name());
    }

    public void incStat(StatisticValues aValue) {
        int theValue = SharedPrefsHelper.getInstance(context).getIntValue(PREF_STATISTICS + aValue.name());
        theValue++;

        SharedPrefsHelper.getInstance(context).putValue(PREF_STATISTICS + aValue.name(), theValue);
        // Passing null keeps the comparison on the overall counters.
        checkConditions(aValue, null);
    }

    public int getStat(StatisticValues aValue) {
        return SharedPrefsHelper.getInstance(context).getIntValue(PREF_STATISTICS + aValue.name());
    }

    public void removeStat(Statistics.StatisticValues aValue,OptionsActivity.Schwierigkeitsgrad aSchwierigkeitsgrad) {
        // Unlike the other methods, a null difficulty is not redirected here, and name() then
        // throws NullPointerException.
        SharedPrefsHelper.getInstance(context).removeValue(PREF_STATISTICS + aValue.name() + aSchwierigkeitsgrad.name());
    }

    public static Statistics getInstance(Context aContext) {
        if (INSTANCE == null) {
            INSTANCE = new Statistics();
        }
        // The stored context is always that of the most recent caller, and every access fetches
        // the preferences helper with it.
        INSTANCE.context = aContext;
        return INSTANCE;
    }
}
