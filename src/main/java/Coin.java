/**
 * A heart or E pick-up on the course. state is 0 while it lies there and 1 once collected.
 */
public final class Coin {

    int x;
    int y;
    int state;

    public Coin(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
