/*
 * Holds a flat list of actors and draws them against a horizontal scroll offset taken from the
 * target. Without wrapping the offset follows the target's x exactly. With wrapping it moves by
 * the target's movement shifted right by scrollShift and is folded back by one wrapWidth when it
 * reaches either bound, and the actors are drawn again one wrapWidth to each side. Actors outside
 * the target-sized view are skipped unless clipToView is false.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SimpleLayer extends Layer
{
	public Vector actors; // holds Actors

	public byte scrollShift;
	public boolean wrapEnabled;
	public short wrapWidth;
	public int lastTargetX;
	public int scrollOffset; // offset in fixed-point

	public boolean clipToView;

	public SimpleLayer()
	{
		scrollShift = 0;
		wrapEnabled = false;
		wrapWidth = 0;
		clipToView = true;

		actors = new Vector(6);
	}

	/**
	 * Moves every actor by dx in the same fixed-point units as posX.
	 */
	public final void shiftActors(int dx)
	{
		for(int n = 0, s = actors.size(); n < s; n++)
		{
			Actor a = (Actor)actors.elementAt(n);

			a.posX += dx;
		}
	}

	public final void addActor(Actor a)
	{
		actors.addElement(a);
	}

	public final void setTarget(Actor anchor)
	{
		target = anchor;
	}

	public final void removeActor(Actor a)
	{
		new StringBuffer().append("SIMPLE LAYER removed actor ID: ").append(a.slotId).toString();

		actors.removeElement(a);
	}

	public final void clearActors()
	{
		actors.removeAllElements();
	}

	public final void drawLayer(Graphics g, TextRenderer renderer)
	{
		if(!visible)
			return;

		if(!wrapEnabled)
			scrollOffset = target.posX;
		else
		{
			// Example: with scrollShift 2, a target move of 8 shifts the offset by 2, a quarter of
			// the speed. lastTargetX starts at 0, so the first wrapped draw counts the target's
			// whole x as movement.
			int deltaX = (target.posX - lastTargetX);

			scrollOffset += (deltaX >> scrollShift); // NOTE: right-shift does not match divide for negative numbers

			int fixedWrapWidth = FixedMath.fromInt(wrapWidth);

			if(scrollOffset >= fixedWrapWidth)
				scrollOffset -= fixedWrapWidth;
			else if(scrollOffset <= -fixedWrapWidth)
				scrollOffset += fixedWrapWidth;
		}

		drawActors(g, renderer, 0);

		if(wrapEnabled) // draw the wrapped copies on both sides
		{
			drawActors(g, renderer, -wrapWidth);
			drawActors(g, renderer,  wrapWidth);
		}

		// Stored after drawing so the next frame's delta covers only the movement since this one.
		lastTargetX = target.posX;
	}

	private void drawActors(Graphics g, TextRenderer renderer, int wrapOffset)
	{
		int clipX =  0 + target.width;
		int clipY =  0 + target.height;

		int screenHeight = ScreenScale.screenHeight;

		for(int n = 0; n < actors.size(); n++)
		{
			Actor a = (Actor)actors.elementAt(n);

			if(a != null && a.enabled)
			{
				// wrapOffset is in whole pixels and is added after the fixed-point conversion.
				int screenX = FixedMath.toInt(a.posX - scrollOffset);
				int screenY = FixedMath.toInt(a.posY - target.posY);

				screenY = (screenHeight - screenY);

				int drawX = screenX + wrapOffset;
				int gobOffsetX =     0;
				int gobOffsetY =     0;

				// if the actor is GOB-based, determine the extra offsets from the GOB

				if(a.renderMode == 0)
				{
					// Only renderMode 0 takes offsets from its sprite; other actors are tested at
					// their plain position.
					Sprite sprite;

					if((sprite = GameController.instance.getSprite(a.gobId)) != null)
					{
						gobOffsetX = sprite.offsetX;
						gobOffsetY = sprite.offsetY;
					}
					else
					{
						new StringBuffer().append("(1) gob is NULL ??, actor: ").append(a).toString();
					}
				}

				// actor specific rect offsets (zero for actors without a GOB)

				int left   = drawX + gobOffsetX;
				int top    = screenY + gobOffsetY;

				// calculate actors' right/bottom

				int right  = (left + a.width);
				int bottom = (top  + a.height);

				// test against camera's visible screen area

				boolean onScreen = (!(0 > right || clipX < left || 0 > bottom || clipY < top));

				// Edges touching the view count as visible, and the flag is set for each copy
				// drawn, so with wrapping the last copy's result is what remains.
				a.setOnScreen(onScreen);

				// With clipToView false every enabled actor is painted regardless of the test.
				if(onScreen || !clipToView)
				{
					a.paint(g, renderer, drawX, screenY);
				}
			}
		}
	}
}
