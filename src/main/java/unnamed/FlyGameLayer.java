/*
 * Buckets actors into segments 512 units wide, chosen by the integer part of an actor's x shifted
 * right by 9, so an actor at x 1300 lands in segment 2. Drawing and collision look only at the
 * target's segment and its neighbours. Collision hits are gathered as matching pairs in
 * pendingHits and pendingPartners and delivered through onHit after the scan. shiftSegments moves
 * every segment one place toward index 0 and pulls each actor back one segment width.
 * takeNextSegment cycles through the stored segments, handing out copies rebased into segment 0's
 * x range.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FlyGameLayer extends Layer
{
	/**
	 * One Vector per 512-unit band of x; index n covers integer x from n*512 to n*512+511.
	 */
	public Vector segments[];

	// these vectors hold the hit-instances, for which onHit() is called

	public Vector pendingHits;
	/**
	 * Parallel to pendingHits: entry n is the partner passed to onHit of pendingHits entry n.
	 */
	public Vector pendingPartners;

	/**
	 * Next stored segment handed out by takeNextSegment, wrapping to 0 after the last.
	 */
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

	/**
	 * Copies keep the original's kind and typeId and are moved left by index segment widths, so a
	 * copy from segment 3 at x 1600 comes back at x 64; the stored segment is left unchanged.
	 */
	public final Vector buildSegment(short index)
	{
		Vector copies, source = segments[index];

		int count = source.size();

		int segmentWidth = FixedMath.fromInt(512);

		copies = new Vector(count);

		for(int n = 0; n < count; n++)
		{
			// duplicate the actor, place it in the new vector

			FlyGameActor original = (FlyGameActor)source.elementAt(n);
			Actor copy = original.copy(original.kind, original.typeId);

			copy.setPosition(original.posX, original.posY);
			copy.setPosition(copy.posX - ((index) * segmentWidth), original.posY);

			copies.addElement(copy);
		}

		return copies;
	}

	// shifts segments cyclically and appends the given segment as the last one

	public final Vector shiftSegments(Vector newSegment)
	{
		// The segment leaving index 0 is returned before the repositioning loop, so its actors
		// keep their positions.
		Vector freed = segments[0]; // return the freed segment

		for(int n = 1; n < segments.length; n++)
			segments[n - 1] = segments[n];

		segments[segments.length - 1] = newSegment;

		// update layer-positions of these instances

		int segmentWidth = FixedMath.fromInt(512);

		// Subtracting one width from every actor matches each segment moving down one index, so
		// positions and bucket indices stay in agreement.
		for(int n = 0; n < segments.length; n++) // re-position all active actors in all segments
		{
			Vector segment;

			for(int n2 = 0, count = (segment = segments[n]).size(); n2 < count; n2++)
			{
				Actor actor;

				(actor = (Actor)segment.elementAt(n2)).setPosition(actor.posX - segmentWidth, actor.posY);
			}
		}

		return freed; // return the freed segment (caller can put it to use, next)
	}

	public final void addActor(Actor a)
	{
		if(a.classId == 2)
		{
			new StringBuffer().append("TRIED to ADD Actor to FlyGameLayer, actor: ").append(a).toString();
			return;
		}

		// Actors whose x gives a negative segment are not stored.
		int segment = (FixedMath.toInt(a.posX) >> 9);

		if(segment >= 0)
			segments[segment].addElement(a);
	}

	public final void removeActor(Actor a)
	{
		boolean removed;
		int segment;

		if((segment = (FixedMath.toInt(a.posX) >> 9)) >= 0 && segment < segments.length)
			removed = segments[segment].removeElement(a);
		else
		{
			new StringBuffer().append("------------ fly game layer, removing from illegal segment: ").append(segment).toString();
			removed = false;
		}

		// If the actor is not in the bucket for its current x, for example because it moved since
		// being added, every segment is scanned and the first match removed.
		if(!removed)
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

	public final void drawLayer(Graphics g, TextRenderer renderer)
	{
		if(!visible)
			return;

		int targetSegment;

		// Three segments around the target are drawn, but only the target's own segment and the
		// one after it are passed to collectVisible.
		if((targetSegment = (FixedMath.toInt(target.posX) >> 9)) - 1 >= 0) // segment before the target's segment
			drawSegment(segments[targetSegment - 1], g, renderer);

		if(targetSegment >= 0)
		{
			drawSegment(segments[targetSegment], g, renderer);

			LevelScene.instance.collectVisible(segments[targetSegment]);
		}

		if(targetSegment + 1 >= 0 && targetSegment + 1 < segments.length)
		{
			drawSegment(segments[targetSegment + 1], g, renderer);

			LevelScene.instance.collectVisible(segments[targetSegment + 1]);
		}
	}

	/**
	 * Tests the target's segment and the one before it; effects happen through onHit and
	 * onPlatformContact, and the result is false in every path.
	 */
	public final boolean collides(Actor colTarget)
	{
		int segment = (FixedMath.toInt(colTarget.posX) >> 9);

		boolean ret = false;

		if(segment < 0 || segment >= segments.length)
			ret = false;
		else
		{
			if(segment >= 1)
				ret = resolveCollisions(colTarget, segments[segment - 1], segments[segment]);
			else if(segment == 0)
				ret = resolveCollisions(colTarget, null, segments[segment]);
		}

		return ret;
	}

	// resolve collisions of colTarget against the actors of two segments

	private boolean resolveCollisions(Actor colTarget, Vector previous, Vector current)
	{
		// World y grows upward here, so bottom is top minus height; the overlap tests are
		// inclusive, so boxes that only share an edge count as touching.
		int left = FixedMath.toInt(colTarget.posX);
		int top = FixedMath.toInt(colTarget.posY);

		int right, bottom;

		// With a sprite, the box starts at the sprite's offset plus insets and uses the sprite's
		// box size instead of the actor's width and height.
		if(colTarget.gobId != null)
		{
			Sprite sprite = GameController.instance.getSprite(colTarget.gobId);

			left += sprite.offsetX + sprite.insetLeft;
			top -= sprite.offsetY + sprite.insetTop;

			right  = (left + sprite.boxWidth);
			bottom = (top - sprite.boxHeight);
		}
		else
		{
			right  = (left + colTarget.width);
			bottom = (top - colTarget.height);
		}

		int previousCount = (previous == null ? 0 : previous.size());

		int total = (previousCount + current.size());

		for(int n = 0; n < total; n++)
		{
			Vector segment;
			int index;

			// Both segments are walked as one list, previous first; previous is null for segment
			// 0.
			if(n < previousCount)
			{
				index = n;
				segment = previous;
			}
			else
			{
				index = (n - previousCount);
				segment = current;
			}

			Actor a = (Actor)segment.elementAt(index);

			short type;

			if((type = a.classId) == 315 && a.collidable)
			{
				FlyGameActor flyActor = (FlyGameActor)a;

				switch(flyActor.kind)
				{
					// Kind 256 calls onHit on the actor at once, with no reverse call on the
					// target.
					case 256:
					{
						int actorLeft = FixedMath.toInt(flyActor.posX);
						int actorTop = FixedMath.toInt(flyActor.posY);

						int actorRight = (actorLeft + flyActor.width);
						int actorBottom = (actorTop - flyActor.height);

						boolean colliding;

						colliding = ((!(left > actorRight || right < actorLeft || bottom > actorTop || top < actorBottom)));

						if(colliding == true)
							flyActor.onHit(colTarget);
					}
					break;


					default:
					{
						// Other kinds queue the hit in both directions, so each of the pair later
						// gets onHit with the other as partner.
						if(Actor.collides(colTarget, flyActor))
						{
							pendingHits.addElement(flyActor);
							pendingPartners.addElement(colTarget);

							pendingHits.addElement(colTarget);
							pendingPartners.addElement(flyActor);
						}
					}
					break;
				}
			}
			else if(type == 112)
			{
				Building building = (Building)a;

				boolean colliding, bumping, hitWall;

				colliding = bumping = hitWall = false;

				Actor	roof = null;
				Actor	wall = null;
				Actor	ledge = null;
				Actor	lastHit = null; // last template actor that was hit

				int buildingLeft  = FixedMath.toInt(building.posX);
				// A building's posY is its bottom, so its top is posY plus height; its boxes are
				// placed relative to the building's position.
				int buildingTop = FixedMath.toInt(building.posY) + building.height; // building's top
				int buildingRight = buildingLeft + building.width;
				int buildingBottom  = buildingTop - building.height;

				boolean overlap = ((!(left > buildingRight || right < buildingLeft || bottom > buildingTop || top < buildingBottom)));

				// Actors of classId 111 skip the boxes when outside the building's bounds; any
				// other class always tests every box.
				if(overlap || colTarget.classId != 111)
				{
					Vector boxes = building.getBoxes();

					int boxRight = 0; // right edge of the last collidable template actor

					for(int n2 = 0; n2 < boxes.size(); n2++)
					{
						Actor box; // if the actor is noncollidable do not handle collision in any way

						if((box = (Actor)boxes.elementAt(n2)) != null && box.collidable)
						{
							int boxLeft  = FixedMath.toInt(building.posX + box.posX);
							int boxTop = FixedMath.toInt(building.posY + box.posY); // top of box
							boxRight     = boxLeft  + box.width;
							int boxBottom  = boxTop - box.height;

							// When several boxes touch, the last one of each mode wins for wall,
							// roof and ledge, and lastHit is the last touched box of any mode.
							bumping = ((!(left > boxRight || right < boxLeft || bottom > boxTop || top < boxBottom)));

							if(bumping)
							{
								colliding = true;
								lastHit = box;

								switch(box.mode)
								{
									case 0:
									{
										hitWall = true;
										wall = (Actor)boxes.elementAt(n2);

										if(colTarget.classId == 111)
										{
											Projectile player = (Projectile)colTarget;

											boolean straddlesRight = ((left <= boxRight && right   > boxRight));

											// attacking ends up true only in mode 101, and then
											// only if it was already set or the actor, not
											// hanging, straddles the wall box's right edge.
											player.attacking = ((player.attacking || (!player.hanging && straddlesRight)) && (player.mode == 101));
										}
									}
									break;

									case 1:
									{
										roof = (Actor)boxes.elementAt(n2);
									}
									break;

									case 2:
									{
										ledge = (Actor)boxes.elementAt(n2);
									}
									break;
								}
							}
						}
					}

					// The push reads the scene player's attacking flag and boxRight, the right
					// edge of the last collidable box scanned, touched or not; with boxRight 200
					// and left 180 the actor moves 20 units right.
					if(colTarget.classId == 111 && LevelScene.instance.player.attacking)
					{
						// push the actor forward past the right edge of the last template actor

						int dist = FixedMath.fromInt(boxRight - left);

						if(dist > 0)
							((Projectile)colTarget).posX += dist;
					}
					else if(colTarget.classId == 111)
						LevelScene.instance.onPlatformContact(building, colliding, hitWall, roof, ledge, wall);
					else if(hitWall || roof != null)
					{
						// Other classes queue one hit against the last touched box, and only when
						// a wall or roof was touched.
						pendingHits.addElement(colTarget);
						pendingPartners.addElement(lastHit);
					}
				}
				else
				{
					// Reached only for classId 111 outside the building, reporting no contact.
					LevelScene.instance.onPlatformContact(building, false, false, null, null, null);
				}
			}
		}

		// deliver the collected hits

		for(int n = 0; n < pendingHits.size(); n++)
			((Actor)pendingHits.elementAt(n)).onHit((Actor)pendingPartners.elementAt(n));

		// Both queues are emptied after delivery so this call's hits are not delivered again.
		pendingHits.removeAllElements();
		pendingPartners.removeAllElements();

		return false;
	}

	private void drawSegment(Vector segment, Graphics g, TextRenderer renderer)
	{
		// The visible area is the target's width and height, measured from screen coordinate 0.
		int viewWidth =  0 + target.width;
		int viewHeight =  0 + target.height;

		for(int n = 0; n < segment.size(); n++)
		{
			Actor 	 actor = (Actor)segment.elementAt(n);

			if(actor.enabled)
			{
				FlyGameActor flyActor = (FlyGameActor)segment.elementAt(n);

				if(flyActor.classId == 112) // buildings are painted without culling
				{
					flyActor.paint(g, renderer, FixedMath.toInt(flyActor.posX - target.posX), ScreenScale.screenHeight - FixedMath.toInt(flyActor.posY - target.posY));
				}
				else
				{
					Sprite sprite = null;

					if(flyActor.gobId != null)
						sprite	= GameController.instance.getSprite(flyActor.gobId);

					// Screen y flips the upward world y: an actor 30 units above the target with a
					// screen height of 320 is placed at y 290.
					int screenX  = (FixedMath.toInt(flyActor.posX - target.posX));
					int screenY  = ScreenScale.screenHeight - FixedMath.toInt(flyActor.posY - target.posY);

					int left   = screenX;
					int top   = screenY;

					if(sprite != null)
					{
						left += sprite.offsetX;
						top += sprite.offsetY;
					}
					else
						new StringBuffer().append("(2) gob is NULL??, some: ").append(flyActor).toString();

					int right  = left   + flyActor.width;
					int bottom = top   + flyActor.height;

					// match with screen area

					boolean onScreen = ((!(0 >= right || viewWidth <= left || 0 >= bottom || viewHeight <= top)));
					
					// Bosses are culled on x only, so they stay drawn while above or below the
					// view.
					if(flyActor.classId == 315 && flyActor.isBoss())
						onScreen = ((!(0 >= right || viewWidth <= left))); // only the horizontal extent is tested

					// The on-screen flag is recorded for every enabled non-building actor, drawn
					// or not.
					flyActor.setOnScreen(onScreen);

					if(onScreen)
					{
						flyActor.paint(g, renderer, screenX, screenY);
					}
				}
			}
		}
	}
}
