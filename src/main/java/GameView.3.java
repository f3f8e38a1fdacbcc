import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas implements Runnable {
	private snowMidlet midlet;
	public Thread gameThread;
	private Random random;
	private Obstacle[] enemies;
	private Actor[] actors;
	private Actor[] bodies;
	private Hitbox[] bullets;
	public Image[] images;
	public Image background;
	public Image groundImage;
	public Image altGroundImage;
	public Image hudImage;
	public Image buttonImage;
	public Image digitsImage;
	public Image arrowIcon;
	public Image arrowImage;
	private static int screenWidth2;
	private static int groundY;
	private static int offsetX;
	private static int offsetY;
	private long startTime;
	private long bestTime;
	private long elapsedTime2;
	private String timeText = "00:00:00";
	private int tickMod;
	private int menuCounter;
	private byte[] actions = { 0, 1 };
	private byte[] flipStates = { 0, 0 };
	private static byte[] kinds = { 0, 1 };
	private static byte[] coinStates = { 0, 1 };
	private static int[] playerX;
	private static int[] jumpHeights;
	private static int[] jumpVelocities;

	private static int[] timers;

	private static int[] cursorIndices;

	public static byte gameState = 0;

	private static byte energy;

	private static byte cycle;

	private static byte enemyCount;

	private static byte playerCount = 1;

	public static byte stage = 0;

	private static byte[] actionStates = { 0, 0 };

	private static byte fallCounter;

	private static int[] counter;

	private static int[] enemyY;

	private static int[] enemyVx;

	public static int[] animFrames;

	private static int score;

	private static byte[] flags2;

	private byte[] frameOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

	private StringBuffer menuText = new StringBuffer("MENU");

	private byte[] bonusCounts = { 0, 0, 0, 0, 0 };

	private byte comboCount2;

	private byte[] coinHits = { 0, 0, 0, 0, 0 };

	/**
	 * Rows are indexed by the current frame. Columns 0 and 1 are the left and right x offsets, and
	 * columns 2 and 3 are the top and bottom y offsets, as the overlap tests use them.
	 */
	private static byte[][] hitboxes;

	private boolean[] flags = { false, false };

	private boolean fireFlag = false;

	private boolean[] facingLeft = { false, false };

	private byte jumpTicks;

	private byte menuPage;

	private int bgX;

	private int bgY = -240;

	private int[] order;

	private byte lastTrick;

	private byte cursor = 0;

	private byte animTick = 0;

	private static byte fontIndex;

	public boolean gameLoaded;

	public final void run() {
		Thread thread = Thread.currentThread();
		startTime = System.currentTimeMillis() / 1000L;

		// The loop ends once gameThread is cleared or replaced. The frame in progress still
		// completes.
		while (thread == gameThread) {
			elapsedTime2 = System.currentTimeMillis();
			tickMod++;
			tickMod %= 10;

			// State 16 waits 41 ticks, at least 1.2 s at 30 ms per tick, and then resets to state
			// 0.
			if (gameState == 16) {
				counter[0]++;
				if (counter[0] > 40) {
					gameState = 0;
					initState();
					playMusic(0);
					counter[0] = 0;
				}
			}

			if (gameState == 0) {
				menuCounter++;
			} else if (gameState == 18) {
				menuCounter++;
				// After 51 ticks in state 18, key code 53 is fed through keyPressed as if the user
				// had pressed it.
				if (menuCounter > 50) {
					keyPressed(53);
					menuCounter = 0;
				}
			}

			try {
				if (gameState <= 9 || gameState == 14 || gameState == 19 || gameState == 20) {
					bgX += 2;
					bgY += 2;
					// The background scrolls 2 pixels per tick. x wraps from above 320 back to
					// -320, and y wraps from above 260 back to -260.
					if (bgX > 320) {
						bgX = -320;
					}

					if (bgY > 260) {
						bgY = -260;
					}

					// energy is |10 - cycle| with cycle in 0..19, so it sweeps from 10 down to 0
					// and back up. For example, cycle 3 gives 7 and cycle 15 gives 5. It is
					// updated only on even counter[0].
					if (counter[0] % 2 == 0) {
						cycle = (byte) (++cycle % 20);
						energy = (byte) Math.abs(10 - cycle);
					}
				}

				switch (gameState) {
				case 0:
					counter[0]++;
					// The masked counter stays in 0..3, so the frame steps every fourth tick and
					// wraps at 8.
					if ((counter[0] &= 3) == 0) {
						cursorIndices[0]++;
						cursorIndices[0] %= 8;
					}

					// Falls through, so state 0 also runs the state-14 check below.
					frameOrder = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
					// falls through
				case 14:
					if (animFrames[0] > 12) {
						counter[0]++;
					}

					if (counter[0] > 30 && !gameLoaded) {
						gameState = 1;
						counter[0] = 0;
					}
					break;
				case 1:
				case 2:
				case 7:
				case 8:
				case 19:
					counter[0]++;
					if ((counter[0] &= 3) == 0) {
						cursorIndices[0]++;
						cursorIndices[0] &= 7;
					}
					break;
				case 5:
					counter[0]++;
					if ((counter[0] &= 3) == 0) {
						cursorIndices[0]++;
						// Each menu item has its own frame count: 21, 10, 6, 8 and 5.
						switch (cursor) {
						case 0:
							cursorIndices[0] %= 21;
							break;
						case 1:
							cursorIndices[0] %= 10;
							break;
						case 2:
							cursorIndices[0] %= 6;
							break;
						case 3:
							cursorIndices[0] &= 7;
							break;
						case 4:
							cursorIndices[0] %= 5;
							break;
						default:
							break;
						}
					}
					break;
				case 9:
					// Cooldowns tick down first, so a slot that reaches 0 this tick is reused at
					// once. At most one actor spawns per tick, 20 right of and 50 below the first
					// player.
					for (int i = 0; i < actors.length; i++) {
						if (actors[i].cooldown > 0) {
							actors[i].cooldown--;
						}
					}

					for (int i = 0; i < actors.length; i++) {
						if (actors[i].cooldown == 0) {
							actors[i].spawn(playerX[0] + 20, jumpHeights[0] + 50);
							break;
						}
					}

					if (timers[1] == 0) {
						animTick++;
						animTick %= 10;
					}

					// Until height 230, the player moves right 12 per tick while playerX is under
					// 130 and descends 5 per tick. Its frame is capped at 5.
					if (jumpHeights[0] < 230) {
						if (playerX[0] < 130) {
							playerX[0] += 12;
						}

						if (playerX[0] > 0) {
							jumpHeights[0] += 5;
							timers[0]++;
							if ((timers[0] %= 3) == 0) {
								cursorIndices[1]++;
								if (cursorIndices[1] > 4) {
									cursorIndices[1] = 5;
								}
							}
						}
						break;
					}

					// After that, actionStates[0] advances every 3 ticks. Once it passes 28, the
					// state is left through key 53.
					if (timers[1] > 0) {
						timers[0]++;
						if (actionStates[0] > 22) {
							jumpHeights[0] += 5;
						}

						if ((timers[0] %= 3) == 0) {
							actionStates[0]++;
							if (actionStates[0] > 28) {
								keyPressed(53);
							}
						}
					}
					break;
				case 10:
					// A nonzero fontIndex is replayed as a key press on every tick.
					if (fontIndex != 0) {
						keyPressed(fontIndex);
					}

					for (int i = 0; i < actors.length; i++) {
						if (actors[i].cooldown > 0) {
							actors[i].cooldown--;
						}
					}

					// No actor spawns while the first player is in kinds 3 to 6.
					if (kinds[0] != 3 && kinds[0] != 4 && kinds[0] != 5 && kinds[0] != 6) {
						for (int i = 0; i < actors.length; i++) {
							if (actors[i].cooldown == 0) {
								actors[i].spawn(playerX[0] + 20, jumpHeights[0] + 50);
								break;
							}
						}
					}

					if (stage > 5) {
						for (int i = 0; i < bodies.length; i++) {
							if (bodies[i].cooldown > 0) {
								bodies[i].cooldown--;
							}
						}

						if (kinds[0] != 3 && kinds[0] != 4 && kinds[0] != 5) {
							for (int i = 0; i < bodies.length; i++) {
								if (bodies[i].cooldown == 0) {
									bodies[i].spawn(playerX[1] + 20, jumpHeights[1] + 50);
									break;
								}
							}
						}
					}

					// menuPage is set only once. The second test needs menuPage still at 0, so the
					// first player wins when both cross groundY - 271 on the same tick.
					if (jumpHeights[0] + 71 > groundY - 200 && menuPage == 0 && stage > 5) {
						menuPage = 1;
					}

					if (jumpHeights[1] + 71 > groundY - 200 && menuPage == 0 && stage > 5) {
						menuPage = 2;
					}

					// The round runs while the first player is above groundY - 160. Below that,
					// the player sinks 15 per tick until groundY - 80, and then the round ends
					// once into state 11.
					if (jumpHeights[0] <= groundY - 160) {
						// This block runs only after stage 5 and while the first player is above
						// groundY - 240.
						if (stage > 5 && jumpHeights[0] < groundY - 240) {
							// steering of the second, computer-controlled player
							for (int i = 0; i < enemyCount; i++) {
								if (enemies[i] != null && enemies[i].type != 3 && enemies[i].type != 5) {
									if (kinds[1] != 3 && kinds[1] != 4) {
										if (stage == 8 && enemyVx[i] < 0 && playerX[1] > 60
												&& jumpHeights[1] + 250 > enemyY[i] && jumpHeights[1] < enemyY[i]
												&& kinds[1] != 4) {
											if (kinds[1] != 1) {
												kinds[1] = 1;
												cursorIndices[1] = 5;
											}

											actions[1] = 1;
										} else if (stage == 8 && enemyVx[i] > 0 && playerX[1] < 150
												&& jumpHeights[1] + 250 > enemyY[i] && jumpHeights[1] < enemyY[i]
												&& kinds[1] != 4) {
											if (kinds[1] != 2) {
												kinds[1] = 2;
												cursorIndices[1] = 5;
												actions[1] = 2;
											}
										} else if (kinds[1] == 0 && playerX[1] + 25 > enemies[i].x + 4
												&& playerX[1] + 10 < enemies[i].x + enemies[i].width - 2
												&& jumpHeights[1] + 185 > enemies[i].y + (enemies[i].height >> 1)
												&& jumpHeights[1] + 40 < enemies[i].y + (enemies[i].height >> 1)) {
											if (enemies[i].x < 80) {
												if (kinds[1] != 2) {
													kinds[1] = 2;
													cursorIndices[1] = 5;
												}

												actions[1] = 2;
											} else {
												if (kinds[1] != 1) {
													kinds[1] = 1;
													cursorIndices[1] = 5;
												}

												actions[1] = 1;
											}
										}
									} else if (enemies[i].type == 5 && kinds[1] != 5
											&& playerX[1] + hitboxes[cursorIndices[1]][1] > enemies[i].x
											&& playerX[1] + hitboxes[cursorIndices[1]][0] < enemies[i].x
													+ enemies[i].width
											&& jumpHeights[1] + hitboxes[cursorIndices[1]][3] > enemies[i].y + 120
											&& jumpHeights[1] + hitboxes[cursorIndices[1]][2] < enemies[i].y + 300
											&& kinds[1] != 3 && kinds[1] != 5 && kinds[1] != 4) {
										if (enemies[i].x < 90) {
											if (kinds[1] != 2) {
												kinds[1] = 2;
												cursorIndices[1] = 5;
											}

											actions[1] = 2;
										} else {
											if (kinds[1] != 1) {
												kinds[1] = 1;
												cursorIndices[1] = 5;
											}

											actions[1] = 1;
										}
									}
								}
							}

							// Overlapping players are pushed 4 apart in opposite directions, and
							// the second player's fall is stopped.
							if ((kinds[1] == 0 || kinds[1] == 2 || kinds[1] == 1)
									&& playerX[0] + hitboxes[cursorIndices[0]][1] > playerX[1] + hitboxes[1][0]
									&& playerX[0] + hitboxes[0][0] < playerX[1] + hitboxes[cursorIndices[1]][1]
									&& jumpHeights[0] + hitboxes[cursorIndices[0]][3] + 20 > jumpHeights[1]
											+ hitboxes[cursorIndices[1]][2]
									&& jumpHeights[0] + hitboxes[cursorIndices[0]][2] < jumpHeights[1]
											+ hitboxes[cursorIndices[1]][3]) {
								jumpVelocities[1] = 0;
								jumpHeights[1] -= 4;
								jumpHeights[0] += 4;
							}

							if ((kinds[1] == 0 || kinds[1] == 2 || kinds[1] == 1)
									&& playerX[1] + hitboxes[cursorIndices[1]][1] > playerX[0] + hitboxes[cursorIndices[0]][0]
									&& playerX[1] + hitboxes[cursorIndices[1]][0] < playerX[0] + hitboxes[cursorIndices[0]][1]
									&& jumpHeights[0] + 20 + hitboxes[cursorIndices[0]][3] > jumpHeights[1]
									&& jumpHeights[0] + hitboxes[cursorIndices[0]][3] < jumpHeights[1] + 30) {
								jumpHeights[1] += 4;
							} else if ((kinds[1] == 0 || kinds[1] == 2 || kinds[1] == 1)
									&& playerX[0] + 10 + hitboxes[cursorIndices[0]][1] > playerX[1]
									&& playerX[0] < playerX[1] + 10 + hitboxes[cursorIndices[0]][1]
									&& jumpHeights[0] + 20 + hitboxes[cursorIndices[0]][3] > jumpHeights[1] + 30
									&& jumpHeights[0] + hitboxes[cursorIndices[0]][3] < jumpHeights[1] + 60) {
								jumpHeights[1] += 4;
								jumpVelocities[1] -= 4;
							} else if ((kinds[1] == 0 || kinds[1] == 2 || kinds[1] == 1)
									&& playerX[0] + 10 + hitboxes[cursorIndices[0]][1] > playerX[1]
									&& playerX[0] < playerX[1] + 10 + hitboxes[cursorIndices[0]][1]
									&& jumpHeights[0] + 20 + hitboxes[cursorIndices[0]][3] > jumpHeights[1] + 60
									&& jumpHeights[0] + hitboxes[cursorIndices[0]][3] < jumpHeights[1] + 90) {
								jumpVelocities[1] = jumpVelocities[1];
								jumpHeights[0] += 4;
								jumpHeights[1] -= 4;
							}

							if ((kinds[1] == 0 || kinds[1] == 2 || kinds[1] == 1)
									&& playerX[1] + hitboxes[cursorIndices[1]][1] > playerX[0] + hitboxes[cursorIndices[0]][0]
									&& playerX[1] + hitboxes[cursorIndices[1]][0] < playerX[0] + hitboxes[cursorIndices[0]][1]
									&& jumpHeights[1] + 50 + hitboxes[cursorIndices[1]][3] > jumpHeights[0]
									&& jumpHeights[1] < jumpHeights[0] + 50 + hitboxes[cursorIndices[0]][3]) {
								if (playerX[0] > 90) {
									if (kinds[1] == 0) {
										actions[1] = 1;
										if (jumpHeights[0] + 70 < jumpHeights[1]) {
											jumpVelocities[1] = 14;
										} else {
											jumpVelocities[0] = 8;
										}

										kinds[1] = 1;
										cursorIndices[1] = 5;
									}
								} else if (kinds[1] == 0) {
									actions[1] = 2;
									if (jumpHeights[0] + 70 < jumpHeights[1]) {
										jumpVelocities[1] = 14;
									} else {
										jumpVelocities[0] = 8;
									}

									kinds[1] = 2;
									cursorIndices[1] = 5;
								}
							}

							// Whatever was set above, the second player's velocity leaves this
							// block at 10.
							if (jumpVelocities[1] != 10) {
								jumpVelocities[1] = 10;
							}

							if (kinds[1] == 3) {
								fallCounter = (byte) (++fallCounter % 20);
								if (fallCounter == 0 && actionStates[1] == 0 && animFrames[1] > 30 && flags[1]) {
									// nextInt() % 5 lies in -4..4, so its absolute value plus one
									// gives 1..5, one per case below.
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
									actionStates[1] = 0;
								}
							}

							// A type-0 bullet between 52 and 172 below the second player makes it
							// move away from the bullet's side.
							if (kinds[1] == 0) {
								for (int i = 0; i < bullets.length; i++) {
									if (bullets[i] != null && bullets[i].type == 0
											&& jumpHeights[1] + 172 > bullets[i].y
											&& jumpHeights[1] + 52 < bullets[i].y) {
										if (bullets[i].x < playerX[1]) {
											cursorIndices[1] = 5;
											actions[1] = 1;
											kinds[1] = 1;
										} else if (bullets[i].x > playerX[1]) {
											cursorIndices[1] = 5;
											actions[1] = 2;
											kinds[1] = 2;
										}
									}
								}
							}
						}

						if ((kinds[0] == 0 || kinds[0] == 0) && fireFlag && cycle > 0) {
							jumpHeights[0] += 4;
							jumpTicks++;
							if (jumpTicks == 40) {
								cycle--;
								fireFlag = false;
								jumpTicks = 0;
							}
						}

						// The horizontal step is 6 per tick. The limits are 580 up to stage 5, and
						// 23 to 540 after that.
						for (int i = 0; i < playerCount; i++) {
							if (kinds[i] == 2) {
								if (stage <= 5) {
									if (playerX[i] < 580) {
										playerX[i] += 6;
									}
								} else if (stage > 5 && playerX[i] < 540) {
									playerX[i] += 6;
								}
							} else if (kinds[i] == 1) {
								if (stage <= 5) {
									if (playerX[i] >= 0 && playerX[i] >= 0) {
										playerX[i] -= 6;
									}
								} else if (stage > 5 && playerX[i] > 23) {
									playerX[i] -= 6;
								}
							}

							if (kinds[i] == 3 && flags[i] && animFrames[i] > 20) {
								switch (actions[i]) {
								case 4:
									counter[i]++;
									// &= 1 keeps counter at 0 or 1, so the frame steps every
									// second tick.
									if ((counter[i] &= 1) == 0) {
										if (cursorIndices[i] >= 2 && cursorIndices[i] < 4) {
											cursorIndices[i]++;
										}

										if (cursorIndices[i] >= 4 && i == 0) {
											// lastTrick grows only the first time a trick type
											// appears in a jump, so it counts distinct types. It
											// is cleared on landing.
											if (bonusCounts[0] == 0) {
												lastTrick++;
												coinHits[0]++;
											}

											bonusCounts[0]++;
										}
									}
									break;
								case 5:
									if (i == 0 && flipStates[0] == 7 && cursorIndices[0] > 0) {
										counter[0]++;
										if ((counter[0] &= 1) == 0) {
											cursorIndices[0]++;
											cursorIndices[0] %= 6;
										}
										break;
									}

									if (cursorIndices[i] == 0 || flipStates[0] == 5 || actions[i] == 5) {
										counter[i]++;
										if ((counter[i] &= 1) == 0) {
											cursorIndices[i]++;
											cursorIndices[i] %= 6;
											if (cursorIndices[i] == 5 && i == 0) {
												if (bonusCounts[1] == 0) {
													lastTrick++;
												}

												bonusCounts[1]++;
												coinHits[1]++;
											}
										}

										if (i == 0) {
											flipStates[0] = actions[0];
										}
									}
									break;
								case 6:
									if (i == 0 && flipStates[0] == 8 && cursorIndices[0] > 0) {
										counter[0]++;
										if ((counter[0] &= 1) == 0) {
											cursorIndices[0]++;
											cursorIndices[0] &= 7;
										}
										break;
									}

									if (cursorIndices[i] == 0 || flipStates[0] == 6 || actions[i] == 6) {
										counter[i]++;
										if ((counter[i] &= 1) == 0) {
											cursorIndices[i]++;
											cursorIndices[i] &= 7;
											if (cursorIndices[i] == 7 && i == 0) {
												if (bonusCounts[4] == 0) {
													lastTrick++;
												}

												bonusCounts[4]++;
												coinHits[4]++;
											}
										}

										if (i == 0) {
											flipStates[0] = actions[0];
										}
									}
									break;
								case 7:
									if (i == 0 && flipStates[0] == 5 && cursorIndices[0] > 0) {
										counter[0]++;
										if ((counter[0] &= 1) == 0) {
											cursorIndices[0]--;
										}
										break;
									}

									if (cursorIndices[i] == 0 || flipStates[0] == 7 || actions[i] == 7) {
										counter[i]++;
										if ((counter[i] &= 1) == 0) {
											cursorIndices[i]++;
											cursorIndices[i] %= 6;
											if (cursorIndices[i] == 5 && i == 0) {
												if (bonusCounts[2] == 0) {
													lastTrick++;
												}

												bonusCounts[2]++;
												coinHits[2]++;
											}
										}

										if (i == 0) {
											flipStates[0] = actions[0];
										}
									}
									break;
								case 8:
									if (i == 0 && flipStates[0] == 6 && cursorIndices[0] > 0) {
										counter[0]++;
										if ((counter[0] &= 1) == 0) {
											cursorIndices[0]--;
										}
										break;
									}

									if (cursorIndices[i] == 0 || flipStates[0] == 8 || actions[i] == 8) {
										counter[i]++;
										if ((counter[i] &= 1) == 0) {
											cursorIndices[i]++;
											cursorIndices[i] &= 7;
											if (cursorIndices[i] == 7 && i == 0) {
												if (bonusCounts[3] == 0) {
													lastTrick++;
												}

												bonusCounts[3]++;
												coinHits[3]++;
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

						for (int i = 0; i < playerCount; i++) {
							if (kinds[i] != 4) {
								if (kinds[i] == 7) {
									// Kind 7 accelerates by 1 per tick up to 11. Every kind except
									// 4 and 7 is reset to 10.
									jumpVelocities[i] = jumpVelocities[i] <= 10 ? jumpVelocities[i] + 1
											: jumpVelocities[i];
								} else if (kinds[i] != 4) {
									jumpVelocities[i] = 10;
								}

								if (kinds[i] != 5) {
									if (kinds[i] != 2 && kinds[i] != 1) {
										if (kinds[i] != 4 && kinds[i] != 5) {
											flags2[i]++;
											if (jumpVelocities[i] < 10 && kinds[i] == 0 && flags2[i] % 2 == 0) {
												jumpVelocities[i]++;
											}

											// Below groundY - 150 the second player's velocity is
											// zeroed, so this step adds nothing to its height.
											if (jumpHeights[1] > groundY - 150) {
												jumpVelocities[1] = 0;
											}

											jumpHeights[i] += jumpVelocities[i];
										}
									} else {
										jumpHeights[i] += jumpVelocities[i];
									}
								}
							}

							if (kinds[i] == 4) {
								if (counter[i] < 28 || counter[i] > 40) {
									jumpHeights[i] += 4;
								}

								jumpVelocities[i] = 4;
							}
						}

						// The second player drifts down 2 per tick until it reaches 730.
						if (jumpHeights[1] < 730) {
							jumpHeights[1] = jumpHeights[1] + 2;
						}

						// per-player animation by movement state
						for (int i = 0; i < playerCount; i++) {
							switch (kinds[i]) {
							case 0:
								counter[i]++;
								// About half the ticks raise animFrames, which is capped at 7.
								if (Math.abs(random.nextInt() % 2) == 0) {
									animFrames[i]++;
									if (animFrames[i] > 7) {
										animFrames[i] = 7;
									}
								}

								if (i == 0) {
									if ((counter[i] %= 3) == 0) {
										cursorIndices[i]++;
										cursorIndices[i] &= 7;
									}
								} else if ((counter[i] %= 1 + Math.abs(random.nextInt()) % 3) == 0) {
									cursorIndices[i]++;
									cursorIndices[i] &= 7;
								}

								coinStates[i] = kinds[i];
								break;
							case 1:
								timers[i]++;
								if (cursorIndices[i] > 1) {
									animFrames[i]++;
									animFrames[i] &= 7;
								} else {
									animFrames[i] = 7;
								}

								if (actions[i] == 1) {
									// This condition reduces to jumpVelocities being at most 8. In
									// that case the frame steps every 2 ticks, otherwise every 3.
									if ((timers[i] %= jumpVelocities[i] < 8 && jumpVelocities[i] > 1
											|| jumpVelocities[i] <= 8 ? 2 : 3) == 0) {
										if (cursorIndices[i] > 0) {
											cursorIndices[i]--;
										}

										if (i == 1 && cursorIndices[1] <= 1) {
											actions[1] = 0;
										}
									}
								} else if ((timers[i] %= jumpVelocities[i] < 8 && jumpVelocities[i] > 1
										|| jumpVelocities[i] <= 8 ? 2 : 3) == 0) {
									if (cursorIndices[i] < frameOrder.length - 1) {
										cursorIndices[i]++;
									}

									if (cursorIndices[i] > 5) {
										cursorIndices[i] = 0;
										kinds[i] = 0;
									}
								}

								coinStates[i] = kinds[i];
								break;
							case 2:
								if (cursorIndices[i] < frameOrder.length - 1) {
									animFrames[i]++;
									animFrames[i] &= 7;
								} else {
									animFrames[i] = 7;
								}

								timers[i]++;
								if (actions[i] == 2) {
									if ((timers[i] %= jumpVelocities[i] < 8 && jumpVelocities[i] > 1
											|| jumpVelocities[i] <= 8 ? 2 : 3) == 0) {
										if (cursorIndices[i] < frameOrder.length - 1) {
											cursorIndices[i]++;
										}

										if (i == 1 && cursorIndices[1] >= frameOrder.length - 2) {
											actions[1] = 0;
										}
									}
								} else if ((timers[i] %= jumpVelocities[i] < 8 && jumpVelocities[i] > 1
										|| jumpVelocities[i] <= 8 ? 2 : 3) == 0) {
									if (cursorIndices[i] > 5) {
										cursorIndices[i]--;
									}

									if (cursorIndices[i] <= 5) {
										cursorIndices[i] = 0;
										kinds[i] = 0;
									}
								}

								coinStates[i] = kinds[i];
								break;
							case 3:
								// The rise and fall of a trick jump scale with velocity. With
								// jumpVelocities 10, (10 + 1) >> 1 is 5, so animFrames climbs 7
								// per tick up to 60. It then holds until timers also reaches 60,
								// and drops 5 per tick after that.
								if (animFrames[i] >= (jumpVelocities[i] + 1 >> 1) * 12) {
									flags[i] = true;
									timers[i]++;
								} else if (!flags[i]) {
									animFrames[i] += (jumpVelocities[i] + 1 >> 1) + 2;
								}

								// On landing with no pending action and a frame of 2 or less, the
								// jump scores and returns to kind 0. Otherwise the player goes to
								// kind 4. Both paths clear the trick counters.
								if (flags[i] && animFrames[i] <= 0) {
									if (actionStates[i] == 0 && cursorIndices[i] <= 2) {
										timers[i] = 0;
										animFrames[i] = 0;
										flags[i] = false;
										kinds[i] = 0;

										for (int j = 0; j < 5; j++) {
											// Each repetition of a trick type is worth 25 points.
											// comboCount2 keeps the highest single count or
											// distinct-type count seen so far.
											score += bonusCounts[j] * 25;
											if (comboCount2 < bonusCounts[j]) {
												comboCount2 = bonusCounts[j];
											}

											if (comboCount2 < lastTrick) {
												comboCount2 = lastTrick;
											}
										}

										lastTrick = 0;

										for (int j = 0; j < 5; j++) {
											bonusCounts[j] = 0;
										}
									} else {
										counter[i] = 0;
										timers[i] = 0;
										animFrames[i] = 0;
										actionStates[i] = 0;
										cursorIndices[i] = 0;
										flags[i] = false;
										kinds[i] = 4;
										// && binds tighter than ||, so the sound always plays for
										// the first player, and for the second only when both
										// height tests hold.
										if (i == 0 || i == 1 && jumpHeights[0] - 150 > jumpHeights[1] + 70
												&& jumpHeights[0] + 250 < jumpHeights[1]) {
											playMusic(2);
										}

										for (int j = 0; j < 5; j++) {
											bonusCounts[j] = 0;
										}

										lastTrick = 0;
									}
								}

								if (flags[i] && timers[i] >= (jumpVelocities[i] + 1 >> 1) * 12
										&& animFrames[i] > 0) {
									animFrames[i] -= 5;
								}

								// Every path of this inner switch ends in continue, which resumes
								// the player loop. Nothing follows the outer switch, so case 3
								// never falls through into case 4.
								switch (actionStates[i]) {
								case 0:
									if (cursorIndices[1] > 4 && kinds[1] == 3 && actionStates[1] == 0) {
										cursorIndices[1] = 4;
									}

									counter[i]++;
									if ((counter[i] &= 3) == 0 && animFrames[i] > 10) {
										cursorIndices[i]++;
										if (cursorIndices[i] > 1) {
											cursorIndices[i] = 2;
										}
										continue;
									}

									if (counter[i] % 2 == 0 && animFrames[i] < 10 && timers[0] > 0 && flags[i]) {
										cursorIndices[i]--;
										if (cursorIndices[i] <= 0) {
											cursorIndices[i] = 0;
										}
									}
									continue;
								default:
									continue;
								}
							case 4:
								animFrames[i]++;
								if (animFrames[i] > 6) {
									animFrames[i] %= 8;
								}

								timers[i]++;
								counter[i]++;
								// Only counter[0] == 11 passes this test, so energy loses 5 once
								// per fall of the first player.
								if (counter[0] > 10 && counter[0] < 12 && kinds[0] == 4 && i == 0 && energy > 0) {
									energy -= 5;
								}

								if (counter[i] > 0 && (timers[i] %= 3) == 0) {
									cursorIndices[i]++;
									if (cursorIndices[i] > 3) {
										cursorIndices[i] = 4;
									}
								}

								// Kind 4 can end only after 28 ticks, and only on a tick where
								// timers hits a multiple of 4. It ends once the frame is 0 or
								// counter passes 64.
								if (counter[i] >= 28 && (timers[i] %= 4) == 0) {
									if (counter[0] > 35 && kinds[0] == 4) {
										playerX[0] = 130;
									}

									if (cursorIndices[i] != 0 && counter[i] <= 64) {
										break;
									}

									animFrames[i] = 0;
									timers[i] = 0;
									cursorIndices[i] = 0;
									counter[i] = 0;
									kinds[i] = 0;
									coinStates[i] = kinds[i];
								}
								break;
							case 5:
								timers[i]++;
								// flags2 moves 5 every 10 ticks for the first player and every 15
								// for the second, clamped to ±20. Starting from 0, it takes four
								// steps to pass 18 and trigger a fall.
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
									kinds[i] = 4;
									// Same precedence as the landing branch: the first player
									// always triggers the sound, the second only when both height
									// tests hold.
									if (i == 0 || i == 1 && jumpHeights[0] - 150 > jumpHeights[1] + 70
											&& jumpHeights[0] + 250 < jumpHeights[1]) {
										playMusic(2);
									}

									cursorIndices[i] = 0;
									playerX[i] = playerX[i] + 50;
									timers[i] = 0;
									counter[i] = 0;
									flags2[i] = 0;
								}

								// enemies[5] must be present whenever a player is in kind 5.
								if (enemies[5].y + 80 < jumpHeights[i] + 70
										&& enemies[5].y + 170 > jumpHeights[i]) {
									cursorIndices[i] = 3;
									playerX[i] -= 4;
									jumpHeights[i] += 9;
								} else if (enemies[5].y + 170 <= jumpHeights[i]
										&& enemies[5].y + 280 > jumpHeights[i]) {
									cursorIndices[i] = 6;
									playerX[i] += 4;
									jumpHeights[i] += 9;
								} else if (enemies[5].y + 280 <= jumpHeights[i]) {
									cursorIndices[i] = 3;
									playerX[i] -= 3;
									jumpHeights[i] += 9;
								}
								break;
							case 6:
								// counter climbs 4 per tick and reaches 100 after 25 ticks. The
								// frame advances at each multiple of 20, and the state ends on
								// frame 5.
								if (counter[i] < 100) {
									counter[i] += 4;
								}

								if (counter[i] % 20 == 0) {
									cursorIndices[i]++;
								}

								cursorIndices[i] %= 6;
								if (counter[i] >= 100) {
									cursorIndices[i] = 5;
									counter[i] = 0;
									kinds[i] = 0;
								}
								break;
							case 7:
								timers[0]++;
								if ((timers[0] %= 2) == 0) {
									cursorIndices[0]++;
								}

								cursorIndices[0] %= 3;
								break;
							default:
								break;
							}
						}

						checkPlayerHits();
						checkEnemyHits();
						spawnObjects();

						// Six slots are assumed here, so bullets must hold at least six entries.
						for (int i = 0; i < 6; i++) {
							if (bullets[i] != null) {
								Hitbox bullet = bullets[i];
								switch (bullet.type) {
								case 0:
									if (bullet.extraA == 0) {
										bullet.extraC++;
										if ((bullet.extraC %= 3) == 0) {
											bullet.extraB++;
											bullet.extraB %= 6;
										}
										break;
									}

									if (bullet.extraA == 1) {
										bullet.extraC++;
										if (bullet.extraC % 3 == 0 && bullet.extraC < 31) {
											bullet.extraB++;
											bullet.extraB %= 6;
											break;
										}

										if (bullet.extraC > 31) {
											bullet.extraA = 0;
										}
									}
									break;
								case 1:
									if (bullet.extraA == 0) {
										bullet.extraC++;
										if ((bullet.extraC %= 2) == 0) {
											bullet.extraB++;
											bullet.extraB %= 10;
										}
									}
									break;
								case 2:
									if (bullet.extraA == 0) {
										bullet.extraB = 0;
										break;
									}

									if (bullet.extraA == 1) {
										bullet.extraC++;
										if ((bullet.extraC %= 2) == 0) {
											bullet.extraB++;
											if (bullet.extraB > 3) {
												bullet.extraB = 3;
											}
										}
									}
									break;
								default:
									break;
								}
							}
						}

						// Energy at or below zero ends the round in state 13.
						if (energy <= 0) {
							releaseResources();
							gameState = 13;
							initState();
						}

						// bestTime is the whole number of seconds since run started, recomputed
						// every tick.
						bestTime = System.currentTimeMillis() / 1000L - startTime;
						timeText = formatTime(bestTime);
					} else if (jumpHeights[0] <= groundY - 80) {
						jumpHeights[0] += 15;
					} else if (gameState != 11) {
						menuText.delete(0, menuText.toString().length());
						menuText.append("Menu");
						saveHighScore();
						releaseResources();
						gameState = 11;
						initState();
					}

					// camera follows the first player within the level bounds
					if (playerX[0] < 160) {
						offsetX = 0;
					} else if (playerX[0] > screenWidth2 - 160) {
						offsetX = screenWidth2 - 320;
					} else {
						offsetX = playerX[0] - 160;
					}

					if (jumpHeights[0] >= 85) {
						// Both branches give groundY - 290 at a height of groundY - 205, so the
						// view does not jump between them.
						if (jumpHeights[0] > groundY - 145 - 60) {
							offsetY = groundY - 290;
							break;
						}

						offsetY = jumpHeights[0] - 145 + 60;
					}
					break;
				case 11:
					animTick++;
					animTick %= 30;
					break;
				case 15:
					animTick++;
					animTick %= 10;
					break;
				default:
					break;
				}

				// draw order: the player further up is drawn first
				if (playerCount > 1) {
					// With equal heights, the first player is drawn first.
					if (jumpHeights[0] <= jumpHeights[1]) {
						order[0] = 0;
						order[1] = 1;
					} else {
						order[0] = 1;
						order[1] = 0;
					}
				} else {
					order[0] = 0;
				}

				repaint();
				elapsedTime2 = System.currentTimeMillis() - elapsedTime2;
				// keep a frame at 30 ms at least
				if (elapsedTime2 < 30L) {
					// Frame time is measured after repaint, so a 12 ms frame sleeps 18 ms. Frames
					// of 30 ms or more do not sleep at all.
					Thread.sleep(30L - elapsedTime2);
				}
			} catch (Exception ex) {
				// Any exception in a frame is passed to handleError, and the loop continues with
				// the next frame.
				handleError();
			}
		}
	}

}
