import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas
implements Runnable {

    private snowMidlet midlet;
    private Monster[] monsters;
    private Item[] items;
    private Coin[] coins;
    public Image[] images;
    public Image buttonImage;
    public Image digitsImage;
    private static int offsetX;
    private static int offsetY;
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * One state per player, indexed like xPositions. The checks treat 4 as hit, 5 as placed on the
     * type 5 monster, and 3 and 6 as set by monster contact.
     */
    private static byte[] flags = {0, 1};
    private static int[] xPositions;
    private static int[] yPositions;
    private static int[] drawState;
    public static byte gameState = 0;
    private static byte energy;
    private static byte boost;
    private static byte monsterCount;
    private static byte playerCount = 1;
    public static byte currentLevel = 0;
    private static int[] tempCounter;
    private static int[] obstacleY;
    private static int[] obstacleX;
    private static int score;
    private static byte[] boardingTimer;
    private byte passCount;
    // per draw state: {left, right, top, bottom} offsets of the player's hit area
    private static byte[][] hitboxes;
    private boolean[] walkFlags = {false, false};
    private int particleOffsetY;
    private int particleOffsetY2 = -240;

    /**
     * Example: 3725 seconds gives "1:02:05". Minutes and seconds are zero-padded to two digits,
     * but hours are neither wrapped nor padded, so 90000 seconds gives "25:00:00".
     */
    private String getTimeString(long totalSeconds) {      //시간 변환
        seconds = (int) (totalSeconds % 60L);
        minutes = (int) (totalSeconds / 60L) % 60;
        hours = (int) (totalSeconds / 3600L);
        String timeStr;
        timeStr = hours + ":";
        timeStr += (minutes == 0 ? "00:" : (minutes < 10 ? "0" + minutes + ":" : minutes + ":"));
        timeStr += (seconds == 0 ? "00" : (seconds < 10 ? "0" + seconds : seconds + ""));
        return (timeStr);
    }

    /**
     * One index i walks obstacleX/obstacleY, items and coins in parallel, so each of these needs
     * at least 6 slots.
     */
    private void checkPlayerHits() {

        for (int i = 0; i < 6; i++) {


            // 플레이어와 장애물 충돌 로직
            for (int j = 0; j < playerCount; j++) {
                // State 4 is set on a hit, so a player already hit is not tested again. States 3
                // and 6 come from monster contact in checkEnemyHits.
                if (flags[j] != 3 && flags[j] != 6 && flags[j] != 4) {
                    // Box overlap: the player's hitbox edges must straddle the obstacle band x +
                    // 20..25, y + 100..117.
                    if (xPositions[j] + hitboxes[drawState[j]][1] > obstacleX[i] + 20 &&
                            xPositions[j] + hitboxes[drawState[j]][0] < obstacleX[i] + 25 &&
                            yPositions[j] + hitboxes[drawState[j]][3] > obstacleY[i] + 100 &&
                            yPositions[j] + hitboxes[drawState[j]][2] < obstacleY[i] + 117) {
                        flags[j] = 4;

                        if (j == 0 || (j == 1 && yPositions[0] - 150 > yPositions[1] + 70 && yPositions[0] + 250 < yPositions[1])) playMusic(2);
                    }


                    // Extra obstacle shapes repeat every three levels: 0/3/6, 1/4/7 and 2/5/8. A
                    // level outside 0..8 gets no extra check.
                    if (currentLevel != 0 && currentLevel != 3 && currentLevel != 6) {
                        if (currentLevel != 1 && currentLevel != 4 && currentLevel != 7) {
                            if (currentLevel == 2 || currentLevel == 5 || currentLevel == 8) {
                                if (xPositions[j] + hitboxes[drawState[j]][1] > obstacleX[i] + 150
                                        + 30 &&
                                        xPositions[j] + hitboxes[drawState[j]][0] < obstacleX[i]
                                                + 150 + 30
                                        && yPositions[j] + hitboxes[drawState[j]][3] > obstacleY[i] + 40
                                        + 50 &&
                                        yPositions[j] + hitboxes[drawState[j]][2] < obstacleY[i]
                                                + 40 + 60) {
                                    if (j == 0 || (j == 1 && yPositions[0] - 150 > yPositions[1] + 70 && yPositions[0] + 250 < yPositions[1]))flags[j] = 4;
                                    playMusic(2);
                                } else if (xPositions[j] + hitboxes[drawState[j]][1] > (obstacleX[i] > 0 ? 0 : 165) &&
                                        xPositions[j] + hitboxes[drawState[j]][0] < (obstacleX[i] > 0 ? 70 : 230) &&
                                        yPositions[j] + hitboxes[drawState[j]][3] > obstacleY[i] + 10 &&
                                        yPositions[j] + hitboxes[drawState[j]][3] < obstacleY[i] + 35) {
                                    flags[j] = 4;
                                    if (j == 0 || (j == 1 && yPositions[0] - 150 > yPositions[1] + 70 && yPositions[0] + 250 < yPositions[1]))playMusic(2);

                                }
                            }
                        } else if (xPositions[j] + hitboxes[drawState[j]][1] > obstacleX[i] + 320 &&
                                xPositions[j] + hitboxes[drawState[j]][0] < obstacleX[i] + 320
                                        + 20
                                && yPositions[j] + hitboxes[drawState[j]][3] > obstacleY[i] + 40
                                + 40 &&
                                yPositions[j] + hitboxes[drawState[j]][2] < obstacleY[i]
                                        + 40 + 60) {
                            flags[0] = 4;

                            if (j == 0 || (j == 1 && yPositions[0] - 150 > yPositions[1] + 70 && yPositions[0] + 250 < yPositions[1]))playMusic(2);
                        }
                    } else {
                        if (xPositions[j] + hitboxes[drawState[j]][1] > obstacleX[i] + 330 &&
                                xPositions[j] + hitboxes[drawState[j]][0] < obstacleX[i] + 320 - 10
                                        + 20
                                && yPositions[j] + hitboxes[drawState[j]][3] > obstacleY[i] + 40
                                + 40 &&
                                yPositions[j] + hitboxes[drawState[j]][2] < obstacleY[i] + 40
                                        + 60) {
                            flags[j] = 4;

                            if (j == 0 || (j == 1 && yPositions[0] - 150 > yPositions[1] + 70 && yPositions[0] + 250 < yPositions[1]))playMusic(2);
                        }
                    }


                    // Type 0 items use the current player's hitbox. Typed items test only player
                    // 0, with a fixed 28x60 box.
                    if (items[i] != null && flags[0] != 6&& flags[0] != 3) {
                        if (items[i].type == 0) {
                            if (xPositions[j] + hitboxes[drawState[j]][1] > items[i].x
                                    && xPositions[j] + hitboxes[drawState[j]][0] < items[i].x + 7 &&
                                    yPositions[j] + hitboxes[drawState[j]][3] > items[i].y + 15
                                    && yPositions[j] + hitboxes[drawState[j]][2] < items[i].y
                                    + 37) {
                                items[i].flags = 1;
                                items[i].more = 0;
                                if (j == 0)playMusic(1);
                            }
                        } else if (items[i].type > 0) {
                            if (xPositions[0] + 30 > items[i].x + 4
                                    && xPositions[0] + 2 < items[i].x + items[i].allSide-5 &&
                                    yPositions[0] + 60 > items[i].y && yPositions[0] < items[i].y + 30) {
                                    // Guarding on flags keeps the +50 for type 1 from being added
                                    // on every frame of contact, or again on the second player's
                                    // pass.
                                    if (items[i].flags != 1) {
                                    items[i].flags = 1;
                                    if (items[i].type == 1) {
                                        score += 50;
                                    }
                                    playMusic(1);
                                }
                            }
                        }
                    }
                    // Only player 0 is tested, even inside the per-player loop. flags != 1 stops
                    // the second pass from collecting the coin twice.
                    if (coins[i] != null && flags[0] != 6&& flags[0] != 3 ) {
                        // 코인 수집 로직
                        // 첫 번째 플레이어와 에너지 코인 충돌 검사
                        if (xPositions[0] + hitboxes[drawState[0]][1] + 30
                                > coins[i].x && xPositions[0] + hitboxes[drawState[0]][0]
                            < coins[i].x + 40 &&
                            yPositions[0] + hitboxes[drawState[0]][3] + 30
                                > coins[i].y && yPositions[0] + hitboxes[drawState[0]][2]
                                < coins[i].y + 40

                            && coins[i].flags != 1) {
                            coins[i].flags = 1;
                            // Coin slot 0 feeds energy and slot 1 feeds boost. Each stops rising
                            // once it reaches its limit, so energy can end at most at 51 (47 + 4)
                            // and boost at 40 (36 + 4). Both stay within byte range.
                            if (i == 0 && energy < 48) {
                                energy += 4;
                            } else if (i == 1 && boost < 37) {
                                boost += 4;
                            }
                            playMusic(1);
                        }

                    }
                }
            }


        }
    }

    /**
     * Every monster slot is checked against every active player. Empty slots are skipped.
     */
    private void checkEnemyHits() {
        for (int j = 0; j < monsterCount; j++)    // 플레이어와 적의 충돌 처리를 위한 외부 루프
            // 각 플레이어가 각 몬스터와 충돌하는지 검사
            for (int i = 0; i < playerCount; i++)
                if (monsters[j] != null) {
                    // 플레이어가 특정 상태가 아닐 때만 충돌 검사 수행
                    if ((flags[i] != 3 && flags[i] != 6) && flags[i] != 4) {
                        // 몬스터 타입이 특정 타입이 아닐 때 충돌 검사
                        if (monsters[j].type != 3 && monsters[j].type != 0
                                && monsters[j].type != 5
                                && monsters[j].type != 1) {
                            // 플레이어와 몬스터가 충돌하는지 확인
                            if (xPositions[i] + hitboxes[drawState[i]][1]
                                    + 20 > monsters[j].x + 20
                                    && xPositions[i] + hitboxes[drawState[i]][0] < monsters[j].x
                                    + monsters[j].width
                                    && yPositions[i] + hitboxes[drawState[i]][3]
                                    + 40 > monsters[j].y + (monsters[j].height >> 1)
                                    && yPositions[i] + hitboxes[drawState[i]][2]
                                    + 40 < monsters[j].y + (monsters[j].height >> 1)) {
                                drawState[i] = 0;
                                flags[i] = 4;
                                if (i == 0 || (i == 1 && yPositions[0] - 150 > yPositions[1] + 70 &&
                                            yPositions[0] + 250 < yPositions[1]))
                                    playMusic(2);
                            }
                        } else if (monsters[j].type == 1) {
                            if (xPositions[i] + hitboxes[drawState[i]][1]
                                    > monsters[j].x + 20 &&
                                    xPositions[i] + hitboxes[drawState[i]][0] < monsters[j].x
                                    + monsters[j].width - 10 &&
                                    yPositions[i] + hitboxes[drawState[i]][3]
                                    > monsters[j].y + 50 &&
                                    yPositions[i] + hitboxes[drawState[i]][2] < monsters[j].y
                                    + (monsters[j].height - 10)) {
                                drawState[i] = 0;
                                flags[i] = 4;
                                if (i == 0 || (i == 1 && yPositions[0] - 150 > yPositions[1] + 70 &&
                                            yPositions[0] + 250 < yPositions[1]))
                                    playMusic(2);
                            }

                        } else if (monsters[j].type == 0) {
                            if (xPositions[i] + hitboxes[drawState[i]][1]
                                    > monsters[j].x + 20 &&
                                    xPositions[i] + hitboxes[drawState[i]][0] < monsters[j].x
                                    + monsters[j].width - 20 &&
                                    yPositions[i] + hitboxes[drawState[i]][3] > monsters[j].y + 70 &&
                                    yPositions[i] + hitboxes[drawState[i]][2] < monsters[j].y
                                    + (monsters[j].height - 20)) {
                                drawState[i] = 0;
                                flags[i] = 4;
                                if (i == 0 || (i == 1 && yPositions[0] - 150 > yPositions[1] + 70 &&
                                            yPositions[0] + 250 < yPositions[1]))
                                    playMusic(2);
                            }

                        } else if (monsters[j].type == 3) {
                            if (xPositions[i] + hitboxes[drawState[i]][1]
                                    + 40 > monsters[j].x + 10 &&
                                    xPositions[i] + hitboxes[drawState[i]][0]
                                            < monsters[j].x + monsters[j].width - 10 &&
                                    yPositions[i] + hitboxes[drawState[i]][3]
                                    + 40 > monsters[j].y + 10 &&
                                    yPositions[i] + hitboxes[drawState[i]][2]
                                            < monsters[j].y + monsters[j].height) {
                                // Type 3 contact sets state 3 instead of 4 and plays no sound.
                                drawState[i] = 0;
                                flags[i] = 3;
                            }

                        } else if (monsters[j].type == 5) {
                            if (xPositions[i] + hitboxes[drawState[i]][1] - 20
                                    > monsters[j].x &&
                                    xPositions[i] + hitboxes[drawState[i]][0]
                                            < monsters[j].x - 50 + 259 &&
                                    yPositions[i] + hitboxes[drawState[i]][3] + 40
                                    > monsters[j].y - 50 &&
                                    yPositions[i] + hitboxes[drawState[i]][2]
                                            < monsters[j].y - 50) {
                                drawState[i] = 0;
                                // Type 5 contact sets state 6. The block below can then snap the
                                // player onto the monster.
                                flags[i] = 6;
                            }
                        }
                        // The type 5 monster is read through the fixed index monsters[5], so it
                        // must sit in slot 5. A player in state 5 whose bottom edge passes
                        // monsters[5].y + 520 completes a pass. Only player 0 earns passCount and
                        // the 250 points. Switching to state 6 stops the pass from being counted
                        // again.
                        if (monsters[j].type == 5 && flags[i] == 5
                                && yPositions[i] + hitboxes[drawState[i]][3] >
                                monsters[5].y + 520
                                && flags[i] != 6) {
                            tempCounter[i] = 0;
                            if (i == 0) {
                                passCount++;
                                score += 250;
                            }
                            drawState[i] = 0;
                            flags[i] = 6;
                        }
                        else if (monsters[j].type == 5 &&
                                flags[i] != 5 &&
                                yPositions[i] + 70 > monsters[5].y &&
                                flags[i] != 6) {
                            if (xPositions[i] - 10 <
                                    monsters[j].x - 50 + monsters[j].width
                                    && monsters[j].x - 50
                                    < xPositions[i] + hitboxes[5][0] + 20
                                    && yPositions[i] < monsters[j].y + 100
                                    + monsters[j].height
                                    && monsters[j].y + 100 < yPositions[i] + 70) {
                                flags[i] = 4;
                                if (i == 0 || (i == 1 && yPositions[0] - 150 > yPositions[1] + 70 &&
                                            yPositions[0] + 250 < yPositions[1]))
                                    playMusic(2);
                            }
                        }
                    } else if (monsters[j].type == 5) {
                        // This branch is reached only for players in states 3, 4 or 6. A state 6
                        // player is snapped back onto the type 5 monster if it overlaps it. That
                        // also needs tempCounter above 80 (reset to 0 when the pass ended) or
                        // player 0 being at least 90 below the monster.
                        if (flags[i] == 6) {
                            if (xPositions[i] + hitboxes[drawState[i]][1] + 50
                                    > monsters[5].x
                                    && xPositions[i] + hitboxes[drawState[i]][0]
                                    < monsters[5].x + monsters[5].width
                                    && yPositions[i] + hitboxes[drawState[i]][3] + 50
                                    > monsters[5].y + 90
                                    && yPositions[i] + hitboxes[drawState[i]][2]
                                    < monsters[5].y + 500
                                    && (tempCounter[i] > 80 ||
                                        yPositions[0] - monsters[5].y >= 90)) {
                                drawState[i] = 5;
                                if (i == 0) {
                                    // Chooses player 0's facing by which side of the monster it
                                    // was on. The player's right edge is taken as x + 29, compared
                                    // with monster x + 15.
                                    if (xPositions[0] + 29 > monsters[5].x + 15) walkFlags[0] = false;
                                    else walkFlags[0] = true;
                                }
                                boardingTimer[i] = 0;
                                // Position is forced relative to the monster so it carries the
                                // player. boardingTimer restarts from 0.
                                xPositions[i] = monsters[5].x - 20;
                                yPositions[i] = monsters[5].y + 35;
                                flags[i] = 5;
                            }
                        }
                    }

                }
    }





    /**
     * Each particle point is drawn four times: mirrored at -offsetX and +offsetX, and at two
     * vertical layers particleOffsetY and particleOffsetY2. The second layer starts 240 higher.
     */
    private void paintParticles(Graphics g) {
        g.setColor(0xffffff);
        g.fillRoundRect(0, 0, 0, 0, 0, 0);
        // The bottom 60 pixels stay untouched except in gameState 14.
        g.setClip(-offsetX, -offsetY, getWidth(), gameState == 14 ? getHeight() : getHeight() - 60);

        int length = checkpointPositions.length;
        for (int i = 0; i < length; i++)
            for (int j = 0; j <= 0; j++) {
                // The two small-dot layers drift in opposite directions by energy - 10. With
                // energy 14, one shifts +4 and the other -4. In gameState 9 they do not drift.
                g.fillRect(checkpointPositions[i][j] + (gameState != 9 ? (energy - 10) : 0) -
                        offsetX,
                        checkpointPositions[i][j + 1] + particleOffsetY, 2, 2);
                g.fillRect(checkpointPositions[i][j] + (gameState != 9 ? (10 - energy) : 0) -
                        offsetX,
                        checkpointPositions[i][j + 1] + particleOffsetY2, 2, 2);
                // The larger 3x3 dots sit 50 below each point and do not drift with energy.
                g.fillRect(checkpointPositions[i][j] - offsetX,
                        checkpointPositions[i][j + 1] + 50 + particleOffsetY, 3, 3);
                g.fillRect(checkpointPositions[i][j] - offsetX,
                        checkpointPositions[i][j + 1] + 50 + particleOffsetY2, 3, 3);
                g.fillRect(checkpointPositions[i][j] + (gameState != 9 ? (energy - 10) : 0) +
                                offsetX,
                        checkpointPositions[i][j + 1] + particleOffsetY, 2, 2);
                g.fillRect(checkpointPositions[i][j] + (gameState != 9 ? (10 - energy) : 0) +
                                offsetX,
                        checkpointPositions[i][j + 1] + particleOffsetY2, 2, 2);
                g.fillRect(checkpointPositions[i][j] + offsetX,
                        checkpointPositions[i][j + 1] + 50 + particleOffsetY, 3, 3);
                g.fillRect(checkpointPositions[i][j] + offsetX,
                        checkpointPositions[i][j + 1] + 50 + particleOffsetY2, 3, 3);
            }

    }
}
