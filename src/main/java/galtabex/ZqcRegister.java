/*
 * Registration screen that checks a login name and a password entered twice, requires the
 * agreement box, and sends the request to the ZalvoMex service bound in onCreate. The register
 * button stays hidden while the request is pending. The result comes back as a "ZQC_VIEW"
 * broadcast: success closes the screen, while failure or a network error shows the button again.
 * Lifecycle reports to the service follow the same pattern as ZqcLogin but use ZQC_VIEW_REGISTER.
 */
package galtabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.R;

import zalvomex.ZalvoMex;

/**
 * Registration screen. It reports to ZalvoMex with 30 at the same lifecycle points where
 * ZqcLogin uses 20.
 */
public class ZqcRegister extends Activity
{
	/**
	 * Null until onServiceConnected, and again after a disconnect or onDestroy.
	 */
	private ZalvoMex	zalvoMex;
	private ImageView	ivBack;
	private EditText	etLoginName;
	private EditText	etPassword;
	private EditText	etPasswordAgain;
	private TextView	tvAgreement;
	private CheckBox	cbAgree;
	private TextView	tvRegister;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zqcregister);
		
		// 界面变量
		ivBack = (ImageView)findViewById(R.id.zqcregister_ivback);
		etLoginName = (EditText)findViewById(R.id.zqcregister_etloginname);
		etPassword = (EditText)findViewById(R.id.zqcregister_etpassword);
		etPasswordAgain = (EditText)findViewById(R.id.zqcregister_etpasswordagain);
		cbAgree = (CheckBox)findViewById(R.id.zqcregister_cbagree);
		tvAgreement = (TextView)findViewById(R.id.zqcregister_tvagreement);
		tvRegister = (TextView)findViewById(R.id.zqcregister_tvregister);
		
		// 事件区域
		ivBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This class does not override finish(), so the back image closes the screen
				// directly.
				finish();
			}
		});
		tvAgreement.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The agreement text is a bundled asset page shown in a WebView inside a dialog,
				// and each tap creates a new WebView.
				WebView webView = new WebView(ZqcRegister.this);
				webView.loadUrl("file:///android_asset/protocol.htm");
				
				new AlertDialog.Builder(ZqcRegister.this).setView(webView).setPositiveButton(R.string.close, null).show();
			}
		});
		tvRegister.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String loginName = etLoginName.getText().toString();
				String password = etPassword.getText().toString();
				String passwordAgain = etPasswordAgain.getText().toString();
				boolean isAgree = cbAgree.isChecked();
				// Checks run in order: empty fields, password mismatch, then agreement, and only
				// the first failure is reported. A mismatch clears both password fields so they
				// are entered again together.
				if (loginName.equals("") || password.equals("") || passwordAgain.equals(""))
				{
					Toast.makeText(ZqcRegister.this, R.string.zqcregister_register_notcomplete, Toast.LENGTH_SHORT).show();
				}
				else if (!password.equals(passwordAgain))
				{
					Toast.makeText(ZqcRegister.this, R.string.zqcregister_register_passwordconfirmfailed, Toast.LENGTH_SHORT).show();
					etPassword.setText("");
					etPasswordAgain.setText("");
				}
				else if (!isAgree)
				{
					Toast.makeText(ZqcRegister.this, R.string.zqcregister_register_noagreement, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// If the service is unbound, a valid form is not sent and no message appears.
					// Otherwise the button stays hidden until a REGISTER or NETERROR broadcast
					// arrives.
					if(zalvoMex != null)
					{
						tvRegister.setVisibility(View.INVISIBLE);
						zalvoMex.register(loginName, password);
					}
				}
			}
		});
		
		// 注册广播接收器
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("ZQC_VIEW"));
		
		// 绑定本地后台服务
		bindService(new Intent(this, ZalvoMex.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Skipped until the service is connected; the first connection reports ONBIND instead.
		if(zalvoMex != null)
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_REGISTER, GaltaBexDic.ZQC_VIEW_ONRESUME);
	}
	
	@Override
	protected void onPause()
	{
		if(zalvoMex != null)
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_REGISTER, GaltaBexDic.ZQC_VIEW_ONPAUSE);
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		if(zalvoMex != null)
		{
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_REGISTER, GaltaBexDic.ZQC_VIEW_ONUNBIND);
			// The service is nulled before unbinding so later callbacks skip it.
			zalvoMex = null;
		}
		// Pairs with bindService and registerReceiver in onCreate. Removing the receiver stops
		// broadcasts from reaching a destroyed screen.
		unbindService(serviceConnection);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	// 服务连接句柄
	private ServiceConnection	serviceConnection	= new ServiceConnection()
														{
															@Override
															public void onServiceDisconnected(ComponentName name)
															{
																zalvoMex = null;
															}
															
															@Override
															public void onServiceConnected(ComponentName name, IBinder service)
															{
																// The cast assumes ZalvoMex returns its LocalBinder,
																// which works only for a service in this process.
																ZalvoMex.LocalBinder binder = (ZalvoMex.LocalBinder)service;
																zalvoMex = binder.getService();
																zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_REGISTER, GaltaBexDic.ZQC_VIEW_ONBIND);
															}
														};
	
	// 广播接收器
	private BroadcastReceiver	receiver	= new BroadcastReceiver()
												{
													@Override
													public void onReceive(Context context, Intent intent)
													{
														String action = intent.getAction();
														
														if ("ZQC_VIEW".equals(action)) // 界面动作
														{
															String operation = intent.getStringExtra("ZQC_VIEW_OPE");
															
															if (zalvoMex != null)
																zalvoMex.sysout("ZqcRegister Receive Broadcast : " + operation, false);

															if ("ZQC_VIEW_OPE_REGISTER".equals(operation))
															{
																// A missing "successful" extra counts as failure and
																// shows the button again.
																boolean isSucc = intent.getBooleanExtra("successful", false);
																if(isSucc)
																{
																	finish();
																}
																else
																{
																	tvRegister.setVisibility(View.VISIBLE);
																}
															}
															else if ("ZQC_VIEW_OPE_NETERROR".equals(operation))
															{
																tvRegister.setVisibility(View.VISIBLE);
															}
															else if ("ZQC_VIEW_OPE_CLOSE".equals(operation)) // 程序关闭事件
															{
																// super.finish() here behaves like finish(), since
																// this class does not override it.
																ZqcRegister.super.finish();
															}
														}
													}
												};
}
