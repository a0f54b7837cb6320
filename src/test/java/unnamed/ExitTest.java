/*
 * Checks the exit path of the main menu. The right soft key opens the exit question, the left soft
 * key answers yes, and the MIDlet ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.norlania.hancock.HancockMIDlet;

public class ExitTest {

    @Test
    public void exitFromTheMainMenuAsksAndEndsTheMidlet() {
        Emulator.startToMainMenu();
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the exit question", new Emulator.Condition() {
            public boolean holds() {
                return GameController.menuSystem.currentScreenId() == GameMenuScreen.instance.exitQuestionId;
            }
        }, 3000);
        // The left soft key fires the screen's leftActionId, so it is checked before that key is
        // pressed.
        assertEquals("yes quits", 7, GameController.menuSystem.currentScreen.leftActionId);

        Emulator.press(Emulator.SOFT_LEFT);
        // The MIDlet has ended once MicroEmulator's current MIDlet is no longer
        // HancockMIDlet.inst; its context is gone as well.
        Emulator.waitFor("the MIDlet to end", new Emulator.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != HancockMIDlet.inst;
            }
        }, 5000);
        assertNull(MIDletBridge.getMIDletContext(HancockMIDlet.inst));
    }
}
