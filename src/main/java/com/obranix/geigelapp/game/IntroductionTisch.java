/*
 * Sets up a fixed four-player tutorial game and lays a step-by-step coaching overlay over it. The
 * constructor loads a deck in a fixed order and calls initSpieler. It lets the player at index 0
 * move first, deals, and takes trump from the deck. It then registers the Overlay with the
 * activity as a UI element. The Overlay holds an ordered queue of OverlayElement steps, and only
 * the head step is drawn and receives touches. A step is dropped once it is finished, so the
 * tutorial advances one tap at a time; when the queue empties, the Overlay unregisters itself.
 */
package com.obranix.geigelapp.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntroductionTisch extends StandardTisch {

    /**
     * Fixed card order with 48 entries, used instead of any other deck content, so each run of the
     * tutorial starts from the same deck order.
     */
    private Karte[] deck = new Karte[]{Karte.SCHIPPE_DAME, Karte.HERZ_DISS, Karte.BOLLE_ASS, Karte.HERZ_KOENIG, Karte.SCHIPPE_ASS,
            Karte.KREUZ_ASS, Karte.KREUZ_KOENIG, Karte.HERZ_ASS, Karte.KREUZ_DAME, Karte.KREUZ_ASS, Karte.SCHIPPE_BUBE,
            Karte.HERZ_ZEHN, Karte.BOLLE_KOENIG, Karte.BOLLE_DISS, Karte.BOLLE_ASS, Karte.HERZ_BUBE, Karte.KREUZ_ZEHN,
            Karte.KREUZ_DISS, Karte.SCHIPPE_DISS, Karte.SCHIPPE_BUBE, Karte.KREUZ_ZEHN, Karte.HERZ_KOENIG, Karte.SCHIPPE_ZEHN,
            Karte.BOLLE_DISS, Karte.SCHIPPE_KOENIG, Karte.SCHIPPE_DAME, Karte.HERZ_ASS, Karte.KREUZ_BUBE, Karte.BOLLE_ZEHN,
            Karte.KREUZ_KOENIG, Karte.HERZ_DISS, Karte.SCHIPPE_DISS, Karte.HERZ_DAME, Karte.HERZ_BUBE, Karte.KREUZ_DISS,
            Karte.BOLLE_ZEHN, Karte.KREUZ_BUBE, Karte.SCHIPPE_ASS, Karte.HERZ_DAME, Karte.SCHIPPE_KOENIG, Karte.BOLLE_DAME,
            Karte.HERZ_ZEHN, Karte.SCHIPPE_ZEHN, Karte.BOLLE_KOENIG, Karte.BOLLE_BUBE, Karte.BOLLE_BUBE, Karte.KREUZ_DAME,
            Karte.BOLLE_DAME};

    private Overlay overlay;

    public IntroductionTisch(GameActivity anActivity, int anAusteiler, boolean isTeam, boolean aInitFlag) {
        super(anActivity, anAusteiler, isTeam, aInitFlag);

        // The clear comes first so that the deck ends up holding exactly these 48 entries in this
        // order; addAll appends after whatever is still in the list.
        getDeck().clear();
        getDeck().addAll(Arrays.asList(deck));

        initSpieler();
        // In the list built by getNewSpielerList the plain Spieler sits at index 0, so that player
        // is the one marked to move first.
        getSpielerListe().get(0).setAmZug(true);

        // Five calls to austeilen(0) make up the deal; the number of calls and the fixed deck
        // order together decide which cards end up in each hand.
        for (int i = 0; i < 5; i++) {
            austeilen(0);
        }

        SharedPrefsHelper.getInstance(getGameActivity());
        // Trump is the colour of whatever card is at index 0 after dealing, so it depends on how
        // austeilen takes cards from the deck.
        setTrumpf(getDeck().get(0).getFarbe());

        overlay = new Overlay();
        getGameActivity().registerUiElement(overlay);
    }

    @Override
    protected List<AbstractSpieler> getNewSpielerList() {
        List<AbstractSpieler> theSpieler = new ArrayList<>();
        theSpieler.add(new Spieler(this));
        theSpieler.add(new IntroductionSpieler(this, new Karte[]{Karte.KREUZ_DISS, Karte.SCHIPPE_ZEHN}));
        theSpieler.add(new IntroductionSpieler(this, new Karte[]{Karte.HERZ_ZEHN, Karte.SCHIPPE_ASS, Karte.BOLLE_BUBE}));
        theSpieler.add(new IntroductionSpieler(this, new Karte[]{Karte.BOLLE_BUBE, Karte.KREUZ_BUBE, Karte.BOLLE_ZEHN}));
        return theSpieler;
    }

    /**
     * One tutorial step: a dimmed screen with a clear window (openArea) and a block of text.
     * Coordinates are in 0..100 units, which the width and height factors scale to pixels when
     * drawing and hit-testing.
     */
    private class OverlayElement {
        private Rect openArea;
        private String text;
        private Rect textArea;
        /**
         * Turns true once touchDown accepts a tap, after which Overlay removes this step from its
         * queue.
         */
        private boolean finish;
        private boolean touchOpenAreaFlag;

        public OverlayElement(Rect anOpenArea, String aText, Rect aTextArea, boolean aTouchOpenAreaFlag) {
            openArea = anOpenArea;
            text = aText;
            textArea = aTextArea;
            touchOpenAreaFlag = aTouchOpenAreaFlag;
        }

        /**
         * Dims everything outside openArea with four rectangles: a full-width band above it,
         * strips to its left and right, and a full-width band below. Example: openArea (0,0,0,0)
         * gives a zero-height top band, zero-area side strips and a bottom band from 0 to 100, so
         * the whole screen is dimmed.
         */
        public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac, Paint aDrawPaint, TextPaint aTextPaint) {
            aCanvas.drawRect(0 * aWidthFac, 0 * aHeightFac, 100 * aWidthFac, openArea.top * aHeightFac, aDrawPaint);
            aCanvas.drawRect(0 * aWidthFac, openArea.top * aHeightFac, openArea.left * aWidthFac, openArea.bottom * aHeightFac, aDrawPaint);
            aCanvas.drawRect(openArea.right * aWidthFac, openArea.top * aHeightFac, 100 * aWidthFac, openArea.bottom * aHeightFac, aDrawPaint);
            aCanvas.drawRect(0 * aWidthFac, openArea.bottom * aHeightFac, 100 * aWidthFac, 100 * aHeightFac, aDrawPaint);

            // Only left, right and top of textArea are used. The wrap width is right minus left;
            // for example, Rect(5, 20, 50, 0) gives 45 units. The layout is anchored at the right
            // edge and the top, and bottom is ignored.
            StaticLayout theTextLayout = new StaticLayout(text, aTextPaint, (int) (textArea.width() * aWidthFac), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // save and restore keep this translation from shifting anything drawn on the canvas
            // afterwards.
            aCanvas.save();
            aCanvas.translate(textArea.right * aWidthFac, textArea.top * aHeightFac);
            theTextLayout.draw(aCanvas);
            aCanvas.restore();
        }

        /**
         * Returns true only for a step that requires a tap inside openArea and gets one; the
         * bounds are strict, so a tap exactly on an edge misses. A step without that requirement
         * finishes on any tap and returns false. A required tap that lands outside the window
         * returns false and leaves the step pending.
         */
        public boolean touchDown(float aXPos, float aYPos, float aWidthFac, float aHeightFac) {
            boolean theResult = true;

            if (touchOpenAreaFlag && aXPos > openArea.left * aWidthFac && aXPos < openArea.right * aWidthFac && aYPos > openArea.top * aHeightFac && aYPos < openArea.bottom * aHeightFac) {
                finish = true;
            } else if (!touchOpenAreaFlag) {
                finish = true;
                theResult = false;
            } else {
                theResult = false;
            }
            return theResult;
        }

        public boolean isFinish() {
            return finish;
        }
    }

    /**
     * Queue of tutorial steps shown one at a time. List order is the tutorial order, and because
     * removal only happens at the head, index 0 is always the current step.
     */
    private class Overlay implements UIElementIF {

        private Paint drawPaint;
        private TextPaint textPaint;

        private List<OverlayElement> overlayElementList = new ArrayList<>();

        public Overlay() {
            // Steps with touchOpenAreaFlag true wait for a tap inside their window, while steps
            // with false advance on any tap. A zero Rect as openArea dims the whole screen.
            overlayElementList.add(new OverlayElement(new Rect(0, 0, 0, 0), "Hi, ich zeige dir die Grundregeln eines Gaigels.", new Rect(5, 20, 50, 0), false)); //1
            overlayElementList.add(new OverlayElement(new Rect(2, 70, 98, 100), "Hier unten siehst du deine Handkarten.", new Rect(30, 50, 90, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(55, 20, 100, 55), "Bist du der erst im ersten Stich, so siehst du rechts ein Auswahlmenu mit den Spielbeginnvarianten.", new Rect(5, 20, 50, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(56, 26, 69, 52), "Selektiere nun die Variante \"Hoeher hat\".", new Rect(5, 20, 50, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(42, 70, 58, 100), "Spiele den Bollen Zehner.", new Rect(5, 20, 50, 0), true)); //5
            overlayElementList.add(new OverlayElement(new Rect(0, 0, 0, 0), "Bei der Variante \"Hoeher hat\" werden die Karten verdeckt gespielt.", new Rect(30, 40, 90, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(60, 23, 82, 55), "Und anschliessend aufgedeckt.", new Rect(30, 50, 90, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(60, 23, 82, 55), "Den Stich gewinnt, wer die hoechste Karte in der angespielten Farbe oder den hoechsten Trumpf spielt.", new Rect(10, 20, 50, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(60, 23, 82, 55), "Das heisst du hast diesen Stich gewonnen!", new Rect(10, 20, 50, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(2, 70, 40, 100), "Hat man Ober und Koenig der selben Farbe auf der Hand kann man melden.", new Rect(40, 20, 90, 0), false)); //10
            overlayElementList.add(new OverlayElement(new Rect(0, 27, 4, 50), "Oeffne dazu das Menu", new Rect(10, 25, 65, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(0, 26, 15, 51), "Tippe auf den Button Melden.", new Rect(40, 20, 90, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(43, 53, 50, 73), "Melden bringt dir 20 Punkte.", new Rect(40, 20, 90, 0), false)); //13
            overlayElementList.add(new OverlayElement(new Rect(60, 23, 82, 55), "Um das Menu zu schliessen tippe auf den Tisch.", new Rect(10, 20, 50, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(3, 50, 17, 69), "Hier siehst du deine Punkte und die gemeldeten Farben.", new Rect(40, 20, 90, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(3, 50, 17, 69), "Hier siehst du deine Punkte und die gemeldeten Farben.", new Rect(40, 20, 90, 0), false)); //16
            overlayElementList.add(new OverlayElement(new Rect(42, 70, 58, 100), "Mit dem Trumpf Diss kann man die Karte unter dem Deck rauben.", new Rect(40, 20, 90, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(0, 27, 4, 50), "Oeffne dazu das Menu", new Rect(10, 25, 65, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(15, 26, 30, 51), "Tippe auf den Button Unterlegen.", new Rect(40, 20, 90, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(15, 26, 30, 51), "Und dann auf Rauben.", new Rect(40, 20, 90, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(42, 70, 78, 100), "Du kannst wieder Melden.", new Rect(40, 20, 90, 0), false)); //21
            overlayElementList.add(new OverlayElement(new Rect(0, 26, 15, 51), "Tippe auf den Button Melden.", new Rect(40, 20, 90, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(43, 53, 50, 73), "Trumpf Melden bringt dir 40 Punkte.", new Rect(40, 20, 90, 0), false)); //23
            overlayElementList.add(new OverlayElement(new Rect(60, 23, 82, 55), "Um das Menu zu schliessen tippe auf den Tisch.", new Rect(10, 20, 50, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(2, 70, 98, 100), "Spiele eine beliebige Karte.", new Rect(30, 50, 90, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(60, 23, 82, 55), "Das Schippe Ass gewinnt den Stich.", new Rect(10, 20, 50, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(60, 23, 82, 55), "Beim Gaigel zu viert wird normalerweise in zwei Teams gespielt.", new Rect(10, 20, 50, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(60, 23, 82, 55), "Die Punkte der Teammitglieder werden zusammen gerechnet.", new Rect(10, 20, 50, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(60, 23, 82, 55), "Die Teams sitzen immer abwechselnd.", new Rect(10, 20, 50, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(60, 23, 82, 55), "Dein Team Partner ist der Spieler oben in der Mitte.", new Rect(10, 20, 50, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(3, 50, 17, 69), "Hat man 101 Punkte erreicht hat man gewonnen.", new Rect(40, 20, 90, 0), false));
            overlayElementList.add(new OverlayElement(new Rect(0, 27, 4, 50), "Oeffne das Menu.", new Rect(10, 25, 65, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(30, 26, 45, 51), "Tippe auf den Button Aus.", new Rect(40, 20, 90, 0), true));
            overlayElementList.add(new OverlayElement(new Rect(0, 0, 0, 0), "Du hast gewonnen!", new Rect(40, 20, 90, 0), false));

            // The paints are built once per Overlay and reused on every draw call, so draw does
            // not allocate them.
            initPaint();
        }

        private void initPaint() {
            drawPaint = new Paint();
            drawPaint.setColor(Color.BLACK);
            drawPaint.setStyle(Paint.Style.FILL);
            // Alpha 125 out of 255 makes the black fill roughly half transparent, so the table
            // stays visible underneath.
            drawPaint.setAlpha(125);

            textPaint = new TextPaint();
            textPaint.setTextSize(getGameActivity().getResources().getDimensionPixelSize(R.dimen.fontSizeBig));
            textPaint.setFakeBoldText(true);
            textPaint.setTypeface(Typeface.createFromAsset(getGameActivity().getAssets(), "fonts/schrift.ttf"));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Two colours are set in a row; white, the last one, is the colour in effect for the
            // step text.
            textPaint.setColor(getGameActivity().getResources().getColor(R.color.linienBlau));
            textPaint.setColor(Color.WHITE);
        }

        @Override
        public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac) {
            // Once the queue is empty, nothing is drawn.
            if (!overlayElementList.isEmpty()) {
                overlayElementList.get(0).draw(aCanvas, aWidthFac, aHeightFac, drawPaint, textPaint);
            }
        }

        @Override
        public boolean touchDown(float aXPos, float aYPos, float aWidthFac, float aHeightFac) {
            // Expects at least one step to remain, because get(0) on an empty list throws. The
            // overlay unregisters itself as soon as the last step is removed.
            boolean theResult = overlayElementList.get(0).touchDown(aXPos, aYPos, aWidthFac, aHeightFac);
            if (overlayElementList.get(0).isFinish()) {
                // Removing the head makes the next step the current one for the following draw and
                // touch.
                overlayElementList.remove(0);
                if (overlayElementList.isEmpty()) {
                    getGameActivity().unregisterUiElement(this);
                }
            }

            // The head step's result is passed on unchanged, even when that step has just been
            // removed.
            return theResult;
        }
    }
}
