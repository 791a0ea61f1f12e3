/*
 * Runs one TelleLiaTransaction task on its worker and reads the user and device rows before and
 * after storing a login, a user id and a default device. The values leave the worker through a
 * CompletableFuture and are asserted on the test thread after a wait of at most 10 seconds.
 */
package tellelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.database.MyDatabaseTransactionTask;

@RunWith(RobolectricTestRunner.class)
public class TelleLiaTransactionTest {

    @Test
    public void storesAndReadsUserAndDeviceOnItsWorkerThread() throws Exception {
        final TelleLiaTransaction telleLia = new TelleLiaTransaction(RuntimeEnvironment.getApplication());
        final CompletableFuture<String[][]> read = new CompletableFuture<>();
        telleLia.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                // Read before any write, so on a fresh database there is no user info yet and
                // result[0] is null.
                String[] before = telleLia.getUserInfo();
                telleLia.setLoginInfo("amy", "secret", true, "7");
                telleLia.setUserId("7");
                telleLia.setDeviceUserId("AA:BB:CC:DD:EE:01", "7");
                telleLia.setDeviceIsDefault("AA:BB:CC:DD:EE:01", true);
                // In user info, index 0 is the login name and 2 the user id; in the default
                // device, index 0 is the address.
                read.complete(new String[][]{before == null ? null : before, telleLia.getUserInfo(), telleLia.getDefaultDevice()});
            }
        });
        String[][] result = read.get(10, TimeUnit.SECONDS);
        assertNull(result[0]);
        assertEquals("amy", result[1][0]);
        assertEquals("7", result[1][2]);
        assertEquals("AA:BB:CC:DD:EE:01", result[2][0]);
    }
}
