package sdk.module.core.main.ad;

/** Posted on EventBus when an interstitial ad has closed, or when none could be shown. */
public class AdCloseEvent {
}
