/*
 * Logs in with an openId sent as a JSON body and reports the reply in the same callback order as
 * the password login. On success doForTrue gets userId and isInit; otherwise doForFalse runs.
 * doForGeneral follows either way. The openId is also kept in a field once the superclass is
 * built.
 */
package syrara;

import org.json.JSONObject;

public abstract class SyraRaTaskLoginWechat extends SyraRaTask
{
	// 任务与结果的参数定义
	public static final String ZQC_HTTP_TASK_LOGINWECHAT_OPENID = "openId";
	public static final String ZQC_HTTP_TASK_LOGINWECHAT_RESULT_USERID = "userId";
	public static final String ZQC_HTTP_TASK_LOGINWECHAT_RESULT_ISINIT = "isInit";
	
	
	// 任务中需要使用的变量
	protected String openId;
	
	
	// 构造函数
	public SyraRaTaskLoginWechat(String openId)
	{
		super(initURL(), initContent(openId));
		
		this.openId = openId;
	}
	
	private static String initURL()
	{
		String s = "http://203.0.113.10:3000/person/WechatQQLogin_app";
		
		return s;
	}
	
	private static String initContent(String openId)
	{
		String s = null;
		
		// A null openId leaves the content null rather than sending an empty object.
		if (openId != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put(ZQC_HTTP_TASK_LOGINWECHAT_OPENID, openId);
				
				s = jsonObject.toString();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return s;
	}
	
	@Override
	public void doForSucc(String result)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(result);
			
			// result解析得到的json对象jsonObject是success类型或fail类型？
			boolean successful = jsonObject.optBoolean("successful");
			
			if (successful) // success
			{
				// 获取任务结果的参数
				// 结果解析得到的json对象jsonObject中的“userId”
				String userId = jsonObject.optString(ZQC_HTTP_TASK_LOGINWECHAT_RESULT_USERID);
				// 结果解析得到的json对象jsonObject中的“isInit”
				boolean isInit = jsonObject.optBoolean(ZQC_HTTP_TASK_LOGINWECHAT_RESULT_ISINIT);
				
				// 回调函数doForTrue
				doForTrue(userId, isInit);
			}
			else // fail
			{
				// 回调函数doForFalse
				doForFalse();
			}
		}
		catch (Exception e)
		{
			// Anything thrown while parsing or inside doForTrue or doForFalse ends up here, after
			// which doForGeneral still runs.
			e.printStackTrace();
		}
		
		// 回调函数doForGeneral
		doForGeneral(result);
	}
	
	public abstract void doForTrue(String userId, boolean isInit);
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
}
