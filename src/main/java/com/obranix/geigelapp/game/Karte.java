/*
 * Defines the 24 card constants plus EMPTY_CARD, each carrying a colour, a numeric value and the
 * image file drawn for it. Static helpers turn card and colour lists into their enum names and
 * back. Others sort a hand and look up a card by colour and value. toStringList is the inverse of
 * toKarteList and toFarbeList, so a list converted to names can be rebuilt.
 */
package com.obranix.geigelapp.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum Karte {
    /**
     * EMPTY_CARD has colour EMPTY, value -1 and the card-back image; MultiplayerSpieler draws this
     * image to hide a hand and skips hand slots that hold this constant.
     */
    EMPTY_CARD(Farbe.EMPTY, -1, "Rueckseite.png"),
    BOLLE_ASS(Farbe.BOLLE, 11, "Bollen_Ass.png"),
    BOLLE_ZEHN(Farbe.BOLLE, 10, "Bollen_10.png"),
    BOLLE_KOENIG(Farbe.BOLLE, 4, "Bollen_Koenig.png"),
    BOLLE_DAME(Farbe.BOLLE, 3, "Bollen_Ober.png"),
    BOLLE_BUBE(Farbe.BOLLE, 2, "Bollen_Unter.png"),
    BOLLE_DISS(Farbe.BOLLE, 0, "Bollen_7.png"),
    SCHIPPE_ASS(Farbe.SCHIPPE, 11, "Schippe_Ass.png"),
    SCHIPPE_ZEHN(Farbe.SCHIPPE, 10, "Schippe_10.png"),
    SCHIPPE_KOENIG(Farbe.SCHIPPE, 4, "Schippe_Koenig.png"),
    SCHIPPE_DAME(Farbe.SCHIPPE, 3, "Schippe_Ober.png"),
    SCHIPPE_BUBE(Farbe.SCHIPPE, 2, "Schippe_Unter.png"),
    SCHIPPE_DISS(Farbe.SCHIPPE, 0, "Schippe_7.png"),
    HERZ_ASS(Farbe.HERZ, 11, "Herz_Ass.png"),
    HERZ_ZEHN(Farbe.HERZ, 10, "Herz_10.png"),
    HERZ_KOENIG(Farbe.HERZ, 4, "Herz_Koenig.png"),
    HERZ_DAME(Farbe.HERZ, 3, "Herz_Ober.png"),
    HERZ_BUBE(Farbe.HERZ, 2, "Herz_Unter.png"),
    HERZ_DISS(Farbe.HERZ, 0, "Herz_7.png"),
    KREUZ_ASS(Farbe.KREUZ, 11, "Eichel_Ass.png"),
    KREUZ_ZEHN(Farbe.KREUZ, 10, "Eichel_10.png"),
    KREUZ_KOENIG(Farbe.KREUZ, 4, "Eichel_Koenig.png"),
    KREUZ_DAME(Farbe.KREUZ, 3, "Eichel_Ober.png"),
    KREUZ_BUBE(Farbe.KREUZ, 2, "Eichel_Unter.png"),
    KREUZ_DISS(Farbe.KREUZ, 0, "Eichel_7.png");

    private int value;
    private Farbe farbe;
    private String imagePath;

    private Karte(Farbe aFarbe, int aValue, String aImagePath) {
        value = aValue;
        farbe = aFarbe;
        imagePath = aImagePath;
    }

    public static enum Farbe {
        BOLLE, SCHIPPE, HERZ, KREUZ, EMPTY
    }

    public Farbe getFarbe() {
        return farbe;
    }

    public int getValue() {
        return value;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Accepts any enum list, so it serves both Karte and Farbe; each entry becomes name(), the
     * exact form that valueOf reads back.
     */
    public static List<String> toStringList(List<? extends Enum> aEnumList) {
        List<String> theResult = new ArrayList<>();
        for (Enum eachKarte : aEnumList) {
            theResult.add(eachKarte.name());
        }
        return theResult;
    }

    /**
     * valueOf throws IllegalArgumentException for a name matching no constant and
     * NullPointerException for null, so one bad entry aborts the whole conversion.
     */
    public static List<Karte> toKarteList(List<String> aNameList) {
        List<Karte> theResult = new ArrayList<>();
        for (String eachKarte : aNameList) {
            theResult.add(Karte.valueOf(eachKarte));
        }
        return theResult;
    }

    public static List<Farbe> toFarbeList(List<String> aNameList) {
        List<Farbe> theResult = new ArrayList<>();
        for (String eachFarbe : aNameList) {
            theResult.add(Farbe.valueOf(eachFarbe));
        }
        return theResult;
    }
    
    /**
     * Sorts in place by colour in Farbe declaration order (BOLLE, SCHIPPE, HERZ, KREUZ, EMPTY),
     * then by value ascending. Example: HERZ_ASS against SCHIPPE_DISS compares indices 2 and 1,
     * giving 1, so the Herz card goes after. BOLLE_ZEHN against BOLLE_KOENIG gives signum(10 − 4)
     * = 1.
     */
    public static void sortList(List<Karte> aList) {
        Collections.sort(aList, new Comparator<Karte>() {
            @Override
            public int compare(Karte lhs, Karte rhs) {
                List<Farbe> theFarbe = Arrays.asList(Farbe.values());
        
                int theResult = (int) Math.signum(theFarbe.indexOf(lhs.getFarbe())-theFarbe.indexOf(rhs.getFarbe()));
                if(theResult == 0){
                    theResult = (int) Math.signum(lhs.getValue()-rhs.getValue());
                }
                
                return theResult;
            }
        });
    }

    /**
     * Linear scan in declaration order that returns the first match, or null when no constant has
     * that colour and value. Each pair is unique among the constants: for example, (HERZ, 4) gives
     * HERZ_KOENIG, (HERZ, 5) gives null and (EMPTY, -1) gives EMPTY_CARD.
     */
    public static Karte getKarteForFarbeValue(Karte.Farbe aFarbe, int aValue) {
        Karte theResult = null;
        for (Karte eachKarte : values()) {
            if (eachKarte.getFarbe().equals(aFarbe) && eachKarte.getValue() == aValue) {
                theResult = eachKarte;
                break;
            }
        }
        return theResult;
    }
}
