/*
 * Shows a dialog with a step ranking list, a heading built from the current time, a credit line
 * and a record time. setRankAndReward is the entry point. It sets the heading and hands the raw
 * rows to the inner adapter, which turns them into string maps and refreshes the ListView. It then
 * formats the record time and the credit text, and opens the dialog if it was closed. The adapter
 * calls the dialog's own isShowing and dismiss, so an empty or null list closes a showing dialog.
 * Each show() sizes the window from the current screen metrics.
 */
package galtabex.sport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import galtabex.ZqcMain;

public class ZqcMainSportRank extends AlertDialog {
    /**
     * Held for the layout inflater, the window manager used by show() and string resources.
     */
    private ZqcMain zqcMain;
    private TextView tvClose;
    private TextView tvRank;
    private ListView lvRank;
    private TextView tvCredit;
    private TextView tvCreateTime;
    /* 排行榜列表 */
    private ZqcMainSportRankUserAdapter zqcMainSportRankUserAdapter;

    /**
     * ZqcMainSportRank创建
     * @param zqcMain ZqcMain
     */
    @SuppressLint("InflateParams")
    public ZqcMainSportRank(ZqcMain zqcMain) {
        super(zqcMain, 5);
        this.zqcMain = zqcMain;
        View view = zqcMain.getLayoutInflater().inflate(R.layout.zqcsport_rank, null);
        tvClose = (TextView) view.findViewById(R.id.zqcsport_rank_tvclose);
        tvRank = (TextView) view.findViewById(R.id.zqcsport_rank_tv);
        lvRank = (ListView) view.findViewById(R.id.zqcsport_rank_lv);
        tvCredit = (TextView) view.findViewById(R.id.zqcsport_rank_tvmycredit);
        tvCreateTime = (TextView) view.findViewById(R.id.zqcsport_rank_tvmycreatetime);
        // The close label only dismisses a dialog that is showing, so extra taps on a closed
        // dialog do nothing.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ZqcMainSportRank.this.isShowing()) {
                    ZqcMainSportRank.this.dismiss();
                }
            }
        });
        zqcMainSportRankUserAdapter = new ZqcMainSportRankUserAdapter(zqcMain);
        lvRank.setAdapter(zqcMainSportRankUserAdapter);
        setView(view);
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * ZqcMainSportRank显示
     */
    @Override
    public void show() {
        // The size is set after super.show(), once the dialog's window is up, and it is recomputed
        // on each call.
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        zqcMain.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses 90% of the screen width and 60% of the height; on a 1080x1920 screen the window is
        // 972x1152 px.
        getWindow().setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 3 / 5);
    }

    /**
     * 设置排行榜与获得积分数量
     * @param alhmRankList 排行榜列表
     * @param credit 获得积分
     * @param useCredit 已用积分
     */
    public void setRankAndReward(ArrayList<HashMap<String, Object>> alhmRankList, String createTime, int credit, int creditTotal, int useCredit) {
        /* 时间 */
        Date dateNow = new Date();
        // Takes a new formatter and the current device time on each call, in the default locale
        // and time zone.
        SimpleDateFormat sdfhms = new SimpleDateFormat("HH:mm");
        String time = sdfhms.format(dateNow);
        // On the hour the heading becomes the hour plus the hourly-list string, so "14:00" gives
        // "14 " followed by that text; "14:05" is shown as-is.
        if (time.endsWith(":00")) {
            tvRank.setText(new StringBuilder(time.substring(0, 2)).append(" ").append(zqcMain.getString(R.string.zqcmainsport_rank_hourlylist)).toString());
        } else {
            tvRank.setText(time);
        }

        /* 更新数据 */
        boolean wasShowing = isShowing();
        // Must run after wasShowing is read, because the adapter may dismiss the dialog when the
        // list is empty or null.
        zqcMainSportRankUserAdapter.setAlhmRank(alhmRankList);

        /* 设置记录时间(UTC转为+8时区) */
        if (createTime != null && createTime.indexOf("T") >= 0) {
            // Starts as the raw string, so the untouched value is shown if the parsing below
            // throws.
            String rankTimeFinal = createTime;
            try {
                // Keeps the text before "T" as the date and the text between "T" and the first "."
                // as the time. With no "." after the "T", indexOf returns -1, substring throws,
                // and the catch keeps the raw value.
                String myRankTime = new StringBuilder(createTime.substring(0, createTime.indexOf("T"))).append(" ").append(createTime.substring(createTime.indexOf("T") + 1, createTime.indexOf("."))).toString();
                SimpleDateFormat sdfymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Adds 28,800,000 ms, which is 8 h (8 × 3600 × 1000). A parsed time of 16:30:00
                // becomes 00:30:00 on the next day.
                Date dateRankTime = new Date(sdfymdhms.parse(myRankTime).getTime() + 28800000L);
                rankTimeFinal = sdfymdhms.format(dateRankTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvCreateTime.setText(rankTimeFinal);
        } else {
            // Without a "T" the record-time field is cleared, so no stale value from an earlier
            // call stays on screen.
            tvCreateTime.setText("");
        }

        /* 积分 */
        tvCredit.setText(new StringBuilder(String.valueOf(credit)).append("  ( ").append(String.valueOf(creditTotal - useCredit - credit)).append(" → ").append(String.valueOf(creditTotal - useCredit)).append(" )").toString());

        // Runs after the adapter update, so the dialog opens with the new rows. Only a dialog that was
        // closed before the update opens; one the adapter just dismissed stays closed.
        if (!wasShowing) {
            show();
        }
    }

    /**
     * ZqcMainSportRank排行榜列表适配器
     */
    private class ZqcMainSportRankUserAdapter extends BaseAdapter {
        private ZqcMain zqcMain;
        /**
         * A string copy of the caller's rows, kept so getView can set texts without casting.
         */
        private ArrayList<HashMap<String, String>> alhmRank;

        /**
         * ZqcMainSportRankUserAdapter创建
         * @param zqcMain ZqcMain
         */
        public ZqcMainSportRankUserAdapter(ZqcMain zqcMain) {
            this.zqcMain = zqcMain;
            alhmRank = new ArrayList<HashMap<String, String>>();
        }

        /**
         * 获取数量
         * @return 数量
         */
        @Override
        public int getCount() {
            return alhmRank.size();
        }

        /**
         * 获取子
         * @param position 位置
         * @return 元素
         */
        @Override
        public Object getItem(int position) {
            return alhmRank.get(position);
        }

        /**
         * 获取子id
         * @param position 位置
         * @return id
         */
        @Override
        public long getItemId(int position) {
            // The row position is the id, so ids only hold until the next setAlhmRank.
            return position;
        }

        /**
         * 获取视图
         * @param position 位置
         * @param convertView View
         * @param parent ViewGroup
         * @return View
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Child child;
            // A new row inflates the layout once and stores its three views in a Child tag. Reused
            // rows read them back from the tag instead of calling findViewById again.
            if (convertView == null) {
                child = new Child();
                convertView = zqcMain.getLayoutInflater().inflate(R.layout.zqclistitem_3, null);
                child.tvRank = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvleft);
                child.tvNickname = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvcenter);
                child.tvStep = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvright);
                convertView.setTag(child);
            } else {
                child = (Child) convertView.getTag();
            }
            // The rank comes only from list order, so the caller's rows must already be sorted;
            // position 0 shows "No.1".
            int rank = position + 1;
            child.tvRank.setText(new StringBuilder("No.").append(String.valueOf(rank)).toString());
            child.tvNickname.setText(alhmRank.get(position).get("nickName"));
            // Selecting the name view lets a marquee-style TextView scroll a long nickname.
            child.tvNickname.setSelected(true);
            child.tvStep.setText(alhmRank.get(position).get("step"));
            // Every branch sets all three colours. Reused rows keep the colours of their last
            // position, so a top-three row recycled further down would keep its highlight without
            // this.
            if (rank == 1) {
                child.tvRank.setBackgroundColor(Color.parseColor("#ffe36a"));
                child.tvNickname.setTextColor(Color.parseColor("#e04e3c"));
                child.tvStep.setTextColor(Color.parseColor("#e04e3c"));
            } else if (rank == 2) {
                child.tvRank.setBackgroundColor(Color.parseColor("#bdbdbd"));
                child.tvNickname.setTextColor(Color.parseColor("#1976d2"));
                child.tvStep.setTextColor(Color.parseColor("#1976d2"));
            } else if (rank == 3) {
                child.tvRank.setBackgroundColor(Color.parseColor("#e1946b"));
                child.tvNickname.setTextColor(Color.parseColor("#67baf5"));
                child.tvStep.setTextColor(Color.parseColor("#67baf5"));
            } else {
                // "#00000000" is fully transparent, so rows below third place have no rank
                // background.
                child.tvRank.setBackgroundColor(Color.parseColor("#00000000"));
                child.tvNickname.setTextColor(Color.parseColor("#787878"));
                child.tvStep.setTextColor(Color.parseColor("#787878"));
            }
            return convertView;
        }

        /**
         * 设置排行榜数据
         * @param alhmRankList 排行榜列表
         */
        public void setAlhmRank(ArrayList<HashMap<String, Object>> alhmRankList) {
            // Clears first, so a null or empty input leaves the list empty rather than showing old
            // rows.
            alhmRank.clear();
            if (alhmRankList != null && alhmRankList.size() != 0) {
                for (HashMap<String, Object> hmRankList : alhmRankList) {
                    String nickname = (String) hmRankList.get("nickName");
                    // Each map must hold a String "nickName" and an Integer "step". A missing step
                    // unboxes null and throws NullPointerException, and any other type throws
                    // ClassCastException.
                    int step = (Integer) hmRankList.get("step");
                    HashMap<String, String> hmRank = new HashMap<String, String>();
                    hmRank.put("nickName", nickname);
                    hmRank.put("step", String.valueOf(step));
                    alhmRank.add(hmRank);
                }
            } else {
                // Only a dialog that is showing is dismissed with the failure toast; a closed one
                // gets no message.
                if (isShowing()) {
                    dismiss();
                    Toast.makeText(zqcMain, R.string.zqcmainsport_rank_failed, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs in every case, including the empty one, so the ListView redraws from the
            // updated alhmRank.
            notifyDataSetChanged();
        }

        /**
         * Child
         */
        private final class Child {
            /**
             * Filled once per inflated row in getView and kept as the row view's tag.
             */
            public TextView tvRank;
            public TextView tvNickname;
            public TextView tvStep;
        }
    }
}
