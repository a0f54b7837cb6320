/*
 * Plays through to the bonus game after a first-level clear, using emulated key presses and waits
 * on game state. It then plays the bonus game's ten throws, rigging the first so that it hits an
 * enemy. Finally it checks that the bonus score reaches the campaign totals and the record store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BonusGameTest {

    @Test
    public void bonusGameAfterAFirstClearAddsItsScoreAndGoesOnToTheNextLevel() {
        Emulator.startToMainMenu();
        Play.winFirstLevel();
        Play.waitForSummary();
        Emulator.press(Emulator.SOFT_LEFT);
        final BonusScene bonus = CampaignScreen.bonusScene;
        Emulator.waitFor("the bonus game's start menu", new Emulator.Condition() {
            public boolean holds() {
                return GameController.instance.currentScreen == bonus && bonus.phase == 210 && GameController.menuSystem.screenShown;
            }
        }, 30000);
        // Taken before any throw, so the later total + score check shows the bonus was added
        // exactly once.
        int total = CampaignScreen.totalScore();

        // Continue, then ten throws: fire starts the power bar, fire again throws
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.FIRE);
        Emulator.sleep(500);
        Emulator.press(Emulator.FIRE);
        firstThrowReachesItsLaneOnAnEnemyOfThatLane(bonus);
        long end = System.currentTimeMillis() + 90000;
        // Each pass is one throw, played until the phase leaves 200 or 90 s pass: fire starts the
        // power bar, fire again throws, then 1.5 s lets it land.
        while (bonus.phase == 200 && System.currentTimeMillis() < end) {
            Emulator.press(Emulator.FIRE);
            Emulator.sleep(500);
            Emulator.press(Emulator.FIRE);
            Emulator.sleep(1500);
        }
        Emulator.waitFor("the bonus results", new Emulator.Condition() {
            public boolean holds() {
                return bonus.phase == 207;
            }
        }, 10000);
        assertEquals(10, bonus.throwCount);
        int score = bonus.score;

        // fire runs through the rows of the results, then the next level loads
        end = System.currentTimeMillis() + 30000;
        // Fire is pressed every 300 ms until the bonus screen is replaced or 30 s pass.
        while (GameController.instance.currentScreen == bonus && System.currentTimeMillis() < end) {
            Emulator.press(Emulator.FIRE);
            Emulator.sleep(300);
        }
        Play.waitForIntro(102);
        assertEquals(score, CampaignScreen.campaign.getScore(3, 0));
        assertEquals(total + score, CampaignScreen.totalScore());
        // the record store holds the bonus points too: reading it back keeps them
        GameController.loadFromStore();
        assertEquals(score, CampaignScreen.campaign.getScore(3, 0));
    }

    /** The throw reaches its lane on the lane's last enemy (the others away): a hit, -10, no points. */
    private static void firstThrowReachesItsLaneOnAnEnemyOfThatLane(final BonusScene bonus) {
        Emulator.waitFor("the first throw", () -> bonus.shots[0] != null, 5000);
        final int[] before = new int[2];
        Front.betweenFrames(() -> {
            Actor shot = bonus.shots[0];
            Actor enemy = null;
            // Scans from index 8 down: the first enemy on the shot's lane is kept, and every other
            // one goes to x = 2 * fixedWidth.
            for (int j = 8; j >= 0; j--) {
                if (enemy == null && bonus.enemies[j].posY == bonus.shotLanes[0])
                    enemy = bonus.enemies[j];
                else
                    bonus.enemies[j].posX = 2 * ScreenScale.fixedWidth;
            }
            // With no vertical speed, the shot stays on its lane, and the kept enemy sits at its
            // x, so they meet.
            shot.posY = bonus.shotLanes[0];
            shot.speedY = 0;
            enemy.posX = shot.posX;
            // Read in the same step as the rigging, so the checks after landing cover only this
            // throw.
            before[0] = bonus.score;
            before[1] = bonus.penalty;
        });
        Emulator.waitFor("the throw to land", () -> !bonus.shots[0].enabled, 5000);
        assertEquals(before[0], bonus.score);
        assertEquals(before[1] - 10, bonus.penalty);
    }
}
