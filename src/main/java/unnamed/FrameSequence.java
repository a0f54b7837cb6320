package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FrameSequence extends Actor {
   public Vector frames;
   public Vector images;
   public Vector durations;
   public int elapsed;
   public int frameIndex3;
   public boolean playing;
   public boolean finished2;

   public FrameSequence() {
      this.collidable = false;
      this.playing = false;
      this.finished2 = false;
      this.elapsed = 0;
      this.frameIndex3 = 0;
      this.finished2 = false;
      this.frames = new Vector(20);
      this.images = new Vector(20);
      this.durations = new Vector(20);
   }

   public final void updateMotion(int delta, int step) {
      if (!this.finished2 && this.playing) {
         this.elapsed += delta;
         int duration = ((Integer)this.durations.elementAt(this.frameIndex3)).intValue();
         if (this.elapsed >= duration) {
            this.elapsed -= duration;
            ++this.frameIndex3;
            if (this.frameIndex3 >= this.frames.size()) {
               this.finished2 = true;
            }
         }

      }
   }

   public final void render(Graphics g, TextRenderer text) {
      if (!this.finished2 && this.playing) {
         ((Widget)this.frames.elementAt(this.frameIndex3)).render(g, text);
         ((Widget)this.images.elementAt(this.frameIndex3)).render(g, text);
      }
   }
}
