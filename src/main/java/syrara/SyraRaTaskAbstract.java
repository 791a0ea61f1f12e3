/*
 * Requests a user's summary with null content and turns the JSON reply into plain values plus one
 * map per entry of the parallel arrays under sportInfo. Replies pass through doForSucc, which
 * picks doForTrue or doForFalse from the successful flag. It then calls doForGeneral in every
 * case, even after a caught exception. Subclasses supply the three callbacks, and userId keeps the
 * id the URL was built from.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据userID获取摘要
 * 
 */
public abstract class SyraRaTaskAbstract extends SyraRaTask {
	/**
	 * JSON keys read from the reply; the sportInfo ones also serve as the keys of each map handed
	 * to doForTrue.
	 */
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA = "data";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_UPDATETIME = "updateTime";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_NICKNAME = "nickName";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_HEADIMAGEURL = "headImageUrl";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_ACCOMPLISHMENT = "accomplishment";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_DAYS = "days";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_BOUNDINFO= "boundInfo";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO = "sportInfo";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_STEPTARGET = "stepTarget";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DEVICE = "device";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_TOTALSTEP = "totalStep";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_WALK = "walk";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_RUN = "run";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_JUMP = "jump";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_UPSTAIRS = "upstairs";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DOWNSTAIRS = "downstairs";
	public final static String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_SPORTTIME = "sportTime";
	
	protected String userId;
	
	/**
	 * The URL comes from a static helper because it must exist before super runs; SyraRaTask's
	 * constructor then swaps its scheme, host and port for the zqc.http setting when that is set.
	 */
	public SyraRaTaskAbstract(String userId) {
		super(initURL(userId), initContent());
		this.userId = userId;
	}
	
	private static String initURL(String userId) {
		return ZQC_HTTP_TASK_PATH + "person/" + userId + "/abstract_app";
	}
	
	private static String initContent() {
		return null;
	}

	@Override
	public void doForSucc(String response) {
		try {
			// A reply that is not JSON, or any null dereference below, jumps to the catch, so
			// neither doForTrue nor doForFalse runs for it.
			JSONObject jsonResponse = new JSONObject(response);
			// A missing or unreadable successful flag reads as false and leads to doForFalse.
			boolean successful = jsonResponse.optBoolean(SyraRaTask.ZQC_HTTP_TASK_SUCC);
			if (successful) {
				// optJSONObject gives null when data is absent, so the next line throws into the
				// catch; sportInfo below behaves the same way.
				JSONObject jsonData = jsonResponse.optJSONObject(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA);
				String updateTime = jsonData.optString(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_UPDATETIME);
				String nickName = jsonData.optString(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_NICKNAME);
				String headImageUrl = jsonData.optString(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_HEADIMAGEURL);
				int accomplishment = jsonData.optInt(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_ACCOMPLISHMENT);
				int days = jsonData.optInt(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_DAYS);
				boolean boundInfo = jsonData.optBoolean(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_BOUNDINFO);
				JSONObject jsonSportInfo = jsonData.optJSONObject(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO);
				int stepTarget = jsonSportInfo.optInt(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_STEPTARGET);
				ArrayList<HashMap<String, Object>> alhmSportInfo = new ArrayList<HashMap<String,Object>>();
				JSONArray jsonSportInfoDevice = jsonSportInfo.optJSONArray(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DEVICE);
				JSONArray jsonSportInfoTotalStep = jsonSportInfo.optJSONArray(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_TOTALSTEP);
				JSONArray jsonSportInfoWalk = jsonSportInfo.optJSONArray(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_WALK);
				JSONArray jsonSportInfoRun = jsonSportInfo.optJSONArray(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_RUN);
				JSONArray jsonSportInfoJump = jsonSportInfo.optJSONArray(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_JUMP);
				JSONArray jsonSportInfoUpstairs = jsonSportInfo.optJSONArray(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_UPSTAIRS);
				JSONArray jsonSportInfoDownstairs = jsonSportInfo.optJSONArray(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DOWNSTAIRS);
				JSONArray jsonSportInfoSportTime = jsonSportInfo.optJSONArray(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_SPORTTIME);
				// The device array fixes the entry count, and the other arrays are read at the
				// same index. Where one is shorter, optInt gives 0, so device ["a","b"] with
				// totalStep [500] yields a second map whose totalStep is 0. A sport array missing
				// altogether is null and throws once the loop body first runs.
				final int length = jsonSportInfoDevice.length();
				for (int i=0; i<length; i++) {
					HashMap<String, Object> hmSportInfo = new HashMap<String, Object>();
					// Only device is stored as a String; every other value is an Integer boxed
					// from optInt.
					hmSportInfo.put(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DEVICE, jsonSportInfoDevice.optString(i));
					hmSportInfo.put(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_TOTALSTEP, jsonSportInfoTotalStep.optInt(i));
					hmSportInfo.put(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_WALK, jsonSportInfoWalk.optInt(i));
					hmSportInfo.put(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_RUN, jsonSportInfoRun.optInt(i));
					hmSportInfo.put(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_JUMP, jsonSportInfoJump.optInt(i));
					hmSportInfo.put(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_UPSTAIRS, jsonSportInfoUpstairs.optInt(i));
					hmSportInfo.put(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DOWNSTAIRS, jsonSportInfoDownstairs.optInt(i));
					hmSportInfo.put(SyraRaTaskAbstract.ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_SPORTTIME, jsonSportInfoSportTime.optInt(i));
					alhmSportInfo.add(hmSportInfo);
				}
				doForTrue(updateTime, nickName, headImageUrl, accomplishment, days, boundInfo, stepTarget, alhmSportInfo);
			} else {
				doForFalse();
			}
		} catch (Exception e) {
			// Also swallows exceptions thrown by doForTrue or doForFalse themselves.
			e.printStackTrace();
		}
		// Runs after either branch or a caught exception, always with the raw response.
		doForGeneral(response);
	}
	
	/**
	 * Called only when the flag is true and the whole reply parsed; sportInfoList is empty when
	 * device is an empty array.
	 */
	public abstract void doForTrue(String updateTime, String nickName, String headImageUrl, int accomplishment, int days, boolean boundInfo, int stepTarget, ArrayList<HashMap<String,Object>> sportInfoList);
	
	public abstract void doForFalse();
	
	/**
	 * Called last for every response given to doForSucc.
	 */
	public abstract void doForGeneral(String response);

}
