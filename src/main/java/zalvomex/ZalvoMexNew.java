/*
 * Runs as a bound Android service that connects the app's screens to its background helpers: a BLE
 * manager for the wearable, a local database reached through transactions, an HTTP task queue, a
 * file-transfer queue and a log-file writer, all built in initZqc. Screens call the public methods
 * through LocalBinder and report their visibility through doForView. Results go back to screens as
 * broadcasts built by GaltaBexDic, not as return values. When a device moves from BLE state 4 to
 * 5, the BLE callbacks read its firmware version, may send an init command, and then enable
 * notifications. Later notifications are parsed on the main thread into battery, temperature and
 * step data; the data is stored locally, and battery and step data are also uploaded. A per-minute
 * time tick resets daily data when the date changes and refreshes the ranking hourly, while a
 * background thread disconnects BLE about ten seconds after no screen reports itself in the
 * foreground.
 */
package zalvomex;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.lorleria.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import model.MyAlgorithm;
import model.MyFunction;
import model.ble.MyBleInterface;
import model.ble.MyBleScanInterface;
import model.ble.MyBleTaskEnableNotification;
import model.ble.MyBleTaskReadCharateristic;
import model.ble.MyBleTaskWriteCharateristic;
import model.http.MyHttp;
import model.http.MyHttpDownloadTask;

import org.json.JSONArray;

import meltalin.MeltaLinDic;
import meltalin.MeltaLinNew;

import tellelia.TelleLiaNoThread;
import tellelia.TelleLiaTableDevice;
import tellelia.TelleLiaTransactionTask;

import melnoza.MelnoZa;
import melnoza.MelnoZaTaskReadUpdateFile;
import melnoza.MelnoZaTaskWriteBleFile;
import melnoza.MelnoZaTaskWriteWebFile;

import syvelin.SyveLin;
import syvelin.SyveLinTask;
import syvelin.SyveLinTaskDownloadAdvertisement;
import syvelin.SyveLinTaskDownloadHeadImage;
import syvelin.SyveLinTaskDownloadUpdateFile;
import syvelin.SyveLinTaskUploadFeedback;
import syvelin.SyveLinTaskUploadHeadImage;

import syrara.SyraRa;
import syrara.SyraRaDic;
import syrara.SyraRaTaskAbstract;
import syrara.SyraRaTaskAttendAdd;
import syrara.SyraRaTaskAttendGroupAdd;
import syrara.SyraRaTaskAttendGroupExit;
import syrara.SyraRaTaskAttendGroupMatchList;
import syrara.SyraRaTaskAttendGroupMatchScoreList;
import syrara.SyraRaTaskAttendMatchList;
import syrara.SyraRaTaskAttendResult;
import syrara.SyraRaTaskBoundList;
import syrara.SyraRaTaskBoundNewDeviceAdd;
import syrara.SyraRaTaskBoundOldDeviceUnbound;
import syrara.SyraRaTaskCheckAdd;
import syrara.SyraRaTaskCheckList;
import syrara.SyraRaTaskCreate;
import syrara.SyraRaTaskCreateWechat;
import syrara.SyraRaTaskCreateWechatBind;
import syrara.SyraRaTaskCreateWechatLogin;
import syrara.SyraRaTaskExchangeAdd;
import syrara.SyraRaTaskExchangeList;
import syrara.SyraRaTaskExchangeStep;
import syrara.SyraRaTaskExchangeUserStep;
import syrara.SyraRaTaskHistory;
import syrara.SyraRaTaskHistoryMatchList;
import syrara.SyraRaTaskLogin;
import syrara.SyraRaTaskMacResetList;
import syrara.SyraRaTaskModifyRemark;
import syrara.SyraRaTaskNewAbstract;
import syrara.SyraRaTaskPhoneAdd;
import syrara.SyraRaTaskProductList;
import syrara.SyraRaTaskRankRewardInfo;
import syrara.SyraRaTaskResetAdd;
import syrara.SyraRaTaskResetPassword;
import syrara.SyraRaTaskSaveBatteryInfo;
import syrara.SyraRaTaskSaveSportInfo;
import syrara.SyraRaTaskSportMatchList;
import syrara.SyraRaTaskStepExchangeInfo;
import syrara.SyraRaTaskTenRewardRank;
import syrara.SyraRaTaskTopNewTenRankList;
import syrara.SyraRaTaskUpdate;
import syrara.SyraRaTaskUpdateHeadImage;
import syrara.SyraRaTaskUpdatePassword;
import syrara.SyraRaTaskUserProfile;
import syrara.SyraRaTaskVersion;
import syrara.SyraRaUploadTaskUploads;
import syrara.wechat.SyraRaWechatTaskAccessToken;
import syrara.wechat.SyraRaWechatTaskUserinfo;

import galtabex.GaltaBexDic;

/**
 * The helpers live in fields of this instance and are shut down together by close, which onDestroy
 * calls after unregistering the tick receiver.
 */
public class ZalvoMexNew extends Service
{

    /**
     * One binder per service instance; each bound client receives it and reaches the same
     * ZalvoMexNew object through getService.
     */
    private LocalBinder binder = new LocalBinder();
    public class LocalBinder extends Binder
    {
        /**
         * Returns the outer service object itself, so clients call its public methods directly on
         * their own thread; this works only for clients in the same process.
         */
        public ZalvoMexNew getService()
        {
            return ZalvoMexNew.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent)
    {
	System.out.println("ZalvoMex onBind");
        return binder;
    }
    @Override
    public boolean onUnbind(Intent intent)
    {
	System.out.println("ZalvoMex onUnbind");
        // Delegates to Service, whose default returns false, so onRebind is not requested when
        // clients bind again.
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
	System.out.println("ZalvoMex onCreate");
	// Main-looper handler used by BLE and HTTP callbacks to post Toasts and notification parsing
	// onto the UI thread; it has to exist before initZqc, whose callbacks use it.
	handler = new Handler(getMainLooper());
	// Helpers are built before the receiver is registered, because every tick calls doForNewDay,
	// which needs telleLiaNoThread, melnoZa and meltaLinNew.
	initZqc();
	registerReceiver(receiver,filter());
    }

    @Override
    public void onDestroy()
    {
	// Unregistering first means no tick can reach doForNewDay while close is shutting the helpers
	// down.
	unregisterReceiver(receiver);
	close();
	System.out.println("ZalvoMex onDestroy");
        super.onDestroy();
    }

    /**
     * Only ACTION_TIME_TICK is listened for; the system sends it once a minute to receivers
     * registered at run time, like this one.
     */
    private IntentFilter filter()
    {
	IntentFilter filter = new IntentFilter();
	filter.addAction(Intent.ACTION_TIME_TICK);
	return filter;
    }
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
	@Override
	public void onReceive(Context context, Intent intent)
	{
	    String action = intent.getAction();
	    // On each minute the receiver first checks for a date change, and at minute 0 of the hour
	    // it also asks the server for rank and reward. Example: ticks at 14:00 and 14:01 run
	    // doForNewDay twice but fetch the ranking only once.
	    if(Intent.ACTION_TIME_TICK.equals(action))
	    {
		doForNewDay();
		Calendar calendarNow = Calendar.getInstance();
		int minuteNow = calendarNow.get(Calendar.MINUTE);
		if(minuteNow == 0)
		{
		    getRankListAndReward();
		}
	    }
	}
    };

    /**
     * Receives (viewId, operation) pairs from screens. The pair is first stored in the disconnect
     * thread, whose idle countdown treats operations 1 and 2 as foreground; the switch then
     * refreshes what that screen shows. Example: doForView(90, 1) rebroadcasts the cached user and
     * device rows and starts a scan, while doForView(20, 1) only updates the thread state.
     */
    public void doForView(int viewId,int operation)
    {
	sysout("ThreadDisconnectBle doForView : " + viewId + " , " + operation,false);
	// The thread is created at the end of initZqc; the null check covers calls that arrive before
	// it exists.
	if(threadDisconnectBle != null)
	{
	    threadDisconnectBle.setState(viewId,operation);
	}
	switch(viewId)
	{
	    case 0:
		switch(operation)
		{
		    case 1:
		    {
			// Screen 0 with operation 1 starts the update check and download flow in updateApp.
			updateApp();
		    }break;
		    default:break;
		}break;
	    case 10:
		switch(operation)
		{
		    case 1:
		    case 2:
		    {
			// Cached user and BLE state are broadcast at once, then six server requests refresh
			// the rest; their replies arrive later as separate broadcasts.
			sendBroadcastUser();
			sendBroadcastBleState();
			getNewAbstract();
			getBoundList();
			getUserInfo();
			getAllMatchList();
			getStepCreditInfo();
			getProductList();
		    }break;
		    default:break;
		}break;
	    case 20: break;
	    case 30: break;
	    case 40: break;
	    case 50:
		switch(operation)
		{
		    case 1:
		    {
			sendBroadcastUser();
			getUserInfo();
		    }break;
		    default:break;
		}break;
	    case 60:
		switch(operation)
		{
		    case 1:
		    case 2:
		    {
			sendBroadcastUser();
			getCheckList();
		    }break;
		    default:break;
		}break;
	    case 70:
		switch(operation)
		{
		    case 1:
		    case 2:
		    {
			// Calendar.MONTH is zero-based and is passed on unchanged, so a request for January
			// carries month 0.
			Calendar calendarNow = Calendar.getInstance();
			int year = calendarNow.get(Calendar.YEAR);
			int month = calendarNow.get(Calendar.MONTH);
			getSportMonthlyHistory(year,month);
		    }break;
		    default:break;
		}break;
	    case 80:
		switch(operation)
		{
		    case 1:
		    case 2:
		    {
			sendBroadcastUser();
			getCheckList();
		    }break;
		    default:break;
		}break;
	    case 90:
		switch(operation)
		{
		    case 1:
		    case 2:
		    {
			sendBroadcastUser();
			sendBroadcastDevice();
			// This is the same scan length that setDefaultDevice uses for a named device;
			// setDefaultDevice doubles it when no device is given.
			requestStartScan(4000);
		    }break;
		    default:break;
		}break;
	    case 100:
		switch(operation)
		{
		    case 1:
		    {
			sendBroadcastBleState();
		    }break;
		    default:break;
		}break;
	    default:break;
	}
    }

    /**
     * These helper fields stay null until initZqc runs from onCreate, and the public methods below
     * use them without null checks, so those methods rely on being called after onCreate.
     */
    Handler handler;
    MelnoZa melnoZa;
    TelleLiaNoThread telleLiaNoThread;
    private SyveLin syveLin;
    SyraRa syraRa;
    MeltaLinNew meltaLinNew;
    /**
     * Watches screen visibility and disconnects BLE when no screen is in the foreground; doForView
     * feeds it and close stops it.
     */
    private ThreadDisconnectBle threadDisconnectBle;
    /**
     * Builds the helpers, wires the BLE manager to the two callback objects below, starts the
     * disconnect thread, and finally runs doForNewDay, which uses meltaLinNew and so has to come
     * last.
     */
    private void initZqc()
    {
	melnoZa = new MelnoZa();
	telleLiaNoThread = new TelleLiaNoThread(this);
	syveLin = new SyveLin();
	syraRa = new SyraRa();
	// Connection-state and notification callbacks for the BLE manager. A change from state 4 to 5
	// starts readBleVersion, which leads to initBle and then enableBleNotification. Notifications
	// on the enabled characteristics come back through doNotification, which parses them and
	// passes sport records on to doForNewData.
	meltaLinNew = new MeltaLinNew(this,new MyBleInterface()
	{
	    @Override
	    public void doStateChanged(final String macAddress,int stateOld,int stateNew)
	    {
		// Each state change is logged as '[millis] : mac ; State from a to b' and appended to the
		// BLE log file.
		String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; State from " + stateOld + " to " + stateNew;
		sysout(fileContent,false);
		fileContent += "\r\n";
		melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		
		// The full state map is broadcast on each change, so screens receive every device's state
		// and not only this one.
		GaltaBexDic.sendBroadcastGetBleState(ZalvoMexNew.this,meltaLinNew.getBleState());
		
		switch(stateNew)
		{
		    case 5:
		    {
	    		// Only the step from state 4 into 5 starts the setup chain; reaching 5 from any
	    		// other state is logged and broadcast, but the version is not read again.
	    		if(stateOld == 4)
	    		{
			    readBleVersion(macAddress);
	    		}
		    }break;
		    default:break;
		}
	    }
	    @Override
	    public void doNotification(final String macAddress,final String bgcName,byte[] value)
	    {
		// The first eight characters of the characteristic UUID serve as a short tag in the log
		// line, followed by the raw byte values as signed decimals.
		String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + bgcName.substring(0,8) + " ; Notify : ";
		if(value != null)
		{
		    for(byte b : value)
		    {
			fileContent += b + " ";
		    }
		}
		sysout(fileContent,false);
		fileContent += "\r\n";
		melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		
		int state = meltaLinNew.getBleState().get(macAddress);
		// Payloads are parsed only while the device is in state 5 or 100; in any other state the
		// notification is just logged.
		switch(state)
		{
		    case 5:
		    case 100:
		    {
			if(value != null)
			{
			    // The bytes are copied into a little-endian buffer so that getInt reads the
			    // lowest-addressed byte as least significant; rewind moves the position back to 0
			    // before the posted parser reads it.
			    final ByteBuffer bb = ByteBuffer.allocate(value.length).order(ByteOrder.LITTLE_ENDIAN);
			    bb.put(value);
			    bb.rewind();
			    // Parsing runs on the main looper, so device updates from notifications are
			    // handled one at a time on the UI thread.
			    handler.post(new Runnable()
			    {
				public void run()
				{
				    // Battery payload: the first byte, masked to 0..255, is sent to the server and
				    // stored locally as a decimal string.
				    if(bgcName.equals("00002a19-0000-1000-8000-00805f9b34fb"))
				    {
					if(bb.capacity() >= 1)
					{
					    int battery = bb.get() & 0xff;
					    setDeviceBattery(macAddress,String.valueOf(battery));
					}
				    }
				    else if(bgcName.equals("66660002-b5a3-f393-e0a9-e50e24dcca9e"))
				    {
					// Sport record layout, at least 20 bytes: byte 0 is the day index, bytes 1 to
					// 3 are skipped, walk, run and sport time are 4-byte little-endian ints at
					// offsets 4, 8 and 12, byte 16 is skipped, and second, minute and hour sit at
					// 17, 18 and 19.
					if(bb.capacity() >= 20)
					{
					    int day = bb.get() & 0xff;
					    bb.get();
					    bb.get();
					    bb.get();
					    int walk = bb.getInt();
					    int run = bb.getInt();
					    int sportTime = bb.getInt();
					    bb.get();
					    int second = bb.get() & 0xff;
					    int minute = bb.get() & 0xff;
					    int hour = bb.get() & 0xff;
					    // Device clock as seconds since midnight. Example: hour 13, minute 5,
					    // second 30 gives 30 + 300 + 46800 = 47130, which doForNewData compares
					    // with the phone clock.
					    int totalSecond = (second + minute * 60 + hour * 3600);
					    doForNewData(macAddress,day,walk,run,sportTime,totalSecond);
					}
				    }
				    else if(bgcName.equals("66660003-b5a3-f393-e0a9-e50e24dcca9e"))
				    {
					if(bb.capacity() >= 1)
					{
					    // The byte is read signed and unmasked, so raw values from 128 upward
					    // arrive negative and take the temperature branch below.
					    int info1 = bb.get();
					    String pack = "";
					    // Values under 80 are a temperature and are only stored locally; 80 and
					    // above are status codes written to the BLE log.
					    if(info1 < 80)//info1 is temperature
					    {
						setDeviceTemperature(macAddress,info1);
					    }
					    else
					    {
						// Codes 80 to 88 become fixed labels; any other status code is logged as
						// its number.
						switch(info1)
						{
						    case 80:
						    {
							pack = "TEST_DEBUG_INFO";
						    }break;
						    case 81:
						    {
							pack = "ENTER_NRF_INT";
						    }break;
						    case 82:
						    {
							pack = "ACC_READ_NO_DATA";
						    }break;
						    case 83:
						    {
							pack = "LIS3DH_RESET_NRF";
						    }break;
						    case 84:
						    {
							pack = "ERROR_LIS3DH_GET_0_DATA";
						    }break;
						    case 85:
						    {
							pack = "ERROR_STEP_COUNTS_LESSTHAN_0";
						    }break;
						    case 86:
						    {
							pack = "HARD_FAULT_RESET";
						    }break;
						    case 87:
						    {
							pack = "CONNECT_PARA_ERROR_RESET";
						    }break;
						    case 88:
						    {
							pack = "APP_SET_TIME_RESP";
						    }break;
						    default:pack = String.valueOf(info1);break;
						}
						// Status lines use the same '[millis] : mac ; text' form as the other BLE
						// log lines.
						pack = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + pack;
						String fileContent = pack;
						fileContent += "\r\n";
						melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
					    }
					}
				    }
				}
			    });
			}
		    }
		    default:break;
		}
	    }
	    // Reads the version characteristic once per 4-to-5 transition, stores the value on the
	    // server and locally, and then decides whether setup continues.
	    private void readBleVersion(String macAddress)
	    {
		meltaLinNew.readCharacteristic(macAddress,new MyBleTaskReadCharateristic("00002a26-0000-1000-8000-00805f9b34fb")
		{
		    @Override
		    public void doForSucc(final String macAddress,byte[] value)
		    {
			String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0,8) + " ; Read : ";
			if(value != null)
			{
			    for(byte b : value)
			    {
				fileContent += b + " ";
			    }
			}
			sysout(fileContent,false);
			fileContent += "\r\n";
			melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
    
			// The version bytes are decoded with the platform default charset.
			String versionLocal = new String(value);
			setDeviceVersion(macAddress,versionLocal);
			// Compares the fixed reference version with the device's version. A result of 1 stops
			// the chain with a long Toast asking for a firmware update, so neither init nor
			// notifications are set up for that connection. Any other result continues with
			// initBle.
			int versionCompare = MyAlgorithm.compareVersion("1.5.3", versionLocal);
			if(versionCompare == 1)
			{
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.needdfu,Toast.LENGTH_LONG).show();
				}
			    });
			}
			else
			{
			    initBle(macAddress);
			}
		    } 
		    @Override
		    public void doForFail(String macAddress)
		    {
			// A failed read is only logged; the chain stops here and notifications are not enabled
			// for this connection.
			sysout("MyBleTaskReadCharateristic Failed",false);
		    }
		});
	    }
	    // Decides, inside a database transaction, whether the init control command still has to be
	    // sent to this device. If column 3 of the device row holds the text 'false', the command
	    // is written and, on success, the row is updated with the IsOld flag set to true. Every
	    // branch ends in enableBleNotification, including a failed write, a missing row or a row
	    // of three or fewer columns.
	    private void initBle(final String macAddress)
	    {
		telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
		{
		    @Override
		    public void doTransaction()
		    {
			String[] device = telleLiaNoThread.getDevice(macAddress);
			if(device != null && device.length > 3)
			{
			    String device3 = device[3];
			    if("false".equals(device3))
			    {
				meltaLinNew.writeCharacteristic(macAddress,new MyBleTaskWriteCharateristic("66660004-b5a3-f393-e0a9-e50e24dcca9e",MeltaLinDic.ZQC_BLE_CTRL_INIT)
				{
				    @Override
				    public void doForSucc(String macAddress)
				    {
					String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0,8) + " ; Write : ";
					if(value != null)
					{
					    for(byte b : value)
					    {
						fileContent += b + " ";
					    }
					}
					sysout(fileContent,false);
					fileContent += "\r\n";
					melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
					
					telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
					{
					    @Override
					    public void doTransaction()
					    {
						// The update's success and failure callbacks are empty, so its outcome is
						// not reported anywhere.
						telleLiaNoThread.updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertIsOld(macAddress,true)
						{
						    @Override
						    public void doForSucc()
						    {
						    }
						    @Override
						    public void doForFail()
						    {
						    }
						});
					    }
					});
					
					String macAddress2 = macAddress;
					enableBleNotification(macAddress2);
				    } 
				    @Override
				    public void doForFail(String macAddress)
				    {
					sysout("MyBleTaskWriteCharateristic Failed",false);
					String macAddress2 = macAddress;
					// Notifications are still enabled after a failed init write, so parsing can go
					// on without the command.
					enableBleNotification(macAddress2);
				    }
				});
			    }
			    else
			    {
				String macAddress2 = macAddress;
				enableBleNotification(macAddress2);
			    }
			}
			else
			{
			    String macAddress2 = macAddress;
			    enableBleNotification(macAddress2);
			}
		    }
		});
	    }
	    // Queues four notification enables one after another without waiting for each callback.
	    // The first three are the characteristics parsed in doNotification: sport record, battery,
	    // and status or temperature. The fourth is the characteristic startDfuWhenConnected writes
	    // its start command to; its notifications are only logged.
	    private void enableBleNotification(String macAddress)
	    {
		meltaLinNew.enableNotification(macAddress,new MyBleTaskEnableNotification("66660002-b5a3-f393-e0a9-e50e24dcca9e")
		{
		    @Override
		    public void doForSucc(String macAddress)
		    {
			String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0,8) + " ; Notification";
			sysout(fileContent,false);
			fileContent += "\r\n";
			melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		    } 
		    @Override
		    public void doForFail(String macAddress)
		    {
			// Enable failures are logged at error level and are not retried.
			sysout("MyBleTaskEnableNotification Failed",true);
		    }
		});
		meltaLinNew.enableNotification(macAddress,new MyBleTaskEnableNotification("00002a19-0000-1000-8000-00805f9b34fb")
		{
		    @Override
		    public void doForSucc(String macAddress)
		    {
			String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0,8) + " ; Notification";
			sysout(fileContent,false);
			fileContent += "\r\n";
			melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		    } 
		    @Override
		    public void doForFail(String macAddress)
		    {
			sysout("MyBleTaskEnableNotification Failed",true);
		    }
		});
		meltaLinNew.enableNotification(macAddress,new MyBleTaskEnableNotification("66660003-b5a3-f393-e0a9-e50e24dcca9e")
		{
		    @Override
		    public void doForSucc(String macAddress)
		    {
			String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0,8) + " ; Notification";
			sysout(fileContent,false);
			fileContent += "\r\n";
			melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		    } 
		    @Override
		    public void doForFail(String macAddress)
		    {
			sysout("MyBleTaskEnableNotification Failed",true);
		    }
		});
		meltaLinNew.enableNotification(macAddress,new MyBleTaskEnableNotification("00001531-1212-efde-1523-785feabcd123")
		{
		    @Override
		    public void doForSucc(String macAddress)
		    {
			String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0,8) + " ; Notification";
			sysout(fileContent,false);
			fileContent += "\r\n";
			melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		    } 
		    @Override
		    public void doForFail(String macAddress)
		    {
			sysout("MyBleTaskEnableNotification Failed",true);
		    }
		});
	    }
	    // Turns one sport record into stored and uploaded counts. It first compares the device and
	    // phone clocks to detect a device reset and clock drift. Then, in a database transaction,
	    // it either rebuilds the multi-day arrays for a history record (day not 0) or updates
	    // today's totals (day 0). In both cases it adds the stored reset offsets, so counts lost
	    // in a device reset are kept.
	    private void doForNewData(final String macAddress,final int day,final int walk,final int run,final int sportTime,final int totalSecond)
	    {
		Calendar calendarNow = Calendar.getInstance();
		int secondNow = calendarNow.get(Calendar.SECOND);
		int minuteNow = calendarNow.get(Calendar.MINUTE);
		int hourNow = calendarNow.get(Calendar.HOUR_OF_DAY);
		int totalSecondNow = (secondNow + minuteNow * 60 + hourNow * 3600);
		// Clock difference in seconds, regardless of which clock is ahead.
		int dSecond = Math.abs(totalSecond - totalSecondNow);
		int dSecondResetThreshold = 60;
		// A gap of more than 60 s counts as a device reset, unless the gap is within 60 s of a
		// whole day, which is how a small drift looks across midnight. Example: device 100 and
		// phone 3700 give 3600, a reset; device 10 and phone 86395 give 86385, which is above
		// 86340, so no reset.
		boolean isReset = (dSecond > dSecondResetThreshold && dSecond < (60 * 60 * 24 - dSecondResetThreshold));
		if(isReset)
		{
		    melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,"\r\n\r\n" + "Reset" + "\r\n\r\n"));
		}
		// A looser 5 s threshold triggers only a clock rewrite. Example: device 47130 and phone
		// 47140 differ by 10, so the time is written but nothing counts as a reset.
		boolean needCorrectTime = (dSecond > 5 && dSecond < (60 * 60 * 24 - 5));
		if(needCorrectTime)
		{
		    setDeviceTime(macAddress);
		}
		
		int dSecondThreshold = 5;
		// Within 5 s either side of midnight the record may belong to either day, so uploads and
		// today's totals are skipped.
		boolean isNearZero = (totalSecondNow < dSecondThreshold || totalSecondNow > (60 * 60 * 24 - dSecondThreshold));

		boolean isResetRequest = isReset;
		telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
		{
		    @Override
		    public void doTransaction()
		    {
			// Device row columns used below: 8 walk, 9 run and 12 sport time for today, 13
			// temperature, and 15, 16 and 17 the walk, run and sport-time reset offsets.
			String[] sportDataOld = telleLiaNoThread.getDevice(macAddress);
			int walkOld = 0;
			int runOld = 0;
			int sportTimeOld = 0;
			int walkReset = 0;
			int runReset = 0;
			int sportTimeReset = 0;
			// All six values are parsed in one try block, so the first failure leaves that value
			// and every later one at 0; a missing row fails at the first index and leaves all six
			// at 0.
			try
			{
			    if(sportDataOld[8] != null)
			    {
				walkOld = Integer.parseInt(sportDataOld[8]);
			    }
			    if(sportDataOld[9] != null)
			    {
				runOld = Integer.parseInt(sportDataOld[9]);
			    }
			    if(sportDataOld[12] != null)
			    {
				sportTimeOld = Integer.parseInt(sportDataOld[12]);
			    }
			    if(sportDataOld[15] != null)
			    {
				walkReset = Integer.parseInt(sportDataOld[15]);
			    }
			    if(sportDataOld[16] != null)
			    {
				runReset = Integer.parseInt(sportDataOld[16]);
			    }
			    if(sportDataOld[17] != null)
			    {
				sportTimeReset = Integer.parseInt(sportDataOld[17]);
			    }
			}
			catch(Exception e)
			{
			    e.printStackTrace();
			}
			
			int temperatureOld = 0;
			// Temperature is parsed separately so a bad value there does not zero the step fields;
			// it falls back to 0.
			try
			{
			    temperatureOld = Integer.parseInt(sportDataOld[13]);
			}
			catch(Exception e)
			{
			    e.printStackTrace();
			}
			
			// A non-zero day marks a history record from an earlier day.
			if(day != 0)
			{
			    boolean isContainToday;
			    // Cached records from the BLE manager are maps keyed -1 for the day index, 0 for
			    // walk, 1 for run and 2 for sport time. Today counts as present when the first
			    // cached record has day 0.
			    ArrayList<HashMap<Integer,Integer>> alhmData = meltaLinNew.getData(macAddress);
			    if(alhmData != null && alhmData.size() > 0)
			    {
				int dayFromServer = alhmData.get(0).get(-1);
				if(dayFromServer == 0)
				{
				    isContainToday = true;
				}
				else
				{
				    isContainToday = false;
				}
			    }
			    else
			    {
				isContainToday = false;
			    }
			    // The new record is added first, and the returned list, which now includes it,
			    // sizes the upload.
			    alhmData = meltaLinNew.addNewData(macAddress,day,walk,run,sportTime);
			    if(!isNearZero)
			    {
				int maxDays;
				// maxDays is the highest day index the arrays must hold. Example: with today
				// cached first and the list holding days 0, 1 and 2 after the add, size 3 gives
				// maxDays 2. Without today, days 1 and 2 give size 2 and also maxDays 2, and index
				// 0 then holds only the reset offsets.
				if(isContainToday)
				{
				    maxDays = alhmData.size() - 1;
				}
				else
				{
				    maxDays = alhmData.size();
				}

				// Arrays are indexed by day index, so index 0 is today; distance, jump, upstairs
				// and down stay 0, and only walk, run, their sum and sport time are filled.
				int[] stepCountsArray = new int[maxDays + 1];
				int[] distanceArray = new int[maxDays + 1];
				int[] walkArray = new int[maxDays + 1];
				int[] runArray = new int[maxDays + 1];
				int[] jumpArray = new int[maxDays + 1];
				int[] upstairsArray = new int[maxDays + 1];
				int[] downArrays = new int[maxDays + 1];
				int[] sportTimeArray = new int[maxDays + 1];
    
				// keys: -1 day, 0 walk, 1 run, 2 sport time
				for(int i = 0; i < alhmData.size(); i++)
				{
				    // Null records are skipped and leave their slots at 0.
				    HashMap<Integer,Integer> hmTemp = alhmData.get(i);
				    if(hmTemp != null)
				    {
					int index = hmTemp.get(-1);
					int walkValue = hmTemp.get(0);
					stepCountsArray[index] = walkValue + hmTemp.get(1);
					distanceArray[hmTemp.get(-1)] = 0;
					walkArray[hmTemp.get(-1)] = hmTemp.get(0);
					runArray[hmTemp.get(-1)] = hmTemp.get(1);
					jumpArray[hmTemp.get(-1)] = 0;
					upstairsArray[hmTemp.get(-1)] = 0;
					downArrays[hmTemp.get(-1)] = 0;
					sportTimeArray[hmTemp.get(-1)] = hmTemp.get(2);
				    }
				}
    
				// Reset offsets belong to today only, so they are added to index 0 after the loop.
				stepCountsArray[0] += walkReset + runReset;
				walkArray[0] += walkReset;
				runArray[0] += runReset;
				sportTimeArray[0] += sportTimeReset;
    
				// Uploads maxDays + 1 days; setDeviceSportInfo sizes its zero arrays from the same
				// maxDays.
				setDeviceSportInfo(macAddress,maxDays,stepCountsArray,walkArray,runArray,sportTimeArray,temperatureOld);
			    }
			}
			else if(!isNearZero)
			{
			    // Today's record after a reset: the counts stored before the reset are added to
			    // the offsets, saved, and reported to the server together with the new offsets.
			    // Example: stored walk 3000, offset 0, and the device now reports 120; the offset
			    // becomes 3000 and the upload below sends 3120.
			    if(isResetRequest)
			    {
				walkReset += walkOld;
				runReset += runOld;
				sportTimeReset += sportTimeOld;
				telleLiaNoThread.setDeviceStepReset(macAddress,walkReset,runReset,sportTimeReset);
				String userId = telleLiaNoThread.getUserId();
				// Without a logged-in user the reset is saved locally but not reported to the
				// server.
				if(userId != null)
				{
				    syraRa.addTaskHttp(new SyraRaTaskResetAdd(userId,macAddress,walkOld,walkReset,runOld,runReset,sportTimeOld,sportTimeReset){
					@Override
					public void doForGeneral(String response)
					{
					    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
					}
					@Override
					public void doForTrue()
					{
					}
					@Override
					public void doForFalse()
					{
					}
					@Override
					public void doForFail()
					{
					    hintHttp("SyraRaTaskResetAdd Failed",true);
					}
				    });
				}
			    }
			    
			    // The device's raw counts are stored as today's values and cached as day 0; only
			    // the upload adds the offsets.
			    telleLiaNoThread.setDeviceSportInfo(macAddress,walk,run,0,0,sportTime);
			    meltaLinNew.addNewData(macAddress,0,walk,run,sportTime);
			    setDeviceSportInfo(macAddress,0,new int[]{walk + run + walkReset + runReset},new int[]{walk + walkReset},new int[]{run + runReset},new int[]{sportTime + sportTimeReset},temperatureOld);
			}
		    }
		});

		// Screens are told to reread the device rows only after a today record outside the
		// midnight window.
		if(day == 0 && !isNearZero)
		{
		    sendBroadcastDevice();
		}
	    }
	    // Writes the phone's current time to the device as 7 bytes: year low byte, year high byte,
	    // month 1 to 12, day, hour, minute, second.
	    private void setDeviceTime(String macAddress)
	    {
		Calendar calendarSetTime = Calendar.getInstance();
		int yearSetTime = calendarSetTime.get(Calendar.YEAR);
		int monthSetTime = calendarSetTime.get(Calendar.MONTH);
		int daySetTime = calendarSetTime.get(Calendar.DATE);
		int hourSetTime = calendarSetTime.get(Calendar.HOUR_OF_DAY);
		int minuteSetTime = calendarSetTime.get(Calendar.MINUTE);
		int secondSetTime = calendarSetTime.get(Calendar.SECOND);
		// Calendar.MONTH is zero-based, hence the + 1. A year Y goes out as Y % 256 followed by Y
		// / 256, little-endian like the device's own fields.
		final byte[] bTime = new byte[]{(byte)(yearSetTime % 256),(byte)(yearSetTime / 256),(byte)(monthSetTime + 1),(byte)daySetTime,(byte)hourSetTime,(byte)minuteSetTime,(byte)secondSetTime};
		
		meltaLinNew.writeCharacteristic(macAddress,new MyBleTaskWriteCharateristic("66660005-b5a3-f393-e0a9-e50e24dcca9e",bTime)
		{
		    @Override
		    public void doForSucc(String macAddress)
		    {
			String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0,8) + " ; Write : ";
			if(value != null)
			{
			    for(byte b : value)
			    {
				fileContent += b + " ";
			    }
			}
			sysout(fileContent,false);
			fileContent += "\r\n";
			melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		    } 
		    @Override
		    public void doForFail(String macAddress)
		    {
			sysout("MyBleTaskWriteCharateristic Failed",true);
		    }
		});
	    }
	    // Sends the battery level to the server and stores the same string locally; the local
	    // write is queued regardless of the server reply.
	    private void setDeviceBattery(final String macAddress,final String battery)
	    {
		syraRa.addTaskHttp(new SyraRaTaskSaveBatteryInfo(macAddress,battery){
		    @Override
		    public void doForGeneral(String response)
		    {
			melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
		    }
		    @Override
		    public void doForTrue()
		    {
		    }
		    @Override
		    public void doForFalse()
		    {
		    }
		    @Override
		    public void doForFail()
		    {
			hintHttp("setDeviceBattery Failed",true);
		    }
		});
		telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
		{
		    @Override
		    public void doTransaction()
		    {
			telleLiaNoThread.setDeviceBattery(macAddress,battery);
		    }
		});
	    }
	    // Queues the sport upload, sending distance, jump, upstairs and down as zero arrays of
	    // days + 1 entries. The upload-data broadcast goes out right after queuing, before the
	    // server answers.
	    private void setDeviceSportInfo(final String macAddress,int days,int[] stepCounts,int[] walk,int[] run,int[] sportTime,int temperature)
	    {
		syraRa.addTaskHttp(new SyraRaTaskSaveSportInfo(macAddress,days,stepCounts,new int[days + 1],walk,run,new int[days + 1],new int[days + 1],new int[days + 1],sportTime,temperature){
		    @Override
		    public void doForGeneral(String response)
		    {
			melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
		    }
		    @Override
		    public void doForTrue()
		    {
		    }
		    @Override
		    public void doForFalse()
		    {
		    }
		    @Override
		    public void doForFail()
		    {
			hintHttp("SyraRaTaskSaveSportInfo Failed",true);
		    }
		});
		GaltaBexDic.sendBroadcastUploadData(ZalvoMexNew.this,macAddress,true);
	    }
	    // Temperature is stored locally only; later sport uploads send the temperature that
	    // doForNewData reads from column 13 of the device row.
	    private void setDeviceTemperature(final String macAddress,final int temperature)
	    {
		telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
		{
		    @Override
		    public void doTransaction()
		    {
			telleLiaNoThread.setDeviceTemperature(macAddress,temperature);
		    }
		});
	    }
	},new MyBleScanInterface()
	{
	    // Scan callbacks. Scan-state broadcasts use 10 when a scan stops or BLE opens, 12 when a
	    // scan starts or finds a device, and 14 when BLE closes.
	    @Override
	    public void doBleScanStop()
	    {
		String fileContent = "[" + System.currentTimeMillis() + "] : doBleScanStop";
		fileContent += "\r\n";
		melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		
		GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMexNew.this,10,null,null,0);
		// After each scan the user's device rows are handed to the BLE manager again, here with
		// the flag true; setDefaultDevice and getBoundList pass false.
		telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
		{
		    @Override
		    public void doTransaction()
		    {
			String[][] devicess = telleLiaNoThread.getUserDevice();
			meltaLinNew.setUserDevice(devicess,true);
		    }
		});
	    }
	    @Override
	    public void doBleScanStart()
	    {
		String fileContent = "[" + System.currentTimeMillis() + "] : doBleScanStart";
		fileContent += "\r\n";
		melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		
		GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMexNew.this,12,null,null,0);
    	    }
	    @Override
	    public void doBleScanGetResult(final String macAddress,final String name,final int rssi)
	    {
		// Only devices advertising one of these three names are reported to screens; other scan
		// results are ignored.
		if("soledear".equals(name) || "feelT".equals(name) || "DfuTarg".equals(name))
		{
		    GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMexNew.this,12,macAddress,name,rssi);
		    // The default-device lookup is posted to the main thread and run in a transaction;
		    // when the found address is the default device, the scan is stopped early instead of
		    // running its full length.
		    handler.post(new Runnable()
		    {
			@Override
			public void run()
			{
			    telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
			    {
				@Override
				public void doTransaction()
				{
				    String[] deviceDefault = telleLiaNoThread.getDefaultDevice();
				    // Column 0 of the default device row holds its address.
				    if(deviceDefault != null && deviceDefault[0] != null)
				    {
					if(deviceDefault[0].equals(macAddress))
					{
					    requestStopScan();
					    
					    String fileContent = "[" + System.currentTimeMillis() + "] : doBleScanGetResult : " + macAddress;
					    sysout(fileContent,false);
					}
				    }
				}
			    });
			}
		    });
		}
	    }
	    @Override
	    public void doBleOpen()
	    {
		String fileContent = "[" + System.currentTimeMillis() + "] : doBleOpen";
		fileContent += "\r\n";
		melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		
		GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMexNew.this,10,null,null,0);
		// Passing null clears the default flag on every device row and starts a scan twice the
		// usual length.
		setDefaultDevice(null);
	    }
	    @Override
	    public void doBleFailed()
	    {
		String fileContent = "[" + System.currentTimeMillis() + "] : doBleFailed";
		fileContent += "\r\n";
		melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
	    }
	    @Override
	    public void doBleClose()
	    {
		String fileContent = "[" + System.currentTimeMillis() + "] : doBleClose";
		fileContent += "\r\n";
		melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
		
		GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMexNew.this,14,null,null,0);
	    }
	});
	// The disconnect thread is started here, once per service instance; close stops it.
	threadDisconnectBle = new ThreadDisconnectBle();
	threadDisconnectBle.start();
	// Runs the date check once at start-up instead of waiting for the first tick.
	doForNewDay();
    }
    /**
     * Background loop that disconnects BLE when no screen has been in the foreground for about ten
     * seconds. Screens report through setState, and the loop checks the map once a second.
     */
    private class ThreadDisconnectBle extends Thread
    {
	/**
	 * Maps each viewId to the last operation reported for it; values 1 and 2 count as foreground
	 * and any other value does not.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer,Integer> hmState = new HashMap<>();
	/**
	 * Set while one side is reading or changing hmState. Both run and setState wait on hmState
	 * until it is clear, and call notifyAll after clearing it.
	 */
	private boolean isOperating = false;
	private static final long THREAD_INTERVAL = 1000;//ms sleep between each circle
	private static final long THREAD_DELAY = 10 * 1000;//ms without a foreground view before disconnecting
	/**
	 * Countdown in ms, restarted to THREAD_DELAY whenever a foreground view is seen. It starts
	 * full, so if no screen ever reports, the first disconnect comes about ten seconds after
	 * start.
	 */
	private long delay = THREAD_DELAY;
	@Override
	public void run()
	{
	    boolean isForeground;
	    // close clears flagOut; the loop ends after its current sleep, up to THREAD_INTERVAL
	    // later.
	    while(flagOut)
	    {
		sysout("ThreadDisconnectBle : " + delay + " , " + hmState,false);
		synchronized(hmState)
		{
		    while(isOperating)
		    {
			try
			{
			    hmState.wait();
			}
			catch(InterruptedException e)
			{
			    e.printStackTrace();
			}
		    }
		    isOperating = true;
		    isForeground = false;
		    for(int key : hmState.keySet())
		    {
			int info = hmState.get(key);
			if(info == 2 || info == 1)
			{
			    isForeground = true;
			    break;
			}
		    }
		    // Example: every view reports 0 or 3. Each loop takes 1000 from 10000, and on the
		    // tenth loop delay reaches 0 and BLE is disconnected. delay then stays at 0, so the
		    // disconnect is not repeated until a foreground report restarts the count.
		    if(isForeground)
		    {
			delay = THREAD_DELAY;
		    }
		    else
		    {
			if(delay > 0)
			{
			    delay -= THREAD_INTERVAL;
			    if(delay <= 0)
			    {
				if(meltaLinNew != null)
				{
				    sysout("ThreadDisconnectBle : stopScanAndDisconnectBle",false);
				    meltaLinNew.stopScanAndDisconnectBle();
				}
			    }
			}
		    }
		    isOperating = false;
		    hmState.notifyAll();	
		}
		// The sleep is outside the synchronized block, so setState is not held up for the whole
		// interval.
		SystemClock.sleep(THREAD_INTERVAL);
	    }
	}
	private boolean flagOut = true;
	public void close()
	{
	    flagOut = false;
	}
	/**
	 * Records the latest operation for a view; doForView calls it on the caller's thread.
	 */
	public void setState(int state,int info)
	{
	    sysout("ThreadDisconnectBle : " + state + " , " + info,false);
	    synchronized(hmState)
	    {
		while(isOperating)
		{
		    try
		    {
			hmState.wait();
		    }
		    catch(InterruptedException e)
		    {
			e.printStackTrace();
		    }
		}
		isOperating = true;

		// A later report for the same viewId replaces the earlier one.
		hmState.put(state,info);
	    
		isOperating = false;
		hmState.notifyAll();	
	    }
	}
    }

    /**
     * Shuts down in order: the disconnect-thread flag, BLE, the HTTP queue, the file-transfer
     * queue and the log writer, and finally the database, which is closed from inside a
     * transaction.
     */
    public void close()
    {
	threadDisconnectBle.close();
	meltaLinNew.close();
	syraRa.close();
	syveLin.close();
	melnoZa.close();
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		telleLiaNoThread.close();
	    }
	});
    }
    /**
     * Logs only when the app_isdebug string resource is exactly 'true'; isError chooses error or
     * info level under the tag 'Zqc'. The resource is read on each call.
     */
    public void sysout(String msg,boolean isError)
    {
	String needSysout = getString(R.string.app_isdebug);
	if("true".equals(needSysout))
	{
	    if(isError)
	    {
		Log.e("Zqc",msg);
	    }
	    else
	    {
		Log.i("Zqc",msg);
	    }
        }
    }
    
    /**
     * Debug dump of the logged-in user's profile and device rows to standard output, with index 1
     * masked.
     */
    public void showDatabase()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		sysout("userId : " + userId,false);
		if(userId != null)
		{
		    String[] userProfiles = telleLiaNoThread.getUserInfo();
		    if(userProfiles != null)
		    {
			for(int i = 0; i < userProfiles.length; i++)
			{
			    // index 1 holds the password
			    System.out.print((i == 1 ? "***" : userProfiles[i]) + " , ");
			}
			System.out.println();
		    }
		    String[][] userDevices = telleLiaNoThread.getUserDevice();
		    if(userDevices != null)
		    {
			for(String[] userDevice : userDevices)
			{
			    for(String device : userDevice)
			    {
				System.out.print(device + " , ");
			    }
			    System.out.println();
			}
		    }
		}
	    }
	});
    }
    
    /**
     * Logs the message and, for errors, shows a short network-error Toast on the main thread and
     * sends the net-error broadcast; the callers in this class pass true.
     */
    final void hintHttp(String msg,boolean isError)
    {
	sysout(msg,isError);
	if(isError)
	{
	    handler.post(new Runnable()
	    {
		@Override
		public void run()
		{
		    Toast.makeText(ZalvoMexNew.this,getString(R.string.neterror),Toast.LENGTH_SHORT).show();
		}
	    });
	    GaltaBexDic.sendBroadcastNetError(ZalvoMexNew.this);
	}
    }
    /**
     * Starts a new day when the stored date differs from today's date formatted as yyyy-MM-dd in
     * the default time zone, or when no date is stored. It runs at start-up and on every tick, so
     * the reset happens within about a minute of midnight.
     */
    public void doForNewDay()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String updateTime = telleLiaNoThread.getUpdateTime();
		Date dateNow = new Date();
		SimpleDateFormat sdfymd = new SimpleDateFormat("yyyy-MM-dd");
		// A null stored date, such as on the first run, counts as a new day.
		if(updateTime == null || !(sdfymd.format(dateNow).equals(updateTime)))
		{
		    //new day
		    melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,false,""));
		    // Both log files get an empty write with the flag false, whereas normal log lines pass
		    // true.
		    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,false,""));
		    // Saving today's date makes the check false for the rest of the day; the step columns
		    // and the BLE manager's cached records are then cleared.
		    telleLiaNoThread.setUpdateTime(sdfymd.format(dateNow));
		    telleLiaNoThread.setDeviceStepClear();
		    
		    meltaLinNew.clearAllData();
		}
	    }
	});
	// Device rows are broadcast on every call, whether or not the day changed.
	sendBroadcastDevice();
    }
    public void sendBroadcastUser()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String[] userInfo = telleLiaNoThread.getUserInfo();
		// The user row must have at least 20 columns; without a row, 20 nulls are sent instead.
		if(userInfo != null)
		{
		    GaltaBexDic.sendBroadcastGetUserCache(ZalvoMexNew.this, userInfo[0], userInfo[1], userInfo[2], userInfo[3], userInfo[4], userInfo[5], userInfo[6], userInfo[7], userInfo[8], userInfo[9], userInfo[10], userInfo[11], userInfo[12], userInfo[13], userInfo[14], userInfo[15], userInfo[16], userInfo[17], userInfo[18], userInfo[19]);
		}
		else
		{
		    GaltaBexDic.sendBroadcastGetUserCache(ZalvoMexNew.this, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
		}
	    }
	});
    }
    public void sendBroadcastDevice()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String[][] devicess = telleLiaNoThread.getUserDevice();
		GaltaBexDic.sendBroadcastGetDeviceCache(ZalvoMexNew.this,devicess);
	    }
	});
    }
    /**
     * Sends the current connection states and the current scan state, with no device fields.
     */
    public void sendBroadcastBleState()
    {
	GaltaBexDic.sendBroadcastGetBleState(ZalvoMexNew.this,meltaLinNew.getBleState());
	GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMexNew.this,meltaLinNew.getBleScanState(), null, null, 0);
    }
    /**
     * Clears the stored user id, broadcasts the now-empty user, then stops scanning and
     * disconnects BLE.
     */
    public void logout()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		telleLiaNoThread.setUserId(null);
	    }
	});
	sendBroadcastUser();
	meltaLinNew.stopScanAndDisconnectBle();
    }
    /**
     * Returns whatever the BLE manager returns; the callers in this class ignore the value.
     */
    public boolean requestStartScan(long timeScan)
    {
	return meltaLinNew.requestStartBleScan(timeScan);
    }
    public void requestStopScan()
    {
	meltaLinNew.requestStopBleScan();
    }
    public void requestRestartBLE()
    {
	meltaLinNew.requestRestartBle();
    }
    /**
     * Writes the start command to the characteristic that enableBleNotification enables last; the
     * outcome is only logged.
     */
    public void startDfuWhenConnected(String macAddress)
    {
	meltaLinNew.writeCharacteristic(macAddress,new MyBleTaskWriteCharateristic("00001531-1212-efde-1523-785feabcd123",MeltaLinDic.ZQC_BLE_BGC_DFUCONTROL_STARTDFU)
	{
	    @Override
	    public void doForSucc(String macAddress)
	    {
		String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0,8) + " ; Write : ";
		if(value != null)
		{
		    for(byte b : value)
		    {
			fileContent += b + " ";
		    }
		}
		sysout(fileContent,false);
		fileContent += "\r\n";
		melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
	    } 
	    @Override
	    public void doForFail(String macAddress)
	    {
		sysout("MyBleTaskWriteCharateristic Failed",true);
	    }
	});
    }
    /**
     * Sends the reset command to the same control characteristic that initBle uses for the init
     * command; the outcome is only logged.
     */
    public void resetAcc(String macAddress)
    {
	meltaLinNew.writeCharacteristic(macAddress,new MyBleTaskWriteCharateristic("66660004-b5a3-f393-e0a9-e50e24dcca9e",MeltaLinDic.ZQC_BLE_CTRL_RESETACC)
	{
	    @Override
	    public void doForSucc(String macAddress)
	    {
		String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0,8) + " ; Write : ";
		if(value != null)
		{
		    for(byte b : value)
		    {
			fileContent += b + " ";
		    }
		}
		sysout(fileContent,false);
		fileContent += "\r\n";
		melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
	    } 
	    @Override
	    public void doForFail(String macAddress)
	    {
		sysout("MyBleTaskWriteCharateristic Failed",true);
	    }
	});
    }
    /**
     * Uses the same control characteristic as resetAcc, with the device reset command.
     */
    public void resetDevice(String macAddress)
    {
	meltaLinNew.writeCharacteristic(macAddress,new MyBleTaskWriteCharateristic("66660004-b5a3-f393-e0a9-e50e24dcca9e",MeltaLinDic.ZQC_BLE_CTRL_RESETDEVICE)
	{
	    @Override
	    public void doForSucc(String macAddress)
	    {
		String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0,8) + " ; Write : ";
		if(value != null)
		{
		    for(byte b : value)
		    {
			fileContent += b + " ";
		    }
		}
		sysout(fileContent,false);
		fileContent += "\r\n";
		melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMexNew.this,true,fileContent));
	    } 
	    @Override
	    public void doForFail(String macAddress)
	    {
		sysout("MyBleTaskWriteCharateristic Failed",true);
	    }
	});
    }
    public void setDfuMode(boolean isDfu)
    {
	meltaLinNew.setDfuMode(isDfu);
    }
    
    /*
     * marks the given device as default and every other device as non default,
     * then scans again (twice as long when macAddress is null)
     */
    public void setDefaultDevice(final String macAddress)
    {
	// Within one transaction, each device row's default flag is rewritten only where it differs.
	// Column 2 holds 'true' or 'false' as text and is compared with String.valueOf of whether the
	// address matches. Example: row A holds 'false' and macAddress is A, which gives 'true', so A
	// becomes default; row B holds 'false' and gives 'false', so it is left alone.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String[][] userDevices = telleLiaNoThread.getUserDevice();
		if(userDevices != null)
		{
		    for(String[] userDevice : userDevices)
		    {
			if(userDevice[0] != null)
			{
			    if(!String.valueOf(userDevice[0].equals(macAddress)).equals(userDevice[2]))
			    {
				telleLiaNoThread.setDeviceIsDefault(userDevice[0],userDevice[0].equals(macAddress));
			    }
			}
		    }
		}
		// The rows are read again after the updates so the BLE manager receives the new default
		// flags.
		userDevices = telleLiaNoThread.getUserDevice();
		meltaLinNew.setUserDevice(userDevices,false);
	    }
	});
	// The scan runs for 4000 when a device is given and 8000 when macAddress is null.
	int timeScan = 4000;
	if(macAddress == null)
	{
	    timeScan *= 2;
	}
	requestStartScan(timeScan);
	sendBroadcastDevice();
    }
    
    /*
     * from ble to server and localDb
     */
    public void setDeviceVersion(final String macAddress,final String version)
    {
	// Sends the version read from the device to the server and, separately, stores it locally; the
	// device list is then rebroadcast.
	syraRa.addTaskHttp(new SyraRaTaskVersion(macAddress,version){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue()
	    {
	    }
	    @Override
	    public void doForFalse()
	    {
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskVersion Failed",true);
	    }
	});
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		telleLiaNoThread.setDeviceVersion(macAddress,version);
	    }
	});
	sendBroadcastDevice();
    }
    
    /*
     * from local phone to server
     */
    public void uploadPhoneInfo()
    {
	// Gathers the phone identifiers before the transaction; BRAND falls back to MANUFACTURER when
	// it is empty. Nothing is sent without a logged-in user.
	final String wifiMacAddress = MyFunction.getWifiMac();
	final String btMacAddress = MyFunction.getBtMac();
	final String phoneCode = Build.MODEL;
	final String brandOrManufacturer = Build.BRAND.equals("") ? Build.MANUFACTURER : Build.BRAND;
	final String company = brandOrManufacturer;
	final String cpu = Build.HARDWARE;
	final String version = Build.VERSION.RELEASE;
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    syraRa.addTaskHttp(new SyraRaTaskPhoneAdd(userId,btMacAddress,wifiMacAddress,phoneCode,company,cpu,version){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue()
			{
			}
			@Override
			public void doForFalse()
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskPhoneAdd Failed",true);
			}
		    });
		}
	    }
	});
    }
    
    public void login(String loginName,String password)
    {
	// Login flow: on success it broadcasts the result, downloads the head image if it is missing,
	// stores the user id and step target, and then rebroadcasts the user and refreshes all server
	// data.
	syraRa.addTaskHttp(new SyraRaTaskLogin(loginName,password){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue(String nickName,String sex,String headImage,String birthday,int step)
	    {
		// userId here is a field of the login task, not a local variable of this method.
		GaltaBexDic.sendBroadcastLogin(ZalvoMexNew.this,userId,true,nickName,sex,headImage,birthday,step);
		
		String remoteFile = headImage;
		// The remote name is taken from its last '/' onward, slash included, and the round version
		// is saved as userId.png. The download runs if either the raw copy or the round image is
		// missing.
		String localFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + remoteFile.substring(remoteFile.lastIndexOf("/"));
		String localHeadImage = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + userId + ".png";
		File fileLocal = new File(localFile);
		File fileLocalHeadImage = new File(localHeadImage);
		if(!fileLocal.exists() || !fileLocalHeadImage.exists())
		{
		    downloadHttpHeadImage(remoteFile,localFile,userId);
		}
		// A second check uses the jpg extension from resources; when either file is missing, the
		// same remote file is downloaded to the same local path again.
		remoteFile = headImage;
		localFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + remoteFile.substring(remoteFile.lastIndexOf("/"));
		localHeadImage = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + userId + getString(R.string.ftp_extendsion_jpg);
		fileLocal = new File(localFile);
		fileLocalHeadImage = new File(localHeadImage);
		if(!fileLocal.exists() || !fileLocalHeadImage.exists())
		{
		    downloadHttpHeadImage(remoteFile,localFile,userId);
		}

		// The user id is stored before the refresh calls below because each of them reads it from
		// the database.
		telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
		{
		    @Override
		    public void doTransaction()
		    {
			telleLiaNoThread.setUserId(userId);
			telleLiaNoThread.setStepTarget(step);
		    }
		});
		
		sendBroadcastUser();
		
		getAllMatchList();
		getNewAbstract();
		getUserInfo();
		getStepCreditInfo();
		getProductList();
		getCheckList();
		uploadHeadImage();
		uploadPhoneInfo();
	    }
	    @Override
	    public void doForFalse()
	    {
		// A rejected login is broadcast with a null id and false.
		GaltaBexDic.sendBroadcastLogin(ZalvoMexNew.this,null,false,null,null,null,null,0);
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskLogin Failed",true);
	    }
	});
    }
    /*
     * select userInfo by loginName
     */
    public String[] getUserInfoByLoginName(String loginName)
    {
	// Reads the database directly on the caller's thread, without a transaction.
	String[] userInfo = telleLiaNoThread.getUserInfoByLoginName(loginName);
	return userInfo;
    }
    public void resetPassword(String loginName,String nickName)
    {
	// Password reset request by login name and nickname; the result is shown only as a Toast.
	syraRa.addTaskHttp(new SyraRaTaskResetPassword(loginName,nickName){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue()
	    {
		handler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			// A duration of 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(ZalvoMexNew.this,R.string.zqclogin_resetpassword_succ,0).show();
		    }
		});
	    }
	    @Override
	    public void doForFalse()
	    {
		handler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			Toast.makeText(ZalvoMexNew.this,R.string.zqclogin_resetpassword_failed,0).show();
		    }
		});
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskResetPassword Failed",true);
	    }
	});
    }
    public void register(String loginName,String password)
    {
	// The registration result goes to screens both as a broadcast and as a Toast; registering does
	// not log the user in.
	syraRa.addTaskHttp(new SyraRaTaskCreate(loginName,password){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue()
	    {
		GaltaBexDic.sendBroadcastRegister(ZalvoMexNew.this,true);
		handler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			Toast.makeText(ZalvoMexNew.this,R.string.zqcregister_register_succ,0).show();
		    }
		});
	    }
	    @Override
	    public void doForFalse()
	    {
		GaltaBexDic.sendBroadcastRegister(ZalvoMexNew.this,false);
		handler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			Toast.makeText(ZalvoMexNew.this,R.string.zqcregister_register_failed,0).show();
		    }
		});
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskCreate Failed",true);
	    }
	});
    }
    
    public void getWechatAccessToken(String appId,String secret,String code)
    {
	// First step of the WeChat login: the code is exchanged for an access token, which is then
	// used to fetch the user's profile.
	syraRa.addTaskHttpWechat(new SyraRaWechatTaskAccessToken(appId,secret,code){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue(String accessToken,int expiresIn,String refreshToken,String openId,String scope,String unionId)
	    {
		getWechatUserinfo(accessToken,openId);
	    }
	    @Override
	    public void doForFalse(int errCode,String errMsg)
	    {
		// On an error reply the cached user is rebroadcast.
		sendBroadcastUser();
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaWechatTaskAccessToken Failed",true);
	    }
	});
    }
    public void getWechatUserinfo(String accessToken,String openId)
    {
	syraRa.addTaskHttpWechat(new SyraRaWechatTaskUserinfo(accessToken,openId){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue(String openId,String nickname,int sex,String province,String city,String country,String headImgUrl,String privilege,String unionId)
	    {
		// The raw download gets '.jpg' appended, and the round image is saved as openId.png
		// because no user id exists yet.
		String localFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + headImgUrl.substring(headImgUrl.lastIndexOf("/")) + ".jpg";
		String localHeadImage = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + openId + ".png";
		File fileLocal = new File(localFile);
		File fileLocalHeadImage = new File(localHeadImage);
		if(!fileLocal.exists() || !fileLocalHeadImage.exists())
		{
		    downloadHttpHeadImage(headImgUrl,localFile,openId);
		}
		
		// this.accessToken is the task's own field, which carries the token on to loginWechat.
		loginWechat(this.accessToken,openId,nickname,sex,headImgUrl);
	    }
	    @Override
	    public void doForFalse(int errCode,String errMsg)
	    {
		sendBroadcastUser();
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaWechatTaskUserinfo Failed",true);
	    }
	});
    }
    
    /*
     * if wechat is binded already, login with this openId
     */
    public void loginWechat(String accessToken,String openId,String nickname,int sex,String headImgUrl)
    {
	// Logs in with the WeChat identity. Success runs the same sequence as login; a refusal is
	// broadcast with the WeChat values and a null user id.
	syraRa.addTaskHttp(new SyraRaTaskCreateWechatLogin(openId,accessToken,nickname,sex,headImgUrl){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue(final String userId,String nickname,String sexUser,String headImage,String birthday,int step)
	    {
		// The broadcast carries the int sex passed in from the profile, not the sexUser string
		// from the server.
		GaltaBexDic.sendBroadcastLoginWechat(ZalvoMexNew.this,userId,true,accessToken,openId,nickname,sex,headImage);
		
		String remoteFile = headImage;
		String localFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + remoteFile.substring(remoteFile.lastIndexOf("/"));
		String localHeadImage = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + userId + ".png";
		File fileLocal = new File(localFile);
		File fileLocalHeadImage = new File(localHeadImage);
		if(!fileLocal.exists() || !fileLocalHeadImage.exists())
		{
		    downloadHttpHeadImage(remoteFile,localFile,userId);
		}
		remoteFile = headImage;
		localFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + remoteFile.substring(remoteFile.lastIndexOf("/"));
		localHeadImage = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + userId + getString(R.string.ftp_extendsion_jpg);
		fileLocal = new File(localFile);
		fileLocalHeadImage = new File(localHeadImage);
		if(!fileLocal.exists() || !fileLocalHeadImage.exists())
		{
		    downloadHttpHeadImage(remoteFile,localFile,userId);
		}
		
		telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
		{
		    @Override
		    public void doTransaction()
		    {
			telleLiaNoThread.setUserId(userId);
			telleLiaNoThread.setStepTarget(step);
		    }
		});
		
		sendBroadcastUser();
		
		getAllMatchList();
		getNewAbstract();
		getUserInfo();
		getStepCreditInfo();
		getProductList();
		getCheckList();
		uploadHeadImage();
		uploadPhoneInfo();
	    }
	    @Override
	    public void doForFalse()
	    {
		GaltaBexDic.sendBroadcastLoginWechat(ZalvoMexNew.this,null,false,accessToken,openId,nickname,sex,headImgUrl);
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskCreateWechatLogin Failed",true);
	    }
	});
    }
    
    public void wechatBindOldLoginName(final String accessToken,final String openId,final String nickName,final int sex,final String headImgUrl,String loginName,String password)
    {
	// Links the WeChat openId to an existing login name and password; on success it logs in again
	// through loginWechat.
	syraRa.addTaskHttp(new SyraRaTaskCreateWechatBind(openId,loginName,password){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue()
	    {
		loginWechat(accessToken,this.openId,nickName,sex,headImgUrl);
	    }
	    @Override
	    public void doForFalse()
	    {
		handler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			Toast.makeText(ZalvoMexNew.this,R.string.zqclogin_loginagain,Toast.LENGTH_LONG).show();
		    }
		});
		GaltaBexDic.sendBroadcastLoginWechat(ZalvoMexNew.this,null,false,accessToken,this.openId,nickName,sex,headImgUrl);
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskCreateWechatBind Failed",true);
	    }
	});
    }
    public void wechatCreateNewLoginName(final String accessToken,final String openId,final String nickName,final int sex,final String headImgUrl)
    {
	sysout("NickName : " + nickName,true);
	// Creates an account using openId for both arguments, then logs in through loginWechat.
	syraRa.addTaskHttp(new SyraRaTaskCreateWechat(openId,openId){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue()
	    {
		loginWechat(accessToken,this.openId,nickName,sex,headImgUrl);
	    }
	    @Override
	    public void doForFalse()
	    {
		handler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			Toast.makeText(ZalvoMexNew.this,R.string.zqclogin_loginagain,Toast.LENGTH_LONG).show();
		    }
		});
		GaltaBexDic.sendBroadcastLoginWechat(ZalvoMexNew.this,null,false,accessToken,this.openId,nickName,sex,headImgUrl);
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskCreateWechat Failed",true);
	    }
	});
    }

    /*
     * from view to server
     */
    public void completeUserInfo(final String nickName,final String sex,final int weight,final int height,final String birthday,final int step,final String phone)
    {
	// Sends the same server update as updateUserInfo, with the user id read inside the
	// transaction; on success the profile is fetched again.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		final String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    syraRa.addTaskHttp(new SyraRaTaskUpdate(userId,nickName,sex,weight,height,phone,birthday,step){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue()
			{
			    getUserInfo();
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqcuserprofile_save_succ,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFalse()
			{
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqcuserprofile_save_failed,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskUpdate Failed",true);
			}
		    });
		}
	    }
	});
    }
    
    @Deprecated
    public void getResetList()
    {
	// Applies reset offsets from the server to the local rows, except within 5 s of midnight, the
	// same window that doForNewData skips.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    syraRa.addTaskHttp(new SyraRaTaskMacResetList(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(final ArrayList<HashMap<String,Object>> alhmMacResetList)
			{
			    Calendar calendarNow = Calendar.getInstance();
			    int secondNow = calendarNow.get(Calendar.SECOND);
			    int minuteNow = calendarNow.get(Calendar.MINUTE);
			    int hourNow = calendarNow.get(Calendar.HOUR_OF_DAY);
			    int totalSecondNow = (secondNow + minuteNow * 60 + hourNow * 3600);
			    int dSecondThreshold = 5;
			    
			    if(!(totalSecondNow > (60 * 60 * 24 - dSecondThreshold) || totalSecondNow < dSecondThreshold))
			    {
				telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
				{
				    @Override
				    public void doTransaction()
				    {
					for(HashMap<String,Object> hmMacResetList : alhmMacResetList)
					{
					    String macAddress = (String)hmMacResetList.get("device");
					    int walkReset = (Integer)hmMacResetList.get("walkReset");
					    int runReset = (Integer)hmMacResetList.get("runReset");
					    int sportTimeReset = (Integer)hmMacResetList.get("sportTimeReset");
					    
					    telleLiaNoThread.setDeviceStepReset(macAddress,walkReset,runReset,sportTimeReset);
					}
				    }
				});
			    }
			}
			@Override
			public void doForFalse()
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskMacResetList Failed",true);
			}
		    });
		}
	    }
	});
    }
    @Deprecated
    public void getAbstract()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		// Older abstract request with fewer reply fields than getNewAbstract; it runs without a
		// user id.
		syraRa.addTaskHttp(new SyraRaTaskAbstract(){
		    @Override
		    public void doForGeneral(String response)
		    {
			melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
		    }
		    @Override
		    public void doForTrue(String exchangeWalkRate,String exchangeRunRate,String qrlink,String invite,String textDown,String textUp)
		    {
			GaltaBexDic.sendBroadcastAbstract(ZalvoMexNew.this,exchangeWalkRate,exchangeRunRate,qrlink,invite,textDown,textUp);
		    }
		    @Override
		    public void doForFalse()
		    {
		    }
		    @Override
		    public void doForFail()
		    {
			hintHttp("SyraRaTaskAbstract Failed",true);
		    }
		});
	    }
	});
    }
    /*
     * get isNick, stepTarget and other info
     */
    public void getNewAbstract()
    {
	// Needs no user id; the reply fields are passed straight to the new-abstract broadcast.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		syraRa.addTaskHttp(new SyraRaTaskNewAbstract(){
		    @Override
		    public void doForGeneral(String response)
		    {
			melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
		    }
		    @Override
		    public void doForTrue(String exchangeWalkRate,String exchangeRunRate,String textDown,String textUp,String shareTag,String shareDesc,String dotDesc,String wmc,String stepTarget,boolean isNick)
		    {
			GaltaBexDic.sendBroadcastNewAbstract(ZalvoMexNew.this,exchangeWalkRate,exchangeRunRate,textDown,textUp,shareTag,shareDesc,dotDesc,wmc,stepTarget,isNick);
		    }
		    @Override
		    public void doForFalse()
		    {
		    }
		    @Override
		    public void doForFail()
		    {
			hintHttp("SyraRaTaskNewAbstract Failed",true);
		    }
		});
	    }
	});
    }
    public void getUserInfo()
    {
	// Profile fetch. Each success starts uploadHeadImageHttp, and that upload, once the head-image
	// update succeeds, calls getUserInfo again.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    syraRa.addTaskHttp(new SyraRaTaskUserProfile(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(String userId,String nickName,String sex,String headImage,String phone,String birthday,String credit,String contact,String height,String weight,int step)
			{
			    uploadHeadImageHttp();
			    
			    // The same two missing-file checks as in login, here applied to the profile's head
			    // image.
			    String remoteFile = headImage;
			    String localFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + remoteFile.substring(remoteFile.lastIndexOf("/"));
			    String localHeadImage = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + userId + ".png";
			    File fileLocal = new File(localFile);
			    File fileLocalHeadImage = new File(localHeadImage);
			    if(!fileLocal.exists() || !fileLocalHeadImage.exists())
			    {
				downloadHttpHeadImage(remoteFile,localFile,userId);
			    }
			    remoteFile = headImage;
			    localFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + remoteFile.substring(remoteFile.lastIndexOf("/"));
			    localHeadImage = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + userId + getString(R.string.ftp_extendsion_jpg);
			    fileLocal = new File(localFile);
			    fileLocalHeadImage = new File(localHeadImage);
			    if(!fileLocal.exists() || !fileLocalHeadImage.exists())
			    {
				downloadHttpHeadImage(remoteFile,localFile,userId);
			    }
			}
			@Override
			public void doForFalse()
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskUserProfile Failed",true);
			}
		    });
		}
	    }
	});
    }
    
    public void getSportMonthlyHistory(final int year,final int month)
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // When called from doForView, month follows Calendar's zero-based numbering.
		    syraRa.addTaskHttp(new SyraRaTaskHistory(userId,year,month){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(int stepTarget,ArrayList<HashMap<String,Object>> alhmHistory)
			{
			    GaltaBexDic.sendBroadcastHistory(ZalvoMexNew.this,alhmHistory,stepTarget);
			}
			@Override
			public void doForFalse()
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskHistory Failed",true);
			}
		    });
		}
	    }
	});
    }
    
    public void getCheckList()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // Fetches the check-in list for the logged-in user and broadcasts it on success; a
		    // false reply sends nothing.
		    syraRa.addTaskHttp(new SyraRaTaskCheckList(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(ArrayList<HashMap<String,Object>> alhmCheckList)
			{
			    GaltaBexDic.sendBroadcastCheckList(ZalvoMexNew.this,alhmCheckList);
			}
			@Override
			public void doForFalse()
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskCheckList Failed",true);
			}
		    });
		}
	    }
	});
    }
    
    public void getBoundList()
    {
	// Replaces the local device list with the server's bound list.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    syraRa.addTaskHttp(new SyraRaTaskBoundList(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(final ArrayList<HashMap<String,Object>> alhmBoundList)
			{
			    // Inside one transaction, all default flags are cleared, this user's device rows
			    // are removed, and then a row is added for each bound address, with the first
			    // entry marked as default.
			    telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
			    {
				@Override
				public void doTransaction()
				{
				    String userId = telleLiaNoThread.getUserId();
				    if(userId != null)
				    {
					telleLiaNoThread.setDeviceIsDefault(null,false);
					telleLiaNoThread.removeDevice(userId);
					// The argument is true when the server list is empty.
					telleLiaNoThread.addDevice((alhmBoundList == null || alhmBoundList.size() == 0));
					final Set<String> idForGroupFirstRun = new HashSet<>();
					for(int i = 0; i < alhmBoundList.size(); i ++)
					{
					    HashMap<String,Object> hmData = alhmBoundList.get(i);
					    String macAddress = (String)hmData.get(SyraRaDic.ZQC_HTTP_MACADDRESS);
					    String remark = (String)hmData.get(SyraRaDic.ZQC_HTTP_REMARK);
					    String version = (String)hmData.get(SyraRaDic.ZQC_HTTP_BLEVERSION);
					    String batteryLevel = (String)hmData.get(SyraRaDic.ZQC_HTTP_BATTERY);
					    String temperature = (String)hmData.get(SyraRaDic.ZQC_HTTP_TEMPERATURE);
					    int walkReset = (Integer)hmData.get(SyraRaDic.ZQC_HTTP_WALKRESET);
					    int runReset = (Integer)hmData.get(SyraRaDic.ZQC_HTTP_RUNRESET);
					    int sportTimeReset = (Integer)hmData.get(SyraRaDic.ZQC_HTTP_SPORTTIMERESET);
					    if(i == 0)
					    {
						telleLiaNoThread.setDeviceIsDefault(macAddress,true);
					    }
					    else
					    {
						telleLiaNoThread.setDeviceIsDefault(macAddress,false);
					    }
					    telleLiaNoThread.addDevice(macAddress);
					    // Addresses that are null or the text 'null' still get a row and a default
					    // flag, but no further fields.
					    if(macAddress != null && !macAddress.equals("null"))
					    {
						// Version, battery and temperature are copied only all together, when none
						// of them is null or the text 'null'; temperature must then parse as an
						// int.
						if(version != null && !version.equals("null") && batteryLevel != null && !batteryLevel.equals("null") && temperature != null && !temperature.equals("null"))
						{
						    telleLiaNoThread.setDeviceVersion(macAddress,version);
						    telleLiaNoThread.setDeviceBattery(macAddress,batteryLevel);
						    telleLiaNoThread.setDeviceTemperature(macAddress,Integer.parseInt(temperature));
						}
						telleLiaNoThread.setDeviceRemark(macAddress,remark);

						telleLiaNoThread.setDeviceStepReset(macAddress,walkReset,runReset,sportTimeReset);
						
						final String macAddress1 = macAddress;
						// A nested transaction records the current user id and, for a device whose
						// column 3 is still null, sets a group setting if none exists.
						telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
						{
						    @Override
						    public void doTransaction()
						    {
							final String userIdTemp = telleLiaNoThread.getUserId();
							idForGroupFirstRun.add(userIdTemp);
							boolean isFisrtRun = telleLiaNoThread.getDevice(macAddress1)[3] == null;
							if(isFisrtRun)
							{
							    String[] groupSetting = telleLiaNoThread.getDeviceGroupSetting(macAddress1);
							    if(groupSetting == null || groupSetting[0] == null)
							    {
								telleLiaNoThread.setDeviceGroupSetting(macAddress1);
							    }
							}
						    }
						});
					    }
					}
					// The set removes repeats, so the default is chosen again once per user id
					// found: flags are cleared, then that user's first device row is made default.
					// When no address was valid, the set is empty and this step is skipped.
					for(String id : idForGroupFirstRun)
					{
					    String userId1 = id;
					    if(userId1 != null)
					    {
						telleLiaNoThread.setDeviceIsDefault(null,false);
						String[][] devicess = telleLiaNoThread.getUserDevice(userId1);
						if(devicess != null)
						{
						    String macAddress2 = devicess[0][0];
						    telleLiaNoThread.setDeviceIsDefault(macAddress2,true);
						}
					    }
					}
					// The BLE manager receives the new rows and screens are told to reread them.
					meltaLinNew.setUserDevice(telleLiaNoThread.getUserDevice(),false);
					sendBroadcastDevice();
				    }
				}
			    });
			}
			@Override
			public void doForFalse()
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskBoundList Failed",true);
			}
		    });
		}
	    }
	});
    }
    @Deprecated
    public void getRankList()
    {
	// Older top-ten list; on success it also asks for the user's reward info.
	syraRa.addTaskHttp(new SyraRaTaskTopNewTenRankList(){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue(ArrayList<HashMap<String,Object>> alhmTopNewTenRankList)
	    {
		GaltaBexDic.sendBroadcastRankList(ZalvoMexNew.this,alhmTopNewTenRankList);
		getRankListRewardInfo();
	    }
	    @Override
	    public void doForFalse()
	    {
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskTopNewTenRankList Failed",true);
	    }
	});
    }
    @Deprecated
    public void getRankListRewardInfo()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    syraRa.addTaskHttp(new SyraRaTaskRankRewardInfo(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(int credit,String createTime)
			{
			    GaltaBexDic.sendBroadcastRankListRewardInfo(ZalvoMexNew.this,credit,createTime);
			}
			@Override
			public void doForFalse()
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskRankRewardInfo Failed",true);
			}
		    });
		}
	    }
	});
    }
    public void getRankListAndReward()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // Hourly ranking and reward fetch started by the tick receiver; a false reply
		    // broadcasts an empty list and zeros.
		    syraRa.addTaskHttp(new SyraRaTaskTenRewardRank(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(ArrayList<HashMap<String,Object>> alhmTopRankList,int credit,String createTime,int creditTotal,int useCredit)
			{
			    GaltaBexDic.sendBroadcastRankReward(ZalvoMexNew.this,alhmTopRankList,credit,createTime,creditTotal,useCredit);
			}
			@Override
			public void doForFalse()
			{
			    GaltaBexDic.sendBroadcastRankReward(ZalvoMexNew.this,new ArrayList<HashMap<String,Object>>(),0,"",0,0);
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskTenRewardRank Failed",true);
			}
		    });
		}
	    }
	});
    }
    
    public void getAllMatchList()
    {
	// Fetches the match list. doForGeneral runs for any reply and also starts getUserMatchList, so
	// the history and attended lists follow each sport-list request.
	syraRa.addTaskHttp(new SyraRaTaskSportMatchList(){
	    @Override
	    public void doForGeneral(String response)
	    {
		getUserMatchList();
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue(ArrayList<HashMap<String,Object>> alhmSportMatchList,String disclaimer,ArrayList<HashMap<String,Object>> alhmContract)
	    {
		GaltaBexDic.sendBroadcastSportMatchList(ZalvoMexNew.this,alhmSportMatchList,disclaimer,alhmContract);
	    }
	    @Override
	    public void doForFalse()
	    {
		// This list and the history list share the same sport-match broadcast; an empty list is
		// sent on a false reply.
		GaltaBexDic.sendBroadcastSportMatchList(ZalvoMexNew.this,new ArrayList<HashMap<String,Object>>(),null,new ArrayList<HashMap<String,Object>>());
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskSportMatchList Failed",true);
	    }
	});
    }
    private void getUserMatchList()
    {
	// History matches need no user id, while attended individual and group matches are fetched
	// only for a logged-in user.
	syraRa.addTaskHttp(new SyraRaTaskHistoryMatchList(){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue(ArrayList<HashMap<String,Object>> alhmHistoryMatchList)
	    {
		GaltaBexDic.sendBroadcastSportMatchList(ZalvoMexNew.this,alhmHistoryMatchList,null,new ArrayList<HashMap<String,Object>>());
	    }
	    @Override
	    public void doForFalse()
	    {
		GaltaBexDic.sendBroadcastSportMatchList(ZalvoMexNew.this,new ArrayList<HashMap<String,Object>>(),null,new ArrayList<HashMap<String,Object>>());
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskHistoryMatchList Failed",true);
	    }
	});

	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    syraRa.addTaskHttp(new SyraRaTaskAttendMatchList(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(ArrayList<HashMap<String,Object>> alhmAttendMatchList)
			{
			    GaltaBexDic.sendBroadcastAttendMatchList(ZalvoMexNew.this,alhmAttendMatchList);
			}
			@Override
			public void doForFalse()
			{
			    GaltaBexDic.sendBroadcastAttendMatchList(ZalvoMexNew.this,new ArrayList<HashMap<String,Object>>());
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskAttendMatchList Failed",true);
			}
		    });
		    
		    syraRa.addTaskHttp(new SyraRaTaskAttendGroupMatchList(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(ArrayList<HashMap<String,Object>> alhmAttendGroupMatchList)
			{
			    GaltaBexDic.sendBroadcastAttendGroupMatchList(ZalvoMexNew.this,alhmAttendGroupMatchList);
			}
			@Override
			public void doForFalse()
			{
			    GaltaBexDic.sendBroadcastAttendGroupMatchList(ZalvoMexNew.this,new ArrayList<HashMap<String,Object>>());
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskAttendGroupMatchList Failed",true);
			}
		    });
		}
	    }
	});
    }
    public void attendIndividualMatch(final String matchId,final int money)
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // On success the whole match list is fetched again.
		    syraRa.addTaskHttp(new SyraRaTaskAttendAdd(userId,matchId,money){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue()
			{
			    getAllMatchList();
			}
			@Override
			public void doForFalse()
			{
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqcmainmatch_item_failed,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskAttendAdd Failed",true);
			}
		    });
		}
	    }
	});
    }
    public void attendGroupMatch(final String matchId,final String groupName,final boolean isCaptain)
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // isCaptain is sent as 1 or 0.
		    syraRa.addTaskHttp(new SyraRaTaskAttendGroupAdd(userId,matchId,groupName,isCaptain ? 1 : 0){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue()
			{
			    getAllMatchList();
			}
			@Override
			public void doForFalse()
			{
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqcmainmatch_item_failed,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskAttendGroupAdd Failed",true);
			}
		    });
		}
	    }
	});
    }
    public void exitGroupMatch(final String matchId,final String groupName,final String nickName,final String nickNameCaptain)
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		// Column 2 is the user id and column 5 the nickname. Only a user whose nickname matches
		// the captain's sends the exit request; anyone else gets a Toast.
		String[] userInfo = telleLiaNoThread.getUserInfo();
		String userId = userInfo[2];
		String nickNameMe = userInfo[5];
		if(nickNameMe != null && nickNameMe.equals(nickNameCaptain))
		{
		    if(userId != null)
		    {
			syraRa.addTaskHttp(new SyraRaTaskAttendGroupExit(matchId,userId,groupName,nickName){
			    @Override
			    public void doForGeneral(String response)
			    {
				melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
				// The match list and group scores are refreshed on any reply.
				getAllMatchList();
				getGroupMatchScore(this.matchId);
			    }
			    @Override
			    public void doForTrue()
			    {
			    }
			    @Override
			    public void doForFalse()
			    {
			    }
			    @Override
			    public void doForFail()
			    {
				hintHttp("SyraRaTaskAttendGroupAdd Failed",true);
			    }
			});
		    }
		}
		else
		{
		    handler.post(new Runnable()
		    {
			@Override
			public void run()
			{
			    Toast.makeText(ZalvoMexNew.this,R.string.zqcmainmatch_item_exitteam_hint_notcaptain,Toast.LENGTH_SHORT).show();
			}
		    });
		}
	    }
	});
    }
    public void getIndividualMatchScore(final String matchId)
    {
	// this.matchId is the task's own field and is echoed in the broadcast together with the
	// results.
	syraRa.addTaskHttp(new SyraRaTaskAttendResult(matchId){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue(ArrayList<HashMap<String,Object>> alhmAttendResultList)
	    {
		GaltaBexDic.sendBroadcastAttendList(ZalvoMexNew.this,this.matchId,alhmAttendResultList);
	    }
	    @Override
	    public void doForFalse()
	    {
		GaltaBexDic.sendBroadcastAttendList(ZalvoMexNew.this,this.matchId,new ArrayList<HashMap<String,Object>>());
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskAttendList Failed",true);
	    }
	});
    }
    public void getGroupMatchScore(final String matchId)
    {
	// Group counterpart of getIndividualMatchScore; a false reply broadcasts an empty list for the
	// same matchId.
	syraRa.addTaskHttp(new SyraRaTaskAttendGroupMatchScoreList(matchId){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue(ArrayList<HashMap<String,Object>> alhmAttendGroupResultList)
	    {
		GaltaBexDic.sendBroadcastAttendGroupList(ZalvoMexNew.this,this.matchId,alhmAttendGroupResultList);
	    }
	    @Override
	    public void doForFalse()
	    {
		GaltaBexDic.sendBroadcastAttendGroupList(ZalvoMexNew.this,this.matchId,new ArrayList<HashMap<String,Object>>());
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskAttendGroupMatchScoreList Failed",true);
	    }
	});
    }

    public void checkToday()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // Daily check-in; success broadcasts the amount, refreshes the check-in list and shows
		    // a Toast.
		    syraRa.addTaskHttp(new SyraRaTaskCheckAdd(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(double money)
			{
			    GaltaBexDic.sendBroadcastCheckAdd(ZalvoMexNew.this,money);
			    getCheckList();
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqcmainclock_clock_succ,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFalse()
			{
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqcmainclock_clock_failed,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskCheckAdd Failed",true);
			}
		    });
		}
	    }
	});
    }
    public void boundNewDevice(final String macAddress)
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // The bound list is refreshed on any reply. On a false reply, the message shown
		    // depends on whether the Bluetooth adapter is enabled.
		    syraRa.addTaskHttp(new SyraRaTaskBoundNewDeviceAdd(userId,macAddress){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			    getBoundList();
			}
			@Override
			public void doForTrue()
			{
			}
			@Override
			public void doForFalse()
			{
			    int strId = BluetoothAdapter.getDefaultAdapter().isEnabled() ? R.string.zqcmainsport_device_item_bound_alreadybound : R.string.zqcmainsport_device_item_device_notpoweron;
			    Toast.makeText(ZalvoMexNew.this,ZalvoMexNew.this.getString(strId),Toast.LENGTH_SHORT).show();
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskBoundNewDeviceAdd Failed",true);
			}
		    });
		}
	    }
	});
    }
    public void setDeviceRemark(final String macAddress,final String remark)
    {
	// The remark is sent to the server and stored locally without waiting for the reply, then the
	// device list is rebroadcast.
	syraRa.addTaskHttp(new SyraRaTaskModifyRemark(macAddress,remark){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue()
	    {
		handler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			Toast.makeText(ZalvoMexNew.this,R.string.zqcmainsport_device_item_modify_succ,Toast.LENGTH_SHORT).show();
		    }
		});
	    }
	    @Override
	    public void doForFalse()
	    {
		handler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			Toast.makeText(ZalvoMexNew.this,R.string.zqcmainsport_device_item_modify_failed,Toast.LENGTH_SHORT).show();
		    }
		});
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskModifyRemark Failed",true);
	    }
	});
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		telleLiaNoThread.setDeviceRemark(macAddress,remark);
	    }
	});
	sendBroadcastDevice();
    }
    public void unboundOldDevice(final String macAddress)
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // The bound list is refreshed on any reply.
		    syraRa.addTaskHttp(new SyraRaTaskBoundOldDeviceUnbound(userId,macAddress){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			    getBoundList();
			}
			@Override
			public void doForTrue()
			{
			}
			@Override
			public void doForFalse()
			{
			    Toast.makeText(ZalvoMexNew.this,ZalvoMexNew.this.getString(R.string.zqcmainsport_device_item_intent),Toast.LENGTH_SHORT).show();
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskBoundOldDeviceUnbound Failed",true);
			}
		    });
		}
	    }
	});
    }
    public void updateUserInfo(final String nickname,final String sex,final int weight,final int height,final String phone,final String birthday,final int step)
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // Sends the same request as completeUserInfo; the two methods differ only in parameter
		    // order, with phone before birthday here.
		    syraRa.addTaskHttp(new SyraRaTaskUpdate(userId,nickname,sex,weight,height,phone,birthday,step){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue()
			{
			    getUserInfo();
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqcuserprofile_save_succ,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFalse()
			{
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqcuserprofile_save_failed,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskUpdate Failed",true);
			}
		    });
		}
	    }
	});
    }
    
    /*
     * checks the old password against localDb, then sends the new one to server
     */
    public void updatePassword(final String oldPassword,final String newPassword)
    {
	// Column 1 holds the stored password and column 2 the user id. After a successful change the
	// user is logged out.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		final String[] userInfo = telleLiaNoThread.getUserInfo();
		if(userInfo != null)
		{
		    if(!userInfo[1].equals(oldPassword))
		    {
			Toast.makeText(ZalvoMexNew.this,R.string.zqcuserprofile_updatepassword_oldpasswordwrong,Toast.LENGTH_LONG).show();
		    }
		    else
		    {
			syraRa.addTaskHttp(new SyraRaTaskUpdatePassword(userInfo[2],newPassword){
			    @Override
			    public void doForGeneral(String response)
			    {
				melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			    }
			    @Override
			    public void doForTrue()
			    {
				handler.post(new Runnable()
				{
				    @Override
				    public void run()
				    {
					Toast.makeText(ZalvoMexNew.this,R.string.zqcuserprofile_updatepassword_succ,Toast.LENGTH_SHORT).show();
				    }
				});
				logout();
			    }
			    @Override
			    public void doForFalse()
			    {
				handler.post(new Runnable()
				{
				    @Override
				    public void run()
				    {
					Toast.makeText(ZalvoMexNew.this,R.string.zqcuserprofile_updatepassword_failed,Toast.LENGTH_SHORT).show();
				    }
				});
			    }
			    @Override
			    public void doForFail()
			    {
				hintHttp("SyraRaTaskUpdatePassword Failed",true);
			    }
			});
		    }
		}
	    }
	});
    }
    public void getProductList()
    {
	// Needs no user id; a false reply broadcasts an empty list.
	syraRa.addTaskHttp(new SyraRaTaskProductList(){
	    @Override
	    public void doForGeneral(String response)
	    {
		melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
	    }
	    @Override
	    public void doForTrue(ArrayList<HashMap<String,Object>> alhmProductList)
	    {
		GaltaBexDic.sendBroadcastProductList(ZalvoMexNew.this,alhmProductList);
	    }
	    @Override
	    public void doForFalse()
	    {
		GaltaBexDic.sendBroadcastProductList(ZalvoMexNew.this,new ArrayList<HashMap<String,Object>>());
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyraRaTaskProductList Failed",true);
	    }
	});
    }
    public void getStepCreditInfo()
    {
	// Broadcasts the last exchange time, or null on a false reply.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    syraRa.addTaskHttp(new SyraRaTaskStepExchangeInfo(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(String exchangeTime)
			{
			    GaltaBexDic.sendBroadcastStepExchangeInfo(ZalvoMexNew.this,exchangeTime);
			}
			@Override
			public void doForFalse()
			{
			    GaltaBexDic.sendBroadcastStepExchangeInfo(ZalvoMexNew.this,null);
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskStepExchangeInfo Failed",true);
			}
		    });
		}
	    }
	});
    }
    @Deprecated
    public void exchangeStepToCredit()
    {
	// Older per-device exchange: one request per device row, each broadcasting column 6 of its row
	// with the exchanged walk and run.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    String[][] devicess = telleLiaNoThread.getUserDevice();
		    if(devicess != null)
		    {
			for(int i = 0; i < devicess.length; i ++)
			{
			    final String[] devices = devicess[i];
			    syraRa.addTaskHttp(new SyraRaTaskExchangeStep(userId,devices[0]){
				@Override
				public void doForGeneral(String response)
				{
				    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
				}
				@Override
				public void doForTrue(int exchangeWalk,int exchangeRun)
				{
				    GaltaBexDic.sendBroadcastStepExchange(ZalvoMexNew.this,devices[6],exchangeWalk,exchangeRun);
				}
				@Override
				public void doForFalse()
				{
				}
				@Override
				public void doForFail()
				{
				    hintHttp("SyraRaTaskExchangeStep Failed",true);
				}
			    });
			}
		    }
		}
	    }
	});
    }
    
    public void exchangeAllDeviceCredit()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // Exchanges the steps of all devices in one request; success refreshes the exchange
		    // info and profile before broadcasting the result.
		    syraRa.addTaskHttp(new SyraRaTaskExchangeUserStep(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(ArrayList<HashMap<String,Object>> alhmExchangeUserStepList)
			{
			    getStepCreditInfo();
			    getUserInfo();
			    GaltaBexDic.sendBroadcastExchangeUserStep(ZalvoMexNew.this,alhmExchangeUserStepList);
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqccredit_exchange_succ,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFalse()
			{
			    GaltaBexDic.sendBroadcastExchangeUserStep(ZalvoMexNew.this,new ArrayList<HashMap<String,Object>>());
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqccredit_exchange_failed,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskExchangeUserStep Failed",true);
			}
		    });
		}
	    }
	});
    }
    public void getProductExchangeList()
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // Unlike getProductList, a false reply here broadcasts nothing.
		    syraRa.addTaskHttp(new SyraRaTaskExchangeList(userId){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(ArrayList<HashMap<String,Object>> alhmExchangeList)
			{
			    GaltaBexDic.sendBroadcastExchangeList(ZalvoMexNew.this,alhmExchangeList);
			}
			@Override
			public void doForFalse()
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskExchangeList Failed",true);
			}
		    });
		}
	    }
	});
    }
    
    public void exchangeProduct(final String product,final int num,final int useCredit,final double money,final int statu)
    {
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String userId = telleLiaNoThread.getUserId();
		if(userId != null)
		{
		    // On success the profile is fetched again and a Toast is shown.
		    syraRa.addTaskHttp(new SyraRaTaskExchangeAdd(userId,product,num,useCredit,money,statu){
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue()
			{
			    getUserInfo();
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqccredit_sale_applyforit_succ,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFalse()
			{
			    handler.post(new Runnable()
			    {
				@Override
				public void run()
				{
				    Toast.makeText(ZalvoMexNew.this,R.string.zqccredit_sale_applyforit_failed,Toast.LENGTH_SHORT).show();
				}
			    });
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaTaskExchangeAdd Failed",true);
			}
		    });
		}
	    }
	});
    }
    public void feedback()
    {
	// Uploads three files under the user's column 0; only the first upload reports a failure.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		String[] userInfo = telleLiaNoThread.getUserInfo();
		if(userInfo != null)
		{
		    syveLin.addTask(new SyveLinTaskUploadFeedback(ZalvoMexNew.this,userInfo[0],"feedback.txt"){
			@Override
			public void doForSucc()
			{
			}
			@Override
			public void doForProcess(long sumBytes,long currentBytes,long bytesEachTime)
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyveLinTaskUploadFeedback Failed",true);
			}
		    });
		    syveLin.addTask(new SyveLinTaskUploadFeedback(ZalvoMexNew.this,userInfo[0],"ble.txt"){
			@Override
			public void doForSucc()
			{
			}
			@Override
			public void doForProcess(long sumBytes,long currentBytes,long bytesEachTime)
			{
			}
			@Override
			public void doForFail()
			{
			}
		    });
		    syveLin.addTask(new SyveLinTaskUploadFeedback(ZalvoMexNew.this,userInfo[0],"web.txt"){
			@Override
			public void doForSucc()
			{
			}
			@Override
			public void doForProcess(long sumBytes,long currentBytes,long bytesEachTime)
			{
			}
			@Override
			public void doForFail()
			{
			}
		    });
		}
	    }
	});
    }
    public void updateApp()
    {
	// Update flow: download the update descriptor, read it, and compare its Android version with
	// app_version. If compareVersion does not return 1, missing advertisement images, the QR image
	// and the firmware zip are downloaded and -100 is broadcast. If it returns 1, the new apk is
	// downloaded, its signature is checked and installation starts. Progress is broadcast as 0 to
	// 100 and failure as -1.
	syveLin.addTask(new SyveLinTaskDownloadUpdateFile(ZalvoMexNew.this){
	    @Override
	    public void doForSucc()
	    {
		melnoZa.addTaskRead(new MelnoZaTaskReadUpdateFile(ZalvoMexNew.this){
		    @Override
		    public void doForUpdateFile(final String downloadQR,final String versionAndroid,final String downloadAndroid,final JSONArray versionOldDFU,String versionDFU,final String downloadDatDFU,final String downloadBinDFU,final String downloadZipDFU,final ArrayList<HashMap<String, String>> alhmAdvertisement)
		    {
			if(MyAlgorithm.compareVersion(versionAndroid,getString(R.string.app_version)) != 1)
			{
			    for(final HashMap<String,String> hmAdvertisement : alhmAdvertisement)
			    {
				// Advertisement files are named by the part of their url after the last '/' and
				// are downloaded only when not already present; each completed download
				// rebroadcasts -100.
				final String advertisementUrl = hmAdvertisement.get("url");
				String ftpAdvertisement = advertisementUrl.substring(advertisementUrl.lastIndexOf("/") + 1);
				File fileAdvertisement = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + ftpAdvertisement);
				
				if(!fileAdvertisement.exists())
				{
				    syveLin.addTask(new SyveLinTaskDownloadAdvertisement(ZalvoMexNew.this,ftpAdvertisement){
					@Override
					public void doForSucc()
					{
					    GaltaBexDic.sendBroadcastUpdate(ZalvoMexNew.this,-100,alhmAdvertisement);
					}
					@Override
					public void doForProcess(long sumBytes,long currentBytes,long bytesEachTime)
					{
					}
					@Override
					public void doForFail()
					{
					}
				    });
				}
			    }
			    // The server path is the download url with a fixed prefix cut off by its length.
			    String ftpFeelTQR = downloadQR.substring("http://203.0.113.100:3000/image/".length());
			    syveLin.addTask(new SyveLinTask(ZalvoMexNew.this,ftpFeelTQR,"feelt_qr.png",false,0){
				@Override
				public void doForSucc()
				{
				}
				@Override
				public void doForProcess(long sumBytes,long currentBytes,long bytesEachTime)
				{
				}
				@Override
				public void doForFail()
				{
				    hintHttp("SyveLinTaskDownloadUpdateFile Failed",true);
				}
			    });
			    String ftpDownloadZipDFU = downloadZipDFU.substring("http://203.0.113.100:3000/image/".length());
			    syveLin.addTask(new SyveLinTask(ZalvoMexNew.this,ftpDownloadZipDFU,"application.zip",false,0){
				@Override
				public void doForSucc()
				{
				}
				@Override
				public void doForProcess(long sumBytes,long currentBytes,long bytesEachTime)
				{
				}
				@Override
				public void doForFail()
				{
				    hintHttp("SyveLinTaskDownloadUpdateFile Failed",true);
				}
			    });
			    GaltaBexDic.sendBroadcastUpdate(ZalvoMexNew.this,-100,alhmAdvertisement);
			}
			else
			{
			    String ftpDownloadAndroid = downloadAndroid.substring("http://203.0.113.100:3000/image/".length());
			    syveLin.addTask(new SyveLinTask(ZalvoMexNew.this,ftpDownloadAndroid,"com.lorleria.apk",false,0){
				@Override
				public void doForSucc()
				{
				    // The apk is installed only when its package name and signatures match this
				    // app; otherwise -1 is broadcast.
				    if(isSignedLikeThisApp(String.valueOf(this.localFile)))
				    {
					GaltaBexDic.sendBroadcastUpdate(ZalvoMexNew.this,101,alhmAdvertisement);
					MyFunction.installApk(ZalvoMexNew.this,this.localFile);
				    }
				    else
				    {
					hintHttp("SyveLinTaskDownloadUpdateFile Failed",true);
					GaltaBexDic.sendBroadcastUpdate(ZalvoMexNew.this,-1,alhmAdvertisement);
				    }
				}
				@Override
				public void doForProcess(long sumBytes,long currentBytes,long bytesEachTime)
				{
				    // A sumBytes of 0 is skipped to avoid dividing by zero. Example: 512000 of
				    // 2048000 bytes gives 25.
				    if(sumBytes != 0)
				    {
					int process = (int)(100L * currentBytes / sumBytes);
					GaltaBexDic.sendBroadcastUpdate(ZalvoMexNew.this,process,alhmAdvertisement);
				    }
				}
				@Override
				public void doForFail()
				{
				    hintHttp("SyveLinTaskDownloadUpdateFile Failed",true);
				    GaltaBexDic.sendBroadcastUpdate(ZalvoMexNew.this,-1,alhmAdvertisement);
				}
			    });
			}
		    }
		    @Override
		    public void doForFail()
		    {
			GaltaBexDic.sendBroadcastUpdate(ZalvoMexNew.this,-1,null);
		    }
		});
	    }
	    @Override
	    public void doForProcess(long sumBytes,long currentBytes,long bytesEachTime)
	    {
	    }
	    @Override
	    public void doForFail()
	    {
		hintHttp("SyveLinTaskDownloadUpdateFile Failed",true);
		GaltaBexDic.sendBroadcastUpdate(ZalvoMexNew.this,-1,null);
	    }
	});
    }
    
    /**
     * Returns true only when the archive can be parsed, has signatures, names this package, and
     * its signature array equals the installed one element by element.
     */
    private boolean isSignedLikeThisApp(String apkPath)
    {
	try
	{
	    PackageManager pm = getPackageManager();
	    PackageInfo archive = pm.getPackageArchiveInfo(apkPath,PackageManager.GET_SIGNATURES);
	    PackageInfo installed = pm.getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
	    if(archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null)
	    {
		return false;
	    }
	    return getPackageName().equals(archive.packageName) && Arrays.equals(archive.signatures,installed.signatures);
	}
	catch(PackageManager.NameNotFoundException e)
	{
	    e.printStackTrace();
	    return false;
	}
    }
    
    public void downloadHttpHeadImage(String remoteFile,String localFile,final String roundHeadImageFile)
    {
	// After the download, the image is loaded at 350 by 350, cut to a circle of radius 175,
	// compressed with 150 and saved as roundHeadImageFile.png. Each intermediate bitmap is
	// recycled once the next one exists, and the user is rebroadcast afterwards.
	MyHttp.downloadFile(new MyHttpDownloadTask(remoteFile,localFile)
	{
	    @Override
	    public void doForSucc()
	    {
		String bitmapPath = this.localFile;
		if(bitmapPath != null)
		{
		    int h = 350;
		    int w = 350;
		    Bitmap bitmap = MyFunction.getImageByPath(bitmapPath,h,w);
		    if(bitmap != null)
		    {
			Bitmap bitmapCircle = MyFunction.getCircleBitmap(bitmap, 175);
			bitmap.recycle();
			Bitmap bitmapCompress = MyFunction.compressImage(bitmapCircle,150);
			bitmapCircle.recycle();
			MyFunction.saveBitmap(bitmapCompress, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/", roundHeadImageFile + ".png");
			sendBroadcastUser();
		    }
		}
	    }
	    @Override
	    public void doForProcess(double process)
	    {
	    }
	    @Override
	    public void doForFail()
	    {
	    }
	});
    }
    
    public void downloadHeadImage(String headImage)
    {
	// Downloads the head image through the file-transfer queue; success rebroadcasts the user.
	syveLin.addTask(new SyveLinTaskDownloadHeadImage(ZalvoMexNew.this,headImage){
	    @Override
	    public void doForSucc()
	    {
		sendBroadcastUser();
	    }
	    @Override
	    public void doForProcess(long sumBytes,long currentBytes,long bytesEachTime)
	    {
	    }
	    @Override
	    public void doForFail()
	    {
	    }
	});
    }
    public void uploadHeadImage()
    {
	// Uploads userInfo[0].png through the file-transfer queue.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		final String[] userInfo = telleLiaNoThread.getUserInfo();
		if(userInfo != null)
		{
		    syveLin.addTask(new SyveLinTaskUploadHeadImage(ZalvoMexNew.this,userInfo[0] + ".png"){
			@Override
			public void doForSucc()
			{
			}
			@Override
			public void doForProcess(long sumBytes,long currentBytes,long bytesEachTime)
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyveLinTaskUploadHeadImage Failed",true);
			}
		    });
		}
	    }
	});
    }
    public void uploadHeadImageHttp()
    {
	// Uploads userInfo[0].png over HTTP, then sets the returned file name as the user's head image
	// and fetches the profile again.
	telleLiaNoThread.doTransaction(new TelleLiaTransactionTask()
	{
	    @Override
	    public void doTransaction()
	    {
		final String[] userInfo = telleLiaNoThread.getUserInfo();
		if(userInfo != null)
		{
		    syraRa.addTaskHttpUpload(new SyraRaUploadTaskUploads(ZalvoMexNew.this,userInfo[0] + ".png")
		    {
			@Override
			public void doForProcess(double process)
			{
			}
			@Override
			public void doForGeneral(String response)
			{
			    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
			}
			@Override
			public void doForTrue(String fileName)
			{
			    syraRa.addTaskHttp(new SyraRaTaskUpdateHeadImage(userInfo[2],fileName){
				@Override
				public void doForGeneral(String response)
				{
				    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMexNew.this,true,this.getFileContent(response)));
				}
				@Override
				public void doForTrue()
				{
				    getUserInfo();
				}
				@Override
				public void doForFalse()
				{
				}
				@Override
				public void doForFail()
				{
				    hintHttp("SyraRaTaskUpdateHeadImage Failed",true);
				}
			    });
			}
			@Override
			public void doForFalse()
			{
			}
			@Override
			public void doForFail()
			{
			    hintHttp("SyraRaUploadTaskUploads Failed",true);
			}
		    });
		}
	    }
	});
    }
}
