/*
 * Submits a user's profile details as one JSON body to a fixed path and reports only whether the
 * server accepted them. The constructor builds the body from all eight arguments before storing
 * them in fields. The reply's "successful" flag selects doForTrue or doForFalse, and doForGeneral
 * always runs last with the raw reply.
 */
package syrara;

import org.json.JSONObject;

/******************************************
 * 完善用户信息处理类
 *****************************************/
public abstract class SyraRaTaskComplete extends SyraRaTask
{
	//请求中使用的字符串常量
	public static final String ZQC_HTTP_TASK_COMPLETE_USERID = "userId";
	public static final String ZQC_HTTP_TASK_COMPLETE_NICKNAME = "nickName";
	public static final String ZQC_HTTP_TASK_COMPLETE_SEX = "sex";
	public static final String ZQC_HTTP_TASK_COMPLETE_WEIGHT = "weight";
	public static final String ZQC_HTTP_TASK_COMPLETE_HEIGHT = "height";
	public static final String ZQC_HTTP_TASK_COMPLETE_BIRTHDAY = "birthday";
	public static final String ZQC_HTTP_TASK_COMPLETE_STEP = "step";
	public static final String ZQC_HTTP_TASK_COMPLETE_PHONE = "phone";
	
	//请求中的八个参数
	protected String userId;
	protected String nickName;
	protected String sex;
	protected int weight;
	protected int height;
	protected String birthday;
	protected int step;
	protected String phone;
	
	//初始化本请求的URL
	private static String initURL()
	{
		return "http://203.0.113.10:3000/person/complete_app";
	}
	
	//因为带一个content，所以需要一个不是public的方法在构造器中调用
	private static String initContent(String userId, String nickName, String sex, int weight, int height, String birthday, int step, String phone)
	{
		// A null in any of the five String arguments makes the whole body null instead of a
		// partial profile. The three int values cannot be null and are always included, so 0 is
		// sent as 0.
		if(userId == null || nickName == null || birthday == null || sex == null || phone == null)
		{
			return null;
		}
		String ret = null;
		// Errors while building the JSON are printed and also leave the body null.
		try
		{
			JSONObject jsonContent = new JSONObject();
			jsonContent.put(ZQC_HTTP_TASK_COMPLETE_USERID, userId);
			jsonContent.put(ZQC_HTTP_TASK_COMPLETE_NICKNAME, nickName);
			jsonContent.put(ZQC_HTTP_TASK_COMPLETE_SEX, sex);
			jsonContent.put(ZQC_HTTP_TASK_COMPLETE_WEIGHT, weight);
			jsonContent.put(ZQC_HTTP_TASK_COMPLETE_HEIGHT, height);
			jsonContent.put(ZQC_HTTP_TASK_COMPLETE_BIRTHDAY, birthday);
			jsonContent.put(ZQC_HTTP_TASK_COMPLETE_STEP, step);
			jsonContent.put(ZQC_HTTP_TASK_COMPLETE_PHONE, phone);
			ret = jsonContent.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * The fields are set from the arguments whether or not initContent produced a body.
	 */
	public SyraRaTaskComplete(String userId, String nickName, String sex, int weight, int height, String birthday, int step, String phone)
	{
		super(initURL(), initContent(userId, nickName, sex, weight, height, birthday, step, phone));
		this.userId = userId;
		this.nickName = nickName;
		this.sex = sex;
		this.weight = weight;
		this.height = height;
		this.birthday = birthday;
		this.step = step;
		this.phone = phone;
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
				// Nothing else is read from the reply, so success carries no payload.
				doForTrue();
			}
			else
			{
				doForFalse();
			}
		}
		catch(Exception e)
		{
			// An unparseable reply skips both result hooks and reaches only doForGeneral.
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
