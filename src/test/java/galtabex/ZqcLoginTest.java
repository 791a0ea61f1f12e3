/*
 * Drives the login screen in a Robolectric host against a backend that each test starts fresh and
 * stops afterwards. One test logs in along the normal start path and lands on ZqcMain. One checks
 * that a missing password and a wrong password are both refused. The last covers the
 * forgotten-password dialog, which needs both login name and nickname and resets the password only
 * when the nickname matches the account.
 */
package galtabex;

import static galtabex.AccountSteps.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;

import backend.BackendServer;

import com.lorleria.R;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZqcLoginTest {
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

    @Test
    public void logsInFromTheStartAndMainGoesOn() {
        // After login, element 2 of alice's cached user info is "10001", the same key the backend
        // store files her record under.
        logIn(host, start(host), "alice", "alice123");
        assertTrue(host.current() instanceof ZqcMain);
        assertEquals("10001", host.service().getUserInfoByLoginName("alice")[2]);
        assertTrue(host.until(() -> "Alice".equals(text(host.current(), R.id.zqcsport_tvnickname)), 15000));
    }

    @Test
    public void refusesEmptyFieldsAndWrongPassword() {
        ZqcLogin login = (ZqcLogin) host.launch(ZqcLogin.class);
        // The account panel is clicked before typing, so the name and password fields are reached
        // through it.
        login.findViewById(R.id.zqclogin_llaccountmain).performClick();
        type(login, R.id.zqclogin_etloginname, "alice");
        login.findViewById(R.id.zqclogin_tvlogin).performClick();
        // The toast is read at once with no wait, so the empty-field check happens on the screen
        // before any request is sent.
        assertEquals(string(R.string.zqclogin_notcomplete), toast());

        type(login, R.id.zqclogin_etpassword, "wrong");
        login.findViewById(R.id.zqclogin_tvlogin).performClick();
        // Right after the click the login button is hidden while the request runs; the later wait
        // shows it visible again once the failure toast is up.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.zqclogin_tvlogin).getVisibility());
        assertTrue(host.until(() -> string(R.string.zqclogin_login_failed).equals(toast()), 15000));
        assertTrue(host.until(() -> login.findViewById(R.id.zqclogin_tvlogin).getVisibility() == View.VISIBLE, 15000));
        assertSame(login, host.current());
        // A failed login leaves no cached user info for the name.
        assertNull(host.service().getUserInfoByLoginName("alice"));
    }

    @Test
    public void resetsPasswordWithLoginNameAndNickname() throws Exception {
        ZqcLogin login = (ZqcLogin) host.launch(ZqcLogin.class);
        login.findViewById(R.id.zqclogin_llaccountmain).performClick();
        login.findViewById(R.id.zqclogin_tvforget).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View reset = dialog.findViewById(R.id.zqclogin_resetpassword_tvresetpassword);
        dialog.<android.widget.EditText>findViewById(R.id.zqclogin_resetpassword_etloginname).setText("alice");
        reset.performClick();
        assertEquals(string(R.string.zqclogin_notcomplete), toast());
        assertTrue(dialog.isShowing());

        dialog.<android.widget.EditText>findViewById(R.id.zqclogin_resetpassword_etnickname).setText("Bob");
        reset.performClick();
        // With both fields filled the dialog closes before the backend answers. "Bob" is not
        // alice's nickname, so the reset fails.
        assertFalse(dialog.isShowing());
        assertTrue(host.until(() -> string(R.string.zqclogin_resetpassword_failed).equals(toast()), 15000));

        login.findViewById(R.id.zqclogin_tvforget).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.<android.widget.EditText>findViewById(R.id.zqclogin_resetpassword_etloginname).setText("alice");
        dialog.<android.widget.EditText>findViewById(R.id.zqclogin_resetpassword_etnickname).setText("Alice");
        dialog.findViewById(R.id.zqclogin_resetpassword_tvresetpassword).performClick();
        assertTrue(host.until(() -> string(R.string.zqclogin_resetpassword_succ).equals(toast()), 15000));
        // The reset writes the fixed password "123456" into alice's record under key 10001, read
        // here under the store's lock.
        synchronized (server.store) {
            assertEquals("123456", server.store.users.get("10001").getString("password"));
        }
    }
}
