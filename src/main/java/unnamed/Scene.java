/*
 * Holds one scene's actors in a fixed-size slot array, the layers that draw them, and an origin
 * actor whose position and size other code uses as the view. Slots are handed out from a stack of
 * free indices, so removing and adding actors reuses slot numbers. actorCount lets loops stop once
 * every live actor has been seen. Each update advances the timers, moves the origin and updates
 * the actors. render clears or flashes the screen, draws captions and an overlay, then draws the
 * layers with an optional random shake offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Scene extends Entity {
   public short clipX = (short)0;
   public short clipY = (short)0;
   public short clipWidth = (short)ScreenScale.screenWidth;
   public short clipHeight = (short)ScreenScale.screenHeight;
   public Actor[] actors;
   public short[] freeSlots;
   public short nextFreeSlot;
   public short actorCount;
   public Layer[] layers;
   public Actor origin;
   public int elapsedTime;
   public short[] captionTimes;
   public short[] captionTextIds;
   public short captionIndex;
   public FrameSequence overlay;
   public int shakeTime;
   public int shakeAmount;
   public int flashColor;
   public int flashTime;
   public boolean clearEnabled;
   public int backgroundColor;

   public Scene(int actorCapacity, int layerCount) {
      this.shakeTime = 0;
      this.flashColor = 16777215;
      this.flashTime = 0;
      this.clearEnabled = true;
      this.backgroundColor = 8109053;
      this.captionIndex = (short)0;
      this.actors = new Actor[actorCapacity];
      // Entries of freeSlots from nextFreeSlot onward are unused slot numbers, so at most
      // actorCapacity actors can be live at once.
      this.freeSlots = new short[actorCapacity];
      this.resetSlots();
      this.layers = new Layer[layerCount];
      this.origin = new Actor();
      this.origin.setPosition(0, 0);
      this.origin.setSpeed(0, 0);
      this.origin.width = (short)ScreenScale.screenWidth;
      this.origin.height = (short)ScreenScale.screenHeight;
   }

   private void resetSlots() {
      this.actorCount = (short)0;
      this.nextFreeSlot = (short)0;

      // Fills the stack in order, so a fresh scene hands out slots 0, 1, 2 and so on.
      for(short slot = (short)0; slot < (short)this.freeSlots.length; ++slot) {
         this.freeSlots[slot] = slot;
      }

   }

   public final void setShake(int shakeTime, int shakeAmount) {
      this.shakeTime = shakeTime;
      this.shakeAmount = shakeAmount;
   }

   public final Layer getLayer(int index) {
      return this.layers[index];
   }

   public final void addLayer(Layer layer, int index) {
      this.layers[index] = layer;
      if (layer != null) {
         layer.target = this.origin;
      }

   }

   public final void update(int delta, int step) {
      this.elapsedTime += delta;
      // Timers count down by delta and are set to 0 only once they are at or below 0. For example,
      // flashTime 10 with delta 30 becomes -20, then 0 on the next update; render tests for > 0,
      // so negative values also mean off.
      this.flashTime = this.flashTime > 0 ? this.flashTime - delta : 0;
      this.shakeTime = this.shakeTime > 0 ? this.shakeTime - delta : 0;
      this.origin.move(step);
      this.updateActors(delta, step);
   }

   private void updateActors(int delta, int step) {
      int length = this.actors.length;
      int visited = 0;

      // Stops once actorCount actors have been visited, so no work is spent on empty slots past
      // the last live actor.
      for(int index = 0; index < length && visited < this.actorCount; ++index) {
         Actor actor;
         if ((actor = this.actors[index]) != null) {
            actor.updateMotion(delta, step);
            ++visited;
         }
      }

   }

   public final void render(Graphics g, TextRenderer text) {
      // While a flash is active, the screen is filled with flashColor and all other drawing is
      // skipped.
      if (this.flashTime > 0) {
         g.setColor(this.flashColor);
         g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
      } else {
         if (this.clearEnabled) {
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
         }

         this.renderCaptions(g, text);
         if (this.overlay != null) {
            this.overlay.render(g, text);
         }

         int offsetX = 0;
         int offsetY = 0;
         if (this.shakeTime > 0 && !GameController.instance.paused) {
            // Random ints can be negative, so each offset lies between -(shakeAmount-1) and
            // shakeAmount-1, and shakeAmount must be nonzero; with an amount of 4, offsets fall in
            // -3..3. The clip is shifted the opposite way so the clipped area stays fixed on
            // screen.
            offsetX = ScreenScale.random.nextInt() % this.shakeAmount;
            offsetY = ScreenScale.random.nextInt() % this.shakeAmount;
            g.translate(offsetX, offsetY);
            g.setClip(this.clipX - offsetX, this.clipY - offsetY, this.clipWidth, this.clipHeight);
         } else {
            g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
         }

         for(int index = 0; index < this.layers.length; ++index) {
            Layer layer;
            if ((layer = this.layers[index]) != null) {
               layer.drawLayer(g, text);
            }
         }

         // Undoes the shake translation and resets the clip to the full screen for any later
         // drawing.
         g.translate(-offsetX, -offsetY);
         g.setClip(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
      }

   }

   private void renderCaptions(Graphics g, TextRenderer text) {
      // captionIndex -1 marks the list as finished; each caption starts drawing once elapsedTime
      // reaches its time. captionTextIds must be at least as long as captionTimes.
      if (this.captionTimes != null && this.captionIndex >= 0 && this.elapsedTime >= this.captionTimes[this.captionIndex]) {
         int centerX = ScreenScale.screenWidth >> 1;
         int textY = FixedMath.toInt(FixedMath.mulRatio(ScreenScale.screenHeight, 208, 155));
         text.drawString(g, text.getText(this.captionTextIds[this.captionIndex]), centerX, textY, 17);
         // each entry stays visible for two seconds before advancing
         if (this.elapsedTime - this.captionTimes[this.captionIndex] > 2000) {
            ++this.captionIndex;
            if (this.captionIndex == this.captionTimes.length) {
               this.captionIndex = -1;
            }
         }
      }

   }

   public final void setFlash(int flashColor, int flashTime) {
      this.flashColor = flashColor;
      this.flashTime = flashTime;
   }

   public final short addActor(Actor actor) {
      return this.addActorToLayer(actor, (byte)-1);
   }

   public final short addActorToLayer(Actor actor, byte layerIndex) {
      // Pops the next free slot. placeActor then stores the actor and sets its slot ID and scene
      // before calling onTick, so onTick can already use the scene.
      short slot = this.freeSlots[this.nextFreeSlot];
      ++this.nextFreeSlot;
      this.placeActor(slot, actor, layerIndex);
      return slot;
   }

   private void placeActor(short slot, Actor actor, byte layerIndex) {
      this.actors[slot] = actor;
      ++this.actorCount;
      if (layerIndex >= 0) {
         // debug message, built but never output
         (new StringBuffer("Scene.addActor - trying to add actor to NULL layer: ")).append(layerIndex).append("   actor: ").append(actor).toString();
         // A negative layer index keeps the actor only in the slot array, where it is updated but
         // drawn by no layer.
         this.layers[layerIndex].addActor(actor);
         actor.layerIndex = layerIndex;
      }

      actor.slotId = slot;
      actor.scene = this;
      actor.onTick();
   }

   public final void clearActors() {
      int length = this.actors.length;
      int cleared = 0;

      for(int index = 0; index < length && cleared < this.actorCount; ++index) {
         Actor actor;
         if ((actor = this.actors[index]) != null) {
            this.actors[index] = null;
            ++cleared;
            actor.releaseEffect();
         }
      }

      for(int index = 0; index < this.layers.length; ++index) {
         Layer layer;
         if ((layer = this.layers[index]) != null) {
            layer.clearActors();
         }
      }

      // Every actor has released its effect and every layer has been emptied before the free-slot
      // stack is rebuilt.
      this.resetSlots();
   }

   public final void removeActorObject(Actor actor) {
      this.removeActor(actor.slotId);
   }

   public final void removeActor(short slot) {
      Actor actor;
      if ((actor = this.actors[slot]) != null) {
         this.actors[slot] = null;
         // Pushes the slot back onto the free stack, so the next add reuses it first; removing an
         // already empty slot changes nothing.
         --this.nextFreeSlot;
         this.freeSlots[this.nextFreeSlot] = slot;
         --this.actorCount;
         byte layerIndex;
         if ((layerIndex = actor.layerIndex) >= 0) {
            this.layers[layerIndex].removeActor(actor);
         }

         actor.releaseEffect();
      }

   }

   public final void moveActorToLayer(Actor actor, byte layerIndex) {
      byte currentLayer;
      // Only an actor that is already in a layer is moved; an actor added without a layer is never
      // placed in one here.
      if ((currentLayer = actor.layerIndex) != layerIndex && currentLayer >= 0) {
         this.layers[currentLayer].removeActor(actor);
         this.layers[layerIndex].addActor(actor);
         actor.layerIndex = layerIndex;
      }

   }

   public final void moveActor(short slot, byte layerIndex) {
      this.moveActorToLayer(this.actors[slot], layerIndex);
   }

   public final Actor getActor(int slot) {
      return this.actors[slot];
   }
}
