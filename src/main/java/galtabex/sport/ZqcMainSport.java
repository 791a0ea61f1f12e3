/*
 * Fragment that shows a step-count dashboard, either as a statistic page that adds up every bound
 * device or as a page for one device, chosen by indexOfCurrentDevice (-1 for statistics, 0 to n-1
 * for devices). The host activity pushes data in through the public setters (devices, Bluetooth
 * states, scan state, user info, check-ins, rank list). Each setter stores its value, passes it on
 * to the Bluetooth, device-info and rank dialog helpers where needed, and redraws through
 * showSportInfo. Click handlers open other activities or dialogs, or call zalvoMex on the ZqcMain
 * host. The share button draws a 1080x1920 JPEG summary and sends it to WeChat. A Handler loop
 * blinks the connect label from onCreateView until onDestroyView.
 */
package galtabex.sport;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorleria.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import model.MyFunction;

import zenterix.GraphElementText;

import galtabex.ZqcMain;
import galtabex.ZqcUserProfile;
import galtabex.GaltaBexDic;

/**
 * Must be hosted by ZqcMain, because the dialog helpers and several handlers cast getActivity() to
 * it and use its zalvoMex field, which may be null and is checked before each use.
 */
public class ZqcMainSport extends Fragment {
	/**
	 * Sentinel index for the statistic page; device pages use 0 to n-1, and showSportInfo wraps
	 * indexes outside -1..n-1 back into that range.
	 */
	public static final int ZQC_MAIN_SPORT_STATISTIC = -1;
	
	/**
	 * Created in onAttach on the main looper, so posted runnables may touch views; the blink loop
	 * runs on it and onDestroyView clears it.
	 */
	private Handler handler;//用于改变颜色提醒
	/**
	 * Denominator of the completion percentage on the statistic page; setUserInfo replaces it and
	 * falls back to 10000 when parsing fails; a value of 0 or less gives 0%.
	 */
	private int stepTarget = 10000;//运动目标
	/**
	 * Scales the distance formula against a reference of 170, so 175 makes each step about 3%
	 * longer; setUserInfo falls back to 175 when parsing fails.
	 */
	private int height = 175;//运动身高
	
	private Bitmap headImageShare;	//本地的头像，用于分享
	private String nickNameShare;	//用户昵称，用于分享
	
	/**
	 * Steps carried over from setUserInfo; they are added to the live device totals only when
	 * setDevice refreshes tvMonthlyStep.
	 */
	private int allStepHistory = 0;//本月运动历史
	/**
	 * Last scan state from setBlescanState; the statistic page shows it through bleStateToString
	 * unless the default device's state replaces it.
	 */
	private int blescanState = 10;//蓝牙扫描状态
	
	/**
	 * Null until setDevice is called; each map is read as strings under the keys ADDRESS, REMARK,
	 * ISDEFAULT, WALK, RUN, SPORTTIME, their RESET counterparts and TEMPERATURE.
	 */
	private ArrayList<HashMap<String,Object>> alhmDevice;//绑定的设备
	/**
	 * Maps a device address to its connection state; a missing address is read as 0, and the blink
	 * loop treats a map that is null or holds only zeros as disconnected.
	 */
	private HashMap<String, Integer> hmBleState;//蓝牙状态
	
	/**
	 * showSportInfo keeps this between -1 and size-1, and every click handler branches on it.
	 */
	private int indexOfCurrentDevice = ZQC_MAIN_SPORT_STATISTIC;//当前显示设备的索引
	
	/**
	 * Starts at -1, so the first redraw where the percentage reaches 100 requests a new abstract;
	 * the request repeats only after the percentage drops below 100 again.
	 */
	private int percentOld = -1;//原来的百分比
	/**
	 * Stays true until setCheckList recomputes it from the server check list.
	 */
	private boolean isTodayClocked = true;//今天是否已打卡
	
	/**
	 * The three helpers are built in onCreateView; setters that forward to them without a null
	 * check therefore need the view to exist first.
	 */
	private ZqcMainSportBle zqcMainSportBle;//蓝牙弹出框
	private ZqcMainSportDeviceinfo zqcMainSportDeviceinfo;//设备信息弹出框
	private ZqcMainSportRank zqcMainSportRank;//排行榜弹出框
	
	private ImageView ivShare;
	private ImageView ivSetting;
	private ImageView ivHeadImage;
	
	private TextView tvNickname;
	private TextView tvMonthlyStep;
	private TextView tvAccomplishment;
	private LinearLayout llClock;
	private ImageView ivClock;
	private TextView tvClock;
	private LinearLayout llLastDevice;
	
	private LinearLayout llConnect;
	private ImageView ivConnect;
	private TextView tvConnect;
	
	private LinearLayout llNextDevice;
	
	private LinearLayout llInfoUp;
	private LinearLayout llInfoCenter;
	private LinearLayout llInfoDown;
	private TextView tvInfoUp;
	private TextView tvInfoCenter;
	private TextView tvInfoDown;
	private ImageView ivInfo;
	
	private TextView tvRemark;
	private ImageView ivSwitchDevice;
	private TextView tvBleState;
	
	private TextView tvWalk;
	private TextView tvRun;
	private TextView tvSportTime;
	private TextView tvDistance;
	private TextView tvTemperature;
	private LinearLayout llLeft;
	private ImageView ivLeft;
	private TextView tvLeft;
	private LinearLayout llCenter;
	private ImageView ivCenter;
	private TextView tvCenter;
	private LinearLayout llRight;
	private ImageView ivRight;
	private TextView tvRight;
	
	@Override
	public void onAttach(Context activity) {
		MyFunction.saveFragment(activity, this);
		// The handler must exist before onCreateView, because onCreateView starts the blink loop
		// by posting to it.
		handler = new Handler(activity.getMainLooper());//在界面主线程创建handler
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zqcsport, container, false);
		ivShare = (ImageView) view.findViewById(R.id.zqcsport_ivshare);
		ivSetting = (ImageView) view.findViewById(R.id.zqcsport_ivsetting);
		ivHeadImage = (ImageView) view.findViewById(R.id.zqcsport_ivheadimage);
		tvNickname = (TextView) view.findViewById(R.id.zqcsport_tvnickname);
		tvMonthlyStep = (TextView) view.findViewById(R.id.zqcsport_tvallstep);
		tvAccomplishment = (TextView) view.findViewById(R.id.zqcsport_tvaccomplishment);
		llClock = (LinearLayout) view.findViewById(R.id.zqcsport_llclock);
		ivClock = (ImageView) view.findViewById(R.id.zqcsport_ivclock);
		tvClock = (TextView) view.findViewById(R.id.zqcsport_tvclock);
		llLastDevice = (LinearLayout) view.findViewById(R.id.zqcsport_lllastdevice);
		llConnect = (LinearLayout) view.findViewById(R.id.zqcsport_llconnect);
		ivConnect = (ImageView) view.findViewById(R.id.zqcsport_ivconnect);
		tvConnect = (TextView) view.findViewById(R.id.zqcsport_tvconnect);
		llNextDevice = (LinearLayout) view.findViewById(R.id.zqcsport_llnextdevice);
		llInfoUp = (LinearLayout) view.findViewById(R.id.zqcsport_llinfoup);
		llInfoCenter = (LinearLayout) view.findViewById(R.id.zqcsport_llinfocenter);
		llInfoDown = (LinearLayout) view.findViewById(R.id.zqcsport_llinfodown);
		tvInfoUp = (TextView) view.findViewById(R.id.zqcsport_tvinfoup);
		tvInfoCenter = (TextView) view.findViewById(R.id.zqcsport_tvinfocenter);
		tvInfoDown = (TextView) view.findViewById(R.id.zqcsport_tvinfodown);
		ivInfo = (ImageView) view.findViewById(R.id.zqcsport_ivinfo);
		tvRemark = (TextView) view.findViewById(R.id.zqcsport_tvremark);
		ivSwitchDevice = (ImageView) view.findViewById(R.id.zqcsport_ivswitchdevice);
		tvBleState = (TextView) view.findViewById(R.id.zqcsport_tvblestate);
		tvWalk = (TextView) view.findViewById(R.id.zqcsport_tvwalk);
		tvRun = (TextView) view.findViewById(R.id.zqcsport_tvrun);
		tvSportTime = (TextView) view.findViewById(R.id.zqcsport_tvsporttime);
		tvDistance = (TextView) view.findViewById(R.id.zqcsport_tvdistance);
		tvTemperature = (TextView) view.findViewById(R.id.zqcsport_tvtemperature);
		llLeft = (LinearLayout) view.findViewById(R.id.zqcsport_llleft);
		ivLeft = (ImageView) view.findViewById(R.id.zqcsport_ivleft);
		tvLeft = (TextView) view.findViewById(R.id.zqcsport_tvleft);
		llCenter = (LinearLayout) view.findViewById(R.id.zqcsport_llcenter);
		ivCenter = (ImageView) view.findViewById(R.id.zqcsport_ivcenter);
		tvCenter = (TextView) view.findViewById(R.id.zqcsport_tvcenter);
		llRight = (LinearLayout) view.findViewById(R.id.zqcsport_llright);
		ivRight = (ImageView) view.findViewById(R.id.zqcsport_ivright);
		tvRight = (TextView) view.findViewById(R.id.zqcsport_tvright);
		
		// Each helper receives the host cast to ZqcMain, which fails if the fragment sits in any
		// other activity.
		zqcMainSportBle = new ZqcMainSportBle((ZqcMain)getActivity());
		zqcMainSportDeviceinfo = new ZqcMainSportDeviceinfo((ZqcMain)getActivity());
		zqcMainSportRank = new ZqcMainSportRank((ZqcMain)getActivity());
		
		
		//分享
		ivShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing stops with a toast when WeChat is not found; otherwise it draws and
				// sends the image.
				if(ZqcMainSport.isWechatInstalled(getActivity())==false){
					Toast.makeText(getActivity(), R.string.wechatnotexist, Toast.LENGTH_LONG).show();
				}else{
					// The totals are recomputed from alhmDevice instead of read from the labels,
					// so the shared figures are the statistic totals whichever page is showing.
					int walkTotal = 0;
					int runTotal = 0;
					int sportTimeTotal = 0;
					int temperatureTotal = 0;
					if(alhmDevice!=null){
						for(int i = 0;i<alhmDevice.size();i++){
							int [] wrst= getWalkRunTimeTempDefault(i);
							if(wrst!=null){
								walkTotal+=wrst[0];
								runTotal+=wrst[1];
								sportTimeTotal+=wrst[2];
								// As in showSportInfo, temperature comes from the default device
								// alone and is not summed, and that device's connection state is
								// written into tvBleState.
								if(wrst[4]==1){
									temperatureTotal = wrst[3];
									if(hmBleState!=null){
										String strMacAddress = (String)alhmDevice.get(i).get("ADDRESS");
										int state = (hmBleState.get(strMacAddress)==null)?0:hmBleState.get(strMacAddress).intValue();
										if(tvBleState!=null){
											tvBleState.setText(GaltaBexDic.bleStateToString(getActivity(), state));
										}
									}
								}
							}
						}
					}
					
					int stepTotal = walkTotal+runTotal;
					// Walking steps count as 0.75 and running steps as 1, then the sum is scaled
					// by height/170 and turned into kilometres: 8000 walk and 2000 run at height
					// 175 give (6000+2000)*175/170/1000 = 8.24.
					double distanceTotal = (walkTotal * 0.75 + runTotal * 1) * height / 170.0 / 1000.0;
					
					//触发分享
					Bitmap headImage = headImageShare;
					String nickName = nickNameShare;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = sdf.format(new Date());
					String step = String.valueOf(stepTotal);
					String distance = String.format("%.2f", distanceTotal);
					// Walking distance in km is multiplied by 64 and running distance by 72: 8000
					// walk and 2000 run give 6*64 + 2*72 = 528.00.
					String calories = String.format("%.2f", walkTotal * 0.75 / 1000.0 * 64.0 + runTotal * 1 / 1000.0 * 72);
					// Sport time is summed in seconds and shown as whole minutes, so 125 becomes
					// 2.
					String sportTime = String.valueOf(sportTimeTotal/60);
					String temperature = String.valueOf(temperatureTotal);
					// A null path means the JPEG could not be found after writing, which leads to
					// the failure toast below.
					String shareFile = getShareFile(headImage,nickName,date,step,distance,calories,sportTime,temperature);
					if(shareFile!=null){
						File fileShare = new File(shareFile);
						Uri uriShare;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							String strProvider = "com.lorleria";
							uriShare = FileProvider.getUriForFile(getActivity(), strProvider, fileShare);
						} else {
							uriShare = Uri.fromFile(fileShare);
						}
						// A final copy is needed so both anonymous button listeners can capture
						// the URI.
						final Uri uri = uriShare;
						new AlertDialog.Builder(getActivity())
								.setTitle(R.string.sharetowechat)
								.setPositiveButton(R.string.wechatmoment, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										// An explicit component sends the image straight to the
										// timeline screen of the com.tencent.mm package instead of
										// opening a chooser.
										ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
										intent.setComponent(comp);
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_SEND);
										intent.putExtra(Intent.EXTRA_STREAM, uri);
										intent.putExtra("Kdescription", getString(R.string.sharetext));
										startActivity(intent);
									}
								})
								.setNegativeButton(R.string.wechatfriend,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										// The negative button uses the same intent but targets the
										// image-sharing screen for a single chat.
										ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
										intent.setComponent(comp);
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_SEND);
										intent.putExtra(Intent.EXTRA_STREAM, uri);
										intent.putExtra("Kdescription", getString(R.string.sharetext));
										startActivity(intent);
									}
								})
								.show();
					}else{
						Toast.makeText(getActivity(),R.string.share_failed, Toast.LENGTH_LONG).show();      
					}
				}
			}
		});
		//设置
		ivSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),ZqcMainSportSetting.class));
			}
		});
		//头像
		ivHeadImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),ZqcUserProfile.class));
			}
		});
		//昵称
		tvNickname.setSelected(true);//设定走马灯
		tvNickname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),ZqcUserProfile.class));
			}
		});
		//打卡
		llClock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),ZqcMainSportClock.class));
			}
		});
		//上一个设备
		llLastDevice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// showSportInfo wraps around: with three devices, going back from -1 gives 2, and
				// going forward from 2 gives 3, which becomes -1.
				showSportInfo(indexOfCurrentDevice - 1);
				
			}
		});
		//下一个设备
		llNextDevice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSportInfo(indexOfCurrentDevice + 1);
				
			}
		});
		//蓝牙状态
		tvConnect.setSelected(true);//设定走马灯
		// One listener serves both the connect area and the state label, so the two always behave
		// the same.
		View.OnClickListener onClickListenerBle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ZqcMain zqcMain = (ZqcMain)(getActivity());
				switch(indexOfCurrentDevice){
				case ZQC_MAIN_SPORT_STATISTIC:
					zqcMainSportBle.showByUser();
					break;
				default:
					// On a device page this asks for confirmation, makes that device the default,
					// then opens the Bluetooth dialog; if zalvoMex is null, nothing happens.
					if(indexOfCurrentDevice>=0&&zqcMain.zalvoMex!=null){
						new AlertDialog.Builder(zqcMain)
								.setTitle(R.string.zqcmainsport_device_item_connect_hint)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The index is read when OK is pressed, not when the
										// dialog opened.
										String strMacAddress= (String)alhmDevice.get(indexOfCurrentDevice).get("ADDRESS");
										((ZqcMain)getActivity()).zalvoMex.setDefaultDevice(strMacAddress);
										zqcMainSportBle.showByUser();
									}
								})
								.setNegativeButton(R.string.cancel, null)
								.show();
					}
					break;
				}
				
			}
		};
		llConnect.setOnClickListener(onClickListenerBle);
		tvBleState.setOnClickListener(onClickListenerBle);
		//备注
		tvRemark.setSelected(true);//设定走马灯
		tvRemark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(indexOfCurrentDevice>=0){
					// The address is captured at click time, so the remark goes to this device
					// even if the page changes while the dialog is open.
					final String macAddress = (String)alhmDevice.get(indexOfCurrentDevice).get("ADDRESS");
					final EditText et=new EditText(getActivity());
					new AlertDialog.Builder(getActivity())
							.setTitle(R.string.zqcmainsport_device_item_modify)
							.setView(et)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									final String strNewRemark = et.getText().toString();
									// An empty remark is rejected with a toast and nothing is
									// sent.
									if(strNewRemark.equals("")){
										Toast.makeText(getActivity(), 
												R.string.zqcmainsport_device_item_modify_failed,
												Toast.LENGTH_SHORT).show();
									}else{
										ZqcMain zqcMain = (ZqcMain)getActivity();
										if(zqcMain.zalvoMex!=null){
											zqcMain.zalvoMex.setDeviceRemark(macAddress, strNewRemark);
										}
									}
								}
							})
							.setNegativeButton(R.string.cancel, null)
							.show();
				}
			}
		});
		//总参数
		ivSwitchDevice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(indexOfCurrentDevice){
				case ZQC_MAIN_SPORT_STATISTIC:
					// With no devices bound, the home button opens the Bluetooth dialog so the
					// user can bind one.
					if(alhmDevice==null||alhmDevice.size()==0){
						zqcMainSportBle.showByUser();
					}else{
						int indexDefault = ZQC_MAIN_SPORT_STATISTIC;
						for(int i = 0;i<alhmDevice.size();i++){
							// The first device whose ISDEFAULT is the string "true" is chosen; if
							// none is default, the Bluetooth dialog opens instead.
							String isDefault = (String)alhmDevice.get(i).get("ISDEFAULT");
							if("true".equals(isDefault)){
								indexDefault = i;
								break;
							}
						}
						if(indexDefault!=ZQC_MAIN_SPORT_STATISTIC){
							showSportInfo(indexDefault);
						}else{
							zqcMainSportBle.showByUser();
						}
					}
					break;
				default:
					// On any device page the same button returns to the statistic page.
					showSportInfo(ZQC_MAIN_SPORT_STATISTIC);
					break;
				}
				
			}
		});
		//历史
		llLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// History and run mode only act on the statistic page; showSportInfo hides these
				// buttons on device pages.
				switch(indexOfCurrentDevice){
				case ZQC_MAIN_SPORT_STATISTIC:
					startActivity(new Intent(getActivity(),ZqcMainSportHistory.class));
					break;
				default:
					break;
				}
				
			}
		});
		//运动模式
		llRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(indexOfCurrentDevice){
				case ZQC_MAIN_SPORT_STATISTIC:
					startActivity(new Intent(getActivity(),ZqcMainSportRunmode.class));
					break;
				default:
					break;
				}
				
			}
		});
		//排行榜
		llCenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ZqcMain zqcMain = (ZqcMain)(getActivity());
				switch(indexOfCurrentDevice){
				case ZQC_MAIN_SPORT_STATISTIC:
					// The rank request goes through zalvoMex and the dialog opens at once;
					// setRankAndReward is the path that fills it.
					if(zqcMain.zalvoMex!=null){
						zqcMain.zalvoMex.getRankListAndReward();
						if(zqcMainSportRank.isShowing()==false){
							zqcMainSportRank.show();
						}
						Toast.makeText(zqcMain, R.string.zqcmainsport_rank_requesting, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					//显示设备信息
					zqcMainSportDeviceinfo.showDeviceinfo(indexOfCurrentDevice);
					break;
				}
				
			}
		});
		
		//每隔一秒改变一次tvConnect的颜色 给人有蓝牙连接动画的假象
		hintChangeColorLight();
		
		return view;	
	}
	
	@Override
	public void onDestroyView() {
		// Removing every pending post stops the blink loop; without it the runnables would keep
		// reposting each other and touching a label of a destroyed view.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	
	/**
	 * First scans the installed packages for com.tencent.mm; only if it is absent does it ask the
	 * WeChat SDK, which must report both that the app is installed and that its API is supported.
	 */
	public static boolean isWechatInstalled(Context context){
	    PackageManager packageManager = context.getPackageManager();// 获取packagemanager
	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
	    boolean isWeixinExist = false;
	    if (pinfo != null){
	        for (int i = 0; i < pinfo.size(); i++){
	            // The loop does not stop at a match; any match makes the result true.
	            if(pinfo.get(i).packageName.equals("com.tencent.mm")){
	                isWeixinExist = true;
	            }
	        }
	    }
	    if(isWeixinExist){
	        return true;
	    }else{
	        IWXAPI api = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID",true);
	        api.registerApp("YOUR_WECHAT_APP_ID");
	        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	    }
	}
	
	/**
	 * Draws the share card onto a fixed 1080x1920 canvas, saves it as share.jpg in the app's
	 * external Downloads folder and returns its path, or null when the file is missing afterwards.
	 */
	public String getShareFile(Bitmap headImage,String nickName,String date,String step,String distance,String calories,String sportTime,String temperature){
		//底图
		Bitmap bitmapShareBG = BitmapFactory.decodeResource(getResources(),R.drawable.share_bg);
		int widthShare = 1080;
		int heightShare = 1920;
		// RGB_565 has no alpha channel, which is enough because the background covers the whole
		// canvas.
		Bitmap bitmapShare = Bitmap.createBitmap(widthShare, heightShare, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmapShare);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		//首先把底图画上
		Rect src = new Rect(0, 0, bitmapShareBG.getWidth(), bitmapShareBG.getHeight());
		Rect dst = new Rect(0, 0, widthShare, heightShare);
		// The whole background bitmap is stretched into 1080x1920, whatever its own aspect ratio.
		canvas.drawBitmap(bitmapShareBG, src, dst, paint);
		
		//头像
		if(headImage==null){
			// Without a local head image, the bundled logo is drawn, the same fallback
			// setHeadImageFromLocal uses on screen.
			headImage = BitmapFactory.decodeResource(getResources(),R.drawable.logo_headimage);
		}
		Rect src1 = new Rect(0, 0, headImage.getWidth(), headImage.getHeight());
		// The head image is squeezed into a 334x334 square centred across the width: (373+707)/2 =
		// 540 = 1080/2.
		Rect dst1 = new Rect(373, 308, 707, 642);
		canvas.drawBitmap(headImage, src1, dst1, paint);
		
		//昵称
		GraphElementText graphElementTextNickName = new GraphElementText(getActivity(), 0.345f, 0.385f, 0.31f, 0.03f);
		graphElementTextNickName.calPosOfElements(0, 0, widthShare, heightShare);
		graphElementTextNickName.setTextStyle(nickName, Color.parseColor("#787878"), Paint.Align.CENTER);
		graphElementTextNickName.refresh(canvas);
		
		//日期
		GraphElementText graphElementTextDate = new GraphElementText(getActivity(), 0.345f, 0.51f, 0.31f, 0.02f);
		graphElementTextDate.calPosOfElements(0, 0, widthShare, heightShare);
		graphElementTextDate.setTextStyle(date, Color.parseColor("#787878"), Paint.Align.CENTER);
		graphElementTextDate.refresh(canvas);
		
		//步数
		GraphElementText graphElementTextStep = new GraphElementText(getActivity(), 0.345f, 0.6f, 0.31f, 0.07f);
		graphElementTextStep.calPosOfElements(0, 0, widthShare, heightShare);
		graphElementTextStep.setTextStyle(step+getString(R.string.zqcmainsport_step), Color.parseColor("#ef8641"), Paint.Align.CENTER);
		// The step count is the only element drawn bold, with the extra scale factor of 0.8.
		graphElementTextStep.setTypeAndScale(Typeface.DEFAULT_BOLD, 0.8f);
		graphElementTextStep.refresh(canvas);
		
		//距离
		GraphElementText graphElementTextDistance = new GraphElementText(getActivity(), 0.14f, 0.82f, 0.02f, 0.015f);
		graphElementTextDistance.calPosOfElements(0, 0, widthShare, heightShare);
		graphElementTextDistance.setTextStyle(distance, Color.parseColor("#ef8641"), Paint.Align.CENTER);
		graphElementTextDistance.refresh(canvas);
		
		//卡路里
		GraphElementText graphElementTextCalories = new GraphElementText(getActivity(), 0.38f, 0.82f, 0.01f, 0.015f);
		graphElementTextCalories.calPosOfElements(0, 0, widthShare, heightShare);
		graphElementTextCalories.setTextStyle(calories, Color.parseColor("#ef8641"), Paint.Align.CENTER);
		graphElementTextCalories.refresh(canvas);
		
		//运动时长
		GraphElementText graphElementTextSportTime = new GraphElementText(getActivity(), 0.59f, 0.82f, 0.02f, 0.015f);
		graphElementTextSportTime.calPosOfElements(0, 0, widthShare, heightShare);
		graphElementTextSportTime.setTextStyle(sportTime, Color.parseColor("#ef8641"), Paint.Align.CENTER);
		graphElementTextSportTime.refresh(canvas);
		
		//体表温度
		GraphElementText graphElementTextTemperature = new GraphElementText(getActivity(), 0.812f, 0.82f, 0.02f, 0.015f);
		graphElementTextTemperature.calPosOfElements(0, 0, widthShare, heightShare);
		graphElementTextTemperature.setTextStyle(temperature, Color.parseColor("#ef8641"), Paint.Align.CENTER);
		graphElementTextTemperature.refresh(canvas);
        String path_download = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        // The name is fixed, so every share overwrites the previous image.
        String filepicname = path_download + "share.jpg";    
        File fShare = new File(filepicname);       
        if(bitmapShare != null){ 
            try { 
                    FileOutputStream fout = new FileOutputStream(fShare); 
                    // JPEG at quality 100; the stream is flushed and closed before the file's
                    // existence is checked below.
                    bitmapShare.compress(Bitmap.CompressFormat.JPEG, 100, fout); 
                    fout.flush();
                    fout.close(); 
            } catch (Exception e) { 
                    e.printStackTrace(); 
            } 
        } 
        // A write that threw leaves no file on a first share, so the caller gets null and shows
        // the failure toast.
        if(!fShare.exists()){    	
        	filepicname = null;
        }
        return filepicname;
	}
	
	/**
	 * Returns true when the state map is null or empty or every state is 0; any non-zero state
	 * counts as connected.
	 */
	private boolean isBleDisconnected(){
		if(hmBleState!=null){
			Iterator<String> iteratorMacAddress = hmBleState.keySet().iterator();
			while(iteratorMacAddress.hasNext()){
				if(hmBleState.get(iteratorMacAddress.next()).intValue()!=0){
					return false;
				}
			}
			return true;
		}else{
			return true;
		}
	}
	
	/**
	 * Together with hintChangeColorDark this forms a 2-second loop that runs until the view is
	 * destroyed. One second white, then one second accent colour while disconnected, or white
	 * again while connected so there is no blink.
	 */
	private void hintChangeColorLight(){
		// 1000ms后执行代码
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(tvConnect!=null)tvConnect.setTextColor(Color.parseColor("#ffffff"));
				hintChangeColorDark();
			}
		}, 1000L);
	}
	
	/**
	 * Second half of the blink loop: the accent colour is shown only while isBleDisconnected
	 * holds, and the method then schedules the white half again.
	 */
	private void hintChangeColorDark(){
		// 1000ms后执行代码
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(tvConnect!=null){
					if(isBleDisconnected()){
						tvConnect.setTextColor(Color.parseColor("#67ffeb"));
					}else{
						tvConnect.setTextColor(Color.parseColor("#ffffff"));
					}
				}
				hintChangeColorLight();
			}
		},1000L);
	}
	
	/**
	 * Also feeds the share image; a null bitmap shows the logo here, and getShareFile draws the
	 * same logo.
	 */
	public void setHeadImageFromLocal(Bitmap bitmap){
		headImageShare = bitmap;//更新本地的头像
		if(ivHeadImage!=null){
			if(bitmap==null){
				ivHeadImage.setImageResource(R.drawable.logo_headimage);
			}else{
				ivHeadImage.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * A null argument leaves the stored value unchanged, while a number that fails to parse resets
	 * it to its default; weight is accepted but not read.
	 */
	public void setUserInfo(String nickName,String allStepHistory,String accomplishment,String timeComputer,String stepTarget,String height, String weight){
		nickNameShare = nickName;//更新分享使用的昵称
		if(tvNickname!=null){
			if(nickName==null){
				tvNickname.setText(R.string.zqcmainsport_nologin);
			}else{
				tvNickname.setText(nickName);
			}
		}
		if(allStepHistory!=null){
			try {
				this.allStepHistory = Integer.parseInt(allStepHistory);
			} catch (Exception e) {
				e.printStackTrace();
				this.allStepHistory = 0;
			}
		}
		if(tvAccomplishment!=null){
			// If either count is null, both show as 0/0 days.
			if(timeComputer==null||accomplishment==null){
				tvAccomplishment.setText("0/0 "+getString(R.string.zqcmainsport_day));
			}else{
				tvAccomplishment.setText(accomplishment+"/"+timeComputer+" "+getString(R.string.zqcmainsport_day));
			}
		}
		if(stepTarget!=null){
			try {
				this.stepTarget = Integer.parseInt(stepTarget);
			} catch (Exception e) {
				e.printStackTrace();
				this.stepTarget = 10000;
			}
		}
		if(height!=null){
			try {
				this.height = Integer.parseInt(height);
			} catch (Exception e) {
				e.printStackTrace();
				this.height = 175;
			}
		}
	}
	/**
	 * Stores the scan state, hands the scanned device to the Bluetooth dialog, then redraws the
	 * current page.
	 */
	public void setBlescanState(int blescanState, String macAddress, String strName, int rssi){
		this.blescanState = blescanState;
		zqcMainSportBle.addNewDevice(blescanState,macAddress,strName,rssi);
		//重新显示
		showSportInfo(indexOfCurrentDevice);
	}
	/**
	 * The same map is handed to both dialog helpers before the page is redrawn with the new
	 * states.
	 */
	public void setBleState(HashMap<String, Integer> hmBleState){
		this.hmBleState = hmBleState;
		zqcMainSportBle.setHmBleState(hmBleState);
		zqcMainSportDeviceinfo.setHmBleState(hmBleState);
		//重新显示
		showSportInfo(indexOfCurrentDevice);
	}
	
	/**
	 * Stores the new device list, hands it to the two dialogs, redraws the current page (the index
	 * is clamped if the list shrank) and refreshes the monthly step label.
	 */
	public void setDevice(ArrayList<HashMap<String, Object>> alhmDevice){
		//把最新的设备存储一下
		this.alhmDevice = alhmDevice;
		//把最新的设备传给蓝牙弹出框和设备信息弹出框
		zqcMainSportBle.setAlhmBound(alhmDevice);
		zqcMainSportDeviceinfo.setAlhmBound(alhmDevice);
		//重新显示
		showSportInfo(indexOfCurrentDevice);
		
		//只要更新了设备列表，就检查一下本月运动历史的信息中是否有改变
		int walkTotal = 0;
		int runTotal = 0;
		if(alhmDevice!=null&&alhmDevice.size()>0){
			for(int i = 0;i<alhmDevice.size();i++){
				int [] wrst= getWalkRunTimeTempDefault(i);
				if(wrst!=null){
					walkTotal+=wrst[0];
					runTotal+=wrst[1];
				}
			}
		}
		// Monthly steps are history plus every device's walk and run totals: 120000 history with
		// 5000 walk and 1000 run shows 126000.
		tvMonthlyStep.setText(String.valueOf(allStepHistory+walkTotal+runTotal)+" "+getString(R.string.zqcmainsport_step));
	}
	
	/**
	 * After a new device is bound, the statistic page is shown and the user is asked for a remark
	 * for that address; an empty remark is rejected as in the remark click handler.
	 */
	public void setBoundNewSucc(final String strMacAddress){
		showSportInfo(ZQC_MAIN_SPORT_STATISTIC);
		final EditText et=new EditText(getActivity());
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.zqcmainsport_device_item_modify)
				.setView(et)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strNewRemark = et.getText().toString();
						if(strNewRemark.equals("")){
							Toast.makeText(getActivity(), 
									R.string.zqcmainsport_device_item_modify_failed,
									Toast.LENGTH_SHORT).show();
						}else{
							ZqcMain zqcMain = (ZqcMain)getActivity();
							if(zqcMain.zalvoMex!=null){
								zqcMain.zalvoMex.setDeviceRemark(strMacAddress, strNewRemark);
							}
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
	
	/**
	 * Pass-through so the Bluetooth dialog can report the upload result for that address.
	 */
	public void uploadDataSucc(final String strMacAddress,boolean bSucc){
		zqcMainSportBle.uploadDataSucc(strMacAddress,bSucc);
	}
	
	/**
	 * Pass-through that fills the rank dialog opened from the centre button.
	 */
	public void setRankAndReward(ArrayList<HashMap<String, Object>> alhmRankList,String strLatestTime,int myRank,int allReward,int leftReward){
		zqcMainSportRank.setRankAndReward(alhmRankList,strLatestTime,myRank,allReward,leftReward);
	}
	
	/**
	 * Clamps the index with wrap-around: with 2 devices, 2 becomes -1 and -2 becomes 1. It then
	 * fills all labels for either the statistic page or the chosen device.
	 */
	public void showSportInfo(int index){
		int deviceNum = (alhmDevice==null)?0:alhmDevice.size();
		if(index>deviceNum-1){
			indexOfCurrentDevice = ZQC_MAIN_SPORT_STATISTIC;
		}else if(index<ZQC_MAIN_SPORT_STATISTIC){
			indexOfCurrentDevice = deviceNum-1;
		}else{
			indexOfCurrentDevice = index;
		}
		
		switch(indexOfCurrentDevice){
		// The statistic page sums walk, run and time over all devices and shows the scan state
		// unless a default device is found.
		case ZQC_MAIN_SPORT_STATISTIC:
			if(tvBleState!=null)tvBleState.setText(GaltaBexDic.bleStateToString(getActivity(), blescanState));
			int walkTotal = 0;
			int runTotal = 0;
			int sportTimeTotal = 0;
			int temperatureTotal = 0;
			if(alhmDevice!=null){
				for(int i = 0;i<alhmDevice.size();i++){
					int [] wrst= getWalkRunTimeTempDefault(i);
					if(wrst!=null){
						walkTotal+=wrst[0];
						runTotal+=wrst[1];
						sportTimeTotal+=wrst[2];
						// For the default device, its temperature and connection state replace the
						// scan-state text and the zero temperature.
						if(wrst[4]==1){
							temperatureTotal = wrst[3];
							if(hmBleState!=null){
								String strMacAddress = (String)alhmDevice.get(i).get("ADDRESS");
								int state = (hmBleState.get(strMacAddress)==null)?0:hmBleState.get(strMacAddress).intValue();
								if(tvBleState!=null){
									tvBleState.setText(GaltaBexDic.bleStateToString(getActivity(), state));
								}
							}
						}
					}
				}
			}
			if(tvWalk!=null)tvWalk.setText(String.valueOf(walkTotal)+" "+getString(R.string.zqcmainsport_step));
			if(tvRun!=null)tvRun.setText(String.valueOf(runTotal)+" "+getString(R.string.zqcmainsport_step));
			int stepTotal = walkTotal+runTotal;
			double distanceTotal = (walkTotal * 0.75 + runTotal * 1) * height / 170.0 / 1000.0;
			if(tvInfoUp!=null)tvInfoUp.setText(String.valueOf(stepTotal));
			if(tvInfoCenter!=null)tvInfoCenter.setText(String.format("%.2f", distanceTotal));
			if(tvDistance!=null)tvDistance.setText(String.format("%.2f", distanceTotal)+" "+getString(R.string.zqcmainsport_kilometer));
			if(tvSportTime!=null)tvSportTime.setText(String.valueOf(sportTimeTotal/60)+" "+getString(R.string.zqcmainsport_minute));
			if(tvTemperature!=null)tvTemperature.setText(String.valueOf(temperatureTotal)+" "+getString(R.string.zqcmainsport_degree));
			// Integer percentage with no cap: 12500 steps against a target of 10000 gives 125, and
			// 9999 gives 99.
			int percent = (stepTarget<=0)?0:(stepTotal * 100 / stepTarget);
			if(llInfoDown!=null)llInfoDown.setVisibility(View.VISIBLE);
			if(tvInfoDown!=null)tvInfoDown.setText(String.valueOf(percent));
			// Fires only when the percentage crosses from below 100 to 100 or more between two
			// redraws.
			if(percentOld<100&&percent>=100){//第一次完成目标步数，主动请求一下新的摘要
				ZqcMain zqcMain = (ZqcMain)(getActivity());
				if(zqcMain.zalvoMex!=null){
					zqcMain.zalvoMex.getNewAbstract();
				}
			}
			percentOld = percent;
			if(ivConnect!=null)ivConnect.setImageResource(R.drawable.sportdevice_connect);
			if(tvConnect!=null)tvConnect.setText(R.string.zqcmainsport_boundandscan);
			if(tvRemark!=null)tvRemark.setText(R.string.zqcmainsport_statistic);
			if(ivSwitchDevice!=null)ivSwitchDevice.setImageResource(R.drawable.sport_default);
			
			if(ivLeft!=null)ivLeft.setImageResource(R.drawable.sport_history);
			if(tvLeft!=null)tvLeft.setText(R.string.zqcmainsport_history);
			if(ivCenter!=null)ivCenter.setImageResource(R.drawable.sport_rankinglist);
			if(tvCenter!=null)tvCenter.setText(R.string.zqcmainsport_rank_ranklist);
			if(ivRight!=null)ivRight.setImageResource(R.drawable.sport_runmode);
			if(tvRight!=null)tvRight.setText(R.string.zqcmainsport_runmode);
			if(llLeft!=null)llLeft.setVisibility(View.VISIBLE);
			if(llCenter!=null)llCenter.setVisibility(View.VISIBLE);
			if(llRight!=null)llRight.setVisibility(View.VISIBLE);
			break;
		default:
			// The clamp above ensures alhmDevice is non-null here, since without devices every
			// index becomes -1.
			if(indexOfCurrentDevice>=0&&indexOfCurrentDevice<alhmDevice.size()){
				if(hmBleState!=null){
					String strMacAddress = (String)alhmDevice.get(indexOfCurrentDevice).get("ADDRESS");
					int state = (hmBleState.get(strMacAddress)==null)?0:hmBleState.get(strMacAddress).intValue();
					if(tvBleState!=null)tvBleState.setText(GaltaBexDic.bleStateToString(getActivity(), state));
				}
				
				int walk = 0;
				int run = 0;
				int sportTime = 0;
				int temperature = 0;
				int [] wrst = getWalkRunTimeTempDefault(indexOfCurrentDevice);
				if(wrst!=null){
					walk = wrst[0];
					run = wrst[1];
					sportTime = wrst[2];
					temperature = wrst[3];
				}
				if(tvWalk!=null)tvWalk.setText(String.valueOf(walk)+" "+getString(R.string.zqcmainsport_step));
				if(tvRun!=null)tvRun.setText(String.valueOf(run)+" "+getString(R.string.zqcmainsport_step));
				int step = walk+run;
				// Same distance formula as the statistic page, applied to this device only.
				double distance = (walk * 0.75 + run * 1) * height / 170.0 / 1000.0;
				if(tvInfoUp!=null)tvInfoUp.setText(String.valueOf(step));
				if(tvInfoCenter!=null)tvInfoCenter.setText(String.format("%.2f", distance));
				if(tvDistance!=null)tvDistance.setText(String.format("%.2f", distance)+" "+getString(R.string.zqcmainsport_kilometer));
				if(tvSportTime!=null)tvSportTime.setText(String.valueOf(sportTime/60)+" "+getString(R.string.zqcmainsport_minute));
				if(tvTemperature!=null)tvTemperature.setText(String.valueOf(temperature)+" "+getString(R.string.zqcmainsport_degree));
				// INVISIBLE keeps the layout space, so the other info rows do not shift when
				// switching pages.
				if(llInfoDown!=null)llInfoDown.setVisibility(View.INVISIBLE);
				if(tvInfoDown!=null)tvInfoDown.setText("");
				if(ivConnect!=null)ivConnect.setImageResource(R.drawable.sportdevice_connect);
				if(tvConnect!=null)tvConnect.setText(R.string.zqcmainsport_connectthis);
				String strRemark = (String)alhmDevice.get(indexOfCurrentDevice).get("REMARK");
				// wrst cannot be null here because the index was range-checked; a missing remark
				// shows the unnamed text, and the default device gets an extra suffix.
				if(tvRemark!=null)tvRemark.setText(((strRemark==null)?getString(R.string.zqcmainsport_device_item_unnameing):strRemark)+" "+((wrst[4]==1)?getString(R.string.zqcmainsport_default):""));
				if(ivSwitchDevice!=null)ivSwitchDevice.setImageResource(R.drawable.sport_home);

				if(llLeft!=null)llLeft.setVisibility(View.INVISIBLE);
				if(llRight!=null)llRight.setVisibility(View.INVISIBLE);
				if(ivCenter!=null)ivCenter.setImageResource(R.drawable.sportdevice_info);
				if(tvCenter!=null)tvCenter.setText(R.string.zqcmainsport_device_info);
				if(llCenter!=null)llCenter.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Returns walk, run and sport time (each the stored value plus its RESET value), then
	 * temperature and a 1/0 default flag; it returns null only when the list is null or the index
	 * is out of range.
	 */
	private int[] getWalkRunTimeTempDefault(int index){
		int [] wrst = new int[5];
		if(alhmDevice==null||index>=alhmDevice.size()||index<0){
			return null;
		}
		HashMap<String,Object> hmDevice = alhmDevice.get(index);
		String strWalk = (String)hmDevice.get("WALK");
		String strRun = (String)hmDevice.get("RUN");
		String strSportTime = (String)hmDevice.get("SPORTTIME");
		String strWalkReset = (String)hmDevice.get("WALKRESET");
		String strRunReset = (String)hmDevice.get("RUNRESET");
		String strSportTimeReset = (String)hmDevice.get("SPORTTIMERESET");
		String strTemperature = (String)hmDevice.get("TEMPERATURE");
		String strIsDefault = (String)hmDevice.get("ISDEFAULT");
		try {
			// If the base value fails to parse, the exception skips the reset too, so WALK "x"
			// with WALKRESET "50" gives 0, while a bad reset keeps the parsed base.
			if(strWalk!=null)wrst[0]=Integer.parseInt(strWalk);
			if(strWalkReset!=null)wrst[0]=wrst[0]+Integer.parseInt(strWalkReset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(strRun!=null)wrst[1]=Integer.parseInt(strRun);
			if(strRunReset!=null)wrst[1]=wrst[1]+Integer.parseInt(strRunReset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(strSportTime!=null)wrst[2]=Integer.parseInt(strSportTime);
			if(strSportTimeReset!=null)wrst[2]=wrst[2]+Integer.parseInt(strSportTimeReset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(strTemperature!=null)
		try {
			wrst[3]=Integer.parseInt(strTemperature);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the exact string "true" marks the default device.
		if("true".equals(strIsDefault)){
			wrst[4]=1;
		}
		return wrst;
	}
	
	/**
	 * Uses ivClock and tvClock without null checks, so it needs onCreateView to have run.
	 */
	private void updateTodayClock(){
		if(isTodayClocked){
			ivClock.setImageResource(R.drawable.clock_today_clocked);
			tvClock.setText(R.string.zqcmainclock_clocked);
		}else{
			ivClock.setImageResource(R.drawable.clock_today_clock);
			tvClock.setText(R.string.zqcmainclock_unclocked);
		}
	}
	
	/**
	 * Resets the flag, then sets it again as soon as any entry's check time falls on today's date;
	 * an empty list leaves the day unclocked.
	 */
	public void setCheckList(ArrayList<HashMap<String, Object>> alhmCheckList){
		isTodayClocked = false;
		for(int i = 0;i<alhmCheckList.size();i++){
			String strCheckTime = (String)alhmCheckList.get(i).get("checkTime");
			// Entries without a 'T' separator are skipped.
			if(strCheckTime!=null&&strCheckTime.indexOf("T")>=0){
				try {
					int indexDot = strCheckTime.indexOf(".");
					// Keeps the date before the 'T' and the time up to the first '.', or to the
					// end when there is no '.'.
					String strCheckTimeTrans = strCheckTime.substring(0, strCheckTime.indexOf("T")) + " " + strCheckTime.substring(strCheckTime.indexOf("T") + 1, (indexDot<0)?strCheckTime.length():indexDot);
					SimpleDateFormat sdfymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Expects a 'T' between date and time; a '.' after the seconds is optional.
					// The fraction and anything after it are dropped. Eight hours are added before
					// comparing calendar days, so 17:30 becomes 01:30 of the next day.
					Date dateCheckTime = new Date(sdfymdhms.parse(strCheckTimeTrans).getTime() + 8 * 3600 * 1000L);//加八个小时
					Date dateNow = new Date();
					SimpleDateFormat sdfymd = new SimpleDateFormat("yyyy-MM-dd");
					// Both dates are formatted in the device's default time zone, so calendar days
					// are compared, not a 24-hour window.
					if(sdfymd.format(dateNow).equals(sdfymd.format(dateCheckTime))){
						isTodayClocked = true;
						break;
					}
				} catch (ParseException e) {
					// An entry that fails to parse is skipped and the loop goes on.
					e.printStackTrace();
				}
			}
		}
		// The icon and text are refreshed after every recompute, whether or not a match was found.
		updateTodayClock();
	}
}
