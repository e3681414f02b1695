/*
 * Turns the milliseconds since construction into a progress ratio; subclasses supply the duration,
 * the drawing and the finish callback.
 */
package com.obranix.geigelapp.game;

import android.graphics.Canvas;

public abstract class AbstractAnimation {

  private long startTime;
  private boolean reverse;

  public AbstractAnimation() {
    startTime = System.currentTimeMillis();
  }

  public abstract void draw(Canvas aCanvas, float aWidthFac, float aHeightFac);

  public abstract int getMaxTime();

  public abstract AnimationCallback getCallback();

  /**
   * Example: 500 ms of 2000 gives 0.25, or 0.75 reversed; capping at 1 before reversing makes a
   * reversed animation end at 0.
   */
  public float getTimeRatio() {
    float theDeltaTime = System.currentTimeMillis() - startTime;
    float theRatio = (theDeltaTime / getMaxTime());
    if (theRatio > 1) {
      theRatio = 1;
    }
    if (isReverse()) {
      theRatio = 1 - theRatio;
    }
    return theRatio;
  }

  public void setReverse(boolean aReverse) {
    reverse = aReverse;
  }

  public boolean isReverse() {
    return reverse;
  }

  /**
   * Callback-interface each Animation must be able to handle.
   */
  public interface AnimationCallback {

    public void finish();

  }

}
