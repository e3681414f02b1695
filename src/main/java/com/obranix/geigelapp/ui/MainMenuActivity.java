/*
 * Main menu: on first launch it starts the instruction game, and each button handler opens one
 * screen. The single player and multiplayer buttons first check for a started match, and send the
 * user either to DialogNewGame or to a fresh setup.
 */
package com.obranix.geigelapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.game.Partie;
import com.obranix.geigelapp.util.SharedPrefsHelper;

public class MainMenuActivity extends Activity {
    private static final String PREF_FIRST_OPEN = "firstOpen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // A false flag counts as the first open; it is stored as true before the instruction game
        // starts, so the game is started automatically only once.
        boolean theFirstOpenFlag = SharedPrefsHelper.getInstance(this).getBoolValue(PREF_FIRST_OPEN);

        if (!theFirstOpenFlag) {
            SharedPrefsHelper.getInstance(this).putValue(PREF_FIRST_OPEN, true);
            Intent theIntent = new Intent(this, GameActivity.class);
            theIntent.putExtra(InstructionActivity.IS_INSTRUCTION, true);
            startActivity(theIntent);
        }
    }

    public void newGameActivity(View aView) {
        // With a started single player match, DialogNewGame opens without IS_MP; otherwise
        // RatingActivity opens with NEW_GAME set.
        if (Partie.isPartieGestartet(this, SharedPrefsHelper.Savestate.SINGLEPLAYER)) {
            Intent theNewGame = new Intent(this, DialogNewGame.class);
            startActivity(theNewGame);
        }
        else {
            Intent theNewGame = new Intent(this, RatingActivity.class);
            theNewGame.putExtra(RatingActivity.NEW_GAME, true);
            startActivity(theNewGame);
        }
    }

    public void multiplayerActivity(View aView) {
        // Same check for multiplayer, with IS_MP passed to the dialog; a new multiplayer game goes
        // through player setup in MpSettingsActivity first.
        if (Partie.isPartieGestartet(this, SharedPrefsHelper.Savestate.MULTIPLAYER)) {
            Intent theNewGame = new Intent(this, DialogNewGame.class);
            theNewGame.putExtra(MpSettingsActivity.IS_MP, true);
            startActivity(theNewGame);
        }
        else {
            Intent theNewGame = new Intent(this, MpSettingsActivity.class);
            startActivity(theNewGame);
        }
    }

    public void optionsActivity(View aView) {
        Intent theOptions = new Intent(this, OptionsActivity.class);
        startActivity(theOptions);
    }

    public void statisticActivity(View aView) {
        Intent theStatistic = new Intent(this, StatisticActivity.class);
        startActivity(theStatistic);
    }

    public void instructionActivity(View aView) {
        Intent theInstruction = new Intent(this, InstructionActivity.class);
        startActivity(theInstruction);
    }

    public void impressumActivity(View aView) {
        Intent theImpressum = new Intent(this, ImpressumActivity.class);
        startActivity(theImpressum);
    }
}
