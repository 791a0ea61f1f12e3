/*
 * Fetches the history match list and turns the server's column-style reply into one map per match
 * for a subclass. The constructor hands a fixed endpoint and null content to the superclass, and
 * doForSucc is later given the reply text. When the reply parses and holds every expected part,
 * doForSucc calls doForTrue or doForFalse, and it then calls doForGeneral with the raw text, even
 * after a caught exception. Under data the reply holds one parallel array per field, and the same
 * index across those arrays forms one record.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SyraRaTaskHistoryMatchList extends SyraRaTask
{
	// 任务与结果的参数定义
	public static final String ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA = "data";
		public static final String ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_MATCHID = "matchId";
		public static final String ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_TITLE = "title";
		public static final String ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_CONTENT = "content";
		public static final String ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_RULE = "rule";
		public static final String ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_REWARD = "reward";
		public static final String ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_NUM = "num";
		public static final String ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_CREATETIME = "creatTime";
		public static final String ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_ISGROUP = "isgroup";
		public static final String ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_ENDTIME = "endTime";
	
	
	// 构造函数
	public SyraRaTaskHistoryMatchList()
	{
		// The URL and content come from static helpers because Java allows nothing that needs the
		// instance before super() returns.
		super(initURL(), initContent());
	}
	
	private static String initURL()
	{
		String s = "http://203.0.113.10:3000/device/historyMatchList";
		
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
				// optJSONObject and optJSONArray give null for a missing key, so a reply without
				// data or without any one of these arrays throws below; the catch swallows it and
				// neither doForTrue nor doForFalse runs.
				JSONObject jsonObjectData = jsonObject.optJSONObject(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA);
				JSONArray jsonArrayMatchId = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_MATCHID);
				JSONArray jsonArrayTitle = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_TITLE);
				JSONArray jsonArrayContent = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_CONTENT);
				JSONArray jsonArrayRule = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_RULE);
				JSONArray jsonArrayReward = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_REWARD);
				JSONArray jsonArrayNum = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_NUM);
				JSONArray jsonArrayCreateTime = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_CREATETIME);
				JSONArray jsonArrayIsGroup = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_ISGROUP);
				JSONArray jsonArrayEndTime = jsonObjectData.optJSONArray(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_ENDTIME);
				
				ArrayList<HashMap<String, Object>> alhmHistoryMatchList = new ArrayList<HashMap<String, Object>>();
				
				// The matchId array alone sets the record count, and shorter arrays give "" or 0
				// past their end. For matchId ["7","9"] and title ["A"], two maps are built and
				// the second has title "".
				for (int i = 0; i < jsonArrayMatchId.length(); i++)
				{
					HashMap<String, Object> hmHistoryMatchList = new HashMap<String, Object>();
					
					hmHistoryMatchList.put(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_MATCHID, jsonArrayMatchId.optString(i));
					hmHistoryMatchList.put(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_TITLE, jsonArrayTitle.optString(i));
					hmHistoryMatchList.put(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_CONTENT, jsonArrayContent.optString(i));
					hmHistoryMatchList.put(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_RULE, jsonArrayRule.optString(i));
					hmHistoryMatchList.put(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_REWARD, jsonArrayReward.optString(i));
					// num and isgroup are stored as Integer values, and the other fields as String
					// values.
					hmHistoryMatchList.put(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_NUM, jsonArrayNum.optInt(i));
					hmHistoryMatchList.put(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_CREATETIME, jsonArrayCreateTime.optString(i));
					hmHistoryMatchList.put(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_ISGROUP, jsonArrayIsGroup.optInt(i));
					hmHistoryMatchList.put(ZQC_HTTP_TASK_HISTORYMATCHLIST_RESULT_DATA_ENDTIME, jsonArrayEndTime.optString(i));
					
					alhmHistoryMatchList.add(hmHistoryMatchList);
				}
				
				// 回调函数doForTrue
				doForTrue(alhmHistoryMatchList);
			}
			else // fail
			{
				// 回调函数doForFalse
				doForFalse();
			}
		}
		catch (Exception e)
		{
			// Parse errors and anything thrown from doForTrue or doForFalse are only printed, so
			// control still reaches doForGeneral.
			e.printStackTrace();
		}
		
		// 回调函数doForGeneral
		doForGeneral(result);
	}
	
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> historyMatchList);
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
}
