package com.obranix.geigelapp.ki;

import android.os.AsyncTask;
import android.util.Log;

import com.obranix.geigelapp.game.AbstractSpieler;
import com.obranix.geigelapp.game.AbstractTisch;
import com.obranix.geigelapp.game.Karte;

public class MeldBot extends AbstractSpieler {

    public MeldBot(AbstractTisch aTisch) {
        super(aTisch);
    }

    @Override
    public void setAmZug(final boolean aZugFlag) {
        super.setAmZug(aZugFlag);

        // These special moves run on every call, even when aZugFlag is false; only the card play
        // depends on the flag.
        siebenUnterlegen();
        siebenRauben();
        meldeHochzeit();
        if(!sageAus()) {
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
                        Karte theKarte;
                        // zufaellige Karten waehlen, bis eine gespielt werden konnte
                        int i = 0;
                        do {
                            // The index runs from 0 to 4, so the hand must hold at least five
                            // cards.
                            theKarte = getHandKarten().get((int)(Math.random()*5));
                            i++;
                        // wenn die Bedingung nicht erfuellt ist, wird die Zugfolge nicht abgebrochen, sondern neu erzeugt bis (1) ein hinreichend guter Zug getroffen wurde oder (2) oft genug probiert wurde
                        // Den ersten Stich mit einer zufaelligen Spielbeginnvariante eroeffnen, wie Bot es tut
                        } while(i < 100 && (theKarte.getValue() == 3 || theKarte.getValue() == 4)
                                || !(getTisch().isErsterZug() && getTisch().getStich().isEmpty()
                                    ? spieleErstenZug(theKarte, AbstractTisch.SpielbeginnVariante.values()[(int) (Math.random() * 3)])
                                    : spieleKarte(theKarte)));
                    }
                    return null;
                }
            };

            theTask.execute(aZugFlag);
        }
    }
}
