/*
 * onCreate gives each row its own click handler, then registers the broadcast receiver and starts
 * the bind to ZalvoMex. The connection callback fills zalvoMex, and every later service call
 * checks it for null first. Clicks or lifecycle events that come before the connection, or after a
 * disconnection, are therefore dropped without notice. Each lifecycle step reports the screen id
 * and an event code to the service: bind on connect, resume and pause while visible, and unbind in
 * onDestroy. Feedback is written to a file in app-specific external storage before the service is
 * told, and logout goes only through the service.
 */
package galtabex.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import galtabex.GaltaBexDic;

import zalvomex.ZalvoMex;
import zalvomex.ZalvoMex.LocalBinder;

/**
 * Settings screen. Each row opens a dialog (help page, release notes, feedback, about, contact) or
 * a logout confirmation. It binds ZalvoMex for the lifetime of the activity and closes on
 * "ZQC_VIEW" broadcasts.
 */
public class ZqcMainSportSetting extends Activity {
	private ImageView ivBack;
	private LinearLayout llHelp;
	private LinearLayout llVersion;
	private LinearLayout llAdvice;
	private LinearLayout llAbout;
	private LinearLayout llContact;
	private TextView tvLogout;
	/**
	 * Null until onServiceConnected runs, and null again after a disconnection or onDestroy; every
	 * use checks it first.
	 */
	private ZalvoMex zalvoMex = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zqcsetting);
		
		ivBack = (ImageView) findViewById(R.id.zqcsetting_ivback);
		llHelp = (LinearLayout) findViewById(R.id.zqcsetting_llhelp);
		llVersion = (LinearLayout) findViewById(R.id.zqcsetting_llversion);
		llAdvice = (LinearLayout) findViewById(R.id.zqcsetting_lladvice);
		llAbout = (LinearLayout) findViewById(R.id.zqcsetting_llabout);
		llContact = (LinearLayout) findViewById(R.id.zqcsetting_llcontact);
		tvLogout = (TextView) findViewById(R.id.zqcsetting_tvlogout);
		
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only finishes the activity; onDestroy then reports to the service, unbinds
				// and unregisters the receiver.
				ZqcMainSportSetting.this.finish();
			}
		});
		llHelp.setOnClickListener(new OnClickListener() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onClick(View v) {
				// A new WebView is built on each click and lives only inside the dialog it is
				// shown in.
				WebView myWebView = new WebView(ZqcMainSportSetting.this);  
				myWebView.getSettings().setJavaScriptEnabled(true);  
				myWebView.getSettings().setBlockNetworkImage(false);
				// Loading the link in this same view and returning true keeps navigation inside
				// the dialog, so links are not handed to another app.
				myWebView.setWebViewClient(new WebViewClient() {  
				  @Override  
				  public boolean shouldOverrideUrlLoading(WebView view, String url) {  
					  //使用WebView加载显示url  
					  view.loadUrl(url);  
					  //返回true  
					  return true;  
				  }
				});  
				myWebView.loadUrl("https://mp.weixin.qq.com/s/Fqpl4JFWHQMgrgbl0GFpkw");
				new AlertDialog.Builder(ZqcMainSportSetting.this)
				.setView(myWebView)
				.setPositiveButton(R.string.close, null)
				.show();
			}
		});
		llVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = new TextView(ZqcMainSportSetting.this);
				// setPadding takes raw pixels, so this padding looks smaller on denser screens.
				tv.setPadding(30, 30, 30, 30);
				tv.setText(getString(R.string.app_newfeature));
				tv.setTextColor(Color.parseColor("#1976d2"));
				// Lets release notes that are longer than the dialog scroll inside the text view.
				tv.setMovementMethod(ScrollingMovementMethod.getInstance());
				new AlertDialog.Builder(ZqcMainSportSetting.this)
				.setTitle(R.string.app_update)
				.setView(tv)
				.setPositiveButton(R.string.ok, null)
				.show();
			}});
		
		llAdvice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText etAdvice = new EditText(ZqcMainSportSetting.this);
				new AlertDialog.Builder(ZqcMainSportSetting.this)
						.setTitle(R.string.zqcsetting_advice_saywhat)
						.setView(etAdvice)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// If the input is empty, nothing is written or sent, and the
								// dialog just closes.
								String content = etAdvice.getText().toString();
								if (content != null && !content.equals("")) {
									try {
										// Any failure here, including a null external files
										// directory, is printed and the service is not
										// notified.
										String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
										File dir = new File(path);
										if (!dir.exists()) {
											dir.mkdirs();
										}
										String files = path + "feedback.txt";
										File file = new File(files);
										if (!file.exists()) {
											file.createNewFile();
										}
										// Append is false, so the file is truncated and holds only
										// the latest submission.
										BufferedWriter brWriter = new BufferedWriter(new FileWriter(file, false));
										brWriter.write(content);
										brWriter.flush();
										brWriter.close();
									} catch (Exception e) {
										e.printStackTrace();
										return;
									}
									// Reached only when the write succeeded, because the catch
									// block returns before this point.
									if (zalvoMex != null) {
										zalvoMex.feedback();
									}
								}
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
			}
		});
		llAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebView myWebView = new WebView(ZqcMainSportSetting.this);  
				// Loads a page bundled in the app's assets, with JavaScript left at the WebView
				// default of off.
				myWebView.loadUrl("file:///android_asset/about.htm");
				new AlertDialog.Builder(ZqcMainSportSetting.this)
				.setView(myWebView)
				.setPositiveButton(R.string.close, null)
				.show();
			}
		});
		llContact.setOnClickListener(new OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				// Inflated with no parent, so layout params declared on the layout's root element
				// are not applied; the dialog sizes the view itself.
				LinearLayout ll = (LinearLayout) LayoutInflater.from(ZqcMainSportSetting.this).inflate(R.layout.zqcsetting_contact, null);
				new AlertDialog.Builder(ZqcMainSportSetting.this)
				.setView(ll)
				.setPositiveButton(R.string.close, null)
				.show();
			}
		});
		tvLogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ZqcMainSportSetting.this)
				.setTitle(R.string.zqcuserprofile_hint_logout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout happens only after confirmation, and it does nothing if the
						// service is not connected at that moment.
						if (zalvoMex != null) {
							zalvoMex.logout();
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
			}
		});
		// 注册本地广播
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("ZQC_VIEW"));
		// 启动服务并绑定服务
		bindService(new Intent(this, ZalvoMex.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (zalvoMex != null) {
			// Skipped on the first resume if the bind has not connected yet.
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTSETTING, GaltaBexDic.ZQC_VIEW_ONRESUME);
		}
	}

	@Override
	protected void onPause() {
		if (zalvoMex != null) {
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTSETTING, GaltaBexDic.ZQC_VIEW_ONPAUSE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (zalvoMex != null) {
			// Reported before the field is cleared and the service unbound, so the notice goes out
			// while still bound. Clearing the field also makes any still-open dialog buttons skip
			// their service calls.
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTSETTING, GaltaBexDic.ZQC_VIEW_ONUNBIND);
			zalvoMex = null;
		}
		unbindService(serviceConnection);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	// 广播接收者
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only ZQC_VIEW actions are handled. GETUSERCACHE closes the screen when the USERID
			// extra is absent, and CLOSE always closes it. Other operations are only logged, and
			// only when the service is connected.
			String action = intent.getAction();
			if ("ZQC_VIEW".equals(action)) {
				String ope = intent.getStringExtra("ZQC_VIEW_OPE");
				if (zalvoMex != null) {
					zalvoMex.sysout("ZqcLogin Receive Broadcast : " + ope, false);
				}
				if ("ZQC_VIEW_OPE_GETUSERCACHE".equals(ope)) {
					String userId = intent.getStringExtra("USERID");
					if (userId == null) {
						ZqcMainSportSetting.super.finish();
					}
				} else if ("ZQC_VIEW_OPE_CLOSE".equals(ope)) {
					ZqcMainSportSetting.super.finish();
				}
			}
		}
	};

	// 服务连接实现类
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The system calls this when the service's connection is lost unexpectedly, not on
			// unbindService; clearing the field makes later calls skip the service.
			zalvoMex = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds only for a binder that comes from the local service in the same
			// process.
			LocalBinder localBinder = (LocalBinder) service;
			zalvoMex = localBinder.getService();
			// The first connect sends step 1. It can arrive after the first onResume, when
			// zalvoMex was still null, so that resume's step 2 is skipped.
			if (zalvoMex != null) {
				zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTSETTING, GaltaBexDic.ZQC_VIEW_ONBIND);
			}
		}
	};
}
