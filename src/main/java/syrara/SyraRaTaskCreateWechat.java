/*
 * Registers a user from an openId and nickname sent as a JSON body to a fixed path. The reply's
 * "successful" flag selects doForTrue or doForFalse, and doForGeneral runs afterwards in every
 * case.
 */
package syrara;

import org.json.JSONObject;

/******************************************
 * 用户微信注册处理类
 *****************************************/
public abstract class SyraRaTaskCreateWechat extends SyraRaTask
{
	//请求中使用的字符串常量
	public static final String ZQC_HTTP_TASK_CREATEWECHAT_OPENID = "openId";
	/**
	 * The body key is the lowercase nickname, unlike the nickName key used by the other tasks
	 * here.
	 */
	public static final String ZQC_HTTP_TASK_CREATEWECHAT_NICKNAME = "nickname";
	
	//请求中的两个参数
	protected String openId;
	protected String nickname;
	
	//初始化本请求的URL
	private static String initURL()
	{
		return "http://203.0.113.10:3000/person/WechatCreate_app";
	}
	
	//因为带一个content，所以需要一个不是public的方法在构造器中调用
	private static String initContent(String openId, String nickname)
	{
		// If either argument is null, no body is built and null is returned.
		if(openId == null || nickname == null)
		{
			return null;
		}
		String ret = null;
		try
		{
			JSONObject jsonContent = new JSONObject();
			jsonContent.put(ZQC_HTTP_TASK_CREATEWECHAT_OPENID, openId);
			jsonContent.put(ZQC_HTTP_TASK_CREATEWECHAT_NICKNAME, nickname);
			ret = jsonContent.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public SyraRaTaskCreateWechat(String openId, String nickname)
	{
		super(initURL(), initContent(openId, nickname));
		this.openId = openId;
		this.nickname = nickname;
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
			// A reply that fails to parse reaches only doForGeneral below.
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
