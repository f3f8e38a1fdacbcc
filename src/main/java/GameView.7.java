import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class GameView extends GameCanvas implements Runnable {
	private snowMidlet midlet;

	public Image[][][] frames;
	public Image[] baseImages;
	public Image[] images;
	public Image coverImage;
	public Image image;
	private Image headerFont;
	private Image mediumFont;
	Sprite playerSprite;
	private Image largeFont;

	private static int offsetX;
	private static int offsetY;
	private static int offsetX2;
	private static int offsetY2;

	private long requiredScore;
	private long currentScore;

	/**
	 * Per-slot values that paintSlots compares with 5 and 6 to choose forward or reversed
	 * playback.
	 */
	private byte[] flips = {0, 0};
	/**
	 * Per-slot drawing mode, selecting a case in paintSlots.
	 */
	private static byte[] kinds = {0, 1};

	private static int[] playerX;
	private static int[] jumpHeights;
	private static int[] timers;
	private static int[] cursorIndices;

	private static final int STATE_TITLE = 0;

	private final static int IMAGE_GAP = 16;
	private final static int ACTION_NOWAIT = 0;
	private final static int ACTION_WAITENTER = 1;
	private final static int ACTION_WAITLEFTBLOW = 2;
	private final static int ACTION_WAITRIGHTBLOW = 3;
	private final static int ACTION_ENTERING = 4;
	private final static int ACTION_BLOW = 5;

	public static byte gameState = STATE_TITLE;
	private static byte playerCount = 1;
	public static byte stage = 0;
	private static byte[] actionStates = {0, 0};
	private static int[] counter;
	public static int[] animFrames;
	private static int requiredCount;

	/**
	 * X offsets per animation set, matched by index to frames[slot][set]. Row lengths 5, 8, 6, 11,
	 * 5 and 4 bound the cursor values each case may use.
	 */
	private static short[][] frameOffsets = {{3, 5, 5, 1, 14}, {16, 14, 4, 9, 26, 14, 5, 8}, {3, 3, 1, 10, 2, 3},
	{6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6}, {10, 5, 6, 3, 4}, {1, 0, 0, 0}};

	private static byte[] flags2;
	private byte[] frameOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	private String[] labels = null;
	private boolean[] blinkVisible = {false, false};
	private byte resultState;
	private int[] drawOrder;
	private int currentCount;
	private byte choiceCursor = 0;
	private byte resultChoice = -1;
	// key code of the on-screen pad button currently held by the pointer
	private static byte touchKey;

	/**
	 * Draws each slot in drawOrder, choosing its layout by the slot's kind.
	 */
	private void paintSlots(Graphics g) {
		for (int i = 0; i < playerCount; i++) {
			// A failure in one slot is printed, and the remaining slots still draw.
			try {

				g.setClip(offsetX, offsetY, this.getWidth(), getHeight());

				switch (kinds[drawOrder[i]]) {

					case 0 :
						g.drawImage(baseImages[drawOrder[i]], 9 + playerX[drawOrder[i]], 55
								+ jumpHeights[drawOrder[i]], 20);
						// Cursor values 4..7 fold back as 7 - c, so cursor 0..7 plays frames
						// 0,1,2,3,3,2,1,0. frameOffsets[5] has only four entries, so the cursor
						// must stay within 0..7.
						g.drawImage(
								frames[drawOrder[i]][5][cursorIndices[drawOrder[i]] > 3
										? 7 - cursorIndices[drawOrder[i]]
										: cursorIndices[drawOrder[i]]], 9
										+ playerX[drawOrder[i]]
										+ frameOffsets[5][cursorIndices[drawOrder[i]] > 3
												? 7 - cursorIndices[drawOrder[i]]
												: cursorIndices[drawOrder[i]]],
								7 + jumpHeights[drawOrder[i]], 20);
						g.setClip(16 + playerX[drawOrder[i]] + 7, 49
								+ jumpHeights[drawOrder[i]] + 46, 39, 30);

						// The clip above is a 39x30 window. Shifting the strip left by (c % 3) *
						// 39 shows one of three cells; for example, c = 4 shifts it 39 pixels.
						g
								.drawImage(
										coverImage,
										16
												+ playerX[drawOrder[i]]
												+ 7
												- cursorIndices[drawOrder[i]]
												% 3
												* 39,
										49 + jumpHeights[drawOrder[i]] + 46, 20);

						g.setClip(-offsetX2, -offsetY2, 1000, 1000);

						// The sprite is hidden once animFrames reaches 7.
						if (animFrames[drawOrder[i]] < 7) {
							playerSprite.setTransform(Sprite.TRANS_NONE);
							playerSprite.setPosition(playerX[drawOrder[i]],
									10 + jumpHeights[drawOrder[i]]);
							playerSprite.setFrame(animFrames[drawOrder[i]]);
							playerSprite.paint(g);

						}

						break;
					case 1 :
						g.drawImage(frames[drawOrder[i]][3][frameOrder[cursorIndices[drawOrder[i]]]],
								playerX[drawOrder[i]]
										+ frameOffsets[3][frameOrder[cursorIndices[drawOrder[i]]]]
										- 20, jumpHeights[drawOrder[i]], 20);

						// The sprite is skipped at cursor 0 and 10, the ends of frameOrder's
						// eleven steps.
						if (cursorIndices[i] != 0 && cursorIndices[i] != 10) {
							playerSprite.setTransform(Sprite.TRANS_MIRROR);
							playerSprite.setPosition(playerX[drawOrder[i]] + 10,
									15 + jumpHeights[drawOrder[i]]);
							playerSprite.setFrame(animFrames[drawOrder[i]]);
							playerSprite.paint(g);
						}
						break;

					case 2 :
						g.drawImage(frames[drawOrder[i]][3][frameOrder[cursorIndices[drawOrder[i]]]],
								playerX[drawOrder[i]]
										+ frameOffsets[3][frameOrder[cursorIndices[drawOrder[i]]]]
										- 20, jumpHeights[drawOrder[i]], 20);

						if (cursorIndices[i] != 0 && cursorIndices[i] != 10) {
							playerSprite.setTransform(Sprite.TRANS_NONE);
							playerSprite.setPosition(playerX[drawOrder[i]],
									10 + jumpHeights[drawOrder[i]]);
							// Math.abs of the remainder keeps the frame within 0..7 even for a
							// negative count; -9 gives 1.
							playerSprite.setFrame(Math
									.abs(animFrames[drawOrder[i]] % 8));
							playerSprite.paint(g);
						}
						break;
					case 3 :
						// The waiting states draw only while blinkVisible is set, so those frames
						// blink. ACTION_NOWAIT always draws.
						if (actionStates[drawOrder[i]] == ACTION_NOWAIT) {
							g.drawImage(frames[drawOrder[i]][0][cursorIndices[drawOrder[i]]],
									playerX[drawOrder[i]]
											+ frameOffsets[0][cursorIndices[drawOrder[i]]],
									jumpHeights[drawOrder[i]] - animFrames[drawOrder[i]], 20);
						} else if (actionStates[drawOrder[i]] == ACTION_WAITENTER
								&& blinkVisible[drawOrder[i]]) {
							g.drawImage(frames[drawOrder[i]][0][cursorIndices[drawOrder[i]]],
									playerX[drawOrder[i]]
											+ frameOffsets[0][cursorIndices[drawOrder[i]]],
									jumpHeights[drawOrder[i]] - animFrames[drawOrder[i]], 20);
						} else if (actionStates[drawOrder[i]] == ACTION_WAITLEFTBLOW
								&& blinkVisible[drawOrder[i]]) {
							g.drawImage(frames[drawOrder[i]][2][cursorIndices[drawOrder[i]]],
									playerX[drawOrder[i]]
											+ frameOffsets[2][cursorIndices[drawOrder[i]]],
									jumpHeights[drawOrder[i]] - animFrames[drawOrder[i]], 20);
						} else if (actionStates[drawOrder[i]] == ACTION_WAITRIGHTBLOW
								&& blinkVisible[drawOrder[i]]) {
							// Frames of set 1 are shifted left by IMAGE_GAP, here and in the blow
							// frames below.
							g.drawImage(frames[drawOrder[i]][1][cursorIndices[drawOrder[i]]],
									playerX[drawOrder[i]] + frameOffsets[1][cursorIndices[drawOrder[i]]]
											- IMAGE_GAP, jumpHeights[drawOrder[i]]
											- animFrames[drawOrder[i]], 20);
						} else if (actionStates[drawOrder[i]] == ACTION_ENTERING
								&& blinkVisible[drawOrder[i]]) {
							// flips 5 plays set 2 forward. Any other value plays it backward as 5
							// - c across its six offsets.
							if (flips[drawOrder[i]] == 5) {
								g
										.drawImage(frames[drawOrder[i]][2][cursorIndices[drawOrder[i]]],
												playerX[drawOrder[i]]
														+ frameOffsets[2][cursorIndices[drawOrder[i]]],
												jumpHeights[drawOrder[i]]
														- animFrames[drawOrder[i]], 20);
							} else {
								g.drawImage(frames[drawOrder[i]][2][5
										- cursorIndices[drawOrder[i]]],
										playerX[drawOrder[i]]
												+ frameOffsets[2][5 - cursorIndices[drawOrder[i]]],
										jumpHeights[drawOrder[i]] - animFrames[drawOrder[i]], 20);
							}
						} else if (actionStates[drawOrder[i]] == ACTION_BLOW
								&& blinkVisible[drawOrder[i]]) {
							// flips 6 plays set 1 forward. Otherwise it plays backward as 7 - c
							// across its eight offsets.
							if (flips[drawOrder[i]] == 6) {
								g
										.drawImage(
												frames[drawOrder[i]][1][cursorIndices[drawOrder[i]]],
												playerX[drawOrder[i]]
														+ frameOffsets[1][cursorIndices[drawOrder[i]]]
														- IMAGE_GAP, jumpHeights[drawOrder[i]]
														- animFrames[drawOrder[i]], 20);
							} else {
								g
										.drawImage(
												frames[drawOrder[i]][1][7 - cursorIndices[drawOrder[i]]],
												playerX[drawOrder[i]]
														+ frameOffsets[1][7 - cursorIndices[drawOrder[i]]]
														- IMAGE_GAP, jumpHeights[drawOrder[i]]
														- animFrames[drawOrder[i]], 20);
							}
						}
						break;

					case 4 :
						if (counter[drawOrder[i]] >= 27 && counter[drawOrder[i]] < 35) {
							// blinking while the counter is between 27 and 35
							if (timers[drawOrder[i]] % 4 == 0) {
								g.drawImage(frames[drawOrder[i]][4][cursorIndices[drawOrder[i]]],
										playerX[drawOrder[i]]
												+ frameOffsets[4][cursorIndices[drawOrder[i]]],
										96 + jumpHeights[drawOrder[i]] - 50, 20);
							}
						} else if (counter[drawOrder[i]] < 12) {
							// While dropping, y grows by 8 per counter step, reaching 88 at
							// counter 11, just before the fixed 96 used from 12 on. The % 5 keeps
							// the index within the five entries of frameOffsets[4].
							g.drawImage(frames[drawOrder[i]][4][cursorIndices[drawOrder[i]] % 5],
									playerX[drawOrder[i]]
											+ frameOffsets[4][cursorIndices[drawOrder[i]] % 5],
									(counter[drawOrder[i]] << 3) + jumpHeights[drawOrder[i]] - 50, 20);
						} else if (counter[drawOrder[i]] < 27) {
							g.drawImage(frames[drawOrder[i]][4][cursorIndices[drawOrder[i]]],
									playerX[drawOrder[i]]
											+ frameOffsets[4][cursorIndices[drawOrder[i]]],
									96 + jumpHeights[drawOrder[i]] - 50, 20);
						} else if (counter[drawOrder[i]] > 35 && timers[drawOrder[i]] % 4 == 0) {
							g
									.drawImage(baseImages[drawOrder[i]], playerX[drawOrder[i]] + 10,
											jumpHeights[drawOrder[i]] + 55, 20);
							g.drawImage(frames[drawOrder[i]][5][0], 11 + playerX[drawOrder[i]]
									+ frameOffsets[5][0], 7 + jumpHeights[drawOrder[i]], 20);
						}

						break;

					case 5 :
						g.drawImage(frames[drawOrder[i]][3][cursorIndices[drawOrder[i]]],
								playerX[drawOrder[i]] + frameOffsets[3][cursorIndices[drawOrder[i]]]
										- 35, 7 + jumpHeights[drawOrder[i]], 20);

						// Only slot 0 draws the label and meter, so they appear once even with two
						// players.
						if (drawOrder[i] == 0) {
							g.translate(offsetX, offsetY);
							g.setClip(-offsetX2, -offsetY2, 1000, 1000);
							g.translate(50, 0);
							drawText(labels[5] + "  250", g, 315, 220, 1, 320, 2);
							g.setColor(0x00fc9c2b);
							g.fillRect(130 + 15, 200, 60, 10);
							g.setColor(0x000000ff);
							// The 3-pixel marker sits at x 172 plus flags2[0], over a bar spanning
							// x 145 to 205.
							g.fillRect(172 + flags2[0], 198, 3, 14);
							g.translate(-50, 0);
							g.translate(0, -offsetY);

						}
						break;
					case 6 :

						g
								.setColor(0x00f4f7f9);
						// The shift is a triangle over counter 0..100: it peaks at 50 and comes
						// back, so counter 70 gives 30. The rect moves down by the same amount the
						// frame moves up.
						g.fillRoundRect(playerX[drawOrder[i]] + 10, 70
								+ jumpHeights[drawOrder[i]]
								+ (counter[drawOrder[i]] <= 50 ? counter[drawOrder[i]] : 100
										- counter[drawOrder[i]]), 15, 40, 10, 10);
						// The frame index ping-pongs 0,1,2,2,1,0 for cursor 0..5.
						g
								.drawImage(
										frames[drawOrder[i]][0][cursorIndices[drawOrder[i]] < 3
												? cursorIndices[drawOrder[i]]
												: 5 - cursorIndices[drawOrder[i]]],
										playerX[drawOrder[i]]
												+ frameOffsets[0][cursorIndices[drawOrder[i]] < 3
														? cursorIndices[drawOrder[i]]
														: 5 - cursorIndices[drawOrder[i]]],
										jumpHeights[drawOrder[i]]
												- (counter[drawOrder[i]] <= 50 ? counter[drawOrder[i]]
														: 100 - counter[drawOrder[i]]), 20);

						break;
					case 7 :
						g
								.drawImage(frames[drawOrder[i]][0][3], playerX[drawOrder[i]]
										+ frameOffsets[0][3], jumpHeights[drawOrder[i]] + 6, 20);
						g.setClip(10 + playerX[drawOrder[i]] + 7, 49 + jumpHeights[drawOrder[i]] + 46,
								39, 30);

						g
								.drawImage(
										coverImage,
										10
												+ playerX[drawOrder[i]]
												+ 7
												- cursorIndices[drawOrder[i]]
												% 3
												* 39,
										49 + jumpHeights[drawOrder[i]] + 46, 20);

						break;
					default :
						break;

				}

			} catch (Exception ex) {

				ex.printStackTrace();

			}
			// Restores the clip after every slot, including one that threw.
			g.setClip(offsetX, offsetY, this.getWidth(), getHeight());
		}
	}

	// Draws text with the bitmap fonts, wrapping at wrapLen; anchor 0 is left, 1 centred, otherwise right.
	private void drawText(String text, Graphics g, int ox, int oy, int fontSize,
			int wrapLen, int anchor) {
		int y = 0;

		int lineLen = 0;
		int textLength = 0;

		int x = 0;
		int curx = 0;

		char[] buffer = text.toCharArray();
		int t_count = buffer.length;

		int curColor = 0;

		int nexty = oy;
		int clipx = g.getClipX();
		int clipy = g.getClipY();

		int clipw = g.getClipWidth();
		int cliph = g.getClipHeight();

		// The next line starts just after the break position y, skipping the space or newline that
		// ended the previous line.
		for (int i = 0; i < t_count; i = y, i++) {
			x = i;
			lineLen = 0;
			textLength = 0;
			// Measures one line. A space records a possible break and counts 7 pixels toward the
			// next word. Characters outside '!'..'}' add no width. trickAnimDurations and
			// trickDurations serve as per-glyph widths indexed by char - 33.
			while (lineLen + textLength < wrapLen) {

				if (x == t_count || buffer[x] == '\n') {
					lineLen = lineLen + textLength;
					y = x;
					break;
				}
				if (buffer[x] == ' ') {
					lineLen = lineLen + textLength;
					y = x;
					textLength = 7;
				} else if (buffer[x] > ' ' && buffer[x] <= '}') {
					if (fontSize == 0 && buffer[x] <= ']') {
						textLength = textLength
								+ trickAnimDurations[buffer[x] - 33];

					} else {
						textLength = textLength + trickDurations[buffer[x] - 33];

					}

				}

				x++;
			}

			switch (anchor) {
				case 0 :
					curx = ox;
					break;
				case 1 :
					// With wrapLen 320 and a 100-pixel line, drawing starts at ox + 110.
					curx = ox + ((wrapLen - lineLen) >> 1);
					break;
				default :
					// Any other anchor right-aligns, so the line ends at ox.
					curx = ox - lineLen;
					break;
			}
			for (x = i; x < y; x++) {
				curColor = buffer[x] - 33;
				if (buffer[x] <= ' ') {

					curx += 7;
				} else if (buffer[x] <= '}') {
					if (fontSize == 0 && buffer[x] <= ']') {
						// Clipping to one cell hides the neighbouring glyphs of the sheet. The
						// clip is restored after every glyph because clipRect only narrows it.
						g.clipRect(curx, nexty, trickAnimDurations[curColor], 13);
						// Glyph index g = char - 33 sits at column g >> 4 and row g & 0xF of the
						// sheet. Header cells are 16 wide and 14 tall, so 'A' (g = 32) is drawn
						// from x offset 32, row 0.
						g.drawImage(headerFont, curx - ((curColor >> 4) << 4), nexty
								- (curColor & 0xF) * 14, 20);

						curx += trickAnimDurations[curColor];

					} else {
						g.clipRect(curx, nexty, trickDurations[curColor], 18);

						if (fontSize == 1) {
							// Medium and large sheets use 15x18 cells, so 'A' comes from x offset
							// 30.
							g.drawImage(mediumFont, curx - ((curColor >> 4) * 15), nexty
									- (curColor & 0xF) * 18, 20);
						} else {
							g.drawImage(largeFont, curx - ((curColor >> 4) * 15), nexty
									- (curColor & 0xF) * 18, 20);
						}
						curx += trickDurations[curColor];

					}

				}
				g.setClip(clipx, clipy, clipw, cliph);

			}

			g.setClip(clipx, clipy, clipw, cliph);

			// Lines advance 9 pixels whatever the font size.
			nexty += 9;
		}

		// Callers get a wide clip back rather than the clip in force on entry.
		g.setClip(-offsetX2, -offsetY2, 1000, 1000);

	}

	protected final void pointerPressed(int x, int y) {
		switch (gameState) {
			case 0 :
				return;
			case 2 :
			case 19 :
				// Two 56-pixel rows lie between y 190 and 302, so y 250 selects row 1.
				if (x > 125 && x < 491 && y > 190 && y < 302) {
					choiceCursor = (byte) ((y - 190) / 56);
					return;
				}
				break;
			case 7 :
			case 8 :
				// Three 41-pixel rows start at y 190; y 311 gives row 2.
				if (x > 125 && x < 491 && y > 190 && y < 312) {
					choiceCursor = (byte) ((y - 190) / 41);
					return;
				}
				break;
			case 10 :
				// on-screen pad buttons along the bottom edge
				if (x > 0 && x < 100 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
					// 50, 52, 54 and 56 are the MIDP key codes for the digits 2, 4, 6 and 8. 52 is
					// the bottom-left square and 50 the one beside it. 54 is the bottom-right
					// square and 56 the one left of it.
					touchKey = 52;
					return;
				}
				if (x > 100 && x < 200 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
					touchKey = 50;
					return;
				}
				if (x > getWidth() - 100 && x < getWidth() - 100 + 100 && y > getHeight() - 100
						&& y < getHeight() - 100 + 100) {
					touchKey = 54;
					return;
				}
				if (x > getWidth() - 200 && x < getWidth() - 200 + 100 && y > getHeight() - 100
						&& y < getHeight() - 100 + 100) {
					touchKey = 56;
					return;
				}
				// A press outside the pad acts at once as key 53 instead of waiting for release.
				keyPressed(53);
				return;
			case 12 :
				// Six 36-pixel rows lie between y 72 and 288.
				if (x > 158 && x < 490 && y > 72 && y < 288) {
					choiceCursor = (byte) ((y - 72) / 36);
				}
				break;
			default :
				break;
		}
	}

	protected final void pointerDragged(int x, int y) {
		switch (gameState) {
			case 10 :
				if (touchKey != 0) {
					// release the held pad button once the pointer leaves it
					switch (touchKey) {
						case 50 :
							if (x > 100 && x < 200 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
								break;
							}
							touchKey = 0;
							return;
						case 52 :
							if (x > 0 && x < 100 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
								break;
							}
							touchKey = 0;
							return;
						case 54 :
							if (x > getWidth() - 100 && x < getWidth() - 100 + 100 && y > getHeight() - 100
									&& y < getHeight() - 100 + 100) {
								break;
							}
							touchKey = 0;
							return;
						case 56 :
							if (x > getWidth() - 200 && x < getWidth() - 200 + 100 && y > getHeight() - 100
									&& y < getHeight() - 100 + 100) {
								break;
							}
							touchKey = 0;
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

	protected final void pointerReleased(int x, int y) {
		switch (gameState) {
			case 0 :
				keyPressed(53);
				return;
			case 1 :
				// The bottom corners, 100 wide and 50 tall, send -6 on the left and -7 on the
				// right.
				if (x < 100 && y > getHeight() - 50) {
					keyPressed(-6);
					return;
				}
				if (x > getWidth() - 100 && y > getHeight() - 50) {
					keyPressed(-7);
					return;
				}
				if (x > 125 && x < 491) {
					if (y > 118 && y < 232) {
						keyPressed(50);
						return;
					}
					if (y > 269 && y < 364) {
						keyPressed(56);
						return;
					}
					// The band between the two areas confirms. y 269 lands here because the
					// previous test is exclusive.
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
				// A tap confirms only when released on the row the press highlighted.
				if (x > 125 && x < 491 && y > 190 && y < 302 && (y - 190) / 56 == choiceCursor) {
					break;
				}
				return;
			case 5 :
				if (x > getWidth() - 100 && y > getHeight() - 50) {
					keyPressed(-7);
					return;
				}
				// A tap exactly on the centre line sends nothing.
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
				if (x > 125 && x < 491 && y > 190 && y < 312 && (y - 190) / 41 == choiceCursor) {
					break;
				}
				return;
			case 9 :
				keyPressed(53);
				return;
			case 10 :
				if (y < 80) {
					if (x > getWidth() - 70) {
						keyPressed(-7);
					}
				} else if (x > 0 && x < 100 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
					// A pad key fires only if released on the button that was pressed. Dragging
					// off it has already cleared touchKey.
					if (touchKey == 52) {
						keyPressed(touchKey);
					}
				} else if (x > 100 && x < 200 && y > getHeight() - 100 && y < getHeight() - 100 + 100) {
					if (touchKey == 50) {
						keyPressed(touchKey);
					}
				} else if (x > getWidth() - 100 && x < getWidth() - 100 + 100 && y > getHeight() - 100
						&& y < getHeight() - 100 + 100) {
					if (touchKey == 54) {
						keyPressed(touchKey);
					}
				} else if (x > getWidth() - 200 && x < getWidth() - 200 + 100 && y > getHeight() - 100
						&& y < getHeight() - 100 + 100 && touchKey == 56) {
					keyPressed(touchKey);
				}
				// keyReleased is sent for whatever was held, even 0, and touchKey is cleared for
				// the next press.
				keyReleased(touchKey);
				touchKey = 0;
				return;
			case 11 :
				{
					// 0: the screen offers two buttons, 1: any tap continues
					int singleButton = 0;
					if (stage < 3) {
						// && binds tighter than ||, so a matching resultChoice decides the branch
						// regardless of scores. If no branch matches, the two-button layout stays.
						if (currentScore > requiredScore && currentCount < requiredCount || resultChoice == 0) {
							singleButton = 1;
						} else if (currentScore > requiredScore && currentCount >= requiredCount || resultChoice == 1) {
							singleButton = 0;
						} else if (currentScore <= requiredScore && currentCount < requiredCount || resultChoice == 2) {
							singleButton = 0;
						} else if (currentScore <= requiredScore && currentCount >= requiredCount || resultChoice == 3) {
							singleButton = 0;
						}
					} else if (stage >= 3 && stage < 6) {
						if (resultState != 1 && resultChoice < 0) {
							singleButton = 0;
						} else {
							singleButton = 1;
						}
					} else if (stage >= 6) {
						if (resultState != 1 && resultChoice != 0) {
							singleButton = 0;
						} else {
							singleButton = 1;
						}
					}
					// In the two-button layout only the squares at x 130..210 and 430..510, within
					// y 200..280, respond. Other taps are ignored.
					if (singleButton == 0) {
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
				if (x > 158 && x < 490 && y > 72 && y < 288 && choiceCursor == (y - 72) / 36) {
					break;
				}
				return;
			case 15 :
				keyPressed(53);
				return;
			case 20 :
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
		// Cases that break out of the switch confirm with key 53. Cases that return ignore the
		// tap.
		keyPressed(53);
	}

}
