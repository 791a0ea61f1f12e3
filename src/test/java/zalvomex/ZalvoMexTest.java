/*
 * Creates the ZalvoMex service with Robolectric against a local BackendServer named through the
 * zqc.http and zqc.sftp properties, binds to it for its instance, and listens on the local
 * ZQC_VIEW broadcast for user-cache messages. The helpers make the asynchronous work testable:
 * until advances the main looper and sleeps until a condition holds, db reads on the service's
 * database thread, and login waits for the first user-cache broadcast and returns its USERID.
 * Tests cover login with a wrong and the right password, binding and unbinding a band as the
 * default device, and storing the server's sport summary on a device row.
 */
package zalvomex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.lorleria.R;
import model.database.MyDatabaseTransactionTask;

@RunWith(RobolectricTestRunner.class)
public class ZalvoMexTest {
    /**
     * The band whose device row receives the server's sport summary; NEW_BAND is bound and unbound
     * in one test.
     */
    private static final String ALICE_BAND = "C0:00:00:00:00:A1";
    private static final String NEW_BAND = "C0:00:00:00:00:C1";

    private BackendServer server;
    private ServiceController<ZalvoMex> controller;
    private ZalvoMex zalvoMex;
    /**
     * Filled by the receiver registered in setUp; login clears it before each call so only that
     * call's broadcast counts.
     */
    private final List<Intent> userCaches = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0, 0);
        System.setProperty("zqc.http", server.httpBase());
        System.setProperty("zqc.sftp", server.sftpHostPort());
        controller = Robolectric.buildService(ZalvoMex.class).create();
        // onBind is called directly so the test holds the service object and its
        // telleLiaTransaction field.
        zalvoMex = ((ZalvoMex.LocalBinder) controller.get().onBind(new Intent())).getService();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the user-cache operation is kept; other ZQC_VIEW messages are ignored.
                if ("ZQC_VIEW_OPE_GETUSERCACHE".equals(intent.getStringExtra("ZQC_VIEW_OPE")))
                    userCaches.add(intent);
            }
        }, new IntentFilter("ZQC_VIEW"));
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
        // Cleared after each test so no later test inherits the addresses.
        System.clearProperty("zqc.http");
        System.clearProperty("zqc.sftp");
    }

    private void until(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Fails after 20 seconds instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Work posted to the main thread, such as broadcasts and toasts, runs only when the
            // test advances the looper; the sleep gives background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Runs read on the service's database thread, after every transaction queued before it. */
    private <T> T db(final Callable<T> read) {
        final CompletableFuture<T> result = new CompletableFuture<>();
        zalvoMex.telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                try {
                    result.complete(read.call());
                } catch (Exception e) {
                    // Passed to the future so the wait below rethrows it, wrapped as an
                    // AssertionError, instead of timing out.
                    result.completeExceptionally(e);
                }
            }
        });
        try {
            // Blocks until the database thread runs the task, so callers use it from the test
            // thread.
            return result.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String login(String loginName, String password) throws Exception {
        userCaches.clear();
        zalvoMex.login(loginName, password);
        until(() -> !userCaches.isEmpty());
        // The first user-cache broadcast decides; its USERID is null for a refused login.
        return userCaches.get(0).getStringExtra("USERID");
    }

    @Test
    public void loginStoresTheUserOnlyWithTheRightPassword() throws Exception {
        assertNull(login("alice", "wrong"));
        assertNull(db(() -> zalvoMex.telleLiaTransaction.getUserId()));
        // The failure toast is posted to the main thread, so the looper is drained before reading
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(zalvoMex.getString(R.string.zqclogin_login_failed), ShadowToast.getTextOfLatestToast());

        String userId = login("alice", "alice123");
        assertEquals(db(() -> zalvoMex.telleLiaTransaction.getUserId()), userId);
        String[] user = db(() -> zalvoMex.telleLiaTransaction.getUserInfo());
        // Only the first three fields are compared: login name, password and user id.
        assertArrayEquals(new String[]{"alice", "alice123", userId}, new String[]{user[0], user[1], user[2]});
    }

    @Test
    public void boundNewDeviceMakesItTheDefaultAndUnboundOldDeviceUndoesIt() throws Exception {
        final String userId = login("alice", "alice123");
        zalvoMex.boundNewDevice(NEW_BAND);
        // Binding is stored asynchronously; polls until the default device has the new address at
        // index 0 and the logged-in user id at index 1.
        until(() -> {
            String[] device = db(() -> zalvoMex.telleLiaTransaction.getDefaultDevice());
            return device != null && NEW_BAND.equals(device[0]) && userId.equals(device[1]);
        });
        zalvoMex.unboundOldDevice(NEW_BAND);
        // Unbinding clears both the default device and the row's user id, and index 2 then reads
        // "false".
        until(() -> db(() -> zalvoMex.telleLiaTransaction.getDefaultDevice()) == null
                && db(() -> zalvoMex.telleLiaTransaction.getDevice(NEW_BAND))[1] == null);
        assertEquals("false", db(() -> zalvoMex.telleLiaTransaction.getDevice(NEW_BAND))[2]);
    }

    @Test
    public void getNewAbstractStoresTheServersSportDataOnTheDeviceRows() throws Exception {
        final String userId = login("alice", "alice123");
        zalvoMex.getNewAbstract();
        until(() -> {
            String[] device = db(() -> zalvoMex.telleLiaTransaction.getDevice(ALICE_BAND));
            // The wait ends once the server's walk count, 5200, reaches index 8 of the device row.
            return device != null && userId.equals(device[1]) && "5200".equals(device[8]);
        });
        String[] device = db(() -> zalvoMex.telleLiaTransaction.getDevice(ALICE_BAND));
        // walk, run, sport time as the seed gives them for today
        assertArrayEquals(new String[]{"5200", "1300", "70"}, new String[]{device[8], device[9], device[12]});
        // Index 5 of the user info is filled from the server too.
        assertEquals("Alice", db(() -> zalvoMex.telleLiaTransaction.getUserInfo())[5]);
    }
}
