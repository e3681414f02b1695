/*
 * A Spieler whose hand is hidden until revealed, and drawn only while it is that player's turn.
 * Every setAmZug call resets verdeckt to true, so drawCards paints card backs until a tap on one
 * of the hand's card slots shows the faces. The name banner and cards are skipped outside the
 * turn, and the trick pile is skipped while the hand is hidden. Touches go to Spieler when the
 * player is not on turn or the hand is already open.
 */
package com.obranix.geigelapp.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.util.ImageHelper;

import java.util.List;

public class MultiplayerSpieler extends Spieler {

    /**
     * True hides the hand; it is set by every setAmZug call and cleared by a tap on a non-empty
     * card slot.
     */
    private boolean verdeckt;

    private Paint textPaint = new Paint();

    public MultiplayerSpieler(StandardTisch aTisch) {
        super(aTisch);

        textPaint.setTextSize(getGameActivity().getResources().getDimensionPixelSize(R.dimen.fontSize));
        textPaint.setFakeBoldText(true);
        textPaint.setTypeface(Typeface.createFromAsset(getGameActivity().getAssets(), "fonts/schrift.ttf"));
        textPaint.setColor(getGameActivity().getResources().getColor(R.color.schriftBlau));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac) {
        if (isZugFlag()) {
            super.draw(aCanvas, aWidthFac, aHeightFac);
            drawName(aCanvas, aWidthFac, aHeightFac);
        }
    }

    public void drawName(Canvas aCanvas, float aWidthFac, float aHeightFac) {
        // Drawn at 50 by 68 in the same 0..100 units that the factors scale to pixels, centred by
        // the paint's CENTER alignment.
        aCanvas.drawText(getName() + " ist am Zug", 50 * aWidthFac, 68 * aHeightFac, textPaint);
    }

    @Override
    public void drawCards(Canvas aCanvas, float aWidthFac, float aHeightFac, float aRatio) {
        if (isZugFlag()) {
            if (verdeckt) {
                // index also advances for EMPTY_CARD slots, so each back stays where that card's
                // face would be drawn. The y position moves from TOP + TOP_INACTIVE at ratio 0 up
                // to TOP at ratio 1.
                int index = 0;
                for (Karte eachCard : getHandKarten()) {
                    if (!eachCard.equals(Karte.EMPTY_CARD)) {
                        aCanvas.drawBitmap(ImageHelper.getInstance(getGameActivity()).getBitmapEdited(Karte.EMPTY_CARD.getImagePath(), CARD_WIDTH, true, 0), LEFT * aWidthFac + index * ((CARD_WIDTH + GAP_WIDTH) * aWidthFac), (TOP + TOP_INACTIVE - TOP_INACTIVE * aRatio) * aHeightFac, new Paint());
                    }
                    index++;
                }
            } else {
                super.drawCards(aCanvas, aWidthFac, aHeightFac, aRatio);
            }
        }
    }

    @Override
    public void addStich(List<Karte> aStichList) {
        super.addStich(aStichList);
        setShowStich(true);
    }

    @Override
    public void drawStichAblage(Canvas aCanvas, float aWidthFac, float aHeightFac, Paint aTextPaint) {
        if (!verdeckt) {
            super.drawStichAblage(aCanvas, aWidthFac, aHeightFac, aTextPaint);
        }
    }

    @Override
    public void setAmZug(boolean aZugFlag) {
        super.setAmZug(aZugFlag);
        // verdeckt is reset whatever aZugFlag is, so every setAmZug call hides the hand again.
        verdeckt = true;
    }

    @Override
    public boolean touchDown(float aXPos, float aYPos, float aWidthFac, float aHeightFac) {

        boolean theResult = false;

        if (isZugFlag() && verdeckt) {
            int index = 0;
            for (Karte eachCard : getHandKarten()) {
                // Uses the same slot geometry as drawCards: a slot's left edge is LEFT plus index
                // times the card-plus-gap width. A tap hits when x lies within the card width and
                // y is below TOP.
                int theLowerPoint = (int) (LEFT * aWidthFac + index * ((CARD_WIDTH + GAP_WIDTH) * aWidthFac));
                if (theLowerPoint <= aXPos && theLowerPoint + CARD_WIDTH * aWidthFac >= aXPos && TOP * aHeightFac < aYPos) {
                    if (!eachCard.equals(Karte.EMPTY_CARD)) {
                        // Reveal the hand; the touch is not consumed
                        verdeckt = false;
                        aktualisiereStichwertCache();
                        return theResult;
                    }
                }
                index++;
            }
            // While the hand is hidden on turn, every tap that misses a non-empty card returns
            // true and is never passed to Spieler.touchDown.
            theResult = true;
        } else {
            theResult = super.touchDown(aXPos, aYPos, aWidthFac, aHeightFac);
        }

        return theResult;
    }
}
