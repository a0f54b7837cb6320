/*
 * Game objects carrying position, speed, size, a render mode and either a static sprite or an
 * animation slot, both looked up through GameController.instance. A frame typically calls
 * updateMotion, which moves the actor when mode is 1 and then advances its animation. Static
 * resolveCollisions tests every collidable pair and only afterwards dispatches onHit to both
 * sides. paint chooses sprite, animation, layer hook or outline rectangle by renderMode;
 * subclasses override the empty hooks (onTick, onHit, onEnterMode, onLeaveMode, paintLayer).
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Actor
        extends Entity {

    public byte priority;
    public byte layerIndex;
    public short mode;
    public byte renderMode;
    public int flip;
    public boolean enabled;
    public boolean collidable;
    public short width;
    public short height;
    public boolean animationPaused;
    public boolean finished;
    public boolean motionDisabled;
    public short animSlot;
    public Position gobId;
    public int color;
    /**
     * posX and posY are fixed-point values; collides converts them with FixedMath.toInt before
     * testing overlap.
     */
    public int posX;
    public int posY;
    /**
     * Speed per step in fixed point; move scales it by the step and adds the result to the
     * position.
     */
    public int speedX;
    public int speedY;
    public Scene scene;
    /**
     * setOnScreen keeps the previous value in wasOnScreen, so comparing the two shows when
     * visibility changed since the last update.
     */
    public boolean onScreen;
    public boolean wasOnScreen;

    /**
     * Unlike the other constructors, this one ends with enabled set to false, so an actor built
     * this way starts disabled.
     */
    public Actor() {
        layerIndex = (byte) -1;
        mode = (short) 0;
        flip = 0;
        enabled = true;
        collidable = true;
        width = (short) 10;
        height = (short) 10;
        animationPaused = false;
        finished = false;
        color = 0xff0000;
        onScreen = false;
        wasOnScreen = false;
        classId = 2;
        enabled = false;
    }

    /**
     * renderMode becomes 0 only if setGob finds the sprite loaded; otherwise it keeps its default
     * value.
     */
    public Actor(Position gob) {
        layerIndex = (byte) -1;
        mode = (short) 0;
        flip = 0;
        enabled = true;
        collidable = true;
        width = (short) 10;
        height = (short) 10;
        animationPaused = false;
        finished = false;
        color = 0xff0000;
        onScreen = false;
        wasOnScreen = false;
        classId = 2;
        setGob(gob);
    }

    /**
     * Selects animation rendering (renderMode 2) directly; the slot is not validated here.
     */
    public Actor(short animSlot) {
        layerIndex = (byte) -1;
        mode = (short) 0;
        flip = 0;
        enabled = true;
        collidable = true;
        width = (short) 10;
        height = (short) 10;
        animationPaused = false;
        finished = false;
        color = 0xff0000;
        onScreen = false;
        wasOnScreen = false;
        classId = 2;
        renderMode = 2;
        this.animSlot = animSlot;
    }


    /**
     * Reads the sprite set and frame from the first two bytes, so attrs needs at least two
     * entries.
     */
    public void load(byte[] attrs) {
        byte gobSet = attrs[0];
        byte gobFrame = attrs[1];
        setGob(new Position(gobSet, gobFrame));
    }

    /**
     * The superclass handles the id first; ids not listed below change nothing further here. Array
     * payloads must hold at least two ints.
     */
    public final void setProperty(int id, Object obj) {
        super.setProperty(id, obj);
        switch (id) {
            case 58: {
                int[] pos = (int[])obj;
                // The payload is scaled by ScreenScale.TILE, unlike setPosition, which stores raw
                // values.
                setScaledPosition(pos[0], pos[1]);
                return;
            }
            case 55: {
                int[] speed = (int[])obj;
                setSpeed(speed[0], speed[1]);
                return;
            }
            case 54: {
                int[] size = (int[])obj;
                setSize(size[0], size[1]);
                return;
            }
            case 57: {
                int[] gob = (int[])obj;
                int gobSet = gob[0];
                int gobFrame = gob[1];
                setGob(new Position((short)gobSet, gobFrame));
                return;
            }
            case 52: {
                Integer mode = (Integer)obj;
                renderMode = (byte)mode.intValue();
                break;
            
            }
            case 50: {
                enabled = ((Boolean)obj).booleanValue();
                return;
            }
            case 51: {
                collidable = ((Boolean)obj).booleanValue();
                return;
            }
            case 56: {
                Integer value = (Integer)obj;
                // Assigning mode here skips the onLeaveMode and onEnterMode hooks that setMode
                // runs.
                this.mode = (short)value.intValue();
                return;
            }
        }
    }

    /**
     * onLeaveMode runs while the old mode is still set, and onEnterMode runs after the new one is
     * stored.
     */
    public final void setMode(short mode) {
        onLeaveMode();
        this.mode = mode;
        onEnterMode();
    }

    public void onEnterMode() {
    }

    public void onLeaveMode() {
    }

    public void onTick() {
    }


    /**
     * Slots of zero or below mean no animation is held, so nothing is released.
     */
    public void releaseEffect() {
        if (animSlot > 0) {
            GameController.instance.releaseAnim(animSlot);
        }
    }

    public void onHit(Actor other) {
    }

    /**
     * Returns false when either actor has no gob or its sprite is not loaded. Each flip value
     * passes through flipParity before the sprite overlap test.
     */
    public static boolean collides(Actor a, Actor b) {
        Sprite spriteB = b.getGobData();
        Sprite spriteA = a.getGobData();
        if (spriteB == null || spriteA == null) {
            return false;
        }
        int x = FixedMath.toInt(a.posX);
        int y = FixedMath.toInt(a.posY);
        int transform = Actor.flipParity(a.flip);
        int x2 = FixedMath.toInt(b.posX);
        int y2 = FixedMath.toInt(b.posY);
        int transform2 = Actor.flipParity(b.flip);
        return spriteA.overlaps(x, y, transform, spriteB, x2, y2, transform2);
    }

    /**
     * hitA and hitB are scratch buffers, cleared on entry and exit. Each unordered pair is tested
     * once (j starts at i + 1). A hit adds two entries so both sides are notified; for overlapping
     * A and B, hitA is [B, A] and hitB is [A, B], giving B.onHit(A) and A.onHit(B).
     */
    public static void resolveCollisions(Vector actors, Vector hitA, Vector hitB) {
        hitA.removeAllElements();
        hitB.removeAllElements();
        int count = actors.size();
        int i = 0;
        while (i < count) {
            int j;
            Actor a = (Actor)actors.elementAt(i);
            if (a != null && a.collidable) {
                j = i + 1;
                while (j < count) {
                    Actor b = (Actor)actors.elementAt(j);
                    if (!(a == b || b == null || !b.collidable || !Actor.collides(a, b))) {
                        hitA.addElement(b);
                        hitB.addElement(a);
                        hitA.addElement(a);
                        hitB.addElement(b);
                    }
                    ++j;
                }
            }
            ++i;
        }
        // Callbacks run only after all pairs are tested, so an onHit that changes positions or
        // collidable does not affect detection in this pass.
        i = 0;
        while (i < hitA.size()) {
            ((Actor)hitA.elementAt(i)).onHit((Actor)hitB.elementAt(i));
            ++i;
        }
        hitA.removeAllElements();
        hitB.removeAllElements();
    }

    /**
     * Toggles the lowest bit: an odd value loses it and an even value gains it. For example, 3
     * becomes 2 and 2 becomes 3.
     */
    public static int flipParity(int frame) {
        return (frame & 1) != 0 ? frame & 0xfffffffe : frame | 1;
    }

    public final void setOnScreen(boolean value) {
        this.wasOnScreen = this.onScreen;
        this.onScreen = value;
    }

    public final void setSpeed(int vx, int vy) {
        this.speedX = vx;
        this.speedY = vy;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public void setScaledPosition(int x, int y) {
        this.posX = x * ScreenScale.TILE;
        this.posY = y * ScreenScale.TILE;
    }

    /**
     * Values are cast to short, so anything outside the 16-bit range is truncated.
     */
    public final void setSize(int width, int height) {
        this.width = (short)width;
        this.height = (short)height;
    }

    /**
     * When the sprite is not loaded, gobId, renderMode and size all keep their previous values.
     */
    public final void setGob(Position gob) {
        Sprite sprite = GameController.instance.getSprite(gob);
        if (sprite != null) {
            this.renderMode = 0;
            this.gobId = gob;
            this.width = sprite.width;
            this.height = sprite.height;
        } else {
            new StringBuffer().append("Actor.setGob - trying to set not loaded GOB: ").append(gob).toString();
        }
    }

    /**
     * Returns null when no gob is set or its sprite is not currently loaded.
     */
    public final Sprite getGobData() {
        Sprite data = null;
        if (this.gobId != null) {
            data = GameController.instance.getSprite(this.gobId);
        }
        return data;
    }

    /**
     * Only mode 1 moves the actor; the animation advances in every mode.
     */
    public void updateMotion(int delta, int step) {
        switch (this.mode) {
            case 1: {
                this.move(step);
                break;
            }
        }
        this.advanceAnimation(delta);
    }

    public final void pauseAnimation(int id) {
        this.pauseAnimation(new Integer(id));
    }

    public final void pauseAnimation(Integer id) {
        // advanceAnimation checks this flag, so the animation stays frozen until resumeAnimation
        // clears it.
        this.animationPaused = true;
        if (id != null) {
            id.intValue();
            GameController.instance.getAnimation(this.animSlot);
        }
    }

    public final void resumeAnimation() {
        this.animationPaused = false;
    }

    public final void stopAnimation() {
        AnimPlayer anim = GameController.instance.getAnimation(this.animSlot);
        anim.stop();
        this.finished = false;
    }

    /**
     * finished becomes true once the player's advance returns false. When the slot is
     * non-positive, the actor is paused or no player exists, finished is left unchanged.
     */
    public final void advanceAnimation(int delta) {
        AnimPlayer anim;
        if (this.animSlot > 0 && !this.animationPaused && (anim = GameController.instance.getAnimation(this.animSlot)) != null) {
            this.finished = !anim.advance(delta);
        }
    }

    /**
     * Both operands are widened to long before the fixed-point multiply, and the result is added
     * to the current position.
     */
    public final void move(int step) {
        int deltaX = FixedMath.multiply((long)step, (long)this.speedX);
        int deltaY = FixedMath.multiply((long)step, (long)this.speedY);
        this.posX += deltaX;
        this.posY += deltaY;
    }

    public void paintLayer(Graphics g, TextRenderer renderer, int x, int y) {
    }

    /**
     * x and y are supplied by the caller rather than read from posX and posY. Render mode values
     * other than 0, 11, 2 and 3 draw nothing.
     */
    public void paint(Graphics g, TextRenderer renderer, int x, int y) {
        switch (this.renderMode) {
            case 0: {
                Sprite sprite = GameController.instance.getSprite(this.gobId);
                if (sprite != null) {
                    sprite.draw(g, x, y, this.flip);
                } else {
                    new StringBuffer().append("Layer.paint - trying to paint a not loaded Gob: ").append(this.gobId).toString();
                }
                return;
            }
            case 11: {
                this.paintLayer(g, renderer, x, y);
                return;
            }
            case 2: {
                AnimPlayer anim = GameController.instance.getAnimation(this.animSlot);
                if (anim != null) {
                    anim.draw(g, x, y, this.flip);
                }
                return;
            }
            case 3: {
                this.paintRect(g, x, y);
                return;
            }
        }
    }

    public final void paintRect(Graphics g, int x, int y) {
        g.setColor(this.color);
        g.drawRect(x, y, this.width, this.height);
    }

    /**
     * Creates the instance through Entity.createEntity with this classId. priority, scene and the
     * on-screen flags are not copied.
     */
    public Actor copy(short setId, short tag) {
        Actor c = (Actor)Entity.createEntity(this.classId);
        c.layerIndex = this.layerIndex;
        c.mode = this.mode;
        c.renderMode = this.renderMode;
        c.flip = this.flip;
        c.enabled = this.enabled;
        c.collidable = this.collidable;
        c.width = this.width;
        c.height = this.height;
        c.animationPaused = this.animationPaused;
        c.finished = this.finished;
        // A positive slot is duplicated into a new slot so the copy animates independently;
        // otherwise the copy gets slot 0.
        c.animSlot = this.animSlot > 0 ? GameController.instance.addAnimationFrom(this.animSlot) : 0;
        c.gobId = this.gobId;
        c.color = this.color;
        c.posX = this.posX;
        c.posY = this.posY;
        c.speedX = this.speedX;
        c.speedY = this.speedY;
        return c;
    }
}
