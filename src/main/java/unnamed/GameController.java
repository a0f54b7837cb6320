/*
 * Central game singleton that drives frames, screens, resources, audio, saving and the demo timer.
 * The constructor registers the static instance, builds the menu system and game data, fills the
 * language, sprite-sheet, animation and audio tables, and starts in phase 12. Each tick, update
 * clamps the frame delta and passes it to the current screen or the menu system, while paintPhase
 * draws according to the phase. Phase 12 clears the screen and moves to 13, and update then calls
 * restart. Settings and campaign progress go to record 0 in a fixed field order that saveToStore
 * and loadFromStore must keep in step.
 */
package unnamed;

import com.norlania.hancock.HancockMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class GameController extends GameScreen {

    /**
     * Set by the constructor; formatMessage, openDemoUrl and readState read it.
     */
    public static TextRenderer canvas;  

    public static MenuSystem menuSystem;    
    public static boolean initialized;
    
    /**
     * Indexed by languageIndex, with six entries matching the indices 0 to 5 that initLanguage can
     * produce.
     */
    private String[] loadingTexts;
    private String[] pauseTexts;
    private String[] continueTexts;
    /**
     * Ten string table resource ids, indexed by languageIndex in setLanguage.
     */
    private int[] stringTableIds;

    
    /**
     * Most static helpers go through this reference, so they work only after the constructor has
     * run.
     */
    public static GameController  instance = null;
    public boolean        paused = false;

    public GameScreen     currentScreen = null;   
    
    public boolean        textsLoaded = false;
    public boolean        fontLoaded = false;   

    public boolean enabled;
    public Menu pauseMenu;
    public Menu saveErrorMenu;
    
    
    //{{ GameData
    public static ActorLibrary      gameData;

    private int[] gobSetIds;
    public Sprite[][] gobSets;
    /**
     * getFrame and getFont look here before gobSets, so a persistent sheet hides a regular one
     * loaded in the same slot.
     */
    public Sprite[][] persistentGobSets;    // gob sets that are not cleared by clearAllGobSets
    //}}

    //{{ PlayerState    
    public byte languageIndex = 0;      
    public int saveVersion = 1;
    public boolean vibrationOn = false;
    //}


    //{{ EffectTable
    private AnimPlayer[] animations; 
    /**
     * Incremented by addAnimation, decremented by releaseAnim and reset by initAnimations.
     */
    private short animationCount;    
          
    //}}
    
    
    //{{ AudioManager    
    public AudioPlayer soundPlayer;
    /**
     * resetAudioChannels unloads channels 0 up to this count and then sets it back to 1.
     */
    private int audioChannels;
    
      
    /**
     * Mode 0 disables the sound player, mode 1 plays music through startMusic, and mode 2 only
     * stops the current sound on pause; the value is saved by writeState.
     */
    public int audioMode = 0;
    /**
     * True from startMusic until stopMusic, which keeps resumeAudioForMode from requesting the
     * music again.
     */
    public boolean musicPending = false; 
    public boolean audioActive = true;
    //}

    //{{ GameTimer    
    public static GameController optionsInstance;
    /**
     * Milliseconds of demo time left; saved as the last field of the store record.
     */
    public int timeRemaining;
    public boolean timerActive;
    //}}

    
    
    public GameController(TextRenderer canvas) {
        super(canvas);
        
        // Assigned before the init calls below, because they go through instance.
        instance = this;
        GameController.canvas = canvas;
        
        GameController.menuSystem = MenuSystem.getInstance(canvas);
        

        GameController.gameData = new ActorLibrary();
        

        loadStepCount = 5;
        
        // singleton references, all point to same object just local convenience variables
        optionsInstance = this;
        
        // init all singleton states
        gameData.initSets();
        // Sets a default languageIndex; readState overrides it when a save exists.
        instance.initLanguage();
        instance.initGobSetIds();        
        instance.initAnimations();
        instance.initAudio();
        

        stringTableIds = new int[]{
            0xC800, 0xCC00, 0xD000, 0xD400, 0xD800,
            0xDC00, 0xE000, 0xE400, 0xE800, 0xEC00
        };



        loadingTexts = new String[]{
            "LOADING", "CHARGEMENT", "CARICAMENTO", "WIRD GELADEN", "CARGANDO", "CARREGANDO"
        };

        pauseTexts = new String[]{
            "PAUSE", "pa\u00c5\u201azencja", "I poo", "G poo", "S poo", "P poo"
        };

        continueTexts = new String[]{
            "press any key to continue", "\u00c4\u2021paj to g\u00c4\u2122sto", "I tyfytyfy", "G tyfytyfy", "S tyfytyfy", "P tyfytyfy"
        };


        // The first paintPhase clears the screen and switches to phase 13, which update handles by
        // calling restart.
        phase = 12;
    }



    
    public void handleEvent(int event, Object param) {
        super.handleEvent(event, param);
    }
    

    public final void handleMessage() {
        super.handleMessage();
        // Event type 51 goes to handleEngineEvent; every other type is handled only by the base
        // class.
        switch (menuSystem.eventType) {
            case 51:
                handleEngineEvent();
                break;
        }
    }

    private static void handleEngineEvent() {
        // Two steps: step 0 shows the campaign screen and advances, and step 1 opens the demo URL
        // and resets the event.
        switch (menuSystem.eventStep) {
            case 0:
             
                Menu menu = CampaignScreen.campaign.createScreen(menuSystem);             
                menuSystem.showMenu(menu);
                menuSystem.nextEventStep();
                break;
                
            case 1:
                openDemoUrl();
                menuSystem.resetEvent();
                break;
        }
    }

    public final void update() {
        super.update();

        long now = System.currentTimeMillis();
        
        frameMillis = (int)(now - lastTick);
        
        // The delta is clamped to 1..300 ms: a 1000 ms stall counts as 300, and a 0 ms gap counts
        // as 1.
        if(frameMillis > 300) frameMillis = 300;
        else if(frameMillis < 1) frameMillis = 1;
        
        // Converts milliseconds to fixed-point seconds; for example, 50 ms becomes 0.05 in
        // FixedMath format.
        frameTime = FixedMath.multiply(FixedMath.fromInt(frameMillis), FixedMath.ONE_THOUSANDTH);
        
        // The timings are pushed to the current screen before it updates this tick.
        if(currentScreen != null) {
            currentScreen.frameMillis = frameMillis;
            currentScreen.frameTime = frameTime;
        }
        
        // While paused, only the menu system updates. In phase 13 with game.resumeReady set, the
        // overlay is hidden, which clears paused, but this tick still returns early.
        if (paused) {
            if(phase == 13 && game.resumeReady)
                hideOverlay();
                
            menuSystem.update(frameMillis, frameTime);
            // lastTick also advances on the paused path, so the first unpaused frame measures only
            // its own delta.
            lastTick = now;
            return;

        } else {

            // Returns without moving lastTick, so the next delta includes this time, capped at
            // 300.
            if(needsRefresh)
                return;
            
            switch (phase) {
                case 0:
                    // The menu updates only if it was shown both before and after the screen or
                    // message step, so a menu opened during this tick first updates on the next
                    // one.
                    boolean screenShownBefore = menuSystem.screenShown;
                    if(currentScreen != null)
                        currentScreen.update();
                    else
                        handleMessage();

                    if(menuSystem.screenShown && screenShownBefore)
                        menuSystem.update(frameMillis, frameTime);
                    break;

                case 13:
                    // restart is called on every update for as long as the phase stays 13.
                    restart();
                    break;

                default:
                    break;
            }
        }
        lastTick = now;
    }



    public final void paintPhase(Graphics g) {
        super.paintPhase(g);
        switch (phase) {
            case -666:         // canvas error
              
                g.setColor(0x0000FF);
                g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
                g.setColor(0xFFff00);
                game.drawString(g, "MAIN CANVAS ERROR", 5, 5, 0);
                break;

            // Draws the current screen first and then the menu on top of it.
            case 0:

                if (currentScreen != null) {
                    currentScreen.paintPhase(g);
                }

          
                if(menuSystem.screenShown) {
                    menuSystem.paintScreen(g);
                }
                break;

            // Phase 1 draws nothing.
            case 1:

                break;


            case 12:

                clearScreen(g);
                changePhase(13 );
                break;

            // Any phase not listed fills the screen with black.
            default:

                // BLACK
                g.setColor(0);
                g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);

                break;

        }

        // Drawn last, so the pause overlay sits above the phase content.
        if(paused) {
            menuSystem.paintPaused(g);
        }

    }    
    
    public Widget createSoundChoice() {
        return null;
    }    

    public Widget createVibrationChoice() {
        return null;
    }    
      
      
//
// generic methods
//    
    
    
// generic method: swapping screens
    
    public static void setScreen(GameScreen screen) {
        // Switches with state -1 and no parameter.
        switchScreen(screen, -1, null);
    }    

    public static void switchScreen(GameScreen screen, int nextState, Object nextStateParam) {
        // Order matters: the menu is disabled and the old screen reset before the new one is
        // stored, and its state is set before restart so restart sees it.
        menuSystem.disable();
        if (instance.currentScreen != null)
            instance.currentScreen.resetAll();

        instance.currentScreen = screen;

        screen.setState(nextState, nextStateParam);
        if (screen != null) {
            screen.restart();
        }

    }

    public void onLoaded() {
        buildLayout();
    }

    public final void buildLayout() {
        super.buildLayout();
        
        // Looked up once here; pauseGame uses it once textsLoaded is set.
        pauseMenu = (Menu)menuSystem.screens.getActor(pauseMenuId);
        
        // Built and registered here so saveToStore can show it when the record write fails.
        saveErrorMenu = CampaignScreen.campaign.createScreenFull(menuSystem, 6, 3, null, 7, 7, null, 95, true);

        menuSystem.addScreen(saveErrorMenu);
    }    
    
      
      
    public final void setLanguage(byte index) {    
        
        new StringBuffer("LOADED LANGUAGE: ").append(index).toString();
        
        // index must be 0..9 for this table, and 0..5 for the loading, pause and continue text
        // getters.
        int stringTableId = stringTableIds[index];
        game.loadStringTable(stringTableId);

        instance.languageIndex = index;

        // The character set is reloaded after the new string table.
        Widget.loadCharSet();
    }

   
    public final String getLoadingText() {
        return loadingTexts[instance.languageIndex];
    }
    
    public final String getStatusTitle() {
        return pauseTexts[instance.languageIndex];
    }
    
    public final String getStatusText() {
        return continueTexts[instance.languageIndex];
    }
   

    // sine / cosine tables
    public final boolean loadCosTable() {

        // load the sine table
        try {
            // Resource 2049 supplies 360 ints, one per degree, read in order into sinTable.
            DataInputStream in = game.openResource(2049);
            
            for (int i = 0; i < 360; i++) {
                FixedMath.sinTable[i] = in.readInt();
            }
            in.close();
            
        } catch (IOException e) {
            // On a read failure the method returns false before the cos table is generated.
            return false;
        }

        // generate cos table
        for (int i = 0; i < 360; i++) {
            // cos(i) = sin(i + 90) with wraparound; for example, i = 300 reads sinTable[30].
            int srcAngle = (i + 90) % 360;
            FixedMath.cosTable[i] = FixedMath.sinTable[srcAngle];
        }

        return true;
    }

    
    public final void handlePending() {
        game.setGameState(3);
    }

    public final void pauseGame() {
         
        // Returns early only when already paused with texts loaded; before texts load, a repeat
        // call saves the event and switches the overlay again.
        if(paused && textsLoaded)
            return;
        
        paused = true;

        // hideOverlay later restores this saved event.
        menuSystem.saveEvent();
        
        // Before texts load, the overlay is opened by screen id; afterwards the prebuilt pauseMenu
        // from buildLayout is used.
        if(!textsLoaded)
            menuSystem.switchToOverlay(pauseScreenId);
        else
            menuSystem.overlay = pauseMenu;
        
    }
    
    public final void pauseWithScreen(int screen) {

        paused = true;
        
        menuSystem.saveEvent();
        
        menuSystem.switchToOverlay(screen);
    }

    public final void hideOverlay() {

        // Undoes pauseGame and pauseWithScreen; audio resumes only if audioActive, which the
        // platform pause event clears.
        paused = false;        
        menuSystem.overlay = null;
        menuSystem.restoreEvent();
        
        if(instance.audioActive)
            instance.resumeAudioForMode();

    }
    
    public final void resetProgress() {
        
        CampaignScreen.campaign.resetCampaign();
        CampaignScreen.campaign.resetHighScores();
        CampaignScreen.campaign.clearPopupFlags();

        CampaignScreen.resetAwards();

        // The reset progress is written at once.
        saveToStore();
    }
    
    public final void saveIfTimerRunning() {
        // Saves only while the demo timer is active.
        if(optionsInstance.timerActive)
            saveToStore(); 
    }
    
    public final void saveToStore() {
        
        // Record layout: state (language int, audio mode int, vibration boolean), reachable,
        // beaten, popup flags, scores, high scores, flags, counters, then timeRemaining as an int;
        // loadFromStore reads the same order, so both must change together.
        ByteArrayOutputStream bout = new ByteArrayOutputStream(100);
        DataOutputStream dout = new DataOutputStream(bout);
        
        try {
            
            instance.writeState(dout);
            CampaignScreen.campaign.saveReachable(dout);
            CampaignScreen.campaign.saveBeaten(dout);
            CampaignScreen.campaign.savePopupFlags(dout);
            CampaignScreen.campaign.saveScores(dout);    
            
            CampaignScreen.campaign.saveHighScores(dout);
            
            CampaignScreen.campaign.saveFlags(dout);
            
            CampaignScreen.saveCounters(dout);
            dout.writeInt(optionsInstance.timeRemaining);
            
        }
        catch (IOException ex) { }
  
        // Record 0 receives the serialized bytes.
        boolean writeFail = !TextRenderer.writeRecord(0, bout.toByteArray());
        
        if(writeFail) {            
            pauseGame();
            // Replaces the pause overlay that pauseGame just set with the save error menu.
            menuSystem.overlay = saveErrorMenu;
        }
        
        try {
            dout.close();
        } catch (IOException ioe) {}
    }

    public static boolean loadFromStore() {

        byte[] data;
        
        // Returns true when no record exists; otherwise it returns false after reading, including
        // when a read throws partway.
        if((data = TextRenderer.readRecord(0)) == null)
            return true;
        
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bin);

        try {
            
            instance.readState(in);        
            CampaignScreen.campaign.loadReachable(in);
            CampaignScreen.campaign.loadBeaten(in);
            CampaignScreen.campaign.loadPopupFlags(in);
            CampaignScreen.campaign.loadScores(in);
            

            CampaignScreen.campaign.loadHighScores(in);
            CampaignScreen.campaign.loadFlags(in);
            
            CampaignScreen.loadCounters(in);            
            optionsInstance.timeRemaining = in.readInt();
        }
        catch (IOException ex) {}
        
        try {  in.close();  } catch (IOException e) {}        
        return false;        
    }


    // replaces each "$n" in the string with args[n]
    public static String formatMessage(String[] args, int textId) {
        // Each "$" plus the single character after it is replaced by args at that index, so only
        // indices 0..9 are possible, and an index past args becomes a space; for example, "Left:
        // $0" with {"2:05"} gives "Left: 2:05".
        String s = canvas.getText(textId);
        StringBuffer b = new StringBuffer();

        int pos = 0;
        while (pos < s.length() && (pos = s.indexOf("$")) >= 0) {
            if (pos < s.length() - 1) {
                b.append(s.substring(0, pos));

                String value = s.substring(pos + 1, pos + 2);

                int index = TextRenderer.parseInt(value, 0);
                

                if (index < args.length) {
                    b.append(args[index]);
                } else {
                    b.append(" ");
                }
                
                // Drops the two-character token, and the loop searches the remainder from its
                // start.
                s = s.substring(pos + 2, s.length());
                pos = 0;

            }
        }
        // Text after the last token is appended unchanged.
        b.append(s);
        return b.toString();
    }    
    
    public static void openDemoUrl() {
        
        new StringBuffer("demo url: ").append(HancockMIDlet.demoUrl).toString();
        
        canvas.openUrl(HancockMIDlet.demoUrl);
        // After the URL is opened, handlePending sets game state 3.
        instance.handlePending();        
    }    

//
// GOB table: maps gob set slots to resource ids
    private void initGobSetIds() {

        // Slots 0..99 in each table; slots with no assignment below keep resource id 0.
        gobSets = new Sprite[100][];
        persistentGobSets = new Sprite[100][];

        gobSetIds = new int[100];
        
        // Maps each slot to a sprite resource id; several slots, such as 86, 87 and 88, share one
        // resource.
        gobSetIds[2] = 12296;
        gobSetIds[3] = 14340;
        gobSetIds[4] = 14337;
        gobSetIds[5] = 14338;
        gobSetIds[6] = 14339;
        gobSetIds[7] = 11278;
        gobSetIds[8] = 9216;
        gobSetIds[9] = 11277;
        gobSetIds[10] = 11271;
        gobSetIds[11] = 11272;
        gobSetIds[12] = 11273;
        gobSetIds[13] = 11274;
        gobSetIds[14] = 11275;
        gobSetIds[15] = 12298;
        gobSetIds[16] = 12297;
        gobSetIds[17] = 12300;
        gobSetIds[18] = 12302;
        gobSetIds[19] = 12301;
        gobSetIds[30] = 2050;
        gobSetIds[31] = 2051;
        gobSetIds[32] = 3072;
        gobSetIds[33] = 4096;
        gobSetIds[35] = 30720;
        gobSetIds[38] = 10248;
        gobSetIds[39] = 15367;
        gobSetIds[40] = 20486;
        gobSetIds[41] = 10252;
        gobSetIds[42] = 10251;
        gobSetIds[43] = 15364;
        gobSetIds[44] = 19457;
        gobSetIds[45] = 18435;
        gobSetIds[46] = 18434;
        gobSetIds[47] = 14341;
        gobSetIds[48] = 21504;
        gobSetIds[50] = 22529;
        gobSetIds[51] = 15366;
        gobSetIds[52] = 10253;
        gobSetIds[53] = 10249;
        gobSetIds[54] = 10246;
        gobSetIds[55] = 16390;
        gobSetIds[56] = 17409;
        gobSetIds[58] = 15368;
        gobSetIds[59] = 20484;
        gobSetIds[60] = 23554;
        gobSetIds[61] = 23552;
        gobSetIds[62] = 23553;
        gobSetIds[63] = 12295;
        gobSetIds[74] = 10247;
        gobSetIds[65] = 25600;
        gobSetIds[34] = 10250;
        gobSetIds[69] = 10254;
        gobSetIds[71] = 20483;
        gobSetIds[70] = 20485;
        gobSetIds[72] = 20487;
        gobSetIds[80] = 16389;
        gobSetIds[85] = 16388;
        gobSetIds[86] = 16391;
        gobSetIds[87] = 16391;
        gobSetIds[88] = 16391;
        gobSetIds[89] = 16393;
        gobSetIds[90] = 16392;
        
    }    
    
    //{{ GOB SETS    

    public final void loadSheet(int id) {        
        
        int resId = gobSetIds[id];
        
        new StringBuffer("loadng gob set: ").append(resId).toString();

        Sprite[] set = instance.game.loadSprites(resId);
        // Replaces whatever the slot held before.
        gobSets[id] = set;
            
    }
    
    public final void loadGobSetWithPalette(int id, byte[] paletteData) {
        int resId = gobSetIds[id];
        
        new StringBuffer("loadng gob set: ").append(resId).append(" + PALETTE").toString();
        
        Sprite[] set = instance.game.loadSpritesWithPalette(resId, paletteData);
        gobSets[id] = set;
    }
    
    public final void loadPersistentGobSet(int id) {        
        
        int resId = gobSetIds[id];
        
        new StringBuffer("loadng persistent gob set: ").append(resId).toString();

        Sprite[] set = instance.game.loadSprites(resId);
        // Persistent sets survive clearAllGobSets, which empties only gobSets.
        persistentGobSets[id] = set;
            
    }
    
    public final void clearAllGobSets() {

        for(int i = 0; i < gobSets.length; i++) {
            gobSets[i] = null;
        }
    }
    
    public final void unloadGobSet(int id) {
        gobSets[id] = null;
    }     
    
    public final Sprite getSprite(Position pos) {
        return getFrame(pos.gobSet, pos.frame);
    }
    

    
    public final Sprite getFrame(int gobSet, int frame) {
        Sprite[] set;
        
        if((set = persistentGobSets[gobSet]) == null)
            set = gobSets[gobSet];
        
        // Returns null when neither table has the slot loaded; frame is used as an index without a
        // range check.
        if(set == null)
            return null;
        
        return set[frame];
    }
    
    public final Sprite[] getFont(int gobSet) {
        Sprite[] set;
        
        if((set = persistentGobSets[gobSet]) == null)
            set = gobSets[gobSet];
        
        // May return null when neither table has the slot.
        return set;
    }
    //}} GOB SETS    

    //{{ PlayerState    
  
    private void initLanguage() {

        int defaultLanguage = 0;

        // Maps the MIDlet's default language name to an index; both spellings map to 5, and any
        // unmatched name keeps 0.
        if (HancockMIDlet.defaultLanguage.equals("French")) {
            defaultLanguage = 1;
        } else if (HancockMIDlet.defaultLanguage.equals("Italian")) {
            defaultLanguage = 2;
        } else if (HancockMIDlet.defaultLanguage.equals("German")) {
            defaultLanguage = 3;
        } else if (HancockMIDlet.defaultLanguage.equals("Spanish")) {
            defaultLanguage = 4;
        } else if (HancockMIDlet.defaultLanguage.equals("Portugese")) {
            defaultLanguage = 5;
        } else if (HancockMIDlet.defaultLanguage.equals("Portuguese")) {
            defaultLanguage = 5;
        }        
  
        languageIndex = (byte)defaultLanguage;
        // Vibration defaults to on; readState replaces this with the saved value.
        vibrationOn = true;
    }
    
    
    
    private void readState(DataInputStream din) throws IOException {
        
        // Stored as an int and narrowed back to a byte.
        languageIndex = (byte)din.readInt();
        instance.audioMode = din.readInt();
        vibrationOn = din.readBoolean();
        // Applies the loaded vibration setting to the canvas straight away.
        canvas.setEnabled(vibrationOn);
        
    }    
    
    public final void writeState(DataOutputStream dout) throws IOException {

        // Field order must match readState.
        dout.writeInt(languageIndex);
        dout.writeInt(instance.audioMode);
        dout.writeBoolean(vibrationOn);
    }    
    //}}
    //{{ EffectTable
    private void initAnimations() {
        animationCount = 0;
        // 301 entries, so ids 1..300 index the array directly; addAnimation never hands out slot
        // 0.
        animations = new AnimPlayer[301];
        
        // allocate slots
        game.allocateSlots(301);
    }
    
    
    public final void loadAnim(int resId) {
        game.loadAnimationData(resId);
    }

    public final void unloadResources(int id) {
        game.releaseSlot(id);
    }
    
    public final short addAnimation(short gobSet, int animationResource, int animationIndex) {
        // Takes the lowest free id starting at 1 and returns -1 once all 300 are in use.
        for(short i = 1; i <= 300; i++) {
            if(animations[i] == null) {
                animations[i] = new AnimPlayer(i, gobSet, (short)animationResource, (short)animationIndex);
                animationCount++;
                return i;
            }
        }
        
        return -1;
    }
    
    public final short addAnimationFrom(short src) {
        // src must name a live animation, since getAnimation returns null otherwise and the next
        // line dereferences it.
        AnimPlayer srcFx = getAnimation(src);
        return addAnimation(srcFx.gobSet, srcFx.animationResource, srcFx.animationIndex);
    }
    
    public final AnimPlayer getAnimation(int id) {
        // Valid ids are 1..300; anything else returns null.
        if(id > 300 || id <= 0) {
            new StringBuffer("Animation gob index out of bounds ").append(id).toString();
            return null;
        }
        
        if(animations[id] == null)
            new StringBuffer("Returned NULL even though the identifier was valid !!!").append(id).toString();
        
        return animations[id];
    }
    
    public final boolean releaseAnim(int id) {
        // Returns false for slot 0, an out-of-range id or an empty slot; otherwise it releases the
        // player and decrements the count.
        if(id <= 0 || id >= animations.length || animations[id] == null) {
            return false;
        }
        
        animations[id].release();
        animations[id] = null;
        animationCount--;
        
        return true;
    }
    
    public final void resetGame() {
        clearAnimations();
        game.clearAnimationData();
    }
    
    public final void clearAnimations() {
        for(int i = 0; i < animations.length; i++)
            releaseAnim(i);
        // After every slot is released, a fresh table is allocated and the slots are allocated
        // again.
        initAnimations();
    }
    
    //}}
    
    //{{ AudioManager
    
    public final void createSoundPlayer() {
        // Created on platform event 0; the audio methods below need this player to exist.
        soundPlayer = new AudioPlayer( game, 11 );
    }    

    private void initAudio() {
        audioChannels = 1;
    }    
    
    public final void setAudioMode(int mode) {
        
        new StringBuffer("=== AUDIO MODE CHANGED TO: ").append(mode).toString();
        
        audioMode = mode;
        // Mode 0 disables the player, and any other mode enables it.
        soundPlayer.setEnabled(mode != 0);
        
    }

    public final void playSound(int id) {
        soundPlayer.load(0, id, -1, 0);
    }    
    
    public final void resetAudioChannels() {
        // Stops music and any current sound, unloads each channel, and resets the channel count to
        // 1.
        stopMusic();
        pauseAudio();

        for(int i = 0; i < audioChannels; i++)
            soundPlayer.unload(i);

        audioChannels = 1;
    }    
    
    public final void startMusic() {
        // Only mode 1 starts music; musicPending then stops resumeAudioForMode from requesting it
        // twice.
        if(audioMode == 1) {
            musicPending = true;
            soundPlayer.request(0);
        }
    }       
    
    public final void stopMusic() {
        if(musicPending) {
            soundPlayer.stopCurrent();
            musicPending = false;
        }
    }

    public final void pauseAudio() {

        soundPlayer.stopCurrent();
    }       

    public final void pauseAudioForMode() {
  
        // Mode 1 stops the music and clears musicPending, so a later resume restarts it; mode 2
        // stops the current sound; mode 0 does nothing.
        if(audioMode == 1)
            stopMusic();
        else if(audioMode == 2)
            pauseAudio();
    }        
    
    public final void resumeAudioForMode() {

        if(audioMode == 1 && !musicPending)
            startMusic();
    }    
    
    //}
    //{{ GameTimer
    public final boolean startTimer(boolean resetTimer) {
        // The timer runs only in demo mode; resetting loads demoTime seconds as milliseconds, so
        // 600 becomes 600000. Returns true when the timer is active and already expired.
        timerActive = HancockMIDlet.demoMode;
        
        if(resetTimer)
            timeRemaining = HancockMIDlet.demoTime * 1000;

        if(timerActive && timeRemaining <= 0)
            return true;
        
        return false;
    }    
    
    
    public final boolean tickTimer(int tickTime) {
        // This local shadows the paused field, so the field is left unchanged.
        boolean paused = false;
        
        if(timerActive) {
            // For example, 1200 ms left and a 1500 ms tick clamp to 0, show the time-up dialog,
            // save, and return true.
            timeRemaining -= tickTime;
            
            if(timeRemaining <= 0) {
                timeRemaining = 0;
                paused = true;
                showTimeUp();
                saveToStore();
            }
        }
        return paused;
    }
    
    
    public final void showTimeUp() {
        
        instance.resetAudioChannels();
        
        String remainingText;
        
        if(timeRemaining <= 0)
            remainingText = game.getText(90);
        else {
            StringBuffer buffer = new StringBuffer();
        
            // For example, 125000 ms is 125 s, which gives min 2 and sec 5, shown as "2:05".
            int min = (timeRemaining/1000) / 60;
            int sec = (timeRemaining/1000) - (min*60);

            buffer.append(min);
            buffer.append(":");
            if(sec < 10)
                buffer.append("0");
            buffer.append(sec);

            remainingText = formatMessage(new String[]{buffer.toString()}, 91);
        }
        
        // A non-empty demo URL selects message text 247 and adds a left action with its own
        // softkey labels; otherwise text 248 is used.
        boolean showDemoUrl = HancockMIDlet.demoUrl.length() > 0;
        
        String displayText = null;
        String token = showDemoUrl ? 
            formatMessage(new String[]{remainingText}, 247) :
            formatMessage(new String[]{remainingText}, 248);


        Menu dialog = new Menu(instance);
        dialog.setRightAction(6, null);

        
        if(HancockMIDlet.demoUrl.length() > 0) {
            dialog.setLeftAction(76, null);
            dialog.setSoftkeyLabels(92, 97);
            dialog.setRightAction(6, null);
        }
        else {
            dialog.setSoftkeyLabels(1, 97);
        }


        // create a label for the dialog message
        Widget dialogLabel = CampaignScreen.makeTextLabelFrom(token);

        // The label gets a background and is added both as a menu item and as a child widget.
        dialogLabel.hasBackground = true;

        dialog.addItem(dialogLabel);
        dialog.addChild(dialogLabel);



        menuSystem.showMenu(dialog);
        // The dialog is shown and the menu system activated so it takes input.
        menuSystem.activate();
        
    }
    
    //}}
}
