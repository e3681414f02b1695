/*
 * Shows the instructions in a custom font loaded from the assets, with a button whose handler
 * starts GameActivity in instruction mode.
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

public class InstructionActivity extends Activity {
    public static final String IS_INSTRUCTION = "isInstruction";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        // Loaded once and applied to the title, all ten text parts and the demo button.
        Typeface theTypeFace = Typeface.createFromAsset(getAssets(), "fonts/schrift.ttf");

        ((TextView)findViewById(R.id.instruction_title)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.instruction_part_1)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.instruction_part_2)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.instruction_part_3)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.instruction_part_4)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.instruction_part_5)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.instruction_part_6)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.instruction_part_7)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.instruction_part_8)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.instruction_part_9)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.instruction_part_10)).setTypeface(theTypeFace);

        ((Button)findViewById(R.id.liveDemoButton)).setTypeface(theTypeFace);
    }


    /**
     * The View parameter matches the signature of a layout onClick handler.
     */
    public void startIntroduction(View aView) {
        Intent theIntent = new Intent(this, GameActivity.class);
        // With this flag, GameActivity builds the introduction table and skips both saving and
        // restoring.
        theIntent.putExtra(IS_INSTRUCTION, true);
        startActivity(theIntent);
    }
}
