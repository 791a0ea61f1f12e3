/*
 * Fetches a WeChat user's profile using an access token and open id. The constructor puts both
 * into the userinfo query URL with no body. doForSucc parses the reply and sends errcode replies
 * to doForFalse and others to doForTrue with the profile fields. It then passes the raw reply to
 * doForGeneral, even after a parse failure.
 */
package syrara.wechat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyraRaWechatTaskUserinfo extends SyraRaWechatTask
{
	public static final String ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_OPENID = "openid";
    public static final String ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_NICKNAME = "nickname";
    public static final String ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_SEX = "sex";
    public static final String ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_UNIONID = "unionid";
    public static final String ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_PROVINCE = "province";
    public static final String ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_CITY = "city";
    public static final String ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_COUNTRY = "country";
    public static final String ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_HEADIMGURL = "headimgurl";
    public static final String ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_PRIVILEGE = "privilege";

    protected String accessToken;
    protected String openId;

	public SyraRaWechatTaskUserinfo(String accessToken, String openId)
	{
		// Static helpers build the URL and null body since super must run before the fields are
		// set.
		super(initURL(accessToken, openId), initContent());
		this.accessToken = accessToken;
		this.openId = openId;
	}
	
	private static String initURL(String accessToken, String openId)
	{
		// A null token or id gives a null URL instead of one containing the text null.
		if (accessToken == null || openId == null)
		{
			return null;
		}
		
		StringBuilder urlBuilder = new StringBuilder();
		// For token t and id o the result is .../sns/userinfo?access_token=t&openid=o.
		urlBuilder.append(ZQC_HTTP_WECHAT_TASK_PATH).append("userinfo?");
		urlBuilder.append("access_token=").append(accessToken);
		urlBuilder.append("&");
		urlBuilder.append("openid=").append(openId);
		return urlBuilder.toString();
	}
	
	private static String initContent()
	{
		return null;
	}
	
	@Override
	public void doForSucc(String response)
	{
		try
		{
			JSONObject responseJsonObject = new JSONObject(response);
			// A reply counts as a failure whenever it carries errcode, even errcode 0.
			if (responseJsonObject.has(ZQC_HTTP_WECHAT_TASK_ERRCODE))
			{
				int errcode = responseJsonObject.optInt(ZQC_HTTP_WECHAT_TASK_ERRCODE);
				String errmsg = responseJsonObject.optString(ZQC_HTTP_WECHAT_TASK_ERRMSG);
				doForFalse(errcode, errmsg);
			}
			else
			{
				// This local shadows the openId field, so doForTrue gets the id echoed in the
				// reply, not the constructor argument.
				String openId = responseJsonObject.optString(ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_OPENID);
				String nickname = responseJsonObject.optString(ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_NICKNAME);
				// sex is 0 when it is absent or cannot be converted to a number.
				int sex = responseJsonObject.optInt(ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_SEX);
				String province = responseJsonObject.optString(ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_PROVINCE);
				String city = responseJsonObject.optString(ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_CITY);
				String country = responseJsonObject.optString(ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_COUNTRY);
				String headImgUrl = responseJsonObject.optString(ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_HEADIMGURL);
				// privilege is passed as text: a non-string value such as a JSON array is
				// converted to its JSON string form.
				String privilege = responseJsonObject.optString(ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_PRIVILEGE);
				String unionId = responseJsonObject.optString(ZQC_HTTP_WECHAT_TASK_USERINFO_RESULT_UNIONID);
				doForTrue(openId, nickname, sex, province, city, country, headImgUrl, privilege, unionId);
			}
		}
		catch (JSONException e)
		{
			// Unparseable replies skip doForTrue and doForFalse but still reach doForGeneral
			// below.
			e.printStackTrace();
		}
		doForGeneral(response);
	}
	
	public abstract void doForTrue(String openId, 
			String nickname, int sex, 
			String province, String city, String country, String headImgUrl, String privilege, String unionId);

	public abstract void doForFalse(int errCode, String errMsg);

	public abstract void doForGeneral(String response);
}
