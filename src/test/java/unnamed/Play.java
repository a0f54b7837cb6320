package unnamed;

import java.lang.reflect.Field;

/**
 * Drives the menus and a level with the player's keys (Emulator.press), and reads the level's state.
 * Shared by the play tests; not a test itself.
 */
public final class Play {

    public static LevelScene level() {
        return LevelScene.instance;
    }

    public static int phase() {
        // Without a level this is -1, which no wait for a real phase can match.
        return LevelScene.instance == null ? -1 : LevelScene.instance.phase;
    }

    static boolean showing(int screenId) {
        // Ids of 0 or below never match, so an id that was never set cannot pass for a shown
        // screen.
        return screenId > 0 && GameController.menuSystem.currentScreen != null
            && GameController.menuSystem.currentScreenId() == screenId;
    }

    /** Main menu: Play, then (when a campaign exists) Continue, up to the chapter list. */
    public static void openChapterList() {
        final GameMenuScreen menu = GameMenuScreen.instance;
        Emulator.waitFor("the main menu to take keys", new Emulator.Condition() {
            public boolean holds() {
                return GameController.menuSystem.keysEnabled;
            }
        }, 10000);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the chapter list or the continue question", new Emulator.Condition() {
            public boolean holds() {
                return showing(chapterListId()) || showing(menu.playMenuId);
            }
        }, 10000);
        // The continue question shows only when a campaign exists; Fire takes its first entry,
        // Continue.
        if (showing(menu.playMenuId))
            Emulator.press(Emulator.FIRE);
        waitForChapterList();
    }

    public static void waitForChapterList() {
        Emulator.waitFor("the chapter list", new Emulator.Condition() {
            public boolean holds() {
                return showing(chapterListId());
            }
        }, 10000);
    }

    // GameMenuScreen keeps the ids of the chapter list and of the two "locked" messages private
    static int chapterListId() {
        // The fields are read by name, so renaming them in GameMenuScreen breaks these helpers at
        // run time, not at compile time.
        return intField(GameMenuScreen.instance, "chapterListId");
    }

    static int chapterLockedId() {
        return intField(GameMenuScreen.instance, "chapterLockedId");
    }

    static int levelLockedId() {
        return intField(GameMenuScreen.instance, "levelLockedId");
    }

    /**
     * Starts a campaign from the main menu and opens the levels up to the given count, as winning them in
     * order does (CampaignScreen.markBeaten is what a won level calls); then back to the main menu and
     * again to the chapter list, which is rebuilt from that progress.
     */
    public static void openChapterListWithLevelsWon(int won) {
        openChapterList();
        // Level i is chapter i / 3 and entry i % 3, three levels per chapter; for example, i = 4
        // is (1, 1), level 2-2.
        for (int i = 0; i < won; i++)
            CampaignScreen.campaign.markBeaten(i / 3, i % 3);
        // Going back to the main menu makes the next chapter list be built again from the new
        // progress.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForMainMenu();
        openChapterList();
    }

    /** Waits until the menu system shows the given screen (the ids of LevelScene's menus, for example). */
    public static void waitForScreen(String what, final int screenId, long ms) {
        Emulator.waitFor(what, new Emulator.Condition() {
            public boolean holds() {
                return GameController.menuSystem.screenShown && showing(screenId);
            }
        }, ms);
    }

    /** Waits until the pause menu shows over the frozen game. */
    public static void waitForPauseMenu() {
        Emulator.waitFor("the pause menu", new Emulator.Condition() {
            public boolean holds() {
                // The paused flag alone is not enough: the overlay must also be the current
                // screen's pause menu.
                return GameController.instance.paused && GameController.menuSystem.overlay != null
                    && GameController.menuSystem.overlay.slotId == GameController.instance.currentScreen.pauseMenuId;
            }
        }, 10000);
    }

    /** From the main menu: chapter 1, level 1-1, its intro, then flies with no input until it is won. */
    public static void winFirstLevel() {
        openChapterList();
        chooseLevel(0, 0);
        startPlay();
        // Phase 101 marks the win; no key is pressed on the way there, and it fails after 90 s.
        playUntilPhase(101, 90000);
    }

    /** After a win: closes the "perfect level" award if it shows, up to the level summary. */
    public static void waitForSummary() {
        final LevelScene level = LevelScene.instance;
        long end = System.currentTimeMillis() + 10000;
        // The award screen may come first; the left soft key closes it whenever it shows, until
        // the summary is up or 10 s pass.
        while (!(GameController.menuSystem.screenShown && showing(level.summaryTaskId)) && System.currentTimeMillis() < end) {
            if (GameController.menuSystem.screenShown && showing(level.awardMenuId))
                Emulator.press(Emulator.SOFT_LEFT);
            Emulator.sleep(50);
        }
        // This short wait is what fails the test if the loop ran out of time without the summary.
        waitForScreen("the level summary", level.summaryTaskId, 1000);
    }

    /** Moves down the shown list by index and selects the entry. */
    public static void select(int index) {
        // Index 0 takes the highlighted entry as it is, so this assumes the list opens on its
        // first entry.
        for (int i = 0; i < index; i++)
            Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
    }

    public static void waitForLevelList() {
        Emulator.waitFor("the level list", new Emulator.Condition() {
            public boolean holds() {
                return showing(GameMenuScreen.instance.levelListId);
            }
        }, 10000);
    }

    /** Chapter list: chapter index, then level index; waits for the level's intro menu. */
    public static void chooseLevel(int chapter, int index) {
        select(chapter);
        waitForLevelList();
        select(index);
        // Level ids are chapter * 100 + entry, both counted from 1: (0, 0) gives 101 and (2, 1)
        // gives 302.
        waitForIntro((chapter + 1) * 100 + index + 1);
    }

    public static void waitForIntro(final int levelId) {
        Emulator.waitFor("the intro of level " + levelId, new Emulator.Condition() {
            public boolean holds() {
                // Phase 104 is the intro; the level id check keeps an earlier level's intro from
                // passing.
                return phase() == 104 && LevelScene.getLevelId() == levelId
                    && GameController.menuSystem.screenShown && GameController.menuSystem.currentScreen != null;
            }
        }, 30000);
    }

    /** Intro menus (chapter text, level name): Continue until the play runs. */
    public static void startPlay() {
        long end = System.currentTimeMillis() + 15000;
        // One press per intro menu every 300 ms until phase 100; after 15 s the short wait below
        // fails.
        while (phase() != 100 && System.currentTimeMillis() < end) {
            Emulator.press(Emulator.SOFT_LEFT);
            Emulator.sleep(300);
        }
        Emulator.waitFor("the play", new Emulator.Condition() {
            public boolean holds() {
                return phase() == 100;
            }
        }, 1000);
    }

    /** Waits while the level plays, closing the one-time popups (phase 107) with Continue. */
    public static void playUntil(String what, Emulator.Condition c, long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before the deadline, so one that already holds returns at once,
        // even with ms 0.
        while (!c.holds()) {
            if (System.currentTimeMillis() > end)
                org.junit.Assert.fail("timed out playing until " + what + " (phase " + phase() + ", meter " + meter() + ")");
            // A key is pressed only while a phase 107 popup shows, so no key reaches the play
            // itself.
            if (phase() == 107 && GameController.menuSystem.screenShown) {
                Emulator.press(Emulator.SOFT_LEFT);
                Emulator.sleep(200);
            }
            Emulator.sleep(20);
        }
    }

    public static void playUntilPhase(final int phase, long ms) {
        playUntil("phase " + phase, new Emulator.Condition() {
            public boolean holds() {
                return phase() == phase;
            }
        }, ms);
    }

    /** The approval meter in whole units (LevelScene.meter, 16.16). */
    public static int meter() {
        // The field is 16.16 fixed point, so a stored 655360 (10 << 16) reads as 10; without a
        // level this is 0.
        return LevelScene.instance == null ? 0 : FixedMath.toInt(intField(LevelScene.instance, "meter"));
    }

    /** The level's points (LevelScene.score). */
    public static int points() {
        return intField(LevelScene.instance, "score");
    }

    /** Pauses the running level with the given key (right soft key or clear) and waits for the pause menu. */
    public static void pause(int key) {
        playUntil("the play without a menu", new Emulator.Condition() {
            public boolean holds() {
                // A key pressed while a popup shows would go to the popup and not pause, so this
                // waits for the plain play.
                return phase() == 100 && !GameController.menuSystem.screenShown;
            }
        }, 30000);
        Emulator.press(key);
        waitForPauseMenu();
    }

    /** Pause menu: Continue (the first entry, selected when the menu opens). */
    public static void continueFromPause() {
        // Fire takes the entry selected when the menu opens, which is Continue.
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the game to go on", new Emulator.Condition() {
            public boolean holds() {
                // Both the flag and the overlay must clear before the level counts as running
                // again.
                return !GameController.instance.paused && GameController.menuSystem.overlay == null;
            }
        }, 5000);
    }

    /**
     * A new copy of a template of the level's code-built groups (LevelScene.spawnGroup), put into the
     * world as the level puts its actors, e.g. (2002, 10) a throwable, (4003, 10) target 33.
     */
    public static FlyGameActor place(int group, int tag, int layer) {
        // Group and tag are cut to short, so values outside 16 bits would wrap.
        FlyGameActor a = (FlyGameActor) GameController.gameData.createActor((short) group, (short) tag);
        Actor player = LevelScene.instance.player;
        // 60 whole units ahead of the player and at the player's height; fromInt turns the units
        // into position fixed point.
        a.setPosition(player.posX + FixedMath.fromInt(60), player.posY);
        LevelScene.instance.world.addActorToLayer(a, (byte) layer);
        return a;
    }

    /** A throwable as the player lets it go (Projectile.throwCarried sets mode 102 on release). */
    public static FlyGameActor thrown() {
        FlyGameActor a = place(2002, 10, 9);
        a.setMode((short) 102);
        return a;
    }

    /** What the collision pass (Actor.resolveCollisions) calls when a and b touch, a being the older actor. */
    public static void touch(Actor a, Actor b) {
        // The order matters: b's handler runs first, as in the collision pass.
        b.onHit(a);
        a.onHit(b);
    }

    // the level keeps these private; the tests only read them
    static int intField(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            // The fields are private; getDeclaredField sees only fields declared on the object's
            // own class, not inherited ones.
            f.setAccessible(true);
            // Any numeric field type is accepted and narrowed to int.
            return ((Number) f.get(o)).intValue();
        } catch (Exception e) {
            // Wrapped as unchecked so callers need no throws clause; a wrong name fails the test
            // here.
            throw new RuntimeException(e);
        }
    }
}
