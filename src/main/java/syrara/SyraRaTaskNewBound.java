/*
 * Asks the server whether this device is the phone most recently bound to a user, and reports the
 * answer through three abstract callbacks. The MAC address goes into the request path, and the
 * user id and version form a JSON body. Both are built by static helpers because they must exist
 * before the super call. doForSucc calls doForTrue with the isOld value or doForFalse, then always
 * calls doForGeneral with the raw text.
 */
package syrara;

import org.json.JSONObject;

//检测该设备是否为最新绑定手机
public abstract class SyraRaTaskNewBound extends SyraRaTask
{
	public static final String ZQC_HTTP_TASK_BOUND_USERID="userId";
	public static final String ZQC_HTTP_TASK_BOUND_VERSION="version";
	public static final String ZQC_HTTP_TASK_BOUND_MACADDRESS="macAddress";
	public static final String ZQC_HTTP_TASK_BOUND_VERSION_DEFAULT="1.0.0";
	public static final String ZQC_HTTP_TASK_BOUND_RESULT_ISOLD="isOld";
	
	protected String macAddress;
	protected String userId;
	protected String version;
	
	public SyraRaTaskNewBound(String mac, String uid, String ver)
	{
		super(SyraRaTaskNewBound.initURL(mac), SyraRaTaskNewBound.initContent(uid, ver));
		
		macAddress = mac;
		userId = uid;
		version = ver;
	}
	
	@Override
	public void doForSucc(String result)
	{
		// Text that is not JSON throws here and is only printed, so neither outcome callback runs,
		// though doForGeneral below still does.
		try
		{
			//result
			JSONObject jsoResult = new JSONObject(result);
			boolean blSuccessful = jsoResult.optBoolean("successful");

			if(blSuccessful)
			{
				// optInt gives 0 when isOld is absent, so a missing flag reads the same as zero.
				int iIsOld = jsoResult.optInt(ZQC_HTTP_TASK_BOUND_RESULT_ISOLD);

				doForTrue(iIsOld);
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

		doForGeneral(result);
	}
	
	private static String initURL(String mac)
	{
		String str = null;
		
		if(mac != null)
		{
			str = "http://203.0.113.10:3000/device/"+mac+"/NewBound_app";
		}
		
		return str;

	}
	
	private static String initContent(String uid, String ver)
	{
		String str = null;

		if(uid != null)
		{
			if(ver != null)
			{
				try
				{
					JSONObject jsoContent = new JSONObject();
					jsoContent.put(ZQC_HTTP_TASK_BOUND_USERID, uid);
					jsoContent.put(ZQC_HTTP_TASK_BOUND_VERSION, ver);

					str = jsoContent.toString();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return str;
		
	}
	
	public abstract void doForTrue(int isOld);
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
	
}
