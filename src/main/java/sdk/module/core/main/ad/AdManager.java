/*
 * One shared AdManager, reached through getInstance, receives the screens' ad calls; binding and
 * banner calls return at once, and only showInterstitial acts.
 */
package sdk.module.core.main.ad;

import android.app.Activity;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the banner and interstitial ads of the screens. The ad SDK here serves no ads, so nothing is shown:
 * a banner container stays empty, and an interstitial request posts AdCloseEvent at once so that a screen
 * waiting for the ad to close goes on.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /** The screen that later ads belong to; with no ads to show, nothing is kept. */
    public void bindActivity(Activity activity) {
    }

    public void showInContainer(ViewGroup container) {
    }

    /**
     * A screen waiting for AdCloseEvent must be registered on the default EventBus before it calls
     * this, since the event is posted within the call and is not sticky.
     */
    public void showInterstitial(Activity activity) {
        EventBus.getDefault().post(new AdCloseEvent());
    }
}
