/*
 * Sends a login code in a JSON body to a fixed URL and handles the reply. On a reply whose
 * "successful" flag is true, doForSucc reads four user fields from the nested "data" object and
 * passes them to doForTrue. Otherwise it calls doForFalse. doForGeneral runs afterwards in every
 * case, including when parsing fails.
 */
package syrara;

import org.json.JSONObject;

/**
 * 微信登录界面 http 类
 */
public abstract class SyraRaTaskWXLogin extends SyraRaTask {
    public static final String ZQC_HTTP_TASK_WXLOGIN_CODE = "code";
    public static final String ZQC_HTTP_TASK_WXLOGIN_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_WXLOGIN_RESULT_DATA_OPENID = "openid";
    public static final String ZQC_HTTP_TASK_WXLOGIN_RESULT_DATA_NICKNAME = "nickname";
    public static final String ZQC_HTTP_TASK_WXLOGIN_RESULT_DATA_SEX = "sex";
    public static final String ZQC_HTTP_TASK_WXLOGIN_RESULT_DATA_HEADIMGURL = "headimgurl";

    protected String code;

    public SyraRaTaskWXLogin(String code) {
        super(initURL(), initContent(code));
        this.code = code;
    }

    private static String initURL() {
        // The URL takes no arguments, so every login goes to the same endpoint.
        return "http://203.0.113.10:3000/" + "app_wxLogin";
    }

    private static String initContent(String code) {
        String res = null;
        // A null code leaves the body null.
        if (code != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(ZQC_HTTP_TASK_WXLOGIN_CODE, code);
                res = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    @Override
    public void doForSucc(String succ) {
        try {
            JSONObject jsonObject = new JSONObject(succ);
            boolean successful = jsonObject.optBoolean("successful");
            if (successful) {
                // If "data" is missing, the next line throws on null. The catch handles it, so
                // neither doForTrue nor doForFalse runs, and only doForGeneral follows.
                JSONObject data = jsonObject.optJSONObject(ZQC_HTTP_TASK_WXLOGIN_RESULT_DATA);
                String openId = data.optString(ZQC_HTTP_TASK_WXLOGIN_RESULT_DATA_OPENID);
                String nickname = data.optString(ZQC_HTTP_TASK_WXLOGIN_RESULT_DATA_NICKNAME);
                // optInt returns 0 when "sex" is absent or not numeric.
                int sex = data.optInt(ZQC_HTTP_TASK_WXLOGIN_RESULT_DATA_SEX);
                String headImgUrl = data.optString(ZQC_HTTP_TASK_WXLOGIN_RESULT_DATA_HEADIMGURL);

                doForTrue(openId, nickname, sex, headImgUrl);
            } else {
                doForFalse();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        // Runs once for every reply, after whichever branch completed.
        doForGeneral(succ);
    }

    public abstract void doForTrue(String openId, String nickname, int sex, String headImgUrl);
    public abstract void doForFalse();
    public abstract void doForGeneral(String succ);
}
