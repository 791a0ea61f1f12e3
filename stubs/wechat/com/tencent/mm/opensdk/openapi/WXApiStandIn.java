// Stand-in for the WeChat app behind the OpenSDK (sign-in and WeChat Pay), in place of the SDK's IWXAPI
// implementation. WeChat answers a request by starting the app's <package>.wxapi.WXEntryActivity (sign-in)
// or <package>.wxapi.WXPayEntryActivity (pay) with the answer in the intent's extras; handleIntent reads it
// back and hands it to the activity's onResp.
// Sign-in answers ERR_OK with the openid named by the system property zqc.wechat as its code, or
// ERR_AUTH_DENIED when that property is unset (no WeChat account signed in).
// Pay answers unpaid (ERR_USER_CANCEL); only a test's own call to setPaid(true) makes it answer paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXApiStandIn implements IWXAPI {
	private static final String EXTRA_TYPE = "wechat_standin_type";
	private static final String EXTRA_ERRCODE = "wechat_standin_errcode";
	private static final String EXTRA_CODE = "wechat_standin_code";
	private static final String EXTRA_PREPAYID = "wechat_standin_prepayid";
	private static final String EXTRA_EXTDATA = "wechat_standin_extdata";

	private static volatile boolean paid = false;

	/**
	 * For tests only: true makes later pay requests answer paid, false (the default) unpaid.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private final Context context;

	WXApiStandIn(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		Intent intent = new Intent();
		String activity;
		if (req instanceof SendAuth.Req) {
			String openId = System.getProperty("zqc.wechat");
			intent.putExtra(EXTRA_ERRCODE, openId != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_AUTH_DENIED);
			intent.putExtra(EXTRA_CODE, openId);
			activity = "WXEntryActivity";
		} else if (req instanceof PayReq) {
			intent.putExtra(EXTRA_ERRCODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
			intent.putExtra(EXTRA_PREPAYID, ((PayReq) req).prepayId);
			intent.putExtra(EXTRA_EXTDATA, ((PayReq) req).extData);
			activity = "WXPayEntryActivity";
		} else {
			return false;
		}
		intent.putExtra(EXTRA_TYPE, req.getType());
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		BaseResp resp;
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				SendAuth.Resp authResp = new SendAuth.Resp();
				authResp.code = intent.getStringExtra(EXTRA_CODE);
				resp = authResp;
				break;
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				PayResp payResp = new PayResp();
				payResp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
				payResp.extData = intent.getStringExtra(EXTRA_EXTDATA);
				resp = payResp;
				break;
			default:
				return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
		handler.onResp(resp);
		return true;
	}
}
