/*
 * Fetches a user's ranking list together with their reward credit figures, with userId in the URL
 * and no body. On success doForSucc turns the data array of objects into one map per entry holding
 * nickName and step. It then reads credit, createTime, creditTotal and useCredit from the separate
 * reward object and passes all of them to doForTrue. doForGeneral gets the raw reply afterwards on
 * every path.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SyraRaTaskTenRewardRank extends SyraRaTask {
    protected String userId;

    public static final String ZQC_HTTP_TASK_TENREWARDRANK_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_TENREWARDRANK_RESULT_DATA_NICKNAME = "nickName";
    public static final String ZQC_HTTP_TASK_TENREWARDRANK_RESULT_DATA_STEP = "step";
    public static final String ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD = "reward";
    public static final String ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD_CREDIT = "credit";
    public static final String ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD_CREATETIME = "creatTime";
    public static final String ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD_CREDITTOTAL = "creditTotal";
    public static final String ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD_USECREDIT = "useCredit";
    public static final String ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD_USERNAME = "userName";

    public SyraRaTaskTenRewardRank(String userId) {
        super(initURL(userId), initContent());

        this.userId = userId;
    }

    private static String initURL(String userId) {
        // There is no null check, so string concatenation turns a null userId into the text null
        // in the path.
        return "http://203.0.113.1:3000/person/" + userId + "/TenRewardRank";
    }

    private static String initContent() {
        return null;
    }

    @Override
    public void doForSucc(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            boolean successful = jsonResult.optBoolean("successful");

            if (successful) {
                // data here is an array of objects, not the parallel arrays of the match list. A
                // missing array makes the loop throw, and that is caught.
                JSONArray jsonData = jsonResult.optJSONArray(ZQC_HTTP_TASK_TENREWARDRANK_RESULT_DATA);
                ArrayList<HashMap<String, Object>> alhmTopRankList = new ArrayList<>();
                for (int i=0; i<jsonData.length(); i++) {
                    JSONObject jsonTopNewTenRankList = jsonData.optJSONObject(i);
                    HashMap<String, Object> hmTopNewTenRankList = new HashMap<>();
                    // Each map holds nickName as a String and step as an Integer, and missing
                    // fields become an empty string and 0.
                    hmTopNewTenRankList.put(ZQC_HTTP_TASK_TENREWARDRANK_RESULT_DATA_NICKNAME,
                            jsonTopNewTenRankList.optString(ZQC_HTTP_TASK_TENREWARDRANK_RESULT_DATA_NICKNAME));
                    hmTopNewTenRankList.put(ZQC_HTTP_TASK_TENREWARDRANK_RESULT_DATA_STEP,
                            jsonTopNewTenRankList.optInt(ZQC_HTTP_TASK_TENREWARDRANK_RESULT_DATA_STEP));

                    alhmTopRankList.add(hmTopNewTenRankList);
                }

                // reward sits beside data at the top level, not inside it. If it is missing the
                // next line throws, and doForTrue is skipped even though the list was already
                // built.
                JSONObject jsonReward = jsonResult.optJSONObject(ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD);
                int credit = jsonReward.optInt(ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD_CREDIT);
                // The reply key is creatTime, and its value is handed on as createTime.
                String createTime = jsonReward.optString(ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD_CREATETIME);
                int creditTotal = jsonReward.optInt(ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD_CREDITTOTAL);
                int useCredit = jsonReward.optInt(ZQC_HTTP_TASK_TENREWARDRANK_RESULT_REWARD_USECREDIT);

                doForTrue(alhmTopRankList, credit, createTime, creditTotal, useCredit);
            } else {
                doForFalse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        doForGeneral(result);
    }

    public abstract void doForTrue(ArrayList<HashMap<String, Object>> topNewTenRankList,
                                      int credit, String createTime, int creditTotal, int useCredit);
    public abstract void doForFalse();
    public abstract void doForGeneral(String result);
}
