/*
 * Fetches a user's summary and splits it into scalar fields plus three lists of maps, all handed
 * to a single doForTrue call. The user id goes into the URL path, and the content is null.
 * doForSucc first reads the scalars from data, then builds the sport, check and reset lists in
 * that order, each from parallel arrays inside its own sub-object. doForTrue is called only after
 * all three lists are built, so a failure anywhere before that means it does not run at all. On a
 * false success flag doForFalse runs instead. doForGeneral follows with the raw reply, even after
 * a caught exception.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SyraRaTaskNewAbstract extends SyraRaTask
{
	// 任务与结果的参数定义
	public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA = "data";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_PERSONID = "personId";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_NICKNAME = "nickName";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_HEADIMAGEURL = "headImageUrl";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_DAYS = "days";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_ACCOMPLISHMENT = "accomplishment";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_MONTHSTEP = "monthStep";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_UPDATETIME = "updateTime";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_BOUNDINFO = "boundInfo";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO = "sportInfo";
			/**
			 * "device" is also a key in resetInfo; the two never meet because each list has its
			 * own maps.
			 */
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DEVICE = "device";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_TOTALSTEP = "totalStep";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_WALK = "walk";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_RUN = "run";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_JUMP = "jump";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_UPSTAIRS = "upstairs";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DOWNSTAIRS = "downstairs";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_SPORTTIME = "sportTime";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_STEPTARGET = "stepTarget";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO = "checkInfo";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO_CHECKTIME = "checkTime";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO_CREDIT = "credit";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO_MONEY = "money";
		public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO = "resetInfo";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_DEVICE = "device";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_WALKOLD = "walkOld";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_RUNOLD = "runOld";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_SPORTTIME = "sportTime";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_WALKRESET = "walkReset";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_RUNRESET = "runReset";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_SPORTTIMERESET = "sportTimeReset";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_RESETNUM = "resetNum";
			public static final String ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_CREATETIME = "creatTime";
	
	
	// 任务中需要使用的变量
	protected String userId;
	
	
	// 构造函数
	public SyraRaTaskNewAbstract(String userId)
	{
		// The helpers are static because they run as arguments to super(), before the instance
		// exists.
		super(initURL(userId), initContent());
		
		this.userId = userId;
	}
	
	private static String initURL(String userId)
	{
		// No null check is made here, so a null userId is joined into the path as the text "null".
		String s = "http://203.0.113.10:3000/person/" + userId + "/newAbstract";
		
		return s;
	}
	
	private static String initContent()
	{
		// This request carries no fields, so the content passed on is null.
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
			
			// optBoolean treats a missing flag as false, which sends the reply to doForFalse.
			if (successful) // success
			{
				// If data is missing, this gives null and the very next read throws, so the catch
				// skips both callbacks. Absent scalar keys inside data do not fail: optString
				// gives "", optInt gives 0 and optBoolean gives false.
				JSONObject jsonObjectData = jsonObject.optJSONObject(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA);
				
				// updateTime
				String updateTime = jsonObjectData.optString(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_UPDATETIME);
				// nickName
				String nickName = jsonObjectData.optString(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_NICKNAME);
				// headImageUrl
				String headImageUrl = jsonObjectData.optString(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_HEADIMAGEURL);
				// accomplishment
				int accomplishment = jsonObjectData.optInt(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_ACCOMPLISHMENT);
				// days
				int days = jsonObjectData.optInt(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_DAYS);
				// monthStep
				int monthStep = jsonObjectData.optInt(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_MONTHSTEP);
				// boundInfo
				boolean boundInfo = jsonObjectData.optBoolean(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_BOUNDINFO);
				// 从sportInfo中获取信息
				JSONObject jsonObjectSportInfo = jsonObjectData.optJSONObject(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO);
				// sportInfo-stepTarget
				int stepTarget = jsonObjectSportInfo.optInt(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_STEPTARGET);
				// sportInfo-device等
				ArrayList<HashMap<String, Object>> alhmSportInfo = new ArrayList<HashMap<String, Object>>();
				// sportInfo must be present, because stepTarget was already read from it. Each
				// array here supplies one column of the sport list, and a missing one makes the
				// loop below throw.
				JSONArray jsonArraySportInfoDevice = jsonObjectSportInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DEVICE);
				JSONArray jsonArraySportInfoTotalStep = jsonObjectSportInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_TOTALSTEP);
				JSONArray jsonArraySportInfoWalk = jsonObjectSportInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_WALK);
				JSONArray jsonArraySportInfoRun = jsonObjectSportInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_RUN);
				JSONArray jsonArraySportInfoJump = jsonObjectSportInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_JUMP);
				JSONArray jsonArraySportInfoUpstairs = jsonObjectSportInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_UPSTAIRS);
				JSONArray jsonArraySportInfoDownstairs = jsonObjectSportInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DOWNSTAIRS);
				JSONArray jsonArraySportInfoSportTime = jsonObjectSportInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_SPORTTIME);
				
				// The device array fixes the number of sport records, and its length is read once
				// into iEnd. Shorter arrays give 0 or "" at the missing positions. With device
				// ["a1","b2"] and walk [3000], the second map has walk 0.
				for (int i = 0, iEnd = jsonArraySportInfoDevice.length(); i < iEnd; i++)
				{
					HashMap<String, Object> hmSportInfo = new HashMap<String, Object>();
					
					hmSportInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DEVICE, jsonArraySportInfoDevice.optString(i));
					// Every sport column except device is stored as an Integer.
					hmSportInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_TOTALSTEP, jsonArraySportInfoTotalStep.optInt(i));
					hmSportInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_WALK, jsonArraySportInfoWalk.optInt(i));
					hmSportInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_RUN, jsonArraySportInfoRun.optInt(i));
					hmSportInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_JUMP, jsonArraySportInfoJump.optInt(i));
					hmSportInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_UPSTAIRS, jsonArraySportInfoUpstairs.optInt(i));
					hmSportInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_DOWNSTAIRS, jsonArraySportInfoDownstairs.optInt(i));
					hmSportInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_SPORTINFO_SPORTTIME, jsonArraySportInfoSportTime.optInt(i));
					
					alhmSportInfo.add(hmSportInfo);
				}
				// 从checkInfo中获取信息
				JSONObject jsonObjectCheckInfo = jsonObjectData.optJSONObject(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO);
				// checkInfo-checkTime等
				JSONArray jsonArrayCheckInfoCheckTime = jsonObjectCheckInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO_CHECKTIME);
				// checkInfo is read the same way, and its checkTime array sets how many check
				// records are built.
				JSONArray jsonArrayCheckInfoCredit = jsonObjectCheckInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO_CREDIT);
				JSONArray jsonArrayCheckInfoMoney = jsonObjectCheckInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO_MONEY);
				ArrayList<HashMap<String, Object>> alhmCheckInfo = new ArrayList<HashMap<String, Object>>();
				
				// For checkTime ["t1","t2","t3"], three maps are built whatever the lengths of
				// credit and money.
				for (int i = 0, iEnd = jsonArrayCheckInfoCheckTime.length(); i < iEnd; i++)
				{
					HashMap<String, Object> hmCheckInfo = new HashMap<String, Object>();
					
					hmCheckInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO_CHECKTIME, jsonArrayCheckInfoCheckTime.optString(i));
					hmCheckInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO_CREDIT, jsonArrayCheckInfoCredit.optInt(i));
					// money is stored as a Double, and optDouble gives NaN, not 0, at an index the
					// money array lacks.
					hmCheckInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_CHECKINFO_MONEY, jsonArrayCheckInfoMoney.optDouble(i));
					
					alhmCheckInfo.add(hmCheckInfo);
				}
				// 从resetInfo中获取信息
				JSONObject jsonObjectResetInfo = jsonObjectData.optJSONObject(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO);
				// resetInfo-device等
				JSONArray jsonArrayResetInfoDevice = jsonObjectResetInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_DEVICE);
				// resetInfo follows the same pattern, with its device array setting the record
				// count.
				JSONArray jsonArrayResetInfoWalkOld = jsonObjectResetInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_WALKOLD);
				JSONArray jsonArrayResetInfoWalkReset = jsonObjectResetInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_WALKRESET);
				JSONArray jsonArrayResetInfoRunOld = jsonObjectResetInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_RUNOLD);
				JSONArray jsonArrayResetInfoRunReset = jsonObjectResetInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_RUNRESET);
				JSONArray jsonArrayResetInfoSportTime = jsonObjectResetInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_SPORTTIME);
				JSONArray jsonArrayResetInfoSportTimeReset = jsonObjectResetInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_SPORTTIMERESET);
				JSONArray jsonArrayResetInfoResetNum = jsonObjectResetInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_RESETNUM);
				JSONArray jsonArrayResetInfoCreateTime = jsonObjectResetInfo.optJSONArray(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_CREATETIME);
				ArrayList<HashMap<String, Object>> alhmResetInfo = new ArrayList<HashMap<String, Object>>();
				
				for (int i = 0, iEnd = jsonArrayResetInfoDevice.length(); i < iEnd; i++)
				{
					HashMap<String, Object> hmResetInfo = new HashMap<String, Object>();
					
					// Every reset column except device and creatTime is stored as an Integer.
					hmResetInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_DEVICE, jsonArrayResetInfoDevice.optString(i));
					hmResetInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_WALKOLD, jsonArrayResetInfoWalkOld.optInt(i));
					hmResetInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_WALKRESET, jsonArrayResetInfoWalkReset.optInt(i));
					hmResetInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_RUNOLD, jsonArrayResetInfoRunOld.optInt(i));
					hmResetInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_RUNRESET, jsonArrayResetInfoRunReset.optInt(i));
					hmResetInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_SPORTTIME, jsonArrayResetInfoSportTime.optInt(i));
					hmResetInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_SPORTTIMERESET, jsonArrayResetInfoSportTimeReset.optInt(i));
					hmResetInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_RESETNUM, jsonArrayResetInfoResetNum.optInt(i));
					hmResetInfo.put(ZQC_HTTP_TASK_ABSTRACT_RESULT_DATA_RESETINFO_CREATETIME, jsonArrayResetInfoCreateTime.optString(i));
					
					alhmResetInfo.add(hmResetInfo);
				}
				
				// 回调函数doForTrue
				doForTrue(updateTime, nickName, headImageUrl, accomplishment, days, monthStep, boundInfo, stepTarget, alhmSportInfo, alhmCheckInfo, alhmResetInfo);
			}
			else // fail
			{
				// 回调函数doForFalse
				doForFalse();
			}
		}
		catch (Exception e)
		{
			// Parse errors, missing sections and anything thrown inside doForTrue or doForFalse
			// are printed here and swallowed, so doForGeneral below still runs.
			e.printStackTrace();
		}
		
		// 回调函数doForGeneral
		doForGeneral(result);
	}
	
	/**
	 * Receives the scalars read from data, stepTarget from sportInfo, and the three lists in reply
	 * order. Each list is empty when its leading array is empty.
	 */
	public abstract void doForTrue(String updateTime,
								   String nickName,
								   String headImageUrl,
								   int accomplishment,
								   int days,
								   int monthStep,
								   boolean boundInfo,
								   int stepTarget,
								   ArrayList<HashMap<String, Object>> sportInfoList,
								   ArrayList<HashMap<String, Object>> checkInfoList,
								   ArrayList<HashMap<String, Object>> resetInfoList);
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
}
