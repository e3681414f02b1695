/*
 * Shows the score sheet between rounds of a Partie. onCreate creates the Partie and starts a new
 * match when NEW_GAME is set or no match is saved. It then records the just-finished round from
 * the WIN_TEAM, LOOSE_TEAM and IS_GIGAGEL extras. In team mode the sheet is drawn once the
 * SurfaceView's surface exists, and a touch then either closes a won match or launches
 * GameActivity for the next round before finishing; without teams the same happens at once in
 * onCreate. The intent for GameActivity carries the next dealer, the difficulty, the team flag
 * and, in multiplayer, the player list.
 */
package com.obranix.geigelapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.game.AbstractTisch;
import com.obranix.geigelapp.game.Partie;
import com.obranix.geigelapp.game.SpielerRaw;
import com.obranix.geigelapp.util.ImageHelper;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class RatingActivity extends Activity implements SurfaceHolder.Callback{
    /**
     * SCHWIERIGKEITSGRAD, TEAM and NEW_GAME are written into the GameActivity intent; NEW_GAME,
     * WIN_TEAM, LOOSE_TEAM and IS_GIGAGEL are read from the intent that opened this screen.
     */
    public static final String SCHWIERIGKEITSGRAD = "schwierigkeitsgrad";
    public static final String TEAM = "team";
    public static final String NEW_GAME = "newGame";
    public static final String WIN_TEAM = "winTeam";
    public static final String LOOSE_TEAM = "looseTeam";
    public static final String IS_GIGAGEL = "isGigagel";
    /**
     * Match state for the current mode, created in onCreate and read by the touch listener,
     * startGame and onDraw.
     */
    private Partie partie;
    /**
     * Set in surfaceCreated; draw relies on it, so painting can only happen after the surface
     * exists.
     */
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        SurfaceView theSurfaceView = (SurfaceView)findViewById(R.id.ratingView);
        theSurfaceView.getHolder().addCallback(this);
        boolean isMp = getIntent().getBooleanExtra(MpSettingsActivity.IS_MP, false);
        this.partie = new Partie(this, isMp);
        // Any touch ends the sheet: a match with a winner team (0 or more) is closed, otherwise
        // the next round starts, and the activity finishes either way. Returning false leaves the
        // event unconsumed.
        theSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent aMotionEvent) {
                if(partie.getWinnerTeam() >= 0){
                    partie.closePartie();
                }
                else{
                    startGame();
                }
                finish();

                return false;
            }
        });

        boolean isNewGame = getIntent().getBooleanExtra(RatingActivity.NEW_GAME, false);
        // A saved match is reused unless NEW_GAME is set, and single player and multiplayer keep
        // separate save slots. Starting fresh also calls AbstractTisch.removeTisch for the same
        // slot.
        if(isNewGame || !Partie.isPartieGestartet(this, (isMp ? SharedPrefsHelper.Savestate.MULTIPLAYER : SharedPrefsHelper.Savestate.SINGLEPLAYER))) {
            ArrayList<SpielerRaw> theSpielerList = getIntent().getParcelableArrayListExtra(MpSettingsActivity.PLAYER_LIST);
            this.partie.newPartie(theSpielerList);
            AbstractTisch.removeTisch(isMp ? SharedPrefsHelper.Savestate.MULTIPLAYER : SharedPrefsHelper.Savestate.SINGLEPLAYER);
        }

        int theWinnerTeam = getIntent().getIntExtra(WIN_TEAM, -1);
        int theLooserTeam = getIntent().getIntExtra(LOOSE_TEAM, -1);
        boolean theGigagelFlag = getIntent().getBooleanExtra(IS_GIGAGEL, false);
        // Records the finished round; missing extras arrive as -1 for both teams and false for the
        // gigagel flag.
        this.partie.roundFinished(theWinnerTeam, theLooserTeam, theGigagelFlag);
        // Overwrites the loser in this activity's own intent with -1, so later reads of this
        // intent see no loser. WIN_TEAM is left in place, and startGame still reads it.
        getIntent().putExtra(LOOSE_TEAM, -1);

        // Without teams the sheet is skipped: the next round starts at once, or the match is
        // closed once it is won, and the activity finishes.
        if(!this.partie.isTeam()){
            if(this.partie.getWinnerTeam() < 0){
                startGame();
            }
            else{
                this.partie.closePartie();
            }

            finish();
        }
    }

    /**
     * NEW_GAME for the next round is true when this sheet began a new match or when the intent
     * named a round winner, so WIN_TEAM 1 gives true even for a continued match. The difficulty is
     * passed as the enum constant's name. In multiplayer the player list comes from the Partie,
     * not from the incoming intent.
     */
    private void startGame(){
        Intent theIntent = new Intent(this, GameActivity.class);
        theIntent.putExtra(GameActivity.AUSTEILER_INDEX, this.partie.getNextAusteiler());
        theIntent.putExtra(NEW_GAME, getIntent().getBooleanExtra(NEW_GAME, false) || (getIntent().getIntExtra(WIN_TEAM, -1) >= 0));
        theIntent.putExtra(SCHWIERIGKEITSGRAD, this.partie.getSchwierigkeitsgrad().name());
        theIntent.putExtra(TEAM, this.partie.isTeam());

        if(getIntent().getBooleanExtra(MpSettingsActivity.IS_MP, false)){
            theIntent.putExtra(MpSettingsActivity.IS_MP, true);
            theIntent.putParcelableArrayListExtra(MpSettingsActivity.PLAYER_LIST, this.partie.getSpielerList());
        }

        startActivity(theIntent);
    }

    /**
     * Positions are percentages of the display size: theWidthFac and theHeightFac are a hundredth
     * of the width and height, so on a 1080 px wide display 8 * theWidthFac is 86.4 px. Layers are
     * painted back to front: white, table, sheet, circle, lines, names, heading, then the marks.
     */
    private void onDraw(Canvas aCanvas){
        Point theSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(theSize);
        float theWidthFac = theSize.x / 100f;
        float theHeightFac = theSize.y / 100f;

        // Angle between team directions, using the team count rounded up to even and integer
        // division: 2 teams give 180 degrees, 3 teams give 90. Team 0 points left, since cos 0 = 1
        // is subtracted from the centre, and team 1 points right, matching the "Ich" and "Du"
        // labels.
        float theWinkel = 360 / (this.partie.getTeamCount() + (this.partie.getTeamCount() % 2));
        aCanvas.drawRGB(255, 255, 255);
        // Holztisch
        aCanvas.drawBitmap(ImageHelper.getInstance(this).getBitmapEdited("holztisch_klein.jpg", 100f, false, 0), 0, 0, new Paint());
        // Meldblatt
        aCanvas.drawBitmap(ImageHelper.getInstance(this).getBitmapEdited("Papierblatt_klein.png", 90f, true, 0), 5 * theWidthFac, 5 * theHeightFac, new Paint());
        // Zugreihenfolge Kreis
        aCanvas.drawBitmap(ImageHelper.getInstance(this).getBitmapEdited("Kreis.png", 14f, true, 0), 43 * theWidthFac, 43 * theHeightFac, new Paint());
        // Linien
        for(int i = 0; i < (this.partie.getTeamCount() + (this.partie.getTeamCount() % 2)) / 2; i++){
            aCanvas.drawBitmap(ImageHelper.getInstance(this).getBitmapEdited("Linie.png", 84f, true, 0), 8 * theWidthFac, 54 * theHeightFac, new Paint());
        }

        Paint theTextPaint = new Paint();
        Typeface theCustomFont = Typeface.createFromAsset(getAssets(), "fonts/schrift.ttf");
        theTextPaint.setTypeface(theCustomFont);
        theTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fontSize));
        theTextPaint.setColor(getResources().getColor(R.color.schriftBlau));
        // Schrift "Ich"
        aCanvas.drawText("Ich", 8 * theWidthFac, 50 * theHeightFac, theTextPaint);


        // Schrift "Du"
        aCanvas.drawText("Du", 85 * theWidthFac, 50 * theHeightFac, theTextPaint);

        // Schrift für mp
        if(getIntent().getBooleanExtra(MpSettingsActivity.IS_MP, false)){
            List<SpielerRaw> theSpielerRawList = this.partie.getSpielerList();
            int theYPos = 60;
            // Players are paired by index: even indexes are listed left-aligned under "Ich" and
            // odd ones right-aligned under "Du", starting at 60% height and moving 5% lower per
            // pair. The list must have an even length, since get(i + 1) is read for every even i.
            for(int i = 0; i < theSpielerRawList.size(); i += 2){
                // Ich
                theTextPaint.setTextAlign(Paint.Align.LEFT);
                aCanvas.drawText(theSpielerRawList.get(i).getName(), 8 * theWidthFac, theYPos * theHeightFac, theTextPaint);

                // Du
                theTextPaint.setTextAlign(Paint.Align.RIGHT);

                aCanvas.drawText(theSpielerRawList.get(i + 1).getName(), 91 * theWidthFac, theYPos * theHeightFac, theTextPaint);

                theYPos +=5;
            }
        }

        theTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fontSizeLarge));

        // Überschrift
        theTextPaint.setTextAlign(Paint.Align.CENTER);

        // A heading is drawn only for a decided match: team 0 winning reads as won, team 1 as
        // lost, and with no winner nothing is drawn.
        if(0 == this.partie.getWinnerTeam()){
            aCanvas.drawText("Gewonnen", 50 * theWidthFac, 30 * theHeightFac, theTextPaint);
        }
        else if(1 == this.partie.getWinnerTeam()){
            aCanvas.drawText("Verloren", 50 * theWidthFac, 30 * theHeightFac, theTextPaint);
        }

        // Siegpunkte zählen
        int[] theWinnerCountPerTeam = new int[this.partie.getTeamCount()];
        // Each round-winner entry encodes a team and a gigagel flag. The entry modulo the team
        // count is the team, and an entry of at least the team count is a gigagel worth 2 points.
        // With 2 teams, entry 3 adds 2 points to team 1 and entry 0 adds 1 point to team 0.
        for(Integer eachWinner : this.partie.getRoundWinner()){
            int theWinner = eachWinner % this.partie.getTeamCount();
            boolean isGigagel = eachWinner >= this.partie.getTeamCount();
            theWinnerCountPerTeam[theWinner] += isGigagel ? 2 : 1;
        }

        // Verlustpunkte zählen und entsprechendes Element zeichnen
        int[] theLooseCountPerTeam = new int[this.partie.getTeamCount()];
        // Loss marks for a team run outward from the centre along its direction, at 10% plus 3%
        // per slot already used. The team's own win points from above are spent in drawing order:
        // while any remain, marks use the raised _1/_2 images and the points are deducted.
        for(Integer eachLooser : this.partie.getRoundLoser()){
            int theLooser = eachLooser % this.partie.getTeamCount();
            boolean isGigagel = eachLooser >= this.partie.getTeamCount();

            if(isGigagel){
                // Gigagel x is worked out in percent before scaling: it is centred on its two
                // slots (+0.5) and shifted left by 1.75%. For team 0 with no earlier marks this
                // gives 50 − (10 + 1.5) − 1.75 = 36.75% of the width.
                float theXPos = (float) ((50 + (-1) * Math.cos(Math.toRadians(theLooser * theWinkel)) * (10 + (theLooseCountPerTeam[theLooser] + 0.5f) * 3) - 1.75) * theWidthFac);
                float theYPos = (float) (50 * theHeightFac  + (-1) * Math.sin(Math.toRadians(theLooser * theWinkel)) * (10 * theHeightFac + theLooseCountPerTeam[theLooser] * 3 * theHeightFac));
                if(theWinnerCountPerTeam[theLooser] >= 2){
                    aCanvas.drawBitmap(ImageHelper.getInstance(this).getBitmapEdited("Gigagel_2.png", 4.5f, true, 0), theXPos, theYPos - (3 * theHeightFac), new Paint());
                    theWinnerCountPerTeam[theLooser] -= 2;
                }
                else if(theWinnerCountPerTeam[theLooser] == 1){
                    aCanvas.drawBitmap(ImageHelper.getInstance(this).getBitmapEdited("Gigagel_1.png", 3.5f, true, 0), theXPos, theYPos - (3 * theHeightFac), new Paint());
                    theWinnerCountPerTeam[theLooser]--;
                }
                else{
                    aCanvas.drawBitmap(ImageHelper.getInstance(this).getBitmapEdited("Gigagel_0.png", 3.5f, true, 0), theXPos, theYPos, new Paint());
                }
                // A gigagel takes two slots and a plain loss one, so the next mark starts further
                // out.
                theLooseCountPerTeam[theLooser] += 2;
            }
            else {
                // A plain loss for team 0 with no earlier marks lands at 40% width and 50% height;
                // the next one lands at 37% width.
                float theXPos = (float) (50 * theWidthFac + (-1) * Math.cos(Math.toRadians(theLooser * theWinkel)) * (10 * theWidthFac + theLooseCountPerTeam[theLooser] * 3 * theWidthFac));
                float theYPos = (float) (50 * theHeightFac + (-1) * Math.sin(Math.toRadians(theLooser * theWinkel)) * (10 * theHeightFac + theLooseCountPerTeam[theLooser] * 3 * theHeightFac));
                if (theWinnerCountPerTeam[theLooser] >= 1) {
                    aCanvas.drawBitmap(ImageHelper.getInstance(this).getBitmapEdited("Strich_hor_1.png", 1.15f, true, 0), theXPos, theYPos - (2 * theHeightFac), new Paint());
                    theWinnerCountPerTeam[theLooser]--;

                } else {
                    aCanvas.drawBitmap(ImageHelper.getInstance(this).getBitmapEdited("Strich_hor.png", 0.45f, true, 0), theXPos, theYPos, new Paint());
                }
                theLooseCountPerTeam[theLooser]++;
            }
        }
    }

    /**
     * Paints one frame: the canvas is locked and painted while holding the holder's monitor. It is
     * posted in finally only if it was obtained, so an exception from painting is logged and the
     * frame is still posted.
     */
    private void draw(){
        Canvas canvas = null;

        try {
            canvas = this.holder.lockCanvas();
            synchronized (this.holder) {
                onDraw(canvas);
            }
        }
        catch(Exception e){
            Log.e("GEIGEL", "Es gab ein Fehler", e);
        }
        finally {
            if (canvas != null) {
                this.holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This is the only place painting happens, once per surface creation; surfaceChanged does
        // not repaint.
        this.holder = holder;
        draw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
