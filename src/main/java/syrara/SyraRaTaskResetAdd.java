/*
 * Builds a device reset request for one user and interprets its reply. The constructor turns
 * userId into the endpoint URL, and turns the MAC address with the old and reset walk, run and
 * sport-time counts into a JSON body, then hands both to SyraRaTask. doForSucc reads the reply's
 * successful flag, calls doForTrue or doForFalse, and then calls doForGeneral with the raw text.
 */
package syrara;

import org.json.JSONObject;

public abstract class SyraRaTaskResetAdd extends SyraRaTask {
    protected String userId;
    protected String macAddress;
    protected int walkOld;
    protected int walkReset;
    protected int runOld;
    protected int runReset;
    protected int sportTime;
    protected int sportTimeReset;

    public static final String ZQC_HTTP_TASK_RESETADD_USERID = "userId";
    public static final String ZQC_HTTP_TASK_RESETADD_MACADDRESS = "macAddress";
    public static final String ZQC_HTTP_TASK_RESETADD_WALKOLD = "walkOld";
    public static final String ZQC_HTTP_TASK_RESETADD_WALKRESET = "walkReset";
    public static final String ZQC_HTTP_TASK_RESETADD_RUNOLD = "runOld";
    public static final String ZQC_HTTP_TASK_RESETADD_RUNRESET = "runReset";
    public static final String ZQC_HTTP_TASK_RESETADD_SPORTTIME = "sportTime";
    public static final String ZQC_HTTP_TASK_RESETADD_SPORTTIMERESET = "sportTimeReset";

    public SyraRaTaskResetAdd(String userId, String macAddress, int walkOld, int walkReset, int runOld, int runReset, int sportTime, int sportTimeReset) {
        // initURL and initContent are static because they run inside super(...), before any field
        // of this object is assigned.
        super(initURL(userId), initContent(userId, macAddress, walkOld, walkReset, runOld, runReset, sportTime, sportTimeReset));

        this.userId = userId;
        this.macAddress = macAddress;
        this.walkOld = walkOld;
        this.walkReset = walkReset;
        this.runOld = runOld;
        this.runReset = runReset;
        this.sportTime = sportTime;
        this.sportTimeReset = sportTimeReset;

    }

    private static String initURL(String userId) {
        if (userId == null) {
            // A null userId yields a null URL rather than a path containing the text null.
            return null;
        }
        return "http://203.0.113.1:3000/device/" + userId + "/resetAdd";
    }

    private static String initContent(String userId, String macAddress, int walkOld, int walkReset, int runOld, int runReset, int sportTime, int sportTimeReset) {
        // Only the two strings are checked, and if either is null the body is null. The int counts
        // are sent as given, zero included.
        if (userId == null || macAddress == null) {
            return null;
        }

        String content = null;

        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put(ZQC_HTTP_TASK_RESETADD_USERID, userId);
            jsonContent.put(ZQC_HTTP_TASK_RESETADD_MACADDRESS, macAddress);
            jsonContent.put(ZQC_HTTP_TASK_RESETADD_WALKOLD, walkOld);
            jsonContent.put(ZQC_HTTP_TASK_RESETADD_WALKRESET, walkReset);
            jsonContent.put(ZQC_HTTP_TASK_RESETADD_RUNOLD, runOld);
            jsonContent.put(ZQC_HTTP_TASK_RESETADD_RUNRESET, runReset);
            jsonContent.put(ZQC_HTTP_TASK_RESETADD_SPORTTIME, sportTime);
            jsonContent.put(ZQC_HTTP_TASK_RESETADD_SPORTTIMERESET, sportTimeReset);

            content = jsonContent.toString();
        } catch (Exception e) {
            // On any failure content stays null, so a partly built body is never returned.
            e.printStackTrace();
        }

        return content;
    }

    @Override
    public void doForSucc(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            // optBoolean yields false when the key is missing or unreadable, so such a reply
            // counts as a failure.
            boolean successful = jsonResult.optBoolean("successful");

            if (successful) {
                doForTrue();
            } else {
                doForFalse();
            }
        } catch (Exception e) {
            // If result cannot be parsed, neither branch callback runs, but doForGeneral below
            // still does.
            e.printStackTrace();
        }

        doForGeneral(result);
    }

    public abstract void doForTrue();
    public abstract void doForFalse();
    public abstract void doForGeneral(String result);
}
