import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameView extends GameCanvas implements Runnable
{
	private snowMidlet midlet;
	public Thread gameThread;
	private Random random;
	private Obstacle[] enemies;
	private Actor[] actors;
	private Actor[] bodies;
	private Hitbox[] bullets;
	private Coin[] coins;
	public Image frames[][][];
	public Image baseImages[];
	public Image ballImage;
	public Image menuIcons[];
	public Image lockIcon;
	public Image[] images;
	public Image coverImage;
	public Image background;
	public Image ballImages[];
	public Image groundImage;
	public Image numberDigits[];
	public Image altGroundImage;
	private Image headerFont;
	private Image mediumFont;
	public Image hudImage;
	public Image buttonImage;
	public Image digitsImage;
	public Image arrowIcon;
	public Image arrowImage;
	public Image pointerImage;
	public Image arrowImages[];
	public Image frameImage;
	public Image lampImage;
	public Image bannerImage;
	Sprite playerSprite; 
	Image boardImage;
	private Image nextLogo;
	Image prevArrow;
	Image ribbonImage;
	Image crashImage;
	private Image largeFont;
	private static int screenWidth;
	private static int screenHeight;
	private static int screenWidth2;
	private static int groundY;
	private static int offsetX;
	private static int offsetY;
	private static int offsetX2;
	private static int offsetY2;
	private long startTime;
	private long elapsedTime;
	private long bestTime;
	private long elapsedTime2;
	private long currentTick;
	private int hours;
	private int minutes;
	private int comboCount;
	private String timeText = "00:00:00";
	private int tickMod;
	private int menuCounter;
	private byte actions[] = {
		0, 1
	};
	private byte flipStates[] = {
		0, 0
	};
	private static byte kinds[] = {
		0, 1
	};
	private static byte coinStates[] = {
		0, 1
	};
	private static int playerX[];
	private static int jumpHeights[];
	private static int jumpVelocities[];
	private static int timers[];
	private static int cursorIndices[];
	public static byte gameState = 0;
	private static byte energy;
	private static byte cycle;
	private static byte enemyCount;
	private static byte playerCount = 1;
	public static byte stage = 0;
	private static byte actionStates[] = {
		0, 0
	};
	private static byte fallCounter;
	private static int counter[];
	private static int enemyY[];
	private static int enemyVx[];
	public static int animFrames[];
	private static int score;
	private static int checkpointPositions[][] = { 
			{ 83, 8 }, { 33, 31 }, { 147, 27 }, { 225, 32 }, { 120, 80 }, 
			{ 26, 108 }, { 147, 120 }, { 214, 100 }, { 53, 153 }, { 153, 128 }, 
			{ 50, 160 }, { 115, 170 }, { 163, 192 }, { 206, 200 }, { 35, 243 }, 
			{ 123, 244 }, { 144, 50 }, { 44, 300 }, { 210, 2 }, { 220, 8 }, 
			{ 230, 31 }, { 240, 27 }, { 250, 32 }, { 260, 80 }, { 280, 100 }, 
			{ 300, 108 }, { 310, 120 } 
	};
	private static short frameOffsets[][] = { { 3, 5, 5, 1, 14 }, { 16, 14, 4, 9, 26, 14, 5, 8 }, { 3, 3, 1, 10, 2, 3 }, { 6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6 }, { 10, 5, 6, 3, 4 }, { 1, 0, 0, 0 } };
	private static byte obstacleOrder[];
	private static byte randomIndex;
	private static byte hitFlag;
	private static byte resetFlag;
	private static byte flags2[];
	private byte frameOrder[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	private StringBuffer menuText = new StringBuffer("MENU");
	private StringBuffer infoText = new StringBuffer("");
	private String menuItems[] = {"NEWGAME", "QUICKGAME", "SETTINGS", "HELP", "ABOUT", "SOUND  OFF"};
	private String challengeItems[] = {"CHALLENGE", "RACE"};
	private static String levelNames[];
	private String goalTexts[] = null;
	private String labels[] = null;
	private byte bonusCounts[] = { 0, 0, 0, 0, 0 };
	private byte comboCount2;
	private byte crashState;
	private byte coinHits[] = { 0, 0, 0, 0, 0 };
	private static short scrollSpeed;
	private static byte hitboxes[][];
	private InputStream backgroundMusicStream;
	private InputStream burstMusicStream;
	private InputStream hitFloorMusicStream;
	private Player backgroundPlayer;
	private Player burstPlayer;
	private Player gameOverPlayer;
	private boolean flags[] = { false, false };
	boolean soundOn = true;
	private boolean fireFlag = false;
	private boolean facingLeft[] = { false, false };
	private byte jumpTicks;
	private byte menuPage;
	private int bgX;
	private int bgY = -240;
	private int order[];
	private int cameraY;
	private byte lastTrick;
	private boolean menuUnlocked[] = { true, false, false };
	private boolean levelUnlocked[] = { false, false, false };
	private byte cursor = 0;
	private byte animTick = 0;
	private byte direction = -1;
	private Image aboutLogoImage;
	public static Image controlButtons[];
	private static byte fontIndex;
	public static Image pauseImage;
	public boolean gameLoaded;
	private byte trickAnimDurations[]= {
	        8, 8, 14, 15, 14, 16, 8, 10, 
            10, 15, 14, 8, 13, 8, 14, 15, 
            10, 15, 15, 15, 15, 15, 15, 15, 
            15, 8, 8, 11, 13, 11, 15, 15,
            15, 15, 15, 15, 15, 15, 15, 15, 
            8, 15, 15, 15, 16, 14, 15, 15, 
            15, 15, 15, 16, 15, 15, 16, 16, 
            16, 15, 14, 5, 14 
    };
	private byte trickDurations[]={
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

	static
	{
		String[] softKeyLabels = {"SELECT", "EXIT", "BACK", "RESUME", "RESTART", "VIEW GOALS", "RESET GAME"};
		levelNames = new String[] {"LEVEL 1",  "LEVEL 2", "LEVEL 3"};
		hitboxes = new byte[][] {
			{ 2, 61, 50, 63 }, { 2, 60, 44, 63 }, { 4, 52, 42, 70 }, { 10, 45, 36, 73 }, { 15, 40, 35, 73 },
			{ 20, 41, 35, 73 }, { 22, 44, 36, 73 }, { 16, 48, 36, 70 }, { 11, 50, 42, 67 }, { 7, 55, 42, 65 },
			{ 2, 62, 47, 56 }
		};
	}
	
	public GameView(snowMidlet midlet)
	{
		super(false);
		setFullScreenMode(true);		
		this.midlet= midlet;
		screenWidth= getWidth();
		screenHeight= getHeight();		
        // Only a value of 1 turns sound on; any other value means off.
        if(midlet.setting[0] == 1){
            soundOn= true;
            menuItems[5]="SOUND      ON";
        }
        else{
            soundOn= false;
            menuItems[5]="SOUND   OFF";
        }
		// Subtraction binds tighter than the shift, so this is (width - 320) / 2 and centres a
		// 320x240 layout. A width of 360 gives 20. A narrower screen gives a negative value, and
		// the arithmetic shift rounds down, so 239 gives -41.
		offsetX2= screenWidth - 320 >> 1;
		offsetY2= screenHeight - 240 >> 1;
		random= new Random();
		actors= new Actor[8];
		for(int i= 0; i < actors.length; i++){
			actors[i]= new Actor();
		}
		
		// Everything loads inside one try, so the first failed image or player skips all later
		// loads and leaves those fields null.
		try
		{
			this.images= new Image[2];
			this.images[1]= Image.createImage("/res/splash.png");
			this.nextLogo= Image.createImage("/res/logoNext.png");
			this.aboutLogoImage= Image.createImage("/res/aboutLogo.png");
			this.images[0]= Image.createImage("/res/player.png");
			this.headerFont= Image.createImage("/res/fontHeader.png");
			this.mediumFont= Image.createImage("/res/tahoma11b_br.png");
			this.largeFont= Image.createImage("/res/tahoma11b_w.png");
			this.backgroundMusicStream= getClass().getResourceAsStream("/res/background1.mid");
			this.burstMusicStream= getClass().getResourceAsStream("/res/Burst.mid");
			this.hitFloorMusicStream= getClass().getResourceAsStream("/res/hitfloor.mid");
			this.backgroundPlayer= Manager.createPlayer(backgroundMusicStream, "audio/midi");
			this.burstPlayer= Manager.createPlayer(burstMusicStream, "audio/midi");
			this.gameOverPlayer= Manager.createPlayer(hitFloorMusicStream, "audio/midi");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		goalTexts = new String[] {"Congrats!", "Previous Time ", "New Best Time ", "Previous Score ", "New Best Score ", "GAME OVER", "TOUCH TO CONTINUE", "Your Score  ", "Retry?", "You Lose!", "Your Time ", "Challenge Completed!", "TOUCH TO CONTINUE", "You Have Unlocked Race Level", "Challenge Failed!", "Race Completed!", "GAME OVER", "TOUCH TO CONTINUE", "You Have Unlocked New Level", "Race Failed!" };
		// The state is set, the arrays are created and the loader starts before the game thread is
		// started.
		gameState= 16;
		startAssetLoading();
		initArrays();
		gameThread = new Thread(this);
		gameThread.start();
	}
	
	private void initArrays()
	{
        // The unlock flags are copied from the midlet, and both midlet arrays need at least three
        // entries.
        for (int i=0; i<3; i++)
		{
			this.menuUnlocked[i]= this.midlet.menuUnlocked[i];
			this.levelUnlocked[i]= this.midlet.levelUnlocked[i];
		}
		enemyCount = 5;
		enemyVx = new int[7];
		enemyY = new int[6];
                // These are static fields reached through this, so each new view replaces the
                // arrays that every instance shares.
                this.playerX= new int[2];
                this.jumpHeights= new int[2];
                this.jumpHeights[0] =-240;
		this.counter= new int[2];
                this.cursorIndices= new int[2];
		this.timers= new int[2];
		this.jumpVelocities= new int[2];
		this.animFrames= new int[2];
		this.flags2= new byte[2];
		this.bullets= new Hitbox[6];
		this.coins= new Coin[6];
		this.order= new int[2];
	}
	
	public final void updateState()
	{
		// The result texts are kept only in state 11. States 11 and 13 rebuild them further down.
		if(gameState!=11 && goalTexts!=null)
			goalTexts=null;
		if (gameState == 5)
		{
			// delete(0, length) empties the buffer in place, and append returns that same buffer.
			// Cursor values 4 to 7 keep the previous frameOrder, and any value outside 0 to 7
			// leaves the text empty.
			this.menuText.delete(0, this.menuText.toString().length());
			cursorIndices[0] = 0;
			switch (cursor)
			{
			case 0: //Turn Left AND Right
				frameOrder= new byte[]
				{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
				this.menuText = this.menuText.append("\nTouch left And right key to\n\nTurn Left And Right.");
				break;

			case 1: // touch the board
				frameOrder= new byte[]
				{ 0, 1, 2, 3, 4 };
				this.menuText = this.menuText.append("\nIf You Are In The Air,\n\nTouch the screen to\n\nTouch The Board.");
				break;

			case 2: // FLIP
				frameOrder = new byte[]
				{ 0, 1, 2, 3, 4, 5 };
				this.menuText = this.menuText.append("\nIf You Are In The Air,\n\nTouch up OR down To Flip.");
				break;

			case 3: //rotate
				frameOrder = new byte[]
				{ 0, 1, 2, 3, 4, 5, 6, 7 };
				this.menuText = this.menuText.append("\nIf You Are In The Air,\n\nTouch left OR right To\n\nRotate.");
				break;
			case 4: //Earn Points By Picking Up Star Icon
				this.menuText = this.menuText.append("\nEarn Points By Picking\n\nUp Star Icon.");
				break;
			case 5: //Get Life By Picking Up Heart Icon
				this.menuText = this.menuText.append("\nGet Life by Picking Up\n\nHeart Icon.");
				break;
			case 6: //Get Energy By Picking Up E Icon And Touch Down To Use It
				this.menuText = this.menuText.append("\nGet Energy By Picking\n\nUp E Icon . And Touch down\n\nTo Use It");
				break;
			case 7: //Blue,Red Guage are Life and Energy of player
				this.menuText = this.menuText.append("\nBlue, Red Gauge Are\n\nLife & Energy of\n\nPlayer");
				break;
			}
		}
		else if (gameState == 14)
		{
			// images[1] is cleared here, so on later entries both blocks are skipped and the
			// player image is released only while the splash was still held.
			if (this.images[1] != null && this.images[0] != null)
            {
                    this.images[0] = null;
            }
            if (this.images[1] != null)
            {
                    this.images[1] = null;
                    this.lockIcon= null;
                    // There is a fixed 40 ms pause after the collection request. An interrupt is
                    // only printed and does not stop the state change.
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
            // Stages above 5 run with two players. The same test builds the opponent's bodies
            // further down.
            if(stage > 5)
    			playerCount= 2;
    		else
    			playerCount= 1;
			for(int i = 0;i < 2;i++)
			{
			animFrames[i]= 0;
			cursorIndices[i]= 0;
			counter[i]= 0;
			}
			for (int i= actors.length - 1; i >= 0; i--)
			{
				actors[i].state= 0;
			}
			
			randomIndex= 0;
			hitFlag= 0;
			enemyCount= 0;
			score= 0;
			menuText.delete( 0,menuText.toString().length());
			menuText.append("Menu");
			// Level images are loaded in the background the first time
			if (groundImage == null)
			{
				Thread th= new Thread(new LevelAssetLoader(this));
				th.start();
			}
			else
			{
				// The recursive call runs the state 9 setup synchronously when the level images
				// are already loaded.
				gameState= 9;
				updateState();
			}
		}
		else if (gameState == 9)
		{

			if (stage == 3)
			{
				this.infoText.delete(0, this.infoText.toString().length());
				this.infoText.append("SCORE 1000\n\n\nCOMPLETE A RAIL\n\n\nDO TRICKS 2X COMBO\n\n\nDO ROTATION LEFT & RIGHT");
			}
			else if (stage == 4)
			{
				this.infoText.delete(0, this.infoText.toString().length());
				this.infoText.append("SCORE 2000\n\n\nCOMPLETE 2 RAIL\n\n\nDO TRICKS 3X COMBO\n\n\nDO FLIB FRONT & BACK");
			}
			else if (stage == 5)
			{
				this.infoText.delete(0, this.infoText.toString().length());
				this.infoText.append("SCORE 1000\n\n\nDO TRICKS 4X COMBO\n\n\nDO FLIB FRONT & BACK\n\n\nDO ROTATION LEFT & RIGHT");
			}
			else
			{
				// Stages 0 to 2 read bestTimes[stage] and scores[stage], so both arrays need at
				// least three entries. Stages 6 and up show the opponent text.
				if (stage < 3)
				{
					this.infoText.delete(0, this.infoText.toString().length());
					this.infoText.append(new StringBuffer().append(
							"BEAT BEST TIME  ").append(formatTime(this.midlet.bestTimes[stage])).append("\n\n\nBEAT BEST SCORE  ").append(
									this.midlet.scores[stage]).toString());
				}
				else
				{
					this.infoText.delete(0, this.infoText.toString().length());
					this.infoText.append("BEAT YOUR OPPONENT");
				}
			}
			// Only the first two assignments depend on i. The rest write the same player-0 and
			// player-1 fields on every pass.
			for(int i = 0;i < playerCount;i++)
			{
			playerX[i]= -35;
			jumpHeights[i]= 166;

			playerX[1]= 0;
			cursorIndices[0]= 0;
			cursorIndices[1]= 0;

			actionStates[0]= 0;
			timers[0]= 0;
			timers[1]= 0;
			energy= 51;
			cycle= 8;
            }
			for (int i= 0; i < 5; i++)
			{
				this.coinHits[i]= 0;
				this.bonusCounts[i]= 0;
			}
			this.comboCount2= 0;
			this.crashState= 0;
			this.lastTrick= 0;
			for (int i= actors.length - 1; i >= 0; i--)
			{
				actors[i].state= 0;
			}

		}
		else
		{
			
			// Every state from 10 upward except 11, 13 and 19 starts a fresh run: score, energy,
			// timers, players and obstacles are all reset.
			if (gameState >= 10 && gameState!= 11 && gameState!= 13 && gameState!= 19)
			{
				score= 0;
				this.lastTrick= 0;
				energy= 51;
				cycle= 8;
				this.menuPage= 0;
				screenWidth2= 320;
				offsetX= 0;
				offsetY= 0;

				for (int i= 0; i < 2; i++)
				{
					cursorIndices[i]= 0;
					timers[i]= 0;
					animFrames[i]= 0;
					actionStates[i]= 0;
					flags[i]= false;
					kinds[i]= 0;
				}

				for (int i= actors.length - 1; i >= 0; i--)
				{
					actors[i].state= 0;
				}

				if(stage > 5)
				{
					bodies= new Actor[8];
					for (int i= 0; i < bodies.length; i++)
						bodies[i]= new Actor();
					kinds[1]= 0;
					playerX[1]= 190;
					jumpHeights[1]= -50;
					jumpVelocities[1]= 10;
				}
				// The stages with two players use twice this value.
				groundY= 15000;

                                if(stage >= 6)
                                    groundY= 30000;

				playerX[0]= 130;
				scrollSpeed= 250;
				jumpHeights[0]= -50;
				jumpVelocities[0]= 10;
				for (int i= 0; i < 6; i++)
				{
					if (stage != 2 && stage != 5 && stage != 8)
					{
						enemyCount= 10;
						// offsetY was reset to 0 above. With scrollSpeed 250 this gives rows at
						// 40, 290, 540 and so on.
						enemyY[i]= i * scrollSpeed + offsetY + 40;
						enemyVx[i]= -20;
						if ((stage == 0|| stage == 3 || stage ==6)&& i % 2 == 1)
						{
							// Odd rows are shifted to -20 + 310 = 290.
							enemyVx[i]= enemyVx[i] + 320 - 10;
						}
					}
					else
					{
						enemyCount= 9;
						scrollSpeed= 450;
						// scrollSpeed becomes 450 on the first pass, so these stages use 200, 650,
						// 1100 and so on, and placeObstacles spaces its slots by 450 as well.
						enemyY[i]= i * scrollSpeed + offsetY + 200;
						enemyVx[i]= -20;
						if (i % 2 == 1)
						{
							// Odd rows are shifted to -20 + 84 = 64.
							enemyVx[i]= enemyVx[i] + 84;
						}
					}
					// This has to run after enemyCount is chosen, since placeObstacles uses it as
					// the shuffle bound. The result is 5 for ten slots and 4 for nine.
					hitFlag= (byte) (enemyCount - 5);
				}

				// Every slot is nulled and the order starts as the identity 0..enemyCount-1 before
				// the shuffle.
				enemies= new Obstacle[enemyCount];
				obstacleOrder= new byte[enemyCount];
				for (int i= 0; i < enemyCount; i++)
				{
					enemies[i]= null;
					obstacleOrder[i]= (byte) i;
				}

				placeObstacles();
				frameOrder= new byte[]
				{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
			    labels= new String[] {"Palm Grab","Back Flip","Front Flip","L Rotation","R Rotation","Blade Ride"};
			}
			else if(gameState== 11 || gameState== 13) {
				goalTexts = new String[] {"Congrats!", "Previous Time ", "New Best Time ", "Previous Score ", "New Best Score ", "Game Over", "TOUCH TO CONTINUE", "Your Score  ", "Retry?", "You Lose!", "Your Time ", "Challange Completed!", "TOUCH TO CONTINUE", "You Have Unlocked Race Level", "Challange Failed!", "Race Completed!", "Game Over", "TOUCH TO CONTINUE", "You Have Unlocked New Level", "Race Failed!" };

			}else if(gameState== 19)
			{
				this.cursorIndices[0]= 0;
				frameOrder= new byte[]
                           { 0, 1, 2, 3, 4, 5, 6,7 };
			}
		}
	}
	
	private void placeObstacles()
	{
		// Partial shuffle: move randomly picked kinds to the end of the order
		for (int i= 0; i < enemyCount - 5; i++)
			{
				// Fisher–Yates shuffle of only the first enemyCount - 5 slots; slots from
				// enemyCount - 5 upward keep their kinds in place. Math.abs is needed because
				// nextInt() % n can be negative, so the pick falls in 0..hitFlag-1. On entry
				// hitFlag must equal enemyCount - 5 (set while building the enemy rows) and it
				// ends at 0, so a second call without resetting it divides by zero.
				randomIndex= (byte) Math.abs(random.nextInt() % hitFlag);
				resetFlag= obstacleOrder[randomIndex];
				hitFlag--;
				obstacleOrder[randomIndex]= obstacleOrder[hitFlag];
				obstacleOrder[hitFlag]= resetFlag;
			}

			for (int i= 0; i < enemyCount; i++)
			{
				switch (obstacleOrder[i])
				{
					case 0:
						// With offsetY 0 and scrollSpeed 250, slot i sits at y = (i + 1) * 250, so
						// 250 for slot 0 and 2500 for slot 9. Even slots use the first x and odd
						// slots the second.
						enemies[i]= new Obstacle(i % 2 == 0? 130: 260, offsetY + (i + 1) * scrollSpeed, obstacleOrder[i]);
						break;
	
					case 1:
						enemies[i]= new Obstacle(i % 2 == 0? 180: 270, offsetY + (i + 1) * scrollSpeed, obstacleOrder[i]);
						break;
						
					case 2:
						enemies[i]= new Obstacle(i % 2 == 0? 0: 100, offsetY + (i + 1) * scrollSpeed,
										obstacleOrder[i]);
						break;
	
					case 3:
						// The x spread is 25..344 for even slots and 125..624 for odd slots,
						// because the random part is 0..319 or 0..499.
						enemies[i]= new Obstacle(i % 2 == 0? 25 + Math.abs(random.nextInt() % 320): 125 +
										Math.abs(random.nextInt() % 500),offsetY + (i + 1)* scrollSpeed,
										obstacleOrder[i]);
						break;
	
					case 4:
						enemies[i]= new Obstacle(i % 2 == 0? 100 + Math.abs(random.nextInt() % 500): 180 +
										Math.abs(random.nextInt() % 400), offsetY + (i + 1) * scrollSpeed,
										obstacleOrder[i]);
						break;
	
					case 5:
						// Kinds 5 to 8 fill bullets or coins instead, so enemies[i] stays null for
						// those slots. Code that walks enemies must allow null entries.
						bullets[0]= new Hitbox((i % 2 == 0 ? 50: 150) + Math.abs(random.nextInt() % 420),
								offsetY + (i + 1) * scrollSpeed, 1);
						break;
	
					case 6:
						bullets[1]= new Hitbox(i % 2 == 0? 50: 150, offsetY + (i + 1) * scrollSpeed, 2);
						break;
	
					case 7:
						coins[0]= new Coin((i % 2 == 0 ? 50: 150) + Math.abs(random.nextInt() % 420),
								offsetY + (i + 1) * scrollSpeed);
						break;
	
					case 8:
						coins[1]= new Coin((i % 2 == 0 ? 80: 180) + Math.abs(random.nextInt() % 420),
								offsetY + (i + 1) * scrollSpeed);
						break;
	
					case 9:
						enemies[5]= new Obstacle(i % 2 == 0? 170 + Math.abs(random.nextInt() % 420): 170 +
										Math.abs(random.nextInt() % 320),
										offsetY + 150 + (i + 1) * scrollSpeed, 5);
						break;
	
						}
				}		
	}
	
	private void showAd()
	{
		// The midlet is given this canvas as its displayable before the ad controller is built.
		midlet.vservDisplayable= this;
		Hashtable params;
		params= new Hashtable();
		params.put("adTitle", "Advt");
		params.put("showAt", "mid");
		params.put("appId", "YOUR_APP_ID");
		params.put("categoryId ", "30");
		params.put("viewMandatory", "true");
		new AdController(midlet, params);
	}
	
	private void startAssetLoading(){
		Thread th= new Thread(new AssetLoader(this));
		th.start();
	}
	
	final void startResultLoading(){
		Thread th= new Thread(new ResultLoader(this));
		th.start();
	}

}
