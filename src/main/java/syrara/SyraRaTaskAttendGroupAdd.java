/*
 * Sends a user's joining of a team in a match as a JSON body of userId, groupName and the
 * isCaptain integer. The reply is dispatched like the other tasks: doForTrue or doForFalse by the
 * successful flag, then doForGeneral unconditionally.
 */
package syrara;

import org.json.JSONObject;

/**
 * 参加团队比赛
 * 
 */
public abstract class SyraRaTaskAttendGroupAdd extends SyraRaTask {
	public final static String ZQC_HTTP_TASK_ATTENDGROUPADD_USERID = "userId";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPADD_GROUPNAME = "groupName";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPADD_ISCAPTAIN = "isCaptain";
	
	protected String userId;
	protected String matchId;
	protected String groupName;
	protected int isCaptain;
	
	public SyraRaTaskAttendGroupAdd(String userId, String matchId, String groupName, int isCaptain) {
		super(initURL(matchId), initContent(userId, groupName, isCaptain));
		this.userId = userId;
		this.matchId = matchId;
		this.groupName = groupName;
		this.isCaptain = isCaptain;
	}
	
	private static String initURL(String matchId) {
		// A null matchId yields a null URL, which zqcHttp leaves null.
		return matchId == null ? null : ZQC_HTTP_TASK_PATH + "device/" + matchId + "/attendGroupAdd";
	}
	
	private static String initContent(String userId, String groupName, int isCaptain) {
		String s = null;
		// Both userId and groupName are needed, and if either is null the content is null;
		// isCaptain is a primitive and is put as given.
		if (userId != null && groupName != null) {
			try {
				JSONObject jsonContent = new JSONObject();
				jsonContent.put(SyraRaTaskAttendGroupAdd.ZQC_HTTP_TASK_ATTENDGROUPADD_USERID, userId);
				jsonContent.put(SyraRaTaskAttendGroupAdd.ZQC_HTTP_TASK_ATTENDGROUPADD_GROUPNAME, groupName);
				jsonContent.put(SyraRaTaskAttendGroupAdd.ZQC_HTTP_TASK_ATTENDGROUPADD_ISCAPTAIN, isCaptain);
				s = jsonContent.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	@Override
	public void doForSucc(String response) {
		try {
			JSONObject jsonResponse = new JSONObject(response);
			boolean successful = jsonResponse.optBoolean(SyraRaTask.ZQC_HTTP_TASK_SUCC);
			if (successful) {
				doForTrue();
			} else {
				doForFalse();
			}
		} catch (Exception e) {
			// Replies that are not JSON, and exceptions thrown from doForTrue or doForFalse, are
			// printed and swallowed here, so doForGeneral still runs.
			e.printStackTrace();
		}
		doForGeneral(response);
	}
	
	public abstract void doForTrue();
	
	public abstract void doForFalse();
	
	public abstract void doForGeneral(String response);
}
