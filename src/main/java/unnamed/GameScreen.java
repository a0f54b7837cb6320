package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen implements ActionHandler {

    public int scrollOffset = 0;
    public int scrollSpeed = 1;
    public int state;
    public Object stateData;
    public int phase;
    public int panelX;
    public int panelY;
    public TextRenderer game;
    public long lastTick;
    public long startTime;
    public Widget titleWidget;
    public Widget soundWidget;
    public Widget backWidget;
    public int dialogId;
    public int helpId;
    public int confirmId;
    public int cancelId;
    public int pauseId;
    public int moreId;
    private boolean transitionPending;

    public boolean needsRefresh;

    public GameScreen(TextRenderer game) {
        this.game = game;
        this.startTime = System.currentTimeMillis();
        this.game.keyRepeatRate = 10;
        this.game.keyRepeatDelay = 300;
    }

    protected static void clearScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
    }

    public final boolean restart() {
        scrollOffset = 0;
        transitionPending = false;

        changePhase(1);

        return true;
    }

    public boolean resetAll() {
        this.state = -1;
        this.stateData = null;
        GameController.engine.clearScreens();
        GameController.audioInstance.resetAudioChannels();
        GameController.tablesInstance.clearAllGobSets();
        GameController.animInstance.resetGame();
        GameController.gameData.clearSets();
        return true;
    }

    public final void setState(int state, Object stateData) {
        this.state = state;
        this.stateData = stateData;
    }

    public final void changePhase(int newPhase) {
        onLeave();

        phase = newPhase;

        onEnter();
    }

    public void onLeave() {

    }

    public void onEnter() {

    }

    public void exitScreen() {
        this.game.setActiveDialog(null);
        GameController.engine.clearScreens();
        buildLayout();

        GameController.instance.buildLayout();

        if (!((GameController) GameController.audioInstance).audioActive) {
            GameController.audioInstance.stopMusic();
        }
    }

    public final void buildDialog(ActionHandler dialogHandler, boolean backButton) {
        Menu dialogScreen = new Menu(dialogHandler);
        this.dialogId = GameController.engine.schedule(dialogScreen);

        Menu confirmScreen = CampaignScreen.menuState.createScreenFull(dialogHandler, 3, 6, null, 4, 4, new Integer(this.dialogId), 24, true);
        this.confirmId = GameController.engine.schedule(confirmScreen);
        Menu cancelScreen = CampaignScreen.menuState.createScreenFull(dialogHandler, 3, 7, null, 4, 4, new Integer(this.dialogId), 25, true);
        this.cancelId = GameController.engine.schedule(cancelScreen);
        if (backButton) {
            Menu moreScreen = CampaignScreen.menuState.createScreenFull(dialogHandler, 3, 709, null, 4, 4, new Integer(this.dialogId), 214, true);
            this.moreId = GameController.engine.schedule(moreScreen);
        }

        // panels
        Widget textBox = Widget.createScrollList();
        Widget textBoxCenter = Widget.createSprite((short) 30, 10);
        Widget dialogText = Widget.createTextById(74);

        Widget moreGamesButton = Widget.createTextById(12);
        moreGamesButton.setAction((short) 4, new Integer(this.moreId));

        Widget closeWidget = GameController.instance.createStartScreen();
        closeWidget.eventId = 60;

        this.titleWidget = GameController.instance.createOptionsScreen();

        Widget btnYes = Widget.createTextById(97);
        btnYes.setAction((short) 4, new Integer(this.confirmId));
        Widget btnNo = Widget.createTextById(9);
        btnNo.setAction((short) 4, new Integer(this.cancelId));

        dialogText.visible = false;
        Widget dialogGroup = Widget.createTextById(6);
        dialogGroup.setAction((short) 3, null);

        Widget dialogBackground = Widget.createTextById(28);
        Integer okButton = new Integer(0);
        Boolean confirmButton = new Boolean(true);
        dialogBackground.setAction((short) 72, new Object[] { okButton, confirmButton, new Integer(this.dialogId) });

        Widget textBlock = CampaignScreen.makeTextLabel(false,true);
        textBlock.setBoundsClamped(FixedMath.ONE, FixedMath.HALF);
        textBlock.addChild( dialogGroup );
        if (backButton) {
            textBlock.addChild( moreGamesButton);
        }

        textBlock.addChild( closeWidget );
        textBlock.addChild( titleWidget );
        textBlock.addChild( btnYes );
        textBlock.addChild( btnNo );

        dialogGroup.selected = true;

        textBlock.setPadding(9);
        textBlock.fitContentHeight();
        textBlock.computeVisibleRange();
        textBlock.layoutChildren();

        dialogScreen.setSideAction(3, null);
        dialogScreen.leftLocked = false;
        dialogScreen.setIntParam(5, 1);
        dialogText.setPosition(ScreenScale.screenWidth >> 1, textBlock.screenY - dialogText.getHeight() - (dialogText.getHeight() >> 2));
        textBoxCenter.setPosition((int) dialogText.originX, dialogText.screenY + (dialogText.getHeight() >> 1));
        textBoxCenter.setAnchor(3);
        textBox.setPosition(-1, dialogText.screenY - (dialogText.getHeight() >> 1));
        textBox.setViewSize(ScreenScale.screenWidth + 2, textBlock.getHeight() + (dialogText.getHeight() * 2) + (dialogText.getHeight() >> 2));
        textBox.visible = true;
        textBox.hasBackground = true;
        textBox.setAnchor(20);
        dialogScreen.addItem(textBox);
        dialogScreen.addItem(textBlock);
        dialogScreen.addItem(textBoxCenter);
        dialogScreen.addItem(dialogText);

        dialogScreen.addChild(textBlock);

    }

    public final void buildMessage(boolean testMode) {
        if (!testMode) {
            Menu dialogScreen = new Menu(this);
            this.helpId = GameController.engine.schedule(dialogScreen);

            Widget dialogSimple = CampaignScreen.makeTextLabelFrom(GameController.instance.getStatusTitle() + "\n" + GameController.instance.getStatusText());
            dialogSimple.hasBackground = true;

            dialogScreen.focused = false;
            dialogScreen.addAction(3, null);
            dialogScreen.confirmed = true;
            dialogScreen.leftLocked = false;
            dialogScreen.addItem(dialogSimple);
            dialogScreen.setSideAction(3, null);
        }
        else {
            Menu pauseScreen = new Menu(this);
            this.dialogId = GameController.engine.schedule(pauseScreen);

            pauseScreen.setIntParam(1, 1);
            pauseScreen.addAction(3, null);
            pauseScreen.focused = false;
            pauseScreen.confirmed = true;

            Widget exitSmall = CampaignScreen.menuState.makeLabel(88);
            exitSmall.hasBackground = true;
            pauseScreen.addItem(exitSmall);
            pauseScreen.setSideAction(3, null);
            GameController.instance.pauseMenu = pauseScreen;
        }
    }

    public void buildLayout() {
        // build game screen in pause mode
        Menu pauseScreen = CampaignScreen.menuState.createScreenFull(GameController.instance, 1, 0, null, 1, 0, null, 81, true);
        this.pauseId = GameController.engine.schedule(pauseScreen);
        pauseScreen.focused = false;

        // build confirmation screen
        Menu confirmScreen = CampaignScreen.menuState.createScreenFull(GameController.engine, 6, 3, null, 1, 0, null, 74, false);
        this.helpId = GameController.engine.schedule(confirmScreen);

        confirmScreen.setSideAction(3, null);

        //build messages
        Menu dialogScreen = new Menu(this);
        this.dialogId = GameController.engine.schedule(dialogScreen);
        dialogScreen.setIntParam(1, 1);
        dialogScreen.addAction(3, null);
        dialogScreen.focused = false;
        dialogScreen.confirmed = true;
        Widget exitSmall = CampaignScreen.menuState.makeLabel(88);
        exitSmall.hasBackground = true;
        dialogScreen.addItem(exitSmall);
        dialogScreen.setSideAction(3, null);
    }

    public void update() {
        needsRefresh = false;

        switch (this.phase) {
            case 1:
                if (transitionPending) {
                    changePhase(0);
                    exitScreen();
                }
                else {
                    if (GameController.instance.paused) {
                        return;
                    }

                    if (canLeave()) {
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

    public void handleMessage() {
        switch (GameController.engine.eventType) {
            case 72:
                handlePending();
                return;
            case 76:
                GameController.engine.resetEvent();
                GameMenuScreen.instance.checkLicense();
                return;
        }
    }
    public void goBack() {
        exitScreen();
    }

    private void handlePending() {
        // skip to next screen
        int newScreen = GameController.engine.eventCount;

        Object[] menuValues = (Object[]) GameController.engine.eventArg;

        int newScreenId = ((Integer) menuValues[0]).intValue();
        boolean newScreenDirection = ((Boolean) menuValues[1]).booleanValue();
        short offsetValue = ((Integer) menuValues[2]).shortValue();

        switch (newScreen) {
            case 0:
                if (newScreenDirection) {
                    GameController.engine.switchToOverlay(this.pauseId);
                }
                else {
                    GameController.engine.post(this.pauseId);
                }
                GameController.engine.incrementEventCount();
                break;
            case 1:

                Menu screen = CampaignScreen.menuState.buildCarouselScreen(newScreenId, newScreenDirection, offsetValue);

                if (!newScreenDirection) {
                    GameController.engine.enqueue(screen);
                }
                else {
                    GameController.engine.overlay = screen;
                }

                this.lastTick = System.currentTimeMillis();

                while ((System.currentTimeMillis() - this.lastTick) < 300) {
                    // wait 300 ms
                }

                GameController.engine.resetEvent();
                break;
        }
    }

    public void paintPhase(Graphics g) {
        switch (this.phase) {
            case 0:
                break;
            case 1:
                paintContent(g);
                break;
        }
    }

    public boolean canLeave() {
        return true;
    }

    public final void paintContent(Graphics g) {
        ((CampaignScreen) GameController.instance).paintLoader(g, this.game, this.scrollOffset, this.scrollSpeed);
    }
    public void handleEvent(int event, Object arg) {
        GameController.engine.handleEvent(event, arg);
        switch (event) {
            case 6:
                GameController.instance.hideOverlay();
                GameController.setScreen(CampaignScreen.mainMenu2);
                GameController.instance.needsRefresh = true;
                return;
            case 9:
                GameMenuScreen.instance.handlePending();
                return;
            case 10:
                GameMenuScreen.instance.goToFlyGame();
                return;
            case 52:
                if (GameController.instance.paused) {
                    GameController.instance.hideOverlay();
                }
                goBack();
                return;
            case 53:
                GameController.switchScreen(CampaignScreen.mainMenu2, 1, null);
                return;
            case 60:
                int newSound = ((Integer) arg).intValue();
                int newVibra = 0;
                switch (newSound) {
                    case 0:
                        GameController.audioInstance.setAudioMode(0);
                        GameController.audioInstance.stopMusic();
                        GameController.instance.saveToStore();
                        return;
                    case 1:
                        GameController.audioInstance.setAudioMode(1);
                        GameController.audioInstance.startMusic();
                        GameController.instance.saveToStore();
                        return;
                    case 2:
                        GameController.audioInstance.setAudioMode(2);
                        GameController.audioInstance.startMusic();
                        GameController.instance.saveToStore();
                        return;
                    default:
                        GameController.instance.saveToStore();
                        return;
                }
            case 61:
                int audioMode = GameController.audioInstance.audioMode;
                soundWidget.selectIndex(audioMode);
                return;

             case 70:
            	 boolean vibra = !GameController.vibrator.isEnabled();
                 GameController.vibrator.setEnabled(vibra);
                 ((GameController)GameController.settingsInstance).languageSet = vibra;
                 new StringBuffer("=vibra MODE CHANGED TO: ").append(vibra).toString();
            	break;
            	
            case 73: {
                Menu menu = CampaignScreen.menuState.createScreenFull(this, 3, 74, null, 4, 1, new Integer(GameMenuScreen.instance.helpId2), 58, true);
                GameController.engine.enqueue(menu);
                return;
            }
            case 74:
                GameController.instance.saveAll();
                GameController.engine.post(GameMenuScreen.instance.helpId2);
                return;
            case 75: {
                Menu menu = GameMenuScreen.instance.buildLanguageMenu(false,true,true);
                GameController.engine.enqueue(menu);
                return;
            }
               
            default:
        
                return;
        }
        GameController.instance.saveToStore();

    }

    public final void goBackWithRefresh() {
        if (phase == 1) {
            return;
        }

        GameController.audioInstance.pauseAudioForMode();

        GameController.instance.pauseWithScreen(dialogId);
    }
}
