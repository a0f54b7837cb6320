/*
 * Tests Chunk.parse on byte data built in place, checking the tree it returns and the objects in
 * it. The first test registers a template under a new set. It then checks three things: a list
 * yields one child per record, an Actor record gets its properties applied, and a placement record
 * yields a placed object. The second test checks that a record of a type the factory does not make
 * still leaves a child, and that reading goes on after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChunkTest {

    /**
     * The tests reach GameController.gameData and GameController.instance, so the MIDlet is
     * started once, up to the main menu, before any of them.
     */
    @BeforeClass
    public static void start() {
        Emulator.startToMainMenu();
    }

    @Test
    public void aChunkTreeBuildsEntitiesAndPlacesCopiesOfTemplates() {
        Actor template = new Actor();
        template.tag = 5;
        // The set is added before the template is registered under it; the data's last record
        // refers to set 999.
        GameController.gameData.addSet((short) 999);
        GameController.gameData.registerTemplate(template, (short) 999);
        byte[] data = {
            (byte) 0xFF, 0x33,                          // a list
            0, 1, 0, 2, 0, 0, 0, 2, 0, 0, 0, 2, 30, 8,  // an Actor showing frame 8 of set 30, two properties
            0, 2, 0, 11, 0, 4, 0, 77,                   //   tag 77
            0, 2, 0, 58, 0, 6, 0, 0, 0, 3, 0, 0, 0, 4,  //   at tile (3, 4)
            0, 10, 3, (byte) 0xE7, 0, 5, 0, 6, 0, 2, 7  // template 5 of set 999 at tile (6, 2) in layer 7
        };
        Chunk root = Chunk.parse(data);
        assertEquals(2, root.children.size());

        Actor entity = (Actor) ((Chunk) root.children.elementAt(0)).value;
        assertEquals(77, entity.tag);
        // Positions are given in tiles and stored in pixels: tile (3, 4) gives posX 3 *
        // ScreenScale.TILE and posY 4 * ScreenScale.TILE.
        assertEquals(3 * ScreenScale.TILE, entity.posX);
        assertEquals(4 * ScreenScale.TILE, entity.posY);
        assertEquals(GameController.instance.getFrame(30, 8).width, entity.width);

        Actor placed = (Actor) ((Chunk) root.children.elementAt(1)).value;
        // The placed actor is a distinct object from the registered template; the record's layer
        // becomes its priority.
        assertNotSame(template, placed);
        assertEquals(7, placed.priority);
        assertEquals(6 * ScreenScale.TILE, placed.posX);
        assertEquals(2 * ScreenScale.TILE, placed.posY);
    }

    @Test
    public void anEntityOfATypeTheFactoryDoesNotMakeIsSkippedAndTheRestIsRead() {
        byte[] data = {
            (byte) 0xFF, 0x33,                          // a list
            0, 1, 0, 99, 0, 3, 0, 0, 0, 0, 0, 0,        // an entity of type 99, no properties, no data
            0, 1, 0, 2, 0, 4, 0, 0, 0, 0, 0, 0          // an Actor
        };
        Chunk root = Chunk.parse(data);
        assertEquals(2, root.children.size());
        // The unmade entity still takes a child slot, with a null value.
        assertNull(((Chunk) root.children.elementAt(0)).value);
        // The Actor after it still arrives with its slotId, so the reader kept its place past the
        // skipped record.
        assertEquals(4, ((Actor) ((Chunk) root.children.elementAt(1)).value).slotId);
    }
}
