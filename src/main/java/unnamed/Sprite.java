package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of a GOB set: a region of an image, drawn with its offset from the
 * anchor point, and a collision box inside it.
 * Transforms are the MIDP Sprite codes: 0 none, 1 vertical flip, 2 horizontal mirror, 3 both.
 */
public final class Sprite {
    public Image image;
    public short x, y;
    public short width, height;
    public short offsetX, offsetY;
    public short insetLeft, insetTop, boxWidth, boxHeight;

    /**
     * Needs at least 10 shorts, in the order loadSpritesWithPalette reads them.
     */
    public Sprite(Image image, short[] frame) {
        this.image = image;
        x = frame[0];
        y = frame[1];
        width = frame[2];
        height = frame[3];
        offsetX = frame[4];
        offsetY = frame[5];
        insetLeft = frame[6];
        insetTop = frame[7];
        boxWidth = frame[8];
        boxHeight = frame[9];
    }

    public final void draw(Graphics g, int x, int y, int transform) {
        // When mirrored, the offset is taken from the other side. With x 100, offsetX 5 and width
        // 16, the left edge is 105 unmirrored and 79 mirrored, ending at 95.
        int left = (transform & 2) != 0 ? x - offsetX - width : x + offsetX;
        int top = (transform & 1) != 0 ? y - offsetY - height : y + offsetY;
        // Only the two flip bits reach drawRegion.
        g.drawRegion(image, this.x, this.y, width, height, transform & 3, left, top, Graphics.TOP | Graphics.LEFT);
    }

    public final boolean overlaps(int x, int y, int transform, Sprite other, int x2, int y2, int transform2) {
        int left = boxLeft(x, transform);
        int top = boxTop(y, transform);
        int left2 = other.boxLeft(x2, transform2);
        int top2 = other.boxTop(y2, transform2);
        // Strict comparisons: boxes that only touch at an edge do not overlap, and a box of width
        // or height 0 never overlaps.
        return left < left2 + other.boxWidth && left2 < left + boxWidth
            && top < top2 + other.boxHeight && top2 < top + boxHeight;
    }

    private int boxLeft(int x, int transform) {
        // Mirrors the box the same way draw mirrors the image.
        return (transform & 2) != 0 ? x - offsetX - insetLeft - boxWidth : x + offsetX + insetLeft;
    }

    private int boxTop(int y, int transform) {
        return (transform & 1) != 0 ? y - offsetY - insetTop - boxHeight : y + offsetY + insetTop;
    }
}
