/*
 * Contract for elements drawn at a position on a Canvas that also answer touches.
 */
package com.obranix.geigelapp.game;

import android.graphics.Canvas;

public interface UIElementIF {

    /**
     * zum Zeichnen des Elements
     */
    public void draw(Canvas aCanvas, float aX, float aY);

    public boolean touchDown(float aX, float aY, float aInWidth, float aInHeight);
}
