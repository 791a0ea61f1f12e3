/*
 * Fetches the ranking reward credited to a user. It reads a credit amount and a creation time from
 * the data object of a successful response and passes them to doForTrue. The path is built from
 * the user id, and no body content is built. doForFalse handles an unsuccessful response, and
 * doForGeneral always runs last with the raw response.
 */
package syrara;

import org.json.JSONObject;

//排行榜奖励积分
public abstract class SyraRaTaskRankRewardInfo extends SyraRaTask
{
	public static final String ZQC_HTTP_TASK_RANKREWARDINFO_RESULT_DATA="data";
	public static final String ZQC_HTTP_TASK_RANKREWARDINFO_RESULT_DATA_CREDIT="credit";
	public static final String ZQC_HTTP_TASK_RANKREWARDINFO_RESULT_DATA_CREATETIME="creatTime";

	protected String userId;
	
	public SyraRaTaskRankRewardInfo(String uid)
	{
		super(SyraRaTaskRankRewardInfo.initURL(uid), SyraRaTaskRankRewardInfo.initContent());
		
		userId = uid;
	}
	
	@Override
	public void doForSucc(String result)
	{
		try
		{
			//result
			JSONObject jsoResult = new JSONObject(result);
			boolean blSuccessful = jsoResult.optBoolean("successful");

			if(blSuccessful)
			{
				//数据data
				JSONObject jsoData = jsoResult.optJSONObject(ZQC_HTTP_TASK_RANKREWARDINFO_RESULT_DATA);
				// A missing credit becomes 0 and a missing time becomes an empty string, so zero
				// credit and an absent field look the same.
				int iCredit = jsoData.optInt(ZQC_HTTP_TASK_RANKREWARDINFO_RESULT_DATA_CREDIT);
				String strCreateTime = jsoData.optString(ZQC_HTTP_TASK_RANKREWARDINFO_RESULT_DATA_CREATETIME);

				doForTrue(iCredit, strCreateTime);
			}
			else
			{
				doForFalse();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		doForGeneral(result);
	}
	
	private static String initURL(String uid)
	{
		String str = null;
		
		if(uid != null)
		{
			str = "http://203.0.113.10:3000/device/"+uid+"/RankRewardInfo";
		}
		
		return str;

	}
	
	private static String initContent()
	{
		String str = null;

		return str;
	}

	public abstract void doForTrue(int credit, String createTime);
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
	
}
