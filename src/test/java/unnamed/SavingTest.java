/*
 * Checks that campaign progress, a high score, award counters and the sound, vibration and
 * language options persist across two separate starts of the game. The JUnit test hands
 * Front.child this class and an argument, and main runs the matching half. The "first" half sets
 * up the data and options, then exits through the menu. The "again" half starts fresh and asserts
 * what it reads back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Job 7: what is saved survives quitting and starting again (each start in its own JVM). */
public class SavingTest {

    @Test
    public void progressScoresAwardsAndSettingsSurviveQuittingAndStartingAgain() throws Exception {
        File home = Front.home();
        // The order matters: the second run only has something to check once the first has set
        // everything up and quit.
        Front.child(home, SavingTest.class, "first");
        Front.child(home, SavingTest.class, "again");
    }

    public static void main(final String[] args) {
        Front.childMain(() -> {
            // Any argument other than "first" runs the checking half.
            if (args[0].equals("first"))
                first();
            else
                again();
        });
    }

    static void first() {
        Front.startToMainMenu("Hancock.jad");
        // a campaign with 1-1 won for 12345 points, that total in the table, ten targets touched: as play leaves them
        Front.betweenFrames(() -> {
            CampaignScreen.campaign.startNewCampaign();
            CampaignScreen.campaign.setScoreIfHigher(0, 0, 12345);
            // Winning 1-1 makes 1-2 reachable but not 1-3, which the second run checks with
            // isReachable.
            CampaignScreen.campaign.markBeaten(0, 0);
            CampaignScreen.campaign.insertHighScore("SAV");
            // Ten increments and award tries on counter 1 reach its first tier only, so the second
            // run expects awarded[1][0] set and awarded[1][1] unset.
            for (int i = 0; i < 10; i++) {
                CampaignScreen.incrementCounter(1);
                CampaignScreen.campaign.tryAward(1);
            }
        });
        Front.choose(23);
        Emulator.waitFor("the options", () -> Front.showing(GameMenuScreen.instance.optionsId), 5000);
        Emulator.press(Emulator.RIGHT);                  // sound off
        Front.select(2);
        Emulator.press(Emulator.RIGHT);                  // vibration off
        Front.select(1);
        // Front.next opens the language list, and DOWN then FIRE picks its second entry; the
        // second run proves the choice stuck through the French sound question.
        Front.next(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);                   // Français
        Emulator.waitFor("the options again", () -> Front.showing(GameMenuScreen.instance.optionsId), 10000);
        Emulator.press(Emulator.SOFT_RIGHT);
        Front.mainMenu();
        Front.choose(7);                                 // exit
        Emulator.waitFor("the exit question", () -> Front.showing(GameMenuScreen.instance.exitQuestionId), 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        // Waiting for Front.ended makes sure the game has fully quit through its own exit path
        // before the second run starts.
        Emulator.waitFor("the MIDlet ends", () -> Front.ended(), 5000);
    }

    static void again() {
        Front.start("Hancock.jad");
        // On a fresh start the front end reaches phase 112, the sound question, before anything
        // else is checked.
        Emulator.waitFor("the sound question", () -> GameMenuScreen.instance.phase == 112 && GameController.menuSystem.screenShown, 20000);
        assertEquals(Front.text(69), Front.text(Front.screen()));
        // Only the first ten characters are compared, which is enough to tell that the restored
        // language is the French one.
        assertEquals("Activer le son ?".substring(0, 10), Front.text(69).substring(0, 10));
        // audioMode 0 and a canvas that reports not enabled are both as the first run left them.
        assertEquals(0, GameController.instance.audioMode);
        assertFalse(GameController.canvas.isEnabled());
        // The campaign, the reachability from the single win, the score of 12345, the table row
        // and the award state all have to come back unchanged.
        assertTrue(CampaignScreen.campaign.campaignStarted);
        assertTrue(CampaignScreen.campaign.isReachable(0, 1));
        assertFalse(CampaignScreen.campaign.isReachable(0, 2));
        assertEquals(12345, CampaignScreen.campaign.getScore(0, 0));
        assertEquals("SAV", CampaignScreen.campaign.highNames[0]);
        assertEquals(12345, CampaignScreen.campaign.highScores[0]);
        assertEquals(10, CampaignScreen.counters[1]);
        assertTrue(CampaignScreen.awarded[1][0]);
        assertFalse(CampaignScreen.awarded[1][1]);
        Emulator.press(Emulator.SOFT_RIGHT);             // no sound
        Front.mainMenu();
        // Declining sound again must leave audioMode at 0 once the main menu shows.
        assertEquals(0, GameController.instance.audioMode);
    }
}
