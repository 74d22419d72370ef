/*
 * Robolectric test of the about screen: it builds the activity through create, start and resume,
 * checks the version text it shows, then clicks the top bar's back control and expects the screen
 * to be finishing.
 */
package com.melderen.ieqt.kaoshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melderen.ieqt.kaoshi.activity.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Test
    public void showsVersionAndBackClosesTheScreen() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V3.5.3", ((TextView) activity.findViewById(R.id.tv_app_version)).getText().toString());
        // The back control's id comes from QMUI's resources, not from the app's R.
        activity.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
