package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.fragment.AiqDeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiqActivityTest extends AppTestBase {

    /** The AiqDeviceFragment pages the pager has made, in page order. */
    static AiqDeviceFragment page(AiqActivity screen, int index) {
        // The pager's adapter arrives after the gateway replies, so the wait needs both an adapter
        // and enough pages for the index.
        ViewPager pager = screen.findViewById(R.id.nav_viewpager);
        waitUntil("the air boxes", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > index);
        pager.setCurrentItem(index);
        AiqDeviceFragment[] page = {null};
        waitUntil("page " + index, () -> {
            // instantiateItem returns the fragment for that position, and finishUpdate commits the
            // pending transaction so the fragment gets its view; the wait repeats this until the
            // view exists.
            Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, index);
            pager.getAdapter().finishUpdate(pager);
            page[0] = (AiqDeviceFragment) f;
            return f.getView() != null;
        });
        return page[0];
    }

    /** Readings shown on the chart (the first data set), once one has been drawn. */
    static int chartEntries(AiqDetailActivity detail) {
        LineChart chart = detail.findViewById(R.id.chart);
        // -1 stands for no data yet, so a count comparison in waitUntil stays false until a chart
        // has been drawn.
        return chart.getData() == null ? -1 : chart.getData().getDataSets().get(0).getValues().size();
    }

    @Test
    public void indoorTileShowsTheSensorsAndAWayChartsDayByDay() {
        HomeActivity home = loginAs("admin", "admin123");
        // The tile opens AiqActivity; its pages are then read by position, 0 and 1.
        tapHomeTile(home, 9);
        AiqActivity screen = waitForScreen(home, AiqActivity.class);
        AiqDeviceFragment livingRoom = page(screen, 0);
        assertEquals("Living room air box", ((TextView) screen.findViewById(R.id.titleName)).getText().toString());
        // visibleTexts gives one line per text shown on the page, which the contains checks below
        // rely on.
        String texts = visibleTexts(livingRoom.getView());
        // the CO2 way reads 3100, the value of a missing sensor, and is left out
        assertTrue(texts, texts.contains("Temperature\n23.50\u2103\n") && texts.contains("PM2.5\n28\u03bcg/m\u00b3\n")
                && !texts.contains("CO2") && texts.contains("Online, last active"));

        // the bedroom box last reported 19 minutes ago: past the 18-minute limit, so offline
        AiqDeviceFragment bedroom = page(screen, 1);
        assertEquals("Bedroom air box", ((TextView) screen.findViewById(R.id.titleName)).getText().toString());
        texts = visibleTexts(bedroom.getView());
        assertTrue(texts, texts.contains("PM2.5\n80\u03bcg/m\u00b3\n") && texts.contains("Offline, last active"));
        // Returning to page 0 makes the living-room page the current one before its list is
        // clicked.
        page(screen, 0);

        ListView ways = livingRoom.getView().findViewById(R.id.lv_indoor);
        // Clicking the first way opens its detail screen for today.
        ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
        AiqDetailActivity detail = waitForScreen(screen, AiqDetailActivity.class);
        // today is drawn up to the last quarter hour reported
        waitUntil("today's chart", () -> {
            Calendar now = Calendar.getInstance();
            // One point per quarter hour since midnight: at 10:37, (10 * 60 + 37) / 15 = 42
            // points.
            return chartEntries(detail) == (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) / 15;
        });
        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        // The date label uses the yyyy-MM-dd form and today's date.
        assertEquals(today, ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());

        detail.findViewById(R.id.btn_prev).performClick();
        // A full past day has 24 * 4 = 96 quarter-hour points.
        waitUntil("yesterday's chart", () -> chartEntries(detail) == 96);
        // now is moved back one day to build the expected label and query.
        now.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        assertEquals(yesterday, ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());
        LineChart chart = detail.findViewById(R.id.chart);
        // The first point of the previous day reads 23.5.
        assertEquals(23.5f, chart.getData().getDataSets().get(0).getValues().get(0).getY(), 0.001f);
        // The gateway got exactly two queries, today's first and then yesterday's.
        assertEquals(Arrays.asList(today, yesterday), gateway.getAirDataQueries());
    }
}
