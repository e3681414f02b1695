/*
 * Shows the impressum screen from its layout and draws both of its text views in a font loaded
 * from the app's assets.
 */
package com.obranix.geigelapp.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.obranix.geigelapp.R;

public class ImpressumActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impressum);

        // One Typeface object is created and set on both text views, so the two parts render in
        // the same font.
        Typeface theTypeFace = Typeface.createFromAsset(getAssets(), "fonts/schrift.ttf");

        ((TextView)findViewById(R.id.impressum_text_part1)).setTypeface(theTypeFace);
        ((TextView)findViewById(R.id.impressum_text_part2)).setTypeface(theTypeFace);
    }
}
