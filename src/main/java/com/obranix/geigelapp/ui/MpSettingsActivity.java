/*
 * Sets up the players for a multiplayer game. onCreate builds one SpielerRaw per configured player
 * count, restores each from the multiplayer savestate under the keys basis0, basis1 and so on, and
 * lists them. Tapping a row opens DialogPlayerSettings with that row's values, and
 * onActivityResult writes the returned values back into the same object. startGame sends the
 * players to RatingActivity as a new multiplayer game, and onPause saves each row under the keys
 * onCreate restored from.
 */
package com.obranix.geigelapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.game.SpielerRaw;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MpSettingsActivity extends Activity {
    /**
     * These keys go out to DialogPlayerSettings and are read back from its result.
     */
    public static final String ITEM_POSITION = "itemPosition";
    public static final String PLAYER_TYPE = "playerType";
    public static final String PLAYER_NAME = "playerName";
    public static final String IS_MP = "isMp";

    public static final String PLAYER_LIST = "player";
    public static final String SCHWIERIGKEITSGRAD = "schwierigkeitsgrad";

    /**
     * Request code that onActivityResult matches to recognise the player dialog's result.
     */
    private static final int DIALOG_CONSTANT = 1;

    private CustomListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp_settings);

        int theSpieleranzahl = SharedPrefsHelper.getInstance(this).getIntValue(OptionsActivity.PREF_OPTIONEN_SPIELERZAHL);

        // A stored count of 0 is treated as unset and replaced by the standard player count.
        if (theSpieleranzahl == 0) {
            theSpieleranzahl = OptionsActivity.STANDARD_SPIELERANZAHL;
        }

        List<SpielerRaw> theSpielerList = new ArrayList<SpielerRaw>();

        OptionsActivity.Schwierigkeitsgrad theStandardSchwierigkeit = OptionsActivity.Schwierigkeitsgrad.getSchwierigkeitsgrad(SharedPrefsHelper.getInstance(this).getIntValue(
            OptionsActivity.PREF_OPTIONEN_SCHWIERIGKEIT
        ));

        for (int i = 0; i < theSpieleranzahl; i++) {
            // Each player starts with an empty name, as a human, at the stored difficulty;
            // restoreSpieler is then given key basis plus the index, so the third row uses basis2,
            // the key onPause saves it under.
            SpielerRaw theSpielerRaw = new SpielerRaw("", false, theStandardSchwierigkeit);
            theSpielerRaw.restoreSpieler(SharedPrefsHelper.Savestate.MULTIPLAYER, "basis" + i);
            theSpielerList.add(theSpielerRaw);
        }

        adapter = new CustomListViewAdapter(this, theSpielerList.toArray(new SpielerRaw[theSpielerList.size()]));

        ListView theList = (ListView)findViewById(R.id.playerList);

        theList.setAdapter(adapter);

        theList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent theIntent = new Intent(MpSettingsActivity.this, DialogPlayerSettings.class);

                theIntent.putExtra(PLAYER_NAME, ((SpielerRaw)parent.getAdapter().getItem(position)).getName());
                theIntent.putExtra(PLAYER_TYPE, ((SpielerRaw)parent.getAdapter().getItem(position)).isBot());
                // The row position goes along so that the result can be written back to the same
                // row.
                theIntent.putExtra(ITEM_POSITION, position);
                // The difficulty is sent as the enum constant's name; onActivityResult turns it
                // back with valueOf.
                theIntent.putExtra(SCHWIERIGKEITSGRAD, ((SpielerRaw)parent.getAdapter().getItem(position)).getSchwierigkeitsgrad().name());

                startActivityForResult(theIntent, DIALOG_CONSTANT);
            }
        });

        Typeface theTypeface = Typeface.createFromAsset(getAssets(), "fonts/schrift.ttf");

        ((Button)findViewById(R.id.mpStartButton)).setTypeface(theTypeface);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case (DIALOG_CONSTANT): {
                if (resultCode == Activity.RESULT_OK) {
                    String theName = data.getStringExtra(PLAYER_NAME);
                    boolean isBot = data.getBooleanExtra(PLAYER_TYPE, false);
                    // If the position is missing, the result is applied to row 0.
                    int thePosition = data.getIntExtra(ITEM_POSITION, 0);

                    // valueOf reverses the name sent in the click handler; a null or unknown name
                    // throws.
                    OptionsActivity.Schwierigkeitsgrad theSchwierigkeitsgrad = OptionsActivity.Schwierigkeitsgrad.valueOf(data.getStringExtra(SCHWIERIGKEITSGRAD));

                    adapter.getItem(thePosition).setName(theName);
                    adapter.getItem(thePosition).setBot(isBot);
                    adapter.getItem(thePosition).setSchwierigkeitsgrad(theSchwierigkeitsgrad);
                    // Row views are rebuilt so the edited name and type show up.
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    private class CustomListViewAdapter extends ArrayAdapter<SpielerRaw> {
        private Context context;
        private List<SpielerRaw> spieler;

        public CustomListViewAdapter(Context aContext, SpielerRaw[] aSpielerList) {
            super(aContext, R.layout.list_item_player, aSpielerList);
            this.context = aContext;

            // Arrays.asList is a view over the same array handed to super, so the rows drawn here
            // are the objects getItem returns, and edits made through either one appear in both.
            this.spieler = Arrays.asList(aSpielerList);
        }

        @Override
        public View getView(int aPosition, View aConvertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, with convertView left unused, and the font is
            // loaded again for each row.
            View rowView = inflater.inflate(R.layout.list_item_player, parent, false);

            Typeface theTypeface = Typeface.createFromAsset(getAssets(), "fonts/schrift.ttf");

            TextView nameView = (TextView) rowView.findViewById(R.id.name);
            TextView botView = (TextView) rowView.findViewById(R.id.type);

            nameView.setText(spieler.get(aPosition).getName());
            String typeText = spieler.get(aPosition).isBot() ? "Bot" : "Spieler";
            // A bot shows as Bot followed by its difficulty text in parentheses, and a human
            // simply as Spieler.
            botView.setText(spieler.get(aPosition).isBot() ? typeText + " (" + spieler.get(aPosition).getSchwierigkeitsgrad().getText() + ")" : typeText);

            nameView.setTypeface(theTypeface);
            botView.setTypeface(theTypeface);

            return rowView;
        }
    }

    public void startGame(View aView) {
        Intent theIntent = new Intent(this, RatingActivity.class);
        theIntent.putExtra(RatingActivity.NEW_GAME, true);
        theIntent.putExtra(IS_MP, true);

        // An ArrayList is built because putParcelableArrayListExtra takes one; null rows are
        // skipped.
        ArrayList<SpielerRaw> theSpielerList = new ArrayList<SpielerRaw>();

        for (int i = 0; i < adapter.getCount(); i++) {
            SpielerRaw theSpieler = adapter.getItem(i);
            if (theSpieler != null) {
                theSpielerList.add(theSpieler);
            }
        }

        theIntent.putParcelableArrayListExtra(PLAYER_LIST, theSpielerList);

        startActivity(theIntent);
        // Finishing here takes this screen off the back stack once the game starts.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is saved under the same basis key it was restored from in onCreate, so
            // edits made in the dialog carry over to the next visit.
            adapter.getItem(i).saveSpieler(SharedPrefsHelper.Savestate.MULTIPLAYER, "basis" + i);
        }
    }
}
