/*
 * Fetches the step-count ranking for a user as two lists, the top entries and the user's friends,
 * and hands both to doForTrue. Each group arrives under data as an object of parallel arrays,
 * which doForSucc zips into one map per person keyed by the array names. The path is built from
 * the user id, with no body content. An unsuccessful response calls doForFalse, and doForGeneral
 * always runs afterwards with the raw response.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//用户步数值排行列表
public abstract class SyraRaTaskRankingList extends SyraRaTask
{
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA="data";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP="top";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_PERSONID="personId";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_NICKNAME="nickname";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_HEADIMAGEURL="headImageUrl";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_STEP="step";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_STATE="state";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY="buddy";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_PERSONID="personId";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_NICKNAME="nickname";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_HEADIMAGEURL="headImageUrl";
	public static final String ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_STEP="step";
	
	protected String userId;
	
	public SyraRaTaskRankingList(String uid)
	{
		super(SyraRaTaskRankingList.initURL(uid), SyraRaTaskRankingList.initContent());
		
		userId = uid;
	}
	
	@Override
	public void doForSucc(String result)
	{
		try
		{
			//result
			JSONObject jsoResult = new JSONObject(result);
			boolean blSuccessful = jsoResult.optBoolean("successful");
			
			if(blSuccessful)
			{
				//数据data
				JSONObject jsoData = jsoResult.optJSONObject(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA);
				
				//排行前列
				JSONObject jsoTop = jsoData.optJSONObject(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP);
				// Top rows carry five columns, and element i of each array describes the same
				// person. The count comes from personId, so a shorter column fills the gap with an
				// empty string or 0.
				JSONArray jsaTopPersonId = jsoTop.optJSONArray(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_PERSONID);
				JSONArray jsaTopNickname = jsoTop.optJSONArray(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_NICKNAME);
				JSONArray jsaTopHeadImageUrl = jsoTop.optJSONArray(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_HEADIMAGEURL);
				JSONArray jsaTopStep = jsoTop.optJSONArray(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_STEP);
				JSONArray jsaTopState = jsoTop.optJSONArray(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_STATE);
				
				ArrayList<HashMap<String, Object>> alhmTop = new ArrayList<HashMap<String, Object>>();
				
				for(int i=0; i<jsaTopPersonId.length(); i++)
				{
					HashMap<String, Object> hmTop = new HashMap<String, Object>();
					hmTop.put(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_PERSONID, jsaTopPersonId.optString(i));
					hmTop.put(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_NICKNAME, jsaTopNickname.optString(i));
					hmTop.put(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_HEADIMAGEURL, jsaTopHeadImageUrl.optString(i));
					// step and state are stored as Integer objects and the other fields as String,
					// so consumers cast the map values to match.
					hmTop.put(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_STEP, jsaTopStep.optInt(i));
					hmTop.put(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_TOP_STATE, jsaTopState.optInt(i));
					
					alhmTop.add(hmTop);
				}
				
				//好友列表
				JSONObject jsoBuddy = jsoData.optJSONObject(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY);
				// Friend rows use the same layout minus state, so a friend map has no state key at
				// all rather than a zero value.
				JSONArray jsaBuddyPersonId = jsoBuddy.optJSONArray( ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_PERSONID);
				JSONArray jsaBuddyNickname = jsoBuddy.optJSONArray( ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_NICKNAME);
				JSONArray jsaBuddyHeadImageUrl = jsoBuddy.optJSONArray( ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_HEADIMAGEURL);
				JSONArray jsaBuddyStep = jsoBuddy.optJSONArray( ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_STEP);
				
				ArrayList<HashMap<String, Object>> alhmBuddy = new ArrayList<HashMap<String, Object>>();
				
				for(int i=0; i<jsaBuddyPersonId.length(); i++)
				{
					HashMap<String, Object> hmBuddy = new HashMap<String, Object>();
					hmBuddy.put(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_PERSONID, jsaBuddyPersonId.optString(i));
					hmBuddy.put(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_NICKNAME, jsaBuddyNickname.optString(i));
					hmBuddy.put(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_HEADIMAGEURL, jsaBuddyHeadImageUrl.optString(i));
					hmBuddy.put(ZQC_HTTP_TASK_RANKINGLIST_RESULT_DATA_BUDDY_STEP, jsaBuddyStep.optInt(i));
					
					alhmBuddy.add(hmBuddy);
				}
				
				// Both lists are built first. A missing data, top or buddy object, or a missing
				// column, makes optJSONObject or optJSONArray return null, and the next
				// dereference throws and skips doForTrue. An empty array just gives an empty list.
				doForTrue(alhmTop, alhmBuddy);
			}
			else
			{
				// Reached when successful is false or missing from the response.
				doForFalse();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		doForGeneral(result);
	}
	
	private static String initURL(String uid)
	{
		// With a null uid, concatenation puts the text null into the path instead of returning a
		// null URL.
		String str = "http://203.0.113.10:3000/person/"+uid+"/rankingList";

		return str;

	}
	
	private static String initContent()
	{
		String str = null;

		return str;
	}
	

	public abstract void doForTrue(ArrayList<HashMap<String, Object>> top, ArrayList<HashMap<String, Object>> buddy);
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
	
}
