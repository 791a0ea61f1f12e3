/*
 * Sends a new remark for one device as a JSON body with a single remark field, with the device's
 * MAC address in the URL path. doForSucc only checks the success flag and calls doForTrue or
 * doForFalse. It then calls doForGeneral with the reply text, even after a caught exception.
 */
package syrara;

import org.json.JSONObject;

public abstract class SyraRaTaskModifyRemark extends SyraRaTask
{
	// 任务与结果的参数定义
	public static final String ZQC_HTTP_TASK_MODIFYREMARK_REMARK = "remark";
	
	
	// 任务中需要使用的变量
	protected String macAddress;
	protected String remark;
	
	
	// 构造函数
	public SyraRaTaskModifyRemark(String macAddress, String remark)
	{
		super(initURL(macAddress), initContent(remark));
		
		this.macAddress = macAddress;
		this.remark = remark;
	}
	
	private static String initURL(String macAddress)
	{
		// A null MAC address gives the superclass a null URL, and a null remark below gives it
		// null content.
		if (macAddress == null) return null;
		
		String s = "http://203.0.113.10:3000/device/" + macAddress + "/modifyRemark_app";
		
		return s;
	}
	
	private static String initContent(String remark)
	{
		String s = null;
		
		if (remark != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put(ZQC_HTTP_TASK_MODIFYREMARK_REMARK, remark);
				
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
				// 回调函数doForTrue
				doForTrue();
			}
			else // fail
			{
				// 回调函数doForFalse
				doForFalse();
			}
		}
		catch (Exception e)
		{
			// Parse failures skip both doForTrue and doForFalse but not doForGeneral.
			e.printStackTrace();
		}
		
		// 回调函数doForGeneral
		doForGeneral(result);
	}
	
	public abstract void doForTrue();
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
}
