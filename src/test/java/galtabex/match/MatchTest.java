/*
 * Drives the match page of the main screen through a fresh MainSession per test, logging in seeded
 * users, tapping sign-up, detail and group areas and answering dialogs, then checking list text
 * and the session server's store. The list fills asynchronously, so helpers poll with s.until for
 * a row by title and sign-up label, or for a row inside the latest dialog, and fail the test if
 * the poll times out. One test instead builds the team ranking view directly from hand-made member
 * rows to check how groups are summed and ordered.
 */
package galtabex.match;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static galtabex.MainSession.dialog;
import static galtabex.MainSession.list;
import static galtabex.MainSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorleria.R;
import com.lorleria.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galtabex.MainSession;

/** The match lists, individual, team and contract matches. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /**
     * Created in setUp and closed in tearDown, so no login, dialog or server data carries over
     * between tests.
     */
    private MainSession s;

    @Before
    public void setUp() throws Exception {
        s = new MainSession();
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * Looked up on every call rather than cached, so each poll reads the list view as it currently
     * is.
     */
    private ListView matches() {
        return (ListView) s.main.findViewById(R.id.zqcmatch_lvmatch);
    }

    /** The match row with this title, once its sign-up state reads state. */
    private View match(String title, int state) {
        // A one-element array lets the lambda store the row it found, since a lambda can only
        // capture effectively final locals; the row is returned once the poll succeeds.
        View[] row = new View[1];
        // Both the title and the sign-up label must match, so a row still showing an earlier state
        // keeps the poll going; a timeout makes assertTrue fail the test.
        assertTrue(s.until(() -> (row[0] = s.row(matches(), R.id.zqcmatch_item_tvtitle, title)) != null
                && s.main.getString(state).equals(text(row[0], R.id.zqcmatch_item_tvattend))));
        return row[0];
    }

    /** Taps sign-up on an open match and accepts the disclaimer. */
    private void signUp(String title) {
        // The row must first show the open sign-up label, so calling this on a match already
        // joined or closed fails in match() before any tap.
        match(title, R.string.zqcmainmatch_item_attend).findViewById(R.id.zqcmatch_item_tvattend).performClick();
        s.press(BUTTON_POSITIVE);
    }

    /** A list in the latest dialog, once it has a row whose center text holds text. */
    private View rowInDialog(int id, String text) {
        View[] row = new View[1];
        // dialog() is called inside the lambda, so a dialog that opens after polling starts is
        // still found.
        assertTrue(s.until(() -> (row[0] = s.row(list(dialog()), id, text)) != null));
        return row[0];
    }

    @Test
    public void currentAndHistoryLists() {
        s.login("alice", "alice123", "Alice");
        match("Daily ten thousand", R.string.zqcmainmatch_item_attend);
        // Counted only after the first row has appeared, so the list is loaded; three current
        // matches are expected.
        assertEquals(3, matches().getCount());
        match("Team relay", R.string.zqcmainmatch_item_attend).findViewById(R.id.zqcmatch_item_tvdetail).performClick();
        assertTrue(MainSession.texts(dialog().getWindow().getDecorView()).contains("Team steps add up"));

        // The exchange icon switches the page to the history list, which holds a single match.
        s.main.findViewById(R.id.zqcmatch_ivexchange).performClick();
        assertEquals(1, matches().getCount());
        // past its end time: closed, and a tap opens nothing
        View old = match("Last month's walk", R.string.zqcmainmatch_item_attendclosed);
        // The current dialog is kept so that, if tapping the closed row opened a new one, dialog()
        // would return a different object and assertSame would fail.
        Dialog before = dialog();
        old.findViewById(R.id.zqcmatch_item_tvattend).performClick();
        assertSame(before, dialog());
    }

    @Test
    public void individualMatchAndScores() {
        s.login("alice", "alice123", "Alice");
        signUp("Daily ten thousand");
        // Once the row shows the joined label, tapping its group area opens the ranking dialog.
        match("Daily ten thousand", R.string.zqcmainmatch_item_attended).findViewById(R.id.zqcmatch_item_llgroup).performClick();
        // the match began three days ago: 4000 + 8500 + 6500 steps
        View me = rowInDialog(R.id.zqclistitem_3_tvcenter, "Alice");
        // The right column joins the total and the localized step unit with one space.
        assertEquals("19000 " + s.main.getString(R.string.zqcmainsport_step), text(me, R.id.zqclistitem_3_tvright));
    }

    @Test
    public void createJoinAndLeaveTeam() {
        s.login("alice", "alice123", "Alice");
        signUp("Team relay");
        s.press(BUTTON_NEGATIVE);                       // create a team: an empty name is refused
        s.press(BUTTON_POSITIVE);
        // Runs the host for a second so that any create request would have reached the server
        // before the empty store is checked.
        s.host.run(1000);
        assertTrue(s.server.store.members.isEmpty());
        signUp("Team relay");
        s.press(BUTTON_NEGATIVE);
        // The second attempt types a name into the dialog's text field before confirming.
        findEdit().setText("Walkers");
        s.press(BUTTON_POSITIVE);
        walkers();
        // Logging out lets the next user join the team the first user created.
        s.logout();

        s.login("bob", "bob123", "Bob");
        signUp("Team relay");
        s.press(BUTTON_POSITIVE);                       // join a team
        // Tapping the team row and confirming joins it.
        rowInDialog(R.id.zqclistitem_3_tvcenter, "Walkers").performClick();
        s.press(BUTTON_POSITIVE);
        walkers().findViewById(R.id.zqcmatch_item_llgroup).performClick();
        assertEquals("Walkers", text(dialog(), R.id.zqcmatch_myteam_tvmyteam));
        // the team's steps are its members' summed: Alice 8500 + 6500 since yesterday, Bob 5500
        assertTrue(s.until(() -> "20500 steps".equals(text(rowInDialog(R.id.zqclistitem_3_tvcenter, "Walkers"), R.id.zqclistitem_3_tvright))));
        s.logout();

        s.login("alice", "alice123", "Alice");          // the captain takes Bob off the team
        walkers().findViewById(R.id.zqcmatch_item_llgroup).performClick();
        // Kept because the next taps open further dialogs, after which dialog() would no longer
        // return the team dialog read on the later poll.
        Dialog team = dialog();
        rowInDialog(R.id.zqclistitem_3_tvcenter, "Walkers").performClick();
        rowInDialog(R.id.zqclistitem_3_tvcenter, "Bob").performClick();
        s.press(BUTTON_POSITIVE);
        // With the second member removed only the captain's 8500 + 6500 = 15000 steps remain in
        // the team total.
        assertTrue(s.until(() -> "15000 steps".equals(text(s.row(list(team), R.id.zqclistitem_3_tvcenter, "Walkers"), R.id.zqclistitem_3_tvright))));
        // The remaining membership is the captain's own.
        assertEquals(1, s.server.store.members.size());
    }

    /** The team match row once it names the user's team. */
    private View walkers() {
        View[] row = new View[1];
        assertTrue(s.until(() -> (row[0] = s.row(matches(), R.id.zqcmatch_item_tvtitle, "Team relay")) != null
                && text(row[0], R.id.zqcmatch_item_tvteam).endsWith("Walkers")));
        return row[0];
    }

    private EditText findEdit() {
        // Returns the first EditText found under the latest dialog's decor view.
        return MainSession.find(dialog().getWindow().getDecorView(), EditText.class);
    }

    @Test
    public void teamsRankBySummedSteps() {
        // Built straight from the main activity with no server traffic, so the order seen comes
        // only from the rows passed in.
        ZqcMainMatchInfoGroup info = new ZqcMainMatchInfoGroup(s.main);
        info.setMatchId("m2", "Team relay", null);
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        rows.add(member("Solo", "Ann", 9000));
        rows.add(member("Pair", "Ben", 5000));
        rows.add(member("Pair", "Cid", 6000));
        // Groups are ranked by summed member steps: Pair has 5000 + 6000 = 11000 and sits above
        // Solo's 9000, even though Solo's single member walked more than either Pair member.
        info.setAlhmGroupList("m2", rows);
        ListView lv = list(info);
        assertNotNull(s.row(lv, R.id.zqclistitem_3_tvright, "11000"));
        assertEquals("Pair", text(lv.getChildAt(0), R.id.zqclistitem_3_tvcenter));
        assertEquals("Solo", text(lv.getChildAt(1), R.id.zqclistitem_3_tvcenter));
    }

    /**
     * Builds one member row with the keys the group view reads; every member here has isCaptain
     * set to 0.
     */
    private static HashMap<String, Object> member(String group, String nickName, int step) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("groupName", group);
        m.put("nickName", nickName);
        m.put("isCaptain", 0);
        m.put("step", step);
        return m;
    }

    @Test
    public void contractMatchUnpaidLeavesUserOut() {
        s.login("alice", "alice123", "Alice");
        signUp("Step contract");
        // Signing up to the contract match opens a list of contracts, whose first row contains
        // 8000.
        ListView contracts = list(dialog());
        assertNotNull(s.row(contracts, android.R.id.text1, "8000"));
        // Picking the first contract starts the pay flow, which is not completed here, so the
        // failure toast is expected and the main activity returns to the front.
        contracts.performItemClick(contracts.getChildAt(0), 0, 0);
        assertTrue(s.toast(R.string.zqccredit_sale_applyforit_failed));
        assertTrue(s.until(() -> s.host.current() == s.main));
        // Waiting two seconds lets any late attend request reach the server before its attend
        // store is checked to be empty.
        s.host.run(2000);
        assertTrue(s.server.store.attends.isEmpty());
        assertTrue(s.host.finished(WXPayEntryActivity.class));
        // The row shows the open sign-up label again, so the user can retry.
        match("Step contract", R.string.zqcmainmatch_item_attend);
    }
}
