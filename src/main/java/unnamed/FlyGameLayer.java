package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FlyGameLayer extends Layer
{
	public Vector segments[];

	// these vectors hold the hit-instances, for which onHit() is called

	public Vector pendingHits;
	public Vector pendingPartners;

	public short segmentIndex;

	public FlyGameLayer(int segmentAmount)
	{
		segmentIndex = 0;

		segments = new Vector[segmentAmount];

		// initialize segments

		for(int n = 0; n < segments.length; n++)
			segments[n] = new Vector(5);

		pendingHits     = new Vector(5);
		pendingPartners = new Vector(5);
	}

	public final Vector takeNextSegment()
	{
		Vector seg = buildSegment(segmentIndex);

		// update the segmentIndex for next iteration

		segmentIndex++;

		if(segmentIndex >= segments.length)
			segmentIndex = 0;

		return seg;
	}

	public final Vector buildSegment(short nindex)
	{
		Vector nv, ov = segments[nindex];

		int s = ov.size();

		int np = FixedMath.fromInt(512);

		nv = new Vector(s);

		for(int n = 0; n < s; n++)
		{
			// duplicate the actor, place it in the new vector

			FlyGameActor src_ = (FlyGameActor)ov.elementAt(n);
			Actor nactor = src_.copy(src_.kind, src_.typeId);

			nactor.setPosition(src_.posX, src_.posY);
			nactor.setPosition(nactor.posX - ((nindex) * np), src_.posY);

			nv.addElement(nactor);
		}

		return nv;
	}

	// shifts segments cyclically and appends the given segment as the last one

	public final Vector shiftSegments(Vector nv)
	{
		Vector fst = segments[0]; // return the freed segment

		for(int n = 1; n < segments.length; n++)
			segments[n - 1] = segments[n];

		segments[segments.length - 1] = nv;

		// update layer-positions of these instances

		int np = FixedMath.fromInt(512);

		for(int n = 0; n < segments.length; n++) // re-position all active actors in all segments
		{
			Vector seg;

			for(int n2 = 0, ts = (seg = segments[n]).size(); n2 < ts; n2++)
			{
				Actor aa;

				(aa = (Actor)seg.elementAt(n2)).setPosition(aa.posX - np, aa.posY);
			}
		}

		return fst; // return the freed segment (caller can put it to use, next)
	}

	public final void addActor(Actor a)
	{
		if(a.state == 2)
		{
			new StringBuffer().append("TRIED to ADD Actor to FlyGameLayer, actor: ").append(a).toString();
			return;
		}

		int asn = (FixedMath.toInt(a.posX) >> 9);

		if(asn >= 0)
			segments[asn].addElement(a);
	}

	public final void removeActor(Actor a)
	{
		boolean ret;
		int sn;

		if((sn = (FixedMath.toInt(a.posX) >> 9)) >= 0 && sn < segments.length)
			ret = segments[sn].removeElement(a);
		else
		{
			new StringBuffer().append("------------ fly game layer, removing from illegal segment: ").append(sn).toString();
			ret = false;
		}

		if(!ret)
		{
			for(int n = 0; n < segments.length; n++)
			{
				if(segments[n].removeElement(a))
					break;
			}
		}
	}

	public final void clearActors()
	{
		for(int j = 0; j < segments.length; j++)
			segments[j].removeAllElements();
	}

	public final void drawLayer(Graphics g, TextRenderer gc)
	{
		if(!visible)
			return;

		int cseg;

		if((cseg = (FixedMath.toInt(((Actor)target).posX) >> 9)) - 1 >= 0) // segment before the target's segment
			drawSegment(segments[cseg - 1], g, gc);

		if(cseg >= 0)
		{
			drawSegment(segments[cseg], g, gc);

			LevelScene.instance.collectVisible(segments[cseg]);
		}

		if(cseg + 1 >= 0 && cseg + 1 < segments.length)
		{
			drawSegment(segments[cseg + 1], g, gc);

			LevelScene.instance.collectVisible(segments[cseg + 1]);
		}
	}

	public final boolean collides(Actor colTarget)
	{
		int cseg = (FixedMath.toInt(colTarget.posX) >> 9);

		boolean ret = false;

		if(cseg < 0 || cseg >= segments.length)
			ret = false;
		else
		{
			if(cseg >= 1)
				ret = resolveCollisions(colTarget, segments[cseg - 1], segments[cseg]);
			else if(cseg == 0)
				ret = resolveCollisions(colTarget, null, segments[cseg]);
		}

		return ret;
	}

	// resolve collisions of colTarget against the actors of two segments

	private boolean resolveCollisions(Actor colTarget, Vector upg, Vector dng)
	{
		int thx = FixedMath.toInt(colTarget.posX);
		int thy = FixedMath.toInt(colTarget.posY);

		int trx, thy2;

		if(colTarget.gobId != null)
		{
			Sprite t_s = GameController.tablesInstance.getSprite(colTarget.gobId);

			thx += t_s.offsetX + t_s.insetLeft;
			thy -= t_s.offsetY + t_s.insetTop;

			trx  = (thx + t_s.extentRight);
			thy2 = (thy - t_s.extentBottom);
		}
		else
		{
			trx  = (thx + colTarget.width);
			thy2 = (thy - colTarget.height);
		}

		int xa = (upg == null ? 0 : upg.size());

		int tlen = (xa + dng.size());

		for(int n = 0; n < tlen; n++)
		{
			Vector chv;
			int ci;

			if(n < xa)
			{
				ci = n;
				chv = upg;
			}
			else
			{
				ci = (n - xa);
				chv = dng;
			}

			Actor a = (Actor)chv.elementAt(ci);

			short t;

			if((t = a.state) == 315 && a.collidable)
			{
				FlyGameActor fga = (FlyGameActor)a;

				switch(fga.kind)
				{
					case 256:
					{
						int fgx = FixedMath.toInt(fga.posX);
						int fgy = FixedMath.toInt(fga.posY);

						int fgr = (fgx + fga.width);
						int fgb = (fgy - fga.height);

						boolean colliding;

						colliding = ((!(thx > fgr || trx < fgx || thy2 > fgy || thy < fgb)));

						if(colliding == true)
							fga.onHit(colTarget);
					}
					break;


					default:
					{
						if(Actor.collides(colTarget, fga))
						{
							pendingHits.addElement(fga);
							pendingPartners.addElement(colTarget);

							pendingHits.addElement(colTarget);
							pendingPartners.addElement(fga);
						}
					}
					break;
				}
			}
			else if(t == 112)
			{
				Building bg = (Building)a;

				boolean colliding, bumping, below;

				colliding = bumping = below = false;

				Actor	bG = null;
				Actor	bP = null;
				Actor	bS = null;
				Actor	bLast = null; // last template actor that was hit

				int bgx  = FixedMath.toInt(bg.posX);
				int bgy2 = FixedMath.toInt(bg.posY) + bg.height; // bg's top
				int bgx2 = bgx + bg.width;
				int bgy  = bgy2 - bg.height;

				boolean overlap = ((!(thx > bgx2 || trx < bgx || thy2 > bgy2 || thy < bgy)));

				if(overlap || colTarget.state != 111)
				{
					Vector tpv = bg.getTemplateActors();

					int tax2 = 0; // right edge of the last collidable template actor

					for(int n2 = 0; n2 < tpv.size(); n2++)
					{
						Actor tpa; // if the actor is noncollidable do not handle collision in any way

						if((tpa = (Actor)tpv.elementAt(n2)) != null && tpa.collidable)
						{
							int tax  = FixedMath.toInt(bg.posX + tpa.posX);
							int tay2 = FixedMath.toInt(bg.posY + tpa.posY); // top of tpa
							tax2     = tax  + tpa.width;
							int tay  = tay2 - tpa.height;

							bumping = ((!(thx > tax2 || trx < tax || thy2 > tay2 || thy < tay)));

							if(bumping)
							{
								colliding = true;
								bLast = tpa;

								switch(tpa.mode)
								{
									case 0:
									{
										below = true;
										bP = (Actor)tpv.elementAt(n2);

										if(colTarget.state == 111)
										{
											Projectile proj = (Projectile)colTarget;

											boolean mrgn = ((thx <= tax2 && trx   > tax2));

											proj.attacking = ((proj.attacking || (!proj.hanging && mrgn)) && (proj.mode == 101));
										}
									}
									break;

									case 1:
									{
										bG = (Actor)tpv.elementAt(n2);
									}
									break;

									case 2:
									{
										bS = (Actor)tpv.elementAt(n2);
									}
									break;
								}
							}
						}
					}

					if(colTarget.state == 111 && LevelScene.instance.player.attacking)
					{
						// push the actor forward past the right edge of the last template actor

						int dist = FixedMath.fromInt(tax2 - thx);

						if(dist > 0)
							((Projectile)colTarget).posX += dist;
					}
					else if(colTarget.state == 111)
						LevelScene.instance.onPlatformContact(bg, colliding, below, bG, bS, bP);
					else if(below || bG != null)
					{
						pendingHits.addElement(colTarget);
						pendingPartners.addElement(bLast);
					}
				}
				else
				{
					LevelScene.instance.onPlatformContact(bg, false, false, null, null, null);
				}
			}
		}

		// deliver the collected hits

		for(int n = 0; n < pendingHits.size(); n++)
			((Actor)pendingHits.elementAt(n)).onHit((Actor)pendingPartners.elementAt(n));

		pendingHits.removeAllElements();
		pendingPartners.removeAllElements();

		return false;
	}

	private void drawSegment(Vector dsS, Graphics g, TextRenderer gc)
	{
		int cX =  0 + target.width;
		int cY =  0 + target.height;

		for(int n = 0; n < dsS.size(); n++)
		{
			Actor 	 a_ = (Actor)dsS.elementAt(n);

			if(a_.enabled)
			{
				FlyGameActor rdistance = (FlyGameActor)dsS.elementAt(n);

				if(rdistance.state == 112) // buildings are painted without culling
				{
					rdistance.paint(g, gc, FixedMath.toInt(rdistance.posX - ((Actor)target).posX), ScreenScale.screenHeight - FixedMath.toInt(rdistance.posY - ((Actor)target).posY));
				}
				else
				{
					Sprite vvt = null;

					if(rdistance.gobId != null)
						vvt	= GameController.tablesInstance.getSprite(rdistance.gobId);

					int chx2  = (FixedMath.toInt(rdistance.posX - ((Actor)target).posX));
					int chy2  = ScreenScale.screenHeight - FixedMath.toInt(rdistance.posY - ((Actor)target).posY);

					int cx   = chx2;
					int cy   = chy2;

					if(vvt != null)
					{
						cx += vvt.offsetX;
						cy += vvt.offsetY;
					}
					else
						new StringBuffer().append("(2) gob is NULL??, some: ").append(rdistance).toString();

					int right  = cx   + rdistance.width;
					int bottom = cy   + rdistance.height;

					// match with screen area

					boolean onScreen = ((!(0 >= right || cX <= cx || 0 >= bottom || cY <= cy)));
					
					if(rdistance.state == 315 && rdistance.isBoss())
						onScreen = ((!(0 >= right || cX <= cx))); // only the horizontal extent is tested

					rdistance.setFlag(onScreen);

					if(onScreen)
					{
						rdistance.paint(g, gc, chx2, chy2);
					}
				}
			}
		}
	}
}
