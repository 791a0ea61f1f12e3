/*
 * Sends a user's exit from a team in a match as a JSON body of userId, groupName and nickName. It
 * then reports the outcome through doForTrue or doForFalse and finally through doForGeneral.
 */
package syrara;

import org.json.JSONObject;

/**
 * 退出团队比赛
 * 
 */
public abstract class SyraRaTaskAttendGroupExit extends SyraRaTask {
	public final static String ZQC_HTTP_TASK_ATTENDGROUPEXIT_USERID = "userId";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPEXIT_GROUPNAME = "groupName";
	public final static String ZQC_HTTP_TASK_ATTENDGROUPEXIT_NICKNAME = "nickName";

	protected String userId;
	protected String matchId;
	protected String groupName;
	protected String nickName;
	
	/**
	 * Unlike the join tasks, matchId comes first here, so argument order matters at call sites.
	 */
	public SyraRaTaskAttendGroupExit(String matchId, String userId, String groupName, String nickName) {
		super(initURL(matchId), initContent(userId, groupName, nickName));
		this.userId = userId;
		this.matchId = matchId;
		this.groupName = groupName;
		this.nickName = nickName;
	}
	private static String initURL(String matchId) {
		return matchId == null ? null : ZQC_HTTP_TASK_PATH + "device/" + matchId + "/attendGroupExit";
	}
	
	private static String initContent(String userId, String groupName, String nickName) {
		String s = null;
		// All three strings must be non-null, or the content stays null.
		if (userId != null && groupName != null && nickName != null) {
			try {
				JSONObject jsonContent = new JSONObject();
				jsonContent.put(SyraRaTaskAttendGroupExit.ZQC_HTTP_TASK_ATTENDGROUPEXIT_USERID, userId);
				jsonContent.put(SyraRaTaskAttendGroupExit.ZQC_HTTP_TASK_ATTENDGROUPEXIT_GROUPNAME, groupName);
				jsonContent.put(SyraRaTaskAttendGroupExit.ZQC_HTTP_TASK_ATTENDGROUPEXIT_NICKNAME, nickName);
				s = jsonContent.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	@Override
	public void doForSucc(String response) {
		// Only parsing sits inside the try, so a reply that is not JSON leaves successful false
		// and goes to doForFalse. Exceptions from the callbacks are not caught here and would skip
		// doForGeneral.
		boolean successful = false;
		try {
			JSONObject jsonResponse = new JSONObject(response);
			successful = jsonResponse.optBoolean(SyraRaTask.ZQC_HTTP_TASK_SUCC);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (successful) {
			doForTrue();
		} else {
			doForFalse();
		}
		doForGeneral(response);
		
	}
	
	public abstract void doForTrue();
	public abstract void doForFalse();
	public abstract void doForGeneral(String response);
}
