/*
 * Receives the WeChat payment callback by binding the ZalvoMex service, then creating and
 * registering the WeChat API once connected and passing it the launching intent. A successful pay
 * response shows a success toast, splits extData into a match id and an amount, and calls
 * attendIndividualMatch on the service. Every non-OK error code shows a failure toast and
 * finishes.
 */
package com.lorleria.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorleria.R;

import zalvomex.ZalvoMex;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI api;

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private ZalvoMex zalvoMex;

	private boolean bound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bound records whether the bind request was accepted, so onDestroy unbinds only a binding
		// that exists.
		bound = bindService(new Intent(this, ZalvoMex.class), serviceConnection,
				BIND_AUTO_CREATE);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			zalvoMex = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			zalvoMex = ((ZalvoMex.LocalBinder) service).getService();
			api = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, APP_ID, false); // 初始化一个WXAPIFactory，并调用这个factory的方法来获得IWXAPI实例
			api.registerApp(APP_ID); // 将应用的appId注册到微信
			// Intent handling waits until the service is connected because onResp uses zalvoMex.
			api.handleIntent(getIntent(), WXPayEntryActivity.this);
		}
	};

	@Override
	protected void onDestroy() {
		// The reference is dropped even when binding failed, since bound only guards the unbind
		// call.
		zalvoMex = null;
		if (bound) {
			bound = false;
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes getIntent() return it if the service connects again.
		setIntent(intent);
		api.handleIntent(intent, this); // 处理intent，回调
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		// Java picks a case by value, not by position, so ERR_OK still reaches its own branch
		// below even though default is written first.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		default:
			Toast.makeText(this, R.string.zqccredit_sale_applyforit_failed,
					Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				PayResp payResp = (PayResp) resp;

				System.out.println("payResp : " + payResp.errCode + "  ,  "
						+ payResp.errStr + "  ,  " + payResp.extData + "  ,  "
						+ payResp.openId + "  ,  " + payResp.prepayId + "  ,  "
						+ payResp.returnKey + "  ,  " + payResp.transaction);

				Toast.makeText(this, R.string.zqccredit_sale_applyforit_succ,
						Toast.LENGTH_LONG).show();
				// extData 格式为 "比赛ID;金额"
				if (payResp.extData != null && payResp.extData.indexOf(";") > 0) {
					String matchId = payResp.extData.substring(0,
							payResp.extData.indexOf(";"));
					String money = payResp.extData.substring(payResp.extData
							.indexOf(";") + 1);
					if (zalvoMex != null && matchId != null
							&& !matchId.equals("") && money != null
							&& !money.equals("")) {
						// The amount is divided by 100 with integer division, so "1500" becomes 15
						// and "1550" also becomes 15.
						zalvoMex.attendIndividualMatch(matchId,
								Integer.parseInt(money) / 100);
					}
				}
				finish();
			}
			break;
		}
	}
}
