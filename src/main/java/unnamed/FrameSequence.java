/*
 * Plays a list of frames once, each shown for its own duration, drawing a frame and an image from
 * matching indices. playing must be set to start it. updateMotion advances at most one frame per
 * call and sets ended after the last frame, after which render draws nothing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FrameSequence extends Actor {
   public Vector frames;
   public Vector images;
   public Vector durations;
   public int elapsed;
   public int frameIndex;
   public boolean playing;
   public boolean ended;

   public FrameSequence() {
      this.collidable = false;
      this.playing = false;
      this.ended = false;
      this.elapsed = 0;
      this.frameIndex = 0;
      this.ended = false;
      this.frames = new Vector(20);
      this.images = new Vector(20);
      this.durations = new Vector(20);
   }

   public final void updateMotion(int delta, int step) {
      if (!this.ended && this.playing) {
         this.elapsed += delta;
         // The three vectors share frameIndex, so they must have equal lengths. Surplus time
         // carries over: with a duration of 100 and elapsed reaching 130, elapsed becomes 30 and
         // the next frame starts.
         int duration = ((Integer)this.durations.elementAt(this.frameIndex)).intValue();
         if (this.elapsed >= duration) {
            this.elapsed -= duration;
            ++this.frameIndex;
            if (this.frameIndex >= this.frames.size()) {
               this.ended = true;
            }
         }

      }
   }

   public final void render(Graphics g, TextRenderer text) {
      if (!this.ended && this.playing) {
         ((Widget)this.frames.elementAt(this.frameIndex)).render(g, text);
         ((Widget)this.images.elementAt(this.frameIndex)).render(g, text);
      }
   }
}
