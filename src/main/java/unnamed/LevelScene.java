/*
 * Runs one level of the flying game on top of GameScreen, or a backdrop level that takes no input
 * when inMenu is set. Resources load in numbered steps through loadNextStep, counted by loadStep.
 * The world is then built in further steps through stepTransition, counted by enterStep, while the
 * phase is 106; its last step moves a playable level to phase 104, which shows the opening menu
 * and places the camera. The integer phase drives update, paintPhase, onEnter and onLeave, and
 * handleEvent turns menu action ids into phase changes or screen switches. The static instance
 * field hands this scene to other classes, and menus are chained by building the follow-up menu
 * first and passing its id with left action 1.
 */
package unnamed;

import com.norlania.hancock.HancockMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LevelScene
        extends GameScreen
        implements ActionHandler {

    /**
     * When set outside backdrop mode, update treats keys 17 to 25 as shortcuts: force a win or a
     * loss, start slow or shield, add 50 to the meter, go back, toggle gravity, try four awards,
     * and switch these keys off again.
     */
    public boolean debugKeysEnabled = false;
    /**
     * addScore clears this whenever a meter change comes out negative, and stepTransition step 7
     * sets it back to true. onEnter for phase 101 tries award 3 only while it is still true. A hit
     * absorbed by the shield leaves meterChange at zero, so it does not clear this flag.
     */
    private boolean noMeterLoss = true;
    /**
     * Meter gained per unit of frameTime on levels 201 and 202; gainMeterOverTime multiplies it by
     * frameTime in fixed point, and meterFactor scales the result.
     */
    private static final int meterPerSecond = FixedMath.HALF;
    /**
     * Meter subtracted for type 876, the crash that showBuildingImpact reports when the player
     * grabs a building, unless the shield is up.
     */
    private static final int crashMeterLoss = FixedMath.TEN;
    /**
     * Chooses how the pooled layers are refilled. With 0 the level's actors were placed once, and
     * advanceSegment only shifts the pools with empty vectors. With 1, segments are streamed from
     * segmentPools in stored order (backdrop and levels 203 and 303). With 2, a randomly chosen
     * segment is built. stepTransition step 1 resets it to 0.
     */
    private int segmentMode = 0;
    /**
     * Chapter index 0 to 2; it indexes levelTextIds, levelTargets and the layout tables in
     * initLayout, so values outside that range fail there.
     */
    public int chapter = 0;
    /**
     * Encodes (chapter + 1) * 100 + level number, so 101 is the first level of chapter 0 and 303
     * the third of chapter 2; several switches key resources, bosses and popups to these exact
     * values.
     */
    private int levelId = 101;
    /**
     * Fixed-point meter. updateTimers caps its integer value at 140, a value under -100 ends the
     * run in phase 102, and isLevelComplete compares it with levelTargets.
     */
    private int meter;
    private int score;
    /**
     * Stored score for this level, read in onEnter before setScoreIfHigher saves the new one, so
     * the summary shows the previous best next to this run's score.
     */
    private int bestScore;
    /**
     * Score multiplier of 1, 2 or 3, set by updateTimers from the meter. It multiplies the points
     * from addScore and onEvent and appears on the HUD as x followed by multiplier * pointsFactor.
     */
    private int multiplier = 1;
    public int bonusCount = 0;
    /**
     * Fixed-point amount added to score only in the HUD total, through toInt in drawHud;
     * resetCounters sets it to zero.
     */
    private int combo;
    /**
     * Remaining double-points, shield and slow time in the same fixed-point units as frameTime.
     * onEvent and the debug keys set them to the durations below, and updateTimers counts them
     * down.
     */
    public int doublePointsTimer = 0;
    public int shieldTimer = 0;
    public int slowTimer = 0;
    /**
     * Three HUD slots, each holding the id of the effect shown there (72 double points, 73 shield,
     * 74 slow) or 0 when free. effectX holds the x pixel of each slot's icon as drawEffects last
     * placed it.
     */
    public int[] activeEffects;
    public int[] effectX;
    /**
     * Meter value, in whole units, that a level must reach at the finish, indexed [chapter][level
     * index]; drawHud also draws it as a pointer on the meter bar.
     */
    public int[][] levelTargets;

    // timer durations
    public static final int doublePointsDuration = FixedMath.fromInt(15);
    public static final int shieldDuration = FixedMath.TWENTY;
    public static final int slowDuration = FixedMath.fromInt(15);

    /**
     * Multiplies the meter changes in addScore and the timed gain in gainMeterOverTime;
     * resetCounters sets it to 1.
     */
    private int meterFactor = 1;
    /**
     * While true, the hazard cases in addScore leave meterChange at zero. onEvent 73 sets it, and
     * updateTimers clears it when shieldTimer goes negative.
     */
    private boolean shieldActive = false;
    /**
     * 2 while double points runs, else 1; multiplies points in addScore and onEvent and the HUD
     * multiplier text.
     */
    public int pointsFactor = 1;
    /**
     * Squared screen distance from the player to nearestTarget. clearNearby resets it to
     * Integer.MAX_VALUE, so the first visible busy target that collectVisible meets becomes the
     * nearest.
     */
    public int nearestDist = Integer.MAX_VALUE;
    /**
     * Targets other than the nearest, and items to mark at the screen edges. collectVisible fills
     * both, drawMarkers reads them, and clearNearby empties them before the world renders.
     */
    public Vector otherTargets;
    public Vector offscreenItems;
    public FlyGameActor nearestTarget;
    /**
     * Scene holding layers 2 to 16; createWorld rebuilds it and resetAll releases it.
     */
    public Scene world;
    /**
     * Player actor; handlers here cast it to Actor to reach posX and posY.
     */
    public Projectile player;
    /**
     * Source pools indexed by layer number, 20 entries. buildSegments fills indexes 4, 5, 6, 10,
     * 11 and 12 with the level's actors, and loadSegment draws segments from them.
     */
    public FlyGameLayer[] segmentPools;
    /**
     * Sprite position of the HUD panel, sheet 42 frame 0. Its width and height anchor the score
     * text, meter bar, multiplier text and effect icons.
     */
    private Position hudPanel;
    /**
     * Scratch vector that updateSegments refills per update with the actors of layers 7, 8 and 9
     * before collision resolution. staticSprites and platforms are passed along as created at
     * stepTransition step 1.
     */
    public Vector allSprites;
    public Vector staticSprites;
    public Vector platforms;
    /**
     * onPlatformContact sets these from the item actor's x and its width in fixed point. A release
     * puff goes at platform x + hitX + hitOffset, and a grab places its debris at hitX.
     */
    public int hitX;
    public int hitOffset;

    /**
     * Last constructed scene; getLevelId, placeCamera, updateTimers and others read state through
     * it.
     */
    public static LevelScene instance;

    /**
     * Menu-system ids of the screens this scene builds; 0 means not built. The show methods remove
     * the menu under a stored id before adding a new one, and resetAll returns most of these ids
     * to 0.
     */
    public short hintMenuId = 0;
    public short shopTaskId = 0;
    public short levelNameMenuId = 0;
    public short pauseTaskId = 0;
    public short playTaskId = 0;
    public short summaryTaskId = 0;
    public short briefingMenuId = 0;
    public short endOfGameMenuId = 0;
    public short highScoreMenuId = 0;
    public short awardMenuId = 0;
    public short gameCompleteMenuId = 0;
    public short eventTaskId = 0;
    public short popupMenuId = 0;

    /**
     * Cleared when play starts in demo mode with demo time left.
     */
    public boolean firstRun = true;
    /**
     * Set after a level win when nextLevelLocked reports the next level unreachable. The summary
     * or briefing left action then becomes 707, which opens the bonus scene instead of the next
     * level.
     */
    public boolean rewardPending = false;
    /**
     * gameJustCompleted marks the first win of chapter 2's last level, lastLevel marks that the
     * last level was just won, and replayedLastLevel marks a win on that level after it was
     * already beaten. showBriefingMenu picks its left action from these.
     */
    public boolean gameJustCompleted = false;
    public boolean lastLevel = false;
    public boolean replayedLastLevel = false;
    /**
     * Set together with eventPending by showOneTimePopup.
     */
    public boolean unlockShown = false;
    /**
     * Set when a one-time popup is queued; update then switches to phase 107, and leaving phase
     * 107 clears it so the switch does not repeat.
     */
    public boolean eventPending = false;
    /**
     * Text ids per chapter: indexes 0, 3 and 6 hold the names of levels 1 to 3, index 9 the
     * briefing and index 10 the hint; initThresholds fills it.
     */
    public int[][] levelTextIds;
    /**
     * Animation handles that loadSkyAnimations creates and drawSky uses.
     */
    public int skyAnimLeft;
    public int skyAnimRight;
    /**
     * Actor whose posY copies the camera's posY per update; createPlatforms gives it to layer 2 as
     * that layer's target.
     */
    public Actor cameraTarget;
    /**
     * True when the scene runs as a backdrop (restored state 1). There is then no HUD, scoring,
     * start sound, vibration, tutorial popup or meter change, and the player has needsUpdate
     * cleared.
     */
    public boolean inMenu = false;
    /**
     * Raw level bytes, loaded at load step 13 and parsed and released at enterStep 2; null when
     * the level id has no data.
     */
    public byte[] levelData;

    /**
     * World bounds picked by chapter in initLayout. placeCamera and drawScenery use limitRight as
     * a vertical world coordinate, the height where the scenery bands begin.
     */
    public int limitLeft;
    public int limitTop;
    public int limitRight;
    public int limitBottom;
    public boolean scrollsUp;
    /**
     * Number of 512-pixel segments spanned by the level, plus two. It is the capacity of the
     * pooled layers and the range of random segment picks.
     */
    public int segmentCount;
    /**
     * Step counter for stepTransition; reset to 0 when phase 106 is entered.
     */
    public int enterStep = 0;
    /**
     * Parsed level tree, held from enterStep 2 to enterStep 6 and then released.
     */
    public Chunk loadedSegments;

    /**
     * Publishes this scene as instance and sizes the three HUD effect slots; loadStepCount is a
     * field inherited from GameScreen.
     */
    public LevelScene(TextRenderer renderer)
    {
        super(renderer);

        instance = this;

        this.loadStepCount = 14;

        this.activeEffects = new int[3];
        this.effectX = new int[3];
    }

    /**
     * Assumes the level number inside levelId is 1 to 3. For 203 it returns 2; index 0 selects the
     * hint screen in onEnter, and index 2 leads to the briefing after a win.
     */
    private int currentLevelIndex() {
        // map level id (101, 103, 202, ...) to 0-2 within chapter
        return levelId % 100 - 1;
    }

    /**
     * Adds the group's set to gameData, loads the sheets and animations listed for the group,
     * creates its template actors, and registers each under groupId in insertion order. An unknown
     * id still adds its set, with no templates. Ids 3112 and 4005 load no sheet here.
     */
    private static void registerGroup(short groupId) {
        GameController.gameData.addSet(groupId);
        Vector templates = new Vector(4);
        switch (groupId) {
            case 10:
                templates.addElement(FlyGameActor.createFinishStrip((short) 52));
                break;
            case 11:
                GameController.instance.loadSheet(41);
                GameController.instance.loadAnim(10243);
                templates.addElement(FlyGameActor.createPowerup((short) 71, (short) 80));
                templates.addElement(FlyGameActor.createPowerup((short) 73, (short) 81));
                templates.addElement(FlyGameActor.createPowerup((short) 72, (short) 82));
                templates.addElement(FlyGameActor.createPowerup((short) 74, (short) 83));
                break;
            case 1001:
                GameController.instance.loadSheet(65);
                templates.addElement(FlyGameActor.createScenery((short) 201, (short) 20));
                templates.addElement(FlyGameActor.createScenery((short) 205, (short) 30));
                templates.addElement(FlyGameActor.createScenery((short) 206, (short) 40));
                templates.addElement(FlyGameActor.createScenery((short) 207, (short) 50));
                templates.addElement(FlyGameActor.createScenery((short) 208, (short) 51));
                templates.addElement(FlyGameActor.createScenery((short) 209, (short) 52));
                break;
            case 1011:
                GameController.instance.loadSheet(45);
                GameController.instance.loadAnim(18433);
                templates.addElement(FlyGameActor.createScenery((short) 210, (short) 10));
                break;
            case 1012:
                GameController.instance.loadSheet(46);
                GameController.instance.loadAnim(18432);
                templates.addElement(FlyGameActor.createScenery((short) 211, (short) 10));
                break;
            case 2001:
                GameController.instance.loadSheet(58);
                GameController.instance.loadAnim(15363);
                templates.addElement(FlyGameActor.createProjectile((short) 11, (short) 10));
                break;
            case 2002:
                GameController.instance.loadSheet(43);
                GameController.instance.loadAnim(15360);
                templates.addElement(FlyGameActor.createProjectile((short) 10, (short) 10));
                break;
            case 3001:
                GameController.instance.loadSheet(55);
                templates.addElement(FlyGameActor.createObstacle((short) 120, (short) 10));
                break;
            case 3002:
                GameController.instance.loadSheet(55);
                templates.addElement(FlyGameActor.createObstacle((short) 121, (short) 10));
                break;
            case 3003:
                GameController.instance.loadSheet(56);
                templates.addElement(FlyGameActor.createObstacle((short) 122, (short) 10));
                break;
            case 3010:
                GameController.instance.loadSheet(50);
                GameController.instance.loadAnim(22528);
                templates.addElement(FlyGameActor.createObstacle((short) 101, (short) 10));
                templates.addElement(FlyGameActor.createObstacle((short) 102, (short) 11));
                break;
            case 3110:
                GameController.instance.loadSheet(59);
                GameController.canvas.loadAnimationData(20480);
                templates.addElement(FlyGameActor.createObstacle((short) 105, (short) 10));
                break;
            case 3111:
                GameController.instance.loadSheet(63);
                GameController.instance.loadAnim(12288);
                templates.addElement(FlyGameActor.createObstacle((short) 114, (short) 10));
                break;
            case 3112:
                templates.addElement(FlyGameActor.createObstacle((short) 130, (short) 10));
                break;
            case 3113:
                GameController.instance.loadSheet(70);
                templates.addElement(FlyGameActor.createObstacle((short) 111, (short) 10));
                break;
            case 3114:
                GameController.instance.loadSheet(72);
                templates.addElement(FlyGameActor.createObstacle((short) 112, (short) 10));
                break;
            case 3115:
                GameController.instance.loadSheet(71);
                templates.addElement(FlyGameActor.createObstacle((short) 110, (short) 10));
                break;
            case 4001:
                GameController.instance.loadSheet(44);
                GameController.instance.loadAnim(19456);
                templates.addElement(FlyGameActor.createTarget((short) 37, (short) 12));
                templates.addElement(FlyGameActor.createTarget((short) 36, (short) 13));
                break;
            case 4002:
                GameController.instance.loadSheet(39);
                GameController.instance.loadAnim(15362);
                // Two target kinds share this group, so two sheet and animation pairs are loaded,
                // each before its own template.
                templates.addElement(FlyGameActor.createTarget((short) 30, (short) 10));

                GameController.instance.loadSheet(51);
                GameController.instance.loadAnim(15361);
                templates.addElement(FlyGameActor.createTarget((short) 32, (short) 11));
                break;
            case 4003:
                GameController.instance.loadSheet(40);
                GameController.instance.loadAnim(20482);
                templates.addElement(FlyGameActor.createTarget((short) 33, (short) 10));
                break;
            case 4004:
                GameController.instance.loadSheet(47);
                GameController.instance.loadAnim(14336);
                templates.addElement(FlyGameActor.createTarget((short) 34, (short) 10));
                break;
            case 4005:
                templates.addElement(FlyGameActor.createTarget((short) 40, (short) 10));
                break;
            case 5001:
                GameController.instance.loadSheet(60);
                GameController.instance.loadAnim(20481);
                templates.addElement(FlyGameActor.createObstacle((short) 108, (short) 10));
                templates.addElement(FlyGameActor.createScenery((short) 213, (short) 11));
                templates.addElement(FlyGameActor.createScenery((short) 216, (short) 12));
                break;
            case 5002:
                GameController.instance.loadSheet(61);
                templates.addElement(FlyGameActor.createObstacle((short) 106, (short) 10));
                templates.addElement(FlyGameActor.createScenery((short) 212, (short) 11));
                templates.addElement(FlyGameActor.createScenery((short) 215, (short) 12));
                break;
            case 5003:
                GameController.instance.loadSheet(62);
                templates.addElement(FlyGameActor.createObstacle((short) 107, (short) 10));
                templates.addElement(FlyGameActor.createScenery((short) 214, (short) 11));
                templates.addElement(FlyGameActor.createScenery((short) 217, (short) 12));
                break;
            default:
                break;
        }
        for (int objectIndex = 0; objectIndex < templates.size(); objectIndex++) {
            Actor template = (Actor) templates.elementAt(objectIndex);
            GameController.gameData.registerTemplate(template, groupId);
        }
    }

    /**
     * Adds actors created in code rather than parsed: a boss on layer 9 for levels 203 and 303,
     * and for chapter 1 two spawners tied to levelId, with flag true on layer 8 and false on layer
     * 7.
     */
    private void addLevelObjects() {
        FlyGameActor actor;

        switch (levelId) {
            case 203:
                (actor = FlyGameActor.createBoss((short) 756))
                        .setPosition(ScreenScale.scaledHeight(400), ScreenScale.scaledHeight(30));
                // Both axes use scaledHeight, so position and offset scale with the screen height.
                actor.setOffset(ScreenScale.scaledHeight(5), ScreenScale.scaledHeight(53));
                world.addActorToLayer(actor, (byte) 9);
                break;
            case 303:
                (actor = FlyGameActor.createBoss((short) 757))
                        .setPosition(ScreenScale.scaledHeight(400), ScreenScale.scaledHeight(250));
                // The boss on level 303 gets its start height as hoverY.
                actor.hoverY = ScreenScale.scaledHeight(250);
                actor.setOffset(ScreenScale.scaledHeight(125), ScreenScale.scaledHeight(75));
                world.addActorToLayer(actor, (byte) 9);
                break;
            default:
                break;
        }

        switch (this.chapter) {
            case 1:
                actor = FlyGameActor.createSpawner((short) 666, levelId, true);
                this.world.addActorToLayer(actor, (byte) 8);
                actor = FlyGameActor.createSpawner((short) 665, levelId, false);
                this.world.addActorToLayer(actor, (byte) 7);
                break;
            default:
                break;
        }
    }

    /**
     * Reads through instance, so a LevelScene must have been constructed first.
     */
    public static int getLevelId() {
        return instance.levelId;
    }

    /**
     * In backdrop mode the base layout and the pause menu are skipped.
     */
    public final void buildLayout() {
        if (inMenu) {
            return;
        }
        super.buildLayout();
        buildPauseMenu(this, true);
    }

    /**
     * Each call advances one load step and returns true once loading has finished.
     */
    public final boolean tryLeave() {
        return loadNextStep();
    }

    // loads the level resources one step per call; returns true when done
    public final boolean loadNextStep() {
        // loadStep is the base class counter; steps with no case (4 and 8 to 12) only advance it.
        // Step 15 clears the active dialog and returns true without advancing, so further calls
        // keep returning true. Resources for all levels come first, then chapter sheets, boss
        // sheets, template groups, the level file and the start sound.
        switch (loadStep) {
            case 0:
                GameController.instance.loadSheet(42);
                GameController.instance.loadSheet(54);
                GameController.instance.loadSheet(52);
                GameController.instance.loadSheet(53);
                GameController.instance.loadSheet(34);
                GameController.instance.loadAnim(10242);
                GameController.instance.loadSheet(74);
                GameController.instance.loadAnim(10240);
                // Group 10 holds the finish strip template and group 11 the four power-up
                // templates, whose ids 71 to 74 match the cases of onEvent.
                registerGroup((short) 10);
                registerGroup((short) 11);
                GameController.instance.loadSheet(38);
                GameController.instance.loadAnim(10241);
                break;

            case 1:
                // Chapter-specific sheets; chapter 1 also loads animation 11264.
                switch (chapter) {
                    case 0:
                        GameController.instance.loadSheet(8);
                        GameController.instance.loadSheet(3);
                        GameController.instance.loadSheet(4);
                        break;
                    case 1:
                        GameController.instance.loadSheet(2);
                        GameController.instance.loadSheet(19);
                        GameController.instance.loadSheet(16);
                        GameController.instance.loadAnim(11264);
                        break;
                    case 2:
                        GameController.instance.loadSheet(8);
                        GameController.instance.loadSheet(10);
                        GameController.instance.loadSheet(11);
                        GameController.instance.loadSheet(12);
                        break;
                    default:
                        break;
                }
                break;

            case 2:
                switch (chapter) {
                    case 0:
                        GameController.instance.loadSheet(5);
                        GameController.instance.loadSheet(6);
                        GameController.instance.loadSheet(7);
                        break;
                    case 1:
                        GameController.instance.loadSheet(15);
                        GameController.instance.loadSheet(17);
                        GameController.instance.loadSheet(61);
                        GameController.instance.loadSheet(62);
                        GameController.instance.loadSheet(60);
                        GameController.instance.loadSheet(43);
                        GameController.instance.loadSheet(63);
                        GameController.instance.loadSheet(18);
                        break;
                    case 2:
                        GameController.instance.loadSheet(9);
                        GameController.instance.loadSheet(13);
                        GameController.instance.loadSheet(14);
                        GameController.instance.loadSheet(7);
                        // Chapter 2 loads gameData sets 101 and 102 here, while chapter 0 loads
                        // sets 102 and 301 and chapter 1 sets 201 to 203 at step 6.
                        GameController.gameData.loadSet((short) 101);
                        GameController.gameData.loadSet((short) 102);
                        break;
                    default:
                        break;
                }
                break;

            case 3:
                // Boss levels 203 and 303 load their own sheets; both share sheet 69 and animation
                // 10244.
                switch (levelId) {
                    case 203:
                        GameController.instance.loadSheet(48);
                        GameController.instance.loadSheet(69);
                        GameController.instance.loadAnim(10244);
                        break;
                    case 303:
                        GameController.instance.loadSheet(55);
                        GameController.instance.loadSheet(69);
                        GameController.instance.loadAnim(10244);
                        break;
                    default:
                        break;
                }
                break;

            case 5:
                // Groups 4001 and 2002 are registered whatever the chapter.
                registerGroup((short) 4001);
                registerGroup((short) 2002);
                break;

            case 6:
                // Chapters 0 and 2 register the same eight groups; chapter 1 registers its own
                // obstacle and scenery groups after its three sets.
                switch (chapter) {
                    case 0:
                        registerGroup((short) 4002);
                        registerGroup((short) 4003);
                        registerGroup((short) 4004);
                        registerGroup((short) 3010);
                        registerGroup((short) 1011);
                        registerGroup((short) 1012);
                        registerGroup((short) 2001);
                        registerGroup((short) 1001);
                        GameController.gameData.loadSet((short) 102);
                        GameController.gameData.loadSet((short) 301);
                        break;
                    case 1:
                        GameController.gameData.loadSet((short) 201);
                        GameController.gameData.loadSet((short) 202);
                        GameController.gameData.loadSet((short) 203);
                        registerGroup((short) 3112);
                        registerGroup((short) 5002);
                        registerGroup((short) 5003);
                        registerGroup((short) 5001);
                        registerGroup((short) 3111);
                        registerGroup((short) 4005);
                        break;
                    case 2:
                        registerGroup((short) 4002);
                        registerGroup((short) 4003);
                        registerGroup((short) 4004);
                        registerGroup((short) 3010);
                        registerGroup((short) 1011);
                        registerGroup((short) 1012);
                        registerGroup((short) 2001);
                        registerGroup((short) 1001);
                        break;
                    default:
                        break;
                }
                break;

            case 7:
                // Extra groups for single levels; levels 202 and 203 add nothing here.
                switch (levelId) {
                    case 101:
                        registerGroup((short) 5001);
                        break;
                    case 102:
                        registerGroup((short) 3001);
                        registerGroup((short) 5001);
                        break;
                    case 103:
                        registerGroup((short) 5002);
                        break;
                    case 201:
                        registerGroup((short) 1001);
                        break;
                    case 301:
                        registerGroup((short) 5001);
                        registerGroup((short) 3110);
                        registerGroup((short) 3001);
                        break;
                    case 302:
                        registerGroup((short) 3002);
                        registerGroup((short) 3003);
                        break;
                    case 303:
                        registerGroup((short) 5002);
                        registerGroup((short) 5001);
                        break;
                    default:
                        break;
                }
                break;

            case 13:
                // levelData is cleared first, so a level id without a resource leaves it null, and
                // stepTransition then skips parsing and actor placement.
                this.levelData = null;
                if (inMenu) {
                    // Backdrop mode loads this resource whatever levelId holds.
                    this.levelData = game.loadResource(10245); // MAIN MENU LEVEL DATA
                    break;
                }
                switch (levelId) {
                    case 101:
                        this.levelData = game.loadResource(11268); // LEVEL 1-1
                        break;
                    case 102:
                        this.levelData = game.loadResource(11269); // LEVEL 1-2
                        break;
                    case 103:
                        this.levelData = game.loadResource(11270); // LEVEL 1-3
                        break;
                    case 201:
                        this.levelData = game.loadResource(12293); // LEVEL 2-1
                        break;
                    case 202:
                        this.levelData = game.loadResource(12294); // LEVEL 2-2
                        break;
                    case 203:
                        this.levelData = game.loadResource(12289); // LEVEL 2-3
                        break;
                    case 301:
                        this.levelData = game.loadResource(13316); // LEVEL 3-1
                        break;
                    case 302:
                        this.levelData = game.loadResource(13317); // LEVEL 3-2
                        break;
                    case 303:
                        this.levelData = game.loadResource(13318); // LEVEL 3-3
                        break;
                    default:
                        new StringBuffer()
                                .append("----------- NO LEVEL DATA FOR chapter: ")
                                .append(this.chapter)
                                .append(" level: ")
                                .append(levelId).toString();
                        break;
                }
                break;

            case 14:
                if (!inMenu) {
                    // The start sound plays for playable levels only.
                    GameController.instance.playSound(5120);
                }
                break;

            case 15:
                this.game.setActiveDialog(null);
                return true;

            default:
                break;
        }

        this.loadStep++;
        return false;
    }

    private Chunk parseLevelData() {
        return Chunk.parse(levelData);
    }

    // number of 512-pixel segments spanned by the level objects
    private static int computeSegmentCount(Chunk chunk) {
        if (chunk == null) {
            return 100;
        }
        Vector children = chunk.children;
        int maxX = 0;
        for (int childIndex = 0; childIndex < children.size(); childIndex++) {
            Actor actor;
            if ((actor = (Actor) ((Chunk) children.elementAt(childIndex)).value) != null && actor.posX > maxX) {
                maxX = actor.posX;
            }
        }
        int segments = FixedMath.toInt(maxX) >> 9;
        new StringBuffer("============ MAX X            : ").append(FixedMath.toInt(maxX)).toString();
        new StringBuffer("============ MAX LEVEL segment: ").append(segments).toString();
        return segments;
    }

    /**
     * Adds each parsed actor straight to the world layer named by its priority, skipping entries
     * without an actor; used for levels that are not streamed.
     */
    private void placeActors(Chunk chunk) {
        Vector children = chunk.children;
        for (int childIndex = 0; childIndex < children.size(); childIndex++) {
            Actor actor;
            if ((actor = (Actor) ((Chunk) children.elementAt(childIndex)).value) != null) {
                world.addActorToLayer(actor, actor.priority);
            }
        }
    }

    /**
     * Puts the whole level into six source pools sized segmentCount, then replaces the world's
     * pooled layers 4, 5, 6, 10, 11 and 12 with live pools of three segments and fills them. Every
     * parsed actor's priority must be one of those six layer numbers, since the other segmentPools
     * entries stay null.
     */
    private void buildSegments(Chunk chunk) {
        segmentPools[4] = new FlyGameLayer(segmentCount);
        segmentPools[5] = new FlyGameLayer(segmentCount);
        segmentPools[6] = new FlyGameLayer(segmentCount);
        segmentPools[10] = new FlyGameLayer(segmentCount);
        segmentPools[11] = new FlyGameLayer(segmentCount);
        segmentPools[12] = new FlyGameLayer(segmentCount);
        Vector children = chunk.children;
        for (int childIndex = 0; childIndex < children.size(); childIndex++) {
            Actor actor;
            if ((actor = (Actor) ((Chunk) children.elementAt(childIndex)).value) != null) {
                segmentPools[actor.priority].addActor(actor);
            }
        }
        FlyGameLayer pool4 = new FlyGameLayer(3);
        FlyGameLayer pool5 = new FlyGameLayer(3);
        FlyGameLayer pool6 = new FlyGameLayer(3);
        FlyGameLayer pool10 = new FlyGameLayer(3);
        FlyGameLayer pool11 = new FlyGameLayer(3);
        FlyGameLayer pool12 = new FlyGameLayer(3);
        world.addLayer(pool4, 4);
        world.addLayer(pool5, 5);
        world.addLayer(pool6, 6);
        world.addLayer(pool10, 10);
        world.addLayer(pool11, 11);
        world.addLayer(pool12, 12);
        // Each live pool gets three segments, and the first slot uses segment 0. The index matters
        // only when segmentMode is 2; with mode 1, loadSegment takes each source pool's next
        // stored segment.
        for (int slot = 0; slot < 3; slot++) {
            int segment = Math.abs(ScreenScale.random.nextInt()) % segmentCount;
            if (slot == 0) {
                segment = 0;
            }
            loadSegment(pool4, (byte) 4, segment);
            loadSegment(pool5, (byte) 5, segment);
            loadSegment(pool6, (byte) 6, segment);
            loadSegment(pool10, (byte) 10, segment);
            loadSegment(pool11, (byte) 11, segment);
            loadSegment(pool12, (byte) 12, segment);
        }
    }

    /**
     * Routes an event id through handleEvent with no parameter.
     */
    public final void sendEvent(int eventType) {
        handleEvent(eventType, null);
    }

    /**
     * State 0 starts a playable level from stateData, an int array {chapter, levelId}. State 1
     * sets backdrop mode with chapter 0 and level 101. Other states change nothing.
     */
    private void restoreState() {
        switch (this.state) {
            case 0: {
                this.inMenu = false;
                int[] levelInfo = (int[]) this.stateData;
                this.chapter = levelInfo[0];
                this.levelId = levelInfo[1];
                return;
            }
            case 1:
                this.inMenu = true;
                this.chapter = 0;
                levelId = 101;
                break;
            default:
                break;
        }
    }

    /**
     * Level index = levelId - ((chapter + 1) * 100 + 1), and the name sits at index * 3. For level
     * 202 in chapter 1, 202 - 201 = 1, so levelTextIds[1][3] is read.
     */
    private String levelName() {
        int index = levelId - ((chapter + 1) * 100 + 1);
        return game.getText(levelTextIds[chapter][index * 3]);
    }

    private String briefingText() {
        return game.getText(levelTextIds[chapter][9]);
    }

    private String hintText() {
        return game.getText(levelTextIds[chapter][10]);
    }

    /**
     * Shows the remaining demo time between texts 246 and 242. Left action 54 resumes play, and
     * right action 708 calls goBackWithRefresh.
     */
    private void showPauseMenu() {
        if (pauseTaskId > 0) {
            GameController.menuSystem.removeMenu(pauseTaskId);
        }
        Menu obj = new Menu(this);
        this.pauseTaskId = GameController.menuSystem.addScreen(obj);
        String s = new StringBuffer()
                .append(game.getText(246))
                .append(" ")
                .append(HancockMIDlet.demoTime)
                .append(" ")
                .append(game.getText(242)).toString();

        Widget d3 = CampaignScreen.makeTextLabelFrom(s);
        d3.hasBackground = true;
        obj.setSoftkeyLabels(6, 212);
        obj.setLeftAction(54, null);
        obj.setRightAction(708, null);
        obj.setShowAction(8, d3);
        obj.fireKeyLocked = false;
        obj.addItem(d3);
        obj.addChild(d3);
    }

    /**
     * In demo mode the demo timer starts first and the left action is 55, which opens the pause
     * menu with the remaining time. Otherwise left action 54 starts play in phase 100.
     */
    private void showLevelNameMenu() {
        if (HancockMIDlet.demoTime > 0) {
            GameController.optionsInstance.startTimer(false);
        }
        if (this.levelNameMenuId > 0) {
            GameController.menuSystem.removeMenu(this.levelNameMenuId);
        }
        Menu obj = new Menu(this);
        this.levelNameMenuId = GameController.menuSystem.addScreen(obj);

        Widget nameLabel = CampaignScreen.makeTextLabelFrom(levelName());
        nameLabel.hasBackground = true;
        obj.setSoftkeyLabels(6, 212);
        if (HancockMIDlet.demoMode) {
            obj.setLeftAction(55, null);
        } else {
            obj.setLeftAction(54, null);
        }
        obj.setRightAction(708, null);
        obj.setShowAction(8, nameLabel);
        obj.fireKeyLocked = false;
        obj.addItem(nameLabel);
        obj.addChild(nameLabel);
    }

    /**
     * The level-name menu is built first so its id can be passed with left action 1; the hint
     * screen then leads to the level name and from there to play.
     */
    private void showHintMenu() {
        if (this.hintMenuId > 0) {
            GameController.menuSystem.removeMenu(this.hintMenuId);
        }
        Menu menu = new Menu(this);
        this.hintMenuId = GameController.menuSystem.addScreen(menu);

        Widget hintLabel = CampaignScreen.makeTextLabelFrom(hintText());
        hintLabel.hasBackground = true;
        menu.setSoftkeyLabels(6, 212);
        showLevelNameMenu();
        menu.setLeftAction(1, new Integer(levelNameMenuId));
        menu.setRightAction(708, null);
        menu.setShowAction(8, hintLabel);
        menu.fireKeyLocked = false;
        menu.addItem(hintLabel);
        menu.addChild(hintLabel);
    }

    /**
     * Left action 700 makes handleEvent switch to GameMenuScreen with argument 88.
     */
    private void showHighScoreMenu() {
        if (this.highScoreMenuId > 0) {
            GameController.menuSystem.removeMenu(this.highScoreMenuId);
        }
        Menu menu = new Menu(this);
        this.highScoreMenuId = GameController.menuSystem.addScreen(menu);
        Widget label = CampaignScreen.campaign.makeLabel(130);
        label.hasBackground = true;
        menu.setSoftkeyLabels(6, 1);
        menu.setLeftAction(700, new Integer(88));
        menu.setShowAction(8, label);
        menu.fireKeyLocked = false;
        menu.addItem(label);
        menu.addChild(label);
    }

    /**
     * Shows the popup for rewardId at most once per campaign record. It sets eventPending so the
     * next update switches to phase 107, builds the popup, then marks it shown, which makes later
     * calls such as the per-update ones from checkTutorials do nothing.
     */
    public final void showOneTimePopup(int rewardId) {
        if (!CampaignScreen.campaign.isPopupShown(rewardId)) {
            eventPending = true;
            unlockShown = true;
            showEventPopup(rewardId);
            CampaignScreen.campaign.markPopupShown(rewardId);
        }
    }

    /**
     * Builds a centred panel sized 90% by 70% through setScaledSize. It holds a caption from
     * popupTexts[eventType][1], an icon chosen by event type, and a body from
     * popupTexts[eventType][0]. Left action 703 resumes play and disables the menus. The icon
     * branches cover types 0 to 17, 19, 20 and 23 to 25, and the icon is positioned
     * unconditionally below, so callers must pass one of these.
     */
    private void showEventPopup(int eventType) {
        if (eventTaskId > 0) {
            GameController.menuSystem.removeMenu(eventTaskId);
        }
        Menu menu = new Menu(this);
        this.eventTaskId = GameController.menuSystem.addScreen(menu);
        Widget panel = Widget.createContainer();
        panel.setPosition(ScreenScale.screenWidth >> 1, ScreenScale.screenHeight >> 1);
        panel.setScaledSize(
                FixedMath.divide(90, 100),
                FixedMath.divide(70, 100)
        );
        panel.showPlate = true;
        panel.hasBackground = true;
        panel.setAnchor(3);

        Widget bodyLabel = CampaignScreen.campaign.makeLabel(CampaignScreen.popupTexts[eventType][0]);
        bodyLabel.showPlate = false;
        menu.setSoftkeyLabels(6, 212);
        menu.setLeftAction(703, null);
        menu.setRightAction(708, null);

        Widget icon = null;
        Widget captionLabel = CampaignScreen.campaign.makeLabel(CampaignScreen.popupTexts[eventType][1]);
        captionLabel.showPlate = false;
        captionLabel.wrapLines();
        // The caption is wrapped once to count its lines. A one-line caption is rebuilt as a plain
        // text widget, and the count also decides the body's position further down.
        int lineCount = captionLabel.getChildCount();
        if (lineCount == 1) {
            captionLabel = Widget.createTextById(CampaignScreen.popupTexts[eventType][1]);
            captionLabel.showPlate = false;
        }

        if (eventType == 3) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 38, 10241, 4), (short) 38, 10);
        } else if (eventType == 4) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 46, 18432, 0), (short) 46, 0);
        } else if (eventType == 5) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 45, 18433, 4), (short) 39, 2);
        } else if (eventType == 7) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 41, 10243, 2), (short) 41, 2);
        } else if (eventType == 8) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 41, 10243, 0), (short) 41, 2);
        } else if (eventType == 6) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 41, 10243, 1), (short) 41, 2);
        } else if (eventType == 0) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 43, 15360, 2), (short) 43, 0);
        } else if (eventType == 2) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 51, 15361, 2), (short) 51, 0);
        } else if (eventType == 1) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 39, 15362, 3), (short) 39, 2);
        } else if (eventType == 9) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 40, 20482, 2), (short) 40, 0);
        } else if (eventType == 10) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 47, 14336, 4), (short) 47, 0);
        } else if (eventType == 11) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 41, 10243, 3), (short) 41, 2);
        } else if (eventType == 12) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 60, 20481, 0), (short) 60, 0);
        } else if (eventType == 14) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 38, 10241, 4), (short) 38, 10);
        } else if (eventType == 15) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 38, 10241, 4), (short) 38, 10);
        } else if (eventType == 13) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 38, 10241, 4), (short) 38, 10);
        } else if (eventType == 16) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 44, 19456, 6), (short) 44, 0);
        } else if (eventType == 17) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 63, 12288, 0), (short) 63, 0);
        } else if (eventType == 19) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 47, 14336, 4), (short) 47, 0);
        } else if (eventType == 20) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 38, 10241, 4), (short) 38, 10);
        } else if (eventType == 23) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 38, 10241, 4), (short) 38, 10);
        } else if (eventType == 24) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 38, 10241, 4), (short) 38, 10);
        } else if (eventType == 25) {
            icon = Widget.createSpriteWithId(GameController.instance.addAnimation((short) 38, 10241, 4), (short) 38, 10);
        }

        menu.addItem(panel);
        menu.addItem(bodyLabel);
        menu.addItem(icon);
        menu.addItem(captionLabel);
        menu.addChild(bodyLabel);

        captionLabel.setAnchor(3);
        // The caption's y is the panel's top plus 40% of the panel height, computed in fixed
        // point; a 200-pixel panel puts it 80 pixels below the panel top.
        captionLabel.setPosition(ScreenScale.screenWidth >> 1, panel.screenY + FixedMath.toInt(
                FixedMath.multiply(
                        (long) FixedMath.fromInt(panel.getHeight()),
                        (long) FixedMath.divide(40, 100)
                )));

        icon.setAnchor(3);
        // The icon's y adds half the caption's screen y to the panel's top, plus 4 pixels.
        icon.setPosition((ScreenScale.screenWidth >> 1) + 0,
                panel.screenY + (captionLabel.screenY >> 1) + 4 + 0);

        bodyLabel.setScaledSize(
                FixedMath.divide(85, 100),
                FixedMath.divide(35, 100)
        );
        bodyLabel.wrapLines();
        bodyLabel.setAnchor(17);

        Sprite bannerSprite = GameController.instance.getSprite(CampaignScreen.upArrowIcon);

        // After a one-line caption the body goes right under it; otherwise it is raised by twice
        // the height of the up-arrow sprite.
        if (lineCount == 1) {
            bodyLabel.setPosition(ScreenScale.screenWidth >> 1, captionLabel.screenY + captionLabel.getHeight());
            return;
        }
        bodyLabel.setPosition(ScreenScale.screenWidth >> 1, captionLabel.screenY + (captionLabel.getHeight() - bannerSprite.height * 2));
    }

    /**
     * When rankOfTotal is negative, left action 702 returns to GameMenuScreen with 888; otherwise
     * the high-score menu is built and chained.
     */
    private void showGameCompleteMenu() {
        if (gameCompleteMenuId > 0) {
            GameController.menuSystem.removeMenu(gameCompleteMenuId);
        }
        Menu menu = new Menu(this);
        this.gameCompleteMenuId = GameController.menuSystem.addScreen(menu);
        if (CampaignScreen.campaign.rankOfTotal() < 0) {
            menu.setLeftAction(702, null);
        } else {
            showHighScoreMenu();
            menu.setLeftAction(1, new Integer(this.highScoreMenuId));
        }
        menu.setSoftkeyLabels(6, 1);
        menu.fireKeyLocked = false;

        Widget label = CampaignScreen.campaign.makeLabel(134);
        label.hasBackground = true;
        menu.addItem(label);
        menu.addChild(label);
    }

    /**
     * tryEarnAward(2) bumps award counter 2 on every call. When the award is granted, the
     * game-complete menu comes next; otherwise the same rank test as in showGameCompleteMenu picks
     * between 702 and the high-score menu.
     */
    private void showEndOfGameMenu() {
        if (endOfGameMenuId > 0) {
            GameController.menuSystem.removeMenu(endOfGameMenuId);
        }
        Menu menu = new Menu(this);
        this.endOfGameMenuId = GameController.menuSystem.addScreen(menu);
        if (tryEarnAward(2)) {
            showGameCompleteMenu();
            menu.setLeftAction(1, new Integer(gameCompleteMenuId));
        } else if (CampaignScreen.campaign.rankOfTotal() < 0) {
            menu.setLeftAction(702, null);
        } else {
            showHighScoreMenu();
            menu.setLeftAction(1, new Integer(this.highScoreMenuId));
        }
        Widget label = CampaignScreen.campaign.makeLabel(201);
        label.hasBackground = true;
        menu.setSoftkeyLabels(6, 1);
        menu.fireKeyLocked = false;
        menu.addItem(label);
        menu.addChild(label);
    }

    /**
     * Builds the summary menu first and chains to it, so the award label, text 135, comes before
     * the level summary.
     */
    private void showAwardMenu(boolean levelComplete) {
        if (this.awardMenuId > 0) {
            GameController.menuSystem.removeMenu(awardMenuId);
        }
        Menu menu = new Menu(this);
        this.awardMenuId = GameController.menuSystem.addScreen(menu);
        this.showSummaryMenu(levelComplete);
        menu.setSoftkeyLabels(6, 1);
        menu.setLeftAction(1, new Integer(summaryTaskId));
        menu.fireKeyLocked = false;

        Widget label = CampaignScreen.campaign.makeLabel(135);
        label.hasBackground = true;
        menu.addItem(label);
        menu.addChild(label);
    }

    /**
     * The left action follows the win flags in order: first completion of the game leads to the
     * end-of-game chain, and a locked next level to the bonus scene (707). A level other than the
     * last leads to the next level (705), and otherwise the action returns to GameMenuScreen
     * (702).
     */
    private void showBriefingMenu() {
        if (this.briefingMenuId > 0) {
            GameController.menuSystem.removeMenu(this.briefingMenuId);
        }
        Menu menu = new Menu(this);
        this.briefingMenuId = GameController.menuSystem.addScreen(menu);

        menu.setSoftkeyLabels(6, 1);

        if (gameJustCompleted) {
            showEndOfGameMenu();
            menu.setLeftAction(1, new Integer(endOfGameMenuId));
        } else if (rewardPending) {
            menu.setLeftAction(707, null);
        } else if (!lastLevel) {
            menu.setLeftAction(705, null);
        } else {
            menu.setLeftAction(702, null);
        }
        menu.fireKeyLocked = false;

        Widget briefingLabel = CampaignScreen.makeTextLabelFrom(briefingText());
        briefingLabel.hasBackground = true;
        menu.addItem(briefingLabel);
        menu.addChild(briefingLabel);
    }

    /**
     * Shows the result: a title, the meter value in font 54, and stats from message 197 with best
     * score, score, campaign total and bonusCount. A win on a chapter's third level leads to the
     * briefing; other wins lead to the next level (705) or, if it is locked, the bonus scene
     * (707). After a loss, left action 52 with softkey label 12 goes to the base class.
     */
    private void showSummaryMenu(boolean levelComplete) {
        if (this.summaryTaskId > 0) {
            GameController.menuSystem.removeMenu(this.summaryTaskId);
        }
        Menu menu = new Menu(this);
        this.summaryTaskId = GameController.menuSystem.addScreen(menu);
        Widget background = Widget.createContainer();
        Widget panel = Widget.createContainer();

        Widget header = CampaignScreen.campaign.makeLabel(107);
        header.setPositionScaled(FixedMath.HALF, FixedMath.THREE_QUARTERS);
        header.showPlate = false;

        panel.setPositionScaled(FixedMath.HALF, FixedMath.divide(3, 100));
        panel.setScaledSize(FixedMath.NINE_TENTHS, FixedMath.divide(87, 100));
        panel.showPlate = true;
        panel.hasBackground = true;
        panel.setAnchor(17);
        menu.addItem(panel);

        Widget titleLabel;
        if (levelComplete) {
            // Level number and chapter number for message 105; level 202 in chapter 1 gives 202 -
            // 200 = 2 and chapter 2.
            int levelNumber = levelId - (chapter + 1) * 100;
            String titleText = GameController.formatMessage(new String[]{
                    String.valueOf(levelNumber),
                    String.valueOf(chapter + 1)
            }, 105);
            titleLabel = CampaignScreen.makeTextLabelFrom(titleText);
        } else {
            titleLabel = CampaignScreen.campaign.makeLabel(104);
        }

        String statsText = GameController.formatMessage(
                new String[]{
                        String.valueOf(bestScore),
                        String.valueOf(score),
                        String.valueOf(CampaignScreen.totalScore()),
                        String.valueOf(bonusCount)
                },
                197
        );
        Widget statsLabel = CampaignScreen.makeTextLabelFrom(statsText);

        titleLabel.setAnchor(17);
        titleLabel.setPosition(ScreenScale.screenWidth >> 1, panel.screenY);
        titleLabel.showPlate = false;

        Widget meterLabel = Widget.createTextLiteral(String.valueOf(FixedMath.toInt(meter)));
        meterLabel.fontId = 54;
        meterLabel.setAnchor(3);
        meterLabel.setPosition(ScreenScale.screenWidth >> 1, titleLabel.screenY + titleLabel.getHeight());
        meterLabel.showPlate = false;
        new StringBuffer()
                .append("prPoints.getHeight() = ")
                .append(meterLabel.getHeight())
                .toString();
        statsLabel.setAnchor(17);
        // The stats start half the meter label's height below the title's bottom edge.
        int statsWrapPadding = meterLabel.getHeight() >> 1;
        new StringBuffer()
                .append("prPoints.getHeight() = ")
                .append(meterLabel.getHeight())
                .toString();
        statsLabel.setPosition(ScreenScale.screenWidth >> 1, titleLabel.screenY + titleLabel.getHeight() + statsWrapPadding);
        statsLabel.setViewSize(ScreenScale.screenWidth, panel.getHeight() - titleLabel.getHeight() - ScreenScale.scaledHeightPixels(10));
        statsLabel.wrapLines();

        int columnWidth = FixedMath.toInt(FixedMath.multiply((long) ScreenScale.fixedWidth, (long) FixedMath.divide(5, 12)));
        short rowHeight = GameController.instance.getSprite(CampaignScreen.starIcon).height;

        Widget pointsCaption = Widget.createTextById(106);
        Widget pointsText = Widget.createTextLiteral(String.valueOf(score));
        pointsCaption.setPosition(0, rowHeight / 2);
        pointsCaption.setAnchor(6);
        pointsText.setPosition(2 * columnWidth, rowHeight / 2);
        pointsText.setAnchor(10);

        Widget totalCaption = Widget.createTextById(103);
        Widget totalText = Widget.createTextLiteral(String.valueOf(CampaignScreen.totalScore()));
        totalCaption.setPosition(0, rowHeight / 2);
        totalCaption.setAnchor(6);
        totalText.setPosition(2 * columnWidth, rowHeight / 2);
        totalText.setAnchor(10);

        if (levelComplete) {
            if (currentLevelIndex() == 2) {
                showBriefingMenu();
                menu.setLeftAction(1, new Integer(briefingMenuId));
                menu.setSoftkeyLabels(6, 212);
            } else {
                if (rewardPending) {
                    menu.setLeftAction(707, null);
                } else {
                    menu.setLeftAction(705, null);
                }
                menu.setSoftkeyLabels(6, 212);
            }
        } else {
            menu.setSoftkeyLabels(12, 212);
            menu.setLeftAction(52, null);
        }
        menu.setRightAction(708, null);
        background.setViewSize(300, 160);
        background.hasBackground = false;
        background.showPlate = false;
        background.setPositionScaled(FixedMath.HALF, FixedMath.THREE_QUARTERS);
        background.setAnchor(33);
        background.setItemSpacing(-11);
        menu.addItem(titleLabel);
        menu.addItem(meterLabel);
        menu.addItem(statsLabel);
        menu.addChild(statsLabel);
        statsLabel.moveDown();
        statsLabel.moveUp();
    }

    /**
     * Fills levelTextIds. Chapters 1 and 2 keep zeros at indexes 4, 5, 7 and 8, which levelName
     * does not read.
     */
    void initThresholds() {
        levelTextIds = new int[3][11];
        levelTextIds[0][0] = 116;
        levelTextIds[0][1] = 108;
        levelTextIds[0][2] = 109;
        levelTextIds[0][3] = 113;
        levelTextIds[0][4] = 110;
        levelTextIds[0][5] = 111;
        levelTextIds[0][6] = 115;
        levelTextIds[0][7] = 112;
        levelTextIds[0][8] = 114;
        levelTextIds[0][9] = 128;
        levelTextIds[0][10] = 117;

        levelTextIds[1][0] = 120;
        levelTextIds[1][1] = 108;
        levelTextIds[1][2] = 109;
        levelTextIds[1][3] = 121;
        levelTextIds[1][4] = 0;
        levelTextIds[1][5] = 0;
        levelTextIds[1][6] = 122;
        levelTextIds[1][7] = 0;
        levelTextIds[1][8] = 0;
        levelTextIds[1][9] = 119;
        levelTextIds[1][10] = 118;

        levelTextIds[2][0] = 125;
        levelTextIds[2][1] = 108;
        levelTextIds[2][2] = 109;
        levelTextIds[2][3] = 126;
        levelTextIds[2][4] = 0;
        levelTextIds[2][5] = 0;
        levelTextIds[2][6] = 127;
        levelTextIds[2][7] = 0;
        levelTextIds[2][8] = 0;
        levelTextIds[2][9] = 123;
        levelTextIds[2][10] = 124;
    }

    /**
     * Both entry points move to phase 106, whose onEnter resets enterStep; update then runs
     * stepTransition once per update.
     */
    public final void handlePending() {
        this.onLoaded();
    }

    public final void onLoaded() {
        this.changePhase(106);
    }

    // builds the level one step per call; returns true when done
    public final boolean stepTransition() {
        switch (enterStep) {
            case 0:
                super.onLoaded();
                if (!inMenu) {
                    GameController.instance.resetAudioChannels();
                }
                break;
            case 1:
                segmentPools = null;
                cameraTarget = null;
                segmentMode = 0;
                segmentPools = new FlyGameLayer[20];
                cameraTarget = new Actor();
                // Clearing animations drops earlier handles, so the sky animations are added
                // afterwards at step 5.
                GameController.instance.clearAnimations();
                allSprites = null;
                staticSprites = null;
                platforms = null;
                otherTargets = null;
                offscreenItems = null;
                allSprites = new Vector(50);
                staticSprites = new Vector(8);
                platforms = new Vector(8);
                otherTargets = new Vector(4);
                offscreenItems = new Vector(4);
                initThresholds();
                break;
            case 2:
                loadedSegments = null;
                if (levelData != null) {
                    loadedSegments = parseLevelData();
                    levelData = null;
                }
                break;
            case 3:
                // Without level data, computeSegmentCount returns 100, giving 102.
                segmentCount = computeSegmentCount(loadedSegments) + 2;
                break;
            case 4:
                initLayout();
                resetCounters();
                initEffects();
                createWorld();
                break;
            case 5:
                createBackground(chapter, world);
                createPlatforms(chapter);
                loadSkyAnimations();
                createPlayer();
                break;
            case 6:
                if (loadedSegments != null) {
                    // The backdrop and the boss levels stream their segments; other levels place
                    // their actors once.
                    if (inMenu) {
                        segmentMode = 1;
                        buildSegments(loadedSegments);
                    } else {
                        switch (levelId) {
                            case 203:
                                segmentMode = 1;
                                buildSegments(loadedSegments);
                                break;
                            case 303:
                                segmentMode = 1;
                                buildSegments(loadedSegments);
                                break;
                            default:
                                placeActors(loadedSegments);
                                break;
                        }
                    }
                    loadedSegments = null;
                }
                break;
            case 7:
                addLevelObjects();
                // levelTargets is created here, so drawHud and isLevelComplete must not run before
                // this step.
                initTargets();
                noMeterLoss = true;
                eventPending = false;
                break;
            case 8:
                if (!inMenu) {
                    // Only playable levels move to phase 104; in backdrop mode no phase change is
                    // made here.
                    changePhase(104);
                }
                return true;
            default:
                break;
        }
        enterStep++;
        return false;
    }

    private void loadSkyAnimations() {
        skyAnimLeft = GameController.instance.addAnimation((short) 38, 10241, 2);
        skyAnimRight = GameController.instance.addAnimation((short) 38, 10241, 3);
    }

    /**
     * Leaving releases the level through resetAll.
     */
    public final void onBack() {
        resetAll();
    }

    /**
     * Re-enters this scene through GameController.setScreen.
     */
    public final void goBack() {
        GameController.setScreen(this);
    }

    /**
     * Returns the scene to phase 0 and releases the world, player and per-level containers. It
     * zeroes most menu ids so later show methods do not remove menus under stale ids, and it
     * clears rewardPending.
     */
    public final boolean resetAll() {
        super.resetAll();
        this.changePhase(0);
        this.loadedSegments = null;
        this.cameraTarget = null;
        this.allSprites = null;
        this.staticSprites = null;
        this.platforms = null;
        this.otherTargets = null;
        this.offscreenItems = null;
        this.levelData = null;
        this.segmentPools = null;

        this.shopTaskId = 0;
        this.levelNameMenuId = 0;
        this.playTaskId = 0;
        this.summaryTaskId = 0;
        this.briefingMenuId = 0;
        this.awardMenuId = 0;
        this.gameCompleteMenuId = 0;
        this.hintMenuId = 0;
        this.eventTaskId = 0;
        this.endOfGameMenuId = 0;
        this.highScoreMenuId = 0;

        this.world = null;
        this.player = null;
        this.rewardPending = false;
        return true;
    }

    /**
     * Start height in scaled pixels is 100 in backdrop mode and 280 in play, or 250 in chapter 1
     * either way. The camera's x is the player's x minus half the player's width. Screen rows
     * count down from world y, so chapter 1 sets the origin to limitRight - fixedHeight, which
     * puts limitRight at the top edge. Elsewhere the origin sits half a screen below the player,
     * centring the player vertically.
     */
    private void placeCamera() {
        int startHeight = inMenu ? 100 : 280;
        if (instance.chapter == 1) {
            startHeight = 250;
        }
        ((Actor) player).posY = ScreenScale.scaledHeight(startHeight);
        world.origin.posX = ((Actor) player).posX - FixedMath.fromInt(player.width / 2);
        if (instance.chapter == 1) {
            world.origin.posY = instance.limitRight - ScreenScale.fixedHeight;
        } else {
            world.origin.posY = ((Actor) player).posY - (ScreenScale.fixedHeight >> 1);
        }
        cameraTarget.posY = world.origin.posY;
    }

    /**
     * If the selected level is not the chapter's last, this tests whether the next level of the
     * same chapter is reachable. On the last level of chapter 0 or 1 it tests the first level of
     * the next chapter, and after chapter 2's last level nothing is locked.
     */
    private boolean nextLevelLocked() {
        if (CampaignScreen.campaign.selectedLevel != CampaignScreen.campaign.levelsInChapter(chapter) - 1) {
            if (CampaignScreen.campaign.isReachable(chapter, currentLevelIndex() + 1)) {
                return false;
            }
            return true;
        }
        if (chapter != 2) {
            if (CampaignScreen.campaign.isReachable(chapter + 1, 0)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public final void onEnter() {
        switch (phase) {
            case 1:
                restoreState();
                return;
            // Level won. bestScore is read before the new score is saved, and award 3 is tried
            // only for a run without meter loss.
            case 101: {
                lastLevel = false;
                bestScore = CampaignScreen.campaign.getScore(chapter, currentLevelIndex());
                boolean awardEarned = false;
                if (noMeterLoss) {
                    awardEarned = tryEarnAward(3);
                }
                this.gameJustCompleted = false;
                replayedLastLevel = false;
                int currentChapter = CampaignScreen.campaign.selectedChapter;
                int levelCount = CampaignScreen.campaign.levelsInChapter(currentChapter);
                // A win on chapter 2's last level after it was already beaten counts as a replay:
                // lastLevel is set, but the game is not completed again. Otherwise nextLevelLocked
                // decides rewardPending.
                if (CampaignScreen.campaign.isLastLevelBeaten() && chapter == 2 && currentLevelIndex() == levelCount - 1) {
                    replayedLastLevel = true;
                    this.gameJustCompleted = false;
                    lastLevel = true;
                } else {
                    rewardPending = nextLevelLocked();
                }
                CampaignScreen.campaign.setScoreIfHigher(CampaignScreen.campaign.selectedChapter, CampaignScreen.campaign.selectedLevel, score);
                CampaignScreen.campaign.markBeaten(CampaignScreen.campaign.selectedChapter, CampaignScreen.campaign.selectedLevel);
                int levelCountAfter = CampaignScreen.campaign.levelsInChapter(currentChapter);
                // A first win of chapter 2's last level marks the game completed, which the
                // briefing turns into the end-of-game chain.
                if (CampaignScreen.campaign.selectedLevel == levelCountAfter - 1 && currentChapter == 2) {
                    if (!replayedLastLevel) {
                        this.gameJustCompleted = true;
                        lastLevel = true;
                    } else {
                        this.gameJustCompleted = false;
                    }
                }
                // An earned award shows its screen first, chained to the summary.
                if (awardEarned) {
                    showAwardMenu(true);
                    GameController.menuSystem.showScreen(awardMenuId);
                } else {
                    showSummaryMenu(true);
                    GameController.menuSystem.showScreen(summaryTaskId);
                }
                GameController.menuSystem.activate();
                return;
            }
            // Loss: the summary without the win title.
            case 102:
                showSummaryMenu(false);
                GameController.menuSystem.showScreen(summaryTaskId);
                GameController.menuSystem.activate();
                return;
            case 103:
                GameController.menuSystem.showScreen(playTaskId);
                GameController.menuSystem.activate();
                return;
            // The first level of a chapter opens with the hint, chained to the level name; later
            // levels open with the name. The camera is placed after the menus are built.
            case 104:
                if (!inMenu) {
                    if (currentLevelIndex() == 0) {
                        showHintMenu();
                        GameController.menuSystem.showScreen(hintMenuId);
                    } else {
                        showLevelNameMenu();
                        GameController.menuSystem.showScreen(levelNameMenuId);
                    }
                }
                GameController.menuSystem.activate();
                placeCamera();
                return;
            // Resets the builder so that stepTransition starts at step 0.
            case 106:
                enterStep = 0;
                return;
            case 107:
                GameController.menuSystem.showScreen(eventTaskId);
                GameController.menuSystem.activate();
                break;
            case 108:
                GameController.menuSystem.showScreen(popupMenuId);
                GameController.menuSystem.activate();
                return;
            default:
                break;
        }
    }

    /**
     * Leaving play stops the screen shake. Leaving phase 107 clears eventPending so update does
     * not re-enter the popup phase at once.
     */
    public final void onLeave() {
        switch (phase) {
            case 100:
                world.setShake(0, 0);
                return;
            case 104:
                GameController.menuSystem.disable();
                return;
            case 107:
                eventPending = false;
                break;
            default:
                break;
        }
    }

    /**
     * Handles contacts with one building. While the player is attached to another platform,
     * contacts from this one are ignored. After the attachment update, the transitions are tried
     * in order, and the first that applies returns: start hanging, stop hanging, land, leave the
     * ground, grab, release, detach.
     */
    public final void onPlatformContact(Building platform, boolean touching, boolean grabbing, Actor standOn, Actor hangOn, Actor item) {
        if (player.platform != null && platform != player.platform) {
            return;
        }
        if (item != null) {
            hitX = item.posX;
            hitOffset = FixedMath.fromInt(item.width);
        }
        if (!touching && player.attached) {
            player.platform = null;
        } else if (touching && !player.attached) {
            player.platform = platform;
        }
        // Hanging needs a hang point while not standing or grabbing; baseY is platform y + hang
        // point y - half the hang point's height, in fixed point.
        if (!player.hanging && hangOn != null && !player.standing && !player.grabbing) {
            player.hanging = true;
            player.baseY = platform.posY + hangOn.posY - FixedMath.fromInt(hangOn.height >> 1);
            player.setMode((short) 103);
            return;
        }
        if (player.hanging && hangOn == null) {
            player.hanging = false;
            player.setMode((short) 101);
            return;
        }
        // Landing puts the player on the stand point. If the player is left of the platform's x, x
        // is snapped to it, subject to the view-edge test.
        if (!player.standing && standOn != null) {
            player.standing = true;
            ((Actor) player).posY = platform.posY + standOn.posY;
            if (((Actor) player).posX < platform.posX
                    && platform.posX + ScreenScale.scaledWidthPixels(12) < world.origin.posX + ScreenScale.screenWidth) {
                ((Actor) player).posX = platform.posX;
            }
            player.setMotionState((short) 1);
            return;
        }
        // Leaving the ground sets motion state 0 unless the state is 2, which is kept.
        if (player.standing && standOn == null) {
            player.standing = false;
            if (player.motionState != 2) {
                player.setMotionState((short) 0);
                return;
            }
        } else {
            // A grab disables the player, switches a carried actor to mode 103, and reports an
            // impact at hitX. The impact sits 30 scaled pixels below the player, or 20 when motion
            // state is 1.
            if (touching && !player.grabbing && grabbing && !player.hanging) {
                player.enabled = false;
                player.grabbing = true;
                if (player.carrying) {
                    world.getActor(player.carriedId).setMode((short) 103);
                }
                int offset;
                if (player.motionState != 1) {
                    offset = ScreenScale.scaledHeight(30);
                } else {
                    offset = ScreenScale.scaledHeight(20);
                }
                showBuildingImpact(platform, offset, 0, true, hitX);
                player.setMode((short) 102);
                return;
            }
            // A release re-enables the player and places a puff at platform x + hitX + hitOffset.
            if (player.grabbing && !grabbing) {
                player.enabled = true;
                player.grabbing = false;
                player.setMode((short) 101);
                showBuildingImpact(platform, ScreenScale.scaledHeight(27), 0, false, platform.posX + hitX + hitOffset);
                return;
            }
            if (!touching) {
                player.attached = false;
                player.platform = null;
            }
        }
    }

    /**
     * Shakes the world and, in play, vibrates. On a grab it scores type 876 and creates debris
     * from sheet 38 offset below the player; chapters 0 and 2 attach it to the building. Otherwise
     * a puff actor goes onto layer 6 at the player's y.
     */
    private void showBuildingImpact(Building platform, int offset, int frame, boolean entering, int x) {
        world.setShake(500, 7);
        if (!inMenu) {
            GameController.canvas.vibrate(220);
        }
        if (entering) {
            if (!inMenu) {
                addScore(876, true);
            }
            Actor debris = new Actor(new Position((short) 38, frame));
            debris.posX = x;
            debris.posY = ((Actor) player).posY - offset;
            if (instance.chapter != 1) {
                // On level 303 the debris y becomes relative to the building: player y - offset -
                // platform y + offset = player y - platform y.
                if (instance.chapter == 2 && getLevelId() == 303) {
                    debris.posY = debris.posY - platform.posY + offset;
                }
                platform.addBuildingActor(debris);
                return;
            }
        } else {
            Actor puff = FlyGameActor.createPuff();
            puff.posX = x;
            puff.posY = ((Actor) player).posY;
            puff.enabled = true;
            world.addActorToLayer(puff, (byte) 6);
        }
    }

    /**
     * Tests each actor of a free layer against one pooled layer; the collision handling itself is
     * in FlyGameLayer.collides.
     */
    private static void collideLayer(SimpleLayer layer, FlyGameLayer pool) {
        Vector sprites = layer.actors;
        for (int spriteIndex = 0; spriteIndex < sprites.size(); spriteIndex++) {
            pool.collides((Actor) sprites.elementAt(spriteIndex));
        }
    }

    /**
     * Counter awardId goes up on every call, even when tryAward refuses. Award 2 grants the
     * game-completed award without a banner. Other awards add a banner actor to layer 16, which
     * needs the world to exist.
     */
    private boolean tryEarnAward(int awardId) {
        CampaignScreen.incrementCounter(awardId);
        if (CampaignScreen.campaign.tryAward(awardId)) {
            if (awardId == 2) {
                CampaignScreen.campaign.grantGameCompletedAward();
                return true;
            }
            FlyGameActor banner = FlyGameActor.createBanner((short) awardId);
            world.addActorToLayer(banner, (byte) 16);
            return true;
        }
        return false;
    }

    /**
     * frameMillis, in milliseconds, drives the demo timer and animations; frameTime is the
     * fixed-point value used for the meter and power-up timers.
     */
    public final void setFrameTime(int frameMillis, int frameTime) {
        this.frameMillis = frameMillis;
        this.frameTime = frameTime;
    }

    /**
     * Runs per update in play. On level 101 popup 19 comes first, then popup 20 once the player's
     * x is in segment 2 (pixels 1024 to 1535) and popup 23 in segment 5 (2560 to 3071). The boss
     * levels get popups 24 and 25, and showOneTimePopup keeps each one from repeating.
     */
    private void checkTutorials() {
        if (levelId == 101) {
            showOneTimePopup(19);
            if (FixedMath.toInt(((Actor) player).posX) >> 9 == 2) {
                showOneTimePopup(20);
                return;
            }
            if (FixedMath.toInt(((Actor) player).posX) >> 9 == 5) {
                showOneTimePopup(23);
                return;
            }
        } else {
            if (levelId == 203) {
                showOneTimePopup(24);
                return;
            }
            if (levelId == 303) {
                showOneTimePopup(25);
            }
        }
    }

    /**
     * super.update runs first. A queued popup then switches to phase 107 before the phase switch
     * reads it, so the play branch is skipped for that update.
     */
    public final void update() {
        super.update();
        if (eventPending && !inMenu) {
            this.changePhase(107);
        }
        switch (phase) {
            case 100:
                // In demo mode the timer ticks by frameMillis; when tickTimer reports true, the
                // scene moves to phase 110 and stops this update.
                if (HancockMIDlet.demoMode && HancockMIDlet.demoTime > 0 && !inMenu
                        && GameController.optionsInstance.tickTimer(frameMillis)) {
                    this.changePhase(110);
                    return;
                }
                // Order matters: the world moves, cameraTarget copies the new camera y for layer
                // 2, collisions run on the moved actors, and then the meter and timers change.
                world.update(frameMillis, frameTime);
                cameraTarget.posY = world.origin.posY;
                updateSegments();
                if (!inMenu) {
                    checkTutorials();
                    gainMeterOverTime();
                    updateTimers();
                }
                // A meter of -101 is set to exactly -100, and the run ends in phase 102.
                if (!inMenu && meter < -FixedMath.fromInt(100)) {
                    meter = -FixedMath.fromInt(100);
                    changePhase(102);
                    return;
                }
                // Streamed levels shift and refill their segments after the collisions.
                if (segmentMode != 0) {
                    advanceSegment();
                }
                break;

            case 106:
                stepTransition();
                break;

            case 110:
                return;

            default:
                break;
        }

        // Keys 29, 4 and 15 leave the level while no menu screen is shown.
        if (!inMenu && (game.isDown((byte) 29) || game.isDown((byte) 4) || game.isDown((byte) 15))
                && !GameController.menuSystem.screenShown) {
            goBackWithRefresh();
        }
        // debug keys
        if (!inMenu && debugKeysEnabled) {
            if (this.game.isDown((byte) 17)) {
                changePhase(101);
                return;
            }
            if (this.game.isDown((byte) 18)) {
                changePhase(102);
                return;
            }
            if (this.game.isDown((byte) 19)) {
                this.slowTimer = slowDuration;
                instance.player.gravity = FixedMath.multiply((long) instance.player.gravity, (long) FixedMath.HALF);
                return;
            }
            if (this.game.isDown((byte) 20)) {
                shieldTimer = shieldDuration;
                shieldActive = true;
                return;
            }
            if (this.game.isDown((byte) 21)) {
                this.meter += FixedMath.FIFTY;
                return;
            }
            if (this.game.isDown((byte) 22)) {
                goBack();
                return;
            }
            // Key 23 toggles gravity between FixedMath.ONE and 0, leaving any other gravity value
            // alone; keys 24 and 25 are read only while key 23 is up.
            if (this.game.isDown((byte) 23)) {
                if (this.player.gravity == FixedMath.ONE) {
                    this.player.gravity = 0;
                    return;
                }
                if (this.player.gravity == 0) {
                    this.player.gravity = FixedMath.ONE;
                    return;
                }
            } else {
                if (this.game.isDown((byte) 24)) {
                    tryEarnAward(1);
                    tryEarnAward(3);
                    tryEarnAward(0);
                    tryEarnAward(2);
                    return;
                }
                if (this.game.isDown((byte) 25)) {
                    this.debugKeysEnabled = false;
                }
            }
        }
    }

    /**
     * Draws two sky animations at four fixed screen x positions. Their y adds the camera's y in
     * pixels, so they follow vertical scrolling but not horizontal. Both advance once per call by
     * frameMillis, after drawing.
     */
    private void drawSky(Graphics graphics) {
        AnimPlayer leftAnim = GameController.instance.getAnimation(this.skyAnimLeft);
        AnimPlayer rightAnim = GameController.instance.getAnimation(this.skyAnimRight);
        rightAnim.draw(graphics, ScreenScale.screenWidth >> 1,
                ScreenScale.scaledHeightPixels(0) + FixedMath.toInt(world.origin.posY), 0);
        leftAnim.draw(graphics, ScreenScale.screenWidth >> 2,
                ScreenScale.scaledHeightPixels(10) + FixedMath.toInt(world.origin.posY), 0);
        leftAnim.draw(graphics, (ScreenScale.screenWidth >> 1) + (ScreenScale.screenWidth >> 2),
                ScreenScale.scaledHeightPixels(100) + FixedMath.toInt(world.origin.posY), 0);
        rightAnim.draw(graphics, ScreenScale.scaledWidthPixels(200),
                ScreenScale.scaledHeightPixels(-120) + FixedMath.toInt(world.origin.posY), 0);
        leftAnim.advance(frameMillis);
        rightAnim.advance(frameMillis);
    }

    public final void paintPhase(Graphics graphics) {
        super.paintPhase(graphics);

        // Phase 109 paints black and nothing else.
        if (phase == 109) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
            return;
        }
        switch (phase) {
            case 0:
            case 100:
            case 101:
            case 102:
            case 104:
            case 107:
            case 110:
                // The target lists are reset before the world renders, so drawMarkers sees only
                // what collectVisible gathers after this point.
                if (!inMenu) {
                    clearNearby();
                }
                this.drawSky(graphics);
                this.drawScenery(graphics);
                this.world.render(graphics, this.game);
                if (!inMenu) {
                    drawHud(graphics);
                    drawEffects(graphics);
                    drawMarkers(this.otherTargets, this.offscreenItems, graphics);
                    Sprite hudSprite = GameController.instance.getSprite(this.hudPanel);
                    // The multiplier text shows multiplier * pointsFactor, for example x6 at
                    // multiplier 3 with double points.
                    graphics.setColor(16777215);
                    this.game.drawString(
                            graphics,
                            String.valueOf(new StringBuffer("x").append(this.multiplier * this.pointsFactor).toString()),
                            FixedMath.toInt(ScreenScale.scaledWidth(6)),
                            hudSprite.height / 2 + FixedMath.toInt(ScreenScale.scaledHeight(0)) - 0,
                            0
                    );
                }
                break;
            case 106:
                clearScreen(graphics);
                break;
            default:
                break;
        }
        // During unpaused play, sheet 30 frame 4 is drawn in the bottom-right corner.
        if (!inMenu && phase == 100 && !GameController.instance.paused) {
            Sprite softkey = GameController.instance.getFrame(30, 4);
            softkey.draw(
                    graphics,
                    ScreenScale.screenWidth - (softkey.width >> 1) - 1,
                    ScreenScale.screenHeight - softkey.height - 1,
                    0
            );
        }
    }

    /**
     * Picks the bounds by chapter. The right and bottom tables have three entries, so chapter must
     * be 0 to 2. Level 303 uses its own smaller right and bottom bounds and does not scroll up.
     */
    private void initLayout() {
        int[] limitLeftTable = {
                ScreenScale.scaledWidth(100),
                ScreenScale.scaledWidth(100),
                ScreenScale.scaledWidth(100),
                ScreenScale.scaledWidth(100),
                ScreenScale.scaledWidth(100)
        };
        int[] limitTopTable = {
                ScreenScale.TILE << 2,
                (ScreenScale.TILE << 2) - ScreenScale.scaledHeight(10),
                ScreenScale.TILE << 2,
                ScreenScale.TILE << 2,
                ScreenScale.TILE << 2
        };
        int[] limitRightTable = {
                ScreenScale.scaledHeight(630),
                (ScreenScale.TILE * 20) + ScreenScale.scaledHeight(0),
                ScreenScale.scaledHeight(630)
        };
        int[] limitBottomTable = {
                ScreenScale.scaledHeight(560),
                (ScreenScale.TILE * 20),
                ScreenScale.scaledHeight(560)
        };
        int[] limitBottomTable2 = {
                ScreenScale.scaledHeight(555),
                (ScreenScale.TILE * 20) - ScreenScale.scaledHeight(50),
                ScreenScale.scaledHeight(555)
        };

        this.limitLeft = limitLeftTable[this.chapter];
        this.limitTop = limitTopTable[this.chapter];
        this.limitRight = limitRightTable[this.chapter];
        this.limitBottom = limitBottomTable2[this.chapter];

        if (levelId == 303) {
            this.limitRight = ScreenScale.scaledHeight(430);
            this.limitBottom = ScreenScale.scaledHeight(370);
            this.scrollsUp = false;
            return;
        }
        this.scrollsUp = true;
    }

    /**
     * Restores the scoring state for the start of a level.
     */
    private void resetCounters() {
        multiplier = 1;
        meterFactor = 1;
        meter = 0;
        score = 0;
        combo = 0;
        bonusCount = 0;
        shieldActive = false;
        pointsFactor = 1;
    }

    /**
     * Empties the three effect slots and the timers, so power-ups do not carry over between
     * levels.
     */
    private void initEffects() {
        this.hudPanel = new Position((short) 42, 0);
        for (int effectIndex = 0; effectIndex < this.activeEffects.length; effectIndex++) {
            this.activeEffects[effectIndex] = 0;
            this.effectX[effectIndex] = 0;
        }
        this.doublePointsTimer = 0;
        this.shieldTimer = 0;
        this.slowTimer = 0;
    }

    /**
     * The score total adds the integer combo and is right-aligned 15 scaled pixels inside the
     * panel. In demo mode the remaining time is drawn as minutes:seconds: 75,500 ms gives 1 and 75
     * - 60 = 15, shown as 1:15, and seconds under 10 get a leading zero.
     */
    private void drawHud(Graphics gfx) {
        Sprite hudSprite = GameController.instance.getSprite(this.hudPanel);

        int total = this.score + FixedMath.toInt(this.combo);
        int textX = hudSprite.width - FixedMath.toInt(ScreenScale.scaledWidth(15))
                - this.game.stringWidth(Integer.toString(total));
        int textY = hudSprite.height - FixedMath.toInt(ScreenScale.scaledHeight(18)) - 0;
        hudSprite.draw(gfx, 0, 0, 0);
        gfx.setColor(16777215);
        this.game.drawString(gfx, Integer.toString(total), textX, textY, 20);

        if (HancockMIDlet.demoMode) {
            int timeMin = GameController.optionsInstance.timeRemaining / 60000;
            int timeSec = GameController.optionsInstance.timeRemaining / 1000 - timeMin * 60;

            StringBuffer prTimerStr = new StringBuffer();
            prTimerStr.append(timeMin);
            prTimerStr.append(":");
            if (timeSec < 10) {
                prTimerStr.append("0");
            }
            prTimerStr.append(timeSec);
            String timerText = prTimerStr.toString();
            // In MIDP, Font.getFont(64, 0, 16) is the proportional face, plain style, large size.
            // It only measures the timer text, which starts 1.5 string widths left of the screen's
            // right edge.
            Font font = Font.getFont(64, 0, 16);
            int stringWidth = font.stringWidth(timerText);
            this.game.drawString(gfx, timerText, ScreenScale.screenWidth - stringWidth - (stringWidth >> 1), textY, 20);
        }

        // The bar grows from the panel's centre: to the right in green for a positive meter, to
        // the left in red for a negative one, and it reaches 54 scaled pixels at 100 or more. A
        // meter of 50 gives half that length, and -100 the full length to the left.
        int meterValue = FixedMath.toInt(this.meter);
        int barHeight = FixedMath.toInt(ScreenScale.scaledHeight(8));
        int barY = 4 + FixedMath.toInt(ScreenScale.scaledHeight(2));
        int barWidth;
        if (meterValue >= 100) {
            barWidth = ScreenScale.scaledWidthPixels(Math.abs(54));
        } else {
            barWidth = ScreenScale.scaledWidthPixels(Math.abs(meterValue * 54 / 100));
        }
        if (meterValue > 0) {
            gfx.setColor(65280);
            TextRenderer.filledRect(gfx, hudSprite.width / 2 + 1, barY, barWidth, barHeight);
        }
        if (meterValue < 0) {
            gfx.setColor(16711680);
            TextRenderer.filledRect(gfx, hudSprite.width / 2 - 1 - barWidth, barY, barWidth, barHeight);
        }
        // The pointer marks the level target on the same scale as the bar: level 101's target of
        // -50 sits half the bar's length left of the centre, and a target of 100 sits at the bar's
        // right end.
        Position pointerPos = new Position((short) 42, 1);
        Sprite pointerSprite = GameController.instance.getSprite(pointerPos);
        // marker for the level's target distance
        int pointerOffset = this.levelTargets[this.chapter][this.levelId - (1 + (this.chapter + 1) * 100)]
                * ScreenScale.scaledWidthPixels(54) / 100;
        int pointerY = barY + FixedMath.toInt(ScreenScale.scaledHeight(1)) - 1
                + FixedMath.toInt(ScreenScale.scaledHeight(1)) - 1;
        pointerSprite.draw(gfx, hudSprite.width / 2 + 1 + pointerOffset, pointerY, 0);
    }

    /**
     * Score popup actor, type 300, carrying the amount and placed on layer 16.
     */
    public final void spawnMeterPopup(int amount, int x, int y) {
        FlyGameActor popup = FlyGameActor.createScorePopup((short) 300);
        Actor actor = popup;
        popup.setPosition(x, y);
        popup.scoreValue = amount;
        world.addActorToLayer(actor, (byte) 16);
    }

    /**
     * Returns the meter change before meterFactor, or 0 in backdrop mode. Pickups and targets add
     * meter and points, and hazards subtract meter unless the shield is up. Points are multiplied
     * by multiplier and pointsFactor: type 36 at multiplier 2 with double points gives 2500 * 2 *
     * 2 = 10000.
     */
    public final int addScore(int typeId, boolean hit) {
        if (inMenu) {
            return 0;
        }
        int meterChange = 0;
        int points = 0;
        switch (typeId) {
            case 2:
                meterChange = FixedMath.fromInt(5);
                spawnMeterPopup(meterChange, ((Actor) player).posX, ((Actor) player).posY);
                break;
            case 30:
                points = 1000;
                meterChange = FixedMath.TEN;
                tryEarnAward(1);
                showOneTimePopup(1);
                break;
            case 32:
                meterChange = FixedMath.fromInt(8);
                points = 2000;
                showOneTimePopup(2);
                break;
            case 33:
                points = 1200;
                meterChange = FixedMath.TEN;
                tryEarnAward(1);
                showOneTimePopup(9);
                break;
            case 34:
                // Type 34 rewards a hit and costs meter otherwise.
                if (hit) {
                    meterChange = FixedMath.fromInt(8);
                    points = 2000;
                } else if (!shieldActive) {
                    meterChange = -FixedMath.fromInt(6);
                }
                showOneTimePopup(10);
                break;
            case 36:
            case 37:
            case 40:
                points = 2500;
                meterChange = FixedMath.fromInt(12);
                tryEarnAward(0);
                showOneTimePopup(16);
                break;
            case 101:
            case 102:
            case 130:
                if (!shieldActive) {
                    meterChange = -FixedMath.fromInt(3);
                }
                // Types 101 and 102 show popup 15, and type 130 shows popup 14.
                if (typeId != 101 && typeId != 102) {
                    showOneTimePopup(14);
                    break;
                }
                showOneTimePopup(15);
                break;
            case 103:
                if (!shieldActive) {
                    meterChange = -FixedMath.fromInt(4);
                }
                showOneTimePopup(5);
                break;
            case 106:
            case 107:
            case 108:
            case 109:
                if (!shieldActive) {
                    meterChange = -FixedMath.fromInt(6);
                }
                showOneTimePopup(12);
                break;
            case 120:
            case 121:
                if (!shieldActive) {
                    meterChange = FixedMath.fromInt(-6);
                }
                instance.showOneTimePopup(13);
                break;
            case 122:
                if (!shieldActive) {
                    meterChange = -FixedMath.fromInt(5);
                }
                break;
            // Type 200 costs meter only when hit.
            case 200:
                if (hit && !shieldActive) {
                    meterChange = -FixedMath.TEN;
                }
                break;
            // Boss types 756 and 757 grant 200 meter, which updateTimers caps at 140 once the
            // integer value reaches it.
            case 756:
            case 757:
                meterChange = FixedMath.fromInt(200);
                break;
            case 876:
                if (!shieldActive) {
                    meterChange = -crashMeterLoss;
                    spawnMeterPopup(meterChange, ((Actor) player).posX, ((Actor) player).posY);
                }
                showOneTimePopup(3);
                break;
            default:
                break;
        }
        // Only a real loss clears noMeterLoss; a shielded hit leaves it intact.
        if (meterChange < 0) {
            noMeterLoss = false;
        }
        this.meter += this.meterFactor * meterChange;
        this.score += this.multiplier * this.pointsFactor * points;
        return meterChange;
    }

    // shifts the world back by one segment and refills the pooled layers
    private void advanceSegment() {
        if (FixedMath.toInt(world.origin.posX) >> 9 == 2) {
            int segmentWidth = FixedMath.fromInt(512);
            SimpleLayer layer7 = (SimpleLayer) world.getLayer(7);
            SimpleLayer layer8 = (SimpleLayer) world.getLayer(8);
            SimpleLayer layer9 = (SimpleLayer) world.getLayer(9);
            FlyGameLayer pool4 = (FlyGameLayer) world.getLayer(4);
            FlyGameLayer pool5 = (FlyGameLayer) world.getLayer(5);
            FlyGameLayer pool6 = (FlyGameLayer) world.getLayer(6);
            FlyGameLayer pool10 = (FlyGameLayer) world.getLayer(10);
            FlyGameLayer pool11 = (FlyGameLayer) world.getLayer(11);
            FlyGameLayer pool12 = (FlyGameLayer) world.getLayer(12);
            world.origin.posX -= segmentWidth;
            layer7.shiftActors(-segmentWidth);
            layer8.shiftActors(-segmentWidth);
            layer9.shiftActors(-segmentWidth);
            switch (segmentMode) {
                case 0:
                    pool4.shiftSegments(new Vector(6));
                    pool5.shiftSegments(new Vector(6));
                    pool6.shiftSegments(new Vector(6));
                    pool10.shiftSegments(new Vector(6));
                    pool11.shiftSegments(new Vector(6));
                    pool12.shiftSegments(new Vector(6));
                    return;
                case 1:
                    loadSegment(pool4, (byte) 4, 0);
                    loadSegment(pool5, (byte) 5, 0);
                    loadSegment(pool6, (byte) 6, 0);
                    loadSegment(pool10, (byte) 10, 0);
                    loadSegment(pool11, (byte) 11, 0);
                    loadSegment(pool12, (byte) 12, 0);
                    return;
                case 2: {
                    int segment = Math.abs(ScreenScale.random.nextInt()) % segmentCount;
                    loadSegment(pool4, (byte) 4, segment);
                    loadSegment(pool5, (byte) 5, segment);
                    loadSegment(pool6, (byte) 6, segment);
                    loadSegment(pool10, (byte) 10, segment);
                    loadSegment(pool11, (byte) 11, segment);
                    loadSegment(pool12, (byte) 12, segment);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Requires segmentMode 1 or 2. The pool's shiftSegments takes the incoming segment and returns
     * the actors it dropped, which are removed from the world. The incoming actors join the world
     * on this layer and are moved 3 * 512 pixels right.
     */
    private void loadSegment(FlyGameLayer pool, byte layer, int segment) {
        Vector incoming;
        switch (segmentMode) {
            case 1:
                incoming = segmentPools[layer].takeNextSegment();
                break;
            case 2:
                incoming = segmentPools[layer].buildSegment((short) segment);
                break;
            default:
                incoming = null;
                new StringBuffer("INVALID segment addition mode: ").append(segmentMode).toString();
                break;
        }
        Vector outgoing = pool.shiftSegments(incoming);
        int segmentWidth = FixedMath.fromInt(512);
        for (int actorIndex = 0; actorIndex < outgoing.size(); actorIndex++) {
            Actor actor = (Actor) outgoing.elementAt(actorIndex);
            world.removeActorObject(actor);
        }
        for (int actorIndex = 0; actorIndex < incoming.size(); actorIndex++) {
            Actor actor = (Actor) incoming.elementAt(actorIndex);
            world.addActor(actor);
            actor.layerIndex = layer;
            actor.setPosition(actor.posX + 3 * segmentWidth, actor.posY);
        }
    }

    /**
     * Collects the actors of layers 7, 8 and 9 into allSprites for Actor.resolveCollisions with
     * staticSprites and platforms. It then tests each of those layers against each of the six
     * pooled layers, 18 pairs in all, so layers 4 to 6 and 10 to 12 must be FlyGameLayer
     * instances.
     */
    private void updateSegments() {
        SimpleLayer layer7 = (SimpleLayer) world.getLayer(7);
        SimpleLayer layer8 = (SimpleLayer) world.getLayer(8);
        SimpleLayer layer9 = (SimpleLayer) world.getLayer(9);
        FlyGameLayer pool4 = (FlyGameLayer) world.getLayer(4);
        FlyGameLayer pool5 = (FlyGameLayer) world.getLayer(5);
        FlyGameLayer pool6 = (FlyGameLayer) world.getLayer(6);
        FlyGameLayer pool10 = (FlyGameLayer) world.getLayer(10);
        FlyGameLayer pool11 = (FlyGameLayer) world.getLayer(11);
        FlyGameLayer pool12 = (FlyGameLayer) world.getLayer(12);
        allSprites.removeAllElements();
        Vector sprites7 = layer7.actors;
        Vector sprites8 = layer8.actors;
        Vector sprites9 = layer9.actors;
        int size7 = sprites7.size();
        int size8 = sprites8.size();
        int size9 = sprites9.size();
        for (int spriteIndex = 0; spriteIndex < size7; spriteIndex++) {
            allSprites.addElement(sprites7.elementAt(spriteIndex));
        }
        for (int spriteIndex = 0; spriteIndex < size8; spriteIndex++) {
            allSprites.addElement(sprites8.elementAt(spriteIndex));
        }
        for (int spriteIndex = 0; spriteIndex < size9; spriteIndex++) {
            allSprites.addElement(sprites9.elementAt(spriteIndex));
        }
        Actor.resolveCollisions(allSprites, staticSprites, platforms);
        collideLayer(layer7, pool4);
        collideLayer(layer7, pool5);
        collideLayer(layer7, pool6);
        collideLayer(layer7, pool10);
        collideLayer(layer7, pool11);
        collideLayer(layer7, pool12);
        collideLayer(layer8, pool4);
        collideLayer(layer8, pool5);
        collideLayer(layer8, pool6);
        collideLayer(layer8, pool10);
        collideLayer(layer8, pool11);
        collideLayer(layer8, pool12);
        collideLayer(layer9, pool4);
        collideLayer(layer9, pool5);
        collideLayer(layer9, pool6);
        collideLayer(layer9, pool10);
        collideLayer(layer9, pool11);
        collideLayer(layer9, pool12);
    }

    /**
     * Only levels 201 and 202 fill the meter over time.
     */
    private void gainMeterOverTime() {
        if (inMenu) {
            return;
        }
        switch (levelId) {
            case 201:
            case 202:
                meter += meterFactor * FixedMath.multiply((long) frameTime, (long) meterPerSecond);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the multiplier from the meter's integer value: 100 or less gives 1, 101 to 120 gives 2,
     * and above 120 gives 3, so 130 gives 3. At 140 or more the meter is set to 140. The timers
     * then count down by frameTime, and one that goes negative resets to 0, ends its effect and
     * frees its HUD slot.
     */
    private void updateTimers() {
        int distX;
        if ((distX = FixedMath.toInt(meter)) <= 100) {
            multiplier = 1;
        }
        if (distX > 100) {
            multiplier = 2;
        }
        if (distX > 120) {
            multiplier = 3;
        }
        if (distX >= 140) {
            meter = FixedMath.fromInt(140);
        }
        if (doublePointsTimer > 0) {
            doublePointsTimer -= frameTime;
        }
        if (shieldTimer > 0) {
            shieldTimer -= frameTime;
        }
        if (slowTimer > 0) {
            slowTimer -= frameTime;
        }
        if (doublePointsTimer < 0) {
            doublePointsTimer = 0;
            pointsFactor = 1;
            for (int slot = 0; slot < activeEffects.length; slot++) {
                if (activeEffects[slot] == 72) {
                    activeEffects[slot] = 0;
                    break;
                }
            }
        }
        if (shieldTimer < 0) {
            shieldTimer = 0;
            shieldActive = false;
            for (int slot = 0; slot < activeEffects.length; slot++) {
                if (activeEffects[slot] == 73) {
                    activeEffects[slot] = 0;
                    break;
                }
            }
        }
        if (slowTimer < 0) {
            slowTimer = 0;
            instance.player.gravity = FixedMath.ONE;
            for (int slot = 0; slot < activeEffects.length; slot++) {
                if (activeEffects[slot] == 74) {
                    activeEffects[slot] = 0;
                    break;
                }
            }
        }
        // drop duplicate effect slots
        for (int slot = 0; slot < activeEffects.length; slot++) {
            // The lowest slot holding an id keeps it, and later slots with the same id are
            // cleared.
            for (int other = 0; other < activeEffects.length; other++) {
                if (activeEffects[slot] != 0 && slot != other && activeEffects[slot] == activeEffects[other]) {
                    activeEffects[other] = 0;
                }
            }
        }
    }

    /**
     * Applies a picked-up power-up. 71 adds 15000 points times both multipliers, 72 starts double
     * points and 73 the shield. 74 starts slow, which halves gravity on each pickup, so two
     * pickups leave a quarter.
     */
    public final void onEvent(int animSlot) {
        switch (animSlot) {
            case 71:
                this.score += this.multiplier * this.pointsFactor * 15000;
                return;
            case 72:
                doublePointsTimer = doublePointsDuration;
                this.pointsFactor = 2;
                return;
            case 73:
                this.shieldTimer = shieldDuration;
                shieldActive = true;
                return;
            case 74:
                this.slowTimer = slowDuration;
                instance.player.gravity = FixedMath.multiply((long) instance.player.gravity, (long) FixedMath.HALF);
                break;
            default:
                break;
        }
    }

    /**
     * Each running effect claims the first slot that is free or already holds its id, so it keeps
     * its slot while active; slow is placed first, then double points, then shield. A slot's x is
     * 5 + slot * (icon width + 2): slot 1 with a 20-pixel icon gives 27. A green bar over a black
     * frame shows the time left: half of slowDuration on a 20-pixel icon draws 10 pixels.
     */
    private void drawEffects(Graphics graphics) {
        Sprite hudSprite = GameController.instance.getSprite(this.hudPanel);

        if (slowTimer > 0) {
            Position effectPos = new Position((short) 41, 5);
            Sprite effectSprite = GameController.instance.getSprite(effectPos);
            int effectY = hudSprite.height + 5;
            int remainingWidth = FixedMath.multiply((long) FixedMath.fromInt(effectSprite.width),
                    (long) FixedMath.divideLong(slowTimer, slowDuration));
            int slot = 0;
            while (slot < this.activeEffects.length) {
                if (this.activeEffects[slot] != 0 && this.activeEffects[slot] != 74) {
                    slot++;
                    continue;
                }
                this.activeEffects[slot] = 74;
                this.effectX[slot] = 5 + slot * (effectSprite.width + 2);
                graphics.setColor(0);
                TextRenderer.filledRect(graphics, this.effectX[slot] - 1, effectY - 4, effectSprite.width + 1, 4);
                graphics.setColor(65280);
                TextRenderer.filledRect(graphics, this.effectX[slot], effectY - 3, FixedMath.toInt(remainingWidth), 2);
                effectSprite.draw(graphics, this.effectX[slot], effectY, 0);
                break;
            }
        }
        if (doublePointsTimer > 0) {
            Position effectPos = new Position((short) 41, 7);
            Sprite effectSprite = GameController.instance.getSprite(effectPos);
            int remainingWidth = FixedMath.multiply((long) FixedMath.fromInt(effectSprite.width),
                    (long) FixedMath.divideLong(doublePointsTimer, doublePointsDuration));
            int effectY = hudSprite.height + 5;
            int slot = 0;
            while (slot < this.activeEffects.length) {
                if (this.activeEffects[slot] != 0 && this.activeEffects[slot] != 72) {
                    slot++;
                    continue;
                }
                this.activeEffects[slot] = 72;
                this.effectX[slot] = 5 + slot * (effectSprite.width + 2);
                graphics.setColor(0);
                TextRenderer.filledRect(graphics, this.effectX[slot] - 1, effectY - 4, effectSprite.width + 1, 4);
                graphics.setColor(65280);
                TextRenderer.filledRect(graphics, this.effectX[slot], effectY - 3, FixedMath.toInt(remainingWidth), 2);
                effectSprite.draw(graphics, this.effectX[slot], effectY, 0);
                break;
            }
        }
        if (shieldTimer > 0) {
            Position shieldPos = new Position((short) 41, 6);
            Sprite shieldSprite = GameController.instance.getSprite(shieldPos);
            int remainingWidth = FixedMath.multiply((long) FixedMath.fromInt(shieldSprite.width),
                    (long) FixedMath.divideLong(shieldTimer, shieldDuration));
            int effectY = hudSprite.height + 5;
            int slot = 0;
            // The shield icon is not drawn when no slot is free.
            while (true) {
                if (slot >= this.activeEffects.length) {
                    return;
                }
                if (this.activeEffects[slot] == 0 || this.activeEffects[slot] == 73) {
                    break;
                }
                slot++;
            }
            this.activeEffects[slot] = 73;
            this.effectX[slot] = 5 + slot * (shieldSprite.width + 2);
            graphics.setColor(0);
            TextRenderer.filledRect(graphics, this.effectX[slot] - 1, effectY - 4, shieldSprite.width + 1, 4);
            graphics.setColor(65280);
            TextRenderer.filledRect(graphics, this.effectX[slot], effectY - 3, FixedMath.toInt(remainingWidth), 2);
            shieldSprite.draw(graphics, this.effectX[slot], effectY, 0);
            return;
        }
    }

    /**
     * Builds the scene's twelve layers: plain layers 2, 3, 7, 8, 9 and 16, and pooled layers 4, 5,
     * 6, 10, 11 and 12 sized segmentCount. Layer 2 wraps with scrollShift 2. Layers 2 and 16 have
     * clipToView off, and on the boss levels so do layers 7 to 9. buildSegments later replaces the
     * pooled layers for streamed levels.
     */
    private void createWorld() {
        SimpleLayer layer2 = new SimpleLayer();
        layer2.clipToView = false;
        SimpleLayer layer3 = new SimpleLayer();
        FlyGameLayer pool4 = new FlyGameLayer(segmentCount);
        FlyGameLayer pool5 = new FlyGameLayer(segmentCount);
        FlyGameLayer pool6 = new FlyGameLayer(segmentCount);
        SimpleLayer layer7 = new SimpleLayer();
        SimpleLayer layer8 = new SimpleLayer();
        SimpleLayer layer9 = new SimpleLayer();
        FlyGameLayer pool10 = new FlyGameLayer(segmentCount);
        FlyGameLayer pool11 = new FlyGameLayer(segmentCount);
        FlyGameLayer pool12 = new FlyGameLayer(segmentCount);
        SimpleLayer layer16 = new SimpleLayer();
        layer16.clipToView = false;
        layer2.wrapEnabled = true;
        layer2.scrollShift = 2;
        if (getLevelId() == 303 || getLevelId() == 203) {
            layer7.clipToView = false;
            layer8.clipToView = false;
            layer9.clipToView = false;
        }
        world = new Scene(500, 17);
        world.clearEnabled = false;
        world.addLayer(layer2, 2);
        world.addLayer(layer3, 3);
        world.addLayer(pool4, 4);
        world.addLayer(pool5, 5);
        world.addLayer(pool6, 6);
        world.addLayer(layer7, 7);
        world.addLayer(layer8, 8);
        world.addLayer(layer9, 9);
        world.addLayer(pool10, 10);
        world.addLayer(pool11, 11);
        world.addLayer(pool12, 12);
        world.addLayer(layer16, 16);
    }

    /**
     * Lays five copies of the chapter's tile side by side on layer 3, one tile height up.
     * wrapWidth sums their pixel widths, so a 64-pixel tile wraps at 320. Level 303 gets none, and
     * chapters 0 and 2 share sheet 8.
     */
    private void createBackground(int chapterIndex, Scene scene) {
        if (levelId == 303) {
            return;
        }
        Position tile = null;
        switch (chapterIndex) {
            case 0:
                tile = new Position((short) 8, 0);
                break;
            case 1:
                tile = new Position((short) 15, 0);
                break;
            case 2:
                tile = new Position((short) 8, 0);
                break;
            default:
                break;
        }
        if (tile == null) {
            return;
        }
        Sprite tileSprite = GameController.instance.getSprite(tile);
        int tileWidth = FixedMath.fromInt(tileSprite.width);
        int tileHeight = FixedMath.fromInt(tileSprite.height);
        SimpleLayer layer = (SimpleLayer) scene.getLayer(3);
        layer.clearActors();
        layer.wrapEnabled = true;
        layer.wrapWidth = 0;
        for (int tileIndex = 0; tileIndex < 5; tileIndex++) {
            Actor piece = new Actor(tile);
            piece.posX = tileWidth * tileIndex;
            piece.posY = tileHeight;
            layer.wrapWidth += tileSprite.width;
            scene.addActorToLayer(piece, (byte) 3);
        }
    }

    /**
     * Integer meter targets; level 101 is won with any meter of -50 or more.
     */
    private void initTargets() {
        levelTargets = new int[3][3];
        levelTargets[0][0] = -50;
        levelTargets[0][1] = 20;
        levelTargets[0][2] = 30;
        levelTargets[1][0] = 40;
        levelTargets[1][1] = 50;
        levelTargets[1][2] = 60;
        levelTargets[2][0] = 70;
        levelTargets[2][1] = 80;
        levelTargets[2][2] = 100;
    }

    /**
     * Chapters 0 and 2, except level 303, get two building actors on layer 2 at scaled positions
     * (0, 6) and (18, 6). The layer wraps over both widths plus 240 and follows cameraTarget.
     */
    private void createPlatforms(int chapterIndex) {
        switch (chapterIndex) {
            case 0:
            case 2: {
                if (levelId == 303) {
                    return;
                }
                Building left = (Building) GameController.gameData.createActor((short) 102, (short) 51);
                left.setScaledPosition(0, 6);
                Building right = (Building) GameController.gameData.createActor((short) 102, (short) 51);
                right.setScaledPosition(18, 6);
                world.addActorToLayer(left, (byte) 2);
                world.addActorToLayer(right, (byte) 2);
                SimpleLayer layer = (SimpleLayer) world.getLayer(2);
                layer.wrapWidth = (short) (left.width + right.width + 240);
                layer.setTarget(cameraTarget);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Paints the backdrop in pixels. Colour bands start at the screen row of world height
     * limitRight and run down: 80, four of 64, 44, 60 and 180 scaled pixels. Three silhouettes
     * follow, each an outer rectangle with an inner one in a second colour, 2 pixels lower. If
     * limitRight is 100 pixels above the camera origin, the bands start at screenHeight - 100.
     */
    private void drawScenery(Graphics graphics) {
        int screenY = ScreenScale.screenHeight - FixedMath.toInt(this.limitRight - this.world.origin.posY);
        graphics.setColor(8632812);
        int rectHeight = ScreenScale.scaledHeightPixels(80);
        TextRenderer.filledRect(graphics, 0, screenY, ScreenScale.screenWidth, rectHeight);
        graphics.setColor(9290227);
        screenY += rectHeight;
        rectHeight = ScreenScale.scaledHeightPixels(64);
        TextRenderer.filledRect(graphics, 0, screenY, ScreenScale.screenWidth, rectHeight);
        graphics.setColor(9947642);
        screenY += rectHeight;
        TextRenderer.filledRect(graphics, 0, screenY, ScreenScale.screenWidth, rectHeight);
        graphics.setColor(9947642);
        screenY += rectHeight;
        TextRenderer.filledRect(graphics, 0, screenY, ScreenScale.screenWidth, rectHeight);
        graphics.setColor(10473467);
        screenY += rectHeight;
        TextRenderer.filledRect(graphics, 0, screenY, ScreenScale.screenWidth, rectHeight);
        graphics.setColor(11131388);
        screenY += rectHeight;
        rectHeight = ScreenScale.scaledHeightPixels(44);
        TextRenderer.filledRect(graphics, 0, screenY, ScreenScale.screenWidth, rectHeight);
        graphics.setColor(11258337);
        screenY += rectHeight;
        rectHeight = ScreenScale.scaledHeightPixels(60);
        TextRenderer.filledRect(graphics, 0, screenY, ScreenScale.screenWidth, rectHeight);
        graphics.setColor(11321294);
        screenY += rectHeight;
        rectHeight = ScreenScale.scaledHeightPixels(90);
        TextRenderer.filledRect(graphics, 0, screenY, ScreenScale.screenWidth, rectHeight * 2);
        screenY = ScreenScale.screenHeight - FixedMath.toInt(this.limitRight - this.world.origin.posY);
        graphics.setColor(7117773);
        int drawY = ScreenScale.scaledHeightPixels(125);
        rectHeight = ScreenScale.scaledHeightPixels(255);
        TextRenderer.filledRect(graphics, 2, screenY + drawY, ScreenScale.scaledWidthPixels(64), rectHeight);
        graphics.setColor(8760790);
        TextRenderer.filledRect(graphics, ScreenScale.scaledWidthPixels(20), screenY + 2 + drawY, ScreenScale.scaledWidthPixels(46),
                rectHeight - 2);
        graphics.setColor(7117773);
        drawY = ScreenScale.scaledHeightPixels(137);
        int drawX = ScreenScale.scaledWidthPixels(160);
        rectHeight = ScreenScale.scaledHeightPixels(243);
        TextRenderer.filledRect(graphics, drawX, screenY + drawY, ScreenScale.scaledWidthPixels(80), rectHeight);
        graphics.setColor(8760790);
        TextRenderer.filledRect(graphics, ScreenScale.scaledWidthPixels(180), screenY + 2 + drawY, ScreenScale.scaledWidthPixels(60),
                rectHeight - 2);
        graphics.setColor(7117773);
        drawY = ScreenScale.scaledHeightPixels(62);
        drawX = ScreenScale.scaledWidthPixels(76);
        rectHeight = ScreenScale.scaledHeightPixels(318);
        TextRenderer.filledRect(graphics, drawX, screenY + drawY, ScreenScale.scaledWidthPixels(84), rectHeight);
        graphics.setColor(9352154);
        TextRenderer.filledRect(graphics, ScreenScale.scaledWidthPixels(100), screenY + 2 + drawY, ScreenScale.scaledWidthPixels(60),
                rectHeight - 2);
    }

    /**
     * The player is built on the camera origin. Its placeholder size of 130 by 10 is replaced by
     * the size of the sprite looked up after setMotionState and setMode. Chapter 1 puts the player
     * on layer 9, the others on layer 8.
     */
    private void createPlayer() {
        player = new Projectile(world.origin);
        if (inMenu) {
            player.needsUpdate = false;
        }
        player.width = 130;
        player.height = 10;
        player.setMotionState((short) 0);
        player.setMode((short) 101);
        Sprite playerSprite = GameController.instance.getSprite(player.gobId);
        player.width = playerSprite.width;
        player.height = playerSprite.height;
        switch (chapter) {
            case 1:
                world.addActorToLayer(player, (byte) 9);
                return;
            default:
                world.addActorToLayer(player, (byte) 8);
                return;
        }
    }

    /**
     * Uses the same level index as drawHud: level 302 in chapter 2 reads levelTargets[2][1] = 80,
     * so a meter of 85 wins it.
     */
    private boolean isLevelComplete() {
        if (FixedMath.toInt(meter) >= levelTargets[chapter][levelId - (1 + (chapter + 1) * 100)]) {
            return true;
        }
        return false;
    }

    /**
     * A defeated boss wins the level whatever the meter holds.
     */
    public final void onBossDefeated() {
        this.changePhase(101);
    }

    /**
     * In demo mode with no time left, the level ends in phase 110 with the time-up notice.
     * Otherwise the meter against the target decides between a win (101) and a loss (102).
     */
    public final void onFinishReached() {
        if (HancockMIDlet.demoMode && HancockMIDlet.demoTime == 0) {
            this.changePhase(110);
            GameController.optionsInstance.showTimeUp();
            return;
        }
        if (this.isLevelComplete()) {
            changePhase(101);
            return;
        }
        changePhase(102);
    }

    public final void handleEvent(int eventType, Object param) {
        // The base handler runs first; the ids here then resume play, open the pause menu, or
        // leave the level for another screen.
        super.handleEvent(eventType, param);
        switch (eventType) {
            case 54:
                changePhase(100);
                if (HancockMIDlet.demoMode && HancockMIDlet.demoTime > 0) {
                    GameController.optionsInstance.startTimer(false);
                    firstRun = false;
                    return;
                }
                break;
            case 55:
                this.showPauseMenu();
                GameController.menuSystem.showScreen(this.pauseTaskId);
                return;
            case 700:
                GameController.switchScreen(GameMenuScreen.instance, 88, null);
                return;
            case 701:
                return;
            case 702:
                GameController.switchScreen(GameMenuScreen.instance, 888, null);
                return;
            case 703:
                changePhase(100);
                GameController.menuSystem.disable();
                return;
            case 704:
                GameController.switchScreen(GameMenuScreen.instance, 0, null);
                return;
            // Advances to the next level, wrapping chapters. From 203 the index goes from 2 to 3,
            // which is over 2, so it becomes chapter 2 index 0 and id 0 + 1 + 300 = 301; from 303
            // it wraps to 101.
            case 705: {
                int nextIndex = levelId % 100 - 1;
                int nextChapter = this.chapter;
                if (++nextIndex > 2) {
                    nextIndex = 0;
                    nextChapter++;
                    nextChapter %= 3;
                }
                int[] levelInfo = {nextChapter, nextIndex + 1 + (nextChapter + 1) * 100};
                CampaignScreen.campaign.setSelection(nextChapter, nextIndex);
                GameController.switchScreen(CampaignScreen.levelScene, 0, levelInfo);
                break;
            }
            case 707:
                GameController.switchScreen(CampaignScreen.bonusScene, 0, new int[]{this.chapter, levelId});
                return;
            case 708:
                goBackWithRefresh();
                return;
            case 709:
                // Blacks out the screen in phase 109 before passing event 52 to the base class.
                changePhase(109);
                super.handleEvent(52, null);
                return;
            default:
                break;
        }
    }

    // picks the nearest visible target and collects the rest for marker drawing
    public final void collectVisible(Vector objectList) {
        // Works in screen pixels, with y counted down from the camera origin. A target is visible
        // when its box overlaps the camera's width and height. A visible busy target nearer than
        // the current nearest takes its place, the old one moves to otherTargets, and the player's
        // targetId follows. Farther busy targets go to otherTargets and invisible targets to
        // offscreenItems. Bosses are added to offscreenItems as well.
        Actor camera = this.world.origin;
        int viewWidth = 0 + camera.width;
        int viewHeight = 0 + camera.height;
        for (int i = 0; i < objectList.size(); i++) {
            FlyGameActor gameObject = (FlyGameActor) objectList.elementAt(i);
            if (gameObject.isTarget()) {
                Sprite sprite = GameController.instance.getSprite(gameObject.gobId);
                int objectLeft = FixedMath.toInt(gameObject.posX - camera.posX);
                int objectTop = ScreenScale.screenHeight - FixedMath.toInt(gameObject.posY - camera.posY) - sprite.height;
                int boxLeft = objectLeft + sprite.offsetX;
                int boxTop = objectTop + sprite.offsetY;
                int boxRight = objectLeft + gameObject.width;
                int boxBottom = boxTop + gameObject.height;
                int playerY = ScreenScale.screenHeight - FixedMath.toInt(((Actor) instance.player).posY - camera.posY);
                int playerX = FixedMath.toInt(((Actor) instance.player).posX - camera.posX);
                boolean visible = boxRight > 0 && viewWidth > boxLeft && boxBottom > 0 && viewHeight > boxTop;
                if (visible && gameObject.isBusyState()) {
                    int dist;
                    // Squared distance from the player to the object's top-left corner; dx 30 and
                    // dy 40 give 2500.
                    if ((dist = (objectLeft - playerX) * (objectLeft - playerX)
                            + (objectTop - playerY) * (objectTop - playerY)) < this.nearestDist) {
                        if (this.nearestTarget != null) {
                            this.otherTargets.addElement(this.nearestTarget);
                        }
                        this.nearestDist = dist;
                        this.nearestTarget = gameObject;
                        instance.player.targetId = this.nearestTarget.slotId;
                    } else {
                        this.otherTargets.addElement(gameObject);
                    }
                } else if (!visible) {
                    this.offscreenItems.addElement(gameObject);
                }
            }
            if (gameObject.isBoss()) {
                this.offscreenItems.addElement(gameObject);
            }
        }
    }

    /**
     * Resets the target lists and the player's targetId before a new render.
     */
    private void clearNearby() {
        this.nearestDist = Integer.MAX_VALUE;
        this.otherTargets.removeAllElements();
        this.nearestTarget = null;
        instance.player.targetId = 0;
        this.offscreenItems.removeAllElements();
    }

    /**
     * An offscreen item right of the view gets an arrow chosen by its type on the right edge, at
     * the top, beside the item or at the bottom depending on its height; bosses use frame 6
     * without an edge piece. Targets above or below the screen also get arrows on that edge. While
     * the player carries something, frame 19 marks the other targets and frame 18 the busy nearest
     * one.
     */
    private void drawMarkers(Vector targets, Vector offscreenItems, Graphics graphics) {
        for (int i = 0; i < offscreenItems.size(); i++) {
            FlyGameActor actor = (FlyGameActor) offscreenItems.elementAt(i);
            Sprite sprite = GameController.instance.getSprite(actor.gobId);
            int objectLeft = FixedMath.toInt(actor.posX - world.origin.posX);
            int objectBottom = ScreenScale.screenHeight - FixedMath.toInt(actor.posY - world.origin.posY);
            int spriteLeft = objectLeft;
            if (sprite != null) {
                spriteLeft += sprite.offsetX;
            }
            int objectTop = objectBottom - actor.height;

            // off the right edge: arrow along the right border
            if (world.origin.width < spriteLeft) {
                Sprite arrow;
                switch (actor.typeId) {
                    case 30:
                    case 32:
                    case 33:
                        arrow = GameController.instance.getFrame(38, 13);
                        break;
                    case 34:
                        arrow = GameController.instance.getFrame(38, 20);
                        break;
                    case 36:
                    case 37:
                        arrow = GameController.instance.getFrame(38, 12);
                        break;
                    case 40:
                        arrow = GameController.instance.getFrame(38, 12);
                        break;
                    default:
                        arrow = GameController.instance.getFrame(38, 13);
                        break;
                }
                if (actor.isBoss()) {
                    arrow = GameController.instance.getFrame(38, 6);
                }
                // objectTop is the item's top in screen pixels and decides where along the right
                // edge the arrow goes.
                if (objectTop < 0) {
                    if (actor.isBoss()) {
                        arrow.draw(graphics, ScreenScale.screenWidth - (arrow.width >> 1) + 2, arrow.height >> 1, 0);
                    } else {
                        Sprite edgeSprite = GameController.instance.getFrame(38, 14);
                        edgeSprite.draw(graphics, ScreenScale.screenWidth, 0, 0);
                        arrow.draw(graphics,
                                ScreenScale.screenWidth - edgeSprite.width - (arrow.width >> 1) + 2,
                                arrow.height >> 1, 0);
                    }
                }
                if (objectTop > 0 && objectTop < ScreenScale.screenHeight) {
                    int markerY = objectTop;
                    if (actor.isBoss()) {
                        arrow.draw(graphics, ScreenScale.screenWidth - (arrow.width >> 1) + 1, markerY, 0);
                    } else {
                        Sprite edgeSprite = GameController.instance.getFrame(38, 15);
                        edgeSprite.draw(graphics, ScreenScale.screenWidth, markerY + sprite.height, 0);
                        arrow.draw(graphics,
                                ScreenScale.screenWidth - edgeSprite.width - (arrow.width >> 1) + 1,
                                markerY + sprite.height, 0);
                    }
                }
                if (ScreenScale.screenHeight < objectTop) {
                    if (actor.isBoss()) {
                        arrow.draw(graphics, ScreenScale.screenWidth - (arrow.width >> 1) + 2,
                                ScreenScale.screenHeight - (arrow.height >> 1), 0);
                    } else {
                        Sprite edgeSprite = GameController.instance.getFrame(38, 16);
                        edgeSprite.draw(graphics, ScreenScale.screenWidth, ScreenScale.screenHeight, 0);
                        arrow.draw(graphics,
                                ScreenScale.screenWidth - edgeSprite.width - (arrow.width >> 1) + 2,
                                ScreenScale.screenHeight - (arrow.height >> 1), 0);
                    }
                }
            }

            // above or below the screen: arrow along the top or bottom border
            if (actor.isTarget()) {
                Sprite arrow;
                switch (actor.typeId) {
                    case 30:
                    case 32:
                    case 33:
                        arrow = GameController.instance.getFrame(38, 13);
                        break;
                    case 34:
                        arrow = GameController.instance.getFrame(38, 20);
                        break;
                    case 36:
                    case 37:
                    case 40:
                        arrow = GameController.instance.getFrame(38, 12);
                        break;
                    default:
                        arrow = GameController.instance.getFrame(38, 13);
                        break;
                }
                // Top and bottom arrows are drawn while the item's left edge is left of the
                // screen's right edge.
                if (objectLeft < ScreenScale.screenWidth) {
                    if (objectTop > ScreenScale.screenHeight) {
                        Sprite edgeSprite = GameController.instance.getFrame(38, 17);
                        edgeSprite.draw(graphics, objectLeft, ScreenScale.screenHeight, 0);
                        arrow.draw(graphics, objectLeft,
                                ScreenScale.screenHeight - edgeSprite.height - (arrow.height >> 1), 0);
                    }
                    if (objectTop < 0) {
                        Sprite edgeSprite = GameController.instance.getFrame(38, 17);
                        edgeSprite.draw(graphics, objectLeft, 0, 2);
                        arrow.draw(graphics, objectLeft, edgeSprite.height + (arrow.height >> 1), 2);
                    }
                }
            }
        }
        // The markers below are drawn only while the player carries something.
        if (!instance.player.carrying) {
            return;
        }
        for (int i = 0; i < targets.size(); i++) {
            Actor item;
            if ((item = (FlyGameActor) targets.elementAt(i)) != this.nearestTarget) {
                Sprite sprite = GameController.instance.getSprite(item.gobId);
                int screenX = FixedMath.toInt(item.posX - this.world.origin.posX);
                int screenY = ScreenScale.screenHeight - (FixedMath.toInt(item.posY - this.world.origin.posY)
                        + sprite.height / 2);
                GameController.instance.getFrame(38, 19).draw(graphics, screenX, screenY, 0);
            }
        }
        if (this.nearestTarget != null && this.nearestTarget.isBusyState()) {
            Sprite sprite = GameController.instance.getSprite(this.nearestTarget.gobId);
            int screenX = FixedMath.toInt(((Actor) this.nearestTarget).posX - this.world.origin.posX);
            int screenY = ScreenScale.screenHeight - (FixedMath
                    .toInt(((Actor) this.nearestTarget).posY - this.world.origin.posY) + sprite.height / 2);
            GameController.instance.getFrame(38, 18).draw(graphics, screenX, screenY, 0);
        }
    }
}
