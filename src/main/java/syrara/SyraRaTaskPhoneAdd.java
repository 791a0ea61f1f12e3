/*
 * Registers a phone's binding details with the server for a user and reports the result through
 * three abstract callbacks. The user id goes into the request path. The MAC address, Wi-Fi
 * address, phone code, company, CPU and version go into a JSON body. Static helpers prepare both
 * before the super call. doForSucc calls doForTrue or doForFalse based on the response's
 * successful flag, then always calls doForGeneral with the raw response.
 */
package syrara;

import org.json.JSONObject;

//添加绑定手机信息
public abstract class SyraRaTaskPhoneAdd extends SyraRaTask
{
	public static final String ZQC_HTTP_TASK_PHONEADD_USERID="userId";
	public static final String ZQC_HTTP_TASK_PHONEADD_MACADDRESS="macAddress";
	public static final String ZQC_HTTP_TASK_PHONEADD_WIFIADDRESS="wifiAddress";
	public static final String ZQC_HTTP_TASK_PHONEADD_PHONECODE="phoneCode";
	public static final String ZQC_HTTP_TASK_PHONEADD_COMPANY="company";
	public static final String ZQC_HTTP_TASK_PHONEADD_CPU="cpu";
	public static final String ZQC_HTTP_TASK_PHONEADD_VERSION="version";
	
	protected String userId;
	protected String macAddress;
	protected String wifiAddress;
	protected String phoneCode;
	protected String company;
	protected String cpu;
	protected String version;
	
	public SyraRaTaskPhoneAdd(String uid, String mac, String wifi, String code, String comp, String cpu, String ver)
	{
		super(SyraRaTaskPhoneAdd.initURL(uid), SyraRaTaskPhoneAdd.initContent(uid, mac, wifi, code, comp, cpu, ver));
		
		userId = uid;
		macAddress = mac;
		wifiAddress = wifi;
		phoneCode = code;
		company = comp;
		this.cpu = cpu;
		version = ver;
	}
	
	@Override
	public void doForSucc(String result)
	{
		try
		{
			//result
			JSONObject jsoResult = new JSONObject(result);
			// A missing successful key reads as false and so routes to doForFalse.
			boolean blSuccessful = jsoResult.optBoolean("successful");

			if(blSuccessful)
			{
				doForTrue();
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
	
	private static String initURL(String uid)
	{
		String str = null;
		
		if(uid != null)
		{
			str = "http://203.0.113.10:3000/device/"+uid+"/phoneAdd";
		}
		
		return str;

	}
	
	private static String initContent(String uid, String mac, String wifi, String code, String comp, String cpu, String ver)
	{
		String str = null;

		// Every field except the user id must be non-null; if any one is null the whole body
		// becomes null rather than a partial object.
		if(mac != null)
		{
			if(wifi!= null)
			{
				if(code != null)
				{
					if(comp != null)
					{
						if(cpu != null)
						{
							if(ver != null)
							{
								try
								{
									JSONObject jsoContent = new JSONObject();
									// uid is not checked above; with org.json, putting a null
									// value removes the key, so the body would then lack userId.
									jsoContent.put(ZQC_HTTP_TASK_PHONEADD_USERID, uid);
									jsoContent.put(ZQC_HTTP_TASK_PHONEADD_MACADDRESS, mac);
									jsoContent.put(ZQC_HTTP_TASK_PHONEADD_WIFIADDRESS, wifi);
									jsoContent.put(ZQC_HTTP_TASK_PHONEADD_PHONECODE, code);
									jsoContent.put(ZQC_HTTP_TASK_PHONEADD_COMPANY, comp);
									jsoContent.put(ZQC_HTTP_TASK_PHONEADD_CPU, cpu);
									jsoContent.put(ZQC_HTTP_TASK_PHONEADD_VERSION, ver);

									str = jsoContent.toString();
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}

		return str;
		
	}

	public abstract void doForTrue();
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
	
}
