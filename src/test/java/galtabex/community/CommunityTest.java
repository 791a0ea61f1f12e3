/*
 * Exercises the community page through a MainSession, which logs users in and out, presses dialog
 * buttons and waits for toasts. request(from, to, state) seeds a buddy link straight into the
 * backend: "applied" appears among the receiver's requests, and "agree" puts each user in the
 * other's buddy list. The page's one list is switched between buddies and requests by toggle(),
 * and row() polls it for the row whose centre text holds a nickname. The tests cover finding and
 * asking a buddy, agreeing or refusing as the other user, buddy info and deletion, and the step
 * ranking.
 */
package galtabex.community;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static galtabex.MainSession.dialog;
import static galtabex.MainSession.list;
import static galtabex.MainSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorleria.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galtabex.MainSession;

/** Buddies and requests, finding and asking a buddy, buddy info and delete, ranking. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private MainSession s;

    @Before
    public void setUp() throws Exception {
        s = new MainSession();
    }

    @After
    public void tearDown() {
        s.close();
    }

    private ListView buddies() {
        return (ListView) s.main.findViewById(R.id.zqccommunity_lv);
    }

    /** The community list's row whose text holds nickName. */
    private View row(String nickName) {
        View[] row = new View[1];
        // Assigning inside the lambda keeps the row found on the last poll so it can be returned
        // after the wait.
        assertTrue(s.until(() -> (row[0] = s.row(buddies(), R.id.zqclistitem_3_iv_tvcenter, nickName)) != null));
        return row[0];
    }

    /** Switches between the buddy list and the requests. */
    private void toggle() {
        s.main.findViewById(R.id.zqccommunity_llmy).performClick();
    }

    @Test
    public void findAskAndAgree() {
        s.login("alice", "alice123", "Alice");
        s.main.findViewById(R.id.zqccommunity_ivaddbuddy).performClick();
        Dialog find = dialog();
        ((EditText) find.findViewById(R.id.zqccommunity_addbuddy_etnickname)).setText("Nobody");
        find.findViewById(R.id.zqccommunity_addbuddy_tvquery).performClick();
        // An unknown nickname brings the query-failed toast.
        assertTrue(s.toast(R.string.zqcmaincommunity_addbuddy_query_failed));
        ((EditText) find.findViewById(R.id.zqccommunity_addbuddy_etnickname)).setText("Bob");
        find.findViewById(R.id.zqccommunity_addbuddy_tvquery).performClick();
        // The panel with the found user's nickname and add button becomes visible only after a
        // successful query.
        assertTrue(s.until(() -> find.findViewById(R.id.zqccommunity_addbuddy_lladdbuddy).getVisibility() == View.VISIBLE));
        assertEquals("Bob", text(find, R.id.zqccommunity_addbuddy_tvnickname));
        find.findViewById(R.id.zqccommunity_addbuddy_tvadd).performClick();
        s.press(BUTTON_POSITIVE);
        assertTrue(s.toast(R.string.zqcmaincommunity_addbuddy_succ));
        s.logout();

        s.login("bob", "bob123", "Bob");
        // Bob switches to the requests, where Alice's request shows; its right-hand button opens
        // the choice, and positive agrees.
        toggle();
        row("Alice").findViewById(R.id.zqclistitem_3_iv_tvright).performClick();
        s.press(BUTTON_POSITIVE);
        assertTrue(s.toast(R.string.zqcmaincommunity_operation_succ));
        // Back on the buddy list, which now holds Alice and no one else.
        toggle();
        row("Alice");
        assertEquals(1, buddies().getCount());
    }

    @Test
    public void refuseRequest() throws Exception {
        s.request("alice", "bob", "applied");
        s.login("bob", "bob123", "Bob");
        toggle();
        row("Alice").findViewById(R.id.zqclistitem_3_iv_tvright).performClick();
        // Negative refuses, after which both the request view and the buddy list are empty.
        s.press(BUTTON_NEGATIVE);
        assertTrue(s.toast(R.string.zqcmaincommunity_operation_succ));
        assertTrue(s.until(() -> buddies().getCount() == 0));
        toggle();
        assertEquals(0, buddies().getCount());
    }

    @Test
    public void buddyInfoAndDelete() throws Exception {
        s.request("alice", "bob", "agree");
        s.login("alice", "alice123", "Alice");
        row("Bob").findViewById(R.id.zqclistitem_3_iv_tvright).performClick();
        Dialog info = dialog();
        assertTrue(s.until(() -> "Bob".equals(text(info, R.id.zqccommunity_buddyinfo_tvnickname))));
        // Bob's info shows 5500, his 3000 + 2500 steps today, and his 3000 walking steps with the
        // step unit.
        assertEquals("5500", text(info, R.id.zqccommunity_buddyinfo_tvinfoup));
        assertEquals("3000 " + s.main.getString(R.string.zqcmainsport_step), text(info, R.id.zqccommunity_buddyinfo_tvwalk));
        info.findViewById(R.id.zqccommunity_buddyinfo_ivdeletebuddy).performClick();
        s.press(BUTTON_POSITIVE);
        assertTrue(s.toast(R.string.zqcmaincommunity_operation_succ));
        assertTrue(s.until(() -> buddies().getCount() == 0));
    }

    @Test
    public void buddyRanking() throws Exception {
        s.request("bob", "alice", "agree");
        s.login("alice", "alice123", "Alice");
        s.main.findViewById(R.id.zqccommunity_llrankinglist).performClick();
        ListView rank = list(dialog());
        // today's steps, most first: Alice 5200 + 1300, Bob 3000 + 2500
        assertTrue(s.until(() -> s.row(rank, R.id.zqclistitem_4_iv_tvcenter, "Bob") != null));
        // Only Alice and her one buddy are ranked: 6500 on top, then 5500.
        assertEquals(2, rank.getCount());
        assertEquals("Alice", text(rank.getChildAt(0), R.id.zqclistitem_4_iv_tvcenter));
        assertEquals("6500", text(rank.getChildAt(0), R.id.zqclistitem_4_iv_tvright));
        assertEquals("5500", text(rank.getChildAt(1), R.id.zqclistitem_4_iv_tvright));
    }
}
