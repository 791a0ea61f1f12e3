/*
 * Uploads per-day activity for a device. The MAC address forms the URL, and initContent turns the
 * parallel int arrays into JSON arrays under the same names, alongside the day count and a single
 * temperature. Only macAddress is kept on the object, and the arrays are read once during
 * construction. doForSucc routes on the reply's successful flag and then always calls
 * doForGeneral.
 */
package syrara;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SyraRaTaskSaveSportInfo extends SyraRaTask {
    protected String macAddress;

    public static final String ZQC_HTTP_TASK_SAVESPORTINFO_DAYS = "days";
    public static final String ZQC_HTTP_TASK_SAVESPORTINFO_STEPCOUNTS = "stepCounts";
    public static final String ZQC_HTTP_TASK_SAVESPORTINFO_DISTANCE = "distance";
    public static final String ZQC_HTTP_TASK_SAVESPORTINFO_WALK = "walk";
    public static final String ZQC_HTTP_TASK_SAVESPORTINFO_RUN = "run";
    public static final String ZQC_HTTP_TASK_SAVESPORTINFO_JUMP = "jump";
    public static final String ZQC_HTTP_TASK_SAVESPORTINFO_UPSTAIRS = "upstairs";
    public static final String ZQC_HTTP_TASK_SAVESPORTINFO_DOWNSTAIRS = "downstairs";
    public static final String ZQC_HTTP_TASK_SAVESPORTINFO_SPORTTIME = "sportTime";
    public static final String ZQC_HTTP_TASK_SAVESPORTINFO_TEMPERATURE = "temperature";

    public SyraRaTaskSaveSportInfo(String macAddress, int days, int[] stepCounts,
                                    int[] distance, int[] walk, int[] run,
                                    int[] jump, int[] upstairs, int[] downstairs,
                                    int[] sportTime, int temperature) {
        super(initURL(macAddress), initContent(days, stepCounts, distance, walk,
                run, jump, upstairs, downstairs, sportTime, temperature));

        this.macAddress = macAddress;
    }

    private static String initURL(String macAddress) {
        if (macAddress == null) {
            return null;
        }
        return "http://203.0.113.1:3000/device/" + macAddress + "/macSportInfo";
    }

    /**
     * Unlike the other initContent methods this never returns null: on a failure it still returns
     * the serialised object, holding whatever keys were added before the failure.
     */
    private static String initContent(int days, int[] stepCounts, int[] distance, int[] walk, int[] run,
                                      int[] jump, int[] upstairs, int[] downstairs,
                                      int[] sportTime,  int temperature) {
        JSONObject jsonContent = new JSONObject();

        try {
            JSONArray jsonStepCounts = new JSONArray();
            JSONArray jsonDistance = new JSONArray();
            JSONArray jsonWalk = new JSONArray();
            JSONArray jsonRun = new JSONArray();
            JSONArray jsonJump = new JSONArray();
            JSONArray jsonUpstairs = new JSONArray();
            JSONArray jsonDownstairs = new JSONArray();
            JSONArray jsonSportTime = new JSONArray();

            // The bound is inclusive, so days + 1 entries are read: days = 2 reads indexes 0, 1
            // and 2, and every array, distance and sportTime included, must hold at least that
            // many. A shorter array throws inside the try before any key is put, so the body
            // becomes {}.
            for (int i=0; i<=days; i++) {
                // the step count sent is the sum of all movement types, not the stepCounts argument
                jsonStepCounts.put(walk[i]+run[i]+jump[i]+upstairs[i]+downstairs[i]);
                jsonDistance.put(distance[i]);
                jsonWalk.put(walk[i]);
                jsonRun.put(run[i]);
                jsonJump.put(jump[i]);
                jsonUpstairs.put(upstairs[i]);
                jsonDownstairs.put(downstairs[i]);
                jsonSportTime.put(sportTime[i]);
            }

            // days is sent as the plain number given, while each array holds days + 1 values.
            jsonContent.put(ZQC_HTTP_TASK_SAVESPORTINFO_DAYS, days);
            jsonContent.put(ZQC_HTTP_TASK_SAVESPORTINFO_STEPCOUNTS, jsonStepCounts);
            jsonContent.put(ZQC_HTTP_TASK_SAVESPORTINFO_DISTANCE, jsonDistance);
            jsonContent.put(ZQC_HTTP_TASK_SAVESPORTINFO_WALK, jsonWalk);
            jsonContent.put(ZQC_HTTP_TASK_SAVESPORTINFO_RUN, jsonRun);
            jsonContent.put(ZQC_HTTP_TASK_SAVESPORTINFO_JUMP, jsonJump);
            jsonContent.put(ZQC_HTTP_TASK_SAVESPORTINFO_UPSTAIRS, jsonUpstairs);
            jsonContent.put(ZQC_HTTP_TASK_SAVESPORTINFO_DOWNSTAIRS, jsonDownstairs);
            jsonContent.put(ZQC_HTTP_TASK_SAVESPORTINFO_SPORTTIME, jsonSportTime);
            // temperature is one value for the whole upload, not a per-day array.
            jsonContent.put(ZQC_HTTP_TASK_SAVESPORTINFO_TEMPERATURE, temperature);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonContent.toString();
    }

    @Override
    public void doForSucc(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            boolean successful = jsonResult.optBoolean("successful");

            // A missing or non-boolean successful flag counts as false.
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
