package unnamed;

import com.norlania.hancock.HancockMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen extends GameScreen implements ActionHandler
{
  public static GameMenuScreen instance;

  private static boolean demoMode = false;
  public short sceneId;
  public short loadingSceneId;
  public short helpId2;
  public short optionsId;
  public short languageId;
  public short selectionId;
  public short backId;
  public short startId;
  public short quitId;
  public Widget currentMenu;
  public short selectedLevel = 0;
  public int[] itemX;
  public int yOffset = -20;
  public int row1Y = ScreenScale.unscaledHeight(264 + yOffset);
  public int row2Y = ScreenScale.unscaledHeight(254 + yOffset);
  public int row3Y = ScreenScale.unscaledHeight(269 + yOffset);
  public int row4Y = ScreenScale.unscaledHeight(251 + yOffset);
  public int colOffset = 0;
  public int rowOffset = 0;
  public Image background;
  private int passwordIndex;
  private char[] password = {};
  public boolean fadeIn = true;
  public Font font = Font.getFont(64, 0, 16);
  public int fadeLevel = 0;
  public String statusText = "";
  public GameMenuScreen currentScreen;
  public short nextId;
  private short retryId;
  private short exitId;
  private short scoreId;
  private GameMenuScreen selfRef;
  private LevelScene flyGame;
  private int flyState = 0;
  public final int flyMaxSpeed = FixedMath.fromInt(2);
  public int flyPosition;
  public int flyVelocity;

  public GameMenuScreen(TextRenderer paramTextRenderer)
  {
    super(paramTextRenderer);
    instance = this;
    this.scrollSpeed = 1;
    this.currentScreen = this;
    this.selfRef = this;
  }

  public final void exitScreen()
  {
    super.exitScreen();
    GameController.audioInstance.resumeAudioForMode();
    buildMenus();
    this.currentScreen.buildGameMenus();
    if (demoMode)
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
    changePhase(110);
  }

  public final void onEnter()
  {
    switch (this.phase)
    {
    case 110:
      this.lastTick = 2000L;
      return;
    case 111:
      this.lastTick = 2000L;
      return;
    case 112:
      if ((GameController.initialized) && (HancockMIDlet.defaultLanguage.equals("PEFIGS")))
      {
        Menu localCommandQueue1 = buildLanguageMenu(false, true, false);
        GameController.engine.enqueue(localCommandQueue1);
      }
      else
      {
        Menu localCommandQueue2 = buildConfirmDialog(-1);
        GameController.engine.enqueue(localCommandQueue2);
      }
      GameController.engine.activate();
      return;
    case 113:
      this.selfRef.initFlyGame();
      return;
    case 114:
      if (this.state == 1)
        this.currentScreen.onTransition(3000);
      else
        GameController.engine.post(this.sceneId);
      GameController.engine.activate();
      return;
    case 116:
      this.selectedLevel = 0;
      this.currentMenu = createLevelItem(137);
      break;
    case 118:
      GameController.engine.enqueue(buildResultMenu(false, CampaignScreen.scores.highNames, CampaignScreen.scores.highScores));
      GameController.engine.activate();
      return;
    case 119:
      GameController.engine.post(this.quitId);
      GameController.engine.activate();
      changePhase(117);
      return;
    default:
      break;
    }
  }

  public final void onLeave()
  {
    switch (this.phase)
    {
    case 112:
      GameController.tablesInstance.unloadGobSet(32);
      break;
    case 113:
      return;
    default:
      break;
    }
  }

  public final void paintPhase(Graphics paramGraphics)
  {
    super.paintPhase(paramGraphics);
    switch (this.phase)
    {
    case 110:
      drawCenteredSprite(paramGraphics, GameController.tablesInstance.getFrame(32, 0), 0);
      this.statusText = this.game.getText(246);
      this.font.stringWidth(this.statusText);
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
        paramGraphics.setColor(this.fadeLevel, this.fadeLevel, this.fadeLevel);
        paramGraphics.drawString(this.statusText, ScreenScale.screenWidth >> 1, ScreenScale.screenHeight - (ScreenScale.screenHeight >> 3), 17);
        return;
      }
      break;
    case 111:
      drawCenteredSprite(paramGraphics, GameController.tablesInstance.getFrame(32, 1), 0);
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
        paramGraphics.setColor(this.fadeLevel, this.fadeLevel, this.fadeLevel);
        paramGraphics.drawString(this.statusText, ScreenScale.screenWidth >> 1, ScreenScale.screenHeight - (ScreenScale.screenHeight >> 3), 17);
        return;
      }
      break;
    case 112:
      clearScreen(paramGraphics);
      return;
    case 113:
      this.selfRef.paintFlyGame(paramGraphics);
      return;
    case 114:
      this.selfRef.paintFlyGame(paramGraphics);
      return;
    case 116:
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
      drawHeader(paramGraphics, this.game);
      break;
    case 117:
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
      return;
    case 122:
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
      paramGraphics.drawImage(this.background, 0, 0, 20);
      return;
    default:
      break;
    }
  }

  private void drawHeader(Graphics paramGraphics, TextRenderer paramTextRenderer)
  {
    Sprite localSprite1 = GameController.tablesInstance.getFrame(30, 10);
    String str = paramTextRenderer.getText(39);
    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, ScreenScale.screenWidth, 30);
    localSprite1.draw(paramGraphics, FixedMath.toInt((ScreenScale.fixedWidth >> 1) - FixedMath.fromInt(localSprite1.width >> 1)), 10 - (localSprite1.height >> 1), 0);
    paramTextRenderer.drawString(paramGraphics, str, FixedMath.toInt(ScreenScale.fixedWidth >> 1), 10 - (localSprite1.height >> 1), 17);
    Sprite localSprite2 = null;
    Sprite localSprite3 = null;
    Object localObject1 = null;
    Object localObject2 = null;
    Sprite localSprite4 = GameController.tablesInstance.getFrame(38, 21);
    int i = lastTrueIndex(0);
    if (i < 0)
      localSprite2 = GameController.tablesInstance.getFrame(35, 0);
    else if (i == 0)
      localSprite2 = GameController.tablesInstance.getFrame(35, 1);
    else if (i == 1)
      localSprite2 = GameController.tablesInstance.getFrame(35, 2);
    else if (i == 2)
      localSprite2 = GameController.tablesInstance.getFrame(35, 3);
    i = lastTrueIndex(1);
    if (i < 0)
      localSprite3 = GameController.tablesInstance.getFrame(35, 4);
    else if (i == 0)
      localSprite3 = GameController.tablesInstance.getFrame(35, 5);
    else if (i == 1)
      localSprite3 = GameController.tablesInstance.getFrame(35, 6);
    else if (i == 2)
      localSprite3 = GameController.tablesInstance.getFrame(35, 7);
    i = lastTrueIndex(2);
    if (i < 0)
      localObject1 = GameController.tablesInstance.getFrame(35, 12);
    else if (i == 2)
      localObject1 = GameController.tablesInstance.getFrame(35, 13);
    i = lastTrueIndex(3);
    if (i < 0)
      localObject2 = GameController.tablesInstance.getFrame(35, 8);
    else if (i == 0)
      localObject2 = GameController.tablesInstance.getFrame(35, 9);
    else if (i == 1)
      localObject2 = GameController.tablesInstance.getFrame(35, 10);
    else if (i == 2)
      localObject2 = GameController.tablesInstance.getFrame(35, 11);
    localSprite2.draw(paramGraphics, this.itemX[0], this.row1Y + this.rowOffset, 0);
    localSprite3.draw(paramGraphics, this.itemX[1], this.row2Y + this.colOffset, 0);
    ((Sprite)localObject1).draw(paramGraphics, this.itemX[2], this.row3Y + this.rowOffset, 0);
    ((Sprite)localObject2).draw(paramGraphics, this.itemX[3], this.row4Y + this.colOffset, 0);
    localSprite4.draw(paramGraphics, this.itemX[this.selectedLevel], ScreenScale.unscaledHeight(298 + this.yOffset), 0);
    Widget localWidget1 = Widget.createScrollList();
    localWidget1.setWidthClamped(FixedMath.NINETEEN_TWENTIETHS);
    localWidget1.setBoundsClamped(FixedMath.NINETEEN_TWENTIETHS, FixedMath.QUARTER);
    localWidget1.setAnchor(17);
    localWidget1.hasBackground = true;
    localWidget1.setPosition(ScreenScale.screenWidth >> 1, ScreenScale.unscaledHeight(34));
    localWidget1.layoutText();
    localWidget1.setBoundsClamped(FixedMath.NINETEEN_TWENTIETHS, FixedMath.divide(35, 100));
    localWidget1.render(paramGraphics, paramTextRenderer);
    this.currentMenu.render(paramGraphics, paramTextRenderer);
    int m = ScreenScale.unscaledWidth(15);
    int n = FixedMath.toInt(FixedMath.multiply((long)ScreenScale.fixedHeight, (long)FixedMath.divide(33, 100)));
    int i1 = ScreenScale.unscaledWidth(151);
    int i2 = ScreenScale.unscaledWidth(11);
    paramTextRenderer.drawString(paramGraphics, GameController.canvas.getText(136), m, n + 0, 20);
    paramGraphics.setColor(16777215);
    paramGraphics.drawRect(m, n + paramTextRenderer.lineHeight() + 0, i1, i2);
    int i3 = getLevelScore(this.selectedLevel);
    int i4 = getNextValue(this.selectedLevel, lastTrueIndex(this.selectedLevel));
    int i5 = getValueOrZero(this.selectedLevel, lastTrueIndex(this.selectedLevel));
    int i6 = i4 - i5;
    int i7 = i3 - i5;
    // progress bar width: (score / range) * bar width, in fixed point
    int i8 = FixedMath.toInt(FixedMath.multiply((long)FixedMath.divideLong(FixedMath.fromInt(i7), FixedMath.fromInt(i6)), (long)FixedMath.fromInt(i1)));
    if (lastTrueIndex(this.selectedLevel) == 2)
      i8 = i1 - 1;
    paramGraphics.setColor(7829367);
    paramGraphics.fillRect(m + 1, n + 1 + paramTextRenderer.lineHeight() + 0, i8, i2 - 1);
    String localObject3;
    if (i4 < 0)
      localObject3 = paramTextRenderer.getText(215);
    else
      localObject3 = new StringBuffer(String.valueOf(i7)).append("/").append(i6).toString();
    paramTextRenderer.drawString(paramGraphics, localObject3, m + i1 + ScreenScale.unscaledWidth(20), n + 0 + paramTextRenderer.lineHeight(), 20);
  }

  private static int lastTrueIndex(int paramInt)
  {
    int i = -1;
    for (int j = 0; j < 3; j++)
      if (CampaignScreen.awarded[paramInt][j])
        i = j;
    return i;
  }

  private static int getLevelScore(int paramInt)
  {
    return CampaignScreen.counters[paramInt];
  }

  private static int getNextValue(int paramInt1, int paramInt2)
  {
    if (paramInt2 + 1 >= 3)
      return -1;
    return CampaignScreen.thresholds[paramInt1][(paramInt2 + 1)];
  }

  private static int getValueOrZero(int paramInt1, int paramInt2)
  {
    if (paramInt2 < 0)
      return 0;
    return CampaignScreen.thresholds[paramInt1][paramInt2];
  }

  private Widget createLevelItem(int paramInt)
  {
    Widget.createTextById(paramInt);
    Widget localWidget = null;
    int i = 0;
    switch (paramInt)
    {
    case 137:
      i = 0;
      break;
    case 138:
      i = 1;
      break;
    case 139:
      i = 2;
      break;
    case 140:
      i = 3;
      break;
    default:
      i = 0;
      break;
    }
    if ((i == 2) || (i == 3))
    {
      localWidget = Widget.createResourceList(paramInt);
    }
    else
    {
      int j = getNextValue(this.selectedLevel, lastTrueIndex(this.selectedLevel));
      int k = getValueOrZero(this.selectedLevel, lastTrueIndex(this.selectedLevel));
      if (j > 0)
        localWidget = Widget.createTextList(GameController.formatMessage(new String[] { String.valueOf(j - k) }, paramInt));
      else
        localWidget = Widget.createTextList(GameController.formatMessage(new String[] { String.valueOf(k) }, paramInt));
    }
    localWidget.setWidthClamped(FixedMath.NINETEEN_TWENTIETHS);
    localWidget.setBoundsClamped(FixedMath.NINETEEN_TWENTIETHS, FixedMath.QUARTER);
    localWidget.setAnchor(17);
    localWidget.hasBackground = false;
    localWidget.setPosition(ScreenScale.screenWidth >> 1, ScreenScale.unscaledHeight(34));
    localWidget.layoutText();
    localWidget.setBoundsClamped(FixedMath.NINETEEN_TWENTIETHS, FixedMath.divide(35, 100));
    return localWidget;
  }

  private void handleLevelSelectInput()
  {
    if ((this.game.isHeld((byte)5)) || (this.game.isHeld((byte)22)))
    {
      this.selectedLevel += 1;
      if (this.selectedLevel >= 4)
        this.selectedLevel = 0;
      if (this.selectedLevel == 0)
        this.currentMenu = createLevelItem(137);
      if (this.selectedLevel == 1)
        this.currentMenu = createLevelItem(138);
      if (this.selectedLevel == 2)
        this.currentMenu = createLevelItem(139);
      if (this.selectedLevel == 3)
        this.currentMenu = createLevelItem(140);
    }
    if ((this.game.isHeld((byte)2)) || (this.game.isHeld((byte)20)))
    {
      this.selectedLevel -= 1;
      if (this.selectedLevel < 0)
        this.selectedLevel = 3;
      if (this.selectedLevel == 0)
        this.currentMenu = createLevelItem(137);
      if (this.selectedLevel == 1)
        this.currentMenu = createLevelItem(138);
      if (this.selectedLevel == 2)
        this.currentMenu = createLevelItem(139);
      if (this.selectedLevel == 3)
        this.currentMenu = createLevelItem(140);
    }
  }

  private static void drawCenteredSprite(Graphics paramGraphics, Sprite paramSprite, int paramInt)
  {
    paramGraphics.setColor(paramInt);
    paramGraphics.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
    paramSprite.draw(paramGraphics, ScreenScale.screenWidth >> 1, ScreenScale.screenHeight >> 1, 0);
  }

  public final boolean canLeave()
  {
    new StringBuffer("LOAD RESOURCE PIECE: ").append(this).append(" loader: ").append(this.scrollOffset).toString();
    if (demoMode)
      this.scrollSpeed = 100;
    switch (this.scrollOffset)
    {
    case 1:
      this.background = this.game.loadImage(62465);
      GameController.tablesInstance.loadSheet(35);
      break;
    case 2:
      if (!demoMode)
        GameController.tablesInstance.loadSheet(32);
      break;
    case 3:
      GameController.audioInstance.playSound(5121);
      break;
    case 4:
      GameController.tablesInstance.loadSheet(33);
      this.game.setActiveDialog(null);
      return true;
    default:
      break;
    }
    this.scrollOffset += 1;
    return false;
  }

  public final boolean resetAll()
  {
    LevelScene.instance.onBack();
    super.resetAll();
    this.background = null;
    return true;
  }

  private void setupChapter(short paramShort)
  {
    this.itemX = new int[4];
    this.itemX[0] = (short)ScreenScale.unscaledWidth(48);
    this.itemX[1] = (short)ScreenScale.unscaledWidth(90);
    this.itemX[2] = (short)ScreenScale.unscaledWidth(142);
    this.itemX[3] = (short)ScreenScale.unscaledWidth(195);
    if (this.languageId > 0)
      GameController.engine.removeMenu(this.languageId);
    Menu localCommandQueue = new Menu(this);
    this.languageId = GameController.engine.schedule(localCommandQueue);
    localCommandQueue.setUpAction(paramShort, null);
    localCommandQueue.setIntParam(1, 10);
  }

  private Menu buildPauseMenu(boolean paramBoolean)
  {
    if (this.loadingSceneId > 0)
      GameController.engine.removeMenu(this.loadingSceneId);
    Menu localCommandQueue = new Menu(this);
    String str = GameController.formatMessage(new String[] { HancockMIDlet.appTitle, HancockMIDlet.inst.getVersion() }, 68);
    Widget localWidget1 = CampaignScreen.makeTextLabelFrom(str);
    if (paramBoolean)
    {
      localCommandQueue.setIntParam(1, 10);
      localCommandQueue.setUpAction(168, new Boolean(paramBoolean));
    }
    else
    {
      localCommandQueue.setIntParam(6, 1);
      localCommandQueue.addAction(168, new Boolean(paramBoolean));
    }
    localCommandQueue.setBackAction(160, null);
    localWidget1.hasBackground = false;
    localWidget1.setPositionScaled(FixedMath.HALF, FixedMath.divide(55, 100));
    localCommandQueue.addItem(localWidget1);
    localCommandQueue.addChild(localWidget1);
    CampaignScreen.menuState.showSlideMessageEx(localCommandQueue, 27, true, 0);
    return localCommandQueue;
  }

  private Menu buildResultMenu(boolean paramBoolean, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    Menu localCommandQueue1 = new Menu(this);
    if (!paramBoolean)
    {
      GameController.engine.removeMenu(this.loadingSceneId);
      Menu localCommandQueue2 = buildPauseMenu(false);
      this.loadingSceneId = GameController.engine.schedule(localCommandQueue2);
      localCommandQueue1.setIntParam(6, 1);
      localCommandQueue1.addAction(1, new Integer(this.loadingSceneId));
    }
    else
    {
      localCommandQueue1.setIntParam(1, 10);
      localCommandQueue1.setUpAction(168, new Boolean(true));
    }
    Widget localWidget1 = Widget.createScrollList();
    int i = FixedMath.toInt(FixedMath.multiply((long)ScreenScale.fixedWidth, (long)FixedMath.divide(5, 12)));
    Widget[] arrayOfWidget1 = new Widget[paramArrayOfInt.length];
    Widget[] arrayOfWidget2 = new Widget[paramArrayOfInt.length];
    Widget[] arrayOfWidget3 = new Widget[paramArrayOfInt.length];
    for (int j = 0; j < paramArrayOfInt.length; j++)
    {
      arrayOfWidget1[j] = Widget.createTextLiteral(paramArrayOfString[j]);
      arrayOfWidget1[j].visible = false;
      arrayOfWidget1[j].hasBackground = true;
      arrayOfWidget1[j].setPosition(-i, 0);
      arrayOfWidget1[j].setAnchor(6);
      arrayOfWidget2[j] = Widget.createTextLiteral(String.valueOf(paramArrayOfInt[j]));
      arrayOfWidget2[j].visible = false;
      arrayOfWidget2[j].hasBackground = true;
      arrayOfWidget2[j].setAnchor(10);
      arrayOfWidget2[j].setPosition(i, 0);
      arrayOfWidget3[j] = Widget.createContainer();
      arrayOfWidget3[j].appendChild(arrayOfWidget1[j]);
      arrayOfWidget3[j].appendChild(arrayOfWidget2[j]);
      localWidget1.addChild(arrayOfWidget3[j]);
    }
    localWidget1.setItemSpacing(-11);
    localWidget1.setMode(Widget.MODE_FIXED);
    localCommandQueue1.addChild(localWidget1);
    if (this.phase != 122)
      localCommandQueue1.setOkAction(167, null);
    localCommandQueue1.addItem(localWidget1);
    localWidget1.setAnchor(33);
    localWidget1.setPositionScaled(FixedMath.HALF, FixedMath.divide(10, 10));
    localWidget1.setBoundsClamped(FixedMath.TWO_THIRDS, FixedMath.divide(8, 9));
    localWidget1.hasBackground = false;
    localWidget1.computeVisibleRange();
    localWidget1.layoutChildren();
    CampaignScreen.menuState.showSlideMessageEx(localCommandQueue1, 26, true, 0);
    return localCommandQueue1;
  }

  private void buildMenus()
  {
    Menu localCommandQueue1 = new Menu(this);
    GameController.engine.schedule(localCommandQueue1);
    Menu localCommandQueue2 = new Menu(this);
    GameController.engine.schedule(localCommandQueue2);
    Menu localCommandQueue3 = new Menu(this);
    this.sceneId = GameController.engine.schedule(localCommandQueue3);
    Menu localCommandQueue4 = new Menu(this);
    this.optionsId = GameController.engine.schedule(localCommandQueue4);
    Menu localCommandQueue5 = new Menu(this);
    this.loadingSceneId = GameController.engine.schedule(localCommandQueue5);
    Menu localCommandQueue6 = new Menu(this);
    GameController.engine.schedule(localCommandQueue6);
    Menu localCommandQueue7 = CampaignScreen.menuState.buildMenuScreen(501, true);
    this.helpId2 = GameController.engine.schedule(localCommandQueue7);
    Menu localCommandQueue8 = CampaignScreen.menuState.createScreenFull(this, 3, 7, null, 4, 1, new Integer(this.sceneId), 25, true);
    this.selectionId = GameController.engine.schedule(localCommandQueue8);
    Menu localCommandQueue9 = new Menu(this);
    this.backId = GameController.engine.schedule(localCommandQueue9);
    Menu localCommandQueue10 = new Menu(this);
    this.startId = GameController.engine.schedule(localCommandQueue10);
    Menu localCommandQueue11 = new Menu(this);
    GameController.engine.schedule(localCommandQueue11);
    Menu localCommandQueue12 = new Menu(this);
    this.quitId = GameController.engine.schedule(localCommandQueue12);

    // high score table
    localCommandQueue4.setIntParam(1, 10);
    localCommandQueue4.setUpAction(1, new Integer(this.sceneId));
    Widget localWidget1 = Widget.createTextLiteral(CampaignScreen.scores.highNames[0]);
    Widget localWidget2 = Widget.createTextLiteral(String.valueOf(CampaignScreen.scores.highScores[0]));
    Widget localWidget3 = Widget.createTextLiteral(CampaignScreen.scores.highNames[1]);
    Widget localWidget4 = Widget.createTextLiteral(String.valueOf(CampaignScreen.scores.highScores[1]));
    Widget localWidget5 = Widget.createTextLiteral(CampaignScreen.scores.highNames[2]);
    Widget localWidget6 = Widget.createTextLiteral(String.valueOf(CampaignScreen.scores.highScores[2]));
    Widget localWidget7 = Widget.createTextLiteral(CampaignScreen.scores.highNames[3]);
    Widget localWidget8 = Widget.createTextLiteral(String.valueOf(CampaignScreen.scores.highScores[3]));
    Widget localWidget9 = Widget.createTextLiteral(CampaignScreen.scores.highNames[4]);
    Widget localWidget10 = Widget.createTextLiteral(String.valueOf(CampaignScreen.scores.highScores[4]));
    localWidget1.visible = false;
    localWidget1.hasBackground = true;
    localWidget2.visible = false;
    localWidget2.hasBackground = true;
    localWidget3.visible = false;
    localWidget3.hasBackground = true;
    localWidget4.visible = false;
    localWidget4.hasBackground = true;
    localWidget5.visible = false;
    localWidget5.hasBackground = true;
    localWidget6.visible = false;
    localWidget6.hasBackground = true;
    localWidget7.hasBackground = false;
    localWidget8.hasBackground = false;
    localWidget9.hasBackground = false;
    localWidget10.hasBackground = false;
    Widget localWidget11 = Widget.createContainer();
    Widget localWidget12 = Widget.createContainer();
    Widget localWidget13 = Widget.createContainer();
    Widget localWidget14 = Widget.createContainer();
    Widget localWidget15 = Widget.createContainer();
    Widget.createContainer();
    localWidget11.appendChild(localWidget1);
    localWidget11.appendChild(localWidget2);
    localWidget12.appendChild(localWidget3);
    localWidget12.appendChild(localWidget4);
    localWidget13.appendChild(localWidget5);
    localWidget13.appendChild(localWidget6);
    localWidget14.appendChild(localWidget7);
    localWidget14.appendChild(localWidget8);
    localWidget15.appendChild(localWidget9);
    localWidget15.appendChild(localWidget10);
    int i = FixedMath.toInt(FixedMath.multiply((long)ScreenScale.fixedWidth, (long)FixedMath.divide(5, 12)));
    localWidget1.setPosition(-i, 0);
    localWidget1.setAnchor(6);
    localWidget2.setAnchor(10);
    localWidget2.setPosition(i, 0);
    localWidget3.setPosition(-i, 0);
    localWidget3.setAnchor(6);
    localWidget4.setAnchor(10);
    localWidget4.setPosition(i, 0);
    localWidget5.setPosition(-i, 0);
    localWidget5.setAnchor(6);
    localWidget6.setAnchor(10);
    localWidget6.setPosition(i, 0);
    localWidget7.setPosition(-i, 0);
    localWidget7.setAnchor(6);
    localWidget8.setAnchor(10);
    localWidget8.setPosition(i, 0);
    localWidget9.setPosition(-i, 0);
    localWidget9.setAnchor(6);
    localWidget10.setAnchor(10);
    localWidget10.setPosition(i, 0);
    Widget localWidget17 = Widget.createScrollList();
    localWidget17.addChild(localWidget11);
    localWidget17.addChild(localWidget12);
    localWidget17.addChild(localWidget13);
    localWidget17.addChild(localWidget14);
    localWidget17.addChild(localWidget15);
    localWidget17.setItemSpacing(-11);
    CampaignScreen.menuState.showDialogWithFocus(localCommandQueue4, 26, localWidget17, false);
    localWidget17.setViewSize(ScreenScale.screenWidth, ScreenScale.screenHeight);

    // main menu
    Widget localWidget18 = Widget.createTextById(245);
    Widget localWidget19;
    if (HancockMIDlet.demoMode)
      localWidget19 = Widget.createTextById(244);
    else
      localWidget19 = Widget.createTextById(21);
    Widget localWidget20 = Widget.createTextById(39);
    Widget localWidget21 = Widget.createTextById(26);
    Widget localWidget22 = Widget.createTextById(23);
    Widget localWidget23 = Widget.createTextById(27);
    Widget localWidget24 = Widget.createTextById(28);
    Widget localWidget25 = Widget.createTextById(7);
    if (HancockMIDlet.demoMode)
    {
      localWidget18.setAction((short)76, null);
      int[] arrayOfInt = new int[2];
      arrayOfInt[1] = 101;
      localWidget19.setAction((short)106, arrayOfInt);
    }
    else
    {
      localWidget19.setAction((short)200, null);
    }
    localWidget20.setAction((short)230, new Integer(231));
    localWidget21.setAction((short)165, new Boolean(true));
    localWidget22.setAction((short)1, new Integer(this.helpId2));
    localWidget23.setAction((short)166, null);
    localWidget24.setAction((short)172, null);
    localWidget25.setAction((short)1, new Integer(this.selectionId));
    Widget localWidget26 = Widget.createScrollList();
    localWidget26.setItemSpacing(3);
    if (HancockMIDlet.demoMode)
      localWidget26.addChild(localWidget18);
    localWidget26.addChild(localWidget19);
    localWidget26.addChild(localWidget20);
    localWidget26.addChild(localWidget21);
    if (HancockMIDlet.moreGamesUrl.length() > 0)
    {
      Widget localWidget27 = Widget.createTextById(241);
      localWidget27.setAction((short)250, null);
      localWidget26.addChild(localWidget27);
    }
    localWidget26.addChild(localWidget22);
    localWidget26.addChild(localWidget24);
    localWidget26.addChild(localWidget23);
    localWidget26.addChild(localWidget25);
    CampaignScreen.menuState.showDialogWithFocus(localCommandQueue3, 97, localWidget26, true);
    localCommandQueue3.setIntParam(5, 7);
    localCommandQueue3.setUpAction(1, new Integer(this.selectionId));
    localCommandQueue3.setOkAction(161, null);

    // new high score entry
    localCommandQueue12.setIntParam(6, 1);
    localCommandQueue12.setBackAction(160, null);
    localCommandQueue12.addAction(240, CampaignScreen.addInputField(localCommandQueue12, true, false));

    // level shortcut list
    Widget localWidget28 = Widget.createScrollList();
    Widget localWidget29 = Widget.createTextLiteral("Chapter1 Lev1");
    Widget localWidget30 = Widget.createTextLiteral("Chapter1 Lev2");
    Widget localWidget31 = Widget.createTextLiteral("Chapter1 Lev3");
    Widget localWidget32 = Widget.createTextLiteral("Chapter2 Lev1");
    Widget localWidget33 = Widget.createTextLiteral("CH2 LVBOSS");
    Widget localWidget34 = Widget.createTextLiteral("Chapter3 Lev1");
    int[] arrayOfInt1 = new int[2];
    arrayOfInt1[1] = 101;
    localWidget29.setAction((short)106, arrayOfInt1);
    int[] arrayOfInt2 = new int[2];
    arrayOfInt2[1] = 102;
    localWidget30.setAction((short)106, arrayOfInt2);
    int[] arrayOfInt3 = new int[2];
    arrayOfInt3[1] = 103;
    localWidget31.setAction((short)106, arrayOfInt3);
    localWidget32.setAction((short)106, new int[] { 1, 201 });
    localWidget33.setAction((short)106, new int[] { 1, 203 });
    localWidget34.setAction((short)106, new int[] { 2, 301 });
    localWidget28.addChild(localWidget29);
    localWidget28.addChild(localWidget30);
    localWidget28.addChild(localWidget31);
    localWidget28.addChild(localWidget32);
    localWidget28.addChild(localWidget33);
    localWidget28.addChild(localWidget34);
    localCommandQueue1.setIntParam(5, 10);
    localCommandQueue1.setUpAction(1, new Integer(this.sceneId));
    localCommandQueue1.setBackAction(160, null);
    localCommandQueue1.addItem(localWidget28);
    CampaignScreen.menuState.showDialog(localCommandQueue1, 97, localWidget28);

    // version / about message
    String str = GameController.formatMessage(new String[] { HancockMIDlet.appTitle, HancockMIDlet.inst.getVersion() }, 68);
    Widget localWidget35 = CampaignScreen.makeTextLabelFrom(str);
    localCommandQueue5.setIntParam(1, 10);
    localCommandQueue5.setUpAction(1, new Integer(this.sceneId));
    localCommandQueue5.setOkAction(8, localWidget35);
    localCommandQueue5.setBackAction(160, null);
    localCommandQueue5.addItem(localWidget35);
    localCommandQueue5.addChild(localWidget35);
    CampaignScreen.menuState.showSlideMessage(localCommandQueue5, 27);

    localCommandQueue2.leftLocked = false;
    localCommandQueue2.confirmed = true;
    localCommandQueue2.addAction(1, new Integer(this.sceneId));
    localCommandQueue2.setBackAction(101, null);
    Widget localWidget36 = Widget.createTextById(75);
    localWidget36.setPositionScaled(FixedMath.HALF, FixedMath.QUARTER);
    localCommandQueue2.addItem(localWidget36);

    localCommandQueue9.setIntParam(6, 10);
    localCommandQueue9.addAction(201, null);
    localCommandQueue9.setUpAction(1, new Integer(this.sceneId));
    Widget localWidget37 = CampaignScreen.menuState.makeLabel(36);
    localCommandQueue9.addItem(localWidget37);
    localCommandQueue9.addChild(localWidget37);
    localWidget37.visible = true;
    localWidget37.hasBackground = true;

    localCommandQueue10.setIntParam(5, 10);
    localCommandQueue10.setUpAction(1, new Integer(this.sceneId));
    Widget localWidget38 = Widget.createTextById(6);
    Widget localWidget39 = Widget.createTextById(37);
    localWidget38.setAction((short)600, null);
    localWidget39.setAction((short)1, new Integer(this.backId));
    Widget localWidget40 = Widget.createScrollList();
    localWidget40.addChild(localWidget38);
    localWidget40.addChild(localWidget39);
    CampaignScreen.menuState.showDialog(localCommandQueue10, 21, localWidget40);
  }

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
      if ((!demoMode) && (this.game.isPressed((byte)4)))
        GameController.instance.handlePending();
      break;
    default:
      break;
    }
    switch (this.phase)
    {
    case 110:
      this.lastTick -= (long)this.panelX;
      if (this.lastTick <= 0L)
        changePhase(111);
      break;
    case 111:
      this.lastTick -= (long)this.panelX;
      if (this.lastTick <= 0L)
        changePhase(112);
      break;
    case 113:
      this.selfRef.updateFlyGame(this.panelY);
      break;
    case 114:
      this.selfRef.updateFlyGame(this.panelY);
      handlePasswordInput();
      break;
    case 116:
      handleLevelSelectInput();
      break;
    case 117:
      handlePasswordInput();
      break;
    default:
      break;
    }
    switch (GameController.engine.eventType)
    {
    case 131:
      processPendingEvent();
      break;
    default:
      break;
    }
  }

  private void handlePasswordInput()
  {
    if ((this.passwordIndex < this.password.length) && (GameController.engine.currentScreenId() == this.loadingSceneId))
    {
      char c = this.password[this.passwordIndex];
      if (this.game.isPressed((byte)c))
      {
        this.passwordIndex += 1;
        if (this.passwordIndex == this.password.length)
        {
          LevelScene.instance.inputEnabled = true;
          new StringBuffer("Roger, password entered, do the magic.").append(LevelScene.instance.inputEnabled).toString();
          CampaignScreen.mapState.initGobSetIds();
        }
      }
    }
    switch (GameController.engine.eventType)
    {
    case 131:
      processPendingEvent();
      break;
    default:
      break;
    }
  }

  private void processPendingEvent()
  {
    switch (GameController.engine.eventCount)
    {
    case 0:
    {
      int i = ((Integer)GameController.engine.eventArg).intValue();
      GameController.instance.setLanguage((byte)i);
      Menu localCommandQueue1 = CampaignScreen.menuState.createScreen(GameController.engine);
      GameController.engine.enqueue(localCommandQueue1);
      GameController.engine.incrementEventCount();
      return;
    }
    case 1:
    {
      int i = ((Integer)GameController.engine.eventArg).intValue();
      GameController.instance.setLanguage((byte)i);
      GameController.engine.resetEvent(); GameController.engine.clearScreens();
      super.buildLayout();
      buildMessage(true);
      buildMenus();
      this.currentScreen.buildGameMenus();
      GameController.instance.saveToStore();
      this.lastTick = System.currentTimeMillis();
      while (System.currentTimeMillis() - this.lastTick < 700L) {}
      if (this.phase == 112)
      {
        Menu localCommandQueue2 = buildConfirmDialog(-1);
        GameController.engine.enqueue(localCommandQueue2);
        return;
      }
      goToFlyGame();
      break;
    }
    default:
      break;
    }
  }

  private void resetGame()
  {
    if (this.currentScreen.retryId > 0)
      GameController.engine.removeMenu(this.currentScreen.retryId);
    Menu localCommandQueue = CampaignScreen.buildChoiceList((ActionHandler)instance, 1, (Object)new Integer(this.sceneId));
    this.currentScreen.retryId = GameController.engine.schedule(localCommandQueue);
    GameController.engine.post(this.currentScreen.retryId);
  }

  public final void returnToMenu()
  {
    this.phase = 114;
    GameController.engine.post(this.sceneId);
  }

  public final void handlePending()
  {
    changePhase(114);
    GameController.engine.post(this.sceneId);
  }

  public final void goToFlyGame()
  {
    changePhase(114);
    GameController.engine.post(this.helpId2);
  }

  public final void handleEvent(int paramInt, Object paramObject)
  {
    GameController.engine.handleEvent(paramInt, paramObject);
    super.handleEvent(paramInt, paramObject);
    switch (paramInt)
    {
    case 73:
    {
      Menu localCommandQueue = CampaignScreen.menuState.createScreenFull(this, 3, 74, null, 4, 1, new Integer(this.helpId2), 58, true);
      GameController.engine.enqueue(localCommandQueue);
      break;
    }
    case 74:
      GameController.instance.saveAll();
      GameController.engine.post(this.helpId2);
      break;
    case 101:
      this.phase = 114;
      GameController.tablesInstance.unloadGobSet(32);
      break;
    case 102:
    {
      Object[] arrayOfObject = (Object[])paramObject;
      boolean bool = ((Boolean)arrayOfObject[0]).booleanValue();
      int j = ((Integer)arrayOfObject[1]).intValue();
      if (bool)
      {
        int volume = GameController.settingsInstance.audioMode;
        if (volume == 0)
          volume = 1;
        GameController.audioInstance.setAudioMode(volume);
        GameController.audioInstance.resumeAudioForMode();
      }
      else
      {
        GameController.audioInstance.setAudioMode(0);
      }
      GameController.audioInstance.resumeAudioForMode();
      GameController.instance.saveToStore();
      if (j >= 0)
      {
        GameController.engine.post(j);
        break;
      }
      changePhase(113);
      break;
    }
    case 103:
    {
      int j = ((Integer)paramObject).intValue();
      GameController.instance.setLanguage((byte)j);
      buildMenus();
      GameController.instance.saveToStore();
      int i = 0;
      Menu localCommandQueue3 = buildConfirmDialog(-1);
      GameController.engine.enqueue(localCommandQueue3);
      break;
    }
    case 104:
    {
      GameScreen localGameScreen = (GameScreen)paramObject;
      Object localObject2 = null;
      GameController.setScreen(localGameScreen);
      break;
    }
    case 106:
    {
      int[] arrayOfInt = (int[])paramObject;
      CampaignScreen.mapState.setSelection(arrayOfInt[0], arrayOfInt[1] % 100 - 1);
      new StringBuffer("Entered EVENT_START_FLYGAME, chapter: ").append(arrayOfInt[0]).append("  level: ").append(arrayOfInt[1]).toString();
      GameController.switchScreen(CampaignScreen.overlayMenu, 0, paramObject);
      break;
    }
    case 130:
    {
      Menu localCommandQueue1 = buildConfirmDialog(this.helpId2);
      GameController.engine.enqueue(localCommandQueue1);
      break;
    }
    case 160:
      this.passwordIndex = 0;
      break;
    case 161:
      demoMode = true;
      break;
    case 165:
    {
      GameController.engine.removeMenu(this.optionsId);
      Menu localCommandQueue1 = buildResultMenu(true, CampaignScreen.scores.highNames, CampaignScreen.scores.highScores);
      this.optionsId = GameController.engine.schedule(localCommandQueue1);
      GameController.engine.post(this.optionsId);
      break;
    }
    case 166:
    {
      GameController.engine.removeMenu(this.loadingSceneId);
      Menu localCommandQueue1 = buildPauseMenu(true);
      this.loadingSceneId = GameController.engine.schedule(localCommandQueue1);
      GameController.engine.post(this.loadingSceneId);
      changePhase(117);
      break;
    }
    case 167:
      changePhase(117);
      break;
    case 168:
      if (((Boolean)paramObject).booleanValue())
      {
        changePhase(114);
        break;
      }
      changePhase(113);
      break;
    case 169:
      GameController.engine.handleEvent(8, paramObject);
      changePhase(117);
      break;
    case 170:
    {
      boolean bool = ((Boolean)paramObject).booleanValue();
      Menu localCommandQueue1 = null;
      if (bool)
        localCommandQueue1 = buildResultMenu(true, CampaignScreen.scores.highNames, CampaignScreen.scores.highScores);
      else
        localCommandQueue1 = buildResultMenu(true, CampaignScreen.scores.cityNames[0], CampaignScreen.scores.cityScores[0]);
      GameController.engine.enqueue(localCommandQueue1);
      break;
    }
    case 172:
      changePhase(117);
      super.handleEvent(72, new Object[] { new Integer(0), new Boolean(false), new Integer(this.sceneId) });
      break;
    case 200:
      if (CampaignScreen.mapState.completed)
      {
        GameController.engine.post(this.startId);
        break;
      }
      CampaignScreen.mapState.initAnimations();
      this.currentScreen.openChapterList();
      break;
    case 201:
      CampaignScreen.mapState.initAnimations();
      this.currentScreen.openChapterList();
      break;
    case 202:
      this.currentScreen.onTransition(3000);
      break;
    case 220:
    {
      int[] arrayOfInt = (int[])paramObject;
      int j = arrayOfInt[0];
      int k = arrayOfInt[1];
      CampaignScreen.mapState.setSelection(j, k);
      break;
    }
    case 230:
      setupChapter((short)((Integer)paramObject).intValue());
      changePhase(116);
      GameController.engine.post(this.languageId);
      break;
    case 231:
      GameController.engine.post(this.sceneId);
      changePhase(114);
      break;
    case 240:
    {
      Widget localWidget = (Widget)paramObject;
      new StringBuffer("Nowy wpis!!! ").append(localWidget.value).toString();
      int m = CampaignScreen.scores.insertHighScore(localWidget.value);
      new StringBuffer("HancockMain.HiScores.saveResultMainHighScore(mItem.highscoreRecord): ").append(m).toString();
      GameController.engine.removeMenu(this.optionsId);
      Menu localCommandQueue1 = buildResultMenu(false, CampaignScreen.scores.highNames, CampaignScreen.scores.highScores);
      this.optionsId = GameController.engine.schedule(localCommandQueue1);
      GameController.engine.post(this.optionsId);
      changePhase(117);
      break;
    }
    case 241:
      GameController.engine.enqueue(buildResultMenu(false, CampaignScreen.scores.highNames, CampaignScreen.scores.highScores));
      break;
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
      checkLaunchArgs();
      break;
    case 600:
      resetGame();
      break;
    case 601:
    {
      int n = ((Integer)paramObject).intValue();
      if (this.currentScreen.nextId > 0)
        GameController.engine.removeMenu(this.currentScreen.nextId);
      Menu localCommandQueue2 = CampaignScreen.buildLevelGrid(this, n);
      this.currentScreen.nextId = GameController.engine.schedule(localCommandQueue2);
      GameController.engine.post(this.currentScreen.nextId);
      break;
    }
    case 602:
      GameController.engine.post(this.currentScreen.scoreId);
      break;
    case 603:
      GameController.engine.post(this.currentScreen.exitId);
      break;
    default:
      break;
    }
    this.currentScreen.onTransition(paramInt);
  }

  private Menu buildConfirmDialog(int paramInt)
  {
    Boolean localBoolean1 = new Boolean(true);
    Boolean localBoolean2 = new Boolean(false);
    Integer localInteger = new Integer(paramInt);
    Object[] arrayOfObject1 = { localBoolean1, localInteger };
    Object[] arrayOfObject2 = { localBoolean2, localInteger };
    Menu localCommandQueue = CampaignScreen.menuState.createScreenFull(this, 3, 102, arrayOfObject1, 4, 102, arrayOfObject2, 69, false);
    localCommandQueue.setBackAction(101, null);
    return localCommandQueue;
  }

  public final Menu buildLanguageMenu(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    // changePhase(117) is applied, but the license dialog phase is kept
    int savedPhase = this.phase;
    changePhase(117);
    if (savedPhase == 112)
      this.phase = savedPhase;
    int j = paramBoolean1 ? 103 : 131;
    Menu localCommandQueue = new Menu(this);
    Widget localWidget10 = Widget.createTextLiteral("English");
    localWidget10.setAction((short)j, new Integer(0));
    Widget localWidget20 = Widget.createTextLiteral("Fran\u00e7ais");
    localWidget20.setAction((short)j, new Integer(1));
    Widget localWidget30 = Widget.createTextLiteral("Deutsch");
    localWidget30.setAction((short)j, new Integer(3));
    Widget localWidget40 = Widget.createTextLiteral("Italiano");
    localWidget40.setAction((short)j, new Integer(2));
    Widget localWidget50 = Widget.createTextLiteral("Espa\u00f1ol");
    localWidget50.setAction((short)j, new Integer(4));
    Widget localWidget60 = Widget.createTextLiteral("Portugu\u00eas");
    localWidget60.setAction((short)j, new Integer(5));
    Widget localObject;
    if (!paramBoolean1)
    {
      localObject = CampaignScreen.makeTextLabel(false, true);
    }
    else
    {
      localObject = Widget.createScrollList();
      CampaignScreen.styleDialogTitle(localObject, false);
    }
    localObject.addChild(localWidget10);
    localObject.addChild(localWidget20);
    localObject.addChild(localWidget30);
    localObject.addChild(localWidget40);
    localObject.addChild(localWidget50);
    localObject.addChild(localWidget60);
    if (paramBoolean1)
    {
      localObject.setPadding(9);
      localObject.fitContentHeight();
    }
    if (paramBoolean3)
    {
      localCommandQueue.setIntParam(5, 10);
      localCommandQueue.setUpAction(10, null);
    }
    else
    {
      localCommandQueue.setIntParam(5, 1);
    }
    localCommandQueue.addItem(localObject);
    localCommandQueue.addChild(localObject);
    if (paramBoolean2)
    {
      CampaignScreen.menuState.showDialogFull(localCommandQueue, 29, localObject, true, true);
    }
    else
    {
      CampaignScreen.addDialogButtons(localCommandQueue, localObject);
      localCommandQueue.addChild(localObject);
    }
    localObject.setPositionScaled(FixedMath.HALF, FixedMath.divide(75, 100));
    return localCommandQueue;
  }

  private void showErrorDialog()
  {
    Menu localCommandQueue1 = new Menu(this);
    localCommandQueue1.setUpAction(9, null);
    localCommandQueue1.setIntParam(1, 10);
    GameController.engine.enqueue(localCommandQueue1);
    GameController.engine.activate();
  }

  private void checkLaunchArgs()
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
      Widget localWidget = CampaignScreen.menuState.makeLabel(243);
      localCommandQueue.addAction(9, null);
      localCommandQueue.setIntParam(97, 1);
      localCommandQueue.addItem(localWidget);
      localCommandQueue.addChild(localWidget);
      GameController.engine.enqueue(localCommandQueue);
    }
  }

  private void onTransition(int paramInt)
  {
    switch (paramInt)
    {
    case 3000:
    {
      int chapter = CampaignScreen.mapState.selectedRow;
      GameMenuScreen localGameMenuScreen = GameMenuScreen.instance;
      new Integer(this.sceneId);
      Menu localCommandQueue = CampaignScreen.buildLevelGrid(localGameMenuScreen, chapter);
      this.nextId = GameController.engine.schedule(localCommandQueue);
      GameController.engine.post(this.nextId);
      break;
    }
    default:
      break;
    }
  }

  private void openChapterList()
  {
    resetGame();
  }

  private void buildGameMenus()
  {
    Menu localCommandQueue1 = new Menu(instance);
    GameController.engine.schedule(localCommandQueue1);
    Menu localCommandQueue2 = CampaignScreen.buildChoiceList((ActionHandler)instance, 1, (Object)new Integer(this.sceneId));
    this.retryId = GameController.engine.schedule(localCommandQueue2);
    Menu localCommandQueue3 = CampaignScreen.buildLevelGrid(instance, 0);
    this.nextId = GameController.engine.schedule(localCommandQueue3);
    Menu localCommandQueue4 = new Menu(instance);
    this.exitId = GameController.engine.schedule(localCommandQueue4);
    Menu localCommandQueue5 = new Menu(instance);
    this.scoreId = GameController.engine.schedule(localCommandQueue5);
    Widget localWidget1 = CampaignScreen.menuState.makeLabel(211);
    localWidget1.hasBackground = true;
    localCommandQueue1.setIntParam(6, 1);
    localCommandQueue1.addAction(600, null);
    localCommandQueue1.addItem(localWidget1);
    localCommandQueue1.addChild(localWidget1);
    Widget localWidget2 = CampaignScreen.menuState.makeLabel(198);
    localCommandQueue4.addItem(localWidget2);
    localCommandQueue4.setIntParam(6, 1);
    localCommandQueue4.addAction(1, new Integer(this.retryId));
    CampaignScreen.menuState.showDialog(localCommandQueue4, 195, localWidget2);
    Widget localWidget3 = CampaignScreen.menuState.makeLabel(199);
    localCommandQueue5.addItem(localWidget3);
    localCommandQueue5.setIntParam(6, 1);
    localCommandQueue5.addAction(1, new Integer(this.nextId));
    CampaignScreen.menuState.showDialog(localCommandQueue5, 196, localWidget3);
  }

  private void initFlyGame()
  {
    GameController.engine.disable();
    this.flyGame = ((LevelScene)CampaignScreen.overlayMenu);
    this.flyGame.setState(1, null);
    this.flyGame.restart();
    this.flyPosition = (-FixedMath.multiply((long)ScreenScale.fixedHeight, (long)(2 * FixedMath.THIRD)));
    this.flyVelocity = (-FixedMath.divideLong(this.flyPosition, this.flyMaxSpeed));
    this.flyState = 1;
  }

  private void updateFlyGame(int paramInt)
  {
    if ((this.flyState == 4) && (!GameController.engine.active))
      GameController.engine.active = true;
    switch (this.flyState)
    {
    case 1:
      if (this.flyGame.canLeave())
      {
        this.flyGame.handlePending();
        this.flyState = 2;
        return;
      }
      break;
    case 2:
      if (this.flyGame.stepTransition())
      {
        this.flyGame.changePhase(100);
        this.flyState = 3;
        buildLayout();
        buildMenus();
        this.currentScreen.buildGameMenus();
        GameController.engine.active = false;
        GameController.engine.post(this.sceneId);
        GameController.engine.activate();
        return;
      }
      break;
    case 3:
    {
      if ((this.flyPosition < 0) && (!this.game.isPressed((byte)8)) && (!this.game.isPressed((byte)21)))
      {
        int step = FixedMath.multiply((long)paramInt, (long)this.flyVelocity);
        this.flyPosition += step;
      }
      else
      {
        this.flyPosition = 0;
        this.flyState = 4;
        changePhase(114);
      }
      Menu localCommandQueue = GameController.engine.currentScreen;
      localCommandQueue.setOrigin(0, FixedMath.toInt(this.flyPosition));
    }
      // falls through: the scene keeps running while the menu slides in
    case 4:
      this.flyGame.setPanel(this.panelX, this.panelY);
      this.flyGame.update();
      break;
    default:
      break;
    }
  }

  private void paintFlyGame(Graphics paramGraphics)
  {
    switch (this.flyState)
    {
    case 1:
    case 2:
    case 3:
    case 4:
      this.flyGame.paintPhase(paramGraphics);
      break;
    default:
      break;
    }
  }
}
