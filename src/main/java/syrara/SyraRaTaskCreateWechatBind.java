/*
 * Sends a request that links an openId to a login account. The constructor builds a fixed endpoint
 * and a JSON body holding openId, userName and password, passes both to SyraRaTask, and then keeps
 * the three values in protected fields. doForSucc reads the "successful" flag from the response
 * text and calls either doForTrue or doForFalse. It then calls doForGeneral in every case.
 * Subclasses supply the three callbacks.
 */
package syrara;

import org.json.JSONObject;

/**
 * 微信绑定
 */

public abstract class SyraRaTaskCreateWechatBind extends SyraRaTask
{
    // 常量
    public static final String ZQC_HTTP_TASK_CREATEWECHAT_OPENID = "openId";
    public static final String ZQC_HTTP_TASK_CREATEWECHAT_USERNAME = "userName";
    public static final String ZQC_HTTP_TASK_CREATEWECHAT_PASSWORD = "password";
    // 变量
    protected String openId;
    protected String userName;
    protected String password;

    /**
     * 构造函数，参数设置
     * @param openId 微信的openId
     * @param userName 登陆用户名
     * @param password 登陆密码
     */
    public SyraRaTaskCreateWechatBind(String openId, String userName, String password)
    {
        // initURL and initContent are static because they run inside the super(...) argument list,
        // before this object exists. The fields are assigned only after SyraRaTask's constructor
        // returns.
        super(initURL(), initContent(openId, userName, password));
        this.openId = openId;
        this.userName = userName;
        this.password = password;
    }

    /**
     * 初始化URL
     * @return URL
     */
    private static String initURL()
    {
        return "http://203.0.113.1:3000/person/WechatBind";
    }

    /**
     * 初始化Content
     * @param openId 微信的openId
     * @param userName 登陆用户名
     * @param password 登陆密码
     * @return 文本内容
     */
    private static String initContent(String openId, String userName, String password)
    {
        String content = null;
        // If any of the three values is null, no body is built and SyraRaTask receives null as the
        // content.
        if (openId != null && userName != null && password != null)
        {
            try
            {
                JSONObject jsonContent = new JSONObject();
                jsonContent.put(ZQC_HTTP_TASK_CREATEWECHAT_OPENID, openId);
                jsonContent.put(ZQC_HTTP_TASK_CREATEWECHAT_USERNAME, userName);
                jsonContent.put(ZQC_HTTP_TASK_CREATEWECHAT_PASSWORD, password);
                // For openId "o1", userName "u" and password "p", the body is one JSON object with
                // exactly those three string members.
                content = jsonContent.toString();
            }
            catch (Exception e)
            {
                // A failure while building the JSON is only printed, and content stays null.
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
            // Text that is not a JSON object throws here. The catch prints it, and neither
            // doForTrue nor doForFalse is called.
            JSONObject jsonResponse = new JSONObject(response);
            // optBoolean gives false when the key is missing or not a boolean, so such a response
            // goes to doForFalse.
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
        // This call is outside the try, so it runs for every response, including unparsable ones
        // and ones where a callback threw. It always comes after whichever branch ran.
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
