package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The scoring rules of a level, through the actors' hit handlers, on level 1-1 paused. */
public class PlayRulesTest {

    @Test
    public void throwsAtTargetsScoreObstaclesCostApprovalUnlessShielded() {
        Emulator.startToMainMenu();
        Play.openChapterList();
        Play.chooseLevel(0, 0);
        Play.startPlay();
        // While paused the world neither moves nor collides, so only the hit handlers called below
        // change the score.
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
        // 10 gained and 3 lost leave the meter 7 above where it started.
        assertEquals(meter + 7, Play.meter());

        // the shield power-up: obstacles cost nothing while it runs
        Play.touch(player, Play.place(11, 81, 8));
        assertTrue(LevelScene.instance.shieldTimer > 0);
        Play.touch(player, Play.place(3010, 10, 8));
        // Still 7: the shield took the cost of this second obstacle.
        assertEquals(meter + 7, Play.meter());

        // a boss shot knocks the player back, also when the item he carried is gone (a ledge grab
        // drops it, mode 103, and it is removed when that ends) while he still counts as carrying
        FlyGameActor item = Play.place(2002, 10, 9);
        player.pickUp(item.slotId);
        FlyGameActor shot = FlyGameActor.createDefaultBossShot((short) 200);
        LevelScene.instance.world.addActorToLayer(shot, (byte) 9);
        item.setMode((short) 103);
        // The item leaves the world while the player still counts as carrying it.
        LevelScene.instance.world.removeActorObject(item);
        Play.touch(player, shot);
        assertEquals(FixedMath.ONE, player.knockback);
        assertTrue(!player.carrying);

        // a segmented layer draws with its camera in its last segment (there is no segment after it)
        FlyGameLayer layer = new FlyGameLayer(3);
        layer.target = new Actor();
        layer.target.posX = FixedMath.fromInt(2 * 512);
        // Nothing is asserted here: the test passes when this draw does not throw.
        layer.drawLayer(Image.createImage(240, 320).getGraphics(), GameController.canvas);
    }
}
