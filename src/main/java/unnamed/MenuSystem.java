/*
 * Shared menu controller. It owns a Scene of registered Menu screens addressed by short ids,
 * tracks the current screen and an optional overlay, and records the latest event with its step
 * and argument for screens to poll. handleEvent stores the event before acting on the generic
 * cases, and saveEvent and restoreEvent keep one earlier event aside. Each update moves the
 * current screen and, when keys are enabled, routes one pressed key to the overlay while the game
 * is paused, or otherwise to the current screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuSystem implements ActionHandler {
    private static MenuSystem instance = null;
    public Scene screens;
    public Menu overlay;
    public Menu currentScreen;
    public int eventType = 0;
    public int eventStep = 0;
    public Object eventArg = null;
    public int savedType = 0;
    public int savedStep = 0;
    public Object savedArg = null;
    public boolean screenShown = false;
    public boolean keysEnabled = true;
    private TextRenderer host;

    /**
     * Event 0 is ignored, so it cannot wipe the stored event. Any other id replaces eventType and
     * eventArg and resets eventStep to 0, even when no case below acts on it. Cases 1 and 4 need
     * an Integer screen id, and case 8 needs a Widget.
     */
    public final void handleEvent(int eventId, Object arg) {
        if (eventId == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer("MenuSystem EVENT: ").append(eventId);
        this.eventType = eventId;
        this.eventStep = 0;
        this.eventArg = arg;
        switch (eventId) {
            case 1:
                showScreen(((Integer) arg).intValue());
                return;
            case 2:
            default:
                return;
            case 3:
                GameController.instance.hideOverlay();
                return;
            case 4:
                switchToOverlay(((Integer) arg).intValue());
                return;
            case 5:
                disable();
                return;
            case 7:
                GameController.instance.handlePending();
                return;
            case 8:
                Widget label = (Widget) arg;
                label.resetScroll();
                return;
            case 100:
                if (GameController.instance.enabled) {
                    GameController.canvas.handleBack();
                    return;
                }
                GameController.instance.resetAudioChannels();
                GameController.instance.handlePending();
                return;
        }
    }

    public final void update(int delta, int step) {
        if (this.currentScreen != null) {
            this.currentScreen.updateMotion(delta, step);
        }
        if (this.keysEnabled) {
            dispatchKeys();
        }
    }

    /**
     * Creates the singleton lazily; the host from the first call is kept, and later arguments are
     * ignored.
     */
    public static MenuSystem getInstance(TextRenderer host) {
        if (instance == null) {
            instance = new MenuSystem();
            instance.host = host;
            instance.keysEnabled = true;
        }
        return instance;
    }

    private MenuSystem() {
        this.screens = new Scene(30, 0);
    }

    public final short addScreen(Menu screen) {
        return this.screens.addActor(screen);
    }

    public final void removeMenu(short screenId) {
        this.screens.removeActor(screenId);
    }

    public final void clearScreens() {
        this.screens.clearActors();
    }

    /**
     * Throws NullPointerException if no screen has been shown yet.
     */
    public final int currentScreenId() {
        return this.currentScreen.slotId;
    }

    public final void switchToOverlay(int screenId) {
        this.overlay = (Menu) this.screens.getActor(screenId);
    }

    public final void nextEventStep() {
        this.eventStep++;
    }

    public final void resetEvent() {
        this.eventType = 0;
        this.eventStep = 0;
        this.eventArg = null;
    }

    public final void activate() {
        this.screenShown = true;
    }

    public final void disable() {
        this.screenShown = false;
    }

    /**
     * When the pointer is active, the overlay, and then the current screen while unpaused, may
     * consume input first. Otherwise key codes are tested in a fixed priority, each pair mapping
     * to one key: 6/24, 1/18, 27, 29, 4/15, 8/21, 2/20, then 5/22. Holding 1 and 4 together
     * therefore sends 1, and with none pressed nothing is dispatched.
     */
    private void dispatchKeys() {
        if (this.overlay != null && this.host.pointerActive) {
            if (this.overlay.handleAnyKey()) {
                return;
            }
        }
        if (this.currentScreen != null && !GameController.instance.paused && this.host.pointerActive && this.currentScreen.handleAnyKey()) {
            return;
        }
        int key;
        if (!this.host.isKeyPressed((byte) 6) && !this.host.isKeyPressed((byte) 24)) {
            if (!this.host.isKeyPressed((byte) 1) && !this.host.isKeyPressed((byte) 18)) {
                if (this.host.isKeyPressed((byte) 27)) {
                    key = 27;
                } else if (this.host.isKeyPressed((byte) 29)) {
                    key = 29;
                } else if (this.host.isKeyPressed((byte) 4) || this.host.isKeyPressed((byte) 15)) {
                    key = 4;
                } else if (this.host.isKeyPressed((byte) 8) || this.host.isKeyPressed((byte) 21)) {
                    key = 8;
                } else if (!this.host.isKeyPressed((byte) 2) && !this.host.isKeyPressed((byte) 20)) {
                    if (this.host.isKeyPressed((byte) 5) || this.host.isKeyPressed((byte) 22)) {
                        key = 5;
                    } else {
                        return;
                    }
                } else {
                    key = 2;
                }
            } else {
                key = 1;
            }
        } else {
            key = 6;
        }
        // While paused with an overlay, keys go only to the overlay; otherwise the current screen
        // gets them.
        if (this.overlay != null && GameController.instance.paused) {
            this.overlay.handleKey(key);
        } else if (this.currentScreen != null) {
            this.currentScreen.handleKey(key);
        }
    }

    public final void showScreen(int screenId) {
        Menu nextScreen = (Menu) this.screens.getActor(screenId);
        StringBuffer sb = new StringBuffer("Changing screen to: ").append(screenId);
        showMenu(nextScreen);
    }

    /**
     * The outgoing screen's hide action runs before the new screen's show action; screen must not
     * be null, since its show action is called.
     */
    public final void showMenu(Menu screen) {
        if (this.currentScreen != null) {
            this.currentScreen.fireHideAction();
        }
        screen.fireShowAction();
        this.currentScreen = screen;
    }

    public final void saveEvent() {
        this.savedType = this.eventType;
        this.savedStep = this.eventStep;
        this.savedArg = this.eventArg;
    }

    /**
     * Only one event can be parked, and restoring empties the slot, so a second restore yields
     * event 0.
     */
    public final void restoreEvent() {
        this.eventType = this.savedType;
        this.eventStep = this.savedStep;
        this.eventArg = this.savedArg;
        this.savedType = 0;
        this.savedStep = 0;
        this.savedArg = null;
    }

    public final void paintScreen(Graphics g) {
        if (this.currentScreen != null) {
            this.currentScreen.render(g, this.host);
        }
    }

    /**
     * Tiles the frame from getFrame across the screen, with tile counts rounded up so the edges
     * are covered. An overlay, if set, is drawn on top and ends the method. Otherwise the screen
     * is blacked out and the status title and text are drawn in white, 10 pixels above and below
     * the centre.
     */
    public final void paintPaused(Graphics g) {
        Sprite bg = GameController.instance.getFrame(30, 0);
        if (bg != null) {
            int cols = ScreenScale.tilesAcross(bg.width);
            int rows = ScreenScale.tilesDown(bg.height);
            int y = 0;
            for (int j = 0; j < rows; j++) {
                int x = 0;
                for (int i = 0; i < cols; i++) {
                    bg.draw(g, x, y, 0);
                    x += bg.width;
                }
                y += bg.height;
            }
        }
        if (this.overlay != null) {
            this.overlay.render(g, this.host);
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
        g.setColor(16777215);
        this.host.drawString(g, GameController.instance.getStatusTitle(), ScreenScale.screenWidth >> 1, (ScreenScale.screenHeight >> 1) - 10, 3);
        this.host.drawString(g, GameController.instance.getStatusText(), ScreenScale.screenWidth >> 1, (ScreenScale.screenHeight >> 1) + 10, 3);
    }
}
