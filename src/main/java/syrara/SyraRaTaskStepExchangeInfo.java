/*
 * Requests step-exchange information for one user, with userId in the URL path and no body. On a
 * successful reply doForSucc reads only exchangeTime from the data object and passes it to
 * doForTrue. Otherwise doForFalse runs, and doForGeneral follows in every case.
 */
package syrara;

import org.json.JSONObject;

public abstract class SyraRaTaskStepExchangeInfo extends SyraRaTask {
    protected String userId;

    public static final String ZQC_HTTP_TASK_STEPEXCHANGEINFO_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_STEPEXCHANGEINFO_RESULT_DATA_EXCHANGERUN = "exchangeRun";
    public static final String ZQC_HTTP_TASK_STEPEXCHANGEINFO_RESULT_DATA_EXCHANGETIME = "exchangeTime";
    public static final String ZQC_HTTP_TASK_STEPEXCHANGEINFO_RESULT_DATA_EXCHANGEWALK = "exchangeWalk";
    public static final String ZQC_HTTP_TASK_STEPEXCHANGEINFO_RESULT_DATA_MACADDRESS = "macAddress";
    public static final String ZQC_HTTP_TASK_STEPEXCHANGEINFO_RESULT_DATA_STATU = "statu";

    public SyraRaTaskStepExchangeInfo(String userId) {
        super(initURL(userId), initContent());

        this.userId = userId;
    }

    private static String initURL(String userId) {
        if (userId == null) {
            return null;
        }
        return "http://203.0.113.1:3000/person/" + userId + "/StepExchangeInfo";
    }

    private static String initContent() {
        return null;
    }

    @Override
    public void doForSucc(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            boolean successful = jsonResult.optBoolean("successful");

            if (successful) {
                // In this chained call, a reply without a data object makes optJSONObject return
                // null and the chain throw; that is caught, so only doForGeneral runs. A data
                // object without exchangeTime gives an empty string.
                String exchangeTime = jsonResult.optJSONObject(ZQC_HTTP_TASK_STEPEXCHANGEINFO_RESULT_DATA)
                        .optString(ZQC_HTTP_TASK_STEPEXCHANGEINFO_RESULT_DATA_EXCHANGETIME);

                doForTrue(exchangeTime);
            } else {
                doForFalse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every path with the raw reply.
        doForGeneral(result);
    }

    public abstract void doForTrue(String exchangeTime);
    public abstract void doForFalse();
    public abstract void doForGeneral(String result);

}
