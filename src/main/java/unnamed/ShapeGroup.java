package unnamed;

import java.util.Vector;

public final class ShapeGroup extends Actor {
    public Vector lines;
    public Vector points;

    public final void load(byte[] bytes) {
        Actor actor2;
        Actor actor3;
        int TILE = ScreenScale.TILE;
        int byteOffset = 0;
        int bIndex2 = byteOffset + 1;
        int count = bytes[byteOffset];
        for (int i = 0; i < count; i++) {
            int x1 = bytes[bIndex2];
            int y1 = bytes[bIndex2 + 1];
            byte x2 = bytes[bIndex2 + 2];
            byte y2 = bytes[bIndex2 + 3];
            bIndex2 += 4;
            actor3 = new Actor(new Position(x2, y2));
            actor3.posX = x1 * TILE;
            actor3.posY = y1 * TILE;
            addLine(actor3);
        }
        int bIndex3 = bIndex2 + 1;
        int count2 = bytes[bIndex2];
        for (int i2 = 0; i2 < count2; i2++) {
            int type = bytes[bIndex3];
            int x = bytes[bIndex3 + 1];
            int y = bytes[bIndex3 + 2];
            int width = bytes[bIndex3 + 3];
            int height = bytes[bIndex3 + 4];
            bIndex3 += 5;
            actor2 = FlyGameActor.createMine();
            actor2.collidable = true;
            actor2.enabled = true;
            actor2.renderMode = 3;
            actor2.posX = type * TILE;
            actor2.posY = x * TILE;
            actor2.width = (short) (y * 16);
            actor2.height = (short) (width * 16);
            actor2.mode = (short) height;
            addPoint(actor2);
        }
        computeBounds();
    }

    public ShapeGroup() {
        this.state = 113;
        this.enabled = true;
        this.renderMode = 11;
        this.lines = new Vector(8);
        this.points = new Vector(4);
    }

    private void addLine(Actor envSprite) {
        this.lines.addElement(envSprite);
    }

    private void addPoint(Actor envSprite) {
        this.points.addElement(envSprite);
    }

    private void computeBounds() {
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        Vector extrasList = new Vector(10);
        for (int index = 0; index < this.lines.size(); index++) {
            extrasList.addElement(this.lines.elementAt(index));
        }
        for (int idx = 0; idx < this.points.size(); idx++) {
            extrasList.addElement(this.points.elementAt(idx));
        }
        for (int i = 0; i < extrasList.size(); i++) {
            Actor sprite = (Actor) extrasList.elementAt(i);
            int originX = FixedMath.toInt(sprite.posX);
            int originY = FixedMath.toInt(sprite.posX) + sprite.width;
            int right = FixedMath.toInt(sprite.posY);
            int left = FixedMath.toInt(sprite.posY) - sprite.height;
            if (originX < minX) {
                minX = originX;
            }
            if (originY > maxX) {
                maxX = originY;
            }
            if (right > maxY) {
                maxY = right;
            }
            if (left < minY) {
                minY = left;
            }
        }
        this.width = (short) (maxX - minX);
        this.height = (short) (maxY - minY);
    }

    @Override // unnamed.Actor
    public final Actor copy(short originX, short originY) {
        Building clone = new Building(0, 0, this);
        clone.buildFrom(originX, originY);
        return clone;
    }
}
