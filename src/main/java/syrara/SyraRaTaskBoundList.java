/*
 * Requests the list of devices bound to a user, with userId in the URL and no body, and reshapes a
 * reply whose "data" holds parallel arrays into one map per device. A flag records whether a
 * result hook has fired, so each reply ends in exactly one of doForTrue or doForFalse, even when
 * parsing fails part way. doForGeneral always follows with the raw reply.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/******************************************
 * 获取已绑定设备列表（用户端）处理类
 *****************************************/
public abstract class SyraRaTaskBoundList extends SyraRaTask
{
	//返回参数中使用的字符串常量
	public static final String ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA = "data";
	public static final String ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_MACADDRESS = "macAddress";
	public static final String ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_BATTERYINFO = "batteryInfo";
	public static final String ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_REMARK = "remark";
	public static final String ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_VERSION = "version";
	public static final String ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_BOUNDTIME = "boundTime";
	public static final String ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_DEVICEID = "deviceId";
	public static final String ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_SNCODE = "snCode";
	
	//请求中的一个参数
	protected String userId;
	
	//初始化本请求的URL
	private static String initURL(String userId)
	{
		// A null userId gives a null URL instead of a path containing the word null.
		if(userId == null)
		{
			return null;
		}
		return "http://203.0.113.10:3000/device/" + userId + "/boundList_app";
	}
	
	//因为无content，所以需要一个不是public的方法在构造器中调用
	private static String initContent()
	{
		return null;
	}
	
	public SyraRaTaskBoundList(String userId)
	{
		super(initURL(userId), initContent());
		this.userId = userId;
	}

	@Override
	public void doForSucc(String t)
	{
		// Set just before a result hook is called, so the catch block can tell whether a hook
		// already ran. An exception thrown inside doForTrue or doForFalse therefore does not
		// trigger a second doForFalse.
		boolean notified = false;
		try
		{
			JSONObject jsonResponse = new JSONObject(t);
			boolean successful = jsonResponse.optBoolean("successful");
			if(successful)
			{
				// If "data" is missing or not an object, jsonData is null and the next line
				// throws. Because notified is still false at that point, the catch block turns
				// this into doForFalse.
				JSONObject jsonData = jsonResponse.optJSONObject(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA);
				ArrayList<HashMap<String, Object>> alhmBoundList = new ArrayList<HashMap<String, Object>>();
				JSONArray jsonDataAddress = jsonData.optJSONArray(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_MACADDRESS);
				JSONArray jsonDataBattery = jsonData.optJSONArray(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_BATTERYINFO);
				JSONArray jsonDataRemark = jsonData.optJSONArray(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_REMARK);
				JSONArray jsonDataVersion = jsonData.optJSONArray(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_VERSION);
				JSONArray jsonDataBoundTime = jsonData.optJSONArray(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_BOUNDTIME);
				// The macAddress array sets the row count, and the other arrays are read at the
				// same index. A shorter companion array yields empty strings from optString past
				// its end, while a missing one is null and throws. Example: 3 addresses and 2
				// remarks give three rows, and the third row has an empty remark.
				int length = jsonDataAddress.length();
				for(int i = 0; i < length; i ++)
				{
					HashMap<String, Object> hmBoundList = new HashMap<String, Object>();
					// Every field, battery info included, is stored as a String.
					hmBoundList.put(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_MACADDRESS, jsonDataAddress.optString(i));
					hmBoundList.put(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_BATTERYINFO, jsonDataBattery.optString(i));
					hmBoundList.put(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_REMARK, jsonDataRemark.optString(i));
					hmBoundList.put(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_VERSION, jsonDataVersion.optString(i));
					hmBoundList.put(ZQC_HTTP_TASK_BOUNDLIST_RESULT_DATA_BOUNDTIME, jsonDataBoundTime.optString(i));
					alhmBoundList.add(hmBoundList);
				}
				notified = true;
				doForTrue(alhmBoundList);
			}
			else
			{
				notified = true;
				doForFalse();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(!notified)
			{
				doForFalse();
			}
		}
		// Reached after success, after failure and after a caught exception.
		doForGeneral(t);
	}
	//最终要执行的操作（成功且返回true）
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> alhmBoundList);
	//最终要执行的操作（成功但返回false）
	public abstract void doForFalse();
	//最终要执行的操作（总是执行）
	public abstract void doForGeneral(String t);
}
