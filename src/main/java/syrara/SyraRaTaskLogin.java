/*
 * Sends a login name and password as a JSON body and reports the outcome to subclass callbacks.
 * The constructor builds the body before calling the superclass and then keeps both values in
 * fields. doForSucc parses the reply and passes userId and isInit to doForTrue on success, or
 * calls doForFalse otherwise. It ends with doForGeneral, which runs even after a caught exception.
 */
package syrara;

import org.json.JSONObject;

public abstract class SyraRaTaskLogin extends SyraRaTask
{
	// 任务与结果的参数定义
	public static final String ZQC_HTTP_TASK_LOGIN_LOGINNAME = "loginName";
	public static final String ZQC_HTTP_TASK_LOGIN_PASSWORD = "password";
	public static final String ZQC_HTTP_TASK_LOGIN_RESULT_USERID = "userId";
	public static final String ZQC_HTTP_TASK_LOGIN_RESULT_ISINIT = "isInit";
	
	
	// 任务中需要使用的变量
	protected String loginName;
	protected String password;
	
	
	// 构造函数
	public SyraRaTaskLogin(String loginName, String password)
	{
		super(initURL(), initContent(loginName, password));
		
		this.loginName = loginName;
		this.password = password;
	}
	
	private static String initURL()
	{
		String s = "http://203.0.113.10:3000/person/Logins";
		
		return s;
	}
	
	private static String initContent(String loginName, String password)
	{
		String s = null;
		
		// If either argument is null, no body is built and the superclass receives null content.
		if (loginName != null && password != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put(ZQC_HTTP_TASK_LOGIN_LOGINNAME, loginName);
				jsonObject.put(ZQC_HTTP_TASK_LOGIN_PASSWORD, password);
				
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
				String userId = jsonObject.optString(ZQC_HTTP_TASK_LOGIN_RESULT_USERID);
				// 结果解析得到的json对象jsonObject中的“isInit”
				boolean isInit = jsonObject.optBoolean(ZQC_HTTP_TASK_LOGIN_RESULT_ISINIT);
				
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
			// Exceptions from parsing or from the callbacks are printed and dropped, so
			// doForGeneral still runs.
			e.printStackTrace();
		}
		
		// 回调函数doForGeneral
		doForGeneral(result);
	}
	
	public abstract void doForTrue(String userId, boolean isInit);
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
}
