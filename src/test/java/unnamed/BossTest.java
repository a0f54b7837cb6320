package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {

    /**
     * Returns the first actor of typeId 757 in the loaded world, or null when there is none.
     */
    static FlyGameActor boss() {
        Actor[] actors = LevelScene.instance.world.actors;
        for (int i = 0; i < actors.length; i++)
            if (actors[i] instanceof FlyGameActor && ((FlyGameActor) actors[i]).typeId == 757)
                return (FlyGameActor) actors[i];
        return null;
    }

    @Test
    public void bossBeatenEndsItsLevelAsWon() {
        Emulator.startToMainMenu();
        Play.openChapterListWithLevelsWon(8);
        Play.chooseLevel(2, 2);
        Play.startPlay();
        final FlyGameActor boss = boss();
        int meter = Play.meter();

        // the boss of 3-3 comes in and attacks (mode 212: it can be hit); the game is paused there
        while (true) {
            Play.playUntil("the boss attacks", new Emulator.Condition() {
                public boolean holds() {
                    return boss.mode == 212 && !GameController.menuSystem.screenShown;
                }
            }, 60000);
            Play.pause(Emulator.SOFT_RIGHT);
            // The mode can change between the wait and the pause taking effect, so it is checked
            // again while paused. If it has changed, play resumes and waits for the next attack.
            if (boss.mode == 212)
                break;
            Play.continueFromPause();
        }
        // Read again once paused, so the +200 check counts only the three hits.
        meter = Play.meter();

        // three throws hit it (thrown objects touching it, as the collision pass reports them)
        for (int i = 0; i < 3; i++)
            Play.touch(boss, Play.thrown());
        assertEquals(3, boss.stage);
        assertEquals(meter + 200, Play.meter());

        // it falls away, and the level ends as won
        Play.continueFromPause();
        Play.playUntilPhase(101, 30000);
        assertTrue(CampaignScreen.campaign.isLastLevelBeaten());
    }
}
