package galtabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.lorleria.R;

import host.Host;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the account tests share: the backend stand-in, the way in from the start, typing and row dialogs. */
public class AccountSteps {
    /** The backend stand-in on free ports, the app pointed at it (zqc.http, zqc.sftp). */
    public static BackendServer backend() throws Exception {
        BackendServer server = BackendServer.start(0, 0);
        System.setProperty("zqc.http", server.httpBase());
        System.setProperty("zqc.sftp", server.sftpHostPort());
        return server;
    }

    public static void stop(Host host, BackendServer server) {
        if (host != null) host.close();
        if (server != null) server.stop();
        System.clearProperty("zqc.http");
        System.clearProperty("zqc.sftp");
        System.clearProperty("zqc.wechat");
    }

    /** From the launcher past the splash (its new-feature note closed, tapped) to the login screen. */
    static ZqcLogin start(Host host) {
        host.launch((Intent) null);
        String enter = host.current().getString(R.string.clicktoenter);
        host.until(() -> enter.equals(text(host.current(), R.id.zqclogin_tvhint)), 60000);
        Dialog note = ShadowDialog.getLatestDialog();
        if (note instanceof AlertDialog && note.isShowing()) ((AlertDialog) note).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.current().findViewById(R.id.zqcadvertisement_ll).performClick();
        host.until(() -> host.current() instanceof ZqcLogin, 30000);
        return host.get(ZqcLogin.class);
    }

    /** Logs in on the login screen's account form. */
    static void logIn(Host host, ZqcLogin login, String name, String password) {
        login.findViewById(R.id.zqclogin_llaccountmain).performClick();
        type(login, R.id.zqclogin_etloginname, name);
        type(login, R.id.zqclogin_etpassword, password);
        login.findViewById(R.id.zqclogin_tvlogin).performClick();
        host.until(() -> host.finished(ZqcLogin.class), 30000);
    }

    /** From the start a new user registers and logs in: not yet initialised, the complete screen opens. */
    static ZqcComplete firstLogin(Host host) {
        ZqcLogin login = start(host);
        login.findViewById(R.id.zqclogin_llaccountmain).performClick();
        login.findViewById(R.id.zqclogin_tvregister).performClick();
        host.run(300);
        ZqcRegister register = host.get(ZqcRegister.class);
        type(register, R.id.zqcregister_etloginname, "carol");
        type(register, R.id.zqcregister_etpassword, "carol1");
        type(register, R.id.zqcregister_etpasswordagain, "carol1");
        register.findViewById(R.id.zqcregister_cbagree).performClick();
        register.findViewById(R.id.zqcregister_tvregister).performClick();
        host.until(() -> host.current() == login, 15000);
        logIn(host, login, "carol", "carol1");
        host.until(() -> host.current() instanceof ZqcComplete, 15000);
        return (ZqcComplete) host.current();
    }

    /** Fills the complete screen's rows but the birthday (and sex, left as it opened). */
    static void fillProfile(ZqcComplete complete) {
        row(complete, R.id.zqcuserprofile_llnickname, "Carol");
        row(complete, R.id.zqcuserprofile_llphone, "13900000003");
        row(complete, R.id.zqcuserprofile_llheight, "170");
        row(complete, R.id.zqcuserprofile_llweight, "60");
        row(complete, R.id.zqcuserprofile_llsteptarget, "9000");
    }

    /** Runs until the service has sent the screens nothing for two seconds: its fetches are in. */
    static void quiet(Host host) {
        long[] last = {System.currentTimeMillis()};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                last[0] = System.currentTimeMillis();
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerReceiver(receiver, new IntentFilter("ZQC_VIEW"));
        host.until(() -> System.currentTimeMillis() - last[0] > 2000, 20000);
        manager.unregisterReceiver(receiver);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps a profile row, types into its dialog and presses OK. */
    static void row(Activity activity, int row, String value) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 400x300 picture of one colour in the app's cache, as the gallery would hand it over. */
    static File picture(int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
