/*
 * Covers the credit page through MainSession. Exchanging steps opens a dialog listing each synced
 * device with its credit, the walk and run totals, and the old and new credit, and the page then
 * shows the new credit. creditIsCountedPerDevice feeds rows built by device() straight to
 * ZqcMainCreditExchangestep to pin the per-device arithmetic. Buying a product passes through
 * WXPayEntryActivity and fails back to the main page with no exchange stored. The record test
 * seeds one exchange into the store and reads it back.
 */
package galtabex.credit;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static galtabex.MainSession.dialog;
import static galtabex.MainSession.find;
import static galtabex.MainSession.list;
import static galtabex.MainSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorleria.R;
import com.lorleria.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galtabex.MainSession;

/** Steps exchanged for credit, products bought through WeChat pay, the exchange records. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {
    private MainSession s;

    @Before
    public void setUp() throws Exception {
        s = new MainSession();
    }

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void exchangeStepsForCredit() {
        s.login("alice", "alice123", "Alice");
        s.main.findViewById(R.id.zqccredit_llexchange).performClick();
        s.press(BUTTON_POSITIVE);
        assertTrue(s.toast(R.string.zqccredit_exchange_succ));
        Dialog d = dialog();
        // three synced days: walk 5200 + 7600 + 4000, run 1300 + 900; a credit for ten walking steps or one running step
        View band = s.row(list(d), R.id.zqccredit_exchangestep_item_tvdevicename, "Alice band");
        // 16800 walking steps / 10 = 1680, plus 2200 running steps, gives 3880.
        assertEquals("3880", text(band, R.id.zqccredit_exchangestep_item_tvcredit));
        assertEquals("16800", text(d, R.id.zqccredit_exchangestep_tvwalksum));
        assertEquals("2200", text(d, R.id.zqccredit_exchangestep_tvrunsum));
        // The new credit fills in after the dialog appears, so it is polled; the old credit is 0
        // since nothing was exchanged before.
        assertTrue(s.until(() -> "3880".equals(text(d, R.id.zqccredit_exchangestep_tvcreditnew))));
        assertEquals("0", text(d, R.id.zqccredit_exchangestep_tvcreditold));
        assertEquals("3880", text(s.main, R.id.zqccredit_tvcredit));
        assertEquals(s.main.getString(R.string.zqccredit_exchanged), text(s.main, R.id.zqccredit_tvexchange));
    }

    @Test
    public void creditIsCountedPerDevice() {
        ZqcMainCreditExchangestep d = new ZqcMainCreditExchangestep(s.main);
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        rows.add(device(1234, 5));
        rows.add(device(9, 0));
        d.setStepExchangeList(rows);
        // Credit is counted per device and then summed: 1234 / 10 + 5 = 128 and 9 / 10 + 0 = 0,
        // giving 128, while dividing the 1243 total first would give 129.
        assertEquals("1243", text(d, R.id.zqccredit_exchangestep_tvwalksum));
        assertEquals("128", text(d, R.id.zqccredit_exchangestep_tvcreditsum));
        assertEquals("0", text(list(d).getAdapter().getView(1, null, list(d)), R.id.zqccredit_exchangestep_item_tvcredit));
    }

    private static HashMap<String, Object> device(int walk, int run) {
        HashMap<String, Object> m = new HashMap<>();
        // Each row carries the remark and the exchangeWalk and exchangeRun counts the dialog
        // reads.
        m.put("remark", "");
        m.put("exchangeWalk", walk);
        m.put("exchangeRun", run);
        return m;
    }

    @Test
    public void buyingIsLeftUnpaid() {
        s.login("alice", "alice123", "Alice");
        ListView sale = (ListView) s.main.findViewById(R.id.zqccredit_lvsale);
        View[] row = new View[1];
        assertTrue(s.until(() -> (row[0] = s.row(sale, R.id.zqccredit_sale_item_tvproducename, "Water bottle")) != null));
        assertEquals(2, sale.getCount());
        row[0].findViewById(R.id.zqccredit_sale_item_tvexchange).performClick();
        // The quantity is typed into the first EditText found in the buy dialog's decor view.
        find(dialog().getWindow().getDecorView(), EditText.class).setText("2");
        // Submitting with the neutral button goes through WXPayEntryActivity, which has finished
        // by the end of the test.
        s.press(BUTTON_NEUTRAL);
        assertTrue(s.toast(R.string.zqccredit_sale_applyforit_failed));
        assertTrue(s.until(() -> s.host.current() == s.main));
        // The failed payment leaves no exchange in the store.
        assertTrue(s.server.store.exchanges.isEmpty());
        assertTrue(s.host.finished(WXPayEntryActivity.class));
    }

    @Test
    public void exchangeRecords() throws Exception {
        // The record is filed under alice's user id as the session reports it.
        s.server.store.exchanges.add(new JSONObject().put("userId", s.userId("alice")).put("product", "Water bottle")
                .put("num", 1).put("useCredit", 100).put("money", 9.9).put("exchangeTime", "2025-03-01T04:05:06.000Z"));
        s.login("alice", "alice123", "Alice");
        s.main.findViewById(R.id.zqccredit_ivrecord).performClick();
        assertTrue(s.until(() -> dialog() != null && dialog().findViewById(R.id.zqccredit_record_lv) != null));
        View record = s.row(list(dialog()), R.id.zqccredit_record_item_tvproducename, "Water bottle");
        // The cost column shows the record's useCredit.
        assertEquals("100", text(record, R.id.zqccredit_record_item_tvcost));
        // the server's time plus eight hours
        assertEquals("2025-03-01 12:05:06", text(record, R.id.zqccredit_record_item_tvtime));
    }
}
