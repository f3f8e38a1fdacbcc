/**
 * Public position, type and size of a course obstacle. The constructor maps types 0 to 13 to fixed
 * width and height pairs. setPositionAndType reuses that table by building a throwaway Obstacle,
 * so the sizes are written in one place only.
 */
public final class Obstacle {

    public int x;
    public int y;
    public int type;
    public int width;
    public int height;

    public Obstacle(int x, int y, int type) {
        this.type = type;
        this.x = x;
        this.y = y;

        // size depends on the obstacle type
        switch (type) {
            // Types outside 0 to 13 match no case, so width and height keep their default of zero
            // and the obstacle has no area.
            case 0:
                width = 80;
                height = 165;
                break;
            case 1:
                width = 56;
                height = 120;
                break;
            case 2:
                width = 150;
                height = 60;
                break;
            case 3:
                width = 259;
                height = 64;
                break;
            case 4:
                width = 100;
                height = 48;
                break;
            case 5:
                width = 40;
                height = 350;
                break;
            case 6:
                width = 36;
                height = 50;
                break;
            case 7:
                width = 18;
                height = 21;
                break;
            case 8:
                width = 21;
                height = 38;
                break;
            case 9:
                width = 30;
                height = 50;
                break;
            case 10:
                width = 63;
                height = 59;
                break;
            case 11:
                width = 150;
                height = 74;
                break;
            case 12:
                width = 110;
                height = 49;
                break;
            case 13:
                width = 50;
                height = 40;
                break;
        }
    }

    /**
     * Width and height follow the new type, as they do when an obstacle is constructed.
     */
    public final void setPositionAndType(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        // This Obstacle is built only to read the size the constructor's switch gives, for example
        // 40 by 350 for type 5. An unknown type therefore also resets the size to zero.
        Obstacle sized = new Obstacle(x, y, type);
        width = sized.width;
        height = sized.height;
    }
}
