/*
 * Fetches a user's exchange records. The user id is placed in the request path, and no body is
 * sent. On a successful response, doForSucc turns the column-wise arrays under "data" (money, num,
 * product, useCredit, exchangeTime) into one HashMap per record and passes the list to doForTrue.
 * Otherwise it calls doForFalse. doForGeneral always follows with the raw response text.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换记录
 */

public abstract class SyraRaTaskExchangeList extends SyraRaTask
{
    // 常量
    public static final String ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_MONEY = "money";
    public static final String ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_NUM = "num";
    public static final String ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_PRODUCT = "product";
    public static final String ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_USECREDIT = "useCredit";
    public static final String ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_EXCHANGETIME = "exchangeTime";
    // 变量
    protected String userId;

    /**
     * 构造函数，参数设置
     * @param userId 用户Id
     */
    public SyraRaTaskExchangeList(String userId)
    {
        // The URL depends on userId and is built statically before super runs. The field copy is
        // set afterwards.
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
        // A null userId yields a null URL rather than a path with the user id in it.
        return userId == null ? null : "http://203.0.113.1:3000/person/" + userId + "/exchangeList";
    }

    /**
     * 初始化Content
     * @return 文本内容
     */
    private static String initContent()
    {
        // This request carries no body, so the content is always null.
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
                // "data" holds parallel arrays, one per field, rather than an array of record
                // objects.
                JSONObject jsonData = jsonResponse.optJSONObject(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA);
                ArrayList<HashMap<String, Object>> alhmExchangeList = new ArrayList<>();
                JSONArray jsonMoney = jsonData.optJSONArray(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_MONEY);
                JSONArray jsonNum = jsonData.optJSONArray(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_NUM);
                JSONArray jsonProduct = jsonData.optJSONArray(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_PRODUCT);
                JSONArray jsonUseCredit = jsonData.optJSONArray(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_USECREDIT);
                JSONArray jsonExchangeTime = jsonData.optJSONArray(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_EXCHANGETIME);
                // The row count comes from the money array alone. Every other array is read at the
                // same index, and any index it lacks falls back to the opt default.
                int length = jsonMoney.length();
                for (int i = 0; i < length; i++)
                {
                    HashMap<String, Object> hmExchangeList = new HashMap<>();
                    // Each record map uses the same constant names as keys, so callers read fields
                    // with these constants. optDouble gives NaN for a missing or non-numeric
                    // entry.
                    hmExchangeList.put(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_MONEY, jsonMoney.optDouble(i));
                    hmExchangeList.put(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_NUM, jsonNum.optInt(i));
                    hmExchangeList.put(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_PRODUCT, jsonProduct.optString(i));
                    hmExchangeList.put(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_USECREDIT, jsonUseCredit.optInt(i));
                    // Example: money [1.5, 2.0], num [1], product ["a","b"], useCredit [10,20] and
                    // exchangeTime ["t1","t2"] give two maps. The second map has num 0 because num
                    // has no index 1.
                    hmExchangeList.put(ZQC_HTTP_TASK_EXCHANGELIST_RESULT_DATA_EXCHANGETIME, jsonExchangeTime.optString(i));
                    alhmExchangeList.add(hmExchangeList);
                }
                // Runs only after every row is built. An exception while building the rows skips
                // both doForTrue and doForFalse.
                doForTrue(alhmExchangeList);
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
        // Called after the branch regardless of outcome or exception, always with the unparsed
        // response.
        doForGeneral(response);
    }

    /**
     * 在相应成功且返回结果正确，需要处理的事情
     * @param exchangeList 兑换记录列表
     */
    public abstract void doForTrue(ArrayList<HashMap<String, Object>> exchangeList);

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
