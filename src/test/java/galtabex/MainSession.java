package galtabex;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;

/**
 * Test helper for the match, community and credit pages: the backend stand-in on free ports, the
 * app opened at ZqcMain through stubs/host, users logged in through the service, and small view
 * look-ups.
 */
public class MainSession {
    public final BackendServer server;
    public final Host host = new Host();
    public final ZqcMain main;

    public MainSession() throws Exception {
        server = AccountSteps.backend();
        host.launch(ZqcMain.class);
        main = host.get(ZqcMain.class);
    }

    /** Logs in and enters past the splash until the pages show nickName. */
    public void login(String loginName, String password, String nickName) {
        host.service().login(loginName, password);
        assertTrue(host.until(() -> {
            Activity top = host.current();
            if (top instanceof ZqcAdvertisement) top.findViewById(R.id.zqcadvertisement_ll).performClick();
            return top == main && nickName.equals(text(main, R.id.zqccredit_tvnickname));
        }, 60000));
    }

    /** Logs out; the login screen opens over the pages. */
    public void logout() {
        host.service().logout();
        assertTrue(host.until(() -> host.current() instanceof ZqcLogin, 10000));
    }

    /** Makes the two users buddies in the backend, or leaves from's request to to pending. */
    public void request(String from, String to, String state) throws Exception {
        server.store.requests.add(new org.json.JSONObject().put("from", userId(from)).put("to", userId(to)).put("state", state));
    }

    public String userId(String loginName) throws Exception {
        for (org.json.JSONObject u : server.store.users.values())
            if (u.getString("loginName").equals(loginName)) return u.getString("userId");
        return null;
    }

    public void close() {
        AccountSteps.stop(host, server);
    }

    public boolean until(java.util.function.BooleanSupplier done) {
        return host.until(done, 30000);
    }

    public boolean toast(int id) {
        return until(() -> main.getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the latest AlertDialog. */
    public void press(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        host.run(100);
    }

    public static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The first list in a dialog's views. */
    public static ListView list(Dialog d) {
        return find(d.getWindow().getDecorView(), ListView.class);
    }

    /** The first view of that class in a tree. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** All texts in a tree, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The row of a list whose view id holds the text, or null. */
    public View row(ListView lv, int id, String text) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            String t = text(lv.getChildAt(i), id);
            if (t != null && t.contains(text)) return lv.getChildAt(i);
        }
        return null;
    }
}
