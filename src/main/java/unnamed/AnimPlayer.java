package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One running animation in a slot of GameController: frames of a GOB set, each
 * shown for its time, played once or looped.
 */
public final class AnimPlayer {

    private static TextRenderer app;

    public short slot;
    public short gobSet;
    public short animationResource;
    public short animationIndex;    // animation in the resource

    private short[][] frames;   // [0][0] 1 when looping, then {frame, ms}
    /**
     * Row 0 holds the loop flag, so playback starts at row 1 and never shows row 0 as a frame.
     */
    private int current = 1;
    private int time;
    private boolean ended;

    public static void init(TextRenderer renderer) {
        app = renderer;
    }

    public AnimPlayer(short slot, short gobSet, short animationResource, short animationIndex) {
        this.slot = slot;
        this.gobSet = gobSet;
        this.animationResource = animationResource;
        this.animationIndex = animationIndex;
        // Null when the resource was not loaded or the index is past its end; advance then returns
        // false and draw draws nothing.
        frames = app.getAnimation(animationResource, animationIndex);
        // Takes over the slot and replaces any animation there; release clears it again.
        app.slots[slot] = this;
    }

    /**
     * Moves on by ms; false once an animation that does not loop has ended.
     */
    public final boolean advance(int ms) {
        if (frames == null || frames.length < 2 || ended)
            return false;
        time += ms;
        // May pass several frames in one call: at 100 ms a frame, 250 ms moves on two frames with
        // 50 ms left. A frame of 0 ms or less holds until start is called.
        while (frames[current][1] > 0 && time >= frames[current][1]) {
            time -= frames[current][1];
            if (current + 1 < frames.length) {
                current++;
            } else if (frames[0][0] == 1) {
                // Wraps to row 1, past the header row.
                current = 1;
            } else {
                ended = true;
                return false;
            }
        }
        return true;
    }

    public final void draw(Graphics g, int x, int y, int transform) {
        if (frames == null || frames.length < 2)
            return;
        Sprite sprite = GameController.instance.getFrame(gobSet, frames[current][0]);
        if (sprite != null)
            sprite.draw(g, x, y, transform);
    }

    /**
     * Plays from the first frame.
     */
    public final void start() {
        current = 1;
        time = 0;
        ended = false;
    }

    /**
     * Puts the animation back to its first frame; the next advance plays it
     * again (the bonus game reuses its throw animations this way).
     */
    public final void stop() {
        start();
    }

    public final void release() {
        app.releaseSlot(slot);
    }
}
