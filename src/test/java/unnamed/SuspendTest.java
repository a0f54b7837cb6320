/*
 * Suspends the running MIDlet through the emulator's MIDletAccess and checks that the game pauses
 * behind its pause menu with music stopped. Resuming alone brings audio back but leaves the game
 * paused. The next key press unpauses it and sets music pending again before the main menu shows.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;

import com.norlania.hancock.HancockMIDlet;

public class SuspendTest {

    @Test
    public void suspendPausesTheGameAndItsMusicAndAKeyBringsThemBack() throws Exception {
        Emulator.startToMainMenu();
        MIDletAccess phone = MIDletBridge.getMIDletAccess(HancockMIDlet.inst);
        assertTrue(GameController.instance.musicPending);

        // pauseApp is the MIDP call a phone makes when it suspends the MIDlet.
        phone.pauseApp();
        assertTrue(GameController.instance.paused);
        assertSame(GameController.instance.pauseMenu, GameController.menuSystem.overlay);
        assertFalse(GameController.instance.musicPending);
        assertFalse(GameController.instance.audioActive);

        phone.startApp();
        assertTrue(GameController.instance.audioActive);
        Emulator.sleep(300);
        assertTrue("still paused until a key is pressed", GameController.instance.paused);

        // Any key ends this pause; DOWN is pressed rather than choosing a pause-menu entry.
        Emulator.press(Emulator.DOWN);
        Emulator.waitFor("the game to go on", new Emulator.Condition() {
            public boolean holds() {
                return !GameController.instance.paused;
            }
        }, 3000);
        assertTrue(GameController.instance.musicPending);
        Emulator.waitForMainMenu();
    }
}
