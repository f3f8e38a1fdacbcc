/*
 * Runnable that fills a GameView's image fields with course, HUD, countdown and flag art from
 * /res. It then either sets gameState to 9 and calls updateState, or calls startOpponentLoading.
 * Last, it loads the eight control buttons and the pause image into static GameView fields. An
 * IOException stops loading at the failing image, so later fields keep their old values and any
 * step not yet reached is skipped, including the state change.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads the intro, course and HUD images into the view. assetsLoading is true for the whole run and is
 * cleared again even after an IOException.
 */
final class IntroAssetLoader implements Runnable {

    private final GameView view;

    IntroAssetLoader(GameView gameView) {
        this.view = gameView;
    }

    @Override
    public void run() {
        try {
            view.assetsLoading = true;
            view.introImage = Image.createImage("/res/intro.png");
            // Two slots are made but only index 0 is loaded here, so index 1 stays null after this
            // run.
            view.legImages = new Image[2];
            view.legImages[0] = Image.createImage("/res/pleg.png");
            view.frontIceImage = Image.createImage("/res/front-ice.png");
            view.treeImages = new Image[3];
            view.treeImages[2] = Image.createImage("/res/tree2.png");
            view.treeImages[0] = Image.createImage("/res/tree0.png");
            view.treeImages[1] = Image.createImage("/res/tree1.png");
            view.rampImage = Image.createImage("/res/jump.png");
            view.snowHumpImage = Image.createImage("/res/snow-hump.png");
            view.rockImage = Image.createImage("/res/rock.png");
            view.altRockImage = Image.createImage("/res/rock1.png");
            view.logImage = Image.createImage("/res/log.png");
            view.rowLogImage = Image.createImage("/res/log1.png");
            // The sheet is cut into 50 by 67 pixel frames, so its width and height must be
            // multiples of those sizes for the Sprite constructor to accept it.
            view.snowSprite = new Sprite(Image.createImage("/res/snowanimation-2.png"), 50, 67);
            view.background = Image.createImage("/res/bg-strip.png");
            view.timeBarImage = Image.createImage("/res/time-bar.png");
            view.digitsImage = Image.createImage("/res/numbers.png");
            // Indexed by count left: 0 holds the go image and 1 to 3 hold the matching numbers.
            view.countdownImages = new Image[4];
            view.altBackground = Image.createImage("/res/bg2.png");
            view.countdownImages[0] = Image.createImage("/res/go.png");
            view.countdownImages[1] = Image.createImage("/res/one.png");
            view.countdownImages[2] = Image.createImage("/res/two.png");
            view.countdownImages[3] = Image.createImage("/res/three.png");
            view.progressMarkerImage = Image.createImage("/res/players.png");
            view.flagImages = new Image[2];
            view.flagImages[0] = Image.createImage("/res/flag-anim.png");
            view.flagImages[1] = Image.createImage("/res/flag-wood.png");
            // loaded but not kept
            Image.createImage("/res/transparance.png");

            // Up to stage 5, gameState becomes 9 and updateState runs; above 5, the second racer's
            // images load instead.
            if (GameView.stage <= 5) {
                GameView.gameState = 9;
                view.updateState();
            } else {
                view.startOpponentLoading();
            }

            // These statics are set only after updateState or startOpponentLoading has returned,
            // so code those calls run directly cannot use them yet.
            GameView.controlButtons = new Image[8];
            for (byte i = 0; i < 8; i++) {
                // The byte counter picks key0.png to key7.png for indexes 0 to 7.
                GameView.controlButtons[i] = Image.createImage("/res/key" + i + ".png");
            }

            GameView.pauseImage = Image.createImage("/res/home.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        view.assetsLoading = false;
    }
}
