/*
 * Checks the start-up path: splash (16), title (0), and after a tap, loading (14) and the main
 * menu (1). Also checks what a restarted MIDlet reads back. An empty store gives the constructor's
 * defaults, while stored sound, scores and unlocks return.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 1 and 12: the start, and what is kept across a restart. */
public class StartTest {

    @Test
    public void splashTitleLoadingThenMainMenu() throws Exception {
        Host host = Host.fresh();
        assertEquals(16, GameView.gameState);
        Host.await("the title", () -> GameView.gameState == 0);
        Thread.sleep(200);
        host.tap(320, 180);
        assertEquals(14, GameView.gameState);
        Host.await("the main menu", () -> GameView.gameState == 1);
    }

    @Test
    public void soundSettingSurvivesARestart() throws Exception {
        Host host = Host.fresh().toMainMenu();
        assertTrue(host.view.soundOn);
        // Settings, sound off, back, then exit: exit writes the sound record, and the restarted
        // view shows sound off and menu item 5 reading OFF.
        host.press(Host.DOWN, Host.DOWN, Host.SELECT, Host.SELECT, Host.RIGHT_SOFT, Host.RIGHT_SOFT);
        host = Host.restart();
        assertFalse(host.view.soundOn);
        assertEquals("SOUND   OFF", ((String[]) host.get("menuItems"))[5]);
    }

    @Test
    public void nothingStoredGivesTheResetDefaultsAndStoredValuesComeBack() throws Exception {
        Host host = Host.fresh();
        assertEquals(500, host.midlet.scores[8]);
        assertEquals(120L, host.midlet.bestTimes[8]);
        assertArrayEquals(new boolean[] {true, false, false}, host.midlet.stageUnlocked);
        assertArrayEquals(new boolean[] {false, false, false}, host.midlet.raceUnlocked);
        assertTrue(host.view.soundOn);

        // The changed values are written, then the restart reads them into the new MIDlet.
        // host.get shows the view holds the loaded unlocks.
        host.midlet.scores[2] = 777;
        host.midlet.bestTimes[2] = 33L;
        host.midlet.setHighScore();
        host.midlet.stageUnlocked[2] = true;
        host.midlet.raceUnlocked[1] = true;
        host.midlet.setLockInfo();
        host = Host.restart();
        assertEquals(777, host.midlet.scores[2]);
        assertEquals(33L, host.midlet.bestTimes[2]);
        assertArrayEquals(new boolean[] {true, false, true}, (boolean[]) host.get("stageUnlocked"));
        assertArrayEquals(new boolean[] {false, true, false}, (boolean[]) host.get("raceUnlocked"));
    }
}
