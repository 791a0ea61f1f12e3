/*
 * Receives the WeChat login callback by first binding the ZalvoMex service and, only once that
 * binding connects, creating the WeChat API and handing it the launching intent, so onResp can
 * reach the service. A successful auth response passes its code to ZalvoMex.getWechatInfo, every
 * other outcome calls sendBroadcastUser, and the activity finishes in both cases.
 */
package com.lorleria.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zalvomex.ZalvoMex;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private ZalvoMex zalvoMex;
	private boolean bound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bound records whether the bind request was accepted, so onDestroy unbinds only a binding
		// that exists.
		bound = bindService(new Intent(this, ZalvoMex.class), serviceConnection,
				BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (bound) {
			bound = false;
			zalvoMex = null;

			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			zalvoMex = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder comes from a service in this process, so it can be cast and the service
			// instance used directly.
			zalvoMex = ((ZalvoMex.LocalBinder) service).getService();
			api = WXAPIFactory.createWXAPI(WXEntryActivity.this, APP_ID, false); // 初始化一个WXAPIFactory，并调用这个factory的方法来获得IWXAPI实例
			api.registerApp(APP_ID); // 将应用的appId注册到微信

			// Intent handling waits until here because onResp needs zalvoMex; getIntent() is the
			// launching intent or the latest one stored by onNewIntent.
			api.handleIntent(getIntent(), WXEntryActivity.this);
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Storing the new intent makes getIntent() return it if the service connects again later.
		setIntent(intent);
		api.handleIntent(intent, this); // 处理intent，回调
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Only a send-auth response carries a code; other successful response types just
			// finish.
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				SendAuth.Resp sa = (SendAuth.Resp) resp;
				String code = sa.code;
				if (zalvoMex != null)
					zalvoMex.getWechatInfo(code);
			}
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		default:
			// Cancel, denial and any other error code all end up here.
			if (zalvoMex != null)
				zalvoMex.sendBroadcastUser();
			this.finish();
			break;
		}
	}
}
