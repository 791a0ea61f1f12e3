/*
 * Registers an account by sending loginName and password as a JSON body to a fixed path; the URL
 * takes no arguments. The reply's "successful" flag selects doForTrue or doForFalse, and
 * doForGeneral then receives the raw reply.
 */
package syrara;

import org.json.JSONObject;

/******************************************
 * 用户注册处理类
 *****************************************/
public abstract class SyraRaTaskCreate extends SyraRaTask
{
	//请求中使用的字符串常量
	public static final String ZQC_HTTP_TASK_CREATE_LOGINNAME = "loginName";
	public static final String ZQC_HTTP_TASK_CREATE_PASSWORD = "password";
	
	//请求中的两个参数
	protected String loginName;
	protected String password;
	
	//初始化本请求的URL
	private static String initURL()
	{
		return "http://203.0.113.10:3000/person/create";
	}
	
	//因为带一个content，所以需要一个不是public的方法在构造器中调用
	private static String initContent(String loginName, String password)
	{
		// If either credential is null, no body is built and null is returned.
		if(loginName == null || password == null)
		{
			return null;
		}
		String ret = null;
		try
		{
			JSONObject jsonContent = new JSONObject();
			jsonContent.put(ZQC_HTTP_TASK_CREATE_LOGINNAME, loginName);
			jsonContent.put(ZQC_HTTP_TASK_CREATE_PASSWORD, password);
			ret = jsonContent.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public SyraRaTaskCreate(String loginName, String password)
	{
		// The URL and body are computed by static helpers because instance fields cannot be used
		// before super.
		super(initURL(), initContent(loginName, password));
		this.loginName = loginName;
		this.password = password;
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
				doForTrue();
			}
			else
			{
				doForFalse();
			}
		}
		catch(Exception e)
		{
			// A parse failure skips both result hooks, leaving only doForGeneral.
			e.printStackTrace();
		}
		doForGeneral(t);
	}
	//最终要执行的操作（成功且返回true）
	public abstract void doForTrue();
	//最终要执行的操作（成功但返回false）
	public abstract void doForFalse();
	//最终要执行的操作（总是执行）
	public abstract void doForGeneral(String t);
}
