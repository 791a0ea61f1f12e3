/*
 * Exercises SyraRa's HTTP task queues against a local BackendServer whose base address goes into
 * the zqc.http system property. Each test sets a fresh CompletableFuture in done, queues a task
 * whose callbacks complete it with a label, and waits in await for at most 20 seconds; general and
 * progress callbacks stay empty so only the outcome is compared. One test covers account creation,
 * login with the right and a wrong password, and login after the server stops; the other uploads a
 * head image and downloads it back from its address.
 */
package syrara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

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
import model.http.MyHttp;
import model.http.MyHttpDownloadTask;

@RunWith(RobolectricTestRunner.class)
public class SyraRaTest {
    private BackendServer server;
    private SyraRa syraRa;
    /**
     * Replaced for each queued task; the callbacks complete whichever future is current, so a new
     * one is set before queueing.
     */
    private CompletableFuture<String> done;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0, 0);
        System.setProperty("zqc.http", server.httpBase());
        syraRa = new SyraRa();
    }

    @After
    public void tearDown() {
        syraRa.close();
        // The first test stops the server and nulls the field itself, so the null check keeps
        // tearDown from stopping it again.
        if (server != null)
            server.stop();
        System.clearProperty("zqc.http");
    }

    private String await() throws Exception {
        return done.get(20, TimeUnit.SECONDS);
    }

    private String login(String loginName, String password) throws Exception {
        done = new CompletableFuture<>();
        syraRa.addTaskHttp(new SyraRaTaskLogin(loginName, password) {
            // "true" and "false" mark an answer from the server, while "fail" is what the
            // server-down case expects.
            public void doForTrue(String userId, boolean isInit) { done.complete("true"); }
            public void doForFalse() { done.complete("false"); }
            public void doForGeneral(String result) { }
            public void doForFail() { done.complete("fail"); }
        });
        return await();
    }

    @Test
    public void registersThenLogsInOnlyWithTheRightPasswordAndFailsWhenTheServerIsDown() throws Exception {
        done = new CompletableFuture<>();
        syraRa.addTaskHttp(new SyraRaTaskCreate("newcomer", "secret") {
            public void doForTrue() { done.complete("true"); }
            public void doForFalse() { done.complete("false"); }
            public void doForGeneral(String t) { }
            public void doForFail() { done.complete("fail"); }
        });
        assertEquals("true", await());
        assertEquals("true", login("newcomer", "secret"));
        assertEquals("false", login("newcomer", "wrong"));
        // With the server stopped, the next login has nothing to reach and must end in doForFail
        // rather than doForFalse.
        server.stop();
        server = null;
        assertEquals("fail", login("newcomer", "secret"));
    }

    @Test
    public void uploadsAHeadImageAsMultipartAndDownloadsItFromTheHeadImageAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        byte[] data = new byte[5000];
        // 5000 seeded random bytes: the content is compared byte for byte, never decoded as an
        // image.
        new Random(3).nextBytes(data);
        Files.write(new File(dir, "amy.png").toPath(), data);
        done = new CompletableFuture<>();
        syraRa.addTaskHttpUpload(new SyraRaUploadTaskUploads(context, "amy.png") {
            public void doForTrue(String fileName) { done.complete(fileName); }
            public void doForFalse() { done.complete("false"); }
            public void doForGeneral(String succ) { }
            public void doForProcess(double process) { }
            public void doForFail() { done.complete("fail"); }
        });
        assertEquals("amy.png", await());
        // The upload lands under headimage/ in the server's image folder with the same file name.
        assertArrayEquals(data, Files.readAllBytes(new File(server.imageDir(), "headimage/amy.png").toPath()));

        final File copy = new File(dir, "copy/amy.png");
        done = new CompletableFuture<>();
        // Address is the head image task path from zqcHttp plus the file name; the copy goes to a
        // copy/ subfolder so the source file stays untouched.
        MyHttp.downloadFile(new MyHttpDownloadTask(SyraRaTask.zqcHttp(SyraRaTaskUpdateHeadImage.ZQC_HTTP_TASK_UPDATEHEADIMAGE_PATH) + "amy.png", copy.getPath()) {
            // Holds the latest progress value, which success reports, so the last progress must be
            // 1.0 by the time doForSucc runs.
            double last;
            public void doForSucc() { done.complete("succ " + last); }
            public void doForFail() { done.complete("fail"); }
            public void doForProcess(double process) { last = process; }
        });
        assertEquals("succ 1.0", await());
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
    }
}
