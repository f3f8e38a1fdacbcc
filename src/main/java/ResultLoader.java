import javax.microedition.lcdui.Image;

/**
 * Loads the second racer's images, which PlayerAssetLoader leaves out: row 1 of the jump, flip,
 * move, fall and upper-body animations, and its board. Any exception is caught, so assetsLoading is
 * always cleared at the end.
 */
final class ResultLoader implements Runnable {

    private final GameView view;

    ResultLoader(GameView gameView) {
        this.view = gameView;
    }

    @Override
    public void run() {
        view.assetsLoading = true;
        try {
            // Row 1 gets the frame counts of row 0.
            view.frames[1][0] = load("/res/jump/j", view.frames[0][0].length);
            view.frames[1][2] = load("/res/flip/b", view.frames[0][2].length);
            view.frames[1][3] = load("/res/moveLR/m", view.frames[0][3].length);
            view.frames[1][4] = load("/res/fall/f", view.frames[0][4].length);
            view.frames[1][5] = load("/res/upbody/u", view.frames[0][5].length);
            view.legImages[1] = Image.createImage("/res/leg.png");
            // State 14 goes on to the intro as the level loader does; any other state is left
            // unchanged.
            if (GameView.gameState == 14) {
                GameView.gameState = 9;
                view.updateState();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        view.assetsLoading = false;
    }

    private static Image[] load(String prefix, int count) throws java.io.IOException {
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++) {
            images[i] = Image.createImage(prefix + i + ".png");
        }
        return images;
    }
}
