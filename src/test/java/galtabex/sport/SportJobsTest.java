/*
 * Covers the sport screens other than the bracelet: check-in, history charts, settings, the minute
 * tick and the debug screen. Each test logs in the seeded account through the Host's service,
 * launches the activity under test, drives it with taps and dialog buttons, and then checks screen
 * text, private chart fields read by reflection, uploaded files or the server store. A local
 * ZQC_VIEW receiver keeps the latest intent of each operation in last, which tests clear before an
 * action and then poll to know the service has answered. setUp builds server and host, and
 * tearDown stops both.
 */
package galtabex.sport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import galtabex.AccountSteps;
import galtabex.ZqcTest;
import host.Host;

/**
 * Check-in, history charts, settings, the new day and hourly rank, and the debug screen against the backend stand-in,
 * through stubs/host.
 */
@RunWith(RobolectricTestRunner.class)
public class SportJobsTest {
    private static final String MAC = "C0:00:00:00:00:A1"; // alice's bracelet in the seed
    private BackendServer server;
    private Host host;
    private final Map<String, Intent> last = new ConcurrentHashMap<>(); // last ZQC_VIEW broadcast of each operation
    /**
     * Set from every user-cache broadcast, including one without USERID, so a logout returns it to
     * null as the settings and debug tests check.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = AccountSteps.backend();
        host = new Host();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keyed by operation name, so a later broadcast of the same operation replaces the
                // earlier one.
                last.put(intent.getStringExtra("ZQC_VIEW_OPE"), intent);
                if ("ZQC_VIEW_OPE_GETUSERCACHE".equals(intent.getStringExtra("ZQC_VIEW_OPE")))
                    userId = intent.getStringExtra("USERID");
            }
        }, new IntentFilter("ZQC_VIEW"));
    }

    @After
    public void tearDown() {
        AccountSteps.stop(host, server);
    }

    private void login() {
        host.service().login("alice", "alice123");
        // Login gets a longer 60-second wait than the other polls.
        assertTrue(host.until(() -> userId != null, 60000));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Returns the raw value so callers can cast it to an array, Float or Integer as the field
     * needs.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void checkInGetsRedPacketAndMarksTheWeek() throws Exception {
        login();
        ZqcMainSportClock clock = (ZqcMainSportClock) host.launch(ZqcMainSportClock.class);
        // The check-in page must first show today as not yet checked in.
        assertTrue(host.until(() -> clock.getString(R.string.zqcmainclock_unclocked).equals(text(clock, R.id.zqcclock_tvtodayclockstate)), 30000));

        clock.findViewById(R.id.zqcclock_tvtodayclock).performClick();
        ListView list = (ListView) clock.findViewById(R.id.zqcclock_lvclock);
        // After the tap one record appears in the list and one check-in is stored on the server.
        assertTrue(host.until(() -> list.getAdapter().getCount() == 1, 30000));
        assertEquals(1, server.store.checks.size());
        double money = server.store.checks.get(0).getDouble("money");
        // The server's money decides the outcome: below 0.05 only a toast appears; otherwise the
        // packet dialog shows the amount with one decimal, so 0.27 is shown as 0.3.
        if (money < 0.05) {
            assertTrue(ShadowToast.showedToast(clock.getString(R.string.zqcmainclock_normb)));
        } else {
            Dialog packet = ShadowDialog.getLatestDialog();
            assertTrue(packet.isShowing());
            assertEquals(new java.text.DecimalFormat("0.0").format(money), text(packet, R.id.zqcclock_redpacket_tvmoney));
        }
        assertEquals(clock.getString(R.string.zqcmainclock_clocked), text(clock, R.id.zqcclock_tvtodayclockstate));
        // A first check-in makes a run of one day.
        assertEquals("1 " + clock.getString(R.string.zqcmainclock_combo), text(clock, R.id.zqcclock_tvdays));
        // Index 0 is a placeholder, so Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
        // Saturday, indexes the array directly.
        int[] week = {0, R.id.zqcclock_ivsunclock, R.id.zqcclock_ivmonclock, R.id.zqcclock_ivtueclock, R.id.zqcclock_ivwedclock,
                R.id.zqcclock_ivthuclock, R.id.zqcclock_ivfriclock, R.id.zqcclock_ivsatclock};
        ImageView today = (ImageView) clock.findViewById(week[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)]);
        // Today's weekday icon must have been created from the checked-in drawable.
        assertEquals(R.drawable.clock_week_clocked, shadowOf(today.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyChartsFollowHourlyFrequenciesAndChosenMonth() throws Exception {
        // Seeds hour 00 of today for the account's bracelet with 1200 walk + 300 run = 1500 steps,
        // under the key address, date and hour joined by bars.
        server.store.frequencies.put(MAC + "|" + LocalDate.now() + "|00",
                new JSONObject().put("macAddress", MAC).put("walk", 1200).put("run", 300).put("hour", 0));
        login();
        // The device list is fetched and its cache broadcast awaited before the history screen
        // opens.
        host.service().getBoundList();
        assertTrue(host.until(() -> last.containsKey("ZQC_VIEW_OPE_GETDEVICECACHE"), 30000));
        ZqcMainSportHistory history = (ZqcMainSportHistory) host.launch(ZqcMainSportHistory.class);
        Object daily = field(history, "graphLineChartStaticDailySum");
        Object monthly = field(history, "graphLineChartStaticMonthly");
        // Reflection or casting can fail while the chart is still empty, so the poll returns false
        // and keeps waiting; the first daily value must be the seeded 1500.
        assertTrue(host.until(() -> {
            try {
                return field(daily, "datasOld") != null && ((float[]) field(daily, "datasOld"))[0] == 1500f
                        && field(monthly, "datasOld") != null;
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 0) // a finished hour: steps a minute over 60 minutes
            assertEquals("1500 ,   25/" + history.getString(R.string.zqcmainsport_minute), ((String[]) field(daily, "datasDescribe"))[0]);
        // This month: one bar a day, scaled to the best day (8500 yesterday) when above the 8000 target.
        float[] month = (float[]) field(monthly, "datasOld");
        assertEquals(LocalDate.now().lengthOfMonth(), month.length);
        // Today's bar holds 6500 steps; on the first of the month there is no earlier day, so the
        // scale stays at the 8000 target instead of 8500.
        assertEquals(6500f, month[LocalDate.now().getDayOfMonth() - 1], 0f);
        assertEquals(LocalDate.now().getDayOfMonth() > 1 ? 8500f : 8000f, (Float) field(monthly, "toX"), 0f);

        // An empty, short month chosen by date: 29 bars scaled to the target.
        history.findViewById(R.id.zqcsport_history_ivexchange).performClick();
        history.findViewById(R.id.zqcsport_history_tvdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 1 is February, and February 2024 has 29 days.
        picker.updateDate(2024, 1, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the host briefly lets the chosen date reach the label.
        host.run(100);
        assertEquals("2024-02-10", text(history, R.id.zqcsport_history_tvdate));
        assertTrue(host.until(() -> {
            try {
                return ((float[]) field(monthly, "datasOld")).length == 29;
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        // With no steps in that month the scale runs from 0 up to the 8000 target.
        assertEquals(0f, (Float) field(monthly, "fromX"), 0f);
        assertEquals(8000f, (Float) field(monthly, "toX"), 0f);
        assertEquals(9, (int) (Integer) field(monthly, "targetNum"));
    }

    @Test
    public void settingsUploadFeedbackAndLogOut() throws Exception {
        login();
        ZqcMainSportSetting setting = (ZqcMainSportSetting) host.launch(ZqcMainSportSetting.class);
        // The local feedback file and the server folder that receives uploads are both checked
        // after each send.
        File local = new File(setting.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "feedback.txt");
        File remote = new File(server.imageDir(), "feedback");
        setting.findViewById(R.id.zqcsetting_lladvice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1000);
        assertFalse(local.exists());
        assertEquals(0, remote.list().length);

        setting.findViewById(R.id.zqcsetting_lladvice).performClick();
        AlertDialog advice = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(advice).getView()).setText("More badges please");
        advice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending feedback uploads three files, each named by the pattern below with one of three
        // suffixes; the feedback file holds exactly the typed text.
        assertTrue(host.until(() -> remote.list().length == 3, 30000));
        for (File f : remote.listFiles()) {
            assertTrue(f.getName(), f.getName().matches("alice_\\d+_(feedback|ble|web)\\.txt"));
            if (f.getName().endsWith("_feedback.txt"))
                assertEquals("More badges please", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }

        // Help, about, version and contact each open a dialog; about loads a bundled asset page
        // and version is titled with the update string.
        setting.findViewById(R.id.zqcsetting_llhelp).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        setting.findViewById(R.id.zqcsetting_llabout).performClick();
        WebView about = (WebView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertEquals("file:///android_asset/about.htm", shadowOf(about).getLastLoadedUrl());
        setting.findViewById(R.id.zqcsetting_llversion).performClick();
        assertEquals(setting.getString(R.string.app_update), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        setting.findViewById(R.id.zqcsetting_llcontact).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Confirming logout finishes the settings activity, and the user-cache broadcast that
        // follows clears userId.
        setting.findViewById(R.id.zqcsetting_tvlogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> host.finished(ZqcMainSportSetting.class), 30000));
        assertNull(userId);
    }

    @Test
    public void minuteTickClearsANewDayAndAsksRankOnTheHour() throws Exception {
        // The default zone is saved so the finally block can restore it for the tests that follow.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Starting at GMT-12 places LocalDate.now() on the earliest current date, and the
            // seeded hour-00 record of 1200 walk steps must reach the frequency cache.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            server.store.frequencies.put(MAC + "|" + LocalDate.now() + "|00",
                    new JSONObject().put("macAddress", MAC).put("walk", 1200).put("run", 300).put("hour", 0));
            login();
            host.service().getBoundList();
            host.service().getSportDailyHistory();
            assertTrue(host.until(() -> last.containsKey("ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE")
                    && "1200".equals(((String[][]) last.get("ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE").getSerializableExtra("ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE_DATA"))[0][1]), 30000));

            // The clock moves on to the next day (26 hours east), at minute 0 of an hour.
            long now = System.currentTimeMillis();
            // Near the end of a minute the test sleeps six seconds, so the minute used below
            // cannot roll over before the tick is handled.
            if (now / 1000 % 60 > 55) {
                Thread.sleep(6000);
                now = System.currentTimeMillis();
            }
            // The offset puts local time at minute 0 of an hour: at 37 minutes past in UTC, east
            // is 840 - 37 = 803 minutes, GMT+13:23, which is 14:00 local.
            int east = 14 * 60 - (int) (now / 60000 % 60);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", east / 60, east % 60)));
            last.clear();
            // The time-tick broadcast makes the service act on the new minute; at minute 0 it asks
            // for the rank reward, and the server stores one hourly top.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            assertTrue(host.until(() -> last.containsKey("ZQC_VIEW_OPE_RANKREWARD"), 30000));
            assertEquals(1, server.store.hourlyTops.size());

            last.clear();
            // After the day change the frequency row for the bracelet is asked for again, and
            // entries 1 to 48 must all read 0.
            host.service().sendBroadcastDeviceStepFreq();
            assertTrue(host.until(() -> last.containsKey("ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE"), 30000));
            String[][] freq = (String[][]) last.get("ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE").getSerializableExtra("ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE_DATA");
            assertEquals(MAC, freq[0][0]);
            for (int i = 1; i < 49; i++)
                assertEquals("0", freq[0][i]);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void debugScreenButtonsCallTheService() throws Exception {
        login();
        ZqcTest test = (ZqcTest) host.launch(ZqcTest.class);
        // Button 41 binds this address to the account whose id 10001 showDatabase prints below,
        // and button 42 unbinds it again.
        String band = "FD:A3:DF:07:D2:08";
        press(test, R.id.zqcmain_btn11, () -> last.containsKey("ZQC_VIEW_OPE_GETDEVICECACHE"));
        press(test, R.id.zqcmain_btn21, () -> last.containsKey("ZQC_VIEW_OPE_GETUSERCACHE"));
        press(test, R.id.zqcmain_btn22, () -> last.containsKey("ZQC_VIEW_OPE_GETUSERCACHE"));
        press(test, R.id.zqcmain_btn23, () -> last.containsKey("ZQC_VIEW_OPE_GETDEVICECACHE"));
        press(test, R.id.zqcmain_btn52, () -> last.containsKey("ZQC_VIEW_OPE_CHECKLIST"));
        press(test, R.id.zqcmain_btn41, () -> server.store.devices.containsKey(band) && "10001".equals(server.store.devices.get(band).optString("owner")));
        press(test, R.id.zqcmain_btn43, () -> last.containsKey("ZQC_VIEW_OPE_GETDEVICECACHE"));
        press(test, R.id.zqcmain_btn42, () -> !server.store.devices.get(band).has("owner"));
        press(test, R.id.zqcmain_btn31, () -> last.containsKey("ZQC_VIEW_OPE_GETBLESCANSTATE")
                && last.get("ZQC_VIEW_OPE_GETBLESCANSTATE").getIntExtra("STATE", 0) == 10);
        // System.out is replaced by per-thread buffers while the print buttons run, and restored
        // in finally even if a wait fails.
        PrintStream out = System.out;
        // each thread's output apart: showDatabase prints a line in pieces, and other threads print meanwhile
        Map<Thread, ByteArrayOutputStream> printed = new ConcurrentHashMap<>();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // computeIfAbsent gives each printing thread its own buffer, so pieces written by
                // several threads do not interleave.
                printed.computeIfAbsent(Thread.currentThread(), t -> new ByteArrayOutputStream()).write(b);
            }
        }, true));
        try {
            press(test, R.id.zqcmain_btn51, () -> printed(printed, "alice , alice123 , 10001 , "));
            press(test, R.id.zqcmain_btn32, () -> printed(printed, "stopScan : lock"));
            press(test, R.id.zqcmain_btn33, () -> printed(printed, "restartBle : lock"));
        } finally {
            System.setOut(out);
        }
        // Button 53 must open a second ZqcTest instance in front.
        press(test, R.id.zqcmain_btn53, () -> host.current() instanceof ZqcTest && host.current() != test);
        // Button 12 must end with the login-failed toast.
        press(test, R.id.zqcmain_btn12, () -> test.getString(R.string.zqclogin_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Button 13 must send a user-cache broadcast that clears the user id.
        press(test, R.id.zqcmain_btn13, () -> last.containsKey("ZQC_VIEW_OPE_GETUSERCACHE") && userId == null);
    }

    private static boolean printed(Map<Thread, ByteArrayOutputStream> printed, String text) {
        // True when any thread's buffer, decoded with the default charset, contains the text.
        return printed.values().stream().anyMatch(b -> b.toString().contains(text));
    }

    private void press(ZqcTest test, int button, BooleanSupplier done) {
        // Clearing first means an earlier broadcast cannot satisfy the wait; a timeout fails with
        // the button's resource entry name as the message.
        last.clear();
        test.findViewById(button).performClick();
        assertTrue(test.getResources().getResourceEntryName(button), host.until(done, 30000));
    }
}
