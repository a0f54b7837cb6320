/*
 * Base for game screens that load in steps, build their own menus and react to menu events.
 * restart enters phase 1, and each update then calls loadNextStep until it reports done. The next
 * update switches to phase 0 and calls onLoaded, which rebuilds the menu layouts. Screen ids
 * returned by the shared menu system are kept in fields, so buttons and events can later show or
 * overlay those screens. After phase handling, every screen except the controller's own instance
 * polls the pending menu event.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen implements ActionHandler {

    /**
     * Loading progress passed to paintLoader; restart sets loadStep back to 0, and loadNextStep
     * overrides are expected to advance it.
     */
    public int loadStep = 0;
    public int loadStepCount = 1;
    /**
     * Set together through setState; resetAll sets state to -1 and stateData to null.
     */
    public int state;
    public Object stateData;
    public int phase;
    public int frameMillis;
    public int frameTime;
    public TextRenderer game;
    public long lastTick;
    public long startTime;
    public Widget vibrationChoice;
    public Widget soundWidget;
    public Widget backWidget;
    /**
     * These ids come from menuSystem.addScreen and stay valid only until clearScreens, which
     * onLoaded and resetAll both call, so the build methods must run again after either.
     */
    public int pauseMenuId;
    public int pauseScreenId;
    public int mainMenuConfirmId;
    public int quitConfirmId;
    public int waitScreenId;
    public int restartConfirmId;
    /**
     * Set once loading finishes, so the switch to phase 0 happens on the following update, after
     * that frame has been flagged for refresh.
     */
    private boolean transitionPending;

    public boolean needsRefresh;

    /**
     * Overwrites the key repeat settings on the shared game object, so the screen built last
     * decides them.
     */
    public GameScreen(TextRenderer game) {
        this.game = game;
        this.startTime = System.currentTimeMillis();
        this.game.keyRepeatRate = 10;
        this.game.keyRepeatDelay = 300;
    }

    /**
     * Fills the whole screen, using the size recorded by ScreenScale.init, with colour 0.
     */
    protected static void clearScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
    }

    /**
     * Clears loading progress and the pending flag before re-entering phase 1, so loading restarts
     * from step 0; always returns true.
     */
    public final boolean restart() {
        loadStep = 0;
        transitionPending = false;

        changePhase(1);

        return true;
    }

    /**
     * Drops the current state and every registered menu screen, then resets audio, object sets,
     * the game and the data sets on the shared controller; always returns true.
     */
    public boolean resetAll() {
        this.state = -1;
        this.stateData = null;
        GameController.menuSystem.clearScreens();
        GameController.instance.resetAudioChannels();
        GameController.instance.clearAllGobSets();
        GameController.instance.resetGame();
        GameController.gameData.clearSets();
        return true;
    }

    public final void setState(int state, Object stateData) {
        this.state = state;
        this.stateData = stateData;
    }

    /**
     * onLeave still sees the old phase and onEnter already sees the new one, so subclasses can
     * tear down and set up around the switch.
     */
    public final void changePhase(int newPhase) {
        onLeave();

        phase = newPhase;

        onEnter();
    }

    public void onLeave() {

    }

    public void onEnter() {

    }

    /**
     * Clears the active dialog and every registered screen before this screen's layout and then
     * the controller's are built, so ids from an earlier build are discarded. Music is stopped
     * when audio is inactive.
     */
    public void onLoaded() {
        this.game.setActiveDialog(null);
        GameController.menuSystem.clearScreens();
        buildLayout();

        GameController.instance.buildLayout();

        if (!GameController.instance.audioActive) {
            GameController.instance.stopMusic();
        }
    }

    /**
     * The pause menu is registered first, so its id can be handed to each confirmation screen as
     * the screen to return to. restartConfirmId is assigned only when withRestart is true. The
     * restart button is built either way, but it is only added to the list when withRestart holds.
     */
    public final void buildPauseMenu(ActionHandler dialogHandler, boolean withRestart) {
        Menu dialogScreen = new Menu(dialogHandler);
        this.pauseMenuId = GameController.menuSystem.addScreen(dialogScreen);

        Menu mainMenuConfirm = CampaignScreen.campaign.createScreenFull(dialogHandler, 3, 6, null, 4, 4, new Integer(this.pauseMenuId), 24, true);
        this.mainMenuConfirmId = GameController.menuSystem.addScreen(mainMenuConfirm);
        Menu quitConfirm = CampaignScreen.campaign.createScreenFull(dialogHandler, 3, 7, null, 4, 4, new Integer(this.pauseMenuId), 25, true);
        this.quitConfirmId = GameController.menuSystem.addScreen(quitConfirm);
        if (withRestart) {
            Menu restartConfirm = CampaignScreen.campaign.createScreenFull(dialogHandler, 3, 709, null, 4, 4, new Integer(this.pauseMenuId), 214, true);
            this.restartConfirmId = GameController.menuSystem.addScreen(restartConfirm);
        }

        // panels
        Widget backgroundPanel = Widget.createScrollList();
        Widget titleBackdrop = Widget.createSprite((short) 30, 10);
        Widget pausedTitle = Widget.createTextById(74);

        Widget restartButton = Widget.createTextById(12);
        restartButton.setAction((short) 4, new Integer(this.restartConfirmId));

        Widget soundChoice = GameController.instance.createSoundChoice();
        soundChoice.eventId = 60;

        this.vibrationChoice = GameController.instance.createVibrationChoice();

        Widget mainMenuButton = Widget.createTextById(97);
        mainMenuButton.setAction((short) 4, new Integer(this.mainMenuConfirmId));
        Widget quitButton = Widget.createTextById(9);
        quitButton.setAction((short) 4, new Integer(this.quitConfirmId));

        pausedTitle.showPlate = false;
        Widget continueButton = Widget.createTextById(6);
        continueButton.setAction((short) 3, null);

        Widget helpButton = Widget.createTextById(28);
        Integer firstHelpPage = new Integer(0);
        Boolean helpAsOverlay = new Boolean(true);
        helpButton.setAction((short) 72, new Object[] { firstHelpPage, helpAsOverlay, new Integer(this.pauseMenuId) });

        // The list is sized to full width and half height, filled, padded, fitted to its content
        // and laid out. The title, backdrop and background are placed only afterwards, because
        // they depend on the list's final screenY and height.
        Widget menuList = CampaignScreen.makeTextLabel(false,true);
        menuList.setScaledSize(FixedMath.ONE, FixedMath.HALF);
        menuList.addChild( continueButton );
        if (withRestart) {
            menuList.addChild( restartButton);
        }

        menuList.addChild( soundChoice );
        menuList.addChild( vibrationChoice );
        menuList.addChild( mainMenuButton );
        menuList.addChild( quitButton );

        continueButton.selected = true;

        menuList.setPadding(9);
        menuList.fitContentHeight();
        menuList.computeVisibleRange();
        menuList.layoutChildren();

        dialogScreen.setBackKeyAction(3, null);
        dialogScreen.fireKeyLocked = false;
        dialogScreen.setSoftkeyLabels(5, 1);
        // The title sits above the list by its own height plus a quarter. With the list at y 100
        // and a title height of 20, the title goes to 100 - 20 - 5 = 75.
        pausedTitle.setPosition(ScreenScale.screenWidth >> 1, menuList.screenY - pausedTitle.getHeight() - (pausedTitle.getHeight() >> 2));
        titleBackdrop.setPosition(pausedTitle.originX, pausedTitle.screenY + (pausedTitle.getHeight() >> 1));
        titleBackdrop.setAnchor(3);
        backgroundPanel.setPosition(-1, pausedTitle.screenY - (pausedTitle.getHeight() >> 1));
        // The panel starts at x -1 and is two pixels wider than the screen. Its height covers the
        // list plus two title heights and a quarter, so a list of height 160 with a title of 20
        // gives 160 + 40 + 5 = 205.
        backgroundPanel.setViewSize(ScreenScale.screenWidth + 2, menuList.getHeight() + (pausedTitle.getHeight() * 2) + (pausedTitle.getHeight() >> 2));
        backgroundPanel.showPlate = true;
        backgroundPanel.hasBackground = true;
        backgroundPanel.setAnchor(20);
        dialogScreen.addItem(backgroundPanel);
        dialogScreen.addItem(menuList);
        dialogScreen.addItem(titleBackdrop);
        dialogScreen.addItem(pausedTitle);

        dialogScreen.addChild(menuList);

    }

    /**
     * The non-localized branch builds a status screen from the controller's status title and text
     * and stores its id in pauseScreenId. The localized branch builds a plain labelled screen,
     * stores its id in pauseMenuId instead and also hands it to the controller as pauseMenu. In
     * both branches any key fires the left action.
     */
    public final void buildPauseScreen(boolean localized) {
        if (!localized) {
            Menu dialogScreen = new Menu(this);
            this.pauseScreenId = GameController.menuSystem.addScreen(dialogScreen);

            Widget statusLabel = CampaignScreen.makeTextLabelFrom(GameController.instance.getStatusTitle() + "\n" + GameController.instance.getStatusText());
            statusLabel.hasBackground = true;

            dialogScreen.showsSoftkeyBar = false;
            dialogScreen.setLeftAction(3, null);
            dialogScreen.anyKeyFiresLeft = true;
            dialogScreen.fireKeyLocked = false;
            dialogScreen.addItem(statusLabel);
            dialogScreen.setBackKeyAction(3, null);
        }
        else {
            Menu pauseScreen = new Menu(this);
            this.pauseMenuId = GameController.menuSystem.addScreen(pauseScreen);

            pauseScreen.setSoftkeyLabels(1, 1);
            pauseScreen.setLeftAction(3, null);
            pauseScreen.showsSoftkeyBar = false;
            pauseScreen.anyKeyFiresLeft = true;

            Widget pausedLabel = CampaignScreen.campaign.makeLabel(88);
            pausedLabel.hasBackground = true;
            pauseScreen.addItem(pausedLabel);
            pauseScreen.setBackKeyAction(3, null);
            GameController.instance.pauseMenu = pauseScreen;
        }
    }

    /**
     * Registers three screens in this order: wait screen, paused screen and a message dialog. The
     * dialog's id overwrites pauseMenuId, so a later buildPauseMenu call replaces it again.
     */
    public void buildLayout() {
        // build the please-wait screen
        Menu waitScreen = CampaignScreen.campaign.createScreenFull(GameController.instance, 1, 0, null, 1, 0, null, 81, true);
        this.waitScreenId = GameController.menuSystem.addScreen(waitScreen);
        waitScreen.showsSoftkeyBar = false;

        // build the paused screen
        Menu pausedScreen = CampaignScreen.campaign.createScreenFull(GameController.menuSystem, 6, 3, null, 1, 0, null, 74, false);
        this.pauseScreenId = GameController.menuSystem.addScreen(pausedScreen);

        pausedScreen.setBackKeyAction(3, null);

        //build messages
        Menu dialogScreen = new Menu(this);
        this.pauseMenuId = GameController.menuSystem.addScreen(dialogScreen);
        dialogScreen.setSoftkeyLabels(1, 1);
        dialogScreen.setLeftAction(3, null);
        dialogScreen.showsSoftkeyBar = false;
        dialogScreen.anyKeyFiresLeft = true;
        Widget pausedLabel = CampaignScreen.campaign.makeLabel(88);
        pausedLabel.hasBackground = true;
        dialogScreen.addItem(pausedLabel);
        dialogScreen.setBackKeyAction(3, null);
    }

    /**
     * needsRefresh is cleared on every call and set only on the update where loading finishes.
     * While the controller is paused, loading does not advance, and the method returns before
     * polling menu events.
     */
    public void update() {
        needsRefresh = false;

        switch (this.phase) {
            case 1:
                if (transitionPending) {
                    changePhase(0);
                    onLoaded();
                }
                else {
                    if (GameController.instance.paused) {
                        return;
                    }

                    // The default loadNextStep returns true, so a screen that does not override it
                    // finishes loading on its first update.
                    if (loadNextStep()) {
                        transitionPending = true;

                        needsRefresh = true;
                    }
                }

                break;
        }

        if (this != GameController.instance) {
            handleMessage();
        }
    }

    /**
     * Reads the event recorded by MenuSystem.handleEvent. Event 72 starts or continues the
     * multi-update help sequence, and event 76 is cleared before the menu screen is asked to check
     * the license.
     */
    public void handleMessage() {
        switch (GameController.menuSystem.eventType) {
            case 72:
                showHelp();
                return;
            case 76:
                GameController.menuSystem.resetEvent();
                GameMenuScreen.instance.checkLicense();
                return;
        }
    }
    /**
     * Going back simply rebuilds the layouts through onLoaded, which clears every registered
     * screen first.
     */
    public void goBack() {
        onLoaded();
    }

    /**
     * Runs over two updates using eventStep. Step 0 shows the wait screen, as an overlay or as the
     * current screen, and advances the step. Step 1 builds the help page, installs it, spins for
     * 300 ms and clears the event. The argument must be the three-element array {page, overlay
     * flag, return screen id} built in buildPauseMenu.
     */
    private void showHelp() {
        // skip to next screen
        int step = GameController.menuSystem.eventStep;

        Object[] helpArgs = (Object[]) GameController.menuSystem.eventArg;

        int helpPage = ((Integer) helpArgs[0]).intValue();
        boolean asOverlay = ((Boolean) helpArgs[1]).booleanValue();
        short returnScreenId = ((Integer) helpArgs[2]).shortValue();

        switch (step) {
            case 0:
                if (asOverlay) {
                    GameController.menuSystem.switchToOverlay(this.waitScreenId);
                }
                else {
                    GameController.menuSystem.showScreen(this.waitScreenId);
                }
                GameController.menuSystem.nextEventStep();
                break;
            case 1:

                Menu screen = CampaignScreen.campaign.buildHelpPage(helpPage, asOverlay, returnScreenId);

                if (!asOverlay) {
                    GameController.menuSystem.showMenu(screen);
                }
                else {
                    GameController.menuSystem.overlay = screen;
                }

                this.lastTick = System.currentTimeMillis();

                while ((System.currentTimeMillis() - this.lastTick) < 300) {
                    // wait 300 ms
                }

                GameController.menuSystem.resetEvent();
                break;
        }
    }

    /**
     * Phase 1 draws the loading progress; phase 0 draws nothing here.
     */
    public void paintPhase(Graphics g) {
        switch (this.phase) {
            case 0:
                break;
            case 1:
                paintContent(g);
                break;
        }
    }

    public boolean loadNextStep() {
        return true;
    }

    /**
     * Casts the controller's instance to CampaignScreen, so that instance must be one.
     */
    public final void paintContent(Graphics g) {
        ((CampaignScreen) GameController.instance).paintLoader(g, this.game, this.loadStep, this.loadStepCount);
    }
    /**
     * Every event first goes to the menu system, which records it and handles the generic ids; the
     * ids specific to this screen are then acted on. Every case returns except 70, which breaks
     * out to the final save.
     */
    public void handleEvent(int event, Object arg) {
        GameController.menuSystem.handleEvent(event, arg);
        switch (event) {
            case 6:
                GameController.instance.hideOverlay();
                GameController.setScreen(CampaignScreen.frontEnd);
                GameController.instance.needsRefresh = true;
                return;
            case 9:
                GameMenuScreen.instance.showMainMenu();
                return;
            case 10:
                GameMenuScreen.instance.returnToOptions();
                return;
            case 52:
                if (GameController.instance.paused) {
                    GameController.instance.hideOverlay();
                }
                goBack();
                return;
            case 53:
                GameController.switchScreen(CampaignScreen.frontEnd, 1, null);
                return;
            case 60:
                // The argument is the chosen sound index. Index 0 stops music, while 1 and 2 set
                // that audio mode and start music. Every index, including unknown ones, is saved.
                int soundChoice = ((Integer) arg).intValue();
                switch (soundChoice) {
                    case 0:
                        GameController.instance.setAudioMode(0);
                        GameController.instance.stopMusic();
                        GameController.instance.saveToStore();
                        return;
                    case 1:
                        GameController.instance.setAudioMode(1);
                        GameController.instance.startMusic();
                        GameController.instance.saveToStore();
                        return;
                    case 2:
                        GameController.instance.setAudioMode(2);
                        GameController.instance.startMusic();
                        GameController.instance.saveToStore();
                        return;
                    default:
                        GameController.instance.saveToStore();
                        return;
                }
            case 61:
                int audioMode = GameController.instance.audioMode;
                soundWidget.selectIndex(audioMode);
                return;

             case 70:
            	 // The new vibration value is the inverse of the canvas's current enabled state,
            	 // not of a stored flag, and it is mirrored into vibrationOn.
            	 boolean vibra = !GameController.canvas.isEnabled();
                 GameController.canvas.setEnabled(vibra);
                 GameController.instance.vibrationOn = vibra;
                 new StringBuffer("=vibra MODE CHANGED TO: ").append(vibra).toString();
            	break;
            	
            case 73: {
                Menu menu = CampaignScreen.campaign.createScreenFull(this, 3, 74, null, 4, 1, new Integer(GameMenuScreen.instance.optionsId), 58, true);
                GameController.menuSystem.showMenu(menu);
                return;
            }
            case 74:
                GameController.instance.resetProgress();
                GameController.menuSystem.showScreen(GameMenuScreen.instance.optionsId);
                return;
            case 75: {
                Menu menu = GameMenuScreen.instance.buildLanguageMenu(false,true,true);
                GameController.menuSystem.showMenu(menu);
                return;
            }
               
            default:
        
                return;
        }
        GameController.instance.saveToStore();

    }

    /**
     * Does nothing while loading (phase 1). Otherwise it pauses audio according to the current
     * mode and pauses with whichever pauseMenuId the last build method stored.
     */
    public final void goBackWithRefresh() {
        if (phase == 1) {
            return;
        }

        GameController.instance.pauseAudioForMode();

        GameController.instance.pauseWithScreen(pauseMenuId);
    }
}
