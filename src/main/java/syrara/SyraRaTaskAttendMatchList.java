/*
 * Fetches the match ids a user has entered and wraps each id from the matchId array under data in
 * its own single-entry map for doForTrue. Unsuccessful replies go to doForFalse, and doForGeneral
 * runs for every reply.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人参赛比赛列表
 * 
 */
public abstract class SyraRaTaskAttendMatchList extends SyraRaTask {
	public final static String ZQC_HTTP_TASK_ATTENDMATCHLIST_RESULT_DATA = "data";
	public final static String ZQC_HTTP_TASK_ATTENDMATCHLIST_RESULT_DATA_MATCHID = "matchId";
	
	protected String userId;
	
	public SyraRaTaskAttendMatchList(String userId) {
		super(initURL(userId), initContent());
		this.userId = userId;
	}
	
	private static String initURL(String userId) {
		// The user id goes into the device path segment; a null id gives a null URL.
		return userId == null ? null : ZQC_HTTP_TASK_PATH + "device/" + userId + "/attendMatchList";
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
				JSONObject jsonData = jsonResponse.optJSONObject(SyraRaTaskAttendMatchList.ZQC_HTTP_TASK_ATTENDMATCHLIST_RESULT_DATA);
				// A missing data object or matchId array is null, and its next use throws into the
				// catch, skipping both doForTrue and doForFalse.
				JSONArray jsonMatchId = jsonData.optJSONArray(SyraRaTaskAttendMatchList.ZQC_HTTP_TASK_ATTENDMATCHLIST_RESULT_DATA_MATCHID);
				ArrayList<HashMap<String, Object>> alhmAttendMatchList = new ArrayList<HashMap<String, Object>>();
				for (int i=0; i<jsonMatchId.length(); i++) {
					HashMap<String, Object> hmAttendMatchList = new HashMap<String, Object>();
					// Each map holds only the matchId key with a String value; an empty array
					// gives an empty list.
					hmAttendMatchList.put(SyraRaTaskAttendMatchList.ZQC_HTTP_TASK_ATTENDMATCHLIST_RESULT_DATA_MATCHID, jsonMatchId.optString(i));
					alhmAttendMatchList.add(hmAttendMatchList);
				}
				doForTrue(alhmAttendMatchList);
			} else {
				doForFalse();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		doForGeneral(response);
	}
	
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> matchList);
	
	public abstract void doForFalse();
	
	public abstract void doForGeneral(String response);
}
