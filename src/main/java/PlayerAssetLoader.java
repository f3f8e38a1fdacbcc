/*
 * Runnable that loads the player's animations into view.frames, a table with two rows of six frame
 * arrays, along with snow, pickup, gauge, lock and soft key images, and sets the static
 * animFrames[0]. The splash in titleImages[1] is loaded only when that slot is null, while
 * titleImages[0] is reloaded on each run. When loading ends with gameState at 14, the state moves
 * to the main menu through updateState. An exception stops loading where it occurs and skips every
 * remaining step, the state change included.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads player animation frames and HUD icons. Any exception is caught, so assetsLoading is always
 * cleared at the end.
 */
final class PlayerAssetLoader implements Runnable {

    private final GameView view;

    PlayerAssetLoader(GameView gameView) {
        this.view = gameView;
    }

    @Override
    public void run() {
        view.assetsLoading = true;
        try {
            // titleImages must already exist with at least two slots; otherwise the exception is
            // caught and nothing here loads.
            if (view.titleImages[1] == null) {
                view.titleImages[1] = Image.createImage("/res/splash.png");
            }

            view.titleImages[0] = Image.createImage("/res/player.png");

            // In the second row only frames[1][1] gets an array, so its other five slots stay
            // null.
            view.frames = new Image[2][6][];
            view.frames[0][1] = new Image[8];
            view.frames[1][1] = new Image[8];
            view.frames[0][0] = new Image[5];
            view.frames[0][2] = new Image[6];
            view.frames[0][3] = new Image[11];
            view.frames[0][4] = new Image[5];
            view.frames[0][5] = new Image[4];

            // One pass up to the longest array, the 11 move frames, also fills the shorter ones.
            // For i = 4 it loads jump, flip, move and fall, because pupbody holds only 4 frames.
            // For i = 5 it loads flip and move, and for i = 6 to 10 it loads move only.
            byte i = 0;
            while (i < view.frames[0][3].length) {
                if (i < 4) {
                    view.frames[0][0][i] = Image.createImage("/res/pjump/pj" + i + ".png");
                    view.frames[0][2][i] = Image.createImage("/res/pflip/pb" + i + ".png");
                    view.frames[0][3][i] = Image.createImage("/res/pmoveLR/pm" + i + ".png");
                    view.frames[0][4][i] = Image.createImage("/res/pfall/pf" + i + ".png");
                    view.frames[0][5][i] = Image.createImage("/res/pupbody/pu" + i + ".png");
                } else if (i < 5) {
                    view.frames[0][0][i] = Image.createImage("/res/pjump/pj" + i + ".png");
                    view.frames[0][2][i] = Image.createImage("/res/pflip/pb" + i + ".png");
                    view.frames[0][3][i] = Image.createImage("/res/pmoveLR/pm" + i + ".png");
                    view.frames[0][4][i] = Image.createImage("/res/pfall/pf" + i + ".png");
                } else if (i < 6) {
                    view.frames[0][2][i] = Image.createImage("/res/pflip/pb" + i + ".png");
                    view.frames[0][3][i] = Image.createImage("/res/pmoveLR/pm" + i + ".png");
                } else {
                    view.frames[0][3][i] = Image.createImage("/res/pmoveLR/pm" + i + ".png");
                }
                i++;
            }

            // Both rotate sets have 8 frames, so one loop fills the pr frames into row 0 and the r
            // frames into row 1.
            for (byte k = 0; k < view.frames[0][1].length; k++) {
                view.frames[0][1][k] = Image.createImage("/res/protate/pr" + k + ".png");
                view.frames[1][1][k] = Image.createImage("/res/rotate/r" + k + ".png");
            }
            // This replaces any snowSprite set earlier, such as the one from IntroAssetLoader,
            // with a new sprite cut into 50 by 67 frames.
            view.snowSprite = new Sprite(Image.createImage("/res/snowanimation-2.png"), 50, 67);
            view.pickupImages = new Image[3];
            view.pickupImages[0] = Image.createImage("/res/points.png");
            view.pickupImages[1] = Image.createImage("/res/life-icon.png");
            view.pickupImages[2] = Image.createImage("/res/energy.png");
            view.gaugeImage = Image.createImage("/res/life.png");
            view.gaugeIcon = Image.createImage("/res/pl.png");
            view.lockIcon = Image.createImage("/res/lock.png");
            view.selectKeyImage = Image.createImage("/res/select.png");
            view.exitKeyImage = Image.createImage("/res/exit.png");
            view.backKeyImage = Image.createImage("/res/back.png");
            // Matches the 11 frames of frames[0][3].
            GameView.animFrames[0] = 11;
            // State 14 goes on to the main menu (state 1); any other state is left unchanged.
            if (GameView.gameState == 14) {
                GameView.gameState = 1;
                view.updateState();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        view.assetsLoading = false;
    }
}
