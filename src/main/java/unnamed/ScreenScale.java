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
    
    public static void init(TextRenderer g) {
        ScreenScale.screenWidth = g.getWidth();
        ScreenScale.screenHeight = g.getHeight();
        fixedWidth = FixedMath.fromInt(screenWidth);
        fixedHeight = FixedMath.fromInt(screenHeight);
        scaleX = FixedMath.mulRatio(screenWidth,240,1);
        scaleY = FixedMath.mulRatio(screenHeight,320,1);
    }

    public static int scaledWidth(int w) {
        return FixedMath.multiply(scaleX,FixedMath.fromInt(w));
    }

    public static int scaledHeight(int h) {
        return FixedMath.multiply(scaleY,FixedMath.fromInt(h));
    }
    
    public static int unscaledWidth(int w) {
        return FixedMath.toInt(FixedMath.multiply(scaleX,FixedMath.fromInt(w)));
    }

    public static int unscaledHeight(int h) {
        return FixedMath.toInt(FixedMath.multiply(scaleY,FixedMath.fromInt(h)));
    }

    public static int tilesAcross(int size) {
        int center = size;
        int tileX = screenWidth / center;

        if (screenWidth % center != 0) {
            tileX++;
        }

        return tileX;
    }

    public static int tilesDown(int size) {
        int center = size;
        int tileX = screenHeight / center;

        if (screenHeight % center != 0) {
            tileX++;
        }

        return tileX;
    }
    
    public static final Random random= new Random(System.currentTimeMillis());
    
}
