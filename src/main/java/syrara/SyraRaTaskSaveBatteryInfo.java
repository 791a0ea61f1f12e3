/*
 * Reports a battery level for a device: the MAC address goes into the URL path and the level, kept
 * as a string, into a one-key JSON body. The reply's successful flag chooses doForTrue or
 * doForFalse, and doForGeneral follows in every case.
 */
package syrara;

import org.json.JSONObject;

public abstract class SyraRaTaskSaveBatteryInfo extends SyraRaTask{
    protected String macAddress;
    protected String batteryLevel;

    public static final String ZQC_HTTP_TASK_SAVEBATTERYINFO_BATTERYLEVEL = "batteryLevel";

    public SyraRaTaskSaveBatteryInfo(String macAddress, String batteryLevel) {
        super(initURL(macAddress), initContent(batteryLevel));

        this.macAddress = macAddress;
        this.batteryLevel = batteryLevel;
    }

    private static String initURL(String macAddress) {
        // A null MAC address gives a null URL, while the body is built separately from
        // batteryLevel alone.
        if (macAddress == null) {
            return null;
        }
        return "http://203.0.113.1:3000/device/" + macAddress + "/SaveBatteryInfo_app";
    }

    private static String initContent(String batteryLevel) {
        // A null level means null content, which is passed to the superclass as is.
        if (batteryLevel == null) {
            return null;
        }

        String content = null;

        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put(ZQC_HTTP_TASK_SAVEBATTERYINFO_BATTERYLEVEL, batteryLevel);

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
            boolean successful = jsonResult.optBoolean("successful");

            if (successful) {
                doForTrue();
            } else {
                doForFalse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called even when parsing the reply threw, so it always receives result.
        doForGeneral(result);
    }

    public abstract void doForTrue();
    public abstract void doForFalse();
    public abstract void doForGeneral(String result);
}
