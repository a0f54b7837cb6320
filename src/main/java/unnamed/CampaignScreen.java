/*
 * Runs the campaign side of the game: it loads shared sprites and texts in steps, tracks which of
 * the 3×3 chapter levels are reachable and beaten, and keeps best scores, award counters, a
 * five-entry high-score table and per-popup seen flags. Each saveX/loadX pair writes or reads a
 * fixed-size sequence in the same order, so the store routines must call them in matching order.
 * Methods that change progress call saveToStore right away, while the reset and clear helpers only
 * change memory unless they go through clearScores. The constructor publishes the instance in
 * campaign, and the static helpers and menu builders read all state through that field. The
 * remaining methods assemble Menu and Widget trees for dialogs, level and chapter lists, options,
 * name entry and help pages.
 */
package unnamed;

import com.norlania.hancock.HancockMIDlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Static helpers such as totalScore, saveCounters and buildLevelList dereference campaign, so they
 * need a constructed instance first.
 */
public final class CampaignScreen extends GameController {

	public static GameScreen frontEnd;

	public static GameScreen levelScene;

	public static BonusScene bonusScene;

	/**
	 * These sprite positions stay null until loading step 0 creates them; paintLoader checks the
	 * backdrop and fill for null because it can run before that step.
	 */
	public static Position loaderBackdrop;

	public static Position upArrowIcon;

	public static Position downArrowIcon;

	public static Position leftArrowIcon;

	public static Position rightArrowIcon;

	public static Position loaderFill;

	public static Position checkIcon;

	public static Position starIcon;

	public static Position loaderFrame;

	public static Position titleIcon;

	public static Position closeIcon;

	public static Position backIcon;

	/**
	 * One flag per popupTexts row (26 entries), set by markPopupShown and persisted by
	 * savePopupFlags.
	 */
	public boolean[] popupShown;

	/**
	 * Each row holds two text ids; initPopupTexts fills all 26 rows, though not in index order.
	 */
	public static int[][] popupTexts;

	public static CampaignScreen campaign;

	/**
	 * Set by startNewCampaign and cleared by resetCampaign; saved together with selectedChapter by
	 * saveFlags.
	 */
	public boolean campaignStarted;

	public int selectedChapter;

	public int selectedLevel;

	/**
	 * Indexed [chapter][level], 3×3; beaten[2][2] is the final level checked by isLastLevelBeaten.
	 */
	private boolean[][] beaten;

	/**
	 * A level becomes reachable when markBeaten finishes the level before it; resets leave only
	 * [0][0] reachable.
	 */
	private boolean[][] reachable;

	private int[][] levelNameIds;

	/**
	 * 4×3 grid: rows 0–2 hold per-level best scores and row 3 collects bonus points in [3][0];
	 * totalScore sums all 12 cells.
	 */
	private int[][] bestScores;

	/**
	 * Three ascending tiers per award group; tryAward compares counters[group] against each tier
	 * in turn.
	 */
	public static int[][] thresholds;

	public static int[] counters;

	/**
	 * awarded[group][tier] records which tiers were already granted, so tryAward never grants one
	 * twice.
	 */
	public static boolean[][] awarded;

	/**
	 * Kept in descending order: resetHighScores fills 10000 down to 2000, and insertHighScore
	 * shifts lower entries down when it inserts.
	 */
	public int[] highScores;

	public String[] highNames;

	/**
	 * 3 tables of 5 entries, filled with defaults by initCityData.
	 */
	public int[][] cityScores;

	public String[][] cityNames;

	/**
	 * Set by buildHelpPage to the number of help pages, then used to wrap the previous and next
	 * page indexes.
	 */
	private byte pageCount;

	public CampaignScreen(final TextRenderer textRenderer) 
	{
		super(textRenderer);
		campaignStarted = false;
		// campaign must be assigned before the init calls below, since they and the static helpers
		// reach fields through it.
		campaign = this;
		campaign.initGrids();
		// Static, so it can run without going through campaign; it also allocates counters and
		// awarded, which hold zeros at this point.
		initThresholds();
		campaign.initHighScores();
		campaign.initPopupTexts();
		// The three sub-screens are created only after the data tables exist, so their
		// constructors can read campaign state.
		frontEnd = new GameMenuScreen(textRenderer);
		levelScene = new LevelScene(textRenderer);
		bonusScene = new BonusScene(textRenderer);
	}

	@Override
	public final void onEnter() {
		// Only phase 1 rebuilds the pause screen here, passing false; loading step 2 builds it
		// with true.
		switch (phase) 
		{
		case 1: 
			super.buildPauseScreen(false);
			return;
		default:
			return;
		}
	}
	
	@Override
	public final void handleEvent(final int eventId, final Object eventData) 
	{
		// The base class handles the event first, and this method adds campaign-specific routing
		// afterwards.
		super.handleEvent(eventId, eventData);
		switch (eventId) 
		{
		case 500:
		{			
			// Event 500 carries an Integer payload (buildOptionsMenu sets backTarget this way);
			// the cast fails for any other payload type.
			switch (((Integer) eventData).intValue()) 
			{
			case 501:
				menuSystem.showScreen(GameMenuScreen.instance.mainMenuId);
				return;
			default:
				return;
			}
		} 
		case 800:
		{			 
			// Event 800 is the right-softkey action buildHelpPage sets when the page is not an
			// overlay.
			GameMenuScreen.instance.returnToMenu();
			return;
		} 
		default:
			return;
		}
	}

	@Override
	public final boolean loadNextStep() 
	{
		// Called repeatedly by the loader: each call runs one step and advances loadStep, and only
		// step 5 returns true without advancing. Step 4 has no case of its own, so it only
		// advances the counter.
		switch (loadStep) 
		{
		case 0:
			// loadFromStore's result goes into initialized; the font sprites from set 31 are
			// loaded in this same step so paintLoader can draw text from then on.
			CampaignScreen.initialized = loadFromStore();
			// Starter initialization
			CampaignScreen.instance.loadPersistentGobSet(30);
			titleIcon = new Position((short) 33, 2);
			backIcon = new Position((short) 33, 0);
			closeIcon = new Position((short) 33, 1);
			loaderBackdrop = new Position((short) 30, 1);
			loaderFill = new Position((short) 30, 10);
			loaderFrame = new Position((short) 30, 10);
			downArrowIcon = new Position((short) 30, 4);
			upArrowIcon = new Position((short) 30, 7);
			leftArrowIcon = new Position((short) 30, 2);
			rightArrowIcon = new Position((short) 30, 3);
			starIcon = new Position((short) 30, 8);
			checkIcon = new Position((short) 30, 9);
			CampaignScreen.instance.loadPersistentGobSet(31);
			final Sprite[] sprites = CampaignScreen.instance
				.getFont(31);
			game.setFont(sprites);
			// Once this flag is set, paintLoader starts drawing the loading text.
			super.fontLoaded = true;
			break;
		
		case 1:
			CampaignScreen.initialized = loadFromStore();
			// When the store load reports true, the high-score table is replaced by defaults and
			// the city tables are filled.
			if (CampaignScreen.initialized) 
			{				
				campaign.resetHighScores();
				campaign.initCityData();
			} 
			break;
		
		case 2:
			// Texts are set up before the pause screen is built, since building it needs the
			// loaded texts.
			setLanguage(CampaignScreen.instance.languageIndex);
			textsLoaded = true;
			buildPauseScreen(true);
			// The startTimer result is kept in enabled, which onLoaded uses to pick the first
			// screen.
			super.enabled = CampaignScreen.optionsInstance.startTimer(
				CampaignScreen.initialized);
			break;
		
		case 3:
			loadCosTable();
			break;
		
		case 5:
			// Clearing the active dialog is the final step; returning true here tells the loader
			// to stop calling.
			game.setActiveDialog(null);
			return true;
		default:
			break;
		}
		++loadStep;
		return false;
	}

	@Override
	public final void onLoaded() 
	{
		super.onLoaded();
		// When enabled, the options screen shows its time-up display; otherwise the front-end menu
		// becomes the current screen.
		if (super.enabled) 
		{
			CampaignScreen.optionsInstance.showTimeUp();
		} 
		else 
		{
			CampaignScreen.setScreen(frontEnd);
		}
		// Whichever branch ran, the controller returns to phase 0.
		changePhase(0);
	}

	@Override
	public final Widget createSoundChoice() 
	{
		final Widget choice;
		(choice = Widget
				.createChoice(new short[] { 85, 86 }))
				.eventId = 60;
		// audioMode is used directly as the index into the two-entry choice, so it must be 0 or 1.
		choice.selectIndex(CampaignScreen.instance.audioMode);
		return choice;
	}

	@Override
	public final Widget createVibrationChoice() 
	{
		final Widget choice;
		(choice = Widget
				.createChoice(new short[] { 32, 31 }))
				.eventId = 70;
		// Index 0 is the first label (text 32) and stands for vibration on; index 1 stands for
		// off.
		if (CampaignScreen.instance.vibrationOn) 
		{
			choice.selectIndex(0);
		} 
		else 
		{
			choice.selectIndex(1);
		}
		return choice;
	}

	public final void paintLoader(final Graphics graphics, final TextRenderer textRenderer, final int progress,
			final int max) 
	{
		graphics.setColor(0);
		// The whole screen is cleared before the backdrop and bar are drawn.
		graphics.fillRect(0, 0, ScreenScale.screenWidth,
			ScreenScale.screenHeight);		
		int centerX = ScreenScale.screenWidth >> 1;
		// The backdrop is drawn 20 pixels above the vertical centre and the bar 20 pixels below
		// it.
		int backdropY = (ScreenScale.screenHeight >> 1) - 20;
		int barY = (ScreenScale.screenHeight >> 1) + 20;		
		if (loaderBackdrop != null) 
		{
			Sprite sprite = CampaignScreen.instance
				.getSprite(loaderBackdrop);
			sprite
				.draw(
					graphics,
					centerX,
					backdropY, 
					0);
		}
		if (loaderFill != null) 
		{
			Sprite sprite;
			// Multiplying before dividing keeps integer precision: a 100-pixel sprite with
			// progress 3 of max 5 gives 300/5 = 60 pixels. A max of 0 would throw
			// ArithmeticException.
			final int fillWidth = (sprite = CampaignScreen.instance
				.getSprite(loaderFill)).width
					* progress
					/ max;
			new StringBuffer("paint loader, loader: ").append(progress).append(
				"  max: ").append(max).toString();			
			centerX = ScreenScale.screenWidth >> 1;

			// The clip reveals only the left fillWidth pixels of the full-width fill sprite, so
			// the bar grows as progress rises.
			graphics.setClip(centerX - sprite.width / 2, 0, fillWidth, ScreenScale.screenHeight);

			// The sprite is centred horizontally on the screen, with its top at barY minus half
			// its height plus one.
			sprite.draw(graphics,
					centerX - sprite.width
							/ 2 + 0,
					barY - sprite.height
							/ 2 + 1, 0);
		}
		graphics.setColor(16776960);
		// The full-screen clip must be restored before drawing text, or the bar's clip would cut
		// the label.
		graphics.setClip(0, 0, ScreenScale.screenWidth,
			ScreenScale.screenHeight);
		if (super.fontLoaded) 
		{
			graphics.setColor(16777215);
			final String text;
			if ((text = CampaignScreen.instance.getLoadingText()) != null) 
			{
				// The loading text is centred on the bar position, over the fill.
				textRenderer.drawString(graphics, text, centerX, barY, 3);
			}
		}
	}

	private void initPopupTexts() 
	{
		popupShown = new boolean[26];
		CampaignScreen.popupTexts = new int[26][2];
		CampaignScreen.popupTexts[0][0] = 143;
		CampaignScreen.popupTexts[0][1] = 176;
		CampaignScreen.popupTexts[1][0] = 144;
		CampaignScreen.popupTexts[1][1] = 177;
		CampaignScreen.popupTexts[2][0] = 145;
		CampaignScreen.popupTexts[2][1] = 178;
		CampaignScreen.popupTexts[3][0] = 146;
		CampaignScreen.popupTexts[3][1] = 179;
		CampaignScreen.popupTexts[4][0] = 148;
		CampaignScreen.popupTexts[4][1] = 180;
		CampaignScreen.popupTexts[5][0] = 158;
		CampaignScreen.popupTexts[5][1] = 181;
		CampaignScreen.popupTexts[6][0] = 159;
		CampaignScreen.popupTexts[6][1] = 182;
		CampaignScreen.popupTexts[7][0] = 160;
		CampaignScreen.popupTexts[7][1] = 183;
		CampaignScreen.popupTexts[8][0] = 168;
		CampaignScreen.popupTexts[8][1] = 194;
		CampaignScreen.popupTexts[9][0] = 154;
		CampaignScreen.popupTexts[9][1] = 184;
		CampaignScreen.popupTexts[10][0] = 147;
		CampaignScreen.popupTexts[10][1] = 185;
		CampaignScreen.popupTexts[11][0] = 157;
		CampaignScreen.popupTexts[11][1] = 193;
		CampaignScreen.popupTexts[12][0] = 153;
		CampaignScreen.popupTexts[12][1] = 186;
		CampaignScreen.popupTexts[14][0] = 155;
		CampaignScreen.popupTexts[14][1] = 192;
		CampaignScreen.popupTexts[15][0] = 149;
		CampaignScreen.popupTexts[15][1] = 187;
		CampaignScreen.popupTexts[16][0] = 152;
		CampaignScreen.popupTexts[16][1] = 190;
		CampaignScreen.popupTexts[17][0] = 150;
		CampaignScreen.popupTexts[17][1] = 188;
		CampaignScreen.popupTexts[13][0] = 151;
		CampaignScreen.popupTexts[13][1] = 189;
		CampaignScreen.popupTexts[18][0] = 156;
		CampaignScreen.popupTexts[18][1] = 191;
		CampaignScreen.popupTexts[19][0] = 161;
		CampaignScreen.popupTexts[19][1] = 170;
		CampaignScreen.popupTexts[20][0] = 162;
		CampaignScreen.popupTexts[20][1] = 171;
		CampaignScreen.popupTexts[21][0] = 163;
		CampaignScreen.popupTexts[21][1] = 172;
		CampaignScreen.popupTexts[22][0] = 164;
		CampaignScreen.popupTexts[22][1] = 173;
		CampaignScreen.popupTexts[23][0] = 165;
		CampaignScreen.popupTexts[23][1] = 169;
		CampaignScreen.popupTexts[24][0] = 166;
		CampaignScreen.popupTexts[24][1] = 174;
		CampaignScreen.popupTexts[25][0] = 167;
		CampaignScreen.popupTexts[25][1] = 175;
	}

	public final void markPopupShown(final int index) 
	{
		// Each popup flag is saved as soon as it is set, so a popup stays marked even if the game
		// ends right after.
		popupShown[index] = true;
		saveToStore();
	}

	public final boolean isPopupShown(final int index) 
	{
		return popupShown[index];
	}

	public final void savePopupFlags(final DataOutputStream stream) throws IOException 
	{
		// Writes exactly popupShown.length booleans; loadPopupFlags reads the same count back, so
		// both must sit at the same place in the stream.
		for (int index = 0; index < popupShown.length; ++index) 
		{
			stream.writeBoolean(popupShown[index]);
		}
	}

	public final void loadPopupFlags(final DataInputStream stream) throws IOException 
	{
		for (int index = 0; index < popupShown.length; ++index) 
		{
			popupShown[index] = stream.readBoolean();
		}
	}

	public final void clearPopupFlags()
	{
		// Only memory is cleared here; nothing is written to the store.
		for (int index = 0; index < popupShown.length; ++index) 
		{
			popupShown[index] = false;
		}
	}

	public final void unlockAllLevels()
	{
		for (int row = 0; row < 3; ++row) 
		{			
			new StringBuffer("Pupcia!: ").append(row).toString();
			for (int col = 0; col < 3; ++col) 
			{				
				new StringBuffer("Dupcia!: ").append(row).toString();				
				// All nine levels become reachable and beaten, without saving.
				reachable[row][col] = true;
				beaten[row][col] = true;
			}
		}
		// The final level is left unbeaten, so isLastLevelBeaten still returns false after the
		// unlock.
		beaten[2][2] = false;
	}

	private void initGrids() 
	{
		beaten = new boolean[3][3];
		reachable = new boolean[3][3];
		// bestScores has one row more than the level grids; row 3 holds the bonus total kept by
		// addBonus.
		bestScores = new int[4][3];
		levelNameIds = new int[3][3];
		// These text ids supply level names to buildLevelList for both unlocked and locked
		// entries.
		levelNameIds[0][0] = 42;
		levelNameIds[0][1] = 43;
		levelNameIds[0][2] = 44;
		levelNameIds[1][0] = 45;
		levelNameIds[1][1] = 46;
		levelNameIds[1][2] = 47;
		levelNameIds[2][0] = 48;
		levelNameIds[2][1] = 49;
		levelNameIds[2][2] = 50;
	}

	public final void saveReachable(final DataOutputStream stream) throws IOException 
	{
		// Nine booleans written row by row, chapter first; loadReachable reads them back in the
		// same order.
		for (int row = 0; row < reachable.length; ++row) {
			for (int col = 0; col < reachable[row].length; ++col) 
			{
				stream.writeBoolean(reachable[row][col]);
			}
		}
	}

	public final void loadReachable(final DataInputStream stream) throws IOException 
	{
		for (int row = 0; row < reachable.length; ++row) 
		{
			for (int col = 0; col < reachable[row].length; ++col) 
			{
				reachable[row][col] = stream.readBoolean();
			}
		}
	}

	public final void resetCampaign() 
	{
		// Unlike startNewCampaign, this also leaves campaignStarted false and restores the default
		// high scores.
		campaignStarted = false;
		selectedChapter = 0;
		for (int row = 0; row < reachable.length; ++row) 
		{
			for (int col = 0; col < reachable[row].length; ++col) 
			{
				reachable[row][col] = false;
				beaten[row][col] = false;
			}
		}
		// Only the first level of the first chapter stays open after a reset.
		reachable[0][0] = true;
		campaign.resetHighScores();
		// clearScores zeroes all 12 score cells and is the step here that writes to the store.
		clearScores();
	}

	public final boolean isReachable(final int row, final int col) 
	{		 
		return reachable[row][col];
	}

	public final void saveBeaten(final DataOutputStream stream) throws IOException 
	{
		for (int row = 0; row < beaten.length; ++row) 
		{
			for (int col = 0; col < beaten[row].length; ++col) 
			{
				stream.writeBoolean(beaten[row][col]);
			}
		}
	}

	public final void loadBeaten(final DataInputStream stream) throws IOException 
	{
		for (int row = 0; row < beaten.length; ++row) 
		{
			for (int col = 0; col < beaten[row].length; ++col) 
			{
				beaten[row][col] = stream.readBoolean();
			}
		}
	}

	public final void markBeaten(final int row, final int col) 
	{
		// The final level is tested first because it has no next level; the col==2 branch below
		// would otherwise index reachable[3]. This path returns before saveToStore.
		if (col == 2 && row == 2) 
		{
			beaten[row][col] = true;
			return;
		} 		
		// Finishing a chapter's last level opens the next chapter: beating (0,2) makes (1,0)
		// reachable.
		if (col == 2) 
		{
			beaten[row][col] = true;
			reachable[row + 1][0] = true;
		} 
		else 
		{
			beaten[row][col] = true;
			// Otherwise the next level in the same chapter opens: beating (1,1) makes (1,2)
			// reachable.
			reachable[row][col + 1] = true;
		}
		saveToStore();
	}

	public final void saveScores(final DataOutputStream stream) throws IOException 
	{
		// Writes 12 ints (48 bytes), including the bonus row; loadScores reads them in the same
		// order.
		for (int row = 0; row < bestScores.length; ++row) 
		{
			for (int col = 0; col < bestScores[row].length; ++col) 
			{
				stream.writeInt(bestScores[row][col]);
			}
		}
	}

	public final void loadScores(final DataInputStream stream) throws IOException 
	{
		for (int row = 0; row < bestScores.length; ++row) 
		{
			for (int col = 0; col < bestScores[row].length; ++col) 
			{
				bestScores[row][col] = stream.readInt();
			}
		}
	}

	public final int getScore(final int row, final int col) 
	{		 
		return bestScores[row][col];
	}

	public final void setScoreIfHigher(final int row, final int col, final int score) 
	{
		// The score is stored and saved only when it is strictly higher, so an equal score causes
		// no write.
		if (getScore(row, col) < score) 
		{			 
			bestScores[row][col] = score;
			saveToStore();
		}
	}

	public final void addBonus(final int amount) 
	{
		// Bonus points add up in [3][0] without any cap, so totalScore includes them.
		bestScores[3][0] = bestScores[3][0]
			+ amount;
		saveToStore();
	}

	private void clearScores() 
	{
		for (int row = 0; row < bestScores.length; ++row) 
		{
			for (int col = 0; col < bestScores[row].length; ++col) 
			{
				bestScores[row][col] = 0;
			}
		}
		saveToStore();
	}

	public final void saveFlags(final DataOutputStream stream) throws IOException 
	{
		// campaignStarted is written as a boolean and then selectedChapter as a short; loadFlags
		// reads them back in that order.
		stream.writeBoolean(campaignStarted);
		stream
			.writeShort(selectedChapter);
	}

	public final void loadFlags(final DataInputStream stream) throws IOException 
	{
		campaignStarted = stream.readBoolean();
		selectedChapter = stream.readShort();
	}

	public final boolean isLastLevelBeaten() 
	{
		return beaten[2][2];
	}

	private int countBeatenChapters() 
	{
		int count = 0;
		// Only chapters 0 and 1 are checked, since beating the last level of either one opens a
		// later chapter; the result is 0, 1 or 2.
		for (int row = 0; row < 2; ++row) 
		{
			if (beaten[row][2]) 
			{
				++count;
			}
		}
		return count;
	}

	public final int levelsInChapter(final int row) 
	{
		// Every chapter row has 3 levels, so this returns 3.
		return beaten[row].length;
	}

	private int getLevelNameId(final int row, final int col) 
	{
		 
		return levelNameIds[row][col];
	}

	public final void startNewCampaign() 
	{
		// The same reset as resetCampaign, except it marks the campaign started and keeps the
		// high-score table.
		campaignStarted = true;
		selectedChapter = 0;
		for (int row = 0; row < reachable.length; ++row) 
		{
			for (int col = 0; col < reachable[row].length; ++col) 
			{
				reachable[row][col] = false;
				beaten[row][col] = false;
			}
		}
		reachable[0][0] = true;
		clearScores();
	}

	public final void setSelection(final int row, final int col) 
	{
		this.selectedLevel = col;
		this.selectedChapter = row;
	}

	private static void initThresholds() 
	{
		// Fresh arrays are allocated, so counters and awarded start at zero; resetAwards relies on
		// this.
		CampaignScreen.thresholds = new int[4][3];
		CampaignScreen.awarded = new boolean[4][3];
		CampaignScreen.counters = new int[4];
		// Group 3 tiers are 1, 3 and 5; groups 0 and 1 use 10, 25 and 40.
		CampaignScreen.thresholds[3][0] = 1;
		CampaignScreen.thresholds[3][1] = 3;
		CampaignScreen.thresholds[3][2] = 5;
		CampaignScreen.thresholds[0][0] = 10;
		CampaignScreen.thresholds[0][1] = 25;
		CampaignScreen.thresholds[0][2] = 40;
		CampaignScreen.thresholds[1][0] = 10;
		CampaignScreen.thresholds[1][1] = 25;
		CampaignScreen.thresholds[1][2] = 40;
		CampaignScreen.thresholds[2][0] = 1;
		CampaignScreen.thresholds[2][1] = 0;
		CampaignScreen.thresholds[2][2] = 0;
	}

	public static void incrementCounter(final int index) {
		// There is no bounds check or save here; index must be 0–3.
		CampaignScreen.counters[index]++;
	}

	public final void grantGameCompletedAward() 
	{
		// All three tiers of group 2 are granted, and saveToStore runs on each pass of the loop.
		for (int index = 0; index < 3; ++index) 
		{
			CampaignScreen.awarded[2][index] = true;
			saveToStore();
		}
	}

	public final boolean tryAward(final int index) 
	{		
		// Tiers are scanned in order, and the first one not yet awarded whose threshold the
		// counter meets is granted. At most one tier is granted per call. With counters[0] = 30,
		// the first call grants tier 0 (10), the second grants tier 1 (25), and the third returns
		// false until the counter reaches 40.
		for (int col = 0; col < 3; ++col) 
		{
			if (!CampaignScreen.campaign.awarded[index][col]
					&& CampaignScreen.campaign.counters[index] >= CampaignScreen.campaign.thresholds[index][col]) 
			{				
				CampaignScreen.campaign.awarded[index][col] = true;
				saveToStore();
				return true;
			}
		}
		return false;
	}

	public static void saveCounters(final DataOutputStream stream) throws IOException 
	{
		// For each of the 4 groups this writes the counter int and then 3 award booleans: 4 × (4 +
		// 3) = 28 bytes. loadCounters must read the same layout.
		for (int index = 0; index < CampaignScreen.campaign.awarded.length; ++index) 
		{
			stream.writeInt(CampaignScreen.campaign.counters[index]);
			for (int col = 0; col < CampaignScreen.campaign.awarded[index].length; ++col) 
			{
				stream.writeBoolean(CampaignScreen.campaign.awarded[index][col]);
			}
		}
	}

	public static void loadCounters(final DataInputStream stream) throws IOException 
	{
		for (int index = 0; index < CampaignScreen.campaign.awarded.length; ++index) 
		{
			CampaignScreen.campaign.counters[index] = stream.readInt();
			for (int col = 0; col < CampaignScreen.campaign.awarded[index].length; ++col) 
			{
				CampaignScreen.campaign.awarded[index][col] = stream.readBoolean();
			}
		}
	}

	public static void resetAwards() 
	{
		// This resets thresholds, counters and award flags in memory only; the caller must save if
		// the reset should last.
		initThresholds();
	}

	private void initHighScores() 
	{
		// Names stay null until resetHighScores or loadHighScores fills them.
		highScores = new int[5];
		highNames = new String[5];
		cityScores = new int[3][5];
		cityNames = new String[3][5];
	}

	public static int totalScore() 
	{
		int sum = 0;
		// Sums the 3×3 level scores plus the bonus row, including the two unused bonus cells.
		for (int row = 0; row < 4; ++row) {
			for (int col = 0; col < 3; ++col) {
				sum += CampaignScreen.campaign.getScore(row, col);
			}
		}
		return sum;
	}

	public final int rankOfTotal() 
	{
		// Returns the first slot whose entry is strictly below the current total, or -1. With the
		// defaults 10000, 8000, 6000, 4000, 2000 and a total of 7000, the result is 2; a total of
		// exactly 2000 gives -1.
		for (int index = 0; index < highScores.length; ++index) 
		{
			if (totalScore() > highScores[index]) 
			{
				return index;
			}
		}
		return -1;
	}

	private void initCityData() 
	{
		for (int row = 0; row < cityScores.length; ++row) 
		{
			for (int col = 0; col < cityScores[row].length; ++col) 
			{
				// Each table gets 10000, 8000, 6000, 4000 and 2000, the same defaults as the
				// high-score table.
				cityScores[row][col] = 10000 - 2000 * col;
				cityNames[row][col] = "City patrol";
			}
		}
	}


	public final int insertHighScore(final String name) 
	{
		int index;
		// Uses the same search as rankOfTotal, so the returned slot matches what rankOfTotal
		// reported for the same total.
		for (index = 0; index < highScores.length; ++index) {
			if (totalScore() > highScores[index]) {
				break;
			}
		}
		if (index < highScores.length) {
			// Entries from index to the second-to-last each move down one slot and the last one
			// drops off; for index 2, slot 3 moves to 4 and then slot 2 moves to 3.
			for (int i = highScores.length - 2; i >= index; --i) 
			{
				highScores[i + 1] = highScores[i];
				highNames[i + 1] = highNames[i];
			}
			highScores[index] = totalScore();
			highNames[index] = name;
			saveToStore(); 
			return index;
		}
		// The table is left unchanged when the total beats no entry.
		return -1;
	}

	public final void saveHighScores(final DataOutputStream outputStream) throws IOException 
	{
		// Each entry is written as an int followed by a UTF name; loadHighScores reads the same
		// pairs.
		for (int index = 0; index < highScores.length; ++index) 
		{
			outputStream.writeInt(highScores[index]);
			outputStream
				.writeUTF(highNames[index]);
		}
	}

	public final void loadHighScores(final DataInputStream inputStream)
			throws IOException {
		for (int index = 0; index < highScores.length; ++index) 
		{
			highScores[index] = inputStream.readInt();
			// The name is read through TextRenderer.readString, which must consume the bytes that
			// writeUTF produced.
			highNames[index] = TextRenderer.readString(inputStream);
			 
		}
	}

	public final void resetHighScores() 
	{
		for (int index = 0; index < highScores.length; ++index) 
		{
			// The defaults descend by 2000 per slot, which keeps the ordering that insertHighScore
			// relies on.
			highScores[index] = 10000 - 2000 * index;
			highNames[index] = "XYZ";
		}
	}

	public final void showDialog(final Menu menu, final int labelId, final Widget body) 
	{
		// This shortcut builds a focused, non-secondary dialog; the chain ends in showDialogFull.
		showDialogWithFocus(menu, labelId, body, true);
	}

	public final void showDialogWithFocus(final Menu menu, final int labelId, final Widget body, final boolean focused) 
	{
		showDialogFull(menu, labelId, body, focused, false);
	}

	public final void showDialogFull(final Menu menu, final int labelId, final Widget body, final boolean focused, final boolean secondary) 
	{
		// No separate title widget is passed here, because the title comes from addTitle after the
		// body is positioned.
		layoutDialog(menu, null, body, focused, secondary);
		styleDialogTitle(body, secondary);
		addTitle(menu, labelId);
	}

	public static void addDialogButtons(final Menu menu, final Widget body) 
	{
		// This styles the body like a non-secondary dialog but adds no backdrop panel and no title
		// bar.
		styleDialogTitle(body, false);
		menu.addItem(body);
	}

	private static void layoutDialog(final Menu menu, final Widget title, final Widget body, final boolean focused, final boolean secondary) 
	{
		// Non-secondary dialogs get a backdrop panel inserted at index 0, ahead of all other
		// items. Its view is 10 pixels wider than the screen and starts at x = -5, so it overhangs
		// each edge by 5 pixels.
		if (!secondary) 
		{
			final Widget panel;
			(panel = Widget
					.createScrollList())
					.setPosition(-5, 0);
			panel.setScaledSize(FixedMath.ONE, FixedMath
					.divide(52, 100));
			panel.setViewWidth(ScreenScale.screenWidth + 10);
			panel.hasBackground = true;
			menu.insertItem(panel, 0);
		}
		if (title != null) 
		{
			title.setAnchor(3);
			title.setPositionScaled(FixedMath.HALF,
					FixedMath.FIFTH);
		}
		if (title != null) 
		{
			menu.addItem(title);
		}
		menu.addItem(body);
		// A focused dialog also passes the body to addChild, as createScreenFull does for its
		// focused label.
		if (focused) 
		{
			menu.addChild(body);
		}
	}

	public static void styleDialogTitle(final Widget label, final boolean secondary) 
	{
		// The secondary style puts the widget lower, at 7/10 of the height, with height 4/9. The
		// other style centres it at 3/12 with height 2/8. Both use 9/10 of the width.
		if (secondary) 
		{
			label.setAnchor(33);
			label.setPositionScaled(FixedMath.HALF, FixedMath
					.divide(7, 10));
			label.setScaledSize(FixedMath.NINE_TENTHS,
					FixedMath.divide(4, 9));
			label.hasBackground = false;
		} 
		else 
		{
			label.setAnchor(17);
			label.setPositionScaled(FixedMath.HALF, FixedMath
					.divide(3, 12));
			label.setScaledSize(FixedMath.NINE_TENTHS, FixedMath
					.divide(2, 8));
			label.hasBackground = false;
		}
		// The visible range and child layout are recomputed after the size change so they match
		// the new box.
		label.computeVisibleRange();
		label.layoutChildren();
	}

	public static Widget addNameEntry(final Menu menu, final boolean withHeader, final boolean withPanel) 
	{
		final Widget field;
		(field = Widget.createSelector()).setAnchor(3);
		field.setPositionScaled(FixedMath.HALF, FixedMath
				.divide(50, 100));
		field.showPlate = false;
		field.hasBackground = true;
		Widget frame = null;
		Widget caption = null;
		if (withHeader) 
		{
			(frame = Widget
					.createSpriteAt(CampaignScreen.loaderFrame))
					.setAnchor(3);
			frame.setPositionScaled(FixedMath.HALF, FixedMath
					.divide(3, 25));
			(caption = Widget.createTextById(26)).setAnchor(3);
			caption.setPositionScaled(FixedMath.HALF, FixedMath
					.divide(3, 25));
			caption.showPlate = false;
			caption.hasBackground = false;
		}
		final Widget prompt;
		(prompt = CampaignScreen.campaign.makeLabel(206)).setAnchor(3);
		prompt.setPositionScaled(FixedMath.HALF, FixedMath
				.divide(30, 100));
		prompt.showPlate = false;
		prompt.hasBackground = false;
		if (withPanel) 
		{
			final Widget panel;
			(panel = Widget.createScrollList()).setPosition(
				ScreenScale.screenWidth >> 1,
				prompt.screenY - (prompt.getHeight() >> 1));
			panel.setViewSize(
				(ScreenScale.screenWidth >> 1) + (ScreenScale.screenWidth >> 2),
				field.getHeight() + (prompt.getHeight() << 1));
			panel.showPlate = true;
			panel.hasBackground = true;
			panel.setAnchor(17);
			menu.addItem(panel);
		}
		if (withHeader) 
		{
			menu.addItem(frame);
			menu.addItem(caption);
		}
		// Items are added in the order panel, header, prompt, field, so the field comes last in
		// the menu.
		menu.addItem(prompt);
		menu.addChild(field);
		menu.addItem(field);
		return field;
	}

	public static Widget makeTextLabel(final boolean background, final boolean scroll) 
	{
		final Widget label;
		(label = Widget
				.createScrollList())
				.setAnchor(3);
		// hasBackground is overwritten two lines down, so its final value always comes from
		// background; scroll only decides whether scroll-only mode is set.
		label.hasBackground = scroll;
		label.setPositionScaled(FixedMath.HALF, FixedMath.HALF);
		label.setScaledSize(FixedMath.NINE_TENTHS, FixedMath.TWO_THIRDS);
		label.hasBackground = background;
		if (!scroll) 
		{
			label.setMode(Widget.MODE_SCROLL_ONLY);
		}
		return label;
	}

	public final Menu createScreen(final ActionHandler handler) 
	{
		final Menu menu;
		(menu = createScreenFull(handler, 1, 0, null, 1, 0,
				null, 81, true)).showsSoftkeyBar = false;
		return menu;
	}

	public final Menu createScreenFull(final ActionHandler handler, 
			final int leftLabelId,
			final int leftAction, 
			final Object leftPayload, 
			final int rightLabelId,
			final int rightAction, 
			final Object rightPayload, 
			final int textId,
			final boolean focused) 
	{
		final Menu menu = new Menu(handler);
		menu.setSoftkeyLabels(leftLabelId,
				rightLabelId);
		menu.setLeftAction(leftAction, leftPayload);
		menu.setRightAction(rightAction, rightPayload);
		// A focused menu uses a scrolling text label. Otherwise the text is wrapped in a
		// scroll-only list whose view is twice the text widget's height.
		if (focused) 
		{
			final Widget label;
			(label = makeLabel(textId)).hasBackground = true;
			menu.addItem(label);
			menu.addChild(label);
		} 
		else 
		{
			final Widget textWidget = Widget.createTextById(textId);
			final Widget textBox;
			(textBox = Widget.createScrollList())
				.setAnchor(3);
			textBox.setMode(Widget.MODE_SCROLL_ONLY);
			textBox.hasBackground = false;
			textBox.setPositionScaled(FixedMath.HALF, FixedMath.HALF);
			textBox.setScaledWidth(FixedMath.NINE_TENTHS);
			textBox.setViewHeight((short) (textWidget.getHeight() * 2));
			textBox.addChild(textWidget);
			menu.addItem(textBox);
			menu.addChild(textBox);
		}
		return menu;
	}

	public final Menu buildOptionsMenu(final int backTarget, final boolean secondary) 
	{
		soundWidget = CampaignScreen.instance.createSoundChoice();
		final Widget vibrationWidget = CampaignScreen.instance.createVibrationChoice();
		// The back entry exists only for this language code; when it is absent, backWidget is not
		// created or added.
		if (HancockMIDlet.defaultLanguage.equals("PEFIGS"))
		{
			backWidget = Widget.createTextById(29);
		}
		final Widget resetWidget;
		(resetWidget = Widget.createTextById(30)).setAction((short) 73, null);
		if (HancockMIDlet.defaultLanguage.equals("PEFIGS"))
		{
			backWidget.setAction((short) 75, null);
		}
		final Widget group;
		(group = Widget.createScrollList()).addChild(soundWidget);
		if (HancockMIDlet.defaultLanguage.equals("PEFIGS"))
		{
			group.addChild(backWidget);
		}
		group.addChild(vibrationWidget);
		group.addChild(resetWidget);
		final Menu menu;
		(menu = new Menu(CampaignScreen.instance)).setSoftkeyLabels(5, 10);
		// The right softkey raises event 500 with backTarget, which handleEvent turns into the
		// main menu when backTarget is 501.
		menu.setRightAction(500, new Integer(backTarget));
		menu.setShowAction(61, null);
		// The secondary variant shows a full dialog titled by text 23; otherwise the group is
		// styled and added with no title bar.
		if (secondary) 
		{
			CampaignScreen.campaign.showDialog(menu, 23, group);
		} 
		else 
		{
			addDialogButtons(menu, group);
			menu.addChild(group);
		}
		return menu;
	}

	public final Widget makeLabel(final int textId) 
	{
		// The text is fetched by id and passed to makeTextLabelFrom for layout.
		return makeTextLabelFrom(CampaignScreen.canvas
				.getText(textId));
	}

	public static Widget makeTextLabelFrom(final String text) 
	{
		final Widget label;
		styleLabel(label = Widget.createTextList(text));
		// The text is laid out after styling so it wraps to the label's final 9/10-width box, and
		// the scroll offset is scaled from 18 pixels.
		label.layoutText();
		label.setScrollOffset(ScreenScale.scaledHeightPixels(18));
		return label;
	}

	private static void styleLabel(final Widget label) 
	{
		label.setMode(Widget.MODE_SCROLL_ONLY);
		label.setAnchor(3);
		label.setPositionScaled(FixedMath.HALF, FixedMath.HALF);
		label.setScaledSize(FixedMath.NINE_TENTHS, FixedMath
				.divide(7, 12));
		label.hasBackground = false;
	}

	public static Menu buildLevelList(final ActionHandler handler, final int chapter) 
	{
		final Menu menu = new Menu(handler);
		final Widget list = Widget.createScrollList();
		final int levelCount = CampaignScreen.campaign.levelsInChapter(chapter);
		for (int level = 0; level < levelCount; ++level) 
		{
			// Reachable levels fire action 106 with {chapter, code}, where code = (chapter+1)*100
			// + level+1; chapter 1, level 2 gives 203.
			if (CampaignScreen.campaign.isReachable(chapter, level)) {
				final Widget cell = Widget
						.createTextById(CampaignScreen.campaign
								.getLevelNameId(chapter, level));
				list.addChild(cell);
				cell.setAction(
					(short) 106,
					new int[] {
							chapter,
							(chapter + 1) * 100 + level + 1 });
			} 
			else 
			{
				// Locked levels show their name with a "~ " prefix and fire action 602 with no
				// payload.
				final int nameId = CampaignScreen.campaign.getLevelNameId(chapter, level);
				final String nameText = CampaignScreen.canvas
						.getText(nameId);
				final StringBuffer sb = new StringBuffer();
				sb.append("~ ");
				sb.append(nameText);
				final Widget lockedItem = Widget
						.createTextLiteral(sb.toString());
				list.addChild(lockedItem);
				lockedItem.setAction(
					(short) 602,
					null);
			}
		}
		CampaignScreen.campaign.showDialogWithFocus(
			menu,
			196,
			list,
			true);
		menu.setSoftkeyLabels(5, 10);
		// The right softkey always fires action 600 for this list.
		menu.setRightAction(600, null);
		return menu;
	}

	public static Menu buildChapterList(final ActionHandler handler, final int actionId, final Object payload) 
	{
		final Menu menu = new Menu(handler);
		
		final Widget list = Widget.createScrollList();
		final int beatenChapters = CampaignScreen.campaign
				.countBeatenChapters();
		for (int chapter = 0; chapter < 3; ++chapter) 
		{
			// A chapter is open when its index is no greater than the number of beaten chapters:
			// with only chapter 0 finished, the count is 1 and chapters 0 and 1 are open.
			if (chapter <= beatenChapters) 
			{
				// Message 200 receives the 1-based chapter number, and open chapters fire action
				// 601 with the chapter index.
				final String chapterName = GameController
						.formatMessage(
								new String[] { String
										.valueOf(chapter + 1) },
								200);
				final StringBuffer sb;
				(sb = new StringBuffer())
						.append(chapterName);
				final Widget item = Widget
						.createTextLiteral(sb.toString());
				list.addChild(item);
				item
						.setAction(
								(short) 601,
								new Integer(
										chapter));
			} 
			else 
			{
				// Locked chapters get the same name with a "~ " prefix and fire action 603 without
				// a payload.
				final String chapterName = GameController
						.formatMessage(
								new String[] { String
										.valueOf(chapter + 1) },
								200);
				StringBuffer sb;
				(sb = new StringBuffer())
					.append("~ ");
				sb.append(chapterName);
				final Widget item = Widget
						.createTextLiteral(sb
								.toString());
				list.addChild(item);
				final Integer value = new Integer(chapter);
				item
						.setAction(
								(short) 603,
								null);
			}
		}
		CampaignScreen.campaign.showDialogWithFocus(
			menu,
			195,
			list,
			true);
		menu.setSoftkeyLabels(5, 10);
		// The caller chooses the right-softkey action and payload, so this list can return to
		// different places.
		menu.setRightAction(actionId, payload);
		return menu;
	}

	public final Menu buildHelpPage(int page, final boolean asOverlay, final short returnId) 
	{
		// There are seven pages, so page must be 0–6, or the array access throws.
		final int[] pageTextIds = { 60, 61, 62, 64,
				65, 66, 67 };
		pageCount = (byte) pageTextIds.length;
		final int pageTextId = pageTextIds[page];
		final Menu menu;
		(menu = new Menu(CampaignScreen.instance)).setSoftkeyLabels(
			1, 10);
		// A non-zero returnId gives an overlay action 4 carrying that id or the non-overlay event
		// 800; returnId 0 uses action 5.
		if (returnId != 0) 
		{
			if (asOverlay) 
			{
				menu.setRightAction(4, new Integer(returnId));
			} 
			else 
			{
				menu.setRightAction(800, null);
			}
		} 
		else 
		{
			menu.setRightAction(5, null);
		}
		// Page indexes wrap around: on page 0 the previous page is 6, and on page 6 the next page
		// is 0.
		int nextIndex = (page + 1) % pageCount;
		int prevIndex = (page + pageCount - 1) % pageCount;
		Integer next = new Integer(nextIndex);
		Integer prev = new Integer(prevIndex);
		Boolean flag = new Boolean(asOverlay);
		// Both arrow keys fire action 72 with {target page, asOverlay, returnId}, so the handler
		// can rebuild this menu for the target page.
		menu
				.setLeftKeyAction(
					(short) 72,
					new Object[] {
							prev,
							flag,
							new Integer(returnId) });
		menu
				.setRightKeyAction(
					(short) 72,
					new Object[] {
							next,
							flag,
							new Integer(returnId) });
		final Widget label;
		// Page text 64 is built from control text ids, seven lines into the first argument and
		// five into the second, each ending in a newline; message 64 then formats both.
		if (pageTextId != 64 && pageTextId != 63) 
		{
			label = CampaignScreen.campaign.makeLabel(pageTextId);
		} 
		else 
		{
			StringBuffer controls = new StringBuffer();
			final StringBuffer moreControls = new StringBuffer();
			controls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(240)))
								.append("\n")
								.toString());
			controls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(229)))
								.append("\n")
								.toString());
			controls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(232)))
								.append("\n")
								.toString());
			controls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(231)))
								.append("\n")
								.toString());
			controls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(230)))
								.append("\n")
								.toString());
			controls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(233)))
								.append("\n")
								.toString());
			controls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(234)))
								.append("\n")
								.toString());

			moreControls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(235)))
								.append("\n")
								.toString());
			moreControls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(236)))
								.append("\n")
								.toString());
			moreControls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(237)))
								.append("\n")
								.toString());
			moreControls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(238)))
								.append("\n")
								.toString());
			moreControls
				.append(new StringBuffer(
						String.valueOf(game
								.getText(239)))
								.append("\n")
								.toString());
			label = makeTextLabelFrom(GameController
					.formatMessage(new String[] {
							controls.toString(),
							moreControls.toString() }, 64));
		}
		label
				.setPositionScaled(FixedMath.HALF, FixedMath
						.divide(55, 100));
		menu.addItem(label);
		menu.addChild(label);
		label.handleInput(6);
		label.handleInput(1);
		// The title is text 28 followed by the page number out of pageCount; page index 2 shows "
		// 3/7".
		final StringBuffer sbTitle;
		(sbTitle = new StringBuffer()).append(CampaignScreen.canvas
				.getText(28));
		sbTitle
				.append(new StringBuffer(" ").append(
						page + 1).append("/").append(pageCount)
						.toString());
		final String titleText = sbTitle.toString();
		// Help pages show both arrows (mode 3) and the bottom icons.
		addTitleBar(menu, titleText, true, 3);
		return menu;
	}

	public final void addTitle(final Menu menu, final int labelId) 
	{
		// This variant shows no bottom icons and no arrows.
		addTitleBar(menu, game
			.getText(labelId), false, 0);
	}

	public final void addTitle(final Menu menu,
			final int labelId, final boolean withBottomBar, final int arrowMode) 
	{
		addTitleBar(menu, game
				.getText(labelId), withBottomBar, arrowMode);
	}

	private static void addTitleBar(final Menu menu,
			final String text, final boolean withBottomBar, final int arrowMode) 
	{
		Widget leftArrow = null;
		Widget rightArrow = null;
		final Widget titleBg;
		(titleBg = Widget
				.createSpriteAt(CampaignScreen.titleIcon))
				.setAnchor(17);
		// The title background is anchored at the top centre, 3/80 down the screen.
		titleBg.setPositionScaled(FixedMath.HALF, FixedMath
				.divide(3, 80));
		final Widget titleText;
		(titleText = Widget.createTextLiteral(text))
				.setAnchor(17);
		// The title text's top is placed at the background's bottom edge, which relies on
		// titleBg's screen position having been computed by setPositionScaled.
		titleText
				.setPosition(
					ScreenScale.screenWidth
							>> 1,
					titleBg.screenY
							+ titleBg
									.getHeight()
							+ 0
							- 0);
		titleText.showPlate = false;
		titleText.hasBackground = false;
		new StringBuffer(
				"titleBarText.getAnchY() = ").append(
				titleText.screenY).toString();
		new StringBuffer(
				"titleBarText.getHeight() >> 1 = ")
				.append(
					titleText.getHeight() >> 1)
				.toString();
		final Widget frame;
		(frame = Widget
				.createSpriteAt(CampaignScreen.loaderFrame))
				.setAnchor(3);
		// The frame sprite is centred on the title text's midline.
		frame.setPosition(ScreenScale.screenWidth >> 1,
			titleText.screenY
					+ (titleText.getHeight() >> 1));
		// Arrows sit 8 pixels outside the text's left and right edges, at its vertical middle; any
		// arrowMode other than 1, 2 or 3 adds none.
		final int leftArrowX = titleText.screenX
				- 0 - 8;
		final int rightArrowX = titleText.screenX
				+ titleText.getWidth()
				+ 0 + 8;
		final int midY = titleText.screenY
				+ (titleText.getHeight() >> 1);
		if (arrowMode == 1) 
		{
			(leftArrow = Widget
					.createSpriteAt(CampaignScreen.leftArrowIcon))
					.setPosition(leftArrowX, midY);
		} 
		else if (arrowMode == 2) 
		{
			(rightArrow = Widget
					.createSpriteAt(CampaignScreen.rightArrowIcon))
					.setPosition(rightArrowX, midY);
		} 
		else if (arrowMode == 3) 
		{
			leftArrow = Widget
					.createSpriteAt(CampaignScreen.leftArrowIcon);
			rightArrow = Widget
					.createSpriteAt(CampaignScreen.rightArrowIcon);
			leftArrow.setPosition(leftArrowX, midY);
			rightArrow.setPosition(rightArrowX, midY);
		}
		// Items are added in the order frame, arrows, text, background, which sets their order in
		// the menu.
		menu.addItem(frame);
		if (leftArrow != null) 
		{
			menu.addItem(leftArrow);
		}
		if (rightArrow != null) 
		{
			menu.addItem(rightArrow);
		}
		menu.addItem(titleText);
		menu.addItem(titleBg);
		if (withBottomBar) 
		{
			final Widget back;
			(back = Widget
					.createSpriteAt(CampaignScreen.backIcon))
					.setAnchor(33);
			// The back and close icons share one position, bottom-centred just above the menu's
			// bar.
			back.setPosition(ScreenScale.screenWidth >> 1,
				ScreenScale.screenHeight
						- menu.barHeight);
			final Widget close;
			(close = Widget
					.createSpriteAt(CampaignScreen.closeIcon))
					.setAnchor(33);
			close.setPosition(ScreenScale.screenWidth >> 1,
				ScreenScale.screenHeight
						- menu.barHeight);
			// Both icons are inserted at the front, back at 0 and close at 1, ahead of every other
			// item.
			menu.insertItem(back, 0);
			menu.insertItem(close, 1);
		}
	}
}
