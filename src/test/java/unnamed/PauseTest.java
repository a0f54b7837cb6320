/*
 * Pauses level 1-1 twice, first with the right soft key and then with the clear key. Each time it
 * checks that the camera actor stands still while paused and moves again after Continue. It then
 * pauses once more, selects the second pause entry and confirms it, expecting the intro to return,
 * unpaused, with the meter back at zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pauseKeysFreezeTheLevelContinueGoesOnRestartReloadsIt() {
        Emulator.startToMainMenu();
        Play.openChapterList();
        Play.chooseLevel(0, 0);
        Play.startPlay();

        Actor camera = LevelScene.instance.world.origin;
        for (int k = 0; k < 2; k++) {
            Play.pause(k == 0 ? Emulator.SOFT_RIGHT : Emulator.CLEAR);
            int x = camera.posX;
            Emulator.sleep(1000);
            assertEquals("the world stands still while paused", x, camera.posX);
            // While paused the level phase stays 100, the phase Play.startPlay waits for, so
            // pausing freezes the world without leaving play.
            assertEquals(100, Play.phase());

            Play.continueFromPause();
            Emulator.sleep(500);
            assertTrue("the world moves on", camera.posX > x);
        }

        // restart (709), confirmed: the level reloads and shows its intro again
        Play.pause(Emulator.SOFT_RIGHT);
        Play.select(1);
        Emulator.press(Emulator.SOFT_LEFT);
        // 101 is level 1-1's id, (0 + 1) * 100 + 0 + 1 as Play.chooseLevel builds it from chapter
        // 0, level 0.
        Play.waitForIntro(101);
        assertEquals(false, GameController.instance.paused);
        assertEquals(0, Play.meter());
    }
}
