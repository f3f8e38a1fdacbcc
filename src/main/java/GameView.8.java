import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas that draws the game and turns key presses into screen changes. canvasID selects the
 * current screen, and pass is the highlighted entry on it.
 */
public final class GameView extends GameCanvas implements Runnable {

    private snowMidlet sho;
    private Block[] blocks;
    private Actor[] actors;
    private Actor[] extraActors;
    public Image[][][] frameSets;
    public Image[] iconImages;
    public Image titleImage;
    public Image[] menuImages;
    public Image[] fontImages;
    public Image logoImage;
    public Image panelImage;
    public Image[] stageImages;
    public Image arrowImage;
    public Image[] effectImages;
    public Image cursorImage;
    public Image skyImage;
    public Image groundImage;
    public Image treeImage;
    public Image cloudImage;
    public Image lockImage;
    public Image[] bonusImages;
    public Image flagImage;
    public Image finishImage;
    Sprite playerSprite;
    Image spriteImage;
    private static int saveY;
    private long startT;
    private long elapSec;
    private int cont_timer;
    private byte[] keyDir = {0, 1};
    private static byte[] kind = {0, 1};
    private static byte[] state = {0, 1};
    private static int[] playerX;
    private static int[] playerY;
    private static int[] flags;
    private static int[] bc;
    public static byte canvasID = 0;
    private static byte menuSize;
    private static byte sceneType = 1;
    public static byte level = 0;
    private static byte[] jet = {0, 0};
    private static byte stepCount;
    private static int[] timer;
    public static int[] sb;
    private static byte rnd;
    private static byte animStep;
    private static byte animTick;
    private static byte[] vy;
    private StringBuffer mes = new StringBuffer("MENU");
    private String[] menu = {"NEWGAME", "QUICKGAME", "SETTINGS", "HELP", "ABOUT", "SOUND  OFF"};
    private String[] men = null;
    private static byte[][] hitBoxes;
    private boolean[] fall = {false, false};
    boolean sound = true;
    private boolean crouch = false;
    private boolean[] flip = {false, false};
    private byte endChoice;
    private byte crashCount;
    /**
     * These mirror sho.stageUnlocked and sho.hardUnlocked and must be updated together with them.
     * Stage 0 is always open.
     */
    private boolean[] stageUnlocked = {true, false, false};
    private boolean[] hardUnlocked = {false, false, false};
    private byte pass = 0;

    protected final void keyPressed(int K) {
        // The whole dispatch sits in a loop so FIRE can rewrite K to 53 and run again as the
        // select key. Other game actions recurse instead. While canvasID is 16, every key is
        // ignored.
        while (canvasID != 16) {
            // Once cont_timer passes 2, any key leaves screen 0. sb[0] is raised to at least 14
            // and never lowered.
            if (canvasID == 0 && cont_timer > 2) {
                canvasID = 14;
                cont_timer = 0;
                if (sb[0] < 14) {
                    sb[0] = 14;
                }
            } else if (canvasID == 18 && level >= 3) {
                // Unlock the next level once the current one is finished
                if (level >= 3 && level < 6 && endChoice == 1) {
                    // Levels 3..5 map to hardUnlocked[0..2], so level 4 unlocks hard mode of stage
                    // 1. The flag is set both here and in sho so the two copies stay equal before
                    // sho stores them.
                    if (!hardUnlocked[level - 3]) {
                        hardUnlocked[level - 3] = true;
                        sho.hardUnlocked[level - 3] = true;
                        sho.setLockInfo();
                    }
                } else if (level >= 6 && endChoice == 1 && level < 8 && !stageUnlocked[level - 5]) {
                    // Levels 6 and 7 map to stageUnlocked[1] and [2], so finishing hard stage 0
                    // opens stage 1. Level 8 unlocks nothing.
                    stageUnlocked[level - 5] = true;
                    sho.stageUnlocked[level - 5] = true;
                    sho.setLockInfo();
                }
            }
            // Left soft key
            if (K == -6) {
                if (canvasID == 11 && (endChoice == 0 || endChoice == 2)) {
                    releaseImages();
                } else if (canvasID == 20) {
                    // Reset all saved progress
                    sho.stageUnlocked[0] = true;
                    sho.stageUnlocked[1] = false;
                    sho.stageUnlocked[2] = false;
                    for (int i = 0; i < 9; i++) {
                        if (i < 3) {
                            sho.hardUnlocked[i] = false;
                        }
                        sho.scores[i] = 500;
                        sho.results[i] = 0;
                        sho.bestTimes[i] = 120L;
                    }
                    sho.setLockInfo();
                    sho.setHighScore();
                    for (int i = 0; i < 3; i++) {
                        stageUnlocked[i] = sho.stageUnlocked[i];
                        hardUnlocked[i] = sho.hardUnlocked[i];
                    }
                    canvasID = 19;
                    pass = 0;
                }
                // On these screens the left soft key behaves as the select key, so the logic lives
                // in one place.
                if (canvasID == 19) {
                    keyPressed(53);
                    return;
                }
                if (canvasID != 9) {
                    if (canvasID == 8) {
                        keyPressed(53);
                        return;
                    }
                    if (canvasID < 9 && canvasID != 8) {
                        keyPressed(53);
                        return;
                    }
                }
                break;
            }
            // Right soft key
            if (K == -7) {
                // The right soft key on screen 17 turns sound off and goes to screen 0.
                if (canvasID == 17) {
                    sound = false;
                    canvasID = 0;
                    redraw();
                    return;
                }
                if (canvasID == 20) {
                    canvasID = 19;
                    pass = 0;
                    return;
                }
                if (canvasID != 14) {
                    if (canvasID == 7 || canvasID == 8) {
                        bc[0] = 0;
                        canvasID = 1;
                        return;
                    }
                    if (canvasID == 2) {
                        pass = 0;
                        canvasID = 8;
                        return;
                    }
                    if (canvasID > 1 && canvasID < 9 || canvasID == 19) {
                        if (canvasID != 16) {
                            bc[0] = 0;
                            pass = 0;
                            menuSize = 5;
                            canvasID = 1;
                            return;
                        }
                    } else {
                        if (canvasID == 10) {
                            mes.delete(0, mes.toString().length());
                            mes.append("MAINMENU");
                            if (sound) {
                                menu[5] = "SOUND      ON";
                            } else {
                                menu[5] = "SOUND   OFF";
                            }
                            canvasID = 12;
                            // Seconds played so far are kept while paused. On resume, startT is
                            // moved forward by the pause length. For example, a start at 100 and a
                            // pause at 130 give elapSec 30. Resuming at 200 sets startT to 170, so
                            // the clock continues from 30.
                            elapSec = System.currentTimeMillis() / 1000L - startT;
                            return;
                        }
                        if (canvasID == 1) {
                            bc[0] = 0;
                            sho.exit();
                            return;
                        }
                        if (canvasID != 9 && canvasID != 12 && canvasID != 15 && canvasID == 11 && (endChoice == 0 || endChoice == 2)) {
                            if (level != 2 && level != 8) {
                                // Level order when moving on: 0→1→2 in quick game, then
                                // 3→6→4→7→5→8 across the staged levels. Adding 3 moves to the hard
                                // level of the same stage, and subtracting 2 moves from hard to
                                // the next stage's normal level (6−2=4). Levels 2 and 8 have no
                                // successor.
                                if (endChoice == 1) {
                                    if (level < 2) {
                                        level++;
                                    } else if (level >= 3 && level < 6 && endChoice == 1) {
                                        level += 3;
                                    } else if (endChoice == 1 && level >= 6 && level < 9) {
                                        level -= 2;
                                    }
                                    endChoice = 0;
                                }
                                if (level > 5) {
                                    canvasID = 14;
                                    sceneType = 2;
                                } else {
                                    sceneType = 1;
                                    canvasID = 9;
                                }
                                redraw();
                                // The hard-level images load only on first need, tested by
                                // frameSets[1][0] still being null. redraw runs before and after
                                // so a screen shows while they load.
                                if (level > 5 && frameSets[1][0] == null) {
                                    loadExtraImages();
                                }
                                redraw();
                                return;
                            }
                            if (level > 5) {
                                canvasID = 14;
                                sceneType = 2;
                            } else {
                                sceneType = 1;
                                canvasID = 9;
                            }
                            redraw();
                            if (level > 5 && frameSets[1][0] == null) {
                                loadExtraImages();
                            }
                            redraw();
                            return;
                        }
                    }
                }
                break;
            }
            if (K == 50) {
                switch (canvasID) {
                    case 1:
                        // Moves up one entry and wraps. With menuSize 5, pass 0 becomes 4.
                        pass = (byte) ((pass + menuSize - 1) % menuSize);
                        return;
                    case 2:
                        rnd = (byte) ((rnd + 1) % 2);
                        pass = (byte) ((pass + 1) % 2);
                        return;
                    case 7:
                    case 8:
                        // Moves back one of three entries and wraps: 0 becomes 2.
                        pass = (byte) ((pass + 2) % 3);
                        return;
                    case 10:
                        // A direction is accepted only from rest (0) or from the same axis. Up (2)
                        // may follow down (4) but not left or right. bc is cleared only on the
                        // first input from rest.
                        if (kind[0] == 3 && fall[0] && (jet[0] == 0 || jet[0] == 2 || jet[0] == 4)) {
                            if (jet[0] == 0) {
                                bc[0] = 0;
                                bc[1] = 0;
                            }
                            keyDir[0] = 5;
                            jet[0] = 2;
                        }
                    // Case 10 has no break, so after the jet handling it also runs the pass toggle
                    // of case 19.
                    case 19:
                        if (pass == 1) {
                            pass = 0;
                            return;
                        }
                        if (pass == 0) {
                            pass = 1;
                        }
                        break;
                    case 12:
                        // Moves back one of the six pause-menu entries: 0 becomes 5.
                        pass = (byte) ((pass + 5) % 6);
                        return;
                    default:
                        break;
                }
                return;
            }
            if (K == 52) {
                if (canvasID == 5) {
                    // Moves back one of eight pages: 0 becomes 7.
                    pass = (byte) ((pass + 7) % 8);
                    redraw();
                    return;
                }
                if (canvasID == 10) {
                    // Steering is allowed only while the player is more than 260 above saveY and
                    // kind is not 3, 5 or 6. Kind 4 can be interrupted only after its timer passes
                    // 40.
                    if (playerY[0] < saveY - 240 - 20 && kind[0] != 3 && kind[0] != 5 && kind[0] != 6) {
                        keyDir[0] = 1;
                        if (state[0] == 0 && kind[0] != 4 && kind[0] != 3 && kind[0] != 5 && kind[0] != 6
                                || kind[0] == 4 && timer[0] > 40) {
                            bc[0] = 4;
                        }
                        if (kind[0] != 3 && kind[0] != 4 && kind[0] != 5 && kind[0] != 6 || kind[0] == 4 && timer[0] > 40) {
                            sb[0] = 0;
                            kind[0] = 1;
                            timer[0] = 0;
                            return;
                        }
                    } else {
                        // Left (5) may follow only rest or right (3). This keeps horizontal jet
                        // inputs apart from vertical ones.
                        if (kind[0] == 3 && fall[0] && (jet[0] == 0 || jet[0] == 5 || jet[0] == 3)) {
                            if (jet[0] == 0) {
                                bc[0] = 0;
                                bc[1] = 0;
                            }
                            keyDir[0] = 8;
                            jet[0] = 5;
                            return;
                        }
                        if (kind[0] == 5) {
                            // In kind 5, each left or right press shifts vy by 8 and toggles flip,
                            // so repeated presses alternate the facing.
                            vy[0] -= 8;
                            if (flip[0]) {
                                flip[0] = false;
                                return;
                            }
                            flip[0] = true;
                            return;
                        }
                    }
                }
                break;
            }
            if (K == 54) {
                if (canvasID == 5) {
                    pass = (byte) ((pass + 1) % 8);
                    redraw();
                    return;
                }
                if (canvasID == 10) {
                    if (playerY[0] < saveY - 240 - 20 && kind[0] != 3 && kind[0] != 5 && kind[0] != 6) {
                        keyDir[0] = 2;
                        if (state[0] == 0 && kind[0] != 4 && kind[0] != 3 && kind[0] != 5 && kind[0] != 6
                                || kind[0] == 4 && timer[0] > 40) {
                            bc[0] = 6;
                        }
                        if (kind[0] != 3 && kind[0] != 4 && kind[0] != 5 && kind[0] != 6 || kind[0] == 4 && timer[0] > 40) {
                            sb[0] = 0;
                            kind[0] = 2;
                            timer[0] = 0;
                            return;
                        }
                    } else {
                        if (kind[0] == 3 && fall[0] && (jet[0] == 0 || jet[0] == 3 || jet[0] == 5)) {
                            if (jet[0] == 0) {
                                bc[0] = 0;
                                bc[1] = 0;
                            }
                            keyDir[0] = 6;
                            jet[0] = 3;
                            return;
                        }
                        if (kind[0] == 5) {
                            vy[0] += 8;
                            if (flip[0]) {
                                flip[0] = false;
                                return;
                            }
                            flip[0] = true;
                            return;
                        }
                    }
                }
                break;
            }
            if (K == 56) {
                // keyDir[0] is set to 3 on every screen, before the switch decides whether the key
                // means anything there.
                keyDir[0] = 3;
                switch (canvasID) {
                    case 1:
                        pass = (byte) ((pass + 1) % menuSize);
                        return;
                    case 2:
                        pass = (byte) ((pass + 1) % 2);
                        return;
                    case 7:
                    case 8:
                        pass = (byte) ((pass + 1) % 3);
                        return;
                    case 10:
                        if (kind[0] == 3 && fall[0] && (jet[0] == 0 || jet[0] == 4 || jet[0] == 2)) {
                            if (jet[0] == 0) {
                                bc[0] = 0;
                                bc[1] = 0;
                            }
                            keyDir[0] = 7;
                            jet[0] = 4;
                            return;
                        }
                        // Down crouches only in kind 0. During a run, crouch is cleared again when
                        // the run starts.
                        if (kind[0] == 0) {
                            crouch = true;
                            return;
                        }
                        break;
                    case 12:
                        pass = (byte) ((pass + 1) % 6);
                        return;
                    case 19:
                        if (pass == 0) {
                            pass = 1;
                            return;
                        }
                        if (pass == 1) {
                            pass = 0;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            if (K == 53 || K == 103) {
                if (canvasID == 1) {
                    if (pass == 0) {
                        canvasID = 8;
                        pass = 0;
                    } else if (pass == 1) {
                        canvasID = 7;
                        pass = 0;
                    } else if (pass == 2) {
                        canvasID = 19;
                        pass = 0;
                        redraw();
                    } else if (pass == 3) {
                        bc[0] = 0;
                        pass = 0;
                        mes.delete(0, mes.toString().length());
                        mes = mes.append("\nTouch left and right key to\n\nturn left and right.");
                        canvasID = 5;
                        redraw();
                    } else if (pass == 4) {
                        pass = 0;
                        mes.delete(0, mes.toString().length());
                        mes = mes.append("Developed By");
                        canvasID = 6;
                    }
                } else if (canvasID == 19) {
                    switch (pass) {
                        case 0:
                            if (sound) {
                                sound = false;
                                menu[5] = "SOUND   OFF";
                                break;
                            }
                            sound = true;
                            menu[5] = "SOUND   ON";
                            playSound(1);
                            break;
                        case 1:
                            canvasID = 20;
                            break;
                        default:
                            break;
                    }
                } else if (canvasID == 2) {
                    // Here level is 3..5, chosen on screen 8. Picking pass 1 adds 3 to reach the
                    // hard level (4→7), and only if that stage's hard mode is unlocked. Pass 0
                    // keeps the normal level.
                    if (hardUnlocked[level - 3] && pass == 1) {
                        level += pass * 3;
                        canvasID = 14;
                        redraw();
                    } else if (pass == 0) {
                        level += pass * 3;
                        canvasID = 14;
                        redraw();
                    }
                } else if (canvasID == 7) {
                    level = pass;
                    canvasID = 14;
                    redraw();
                } else if (canvasID == 8 && stageUnlocked[pass]) {
                    level = (byte) (3 + pass);
                    canvasID = 2;
                    pass = 0;
                }
                if (canvasID == 9) {
                    // While the player is in the band 230 ≤ y < 240, select only sets flags[1].
                    // The run starts once jet[0] exceeds 28, which resets the clock and crash
                    // count.
                    if (playerY[0] >= 230 && playerY[0] < 240) {
                        flags[1] = 1;
                        return;
                    }
                    if (jet[0] > 28) {
                        crashCount = 0;
                        startT = System.currentTimeMillis() / 1000L;
                        canvasID = 10;
                        crouch = false;
                        stepCount = 0;
                        redraw();
                        return;
                    }
                } else if (canvasID == 12) {
                    if (pass == 2) {
                        if (sound) {
                            sound = false;
                            menu[5] = "SOUND   OFF";
                            return;
                        }
                        menu[5] = "SOUND      ON";
                        sound = true;
                        playSound(1);
                        return;
                    }
                    if (pass == 0) {
                        startT = System.currentTimeMillis() / 1000L - elapSec;
                        canvasID = 10;
                        return;
                    }
                    if (pass == 1) {
                        releaseImages();
                        return;
                    }
                    if (pass == 3) {
                        // Restart the current run
                        playerX[0] = -35;
                        playerY[0] = 166;
                        jet[0] = 0;
                        jet[1] = 0;
                        flags[1] = 0;
                        bc[1] = 0;
                        bc[0] = 0;
                        sb[0] = 0;
                        sb[1] = 1;
                        fall[0] = false;
                        fall[1] = false;
                        flags[0] = 0;
                        flags[1] = 0;
                        for (int i = actors.length - 1; i >= 0; i--) {
                            actors[i].phase = 0;
                        }
                        canvasID = 9;
                        return;
                    }
                    if (pass == 4) {
                        canvasID = 15;
                        return;
                    }
                    if (pass == 5) {
                        sho.exit();
                        return;
                    }
                    if (pass == 4) {
                        sho.exit();
                        return;
                    }
                } else {
                    if (canvasID == 15) {
                        canvasID = 12;
                        return;
                    }
                    if (canvasID == 10) {
                        // Select sets kind 7 from kind 0. On levels other than 2, 5 and 8, it does
                        // not do this while the player's hitbox overlaps the area around
                        // blocks[5], widened 140 above and 100 below.
                        if ((level == 2 || level == 5 || level == 8 || kind[0] != 0 || playerX[0] + hitBoxes[5][1] <= blocks[5].x
                                || playerX[0] + hitBoxes[5][0] >= blocks[5].x + blocks[5].width || playerY[0] + hitBoxes[5][3] <= blocks[5].y - 140
                                || playerY[0] + hitBoxes[5][2] >= blocks[5].y + 100) && kind[0] == 0) {
                            kind[0] = 7;
                        }
                        if (kind[0] == 3 && fall[0] && (jet[0] == 1 || jet[0] == 0)) {
                            keyDir[0] = 4;
                            jet[0] = 1;
                            return;
                        }
                    } else if (canvasID == 11) {
                        // If the next stage or hard mode is still locked and endChoice is 1, the
                        // unlock screen 18 is shown first. Its unlock runs at the top of this
                        // method on the next key press.
                        if (level > 2 && level < 6 && !hardUnlocked[level - 3] || (level == 6 || level == 7) && !stageUnlocked[level - 5]) {
                            if (endChoice == 1) {
                                canvasID = 18;
                                return;
                            }
                        } else {
                            if (level != 2 && level != 8) {
                                if (endChoice == 1) {
                                    if (level < 2) {
                                        level++;
                                    } else if (level >= 3 && level < 6 && endChoice == 1) {
                                        level += 3;
                                    } else if (endChoice == 1 && level >= 6 && level < 9) {
                                        level -= 2;
                                    }
                                    endChoice = 0;
                                }
                                if (level > 5) {
                                    sceneType = 2;
                                    canvasID = 14;
                                } else {
                                    sceneType = 1;
                                    canvasID = 9;
                                }
                                redraw();
                                if (level > 5 && frameSets[1][0] == null) {
                                    loadExtraImages();
                                }
                                redraw();
                                return;
                            }
                            if (endChoice == 1) {
                                releaseImages();
                                return;
                            }
                            if (level > 5) {
                                canvasID = 14;
                                sceneType = 2;
                            } else {
                                canvasID = 9;
                                sceneType = 1;
                            }
                            redraw();
                            if (level > 5 && frameSets[1][0] == null) {
                                loadExtraImages();
                                return;
                            }
                        }
                    } else {
                        if (canvasID == 13) {
                            releaseImages();
                            return;
                        }
                        if (canvasID == 18) {
                            if (level != 2 && level != 8) {
                                if (endChoice == 1) {
                                    if (level < 2) {
                                        level++;
                                    } else if (level >= 3 && level < 6 && endChoice == 1) {
                                        level += 3;
                                    } else if (endChoice == 1 && level >= 6 && level < 9) {
                                        level -= 2;
                                    }
                                    endChoice = 0;
                                }
                                if (level > 5) {
                                    sceneType = 2;
                                    canvasID = 14;
                                } else {
                                    sceneType = 1;
                                    canvasID = 9;
                                }
                                redraw();
                                if (level > 5 && frameSets[1][0] == null) {
                                    loadExtraImages();
                                }
                                redraw();
                                return;
                            }
                            if (endChoice == 1) {
                                releaseImages();
                                return;
                            }
                            if (level > 5) {
                                canvasID = 14;
                                sceneType = 2;
                            } else {
                                canvasID = 9;
                                sceneType = 1;
                            }
                            redraw();
                            if (level > 5 && frameSets[1][0] == null) {
                                loadExtraImages();
                                return;
                            }
                        }
                    }
                }
                break;
            }
            // Map game actions onto the number keys
            switch (getGameAction(K)) {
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
                    // Rather than recursing, this reruns the loop with K as 53, so the screen-18
                    // unlock check at the top runs once more.
                    K = 53;
                    continue;
                default:
                    break;
            }
            break;
        }
    }

    // Frees the loaded images and reloads the resources
    private void releaseImages() {
        menuSize = 5;
        timer[0] = 0;
        rnd = 0;
        animTick = 0;
        pass = 0;
        animStep = 0;
        bc[0] = 0;
        canvasID = 14;
        playerY[0] = -280;
        try {
            men = null;
            frameSets = null;
            stageImages = null;
            menuImages = null;
            bonusImages = null;
            panelImage = null;
            effectImages = null;
            arrowImage = null;
            iconImages = null;
            spriteImage = null;
            lockImage = null;
            flagImage = null;
            cloudImage = null;
            finishImage = null;
            titleImage = null;
            playerSprite = null;
            logoImage = null;
            treeImage = null;
            groundImage = null;
            skyImage = null;
            // System.gc is only a request. The short sleep gives the collector a chance to run
            // before loadResources allocates again.
            System.gc();
            Thread.sleep(40L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        loadResources();
    }
}
