/**
 * Holds a position, a type and a box size; the constructor sets width and height from type 0, 1 or
 * 2 (8 by 8, 42 by 40, 122 by 80), and any other type leaves both at zero. state, frame and timer
 * start at zero.
 */
public final class Hitbox {

    int x;
    int y;
    int width;
    int height;
    int state;
    int type;
    int frame;
    int timer;

    public Hitbox(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;

        // size depends on the hitbox type
        switch (type) {
            case 0:
                width = 8;
                height = 8;
                break;
            case 1:
                width = 42;
                height = 40;
                break;
            case 2:
                width = 122;
                height = 80;
                break;
        }
    }
}
