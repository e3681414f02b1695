/*
 * Confirmation activity shown while a game is already running. "Spiel fortsetzen" opens
 * RatingActivity and passes the multiplayer flag on. "Neues Spiel" opens RatingActivity, or
 * MpSettingsActivity in multiplayer, with NEW_GAME set to true. Each button finishes the dialog
 * after its action, and onPause finishes it as well.
 */
package com.obranix.geigelapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obranix.geigelapp.R;

public class DialogNewGame extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm);

        // The same font asset is applied to the text and to both buttons.
        Typeface theTypeface = Typeface.createFromAsset(getAssets(), "fonts/schrift.ttf");

        TextView theTextView = (TextView) findViewById(R.id.textView);
        theTextView.setTypeface(theTypeface);

        Button theCancelButton = (Button) findViewById(R.id.cancelButton);
        theCancelButton.setTypeface(theTypeface);

        Button theOkButton = (Button) findViewById(R.id.okButton);
        theOkButton.setTypeface(theTypeface);

        setSuccessButton("Spiel fortsetzen", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent theNewGame = new Intent(DialogNewGame.this, RatingActivity.class);

                // IS_MP defaults to false, so a caller that omits it continues in single-player
                // mode.
                theNewGame.putExtra(MpSettingsActivity.IS_MP, getIntent().getBooleanExtra(MpSettingsActivity.IS_MP, false));
                startActivity(theNewGame);
            }
        });

        setCancelButton("Neues Spiel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent theNewGame = new Intent(DialogNewGame.this, RatingActivity.class);

                // Only the target activity depends on the multiplayer flag; NEW_GAME is set in
                // both cases.
                if (getIntent().getBooleanExtra(MpSettingsActivity.IS_MP, false))
                    theNewGame = new Intent(DialogNewGame.this, MpSettingsActivity.class);

                theNewGame.putExtra(RatingActivity.NEW_GAME, true);
                startActivity(theNewGame);
            }
        });

        setText("Es ist bereits ein Spiel gestartet. \nSoll das vorherige Spiel verworfen werden?");
    }

    public void setText(String aText) {
            TextView theTextView = (TextView) findViewById(R.id.textView);
            theTextView.setText(aText);
    }

    /**
     * The wrapper always finishes the dialog after the click; a null listener just closes it.
     */
    public void setSuccessButton(String aText, final View.OnClickListener aListener) {
        Button theOkButton = (Button) findViewById(R.id.okButton);
        theOkButton.setText(aText);
        theOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aListener != null)
                    aListener.onClick(v);
                DialogNewGame.this.finish();
            }
        });
    }

    public void setCancelButton(String aText, final View.OnClickListener aListener) {
        Button theCancelButton = (Button) findViewById(R.id.cancelButton);
        theCancelButton.setText(aText);
        theCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aListener != null)
                    aListener.onClick(v);
                DialogNewGame.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Finishing on pause closes the dialog whenever another activity comes to the front,
        // including the one its buttons start.
        finish();
    }
}
