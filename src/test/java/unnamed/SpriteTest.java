package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteTest {

    // a 20x10 frame anchored at its top centre, hit box the right half
    private static Sprite frame() {
        return new Sprite(null, new short[] {0, 0, 20, 10, -10, 0, 10, 0, 10, 10});
    }

    @Test
    public void collisionBoxFollowsTheMirrorTransform() {
        // The arguments are a's x, y and transform, then b with its own x, y and transform;
        // transform 2 mirrors and 1 flips, as the cases below show.
        Sprite a = frame();
        Sprite b = frame();
        // b's box spans x 0..10; a at x 17 unmirrored spans 17..27: apart
        assertFalse(a.overlaps(17, 0, 0, b, 0, 0, 0));
        // mirrored, a's box is its left half, 7..17: now it meets b
        assertTrue(a.overlaps(17, 0, 2, b, 0, 0, 0));
        // b at y -10 spans y -10..0, a at y 0 spans 0..10; flipped, a spans -10..0 and meets b
        assertFalse(a.overlaps(0, 0, 0, b, 0, -10, 0));
        assertTrue(a.overlaps(0, 0, 1, b, 0, -10, 0));
    }
}
