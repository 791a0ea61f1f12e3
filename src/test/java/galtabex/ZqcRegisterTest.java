/*
 * Before each test, opens ZqcRegister from the login screen's register link. fill() types the
 * name, password and confirmation, then taps register. One test reads the agreement, ticks it and
 * registers a new login, which takes key "10003". The other walks through the refusals in the
 * order the screen checks them: missing confirmation, mismatched passwords, no agreement. It ends
 * with a taken login name, which only the backend refuses.
 */
package galtabex;

import static galtabex.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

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
public class ZqcRegisterTest {
    private BackendServer server;
    private Host host;
    private ZqcRegister register;

    @Before
    public void openFromLogin() throws Exception {
        server = backend();
        host = new Host();
        host.launch(ZqcLogin.class).findViewById(R.id.zqclogin_tvregister).performClick();
        // The click starts the register screen; running the host 300 ms lets it come up before it
        // is fetched.
        host.run(300);
        register = host.get(ZqcRegister.class);
    }

    @After
    public void tearDown() {
        stop(host, server);
    }

    private void fill(String name, String password, String again) {
        type(register, R.id.zqcregister_etloginname, name);
        type(register, R.id.zqcregister_etpassword, password);
        type(register, R.id.zqcregister_etpasswordagain, again);
        register.findViewById(R.id.zqcregister_tvregister).performClick();
    }

    @Test
    public void registersNewAccountAndReturnsToLogin() throws Exception {
        register.findViewById(R.id.zqcregister_tvagreement).performClick();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        // The agreement dialog's view is a WebView showing the protocol page from the app's
        // assets.
        assertEquals("file:///android_asset/protocol.htm", shadowOf((WebView) shadowOf(agreement).getView()).getLastLoadedUrl());
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        register.findViewById(R.id.zqcregister_cbagree).performClick();
        fill("dave", "dave99", "dave99");
        assertTrue(host.until(() -> string(R.string.zqcregister_register_succ).equals(toast()), 15000));
        // The login screen is current right after the success toast, so registering returns to it.
        assertTrue(host.current() instanceof ZqcLogin);
        synchronized (server.store) {
            assertEquals("dave99", server.store.users.get("10003").getString("password"));
        }
    }

    @Test
    public void refusesEmptyFieldsDifferentPasswordsNoAgreementAndTakenName() {
        fill("dave", "dave99", "");
        assertEquals(string(R.string.zqcregister_register_notcomplete), toast());
        fill("dave", "dave99", "dave98");
        assertEquals(string(R.string.zqcregister_register_passwordconfirmfailed), toast());
        // A password mismatch also clears the password field.
        assertEquals("", text(register, R.id.zqcregister_etpassword));
        fill("dave", "dave99", "dave99");
        // With the passwords now matching but the box unticked, the agreement is the last check
        // made before any request.
        assertEquals(string(R.string.zqcregister_register_noagreement), toast());

        register.findViewById(R.id.zqcregister_cbagree).performClick();
        fill("alice", "x1", "x1");
        // The register button is hidden while the request runs and shown again after the failure,
        // as the later check confirms.
        assertEquals(View.INVISIBLE, register.findViewById(R.id.zqcregister_tvregister).getVisibility());
        assertTrue(host.until(() -> string(R.string.zqcregister_register_failed).equals(toast()), 15000));
        host.run(200);
        assertSame(register, host.current());
        assertEquals(View.VISIBLE, register.findViewById(R.id.zqcregister_tvregister).getVisibility());
        synchronized (server.store) {
            // The taken name added no user, so the store still holds only its two seeded users.
            assertEquals(2, server.store.users.size());
        }
    }
}
