package com.obranix.geigelapp.ki;

import android.os.AsyncTask;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.AbstractTisch;
import com.obranix.geigelapp.game.Karte;
import com.obranix.geigelapp.util.MathHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bot that scores each hand card by the expected point value of the trick, using a probability
 * tree over the cards it has not yet seen.
 */
public class KnowledgeBasedBot extends AbstractSpieler {

    /**
     * bekannte Karten auf der Hand der anderen Spieler (wird ueber den CardListener aktualisiert)
     */
    private Map<AbstractSpieler, List<Karte>> knownCards;

    /**
     * Liste, mit allen bisher unbekannten Karten (hidden Information)
     */
    private List<Karte> unknownCards;

    /**
     * Menge der Karten, die schon gespielt wurden
     */
    private List<Karte> playedCards;


    public KnowledgeBasedBot(AbstractTisch aTisch) {
        super(aTisch);
    }

    @Override
    public void init() {
        super.init();

        knownCards = new HashMap<AbstractSpieler, List<Karte>>();
        unknownCards = new ArrayList<Karte>();
        // alle Karten ( 2 Karten davon) in die "unknownCards" eintragen
        unknownCards.addAll(Arrays.asList(Karte.values()));
        // Every card is in the deck twice, so two copies go into the list; each remove() below
        // takes away only one copy.
        unknownCards.addAll(Arrays.asList(Karte.values()));
        unknownCards.remove(Karte.EMPTY_CARD);
        // EMPTY_CARD was added twice, so it has to be removed twice.
        unknownCards.remove(Karte.EMPTY_CARD);

        playedCards = new ArrayList<Karte>();

        // Keeps the knowledge lists current whenever any player shows or plays a card.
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
    public void addKarte(Karte aKarte) {
        // Karte ist dem Bot bekannt, wird demnach aus "unknownCards" gelöscht
        unknownCards.remove(aKarte);
        super.addKarte(aKarte);
    }

    @Override
    public void setAmZug(final boolean aZugFlag) {
        super.setAmZug(aZugFlag);

        siebenUnterlegen();
        siebenRauben();
        meldeHochzeit();
        // When sageAus() returns true, the bot only announces it and plays no card.
        if(sageAus()) {
            say("Aus");
        } else {
            AsyncTask<Boolean, String, String> theTask = new AsyncTask<Boolean, String, String>() {
                @Override
                protected String doInBackground(Boolean...params) {
                    // nur spielen, wenn der Bot am Zug ist
                    if(params[0]) {

                        // Bewertungen der Handkarten, gekodiert über den Index der Karte
                        Map<Integer, Float> theValues = new HashMap<Integer, Float>();

                        // Keys are positions in getHandKarten() at scoring time; they are used
                        // again for the play below, so the hand order must stay the same in
                        // between.
                        int theIndex = 0;
                        for (Karte eachKarte : getHandKarten()) {
                            ArrayList<Karte> theStich = new ArrayList<Karte>(getTisch().getStich());
                            theStich.add(eachKarte);
                            // Each root is the current trick plus the candidate card, with chance
                            // 1 and the bot as last player. The whole subtree is built inside the
                            // constructor.
                            TreeNode theNode = new TreeNode(theStich, unknownCards, 1, KnowledgeBasedBot.this);
                            theValues.put(theIndex, theNode.calcNodeValue());
                            theIndex++;
                        }

                        // Indizes aufsteigend nach ihrer Bewertung sortieren
                        List<Map.Entry<Integer, Float>> theSortIndexes = new ArrayList<Map.Entry<Integer, Float>>(theValues.entrySet());
                        Collections.sort(theSortIndexes, new Comparator<Map.Entry<Integer, Float>>() {
                            @Override
                            public int compare(Map.Entry<Integer, Float> lhs, Map.Entry<Integer, Float> rhs) {
                                // signum gives -1, 0 or 1; casting the raw float difference would
                                // turn 0.4 into 0 and treat the two as equal. Ascending order
                                // tries the card with the lowest expected trick value first.
                                return (int) Math.signum(lhs.getValue() - rhs.getValue());
                            }
                        });

                        // wenn der Bot der erste Spieler auf dem Tisch ist
                        if (getTisch().isErsterZug() && getTisch().getStich().isEmpty()) {
                            // Varianten in ein Array speichern und mischen
                            List<AbstractTisch.SpielbeginnVariante> theVarianten = new ArrayList<AbstractTisch.SpielbeginnVariante>();
                            theVarianten.addAll(Arrays.asList(AbstractTisch.SpielbeginnVariante.values()));
                            // Shuffling spreads the choice over variants when several are accepted
                            // for the same card.
                            Collections.shuffle(theVarianten);

                            // alle Karten durchsuchen, solange bis eine Funktioniert
                            outerloop:
                            for (int i = 0; i < getHandKarten().size(); i++) {
                                for (AbstractTisch.SpielbeginnVariante eachVariante : theVarianten) {
                                    if (spieleErstenZug(getHandKarten().get(theSortIndexes.get(i).getKey()), eachVariante)) {
                                        say(eachVariante.getText());
                                        break outerloop;
                                    }
                                }
                            }
                        } else {
                            // solange wiederholen, bis eine Karte gelegt wurde
                            for (int i = 0; theSortIndexes.size() > i; i++) {
                                if (spieleKarte(getHandKarten().get(theSortIndexes.get(i).getKey()))) {
                                    break;
                                }
                            }
                        }
                    }

                    return null;
                }
            };

            theTask.execute(aZugFlag);
        }
    }

    /**
     * aktualisiert die eigenen Informationen ueber bereits gesehende Karten
     */
    private void cardSeen(Karte aKarte, AbstractSpieler aSpieler) {
        // Cards the bot shows itself are ignored; another player's shown card moves from unknown
        // to that player's known list.
        if(aSpieler != null && !aSpieler.equals(this)) {
            unknownCards.remove(aKarte);
            getKnownCards().get(aSpieler).add(aKarte);
        }
    }

    /**
     * sobald eine Karte gelegt wurde, wird sie auf beiden Seiten aktualisiert
     */
    private void cardPlayed(Karte aKarte, AbstractSpieler aSpieler) {
        // Played cards are recorded, including the bot's own; known lists are kept only for the
        // other players. A card of the bot's own hand or one shown before has already left the
        // unknown cards.
        playedCards.add(aKarte);
        if(!aSpieler.equals(this) && !getKnownCards().get(aSpieler).remove(aKarte)) {
            unknownCards.remove(aKarte);
        }
    }

    /**
     * initialisiert bei Bedarf die Listen mit bekannten Karten der anderen Spieler
     */
    public Map<AbstractSpieler, List<Karte>> getKnownCards() {
        // The map is filled once, on the first call that finds it empty.
        if(knownCards.size() == 0) {
            List<AbstractSpieler> theSpielerList = getTisch().getSpielerListe();
            int theStartIndex = theSpielerList.indexOf(this);

            // für alle Spieler Liste mit bekannten Karten erweitern, Start _immer_ bei i = 1 und den folgenden Spieler (%Size)
            for (int i = 1; i < theSpielerList.size(); i++) {
                // Example: with 4 players and the bot at index 2, keys are the players at 3, 0 and
                // 1. The bot itself is never a key.
                knownCards.put(theSpielerList.get((theStartIndex + i) % theSpielerList.size()), new ArrayList<Karte>());
            }
        }

        return knownCards;
    }

    private class TreeNode {
        // die Kinder des Knotens
        private List<TreeNode> children = new ArrayList<TreeNode>();

        // der aktuelle Stich dieses Knotens
        private List<Karte> stich;

        // stelle Liste bereit, mit allen noch nicht gespielten Karten, siehe getKnownCards()
        private List<Karte> unknownCards;

        // Chance, dass dieser Zug gespielt wird
        private float chance;

        // Spieler, der die letzte Karte des Stichs gelegt hat
        private AbstractSpieler letzteSpieler;

        /**
         * Knoten wird erzeugt!
         * @param aUnknownCardsList unbekannte Karten
         * @param aSpieler Spieler, der die letzte Karte gelegt hat
         */
        public TreeNode(List<Karte> aStich, List<Karte> aUnknownCardsList, float aChance, AbstractSpieler aSpieler) {
            stich = aStich;
            unknownCards = aUnknownCardsList;
            letzteSpieler = aSpieler;
            chance = aChance;

            // solange der Stich nicht vollstaendig ist, wird weiter expandiert
            if(stich.size() < getTisch().getSpielerListe().size()) {
                // Knoten wird belegt
                expand();
            }
        }

        /**
         * Funktion loest Rekursion auf, sodass moegliche Kantenwerte berechnet werden koennen
         */
        public float calcNodeValue() {
            float theResult = 0;
            if(children.size() > 0) {
                float theSumChance = 0;
                for(TreeNode eachNode : children) {
                    theSumChance += eachNode.getChance();
                }
                // Dividing the sum by 100 scales every level by 100. For example, chances 0.2 and
                // 0.6 give weights 25 and 75. Every root grows to the same trick length, so all
                // roots carry the same factor and their order is unchanged.
                theSumChance /= 100;
                for(TreeNode eachNode : children) {
                    theResult += eachNode.calcNodeValue()*(eachNode.getChance()/theSumChance);
                }
            } else {
                for(Karte eachKarte : stich) {
                    // Blatt: Summe der Kartenwerte im Stich
                    theResult += eachKarte.getValue();
                }
            }

            return theResult;
        }

        /**
         * Knoten wird um existierende Moeglichkeiten fuer eine Spielzug erweitert = Kind
         */
        private void expand() {

            // Kinderknoten anlegen
            // 1. Moeglichkeit alle Karten, die stechen
            // 2. Moeglichkeit ein Mist

            Karte theHoechsteKarte = calcHoechsteKarte(stich, false);

            // stechende Karten berechnen
            Set<Karte> theStechendeKarten = calcStechendeKarten(theHoechsteKarte);

            // Spieler, der als naechstes am Zug ist
            AbstractSpieler theNextSpieler = getTisch().getSpielerListe().get((getTisch().getSpielerListe().indexOf(letzteSpieler) + 1) % getTisch().getSpielerListe().size());

            // anzahl moeglicher Karten, = Anzahl der Karten, die der Spieler auf der Hand hat abzueglich der bekannten Karten
            int theUnknownCardsCount = theNextSpieler.getHandKarten().size() - getKnownCards().get(theNextSpieler).size();
            // nCr(n-1, k-1) / nCr(n, k) equals k/n. This is the chance that one given unknown card
            // is among the next player's k unknown hand cards. Example: n = 20, k = 5 gives 0.25.
            float theChanceForCard = MathHelper.nCr(unknownCards.size() - 1, theUnknownCardsCount - 1) / (MathHelper.nCr(unknownCards.size(), theUnknownCardsCount) * 1.0f);

            // fuer all welche stechen erzeugen
            for(Karte eachKarte : theStechendeKarten) {
                float theChance = theChanceForCard;
                ArrayList<Karte> theNewStich = new ArrayList<Karte>(stich);
                theNewStich.add(eachKarte);

                ArrayList<Karte> theUnknownCards = new ArrayList<Karte>(unknownCards);
                // Only one copy is removed. If the second copy is still unknown, the chance is
                // doubled because either copy can be played.
                theUnknownCards.remove(eachKarte);
                if(theUnknownCards.contains(eachKarte)){
                    theChance *= 2;
                }

                if(getKnownCards().get(theNextSpieler).contains(eachKarte)) {
                    // A card known to be in the next player's hand is taken as certain.
                    theChance = 1;
                }

                TreeNode theNewChild = new TreeNode(theNewStich, theUnknownCards, theChance, theNextSpieler);
                children.add(theNewChild);
            }

            // alle stechenden Karten, von den unbekannten Karten entfernen
            List<Karte> theNichtStechendeKarten = new ArrayList<Karte>(unknownCards);
            for(Karte eachKarte : theStechendeKarten) {
                // removeAll drops both copies of a trumping card.
                theNichtStechendeKarten.removeAll(Arrays.asList(eachKarte));
            }

            // und nach unguten bzw. guten Karten sortieren
            List<Karte> theHighCards = new ArrayList<Karte>();
            List<Karte> theLowCards = new ArrayList<Karte>();
            for(Karte eachKarte : theNichtStechendeKarten) {
                // Cards worth more than 4 count as high and the rest as low.
                if(eachKarte.getValue() > 4) {
                    theHighCards.add(eachKarte);
                } else {
                    theLowCards.add(eachKarte);
                }
            }

            // und nur eine Kandidatin fuer das Schmieren auswaehlen
            if (!theLowCards.isEmpty()) {
                Karte theLowCardToPlay = theLowCards.get(0);
                float theLowCardChance = theChanceForCard * theLowCards.size();

                for(Karte eachKarte : getKnownCards().get(theNextSpieler)) {
                    if(theLowCards.contains(eachKarte)) {
                        theLowCardToPlay = eachKarte;
                        theLowCardChance = 1;
                        break;
                    }
                }

                ArrayList<Karte> theNewStich = new ArrayList<Karte>(stich);
                theNewStich.add(theLowCardToPlay);
                ArrayList<Karte> theUnknownCards = new ArrayList<Karte>(unknownCards);
                theUnknownCards.remove(theLowCardToPlay);

                TreeNode theNewChild = new TreeNode(theNewStich, theUnknownCards, theLowCardChance, theNextSpieler);
                children.add(theNewChild);
            }



            // Same rule for the high cards, if any are left.
            if (!theHighCards.isEmpty()) {
                Karte theHighCardToPlay = theHighCards.get(0);
                float theHighCardChance = theChanceForCard * theHighCards.size();

                for(Karte eachKarte : getKnownCards().get(theNextSpieler)) {
                    if(theHighCards.contains(eachKarte)) {
                        theHighCardToPlay = eachKarte;
                        theHighCardChance = 1;
                        break;
                    }
                }

                ArrayList<Karte> theNewStich = new ArrayList<Karte>(stich);
                theNewStich.add(theHighCardToPlay);
                ArrayList<Karte> theUnknownCards = new ArrayList<Karte>(unknownCards);
                theUnknownCards.remove(theHighCardToPlay);

                TreeNode theNewChild = new TreeNode(theNewStich, theUnknownCards, theHighCardChance, theNextSpieler);
                children.add(theNewChild);
            }

        }

        /**
         * berechnet alle stechenden Karten, wenn sie gespielt werden
         */
        private Set<Karte> calcStechendeKarten(Karte aHoechsteKarte) {
            // Checks the whole deck and then keeps only unknown cards. Being a set, a card with
            // two copies appears once.
            Set<Karte> theStechendeKarten = new HashSet<Karte>();
            // alle stechenden Karten bestimmen
            for(Karte eachKarte : Karte.values()) {
                if(sticht(eachKarte, aHoechsteKarte)) {
                    theStechendeKarten.add(eachKarte);
                }
            }

            // und nur die stechenden Karten behalten, die der Bot noch nicht besitzt/gespielt wurden
            for(Iterator<Karte> theIterator = theStechendeKarten.iterator(); theIterator.hasNext(); ) {
                Karte theKarte = theIterator.next();
                if(!unknownCards.contains(theKarte)) {
                    theIterator.remove();
                }
            }

            return theStechendeKarten;
        }

        /**
         * vergleicht zwei Karten
         * @param aStechendeKarte die gespielte Karte
         * @param aLiegendeKarte die liegende Karte
         */
        private boolean sticht(Karte aStechendeKarte, Karte aLiegendeKarte) {
            // wenn beide Karten farblich gleich sind, muss die aStechendeKarte groesser ihrer aLiegendeKarte sein.
            // oder wenn aStechendeKarten Trumpf ist und der Gegner eine andere Farbe
            // aufliegen hat, dann sticht gewiss die Trumpfkarte, wobei die Reihenfolge vernachlaessigt wird
            return (aStechendeKarte.getFarbe() == aLiegendeKarte.getFarbe() && aStechendeKarte.getValue() > aLiegendeKarte.getValue()) ||
                    (aStechendeKarte.getFarbe() == getTisch().getTrumpf() && aLiegendeKarte.getFarbe() != getTisch().getTrumpf());
        }

        /**
         * Diese Methode bezieht das Trumpfarbenspiel mit ein
         * ermittelt die Stichkarte mit Beachtung der Reihenfolge, beim ersten Zug sticht Trumpf nicht
         */
        private Karte calcHoechsteKarte(List<Karte> aStich, boolean aErsterZugFlag){
            // ermittelt die Karte
            Karte theStichKarte = null;
            // The first card leads. A later card takes over with a higher value of the same suit,
            // or as trump on a non-trump card unless aErsterZugFlag is set. An empty list returns
            // null.
            for (Karte eachKarte : aStich) {
                if(theStichKarte == null || (eachKarte.getFarbe() == theStichKarte.getFarbe() && eachKarte.getValue() > theStichKarte.getValue()) || (eachKarte.getFarbe() != theStichKarte.getFarbe() && eachKarte.getFarbe() == getTisch().getTrumpf() && !aErsterZugFlag)) {
                    theStichKarte = eachKarte;
                }
            }
            return theStichKarte;
        }

        public float getChance() {
            return chance;
        }
    }
}
