/*
 * Fetches the team matches a user has joined and rebuilds them from three parallel arrays under
 * data, matchId, groupName and nickName, into one map per index for doForTrue. Unsuccessful
 * replies go to doForFalse, and every reply ends in doForGeneral.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队比赛列表
 * 
 */
public abstract class SyraRaTaskAttendGroupMatchList extends SyraRaTask {
	public final static String ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA = "data";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA_MATCHID = "matchId";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA_GROUPNAME = "groupName";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA_NICKNAME = "nickName";
	
	protected String userId;
	
	public SyraRaTaskAttendGroupMatchList(String userId) {
		super(initURL(userId), initContent());
		this.userId = userId;
	}
	
	private static String initURL(String userId) {
		// The user id goes into the device path segment; a null id gives a null URL.
		return userId == null ? null : ZQC_HTTP_TASK_PATH + "device/" + userId + "/attendGroupMatchList";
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
				JSONObject jsonData = jsonResponse.optJSONObject(SyraRaTaskAttendGroupMatchList.ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA);
				// If data is absent, jsonData is null and this throws into the catch, so only
				// doForGeneral runs.
				JSONArray jsonMatchId = jsonData.optJSONArray(SyraRaTaskAttendGroupMatchList.ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA_MATCHID);
				JSONArray jsonGroupName = jsonData.optJSONArray(SyraRaTaskAttendGroupMatchList.ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA_GROUPNAME);
				JSONArray jsonNickName = jsonData.optJSONArray(SyraRaTaskAttendGroupMatchList.ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA_NICKNAME);
				ArrayList<HashMap<String, Object>> alhmAttendGroupMatchList = new ArrayList<HashMap<String, Object>>();
				// The matchId array decides the count. A shorter groupName or nickName array gives
				// "" from optString at the missing indexes, so matchId ["m1","m2"] with groupName
				// ["g1"] yields a second map whose groupName is empty. Every value stored is a
				// String.
				for (int i=0; i<jsonMatchId.length(); i++) {
					HashMap<String, Object> hmAttendGroupMatchList = new HashMap<String, Object>();
					hmAttendGroupMatchList.put(ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA_MATCHID, jsonMatchId.optString(i));
					hmAttendGroupMatchList.put(ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA_GROUPNAME, jsonGroupName.optString(i));
					hmAttendGroupMatchList.put(ZQC_HTTP_TASK_ATTENDGROUPMATCHLIST_RESULT_DATA_NICKNAME, jsonNickName.optString(i));
					alhmAttendGroupMatchList.add(hmAttendGroupMatchList);
				}
				doForTrue(alhmAttendGroupMatchList);
			} else {
				doForFalse();
			}
		} catch (Exception e) {
			// Covers parse errors, a missing array, and exceptions thrown by doForTrue or
			// doForFalse.
			e.printStackTrace();
		}
		doForGeneral(response);
	}
	
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> groupMatchList);
	
	public abstract void doForFalse();
	
	public abstract void doForGeneral(String response);
}
