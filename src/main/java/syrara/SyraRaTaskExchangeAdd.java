/*
 * Sends a request that records an exchange for a user. The constructor turns the six arguments
 * into a JSON body for a fixed endpoint, hands both to SyraRaTask, and keeps copies in protected
 * fields. doForSucc reads the "successful" flag from the response and calls doForTrue or
 * doForFalse. doForGeneral is then called in every case, so subclasses can do shared work there
 * after the outcome-specific callback.
 */
package syrara;

import org.json.JSONObject;

/**
 * 添加兑换记录
 */

public abstract class SyraRaTaskExchangeAdd extends SyraRaTask
{
    // 常量
    public static final String ZQC_HTTP_TASK_EXCHANGEADD_USERID = "userId";
    public static final String ZQC_HTTP_TASK_EXCHANGEADD_PRODUCT = "product";
    public static final String ZQC_HTTP_TASK_EXCHANGEADD_NUM = "num";
    public static final String ZQC_HTTP_TASK_EXCHANGEADD_USECREDIT = "useCredit";
    public static final String ZQC_HTTP_TASK_EXCHANGEADD_MONEY = "money";
    public static final String ZQC_HTTP_TASK_EXCHANGEADD_STATU = "statu";
    // 变量
    protected String userId;
    protected String product;
    protected int num;
    protected int useCredit;
    protected double money;
    protected int statu;

    /**
     * 构造函数，参数设置
     * @param userId 用户Id
     * @param product 兑换产品
     * @param num 兑换数量
     * @param useCredit 兑换消耗运动币
     * @param money 兑换消耗人民币
     * @param statu 兑换状态
     */
    public SyraRaTaskExchangeAdd(String userId, String product, int num, int useCredit, double money, int statu)
    {
        // initURL and initContent are static so they can be evaluated inside the super(...) call,
        // before the instance fields exist.
        super(initURL(), initContent(userId, product, num, useCredit, money, statu));
        this.userId = userId;
        this.product = product;
        this.num = num;
        this.useCredit = useCredit;
        this.money = money;
        this.statu = statu;
    }

    /**
     * 初始化URL
     * @return URL
     */
    private static String initURL()
    {
        return "http://203.0.113.1:3000/person/exchangeAdd";
    }

    /**
     * 初始化Content
     * @param userId 用户Id
     * @param product 兑换产品
     * @param num 兑换数量
     * @param useCredit 兑换消耗运动币
     * @param money 兑换消耗人民币
     * @param statu 兑换状态
     * @return 文本内容
     */
    private static String initContent(String userId, String product, int num, int useCredit, double money, int statu)
    {
        String content = null;
        // Only the two reference arguments are checked for null. num, useCredit, money and statu
        // are primitives, so they always have a value; zero is sent as 0.
        if (userId != null && product != null)
        {
            try
            {
                JSONObject jsonContent = new JSONObject();
                jsonContent.put(ZQC_HTTP_TASK_EXCHANGEADD_USERID, userId);
                // JSONObject.put rejects a NaN or infinite double. A money of NaN therefore throws
                // here, and the catch below leaves content null.
                jsonContent.put(ZQC_HTTP_TASK_EXCHANGEADD_MONEY, money);
                jsonContent.put(ZQC_HTTP_TASK_EXCHANGEADD_NUM, num);
                jsonContent.put(ZQC_HTTP_TASK_EXCHANGEADD_PRODUCT, product);
                jsonContent.put(ZQC_HTTP_TASK_EXCHANGEADD_STATU, statu);
                jsonContent.put(ZQC_HTTP_TASK_EXCHANGEADD_USECREDIT, useCredit);
                // For userId "u1", product "p", num 2, useCredit 100, money 0.5 and statu 1, the
                // body is one JSON object with those six members. The numbers stay JSON numbers,
                // not strings.
                content = jsonContent.toString();
            }
            catch (Exception e)
            {
                // Any put or serialisation failure is printed, and the method returns null.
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
            // A missing or non-boolean "successful" reads as false and routes to doForFalse.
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
            // Only parse failures and exceptions thrown by doForTrue or doForFalse land here. They
            // are printed, not rethrown.
            e.printStackTrace();
        }
        // Outside the try, so this runs once for every response, after the success or failure
        // branch.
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
