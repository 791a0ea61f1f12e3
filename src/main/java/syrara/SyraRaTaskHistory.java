/*
 * Requests a user's step history for one year and month. The constructor posts userId, year and
 * month as JSON to a fixed device endpoint through SyraRaTask. On success, doForSucc reads the
 * step target and the "step" array from "data". It wraps each step count in its own HashMap and
 * hands the target and the list to doForTrue. Otherwise doForFalse is called. doForGeneral always
 * follows with the raw response.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史步数和目标
 */

public abstract class SyraRaTaskHistory extends SyraRaTask {
    // 常量
    public static final String ZQC_HTTP_TASK_HISTORY_USERID = "userId";
    public static final String ZQC_HTTP_TASK_HISTORY_YEAR = "year";
    public static final String ZQC_HTTP_TASK_HISTORY_MONTH = "month";
    public static final String ZQC_HTTP_TASK_HISTORY_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_HISTORY_RESULT_DATA_STEPTARGET = "stepTarget";
    public static final String ZQC_HTTP_TASK_HISTORY_RESULT_DATA_STEP = "step";
    public static final String ZQC_HTTP_TASK_HISTORY_RESULT_DATA_DISTANCE = "distance";
    public static final String ZQC_HTTP_TASK_HISTORY_RESULT_DATA_CALORIE = "calorie";
    // 变量
    protected String userId;
    protected int year;
    protected int month;

    /**
     * 构造函数
     * @param userId 用户Id
     * @param year 年
     * @param month 月
     */
    public SyraRaTaskHistory(String userId, int year, int month)
    {
        // The static helpers build the URL and body inside the super(...) call, before year, month
        // and userId are stored in the fields.
        super(initURL(), initContent(userId, year, month));
        this.userId = userId;
        this.year = year;
        this.month = month;
    }

    /**
     * 初始化URL
     * @return URL
     */
    private static String initURL() {
        // The endpoint is fixed; the user and period travel in the body, not in the path.
        return "http://203.0.113.1:3000/device/history";
    }

    /**
     * 初始化Content
     * @param userId 用户Id
     * @param year 年
     * @param month 月
     * @return 返回文本内容
     */
    private static String initContent(String userId, int year, int month) {
        String content = null;
        // Only userId is checked. year and month are primitives and are sent as given, with no
        // range check.
        if (userId != null) {
            try {
                JSONObject jsonContent = new JSONObject();
                jsonContent.put(ZQC_HTTP_TASK_HISTORY_USERID, userId);
                jsonContent.put(ZQC_HTTP_TASK_HISTORY_YEAR, year);
                jsonContent.put(ZQC_HTTP_TASK_HISTORY_MONTH, month);
                // The result is one JSON object with the members userId, year and month, the
                // latter two as JSON numbers.
                content = jsonContent.toString();
            } catch (Exception e) {
                // A build failure is printed and leaves the content null.
                e.printStackTrace();
            }
        }
        return content;
    }

    @Override
    public void doForSucc(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            boolean successful = jsonResponse.optBoolean("successful");
            if (successful) {
                JSONObject jsonData = jsonResponse.optJSONObject(ZQC_HTTP_TASK_HISTORY_RESULT_DATA);
                // The target is a single value for the whole period. optInt gives 0 if it is
                // missing.
                int stepTarget = jsonData.optInt(ZQC_HTTP_TASK_HISTORY_RESULT_DATA_STEPTARGET);
                ArrayList<HashMap<String, Object>> alhmHistory = new ArrayList<>();
                JSONArray jsonStep = jsonData.optJSONArray(ZQC_HTTP_TASK_HISTORY_RESULT_DATA_STEP);
                // Each list entry is a map with the single key "step". For example, step [800,
                // 1200] gives two maps, whose step values are 800 and 1200.
                for (int i = 0; i < jsonStep.length(); i++)
                {
                    HashMap<String, Object> hmHistory = new HashMap<>();
                    // optInt turns a missing or non-numeric entry into 0, keeping the list length
                    // equal to the array length.
                    hmHistory.put(ZQC_HTTP_TASK_HISTORY_RESULT_DATA_STEP, jsonStep.optInt(i));
                    alhmHistory.add(hmHistory);
                }
                // Called only after the whole list is built. An exception before this point skips
                // both callbacks.
                doForTrue(stepTarget, alhmHistory);
            } else
            {
                doForFalse();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Outside the try, so this is called for every response after the branch, even when
        // parsing or a callback threw.
        doForGeneral(response);
    }
    /**
     * 在相应成功且返回结果正确，需要处理的事情
     * @param stepTarget 目标步数
     * @param historyList 历史步数列表
     */
    public abstract void doForTrue(int stepTarget, ArrayList<HashMap<String, Object>> historyList);

    /**
     * 在相应成功且返回结果错误，需要处理的事情
     */
    public abstract void doForFalse();

    /**
     * 在相应成功，一般都需要处理的事情
     * @param response 响应文本
     */
    public abstract void doForGeneral(String response);
}
