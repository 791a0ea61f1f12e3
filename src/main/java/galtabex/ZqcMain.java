/*
 * Hosts a four-tab pager (match, sport, community, credit) and a bottom navigation bar, and relays
 * data between those tab fragments and the bound ZalvoMex service. onCreate wires the tabs,
 * registers the local receiver, binds the service, opens the advertisement screen and sets up the
 * WeChat API. The service is told about lifecycle steps through doForView and replies
 * asynchronously with broadcasts that the receiver routes to fragment setters or navigation icon
 * changes. The receiver also decides between the login screen, the profile-completion screen and
 * the normal view. Its login and completion flags stop the same screen from being started twice.
 */
package galtabex;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorleria.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import model.MyFunction;

import zalvomex.ZalvoMex;

import galtabex.community.ZqcMainCommunity;
import galtabex.credit.ZqcMainCredit;
import galtabex.match.ZqcMainMatch;
import galtabex.sport.ZqcMainSport;

/**
 * Host activity for the four tab fragments. It calls ZalvoMex through a bound connection, and
 * the service answers with local broadcasts of action "ZQC_VIEW". Every screen update from the
 * service arrives in receiver.
 */
public class ZqcMain extends FragmentActivity {
	
	/**
	 * Pager positions of the tabs. alFragment is filled in this same order in onCreate, so each
	 * constant is both a list index and a page index.
	 */
	private final static int FRAGMENT_MATCH = 0;
	private final static int FRAGMENT_SPORT = 1;
	private final static int FRAGMENT_COMMUNITY = 2;
	private final static int FRAGMENT_CREDIT = 3;
	
	/**
	 * The same id is passed to createWXAPI and to registerApp in regToWx.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Created in regToWx at the end of onCreate; the receiver's WeChat-pay branch calls sendReq on
	 * it.
	 */
	private IWXAPI api;

	private ViewPager viewPager;
	/**
	 * Holds the four fragments in constant order: index 0 match, 1 sport, 2 community, 3 credit.
	 */
	private ArrayList<Fragment> alFragment;
	private RelativeLayout rlMatch, rlSport, rlCommunity, rlCredit;
	private ImageView ivMatch, ivSport, ivCommunity, ivCredit;
	private TextView tvMatch, tvSport, tvCommunity, tvCredit;
	
	/**
	 * Kept as fields so the receiver can push service data straight into each fragment without
	 * looking it up in the pager.
	 */
	private ZqcMainMatch zqcMainMatch;
	private ZqcMainSport zqcMainSport;
	private ZqcMainCommunity zqcMainCommunity;
	private ZqcMainCredit zqcMainCredit;
	
	/**
	 * Created on the main looper in onCreate; finish and onResume post delayed runnables on it, so
	 * both depend on onCreate having run.
	 */
	private static Handler handler;
	/**
	 * isLoginShow and isCompleteShow record whether the login or completion screen has already
	 * been started, so repeated broadcasts do not stack copies. Each branch that starts one screen
	 * clears the other flag.
	 */
	private boolean isLoginShow = false;
	private boolean isCompleteShow = false;
	/**
	 * The tab currently drawn as selected. It starts as FRAGMENT_SPORT to match the initial
	 * setCurrentItem, and the receiver reads it so that it never restyles the selected tab.
	 */
	private int indexOfCurrentItem = FRAGMENT_SPORT;
	/** 防误点 */
	private boolean needClose = false;
	/**
	 * Reset to false in each onResume and set to true when a GETUSERCACHE broadcast arrives; the
	 * delayed check in onResume binds again if it is still false after 1000 ms.
	 */
	private boolean isServiceExist = false;
	
	/**
	 * Null until onServiceConnected runs, and set back to null on disconnect and in onDestroy.
	 */
	public ZalvoMex zalvoMex;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.zqcmain);
		
		viewPager = (ViewPager)findViewById(R.id.zqcmain_vp);
		
		// Only page selection matters here; it moves the navigation highlight to the new page,
		// whether the change came from a swipe or from a tab tap.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int arg0) {
				setNavigatorItem(arg0);
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		//导航
		alFragment = new ArrayList<Fragment>();
		// Each of the four blocks wires one tab: it finds the tab's views, gets its fragment
		// through MyFunction.getFragment, appends it to alFragment, and makes a tap jump straight
		// to that page without smooth scrolling.
		rlMatch = (RelativeLayout)findViewById(R.id.zqcmain_rlmatch);
		ivMatch = (ImageView)findViewById(R.id.zqcmain_ivmatch);
		tvMatch = (TextView)findViewById(R.id.zqcmain_tvmatch);
		zqcMainMatch = (ZqcMainMatch)MyFunction.getFragment(this, ZqcMainMatch.class);
		alFragment.add(zqcMainMatch);
		rlMatch.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				viewPager.setCurrentItem(FRAGMENT_MATCH, false);
			}
		});
		
		rlSport = (RelativeLayout)findViewById(R.id.zqcmain_rlsport);
		ivSport = (ImageView)findViewById(R.id.zqcmain_ivsport);
		tvSport = (TextView)findViewById(R.id.zqcmain_tvsport);
		zqcMainSport = (ZqcMainSport)MyFunction.getFragment(this, ZqcMainSport.class);
		alFragment.add(zqcMainSport);
		rlSport.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				viewPager.setCurrentItem(FRAGMENT_SPORT, false);
			}
		});
		
		rlCommunity = (RelativeLayout)findViewById(R.id.zqcmain_rlcommunity);
		ivCommunity = (ImageView)findViewById(R.id.zqcmain_ivcommunity);
		tvCommunity = (TextView)findViewById(R.id.zqcmain_tvcommunity);
		zqcMainCommunity = (ZqcMainCommunity)MyFunction.getFragment(this, ZqcMainCommunity.class);
		alFragment.add(zqcMainCommunity);
		rlCommunity.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				viewPager.setCurrentItem(FRAGMENT_COMMUNITY, false);
			}
		});
		
		rlCredit = (RelativeLayout)findViewById(R.id.zqcmain_rlcredit);
		ivCredit = (ImageView)findViewById(R.id.zqcmain_ivcredit);
		tvCredit = (TextView)findViewById(R.id.zqcmain_tvcredit);
		zqcMainCredit = (ZqcMainCredit)MyFunction.getFragment(this, ZqcMainCredit.class);
		alFragment.add(zqcMainCredit);
		rlCredit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				viewPager.setCurrentItem(FRAGMENT_CREDIT, false);
			}
		});
		
		// The adapter receives the list already filled, so page positions follow the order in
		// which the fragments were added above.
		viewPager.setAdapter(new ZqcMainAdapter(getSupportFragmentManager(), alFragment));
		// With four pages and a limit of 3, every page is within reach of any selected page (for
		// example, from page 0 the pages 1, 2 and 3 are kept), so all fragments stay alive for the
		// receiver's setter calls.
		viewPager.setOffscreenPageLimit(3);
		// Opens on the sport tab, which matches the initial value of indexOfCurrentItem.
		viewPager.setCurrentItem(FRAGMENT_SPORT);

		// The receiver is registered before the bind, so the replies the service sends on ONBIND
		// can be caught.
		handler = new Handler(getMainLooper());
		//注册广播
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, 
				new IntentFilter("ZQC_VIEW"));
		//绑定Service
		bindService(new Intent(this, ZalvoMex.class), serviceConnection, 
				Context.BIND_AUTO_CREATE);
		
		//弹出广告页
		startActivity(new Intent(this, ZqcAdvertisement.class));
		//欢迎
		Toast.makeText(this, R.string.zqcmain_welcome, Toast.LENGTH_SHORT).show();
		
		// Sets up api last; the WeChat-pay branch of the receiver needs it.
		regToWx();
	}
	
	/**
	 * On connect, the activity takes the service instance and sends ONBIND so that the service
	 * begins sending view data; on disconnect it drops the reference.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		public void onServiceDisconnected(ComponentName arg0) {
			zalvoMex = null;
		}
		
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			// The cast works only for a binder of the service's own LocalBinder type, which means
			// the service runs in the same process.
			ZalvoMex.LocalBinder binder = (ZalvoMex.LocalBinder)arg1;
			zalvoMex = binder.getService();
			if (zalvoMex != null) {
				// ONBIND starts the exchange; the user-cache reply then drives the choice between
				// the login, completion and main screens.
				zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAIN, GaltaBexDic.ZQC_VIEW_ONBIND);
			}
		}
	};
	
	/**
	 * 接收Service的广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		// Dispatches on the ZQC_VIEW_OPE extra. Each branch reads its own extras and passes them
		// to a fragment or a navigation icon, and an operation with no matching branch is ignored.
		// The CLOSE branch calls the base finish directly, because the overridden finish would
		// send another close broadcast.
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			if ("ZQC_VIEW".equals(action)) {
				// The operation is logged through the service only while the service reference is
				// set.
				String operation = arg1.getStringExtra("ZQC_VIEW_OPE");
				if (zalvoMex != null) {
					zalvoMex.sysout("ZqcMain Receive Broadcast : " + operation, false);
				}
				if ("ZQC_VIEW_OPE_REGISTER".equals(operation)) {
					//注册
					boolean successful = arg1.getBooleanExtra("successful", false);
				} else if ("ZQC_VIEW_OPE_HISTORY".equals(operation)) {
					//历史
					int stepTarget = arg1.getIntExtra("stepTarget", 8000);
					ArrayList<HashMap<String, Object>> alhmHistory = (ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
							"ZQC_VIEW_OPE_HISTORYRESULT_DATA");
				} else if ("ZQC_VIEW_OPE_GETUSERCACHE".equals(operation)) {
					//获取用户缓存
					isServiceExist = true;
					
					// Every user field comes as a String, including numeric ones such as monthStep
					// and creditTotal, and is passed on to the fragments unparsed.
					String loginName = arg1.getStringExtra("LOGINNAME");
					String password = arg1.getStringExtra("PASSWORD");
					String userId = arg1.getStringExtra("USERID");
					String isInit = arg1.getStringExtra("ISINIT");
					String updateTime = arg1.getStringExtra("UPDATETIME");
					String nickName = arg1.getStringExtra("NICKNAME");
					String headImageUrl = arg1.getStringExtra("HEADIMAGEURL");
					String accomplishment = arg1.getStringExtra("ACCOMPLISHMENT");
					String days = arg1.getStringExtra("DAYS");
					String monthStep = arg1.getStringExtra("MONTHSTEP");
					String boundInfo = arg1.getStringExtra("BOUNDINFO");
					String stepTarget = arg1.getStringExtra("STEPTARGET");
					String sex = arg1.getStringExtra("SEX");
					String birthday = arg1.getStringExtra("BIRTHDAY");
					String height = arg1.getStringExtra("HEIGHT");
					String weight = arg1.getStringExtra("WEIGHT");
					String phone = arg1.getStringExtra("PHONE");
					String creditTotal = arg1.getStringExtra("CREDITTOTAL");
					String money = arg1.getStringExtra("MONEY");
					String useCredit = arg1.getStringExtra("USECREDIT");
					
					zalvoMex.sysout(operation + " : " + userId + " , " + isInit + " ; " + isLoginShow + " , " + isCompleteShow, false);
					
					// There are three outcomes: no userId opens login; a userId whose ISINIT is
					// anything other than the exact string "true" (null included) opens
					// completion; otherwise the fragments get the user data. For example, two
					// broadcasts in a row with no userId start ZqcLogin only once.
					if (userId == null) {
						//未登录
						isCompleteShow = false;
						
						//登录界面
						if (!isLoginShow) {
							//转向Login界面
							isLoginShow = true;
							// The flag is set before the screen starts, so a further broadcast
							// that arrives while login is open does not start it again.
							Intent intentLogin = new Intent(ZqcMain.this, ZqcLogin.class);
							startActivity(intentLogin);
						}
					} else if (!"true".equals(isInit)) {
						//站点操作未初始化，直接进入完善界面	
						isLoginShow = false;
						
						//完善界面
						if (!isCompleteShow) {
							// Opens completion once, carrying the login name; a later broadcast
							// with ISINIT "true" clears the flag again.
							isCompleteShow = true;
							Intent intentComplete = new Intent(ZqcMain.this, ZqcComplete.class);
							intentComplete.putExtra("ZQC_COMPLETE_INTENT_LOGINNAME", loginName);
							startActivity(intentComplete);
						}
					} else {
						//正常进入
						isLoginShow = false;
						// Both flags are cleared, so a later logged-out or uninitialised state can
						// open its screen again.
						isCompleteShow = false;
						
						//通知控件刷新用户信息
						zqcMainSport.setUserInfo(nickName, monthStep, accomplishment, days, stepTarget, height, weight);
						zqcMainCredit.setUserInfo(nickName, creditTotal, money, useCredit);
						
						// MyFunction.getHeadImage may return null; in that case the bundled
						// default image is decoded, so both fragments always receive a non-null
						// bitmap.
						Bitmap bitmapHeadImage = MyFunction.getHeadImage(ZqcMain.this, loginName, headImageUrl);
						//无头像时使用默认头像
						if (bitmapHeadImage == null) {
							bitmapHeadImage = BitmapFactory.decodeResource(getResources(), R.drawable.logo_headimage);
						}
						zqcMainSport.setHeadImageFromLocal(bitmapHeadImage);
						zqcMainCredit.setHeadImageFromLocal(bitmapHeadImage);
						zqcMainCommunity.setHeadImage();
					}
					
					zalvoMex.sysout(operation + " : " + userId + " , " + isInit + " ; " + isLoginShow + " , " + isCompleteShow, false);
				} else if ("ZQC_VIEW_OPE_LOGINWECHAT".equals(operation)) {
					//微信登录返回
					String userId = arg1.getStringExtra("userId");
					// Works like the user-cache branch, but isInit is a boolean that defaults to
					// false, so a missing extra leads to the completion screen. Success only
					// clears the flags and sends no user data to the fragments.
					boolean isInit = arg1.getBooleanExtra("isInit", false);
					String access_token = arg1.getStringExtra("access_token");
					String openId = arg1.getStringExtra("openid");
					String nickname = arg1.getStringExtra("nickname");
					int sex = arg1.getIntExtra("sex", 1);
					String headImageUrl = arg1.getStringExtra("headimgurl");
					
					if (userId == null) {
						//未登录
						isCompleteShow = false;
						
						//登录界面
						if (!isLoginShow) {
							//转向Login界面
							isLoginShow = true;
							Intent intentLogin = new Intent(ZqcMain.this, ZqcLogin.class);
							startActivity(intentLogin);
						}
					} else if (!isInit) {
						//站点操作未初始化，直接进入完善界面	
						isLoginShow = false;
						
						//完善界面
						if (!isCompleteShow) {
							isCompleteShow = true;
							Intent intentComplete = new Intent(ZqcMain.this, ZqcComplete.class);
							// The WeChat openid serves as the login name, and the nickname and sex
							// are passed along to prefill the completion form.
							intentComplete.putExtra("ZQC_COMPLETE_INTENT_LOGINNAME", openId);
							intentComplete.putExtra("ZQC_COMPLETE_INTENT_ISWECHAT_NICKNAME", nickname);
							intentComplete.putExtra("ZQC_COMPLETE_INTENT_ISWECHAT_SEX", sex);
							startActivity(intentComplete);
						}
					} else {
						//正常进入
						isLoginShow = false;
						isCompleteShow = false;
					}
				} else if ("ZQC_VIEW_OPE_GETDEVICECACHE".equals(operation)) {
					//获取设备列表缓存
					ArrayList<HashMap<String, Object>> alhmDevice = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"ZQC_VIEW_OPE_GETDEVICECACHE_DATA");
					// The device list is passed as deserialized, and may be null if the extra is
					// missing.
					zqcMainSport.setDevice(alhmDevice);
				} else if ("ZQC_VIEW_OPE_GETBLESCANSTATE".equals(operation)) {
					//获取BLE扫描状态
					int state = arg1.getIntExtra(
							"STATE", 10);
					String macAddress = arg1.getStringExtra(
							"ADDRESS");
					String name = arg1.getStringExtra(
							"NAME");
					int rssi = arg1.getIntExtra(
							"RSSI", 0);
					// Missing extras reach the fragment as state 10, rssi 0, and a null address
					// and name.
					zqcMainSport.setBlescanState(state, macAddress, name, rssi);
				} else if ("ZQC_VIEW_OPE_GETBLESTATE".equals(operation)) {
					//获取BLE状态
					HashMap<String, Integer> hmBleState = 
							(HashMap<String, Integer>)arg1.getSerializableExtra(
									"ZQC_VIEW_OPE_GETBLESTATE_DATA");
					zqcMainSport.setBleState(hmBleState);
				} else if ("ZQC_VIEW_OPE_BOUNDNEW".equals(operation)) {
					//绑定新设备
					boolean isSucc = arg1.getBooleanExtra(
							"successful", true);
					String macAddress = arg1.getStringExtra("MACADDRESS");
					// "successful" defaults to true, so a broadcast without it counts as a
					// successful bind; a false value changes nothing on screen.
					if (isSucc) {
						zqcMainSport.setBoundNewSucc(macAddress);
					}
				} else if ("ZQC_VIEW_OPE_UPLOADDATA".equals(operation)) {
					//上传运动数据
					String macAddress = arg1.getStringExtra("MACADDRESS");
					// A missing ISUPLOADSUCC extra is reported to the fragment as a successful
					// upload.
					boolean isUploadSucc = arg1.getBooleanExtra("ISUPLOADSUCC", true);
					zqcMainSport.uploadDataSucc(macAddress, isUploadSucc);
				} else if ("ZQC_VIEW_OPE_CHECKADD".equals(operation)) {
					//签到成功
					double money = arg1.getDoubleExtra("money", 0);
				} else if ("ZQC_VIEW_OPE_CHECKLIST".equals(operation)) {
					//签到记录
					ArrayList<HashMap<String, Object>> alhmCheckList = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"data");
					// Check-in records go to the sport tab; the check-add branch above reads its
					// money value but sends nothing on.
					zqcMainSport.setCheckList(alhmCheckList);
				} else if ("ZQC_VIEW_OPE_PRODUCTLIST".equals(operation)) {
					//产品列表
					ArrayList<HashMap<String, Object>> alhmSale = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"data");
					zalvoMex.sysout(operation + " : " + alhmSale, false);
					// Products for sale go to the credit tab after being logged.
					zqcMainCredit.setAlhmSale(alhmSale);
				} else if ("ZQC_VIEW_OPE_EXCHANGELIST".equals(operation)) {
					//兑换列表
					ArrayList<HashMap<String, Object>> alhmExchangeList = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"data");
					zalvoMex.sysout(operation + " : " + alhmExchangeList, false);
					zqcMainCredit.setProductExchangeList(alhmExchangeList);
				} else if ("ZQC_VIEW_OPE_STEPEXCHANGEINFO".equals(operation)) {
					//刷步
					String exchangeTime = arg1.getStringExtra("exchangeTime");
					zalvoMex.sysout(operation + " : " + exchangeTime, false);
					// The raw time goes to the credit fragment before any parsing, so the fragment
					// still gets it even when the steps below fail.
					zqcMainCredit.setStepExchangeTime(exchangeTime);
					//比较刷步时间与当前日期
					try {
						// Throwing here sends a null value, or one without a "T", to the catch
						// block, which shows the same icon as "not exchanged today".
						if (exchangeTime == null || exchangeTime.indexOf("T") < 0) {
							throw new Exception();
						}
						// Text of the form yyyy-MM-ddTHH:mm:ss.fff becomes yyyy-MM-dd HH:mm:ss:
						// the "T" turns into a space and the fraction after "." is dropped. If
						// there is no ".", indexOf gives -1, substring throws, and the catch
						// branch runs.
						String exchangeTimeTrans = 
								exchangeTime.substring(0, exchangeTime.indexOf("T")) + 
								" " + 
								exchangeTime.substring(exchangeTime.indexOf("T") + 1, exchangeTime.indexOf("."));
						SimpleDateFormat sdfymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Adds 8 * 60 * 60 * 1000 = 28,800,000 ms to the parsed time; for example,
						// 20:00 moves to 04:00, which is on the following day.
						Date dateExchangeTime = new Date(sdfymdhms.parse(exchangeTimeTrans).getTime() + 8 * 60 * 60 * 1000);
						SimpleDateFormat sdfymd = new SimpleDateFormat("yyyy-MM-dd");
						// Both dates are formatted as yyyy-MM-dd in the default time zone; if they
						// differ, control jumps to the catch branch.
						if (!sdfymd.format(new Date()).equals(sdfymd.format(dateExchangeTime))) {
							//今天未刷步
							throw new Exception();
						}
						//已刷步
						if (indexOfCurrentItem != FRAGMENT_CREDIT) {
							// Exchanged today: the credit tab shows its plain icon, unless it is
							// the selected tab, which keeps its selected look.
							rlCredit.setBackgroundColor(Color.TRANSPARENT);
							ivCredit.setImageResource(R.drawable.logo_credit);
							tvCredit.setTextColor(Color.parseColor("#787878"));
						}
					} catch (Exception ex) {
						// Reached for every failure path and for "not today"; the credit tab then
						// shows the exchangeable icon, again only when it is not the selected tab.
						ex.printStackTrace();
						//今天未刷步
						if (indexOfCurrentItem != FRAGMENT_CREDIT) {
							rlCredit.setBackgroundColor(Color.TRANSPARENT);
							ivCredit.setImageResource(R.drawable.logo_credit_exchangable);
							tvCredit.setTextColor(Color.parseColor("#787878"));
						}
					}
				} else if ("ZQC_VIEW_OPE_EXCHANGEUSERSTEP".equals(operation)) {
					//历史刷步
					ArrayList<HashMap<String, Object>> alhmExchangeUserStepList = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"data");
					zalvoMex.sysout(operation + " : " + alhmExchangeUserStepList, false);
					zqcMainCredit.setStepExchangeList(alhmExchangeUserStepList);
				} else if ("ZQC_VIEW_OPE_RANKREWARD".equals(operation)) {
					//排名奖励
					ArrayList<HashMap<String, Object>> alhmRankList = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"data");
					int credit = arg1.getIntExtra("credit", 0);
					String createTime = arg1.getStringExtra("creatTime");
					int creditTotal = arg1.getIntExtra("creditTotal", 0);
					int useCredit = arg1.getIntExtra("useCredit", 0);
					zalvoMex.sysout(operation + " : " + alhmRankList, false);
					// Rank list, reward time and credit totals all go to the sport tab; the
					// numeric extras default to 0.
					zqcMainSport.setRankAndReward(alhmRankList, createTime, credit, creditTotal, useCredit);
				} else if ("ZQC_VIEW_OPE_SPORTMATCHLIST".equals(operation)) {
					//运动比赛赛事列表
					ArrayList<HashMap<String, Object>> alhmSportMatchList = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"data");
					String disclaimer = arg1.getStringExtra("disclaimer");
					ArrayList<HashMap<String, Object>> alhmContract = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"contract");
					zalvoMex.sysout(operation + " : " + alhmSportMatchList, false);
					// Sends the match list, disclaimer text and contract list to the match tab
					// together in one call.
					zqcMainMatch.setMatchList(alhmSportMatchList, disclaimer, alhmContract);
				} else if ("ZQC_VIEW_OPE_ATTENDLIST".equals(operation)) {
					//参赛玩家列表
					String matchId = arg1.getStringExtra("matchId");
					ArrayList<HashMap<String, Object>> alhmAttendList = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"data");
					zalvoMex.sysout(operation + " : " + alhmAttendList, false);
					// Attendee lists are tied to their matchId so the match tab can place them
					// under the right match.
					zqcMainMatch.setAttendList(matchId, alhmAttendList);
				} else if ("ZQC_VIEW_OPE_ATTENDMATCHLIST".equals(operation)) {
					//获取自己参赛比赛列表
					ArrayList<HashMap<String, Object>> alhmAttendMatchList = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"data");
					zalvoMex.sysout(operation + " : " + alhmAttendMatchList, false);
					zqcMainMatch.setAttendMatchList(alhmAttendMatchList);
				} else if ("ZQC_VIEW_OPE_ATTENDGROUPLIST".equals(operation)) {
					//获取参与的圈子列表
					String matchId = arg1.getStringExtra("matchId");
					ArrayList<HashMap<String, Object>> alhmAttendGroupList = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"data");
					zalvoMex.sysout(operation + " : " + alhmAttendGroupList, false);
					// Group lists carry a matchId for the same reason.
					zqcMainMatch.setAttendGroupList(matchId, alhmAttendGroupList);
				} else if ("ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST".equals(operation)) {
					//获取自己参赛比赛列表（圈子）
					ArrayList<HashMap<String, Object>> alhmAttendGroupMatchList = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"data");
					zalvoMex.sysout(operation + " : " + alhmAttendGroupMatchList, false);
					zqcMainMatch.setAttendGroupMatchList(alhmAttendGroupMatchList);
				} else if ("ZQC_VIEW_OPE_QUERYBUDDY".equals(operation)) {
					//好友列表
					ArrayList<HashMap<String, Object>> alhmBuddy = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"buddy");
					ArrayList<HashMap<String, Object>> alhmApplied = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"applied");
					ArrayList<HashMap<String, Object>> alhmAgree = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"agree");
					ArrayList<HashMap<String, Object>> alhmDisagree = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"disagree");
					zalvoMex.sysout(operation + " : " + alhmBuddy, false);
					// Restyles only when community is not the selected tab: the applied icon
					// appears when alhmApplied is non-empty, and the plain icon otherwise.
					// Selecting and then leaving the tab restores the plain icon through
					// setNavigatorItem until the next buddy broadcast.
					if (indexOfCurrentItem != FRAGMENT_COMMUNITY) {
						rlCommunity.setBackgroundColor(Color.TRANSPARENT);
						tvCommunity.setTextColor(Color.parseColor("#787878"));
						if (alhmApplied == null || alhmApplied.size() <= 0) {
							//无申请
							ivCommunity.setImageResource(R.drawable.logo_community);
						} else {
							//有申请
							ivCommunity.setImageResource(R.drawable.logo_community_applied);
						}
					}
					// All four buddy lists go to the community tab, whichever tab is selected.
					zqcMainCommunity.setAlhmBuddy(alhmBuddy, alhmApplied, alhmAgree, alhmDisagree);
				} else if ("ZQC_VIEW_OPE_BUDDYBYNAME".equals(operation)) {
					//查找好友到人
					String personId = arg1.getStringExtra("personId");
					String nickname = arg1.getStringExtra("nickname");
					String headImgUrl = arg1.getStringExtra("headImageUrl");
					zalvoMex.sysout(operation + " : " + personId, false);
					zqcMainCommunity.setBuddyByName(personId, nickname, headImgUrl);
				} else if ("ZQC_VIEW_OPE_RANKINGLIST".equals(operation)) {
					//好友榜和总榜
					ArrayList<HashMap<String, Object>> alhmBuddy = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"buddy");
					ArrayList<HashMap<String, Object>> alhmTop = 
							(ArrayList<HashMap<String, Object>>)arg1.getSerializableExtra(
									"top");
					zalvoMex.sysout(operation + " : " + alhmBuddy, false);
					// The top list and the buddy ranking list go to the community tab in one call.
					zqcMainCommunity.setTopAndBuddy(alhmTop, alhmBuddy);
				} else if ("ZQC_VIEW_OPE_BUDDYINFO".equals(operation)) {
					//好友资料
					String personId = arg1.getStringExtra("personId");
					String nickName = arg1.getStringExtra("nickName");
					String headImageUrl = arg1.getStringExtra("headImageUrl");
					// Missing numeric extras default to 0, except stepTarget, which defaults to
					// 8000.
					int accomplishment = arg1.getIntExtra("accomplishment", 0);
					int days = arg1.getIntExtra("days", 0);
					String updateTime = arg1.getStringExtra("updateTime");
					int stepTarget = arg1.getIntExtra("stepTarget", 8000);
					int sportWalk = arg1.getIntExtra("walk", 0);
					int sportRun = arg1.getIntExtra("run", 0);
					int sportTime = arg1.getIntExtra("sportTime", 0);
					zqcMainCommunity.setBuddyInfo(personId, nickName, headImageUrl, 
							accomplishment, days, updateTime, stepTarget, sportWalk, sportRun, sportTime);
				} else if ("ZQC_VIEW_OPE_WEIXINPAY".equals(operation)) {
					//微信支付返回
					String appid = arg1.getStringExtra("appid");
					String mch_id = arg1.getStringExtra("mch_id");
					String prepay_id = arg1.getStringExtra("prepay_id");
					String nonce_str = arg1.getStringExtra("nonce_str");
					long time_stamp = arg1.getLongExtra("time_stamp", 0);
					String package_value = arg1.getStringExtra("package_value");
					String sign = arg1.getStringExtra("sign");
					String extra_data = arg1.getStringExtra("extra_data");
					
					// Copies the service's order fields into a WeChat PayReq one for one; mch_id
					// goes into partnerId.
					PayReq req = new PayReq();
					req.appId = appid;
					req.partnerId = mch_id;
					req.prepayId = prepay_id;
					req.nonceStr = nonce_str;
					// PayReq takes its timestamp as a String; a missing extra becomes "0".
					req.timeStamp  = String.valueOf(time_stamp);
					req.packageValue = package_value;
					req.sign = sign;
					req.extData = extra_data;
					
					// Uses the api created in regToWx; the payment outcome does not come back
					// through this receiver.
					api.sendReq(req);
				} else if ("ZQC_VIEW_OPE_NETERROR".equals(operation)) {
					//网络错误
					
				} else if ("ZQC_VIEW_OPE_CLOSE".equals(operation)) {
					//关闭软件
					ZqcMain.super.finish();
				}
			}
		}
	};

	/** 设置导航条Item状态 */
	private void setNavigatorItem(int index) {
		// The first switch resets the previous tab, read from the old indexOfCurrentItem, to the
		// unselected icon and grey text; this needs to happen before the index is overwritten.
		switch (indexOfCurrentItem) {
		case FRAGMENT_MATCH:
			rlMatch.setBackgroundColor(Color.TRANSPARENT);
			ivMatch.setImageResource(R.drawable.logo_match);
			tvMatch.setTextColor(Color.parseColor("#787878"));
			break;
		case FRAGMENT_SPORT:
			rlSport.setBackgroundColor(Color.TRANSPARENT);
			ivSport.setImageResource(R.drawable.logo_sport);
			tvSport.setTextColor(Color.parseColor("#787878"));
			break;
		case FRAGMENT_COMMUNITY:
			rlCommunity.setBackgroundColor(Color.TRANSPARENT);
			ivCommunity.setImageResource(R.drawable.logo_community);
			tvCommunity.setTextColor(Color.parseColor("#787878"));
			break;
		case FRAGMENT_CREDIT :
			rlCredit.setBackgroundColor(Color.TRANSPARENT);
			ivCredit.setImageResource(R.drawable.logo_credit);
			tvCredit.setTextColor(Color.parseColor("#787878"));
			break;
		}
		
		// The index is stored even when it matches no case, and then neither switch styles a tab.
		indexOfCurrentItem = index;
		
		switch (index) {
		case FRAGMENT_MATCH:
			// The second switch gives the new tab its background tint, selected icon and accent
			// text colour.
			rlMatch.setBackgroundColor(Color.parseColor("#08000000"));
			ivMatch.setImageResource(R.drawable.logo_match_selected);
			tvMatch.setTextColor(Color.parseColor("#ef8337"));
			break;
		case FRAGMENT_SPORT:
			rlSport.setBackgroundColor(Color.parseColor("#08000000"));
			ivSport.setImageResource(R.drawable.logo_sport_selected);
			tvSport.setTextColor(Color.parseColor("#ef8337"));
			break;
		case FRAGMENT_COMMUNITY:
			rlCommunity.setBackgroundColor(Color.parseColor("#08000000"));
			ivCommunity.setImageResource(R.drawable.logo_community_selected);
			tvCommunity.setTextColor(Color.parseColor("#ef8337"));
			break;
		case FRAGMENT_CREDIT :
			rlCredit.setBackgroundColor(Color.parseColor("#08000000"));
			ivCredit.setImageResource(R.drawable.logo_credit_selected);
			tvCredit.setTextColor(Color.parseColor("#ef8337"));
			break;
		}
	}
	
	/**
	 * Back press and any other finish() call need two calls within 1000 ms. The first arms
	 * needClose and shows a toast. The second hands over to GaltaBexDic.sendBroadcastClose instead
	 * of finishing here. In this class the activity ends only through the base finish() in the
	 * receiver's close branch.
	 */
	@Override
	public void finish() {
		// A second call while the flag is still set (within 1000 ms of the first) broadcasts the
		// close request.
		if (needClose) {
			GaltaBexDic.sendBroadcastClose(this);
		} else {
			//需要连续点击
			needClose = true;
			Toast.makeText(this, R.string.zqcmain_needclose, Toast.LENGTH_SHORT).show();
			// Clears the flag after 1000 ms, so a later single tap arms it again rather than
			// closing.
			handler.postDelayed(new Runnable() {
				
				public void run() {
					needClose = false;
				}
			}, 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//绑定Service（防止绑定失败）
		isServiceExist = false;
		// Binds again if no user-cache broadcast has arrived within 1000 ms of resuming, as a
		// fallback when the onCreate bind produced no reply.
		handler.postDelayed(new Runnable() {
			
			public void run() {
				if (!isServiceExist) {
					bindService(new Intent(ZqcMain.this, ZalvoMex.class), serviceConnection, 
							Context.BIND_AUTO_CREATE);
				}
			}
		}, 1000);
		//更新界面信息
		if (zalvoMex != null) {
			// Asks the service for fresh screen data only when it is already bound; otherwise
			// ONBIND covers it after connecting.
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAIN, GaltaBexDic.ZQC_VIEW_ONRESUME);
		}
		// Runs on every resume, whether or not the service is bound.
		zqcMainSport.showSportInfo(-1);
	}

	@Override
	protected void onPause() {
		if (zalvoMex != null) {
			// The service is notified before the base onPause runs.
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAIN, GaltaBexDic.ZQC_VIEW_ONPAUSE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The service is unbound and the receiver unregistered in every case.
		if (zalvoMex != null) {
			// ONUNBIND is sent while the binding still exists, and only then is the reference
			// dropped.
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAIN, GaltaBexDic.ZQC_VIEW_ONUNBIND);
			zalvoMex = null;
		}
		// Called even when zalvoMex is null, since the connection object was bound in onCreate.
		unbindService(serviceConnection);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void regToWx(){
		// Creates the WeChat API for this context and registers the app id, so later sendReq calls
		// can reach WeChat.
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
	}
}
