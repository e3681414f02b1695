package com.obranix.geigelapp.ki;

import android.os.AsyncTask;
import android.util.Log;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.AbstractTisch;

public class Bot extends AbstractSpieler {

    public Bot(AbstractTisch aTisch) {
        super(aTisch);
    }

    @Override
    public void setAmZug(final boolean aZugFlag) {
        super.setAmZug(aZugFlag);

        // These special moves run on every call, even when aZugFlag is false; only the card play
        // below depends on the flag.
        siebenUnterlegen();
        siebenRauben();
        meldeHochzeit();
        if(!sageAus()) {
            // The card choice runs off the UI thread inside an AsyncTask.
            AsyncTask<Boolean, String, String> theTask = new AsyncTask<Boolean, String, String>() {
                @Override
                protected String doInBackground(Boolean...params) {
                    // nur spielen, wenn der Bot am Zug ist
                    if(params[0]) {
                        try {
                            // auf UI warten
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Log.e("GEIGEL", "Thread sleep Fehler", e);
                        }
                        // brute force Ansatz: die Spielzuege werden so lange so durchgefuehrt, bis sie gelingen, wobei die Karte und der Spielverlauf zuefallig ausgewaehlt werden
                        if (getTisch().isErsterZug() && getTisch().getStich().isEmpty()) {
                            // The random index stays in 0 to size-1 of the hand; the variant index
                            // 0 to 2 picks only the first three SpielbeginnVariante values. The
                            // loop retries until spieleErstenZug accepts a combination.
                            while (!spieleErstenZug(getHandKarten().get((int) (Math.random() * getHandKarten().size())), AbstractTisch.SpielbeginnVariante.values()[(int) (Math.random() * 3)])) {
                                // DO NOTHING
                            }
                        } else {
                            // A random card is drawn again until spieleKarte accepts one.
                            while (!spieleKarte(getHandKarten().get((int) (Math.random() * getHandKarten().size())))) {
                                // DO NOTHING
                            }
                        }
                    }

                    return null;
                }
            };

            theTask.execute(aZugFlag);
        }
    }
}
