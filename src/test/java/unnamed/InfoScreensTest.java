/*
 * Checks the main menu's Help, About and More games entries on one MIDlet, started before the
 * first test. The tests run in name order, and each ends back on the main menu, where the next one
 * begins.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.norlania.hancock.HancockMIDlet;

/** Jobs 4, 5 and 6: help pages, About, More games. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InfoScreensTest {

    @BeforeClass
    public static void start() {
        Front.startToMainMenu("Hancock.jad");
    }

    /**
     * Waits until the screen's text ends with "Help n/7". It then matches only the first 20
     * characters of the expected string against the start of that text.
     */
    static void page(final int n, int textId) {
        Emulator.waitFor("help page " + n, () -> Front.text(Front.screen()).endsWith("Help " + n + "/7"), 5000);
        assertTrue(Front.text(Front.screen()).startsWith(Front.text(textId).substring(0, 20)));
    }

    @Test
    public void a_helpTurnsItsPagesForwardAndBack() {
        Front.choose(28);
        page(1, 60);
        Emulator.press(Emulator.RIGHT);
        page(2, 61);
        Emulator.press(Emulator.LEFT);
        page(1, 60);
        // LEFT on page 1 wraps round to page 7, and one more LEFT goes to page 6.
        Emulator.press(Emulator.LEFT);
        page(7, 67);
        Emulator.press(Emulator.LEFT);
        page(6, 66);
        Emulator.press(Emulator.SOFT_RIGHT);
        Front.mainMenu();
    }

    @Test
    public void b_aboutShowsTheNameAndVersionOfTheDescriptor() {
        Front.choose(27);
        Emulator.waitFor("about", () -> Front.showing(GameMenuScreen.instance.aboutId), 5000);
        String name = HancockMIDlet.inst.getAppProperty("MIDlet-Name"), version = HancockMIDlet.inst.getAppProperty("MIDlet-Version");
        // The About text is string 68 with the descriptor's name and version filled in for its $n,
        // followed by string 27.
        assertEquals(Front.text(68, name, version) + " " + Front.text(27), Front.text(Front.screen()));
        Emulator.press(Emulator.SOFT_RIGHT);
        Front.mainMenu();
    }

    @Test
    public void c_moreGamesAsksThePlatformToOpenItsUrlAndAKeyResumes() {
        Front.requests.clear();
        Front.choose(241);
        // The URL arrives through the message listener that Front.start added.
        Emulator.waitFor("the platform request", () -> !Front.requests.isEmpty(), 5000);
        assertEquals("http://localhost/more-games", Front.requests.get(0));
        // MicroEmulator's platformRequest answers false (the phone opens it while the game runs on): the game pauses
        assertTrue(GameController.instance.paused);
        assertEquals(Front.text(88), Front.text(GameController.menuSystem.overlay));
        Emulator.press(Emulator.FIRE);
        Front.until("the game goes on", () -> !GameController.instance.paused);
        assertNull(GameController.menuSystem.overlay);
        Front.mainMenu();
        // Only one request was recorded, so going back to the menu opened no second one.
        assertEquals(1, Front.requests.size());
    }
}
