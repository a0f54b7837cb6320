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
		new StringBuffer().append("SIMPLE LAYER removed actor ID: ").append(a.animationId).toString();

		actors.removeElement(a);
	}

	public final void clearActors()
	{
		actors.removeAllElements();
	}

	public final void drawLayer(Graphics g, TextRenderer gc)
	{
		if(!visible)
			return;

		if(!wrapEnabled)
			scrollOffset = ((Actor)target).posX;
		else
		{
			int deltaX = (((Actor)target).posX - lastTargetX);

			scrollOffset += (deltaX >> scrollShift); // NOTE: right-shift does not match divide for negative numbers

			int doubleWrap = FixedMath.fromInt(wrapWidth);

			if(scrollOffset >= doubleWrap)
				scrollOffset -= doubleWrap;
			else if(scrollOffset <= -doubleWrap)
				scrollOffset += doubleWrap;
		}

		drawActors(g, gc, 0);

		if(wrapEnabled) // draw the wrapped copies on both sides
		{
			drawActors(g, gc, -wrapWidth);
			drawActors(g, gc,  wrapWidth);
		}

		lastTargetX = ((Actor)target).posX;
	}

	private void drawActors(Graphics g, TextRenderer gc, int wx)
	{
		int clipX =  0 + target.width;
		int clipY =  0 + target.height;

		int sh = ScreenScale.screenHeight;

		for(int n = 0; n < actors.size(); n++)
		{
			Actor a = (Actor)actors.elementAt(n);

			if(a != null && a.enabled)
			{
				int apx = FixedMath.toInt(a.posX - scrollOffset);
				int apy = FixedMath.toInt(a.posY - ((Actor)target).posY);

				apy = (sh - apy);

				int nwx = apx + wx;
				int dsx =     0;
				int dsy =     0;

				// if the actor is GOB-based, determine the extra offsets from the GOB

				if(a.renderMode == 0)
				{
					Sprite s_;

					if((s_ = GameController.tablesInstance.getSprite(a.gobId)) != null)
					{
						dsx = s_.offsetX;
						dsy = s_.offsetY;
					}
					else
					{
						new StringBuffer().append("(1) gob is NULL ??, actor: ").append(a).toString();
					}
				}

				// actor specific rect offsets (zero for actors without a GOB)

				int left   = nwx + dsx;
				int top    = apy + dsy;

				// calculate actors' right/bottom

				int right  = (left + a.width);
				int bottom = (top  + a.height);

				// test against camera's visible screen area

				boolean onScreen = (!(0 > right || clipX < left || 0 > bottom || clipY < top));

				a.setFlag(onScreen);

				if(onScreen || !clipToView)
				{
					a.paint(g, gc, nwx, apy);
				}
			}
		}
	}
}
