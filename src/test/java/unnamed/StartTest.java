/*
 * Starts the game fresh and follows the first start through front-end phases 110, 111 and 112. It
 * picks the second language and declines sound, then checks that the main menu shows in that
 * language with audio off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    private static void waitForPhase(final int phase) {
        Emulator.waitFor("front-end phase " + phase, new Emulator.Condition() {
            public boolean holds() {
                return GameMenuScreen.instance.phase == phase;
            }
        }, 20000);
    }

    @Test
    public void firstStartShowsTheSplashesAsksLanguageAndSoundThenShowsTheMainMenu() {
        Emulator.start("Hancock.jad");
        assertEquals("the game's screen", 240 * 320, ScreenScale.screenWidth * ScreenScale.screenHeight);
        waitForPhase(110);
        waitForPhase(111);
        waitForPhase(112);
        // waitForPhase returns as soon as the phase changes; the sleep gives the screen time to
        // take keys before DOWN is pressed.
        Emulator.sleep(300);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);   // Français
        Emulator.sleep(1000);
        assertEquals(1, GameController.instance.languageIndex);
        Emulator.press(Emulator.SOFT_RIGHT);   // no sound
        Emulator.waitForMainMenu();
        assertEquals(0, GameController.instance.audioMode);
        // Text 21 reads "Jouer", which proves the language choice reached the menu texts.
        assertEquals("Jouer", GameController.canvas.getText(21));
    }
}
