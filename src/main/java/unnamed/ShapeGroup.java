/*
 * Actor made of decoration pieces and collidable boxes read from a byte record. load parses both
 * lists, places them on a 16-unit tile grid as 16.16 positions, and then computes the group's
 * bounding size. copy turns the group into a Building through buildFrom.
 */
package unnamed;

import java.util.Vector;

public final class ShapeGroup extends Actor {
    public Vector pieces;
    public Vector boxes;

    /**
     * Layout: a piece count byte, then four bytes per piece (tile x, tile y, set, frame), then a
     * box count byte, then five bytes per box (tile x, tile y, width and height in tiles, mode).
     * For example {1, 2, 3, s, f, 0} gives one piece at 32,48 in fixed point and no boxes.
     */
    public final void load(byte[] bytes) {
        Actor box;
        Actor piece;
        int tile = ScreenScale.TILE;
        int byteOffset = 0;
        int pieceOffset = byteOffset + 1;
        int pieceCount = bytes[byteOffset];
        for (int i = 0; i < pieceCount; i++) {
            int tileX = bytes[pieceOffset];
            int tileY = bytes[pieceOffset + 1];
            byte gobSet = bytes[pieceOffset + 2];
            byte gobFrame = bytes[pieceOffset + 3];
            pieceOffset += 4;
            piece = new Actor(new Position(gobSet, gobFrame));
            piece.posX = tileX * tile;
            piece.posY = tileY * tile;
            addPiece(piece);
        }
        // pieceOffset now points at the box count byte, just past the last piece.
        int boxOffset = pieceOffset + 1;
        int boxCount = bytes[pieceOffset];
        for (int i2 = 0; i2 < boxCount; i2++) {
            int tileX = bytes[boxOffset];
            int tileY = bytes[boxOffset + 1];
            int boxWidth = bytes[boxOffset + 2];
            int boxHeight = bytes[boxOffset + 3];
            int boxMode = bytes[boxOffset + 4];
            boxOffset += 5;
            box = FlyGameActor.createBuildingBox();
            box.collidable = true;
            box.enabled = true;
            box.renderMode = 3;
            box.posX = tileX * tile;
            box.posY = tileY * tile;
            // Box sizes are plain pixels (tiles times 16), while positions stay in 16.16.
            box.width = (short) (boxWidth * 16);
            box.height = (short) (boxHeight * 16);
            box.mode = (short) boxMode;
            addBox(box);
        }
        computeBounds();
    }

    public ShapeGroup() {
        this.classId = 113;
        this.enabled = true;
        this.renderMode = 11;
        this.pieces = new Vector(8);
        this.boxes = new Vector(4);
    }

    private void addPiece(Actor piece) {
        this.pieces.addElement(piece);
    }

    private void addBox(Actor box) {
        this.boxes.addElement(box);
    }

    /**
     * posY is taken as a part's bottom edge, so its top is posY minus height. Boxes 32x16 at 0,16
     * and 16x32 at 32,48 span x 0..48 and y 0..48, giving width 48 and height 48.
     */
    private void computeBounds() {
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        Vector parts = new Vector(10);
        for (int index = 0; index < this.pieces.size(); index++) {
            parts.addElement(this.pieces.elementAt(index));
        }
        for (int idx = 0; idx < this.boxes.size(); idx++) {
            parts.addElement(this.boxes.elementAt(idx));
        }
        for (int i = 0; i < parts.size(); i++) {
            Actor part = (Actor) parts.elementAt(i);
            int partMinX = FixedMath.toInt(part.posX);
            int partMaxX = FixedMath.toInt(part.posX) + part.width;
            int partMaxY = FixedMath.toInt(part.posY);
            int partMinY = FixedMath.toInt(part.posY) - part.height;
            if (partMinX < minX) {
                minX = partMinX;
            }
            if (partMaxX > maxX) {
                maxX = partMaxX;
            }
            if (partMaxY > maxY) {
                maxY = partMaxY;
            }
            if (partMinY < minY) {
                minY = partMinY;
            }
        }
        this.width = (short) (maxX - minX);
        this.height = (short) (maxY - minY);
    }

    /**
     * Builds a new Building from this group and applies setId and tag through buildFrom.
     */
    @Override // unnamed.Actor
    public final Actor copy(short setId, short tag) {
        Building clone = new Building(0, 0, this);
        clone.buildFrom(setId, tag);
        return clone;
    }
}
