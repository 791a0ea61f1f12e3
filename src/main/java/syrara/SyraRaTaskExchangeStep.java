/*
 * Sends a request that exchanges a device's steps for a user. The constructor posts userId and
 * macAddress as JSON to a fixed endpoint through SyraRaTask, and keeps both values in fields. A
 * successful response carries the exchanged walk and run counts, which doForSucc passes to
 * doForTrue. Otherwise doForFalse is called. doForGeneral then always receives the raw text.
 */
package syrara;

import org.json.JSONObject;

/**
 * 兑换
 */

public abstract class SyraRaTaskExchangeStep extends SyraRaTask
{
    // 常量
    public static final String ZQC_HTTP_TASK_EXCHANGESTEP_USERID = "userId";
    public static final String ZQC_HTTP_TASK_EXCHANGESTEP_MACADDRESS = "macAddress";
    public static final String ZQC_HTTP_TASK_EXCHANGESTEP_RESULT_EXCHANGEWALK = "exchangeWalk";
    public static final String ZQC_HTTP_TASK_EXCHANGESTEP_RESULT_EXCHANGERUN = "exchangeRun";
    // 变量
    protected String userId;
    protected String macAddress;

    /**
     * 构造函数
     * @param userId 用户Id
     * @param macAddress 设备的MAC地址
     */
    public SyraRaTaskExchangeStep(String userId, String macAddress)
    {
        // The static helpers build the URL and body inside the super(...) call, before the fields
        // are assigned.
        super(initURL(), initContent(userId, macAddress));
        this.userId = userId;
        this.macAddress = macAddress;
    }

    /**
     * 初始化URL
     * @return URL
     */
    private static String initURL()
    {
        return "http://203.0.113.1:3000/person/NewExchangeStep";
    }

    /**
     * 初始化Content
     * @param userId 用户Id
     * @param macAddress 设备的MAC地址
     * @return 返回文本内容
     */
    private static String initContent(String userId, String macAddress)
    {
        String content = null;
        // If either argument is null, no body is built and null is passed as the content.
        if (userId != null && macAddress != null)
        {
            try
            {
                JSONObject jsonContent = new JSONObject();
                jsonContent.put(ZQC_HTTP_TASK_EXCHANGESTEP_USERID, userId);
                jsonContent.put(ZQC_HTTP_TASK_EXCHANGESTEP_MACADDRESS, macAddress);
                // For userId "u1" and macAddress "m1", the body is one JSON object with the
                // members userId and macAddress.
                content = jsonContent.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return content;
    }

    @Override
    public void doForSucc(String response)
    {
        try
        {
            JSONObject jsonResponse = new JSONObject(response);
            // A missing or non-boolean flag counts as false.
            boolean successful = jsonResponse.optBoolean("successful");
            if (successful)
            {
                // The counts sit at the top level of the response, not under a "data" object.
                // optInt returns 0 when a key is missing or not numeric.
                int exchangeWalk = jsonResponse.optInt(ZQC_HTTP_TASK_EXCHANGESTEP_RESULT_EXCHANGEWALK);
                int exchangeRun = jsonResponse.optInt(ZQC_HTTP_TASK_EXCHANGESTEP_RESULT_EXCHANGERUN);
                // Example: a response with "exchangeWalk" of 300 and no "exchangeRun" calls
                // doForTrue(300, 0).
                doForTrue(exchangeWalk, exchangeRun);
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
        // Outside the try, so this runs once per response after either branch, even when parsing
        // threw.
        doForGeneral(response);
    }

    /**
     * 在相应成功且返回结果正确，需要处理的事情
     *
     * @param exchangeWalk 步行步数
     * @param exchangeRun  跑步步数
     */
    public abstract void doForTrue(int exchangeWalk, int exchangeRun);

    /**
     * 在相应成功且返回结果错误，需要处理的事情
     */
    public abstract void doForFalse();

    /**
     * 在相应成功，一般都需要处理的事情
     *
     * @param response 响应文本
     */
    public abstract void doForGeneral(String response);
}
