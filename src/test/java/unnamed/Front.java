package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Helpers of the front-end tests: a record store of the test's own, the screens
 * the menu system shows, platform requests, a stalled game loop for setting up
 * state, and starts of the game in child JVMs that share one record store.
 */
public final class Front {

    /** The URLs the MIDlet handed to the platform (MicroEmulator reports each one). */
    public static final List<String> requests = new ArrayList<String>();

    /**
     * Starts the MIDlet with the descriptor of target/ named here, as Emulator.start
     * does, but with MicroEmulator's file record store in a home directory of its
     * own (a new one, unless a parent JVM passed front.home), and listens to the
     * platform requests.
     */
    public static void start(String jadName) {
        // A child JVM started by child() gets front.home, so parent and child share one record
        // store. Without it, a new directory keeps this run's store apart from earlier ones.
        String home = System.getProperty("front.home");
        // Set before Emulator.start, since MicroEmulator takes its file locations from user.home.
        System.setProperty("user.home", home != null ? home : home().getPath());
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                String key = "handle the following URL: ";
                // Title and text are searched together, so the URL is found whichever of the two
                // carries it.
                String s = title + " " + text;
                if (s.indexOf(key) >= 0)
                    synchronized (requests) {
                        requests.add(s.substring(s.indexOf(key) + key.length()).trim());
                    }
            }
        });
        // A file record store is what store() finds and what a child JVM can read after this one
        // ends.
        Emulator.start(jadName, new String[] {"--rms", "file"});
    }

    /** Starts the MIDlet, answers the first questions (English, sound on) and waits for the main menu. */
    public static void startToMainMenu(String jadName) {
        start(jadName);
        Emulator.answerFirstQuestions();
        mainMenu();
    }

    /** A new home directory under target/ (MicroEmulator keeps its files in user.home). */
    public static File home() {
        try {
            // Homes go beside the descriptor: target/Hancock.jad gives target/test-homes/home
            // followed by a random suffix.
            File target = new File(System.getProperty("jad", "target/Hancock.jad")).getAbsoluteFile().getParentFile();
            File homes = new File(target, "test-homes");
            homes.mkdirs();
            return Files.createTempDirectory(homes.toPath(), "home").toFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The game has ended itself (TextRenderer.setGameState(3) notified the MIDlet's end). */
    public static boolean ended() {
        try {
            // The field is reached by reflection and read on the canvas, so the canvas has to be a
            // TextRenderer.
            java.lang.reflect.Field f = TextRenderer.class.getDeclaredField("exiting");
            f.setAccessible(true);
            return f.getBoolean(GameController.canvas);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The record store's file (on the phone: its memory). */
    public static File store() {
        return store(new File(System.getProperty("user.home")));
    }

    /**
     * Depth-first search for hancock.rs. The first match in listing order wins. The result is null
     * when there is none, or when dir cannot be listed.
     */
    private static File store(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File f = files[i].getName().equals("hancock.rs") ? files[i] : files[i].isDirectory() ? store(files[i]) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    /** A copy of the trial descriptor with a shorter DemoTime, beside target/Hancock.jad. */
    public static String trialJad(int seconds) throws Exception {
        File full = new File(System.getProperty("jad", "target/Hancock.jad"));
        File demo = new File(full.getParentFile(), "HancockDemo.jad");
        // Only the DemoTime value is rewritten, for example "DemoTime: 600" with 5 becomes
        // "DemoTime: 5". The copy is written beside Hancock.jad, so Emulator.start can take the
        // returned name.
        String jad = new String(Files.readAllBytes(demo.toPath()), "UTF-8").replaceAll("DemoTime: *\\d+", "DemoTime: " + seconds);
        File out = new File(full.getParentFile(), "HancockTrialTest.jad");
        FileWriter w = new FileWriter(out);
        w.write(jad);
        w.close();
        return out.getName();
    }

    /** Waits for the main menu to show and take keys (it takes none while it slides in). */
    public static void mainMenu() {
        Emulator.waitForMainMenu();
        Emulator.sleep(100);
    }

    /** Waits (5 s at most) for what a key press leads to. */
    public static void until(String what, Emulator.Condition c) {
        Emulator.waitFor(what, c, 5000);
    }

    /** Presses a key and waits until the screen has changed. */
    public static void next(int key) {
        // Screens are compared by identity. A key that leaves the same Menu object shown times
        // out.
        final Menu before = screen();
        Emulator.press(key);
        Emulator.waitFor("the next screen", new Emulator.Condition() {
            public boolean holds() {
                return screen() != before;
            }
        }, 5000);
    }

    /**
     * Presses the left soft key on each intro and popup of a level until the level
     * plays; returns the texts of those screens.
     */
    public static String play() {
        StringBuffer texts = new StringBuffer();
        // Presses the left soft key through the screens a level shows, for 40 s at most. It stops
        // once the level is in phase 100 with no screen shown. Screens shown in phase 106 are not
        // pressed.
        long end = System.currentTimeMillis() + 40000;
        while (!(LevelScene.instance.phase == 100 && !GameController.menuSystem.screenShown && GameController.instance.currentScreen == LevelScene.instance)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the level does not start");
            if (GameController.instance.currentScreen == LevelScene.instance && GameController.menuSystem.screenShown && LevelScene.instance.phase != 106) {
                final Menu before = screen();
                // Each text is followed by " | ", so a non-empty result ends with it.
                texts.append(text(before)).append(" | ");
                Emulator.press(Emulator.SOFT_LEFT);
                // A press that hides the menu also counts, since the last popup can close without
                // another screen following it.
                Emulator.waitFor("the next screen", () -> screen() != before || !GameController.menuSystem.screenShown, 5000);
            }
            Emulator.sleep(100);
        }
        return texts.toString();
    }

    public static Menu screen() {
        return GameController.menuSystem.currentScreen;
    }

    /** Moves the selection of the screen's list to this index. */
    public static void select(int index) {
        // The list is the first sub-item of the current screen.
        Widget list = (Widget) screen().subItems.elementAt(0);
        // At most one press per entry, so a selection that never reaches index fails instead of
        // looping.
        for (int n = 0; n < list.children.size() && list.selectedIndex != index; n++)
            Emulator.press(list.selectedIndex < index ? Emulator.DOWN : Emulator.UP);
        if (list.selectedIndex != index)
            throw new AssertionError("cannot select " + index);
    }

    public static boolean showing(int screenId) {
        // Only a shown screen counts. A hidden Menu that is still set as current does not.
        return GameController.menuSystem.screenShown && screen() != null && screen().slotId == screenId;
    }

    /** The text of the screen's items, lines joined by single spaces. */
    public static String text(Menu m) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; m != null && i < m.items.size(); i++)
            text((Widget) m.items.elementAt(i), b);
        // Runs of whitespace become one space, so layout line breaks do not affect comparisons.
        return b.toString().replaceAll("\\s+", " ").trim();
    }

    public static String text(Widget w) {
        StringBuffer b = new StringBuffer();
        text(w, b);
        return b.toString().replaceAll("\\s+", " ").trim();
    }

    /** A string of the current language with its $n filled in, spaced as text(...) gives it. */
    public static String text(int id, String... args) {
        // A line holding only _ or ^ is dropped, as it does not come back from text(Menu). This
        // keeps the two results comparable.
        return GameController.formatMessage(args, id).replaceAll("\n[_^]\n", "\n").replaceAll("\\s+", " ").trim();
    }

    private static void text(Widget w, StringBuffer b) {
        // The widget's own text wins over its text id. An id of 0 or below means no text.
        String s = w.text != null ? w.text : w.textId > 0 ? GameController.canvas.getText(w.textId) : null;
        // The range is used only when it lies inside the string. Otherwise the whole string is
        // taken.
        if (s != null && w.hasRange && w.rangeStart >= 0 && w.rangeEnd <= s.length() && w.rangeStart <= w.rangeEnd)
            s = s.substring(w.rangeStart, w.rangeEnd);
        if (s != null)
            b.append(s).append(' ');
        // Children come after the widget's own text, depth first.
        for (int i = 0; w.children != null && i < w.children.size(); i++)
            text((Widget) w.children.elementAt(i), b);
    }

    /** Selects the main menu's entry of this text id and fires it. */
    public static void choose(int textId) {
        Widget list = (Widget) screen().subItems.elementAt(0);
        for (int i = 0; i < list.children.size(); i++)
            if (((Widget) list.children.elementAt(i)).textId == textId) {
                select(i);
                Emulator.press(Emulator.FIRE);
                return;
            }
        throw new AssertionError("no menu entry " + text(textId));
    }

    /**
     * Runs r while the game loop waits at the start of a frame (it takes the audio
     * player's lock there), so state is set up between two frames.
     */
    public static void betweenFrames(Runnable r) {
        // While this thread holds the sound player's monitor, the loop blocks when it takes it at
        // the start of a frame. r must not wait for the game to advance, since the loop stays
        // blocked until r returns.
        final Object lock = GameController.instance.soundPlayer;
        synchronized (lock) {
            final Thread loop = gameLoop();
            Emulator.waitFor("the game loop waits for the next frame", new Emulator.Condition() {
                public boolean holds() {
                    // Counts only a loop blocked with run on top of its stack, called from
                    // updateFrame. Blocking anywhere else keeps the wait going.
                    StackTraceElement[] at = loop.getStackTrace();
                    return loop.getState() == Thread.State.BLOCKED && at.length > 1 && at[0].getMethodName().equals("run")
                        && at[1].getMethodName().equals("updateFrame");
                }
            }, 5000);
            r.run();
        }
    }

    private static Thread gameLoop() {
        // The game loop is the first thread with TextRenderer.run anywhere on its stack.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement f : e.getValue())
                if (f.getClassName().equals(TextRenderer.class.getName()) && f.getMethodName().equals("run"))
                    return e.getKey();
        throw new AssertionError("no game loop");
    }

    /**
     * Runs main(args) of a test class in a child JVM whose record store lives in
     * home; fails with the child's failure when it exits with an error.
     */
    public static void child(File home, Class<?> main, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        // Uses surefire's test class path when it is set, otherwise this JVM's class path.
        cmd.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        cmd.add("-Djava.awt.headless=true");
        // The child gets the same home and descriptor, so it sees this JVM's record store and
        // files.
        cmd.add("-Dfront.home=" + home);
        cmd.add("-Djad=" + System.getProperty("jad", "target/Hancock.jad"));
        cmd.add(main.getName());
        for (String a : args)
            cmd.add(a);
        // Error output is merged into one stream. That stream is read to the end before waitFor,
        // so the child does not stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        StringBuffer failure = null;
        for (String line; (line = in.readLine()) != null;) {
            // Only the lines after the FRONT FAILED marker become the failure text. Earlier output
            // is dropped.
            if (line.equals("FRONT FAILED"))
                failure = new StringBuffer();
            else if (failure != null)
                failure.append(line).append('\n');
        }
        if (p.waitFor() != 0)
            throw new AssertionError("the child JVM (" + args[0] + ") failed: " + failure);
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs a child's step, then ends its JVM: 0, or 1 after printing the failure. */
    public static void childMain(Step step) {
        // Prints the FRONT FAILED marker that child() looks for.
        int rc = 0;
        try {
            step.run();
        } catch (Throwable t) {
            System.out.println("FRONT FAILED");
            t.printStackTrace(System.out);
            rc = 1;
        }
        // halt flushes nothing and runs no shutdown hooks, so output is flushed first. Halting
        // then ends the JVM even while MIDlet threads still run.
        System.out.flush();
        Runtime.getRuntime().halt(rc);
    }
}
