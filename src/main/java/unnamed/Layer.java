package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A layer of a Scene: holds actors and draws them relative to its target.
 */
public abstract class Layer {
    /**
     * Null until set.
     */
    public Actor target;
    public boolean visible = true;

    public abstract void addActor(Actor a);

    public abstract void removeActor(Actor a);

    public abstract void clearActors();

    public abstract void drawLayer(Graphics g, TextRenderer renderer);
}
