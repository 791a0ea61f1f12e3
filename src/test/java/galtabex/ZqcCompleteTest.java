/*
 * Tests ZqcComplete against a fresh BackendServer and Host per test. The first test covers a new
 * user's first login, head image and save. The second covers the back button asking before it logs
 * out. The third covers the save checks on the number rows and on the nickname or phone.
 */
package galtabex;

import static galtabex.AccountSteps.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import backend.BackendServer;

import com.lorleria.R;

import host.Host;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZqcCompleteTest {
    private BackendServer server;
    private Host host;

    /**
     * backend() also points zqc.http and zqc.sftp at this server; stop in tearDown clears them and
     * closes the Host.
     */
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
    public void firstLoginCompletesProfileWithRoundHeadImage() throws Exception {
        ZqcComplete complete = firstLogin(host);
        fillProfile(complete);
        complete.findViewById(R.id.zqcuserprofile_llheadimage).performClick();
        host.grant(complete);
        // The picker answers with a file Uri of a 400x300 red PNG.
        host.answer(complete, new Intent().setData(Uri.fromFile(picture(Color.RED))));
        File saved = new File(complete.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "carol.png");
        Bitmap round = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The middle 300x300 square of the 400x300 picture becomes a circle 350 wide, so its
        // radius is 175.
        assertEquals(350, round.getWidth());
        assertEquals(0, round.getPixel(0, 0));                  // outside the circle: transparent
        // (175, 175) is the circle's centre, so it keeps the picked red.
        assertEquals(Color.RED, round.getPixel(175, 175));

        complete.findViewById(R.id.zqcuserprofile_tvsave).performClick();
        assertTrue(host.until(() -> host.finished(ZqcComplete.class), 15000));
        assertTrue(host.current() instanceof ZqcMain);
        // After the save, the head image is uploaded under the server's imageDir as
        // headimage/carol.png.
        assertTrue(host.until(() -> new File(server.imageDir(), "headimage/carol.png").isFile(), 15000));
        assertTrue(host.until(() -> "Carol".equals(text(host.current(), R.id.zqcsport_tvnickname)), 15000));
        // The store is read under its own lock so the server cannot change it in the middle of the
        // reads.
        synchronized (server.store) {
            // Users are keyed by userId; 10003 is the id the test expects carol's registration to
            // get.
            JSONObject carol = server.store.users.get("10003");
            assertTrue(carol.getBoolean("isInit"));
            assertEquals("13900000003", carol.getString("phone"));
            assertEquals(170, carol.getInt("height"));
        }
    }

    @Test
    public void backAsksThenLogsOutToLogin() {
        ZqcComplete complete = firstLogin(host);
        complete.findViewById(R.id.zqcuserprofile_ivback).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.zqccomplete_complete_hint_logout), org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> host.current() instanceof ZqcLogin, 15000));
        assertTrue(host.finished(ZqcComplete.class));
    }

    @Test
    public void refusesUnfilledNumberRowsOutOfRangeNumbersAndMissingNicknameOrPhone() {
        // Opened directly with only a login name extra, skipping the login, so just the form
        // checks are exercised.
        ZqcComplete complete = (ZqcComplete) host.launch(new Intent(host.service(), ZqcComplete.class)
                .putExtra(ZqcComplete.ZQC_COMPLETE_INTENT_LOGINNAME, "carol"));
        complete.findViewById(R.id.zqcuserprofile_tvsave).performClick();
        // Saving with nothing filled in is refused with the wrong-data toast.
        assertEquals(string(R.string.zqcuserprofile_save_hint_wrongdata), toast());
        // 301 cm is refused; the label keeps only the unit "cm", so the rejected value is never
        // shown.
        row(complete, R.id.zqcuserprofile_llheight, "301");
        assertEquals(string(R.string.zqcuserprofile_hint_fillinteger), toast());
        assertEquals("cm", text(complete, R.id.zqcuserprofile_tvheight));
        row(complete, R.id.zqcuserprofile_llheight, "170");
        row(complete, R.id.zqcuserprofile_llweight, "60");
        // 80001 steps is refused in the same way, while 9000 is accepted below.
        row(complete, R.id.zqcuserprofile_llsteptarget, "80001");
        assertEquals("steps", text(complete, R.id.zqcuserprofile_tvsteptarget));
        row(complete, R.id.zqcuserprofile_llsteptarget, "9000");
        row(complete, R.id.zqcuserprofile_llphone, "13900000003");
        // All number rows and the phone are now valid, but the nickname is empty, so the
        // nickname-or-phone toast appears.
        complete.findViewById(R.id.zqcuserprofile_tvsave).performClick();
        assertEquals(string(R.string.zqccomplete_save_nonicknameorphone), toast());
        // An accepted value is shown with its unit, as "170cm".
        assertEquals("170cm", text(complete, R.id.zqcuserprofile_tvheight));
    }
}
