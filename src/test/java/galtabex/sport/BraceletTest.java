/*
 * Runs the sport page's bracelet features end to end: a Host runs the app's activities and
 * service, AccountSteps supplies a BackendServer holding the account and device store, and a
 * simulated Bracelet at a fixed address answers the app over the emulated link. A local ZQC_VIEW
 * receiver captures the user id once login completes; open() then passes the splash into ZqcMain,
 * and bind() binds the bracelet and waits for its first sync. Tests assert on the server store, on
 * screen text, or on private run-mode fields read by reflection, always through polls capped at 30
 * seconds. tearDown closes any bracelet and stops host and server.
 */
package galtabex.sport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.lorleria.R;
import device.Bracelet;
import galtabex.AccountSteps;
import galtabex.ZqcAdvertisement;
import galtabex.ZqcMain;
import host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Scan and bind, sync, device info, firmware update and run mode with alice's account, the backend stand-in and a
 * bracelet C1 new to both.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest {
    /**
     * The scan row names the device by the last two octets of this address, as the first test
     * checks.
     */
    private static final String C1 = "C0:00:00:00:00:C1";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private Host host;
    private Bracelet bracelet;
    /**
     * Null until the login broadcast arrives; open() and bind() use it to decide whether a login
     * is still needed.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = AccountSteps.backend();
        host = new Host();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // Only user-cache broadcasts that carry a USERID set the field, so a later one
                // without an id leaves it as it was.
                if ("ZQC_VIEW_OPE_GETUSERCACHE".equals(i.getStringExtra("ZQC_VIEW_OPE")) && i.getStringExtra("USERID") != null)
                    userId = i.getStringExtra("USERID");
            }
        }, new IntentFilter("ZQC_VIEW"));
    }

    @After
    public void tearDown() {
        if (bracelet != null) bracelet.close();
        AccountSteps.stop(host, server);
    }

    private void until(BooleanSupplier done) {
        // Every wait shares a 30-second cap; a timeout fails the test through assertTrue.
        assertTrue(host.until(done, 30000));
    }

    private void login() {
        host.service().login("alice", "alice123");
        // Login is asynchronous, so this blocks until the user-cache broadcast has supplied the
        // id.
        until(() -> userId != null);
    }

    /**
     * Opens the app as alice and passes its splash, which fetches the update descriptor and firmware. ZqcMain takes no
     * device list or scan state before its pages are laid out: it opens before the login, whose fetches and scan send them.
     */
    private ZqcMain open() {
        // On a first open ZqcMain is launched before logging in; when a user is already logged in,
        // as after bind(), only the launch is needed.
        if (userId == null) {
            host.launch(ZqcMain.class);
            login();
        } else {
            host.launch(ZqcMain.class);
        }
        String enter = app.getString(R.string.clicktoenter);
        // Waits for the splash to show the enter hint before tapping its layout, then for ZqcMain
        // to be in front.
        until(() -> host.current() instanceof ZqcAdvertisement && enter.equals(text(host.current(), R.id.zqclogin_tvhint)));
        host.current().findViewById(R.id.zqcadvertisement_ll).performClick();
        until(() -> host.current() instanceof ZqcMain);
        return (ZqcMain) host.current();
    }

    private Bracelet bracelet(String version) {
        // Each walk call adds a day's counts: day 0 gets 700 + 300 = 1000 steps and day 1 gets
        // 2000 + 100 = 2100, the totals the sync test expects on the server.
        Bracelet b = new Bracelet(app, C1, version);
        b.walk(0, 700, 300, 600);
        b.walk(1, 2000, 100, 1200);
        b.setTemperature(34);
        return b;
    }

    /**
     * Binds C1 to alice as the app does after a tap on it and waits for its first sync. A scan whose end heard C1
     * just before it became the default stops the next scan too: then the user scans again.
     */
    private void bind(Bracelet b) {
        // Stored in the field so tearDown closes it and the sync check below reads it.
        bracelet = b;
        if (userId == null) login();
        host.service().boundNewDevice(C1);
        // Synced means linked and reporting the version the server recorded; an unknown device
        // yields an empty object, so the check stays false until the server holds it.
        BooleanSupplier synced = () -> bracelet.isLinked() && bracelet.getVersion().equals(device(C1).optString("version"));
        // Waits 15 seconds first; if the bracelet has not synced by then, an 8-second scan is
        // requested before the full wait.
        if (!host.until(synced, 15000)) host.service().requestStartScan(8000);
        until(synced);
    }

    /**
     * Returns an empty object for an unknown address, so callers can use optString and has without
     * a null check.
     */
    private JSONObject device(String mac) {
        JSONObject d = server.store.devices.get(mac);
        return d == null ? new JSONObject() : d;
    }

    private int steps(int daysAgo) {
        // Days are keyed by address, then by local date; -1 marks a day with no record, so it can
        // be told apart from a synced day of 0 steps.
        JSONObject day = server.store.days.containsKey(C1) ? server.store.days.get(C1).get(LocalDate.now().minusDays(daysAgo)) : null;
        return day == null ? -1 : day.optInt("stepCounts");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private String title(Dialog d) {
        // String.valueOf turns a dialog without a title into the text null instead of throwing.
        return String.valueOf(shadowOf((AlertDialog) d).getTitle());
    }

    private AlertDialog dialog(int title) {
        // The latest dialog is read again on each poll, so a dialog that opens during the wait is
        // found.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && app.getString(title).equals(title(ShadowDialog.getLatestDialog())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText editText(View v) {
        // Depth-first search that returns the first EditText under the view, or null when there is
        // none.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private void answer(int title, String name) {
        AlertDialog d = dialog(title);
        // Types into the dialog's first text field, confirms, and waits for the dialog to close so
        // later steps see the result.
        editText(d.getWindow().getDecorView()).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !d.isShowing());
    }

    @Test
    public void scanShowsTheBraceletATapBindsItAndAsksItsName() {
        // Created before the app opens so the bracelet is already present when the scan starts.
        bracelet = bracelet("1.5.3");
        ZqcMain main = open();
        main.findViewById(R.id.zqcsport_llconnect).performClick();
        Dialog ble = ShadowDialog.getLatestDialog();
        // The connect area opens the bluetooth dialog, and its switch starts a scan.
        ble.findViewById(R.id.zqcsport_ble_llswitch).performClick();
        ListView list = (ListView) ble.findViewById(R.id.zqcsport_ble_lv);
        // Exactly one scan result is expected, the bracelet created above.
        until(() -> list.getAdapter().getCount() == 1);
        // The row is built from the adapter directly and then tapped.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("feelT  (00:C1)", ((TextView) row.findViewById(R.id.zqclistitem_3_tvcenter)).getText().toString());
        row.findViewById(R.id.zqclistitem_3_ll).performClick();
        answer(R.string.zqcmainsport_device_item_modify, "Wrist");
        // The given name and the owner are checked on the server, the owner being the id taken
        // from the login broadcast.
        until(() -> "Wrist".equals(device(C1).optString("remark")));
        assertEquals(userId, device(C1).optString("owner"));
    }

    @Test
    public void theDefaultBraceletSyncsItsDaysAndTheSportPageShowsThem() {
        ZqcMain main = open();
        bind(bracelet("1.5.3"));
        // 700 + 300 today and 2000 + 100 yesterday match the two walk calls; the hourly frequency
        // record must hold today's walk and run counts.
        until(() -> steps(0) == 1000 && steps(1) == 2100 && "90".equals(device(C1).optString("batteryInfo"))
                && server.store.frequencies.toString().contains("\"walk\":700,\"run\":300"));
        main.findViewById(R.id.zqcsport_ivswitchdevice).performClick();
        // Switching to the device shows its data; the temperature set on the bracelet is waited
        // for before the other fields are read.
        until(() -> text(main, R.id.zqcsport_tvtemperature).equals("34 °C"));
        assertEquals("700 steps", text(main, R.id.zqcsport_tvwalk));
        assertEquals("300 steps", text(main, R.id.zqcsport_tvrun));
        assertEquals("10 min", text(main, R.id.zqcsport_tvsporttime));
        assertEquals("0.80 km", text(main, R.id.zqcsport_tvdistance));
    }

    @Test
    public void deviceInfoShowsBatteryVersionBindDateRenamesResetsUnbinds() {
        // Binding first logs in here, so the later open() only launches ZqcMain.
        bind(bracelet("1.5.3"));
        ZqcMain main = open();
        main.findViewById(R.id.zqcsport_llconnect).performClick();
        until(() -> bracelet.isLinked());
        main.findViewById(R.id.zqcsport_ivswitchdevice).performClick();
        main.findViewById(R.id.zqcsport_llcenter).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // the battery the bracelet was read at (90, shown as its estimated life) comes after the bind date
        until(() -> text(info, R.id.zqcsport_deviceinfo_tvboundtime).startsWith(device(C1).optString("boundTime").substring(0, 10))
                && "85% ".equals(text(info, R.id.zqcsport_deviceinfo_tvbattery)));
        assertTrue(text(info, R.id.zqcsport_deviceinfo_tvversion).startsWith("1.5.3"));

        info.findViewById(R.id.zqcsport_deviceinfo_tvremark).performClick();
        // An empty name is refused with the failure toast, and the dialog is then opened again for
        // a valid name.
        answer(R.string.zqcmainsport_device_item_modify, "");
        assertTrue(ShadowToast.showedToast(app.getString(R.string.zqcmainsport_device_item_modify_failed)));
        info.findViewById(R.id.zqcsport_deviceinfo_tvremark).performClick();
        answer(R.string.zqcmainsport_device_item_modify, "Run band");
        until(() -> "Run band".equals(device(C1).optString("remark")));

        // A long press on the debug icon asks to reset; confirming it unlinks the bracelet.
        info.findViewById(R.id.zqcsport_deviceinfo_ivdebug).performLongClick();
        dialog(R.string.zqcmainsport_device_item_reset2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !bracelet.isLinked());

        // Unbinding removes the owner from the server's device record.
        info.findViewById(R.id.zqcsport_deviceinfo_tvunbound).performClick();
        dialog(R.string.zqcmainsport_device_item_unbound_hint).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !device(C1).has("owner"));
    }

    @Test
    public void anOlderFirmwareIsUpdatedAfterAFailureWithoutTheZip() {
        open();
        // The bracelet starts at 1.5.2 and setUpdate lets it accept 1.5.3, so the app offers the
        // update.
        bind(bracelet("1.5.2"));
        bracelet.setUpdate("1.5.3");
        File zip = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "application.zip");
        File aside = new File(zip.getPath() + ".aside");
        // Waits until the downloaded zip is as long as the server's copy, meaning the download has
        // finished.
        until(() -> zip.length() == new File(server.imageDir(), "application.zip").length());
        // Moving the zip aside makes the first update attempt fail, so the activity shows the
        // error text with a code and a retry dialog.
        assertTrue(zip.renameTo(aside));
        dialog(R.string.zqcmainsport_device_item_dfuupdate_hint).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> host.current() instanceof ZqcMainSportDfu);
        Activity dfu = host.current();
        AlertDialog retry = dialog(R.string.zqcmainsport_device_dfu_retry_hint);
        assertEquals(app.getString(R.string.zqcmainsport_device_dfu_error) + 4097, text(dfu, R.id.zqcsport_device_dfu_tvdfu));
        // The zip is put back so that the retry can find it and complete.
        assertTrue(aside.renameTo(zip));
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> text(dfu, R.id.zqcsport_device_dfu_tvdfu).equals(app.getString(R.string.zqcmainsport_device_dfu_complete)));
        // Success brings ZqcMain back to the front with the bracelet on the new version.
        until(() -> host.current() instanceof ZqcMain && "1.5.3".equals(bracelet.getVersion()));
    }

    @Test
    public void runModeShowsTheTotalsAndTheDefaultBraceletsTemperatureAndFollowsItsSteps() throws Exception {
        ZqcMain main = open();
        bind(bracelet("1.5.3"));
        // The temperature is awaited first so the bracelet's data has reached the sport page
        // before run mode opens.
        until(() -> text(main, R.id.zqcsport_tvtemperature).equals("34 °C"));
        main.findViewById(R.id.zqcsport_llright).performClick();
        until(() -> host.current() instanceof ZqcMainSportRunmode);
        Activity run = host.current();
        until(() -> field(run, "tempNow") == 34);
        // Run mode's step count starts from the number the sport page shows.
        double steps = Double.parseDouble(text(main, R.id.zqcsport_tvinfoup));
        assertEquals(steps, field(run, "stepNow"), 0);
        // the bracelet stays linked with run mode in front: the steps walked now reach it
        host.run(2000);
        bracelet.walk(0, 120, 30, 60);
        // The new walk adds 120 + 30 = 150 steps to run mode's count.
        until(() -> field(run, "stepNow") == steps + 150);
    }

    @Test
    public void syncPlacesEarlierDaysSetsAClockOffBy10sAndTakesLowerCountersForAReset() {
        open();
        // Records only today and three days ago, with the bracelet clock set 10 seconds off.
        Bracelet b = new Bracelet(app, C1, "1.5.3");
        b.walk(0, 500, 0, 300);
        b.walk(3, 900, 0, 600);
        b.setClockOffset(10000);
        bind(b);
        // After sync the clock offset must be under two seconds, and the days between are stored
        // as 0 rather than left absent.
        until(() -> steps(0) == 500 && steps(3) == 900 && Math.abs(bracelet.getClockOffset()) < 2000);
        assertEquals(0, steps(1));
        assertEquals(0, steps(2));

        // Resetting unlinks the bracelet; making it the default links it again, and the server
        // then records one reset.
        host.service().resetDevice(C1);
        until(() -> !bracelet.isLinked());
        host.service().setDefaultDevice(C1);
        until(() -> server.store.resets.size() == 1);
        // The 40 steps after the reset raise today's stored total from 500 to 540, so the count
        // after the reset is added to the earlier total rather than replacing it.
        bracelet.walk(0, 40, 0, 20);
        until(() -> steps(0) == 540);
    }

    /**
     * Reads a private field as a double, getDouble widening float or int values; a missing field
     * becomes an AssertionError.
     */
    private static double field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getDouble(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
