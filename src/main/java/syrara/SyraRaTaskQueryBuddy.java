/*
 * Queries a user's friend relationships and splits them into four lists: current friends, requests
 * still pending, requests accepted and requests declined. The server sends each group as an object
 * of parallel arrays under data. doForSucc turns each group into a list of maps keyed by the array
 * names, then hands all four to doForTrue in that order. The request path is built from the user
 * id, with no body content. An unsuccessful response calls doForFalse, and doForGeneral always
 * runs afterwards with the raw response.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//查询好友及好友申请状态
public abstract class SyraRaTaskQueryBuddy extends SyraRaTask
{
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA="data";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY="buddy";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY_PERSONID="personId";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY_NICKNAME="nickname";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY_HEADIMAGEURL="headImageUrl";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED="applied";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED_PERSONID="personId";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED_NICKNAME="nickname";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED_HEADIMAGEURL="headImageUrl";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_AGREE="agree";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_AGREE_NICKNAME="nickname";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_AGREE_HEADIMAGEURL="headImageUrl";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_DISAGREE="disagree";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_DISAGREE_NICKNAME="nickname";
	public static final String ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_DISAGREE_HEADIMAGEURL="headImageUrl";
	
	protected String userId;
	
	public SyraRaTaskQueryBuddy(String uid)
	{
		super(SyraRaTaskQueryBuddy.initURL(uid), SyraRaTaskQueryBuddy.initContent());
		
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
				JSONObject jsoData = jsoResult.optJSONObject(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA);
				
				//已添加好友
				JSONObject jsoBuddy = jsoData.optJSONObject(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY);
				// Each group is read column-wise: element i of personId, nickname and headImageUrl
				// together describe one person. The row count comes from personId, so a shorter
				// nickname or image array yields empty strings for the missing positions.
				JSONArray jsaBuddyPersonId = jsoBuddy.optJSONArray(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY_PERSONID);
				JSONArray jsaBuddyNickname = jsoBuddy.optJSONArray(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY_NICKNAME);
				JSONArray jsaBuddyHeadImageUrl = jsoBuddy.optJSONArray(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY_HEADIMAGEURL);
				
				ArrayList<HashMap<String, Object>> alhmBuddy = new ArrayList<HashMap<String, Object>>();
				
				for(int i=0; i<jsaBuddyPersonId.length(); i++)
				{
					HashMap<String, Object> hmBuddy = new HashMap<String, Object>();
					// Values are stored as strings via optString, even personId, so a numeric id
					// arrives in its text form.
					hmBuddy.put(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY_PERSONID, jsaBuddyPersonId.optString(i));
					hmBuddy.put(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY_NICKNAME, jsaBuddyNickname.optString(i));
					hmBuddy.put(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_BUDDY_HEADIMAGEURL, jsaBuddyHeadImageUrl.optString(i));
					
					alhmBuddy.add(hmBuddy);
				}
				
				//已申请还未通过
				JSONObject jsoApplied = jsoData.optJSONObject(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED);
				// The pending group uses the same three columns as the friends group and again
				// counts rows by personId.
				JSONArray jsaAppliedPersonId = jsoApplied.optJSONArray(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED_PERSONID);
				JSONArray jsaAppliedNickname = jsoApplied.optJSONArray(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED_NICKNAME);
				JSONArray jsaAppliedHeadImageUrl = jsoApplied.optJSONArray(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED_HEADIMAGEURL);
				
				ArrayList<HashMap<String, Object>> alhmApplied = new ArrayList<HashMap<String, Object>>();
				
				for(int i=0; i<jsaAppliedPersonId.length(); i++)
				{
					HashMap<String, Object> hmApplied = new HashMap<String, Object>();
					hmApplied.put(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED_PERSONID, jsaAppliedPersonId.optString(i));
					hmApplied.put(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED_NICKNAME, jsaAppliedNickname.optString(i));
					hmApplied.put(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_APPLIED_HEADIMAGEURL, jsaAppliedHeadImageUrl.optString(i));
					
					alhmApplied.add(hmApplied);
				}
				
				//已同意
				JSONObject jsoAgree = jsoData.optJSONObject(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_AGREE);
				// The accepted and declined groups carry no personId, so their maps hold only
				// nickname and headImageUrl, and their row count comes from the nickname array.
				JSONArray jsaAgreeNickname = jsoAgree.optJSONArray(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_AGREE_NICKNAME);
				JSONArray jsaAgreeHeadImageUrl = jsoAgree.optJSONArray(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_AGREE_HEADIMAGEURL);
				
				ArrayList<HashMap<String, Object>> alhmAgree = new ArrayList<HashMap<String, Object>>();
				
				for(int i=0; i<jsaAgreeNickname.length(); i++)
				{
					HashMap<String, Object> hmAgree = new HashMap<String, Object>();
					hmAgree.put(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_AGREE_NICKNAME, jsaAgreeNickname.optString(i));
					hmAgree.put(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_AGREE_HEADIMAGEURL, jsaAgreeHeadImageUrl.optString(i));
					
					alhmAgree.add(hmAgree);
				}
				
				//已拒绝
				JSONObject jsoDisagree = jsoData.optJSONObject(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_DISAGREE);
				JSONArray jsaDisagreeNickname = jsoDisagree.optJSONArray(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_DISAGREE_NICKNAME);
				JSONArray jsaDisagreeHeadImageUrl = jsoDisagree.optJSONArray(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_DISAGREE_HEADIMAGEURL);
				
				ArrayList<HashMap<String, Object>> alhmDisagree = new ArrayList<HashMap<String, Object>>();
				
				for(int i=0; i<jsaDisagreeNickname.length(); i++)
				{
					HashMap<String, Object> hmDisagree = new HashMap<String, Object>();
					hmDisagree.put(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_DISAGREE_NICKNAME, jsaDisagreeNickname.optString(i));
					hmDisagree.put(ZQC_HTTP_TASK_QUERYBUDDY_RESULT_DATA_DISAGREE_HEADIMAGEURL, jsaDisagreeHeadImageUrl.optString(i));
					
					alhmDisagree.add(hmDisagree);
				}
				
				// All four lists are built before this call. An exception in any group skips
				// doForTrue entirely, such as when a group object or column is absent and
				// optJSONObject or optJSONArray returns null. A group that is present but empty
				// simply yields an empty list.
				doForTrue(alhmBuddy, alhmApplied, alhmAgree, alhmDisagree);
			}
			else
			{
				// Reached when successful is false or absent; no lists are built.
				doForFalse();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Runs after every path, including parse failures caught above, so it is the one callback
		// a subclass can rely on.
		doForGeneral(result);
	}
	
	private static String initURL(String uid)
	{
		// There is no null check here: concatenation turns a null uid into the text null inside
		// the path rather than a null URL.
		String str = "http://203.0.113.10:3000/person/"+uid+"/queryBuddy";

		return str;

	}
	
	private static String initContent()
	{
		String str = null;

		return str;
	}

	/**
	 * The four lists arrive in the order friends, pending, accepted, declined, matching the groups
	 * read under data.
	 */
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> buddy,
			ArrayList<HashMap<String, Object>> applied,
			ArrayList<HashMap<String, Object>> agree,
			ArrayList<HashMap<String, Object>> disagree);
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
	
}
