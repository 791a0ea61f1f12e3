/*
 * Runs a firmware update on a Bluetooth device, whose address and optional zip file name come in
 * the launching Intent, using the Nordic DfuServiceInitiator, and shows the stage and percentage
 * in a progress bar and text. onCreate registers a local broadcast receiver and binds the ZalvoMex
 * service; a service broadcast of the BLE states starts the first update through startDFU. The
 * library's progress and error broadcasts then drive the screen through the shared fields
 * currentV, isRetry, is133 and needAbortDFU. Errors restart startDFU at another packet setting
 * until its options run out, and then the user is asked whether to retry. Each exit path clears
 * the service's default device and DFU mode, unregisters the receiver and calls super.finish,
 * which skips the confirmation dialog that the overridden finish shows.
 */
package galtabex.sport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorleria.R;

import java.io.File;
import java.util.HashMap;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

import galtabex.GaltaBexDic;

import zalvomex.ZalvoMex;

public class ZqcMainSportDfu extends Activity
{
	public static final String ZQC_MAINSPORTDFU_INTENT_ADDRESS = "ZQC_MAINSPORTDFU_INTENT_ADDRESS";
	public static final String ZQC_MAINSPORTDFU_INTENT_DFUFILE = "ZQC_MAINSPORTDFU_INTENT_DFUFILE";
	/**
	 * Value kept in process while nothing is running; it lies outside both the library's negative
	 * stage codes and the 0..100 percentages.
	 */
	public static final int ZQC_MAINSPORTDFU_IDLE = -100;
	
	private ZalvoMex zalvoMex;
	private ImageView ivBack;
	private ProgressBar pbDFU;
	private TextView tvDFU;
	/**
	 * Set once the BLE state broadcast has started the first update, so later state broadcasts do
	 * not start it again.
	 */
	private boolean isStartDFU = false;
	private String macAddress;
	private String dfuName;
	/**
	 * Set by the first "yes" in the abort dialog; the update is then stopped at the next chance
	 * rather than at once.
	 */
	private boolean needAbortDFU = false;
	private int process = ZQC_MAINSPORTDFU_IDLE;
	/**
	 * One flag per retry setting: index 0 for 6, 1 for 8 and 2 for 10. Each setting is tried at
	 * most once per round, and both speed ladders and the default error branch share these flags.
	 */
	private boolean[] isRetry = new boolean[3];
	private boolean is133 = false;
	/**
	 * Packet setting of the current or last attempt; onCreate replaces it with the stored
	 * preference before any update starts.
	 */
	private int currentV = NORMAL_V;
	private Handler handler;
	private boolean bound;

	@Override   
	protected void onCreate(Bundle savedInstanceState)
	{  
		super.onCreate(savedInstanceState);
		
		Intent dfuParas = getIntent();
		macAddress = dfuParas.getStringExtra(ZQC_MAINSPORTDFU_INTENT_ADDRESS);
		if(macAddress==null)
		{
			// super.finish skips the confirmation dialog; returning here means no receiver is
			// registered, no service is bound and handler stays null, which onDestroy allows for.
			super.finish();
			return;
		}
		
		dfuName = dfuParas.getStringExtra(ZQC_MAINSPORTDFU_INTENT_DFUFILE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zqcsport_device_dfu);
		
		ivBack = (ImageView)findViewById(R.id.zqcsport_device_dfu_ivback);
		pbDFU = (ProgressBar)findViewById(R.id.zqcsport_device_dfu_pbdfu);
		tvDFU = (TextView)findViewById(R.id.zqcsport_device_dfu_tvdfu);
		
		ivBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		handler = new Handler(getMainLooper());
		
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int number = 12;
        // Reads the last used packet setting, which startDFU writes back, so a new screen starts
        // at the setting of the last attempt.
        final String value = preferences.getString("settings_number_of_packets", String.valueOf(number));
        try {
                number = Integer.parseInt(value);
                // Out-of-range or unparsable values fall back to 12; for example "70000" is above
                // 0xFFFF and becomes 12.
                if (number < 0 || number > 0xFFFF)
                        number = 12;
        } catch (final NumberFormatException e) {
                number = 12;
        }
        currentV = number;
		
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter());
		
		Intent gattServiceIntent = new Intent(this, ZalvoMex.class);
		// Binding is asynchronous, so zalvoMex stays null until onServiceConnected runs; all uses
		// of it check for null.
		bound = bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			ZalvoMex.LocalBinder localBinder = (ZalvoMex.LocalBinder) service;
			zalvoMex = localBinder.getService();
			if(zalvoMex!=null)
			{
				// Tells the service this screen is bound; onResume, onPause and onDestroy send the
				// matching lifecycle notifications.
				zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTDFU, GaltaBexDic.ZQC_VIEW_ONBIND);
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName componentName)
		{
			zalvoMex = null;
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{  
		public void onReceive(Context context,Intent intent)
		{  
			final String action = intent.getAction();
			
			if("ZQC_VIEW".equals(action))
			{
				String operation = intent.getStringExtra("ZQC_VIEW_OPE");
				
				if(zalvoMex!=null) zalvoMex.sysout("ZqcMainSportDfu Receive Broadcast : " + operation, false);
				
				if("ZQC_VIEW_OPE_GETUSERCACHE".equals(operation))
				{
					String userCache  = intent.getStringExtra("USERID");
					// With no user id in the cache the screen closes with the same cleanup as the
					// close operation below.
					if(userCache==null)
					{
						if(zalvoMex!=null) zalvoMex.setDefaultDevice(null);
						if(zalvoMex!=null) zalvoMex.setDfuMode(false);
						LocalBroadcastManager.getInstance(ZqcMainSportDfu.this).unregisterReceiver(receiver);
						ZqcMainSportDfu.super.finish();
					}
				}
				else if("ZQC_VIEW_OPE_GETBLESTATE".equals(operation))
				{
					@SuppressWarnings("unchecked")
					HashMap<String, Integer> hmBleState = (HashMap<String, Integer>) intent.getSerializableExtra("ZQC_VIEW_OPE_GETBLESTATE_DATA");
					
					// A map entry missing for this address counts as state 0 and starts the
					// update; state 5 asks the service to start once connected and leaves
					// isStartDFU false, so a later state 0 broadcast can still start it.
					if(!isStartDFU)
					{
						int state = 0;
						if(hmBleState.get(macAddress)!=null) state = hmBleState.get(macAddress);
						
						if(state==0)
						{
							isStartDFU = true;
							startDFU(currentV);
						}
						else if(state==5)
						{
							if(zalvoMex!=null) zalvoMex.startDfuWhenConnected(macAddress);
							tvDFU.setText(R.string.zqcmainsport_device_dfu_restarting);
						}
					}
				}
				else if("ZQC_VIEW_OPE_NETERROR".equals(operation))
				{
					// network errors are ignored on this screen
				}
				else if("ZQC_VIEW_OPE_CLOSE".equals(operation))
				{
					if(zalvoMex!=null) zalvoMex.setDefaultDevice(null);
					if(zalvoMex!=null) zalvoMex.setDfuMode(false);
					LocalBroadcastManager.getInstance(ZqcMainSportDfu.this).unregisterReceiver(receiver);
					ZqcMainSportDfu.super.finish();
				}
			}
			else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG"))
			{
				if(zalvoMex!=null) zalvoMex.sysout("BROADCAST_LOG : \nLevel : " + intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_LOG_LEVEL", -1)
						+ " ; Message : " + intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_LOG_INFO")	
						, false);
			}	        	
			else if(action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS"))
			{					
				// DFU mode is set again on each progress broadcast, so the service knows the
				// update is still running after any earlier error cleared it.
				if(zalvoMex!=null) zalvoMex.setDfuMode(true);
				
				if(zalvoMex!=null) zalvoMex.sysout("BROADCAST_PROGRESS : \nProgress : " 
						+ intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", -1)
						+ " ; PartCurrent : " + intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", -1)
						+ " ; PartTotal : " + intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", -1)
						+ " ; Speed : " + intent.getFloatExtra("no.nordicsemi.android.dfu.extra.EXTRA_SPEED_B_PER_MS", -1)
						+ " ; AvgSpeed : " + intent.getFloatExtra("no.nordicsemi.android.dfu.extra.EXTRA_AVG_SPEED_B_PER_MS", -1)
						, false);
				
				process = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", -1);
				switch(process)
				{
					case -1: // connecting
						
						tvDFU.setText(R.string.zqcmainsport_device_dfu_connecting);
						break;
						
					case -2: // starting
						
						// An abort chosen during the update is sent at the next stage or
						// percentage broadcast rather than from the dialog itself.
						if(needAbortDFU) sendBroadcastAbortDFU();
						tvDFU.setText(R.string.zqcmainsport_device_dfu_setting);
						break;
						
					case -3: // enabling DFU mode
						
						if(needAbortDFU) sendBroadcastAbortDFU();
						tvDFU.setText(R.string.zqcmainsport_device_dfu_restarting);
						break;
						
					case -4: // validating
						
						if(needAbortDFU) sendBroadcastAbortDFU();
						tvDFU.setText(R.string.zqcmainsport_device_dfu_validating);
						break;
						
					case -5: // disconnecting
						
						if(needAbortDFU) sendBroadcastAbortDFU();
						tvDFU.setText(R.string.zqcmainsport_device_dfu_disconnecting);
						break;
						
					case -7: // aborted
						
						if(zalvoMex!=null) zalvoMex.setDfuMode(false);
						tvDFU.setText(R.string.zqcmainsport_device_dfu_aborted);
						// Leaves the result on screen for 3000 ms before closing.
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if(zalvoMex!=null) zalvoMex.setDefaultDevice(null);
								if(zalvoMex!=null) zalvoMex.setDfuMode(false);
								LocalBroadcastManager.getInstance(ZqcMainSportDfu.this).unregisterReceiver(receiver);
								ZqcMainSportDfu.super.finish();
							}
						}, 3000);
						break;
					case -6: // completed
						
						if(zalvoMex!=null) zalvoMex.setDfuMode(false);
						tvDFU.setText(R.string.zqcmainsport_device_dfu_complete);
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if(zalvoMex!=null) zalvoMex.setDefaultDevice(null);
								if(zalvoMex!=null) zalvoMex.setDfuMode(false);
								LocalBroadcastManager.getInstance(ZqcMainSportDfu.this).unregisterReceiver(receiver);
								ZqcMainSportDfu.super.finish();
							}
						}, 3000);
						break;
					default:
						
						if(needAbortDFU) sendBroadcastAbortDFU();
						// Any other value is a percentage, for example 42 shows the updating text
						// followed by " 42 %" and moves the bar to 42.
						tvDFU.setText(getString(R.string.zqcmainsport_device_dfu_updating) + " " + process + " %");
						pbDFU.setProgress(process);
						break;
				}	        	
			}  
			else if(action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR"))
			{
				if(zalvoMex!=null) zalvoMex.setDfuMode(false);
				
				if(zalvoMex!=null) zalvoMex.sysout("BROADCAST_ERROR : \nError : " 
						+ intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", -1)
						+ " ; Type : " + intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_ERROR_TYPE", -1), true);
				
				int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", -1);
				tvDFU.setText(getString(R.string.zqcmainsport_device_dfu_error) + error);
				switch(error)
				{
					// A first 133 restarts at the same setting; a second one in the same round
					// asks the user.
					case 133:
						if(!is133)
						{
							is133 = true;
							startDFU(currentV);
						}
						else
						{
							System.out.println("133 for twice, GIVE UP!");
							askIfRetry();
						}
						break;

					case 8:
						// retry with the next higher speed
						if(!isRetry[0] && currentV<6)
						{
							isRetry[0] = true;
							startDFU(6);
						}
						else if(!isRetry[1] && currentV<8)
						{
							isRetry[1] = true;
							startDFU(8);
						}
						else if(!isRetry[2] && currentV<10)
						{
							isRetry[2] = true;
							startDFU(10);
						}
						else
						{
							System.out.println("No higher speed, GIVE UP!");
							askIfRetry();
						}
						break;
						
					case 8198:
						// retry with the next lower speed
						if(!isRetry[2] && currentV>10)
						{
							isRetry[2] = true;
							startDFU(10);
						}
						else if(!isRetry[1] && currentV>8)
						{
							isRetry[1] = true;
							startDFU(8);
						}
						else if(!isRetry[0] && currentV>6)
						{
							isRetry[0] = true;
							startDFU(6);
						}
						else
						{
							System.out.println("No lower speed, GIVE UP!");
							askIfRetry();
						}
						break;

					default:
					
						// Only one extra attempt, at 8; if slot 1 was already used by a speed
						// ladder, the user is asked at once.
						if(!isRetry[1])
						{
							isRetry[1] = true;
							startDFU(8);
						}
						else
						{
							System.out.println("Other error for twice, GIVE UP!");
							askIfRetry();
						}
						break;
				}
		    }  
        }  

		// Called once a retry ladder is used up. If an abort is pending the screen closes without
		// asking; otherwise the dialog lets the user start a new round with all retry flags
		// cleared.
		private void askIfRetry()
		{
			if(needAbortDFU)
			{
				if(zalvoMex!=null) zalvoMex.setDefaultDevice(null);
				if(zalvoMex!=null) zalvoMex.setDfuMode(false);
				LocalBroadcastManager.getInstance(ZqcMainSportDfu.this).unregisterReceiver(receiver);
				ZqcMainSportDfu.super.finish();
			}
			else
			{
				// Marks the screen as idle while the dialog is shown.
				process = ZQC_MAINSPORTDFU_IDLE;
				new AlertDialog.Builder(ZqcMainSportDfu.this)
				.setTitle(R.string.zqcmainsport_device_dfu_retry_hint)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						isRetry = new boolean[3];
						is133 = false;
						// Restarts at the setting of the last failed attempt, not the one read in
						// onCreate.
						startDFU(currentV);
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if(zalvoMex!=null) zalvoMex.setDefaultDevice(null);
						if(zalvoMex!=null) zalvoMex.setDfuMode(false);
						LocalBroadcastManager.getInstance(ZqcMainSportDfu.this).unregisterReceiver(receiver);
						ZqcMainSportDfu.super.finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						if(zalvoMex!=null) zalvoMex.setDefaultDevice(null);
						if(zalvoMex!=null) zalvoMex.setDfuMode(false);
						LocalBroadcastManager.getInstance(ZqcMainSportDfu.this).unregisterReceiver(receiver);
						ZqcMainSportDfu.super.finish();
					}
				})
				.show();
			}
		}

	};
	
	/**
	 * Reposts itself every 1000 ms, moving the bar by progressStep: 0, 5, 10, ... with (0, 5), until
	 * it reaches 100.
	 */
	private void startProgressBar(final int progress, final int progressStep)
	{
		handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				pbDFU.setProgress(progress);
				if(progress<100) startProgressBar(Math.min(progress+progressStep, 100), progressStep);
			}
		}, 1000);
	}
	
	/**
	 * Sends the library's control broadcast with action value 2 to the running update; the
	 * library's own broadcasts then report the outcome.
	 */
	private void sendBroadcastAbortDFU()
	{
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ZqcMainSportDfu.this);
		final Intent pauseAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
		pauseAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 2);
		manager.sendBroadcast(pauseAction);
	}
	
	/**
	 * The retry ladders use the literals 6, 8 and 10, equal to LOW_V, NORMAL_V and HIGH_V.
	 */
	private static final int NORMAL_V = 8, LOW_V = 6, HIGH_V = 10;
	
    /**
     * Overridden so the back image, and the back key through Activity's default handling, ask for
     * confirmation; code that must close for real calls super.finish.
     */
    @Override
    public void finish()
    {
    	new AlertDialog.Builder(this)
    	.setTitle(R.string.zqcmainsport_device_dfu_abort_hint)
    	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The first "yes" only marks the abort and runs a 21 second progress animation
				// while the next progress broadcast, a pending startDFU or askIfRetry acts on the
				// flag. A second "yes" sends the abort and closes at once.
				if(!needAbortDFU)
				{
					needAbortDFU = true;
					tvDFU.setText(R.string.zqcmainsport_device_dfu_disconnecting);
					startProgressBar(0, 5);
				}
				else
				{
					sendBroadcastAbortDFU();
					if(zalvoMex!=null) zalvoMex.setDefaultDevice(null);
					if(zalvoMex!=null) zalvoMex.setDfuMode(false);
					LocalBroadcastManager.getInstance(ZqcMainSportDfu.this).unregisterReceiver(receiver);
					ZqcMainSportDfu.super.finish();
				}
			}
		})
		.setNegativeButton(R.string.no, null)
		.show();
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Skipped on the first resume, which usually comes before binding ends; onServiceConnected
		// sends ONBIND then.
		if(zalvoMex!=null) zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTDFU, GaltaBexDic.ZQC_VIEW_ONRESUME);
	}

	@Override
	protected void onPause()
	{
		if(zalvoMex!=null) zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTDFU, GaltaBexDic.ZQC_VIEW_ONPAUSE);
		
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if(zalvoMex!=null)
		{
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTDFU, GaltaBexDic.ZQC_VIEW_ONUNBIND);
						
			zalvoMex = null;
		}
		// bound is cleared first so unbindService is called only once for the binding made in
		// onCreate.
		if(bound)
		{
			bound = false;
			unbindService(serviceConnection);
		}
		// Drops any pending delayed start or close runnables and progress animation steps, so none
		// of them runs after the screen is gone.
		if(handler!=null) handler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The receiver handles the service's "ZQC_VIEW" broadcasts and the library's log, progress and
	 * error broadcasts.
	 */
	private static IntentFilter filter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ZQC_VIEW");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		return intentFilter;
	}

	/**
	 * Every start and restart comes through here: the bar is reset, the setting becomes currentV
	 * and is stored with commit, then the update starts after 3000 ms.
	 */
	private void startDFU(int speed)
	{
		pbDFU.setProgress(0);
		currentV = speed;
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit().putString("settings_number_of_packets", String.valueOf(speed)).commit();
		
		final DfuServiceInitiator starter = new DfuServiceInitiator(macAddress);
		
		String filenameDfu;
		// Uses the named file in the app's external Downloads folder if it exists there;
		// otherwise, and when no name was given, application.zip in that folder.
		if(dfuName!=null)
		{
			filenameDfu = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + dfuName;
			File fileForce = new File(filenameDfu);
			if(!fileForce.exists()) filenameDfu = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + "application.zip";
		}
		else
		{
			filenameDfu = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + "application.zip";
		}
		starter.setZip(filenameDfu);
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// An abort chosen during the 3000 ms wait closes the screen instead of starting
				// the update.
				if(!needAbortDFU)
				{
					starter.start(ZqcMainSportDfu.this);
				}
				else
				{
					if(zalvoMex!=null) zalvoMex.setDefaultDevice(null);
					if(zalvoMex!=null) zalvoMex.setDfuMode(false);
					LocalBroadcastManager.getInstance(ZqcMainSportDfu.this).unregisterReceiver(receiver);
					ZqcMainSportDfu.super.finish();
				}
			}
		}, 3000);
	}
}
