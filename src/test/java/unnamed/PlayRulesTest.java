package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The scoring rules of a level, through the actors' hit handlers, on level 1-1 paused. */
public class PlayRulesTest {

    @Test
    public void throwsAtTargetsScoreObstaclesCostApprovalUnlessShielded() {
        Emulator.startToMainMenu();
        Play.openChapterList();
        Play.chooseLevel(0, 0);
        Play.startPlay();
        Play.pause(Emulator.SOFT_RIGHT);
        Projectile player = LevelScene.instance.player;
        int points = Play.points();
        int meter = Play.meter();

        // a throw hits target 33: 1200 points, +10 approval; the thrown object bursts
        FlyGameActor target = Play.place(4003, 10, 8);
        assertTrue(target.isBusyState());
        FlyGameActor thrown = Play.thrown();
        Play.touch(thrown, target);
        assertEquals(points + 1200, Play.points());
        assertEquals(meter + 10, Play.meter());
        assertEquals(103, thrown.mode);
        assertTrue(!target.isBusyState());

        // flying into obstacle 101 costs 3
        Play.touch(player, Play.place(3010, 10, 8));
        assertEquals(meter + 7, Play.meter());

        // the shield power-up: obstacles cost nothing while it runs
        Play.touch(player, Play.place(11, 81, 8));
        assertTrue(LevelScene.instance.shieldTimer > 0);
        Play.touch(player, Play.place(3010, 10, 8));
        assertEquals(meter + 7, Play.meter());
    }
}
