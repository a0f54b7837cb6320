/*
 * Exercises the high-score table, name entry and awards screen through the menus, and the ranking
 * and award-tier rules directly through CampaignScreen. The five tests share one game started once
 * and run in name order. Each menu test therefore ends back on the main menu for the next one, and
 * the row entered in b stays until e resets the campaign. Progress is set inside
 * Front.betweenFrames with the calls the game makes on a win, instead of playing the levels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 and 2: the high-score table and name entry, the awards; the rules they rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoresAndAwardsTest {

    @BeforeClass
    public static void start() {
        // One start serves all five tests; nothing restarts the game between them.
        Front.startToMainMenu("Hancock.jad");
    }

    @Test
    public void a_highScoresShowTheTableOfFiveFromTheMainMenu() {
        Front.choose(26);
        Emulator.waitFor("the high-score table", () -> Front.showing(GameMenuScreen.instance.highScoresId), 5000);
        // The default table holds five XYZ rows, from 10000 down in steps of 2000.
        assertTrue(Front.text(Front.screen()).startsWith("XYZ 10000 XYZ 8000 XYZ 6000 XYZ 4000 XYZ 2000"));
        Emulator.press(Emulator.SOFT_RIGHT);
        Front.mainMenu();
    }

    @Test
    public void b_aTotalThatRanksAfterTheLastLevelEntersANameIntoTheTable() {
        // a player who won levels 1-1 to 3-2 with 3000 points each: the game's own calls at each win
        Front.betweenFrames(() -> {
            CampaignScreen.campaign.startNewCampaign();
            // Eight wins of 3000 points each give a total of 24000. level / 3 and level % 3 map
            // the loop onto 1-1 to 3-2; for example, level 7 gives chapter 2, index 1.
            for (int level = 0; level < 8; level++) {
                CampaignScreen.campaign.setScoreIfHigher(level / 3, level % 3, 3000);
                CampaignScreen.campaign.markBeaten(level / 3, level % 3);
            }
        });
        Front.choose(21);
        Emulator.waitFor("continue or new game", () -> Front.showing(GameMenuScreen.instance.playMenuId), 5000);
        Front.next(Emulator.FIRE);                       // continue the campaign
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        // From the first entry, two DOWN presses reach the third chapter, and two more in the
        // level list reach its third level.
        Front.next(Emulator.FIRE);                       // chapter 3
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);                   // level 3-3
        Front.play();
        // the final boss is beaten: the game's own call when it falls (beating it by keys takes minutes)
        Front.betweenFrames(() -> LevelScene.instance.onBossDefeated());
        final short nameEntry = GameMenuScreen.instance.nameEntryId;
        // The loop exits only when the name entry shows and the current screen is the menu screen.
        // Until then each level menu that shows is closed with the left soft key, and the test
        // fails after 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; !Front.showing(nameEntry) || GameController.instance.currentScreen != GameMenuScreen.instance;) {
            assertTrue("the name entry opens", System.currentTimeMillis() < end);
            if (GameController.menuSystem.screenShown && GameController.instance.currentScreen == LevelScene.instance)
                Front.next(Emulator.SOFT_LEFT);          // the level's summary, the end texts, "new high score"
            Emulator.sleep(100);
        }
        Emulator.press(Emulator.UP);                     // A -> B
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);                     // B -> D
        Front.next(Emulator.SOFT_LEFT);
        Front.until("the table", () -> Front.showing(GameMenuScreen.instance.highScoresId));
        // 24000 beats the top row of 10000, so BDC takes the first row, every XYZ row moves down
        // one, and the 2000 row drops off.
        assertTrue(Front.text(Front.screen()).startsWith("BDC 24000 XYZ 10000 XYZ 8000 XYZ 6000 XYZ 4000 "));
        assertEquals("BDC", CampaignScreen.campaign.highNames[0]);
        Front.next(Emulator.SOFT_LEFT);                  // About
        Emulator.press(Emulator.SOFT_LEFT);
        Front.mainMenu();
    }

    @Test
    public void c_theAwardsScreenShowsTheWonTierAndOnePressMovesOneAward() {
        // ten targets touched in play: what LevelScene does for each (incrementCounter, tryAward)
        Front.betweenFrames(() -> {
            for (int i = 0; i < 10; i++) {
                CampaignScreen.incrementCounter(1);
                CampaignScreen.campaign.tryAward(1);
            }
        });
        Front.choose(39);
        Emulator.waitFor("the awards screen", () -> GameMenuScreen.instance.phase == 116, 5000);
        // The awards screen opens with the first award selected.
        assertEquals(0, GameMenuScreen.instance.selectedAward);
        assertEquals(Front.text(137, "10"), Front.text(GameMenuScreen.instance.awardText));
        Emulator.press(Emulator.RIGHT);
        Front.until("the next award", () -> GameMenuScreen.instance.selectedAward != 0);
        // Front.until returns as soon as the index changes, so the short sleep gives the screen
        // time before awardText is compared.
        Emulator.sleep(200);
        assertEquals(1, GameMenuScreen.instance.selectedAward);
        // the first tier is won: the text counts to the second (25 - 10)
        assertEquals(Front.text(138, "15"), Front.text(GameMenuScreen.instance.awardText));
        Emulator.press(Emulator.LEFT);
        Front.until("the first award", () -> GameMenuScreen.instance.selectedAward == 0);
        Emulator.press(Emulator.LEFT);
        // LEFT from the first award wraps round to index 3, the last of the four awards.
        Front.until("the last award", () -> GameMenuScreen.instance.selectedAward == 3);
        Emulator.press(Emulator.SOFT_RIGHT);
        Front.mainMenu();
    }

    @Test
    public void d_eachAwardTierIsWonWhenItsCountIsReachedAndNotBefore() {
        Front.betweenFrames(() -> {
            CampaignScreen.resetAwards();
            // Counter 0's tiers are 10, 25 and 40. tryAward must return true exactly at those
            // counts, and each awarded flag must turn on at its count and stay on afterwards.
            int[] tiers = {10, 25, 40};
            for (int count = 1; count <= 40; count++) {
                CampaignScreen.incrementCounter(0);
                boolean won = CampaignScreen.campaign.tryAward(0);
                assertEquals("special targets " + count, count == 10 || count == 25 || count == 40, won);
                for (int t = 0; t < 3; t++)
                    assertEquals(count >= tiers[t], CampaignScreen.awarded[0][t]);
            }
            CampaignScreen.incrementCounter(3);                  // the first perfect level
            // Counter 3's first tier is reached at a count of 1, so one increment is enough to win
            // it.
            assertTrue(CampaignScreen.campaign.tryAward(3));
            assertFalse(CampaignScreen.awarded[3][1]);
            CampaignScreen.incrementCounter(3);
            assertFalse(CampaignScreen.campaign.tryAward(3));  // the second tier needs 3
        });
    }

    @Test
    public void e_aTotalRanksOnlyAboveAnEntryAndPushesTheLastRowOut() {
        Front.betweenFrames(() -> {
            CampaignScreen s = CampaignScreen.campaign;
            s.resetCampaign();                                    // no progress, the default table
            s.setScoreIfHigher(0, 0, 2000);
            assertEquals(-1, s.rankOfTotal());                   // equal to the last entry
            assertEquals(-1, s.insertHighScore("NOT"));
            // 8001 lies between 10000 and 8000, so it ranks at index 1. Inserting it shifts the
            // lower rows down and pushes 2000 out, leaving 4000 as the last row.
            s.setScoreIfHigher(0, 0, 8001);
            assertEquals(1, s.rankOfTotal());
            assertEquals(1, s.insertHighScore("NEW"));
            assertEquals("XYZ NEW XYZ XYZ XYZ", s.highNames[0] + " " + s.highNames[1] + " " + s.highNames[2] + " " + s.highNames[3] + " " + s.highNames[4]);
            assertEquals(4000, s.highScores[4]);
        });
    }
}
