/*
 * Fetches a user's application list, with userId in the URL and no body. The reply's "data" object
 * of parallel arrays becomes one map per entry holding checkTime, credit, money and statu. The
 * "successful" flag chooses doForTrue with the list or doForFalse, and doForGeneral runs
 * afterwards with the raw reply even when parsing throws.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/******************************************
 * 获取申请列表处理类
 *****************************************/
public abstract class SyraRaTaskCheckList extends SyraRaTask
{
	//返回参数中使用的字符串常量
	public static final String ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA = "data";
	public static final String ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_CHECKTIME = "checkTime";
	public static final String ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_CREDIT = "credit";
	public static final String ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_MONEY = "money";
	public static final String ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_STATU = "statu";
	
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
		return "http://203.0.113.10:3000/person/" + userId + "/checkList";
	}
	
	//因为无content，所以需要一个不是public的方法在构造器中调用
	private static String initContent()
	{
		return null;
	}
	
	public SyraRaTaskCheckList(String userId)
	{
		super(initURL(userId), initContent());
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
				// jsonData and the four arrays are used without null checks. A missing one throws,
				// and the catch block then skips both result hooks.
				JSONObject jsonData = jsonResponse.optJSONObject(ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA);
				ArrayList<HashMap<String, Object>> alhmCheckList = new ArrayList<HashMap<String, Object>>();
				JSONArray jsonCheckTime = jsonData.optJSONArray(ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_CHECKTIME);
				JSONArray jsonCredit = jsonData.optJSONArray(ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_CREDIT);
				JSONArray jsonMoney = jsonData.optJSONArray(ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_MONEY);
				JSONArray jsonStatu = jsonData.optJSONArray(ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_STATU);
				// The checkTime array fixes the row count, and shorter companion arrays fill
				// missing slots with defaults: 0 for credit and statu, NaN for money. Example: two
				// check times and one money value give a second row whose money is NaN.
				int length = jsonCheckTime.length();
				for(int i = 0; i < length; i ++)
				{
					HashMap<String, Object> hmCheckList = new HashMap<String, Object>();
					// Values are stored with their types: String for checkTime, Integer for credit
					// and statu, Double for money. Callers must cast each value to the matching
					// type.
					hmCheckList.put(ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_CHECKTIME, jsonCheckTime.optString(i));
					hmCheckList.put(ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_CREDIT, jsonCredit.optInt(i));
					hmCheckList.put(ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_MONEY, jsonMoney.optDouble(i));
					hmCheckList.put(ZQC_HTTP_TASK_CHECKLIST_RESULT_DATA_STATU, jsonStatu.optInt(i));
					alhmCheckList.add(hmCheckList);
				}
				doForTrue(alhmCheckList);
			}
			else
			{
				doForFalse();
			}
		}
		catch(Exception e)
		{
			// Only printed; no result hook is called for this failure.
			e.printStackTrace();
		}
		doForGeneral(t);
	}
	//最终要执行的操作（成功且返回true）
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> alhmCheckList);
	//最终要执行的操作（成功但返回false）
	public abstract void doForFalse();
	//最终要执行的操作（总是执行）
	public abstract void doForGeneral(String t);
}
