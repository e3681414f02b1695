/*
 * Runs the multiplayer table on top of StandardTisch: the seat order comes from the player list
 * handed to the activity, and each seat becomes a MonteCarloBot or a MultiplayerSpieler. draw
 * renders the table from the view of the player whose turn it is. That player sits at the bottom
 * centre, and the others follow left to right in turn order as rows of face-down cards with their
 * names. getSpielerPos and getActualSpielerIndex use the same slot arithmetic as draw, so anything
 * placed by seat lines up with the drawn hands.
 */
package com.obranix.geigelapp.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.ki.MonteCarloBot;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.ui.MpSettingsActivity;
import com.obranix.geigelapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class MultiplayerTisch extends StandardTisch
{
    /**
     * Paint for player names; right alignment makes each name end at the x where that player's
     * card row stopped.
     */
    private Paint textPaint = new Paint();

    public MultiplayerTisch(GameActivity anActivity, int anAusteiler, boolean isTeam, boolean aInitFlag)
    {
        super(anActivity, anAusteiler, isTeam, aInitFlag);
        textPaint.setTextSize(getGameActivity().getResources().getDimensionPixelSize(R.dimen.fontSizeSmall));
        textPaint.setFakeBoldText(true);
        textPaint.setTypeface(Typeface.createFromAsset(getGameActivity().getAssets(), "fonts/schrift.ttf"));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(getGameActivity().getResources().getColor(R.color.schriftBlau));
    }

    @Override
    protected List<AbstractSpieler> getNewSpielerList()
    {
        // The list order becomes the seat order that every modulo calculation in this class relies
        // on.
        List<SpielerRaw> theSpielerRawList = getGameActivity().getIntent().getParcelableArrayListExtra(MpSettingsActivity.PLAYER_LIST);
        List<AbstractSpieler> theSpielerList = new ArrayList<>();
        for (SpielerRaw eachSpieler : theSpielerRawList)
        {
            // Bots keep the chosen difficulty; human seats only get their name.
            if (eachSpieler.isBot())
            {
                MonteCarloBot theNewSpieler = new MonteCarloBot(this,
                        eachSpieler.getSchwierigkeitsgrad());
                theNewSpieler.setName(eachSpieler.getName());
                theSpielerList.add(theNewSpieler);
            }
            else
            {
                MultiplayerSpieler theNewSpieler = new MultiplayerSpieler(this);
                theNewSpieler.setName(eachSpieler.getName());
                theSpielerList.add(theNewSpieler);
            }
        }
        return theSpielerList;
    }

    @Override
    public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac)
    {
        // Zeichen Holzplatte
        aCanvas.drawBitmap(
                ImageHelper.getInstance(getGameActivity()).getBitmapEdited("holztisch_klein.jpg",
                        100, false, 0), 0, 0, new Paint());

        // Zeichen Deck
        if (!getDeck().isEmpty())
        {
            // Zeichen Trumpf
            if (getUnterlegtVonSpieler() != null)
            {
                // Unterlegte Karte
                aCanvas.drawBitmap(ImageHelper.getInstance().getBitmapEdited(Karte
                                .getKarteForFarbeValue(getTrumpf(), 0).getImagePath(), 10, true,
                        135),
                        33 * aWidthFac, 30 * aHeightFac, null);
            }
            // Trumpfkarte
            aCanvas.drawBitmap(
                    ImageHelper.getInstance()
                            .getBitmapEdited(getDeck().get(0).getImagePath(), 10, true, 90),
                    30 * aWidthFac, 30 * aHeightFac, null);

            // Rest des Decks
            aCanvas.drawBitmap(
                    ImageHelper.getInstance().getBitmapEdited("Rueckseite.png", 10, true, 0),
                    30 * aWidthFac, 23 * aHeightFac,
                    null);
        }

        // Zeichen SpielerListe
        int theEinzelRadius = 15;
        // Width share per other player in percent: 100 minus 13 per gap, divided by the player
        // count. All operands are int, so the division truncates before widening to float; 4
        // players give (100 - 39) / 4 = 15.
        float theAbstand = (100 - ((getSpielerListe().size() - 1) * 13)) / getSpielerListe().size();
        float thePos;
        // One slot per player except the one at turn, starting with the next player; slot i starts
        // at theAbstand + i * (15 + theAbstand), e.g. 15, 45 and 75 for four players.
        for (int i = 0; i < getSpielerListe().size() - 1; i++)
        {
            AbstractSpieler theSpieler = getSpielerListe().get((getSpielerListe()
                            .indexOf(getSpielerAmZug()) + i + 1) % getSpielerListe().size());
            thePos = theAbstand * aWidthFac + i * (theEinzelRadius + theAbstand) * aWidthFac;
            // cardIndex counts empty hand slots too, so each card keeps the values of its slot
            // when other cards are gone.
            int cardIndex = 0;
            for (Karte eachKarte : theSpieler.getHandKarten())
            {
                if (!eachKarte.equals(Karte.EMPTY_CARD))
                {
                    // The last argument drops by 15 per slot: 30, 15, 0, -15, -30 for slots 0 to
                    // 4.
                    Bitmap theBitmap = ImageHelper.getInstance()
                            .getBitmapEdited("Rueckseite.png", 3, true,
                                    (4 - cardIndex) * theEinzelRadius - 30);
                    // The vertical offset follows a parabola around slot 2: slot 2 sits at 7,
                    // slots 1 and 3 at about 6.33, and slots 0 and 4 at about 4.33, times
                    // aHeightFac.
                    aCanvas.drawBitmap(theBitmap, thePos,
                            7 * aHeightFac +
                                    ((cardIndex - 2) * (cardIndex - 2) / 1.5f) * (-aHeightFac),
                            null);
                    // Only visible cards advance x, so the name drawn below ends further left for
                    // a shorter hand.
                    thePos += theBitmap.getWidth() / 3.5;
                }
                cardIndex++;
            }
            aCanvas.drawText(theSpieler.getName(), thePos, 3 * aHeightFac, textPaint);
        }

        if (!isVerdeckt())
        {
            int index = 0;
            // index counts only non-null cards, so the played cards sit side by side from x 60 in
            // steps of 4 without gaps.
            for (Karte eachKarte : getStich())
            {
                if (eachKarte != null)
                {
                    aCanvas.drawBitmap(ImageHelper.getInstance()
                                    .getBitmapEdited(eachKarte.getImagePath(), 10, true, 0),
                            (60 * aWidthFac) + index * (4 * aWidthFac),
                            23 * aHeightFac, null);
                    index++;
                }
            }
        }
        else
        {
            for (int i = 0; i < getStich().size(); i++)
            {
                // gespielte Karten verdeckt
                int theSpielerIndex = (getActualSpielerIndex
                        (getSpielerListe().get(getAusteiler())) + 2 + i) % getSpielerListe().size();
                if (theSpielerIndex > 0)
                {
                    thePos = theAbstand * aWidthFac
                            + (theSpielerIndex - 1) * (theEinzelRadius + theAbstand) * aWidthFac;
                    aCanvas.drawBitmap(ImageHelper.getInstance()
                            .getBitmapEdited("Rueckseite.png", 6, true, 0), thePos, 10 * aHeightFac,
                            null);
                }
                else
                {
                    aCanvas.drawBitmap(ImageHelper.getInstance()
                            .getBitmapEdited("Rueckseite.png", 6, true, 0), 47 * aWidthFac,
                            52 * aHeightFac, null);
                }
            }
        }
    }

    @Override
    public void say(String aText, AbstractSpieler aSpieler)
    {
        getGameActivity().addAnimation(new SprechblasenAnimation(this, aSpieler, aText));
    }

    @Override
    public float getSpielerPos(AbstractSpieler aSpieler)
    {
        int theIndex = getActualSpielerIndex(aSpieler);
        float pos;
        // The player at turn gets the centre, 50. The others get the x where draw starts their
        // slot, e.g. slot 1 of 4 players gives 1 * (15 + 15) + 15 = 45.
        if (theIndex < 0)
        {
            pos = 50;
        }
        else
        {
            float theAbstand =
                    (100 - ((getSpielerListe().size() - 1) * 13)) / getSpielerListe()
                            .size();
            pos = theIndex * (15 + theAbstand) + theAbstand;
        }
        return pos;
    }

    private int getActualSpielerIndex(AbstractSpieler aSpieler)
    {
        // Seat offset from the player at turn, minus one. Because % binds before -, the player at
        // turn gives -1 and the next player 0. Adding the size keeps the dividend non-negative
        // when aSpieler comes before the player at turn in the list.
        return (getSpielerListe().indexOf(aSpieler) +
                getSpielerListe().size() -
                getSpielerListe().indexOf(getSpielerAmZug())) %
                getSpielerListe().size() - 1;
    }
}
