import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's controller that GameView.showAd() builds. The SDK is not part of this
 * project: this shows no ad, and the game's own screen stays current, so the game goes on.
 */
public class AdController {

    public AdController(MIDlet midlet, Hashtable params) {
    }
}
