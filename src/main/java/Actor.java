/**
 * A snow particle thrown up behind a racer's board. state counts the ticks it still shows; 0 frees
 * the slot for the next spawn.
 */
public final class Actor {

    /** Ticks a particle shows: with one spawn a tick, the eight slots of a trail stay filled. */
    private static final int LIFETIME = 8;

    int x;
    int y;
    int state;

    public final void spawn(int x, int y) {
        this.x = x;
        this.y = y;
        this.state = LIFETIME;
    }
}
