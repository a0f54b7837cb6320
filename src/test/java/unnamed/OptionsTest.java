/*
 * Checks the Options screen on one MIDlet whose record store is a file of its own. The tests run
 * in name order. Each opens Options from the main menu and goes back there, and they share the
 * saved record and the campaign state. Settings are checked both on screen and in record 0 as
 * saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 3: the Options screen (sound, vibration, reset progress, language); a failed save. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest {

    @BeforeClass
    public static void start() {
        Front.startToMainMenu("Hancock.jad");
    }

    static void openOptions() {
        Front.choose(23);
        Emulator.waitFor("the options", () -> Front.showing(GameMenuScreen.instance.optionsId), 5000);
    }

    static void backToMainMenu() {
        Emulator.press(Emulator.SOFT_RIGHT);
        Front.mainMenu();
    }

    /** The saved record: language, audio mode, vibration. */
    static DataInputStream record() throws IOException {
        // Record 0 holds an int for the language, an int for the audio mode, then a boolean for
        // vibration, read in that order.
        return new DataInputStream(new ByteArrayInputStream(TextRenderer.readRecord(0)));
    }

    static Widget item(int index) {
        // The options list is the screen's first sub-item; its children are the entries, in the
        // same order as the index passed to Front.select.
        return (Widget) ((Widget) Front.screen().subItems.elementAt(0)).children.elementAt(index);
    }

    @Test
    public void a_soundOffSilencesTheMusicAndOnPlaysItAndBothAreSaved() throws IOException {
        openOptions();
        Front.select(0);
        // Sound starts on because of the yes answered at start, and music is still waiting to be
        // played.
        assertEquals(86, item(0).textId);                          // "on", from the answer at start
        assertTrue(GameController.instance.musicPending);
        Emulator.press(Emulator.RIGHT);
        Front.until("sound off", () -> item(0).textId == 85);
        assertEquals(0, GameController.instance.audioMode);
        assertFalse(GameController.canvas.audioOn);                // the player is silenced
        // The language int is skipped so that the audio mode is read; 0 was saved when sound went
        // off.
        DataInputStream in = record();
        in.readInt();
        assertEquals(0, in.readInt());
        Emulator.press(Emulator.RIGHT);
        Front.until("sound on", () -> item(0).textId == 86);
        assertEquals(1, GameController.instance.audioMode);
        assertTrue("the music is asked for again", GameController.instance.musicPending);
        assertTrue(GameController.canvas.audioOn);
        in = record();
        in.readInt();
        assertEquals(1, in.readInt());
        backToMainMenu();
    }

    @Test
    public void b_vibrationSwitchesTheVibratorAndIsSaved() throws IOException {
        openOptions();
        Front.select(2);
        assertEquals(32, item(2).textId);                          // "vibration: on"
        Emulator.press(Emulator.RIGHT);
        Front.until("vibration off", () -> item(2).textId == 31);
        assertFalse(GameController.canvas.isEnabled());
        DataInputStream in = record();
        // Both ints are skipped so that the vibration boolean is read.
        in.readInt();
        in.readInt();
        assertFalse(in.readBoolean());
        Emulator.press(Emulator.RIGHT);
        Front.until("vibration on", () -> GameController.canvas.isEnabled());
        backToMainMenu();
    }

    @Test
    public void c_resetProgressAfterItsConfirmLocksTheLevelsAndRestoresTheDefaults() {
        // a campaign with 1-1 won for 20000 points, a high score and an award, as play leaves them
        Front.betweenFrames(() -> {
            CampaignScreen.campaign.startNewCampaign();
            CampaignScreen.campaign.setScoreIfHigher(0, 0, 20000);
            CampaignScreen.campaign.markBeaten(0, 0);
            CampaignScreen.campaign.insertHighScore("WIN");
            CampaignScreen.incrementCounter(3);
            CampaignScreen.campaign.tryAward(3);
        });
        openOptions();
        Front.select(3);
        // FIRE on the reset entry opens a confirmation screen showing string 58, and the left soft
        // key accepts it.
        Front.next(Emulator.FIRE);
        assertEquals(Front.text(58), Front.text(Front.screen()));
        Front.next(Emulator.SOFT_LEFT);
        Front.until("the options again", () -> Front.showing(GameMenuScreen.instance.optionsId));
        // After the reset only 1-1 is reachable, the total score is 0, the first high score row is
        // back at "XYZ" with 10000, and award 3 and counter 3 are cleared.
        assertFalse(CampaignScreen.campaign.isReachable(0, 1));
        assertTrue(CampaignScreen.campaign.isReachable(0, 0));
        assertEquals(0, CampaignScreen.totalScore());
        assertEquals("XYZ", CampaignScreen.campaign.highNames[0]);
        assertEquals(10000, CampaignScreen.campaign.highScores[0]);
        assertFalse(CampaignScreen.awarded[3][0]);
        assertEquals(0, CampaignScreen.counters[3]);
        assertFalse(CampaignScreen.campaign.campaignStarted);
        backToMainMenu();
    }

    @Test
    public void d_aFailedSaveShowsItsMessageAndContinueGoesBack() throws IOException {
        File store = Front.store();
        // The record store's file is replaced by a directory with the same name, so the next save
        // cannot write.
        assertTrue(store.delete() && store.mkdir());               // the phone refuses to write
        openOptions();
        Front.select(2);
        Emulator.press(Emulator.RIGHT);                             // vibration off: saved at once
        Front.until("the game pauses", () -> GameController.instance.paused);
        assertEquals(Front.text(95), Front.text(GameController.menuSystem.overlay));
        // The directory is removed before continuing, so that the later save can create the file
        // again.
        assertTrue(store.delete());
        Emulator.press(Emulator.SOFT_LEFT);                         // continue
        Front.until("the game goes on", () -> !GameController.instance.paused);
        assertNull(GameController.menuSystem.overlay);
        assertTrue(Front.showing(GameMenuScreen.instance.optionsId));
        // RIGHT switches vibration back on, which saves at once; the test waits until the store is
        // a plain file again.
        Emulator.press(Emulator.RIGHT);
        Front.until("saved again", () -> store.isFile());
        backToMainMenu();
    }

    @Test
    public void e_aLanguageChosenInOptionsShowsAtOnceAndIsSaved() throws IOException {
        openOptions();
        Front.select(1);
        Front.next(Emulator.FIRE);
        // The language list begins with English, French, German and Italian; DOWN moves from the
        // first entry to the second.
        assertTrue(Front.text(Front.screen()).startsWith("English Français Deutsch Italiano"));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the options again", () -> Front.showing(GameMenuScreen.instance.optionsId), 10000);
        assertTrue(Front.text(item(0)).startsWith("Son"));        // the French table: "Son : oui"
        assertEquals(Front.text(86), Front.text(item(0)));
        assertEquals("Langue", Front.text(item(1)));
        // The second entry of the list is saved as language 1.
        assertEquals(1, record().readInt());
        backToMainMenu();
        // The main menu's text now starts in French as well.
        assertTrue(Front.text(Front.screen()).startsWith("Jouer "));
    }
}
