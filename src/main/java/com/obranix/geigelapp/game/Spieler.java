package com.obranix.geigelapp.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.util.ImageHelper;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance of the player. It's responsible for drawing and interacting with the cards.
 */
public class Spieler extends AbstractSpieler implements UIElementIF {

    /**
     * The Top border of the touchable card area.
     */
    protected static final int TOP = 70;

    /**
     * How far the cards move when the player is inactive.
     */
    protected static final int TOP_INACTIVE = 20;

    /**
     * The duration of the card animation.
     */
    protected static final int MAX_ANIMATION_TIME = 200;

    /**
     * The left x-position of the card pile.
     */
    protected static final float LEFT = 4.5f;

    /**
     * The width of one hand card.
     */
    protected static final int CARD_WIDTH = 15;

    /**
     * The gap between two hand cards.
     */
    protected static final int GAP_WIDTH = 4;

    /**
     * The x-position of the own Stich pile.
     */
    public static final int ABLAGE_LEFT = 5;

    /**
     * The y-position of the own Stich pile.
     */
    public static final int ABLAGE_TOP = 58;

    /**
     * The animation state of the player
     */
    private boolean animating;

    /**
     * The reference to the menu.
     */
    private FirstZugMenu firstZugMenu;

    /**
     * Gets set to true when a card got layed.
     */
    private boolean karteGespielt;

    /**
     * The Activity of the Game
     */
    private GameActivity gameActivity;

    /**
     * Should the current stich be drawn.
     */
    private boolean showStich;

    /**
     * Paint for the text.
     */
    private Paint textPaint;

    /**
     * The cached stich value to draw.
     */
    private int stichWertCache;

    /**
     * Creates the player.
     *
     * @param aTisch The table of the game.
     */
    public Spieler(StandardTisch aTisch) {
        // The table has to be passed in already tied to its activity, because the activity is
        // fetched from it right away and used for every drawing and menu call.
        super(aTisch);
        gameActivity = aTisch.getGameActivity();
        gameActivity.registerUiElement(this);
        new IngameMenu(gameActivity, this);
        new FirstZugMenu(gameActivity, this);

        textPaint = new Paint();
        // The dimension is read in pixels, so the stich value text scales with the device
        // resources and not with the width and height factors.
        textPaint.setTextSize(gameActivity.getResources().getDimensionPixelSize(R.dimen.fontSize));
        textPaint.setFakeBoldText(true);
        textPaint.setTypeface(Typeface.createFromAsset(gameActivity.getAssets(), "fonts/schrift.ttf"));

        textPaint.setColor(Color.WHITE);
    }

    /**
     * Inits the player.
     */
    @Override
    public void init() {
        super.init();
        showStich = false;
    }

    /**
     * Does the Animation of moving the cards.
     * If this player is now on the move the cards move up, otherwise down.
     *
     * @param aZugFlag Is the player on the move.
     */
    @Override
    public void setAmZug(boolean aZugFlag) {
        super.setAmZug(aZugFlag);
        // A player coming on the move may play again, so karteGespielt is reset before any touch
        // is handled.
        if (aZugFlag) {
            // While this flag is set, draw() paints the cards at ratio 0; only the animation
            // callback clears it again.
            animating = true;
            karteGespielt = false;
            gameActivity.addAnimation(new CardAnimation());
            // The first-move menu appears only on the first move and only while nothing has been
            // laid on the current stich.
            if (getTisch().isErsterZug() && getTisch().getStich().isEmpty()) {
                getFirstZugMenu().moveIn();
            }
        } else {
            animating = true;
            CardAnimation theAnimation = new CardAnimation();
            theAnimation.setReverse(true);
            gameActivity.addAnimation(theAnimation);
        }
    }

    /**
     * Draws the hand cards. Their height depends on the ratio.
     *
     * @param aCanvas    The canvas.
     * @param aWidthFac  The width factor.
     * @param aHeightFac The height factor.
     * @param aRatio     How far the cards are raised.
     */
    public void drawCards(Canvas aCanvas, float aWidthFac, float aHeightFac, float aRatio) {
        // The index counts every slot, including empty ones, so a played card leaves a gap and the
        // other cards keep their positions.
        int index = 0;
        //draws each card individually.
        for (Karte eachCard : getHandKarten()) {
            if (!eachCard.equals(Karte.EMPTY_CARD)) {
                // With the card at index 2, x = (4.5 + 2 * 19) * aWidthFac = 42.5 * aWidthFac; y
                // runs from 90 * aHeightFac at ratio 0 to 70 * aHeightFac at ratio 1.
                aCanvas.drawBitmap(ImageHelper.getInstance(gameActivity).getBitmapEdited(eachCard.getImagePath(),
                        CARD_WIDTH, true, 0), LEFT * aWidthFac + index * ((CARD_WIDTH + GAP_WIDTH) * aWidthFac),
                        (TOP + TOP_INACTIVE - TOP_INACTIVE * aRatio) * aHeightFac, new Paint());
            }
            index++;
        }
    }

    /**
     * Draws the player and the stuff above.
     *
     * @param aCanvas    The canvas.
     * @param aWidthFac  The width factor.
     * @param aHeightFac The height factor.
     */
    @Override
    public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac) {
        // The cards are drawn raised only while this player is on the move and no card animation
        // is running.
        drawCards(aCanvas, aWidthFac, aHeightFac, isZugFlag() && !animating ? 1 : 0);
        if (showStich && !getStich().isEmpty()) {
            drawStichAblage(aCanvas, aWidthFac, aHeightFac, textPaint);
        }
    }

    /**
     * Draws the ablage of the own players stich.
     *
     * @param aCanvas    The canvas.
     * @param aWidthFac  The width factor.
     * @param aHeightFac The height factor.
     * @param aTextPaint The paint for the stich value.
     */
    public void drawStichAblage(Canvas aCanvas, float aWidthFac, float aHeightFac, Paint aTextPaint) {
        float theXPos = ABLAGE_LEFT * aWidthFac;
        float theYPos = 51.0F * aHeightFac;
        // Own and foreign melded colours share one list, and every entry gets its own slot, even
        // if a colour appears more than once.
        List<Karte.Farbe> theGemeldeteKarteList = new ArrayList<>();
        theGemeldeteKarteList.addAll(getGemeldeteFarben());
        theGemeldeteKarteList.addAll(getFremdGemeldeteFarben());

        List<Karte> theUsedKarten = new ArrayList<>();
        //Cycles all the distinct cards in the pile and show only one per card type.
        for (Karte.Farbe eachGemeldeteFarbe : theGemeldeteKarteList) {
            Karte theKarteToShow = null;
            for (Karte eachKarte : getStich()) {
                // Cards already shown for an earlier entry are skipped, so a colour listed twice
                // shows two different cards of that colour.
                if (!eachKarte.getFarbe().equals(eachGemeldeteFarbe) ||
                        theUsedKarten.contains(eachKarte)) {
                    continue;
                }
                theKarteToShow = eachKarte;
                theUsedKarten.add(theKarteToShow);
                break;
            }
            // When the stich holds no unused card of this colour, an empty card is drawn as a
            // placeholder.
            if (theKarteToShow == null) {
                aCanvas.drawBitmap(ImageHelper.getInstance().getBitmapEdited(Karte.EMPTY_CARD.getImagePath(),
                        5.0F, true, 0), theXPos, theYPos, null);
            } else {
                aCanvas.drawBitmap(ImageHelper.getInstance().getBitmapEdited(theKarteToShow.getImagePath(),
                        5.0F, true, 0), theXPos, theYPos, null);
            }
            // Each slot moves right by only 1 width unit while each card is 5 wide, so the cards
            // overlap; three entries start at x 5, 6 and 7.
            theXPos += aWidthFac;
        }
        //At the end the card with the value.
        aCanvas.drawBitmap(ImageHelper.getInstance().getBitmapEdited(Karte.EMPTY_CARD.getImagePath(),
                5.0F, true, 90), ABLAGE_LEFT * aWidthFac, ABLAGE_TOP * aHeightFac, null);
        // This shows the cached value, so it changes only after aktualisiereStichwertCache() has
        // run.
        aCanvas.drawText(stichWertCache + "", 7.0F * aWidthFac,
                64.0F * aHeightFac, aTextPaint);
    }

    /**
     * If the player is on the move and no card got layed.
     * When a card got touched this card gets played.
     * If the ersterZug check the menu else play the card.
     *
     * @param aXPos      The x-position of the touch.
     * @param aYPos      The y-position of the touch.
     * @param aWidthFac  The width factor.
     * @param aHeightFac The height factor.
     * @return False when a card got played, otherwise true.
     */
    @Override
    public boolean touchDown(float aXPos, float aYPos, float aWidthFac, float aHeightFac) {
        // Touches play a card only while this player is on the move and has not played yet this
        // turn.
        if (isZugFlag() && !karteGespielt) {
            int index = 0;
            for (Karte eachCard : getHandKarten()) {
                // The hit test uses the same x formula as drawCards(), cut to int; vertically,
                // anything below TOP counts as a hit.
                int theLowerPoint = (int) (LEFT * aWidthFac + index * ((CARD_WIDTH + GAP_WIDTH) * aWidthFac));
                if (theLowerPoint <= aXPos && (theLowerPoint + CARD_WIDTH * aWidthFac) >= aXPos && (TOP * aHeightFac) < aYPos) {
                    // Empty slots take up their place in the hit test but can never be played.
                    if (!eachCard.equals(Karte.EMPTY_CARD)) {
                        // The menu branch is taken on the first move with an empty stich, and also
                        // whenever spieleKarte() rejects the card.
                        if ((!getTisch().isErsterZug() || !getTisch().getStich().isEmpty()) && spieleKarte(eachCard)) {
                            karteGespielt = true;
                            return false;
                        } else if (getFirstZugMenu().getSelectedVariante() != null &&
                                spieleErstenZug(eachCard, getFirstZugMenu().getSelectedVariante())) {
                            say(getFirstZugMenu().getSelectedVariante().getText());
                            getFirstZugMenu().moveOut();
                            return false;
                        }
                    }
                }
                index++;
            }
        }
        // True means no card was played, and this includes touches outside every card.
        return true;
    }

    /**
     * Sets the boolean whether to show the stich.
     *
     * @param showStich Can the stich be shown.
     */
    public void setShowStich(boolean showStich) {
        // The stich is shown only if it held cards when this was called; draw() checks again for
        // an empty stich.
        this.showStich = showStich && !getStich().isEmpty();
    }

    /**
     * The menu is created on first use and the same instance is returned afterwards.
     */
    private FirstZugMenu getFirstZugMenu() {
        if (firstZugMenu == null) {
            firstZugMenu = new FirstZugMenu(gameActivity, this);
        }
        return firstZugMenu;
    }

    /**
     * Adds a new card to the hand. And resort them.
     *
     * @param aKarte The card.
     */
    @Override
    public void addKarte(Karte aKarte) {
        super.addKarte(aKarte);
        // The hand is sorted again after every card is added, so a card's slot, and with it its
        // touch area, follows the sort order.
        Karte.sortList(getHandKarten());
    }

    /**
     * Says "Aus" when the player could declare it.
     */
    @Override
    protected boolean sageAus() {
        // "Aus" is said only when the base class accepts the declaration, and its result is passed
        // on.
        if (super.sageAus()) {
            say("Aus");
            return true;
        }
        return false;
    }

    /**
     * Restores the player.
     *
     * @param aSavestate The savestate where to load the game from.
     * @param aTisch     The table where the game belongs to.
     * @param aBasisKey  The prefix key.
     */
    @Override
    public void restoreSpieler(SharedPrefsHelper.Savestate aSavestate, AbstractTisch aTisch, String aBasisKey) {
        super.restoreSpieler(aSavestate, aTisch, aBasisKey);
        // The stich value is recalculated from the restored state before it is cached, so the
        // first draw already shows the right number.
        setShowStich(true);
        recalculateStichWert();
        aktualisiereStichwertCache();
    }

    /**
     * Melded a Hochzeit.
     */
    @Override
    protected void meldeHochzeit() {
        super.meldeHochzeit();
        // A meld changes the stich value, so the cached number is refreshed.
        aktualisiereStichwertCache();
    }

    /**
     * Updates the stich value cache.
     */
    public void aktualisiereStichwertCache() {
        // Every change that affects getStichWert() has to call this, because drawing reads only
        // the cache.
        stichWertCache = getStichWert();
    }

    @Override
    public void addFremdGemeldeteFarben(List<Karte.Farbe> aFarbList) {
        super.addFremdGemeldeteFarben(aFarbList);
        aktualisiereStichwertCache();
    }

    /**
     * The helper class for the CardAnimation.
     */
    private class CardAnimation extends AbstractAnimation {
        /**
         * The maximum animation time.
         *
         * @return The time.
         */
        @Override
        public int getMaxTime() {
            return MAX_ANIMATION_TIME;
        }

        /**
         * Draws the cards at the current position.
         *
         * @param aCanvas    The canvas.
         * @param aWidthFac  The width factor.
         * @param aHeightFac The height factor.
         */
        @Override
        public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac) {
            drawCards(aCanvas, aWidthFac, aHeightFac, getTimeRatio());
        }

        /**
         * The callback. When it's finished stop the animation.
         *
         * @return The callback.
         */
        @Override
        public AnimationCallback getCallback() {
            return new AnimationCallback() {
                @Override
                public void finish() {
                    // Once the animation ends, draw() goes back to painting the cards at their
                    // resting height.
                    animating = false;
                }
            };
        }
    }

    /**
     * The protected game activity getter.
     *
     * @return The game activity.
     */
    protected GameActivity getGameActivity() {
        return gameActivity;
    }
}
