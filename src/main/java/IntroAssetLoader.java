import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads the intro, course and HUD images into the view. loading is true for the whole run and is
 * cleared again even after an IOException.
 */
final class IntroAssetLoader implements Runnable {

    private final GameView view;

    IntroAssetLoader(GameView gameView) {
        this.view = gameView;
    }

    @Override
    public void run() {
        // A missing resource stops the loading at that point, and every field after the failing
        // one keeps its previous value.
        try {
            view.loading = true;
            view.introImage = Image.createImage("/res/intro.png");
            // Only slot 0 is filled here; slot 1 stays null.
            view.plegImages = new Image[2];
            view.plegImages[0] = Image.createImage("/res/pleg.png");
            view.frontIceImage = Image.createImage("/res/front-ice.png");
            view.treeImages = new Image[3];
            view.treeImages[2] = Image.createImage("/res/tree2.png");
            view.treeImages[0] = Image.createImage("/res/tree0.png");
            view.treeImages[1] = Image.createImage("/res/tree1.png");
            view.jumpImage = Image.createImage("/res/jump.png");
            view.snowHumpImage = Image.createImage("/res/snow-hump.png");
            view.rockImage = Image.createImage("/res/rock.png");
            view.rock1Image = Image.createImage("/res/rock1.png");
            view.logImage = Image.createImage("/res/log.png");
            view.log1Image = Image.createImage("/res/log1.png");
            // The sheet must be a whole multiple of the 50x67 frame, or Sprite throws
            // IllegalArgumentException, which the IOException catch does not handle.
            view.snowSprite = new Sprite(Image.createImage("/res/snowanimation-2.png"), 50, 67);
            view.bgStripImage = Image.createImage("/res/bg-strip.png");
            view.timeBarImage = Image.createImage("/res/time-bar.png");
            view.numbersImage = Image.createImage("/res/numbers.png");
            // The index equals the count shown: 0 is go and 3 is three.
            view.countdownImages = new Image[4];
            view.bg2Image = Image.createImage("/res/bg2.png");
            view.countdownImages[0] = Image.createImage("/res/go.png");
            view.countdownImages[1] = Image.createImage("/res/one.png");
            view.countdownImages[2] = Image.createImage("/res/two.png");
            view.countdownImages[3] = Image.createImage("/res/three.png");
            view.playersImage = Image.createImage("/res/players.png");
            view.flagImages = new Image[2];
            view.flagImages[0] = Image.createImage("/res/flag-anim.png");
            view.flagImages[1] = Image.createImage("/res/flag-wood.png");
            // loaded but not kept
            Image.createImage("/res/transparance.png");

            // With 5 or fewer unlocked, state becomes 9 and stage assets load; above 5, the menu
            // assets load instead.
            if (GameView.unlocked <= 5) {
                GameView.state = 9;
                view.loadStageAssets();
            } else {
                view.loadMenuAssets();
            }

            // Key images load after the branch, so neither load call above can use them.
            GameView.keyImages = new Image[8];
            for (byte i = 0; i < 8; i++) {
                GameView.keyImages[i] = Image.createImage("/res/key" + i + ".png");
            }

            GameView.homeImage = Image.createImage("/res/home.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        view.loading = false;
    }
}
