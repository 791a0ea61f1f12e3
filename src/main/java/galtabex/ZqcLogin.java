/*
 * Drives the login screen: an entry panel with WeChat and account choices, and an account form
 * with name and password fields, password reset and registration. All server work goes through the
 * ZalvoMex service bound in onCreate, and the zalvoMex field stays null until onServiceConnected,
 * so each use is guarded. A request hides its controls, and the outcome comes back as a local
 * "ZQC_VIEW" broadcast whose ZQC_VIEW_OPE extra restores those controls, opens the ZqcLoginWechat
 * dialog, or closes the screen. finish() is overridden to call GaltaBexDic.sendBroadcastClose, so
 * the screen closes only through ZqcLogin.super.finish() in the receiver.
 */
package galtabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorleria.R;

import model.MyFunction;

import zalvomex.ZalvoMex;

/**
 * Login screen offering WeChat or account login. It talks to ZalvoMex through a bound connection
 * and reacts to local "ZQC_VIEW" broadcasts.
 */
public class ZqcLogin extends Activity
{
	/**
	 * Public so ZqcLoginWechat can reach the service; it is null until onServiceConnected and
	 * again after a disconnect or onDestroy.
	 */
	public ZalvoMex	zalvoMex;
	private ImageView	ivHeadImage;
	private LinearLayout	llLoginMain;
	private LinearLayout	llWechatMain;
	private LinearLayout	llAccountMain;
	private LinearLayout	llLogin;
	private EditText	etLoginName;
	private EditText	etPassword;
	private TextView	tvLogin;
	private TextView	tvForget;
	private TextView	tvRegister;
	private LinearLayout	llWechat;
	/**
	 * Assigned only in regToWx at the end of onCreate, and both WeChat click handlers dereference
	 * it.
	 */
	private IWXAPI	api;
	/**
	 * Dialog for a WeChat identity that has no linked account; it is built once in onCreate and
	 * reused for each WeChat result.
	 */
	private ZqcLoginWechat	zqcLoginWechat;
	
	/**
	 * WeChat application id that regToWx passes to both createWXAPI and registerApp.
	 */
	private static final String	APP_ID		= "YOUR_WECHAT_APP_ID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zqclogin);
		
		// 界面变量
		ivHeadImage = (ImageView)findViewById(R.id.zqclogin_ivheadimage);
		llLoginMain = (LinearLayout)findViewById(R.id.zqclogin_llloginmain);
		llWechatMain = (LinearLayout)findViewById(R.id.zqclogin_llwechatmain);
		llAccountMain = (LinearLayout)findViewById(R.id.zqclogin_llaccountmain);
		llLogin = (LinearLayout)findViewById(R.id.zqclogin_lllogin);
		etLoginName = (EditText)findViewById(R.id.zqclogin_etloginname);
		etPassword = (EditText)findViewById(R.id.zqclogin_etpassword);
		tvLogin = (TextView)findViewById(R.id.zqclogin_tvlogin);
		tvForget = (TextView)findViewById(R.id.zqclogin_tvforget);
		tvRegister = (TextView)findViewById(R.id.zqclogin_tvregister);
		llWechat = (LinearLayout)findViewById(R.id.zqclogin_llwechat);
		
		// 事件区域
		llWechatMain.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// WeChat must be installed and report API support; otherwise only a toast is shown
				// and no request is sent.
				boolean isWechatInstalled = true;
				if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI())
				{
					isWechatInstalled = false;
				}
				
				if (isWechatInstalled)
				{
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					// Authorization continues inside WeChat, and its result arrives later as a
					// ZQC_VIEW broadcast rather than as a return value.
					api.sendReq(req);
					
					// INVISIBLE rather than GONE keeps the layout in place; the receiver makes
					// these visible again on a null user id or a net error.
					llWechatMain.setVisibility(View.INVISIBLE);
					llAccountMain.setVisibility(View.INVISIBLE);
				}
				else
				{
					Toast.makeText(ZqcLogin.this, R.string.wechatnotexist, Toast.LENGTH_SHORT).show();
				}
			}
		});
		llAccountMain.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				llLoginMain.setVisibility(View.GONE);
				llLogin.setVisibility(View.VISIBLE);
			}
		});
		tvLogin.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String loginName = etLoginName.getText().toString();
				String password = etPassword.getText().toString();
				// Only exactly empty strings are rejected, so a name made of spaces is sent as
				// typed. If the service is not bound yet, the tap does nothing.
				if (!loginName.equals("") && !password.equals(""))
				{
					if (zalvoMex != null)
					{
						// Hiding every action blocks a second submit while the request is pending;
						// a later broadcast shows them again.
						tvLogin.setVisibility(View.INVISIBLE);
						tvRegister.setVisibility(View.INVISIBLE);
						tvForget.setVisibility(View.INVISIBLE);
						llWechat.setVisibility(View.INVISIBLE);
						zalvoMex.login(loginName, password);
					}
				}
				else
				{
					Toast.makeText(ZqcLogin.this, R.string.zqclogin_notcomplete, Toast.LENGTH_SHORT).show();
				}
			}
		});
		etLoginName.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Runs on every keystroke and looks the typed name up through the service to
				// preview its head image. Before the service binds, the image is left unchanged.
				if (ivHeadImage != null && zalvoMex != null)
				{
					String[] saUserInfo = zalvoMex.getUserInfoByLoginName(s.toString());
					if(saUserInfo == null)
					{
						ivHeadImage.setImageResource(R.drawable.logo_headimage);
					}
					else
					{
						// Reads elements 0 and 6, so a returned array must have at least seven
						// entries. A null bitmap falls back to the bundled logo, the same image
						// used for an unknown name.
						Bitmap bitmap = MyFunction.getHeadImage(ZqcLogin.this, saUserInfo[0], saUserInfo[6]);
						ivHeadImage.setImageBitmap(bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.logo_headimage) : bitmap);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		tvForget.setOnClickListener(new OnClickListener()
		{
			
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v)
			{
				// Inflated without a parent, which is why the InflateParams lint warning is
				// suppressed; the dialog supplies the parent through setView.
				View view = getLayoutInflater().inflate(R.layout.zqclogin_resetpassword, null);
				// These locals shadow the activity's etLoginName field and refer to the dialog's
				// own inputs.
				final EditText etLoginName = (EditText)view.findViewById(R.id.zqclogin_resetpassword_etloginname);
				final EditText etNickName = (EditText)view.findViewById(R.id.zqclogin_resetpassword_etnickname);
				TextView tvResetPassword = (TextView)view.findViewById(R.id.zqclogin_resetpassword_tvresetpassword);
				
				final AlertDialog alertDialog = new AlertDialog.Builder(ZqcLogin.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(view).create();
				alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				tvResetPassword.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						String loginName = etLoginName.getText().toString();
						String nickName = etNickName.getText().toString();
						if (loginName.equals("") || nickName.equals(""))
						{
							Toast.makeText(ZqcLogin.this, R.string.zqclogin_notcomplete, Toast.LENGTH_SHORT).show();
						}
						else
						{
							// The dialog is dismissed even when the service is unbound and the
							// reset request is skipped.
							if (zalvoMex != null)
								zalvoMex.resetPassword(loginName, nickName);
							
							alertDialog.dismiss();
						}
					}
				});
				alertDialog.show();
			}
		});
		tvRegister.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ZqcLogin.this, ZqcRegister.class));
			}
		});
		llWechat.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				boolean isWechatInstalled = true;
				// Same check and request as the entry-panel WeChat button, but this one hides the
				// account-form actions instead.
				if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI())
				{
					isWechatInstalled = false;
				}
				
				if (isWechatInstalled)
				{
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					api.sendReq(req);
					
					tvLogin.setVisibility(View.INVISIBLE);
					tvForget.setVisibility(View.INVISIBLE);
					tvRegister.setVisibility(View.INVISIBLE);
					llWechat.setVisibility(View.INVISIBLE);
				}
				else
				{
					Toast.makeText(ZqcLogin.this, R.string.wechatnotexist, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Created before the receiver is registered, so the LOGINWECHAT and NETERROR branches
		// never find it null.
		zqcLoginWechat = new ZqcLoginWechat(this);
		
		// 注册广播接收器
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("ZQC_VIEW"));
		
		// 绑定本地后台服务
		bindService(new Intent(this, ZalvoMex.class), serviceConnection, Context.BIND_AUTO_CREATE);
		
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		regToWx();
	}
	
	/**
	 * Does not call super.finish(), so a back press or any finish() call only broadcasts through
	 * GaltaBexDic. The receiver's branches use ZqcLogin.super.finish() to actually close the
	 * screen.
	 */
	@Override
	public void finish()
	{
		GaltaBexDic.sendBroadcastClose(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Skipped while the service is not connected; the first connection reports ONBIND from
		// onServiceConnected instead.
		if (zalvoMex != null)
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_LOGIN, GaltaBexDic.ZQC_VIEW_ONRESUME);
	}
	
	@Override
	protected void onPause()
	{
		// Reported before super.onPause, while onResume reports after super.onResume.
		if (zalvoMex != null)
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_LOGIN, GaltaBexDic.ZQC_VIEW_ONPAUSE);
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// The service is nulled before unbinding so later callbacks skip it.
		if (zalvoMex != null)
		{
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_LOGIN, GaltaBexDic.ZQC_VIEW_ONUNBIND);
			zalvoMex = null;
		}
		// Pairs with bindService and registerReceiver in onCreate. Removing the receiver stops
		// broadcasts from reaching the views of a destroyed activity.
		unbindService(serviceConnection);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void regToWx()
	{
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		
		// 将该app注册到微信
		api.registerApp(APP_ID);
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
																// The cast assumes the binder is
																// ZalvoMex.LocalBinder, which requires the service
																// to run in this process.
																ZalvoMex.LocalBinder binder = (ZalvoMex.LocalBinder)service;
																zalvoMex = binder.getService();
																if (zalvoMex != null)
																	zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_LOGIN, GaltaBexDic.ZQC_VIEW_ONBIND);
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
																zalvoMex.sysout("ZqcLogin Receive Broadcast : " + operation, false);
															
															// A null USERID means there is no cached user, so
															// the entry controls are shown for a manual login.
															// Any non-null id closes the screen directly and
															// bypasses the overridden finish().
															if ("ZQC_VIEW_OPE_GETUSERCACHE".equals(operation))
															{
																String userId = intent.getStringExtra("USERID");
																if (userId == null)
																{
																	llWechatMain.setVisibility(View.VISIBLE);
																	llAccountMain.setVisibility(View.VISIBLE);
																	tvLogin.setVisibility(View.VISIBLE);
																	tvForget.setVisibility(View.VISIBLE);
																	tvRegister.setVisibility(View.VISIBLE);
																	llWechat.setVisibility(View.VISIBLE);
																}
																else
																{
																	ZqcLogin.super.finish();
																}
															}
															else if ("ZQC_VIEW_OPE_LOGINWECHAT".equals(operation))
															{
																// This branch reads the lowercase "userId" key,
																// while the cache branch reads "USERID". A null id
																// means the WeChat identity has no account yet, so
																// its token and profile go to zqcLoginWechat, which
																// shows the bind-or-create dialog.
																String userId = intent.getStringExtra("userId");
																intent.getBooleanExtra("isInit", false);
																String accessToken = intent.getStringExtra("access_token");
																String openId = intent.getStringExtra("openid");
																String nickname = intent.getStringExtra("nickname");
																// sex defaults to 1 when the extra is missing.
																int sex = intent.getIntExtra("sex", 1);
																String headImgUrl = intent.getStringExtra("headimgurl");
																if (userId == null)
																{
																	zqcLoginWechat.setWechatInfo(accessToken, openId, nickname, sex, headImgUrl);
																	
																	llWechatMain.setVisibility(View.VISIBLE);
																	llAccountMain.setVisibility(View.VISIBLE);
																	tvLogin.setVisibility(View.VISIBLE);
																	tvForget.setVisibility(View.VISIBLE);
																	tvRegister.setVisibility(View.VISIBLE);
																	llWechat.setVisibility(View.VISIBLE);
																}
																else
																{
																	ZqcLogin.super.finish();
																}
															}
															else if ("ZQC_VIEW_OPE_NETERROR".equals(operation))
															{
																// Re-shows the dialog's OK button so a failed bind
																// or create can be retried, and restores every
																// hidden login control.
																zqcLoginWechat.setNetError();
																
																llWechatMain.setVisibility(View.VISIBLE);
																llAccountMain.setVisibility(View.VISIBLE);
																tvLogin.setVisibility(View.VISIBLE);
																tvForget.setVisibility(View.VISIBLE);
																tvRegister.setVisibility(View.VISIBLE);
																llWechat.setVisibility(View.VISIBLE);
															}
															else if ("ZQC_VIEW_OPE_CLOSE".equals(operation)) // 程序关闭事件
															{
																// Closes through the superclass because this class's
																// finish() only broadcasts.
																ZqcLogin.super.finish();
															}
														}
													}
												};
}
