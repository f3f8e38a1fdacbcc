/*
 * Runs a vertically scrolling course game on a GameCanvas. A worker thread started in the
 * constructor ticks at least every 30 ms: it advances the logic for the screen selected by
 * gameState and then calls repaint. Callers change screens by assigning gameState and then calling
 * updateState, which resets a run, builds the course through placeObstacles, or fills the text
 * buffers for the new screen. During play each tick moves the racers, then runs checkPlayerHits,
 * checkObstacleHits and spawnObjects in that order, and a finished or failed run goes through
 * saveHighScore to the result or game-over screens. paint dispatches on the same state to
 * paintWorld, paintSlots, paintParticles, drawButtons and the bitmap-font drawText, and pointer
 * events are turned into the number-key and soft-key codes that keyPressed handles, so touch and
 * keys share one path.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Canvas that draws the game and turns key presses into screen changes. gameState selects the
 * current screen, and cursor is the highlighted entry on it.
 *
 * Scroll offsets, game state and the per-racer arrays are static, so every instance of this view
 * shares them.
 */
public final class GameView extends GameCanvas implements Runnable
{
	/**
	 * Holder of the stored data this view reads and writes: the setting flags, the unlock arrays,
	 * scores, bestTimes and results. This view also calls its exit, setLockInfo, setHighScore and
	 * getHighScores.
	 */
	private snowMidlet midlet;
	/**
	 * run keeps looping only while the thread running it is the one stored here. Assigning any
	 * other value ends the game loop after its current tick.
	 */
	public Thread gameThread;
	private Random random;
	/**
	 * Sized to obstacleCount by updateState when a run starts. Slots whose kind places an item or
	 * a coin stay null. Index 5 holds the type 5 obstacle when the course has one.
	 */
	private Obstacle[] obstacles;
	/**
	 * Eight short-lived trail marks behind the first racer. Each tick in states 9 and 10
	 * decrements every positive state, then calls spawn on the first actor whose state is 0, at
	 * most one per tick.
	 */
	private Actor[] actors;
	/**
	 * Trail marks of the second racer. They are created only when a run starts with stage above 5,
	 * so every use of them first checks stage.
	 */
	private Actor[] opponentActors;
	/**
	 * Six slots that the per-tick loops walk by index. placeObstacles fills only items[0], with
	 * type 1, and items[1], with type 2.
	 */
	private Hitbox[] items;
	/**
	 * Six slots, of which placeObstacles fills coins[0] and coins[1]. Collecting coin slot 0
	 * restores life and collecting slot 1 adds boost energy.
	 */
	private Coin[] coins;
	/**
	 * frames[0] is the first racer's set and frames[1] the second racer's. A null frames[1][0] is
	 * what triggers startOpponentLoading before a race stage.
	 */
	public Image frames[][][];	// [sprite set][animation][frame]
	/**
	 * Indexed by racer. Drawn under the body while a racer rides in state 0, and while it stands
	 * up again late in a fall.
	 */
	public Image legImages[];
	/**
	 * Drawn at the position of each type 2 obstacle.
	 */
	public Image logImage;
	/**
	 * Entry 0 is a strip of animation cells for the type 1 item, each cell as wide as the item.
	 * Entries 1 and 2 are the two coin pictures, which the help pages also show.
	 */
	public Image pickupImages[];
	/**
	 * Drawn over locked rows in the level list and the mode screen. State 14 clears it together
	 * with the splash.
	 */
	public Image lockIcon;
	/**
	 * Entry 0 is the title picture and entry 1 the full-screen backdrop behind every screen below
	 * 9 and the settings screens. State 14 clears them once.
	 */
	public Image[] titleImages;
	/**
	 * A strip of 39 px cells drawn under a grounded or crouching racer. frameIndices % 3 picks the
	 * cell.
	 */
	public Image frontIceImage;
	/**
	 * A 130 px tall tile, drawn five times behind stages up to 5.
	 */
	public Image background;
	/**
	 * Entry 0 is the row and type 0 block for stages below 6, entry 1 the same block for stages 6
	 * and up, and entry 2 the type 1 block.
	 */
	public Image treeImages[];
	/**
	 * Stays null until the level images are loaded. State 14 uses null here to decide between
	 * starting IntroAssetLoader and going straight to the intro.
	 */
	public Image introImage;
	/**
	 * Four strips that the intro cuts into countdown steps by clipping. actionStates[0] chooses
	 * the strip and the cell.
	 */
	public Image countdownImages[];
	/**
	 * A 130 px tile repeated down the visible part of the course on stages above 5.
	 */
	public Image altBackground;
	/**
	 * Sheet for font 0. Cells are 16 px wide and 14 px tall, with 16 glyphs stacked in each
	 * column.
	 */
	private Image headerFont;
	/**
	 * Sheet for font 1. Cells are 15 px wide and 18 px tall, in the same column order as the
	 * header sheet.
	 */
	private Image mediumFont;
	/**
	 * HUD frame drawn at (20, 30) behind the progress markers.
	 */
	public Image timeBarImage;
	/**
	 * A 3 x 3 marker drawn on the course bar for each racer.
	 */
	public Image progressMarkerImage;
	/**
	 * A strip of 14 px digit cells, with digit d at x offset d * 14. The HUD score is cut from it.
	 */
	public Image digitsImage;
	public Image image;
	/**
	 * Gauge frame drawn in the HUD and on help page 8.
	 */
	public Image gaugeImage;
	/**
	 * Type 4 obstacle picture. On stages 2 and 5 three copies are stacked.
	 */
	public Image rockImage;
	/**
	 * A strip of 122 px cells for the type 2 item. item.frame picks the cell.
	 */
	public Image snowHumpImage;
	/**
	 * Entry 0 is an 8 x 8 flag top and entry 1 a 7 x 38 pole piece. Each is drawn through a clip
	 * at both ends of the finish strip.
	 */
	public Image flagImages[];
	/**
	 * Icon drawn inside gaugeImage, 4 px right of it and 5 px down.
	 */
	public Image gaugeIcon;
	/**
	 * Type 4 obstacle picture used on stages 1 and 4.
	 */
	public Image altRockImage;
	/**
	 * Drawn on each row on stages 2, 5 and 8, on the side opposite the row's first block.
	 */
	public Image rowLogImage;
	/**
	 * Shared by both racers. Each draw sets the transform, position and frame first, so no setting
	 * carries over from the previous draw.
	 */
	Sprite snowSprite; 
	/**
	 * Drawn for type 3 obstacles, and 50 px up and left of the type 5 obstacle as its top.
	 */
	Image rampImage;
	/**
	 * The only picture on screen state 16.
	 */
	private Image nextLogo;
	/**
	 * Soft key pictures placed in the bottom corners by the layoutOffsetX and layoutOffsetY
	 * arithmetic in paint.
	 */
	Image selectKeyImage;
	Image exitKeyImage;
	Image backKeyImage;
	/**
	 * Sheet that drawText uses for every font value other than 0 and 1.
	 */
	private Image largeFont;
	/**
	 * Real canvas size in pixels, from which the layout offsets are derived. sizeChanged refreshes
	 * it.
	 */
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Set to 320 when a run starts. With that value the camera clamp in run gives offsetX 0 for
	 * every playerX: below 160 it is 0, above 160 it is 320 - 320, and at 160 it is 160 - 160.
	 */
	private static int courseWidth;
	/**
	 * End of the course in world units: 15000, or 30000 from stage 6. The finish strip, the end
	 * tests and the recycling limits are all measured back from it.
	 */
	private static int courseLength;
	/**
	 * Horizontal camera position in world units. paint and paintWorld add it to their
	 * translations.
	 */
	private static int offsetX;
	/**
	 * Vertical camera position in world units. paintWorld translates by -offsetY, so screen y
	 * equals world y minus offsetY.
	 */
	private static int offsetY;
	/**
	 * layoutOffsetX and layoutOffsetY are the paint translation. -layoutOffsetX, -layoutOffsetY is the real top-left
	 * in layout coordinates.
	 */
	private static int layoutOffsetX;
	private static int layoutOffsetY;
	/**
	 * Start of the run in whole seconds since the epoch. runTime is measured from it, and resuming
	 * moves it forward by the paused time.
	 */
	private long startTime;
	/**
	 * Seconds already played when the pause screen opened.
	 */
	private long elapsedTime;
	/**
	 * Whole seconds of the current run. It is shown as timeText and compared with the stored best
	 * time.
	 */
	private long runTime;
	/**
	 * Holds the start time of a tick, then its duration, from which the sleep is computed.
	 */
	private long frameTime;
	/**
	 * Stored best time for the stage, read before saveHighScore overwrites the record, so the
	 * result screen can show the old value.
	 */
	private long previousBestTime;
	/**
	 * formatTime writes hours, minutes and seconds as a side effect of every call.
	 */
	private int hours;
	private int minutes;
	private int seconds;
	private int comboCount;
	/**
	 * Clock text of the HUD, rebuilt by formatTime on every play tick.
	 */
	private String timeText = "00:00:00";
	/**
	 * Tick count modulo 10. The title and game-over prompts show only while it is below 5, so they
	 * blink on for half of each cycle.
	 */
	private int tickMod;
	/**
	 * Ticks spent on the title screen or on the unlock notice. The title ignores keys until it
	 * passes 2, and the notice continues by itself after 50.
	 */
	private int menuCounter;
	/**
	 * Requested action per racer. For the first racer keyPressed writes 1 and 2 for steering left
	 * and right, 3 for the down key, and 4 to 8 for the airborne grab, up, right, down and left.
	 * keyReleased puts it back to 0.
	 */
	private byte actions[] = {
		0, 1
	};
	/**
	 * Last airborne action of the first racer. Only entry 0 is written, and the trick animation
	 * reads it to decide whether to rewind or continue a flip.
	 */
	private byte flipStates[] = {
		0, 0
	};
	/**
	 * One state per player, indexed like playerX. The checks treat 4 as hit, 5 as placed on the
	 * type 5 obstacle, and 3 and 6 as set by obstacle contact. paintSlots draws each racer by its
	 * state.
	 */
	private static byte racerStates[] = {
		0, 1
	};
	/**
	 * Per racer, the value racerStates had on the ground: states 0 to 2, or 0 at the end of a
	 * fall. The left and right keys check it before choosing the starting lean frame.
	 */
	private static byte lastGroundStates[] = {
		0, 1
	};
	/**
	 * World x of each racer's sprite origin. In the intro the first racer walks in from -35.
	 */
	private static int playerX[];
	/**
	 * World y of each racer, growing down the course. The finish, camera and recycling tests all
	 * compare against it.
	 */
	private static int playerY[];
	/**
	 * Units added to playerY on each tick. 10 is the normal value, state 7 builds it to 11, and a
	 * fall holds it at 4.
	 */
	private static int playerSpeeds[];
	/**
	 * Per-racer tick counter used to pace animations. In the intro, timers[1] set to 1 marks that
	 * the countdown has begun.
	 */
	private static int timers[];
	/**
	 * frameIndices[0] drives the menu and help animations; frameIndices[1] drives the player
	 * frame in state 9.
	 */
	private static int frameIndices[];

	/**
	 * Every other gameState value is written as a plain number in this class. Only the title has a
	 * name.
	 */
	private static final int STATE_TITLE = 0;

	/**
	 * Subtracted from x whenever a racer is drawn from animation set 1, so that set lines up with
	 * the others.
	 */
	private final static int IMAGE_GAP = 16;
	/**
	 * Values of actionStates. keyPressed stores 1 for select, 2 for up, 3 for right, 4 for down
	 * and 5 for left during a jump, and paintSlots picks the animation set by these values. The
	 * intro also reuses actionStates[0] as a countdown step.
	 */
	private final static int ACTION_NOWAIT = 0;
	private final static int ACTION_WAITENTER = 1;
	private final static int ACTION_WAITLEFTBLOW = 2;
	private final static int ACTION_WAITRIGHTBLOW = 3;
	private final static int ACTION_ENTERING = 4;
	private final static int ACTION_BLOW = 5;

	public static byte gameState = STATE_TITLE;	// the screen shown now
	/**
	 * Health during play, from 0 to 51, drawn as a bar twice as long. On menu screens the run loop
	 * reuses it for snow drift.
	 */
	private static byte life;
	/**
	 * Boost units during play, one spent per 40 boosted ticks. On menu screens the run loop reuses
	 * it as a 0 to 19 cycle that drives life.
	 */
	private static byte boostEnergy;
	/**
	 * Number of course slots during a run, 9 or 10. It is also the entry count of the main menu
	 * (5), so every path back to the menu sets it to 5 again.
	 */
	private static byte obstacleCount;
	/**
	 * 1 for stages up to 5 and 2 above. It bounds every per-racer loop and must not exceed the two
	 * entries of the per-racer arrays.
	 */
	private static byte playerCount = 1;
	/**
	 * Level number from 0 to 8. Stages 0 to 2 compare best time and score, 3 to 5 check listed
	 * goals, and 6 to 8 add a computer-controlled second racer.
	 */
	public static byte stage = 0;
	/**
	 * Per-racer airborne input state, 0 when there is none. In the intro actionStates[0] counts
	 * the countdown steps.
	 */
	private static byte actionStates[] = {
		0, 0
	};
	/**
	 * Counts from 0 to 19 while the second racer is airborne. A new random trick may start each
	 * time it wraps to 0.
	 */
	private static byte opponentTrickTimer;
	/**
	 * Per-racer tick counter whose meaning depends on the racer state. counter[0] also paces every
	 * menu animation and the logo delay.
	 */
	private static int counter[];
	/**
	 * World y of the six border rows. Each row is a pair of blocks across the course, recycled
	 * further down once the view has passed it.
	 */
	private static int rowY[];
	/**
	 * World x of the first block of each row; the offset of the second block depends on stage.
	 * Seven entries are allocated, and the loops read six.
	 */
	private static int rowX[];
	/**
	 * Per racer, the jump height above the track while in state 3, and an animation frame
	 * otherwise. animFrames[0] above 12 also lets the loading screen count down.
	 */
	public static int animFrames[];
	/**
	 * Points of the current run: 25 per trick count, 50 per type 1 item and 250 per completed
	 * rail.
	 */
	private static int score;
	/**
	 * Fixed {x, y} points that paintParticles repeats in two vertical layers.
	 */
	private static int snowflakePositions[][] = { 
			{ 83, 8 }, { 33, 31 }, { 147, 27 }, { 225, 32 }, { 120, 80 }, 
			{ 26, 108 }, { 147, 120 }, { 214, 100 }, { 53, 153 }, { 153, 128 }, 
			{ 50, 160 }, { 115, 170 }, { 163, 192 }, { 206, 200 }, { 35, 243 }, 
			{ 123, 244 }, { 144, 50 }, { 44, 300 }, { 210, 2 }, { 220, 8 }, 
			{ 230, 31 }, { 240, 27 }, { 250, 32 }, { 260, 80 }, { 280, 100 }, 
			{ 300, 108 }, { 310, 120 } 
	};
	/**
	 * These are per-animation x offsets added to each frame's position. The row lengths 5, 8, 6,
	 * 11, 5 and 4 cap the frame index each animation may use. Rows match frames[racer][set].
	 */
	private static short frameOffsets[][] = { { 3, 5, 5, 1, 14 }, { 16, 14, 4, 9, 26, 14, 5, 8 }, { 3, 3, 1, 10, 2, 3 }, { 6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6 }, { 10, 5, 6, 3, 4 }, { 1, 0, 0, 0 } };
	/**
	 * Kind of content for each course slot. It starts as 0..obstacleCount-1, and placeObstacles
	 * shuffles its front.
	 */
	private static byte obstacleOrder[];
	/**
	 * Index picked by the shuffle. The mode screen also toggles it between 0 and 1.
	 */
	private static byte randomIndex;
	/**
	 * Remaining size of the shuffled prefix, counted down by placeObstacles.
	 */
	private static byte shuffleBound;
	/**
	 * Swap buffer for the shuffle.
	 */
	private static byte shuffleTemp;
	/**
	 * Per racer, a tick counter while riding and the rail balance from -20 to 20 in state 5.
	 * keyReleased clears both entries whenever the first racer is not in state 5.
	 */
	private static byte flags2[];
	/**
	 * Maps a frame index to the image index of the current animation. Each screen installs its
	 * own, and play uses the 11-entry identity.
	 */
	private byte frameOrder[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	private StringBuffer menuText = new StringBuffer("MENU");	// Actual default of the title bar text content
	/**
	 * Filled in state 9 with the stage's goals, and shown on the intro and goals screens.
	 */
	private StringBuffer infoText = new StringBuffer("");	// Default text for the info screen
	/**
	 * The first obstacleCount entries cycle in the main menu. Index 5 also labels the first row
	 * of state 0x13.
	 */
	private String menuItems[] = {"NEWGAME", "QUICKGAME", "SETTINGS", "HELP", "ABOUT", "SOUND  OFF"};	// Default option values for the game
	/**
	 * Rows of the mode screen. Row 1 is the race variant, drawn with a lock while raceUnlocked for
	 * the stage is false.
	 */
	private String challengeItems[] = {"CHALLENGE", "RACE"};	// Default values for game modes
	/**
	 * Row labels of the two level lists, which share the same three names.
	 */
	private static String levelNames[];
	/**
	 * updateState clears it whenever gameState is not 11 and refills it on entering 11 or 13.
	 * paint reads entries up to 19.
	 */
	private String resultTexts[] = null;	// Texts of the result screens
	/**
	 * Set when a run starts. Entries 0 to 4 label the five jump tricks in jumpTrickCounts order,
	 * and entry 5 labels the rail.
	 */
	private String trickNames[] = null;
	/**
	 * Counts per trick in the current jump, in trickNames order. They are scored at landing and
	 * then cleared.
	 */
	private byte jumpTrickCounts[] = { 0, 0, 0, 0, 0 };
	/**
	 * Largest per-trick count or distinct-type count of any jump landed this run. The challenge
	 * goals require it above a set number.
	 */
	private byte bestCombo;
	/**
	 * Rail passes by the first racer this run. The challenge goals check it.
	 */
	private byte railsCompleted;
	/**
	 * Trick counts over the whole run, in trickNames order. saveHighScore checks them against the
	 * challenge goals.
	 */
	private byte runTrickCounts[] = { 0, 0, 0, 0, 0 };
	/**
	 * Vertical gap between slots and rows: 250 normally and 450 on stages 2, 5 and 8.
	 */
	private static short rowSpacing;
	/**
	 * Per frame index, the {left, right, top, bottom} offsets of a racer's collision box from
	 * playerX and playerY. frameIndices must stay within 0 to 10 wherever a hit test reads this
	 * table.
	 */
	private static byte hitboxes[][];
	/**
	 * Stream behind each MIDI player. The background stream is closed and dropped once an effect
	 * sound plays.
	 */
	private InputStream backgroundMusicStream;
	private InputStream burstMusicStream;
	private InputStream hitFloorMusicStream;
	/**
	 * Created in the constructor. playMusic rebuilds only the background player, and only when it
	 * is null.
	 */
	private Player backgroundPlayer;
	private Player burstPlayer;
	private Player hitFloorPlayer;
	/**
	 * Per racer, set once a jump reaches its peak. Tricks, trick input and landing are accepted
	 * only after that.
	 */
	private boolean pastJumpPeak[] = { false, false };
	/**
	 * Sound setting. playMusic does nothing while it is false.
	 */
	boolean soundOn = true;
	/**
	 * Set by the down key while riding. While it is set and energy remains, the first racer moves
	 * 4 more per tick.
	 */
	private boolean boostActive = false;
	/**
	 * Side the racer leans to on the rail in state 5. The balance drifts toward it.
	 */
	private boolean facingLeft[] = { false, false };
	/**
	 * Ticks of the current boost. At 40 one energy unit is spent and the boost stops.
	 */
	private byte boostTicks;
	/**
	 * 0 while undecided, 1 when the run counts as won (first to the end, goals met, or both
	 * records beaten), and 2 when the second racer reaches the end first.
	 */
	private byte runOutcome;
	/**
	 * Vertical shift of the first snow layer, from -320 to 320, moved 2 per menu tick.
	 */
	private int flakeLayerY1;
	/**
	 * Vertical shift of the second snow layer, from -260 to 260, starting 240 above the first.
	 */
	private int flakeLayerY2 = -240;
	/**
	 * Racer indices in drawing order, rebuilt on every tick.
	 */
	private int drawOrder[];
	/**
	 * Stored best score for the stage, read before saveHighScore overwrites it.
	 */
	private int previousBestScore;
	/**
	 * Distinct trick types in the current jump, cleared on landing.
	 */
	private byte jumpTrickTypes;
	/**
	 * true means available; a false entry draws lockIcon over that row.
	 *
	 * These mirror midlet.stageUnlocked and midlet.raceUnlocked and must be updated together with them.
	 * Stage 0 is always open.
	 */
	private boolean stageUnlocked[] = { true, false, false };
	/**
	 * For challenge stages 3 to 5, whether the race variant may be chosen on the mode screen.
	 */
	private boolean raceUnlocked[] = { false, false, false };
	/**
	 * Highlighted row or page on the current screen. Each screen's keys wrap it to that screen's
	 * row count.
	 */
	private byte cursor = 0;
	/**
	 * Blink counter: 0 to 9 on the intro and goals screens, and 0 to 29 on the result screen.
	 */
	private byte animTick = 0;
	/**
	 * A resultLayout of -1 lets the result comparisons pick the layout; 0 to 3 forces one.
	 */
	private byte resultLayout = -1;
	/**
	 * Shown on the about screen.
	 */
	private Image aboutLogoImage;
	/**
	 * Eight pictures for the four touch buttons, idle and pressed.
	 */
	public static Image controlButtons[];
	// key code of the on-screen pad button currently held by the pointer
	private static byte heldPadKey;
	/**
	 * Drawn in the top-right corner during play. A release within 70 px of the right edge and in
	 * the top 80 px pauses the game.
	 */
	public static Image pauseImage;
	/**
	 * While this is true, the loading screen does not move on to the main menu.
	 */
	public boolean assetsLoading;
	/**
	 * Widths for font 0, indexed by char - 33: 61 entries covering '!' to ']'.
	 */
	private byte headerGlyphWidths[]= {
	        8, 8, 14, 15, 14, 16, 8, 10, 
            10, 15, 14, 8, 13, 8, 14, 15, 
            10, 15, 15, 15, 15, 15, 15, 15, 
            15, 8, 8, 11, 13, 11, 15, 15,
            15, 15, 15, 15, 15, 15, 15, 15, 
            8, 15, 15, 15, 16, 14, 15, 15, 
            15, 15, 15, 16, 15, 15, 16, 16, 
            16, 15, 14, 5, 14 
    };
	/**
	 * Widths for fonts 1 and 2, and for font 0 characters above ']'. They are indexed by char - 33
	 * and cover '!' to '}'.
	 */
	private byte glyphWidths[]={
			   5,  8, 14, 10, 11, 12,  5,  7,  
			   7,  7, 11,  5,  9,  5, 11, 12, 
			   5, 11, 11, 11, 11, 11, 12, 11,  
			  12,  5,  5, 10,  8, 10, 11, 13,
			  13, 13, 12, 13, 12, 12, 13, 12,  
			   5,  8, 12, 11, 15, 14, 14, 12, 
			  14, 12, 12, 13, 12, 12, 15, 14,  
			  14, 12,  8, 11,  8, 13, 10,  6, 
			  11, 10, 10, 10, 10,  9, 10, 10,  
			   5,  7, 10,  5, 13, 10, 11, 10, 
			  10,  8, 10,  9, 10, 10, 14, 11,  
			  10, 10,  8,  5,  8, 10,  0,  0
	};

	/**
	 * Tables shared by every instance, set once when the class loads.
	 */
	static
	{
		levelNames = new String[] {"LEVEL 1",  "LEVEL 2", "LEVEL 3"};
		// Eleven rows, one per frame index from 0 to 10.
		hitboxes = new byte[][] {
			{ 2, 61, 50, 63 }, { 2, 60, 44, 63 }, { 4, 52, 42, 70 }, { 10, 45, 36, 73 }, { 15, 40, 35, 73 },
			{ 20, 41, 35, 73 }, { 22, 44, 36, 73 }, { 16, 48, 36, 70 }, { 11, 50, 42, 67 }, { 7, 55, 42, 65 },
			{ 2, 62, 47, 56 }
		};
	}
	
	/**
	 * Builds the view, loads the menu images and sounds, and then starts the asset loader and the
	 * game thread. run reads counter[0] on its first tick, so initArrays has to finish before the
	 * thread starts.
	 */
	public GameView(snowMidlet midlet)
	{
		// false keeps key events flowing to keyPressed and keyReleased instead of reporting them
		// only through the key-state bits.
		super(false);
		setFullScreenMode(true);		
		this.midlet= midlet;
		// The canvas size is read after full-screen mode is set. sizeChanged updates it if the
		// size changes later.
		screenWidth= getWidth();
		screenHeight= getHeight();		
        // setting[0] of 1 means sound on, and the menu label is set to match.
        if(midlet.setting[0] == 1){
            soundOn= true;
            menuItems[5]="SOUND      ON";
        }
        else{
            soundOn= false;
            menuItems[5]="SOUND   OFF";
        }
		// Centres the 320 x 240 layout on the canvas. A 480 x 360 canvas gives offsets of 80 and
		// 60; a canvas smaller than the layout gives negative offsets.
		layoutOffsetX= screenWidth - 320 >> 1;
		layoutOffsetY= screenHeight - 240 >> 1;
		random= new Random();
		// The eight trail marks are created once. Later code only resets their state.
		actors= new Actor[8];
		for(int i= 0; i < actors.length; i++){
			actors[i]= new Actor();
		}
		
		// Any failure here is only printed, so a resource that fails to load leaves its field null
		// until that field is used.
		try
		{
			this.titleImages= new Image[2];
			this.titleImages[1]= Image.createImage("/res/splash.png");
			this.nextLogo= Image.createImage("/res/logoNext.png");
			this.aboutLogoImage= Image.createImage("/res/aboutLogo.png");
			this.titleImages[0]= Image.createImage("/res/player.png");
			this.headerFont= Image.createImage("/res/fontHeader.png");
			this.mediumFont= Image.createImage("/res/tahoma11b_br.png");
			this.largeFont= Image.createImage("/res/tahoma11b_w.png");
			// Three MIDI players, each built from its own resource stream.
			this.backgroundMusicStream= getClass().getResourceAsStream("/res/background1.mid");
			this.burstMusicStream= getClass().getResourceAsStream("/res/Burst.mid");
			this.hitFloorMusicStream= getClass().getResourceAsStream("/res/hitfloor.mid");
			this.backgroundPlayer= Manager.createPlayer(backgroundMusicStream, "audio/midi");
			this.burstPlayer= Manager.createPlayer(burstMusicStream, "audio/midi");
			this.hitFloorPlayer= Manager.createPlayer(hitFloorMusicStream, "audio/midi");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// First set of result labels. updateState clears it on the first screen change and builds
		// a new set on entering 11 or 13.
		resultTexts = new String[] {"Congrats!", "Previous Time ", "New Best Time ", "Previous Score ", "New Best Score ", "GAME OVER", "TOUCH TO CONTINUE", "Your Score  ", "Retry?", "You Lose!", "Your Time ", "Challenge Completed!", "TOUCH TO CONTINUE", "You Have Unlocked Race Level", "Challenge Failed!", "Race Completed!", "GAME OVER", "TOUCH TO CONTINUE", "You Have Unlocked New Level", "Race Failed!" };
		// Starts on the logo screen. The run loop leaves it for the title after 41 ticks.
		gameState= 16;
		// The first racer's images load on a separate thread while the logo is shown.
		startAssetLoading();
		initArrays();
		// Started last, after every array that the loop reads has been allocated.
		gameThread = new Thread(this);
		gameThread.start();
	}
	
	/**
	 * Copies the unlock flags from the midlet and allocates the shared per-racer and per-row
	 * arrays. items and coins start with every slot null.
	 */
	private void initArrays()
	{
        // The local flag arrays mirror the midlet's, and every unlock writes both copies.
        for (int i=0; i<3; i++)
		{
			this.stageUnlocked[i]= this.midlet.stageUnlocked[i];
			this.raceUnlocked[i]= this.midlet.raceUnlocked[i];
		}
		// Here 5 is the main menu's entry count.
		obstacleCount = 5;
		rowX = new int[7];
		rowY = new int[6];
                // These are static fields, so each new view replaces the
                // arrays that every instance shares.
                playerX= new int[2];
                playerY= new int[2];
                // Places the first racer well above the view until some screen positions it.
                playerY[0] =-240;
		counter= new int[2];
                frameIndices= new int[2];
		timers= new int[2];
		playerSpeeds= new int[2];
		animFrames= new int[2];
		flags2= new byte[2];
		// Six empty slots each, filled only by placeObstacles.
		this.items= new Hitbox[6];
		this.coins= new Coin[6];
		this.drawOrder= new int[2];
	}
	
	/**
	 * Does the entry work for the screen just assigned to gameState, so callers set gameState
	 * first and then call this. It prepares the help pages, the loading state, the intro and its
	 * goal text, a fresh run with a newly shuffled course, the result labels, or the settings
	 * animation. For any other state it only clears resultTexts.
	 */
	public final void updateState()
	{
		// resultTexts is kept only while the result screen is shown. State 13 gets a new array
		// further down.
		if(gameState!=11 && resultTexts!=null)
			resultTexts=null;
		// Help page setup: cursor selects one of eight pages.
		if (gameState == 5)
		{
			this.menuText.delete(0, this.menuText.length());
			// Restarts the page animation, which the run loop folds by the page's own cycle
			// length.
			frameIndices[0] = 0;
			switch (cursor)
			{
			case 0: //Turn Left AND Right
				// Eleven frames, played forward and then back through the 0 to 20 cycle that the
				// run loop uses for page 0.
				frameOrder= new byte[]
				{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
				this.menuText.append("\nTouch left And right key to\n\nTurn Left And Right.");
				break;

			case 1: // touch the board
				// Five frames. The run loop cycles 0 to 9, and paint folds 5 to 9 back to 4 to 0.
				frameOrder= new byte[]
				{ 0, 1, 2, 3, 4 };
				this.menuText.append("\nIf You Are In The Air,\n\nTouch the screen to\n\nTouch The Board.");
				break;

			case 2: // FLIP
				// Six frames for the 0 to 5 cycle of page 2.
				frameOrder = new byte[]
				{ 0, 1, 2, 3, 4, 5 };
				this.menuText.append("\nIf You Are In The Air,\n\nTouch up OR down To Flip.");
				break;

			case 3: //rotate
				// Eight frames for the 0 to 7 cycle of page 3.
				frameOrder = new byte[]
				{ 0, 1, 2, 3, 4, 5, 6, 7 };
				this.menuText.append("\nIf You Are In The Air,\n\nTouch left OR right To\n\nRotate.");
				break;
			// Pages 4 to 7 keep the previous frameOrder. Their drawing does not read it.
			case 4: //Earn Points By Picking Up Star Icon
				this.menuText.append("\nEarn Points By Picking\n\nUp Star Icon.");
				break;
			case 5: //Get Life By Picking Up Heart Icon
				this.menuText.append("\nGet Life by Picking Up\n\nHeart Icon.");
				break;
			case 6: //Get Energy By Picking Up E Icon And Touch Down To Use It
				this.menuText.append("\nGet Energy By Picking\n\nUp E Icon . And Touch down\n\nTo Use It");
				break;
			case 7: //Blue,Red Guage are Life and Energy of player
				this.menuText.append("\nBlue, Red Gauge Are\n\nLife & Energy of\n\nPlayer");
				break;
			}
		}
		else if (gameState == 14)
		{
			// titleImages[1] is cleared here, so on later entries both blocks are skipped and the
			// player image is released only while the splash was still held.
			if (this.titleImages[1] != null && this.titleImages[0] != null)
            {
                    this.titleImages[0] = null;
            }
            if (this.titleImages[1] != null)
            {
                    this.titleImages[1] = null;
                    this.lockIcon= null;
                    System.gc();
                    try
                    {
                            Thread.sleep(40);
                    }
                    catch (InterruptedException e)
                    {
                            e.printStackTrace();
                    }
            }
            // Stages above 5 run with two players. The same test builds the opponent's opponentActors
            // further down.
            if(stage > 5)
    			playerCount= 2;
    		else
    			playerCount= 1;
			// Only two entries exist, one per racer.
			for(int i = 0;i < 2;i++)
			{
			animFrames[i]= 0;
			frameIndices[i]= 0;
			counter[i]= 0;
			}
			for (int i= actors.length - 1; i >= 0; i--)
			{
				actors[i].state= 0;
			}
			
			// The shuffle state and obstacleCount are cleared. The run reset sets them again
			// before placeObstacles reads them.
			randomIndex= 0;
			shuffleBound= 0;
			obstacleCount= 0;
			score= 0;
			menuText.delete( 0,menuText.length());
			menuText.append("Menu");
			// Level images are loaded in the background the first time
			if (introImage == null)
			{
				// The loader receives this view. gameState stays at 14 while it runs.
				new Thread(new IntroAssetLoader(this)).start();
			}
			else
			{
				// With the images already loaded, the intro starts at once, and the recursive call
				// prepares it.
				gameState= 9;
				updateState();
			}
		}
		else if (gameState == 9)
		{

			// Builds the goals text: a fixed goal list for stages 3 to 5, the stored best time and
			// score for stages 0 to 2, and a race line for stage 6 and up.
			if (stage == 3)
			{
				this.infoText.delete(0, this.infoText.length());
				this.infoText.append("SCORE 1000\n\n\nCOMPLETE A RAIL\n\n\nDO TRICKS 2X COMBO\n\n\nDO ROTATION LEFT & RIGHT");
			}
			else if (stage == 4)
			{
				this.infoText.delete(0, this.infoText.length());
				this.infoText.append("SCORE 2000\n\n\nCOMPLETE 2 RAIL\n\n\nDO TRICKS 3X COMBO\n\n\nDO FLIB FRONT & BACK");
			}
			else if (stage == 5)
			{
				this.infoText.delete(0, this.infoText.length());
				this.infoText.append("SCORE 1000\n\n\nDO TRICKS 4X COMBO\n\n\nDO FLIB FRONT & BACK\n\n\nDO ROTATION LEFT & RIGHT");
			}
			else
			{
				if (stage < 3)
				{
					this.infoText.delete(0, this.infoText.length());
					// The stored time and score for the current stage are read from the midlet, so
					// they have to be loaded before the intro.
					this.infoText.append(new StringBuffer().append(
							"BEAT BEST TIME  ").append(formatTime(this.midlet.bestTimes[stage])).append("\n\n\nBEAT BEST SCORE  ").append(
									this.midlet.scores[stage]).toString());
				}
				else
				{
					this.infoText.delete(0, this.infoText.length());
					this.infoText.append("BEAT YOUR OPPONENT");
				}
			}
			// Start pose of the intro: the first racer walks in from x -35 at y 166. The loop body
			// writes both racers' entries whatever playerCount is.
			for(int i = 0;i < playerCount;i++)
			{
			playerX[i]= -35;
			playerY[i]= 166;

			playerX[1]= 0;
			frameIndices[0]= 0;
			frameIndices[1]= 0;

			actionStates[0]= 0;
			timers[0]= 0;
			timers[1]= 0;
			// life and boostEnergy are restored, because the menu animation reused them.
			life= 51;
			boostEnergy= 8;
            }
			// Clears the trick tallies and goal progress so the run starts from zero.
			for (int i= 0; i < 5; i++)
			{
				this.runTrickCounts[i]= 0;
				this.jumpTrickCounts[i]= 0;
			}
			this.bestCombo= 0;
			this.railsCompleted= 0;
			this.jumpTrickTypes= 0;
			for (int i= actors.length - 1; i >= 0; i--)
			{
				actors[i].state= 0;
			}

		}
		else
		{
			
			// Every state from 10 upward except 11, 13 and 19 starts a fresh run: score, life,
			// timers, players and obstacles are all reset.
			if (gameState >= 10 && gameState!= 11 && gameState!= 13 && gameState!= 19)
			{
				// Resets everything a new run needs. The camera returns to the top of the course.
				score= 0;
				this.jumpTrickTypes= 0;
				life= 51;
				boostEnergy= 8;
				this.runOutcome= 0;
				courseWidth= 320;
				offsetX= 0;
				offsetY= 0;

				for (int i= 0; i < 2; i++)
				{
					frameIndices[i]= 0;
					timers[i]= 0;
					animFrames[i]= 0;
					actionStates[i]= ACTION_NOWAIT;
					pastJumpPeak[i]= false;
					racerStates[i]= 0;
				}

				for (int i= actors.length - 1; i >= 0; i--)
				{
					actors[i].state= 0;
				}

				// Race stages get the second racer's trail marks and place that racer at x 190, to
				// the right of the first.
				if(stage > 5)
				{
					opponentActors= new Actor[8];
					for (int i= 0; i < opponentActors.length; i++)
						opponentActors[i]= new Actor();
					racerStates[1]= 0;
					playerX[1]= 190;
					playerY[1]= -50;
					playerSpeeds[1]= 10;
				}
				// courseLength decides the finish line, the recycling cutoffs and the position of
				// the finish strip.
				courseLength= 15000;

                                if(stage >= 6)
                                    courseLength= 30000;

				// Both racers start 50 above the top of the course at speed 10.
				playerX[0]= 130;
				rowSpacing= 250;
				playerY[0]= -50;
				playerSpeeds[0]= 10;
				// Six rows, the first 40 down and the rest spaced by rowSpacing.
				for (int i= 0; i < 6; i++)
				{
					if (stage != 2 && stage != 5 && stage != 8)
					{
						obstacleCount= 10;
						// offsetY was reset to 0 above. With rowSpacing 250 this gives rows at
						// 40, 290, 540 and so on.
						rowY[i]= i * rowSpacing + offsetY + 40;
						rowX[i]= -20;
						// On stages 0, 3 and 6 odd rows start 310 further right, at 290.
						if ((stage == 0|| stage == 3 || stage ==6)&& i % 2 == 1)
						{
							rowX[i]= rowX[i] + 320 - 10;
						}
					}
					else
					{
						obstacleCount= 9;
						rowSpacing= 450;
						// rowSpacing becomes 450 on the first pass, so these stages use 200, 650,
						// 1100 and so on, and placeObstacles spaces its slots by 450 as well.
						rowY[i]= i * rowSpacing + offsetY + 200;
						rowX[i]= -20;
						if (i % 2 == 1)
						{
							// Stages 2, 5 and 8 shift odd rows 84 right, to 64.
							rowX[i]= rowX[i] + 84;
						}
					}
					// This has to run after obstacleCount is chosen, since placeObstacles uses it as
					// the shuffle bound. The result is 5 for ten slots and 4 for nine.
					shuffleBound= (byte) (obstacleCount - 5);
				}

				// Every slot is nulled and the order starts as the identity 0..obstacleCount-1 before
				// the shuffle.
				obstacles= new Obstacle[obstacleCount];
				obstacleOrder= new byte[obstacleCount];
				for (int i= 0; i < obstacleCount; i++)
				{
					obstacles[i]= null;
					obstacleOrder[i]= (byte) i;
				}

				placeObstacles();
				frameOrder= new byte[]
				{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
			    // Labels for the trick lines in the HUD. Entry 5 is the rail.
			    trickNames= new String[] {"Palm Grab","Back Flip","Front Flip","L Rotation","R Rotation","Blade Ride"};
			}
			else if(gameState== 11 || gameState== 13) {
				// Result labels for the result and game-over screens. paint reads entries 0 to 19.
				resultTexts = new String[] {"Congrats!", "Previous Time ", "New Best Time ", "Previous Score ", "New Best Score ", "Game Over", "TOUCH TO CONTINUE", "Your Score  ", "Retry?", "You Lose!", "Your Time ", "Challange Completed!", "TOUCH TO CONTINUE", "You Have Unlocked Race Level", "Challange Failed!", "Race Completed!", "Game Over", "TOUCH TO CONTINUE", "You Have Unlocked New Level", "Race Failed!" };

			}else if(gameState== 19)
			{
				// Settings screen: restarts the eight-frame figure animation.
				this.frameIndices[0]= 0;
				frameOrder= new byte[]
                           { 0, 1, 2, 3, 4, 5, 6,7 };
			}
		}
	}
	
	/**
	 * Shuffles the front of obstacleOrder, then fills the course slot by slot: slot i sits at y
	 * offsetY + (i + 1) * rowSpacing and receives the obstacle, item or coin named by its kind.
	 * With ten slots only kinds 0 to 4 move, and slots 5 to 9 keep kinds 5 to 9, so slot 5 fills
	 * items[0] and slot 9 writes the type 5 obstacle into obstacles[5]. With nine slots kind 9
	 * never occurs and obstacles[5] stays null.
	 */
	private void placeObstacles()
	{
		// Partial shuffle: move randomly picked kinds to the end of the order
		for (int i= 0; i < obstacleCount - 5; i++)
			{
				// Fisher–Yates shuffle of only the first obstacleCount - 5 slots; slots from
				// obstacleCount - 5 upward keep their kinds in place. Math.abs is needed because
				// nextInt() % n can be negative, so the pick falls in 0..shuffleBound-1. On entry
				// shuffleBound must equal obstacleCount - 5 (set while building the obstacle rows) and it
				// ends at 0, so a second call without resetting it divides by zero.
				randomIndex= (byte) Math.abs(random.nextInt() % shuffleBound);
				shuffleTemp= obstacleOrder[randomIndex];
				shuffleBound--;
				obstacleOrder[randomIndex]= obstacleOrder[shuffleBound];
				obstacleOrder[shuffleBound]= shuffleTemp;
			}

			// Slots are visited once in index order, so slot 9's write to obstacles[5] comes after
			// slot 5 has left that entry null.
			for (int i= 0; i < obstacleCount; i++)
			{
				switch (obstacleOrder[i])
				{
					case 0:
						// With offsetY 0 and rowSpacing 250, slot i sits at y = (i + 1) * 250, so
						// 250 for slot 0 and 2500 for slot 9. Even slots use the first x and odd
						// slots the second.
						obstacles[i]= new Obstacle(i % 2 == 0? 130: 260, offsetY + (i + 1) * rowSpacing, obstacleOrder[i]);
						break;
	
					case 1:
						// Kind 1 sits at x 180 on even slots and at 270 on odd ones.
						obstacles[i]= new Obstacle(i % 2 == 0? 180: 270, offsetY + (i + 1) * rowSpacing, obstacleOrder[i]);
						break;
						
					case 2:
						// Kind 2 sits at x 0 on even slots and at 100 on odd ones.
						obstacles[i]= new Obstacle(i % 2 == 0? 0: 100, offsetY + (i + 1) * rowSpacing,
										obstacleOrder[i]);
						break;
	
					case 3:
						// Kind 3 gets a random x: 25 to 344 on even slots and 125 to 624 on odd
						// ones.
						obstacles[i]= new Obstacle(i % 2 == 0? 25 + Math.abs(random.nextInt() % 320): 125 +
										Math.abs(random.nextInt() % 500),offsetY + (i + 1)* rowSpacing,
										obstacleOrder[i]);
						break;
	
					case 4:
						// Kind 4 gets a random x: 100 to 599 on even slots and 180 to 579 on odd
						// ones.
						obstacles[i]= new Obstacle(i % 2 == 0? 100 + Math.abs(random.nextInt() % 500): 180 +
										Math.abs(random.nextInt() % 400), offsetY + (i + 1) * rowSpacing,
										obstacleOrder[i]);
						break;
	
					case 5:
						// Kinds 5 to 8 fill items or coins instead, so obstacles[i] stays null for
						// those slots. Code that walks obstacles must allow null entries.
						items[0]= new Hitbox((i % 2 == 0 ? 50: 150) + Math.abs(random.nextInt() % 420),
								offsetY + (i + 1) * rowSpacing, 1);
						break;
	
					case 6:
						// items[1] is a type 2 item at a fixed x, 50 or 150.
						items[1]= new Hitbox(i % 2 == 0? 50: 150, offsetY + (i + 1) * rowSpacing, 2);
						break;
	
					case 7:
						// coins[0] gets x 50 or 150 plus a random 0 to 419.
						coins[0]= new Coin((i % 2 == 0 ? 50: 150) + Math.abs(random.nextInt() % 420),
								offsetY + (i + 1) * rowSpacing);
						break;
	
					case 8:
						coins[1]= new Coin((i % 2 == 0 ? 80: 180) + Math.abs(random.nextInt() % 420),
								offsetY + (i + 1) * rowSpacing);
						break;
	
					case 9:
						// Kind 9 stays in slot 9, so the odd branch always applies: x is 170 to
						// 489 and y is 150 + 10 * rowSpacing, which is 2650 with offsetY 0 and
						// rowSpacing 250.
						obstacles[5]= new Obstacle(i % 2 == 0? 170 + Math.abs(random.nextInt() % 420): 170 +
										Math.abs(random.nextInt() % 320),
										offsetY + 150 + (i + 1) * rowSpacing, 5);
						break;
	
						}
				}		
	}
	
	/**
	 * Gives this canvas to the midlet field and constructs an AdController with a fixed set of
	 * string parameters. The result and game-over paths call it as a run ends.
	 */
	private void showAd()
	{
		midlet.vservDisplayable= this;
		Hashtable params= new Hashtable();
		params.put("adTitle", "Advt");
		params.put("showAt", "mid");
		params.put("appId", "YOUR_APP_ID");
		params.put("categoryId ", "30");
		params.put("viewMandatory", "true");
		new AdController(midlet, params);
	}
	
	/**
	 * Starts a new PlayerAssetLoader thread on each call. The constructor and releaseImages use
	 * it.
	 */
	private void startAssetLoading(){
		new Thread(new PlayerAssetLoader(this)).start();
	}
	
	/**
	 * Starts a ResultLoader thread. keyPressed calls it before a race stage while frames[1][0] is
	 * still null.
	 */
	final void startOpponentLoading(){
		new Thread(new ResultLoader(this)).start();
	}


    // Moves objects that have scrolled past back ahead of the view.
    private void spawnObjects() {
        // Rows, items, coins and obstacle slots share the index i. Each is tested on its own and
        // moved only when it has passed above the view and enough course remains.
        for (int i = 0; i < 6; i++) {
            // Recycle once the object lies at least rowSpacing - 5 behind offsetY, but only while
            // more than 1500 (2000 in stages 2, 5, 8) remains before courseLength.
            if (rowY[i] + rowSpacing - 5 <= offsetY && offsetY < courseLength - ((stage == 2 || stage == 5 || stage == 8) ? 2000 : 1500)) {
                // Example: offsetY 1000 and rowSpacing 100 put it at 1500.
                rowY[i] = offsetY + 5 * rowSpacing;
                // A recycled row restarts at x -20. Stages 1, 4 and 7 leave every row there, and
                // the other stages shift odd rows right by 310 or 94.
                rowX[i] = -20;

                if (stage != 1 && stage != 4 && stage != 7)
                    if (i % 2 == 1) {
                        if (stage == 0 || stage == 3 || stage == 6) rowX[i] += 310;
                            else rowX[i] += 94;
                    }
            }

            // Only items of a type above 0 are recycled. The cutoff is 2500 before the end, or
            // 4000 on stages 2, 5 and 8.
            if (items[i] != null && items[i].y + rowSpacing - 5 <= offsetY && items[i].type > 0 && offsetY < courseLength - ((stage != 2 && stage != 5 && stage != 8) ? 2500 : 4000)) {
                // State 0 makes the item collectable and visible again.
                items[i].state = 0;
                // Example: offsetY 1000, obstacleCount 6, rowSpacing 100 gives 1700, or 1500 in
                // stages 2, 5, 8.
                items[i].y = offsetY + ((stage != 2 && stage != 5 && stage != 8) ? obstacleCount + 1 : obstacleCount - 1) * rowSpacing;
                items[i].x = 50;
                if(i % 2 == 1) items[i].x = 150;
            }

            // Coins stop recycling 2500 before the end, or 3000 on stages 2, 5 and 8. A collected
            // coin comes back with state 0.
            if (coins[i] != null && coins[i].y + rowSpacing - 5 <= offsetY && offsetY < courseLength - ((stage != 2 && stage != 5 && stage != 8) ? 2500 : 3000)) {
                coins[i].y = offsetY + ((stage != 2 && stage != 5 && stage != 8) ? obstacleCount + 1 : obstacleCount - 1) * rowSpacing;
                coins[i].state = 0;
                coins[i].x = 50;
                if(i % 2 == 1) coins[i].x = 180;
            }


            // Only slots below obstacleCount - 4 are recycled, so with obstacleCount 6 just slots 0 and
            // 1 move, and with 4 or fewer none do.
            if ((i < obstacleCount - 4) && obstacles[i] != null) {
                // Slot 0 passing moves obstacles[5]; this needs obstacles to hold at least six
                // entries.
                if (i == 0 && obstacles[i].y + rowSpacing <= offsetY && offsetY + ((obstacleCount + 3) * 350) < courseLength && offsetY > ((stage != 2 && stage != 5 && stage != 8) ? 1500 : 2000) && stage != 2 && stage != 5 && stage != 8) {
                    // Once slot 0 has passed and the view is more than 1500 down, the type 5
                    // obstacle moves to x 170, 650 above the place where recycled slots land.
                    obstacles[5].setPositionAndType(170, offsetY - 650 + (obstacleCount + 1) * rowSpacing, obstacles[5].type);
                }

                // The type 5 obstacle is moved only by the slot 0 test above.
                if(obstacles[i].type != 5) {
                // Recycling stops within (obstacleCount + 3) * 350 of courseLength, e.g. 3150 for
                // obstacleCount 6.
                if (obstacles[i].y + rowSpacing <= offsetY && offsetY + ((obstacleCount + 3) * 350) < courseLength) {
                    // A recycled obstacle lands obstacleCount + 1 rows below the view top, which
                    // is 2750 with ten slots at 250. On stages 2, 5 and 8 it lands obstacleCount -
                    // 1 rows below, which is 3600 with nine slots at 450.
                    switch (obstacles[i].type) {
                        case 0:
                            obstacles[i].setPositionAndType((i % 2 == 0) ? 45 : 265,
                                    offsetY + ((stage == 2 || stage == 5 || stage == 8) ? obstacleCount - 1 : obstacleCount + 1) * rowSpacing, obstacles[i].type);
                            break;

                        case 1:
                            obstacles[i].setPositionAndType((i % 2 == 0) ? 60 : 270,
                                    offsetY + ((stage == 2 || stage == 5 || stage == 8) ? obstacleCount - 1 : obstacleCount + 1) * rowSpacing, obstacles[i].type);
                            break;

                        case 2:
                            obstacles[i].setPositionAndType((i % 2 == 0) ? Math.abs(random.nextInt() % 600) : 100 + Math.abs(random.nextInt() % 400),
                                    offsetY + ((stage == 2 || stage == 5 || stage == 8) ? obstacleCount - 1 : obstacleCount + 1) * rowSpacing, obstacles[i].type);
                            break;

                        case 3:
                            obstacles[i].setPositionAndType((i % 2 == 0) ? 125 + Math.abs(random.nextInt() % 320) : 25 + Math.abs(random.nextInt() % 520),
                                    offsetY + ((stage == 2 || stage == 5 || stage == 8) ? obstacleCount - 1 : obstacleCount + 1) * rowSpacing, obstacles[i].type);
                            break;

                        case 4:
                            obstacles[i].setPositionAndType((i % 2 == 0) ? 80 + Math.abs(random.nextInt() % 550) : 180 + Math.abs(random.nextInt() % 450),
                                    offsetY + ((stage == 2 || stage == 5 || stage == 8) ? obstacleCount - 1 : obstacleCount + 1) * rowSpacing, obstacles[i].type);
                            break;

                        case 5:

                            if (obstacles[i].height <= offsetY) {
                                obstacles[5].setPositionAndType((i % 2 == 0) ? 170 + Math.abs(random.nextInt() % 100) : 170 + Math.abs(random.nextInt() % 400),
                                        offsetY + (obstacleCount + 1) * rowSpacing, obstacles[5].type);
                            }
                            break;

                        default:
                            break;
                    }
                }
                }
            }
        }
    }


	/**
	 * Game loop for the thread started in the constructor. Each tick advances counters and the
	 * logic of the current gameState, sets the drawing order, requests a repaint, and sleeps so
	 * that a tick lasts at least 30 ms. An exception inside a tick goes to handleError and the
	 * loop carries on.
	 */
	public final void run() {
		Thread thread = Thread.currentThread();
		// The clock is set again when a run begins. This value only covers the time before that.
		startTime = System.currentTimeMillis() / 1000L;

		while (thread == gameThread) {
			frameTime = System.currentTimeMillis();
			// tickMod runs from 0 to 9 and drives the blinking prompts.
			tickMod++;
			tickMod %= 10;

			// Logo screen. After 41 ticks, about 1.2 s at the 30 ms minimum, the title opens and
			// the background music starts.
			if (gameState == 16) {
				counter[0]++;
				if (counter[0] > 40) {
					gameState = STATE_TITLE;
					updateState();
					playMusic(0);
					counter[0] = 0;
				}
			}

			if (gameState == STATE_TITLE) {
				menuCounter++;
			} else if (gameState == 18) {
				menuCounter++;
				if (menuCounter > 50) {
					keyPressed(53);
					menuCounter = 0;
				}
			}

			try {
				// The menu, loading and settings screens animate the snow here.
				if (gameState <= 9 || gameState == 14 || gameState == 19 || gameState == 20) {
					flakeLayerY1 += 2;
					flakeLayerY2 += 2;
					if (flakeLayerY1 > 320) {
						flakeLayerY1 = -320;
					}

					if (flakeLayerY2 > 260) {
						flakeLayerY2 = -260;
					}

					// life is |10 - boostEnergy| with boostEnergy in 0..19, so it sweeps from 10 down to 0
					// and back up. For example, boostEnergy 3 gives 7 and boostEnergy 15 gives 5. It is
					// updated only on even counter[0].
					if (counter[0] % 2 == 0) {
						// boostEnergy and life are written here only on these screens. A run
						// resets both before play starts.
						boostEnergy = (byte) (++boostEnergy % 20);
						life = (byte) Math.abs(10 - boostEnergy);
					}
				}

				switch (gameState) {
				// The figure steps one frame every 4 ticks, because counter[0] is masked to 0..3.
				case STATE_TITLE:
					counter[0]++;
					if ((counter[0] &= 3) == 0) {
						frameIndices[0]++;
						frameIndices[0] %= 8;
					}

					frameOrder = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
					// falls through
				case 14:
					// State 0 masks counter[0] to 0..3 just above, so the move to menu state 1 can
					// only happen in state 14. It comes about 31 ticks after animFrames[0] goes
					// above 12, and only once assetsLoading is false.
					if (animFrames[0] > 12) {
						counter[0]++;
					}

					if (counter[0] > 30 && !assetsLoading) {
						gameState = 1;
						counter[0] = 0;
					}
					break;
				case 1:
				case 2:
				case 7:
				case 8:
				case 19:
					// The menu figures step one of eight frames every 4 ticks.
					counter[0]++;
					if ((counter[0] &= 3) == 0) {
						frameIndices[0]++;
						frameIndices[0] &= 7;
					}
					break;
				case 5:
					// Each help page folds the shared frame counter by its own cycle of 21, 10, 6,
					// 8 or 5 frames. Pages 5 to 7 leave the counter as it is.
					counter[0]++;
					if ((counter[0] &= 3) == 0) {
						frameIndices[0]++;
						switch (cursor) {
						case 0:
							frameIndices[0] %= 21;
							break;
						case 1:
							frameIndices[0] %= 10;
							break;
						case 2:
							frameIndices[0] %= 6;
							break;
						case 3:
							frameIndices[0] &= 7;
							break;
						case 4:
							frameIndices[0] %= 5;
							break;
						default:
							break;
						}
					}
					break;
				// Intro: trail marks, the blinking prompt, the walk-in and, after select, the
				// countdown.
				case 9:
					for (int i = 0; i < actors.length; i++) {
						if (actors[i].state > 0) {
							actors[i].state--;
						}
					}

					for (int i = 0; i < actors.length; i++) {
						if (actors[i].state == 0) {
							actors[i].spawn(playerX[0] + 20, playerY[0] + 50);
							break;
						}
					}

					if (timers[1] == 0) {
						animTick++;
						animTick %= 10;
					}

					// Walk-in: x goes -35, -23, -11, 1 and on to 133. Once x is positive, y grows
					// 5 per tick from 166 and passes 230 after 13 ticks at 231. The frame steps
					// every 3 ticks up to 5.
					if (playerY[0] < 230) {
						if (playerX[0] < 130) {
							playerX[0] += 12;
						}

						if (playerX[0] > 0) {
							playerY[0] += 5;
							timers[0]++;
							if ((timers[0] %= 3) == 0) {
								frameIndices[1]++;
								if (frameIndices[1] > 4) {
									frameIndices[1] = 5;
								}
							}
						}
						break;
					}

					// Countdown: once timers[1] is set, actionStates[0] steps up every 3 ticks.
					// Past 22 the racer slides 5 per tick, and past 28 a simulated select starts
					// the run.
					if (timers[1] > 0) {
						timers[0]++;
						if (actionStates[0] > 22) {
							playerY[0] += 5;
						}

						if ((timers[0] %= 3) == 0) {
							actionStates[0]++;
							if (actionStates[0] > 28) {
								keyPressed(53);
							}
						}
					}
					break;
				// Play: input replay, trail marks, the finish test, the second racer's steering,
				// then movement, animation, hits and recycling.
				case 10:
					// A nonzero heldPadKey is replayed as a key press on every tick.
					if (heldPadKey != 0) {
						keyPressed(heldPadKey);
					}

					for (int i = 0; i < actors.length; i++) {
						if (actors[i].state > 0) {
							actors[i].state--;
						}
					}

					// No actor spawns while the first player is in states 3 to 6.
					if (racerStates[0] != 3 && racerStates[0] != 4 && racerStates[0] != 5 && racerStates[0] != 6) {
						for (int i = 0; i < actors.length; i++) {
							if (actors[i].state == 0) {
								actors[i].spawn(playerX[0] + 20, playerY[0] + 50);
								break;
							}
						}
					}

					// The second racer's trail marks exist only on stages above 5.
					if (stage > 5) {
						for (int i = 0; i < opponentActors.length; i++) {
							if (opponentActors[i].state > 0) {
								opponentActors[i].state--;
							}
						}

						if (racerStates[0] != 3 && racerStates[0] != 4 && racerStates[0] != 5) {
							for (int i = 0; i < opponentActors.length; i++) {
								if (opponentActors[i].state == 0) {
									opponentActors[i].spawn(playerX[1] + 20, playerY[1] + 50);
									break;
								}
							}
						}
					}

					// runOutcome is set only once. The second test needs runOutcome still at 0, so the
					// first player wins when both cross courseLength - 271 on the same tick.
					if (playerY[0] + 71 > courseLength - 200 && runOutcome == 0 && stage > 5) {
						runOutcome = 1;
					}

					if (playerY[1] + 71 > courseLength - 200 && runOutcome == 0 && stage > 5) {
						runOutcome = 2;
					}

					// The round runs while the first player is above courseLength - 160. Below that,
					// the player sinks 15 per tick until courseLength - 80, and then the round ends
					// once into state 11.
					if (playerY[0] <= courseLength - 160) {
						// This block runs only after stage 5 and while the first player is above
						// courseLength - 240.
						if (stage > 5 && playerY[0] < courseLength - 240) {
							// steering of the second, computer-controlled player
							for (int i = 0; i < obstacleCount; i++) {
								// Ramps (type 3) are never avoided, so the second racer may jump
								// them.
								if (obstacles[i] != null && obstacles[i].type != 3) {
									if (racerStates[1] != 3 && racerStates[1] != 4 && obstacles[i].type != 5) {
										// On stage 8, a row within 250 below makes the second
										// racer steer. It turns left (state 1) when the row starts
										// left of 0 and the racer is right of 60, and right (state
										// 2) when the row starts right of 0 and the racer is left
										// of 150.
										if (stage == 8 && rowX[i] < 0 && playerX[1] > 60
												&& playerY[1] + 250 > rowY[i] && playerY[1] < rowY[i]
												&& racerStates[1] != 4) {
											if (racerStates[1] != 1) {
												racerStates[1] = 1;
												frameIndices[1] = 5;
											}

											actions[1] = 1;
										} else if (stage == 8 && rowX[i] > 0 && playerX[1] < 150
												&& playerY[1] + 250 > rowY[i] && playerY[1] < rowY[i]
												&& racerStates[1] != 4) {
											if (racerStates[1] != 2) {
												racerStates[1] = 2;
												frameIndices[1] = 5;
												actions[1] = 2;
											}
										} else if (racerStates[1] == 0 && playerX[1] + 25 > obstacles[i].x + 4
												&& playerX[1] + 10 < obstacles[i].x + obstacles[i].width - 2
												&& playerY[1] + 185 > obstacles[i].y + (obstacles[i].height >> 1)
												&& playerY[1] + 40 < obstacles[i].y + (obstacles[i].height >> 1)) {
											if (obstacles[i].x < 80) {
												if (racerStates[1] != 2) {
													racerStates[1] = 2;
													frameIndices[1] = 5;
												}

												actions[1] = 2;
											} else {
												if (racerStates[1] != 1) {
													racerStates[1] = 1;
													frameIndices[1] = 5;
												}

												actions[1] = 1;
											}
										}
									} else if (obstacles[i].type == 5 && racerStates[1] != 5
											&& playerX[1] + hitboxes[frameIndices[1]][1] > obstacles[i].x
											&& playerX[1] + hitboxes[frameIndices[1]][0] < obstacles[i].x
													+ obstacles[i].width
											&& playerY[1] + hitboxes[frameIndices[1]][3] > obstacles[i].y + 120
											&& playerY[1] + hitboxes[frameIndices[1]][2] < obstacles[i].y + 300
											&& racerStates[1] != 3 && racerStates[1] != 5 && racerStates[1] != 4) {
										if (obstacles[i].x < 90) {
											if (racerStates[1] != 2) {
												racerStates[1] = 2;
												frameIndices[1] = 5;
											}

											actions[1] = 2;
										} else {
											if (racerStates[1] != 1) {
												racerStates[1] = 1;
												frameIndices[1] = 5;
											}

											actions[1] = 1;
										}
									}
								}
							}

							// Contact between the racers while the second one is riding or
							// steering. These tests push the two apart by 4 and may change speeds,
							// depending on which part of the second racer the first one touches.
							if ((racerStates[1] == 0 || racerStates[1] == 2 || racerStates[1] == 1)
									&& playerX[0] + hitboxes[frameIndices[0]][1] > playerX[1] + hitboxes[frameIndices[1]][0]
									&& playerX[0] + hitboxes[frameIndices[0]][0] < playerX[1] + hitboxes[frameIndices[1]][1]
									&& playerY[0] + hitboxes[frameIndices[0]][3] + 20 > playerY[1]
											+ hitboxes[frameIndices[1]][2]
									&& playerY[0] + hitboxes[frameIndices[0]][2] < playerY[1]
											+ hitboxes[frameIndices[1]][3]) {
								// When the first racer's box, stretched 20 down, overlaps the
								// second's, the second moves back 4 and the first moves on 4.
								playerSpeeds[1] = 0;
								playerY[1] -= 4;
								playerY[0] += 4;
							}

							if ((racerStates[1] == 0 || racerStates[1] == 2 || racerStates[1] == 1)
									&& playerX[1] + hitboxes[frameIndices[1]][1] > playerX[0] + hitboxes[frameIndices[0]][0]
									&& playerX[1] + hitboxes[frameIndices[1]][0] < playerX[0] + hitboxes[frameIndices[0]][1]
									&& playerY[0] + 20 + hitboxes[frameIndices[0]][3] > playerY[1]
									&& playerY[0] + hitboxes[frameIndices[0]][3] < playerY[1] + 30) {
								// Touching the top 30 of the second racer pushes it 4 further down
								// the course.
								playerY[1] += 4;
							} else if ((racerStates[1] == 0 || racerStates[1] == 2 || racerStates[1] == 1)
									&& playerX[0] + 10 + hitboxes[frameIndices[0]][1] > playerX[1]
									&& playerX[0] < playerX[1] + 10 + hitboxes[frameIndices[0]][1]
									&& playerY[0] + 20 + hitboxes[frameIndices[0]][3] > playerY[1] + 30
									&& playerY[0] + hitboxes[frameIndices[0]][3] < playerY[1] + 60) {
								playerY[1] += 4;
								playerSpeeds[1] -= 4;
							} else if ((racerStates[1] == 0 || racerStates[1] == 2 || racerStates[1] == 1)
									&& playerX[0] + 10 + hitboxes[frameIndices[0]][1] > playerX[1]
									&& playerX[0] < playerX[1] + 10 + hitboxes[frameIndices[0]][1]
									&& playerY[0] + 20 + hitboxes[frameIndices[0]][3] > playerY[1] + 60
									&& playerY[0] + hitboxes[frameIndices[0]][3] < playerY[1] + 90) {
								playerY[0] += 4;
								playerY[1] -= 4;
							}

							// When the two overlap with 50 px of slack, a second racer at rest
							// steers away from the first racer's side, and one of the two gets a
							// speed change.
							if ((racerStates[1] == 0 || racerStates[1] == 2 || racerStates[1] == 1)
									&& playerX[1] + hitboxes[frameIndices[1]][1] > playerX[0] + hitboxes[frameIndices[0]][0]
									&& playerX[1] + hitboxes[frameIndices[1]][0] < playerX[0] + hitboxes[frameIndices[0]][1]
									&& playerY[1] + 50 + hitboxes[frameIndices[1]][3] > playerY[0]
									&& playerY[1] < playerY[0] + 50 + hitboxes[frameIndices[0]][3]) {
								// The second racer goes left when the first is right of x 90, and
								// right otherwise.
								if (playerX[0] > 90) {
									if (racerStates[1] == 0) {
										actions[1] = 1;
										// If the first racer is more than 70 above the second, the
										// second gets speed 14; otherwise the first drops to 8.
										if (playerY[0] + 70 < playerY[1]) {
											playerSpeeds[1] = 14;
										} else {
											playerSpeeds[0] = 8;
										}

										racerStates[1] = 1;
										frameIndices[1] = 5;
									}
								} else if (racerStates[1] == 0) {
									actions[1] = 2;
									if (playerY[0] + 70 < playerY[1]) {
										playerSpeeds[1] = 14;
									} else {
										playerSpeeds[0] = 8;
									}

									racerStates[1] = 2;
									frameIndices[1] = 5;
								}
							}

							// From here on the second racer's speed is 10 again, whatever the
							// contact tests set.
							if (playerSpeeds[1] != 10) {
								playerSpeeds[1] = 10;
							}

							if (racerStates[1] == 3) {
								opponentTrickTimer = (byte) (++opponentTrickTimer % 20);
								if (opponentTrickTimer == 0 && actionStates[1] == ACTION_NOWAIT && animFrames[1] > 30 && pastJumpPeak[1]) {
									// Picks 1 to 5 and maps it to the airborne action codes 4, 5,
									// 8, 7 and 6.
									actionStates[1] = (byte) (1 + Math.abs(random.nextInt() % 5));
									switch (actionStates[1]) {
									case 1:
										actions[1] = 4;
										break;
									case 2:
										actions[1] = 5;
										break;
									case 3:
										actions[1] = 8;
										break;
									case 4:
										actions[1] = 7;
										break;
									case 5:
										actions[1] = 6;
										break;
									default:
										break;
									}
								} else if (animFrames[1] < 30) {
									actions[1] = 0;
									actionStates[1] = ACTION_NOWAIT;
								}
							}

							// A type-0 item between 52 and 172 below the second player makes it
							// move away from the item's side.
							if (racerStates[1] == 0) {
								for (int i = 0; i < items.length; i++) {
									if (items[i] != null && items[i].type == 0
											&& playerY[1] + 172 > items[i].y
											&& playerY[1] + 52 < items[i].y) {
										if (items[i].x < playerX[1]) {
											frameIndices[1] = 5;
											actions[1] = 1;
											racerStates[1] = 1;
										} else if (items[i].x > playerX[1]) {
											frameIndices[1] = 5;
											actions[1] = 2;
											racerStates[1] = 2;
										}
									}
								}
							}
						}

						// Boost: 40 ticks add 160 extra units of descent and cost one energy unit.
						if (racerStates[0] == 0 && boostActive && boostEnergy > 0) {
							playerY[0] += 4;
							boostTicks++;
							if (boostTicks == 40) {
								boostEnergy--;
								boostActive = false;
								boostTicks = 0;
							}
						}

						// Steering moves 6 per tick. Rightward it stops at 580, or 540 on race
						// stages. Leftward it stops once x is below 0, or once x is 23 or less on
						// race stages.
						for (int i = 0; i < playerCount; i++) {
							if (racerStates[i] == 2) {
								if (stage <= 5) {
									if (playerX[i] < 580) {
										playerX[i] += 6;
									}
								} else if (stage > 5 && playerX[i] < 540) {
									playerX[i] += 6;
								}
							} else if (racerStates[i] == 1) {
								if (stage <= 5) {
									if (playerX[i] >= 0) {
										playerX[i] -= 6;
									}
								} else if (stage > 5 && playerX[i] > 23) {
									playerX[i] -= 6;
								}
							}

							// Tricks advance only after the peak and while the racer is more than
							// 20 above the track. actions selects the trick.
							if (racerStates[i] == 3 && pastJumpPeak[i] && animFrames[i] > 20) {
								switch (actions[i]) {
								// Grab: frames 2 to 4, one step every 2 ticks. While frame 4 is
								// held, every second tick adds a count, so holding it for 20 ticks
								// adds 10 counts, worth 250 points at landing. runTrickCounts[0]
								// grows only on the first count of a jump.
								case 4:
									counter[i]++;
									if ((counter[i] &= 1) == 0) {
										if (frameIndices[i] >= 2 && frameIndices[i] < 4) {
											frameIndices[i]++;
										}

										if (frameIndices[i] >= 4 && i == 0) {
											// jumpTrickTypes grows only the first time a trick type
											// appears in a jump, so it counts distinct types. It
											// is cleared on landing.
											if (jumpTrickCounts[0] == 0) {
												jumpTrickTypes++;
												runTrickCounts[0]++;
											}

											jumpTrickCounts[0]++;
										}
									}
									break;
								case 5:
									// If the last flip was the down flip and it is mid-animation,
									// pressing up keeps that animation running through its six
									// frames.
									if (i == 0 && flipStates[0] == 7 && frameIndices[0] > 0) {
										counter[0]++;
										if ((counter[0] &= 1) == 0) {
											frameIndices[0]++;
											frameIndices[0] %= 6;
										}
										break;
									}

									// Up flip: six frames, one every 2 ticks. Each time frame 5 is
									// reached, one flip is counted for the jump and for the run.
									if (frameIndices[i] == 0 || flipStates[0] == 5 || actions[i] == 5) {
										counter[i]++;
										if ((counter[i] &= 1) == 0) {
											frameIndices[i]++;
											frameIndices[i] %= 6;
											if (frameIndices[i] == 5 && i == 0) {
												if (jumpTrickCounts[1] == 0) {
													jumpTrickTypes++;
												}

												jumpTrickCounts[1]++;
												runTrickCounts[1]++;
											}
										}

										if (i == 0) {
											flipStates[0] = actions[0];
										}
									}
									break;
								// Right rotation: eight frames, one every 2 ticks, counted at
								// frame 7 into entry 4. A left rotation already in progress keeps
								// running instead.
								case 6:
									if (i == 0 && flipStates[0] == 8 && frameIndices[0] > 0) {
										counter[0]++;
										if ((counter[0] &= 1) == 0) {
											frameIndices[0]++;
											frameIndices[0] &= 7;
										}
										break;
									}

									if (frameIndices[i] == 0 || flipStates[0] == 6 || actions[i] == 6) {
										counter[i]++;
										if ((counter[i] &= 1) == 0) {
											frameIndices[i]++;
											frameIndices[i] &= 7;
											if (frameIndices[i] == 7 && i == 0) {
												if (jumpTrickCounts[4] == 0) {
													jumpTrickTypes++;
												}

												jumpTrickCounts[4]++;
												runTrickCounts[4]++;
											}
										}

										if (i == 0) {
											flipStates[0] = actions[0];
										}
									}
									break;
								// Down flip: if the up flip was last and is mid-animation, it
								// first rewinds one frame every 2 ticks. Otherwise six frames play
								// forward, counted at frame 5 into entry 2.
								case 7:
									if (i == 0 && flipStates[0] == 5 && frameIndices[0] > 0) {
										counter[0]++;
										if ((counter[0] &= 1) == 0) {
											frameIndices[0]--;
										}
										break;
									}

									if (frameIndices[i] == 0 || flipStates[0] == 7 || actions[i] == 7) {
										counter[i]++;
										if ((counter[i] &= 1) == 0) {
											frameIndices[i]++;
											frameIndices[i] %= 6;
											if (frameIndices[i] == 5 && i == 0) {
												if (jumpTrickCounts[2] == 0) {
													jumpTrickTypes++;
												}

												jumpTrickCounts[2]++;
												runTrickCounts[2]++;
											}
										}

										if (i == 0) {
											flipStates[0] = actions[0];
										}
									}
									break;
								// Left rotation: a right rotation in progress is rewound first.
								// Otherwise eight frames play, counted at frame 7 into entry 3.
								case 8:
									if (i == 0 && flipStates[0] == 6 && frameIndices[0] > 0) {
										counter[0]++;
										if ((counter[0] &= 1) == 0) {
											frameIndices[0]--;
										}
										break;
									}

									if (frameIndices[i] == 0 || flipStates[0] == 8 || actions[i] == 8) {
										counter[i]++;
										if ((counter[i] &= 1) == 0) {
											frameIndices[i]++;
											frameIndices[i] &= 7;
											if (frameIndices[i] == 7 && i == 0) {
												if (jumpTrickCounts[3] == 0) {
													jumpTrickTypes++;
												}

												jumpTrickCounts[3]++;
												runTrickCounts[3]++;
											}
										}

										if (i == 0) {
											flipStates[0] = actions[0];
										}
									}
									break;
								default:
									break;
								}
							}
						}

						// Speed and vertical movement for each racer.
						for (int i = 0; i < playerCount; i++) {
							if (racerStates[i] != 4) {
								if (racerStates[i] == 7) {
									// State 7 accelerates by 1 per tick up to 11. Every state except
									// 4 and 7 is reset to 10.
									playerSpeeds[i] = playerSpeeds[i] <= 10 ? playerSpeeds[i] + 1
											: playerSpeeds[i];
								} else if (racerStates[i] != 4) {
									playerSpeeds[i] = 10;
								}

								// Every state except 4 and 5 adds its speed to y here. A fall
								// moves in the block below, and the rail code moves state 5.
								if (racerStates[i] != 5) {
									if (racerStates[i] != 2 && racerStates[i] != 1) {
										if (racerStates[i] != 4 && racerStates[i] != 5) {
											flags2[i]++;
											if (playerSpeeds[i] < 10 && racerStates[i] == 0 && flags2[i] % 2 == 0) {
												playerSpeeds[i]++;
											}

											// Below courseLength - 150 the second player's velocity is
											// zeroed, so this step adds nothing to its height.
											if (playerY[1] > courseLength - 150) {
												playerSpeeds[1] = 0;
											}

											playerY[i] += playerSpeeds[i];
										}
									} else {
										playerY[i] += playerSpeeds[i];
									}
								}
							}

							// During a fall the racer slides 4 per tick, except while counter is
							// between 28 and 40.
							if (racerStates[i] == 4) {
								if (counter[i] < 28 || counter[i] > 40) {
									playerY[i] += 4;
								}

								playerSpeeds[i] = 4;
							}
						}

						// The second racer's y grows by 2 per tick while it is below 730, on every
						// stage.
						if (playerY[1] < 730) {
							playerY[1] = playerY[1] + 2;
						}

						// per-player animation by movement state
						for (int i = 0; i < playerCount; i++) {
							switch (racerStates[i]) {
							// On the ground animFrames climbs at random up to 7. Reaching 7 ends
							// the snow spray, which paintSlots draws only below 7.
							case 0:
								counter[i]++;
								if (Math.abs(random.nextInt() % 2) == 0) {
									animFrames[i]++;
									if (animFrames[i] > 7) {
										animFrames[i] = 7;
									}
								}

								// The first racer steps its eight-frame riding cycle every 3
								// ticks, and the second at a random interval of 1 to 3 ticks.
								if (i == 0) {
									if ((counter[i] %= 3) == 0) {
										frameIndices[i]++;
										frameIndices[i] &= 7;
									}
								} else if ((counter[i] %= 1 + Math.abs(random.nextInt()) % 3) == 0) {
									frameIndices[i]++;
									frameIndices[i] &= 7;
								}

								lastGroundStates[i] = racerStates[i];
								break;
							// Leaning left: frames 0 to 4 lean left and 5 is upright. Holding left
							// walks the frame down to 0. After release it walks back up, and on
							// reaching 6 the racer is reset to upright state 0.
							case 1:
								timers[i]++;
								if (frameIndices[i] > 1) {
									animFrames[i]++;
									animFrames[i] &= 7;
								} else {
									animFrames[i] = 7;
								}

								if (actions[i] == 1) {
									// This condition reduces to playerSpeeds being at most 8. In
									// that case the frame steps every 2 ticks, otherwise every 3.
									if ((timers[i] %= playerSpeeds[i] < 8 && playerSpeeds[i] > 1
											|| playerSpeeds[i] <= 8 ? 2 : 3) == 0) {
										if (frameIndices[i] > 0) {
											frameIndices[i]--;
										}

										if (i == 1 && frameIndices[1] <= 1) {
											actions[1] = 0;
										}
									}
								} else if ((timers[i] %= playerSpeeds[i] < 8 && playerSpeeds[i] > 1
										|| playerSpeeds[i] <= 8 ? 2 : 3) == 0) {
									if (frameIndices[i] < frameOrder.length - 1) {
										frameIndices[i]++;
									}

									if (frameIndices[i] > 5) {
										frameIndices[i] = 0;
										racerStates[i] = 0;
									}
								}

								lastGroundStates[i] = racerStates[i];
								break;
							// Leaning right mirrors this on frames 6 to 10. Holding right walks up
							// to 10, and after release the frame walks down until 5, where the
							// racer returns to state 0.
							case 2:
								if (frameIndices[i] < frameOrder.length - 1) {
									animFrames[i]++;
									animFrames[i] &= 7;
								} else {
									animFrames[i] = 7;
								}

								timers[i]++;
								if (actions[i] == 2) {
									if ((timers[i] %= playerSpeeds[i] < 8 && playerSpeeds[i] > 1
											|| playerSpeeds[i] <= 8 ? 2 : 3) == 0) {
										if (frameIndices[i] < frameOrder.length - 1) {
											frameIndices[i]++;
										}

										if (i == 1 && frameIndices[1] >= frameOrder.length - 2) {
											actions[1] = 0;
										}
									}
								} else if ((timers[i] %= playerSpeeds[i] < 8 && playerSpeeds[i] > 1
										|| playerSpeeds[i] <= 8 ? 2 : 3) == 0) {
									if (frameIndices[i] > 5) {
										frameIndices[i]--;
									}

									if (frameIndices[i] <= 5) {
										frameIndices[i] = 0;
										racerStates[i] = 0;
									}
								}

								lastGroundStates[i] = racerStates[i];
								break;
							case 3:
								// The rise and fall of a trick jump scale with velocity. With
								// playerSpeeds 10, (10 + 1) >> 1 is 5, so animFrames climbs 7
								// per tick up to 60. It then holds until timers also reaches 60,
								// and drops 5 per tick after that.
								if (animFrames[i] >= (playerSpeeds[i] + 1 >> 1) * 12) {
									pastJumpPeak[i] = true;
									timers[i]++;
								} else if (!pastJumpPeak[i]) {
									animFrames[i] += (playerSpeeds[i] + 1 >> 1) + 2;
								}

								// On landing with no pending action and a frame of 2 or less, the
								// jump scores and returns to state 0. Otherwise the player goes to
								// state 4. Both paths clear the trick counters.
								if (pastJumpPeak[i] && animFrames[i] <= 0) {
									if (actionStates[i] == ACTION_NOWAIT && frameIndices[i] <= 2) {
										timers[i] = 0;
										animFrames[i] = 0;
										pastJumpPeak[i] = false;
										racerStates[i] = 0;

										for (int j = 0; j < 5; j++) {
											// Each repetition of a trick type is worth 25 points.
											// bestCombo keeps the highest single count or
											// distinct-type count seen so far.
											score += jumpTrickCounts[j] * 25;
											if (bestCombo < jumpTrickCounts[j]) {
												bestCombo = jumpTrickCounts[j];
											}

											if (bestCombo < jumpTrickTypes) {
												bestCombo = jumpTrickTypes;
											}
										}

										jumpTrickTypes = 0;

										for (int j = 0; j < 5; j++) {
											jumpTrickCounts[j] = 0;
										}
									} else {
										counter[i] = 0;
										timers[i] = 0;
										animFrames[i] = 0;
										actionStates[i] = ACTION_NOWAIT;
										frameIndices[i] = 0;
										pastJumpPeak[i] = false;
										racerStates[i] = 4;
										// The second racer is heard only when its y is between 220
										// less and 250 more than the first racer's.
										if (i == 0 || i == 1 && playerY[0] - 150 < playerY[1] + 70
												&& playerY[0] + 250 > playerY[1]) {
											playMusic(2);
										}

										for (int j = 0; j < 5; j++) {
											jumpTrickCounts[j] = 0;
										}

										jumpTrickTypes = 0;
									}
								}

								// After the peak and the hold, the height drops 5 per tick.
								if (pastJumpPeak[i] && timers[i] >= (playerSpeeds[i] + 1 >> 1) * 12
										&& animFrames[i] > 0) {
									animFrames[i] -= 5;
								}

								switch (actionStates[i]) {
								case ACTION_NOWAIT:
									// An airborne second racer with no trick is kept at frame 4 or
									// lower.
									if (frameIndices[1] > 4 && racerStates[1] == 3 && actionStates[1] == ACTION_NOWAIT) {
										frameIndices[1] = 4;
									}

									counter[i]++;
									// While the racer is above height 10, the frame moves up
									// toward 2 every 4 ticks. Below 10, after the peak, it steps
									// back toward 0.
									if ((counter[i] &= 3) == 0 && animFrames[i] > 10) {
										frameIndices[i]++;
										if (frameIndices[i] > 1) {
											frameIndices[i] = 2;
										}
										continue;
									}

									if (counter[i] % 2 == 0 && animFrames[i] < 10 && timers[0] > 0 && pastJumpPeak[i]) {
										frameIndices[i]--;
										if (frameIndices[i] <= 0) {
											frameIndices[i] = 0;
										}
									}
									continue;
								default:
									continue;
								}
							// Fall: animation, a single life loss, then recovery after at least 28
							// ticks.
							case 4:
								animFrames[i]++;
								if (animFrames[i] > 6) {
									animFrames[i] %= 8;
								}

								timers[i]++;
								counter[i]++;
								// Only counter[0] == 11 passes this test, so life loses 5 once
								// per fall of the first player.
								if (counter[0] > 10 && counter[0] < 12 && racerStates[0] == 4 && i == 0 && life > 0) {
									life -= 5;
								}

								if (counter[i] > 0 && (timers[i] %= 3) == 0) {
									frameIndices[i]++;
									if (frameIndices[i] > 3) {
										frameIndices[i] = 4;
									}
								}

								// State 4 can end only after 28 ticks, and only on a tick where
								// timers hits a multiple of 4. It ends once the frame is 0 or
								// counter passes 64.
								if (counter[i] >= 28 && (timers[i] %= 4) == 0) {
									// The first racer is put back at x 130 while it lies fallen.
									if (counter[0] > 35 && racerStates[0] == 4) {
										playerX[0] = 130;
									}

									if (frameIndices[i] != 0 && counter[i] <= 64) {
										break;
									}

									animFrames[i] = 0;
									timers[i] = 0;
									frameIndices[i] = 0;
									counter[i] = 0;
									racerStates[i] = 0;
									lastGroundStates[i] = racerStates[i];
								}
								break;
							// Rail: every 10 ticks (15 for the second racer) the balance moves 5
							// toward the leaning side, capped at 20. With facingLeft false it
							// reads 5, 10, 15 and 20 after 40 ticks, and past 18 the racer falls
							// off, shifted 50 right.
							case 5:
								timers[i]++;
								if ((timers[i] %= i == 0 ? 10 : 15) == 0) {
									if (!facingLeft[i]) {
										flags2[i] += 5;
										if (flags2[i] > 20) {
											flags2[i] = 20;
										}
									} else {
										flags2[i] -= 5;
										if (flags2[i] < -20) {
											flags2[i] = -20;
										}
									}
								}

								if (flags2[i] > 18 || flags2[i] < -18) {
									racerStates[i] = 4;
									if (i == 0 || i == 1 && playerY[0] - 150 < playerY[1] + 70
											&& playerY[0] + 250 > playerY[1]) {
										playMusic(2);
									}

									frameIndices[i] = 0;
									playerX[i] = playerX[i] + 50;
									timers[i] = 0;
									counter[i] = 0;
									flags2[i] = 0;
								}

								// obstacles[5] must be present whenever a player is in state 5.
								if (obstacles[5].y + 80 < playerY[i] + 70
										&& obstacles[5].y + 170 > playerY[i]) {
									// The three bands follow the drawn rail: the racer slides left
									// between 80 and 170 below its top, right between 170 and 280,
									// and left again past 280, always moving 9 down per tick.
									frameIndices[i] = 3;
									playerX[i] -= 4;
									playerY[i] += 9;
								} else if (obstacles[5].y + 170 <= playerY[i]
										&& obstacles[5].y + 280 > playerY[i]) {
									frameIndices[i] = 6;
									playerX[i] += 4;
									playerY[i] += 9;
								} else if (obstacles[5].y + 280 <= playerY[i]) {
									frameIndices[i] = 3;
									playerX[i] -= 3;
									playerY[i] += 9;
								}
								break;
							// Hop after leaving the rail or after releasing the crouch. counter
							// rises 4 per tick to 100, which takes 25 ticks and which paintSlots
							// turns into a rise to 50 and back. The racer then returns to state 0
							// at frame 5.
							case 6:
								if (counter[i] < 100) {
									counter[i] += 4;
								}

								if (counter[i] % 20 == 0) {
									frameIndices[i]++;
								}

								frameIndices[i] %= 6;
								if (counter[i] >= 100) {
									frameIndices[i] = 5;
									counter[i] = 0;
									racerStates[i] = 0;
								}
								break;
							// Crouch, held with select: three frames cycling every 2 ticks while
							// speed builds. keyReleased turns it into the hop.
							case 7:
								timers[0]++;
								if ((timers[0] %= 2) == 0) {
									frameIndices[0]++;
								}

								frameIndices[0] %= 3;
								break;
							default:
								break;
							}
						}

						// Hits are tested before recycling, so objects just passed are still
						// checked on this tick.
						checkPlayerHits();
						checkObstacleHits();
						spawnObjects();

						// Six slots are assumed here, so items must hold at least six entries.
						for (int i = 0; i < 6; i++) {
							if (items[i] != null) {
								Hitbox item = items[i];
								switch (item.type) {
								case 0:
									if (item.state == 0) {
										item.timer++;
										if ((item.timer %= 3) == 0) {
											item.frame++;
											item.frame %= 6;
										}
										break;
									}

									if (item.state == 1) {
										item.timer++;
										if (item.timer % 3 == 0 && item.timer < 31) {
											item.frame++;
											item.frame %= 6;
											break;
										}

										if (item.timer > 31) {
											item.state = 0;
										}
									}
									break;
								case 1:
									if (item.state == 0) {
										item.timer++;
										if ((item.timer %= 2) == 0) {
											item.frame++;
											item.frame %= 10;
										}
									}
									break;
								case 2:
									if (item.state == 0) {
										item.frame = 0;
										break;
									}

									if (item.state == 1) {
										item.timer++;
										if ((item.timer %= 2) == 0) {
											item.frame++;
											if (item.frame > 3) {
												item.frame = 3;
											}
										}
									}
									break;
								default:
									break;
								}
							}
						}

						// Life at or below zero ends the round in state 13.
						if (life <= 0) {
							// The advert is set up before the state switch.
							showAd();
							gameState = 13;
							updateState();
						}

						// runTime is the whole number of seconds since run started, recomputed
						// every tick.
						runTime = System.currentTimeMillis() / 1000L - startTime;
						timeText = formatTime(runTime);
					} else if (playerY[0] <= courseLength - 80) {
						playerY[0] += 15;
					} else if (gameState != 11) {
						menuText.delete(0, menuText.length());
						menuText.append("Menu");
						// Scores are saved before updateState, so the result screen can compare
						// the run with the previous records.
						saveHighScore();
						showAd();
						gameState = 11;
						updateState();
					}

					// camera follows the first player within the level bounds
					if (playerX[0] < 160) {
						offsetX = 0;
					} else if (playerX[0] > courseWidth - 160) {
						offsetX = courseWidth - 320;
					} else {
						offsetX = playerX[0] - 160;
					}

					if (playerY[0] >= 85) {
						// Both branches give courseLength - 290 at a height of courseLength - 205, so the
						// view does not jump between them.
						if (playerY[0] > courseLength - 145 - 60) {
							offsetY = courseLength - 290;
							break;
						}

						// With playerY 500 the view top is 415, which keeps the racer 85 below the
						// top of the screen.
						offsetY = playerY[0] - 145 + 60;
					}
					break;
				// Result screen. The continue line shows while animTick is 10 or more, which is
				// two thirds of each 30-tick cycle.
				case 11:
					animTick++;
					animTick %= 30;
					break;
				// Blink counter of the goals screen.
				case 15:
					animTick++;
					animTick %= 10;
					break;
				default:
					break;
				}

				// draw order: the player further up is drawn first
				if (playerCount > 1) {
					if (playerY[0] <= playerY[1]) {
						drawOrder[0] = 0;
						drawOrder[1] = 1;
					} else {
						drawOrder[0] = 1;
						drawOrder[1] = 0;
					}
				} else {
					drawOrder[0] = 0;
				}

				// repaint only requests a paint and does not wait for it.
				repaint();
				// Time spent on this tick's work, in milliseconds.
				frameTime = System.currentTimeMillis() - frameTime;
				// keep a frame at 30 ms at least
				if (frameTime < 30L) {
					Thread.sleep(30L - frameTime);
				}
			} catch (Exception ex) {
				// A failing tick is only printed, and the loop keeps running.
				handleError(ex);
			}
		}
	}

	/**
	 * Prints the stack trace of an exception thrown during a tick.
	 */
	private void handleError(Exception ex) {
		ex.printStackTrace();
	}


    /**
     * Formats whole seconds as h:mm:ss without padding the hours, storing the parts in hours,
     * minutes and seconds. 3725 gives 1:02:05.
     */
    private String formatTime(long totalSeconds) {
        seconds = (int) (totalSeconds % 60L);
        // Minutes wrap at 60 because the hours take the rest.
        minutes = (int) (totalSeconds / 60L) % 60;
        hours = (int) (totalSeconds / 3600L);
        String timeStr = hours + ":";
        timeStr += (minutes == 0 ? "00:" : (minutes < 10 ? "0" + minutes + ":" : minutes + ":"));
        timeStr += (seconds == 0 ? "00" : (seconds < 10 ? "0" + seconds : seconds + ""));
        return timeStr;
    }


    /**
     * One index i walks rowX/rowY, items and coins in parallel, so each of these needs
     * at least 6 slots.
     */
    private void checkPlayerHits() {

        // Racers in the air, hopping or fallen are not tested against rows. Every other racer is
        // tested against both blocks of each row.
        for (int i = 0; i < 6; i++) {


            // Each racer against the border row in slot i
            for (int j = 0; j < playerCount; j++) {
                // State 4 is set on a hit, so a player already hit is not tested again. States 3
                // and 6 come from obstacle contact in checkObstacleHits.
                if (racerStates[j] != 3 && racerStates[j] != 6 && racerStates[j] != 4) {
                    // The first block's hit area is the strip from rowX + 20 to rowX + 25, from
                    // 100 to 117 below rowY.
                    if (playerX[j] + hitboxes[frameIndices[j]][1] > rowX[i] + 20 &&
                            playerX[j] + hitboxes[frameIndices[j]][0] < rowX[i] + 25 &&
                            playerY[j] + hitboxes[frameIndices[j]][3] > rowY[i] + 100 &&
                            playerY[j] + hitboxes[frameIndices[j]][2] < rowY[i] + 117) {
                        racerStates[j] = 4;

                        if (j == 0 || (j == 1 && playerY[0] - 150 < playerY[1] + 70 && playerY[0] + 250 > playerY[1])) playMusic(2);
                    }


                    if (stage != 0 && stage != 3 && stage != 6) {
                        if (stage != 1 && stage != 4 && stage != 7) {
                            if (stage == 2 || stage == 5 || stage == 8) {
                                // Stages 2, 5 and 8: a block at rowX + 180, 90 to 100 below the
                                // row, and then the log. The log's hit area is x 0 to 70 or 165 to
                                // 230, 10 to 35 below, on the side opposite the row's start.
                                if (playerX[j] + hitboxes[frameIndices[j]][1] > rowX[i] + 150
                                        + 30 &&
                                        playerX[j] + hitboxes[frameIndices[j]][0] < rowX[i]
                                                + 150 + 30
                                        && playerY[j] + hitboxes[frameIndices[j]][3] > rowY[i] + 40
                                        + 50 &&
                                        playerY[j] + hitboxes[frameIndices[j]][2] < rowY[i]
                                                + 40 + 60) {
                                    racerStates[j] = 4;
                                    if (j == 0 || (j == 1 && playerY[0] - 150 < playerY[1] + 70 && playerY[0] + 250 > playerY[1]))playMusic(2);
                                } else if (playerX[j] + hitboxes[frameIndices[j]][1] > (rowX[i] > 0 ? 0 : 165) &&
                                        playerX[j] + hitboxes[frameIndices[j]][0] < (rowX[i] > 0 ? 70 : 230) &&
                                        playerY[j] + hitboxes[frameIndices[j]][3] > rowY[i] + 10 &&
                                        playerY[j] + hitboxes[frameIndices[j]][3] < rowY[i] + 35) {
                                    racerStates[j] = 4;
                                    if (j == 0 || (j == 1 && playerY[0] - 150 < playerY[1] + 70 && playerY[0] + 250 > playerY[1]))playMusic(2);

                                }
                            }
                        } else if (playerX[j] + hitboxes[frameIndices[j]][1] > rowX[i] + 320 &&
                                playerX[j] + hitboxes[frameIndices[j]][0] < rowX[i] + 320
                                        + 20
                                && playerY[j] + hitboxes[frameIndices[j]][3] > rowY[i] + 40
                                + 40 &&
                                playerY[j] + hitboxes[frameIndices[j]][2] < rowY[i]
                                        + 40 + 60) {
                            racerStates[j] = 4;

                            if (j == 0 || (j == 1 && playerY[0] - 150 < playerY[1] + 70 && playerY[0] + 250 > playerY[1]))playMusic(2);
                        }
                    } else {
                        // Stages 0, 3 and 6: the second block is a thin line at rowX + 330, from
                        // 80 to 100 below.
                        if (playerX[j] + hitboxes[frameIndices[j]][1] > rowX[i] + 330 &&
                                playerX[j] + hitboxes[frameIndices[j]][0] < rowX[i] + 320 - 10
                                        + 20
                                && playerY[j] + hitboxes[frameIndices[j]][3] > rowY[i] + 40
                                + 40 &&
                                playerY[j] + hitboxes[frameIndices[j]][2] < rowY[i] + 40
                                        + 60) {
                            racerStates[j] = 4;

                            if (j == 0 || (j == 1 && playerY[0] - 150 < playerY[1] + 70 && playerY[0] + 250 > playerY[1]))playMusic(2);
                        }
                    }


                    // The item and coin tests are skipped for every racer while the first racer is
                    // airborne or hopping.
                    if (items[i] != null && racerStates[0] != 6&& racerStates[0] != 3) {
                        if (items[i].type == 0) {
                            if (playerX[j] + hitboxes[frameIndices[j]][1] > items[i].x
                                    && playerX[j] + hitboxes[frameIndices[j]][0] < items[i].x + 7 &&
                                    playerY[j] + hitboxes[frameIndices[j]][3] > items[i].y + 15
                                    && playerY[j] + hitboxes[frameIndices[j]][2] < items[i].y
                                    + 37) {
                                items[i].state = 1;
                                items[i].timer = 0;
                                if (j == 0)playMusic(1);
                            }
                        } else if (items[i].type > 0) {
                            if (playerX[0] + 30 > items[i].x + 4
                                    && playerX[0] + 2 < items[i].x + items[i].width-5 &&
                                    playerY[0] + 60 > items[i].y && playerY[0] < items[i].y + 30) {
                                    // Guarding on state keeps the +50 for type 1 from being added
                                    // on every frame of contact, or again on the second player's
                                    // pass.
                                    if (items[i].state != 1) {
                                    items[i].state = 1;
                                    if (items[i].type == 1) {
                                        // Only type 1 items give points.
                                        score += 50;
                                    }
                                    playMusic(1);
                                }
                            }
                        }
                    }
                    // Only player 0 is tested, even inside the per-player loop. state != 1 stops
                    // the second pass from collecting the coin twice.
                    if (coins[i] != null && racerStates[0] != 6&& racerStates[0] != 3 ) {
                        // The first player against the heart or E coin
                        if (playerX[0] + hitboxes[frameIndices[0]][1] + 30
                                > coins[i].x && playerX[0] + hitboxes[frameIndices[0]][0]
                            < coins[i].x + 40 &&
                            playerY[0] + hitboxes[frameIndices[0]][3] + 30
                                > coins[i].y && playerY[0] + hitboxes[frameIndices[0]][2]
                                < coins[i].y + 40

                            && coins[i].state != 1) {
                            coins[i].state = 1;
                            // Coin slot 0 feeds life and slot 1 feeds boostEnergy. Each stops rising
                            // once it reaches its limit, so life can end at most at 51 (47 + 4)
                            // and boost at 40 (36 + 4). Both stay within byte range.
                            if (i == 0 && life < 48) {
                                life += 4;
                            } else if (i == 1 && boostEnergy < 37) {
                                boostEnergy += 4;
                            }
                            playMusic(1);
                        }

                    }
                }
            }


        }
    }


    /**
     * Every obstacle slot is checked against every active player. Empty slots are skipped.
     */
    private void checkObstacleHits() {
        // Obstacle j is tested against each racer. Types 2 and 4 use a box test, types 0 and 1 a
        // smaller box, type 3 launches a jump, and type 5 either starts the rail approach or
        // knocks the racer over.
        for (int j = 0; j < obstacleCount; j++)
            // each racer against each obstacle
            for (int i = 0; i < playerCount; i++)
                if (obstacles[j] != null) {
                    // only racers that are not airborne, crashed or hopping
                    if ((racerStates[i] != 3 && racerStates[i] != 6) && racerStates[i] != 4) {
                        // obstacle types 0, 1, 3 and 5 are not tested by this box
                        if (obstacles[j].type != 3 && obstacles[j].type != 0
                                && obstacles[j].type != 5
                                && obstacles[j].type != 1) {
                            // box overlap of the racer and the obstacle
                            if (playerX[i] + hitboxes[frameIndices[i]][1]
                                    + 20 > obstacles[j].x + 20
                                    && playerX[i] + hitboxes[frameIndices[i]][0] < obstacles[j].x
                                    + obstacles[j].width
                                    && playerY[i] + hitboxes[frameIndices[i]][3]
                                    + 40 > obstacles[j].y + (obstacles[j].height >> 1)
                                    && playerY[i] + hitboxes[frameIndices[i]][2]
                                    + 40 < obstacles[j].y + (obstacles[j].height >> 1)) {
                                // A hit resets the frame and starts the fall.
                                frameIndices[i] = 0;
                                racerStates[i] = 4;
                                if (i == 0 || (i == 1 && playerY[0] - 150 < playerY[1] + 70 &&
                                            playerY[0] + 250 > playerY[1]))
                                    playMusic(2);
                            }
                        } else if (obstacles[j].type == 1) {
                            if (playerX[i] + hitboxes[frameIndices[i]][1]
                                    > obstacles[j].x + 20 &&
                                    playerX[i] + hitboxes[frameIndices[i]][0] < obstacles[j].x
                                    + obstacles[j].width - 10 &&
                                    playerY[i] + hitboxes[frameIndices[i]][3]
                                    > obstacles[j].y + 50 &&
                                    playerY[i] + hitboxes[frameIndices[i]][2] < obstacles[j].y
                                    + (obstacles[j].height - 10)) {
                                frameIndices[i] = 0;
                                racerStates[i] = 4;
                                if (i == 0 || (i == 1 && playerY[0] - 150 < playerY[1] + 70 &&
                                            playerY[0] + 250 > playerY[1]))
                                    playMusic(2);
                            }

                        } else if (obstacles[j].type == 0) {
                            if (playerX[i] + hitboxes[frameIndices[i]][1]
                                    > obstacles[j].x + 20 &&
                                    playerX[i] + hitboxes[frameIndices[i]][0] < obstacles[j].x
                                    + obstacles[j].width - 20 &&
                                    playerY[i] + hitboxes[frameIndices[i]][3] > obstacles[j].y + 70 &&
                                    playerY[i] + hitboxes[frameIndices[i]][2] < obstacles[j].y
                                    + (obstacles[j].height - 20)) {
                                frameIndices[i] = 0;
                                racerStates[i] = 4;
                                if (i == 0 || (i == 1 && playerY[0] - 150 < playerY[1] + 70 &&
                                            playerY[0] + 250 > playerY[1]))
                                    playMusic(2);
                            }

                        } else if (obstacles[j].type == 3) {
                            if (playerX[i] + hitboxes[frameIndices[i]][1]
                                    + 40 > obstacles[j].x + 10 &&
                                    playerX[i] + hitboxes[frameIndices[i]][0]
                                            < obstacles[j].x + obstacles[j].width - 10 &&
                                    playerY[i] + hitboxes[frameIndices[i]][3]
                                    + 40 > obstacles[j].y + 10 &&
                                    playerY[i] + hitboxes[frameIndices[i]][2]
                                            < obstacles[j].y + obstacles[j].height) {
                                // Hitting a ramp starts a jump at frame 0.
                                frameIndices[i] = 0;
                                racerStates[i] = 3;
                            }

                        } else if (obstacles[j].type == 5) {
                            if (playerX[i] + hitboxes[frameIndices[i]][1] - 20
                                    > obstacles[j].x &&
                                    playerX[i] + hitboxes[frameIndices[i]][0]
                                            < obstacles[j].x - 50 + 259 &&
                                    playerY[i] + hitboxes[frameIndices[i]][3] + 40
                                    > obstacles[j].y - 50 &&
                                    playerY[i] + hitboxes[frameIndices[i]][2]
                                            < obstacles[j].y - 50) {
                                frameIndices[i] = 0;
                                // Type 5 contact sets state 6. The block below can then snap the
                                // player onto the obstacle.
                                racerStates[i] = 6;
                            }
                        }
                        // The type 5 obstacle is read through the fixed index obstacles[5], so it
                        // must sit in slot 5. A player in state 5 whose bottom edge passes
                        // obstacles[5].y + 520 completes a pass. Only player 0 earns railsCompleted and
                        // the 250 points. Switching to state 6 stops the pass from being counted
                        // again.
                        if (obstacles[j].type == 5 && racerStates[i] == 5
                                && playerY[i] + hitboxes[frameIndices[i]][3] >
                                obstacles[5].y + 520
                                && racerStates[i] != 6) {
                            counter[i] = 0;
                            if (i == 0) {
                                railsCompleted++;
                                score += 250;
                            }
                            frameIndices[i] = 0;
                            racerStates[i] = 6;
                        }
                        else if (obstacles[j].type == 5 &&
                                racerStates[i] != 5 &&
                                playerY[i] + 70 > obstacles[5].y &&
                                racerStates[i] != 6) {
                            // Touching the rail's lower part from the side while not on it knocks
                            // the racer over.
                            if (playerX[i] - 10 <
                                    obstacles[j].x - 50 + obstacles[j].width
                                    && obstacles[j].x - 50
                                    < playerX[i] + hitboxes[5][0] + 20
                                    && playerY[i] < obstacles[j].y + 100
                                    + obstacles[j].height
                                    && obstacles[j].y + 100 < playerY[i] + 70) {
                                racerStates[i] = 4;
                                if (i == 0 || (i == 1 && playerY[0] - 150 < playerY[1] + 70 &&
                                            playerY[0] + 250 > playerY[1]))
                                    playMusic(2);
                            }
                        }
                    } else if (obstacles[j].type == 5) {
                        // This branch is reached only for players in states 3, 4 or 6. A state 6
                        // player is snapped back onto the type 5 obstacle if it overlaps it. That
                        // also needs counter above 80 (reset to 0 when the pass ended) or
                        // player 0 being at least 90 below the obstacle.
                        if (racerStates[i] == 6) {
                            if (playerX[i] + hitboxes[frameIndices[i]][1] + 50
                                    > obstacles[5].x
                                    && playerX[i] + hitboxes[frameIndices[i]][0]
                                    < obstacles[5].x + obstacles[5].width
                                    && playerY[i] + hitboxes[frameIndices[i]][3] + 50
                                    > obstacles[5].y + 90
                                    && playerY[i] + hitboxes[frameIndices[i]][2]
                                    < obstacles[5].y + 500
                                    && (counter[i] > 80 ||
                                        playerY[0] - obstacles[5].y >= 90)) {
                                frameIndices[i] = 5;
                                if (i == 0) {
                                    // Chooses player 0's facing by which side of the obstacle it
                                    // was on. The player's right edge is taken as x + 29, compared
                                    // with obstacle x + 15.
                                    if (playerX[0] + 29 > obstacles[5].x + 15) facingLeft[0] = false;
                                    else facingLeft[0] = true;
                                }
                                flags2[i] = 0;
                                // Position is forced relative to the obstacle so it carries the
                                // player. flags2 restarts from 0.
                                playerX[i] = obstacles[5].x - 20;
                                playerY[i] = obstacles[5].y + 35;
                                racerStates[i] = 5;
                            }
                        }
                    }

                }
    }


    /**
     * Each particle point is drawn four times: mirrored at -offsetX and +offsetX, and at two
     * vertical layers flakeLayerY1 and flakeLayerY2. The second layer starts 240 higher.
     */
    private void paintParticles(Graphics g) {
        g.setColor(0xffffff);
        g.fillRoundRect(0, 0, 0, 0, 0, 0);
        // The clip leaves out the bottom 60 px, except on the loading screen, where the snow
        // covers the full height.
        g.setClip(-offsetX, -offsetY, getWidth(), gameState == 14 ? getHeight() : getHeight() - 60);

        int length = snowflakePositions.length;
        for (int i = 0; i < length; i++)
            for (int j = 0; j <= 0; j++) {
                // The two small-dot layers drift in opposite directions by life - 10. With
                // life 14, one shifts +4 and the other -4. In gameState 9 they do not drift.
                g.fillRect(snowflakePositions[i][j] + (gameState != 9 ? (life - 10) : 0) -
                        offsetX,
                        snowflakePositions[i][j + 1] + flakeLayerY1, 2, 2);
                g.fillRect(snowflakePositions[i][j] + (gameState != 9 ? (10 - life) : 0) -
                        offsetX,
                        snowflakePositions[i][j + 1] + flakeLayerY2, 2, 2);
                // The larger 3x3 dots sit 50 below each point and do not drift with life.
                g.fillRect(snowflakePositions[i][j] - offsetX,
                        snowflakePositions[i][j + 1] + 50 + flakeLayerY1, 3, 3);
                g.fillRect(snowflakePositions[i][j] - offsetX,
                        snowflakePositions[i][j + 1] + 50 + flakeLayerY2, 3, 3);
                g.fillRect(snowflakePositions[i][j] + (gameState != 9 ? (life - 10) : 0) +
                                offsetX,
                        snowflakePositions[i][j + 1] + flakeLayerY1, 2, 2);
                g.fillRect(snowflakePositions[i][j] + (gameState != 9 ? (10 - life) : 0) +
                                offsetX,
                        snowflakePositions[i][j + 1] + flakeLayerY2, 2, 2);
                g.fillRect(snowflakePositions[i][j] + offsetX,
                        snowflakePositions[i][j + 1] + 50 + flakeLayerY1, 3, 3);
                g.fillRect(snowflakePositions[i][j] + offsetX,
                        snowflakePositions[i][j + 1] + 50 + flakeLayerY2, 3, 3);
            }

    }


	
	// Driver method that draws the various graphics to the screen
	public final void paint(Graphics g)
	{
		// Draws the screen for gameState. Layout coordinates assume a 320 x 240 area, shifted by
		// layoutOffsetX and layoutOffsetY.
		try 
		{
			// Clears the whole canvas before the layout translate, so the borders outside the 320
			// x 240 area are white.
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, screenWidth, screenHeight);
			// After this call, -layoutOffsetX and -layoutOffsetY reach the real top-left corner. The
			// backgrounds and corner icons rely on that.
			g.translate(layoutOffsetX, layoutOffsetY);
			// State 0x10 has no case in the switch, so it shows only nextLogo, centred at (160,
			// 120), the middle of the layout.
			if (gameState == 0x10) 
			{
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, 320, 240);
				g.drawImage(nextLogo, 160, 120, Graphics.VCENTER | Graphics.HCENTER);
			}
			// Every state below 9 starts from titleImages[1] drawn at the real top-left.
			if (gameState < 9) 
			{
				g.drawImage(titleImages[1], -layoutOffsetX, -layoutOffsetY, Graphics.LEFT | Graphics.TOP);
			}
			// A large clip from the real top-left lets later drawing reach the screen edges.
			g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
			switch (gameState)
			{
				case STATE_TITLE : // Title screen
				{
					// Title picture at (80, 90) in layout coordinates, with the snow drawn over
					// it.
					g.drawImage(titleImages[0], 80, 90, Graphics.LEFT | Graphics.TOP);
					paintParticles(g);
					g.setColor(0x00);	// Dark
					// A black band with a teal band 1 px inside it, 640 wide from the real left
					// edge, behind the prompt.
					g.fillRect(-layoutOffsetX, 214, 640, 24);
					g.setColor(0x2D8787);
					g.fillRect(-layoutOffsetX, 215, 640, 22);
					// Returning early draws the title prompt on only half of each 10-tick cycle.
					if (tickMod >= 0x05)
					{
						return;
					}
					drawText("TOUCH TO CONTINUE", g, 0, 218, 0x02, 320, 1);
				}
				break;

				case 0x01 :	// Main menu
				case 0x02 :	// Secondary menu
				{
					paintParticles(g);
					// frameOffsets[1] is indexed without folding, so frameIndices[0] must be 0 to
					// 7 in the menu states.
					g.drawImage(frames[(0x00)][0x01][frameIndices[0]], 0x6A + 0x14 + frameOffsets[0x01][frameIndices[0]], 0x3C, Graphics.LEFT | Graphics.TOP);
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					g.setColor(0x35A0D1);
					// Rounded bar behind the menu; the panels below are drawn over it.
					g.fillRoundRect(0x53, 0xA8, 0x9B, 0x0E, 0x0A, 0x0A);
					if (gameState == 0x1)
					{
						g.setColor(0x00);
						// The bar starts layoutOffsetX left of the layout and grows by layoutOffsetX on both
						// sides, so it reaches both real screen edges.
						g.fillRect(0x28 - layoutOffsetX, 0x81, 0xF0 + (layoutOffsetX << 1), 0x7C);
						g.setColor(0x2D8787);
						g.fillRect(0x29 - layoutOffsetX, 0x82, 0xEE + (layoutOffsetX << 1), 0x7A);
						g.setColor(0x004647);
						g.fillRect(0x2A - layoutOffsetX, 0xAC, 0xEC + (layoutOffsetX << 1), 0x24);
						// The three rows show the previous, current and next option with
						// wrap-around. At index 0 the top row shows menuItems[obstacleCount -
						// 1], so obstacleCount must be 1 to 6.
						if (cursor <= 0)
						{
							drawText(menuItems[obstacleCount - 1], g, 0, 0x97, 0x00, 320, 1);
						}
						else 
						{
							drawText(menuItems[cursor - 1], g, 0, 0x97, 0x00, 320, 1);
						}
						drawText(menuItems[cursor], g, 0, 0xBA, 0x00, 320, 1);
						if (cursor >= obstacleCount - 1)
						{
							drawText(menuItems[0], g, 0, 0xDA, 0x00, 320, 1);
						}
						else 
						{
							drawText(menuItems[cursor + 1], g, 0, 0xDA, 0x00, 320, 1);
						}
						// The bounce runs 0,1,2,3,3,2,1,0 as frameIndices[0] goes from 0 to 7 (5
						// gives 7 - 5 = 2). The two brackets move toward and away from the option
						// together.
						drawText("]", g, 0, 0x87 + (frameIndices[0] < 0x04 ? frameIndices[0] : 0x07 - frameIndices[0]), 0x00, 320, 1);
						drawText("[", g, 0, 0xF0 - (frameIndices[0] < 0x04 ? frameIndices[0] : 0x07 - frameIndices[0]), 0x00, 320, 1);
						// Corner icons are placed from the real screen edges: 0xA - layoutOffsetX on
						// the left and 0x136 + layoutOffsetX on the right, 5 px above 0xF0 + layoutOffsetY.
						g.drawImage(selectKeyImage, 0xA - layoutOffsetX, layoutOffsetY + 0xF0 - 0x05, Graphics.LEFT | Graphics.BOTTOM);
						g.drawImage(exitKeyImage, 0x136 + layoutOffsetX, layoutOffsetY + 0xF0 - 0x05, Graphics.RIGHT | Graphics.BOTTOM);
					} 
					else 
					{
						g.setColor(0x00);
						g.fillRect(0x28 - layoutOffsetX, 0x81, 0xF0 + (layoutOffsetX << 1), 0x72);
						g.setColor(0x2D8787);
						g.fillRect(0x29 - layoutOffsetX, 0x82, 0xEE + (layoutOffsetX << 1), 0x70);
						g.setColor(0x004647);
						// Highlight of the mode row; rows are 55 px apart.
						g.fillRect(0x2A - layoutOffsetX, 0x8C + cursor * 0x37, 0xEC + (layoutOffsetX << 1), 0x24);
						// If the current menu option is zero
						if (cursor == 0)
						{
							// stage must be 3 to 5 here, since raceUnlocked has three entries. Any
							// other stage throws, and the outer catch leaves a partly drawn frame.
							// A false entry draws the lock over the second row.
							if ( !raceUnlocked [stage - 3] )
							{
								g.drawImage(lockIcon, 0x60, 0xCA, Graphics.LEFT | Graphics.TOP);
							}
							// cursor 0 and cursor 1 both show rows 0 and 1, so each branch prints
							// CHALLENGE above RACE.
							drawText(challengeItems[cursor], g, 0, 0x97, 0x00, 320, 1);
							drawText(challengeItems[cursor + 1], g, 0, 0xD0, 0x00, 320, 1);
						}
						else 
						{
							if ( !raceUnlocked [stage - 3] )
							{
								g.drawImage(lockIcon, 0x60, 0xCA, Graphics.LEFT | Graphics.TOP);
							}
							drawText(challengeItems[cursor - 1], g, 0, 0x97, 0x00, 320, 1);
							drawText(challengeItems[cursor], g, 0, 0xD0, 0x00, 320, 1);
						}
						g.drawImage(selectKeyImage, 0xA - layoutOffsetX, layoutOffsetY + 0xF0 - 0x05, Graphics.LEFT | Graphics.BOTTOM);
						g.drawImage(backKeyImage, 0x136 + layoutOffsetX, layoutOffsetY + 0xF0 - 0x05, Graphics.RIGHT | Graphics.BOTTOM);
					}
				}
				break;

				case 0x05:
				{
					paintParticles(g);
					g.setColor(0x00);
					// 0xFFFFFFFF is -1 as an int, so the border starts 1 px left of the layout and
					// is 322 wide.
					g.fillRect(0xFFFFFFFF, 0x8B, 0x142, 0x60);
					g.setColor(0x2D8787);
					g.fillRect(0, 0x8C, 0x140, 0x5E);
					// The arrows bounce with counter[0], which is 0 to 3 here, giving offsets 0,
					// 1, 1, 0.
					drawText("<", g, 0x0A + (counter[0] < 0x02 ? counter[0] : 0x03 - counter[0]), 0xB0, 0x00, 320, 0);
					drawText(">", g, 0x12C - (counter[0] < 0x02 ? counter[0] : 0x03 - counter[0]), 0xB0, 0x00, 320, 2);
					// Pages are numbered 1 to 8 for cursor 0 to 7.
					drawText((cursor + 1) + " / " + 0x08, g, 0, 0xD1, 0x02, 320, 1);
					// Each page shows its own picture and text
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					// frameIndices[0] is shared by all pages, but each page folds it with its own
					// cycle length. It must not pass the top of the shown page's cycle, or the
					// frame lookup leaves the tables.
					switch (cursor)
					{
						case 0x00 :
                        	// frameIndices[0] runs from 0 to 20 here. Values from 11 fold back as
                        	// 0x14 - c (11 gives 9, 20 gives 0), staying within the 11 entries of
                        	// frameOrder and frameOffsets[3].
                        	g.drawImage(frames[(0x00)][0x03][frameOrder[ (frameIndices[0] < 0x0B ? frameIndices[0] : 0x14 - frameIndices[0]) ]], 0x71 + frameOffsets[0x03][frameOrder[(frameIndices[0] < 0x0B ? frameIndices[0] : 0x14 - frameIndices[0])]], 0x00, Graphics.LEFT | Graphics.TOP);
							drawText(menuText.toString(), g, 0, 0x92, 0x02, 320, 1);
							break;

						case 0x01 :
                            // Values 0 to 9 map to frames 0, 1, 2, 3, 4, 4, 3, 2, 1, 0.
                            g.drawImage(frames[(0x00)][0x00][frameOrder[(frameIndices[0] < 0x05 ? frameIndices[0] : 0x09 - frameIndices[0])]], 0x79 + frameOffsets[0x00][frameOrder[(frameIndices[0] < 0x05 ? frameIndices[0] : 0x09 - frameIndices[0])]] + 0x0A, 0x0A, Graphics.LEFT | Graphics.TOP);
							drawText(menuText.toString(), g, 0, 0x88, 0x02, 320, 1);
							break;

						case 0x02 :
                            // Page 2 cycles 0 to 5, so the fold never applies.
                            g.drawImage(frames[(0x00)][0x02][frameOrder[(frameIndices[0] < 0x06 ? frameIndices[0] : 0x0A - frameIndices[0])]], 0x6A + frameOffsets[0x02][frameOrder[(frameIndices[0] < 0x06 ? frameIndices[0] : 0x0A - frameIndices[0])]] + 0x11, 0x00, Graphics.LEFT | Graphics.TOP);
							drawText(menuText.toString(), g, 0, 0x92, 0x02, 320, 1);
							break;

						case 0x03 :
                            // Page 3 cycles 0 to 7, so the fold never applies here either.
                            g.drawImage(frames[(0x00)][0x01][frameOrder[(frameIndices[0] < 0x08 ? frameIndices[0] : 0x0F - frameIndices[0])]], 0x6A + frameOffsets[0x01][frameOrder[(frameIndices[0] < 0x08 ? frameIndices[0] : 0x0F - frameIndices[0])]] - 0x14, 0x14, Graphics.LEFT | Graphics.TOP);
							drawText(menuText.toString(), g, 0, 0x88, 0x02, 320, 1);
							break;

						case 0x04 :
                            // The clip is a 42 x 40 window. Moving pickupImages[0] left by
                            // frameIndices[0] * 42 shows one cell of the strip; index 2 draws it
                            // at 0x93 - 84.
                            g.setClip(0x93, 0x61, 0x2A, 0x28);
							g.drawImage(pickupImages[0], 0x93 - (frameIndices[0] * 0x2A), 0x61, Graphics.LEFT | Graphics.TOP);
							g.setClip(0, 0, 320, 0xF0);
							drawText(menuText.toString(), g, 0, 0x92, 0x02, 320, 1);
							break;

						// There is no break here. Page 5 draws its title, then runs page 6's code
						// to draw pickupImages[1]. Page 6 draws pickupImages[2] and then its title at a
						// different height.
						case 0x05 :
							drawText(menuText.toString(), g, 0, 0x92, 0x02, 320, 1);
						case 0x06 :	// Fall through
                            g.drawImage(pickupImages[(cursor - 0x04)], 0x89, 0x62, Graphics.LEFT | Graphics.TOP);
							if (cursor == 0x06)
							{
								drawText(menuText.toString(), g, 0, 0x88, 0x02, 320, 1);
							}
							break;

						case 0x07 :
                            // A sample of the HUD gauge with fixed-length blue and red bars.
                            g.drawImage(gaugeImage, 0x64, 0x4B, Graphics.LEFT | Graphics.TOP);
							g.drawImage(gaugeIcon, 0x68, 0x50, Graphics.LEFT | Graphics.TOP);
							drawText(menuText.toString(), g, 0, 0x88, 0x02, 320, 1);
							g.translate(0x0A, 0);
							g.setColor(0x008AFF);
							g.fillRect(0x97, 0x56, 0x28, 0x02);
							g.fillRect(0x98, 0x58, 0x27, 0x02);
							g.setColor(0x00BAFF);
							g.fillRect(0x97, 0x57, 0x28, 0x02);
							g.setColor(0xE50101);
							g.fillRect(0x98, 0x73, 0x14, 0x02);
							g.fillRect(0x97, 0x75, 0x14, 0x02);
							g.setColor(0xEB6604);
							g.fillRect(0x97, 0x74, 0x14, 0x02);
							g.translate(-0x0A, 0);
							break;
					}
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					g.drawImage(backKeyImage, 0x136 + layoutOffsetX, layoutOffsetY + 0xF0 - 0x05, Graphics.RIGHT | Graphics.BOTTOM);
				}
				break;

				// This is the screen that comes up if a user selects the about screen from the main menu
				case 0x06 :
				{
					paintParticles(g);
					// The about panel is drawn 20 px lower, and the shift is undone before the
					// back key.
					g.translate(0, 0x14);
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					g.setColor(0x00);
					g.fillRect(0xFFFFFFFF, 0x3B, 0x142, 0x8C);
					g.setColor(0x2D8787);
					g.fillRect(0x00, 0x3C, 0x140, 0x8A);
					drawText("VERSION 1.0", g, 0, 0x4D, 0x01, 320, 1);
					drawText(menuText.toString(), g, 0, 0x5F, 0x02, 320, 1);
					g.drawImage(aboutLogoImage, 0x79, 0x78, Graphics.LEFT | Graphics.TOP);
					g.translate(0, 0x14 * (-1));
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					g.drawImage(backKeyImage, 0x136 + layoutOffsetX, layoutOffsetY + 0xF0 - 0x05, Graphics.RIGHT | Graphics.BOTTOM);
					g.setColor(0xFFFFFF);
				}
				break;

				case 0x07 :
                case 0x08 :
				{
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					paintParticles(g);
					// The index is unfolded here too, so frameIndices[0] must be 0 to 7.
					g.drawImage(frames[(0x00)][0x01][frameIndices[0]], 0x6A + frameOffsets[0x01][frameIndices[0]], 0x64, Graphics.LEFT | Graphics.TOP);
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					//  Responsible for drawing the menu border...
					g.setColor(0x00);
					g.fillRect(0x28 - layoutOffsetX, 0x81, 0xF0 + (layoutOffsetX << 1), 0x7C);
					g.setColor(0x2D8787);
					g.fillRect(0x29 - layoutOffsetX, 0x82, 0xEE + (layoutOffsetX << 1), 0x7A);
					// responsible for highlighting the currently selected option
					g.setColor(0x004647);
					// Highlight rows are 36 px apart, at 137, 173 and 209 for cursor 0 to 2.
					g.fillRect(0x2A - layoutOffsetX, 0x89 + cursor * 0x24, 0xEC + (layoutOffsetX << 1), 0x24);
					// Locks show only in state 8, and a false stageUnlocked entry draws one. Entry 0
					// is the top row, 1 the middle and 2 the bottom. The top lock is checked only
					// when the bottom entry is true.
					if (gameState != 0x07)
					{
						if (!stageUnlocked[2])
						{
							g.drawImage(lockIcon, 0x51, 0xD8, Graphics.LEFT | Graphics.TOP);
						}
						else if (!stageUnlocked[0])
						{
							g.drawImage(lockIcon, 0x51, 0x90, Graphics.LEFT | Graphics.TOP);
						}
						if (!stageUnlocked[1])
						{
							g.drawImage(lockIcon, 0x51, 0xB5, Graphics.LEFT | Graphics.TOP);
						}
					}					
					// levelNames needs at least three entries.
					drawText(levelNames[0], g, 0, 0x96, 0x00, 320, 1);
					drawText(levelNames[1], g, 0, 0xBB, 0x00, 320, 1);
					drawText(levelNames[2], g, 0, 0xDE, 0x00, 320, 1);
					g.drawImage(selectKeyImage, 0xA - layoutOffsetX, layoutOffsetY + 0xF0 - 5, Graphics.LEFT | Graphics.BOTTOM);
					g.drawImage(backKeyImage, 0x136 + layoutOffsetX, layoutOffsetY + 0xF0 - 5, Graphics.RIGHT | Graphics.BOTTOM);
				}	
				break;

				case 0x09:
				{
					try
					{
						g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
						g.setColor(0x6686B0);
						// Intro backdrop: a sky colour over the whole screen and a lighter band
						// from 160 down.
						g.fillRect(-layoutOffsetX, -layoutOffsetY, getWidth(), getHeight());
						g.setColor(0xE6E9EF);
						g.fillRect(-layoutOffsetX, 160 - layoutOffsetY, getWidth(), 132);
						g.drawImage(introImage, -layoutOffsetX, -layoutOffsetY, Graphics.LEFT | Graphics.TOP);
						paintParticles(g);
						// The info panel shows only while timers[1] is 0. Its height follows the
						// stage band: 0-2, 3-5, or 6 and up.
						if (timers[1] == 0) 
						{
							g.setColor(0x000000);
							if (stage >= 3 && stage < 6) 
							{
								g.fillRect(-layoutOffsetX, -10 - layoutOffsetY, getWidth(), 170);
								g.setColor(0x2D8787);
								g.fillRect(-layoutOffsetX, -9 - layoutOffsetY, getWidth(), 168);
							}
							else if (stage < 3) 
							{
								g.fillRect(-layoutOffsetX, -2 - layoutOffsetY, getWidth(), 135);
								g.setColor(0x2D8787);
								g.fillRect(-layoutOffsetX, -1 - layoutOffsetY, getWidth(), 133);
							} 
							else if (stage >= 6) 
							{
								g.fillRect(-layoutOffsetX, -2 - layoutOffsetY, getWidth(), 115);
								g.setColor(0x2D8787);
								g.fillRect(-layoutOffsetX, -1 - layoutOffsetY, getWidth(), 113);
							}
						}
						if (timers[1] == 0) 
						{
							drawText(infoText.toString(), g, 0, 0x11 - layoutOffsetY, 0x02, 320, 1);
							// The prompt shows while animTick is 5 or less.
							if (animTick <= 0x05) 
							{
								if (stage >= 0x03 && stage < 0x06) 
								{
									drawText("TOUCH TO CONTINUE", g, 0, 0x11 - layoutOffsetY + 0x6E, 0x02, 320, 1);
								} 
								else if (stage < 0x03) 
								{
									drawText("TOUCH TO CONTINUE", g, 0, 0x11 - layoutOffsetY + 0x3C, 0x02, 320, 1);
								} 
								else if (stage >= 0x06) 
								{
									drawText("TOUCH TO CONTINUE", g, 0, 0x11 - layoutOffsetY + 0x3F, 0x02, 320, 1);
								}
							}
						}
						g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
						g.setColor(0xD4D4D4);
						// Trail marks in layout coordinates. On race stages a copy is drawn 50 px
						// right for the second figure.
						for (int i = 0; i < actors.length; i++) 
						{
							if (actors[i].state > 0) 
							{
								g.setColor(0xDDE0E5);
								g.fillRect(actors[i].x, actors[i].y, 0x0E, 0x0A);
								g.setColor(0xD7DCE6);
								g.fillRect(actors[i].x + 0x2, actors[i].y, 0x0A, 0x0A);
								if (stage > 0x05)
								{
									g.setColor(0xDDE0E5);
									g.fillRect(0x32 + actors[i].x, actors[i].y, 0x0E, 0x0A);
									g.setColor(0xD7DCE6);
									g.fillRect(0x32 + actors[i].x + 0x2, actors[i].y, 0x0A, 0x0A);
								}
							}
						}

						// The figure is drawn until it has moved past 320 down.
						if (playerY[0] <= 320)
						{
							if (stage > 0x05)
							{
								// frameIndices[1] from 0 to 9 maps to frames 9 down to 0. From
								// stage 6 sprite set 1 is also drawn 50 px right, like the
								// repeated flakes.
								g.drawImage(frames[(0x01)][0x03][0x09 - frameIndices[1]], 0x32 + playerX[0] + frameOffsets[0x03][0x09 - frameIndices[1]], playerY[0] - 50, Graphics.LEFT | Graphics.TOP);
							}
							g.drawImage(frames[(0x00)][0x03][0x09 - frameIndices[1]], playerX[0] + frameOffsets[0x03][0x09 - frameIndices[1]], playerY[0] - 50, Graphics.LEFT | Graphics.TOP);
						}

						if (actionStates[0] > 0) 
						{
							g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
							// actionStates[0] picks a step: 1-2 show countdownImages[0], 5-7
							// countdownImages[1], 10-13 countdownImages[2], 16-18 countdownImages[3] and 20 a
							// lower band of countdownImages[0]. The values 3, 4, 8, 9, 14, 15, 19 and
							// anything above 20 draw nothing.
							if (actionStates[0] < 3)
							{
								g.setClip(0x57, 0xB6, 0xBF, 0x26);
								g.drawImage(countdownImages[0], 0x57, 0xB6, Graphics.LEFT | Graphics.TOP);
							} 
							else if (actionStates[0] > 4 && actionStates[0] < 8) 
							{
								g.setClip(0x6A, 0xC1, 0x2D, 0x42);
								if (actionStates[0] < 7)
								{
									// Strip cells are 45 wide. Step 5 draws the strip at 61 and
									// step 6 at 16, and step 7 draws it again at 0x3D, which is
									// 61.
									g.drawImage(countdownImages[1], 0x6A - (actionStates[0] - 4) * 0x2D, 0xC1, Graphics.LEFT | Graphics.TOP);
								} 
								else 
								{
									g.drawImage(countdownImages[1], 0x3D, 0xC1, Graphics.LEFT | Graphics.TOP);
								}
							} 
							else if (actionStates[0] > 9 && actionStates[0] < 14) 
							{
								g.setClip(0x6A, 0xC1, 0x52, 0x42);
								if (actionStates[0] < 13)
								{
									// Cells are 82 wide. Steps 10, 11 and 12 draw the strip at
									// 106, 24 and -58, and step 13 draws it at 0x18, which is 24.
									g.drawImage(countdownImages[2], 0x6A - (actionStates[0] - 10) * 0x52, 0xC1, Graphics.LEFT | Graphics.TOP);
								}
								else 
								{
									g.drawImage(countdownImages[2], 0x18, 0xC1, Graphics.LEFT | Graphics.TOP);
								}
							} 
							else if (actionStates[0] > 15 && actionStates[0] < 19) 
							{
								g.setClip(0x6A, 0xC1, 0x49, 0x42);
								if (actionStates[0] < 18)
								{
									// Cells are 73 wide. Steps 16 and 17 draw the strip at 33 and
									// -40, and step 18 draws it at 0x21, which is 33.
									g.drawImage(countdownImages[3], 0x6A - (actionStates[0] - 15) * 0x49, 0xC1, Graphics.LEFT | Graphics.TOP);
								}
								else 
								{
									g.drawImage(countdownImages[3], 0x21, 0xC1, Graphics.LEFT | Graphics.TOP);
								}
							}
							else if (actionStates[0] == 0x14) 
							{
								g.setClip(0x57, 0xB6, 0xBF, 0x26);
								g.drawImage(countdownImages[0], 0x57, 0x90, Graphics.LEFT | Graphics.TOP);
							}
							g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
						}
						g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				break;

				case 0x0A:
				{
					// paintWorld removes the layout translate and ends with the vertical scroll
					// applied. Adding offsetX and offsetY back puts the origin at the real
					// top-left, because offsetX stays 0, which is where drawButtons places the
					// buttons.
					paintWorld(g);
					g.translate(offsetX, offsetY);
					drawButtons(g);	// On-screen control buttons
				}
				break;

				// This is printed when the player finishes the course
				case 0x0B:
				{
					paintWorld(g);
					g.translate(offsetX, offsetY);
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					// The result panel is drawn 160 px right of the real left edge, and the shift
					// is undone at the end of the case.
					g.translate(0xA0, 0);
					// resultTexts must hold at least 20 entries before this state is painted. A
					// null or short array throws here, and the outer catch leaves the rest of the
					// frame undrawn.
					if (stage < 3)
					{
						g.setColor(0x00);
						// Each layout is picked from two comparisons: previousBestTime against runTime
						// and previousBestScore against score. resultLayout 0 to 3 forces a layout, but only when
						// no earlier branch's comparison already holds. With resultLayout at -1 the
						// comparisons alone decide, and the four pairs cover every case.
						if ((previousBestTime > runTime && previousBestScore < score) || resultLayout == 0)
						{
							g.setColor(0x2D8787);
							g.fillRect(0, 0x42, 0x140, 0xB2);
							g.translate(0, 0x41);
							drawText(resultTexts[0], g, 0, 0x22, 0x01, 320, 1);
							drawText(resultTexts[1], g, 0x0A, 0x36, 0x02, 320, 0);
							drawText(formatTime(previousBestTime), g, 0x136, 0x36, 0x02, 320, 2);
							drawText(resultTexts[2], g, 0x0A, 0x4A, 0x01, 320, 0);
							drawText(formatTime(runTime), g, 0x136, 0x4A, 0x01, 320, 2);
							drawText(resultTexts[3], g, 0x0A, 0x5E, 0x02, 320, 0);
							drawText("" + previousBestScore, g, 0x136, 0x5E, 0x02, 320, 2);
							drawText(resultTexts[4], g, 0x0A, 0x72, 0x01, 320, 0);
							drawText("" + score, g, 0x136, 0x72, 0x01, 320, 2);
							// Stage 2 shows resultTexts[5]. Lower stages show resultTexts[6] only
							// once animTick reaches 10.
							if (stage >= 2)
							{
								drawText(resultTexts[5], g, 0, 0x86, 0x01, 320, 1);
							}
							else if (animTick >= 0x0A)
							{
								drawText(resultTexts[6], g, 0, 0x86, 0x01, 320, 1);
							}
							g.translate(0, 0x41 * (-1));
						}
						else if ((previousBestTime > runTime && previousBestScore >= score) || resultLayout == 0x1) 
						{
							g.setColor(0x2D8787);
							g.fillRect(0, 0x50, 0x140, 0xAA);
							g.translate(0x00, 0x4B);
							drawText(resultTexts[0], g, 0x00, 0x2D, 0x01, 320, 1);
							drawText(resultTexts[1], g, 0x0A, 0x41, 0x02, 320, 0);
							drawText(formatTime(previousBestTime), g, 0x136, 0x41, 0x02, 320, 2);
							drawText(resultTexts[2], g, 0x0A, 0x55, 0x01, 320, 0);
							drawText(formatTime(runTime), g, 0x136, 0x55, 0x01, 320, 2);
							drawText(resultTexts[7], g, 0x0A, 0x69, 0x02, 320, 0);
							drawText("" + score, g, 0x136, 0x69, 0x02, 320, 2);
							drawText(resultTexts[8], g, 0x00, 0x7D, 0x01, 320, 1);
							g.translate(0x00, 0x4B * (-1));
							// The soft key pictures use fixed positions inside the shifted panel.
							g.drawImage(selectKeyImage, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
							g.drawImage(exitKeyImage, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
						}
						else if ((previousBestTime <= runTime && previousBestScore < score) || resultLayout == 0x2) 
						{
							g.setColor( 0x2D8787 );
							g.fillRect(0x00, 0x4D, 0x0140, 0xAD);
							g.translate(0x00, 0x4B);
							g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
							drawText(resultTexts[9], g, 0x00, 0x2E, 0x01, 320, 1);
							drawText(resultTexts[10], g, 0x0A, 0x42, 0x02, 320, 0);
							drawText(formatTime(runTime), g, 0x136, 0x42, 0x02, 320, 2);
							drawText(resultTexts[3], g, 0x0A, 0x56, 0x02, 320, 0);
							drawText("" + previousBestScore, g, 0x136, 0x56, 0x02, 320, 2);
							drawText(resultTexts[4], g, 0x0A, 0x6A, 0x01, 320, 0);
							drawText("" + score, g, 0x136, 0x6A, 0x01, 320, 2);
							drawText(resultTexts[8], g, 0x00, 0x7E, 0x01, 320, 1);
							g.translate(0x00, 0x4B * (-1));
							g.drawImage(selectKeyImage, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
							g.drawImage(exitKeyImage, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
						}
						else if ((previousBestTime <= runTime && previousBestScore >= score) || resultLayout == 0x3)
						{
							g.setColor(0x2D8787);
							g.fillRect(0x00, 0x57, 0x140, 0xA3);
							g.translate(0, 0x4B);
							drawText(resultTexts[9], g, 0, 0x37, 0x01, 320, 1);
							drawText(resultTexts[10], g, 0x0A, 0x4B, 0x02, 320, 0);
							drawText(formatTime(runTime), g, 0x136, 0x4B, 0x02, 320, 2);
							drawText(resultTexts[7], g, 0x0A, 0x5F, 0x02, 320, 0);
							drawText("" + score, g, 0x136, 0x5F, 0x02, 320, 2);
							drawText(resultTexts[8], g, 0x00, 0x73, 0x01, 320, 1);
							g.translate(0, 0x4B * (-1));
							g.drawImage(selectKeyImage, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
							g.drawImage(exitKeyImage, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
						}
					}
					else if (stage >= 3 && stage < 6) 
					{
						g.setColor(0x00);
						// This layout is used when runOutcome is 1 or any resultLayout of 0 or more is
						// set. Otherwise the resultTexts[14] layout below is drawn.
						if ((runOutcome == 1) || resultLayout >= 0x00) 
						{
							// Each branch picks a layout with the same comparisons as the stage 0
							// to 2 block, with resultTexts[11] as the title.
							if ((previousBestTime > runTime && previousBestScore < score) || resultLayout == 0x00) 
							{
								g.fillRect(0, 0x43, 0x140, 0xB1);
								g.setColor(0x2D8787);
								g.fillRect(0, 0x44, 0x140, 0xB1);
								drawText(resultTexts[11], g, 0, 0x23, 0x01, 320, 1);
								drawText(resultTexts[1], g, 0xA, 0x37, 0x02, 320, 0);
								drawText(formatTime(previousBestTime), g, 0x136, 0x37, 0x02, 320, 2);
								drawText(resultTexts[2], g, 0xA, 0x4B, 0x01, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x4B, 0x01, 320, 2);
								drawText(resultTexts[3], g, 0xA, 0x5F, 0x02, 320, 0);
								drawText("" + previousBestScore, g, 0x136, 0x5F, 0x02, 320, 2);
								drawText(resultTexts[4], g, 0xA, 0x73, 0x01, 320, 0);
								drawText("" + score, g, 0x136, 0x73, 0x01, 320, 2);
								if (animTick >= 0xA) 
								{
									drawText(resultTexts[12], g, 0, 0x87, 0x01, 320, 1);
								}
							} 
							else if ((previousBestTime > runTime && previousBestScore >= score) || resultLayout == 0x01) 
							{
								g.fillRect(0, 0x4D, 0x140, 0xA9);
								g.setColor(0x2D8787);
								g.fillRect(0x00, 0x4E, 0x0140, 0xAD);
								g.translate(0x00, 0x41);
								drawText(resultTexts[11], g, 0x00, 0x2D, 0x01, 320, 1);
								drawText(resultTexts[1], g, 0x0A, 0x41, 0x02, 320, 0);
								drawText(formatTime(previousBestTime), g, 0x136, 0x41, 0x02, 320, 0x02);
								drawText(resultTexts[2], g, 0x0A, 0x55, 0x01, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x55, 0x01, 320, 0x02);
								drawText(resultTexts[7], g, 0x0A, 0x69, 0x02, 320, 0);
								drawText("" + score, g, 0x136, 0x69, 0x02, 320, 0x02);
								if (animTick >= 0x0A)
								{
									drawText(resultTexts[12], g, 0, 0x7D, 0x01, 320, 1);
								}
								g.translate(0, 0x41 * (-1));
							} 
							else if ((previousBestTime <= runTime && previousBestScore < score) || resultLayout == 0x02) 
							{
								g.fillRect(0, 0x4C, 0x0140, 0xAE);
								g.setColor(0x2D8787);
								g.fillRect(0, 0x4D, 0x140, 0xAE);
								drawText(resultTexts[11], g, 0, 0x54, 0x01, 320, 1);
								drawText(resultTexts[10], g, 0xA, 0x68, 0x02, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x68, 0x02, 320, 0x02);
								drawText(resultTexts[3], g, 0xA, 0x7C, 0x02, 320, 0);
								drawText("" + previousBestScore, g, 0x136, 0x7C, 0x02, 320, 0x02);
								drawText(resultTexts[4], g, 0xA, 0x90, 0x01, 320, 0);
								drawText("" + score, g, 0x136, 0x90, 0x01, 320, 0x02);
								if (animTick >= 0xA) 
								{
									drawText(resultTexts[12], g, 0, 0xA4, 0x01, 320, 1);
								}
							} 
							else if ((previousBestTime <= runTime && previousBestScore >= score) || resultLayout == 0x03) 
							{
								g.setColor(0x2D8787);
								g.fillRect(0x00, 0x59, 0x140, 0xA1);
								drawText(resultTexts[11], g, 0x00, 0x88, 0x01, 320, 1);
								drawText(resultTexts[10], g, 0x0A, 0x9C, 0x02, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x9C, 0x02, 320, 0x02);
								drawText(resultTexts[7], g, 0x0A, 0xB0, 0x02, 320, 0);
								drawText("" + score, g, 0x136, 0xB0, 0x02, 320, 0x02);
								if (animTick >= 0xA) 
								{
									drawText(resultTexts[12], g, 0x0, 0x9C, 0x01, 320, 1);
								}
							}
						} 
						else 
						{
							g.setColor(0x2D8787);
							if ((previousBestTime > runTime && previousBestScore < score) || resultLayout == 0x00) 
							{
								g.setColor( 0x2D8787 );
								g.fillRect(0x00, 0x45, 0x140, 0xB5);
								g.translate(0x00, 0x19);
								drawText(resultTexts[14], g, 0x00, 0x4C, 0x01, 320, 1);
								drawText(resultTexts[1], g, 0xA, 0x60, 0x02, 320, 0);
								drawText(formatTime(previousBestTime), g, 0x136, 0x60, 0x02, 320, 0x02);
								drawText(resultTexts[2], g, 0xA, 0x74, 0x01, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x74, 0x01, 320, 0x02);
								drawText(resultTexts[3], g, 0xA, 0x88, 0x02, 320, 0);
								drawText("" + previousBestScore, g, 0x136, 0x88, 0x02, 320, 0x02);
								drawText(resultTexts[4], g, 0xA, 0x9C, 0x01, 320, 0);
								drawText("" + score, g, 0x136, 0x9C, 0x01, 320, 0x02);
								drawText(resultTexts[8], g, 0x00, 0xB0, 0x01, 320, 1);
								g.translate(0x00, 0x19 * (-1));
								g.drawImage(selectKeyImage, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
								g.drawImage(exitKeyImage, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
							} 
							else if ((previousBestTime > runTime && previousBestScore >= score) || resultLayout == 0x01) 
							{
								g.setColor(0x2D8787);
								g.fillRect(0x00, 0x4D, 0x140, 0xAD);
								drawText(resultTexts[14], g, 0, 0x55, 0x01, 320, 1);
								drawText(resultTexts[1], g, 0xA, 0x69, 0x02, 320, 0);
								drawText(formatTime(previousBestTime), g, 0x136, 0x69, 0x02, 320, 0x02);
								drawText(resultTexts[2], g, 0xA, 0x7D, 0x01, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x7D, 0x01, 320, 0x02);
								drawText(resultTexts[7], g, 0xA, 0x91, 0x02, 320, 0);
								drawText("" + score, g, 0x136, 0x91, 0x02, 320, 0x02);
								drawText(resultTexts[8], g, 0x00, 0xA5, 0x01, 320, 1);
								g.drawImage(selectKeyImage, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
								g.drawImage(exitKeyImage, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
							} 
							else if ((previousBestTime <= runTime && previousBestScore < score) || resultLayout == 0x02) 
							{
								g.setColor(0x2D8787);
								g.fillRect(0x00, 0x4E, 0x140, 0xAC);
								g.translate(0x00, 0x19);
								drawText(resultTexts[14], g, 0, 0x54, 0x01, 320, 1);
								drawText(resultTexts[10], g, 0xA, 0x68, 0x02, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x68, 0x02, 320, 0x02);
								drawText(resultTexts[3], g, 0xA, 0x7C, 0x01, 320, 0);
								drawText("" + previousBestScore, g, 0x136, 0x7C, 0x01, 320, 0x02);
								drawText(resultTexts[4], g, 0xA, 0x90, 0x02, 320, 0);
								drawText("" + score, g, 0x136, 0x90, 0x02, 320, 0x02);
								drawText(resultTexts[8], g, 0x00, 0xA4, 0x01, 320, 1);
								g.translate(0x00, 0x19 * (-1));
								g.drawImage(selectKeyImage, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
								g.drawImage(exitKeyImage, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
							} 
							else if ((previousBestTime <= runTime && previousBestScore >= score) || resultLayout == 0x03) 
							{
								g.setColor(0x2D8787);
								g.fillRect(0x00, 0x58, 0x140, 0xA2);
								drawText(resultTexts[14], g, 0x00, 0x5F, 0x01, 320, 1);
								drawText(resultTexts[10], g, 0xA, 0x73, 0x02, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x73, 0x02, 320, 0x02);
								drawText(resultTexts[7], g, 0xA, 0x87, 0x02, 320, 0);
								drawText("" + score, g, 0x136, 0x87, 0x02, 320, 0x02);
								drawText(resultTexts[8], g, 0x00, 0x9B, 0x01, 320, 1);
								g.drawImage(selectKeyImage, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
								g.drawImage(exitKeyImage, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
							}
						}
					} 
					else if (stage >= 6) 
					{
						g.setColor(0x00);
						// Only runOutcome 1 or resultLayout 0 selects this layout. With another runOutcome,
						// resultLayout 1 to 3 uses the resultTexts[19] layout below.
						if ((runOutcome == 1) || resultLayout == 0x00) 
						{
							if ((previousBestTime > runTime && previousBestScore < score) || resultLayout == 0x00) 
							{
								g.fillRect(0, 0x42, 0x140, 0xB8);
								g.setColor(0x2D8787);
								g.fillRect(0x1A, 0x43, 0x140, 0xB7);
								drawText(resultTexts[15], g, 0, 0x4B, 0x01, 320, 1);
								drawText(resultTexts[1], g, 0xA, 0x5F, 0x02, 320, 0);
								drawText(formatTime(previousBestTime), g, 0x136, 0x5F, 0x02, 320, 0x02);
								drawText(resultTexts[2], g, 0xA, 0x73, 0x01, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x73, 0x01, 320, 0x02);
								drawText(resultTexts[3], g, 0xA, 0x87, 0x02, 320, 0);
								drawText("" + previousBestScore, g, 0x136, 0x87, 0x02, 320, 0x02);
								drawText(resultTexts[4], g, 0xA, 0x9B, 0x01, 320, 0);
								drawText("" + score, g, 0x136, 0x9B, 0x01, 320, 0x02);
								// Stage 8 always shows resultTexts[16]. Other stages show
								// resultTexts[17] only once animTick reaches 10.
								if (stage == 8)
								{
									drawText(resultTexts[16], g, 0, 0xAF, 0x01, 320, 1);
								}
								else if (animTick >= 0x0A)
								{
									drawText(resultTexts[17], g, 0, 0xAE, 0x01, 320, 1);
								}
							} 
							else if ((previousBestTime > runTime && previousBestScore >= score) || resultLayout == 0x01)
							{
								g.fillRect(0, 0x4B, 0x140, 0xAF);
								g.setColor(0x2D8787);
								g.fillRect(0, 0x4C, 0x140, 0xAE);
								drawText(resultTexts[15], g, 0, 0x54, 0x01, 320, 1);
								drawText(resultTexts[1], g, 0xA, 0x68, 0x02, 320, 0);
								drawText(formatTime(previousBestTime), g, 0x136, 0x68, 0x02, 320, 0x02);
								drawText(resultTexts[2], g, 0xA, 0x7C, 0x01, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x7C, 0x01, 320, 0x02);
								drawText(resultTexts[7], g, 0xA, 0x90, 0x02, 320, 0);
								drawText("" + score, g, 0x136, 0x90, 0x02, 320, 0x02);
								if (stage == 8) 
								{
									drawText(resultTexts[16], g, 0, 0xA4, 0x01, 320, 1);
								}
								else if (animTick >= 0x0A)
								{
									drawText(resultTexts[17], g, 0, 0xA4, 0x01, 320, 1);
								}
							} 
							else if ((previousBestTime <= runTime && previousBestScore < score) || resultLayout == 0x02) 
							{
								g.fillRect(0, 0x4C, 0x140, 0xAE);
								g.setColor( 0x2D8787 );
								g.fillRect(0x00, 0x4D, 0x140, 0xAD);
								drawText(resultTexts[15], g, 0, 0x54, 0x01, 320, 1);
								drawText(resultTexts[10], g, 0xA, 0x68, 0x02, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x68, 0x02, 320, 0x02);
								drawText(resultTexts[3], g, 0xA, 0x7C, 0x02, 320, 0);
								drawText("" + previousBestScore, g, 0x136, 0x7C, 0x02, 320, 0x02);
								drawText(resultTexts[4], g, 0xA, 0x90, 0x01, 320, 0);
								drawText("" + score, g, 0x136, 0x90, 0x01, 320, 0x02);
								if (stage == 8) 
								{
									drawText(resultTexts[16], g, 0, 0xA4, 0x01, 320, 1);
								}
								else if (animTick >= 0x0A) 
								{
									drawText(resultTexts[17], g, 0, 0xA4, 0x01, 320, 1);
								}
							}
							else if ((previousBestTime <= runTime && previousBestScore >= score) || resultLayout == 0x03) 
							{
								g.fillRect(0x00, 0x56, 0x140, 0xA4);
								g.setColor(0x2D8787);
								g.fillRect(0, 0x57, 0x140, 0xA3);
								drawText(resultTexts[15], g, 0, 0x5E, 0x01, 320, 1);
								drawText(resultTexts[10], g, 0xA, 0x72, 0x02, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x72, 0x02, 320, 0x02);
								drawText(resultTexts[7], g, 0xA, 0x86, 0x02, 320, 0);
								drawText("" + score, g, 0x136, 0x86, 0x02, 320, 0x02);
								if (stage == 8) 
								{
									drawText(resultTexts[16], g, 0, 0x9A, 0x01, 320, 1);
								}
								else if (animTick >= 0x0A) 
								{
									drawText(resultTexts[17], g, 0, 0x9A, 0x01, 320, 1);
								}
							}
						} 
						else 
						{
							if ((previousBestTime > runTime && previousBestScore < score) || resultLayout == 0x00) 
							{
								g.setColor(0x2D8787);
								g.fillRect(0, 0x44, 0x140, 0xB6);
								g.translate(0, 0x19);
								drawText(resultTexts[19], g, 0, 0x4B, 0x01, 320, 1);
								drawText(resultTexts[1], g, 0xA, 0x5F, 0x02, 320, 0);
								drawText(formatTime(previousBestTime), g, 0x136, 0x5F, 0x02, 320, 0x02);
								drawText(resultTexts[2], g, 0xA, 0x73, 0x01, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x73, 0x01, 320, 0x02);
								drawText(resultTexts[3], g, 0xA, 0x87, 0x02, 320, 0);
								drawText("" + previousBestScore, g, 0x136, 0x87, 0x02, 320, 0x02);
								drawText(resultTexts[4], g, 0xA, 0x9B, 0x01, 320, 0);
								drawText("" + score, g, 0x136, 0x9B, 0x01, 320, 0x02);
								drawText(resultTexts[8], g, 0, 0xAF, 0x01, 320, 1);
								g.translate(0, 0x19 * (-1));
							} 
							else if ((previousBestTime > runTime && previousBestScore >= score) || resultLayout == 0x01) 
							{
								g.setColor(0x2D8787);
								g.fillRect(0x00, 0x4E, 0x0140, 0xAC);
								g.translate(0x00, 0x19);
								drawText(resultTexts[19], g, 0, 0x55, 0x01, 320, 1);
								drawText(resultTexts[1], g, 0xA, 0x69, 0x02, 320, 0);
								drawText(formatTime(previousBestTime), g, 0x136, 0x69, 0x02, 320, 0x02);
								drawText(resultTexts[2], g, 0xA, 0x7D, 0x01, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x7D, 0x01, 320, 0x02);
								drawText(resultTexts[7], g, 0xA, 0x91, 0x02, 320, 0);
								drawText("" + score, g, 0x136, 0x91, 0x02, 320, 0x02);
								drawText(resultTexts[8], g, 0, 0xA5, 0x01, 320, 1);
								g.translate(0, 0x19 * (-1));
							}
							else if ((previousBestTime <= runTime && previousBestScore < score) || resultLayout == 0x02) 
							{
								g.setColor(0x2D8787);
								g.fillRect(0x00, 0x4E, 0x140, 0xAC);
								g.translate(0x00, 0x19);
								drawText(resultTexts[19], g, 0x00, 0x55, 0x01, 320, 1);
								drawText(resultTexts[10], g, 0xA, 0x69, 0x02, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x69, 0x02, 320, 0x02);
								drawText(resultTexts[3], g, 0xA, 0x7D, 0x02, 320, 0);
								drawText("" + previousBestScore, g, 0x136, 0x7D, 0x02, 320, 0x02);
								drawText(resultTexts[4], g, 0xA, 0x91, 0x01, 320, 0);
								drawText("" + score, g, 0x136, 0x91, 0x01, 320, 0x02);
								drawText(resultTexts[8], g, 0x00, 0xA5, 0x01, 320, 1);
								g.translate(0x00, 0x19 * (-1));
							}
							else if ((previousBestTime <= runTime && previousBestScore >= score) || resultLayout == 0x03)
							{
								g.setColor(0x2D8787);
								g.fillRect(0x00, 0x58, 0x140, 0xA2);
								g.translate(0x00, 0x19);
								drawText(resultTexts[19], g, 0x00, 0x5F, 0x01, 320, 1);
								drawText(resultTexts[10], g, 0xA, 0x73, 0x02, 320, 0);
								drawText(formatTime(runTime), g, 0x136, 0x73, 0x02, 320, 0x02);
								drawText(resultTexts[7], g, 0xA, 0x87, 0x02, 320, 0);
								drawText("" + score, g, 0x136, 0x87, 0x02, 320, 0x02);
								drawText(resultTexts[8], g, 0x00, 0x9B, 0x01, 320, 1);
								g.translate(0x00, 0x19 * (-1));
							}
							g.drawImage(selectKeyImage, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
							g.drawImage(exitKeyImage, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
						}
					}
					g.translate(0xA0 * (-1), 0);
				}
				break;
					
				case 0x0C :	// Pause menu
				{
					// The pause menu is drawn over the frozen course.
					paintWorld(g);
					g.translate(offsetX, offsetY);
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					// The pause panel is drawn 24 px higher; the shift is undone at the end of the
					// case.
					g.translate(0, (-6 << 2));
					g.setColor(0x00);
					// The panel position follows the canvas size, a quarter of the width and a
					// quarter of the height in from the corner.
					g.fillRoundRect((getWidth() >> 2) - 5, (getHeight() >> 2) - 3, 0x014A, 0xEA, 0x0A, 0x0A);
					g.setColor(0x2D8787);
					g.fillRoundRect((getWidth() >> 2) - 4, (getHeight() >> 2) - 2, 0x0148, 0xE8, 0x0A, 0x0A);
					g.setColor(0x004647);
					g.fillRect((getWidth() >> 2) - 3, (getHeight() >> 2) + 0x06 + cursor * 0x24, 0x0145, 0x24);
					// Draw pause menu options here
					drawText("RESUME", g, 0, (getHeight() >> 2) + 0x10, 0x02, getWidth(), 1);
					drawText("MAIN MENU", g, 0, (getHeight() >> 2) + 0x010 + 0x24, 0x02, getWidth(), 1);
					// The third row follows soundOn, not menuItems[5].
					if (soundOn)
					{
						drawText("SOUND ON", g, 0, (getHeight() >> 2) + 0x10 + 0x24 * 2, 0x02, getWidth(), 1);
					} 
					else 
					{
						drawText("SOUND OFF", g, 0, (getHeight() >> 2) + 0x10 + 0x24 * 2, 0x02, getWidth(), 1);	
					}
					drawText("RESTART", g, 0, (getHeight() >> 2) + 0x10 + 0x24 * 3, 0x02, getWidth(), 1);
					drawText("VIEW GOALS", g, 0, (getHeight() >> 2) + 0x10 + 0x24 * 4, 0x02, getWidth(), 1);
					drawText("EXIT", g, 0, (getHeight() >> 2) + 0x10 + 0x24 * 5, 0x02, getWidth(), 1);
					g.translate(0, 6 << 2);	// Translation has to resume back to its original state					
				}
				break;	

				case 0x0D:
				{
					paintWorld(g);
					g.translate(offsetX, offsetY);
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					g.translate(0xA0, 0);
					g.setColor(0x00);
					g.fillRect(0, 0x66, 0x0140, 0x52);
					g.setColor(0x2D8787);
					g.fillRect(0, 0x67, 0x0140, 0x50);
					g.translate(0, 0x55);
					// Game-over panel: the title, the run's score and a blinking prompt.
					drawText(resultTexts[16], g, 0, 0x23, 0x01, 320, 1);
					drawText(resultTexts[7], g, 0x0A, 0x37, 0x02, 320, 0);
					drawText("" + score, g, 0x136, 0x37, 0x02, 320, 0x02);
					if (tickMod < 5) 
					{
						drawText("TOUCH TO CONTINUE", g, 0, 0x50, 0x01, 320, 1);
					}
					g.translate(0, 0x55 * (-1));
					g.translate(0xA0 * (-1), 0);
				}
				break;

				case 14:	// Loading screen
				{
					// The loading screen fills a 640 x 360 area from the real top-left with a sky
					// colour.
					g.setColor(0x60BBE5);
					g.fillRect(-layoutOffsetX, -layoutOffsetY, 640, 360);
					paintParticles(g);
					drawText( "LOADING...", g, 0, 115, 0x02, 320, 1 );
					g.setColor( 0xFFFFFF );
				}
				break;

				case 15 :
				{
					paintWorld( g );
					g.translate(offsetX, offsetY);
					g.setColor(0);
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					if (stage >= 3 && stage < 6)
					{
						g.fillRect( 0, 0x5B, getWidth(), 172 );
					 	// 2983815 is 0x2D8787, the same panel colour used elsewhere.
					 	g.setColor( 2983815 );
				 		g.fillRect( 0, 92, getWidth(), 170 );
						drawText( infoText.toString(), g, 0, 103, 0x02, getWidth(), 1 );
						if (animTick <= 5)
						{
							drawText( "TOUCH TO CONTINUE", g, 0, 240, 0x02, getWidth(), 1 );
						}
					} 
					else if (stage < 3) 
					{
						g.fillRect(0, 88, getWidth(), 94);
						g.setColor(0x2D8787);
						g.fillRect(0, 89, getWidth(), 92);
						drawText(infoText.toString(), g, 0, 100, 0x02, getWidth(), 1);
						if (animTick <= 5)
						{
							drawText("TOUCH TO CONTINUE", g, 0, 0x9A, 0x02, getWidth(), 1);
						}
					} 
					else if (stage >= 6) 
					{
						g.fillRect(0, 0x6F, getWidth(), 68);
						g.setColor(0x2D8787);
						g.fillRect(0, 0x70, getWidth(), 66);
						drawText(infoText.toString(), g, 0, 0x78, 0x02, getWidth(), 1);
						if (animTick <= 5)
						{
							drawText("TOUCH TO CONTINUE", g, 0, 0x9A, 0x02, getWidth(), 1);
						}
					}
				}
				break;

				// Unlock notice
				case 18 :
				{
					paintWorld(g);
					g.translate(offsetX, offsetY);
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					g.setColor(0x00);
					g.fillRect(0, 0x94, 0x140, 0x18);
					g.setColor(0x2D8787);
					g.fillRect(0, 0x95, 0x140, 0x16);
					
					// Challenge stages report race mode, and stages 6 and 7 report a new level.
					if (stage > 2 && stage < 6)
					{
						drawText("Race Mode Unlocked", g, 0, 0x72, 0x01, 320, 1);
					}

					if (stage > 5 && stage < 8)
					{
						drawText("New Level Unlocked", g, 0, 0x72, 0x01, 320, 1);
					}
				}
				break;

				case 0x13:
				{
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					g.drawImage(titleImages[1], -layoutOffsetX, -layoutOffsetY, Graphics.LEFT | Graphics.TOP);
					paintParticles(g);
					g.drawImage(frames[(0x00)][0x01][frameOrder[frameIndices[0] < 0x08 ? frameIndices[0] : 15 - frameIndices[0]]], 0x6A + frameOffsets[0x01][frameOrder[frameIndices[0] < 0x08 ? frameIndices[0] : 15 - frameIndices[0]]], 0x78, Graphics.LEFT | Graphics.TOP);
					g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
					//  Responsible for drawing the menu border...
					g.setColor(0x00);
					g.fillRect(0x28 - layoutOffsetX, 0x81, 0xF0 + (layoutOffsetX << 1), 0x72);
					g.setColor(0x2D8787);
					g.fillRect(0x29 - layoutOffsetX, 0x82, 0xEE + (layoutOffsetX << 1), 0x70);
					// responsible for highlighting the currently selected option
					g.setColor(0x004647);
					g.fillRect(0x2A - layoutOffsetX, 0x8C + cursor * 0x37, 0xEC + (layoutOffsetX << 1), 0x24);
					switch (cursor) {
						case 0x00:

						case 0x01:
						{
							// The first row repeats whatever text menuItems[5] holds.
							drawText(menuItems[5], g, 0x53, 0x98, 0x0, 0x9B, 1);
							// This row opens the reset confirmation.
							drawText("RESET GAME", g, 0x53, 0xCF, 0x0, 0x9B, 1);
						}
						break;
					}
					g.drawImage(selectKeyImage, 0xA - layoutOffsetX, layoutOffsetY + 0xF0 - 5, Graphics.LEFT | Graphics.BOTTOM);
					g.drawImage(backKeyImage, 0x136 + layoutOffsetX, layoutOffsetY + 0xF0 - 5, Graphics.RIGHT | Graphics.BOTTOM);
				}
				break;

				case 0x14 :
				{
					g.drawImage(titleImages[1], -layoutOffsetX, -layoutOffsetY, Graphics.LEFT | Graphics.TOP);
					paintParticles(g);
					g.setColor(0x00);
					g.fillRect(0, 0x6C, 0x140, 0x1C);
					g.setColor(0x2D8787);
					g.fillRect(0, 0x6D, 0x140, 0x1A);
					// Confirmation: the left soft key resets the records, and the right soft key
					// goes back to settings.
					drawText("Reset Game ?", g, 0x53, 0x72, 0x02, 0x9B, 1);
					g.drawImage(selectKeyImage, 0xA - layoutOffsetX, layoutOffsetY + 0xF0 - 5, Graphics.LEFT | Graphics.BOTTOM);
					g.drawImage(exitKeyImage, 0x136 + layoutOffsetX, layoutOffsetY + 0xF0 - 5, Graphics.RIGHT | Graphics.BOTTOM);
				}
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


 // end of painting method here
		
	// This is only drawn when the game is being played
	private void drawButtons(Graphics g) 
	{
		// Draws four buttons along the bottom 100 px. controlButtons needs eight images: the even
		// index is the idle button and the odd index is drawn while heldPadKey matches. Anchor
		// 20 is Graphics.TOP | Graphics.LEFT (16 + 4). The clip is relative to the current
		// translation.
		g.setClip(0, 0, getWidth(), getHeight());
		// The button rectangles match the hit areas pointerPressed uses, each 100 px square: 4 at
		// the left edge, 2 next to it, 6 at the right edge and 8 to the left of 6.
		if ( heldPadKey == 52 )	// for key code "4"
		{
			g.drawImage(controlButtons[ 1 ], 0, getHeight() - 100, 20 );
		} 
		else 
		{
			g.drawImage(controlButtons[ 0 ], 0, getHeight() - 100, 20 );
		}
        if ( heldPadKey == 50 )	// for key code "2"
        {
            g.drawImage(controlButtons[ 3 ], 100, getHeight() - 100, 20 );
        }
        else 
        {
            g.drawImage(controlButtons[ 2 ], 100, getHeight() - 100, 20 );
        }
        if ( heldPadKey == 54 )	// for key code "6"
        {
            g.drawImage(controlButtons[ 5 ], getWidth() - 100, getHeight() - 100, 20 );
        }
        else 
        {
            g.drawImage(controlButtons[ 4 ], getWidth() - 100, getHeight() - 100, 20 );
        }
		if ( heldPadKey == 56 )	// for key code "8"
		{
			g.drawImage(controlButtons[ 7 ], getWidth() - 200, getHeight() - 100, 20 );
		} 
        else 
        {
            g.drawImage(controlButtons[ 6 ], getWidth() - 200, getHeight() - 100, 20 );
        }	
	}


    /**
     * Paints one frame from back to front: backgrounds, snow, animated props, blocks behind the
     * racer, the finish strip, row blocks, racers, blocks in front, then the HUD and panel.
     * Graphics translations add up, so each later translate is relative to the ones before it.
     */
    private void paintWorld(Graphics graphics) {
		// Undoes the layout translate from paint, so the world is drawn from the real top-left.
		graphics.translate(-layoutOffsetX, -layoutOffsetY);
		graphics.setClip(-layoutOffsetX, -layoutOffsetY, getWidth() + layoutOffsetX, getHeight()
				+ layoutOffsetY);
		if (stage <= 5) {
			for (int n = 0; n < 5; n++) {
				// These five 130 px tiles (650 px in all) are drawn before the offsetY translate, so
				// they stay put while the course scrolls.
				graphics.drawImage(background, 0, n * 130,
						Graphics.TOP | Graphics.LEFT);
			}
		}

		// From here on world y is shifted by offsetY, so everything up to the translate before the
		// HUD scrolls with the course.
		graphics.translate(0, -offsetY);
		graphics.setClip(-layoutOffsetX, -layoutOffsetY + offsetY, getWidth() + layoutOffsetX,
				getHeight() + layoutOffsetY);
		if (stage > 5) {
			// Tiles start at offsetY rounded down to a multiple of 130 and cover the screen height
			// plus two tiles. With offsetY 300 and a height of 320, this draws four tiles from y 260
			// to 780.
			for (int n = 0, firstTileY = offsetY / 130 * 130, tileCount = getHeight() / 130
					+ 2; n < tileCount; n++) {
				graphics.drawImage(altBackground, 0, firstTileY + n * 130,
						Graphics.TOP | Graphics.LEFT);
			}
		}

		{
			graphics.setColor(0xd4d4d4);
			// Trail marks of the first racer, drawn in world coordinates.
			for (int n = 0; n < actors.length; n++) {
				if (actors[n].state > 0) {
					graphics.setColor(0xf4f7f9);
					graphics.fillRect(actors[n].x + 10, actors[n].y, 18, 10);
					graphics.setColor(0xf2f8f8);
					graphics.fillRect(actors[n].x + 14, actors[n].y, 10, 10);
				}
			}

			if (stage > 5) {
				// The second particle set only shows when stage is above 5.
				for (int n = 0; n < opponentActors.length; n++) {
					if (opponentActors[n].state > 0) {
						graphics.setColor(0xf4f7f9);
						graphics.fillRect(opponentActors[n].x + 10, opponentActors[n].y, 18, 10);

						graphics.setColor(0xf2f8f8);
						graphics.fillRect(opponentActors[n].x + 14, opponentActors[n].y, 10, 10);
					}
				}
			}
		}

		for (int n = 0; n < playerCount; n++) {
			// racerStates holds two entries indexed by racer, so playerCount must stay at 2 or below.
			// The sprite is drawn only in state 4, and only while counter is between 14 and 29.
			if (racerStates[n] == 4 && counter[n] > 13 && counter[n] < 30) {
				snowSprite.setTransform(Sprite.TRANS_NONE);
				snowSprite.setPosition(playerX[n], playerY[n] + 50);
				snowSprite.setFrame(Math.abs(animFrames[n] % 5));
				snowSprite.paint(graphics);
			}
		}

		// Both coin slots are visited, so coins needs at least two entries and pickupImages at least
		// three images.
		for (int n = 0; n < 2; n++) {
			if (items[0] != null) {
				if (items[0].state == 0) {
					// Clipping to the item's box shows one cell of the strip; the strip is moved
					// left by the cell number times the item width.
					graphics.setClip(items[0].x, items[0].y, items[0].width,
							items[0].height);
					// frames 0..4 play forward, then 5..9 play back
					graphics
							.drawImage(
									pickupImages[0],
									items[0].x
											- ((items[0].frame > 4) ? (9 - items[0].frame)
													: items[0].frame)
											* items[0].width, items[0].y,
									Graphics.TOP | Graphics.LEFT);
				}
			}

			// items[1] is drawn whenever it exists, including after it has been hit, with its
			// frame showing the hit steps.
			if (items[1] != null && snowHumpImage != null) {
				// snowHumpImage frames are 122 px wide, so frame 3 draws the strip at x - 366.
				graphics.setClip(items[1].x, items[1].y, 122, items[1].height);
				graphics.drawImage(snowHumpImage, items[1].x
						- items[1].frame * 122, items[1].y, Graphics.TOP | Graphics.LEFT);
			}

			// This restores a screen-sized clip; without it the coin slots below would be cut to
			// the last animation cell.
			graphics.setClip(offsetX, offsetY, getWidth(), getHeight());
			// A collected coin (state 1) is not drawn until recycling sets state 0 again.
			if (coins[n] != null) {
				if (coins[n].state == 0) {
					graphics.drawImage(pickupImages[n + 1], coins[n].x,
							coins[n].y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		{
			for (int n = 0; n < obstacleCount; n++) {
				// Only obstacles above courseLength - 200, the line where the finish strip starts, are
				// drawn in this pass. Null slots are skipped.
				if (obstacles[n] != null && courseLength - 200 > obstacles[n].y) {
					// This pass draws the ground obstacles: logs, ramps, rocks and the rail.
					switch (obstacles[n].type) {
					case 2: {
						graphics.drawImage(logImage, obstacles[n].x, obstacles[n].y,
								Graphics.TOP | Graphics.LEFT);
						break;
					}
					case 3: {
						graphics.drawImage(rampImage, obstacles[n].x, obstacles[n].y,
								Graphics.TOP | Graphics.LEFT);
						break;
					}
					case 4: {
						// Of the stage values 0 to 5, only 2 and 5 draw three hazard images, and 1
						// and 4 draw altRockImage. stage 0, stage 3 and anything from 6 up draw a single hazard
						// image.
						if (stage != 0 && stage != 3 && stage < 6 && stage != 1 && stage != 4) {
							graphics.drawImage(rockImage, obstacles[n].x, obstacles[n].y,
									Graphics.TOP | Graphics.LEFT);
							graphics.drawImage(rockImage, obstacles[n].x + 20,
									obstacles[n].y + 5, Graphics.TOP
											| Graphics.LEFT);
							graphics.drawImage(rockImage, obstacles[n].x, obstacles[n].y
									+ 20, Graphics.TOP | Graphics.LEFT);
						} else if (stage != 0 && stage != 3 && stage < 6) {
							graphics.drawImage(altRockImage, obstacles[n].x, obstacles[n].y,
									Graphics.TOP | Graphics.LEFT);
						} else {
							graphics.drawImage(rockImage, obstacles[n].x, obstacles[n].y,
									Graphics.TOP | Graphics.LEFT);
						}
						break;
					}
					// The rail: the ramp picture at its top, then a zigzag from 100 to 480 below y
					// with bends at 220 and 350. It is drawn as outlines, a blue body, a grey
					// centre strip, highlight lines and rows of small marks, and the slide in run
					// moves left, right and left in bands around these bends.
					case 5: {
						graphics.drawImage(rampImage, obstacles[n].x - 50,
								obstacles[n].y - 50, Graphics.TOP
										| Graphics.LEFT);
						graphics.setColor(0x0cafec);
						graphics.drawLine(obstacles[n].x + 8, obstacles[n].y + 100,
								obstacles[n].x + 21, obstacles[n].y + 100);
						graphics.drawLine(obstacles[n].x + 8, obstacles[n].y + 100,
								obstacles[n].x - 52, obstacles[n].y + 220);
						graphics.drawLine(obstacles[n].x + 22, obstacles[n].y
								+ 100, obstacles[n].x - 38, obstacles[n].y
								+ 220);
						graphics.drawLine(obstacles[n].x - 52, obstacles[n].y + 220,
								obstacles[n].x - 52, obstacles[n].y + 230);
						graphics.drawLine(obstacles[n].x - 38, obstacles[n].y + 220,
								obstacles[n].x - 38, obstacles[n].y + 230);
						graphics.drawLine(obstacles[n].x - 52,
								obstacles[n].y + 230, obstacles[n].x + 8,
								obstacles[n].y + 350);
						graphics.drawLine(obstacles[n].x - 38,
								obstacles[n].y + 230, obstacles[n].x + 22,
								obstacles[n].y + 350);
						graphics.drawLine(obstacles[n].x + 8, obstacles[n].y + 350,
								obstacles[n].x + 8, obstacles[n].y + 360);
						graphics.drawLine(obstacles[n].x + 22, obstacles[n].y + 350,
								obstacles[n].x + 22, obstacles[n].y + 360);
						graphics.drawLine(obstacles[n].x + 8, obstacles[n].y + 360,
								obstacles[n].x - 52, obstacles[n].y + 480);
						graphics.drawLine(obstacles[n].x + 22, obstacles[n].y + 360,
								obstacles[n].x - 38, obstacles[n].y + 480);

						graphics.setColor(0x82a5ec);
						graphics.fillTriangle(obstacles[n].x + 8,
								obstacles[n].y + 101, obstacles[n].x - 38,
								obstacles[n].y + 219, obstacles[n].x + 21,
								obstacles[n].y + 101);
						graphics.fillTriangle(obstacles[n].x + 8,
								obstacles[n].y + 101, obstacles[n].x - 51,
								obstacles[n].y + 219, obstacles[n].x - 38,
								obstacles[n].y + 219);
						graphics.fillRect(obstacles[n].x - 51, obstacles[n].y + 219,
								13, 12);
						graphics.fillTriangle(obstacles[n].x - 51,
								obstacles[n].y + 230, obstacles[n].x + 21,
								obstacles[n].y + 348, obstacles[n].x + 8,
								obstacles[n].y + 348);
						graphics.fillTriangle(obstacles[n].x - 51,
								obstacles[n].y + 230, obstacles[n].x + 21,
								obstacles[n].y + 348, obstacles[n].x - 38,
								obstacles[n].y + 230);
						graphics.drawLine(obstacles[n].x + 8, obstacles[n].y + 348,
								obstacles[n].x + 21, obstacles[n].y + 348);
						graphics.fillRect(obstacles[n].x + 9, obstacles[n].y + 348,
								13, 13);
						graphics.fillTriangle(obstacles[n].x + 8,
								obstacles[n].y + 361, obstacles[n].x - 38,
								obstacles[n].y + 479, obstacles[n].x + 21,
								obstacles[n].y + 361);
						graphics.fillTriangle(obstacles[n].x + 8,
								obstacles[n].y + 361, obstacles[n].x - 51,
								obstacles[n].y + 479, obstacles[n].x - 38,
								obstacles[n].y + 479);

						graphics.setColor(0x09c1ef);
						graphics.drawLine(obstacles[n].x - 51, obstacles[n].y + 479,
								obstacles[n].x - 37, obstacles[n].y + 479);

						graphics.setColor(0xc3c5c9);
						graphics.fillTriangle(obstacles[n].x + 12,
								obstacles[n].y + 101, obstacles[n].x - 41,
								obstacles[n].y + 219, obstacles[n].x + 18,
								obstacles[n].y + 101);
						graphics.fillTriangle(obstacles[n].x + 12,
								obstacles[n].y + 101, obstacles[n].x - 48,
								obstacles[n].y + 219, obstacles[n].x - 41,
								obstacles[n].y + 219);
						graphics.fillRect(obstacles[n].x - 47, obstacles[n].y + 219,
								6, 12);
						graphics.fillTriangle(obstacles[n].x - 48,
								obstacles[n].y + 230, obstacles[n].x + 18,
								obstacles[n].y + 348, obstacles[n].x + 11,
								obstacles[n].y + 348);
						graphics.fillTriangle(obstacles[n].x - 48,
								obstacles[n].y + 230, obstacles[n].x + 18,
								obstacles[n].y + 348, obstacles[n].x - 41,
								obstacles[n].y + 230);
						graphics.drawLine(obstacles[n].x + 12, obstacles[n].y + 348,
								obstacles[n].x + 18, obstacles[n].y + 348);
						graphics.fillRect(obstacles[n].x + 13, obstacles[n].y + 348,
								6, 13);
						graphics.fillTriangle(obstacles[n].x + 12,
								obstacles[n].y + 361, obstacles[n].x - 41,
								obstacles[n].y + 479, obstacles[n].x + 18,
								obstacles[n].y + 361);
						graphics.fillTriangle(obstacles[n].x + 12,
								obstacles[n].y + 361, obstacles[n].x - 48,
								obstacles[n].y + 479, obstacles[n].x - 41,
								obstacles[n].y + 479);

						graphics.setColor(0x47c5d4);
						graphics.drawLine(obstacles[n].x + 25,
								obstacles[n].y + 120, obstacles[n].x - 37,
								obstacles[n].y + 220);

						graphics.fillTriangle(obstacles[n].x + 25,
								obstacles[n].y + 120, obstacles[n].x + 12,
								obstacles[n].y + 120, obstacles[n].x - 37,
								obstacles[n].y + 220);
						graphics.fillTriangle(obstacles[n].x + 25,
								obstacles[n].y + 120, obstacles[n].x + 12,
								obstacles[n].y + 120, obstacles[n].x + 18,
								obstacles[n].y + 110);
						graphics.drawLine(obstacles[n].x - 34, obstacles[n].y + 225,
								obstacles[n].x + 14, obstacles[n].y + 330);
						graphics.fillTriangle(obstacles[n].x - 30,
								obstacles[n].y + 230, obstacles[n].x - 38,
								obstacles[n].y + 230, obstacles[n].x + 13,
								obstacles[n].y + 330);
						graphics.fillTriangle(obstacles[n].x - 37,
								obstacles[n].y + 220, obstacles[n].x - 37,
								obstacles[n].y + 230, obstacles[n].x - 32,
								obstacles[n].y + 230);

						graphics.setColor(0x47c5d4);

						graphics.fillRect(obstacles[n].x + 12,
								obstacles[n].y + 120, 1, 16);
						graphics.fillRect(obstacles[n].x + 11,
								obstacles[n].y + 122, 1, 14);
						graphics.fillRect(obstacles[n].x + 10,
								obstacles[n].y + 124, 1, 12);
						graphics.fillRect(obstacles[n].x + 2, obstacles[n].y + 140,
								1, 15);
						graphics.fillRect(obstacles[n].x + 1, obstacles[n].y + 142,
								1, 13);
						graphics.fillRect(obstacles[n].x, obstacles[n].y + 144, 1, 11);
						graphics.fillRect(obstacles[n].x - 8, obstacles[n].y + 160,
								1, 14);
						graphics.fillRect(obstacles[n].x - 9, obstacles[n].y + 162,
								1, 12);
						graphics.fillRect(obstacles[n].x - 10, obstacles[n].y + 164,
								1, 10);
						graphics.fillRect(obstacles[n].x - 18, obstacles[n].y + 180,
								1, 12);
						graphics.fillRect(obstacles[n].x - 19, obstacles[n].y + 182,
								1, 10);
						graphics.fillRect(obstacles[n].x - 20, obstacles[n].y + 184,
								1, 8);
						graphics.fillRect(obstacles[n].x - 28, obstacles[n].y + 200,
								1, 10);
						graphics.fillRect(obstacles[n].x - 29, obstacles[n].y + 202,
								1, 8);
						graphics.fillRect(obstacles[n].x - 30, obstacles[n].y + 204,
								1, 6);
						graphics.fillRect(obstacles[n].x - 47, obstacles[n].y + 241,
								1, 8);
						graphics.fillRect(obstacles[n].x - 46, obstacles[n].y + 243,
								1, 6);
						graphics.fillRect(obstacles[n].x - 45, obstacles[n].y + 245,
								1, 4);
						graphics.fillRect(obstacles[n].x - 37, obstacles[n].y + 261,
								1, 10);
						graphics.fillRect(obstacles[n].x - 36, obstacles[n].y + 263,
								1, 8);
						graphics.fillRect(obstacles[n].x - 35, obstacles[n].y + 265,
								1, 6);
						graphics.fillRect(obstacles[n].x - 27, obstacles[n].y + 281,
								1, 12);
						graphics.fillRect(obstacles[n].x - 26, obstacles[n].y + 283,
								1, 10);
						graphics.fillRect(obstacles[n].x - 25, obstacles[n].y + 285,
								1, 8);
						graphics.fillRect(obstacles[n].x - 17, obstacles[n].y + 301,
								1, 10);
						graphics.fillRect(obstacles[n].x - 16, obstacles[n].y + 303,
								1, 8);
						graphics.fillRect(obstacles[n].x - 15, obstacles[n].y + 305,
								1, 6);
						graphics.fillRect(obstacles[n].x - 7, obstacles[n].y + 321,
								1, 8);
						graphics.fillRect(obstacles[n].x - 6, obstacles[n].y + 323,
								1, 6);
						graphics.fillRect(obstacles[n].x - 5, obstacles[n].y + 325,
								1, 4);
						graphics.fillRect(obstacles[n].x + 4, obstacles[n].y + 341,
								1, 8);
						graphics.fillRect(obstacles[n].x + 5, obstacles[n].y + 343,
								1, 6);
						graphics.fillRect(obstacles[n].x + 6, obstacles[n].y + 345,
								1, 4);
						graphics.fillRect(obstacles[n].x + 17, obstacles[n].y + 371,
								1, 8);
						graphics.fillRect(obstacles[n].x + 16, obstacles[n].y + 373,
								1, 6);
						graphics.fillRect(obstacles[n].x + 15, obstacles[n].y + 375,
								1, 4);
						graphics.fillRect(obstacles[n].x + 7, obstacles[n].y + 391, 1,
								12);
						graphics.fillRect(obstacles[n].x + 6, obstacles[n].y + 393, 1,
								10);
						graphics.fillRect(obstacles[n].x + 5, obstacles[n].y + 395, 1,
								8);
						graphics.fillRect(obstacles[n].x - 3, obstacles[n].y + 411,
								1, 14);
						graphics.fillRect(obstacles[n].x - 4, obstacles[n].y + 413,
								1, 12);
						graphics.fillRect(obstacles[n].x - 5, obstacles[n].y + 415,
								1, 10);
						graphics.fillRect(obstacles[n].x - 13, obstacles[n].y + 431,
								1, 12);
						graphics.fillRect(obstacles[n].x - 14, obstacles[n].y + 433,
								1, 10);
						graphics.fillRect(obstacles[n].x - 15, obstacles[n].y + 435,
								1, 8);
						graphics.fillRect(obstacles[n].x - 23, obstacles[n].y + 451,
								1, 10);
						graphics.fillRect(obstacles[n].x - 24, obstacles[n].y + 453,
								1, 8);
						graphics.fillRect(obstacles[n].x - 25, obstacles[n].y + 455,
								1, 6);
						graphics.fillRect(obstacles[n].x - 33, obstacles[n].y + 471,
								1, 6);
						graphics.fillRect(obstacles[n].x - 34, obstacles[n].y + 473,
								1, 4);
						graphics.fillRect(obstacles[n].x - 35, obstacles[n].y + 475,
								1, 2);
						break;
					}
					case 6: {
						graphics.drawImage(pickupImages[0], obstacles[n].x, obstacles[n].y,
								Graphics.TOP | Graphics.LEFT);
						break;
					}
					case 7: {
						graphics.drawImage(pickupImages[1], obstacles[n].x, obstacles[n].y,
								Graphics.TOP | Graphics.LEFT);

						break;
					}
					default: {
						break;
					}
					}
				}
			}

			// blocks the player has already passed are drawn behind the player
			for (int n = 0; n < obstacleCount; n++) {
				if (obstacles[n] != null && courseLength - 200 > obstacles[n].y) {
					if (obstacles[n].type == 0) {
						// The test compares playerY[0] + 71 with the block's y + 106. With playerY[0] at
						// 500 and a block at y 450, 571 > 556, so the block goes behind. Blocks
						// 400 px or more below offsetY are skipped.
						if (playerY[0] + 71 > obstacles[n].y + 106
								&& obstacles[n].y < offsetY + 400) {
							if (stage < 6) {
								graphics.drawImage(treeImages[0], obstacles[n].x,
										obstacles[n].y, Graphics.TOP
												| Graphics.LEFT);
							} else {
								graphics.drawImage(treeImages[1], obstacles[n].x,
										obstacles[n].y, Graphics.TOP
												| Graphics.LEFT);
							}
						}

					} else if (obstacles[n].type == 1) {
						// A type 1 block goes behind the racer once the racer's bottom is more
						// than 65 below the block's top.
						if (playerY[0] + 71 > obstacles[n].y + 30 + 35
								&& obstacles[n].y < offsetY + 400) {
							graphics.drawImage(treeImages[2], obstacles[n].x,
									obstacles[n].y, Graphics.TOP
											| Graphics.LEFT);
						}
					}
				}

			}

			// checkered strip with flags at both ends
			if (playerY[0] > courseLength - 500) {
				graphics.setColor(0xffffff);
				// White ground, 100 x 152 at x 98, under the checker squares.
				graphics.fillRect(88 + 10, courseLength - 200, 100, 152);

				graphics.setColor(0x0);
				for (int n = 0; n < 3; n++) {
					for (int n2 = 0; n2 < 5; n2++) {
						// Three rows of five 50 px squares, with every other row shifted 50 px
						// right, give the checker pattern from courseLength - 200 down.
						graphics.fillRect(58 + 10 + (n % 2) * 50
								+ n2 * 100, courseLength - 200 + n * 50, 50,
								50);
					}
				}
				// The right-hand flag is drawn with a 390 px shift, at x 600 and 597, and the
				// shift is then undone.
				graphics.translate(390, 0);
				graphics.setClip(210, courseLength - 220, 8, 8);
				graphics.drawImage(flagImages[0], 210, courseLength - 220, Graphics.TOP
						| Graphics.LEFT);

				graphics.setClip(207, courseLength - 220 + 8, 7, 38);
				graphics.drawImage(flagImages[1], 207, courseLength - 220 + 8,
						Graphics.TOP | Graphics.LEFT);
				graphics.translate(-390, 0);

				// Left flag at x 30 for the top and 27 for the pole.
				graphics.setClip(20 + 10, courseLength - 220, 8, 8);
				graphics.drawImage(flagImages[0], 20 + 10, courseLength - 220, Graphics.TOP
						| Graphics.LEFT);

				graphics.setClip(20 + 7, courseLength - 220 + 8, 7, 38);
				graphics.drawImage(flagImages[1], 20 + 7, courseLength - 220 + 8,
						Graphics.TOP | Graphics.LEFT);
			}

			// A screen-sized clip at the camera position, for the row blocks and racers.
			graphics.setClip(offsetX, offsetY, getWidth(), getHeight());

			for (int k = 0; k < 6; k++) {
				// && binds tighter than ||, so the offsetY + 400 cull applies only when stage is 8; for
				// stage 2 and 5, rowLogImage is drawn for every row.
				if (stage == 5 || stage == 2 || stage == 8 && rowY[k] < offsetY + 400) {
					graphics.drawImage(rowLogImage, rowX[k] > 0 ? 0 : 135,
							rowY[k], Graphics.TOP | Graphics.LEFT);
				}
				// Rows the first racer has passed, with its bottom more than 108 below the row
				// top, are drawn behind it.
				if (playerY[0] + 71 > rowY[k] + 101 + 7
						&& rowY[k] < offsetY + 400) {
					if (stage < 6) {
						graphics.drawImage(treeImages[0], rowX[k], rowY[k],
								Graphics.TOP | Graphics.LEFT);
					} else {
						graphics.drawImage(treeImages[1], rowX[k], rowY[k],
								Graphics.TOP | Graphics.LEFT);
					}

					// The second block of a row sits 310 px right for stage 0, 3, 6 and 7, 304 px
					// right for 1 and 4, and 160 px right for 2, 5 and 8.
					switch (stage) {
					case 0:
					case 3:
						graphics.drawImage(treeImages[0], rowX[k] + 320 - 10,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
					case 4:
						graphics.drawImage(treeImages[0], rowX[k] + 304,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
					case 5:
						graphics.drawImage(treeImages[0], rowX[k] + 160,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 6:
					case 7:
					case 8:
						if (stage == 8)
							graphics.drawImage(treeImages[1], rowX[k] + 160,
									rowY[k], Graphics.TOP | Graphics.LEFT);
						else
							graphics.drawImage(treeImages[1], rowX[k] + 320 - 10,
									rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					default:
						break;
					}
				}
			}
			// Racers are drawn exactly once per frame: here, under the front blocks, or in
			// state 3 after the HUD so they sit on top.
			if (racerStates[0] != 3) {
				paintSlots(graphics);
			}
			// blocks still ahead of the player are drawn over it
			for (int n = 0; n < obstacleCount; n++) {
				// This pass has no courseLength - 200 test, so a block on or past that line shows only
				// while it is still ahead of the racer.
				if (obstacles[n] != null) {
					if (obstacles[n].type == 0) {
						if (playerY[0] + 71 <= obstacles[n].y + 106
								&& obstacles[n].y < offsetY + 400) {
							if (stage < 6) {
								graphics.drawImage(treeImages[0], obstacles[n].x,
										obstacles[n].y, Graphics.TOP
												| Graphics.LEFT);
							} else {
								graphics.drawImage(treeImages[1], obstacles[n].x,
										obstacles[n].y, Graphics.TOP
												| Graphics.LEFT);
							}
						}
					} else if (obstacles[n].type == 1) {
						if (playerY[0] + 71 <= obstacles[n].y + 30 + 35
								&& obstacles[n].y < offsetY + 400) {
							graphics.drawImage(treeImages[2], obstacles[n].x,
									obstacles[n].y, Graphics.TOP
											| Graphics.LEFT);
						}
					}
				}

			}

			// Rows still ahead are drawn over the racer, with the same stage-dependent second
			// block.
			for (int k = 0; k < 6; k++) {
				if (playerY[0] + 71 <= rowY[k] + 101 + 7
						&& rowY[k] < offsetY + 400) {
					if (stage < 6) {
						graphics.drawImage(treeImages[0], rowX[k], rowY[k],
								Graphics.TOP | Graphics.LEFT);
					} else {
						graphics.drawImage(treeImages[1], rowX[k], rowY[k],
								Graphics.TOP | Graphics.LEFT);
					}
					switch (stage) {
					case 0:
					case 3:
						graphics.drawImage(treeImages[0], rowX[k] + 320 - 10,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
					case 4:
						graphics.drawImage(treeImages[0], rowX[k] + 304,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
					case 5:
						graphics.drawImage(treeImages[0], rowX[k] + 160,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 6:
					case 7:
					case 8:
						if (stage == 8)
							graphics.drawImage(treeImages[1], rowX[k] + 160,
									rowY[k], Graphics.TOP | Graphics.LEFT);
						else
							graphics.drawImage(treeImages[1], rowX[k] + 320 - 10,
									rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					default:
						break;
					}
				}
			}

		}

		// In state 3, a white rounded bar is drawn at racer 0, moved down by animFrames[0].
		if (racerStates[0] == 3 && racerStates[0] != 4) {
			graphics.setColor(0xf4f7f9);
			graphics.fillRoundRect(playerX[0] + 10,
					playerY[0] + 40 + animFrames[0], 15, 40, 10, 10);
		}
		// Adding offsetY back takes the vertical scroll out, so the HUD stays fixed on screen.
		graphics.translate(offsetX, offsetY);
		// HUD in fixed screen positions: clock bar, pause button and time.
		graphics.drawImage(timeBarImage, 20, 30, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(pauseImage, getWidth() - 57, 10, Graphics.TOP
				| Graphics.LEFT);
		drawText(timeText, graphics, 20, 4, 1, 320, 0);
		// progress markers on the course bar
		if (stage <= 5) {
			// The marker moves 1 px per 100 units of playerY[0], so playerY[0] at 3000 puts it at x 55.
			// When stage is above 5, both racers get a marker moving at half that rate.
			graphics.setClip(25 + playerY[0] / 100, 33, 3, 3);
			graphics.drawImage(progressMarkerImage, 25 + playerY[0] / 100, 33,
					Graphics.TOP | Graphics.LEFT);
		} else {
			// Race stages mark both racers; the second racer's marker is on a lower line, 3 px
			// further left.
			graphics.setClip(25 + playerY[0] / 200, 31, 3, 3);
			graphics.drawImage(progressMarkerImage, 25 + playerY[0] / 200, 32,
					Graphics.TOP | Graphics.LEFT);
			graphics.setClip(25 + playerY[1] / 200, 36, 3, 3);
			graphics.drawImage(progressMarkerImage, 22 + playerY[1] / 200, 37,
					Graphics.TOP | Graphics.LEFT);
		}
		// score digits, right to left, cut from a strip of 14 px wide glyphs
		int m = score;
		if (m == 0) {
			graphics.setClip(250, 28, 14, 19);
			graphics.drawImage(digitsImage, 250, 28, Graphics.TOP
					| Graphics.LEFT);
		} else {
			// Example: score 305 draws 5 clipped at x 250, 0 at 236 and 3 at 222. Nothing more is
			// drawn once m reaches 0, and at most ten digits show.
			for (int n = 0; n < 10; n++) {
				int i = m % 10;
				if (m != 0) {
					m /= 10;
					graphics.setClip(250 - n * 14, 28, 14, 19);
					graphics.drawImage(digitsImage, 250 - (n + i) * 14, 28,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// The scroll goes back on so that the course message and the late racers are placed in
		// world coordinates.
		graphics.translate(0, -offsetY);

		// This message appears only during the intro.
		if (playerY[0] >= 100) {
			if (gameState == 9) {
				drawText(menuText.toString(), graphics, 60, 150,
						1, 320, 1);
			}
		}
		if (racerStates[0] == 3)
			paintSlots(graphics);
		// The vertical scroll is taken out again for the gaugeImage.
		graphics.translate(offsetX, offsetY);
		// The gauge, trick lines and bars are hidden on the result and game-over screens.
		if (gameState != 11 && gameState != 13) {
			graphics.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
			graphics
					.drawImage(
							gaugeImage,
							8,
							195,
							Graphics.TOP
									| Graphics.LEFT);
			graphics.drawImage(gaugeIcon, 12, 200, Graphics.TOP
					| Graphics.LEFT);
			int line = 0;
			// trickNames starts null and must hold at least five labels before any jumpTrickCounts entry is
			// positive. Each line is stacked 15 px above the previous one, starting from y 220.
			for (int n = 0; n < jumpTrickCounts.length; n++)
				if (jumpTrickCounts[n] > 0) {
					// With two back flips in the jump, the line reads Back Flip2 X 50.
					drawText(trickNames[n]
							+ (jumpTrickCounts[n]) + " X " + jumpTrickCounts[n]
							* 25, graphics, 315, (220 - line
							* 15), 1, 320,
							2);
					line++;
				}

			graphics.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
			graphics.setColor(0x8aff);
			graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
			// Bar lengths are twice life and boostEnergy; a life of 20 gives a 40 px bar.
			graphics.fillRect(68, 207, life * 2, 4);
			graphics.fillRect(69, 209, life * 2 - 1, 2);
			graphics.fillRect(68, 208, life * 2, 3);
			graphics.setColor(0xe50101);
			graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
			// The boost bars are also twice boostEnergy long, drawn in red and orange.
			graphics.fillRect(69, 235, boostEnergy
					* 2, 4);
			graphics.fillRect(68, 237, boostEnergy
					* 2, 2);
			graphics.setColor(0xeb6604);
			graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
			graphics.fillRect(68, 236, boostEnergy
					* 2, 3);
			// The first racer leads when its y is larger, since y grows down the course.
			if (stage > 5 && playerY[0] <= courseLength - 200) {
				if (playerY[0] > playerY[1]) {
					drawText("YOU 1ST", graphics, 310, 2, 1, 320,
							2);
				} else {
					drawText("YOU 2ND", graphics, 310, 2, 1, 320,
							2);
				}
			}
		}

		// Ends with the vertical scroll applied; callers undo it with translate(offsetX, offsetY).
		graphics.translate(0, -offsetY);

	}


	/**
	 * Draws each slot in order, choosing its layout by the slot's racer state.
	 */
	private void paintSlots(Graphics g) {
		// Anchor 20 in these calls is TOP | LEFT. Each racer is drawn inside its own try, so a
		// failing draw skips only that racer.
		for (int i = 0; i < playerCount; i++) {
			try {

				g.setClip(offsetX, offsetY, this.getWidth(), getHeight());

				switch (racerStates[drawOrder[i]]) {

					// Riding: the legs; the body frame, folded so that 0 to 7 plays 0, 1, 2, 3, 3,
					// 2, 1, 0; a 39 px ice cell picked by frame % 3; and snow spray while
					// animFrames is below 7.
					case 0 :
						g.drawImage(legImages[drawOrder[i]], 9 + playerX[drawOrder[i]], 55
								+ playerY[drawOrder[i]], 20);
						g.drawImage(
								frames[drawOrder[i]][5][frameIndices[drawOrder[i]] > 3
										? 7 - frameIndices[drawOrder[i]]
										: frameIndices[drawOrder[i]]], 9
										+ playerX[drawOrder[i]]
										+ frameOffsets[5][frameIndices[drawOrder[i]] > 3
												? 7 - frameIndices[drawOrder[i]]
												: frameIndices[drawOrder[i]]],
								7 + playerY[drawOrder[i]], 20);
						g.setClip(16 + playerX[drawOrder[i]] + 7, 49
								+ playerY[drawOrder[i]] + 46, 39, 30);

						g
								.drawImage(
										frontIceImage,
										16
												+ playerX[drawOrder[i]]
												+ 7
												- frameIndices[drawOrder[i]]
												% 3
												* 39,
										49 + playerY[drawOrder[i]] + 46, 20);

						g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);

						if (animFrames[drawOrder[i]] < 7) {
							snowSprite.setTransform(Sprite.TRANS_NONE);
							snowSprite.setPosition(playerX[drawOrder[i]],
									10 + playerY[drawOrder[i]]);
							snowSprite.setFrame(animFrames[drawOrder[i]]);
							snowSprite.paint(g);

						}

						break;
					// Leaning left: the frameOrder image from set 3, 20 px left, with mirrored
					// spray.
					case 1 :
						g.drawImage(frames[drawOrder[i]][3][frameOrder[frameIndices[drawOrder[i]]]],
								playerX[drawOrder[i]]
										+ frameOffsets[3][frameOrder[frameIndices[drawOrder[i]]]]
										- 20, playerY[drawOrder[i]], 20);

						if (frameIndices[i] != 0 && frameIndices[i] != 10) {
							snowSprite.setTransform(Sprite.TRANS_MIRROR);
							snowSprite.setPosition(playerX[drawOrder[i]] + 10,
									15 + playerY[drawOrder[i]]);
							snowSprite.setFrame(animFrames[drawOrder[i]]);
							snowSprite.paint(g);
						}
						break;

					// Leaning right uses the same frame set with spray that is not mirrored, at
					// frame animFrames % 8.
					case 2 :
						g.drawImage(frames[drawOrder[i]][3][frameOrder[frameIndices[drawOrder[i]]]],
								playerX[drawOrder[i]]
										+ frameOffsets[3][frameOrder[frameIndices[drawOrder[i]]]]
										- 20, playerY[drawOrder[i]], 20);

						if (frameIndices[i] != 0 && frameIndices[i] != 10) {
							snowSprite.setTransform(Sprite.TRANS_NONE);
							snowSprite.setPosition(playerX[drawOrder[i]],
									10 + playerY[drawOrder[i]]);
							snowSprite.setFrame(Math
									.abs(animFrames[drawOrder[i]] % 8));
							snowSprite.paint(g);
						}
						break;
					// Jump: the sprite is raised by animFrames, and the action state picks set 0,
					// 1 or 2.
					case 3 :
						// The waiting states draw only while pastJumpPeak is set, so those frames
						// blink. ACTION_NOWAIT always draws.
						if (actionStates[drawOrder[i]] == ACTION_NOWAIT) {
							g.drawImage(frames[drawOrder[i]][0][frameIndices[drawOrder[i]]],
									playerX[drawOrder[i]]
											+ frameOffsets[0][frameIndices[drawOrder[i]]],
									playerY[drawOrder[i]] - animFrames[drawOrder[i]], 20);
						} else if (actionStates[drawOrder[i]] == ACTION_WAITENTER
								&& pastJumpPeak[drawOrder[i]]) {
							g.drawImage(frames[drawOrder[i]][0][frameIndices[drawOrder[i]]],
									playerX[drawOrder[i]]
											+ frameOffsets[0][frameIndices[drawOrder[i]]],
									playerY[drawOrder[i]] - animFrames[drawOrder[i]], 20);
						} else if (actionStates[drawOrder[i]] == ACTION_WAITLEFTBLOW
								&& pastJumpPeak[drawOrder[i]]) {
							g.drawImage(frames[drawOrder[i]][2][frameIndices[drawOrder[i]]],
									playerX[drawOrder[i]]
											+ frameOffsets[2][frameIndices[drawOrder[i]]],
									playerY[drawOrder[i]] - animFrames[drawOrder[i]], 20);
						} else if (actionStates[drawOrder[i]] == ACTION_WAITRIGHTBLOW
								&& pastJumpPeak[drawOrder[i]]) {
							g.drawImage(frames[drawOrder[i]][1][frameIndices[drawOrder[i]]],
									playerX[drawOrder[i]] + frameOffsets[1][frameIndices[drawOrder[i]]]
											- IMAGE_GAP, playerY[drawOrder[i]]
											- animFrames[drawOrder[i]], 20);
						} else if (actionStates[drawOrder[i]] == ACTION_ENTERING
								&& pastJumpPeak[drawOrder[i]]) {
							// flipStates 5 plays set 2 forward. Any other value plays it backward as 5
							// - c across its six offsets.
							if (flipStates[drawOrder[i]] == 5) {
								g
										.drawImage(frames[drawOrder[i]][2][frameIndices[drawOrder[i]]],
												playerX[drawOrder[i]]
														+ frameOffsets[2][frameIndices[drawOrder[i]]],
												playerY[drawOrder[i]]
														- animFrames[drawOrder[i]], 20);
							} else {
								g.drawImage(frames[drawOrder[i]][2][5
										- frameIndices[drawOrder[i]]],
										playerX[drawOrder[i]]
												+ frameOffsets[2][5 - frameIndices[drawOrder[i]]],
										playerY[drawOrder[i]] - animFrames[drawOrder[i]], 20);
							}
						} else if (actionStates[drawOrder[i]] == ACTION_BLOW
								&& pastJumpPeak[drawOrder[i]]) {
							// flipStates 6 plays set 1 forward. Otherwise it plays backward as 7 - c
							// across its eight offsets.
							if (flipStates[drawOrder[i]] == 6) {
								g
										.drawImage(
												frames[drawOrder[i]][1][frameIndices[drawOrder[i]]],
												playerX[drawOrder[i]]
														+ frameOffsets[1][frameIndices[drawOrder[i]]]
														- IMAGE_GAP, playerY[drawOrder[i]]
														- animFrames[drawOrder[i]], 20);
							} else {
								g
										.drawImage(
												frames[drawOrder[i]][1][7 - frameIndices[drawOrder[i]]],
												playerX[drawOrder[i]]
														+ frameOffsets[1][7 - frameIndices[drawOrder[i]]]
														- IMAGE_GAP, playerY[drawOrder[i]]
														- animFrames[drawOrder[i]], 20);
							}
						}
						break;

					// Fall timeline. Below 12 the sprite is drawn 8 px lower per counter step,
					// starting 50 above playerY. From 12 to 26 it lies 46 below, from 27 to 34 it
					// blinks, and past 35 it blinks standing up.
					case 4 :
						if (counter[drawOrder[i]] >= 27 && counter[drawOrder[i]] < 35) {
							// blinking while the counter is between 27 and 35
							if (timers[drawOrder[i]] % 4 == 0) {
								g.drawImage(frames[drawOrder[i]][4][frameIndices[drawOrder[i]]],
										playerX[drawOrder[i]]
												+ frameOffsets[4][frameIndices[drawOrder[i]]],
										96 + playerY[drawOrder[i]] - 50, 20);
							}
						} else if (counter[drawOrder[i]] < 12) {
							g.drawImage(frames[drawOrder[i]][4][frameIndices[drawOrder[i]] % 5],
									playerX[drawOrder[i]]
											+ frameOffsets[4][frameIndices[drawOrder[i]] % 5],
									(counter[drawOrder[i]] << 3) + playerY[drawOrder[i]] - 50, 20);
						} else if (counter[drawOrder[i]] < 27) {
							g.drawImage(frames[drawOrder[i]][4][frameIndices[drawOrder[i]]],
									playerX[drawOrder[i]]
											+ frameOffsets[4][frameIndices[drawOrder[i]]],
									96 + playerY[drawOrder[i]] - 50, 20);
						} else if (counter[drawOrder[i]] > 35 && timers[drawOrder[i]] % 4 == 0) {
							g
									.drawImage(legImages[drawOrder[i]], playerX[drawOrder[i]] + 10,
											playerY[drawOrder[i]] + 55, 20);
							g.drawImage(frames[drawOrder[i]][5][0], 11 + playerX[drawOrder[i]]
									+ frameOffsets[5][0], 7 + playerY[drawOrder[i]], 20);
						}

						break;

					// Rail: the set 3 frame 35 px left. For the first racer, the rail label and a
					// balance marker at 172 + flags2 over a bar from 145 to 205 are drawn in
					// screen space.
					case 5 :
						g.drawImage(frames[drawOrder[i]][3][frameIndices[drawOrder[i]]],
								playerX[drawOrder[i]] + frameOffsets[3][frameIndices[drawOrder[i]]]
										- 35, 7 + playerY[drawOrder[i]], 20);

						if (drawOrder[i] == 0) {
							// Moves to screen coordinates, and back to world y afterwards. x stays
							// shifted by offsetX, which is 0.
							g.translate(offsetX, offsetY);
							g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);
							g.translate(50, 0);
							drawText(trickNames[5] + "  250", g, 315, 220, 1, 320, 2);
							g.setColor(0x00fc9c2b);
							g.fillRect(130 + 15, 200, 60, 10);
							g.setColor(0x000000ff);
							g.fillRect(172 + flags2[0], 198, 3, 14);
							g.translate(-50, 0);
							g.translate(0, -offsetY);

						}
						break;
					// Hop: the sprite is drawn counter px higher up to 50, then 100 - counter,
					// while the bar below moves down as the sprite rises.
					case 6 :

						g
								.setColor(0x00f4f7f9);
						g.fillRoundRect(playerX[drawOrder[i]] + 10, 70
								+ playerY[drawOrder[i]]
								+ (counter[drawOrder[i]] <= 50 ? counter[drawOrder[i]] : 100
										- counter[drawOrder[i]]), 15, 40, 10, 10);
						g
								.drawImage(
										frames[drawOrder[i]][0][frameIndices[drawOrder[i]] < 3
												? frameIndices[drawOrder[i]]
												: 5 - frameIndices[drawOrder[i]]],
										playerX[drawOrder[i]]
												+ frameOffsets[0][frameIndices[drawOrder[i]] < 3
														? frameIndices[drawOrder[i]]
														: 5 - frameIndices[drawOrder[i]]],
										playerY[drawOrder[i]]
												- (counter[drawOrder[i]] <= 50 ? counter[drawOrder[i]]
														: 100 - counter[drawOrder[i]]), 20);

						break;
					// Crouch: a fixed jump frame 6 px lower, and the ice cell.
					case 7 :
						g
								.drawImage(frames[drawOrder[i]][0][3], playerX[drawOrder[i]]
										+ frameOffsets[0][3], playerY[drawOrder[i]] + 6, 20);
						g.setClip(10 + playerX[drawOrder[i]] + 7, 49 + playerY[drawOrder[i]] + 46,
								39, 30);

						g
								.drawImage(
										frontIceImage,
										10
												+ playerX[drawOrder[i]]
												+ 7
												- frameIndices[drawOrder[i]]
												% 3
												* 39,
										49 + playerY[drawOrder[i]] + 46, 20);

						break;
					default :
						break;

				}

			} catch (Exception ex) {

				ex.printStackTrace();

			}
			// Each slot ends with a screen-sized clip at the camera position.
			g.setClip(offsetX, offsetY, this.getWidth(), getHeight());
		}
	}


	// Draws text with the bitmap fonts, wrapping at wrapLen; anchor 0 is left, 1 centred, otherwise right.
	private void drawText(String text, Graphics g, int ox, int oy, int font,
			int wrapLen, int anchor) {
		int lineEnd = 0;

		int lineWidth = 0;
		int wordWidth = 0;

		int pos = 0;
		int curx = 0;

		// Works on a char copy of the text, with one outer pass per output line.
		char[] buffer = text.toCharArray();
		int charCount = buffer.length;

		int glyph = 0;

		int lineY = oy;
		// The caller's clip is saved and restored after each glyph, because each glyph narrows the
		// clip with clipRect.
		int clipx = g.getClipX();
		int clipy = g.getClipY();

		int clipw = g.getClipWidth();
		int cliph = g.getClipHeight();

		// The next line starts just after the break position lineEnd, skipping the space or newline that
		// ended the previous line.
		for (int i = 0; i < charCount; i = lineEnd, i++) {
			pos = i;
			lineWidth = 0;
			wordWidth = 0;
			// Measures one line. A space records a possible break and counts 7 pixels toward the
			// next word. Characters outside '!'..'}' add no width. headerGlyphWidths and
			// glyphWidths serve as per-glyph widths indexed by char - 33.
			while (lineWidth + wordWidth < wrapLen) {

				// The end of the text or a newline ends the line at pos.
				if (pos == charCount || buffer[pos] == '\n') {
					lineWidth = lineWidth + wordWidth;
					lineEnd = pos;
					break;
				}
				if (buffer[pos] == ' ') {
					lineWidth = lineWidth + wordWidth;
					lineEnd = pos;
					// A space records a break at pos and starts the next word with 7 px for the
					// space itself. If that word then overflows, the line ends at this space.
					wordWidth = 7;
				} else if (buffer[pos] > ' ' && buffer[pos] <= '}') {
					if (font == 0 && buffer[pos] <= ']') {
						wordWidth = wordWidth
								+ headerGlyphWidths[buffer[pos] - 33];

					} else {
						wordWidth = wordWidth + glyphWidths[buffer[pos] - 33];

					}

				}

				pos++;
			}

			// Centred example: a 100 px line with a wrap of 320 starts 110 right of ox. Any other
			// anchor puts the line's right end at ox.
			switch (anchor) {
				case 0 :
					curx = ox;
					break;
				case 1 :
					curx = ox + ((wrapLen - lineWidth) >> 1);
					break;
				default :
					curx = ox - lineWidth;
					break;
			}
			for (pos = i; pos < lineEnd; pos++) {
				glyph = buffer[pos] - 33;
				// Spaces and control characters advance 7 px without drawing anything.
				if (buffer[pos] <= ' ') {

					curx += 7;
				} else if (buffer[pos] <= '}') {
					if (font == 0 && buffer[pos] <= ']') {
						g.clipRect(curx, lineY, headerGlyphWidths[glyph], 13);
						// The glyph index, char - 33, sits at column glyph >> 4 and row glyph & 0xF of the
						// sheet. Header cells are 16 wide and 14 tall, so 'A' (glyph 32) is drawn
						// from x offset 32, row 0.
						g.drawImage(headerFont, curx - ((glyph >> 4) << 4), lineY
								- (glyph & 0xF) * 14, 20);

						curx += headerGlyphWidths[glyph];

					} else {
						g.clipRect(curx, lineY, glyphWidths[glyph], 18);

						if (font == 1) {
							// Sheets for fonts 1 and 2 use 15 px columns and 18 px rows, so 'A'
							// (glyph 32) sits in column 2, at x offset 30 and row 0.
							g.drawImage(mediumFont, curx - ((glyph >> 4) * 15), lineY
									- (glyph & 0xF) * 18, 20);
						} else {
							g.drawImage(largeFont, curx - ((glyph >> 4) * 15), lineY
									- (glyph & 0xF) * 18, 20);
						}
						curx += glyphWidths[glyph];

					}

				}
				g.setClip(clipx, clipy, clipw, cliph);

			}

			g.setClip(clipx, clipy, clipw, cliph);

			// Lines are 9 px apart, so a double newline, which yields an empty line, gives 18 px,
			// one glyph height.
			lineY += 9;
		}

		// Leaves the large default clip set, not the caller's clip.
		g.setClip(-layoutOffsetX, -layoutOffsetY, 1000, 1000);

	}


	/**
	 * Touch-down only highlights rows or arms a pad button; the action itself happens on release.
	 */
	protected final void pointerPressed(int x, int y) {
		switch (gameState) {
			case STATE_TITLE :
				return;
			case 2 :
			case 19 :
				if (x > 125 && x < 491 && y > 190 && y < 302) {
					// Rows are 56 px tall from y 190, so y 200 gives row 0 and y 260 gives row 1.
					cursor = (byte) ((y - 190) / 56);
					return;
				}
				break;
			case 7 :
			case 8 :
				if (x > 125 && x < 491 && y > 190 && y < 312) {
					// Rows are 41 px tall from y 190, giving rows 0 to 2.
					cursor = (byte) ((y - 190) / 41);
					return;
				}
				break;
			case 10 :
				// on-screen pad buttons along the bottom edge
				if (x > 0 && x < 100 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
					heldPadKey = 52;
					return;
				}
				if (x > 100 && x < 200 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
					heldPadKey = 50;
					return;
				}
				if (x > getWidth() - 100 && x < getWidth() - 100 + 100 && y > getHeight() - 100
						&& y < getHeight() - 100 + 100) {
					heldPadKey = 54;
					return;
				}
				if (x > getWidth() - 200 && x < getWidth() - 200 + 100 && y > getHeight() - 100
						&& y < getHeight() - 100 + 100) {
					heldPadKey = 56;
					return;
				}
				// A touch anywhere else during play counts as select.
				keyPressed(53);
				return;
			case 12 :
				if (x > 158 && x < 490 && y > 72 && y < 288) {
					// Pause rows are 36 px tall from y 72, giving 0 to 5.
					cursor = (byte) ((y - 72) / 36);
				}
				break;
			default :
				break;
		}
	}


	/**
	 * Only play reacts. Dragging off the held pad button clears heldPadKey, so the run loop stops
	 * replaying it.
	 */
	protected final void pointerDragged(int x, int y) {
		switch (gameState) {
			case 10 :
				if (heldPadKey != 0) {
					// release the held pad button once the pointer leaves it
					switch (heldPadKey) {
						case 50 :
							if (x > 100 && x < 200 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
								break;
							}
							heldPadKey = 0;
							return;
						case 52 :
							if (x > 0 && x < 100 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
								break;
							}
							heldPadKey = 0;
							return;
						case 54 :
							if (x > getWidth() - 100 && x < getWidth() - 100 + 100 && y > getHeight() - 100
									&& y < getHeight() - 100 + 100) {
								break;
							}
							heldPadKey = 0;
							return;
						case 56 :
							if (x > getWidth() - 200 && x < getWidth() - 200 + 100 && y > getHeight() - 100
									&& y < getHeight() - 100 + 100) {
								break;
							}
							heldPadKey = 0;
							break;
						default :
							break;
					}
				}
				break;
			default :
				break;
		}
	}


	/**
	 * Turns a release into key presses. Cases that break out of the switch end in a select press;
	 * cases that return send nothing more.
	 */
	protected final void pointerReleased(int x, int y) {
		switch (gameState) {
			case STATE_TITLE :
				keyPressed(53);
				return;
			case 1 :
				// Soft key zones: the bottom 50 px, within 100 px of either side.
				if (x < 100 && y > getHeight() - 50) {
					keyPressed(-6);
					return;
				}
				if (x > getWidth() - 100 && y > getHeight() - 50) {
					keyPressed(-7);
					return;
				}
				// Main menu: the upper area moves up, the lower area moves down, and the band
				// between them selects.
				if (x > 125 && x < 491) {
					if (y > 118 && y < 232) {
						keyPressed(50);
						return;
					}
					if (y > 269 && y < 364) {
						keyPressed(56);
						return;
					}
					if (y > 232 && y < 270) {
						break;
					}
				}
				return;
			case 2 :
			case 19 :
				if (x < 100 && y > getHeight() - 50) {
					keyPressed(-6);
					return;
				}
				if (x > getWidth() - 100 && y > getHeight() - 50) {
					keyPressed(-7);
					return;
				}
				// Releasing on the highlighted row selects it. Press highlights first, so a first
				// tap on another row only moves the highlight.
				if (x > 125 && x < 491 && y > 190 && y < 302 && (y - 190) / 56 == cursor) {
					break;
				}
				return;
			case 5 :
				if (x > getWidth() - 100 && y > getHeight() - 50) {
					keyPressed(-7);
					return;
				}
				// Help: the left half goes to the previous page and the right half to the next
				// one.
				if (x < getWidth() >> 1) {
					keyPressed(52);
					return;
				}
				if (x > getWidth() >> 1) {
					keyPressed(54);
					return;
				}
				return;
			case 6 :
				if (x > getWidth() - 100 && y > getHeight() - 50) {
					keyPressed(-7);
					return;
				}
				return;
			case 7 :
			case 8 :
				if (x < 100 && y > getHeight() - 50) {
					keyPressed(-6);
					return;
				}
				if (x > getWidth() - 100 && y > getHeight() - 50) {
					keyPressed(-7);
					return;
				}
				if (x > 125 && x < 491 && y > 190 && y < 312 && (y - 190) / 41 == cursor) {
					break;
				}
				return;
			case 9 :
				keyPressed(53);
				return;
			case 10 :
				// Pause button area in the top-right corner.
				if (y < 80) {
					if (x > getWidth() - 70) {
						keyPressed(-7);
					}
				} else if (x > 0 && x < 100 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
					// A pad key fires only if released on the button that was pressed. Dragging
					// off it has already cleared heldPadKey.
					if (heldPadKey == 52) {
						keyPressed(heldPadKey);
					}
				} else if (x > 100 && x < 200 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
					if (heldPadKey == 50) {
						keyPressed(heldPadKey);
					}
				} else if (x > getWidth() - 100 && x < getWidth() - 100 + 100 && y > getHeight() - 100
						&& y < getHeight() - 100 + 100) {
					if (heldPadKey == 54) {
						keyPressed(heldPadKey);
					}
				} else if (x > getWidth() - 200 && x < getWidth() - 200 + 100 && y > getHeight() - 100
						&& y < getHeight() - 100 + 100 && heldPadKey == 56) {
					keyPressed(heldPadKey);
				}
				// keyReleased is sent for whatever was held, even 0, and heldPadKey is cleared for
				// the next press.
				keyReleased(heldPadKey);
				heldPadKey = 0;
				return;
			case 11 :
				{
					// 0: the screen offers two buttons, 1: any tap continues
					int singleButton = 0;
					if (stage < 3) {
						// && binds tighter than ||, so a matching direction decides the branch
						// regardless of scores. If no branch matches, the two-button layout stays.
						if (previousBestTime > runTime && previousBestScore < score || resultLayout == 0) {
							singleButton = 1;
						} else if (previousBestTime > runTime && previousBestScore >= score || resultLayout == 1) {
							singleButton = 0;
						} else if (previousBestTime <= runTime && previousBestScore < score || resultLayout == 2) {
							singleButton = 0;
						} else if (previousBestTime <= runTime && previousBestScore >= score || resultLayout == 3) {
							singleButton = 0;
						}
					} else if (stage >= 3 && stage < 6) {
						if (runOutcome != 1 && resultLayout < 0) {
							singleButton = 0;
						} else {
							singleButton = 1;
						}
					} else if (stage >= 6) {
						if (runOutcome != 1 && resultLayout != 0) {
							singleButton = 0;
						} else {
							singleButton = 1;
						}
					}
					if (singleButton == 0) {
						// Two-button result layout, 200 to 280 down: the left area sends the left
						// soft key and the right area the right soft key.
						if (y > 200 && y < 280) {
							if (x > 130 && x < 210) {
								keyPressed(-6);
								return;
							}
							if (x > 430 && x < 510) {
								keyPressed(-7);
								return;
							}
						}
						return;
					}
					break;
				}
			case 12 :
				// Releasing on the highlighted pause row selects it.
				if (x > 158 && x < 490 && y > 72 && y < 288 && cursor == (y - 72) / 36) {
					break;
				}
				return;
			case 15 :
				keyPressed(53);
				return;
			case 20 :
				// The reset confirmation uses taller soft key zones, 80 px.
				if (x < 100 && y > getHeight() - 80) {
					keyPressed(-6);
					return;
				}
				if (x > getWidth() - 100 && y > getHeight() - 80) {
					keyPressed(-7);
					return;
				}
				return;
			default :
				break;
		}
		// Every case that broke out of the switch ends here as select.
		keyPressed(53);
	}


    /**
     * Key codes in use: 50, 52, 54 and 56 for up, left, right and down; 53 and 103 for select; -6
     * and -7 for the left and right soft keys. Other codes go through getGameAction. The pointer
     * handlers and the run loop call it too.
     */
    protected final void keyPressed(int keyCode) {
        // The whole dispatch sits in a loop so FIRE can rewrite keyCode to 53 and run again as the
        // select key. Other game actions recurse instead. While gameState is 16, every key is
        // ignored.
        while (gameState != 16) {
            // Once menuCounter passes 2, any key leaves screen 0. animFrames[0] is raised to at least 14
            // and never lowered.
            if (gameState == STATE_TITLE && menuCounter > 2) {
                // Any key on the title goes to the loading state.
                gameState = 14;
                menuCounter = 0;
                if (animFrames[0] < 14) {
                    animFrames[0] = 14;
                }
            } else if (gameState == 18 && stage >= 3) {
                // Unlock the next level once the current one is finished
                if (stage >= 3 && stage < 6 && runOutcome == 1) {
                    // Levels 3..5 map to raceUnlocked[0..2], so level 4 unlocks hard mode of stage
                    // 1. The flag is set both here and in midlet so the two copies stay equal before
                    // midlet stores them.
                    if (!raceUnlocked[stage - 3]) {
                        // The race variant of this challenge stage becomes available.
                        raceUnlocked[stage - 3] = true;
                        midlet.raceUnlocked[stage - 3] = true;
                        midlet.setLockInfo();
                    }
                } else if (stage >= 6 && runOutcome == 1 && stage < 8 && !stageUnlocked[stage - 5]) {
                    // Stages 6 and 7 unlock entries 1 and 2 of the level list.
                    stageUnlocked[stage - 5] = true;
                    midlet.stageUnlocked[stage - 5] = true;
                    midlet.setLockInfo();
                }
            }
            // Left soft key
            if (keyCode == -6) {
                // The left soft key on a lost or undecided result goes back to the menu through a
                // reload.
                if (gameState == 11 && (runOutcome == 0 || runOutcome == 2)) {
                    releaseImages();
                } else if (gameState == 20) {
                    // Reset all saved progress
                    midlet.stageUnlocked[0] = true;
                    midlet.stageUnlocked[1] = false;
                    midlet.stageUnlocked[2] = false;
                    for (int i = 0; i < 9; i++) {
                        if (i < 3) {
                            midlet.raceUnlocked[i] = false;
                        }
                        // The stored records go back to 500 points and 120 s for all nine stages.
                        midlet.scores[i] = 500;
                        midlet.results[i] = 0;
                        midlet.bestTimes[i] = 120L;
                    }
                    midlet.setLockInfo();
                    midlet.setHighScore();
                    for (int i = 0; i < 3; i++) {
                        stageUnlocked[i] = midlet.stageUnlocked[i];
                        raceUnlocked[i] = midlet.raceUnlocked[i];
                    }
                    gameState = 19;
                    cursor = 0;
                    return;
                }
                // In settings the left soft key acts as select.
                if (gameState == 19) {
                    keyPressed(53);
                    return;
                }
                // On menu screens below 9 the left soft key acts as select.
                if (gameState != 9) {
                    if (gameState == 8) {
                        keyPressed(53);
                        return;
                    }
                    if (gameState < 9 && gameState != 8) {
                        keyPressed(53);
                        return;
                    }
                }
                break;
            }
            // Right soft key
            if (keyCode == -7) {
                // State 17 turns sound off and shows the title.
                if (gameState == 17) {
                    soundOn = false;
                    gameState = STATE_TITLE;
                    updateState();
                    return;
                }
                if (gameState == 20) {
                    gameState = 19;
                    cursor = 0;
                    return;
                }
                if (gameState != 14) {
                    // The level lists go back to the main menu.
                    if (gameState == 7 || gameState == 8) {
                        frameIndices[0] = 0;
                        gameState = 1;
                        return;
                    }
                    // The mode screen goes back to the level list.
                    if (gameState == 2) {
                        cursor = 0;
                        gameState = 8;
                        return;
                    }
                    // Other menu screens return to the main menu and restore its entry count.
                    if (gameState > 1 && gameState < 9 || gameState == 19) {
                        if (gameState != 16) {
                            frameIndices[0] = 0;
                            cursor = 0;
                            obstacleCount = 5;
                            gameState = 1;
                            return;
                        }
                    } else {
                        if (gameState == 10) {
                            menuText.delete(0, menuText.length());
                            menuText.append("MAINMENU");
                            if (soundOn) {
                                menuItems[5] = "SOUND      ON";
                            } else {
                                menuItems[5] = "SOUND   OFF";
                            }
                            gameState = 12;
                            // Seconds played so far are kept while paused. On resume, startTime is
                            // moved forward by the pause length. For example, a start at 100 and a
                            // pause at 130 give elapsedTime 30. Resuming at 200 sets startTime to 170, so
                            // the clock continues from 30.
                            elapsedTime = System.currentTimeMillis() / 1000L - startTime;
                            return;
                        }
                        // The right soft key on the main menu exits.
                        if (gameState == 1) {
                            frameIndices[0] = 0;
                            midlet.exit();
                            return;
                        }
                        // The right soft key on a lost or undecided result retries the stage. Race
                        // stages reload through state 14 and the others restart at the intro;
                        // updateState runs before and after the loader check.
                        if (gameState != 9 && gameState != 12 && gameState != 15 && gameState == 11 && (runOutcome == 0 || runOutcome == 2)) {
                            if (stage != 2 && stage != 8) {
                                if (runOutcome == 1) {
                                    if (stage < 2) {
                                        stage++;
                                    } else if (stage >= 3 && stage < 6 && runOutcome == 1) {
                                        stage += 3;
                                    } else if (runOutcome == 1 && stage >= 6 && stage < 9) {
                                        stage -= 2;
                                    }
                                    runOutcome = 0;
                                }
                                if (stage > 5) {
                                    gameState = 14;
                                    playerCount = 2;
                                } else {
                                    playerCount = 1;
                                    gameState = 9;
                                }
                                updateState();
                                // The hard-level images load only on first need, tested by
                                // frames[1][0] still being null. updateState runs before and after
                                // so a screen shows while they load.
                                if (stage > 5 && frames[1][0] == null) {
                                    startOpponentLoading();
                                }
                                updateState();
                                return;
                            }
                            if (stage > 5) {
                                gameState = 14;
                                playerCount = 2;
                            } else {
                                playerCount = 1;
                                gameState = 9;
                            }
                            updateState();
                            if (stage > 5 && frames[1][0] == null) {
                                startOpponentLoading();
                            }
                            updateState();
                            return;
                        }
                    }
                }
                break;
            }
            if (keyCode == 50) {
                switch (gameState) {
                    case 1:
                        // Moves up one entry and wraps. With obstacleCount 5, cursor 0 becomes 4.
                        cursor = (byte) ((cursor + obstacleCount - 1) % obstacleCount);
                        return;
                    case 2:
                        // The mode screen has two rows, and randomIndex toggles along with the
                        // cursor.
                        randomIndex = (byte) ((randomIndex + 1) % 2);
                        cursor = (byte) ((cursor + 1) % 2);
                        return;
                    case 7:
                    case 8:
                        // Up on a three-row list: (cursor + 2) % 3 wraps 0 round to 2.
                        cursor = (byte) ((cursor + 2) % 3);
                        return;
                    case 10:
                        // A direction is accepted only from rest (0) or from the same axis. Up (2)
                        // may follow down (4) but not left or right. frameIndices is cleared only on the
                        // first input from rest.
                        if (racerStates[0] == 3 && pastJumpPeak[0] && (actionStates[0] == ACTION_NOWAIT || actionStates[0] == 2 || actionStates[0] == 4)) {
                            if (actionStates[0] == ACTION_NOWAIT) {
                                frameIndices[0] = 0;
                                frameIndices[1] = 0;
                            }
                            actions[0] = 5;
                            actionStates[0] = 2;
                        }
                    // Case 10 has no break, so after the actionStates handling it also runs the cursor toggle
                    // of case 19.
                    case 19:
                        if (cursor == 1) {
                            cursor = 0;
                            return;
                        }
                        if (cursor == 0) {
                            cursor = 1;
                        }
                        break;
                    case 12:
                        // Up in the pause menu wraps over six rows.
                        cursor = (byte) ((cursor + 5) % 6);
                        return;
                    default:
                        break;
                }
                return;
            }
            if (keyCode == 52) {
                if (gameState == 5) {
                    // Previous help page, wrapping from 0 to 7.
                    cursor = (byte) ((cursor + 7) % 8);
                    updateState();
                    return;
                }
                if (gameState == 10) {
                    // Steering is allowed only while the player is more than 260 above courseLength and
                    // state is not 3, 5 or 6. State 4 can be interrupted only after its counter passes
                    // 40.
                    if (playerY[0] < courseLength - 240 - 20 && racerStates[0] != 3 && racerStates[0] != 5 && racerStates[0] != 6) {
                        actions[0] = 1;
                        // Leaning left starts at frame 4, one step from upright.
                        if (lastGroundStates[0] == 0 && racerStates[0] != 4 && racerStates[0] != 3 && racerStates[0] != 5 && racerStates[0] != 6
                                || racerStates[0] == 4 && counter[0] > 40) {
                            frameIndices[0] = 4;
                        }
                        if (racerStates[0] != 3 && racerStates[0] != 4 && racerStates[0] != 5 && racerStates[0] != 6 || racerStates[0] == 4 && counter[0] > 40) {
                            animFrames[0] = 0;
                            // counter and animFrames restart for the lean.
                            racerStates[0] = 1;
                            counter[0] = 0;
                            return;
                        }
                    } else {
                        // Left (5) may follow only rest or right (3). This keeps horizontal actionStates
                        // inputs apart from vertical ones.
                        if (racerStates[0] == 3 && pastJumpPeak[0] && (actionStates[0] == ACTION_NOWAIT || actionStates[0] == 5 || actionStates[0] == 3)) {
                            if (actionStates[0] == ACTION_NOWAIT) {
                                frameIndices[0] = 0;
                                frameIndices[1] = 0;
                            }
                            actions[0] = 8;
                            actionStates[0] = 5;
                            return;
                        }
                        if (racerStates[0] == 5) {
                            // In state 5, each left or right press shifts flags2 by 8 and toggles facingLeft,
                            // so repeated presses alternate the facing.
                            flags2[0] -= 8;
                            if (facingLeft[0]) {
                                facingLeft[0] = false;
                                return;
                            }
                            facingLeft[0] = true;
                            return;
                        }
                    }
                }
                break;
            }
            if (keyCode == 54) {
                if (gameState == 5) {
                    // Next help page, wrapping from 7 to 0.
                    cursor = (byte) ((cursor + 1) % 8);
                    updateState();
                    return;
                }
                if (gameState == 10) {
                    if (playerY[0] < courseLength - 240 - 20 && racerStates[0] != 3 && racerStates[0] != 5 && racerStates[0] != 6) {
                        actions[0] = 2;
                        if (lastGroundStates[0] == 0 && racerStates[0] != 4 && racerStates[0] != 3 && racerStates[0] != 5 && racerStates[0] != 6
                                || racerStates[0] == 4 && counter[0] > 40) {
                            // Leaning right starts at frame 6, one step from upright.
                            frameIndices[0] = 6;
                        }
                        if (racerStates[0] != 3 && racerStates[0] != 4 && racerStates[0] != 5 && racerStates[0] != 6 || racerStates[0] == 4 && counter[0] > 40) {
                            animFrames[0] = 0;
                            racerStates[0] = 2;
                            counter[0] = 0;
                            return;
                        }
                    } else {
                        if (racerStates[0] == 3 && pastJumpPeak[0] && (actionStates[0] == ACTION_NOWAIT || actionStates[0] == 3 || actionStates[0] == 5)) {
                            if (actionStates[0] == ACTION_NOWAIT) {
                                frameIndices[0] = 0;
                                frameIndices[1] = 0;
                            }
                            actions[0] = 6;
                            actionStates[0] = 3;
                            return;
                        }
                        if (racerStates[0] == 5) {
                            flags2[0] += 8;
                            if (facingLeft[0]) {
                                facingLeft[0] = false;
                                return;
                            }
                            facingLeft[0] = true;
                            return;
                        }
                    }
                }
                break;
            }
            if (keyCode == 56) {
                // actions[0] is set to 3 on every screen, before the switch decides whether the key
                // means anything there.
                actions[0] = 3;
                switch (gameState) {
                    case 1:
                        // Down in the main menu wraps over obstacleCount entries, which is 5
                        // there.
                        cursor = (byte) ((cursor + 1) % obstacleCount);
                        return;
                    case 2:
                        cursor = (byte) ((cursor + 1) % 2);
                        return;
                    case 7:
                    case 8:
                        cursor = (byte) ((cursor + 1) % 3);
                        return;
                    case 10:
                        // Down in the air starts the down flip (action 7) if no trick, or only an
                        // up or down trick, is pending.
                        if (racerStates[0] == 3 && pastJumpPeak[0] && (actionStates[0] == ACTION_NOWAIT || actionStates[0] == 4 || actionStates[0] == 2)) {
                            if (actionStates[0] == ACTION_NOWAIT) {
                                frameIndices[0] = 0;
                                frameIndices[1] = 0;
                            }
                            actions[0] = 7;
                            actionStates[0] = 4;
                            return;
                        }
                        // Down starts a boost only in state 0. boostActive is cleared again when
                        // the run starts.
                        if (racerStates[0] == 0) {
                            boostActive = true;
                            return;
                        }
                        break;
                    case 12:
                        cursor = (byte) ((cursor + 1) % 6);
                        return;
                    case 19:
                        if (cursor == 0) {
                            cursor = 1;
                            return;
                        }
                        if (cursor == 1) {
                            cursor = 0;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            if (keyCode == 53 || keyCode == 103) {
                if (gameState == 1) {
                    // Main menu rows: 0 level list, 1 quick level list, 2 settings, 3 help, 4
                    // about.
                    if (cursor == 0) {
                        gameState = 8;
                        cursor = 0;
                    } else if (cursor == 1) {
                        gameState = 7;
                        cursor = 0;
                    } else if (cursor == 2) {
                        gameState = 19;
                        cursor = 0;
                        updateState();
                    } else if (cursor == 3) {
                        frameIndices[0] = 0;
                        cursor = 0;
                        menuText.delete(0, menuText.length());
                        menuText.append("\nTouch left and right key to\n\nturn left and right.");
                        gameState = 5;
                        updateState();
                    } else if (cursor == 4) {
                        cursor = 0;
                        menuText.delete(0, menuText.length());
                        menuText.append("Developed By");
                        gameState = 6;
                    }
                } else if (gameState == 19) {
                    switch (cursor) {
                        case 0:
                            // Settings row 0 toggles sound. Turning it on plays the effect sound
                            // as feedback.
                            if (soundOn) {
                                soundOn = false;
                                menuItems[5] = "SOUND   OFF";
                                break;
                            }
                            soundOn = true;
                            menuItems[5] = "SOUND   ON";
                            playMusic(1);
                            break;
                        case 1:
                            gameState = 20;
                            break;
                        default:
                            break;
                    }
                } else if (gameState == 2) {
                    // Here stage is 3..5, chosen on screen 8. Picking cursor 1 adds 3 to reach the
                    // hard level (4→7), and only if that stage's hard mode is unlocked. Cursor 0
                    // keeps the normal stage.
                    if (raceUnlocked[stage - 3] && cursor == 1) {
                        stage += cursor * 3;
                        gameState = 14;
                        updateState();
                    } else if (cursor == 0) {
                        stage += cursor * 3;
                        gameState = 14;
                        updateState();
                    }
                } else if (gameState == 7) {
                    // Quick play: stage 0 to 2 from the row, with no unlock check.
                    stage = cursor;
                    gameState = 14;
                    updateState();
                } else if (gameState == 8 && stageUnlocked[cursor]) {
                    stage = (byte) (3 + cursor);
                    gameState = 2;
                    cursor = 0;
                }
                if (gameState == 9) {
                    // While the player is in the band 230 ≤ y < 240, select only sets timers[1].
                    // The run starts once actionStates[0] exceeds 28, which resets the clock and crash
                    // count.
                    if (playerY[0] >= 230 && playerY[0] < 240) {
                        timers[1] = 1;
                        return;
                    }
                    // Select starts the run once the countdown has passed 28; the run loop also
                    // sends it then.
                    if (actionStates[0] > 28) {
                        jumpTrickTypes = 0;
                        startTime = System.currentTimeMillis() / 1000L;
                        gameState = 10;
                        boostActive = false;
                        opponentTrickTimer = 0;
                        updateState();
                        return;
                    }
                } else if (gameState == 12) {
                    // Pause row 2 toggles sound.
                    if (cursor == 2) {
                        if (soundOn) {
                            soundOn = false;
                            menuItems[5] = "SOUND   OFF";
                            return;
                        }
                        menuItems[5] = "SOUND      ON";
                        soundOn = true;
                        playMusic(1);
                        return;
                    }
                    if (cursor == 0) {
                        // Resume keeps elapsedTime by moving startTime forward.
                        startTime = System.currentTimeMillis() / 1000L - elapsedTime;
                        gameState = 10;
                        return;
                    }
                    if (cursor == 1) {
                        // Going to the main menu from pause reloads the assets through state 14.
                        releaseImages();
                        return;
                    }
                    if (cursor == 3) {
                        // Restart the current run
                        playerX[0] = -35;
                        playerY[0] = 166;
                        actionStates[0] = 0;
                        actionStates[1] = 0;
                        timers[1] = 0;
                        frameIndices[1] = 0;
                        frameIndices[0] = 0;
                        animFrames[0] = 0;
                        animFrames[1] = 1;
                        pastJumpPeak[0] = false;
                        pastJumpPeak[1] = false;
                        timers[0] = 0;
                        timers[1] = 0;
                        for (int i = actors.length - 1; i >= 0; i--) {
                            actors[i].state = 0;
                        }
                        gameState = 9;
                        return;
                    }
                    // Goals screen.
                    if (cursor == 4) {
                        gameState = 15;
                        return;
                    }
                    if (cursor == 5) {
                        midlet.exit();
                        return;
                    }
                    if (cursor == 4) {
                        midlet.exit();
                        return;
                    }
                } else {
                    // Any select on the goals screen returns to pause.
                    if (gameState == 15) {
                        gameState = 12;
                        return;
                    }
                    if (gameState == 10) {
                        // Select sets state 7 from state 0. On levels other than 2, 5 and 8, it does
                        // not do this while the player's hitbox overlaps the area around
                        // obstacles[5], widened 140 above and 100 below.
                        if ((stage == 2 || stage == 5 || stage == 8 || racerStates[0] != 0 || playerX[0] + hitboxes[5][1] <= obstacles[5].x
                                || playerX[0] + hitboxes[5][0] >= obstacles[5].x + obstacles[5].width || playerY[0] + hitboxes[5][3] <= obstacles[5].y - 140
                                || playerY[0] + hitboxes[5][2] >= obstacles[5].y + 100) && racerStates[0] == 0) {
                            racerStates[0] = 7;
                        }
                        // Select in the air starts the grab.
                        if (racerStates[0] == 3 && pastJumpPeak[0] && (actionStates[0] == 1 || actionStates[0] == ACTION_NOWAIT)) {
                            actions[0] = 4;
                            actionStates[0] = 1;
                            return;
                        }
                    } else if (gameState == 11) {
                        // If the next stage or hard mode is still locked and runOutcome is 1, the
                        // unlock screen 18 is shown first. Its unlock runs at the top of this
                        // method on the next key press.
                        if (stage > 2 && stage < 6 && !raceUnlocked[stage - 3] || (stage == 6 || stage == 7) && !stageUnlocked[stage - 5]) {
                            if (runOutcome == 1) {
                                gameState = 18;
                                return;
                            }
                        } else {
                            // Progression after a win: stages 0 and 1 go to the next stage, 3 to 5
                            // go to their race (3 becomes 6), and 6 and 7 go back to the next
                            // challenge (6 becomes 4). Stages 2 and 8 end the series through
                            // releaseImages instead.
                            if (stage != 2 && stage != 8) {
                                if (runOutcome == 1) {
                                    if (stage < 2) {
                                        stage++;
                                    } else if (stage >= 3 && stage < 6 && runOutcome == 1) {
                                        stage += 3;
                                    } else if (runOutcome == 1 && stage >= 6 && stage < 9) {
                                        stage -= 2;
                                    }
                                    runOutcome = 0;
                                }
                                if (stage > 5) {
                                    playerCount = 2;
                                    gameState = 14;
                                } else {
                                    playerCount = 1;
                                    gameState = 9;
                                }
                                updateState();
                                if (stage > 5 && frames[1][0] == null) {
                                    startOpponentLoading();
                                }
                                updateState();
                                return;
                            }
                            if (runOutcome == 1) {
                                releaseImages();
                                return;
                            }
                            if (stage > 5) {
                                gameState = 14;
                                playerCount = 2;
                            } else {
                                gameState = 9;
                                playerCount = 1;
                            }
                            updateState();
                            if (stage > 5 && frames[1][0] == null) {
                                startOpponentLoading();
                                return;
                            }
                        }
                    } else {
                        // Game over returns to the menu through a reload.
                        if (gameState == 13) {
                            releaseImages();
                            return;
                        }
                        // Unlock notice: continues with the same progression as the result screen.
                        if (gameState == 18) {
                            if (stage != 2 && stage != 8) {
                                if (runOutcome == 1) {
                                    if (stage < 2) {
                                        stage++;
                                    } else if (stage >= 3 && stage < 6 && runOutcome == 1) {
                                        stage += 3;
                                    } else if (runOutcome == 1 && stage >= 6 && stage < 9) {
                                        stage -= 2;
                                    }
                                    runOutcome = 0;
                                }
                                if (stage > 5) {
                                    playerCount = 2;
                                    gameState = 14;
                                } else {
                                    playerCount = 1;
                                    gameState = 9;
                                }
                                updateState();
                                if (stage > 5 && frames[1][0] == null) {
                                    startOpponentLoading();
                                }
                                updateState();
                                return;
                            }
                            if (runOutcome == 1) {
                                releaseImages();
                                return;
                            }
                            if (stage > 5) {
                                gameState = 14;
                                playerCount = 2;
                            } else {
                                gameState = 9;
                                playerCount = 1;
                            }
                            updateState();
                            if (stage > 5 && frames[1][0] == null) {
                                startOpponentLoading();
                                return;
                            }
                        }
                    }
                }
                break;
            }
            // Map game actions onto the number keys
            switch (getGameAction(keyCode)) {
                case UP:
                    keyPressed(50);
                    return;
                case LEFT:
                    keyPressed(52);
                    return;
                case RIGHT:
                    keyPressed(54);
                    return;
                case DOWN:
                    keyPressed(56);
                    return;
                case FIRE:
                    // Rather than recursing, this reruns the loop with keyCode as 53, so the screen-18
                    // unlock check at the top runs once more.
                    keyCode = 53;
                    continue;
                default:
                    break;
            }
            break;
        }
    }


    // Frees the loaded images and reloads the resources
    private void releaseImages() {
        // Resets the menu fields and shows loading state 14. The run loop moves from there to the
        // main menu once its counter conditions hold and assetsLoading is false.
        obstacleCount = 5;
        counter[0] = 0;
        randomIndex = 0;
        shuffleTemp = 0;
        cursor = 0;
        shuffleBound = 0;
        frameIndices[0] = 0;
        gameState = 14;
        // Places the first racer above the view.
        playerY[0] = -280;
        try {
            // Everything loaded for play is dropped; startAssetLoading loads it again.
            trickNames = null;
            frames = null;
            treeImages = null;
            pickupImages = null;
            flagImages = null;
            background = null;
            countdownImages = null;
            introImage = null;
            legImages = null;
            rampImage = null;
            rockImage = null;
            gaugeIcon = null;
            gaugeImage = null;
            altRockImage = null;
            logImage = null;
            snowSprite = null;
            frontIceImage = null;
            digitsImage = null;
            progressMarkerImage = null;
            timeBarImage = null;
            // System.gc is only a request. The short sleep gives the collector a chance to run
            // before startAssetLoading allocates again.
            System.gc();
            Thread.sleep(40L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startAssetLoading();
    }


    /**
     * Before any record is replaced, previousBestScore and previousBestTime get the stored score and time for
     * this stage, so they keep the previous records after the new ones are written.
     */
    private void saveHighScore() {
        // Refreshes the midlet's arrays before reading them.
        midlet.getHighScores();
        previousBestScore = midlet.scores[stage];
        previousBestTime = midlet.bestTimes[stage];
        if (stage < 3) {
            // A record is written only when the run improves on the stored time or the stored
            // score.
            if (runTime < midlet.bestTimes[stage] || score > midlet.scores[stage]) {
                // On stages 0 to 2, runOutcome becomes 1 only when the run beats both the stored
                // time and the stored score.
                if (runTime < midlet.bestTimes[stage] && score > midlet.scores[stage])
                {
                    runOutcome = 1;
                }
                if (score > midlet.scores[stage]) {
                    previousBestScore = midlet.scores[stage];
                    midlet.scores[stage] = score;
                }

                if (runTime < midlet.bestTimes[stage]) {
                    previousBestTime = midlet.bestTimes[stage];
                    midlet.bestTimes[stage] = runTime;
                }
                midlet.setHighScore();
            }
        } else if (stage >= 3 && stage < 6) {
            // per-stage goals that set runOutcome
            if (runTrickCounts[3] > 0 && runTrickCounts[4] > 0 && score >= 1000 && railsCompleted > 0 && bestCombo > 1 && stage == 3) {
                runOutcome = 1;
            }
            // Stage 4 goal: both flips, 2000 points, two rails and a combo of 3 or more.
            if (runTrickCounts[1] > 0 && runTrickCounts[2] > 0 && score >= 2000 && railsCompleted > 1 && bestCombo > 2 && stage == 4) {
                runOutcome = 1;
            }
            // Stage 5 goal: all four flips and rotations, 500 points and a combo of 4 or more.
            if (runTrickCounts[1] > 0 && runTrickCounts[2] > 0 && runTrickCounts[3] > 0 && runTrickCounts[4] > 0 && score >= 500 && bestCombo > 3 && stage == 5) {
                runOutcome = 1;
            }
            // A stored time of 0 counts as no record, so the run's time takes its place even when
            // it beats neither the time nor the score.
            if (runTime < midlet.bestTimes[stage] || midlet.bestTimes[stage] == 0 || score > midlet.scores[stage]) {
                if (score > midlet.scores[stage]) {
                    previousBestScore = midlet.scores[stage];
                    midlet.scores[stage] = score;
                }

                if (runTime < midlet.bestTimes[stage] || midlet.bestTimes[stage] == 0) {
                    previousBestTime = midlet.bestTimes[stage];
                    midlet.bestTimes[stage] = runTime;
                }
                midlet.setHighScore();
            }
        }  else if (stage >= 6 && stage < 9) {

            for (int j = 0; j < 9; ++j) {
                if (runTime < midlet.bestTimes[stage] || midlet.bestTimes[stage] == 0 || score > midlet.scores[stage]) {
                    if (score > midlet.scores[stage]) {
                        previousBestScore = midlet.scores[stage];
                        midlet.scores[stage] = score;
                    }

                    if (runTime < midlet.bestTimes[stage] || midlet.bestTimes[stage] == 0) {
                        previousBestTime = midlet.bestTimes[stage];
                        midlet.bestTimes[stage] = runTime;
                    }
                    midlet.setHighScore();
                }
            }
        }
    }


    /**
     * Plays sound 0 (the background music), 1 (played on pickups and sound toggles) or 2 (played
     * on falls). Sounds 1 and 2 first close and drop the background player and stream, and index 0
     * rebuilds them when needed. Errors are only printed.
     */
    private void playMusic(int musicIndex) {
        if (!soundOn) {
            return;
        }

        try {
            switch (musicIndex) {
                case 0:
                    if (backgroundMusicStream == null) {
                        backgroundMusicStream = getClass().getResourceAsStream("/res/background1.mid");
                    }
                    if (backgroundPlayer == null) {
                        backgroundPlayer = Manager.createPlayer(backgroundMusicStream, "audio/midi");
                    }
                    // start is called only when the player is not already playing.
                    if (backgroundPlayer.getState() != Player.STARTED) {
                        backgroundPlayer.start();
                    }
                    break;
                case 1:
                    if (backgroundPlayer != null && backgroundPlayer.getState() != Player.CLOSED) {
                        backgroundPlayer.deallocate();
                        backgroundPlayer.close();
                        if (backgroundMusicStream != null) {
                            backgroundMusicStream.close();
                            backgroundMusicStream = null;
                        }
                        if (backgroundPlayer != null) {
                            backgroundPlayer = null;
                        }
                    }
                    if (burstPlayer.getState() != Player.STARTED) {
                        burstPlayer.start();
                    }
                    break;
                case 2:
                    if (backgroundPlayer != null && backgroundPlayer.getState() != Player.CLOSED) {
                        backgroundPlayer.deallocate();
                        backgroundPlayer.close();
                        if (backgroundMusicStream != null) {
                            backgroundMusicStream.close();
                            backgroundMusicStream = null;
                        }
                        if (backgroundPlayer != null) {
                            backgroundPlayer = null;
                        }
                    }
                    if (hitFloorPlayer.getState() != Player.STARTED) {
                        hitFloorPlayer.start();
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Losing the screen during play acts like the pause key.
     */
    protected final void hideNotify() {
        if (gameState == 10) {
            keyPressed(-7);
        }
    }


    protected final void showNotify() {
    }


    /**
     * Held keys repeat only during play, so steering and rail balance respond to auto-repeat.
     */
    protected final void keyRepeated(int keyCode) {
        if (gameState == 10) {
            keyPressed(keyCode);
        }
    }


    /**
     * Recomputes the centring offsets; a 360 x 640 canvas gives 20 and 200.
     */
    protected final void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        layoutOffsetX = screenWidth - 320 >> 1;
        layoutOffsetY = screenHeight - 240 >> 1;
    }


    /**
     * Ends held inputs. The crouch becomes a hop, airborne tricks released at a resting frame
     * return to no trick, and actions[0] is cleared.
     */
    protected final void keyReleased(int keyCode) {

        // Releasing a key turns racerStates[0] from 7 back to 6 and resets frameIndices[0] and
        // counter[0].
        if (racerStates[0] == 7) {
            frameIndices[0] = 0;
            counter[0] = 0;
            racerStates[0] = 6;
        }
        // A grab released at frame 4 settles at frame 3.
        if (frameIndices[0] == 4 && racerStates[0] == 3) {
            if (actionStates[0] == 1) {
                frameIndices[0] = 3;
                actionStates[0] = ACTION_NOWAIT;
            }
        } else if ((actionStates[0] == 2 || actionStates[0] == 4) && (frameIndices[0] == 5 || frameIndices[0] == 0)) {
            frameIndices[0] = 2;
            actionStates[0] = ACTION_NOWAIT;
        } else if ((actionStates[0] == 3 || actionStates[0] == 5) && (frameIndices[0] == 7 || frameIndices[0] == 0)) {
            frameIndices[0] = 2;
            actionStates[0] = ACTION_NOWAIT;
        } else {
            if (actions[0] == 4 && frameIndices[0] == 3) {
                frameIndices[0] = 2;
                actionStates[0] = ACTION_NOWAIT;
            }
        }
        // flags2 is kept only while racerStates[0] is 5; actions[0] is cleared on every release.
        if (racerStates[0] != 5) {
            flags2[0] = 0;
            flags2[1] = 0;
        }
        actions[0] = 0;
    }
}
