/*
 * Lays out menu items in a row, draws them and hands touches to them, with positions kept in
 * unscaled units that are multiplied by width and height factors at draw and touch time. The
 * constructor registers the menu with the activity as a UI element. Subclasses add items through
 * addMenuItem, which places each new item right of the existing ones and puts it at the front of
 * the list, so the newest item is tried first on a touch.
 */
package com.obranix.geigelapp.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obranix.geigelapp.R;
import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGameMenu implements UIElementIF {

  private List<MenuItem>           itemList;
  private AbstractSpieler          spieler;
  private float                    xPos;
  private float                    yPos;
  private GameActivity             gameActivity;

  public AbstractGameMenu(final GameActivity aGameActivity, final AbstractSpieler aSpieler, float aXPos, float aYPos) {

    gameActivity = aGameActivity;
    gameActivity.registerUiElement(this);
    spieler = aSpieler;
    itemList = new ArrayList<MenuItem>();
    xPos = aXPos;
    yPos = aYPos;

  }

  public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac) {

    for (MenuItem eachItem : itemList) {
      eachItem.draw(aCanvas, aWidthFac, aHeightFac);
    }
  }

  /**
   * Returns false once one item reports a hit; the short-circuiting && then skips touchDown on
   * every later item, so at most one item acts per touch.
   */
  public boolean touchDown(float aXPos, float aYPos, float aWidthFac, float aHeightFac) {

    boolean theResult = true;
    for (MenuItem eachItem : itemList) {
      theResult = theResult && eachItem.touchDown(aXPos, aYPos, aWidthFac, aHeightFac);
    }
    return theResult;
  }

  protected List<MenuItem> getItemList() {

    return itemList;
  }

  protected void addMenuItem(final MenuItem aItem) {

    // The new x is the start plus the widths of all items so far, e.g. start 10 with two items 15
    // wide places the new one at 40.
    float theXPos = xPos;
    for (MenuItem eachItem : getItemList()) {
      theXPos += eachItem.getWidth();
    }
    aItem.setxPos(theXPos);
    aItem.setyPos(yPos);
    getItemList().add(0, aItem);
  }

  public void setMenuPosition(int aXPos) {

    for (MenuItem eachItem : getItemList()) {
      // Shifts every item by the difference between the new and old start, e.g. moving from 10 to
      // 40 puts an item at 25 at 55, keeping the spacing.
      eachItem.setxPos(eachItem.getxPos() + aXPos - xPos);
    }
    xPos = aXPos;
  }

  protected AbstractSpieler getSpieler() {

    return spieler;
  }

  protected GameActivity getGameActivity() {

    return gameActivity;
  }

  protected float getyPos() {

    return yPos;
  }

  /**
   * Vertical extent of the items' bounding box, from the lowest top edge to the highest bottom
   * edge; 0 when there are no items.
   */
  protected float getHeight() {

    float result = 0;
    if (itemList != null && !itemList.isEmpty()) {
      float theLowPoint = itemList.get(0).getyPos();
      float theHighPoint = itemList.get(0).getyPos() + itemList.get(0).getHeight();

      for (MenuItem eachItem : itemList) {
        if (theLowPoint > eachItem.getyPos()) {
          theLowPoint = eachItem.getyPos();
        }
        if (theHighPoint < eachItem.getyPos() + eachItem.getHeight()) {
          theHighPoint = eachItem.getyPos() + eachItem.getHeight();
        }
      }
      result = theHighPoint - theLowPoint;
    }
    return result;
  }

  /**
   * Same as getHeight along x: two items 15 wide at 10 and 25 give 30.
   */
  protected float getWidth() {

    float result = 0;
    if (itemList != null && !itemList.isEmpty()) {
      float theLowPoint = itemList.get(0).getxPos();
      float theHighPoint = itemList.get(0).getxPos() + itemList.get(0).getWidth();

      for (MenuItem eachItem : itemList) {
        if (theLowPoint > eachItem.getxPos()) {
          theLowPoint = eachItem.getxPos();
        }
        if (theHighPoint < eachItem.getxPos() + eachItem.getWidth()) {
          theHighPoint = eachItem.getxPos() + eachItem.getWidth();
        }
      }
      result = theHighPoint - theLowPoint;
    }
    return result;
  }

  /**
   * Rectangular button in unscaled units; only the enclosing menu sets its position, and its
   * paints are made on first draw from the activity's resources.
   */
  public abstract class MenuItem implements UIElementIF {

    private float xPos;
    private float yPos;
    private float height;
    private float width;
    public static final int ITEM_WIDTH = 15;

    public static final float BORDER_WIDTH = 1;
    private Paint outerPaint;
    private Paint innerPaint;
    private Paint textPaint;

    public MenuItem(float aWidth, float aHeight) {

      width = aWidth;
      height = aHeight;

    }

    private void initPaint() {

      outerPaint = new Paint();
      outerPaint.setStyle(Paint.Style.FILL);
      outerPaint.setColor(Color.BLACK);
      innerPaint = new Paint();
      innerPaint.setStyle(Paint.Style.FILL);
      innerPaint.setColor(Color.LTGRAY);
      textPaint = new Paint();
      textPaint.setTextSize(gameActivity.getResources().getDimensionPixelSize(R.dimen.menuFontSize));
    }

    @Override
    public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac) {

      if (outerPaint == null) {
        initPaint();
      }

      // A black rectangle under a light gray one inset by BORDER_WIDTH on every side leaves a
      // one-unit black frame.
      aCanvas.drawRect(xPos * aWidthFac, yPos * aHeightFac, (xPos + width) * aWidthFac, (yPos + height) * aHeightFac, outerPaint);
      aCanvas.drawRect((xPos + BORDER_WIDTH) * aWidthFac, (yPos + BORDER_WIDTH) * aHeightFac,
          (xPos + width - BORDER_WIDTH) * aWidthFac, (yPos + height - BORDER_WIDTH) * aHeightFac, innerPaint);
      // Text starts 2 units in from the left edge, with its baseline 2 units below the vertical
      // middle.
      aCanvas.drawText(getName(), (xPos + 2) * aWidthFac, (yPos + height / 2 + 2) * aHeightFac, textPaint);
    }

    public boolean touchDown(float aXPos, float aYPos, float aWidthFac, float aHeightFac) {

      boolean theResult = true;

      // Bounds are strict, so a touch exactly on an edge misses; they are scaled like draw, so
      // hits match what is shown.
      if (aXPos > xPos * aWidthFac && aYPos > yPos * aHeightFac && aXPos < ((xPos + width) * aWidthFac)
          && aYPos < ((yPos + height) * aHeightFac)) {
        doit();
        theResult = false;
      }

      return theResult;

    }

    public abstract String getName();

    public abstract void doit();

    private void setxPos(float aXPos) {

      xPos = aXPos;
    }

    private void setyPos(float aYPos) {

      yPos = aYPos;
    }

    public float getHeight() {

      return height;
    }

    public float getWidth() {

      return width;
    }

    public void setHeight(float aHeight) {

      height = aHeight;
    }

    public void setWidth(float aWidth) {

      width = aWidth;
    }

    public float getxPos() {

      return xPos;
    }

    public float getyPos() {

      return yPos;
    }

  }

  /**
   * Image button drawn over a background image that switches while touched; its height starts at 0
   * and is filled in at first draw.
   */
  public abstract class ImageMenuItem extends MenuItem implements UIElementIF {

    private static final String STANDARD_BACKGROUND_IMAGE = "bierdeckel.png";
    private static final String TOUCHED_BACKGROUND_IMAGE = "bierdeckel_aktiv.png";
    private boolean touched;
    private String imageName;

    public ImageMenuItem(float aWidth, String aImageName) {

      super(aWidth, 0);
      imageName = aImageName;
    }

    @Override
    public String getName() {

      return imageName;
    }

    @Override
    public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac) {

      // optimize height with aspectratio
      if (getHeight() == 0) {
        // Makes the item square in pixels: width 15 with factors 20 and 40 gives 7.5, which is 300
        // pixels both ways. Until this runs, a height of 0 means no touch can hit.
        setHeight((aWidthFac / aHeightFac) * getWidth());
      }

      aCanvas.drawBitmap(ImageHelper.getInstance().getBitmapEdited(touched ? TOUCHED_BACKGROUND_IMAGE : STANDARD_BACKGROUND_IMAGE,
          getWidth(), true, 0), getxPos() * aWidthFac, getyPos() * aHeightFac, null);

      aCanvas.drawBitmap(ImageHelper.getInstance().getBitmapEdited(getName(), getWidth(), true, 0), getxPos() * aWidthFac, getyPos()
          * aHeightFac, null);
    }

    @Override
    public boolean touchDown(float aTouchXPos, float aTouchYPos, float aWidthFac, float aHeightFac) {

      if (getxPos() * aWidthFac < aTouchXPos && (getxPos() + getWidth()) * aWidthFac > aTouchXPos && getyPos() * aHeightFac < aTouchYPos
          && (getyPos() + getHeight()) * aHeightFac > aTouchYPos) {
        // The flag stays set until resetTouch is called, keeping the active background shown.
        touched = true;
      }
      return super.touchDown(aTouchXPos, aTouchYPos, aWidthFac, aHeightFac);
    }

    protected void resetTouch() {

      touched = false;
    }

  }

}
