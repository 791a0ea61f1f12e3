/*
 * Builds a payment order request and hands the signing fields from the reply to the subclass. The
 * body carries the order rate, the user ID and an optional match ID, and it is sent only when the
 * rate is positive. doForSucc requires both a true success flag and a "data" object. It then reads
 * seven payment fields into doForTrue; otherwise it calls doForFalse. doForGeneral is called
 * exactly once on every path, including a parse failure.
 */
package syrara;

import org.json.JSONObject;

/**
 * 微信支付 http 类
 */
public abstract class SyraRaTaskWeixinpay extends SyraRaTask
{
    public static final String ZQC_HTTP_TASK_WEIXINPAY_ORDERRATE = "orderRate";
    public static final String ZQC_HTTP_TASK_WEIXINPAY_USERID = "userId";
    public static final String ZQC_HTTP_TASK_WEIXINPAY_MATCHID = "matchId";
    public static final String ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_APPID = "appid";
    public static final String ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_MCHID = "mch_id";
    public static final String ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_PREPAYID = "prepay_id";
    public static final String ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_NONCESTR = "nonce_str";
    public static final String ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_TIMESTAMP = "time_stamp";
    public static final String ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_PACKAGEVALUE = "package_value";
    public static final String ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_SIGN = "sign";

    protected int orderRate;
    protected String userId;
    protected String matchId;

    public SyraRaTaskWeixinpay(int orderRate, String userId, String matchId)
    {
        super(initURL(), initContent(orderRate, userId, matchId));
        this.orderRate = orderRate;
        this.userId = userId;
        this.matchId = matchId;
    }

    private static String initURL()
    {
        return "http://203.0.113.10:3000/" + "weixinpay";
    }

    private static String initContent(int orderRate, String userId, String matchId)
    {
        String res = null;
        // A rate of zero or below, for example 0, leaves the body null so no JSON is built.
        if (orderRate > 0)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(ZQC_HTTP_TASK_WEIXINPAY_ORDERRATE, orderRate);
                // userId is written without a null check, unlike matchId on the next lines.
                jsonObject.put(ZQC_HTTP_TASK_WEIXINPAY_USERID, userId);

                // The match ID is optional; when it is null the key is simply left out of the
                // body.
                if (matchId != null)
                {
                    jsonObject.put(ZQC_HTTP_TASK_WEIXINPAY_MATCHID, matchId);
                }

                res = jsonObject.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return res;
    }

    @Override
    public void doForSucc(String succ)
    {
        try
        {
            JSONObject jsonResponse = new JSONObject(succ);
            // Read before the success check, so the condition below can reject a reply that
            // reports success but has no data object.
            JSONObject data = jsonResponse.optJSONObject(ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA);
            // The success key comes from SyraRaTask's ZQC_HTTP_TASK_SUCC constant, not a local
            // literal.
            if (!jsonResponse.optBoolean(SyraRaTask.ZQC_HTTP_TASK_SUCC) || data == null)
            {
                // doForGeneral is called here and the method returns, so the call at the end is
                // skipped and doForGeneral still runs only once.
                doForFalse();
                doForGeneral(succ);
                return;
            }
            String appId = data.optString(ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_APPID);
            String mchId = data.optString(ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_MCHID);
            String prepayId = data.optString(ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_PREPAYID);
            String nonceStr = data.optString(ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_NONCESTR);

            // optLong returns 0 when the timestamp is absent or not numeric; the string fields
            // fall back to an empty string.
            long timeStamp = data.optLong(ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_TIMESTAMP);
            String packageVaule = data.optString(ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_PACKAGEVALUE);
            String sign = data.optString(ZQC_HTTP_TASK_WEIXINPAY_RESULT_DATA_SIGN);

            // All seven values are passed in the order they appear in the response constants.
            doForTrue(appId, mchId, prepayId, nonceStr, timeStamp, packageVaule, sign);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached after doForTrue, or after a parse error or an exception thrown by a callback.
        doForGeneral(succ);
    }

    public abstract void doForTrue(String appId, String mchId, String prepayId, String nonceStr, long timeStamp, String packageVaule, String sign);

    public abstract void doForFalse();


    public abstract void doForGeneral(String succ);
}
