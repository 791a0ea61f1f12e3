/*
 * Exercises the user profile in a Robolectric run with native graphics, so pictures written and
 * decoded carry real pixels. profileShowing waits until ZqcUserProfile is current and shows a
 * given nickname. The tests edit the nickname and weight and check the store. They pick a head
 * image, which is uploaded to the backend's image directory and downloaded again when the sport
 * page shows. They open the profile of a user who completed the first-login form without a
 * birthday, change the password after two refusals, and log out through the sport settings.
 */
package galtabex;

import static galtabex.AccountSteps.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import backend.BackendServer;

import com.lorleria.R;

import galtabex.sport.ZqcMainSportSetting;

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
public class ZqcUserProfileTest {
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

    private ZqcUserProfile profileShowing(String nickname) {
        // Both conditions are polled together because the activity can be current before its
        // nickname is filled in.
        assertTrue(host.until(() -> host.current() instanceof ZqcUserProfile
                && nickname.equals(text(host.current(), R.id.zqcuserprofile_tvnickname)), 15000));
        return (ZqcUserProfile) host.current();
    }

    @Test
    public void editsProfileAndHeadImageFromSportPage() throws Exception {
        logIn(host, start(host), "alice", "alice123");
        host.current().findViewById(R.id.zqcsport_ivheadimage).performClick();
        ZqcUserProfile profile = profileShowing("Alice");
        quiet(host);
        // Height is shown with a "cm" suffix.
        assertEquals("165cm", text(profile, R.id.zqcuserprofile_tvheight));
        row(profile, R.id.zqcuserprofile_llnickname, "Alicia");
        row(profile, R.id.zqcuserprofile_llweight, "56");
        profile.findViewById(R.id.zqcuserprofile_tvsave).performClick();
        assertTrue(host.until(() -> string(R.string.zqcuserprofile_save_succ).equals(toast()), 15000));
        synchronized (server.store) {
            JSONObject alice = server.store.users.get("10001");
            assertEquals("Alicia", alice.getString("nickName"));
            // The weight was typed as text but is stored as the integer 56.
            assertEquals(56, alice.getInt("weight"));
        }

        profile.findViewById(R.id.zqcuserprofile_llheadimage).performClick();
        // The head-image tap is followed by a grant, then an answer whose data is a file URI for
        // the picture built by picture(Color.BLUE).
        host.grant(profile);
        host.answer(profile, new Intent().setData(Uri.fromFile(picture(Color.BLUE))));
        File uploaded = new File(server.imageDir(), "headimage/alice.png");
        // The upload is done once the file sits at headimage/alice.png in the backend's image
        // directory and element 6 of alice's user info is the backend's HTTP base plus
        // "image/headimage/alice.png".
        assertTrue(host.until(() -> uploaded.isFile() && server.httpBase().concat("image/headimage/alice.png")
                .equals(host.service().getUserInfoByLoginName("alice")[6]), 15000));
        // The local copy gone, the sport page fetches the head image the stored URL names again.
        File local = new File(profile.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "alice.png");
        assertTrue(local.delete());
        profile.findViewById(R.id.zqcuserprofile_ivback).performClick();
        // The download writes in place: the copy is whole once it is as long as the uploaded file.
        assertTrue(host.until(() -> host.current() instanceof ZqcMain && local.length() == uploaded.length()
                && BitmapFactory.decodeFile(local.getPath()) != null, 60000));
        // The pixel at (175, 175) shows that the downloaded copy is the blue picture, not merely a
        // decodable file.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(local.getPath()).getPixel(175, 175));
    }

    @Test
    public void opensProfileOfUserWhoGaveNoBirthday() {
        // firstLogin yields the completion screen; fillProfile fills it without a birthday, and
        // save leads to ZqcMain showing "Carol".
        ZqcComplete complete = firstLogin(host);
        fillProfile(complete);
        complete.findViewById(R.id.zqcuserprofile_tvsave).performClick();
        assertTrue(host.until(() -> host.current() instanceof ZqcMain
                && "Carol".equals(text(host.current(), R.id.zqcsport_tvnickname)), 15000));
        host.current().findViewById(R.id.zqcsport_ivheadimage).performClick();
        ZqcUserProfile profile = profileShowing("Carol");
        // The phone number fills in later than the nickname, so it gets its own wait.
        assertTrue(host.until(() -> "13900000003".equals(text(profile, R.id.zqcuserprofile_tvphone)), 15000));
        // With no birthday given, the field stays empty.
        assertEquals("", text(profile, R.id.zqcuserprofile_tvbirthday));
        assertEquals("170cm", text(profile, R.id.zqcuserprofile_tvheight));
        assertEquals(string(R.string.zqcuserprofile_sex_male), text(profile, R.id.zqcuserprofile_tvsex));
    }

    @Test
    public void changesPasswordAfterRefusingWrongOldAndMismatchedNew() throws Exception {
        logIn(host, (ZqcLogin) host.launch(ZqcLogin.class), "alice", "alice123");
        // The profile is launched directly after logging in on ZqcLogin, and the update-password
        // icon is tapped at once.
        host.launch(ZqcUserProfile.class).findViewById(R.id.zqcuserprofile_ivupdatepassword).performClick();
        ZqcUserProfile profile = profileShowing("Alice");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText old = dialog.findViewById(R.id.zqcuserprofile_updatepassword_etoldpassword);
        EditText now = dialog.findViewById(R.id.zqcuserprofile_updatepassword_etnewpassword);
        EditText again = dialog.findViewById(R.id.zqcuserprofile_updatepassword_etnewpasswordagain);
        old.setText("alice123");
        now.setText("alice456");
        dialog.findViewById(R.id.zqcuserprofile_updatepassword_tvupdatepassword).performClick();
        // With the confirmation blank, the dialog refuses before comparing anything.
        assertEquals(string(R.string.zqcuserprofile_updatepassword_notcomplete), toast());
        again.setText("alice457");
        dialog.findViewById(R.id.zqcuserprofile_updatepassword_tvupdatepassword).performClick();
        assertEquals(string(R.string.zqcuserprofile_updatepassword_notmatch), toast());
        old.setText("wrong");
        again.setText("alice456");
        dialog.findViewById(R.id.zqcuserprofile_updatepassword_tvupdatepassword).performClick();
        // Once the local checks pass, the dialog closes before the backend answers; the wrong old
        // password comes back as a toast, and the profile stays current.
        assertFalse(dialog.isShowing());
        assertTrue(host.until(() -> string(R.string.zqcuserprofile_updatepassword_oldpasswordwrong).equals(toast()), 15000));
        assertSame(profile, host.current());

        profile.findViewById(R.id.zqcuserprofile_ivupdatepassword).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.zqcuserprofile_updatepassword_etoldpassword).setText("alice123");
        dialog.<EditText>findViewById(R.id.zqcuserprofile_updatepassword_etnewpassword).setText("alice456");
        dialog.<EditText>findViewById(R.id.zqcuserprofile_updatepassword_etnewpasswordagain).setText("alice456");
        dialog.findViewById(R.id.zqcuserprofile_updatepassword_tvupdatepassword).performClick();
        assertTrue(host.until(() -> string(R.string.zqcuserprofile_updatepassword_succ).equals(toast()), 15000));
        assertTrue(host.until(() -> host.finished(ZqcUserProfile.class), 15000));   // logged out
        synchronized (server.store) {
            assertEquals("alice456", server.store.users.get("10001").getString("password"));
        }
    }

    @Test
    public void logsOutFromSettingsBackToLogin() {
        logIn(host, start(host), "alice", "alice123");
        host.current().findViewById(R.id.zqcsport_ivsetting).performClick();
        assertTrue(host.until(() -> host.current() instanceof ZqcMainSportSetting, 10000));
        host.current().findViewById(R.id.zqcsetting_tvlogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> host.current() instanceof ZqcLogin, 15000));
        assertTrue(host.finished(ZqcMainSportSetting.class));
    }
}
