/*
 * Shows a Bluetooth device dialog for ZqcMain, which feeds it the bound-device list
 * (setAlhmBound), a per-address connection state map (setHmBleState), scan results and adapter
 * states (addNewDevice) and upload outcomes (uploadDataSucc). An isBoundNew flag switches the
 * dialog and its inner adapter between the bound-device list and the newly discovered list. One
 * main-looper Handler runs two self-rescheduling one-second loops: a colour blink of the hint
 * texts and a progress bar tick driven by the progress and progressStep fields, which the public
 * methods set to move the bar. User actions go to zqcMain.zalvoMex as requestStartScan(8000L),
 * setDefaultDevice or boundNewDevice calls.
 */
package galtabex.sport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import galtabex.ZqcMain;
import galtabex.GaltaBexDic;

public class ZqcMainSportBle extends AlertDialog{
	private ZqcMain zqcMain;
	/**
	 * Every delayed runnable (blink and progress) is posted here, so one
	 * removeCallbacksAndMessages(null) stops both loops together.
	 */
	private Handler handler;
	/**
	 * Rows are read by the keys "ADDRESS", "REMARK" and "ISDEFAULT", where ISDEFAULT equal to the
	 * string "true" marks the default device; this stays null until setAlhmBound is called.
	 */
	private ArrayList<HashMap<String, Object>> alhmBound;
	//UI
	private TextView tvClose;    // 关闭按钮
	private TextView tvTitle; // 标题：本手机已绑定设备/设备连接？
	private TextView tvConnectState;
	private TextView tvHint;
	private TextView tvDefaultRemark;//默认设备的名字
	private ProgressBar pbBle;
	private TextView tvBle;
	private TextView tvWalkForWaking;
	private LinearLayout llScan;
	private LinearLayout llSwitch;
	private TextView tvSwitch;
	private LinearLayout llRescan;
	private ZqcMainSportBleAdapter zqcMainSportBleAdapter;
	/**
	 * Built once in the constructor and reused; setHmBleState shows it and addNewDevice or a
	 * nonzero default state dismisses it.
	 */
	private AlertDialog adHintClosed;
	//动画
	private int progress = 0;
	private int progressStep = 0;

	/**
	 * Keyed by device address; a value of 0 counts as disconnected in isBleDisconnected, and the
	 * map is null until the first setHmBleState call.
	 */
	private HashMap<String, Integer> hmBleState;

	/**
	 * True while the dialog offers newly discovered devices for binding, false while it lists
	 * bound devices; setIsBoundNew keeps the adapter's copy in step.
	 */
	private boolean isBoundNew = false;

	/**
	 * Kept so that a DFU prompt is not stacked on top of one that is still showing.
	 */
	private AlertDialog alertDialogDfu;

	@SuppressLint("InflateParams")
	public ZqcMainSportBle(ZqcMain zqcMain){
		super(zqcMain, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		this.zqcMain = zqcMain;
		handler = new Handler(zqcMain.getMainLooper());

		View view = zqcMain.getLayoutInflater().inflate(R.layout.zqcsport_ble, null);
		tvClose = (TextView) view.findViewById(R.id.zqcsport_ble_tvclose);
		tvTitle = (TextView) view.findViewById(R.id.zqcsport_ble_tvtitle);
		tvConnectState = (TextView) view.findViewById(R.id.zqcsport_ble_tvstate);
		tvHint = (TextView) view.findViewById(R.id.zqcsport_ble_tvhint);
		tvDefaultRemark = (TextView) view.findViewById(R.id.zqcsport_ble_tvremark);
		pbBle = (ProgressBar) view.findViewById(R.id.zqcsport_ble_pbble);
		tvBle = (TextView) view.findViewById(R.id.zqcsport_ble_tvble);
		tvWalkForWaking = (TextView) view.findViewById(R.id.zqcsport_ble_tvwalkforwaking);
		llScan = (LinearLayout) view.findViewById(R.id.zqcsport_ble_llscan);
		llSwitch = (LinearLayout) view.findViewById(R.id.zqcsport_ble_llswitch);
		tvSwitch = (TextView) view.findViewById(R.id.zqcsport_ble_tvswitch);
		llRescan = (LinearLayout) view.findViewById(R.id.zqcsport_ble_llrescan);
		ListView lv = (ListView) view.findViewById(R.id.zqcsport_ble_lv);

		// The adapter holds both device lists and picks one by its own isBoundNew copy.
		zqcMainSportBleAdapter = new ZqcMainSportBleAdapter(zqcMain);
		lv.setAdapter(zqcMainSportBleAdapter);
		tvClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(ZqcMainSportBle.this.isShowing() == true){
					dismiss();
				}
			}
		});
		tvDefaultRemark.setSelected(true);
		llSwitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With nothing bound there is no confirmation: a toast is shown and the dialog
				// jumps straight to bind-new mode.
				if(alhmBound == null || alhmBound.size() <= 0){
					Toast.makeText(zqcMain, R.string.zqcmainsport_boundeddevice_hint, Toast.LENGTH_SHORT).show();
					setIsBoundNew(true);
					return;
				}
				HashMap<String, Object> hmDefault = getDefaultDevice();
				// A default device exists, so the user confirms first, because switching clears
				// the default device before scanning.
				if(hmDefault != null){
					new AlertDialog.Builder(ZqcMainSportBle.this.zqcMain)
					.setTitle(R.string.zqcmainsport_device_boundnew_hintscan)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(ZqcMainSportBle.this.zqcMain.zalvoMex != null){
								ZqcMainSportBle.this.zqcMain.zalvoMex.setDefaultDevice(null);
								// A false result shows the wait toast and leaves the lists and bar
								// untouched.
								boolean result = ZqcMainSportBle.this.zqcMain.zalvoMex.requestStartScan(8000L);
								if(result == false){
									Toast.makeText(ZqcMainSportBle.this.zqcMain, R.string.zqcmainsport_waitforclose, Toast.LENGTH_SHORT).show();
								}
								else{
									// Clears highlights and discovered rows, then restarts the
									// bar: at 15 per tick it shows 0, 15, ... 90, then 105 is
									// clamped to 100.
									ZqcMainSportBle.this.zqcMainSportBleAdapter.refresh();
									progress = 0;
									progressStep = 15;
								}
							}
							// The mode toggles whether or not the scan started, and even when
							// zalvoMex is null.
							setIsBoundNew(!isBoundNew?true:false);
						}
					})
					.setNegativeButton(R.string.no, null)
					.show();
				}
				else{
					// Without a default device there is no prompt and no scan here, only the
					// default is cleared and the mode toggles.
					if(ZqcMainSportBle.this.zqcMain.zalvoMex != null){
						ZqcMainSportBle.this.zqcMain.zalvoMex.setDefaultDevice(null);
						progress = 0;
						progressStep = 15;
					}
					setIsBoundNew(!isBoundNew?true:false);
				}
			}
		});
		tvConnectState.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(ZqcMainSportBle.this.zqcMain.zalvoMex != null){
					ZqcMainSportBle.this.zqcMain.zalvoMex.requestStartScan(8000L);
				}
			}
		});
		llRescan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The prompt appears only with a default device, at least one nonzero state (a
				// null state map also passes) and bound-device mode; otherwise the rescan runs
				// directly, and unlike the switch button the mode is never changed.
				if(getDefaultDevice() != null && isBleDisconnected() == false && isBoundNew == false){
					new AlertDialog.Builder(ZqcMainSportBle.this.zqcMain)
					.setTitle(R.string.zqcmainsport_device_boundnew_hintscan)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(ZqcMainSportBle.this.zqcMain.zalvoMex != null){
								ZqcMainSportBle.this.zqcMain.zalvoMex.setDefaultDevice(null);
								boolean result = ZqcMainSportBle.this.zqcMain.zalvoMex.requestStartScan(8000L);
								if(result == false){
									Toast.makeText(ZqcMainSportBle.this.zqcMain, R.string.zqcmainsport_waitforclose, Toast.LENGTH_SHORT).show();
								}
								else{
									ZqcMainSportBle.this.zqcMainSportBleAdapter.refresh();
									progress = 0;
									progressStep = 15;
								}
							}
						}
					})
					.setNegativeButton(R.string.no, null)
					.show();
				}
				else{
					if(ZqcMainSportBle.this.zqcMain.zalvoMex != null){
						ZqcMainSportBle.this.zqcMain.zalvoMex.setDefaultDevice(null);
						boolean result = ZqcMainSportBle.this.zqcMain.zalvoMex.requestStartScan(8000L);
						if(result == false){
							Toast.makeText(ZqcMainSportBle.this.zqcMain, R.string.zqcmainsport_waitforclose, Toast.LENGTH_SHORT).show();
						}
						else{
							ZqcMainSportBle.this.zqcMainSportBleAdapter.refresh();
							progress = 0;
							progressStep = 15;
						}
					}
				}
			}
		});

		// Offered by setHmBleState when the default device falls from state -4 to 0; answering yes
		// starts another scan.
		adHintClosed = new AlertDialog.Builder(zqcMain)
		.setTitle(R.string.zqcmainsport_failed_hint)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(ZqcMainSportBle.this.zqcMain.zalvoMex != null){
					ZqcMainSportBle.this.zqcMain.zalvoMex.requestStartScan(8000L);
				}
			}
		})
		.setNegativeButton(R.string.no, null)
		.create();

		setView(view);
		// Transparent window background so the inflated layout supplies the visible frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// Both loops start at construction; onStart clears and restarts them whenever the dialog
		// is shown.
		hintChangeColorLight();
		startProgressBar(0, 0);

	}
	@Override
	protected void onStart(){
		super.onStart();
		// Without this each show would add another pair of blink and progress loops running in
		// parallel.
		handler.removeCallbacksAndMessages(null);
		hintChangeColorLight();
		startProgressBar(progress, progressStep);
	}
	@Override
	protected void onStop(){
		// Stops both loops while the dialog is hidden; onStart starts them again from the current
		// field values.
		handler.removeCallbacksAndMessages(null);
		super.onStop();
	}
	//提示文字忽闪忽闪
	private void hintChangeColorLight(){
		handler.postDelayed(new Runnable() {
			public void run() {
				if(isBleDisconnected() == true){
					tvConnectState.setTextColor(isBoundNew==true?Color.parseColor("#ffc554"):Color.parseColor("#60d6fd"));
				}
				tvHint.setTextColor(Color.parseColor("#ef8337"));
				tvWalkForWaking.setTextColor(Color.parseColor("#ef8337"));
				hintChangeColorDark();
			}
		}, 1000);
	}
	private void hintChangeColorDark(){
		handler.postDelayed(new Runnable() {
			public void run() {
				tvConnectState.setTextColor(isBoundNew==true?Color.parseColor("#ef8337"):Color.parseColor("#4197dc"));
				tvHint.setTextColor(Color.parseColor("#d94040"));
				tvWalkForWaking.setTextColor(Color.parseColor("#d94040"));
				hintChangeColorLight();
			}
		}, 1000);
	}

	//进度条
	private void startProgressBar(int progress, int progressStep){
		handler.postDelayed(new Runnable() {
			public void run() {
				pbBle.setProgress(ZqcMainSportBle.this.progress);
				// The label shows the remaining share, so progress 30 reads "70%".
				tvBle.setText(new StringBuilder(String.valueOf(100 - ZqcMainSportBle.this.progress)).append("%").toString());
				// From 95 upward the step is zeroed, freezing the bar until a caller assigns a new
				// step.
				if(ZqcMainSportBle.this.progress >= 95){
					ZqcMainSportBle.this.progressStep = 0;
				}
				ZqcMainSportBle.this.progress += ZqcMainSportBle.this.progressStep;
				// Keeps the bar in range, for example 90 + 15 = 105 becomes 100.
				if(ZqcMainSportBle.this.progress < 0){
					ZqcMainSportBle.this.progress = 0;
				}
				else if(ZqcMainSportBle.this.progress > 100){
					ZqcMainSportBle.this.progress = 100;
				}
				// Reschedules itself, so the bar keeps ticking while the dialog is shown.
				startProgressBar(ZqcMainSportBle.this.progress, ZqcMainSportBle.this.progressStep);
			}
		}, 1000);
	}

	/**
	 * The title, state, bar label and rescan button take one colour per mode, while the switch
	 * button shows the opposite mode's colour and label as the target of a tap.
	 */
	private void setIsBoundNew(boolean isBoundNew){
		this.isBoundNew = isBoundNew;
		zqcMainSportBleAdapter.setIsBoundNew(isBoundNew);
		tvTitle.setTextColor(isBoundNew?Color.parseColor("#ef8337"):Color.parseColor("#4197dc"));
		tvTitle.setText(isBoundNew?R.string.zqcmainsport_boundnew:R.string.zqcmainsport_boundeddevice);
		tvConnectState.setTextColor(isBoundNew?Color.parseColor("#ef8337"):Color.parseColor("#4197dc"));
		tvBle.setTextColor(isBoundNew?Color.parseColor("#ef8337"):Color.parseColor("#4197dc"));
		tvDefaultRemark.setTextColor(isBoundNew?Color.parseColor("#ef8337"):Color.parseColor("#4197dc"));
		tvSwitch.setTextColor(isBoundNew?Color.parseColor("#4197dc"):Color.parseColor("#ef8337"));
		tvSwitch.setText(isBoundNew?R.string.zqcmainsport_boundeddevice:R.string.zqcmainsport_boundnew);
		llRescan.setBackgroundColor(isBoundNew?Color.parseColor("#ef8337"):Color.parseColor("#4197dc"));
		// The remark line shows the default device's REMARK, the unnamed-device string when REMARK
		// is null, or nothing when there is no default device.
		HashMap<String, Object> hmDefault = getDefaultDevice();
		if(hmDefault != null){
			String remark = (String) hmDefault.get("REMARK");
			tvDefaultRemark.setText(remark==null?zqcMain.getString(R.string.zqcmainsport_device_item_unnameing):remark);
		}
		else{
			tvDefaultRemark.setText("");
		}
	}

	//ble是否处于断开状态
	private boolean isBleDisconnected(){
		if(hmBleState != null){
			Iterator<String> iteratorMacAddress = hmBleState.keySet().iterator();
			while(iteratorMacAddress.hasNext() == true){
				String macAddress = iteratorMacAddress.next();
				if(hmBleState.get(macAddress) != 0){
					return false;
				}
			}
			return true;
		}
		return false;
	}
	//默认设备
	private HashMap<String, Object> getDefaultDevice(){
		HashMap<String, Object> hmDefault = null;
		if(alhmBound != null){
			for(HashMap<String, Object> hmTemp:alhmBound){
				String isDefault = (String) hmTemp.get("ISDEFAULT");
				if("true".equals(isDefault) == true){
					hmDefault = hmTemp;
					break;
				}
			}
		}
		return hmDefault;
	}
	/**
	 * A device counts as in DFU mode if it advertises the name "DfuTarg", or if its address with
	 * the last octet lowered by one is a key of the state map.
	 */
	private boolean isDeviceInDfu(String macAddress, String name){
		boolean isInDfu = false;
		if(name != null && name.equals("DfuTarg") == true){
			isInDfu = true;
			return isInDfu;
		}
		if(macAddress != null && hmBleState != null){
			// Needs an address of at least 15 characters whose tail parses as hex, e.g.
			// "AA:BB:CC:DD:EE:10" splits into "AA:BB:CC:DD:EE:" and "10".
			String macAddressTop = macAddress.substring(0, 15);
			String macAddressLast = macAddress.substring(15);
			int iLast = Integer.valueOf(macAddressLast, 16);
			iLast = iLast - 1;
			// The tail "10" is 16 and becomes 15, written as "0F"; a tail of "00" becomes -1,
			// masked to 255, written as "FF".
			iLast = iLast & 0xff;//修复为负数的情况
			macAddressLast = String.format("%02X", iLast);
			macAddress = macAddressTop + macAddressLast;
			if(hmBleState.containsKey(macAddress) == true){
				isInDfu = true;
			}
		}
		return isInDfu;
	}
	//主要函数
	public void showByUser(){
		if(zqcMain.zalvoMex != null){
			zqcMain.zalvoMex.requestStartScan(8000L);
		}
		if(isShowing() == false){
			show();
		}
	}
	/**
	 * Reacts only when the address matches the default device: success fills the bar and closes
	 * the dialog, failure offers to open ZqcMainSportDfu with that address.
	 */
	public void uploadDataSucc(String macAddress, boolean isUploadSucc){
		HashMap<String, Object> hmDefault = getDefaultDevice();
		String macAddressDefault = null;
		if(hmDefault != null){
			macAddressDefault = (String) hmDefault.get("ADDRESS");
		}
		if(macAddressDefault != null && macAddressDefault.equals(macAddress) == true){
			if(isUploadSucc == true){
				// Setting 100 means the bar reads "0%" and stays frozen if the dialog is opened
				// again.
				progress = 100;
				if(isShowing() == true){
					dismiss();
				}
			}
			else{
				new AlertDialog.Builder(zqcMain).setTitle(R.string.zqcmainsport_device_item_dfuupdate_hint)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intentDFU = new Intent(zqcMain, ZqcMainSportDfu.class);
						intentDFU.putExtra("ZQC_MAINSPORTDFU_INTENT_ADDRESS", macAddress);
						zqcMain.startActivity(intentDFU);
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
			}
		}
	}
	public void setHmBleState(HashMap<String, Integer> hmBleState){
		HashMap<String, Object> hmDefault = getDefaultDevice();
		String macAddressDefault = null;
		if(hmDefault != null){
			macAddressDefault = (String) hmDefault.get("ADDRESS");
		}
		// The old state of the default device is read before the map is replaced, so transitions
		// such as -4 to 0 or entry into state 5 or 100 can be detected; a missing entry counts as
		// 0.
		int bleStateDefaultOld = 0;
		if(macAddressDefault != null && this.hmBleState != null){
			bleStateDefaultOld = this.hmBleState.get(macAddressDefault)==null?0:this.hmBleState.get(macAddressDefault);
		}
		this.hmBleState = hmBleState;
		// With no default device the text reads waiting while any device is nonzero and idle
		// otherwise, and the idle case also hides the hint and stops the bar at 0.
		if(macAddressDefault == null){
			if(isBleDisconnected() == false){
				tvConnectState.setText(R.string.ble_waiting);
				llScan.setVisibility(View.GONE);
				progressStep = 3;
			}
			else{
				tvConnectState.setText(R.string.blescan_idle);
				llScan.setVisibility(View.VISIBLE);
				tvHint.setVisibility(View.INVISIBLE);
				progress = 0;
				progressStep = 0;
			}
		}
		else{
			if(hmBleState != null){
				int bleStateDefault = hmBleState.get(macAddressDefault)==null?0:hmBleState.get(macAddressDefault);
				// The default device's state is 0, so the screen depends on whether any other
				// device is still active.
				if(bleStateDefault == 0){
					llScan.setVisibility(View.VISIBLE);
					if(isBleDisconnected() == false){
						tvConnectState.setText(R.string.ble_waiting);
						llScan.setVisibility(View.GONE);
						progressStep = 3;
					}
					else{
						tvConnectState.setText(R.string.ble_closed);
						llScan.setVisibility(View.VISIBLE);
						progress = 0;
						progressStep = 0;
					}
					// Only the drop from -4 to 0 raises the closed prompt; other drops to 0 just
					// update the text.
					if(bleStateDefaultOld == -4){
						tvHint.setVisibility(View.INVISIBLE);
						if(adHintClosed.isShowing() == false){
							adHintClosed.show();
						}
					}
				}
				else{
					// Nonzero default states hide the scan area and close the closed prompt; the
					// text from GaltaBexDic may then be overridden below.
					tvConnectState.setText(GaltaBexDic.bleStateToString(zqcMain, bleStateDefault));
					tvHint.setVisibility(View.VISIBLE);
					llScan.setVisibility(View.GONE);
					if(adHintClosed.isShowing() == true){
						adHintClosed.dismiss();
					}
					// States 5 and 100 both read as synchronizing, and the toast appears only when
					// arriving from another state; each call with these states sets the bar back
					// to 70, and it then creeps 1 per tick until it halts at 95.
					if(bleStateDefault == 5 || bleStateDefault == 100){
						tvConnectState.setText(R.string.ble_synchronizing);
						if(bleStateDefaultOld != 5 && bleStateDefaultOld != 100){
							Toast.makeText(zqcMain, R.string.zqcmainsport_hint, Toast.LENGTH_LONG).show();
						}
						progress = 70;
						progressStep = 1;
					}
					else if(bleStateDefault == 1){
						progress = 20;
						progressStep = 1;
					}
					else if(bleStateDefault == 2){
						progress = 50;
						progressStep = 1;
					}
				}
			}
		}
	}
	/**
	 * Re-applies the current mode so the title colours and the default remark follow the new list.
	 */
	public void setAlhmBound(ArrayList<HashMap<String, Object>> alhmBound){
		this.alhmBound = alhmBound;
		zqcMainSportBleAdapter.setAlhmBound(alhmBound);
		setIsBoundNew(isBoundNew);
	}
	/**
	 * Handles adapter state STATE_ON (a null address resets the lists and shows the dialog, a
	 * non-null one is a scan result), STATE_OFF, and the value 14.
	 */
	public void addNewDevice(int btAdapterState, String macAddress, String name, int rssi){
		if(btAdapterState == BluetoothAdapter.STATE_ON){
			tvConnectState.setText(GaltaBexDic.bleStateToString(zqcMain, btAdapterState));
			if(macAddress == null){
				zqcMainSportBleAdapter.refresh();
				if(alhmBound == null || alhmBound.size() == 0){
					setIsBoundNew(true);
					if(isShowing() == false){
						show();
					}
				}
				else{
					// Outside bind-new setup the mode is forced to bound devices only while the
					// dialog is hidden, so an open dialog keeps its mode.
					if(isShowing() == false){
						setIsBoundNew(false);
						if(isShowing() == false){
							show();
						}
					}
				}
				if(adHintClosed.isShowing() == true){
					adHintClosed.dismiss();
				}
				// With a default device the bar climbs 2 per tick and stops at 96 after 48 ticks;
				// without one it climbs 15 per tick and reaches 100 after 7.
				HashMap<String, Object> hmDefault = getDefaultDevice();
				if(hmDefault != null){
					progress = 0;
					progressStep = 2;
				}
				else{
					progress = 0;
					progressStep = 15;
				}
				tvHint.setVisibility(View.VISIBLE);
			}
			else{
				HashMap<String, Object> hmDefault = getDefaultDevice();
				// The DFU prompt is offered only while no default device exists.
				if(hmDefault == null){
					if(isDeviceInDfu(macAddress, name) == true){
						if(alertDialogDfu == null || alertDialogDfu.isShowing() == false){
							alertDialogDfu = new AlertDialog.Builder(zqcMain).setTitle(R.string.zqcmainsport_deviceindfu_hint)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intentDFU = new Intent(zqcMain, ZqcMainSportDfu.class);
									intentDFU.putExtra("ZQC_MAINSPORTDFU_INTENT_ADDRESS", macAddress);
									zqcMain.startActivity(intentDFU);
								}
							})
							.setNegativeButton(R.string.cancel, null)
							.show();
						}
					}
				}
				// The adapter returns true only when a bound, non-default device is highlighted
				// for the first time; then, in bound-device mode, a new scan starts and the bar
				// restarts.
				if(zqcMainSportBleAdapter.addNewDevice(macAddress, name, rssi) == true
				&& zqcMain.zalvoMex != null
				&& isBoundNew == false){
					zqcMain.zalvoMex.requestStartScan(8000L);
					if(hmDefault != null){
						progress = 0;
						progressStep = 2;
					}
					else{
						progress = 0;
						progressStep = 15;
					}
				}
			}
		}
		else if(btAdapterState == BluetoothAdapter.STATE_OFF){
			// The adapter-off text replaces the state only while every device is disconnected, so
			// a live connection keeps its own text.
			if(isBleDisconnected() == true){
				tvConnectState.setText(GaltaBexDic.bleStateToString(zqcMain, btAdapterState));
				tvHint.setVisibility(View.INVISIBLE);
			}
		}
		else if(btAdapterState == 14){
			tvConnectState.setText(GaltaBexDic.bleStateToString(zqcMain, btAdapterState));
			tvHint.setVisibility(View.INVISIBLE);
			if(isShowing() == false){
				show();
			}
		}
	}

	/**
	 * Backs the ListView with two row lists of string maps; each row shows its position, its name
	 * with the last five address characters, and a bind hint when highlighted.
	 */
	private class ZqcMainSportBleAdapter extends BaseAdapter{
		private ZqcMain zqcMain;
		private ArrayList<HashMap<String, String>> alhmNewDevice;
		private ArrayList<HashMap<String, String>> alhmBoundedDevice;
		private boolean isBoundNew = false;
		public ZqcMainSportBleAdapter(ZqcMain zqcMain){
			this.zqcMain = zqcMain;
			alhmNewDevice = new ArrayList<HashMap<String, String>>();
			alhmBoundedDevice = new ArrayList<HashMap<String, String>>();
		}
		/**
		 * Count and items follow the mode flag, so the mode must change through setIsBoundNew so
		 * that the list is notified.
		 */
		public int getCount() {
			return isBoundNew?alhmNewDevice.size():alhmBoundedDevice.size();
		}
		public Object getItem(int position) {
			return isBoundNew?alhmNewDevice.get(position):alhmBoundedDevice.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			Child child;
			if (convertView == null) {
				child = new Child();
				convertView = zqcMain.getLayoutInflater().inflate(R.layout.zqclistitem_3, null);
				child.llBle  = (LinearLayout) convertView.findViewById(R.id.zqclistitem_3_ll);
				child.tvNum  = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvleft);
				child.tvAddress  = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvcenter);
				child.tvHint  = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvright);
				convertView.setTag(child);
			} 
			else {
				child = (Child) convertView.getTag();
			}
			child.tvNum.setText(String.valueOf(position+1));
			// A null or empty NAME falls back to the unnamed-device string.
			String name = (isBoundNew?alhmNewDevice:alhmBoundedDevice).get(position).get("NAME");
			if(name == null || name.equals("") == true){
				name = zqcMain.getString(R.string.zqcmainsport_device_item_unnameing);
			}
			String macAddress = (isBoundNew?alhmNewDevice:alhmBoundedDevice).get(position).get("ADDRESS");
			if(macAddress != null && macAddress.length()-5 >= 0){
				// For example "AA:BB:CC:DD:EE:0F" is shown as "name  (EE:0F)".
				child.tvAddress.setText(new StringBuilder(name).append("  (").append(macAddress.substring(macAddress.length()-5)).append(")").toString());
			}
			child.tvAddress.setSelected(true);
			child.tvHint.setText(R.string.zqcmainsport_deviceblescan_clicktobound);
			child.tvHint.setBackgroundColor(isBoundNew?Color.parseColor("#ef8337"):Color.parseColor("#4197dc"));
			child.tvHint.setTextColor(Color.WHITE);

			// Boolean.parseBoolean returns false for null, so a row without NEEDHIGHLIGHT is drawn
			// plain and its hint is hidden.
			boolean needHighlight = false;
			try {
				needHighlight = Boolean.parseBoolean((isBoundNew?alhmNewDevice:alhmBoundedDevice).get(position).get("NEEDHIGHLIGHT"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(needHighlight == true){
				child.llBle.setBackgroundColor(isBoundNew?Color.parseColor("#55ef8337"):Color.parseColor("#554197dc"));
				child.tvHint.setVisibility(View.VISIBLE);
			}
			else{
				child.llBle.setBackgroundColor(Color.TRANSPARENT);
				child.tvHint.setVisibility(View.INVISIBLE);
			}

			// The position is captured when the row is bound: bind-new mode binds the address and
			// returns to the bound list, while bound mode makes the address the default.
			child.llBle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(zqcMain.zalvoMex != null){
						String macAddress = (isBoundNew?alhmNewDevice:alhmBoundedDevice).get(position).get("ADDRESS");
						if(isBoundNew){
							if(zqcMain.zalvoMex != null){
								zqcMain.zalvoMex.boundNewDevice(macAddress);	
							}
							ZqcMainSportBle.this.setIsBoundNew(false);
						}
						else{
							if(zqcMain.zalvoMex != null){
								zqcMain.zalvoMex.setDefaultDevice(macAddress);
							}
						}
					}
				}
			});

			return convertView;
		}
		/**
		 * notifyDataSetChanged makes the ListView query the count again from the other list.
		 */
		public void setIsBoundNew(boolean isBoundNew){
			this.isBoundNew = isBoundNew;
			notifyDataSetChanged();
		}
		/**
		 * Clears every bound-row highlight and empties the discovered list, so the next scan
		 * starts fresh.
		 */
		public void refresh(){
			for(HashMap<String, String> hmBounded:alhmBoundedDevice){
				hmBounded.put("NEEDHIGHLIGHT", "false");
			}
			alhmNewDevice.clear();
			notifyDataSetChanged();
		}
		/**
		 * Reconciles the bound rows with the new list and reuses existing row maps, so their
		 * NEEDHIGHLIGHT flags survive; a null list clears only the bound rows.
		 */
		public void setAlhmBound(ArrayList<HashMap<String, Object>> alhmBound){
			if(alhmBound != null){
				// The index advances only when a row is kept, because remove shifts the later rows
				// down.
				for(int i=0;i<alhmBoundedDevice.size();){
					String macAddress = alhmBoundedDevice.get(i).get("ADDRESS");
					if(macAddress == null){
						alhmBoundedDevice.remove(i);
					}
					else{
						boolean isExist = false;
						for(HashMap<String, Object> hmBound:alhmBound){
							if(macAddress.equals(hmBound.get("ADDRESS")) == true){
								isExist = true;
								break;
							}
						}
						if(isExist == false){
							alhmBoundedDevice.remove(i);
						}
						else{
							i++;
						}
					}
				}
				// Each bound address gets its NAME from REMARK and is removed from the discovered
				// list, so a device never appears in both lists.
				for(HashMap<String, Object> hmBound:alhmBound){
					String macAddress = (String) hmBound.get("ADDRESS");
					String remark = (String) hmBound.get("REMARK");
					String isDefault = (String) hmBound.get("ISDEFAULT");
					if(macAddress == null){
						continue;
					}
					HashMap<String, String> hmBoundedDevice = null;
					for(HashMap<String, String> hmTemp:alhmBoundedDevice){
						if(macAddress.equals(hmTemp.get("ADDRESS")) == true){
							hmBoundedDevice = hmTemp;
							break;
						}
					}
					if(hmBoundedDevice == null){
						hmBoundedDevice = new HashMap<String, String>();
						hmBoundedDevice.put("ADDRESS", macAddress);
						hmBoundedDevice.put("NEEDHIGHLIGHT", "false");
						alhmBoundedDevice.add(hmBoundedDevice);
					}
					hmBoundedDevice.put("NAME", remark);
					hmBoundedDevice.put("ISDEFAULT", isDefault);
					for(int i=0;i<alhmNewDevice.size();){
						if(macAddress.equals(alhmNewDevice.get(i).get("ADDRESS")) == true){
							alhmNewDevice.remove(i);
						}
						else{
							i++;
						}
					}
				}
				notifyDataSetChanged();
			}
			else{
				alhmBoundedDevice.clear();
				notifyDataSetChanged();
			}
		}
		/**
		 * A bound address is handled in the else branch; an unknown address is added to or updated
		 * in the discovered list, and the strongest signal there gets the single highlight.
		 */
		public boolean addNewDevice(String macAddress, String name, int rssi){
			if(macAddress != null){
				HashMap<String, String> hmBoundedDevice = null;
				for(HashMap<String, String> hmTemp:alhmBoundedDevice){
					if(macAddress.equals(hmTemp.get("ADDRESS")) == true){
						hmBoundedDevice = hmTemp;
						break;
					}
				}
				if(hmBoundedDevice == null){
					boolean isNewDevice = false;
					HashMap<String, String> hmNewDevice = null;
					for(HashMap<String, String> hmTemp:alhmNewDevice){
						if(macAddress.equals(hmTemp.get("ADDRESS")) == true){
							hmNewDevice = hmTemp;
							break;
						}
					}
					if(hmNewDevice == null){
						hmNewDevice = new HashMap<String, String>();
						alhmNewDevice.add(hmNewDevice);
						isNewDevice = true;
						hmNewDevice.put("NEEDHIGHLIGHT", "false");
					}
					hmNewDevice.put("NAME", name);
					hmNewDevice.put("ADDRESS", macAddress);
					hmNewDevice.put("RSSI", String.valueOf(rssi));
					// For RSSI values -70, -55 and -80 the row at index 1 wins; ties keep the
					// earlier row because the comparison is strict.
					int rssiTemp = 0;
					int indexRssiMax = -1;
					int rssiMax = -1000;//最大rssi的位置以及rssi
					int lastHighlight = -1;//上一次高亮的位置
					try {
						for(int i=0;i<alhmNewDevice.size();i++){
							HashMap<String, String> hmTemp= alhmNewDevice.get(i);
							if("true".equals(hmTemp.get("NEEDHIGHLIGHT")) == true){
								lastHighlight = i;
							}
							rssiTemp = Integer.parseInt(hmTemp.get("RSSI"));
							if(rssiTemp > rssiMax){
								indexRssiMax = i;
								rssiMax = rssiTemp;
							}
						}
						// The highlight moves only when the strongest row differs from the one
						// already highlighted, clearing the old row.
						if(indexRssiMax != lastHighlight){
							if(indexRssiMax >= 0){
								alhmNewDevice.get(indexRssiMax).put("NEEDHIGHLIGHT", "true");
							}
							if(lastHighlight >= 0){
								alhmNewDevice.get(lastHighlight).put("NEEDHIGHLIGHT", "false");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// An RSSI update alone does not redraw the list; only a new row or a moved
					// highlight does.
					if(isNewDevice == true || indexRssiMax != lastHighlight){
						notifyDataSetChanged();
					}
				}
				else{
					// A non-default bound device is highlighted once, and later sightings return
					// false until refresh clears the flag.
					if("true".equals(hmBoundedDevice.get("ISDEFAULT")) == false){
						if("true".equals(hmBoundedDevice.get("NEEDHIGHLIGHT")) == false){
							hmBoundedDevice.put("NEEDHIGHLIGHT", "true");
							notifyDataSetChanged();
							return true;
						}
					}
				}
			}
			return false;
		}
		/**
		 * View holder stored with setTag so that recycled rows skip the findViewById lookups.
		 */
		private final class Child{
			public LinearLayout llBle;
			public TextView tvNum;
			public TextView tvAddress;
			public TextView tvHint;
		}
	}
}
