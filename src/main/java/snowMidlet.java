import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet that starts the game. It keeps the records, the unlocks and the sound setting in the
 * record store, one record each, and hands them to the one GameView it builds.
 */
public class snowMidlet extends MIDlet {

    private static final String STORE = "snowboard";
    private static final int RECORDS = 1;
    private static final int LOCKS = 2;
    private static final int SETTINGS = 3;

    /** Entry 0 is 1 while sound is on. */
    int[] setting = {1};
    /** Which stages are open on the stage list; stage 0 always is. */
    boolean[] stageUnlocked = {true, false, false};
    /** Which stages' race mode is open. */
    boolean[] raceUnlocked = {false, false, false};
    int[] scores = new int[9];
    /** Best times in seconds. */
    long[] bestTimes = new long[9];
    int[] results = new int[9];
    Displayable vservDisplayable;
    private GameView view;

    public snowMidlet() {
        for (int i = 0; i < 9; i++) {
            scores[i] = 500;
            bestTimes[i] = 120L;
        }
    }

    protected void startApp() {
        // startApp runs again after a pause; the view is built only once.
        if (view == null) {
            getHighScores();
            byte[] locks = read(LOCKS);
            for (int i = 0; locks != null && i < 3; i++) {
                stageUnlocked[i] = locks[i] == 1;
                raceUnlocked[i] = locks[3 + i] == 1;
            }
            byte[] settings = read(SETTINGS);
            if (settings != null) {
                setting[0] = settings[0];
            }
            view = new GameView(this);
        }
        Display.getDisplay(this).setCurrent(view);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (view != null) {
            view.gameThread = null;
        }
    }

    /** Reads the stored records back into scores, bestTimes and results. */
    void getHighScores() {
        byte[] data = read(RECORDS);
        if (data == null) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            for (int i = 0; i < 9; i++) {
                scores[i] = in.readInt();
                bestTimes[i] = in.readLong();
                results[i] = in.readInt();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Stores scores, bestTimes and results. */
    void setHighScore() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < 9; i++) {
                out.writeInt(scores[i]);
                out.writeLong(bestTimes[i]);
                out.writeInt(results[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        write(RECORDS, bytes.toByteArray());
    }

    /** Stores stageUnlocked and raceUnlocked. */
    void setLockInfo() {
        byte[] data = new byte[6];
        for (int i = 0; i < 3; i++) {
            data[i] = (byte) (stageUnlocked[i] ? 1 : 0);
            data[3 + i] = (byte) (raceUnlocked[i] ? 1 : 0);
        }
        write(LOCKS, data);
    }

    /** Stores the view's sound setting, ends the game thread and the MIDlet. */
    void exit() {
        setting[0] = view.soundOn ? 1 : 0;
        write(SETTINGS, new byte[] {(byte) setting[0]});
        destroyApp(true);
        notifyDestroyed();
    }

    /** The record with this id, or null while nothing is stored under it. */
    private static byte[] read(int id) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE, true);
            // A record added only to hold a later id's place is empty.
            byte[] data = store.getNumRecords() < id ? null : store.getRecord(id);
            return data == null || data.length == 0 ? null : data;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(store);
        }
    }

    /** Records 1 to 3 are added in order the first time, so each id names its own record. */
    private static void write(int id, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE, true);
            while (store.getNumRecords() < id) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(id, data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }
}
