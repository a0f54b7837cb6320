/*
 * Checks menu key handling, sprite and palette loading, text wrapping and non-looping animations
 * in a game started once to the main menu. The first test works on the main menu's first sub-item
 * list, while the others call the canvas and controller directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextRendererTest {

    @BeforeClass
    public static void start() {
        Emulator.startToMainMenu();
    }

    @Test
    public void aPressMovesTheMenuOnceAndAHeldKeyRepeats() {
        Widget list = (Widget) GameController.menuSystem.currentScreen.subItems.elementAt(0);
        int size = list.children.size();
        int before = list.selectedIndex;
        Emulator.press(Emulator.DOWN);
        // One press moves exactly one entry, wrapping from the last entry to the first through the
        // modulo.
        assertEquals((before + 1) % size, list.selectedIndex);

        before = list.selectedIndex;
        Emulator.hold(Emulator.DOWN, 700);   // 300 ms delay, then 10 repeats a second
        Emulator.sleep(100);
        // Adding size before the modulo keeps the distance positive when the selection wraps; for
        // example, from 4 to 1 in a list of 5 gives (1 - 4 + 5) % 5 = 2. Any move past one shows
        // the key repeated.
        int moved = (list.selectedIndex - before + size) % size;
        assertTrue("moved " + moved, moved > 1);
    }

    @Test
    public void spriteSetsLoadTheirFramesAndAPaletteRecoloursThem() {
        Sprite[] ui = GameController.canvas.loadSprites(2050);
        assertEquals(12, ui.length);
        assertEquals(240, ui[11].width);
        assertEquals(3, ui[11].height);

        Sprite plain = GameController.canvas.loadSprites(16391)[0];
        // Loading set 16391 with the palette from resource 16400 must keep the frame size but
        // change the colour of the top-left pixel.
        Sprite red = GameController.canvas.loadSpritesWithPalette(16391, GameController.canvas.loadResource(16400))[0];
        assertEquals(plain.width, red.width);
        assertNotEquals(colour(plain.image), colour(red.image));
    }

    @Test
    public void wrappedTextKeepsEveryWordOfItsLines() {
        // a line that ends in a space before its line break
        assertEquals("Sound on? Yes", Front.text(CampaignScreen.makeTextLabelFrom("Sound on? \nYes")));

        // a text of the string table longer than 127 characters, wrapped as the awards describe theirs
        Widget help = Widget.createResourceList(60);
        help.setScaledSize(FixedMath.NINETEEN_TWENTIETHS, FixedMath.QUARTER);
        help.layoutText();
        // This confirms that string 60 really is longer than 127 characters before its wrapped
        // form is compared with the plain text.
        assertTrue(GameController.canvas.getText(60).length() > 127);
        assertEquals(Front.text(60), Front.text(help));
    }

    private static int colour(Image image) {
        // Only the top-left pixel is read, which is enough to tell the two colourings apart.
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0];
    }

    @Test
    public void anAnimationThatDoesNotLoopEndsAfterItsFrames() {
        GameController.instance.loadAnim(10240);
        short slot = GameController.instance.addAnimation((short) 74, 10240, 0);
        AnimPlayer puff = GameController.instance.getAnimation(slot);
        // advance returns true while frames remain. After 150 ms and then 100 ms the animation
        // still plays, the next 100 ms passes its end, and it keeps returning false until start
        // rewinds it.
        assertTrue(puff.advance(150));
        assertTrue(puff.advance(100));
        assertFalse(puff.advance(100));
        assertFalse("stays ended", puff.advance(1));
        puff.start();
        assertTrue(puff.advance(100));
        GameController.instance.releaseAnim(slot);
    }
}
