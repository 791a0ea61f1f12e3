/*
 * Runs SyveLin file-transfer tasks against a local BackendServer named through the zqc.sftp
 * host-and-port property. One test chains three transfers: the update file is downloaded and
 * MyFunction must then report the version from its data_dfu section, a head image is uploaded
 * after the server's headimage folder is deleted, and a head image that does not exist must fail.
 * run queues a task and waits at most 30 seconds for the label its callbacks put in done.
 */
package syvelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import model.MyFunction;

@RunWith(RobolectricTestRunner.class)
public class SyveLinTest {
    private BackendServer server;
    private SyveLin syveLin;
    private CompletableFuture<String> done;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0, 0);
        System.setProperty("zqc.sftp", server.sftpHostPort());
        syveLin = new SyveLin();
    }

    @After
    public void tearDown() {
        syveLin.close();
        server.stop();
        System.clearProperty("zqc.sftp");
    }

    private String run(SyveLinTask task) throws Exception {
        done = new CompletableFuture<>();
        syveLin.addTask(task);
        // The callbacks complete done, so it is set before addTask.
        return done.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void downloadsTheUpdateFileAndUploadsIntoAFolderItMakes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null before any download, so the equality later shows the version comes from the file
        // fetched here.
        assertNull(MyFunction.getFirmwareVersionNet(context));
        File update = new File(server.imageDir(), SyveLinTaskDownloadUpdateFile.ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE);
        // currentBytes at success must equal the server file's length, so the whole file arrived.
        assertEquals("succ " + update.length(), run(new SyveLinTaskDownloadUpdateFile(context) {
            public void doForSucc() { done.complete("succ " + currentBytes); }
            public void doForFail() { done.complete("fail"); }
            public void doForProcess(long sum, long steec, long secSpeed) { }
        }));
        // Version read directly from the server's JSON, decoded as UTF-8, at data_dfu.version.
        String version = new JSONObject(new String(Files.readAllBytes(update.toPath()), "UTF-8")).getJSONObject("data_dfu").getString("version");
        assertEquals(version, MyFunction.getFirmwareVersionNet(context));

        File headimage = new File(server.imageDir(), "headimage");
        // The folder and its files are removed first, so the upload has to create the folder
        // itself.
        for (File file : headimage.listFiles())
            file.delete();
        headimage.delete();
        assertFalse(headimage.exists());
        // 70000 seeded bytes; the success label must carry 70000 as currentBytes and the server
        // copy must match byte for byte.
        byte[] data = new byte[70000];
        new Random(4).nextBytes(data);
        Files.write(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "amy.png").toPath(), data);
        assertEquals("succ 70000", run(new SyveLinTaskUploadHeadImage(context, "amy.png") {
            public void doForSucc() { done.complete("succ " + currentBytes); }
            public void doForFail() { done.complete("fail"); }
            public void doForProcess(long sum, long steec, long secSpeed) { }
        }));
        assertArrayEquals(data, Files.readAllBytes(new File(headimage, "amy.png").toPath()));

        // A name with no file on the server ends in doForFail.
        assertEquals("fail", run(new SyveLinTaskDownloadHeadImage(context, "none.png") {
            public void doForSucc() { done.complete("succ"); }
            public void doForFail() { done.complete("fail"); }
            public void doForProcess(long sum, long steec, long secSpeed) { }
        }));
    }
}
