/*
 * Fetches a match's participants and their step counts, and pairs the nickName and step arrays
 * under data, index by index, into maps for doForTrue. The successful flag selects doForTrue or
 * doForFalse, and doForGeneral runs after either or after a caught exception.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参赛人员排行
 * 
 */
public abstract class SyraRaTaskAttendList extends SyraRaTask {
	public final static String ZQC_HTTP_TASK_ATTENDLIST_RESULT_DATA = "data";
	public final static String ZQC_HTTP_TASK_ATTENDLIST_RESULT_DATA_NICKNAME = "nickName";
	public final static String ZQC_HTTP_TASK_ATTENDLIST_RESULT_DATA_STEP = "step";
	
	protected String matchId;
	
	public SyraRaTaskAttendList(String matchId) {
		super(initURL(matchId), initContent());
		this.matchId = matchId;
	}
	
	private static String initURL(String matchId) {
		// A null matchId yields a null URL, which zqcHttp passes through unchanged.
		return matchId == null ? null : ZQC_HTTP_TASK_PATH + "device/" + matchId + "/attendList";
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
				JSONObject jsonData = jsonResponse.optJSONObject(SyraRaTaskAttendList.ZQC_HTTP_TASK_ATTENDLIST_RESULT_DATA);
				JSONArray jsonNickName = jsonData.optJSONArray(SyraRaTaskAttendList.ZQC_HTTP_TASK_ATTENDLIST_RESULT_DATA_NICKNAME);
				JSONArray jsonStep = jsonData.optJSONArray(SyraRaTaskAttendList.ZQC_HTTP_TASK_ATTENDLIST_RESULT_DATA_STEP);
				ArrayList<HashMap<String, Object>> alhmAttendList = new ArrayList<HashMap<String, Object>>();
				// The nickName length drives the loop. A shorter step array gives 0 for the
				// missing entries, so nickName ["a","b"] with step [120] makes b's step 0. Names
				// stay Strings and steps become Integers, in the order the arrays arrive.
				for (int i=0; i<jsonNickName.length(); i++) {
					HashMap<String, Object> hmAttendList = new HashMap<String, Object>();
					hmAttendList.put(ZQC_HTTP_TASK_ATTENDLIST_RESULT_DATA_NICKNAME, jsonNickName.optString(i));
					hmAttendList.put(ZQC_HTTP_TASK_ATTENDLIST_RESULT_DATA_STEP, jsonStep.optInt(i));
					alhmAttendList.add(hmAttendList);
				}
				doForTrue(alhmAttendList);
			} else {
				doForFalse();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		doForGeneral(response);
	}
	
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> attendList);
	
	public abstract void doForFalse();
	
	public abstract void doForGeneral(String response);
}
