/*
 * Requests the reset records for one user and converts the reply's parallel arrays into one map
 * per entry for a subclass. The user id is placed in the URL path, and the content is null.
 * doForSucc parses the reply, builds the list and calls doForTrue, or calls doForFalse when the
 * success flag is false. It then calls doForGeneral with the raw text, even after a caught
 * exception. Index i in every array under data belongs to the same record.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SyraRaTaskMacResetList extends SyraRaTask
{
	// 任务与结果的参数定义
	public static final String ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA = "data";
		/**
		 * The per-record key for this value is "device", the same key as in the reply.
		 */
		public static final String ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_MACADDRESS = "device";
		public static final String ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_WALKOLD = "walkOld";
		public static final String ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_RUNOLD = "runOld";
		public static final String ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_SPORTTIME = "sportTime";
		public static final String ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_WALKRESET = "walkReset";
		public static final String ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_RUNRESET = "runReset";
		public static final String ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_SPORTTIMERESET = "sportTimeReset";
		public static final String ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_RESETNUM = "resetNum";
		public static final String ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_CREATETIME = "creatTime";
	
	
	// 任务中需要使用的变量
	protected String userId;
	
	
	// 构造函数
	public SyraRaTaskMacResetList(String userId)
	{
		super(initURL(userId), initContent());
		
		this.userId = userId;
	}
	
	private static String initURL(String userId)
	{
		// With a null userId the superclass is given a null URL instead of a path containing the
		// text "null".
		if (userId == null) return null;
		
		String s = "http://203.0.113.10:3000/device/" + userId + "/macResetList";
		
		return s;
	}
	
	private static String initContent()
	{
		String s = null;
		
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
				// A missing data object or any missing array here leads to a NullPointerException.
				// The catch swallows it, so both doForTrue and doForFalse are skipped.
				JSONObject jsonObjectData = jsonObject.optJSONObject(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA);
				JSONArray jsonArrayDevice = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_MACADDRESS);
				JSONArray jsonArrayWalkOld = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_WALKOLD);
				JSONArray jsonArrayRunOld = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_RUNOLD);
				JSONArray jsonArraySportTime = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_SPORTTIME);
				JSONArray jsonArrayWalkReset = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_WALKRESET);
				JSONArray jsonArrayRunReset = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_RUNRESET);
				JSONArray jsonArraySportTimeReset = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_SPORTTIMERESET);
				JSONArray jsonArrayResetNum = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_RESETNUM);
				JSONArray jsonArrayCreateTime = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_CREATETIME);
				
				ArrayList<HashMap<String, Object>> alhmMacResetList = new ArrayList<HashMap<String, Object>>();
				
				// The device array sets the record count, and other arrays shorter than it yield 0
				// or "" at the missing indexes. For walkOld [120, 80] and walkReset [5], the
				// second map holds walkOld 80 and walkReset 0.
				for (int i = 0; i < jsonArrayDevice.length(); i++)
				{
					HashMap<String, Object> hmMacResetList = new HashMap<String, Object>();
					
					hmMacResetList.put(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_MACADDRESS, jsonArrayDevice.optString(i));
					// Every field except device and creatTime is stored as an Integer. The put
					// order differs from the read order, but the maps are keyed by name, so the
					// order has no effect.
					hmMacResetList.put(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_WALKOLD, jsonArrayWalkOld.optInt(i));
					hmMacResetList.put(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_WALKRESET, jsonArrayWalkReset.optInt(i));
					hmMacResetList.put(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_RUNOLD, jsonArrayRunOld.optInt(i));
					hmMacResetList.put(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_RUNRESET, jsonArrayRunReset.optInt(i));
					hmMacResetList.put(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_SPORTTIME, jsonArraySportTime.optInt(i));
					hmMacResetList.put(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_SPORTTIMERESET, jsonArraySportTimeReset.optInt(i));
					hmMacResetList.put(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_RESETNUM, jsonArrayResetNum.optInt(i));
					hmMacResetList.put(ZQC_HTTP_TASK_MACRESETLIST_RESULT_DATA_CREATETIME, jsonArrayCreateTime.optString(i));
					
					alhmMacResetList.add(hmMacResetList);
				}
				
				// 回调函数doForTrue
				doForTrue(alhmMacResetList);
			}
			else // fail
			{
				// 回调函数doForFalse
				doForFalse();
			}
		}
		catch (Exception e)
		{
			// Errors here are only printed, so the doForGeneral call below is still reached.
			e.printStackTrace();
		}
		
		// 回调函数doForGeneral
		doForGeneral(result);
	}
	
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> macResetList);
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
}
