package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelWonTest {

    @Test
    public void levelChosenFromTheMenuIsWonKeepsTheBestScoreAndOpensTheNextLevel() {
        Emulator.startToMainMenu();
        // On a fresh start, 1-2 is locked.
        assertFalse(CampaignScreen.campaign.isReachable(0, 1));

        // 1-1 asks for approval -50 at the finish: flying straight through it wins
        Play.winFirstLevel();
        int points = Play.points();
        assertTrue(points > 0);
        assertTrue(Play.meter() >= -50);
        Play.waitForSummary();
        // The first clear stores the level's points as its score.
        assertEquals(points, CampaignScreen.campaign.getScore(0, 0));
        assertTrue(CampaignScreen.campaign.isReachable(0, 1));

        // a first clear goes on through the bonus game
        assertTrue(LevelScene.instance.rewardPending);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the bonus game", new Emulator.Condition() {
            public boolean holds() {
                return GameController.instance.currentScreen == CampaignScreen.bonusScene && CampaignScreen.bonusScene.phase == 210;
            }
        }, 30000);

        // its pause menu (continue, sound, vibration, main menu, quit) leads back to the main menu
        Emulator.press(Emulator.SOFT_RIGHT);
        Play.waitForPauseMenu();
        // In the listed order the pause menu's entries are continue 0, sound 1, vibration 2, main
        // menu 3.
        Play.select(3);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForMainMenu();

        // played again, 1-1 is no first clear: the summary's next level starts 1-2, the best score stays
        Play.winFirstLevel();
        Play.waitForSummary();
        // The stored score is the higher of the two runs.
        assertEquals(Math.max(points, Play.points()), CampaignScreen.campaign.getScore(0, 0));
        assertFalse(LevelScene.instance.rewardPending);
        Emulator.press(Emulator.SOFT_LEFT);
        // The summary's left soft key loads the next level and shows its intro, still in
        // LevelScene.
        Play.waitForIntro(102);
        assertSame(LevelScene.instance, GameController.instance.currentScreen);
    }
}
