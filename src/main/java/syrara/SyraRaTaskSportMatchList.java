/*
 * Fetches the list of sport matches and turns the reply into lists of maps for a subclass, using a
 * fixed URL and sending no body. On a successful reply, data holds parallel arrays, one per field.
 * doForSucc zips these by index into one map per match, zips contract and contract_money into a
 * second list, and reads a single disclaimer string, then passes all three to doForTrue.
 * doForGeneral then receives the raw reply on every path.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SyraRaTaskSportMatchList extends SyraRaTask {
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA = "data";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_MATCHID = "matchId";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_TITLE = "title";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CONTENT = "content";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_RULE = "rule";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_REWARD = "reward";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_NUM = "num";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CREATETIME = "creatTime";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_ISGROUP = "isgroup";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_ENDTIME = "endTime";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_DISCLAIMER = "disclaimer";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CONTRACT = "contract";
    public static final String ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CONTRACTMONEY = "contract_money";

    public SyraRaTaskSportMatchList() {
        super(initURL(), initContent());
    }

    private static String initURL() {
        return "http://203.0.113.1:3000/device/sportMatchList";
    }

    private static String initContent() {
        // Null content means the request carries no body.
        return null;
    }

    @Override
    public void doForSucc(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            boolean successful = jsonResult.optBoolean("successful");

            if (successful) {
                // If data is absent, optJSONObject returns null and the next line throws. The
                // exception is caught, so neither doForTrue nor doForFalse runs, only
                // doForGeneral.
                JSONObject jsonData = jsonResult.optJSONObject(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA);
                JSONArray jsonMatchId = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_MATCHID);
                JSONArray jsonTitle = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_TITLE);
                JSONArray jsonContent = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CONTENT);
                JSONArray jsonRule = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_RULE);
                JSONArray jsonReward = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_REWARD);
                JSONArray jsonNum = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_NUM);
                JSONArray jsonCreateTime = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CREATETIME);
                JSONArray jsonIsGroup = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_ISGROUP);
                JSONArray jsonEndTime = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_ENDTIME);
                // disclaimer is a single string, not an array, and optString gives an empty string
                // when it is missing.
                String disclaimer = jsonData.optString(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_DISCLAIMER);
                JSONArray jsonContract = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CONTRACT);
                JSONArray jsonContractMoney = jsonData.optJSONArray(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CONTRACTMONEY);

                ArrayList<HashMap<String, Object>> alhmSportMatchList = new ArrayList<>();
                // matchId decides how many matches there are: if it has 3 entries and title has 2,
                // the third map gets an empty title, because optString on a missing index returns
                // an empty string and optInt returns 0. A missing matchId array throws here and
                // ends the branch in the same way.
                for (int i=0; i<jsonMatchId.length(); i++){
                    HashMap<String, Object> hmSportMatchList = new HashMap<>();
                    // The map keys reuse the response field names, so consumers can look values up
                    // with these same constants. num and isgroup are stored as Integer, the rest
                    // as String.
                    hmSportMatchList.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_MATCHID, jsonMatchId.optString(i));
                    hmSportMatchList.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_TITLE, jsonTitle.optString(i));
                    hmSportMatchList.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CONTENT, jsonContent.optString(i));
                    hmSportMatchList.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_RULE, jsonRule.optString(i));
                    hmSportMatchList.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_REWARD, jsonReward.optString(i));
                    hmSportMatchList.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_NUM, jsonNum.optInt(i));
                    hmSportMatchList.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CREATETIME, jsonCreateTime.optString(i));
                    hmSportMatchList.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_ISGROUP, jsonIsGroup.optInt(i));
                    hmSportMatchList.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_ENDTIME, jsonEndTime.optString(i));

                    alhmSportMatchList.add(hmSportMatchList);
                }

                ArrayList<HashMap<String, Object>> alhmContract = new ArrayList<>();
                // Contracts are zipped the same way: contract drives the count and contract_money
                // is read at the same index. Both are stored as Integer, 0 when unreadable.
                for (int i=0; i<jsonContract.length(); i++){
                    HashMap<String, Object> hmContract = new HashMap<>();
                    hmContract.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CONTRACT, jsonContract.optInt(i));
                    hmContract.put(ZQC_HTTP_TASK_SPORTMATCHLIST_RESULT_DATA_CONTRACTMONEY, jsonContractMoney.optInt(i));

                    alhmContract.add(hmContract);
                }

                // Either list may be empty when its driving array is empty.
                doForTrue(alhmSportMatchList, disclaimer, alhmContract);
            } else {
                doForFalse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always runs, after either callback or after a caught exception.
        doForGeneral(result);
    }

    public abstract void doForTrue(ArrayList<HashMap<String, Object>> sportMatchList, String disclaimer, ArrayList<HashMap<String, Object>> contractList);
    public abstract void doForFalse();
    public abstract void doForGeneral(String result);
}
