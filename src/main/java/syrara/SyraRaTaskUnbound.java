/*
 * Builds the request that unbinds a user from a device and handles its reply. The device MAC
 * address goes into the URL path and the user ID into a one-field JSON body, and both go to the
 * SyraRaTask constructor. doForSucc reads the reply's "successful" flag, calls doForTrue or
 * doForFalse, and then calls doForGeneral.
 */
package syrara;

import org.json.JSONObject;

/**
 * ZQC HTTP unbound 类
 * unbound的抽象类的task
 */
public abstract class SyraRaTaskUnbound extends SyraRaTask {
    public static final String ZQC_HTTP_TASK_UNBOUND_USERID = "userId";

    protected String macAddress;
    protected String userId;

    public SyraRaTaskUnbound(String macAddress, String userId) {
        super(initURL(macAddress), initContent(userId));

        this.macAddress = macAddress;
        this.userId = userId;
    }

    private static String initURL(String macAddress) {
        // A null MAC address gives a null URL instead of a path with the text "null" in it.
        if (macAddress == null)
            return null;

        return "http://203.0.113.10:3000/" + "device/" + macAddress + "/unbound_app";
    }

    private static String initContent(String userId) {
        // Stays null when userId is null or building the JSON fails.
        String res = null;
        if (userId != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(ZQC_HTTP_TASK_UNBOUND_USERID, userId);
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
            // optBoolean returns false when the key is absent or not a boolean, so those replies
            // go to doForFalse.
            boolean successful = jsonObject.optBoolean("successful");
            if (successful)
                doForTrue();
            else
                doForFalse();

        }catch (Exception e) {
            e.printStackTrace();
        }

        // Also runs when the reply is not valid JSON; in that case neither doForTrue nor
        // doForFalse was called.
        doForGeneral(succ);
    }

    public abstract void doForTrue();
    public abstract void doForFalse();
    public abstract void doForGeneral(String succ);
}
