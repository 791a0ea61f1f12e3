/*
 * Covers WeChat sign-in from the login screen, with the WeChat open id handed to the app through
 * the "zqc.wechat" system property. signInWithWechat waits until WXEntryActivity has finished and
 * the ZqcLoginWechat choice dialog is showing. Each test then takes one branch of that dialog.
 * Creating a new login adds a user under the next key, "10003", with the open id as its login
 * name. Binding attaches the open id to alice's existing record, after the dialog first refuses a
 * missing password.
 */
package galtabex;

import static galtabex.AccountSteps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import backend.BackendServer;

import com.lorleria.R;

import com.lorleria.wxapi.WXEntryActivity;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZqcLoginWechatTest {
    private BackendServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = backend();
        host = new Host();
    }

    @After
    public void tearDown() {
        stop(host, server);
    }

    /** Signs in with WeChat from the login screen; a WeChat account the backend has no user for gets the choice dialog. */
    private Dialog signInWithWechat(String openId) {
        // The property is set before the click that starts sign-in.
        System.setProperty("zqc.wechat", openId);
        host.launch(ZqcLogin.class).findViewById(R.id.zqclogin_llwechatmain).performClick();
        // The wait allows up to 20 seconds for the round trip through WXEntryActivity before the
        // dialog shows.
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof ZqcLoginWechat
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        assertTrue(host.finished(WXEntryActivity.class));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newWechatAccountCreatesNewLogin() throws Exception {
        Dialog dialog = signInWithWechat("wx_open_new");
        dialog.findViewById(R.id.zqclogin_wechatlogin_rbcreatenew).performClick();
        dialog.findViewById(R.id.zqclogin_wechatlogin_tvok).performClick();
        // The login screen finishing shows the choice was accepted; the user info can arrive
        // later, so it is polled separately.
        assertTrue(host.until(() -> host.finished(ZqcLogin.class), 15000));
        assertTrue(host.until(() -> host.service().getUserInfoByLoginName("wx_open_new") != null, 15000));
        assertEquals("10003", host.service().getUserInfoByLoginName("wx_open_new")[2]);
        synchronized (server.store) {
            assertEquals("wx_open_new", server.store.users.get("10003").getString("openId"));
        }
    }

    @Test
    public void newWechatAccountBindsOldLogin() throws Exception {
        Dialog dialog = signInWithWechat("wx_open_alice");
        dialog.findViewById(R.id.zqclogin_wechatlogin_rbbindold).performClick();
        dialog.<EditText>findViewById(R.id.zqclogin_wechatlogin_etloginname).setText("alice");
        dialog.findViewById(R.id.zqclogin_wechatlogin_tvok).performClick();
        // Only the login name is filled, so the dialog refuses at once with the same "not
        // complete" toast the login screen uses.
        assertEquals(string(R.string.zqclogin_notcomplete), toast());
        dialog.<EditText>findViewById(R.id.zqclogin_wechatlogin_etpassword).setText("alice123");
        dialog.findViewById(R.id.zqclogin_wechatlogin_tvok).performClick();
        assertTrue(host.until(() -> host.finished(ZqcLogin.class), 15000));
        assertTrue(host.until(() -> host.service().getUserInfoByLoginName("wx_open_alice") != null, 15000));
        assertEquals("10001", host.service().getUserInfoByLoginName("wx_open_alice")[2]);
        synchronized (server.store) {
            // Binding stores the open id on alice's existing record, key 10001, instead of adding
            // a user.
            assertEquals("wx_open_alice", server.store.users.get("10001").getString("openId"));
        }
    }
}
