/*
 * Renders a card table on an Android canvas and wraps the base table's game moves in short
 * animations, positioning everything in percentage units that draw methods scale by the width and
 * height factors. Seat 0 is the local human at the bottom, and the other seats are spread across
 * the top in list order. Playing, robbing and collecting a trick each queue an animation with the
 * activity, and the state change for a played or robbed card happens only in that animation's
 * finish callback. Once a winner is recorded in ausSager, the next touch hands the result to the
 * activity.
 */
package com.obranix.geigelapp.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.ki.MonteCarloBot;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.ui.RatingActivity;
import com.obranix.geigelapp.util.ImageHelper;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class StandardTisch extends AbstractTisch implements UIElementIF
{
	protected static final int KARTEN_RADIUS = 60;
    /**
     * When false, opponents' hands are drawn as card backs instead of their real faces.
     */
    private static final boolean OFFENE_KARTEN = false;
	private GameActivity gameActivity;
    /**
     * Winner of the game; stays null until spielEnde runs, and once set every later touchDown
     * calls finishGame.
     */
    private AbstractSpieler ausSager;

    public StandardTisch(GameActivity anActivity, int anAusteiler, boolean isTeam, boolean aInitFlag)
	{
        super(anAusteiler, isTeam);
		gameActivity = anActivity;
		gameActivity.registerUiElement(this);
        // With the flag false, init is skipped and the caller must initialise the table itself.
        if(aInitFlag)
        {
            init();
        }
	}

    @Override
    public void meldeHochzeiten(AbstractSpieler aSpieler, List<Karte> aMeldbilderList)
    {
        super.meldeHochzeiten(aSpieler, aMeldbilderList);
        gameActivity.addAnimation(new MeldenAnimation(aMeldbilderList, aSpieler, this));
        // Each pair in the list is one marriage worth 20, or 40 when the pair's first card is
        // trump; two pairs with one in trump give 60, which is shown as the player's speech
        // bubble.
        int theSum = 0;
        for(int i=0;i<aMeldbilderList.size();i+=2)
        {
            theSum += 20;
            if(aMeldbilderList.get(i).getFarbe().equals(getTrumpf()))
            {
                theSum += 20;
            }
        }
        say(String.valueOf(theSum), aSpieler);
    }

    @Override
	protected List<AbstractSpieler> getNewSpielerList()
	{
		List<AbstractSpieler> theSpieler = new ArrayList<AbstractSpieler>();
		theSpieler.add(new Spieler(this));
		// A stored count of 0 is treated as unset and falls back to the default.
		int theSpieleranzahl = SharedPrefsHelper.getInstance().getIntValue(OptionsActivity.PREF_OPTIONEN_SPIELERZAHL);
		if(theSpieleranzahl == 0)
		{
			theSpieleranzahl = OptionsActivity.STANDARD_SPIELERANZAHL;
		}
		// The intent extra must name a constant of Schwierigkeitsgrad, because Enum.valueOf
		// rejects anything else.
		OptionsActivity.Schwierigkeitsgrad theSchwierigkeitsgrad = OptionsActivity.Schwierigkeitsgrad.valueOf(getGameActivity().getIntent().
				getStringExtra(RatingActivity.SCHWIERIGKEITSGRAD));
		// The human Spieler always takes seat 0, so only count minus one bots are added after it.
		for(int i=0;i<theSpieleranzahl-1;i++)
		{
			theSpieler.add(new MonteCarloBot(this, theSchwierigkeitsgrad));
		}
		return theSpieler;
	}

	@Override
	public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac)
	{
		aCanvas.drawBitmap(ImageHelper.getInstance(gameActivity).getBitmapEdited("holztisch_klein.jpg", 100, false, 0),
                0,
                0,
                new Paint());

        // The trump-card, deck-top and deck-back images are drawn only while cards remain in the
        // deck.
        if(!getDeck().isEmpty())
        {
            // Once the trump card has been placed underneath, a trump card of value 0 is drawn
            // rotated 135 degrees beside the rotated deck-top card.
            if(getUnterlegtVonSpieler() != null)
            {
                aCanvas.drawBitmap(
                        ImageHelper.getInstance().getBitmapEdited(
                                Karte.getKarteForFarbeValue(getTrumpf(), 0).getImagePath(),
                                10,
                                true,
                                135
                        ),
                        33 * aWidthFac,
                        30 * aHeightFac,
                        null);
            }
            aCanvas.drawBitmap(
                    ImageHelper.getInstance().getBitmapEdited(
                            getDeck().get(0).getImagePath(),
                            10,
                            true,
                            90
                    ),
                    30 * aWidthFac,
                    30 * aHeightFac,
                    null);
            aCanvas.drawBitmap(
                    ImageHelper.getInstance().getBitmapEdited(
                            Karte.EMPTY_CARD.getImagePath(),
                            10,
                            true,
                            0
                    ),
                    30 * aWidthFac,
                    23 * aHeightFac,
                    null);

        }
        int theEinzelRadius = 15;
        // The operands are ints, so the gap is floored before it becomes a float: with 4 players
        // (100 - 39) / 4 gives 15. Each bot block takes 15 units plus this gap.
        float theAbstand = (100 - 13 * (getSpielerListe().size() - 1)) / getSpielerListe().size();
        int index = 0;
        for(AbstractSpieler eachSpieler : getSpielerListe())
        {
            // Only bots are drawn here; index counts bots alone, so the first bot gets slot 0 even
            // though it sits at list position 1.
            if(!(eachSpieler instanceof Spieler))
            {
                float thePos = theAbstand * aWidthFac + (15 + theAbstand) * index * aWidthFac;
                int cardIndex = 0;
                for(Karte eachKarte : eachSpieler.getHandKarten())
                {
                    if(!eachKarte.equals(Karte.EMPTY_CARD))
                    {
                        String theBitmapPath = OFFENE_KARTEN ? eachKarte.getImagePath() : Karte.EMPTY_CARD.getImagePath();
                        // The rotation (4 - slot)*15 - 30 fans the hand from 30 through 0 to -30
                        // degrees. Empty slots are skipped but still advance cardIndex, so the
                        // remaining cards keep their angles.
                        Bitmap theBitmap = ImageHelper.getInstance().getBitmapEdited(
                                    theBitmapPath,
                                    3,
                                    true,
                                    (4 - cardIndex)*theEinzelRadius - 30
                        );
                        // The vertical offset (slot-2)^2/1.5 is subtracted from 5, so slot 0 sits
                        // at about 2.33 and slot 2 at 5 height units, bending the hand into an
                        // arc; the player whose turn flag is set is drawn 5 units lower.
                        aCanvas.drawBitmap(theBitmap,
                                           thePos,
                                           (eachSpieler.isZugFlag() ? 5*aHeightFac : 0) +
                                           (((cardIndex-2)*(cardIndex-2))/1.5f*-aHeightFac + 5f*aHeightFac),
                                           null);
                        // Each card moves right by under a third of its bitmap width, so the hand
                        // overlaps.
                        thePos += theBitmap.getWidth()/3.5;
                    }
                    cardIndex++;
                }
                index++;
            }
        }
        // Face-up trick cards are laid out left to right from x 60 in steps of 4 units, the same
        // slots KarteSpielenAnimation aims for.
        if(!isVerdeckt())
        {
            index = 0;
            for(Karte eachKarte : getStich())
            {
                if(eachKarte != null)
                {
                    aCanvas.drawBitmap(
                            ImageHelper.getInstance().getBitmapEdited(
                                eachKarte.getImagePath(),
                                10,
                                true,
                                0
                                ),
                            60*aWidthFac + index*4*aWidthFac,
                            23*aHeightFac,
                            null
                    );
                    index++;
                }

            }
        }
        else
        {
            for(int i=0;i<getStich().size();i++)
            {
                // With cards hidden, trick card i belongs to the seat counting from the one after
                // the dealer, so its back is drawn in front of that seat: over a bot's block at
                // height 10, or at 47,52 for seat 0.
                int theSpielerIndex = (getAusteiler()+1+i)%getSpielerListe().size();
                if(theSpielerIndex > 0)
                {
                    float thePos = theAbstand*aWidthFac + (theSpielerIndex-1) * (15 + theAbstand) * aWidthFac;
                    aCanvas.drawBitmap(
                            ImageHelper.getInstance().getBitmapEdited(
                                    Karte.EMPTY_CARD.getImagePath(),
                                    6,
                                    true,
                                    0
                            ),
                            thePos,
                            10*aHeightFac,
                            null);
                }
                else
                {
                    aCanvas.drawBitmap(
                            ImageHelper.getInstance().getBitmapEdited(
                                    Karte.EMPTY_CARD.getImagePath(),
                                    6,
                                    true,
                                    0
                            ),
                            47*aWidthFac,
                            52*aHeightFac,
                            null);
                }

                index++;
            }
        }

	}

    /**
     * Returns the horizontal position in percent: 50 for seat 0 and any player not in the list,
     * else the bot's block start. With 4 players the gap is 15, so seats 1, 2 and 3 give 15, 45
     * and 75, the same x that draw uses for their hands.
     */
    public float getSpielerPos(AbstractSpieler aSpieler)
    {
        int theIndex = getSpielerListe().indexOf(aSpieler) - 1;
        float pos;
        if (theIndex < 0)
        {
            pos = 50;
        }
        else
        {
            float theAbstand = (100 - 13 * (getSpielerListe().size() - 1)) / getSpielerListe().size();
            pos = theAbstand + (15 + theAbstand) * theIndex;
        }
        return pos;
    }

    public void say(String aText, AbstractSpieler aSpieler)
    {
        // The bubble's tail ends 3 units right of the seat position, and its centre is clamped so
        // the left edge stays at least 2 units from the screen edge: seat position 15 gives tail x
        // 18 and centre 17, while 45 gives 48 and 45.
        float theXPos = getSpielerPos(aSpieler) + SprechblasenAnimation.WIDTH / 10;
        int theCenterXPos = (theXPos - 3 - SprechblasenAnimation.WIDTH/2 < 2?
                SprechblasenAnimation.WIDTH/2+2 :
                (int) (theXPos - 3));
		getGameActivity().addAnimation(new SprechblasenAnimation(
                this,
                theCenterXPos,
                getSpielerListe().indexOf(aSpieler) == 0 ? 70 : 20,
                SprechblasenAnimation.WIDTH,
                SprechblasenAnimation.HEIGHT,
                (int) theXPos,
                getSpielerListe().indexOf(aSpieler) == 0 ? 95 : 2,
                aText));
    }

    @Override
    protected void spielEnde(AbstractSpieler aSpieler)
    {

        // The first player passed in is kept; a later call with a non-null player does not replace
        // it.
        if(ausSager == null)
        {
            ausSager = aSpieler;
        }
        if(aSpieler == null)
        {
            // A null player means no one announced a win, so the winner is the player with the
            // highest trick value, the earliest in the list on a tie because the comparison is
            // strict.
            int theIndex = 0;
            for(AbstractSpieler eachSpieler : getSpielerListe())
            {
                if(eachSpieler.getStichWert() > getSpielerListe().get(theIndex).getStichWert())
                {
                    theIndex = getSpielerListe().indexOf(eachSpieler);
                }
            }
            ausSager = getSpielerListe().get(theIndex);
            
			say("Ich habe gewonnen", ausSager);
        }
            
    }

	@Override
	public boolean touchDown(float aXPos, float aYPos, float aWidthFac, float aHeightFac)
	{
        if(ausSager != null)
        {
            gameActivity.finishGame(getWinnerTeam(ausSager),
                    getLoserTeam(ausSager),
                    getSpielerListe().get(getLoserTeam(ausSager)).getStich().isEmpty());
        }

		// The first touch after the last card of a hidden trick only reveals it; the trick is
		// collected on the next touch.
		if(isVerdeckt() && getStich().size() == getSpielerListe().size())
		{
			aufdecken();
            return false;
		}
		else
		{
            // A negative result from startNaechsteRunde makes this method return true, and a
            // non-negative one names the seat that takes the trick.
            int theNaechsteSpieler = startNaechsteRunde();
            if(theNaechsteSpieler >= 0)
            {
                // The destination is handed over already scaled to pixels, because StichAnimation
                // uses it without applying the factors again.
                if(theNaechsteSpieler == 0 || this instanceof MultiplayerTisch)
                {
                    gameActivity.addAnimation(new StichAnimation(5*aWidthFac, 60 * aHeightFac, theNaechsteSpieler));
                }
                else
                {
                    gameActivity.addAnimation(new StichAnimation(
                            (getSpielerPos(getSpielerListe().get(theNaechsteSpieler))) * aWidthFac, 0, theNaechsteSpieler));
                }
                return false;
            }
            else
            {
                return true;
            }

		}
	}

	@Override
	public boolean legeKarte(final AbstractSpieler aSpieler, final Karte aKarte)
	{
        if(!validateKarte(aSpieler, aKarte))
        {
            return false;
        }

		// With cards face-up the card travels to the trick first and returns true at once, and the
		// base legeKarte runs only in the animation's callback; with cards hidden it is placed
		// immediately.
		if(!isVerdeckt())
		{
			if(getSpielerListe().indexOf(aSpieler) == 0 || this instanceof MultiplayerTisch)
			{
				// Seat 0 and every multiplayer seat animate from the bottom centre at 50,80, and
				// bots animate from their block at height 10.
				getGameActivity().addAnimation(new KarteSpielenAnimation(50, 80, aSpieler, aKarte));
			}
			else
			{
				getGameActivity().addAnimation(new KarteSpielenAnimation(getSpielerPos(aSpieler), 10, aSpieler, aKarte));
			}
            return true;
		}
		else
		{
			return super.legeKarte(aSpieler, aKarte);
		}
	}

	public GameActivity getGameActivity()
	{
		return gameActivity;
	}

    @Override
    public Karte siebenRauben(AbstractSpieler aSpieler)
    {
        // The robbed card is added to the hand only when RaubenAnimation finishes, not by this
        // override.
        Karte theKarte = super.siebenRauben(aSpieler);
        if (theKarte != null)
        {
            if(getSpielerListe().indexOf(aSpieler) == 0 || this instanceof MultiplayerTisch)
            {
                getGameActivity().addAnimation(new RaubenAnimation(50, 80, aSpieler, theKarte));
            }
            else
            {
                getGameActivity().addAnimation(new RaubenAnimation(getSpielerPos(aSpieler), 10, aSpieler, theKarte));
            }
        }
        return null;
    }

	/**
	 * Draws a speech bubble for 6 seconds: an ellipse with a triangular tail pointing at a player,
	 * and the text centred in it.
	 */
	public class SprechblasenAnimation extends AbstractAnimation
	{
		private static final int WIDTH = 30;
		private static final int HEIGHT = 13;
        private static final int ECK_BREITE = 4;
		private int xPosCenter;
		private int yPosCenter;
		private int width;
		private int height;
		private int xPosPlayer;
		private int yPosPlayer;
		private String text;
		private StandardTisch tisch;
        private AbstractSpieler spieler;

        /**
         * Fixed-position form: spieler stays null, so updatePosition leaves these coordinates
         * alone.
         */
        public SprechblasenAnimation(StandardTisch aTisch, int aXPosCenter, int aYPosCenter, int aWidth, int aHeight, int aXPosPlayer, int aYPosPlayer, String aText)
		{
			xPosCenter = aXPosCenter;
			yPosCenter = aYPosCenter;
			width = aWidth;
			height = aHeight;
			xPosPlayer = aXPosPlayer;
			yPosPlayer = aYPosPlayer;
			text = aText;
            tisch = aTisch;
		}
        /**
         * Player-bound form: the position is recomputed on every frame, so the bubble follows the
         * player if the seat or turn changes.
         */
        public SprechblasenAnimation(StandardTisch aTisch, AbstractSpieler aSpieler, String aText)
        {
            width = WIDTH;
            height = HEIGHT;
            text = aText;
            tisch = aTisch;
            spieler = aSpieler;
            updatePosition();
        }
        private void updatePosition()
        {
            if(spieler != null)
            {
                float thePlayerXPos = tisch.getSpielerPos(spieler) + WIDTH/10;
                // Uses the same edge clamp as say, but chooses the top or bottom row by the
                // player's turn flag instead of by seat 0.
                xPosCenter = thePlayerXPos - 3 - WIDTH/2 < 2?
                        WIDTH/2+2 :
                        (int) (thePlayerXPos - 3);
                yPosCenter = spieler.isZugFlag() ? 70 : 20;
                xPosPlayer = (int) thePlayerXPos;
                yPosPlayer = spieler.isZugFlag() ? 95 : 2;
            }
        }

        @Override
		public int getMaxTime()
		{
			return 6000;
		}

		@Override
		public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac)
		{
            updatePosition();
			Paint theFillPaint = new Paint();
			theFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			theFillPaint.setColor(tisch.getGameActivity().getResources().getColor(R.color.sprechblasenBeige));
			theFillPaint.setAntiAlias(true);
			theFillPaint.setStrokeWidth(2);

			Paint thePaint = new Paint();
			thePaint.setStyle(Paint.Style.STROKE);
			thePaint.setColor(Color.BLACK);
			thePaint.setAntiAlias(true);
			thePaint.setStrokeWidth(2);

            // the tail of the bubble is a triangle from the bubble center to the player
            float theSenkrechteSteigung = (xPosCenter - xPosPlayer) / (yPosCenter - yPosPlayer);
            // Spreads the tail base, sqrt(ECK_BREITE) = 2 units long, along direction (1, slope);
            // a slope of 0 puts the two base points at (47,20) and (43,20) for that centre.
            double theXDistance = Math.sqrt(ECK_BREITE) / Math.sqrt(theSenkrechteSteigung * theSenkrechteSteigung + 1);
            int theLineX1 = (int)(xPosCenter + theXDistance);
            int theLineY1 = (int)(yPosCenter + theSenkrechteSteigung * theXDistance);
            int theLineX2 = (int)(xPosCenter - theXDistance);
            int theLineY2 = (int)(yPosCenter - theSenkrechteSteigung * theXDistance);

            Path thePath = new Path();
            thePath.moveTo(theLineX1 * aWidthFac, theLineY1 * aHeightFac);
            thePath.lineTo(xPosPlayer * aWidthFac, yPosPlayer * aHeightFac);
            thePath.lineTo(theLineX2 * aWidthFac, theLineY2 * aHeightFac);
            thePath.close();

			// Each shape is filled first and then outlined, and the ellipse is drawn after the
			// tail so that it covers the tail's base.
			aCanvas.drawPath(thePath, theFillPaint);
			aCanvas.drawPath(thePath, thePaint);

			aCanvas.drawOval(new RectF((int)((xPosCenter - width/2) * aWidthFac),
                                   (int)((yPosCenter - height/2) * aHeightFac),
                                   ((int)((xPosCenter + width/2) * aWidthFac)),
                                   (int)((yPosCenter + height/2) * aHeightFac)),
                             theFillPaint);
			aCanvas.drawOval(new RectF((int)((xPosCenter - width/2) * aWidthFac),
						                     (int)((yPosCenter - height/2) * aHeightFac),
				                             (int)((xPosCenter + width/2) * aWidthFac),
				                             (int)((yPosCenter + height/2) * aHeightFac)),
			                 thePaint);

			Paint theTextPaint = new Paint();
			// The typeface is loaded from the asset folder again on every frame.
			theTextPaint.setTextSize(tisch.getGameActivity().getResources().getDimensionPixelSize(R.dimen.fontSize));
			theTextPaint.setFakeBoldText(true);
			theTextPaint.setTypeface(Typeface.createFromAsset(tisch.getGameActivity().getAssets(), "fonts/schrift.ttf"));
			theTextPaint.setColor(tisch.getGameActivity().getResources().getColor(R.color.schriftBlau));
			theTextPaint.setTextAlign(Paint.Align.CENTER);



			// Drawn 2 units below the centre so that the text sits roughly in the middle of the
			// ellipse.
			aCanvas.drawText(text, (int) (xPosCenter * aWidthFac), (int) ((yPosCenter + 2) * aHeightFac), theTextPaint);
		}

		@Override
		public AnimationCallback getCallback()
		{
            return null;
		}
	}

	/**
	 * Shows the cards of announced marriages near the announcing player for 6 seconds.
	 */
	private class MeldenAnimation extends AbstractAnimation
	{

		private AbstractSpieler spieler;
		private StandardTisch tisch;
		private List<Karte> meldbilderList;
		private float leftPoint;
		private float yPos;

		public MeldenAnimation(List<Karte> aMeldbilderList, AbstractSpieler aSpieler, StandardTisch aTisch)
		{
			spieler = aSpieler;
			tisch = aTisch;
			meldbilderList = aMeldbilderList;
			int theSpielerNummer = getSpielerListe().indexOf(aSpieler);
			if(theSpielerNummer == 0)
			{
				leftPoint = 43;
				yPos = 51;
			}
			else
			{
				float theAbstand = (100 - 13 * (getSpielerListe().size() - 1)) / getSpielerListe().size();
				// Starts 12 units before the computed slot: with 4 players, seat 1 gets 1 * (15 +
				// 15) - 12 = 18.
				leftPoint = theSpielerNummer * (15 + theAbstand) - 12;
				yPos = 10;
			}
			updatePosition();
		}

		@Override
		public int getMaxTime()
		{
			return 6000;
		}

		private void updatePosition()
		{
			// On a multiplayer table the position is recomputed from getSpielerPos and the turn
			// flag, so the constructor's values apply only on a standard table.
			if(tisch instanceof MultiplayerTisch)
			{
				leftPoint = tisch.getSpielerPos(spieler) + 3;
				yPos = spieler.isZugFlag() ? 51 : 10;
			}
		}

		@Override
		public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac)
		{
			updatePosition();
			// cards are drawn in pairs, with a gap after each pair
			for(int i=0;i<meldbilderList.size();i++)
			{
				aCanvas.drawBitmap(ImageHelper.getInstance().getBitmapEdited(meldbilderList.get(i).getImagePath(),
                                                                             5,
                                                                             true,
                                                                             0),
                                   (leftPoint + i + i/2*3) * aWidthFac,
                                   yPos * aHeightFac,
                                   null);
			}
		}

		@Override
		public AnimationCallback getCallback()
		{
			return null;
		}
	}

	/**
	 * Moves a robbed card for 600 ms from the deck at 40,23 to the given position, and adds it to
	 * the player's hand when finished.
	 */
	private class RaubenAnimation extends AbstractAnimation
	{

		private float xPosSrc;
		private float yPosSrc;
		private Karte karte;
		private AbstractSpieler spieler;

		public RaubenAnimation(float aXPos, float aYPos, AbstractSpieler aSpieler, Karte aKarte)
		{
			// Despite the Src names, these fields hold the destination; the source is fixed in
			// draw.
			xPosSrc = aXPos;
			yPosSrc = aYPos;
			karte = aKarte;
			spieler = aSpieler;
		}

		@Override
		public int getMaxTime()
		{
			return 600;
		}

		@Override
		public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac)
		{
			float theXPosDest = xPosSrc * aWidthFac;
			float theYPosDest = yPosSrc * aHeightFac;
			float theXPosSrc = 40 * aWidthFac;
			float theYPosSrc = 23 *aHeightFac;
			// getTimeRatio gives the linear share of elapsed time, which is 0 at the start and 1
			// at the end.
			float theXPosMoved = theXPosSrc + (theXPosDest - theXPosSrc) * getTimeRatio();
			float theYPosMoved = theYPosSrc + (theYPosDest - theYPosSrc) * getTimeRatio();

			aCanvas.drawBitmap(ImageHelper.getInstance().getBitmapEdited(karte.getImagePath(),
                                                                         8,
                                                                         true,
                                                                         0),
                               theXPosMoved,
                               theYPosMoved,
                               null);
		}

		@Override
		public AnimationCallback getCallback()
		{
			return new AnimationCallback()
			{
				@Override
				public void finish()
				{
					spieler.addKarte(karte);
				}
			};
		}
	}

	/**
	 * Moves a played card for 600 ms from the player's position to the trick, and places it
	 * through the base table's legeKarte only in the finish callback.
	 */
	private class KarteSpielenAnimation extends AbstractAnimation
	{

		private float xPosSrc;
		private float yPosSrc;
		private Karte karte;
		private AbstractSpieler spieler;

        public KarteSpielenAnimation(float aXPos, float aYPos, AbstractSpieler aSpieler, Karte aKarte)
		{
			xPosSrc = aXPos;
			yPosSrc = aYPos;
			karte = aKarte;
            spieler = aSpieler;
		}

		@Override
		public int getMaxTime()
		{
			return 600;
		}

		@Override
		public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac)
		{
			// The card is not yet in the trick, so the trick's current size is the index of the
			// next free slot: two cards already played put the target at x 68.
			float theXPosDest = (getStich().size()*4+60) * aWidthFac;
			float theYPosDest = 23 * aHeightFac;
			float theXPosSrc = xPosSrc * aWidthFac;
			float theYPosSrc = yPosSrc * aHeightFac;
			float theXPosMoved = theXPosSrc + (theXPosDest - theXPosSrc) * getTimeRatio();
			float theYPosMoved = theYPosSrc + (theYPosDest - theYPosSrc) * getTimeRatio();

			aCanvas.drawBitmap(ImageHelper.getInstance().getBitmapEdited(karte.getImagePath(),
                                                                         8,
                                                                         true,
                                                                         0),
					           theXPosMoved,
					           theYPosMoved,
                               null);
		}

		@Override
		public AnimationCallback getCallback()
		{
			return new AnimationCallback()
			{
				@Override
				public void finish()
				{
					StandardTisch.super.legeKarte(spieler, karte);
				}
			};
		}
	}

	/**
	 * Moves a face-down stack of one card per player for 500 ms from the trick at 60,23 to the
	 * winner, then updates the human's stored trick view if the human side won.
	 */
	private class StichAnimation extends AbstractAnimation
	{

		private float xPosDest;
		private float yPosDest;
        private int naechsteSpieler;

        public StichAnimation(float aXPos, float aYPos, int aNaechsteSpieler)
		{
			xPosDest = aXPos;
			yPosDest = aYPos;
            naechsteSpieler = aNaechsteSpieler;
		}

		@Override
		public int getMaxTime()
		{
			return 500;
		}

		@Override
		public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac)
		{
			float theXPosOrigin = 60 * aWidthFac;
			float theYPosOrigin = 23 * aHeightFac;
			float theXPosMoved = theXPosOrigin + (xPosDest - theXPosOrigin) * getTimeRatio();
			float theYPosMoved = theYPosOrigin + (yPosDest - theYPosOrigin) * getTimeRatio();

			for(int i=0;i<getSpielerListe().size();i++)
            {
                // The destination is already in pixels while the per-card offset i is scaled, so
                // the stacked backs are spread by one width unit each.
                aCanvas.drawBitmap(
                        ImageHelper.getInstance().getBitmapEdited(
                                Karte.EMPTY_CARD.getImagePath(),
                                8,
                                true,
                                0),
                        i*aWidthFac + theXPosMoved,
                        theYPosMoved,
                        null);
            }
		}

		@Override
		public AnimationCallback getCallback()
		{
			return new AnimationCallback()
			{
				@Override
				public void finish()
				{
                    // In team play even seats share a side with seat 0, so for seat 0 or, with
                    // teams, any even seat, the human player shows the trick and refreshes the
                    // cached trick value.
                    if((isTeam() && (naechsteSpieler % 2 == 0)
                        || naechsteSpieler == 0)
                       && getSpielerListe().get(0) instanceof Spieler)
                    {
                        ((Spieler) getSpielerListe().get(0)).setShowStich(true);
                        ((Spieler) getSpielerListe().get(0)).aktualisiereStichwertCache();
                    }

				}
			};
		}
	}
}
