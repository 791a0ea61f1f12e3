/*
 * Builds a password-reset request from a user name and nickname and dispatches the reply to
 * subclass callbacks. The URL is fixed and the body is a two-key JSON object. doForSucc picks
 * doForTrue or doForFalse from the reply's successful flag, then always calls doForGeneral.
 */
package syrara;

import org.json.JSONObject;

public abstract class SyraRaTaskResetPassword extends SyraRaTask{
    protected String userName;
    protected String nickName;

    public static final String ZQC_HTTP_TASK_RESETPASSWORD_USERNAME = "userName";
    public static final String ZQC_HTTP_TASK_RESETPASSWORD_NICKNAME = "nickName";

    public SyraRaTaskResetPassword(String userName, String nickName) {
        super(initURL(), initContent(userName, nickName));

        this.userName = userName;
        this.nickName = nickName;
    }

    private static String initURL() {
        return "http://203.0.113.1:3000/person/ResetPassword";
    }

    private static String initContent(String userName, String nickName) {
        // Either name being null gives a null body, while the URL is still the fixed endpoint.
        if (userName == null || nickName == null) {
            return null;
        }

        String content = null;

        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put(ZQC_HTTP_TASK_RESETPASSWORD_USERNAME, userName);
            jsonContent.put(ZQC_HTTP_TASK_RESETPASSWORD_NICKNAME, nickName);

            content = jsonContent.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    @Override
    public void doForSucc(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            // A missing or non-boolean flag reads as false and routes to doForFalse.
            boolean successful = jsonResult.optBoolean("successful");

            if (successful) {
                doForTrue();
            } else {
                doForFalse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every path, including after a caught parse failure.
        doForGeneral(result);
    }

    public abstract void doForTrue();
    public abstract void doForFalse();
    public abstract void doForGeneral(String result);
}
