package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelLostTest {

    @Test
    public void levelFinishedUnderItsTargetIsLostAndRetryRestartsIt() {
        Emulator.startToMainMenu();
        Play.openChapterListWithLevelsWon(1);
        Play.chooseLevel(0, 1);
        Play.startPlay();

        // 1-2 asks for approval 20 at the finish; flying high over its targets (up held) gives less
        GameController.canvas.keyPressed(Emulator.UP);
        // UP is held for the whole level and released only after the finish, so it does not reach
        // the summary.
        Play.playUntilPhase(102, 120000);
        GameController.canvas.keyReleased(Emulator.UP);
        assertTrue(Play.meter() < 20);
        // A lost level leaves the next one, 1-3, locked.
        assertFalse(CampaignScreen.campaign.isReachable(0, 2));
        Play.waitForScreen("the summary of the lost level", LevelScene.instance.summaryTaskId, 5000);

        // retry (52) reloads the level and shows its intro again
        Emulator.press(Emulator.SOFT_LEFT);
        Play.waitForIntro(102);
        // Retry starts the level from zero meter and zero points.
        assertEquals(0, Play.meter());
        assertEquals(0, Play.points());
        Play.startPlay();
    }
}
