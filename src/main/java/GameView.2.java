import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView
    extends GameCanvas
    implements Runnable
{
    private Random random;

    private Obstacle[] enemies;
    private Hitbox[] bullets;
    private Coin[] coins;

    private static byte enemyCount;


    private static int[] enemyY;
    private static int[] enemyVx;

    private static short scrollSpeed;

    public static byte stage = 0;


    private static int groundY;

    private static int offsetY;

    public Image[] images;

    public Image groundImage;

    public Image hudImage;

    // Moves objects that have scrolled past back ahead of the view.
    private void spawnObjects() {
        for (int i = 0; i < 6; i++) {
            // Recycle once the object lies at least scrollSpeed - 5 behind offsetY, but only while
            // more than 1500 (2000 in stages 2, 5, 8) remains before groundY.
            if (enemyY[i] + scrollSpeed - 5 <= offsetY && offsetY < groundY - ((stage == 2 || stage == 5 || stage == 8) ? 2000 : 1500)) {
                // Example: offsetY 1000 and scrollSpeed 100 put it at 1500.
                enemyY[i] = offsetY + 5 * scrollSpeed;
                enemyVx[i] = -20;

                // Stages form groups of three (0/3/6, 1/4/7, 2/5/8); in 1/4/7 every slot keeps
                // -20, elsewhere odd slots get 290 or 74.
                if (stage != 1 && stage != 4 && stage != 7)
                    if (i % 2 == 1) {
                        if (stage == 0 || stage == 3 || stage == 6) enemyVx[i] += 310;
                            else enemyVx[i] += 94;
                    }
            }

            if (bullets[i] != null && bullets[i].y + scrollSpeed - 5 <= offsetY && bullets[i].type > 0 && offsetY < groundY - ((stage != 2 && stage != 5 && stage != 8) ? 2500 : 4000)) {
                bullets[i].extraA = 0;
                // Example: offsetY 1000, enemyCount 6, scrollSpeed 100 gives 1700, or 1500 in
                // stages 2, 5, 8.
                bullets[i].y = offsetY + ((stage != 2 && stage != 5 && stage != 8) ? enemyCount + 1 : enemyCount - 1) * scrollSpeed;
                bullets[i].x = 50;
                if(i % 2 == 1) bullets[i].x = 150;
            }

            if (coins[i] != null && coins[i].y + scrollSpeed - 5 <= offsetY && offsetY < groundY - ((stage != 2 && stage != 5 && stage != 8) ? 2500 : 3000)) {
                coins[i].y = offsetY + ((stage != 2 && stage != 5 && stage != 8) ? enemyCount + 1 : enemyCount - 1) * scrollSpeed;
                coins[i].state = 0;
                coins[i].x = 50;
                if(i % 2 == 1) coins[i].x = 180;
            }


            // Only slots below enemyCount - 4 are recycled, so with enemyCount 6 just slots 0 and
            // 1 move, and with 4 or fewer none do.
            if ((i < enemyCount - 4) && enemies[i] != null) {
                // Slot 0 passing moves enemies[5]; this needs enemies to hold at least six
                // entries.
                if (i == 0 && enemies[i].y + scrollSpeed <= offsetY && offsetY + ((enemyCount + 3) * 350) < groundY && offsetY > ((stage != 2 && stage != 5 && stage != 8) ? 1500 : 2000) && stage != 2 && stage != 5 && stage != 8) {
                    enemies[5].setPositionAndType(170, offsetY - 650 + (enemyCount + 1) * scrollSpeed, enemies[5].type);
                }

                if(enemies[i].type != 5) {
                // Recycling stops within (enemyCount + 3) * 350 of groundY, e.g. 3150 for
                // enemyCount 6.
                if (enemies[i].y + scrollSpeed <= offsetY && offsetY + ((enemyCount + 3) * 350) < groundY) {
                    switch (enemies[i].type) {
                        case 0:
                            enemies[i].setPositionAndType((i % 2 == 0) ? 45 : 265,
                                    offsetY + ((stage == 2 || stage == 5 || stage == 8) ? enemyCount - 1 : enemyCount + 1) * scrollSpeed, enemies[i].type);
                            break;

                        case 1:
                            enemies[i].setPositionAndType((i % 2 == 0) ? 60 : 270,
                                    offsetY + ((stage == 2 || stage == 5 || stage == 8) ? enemyCount - 1 : enemyCount + 1) * scrollSpeed, enemies[i].type);
                            break;

                        case 2:
                            // The remainder is below the bound in size, so Math.abs gives 0 to 599
                            // here.
                            enemies[i].setPositionAndType((i % 2 == 0) ? 0 + Math.abs(random.nextInt() % 600) : 100 + Math.abs(random.nextInt() % 400),
                                    offsetY + ((stage == 2 || stage == 5 || stage == 8) ? enemyCount - 1 : enemyCount + 1) * scrollSpeed, enemies[i].type);
                            break;

                        case 3:
                            enemies[i].setPositionAndType((i % 2 == 0) ? 125 + Math.abs(random.nextInt() % 320) : 25 + Math.abs(random.nextInt() % 520),
                                    offsetY + ((stage == 2 || stage == 5 || stage == 8) ? enemyCount - 1 : enemyCount + 1) * scrollSpeed, enemies[i].type);
                            break;

                        case 4:
                            enemies[i].setPositionAndType((i % 2 == 0) ? 80 + Math.abs(random.nextInt() % 550) : 180 + Math.abs(random.nextInt() % 450),
                                    offsetY + ((stage == 2 || stage == 5 || stage == 8) ? enemyCount - 1 : enemyCount + 1) * scrollSpeed, enemies[i].type);
                            break;

                        case 5:

                            if (enemies[i].height <= offsetY) {
                                enemies[5].setPositionAndType((i % 2 == 0) ? 170 + Math.abs(random.nextInt() % 100) : 170 + Math.abs(random.nextInt() % 400),
                                        offsetY + (enemyCount + 1) * scrollSpeed, enemies[5].type);
                            }
                            break;

                        default:
                            break;
                    }
                }
                }
            }
        }
    }
}
