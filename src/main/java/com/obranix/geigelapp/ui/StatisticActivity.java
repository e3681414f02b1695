/*
 * Shows one non-clickable list row per statistic value, in enum order, and reads every number from
 * the Statistics singleton at the moment a row is drawn. onCreate hands all StatisticValues to an
 * inner ArrayAdapter, whose getView builds each row. Separator entries get their own layout, and
 * multiplayer counts show only a total. Every other entry shows easy, medium and hard counts, plus
 * a total that is either their sum or, for win streaks, their maximum. Nothing is cached, so
 * values are read fresh whenever the list asks for a row.
 */
package com.obranix.geigelapp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.game.Statistics;

public class StatisticActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        ListView listView = (ListView) findViewById(R.id.statisticsList);

        // values() yields every constant in declaration order, so the enum's order, separators
        // included, is the on-screen order.
        CustomListViewAdapter adapter = new CustomListViewAdapter(Statistics.StatisticValues.values());
        listView.setAdapter(adapter);
    }


    private class CustomListViewAdapter extends ArrayAdapter<Statistics.StatisticValues> {


        public CustomListViewAdapter(Statistics.StatisticValues[] someValues) {
            // The layout passed here is only used by ArrayAdapter's own getView; the overriding
            // getView below inflates its own layouts instead.
            super(StatisticActivity.this, R.layout.list_item_player, someValues);
        }


        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes all rows, separators included,
            // non-selectable and ignores taps on them.
            return false;
        }


        @Override
        public View getView(int aPosition, View aConvertView, ViewGroup parent) {
            Statistics.StatisticValues theValue = getItem(aPosition);
            View rowView;

            LayoutInflater theInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Both row layouts must contain all five TextView ids used below, since the results of
            // findViewById are used without a null check.
            if (theValue.isTrennzeile()) {
                rowView = theInflater.inflate(R.layout.list_item_statistics_trennzeile, parent, false);
            } else {
                rowView = theInflater.inflate(R.layout.list_item_statistics, parent, false);
            }

            Typeface theTypeFace = Typeface.createFromAsset(getAssets(), "fonts/schrift.ttf");

            ((TextView) rowView.findViewById(R.id.statisticName)).setTypeface(theTypeFace);
            ((TextView) rowView.findViewById(R.id.statisticGesamt)).setTypeface(theTypeFace);
            ((TextView) rowView.findViewById(R.id.statisticLeicht)).setTypeface(theTypeFace);
            ((TextView) rowView.findViewById(R.id.statisticMittel)).setTypeface(theTypeFace);
            ((TextView) rowView.findViewById(R.id.statisticSchwer)).setTypeface(theTypeFace);


            ((TextView) rowView.findViewById(R.id.statisticName)).setText(theValue.getText());
            // Multiplayer counts are read without a difficulty, so the three difficulty fields are
            // hidden; INVISIBLE keeps their space in the layout, unlike GONE.
            if (theValue.equals(Statistics.StatisticValues.GEMACHTE_PARTIEN_MULTIPLAYER)
                    || theValue.equals(Statistics.StatisticValues.GEMACHTE_SPIELE_MULTIPLAYER)) {
                rowView.findViewById(R.id.statisticLeicht).setVisibility(View.INVISIBLE);
                rowView.findViewById(R.id.statisticMittel).setVisibility(View.INVISIBLE);
                rowView.findViewById(R.id.statisticSchwer).setVisibility(View.INVISIBLE);


                int theGesamtValue = Statistics.getInstance(StatisticActivity.this).getStat(theValue);

                ((TextView) rowView.findViewById(R.id.statisticGesamt)).setText("Gesamt " + theGesamtValue);
            } else {

                int theLeichtValue = Statistics.getInstance(StatisticActivity.this).getStat(theValue, OptionsActivity.Schwierigkeitsgrad.LEICHT);
                int theMittelValue = Statistics.getInstance(StatisticActivity.this).getStat(theValue, OptionsActivity.Schwierigkeitsgrad.MITTEL);
                int theSchwerValue = Statistics.getInstance(StatisticActivity.this).getStat(theValue, OptionsActivity.Schwierigkeitsgrad.SCHWER);

                ((TextView) rowView.findViewById(R.id.statisticGesamt)).setText("Gesamt " + (theLeichtValue + theMittelValue + theSchwerValue));
                // Streak rows report the best streak over the three difficulties rather than a
                // sum, overwriting the sum set just above: with easy 3, medium 7 and hard 2 the
                // total shows 7, not 12.
                if (theValue.equals(Statistics.StatisticValues.SIEGESSERIE_PARTIEN_AKTUELL)
                        || theValue.equals(Statistics.StatisticValues.SIEGESSERIE_PARTIEN)
                        || theValue.equals(Statistics.StatisticValues.SIEGESSERIE_SPIELE)
                        || theValue.equals(Statistics.StatisticValues.SIEGESSERIE_SPIELE_AKTUELL)) {
                    ((TextView) rowView.findViewById(R.id.statisticGesamt)).setText("Gesamt " + Math.max(Math.max(theLeichtValue, theMittelValue), theSchwerValue));

                }
                ((TextView) rowView.findViewById(R.id.statisticLeicht)).setText("Leicht " + theLeichtValue);
                ((TextView) rowView.findViewById(R.id.statisticMittel)).setText("Mittel " + theMittelValue);
                ((TextView) rowView.findViewById(R.id.statisticSchwer)).setText("Schwer " + theSchwerValue);
            }

            // convertView is never reused; each call returns a newly inflated row.
            return rowView;
        }
    }
}
