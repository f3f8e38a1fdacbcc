import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// This class is used to display the actual game
public final class GameView extends GameCanvas implements Runnable
{
	private snowMidlet midlet;
	private Snowflake snowFlakes[];
	private Snowflake extraFlakes[];
	public Image imgFrames[][][];	// [sprite set][animation][frame]
	public Image menuIcons[];
	public Image imgLock;
	public Image images[];
	public Image groundImages;
	public Image digitImages[];
	public Image arrowImage;
	public Image arrowOverlay;
	private Image splashImage;
	Image prevIcon;
	Image ribbonIcon;
	Image crashIcon;
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * offsetX2 and offsetY2 are the paint translation. -offsetX2, -offsetY2 is the real top-left
	 * in layout coordinates.
	 */
	private static int offsetX, offsetY, offsetX2, offsetY2;
	private long bestTime, currentTick;
	private int tickMod;
	/**
	 * cursorIndices[0] drives the menu and help animations; cursorIndices[1] drives the player
	 * frame in state 9.
	 */
	private static int playerX[], playerY[], timer[], cursorIndices[];
	public static byte gameState = 0;	// game state that will dictate post while in game
	private static byte menuOptionCount;
	public static byte stage = 0;
	/**
	 * actionStates[0] selects the digit image step in state 9.
	 */
	private static byte actionStates[] = { 0, 0 };
	private static int counter[];
	private static int score;
	/**
	 * These are per-animation x offsets added to each frame's position. The row lengths 5, 8, 6,
	 * 11, 5 and 4 cap the frame index each animation may use.
	 */
	private static short frameOffsets[][] = { { 3, 5, 5, 1, 14 }, { 16, 14, 4, 9, 26, 14, 5, 8 }, { 3, 3, 1, 10, 2, 3 }, { 6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6 }, { 10, 5, 6, 3, 4 }, { 1, 0, 0, 0 } };
	/**
	 * This is an identity map of frames 0 to 10, so a folded index picks the frame with the same
	 * number.
	 */
	private byte playerFrames[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	private StringBuffer titleBar = new StringBuffer("MENU");	// Actual default of the title bar text content
	private StringBuffer infoText = new StringBuffer("");	// Default text for the info screen
	/**
	 * The first menuOptionCount entries cycle in the main menu. Index 5 also labels the first row
	 * of state 0x13.
	 */
	private String menuOptions[] = { "NEWGAME", "QUICKGAME", "SETTINGS", "HELP", "ABOUT", "SOUND  OFF" };	// Default option values for the game
	private String subMenuOptions[] = { "CHALLENGE", "RACE" };	// Default values for game modes
	private static String goalNames[];
	/**
	 * Needs at least 20 entries before state 0x0B or 0x0D is painted.
	 */
	private String goalValues[] = null;	// Texts of the result screens
	boolean soundOn = true;
	private byte menuPage;
	private int cameraY;
	/**
	 * true means available; a false entry draws imgLock over that row.
	 */
	private boolean menuLocks[] = { true, false, false };
	private boolean subMenuLocks[] = { false, false, false };
	/**
	 * A tickDiv of -1 lets the result comparisons pick the layout; 0 to 3 forces one.
	 */
	private byte menuOptlnIndex = 0, infoIndex = 0, tickDiv = -1;
	private Image imgAbout;
	public static Image controlButtons[];
	private static byte currentKeyCode;
	
	// Driver method that draws the various graphics to the screen
	public final void paint(Graphics graphicsFuns)
	{
		// Draws the screen for gameState. Layout coordinates assume a 320 x 240 area, shifted by
		// offsetX2 and offsetY2.
		try 
		{
			// The screen is cleared before the translate, so the margins outside the layout area
			// are blanked as well.
			graphicsFuns.setColor(0xFFFFFF);
			graphicsFuns.fillRect(0, 0, screenWidth, screenHeight);
			// After this call, -offsetX2 and -offsetY2 reach the real top-left corner. The
			// backgrounds and corner icons rely on that.
			graphicsFuns.translate(offsetX2, offsetY2);
			// State 0x10 has no case in the switch, so it shows only the splash, centred at (160,
			// 120), the middle of the layout.
			if (gameState == 0x10) 
			{
				graphicsFuns.setColor(0xFFFFFF);
				graphicsFuns.fillRect(0, 0, 320, 240);
				graphicsFuns.drawImage(splashImage, 160, 120, Graphics.VCENTER | Graphics.HCENTER);
			}
			// Every state below 9 starts from images[1] drawn at the real top-left.
			if (gameState < 9) 
			{
				graphicsFuns.drawImage(images[1], -offsetX2, -offsetY2, Graphics.LEFT | Graphics.TOP);
			}
			// setClip is relative to the current translation. This wide clip from the real
			// top-left is set again after every narrower clip or translate below.
			graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
			switch (gameState)
			{
				case 0x00 : // Initial load screen
				{
					graphicsFuns.drawImage(images[0], 80, 90, Graphics.LEFT | Graphics.TOP);
					paintParticles(graphicsFuns);
					graphicsFuns.setColor(0x00);	// Dark
					graphicsFuns.fillRect(-offsetX2, 214, 640, 24);
					graphicsFuns.setColor(0x2D8787);
					graphicsFuns.fillRect(-offsetX2, 215, 640, 22);
					// When tickMod is 5 or more, the prompt is skipped by returning from paint.
					// Anything added after this switch would be skipped in those frames too.
					if (tickMod >= 0x05)
					{
						return;
					}
					drawText("TOUCH TO CONTINUE", graphicsFuns, 0, 218, 0x02, 320, 1);
				}
				break;

				case 0x01 :	// Main menu
				case 0x02 :	// Secondary menu
				{
					paintParticles(graphicsFuns);
					// frameOffsets[1] is indexed without folding, so cursorIndices[0] must be 0 to
					// 7 in the menu states.
					graphicsFuns.drawImage(imgFrames[(0x00)][0x01][cursorIndices[0]], 0x6A + 0x14 + frameOffsets[0x01][cursorIndices[0]], 0x3C, Graphics.LEFT | Graphics.TOP);
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					graphicsFuns.setColor(0x35A0D1);
					graphicsFuns.fillRoundRect(0x53, 0xA8, 0x9B, 0x0E, 0x0A, 0x0A);
					if (gameState == 0x1)
					{
						graphicsFuns.setColor(0x00);
						// The bar starts offsetX2 left of the layout and grows by offsetX2 on both
						// sides, so it reaches both real screen edges.
						graphicsFuns.fillRect(0x28 - offsetX2, 0x81, 0xF0 + (offsetX2 << 1), 0x7C);
						graphicsFuns.setColor(0x2D8787);
						graphicsFuns.fillRect(0x29 - offsetX2, 0x82, 0xEE + (offsetX2 << 1), 0x7A);
						graphicsFuns.setColor(0x004647);
						graphicsFuns.fillRect(0x2A - offsetX2, 0xAC, 0xEC + (offsetX2 << 1), 0x24);
						// The three rows show the previous, current and next option with
						// wrap-around. At index 0 the top row shows menuOptions[menuOptionCount -
						// 1], so menuOptionCount must be 1 to 6.
						if (menuOptlnIndex <= 0)
						{
							drawText(menuOptions[menuOptionCount - 1], graphicsFuns, 0, 0x97, 0x00, 320, 1);
						}
						else 
						{
							drawText(menuOptions[menuOptlnIndex - 1], graphicsFuns, 0, 0x97, 0x00, 320, 1);
						}
						drawText(menuOptions[menuOptlnIndex], graphicsFuns, 0, 0xBA, 0x00, 320, 1);
						// At the last option the bottom row wraps to entry 0.
						if (menuOptlnIndex >= menuOptionCount - 1)
						{
							drawText(menuOptions[0], graphicsFuns, 0, 0xDA, 0x00, 320, 1);
						}
						else 
						{
							drawText(menuOptions[menuOptlnIndex + 1], graphicsFuns, 0, 0xDA, 0x00, 320, 1);
						}
						// The bounce runs 0,1,2,3,3,2,1,0 as cursorIndices[0] goes from 0 to 7 (5
						// gives 7 - 5 = 2). The two brackets move toward and away from the option
						// together.
						drawText("]", graphicsFuns, 0, 0x87 + (cursorIndices[0] < 0x04 ? cursorIndices[0] : 0x07 - cursorIndices[0]), 0x00, 320, 1);
						drawText("[", graphicsFuns, 0, 0xF0 - (cursorIndices[0] < 0x04 ? cursorIndices[0] : 0x07 - cursorIndices[0]), 0x00, 320, 1);
						// Corner icons are placed from the real screen edges: 0xA - offsetX2 on
						// the left and 0x136 + offsetX2 on the right, 5 px above 0xF0 + offsetY2.
						graphicsFuns.drawImage(prevIcon, 0xA - offsetX2, offsetY2 + 0xF0 - 0x05, Graphics.LEFT | Graphics.BOTTOM);
						graphicsFuns.drawImage(ribbonIcon, 0x136 + offsetX2, offsetY2 + 0xF0 - 0x05, Graphics.RIGHT | Graphics.BOTTOM);
					} 
					else 
					{
						graphicsFuns.setColor(0x00);
						graphicsFuns.fillRect(0x28 - offsetX2, 0x81, 0xF0 + (offsetX2 << 1), 0x72);
						graphicsFuns.setColor(0x2D8787);
						graphicsFuns.fillRect(0x29 - offsetX2, 0x82, 0xEE + (offsetX2 << 1), 0x70);
						graphicsFuns.setColor(0x004647);
						// The two rows are 0x37 = 55 px apart: index 0 highlights at y 0x8C and
						// index 1 at 0xC3.
						graphicsFuns.fillRect(0x2A - offsetX2, 0x8C + menuOptlnIndex * 0x37, 0xEC + (offsetX2 << 1), 0x24);
						// If the current menu option is zero
						if (menuOptlnIndex == 0)
						{
							// stage must be 3 to 5 here, since subMenuLocks has three entries. Any
							// other stage throws, and the outer catch leaves a partly drawn frame.
							// A false entry draws the lock over the second row.
							if ( !subMenuLocks [stage - 3] )
							{
								graphicsFuns.drawImage(imgLock, 0x60, 0xCA, Graphics.LEFT | Graphics.TOP);
							}
							// For index 0 or 1 both branches list entries 0 and 1; only the
							// highlight moves between them.
							drawText(subMenuOptions[menuOptlnIndex], graphicsFuns, 0, 0x97, 0x00, 320, 1);
							drawText(subMenuOptions[menuOptlnIndex + 1], graphicsFuns, 0, 0xD0, 0x00, 320, 1);
						}
						else 
						{
							if ( !subMenuLocks [stage - 3] )
							{
								graphicsFuns.drawImage(imgLock, 0x60, 0xCA, Graphics.LEFT | Graphics.TOP);
							}
							drawText(subMenuOptions[menuOptlnIndex - 1], graphicsFuns, 0, 0x97, 0x00, 320, 1);
							drawText(subMenuOptions[menuOptlnIndex], graphicsFuns, 0, 0xD0, 0x00, 320, 1);
						}
						graphicsFuns.drawImage(prevIcon, 0xA - offsetX2, offsetY2 + 0xF0 - 0x05, Graphics.LEFT | Graphics.BOTTOM);
						graphicsFuns.drawImage(crashIcon, 0x136 + offsetX2, offsetY2 + 0xF0 - 0x05, Graphics.RIGHT | Graphics.BOTTOM);
					}
				}
				break;

				case 0x05:
				{
					paintParticles(graphicsFuns);
					graphicsFuns.setColor(0x00);
					// 0xFFFFFFFF is -1 as an int. The dark border therefore starts one pixel left
					// of the 320 px panel and, at 0x142 = 322 px wide, ends one pixel right of it.
					graphicsFuns.fillRect(0xFFFFFFFF, 0x8B, 0x142, 0x60);
					graphicsFuns.setColor(0x2D8787);
					graphicsFuns.fillRect(0, 0x8C, 0x140, 0x5E);
					// counter[0] from 0 to 3 gives offsets 0,1,1,0, so both arrows nudge inward
					// and back.
					drawText("<", graphicsFuns, 0x0A + (counter[0] < 0x02 ? counter[0] : 0x03 - counter[0]), 0xB0, 0x00, 320, 0);
					drawText(">", graphicsFuns, 0x12C - (counter[0] < 0x02 ? counter[0] : 0x03 - counter[0]), 0xB0, 0x00, 320, 2);
					// Pages are numbered 1 to 8 for menuOptlnIndex 0 to 7.
					drawText((menuOptlnIndex + 1) + " / " + 0x08, graphicsFuns, 0, 0xD1, 0x02, 320, 1);
					// Each page shows its own picture and text
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					// cursorIndices[0] is shared by all pages, but each page folds it with its own
					// cycle length. It must not pass the top of the shown page's cycle, or the
					// frame lookup leaves the tables.
					switch (menuOptlnIndex)
					{
						case 0x00 :
                        	// cursorIndices[0] runs from 0 to 20 here. Values from 11 fold back as
                        	// 0x14 - c (11 gives 9, 20 gives 0), staying within the 11 entries of
                        	// playerFrames and frameOffsets[3].
                        	graphicsFuns.drawImage(imgFrames[(0x00)][0x03][playerFrames[ (cursorIndices[0] < 0x0B ? cursorIndices[0] : 0x14 - cursorIndices[0]) ]], 0x71 + frameOffsets[0x03][playerFrames[(cursorIndices[0] < 0x0B ? cursorIndices[0] : 0x14 - cursorIndices[0])]], 0x00, Graphics.LEFT | Graphics.TOP);
							drawText(titleBar.toString(), graphicsFuns, 0, 0x92, 0x02, 320, 1);
							break;

						case 0x01 :
                            // The cycle here is 0 to 9. Values 5 to 9 fold to 4 down to 0,
                            // matching the five entries of frameOffsets[0].
                            graphicsFuns.drawImage(imgFrames[(0x00)][0x00][playerFrames[(cursorIndices[0] < 0x05 ? cursorIndices[0] : 0x09 - cursorIndices[0])]], 0x79 + frameOffsets[0x00][playerFrames[(cursorIndices[0] < 0x05 ? cursorIndices[0] : 0x09 - cursorIndices[0])]] + 0x0A, 0x0A, Graphics.LEFT | Graphics.TOP);
							drawText(titleBar.toString(), graphicsFuns, 0, 0x88, 0x02, 320, 1);
							break;

						case 0x02 :
                            // The cycle here is 0 to 10. Values from 6 fold back as 10 - c,
                            // staying within the six entries of frameOffsets[2].
                            graphicsFuns.drawImage(imgFrames[(0x00)][0x02][playerFrames[(cursorIndices[0] < 0x06 ? cursorIndices[0] : 0x0A - cursorIndices[0])]], 0x6A + frameOffsets[0x02][playerFrames[(cursorIndices[0] < 0x06 ? cursorIndices[0] : 0x0A - cursorIndices[0])]] + 0x11, 0x00, Graphics.LEFT | Graphics.TOP);
							drawText(titleBar.toString(), graphicsFuns, 0, 0x92, 0x02, 320, 1);
							break;

						case 0x03 :
                            // The cycle here is 0 to 15. Values from 8 fold back as 15 - c,
                            // staying within the eight entries of frameOffsets[1].
                            graphicsFuns.drawImage(imgFrames[(0x00)][0x01][playerFrames[(cursorIndices[0] < 0x08 ? cursorIndices[0] : 0x0F - cursorIndices[0])]], 0x6A + frameOffsets[0x01][playerFrames[(cursorIndices[0] < 0x08 ? cursorIndices[0] : 0x0F - cursorIndices[0])]] - 0x14, 0x14, Graphics.LEFT | Graphics.TOP);
							drawText(titleBar.toString(), graphicsFuns, 0, 0x88, 0x02, 320, 1);
							break;

						case 0x04 :
                            // The clip is a 42 x 40 window. Moving menuIcons[0] left by
                            // cursorIndices[0] * 42 shows one cell of the strip; index 2 draws it
                            // at 0x93 - 84.
                            graphicsFuns.setClip(0x93, 0x61, 0x2A, 0x28);
							graphicsFuns.drawImage(menuIcons[0], 0x93 - (cursorIndices[0] * 0x2A), 0x61, Graphics.LEFT | Graphics.TOP);
							// This clip is narrower than the usual wide one. The setClip after the
							// switch restores the wide clip.
							graphicsFuns.setClip(0, 0, 320, 0xF0);
							drawText(titleBar.toString(), graphicsFuns, 0, 0x92, 0x02, 320, 1);
							break;

						// There is no break here. Page 5 draws its title, then runs page 6's code
						// to draw menuIcons[1]. Page 6 draws menuIcons[2] and then its title at a
						// different height.
						case 0x05 :
							drawText(titleBar.toString(), graphicsFuns, 0, 0x92, 0x02, 320, 1);
						case 0x06 :	// Fall through
                            graphicsFuns.drawImage(menuIcons[(menuOptlnIndex - 0x04)], 0x89, 0x62, Graphics.LEFT | Graphics.TOP);
							if (menuOptlnIndex == 0x06)
							{
								drawText(titleBar.toString(), graphicsFuns, 0, 0x88, 0x02, 320, 1);
							}
							break;

						case 0x07 :
                            graphicsFuns.drawImage(arrowImage, 0x64, 0x4B, Graphics.LEFT | Graphics.TOP);
							graphicsFuns.drawImage(arrowOverlay, 0x68, 0x50, Graphics.LEFT | Graphics.TOP);
							drawText(titleBar.toString(), graphicsFuns, 0, 0x88, 0x02, 320, 1);
							// The colour bars are drawn 10 px to the right. The translate back
							// after them must stay paired with this one.
							graphicsFuns.translate(0x0A, 0);
							graphicsFuns.setColor(0x008AFF);
							graphicsFuns.fillRect(0x97, 0x56, 0x28, 0x02);
							graphicsFuns.fillRect(0x98, 0x58, 0x27, 0x02);
							graphicsFuns.setColor(0x00BAFF);
							graphicsFuns.fillRect(0x97, 0x57, 0x28, 0x02);
							graphicsFuns.setColor(0xE50101);
							graphicsFuns.fillRect(0x98, 0x73, 0x14, 0x02);
							graphicsFuns.fillRect(0x97, 0x75, 0x14, 0x02);
							graphicsFuns.setColor(0xEB6604);
							graphicsFuns.fillRect(0x97, 0x74, 0x14, 0x02);
							graphicsFuns.translate(-0x0A, 0);
							break;
					}
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					graphicsFuns.drawImage(crashIcon, 0x136 + offsetX2, offsetY2 + 0xF0 - 0x05, Graphics.RIGHT | Graphics.BOTTOM);
				}
				break;

				// This is the screen that comes up if a user selects the about screen from the main menu
				case 0x06 :
				{
					paintParticles(graphicsFuns);
					graphicsFuns.translate(0, 0x14);
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					graphicsFuns.setColor(0x00);
					// This uses the same -1 origin and 322 px width as the help border, one pixel
					// around the 320 px panel.
					graphicsFuns.fillRect(0xFFFFFFFF, 0x3B, 0x142, 0x8C);
					graphicsFuns.setColor(0x2D8787);
					graphicsFuns.fillRect(0x00, 0x3C, 0x140, 0x8A);
					drawText("VERSION 1.0", graphicsFuns, 0, 0x4D, 0x01, 320, 1);
					drawText(titleBar.toString(), graphicsFuns, 0, 0x5F, 0x02, 320, 1);
					graphicsFuns.drawImage(imgAbout, 0x79, 0x78, Graphics.LEFT | Graphics.TOP);
					graphicsFuns.translate(0, 0x14 * (-1));
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					graphicsFuns.drawImage(crashIcon, 0x136 + offsetX2, offsetY2 + 0xF0 - 0x05, Graphics.RIGHT | Graphics.BOTTOM);
					graphicsFuns.setColor(0xFFFFFF);
				}
				break;

				case 0x07 :
                case 0x08 :
				{
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					paintParticles(graphicsFuns);
					// The index is unfolded here too, so cursorIndices[0] must be 0 to 7.
					graphicsFuns.drawImage(imgFrames[(0x00)][0x01][cursorIndices[0]], 0x6A + frameOffsets[0x01][cursorIndices[0]], 0x64, Graphics.LEFT | Graphics.TOP);
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					//  Responsible for drawing the menu border...
					graphicsFuns.setColor(0x00);
					graphicsFuns.fillRect(0x28 - offsetX2, 0x81, 0xF0 + (offsetX2 << 1), 0x7C);
					graphicsFuns.setColor(0x2D8787);
					graphicsFuns.fillRect(0x29 - offsetX2, 0x82, 0xEE + (offsetX2 << 1), 0x7A);
					// responsible for highlighting the currently selected option
					graphicsFuns.setColor(0x004647);
					// The three rows are 0x24 = 36 px apart, starting at y 0x89.
					graphicsFuns.fillRect(0x2A - offsetX2, 0x89 + menuOptlnIndex * 0x24, 0xEC + (offsetX2 << 1), 0x24);
					// Locks show only in state 8, and a false menuLocks entry draws one. Entry 0
					// is the top row, 1 the middle and 2 the bottom. The top lock is checked only
					// when the bottom entry is true.
					if (gameState != 0x07)
					{
						if (!menuLocks[2])
						{
							graphicsFuns.drawImage(imgLock, 0x51, 0xD8, Graphics.LEFT | Graphics.TOP);
						}
						else if (!menuLocks[0])
						{
							graphicsFuns.drawImage(imgLock, 0x51, 0x90, Graphics.LEFT | Graphics.TOP);
						}
						if (!menuLocks[1])
						{
							graphicsFuns.drawImage(imgLock, 0x51, 0xB5, Graphics.LEFT | Graphics.TOP);
						}
					}					
					// goalNames needs at least three entries.
					drawText(goalNames[0], graphicsFuns, 0, 0x96, 0x00, 320, 1);
					drawText(goalNames[1], graphicsFuns, 0, 0xBB, 0x00, 320, 1);
					drawText(goalNames[2], graphicsFuns, 0, 0xDE, 0x00, 320, 1);
					graphicsFuns.drawImage(prevIcon, 0xA - offsetX2, offsetY2 + 0xF0 - 5, Graphics.LEFT | Graphics.BOTTOM);
					graphicsFuns.drawImage(crashIcon, 0x136 + offsetX2, offsetY2 + 0xF0 - 5, Graphics.RIGHT | Graphics.BOTTOM);
				}	
				break;

				case 0x09:
				{
					try
					{
						graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
						graphicsFuns.setColor(0x6686B0);
						graphicsFuns.fillRect(-offsetX2, -offsetY2, getWidth(), getHeight());
						graphicsFuns.setColor(0xE6E9EF);
						graphicsFuns.fillRect(-offsetX2, 160 - offsetY2, getWidth(), 132);
						graphicsFuns.drawImage(groundImages, -offsetX2, -offsetY2, Graphics.LEFT | Graphics.TOP);
						paintParticles(graphicsFuns);
						// The info panel shows only while timer[1] is 0. Its height follows the
						// stage band: 0-2, 3-5, or 6 and up.
						if (timer[1] == 0) 
						{
							graphicsFuns.setColor(0x000000);
							if (stage >= 3 && stage < 6) 
							{
								graphicsFuns.fillRect(-offsetX2, -10 - offsetY2, getWidth(), 170);
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(-offsetX2, -9 - offsetY2, getWidth(), 168);
							}
							else if (stage < 3) 
							{
								graphicsFuns.fillRect(-offsetX2, -2 - offsetY2, getWidth(), 135);
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(-offsetX2, -1 - offsetY2, getWidth(), 133);
							} 
							else if (stage >= 6) 
							{
								graphicsFuns.fillRect(-offsetX2, -2 - offsetY2, getWidth(), 115);
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(-offsetX2, -1 - offsetY2, getWidth(), 113);
							}
						}
						if (timer[1] == 0) 
						{
							drawText(infoText.toString(), graphicsFuns, 0, 0x11 - offsetY2, 0x02, 320, 1);
							// The prompt shows while infoIndex is 5 or less.
							if (infoIndex <= 0x05) 
							{
								if (stage >= 0x03 && stage < 0x06) 
								{
									drawText("TOUCH TO CONTINUE", graphicsFuns, 0, 0x11 - offsetY2 + 0x6E, 0x02, 320, 1);
								} 
								else if (stage < 0x03) 
								{
									drawText("TOUCH TO CONTINUE", graphicsFuns, 0, 0x11 - offsetY2 + 0x3C, 0x02, 320, 1);
								} 
								else if (stage >= 0x06) 
								{
									drawText("TOUCH TO CONTINUE", graphicsFuns, 0, 0x11 - offsetY2 + 0x3F, 0x02, 320, 1);
								}
							}
						}
						graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
						graphicsFuns.setColor(0xD4D4D4);
						// Only flakes with positive life are drawn. Each is a 14 x 10 block with a
						// 10 x 10 block 2 px in. From stage 6 each flake is repeated 0x32 = 50 px
						// to the right.
						for (int i = 0; i < snowFlakes.length; i++) 
						{
							if (snowFlakes[i].life > 0) 
							{
								graphicsFuns.setColor(0xDDE0E5);
								graphicsFuns.fillRect(snowFlakes[i].x, snowFlakes[i].y, 0x0E, 0x0A);
								graphicsFuns.setColor(0xD7DCE6);
								graphicsFuns.fillRect(snowFlakes[i].x + 0x2, snowFlakes[i].y, 0x0A, 0x0A);
								if (stage > 0x05)
								{
									graphicsFuns.setColor(0xDDE0E5);
									graphicsFuns.fillRect(0x32 + snowFlakes[i].x, snowFlakes[i].y, 0x0E, 0x0A);
									graphicsFuns.setColor(0xD7DCE6);
									graphicsFuns.fillRect(0x32 + snowFlakes[i].x + 0x2, snowFlakes[i].y, 0x0A, 0x0A);
								}
							}
						}

						// The player is hidden once playerY[0] passes 320, and is drawn 50 px
						// above playerY[0].
						if (playerY[0] <= 320)
						{
							if (stage > 0x05)
							{
								// cursorIndices[1] from 0 to 9 maps to frames 9 down to 0. From
								// stage 6 sprite set 1 is also drawn 50 px right, like the
								// repeated flakes.
								graphicsFuns.drawImage(imgFrames[(0x01)][0x03][0x09 - cursorIndices[1]], 0x32 + playerX[0] + frameOffsets[0x03][0x09 - cursorIndices[1]], playerY[0] - 50, Graphics.LEFT | Graphics.TOP);
							}
							graphicsFuns.drawImage(imgFrames[(0x00)][0x03][0x09 - cursorIndices[1]], playerX[0] + frameOffsets[0x03][0x09 - cursorIndices[1]], playerY[0] - 50, Graphics.LEFT | Graphics.TOP);
						}

						if (actionStates[0] > 0) 
						{
							graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
							// actionStates[0] picks a step: 1-2 show digitImages[0], 5-7
							// digitImages[1], 10-13 digitImages[2], 16-18 digitImages[3] and 20 a
							// lower band of digitImages[0]. The values 3, 4, 8, 9, 14, 15, 19 and
							// anything above 20 draw nothing.
							if (actionStates[0] < 3)
							{
								graphicsFuns.setClip(0x57, 0xB6, 0xBF, 0x26);
								graphicsFuns.drawImage(digitImages[0], 0x57, 0xB6, Graphics.LEFT | Graphics.TOP);
							} 
							else if (actionStates[0] > 4 && actionStates[0] < 8) 
							{
								// The clip is one 45 px cell wide, so moving the strip left by 45
								// px per step picks a cell. State 5 draws it at 0x6A - 45 = 0x3D
								// and state 6 at 0x6A - 90 = 16.
								graphicsFuns.setClip(0x6A, 0xC1, 0x2D, 0x42);
								if (actionStates[0] < 7)
								{
									graphicsFuns.drawImage(digitImages[1], 0x6A - (actionStates[0] - 4) * 0x2D, 0xC1, Graphics.LEFT | Graphics.TOP);
								} 
								else 
								{
									// State 7 holds the strip at 0x3D, the same cell that state 5
									// showed.
									graphicsFuns.drawImage(digitImages[1], 0x3D, 0xC1, Graphics.LEFT | Graphics.TOP);
								}
							} 
							else if (actionStates[0] > 9 && actionStates[0] < 14) 
							{
								// Cells here are 0x52 = 82 px wide: state 10 draws at 0x6A, 11 at
								// 0x18 and 12 at -58.
								graphicsFuns.setClip(0x6A, 0xC1, 0x52, 0x42);
								if (actionStates[0] < 13)
								{
									graphicsFuns.drawImage(digitImages[2], 0x6A - (actionStates[0] - 10) * 0x52, 0xC1, Graphics.LEFT | Graphics.TOP);
								}
								else 
								{
									// 0x18 is 0x6A - 82, so state 13 holds the cell that state 11
									// showed.
									graphicsFuns.drawImage(digitImages[2], 0x18, 0xC1, Graphics.LEFT | Graphics.TOP);
								}
							} 
							else if (actionStates[0] > 15 && actionStates[0] < 19) 
							{
								// Cells are 0x49 = 73 px wide and the base is 15, not 16. State 16
								// therefore already shows the second cell, at 0x6A - 73 = 0x21.
								graphicsFuns.setClip(0x6A, 0xC1, 0x49, 0x42);
								if (actionStates[0] < 18)
								{
									graphicsFuns.drawImage(digitImages[3], 0x6A - (actionStates[0] - 15) * 0x49, 0xC1, Graphics.LEFT | Graphics.TOP);
								}
								else 
								{
									// 0x21 is the cell that state 16 showed.
									graphicsFuns.drawImage(digitImages[3], 0x21, 0xC1, Graphics.LEFT | Graphics.TOP);
								}
							}
							else if (actionStates[0] == 0x14) 
							{
								// The clip spans y 0xB6 to 0xDC while the image starts at 0x90, so
								// image rows 38 to 75 show. That is the band just below the rows
								// that states 1 and 2 show.
								graphicsFuns.setClip(0x57, 0xB6, 0xBF, 0x26);
								graphicsFuns.drawImage(digitImages[0], 0x57, 0x90, Graphics.LEFT | Graphics.TOP);
							}
							graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
						}
						graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					} 
					catch (Exception e) 
					{
						// An error in this state is printed here, and nothing more is drawn in
						// this frame.
						e.printStackTrace();
					}
				}
				break;

				case 0x0A:
				{
					// The overlays are drawn after shifting by offsetX and offsetY, on top of
					// paintWorld's output.
					paintWorld(graphicsFuns);
					graphicsFuns.translate(offsetX, offsetY);
					drawButtons(graphicsFuns);	// On-screen control buttons
				}
				break;

				// This is printed when the player finishes the course
				case 0x0B:
				{
					paintWorld(graphicsFuns);
					graphicsFuns.translate(offsetX, offsetY);
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					// Result panels are laid out 160 px right of the offsetX shift. The translate
					// at the end of this case undoes it.
					graphicsFuns.translate(0xA0, 0);
					// goalValues must hold at least 20 entries before this state is painted. A
					// null or short array throws here, and the outer catch leaves the rest of the
					// frame undrawn.
					if (stage < 3)
					{
						graphicsFuns.setColor(0x00);
						// Each layout is picked from two comparisons: currentTick against bestTime
						// and cameraY against score. tickDiv 0 to 3 forces a layout, but only when
						// no earlier branch's comparison already holds. With tickDiv at -1 the
						// comparisons alone decide, and the four pairs cover every case.
						if ((currentTick > bestTime && cameraY < score) || tickDiv == 0)
						{
							graphicsFuns.setColor(0x2D8787);
							graphicsFuns.fillRect(0, 0x42, 0x140, 0xB2);
							// Every inner translate must be undone inside its own branch, because
							// the end of the case only reverses the 0xA0 shift.
							graphicsFuns.translate(0, 0x41);
							drawText(goalValues[0], graphicsFuns, 0, 0x22, 0x01, 320, 1);
							drawText(goalValues[1], graphicsFuns, 0x0A, 0x36, 0x02, 320, 0);
							drawText(formatTime(currentTick), graphicsFuns, 0x136, 0x36, 0x02, 320, 2);
							drawText(goalValues[2], graphicsFuns, 0x0A, 0x4A, 0x01, 320, 0);
							drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x4A, 0x01, 320, 2);
							drawText(goalValues[3], graphicsFuns, 0x0A, 0x5E, 0x02, 320, 0);
							drawText("" + cameraY, graphicsFuns, 0x136, 0x5E, 0x02, 320, 2);
							drawText(goalValues[4], graphicsFuns, 0x0A, 0x72, 0x01, 320, 0);
							drawText("" + score, graphicsFuns, 0x136, 0x72, 0x01, 320, 2);
							// Stage 2 shows goalValues[5]. Lower stages show goalValues[6] only
							// once infoIndex reaches 10.
							if (stage >= 2)
							{
								drawText(goalValues[5], graphicsFuns, 0, 0x86, 0x01, 320, 1);
							}
							else if (infoIndex >= 0x0A)
							{
								drawText(goalValues[6], graphicsFuns, 0, 0x86, 0x01, 320, 1);
							}
							graphicsFuns.translate(0, 0x41 * (-1));
						}
						else if ((currentTick > bestTime && cameraY >= score) || tickDiv == 0x1) 
						{
							graphicsFuns.setColor(0x2D8787);
							graphicsFuns.fillRect(0, 0x50, 0x140, 0xAA);
							graphicsFuns.translate(0x00, 0x4B);
							drawText(goalValues[0], graphicsFuns, 0x00, 0x2D, 0x01, 320, 1);
							drawText(goalValues[1], graphicsFuns, 0x0A, 0x41, 0x02, 320, 0);
							drawText(formatTime(currentTick), graphicsFuns, 0x136, 0x41, 0x02, 320, 2);
							drawText(goalValues[2], graphicsFuns, 0x0A, 0x55, 0x01, 320, 0);
							drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x55, 0x01, 320, 2);
							drawText(goalValues[7], graphicsFuns, 0x0A, 0x69, 0x02, 320, 0);
							drawText("" + score, graphicsFuns, 0x136, 0x69, 0x02, 320, 2);
							drawText(goalValues[8], graphicsFuns, 0x00, 0x7D, 0x01, 320, 1);
							graphicsFuns.translate(0x00, 0x4B * (-1));
							graphicsFuns.drawImage(prevIcon, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
							graphicsFuns.drawImage(ribbonIcon, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
						}
						else if ((currentTick <= bestTime && cameraY < score) || tickDiv == 0x2) 
						{
							graphicsFuns.setColor( 0x2D8787 );
							graphicsFuns.fillRect(0x00, 0x4D, 0x0140, 0xAD);
							graphicsFuns.translate(0x00, 0x4B);
							graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
							drawText(goalValues[9], graphicsFuns, 0x00, 0x2E, 0x01, 320, 1);
							drawText(goalValues[10], graphicsFuns, 0x0A, 0x42, 0x02, 320, 0);
							drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x42, 0x02, 320, 2);
							drawText(goalValues[3], graphicsFuns, 0x0A, 0x56, 0x02, 320, 0);
							drawText("" + cameraY, graphicsFuns, 0x136, 0x56, 0x02, 320, 2);
							drawText(goalValues[4], graphicsFuns, 0x0A, 0x6A, 0x01, 320, 0);
							drawText("" + score, graphicsFuns, 0x136, 0x6A, 0x01, 320, 2);
							drawText(goalValues[8], graphicsFuns, 0x00, 0x7E, 0x01, 320, 1);
							graphicsFuns.translate(0x00, 0x4B * (-1));
							graphicsFuns.drawImage(prevIcon, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
							graphicsFuns.drawImage(ribbonIcon, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
						}
						else if ((currentTick <= bestTime && cameraY >= score) || tickDiv == 0x3)
						{
							graphicsFuns.setColor(0x2D8787);
							graphicsFuns.fillRect(0x00, 0x57, 0x140, 0xA3);
							graphicsFuns.translate(0, 0x4B);
							drawText(goalValues[9], graphicsFuns, 0, 0x37, 0x01, 320, 1);
							drawText(goalValues[10], graphicsFuns, 0x0A, 0x4B, 0x02, 320, 0);
							drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x4B, 0x02, 320, 2);
							drawText(goalValues[7], graphicsFuns, 0x0A, 0x5F, 0x02, 320, 0);
							drawText("" + score, graphicsFuns, 0x136, 0x5F, 0x02, 320, 2);
							drawText(goalValues[8], graphicsFuns, 0x00, 0x73, 0x01, 320, 1);
							graphicsFuns.translate(0, 0x4B * (-1));
							graphicsFuns.drawImage(prevIcon, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
							graphicsFuns.drawImage(ribbonIcon, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
						}
					}
					else if (stage >= 3 && stage < 6) 
					{
						graphicsFuns.setColor(0x00);
						// This layout is used when menuPage is 1 or any tickDiv of 0 or more is
						// set. Otherwise the goalValues[14] layout below is drawn.
						if ((menuPage == 1) || tickDiv >= 0x00) 
						{
							if ((currentTick > bestTime && cameraY < score) || tickDiv == 0x00) 
							{
								graphicsFuns.fillRect(0, 0x43, 0x140, 0xB1);
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0, 0x44, 0x140, 0xB1);
								drawText(goalValues[11], graphicsFuns, 0, 0x23, 0x01, 320, 1);
								drawText(goalValues[1], graphicsFuns, 0xA, 0x37, 0x02, 320, 0);
								drawText(formatTime(currentTick), graphicsFuns, 0x136, 0x37, 0x02, 320, 2);
								drawText(goalValues[2], graphicsFuns, 0xA, 0x4B, 0x01, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x4B, 0x01, 320, 2);
								drawText(goalValues[3], graphicsFuns, 0xA, 0x5F, 0x02, 320, 0);
								drawText("" + cameraY, graphicsFuns, 0x136, 0x5F, 0x02, 320, 2);
								drawText(goalValues[4], graphicsFuns, 0xA, 0x73, 0x01, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x73, 0x01, 320, 2);
								if (infoIndex >= 0xA) 
								{
									drawText(goalValues[12], graphicsFuns, 0, 0x87, 0x01, 320, 1);
								}
							} 
							else if ((currentTick > bestTime && cameraY >= score) || tickDiv == 0x01) 
							{
								graphicsFuns.fillRect(0, 0x4D, 0x140, 0xA9);
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0x00, 0x4E, 0x0140, 0xAD);
								graphicsFuns.translate(0x00, 0x41);
								drawText(goalValues[11], graphicsFuns, 0x00, 0x2D, 0x01, 320, 1);
								drawText(goalValues[1], graphicsFuns, 0x0A, 0x41, 0x02, 320, 0);
								drawText(formatTime(currentTick), graphicsFuns, 0x136, 0x41, 0x02, 320, 0x02);
								drawText(goalValues[2], graphicsFuns, 0x0A, 0x55, 0x01, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x55, 0x01, 320, 0x02);
								drawText(goalValues[7], graphicsFuns, 0x0A, 0x69, 0x02, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x69, 0x02, 320, 0x02);
								if (infoIndex >= 0x0A)
								{
									drawText(goalValues[12], graphicsFuns, 0, 0x7D, 0x01, 320, 1);
								}
								graphicsFuns.translate(0, 0x41 * (-1));
							} 
							else if ((currentTick <= bestTime && cameraY < score) || tickDiv == 0x02) 
							{
								graphicsFuns.fillRect(0, 0x4C, 0x0140, 0xAE);
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0, 0x4D, 0x140, 0xAE);
								drawText(goalValues[11], graphicsFuns, 0, 0x54, 0x01, 320, 1);
								drawText(goalValues[10], graphicsFuns, 0xA, 0x68, 0x02, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x68, 0x02, 320, 0x02);
								drawText(goalValues[3], graphicsFuns, 0xA, 0x7C, 0x02, 320, 0);
								drawText("" + cameraY, graphicsFuns, 0x136, 0x7C, 0x02, 320, 0x02);
								drawText(goalValues[4], graphicsFuns, 0xA, 0x90, 0x01, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x90, 0x01, 320, 0x02);
								if (infoIndex >= 0xA) 
								{
									drawText(goalValues[12], graphicsFuns, 0, 0xA4, 0x01, 320, 1);
								}
							} 
							else if ((currentTick <= bestTime && cameraY >= score) || tickDiv == 0x03) 
							{
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0x00, 0x59, 0x140, 0xA1);
								drawText(goalValues[11], graphicsFuns, 0x00, 0x88, 0x01, 320, 1);
								drawText(goalValues[10], graphicsFuns, 0x0A, 0x9C, 0x02, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x9C, 0x02, 320, 0x02);
								drawText(goalValues[7], graphicsFuns, 0x0A, 0xB0, 0x02, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0xB0, 0x02, 320, 0x02);
								if (infoIndex >= 0xA) 
								{
									drawText(goalValues[12], graphicsFuns, 0x0, 0x9C, 0x01, 320, 1);
								}
							}
						} 
						else 
						{
							graphicsFuns.setColor(0x2D8787);
							if ((currentTick > bestTime && cameraY < score) || tickDiv == 0x00) 
							{
								graphicsFuns.setColor( 0x2D8787 );
								graphicsFuns.fillRect(0x00, 0x45, 0x140, 0xB5);
								graphicsFuns.translate(0x00, 0x19);
								drawText(goalValues[14], graphicsFuns, 0x00, 0x4C, 0x01, 320, 1);
								drawText(goalValues[1], graphicsFuns, 0xA, 0x60, 0x02, 320, 0);
								drawText(formatTime(currentTick), graphicsFuns, 0x136, 0x60, 0x02, 320, 0x02);
								drawText(goalValues[2], graphicsFuns, 0xA, 0x74, 0x01, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x74, 0x01, 320, 0x02);
								drawText(goalValues[3], graphicsFuns, 0xA, 0x88, 0x02, 320, 0);
								drawText("" + cameraY, graphicsFuns, 0x136, 0x88, 0x02, 320, 0x02);
								drawText(goalValues[4], graphicsFuns, 0xA, 0x9C, 0x01, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x9C, 0x01, 320, 0x02);
								drawText(goalValues[8], graphicsFuns, 0x00, 0xB0, 0x01, 320, 1);
								graphicsFuns.translate(0x00, 0x19 * (-1));
								graphicsFuns.drawImage(prevIcon, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
								graphicsFuns.drawImage(ribbonIcon, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
							} 
							else if ((currentTick > bestTime && cameraY >= score) || tickDiv == 0x01) 
							{
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0x00, 0x4D, 0x140, 0xAD);
								drawText(goalValues[14], graphicsFuns, 0, 0x55, 0x01, 320, 1);
								drawText(goalValues[1], graphicsFuns, 0xA, 0x69, 0x02, 320, 0);
								drawText(formatTime(currentTick), graphicsFuns, 0x136, 0x69, 0x02, 320, 0x02);
								drawText(goalValues[2], graphicsFuns, 0xA, 0x7D, 0x01, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x7D, 0x01, 320, 0x02);
								drawText(goalValues[7], graphicsFuns, 0xA, 0x91, 0x02, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x91, 0x02, 320, 0x02);
								drawText(goalValues[8], graphicsFuns, 0x00, 0xA5, 0x01, 320, 1);
								graphicsFuns.drawImage(prevIcon, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
								graphicsFuns.drawImage(ribbonIcon, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
							} 
							else if ((currentTick <= bestTime && cameraY < score) || tickDiv == 0x02) 
							{
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0x00, 0x4E, 0x140, 0xAC);
								graphicsFuns.translate(0x00, 0x19);
								drawText(goalValues[14], graphicsFuns, 0, 0x54, 0x01, 320, 1);
								drawText(goalValues[10], graphicsFuns, 0xA, 0x68, 0x02, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x68, 0x02, 320, 0x02);
								drawText(goalValues[3], graphicsFuns, 0xA, 0x7C, 0x01, 320, 0);
								drawText("" + cameraY, graphicsFuns, 0x136, 0x7C, 0x01, 320, 0x02);
								drawText(goalValues[4], graphicsFuns, 0xA, 0x90, 0x02, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x90, 0x02, 320, 0x02);
								drawText(goalValues[8], graphicsFuns, 0x00, 0xA4, 0x01, 320, 1);
								graphicsFuns.translate(0x00, 0x19 * (-1));
								graphicsFuns.drawImage(prevIcon, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
								graphicsFuns.drawImage(ribbonIcon, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
							} 
							else if ((currentTick <= bestTime && cameraY >= score) || tickDiv == 0x03) 
							{
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0x00, 0x58, 0x140, 0xA2);
								drawText(goalValues[14], graphicsFuns, 0x00, 0x5F, 0x01, 320, 1);
								drawText(goalValues[10], graphicsFuns, 0xA, 0x73, 0x02, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x73, 0x02, 320, 0x02);
								drawText(goalValues[7], graphicsFuns, 0xA, 0x87, 0x02, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x87, 0x02, 320, 0x02);
								drawText(goalValues[8], graphicsFuns, 0x00, 0x9B, 0x01, 320, 1);
								graphicsFuns.drawImage(prevIcon, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
								graphicsFuns.drawImage(ribbonIcon, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
							}
						}
					} 
					else if (stage >= 6) 
					{
						graphicsFuns.setColor(0x00);
						// Only menuPage 1 or tickDiv 0 selects this layout. With another menuPage,
						// tickDiv 1 to 3 uses the goalValues[19] layout below.
						if ((menuPage == 1) || tickDiv == 0x00) 
						{
							if ((currentTick > bestTime && cameraY < score) || tickDiv == 0x00) 
							{
								graphicsFuns.fillRect(0, 0x42, 0x140, 0xB8);
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0x1A, 0x43, 0x140, 0xB7);
								drawText(goalValues[15], graphicsFuns, 0, 0x4B, 0x01, 320, 1);
								drawText(goalValues[1], graphicsFuns, 0xA, 0x5F, 0x02, 320, 0);
								drawText(formatTime(currentTick), graphicsFuns, 0x136, 0x5F, 0x02, 320, 0x02);
								drawText(goalValues[2], graphicsFuns, 0xA, 0x73, 0x01, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x73, 0x01, 320, 0x02);
								drawText(goalValues[3], graphicsFuns, 0xA, 0x87, 0x02, 320, 0);
								drawText("" + cameraY, graphicsFuns, 0x136, 0x87, 0x02, 320, 0x02);
								drawText(goalValues[4], graphicsFuns, 0xA, 0x9B, 0x01, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x9B, 0x01, 320, 0x02);
								// Stage 8 always shows goalValues[16]. Other stages show
								// goalValues[17] only once infoIndex reaches 10.
								if (stage == 8)
								{
									drawText(goalValues[16], graphicsFuns, 0, 0xAF, 0x01, 320, 1);
								}
								else if (infoIndex >= 0x0A)
								{
									drawText(goalValues[17], graphicsFuns, 0, 0xAE, 0x01, 320, 1);
								}
							} 
							else if ((currentTick > bestTime && cameraY >= score) || tickDiv == 0x01)
							{
								graphicsFuns.fillRect(0, 0x4B, 0x140, 0xAF);
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0, 0x4C, 0x140, 0xAE);
								drawText(goalValues[15], graphicsFuns, 0, 0x54, 0x01, 320, 1);
								drawText(goalValues[1], graphicsFuns, 0xA, 0x68, 0x02, 320, 0);
								drawText(formatTime(currentTick), graphicsFuns, 0x136, 0x68, 0x02, 320, 0x02);
								drawText(goalValues[2], graphicsFuns, 0xA, 0x7C, 0x01, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x7C, 0x01, 320, 0x02);
								drawText(goalValues[7], graphicsFuns, 0xA, 0x90, 0x02, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x90, 0x02, 320, 0x02);
								if (stage == 8) 
								{
									drawText(goalValues[16], graphicsFuns, 0, 0xA4, 0x01, 320, 1);
								}
								else if (infoIndex >= 0x0A)
								{
									drawText(goalValues[17], graphicsFuns, 0, 0xA4, 0x01, 320, 1);
								}
							} 
							else if ((currentTick <= bestTime && cameraY < score) || tickDiv == 0x02) 
							{
								graphicsFuns.fillRect(0, 0x4C, 0x140, 0xAE);
								graphicsFuns.setColor( 0x2D8787 );
								graphicsFuns.fillRect(0x00, 0x4D, 0x140, 0xAD);
								drawText(goalValues[15], graphicsFuns, 0, 0x54, 0x01, 320, 1);
								drawText(goalValues[10], graphicsFuns, 0xA, 0x68, 0x02, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x68, 0x02, 320, 0x02);
								drawText(goalValues[3], graphicsFuns, 0xA, 0x7C, 0x02, 320, 0);
								drawText("" + cameraY, graphicsFuns, 0x136, 0x7C, 0x02, 320, 0x02);
								drawText(goalValues[4], graphicsFuns, 0xA, 0x90, 0x01, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x90, 0x01, 320, 0x02);
								if (stage == 8) 
								{
									drawText(goalValues[16], graphicsFuns, 0, 0xA4, 0x01, 320, 1);
								}
								else if (infoIndex >= 0x0A) 
								{
									drawText(goalValues[17], graphicsFuns, 0, 0xA4, 0x01, 320, 1);
								}
							}
							else if ((currentTick <= bestTime && cameraY >= score) || tickDiv == 0x03) 
							{
								graphicsFuns.fillRect(0x00, 0x56, 0x140, 0xA4);
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0, 0x57, 0x140, 0xA3);
								drawText(goalValues[15], graphicsFuns, 0, 0x5E, 0x01, 320, 1);
								drawText(goalValues[10], graphicsFuns, 0xA, 0x72, 0x02, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x72, 0x02, 320, 0x02);
								drawText(goalValues[7], graphicsFuns, 0xA, 0x86, 0x02, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x86, 0x02, 320, 0x02);
								if (stage == 8) 
								{
									drawText(goalValues[16], graphicsFuns, 0, 0x9A, 0x01, 320, 1);
								}
								else if (infoIndex >= 0x0A) 
								{
									drawText(goalValues[17], graphicsFuns, 0, 0x9A, 0x01, 320, 1);
								}
							}
						} 
						else 
						{
							if ((currentTick > bestTime && cameraY < score) || tickDiv == 0x00) 
							{
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0, 0x44, 0x140, 0xB6);
								graphicsFuns.translate(0, 0x19);
								drawText(goalValues[19], graphicsFuns, 0, 0x4B, 0x01, 320, 1);
								drawText(goalValues[1], graphicsFuns, 0xA, 0x5F, 0x02, 320, 0);
								drawText(formatTime(currentTick), graphicsFuns, 0x136, 0x5F, 0x02, 320, 0x02);
								drawText(goalValues[2], graphicsFuns, 0xA, 0x73, 0x01, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x73, 0x01, 320, 0x02);
								drawText(goalValues[3], graphicsFuns, 0xA, 0x87, 0x02, 320, 0);
								drawText("" + cameraY, graphicsFuns, 0x136, 0x87, 0x02, 320, 0x02);
								drawText(goalValues[4], graphicsFuns, 0xA, 0x9B, 0x01, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x9B, 0x01, 320, 0x02);
								drawText(goalValues[8], graphicsFuns, 0, 0xAF, 0x01, 320, 1);
								graphicsFuns.translate(0, 0x19 * (-1));
							} 
							else if ((currentTick > bestTime && cameraY >= score) || tickDiv == 0x01) 
							{
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0x00, 0x4E, 0x0140, 0xAC);
								graphicsFuns.translate(0x00, 0x19);
								drawText(goalValues[19], graphicsFuns, 0, 0x55, 0x01, 320, 1);
								drawText(goalValues[1], graphicsFuns, 0xA, 0x69, 0x02, 320, 0);
								drawText(formatTime(currentTick), graphicsFuns, 0x136, 0x69, 0x02, 320, 0x02);
								drawText(goalValues[2], graphicsFuns, 0xA, 0x7D, 0x01, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x7D, 0x01, 320, 0x02);
								drawText(goalValues[7], graphicsFuns, 0xA, 0x91, 0x02, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x91, 0x02, 320, 0x02);
								drawText(goalValues[8], graphicsFuns, 0, 0xA5, 0x01, 320, 1);
								graphicsFuns.translate(0, 0x19 * (-1));
							}
							else if ((currentTick <= bestTime && cameraY < score) || tickDiv == 0x02) 
							{
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0x00, 0x4E, 0x140, 0xAC);
								graphicsFuns.translate(0x00, 0x19);
								drawText(goalValues[19], graphicsFuns, 0x00, 0x55, 0x01, 320, 1);
								drawText(goalValues[10], graphicsFuns, 0xA, 0x69, 0x02, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x69, 0x02, 320, 0x02);
								drawText(goalValues[3], graphicsFuns, 0xA, 0x7D, 0x02, 320, 0);
								drawText("" + cameraY, graphicsFuns, 0x136, 0x7D, 0x02, 320, 0x02);
								drawText(goalValues[4], graphicsFuns, 0xA, 0x91, 0x01, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x91, 0x01, 320, 0x02);
								drawText(goalValues[8], graphicsFuns, 0x00, 0xA5, 0x01, 320, 1);
								graphicsFuns.translate(0x00, 0x19 * (-1));
							}
							else if ((currentTick <= bestTime && cameraY >= score) || tickDiv == 0x03)
							{
								graphicsFuns.setColor(0x2D8787);
								graphicsFuns.fillRect(0x00, 0x58, 0x140, 0xA2);
								graphicsFuns.translate(0x00, 0x19);
								drawText(goalValues[19], graphicsFuns, 0x00, 0x5F, 0x01, 320, 1);
								drawText(goalValues[10], graphicsFuns, 0xA, 0x73, 0x02, 320, 0);
								drawText(formatTime(bestTime), graphicsFuns, 0x136, 0x73, 0x02, 320, 0x02);
								drawText(goalValues[7], graphicsFuns, 0xA, 0x87, 0x02, 320, 0);
								drawText("" + score, graphicsFuns, 0x136, 0x87, 0x02, 320, 0x02);
								drawText(goalValues[8], graphicsFuns, 0x00, 0x9B, 0x01, 320, 1);
								graphicsFuns.translate(0x00, 0x19 * (-1));
							}
							graphicsFuns.drawImage(prevIcon, 0x13E, 0xEE, Graphics.RIGHT | Graphics.BOTTOM);
							graphicsFuns.drawImage(ribbonIcon, 0x02, 0xEE, Graphics.LEFT | Graphics.BOTTOM);
						}
					}
					graphicsFuns.translate(0xA0 * (-1), 0);
				}
				break;
					
				case 0x0C :	// Pause menu
				{
					paintWorld(graphicsFuns);
					graphicsFuns.translate(offsetX, offsetY);
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					// -6 << 2 is -24, so the pause panel is drawn 24 px higher. The matching
					// translate at the end moves it back.
					graphicsFuns.translate(0, (-6 << 2));
					graphicsFuns.setColor(0x00);
					// The panel origin is a quarter of the canvas size, e.g. (75, 57) on a 320 x
					// 240 canvas. Rows are 0x24 = 36 px apart, so on that canvas the highlight for
					// index 2 sits at y 60 + 6 + 72 = 138.
					graphicsFuns.fillRoundRect((getWidth() >> 2) - 5, (getHeight() >> 2) - 3, 0x014A, 0xEA, 0x0A, 0x0A);
					graphicsFuns.setColor(0x2D8787);
					graphicsFuns.fillRoundRect((getWidth() >> 2) - 4, (getHeight() >> 2) - 2, 0x0148, 0xE8, 0x0A, 0x0A);
					graphicsFuns.setColor(0x004647);
					graphicsFuns.fillRect((getWidth() >> 2) - 3, (getHeight() >> 2) + 0x06 + menuOptlnIndex * 0x24, 0x0145, 0x24);
					// Draw pause menu options here
					drawText("RESUME", graphicsFuns, 0, (getHeight() >> 2) + 0x10, 0x02, getWidth(), 1);
					drawText("MAIN MENU", graphicsFuns, 0, (getHeight() >> 2) + 0x010 + 0x24, 0x02, getWidth(), 1);
					// The third row follows soundOn, not menuOptions[5].
					if (soundOn)
					{
						drawText("SOUND ON", graphicsFuns, 0, (getHeight() >> 2) + 0x10 + 0x24 * 2, 0x02, getWidth(), 1);
					} 
					else 
					{
						drawText("SOUND OFF", graphicsFuns, 0, (getHeight() >> 2) + 0x10 + 0x24 * 2, 0x02, getWidth(), 1);	
					}
					drawText("RESTART", graphicsFuns, 0, (getHeight() >> 2) + 0x10 + 0x24 * 3, 0x02, getWidth(), 1);
					drawText("VIEW GOALS", graphicsFuns, 0, (getHeight() >> 2) + 0x10 + 0x24 * 4, 0x02, getWidth(), 1);
					drawText("EXIT", graphicsFuns, 0, (getHeight() >> 2) + 0x10 + 0x24 * 5, 0x02, getWidth(), 1);
					graphicsFuns.translate(0, 6 << 2);	// Translation has to resume back to its original state					
				}
				break;	

				case 0x0D:
				{
					paintWorld(graphicsFuns);
					graphicsFuns.translate(offsetX, offsetY);
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					// The panel is shifted 160 px right and then 0x55 down. Both shifts are undone
					// in reverse order at the end.
					graphicsFuns.translate(0xA0, 0);
					graphicsFuns.setColor(0x00);
					graphicsFuns.fillRect(0, 0x66, 0x0140, 0x52);
					graphicsFuns.setColor(0x2D8787);
					graphicsFuns.fillRect(0, 0x67, 0x0140, 0x50);
					graphicsFuns.translate(0, 0x55);
					drawText(goalValues[16], graphicsFuns, 0, 0x23, 0x01, 320, 1);
					drawText(goalValues[7], graphicsFuns, 0x0A, 0x37, 0x02, 320, 0);
					drawText("" + score, graphicsFuns, 0x136, 0x37, 0x02, 320, 0x02);
					// This prompt blinks on tickMod in the same way as the first screen's prompt.
					if (tickMod < 5) 
					{
						drawText("TOUCH TO CONTINUE", graphicsFuns, 0, 0x50, 0x01, 320, 1);
					}
					graphicsFuns.translate(0, 0x55 * (-1));
					graphicsFuns.translate(0xA0 * (-1), 0);
				}
				break;

				case 14:	// Loading screen
				{
					graphicsFuns.setColor(0x60BBE5);
					graphicsFuns.fillRect(-offsetX2, -offsetY2, 640, 360);
					paintParticles(graphicsFuns);
					drawText( "LOADING...", graphicsFuns, 0, 115, 0x02, 320, 1 );
					graphicsFuns.setColor( 0xFFFFFF );
				}
				break;

				case 15 :
				{
					paintWorld( graphicsFuns );
					graphicsFuns.translate(offsetX, offsetY);
					graphicsFuns.setColor(0);
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					if (stage >= 3 && stage < 6)
					{
						graphicsFuns.fillRect( 0, 0x5B, getWidth(), 172 );
					 	// 2983815 is 0x2D8787 in decimal, the same panel colour the other states
					 	// use.
					 	graphicsFuns.setColor( 2983815 );
				 		graphicsFuns.fillRect( 0, 92, getWidth(), 170 );
						drawText( infoText.toString(), graphicsFuns, 0, 103, 0x02, getWidth(), 1 );
						if (infoIndex <= 5)
						{
							// The prompt sits at y 240, inside the panel that spans 92 to 262.
							drawText( "TOUCH TO CONTINUE", graphicsFuns, 0, 240, 0x02, getWidth(), 1 );
						}
					} 
					else if (stage < 3) 
					{
						graphicsFuns.fillRect(0, 88, getWidth(), 94);
						graphicsFuns.setColor(0x2D8787);
						graphicsFuns.fillRect(0, 89, getWidth(), 92);
						drawText(infoText.toString(), graphicsFuns, 0, 100, 0x02, getWidth(), 1);
						if (infoIndex <= 5)
						{
							drawText("TOUCH TO CONTINUE", graphicsFuns, 0, 0x9A, 0x02, getWidth(), 1);
						}
					} 
					else if (stage >= 6) 
					{
						graphicsFuns.fillRect(0, 0x6F, getWidth(), 68);
						graphicsFuns.setColor(0x2D8787);
						graphicsFuns.fillRect(0, 0x70, getWidth(), 66);
						drawText(infoText.toString(), graphicsFuns, 0, 0x78, 0x02, getWidth(), 1);
						if (infoIndex <= 5)
						{
							drawText("TOUCH TO CONTINUE", graphicsFuns, 0, 0x9A, 0x02, getWidth(), 1);
						}
					}
				}
				break;

				// Unlock notice
				case 18 :
				{
					paintWorld(graphicsFuns);
					graphicsFuns.translate(offsetX, offsetY);
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					graphicsFuns.setColor(0x00);
					graphicsFuns.fillRect(0, 0x94, 0x140, 0x18);
					graphicsFuns.setColor(0x2D8787);
					graphicsFuns.fillRect(0, 0x95, 0x140, 0x16);
					
					// Stages 3-5 and 6-7 each show an unlock line. Other stages show only the bar.
					if (stage > 2 && stage < 6)
					{
						drawText("Race Mode Unlocked", graphicsFuns, 0, 0x72, 0x01, 320, 1);
					}

					if (stage > 5 && stage < 8)
					{
						drawText("New Level Unlocked", graphicsFuns, 0, 0x72, 0x01, 320, 1);
					}
				}
				break;

				case 0x13:
				{
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					graphicsFuns.drawImage(images[1], -offsetX2, -offsetY2, Graphics.LEFT | Graphics.TOP);
					paintParticles(graphicsFuns);
					// This uses the same 0 to 15 fold as help page 3.
					graphicsFuns.drawImage(imgFrames[(0x00)][0x01][playerFrames[cursorIndices[0] < 0x08 ? cursorIndices[0] : 15 - cursorIndices[0]]], 0x6A + frameOffsets[0x01][playerFrames[cursorIndices[0] < 0x08 ? cursorIndices[0] : 15 - cursorIndices[0]]], 0x78, Graphics.LEFT | Graphics.TOP);
					graphicsFuns.setClip(-offsetX2, -offsetY2, 1000, 1000);
					//  Responsible for drawing the menu border...
					graphicsFuns.setColor(0x00);
					graphicsFuns.fillRect(0x28 - offsetX2, 0x81, 0xF0 + (offsetX2 << 1), 0x72);
					graphicsFuns.setColor(0x2D8787);
					graphicsFuns.fillRect(0x29 - offsetX2, 0x82, 0xEE + (offsetX2 << 1), 0x70);
					// responsible for highlighting the currently selected option
					graphicsFuns.setColor(0x004647);
					graphicsFuns.fillRect(0x2A - offsetX2, 0x8C + menuOptlnIndex * 0x37, 0xEC + (offsetX2 << 1), 0x24);
					// Cases 0 and 1 share one body. Any other index draws the highlight with no
					// text.
					switch (menuOptlnIndex) {
						case 0x00:

						case 0x01:
						{
							// The first row repeats whatever text menuOptions[5] holds.
							drawText(menuOptions[5], graphicsFuns, 0x53, 0x98, 0x0, 0x9B, 1);
							drawText("RESET GAME", graphicsFuns, 0x53, 0xCF, 0x0, 0x9B, 1);
						}
						break;
					}
					graphicsFuns.drawImage(prevIcon, 0xA - offsetX2, offsetY2 + 0xF0 - 5, Graphics.LEFT | Graphics.BOTTOM);
					graphicsFuns.drawImage(crashIcon, 0x136 + offsetX2, offsetY2 + 0xF0 - 5, Graphics.RIGHT | Graphics.BOTTOM);
				}
				break;

				case 0x14 :
				{
					graphicsFuns.drawImage(images[1], -offsetX2, -offsetY2, Graphics.LEFT | Graphics.TOP);
					paintParticles(graphicsFuns);
					graphicsFuns.setColor(0x00);
					graphicsFuns.fillRect(0, 0x6C, 0x140, 0x1C);
					graphicsFuns.setColor(0x2D8787);
					graphicsFuns.fillRect(0, 0x6D, 0x140, 0x1A);
					drawText("Reset Game ?", graphicsFuns, 0x53, 0x72, 0x02, 0x9B, 1);
					graphicsFuns.drawImage(prevIcon, 0xA - offsetX2, offsetY2 + 0xF0 - 5, Graphics.LEFT | Graphics.BOTTOM);
					graphicsFuns.drawImage(ribbonIcon, 0x136 + offsetX2, offsetY2 + 0xF0 - 5, Graphics.RIGHT | Graphics.BOTTOM);
				}
				break;
			}
		}
		catch (Exception localException)
		{
			// Any exception is printed and the rest of that frame is skipped. The next repaint
			// starts over.
			localException.printStackTrace();
		}
	} // end of painting method here
		
	// This is only drawn when the game is being played
	private void drawButtons(Graphics graphicsFuns) 
	{
		// Draws four buttons along the bottom 100 px. controlButtons needs eight images: the even
		// index is the idle button and the odd index is drawn while currentKeyCode matches. Anchor
		// 20 is Graphics.TOP | Graphics.LEFT (16 + 4). The clip is relative to the current
		// translation.
		graphicsFuns.setClip(0, 0, getWidth(), getHeight());
		// 52, 50, 54 and 56 are the character codes of '4', '2', '6' and '8', the values of
		// Canvas.KEY_NUM4, KEY_NUM2, KEY_NUM6 and KEY_NUM8.
		if ( currentKeyCode == 52 )	// for key code "4"
		{
			graphicsFuns.drawImage(controlButtons[ 1 ], 0, getHeight() - 100, 20 );
		} 
		else 
		{
			graphicsFuns.drawImage(controlButtons[ 0 ], 0, getHeight() - 100, 20 );
		}
        if ( currentKeyCode == 50 )	// for key code "2"
        {
            graphicsFuns.drawImage(controlButtons[ 3 ], 100, getHeight() - 100, 20 );
        }
        else 
        {
            graphicsFuns.drawImage(controlButtons[ 2 ], 100, getHeight() - 100, 20 );
        }
        if ( currentKeyCode == 54 )	// for key code "6"
        {
            graphicsFuns.drawImage(controlButtons[ 5 ], getWidth() - 100, getHeight() - 100, 20 );
        }
        else 
        {
            graphicsFuns.drawImage(controlButtons[ 4 ], getWidth() - 100, getHeight() - 100, 20 );
        }
		if ( currentKeyCode == 56 )	// for key code "8"
		{
			graphicsFuns.drawImage(controlButtons[ 7 ], getWidth() - 200, getHeight() - 100, 20 );
		} 
        else 
        {
            graphicsFuns.drawImage(controlButtons[ 6 ], getWidth() - 200, getHeight() - 100, 20 );
        }	
	}
}
