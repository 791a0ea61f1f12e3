/*
 * Exchanges an authorization code for an OAuth access token. The constructor builds the query URL
 * from app id, secret and code and passes no body. doForSucc parses the reply text and calls
 * doForFalse when it has an errcode key, otherwise doForTrue with the token fields. It then passes
 * the raw reply to doForGeneral, even if parsing failed.
 */
package syrara.wechat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyraRaWechatTaskAccessToken extends SyraRaWechatTask
{
	public static final String ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_ACCESSTOKEN = "access_token";
	public static final String ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_EXPIRESIN = "expires_in";
	public static final String ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_REFRESHTOKEN = "refresh_token";
	public static final String ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_OPENID = "openid";
	public static final String ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_SCOPE = "scope";
	public static final String ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_UNIONID = "unionid";
	
	protected String appId;
	protected String secret;
	protected String code;

	public SyraRaWechatTaskAccessToken(String appId, String secret, String code)
	{
		// The URL and null body come from static helpers because super must run before the fields
		// are assigned.
		super(initURL(appId, secret, code), initContent());
		this.appId = appId;
		this.secret = secret;
		this.code = code;
	}
	
	private static String initURL(String appId, String secret, String code)
	{
		// Any null argument yields a null URL rather than a query holding the text null.
		if (appId == null || secret == null || code == null)
		{
			return null;
		}
		
		StringBuilder urlBuilder = new StringBuilder();
		// For appid a, secret s and code c this gives
		// .../sns/oauth2/access_token?appid=a&secret=s&code=c&grant_type=authorization_code, with
		// the values appended as given.
		urlBuilder.append(ZQC_HTTP_WECHAT_TASK_PATH).append("oauth2/access_token?");
		urlBuilder.append("appid=").append(appId);
		urlBuilder.append("&");
		urlBuilder.append("secret=").append(secret);
		urlBuilder.append("&");
		urlBuilder.append("code=").append(code);
		urlBuilder.append("&");
		urlBuilder.append("grant_type=").append("authorization_code");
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
			JSONObject result = new JSONObject(response);
			// Any errcode value counts as failure. Missing success fields come back as empty
			// strings or 0 from the opt getters, not as exceptions.
			if (result.has(ZQC_HTTP_WECHAT_TASK_ERRCODE))
			{
				int errcode = result.optInt(ZQC_HTTP_WECHAT_TASK_ERRCODE);
				String errmsg = result.optString(ZQC_HTTP_WECHAT_TASK_ERRMSG);
				doForFalse(errcode, errmsg);
			}
			else
			{
				String accessToken = result.optString(ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_ACCESSTOKEN);
				int expiresin = result.optInt(ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_EXPIRESIN);
				String refreshToken = result.optString(ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_REFRESHTOKEN);
				String openId = result.optString(ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_OPENID);
				String scope = result.optString(ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_SCOPE);
				String unionId = result.optString(ZQC_HTTP_WECHAT_TASK_ACCESSTOKEN_RESULT_UNIONID);
				doForTrue(accessToken, expiresin, refreshToken, openId, scope, unionId);
			}
		}
		catch (JSONException e)
		{
			// A reply that is not a JSON object reaches neither doForTrue nor doForFalse, but
			// still reaches doForGeneral below.
			e.printStackTrace();
		}
		doForGeneral(response);
	}
	
	public abstract void doForTrue(String accessToken, 
			int expiresin, String refreshToken, String openId, String scope, String unionId);
	
	public abstract void doForFalse(int errCode, String errMsg);
	
	public abstract void doForGeneral(String response);
}
