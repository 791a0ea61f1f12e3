/*
 * Asks the server to check a subsidy for a user, sending the user id both in the URL and in a JSON
 * body. When the reply's "successful" flag is set, its top-level money value goes to doForTrue;
 * otherwise doForFalse runs. doForGeneral follows in every case.
 */
package syrara;

import org.json.JSONObject;

/******************************************
 * 用户获得补贴处理类
 *****************************************/
public abstract class SyraRaTaskCheckAdd extends SyraRaTask
{
	//返回参数中使用的字符串常量
	public static final String ZQC_HTTP_TASK_CHECKADD_RESULT_MONEY = "money";
	
	//请求中使用的字符串常量
	public static final String ZQC_HTTP_TASK_CHECKADD_USERID = "userId";
	
	//请求中的一个参数
	protected String userId;
	
	//初始化本请求的URL
	private static String initURL(String userId)
	{
		// Both helpers return null for a null userId, so the URL and body are null together.
		if(userId == null)
		{
			return null;
		}
		return "http://203.0.113.10:3000/person/" + userId + "/checkAdd";
	}
	
	//因为带一个content，所以需要一个不是public的方法在构造器中调用
	private static String initContent(String userId)
	{
		if(userId == null)
		{
			return null;
		}
		String ret = null;
		try
		{
			JSONObject jsonContent = new JSONObject();
			jsonContent.put(ZQC_HTTP_TASK_CHECKADD_USERID, userId);
			ret = jsonContent.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public SyraRaTaskCheckAdd(String userId)
	{
		super(initURL(userId), initContent(userId));
		this.userId = userId;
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
				// money is read from the top level of the reply, not from a data object. optDouble
				// yields NaN when it is missing or not numeric.
				double money = jsonResponse.optDouble(ZQC_HTTP_TASK_CHECKADD_RESULT_MONEY);
				doForTrue(money);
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
	public abstract void doForTrue(double money);
	//最终要执行的操作（成功但返回false）
	public abstract void doForFalse();
	//最终要执行的操作（总是执行）
	public abstract void doForGeneral(String t);
}
