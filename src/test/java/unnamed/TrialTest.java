/*
 * Checks that the trial build's time limit runs out during play and stays used up on later starts,
 * by running three starts in separate JVMs that share one home. The JUnit test launches each start
 * through Front.child, and main routes each child to first, play or again by its first argument.
 * Each start reads or writes the time left, which is saved as the last four bytes of record 0. The
 * helpers buy, timeUpDialog, savedTime and quit are shared by the three starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * Job 8: the trial build, started with the trial descriptor whose DemoTime is cut
 * to 3 s (so the clock runs out in a test); each start in its own JVM.
 */
public class TrialTest {

    @Test
    public void theTrialRunsOutInPlayAndStaysExpiredOnTheNextStart() throws Exception {
        // The same home goes to every child, so each start reads what the one before it saved; the
        // order matters, since play expects 3000 left and again expects 0.
        File home = Front.home();
        String jad = Front.trialJad(3);
        Front.child(home, TrialTest.class, "first", jad);
        Front.child(home, TrialTest.class, "play", jad);
        Front.child(home, TrialTest.class, "again", jad);
    }

    public static void main(final String[] args) {
        // Any first argument other than first or play runs again; args[1] is always the
        // descriptor.
        Front.childMain(() -> {
            if (args[0].equals("first"))
                first(args[1]);
            else if (args[0].equals("play"))
                play(args[1]);
            else
                again(args[1]);
        });
    }

    static void buy(Runnable press, String afterwards) {
        // Clearing first means the final count sees only requests caused by this press.
        Front.requests.clear();
        press.run();
        Emulator.waitFor("the platform request", () -> !Front.requests.isEmpty(), 5000);
        assertEquals("http://localhost/buy", Front.requests.get(0));
        // MicroEmulator's platformRequest answers false (the phone opens it while the game runs on): the game pauses
        Emulator.waitFor("the pause", () -> GameController.instance.paused, 5000);
        Emulator.press(Emulator.FIRE);
        Front.until(afterwards, () -> !GameController.instance.paused);
        // The pause gives a second, unwanted request time to arrive before the count is checked.
        Emulator.sleep(500);
        assertEquals("one request only", 1, Front.requests.size());
    }

    static void timeUpDialog() {
        // Text 247, filled in with text 90, must match what the current screen shows.
        assertEquals(Front.text(247, Front.text(90)), Front.text(Front.screen()));
        assertEquals(92, Front.screen().leftLabelId);               // Buy
        assertEquals(97, Front.screen().rightLabelId);              // Main menu
    }

    static int savedTime() throws IOException {
        byte[] record = TextRenderer.readRecord(0);
        // DataInputStream reads big-endian, so trailing bytes 00 00 0B B8 give 3000.
        return new DataInputStream(new ByteArrayInputStream(record, record.length - 4, 4)).readInt();
    }

    static void quit() {
        Front.choose(7);
        Emulator.waitFor("the exit question", () -> Front.showing(GameMenuScreen.instance.exitQuestionId), 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        // Waiting for the end lets this JVM finish before the next start opens the same home.
        Emulator.waitFor("the MIDlet ends", () -> Front.ended(), 5000);
    }

    /** A first start: the whole trial time is left and saved with the answers. */
    static void first(String jad) throws Exception {
        Front.startToMainMenu(jad);
        // A fresh start saves the whole 3 s limit, counted here as 3000.
        assertEquals(3000, savedTime());
        quit();
    }

    static void play(String jad) throws Exception {
        Front.start(jad);
        // The 20 s limit covers loading before the first question.
        Emulator.waitFor("the sound question", () -> GameMenuScreen.instance.phase == 112 && GameController.menuSystem.screenShown, 20000);
        assertEquals("time was left: no time-up dialog at start", 3000, GameController.optionsInstance.timeRemaining);
        Emulator.press(Emulator.SOFT_LEFT);
        Front.mainMenu();
        Widget list = (Widget) Front.screen().subItems.elementAt(0);
        assertEquals(245, ((Widget) list.children.elementAt(0)).textId);   // Buy
        assertEquals(244, ((Widget) list.children.elementAt(1)).textId);   // Play demo
        buy(() -> Front.choose(245), "the main menu is back");
        Front.mainMenu();
        Front.choose(244);
        String intro = Front.play();
        assertTrue(intro, intro.indexOf(Front.text(246) + " 3 " + Front.text(242)) >= 0);
        // A drop below 3000 shows the clock counts during play before the loop waits for phase
        // 110.
        Emulator.waitFor("the clock runs", () -> GameController.optionsInstance.timeRemaining < 3000, 5000);
        // The loop polls every 50 ms and fails after 20 s; the clock can only run out if popups
        // that pause it are dismissed.
        for (long end = System.currentTimeMillis() + 20000; LevelScene.instance.phase != 110;) {
            assertTrue("the time runs out", System.currentTimeMillis() < end);
            if (LevelScene.instance.phase == 107 && GameController.menuSystem.screenShown)
                Front.play();                                   // a tutorial popup stops the clock
            Emulator.sleep(50);
        }
        timeUpDialog();
        assertEquals(0, GameController.optionsInstance.timeRemaining);
        // The zero is saved as soon as time runs out, so the next start reads it.
        assertEquals("saved on expiry", 0, savedTime());
        // From the time-up dialog the left soft key buys, and afterwards the same dialog returns.
        buy(() -> Emulator.press(Emulator.SOFT_LEFT), "the time-up dialog is back");
        timeUpDialog();
        Emulator.press(Emulator.SOFT_RIGHT);
        Front.mainMenu();
        quit();
    }

    static void again(String jad) throws Exception {
        Front.start(jad);
        // Phase 0 with a screen shown means the dialog appears at once on start.
        Emulator.waitFor("the time-up dialog", () -> GameController.menuSystem.screenShown && GameController.instance.phase == 0, 20000);
        assertNull("shown before the front end loads", GameController.instance.currentScreen);
        timeUpDialog();
        buy(() -> Emulator.press(Emulator.SOFT_LEFT), "the time-up dialog is back");
        timeUpDialog();
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the sound question", () -> GameMenuScreen.instance.phase == 112 && GameController.menuSystem.screenShown, 20000);
        Emulator.press(Emulator.SOFT_LEFT);
        Front.mainMenu();
        // The expired value is still saved after the dialog is dismissed.
        assertEquals(0, savedTime());
        // playing the trial level again does not bring the time back: play stops at once
        Front.choose(244);
        // The loop allows 40 s and checks on every pass that no time is restored.
        for (long end = System.currentTimeMillis() + 40000; LevelScene.instance.phase != 110;) {
            assertTrue("the expired trial stops play", System.currentTimeMillis() < end);
            assertEquals("no time comes back", 0, GameController.optionsInstance.timeRemaining);
            if (LevelScene.instance.phase == 104 && GameController.menuSystem.screenShown)
                Emulator.press(Emulator.SOFT_LEFT);             // the intro texts
            Emulator.sleep(100);
        }
        timeUpDialog();
    }
}
