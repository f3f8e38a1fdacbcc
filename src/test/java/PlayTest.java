/*
 * Plays the game's jobs from the main menu: picking a level or a stage, riding, pausing, finishing
 * and losing, all through key presses and taps on the running view. Where waiting on the real
 * course would take too long, a test writes the view's fields through Host.set, or through the
 * arrays Host.get returns, for example by moving the racer near the finish or setting life. It
 * then waits with Host.await, which polls every 20 ms and fails after 20 seconds, for the state
 * the game loop reaches.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 3 to 8: quick game, new game, a run, the race, pause, and the end of a run. */
public class PlayTest {

    /**
     * The array comes back by reference, so writing into it changes the running view's own state.
     */
    private static int[] ints(Host host, String name) throws Exception {
        return (int[]) host.get(name);
    }

    /** Puts the first racer just above the finish line. */
    private static void nearFinish(Host host) throws Exception {
        // Puts racer 0 170 units short of courseLength, so the run ends within a few seconds.
        ints(host, "playerY")[0] = (Integer) host.get("courseLength") - 170;
    }

    @Test
    public void quickGameLevelTwoLoadsTheIntroAndStartsAfterTheCountdown() throws Exception {
        Host host = Host.fresh().toMainMenu();
        // Quick game is state 7; picking its second level sets stage 1 at once, before loading
        // ends.
        host.press(Host.DOWN, Host.SELECT);
        assertEquals(7, GameView.gameState);
        host.press(Host.DOWN, Host.SELECT);
        assertEquals(1, GameView.stage);
        Host.await("the intro", () -> GameView.gameState == 9);
        // A select before playerY reaches 230 leaves timers[1] at 0. That is the same point
        // Host.startRun waits for.
        host.press(Host.SELECT);
        assertEquals("select before the racer stops does nothing", 0, ints(host, "timers")[1]);
        Host.await("the racer in place", () -> ints(host, "playerY")[0] >= 230);
        host.press(Host.SELECT);
        assertEquals("the countdown runs first", 9, GameView.gameState);
        Host.await("the run", () -> GameView.gameState == 10);
        assertEquals(1, GameView.stage);
    }

    @Test
    public void newGameOpensOnlyUnlockedStagesAndChallengeUntilRaceIsWon() throws Exception {
        Host host = Host.fresh().toMainMenu();
        // Stage ids run 0 to 2 for quick game levels, 3 to 5 for challenges and 6 to 8 for races,
        // as stage 3 here, stage 6 in the race test and stage 4 after winning race 6 show. A fresh
        // store opens only stage 0, so choosing the second stage stays at state 8.
        host.press(Host.SELECT);
        assertEquals(8, GameView.gameState);
        host.press(Host.DOWN, Host.SELECT);
        assertEquals("a locked stage is not chosen", 8, GameView.gameState);
        host.press(Host.UP, Host.SELECT);
        assertEquals(2, GameView.gameState);
        assertEquals(3, GameView.stage);
        host.press(Host.DOWN, Host.SELECT);
        assertEquals("race is locked", 2, GameView.gameState);
        host.press(Host.UP, Host.SELECT);
        Host.await("the intro", () -> GameView.gameState == 9);
        host.startRun();
        assertEquals(3, GameView.stage);
    }

    @Test
    public void aRunSteersCollectsAHeartAndPausesFromTheIcon() throws Exception {
        Host host = Host.fresh().toMainMenu().toIntro(0).startRun();
        // Slots 0 and 7 both showing means the trail has filled its whole array.
        Actor[] trail = (Actor[]) host.get("actors");
        Host.await("a snow trail", () -> trail[0].state > 0 && trail[7].state > 0);
        int x = ints(host, "playerX")[0];
        host.press(Host.LEFT);
        Host.await("steering left", () -> ints(host, "playerX")[0] < x - 6);
        // Waiting for racerStates[0] to return to 0 lets the pad tap start from plain riding.
        Host.await("back on the board", () -> ((byte[]) host.get("racerStates"))[0] == 0);
        int x2 = ints(host, "playerX")[0];
        host.tap(560, 330);
        Host.await("the pad steers right", () -> ints(host, "playerX")[0] > x2 + 6);

        // Starting from life 10 makes the heart's gain measurable: 10 becomes 14.
        host.set("life", (byte) 10);
        Coin heart = ((Coin[]) host.get("coins"))[0];
        Host.await("the heart collected", () -> {
            // kept in the racer's way until it is taken
            heart.x = ints(host, "playerX")[0] + 10;
            heart.y = ints(host, "playerY")[0] + 60;
            return heart.state == 1;
        });
        assertEquals(14, (byte) (Byte) host.get("life"));

        // A tap near the top right corner pauses the run (state 12).
        host.tap(620, 40);
        assertEquals(12, GameView.gameState);
    }

    @Test
    public void raceLoadsTheSecondRacersOwnImagesAndRunsIt() throws Exception {
        // The race unlock is written by the first MIDlet and read on restart, because startApp
        // loads the locks only while it builds the view.
        Host host = Host.fresh();
        host.midlet.raceUnlocked[0] = true;
        host.midlet.setLockInfo();
        Host race = Host.restart().toMainMenu();
        // New game, stage 0, then the second entry, race, gives stage 6.
        race.press(Host.SELECT, Host.SELECT, Host.DOWN, Host.SELECT);
        assertEquals(6, GameView.stage);
        Host.await("the intro", () -> GameView.gameState == 9 && !race.view.assetsLoading);
        // The last image of each set being present shows row 1 got as many frames as row 0; set 1
        // is not loaded for row 1.
        for (int set : new int[] {0, 2, 3, 4, 5}) {
            assertNotNull(race.view.frames[1][set][race.view.frames[0][set].length - 1]);
        }
        assertNotNull(race.view.legImages[1]);
        race.startRun();
        assertEquals(2, (byte) (Byte) race.get("playerCount"));
        // A rise of more than 50 in the second racer's y shows it rides down the course with no
        // input.
        int y = ints(race, "playerY")[1];
        Host.await("the second racer going down", () -> ints(race, "playerY")[1] > y + 50);
    }

    @Test
    public void pauseStopsTheClockAndItsMenuWorks() throws Exception {
        Host host = Host.fresh().toMainMenu().toIntro(0).startRun();
        Host.await("a second run", () -> (Long) host.get("runTime") >= 1);
        host.press(Host.RIGHT_SOFT);
        assertEquals(12, GameView.gameState);
        // A runTime at most one above the elapsedTime read at the pause shows the 2.5 s spent
        // paused are not counted.
        long paused = (Long) host.get("elapsedTime");
        Thread.sleep(2500);
        host.press(Host.SELECT);
        assertEquals(10, GameView.gameState);
        Thread.sleep(100);
        assertTrue((Long) host.get("runTime") <= paused + 1);

        // Called directly, as the platform calls hideNotify when the MIDlet is hidden.
        host.view.hideNotify();
        assertEquals("hiding the MIDlet pauses", 12, GameView.gameState);
        host.press(Host.UP, Host.UP, Host.SELECT);
        assertEquals(15, GameView.gameState);
        host.press(Host.SELECT);
        assertEquals(12, GameView.gameState);
        host.press(Host.UP, Host.SELECT);
        assertEquals("restart goes back to the intro", 9, GameView.gameState);
        host.startRun();
        // The pause menu keeps its cursor: RESTART is still highlighted.
        host.press(Host.RIGHT_SOFT, Host.UP, Host.UP, Host.SELECT);
        Host.await("main menu", () -> GameView.gameState == 1);
        host.press(Host.DOWN, Host.SELECT, Host.SELECT);
        Host.await("the intro", () -> GameView.gameState == 9);
        host.startRun();
        host.press(Host.RIGHT_SOFT, Host.UP, Host.SELECT);
        assertTrue("exit ends the game", host.view.gameThread == null);
    }

    @Test
    public void finishingStoresABetterTimeAndRetries() throws Exception {
        Host host = Host.fresh().toMainMenu().toIntro(0).startRun();
        // Finishing from 170 units short takes less than the default best of 120, so the new time
        // is stored. Overwriting bestTimes[0] before reading back proves that.
        nearFinish(host);
        Host.await("the result", () -> GameView.gameState == 11);
        long time = (Long) host.get("runTime");
        assertTrue(time < 120);
        host.midlet.bestTimes[0] = 120;
        host.midlet.getHighScores();
        assertEquals(time, host.midlet.bestTimes[0]);
        assertEquals(120L, (long) (Long) host.get("previousBestTime"));
        // The right soft key on the result screen retries the same stage from its intro.
        host.press(Host.RIGHT_SOFT);
        assertEquals("retry", 9, GameView.gameState);
        assertEquals(0, GameView.stage);
    }

    @Test
    public void challengeGoalsUnlockTheRaceAndGoOnToIt() throws Exception {
        Host host = Host.fresh().toMainMenu();
        // New game, stage 0, challenge: stage 3.
        host.press(Host.SELECT, Host.SELECT, Host.SELECT);
        Host.await("the intro", () -> GameView.gameState == 9);
        host.startRun();
        // Goals are set directly: trick counts, score 1000, one rail and a combo of 2 meet stage
        // 3's goals and give runOutcome 1.
        host.set("runTrickCounts", new byte[] {0, 0, 0, 1, 1});
        host.set("score", 1000);
        host.set("railsCompleted", (byte) 1);
        host.set("bestCombo", (byte) 2);
        nearFinish(host);
        Host.await("the result", () -> GameView.gameState == 11);
        assertEquals(1, (byte) (Byte) host.get("runOutcome"));
        host.press(Host.SELECT);
        assertEquals(18, GameView.gameState);
        // Going on from the won challenge unlocks race 0, moves to stage 6 and stores the unlock,
        // which the restart confirms.
        host.press(Host.SELECT);
        assertTrue(((boolean[]) host.get("raceUnlocked"))[0]);
        assertEquals(6, GameView.stage);
        Host.await("the race intro", () -> GameView.gameState == 9);
        host = Host.restart();
        assertTrue(host.midlet.raceUnlocked[0]);
    }

    @Test
    public void lifeAtZeroIsGameOverAndSelectGoesToTheMenu() throws Exception {
        // Setting life to 0 during a run of level 2 leads to game over (state 13).
        Host host = Host.fresh().toMainMenu().toIntro(2).startRun();
        host.set("life", (byte) 0);
        Host.await("game over", () -> GameView.gameState == 13);
        host.press(Host.SELECT);
        Host.await("main menu", () -> GameView.gameState == 1);
    }
}
