/*
 * Fetches a user's hourly records. The user id is placed in the path, and no body is sent. On
 * success, doForSucc zips the parallel arrays under "data" (macAddress, walk, run, hour) into a
 * list of HashMaps keyed by those constants and passes it to doForTrue. Otherwise doForFalse is
 * called. doForGeneral always receives the raw response afterwards.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高频登陆
 */

public abstract class SyraRaTaskFrequencyList extends SyraRaTask
{
    // 常量
    public static final String ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_MACADDRESS = "macAddress";
    public static final String ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_WALK = "walk";
    public static final String ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_RUN = "run";
    public static final String ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_HOUR = "hour";
    // 变量
    protected String userId;

    /**
     * 构造函数，参数设置
     * @param userId 用户Id
     */
    public SyraRaTaskFrequencyList(String userId)
    {
        // The URL is built from userId before super runs. The field is set after.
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
        // The user id is concatenated into the path as is.
        return "http://203.0.113.1:3000/person/" + userId + "/frequencyList";
    }

    /**
     * 初始化Content
     * @return 文本内容
     */
    private static String initContent()
    {
        // No request body is sent; the content is always null.
        return null;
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
                // The fields arrive column-wise: one array per field, aligned by index.
                JSONObject jsonData = jsonResponse.optJSONObject(ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA);
                JSONArray jsonMacAddress = jsonData.optJSONArray(ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_MACADDRESS);
                JSONArray jsonWalk = jsonData.optJSONArray(ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_WALK);
                JSONArray jsonRun = jsonData.optJSONArray(ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_RUN);
                JSONArray jsonHour = jsonData.optJSONArray(ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_HOUR);
                ArrayList<HashMap<String, Object>> alhmFrequencyList = new ArrayList<>();
                // The macAddress array sets the number of rows. Indexes missing from the other
                // arrays fall back to opt defaults.
                for (int i = 0; i < jsonMacAddress.length(); i++)
                {
                    HashMap<String, Object> hmFrequencyList = new HashMap<>();
                    hmFrequencyList.put(ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_MACADDRESS, jsonMacAddress.optString(i));
                    // optInt returns 0 for a missing or non-numeric entry.
                    hmFrequencyList.put(ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_WALK, jsonWalk.optInt(i));
                    hmFrequencyList.put(ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_RUN, jsonRun.optInt(i));
                    hmFrequencyList.put(ZQC_HTTP_TASK_FREQUENCYLIST_RESULT_DATA_HOUR, jsonHour.optInt(i));
                    // Example: macAddress ["m1","m2"], walk [100,200], run [10] and hour [8,9]
                    // give two maps. The second map has run 0.
                    alhmFrequencyList.add(hmFrequencyList);
                }
                // Called only after all rows are built. An exception during the loop skips both
                // callbacks.
                doForTrue(alhmFrequencyList);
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
        // Outside the try, so this is called after either branch and after any caught exception.
        doForGeneral(response);
    }

    /**
     * 在相应成功且返回结果正确，需要处理的事情
     * @param frequencyList 高频登陆列表
     */
    public abstract void doForTrue(ArrayList<HashMap<String, Object>> frequencyList);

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
