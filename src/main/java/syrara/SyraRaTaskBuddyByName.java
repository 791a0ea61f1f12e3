/*
 * Searches for a buddy by nickname by sending a JSON body holding nickName to a fixed path. The
 * returned person's id, nickname and head image are passed to doForTrue. doForFalse covers a false
 * flag or a missing "data" object, and doForGeneral always runs last with the raw reply.
 */
package syrara;

import org.json.JSONObject;

/******************************************
 * 搜索搭档处理类
 *****************************************/
public abstract class SyraRaTaskBuddyByName extends SyraRaTask
{
	//返回参数中使用的字符串常量
	public static final String ZQC_HTTP_TASK_BUDDYBYNAME_RESULT_DATA = "data";
	public static final String ZQC_HTTP_TASK_BUDDYBYNAME_RESULT_DATA_PERSONID = "personId";
	public static final String ZQC_HTTP_TASK_BUDDYBYNAME_RESULT_DATA_NICKNAME = "nickName";
	public static final String ZQC_HTTP_TASK_BUDDYBYNAME_RESULT_DATA_HEADIMAGEURL = "headImage";

	//请求中使用的字符串常量
	public static final String ZQC_HTTP_TASK_BUDDYBYNAME_NICKNAME = "nickName";
	
	//请求中的一个参数
	protected String nickName;
	
	//初始化本请求的URL
	private static String initURL()
	{
		return "http://203.0.113.10:3000/person/buddyByName";
	}
	
	//因为带一个content，所以需要一个不是public的方法在构造器中调用
	private static String initContent(String nickName)
	{
		// A null nickname gives a null body.
		if(nickName == null)
		{
			return null;
		}
		String ret = null;
		// Errors while building the body are printed and leave ret null, so the superclass
		// receives no content in that case.
		try
		{
			JSONObject jsonContent = new JSONObject();
			jsonContent.put(ZQC_HTTP_TASK_BUDDYBYNAME_NICKNAME, nickName);
			ret = jsonContent.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public SyraRaTaskBuddyByName(String nickName)
	{
		super(initURL(), initContent(nickName));
		this.nickName = nickName;
	}

	@Override
	public void doForSucc(String t)
	{
		try
		{
			JSONObject jsonResponse = new JSONObject(t);
			boolean successful = jsonResponse.optBoolean("successful");
			// Both the flag and an object-valued "data" are required. A successful reply without
			// "data" goes to doForFalse and never reaches the field reads.
			if(successful && jsonResponse.optJSONObject(ZQC_HTTP_TASK_BUDDYBYNAME_RESULT_DATA) != null)
			{
				JSONObject jsonData = jsonResponse.optJSONObject(ZQC_HTTP_TASK_BUDDYBYNAME_RESULT_DATA);
				String personId = jsonData.optString(ZQC_HTTP_TASK_BUDDYBYNAME_RESULT_DATA_PERSONID);
				String nickname = jsonData.optString(ZQC_HTTP_TASK_BUDDYBYNAME_RESULT_DATA_NICKNAME);
				// Reads the key headImage, while the buddy-info task reads headImageUrl for its
				// head image value.
				String headImageUrl = jsonData.optString(ZQC_HTTP_TASK_BUDDYBYNAME_RESULT_DATA_HEADIMAGEURL);
				doForTrue(personId, nickname, headImageUrl);
			}
			else
			{
				doForFalse();
			}
		}
		catch(Exception e)
		{
			// When parsing fails, neither result hook runs and only doForGeneral below does.
			e.printStackTrace();
		}
		doForGeneral(t);
	}
	//最终要执行的操作（成功且返回true）
	public abstract void doForTrue(String personId, String nickname, String headImageUrl);
	//最终要执行的操作（成功但返回false）
	public abstract void doForFalse();
	//最终要执行的操作（总是执行）
	public abstract void doForGeneral(String t);
}
