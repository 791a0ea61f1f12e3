/*
 * Fetches per-member scores of a team match and zips five parallel arrays under data into one map
 * per member for doForTrue, keyed by the same names as the JSON. A false or missing successful
 * flag leads to doForFalse, and a parse failure leads to neither. doForGeneral always runs last
 * with the raw reply.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队比赛成绩列表
 * 
 */
public abstract class SyraRaTaskAttendGroupMatchScoreList extends SyraRaTask {
	public final static String ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA = "data";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_NICKNAME = "nickName";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_GROUPNAME = "groupName";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_ISCAPTAIN = "isCaptain";
	/**
	 * The JSON key, and so the map key, is creatTime; readers of the maps must use this constant.
	 */
	public final static String ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_CREATETIME = "creatTime";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_STEP = "step";
	
	protected String matchId;
	
	public SyraRaTaskAttendGroupMatchScoreList(String matchId) {
		super(initURL(matchId), initContent());
		this.matchId = matchId;
	}
	
	private static String initURL(String matchId) {
		// A null matchId gives a null URL, which zqcHttp leaves unchanged.
		return matchId == null ? null : ZQC_HTTP_TASK_PATH + "device/" + matchId + "/attendGroupMatchScoreList";
	}
	
	private static String initContent() {
		return null;
	}

	@Override
	public void doForSucc(String response) {
		try {
			JSONObject jsonResponse = new JSONObject(response);
			boolean successful = jsonResponse.optBoolean(SyraRaTask.ZQC_HTTP_TASK_SUCC);
			if (successful) {
				// A missing data object or array is null, and using it throws into the catch
				// without calling doForTrue or doForFalse.
				JSONObject jsonData = jsonResponse.optJSONObject(SyraRaTaskAttendGroupMatchScoreList.ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA);
				JSONArray jsonNickName = jsonData.optJSONArray(SyraRaTaskAttendGroupMatchScoreList.ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_NICKNAME);
				JSONArray jsonGroupName = jsonData.optJSONArray(SyraRaTaskAttendGroupMatchScoreList.ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_GROUPNAME);
				JSONArray jsonIsCaptain = jsonData.optJSONArray(SyraRaTaskAttendGroupMatchScoreList.ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_ISCAPTAIN);
				JSONArray jsonCreateTime = jsonData.optJSONArray(SyraRaTaskAttendGroupMatchScoreList.ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_CREATETIME);
				JSONArray jsonStep = jsonData.optJSONArray(SyraRaTaskAttendGroupMatchScoreList.ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_STEP);
				ArrayList<HashMap<String, Object>> alhmAttendGroupList = new ArrayList<HashMap<String, Object>>();
				// The nickName array sets the count. At indexes past the end of a shorter array,
				// optInt gives 0 and optString gives "", so nickName ["a","b"] with step [300]
				// gives b a step of 0.
				for (int i=0; i<jsonNickName.length(); i++) {
					HashMap<String, Object> hmAttendGroupList = new HashMap<String, Object>();
					hmAttendGroupList.put(ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_NICKNAME, jsonNickName.optString(i));
					hmAttendGroupList.put(ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_GROUPNAME, jsonGroupName.optString(i));
					// isCaptain and step are stored as Integer, the rest as String.
					hmAttendGroupList.put(ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_ISCAPTAIN, jsonIsCaptain.optInt(i));
					hmAttendGroupList.put(ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_CREATETIME, jsonCreateTime.optString(i));
					hmAttendGroupList.put(ZQC_HTTP_TASK_ATTENDGROUPMATCHSCORELIST_RESULT_DATA_STEP, jsonStep.optInt(i));
					alhmAttendGroupList.add(hmAttendGroupList);
				}
				doForTrue(alhmAttendGroupList);
			} else {
				doForFalse();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		doForGeneral(response);
	}
	
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> groupList);
	
	public abstract void doForFalse();
	
	public abstract void doForGeneral(String response);
}
