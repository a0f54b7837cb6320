/*
 * Runs the game's front end: two timed splash images, the first-run language and sound questions,
 * a level scene played behind the main menu as it slides down, and the menu screens reached from
 * it (play, chapter and level lists, awards, high scores, about, options). The phase number set
 * through changePhase selects what onEnter, onLeave, update and paintPhase do. Every menu is a
 * Menu registered with GameController.menuSystem, and the id returned by addScreen is kept in a
 * field and passed as an action argument. A screen that points at another must therefore be built
 * after it. Widget and softkey actions come back as event ids to handleEvent, which routes them,
 * and a language change rebuilds every menu.
 */
package unnamed;

import com.norlania.hancock.HancockMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as the ActionHandler for every Menu it creates, so each widget action and softkey action
 * set below arrives in handleEvent with its event id and argument.
 */
public final class GameMenuScreen extends GameScreen implements ActionHandler
{
  /**
   * Set by the constructor so static helpers and code that builds menus with this screen as
   * handler can reach the live instance.
   */
  public static GameMenuScreen instance;

  /**
   * Static, so it outlives this screen object; event 161, the main menu's show action, sets it,
   * and from then on loading skips the splash sheet and onLoaded skips the splash phases.
   */
  private static boolean menuShown = false;
  /**
   * Screen ids returned by menuSystem.addScreen; code that replaces a screen treats 0 as not yet
   * added and only calls removeMenu when the id is above 0.
   */
  public short mainMenuId;
  public short aboutId;
  public short optionsId;
  public short highScoresId;
  public short awardsId;
  public short exitQuestionId;
  public short newGameQuestionId;
  public short playMenuId;
  public short nameEntryId;
  public Widget awardText;
  /**
   * Index 0 to 3 of the award shown on the awards screen; it indexes medalX and the CampaignScreen
   * award arrays, and award text ids are 137 plus this value.
   */
  public short selectedAward = 0;
  /**
   * X positions of the four medals, filled by buildAwardsMenu, which must run before drawAwards
   * reads them.
   */
  public int[] medalX;
  /**
   * Declared before the row fields because field initializers run in order; the rows below read
   * yOffset as -20, so row1Y is the scaled height of 244.
   */
  public int yOffset = -20;
  public int row1Y = ScreenScale.scaledHeightPixels(264 + yOffset);
  public int row2Y = ScreenScale.scaledHeightPixels(254 + yOffset);
  public int row3Y = ScreenScale.scaledHeightPixels(269 + yOffset);
  public int row4Y = ScreenScale.scaledHeightPixels(251 + yOffset);
  /**
   * Both are 0 and are added to the medal y positions in drawAwards, rowOffset on medals 0 and 2
   * and colOffset on medals 1 and 3.
   */
  public int colOffset = 0;
  public int rowOffset = 0;
  public Image background;
  /**
   * Position in password of the next key expected by handlePasswordInput; event 160, the hide
   * action of several menus, puts it back to 0.
   */
  private int passwordIndex;
  private char[] password = {};
  /**
   * fadeIn, fadeLevel and statusText are shared by splash phases 110 and 111, so the pulsing demo
   * text keeps its level across the change from one to the other.
   */
  public boolean fadeIn = true;
  /**
   * Font.getFont(64, 0, 16) asks for a proportional, plain, large font; its stringWidth result is
   * not used.
   */
  public Font font = Font.getFont(64, 0, 16);
  public int fadeLevel = 0;
  public String statusText = "";
  public short levelListId;
  private short chapterListId;
  private short chapterLockedId;
  private short levelLockedId;
  /**
   * The campaign's level scene, borrowed by initFlyGame and stepped and painted by this screen
   * while phases 113 and 114 are active.
   */
  private LevelScene flyGame;
  /**
   * 0 before initFlyGame; 1 loading the scene, 2 running its transition, 3 sliding the menu in, 4
   * menu in place with the scene still running.
   */
  private int flyState = 0;
  /**
   * Slide duration in fixed point; initFlyGame divides the start offset by it to get the speed, so
   * the menu reaches 0 after this much fixed-point time.
   */
  public final int slideSeconds = FixedMath.fromInt(2);
  /**
   * flyPosition is the menu's vertical origin in fixed-point pixels, negative while above its
   * resting place; flyVelocity is the positive speed added per fixed-point second.
   */
  public int flyPosition;
  public int flyVelocity;

  /**
   * One load step is announced here; loadNextStep raises the count to 100 once the menu has been
   * shown and ends the loading itself by returning true at step 4.
   */
  public GameMenuScreen(TextRenderer text)
  {
    super(text);
    instance = this;
    this.loadStepCount = 1;
  }

  /**
   * Builds both menu sets before choosing a phase because the phases entered next show screens by
   * the ids these builds store.
   */
  public final void onLoaded()
  {
    super.onLoaded();
    GameController.instance.resumeAudioForMode();
    buildMenus();
    this.buildGameMenus();
    // After the first showing, the splash phases are skipped: state 888 opens the score list
    // (118), state 88 opens name entry (119), and any other state starts the sliding menu (113).
    if (menuShown)
    {
      if (this.state == 888)
      {
        changePhase(118);
        return;
      }
      if (this.state == 88)
      {
        changePhase(119);
        return;
      }
      changePhase(113);
      return;
    }
    // First run of the front end starts at the first splash image.
    changePhase(110);
  }

  public final void onEnter()
  {
    switch (this.phase)
    {
    case 110:
      // Each splash phase counts lastTick down from 2000 ms in update, by frameMillis per update,
      // before moving on.
      this.lastTick = 2000L;
      return;
    case 111:
      this.lastTick = 2000L;
      return;
    case 112:
      // When the controller is initialized and the default language setting is that code, the
      // first run asks for a language before the sound question; otherwise it goes straight to the
      // sound question with -1 as next screen, which later starts the sliding menu.
      if ((GameController.initialized) && (HancockMIDlet.defaultLanguage.equals("PEFIGS")))
      {
        Menu languageMenu = buildLanguageMenu(false, true, false);
        GameController.menuSystem.showMenu(languageMenu);
      }
      else
      {
        Menu soundQuestion = buildSoundQuestion(-1);
        GameController.menuSystem.showMenu(soundQuestion);
      }
      GameController.menuSystem.activate();
      return;
    case 113:
      this.initFlyGame();
      return;
    case 114:
      // State 1 goes straight to the level list of the selected chapter through
      // onTransition(3000); any other state shows the main menu.
      if (this.state == 1)
        this.onTransition(3000);
      else
        GameController.menuSystem.showScreen(this.mainMenuId);
      GameController.menuSystem.activate();
      return;
    case 116:
      // Entering awards starts at award 0, and text id 137 is the one buildAwardText maps to award
      // 0, keeping text and selector in step.
      this.selectedAward = 0;
      this.awardText = buildAwardText(137);
      break;
    // Non-main score list: buildScoreMenu(false) also rebuilds the about screen and points its
    // left softkey there.
    case 118:
      GameController.menuSystem.showMenu(buildScoreMenu(false, CampaignScreen.campaign.highNames, CampaignScreen.campaign.highScores));
      GameController.menuSystem.activate();
      return;
    case 119:
      // Shows the name entry screen, then moves to phase 117, which paints only black behind it.
      GameController.menuSystem.showScreen(this.nameEntryId);
      GameController.menuSystem.activate();
      changePhase(117);
      return;
    default:
      break;
    }
  }

  /**
   * Leaving the first-run question phase releases sheet 32, which holds the two splash frames;
   * event 101 releases it too.
   */
  public final void onLeave()
  {
    switch (this.phase)
    {
    case 112:
      GameController.instance.unloadGobSet(32);
      break;
    case 113:
      return;
    default:
      break;
    }
  }

  /**
   * Called every frame; phases 110 and 111 share the same pulsing demo text, 113 and 114 paint the
   * running level scene under the menu, and 116 draws the awards screen by hand.
   */
  public final void paintPhase(Graphics g)
  {
    super.paintPhase(g);
    switch (this.phase)
    {
    case 110:
      drawCenteredSprite(g, GameController.instance.getFrame(32, 0), 0);
      this.statusText = this.game.getText(246);
      this.font.stringWidth(this.statusText);
      // In demo mode the status text pulses between black and gray 250 in steps of 10 per paint,
      // taking 25 paints each way; fadeLevel hits exactly 0 and 250 because both are multiples of
      // 10.
      if (HancockMIDlet.demoMode)
      {
        if (this.fadeIn)
        {
          this.fadeLevel += 10;
          if (this.fadeLevel == 250)
            this.fadeIn = false;
        }
        else
        {
          this.fadeLevel -= 10;
          if (this.fadeLevel == 0)
            this.fadeIn = true;
        }
        g.setColor(this.fadeLevel, this.fadeLevel, this.fadeLevel);
        // Anchor 17 is Graphics.HCENTER | TOP, so the text is centred horizontally with its top
        // one eighth of the screen height above the bottom.
        g.drawString(this.statusText, ScreenScale.screenWidth >> 1, ScreenScale.screenHeight - (ScreenScale.screenHeight >> 3), 17);
        return;
      }
      break;
    case 111:
      // statusText is not reloaded here; it still holds what phase 110 set.
      drawCenteredSprite(g, GameController.instance.getFrame(32, 1), 0);
      if (HancockMIDlet.demoMode)
      {
        if (this.fadeIn)
        {
          this.fadeLevel += 10;
          if (this.fadeLevel == 250)
            this.fadeIn = false;
        }
        else
        {
          this.fadeLevel -= 10;
          if (this.fadeLevel == 0)
            this.fadeIn = true;
        }
        g.setColor(this.fadeLevel, this.fadeLevel, this.fadeLevel);
        g.drawString(this.statusText, ScreenScale.screenWidth >> 1, ScreenScale.screenHeight - (ScreenScale.screenHeight >> 3), 17);
        return;
      }
      break;
    case 112:
      clearScreen(g);
      return;
    case 113:
      this.paintFlyGame(g);
      return;
    case 114:
      this.paintFlyGame(g);
      return;
    // Clears to black each frame and draws the awards view; the menu itself is painted by the
    // inherited paint code.
    case 116:
      g.setColor(0);
      g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
      drawAwards(g, this.game);
      break;
    case 117:
      g.setColor(0);
      g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
      return;
    // Error phase set when the more-games link has length 1: the background loaded in step 1 of
    // loadNextStep is drawn at the top-left, anchor 20 being Graphics.TOP | LEFT.
    case 122:
      g.setColor(0);
      g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
      g.drawImage(this.background, 0, 0, 20);
      return;
    default:
      break;
    }
  }

  /**
   * Paints the awards view: a title bar, four medals picked from sheet 35 by the highest tier
   * reached, a selector under the chosen medal, its description, and a bar showing progress from
   * the last reached threshold to the next one.
   */
  private void drawAwards(Graphics g, TextRenderer text)
  {
    Sprite titleBar = GameController.instance.getFrame(30, 10);
    String title = text.getText(39);
    g.setColor(0);
    g.fillRect(0, 0, ScreenScale.screenWidth, 30);
    titleBar.draw(g, FixedMath.toInt((ScreenScale.fixedWidth >> 1) - FixedMath.fromInt(titleBar.width >> 1)), 10 - (titleBar.height >> 1), 0);
    text.drawString(g, title, FixedMath.toInt(ScreenScale.fixedWidth >> 1), 10 - (titleBar.height >> 1), 17);
    Sprite destroyedMedal = null;
    Sprite touchedMedal = null;
    Object completedMedal = null;
    Object perfectMedal = null;
    Sprite selector = GameController.instance.getFrame(38, 21);
    // highestTier gives -1 when no tier is awarded, so each medal has a locked frame plus one
    // frame per tier, read from sheet 35 at consecutive frame numbers.
    int tier = highestTier(0);
    if (tier < 0)
      destroyedMedal = GameController.instance.getFrame(35, 0);
    else if (tier == 0)
      destroyedMedal = GameController.instance.getFrame(35, 1);
    else if (tier == 1)
      destroyedMedal = GameController.instance.getFrame(35, 2);
    else if (tier == 2)
      destroyedMedal = GameController.instance.getFrame(35, 3);
    tier = highestTier(1);
    if (tier < 0)
      touchedMedal = GameController.instance.getFrame(35, 4);
    else if (tier == 0)
      touchedMedal = GameController.instance.getFrame(35, 5);
    else if (tier == 1)
      touchedMedal = GameController.instance.getFrame(35, 6);
    else if (tier == 2)
      touchedMedal = GameController.instance.getFrame(35, 7);
    // The completed award has frames only for no tier (12) and tier 2 (13).
    tier = highestTier(2);
    if (tier < 0)
      completedMedal = GameController.instance.getFrame(35, 12);
    else if (tier == 2)
      completedMedal = GameController.instance.getFrame(35, 13);
    tier = highestTier(3);
    if (tier < 0)
      perfectMedal = GameController.instance.getFrame(35, 8);
    else if (tier == 0)
      perfectMedal = GameController.instance.getFrame(35, 9);
    else if (tier == 1)
      perfectMedal = GameController.instance.getFrame(35, 10);
    else if (tier == 2)
      perfectMedal = GameController.instance.getFrame(35, 11);
    // Medals 0 and 2 are offset by rowOffset, medals 1 and 3 by colOffset; with both 0 the medals
    // sit on their staggered row heights.
    destroyedMedal.draw(g, this.medalX[0], this.row1Y + this.rowOffset, 0);
    touchedMedal.draw(g, this.medalX[1], this.row2Y + this.colOffset, 0);
    ((Sprite)completedMedal).draw(g, this.medalX[2], this.row3Y + this.rowOffset, 0);
    ((Sprite)perfectMedal).draw(g, this.medalX[3], this.row4Y + this.colOffset, 0);
    // The selector sits at the scaled height of 278, under the x of the selected medal.
    selector.draw(g, this.medalX[this.selectedAward], ScreenScale.scaledHeightPixels(298 + this.yOffset), 0);
    // A fresh scroll list with a background is laid out and rendered each paint as the box behind
    // awardText, which buildAwardText lays out with the same size and position but no background.
    Widget descriptionFrame = Widget.createScrollList();
    descriptionFrame.setScaledWidth(FixedMath.NINETEEN_TWENTIETHS);
    descriptionFrame.setScaledSize(FixedMath.NINETEEN_TWENTIETHS, FixedMath.QUARTER);
    descriptionFrame.setAnchor(17);
    descriptionFrame.hasBackground = true;
    descriptionFrame.setPosition(ScreenScale.screenWidth >> 1, ScreenScale.scaledHeightPixels(34));
    descriptionFrame.layoutText();
    descriptionFrame.setScaledSize(FixedMath.NINETEEN_TWENTIETHS, FixedMath.divide(35, 100));
    descriptionFrame.render(g, text);
    this.awardText.render(g, text);
    // Bar sizes are scaled from a 151 by 11 design; its top is at one third of the screen height,
    // leaving room for one text line (id 136) above it.
    int barX = ScreenScale.scaledWidthPixels(15);
    int barY = FixedMath.toInt(FixedMath.multiply((long)ScreenScale.fixedHeight, (long)FixedMath.divide(33, 100)));
    int barWidth = ScreenScale.scaledWidthPixels(151);
    int barHeight = ScreenScale.scaledWidthPixels(11);
    text.drawString(g, GameController.canvas.getText(136), barX, barY + 0, 20);
    g.setColor(16777215);
    g.drawRect(barX, barY + text.lineHeight() + 0, barWidth, barHeight);
    // Bar values are relative to the last reached threshold, so a newly reached tier shows as an
    // empty bar rather than a full one.
    int count = awardCount(this.selectedAward);
    int nextGoal = nextThreshold(this.selectedAward, highestTier(this.selectedAward));
    int lastGoal = reachedThreshold(this.selectedAward, highestTier(this.selectedAward));
    // For thresholds 10, 25 and 50 with tier 0 reached and a counter of 17: nextGoal 25, lastGoal
    // 10, goalSpan 15, progress 7, so the bar fills 7/15 of its width and the label reads 7/15.
    int goalSpan = nextGoal - lastGoal;
    int progress = count - lastGoal;
    // progress bar width: (score / range) * bar width, in fixed point
    int fillWidth = FixedMath.toInt(FixedMath.multiply((long)FixedMath.divideLong(FixedMath.fromInt(progress), FixedMath.fromInt(goalSpan)), (long)FixedMath.fromInt(barWidth)));
    // At the top tier nextThreshold returns -1, so the computed width is replaced by the full
    // inner width of the white outline.
    if (highestTier(this.selectedAward) == 2)
      fillWidth = barWidth - 1;
    g.setColor(7829367);
    g.fillRect(barX + 1, barY + 1 + text.lineHeight() + 0, fillWidth, barHeight - 1);
    String barText;
    // A negative next goal means no further tier, and text id 215 replaces the count.
    if (nextGoal < 0)
      barText = text.getText(215);
    else
      barText = new StringBuffer(String.valueOf(progress)).append("/").append(goalSpan).toString();
    text.drawString(g, barText, barX + barWidth + ScreenScale.scaledWidthPixels(20), barY + 0 + text.lineHeight(), 20);
  }

  /**
   * Returns the highest tier index whose awarded flag is set, checking tiers 0 to 2 upward, or -1
   * if none; a set tier 2 wins even when lower tiers are unset.
   */
  private static int highestTier(int award)
  {
    int tier = -1;
    for (int candidate = 0; candidate < 3; candidate++)
      if (CampaignScreen.awarded[award][candidate])
        tier = candidate;
    return tier;
  }

  private static int awardCount(int award)
  {
    return CampaignScreen.counters[award];
  }

  /**
   * Threshold of the tier after the given one; tier 2 or higher gives -1, and tier -1 gives the
   * first threshold.
   */
  private static int nextThreshold(int award, int tier)
  {
    if (tier + 1 >= 3)
      return -1;
    return CampaignScreen.thresholds[award][(tier + 1)];
  }

  /**
   * Threshold already passed: 0 when no tier is reached, else that tier's threshold, so progress
   * starts from zero before the first tier.
   */
  private static int reachedThreshold(int award, int tier)
  {
    if (tier < 0)
      return 0;
    return CampaignScreen.thresholds[award][tier];
  }

  /**
   * Maps text ids 137 to 140 to awards 0 to 3, with other ids falling back to 0, and builds the
   * laid-out description widget that drawAwards renders.
   */
  private Widget buildAwardText(int textId)
  {
    Widget.createTextById(textId);
    Widget description = null;
    int award = 0;
    switch (textId)
    {
    case 137:
      award = 0;
      break;
    case 138:
      award = 1;
      break;
    case 139:
      award = 2;
      break;
    case 140:
      award = 3;
      break;
    default:
      award = 0;
      break;
    }
    // Awards 2 and 3 use the resource text as it stands; awards 0 and 1 get a number placed into
    // their message.
    if ((award == 2) || (award == 3))
    {
      description = Widget.createResourceList(textId);
    }
    else
    {
      // Uses selectedAward rather than the mapped award; both callers set selectedAward first and
      // pass the matching text id, so the two agree.
      int nextGoal = nextThreshold(this.selectedAward, highestTier(this.selectedAward));
      int lastGoal = reachedThreshold(this.selectedAward, highestTier(this.selectedAward));
      // Before the top tier the message gets the gap to the next threshold (for 10 and 25 it gets
      // 15); at the top tier, where nextGoal is -1, it gets the last reached threshold.
      if (nextGoal > 0)
        description = Widget.createTextList(GameController.formatMessage(new String[] { String.valueOf(nextGoal - lastGoal) }, textId));
      else
        description = Widget.createTextList(GameController.formatMessage(new String[] { String.valueOf(lastGoal) }, textId));
    }
    // Same width, anchor and position as the frame drawn in drawAwards, so the text sits inside
    // that box.
    description.setScaledWidth(FixedMath.NINETEEN_TWENTIETHS);
    description.setScaledSize(FixedMath.NINETEEN_TWENTIETHS, FixedMath.QUARTER);
    description.setAnchor(17);
    description.hasBackground = false;
    description.setPosition(ScreenScale.screenWidth >> 1, ScreenScale.scaledHeightPixels(34));
    description.layoutText();
    description.setScaledSize(FixedMath.NINETEEN_TWENTIETHS, FixedMath.divide(35, 100));
    return description;
  }

  /**
   * Keys 5 and 22 step to the next award, keys 2 and 20 to the previous one, wrapping between 0
   * and 3, and the description is rebuilt from text id 137 plus the new index.
   */
  private void handleAwardInput()
  {
    if ((this.game.wasPressed((byte)5)) || (this.game.wasPressed((byte)22)))
    {
      this.selectedAward += 1;
      if (this.selectedAward >= 4)
        this.selectedAward = 0;
      if (this.selectedAward == 0)
        this.awardText = buildAwardText(137);
      if (this.selectedAward == 1)
        this.awardText = buildAwardText(138);
      if (this.selectedAward == 2)
        this.awardText = buildAwardText(139);
      if (this.selectedAward == 3)
        this.awardText = buildAwardText(140);
    }
    if ((this.game.wasPressed((byte)2)) || (this.game.wasPressed((byte)20)))
    {
      this.selectedAward -= 1;
      if (this.selectedAward < 0)
        this.selectedAward = 3;
      if (this.selectedAward == 0)
        this.awardText = buildAwardText(137);
      if (this.selectedAward == 1)
        this.awardText = buildAwardText(138);
      if (this.selectedAward == 2)
        this.awardText = buildAwardText(139);
      if (this.selectedAward == 3)
        this.awardText = buildAwardText(140);
    }
  }

  /**
   * Fills the screen with the colour and draws the sprite at the screen centre; how the sprite is
   * placed on that point is up to Sprite.draw with mode 0.
   */
  private static void drawCenteredSprite(Graphics g, Sprite sprite, int color)
  {
    g.setColor(color);
    g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
    sprite.draw(g, ScreenScale.screenWidth >> 1, ScreenScale.screenHeight >> 1, 0);
  }

  /**
   * Called once per load step until it returns true: step 1 loads the background and the medal
   * sheet 35, step 2 the splash sheet 32 on first run only, step 3 plays sound 5121, step 4 loads
   * sheet 33, clears the active dialog and finishes.
   */
  public final boolean loadNextStep()
  {
    new StringBuffer("LOAD RESOURCE PIECE: ").append(this).append(" loader: ").append(this.loadStep).toString();
    // After the first showing the step count is raised to 100; the four steps here still run and
    // step 4 still ends the loading.
    if (menuShown)
      this.loadStepCount = 100;
    switch (this.loadStep)
    {
    case 1:
      this.background = this.game.loadImage(62465);
      GameController.instance.loadSheet(35);
      break;
    case 2:
      if (!menuShown)
        GameController.instance.loadSheet(32);
      break;
    case 3:
      GameController.instance.playSound(5121);
      break;
    case 4:
      GameController.instance.loadSheet(33);
      // Returns true without advancing loadStep, which marks the loading as finished.
      this.game.setActiveDialog(null);
      return true;
    default:
      break;
    }
    this.loadStep += 1;
    return false;
  }

  /**
   * Lets the level scene handle onBack before the inherited reset, then drops the background image
   * so it can be collected.
   */
  public final boolean resetAll()
  {
    LevelScene.instance.onBack();
    super.resetAll();
    this.background = null;
    return true;
  }

  /**
   * Creates the awards screen; its right softkey fires the event id passed in, 231 from the main
   * menu, which returns there. Drawing is done by drawAwards, not by widgets.
   */
  private void buildAwardsMenu(short rightActionId)
  {
    this.medalX = new int[4];
    this.medalX[0] = (short)ScreenScale.scaledWidthPixels(48);
    this.medalX[1] = (short)ScreenScale.scaledWidthPixels(90);
    this.medalX[2] = (short)ScreenScale.scaledWidthPixels(142);
    this.medalX[3] = (short)ScreenScale.scaledWidthPixels(195);
    // An earlier awards screen is removed first so repeated visits do not stack screens.
    if (this.awardsId > 0)
      GameController.menuSystem.removeMenu(this.awardsId);
    Menu menu = new Menu(this);
    this.awardsId = GameController.menuSystem.addScreen(menu);
    menu.setRightAction(rightActionId, null);
    menu.setSoftkeyLabels(1, 10);
  }

  /**
   * Builds the about screen with the title and version text (id 68); fromMainMenu decides the
   * softkey side and is passed to event 168, where true returns to the main menu and false
   * restarts the sliding menu.
   */
  private Menu buildAboutMenu(boolean fromMainMenu)
  {
    if (this.aboutId > 0)
      GameController.menuSystem.removeMenu(this.aboutId);
    Menu menu = new Menu(this);
    String aboutText = GameController.formatMessage(new String[] { HancockMIDlet.appTitle, HancockMIDlet.inst.getVersion() }, 68);
    Widget aboutLabel = CampaignScreen.makeTextLabelFrom(aboutText);
    if (fromMainMenu)
    {
      menu.setSoftkeyLabels(1, 10);
      menu.setRightAction(168, new Boolean(fromMainMenu));
    }
    else
    {
      menu.setSoftkeyLabels(6, 1);
      menu.setLeftAction(168, new Boolean(fromMainMenu));
    }
    // Hide action 160 resets the password position whenever the about screen is left.
    menu.setHideAction(160, null);
    aboutLabel.hasBackground = false;
    aboutLabel.setPositionScaled(FixedMath.HALF, FixedMath.divide(55, 100));
    menu.addItem(aboutLabel);
    menu.addChild(aboutLabel);
    CampaignScreen.campaign.addTitle(menu, 27, true, 0);
    return menu;
  }

  /**
   * Builds a two-column score table from parallel arrays; the row count is scores.length, so names
   * must have at least that many entries.
   */
  private Menu buildScoreMenu(boolean fromMainMenu, String[] names, int[] scores)
  {
    Menu menu = new Menu(this);
    // When not opened from the main menu, the about screen is rebuilt and the left softkey leads
    // to it by id, so it must be added before that id is read.
    if (!fromMainMenu)
    {
      GameController.menuSystem.removeMenu(this.aboutId);
      Menu aboutMenu = buildAboutMenu(false);
      this.aboutId = GameController.menuSystem.addScreen(aboutMenu);
      menu.setSoftkeyLabels(6, 1);
      menu.setLeftAction(1, new Integer(this.aboutId));
    }
    else
    {
      menu.setSoftkeyLabels(1, 10);
      menu.setRightAction(168, new Boolean(true));
    }
    Widget list = Widget.createScrollList();
    // Names are anchored left at 5/12 of the screen width left of the row centre and scores right
    // at the same distance right of it.
    int columnX = FixedMath.toInt(FixedMath.multiply((long)ScreenScale.fixedWidth, (long)FixedMath.divide(5, 12)));
    Widget[] nameLabels = new Widget[scores.length];
    Widget[] scoreLabels = new Widget[scores.length];
    Widget[] rows = new Widget[scores.length];
    for (int entry = 0; entry < scores.length; entry++)
    {
      nameLabels[entry] = Widget.createTextLiteral(names[entry]);
      nameLabels[entry].showPlate = false;
      nameLabels[entry].hasBackground = true;
      nameLabels[entry].setPosition(-columnX, 0);
      nameLabels[entry].setAnchor(6);
      scoreLabels[entry] = Widget.createTextLiteral(String.valueOf(scores[entry]));
      scoreLabels[entry].showPlate = false;
      scoreLabels[entry].hasBackground = true;
      scoreLabels[entry].setAnchor(10);
      scoreLabels[entry].setPosition(columnX, 0);
      rows[entry] = Widget.createContainer();
      rows[entry].appendChild(nameLabels[entry]);
      rows[entry].appendChild(scoreLabels[entry]);
      list.addChild(rows[entry]);
    }
    // Negative spacing pulls the rows 11 pixels closer, as in the fixed table in buildMenus.
    list.setItemSpacing(-11);
    list.setMode(Widget.MODE_SCROLL_ONLY);
    menu.addChild(list);
    // In the error phase no show action is set, so showing the list does not switch to phase 117.
    if (this.phase != 122)
      menu.setShowAction(167, null);
    menu.addItem(list);
    list.setAnchor(33);
    list.setPositionScaled(FixedMath.HALF, FixedMath.ONE);
    list.setScaledSize(FixedMath.TWO_THIRDS, FixedMath.divide(8, 9));
    list.hasBackground = false;
    list.computeVisibleRange();
    list.layoutChildren();
    CampaignScreen.campaign.addTitle(menu, 26, true, 0);
    return menu;
  }

  /**
   * Registers twelve screens in a fixed order and fills in the ones used here; ids are stored
   * before any widget action uses them, so each id passed to action 1 already exists. Called again
   * after every language change to rebuild all text.
   */
  private void buildMenus()
  {
    // Several screens are added only for their slot in the order, and their ids are not kept.
    Menu debugLevelMenu = new Menu(this);
    GameController.menuSystem.addScreen(debugLevelMenu);
    Menu languageTitleMenu = new Menu(this);
    GameController.menuSystem.addScreen(languageTitleMenu);
    Menu mainMenu = new Menu(this);
    this.mainMenuId = GameController.menuSystem.addScreen(mainMenu);
    Menu highScoreMenu = new Menu(this);
    this.highScoresId = GameController.menuSystem.addScreen(highScoreMenu);
    Menu aboutMenu = new Menu(this);
    this.aboutId = GameController.menuSystem.addScreen(aboutMenu);
    Menu spareMenu = new Menu(this);
    GameController.menuSystem.addScreen(spareMenu);
    Menu optionsMenu = CampaignScreen.campaign.buildOptionsMenu(501, true);
    this.optionsId = GameController.menuSystem.addScreen(optionsMenu);
    // The exit question is built complete, with main menu id as one of its arguments, so
    // mainMenuId must be set first.
    Menu exitQuestion = CampaignScreen.campaign.createScreenFull(this, 3, 7, null, 4, 1, new Integer(this.mainMenuId), 25, true);
    this.exitQuestionId = GameController.menuSystem.addScreen(exitQuestion);
    Menu newGameQuestion = new Menu(this);
    this.newGameQuestionId = GameController.menuSystem.addScreen(newGameQuestion);
    Menu playMenu = new Menu(this);
    this.playMenuId = GameController.menuSystem.addScreen(playMenu);
    Menu spareMenu2 = new Menu(this);
    GameController.menuSystem.addScreen(spareMenu2);
    Menu nameEntryMenu = new Menu(this);
    this.nameEntryId = GameController.menuSystem.addScreen(nameEntryMenu);

    // high score table
    highScoreMenu.setSoftkeyLabels(1, 10);
    // The right softkey passes the main menu id to action 1, as every back action in this class
    // that takes a screen id does.
    highScoreMenu.setRightAction(1, new Integer(this.mainMenuId));
    // The fixed table reads entries 0 to 4, so both high score arrays need at least five entries.
    Widget name0 = Widget.createTextLiteral(CampaignScreen.campaign.highNames[0]);
    Widget score0 = Widget.createTextLiteral(String.valueOf(CampaignScreen.campaign.highScores[0]));
    Widget name1 = Widget.createTextLiteral(CampaignScreen.campaign.highNames[1]);
    Widget score1 = Widget.createTextLiteral(String.valueOf(CampaignScreen.campaign.highScores[1]));
    Widget name2 = Widget.createTextLiteral(CampaignScreen.campaign.highNames[2]);
    Widget score2 = Widget.createTextLiteral(String.valueOf(CampaignScreen.campaign.highScores[2]));
    Widget name3 = Widget.createTextLiteral(CampaignScreen.campaign.highNames[3]);
    Widget score3 = Widget.createTextLiteral(String.valueOf(CampaignScreen.campaign.highScores[3]));
    Widget name4 = Widget.createTextLiteral(CampaignScreen.campaign.highNames[4]);
    Widget score4 = Widget.createTextLiteral(String.valueOf(CampaignScreen.campaign.highScores[4]));
    name0.showPlate = false;
    name0.hasBackground = true;
    score0.showPlate = false;
    score0.hasBackground = true;
    name1.showPlate = false;
    name1.hasBackground = true;
    score1.showPlate = false;
    score1.hasBackground = true;
    name2.showPlate = false;
    name2.hasBackground = true;
    score2.showPlate = false;
    score2.hasBackground = true;
    // Rows 3 and 4 have no background, while rows 0 to 2 keep theirs with the plate hidden.
    name3.hasBackground = false;
    score3.hasBackground = false;
    name4.hasBackground = false;
    score4.hasBackground = false;
    Widget row0 = Widget.createContainer();
    Widget row1 = Widget.createContainer();
    Widget row2 = Widget.createContainer();
    Widget row3 = Widget.createContainer();
    Widget row4 = Widget.createContainer();
    Widget.createContainer();
    row0.appendChild(name0);
    row0.appendChild(score0);
    row1.appendChild(name1);
    row1.appendChild(score1);
    row2.appendChild(name2);
    row2.appendChild(score2);
    row3.appendChild(name3);
    row3.appendChild(score3);
    row4.appendChild(name4);
    row4.appendChild(score4);
    // Same column offset as buildScoreMenu, 5/12 of the screen width either side of the row
    // centre.
    int columnX = FixedMath.toInt(FixedMath.multiply((long)ScreenScale.fixedWidth, (long)FixedMath.divide(5, 12)));
    name0.setPosition(-columnX, 0);
    name0.setAnchor(6);
    score0.setAnchor(10);
    score0.setPosition(columnX, 0);
    name1.setPosition(-columnX, 0);
    name1.setAnchor(6);
    score1.setAnchor(10);
    score1.setPosition(columnX, 0);
    name2.setPosition(-columnX, 0);
    name2.setAnchor(6);
    score2.setAnchor(10);
    score2.setPosition(columnX, 0);
    name3.setPosition(-columnX, 0);
    name3.setAnchor(6);
    score3.setAnchor(10);
    score3.setPosition(columnX, 0);
    name4.setPosition(-columnX, 0);
    name4.setAnchor(6);
    score4.setAnchor(10);
    score4.setPosition(columnX, 0);
    Widget scoreList = Widget.createScrollList();
    scoreList.addChild(row0);
    scoreList.addChild(row1);
    scoreList.addChild(row2);
    scoreList.addChild(row3);
    scoreList.addChild(row4);
    scoreList.setItemSpacing(-11);
    // The list's view size is set to the full screen after the dialog is built around it.
    CampaignScreen.campaign.showDialogWithFocus(highScoreMenu, 26, scoreList, false);
    scoreList.setViewSize(ScreenScale.screenWidth, ScreenScale.screenHeight);

    // main menu
    Widget buyItem = Widget.createTextById(245);
    // In demo mode the play item uses text 244 and goes straight to level 101 of chapter 0; the
    // full game uses text 21 and event 200.
    Widget playItem;
    if (HancockMIDlet.demoMode)
      playItem = Widget.createTextById(244);
    else
      playItem = Widget.createTextById(21);
    Widget awardsItem = Widget.createTextById(39);
    Widget highScoresItem = Widget.createTextById(26);
    Widget optionsItem = Widget.createTextById(23);
    Widget aboutItem = Widget.createTextById(27);
    Widget helpItem = Widget.createTextById(28);
    Widget exitItem = Widget.createTextById(7);
    // firstLevel is {0, 101}: chapter 0 and level code 101, which event 106 turns into level index
    // 0.
    if (HancockMIDlet.demoMode)
    {
      buyItem.setAction((short)76, null);
      int[] firstLevel = new int[2];
      firstLevel[1] = 101;
      playItem.setAction((short)106, firstLevel);
    }
    else
    {
      playItem.setAction((short)200, null);
    }
    // Each item carries the event id handleEvent switches on; awards pass 231 as the id of their
    // own back event.
    awardsItem.setAction((short)230, new Integer(231));
    highScoresItem.setAction((short)165, new Boolean(true));
    optionsItem.setAction((short)1, new Integer(this.optionsId));
    aboutItem.setAction((short)166, null);
    helpItem.setAction((short)172, null);
    exitItem.setAction((short)1, new Integer(this.exitQuestionId));
    Widget menuList = Widget.createScrollList();
    menuList.setItemSpacing(3);
    if (HancockMIDlet.demoMode)
      menuList.addChild(buyItem);
    menuList.addChild(playItem);
    menuList.addChild(awardsItem);
    menuList.addChild(highScoresItem);
    // The more-games item is added only when a link is configured; event 250 then decides by the
    // link's length what to do.
    if (HancockMIDlet.moreGamesUrl.length() > 0)
    {
      Widget moreGamesItem = Widget.createTextById(241);
      moreGamesItem.setAction((short)250, null);
      menuList.addChild(moreGamesItem);
    }
    menuList.addChild(optionsItem);
    menuList.addChild(helpItem);
    menuList.addChild(aboutItem);
    menuList.addChild(exitItem);
    // Main menu order: buy (demo only), play, awards, high scores, optional more games, options,
    // help, about, exit.
    CampaignScreen.campaign.showDialogWithFocus(mainMenu, 97, menuList, true);
    mainMenu.setSoftkeyLabels(5, 7);
    mainMenu.setRightAction(1, new Integer(this.exitQuestionId));
    // Showing the main menu fires event 161, which marks the menu as shown for later loads.
    mainMenu.setShowAction(161, null);

    // new high score entry
    nameEntryMenu.setSoftkeyLabels(6, 1);
    // The left softkey passes the field widget returned by addNameEntry to event 240, which reads
    // its value.
    nameEntryMenu.setHideAction(160, null);
    nameEntryMenu.setLeftAction(240, CampaignScreen.addNameEntry(nameEntryMenu, true, false));

    // level shortcut list
    Widget debugLevelList = Widget.createScrollList();
    // A direct level list; each item sends event 106 with {chapter, level code}, the code being
    // chapter number times 100 plus level number.
    Widget level11Item = Widget.createTextLiteral("Chapter1 Lev1");
    Widget level12Item = Widget.createTextLiteral("Chapter1 Lev2");
    Widget level13Item = Widget.createTextLiteral("Chapter1 Lev3");
    Widget level21Item = Widget.createTextLiteral("Chapter2 Lev1");
    Widget level23Item = Widget.createTextLiteral("CH2 LVBOSS");
    Widget level31Item = Widget.createTextLiteral("Chapter3 Lev1");
    // The first three argument arrays leave element 0 at its default 0, giving chapter 0 like the
    // later literal {1, 201} pattern with chapter 1.
    int[] level11Args = new int[2];
    level11Args[1] = 101;
    level11Item.setAction((short)106, level11Args);
    int[] level12Args = new int[2];
    level12Args[1] = 102;
    level12Item.setAction((short)106, level12Args);
    int[] level13Args = new int[2];
    level13Args[1] = 103;
    level13Item.setAction((short)106, level13Args);
    level21Item.setAction((short)106, new int[] { 1, 201 });
    level23Item.setAction((short)106, new int[] { 1, 203 });
    level31Item.setAction((short)106, new int[] { 2, 301 });
    debugLevelList.addChild(level11Item);
    debugLevelList.addChild(level12Item);
    debugLevelList.addChild(level13Item);
    debugLevelList.addChild(level21Item);
    debugLevelList.addChild(level23Item);
    debugLevelList.addChild(level31Item);
    debugLevelMenu.setSoftkeyLabels(5, 10);
    debugLevelMenu.setRightAction(1, new Integer(this.mainMenuId));
    debugLevelMenu.setHideAction(160, null);
    debugLevelMenu.addItem(debugLevelList);
    // Level codes are one-based while chapters here are zero-based; event 106 converts 203 to
    // level index 2 with 203 % 100 - 1.
    CampaignScreen.campaign.showDialog(debugLevelMenu, 97, debugLevelList);

    // version / about message
    String aboutText = GameController.formatMessage(new String[] { HancockMIDlet.appTitle, HancockMIDlet.inst.getVersion() }, 68);
    // The about screen gets the title and version message; show action 8 receives the label
    // itself.
    Widget aboutLabel = CampaignScreen.makeTextLabelFrom(aboutText);
    aboutMenu.setSoftkeyLabels(1, 10);
    aboutMenu.setRightAction(1, new Integer(this.mainMenuId));
    aboutMenu.setShowAction(8, aboutLabel);
    aboutMenu.setHideAction(160, null);
    aboutMenu.addItem(aboutLabel);
    aboutMenu.addChild(aboutLabel);
    CampaignScreen.campaign.addTitle(aboutMenu, 27);

    // Any key fires the left action, which shows the main menu; hiding it fires event 101, which
    // enters phase 114 and releases the splash sheet.
    languageTitleMenu.fireKeyLocked = false;
    languageTitleMenu.anyKeyFiresLeft = true;
    languageTitleMenu.setLeftAction(1, new Integer(this.mainMenuId));
    languageTitleMenu.setHideAction(101, null);
    Widget languageTitle = Widget.createTextById(75);
    languageTitle.setPositionScaled(FixedMath.HALF, FixedMath.QUARTER);
    languageTitleMenu.addItem(languageTitle);

    // Confirmation before a new game: the left softkey fires event 201, which starts a new
    // campaign and opens the chapter list.
    newGameQuestion.setSoftkeyLabels(6, 10);
    newGameQuestion.setLeftAction(201, null);
    newGameQuestion.setRightAction(1, new Integer(this.mainMenuId));
    Widget newGameWarning = CampaignScreen.campaign.makeLabel(36);
    newGameQuestion.addItem(newGameWarning);
    newGameQuestion.addChild(newGameWarning);
    newGameWarning.showPlate = true;
    newGameWarning.hasBackground = true;

    // Continue (event 600) opens the chapter list; new game goes through the confirmation screen
    // by id.
    playMenu.setSoftkeyLabels(5, 10);
    playMenu.setRightAction(1, new Integer(this.mainMenuId));
    Widget continueItem = Widget.createTextById(6);
    Widget newGameItem = Widget.createTextById(37);
    continueItem.setAction((short)600, null);
    newGameItem.setAction((short)1, new Integer(this.newGameQuestionId));
    Widget playList = Widget.createScrollList();
    playList.addChild(continueItem);
    playList.addChild(newGameItem);
    CampaignScreen.campaign.showDialog(playMenu, 21, playList);
  }

  /**
   * Per-frame logic: nothing runs while the controller is paused; during splash and first-run
   * phases key 4 calls handlePending until the menu has been shown once; then each phase steps its
   * timer, scene or input, and a pending menu event 131 is processed.
   */
  public final void update()
  {
    super.update();
    if (GameController.instance.paused)
      return;
    switch (this.phase)
    {
    case 1:
    case 110:
    case 111:
    case 112:
      if ((!menuShown) && (this.game.isDown((byte)4)))
        GameController.instance.handlePending();
      break;
    default:
      break;
    }
    switch (this.phase)
    {
    case 110:
      // Splash timers count down by the frame's milliseconds; at or below 0, phase 110 moves to
      // 111 and 111 to 112.
      this.lastTick -= (long)this.frameMillis;
      if (this.lastTick <= 0L)
        changePhase(111);
      break;
    case 111:
      this.lastTick -= (long)this.frameMillis;
      if (this.lastTick <= 0L)
        changePhase(112);
      break;
    case 113:
      this.updateFlyGame(this.frameTime);
      break;
    // In phase 114 the level scene keeps running behind the main menu while the password keys are
    // watched.
    case 114:
      this.updateFlyGame(this.frameTime);
      handlePasswordInput();
      break;
    case 116:
      handleAwardInput();
      break;
    case 117:
      handlePasswordInput();
      break;
    default:
      break;
    }
    // Event type 131 is the non-immediate language choice; processPendingEvent handles it over two
    // steps on consecutive updates.
    switch (GameController.menuSystem.eventType)
    {
    case 131:
      processPendingEvent();
      break;
    default:
      break;
    }
  }

  /**
   * Advances through password one key at a time, only while the about screen is current; once
   * every key has matched, level debug keys are enabled and all levels unlocked. An empty password
   * never matches.
   */
  private void handlePasswordInput()
  {
    if ((this.passwordIndex < this.password.length) && (GameController.menuSystem.currentScreenId() == this.aboutId))
    {
      char key = this.password[this.passwordIndex];
      if (this.game.isDown((byte)key))
      {
        this.passwordIndex += 1;
        if (this.passwordIndex == this.password.length)
        {
          LevelScene.instance.debugKeysEnabled = true;
          new StringBuffer("Roger, password entered, do the magic.").append(LevelScene.instance.debugKeysEnabled).toString();
          CampaignScreen.campaign.unlockAllLevels();
        }
      }
    }
    switch (GameController.menuSystem.eventType)
    {
    case 131:
      processPendingEvent();
      break;
    default:
      break;
    }
  }

  /**
   * Applies a language chosen from the menu in two steps: step 0 sets it and shows a please-wait
   * screen, and step 1, on a later update, rebuilds everything, so the wait screen is visible
   * during the rebuild.
   */
  private void processPendingEvent()
  {
    switch (GameController.menuSystem.eventStep)
    {
    case 0:
    {
      // eventArg holds the Integer language id attached to the chosen language item.
      int language = ((Integer)GameController.menuSystem.eventArg).intValue();
      GameController.instance.setLanguage((byte)language);
      Menu pleaseWait = CampaignScreen.campaign.createScreen(GameController.menuSystem);
      GameController.menuSystem.showMenu(pleaseWait);
      GameController.menuSystem.nextEventStep();
      return;
    }
    case 1:
    {
      int language = ((Integer)GameController.menuSystem.eventArg).intValue();
      GameController.instance.setLanguage((byte)language);
      // The event is reset and every screen cleared before rebuilding, so the new screen ids
      // replace the old ones instead of adding to them.
      GameController.menuSystem.resetEvent(); GameController.menuSystem.clearScreens();
      super.buildLayout();
      buildPauseScreen(true);
      buildMenus();
      this.buildGameMenus();
      GameController.instance.saveToStore();
      this.lastTick = System.currentTimeMillis();
      // Holds for at least 700 ms after saving; lastTick is reused here as a timestamp, not as the
      // splash countdown.
      while (System.currentTimeMillis() - this.lastTick < 700L) {}
      // During first-run setup the sound question follows; otherwise the change came from options,
      // and options is shown again.
      if (this.phase == 112)
      {
        Menu soundQuestion = buildSoundQuestion(-1);
        GameController.menuSystem.showMenu(soundQuestion);
        return;
      }
      returnToOptions();
      break;
    }
    default:
      break;
    }
  }

  /**
   * Replaces the chapter list with a fresh one whose back action leads to the main menu, then
   * shows it.
   */
  private void showChapterList()
  {
    if (this.chapterListId > 0)
      GameController.menuSystem.removeMenu(this.chapterListId);
    Menu chapterList = CampaignScreen.buildChapterList(instance, 1, new Integer(this.mainMenuId));
    this.chapterListId = GameController.menuSystem.addScreen(chapterList);
    GameController.menuSystem.showScreen(this.chapterListId);
  }

  /**
   * Sets the phase field directly instead of through changePhase, then shows the main menu.
   */
  public final void returnToMenu()
  {
    this.phase = 114;
    GameController.menuSystem.showScreen(this.mainMenuId);
  }

  public final void showMainMenu()
  {
    changePhase(114);
    GameController.menuSystem.showScreen(this.mainMenuId);
  }

  public final void returnToOptions()
  {
    changePhase(114);
    GameController.menuSystem.showScreen(this.optionsId);
  }

  /**
   * Every event goes first to the menu system and the inherited handler, then to this switch, and
   * finally to onTransition, which reacts only to 3000.
   */
  public final void handleEvent(int eventId, Object arg)
  {
    GameController.menuSystem.handleEvent(eventId, arg);
    super.handleEvent(eventId, arg);
    switch (eventId)
    {
    // Event 73 asks before resetting progress; its confirming answer is event 74, and the options
    // id is passed as an argument.
    case 73:
    {
      Menu resetQuestion = CampaignScreen.campaign.createScreenFull(this, 3, 74, null, 4, 1, new Integer(this.optionsId), 58, true);
      GameController.menuSystem.showMenu(resetQuestion);
      break;
    }
    case 74:
      GameController.instance.resetProgress();
      GameController.menuSystem.showScreen(this.optionsId);
      break;
    // Hide action of the language title and sound question: enters the menu phase and releases the
    // splash sheet.
    case 101:
      this.phase = 114;
      GameController.instance.unloadGobSet(32);
      break;
    case 102:
    {
      // Sound answer array is {Boolean soundOn, Integer nextScreenId}, built by
      // buildSoundQuestion.
      Object[] answer = (Object[])arg;
      boolean soundOn = ((Boolean)answer[0]).booleanValue();
      int nextScreenId = ((Integer)answer[1]).intValue();
      if (soundOn)
      {
        // Turning sound on keeps the stored audio mode unless it is 0, which becomes 1.
        int volume = GameController.instance.audioMode;
        if (volume == 0)
          volume = 1;
        GameController.instance.setAudioMode(volume);
        GameController.instance.resumeAudioForMode();
      }
      else
      {
        GameController.instance.setAudioMode(0);
      }
      GameController.instance.resumeAudioForMode();
      GameController.instance.saveToStore();
      // A screen id of 0 or more, such as options from event 130, is shown next; -1, from the
      // first run, starts the sliding menu in phase 113.
      if (nextScreenId >= 0)
      {
        GameController.menuSystem.showScreen(nextScreenId);
        break;
      }
      changePhase(113);
      break;
    }
    // Immediate language choice: sets and saves the language and rebuilds the main menus without
    // clearing screens first, then asks about sound.
    case 103:
    {
      int language = ((Integer)arg).intValue();
      GameController.instance.setLanguage((byte)language);
      buildMenus();
      GameController.instance.saveToStore();
      Menu soundQuestion = buildSoundQuestion(-1);
      GameController.menuSystem.showMenu(soundQuestion);
      break;
    }
    case 104:
    {
      GameScreen screen = (GameScreen)arg;
      GameController.setScreen(screen);
      break;
    }
    case 106:
    {
      int[] chapterAndLevel = (int[])arg;
      // arg is {chapter, level code}; for {1, 203} the selection is chapter 1, level index 2, and
      // the same array is passed on to the level scene.
      CampaignScreen.campaign.setSelection(chapterAndLevel[0], chapterAndLevel[1] % 100 - 1);
      new StringBuffer("Entered EVENT_START_FLYGAME, chapter: ").append(chapterAndLevel[0]).append("  level: ").append(chapterAndLevel[1]).toString();
      GameController.switchScreen(CampaignScreen.levelScene, 0, arg);
      break;
    }
    // Sound question opened from options, so answering returns to the options screen.
    case 130:
    {
      Menu soundQuestion = buildSoundQuestion(this.optionsId);
      GameController.menuSystem.showMenu(soundQuestion);
      break;
    }
    case 160:
      this.passwordIndex = 0;
      break;
    // Main menu show action; from here on loads skip the splash screens.
    case 161:
      menuShown = true;
      break;
    // High scores are rebuilt on each visit so they show the current table.
    case 165:
    {
      GameController.menuSystem.removeMenu(this.highScoresId);
      Menu scoreMenu = buildScoreMenu(true, CampaignScreen.campaign.highNames, CampaignScreen.campaign.highScores);
      this.highScoresId = GameController.menuSystem.addScreen(scoreMenu);
      GameController.menuSystem.showScreen(this.highScoresId);
      break;
    }
    // The about screen is rebuilt from the main menu so its back action returns there; phase 117
    // then paints black behind it, where handlePasswordInput can run.
    case 166:
    {
      GameController.menuSystem.removeMenu(this.aboutId);
      Menu aboutMenu = buildAboutMenu(true);
      this.aboutId = GameController.menuSystem.addScreen(aboutMenu);
      GameController.menuSystem.showScreen(this.aboutId);
      changePhase(117);
      break;
    }
    case 167:
      changePhase(117);
      break;
    // arg is the Boolean given by buildAboutMenu or buildScoreMenu: true returns to the main menu
    // phase, false restarts the scene and the menu slide.
    case 168:
      if (((Boolean)arg).booleanValue())
      {
        changePhase(114);
        break;
      }
      changePhase(113);
      break;
    // Passes the argument on as menu event 8 and switches to the plain black phase.
    case 169:
      GameController.menuSystem.handleEvent(8, arg);
      changePhase(117);
      break;
    // true shows the high score table; false shows the first city table from cityNames[0] and
    // cityScores[0].
    case 170:
    {
      boolean highScores = ((Boolean)arg).booleanValue();
      Menu scoreMenu = null;
      if (highScores)
        scoreMenu = buildScoreMenu(true, CampaignScreen.campaign.highNames, CampaignScreen.campaign.highScores);
      else
        scoreMenu = buildScoreMenu(true, CampaignScreen.campaign.cityNames[0], CampaignScreen.campaign.cityScores[0]);
      GameController.menuSystem.showMenu(scoreMenu);
      break;
    }
    // Help: switches to the black phase and sends event 72 to the inherited handler with 0, false
    // and the main menu id.
    case 172:
      changePhase(117);
      super.handleEvent(72, new Object[] { new Integer(0), new Boolean(false), new Integer(this.mainMenuId) });
      break;
    // Play from the full main menu: a started campaign offers continue or new game; otherwise a
    // new campaign starts and the chapter list opens.
    case 200:
      if (CampaignScreen.campaign.campaignStarted)
      {
        GameController.menuSystem.showScreen(this.playMenuId);
        break;
      }
      CampaignScreen.campaign.startNewCampaign();
      this.openChapterList();
      break;
    case 201:
      CampaignScreen.campaign.startNewCampaign();
      this.openChapterList();
      break;
    // Goes straight to the level list of the selected chapter through onTransition.
    case 202:
      this.onTransition(3000);
      break;
    // arg is {chapter, level index}, already zero-based, unlike the level codes of event 106.
    case 220:
    {
      int[] selection = (int[])arg;
      int chapter = selection[0];
      int levelIndex = selection[1];
      CampaignScreen.campaign.setSelection(chapter, levelIndex);
      break;
    }
    // arg is the Integer id of the event the awards back softkey fires; the phase is set before
    // the screen is shown.
    case 230:
      buildAwardsMenu((short)((Integer)arg).intValue());
      changePhase(116);
      GameController.menuSystem.showScreen(this.awardsId);
      break;
    case 231:
      GameController.menuSystem.showScreen(this.mainMenuId);
      changePhase(114);
      break;
    // Name entry confirmed: the name is inserted into the high score table and the score screen is
    // rebuilt and shown so it has the new entry.
    case 240:
    {
      Widget nameField = (Widget)arg;
      new StringBuffer("Nowy wpis!!! ").append(nameField.value).toString();
      int rank = CampaignScreen.campaign.insertHighScore(nameField.value);
      new StringBuffer("HancockMain.HiScores.saveResultMainHighScore(mItem.highscoreRecord): ").append(rank).toString();
      GameController.menuSystem.removeMenu(this.highScoresId);
      Menu scoreMenu = buildScoreMenu(false, CampaignScreen.campaign.highNames, CampaignScreen.campaign.highScores);
      this.highScoresId = GameController.menuSystem.addScreen(scoreMenu);
      GameController.menuSystem.showScreen(this.highScoresId);
      changePhase(117);
      break;
    }
    case 241:
      GameController.menuSystem.showMenu(buildScoreMenu(false, CampaignScreen.campaign.highNames, CampaignScreen.campaign.highScores));
      break;
    // Link longer than 1: if the canvas does not report it as a resource, game and audio are
    // paused. Length exactly 1 shows the error phase and dialog; an empty link does nothing.
    case 250:
      if (HancockMIDlet.moreGamesUrl.length() > 1)
      {
        if (!GameController.canvas.hasResource(HancockMIDlet.moreGamesUrl))
        {
          GameController.instance.pauseGame();
          GameController.instance.pauseAudioForMode();
        }
        break;
      }
      if (HancockMIDlet.moreGamesUrl.length() == 1)
      {
        changePhase(122);
        showErrorDialog();
      }
      break;
    case 251:
      openMoreGames();
      break;
    // Continue goes to a freshly built chapter list.
    case 600:
      showChapterList();
      break;
    // arg is the Integer chapter; its level list replaces the previous one and becomes the target
    // of later showScreen calls by levelListId.
    case 601:
    {
      int chapter = ((Integer)arg).intValue();
      if (this.levelListId > 0)
        GameController.menuSystem.removeMenu(this.levelListId);
      Menu levelList = CampaignScreen.buildLevelList(this, chapter);
      this.levelListId = GameController.menuSystem.addScreen(levelList);
      GameController.menuSystem.showScreen(this.levelListId);
      break;
    }
    // Locked messages are screens built once in buildGameMenus and shown by their stored ids.
    case 602:
      GameController.menuSystem.showScreen(this.levelLockedId);
      break;
    case 603:
      GameController.menuSystem.showScreen(this.chapterLockedId);
      break;
    default:
      break;
    }
    // Every event id reaches onTransition; only 3000 does anything there.
    this.onTransition(eventId);
  }

  /**
   * Yes and no both fire event 102 with {answer, nextScreenId}; -1 as the screen id makes a yes or
   * no start the sliding menu.
   */
  private Menu buildSoundQuestion(int nextScreenId)
  {
    Boolean yes = new Boolean(true);
    Boolean no = new Boolean(false);
    Integer next = new Integer(nextScreenId);
    Object[] yesArgs = { yes, next };
    Object[] noArgs = { no, next };
    Menu question = CampaignScreen.campaign.createScreenFull(this, 3, 102, yesArgs, 4, 102, noArgs, 69, false);
    question.setHideAction(101, null);
    return question;
  }

  /**
   * Builds the language picker; immediate selects event 103 (apply and rebuild at once) rather
   * than 131 (apply over two update steps through processPendingEvent); withTitle chooses a titled
   * dialog, withBack adds a back softkey firing event 10.
   */
  public final Menu buildLanguageMenu(boolean immediate, boolean withTitle, boolean withBack)
  {
    // changePhase(117) is applied, but the first-run question phase (112) is kept
    int savedPhase = this.phase;
    changePhase(117);
    if (savedPhase == 112)
      this.phase = savedPhase;
    // Each item carries its language id; the ids do not follow list order (German is 3, Italian
    // 2).
    int actionId = immediate ? 103 : 131;
    Menu menu = new Menu(this);
    // Names are literals, not text ids, so they read the same whatever language is active.
    Widget english = Widget.createTextLiteral("English");
    english.setAction((short)actionId, new Integer(0));
    Widget french = Widget.createTextLiteral("Fran\u00e7ais");
    french.setAction((short)actionId, new Integer(1));
    Widget german = Widget.createTextLiteral("Deutsch");
    german.setAction((short)actionId, new Integer(3));
    Widget italian = Widget.createTextLiteral("Italiano");
    italian.setAction((short)actionId, new Integer(2));
    Widget spanish = Widget.createTextLiteral("Espa\u00f1ol");
    spanish.setAction((short)actionId, new Integer(4));
    Widget portuguese = Widget.createTextLiteral("Portugu\u00eas");
    portuguese.setAction((short)actionId, new Integer(5));
    Widget list;
    // The non-immediate list is a text label from CampaignScreen, while the immediate one is a
    // styled scroll list with padding and a height fitted to its six items.
    if (!immediate)
    {
      list = CampaignScreen.makeTextLabel(false, true);
    }
    else
    {
      list = Widget.createScrollList();
      CampaignScreen.styleDialogTitle(list, false);
    }
    list.addChild(english);
    list.addChild(french);
    list.addChild(german);
    list.addChild(italian);
    list.addChild(spanish);
    list.addChild(portuguese);
    if (immediate)
    {
      list.setPadding(9);
      list.fitContentHeight();
    }
    if (withBack)
    {
      menu.setSoftkeyLabels(5, 10);
      menu.setRightAction(10, null);
    }
    else
    {
      menu.setSoftkeyLabels(5, 1);
    }
    menu.addItem(list);
    menu.addChild(list);
    // Without a title the list gets dialog buttons and is added as a child again after them.
    if (withTitle)
    {
      CampaignScreen.campaign.showDialogFull(menu, 29, list, true, true);
    }
    else
    {
      CampaignScreen.addDialogButtons(menu, list);
      menu.addChild(list);
    }
    list.setPositionScaled(FixedMath.HALF, FixedMath.divide(75, 100));
    return menu;
  }

  /**
   * Shows an empty dialog whose right softkey fires event 9, used with the phase 122 background.
   */
  private void showErrorDialog()
  {
    Menu menu = new Menu(this);
    menu.setRightAction(9, null);
    menu.setSoftkeyLabels(1, 10);
    GameController.menuSystem.showMenu(menu);
    GameController.menuSystem.activate();
  }

  /**
   * Same rules as event 250, reached through event 251: pause game and audio when a link longer
   * than 1 is not a canvas resource, show the error phase for a link of length 1, do nothing for
   * an empty one.
   */
  private void openMoreGames()
  {
    if (HancockMIDlet.moreGamesUrl.length() > 1)
    {
      if (!GameController.canvas.hasResource(HancockMIDlet.moreGamesUrl))
      {
        GameController.instance.pauseGame();
        GameController.instance.pauseAudioForMode();
        return;
      }
    }
    else if (HancockMIDlet.moreGamesUrl.length() == 1)
    {
      changePhase(122);
      showErrorDialog();
    }
  }

  /**
   * With a demo link set, pauses game and audio when the canvas does not report it as a resource;
   * with none set, shows a message (text 243) whose left softkey fires event 9.
   */
  public final void checkLicense()
  {
    if (HancockMIDlet.demoUrl.length() > 0)
    {
      boolean bool = GameController.canvas.hasResource(HancockMIDlet.demoUrl);
      int i = 0;
      if (!bool)
      {
        GameController.instance.pauseGame();
        GameController.instance.pauseAudioForMode();
        return;
      }
    }
    else
    {
      Menu localCommandQueue = new Menu(this);
      Widget localWidget = CampaignScreen.campaign.makeLabel(243);
      localCommandQueue.setLeftAction(9, null);
      localCommandQueue.setSoftkeyLabels(97, 1);
      localCommandQueue.addItem(localWidget);
      localCommandQueue.addChild(localWidget);
      GameController.menuSystem.showMenu(localCommandQueue);
    }
  }

  /**
   * Event 3000 builds the level list for the selected chapter and shows it; the new list's id is
   * stored without removing the previous level list.
   */
  private void onTransition(int eventId)
  {
    switch (eventId)
    {
    case 3000:
    {
      int chapter = CampaignScreen.campaign.selectedChapter;
      GameMenuScreen handler = GameMenuScreen.instance;
      new Integer(this.mainMenuId);
      Menu levelList = CampaignScreen.buildLevelList(handler, chapter);
      this.levelListId = GameController.menuSystem.addScreen(levelList);
      GameController.menuSystem.showScreen(this.levelListId);
      break;
    }
    default:
      break;
    }
  }

  /**
   * Opens the chapter list through showChapterList, which replaces any earlier one.
   */
  private void openChapterList()
  {
    showChapterList();
  }

  /**
   * Builds the chapter list, the chapter 0 level list, and two locked-message screens. The chapter
   * and level lists are added first because the locked screens' back actions take their ids. Menus
   * use the static instance as handler, which is this object once the constructor has run.
   */
  private void buildGameMenus()
  {
    Menu unusedMenu = new Menu(instance);
    GameController.menuSystem.addScreen(unusedMenu);
    Menu chapterList = CampaignScreen.buildChapterList(instance, 1, new Integer(this.mainMenuId));
    this.chapterListId = GameController.menuSystem.addScreen(chapterList);
    Menu levelList = CampaignScreen.buildLevelList(instance, 0);
    this.levelListId = GameController.menuSystem.addScreen(levelList);
    Menu chapterLockedMenu = new Menu(instance);
    this.chapterLockedId = GameController.menuSystem.addScreen(chapterLockedMenu);
    Menu levelLockedMenu = new Menu(instance);
    this.levelLockedId = GameController.menuSystem.addScreen(levelLockedMenu);
    Widget unusedLabel = CampaignScreen.campaign.makeLabel(211);
    unusedLabel.hasBackground = true;
    unusedMenu.setSoftkeyLabels(6, 1);
    unusedMenu.setLeftAction(600, null);
    unusedMenu.addItem(unusedLabel);
    unusedMenu.addChild(unusedLabel);
    Widget chapterLockedText = CampaignScreen.campaign.makeLabel(198);
    chapterLockedMenu.addItem(chapterLockedText);
    chapterLockedMenu.setSoftkeyLabels(6, 1);
    // Back from a locked chapter returns to the chapter list by the id it had when this ran, and
    // the locked level screen likewise returns to that level list.
    chapterLockedMenu.setLeftAction(1, new Integer(this.chapterListId));
    CampaignScreen.campaign.showDialog(chapterLockedMenu, 195, chapterLockedText);
    Widget levelLockedText = CampaignScreen.campaign.makeLabel(199);
    levelLockedMenu.addItem(levelLockedText);
    levelLockedMenu.setSoftkeyLabels(6, 1);
    levelLockedMenu.setLeftAction(1, new Integer(this.levelListId));
    CampaignScreen.campaign.showDialog(levelLockedMenu, 196, levelLockedText);
  }

  /**
   * Disables the menu system and restarts the level scene at state 1. The menu is then placed two
   * thirds of the screen height above its resting place, with the speed that brings it to 0 in
   * slideSeconds.
   */
  private void initFlyGame()
  {
    GameController.menuSystem.disable();
    this.flyGame = ((LevelScene)CampaignScreen.levelScene);
    this.flyGame.setState(1, null);
    this.flyGame.restart();
    // For a 320-pixel screen the start is about -213 pixels in fixed point and the speed about 107
    // pixels per fixed-point second, half the offset because slideSeconds is 2.
    this.flyPosition = (-FixedMath.multiply((long)ScreenScale.fixedHeight, (long)(2 * FixedMath.THIRD)));
    this.flyVelocity = (-FixedMath.divideLong(this.flyPosition, this.slideSeconds));
    this.flyState = 1;
  }

  /**
   * Steps the menu backdrop once per update: loads the scene piece by piece, runs its transition,
   * rebuilds and shows the main menu, slides it down, then keeps the scene running. frameSeconds
   * is multiplied by the fixed-point speed to get each slide step.
   */
  private void updateFlyGame(int frameSeconds)
  {
    // Keys switched off when the slide started come back on the first update after it ends.
    if ((this.flyState == 4) && (!GameController.menuSystem.keysEnabled))
      GameController.menuSystem.keysEnabled = true;
    switch (this.flyState)
    {
    // When loading finishes the scene's pending work runs once before its transition starts.
    case 1:
      if (this.flyGame.loadNextStep())
      {
        this.flyGame.handlePending();
        this.flyState = 2;
        return;
      }
      break;
    // The menus are rebuilt and the main menu shown only after the scene's transition ends; keys
    // stay off so input cannot act on a menu still moving.
    case 2:
      if (this.flyGame.stepTransition())
      {
        this.flyGame.changePhase(100);
        this.flyState = 3;
        buildLayout();
        buildMenus();
        this.buildGameMenus();
        GameController.menuSystem.keysEnabled = false;
        GameController.menuSystem.showScreen(this.mainMenuId);
        GameController.menuSystem.activate();
        return;
      }
      break;
    case 3:
    {
      // Holding key 8 or 21 skips the rest of the slide. Once the position reaches 0 it is clamped
      // there, the state becomes 4 and phase 114 begins.
      if ((this.flyPosition < 0) && (!this.game.isDown((byte)8)) && (!this.game.isDown((byte)21)))
      {
        int step = FixedMath.multiply((long)frameSeconds, (long)this.flyVelocity);
        this.flyPosition += step;
      }
      else
      {
        this.flyPosition = 0;
        this.flyState = 4;
        changePhase(114);
      }
      // The current screen's origin follows the slide each update, and since the code falls into
      // case 4 the scene is updated in the same frame.
      Menu menu = GameController.menuSystem.currentScreen;
      menu.setOrigin(0, FixedMath.toInt(this.flyPosition));
    }
      // falls through: the scene keeps running while the menu slides in
    case 4:
      // The scene gets this screen's frame timing before each update because it is not the active
      // screen running its own loop.
      this.flyGame.setFrameTime(this.frameMillis, this.frameTime);
      this.flyGame.update();
      break;
    default:
      break;
    }
  }

  /**
   * Paints the scene for flyStates 1 to 4 and nothing for 0, before initFlyGame has set flyGame.
   */
  private void paintFlyGame(Graphics g)
  {
    switch (this.flyState)
    {
    case 1:
    case 2:
    case 3:
    case 4:
      this.flyGame.paintPhase(g);
      break;
    default:
      break;
    }
  }
}
