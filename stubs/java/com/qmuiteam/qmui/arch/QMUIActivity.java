package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * STAND-IN for QMUI's arch module (com.qmuiteam:arch), which no registry here serves: the base activity
 * that the app's BaseActivity extends. Back presses go through doOnBackPressed(), which screens override.
 */
public class QMUIActivity extends AppCompatActivity {
    /**
     * There is no swipe-back here, unlike QMUIActivity; back presses just go through
     * doOnBackPressed().
     */
    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    public void doOnBackPressed() {
        super.onBackPressed();
    }
}
