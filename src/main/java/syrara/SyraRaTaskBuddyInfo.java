/*
 * Fetches one buddy's profile and activity, with userId in the URL and the buddy's personId in a
 * JSON body. The nested reply is flattened into scalar arguments for doForTrue, and the walk, run
 * and sport-time arrays are summed into totals. Any exception during parsing, summing or doForTrue
 * leads to doForFalse. doForGeneral then runs with the raw reply in every case.
 */
package syrara;

import org.json.JSONArray;
import org.json.JSONObject;

/******************************************
 * 查看搭档详细信息处理类
 *****************************************/
public abstract class SyraRaTaskBuddyInfo extends SyraRaTask
{
	//返回参数中使用的字符串常量
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA = "data";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_NICKNAME = "nickName";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_HEADIMAGEURL = "headImageUrl";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_ACCOMPLISHMENT = "accomplishment";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_DAYS = "days";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_UPDATETIME = "updateTime";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO = "sportInfo";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_STEPTARGET = "stepTarget";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_TOTALSTEP = "totalStep";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_WALK = "walk";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_RUN = "run";
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_UPSTAIRS = "upstairs";//上楼梯次数
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_DOWNSTAIRS = "downstairs";//下楼梯次数
	public static final String ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_SPORTTIME = "sportTime";
	
	//请求中使用的字符串常量
	public static final String ZQC_HTTP_TASK_BUDDYINFO_PERSONID = "personId";
	
	//请求中的两个参数
	protected String userId;
	protected String personId;
	
	//初始化本请求的URL
	private static String initURL(String userId)
	{
		// There is no null check here, so a null userId becomes the literal path segment null.
		return "http://203.0.113.10:3000/person/" + userId  + "/buddyInfo";
	}
	
	//因为带一个content，所以需要一个不是public的方法在构造器中调用
	private static String initContent(String personId)
	{
		// A null personId gives a null body.
		if(personId == null)
		{
			return null;
		}
		String ret = null;
		try
		{
			JSONObject jsonContent = new JSONObject();
			jsonContent.put(ZQC_HTTP_TASK_BUDDYINFO_PERSONID, personId);
			ret = jsonContent.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public SyraRaTaskBuddyInfo(String userId, String personId)
	{
		super(initURL(userId), initContent(personId));
		this.userId = userId;
		this.personId = personId;
	}

	@Override
	public void doForSucc(String t)
	{
		try
		{
			JSONObject jsonResponse = new JSONObject(t);
			boolean successful = jsonResponse.optBoolean("successful");
			if(successful)
			{
				// jsonData and jsonSportInfo are used without null checks. If either is missing,
				// the resulting NullPointerException goes to the catch block and ends in
				// doForFalse.
				JSONObject jsonData = jsonResponse.optJSONObject(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA);
				String nickName = jsonData.optString(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_NICKNAME);
				String headImageUrl = jsonData.optString(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_HEADIMAGEURL);
				// optInt gives 0 and optString gives an empty string for absent fields, so missing
				// values appear as 0 or empty instead of failing.
				int accomplishment = jsonData.optInt(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_ACCOMPLISHMENT);
				int days = jsonData.optInt(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_DAYS);
				String updateTime = jsonData.optString(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_UPDATETIME);
				JSONObject jsonSportInfo = jsonData.optJSONObject(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO);
				int stepTarget = jsonSportInfo.optInt(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_STEPTARGET);
				JSONArray jsonWalk = jsonSportInfo.optJSONArray(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_WALK);
				JSONArray jsonRun = jsonSportInfo.optJSONArray(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_RUN);
				JSONArray jsonSportTime = jsonSportInfo.optJSONArray(ZQC_HTTP_TASK_BUDDYINFO_RESULT_DATA_SPORTINFO_SPORTTIME);
				int walk = 0;
				int run = 0;
				int sportTime = 0;
				// The walk array's length drives the loop, and run and sportTime are read at the
				// same indexes, where optInt returns 0 past their ends. Example: walk [100, 200],
				// run [50] and sportTime [10, 20] give walk 300, run 50 and sportTime 30. A
				// missing walk array throws instead.
				for(int i = 0; i < jsonWalk.length(); i ++)
				{
					walk += jsonWalk.optInt(i);
					run += jsonRun.optInt(i);
					sportTime += jsonSportTime.optInt(i);
				}
				doForTrue(nickName, headImageUrl, accomplishment, days, updateTime, stepTarget, walk, run, sportTime);
			}
			else
			{
				doForFalse();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Also called when doForTrue itself threw, so a subclass can see both result hooks for
			// one reply.
			doForFalse();
		}
		// Runs after every outcome, including the exception path.
		doForGeneral(t);
	}
	//最终要执行的操作（成功且返回true）
	public abstract void doForTrue(String nickName, String headImageUrl, int accomplishment, int days, String updateTime, int stepTarget, int walk, int run, int sportTime);
	//最终要执行的操作（成功但返回false）
	public abstract void doForFalse();
	//最终要执行的操作（总是执行）
	public abstract void doForGeneral(String t);
}
