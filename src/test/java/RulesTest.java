/*
 * Checks single rules on the running view without playing a run, by calling private methods and
 * setting fields through Host's reflection. The rules are time formatting, text wrapping and
 * alignment, how results are saved and challenge goals judged, the unlock after a won race, and
 * which racer an obstacle hit falls. gameState and stage are static, so tests set them directly
 * before a key press or a call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules the jobs rest on, checked on the running view at the main menu. */
public class RulesTest {

    private static final Class<?>[] NONE = {};

    @Test
    public void formatTimePadsMinutesAndSecondsButNotHours() throws Exception {
        Host host = Host.fresh();
        Class<?>[] types = {long.class};
        // 3725 s is 1 h 2 min 5 s; minutes and seconds get two digits while hours are not padded
        // or capped, so 90000 s reads 25:00:00.
        assertEquals("1:02:05", host.call("formatTime", types, 3725L));
        assertEquals("0:00:00", host.call("formatTime", types, 0L));
        assertEquals("0:10:59", host.call("formatTime", types, 659L));
        assertEquals("25:00:00", host.call("formatTime", types, 90000L));
    }

    /**
     * A fresh mutable Image is white, so any pixel other than white, with alpha ignored, counts as
     * drawn.
     */
    private static boolean inked(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return (rgb[0] & 0xFFFFFF) != 0xFFFFFF;
    }

    @Test
    public void drawTextWrapsAtTheLastSpaceThatFitsAndAligns() throws Exception {
        Host host = Host.fresh();
        Class<?>[] types = {String.class, Graphics.class, int.class, int.class, int.class, int.class, int.class};
        Image wide = Image.createImage(320, 40);
        // At width 320 both words fit on the first line. At width 30 the line breaks at the space,
        // and "CD" starts a second line at the left edge.
        host.call("drawText", types, "AB CD", wide.getGraphics(), 0, 0, 1, 320, 0);
        assertTrue("both words on one line", inked(wide, 36, 2));
        assertFalse(inked(wide, 2, 24));

        Image narrow = Image.createImage(320, 40);
        host.call("drawText", types, "AB CD", narrow.getGraphics(), 0, 0, 1, 30, 0);
        assertFalse("the second word moved down", inked(narrow, 36, 2));
        assertTrue(inked(narrow, 2, 24));

        Image right = Image.createImage(320, 40);
        // With alignment 2 the text ends at x 100: it is drawn at 98 and not at 102.
        host.call("drawText", types, "AB", right.getGraphics(), 100, 0, 1, 320, 2);
        assertTrue("right aligned ends at x", inked(right, 98, 2));
        assertFalse(inked(right, 102, 2));
    }

    @Test
    public void resultComparisonStoresOnlyWhatIsBeatenAndChallengeGoalsNeedAll() throws Exception {
        Host host = Host.fresh().toMainMenu();
        // On stage 0, score 600 beats the default 500 and time 100 beats 120. Together they win
        // (runOutcome 1), and both are stored.
        GameView.stage = 0;
        host.set("score", 600);
        host.set("runTime", 100L);
        host.call("saveHighScore", NONE);
        assertEquals(1, (byte) (Byte) host.get("runOutcome"));
        assertEquals(500, (int) (Integer) host.get("previousBestScore"));
        host.midlet.scores[0] = 0;
        host.midlet.getHighScores();
        assertEquals(600, host.midlet.scores[0]);
        assertEquals(100L, host.midlet.bestTimes[0]);

        // runOutcome is cleared so the next call's result shows. Score 700 is stored but time 150
        // is not, and the outcome stays 0.
        host.set("runOutcome", (byte) 0);
        host.set("score", 700);
        host.set("runTime", 150L);
        host.call("saveHighScore", NONE);
        assertEquals("a better score alone is no win", 0, (byte) (Byte) host.get("runOutcome"));
        host.midlet.getHighScores();
        assertEquals(700, host.midlet.scores[0]);
        assertEquals(100L, host.midlet.bestTimes[0]);

        // Stored times of 0 at stages 4 and 7 are replaced by 150 even when the run is not won.
        host.midlet.bestTimes[4] = 0;
        host.midlet.bestTimes[7] = 0;
        host.midlet.setHighScore();
        GameView.stage = 4;
        host.set("runTrickCounts", new byte[] {0, 1, 1, 0, 0});
        host.set("score", 2000);
        host.set("bestCombo", (byte) 3);
        host.set("railsCompleted", (byte) 1);
        host.call("saveHighScore", NONE);
        assertEquals("two rails are needed", 0, (byte) (Byte) host.get("runOutcome"));
        assertEquals("a stored time of 0 is no record", 150L, host.midlet.bestTimes[4]);
        GameView.stage = 7;
        host.call("saveHighScore", NONE);
        assertEquals(150L, host.midlet.bestTimes[7]);
        GameView.stage = 4;
        // With the second rail, stage 4's goals are all met and the outcome becomes 1.
        host.set("railsCompleted", (byte) 2);
        host.call("saveHighScore", NONE);
        assertEquals(1, (byte) (Byte) host.get("runOutcome"));
    }

    @Test
    public void aWonRaceOpensTheNextStageButTheLastOpensNothing() throws Exception {
        Host host = Host.fresh().toMainMenu();
        // Winning race 6 at the result step (state 18) unlocks stage 1 and moves to its challenge,
        // stage 4. Clearing the flag in memory before the restart shows it was stored.
        GameView.stage = 6;
        host.set("runOutcome", (byte) 1);
        GameView.gameState = 18;
        host.press(Host.SELECT);
        assertTrue(((boolean[]) host.get("stageUnlocked"))[1]);
        assertEquals("on to the next stage's challenge", 4, GameView.stage);
        host.midlet.stageUnlocked[1] = false;
        host = Host.restart().toMainMenu();
        assertTrue(host.midlet.stageUnlocked[1]);

        // Stage 8 is the last race, so a win goes through loading (14) to the main menu.
        GameView.stage = 8;
        host.set("runOutcome", (byte) 1);
        GameView.gameState = 18;
        host.press(Host.SELECT);
        assertEquals("after the last race, the main menu", 14, GameView.gameState);
        Host.await("main menu", () -> GameView.gameState == 1);
    }

    @Test
    public void anObstacleHitFallsTheRacerThatHitIt() throws Exception {
        Host host = Host.fresh().toMainMenu();
        // All rows sit at 0,0, and racer 0 is moved 1000 units off, so only racer 1 can touch an
        // obstacle.
        host.set("playerCount", (byte) 2);
        int[] ys = (int[]) host.get("rowY");
        int[] xs = (int[]) host.get("rowX");
        java.util.Arrays.fill(ys, 0);
        java.util.Arrays.fill(xs, 0);
        int[] px = (int[]) host.get("playerX");
        int[] py = (int[]) host.get("playerY");
        byte[] racerStates = (byte[]) host.get("racerStates");
        px[0] = -1000;
        ((int[]) host.get("frameIndices"))[1] = 0;

        // stages 1/4/7: the ice band beside each row; stages 2/5/8: the rock in the row's middle
        int[][] racer = {{1, 300, 30}, {2, 150, 40}};
        // For each stage, only racer 1's state changes, to 4.
        for (int[] r : racer) {
            GameView.stage = (byte) r[0];
            racerStates[0] = 0;
            racerStates[1] = 0;
            px[1] = r[1];
            py[1] = r[2];
            host.call("checkPlayerHits", NONE);
            assertEquals("stage " + r[0], 4, racerStates[1]);
            assertEquals("stage " + r[0], 0, racerStates[0]);
        }
    }
}
