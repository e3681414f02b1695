package com.obranix.geigelapp.game;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obranix.geigelapp.game.AbstractTisch.SpielbeginnVariante;
import com.obranix.geigelapp.game.Karte.Farbe;
import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;
import com.obranix.geigelapp.util.SharedPrefsHelper.Savestate;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class which has the behaviour of a player
 * 
 */
public abstract class AbstractSpieler
{
	private List<Karte> handKarten;
	private List<Karte.Farbe> gemeldeteFarben;
	private List<Karte.Farbe> fremdGemeldeteFarben;
	private List<Karte> stich;
	private List<Karte.Farbe> zuletztGemeldet;
	private boolean zugFlag;
	private int stichWert;
	private AbstractTisch tisch;
	private String name;

	private static final String PREF_HANDKARTEN = "handkarten";
	private static final String PREF_STICH = "stich";
	private static final String PREF_GEMELDETE_FARBEN = "gemeldeteFarben";
	private static final String PREF_FREMD_GEMELDETE_FARBEN = "fremdGemeldeteFarben";
	private static final String PREF_ZUG_FLAG = "zugFlag";
	private static final String PREF_NAME = "name";

	/**
	 * @param aTisch : tisch auf welchem gespielt wird
	 */
	public AbstractSpieler(@NonNull final AbstractTisch aTisch)
	{
		super();
		tisch = aTisch;
		init();
	}

	public AbstractSpieler(@NonNull final AbstractSpieler aSpielerToCopy, @NonNull final AbstractTisch aTisch)
	{
		this(aTisch);
		// The lists are copied, so later changes to either player's lists don't reach the other.
		// zuletztGemeldet starts empty through init().
		setFremdGemeldeteFarben(new ArrayList<>(aSpielerToCopy.getFremdGemeldeteFarben()));
		setGemeldeteFarben(new ArrayList<>(aSpielerToCopy.getGemeldeteFarben()));
		setHandKarten(new ArrayList<>(aSpielerToCopy.getHandKarten()));
		setStich(new ArrayList<>(aSpielerToCopy.getStich()));
		setStichWert(aSpielerToCopy.getStichWert());
		setZugFlag(aSpielerToCopy.isZugFlag());
	}

	/**
	 * 
	 * @return List of handkarten
	 */
	@NonNull
	public List<Karte> getHandKarten()
	{
		if (handKarten == null)
		{
			handKarten = new ArrayList<>();
		}
		return handKarten;
	}

	/**
	 * Adds a card to the corresponding hand
	 * 
	 * @param aKarte : card which is added
	 */
	public void addKarte(@NonNull final Karte aKarte)
	{
		if (getHandKarten().contains(Karte.EMPTY_CARD))
		{
			// Refills the first EMPTY_CARD gap left by a played card, so hand positions stay
			// fixed. A new slot is appended only when there is no gap.
			getHandKarten().set(getHandKarten().indexOf(Karte.EMPTY_CARD), aKarte);
		}
		else
		{
			getHandKarten().add(aKarte);
		}
	}

	/**
	 * Flag which shows if it is the corresponding players move
	 * 
	 * @param aZugFlag : flag which shows if it is the corresponding players move
	 */
	public void setAmZug(final boolean aZugFlag)
	{
		this.zugFlag = aZugFlag;
	}

	/**
	 * Returns true if this player is allowed to play
	 * 
	 * @return : Flag which shows if this player is allowed to play
	 */
	public boolean isZugFlag()
	{
		return this.zugFlag;
	}

	@NonNull
	protected AbstractTisch getTisch()
	{
		return tisch;
	}

	/**
	 * Spielt die erste Karte des Spiels mit der gewählten Spielbeginnvariante
	 * 
	 * @param aVariante : Spielbeginnvariante des Tisches
	 * @return true, wenn die Karte gespielt wurde
	 */
	protected boolean spieleErstenZug(@NonNull final Karte aKarte,
									  @Nullable final SpielbeginnVariante aVariante)
	{
		// The opening card is only valid on this player's turn, at the table's first move, with an
		// empty table trick. A null variant always yields false.
		if (isZugFlag() && getTisch().isErsterZug() && getTisch().getStich().isEmpty()
			&& getHandKarten().contains(aKarte))
		{
			// The card leaves the hand before the table takes it, since the next player may start
			// its move at once on another thread; a rejected card goes back to its slot.
			int theIndex = getHandKarten().indexOf(aKarte);
			getHandKarten().set(theIndex, Karte.EMPTY_CARD);
			if(aVariante != null && getTisch().spieleErsteKarte(this, aKarte, aVariante))
			{
				return true;
			}
			getHandKarten().set(theIndex, aKarte);
		}
		return false;
	}

	/**
	 * Spielt eine Handkarte aus; nach einer Meldung muss, je nach Einstellung,
	 * eine Karte der gemeldeten Farbe mit Wert 3 oder 4 gespielt werden
	 * 
	 * @return true, wenn die Karte gespielt wurde
	 */
	protected boolean spieleKarte(@NonNull final Karte aKarte)
	{
		// The card may be played when the setting "meldbildspielen" is 0, when nothing was
		// announced since the last play, or when the deck is empty. Otherwise it must have an
		// announced suit and value 3 or 4.
		if (isZugFlag() && getHandKarten().contains(aKarte) && !aKarte.equals(Karte.EMPTY_CARD)
			&& (SharedPrefsHelper.getInstance().getIntValue(OptionsActivity.PREF_OPTIONEN_MELDBILD_SPIELEN) == 0 || this.zuletztGemeldet.isEmpty() ||
			getTisch().getDeck().isEmpty() || this.zuletztGemeldet.contains(aKarte.getFarbe()) && (aKarte.getValue() == 4 || aKarte.getValue() == 3)))
		{
			// The slot becomes EMPTY_CARD rather than being removed, which keeps the hand size
			// and positions stable. It does so before the table takes the card, since the next
			// player may start its move at once on another thread; a rejected card goes back.
			int theIndex = getHandKarten().indexOf(aKarte);
			getHandKarten().set(theIndex, Karte.EMPTY_CARD);
			if (getTisch().legeKarte(this, aKarte))
			{
				// Clearing this on a successful play lifts the restriction for the next card.
				this.zuletztGemeldet.clear();
				return true;
			}
			getHandKarten().set(theIndex, aKarte);
		}
		return false;
	}

	/**
	 * Initialisierung
	 */
	public void init()
	{
		handKarten = new ArrayList<>();
		gemeldeteFarben = new ArrayList<>();
		fremdGemeldeteFarben = new ArrayList<>();
		stich = new ArrayList<>();
		zuletztGemeldet = new ArrayList<>();
		zugFlag = false;
		stichWert = 0;
	}

	/**
	 * Meldet Hochzeiten: Paare aus Karten mit den Werten 3 und 4 derselben Farbe,
	 * sofern der Spieler bereits einen Stich hat
	 */
	protected void meldeHochzeit()
	{
		// Announcements are only possible once the player has taken at least one trick.
		if (!this.stich.isEmpty())
		{
            ArrayList<Karte> theKarten = new ArrayList<>();
            ArrayList<Karte> thePaare = new ArrayList<>();
            for (int i = 0; i < getHandKarten().size(); i++)
			{
                Karte eachKarte = getHandKarten().get(i);
                // This card was already taken as the partner of an earlier pair. It is dropped
                // here so it isn't paired a second time.
                if (theKarten.contains(eachKarte))
				{
                    theKarten.remove(eachKarte);
                }
				else if ((eachKarte.getValue() == 3 || eachKarte.getValue() == 4))
				{
                    for (int j = 0; j < getHandKarten().size(); j++)
					{
                        Karte eachPartnerKarte = getHandKarten().get(j);
                        // The values must sum to 7, so a 3 pairs only with a 4 of the same suit,
                        // and the reverse.
                        if (((eachKarte.getValue() + eachPartnerKarte.getValue()) == 7)
								&& eachKarte.getFarbe().equals(eachPartnerKarte.getFarbe()) && !theKarten.contains(eachPartnerKarte))
						{
                            theKarten.add(eachKarte);
                            theKarten.add(eachPartnerKarte);
                            // thePaare stores each pair as two entries in a row: an even index and
                            // its partner at index + 1. The loops below rely on this.
                            thePaare.add(eachKarte);
                            thePaare.add(eachPartnerKarte);
                            break;
                        }
                    }
                }
            }
            List<Karte> theRemoveList = new ArrayList<>();
            List<Farbe> theGemeldeteFarben = new ArrayList<>(this.gemeldeteFarben);
            for (int i = 0; i < thePaare.size(); i += 2)
			{
                // Each suit in gemeldeteFarben cancels one matching pair, so only pairs not
                // announced before remain. The copy is reduced so that a second pair of the same
                // suit still counts as new.
                if (theGemeldeteFarben.contains(thePaare.get(i).getFarbe()))
				{
                    theRemoveList.add(thePaare.get(i));
                    theRemoveList.add(thePaare.get(i + 1));
                    theGemeldeteFarben.remove(thePaare.get(i).getFarbe());
                }
				else
				{
                    if (theRemoveList.contains(thePaare.get(i)))
					{
                        theRemoveList.remove(thePaare.get(i));
                        theRemoveList.remove(thePaare.get(i + 1));
                        this.gemeldeteFarben.remove(thePaare.get(i).getFarbe());
                    }
                }
            }
            thePaare.removeAll(theRemoveList);
            if (!thePaare.isEmpty())
			{
                for (int i = 0; i < thePaare.size(); i += 2)
				{
                    this.gemeldeteFarben.add(thePaare.get(i).getFarbe());
                    // Recorded in zuletztGemeldet so that spieleKarte requires playing from these
                    // suits.
                    this.zuletztGemeldet.add(thePaare.get(i).getFarbe());
                }
                getTisch().meldeHochzeiten(this, thePaare);
            }
            // Runs even when nothing new was announced, so stichWert always matches stich and the
            // meld lists afterwards.
            recalculateStichWert();
        }
	}

	/**
	 * Wenn eine Sieben der Trumpffarbe vorhanden ist, so kann sie unter einen Stapel gelegt werden
	 */
	protected void siebenUnterlegen()
	{
		for (Karte eachKarte : getHandKarten())
		{
			// Value 0 in the trump suit is the seven this rule looks for. The hand is changed by
			// set() inside the loop, which alters no structure.
			if (eachKarte.getValue() == 0 && eachKarte.getFarbe().equals(getTisch().getTrumpf())
				&& getTisch().siebenUnterlegen(this, eachKarte))
			{
				getHandKarten().set(getHandKarten().indexOf(eachKarte), Karte.EMPTY_CARD);
				// Only one seven is placed per call.
				break;
			}
		}
	}

	/**
	 * Führt das Siebenrauben durch
	 */
	protected void siebenRauben()
	{
		Karte theKarte;
		if ((theKarte = getTisch().siebenRauben(this)) != null)
		{
			addKarte(theKarte);
		}
	}

	/**
	 * Sagt aus, wenn mindestens 101 Punkte erreicht sind
	 */
	protected boolean sageAus()
	{
		// The threshold is inclusive: 101 points is enough.
		if (this.getStichWert() >= 101)
		{
			getTisch().sageAus(this);
			return true;
		}
		return false;
	}

	/**
	 * Zählt Punkte wieder neu zusammen und berücksitigt Meldungen
	 */
	public void recalculateStichWert()
	{
		// Rebuilt from scratch, so calling this repeatedly gives the same result. Example: cards
		// worth 11 and 10, an own trump meld and an opponent's non-trump meld give 21 + 40 + 20 =
		// 81.
		this.stichWert = 0;
		for (Karte eachKarte : this.stich)
		{
			this.stichWert += eachKarte.getValue();
		}
		for (Farbe eachFarbe : gemeldeteFarben)
		{
			this.stichWert += (eachFarbe.equals(tisch.getTrumpf())) ? 40 : 20;
		}
		for (Farbe eachFarbe : fremdGemeldeteFarben)
		{
			this.stichWert += (eachFarbe.equals(tisch.getTrumpf())) ? 40 : 20;
		}
	}

	/**
	 * Der Spieler sagt etwas!
	 *
	 * @param aText
	 *            text details
	 */
	public void say(@NonNull final String aText)
	{
		// Only a StandardTisch forwards the text; on other tables the call has no effect.
		if (this.getTisch() instanceof StandardTisch)
		{
			((StandardTisch) this.getTisch()).say(aText, this);
		}
	}

	public void saveSpieler(@NonNull final Savestate aSavestate, @NonNull final String aBasisKey)
	{
		// Every key is prefixed with aBasisKey, so several players can share one savestate.
		// restoreSpieler and removeSpieler use the same keys.
		final SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance().withSavestate(aSavestate);
		theSharedPrefs.putListString(aBasisKey + PREF_HANDKARTEN, Karte.toStringList(getHandKarten()));
		theSharedPrefs.putListString(aBasisKey + PREF_STICH, Karte.toStringList(getStich()));
		theSharedPrefs.putListString(aBasisKey + PREF_GEMELDETE_FARBEN, Karte.toStringList(getGemeldeteFarben()));
		theSharedPrefs.putListString(aBasisKey + PREF_FREMD_GEMELDETE_FARBEN,
			Karte.toStringList(getFremdGemeldeteFarben()));
		theSharedPrefs.putValue(aBasisKey + PREF_ZUG_FLAG, zugFlag);

		theSharedPrefs.putValue(aBasisKey + PREF_NAME, getName());
	}

	public void restoreSpieler(@NonNull final Savestate aSavestate, @NonNull final AbstractTisch aTisch,
							   @NonNull final String aBasisKey)
	{
		final SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance().withSavestate(aSavestate);
		tisch = aTisch;
		// stichWert is not among the stored keys. recalculateStichWert can derive it from stich
		// and both meld lists.
		handKarten = Karte.toKarteList(theSharedPrefs.getListString(aBasisKey + PREF_HANDKARTEN));
		stich = Karte.toKarteList(theSharedPrefs.getListString(aBasisKey + PREF_STICH));
		gemeldeteFarben = Karte.toFarbeList(theSharedPrefs.getListString(aBasisKey + PREF_GEMELDETE_FARBEN));
		fremdGemeldeteFarben = Karte.toFarbeList(
			theSharedPrefs.getListString(aBasisKey + PREF_FREMD_GEMELDETE_FARBEN));
		zugFlag = theSharedPrefs.getBoolValue(aBasisKey + PREF_ZUG_FLAG);
		name = theSharedPrefs.getStringValue(aBasisKey + PREF_NAME);
	}

	public static void removeSpieler(@NonNull final Savestate aSavestate, @NonNull final String aBasisKey)
	{
		final SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance().withSavestate(aSavestate);
		theSharedPrefs.removeList(aBasisKey + PREF_HANDKARTEN);
		theSharedPrefs.removeList(aBasisKey + PREF_STICH);
		theSharedPrefs.removeList(aBasisKey + PREF_GEMELDETE_FARBEN);
		theSharedPrefs.removeList(aBasisKey + PREF_FREMD_GEMELDETE_FARBEN);
		theSharedPrefs.removeValue(aBasisKey + PREF_ZUG_FLAG);
		theSharedPrefs.removeValue(aBasisKey + PREF_NAME);
	}

	public void addStich(@NonNull final List<Karte> aStichList)
	{
		this.stich.addAll(aStichList);
	}

	public int getStichWert()
	{
		return stichWert;
	}

	@NonNull
	protected List<Karte> getStich()
	{
		return stich;
	}

	@NonNull
	protected List<Farbe> getGemeldeteFarben()
	{
		return gemeldeteFarben;
	}

	@NonNull
	protected List<Farbe> getFremdGemeldeteFarben()
	{
		return fremdGemeldeteFarben;
	}

	public void addFremdGemeldeteFarben(@NonNull final List<Farbe> aFarbList)
	{
		this.fremdGemeldeteFarben.addAll(aFarbList);
	}

	public String getName()
	{
		return name;
	}

	public void setName(final String aName)
	{
		this.name = aName;
	}

	private void setFremdGemeldeteFarben(final List<Farbe> fremdGemeldeteFarben)
	{
		this.fremdGemeldeteFarben = fremdGemeldeteFarben;
	}

	private void setGemeldeteFarben(final List<Farbe> gemeldeteFarben)
	{
		this.gemeldeteFarben = gemeldeteFarben;
	}

	private void setHandKarten(final ArrayList<Karte> handKarten)
	{
		this.handKarten = handKarten;
	}

	private void setStich(final ArrayList<Karte> stich)
	{
		this.stich = stich;
	}

	private void setStichWert(final int stichWert)
	{
		this.stichWert = stichWert;
	}

	private void setZugFlag(final boolean zugFlag)
	{
		this.zugFlag = zugFlag;
	}

}
