package com.melderen.ieqt.kaoshi.papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.entity.WritingModel;
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean;
import com.melderen.ieqt.kaoshi.fragment.Tab2Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class RealPaperTabTest extends PaperScreens {
    private static boolean all(List<WritingModel> l, int n, String part) {
        if (l.size() != n) return false;
        for (WritingModel m : l) if (!m.getPaperFileName().contains(part)) return false;
        return true;
    }

    @Test
    public void filtersByTwoYearsThenAProvince() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Tab2Fragment tab = new Tab2Fragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor(() -> tab.getMAdapter().getData().size() == 8);

        pick(a, R.id.tv_year, "2023");
        waitFor(() -> all(tab.getMAdapter().getData(), 2, "2023年"));
        pick(a, R.id.tv_year, "2021");
        waitFor(() -> all(tab.getMAdapter().getData(), 2, "2021年"));
        pick(a, R.id.tv_province, "浙江");
        waitFor(() -> all(tab.getMAdapter().getData(), 1, "浙江"));
        assertEquals("浙江", ((android.widget.TextView) a.findViewById(R.id.tv_province)).getText().toString());
        assertNotNull(textView(a.findViewById(R.id.recycler_file), "47人下载"));

        // A download elsewhere raises the row's count; an older, lower count never lowers it.
        WritingModel row = tab.getMAdapter().getData().get(0);
        EventBus.getDefault().post(new EventBusBean(10006, copy(row, 48)));
        EventBus.getDefault().post(new EventBusBean(10006, copy(row, 40)));
        ShadowLooper.idleMainLooper();
        assertNotNull(textView(a.findViewById(R.id.recycler_file), "48人下载"));
        assertTrue(row.getDownloadCount() == 48);
    }

    private static WritingModel copy(WritingModel m, int count) {
        WritingModel c = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(m), WritingModel.class);
        c.setDownloadCount(count);
        return c;
    }
}
