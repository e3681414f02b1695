/*
 * A scripted player that replays a fixed card sequence. Each time it is set to move, a background
 * task waits briefly, plays the card at index and then advances index.
 */
package com.obranix.geigelapp.game;

import android.os.AsyncTask;
import android.util.Log;

public class IntroductionSpieler extends AbstractSpieler {

	private Karte[] kartenfolge;
	private int index;
	
	public IntroductionSpieler(AbstractTisch aTisch, Karte[] aKartenfolge) {
		super(aTisch);
		
		kartenfolge = aKartenfolge;
		index = 0;
	}
	
	public void setAmZug(boolean aZugFlag)
	{
		super.setAmZug(aZugFlag);
		
		AsyncTask<Boolean, String, String> theTask = new AsyncTask<Boolean, String, String>()
		{
			@Override
			protected String doInBackground(Boolean... params) {
				// A turn taken away plays nothing, so only true calls consume a card.
				if (params[0])
				{
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						Log.e("GEIGEL", "Thread sleep Fehler", e);
					}
					spieleKarte(kartenfolge[index]);
					index++;
				}
				return null;
			}
		};
		
		theTask.execute(aZugFlag);
	}


}
