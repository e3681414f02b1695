/*
 * Lets the player pick one of three game-start variants from a menu anchored at the right edge, 25
 * units from the top. Each item carries its SpielbeginnVariante. A touch inside the menu area
 * first deselects every item and then hands the touch to the base menu, and getSelectedVariante
 * reports the first item still selected, or null. moveIn sets active and slides the menu in, while
 * moveOut runs the same slide reversed. That reversed animation clears active, so draw stops
 * painting the menu.
 */
package com.obranix.geigelapp.game;

import android.graphics.Canvas;

import com.obranix.geigelapp.ui.GameActivity;

public class FirstZugMenu extends AbstractGameMenu {

	/**
	 * Gates draw; it is set by moveIn and cleared only by a reversed MenuAnimation.
	 */
	private boolean active = false;
	
	private final static int MENU_TOP = 25;

	private class SelectableMenuItem<E> extends ImageMenuItem {

		private E state;

		private boolean selected = false;

		public SelectableMenuItem(final float aWidth, final String aImagePath,
				final E aState) {
			super(aWidth, aImagePath);
			state = aState;
		}

		public void select() {
			selected = true;
		}

		public void deselect() {
			selected = false;
			resetTouch();
		}

		@Override
		public void doit() {
			select();
		}

		public E getState() {
			return state;
		}

		public boolean isSelected() {
			return selected;
		}
	}

	private class MenuAnimation extends AbstractAnimation {
		
		private static final int MAX_TIME = 1000;

		private int startPos;
		private int endPos;

		public MenuAnimation(final int aStartPos, final int aEndPos) {

			startPos = aStartPos;
			endPos = aEndPos;
		}

		@Override
		public int getMaxTime() {
			return MAX_TIME;
		}

		@Override
		public void draw(final Canvas aCanvas, final float aWidthFac,
				final float aHeightFac) {

			float ratio = getTimeRatio();

			// Linear interpolation: a 30-wide menu moving in goes from 100 to 70, and a ratio of
			// 0.5 places it at 85.
			setMenuPosition((int) (startPos + (endPos - startPos) * ratio));
		}

		@Override
		public AnimationCallback getCallback() {

			// Deactivates the menu for the reversed (slide-out) animation and supplies no callback
			// in either direction.
			if (isReverse()) {
				active = false;
			}
			
			return null;
		}
	}

	public FirstZugMenu(final GameActivity aGameActivity,
			final AbstractSpieler aSpieler) {

		super(aGameActivity, aSpieler, 100.0f, MENU_TOP);

		addMenuItem(new SelectableMenuItem<AbstractTisch.SpielbeginnVariante>(MenuItem.ITEM_WIDTH,
				"Schrift_HoeherHat.png", AbstractTisch.SpielbeginnVariante.HOEHER_HAT));
		addMenuItem(new SelectableMenuItem<AbstractTisch.SpielbeginnVariante>(MenuItem.ITEM_WIDTH,
				"Schrift_GeElfen.png", AbstractTisch.SpielbeginnVariante.GE_ELFEN));
		addMenuItem(new SelectableMenuItem<AbstractTisch.SpielbeginnVariante>(MenuItem.ITEM_WIDTH,
				"Schrift_ZweitesAss.png", AbstractTisch.SpielbeginnVariante.ZWEITE_ALTE));

	}

	@Override
	public boolean touchDown(final float aXPos, final float aYPos,
			final float aWidthFac, final float aHeightFac) {

		// The hit area is in unscaled menu units times the scale factors. With width 30 and
		// aWidthFac 10, x must exceed 700, and y must lie between 25 and 25 plus the height.
		if (aXPos > (100.0f - getWidth()) * aWidthFac
				&& aYPos > (MENU_TOP) * aHeightFac
				&& aYPos < (getHeight() + MENU_TOP) * aHeightFac) {

			// The cast holds because the constructor adds only SelectableMenuItem instances.
			for (MenuItem eachItem : getItemList()) {
				((SelectableMenuItem<?>) eachItem).deselect();
			}
		}

		return super.touchDown(aXPos, aYPos, aWidthFac, aHeightFac);
	}

	public AbstractTisch.SpielbeginnVariante getSelectedVariante() {

		for (MenuItem eachItem : getItemList()) {
			if (((SelectableMenuItem<?>) eachItem).isSelected()) {
				@SuppressWarnings("unchecked")
				AbstractTisch.SpielbeginnVariante state = ((SelectableMenuItem<AbstractTisch.SpielbeginnVariante>) eachItem)
						.getState();
				return state;
			}

		}

		return null;
	}

	public void moveIn() {
		active = true;
		// Slides from the right edge at 100 to 100 minus the width, leaving the whole menu on
		// screen.
		getGameActivity().addAnimation(new MenuAnimation(100, 100 - (int)getWidth()));
	}

	public void moveOut() {

		MenuAnimation theAnimation = new MenuAnimation(100, 100 - (int)getWidth());
		theAnimation.setReverse(true);

		getGameActivity().addAnimation(theAnimation);
	}
	
	@Override
	public void draw(Canvas aCanvas, float aWidthFac, float aHeightFac) {
		if (active) {
			super.draw(aCanvas, aWidthFac, aHeightFac);
		}
	}

}
