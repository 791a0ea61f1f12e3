/*
 * Drives a logged-in MainSession through the sport page under Robolectric. One test opens the rank
 * dialog, checks its rows and reward text, then sends an empty reward broadcast through the host
 * service and expects the dialog closed with a failure toast. The other waits for the walk count,
 * clicks share, answers the dialog, and inspects the last outgoing intent and the JPEG written to
 * the downloads folder. The card's steps strip is compared pixel by pixel with cards drawn
 * directly by the sport fragment's getShareFile, so the test checks what is drawn, not only that a
 * file exists.
 */
package galtabex.sport;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lorleria.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import galtabex.GaltaBexDic;
import galtabex.MainSession;

/** On the sport page: the hourly ranking with the reward, and the share card to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class SportPageTest {
    /**
     * A fresh session for each test, logged in by setUp and closed by tearDown, so no state
     * carries between tests.
     */
    private MainSession s;

    @Before
    public void setUp() throws Exception {
        s = new MainSession();
        s.login("alice", "alice123", "Alice");
    }

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void rankDialogShowsTopTenAndReward() {
        s.main.findViewById(R.id.zqcsport_llcenter).performClick();
        // The dialog is filled asynchronously, so the wait covers both its type and a non-empty
        // adapter; reading the count right after the click could see an empty list.
        assertTrue(s.until(() -> MainSession.dialog() instanceof ZqcMainSportRank
                && ((ListView) MainSession.dialog().findViewById(R.id.zqcsport_rank_lv)).getAdapter().getCount() > 0));
        Dialog rank = MainSession.dialog();
        assertTrue(rank.isShowing());
        ListView list = (ListView) rank.findViewById(R.id.zqcsport_rank_lv);
        assertEquals(2, list.getAdapter().getCount()); // alice 6500, bob 5500 today
        assertEquals("6500", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("step"));
        // alice is first of the hour: 10 credit, none before.
        assertEquals("10  ( 0 → 10 )", MainSession.text(rank, R.id.zqcsport_rank_tvmycredit));
        // Only presence is asserted for this text, not its value.
        assertFalse(MainSession.text(rank, R.id.zqcsport_rank_tvmycreatetime).isEmpty());

        // A false answer (the service sends an empty list) closes it with the failure toast; it stays closed.
        GaltaBexDic.sendBroadcastRankReward(s.host.service(), new ArrayList<HashMap<String, Object>>(), 0, "", 0, 0);
        assertTrue(s.toast(R.string.zqcmainsport_rank_failed));
        assertFalse(rank.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareDrawsTheCardAndHandsItToWechat() {
        String walk = "5200 " + s.main.getString(R.string.zqcmainsport_step);
        assertTrue(s.until(() -> walk.equals(MainSession.text(s.main, R.id.zqcsport_tvwalk))));
        s.main.findViewById(R.id.zqcsport_ivshare).performClick();
        // Answers the share dialog with its negative button, the choice that leads to the outgoing
        // intent checked below.
        s.press(DialogInterface.BUTTON_NEGATIVE);

        // The newest intent the host recorded as leaving the app, so earlier outgoing intents do
        // not matter.
        Intent sent = s.host.outside().get(s.host.outside().size() - 1);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(s.main.getString(R.string.sharetext), sent.getStringExtra("Kdescription"));
        assertEquals(Uri.parse("content://com.lorleria/download/share.jpg"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        File card = new File(s.main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "share.jpg");
        Bitmap shared = BitmapFactory.decodeFile(card.getPath());
        assertEquals(1080, shared.getWidth());
        assertEquals(1920, shared.getHeight());
        // The steps line carries alice's 6500 steps (5200 walk + 1300 run), and another number differs.
        ZqcMainSport sport = null;
        // Finds the live sport fragment so that reference cards are drawn by the same code that
        // drew the shared card.
        for (Fragment f : s.main.getSupportFragmentManager().getFragments())
            if (f instanceof ZqcMainSport) sport = (ZqcMainSport) f;
        int[] stepsLine = steps(shared);
        // A card drawn with 6500 and every other number zero must match in the strip, and one
        // drawn with 6501 must not, so the strip depends on the steps value.
        assertArrayEquals(steps(BitmapFactory.decodeFile(sport.getShareFile(null, "Alice", "", "6500", "0", "0", "0", "0"))), stepsLine);
        assertFalse(Arrays.equals(steps(BitmapFactory.decodeFile(sport.getShareFile(null, "Alice", "", "6501", "0", "0", "0", "0"))), stepsLine));
    }

    /**
     * Copies a full-width band 128 pixels high, starting at y = 1152 of the 1080 x 1920 card with
     * row stride 1080, into one array, so two cards compare with plain array equality.
     */
    private static int[] steps(Bitmap card) {
        int[] pixels = new int[1080 * 128];
        card.getPixels(pixels, 0, 1080, 0, 1152, 1080, 128);
        return pixels;
    }
}
