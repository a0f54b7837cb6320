package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Test;

/**
 * Level 2-3 won by beating boss 756 (three linked units, three hits each from a thrown object) with the
 * player's keys only. The steering reads the level's state and holds keys as a player would: it picks up
 * a throwable, closes in behind the unit that attacks (drifting back first when the unit runs too far
 * ahead, so that it slows down and comes into reach), and throws when the unit is at most 40 px ahead;
 * unaimed throws in 2-3 fly forward and fall (Projectile.throwCarried).
 */
public class Boss756Test {

    static final int[] KEYS = {Emulator.UP, Emulator.DOWN, Emulator.LEFT, Emulator.RIGHT, Emulator.FIRE};
    static final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3, FIRE = 4;
    static boolean[] held = new boolean[5];
    static long[] pressedAt = new long[5];

    /**
     * Sends an event only when the state changes. Up or down is not pressed again within 700 ms of
     * its last press.
     */
    static void key(int k, boolean down) {
        long now = System.currentTimeMillis();
        // a second up or down press within half a second dashes: let it rest longer than that
        if (held[k] == down || down && k <= DOWN && now - pressedAt[k] < 700)
            return;
        if (down) {
            // Goes straight to the canvas handlers.
            GameController.canvas.keyPressed(KEYS[k]);
            pressedAt[k] = now;
        } else {
            GameController.canvas.keyReleased(KEYS[k]);
        }
        held[k] = down;
    }

    static int px(Actor a) {
        return FixedMath.toInt(a.posX);
    }

    /** One look at the level and the keys to hold for it. */
    static void steer() {
        LevelScene level = LevelScene.instance;
        Projectile player = level.player;
        Actor[] actors = level.world.actors;
        FlyGameActor unit = null, item = null;
        for (int i = 0; i < actors.length; i++) {
            if (!(actors[i] instanceof FlyGameActor) || actors[i] == player)
                continue;
            FlyGameActor a = (FlyGameActor) actors[i];
            // The unit in mode 202 is the one to chase.
            if (a.typeId == 756 && a.mode == 202)
                unit = a;
            int ahead = px(a) - px(player);
            // The nearest throwable in mode 100 that is more than 10 px ahead.
            if (a.kind == 1 && a.mode == 100 && ahead > 10 && (item == null || ahead < px(item) - px(player)))
                item = a;
        }
        // With nothing to fetch, the aim is y 200.
        int y = FixedMath.toInt(player.posY), aimY = 200;
        boolean back = false, forward = false, fire = false;
        if (!player.carrying && item != null) {
            aimY = FixedMath.toInt(item.posY) - 10;
        } else if (player.carrying && unit != null) {
            int lead = px(unit) - px(player);
            // Room left before the player is 40 px from the screen's right edge. With a 240 px
            // screen and the player 150 px past the origin, room is 50, so a unit 80 px ahead (80
            // - 20 > 50) makes it drift back.
            int room = ScreenScale.screenWidth - 40 - (px(player) - px(level.world.origin));
            back = lead > 40 && lead - 20 > room;
            forward = lead > 40 && !back;
            // Fire only while not held, so each throw is a new press; the next pass releases it.
            fire = lead <= 40 && lead > 0 && !held[FIRE];
        }
        // A 10 px dead zone keeps up and down from flipping every pass.
        key(UP, y < aimY - 10);
        key(DOWN, y > aimY + 10);
        key(LEFT, back);
        key(RIGHT, forward);
        key(FIRE, fire);
    }

    @Test
    public void bossOfLevel23BeatenWithThePlayersKeysWinsTheLevel() {
        Emulator.startToMainMenu();
        // 1-1 .. 2-2 won (CampaignScreen.markBeaten, as winning them saves it), then 2-3 from the menus
        Play.openChapterListWithLevelsWon(5);
        Play.chooseLevel(1, 2);
        Play.startPlay();
        // The chapter after 2-3 is closed before the win.
        assertFalse(CampaignScreen.campaign.isReachable(2, 0));

        Hashtable stages = new Hashtable();
        long end = System.currentTimeMillis() + 240000;
        while (Play.phase() != 101) {
            assertTrue("2-3 not won in 240 s (meter " + Play.meter() + ")", System.currentTimeMillis() < end);
            assertFalse("2-3 lost", Play.phase() == 102);
            // The menu of phase 107: keys are released first so none stays held behind it.
            if (Play.phase() == 107 && GameController.menuSystem.screenShown) {
                for (int k = 0; k < 5; k++)
                    key(k, false);
                Emulator.press(Emulator.SOFT_LEFT);
            } else if (Play.phase() == 100 && !GameController.menuSystem.screenShown) {
                steer();
            }
            Actor[] actors = LevelScene.instance.world.actors;
            for (int i = 0; i < actors.length; i++)
                if (actors[i] instanceof FlyGameActor && ((FlyGameActor) actors[i]).typeId == 756)
                    stages.put(actors[i], Integer.valueOf(((FlyGameActor) actors[i]).stage));
            // Polls about every 15 ms.
            Emulator.sleep(15);
        }
        for (int k = 0; k < 5; k++)
            key(k, false);

        // the level was won only after each of the three units took three hits (stage 3); the last one's
        // fall (onBossDefeated) added 200 meter, more than anything else in the level gives
        assertEquals(3, stages.size());
        for (Enumeration e = stages.elements(); e.hasMoreElements();)
            assertEquals(Integer.valueOf(3), e.nextElement());
        assertTrue(Play.meter() >= 100);
        Play.waitForSummary();
        assertTrue(CampaignScreen.campaign.isReachable(2, 0));
    }
}
