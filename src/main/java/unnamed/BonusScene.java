/*
 * Runs a three-lane throwing minigame as a phased screen. loadNextStep loads resources over seven
 * calls, onLoaded builds the scene and starts the opening curtain, and update and paintPhase then
 * branch on the current phase. During play, updatePlayer drives a wind-up, an oscillating power
 * bar whose level picks the lane, and a launch, then runs shot, enemy and overlap handling each
 * frame through updateShots, updateEnemies and resolveCollisions. Landed shots raise the score,
 * the landed tally and a penalty balance, while shots that meet an enemy in their lane lower that
 * balance; falling to -100, or the effect of the last throw slot finishing, closes the curtain.
 * The tallies array is shared by the HUD, the results counter and the missed and percentage rows
 * derived on entering the results phase, and leaving the results hands the next level, stage and
 * score to the campaign.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bonus minigame scene: the player throws shots into one of three lanes while
 * enemies move across them. A shot that reaches its lane untouched scores,
 * a shot that hits an enemy costs points.
 *
 * States:
 *   200 – gameplay
 *   201 – option input handling
 *   202 – waits for a key, then restarts the scene
 *   207 – results screen with counting tallies
 *   208 – opening transition
 *   209 – closing transition, followed by the results
 *   210 – start menu shown before gameplay
 */
public final class BonusScene extends GameScreen implements ActionHandler {

    // ---- Timer / state flags ----
    public int aimedLane;
    /**
     * Index of the results row being counted in phase 207; it equals tallies.length (5) once every
     * row is shown.
     */
    private int resultRow;
    /**
     * Value displayed for the row being counted; it climbs toward tallies[resultRow].
     */
    private int countedValue;
    /**
     * Power bar level, kept from 0 to 100 by updateBar; its value at the firing press picks the
     * lane.
     */
    private int barLevel;
    /**
     * Pixels of the bar shown as filled, which is barLevel scaled to barHeight.
     */
    private int fillHeight;
    public short aimAnim;
    public short throwAnim;
    public short windUpAnim;
    public short idleAnim;
    public short ballAnim;
    /**
     * Bar step size, kept between 4 and 8 by updateBar.
     */
    private int barSpeed;
    /**
     * Set to +1 while the bar fills and -1 while it empties.
     */
    private int barDirection;
    private int frameCount;
    private int floatX;
    private int floatY;
    /**
     * Countdown for the rising points label, lowered by 2 on each HUD draw.
     */
    private int floatTimer;
    private String floatText;
    /**
     * Curtain bar sizes: effectX runs from 0 to 120 and effectY from 0 to 160, with the speeds
     * below added or subtracted each frame.
     */
    private int effectX;
    private int effectY;
    private int effectSpeedX;
    private int effectSpeedY;
    /**
     * Throw progress: 0 idle, 101 winding up, 1 aiming with the bar running, 2 fired.
     */
    private int throwState;
    private int barX;
    private int barY;
    private int barWidth;
    private int barHeight;
    public int score;
    /**
     * Running balance that gains 7 per landing and loses 10 per enemy hit; play ends once it is at
     * or below -100.
     */
    public int penalty;
    /**
     * Shots spawned this round; firing is refused once it reaches maxThrows.
     */
    public int throwCount;
    public int startX;
    public int launchDelay;
    /**
     * Throws per round, 10 in mode 2, and also the size of every per-throw array.
     */
    public int maxThrows;
    /**
     * Selects the scene setup and HUD variant; the constructor sets 2, the only value for which
     * onLoaded builds actors.
     */
    public int mode;
    /**
     * Column 0 to 2 used by the clamp at the end of updatePlayer, with 1 as the center.
     */
    public int playerColumn;
    public int step;
    public int scrollA;
    public int launchTimer;
    public int throwIndex;
    /**
     * Row offset into enemyFrames for the lane of the enemy being handled; it is written and read
     * within one pass of the updateEnemies loop.
     */
    public int laneFrameOffset;
    /**
     * Level and stage received through stateData; advanceStage moves them on and hands them to the
     * campaign.
     */
    public int savedLevel;
    public int savedStage;
    /**
     * Set when a throw is fired and cleared by checkPlayerStatus when the throw animation ends;
     * the launch block in updatePlayer runs only while it is set.
     */
    public boolean armed;
    /**
     * Ids returned by the menu system; startMenuId above zero means a start menu from an earlier
     * visit still exists.
     */
    public short startMenuId;
    public short resultsMenuId;

    // ---- Arrays ----
    private int[] tallies;
    /**
     * Label text for each of the five results rows, in the same index order as tallies.
     */
    private String[] rowLabels;
    public Sprite[] resultSprites;
    public Scene scene;
    public Actor playerActor;
    public SimpleLayer groupA;
    public SimpleLayer groupB;
    public SimpleLayer groupC;
    public Actor cursorActor;
    public Sprite hitSpriteA;
    public Sprite hitSpriteB;
    /**
     * Nine enemies, three per lane in index order: bottom, middle, top.
     */
    public Actor[] enemies;
    /**
     * Enemy frames for three colors in each of three lanes, looked up as colorIndex +
     * laneFrameOffset.
     */
    public Position[] enemyFrames;
    /**
     * Per-throw effect actors, for a landing or hit here and for a destroyed enemy in deadActors,
     * both indexed like shots.
     */
    public Actor[] hitActors;
    public Actor[] deadActors;
    /**
     * Shot actors in throw order; slots fill from index 0 and are never emptied during a round.
     */
    public Actor[] shots;

    // ---- Actor references ----
    public Actor topBorder;
    public Actor midBorder;
    public Actor ball;
    public Actor target;

    // ---- Arrays ----
    public short[] hitFrames;
    public short[] deadFrames;
    public short[] shotFrames;
    /**
     * Per-throw lane y value and launch x, written at throwIndex.
     */
    public int[] shotLanes;
    public int[] shotX;

    // ---- Lane Y positions ----
    public int laneTop;
    public int laneMid;
    public int laneBottom;

    // ---- Images / resource refs ----
    public Image background;
    public Sprite powerBarImage;
    public Sprite[] floatFont;
    public Sprite[] digitFont;
    public Sprite[] barSprites;

    // ---- Strings ----
    public String headerText;

    /**
     * Result of the most recent sprite overlap test in updateShots.
     */
    public boolean hitFlag;

    // Points awarded for each shot that reaches its lane
    public Integer pointsPerLanding = new Integer(1000);

    // ---- Gameplay state counters ----
    public int barTicks;

    /**
     * Sets mode 2, the only mode onLoaded builds actors for, and aimedLane 3, which matches no
     * lane case, so the cursor is not moved until a throw is aimed. startX and launchDelay start
     * at HALF plus QUARTER in FixedMath units, and the option keys in phase 201 can reset them to
     * this value or to HALF plus HALF.
     */
    public BonusScene(TextRenderer game) {
        super(game);
        this.mode = 2;
        this.step = 1;
        this.laneFrameOffset = 0;
        this.aimedLane = 3;
        this.armed = false;
        this.startX = FixedMath.HALF + FixedMath.QUARTER;
        this.scrollA = 0;
        this.launchDelay = FixedMath.HALF + FixedMath.QUARTER;
        this.launchTimer = 0;
        this.loadStepCount = 5;
        this.throwCount = 0;
    }

    // -----------------------------------------------------------------------
    // Screen lifecycle
    // -----------------------------------------------------------------------

    public final void buildLayout() {
        super.buildLayout();
        buildPauseMenu(this, false);
    }

    /**
     * Reads the level and stage that the caller passed as a two-element int array in stateData. It
     * is called only on entering phase 1, and advanceStage later derives the next pair from these
     * values.
     */
    private void readLevelArgs() {
        int[] ctx = (int[]) this.stateData;
        this.savedLevel = ctx[0];
        this.savedStage = ctx[1];
    }

    /** Handles menu actions. */
    public final void handleEvent(int actionId, Object source) {
        // Action ids: 710 comes from the start menu's left softkey and begins play, 711 from
        // either menu's right softkey, and 712 from the results menu's left softkey. The inherited
        // handler runs first.
        super.handleEvent(actionId, source);
        switch (actionId) {
            case 710: // start or continue gameplay
                GameController.menuSystem.disable();
                this.changePhase(200);
                break;
            case 711:
                this.goBackWithRefresh();
                break;
            case 712: // next results row, or finish
                // 712 mirrors the key handling in phase 207. While rows remain, incrementing
                // resultRow reveals the current row's final value and starts the next row at zero;
                // once resultRow equals tallies.length, every row is shown and the stage advances.
                if (this.resultRow != this.tallies.length) {
                    ++this.resultRow;
                    this.countedValue = 0;
                } else {
                    this.advanceStage();
                }
                break;
        }
    }

    /**
     * Builds the menu shown in phase 210 with a single label that has a background; the left
     * softkey starts play (710) and the right one goes back (711).
     */
    private void buildStartMenu() {
        // A menu left over from an earlier visit is removed first, so re-entering phase 210 after
        // a restart through onLoaded does not stack menus.
        if (this.startMenuId > 0) {
            GameController.menuSystem.removeMenu(this.startMenuId);
        }
        Menu startMenu = new Menu(this);
        // onEnter passes the id returned here to showScreen.
        this.startMenuId = GameController.menuSystem.addScreen(startMenu);

        Widget label;
        (label = CampaignScreen.campaign.makeLabel(216)).hasBackground = true;
        startMenu.setSoftkeyLabels(6, 212);
        startMenu.setLeftAction(710, null);
        startMenu.setRightAction(711, null);
        startMenu.setShowAction(8, label);
        startMenu.fireKeyLocked = false;
        startMenu.addItem(label);
        startMenu.addChild(label);
    }

    /**
     * Each call performs one loading step and advances loadStep; steps 0 to 5 return false, and
     * step 6 returns true without advancing. Later code depends on this order: rowLabels and
     * tallies are allocated in step 4 and written by onLoaded, and every gameplay phase draws the
     * background loaded in step 5.
     */
    public final boolean loadNextStep() {
        switch (this.loadStep) {
            case 0:
                GameController.instance.loadSheet(80);
                this.game.loadAnimationData(0x4000);
                break;
            case 1:
                // Sets 86 to 88 are each loaded with their own palette; these are the three enemy
                // color sets that enemyFrames and the hit-effect code select by color index.
                byte[] palette86 = this.game.loadResource(0x4010);
                byte[] palette87 = this.game.loadResource(0x4011);
                byte[] palette88 = this.game.loadResource(0x4012);
                GameController.instance.loadSheet(85);
                GameController.instance.loadGobSetWithPalette(86, palette86);
                GameController.instance.loadGobSetWithPalette(88, palette88);
                GameController.instance.loadGobSetWithPalette(87, palette87);
                break;
            case 2:
                GameController.instance.loadSheet(89);
                GameController.instance.loadSheet(90);
                break;
            case 3:
                this.game.loadAnimationData(0x7c00);
                // digitFont serves the HUD and the results board, and floatFont serves only the
                // rising points label.
                this.digitFont = GameController.instance.getFont(0x1f);
                this.floatFont = this.game.loadSprites(10249);
                this.barSprites = new Sprite[1];
                this.barSprites[0] = GameController.instance.getFont(0x1e)[10];
                this.resultSprites = this.game.loadSprites(0x1000);
                break;
            case 4:
                // drawPowerBar and onLoaded both fall back to a gradient and a 16 by 120 size when
                // this image is null.
                this.powerBarImage = this.game.loadSprites(0x7c01)[0];
                // Five rows in index order: throws (counted in spawnShot), landings (updateShots),
                // missed and percentage (both derived in onEnter for phase 207) and points
                // (updateShots).
                this.rowLabels = new String[5];
                this.tallies = new int[5];
                this.game.loadAnimationData(16387);
                this.game.loadAnimationData(16386);
                break;
            case 5:
                this.background = this.game.loadImage(0x7c02);
                break;
            case 6:
                this.game.loadAnimationData(16385);
                // The final step also plays a sound, and it reports completion without advancing
                // loadStep, so further calls repeat this step.
                GameController.instance.playSound(31748);
                return true;
        }

        ++this.loadStep;
        return false;
    }

    // -----------------------------------------------------------------------
    // Phase entry callbacks
    // -----------------------------------------------------------------------

    public final void onEnter() {
        // Runs on each phase change. Phases 201, 207 and 210 break out of the switch to activate
        // the menu system; phases 1, 208, 209 and any other phase return before that.
        switch (this.phase) {
            case 1:
                this.readLevelArgs();
                return;
            case 201:
                break;
            case 207:
                // The derived rows are computed once, on entry. Row 3 is the percentage of throws
                // that landed, with a guard for zero throws, and row 2 is throws minus landings.
                // With 10 throws and 7 landings, row 3 is 700 / 10 = 70 and row 2 is 3; integer
                // division rounds down, so 2 landings out of 3 give 66.
                this.tallies[3] = this.tallies[0] > 0
                        ? (this.tallies[1] * 100) / this.tallies[0] : 0;
                this.tallies[2] = this.tallies[0] - this.tallies[1];
                // Restarts the row-by-row count that update animates in phase 207.
                this.resultRow = 0;
                this.countedValue = 0;
                // drawResults never sets a font, so the digit font chosen here is the one it uses.
                this.game.setFont(this.digitFont);
                // A results menu is created each time this phase is entered; its left softkey
                // sends 712, which does the same step as the confirm keys in update.
                Menu resultsMenu = new Menu(this);
                this.resultsMenuId = GameController.menuSystem.addScreen(resultsMenu);
                resultsMenu.setSoftkeyLabels(6, 212);
                resultsMenu.setLeftAction(712, null);
                resultsMenu.setRightAction(711, null);
                GameController.menuSystem.showScreen(this.resultsMenuId);
                break;
            case 208:
                // The opening curtain starts fully closed: effectX 120 and effectY 160 are half of
                // the 240 by 320 area that drawCurtain covers, so its four bars meet in the
                // middle. Shrinking by 6 and 8 per frame, both reach zero after 20 frames.
                this.effectX = 120;
                this.effectY = 160;
                this.effectSpeedX = 6;
                this.effectSpeedY = 8;
                // Clearing throwState hides the power bar during the opening, because drawPowerBar
                // draws only in state 1.
                this.throwState = 0;
                return;
            case 209:
                // The closing curtain grows from zero back to 120 and 160 at the same rates, which
                // again takes 20 frames.
                this.effectX = 0;
                this.effectY = 0;
                this.effectSpeedX = 6;
                this.effectSpeedY = 8;
                return;
            case 210:
                this.buildStartMenu();
                GameController.menuSystem.showScreen(this.startMenuId);
                break;
            default:
                return;
        }

        GameController.menuSystem.activate();
    }

    // -----------------------------------------------------------------------
    // Rendering
    // -----------------------------------------------------------------------

    public final void paintPhase(Graphics g) {
        // Phases 200 and 210 draw the play field, HUD and power bar, and 208 and 209 add the
        // curtain on top of these. Phase 201 draws the play field and then the results board over
        // it, while 202 and 207 show only the board.
        super.paintPhase(g);
        switch (this.phase) {
            case 200:
            case 210:
                this.drawBackground(g);
                this.scene.render(g, this.game);
                this.drawHud(g);
                this.drawPowerBar(g);
                break;
            case 201:
                this.drawBackground(g);
                this.scene.render(g, this.game);
                this.drawHud(g);
                this.drawResults(g, 10);
                break;
            case 202:
            case 207:
                this.drawResults(g, 10);
                break;
            case 208:
                this.drawBackground(g);
                this.scene.render(g, this.game);
                this.drawHud(g);
                this.drawPowerBar(g);
                // The header band is a black strip two lines tall, starting half a line above y
                // 160, with headerText centered on it; the curtain drawn afterwards hides it at
                // first and reveals it as it opens.
                g.setClip(0, 0, 240, 320);
                g.setColor(0);
                g.fillRect(0, 160 - (this.game.lineHeight() >> 1), 240, this.game.lineHeight() << 1);
                this.game.drawString(g, this.headerText, (240 - this.game.stringWidth(this.headerText)) >> 1, 160, 0);
                this.drawCurtain(g);
                break;
            case 209:
                this.drawBackground(g);
                this.scene.render(g, this.game);
                this.drawHud(g);
                this.drawPowerBar(g);
                this.drawCurtain(g);
        }

        // drawPowerBar can leave the clip narrowed to the bar rectangle, so the full-screen clip
        // is restored before the corner icon is drawn.
        g.setClip(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
        // The icon from sheet 30 is drawn near the bottom-right corner in every phase except 1 and
        // 207, and not while the game is paused.
        if (this.phase != 1 && this.phase != 207 && !GameController.instance.paused) {
            Sprite iconSprite = GameController.instance.getFrame(30, 4);
            iconSprite.draw(g,
                (ScreenScale.screenWidth - (iconSprite.width >> 1)) - 1,
                (ScreenScale.screenHeight - iconSprite.height) - 1, 0);
        }
    }

    private void drawBackground(Graphics g) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner is placed at
        // the origin.
        g.drawImage(this.background, 0, 0, 20);
    }

    /**
     * In mode 2 the HUD shows only a label and the throws spawned against maxThrows, for example
     * "3/10" placed so that it ends at x 221. It then draws any rising points label.
     */
    private void drawHud(Graphics g) {
        // Mode 1 adds a throw counter measured against maxThrows - 1 and a multiplier taken from
        // step; no other mode draws these.
        if (this.mode == 1) {
            this.game.drawString(g,
                new StringBuffer(String.valueOf(this.game.getText(224))).append(this.throwCount).append("/")
                    .append(this.maxThrows - 1).toString(),
                0, 0, 20);
            this.game.drawString(g, new StringBuffer(" x ").append(this.step).toString(),
                FixedMath.toInt(ScreenScale.fixedWidth) - 3, 20, 24);
        }

        // The font is set on every call because drawFloatText switches to floatFont at the end of
        // the previous HUD draw.
        this.game.setFont(this.digitFont);
        this.game.drawString(g, this.game.getText(225), 19, 4, 0);
        String countText = new StringBuffer(String.valueOf(Integer.toString(this.tallies[0]))).append("/")
            .append(Integer.toString(this.maxThrows)).toString();
        this.game.drawString(g, countText,
            (221 - this.game.stringWidth(countText)) - 0, 4, 0);
        this.drawFloatText(g);
    }

    /**
     * The last two digits of savedStage, minus one, serve as the index passed to setSelection, and
     * index 2 rolls over to the next level. For stage 101 the test gives 0, so the stage becomes
     * 102 and the index is 1. For stage 103 the test gives 2, so level 1 becomes 2, the stage
     * becomes 2 * 100 + 101 = 301, and the index is 0.
     */
    private void advanceStage() {
        if (this.savedStage % 100 - 1 != 2) {
            ++this.savedStage;
        } else {
            ++this.savedLevel;
            this.savedStage = this.savedLevel * 100 + 101;
        }
        CampaignScreen.campaign.setSelection(this.savedLevel, this.savedStage % 100 - 1);
        // The minigame score is handed to the campaign before the switch, and the new level and
        // stage go to the level scene as a two-element array, level first.
        CampaignScreen.campaign.addBonus(this.score);
        GameController.switchScreen(CampaignScreen.levelScene, 0, new int[]{this.savedLevel, this.savedStage});
    }

    // -----------------------------------------------------------------------
    // Update
    // -----------------------------------------------------------------------

    public final void update() {
        // Advances one frame according to the phase. Afterwards, any of three back keys returns to
        // the previous screen, but only while no menu screen is shown, so the menu receives its
        // own keys.
        super.update();
        new StringBuffer("_state: ").append(this.state).toString();
        ++this.frameCount;
        switch (this.phase) {
            case 200:
                this.scene.update(this.frameMillis, this.frameTime);
                // Play ends early once the balance reaches -100: each hit costs 10 and each
                // landing adds 7, so ten hits with no landings end the round.
                if (this.penalty <= -100) {
                    this.changePhase(209);
                    return;
                }

                // Only mode 2 has player handling; in any other mode the scene just animates.
                if (this.mode == 2) {
                    this.updatePlayer();
                }
                break;
            case 201:
                // Each option key here rebuilds the scene through onLoaded, which restarts at the
                // opening curtain, and some keys also reset startX and launchDelay. The first key
                // then overrides the phase with 202 and sets penalty to 100, so the scene waits
                // for any key, which rebuilds it again.
                if (this.game.isDown((byte) 23)) {
                    this.onLoaded();
                    this.penalty = 100;
                    this.changePhase(202);
                }

                if (this.game.isDown((byte) 24)) {
                    this.onLoaded();
                }

                if (this.game.isDown((byte) 25)) {
                    this.onLoaded();
                    this.startX = FixedMath.HALF + FixedMath.QUARTER;
                    this.launchDelay = this.startX;
                }

                if (this.game.isDown((byte) 16)) {
                    this.onLoaded();
                    this.startX = FixedMath.HALF + FixedMath.HALF;
                    this.launchDelay = this.startX;
                }

                if (this.game.isDown((byte) 22)) {
                    this.onLoaded();
                }

                if (this.game.isDown((byte) 21)) {
                    this.onLoaded();
                    this.startX = FixedMath.HALF + FixedMath.QUARTER;
                    this.launchDelay = this.startX;
                }
                break;
            case 202:
                if (this.game.anyKeyPressed) {
                    this.onLoaded();
                }
                break;
            case 207:
                // Counts the current row up each frame while resultRow is in range: rows 0 to 2 by
                // 1, row 3 by 2 and row 4 by 200. When the count reaches the tally, the row is
                // revealed and the next one starts. A tally of 0 is revealed after one frame
                // because 0 <= 0 lets the count step to 1, and 7000 points take 35 frames.
                if (this.resultRow < this.tallies.length
                    && this.countedValue <= this.tallies[this.resultRow]) {
                    switch (this.resultRow) {
                        case 0:
                            ++this.countedValue;
                            break;
                        case 1:
                            ++this.countedValue;
                            break;
                        case 2:
                            ++this.countedValue;
                            break;
                        case 3:
                            this.countedValue += 2;
                            break;
                        case 4:
                            this.countedValue += 200;
                    }

                    if (this.countedValue >= this.tallies[this.resultRow]) {
                        this.countedValue = 0;
                        ++this.resultRow;
                    }
                }

                // Either confirm key reveals the current row at once or, when all five rows are
                // shown, leaves through advanceStage; clearKeys consumes the press first.
                if (this.game.isDown((byte) 21) || this.game.isDown((byte) 8)) {
                    this.game.clearKeys();
                    if (this.resultRow != this.tallies.length) {
                        ++this.resultRow;
                        this.countedValue = 0;
                    } else {
                        this.advanceStage();
                    }
                }
                break;
            case 208:
                // The scene keeps animating behind the opening curtain. Each axis shrinks on its
                // own and is clamped at zero, and the start menu phase follows once both are zero.
                this.scene.update(this.frameMillis, this.frameTime);
                if (this.effectX > 0) {
                    this.effectX -= this.effectSpeedX;
                    this.effectX = this.effectX < 0 ? 0 : this.effectX;
                }

                if (this.effectY > 0) {
                    this.effectY -= this.effectSpeedY;
                    this.effectY = this.effectY < 0 ? 0 : this.effectY;
                }

                new StringBuffer("effectX").append(this.effectX).toString();
                new StringBuffer("effectY").append(this.effectY).toString();
                if (this.effectX == 0 && this.effectY == 0) {
                    this.changePhase(210);
                }
                break;
            case 209:
                // Each axis grows up to its cap, and the results phase follows only when both have
                // reached 120 and 160. The scene is not updated in this phase, so actors stay
                // frozen while the curtain closes.
                if (this.effectX < 120) {
                    this.effectX += this.effectSpeedX;
                    this.effectX = this.effectX > 120 ? 120 : this.effectX;
                }

                if (this.effectY < 160) {
                    this.effectY += this.effectSpeedY;
                    this.effectY = this.effectY > 160 ? 160 : this.effectY;
                }

                if (this.effectX == 120 && this.effectY == 160) {
                    this.changePhase(207);
                }
        }

        if ((this.game.isDown((byte) 29) || this.game.isDown((byte) 4) || this.game.isDown((byte) 15))
            && !GameController.menuSystem.screenShown) {
            this.goBackWithRefresh();
        }
    }

    // -----------------------------------------------------------------------
    // Gameplay: player movement and firing
    // -----------------------------------------------------------------------

    private void updatePlayer() {
        // The cursor follows the player horizontally every frame; its height is set from aimedLane
        // further down.
        this.cursorActor.posX = this.playerActor.posX;
        // These are the column marks used by the clamp at the end of the method; the lanes are
        // copied to locals for the cursor switch.
        int quarterX = ScreenScale.fixedWidth / 4;
        int halfX = ScreenScale.fixedWidth / 2;
        int threeQuarterX = ScreenScale.fixedWidth / 4 + ScreenScale.fixedWidth / 2;
        int bottomLane = this.laneBottom;
        int midLane = this.laneMid;
        int topLane = this.laneTop;
        // Both timers accumulate frame time here, before the firing code may overwrite them in the
        // same frame.
        this.scrollA += this.frameTime;
        this.launchTimer += this.frameTime;

        // Hit and landing effects for each throw slot are hidden once their animation has
        // finished, together with the enemy death effect if there is one. When the effect in the
        // last slot, index maxThrows - 1, has finished, the closing curtain starts.
        for (int i = 0; i < this.shots.length; ++i) {
            if (this.hitActors[i] != null && this.hitActors[i].finished) {
                this.hitActors[i].enabled = false;
                if (this.deadActors[i] != null) {
                    this.deadActors[i].enabled = false;
                }
            }

            if (this.hitActors[this.shots.length - 1] != null
                && this.hitActors[this.shots.length - 1].finished) {
                this.changePhase(209);
            }
        }

        // A throw needs a fire key, the ball at rest (checkPlayerStatus clears its speedY once it
        // passes fixedHeight) and throws remaining. The first press starts the wind-up and sets
        // throwState 101, presses during the wind-up are ignored, and a press in any other state
        // fires.
        if ((this.game.isDown((byte) 1) || this.game.isDown((byte) 8)
             || this.game.isDown((byte) 21))
            && this.ball.speedY == 0
            && this.throwCount < this.maxThrows) {

            if (this.throwState == 0) {
                this.throwState = 101;
                this.playerActor.animSlot = this.windUpAnim;
                this.playerActor.stopAnimation();
                return;
            }

            if (this.throwState == 101) {
                return;
            }

            // Player fires: compute shot lane from the power bar level
            this.shotX[this.throwIndex] = this.playerActor.posX;
            // The lane comes from the bar level in bands of 34: levels 0 to 33 give lane 2
            // (bottom), 34 to 67 give 1 (middle), and 68 to 100 give 0 (top). For example, level
            // 50 gives 2 - 50 / 34 = 1.
            this.aimedLane = 2 - this.barLevel / 34;
            this.armed = true;
            this.cursorActor.enabled = false;
            this.scrollA = 0;
            // Because launchTimer equals launchDelay, the strict test in the launch block fails in
            // this frame and passes on a later frame once frameTime has been added.
            this.launchTimer = this.launchDelay;
            this.throwState = 2;
            // The bar is reset for the next throw; throwState 2 hides and freezes it, since
            // drawPowerBar and updateBar act only in state 1.
            this.barLevel = 0;
            this.barSpeed = 4;
            this.barDirection = 1;
            this.fillHeight = 0;

            // A resting target restarts from y 0 and then moves at a fixed speed until the check
            // below stops it at the player's height.
            if (this.target.speedY == 0) {
                this.target.posY = 0;
            }

            if (this.target.posY < this.playerActor.posY) {
                this.target.speedY = FixedMath.ONE_THIRTY_FIVE;
                this.target.mode = 1;
            }
        }

        if (this.target.posY >= this.playerActor.posY) {
            this.target.speedY = 0;
            this.target.posY = this.playerActor.posY;
            this.target.mode = 0;
        }

        // Launch the ball when launchTimer exceeds launchDelay
        if (this.launchTimer > this.launchDelay && this.armed) {
            // While armed, this block repeats every frame: it keeps the ball moving and the throw
            // animation selected, and spawnShot adds a shot only once the player actor reports
            // finished. checkPlayerStatus clears armed when the throw animation ends.
            this.cursorActor.enabled = false;
            this.playerActor.flip = 0;
            this.ball.resumeAnimation();
            this.ball.speedY = FixedMath.THREE_HUNDRED_SIXTY;
            this.ball.mode = 1;
            this.playerActor.animSlot = this.throwAnim;
            this.spawnShot();
            this.playerActor.posX = this.ball.posX;
            // playerColumn is the ball's quarter-width column minus one, so a ball at half width
            // gives 2 - 1 = 1.
            this.playerColumn = this.ball.posX / (ScreenScale.fixedWidth / 4) - 1;
        }

        this.updateBar();

        // aimedLane is 3 after a shot is spawned, which matches no case, so the cursor keeps its
        // last height.
        switch (this.aimedLane) {
            case 0:
                this.cursorActor.posY = topLane;
                break;
            case 1:
                this.cursorActor.posY = midLane;
                break;
            case 2:
                this.cursorActor.posY = bottomLane;
        }

        // Within the frame, animation state advances first, then shots are tested against the
        // current enemy positions, then enemy speeds and wrapping are updated, and finally enemies
        // in the same lane are pushed apart.
        this.checkPlayerStatus();
        this.updateShots();
        this.updateEnemies();
        this.resolveCollisions();

        // Clamp player to lane column
        switch (this.playerColumn) {
            // The player snaps to its column's x, one quarter width per column, and stops. Column
            // 0 snaps at or left of the quarter mark, column 2 at or right of the three-quarter
            // mark, and column 1 when within TWENTY of the center.
            case 0:
                if (this.playerActor.posX <= quarterX) {
                    this.playerActor.posX = ScreenScale.fixedWidth / 4 + this.playerColumn * ScreenScale.fixedWidth / 4;
                    this.playerActor.speedX = 0;
                }
                break;
            case 1:
                if (this.playerActor.posX > halfX - FixedMath.TWENTY
                    && this.playerActor.posX < halfX + FixedMath.TWENTY) {
                    this.playerActor.posX = ScreenScale.fixedWidth / 4 + this.playerColumn * ScreenScale.fixedWidth / 4;
                    this.playerActor.speedX = 0;
                }
                break;
            case 2:
                if (this.playerActor.posX >= threeQuarterX) {
                    this.playerActor.posX = ScreenScale.fixedWidth / 4 + this.playerColumn * ScreenScale.fixedWidth / 4;
                    this.playerActor.speedX = 0;
                }
        }
    }

    /**
     * For each enabled enemy, sets the speed from its lane and wraps it to the far side, in a new
     * random color, once it has fully left the screen. Bottom-lane enemies move left at 60,
     * middle-lane ones move right at FIFTY with flip 2, and top-lane ones move left at 30.
     * Disabled enemies are skipped and keep the zero speed they got when hit.
     */
    private void updateEnemies() {
        int i;
        int spread;
        int colorIndex;
        for(i = 0; i < 9; ++i) {
            this.enemies[i].mode = 1;
            if (this.enemies[i].enabled) {
                if (this.enemies[i].posY == this.laneTop) {
                    // laneFrameOffset picks the enemyFrames row for the lane (0 bottom, 3 middle,
                    // 6 top), matching how onLoaded fills that array, so a wrapped enemy keeps its
                    // lane's frame in its new color.
                    this.laneFrameOffset = 6;
                    this.enemies[i].speedX = -FixedMath.fromInt(30);
                }

                if (this.enemies[i].posY == this.laneMid) {
                    this.laneFrameOffset = 3;
                    this.enemies[i].flip = 2;
                    this.enemies[i].speedX = FixedMath.FIFTY;
                }

                if (this.enemies[i].posY == this.laneBottom) {
                    this.laneFrameOffset = 0;
                    this.enemies[i].speedX = -FixedMath.fromInt(60);
                }

                // spread is a random extra distance of up to four times the enemy width minus one,
                // so each left-moving enemy goes a varying distance past the left edge before it
                // wraps.
                spread = Math.abs(ScreenScale.random.nextInt() % this.enemies[i].width) << 2;
                if (this.enemies[i].posX + FixedMath.fromInt(this.enemies[i].width) + FixedMath.fromInt(spread) < 0) {
                    colorIndex = Math.abs(ScreenScale.random.nextInt() % 3);
                    this.enemies[i].color = colorIndex;
                    this.enemies[i].gobId = this.enemyFrames[colorIndex + this.laneFrameOffset];
                    // A wrapped left-mover reappears just past the right edge, offset by a random
                    // amount below half its width.
                    this.enemies[i].posX = ScreenScale.fixedWidth + FixedMath.fromInt(Math.abs(ScreenScale.random.nextInt() % (this.enemies[i].width >> 1)));
                }

                Math.abs(ScreenScale.random.nextInt() % (this.enemies[i].width >> 1));
                // A right-mover (flip 2) wraps once its x is more than one width past the right
                // edge and reappears one width left of zero.
                if (this.enemies[i].posX - FixedMath.fromInt(this.enemies[i].width) > ScreenScale.fixedWidth && this.enemies[i].flip == 2) {
                    colorIndex = Math.abs(ScreenScale.random.nextInt() % 3);
                    this.enemies[i].color = colorIndex;
                    this.enemies[i].gobId = this.enemyFrames[colorIndex + this.laneFrameOffset];
                    this.enemies[i].posX = 0 - FixedMath.fromInt(this.enemies[i].width);
                }
            }
        }

    }

    /**
     * Enemies are handled in three groups of three that share a lane, as placed by onLoaded. For
     * each ordered pair in a group, if one enemy's x lies within the other's span, it is moved
     * ahead of the other by the other's width plus a gap: one sixteenth of the screen width in the
     * middle lane and one third elsewhere, which is 15 or 80 pixels on a 240-pixel screen.
     */
    private void resolveCollisions() {
        int group;
        int first;
        for(group = 0; group < 3; ++group) {
            first = group * 3;

            for(int end = group * 3 + 3; first < end; ++first) {
                for(int other = group * 3; other < group * 3 + 3; ++other) {
                    if (other != first) {
                        if (this.enemies[first].posX >= this.enemies[other].posX && this.enemies[first].posX <= this.enemies[other].posX + FixedMath.fromInt(this.enemies[other].width)) {
                            if (this.enemies[first].posY == this.laneMid) {
                                this.enemies[first].posX = this.enemies[other].posX + FixedMath.fromInt(this.enemies[other].width) + FixedMath.fromInt(ScreenScale.screenWidth >> 4);
                            } else {
                                this.enemies[first].posX = this.enemies[other].posX + FixedMath.fromInt(this.enemies[other].width) + FixedMath.fromInt(ScreenScale.screenWidth / 3);
                            }
                        } else {
                            // Whenever the pair does not overlap, the first enemy is enabled, so
                            // an enemy that updateShots disabled after a hit comes back as soon as
                            // it is clear of one of the other two in its group.
                            this.enemies[first].enabled = true;
                        }
                    }
                }
            }
        }

    }

    /**
     * Tests every spawned shot against all nine enemies. spawnShot fills slots from 0 with no
     * gaps, so the first null slot ends the scan. A shot that overlaps an enemy in its own lane is
     * removed and costs 10, and a shot that passes all nine tests with its y at or below its lane
     * value lands and scores.
     */
    private void updateShots() {
        for (int i = 0; i < this.shots.length; i++) {
            if (this.shots[i] == null) {
                // No more active shots → exit
                return;
            }
            // The shot's lane picks the frame pair for the pixel overlap test: hitSpriteA is
            // tested at the shot's position and hitSpriteB at each enemy's position.
            if (this.shotLanes[i] == this.laneTop) {
                this.hitSpriteA = GameController.instance.getFrame(89, 5);
                this.hitSpriteB = GameController.instance.getFrame(86, 2);
            }
            if (this.shotLanes[i] == this.laneMid) {
                this.hitSpriteA = GameController.instance.getFrame(89, 3);
                this.hitSpriteB = GameController.instance.getFrame(86, 1);
            }
            if (this.shotLanes[i] == this.laneBottom) {
                this.hitSpriteA = GameController.instance.getFrame(89, 1);
                this.hitSpriteB = GameController.instance.getFrame(86, 0);
            }

            int shotPixelX = FixedMath.toInt(this.shots[i].posX);
            int shotPixelY = FixedMath.toInt(this.shots[i].posY);

            for (int j = 0; j < 9; j++) {
                int enemyPixelX = FixedMath.toInt(this.enemies[j].posX);
                int enemyPixelY = FixedMath.toInt(this.enemies[j].posY);
                // An overlap counts only if the enemy sits exactly on the shot's lane and the shot
                // is still enabled, so a removed shot cannot hit again.
                this.hitFlag = this.hitSpriteA.overlaps(shotPixelX, shotPixelY, 1, this.hitSpriteB, enemyPixelX, enemyPixelY, 1);

                if (this.hitFlag && this.shotLanes[i] == this.enemies[j].posY
                        && this.shots[i].enabled) {
                    this.shots[i].speedY = 0;
                    this.shots[i].enabled = false;
                    // The removed shot is parked at fixedHeight, above every lane value, so the
                    // landing test can never score it later.
                    this.shots[i].setPosition(0, ScreenScale.fixedHeight);
                    this.enemies[j].enabled = false;
                    this.enemies[j].speedX = 0;

                    // Determine hit-effect sprite linked to enemy color
                    short hitSpriteId = (short) this.enemies[j].color;
                    // Enemy color 0, 1 or 2 selects set 86, 87 or 88 for the death effect, the
                    // same sets its enemy frames come from.
                    switch (hitSpriteId) {
                        case 0: hitSpriteId = 86; break;
                        case 1: hitSpriteId = 87; break;
                        case 2: hitSpriteId = 88; break;
                    }

                    if (this.enemies[j].posY == this.laneTop) {
                        this.hitFrames[i] = GameController.instance.addAnimation((short) 90, 16386, 1);
                        this.deadFrames[i] = GameController.instance.addAnimation(hitSpriteId, 16385, 2);
                    }
                    if (this.enemies[j].posY == this.laneMid) {
                        this.hitFrames[i] = GameController.instance.addAnimation((short) 90, 16386, 2);
                        this.deadFrames[i] = GameController.instance.addAnimation(hitSpriteId, 16385, 1);
                    }
                    if (this.enemies[j].posY == this.laneBottom) {
                        this.hitFrames[i] = GameController.instance.addAnimation((short) 90, 16386, 0);
                        this.deadFrames[i] = GameController.instance.addAnimation(hitSpriteId, 16385, 0);
                    }

                    this.deadActors[i] = new Actor(this.deadFrames[i]);
                    this.deadActors[i].posX = this.enemies[j].posX;
                    this.deadActors[i].posY = this.enemies[j].posY;
                    this.scene.addActorToLayer(this.deadActors[i], (byte) 1);

                    this.hitActors[i] = new Actor(this.hitFrames[i]);
                    this.hitActors[i].posX = this.shotX[i];
                    this.hitActors[i].posY = this.shotLanes[i];
                    this.scene.addActorToLayer(this.hitActors[i], (byte) 1);

                    // The hit enemy is moved one width past the right edge in its lane, and it
                    // stays disabled until resolveCollisions enables it again.
                    this.enemies[j].setPosition(
                        ScreenScale.fixedWidth + FixedMath.fromInt(this.enemies[j].width),
                        this.shotLanes[i]);

                    this.penalty -= 10;
                    break;
                }

                // Landing is decided only at j == 8, after all nine enemies have been tested
                // without a hit, and only once the shot has come down to its lane value.
                if (this.shots[i].posY > this.shotLanes[i] || j < 8) {
                    continue;
                }

                // Shot reached its lane without hitting an enemy
                this.shots[i].speedY = 0;
                // The shot is stopped, and a landing effect for its lane is placed at the shot's
                // launch x.
                this.shots[i].enabled = false;

                if (this.shotLanes[i] == this.laneTop) {
                    this.hitFrames[i] = GameController.instance.addAnimation((short) 90, 16386, 1);
                }
                if (this.shotLanes[i] == this.laneMid) {
                    this.hitFrames[i] = GameController.instance.addAnimation((short) 90, 16386, 2);
                }
                if (this.shotLanes[i] == this.laneBottom) {
                    this.hitFrames[i] = GameController.instance.addAnimation((short) 90, 16386, 0);
                }

                this.hitActors[i] = new Actor(this.hitFrames[i]);
                this.hitActors[i].posX = this.shotX[i];
                this.hitActors[i].posY = this.shotLanes[i];
                this.scene.addActorToLayer(this.hitActors[i], (byte) 1);

                // The scan still visits this slot every frame, and this branch does not check
                // enabled, so parking the shot at fixedHeight keeps it from scoring again.
                this.shots[i].setPosition(ScreenScale.fixedWidth, ScreenScale.fixedHeight);

                // Score it and show floating points
                this.score += 1000;
                // score gains a fixed 1000 while tallies[4] gains pointsPerLanding, also 1000. The
                // label is centered on the shot's x and placed one line above the effect, with its
                // row taken as 320 minus the effect's pixel y.
                this.penalty += 7;
                ++this.tallies[1];
                this.tallies[4] += pointsPerLanding.intValue();
                this.showFloatText(shotPixelX - (this.game.stringWidth(pointsPerLanding.toString()) >> 1),
                    320 - FixedMath.toInt(this.hitActors[i].posY) - this.game.lineHeight(), 1000);
                break;
            }
        }
    }

    /**
     * Starts the shot for the current throw in the first free slot, but only once the player actor
     * reports finished; otherwise nothing happens and the launch block tries again next frame. The
     * lane is stored at throwIndex while the actor goes into slot i; these match because slots
     * fill in order and throwIndex starts at 0 in onLoaded.
     */
    private void spawnShot() {
        for (int i = 0; i < this.shots.length; i++) {
            if (this.shots[i] == null && this.playerActor.finished) {
                switch (this.aimedLane) {
                    case 0:
                        this.shotFrames[i] = GameController.instance.addAnimation((short) 89, 16387, 0);
                        this.shotLanes[this.throwIndex] = this.laneTop;
                        break;
                    case 1:
                        this.shotFrames[i] = GameController.instance.addAnimation((short) 89, 16387, 1);
                        this.shotLanes[this.throwIndex] = this.laneMid;
                        break;
                    case 2:
                        this.shotFrames[i] = GameController.instance.addAnimation((short) 89, 16387, 3);
                        this.shotLanes[this.throwIndex] = this.laneBottom;
                        break;
                    default:
                        this.shotFrames[i] = GameController.instance.addAnimation((short) 89, 16387, 3);
                }

                this.shots[i] = new Actor(this.shotFrames[i]);
                this.shots[i].posX = this.shotX[this.throwIndex];

                // throwIndex stops at maxThrows, and checkPlayerStatus reads the latest shot at
                // throwIndex - 1.
                if (this.throwIndex < this.maxThrows) {
                    ++this.throwIndex;
                }

                // Shots start at fixedHeight and move with negative speedY until updateShots finds
                // them at their lane value.
                this.shots[i].posY = ScreenScale.fixedHeight;
                this.shots[i].speedY = -FixedMath.TWO_HUNDRED_TWENTY_FIVE;
                this.scene.addActorToLayer(this.shots[i], (byte) 2);
                ++this.throwCount;
                ++this.tallies[0];
                // Resetting to 3 makes the cursor switch in updatePlayer leave the cursor alone
                // until the next throw is aimed.
                this.aimedLane = 3;
                return;
            }
        }
    }

    /**
     * Advances the throw through its animations. The end of the wind-up starts aiming (throwState
     * 1, which runs and shows the bar). The end of the throw animation disarms the launch,
     * recenters playerColumn and returns the player to idle. When the ball passes fixedHeight it
     * is stopped, paused and returned to the target's x at the player's height, and its zero
     * speedY allows the next throw.
     */
    private void checkPlayerStatus() {
        if (this.playerActor.animSlot == this.windUpAnim && this.playerActor.finished) {
            this.throwState = 1;
            this.playerActor.animSlot = this.aimAnim;
            return;
        }

        if (this.playerActor.animSlot == this.throwAnim && this.playerActor.finished) {
            this.playerColumn = 1;
            GameController.instance.getAnimation(this.throwAnim).stop();
            this.launchTimer = 0;
            this.armed = false;
            this.throwState = 0;
            this.playerActor.animSlot = this.idleAnim;
        }

        if (this.ball.posY > ScreenScale.fixedHeight) {
            // This marks the latest shot with mode 1; it needs throwIndex to be at least 1, which
            // holds once a shot has been spawned.
            this.shots[this.throwIndex - 1].mode = 1;
            GameController.instance.getAnimation(this.ballAnim).stop();
            this.ball.speedY = 0;
            this.ball.posX = this.target.posX;
            this.ball.posY = this.playerActor.posY;
            this.ball.pauseAnimation(0);
            this.playerActor.animSlot = this.idleAnim;
        }
    }

    // -----------------------------------------------------------------------
    // Reset / teardown
    // -----------------------------------------------------------------------

    public final boolean resetAll() {
        // Releases what loadNextStep loaded. tallies and rowLabels are nulled too, so the loading
        // steps must run again before onLoaded or any HUD or results drawing.
        super.resetAll();
        this.background = null;
        this.hitSpriteA = null;
        this.hitSpriteB = null;
        this.floatFont = null;
        this.digitFont = null;
        this.resultSprites = null;
        this.barSprites = null;
        this.powerBarImage = null;
        this.rowLabels = null;
        this.tallies = null;
        return true;
    }

    // -----------------------------------------------------------------------
    // Scene setup
    // -----------------------------------------------------------------------

    public final void onLoaded() {
        // Resets and rebuilds the whole scene, including counters, bar geometry, result labels,
        // layers, the player, nine enemies, the ball, the target and the borders, and starts the
        // opening curtain. Phases 201 and 202 also restart play through this method.
        super.onLoaded();
        this.headerText = this.game.getText(223);
        GameController.instance.startMusic();

        this.throwState = 0;
        this.barLevel = 0;
        this.barSpeed = 4;
        this.barDirection = 1;

        // Without the image the bar is 16 wide and 120 high. In either case it is placed 4 pixels
        // from the right and 40 above the bottom of the 240 by 320 area, which puts the default
        // bar at x 220, y 160.
        if (this.powerBarImage == null) {
            this.barHeight = 120;
            this.barWidth = 16;
        } else {
            this.barHeight = this.powerBarImage.height;
            this.barWidth = this.powerBarImage.width;
        }

        this.barX = 240 - this.barWidth - 4;
        this.barY = 320 - this.barHeight - 40;
        this.fillHeight = 0;
        this.rowLabels[0] = this.game.getText(226);
        this.rowLabels[1] = this.game.getText(219);
        this.rowLabels[2] = this.game.getText(218);
        this.rowLabels[3] = this.game.getText(220);
        this.rowLabels[4] = this.game.getText(221);
        // All five tallies restart at zero; rows 2 and 3 are recomputed only on entering phase
        // 207.
        this.tallies[0] = 0;
        this.tallies[1] = 0;
        this.tallies[2] = 0;
        this.tallies[3] = 0;
        this.tallies[4] = 0;

        // Scene layer setup
        this.scene = new Scene(500, 10);
        this.scene.clearEnabled = false;
        this.score = 0;
        this.penalty = 0;
        this.throwCount = 0;
        this.playerColumn = 1;
        // The phase changes before the layers and actors below exist, which works because onEnter
        // for phase 208 only sets curtain values.
        this.changePhase(208);
        this.groupC = new SimpleLayer();
        this.groupA = new SimpleLayer();
        this.groupB = new SimpleLayer();
        this.groupA.clipToView = false;
        this.groupB.clipToView = false;
        this.groupC.clipToView = false;
        // Layer 0 holds the borders, layer 1 the enemies and effects, and layer 2 the player,
        // shots, ball and target.
        this.scene.addLayer(this.groupA, 0);
        this.scene.addLayer(this.groupB, 1);
        this.scene.addLayer(this.groupC, 2);

        Position spritePos = new Position((short) 80, 0);
        Sprite playerSprite = GameController.instance.getSprite(spritePos);

        // Only mode 2 is built; in any other mode the scene has layers but no actors.
        switch (this.mode) {
            case 2:
                this.aimedLane = 3;
                this.maxThrows = 10;
                this.shots = new Actor[this.maxThrows];
                this.shotLanes = new int[this.maxThrows];
                this.aimAnim = GameController.instance.addAnimation((short) 80, 16384, 0);
                this.idleAnim = GameController.instance.addAnimation((short) 80, 16384, 2);
                this.playerActor = new Actor(this.idleAnim);
                // The player stands two sprite heights up, horizontally centered.
                this.playerActor.posY = FixedMath.fromInt(2 * playerSprite.height);
                this.playerActor.posX = ScreenScale.fixedWidth / 2;
                this.playerActor.width = playerSprite.width;
                this.playerActor.height = playerSprite.height;
                this.scene.addActorToLayer(this.playerActor, (byte) 2);
                this.enemies = new Actor[9];
                this.shots = new Actor[this.maxThrows];
                this.shotLanes = new int[this.maxThrows];
                this.shotX = new int[this.maxThrows];
                this.shotFrames = new short[this.maxThrows];
                this.hitActors = new Actor[this.maxThrows];
                this.hitFrames = new short[this.maxThrows];
                this.deadActors = new Actor[this.maxThrows];
                this.deadFrames = new short[this.maxThrows];
                short[] enemySets = new short[]{86, 87, 88};

                // enemyFrames is laid out by lane: indices 0 to 2 use frame 0, 3 to 5 frame 1 and
                // 6 to 8 frame 2, each group in sets 86, 87 and 88, so colorIndex +
                // laneFrameOffset finds an enemy's frame.
                this.enemyFrames = new Position[9];
                this.enemyFrames[0] = new Position(enemySets[0], 0);
                this.enemyFrames[1] = new Position(enemySets[1], 0);
                this.enemyFrames[2] = new Position(enemySets[2], 0);
                this.enemyFrames[3] = new Position(enemySets[0], 1);
                this.enemyFrames[4] = new Position(enemySets[1], 1);
                this.enemyFrames[5] = new Position(enemySets[2], 1);
                this.enemyFrames[6] = new Position(enemySets[0], 2);
                this.enemyFrames[7] = new Position(enemySets[1], 2);
                this.enemyFrames[8] = new Position(enemySets[2], 2);
                // Lane heights are fixed fractions of the screen height converted to FixedMath; on
                // a 320-pixel screen, laneTop is 275, laneMid 236 and laneBottom 174.
                // updateEnemies and updateShots compare y against these exact values.
                this.laneTop = FixedMath.fromInt(ScreenScale.screenHeight * 859375 / 1000000);
                this.laneMid = FixedMath.fromInt(ScreenScale.screenHeight * 74 / 100);
                this.laneBottom = FixedMath.fromInt(ScreenScale.screenHeight * 546865 / 1000000);

                int index;
                int colorIndex;
                // Enemies 0 to 2 go in the bottom lane, 3 to 5 in the middle and 6 to 8 in the
                // top, each in a random color; resolveCollisions and updateEnemies rely on this
                // grouping.
                for (index = 0; index < 9; ++index) {
                    colorIndex = Math.abs(ScreenScale.random.nextInt() % 3);
                    if (index >= 0 && index < 3) {
                        this.enemies[index] = new Actor(this.enemyFrames[colorIndex]);
                        this.enemies[index].color = colorIndex;
                        this.enemies[index].posY = this.laneBottom;
                        // All three bottom-lane enemies start at the same x, and resolveCollisions
                        // pushes them apart on the first frames of play.
                        this.enemies[index].posX = ScreenScale.fixedWidth / 4 + FixedMath.fromInt(ScreenScale.screenWidth >> 1);
                    }

                    if (index >= 3 && index < 6) {
                        this.enemies[index] = new Actor(this.enemyFrames[colorIndex + 3]);
                        this.enemies[index].posY = this.laneMid;
                        this.enemies[index].color = colorIndex;
                        this.enemies[index].posX = ScreenScale.fixedWidth / 3 + index % 3 * FixedMath.fromInt(ScreenScale.screenWidth >> 2) + Math.abs(ScreenScale.random.nextInt() % (ScreenScale.screenWidth >> 2));
                    }

                    if (index >= 6 && index < 9) {
                        this.enemies[index] = new Actor(this.enemyFrames[colorIndex + 6]);
                        this.enemies[index].color = colorIndex;
                        this.enemies[index].posY = this.laneTop;
                        this.enemies[index].posX = ScreenScale.fixedWidth / 4 + index % 3 * FixedMath.fromInt(ScreenScale.screenWidth / 3);
                    }
                }

                for (index = 8; index >= 0; --index) {
                    this.enemies[index].setMode((short) 205);
                    this.scene.addActorToLayer(this.enemies[index], (byte) 1);
                }

                spritePos = new Position((short) 89, 6);
                GameController.instance.addAnimation((short) 89, 16387, 2);
                this.ballAnim = GameController.instance.addAnimation((short) 89, 16387, 2);
                this.throwAnim = GameController.instance.addAnimation((short) 80, 16384, 1);
                this.windUpAnim = GameController.instance.addAnimation((short) 80, 16384, 3);
                // Ball and target start centered; the ball waits, paused, at the player's height
                // until a throw resumes it.
                this.ball = new Actor(this.ballAnim);
                this.target = new Actor(spritePos);
                this.ball.posX = ScreenScale.fixedWidth / 2;
                this.ball.posY = this.playerActor.posY;
                this.ball.enabled = true;
                this.ball.pauseAnimation(0);
                this.target.posX = ScreenScale.fixedWidth / 2;
                this.target.posY = 0;
                this.scene.addActorToLayer(this.target, (byte) 2);
                this.scene.addActorToLayer(this.ball, (byte) 2);
                // Both border pieces share one animation and sit at fixedHeight, one at x 0 and
                // one at half width.
                short borderAnim = GameController.instance.addAnimation((short) 85, 31744, 0);
                this.topBorder = new Actor(borderAnim);
                this.topBorder.posX = FixedMath.fromInt(0);
                this.topBorder.posY = ScreenScale.fixedHeight;
                this.topBorder.enabled = true;
                this.scene.addActorToLayer(this.topBorder, (byte) 0);
                this.midBorder = new Actor(borderAnim);
                this.midBorder.posX = ScreenScale.fixedWidth >> 1;
                this.midBorder.posY = ScreenScale.fixedHeight;
                this.midBorder.enabled = true;
                this.scene.addActorToLayer(this.midBorder, (byte) 0);
                // The cursor uses the idle animation and is not added to a scene layer here.
                this.cursorActor = new Actor(this.idleAnim);
                // throwIndex restarts at zero so that shot slots and per-throw arrays line up from
                // the first throw.
                this.throwIndex = 0;
        }
    }

    // -----------------------------------------------------------------------
    // Stats / final results statistics
    // -----------------------------------------------------------------------

    private void drawResults(Graphics g, int marginY) {
        // Fills a black 240 by 320 area and draws header sprite 2 at marginY, sprites 0 and 1 near
        // the bottom, and the title under the header. It then draws every row label and, for rows
        // before resultRow, each row's final value placed to end at x 221. Rows are spaced
        // lineHeight + 8 apart, starting one step below the title.
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // Subtraction binds tighter than shift, so 240 - w >> 1 is (240 - w) >> 1, which centers
        // the sprite.
        this.resultSprites[2].draw(g, 240 - this.resultSprites[2].width >> 1, marginY, 0);
        int textY = this.resultSprites[2].height + (marginY << 1);
        int footerY = 320 - this.game.lineHeight() - this.resultSprites[0].height;
        this.resultSprites[0].draw(g, 240 - this.resultSprites[0].width >> 1, footerY, 0);
        footerY = 320 - this.game.lineHeight() - this.resultSprites[1].height;
        this.resultSprites[1].draw(g, 240 - this.resultSprites[1].width >> 1, footerY, 0);
        this.game.lineHeight();
        String title = this.game.getText(222);
        this.game.drawString(g, title, 240 - this.game.stringWidth(title) >> 1, textY, 0);
        int rowY = textY;

        int row;
        for (row = 0; row < this.tallies.length; ++row) {
            rowY += this.game.lineHeight() + 8;
            this.game.drawString(g, this.rowLabels[row], 19, rowY, 0);
        }

        rowY = textY;

        for (row = 0; row < this.resultRow; ++row) {
            rowY += this.game.lineHeight() + 8;
            // Row 3 holds the landing percentage, so it gets a % suffix.
            if (row == 3) {
                String percentText = new StringBuffer(String.valueOf(Integer.toString(this.tallies[row])))
                    .append("%").toString();
                this.game.drawString(g, percentText,
                    221 - this.game.stringWidth(percentText), rowY, 0);
            } else {
                this.game.drawString(g, Integer.toString(this.tallies[row]),
                    221 - this.game.stringWidth(Integer.toString(this.tallies[row])), rowY, 0);
            }
        }

        // The row being counted shows countedValue starting where the final value will start,
        // measured from the width of the full tally, so the number grows to the right from a fixed
        // left edge. After the last row, the prompt text is centered at the bottom.
        if (this.resultRow < this.tallies.length) {
            rowY = textY + (this.resultRow + 1) * (this.game.lineHeight() + 8);
            this.game.drawString(g, this.rowLabels[this.resultRow], 19, rowY, 0);
            this.game.drawString(g, Integer.toString(this.countedValue),
                221 - this.game.stringWidth(Integer.toString(this.tallies[this.resultRow])), rowY, 0);
        } else {
            String prompt = this.game.getText(213);
            this.game.drawString(g, prompt, 240 - this.game.stringWidth(prompt) >> 1, 320 - this.game.lineHeight(), 0);
        }

    }

    // -----------------------------------------------------------------------
    // Drawing helpers
    // -----------------------------------------------------------------------

    private void drawCurtain(Graphics g) {
        // Four black bars close in from the edges: effectX wide on the left and right, and effectY
        // tall at the top and bottom. At 120 and 160 they cover the whole area, and at zero they
        // draw nothing.
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, this.effectX, 320);
        g.fillRect(240 - this.effectX, 0, this.effectX, 320);
        g.fillRect(0, 0, 240, this.effectY);
        g.fillRect(0, 320 - this.effectY, 240, this.effectY);
    }

    /**
     * Starts the rising points label. drawFloatText shows it on 15 HUD draws, lowering floatTimer
     * and floatY by 2 each time, so the label moves 30 pixels.
     */
    private void showFloatText(int x, int y, int value) {
        this.floatX = x;
        this.floatY = y;
        this.floatText = Integer.toString(value);
        this.floatTimer = 30;
    }

    private void drawFloatText(Graphics g) {
        if (this.floatTimer > 0) {
            this.game.setFont(this.floatFont);
            this.game.drawString(g, this.floatText, this.floatX, this.floatY, 0);
            this.floatTimer -= 2;
            this.floatY -= 2;
        }
    }

    /**
     * Drawn only while aiming (throwState 1). The image or gradient is drawn in full, then a black
     * rectangle covers the top barHeight - fillHeight, so the level shows from the bottom; with
     * height 120 and level 50, the lower 60 pixels show. Lines at one and two thirds roughly mark
     * the lane bands of 34 and 68.
     */
    private void drawPowerBar(Graphics g) {
        if (this.throwState == 1) {
            g.setClip(this.barX, this.barY, this.barWidth, this.barHeight);
            if (this.powerBarImage == null) {
                this.game.drawGradient(g, this.barX, this.barY,
                    this.barWidth, this.barHeight, 16711680, 65280);
            } else {
                this.powerBarImage.draw(g, this.barX, this.barY, 0);
            }

            g.setColor(0);
            g.fillRect(this.barX, this.barY, this.barWidth,
                this.barHeight - this.fillHeight);
            g.drawRect(this.barX, this.barY, this.barWidth - 1,
                this.barHeight - 1);
            // The clip is narrowed to the bar again so the divider lines stay inside it, and it is
            // left this way until paintPhase restores it.
            g.setClip(this.barX, this.barY, this.barWidth, this.barHeight);
            g.setColor(6710886);
            int third = this.barHeight / 3;
            g.drawLine(this.barX, this.barY + third,
                this.barX + this.barWidth, this.barY + third);
            g.drawLine(this.barX, this.barY + this.barHeight - third,
                this.barX + this.barWidth, this.barY + this.barHeight - third);
        }
    }

    /**
     * Moves the bar level while aiming. Whenever accumulated frame time passes QUARTER >> 3, the
     * level steps by barSpeed in barDirection; speed then rises by 1 while filling, capped at 8,
     * or falls by 1 while emptying, never below 4. Starting from 0 at speed 4, the level goes 4,
     * 9, 15, 22, 30, 38 and then rises in steps of 8; at 100 or above it is clamped and turns
     * down, and at 0 or below it turns up.
     */
    private void updateBar() {
        if (this.throwState == 1) {
            this.barTicks += this.frameTime;
            if (this.barTicks > FixedMath.QUARTER >> 3) {
                this.barTicks = 0;
                this.barLevel += this.barSpeed * this.barDirection;
                if (this.barDirection > 0) {
                    ++this.barSpeed;
                    if (this.barSpeed > 8) {
                        this.barSpeed = 8;
                    }
                }

                if (this.barDirection < 0) {
                    --this.barSpeed;
                    if (this.barSpeed > 8) {
                        this.barSpeed = -8;
                    }
                }

                this.barSpeed = this.barSpeed < 4 ? 4 : this.barSpeed;
            }

            if (this.barLevel >= 100) {
                this.barLevel = 100;
                this.barDirection = -1;
            } else if (this.barLevel <= 0) {
                this.barLevel = 0;
                this.barDirection = 1;
            }

            // fillHeight is the level as a share of barHeight: level 50 with a height of 120 gives
            // 60.
            this.fillHeight = this.barLevel * this.barHeight / 100;
        }
    }
}
