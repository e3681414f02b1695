/*
 * Shows an in-game action menu that rests off-screen to the left at x -41. It slides to x 0 when a
 * small button strip at the left edge is tapped, and slides back out on a tap outside the menu.
 * The animating flag blocks further toggles until the slide's finish callback clears it and sets
 * active to the opposite of the reverse flag. The menu is drawn and handles touches only while the
 * player's isZugFlag is set; otherwise every touch is reported as handled. Its items call
 * meldeHochzeit, siebenRauben or siebenUnterlegen depending on the table, or sageAus.
 */
package com.obranix.geigelapp.game;

import android.graphics.Canvas;

import com.obranix.geigelapp.ui.GameActivity;

public class IngameMenu extends AbstractGameMenu {

	private class MenuAnimation extends AbstractAnimation
	{
		private int startPos;
		private int endPos;
		
		public MenuAnimation(int aStartPos, int aEndPos)
		{
			startPos = aStartPos;
			endPos = aEndPos;
		}

		/* (non-Javadoc)
		 * @see com.obranix.geigelapp.game.AbstractAnimation#getMaxTime()
		 */
		@Override
		public int getMaxTime() {
			return MAX_TIME;
		}

		/* (non-Javadoc)
		 * @see com.obranix.geigelapp.game.AbstractAnimation#draw(android.graphics.Canvas, float, float)
		 */
		@Override
		public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac) {
			float ratio = getTimeRatio();
			
			// Same linear slide as the other menus: for -41 to 0, a ratio of 0.5 gives
			// (int)(-20.5) = -20.
			setMenuPosition((int) (startPos + (endPos-startPos)*ratio));
		}
		
		public AnimationCallback getCallback()
		{
			return new AbstractAnimation.AnimationCallback() {
				
				@Override
				public void finish() {
					// A forward slide leaves the menu active and a reversed one inactive. Clearing
					// animating here lets touchDown start the next toggle.
					setActive(!isReverse());
					animating = false;
				}
			};
		}
		
	}
	
	/**
	 * A short animation that draws nothing and serves as a timer: when it finishes, the pressed
	 * item's touch state is reset.
	 */
	public class IngameMenuItemAnimation extends AbstractAnimation
	{
		private ImageMenuItem item;
		
		public IngameMenuItemAnimation(ImageMenuItem aItem)
		{
			item = aItem;
		}
		
		public int getMaxTime()
		{
			return 50;
		}
		
		public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac)
		{
			return;
		}
		
		public AbstractAnimation.AnimationCallback getCallback()
		{
			return new AbstractAnimation.AnimationCallback() {
				
				@Override
				public void finish() {
					item.resetTouch();
				}
			};
		}
	}

	/**
	 * Slide duration shared by every MenuAnimation of this menu.
	 */
	private final static int MAX_TIME = 600;

	private final static int MENU_TOP = 25;
	/**
	 * The button strip is MENU_BUTTON_WIDTH wide at the left edge and spans from menu y plus 5 to
	 * y plus 25, in the units the scale factors multiply.
	 */
	private final static int MENU_BUTTON_TOP = 5;

	private final static int MENU_BUTTON_HEIGHT = 20;
	private final static int MENU_BUTTON_WIDTH = 4;
	
	private boolean active;
	/**
	 * True from the start of a slide until its finish callback, so taps during a slide cannot
	 * queue a second one.
	 */
	private boolean animating;

	public IngameMenu(GameActivity aGameActivity, AbstractSpieler aSpieler) {
		// Starts at x -41, the same hidden position MenuAnimation slides from.
		super(aGameActivity, aSpieler, -41.0f, MENU_TOP);

		addMenuItem(new ImageMenuItem(MenuItem.ITEM_WIDTH, "Schrift_Melden.png") {

			@Override
			public void doit() {
				IngameMenu.this.getGameActivity().addAnimation(new IngameMenuItemAnimation(this));
				IngameMenu.this.getSpieler().meldeHochzeit();
			}});
		
		addMenuItem(new ImageMenuItem(MenuItem.ITEM_WIDTH, "Schrift_Rauben.png") {

			@Override
			public void doit() {
				IngameMenu.this.getGameActivity().addAnimation(new IngameMenuItemAnimation(this));
				
				// The table's unterlegtVonSpieler decides the action: when it is this player, the
				// item calls siebenRauben, otherwise siebenUnterlegen. The null check keeps equals
				// from being called when no player is set.
				if (IngameMenu.this.getSpieler().getTisch().getUnterlegtVonSpieler() != null
						&& IngameMenu.this.getSpieler().getTisch().getUnterlegtVonSpieler()
								.equals(IngameMenu.this.getSpieler())) {
					IngameMenu.this.getSpieler().siebenRauben();
				} else {
					IngameMenu.this.getSpieler().siebenUnterlegen();
				}
			}
			
			// Mirrors the test in doit, so the image shown matches the action a tap will take.
			public String getName()
			{
				if (IngameMenu.this.getSpieler().getTisch().getUnterlegtVonSpieler() != null
						&& IngameMenu.this.getSpieler().getTisch().getUnterlegtVonSpieler()
								.equals(IngameMenu.this.getSpieler())) {
					return super.getName();
				}
				else return "Schrift_Unterlegen.png";
			}});
		
		addMenuItem(new ImageMenuItem(MenuItem.ITEM_WIDTH, "Schrift_Aus.png") {

			@Override
			public void doit() {
				IngameMenu.this.getGameActivity().addAnimation(new IngameMenuItemAnimation(this));
				IngameMenu.this.getSpieler().sageAus();
			}});
	}

	@Override
	public boolean touchDown(float aXPos, float aYPos, float aWidthFac,
			float aHeightFac) {
		
		boolean handled = false;

		if (getSpieler().isZugFlag()) {
			// Opens only when the menu is idle and hidden and the tap hits the button strip; with
			// aWidthFac 10, for example, x must be below 40.
			if (!isActive() && !animating
					&& aXPos < (MENU_BUTTON_WIDTH * aWidthFac)
					&& aYPos > (getyPos() + MENU_BUTTON_TOP) * aHeightFac
					&& aYPos < (getyPos() + MENU_BUTTON_TOP + MENU_BUTTON_HEIGHT)
							* aHeightFac) {
				
				getGameActivity().addAnimation(new MenuAnimation(-41, 0));
				animating = true;
				
			} else if (isActive() && !animating && (
					aXPos > getWidth() * aWidthFac
					|| aYPos < MENU_TOP * aHeightFac || aYPos > (getHeight() + MENU_TOP) * aHeightFac))
			{
				// The reverse slide closes the menu on any tap right of its width, or above or
				// below its vertical span, while it is open and idle.
				MenuAnimation theAnimation = new MenuAnimation(-41, 0);
				theAnimation.setReverse(true);
				
				getGameActivity().addAnimation(theAnimation);
				animating = true;
				
			} else
				handled = super.touchDown(aXPos, aYPos, aWidthFac, aHeightFac);
		}
		else
		{
			// Outside the player's turn, the touch is reported as handled without reaching the
			// menu.
			handled = true;
		}

		return handled;
	}

	@Override
	public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac) {

		if (getSpieler().isZugFlag()) {
			super.draw(aCanvas, aWidthFac, aHeightFac);
		}
	}
	
	private void setActive(boolean anActiveFlag)
	{
		active = anActiveFlag;
	}
	
	public boolean isActive()
	{
		return active;
	}

}
