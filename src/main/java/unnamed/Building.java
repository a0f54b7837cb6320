/*
 * Represents a level object drawn from a shared ShapeGroup template. The template's pieces are
 * drawn as sprites relative to the building's bottom-left corner, and its boxes can spawn coin
 * actors once the building is placed in a scene. A separate list of attached actors is animated
 * and drawn on top of the pieces. The template is found through GameController.gameData by set ID
 * and tag, either from load, which reads those values from bytes, or from copy, which rebuilds
 * from the same set and tag. Each constructor reserves an animation slot through GameController.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Building extends FlyGameActor {
   public ShapeGroup template;
   public short templateSetId;
   public short templateTag;
   public Vector buildingActors;

   /**
    * Used by copy; template stays null until buildFrom runs, so paintLayer draws nothing before
    * then, and getBoxes and onTick need a template to have been set.
    */
   public Building() {
      this.classId = (byte)112;
      ((Actor)this).collidable = false;
      this.enabled = true;
      ((Actor)this).renderMode = (byte)11;
      this.buildingActors = new Vector(6);
      this.animSlot = GameController.instance.addAnimation((short)38, (short)10241, 0);
   }

   public Building(int tileX, int tileY, ShapeGroup shape) {
      this.classId = (byte)112;
      // Tile coordinates are multiplied by ScreenScale.TILE to get positions in the same units as
      // posX and posY.
      this.posX = tileX * ScreenScale.TILE;
      this.posY = tileY * ScreenScale.TILE;
      this.setTemplate(shape);
      this.setProperty((short)50, new Boolean(true));
      this.setProperty((short)52, new Integer(11));
      this.setProperty((short)54, new int[]{shape.width, shape.height});
      ((Actor)this).collidable = false;
      this.buildingActors = new Vector(6);
      this.animSlot = GameController.instance.addAnimation((short)38, (short)10241, 0);
   }

   public final Actor copy(short setId, short tag) {
      Building building = new Building();
      Actor copy = building;
      // The copy is rebuilt from this building's own template set and tag, not from the setId and
      // tag arguments, so the original and the copy share one template.
      building.buildFrom(this.templateSetId, this.templateTag);
      copy.posX = this.posX;
      copy.posY = this.posY;
      copy.collidable = ((Actor)this).collidable;
      return copy;
   }

   private void setTemplate(ShapeGroup template) {
      this.template = template;
      this.width = template.width;
      this.height = template.height;
   }

   public final void buildFrom(short setId, short tag) {
      this.templateSetId = setId;
      this.templateTag = tag;
      Actor templateActor;
      // If no template is found, the set and tag are still recorded, but template, width and
      // height keep their previous values.
      if ((templateActor = GameController.gameData.getTemplate(setId, tag)) == null) {
         (new StringBuffer("(!!!!!) BUILDING TEMPLATE: ")).append(templateActor).append("  actorSetId: ").append(setId).append("  building tag: ").append(this.templateTag).toString();
      } else {
         // Width and height come from the template, so the bounds test in paintLayer matches the
         // template's size.
         this.setTemplate((ShapeGroup)templateActor);
      }
   }

   private Vector getTemplateChildren() {
      return this.template == null ? null : this.template.pieces;
   }

   public final Vector getBoxes() {
      return this.template.boxes;
   }

   public final void addBuildingActor(Actor actor) {
      this.buildingActors.addElement(actor);
   }

   public final void load(byte[] data) {
      DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));

      try {
         // Byte layout is the set ID as a short, the tag as a short, then one priority byte; a
         // short or unreadable stream stops quietly, possibly before buildFrom runs.
         short setId = stream.readShort();
         short tag = stream.readShort();
         this.priority = stream.readByte();
         this.buildFrom(setId, tag);
      } catch (IOException ignored) {
         ;
      } finally {
         try {
            stream.close();
         } catch (IOException ignored) {
            ;
         }

      }

   }

   public final void onTick() {
      Vector templateActors = this.getBoxes();

      for(int index = 0; index < templateActors.size(); ++index) {
         Actor templateActor;
         // Only boxes whose mode is 2 spawn a coin. Its position is the building position plus the
         // box offset, minus the scene origin, with Y lowered by half the box height converted to
         // fixed point; a box 10 high shifts Y down by fromInt(5).
         if ((templateActor = (Actor)templateActors.elementAt(index)).mode == 2) {
            Actor barrier = FlyGameActor.createCoin();
            int barrierX = this.posX + templateActor.posX - this.scene.origin.posX;
            int barrierY = this.posY + templateActor.posY - this.scene.origin.posY - FixedMath.fromInt(templateActor.height >> 1);
            barrier.posX = barrierX;
            barrier.posY = barrierY;
            // The coin goes into layer 12, which the scene must have, because placeActor indexes
            // its layers directly.
            this.scene.addActorToLayer(barrier, (byte)12);
         }
      }

   }

   public final void updateMotion(int delta, int step) {
      this.advanceAnimation(delta);

      for(int index = 0; index < this.buildingActors.size(); ++index) {
         Actor actor;
         (actor = (Actor)this.buildingActors.elementAt(index)).advanceAnimation(delta);
         // Finished actors are removed in place, and index steps back so that the element sliding
         // into this position is not skipped.
         if (actor.finished) {
            GameController.instance.releaseAnim(actor.animSlot);
            this.buildingActors.removeElementAt(index);
            --index;
         }
      }

   }

   public final void paintLayer(Graphics g, TextRenderer renderer, int baseX, int baseY) {
      int viewWidth = 0 + this.scene.origin.width;
      int viewHeight = 0 + this.scene.origin.height;
      int left = baseX;
      int top = baseY - this.height;
      int right = left + this.width;
      int bottom = top + this.height;
      // Skips all drawing when the building's rectangle, which has its bottom edge at baseY, lies
      // fully outside the area given by the origin's width and height.
      if (!(right > 0 && viewWidth > left && bottom > 0 && viewHeight > top)) {
         return;
      } else {
         Vector children;
         if ((children = this.getTemplateChildren()) == null) {
            return;
         } else {
            for(int index = 0; index < children.size(); ++index) {
               Actor child;
               if ((child = (Actor)children.elementAt(index)) != null && child.enabled) {
                  int childLeft = left + FixedMath.toInt(child.posX);
                  // Child positions are fixed point and measured upward from the bottom edge,
                  // since top plus height equals baseY; with baseY 200 and a child posY of 30 in
                  // integer units, childTop is 170.
                  int childTop = top - FixedMath.toInt(child.posY) + this.height;
                  int childRight = childLeft + child.width;
                  int childBottom = childTop + child.height;
                  Sprite sprite;
                  // Each piece is culled against the view on its own, and pieces without a sprite
                  // for their gobId are skipped.
                  if (childRight > 0 && viewWidth > childLeft && childBottom > 0 && viewHeight > childTop && (sprite = GameController.instance.getSprite(child.gobId)) != null) {
                     sprite.draw(g, childLeft, childTop, this.flip);
                  }
               }
            }

            Vector templateActors = this.getBoxes();

            for(int index = 0; index < templateActors.size(); ++index) {
               templateActors.elementAt(index);
            }

            Vector attached = this.buildingActors;

            // Attached actors are painted from last to first. Their building-relative fixed-point
            // positions are turned into screen coordinates, with Y flipped against the screen
            // height.
            for(int index = attached.size() - 1; index > -1; --index) {
               Actor actor;
               int screenX = FixedMath.toInt((actor = (Actor)attached.elementAt(index)).posX + this.posX - this.scene.origin.posX);
               actor.paint(g, renderer, screenX, ScreenScale.screenHeight - FixedMath.toInt(actor.posY + this.posY - this.scene.origin.posY));
            }

         }
      }
   }
}
