/*
 * Uploads one hourly record for a device: the user id, the device address, walk and run step
 * counts, and the hour. The constructor serialises them into a JSON body for a fixed endpoint,
 * passes it to SyraRaTask, and keeps the values in fields. doForSucc uses only the response's
 * "successful" flag to pick doForTrue or doForFalse, then always calls doForGeneral with the raw
 * text.
 */
package syrara;

import org.json.JSONObject;

/**
 * 高频登陆上传
 */

public abstract class SyraRaTaskFrequencyAdd extends SyraRaTask
{
    // 常量
    public static final String ZQC_HTTP_TASK_FREQUENCYADD_USERID = "userId";
    public static final String ZQC_HTTP_TASK_FREQUENCYADD_MACADDRESS = "macAddress";
    public static final String ZQC_HTTP_TASK_FREQUENCYADD_WALK = "walk";
    public static final String ZQC_HTTP_TASK_FREQUENCYADD_RUN = "run";
    public static final String ZQC_HTTP_TASK_FREQUENCYADD_HOUR = "hour";
    // 变量
    protected String userId;
    protected String macAddress;
    protected int walk;
    protected int run;
    protected int hour;

    /**
     * 构造函数，参数设置
     * @param userId 用户Id
     * @param macAddress 设备的MAC地址
     * @param walk 走路步数
     * @param run 跑步步数
     * @param hour 登陆小时
     */
    public SyraRaTaskFrequencyAdd(String userId, String macAddress, int walk, int run, int hour)
    {
        // The static helpers compute the URL and body inside the super(...) call. Fields are
        // copied once the superclass constructor has returned.
        super(initURL(), initContent(userId, macAddress, walk, run, hour));
        this.userId = userId;
        this.macAddress = macAddress;
        this.walk = walk;
        this.run = run;
        this.hour = hour;
    }

    /**
     * 初始化URL
     * @return URL
     */
    private static String initURL()
    {
        return "http://203.0.113.1:3000/person/frequencyAdd";
    }

    /**
     * 初始化Content
     * @param userId 用户Id
     * @param macAddress 设备的MAC地址
     * @param walk 走路步数
     * @param run 跑步步数
     * @param hour 登陆小时
     * @return 文本内容
     */
    private static String initContent(String userId, String macAddress, int walk, int run, int hour)
    {
        String content = null;
        // Only userId and macAddress can be null. The three ints are always included, zero or
        // negative values as well.
        if (userId != null && macAddress != null)
        {
            try
            {
                JSONObject jsonContent = new JSONObject();
                jsonContent.put(ZQC_HTTP_TASK_FREQUENCYADD_USERID, userId);
                jsonContent.put(ZQC_HTTP_TASK_FREQUENCYADD_MACADDRESS, macAddress);
                jsonContent.put(ZQC_HTTP_TASK_FREQUENCYADD_WALK, walk);
                jsonContent.put(ZQC_HTTP_TASK_FREQUENCYADD_RUN, run);
                // For userId "u1", macAddress "m1", walk 1200, run 300 and hour 9, the body is one
                // JSON object with those five members as JSON numbers and strings.
                jsonContent.put(ZQC_HTTP_TASK_FREQUENCYADD_HOUR, hour);
                content = jsonContent.toString();
            }
            catch (Exception e)
            {
                // A failure while building is printed, and the method returns null as the content.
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
            // A missing or non-boolean flag reads as false, so doForFalse runs.
            boolean successful = jsonResponse.optBoolean("successful");
            if (successful)
            {
                doForTrue();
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
        // Runs after either branch and also after a caught exception, exactly once per response.
        doForGeneral(response);
    }

    /**
     * 在相应成功且返回结果正确，需要处理的事情
     */
    public abstract void doForTrue();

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
