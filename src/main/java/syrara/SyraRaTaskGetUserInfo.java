/*
 * Fetches one user's profile and totals. The user id goes in the path, and no body is sent. On
 * success, doForSucc reads eleven fields from the "data" object and passes them to doForTrue as
 * separate arguments, in a fixed order. Otherwise doForFalse is called. doForGeneral always runs
 * last with the raw response text, so a subclass can, for example, cache or log the whole reply
 * regardless of outcome.
 */
package syrara;

import org.json.JSONObject;

/**
 * 获得用户信息
 */

public abstract class SyraRaTaskGetUserInfo extends SyraRaTask
{
    // 常量
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_BIRTHDAY = "birthday";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_HEADIMAGEURL = "headImageUrl";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_NICKNAME = "nickName";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_SEX = "sex";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_PHONE = "phone";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_STEP = "step";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_HEIGHT = "height";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_WEIGHT = "weight";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_CREDITTOTAL = "creditTotal";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_MONEY = "money";
    public static final String ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_USECREDIT = "useCredit";
    // 变量
    protected String userId;

    /**
     * 构造函数，参数设置
     * @param userId 用户Id
     */
    public SyraRaTaskGetUserInfo(String userId)
    {
        // initURL and initContent are static so they can be called in the super(...) arguments.
        // The field copy is made only afterwards.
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
        // A null userId gives a null URL instead of a path built around it.
        return userId == null ? null :

                "http://203.0.113.1:3000/person/" + userId + "/getUserInfo_app";
    }

    /**
     * 初始化Content
     * @return 文本内容
     */
    private static String initContent()
    {
        // This request has no body; the content is always null.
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
                // The profile values are members of a nested "data" object, not of the top-level
                // response.
                JSONObject jsonData = jsonResponse.optJSONObject(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA);
                // optString returns an empty string when a key is missing, so none of these five
                // strings is null.
                String birthday = jsonData.optString(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_BIRTHDAY);
                String headImageUrl = jsonData.optString(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_HEADIMAGEURL);
                String nickName = jsonData.optString(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_NICKNAME);
                String sex = jsonData.optString(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_SEX);
                String phone = jsonData.optString(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_PHONE);
                // optInt returns 0 for a missing or non-numeric value. For example, a reply
                // without "height" passes height 0.
                int step = jsonData.optInt(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_STEP);
                int height = jsonData.optInt(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_HEIGHT);
                int weight = jsonData.optInt(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_WEIGHT);
                int creditTotal = jsonData.optInt(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_CREDITTOTAL);
                // money is the only non-integer field. optDouble returns NaN when it is missing.
                double money = jsonData.optDouble(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_MONEY);
                int useCredit = jsonData.optInt(ZQC_HTTP_TASK_GETUSERINFO_RESULT_DATA_USECREDIT);
                // The arguments are positional and mostly ints, so swapping step, height, weight,
                // creditTotal or useCredit would still compile. The order must match the doForTrue
                // declaration below.
                doForTrue(birthday, headImageUrl, nickName, sex, phone, step, height, weight, creditTotal, money, useCredit);
            }
            else
            {
                // Reached when "successful" is false, missing or not a boolean.
                doForFalse();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Outside the try, so this is called exactly once per response, after the branch and after
        // any caught exception.
        doForGeneral(response);
    }

    /**
     * 在相应成功且返回结果正确，需要处理的事情
     * @param birthday 生日
     * @param headImageUrl 头像URL
     * @param nickName 昵称
     * @param sex 性别
     * @param phone 手机号
     * @param step 目标步数
     * @param height 身高
     * @param weight 体重
     * @param creditTotal 积分数量
     * @param money 人民币数量
     * @param useCredit 已使用积分数量
     */
    public abstract void doForTrue(String birthday, String headImageUrl, String nickName, String sex, String phone, int step, int height, int weight, int creditTotal, double money, int useCredit);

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
