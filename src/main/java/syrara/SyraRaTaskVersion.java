/*
 * Builds the request that reports a version for a device and handles the reply. The MAC address
 * goes into the URL path and the version string into a one-field JSON body. doForSucc reads the
 * reply's "successful" flag, calls doForTrue or doForFalse, and then always calls doForGeneral.
 */
package syrara;

import org.json.JSONObject;

/**
 * version的类
 * initURL
 * initContent
 * doForSucc
 *  doForTrue
 *  doForFalse
 */
public abstract class SyraRaTaskVersion extends SyraRaTask {
    public static final String ZQC_HTTP_TASK_VERSION_VERSION = "version";

    protected String macAddress;
    protected String version;

    public SyraRaTaskVersion(String macAddress, String version) {
        super(initURL(macAddress), initContent(version));

        this.macAddress = macAddress;
        this.version = version;
    }

    private static String initURL(String macAddress) {
        // A null MAC address yields a null URL.
        if (macAddress == null)
            return null;

        return "http://203.0.113.10:3000/" + "device/" + macAddress + "/version_app";
    }

    private static String initContent(String version) {
        String res = null;
        // A null version leaves the body null.
        if (version != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(ZQC_HTTP_TASK_VERSION_VERSION, version);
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
            // optBoolean treats an absent or non-boolean "successful" value as false.
            boolean successful = jsonObject.optBoolean("successful");
            if (successful)
                doForTrue();
            else
                doForFalse();

        }catch (Exception e) {
            e.printStackTrace();
        }

        // Still runs when the reply is not valid JSON; then it is the only callback invoked.
        doForGeneral(succ);
    }

    public abstract void doForTrue();
    public abstract void doForFalse();
    public abstract void doForGeneral(String succ);
}
