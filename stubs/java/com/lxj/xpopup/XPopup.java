package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

/**
 * STAND-IN for XPopup (com.lxj.xpopup), which no registry here serves: the builder that hands its
 * options to a custom popup.
 */
public class XPopup {

    public static class Builder {
        private View atView;
        private boolean hasShadowBg = true;
        private boolean isDestroyOnDismiss;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;

        /** The popup shows in its own view's context, so the builder keeps none. */
        public Builder(Context context) {
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            this.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            this.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /**
         * Copies five options onto the popup's public fields; XPopup itself hands the popup one
         * popupInfo object that holds all its options.
         */
        public BasePopupView asCustom(BasePopupView popup) {
            popup.atView = atView;
            popup.hasShadowBg = hasShadowBg;
            popup.isDestroyOnDismiss = isDestroyOnDismiss;
            popup.dismissOnBackPressed = dismissOnBackPressed;
            popup.dismissOnTouchOutside = dismissOnTouchOutside;
            return popup;
        }
    }
}
