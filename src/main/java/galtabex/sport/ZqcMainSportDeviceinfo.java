/*
 * Shows a dialog with the details of one bound sport device, picked by index from a list of maps
 * with keys such as "ADDRESS", "REMARK", "BATTERY", "VERSION" and "BOUNDTIME", and offers actions
 * on that device. The owning ZqcMain pushes the list through setAlhmBound and the per-address
 * connection states through setHmBleState, and opens the dialog with showDeviceinfo, which first
 * fetches the newest firmware version. setDeviceInfo then fills the views and remembers the index.
 * Every action handler re-checks that index against the current list and hands the device address
 * to zqcMain.zalvoMex or starts ZqcMainSportDfu. If the list changes so that the index is out of
 * range, the dialog dismisses itself.
 */
package galtabex.sport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import model.MyAlgorithm;
import model.MyFunction;

import org.json.JSONArray;

import syvelin.SyveLinTaskDownloadUpdateFile;

import galtabex.ZqcMain;

/**
 * The layout is inflated with a null root because a dialog has no parent view to attach it to; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("InflateParams")
public class ZqcMainSportDeviceinfo extends AlertDialog{
	private ZqcMain zqcMain;
	
	private ImageView ivDebug;
	private TextView tvRemark;
	private ImageView ivRemark;
	private TextView tvBattery;
	private TextView tvMacAddress;
	private TextView tvVersion;
	private ImageView ivDFU;
	private TextView tvBoundTime;
	private TextView tvUnbound;
	private TextView tvDFU;
	
	/**
	 * Maps a device address to its connection state code; both the button colour and the firmware
	 * update click handler read it.
	 */
	private HashMap<String,Integer> hmBleState;
	private ArrayList<HashMap<String,Object>> alhmBound;
	
	/**
	 * Stays -1 until setDeviceInfo accepts a valid index, so every handler's range check fails and
	 * the actions do nothing before the dialog has been filled.
	 */
	private int indexOfCurrentDevice = -1;
	/**
	 * Stays "0.0.0" until showDeviceinfo fetches the real value; it is the left operand in every
	 * version comparison.
	 */
	private String dfuVersionNet = "0.0.0";
	
	public ZqcMainSportDeviceinfo(ZqcMain zqcMain) {
		// The light device theme is combined with the transparent window background set at the
		// end, so the inflated layout's own background is what shows.
		super(zqcMain, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		this.zqcMain = zqcMain;

		View dialogView = zqcMain.getLayoutInflater().inflate(R.layout.zqcsport_deviceinfo,null);
		ivDebug = (ImageView)dialogView.findViewById(R.id.zqcsport_deviceinfo_ivdebug);
		tvRemark = (TextView)dialogView.findViewById(R.id.zqcsport_deviceinfo_tvremark);
		ivRemark = (ImageView)dialogView.findViewById(R.id.zqcsport_deviceinfo_ivremark);
		tvBattery = (TextView)dialogView.findViewById(R.id.zqcsport_deviceinfo_tvbattery);
		tvMacAddress = (TextView)dialogView.findViewById(R.id.zqcsport_deviceinfo_tvaddress);
		tvVersion = (TextView)dialogView.findViewById(R.id.zqcsport_deviceinfo_tvversion);
		ivDFU = (ImageView)dialogView.findViewById(R.id.zqcsport_deviceinfo_ivdfu);
		tvBoundTime = (TextView)dialogView.findViewById(R.id.zqcsport_deviceinfo_tvboundtime);
		tvUnbound = (TextView)dialogView.findViewById(R.id.zqcsport_deviceinfo_tvunbound);
		tvDFU = (TextView)dialogView.findViewById(R.id.zqcsport_deviceinfo_tvdfu);
		
		// A short tap on the debug icon asks for confirmation, then calls resetAcc; a long press,
		// set up below, calls resetDevice instead.
		ivDebug.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				new AlertDialog.Builder(ZqcMainSportDeviceinfo.this.zqcMain).setTitle(R.string.zqcmainsport_device_item_reset1).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						// The index is read when the confirm button is pressed, not when the
						// prompt opens, so the action targets whichever device is current then. It
						// is skipped if the list changed and the index became invalid.
						if ((alhmBound!=null)&&(indexOfCurrentDevice>=0)&&(indexOfCurrentDevice<alhmBound.size())){
							String macAddress = (String) alhmBound.get(indexOfCurrentDevice).get("ADDRESS");
							if (ZqcMainSportDeviceinfo.this.zqcMain.zalvoMex!=null){
								ZqcMainSportDeviceinfo.this.zqcMain.zalvoMex.resetAcc(macAddress);
							}
						}
					}
				}).setNegativeButton(R.string.cancel,null).show();
			}
		});
		
		ivDebug.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v){
				new AlertDialog.Builder(ZqcMainSportDeviceinfo.this.zqcMain).setTitle(R.string.zqcmainsport_device_item_reset2).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						if ((alhmBound!=null)&&(indexOfCurrentDevice>=0)&&(indexOfCurrentDevice<alhmBound.size())){
							String macAddress = (String) alhmBound.get(indexOfCurrentDevice).get("ADDRESS");
							if (ZqcMainSportDeviceinfo.this.zqcMain.zalvoMex!=null){
								ZqcMainSportDeviceinfo.this.zqcMain.zalvoMex.resetDevice(macAddress);
							}
						}
					}
				}).setNegativeButton(R.string.cancel,null).show();
				// Returning true consumes the long press, so the short-tap reset prompt does not
				// open as well.
				return true;
			}
		});

		// One listener serves both the remark text and its edit icon. Whitespace-only input passes
		// the empty check and is sent as the new remark.
		View.OnClickListener onClickListenerRemark = new View.OnClickListener(){
			public void onClick(View v){
				final EditText et = new EditText(ZqcMainSportDeviceinfo.this.zqcMain);
				new AlertDialog.Builder(ZqcMainSportDeviceinfo.this.zqcMain).setTitle(R.string.zqcmainsport_device_item_modify).setView(et).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						String newRemark = et.getText().toString();
						if (newRemark.equals("")){
							Toast.makeText(ZqcMainSportDeviceinfo.this.zqcMain, R.string.zqcmainsport_device_item_modify_failed,Toast.LENGTH_SHORT).show();
						}else if ((alhmBound!=null)&&(indexOfCurrentDevice>=0)&&(indexOfCurrentDevice<alhmBound.size())){
							String macAddress = (String) alhmBound.get(indexOfCurrentDevice).get("ADDRESS");
							if (ZqcMainSportDeviceinfo.this.zqcMain.zalvoMex!=null){
								ZqcMainSportDeviceinfo.this.zqcMain.zalvoMex.setDeviceRemark(macAddress,newRemark);
							}
						}
					}
				}).setNegativeButton(R.string.cancel,null).show();
			}
		};
		
		tvRemark.setSelected(true);
		tvRemark.setOnClickListener(onClickListenerRemark);
		ivRemark.setOnClickListener(onClickListenerRemark);

		// Unbinding only goes through zalvoMex; once the owner pushes the shortened list,
		// setAlhmBound closes this dialog if the index no longer fits.
		tvUnbound.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				new AlertDialog.Builder(ZqcMainSportDeviceinfo.this.zqcMain).setTitle(R.string.zqcmainsport_device_item_unbound_hint).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						if ((alhmBound!=null)&&(indexOfCurrentDevice>=0)&&(indexOfCurrentDevice<alhmBound.size())){
							String macAddress = (String)alhmBound.get(indexOfCurrentDevice).get("ADDRESS");
							if (ZqcMainSportDeviceinfo.this.zqcMain.zalvoMex!=null){
								ZqcMainSportDeviceinfo.this.zqcMain.zalvoMex.unboundOldDevice(macAddress);
							}
						}
					}
				}).setNegativeButton(R.string.cancel,null).show();
			}
		});
		
		// An update is offered only if the address has a known state, the fetched version compares
		// as 1 against the device's "VERSION", and the state is one of the two listed cases. Any
		// other outcome shows a toast.
		tvDFU.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				if ((alhmBound!=null)&&(indexOfCurrentDevice>=0)&&(indexOfCurrentDevice<alhmBound.size())){
					final String macAddress = (String)alhmBound.get(indexOfCurrentDevice).get("ADDRESS");
					String dfuVersionLocal = (String)alhmBound.get(indexOfCurrentDevice).get("VERSION");
					if ((hmBleState!=null)&&(hmBleState.get(macAddress)!=null)){
						// Only a comparison result of exactly 1 counts as an update being
						// available. Any other result, including equal versions, gives the "no
						// need" toast.
						if (MyAlgorithm.compareVersion(dfuVersionNet,dfuVersionLocal) == 1){
							int bleState = hmBleState.get(macAddress);
							switch (bleState){
							// connection states in which the update can be started
							case 5:
							case 100:
								new AlertDialog.Builder(ZqcMainSportDeviceinfo.this.zqcMain).setTitle(R.string.zqcmainsport_device_item_dfuhint).setPositiveButton(R.string.yes,new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which){
										Intent intentDFU = new Intent(ZqcMainSportDeviceinfo.this.zqcMain,ZqcMainSportDfu.class);
										intentDFU.putExtra("ZQC_MAINSPORTDFU_INTENT_ADDRESS", macAddress);
										ZqcMainSportDeviceinfo.this.zqcMain.startActivity(intentDFU);
									}
								}).setNegativeButton(R.string.no,null).show();
								break;
							default:
								Toast.makeText(ZqcMainSportDeviceinfo.this.zqcMain,R.string.zqcmainsport_device_item_preparedfu, Toast.LENGTH_SHORT).show();
								break;
							}
						}else{
							Toast.makeText(ZqcMainSportDeviceinfo.this.zqcMain, R.string.dfu_noneed, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ZqcMainSportDeviceinfo.this.zqcMain,R.string.zqcmainsport_device_item_preparedfu,Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ZqcMainSportDeviceinfo.this.zqcMain,R.string.zqcmainsport_device_item_preparedfu,Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// A long press lets the user pick an older firmware from the downloaded update file. It
		// needs only a known state, with no version or state-code check.
		tvDFU.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View view){
				if ((alhmBound!=null)&&(indexOfCurrentDevice>=0)&&(indexOfCurrentDevice<alhmBound.size())){
					final String macAddress = (String)alhmBound.get(indexOfCurrentDevice).get("ADDRESS");
					if ((hmBleState!=null)&&(hmBleState.get(macAddress)!=null)){
						ListView lv = new ListView(ZqcMainSportDeviceinfo.this.zqcMain);
						final ArrayAdapter<String> aa = new ArrayAdapter<String>(ZqcMainSportDeviceinfo.this.zqcMain,android.R.layout.simple_list_item_1);
						aa.clear();
						// Reads data_dfu.version_old from the parsed update file; if that array is
						// missing, the list simply stays empty.
						JSONArray jsonDataDFUVersionOld = SyveLinTaskDownloadUpdateFile.analysisUpdateFile(ZqcMainSportDeviceinfo.this.zqcMain).optJSONObject("data_dfu").optJSONArray("version_old");
						if (jsonDataDFUVersionOld!=null) {
							for (int index = 0;index<jsonDataDFUVersionOld.length();index++){
								aa.add(jsonDataDFUVersionOld.optString(index));
							}
						}
						lv.setAdapter(aa);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							public void onItemClick(AdapterView<?> parent,View itemView,int position,long id){
								Intent intentDFU = new Intent(ZqcMainSportDeviceinfo.this.zqcMain,ZqcMainSportDfu.class);
								intentDFU.putExtra("ZQC_MAINSPORTDFU_INTENT_ADDRESS", macAddress);
								// The chosen version becomes the file name, e.g. "1.2.3" gives
								// "applicationV1.2.3.zip", passed along with the address to the
								// update activity.
								intentDFU.putExtra("ZQC_MAINSPORTDFU_INTENT_DFUFILE","application" + "V" + aa.getItem(position) + ".zip");
								ZqcMainSportDeviceinfo.this.zqcMain.startActivity(intentDFU);
							}
						});
						new AlertDialog.Builder(ZqcMainSportDeviceinfo.this.zqcMain).setTitle(R.string.zqcmainsport_device_item_dfuhint).setView(lv).setPositiveButton(R.string.cancel,null).show();
					}else{
						Toast.makeText(ZqcMainSportDeviceinfo.this.zqcMain,R.string.zqcmainsport_device_item_preparedfu,Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ZqcMainSportDeviceinfo.this.zqcMain,R.string.zqcmainsport_device_item_preparedfu,Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		
		setView(dialogView);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	/**
	 * Storing the new map and re-filling the current device keeps the DFU button colour in step
	 * with connection changes while the dialog is open.
	 */
	public void setHmBleState(final HashMap<String,Integer> hmBleState){
		this.hmBleState = hmBleState;
		if ((alhmBound!=null)&&(indexOfCurrentDevice>=0)&&(indexOfCurrentDevice<alhmBound.size())){
			setDeviceInfo(indexOfCurrentDevice);			
		}
	}
	
	/**
	 * When the index is still in range the views are refreshed. Otherwise an open dialog closes,
	 * e.g. after an unbind shrinks the list or the list becomes null.
	 */
	public void setAlhmBound(final ArrayList<HashMap<String,Object>> alhmBound){
		this.alhmBound = alhmBound;
		if ((alhmBound!=null)&&(indexOfCurrentDevice>=0)&&(indexOfCurrentDevice<alhmBound.size())){
			setDeviceInfo(indexOfCurrentDevice);			
		}else if (this.isShowing()){
			this.dismiss();
		}
	}
	
	/**
	 * The firmware version is fetched before setDeviceInfo so the version line and the update
	 * check compare against the current value.
	 */
	public void showDeviceinfo(final int index){
		dfuVersionNet = MyFunction.getFirmwareVersionNet(ZqcMainSportDeviceinfo.this.zqcMain);
		setDeviceInfo(index);
		if (!this.isShowing()){
			this.show();
		}
	}
	
	/**
	 * An out-of-range index resets the current index to -1 and closes the dialog instead of
	 * showing stale data.
	 */
	private void setDeviceInfo(final int index){
		if ((alhmBound!=null)&&(index>=0)&&(index<alhmBound.size())){
			indexOfCurrentDevice = index;
			HashMap<String,Object> hmBound = alhmBound.get(indexOfCurrentDevice);
			String macAddress = (String)hmBound.get("ADDRESS");
			String remark = (String)hmBound.get("REMARK");
			String battery = (String)hmBound.get("BATTERY");
			String version = (String)hmBound.get("VERSION");
			String boundTime = (String)hmBound.get("BOUNDTIME");
			// A null or empty remark falls back to the unnamed-device string.
			if ((remark!=null)&&(!remark.equals(""))){
				tvRemark.setText(remark);
			}else{
				tvRemark.setText(zqcMain.getString(R.string.zqcmainsport_device_item_unnameing));
			}
			tvRemark.setSelected(true);
			if ((macAddress!=null)&&(!macAddress.equals(""))){
				tvMacAddress.setText(macAddress);
			}else{
				tvMacAddress.setText("");
			}
			if ((version!=null)&&(!version.equals(""))){
				// The text shows the device version with the newest version in brackets. The
				// colour, update icon and button colour then depend on whether the newest version
				// compares as 1 against it.
				tvVersion.setText(version + " (" + zqcMain.getString(R.string.zqcmainsport_device_item_firmwareversion_newest) + " : " + dfuVersionNet + ")");
				if (MyAlgorithm.compareVersion(dfuVersionNet,version) == 1){
					tvVersion.setTextColor(Color.parseColor("#ff6900"));
					ivDFU.setVisibility(View.VISIBLE);
					// A missing state counts as 0 and, like the two states the click handler
					// accepts, leaves the button in its active colour. Any other code turns it
					// grey.
					int state = 0;
					if ((hmBleState!=null)&&(hmBleState.get(macAddress)!=null)){
						state = hmBleState.get(macAddress);
					}
					if ((state != 0)&&(state!=5)&&(state!=100)){
						tvDFU.setBackgroundColor(Color.GRAY);
					}else{
						tvDFU.setBackgroundColor(Color.parseColor("#4197dc"));
					}
				}else{
					tvVersion.setTextColor(Color.parseColor("#787878"));
					ivDFU.setVisibility(View.INVISIBLE);
					tvDFU.setBackgroundColor(Color.GRAY);
				}
			}else{
				tvVersion.setText("");
				ivDFU.setVisibility(View.INVISIBLE);
			}

			int dayAlreadUse = 0;
			// If "BATTERY" is missing or not a whole number, parsing throws and the value stays
			// 100.
			int batteryValue = 100;
			try{
				batteryValue = Integer.parseInt(battery);
			}catch(Exception e){
				e.printStackTrace();
			}
			String strDate = null;
			try{
				// Only text before the first "T" is parsed as a yyyy-MM-dd date. With no "T", or a
				// failed parse, strDate is null, the day count stays 0 and the raw bound time is
				// shown.
				if ((boundTime!=null)&&(boundTime.indexOf("T")>=0)){
					strDate = boundTime.substring(0,boundTime.indexOf("T"));
					SimpleDateFormat sdfBoundTime = new SimpleDateFormat("yyyy-MM-dd");
					Date dateBound = sdfBoundTime.parse(strDate);
					Date dateNow = new Date();					
					// Milliseconds are converted to whole days with integer division, so a partly
					// elapsed day is dropped.
					dayAlreadUse = (int)((dateNow.getTime()-dateBound.getTime())/1000/60/60/24);
				}else{
					throw new Exception();
				}
			}catch(Exception e){
				e.printStackTrace();
				strDate = null;
			}
			
			// Scales battery by a falling logistic curve of days in use. The exponent is integer
			// division, so it changes every 15 days. With battery 100: day 0 gives exp(3), so
			// about 95; day 50 gives exp(0), so 50; day 80 gives exp(-2), so about 11.
			double y = batteryValue * (1.0 - 1.0 / (1.0 + Math.exp((50 - dayAlreadUse) / 15)));
			int life = (int)y;
			// A result of 0 or below is shown as 1%; at 15% or less the replace suggestion is
			// appended.
			if (life <= 0) {
				life = 1;
			}
			tvBattery.setText(life+"% " + (life <= 15 ? zqcMain.getString(R.string.zqcmainsport_suggestreplace) : ""));
			// With a parsed date the line reads the date, then the day count and the day word,
			// e.g. "2020-01-05, 30" plus that word.
			if (strDate == null){
				tvBoundTime.setText(boundTime);
			}else{
				String strBoundTime = strDate + ", " + dayAlreadUse + zqcMain.getString(R.string.zqcmainsport_day);
				tvBoundTime.setText(strBoundTime);
			}
		}else{
			indexOfCurrentDevice = -1;
			if (this.isShowing()){
				this.dismiss();
			}
		}	
	}
	
}
