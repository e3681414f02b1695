/*
 * Chooses and plays cards for a computer player from an ordered table of rules. The bot tracks
 * cards through a listener on the table: dealt cards leave unknownCards, cards other players show
 * are filed under that player in knownCards, and every played card is appended to playedCards.
 * When setAmZug hands it the turn, it makes its announcements and then, unless sageAus() is true,
 * runs a background task. That task walks the Regeln in declaration order; each rule is an AND of
 * Kriterien and names a Spielvarianten filter that returns candidate hand cards in order, which
 * are offered to the table until one is accepted. init() must run before any card event or turn,
 * because it creates the lists that the listener and the rules read.
 */
package com.obranix.geigelapp.ki;

import android.os.AsyncTask;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.AbstractTisch;
import com.obranix.geigelapp.game.AbstractTisch.SpielbeginnVariante;
import com.obranix.geigelapp.game.Karte;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.obranix.geigelapp.ki.ExpertBot.Kriterien.*;

/**
 * Computer player that keeps its own card tracking next to the hand held by AbstractSpieler; the
 * nested Kriterien, Spielvarianten and Regeln enums read that state through the bot passed to
 * them.
 */
public class ExpertBot extends AbstractSpieler {

    /**
     * Cards each other player has shown but not yet played, keyed by player; it stays empty until
     * the first getKnownCards() call fills it.
     */
    private Map<AbstractSpieler, List<Karte>> knownCards;
    /**
     * Cards not yet seen, starting as two copies of every Karte value apart from EMPTY_CARD;
     * dealt, shown and played cards are removed one copy at a time.
     */
    private List<Karte> unknownCards;
    /**
     * Every card played at the table, in the order the listener reports it.
     */
    private List<Karte> playedCards;

    /**
     * Construct a new ExpertBot
     * @param aTisch Tisch to join
     */
    public ExpertBot(AbstractTisch aTisch) {
        super(aTisch);
    }

    @Override
    public void init() {
        super.init();
        knownCards = new HashMap<AbstractSpieler, List<Karte>>();
        unknownCards = new ArrayList<Karte>();
        // Karte.values() is added twice, so every card starts with two unknown copies.
        unknownCards.addAll(Arrays.asList(Karte.values()));
        unknownCards.addAll(Arrays.asList(Karte.values()));
        // List.remove(Object) drops only the first match, so the second call is needed to remove
        // the second EMPTY_CARD copy.
        unknownCards.remove(Karte.EMPTY_CARD);
        unknownCards.remove(Karte.EMPTY_CARD);
        playedCards = new ArrayList<Karte>();
        // Routes the table's show and play events into cardSeen and cardPlayed, which keep
        // knownCards, unknownCards and playedCards current for the rules.
        getTisch().addCardListener(new AbstractTisch.CardListener() {
            @Override
            public void show(Karte aKarte, AbstractSpieler aSpieler) {
                cardSeen(aKarte, aSpieler);
            }

            @Override
            public void play(Karte aKarte, AbstractSpieler aSpieler) {
                cardPlayed(aKarte, aSpieler);
            }
        });
    }

    @Override
    public void setAmZug(boolean aZugFlag) {
        super.setAmZug(aZugFlag);
        // The announcement steps run on the calling thread before the card choice, and they run
        // whatever aZugFlag is.
        siebenUnterlegen();
        siebenRauben();
        meldeHochzeit();
        // When sageAus() returns true, this call starts no task and so plays no card.
        if(!sageAus()) {
            // The Boolean parameter carries aZugFlag into doInBackground; the String result is
            // always null and is not used.
            AsyncTask<Boolean, String, String> theTask = new AsyncTask<Boolean, String, String>() {
                @Override
                protected String doInBackground(Boolean... params) {
                    // With aZugFlag false the task does nothing.
                    if(params[0]) {
                        // The opening move of the game, with no card lying yet, also has to fix a
                        // SpielbeginnVariante, so it takes the branch that tries the variants.
                        if (getTisch().isErsterZug() && getTisch().getStich().isEmpty()) {
                            List<SpielbeginnVariante> theVarianten = new ArrayList<SpielbeginnVariante>();

                            // The variants are shuffled, so among the variants for which some rule
                            // yields an accepted card, the one announced is chosen at random.
                            theVarianten.addAll(Arrays.asList(SpielbeginnVariante.values()));
                            Collections.shuffle(theVarianten);
                            boolean theFoundFlag = false;
                            for (int i = 0; i < theVarianten.size() && !theFoundFlag; i++) {
                                // The variant is set on the table before the rules are checked, so
                                // HOEHER_HAT, GE_ELFEN and ZWEITE_ALTE see the candidate variant.
                                // If no card is found, the table keeps the last variant tried.
                                getTisch().setSpielbeginnVariante(theVarianten.get(i));
                                for (int j = 0; j < Regeln.values().length && !theFoundFlag; j++) {
                                    // A matching rule does not end the search: if its list is
                                    // empty or the table rejects each of its cards, the loop goes
                                    // on to the later rules.
                                    if (Regeln.values()[j].matches(ExpertBot.this)) {
                                        List<Karte> theKarten = Regeln.values()[j].chooseCard(ExpertBot.this);
                                        for (int k = 0; k < theKarten.size() && !theFoundFlag; k++) {
                                            // spieleErstenZug gets both the card and the variant;
                                            // its true result stops all three loops.
                                            if(spieleErstenZug(theKarten.get(k), theVarianten.get(i))) theFoundFlag = true;
                                        }
                                    }
                                }
                            }
                            // No rule gave a card the table accepts: the first one it accepts is
                            // played.
                            for (int k = 0; k < getHandKarten().size() && !theFoundFlag; k++) {
                                for (int i = 0; i < theVarianten.size() && !theFoundFlag; i++) {
                                    // This fallback passes the variant to spieleErstenZug but does
                                    // not call setSpielbeginnVariante first.
                                    if(spieleErstenZug(getHandKarten().get(k), theVarianten.get(i))) theFoundFlag = true;
                                }
                            }
                        } else {
                            // Later moves use the same rule search with spieleKarte. If no rule
                            // yields an accepted card, the first card the table accepts is played.
                            boolean theFoundFlag = false;
                            // Rules are tried in declaration order, so an earlier rule wins
                            // whenever it matches and yields an accepted card.
                            for (int j = 0; j < Regeln.values().length && !theFoundFlag; j++) {
                                if (Regeln.values()[j].matches(ExpertBot.this)) {
                                    List<Karte> theKarten = Regeln.values()[j].chooseCard(ExpertBot.this);
                                    for (int k = 0; k < theKarten.size() && !theFoundFlag; k++) {
                                        if(spieleKarte(theKarten.get(k))) theFoundFlag = true;
                                    }
                                }
                            }
                            for (int k = 0; k < getHandKarten().size() && !theFoundFlag; k++) {
                                if(spieleKarte(getHandKarten().get(k))) theFoundFlag = true;
                            }
                        }
                    }
                    return null;
                }
            };
            // AsyncTask runs doInBackground off the calling thread, so setAmZug returns before the
            // card is played.
            theTask.execute(aZugFlag);
        }
    }

    /**
     * Handle the "show" event.
     * @param aKarte card shown
     * @param aSpieler player who shows the card
     */
    private void cardSeen(Karte aKarte, AbstractSpieler aSpieler) {
        // The bot has no entry of its own in knownCards, so get(this) would return null. Its own
        // cards are therefore skipped here, and so are a closed trick's cards, which the table
        // shows again without a player.
        if (aSpieler != null && !aSpieler.equals(this)) {
            unknownCards.remove(aKarte);
            getKnownCards().get(aSpieler).add(aKarte);
        }
    }

    /**
     * Handle the "play" event
     * @param aKarte card played
     * @param aSpieler player who played this card
     */
    private void cardPlayed(Karte aKarte, AbstractSpieler aSpieler) {
        // Every played card is recorded, the bot's own included. A card of the bot's own hand or
        // one shown before has already left unknownCards; any other play removes a single copy,
        // so the second copy of a card stays unknown until it too is seen.
        playedCards.add(aKarte);
        // The short-circuit keeps get(this) from running, since the bot has no map entry. When the
        // card was in the player's known list, removing it there is enough, because cardSeen
        // already took it out of unknownCards.
        if (!aSpieler.equals(this) && !getKnownCards().get(aSpieler).remove(aKarte)) {
            unknownCards.remove(aKarte);
        }
    }

    /**
     * Get a map of the cards known from the other players
     * @return map of cards that are known
     */
    public Map<AbstractSpieler, List<Karte>> getKnownCards() {
        // The map is filled on first use from the table's player list as it stands at that moment;
        // with a single player nothing is added.
        if (knownCards.size() == 0) {
            List<AbstractSpieler> theSpielerList = getTisch().getSpielerListe();
            // Other players are entered starting at the seat after the bot and wrapping round with
            // the modulo.
            int theStartIndex = theSpielerList.indexOf(this);
            // The loop starts at 1, so the bot is never entered. Example: with 4 players and the
            // bot at index 2, i = 1, 2, 3 enters indices 3, 0 and 1.
            for (int i = 1; i < theSpielerList.size(); i++) {
                knownCards.put(theSpielerList.get((theStartIndex+i)%theSpielerList.size()), new ArrayList<Karte>());
            }
        }
        return knownCards;
    }

    @Override
    public void addKarte(Karte aKarte) {
        // A dealt card is no longer unknown; one copy is removed before the hand receives it.
        unknownCards.remove(aKarte);
        super.addKarte(aKarte);
    }

    /**
     * Is stechende karte higher than liegende karte?
     * @param aStechendeKarte stechende karte
     * @param aLiegendeKarte liegende karte
     * @return stechend sticht
     */
    private boolean sticht(Karte aStechendeKarte, Karte aLiegendeKarte) {
        // A card beats another of the same suit only with a strictly higher value, and any trump
        // beats any non-trump. Example: values 11 over 10 in one suit give true, equal values give
        // false, and a trump worth 0 beats a non-trump worth 11. Two different non-trump suits
        // never beat each other.
        return (aStechendeKarte.getFarbe() == aLiegendeKarte.getFarbe() && aStechendeKarte
                .getValue() > aLiegendeKarte.getValue())
                || (aStechendeKarte.getFarbe() == getTisch().getTrumpf() && aLiegendeKarte
                .getFarbe() != getTisch().getTrumpf());
    }

    /**
     * A yes/no test of the table and the bot's tracked cards; Regeln combine these tests with AND.
     */
    private interface Kriterium {
        boolean check(ExpertBot aBot);
    }

    /**
     * Criteria used by Regeln; the static import lets the rule bodies name them without a prefix.
     * Each constant reads the table state at the moment check is called.
     */
    enum Kriterien implements Kriterium {
        LETZTER_IM_STICH {
            @Override
            public boolean check(ExpertBot aBot) {
                // True when the bot's card completes the trick. Example: 4 players and 3 cards
                // already lying gives 3 + 1 == 4.
                return aBot.getTisch().getStich()
                           .size() + 1 == aBot.getTisch().getSpielerListe().size();
            }
        },
        ERSTER_IM_STICH {
            @Override
            public boolean check(ExpertBot aBot) {
                // True when the bot leads the trick.
                return aBot.getTisch().getStich().size() == 0;
            }
        },
        STICH_GEHOERT_MIR {
            @Override
            public boolean check(ExpertBot aBot) {
                // Always false outside a team game. The parity of getLetzteSpieler() +
                // berechneStich() + 1 is compared with the bot's seat parity. Example:
                // getLetzteSpieler() 0 and berechneStich() 1 give 2 % 2 = 0, which is true for a
                // bot at seat 0 or 2.
                return aBot.getTisch().isTeam() && (aBot.getTisch().getLetzteSpieler() + aBot
                        .getTisch().berechneStich() + 1) % 2 == aBot.getTisch().getSpielerListe()
                                                                    .indexOf(aBot) % 2;
            }
        },
        GEGENSPIELER_HAT_STECHENDE_KARTE {
            @Override
            public boolean check(ExpertBot aBot) {
                // The card to beat is the trick entry at berechneStich(). With an empty trick
                // there is none to beat.
                if (aBot.getTisch().getStich().isEmpty()) {
                    return false;
                }
                // berechneStich() is used as an index into the trick, so it must lie within 0 and
                // the trick size minus one.
                Karte theStechendeKarte = aBot.getTisch().getStich().get(aBot.getTisch()
                                                                             .berechneStich());
                // Stepping by two from the seat after the bot visits seats of the other parity,
                // only up to the end of the list with no wrap-around. Example: with 4 players and
                // the bot at seat 1, only seat 2 is checked.
                for (int i = aBot.getTisch().getSpielerListe().indexOf(aBot) + 1; i < aBot.getTisch()
                                                                                           .getSpielerListe()
                                                                                           .size(); i += 2) {
                    // Only cards shown earlier are checked, so the result says nothing about cards
                    // still unknown.
                    List<Karte> theKarten = aBot.getKnownCards().get(aBot.getTisch().getSpielerListe().get(i));
                    if (theKarten == null) {
                        continue;
                    }
                    for (Karte eachKarte : theKarten) {
                        if (aBot.sticht(eachKarte, theStechendeKarte)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        },
        MITSPIELER_HAT_STECHENDE_KARTE {
            @Override
            public boolean check(ExpertBot aBot) {
                if (aBot.getTisch().getStich().isEmpty()) {
                    return false;
                }
                Karte theStechendeKarte = aBot.getTisch().getStich().get(aBot.getTisch()
                                                                             .berechneStich());
                // Stepping by two from the bot's own seat visits the bot and then the same-parity
                // seats after it. Example: 4 players and the bot at seat 0 visit seats 0 and 2,
                // and seat 0 yields no list.
                for (int i = aBot.getTisch().getSpielerListe().indexOf(aBot); i < aBot.getTisch()
                                                                                      .getSpielerListe()
                                                                                      .size(); i += 2) {
                    // the bot itself has no entry in the known cards
                    List<Karte> theKarten = aBot.getKnownCards().get(aBot.getTisch().getSpielerListe().get(i));
                    if (theKarten == null) {
                        continue;
                    }
                    for (Karte eachKarte : theKarten) {
                        if (aBot.sticht(eachKarte, theStechendeKarte)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        },
        STECHEN_OHNE_TRUMPF {
            @Override
            public boolean check(ExpertBot aBot) {
                if (aBot.getTisch().getStich().isEmpty()) {
                    return false;
                }
                Karte theStechendeKarte = aBot.getTisch().getStich().get(aBot.getTisch()
                                                                             .berechneStich());
                // True when the bot holds a card that beats the card to beat without spending a
                // trump; the trump check comes first in the condition.
                for (Karte eachKarte : aBot.getHandKarten()) {
                    if (!aBot.getTisch().getTrumpf().equals(eachKarte.getFarbe()) && aBot
                            .sticht(eachKarte, theStechendeKarte)) {
                        return true;
                    }
                }
                return false;
            }
        },
        STECHEN {
            @Override
            public boolean check(ExpertBot aBot) {
                if (aBot.getTisch().getStich().isEmpty()) {
                    return false;
                }
                Karte theStechendeKarte = aBot.getTisch().getStich().get(aBot.getTisch()
                                                                             .berechneStich());
                // Same test as STECHEN_OHNE_TRUMPF, but trumps count too, so it holds whenever
                // that criterion holds.
                for (Karte eachKarte : aBot.getHandKarten()) {
                    if (aBot.sticht(eachKarte, theStechendeKarte)) {
                        return true;
                    }
                }
                return false;
            }
        },
        NIEDERER_STICHWERT {
            @Override
            public boolean check(ExpertBot aBot) {
                // The trick's card values are summed. An empty trick sums to 0, which counts as a
                // low trick.
                int theValue = 0;
                for (Karte eachKarte : aBot.getTisch().getStich()) {
                    theValue += eachKarte.getValue();
                }
                // Sums of 5, 6 and 7 are neither low nor high. Example: values 4 and 3 give 7, so
                // this and HOHER_STICHWERT are both false.
                return theValue < 5;
            }
        },
        HOHER_STICHWERT {
            @Override
            public boolean check(ExpertBot aBot) {
                int theValue = 0;
                for (Karte eachKarte : aBot.getTisch().getStich()) {
                    theValue += eachKarte.getValue();
                }
                // Example: a trick holding 11 and 0 sums to 11 > 7, so it counts as high; an empty
                // trick never does.
                return theValue > 7;
            }
        },
        HOEHER_HAT {
            @Override
            public boolean check(ExpertBot aBot) {
                // During the opening move this reads the variant the task has just set on the
                // table; later it reads the variant the table keeps.
                return aBot.getTisch().getSpielbeginnVariante()
                           .equals(SpielbeginnVariante.HOEHER_HAT);
            }
        },
        GE_ELFEN {
            @Override
            public boolean check(ExpertBot aBot) {
                return aBot.getTisch().getSpielbeginnVariante()
                           .equals(SpielbeginnVariante.GE_ELFEN);
            }
        },
        ZWEITE_ALTE {
            @Override
            public boolean check(ExpertBot aBot) {
                return aBot.getTisch().getSpielbeginnVariante()
                           .equals(SpielbeginnVariante.ZWEITE_ALTE);
            }
        },
        MITSPIELER_HAT_STICH_BEGONNEN {
            @Override
            public boolean check(ExpertBot aBot) {
                // Both parities are compared. Example: getLetzteSpieler() 2 gives 3%2 = 1, which
                // is true at seats 1 and 3.
                return (aBot.getTisch().getLetzteSpieler() + 1) % 2 == aBot.getTisch()
                                                                           .getSpielerListe()
                                                                           .indexOf(aBot) % 2;
            }
        },
        CHANCE {
            @Override
            public boolean check(ExpertBot aBot) {
                // Always true, so CHANCE.chance(n) gives a test that passes purely at random.
                return true;
            }
        };

        /**
         * Wraps the criterion so the rule needs it to be false.
         */
        public Kriterium not() {
            return new Not(this);
        }

        /**
         * aChance is a percentage: 30 passes about three calls in ten.
         */
        public Kriterium chance(int aChance) {
            return new Chance(this, aChance);
        }

        /**
         * Inner class of the enum, so each instance also holds its enum constant.
         */
        public class Chance implements Kriterium {
            private Kriterium kriterium;
            private int chance;

            public Chance(Kriterium aKriterium, int aChance) {
                this.kriterium = aKriterium;
                this.chance = aChance;
            }

            @Override
            public boolean check(ExpertBot aBot) {
                // The random number is drawn only when the wrapped criterion holds, and a new one
                // is drawn on every call. Math.random() * 100 lies in [0, 100), so a chance of 0
                // or less never passes and 100 or more always does.
                return kriterium.check(aBot) && Math.random() * 100 < chance;
            }
        }

        /**
         * Inverts the wrapped criterion on each call.
         */
        public class Not implements Kriterium {
            private Kriterium kriterium;

            public Not(Kriterium aKriterium) {
                this.kriterium = aKriterium;
            }

            @Override
            public boolean check(ExpertBot aBot) {
                return !kriterium.check(aBot);
            }
        }
    }

    /**
     * Returns hand cards that fit a pattern, in the order they should be offered to the table.
     */
    private interface Spielvariante {
        List<Karte> chooseKarte(ExpertBot aBot);
    }

    /**
     * Every filter works on a copy of the hand, so removing cards never touches the real hand.
     * None of them keeps a card worth 5 to 9; such cards are played only by the fallback loops in
     * setAmZug.
     */
    private enum Spielvarianten implements Spielvariante {
        HOHE_KARTE_KEIN_TRUMPF {
            @Override
            public List<Karte> chooseKarte(ExpertBot aBot) {
                // Keeps non-trump cards worth at least 10.
                List<Karte> theKarten = new ArrayList<Karte>(aBot.getHandKarten());
                for (Iterator<Karte> theIterator = theKarten.iterator(); theIterator.hasNext(); ) {
                    Karte eachKarte = theIterator.next();
                    if (eachKarte.getFarbe().equals(aBot.getTisch().getTrumpf()) || eachKarte
                            .getValue() < 10) {
                        theIterator.remove();
                    }
                }
                // Highest value first. Collections.sort is stable, so cards of equal value stay in
                // hand order; card values are small, so the int difference does not overflow.
                Collections.sort(theKarten, new Comparator<Karte>() {
                    @Override
                    public int compare(Karte lhs, Karte rhs) {
                        return (int) Math.signum(rhs.getValue() - lhs.getValue());
                    }
                });
                return theKarten;
            }
        },
        /**
         * Non-trump cards worth at most 4, lowest first; an empty list means the rule using it
         * offers nothing.
         */
        KLEINE_KARTE_KEIN_TRUMPF {
            @Override
            public List<Karte> chooseKarte(ExpertBot aBot) {
                List<Karte> theKarten = new ArrayList<Karte>(aBot.getHandKarten());
                for (Iterator<Karte> theIterator = theKarten.iterator(); theIterator.hasNext(); ) {
                    Karte eachKarte = theIterator.next();
                    if (eachKarte.getFarbe().equals(aBot.getTisch().getTrumpf()) || eachKarte
                            .getValue() > 4) {
                        theIterator.remove();
                    }
                }
                Collections.sort(theKarten, new Comparator<Karte>() {
                    @Override
                    public int compare(Karte lhs, Karte rhs) {
                        return (int) Math.signum(lhs.getValue() - rhs.getValue());
                    }
                });
                return theKarten;
            }
        },
        /**
         * Trumps worth at most 4, lowest first. Only suit and value are filtered; whether the card
         * beats the trick is not checked here, and the table's spieleKarte result decides.
         */
        STECHENDER_KLEINER_TRUMPF {
            @Override
            public List<Karte> chooseKarte(ExpertBot aBot) {
                List<Karte> theKarten = new ArrayList<Karte>(aBot.getHandKarten());
                for (Iterator<Karte> theIterator = theKarten.iterator(); theIterator.hasNext(); ) {
                    Karte eachKarte = theIterator.next();
                    if (!eachKarte.getFarbe().equals(aBot.getTisch().getTrumpf()) || eachKarte
                            .getValue() > 4) {
                        theIterator.remove();
                    }
                }
                Collections.sort(theKarten, new Comparator<Karte>() {
                    @Override
                    public int compare(Karte lhs, Karte rhs) {
                        return (int) Math.signum(lhs.getValue() - rhs.getValue());
                    }
                });
                return theKarten;
            }
        },
        /**
         * Trumps worth at least 10, highest first; as with the small trump, beating the trick is
         * not checked.
         */
        STECHENDER_HOHER_TRUMPF {
            @Override
            public List<Karte> chooseKarte(ExpertBot aBot) {
                List<Karte> theKarten = new ArrayList<Karte>(aBot.getHandKarten());
                for (Iterator<Karte> theIterator = theKarten.iterator(); theIterator.hasNext(); ) {
                    Karte eachKarte = theIterator.next();
                    if (!eachKarte.getFarbe().equals(aBot.getTisch().getTrumpf()) || eachKarte
                            .getValue() < 10) {
                        theIterator.remove();
                    }
                }
                Collections.sort(theKarten, new Comparator<Karte>() {
                    @Override
                    public int compare(Karte lhs, Karte rhs) {
                        return (int) Math.signum(rhs.getValue() - lhs.getValue());
                    }
                });
                return theKarten;
            }
        },
        /**
         * Trumps worth at least 11, left in hand order with no sort.
         */
        TRUMPFASS {
            @Override
            public List<Karte> chooseKarte(ExpertBot aBot) {
                List<Karte> theKarten = new ArrayList<Karte>(aBot.getHandKarten());
                for (Iterator<Karte> theIterator = theKarten.iterator(); theIterator.hasNext(); ) {
                    Karte eachKarte = theIterator.next();
                    if (!eachKarte.getFarbe().equals(aBot.getTisch().getTrumpf()) || eachKarte
                            .getValue() < 11) {
                        theIterator.remove();
                    }
                }
                return theKarten;
            }
        },
        /**
         * Non-trump cards worth at least 11, in hand order.
         */
        ASS {
            @Override
            public List<Karte> chooseKarte(ExpertBot aBot) {
                List<Karte> theKarten = new ArrayList<Karte>(aBot.getHandKarten());
                for (Iterator<Karte> theIterator = theKarten.iterator(); theIterator.hasNext(); ) {
                    Karte eachKarte = theIterator.next();
                    if (eachKarte.getValue() < 11 || eachKarte.getFarbe()
                                                              .equals(aBot.getTisch().getTrumpf())) {
                        theIterator.remove();
                    }
                }
                return theKarten;
            }
        },
        /**
         * Filters and sorts exactly as KLEINE_KARTE_KEIN_TRUMPF, so both give the same list.
         */
        STECHENDER_KLEINER_NICHT_TRUMPF {
            @Override
            public List<Karte> chooseKarte(ExpertBot aBot) {
                List<Karte> theKarten = new ArrayList<Karte>(aBot.getHandKarten());
                for (Iterator<Karte> theIterator = theKarten.iterator(); theIterator.hasNext(); ) {
                    Karte eachKarte = theIterator.next();
                    if (eachKarte.getFarbe().equals(aBot.getTisch().getTrumpf()) || eachKarte
                            .getValue() > 4) {
                        theIterator.remove();
                    }
                }
                Collections.sort(theKarten, new Comparator<Karte>() {
                    @Override
                    public int compare(Karte lhs, Karte rhs) {
                        return (int) Math.signum(lhs.getValue() - rhs.getValue());
                    }
                });
                return theKarten;
            }
        },
        /**
         * Filters and sorts exactly as HOHE_KARTE_KEIN_TRUMPF, so both give the same list.
         */
        STECHENDER_HOHER_NICHT_TRUMPF {
            @Override
            public List<Karte> chooseKarte(ExpertBot aBot) {
                List<Karte> theKarten = new ArrayList<Karte>(aBot.getHandKarten());
                for (Iterator<Karte> theIterator = theKarten.iterator(); theIterator.hasNext(); ) {
                    Karte eachKarte = theIterator.next();
                    if (eachKarte.getFarbe().equals(aBot.getTisch().getTrumpf()) || eachKarte
                            .getValue() < 10) {
                        theIterator.remove();
                    }
                }
                Collections.sort(theKarten, new Comparator<Karte>() {
                    @Override
                    public int compare(Karte lhs, Karte rhs) {
                        return (int) Math.signum(rhs.getValue() - lhs.getValue());
                    }
                });
                return theKarten;
            }
        };
    }

    /**
     * A rule pairs a condition with an ordered list of candidate cards; setAmZug calls matches
     * first and chooseCard only when it is true.
     */
    private interface Rule {
        boolean matches(ExpertBot aBot);

        List<Karte> chooseCard(ExpertBot aBot);
    }

    /**
     * Declaration order is the priority order, since setAmZug walks Regeln.values() from the
     * start. Reordering constants changes which card the bot plays.
     */
    private enum Regeln implements Rule {
        /**
         * Matches when the bot follows in a team game and the parity test says the trick is its
         * side's, no shown card of either parity group beats it, and the trick is worth more than
         * 7, in the normal variant. The bot then offers its highest non-trump.
         */
        SCHMIEREN {
            @Override
            public boolean matches(ExpertBot aBot) {
                return Regeln.check(aBot, ERSTER_IM_STICH.not(), STICH_GEHOERT_MIR,
                                    GEGENSPIELER_HAT_STECHENDE_KARTE.not(),
                                    MITSPIELER_HAT_STECHENDE_KARTE.not(),
                                    NIEDERER_STICHWERT.not(), HOHER_STICHWERT, HOEHER_HAT.not(),
                                    GE_ELFEN.not(), ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.HOHE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * Matches when the bot's card completes a trick its side already holds, in the normal
         * variant; the bot adds its highest non-trump.
         */
        PUNKTE_SAMMELN {
            @Override
            public boolean matches(ExpertBot aBot) {
                return Regeln.check(aBot, LETZTER_IM_STICH, ERSTER_IM_STICH.not(),
                                    STICH_GEHOERT_MIR, HOEHER_HAT.not(), GE_ELFEN.not(),
                                    ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.HOHE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        HOCH_ANSPIELEN {
            @Override
            public boolean matches(ExpertBot aBot) {
                return Regeln
                        .check(aBot, ERSTER_IM_STICH, GEGENSPIELER_HAT_STECHENDE_KARTE.not(),
                               MITSPIELER_HAT_STECHENDE_KARTE, HOEHER_HAT.not(), GE_ELFEN.not(),
                               ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.HOHE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * This rule and the next two check the opening-move variant and whether the bot's parity
         * group started the trick, and they offer high non-trumps.
         */
        HOEHER_HAT_ANGESPIELT {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), HOEHER_HAT, GE_ELFEN.not(),
                             ZWEITE_ALTE.not(), MITSPIELER_HAT_STICH_BEGONNEN);
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.HOHE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        GE_ELFEN_ANGESPIELT {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), HOEHER_HAT.not(), GE_ELFEN, ZWEITE_ALTE
                        .not(), MITSPIELER_HAT_STICH_BEGONNEN);
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.HOHE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        ZWEITE_ALTE_ANGESPIELT {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), HOEHER_HAT.not(), GE_ELFEN.not(),
                             ZWEITE_ALTE, MITSPIELER_HAT_STICH_BEGONNEN);
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.HOHE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * The bot leads with the HOEHER_HAT variant set, offering its highest non-trumps.
         */
        HOEHER_HAT_ANSPIELEN {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH, HOEHER_HAT);
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.HOHE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * ERSTER_IM_STICH is not required, but an empty trick makes the first criterion false
         * anyway; with a shown opposing card able to beat, the bot offers small non-trumps.
         */
        GEGENSPIELER_KANN_STECHEN {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, GEGENSPIELER_HAT_STECHENDE_KARTE, HOEHER_HAT.not(), GE_ELFEN
                        .not(), ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.KLEINE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * The bot leads in the normal variant with its smallest non-trump. This rule comes before
         * TRUMPFASS_ANSPIELEN, so a trump ace is led only when no small card is accepted.
         */
        KLEIN_ANSPIELEN {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH, HOEHER_HAT.not(), GE_ELFEN.not(), ZWEITE_ALTE
                        .not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.KLEINE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * Matches when the bot follows, the trick is not its side's, no shown partner card beats
         * it and no hand card can beat it, so it offers its smallest non-trump.
         */
        SONST_NICHTS_MOEGLICH {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), STICH_GEHOERT_MIR.not(),
                             MITSPIELER_HAT_STECHENDE_KARTE.not(), STECHEN_OHNE_TRUMPF.not(),
                             STECHEN.not(), HOEHER_HAT.not(), GE_ELFEN.not(), ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.KLEINE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        HOEHER_HAT_ANGESPIELT_GEGNER {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), HOEHER_HAT, GE_ELFEN.not(), ZWEITE_ALTE
                        .not(), MITSPIELER_HAT_STICH_BEGONNEN.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.KLEINE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        GE_ELFEN_ANGESPIELT_GEGNER {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), HOEHER_HAT.not(), GE_ELFEN, ZWEITE_ALTE
                        .not(), MITSPIELER_HAT_STICH_BEGONNEN.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.KLEINE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        ZWEITE_ALTE_ANGESPIELT_GEGNER {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), HOEHER_HAT.not(), GE_ELFEN.not(),
                             ZWEITE_ALTE, MITSPIELER_HAT_STICH_BEGONNEN.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.KLEINE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * Matches when the bot can beat the trick only with a trump, with no value condition; the
         * small trumps are offered lowest first.
         */
        STECHEN_KLEINER_TRUMPF {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), STICH_GEHOERT_MIR.not(),
                             STECHEN_OHNE_TRUMPF.not(), STECHEN, HOEHER_HAT.not(), GE_ELFEN
                                     .not(), ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.STECHENDER_KLEINER_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * Also matches only when trumps alone can beat, and needs a trick worth more than 7.
         * STECHEN_KLEINER_TRUMPF has a wider condition and comes first, so this rule is reached
         * only when its small trumps are empty or rejected.
         */
        STECHEN_HOHER_TRUMPF {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), STICH_GEHOERT_MIR.not(),
                             GEGENSPIELER_HAT_STECHENDE_KARTE.not(),
                             MITSPIELER_HAT_STECHENDE_KARTE.not(), STECHEN_OHNE_TRUMPF.not(),
                             STECHEN, NIEDERER_STICHWERT.not(), HOHER_STICHWERT, HOEHER_HAT
                                     .not(), GE_ELFEN.not(), ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.STECHENDER_HOHER_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * The bot could beat, but only with a trump, and the trick is worth less than 5, so it
         * offers small non-trumps instead.
         */
        KLEINE_STICHWERT_NICHT_STECHEN {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), STICH_GEHOERT_MIR.not(),
                             STECHEN_OHNE_TRUMPF.not(), STECHEN, NIEDERER_STICHWERT,
                             HOHER_STICHWERT.not(), HOEHER_HAT.not(), GE_ELFEN.not(), ZWEITE_ALTE
                                     .not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.KLEINE_KARTE_KEIN_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * Leading in the normal variant, the CHANCE test passes about 30 percent of the time;
         * KLEIN_ANSPIELEN is checked first.
         */
        TRUMPFASS_ANSPIELEN {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH, CHANCE.chance(30), HOEHER_HAT.not(), GE_ELFEN
                        .not(), ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.TRUMPFASS.chooseKarte(aBot);
            }
        },
        /**
         * Matches in ZWEITE_ALTE whenever the bot follows, whichever group started the trick, and
         * offers non-trump aces.
         */
        ZWEITE_ALTE_ANGESPIELT_2 {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), HOEHER_HAT.not(), GE_ELFEN.not(),
                             ZWEITE_ALTE);
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.ASS.chooseKarte(aBot);
            }
        },
        /**
         * Follows HOEHER_HAT_ANGESPIELT_GEGNER with the same condition and offers non-trump cards
         * worth at least 11 instead of small ones.
         */
        HOEHER_HAT_ANGESPIELT_2 {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), MITSPIELER_HAT_STICH_BEGONNEN.not(),
                             HOEHER_HAT, GE_ELFEN.not(), ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.ASS.chooseKarte(aBot);
            }
        },
        /**
         * Leading with the GE_ELFEN variant set, the bot offers non-trump aces.
         */
        GE_ELFEN_ANSPIELEN {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH, HOEHER_HAT.not(), GE_ELFEN, ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.ASS.chooseKarte(aBot);
            }
        },
        ZWEITE_ALTE_ANSPIELEN {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH, HOEHER_HAT.not(), GE_ELFEN.not(), ZWEITE_ALTE);
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.ASS.chooseKarte(aBot);
            }
        },
        /**
         * Same condition as HOCH_STECHEN_KEIN_TRUMPF; as it comes first, the high non-trumps are
         * offered only when no small one is accepted.
         */
        KLEIN_STECHEN_KEIN_TRUMPF {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), GEGENSPIELER_HAT_STECHENDE_KARTE.not(),
                             MITSPIELER_HAT_STECHENDE_KARTE.not(), STECHEN_OHNE_TRUMPF, STECHEN,
                             HOHER_STICHWERT.not(), HOEHER_HAT.not(), GE_ELFEN.not(), ZWEITE_ALTE
                                     .not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.STECHENDER_KLEINER_NICHT_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * Reached with the same state as KLEIN_STECHEN_KEIN_TRUMPF, after its small cards found no
         * acceptance.
         */
        HOCH_STECHEN_KEIN_TRUMPF {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), GEGENSPIELER_HAT_STECHENDE_KARTE.not(),
                             MITSPIELER_HAT_STECHENDE_KARTE.not(), STECHEN_OHNE_TRUMPF, STECHEN,
                             HOHER_STICHWERT.not(), HOEHER_HAT.not(), GE_ELFEN.not(), ZWEITE_ALTE
                                     .not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.STECHENDER_HOHER_NICHT_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * Same as the rule above but for a trick worth more than 7; here high non-trumps come
         * before small ones, because this rule precedes KLEIN_STECHEN_KEIN_TRUMPF_2.
         */
        HOCH_STECHEN_KEIN_TRUMPF_2 {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), GEGENSPIELER_HAT_STECHENDE_KARTE.not(),
                             MITSPIELER_HAT_STECHENDE_KARTE.not(), STECHEN_OHNE_TRUMPF, STECHEN,
                             HOHER_STICHWERT, HOEHER_HAT.not(), GE_ELFEN.not(), ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.STECHENDER_HOHER_NICHT_TRUMPF.chooseKarte(aBot);
            }
        },
        /**
         * Tried after HOCH_STECHEN_KEIN_TRUMPF_2 under the same condition, offering small
         * non-trumps.
         */
        KLEIN_STECHEN_KEIN_TRUMPF_2 {
            @Override
            public boolean matches(ExpertBot aBot) {
                return check(aBot, ERSTER_IM_STICH.not(), GEGENSPIELER_HAT_STECHENDE_KARTE.not(),
                             MITSPIELER_HAT_STECHENDE_KARTE.not(), STECHEN_OHNE_TRUMPF, STECHEN,
                             HOHER_STICHWERT, HOEHER_HAT.not(), GE_ELFEN.not(), ZWEITE_ALTE.not());
            }

            @Override
            public List<Karte> chooseCard(ExpertBot aBot) {
                return Spielvarianten.STECHENDER_KLEINER_NICHT_TRUMPF.chooseKarte(aBot);
            }
        };

        /**
         * ANDs the criteria left to right and stops at the first false one, so later criteria,
         * including Chance's random draw, are not evaluated then. With no criteria it returns
         * true.
         */
        private static boolean check(ExpertBot aBot, Kriterium... someKriterien) {
            for (Kriterium eachKriterium : someKriterien) {
                if (!eachKriterium.check(aBot)) {
                    return false;
                }
            }
            return true;
        }
    }

}
