package unnamed;

import static org.junit.Assert.fail;

import org.microemu.app.Headless;

import com.norlania.hancock.HancockMIDlet;

/**
 * Starts HancockMIDlet in MicroEmulator without a screen, as the phone would, and
 * sends keys to its canvas. One MIDlet per JVM: surefire forks a JVM per test class.
 */
public final class Emulator {

    // MicroEmulator's key codes
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

    /**
     * Polled by waitFor from the test thread while the game runs on its own threads.
     */
    public interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet with the descriptor of target/ named here (Hancock.jad or HancockDemo.jad). */
    public static void start(String jadName) {
        start(jadName, new String[0]);
    }

    /** The same, with more MicroEmulator options (such as a file record store). */
    public static void start(String jadName, String[] options) {
        // Only the file name of the descriptor is swapped, so the directory of -Djad is kept. For
        // example, target/Hancock.jad with "HancockDemo.jad" gives target/HancockDemo.jad.
        String jad = System.getProperty("jad", "target/Hancock.jad").replaceAll("Hancock\\.jad$", jadName);
        String[] args = {"--resizableDevice", "240", "320", "--appclassloader", "system", "--propertiesjad", jad, HancockMIDlet.class.getName()};
        // The extra options come first, so the MIDlet class name stays the last argument.
        String[] all = new String[options.length + args.length];
        System.arraycopy(options, 0, all, 0, options.length);
        System.arraycopy(args, 0, all, options.length, args.length);
        Headless.main(all);
        // The other helpers read the canvas and the menu screen, so nothing goes on until both
        // exist.
        waitFor("the MIDlet starts", new Condition() {
            public boolean holds() {
                return GameController.canvas != null && GameMenuScreen.instance != null;
            }
        }, 10000);
    }

    /** Starts the MIDlet and answers the first questions (English, sound on) up to the main menu. */
    public static void startToMainMenu() {
        start("Hancock.jad");
        answerFirstQuestions();
    }

    /** On a first start: English in the language question, yes to sound, then the main menu. */
    public static void answerFirstQuestions() {
        waitFor("the language question", new Condition() {
            public boolean holds() {
                return GameMenuScreen.instance.phase == 112 && GameController.menuSystem.screenShown;
            }
        }, 20000);
        // The language screen is kept so that the next screen can be recognised without knowing
        // its id.
        final Menu language = GameController.menuSystem.currentScreen;
        press(FIRE);
        waitFor("the sound question", new Condition() {
            public boolean holds() {
                return GameController.menuSystem.currentScreen != language;
            }
        }, 5000);
        press(SOFT_LEFT);
        waitForMainMenu();
    }

    public static void waitForMainMenu() {
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                return GameMenuScreen.instance.phase == 114 && GameController.menuSystem.keysEnabled && GameController.menuSystem.currentScreen != null
                    && GameController.menuSystem.currentScreenId() == GameMenuScreen.instance.mainMenuId;
            }
        }, 20000);
    }

    /**
     * Checks the condition before the clock, so a condition that already holds never fails, even
     * with ms 0. Otherwise it polls every 20 ms and fails the test once ms have passed.
     */
    public static void waitFor(String what, Condition c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting until " + what);
            sleep(20);
        }
    }

    /** Presses a key and releases it a few frames later. */
    public static void press(int keyCode) {
        hold(keyCode, 120);
        // The idle time after the release keeps two presses in a row apart, so they count as two.
        sleep(120);
    }

    public static void hold(int keyCode, long ms) {
        GameController.canvas.keyPressed(keyCode);
        sleep(ms);
        GameController.canvas.keyReleased(keyCode);
    }

    public static void sleep(long ms) {
        // An interrupt only ends the sleep early. It is not passed on.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) { }
    }
}
