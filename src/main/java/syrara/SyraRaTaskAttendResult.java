/*
 * Builds a request for a match's attend results, with matchId in the URL and no body, and turns
 * the JSON reply into a list of nickname and step maps for subclass hooks. doForSucc uses the
 * reply's "successful" flag to choose doForTrue or doForFalse. Any exception inside the try is
 * printed and swallowed, so doForGeneral still receives the raw reply afterwards.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/******************************************
 * 设备端获取扫描结果处理类
 *****************************************/
public abstract class SyraRaTaskAttendResult extends SyraRaTask
{
	//返回参数中使用的字符串常量
	public static final String ZQC_HTTP_TASK_ATTENDRESULT_RESULT_DATA = "data";
	public static final String ZQC_HTTP_TASK_ATTENDRESULT_RESULT_DATA_NICKNAME = "nickName";
	public static final String ZQC_HTTP_TASK_ATTENDRESULT_RESULT_DATA_STEP = "step";
	
	//请求中的一个参数
	protected String matchId;
	
	//初始化本请求的URL
	private static String initURL(String matchId)
	{
		// A null matchId gives a null URL instead of a path containing the word null.
		if(matchId == null)
		{
			return null;
		}
		return "http://203.0.113.10:3000/device/" + matchId + "/attendResult";
	}
	
	//因为无content，所以需要一个不是public的方法在构造器中调用
	private static String initContent()
	{
		return null;
	}
	
	/**
	 * The static helpers run as arguments to super, because instance fields cannot be used before
	 * the superclass constructor.
	 */
	public SyraRaTaskAttendResult(String matchId)
	{
		super(initURL(matchId), initContent());
		this.matchId = matchId;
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
				JSONArray jsonData = jsonResponse.optJSONArray(ZQC_HTTP_TASK_ATTENDRESULT_RESULT_DATA);
				ArrayList<HashMap<String, Object>> alhmAttendResult = new ArrayList<HashMap<String, Object>>();
				// The null check in the loop condition treats a missing or non-array "data" as
				// empty, so doForTrue still runs, with zero entries.
				for(int i = 0; jsonData != null && i < jsonData.length(); i ++)
				{
					JSONObject jsonAttendResult = jsonData.optJSONObject(i);
					// Array elements that are not JSON objects are skipped, so the list can be
					// shorter than the array.
					if(jsonAttendResult == null)
					{
						continue;
					}
					HashMap<String, Object> hmAttendResult = new HashMap<String, Object>();
					hmAttendResult.put(ZQC_HTTP_TASK_ATTENDRESULT_RESULT_DATA_NICKNAME, jsonAttendResult.optString(ZQC_HTTP_TASK_ATTENDRESULT_RESULT_DATA_NICKNAME));
					// optInt gives 0 for a missing or non-numeric step, and optString gives an
					// empty string for a missing nickName.
					hmAttendResult.put(ZQC_HTTP_TASK_ATTENDRESULT_RESULT_DATA_STEP, jsonAttendResult.optInt(ZQC_HTTP_TASK_ATTENDRESULT_RESULT_DATA_STEP));
					alhmAttendResult.add(hmAttendResult);
				}
				doForTrue(alhmAttendResult);
			}
			else
			{
				doForFalse();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Runs after either branch and after a caught exception, so every reply reaches this hook.
		doForGeneral(t);
	}
	//最终要执行的操作（成功且返回true）
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> alhmAttendResult);
	//最终要执行的操作（成功但返回false）
	public abstract void doForFalse();
	//最终要执行的操作（总是执行）
	public abstract void doForGeneral(String t);
}
