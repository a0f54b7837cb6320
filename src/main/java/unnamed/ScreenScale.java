/*
 * Holds the screen size in pixels and in 16.16 fixed point, plus scale factors relative to a 240
 * by 320 layout, for sizing content and counting tiles. init must run first, because every other
 * method reads the fields it sets.
 */
package unnamed;

import java.util.Random;

public final class ScreenScale {
    public static final int TILE = FixedMath.fromInt(16);
    public static int screenWidth;
    public static int screenHeight;
    public static int fixedWidth;
    public static int fixedHeight;
    public static int scaleX;
    public static int scaleY;
    
    public static void init(TextRenderer renderer) {
        ScreenScale.screenWidth = renderer.getWidth();
        ScreenScale.screenHeight = renderer.getHeight();
        fixedWidth = FixedMath.fromInt(screenWidth);
        fixedHeight = FixedMath.fromInt(screenHeight);
        // scaleX is screenWidth / 240 in 16.16 form. A width of 360 gives 1.5, so
        // scaledWidthPixels(100) returns 150.
        scaleX = FixedMath.mulRatio(screenWidth,240,1);
        scaleY = FixedMath.mulRatio(screenHeight,320,1);
    }

    public static int scaledWidth(int w) {
        return FixedMath.multiply(scaleX,FixedMath.fromInt(w));
    }

    public static int scaledHeight(int h) {
        return FixedMath.multiply(scaleY,FixedMath.fromInt(h));
    }
    
    public static int scaledWidthPixels(int w) {
        return FixedMath.toInt(FixedMath.multiply(scaleX,FixedMath.fromInt(w)));
    }

    public static int scaledHeightPixels(int h) {
        return FixedMath.toInt(FixedMath.multiply(scaleY,FixedMath.fromInt(h)));
    }

    /**
     * Rounds up so a partial tile still counts: a width of 240 with size 50 gives 4 remainder 40,
     * so 5. size must not be 0.
     */
    public static int tilesAcross(int size) {
        int tileSize = size;
        int tiles = screenWidth / tileSize;

        if (screenWidth % tileSize != 0) {
            tiles++;
        }

        return tiles;
    }

    public static int tilesDown(int size) {
        int tileSize = size;
        int tiles = screenHeight / tileSize;

        if (screenHeight % tileSize != 0) {
            tiles++;
        }

        return tiles;
    }
    
    public static final Random random= new Random(System.currentTimeMillis());
    
}
