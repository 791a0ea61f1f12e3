/*
 * Builds the ZqcMainSportClock activity and feeds it check-in lists through setCheckList, then
 * reads the list rows and the header texts. The first test passes fixed UTC timestamps and expects
 * them shown eight hours later with their weekday, the entry without a 'T' left out, and today
 * marked unchecked. The second builds timestamps relative to now with daysAgo and checks the
 * streak count, the checked state and the boolean setCheckList returns, which is true here where
 * today is in the list and false where it is not.
 */
package galtabex.sport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvomex.ZalvoMex;

/** The check-in rules: the backend's check times (UTC, +8 h) and the streak of days in a row. */
@RunWith(RobolectricTestRunner.class)
public class ZqcMainSportClockTest {
    /**
     * Rebuilt for each test, since JUnit makes a new test instance for each test method.
     */
    private final ZqcMainSportClock clock;

    public ZqcMainSportClockTest() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ZalvoMex.class)); // no service: no user cache closing the screen
        clock = Robolectric.buildActivity(ZqcMainSportClock.class).setup().get();
    }

    /**
     * Each string becomes the checkTime of one map, the row shape setCheckList takes; order is
     * kept.
     */
    private static ArrayList<HashMap<String, Object>> checks(String... checkTimes) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (String checkTime : checkTimes) {
            HashMap<String, Object> check = new HashMap<>();
            check.put("checkTime", checkTime);
            list.add(check);
        }
        return list;
    }

    /** The backend's text for noon, daysAgo days before today. */
    private static String daysAgo(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        // The formatter below uses the default zone but writes a literal Z, so this hour is read
        // as UTC and lands at noon after the +8 h shift; mid-day keeps the shifted time on the
        // same calendar date.
        c.set(Calendar.HOUR_OF_DAY, 4); // 12:00 at +8 h
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(c.getTime());
    }

    private String text(int id) {
        return ((TextView) clock.findViewById(id)).getText().toString();
    }

    @Test
    public void checkTimeIsShiftedEightHoursAndTimesWithoutTAreSkipped() {
        clock.setCheckList(checks("2024-01-10T01:02:03.000Z", "2024-01-11", "2024-01-12T01:02:03"));
        ListView list = (ListView) clock.findViewById(R.id.zqcclock_lvclock);
        // Three entries in, two rows out: the date-only entry has no 'T' and is dropped.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // 01:02:03 UTC plus 8 hours is 09:02:03 on the same date.
        assertEquals("2024-01-10 09:02:03", ((TextView) row.findViewById(R.id.zqcclock_item_tvdate)).getText().toString());
        // A time without fractional seconds is read the same way.
        View rowWithoutFraction = list.getAdapter().getView(1, null, list);
        assertEquals("2024-01-12 09:02:03", ((TextView) rowWithoutFraction.findViewById(R.id.zqcclock_item_tvdate)).getText().toString());
        // 2024-01-10 was a Wednesday, so the first row's day label is the Wednesday string.
        assertEquals(clock.getString(R.string.zqcmainclock_wednesday), ((TextView) row.findViewById(R.id.zqcclock_item_tvdays)).getText().toString());
        // None of these dates is today, so today shows as unchecked and the check-in prompt stays
        // visible.
        assertEquals(clock.getString(R.string.zqcmainclock_unclocked), text(R.id.zqcclock_tvtodayclockstate));
        assertEquals(View.VISIBLE, clock.findViewById(R.id.zqcclock_tvtodayclock).getVisibility());
    }

    @Test
    public void streakCountsDaysInARowOfThisWeekNewestFirst() {
        Calendar now = Calendar.getInstance(), yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Yesterday adds to the streak only when it falls in the same WEEK_OF_YEAR as today; on
        // the first day of a week the expected count drops from 2 to 1.
        int yesterdayCounts = yesterday.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR) ? 1 : 0;
        String combo = " " + clock.getString(R.string.zqcmainclock_combo);

        assertTrue(clock.setCheckList(checks(daysAgo(0), daysAgo(1))));
        assertEquals((1 + yesterdayCounts) + combo, text(R.id.zqcclock_tvdays));
        assertEquals(clock.getString(R.string.zqcmainclock_clocked), text(R.id.zqcclock_tvtodayclockstate));
        // INVISIBLE hides the prompt while keeping its layout space.
        assertEquals(View.INVISIBLE, clock.findViewById(R.id.zqcclock_tvtodayclock).getVisibility());

        // A missed day ends the streak.
        assertTrue(clock.setCheckList(checks(daysAgo(0), daysAgo(2))));
        // Two days ago is not joined to today, so only today counts, giving 1.
        assertEquals("1" + combo, text(R.id.zqcclock_tvdays));

        // Not yet checked in today: the streak runs up to yesterday.
        assertFalse(clock.setCheckList(checks(daysAgo(1))));
        assertEquals(yesterdayCounts + combo, text(R.id.zqcclock_tvdays));
    }
}
