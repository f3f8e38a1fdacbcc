import java.io.InputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameView extends GameCanvas implements Runnable {
    private snowMidlet midlet;
    public Image[] images;
    public Image image;
    private static int screenWidth;
    private static int screenHeight;
    private static int offsetX2;
    private static int offsetY2;
    private long bestTime;
    private long currentTick;

    private byte[] actions = {0, 1};
    private static byte[] kinds = {0, 1};
    private static int[] cursorIndices;
    public static byte gameState = 0;
    public static byte stage = 0;
    private static byte[] actionStates = {0, 0};
    private static int[] counter;
    private static int score;
    private static byte[] flags2;
    private byte comboCount2;
    private byte crashState;
    private byte[] coinHits = {0, 0, 0, 0, 0};
    private byte menuPage;
    private int cameraY;

    /**
     * Before any record is replaced, cameraY and currentTick get the stored score and time for
     * this stage, so they keep the previous records after the new ones are written.
     */
    private void saveHighScore() {
        midlet.getHighScores();
        cameraY = midlet.scores[stage];
        currentTick = midlet.bestTimes[stage];
        if (stage < 3) {
            if (bestTime < midlet.bestTimes[stage] || score > midlet.scores[stage]) {
                // On stages 0 to 2, menuPage becomes 1 only when the run beats both the stored
                // time and the stored score.
                if (bestTime < midlet.bestTimes[stage] && score > midlet.scores[stage])
                {
                    menuPage = 1;
                }
                if (score > midlet.scores[stage]) {
                    cameraY = midlet.scores[stage];
                    midlet.scores[stage] = score;
                }

                if (bestTime < midlet.bestTimes[stage]) {
                    currentTick = midlet.bestTimes[stage];
                    midlet.bestTimes[stage] = bestTime;
                }
                midlet.setHighScore();
            }
        } else if (stage >= 3 && stage < 6) {
            // per-stage goals that set menuPage
            if (coinHits[3] > 0 && coinHits[4] > 0 && score >= 1000 && crashState > 0 && comboCount2 > 1 && stage == 3) {
                menuPage = 1;
            }
            if (coinHits[1] > 0 && coinHits[2] > 0 && score >= 2000 && crashState > 1 && comboCount2 > 2 && stage == 4) {
                menuPage = 1;
            }
            if (coinHits[1] > 0 && coinHits[2] > 0 && coinHits[3] > 0 && coinHits[4] > 0 && score >= 500 && comboCount2 > 3 && stage == 5) {
                menuPage = 1;
            }
            // A stored time of 0 counts as no record, so the high scores are saved even when
            // neither the time nor the score is beaten.
            if (bestTime < midlet.bestTimes[stage] || midlet.bestTimes[stage] == 0 || score > midlet.scores[stage]) {
                if (score > midlet.scores[stage]) {
                    cameraY = midlet.scores[stage];
                    midlet.scores[stage] = score;
                }

                if (bestTime < midlet.bestTimes[stage]) {
                    currentTick = midlet.bestTimes[stage];
                    midlet.bestTimes[stage] = bestTime;
                }
                midlet.setHighScore();
            }
        }  else if (stage >= 6 && stage < 9) {

            for (int j = 0; j < 9; ++j) {
                if (bestTime < midlet.bestTimes[stage] || midlet.bestTimes[stage] == 0 || score > midlet.scores[stage]) {
                    if (score > midlet.scores[stage]) {
                        cameraY = midlet.scores[stage];
                        midlet.scores[stage] = score;
                    }

                    if (bestTime < midlet.bestTimes[stage]) {
                        currentTick = midlet.bestTimes[stage];
                        midlet.bestTimes[stage] = bestTime;
                    }
                    midlet.setHighScore();
                }
            }
        }
    }

    private InputStream backgroundMusicStream;
    private Player backgroundPlayer;
    private Player burstPlayer;
    private Player gameOverPlayer;
    boolean soundOn = true;

    /**
     * When soundOn is false this returns without playing or stopping anything.
     */
    private void playMusic(int musicIndex) {
        if (!soundOn) {
            return;
        }

        // Any failure, including a burst or game-over player that is still null, is printed and
        // that sound is skipped.
        try {
            switch (musicIndex) {
                case 0:
                    if (backgroundMusicStream == null) {
                        backgroundMusicStream = getClass().getResourceAsStream("/res/background1.mid");
                    }
                    if (backgroundPlayer == null) {
                        backgroundPlayer = Manager.createPlayer(backgroundMusicStream, "audio/midi");
                    }
                    if (backgroundPlayer.getState() != Player.STARTED) {
                        backgroundPlayer.start();
                    }
                    break;
                case 1:
                    if (backgroundPlayer != null && backgroundPlayer.getState() != Player.CLOSED) {
                        // The background player is deallocated, closed and cleared together with
                        // its stream, so the next call with index 0 builds a fresh stream and
                        // player.
                        backgroundPlayer.deallocate();
                        backgroundPlayer.close();
                        if (backgroundMusicStream != null) {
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
                            backgroundMusicStream = null;
                        }
                        if (backgroundPlayer != null) {
                            backgroundPlayer = null;
                        }
                    }
                    if (gameOverPlayer.getState() != Player.STARTED) {
                        gameOverPlayer.start();
                    }
                // Case 2 falls through to here, which only breaks.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void hideNotify() {
        // While gameState is 10, hiding the canvas is handled as a press of key code -7.
        if (gameState == 10) {
            keyPressed(-7);
        }
    }

    protected final void showNotify() {
    }

    protected final void keyRepeated(int keyCode) {
        // Held keys repeat only in gameState 10; in other states a repeat does nothing.
        if (gameState == 10) {
            keyPressed(keyCode);
        }
    }

    protected final void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // These offsets centre a 320x240 area. Subtraction binds tighter than the shift, so on a
        // 360x640 screen the offsets are (20, 200). On a screen smaller than 320x240 they are
        // negative, for example -40 for width 240.
        offsetX2 = screenWidth - 320 >> 1;
        offsetY2 = screenHeight - 240 >> 1;
    }

    protected final void keyReleased(int keyCode) {

        // Releasing a key turns kinds[0] from 7 back to 6 and resets cursorIndices[0] and
        // counter[0].
        if (kinds[0] == 7) {
            cursorIndices[0] = 0;
            counter[0] = 0;
            kinds[0] = 6;
        }
        if (cursorIndices[0] == 4 && kinds[0] == 3) {
            if (actionStates[0] == 1) {
                cursorIndices[0] = 3;
                actionStates[0] = 0;
            }
        } else if ((actionStates[0] == 2 || actionStates[0] == 4) && (cursorIndices[0] == 5 || cursorIndices[0] == 0)) {
            cursorIndices[0] = 2;
            actionStates[0] = 0;
        } else if ((actionStates[0] == 3 || actionStates[0] == 5) && (cursorIndices[0] == 7 || cursorIndices[0] == 0)) {
            cursorIndices[0] = 2;
            actionStates[0] = 0;
        } else {
            if (actions[0] == 4 && cursorIndices[0] == 3) {
                cursorIndices[0] = 2;
                actionStates[0] = 0;
            }
        }
        // flags2 is kept only while kinds[0] is 5; actions[0] is cleared on every release.
        if (kinds[0] != 5) {
            flags2[0] = 0;
            flags2[1] = 0;
        }
        actions[0] = 0;
    }

}
