import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scroll offsets, game state and the per-racer arrays are static, so every instance of this view
 * shares them.
 */
public final class GameView extends GameCanvas implements Runnable {
    private snowMidlet midlet;
    private Obstacle[] hitobs;
    private Particle[] hlf2;
    private Particle[] sk;
    private Animation[] ball2;
    private Item[] cupSlots;
    public Image obstacleImg;
    public Image[] cup;
    public Image[] hito;
    public Image background;
    public Image[] blockImgs;
    public Image backgS;
    public Image background2;
    public Image hudBar;
    public Image progressMarker;
    public Image digits;
    public Image panel;
    public Image hazardImg;
    public Image spg;
    public Image[] flagImgs;
    public Image panelIcons;
    public Image lmp;
    public Image pln;
    Sprite player;
    Image rampImg;
    private static int isc;
    private static int scrx;
    private static int scry;
    private static int scrl;
    private static int scrr;
    private String timetxt = "00:00:00";
    private static byte[] plbon = {0, 1};
    private static int[] ts;
    private static int[] aw2;
    public static byte mode = 0;
    private static byte osc;
    private static byte bombb;
    private static byte obstacleCount;
    private static byte playerCount = 1;
    public static byte gs = 0;
    private static int[] animTimer;
    private static int[] rowY;
    private static int[] rowX;
    public static int[] playerAnim;
    private static int score;
    private StringBuffer globfl = new StringBuffer("MENU");
    private String[] globf3 = null;
    private byte[] score_str = {0, 0, 0, 0, 0};
    public static Image pause_img;

    /**
     * Paints one frame from back to front: backgrounds, snow, animated props, blocks behind the
     * racer, the finish strip, row blocks, fireballs, blocks in front, then the HUD and panel.
     * Graphics translations add up, so each later translate is relative to the ones before it.
     */
    private void paintWorld(Graphics graphics) {
		graphics.translate(-scrl, -scrr);
		graphics.setClip(-scrl, -scrr, getWidth() + scrl, getHeight()
				+ scrr);
		if (gs <= 5) {
			for (int n = 0; n < 5; n++) {
				// These five 130 px tiles (650 px in all) are drawn before the scry translate, so
				// they stay put while the course scrolls.
				graphics.drawImage(background, 0, 0 + n * 130,
						Graphics.TOP | Graphics.LEFT);
			}
		}

		// From here on world y is shifted by scry, so everything up to the translate before the
		// HUD scrolls with the course.
		graphics.translate(0, -scry);
		graphics.setClip(-scrl, -scrr + scry, getWidth() + scrl,
				getHeight() + scrr);
		if (gs > 5) {
			// Tiles start at scry rounded down to a multiple of 130 and cover the screen height
			// plus two tiles. With scry 300 and a height of 320, this draws four tiles from y 260
			// to 780.
			for (int n = 0, end = scry / 130 * 130, end2 = getHeight() / 130
					+ 2; n < end2; n++) {
				graphics.drawImage(background2, 0, end + n * 130,
						Graphics.TOP | Graphics.LEFT);
			}
		}

		{
			graphics.setColor(0xd4d4d4);
			for (int n = 0; n < hlf2.length; n++) {
				if (hlf2[n].life > 0) {
					graphics.setColor(0xf4f7f9);
					graphics.fillRect(hlf2[n].x + 10, hlf2[n].y, 18, 10);
					graphics.setColor(0xf2f8f8);
					graphics.fillRect(hlf2[n].x + 14, hlf2[n].y, 10, 10);
				}
			}

			if (gs > 5) {
				// The second particle set only shows when gs is above 5.
				for (int n = 0; n < sk.length; n++) {
					if (sk[n].life > 0) {
						graphics.setColor(0xf4f7f9);
						graphics.fillRect(sk[n].x + 10, sk[n].y, 18, 10);

						graphics.setColor(0xf2f8f8);
						graphics.fillRect(sk[n].x + 14, sk[n].y, 10, 10);
					}
				}
			}
		}

		for (int n = 0; n < playerCount; n++) {
			// plbon holds two entries indexed by racer, so playerCount must stay at 2 or below.
			// The sprite is drawn only in state 4, and only while animTimer is between 14 and 29.
			if (plbon[n] == 4 && animTimer[n] > 13 && animTimer[n] < 30) {
				player.setTransform(Sprite.TRANS_NONE);
				player.setPosition(ts[n], aw2[n] + 50);
				// Java's % keeps the sign of the dividend, so abs keeps the frame in 0..4; -7
				// gives frame 2.
				player.setFrame(Math.abs(playerAnim[n] % 5));
				player.paint(graphics);
			}
		}

		// Both cup slots are visited, so cupSlots needs at least two entries and cup at least
		// three images.
		for (int n = 0; n < 2; n++) {
			if (ball2[0] != null) {
				if (ball2[0].state == 0) {
					// The clip limits drawing to one cell, and shifting the strip left by index
					// times width puts that frame in the cell; frame 7 maps to index 2.
					graphics.setClip(ball2[0].x, ball2[0].y, ball2[0].width,
							ball2[0].height);
					// frames 0..4 play forward, then 5..9 play back
					graphics
							.drawImage(
									cup[0],
									ball2[0].x
											- ((ball2[0].frame > 4) ? (9 - ball2[0].frame)
													: ball2[0].frame)
											* ball2[0].width, ball2[0].y,
									Graphics.TOP | Graphics.LEFT);
				}
			}

			if (ball2[1] != null && spg != null) {
				// spg frames are 122 px wide, so frame 3 draws the strip at x - 366.
				graphics.setClip(ball2[1].x, ball2[1].y, 122, ball2[1].height);
				graphics.drawImage(spg, ball2[1].x
						- ball2[1].frame * 122, ball2[1].y, Graphics.TOP | Graphics.LEFT);
			}

			// This restores a screen-sized clip; without it the cup slots below would be cut to
			// the last animation cell.
			graphics.setClip(scrx, scry, getWidth(), getHeight());
			if (cupSlots[n] != null) {
				if (cupSlots[n].state == 0) {
					graphics.drawImage(cup[n + 1], cupSlots[n].x,
							cupSlots[n].y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		{
			for (int n = 0; n < obstacleCount; n++) {
				// Only obstacles above isc - 200, the line where the finish strip starts, are
				// drawn in this pass. Null slots are skipped.
				if (hitobs[n] != null && isc - 200 > hitobs[n].y) {
					switch (hitobs[n].type) {
					case 2: {
						graphics.drawImage(obstacleImg, hitobs[n].x, hitobs[n].y,
								Graphics.TOP | Graphics.LEFT);
						break;
					}
					case 3: {
						graphics.drawImage(rampImg, hitobs[n].x, hitobs[n].y,
								Graphics.TOP | Graphics.LEFT);
						break;
					}
					case 4: {
						// Of the gs values 0 to 5, only 2 and 5 draw three hazard images, and 1
						// and 4 draw lmp. gs 0, gs 3 and anything from 6 up draw a single hazard
						// image.
						if (gs != 0 && gs != 3 && gs < 6 && gs != 1 && gs != 4) {
							graphics.drawImage(hazardImg, hitobs[n].x, hitobs[n].y,
									Graphics.TOP | Graphics.LEFT);
							graphics.drawImage(hazardImg, hitobs[n].x + 20,
									hitobs[n].y + 5, Graphics.TOP
											| Graphics.LEFT);
							graphics.drawImage(hazardImg, hitobs[n].x, hitobs[n].y
									+ 20, Graphics.TOP | Graphics.LEFT);
						} else if (gs != 0 && gs != 3 && gs < 6) {
							graphics.drawImage(lmp, hitobs[n].x, hitobs[n].y,
									Graphics.TOP | Graphics.LEFT);
						} else {
							graphics.drawImage(hazardImg, hitobs[n].x, hitobs[n].y,
									Graphics.TOP | Graphics.LEFT);
						}
						break;
					}
					// This shape is drawn with primitives relative to x and y, spanning about x -
					// 52 to x + 25 and y + 100 to y + 480. Later layers paint over earlier ones,
					// so the order of outline, fills, inner fill and highlights must be kept.
					case 5: {
						graphics.drawImage(rampImg, hitobs[n].x - 50,
								hitobs[n].y - 50, Graphics.TOP
										| Graphics.LEFT);
						graphics.setColor(0x0cafec);
						graphics.drawLine(hitobs[n].x + 8, hitobs[n].y + 100,
								hitobs[n].x + 21, hitobs[n].y + 100);
						graphics.drawLine(hitobs[n].x + 8, hitobs[n].y + 100,
								hitobs[n].x - 52, hitobs[n].y + 220);
						graphics.drawLine(hitobs[n].x + 22, hitobs[n].y
								+ 100, hitobs[n].x - 38, hitobs[n].y
								+ 220);
						graphics.drawLine(hitobs[n].x - 52, hitobs[n].y + 220,
								hitobs[n].x - 52, hitobs[n].y + 230);
						graphics.drawLine(hitobs[n].x - 38, hitobs[n].y + 220,
								hitobs[n].x - 38, hitobs[n].y + 230);
						graphics.drawLine(hitobs[n].x - 52,
								hitobs[n].y + 230, hitobs[n].x + 8,
								hitobs[n].y + 350);
						graphics.drawLine(hitobs[n].x - 38,
								hitobs[n].y + 230, hitobs[n].x + 22,
								hitobs[n].y + 350);
						graphics.drawLine(hitobs[n].x + 8, hitobs[n].y + 350,
								hitobs[n].x + 8, hitobs[n].y + 360);
						graphics.drawLine(hitobs[n].x + 22, hitobs[n].y + 350,
								hitobs[n].x + 22, hitobs[n].y + 360);
						graphics.drawLine(hitobs[n].x + 8, hitobs[n].y + 360,
								hitobs[n].x - 52, hitobs[n].y + 480);
						graphics.drawLine(hitobs[n].x + 22, hitobs[n].y + 360,
								hitobs[n].x - 38, hitobs[n].y + 480);

						graphics.setColor(0x82a5ec);
						graphics.fillTriangle(hitobs[n].x + 8,
								hitobs[n].y + 101, hitobs[n].x - 38,
								hitobs[n].y + 219, hitobs[n].x + 21,
								hitobs[n].y + 101);
						graphics.fillTriangle(hitobs[n].x + 8,
								hitobs[n].y + 101, hitobs[n].x - 51,
								hitobs[n].y + 219, hitobs[n].x - 38,
								hitobs[n].y + 219);
						graphics.fillRect(hitobs[n].x - 51, hitobs[n].y + 219,
								13, 12);
						graphics.fillTriangle(hitobs[n].x - 51,
								hitobs[n].y + 230, hitobs[n].x + 21,
								hitobs[n].y + 348, hitobs[n].x + 8,
								hitobs[n].y + 348);
						graphics.fillTriangle(hitobs[n].x - 51,
								hitobs[n].y + 230, hitobs[n].x + 21,
								hitobs[n].y + 348, hitobs[n].x - 38,
								hitobs[n].y + 230);
						graphics.drawLine(hitobs[n].x + 8, hitobs[n].y + 348,
								hitobs[n].x + 21, hitobs[n].y + 348);
						graphics.fillRect(hitobs[n].x + 9, hitobs[n].y + 348,
								13, 13);
						graphics.fillTriangle(hitobs[n].x + 8,
								hitobs[n].y + 361, hitobs[n].x - 38,
								hitobs[n].y + 479, hitobs[n].x + 21,
								hitobs[n].y + 361);
						graphics.fillTriangle(hitobs[n].x + 8,
								hitobs[n].y + 361, hitobs[n].x - 51,
								hitobs[n].y + 479, hitobs[n].x - 38,
								hitobs[n].y + 479);

						graphics.setColor(0x09c1ef);
						graphics.drawLine(hitobs[n].x - 51, hitobs[n].y + 479,
								hitobs[n].x - 37, hitobs[n].y + 479);

						graphics.setColor(0xc3c5c9);
						graphics.fillTriangle(hitobs[n].x + 12,
								hitobs[n].y + 101, hitobs[n].x - 41,
								hitobs[n].y + 219, hitobs[n].x + 18,
								hitobs[n].y + 101);
						graphics.fillTriangle(hitobs[n].x + 12,
								hitobs[n].y + 101, hitobs[n].x - 48,
								hitobs[n].y + 219, hitobs[n].x - 41,
								hitobs[n].y + 219);
						graphics.fillRect(hitobs[n].x - 47, hitobs[n].y + 219,
								6, 12);
						graphics.fillTriangle(hitobs[n].x - 48,
								hitobs[n].y + 230, hitobs[n].x + 18,
								hitobs[n].y + 348, hitobs[n].x + 11,
								hitobs[n].y + 348);
						graphics.fillTriangle(hitobs[n].x - 48,
								hitobs[n].y + 230, hitobs[n].x + 18,
								hitobs[n].y + 348, hitobs[n].x - 41,
								hitobs[n].y + 230);
						graphics.drawLine(hitobs[n].x + 12, hitobs[n].y + 348,
								hitobs[n].x + 18, hitobs[n].y + 348);
						graphics.fillRect(hitobs[n].x + 13, hitobs[n].y + 348,
								6, 13);
						graphics.fillTriangle(hitobs[n].x + 12,
								hitobs[n].y + 361, hitobs[n].x - 41,
								hitobs[n].y + 479, hitobs[n].x + 18,
								hitobs[n].y + 361);
						graphics.fillTriangle(hitobs[n].x + 12,
								hitobs[n].y + 361, hitobs[n].x - 48,
								hitobs[n].y + 479, hitobs[n].x - 41,
								hitobs[n].y + 479);

						graphics.setColor(0x47c5d4);
						graphics.drawLine(hitobs[n].x + 25,
								hitobs[n].y + 120, hitobs[n].x - 37,
								hitobs[n].y + 220);

						graphics.fillTriangle(hitobs[n].x + 25,
								hitobs[n].y + 120, hitobs[n].x + 12,
								hitobs[n].y + 120, hitobs[n].x - 37,
								hitobs[n].y + 220);
						graphics.fillTriangle(hitobs[n].x + 25,
								hitobs[n].y + 120, hitobs[n].x + 12,
								hitobs[n].y + 120, hitobs[n].x + 18,
								hitobs[n].y + 110);
						graphics.drawLine(hitobs[n].x - 34, hitobs[n].y + 225,
								hitobs[n].x + 14, hitobs[n].y + 330);
						graphics.fillTriangle(hitobs[n].x - 30,
								hitobs[n].y + 230, hitobs[n].x - 38,
								hitobs[n].y + 230, hitobs[n].x + 13,
								hitobs[n].y + 330);
						graphics.fillTriangle(hitobs[n].x - 37,
								hitobs[n].y + 220, hitobs[n].x - 37,
								hitobs[n].y + 230, hitobs[n].x - 32,
								hitobs[n].y + 230);

						graphics.setColor(0x47c5d4);

						graphics.fillRect(hitobs[n].x + 12,
								hitobs[n].y + 120, 1, 16);
						graphics.fillRect(hitobs[n].x + 11,
								hitobs[n].y + 122, 1, 14);
						graphics.fillRect(hitobs[n].x + 10,
								hitobs[n].y + 124, 1, 12);
						graphics.fillRect(hitobs[n].x + 2, hitobs[n].y + 140,
								1, 15);
						graphics.fillRect(hitobs[n].x + 1, hitobs[n].y + 142,
								1, 13);
						graphics.fillRect(hitobs[n].x, hitobs[n].y + 144, 1, 11);
						graphics.fillRect(hitobs[n].x - 8, hitobs[n].y + 160,
								1, 14);
						graphics.fillRect(hitobs[n].x - 9, hitobs[n].y + 162,
								1, 12);
						graphics.fillRect(hitobs[n].x - 10, hitobs[n].y + 164,
								1, 10);
						graphics.fillRect(hitobs[n].x - 18, hitobs[n].y + 180,
								1, 12);
						graphics.fillRect(hitobs[n].x - 19, hitobs[n].y + 182,
								1, 10);
						graphics.fillRect(hitobs[n].x - 20, hitobs[n].y + 184,
								1, 8);
						graphics.fillRect(hitobs[n].x - 28, hitobs[n].y + 200,
								1, 10);
						graphics.fillRect(hitobs[n].x - 29, hitobs[n].y + 202,
								1, 8);
						graphics.fillRect(hitobs[n].x - 30, hitobs[n].y + 204,
								1, 6);
						graphics.fillRect(hitobs[n].x - 47, hitobs[n].y + 241,
								1, 8);
						graphics.fillRect(hitobs[n].x - 46, hitobs[n].y + 243,
								1, 6);
						graphics.fillRect(hitobs[n].x - 45, hitobs[n].y + 245,
								1, 4);
						graphics.fillRect(hitobs[n].x - 37, hitobs[n].y + 261,
								1, 10);
						graphics.fillRect(hitobs[n].x - 36, hitobs[n].y + 263,
								1, 8);
						graphics.fillRect(hitobs[n].x - 35, hitobs[n].y + 265,
								1, 6);
						graphics.fillRect(hitobs[n].x - 27, hitobs[n].y + 281,
								1, 12);
						graphics.fillRect(hitobs[n].x - 26, hitobs[n].y + 283,
								1, 10);
						graphics.fillRect(hitobs[n].x - 25, hitobs[n].y + 285,
								1, 8);
						graphics.fillRect(hitobs[n].x - 17, hitobs[n].y + 301,
								1, 10);
						graphics.fillRect(hitobs[n].x - 16, hitobs[n].y + 303,
								1, 8);
						graphics.fillRect(hitobs[n].x - 15, hitobs[n].y + 305,
								1, 6);
						graphics.fillRect(hitobs[n].x - 7, hitobs[n].y + 321,
								1, 8);
						graphics.fillRect(hitobs[n].x - 6, hitobs[n].y + 323,
								1, 6);
						graphics.fillRect(hitobs[n].x - 5, hitobs[n].y + 325,
								1, 4);
						graphics.fillRect(hitobs[n].x + 4, hitobs[n].y + 341,
								1, 8);
						graphics.fillRect(hitobs[n].x + 5, hitobs[n].y + 343,
								1, 6);
						graphics.fillRect(hitobs[n].x + 6, hitobs[n].y + 345,
								1, 4);
						graphics.fillRect(hitobs[n].x + 17, hitobs[n].y + 371,
								1, 8);
						graphics.fillRect(hitobs[n].x + 16, hitobs[n].y + 373,
								1, 6);
						graphics.fillRect(hitobs[n].x + 15, hitobs[n].y + 375,
								1, 4);
						graphics.fillRect(hitobs[n].x + 7, hitobs[n].y + 391, 1,
								12);
						graphics.fillRect(hitobs[n].x + 6, hitobs[n].y + 393, 1,
								10);
						graphics.fillRect(hitobs[n].x + 5, hitobs[n].y + 395, 1,
								8);
						graphics.fillRect(hitobs[n].x - 3, hitobs[n].y + 411,
								1, 14);
						graphics.fillRect(hitobs[n].x - 4, hitobs[n].y + 413,
								1, 12);
						graphics.fillRect(hitobs[n].x - 5, hitobs[n].y + 415,
								1, 10);
						graphics.fillRect(hitobs[n].x - 13, hitobs[n].y + 431,
								1, 12);
						graphics.fillRect(hitobs[n].x - 14, hitobs[n].y + 433,
								1, 10);
						graphics.fillRect(hitobs[n].x - 15, hitobs[n].y + 435,
								1, 8);
						graphics.fillRect(hitobs[n].x - 23, hitobs[n].y + 451,
								1, 10);
						graphics.fillRect(hitobs[n].x - 24, hitobs[n].y + 453,
								1, 8);
						graphics.fillRect(hitobs[n].x - 25, hitobs[n].y + 455,
								1, 6);
						graphics.fillRect(hitobs[n].x - 33, hitobs[n].y + 471,
								1, 6);
						graphics.fillRect(hitobs[n].x - 34, hitobs[n].y + 473,
								1, 4);
						graphics.fillRect(hitobs[n].x - 35, hitobs[n].y + 475,
								1, 2);
						break;
					}
					case 6: {
						graphics.drawImage(cup[0], hitobs[n].x, hitobs[n].y,
								Graphics.TOP | Graphics.LEFT);
						break;
					}
					case 7: {
						graphics.drawImage(cup[1], hitobs[n].x, hitobs[n].y,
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
				if (hitobs[n] != null && isc - 200 > hitobs[n].y) {
					if (hitobs[n].type == 0) {
						// The test compares aw2[0] + 71 with the block's y + 106. With aw2[0] at
						// 500 and a block at y 450, 571 > 556, so the block goes behind. Blocks
						// 400 px or more below scry are skipped.
						if (aw2[0] + 71 > hitobs[n].y + 106
								&& hitobs[n].y < scry + 400) {
							if (gs < 6) {
								graphics.drawImage(blockImgs[0], hitobs[n].x,
										hitobs[n].y, Graphics.TOP
												| Graphics.LEFT);
							} else {
								graphics.drawImage(blockImgs[1], hitobs[n].x,
										hitobs[n].y, Graphics.TOP
												| Graphics.LEFT);
							}
						}

					} else if (hitobs[n].type == 1) {
						// Type 1 blocks use y + 65 as the dividing line instead.
						if (aw2[0] + 71 > hitobs[n].y + 30 + 35
								&& hitobs[n].y < scry + 400) {
							graphics.drawImage(blockImgs[2], hitobs[n].x,
									hitobs[n].y, Graphics.TOP
											| Graphics.LEFT);
						}
					}
				}

			}

			// checkered strip with flags at both ends
			if (aw2[0] > isc - 500) {
				graphics.setColor(0xffffff);
				graphics.fillRect(88 + 10, isc - 200, 100, 152);

				graphics.setColor(0x0);
				for (int n = 0; n < 3; n++) {
					for (int n2 = 0; n2 < 5; n2++) {
						// Three rows of five 50 px squares, with every other row shifted 50 px
						// right, give the checker pattern from isc - 200 down.
						graphics.fillRect(58 + 10 + (n % 2) * 50
								+ n2 * 100, isc - 200 + n * 50, 50,
								50);
					}
				}
				// This shift moves the same flag coordinates 390 px right for the far end of the
				// strip. It must be undone before the near flag is drawn.
				graphics.translate(390, 0);
				graphics.setClip(210, isc - 220, 8, 8);
				graphics.drawImage(flagImgs[0], 210, isc - 220, Graphics.TOP
						| Graphics.LEFT);

				graphics.setClip(207, isc - 220 + 8, 7, 38);
				graphics.drawImage(flagImgs[1], 207, isc - 220 + 8,
						Graphics.TOP | Graphics.LEFT);
				graphics.translate(-390, 0);

				graphics.setClip(20 + 10, isc - 220, 8, 8);
				graphics.drawImage(flagImgs[0], 20 + 10, isc - 220, Graphics.TOP
						| Graphics.LEFT);

				graphics.setClip(20 + 7, isc - 220 + 8, 7, 38);
				graphics.drawImage(flagImgs[1], 20 + 7, isc - 220 + 8,
						Graphics.TOP | Graphics.LEFT);
			}

			graphics.setClip(scrx, scry, getWidth(), getHeight());

			for (int k = 0; k < 6; k++) {
				// && binds tighter than ||, so the scry + 400 cull applies only when gs is 8; for
				// gs 2 and 5, pln is drawn for every row.
				if (gs == 5 || gs == 2 || gs == 8 && rowY[k] < scry + 400) {
					graphics.drawImage(pln, rowX[k] > 0 ? 0 : 135,
							rowY[k], Graphics.TOP | Graphics.LEFT);
				}
				// Row blocks use the same behind/in-front split, with rowY + 108 as the dividing
				// line. This loop and the later one use opposite tests, so each row block inside
				// the cull is drawn exactly once.
				if (aw2[0] + 71 > rowY[k] + 101 + 7
						&& rowY[k] < scry + 400) {
					if (gs < 6) {
						graphics.drawImage(blockImgs[0], rowX[k], rowY[k],
								Graphics.TOP | Graphics.LEFT);
					} else {
						graphics.drawImage(blockImgs[1], rowX[k], rowY[k],
								Graphics.TOP | Graphics.LEFT);
					}

					// The second block of a row sits 310 px right for gs 0, 3, 6 and 7, 304 px
					// right for 1 and 4, and 160 px right for 2, 5 and 8.
					switch (gs) {
					case 0:
					case 3:
						graphics.drawImage(blockImgs[0], rowX[k] + 320 - 10,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
					case 4:
						graphics.drawImage(blockImgs[0], rowX[k] + 304,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
					case 5:
						graphics.drawImage(blockImgs[0], rowX[k] + 160,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 6:
					case 7:
					case 8:
						if (gs == 8)
							graphics.drawImage(blockImgs[1], rowX[k] + 160,
									rowY[k], Graphics.TOP | Graphics.LEFT);
						else
							graphics.drawImage(blockImgs[1], rowX[k] + 320 - 10,
									rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					default:
						break;
					}
				}
			}
			// Fireballs are drawn exactly once per frame: here, under the front blocks, or in
			// state 3 after the HUD so they sit on top.
			if (plbon[0] != 3) {
				fireballs(graphics);
			}
			// blocks still ahead of the player are drawn over it
			for (int n = 0; n < obstacleCount; n++) {
				// This pass has no isc - 200 test, so a block on or past that line shows only
				// while it is still ahead of the racer.
				if (hitobs[n] != null) {
					if (hitobs[n].type == 0) {
						if (aw2[0] + 71 <= hitobs[n].y + 106
								&& hitobs[n].y < scry + 400) {
							if (gs < 6) {
								graphics.drawImage(blockImgs[0], hitobs[n].x,
										hitobs[n].y, Graphics.TOP
												| Graphics.LEFT);
							} else {
								graphics.drawImage(blockImgs[1], hitobs[n].x,
										hitobs[n].y, Graphics.TOP
												| Graphics.LEFT);
							}
						}
					} else if (hitobs[n].type == 1) {
						if (aw2[0] + 71 <= hitobs[n].y + 30 + 35
								&& hitobs[n].y < scry + 400) {
							graphics.drawImage(blockImgs[2], hitobs[n].x,
									hitobs[n].y, Graphics.TOP
											| Graphics.LEFT);
						}
					}
				}

			}

			for (int k = 0; k < 6; k++) {
				if (aw2[0] + 71 <= rowY[k] + 101 + 7
						&& rowY[k] < scry + 400) {
					if (gs < 6) {
						graphics.drawImage(blockImgs[0], rowX[k], rowY[k],
								Graphics.TOP | Graphics.LEFT);
					} else {
						graphics.drawImage(blockImgs[1], rowX[k], rowY[k],
								Graphics.TOP | Graphics.LEFT);
					}
					switch (gs) {
					case 0:
					case 3:
						graphics.drawImage(blockImgs[0], rowX[k] + 320 - 10,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
					case 4:
						graphics.drawImage(blockImgs[0], rowX[k] + 304,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
					case 5:
						graphics.drawImage(blockImgs[0], rowX[k] + 160,
								rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					case 6:
					case 7:
					case 8:
						if (gs == 8)
							graphics.drawImage(blockImgs[1], rowX[k] + 160,
									rowY[k], Graphics.TOP | Graphics.LEFT);
						else
							graphics.drawImage(blockImgs[1], rowX[k] + 320 - 10,
									rowY[k], Graphics.TOP | Graphics.LEFT);
						break;
					default:
						break;
					}
				}
			}

		}

		// In state 3, a white rounded bar is drawn at racer 0, moved down by playerAnim[0].
		if (plbon[0] == 3 && plbon[0] != 4) {
			graphics.setColor(0xf4f7f9);
			graphics.fillRoundRect(ts[0] + 10,
					aw2[0] + 40 + playerAnim[0], 15, 40, 10, 10);
		}
		// Adding scry back takes the vertical scroll out, so the HUD stays fixed on screen.
		graphics.translate(scrx, scry);
		graphics.drawImage(hudBar, 20, 30, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(pause_img, getWidth() - 57, 10, Graphics.TOP
				| Graphics.LEFT);
		drawText(timetxt, graphics, 20, 4, 1, 320, 0);
		// progress markers on the course bar
		if (gs <= 5) {
			// The marker moves 1 px per 100 units of aw2[0], so aw2[0] at 3000 puts it at x 55.
			// When gs is above 5, both racers get a marker moving at half that rate.
			graphics.setClip(25 + aw2[0] / 100, 33, 3, 3);
			graphics.drawImage(progressMarker, 25 + aw2[0] / 100, 33,
					Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.setClip(25 + aw2[0] / 200, 31, 3, 3);
			graphics.drawImage(progressMarker, 25 + aw2[0] / 200, 32,
					Graphics.TOP | Graphics.LEFT);
			graphics.setClip(25 + aw2[1] / 200, 36, 3, 3);
			graphics.drawImage(progressMarker, 22 + aw2[1] / 200, 37,
					Graphics.TOP | Graphics.LEFT);
		}
		// score digits, right to left, cut from a strip of 14 px wide glyphs
		int m = score;
		if (m == 0) {
			// Zero is handled on its own because the loop below draws nothing when m starts at 0.
			graphics.setClip(250, 28, 14, 19);
			graphics.drawImage(digits, 250, 28, Graphics.TOP
					| Graphics.LEFT);
		} else {
			// Each glyph is 14 px wide, and digit i starts at i * 14 in the strip, so shifting by
			// (n + i) * 14 lands digit i in cell n. For 37, the 7 lands at x 250 and the 3 at x
			// 236. Ten places cover any positive int, and drawing stops once m reaches 0, so no
			// leading zeros appear.
			for (int n = 0; n < 10; n++) {
				int i = m % 10;
				if (m != 0) {
					m /= 10;
					graphics.setClip(250 - n * 14, 28, 14, 19);
					graphics.drawImage(digits, 250 - (n + i) * 14, 28,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// The scroll goes back on so that the course message and the late fireballs are placed in
		// world coordinates.
		graphics.translate(0, -scry);

		if (aw2[0] >= 100) {
			if (mode == 9) {
				drawText(globfl.toString(), graphics, 60, 150,
						1, 320, 1);
			}
		}
		if (plbon[0] == 3)
			fireballs(graphics);
		// The vertical scroll is taken out again for the panel.
		graphics.translate(scrx, scry);
		if (mode != 11 && mode != 13) {
			graphics.setClip(-scrl, -scrr, 1000, 1000);
			graphics
					.drawImage(
							panel,
							8,
							195,
							Graphics.TOP
									| Graphics.LEFT);
			graphics.drawImage(panelIcons, 12, 200, Graphics.TOP
					| Graphics.LEFT);
			int inc = 0;
			// globf3 starts null and must hold at least five labels before any score_str entry is
			// positive. Each line is stacked 15 px above the previous one, starting from y 220.
			for (int n = 0; n < score_str.length; n++)
				if (score_str[n] > 0) {
					// The multiplication binds before the string +, so a count of 3 reads "3 X
					// 75".
					drawText(globf3[n]
							+ (score_str[n]) + " X " + score_str[n]
							* 25, graphics, 315, (220 - inc
							* 15), 1, 320,
							2);
					inc++;
				}

			graphics.setClip(-scrl, -scrr, 1000, 1000);
			graphics.setColor(0x8aff);
			graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
			// Bar lengths are twice osc and bombb; an osc of 20 gives a 40 px bar.
			graphics.fillRect(68, 207, osc * 2, 4);
			graphics.fillRect(69, 209, osc * 2 - 1, 2);
			graphics.fillRect(68, 208, osc * 2, 3);
			graphics.setColor(0xe50101);
			graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
			graphics.fillRect(69, 235, bombb
					* 2, 4);
			graphics.fillRect(68, 237, bombb
					* 2, 2);
			graphics.setColor(0xeb6604);
			graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
			graphics.fillRect(68, 236, bombb
					* 2, 3);
			if (gs > 5 && aw2[0] <= isc - 200) {
				// A tie shows as second place.
				if (aw2[0] > aw2[1]) {
					drawText("YOU 1ST", graphics, 310, 2, 1, 320,
							2);
				} else {
					drawText("YOU 2ND", graphics, 310, 2, 1, 320,
							2);
				}
			}
		}

		// The vertical scroll is still applied on return, so anything drawn afterwards with this
		// Graphics inherits it.
		graphics.translate(0, -scry);

	}
}
