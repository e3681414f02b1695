/*
 * Activity that edits one player slot. It fills a form from the starting intent's name, player
 * type, difficulty and item position. It returns the edited values with RESULT_OK, or an empty
 * intent with RESULT_CANCELED. The difficulty radio buttons are enabled only while the bot option
 * is checked. The item position is passed back unchanged next to the edited values.
 */
package com.obranix.geigelapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.obranix.geigelapp.R;

public class DialogPlayerSettings extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_player_settings);

        Typeface theTypeface = Typeface.createFromAsset(getAssets(), "fonts/schrift.ttf");

        Button theCancelButton = (Button) findViewById(R.id.cancelButton);
        theCancelButton.setTypeface(theTypeface);

        Button theOkButton = (Button) findViewById(R.id.okButton);
        theOkButton.setTypeface(theTypeface);

        ((EditText)findViewById(R.id.playerName)).setTypeface(theTypeface);
        ((EditText)findViewById(R.id.playerName)).setText(getIntent().getStringExtra(MpSettingsActivity.PLAYER_NAME));


        ((RadioButton)findViewById(R.id.radioButtonBot)).setTypeface(theTypeface);
        ((RadioButton)findViewById(R.id.radioButtonSpieler)).setTypeface(theTypeface);

        ((RadioButton)findViewById(R.id.radioButtonBot)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enablement is re-evaluated each time the bot button's checked state changes.
                updateEnablement();
            }
        });

        ((RadioButton)findViewById(R.id.radioButtonLeicht)).setTypeface(theTypeface);
        ((RadioButton)findViewById(R.id.radioButtonMittel)).setTypeface(theTypeface);
        ((RadioButton)findViewById(R.id.radioButtonSchwer)).setTypeface(theTypeface);

        // This first call applies the layout's initial state; the setChecked on the bot button
        // further down fires the listener again whenever it changes that state.
        updateEnablement();


        // The extra must hold a Schwierigkeitsgrad constant name; the SCHWER case runs on into
        // default, which only breaks.
        OptionsActivity.Schwierigkeitsgrad theSchwierigkeitsgrad = OptionsActivity.Schwierigkeitsgrad.valueOf(getIntent().getStringExtra(MpSettingsActivity.SCHWIERIGKEITSGRAD));
        switch (theSchwierigkeitsgrad) {
            case LEICHT:
                ((RadioButton)findViewById(R.id.radioButtonLeicht)).setChecked(true);
                break;
            case MITTEL:
                ((RadioButton)findViewById(R.id.radioButtonMittel)).setChecked(true);
                break;
            case SCHWER:
                ((RadioButton)findViewById(R.id.radioButtonSchwer)).setChecked(true);
            default:
                break;
        }

        // When the extra is absent, the slot is treated as a bot.
        boolean isBot = getIntent().getBooleanExtra(MpSettingsActivity.PLAYER_TYPE, true);
        if (isBot)
            ((RadioButton)findViewById(R.id.radioButtonBot)).setChecked(true);
        else
            ((RadioButton)findViewById(R.id.radioButtonSpieler)).setChecked(true);


        setSuccessButton("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(MpSettingsActivity.PLAYER_NAME, ((EditText)findViewById(R.id.playerName)).getText().toString());
                resultIntent.putExtra(MpSettingsActivity.PLAYER_TYPE, ((RadioButton)findViewById(R.id.radioButtonBot)).isChecked());
                // The position comes back from the request unchanged, defaulting to 0.
                resultIntent.putExtra(MpSettingsActivity.ITEM_POSITION, getIntent().getIntExtra(MpSettingsActivity.ITEM_POSITION, 0));

                // The difficulty travels as the enum name, matching the way it is read with
                // valueOf above.
                resultIntent.putExtra(MpSettingsActivity.SCHWIERIGKEITSGRAD, getSelectedSchwierigkeitsgrad().name());

                // The result is set before finish so the starting activity receives it; the
                // wrapper in setSuccessButton calls finish once more afterwards.
                DialogPlayerSettings.this.setResult(Activity.RESULT_OK, resultIntent);
                DialogPlayerSettings.this.finish();
            }
        });

        setCancelButton("Abbrechen", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // The cancel result carries no extras.
                DialogPlayerSettings.this.setResult(Activity.RESULT_CANCELED, resultIntent);
                DialogPlayerSettings.this.finish();
            }
        });
    }

    /**
     * The difficulty choices are enabled only while the bot button is checked.
     */
    private void updateEnablement() {
        boolean theStatus = ((RadioButton)findViewById(R.id.radioButtonBot)).isChecked();

        findViewById(R.id.radioButtonLeicht).setEnabled(theStatus);
        findViewById(R.id.radioButtonMittel).setEnabled(theStatus);
        findViewById(R.id.radioButtonSchwer).setEnabled(theStatus);
    }

    /**
     * The wrapper always finishes the activity after the click; a null listener just closes it.
     */
    public void setSuccessButton(String aText, final View.OnClickListener aListener) {
        Button theOkButton = (Button) findViewById(R.id.okButton);
        theOkButton.setText(aText);
        theOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aListener != null)
                    aListener.onClick(v);
                DialogPlayerSettings.this.finish();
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
                DialogPlayerSettings.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closing on pause means leaving the dialog ends it with whatever result has been set, and
        // Android's default is RESULT_CANCELED.
        finish();
    }

    /**
     * @return den derzeit ausgewählten Schwierigkeitsgrad
     */
    private OptionsActivity.Schwierigkeitsgrad getSelectedSchwierigkeitsgrad() {
        // The buttons are checked in the order Leicht, Mittel, Schwer; the first checked one wins,
        // and null is returned if none is checked.
        return ((RadioButton)findViewById(R.id.radioButtonLeicht)).isChecked() ? OptionsActivity.Schwierigkeitsgrad.LEICHT : ((RadioButton)findViewById(R.id.radioButtonMittel)).isChecked() ? OptionsActivity.Schwierigkeitsgrad.MITTEL : ((RadioButton)findViewById(R.id.radioButtonSchwer)).isChecked() ? OptionsActivity.Schwierigkeitsgrad.SCHWER : null;
    }
}
