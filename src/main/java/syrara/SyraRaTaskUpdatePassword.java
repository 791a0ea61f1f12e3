/*
 * Builds the request that changes a user's password and handles the reply. The user ID goes into
 * the URL path and the new password into a one-field JSON body. doForSucc calls doForTrue or
 * doForFalse based on the reply's "successful" flag and then calls doForGeneral.
 */
package syrara;

import org.json.JSONObject;

public abstract class SyraRaTaskUpdatePassword extends SyraRaTask {
    public static final String ZQC_HTTP_TASK_UPDATEPASSWORD_PASSWORD = "password";

    protected String userId;
    protected String password;

    public SyraRaTaskUpdatePassword(String userId, String password) {
        super(initURL(userId), initContent(password));

        this.userId = userId;
        this.password = password;
    }

    private static String initURL(String userId) {
        // A null user ID gives a null URL instead of a path containing "null".
        if (userId == null)
            return null;

        return "http://203.0.113.10:3000/" + "person/" + userId + "/UpdatePassword";
    }

    private static String initContent(String password) {
        String res = null;
        // A null password leaves the body null. Any non-null string, including an empty one, is
        // sent as is.
        if (password != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(ZQC_HTTP_TASK_UPDATEPASSWORD_PASSWORD, password);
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
            if (successful)
                doForTrue();
            else
                doForFalse();

        }catch (Exception e) {
            e.printStackTrace();
        }

        // Called after either branch, and also after a parse failure in which neither of the other
        // callbacks ran.
        doForGeneral(succ);
    }

    public abstract void doForTrue();
    public abstract void doForFalse();
    public abstract void doForGeneral(String succ);
}
