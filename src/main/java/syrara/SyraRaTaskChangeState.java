/*
 * Sends a state change for the relation between a user and another person. The user id goes in the
 * URL, and personId plus the integer state go in a JSON body. Only the reply's "successful" flag
 * is read, to choose doForTrue or doForFalse, and doForGeneral runs afterwards in every case.
 */
package syrara;

import org.json.JSONObject;

/******************************************
 * 更改搭档关系处理类
 *****************************************/
public abstract class SyraRaTaskChangeState extends SyraRaTask
{
	//请求中使用的字符串常量
	public static final String ZQC_HTTP_TASK_CHANGESTATE_PERSONID = "personId";
	public static final String ZQC_HTTP_TASK_CHANGESTATE_STATE = "state";
	
	//请求中的三个参数
	protected String userId;
	protected String personId;
	protected int state;
	
	//初始化本请求的URL
	private static String initURL(String userId)
	{
		// There is no null check, so a null userId becomes the literal segment null.
		return "http://203.0.113.10:3000/person/" + userId  + "/changeState";
	}
	
	//因为带一个content，所以需要一个不是public的方法在构造器中调用
	private static String initContent(String personId, int state)
	{
		// Only personId is checked. state is a primitive and is always written, including 0.
		if(personId == null)
		{
			return null;
		}
		String ret = null;
		try
		{
			JSONObject jsonContent = new JSONObject();
			jsonContent.put(ZQC_HTTP_TASK_CHANGESTATE_PERSONID, personId);
			jsonContent.put(ZQC_HTTP_TASK_CHANGESTATE_STATE, state);
			ret = jsonContent.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public SyraRaTaskChangeState(String userId, String personId, int state)
	{
		super(initURL(userId), initContent(personId, state));
		this.userId = userId;
		this.personId = personId;
		this.state = state;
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
			// A reply that is not valid JSON skips both result hooks and reaches only
			// doForGeneral.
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
