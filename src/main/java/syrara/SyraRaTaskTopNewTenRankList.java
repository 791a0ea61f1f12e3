/*
 * Fetches the overall ranking list from a fixed URL without a body. It turns each object in the
 * reply's data array into a map with nickName and step and passes the list to doForTrue.
 * doForFalse handles a false successful flag, and doForGeneral then receives the raw reply on
 * every path.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SyraRaTaskTopNewTenRankList extends SyraRaTask {
    public static final String ZQC_HTTP_TASK_TOPNEWTENRANKLIST_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_TOPNEWTENRANKLIST_RESULT_DATA_NICKNAME = "nickName";
    public static final String ZQC_HTTP_TASK_TOPNEWTENRANKLIST_RESULT_DATA_STEP = "step";

    public SyraRaTaskTopNewTenRankList() {
        super(initURL(), initContent());
    }

    private static String initURL() {
        return "http://203.0.113.1:3000/person/topNewTenRankList_app";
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
                // A missing data array makes length() throw, and the exception is caught so only
                // doForGeneral runs. An empty array gives an empty list.
                JSONArray jsonData = jsonResult.optJSONArray(ZQC_HTTP_TASK_TOPNEWTENRANKLIST_RESULT_DATA);
                ArrayList<HashMap<String, Object>> alhmTopNewTenRankList = new ArrayList<>();
                for (int i=0; i<jsonData.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, which
                    // throws on the next call and ends the loop the same way.
                    JSONObject jsonTopNewTenRankList = jsonData.optJSONObject(i);
                    HashMap<String, Object> hmTopNewTenRankList = new HashMap<>();
                    hmTopNewTenRankList.put(ZQC_HTTP_TASK_TOPNEWTENRANKLIST_RESULT_DATA_NICKNAME,
                            jsonTopNewTenRankList.optString(ZQC_HTTP_TASK_TOPNEWTENRANKLIST_RESULT_DATA_NICKNAME));
                    // step is stored as an Integer, 0 when absent or not a number, and nickName
                    // defaults to an empty string.
                    hmTopNewTenRankList.put(ZQC_HTTP_TASK_TOPNEWTENRANKLIST_RESULT_DATA_STEP,
                            jsonTopNewTenRankList.optInt(ZQC_HTTP_TASK_TOPNEWTENRANKLIST_RESULT_DATA_STEP));

                    alhmTopNewTenRankList.add(hmTopNewTenRankList);
                }

                doForTrue(alhmTopNewTenRankList);
            } else {
                doForFalse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        doForGeneral(result);
    }

    public abstract void doForTrue(ArrayList<HashMap<String, Object>> topNewTenRankList);
    public abstract void doForFalse();
    public abstract void doForGeneral(String result);
}
