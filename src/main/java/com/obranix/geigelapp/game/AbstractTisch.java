/*
 * Runs one Geigel card table: it builds and shuffles the deck, deals hands, checks each played
 * card, scores finished tricks and saves or restores the whole table state. Play goes through the
 * list of players: `legeKarte` (or `spieleErsteKarte` for the opening card) adds a card to the
 * trick and passes the turn on. Once every player has played, `startNaechsteRunde` finds the
 * winner, hands over the trick, deals from the winner and gives them the next turn. Players, trick
 * and deck are shared state that this table owns and that its players read. `init` or
 * `restoreTisch` must run before any play, because the constructors do not build a deck.
 */
package com.obranix.geigelapp.game;

import com.obranix.geigelapp.ki.SimulatedSpieler;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AbstractTisch {
    /**
     * Keys for the saved table state; each player's class name and data are stored under
     * `PREF_SPIELER_LISTE` with the player's list index appended, e.g. "spielerList2".
     */
    private static final String PREF_DECK = "deck";
    private static final String PREF_STICH = "stich";
    private static final String PREF_SPIELER_LISTE = "spielerList";
    private static final String PREF_TRUMPF = "trumpf";
    private static final String PREF_AUSTEILER = "austeiler";
    private static final String PREF_LETZTE_SPIELER = "letzteSpieler";
    private static final String PREF_RUNDEN_ZAHL = "rundenZahl";
    private static final String PREF_TEAM_TISCH = "teamTisch";
    private static final String PREF_VERDECKT = "verdeckt";
    private static final String PREF_SPIELBEGINN_VARIANTE = "spielbeginnVariante";
    private static final String PREF_UNTERLEGT_VON = "unterlegtVon";
    /**
     * Cards of the current trick in play order, so index 0 is the led card whose colour the others
     * must follow.
     */
    private List<Karte> stich;
    /**
     * Draw pile, dealt from the end of the list; index 0 is the bottom card, which sets the trump
     * and is dealt last.
     */
    private List<Karte> deck;
    private List<AbstractSpieler> spielerListe;
    private Karte.Farbe trumpf;
    /**
     * In team play, players with even list indexes form one team and odd indexes the other.
     */
    private boolean team;
    /**
     * Index von letztem Spieler mit gelegter Karte
     */
    private int letzteSpieler;
    /**
     * Number of finished tricks; 0 means the first trick, where trump is restricted and cannot win
     * (see `isErsterZug`).
     */
    private int rundenZahl;
    /**
     * Created lazily by `getCardListener`, so notifying with no listeners registered simply does
     * nothing.
     */
    private List<CardListener> cardListener;

    /**
     * Index of the dealer; dealing and the first turn start at the player after it, wrapping
     * around the list.
     */
    private int austeiler;

    /**
     * Set by `spieleErsteKarte` for every opening variant except GE_ELFEN and cleared by
     * `aufdecken`.
     */
    private boolean verdeckt;

    private SpielbeginnVariante spielbeginnVariante;

    /**
     * List index of the player whose trump seven lies under the deck, or -1 when there is none.
     */
    private int unterlegtVon;

    /**
     * Only stores dealer and team mode; deck, trick and players stay null until `init` or
     * `restoreTisch` runs.
     */
    public AbstractTisch(int anAusteiler, boolean isTeam) {
        austeiler = anAusteiler;
        team = isTeam;
    }

    /**
     * Copies deck and trick into new lists and replaces each player with a `SimulatedSpieler`
     * bound to this new table. The dealer, `verdeckt` and listeners are not copied, so the copy
     * notifies no one.
     */
    public AbstractTisch(AbstractTisch aTischToCopy) {
        setStich(new ArrayList<>(aTischToCopy.getStich()));
        setDeck(new ArrayList<>(aTischToCopy.getDeck()));

        setLetzteSpieler(aTischToCopy.getLetzteSpieler());
        setRundenZahl(aTischToCopy.getRundenZahl());
        setTeam(aTischToCopy.isTeam());
        setSpielbeginnVariante(aTischToCopy.getSpielbeginnVariante());
        setTrumpf(aTischToCopy.getTrumpf());
        setUnterlegtVon(aTischToCopy.getUnterlegtVon());

        List<AbstractSpieler> theSpielerList = new ArrayList<>();
        for (AbstractSpieler eachSpieler : aTischToCopy.getSpielerListe()) {
            theSpielerList.add(new SimulatedSpieler(this, eachSpieler));
        }
        setSpielerListe(theSpielerList);
    }

    /**
     * Resets the round state, then shuffles and deals until the player after the dealer holds at
     * least one non-trump card, and gives that player the first turn.
     */
    protected void init() {
        stich = new ArrayList<>();
        rundenZahl = 0;
        letzteSpieler = 0;
        unterlegtVon = -1;
        do {
            initSpieler();
            deck = new ArrayList<>();
            deck.addAll(Arrays.asList(Karte.values()));
            deck.addAll(Arrays.asList(Karte.values()));
            // The list holds every `Karte` value twice; each `remove` drops only the first match,
            // so two calls take out both copies of `EMPTY_CARD`.
            deck.remove(Karte.EMPTY_CARD);
            deck.remove(Karte.EMPTY_CARD);

            Collections.shuffle(deck);
            // The bottom card is dealt last by `austeilen`, so its colour can fix trump before any
            // card is dealt.
            trumpf = deck.get(0).getFarbe();
            // Five passes of `austeilen` give each player five cards, one per pass, starting after
            // the dealer.
            for (int i = 0; i < 5; i++) {
                austeilen((austeiler + 1) % getSpielerListe().size());
            }
        } while (!validateHandkarten());

        getSpielerListe().get((austeiler + 1) % getSpielerListe().size()).setAmZug(true);
    }

    /**
     * On the first call this builds the players through `getNewSpielerList`. On a redeal it calls
     * `init` on the existing players, so the same objects are kept.
     */
    protected void initSpieler() {
        if (getSpielerListe() == null) {
            spielerListe = new ArrayList<>();
            getSpielerListe().addAll(getNewSpielerList());
        } else {
            for (AbstractSpieler eachSpieler : getSpielerListe()) {
                eachSpieler.init();
            }
        }
    }

    /**
     * Deals one card to each player, starting at `aStartIndex` and wrapping, always taking the
     * last card in the deck. Nothing happens when the deck is empty.
     */
    protected void austeilen(int aStartIndex) {
        if (!deck.isEmpty()) {
            for (int i = 0; i < getSpielerListe().size(); i++) {
                int theSpielerIndex = (i + aStartIndex) % getSpielerListe().size();
                // When only the bottom trump-deciding card is left, a placed-under seven goes back
                // to its owner first. Listeners are then shown that card with the player who
                // receives it.
                if (deck.size() == 1) {
                    // Wenn eine 7 unterlegt wurde, bekommt der Spieler sie bei der letzten Karte zurueck
                    if (getUnterlegtVonSpieler() != null) {
                        getUnterlegtVonSpieler().addKarte(Karte.getKarteForFarbeValue(getTrumpf(), 0));
                        setUnterlegtVon(-1);
                    }
                    notifyCardShown(deck.get(0), getSpielerListe().get(theSpielerIndex));
                }
                getSpielerListe().get(theSpielerIndex).addKarte(deck.get(deck.size() - 1));
                deck.remove(deck.size() - 1);
            }
        }
    }

    // validate that first Player has nonTrumpf card as one of his first cards
    private boolean validateHandkarten() {
        boolean hasNonTrumpf = false;
        // The loop stops at the first non-trump card it finds; a false result makes `init` shuffle
        // and deal again.
        for (Karte eachKarte : getSpielerListe().get((austeiler + 1) % getSpielerListe().size()).getHandKarten()) {
            if (!eachKarte.getFarbe().equals(getTrumpf())) {
                hasNonTrumpf = true;
                break;
            }
        }
        return hasNonTrumpf;
    }

    /**
     * Follow rules apply only once the deck is empty and a card has been led. A card of another
     * colour is rejected if the hand still holds the led colour. If that card is also not trump,
     * it is rejected while the hand holds trump. Example: deck empty, colour A led, the player
     * plays colour B while holding colour A, so the result is false.
     */
    protected boolean validateKarte(AbstractSpieler aSpieler, Karte aKarte) {
        if (getDeck().isEmpty()
                && !getStich().isEmpty()
                && !getStich().get(0).getFarbe().equals(aKarte.getFarbe())) {
            //check if there is a card with the correct type, when cards should be given
            for (Karte eachKarte : aSpieler.getHandKarten()) {
                if (eachKarte.getFarbe().equals(getStich().get(0).getFarbe())) {
                    return false;
                }
            }

            if (!aKarte.getFarbe().equals(getTrumpf())) {
                //check if there is a card with the correct type, when trumpf should be played
                for (Karte eachKarte : aSpieler.getHandKarten()) {
                    if (eachKarte.getFarbe().equals(getTrumpf())) {
                        return false;
                    }
                }
            }
        }
        // Im ersten Zug darf Trumpf nur gespielt werden, wenn keine andere Farbe auf der Hand ist
        // (an empty slot holds no colour)
        if (isErsterZug() && aKarte.getFarbe().equals(getTrumpf())) {
            // A trump card passes the first-trick check only when every other hand card is trump
            // or `EMPTY_CARD`.
            for (Karte eachKarte : aSpieler.getHandKarten()) {
                if (!eachKarte.getFarbe().equals(getTrumpf()) && !eachKarte.equals(Karte.EMPTY_CARD))
                    return false;
            }
        }
        return true;
    }

    /**
     * Plays the opening card under the chosen variant and, if it is accepted, records that variant
     * and passes the card to `legeKarte`, which still runs `validateKarte`. A rejected card leaves
     * the stored variant unchanged and returns false.
     */
    public boolean spieleErsteKarte(AbstractSpieler aSpieler, Karte aKarte, SpielbeginnVariante aVariante) {
        boolean gespielt;
        // Trump is never accepted. Under HOEHER_HAT any other card whose value is not 11 passes;
        // under the other variants the value must be at least 11. Example: value 11 passes
        // GE_ELFEN but fails HOEHER_HAT.
        if ((aVariante.equals(SpielbeginnVariante.HOEHER_HAT) || aKarte.getValue() >= 11)
                && (!aVariante.equals(SpielbeginnVariante.HOEHER_HAT) || aKarte.getValue() != 11)
                && !aKarte.getFarbe().equals(getTrumpf())) {
            if (!aVariante.equals(SpielbeginnVariante.GE_ELFEN))
                setVerdeckt(true);
            setSpielbeginnVariante(aVariante);
            gespielt = legeKarte(aSpieler, aKarte);
        } else {
            gespielt = false;
        }
        return gespielt;
    }

    /**
     * Returns false and changes nothing when `validateKarte` rejects the card. Otherwise it adds
     * the card to the trick, informs listeners and moves the turn on.
     */
    public boolean legeKarte(AbstractSpieler aSpieler, Karte aKarte) {
        boolean gelegt = false;
        if (validateKarte(aSpieler, aKarte)) {
            getStich().add(aKarte);
            notifyCardPlayed(aKarte, aSpieler);
            aSpieler.setAmZug(false);
            // While the trick is incomplete, the turn passes to the next player in list order;
            // after the last card nobody has the turn until `startNaechsteRunde`.
            if (getStich().size() < getSpielerListe().size()) {
                getSpielerListe().get((getSpielerListe().indexOf(aSpieler) + 1) % getSpielerListe().size())
                        .setAmZug(true);
            } else {
                // The player who completes the trick is recorded so `startNaechsteRunde` can work
                // out who led it.
                setLetzteSpieler(getSpielerListe().indexOf(aSpieler));
            }
            gelegt = true;
        }
        return gelegt;
    }

    /**
     * Does nothing and returns -1 until every player has added a card to the trick. Otherwise it
     * returns the winner's list index.
     */
    public int startNaechsteRunde() {
        int theNaechsteSpieler = -1;
        if (getStich().size() == getSpielerListe().size()) {
            int theStichkarteIndex = berechneStich();
            rundenZahl++;
            // Der Stich beginnt beim Spieler nach dem letzten Spieler, daher um 1 weiterzählen
            theNaechsteSpieler = (getLetzteSpieler() + theStichkarteIndex + 1) % getSpielerListe().size();
            // The winner's index parity picks the team: with four players and winner 3, players 1
            // and 3 both receive the trick and recalculate their points.
            if (team) {
                // If team play, set teammates stich and recalculate value
                for (int i = theNaechsteSpieler % 2; i < getSpielerListe().size(); i += 2) {
                    getSpielerListe().get(i).addStich(stich);
                    getSpielerListe().get(i).recalculateStichWert();
                }
            } else {
                getSpielerListe().get(theNaechsteSpieler).addStich(stich);
                getSpielerListe().get(theNaechsteSpieler).recalculateStichWert();
            }

            // Set all Cards of this stich as they were shown at the beginning
            for (Karte eachKarte : getStich()) {
                notifyCardShown(eachKarte, null);
            }
            getStich().clear();
            // The trick winner draws first.
            austeilen(theNaechsteSpieler);
            // The game ends once the round count reaches 48 divided by the number of players, for
            // example 12 rounds with four players; `spielEnde` gets null here rather than a
            // player.
            if (rundenZahl == 48 / getSpielerListe().size()) {
                spielEnde(null);
            } else {
                getSpielerListe().get(theNaechsteSpieler).setAmZug(true);
            }
        }
        return theNaechsteSpieler;
    }

    /**
     * Accepts the list only as same-colour pairs whose values add up to 7, e.g. 3 and 4. The first
     * pair that fails returns at once, with nothing shown or recorded.
     */
    public void meldeHochzeiten(AbstractSpieler aSpieler, List<Karte> aMeldbilderList) {
        for (int i = 0; i < aMeldbilderList.size() / 2; i++) {
            int theIndex1 = i * 2;
            int theIndex2 = i * 2 + 1;
            int value = aMeldbilderList.get(theIndex1).getValue();
            if (value + aMeldbilderList.get(theIndex2).getValue() != 7
                    || !aMeldbilderList.get(theIndex1).getFarbe().equals(aMeldbilderList.get(theIndex2).getFarbe())) {
                return;
            }
        }
        for (Karte eachKarte : aMeldbilderList) {
            notifyCardShown(eachKarte, aSpieler);
        }

        // Im Teamspiel mitteilen, welche Farben durch einen Mitspieler schon gemeldet wurden
        if (team) {
            List<Karte.Farbe> theFarbList = new ArrayList<>();
            for (int i = 0; i < aMeldbilderList.size(); i += 2) {
                theFarbList.add(aMeldbilderList.get(i).getFarbe());
            }
            // Walks the players with the same index parity as the announcing player, which is that
            // player's team, and skips the announcer.
            for (int i = getSpielerListe().indexOf(aSpieler) % 2; i < getSpielerListe().size();
                 i += 2) {
                if (!getSpielerListe().get(i).equals(aSpieler)) {
                    getSpielerListe().get(i).addFremdGemeldeteFarben(theFarbList);
                    getSpielerListe().get(i).recalculateStichWert();
                }
            }
        }
    }

    /**
     * Accepts only a trump card of value 0 while the deck is not empty, the player has won at
     * least one trick and the bottom card has a value above 0. Either no seven may lie under the
     * deck yet, or, in team play, it must have been placed by a player with the same index parity.
     */
    public boolean siebenUnterlegen(AbstractSpieler aSpieler, Karte aKarte) {
        boolean unterlegt;
        if (deck.size() > 0 && aKarte.getValue() == 0 && aKarte.getFarbe().equals(getTrumpf())
                && !aSpieler.getStich().isEmpty() && deck.get(0).getValue() > 0
                && (getUnterlegtVon()<0 || (isTeam() && getSpielerListe().indexOf(aSpieler) % 2 == getUnterlegtVon() % 2))) {
            // When a teammate's seven is replaced, that teammate gets a trump seven back before
            // the new owner is recorded.
            if (getUnterlegtVon() >= 0)
                getUnterlegtVonSpieler().addKarte(Karte.getKarteForFarbeValue(getTrumpf(), 0));
            setUnterlegtVon(getSpielerListe().indexOf(aSpieler));
            unterlegt = true;
        } else
            unterlegt = false;
        return unterlegt;
    }

    /**
     * Only the player recorded in `unterlegtVon` can take the bottom card. That player gets it in
     * exchange for a trump seven, and the record is cleared. Anyone else gets null.
     */
    public Karte siebenRauben(AbstractSpieler aSpieler) {
        Karte karte;
        if (getUnterlegtVonSpieler() != null && getUnterlegtVonSpieler().equals(aSpieler)) {
            karte = deck.get(0);
            // The trump seven becomes the new bottom card, so it is the card dealt last.
            deck.set(0, Karte.getKarteForFarbeValue(getTrumpf(), 0));
            notifyCardShown(karte, aSpieler);
            setUnterlegtVon(-1);
        } else
            karte = null;
        return karte;
    }

    /**
     * Hands the announcing player to `spielEnde`; `getWinnerTeam` treats a non-null player as the
     * winner.
     */
    public void sageAus(AbstractSpieler aSpieler) {
        spielEnde(aSpieler);
    }

    /**
     * Berechnet den Index der Karte im Stich, die den Stich gewinnt
     *
     */
    public int berechneStich() {
        int theStichKarteIndex = 0;
        Karte theStichKarte = null;
        // In the first trick under ZWEITE_ALTE, only a second copy of the led card can win. The
        // last card equal to the first takes the trick, otherwise the leader does. Example: trick
        // X, Y, X, Z gives index 2.
        if(isErsterZug() && spielbeginnVariante.equals(SpielbeginnVariante.ZWEITE_ALTE)) {
            int index = 0;
            for(Karte eachKarte : getStich()) {
                if(theStichKarte == null || eachKarte.equals(theStichKarte)) {
                    theStichKarte = eachKarte;
                    theStichKarteIndex = index;
                }
                index++;
            }

        } else {
            int index = 0;
            for (Karte eachKarte : getStich()) {
                // Nur die erste Karte, dann höhere Karte der Spielfarbe, oder Trumpf auf eine andere Farbe
                if (theStichKarte == null
                        || eachKarte.getFarbe().equals(theStichKarte.getFarbe()) && eachKarte.getValue() > theStichKarte.getValue()
                        || !eachKarte.getFarbe().equals(theStichKarte.getFarbe()) && eachKarte.getFarbe().equals(getTrumpf()) && !isErsterZug()) {
                    // Comparisons are strict, so of two equal cards the one played first keeps the
                    // trick.
                    theStichKarte = eachKarte;
                    theStichKarteIndex = index;
                }
                index++;
            }
        }
        return theStichKarteIndex;
    }

    /**
     * Hook called at game end, with the player who announced the end or null; empty here.
     */
    protected void spielEnde(AbstractSpieler aSpieler) {}

    /**
     * Picks the first player with the highest points, since ties keep the earlier index, unless an
     * announcing player is given, who then wins outright. In team play the index becomes its
     * parity, 0 or 1.
     */
    protected int getWinnerTeam(AbstractSpieler aSpieler) {
        int theWinnerIndex = 0;
        for (AbstractSpieler eachSpieler : getSpielerListe()) {
            if (eachSpieler.getStichWert() > getSpielerListe().get(theWinnerIndex).getStichWert()) {
                theWinnerIndex = getSpielerListe().indexOf(eachSpieler);
            }
        }
        if (aSpieler != null)
            theWinnerIndex = getSpielerListe().indexOf(aSpieler);
        if (team)
            theWinnerIndex %= 2;
        return theWinnerIndex;

    }

    protected int getLoserTeam(AbstractSpieler aSpieler) {
        // The given player is skipped when searching for the lowest total, also as the start.
        int theLooserIndex = getSpielerListe().indexOf(aSpieler) == 0 ? 1 : 0;
        // With a null player, `indexOf` returns -1, so the search starts at index 0 and no one is
        // skipped. Ties keep the earlier index.
        for (AbstractSpieler eachSpieler : getSpielerListe()) {
            if ((eachSpieler.getStichWert() < getSpielerListe().get(theLooserIndex).getStichWert()) && !eachSpieler.equals(aSpieler)) {
                theLooserIndex = getSpielerListe().indexOf(eachSpieler);
            }
        }
        if (team)
            theLooserIndex %= 2;
        return theLooserIndex;
    }

    /**
     * Clears the old save first through `removeTisch`, so keys from an earlier game with more
     * players do not survive.
     */
    public void saveTisch(SharedPrefsHelper.Savestate aSavestate) {
        removeTisch(aSavestate);
        SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance().withSavestate(aSavestate);
        theSharedPrefs.putListString(PREF_DECK, Karte.toStringList(getDeck()));
        theSharedPrefs.putListString(PREF_STICH, Karte.toStringList(getStich()));
        theSharedPrefs.putValue(PREF_TRUMPF, getTrumpf().name());
        theSharedPrefs.putValue(PREF_AUSTEILER, getAusteiler());
        theSharedPrefs.putValue(PREF_LETZTE_SPIELER, letzteSpieler);
        theSharedPrefs.putValue(PREF_RUNDEN_ZAHL, rundenZahl);
        theSharedPrefs.putValue(PREF_TEAM_TISCH, team);
        theSharedPrefs.putValue(PREF_VERDECKT, verdeckt);
        theSharedPrefs.putValue(PREF_UNTERLEGT_VON, getUnterlegtVon());

        // The opening variant is only set once the first card has been played, so a null variant
        // removes the key instead of storing a value.
        if(spielbeginnVariante != null)
            theSharedPrefs.putValue(PREF_SPIELBEGINN_VARIANTE, spielbeginnVariante.name());
        else
            theSharedPrefs.removeValue(PREF_SPIELBEGINN_VARIANTE);

        // The class name is saved next to each player's data so that `restoreTisch` can rebuild
        // the same player type.
        for (int i = 0; i < getSpielerListe().size(); i++) {
            theSharedPrefs.putValue(PREF_SPIELER_LISTE + i, getSpielerListe().get(i).getClass().getName());
            getSpielerListe().get(i).saveSpieler(aSavestate, PREF_SPIELER_LISTE + i);
        }
    }

    /**
     * Starts a new game through `init` when no saved deck exists. Otherwise it reads back every
     * field and rebuilds the players in their saved order.
     */
    public void restoreTisch(SharedPrefsHelper.Savestate aSavestate) {
        SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance().withSavestate(aSavestate);
        if (!theSharedPrefs.containsList(PREF_DECK)) {
            init();
        } else {
            setDeck(Karte.toKarteList(theSharedPrefs.getListString(PREF_DECK)));
            setStich(Karte.toKarteList(theSharedPrefs.getListString(PREF_STICH)));

            setTrumpf(Karte.Farbe.valueOf(theSharedPrefs.getStringValue(PREF_TRUMPF)));
            setAusteiler(theSharedPrefs.getIntValue(PREF_AUSTEILER));
            setLetzteSpieler(theSharedPrefs.getIntValue(PREF_LETZTE_SPIELER));
            setRundenZahl(theSharedPrefs.getIntValue(PREF_RUNDEN_ZAHL));
            setTeam(theSharedPrefs.getBoolValue(PREF_TEAM_TISCH));
            setVerdeckt(theSharedPrefs.getBoolValue(PREF_VERDECKT));
            setUnterlegtVon(theSharedPrefs.getIntValue(PREF_UNTERLEGT_VON));
            if (theSharedPrefs.containsValue(PREF_SPIELBEGINN_VARIANTE))
                setSpielbeginnVariante(SpielbeginnVariante
                    .valueOf(theSharedPrefs.getStringValue(PREF_SPIELBEGINN_VARIANTE)));

            List<AbstractSpieler> theSpielerList = new ArrayList<>();
            // Restoring stops at the first missing player index. A player whose class cannot be
            // loaded or built is left out after its stack trace is printed.
            for (int i = 0; theSharedPrefs.containsValue(PREF_SPIELER_LISTE + i); i++) {
                String theSpielerClass = theSharedPrefs.getStringValue(PREF_SPIELER_LISTE + i);
                try {
                    // Each player is rebuilt through its one-argument table constructor; restoreSpieler
                    // sets the rest (a MonteCarloBot also has a constructor that takes its difficulty).
                    Constructor<?> theConstructor = null;
                    for (Constructor<?> eachConstructor : Class.forName(theSpielerClass).getConstructors()) {
                        // If a class has more than one public one-parameter constructor, the last
                        // one returned is used.
                        if (eachConstructor.getParameterTypes().length == 1)
                            theConstructor = eachConstructor;
                    }
                    AbstractSpieler theSpieler = (AbstractSpieler) theConstructor.newInstance(this);
                    theSpieler.restoreSpieler(aSavestate, this, PREF_SPIELER_LISTE + i);
                    theSpielerList.add(theSpieler);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            setSpielerListe(theSpielerList);
            // A restored player with the turn flag gets `setAmZug(true)` again, so the turn is set
            // through the setter rather than through the restored flag alone.
            for (AbstractSpieler eachSpieler : getSpielerListe()) {
                if(eachSpieler.isZugFlag())
                    eachSpieler.setAmZug(true);
            }
        }
    }

    /**
     * Removes player data for indexes 0 to 7, so up to eight saved players are cleared, and
     * commits the removal.
     */
    public static void removeTisch(SharedPrefsHelper.Savestate aSavestate) {
        SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance().withSavestate(aSavestate);
        theSharedPrefs.removeList(PREF_DECK);
        theSharedPrefs.removeList(PREF_STICH);
        theSharedPrefs.removeList(PREF_SPIELER_LISTE);
        for (int i = 0; i < 8; i++) {
            AbstractSpieler.removeSpieler(aSavestate, PREF_SPIELER_LISTE + i);
        }

        theSharedPrefs.removeValue(PREF_TRUMPF);
        theSharedPrefs.removeValue(PREF_AUSTEILER);
        theSharedPrefs.removeValue(PREF_LETZTE_SPIELER);
        theSharedPrefs.removeValue(PREF_RUNDEN_ZAHL);
        theSharedPrefs.removeValue(PREF_TEAM_TISCH);
        theSharedPrefs.removeValue(PREF_VERDECKT);
        theSharedPrefs.removeValue(PREF_SPIELBEGINN_VARIANTE);
        theSharedPrefs.removeValue(PREF_UNTERLEGT_VON);

        theSharedPrefs.commit();
    }

    public void aufdecken() {
        verdeckt = false;
    }

    /**
     * True only before the first trick has been scored.
     */
    public boolean isErsterZug() {
        return rundenZahl == 0;
    }

    public Karte.Farbe getTrumpf() {
        return trumpf;
    }

    public List<AbstractSpieler> getSpielerListe() {
        return spielerListe;
    }

    protected List<Karte> getDeck() {
        return deck;
    }

    public boolean isTeam() {
        return team;
    }

    public List<Karte> getStich() {
        return stich;
    }

    private void setStich(List<Karte> stich) {
        this.stich = stich;
    }

    private void setDeck(List<Karte> deck) {
        this.deck = deck;
    }

    private void setLetzteSpieler(int letzteSpieler) {
        this.letzteSpieler = letzteSpieler;
    }

    private void setRundenZahl(int rundenZahl) {
        this.rundenZahl = rundenZahl;
    }


    private void setSpielerListe(List<AbstractSpieler> spielerListe) {
        this.spielerListe = spielerListe;
    }


    private void setTeam(boolean team) {
        this.team = team;
    }

    protected void setTrumpf(Karte.Farbe trumpf) {
        this.trumpf = trumpf;
    }

    public boolean isVerdeckt() {
        return verdeckt;
    }

    public int getAusteiler() {
        return austeiler;
    }

    public void setSpielbeginnVariante(SpielbeginnVariante spielbeginnVariante) {
        this.spielbeginnVariante = spielbeginnVariante;
    }

    private void setAusteiler(int austeiler) {
        this.austeiler = austeiler;
    }

    private void setVerdeckt(boolean verdeckt) {
        this.verdeckt = verdeckt;
    }

    public int getLetzteSpieler() {
        return letzteSpieler;
    }

    protected abstract List<AbstractSpieler> getNewSpielerList();

    public int getRundenZahl() {
        return rundenZahl;
    }

    public SpielbeginnVariante getSpielbeginnVariante() {
        return spielbeginnVariante;
    }

    public void addCardListener(CardListener aListener) {
        getCardListener().add(aListener);
    }

    private List<CardListener> getCardListener() {
        if (cardListener == null) {
            cardListener = new ArrayList<>();
        }
        return cardListener;
    }

    private void notifyCardShown(Karte aKarte, AbstractSpieler aSpieler) {
        for (CardListener eachListener : getCardListener()) {
            eachListener.show(aKarte, aSpieler);
        }
    }

    private void notifyCardPlayed(Karte aKarte, AbstractSpieler aSpieler) {
        for (CardListener eachListener : getCardListener()) {
            eachListener.play(aKarte, aSpieler);
        }
    }

    /**
     * Returns the first player with the turn flag, or null between tricks when no one has the
     * turn.
     */
    public AbstractSpieler getSpielerAmZug() {
        for (AbstractSpieler spieler : getSpielerListe()) {
            if (spieler.isZugFlag())
                return spieler;
        }
        return null;
    }

    public void setUnterlegtVon(int unterlegtVon) {
        this.unterlegtVon = unterlegtVon;
    }

    public int getUnterlegtVon() {
        return unterlegtVon;
    }

    /**
     * Converts `unterlegtVon` to a player and maps -1 to null, which is how callers test whether a
     * seven lies under the deck.
     */
    public AbstractSpieler getUnterlegtVonSpieler() {
        return getUnterlegtVon()>=0? getSpielerListe().get(getUnterlegtVon()) : null;
    }

    /**
     * Opening variants for the first card; each carries its display text.
     */
    public enum SpielbeginnVariante {
        HOEHER_HAT("Höher hat"),
        GE_ELFEN("Ge-Elfen"),
        ZWEITE_ALTE("Zweite Alte");

        private String text;

        SpielbeginnVariante(String aText) {
            text = aText;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * `play` reports a card added to the trick. `show` reports a card revealed, with the player
     * receiving or announcing it, or null when a finished trick's cards are shown.
     */
    public interface CardListener {
        void play(Karte aKarte, AbstractSpieler aSpieler);

        void show(Karte aKarte, AbstractSpieler aSpieler);
    }
}
