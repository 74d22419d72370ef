package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * STAND-IN for QMUI's arch module (com.qmuiteam:arch), which no registry here serves: the base activity
 * that the app's BaseActivity extends. It adds nothing to AppCompatActivity that the app calls.
 */
public class QMUIActivity extends AppCompatActivity {
}
