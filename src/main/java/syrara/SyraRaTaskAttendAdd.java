/*
 * Sends a user's entry into a match as a JSON body of userId and money. The reply's successful
 * flag then selects doForTrue or doForFalse, and doForGeneral follows in every case.
 */
package syrara;

import org.json.JSONObject;

/**
 * 参加比赛
 * 
 */
public abstract class SyraRaTaskAttendAdd extends SyraRaTask {
	public final static String ZQC_WEB_OPE_ATTENDADD_USERID = "userId";
	public final static String ZQC_WEB_OPE_ATTENDADD_MONEY = "money";
	
	protected String userId;
	protected String matchId;
	protected int money;
	
	public SyraRaTaskAttendAdd(String userId, String matchId, int money) {
		super(initURL(matchId), initContent(userId, money));
		this.userId = userId;
		this.matchId = matchId;
		this.money = money;
	}
	
	private static String initURL(String matchId) {
		// A null matchId gives a null URL, which SyraRaTask's zqcHttp passes through unchanged.
		return matchId == null ? null : ZQC_HTTP_TASK_PATH + "device/" + matchId + "/attendAdd";
	}
	
	private static String initContent(String userId, int money) {
		String s = null;
		// Without a userId the content stays null; otherwise it is an object with keys userId and
		// money, such as userId u1 and money 10.
		if (userId != null) {
			try {
				JSONObject jsonContent = new JSONObject();
				jsonContent.put(SyraRaTaskAttendAdd.ZQC_WEB_OPE_ATTENDADD_USERID, userId);
				jsonContent.put(SyraRaTaskAttendAdd.ZQC_WEB_OPE_ATTENDADD_MONEY, money);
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
			// A reply that is not JSON lands here, skipping both doForTrue and doForFalse.
			e.printStackTrace();
		}
		doForGeneral(response);
	}
	
	public abstract void doForTrue();
	
	public abstract void doForFalse();
	
	public abstract void doForGeneral(String response);
}
