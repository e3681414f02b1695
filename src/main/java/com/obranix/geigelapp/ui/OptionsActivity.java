/*
 * Presents the game options as five radio groups and stores each choice as an int through
 * SharedPrefsHelper. initMap builds, for each preference key, a table from stored int to radio
 * button id. restoreState uses that table forwards to check the saved buttons, and saveState uses
 * it backwards through getKeyForValue to turn the checked ids back into ints. The player-count
 * listener keeps the team option consistent by forcing solo play for 2 or 3 players. Options are
 * saved and the activity is finished whenever it pauses, and the nested Schwierigkeitsgrad enum
 * turns the stored difficulty index into a level with a move count and a label.
 */
package com.obranix.geigelapp.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class OptionsActivity extends Activity {
    /**
     * Keys under which each option is stored in SharedPrefsHelper; the same strings key valueMap,
     * so each preference and its button table share one name.
     */
    public static final String PREF_OPTIONEN_SPIELERZAHL    = "spielerZahl";
    public static final String PREF_OPTIONEN_TEAM           = "team";
    public static final String PREF_OPTIONEN_SCHWIERIGKEIT  = "schwierigkeitsGrad";
    public static final String PREF_OPTIONEN_MELDBILD_SPIELEN = "meldbildspielen";
    public static final String PREF_OPTIONEN_SPIELEANZAHL   = "spieleanzahl";

    /**
     * Player count used when the stored value reads as 0, which restoreState treats as nothing
     * saved yet.
     */
    public static final int STANDARD_SPIELERANZAHL = 4;

    /**
     * For each preference key, maps the stored int to the id of the radio button for it; under the
     * player-count key, for example, 3 maps to the "Drei" button. The values in each inner map are
     * distinct, which lets getKeyForValue invert it. Filled by initMap.
     */
    private Map<String, Map<Integer, Integer>> valueMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        // Handschriftart setzen
        Typeface theTypeface = Typeface.createFromAsset(getAssets(), "fonts/schrift.ttf");//Jetzt können wir unsere Schriftart benutzen
        TextView theTextViewSpieler =(TextView)findViewById(R.id.textViewSpieler);
        theTextViewSpieler.setTypeface(theTypeface);
        RadioButton theRadioZwei = (RadioButton)findViewById(R.id.radioButtonSpielerAnzahlZwei);
        theRadioZwei.setTypeface(theTypeface);
        RadioButton theRadioDrei = (RadioButton)findViewById(R.id.radioButtonSpielerAnzahlDrei);
        theRadioDrei.setTypeface(theTypeface);
        RadioButton theRadioVier = (RadioButton)findViewById(R.id.radioButtonSpielerAnzahlVier);
        theRadioVier.setTypeface(theTypeface);
        RadioButton theRadioSechs = (RadioButton)findViewById(R.id.radioButtonSpielerAnzahlSechs);
        theRadioSechs.setTypeface(theTypeface);
        RadioButton theRadioAllein = (RadioButton)findViewById(R.id.radioButtonAllein);
        theRadioAllein.setTypeface(theTypeface);
        RadioButton theRadioImTeam = (RadioButton)findViewById(R.id.radioButtonImTeam);
        theRadioImTeam.setTypeface(theTypeface);
        RadioButton theRadioLeicht = (RadioButton)findViewById(R.id.radioButtonLeicht);
        theRadioLeicht.setTypeface(theTypeface);
        RadioButton theRadioMittel = (RadioButton)findViewById(R.id.radioButtonMittel);
        theRadioMittel.setTypeface(theTypeface);
        RadioButton theRadioSchwer = (RadioButton)findViewById(R.id.radioButtonSchwer);
        theRadioSchwer.setTypeface(theTypeface);
        TextView theTextViewMeldbildSpielen =(TextView)findViewById(R.id.textViewMeldbildSpielen);
        theTextViewMeldbildSpielen.setTypeface(theTypeface);
        RadioButton theRadioAn = (RadioButton)findViewById(R.id.radioButtonAn);
        theRadioAn.setTypeface(theTypeface);
        RadioButton theRadioAus = (RadioButton)findViewById(R.id.radioButtonAus);
        theRadioAus.setTypeface(theTypeface);
        TextView theTextViewRundenzahl =(TextView)findViewById(R.id.textViewRundenzahl);
        theTextViewRundenzahl.setTypeface(theTypeface);
        RadioButton theRadioEinfache = (RadioButton)findViewById(R.id.radioButtonEinfacheSpieleranzahl);
        theRadioEinfache.setTypeface(theTypeface);
        RadioButton theRadioDoppelte = (RadioButton)findViewById(R.id.radioButtonDoppelteSpieleranzahl);
        theRadioDoppelte.setTypeface(theTypeface);

        // Listener für Spieleranzahl-Radio-Group setzen
        RadioGroup theRadioGroupSpieleranzahl = (RadioGroup)findViewById(R.id.radioSpielerAnzahl);
        // The listener reads valueMap, which initMap fills only later in onCreate; this works
        // because the first programmatic check comes from restoreState, after initMap has run.
        theRadioGroupSpieleranzahl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup aGroup, int aCheckedId) {
                // With 2 or 3 players only solo play is allowed, so the solo button is checked and
                // the team button disabled; any other count re-enables the team button but keeps
                // the current team choice. The int id is compared with the unboxed Integer by
                // value.
                if(aCheckedId == valueMap.get(PREF_OPTIONEN_SPIELERZAHL).get(2) ||
                        aCheckedId == valueMap.get(PREF_OPTIONEN_SPIELERZAHL).get(3)){
                    RadioButton theTeam = (RadioButton)findViewById(R.id.radioButtonAllein);
                    theTeam.setChecked(true);
                    findViewById(R.id.radioButtonImTeam).setEnabled(false);
                }
                else{
                    findViewById(R.id.radioButtonImTeam).setEnabled(true);
                }
            }
        });

        // initMap must run before restoreState, because restoreState looks buttons up in valueMap
        // and its setChecked calls trigger the listener above, which reads valueMap too.
        initMap();
        restoreState();
    }

    /**
     * The keys are the persisted ints: player counts as the actual number (2, 3, 4, 6), the other
     * options as indexes 0/1 or 0..2. Difficulty indexes 0, 1 and 2 line up with the ordinals of
     * LEICHT, MITTEL and SCHWER in Schwierigkeitsgrad.
     */
    private void initMap(){
        this.valueMap = new HashMap<String, Map<Integer, Integer>>();
        Map<Integer, Integer> theSpielerAnzahlMap = new HashMap<Integer, Integer>();
        theSpielerAnzahlMap.put(2, R.id.radioButtonSpielerAnzahlZwei);
        theSpielerAnzahlMap.put(3, R.id.radioButtonSpielerAnzahlDrei);
        theSpielerAnzahlMap.put(4, R.id.radioButtonSpielerAnzahlVier);
        theSpielerAnzahlMap.put(6, R.id.radioButtonSpielerAnzahlSechs);
        valueMap.put(PREF_OPTIONEN_SPIELERZAHL, theSpielerAnzahlMap);

        Map<Integer, Integer> theTeamMap = new HashMap<Integer, Integer>();
        theTeamMap.put(0, R.id.radioButtonImTeam);
        theTeamMap.put(1, R.id.radioButtonAllein);
        valueMap.put(PREF_OPTIONEN_TEAM, theTeamMap);

        Map<Integer, Integer> theSchwierigkeitsgradMap = new HashMap<Integer, Integer>();
        theSchwierigkeitsgradMap.put(0, R.id.radioButtonLeicht);
        theSchwierigkeitsgradMap.put(1, R.id.radioButtonMittel);
        theSchwierigkeitsgradMap.put(2, R.id.radioButtonSchwer);
        valueMap.put(PREF_OPTIONEN_SCHWIERIGKEIT, theSchwierigkeitsgradMap);

        Map<Integer, Integer> theMeldbildSpielenMap = new HashMap<Integer, Integer>();
        theMeldbildSpielenMap.put(0, R.id.radioButtonAus);
        theMeldbildSpielenMap.put(1, R.id.radioButtonAn);
        valueMap.put(PREF_OPTIONEN_MELDBILD_SPIELEN, theMeldbildSpielenMap);

        Map<Integer, Integer> theSpieleanzahlMap = new HashMap<Integer, Integer>();
        theSpieleanzahlMap.put(0, R.id.radioButtonEinfacheSpieleranzahl);
        theSpieleanzahlMap.put(1, R.id.radioButtonDoppelteSpieleranzahl);
        valueMap.put(PREF_OPTIONEN_SPIELEANZAHL, theSpieleanzahlMap);
    }

    private void restoreState(){
        // A stored 0 falls back to 4 players. Any other stored value must be a key of the
        // player-count table (2, 3, 4 or 6), because otherwise get returns null and unboxing it
        // for findViewById throws.
        int theSpieleranzahl = SharedPrefsHelper.getInstance(this).getIntValue(PREF_OPTIONEN_SPIELERZAHL);
        if(theSpieleranzahl == 0){
            theSpieleranzahl = STANDARD_SPIELERANZAHL;
        }
        // Checking the player-count button first fires the listener, so the team button is already
        // enabled or disabled when the team value is restored below.
        RadioButton theSpielerAnzahlButton = (RadioButton)findViewById(valueMap.get(PREF_OPTIONEN_SPIELERZAHL).get(theSpieleranzahl));
        theSpielerAnzahlButton.setChecked(true);

        // For the remaining options a stored 0 selects the ImTeam, Leicht, Aus and Einfache
        // buttons respectively.
        int theTeamFlag = SharedPrefsHelper.getInstance(this).getIntValue(PREF_OPTIONEN_TEAM);
        RadioButton theTeam = (RadioButton)findViewById(valueMap.get(PREF_OPTIONEN_TEAM).get(theTeamFlag));
        theTeam.setChecked(true);

        int theSchwierigkeitsgradValue = SharedPrefsHelper.getInstance(this).getIntValue(PREF_OPTIONEN_SCHWIERIGKEIT);
        RadioButton theSchwierigkeitsgrad = (RadioButton)findViewById(valueMap.get(PREF_OPTIONEN_SCHWIERIGKEIT).get(theSchwierigkeitsgradValue));
        theSchwierigkeitsgrad.setChecked(true);

        int theMeldbildSpielenFlag = SharedPrefsHelper.getInstance(this).getIntValue(PREF_OPTIONEN_MELDBILD_SPIELEN);
        RadioButton theMeldbildSpielen = (RadioButton)findViewById(valueMap.get(PREF_OPTIONEN_MELDBILD_SPIELEN).get(theMeldbildSpielenFlag));
        theMeldbildSpielen.setChecked(true);

        int theSpieleanzahl = SharedPrefsHelper.getInstance(this).getIntValue(PREF_OPTIONEN_SPIELEANZAHL);
        RadioButton theSpieleanzahlGroup = (RadioButton)findViewById(valueMap.get(PREF_OPTIONEN_SPIELEANZAHL).get(theSpieleanzahl));
        theSpieleanzahlGroup.setChecked(true);
    }

    /**
     * Saving on every pause and then finishing means any way of leaving the screen commits the
     * current choices; coming back creates a new activity that reads them in restoreState.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveState();

        finish();
    }

    /**
     * Each group's checked id is turned back into its stored int by the inverse lookup, so a
     * checked "Sechs" button stores 6. Every group must have a checked button, which restoreState
     * sets up. Otherwise getCheckedRadioButtonId gives -1, getKeyForValue returns null, and
     * unboxing that to int throws.
     */
    private void saveState(){
        RadioGroup theSpielerAnzahlGroup = (RadioGroup)findViewById(R.id.radioSpielerAnzahl);
        int theSpieleranzahl = getKeyForValue(valueMap.get(PREF_OPTIONEN_SPIELERZAHL), theSpielerAnzahlGroup.getCheckedRadioButtonId());
        SharedPrefsHelper.getInstance(this).putValue(PREF_OPTIONEN_SPIELERZAHL, theSpieleranzahl);

        RadioGroup theTeamGroup = (RadioGroup)findViewById(R.id.radioTeam);
        int theIsTeam = getKeyForValue(valueMap.get(PREF_OPTIONEN_TEAM), theTeamGroup.getCheckedRadioButtonId());
        SharedPrefsHelper.getInstance(this).putValue(PREF_OPTIONEN_TEAM, theIsTeam);

        RadioGroup theSchwierigkeitsgradGroup = (RadioGroup)findViewById(R.id.radioSchwierigkeitsgrad);
        int theSchwierigkeitsgrad = getKeyForValue(valueMap.get(PREF_OPTIONEN_SCHWIERIGKEIT), theSchwierigkeitsgradGroup.getCheckedRadioButtonId());
        SharedPrefsHelper.getInstance(this).putValue(PREF_OPTIONEN_SCHWIERIGKEIT, theSchwierigkeitsgrad);

        RadioGroup theMeldbildSpielenGroup = (RadioGroup)findViewById(R.id.radioMeldenKarte);
        int theIsMeldbildSpielen = getKeyForValue(valueMap.get(PREF_OPTIONEN_MELDBILD_SPIELEN), theMeldbildSpielenGroup.getCheckedRadioButtonId());
        SharedPrefsHelper.getInstance(this).putValue(PREF_OPTIONEN_MELDBILD_SPIELEN, theIsMeldbildSpielen);

        RadioGroup theSpieleanzahlGroup = (RadioGroup)findViewById(R.id.radioSpieleanzahl);
        int theSpieleanzahl = getKeyForValue(valueMap.get(PREF_OPTIONEN_SPIELEANZAHL), theSpieleanzahlGroup.getCheckedRadioButtonId());
        SharedPrefsHelper.getInstance(this).putValue(PREF_OPTIONEN_SPIELEANZAHL, theSpieleanzahl);
    }

    /**
     * Inverse lookup by a linear scan over the entries. It returns the key of the first entry
     * whose value equals aValue, or null if none does. With the small, duplicate-free tables in
     * valueMap, the result is unique. Entry values are called with equals, so they must not be
     * null.
     */
    private <T, K > T getKeyForValue(Map<T, K> aMap, K aValue){
        for(Map.Entry<T, K> eachEntry : aMap.entrySet()){
            if(eachEntry.getValue().equals(aValue)){
                return eachEntry.getKey();
            }
        }
        return null;
    }

    /**
     * Difficulty levels in ordinal order, matching the stored difficulty index. Each level carries
     * a move count (5, 100 or 600) and its display text.
     */
    public enum Schwierigkeitsgrad{
        LEICHT(5, "Leicht"),
        MITTEL(100, "Mittel"),
        SCHWER(600, "Schwer"),;

        private int anzahlZuege;

        private String text;

        Schwierigkeitsgrad(int aAnzahl, String aText){
            this.anzahlZuege = aAnzahl;
            this.text = aText;
        }

        public int getAnzahlZuege(){
            return this.anzahlZuege;
        }

        public String getText(){
            return this.text;
        }

        /**
         * Maps the stored index to a level by ordinal: 0 gives LEICHT, 2 gives SCHWER and 3 or
         * more gives null. A negative index passes the check, and the array access then throws.
         * values() builds a fresh array on each call.
         */
        public static Schwierigkeitsgrad getSchwierigkeitsgrad(int aIndex){
            return aIndex < values().length ? values()[aIndex] : null;
        }
    }
}
