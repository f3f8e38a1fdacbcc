import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs snowMidlet in MicroEmulator's headless host, as a player would start it, and drives its
 * view through the view's own key and pointer handlers.
 */
final class Host {

    static final int UP = 50, LEFT = 52, RIGHT = 54, DOWN = 56, SELECT = 53, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static boolean started;

    snowMidlet midlet;
    GameView view;

    /** A MIDlet started with nothing kept from earlier runs. */
    static Host fresh() throws Exception {
        if (started) {
            stopCurrent();
            String[] stores = RecordStore.listRecordStores();
            for (int i = 0; stores != null && i < stores.length; i++) {
                RecordStore.deleteRecordStore(stores[i]);
            }
        }
        return start();
    }

    /** Starts the MIDlet again, keeping what the last one stored. */
    static Host restart() throws Exception {
        stopCurrent();
        return start();
    }

    private static Host start() throws Exception {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--resizableDevice", "640", "360", "--appclassloader", "system", "snowMidlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        Host host = new Host();
        await("the MIDlet shows its view", () -> {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (!(m instanceof snowMidlet) || !(Display.getDisplay(m).getCurrent() instanceof GameView)) {
                return false;
            }
            host.midlet = (snowMidlet) m;
            host.view = (GameView) Display.getDisplay(m).getCurrent();
            return true;
        });
        return host;
    }

    private static void stopCurrent() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        if (m instanceof snowMidlet) {
            ((snowMidlet) m).exit();
        }
    }

    /** From the start to the main menu: splash, title, a touch, loading. */
    Host toMainMenu() throws Exception {
        await("the title", () -> GameView.gameState == 0);
        Thread.sleep(200);
        view.pointerReleased(320, 180);
        await("the main menu", () -> GameView.gameState == 1 && !view.assetsLoading);
        return this;
    }

    /** From the main menu, a quick game on a level, up to the intro. */
    Host toIntro(int level) throws Exception {
        press(DOWN, SELECT);
        for (int i = 0; i < level; i++) {
            press(DOWN);
        }
        press(SELECT);
        await("the intro", () -> GameView.gameState == 9);
        return this;
    }

    /** From the intro, wait for the racer to stop and start the countdown with select. */
    Host startRun() throws Exception {
        await("the racer in place", () -> ((int[]) get("playerY"))[0] >= 230);
        press(SELECT);
        await("the run", () -> GameView.gameState == 10);
        return this;
    }

    void press(int... keys) {
        for (int k : keys) {
            view.keyPressed(k);
        }
    }

    void tap(int x, int y) {
        view.pointerPressed(x, y);
        view.pointerReleased(x, y);
    }

    Object get(String name) throws Exception {
        return field(name).get(view);
    }

    void set(String name, Object value) throws Exception {
        field(name).set(view, value);
    }

    Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = GameView.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(view, args);
    }

    private static Field field(String name) throws Exception {
        Field f = GameView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
