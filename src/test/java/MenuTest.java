/*
 * Starts the game through Host, walks from a fresh start to the main menu, then checks by key
 * presses and taps which gameState each menu choice reaches. The view's private fields are read
 * through Host.get. Every test begins with Host.fresh, which deletes all record stores once a
 * MIDlet has run, so scores and unlocks stored by one test never reach the next. Each state is
 * asserted straight after the press, with no wait.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 2, 9, 10 and 11: the main menu, settings, help and about, and sound without a device. */
public class MenuTest {

    /**
     * The view keeps cursor as a Byte, so the reflected value is unboxed from Byte; assertEquals
     * then compares it with an int as a long.
     */
    private static byte cursor(Host host) throws Exception {
        return (Byte) host.get("cursor");
    }

    @Test
    public void mainMenuWrapsBothWaysAndTheRightSoftKeyExits() throws Exception {
        Host host = Host.fresh().toMainMenu();
        // From cursor 0, UP wraps to the last of five entries, 4, and DOWN from 4 wraps back to 0.
        host.press(Host.UP);
        assertEquals(4, cursor(host));
        host.press(Host.DOWN);
        assertEquals(0, cursor(host));
        host.press(Host.SELECT);
        assertEquals(8, GameView.gameState);
        host.press(Host.RIGHT_SOFT);
        assertEquals(1, GameView.gameState);

        // A null gameThread and a different current MIDlet are what snowMidlet.exit leaves behind,
        // through destroyApp and notifyDestroyed.
        host.press(Host.RIGHT_SOFT);
        assertNull(host.view.gameThread);
        assertNotSame(host.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void settingsToggleSoundAndResetGameRestoresTheDefaults() throws Exception {
        Host host = Host.fresh().toMainMenu();
        // A score of 900, a time of 40 and two unlocks are stored first, so the reset below has
        // something to undo.
        host.midlet.scores[0] = 900;
        host.midlet.bestTimes[0] = 40L;
        host.midlet.setHighScore();
        host.midlet.raceUnlocked[0] = true;
        host.midlet.stageUnlocked[1] = true;
        host.midlet.setLockInfo();

        // Entry 2 opens settings (state 19); its first entry toggles sound, so two selects turn it
        // off and then back on.
        host.press(Host.DOWN, Host.DOWN, Host.SELECT);
        assertEquals(19, GameView.gameState);
        host.press(Host.SELECT);
        assertFalse(host.view.soundOn);
        // Sound on plays a pick-up sound; with no sound device the game goes on silently.
        host.press(Host.SELECT);
        assertTrue(host.view.soundOn);
        assertTrue(host.view.gameThread.isAlive());

        // The second settings entry asks before resetting (state 20); answering no with the right
        // soft key returns to 19, and the store still holds 900.
        host.press(Host.DOWN, Host.SELECT);
        assertEquals(20, GameView.gameState);
        host.press(Host.RIGHT_SOFT);
        assertEquals("no confirms nothing", 19, GameView.gameState);
        host.midlet.getHighScores();
        assertEquals(900, host.midlet.scores[0]);

        // The left soft key answers yes: records go back to the constructor's defaults of 500 and
        // 120, and only stage 0 stays open.
        host.press(Host.DOWN, Host.SELECT, Host.LEFT_SOFT);
        assertEquals(19, GameView.gameState);
        assertTrue("yes leaves the sound setting as it was", host.view.soundOn);
        // Overwriting scores[0] before reading back proves the 500 comes from the store, not from
        // memory.
        host.midlet.scores[0] = 1;
        host.midlet.getHighScores();
        assertEquals(500, host.midlet.scores[0]);
        assertEquals(120L, host.midlet.bestTimes[0]);
        assertArrayEquals(new boolean[] {true, false, false}, (boolean[]) host.get("stageUnlocked"));
        assertArrayEquals(new boolean[] {false, false, false}, (boolean[]) host.get("raceUnlocked"));
        // The restarted MIDlet reads the locks from the store, so this shows the reset was written
        // and not only set in memory.
        host = Host.restart();
        assertArrayEquals(new boolean[] {false, false, false}, host.midlet.raceUnlocked);
    }

    @Test
    public void helpTurnsThroughEightPagesAndAboutGoesBack() throws Exception {
        Host host = Host.fresh().toMainMenu();
        // Help is state 5 and turns through eight pages: LEFT from page 0 wraps to page 7, and
        // RIGHT wraps back to 0.
        host.press(Host.UP, Host.UP, Host.SELECT);
        assertEquals(5, GameView.gameState);
        host.press(Host.LEFT);
        assertEquals(7, cursor(host));
        assertTrue(host.get("menuText").toString().contains("Gauge"));
        host.press(Host.RIGHT);
        assertEquals(0, cursor(host));
        assertTrue(host.get("menuText").toString().contains("Turn Left"));
        host.press(Host.RIGHT, Host.RIGHT);
        assertTrue(host.get("menuText").toString().contains("Flip"));
        host.press(Host.RIGHT_SOFT);
        assertEquals(1, GameView.gameState);

        host.press(Host.UP, Host.SELECT);
        assertEquals(6, GameView.gameState);
        // About is state 6; a tap near the bottom right corner of the 640 by 360 screen returns to
        // the menu.
        host.tap(600, 340);
        assertEquals(1, GameView.gameState);
    }
}
