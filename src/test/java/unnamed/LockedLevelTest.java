package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LockedLevelTest {

    @Test
    public void lockedChapterAndLevelAreRefusedWithTheirMessage() {
        Emulator.startToMainMenu();
        // On a fresh start, only chapter 1 and its first level are open.
        Play.openChapterList();

        // chapter 2 is locked: its message (198), then back to the chapter list
        Play.select(1);
        Play.waitForScreen("the locked chapter message", Play.chapterLockedId(), 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Play.waitForChapterList();

        // chapter 1: level 1-2 is locked (199), back to the level list; no level was loaded
        Emulator.press(Emulator.UP);
        Play.select(0);
        Play.waitForLevelList();
        Play.select(1);
        Play.waitForScreen("the locked level message", Play.levelLockedId(), 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Play.waitForLevelList();
        // The current screen is still the menu screen, so refusing a locked level loaded nothing.
        assertEquals(GameMenuScreen.instance, GameController.instance.currentScreen);
    }
}
