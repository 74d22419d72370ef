/*
 * Checks the real-paper tab hosted on its own in a plain FragmentActivity, or reached through the
 * main pager. The year and province filters are chosen with pick, and the list they leave is
 * checked through the adapter. Download-count events posted on the EventBus must only raise a
 * row's count. The type drop-down must list each type once even when tapped before the types
 * arrive, must show a tip when they cannot be fetched, and the filters must drop their click
 * listeners once the fragment view is destroyed.
 */
package com.melderen.ieqt.kaoshi.papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.lib.core.data.ServerConfig;
import com.google.gson.JsonParser;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.MainActivity;
import com.melderen.ieqt.kaoshi.entity.WritingModel;
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean;
import com.melderen.ieqt.kaoshi.fragment.Tab2Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class RealPaperTabTest extends PaperScreens {
    /**
     * True only when the list has exactly n entries and every name contains part, so an empty list
     * with n of 0 counts as a match.
     */
    private static boolean all(List<WritingModel> l, int n, String part) {
        if (l.size() != n) return false;
        for (WritingModel m : l) if (!m.getPaperFileName().contains(part)) return false;
        return true;
    }

    @Test
    public void filtersByTwoYearsThenAProvince() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Tab2Fragment tab = new Tab2Fragment();
        // commitNow attaches the fragment and creates its view before the wait below.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Unfiltered, the tab lists eight papers.
        waitFor(() -> tab.getMAdapter().getData().size() == 8);

        pick(a, R.id.tv_year, "2023");
        waitFor(() -> all(tab.getMAdapter().getData(), 2, "2023年"));
        // Picking a second year replaces the first one: the list then holds only the two papers of
        // that second year.
        pick(a, R.id.tv_year, "2021");
        waitFor(() -> all(tab.getMAdapter().getData(), 2, "2021年"));
        // The province adds to the year already chosen, leaving one paper, and the filter label
        // shows the province.
        pick(a, R.id.tv_province, "浙江");
        waitFor(() -> all(tab.getMAdapter().getData(), 1, "浙江"));
        assertEquals("浙江", ((android.widget.TextView) a.findViewById(R.id.tv_province)).getText().toString());
        assertNotNull(textView(a.findViewById(R.id.recycler_file), "47人下载"));

        // A download elsewhere raises the row's count; an older, lower count never lowers it.
        WritingModel row = tab.getMAdapter().getData().get(0);
        // The events carry copies, so only the tab's own handling can change the row: 48 raises
        // it, and 40 arrives later and must be ignored.
        EventBus.getDefault().post(new EventBusBean(10006, copy(row, 48)));
        EventBus.getDefault().post(new EventBusBean(10006, copy(row, 40)));
        ShadowLooper.idleMainLooper();
        assertNotNull(textView(a.findViewById(R.id.recycler_file), "48人下载"));
        // The row object itself now holds 48, so the handler updates the shown entry in place.
        assertTrue(row.getDownloadCount() == 48);
    }

    /** The rows of the drop-down shown last. */
    private static int popupRows() {
        // Idling first lets the drop-down fill its list before the count is read.
        ShadowLooper.idleMainLooper();
        RecyclerView rv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview);
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void typeTappedBeforeTheTypesCameListsEachTypeOnce() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Tab2Fragment()).commitNow();
        // The type filter is tapped right after the tab opens, before the types are likely to have
        // arrived.
        a.findViewById(R.id.tv_type).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null && popupRows() > 1);
        // The extra pause gives a second fill of the list time to happen, so a doubled list would
        // be seen.
        Thread.sleep(500);
        int types = JsonParser.parseString(api("api/teacherCertification/getSomeCertificationTypeList")).getAsJsonObject().getAsJsonArray("data").size();
        // The drop-down holds one row more than the server's types, so a row count of types + 1
        // means each type appears once.
        assertEquals(types + 1, popupRows());
    }

    @Test
    public void typeListThatCannotBeFetchedShowsATip() throws Exception {
        ServerConfig.BASE_URL = "http://127.0.0.1:1/m/";
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        a.findViewById(R.id.tv_type).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "数据异常") != null);
    }

    @Test
    public void filtersLetGoOfTheirViewsOnceTheViewIsDestroyed() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Tab2Fragment tab = new Tab2Fragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        android.view.View type = a.findViewById(R.id.tv_type);
        // Detaching through commitNow destroys the tab's view at once, and the filter kept before
        // it must then have no click listener.
        a.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        assertFalse(type.hasOnClickListeners());
    }

    private static WritingModel copy(WritingModel m, int count) {
        // A round trip through Gson gives a separate copy, so changing its count leaves the
        // original row as it was.
        WritingModel c = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(m), WritingModel.class);
        c.setDownloadCount(count);
        return c;
    }
}
