/*
 * Subclasses put a tap's work in handlePendingAction and call requestPendingAction from their
 * click handlers; unless overridden, the action does nothing.
 */
package com.solnero.welrla.test.ad;

import lib.base.app.core.fragment.BaseFragment;

/**
 * Base of the tab pages whose taps wait for an interstitial ad: a tap requests the pending action, and
 * handlePendingAction runs it. The ad SDK serves no interstitial, so the action runs at once.
 */
public abstract class AdFragment extends BaseFragment {

    protected void requestPendingAction() {
        handlePendingAction();
    }

    protected void handlePendingAction() {
    }
}
