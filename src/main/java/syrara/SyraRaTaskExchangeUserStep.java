/*
 * Fetches a user's step exchange history. The user id goes in the path, and the body is an empty
 * JSON object. On success, doForSucc reads the parallel arrays under "data" (device, remark,
 * exchangeRun, exchangeWalk, exchangeTime) and builds one HashMap per index, keyed by those same
 * constants. It passes the list to doForTrue. Otherwise doForFalse is called. doForGeneral always
 * runs last with the raw response.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 步数兑换记录
 */

public abstract class SyraRaTaskExchangeUserStep extends SyraRaTask
{
    // 常量
    public static final String ZQC_HTTP_TASK_EXCHANGEUSERSTEP_USERID = "userId";
    public static final String ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_DEVICE = "device";
    public static final String ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_REMARK = "remark";
    public static final String ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_EXCHANGERUN = "exchangeRun";
    public static final String ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_EXCHANGEWALK = "exchangeWalk";
    public static final String ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_EXCHANGETIME = "exchangeTime";
    // 变量
    protected String userId;

    /**
     * 构造函数，参数设置
     * @param userId 用户Id
     */
    public SyraRaTaskExchangeUserStep(String userId)
    {
        // initURL and initContent are static so they can run in the super(...) argument list
        // before the instance exists.
        super(initURL(userId), initContent());
        this.userId = userId;
    }

    /**
     * 初始化URL
     * @param userId 用户Id
     * @return URL
     */
    private static String initURL(String userId)
    {
        // The user id is part of the path. Nothing about the user is sent in the body.
        return "http://203.0.113.1:3000/person/" + userId + "/exchangeUserStep";
    }

    /**
     * 初始化Content
     * @return 文本内容
     */
    private static String initContent()
    {
        String content = null;
        JSONObject jsonContent = new JSONObject();
        // The body is always the text of an empty JSON object, "{}", whatever the user id. Neither
        // list request in the files above sends a body; both pass null.
        content = jsonContent.toString();
        return content;
    }

    @Override
    public void doForSucc(String response)
    {
        try
        {
            JSONObject jsonResponse = new JSONObject(response);
            boolean successful = jsonResponse.optBoolean("successful");
            if (successful)
            {
                // "data" holds one array per field. The arrays are aligned by index, so entry i of
                // each describes the same exchange.
                JSONObject jsonData = jsonResponse.optJSONObject(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA);
                JSONArray jsonDevice = jsonData.optJSONArray(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_DEVICE);
                JSONArray jsonRemark = jsonData.optJSONArray(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_REMARK);
                JSONArray jsonExchangeRun = jsonData.optJSONArray(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_EXCHANGERUN);
                JSONArray jsonExchangeWalk = jsonData.optJSONArray(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_EXCHANGEWALK);
                JSONArray jsonExchangeTime = jsonData.optJSONArray(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_EXCHANGETIME);
                ArrayList<HashMap<String, Object>> alhmExchangeUserStepList = new ArrayList<>();
                // The row count comes from the device array. Shorter arrays fill missing indexes
                // with opt defaults, and extra entries in longer arrays are ignored.
                for (int i = 0; i < jsonDevice.length(); i++)
                {
                    HashMap<String, Object> hmExchangeUserStepList = new HashMap<>();
                    hmExchangeUserStepList.put(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_DEVICE, jsonDevice.optString(i));
                    // optString gives an empty string for a missing entry, and optInt gives 0.
                    hmExchangeUserStepList.put(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_REMARK, jsonRemark.optString(i));
                    hmExchangeUserStepList.put(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_EXCHANGERUN, jsonExchangeRun.optInt(i));
                    hmExchangeUserStepList.put(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_EXCHANGEWALK, jsonExchangeWalk.optInt(i));
                    hmExchangeUserStepList.put(ZQC_HTTP_TASK_EXCHANGEUSERSTEP_RESULT_DATA_EXCHANGETIME, jsonExchangeTime.optString(i));
                    // Example: device ["d1","d2"], remark ["r"], exchangeRun [5,6], exchangeWalk
                    // [7,8] and exchangeTime ["t1","t2"] give two maps. The second map has an
                    // empty remark.
                    alhmExchangeUserStepList.add(hmExchangeUserStepList);
                }
                // Reached only when every row was built without an exception. A failure skips both
                // callbacks and goes to the catch.
                doForTrue(alhmExchangeUserStepList);
            }
            else
            {
                doForFalse();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Outside the try, so this is called once for every response after the branch.
        doForGeneral(response);
    }

    /**
     * 在相应成功且返回结果正确，需要处理的事情
     * @param exchangeUserStepList 运动步数列表
     */
    public abstract void doForTrue(ArrayList<HashMap<String, Object>> exchangeUserStepList);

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
