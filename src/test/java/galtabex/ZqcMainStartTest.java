/*
 * Runs the app from a null launch intent, which first shows the ZqcAdvertisement splash; enter()
 * waits for its image and its "click to enter" hint, then taps it. With no stored user the tap
 * leads to ZqcLogin. With alice logged in through the service beforehand, it leads to ZqcMain's
 * sport page showing her nickname, and the app stays there. With the HTTP and SFTP addresses
 * pointed at a closed port, the update check ends in an error dialog whose positive button closes
 * the app and finishes ZqcMain.
 */
package galtabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.R;

import java.net.ServerSocket;

import backend.BackendServer;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher ZqcMain, its splash ZqcAdvertisement with the update check, and what follows. */
@RunWith(RobolectricTestRunner.class)
public class ZqcMainStartTest {
    private Host host;
    private BackendServer server;

    @After
    public void tearDown() {
        AccountSteps.stop(host, server);
    }

    /** Waits for the splash's "click to enter" with the stand-in's advertisement, then taps it. */
    private void enter() {
        // The activity launched from the null intent must be the splash itself.
        final Activity splash = host.launch((Intent) null);
        assertTrue(splash instanceof ZqcAdvertisement);
        final TextView hint = (TextView) splash.findViewById(R.id.zqclogin_tvhint);
        final ImageView ad = (ImageView) splash.findViewById(R.id.zqcadvertisement_iv);
        // The tap waits until both the hint text and a loaded image are in place, allowing up to
        // 60 seconds.
        assertTrue(host.until(() -> splash.getString(R.string.clicktoenter).equals(hint.getText().toString())
                && ad.getDrawable() != null, 60000));
        splash.findViewById(R.id.zqcadvertisement_ll).performClick();
    }

    @Test
    public void startReachesLoginWithNoUser() throws Exception {
        server = AccountSteps.backend();
        host = new Host();
        enter();
        assertTrue(host.until(() -> host.current() instanceof ZqcLogin, 15000));
        assertTrue(host.finished(ZqcAdvertisement.class));
    }

    @Test
    public void updateCheckWithBackendDownEndsInErrorDialogAndCloses() throws Exception {
        int port;
        // Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
        // connections to it fail.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Both properties are set before the Host is created and before anything is launched.
        System.setProperty("zqc.http", "http://127.0.0.1:" + port + "/");
        System.setProperty("zqc.sftp", "127.0.0.1:" + port);
        host = new Host();
        host.launch((Intent) null);
        final String title = host.current().getString(R.string.updateerror);
        final AlertDialog[] error = new AlertDialog[1];
        // Each poll scans every shown dialog and keeps one that is still showing with the
        // update-error title, since other dialogs may also have been shown.
        assertTrue(host.until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                    error[0] = (AlertDialog) dialog;
                }
            }
            return error[0] != null;
        }, 30000));
        error[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button no activity remains current.
        assertTrue(host.until(() -> host.current() == null, 5000));
        assertTrue(host.finished(ZqcMain.class));
    }

    @Test
    public void storedUserSeesSportPageWithNickname() throws Exception {
        server = AccountSteps.backend();
        host = new Host();
        final String[] userId = new String[1];
        // Listens on the local "ZQC_VIEW" action for the "ZQC_VIEW_OPE_GETUSERCACHE" operation;
        // its USERID extra arriving is the sign that the service login has produced a cached user
        // before the splash is entered.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("ZQC_VIEW_OPE_GETUSERCACHE".equals(intent.getStringExtra("ZQC_VIEW_OPE"))) userId[0] = intent.getStringExtra("USERID");
            }
        }, new IntentFilter("ZQC_VIEW"));
        host.service().login("alice", "alice123");
        assertTrue(host.until(() -> userId[0] != null, 15000));
        enter();
        assertTrue(host.until(() -> host.current() instanceof ZqcMain
                && "Alice".equals(((TextView) host.current().findViewById(R.id.zqcsport_tvnickname)).getText().toString()), 15000));
        // Running one more second checks that the app stays on ZqcMain and never goes on to open
        // ZqcLogin.
        host.run(1000);
        assertTrue(host.current() instanceof ZqcMain);
        assertNull(host.get(ZqcLogin.class));
        // The main pager must rest on item 1, not on its first page.
        assertEquals(1, ((android.support.v4.view.ViewPager) host.current().findViewById(R.id.zqcmain_vp)).getCurrentItem());
    }
}
