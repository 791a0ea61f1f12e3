/*
 * Runs as an in-process bound service that owns the app's workers: melnoZa for log-file writes,
 * telleLiaTransaction for the local database, syveLin for file transfers, syraRa for server
 * requests and meltaLinNew for the BLE device. Views bind through LocalBinder, report lifecycle
 * events to doForView and call public methods; each method queues work on a worker, and results
 * come back as GaltaBexDic broadcasts or as toasts posted to the main handler. BLE callbacks
 * decode device notifications, store them in the database and upload them, and BLE events and
 * server responses are also written as lines to one of two log files. Most server calls first read
 * the stored user id inside a database transaction and do nothing when it is null. A once-a-minute
 * time tick runs the day-rollover check, and a background thread disconnects BLE after five
 * minutes with no view in the foreground.
 */
package zalvomex;

import android.annotation.SuppressLint;
import android.app.Service;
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
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import model.MyAlgorithm;
import model.MyFunction;
import model.ble.MyBleInterface;
import model.ble.MyBleScanInterface;
import model.ble.MyBleTaskEnableNotification;
import model.ble.MyBleTaskReadCharateristic;
import model.ble.MyBleTaskWriteCharateristic;
import model.database.MyDatabaseTransactionTask;
import model.http.MyHttp;
import model.http.MyHttpDownloadTask;

import org.json.JSONArray;

import meltalin.MeltaLinDic;
import meltalin.MeltaLinNew;

import tellelia.TelleLiaTransaction;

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
import syrara.SyraRaTaskAttendAdd;
import syrara.SyraRaTaskAttendGroupAdd;
import syrara.SyraRaTaskAttendGroupExit;
import syrara.SyraRaTaskAttendGroupMatchList;
import syrara.SyraRaTaskAttendGroupMatchScoreList;
import syrara.SyraRaTaskAttendMatchList;
import syrara.SyraRaTaskAttendResult;
import syrara.SyraRaTaskBuddyByName;
import syrara.SyraRaTaskBuddyInfo;
import syrara.SyraRaTaskChangeState;
import syrara.SyraRaTaskCheckAdd;
import syrara.SyraRaTaskCheckList;
import syrara.SyraRaTaskCreate;
import syrara.SyraRaTaskCreateWechat;
import syrara.SyraRaTaskCreateWechatBind;
import syrara.SyraRaTaskExchangeAdd;
import syrara.SyraRaTaskExchangeList;
import syrara.SyraRaTaskExchangeStep;
import syrara.SyraRaTaskExchangeUserStep;
import syrara.SyraRaTaskFrequencyAdd;
import syrara.SyraRaTaskFrequencyList;
import syrara.SyraRaTaskHistory;
import syrara.SyraRaTaskHistoryMatchList;
import syrara.SyraRaTaskLogin;
import syrara.SyraRaTaskLoginWechat;
import syrara.SyraRaTaskMacResetList;
import syrara.SyraRaTaskModifyRemark;
import syrara.SyraRaTaskPhoneAdd;
import syrara.SyraRaTaskProductList;
import syrara.SyraRaTaskQueryBuddy;
import syrara.SyraRaTaskRankRewardInfo;
import syrara.SyraRaTaskRankingList;
import syrara.SyraRaTaskResetAdd;
import syrara.SyraRaTaskResetPassword;
import syrara.SyraRaTaskSaveBatteryInfo;
import syrara.SyraRaTaskSaveSportInfo;
import syrara.SyraRaTaskSportMatchList;
import syrara.SyraRaTaskStepExchangeInfo;
import syrara.SyraRaTaskSubmitState;
import syrara.SyraRaTaskTenRewardRank;
import syrara.SyraRaTaskTopNewTenRankList;
import syrara.SyraRaTaskUnbound;
import syrara.SyraRaTaskUpdate;
import syrara.SyraRaTaskUpdateHeadImage;
import syrara.SyraRaTaskUpdatePassword;
import syrara.SyraRaTaskVersion;
import syrara.SyraRaTaskWXLogin;
import syrara.SyraRaTaskWeixinpay;
import syrara.SyraRaUploadTaskUploads;
import syrara.wechat.SyraRaWechatTaskAccessToken;
import syrara.wechat.SyraRaWechatTaskUserinfo;

import galtabex.GaltaBexDic;

/**
 * Bound service that owns the file, FTP, HTTP, BLE and database workers. Views call its public
 * methods and get results back as broadcasts sent through GaltaBexDic.
 */
public class ZalvoMex extends Service {
    /**
     * Single binder instance returned to every client from onBind. Its getService hands back this
     * service object itself, so callers invoke the public methods directly on it; that only works
     * for clients in the same process as the service.
     */
    private LocalBinder binder = new LocalBinder();

    /**
     * Only logs the bind; the same binder is returned for every intent, whatever it carries.
     */
    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("ZalvoMex onBind");
        return binder;
    }

    /**
     * Defers to the Service default, which returns false, so the platform does not call onRebind
     * when a client binds again later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("ZalvoMex onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Binder that exposes the running service instance. Because it returns the object rather than
     * a proxy, it is usable only from the service's own process.
     */
    public class LocalBinder extends Binder {
        public ZalvoMex getService() {
            return ZalvoMex.this;
        }
    }

    /**
     * Main-looper handler created in onCreate. Worker callbacks post toasts through it, and
     * doNotification posts its decoding through it, so that work runs on the main thread no matter
     * which thread the BLE or HTTP callback arrived on.
     */
    Handler handler;
    /**
     * Workers are created in initZqc and shut down in close. They are null until onCreate has run,
     * so none of the public methods below may be called before the service is created; every one
     * of them dereferences at least one worker.
     */
    MelnoZa melnoZa;
    private SyveLin syveLin;
    SyraRa syraRa;
    MeltaLinNew meltaLinNew;
    TelleLiaTransaction telleLiaTransaction;
    /**
     * Timer thread that counts down background time and drops the BLE link; created near the end
     * of initZqc and stopped in close.
     */
    private ThreadDisconnectBle threadDisconnectBle;

    /**
     * Order matters here: the handler must exist before initZqc, because BLE callbacks post to it
     * and initZqc ends with doForNewDay. The tick receiver is registered only after the workers
     * exist, since its onReceive calls doForNewDay and getRankListAndReward.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("ZalvoMex onCreate");
        handler = new Handler(getMainLooper());
        initZqc();
        registerReceiver(receiver, filter());
    }

    /**
     * The receiver is unregistered before close so that no time tick can start doForNewDay against
     * workers that are being shut down.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        close();
        System.out.println("ZalvoMex onDestroy");
        super.onDestroy();
    }

    /**
     * Polling thread that keeps, per view id, the latest operation reported through doForView.
     * Every second it checks whether any view's last operation is ONRESUME or ONBIND; if so the
     * countdown is refilled to five minutes, otherwise it drops by one second and, on reaching
     * zero, stopScanAndDisconnectBle is called once. The countdown then stays at zero, so no
     * further disconnects happen until a view returns to the foreground and refills it.
     */
    private class ThreadDisconnectBle extends Thread {
        /**
         * 300000 ms of background time counted down in THREAD_INTERVAL steps, that is 300000 /
         * 1000 = 300 loop passes, about five minutes plus the time each pass takes.
         */
        private static final long THREAD_DELAY = 300000L;
        private static final long THREAD_INTERVAL = 1000L;
        /**
         * Maps view id to the last operation passed to doForView. Entries are overwritten but
         * never removed, so a view whose last report was ONRESUME keeps BLE alive until it reports
         * something else. The map also serves as the monitor for the isOperating handshake between
         * the loop and setState.
         */
        @SuppressLint("UseSparseArrays")
        private HashMap<Integer, Integer> hmState = new HashMap<Integer, Integer>();
        /**
         * Raised while the loop or setState is working on the map; each side waits on hmState
         * until it is false. Both set and clear it inside the same synchronized block, so it is
         * back to false before the lock is released.
         */
        private boolean isOperating = false;
        /**
         * Remaining background milliseconds; only the thread's own loop reads and writes it, so it
         * needs no guard of its own.
         */
        private long delay = THREAD_DELAY;
        /**
         * Loop guard cleared by close. The loop tests it only at the top of each pass, so the
         * thread can run up to one more pass and one more sleep after close is called.
         */
        private boolean flagOut = true;

        @Override
        public void run() {
            // One pass per interval: decide foreground or background under the lock, then sleep
            // outside it.
            while (flagOut) {
                synchronized (hmState) {
                    // Waits out a concurrent setState; an interrupt is printed and the wait
                    // resumes, so interrupting this thread does not stop it.
                    while (isOperating) {
                        try {
                            hmState.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    isOperating = true;
                    // Logs the countdown and the whole state map on every pass, so with debug
                    // logging on this prints once a second.
                    sysout("ThreadDisconnectBle : " + delay + " , " + hmState, false);
                    boolean isForeground = false;
                    // Foreground means at least one view's last operation is ONRESUME or ONBIND;
                    // any other recorded value counts as background. An empty map, before any view
                    // has reported, is treated as background and starts the countdown.
                    for (int key : hmState.keySet()) {
                        int value = hmState.get(key);
                        if (value == GaltaBexDic.ZQC_VIEW_ONRESUME || value == GaltaBexDic.ZQC_VIEW_ONBIND) {
                            isForeground = true;
                            break;
                        }
                    }
                    // Any foreground view refills the full five minutes, so the countdown restarts
                    // from 300000 rather than resuming where it stopped.
                    if (isForeground) {
                        delay = THREAD_DELAY;
                    } else {
                        // Example: with every view in the background, delay goes 300000, 299000,
                        // and so on down to 1000, then 0. The pass that reaches 0 disconnects;
                        // later passes skip this block because delay > 0 fails, so the disconnect
                        // happens once per background period.
                        if (delay > 0) {
                            delay -= THREAD_INTERVAL;
                            if (delay <= 0) {
                                // Guards a disconnect attempted before meltaLinNew exists.
                                if (meltaLinNew != null) {
                                    sysout("ThreadDisconnectBle : stopScanAndDisconnectBle", false);
                                    meltaLinNew.stopScanAndDisconnectBle();
                                }
                            }
                        }
                    }
                    // Clearing the flag and notifying before leaving the block lets a setState
                    // that arrived during the pass run now.
                    isOperating = false;
                    hmState.notifyAll();
                }
                // Sleeps outside the lock so that setState calls from view threads are never held
                // up for the whole second.
                SystemClock.sleep(THREAD_INTERVAL);
            }
        }

        /**
         * Only stops the loop; the map and countdown are left as they are.
         */
        public void close() {
            flagOut = false;
        }

        /**
         * Records the latest operation for a view; a repeat for the same view id replaces the
         * previous value. Called from doForView on the caller's thread and blocks only while the
         * loop is in the middle of a pass.
         */
        public void setState(int key, int value) {
            sysout("ThreadDisconnectBle : " + key + " , " + value, false);
            synchronized (hmState) {
                // Same wait as in run: an interrupt is printed and the wait continues.
                while (isOperating) {
                    try {
                        hmState.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                isOperating = true;
                hmState.put(key, value);
                isOperating = false;
                hmState.notifyAll();
            }
        }
    }

    /**
     * Entry point that views call on lifecycle events. The operation is first recorded for the
     * disconnect timer, then a fixed set of cache broadcasts and server refreshes is queued for
     * that view and operation; any combination not listed only updates the timer. Everything
     * queued here returns at once, with results arriving later as broadcasts.
     */
    public void doForView(int viewId, int operation) {
        // The timer exists only after initZqc; a call that comes earlier skips the timer update
        // but still runs the switch.
        if (threadDisconnectBle != null) {
            threadDisconnectBle.setState(viewId, operation);
        }
        switch (viewId) {
            case GaltaBexDic.ZQC_VIEW_ADVERTISEMENT:
                switch (operation) {
                    case GaltaBexDic.ZQC_VIEW_ONBIND:
                        // Only the advertisement view's bind starts the update check, so it runs
                        // once per bind of that view and not on resume.
                        updateApp();
                        break;
                    default:
                        break;
                }
                break;
            case GaltaBexDic.ZQC_VIEW_MAIN:
                switch (operation) {
                    case GaltaBexDic.ZQC_VIEW_ONRESUME:
                        // Cached user and BLE state are broadcast first so the main view can draw
                        // at once; each of the seven refresh calls that follow answers later
                        // through its own broadcast.
                        sendBroadcastUser();
                        sendBroadcastBleState();
                        getNewAbstract();
                        getBoundList();
                        getUserInfo();
                        getAllMatchList();
                        getStepCreditInfo();
                        getProductList();
                        getBuddyAndApplied();
                        break;
                    default:
                        break;
                }
                break;
            // The login, register and complete views only feed the disconnect timer: their
            // switches hold nothing but a default branch.
            case GaltaBexDic.ZQC_VIEW_LOGIN:
                switch (operation) {
                    default:
                        break;
                }
                break;
            case GaltaBexDic.ZQC_VIEW_REGISTER:
                switch (operation) {
                    default:
                        break;
                }
                break;
            case GaltaBexDic.ZQC_VIEW_COMPLETE:
                switch (operation) {
                    default:
                        break;
                }
                break;
            case GaltaBexDic.ZQC_VIEW_USERPROFILE:
                switch (operation) {
                    case GaltaBexDic.ZQC_VIEW_ONBIND:
                        // Cached user first, then a server reload whose result is saved and
                        // broadcast again by UserInfoTask.
                        sendBroadcastUser();
                        getUserInfo();
                        break;
                    default:
                        break;
                }
                break;
            case GaltaBexDic.ZQC_VIEW_MAINSPORTCLOCK:
                switch (operation) {
                    case GaltaBexDic.ZQC_VIEW_ONBIND:
                    // Bind and resume share one branch, so the check-in list is refreshed every
                    // time the view comes back.
                    case GaltaBexDic.ZQC_VIEW_ONRESUME:
                        sendBroadcastUser();
                        getCheckList();
                        break;
                    default:
                        break;
                }
                break;
            case GaltaBexDic.ZQC_VIEW_MAINSPORTHISTORY:
                switch (operation) {
                    case GaltaBexDic.ZQC_VIEW_ONBIND:
                    case GaltaBexDic.ZQC_VIEW_ONRESUME:
                        // The hourly frequency rows are fetched first; their broadcast also
                        // follows from sendBroadcastDeviceStepFreq at the end of this branch,
                        // which sends whatever is cached before the server reply has been stored.
                        getSportDailyHistory();
                        Calendar calendar = Calendar.getInstance();
                        int yearNew = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, so the value passed on is 0 for January
                        // and 11 for December; getSportMonthlyHistory forwards it unchanged to
                        // SyraRaTaskHistory.
                        int monthNew = calendar.get(Calendar.MONTH);
                        getSportMonthlyHistory(yearNew, monthNew);
                        sendBroadcastDeviceStepFreq();
                        break;
                    default:
                        break;
                }
                break;
            case GaltaBexDic.ZQC_VIEW_MAINSPORTSETTING:
                switch (operation) {
                    case GaltaBexDic.ZQC_VIEW_ONBIND:
                    case GaltaBexDic.ZQC_VIEW_ONRESUME:
                        sendBroadcastUser();
                        break;
                    default:
                        break;
                }
                break;
            case GaltaBexDic.ZQC_VIEW_MAINSPORTRUNMODE:
                switch (operation) {
                    case GaltaBexDic.ZQC_VIEW_ONBIND:
                    case GaltaBexDic.ZQC_VIEW_ONRESUME:
                        sendBroadcastUser();
                        // The run-mode view gets both cached user and device lists before a scan
                        // starts, so it has something to show while the scan runs.
                        sendBroadcastDevice();
                        // Starts a scan with a time of 4000, the same value setDefaultDevice uses
                        // when a device is chosen; the return value of requestStartScan is ignored
                        // here.
                        requestStartScan(4000);
                        break;
                    default:
                        break;
                }
                break;
            case GaltaBexDic.ZQC_VIEW_MAINSPORTDFU:
                switch (operation) {
                    case GaltaBexDic.ZQC_VIEW_ONBIND:
                        // The firmware-update view needs only the live BLE and scan state; nothing
                        // is fetched from the server.
                        sendBroadcastBleState();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the workers in a fixed order: melnoZa first, since almost every callback logs through
     * it, then the database wrapper, which the BLE callbacks read. The two anonymous interfaces
     * passed to MeltaLinNew carry all BLE handling: connection-state changes, notification
     * decoding and the setup chain, plus scan events. The disconnect timer and the day-rollover
     * check start last, once every worker they touch exists.
     */
    private void initZqc() {
        melnoZa = new MelnoZa();
        telleLiaTransaction = new TelleLiaTransaction(this);
        syveLin = new SyveLin();
        syraRa = new SyraRa();
        meltaLinNew = new MeltaLinNew(this, new MyBleInterface() {
            // Logs every state transition and rebroadcasts the whole BLE state map. Only the
            // transition from state 4 to state 5 does more: it starts the setup chain
            // readBleVersion, then initBle, then enableBleNotification. All other transitions only
            // log and broadcast.
            @Override
            public void doStateChanged(String macAddress, int stateOld, int stateNew) {
                // Log lines share one shape: [epoch millis] : mac ; details. The CRLF is appended
                // only after the console print, so the file copy ends each entry on its own line
                // while the console output does not carry it.
                String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; State from " + stateOld + " to " + stateNew;
                sysout(fileContent, false);
                fileContent += "\r\n";
                // Each event becomes a separate write task for melnoZa; the true flag is what
                // every per-event write in this class passes, while doForNewDay passes false.
                melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                // The broadcast carries meltaLinNew's full state map, not just the device that
                // changed.
                GaltaBexDic.sendBroadcastGetBleState(ZalvoMex.this, meltaLinNew.getBleState());
                switch (stateNew) {
                    case 5:
                        switch (stateOld) {
                            case 4:
                                // Setup starts only when the device arrives at state 5 straight
                                // from state 4; reaching 5 from any other state does not repeat
                                // the setup chain.
                                readBleVersion(macAddress);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }

            // Logs the raw bytes of every notification, then decodes only while the device is in
            // state 5 or 100. Decoding is posted to the main handler, and the characteristic UUID
            // selects the layout; multi-byte fields are little-endian. A payload shorter than its
            // layout's minimum is dropped after logging, and a characteristic with no branch below
            // is only logged.
            @Override
            public void doNotification(final String macAddress, final String bgcName, byte[] value) {
                // The log keeps the first eight characters of the UUID, enough to tell apart every
                // characteristic this class uses, since they all differ within that prefix.
                String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + bgcName.substring(0, 8) + " ; Notify : ";
                if (value != null) {
                    // Bytes print as signed Java values, so a raw 0xFF appears in the log as -1
                    // and 0x80 as -128.
                    for (byte s : value) {
                        fileContent += s + " ";
                    }
                }
                sysout(fileContent, false);
                fileContent += "\r\n";
                melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                // getBleState maps MAC address to state. In any state other than 5 or 100 the
                // notification stays in the log but its data is not decoded, stored or uploaded.
                int state = meltaLinNew.getBleState().get(macAddress);
                if (state == 5 || state == 100) {
                    if (value != null) {
                        // The bytes are copied into a new buffer, ordered little-endian and
                        // rewound to position 0 before the posted runnable reads them, so the copy
                        // no longer depends on the caller's array. The runnable reads fields in
                        // sequence, so the order of get calls below is the order of fields on the
                        // wire.
                        final ByteBuffer bb = ByteBuffer.allocate(value.length).order(ByteOrder.LITTLE_ENDIAN);
                        bb.put(value);
                        ((Buffer) bb).rewind();
                        // Posting moves decoding, and the storage and upload calls it makes, onto
                        // the main looper; notifications are then handled one after another in
                        // arrival order.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The battery branch reads one byte as unsigned: 0x64 gives 100,
                                // and 0xFF gives 255 rather than -1. The level is passed on as
                                // text.
                                if (bgcName.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                                    if (bb.capacity() >= 1) {
                                        int battery = bb.get() & 0xFF;
                                        String batteryText = String.valueOf(battery);
                                        setDeviceBattery(macAddress, batteryText);
                                    }
                                } else if (bgcName.equals("66660002-b5a3-f393-e0a9-e50e24dcca9e")) {
                                    // Fixed 20-byte layout: byte 0 day, bytes 1 to 3 skipped,
                                    // bytes 4 to 7 walk, 8 to 11 run, 12 to 15 sport time, byte 16
                                    // skipped, then second, minute and hour in bytes 17, 18 and
                                    // 19. Longer payloads are accepted and the extra bytes
                                    // ignored.
                                    if (bb.capacity() >= 20) {
                                        int day = bb.get() & 0xFF;
                                        bb.get();
                                        bb.get();
                                        bb.get();
                                        // Walk, run and sport time are signed 32-bit ints;
                                        // doForNewData compares them against stored values to spot
                                        // a device restart.
                                        int walk = bb.getInt();
                                        int run = bb.getInt();
                                        int sportTime = bb.getInt();
                                        bb.get();
                                        int second = bb.get() & 0xFF;
                                        int minute = bb.get() & 0xFF;
                                        int hour = bb.get() & 0xFF;
                                        // Device time of day in seconds. Example: 14:05:30 gives 5
                                        // * 60 + 30 + 14 * 3600 = 50730, which doForNewData
                                        // compares with the phone's own seconds of day.
                                        int totalSecond = minute * 60 + second + hour * 3600;
                                        doForNewData(macAddress, day, walk, run, sportTime, totalSecond);
                                    }
                                } else if (bgcName.equals("66660003-b5a3-f393-e0a9-e50e24dcca9e")) {
                                    // A single byte is enough for this characteristic; empty
                                    // payloads are skipped.
                                    if (bb.capacity() >= 1) {
                                        // Read as a signed byte, so raw values 0x80 to 0xFF become
                                        // negative and go down the temperature branch; only raw
                                        // values 80 to 127 reach the debug branch.
                                        int temperature = (int) bb.get();
                                        // values from 80 up are debug codes, not temperatures
                                        if (temperature < 80) {
                                            setDeviceTemperature(macAddress, temperature);
                                        } else {
                                            String debugInfo;
                                            // Codes 80 to 88 get fixed labels; any other code from
                                            // 89 to 127 is logged as its decimal value. Debug
                                            // codes are only written to the log file: they are
                                            // neither stored in the database nor broadcast.
                                            switch (temperature) {
                                                case 80:
                                                    debugInfo = "TEST_DEBUG_INFO";
                                                    break;
                                                case 81:
                                                    debugInfo = "ENTER_NRF_INT";
                                                    break;
                                                case 82:
                                                    debugInfo = "ACC_READ_NO_DATA";
                                                    break;
                                                case 83:
                                                    debugInfo = "LIS3DH_RESET_NRF";
                                                    break;
                                                case 84:
                                                    debugInfo = "ERROR_LIS3DH_GET_0_DATA";
                                                    break;
                                                case 85:
                                                    debugInfo = "ERROR_STEP_COUNTS_LESSTHAN_0";
                                                    break;
                                                case 86:
                                                    debugInfo = "HARD_FAULT_RESET";
                                                    break;
                                                case 87:
                                                    debugInfo = "CONNECT_PARA_ERROR_RESET";
                                                    break;
                                                case 88:
                                                    debugInfo = "APP_SET_TIME_RESP";
                                                    break;
                                                default:
                                                    debugInfo = String.valueOf(temperature);
                                                    break;
                                            }
                                            // Debug entries use the same timestamped line shape as
                                            // the other log entries, so they sort in with them
                                            // when the file is read back.
                                            debugInfo = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + debugInfo;
                                            debugInfo += "\r\n";
                                            melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, debugInfo));
                                        }
                                    }
                                } else if (bgcName.equals("66660007-b5a3-f393-e0a9-e50e24dcca9e")) {
                                    // Layout of four little-endian ints: a leading int that is
                                    // skipped, then walk, run and hour. Payloads under 16 bytes
                                    // are dropped.
                                    if (bb.capacity() >= 16) {
                                        bb.getInt();
                                        int walk = bb.getInt();
                                        int run = bb.getInt();
                                        int hour = bb.getInt();
                                        // Hours that are negative or later than the phone's
                                        // current hour are dropped, so counts cannot land in hours
                                        // of today that have not happened. Example: at 09:40, hour
                                        // 9 is kept and hour 10 is discarded.
                                        if (hour >= 0 && hour <= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
                                            setDeviceStepFreq(macAddress, hour, walk, run);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }

            // Reads the characteristic this code treats as the firmware version string. A null
            // value, or a version for which compareVersion with 1.5.3 returns 1, shows the needdfu
            // toast and ends the setup chain there; otherwise the version is stored and uploaded
            // and initBle continues setup.
            private void readBleVersion(String macAddress) {
                meltaLinNew.readCharacteristic(macAddress, new MyBleTaskReadCharateristic("00002a26-0000-1000-8000-00805f9b34fb") {
                    @Override
                    public void doForSucc(String macAddress, byte[] value) {
                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Read : ";
                        if (value != null) {
                            for (byte s : value) {
                                fileContent += s + " ";
                            }
                        }
                        sysout(fileContent, false);
                        fileContent += "\r\n";
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                        // A read that succeeded without data is treated like an unreadable
                        // version: toast only, and no notifications are enabled.
                        if (value == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.needdfu, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            // Decoded with the platform default charset and then handled as a
                            // dotted version string.
                            String versionLocal = new String(value);
                            // Version upload, local storage and device broadcast happen before the
                            // server comparison, so views see the version even when setup stops
                            // below.
                            setDeviceVersion(macAddress, versionLocal);
                            String versionNet = MyFunction.getFirmwareVersionNet(ZalvoMex.this);
                            // When compareVersion(versionNet, versionLocal) returns 1, or no
                            // server firmware version is cached, views get an upload-data
                            // broadcast with false. This is sent independently of the 1.5.3 check
                            // that follows.
                            if (versionNet == null || MyAlgorithm.compareVersion(versionNet, versionLocal) == 1) {
                                GaltaBexDic.sendBroadcastUploadData(ZalvoMex.this, macAddress, false);
                            }
                            // When compareVersion("1.5.3", versionLocal) returns 1 the device gets
                            // no notifications and no data read, only the toast; every other
                            // result goes on to initBle.
                            if (MyAlgorithm.compareVersion("1.5.3", versionLocal) == 1) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ZalvoMex.this, R.string.needdfu, Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                initBle(macAddress);
                            }
                        }
                    }

                    @Override
                    public void doForFail(String macAddress) {
                        sysout("MyBleTaskReadCharateristic Failed", false);
                    }
                });
            }

            // Reads the stored device row inside a transaction. When column 3 holds the text
            // "false", it first writes the INIT control command and, once that succeeds, stores
            // column 3 as true through setDeviceIsOld, so later connections skip the command.
            // Every path, including a missing row or a failed write, ends in
            // enableBleNotification.
            private void initBle(final String macAddress) {
                telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                    @Override
                    public void doTransaction() {
                        String[] device = telleLiaTransaction.getDevice(macAddress);
                        // A missing row, or one with four or fewer columns, skips the init command
                        // and goes straight to notifications.
                        if (device != null && device.length > 3) {
                            // The column is compared as text, so only an exact "false" triggers
                            // init; null or any other text counts as already initialised.
                            if ("false".equals(device[3])) {
                                // INIT goes to the same control characteristic that
                                // enableBleNotification, resetAcc and resetDevice also write to.
                                meltaLinNew.writeCharacteristic(macAddress, new MyBleTaskWriteCharateristic("66660004-b5a3-f393-e0a9-e50e24dcca9e", MeltaLinDic.ZQC_BLE_CTRL_INIT) {
                                    @Override
                                    public void doForSucc(String macAddress) {
                                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Write : ";
                                        if (value != null) {
                                            for (byte s : value) {
                                                fileContent += s + " ";
                                            }
                                        }
                                        sysout(fileContent, false);
                                        fileContent += "\r\n";
                                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                                        // The flag is written in a transaction of its own, started
                                        // from the write callback, after the outer transaction has
                                        // already queued this write.
                                        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                                            @Override
                                            public void doTransaction() {
                                                telleLiaTransaction.setDeviceIsOld(macAddress, true);
                                            }
                                        });
                                        // Notifications are enabled only after the init write has
                                        // completed, so the device has taken the command before
                                        // data starts flowing.
                                        enableBleNotification(macAddress);
                                    }

                                    @Override
                                    public void doForFail(String macAddress) {
                                        sysout("MyBleTaskWriteCharateristic Failed", false);
                                        // Failure still continues with notifications. The stored
                                        // flag stays false, so init is tried again on the next
                                        // 4-to-5 transition.
                                        enableBleNotification(macAddress);
                                    }
                                });
                            } else {
                                enableBleNotification(macAddress);
                            }
                        } else {
                            enableBleNotification(macAddress);
                        }
                    }
                });
            }

            // Queues five notification subscriptions, then a READDATA control write, then one
            // battery read, all for this device on meltaLinNew. Each call is issued without
            // waiting on the previous one's callback. Successes only log; failures log at error
            // level and do not stop the later steps.
            private void enableBleNotification(final String macAddress) {
                // Subscribes to the characteristic whose notifications doNotification decodes as
                // the 20-byte daily sport record.
                meltaLinNew.enableNotification(macAddress, new MyBleTaskEnableNotification("66660002-b5a3-f393-e0a9-e50e24dcca9e") {
                    @Override
                    public void doForSucc(String macAddress) {
                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Notification";
                        sysout(fileContent, false);
                        fileContent += "\r\n";
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                    }

                    @Override
                    public void doForFail(String macAddress) {
                        sysout("MyBleTaskEnableNotification Failed", true);
                    }
                });
                // Subscribes to the characteristic doNotification decodes as battery level, so
                // later changes arrive without polling.
                meltaLinNew.enableNotification(macAddress, new MyBleTaskEnableNotification("00002a19-0000-1000-8000-00805f9b34fb") {
                    @Override
                    public void doForSucc(String macAddress) {
                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Notification";
                        sysout(fileContent, false);
                        fileContent += "\r\n";
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                    }

                    @Override
                    public void doForFail(String macAddress) {
                        sysout("MyBleTaskEnableNotification Failed", true);
                    }
                });
                // Subscribes to the characteristic doNotification decodes as temperature or debug
                // code.
                meltaLinNew.enableNotification(macAddress, new MyBleTaskEnableNotification("66660003-b5a3-f393-e0a9-e50e24dcca9e") {
                    @Override
                    public void doForSucc(String macAddress) {
                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Notification";
                        sysout(fileContent, false);
                        fileContent += "\r\n";
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                    }

                    @Override
                    public void doForFail(String macAddress) {
                        sysout("MyBleTaskEnableNotification Failed", true);
                    }
                });
                // Subscribes to the characteristic doNotification decodes as hourly step counts.
                meltaLinNew.enableNotification(macAddress, new MyBleTaskEnableNotification("66660007-b5a3-f393-e0a9-e50e24dcca9e") {
                    @Override
                    public void doForSucc(String macAddress) {
                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Notification";
                        sysout(fileContent, false);
                        fileContent += "\r\n";
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                    }

                    @Override
                    public void doForFail(String macAddress) {
                        sysout("MyBleTaskEnableNotification Failed", true);
                    }
                });
                // Subscribes to the characteristic that startDfuWhenConnected writes to.
                // doNotification has no branch for it, so these notifications only reach the log.
                meltaLinNew.enableNotification(macAddress, new MyBleTaskEnableNotification("00001531-1212-efde-1523-785feabcd123") {
                    @Override
                    public void doForSucc(String macAddress) {
                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Notification";
                        sysout(fileContent, false);
                        fileContent += "\r\n";
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                    }

                    @Override
                    public void doForFail(String macAddress) {
                        sysout("MyBleTaskEnableNotification Failed", true);
                    }
                });
                // Sends the READDATA control command on the control characteristic after the
                // subscriptions have been queued; resetDevice sends the same command ahead of its
                // reset.
                meltaLinNew.writeCharacteristic(macAddress, new MyBleTaskWriteCharateristic("66660004-b5a3-f393-e0a9-e50e24dcca9e", MeltaLinDic.ZQC_BLE_CTRL_READDATA) {
                    @Override
                    public void doForSucc(String macAddress) {
                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Write : ";
                        if (value != null) {
                            for (byte s : value) {
                                fileContent += s + " ";
                            }
                        }
                        sysout(fileContent, false);
                        fileContent += "\r\n";
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                    }

                    @Override
                    public void doForFail(String macAddress) {
                        sysout("MyBleTaskWriteCharateristic Failed", true);
                    }
                });
                // One direct battery read, so a level is recorded at connect time rather than only
                // on a change notification.
                meltaLinNew.readCharacteristic(macAddress, new MyBleTaskReadCharateristic("00002a19-0000-1000-8000-00805f9b34fb") {
                    @Override
                    public void doForSucc(String macAddress, byte[] value) {
                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Read : ";
                        if (value != null) {
                            for (byte s : value) {
                                fileContent += s + " ";
                            }
                        }
                        sysout(fileContent, false);
                        fileContent += "\r\n";
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                        // Decoded like the notification branch, but not posted to the handler:
                        // setDeviceBattery runs here on the read callback's thread.
                        if (value != null) {
                            final ByteBuffer bb = ByteBuffer.allocate(value.length).order(ByteOrder.LITTLE_ENDIAN);
                            bb.put(value);
                            ((Buffer) bb).rewind();
                            if (bb.capacity() >= 1) {
                                int battery = bb.get() & 0xFF;
                                String batteryText = String.valueOf(battery);
                                setDeviceBattery(macAddress, batteryText);
                            }
                        }
                    }

                    @Override
                    public void doForFail(String macAddress) {
                        sysout("MyBleTaskReadCharateristic Failed", true);
                    }
                });
            }

            // Handles one sport record. It first compares the device's clock with the phone's: a
            // large gap logs a reset marker, and any gap over three seconds resyncs the device
            // time. It then merges the record into the database and meltaLinNew's in-memory
            // history inside a transaction. Day 0 holds today's running counters; any other day
            // value is a past day, uploaded as part of an array. Within five seconds either side
            // of midnight nothing is stored or uploaded.
            private void doForNewData(final String macAddress, final int day, final int walk, final int run, final int sportTime, int totalSecond) {
                // A device clock far off from the phone's means the device restarted and its counters were reset
                Calendar calendar = Calendar.getInstance();
                int secondNow = calendar.get(Calendar.SECOND);
                int minuteNow = calendar.get(Calendar.MINUTE);
                int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
                int totalSecondNow = minuteNow * 60 + secondNow + hourNow * 3600;
                // Absolute gap in seconds of day. A gap near 86400 means the two clocks straddle
                // midnight and are in fact close together. Example: device 23:59:50 (86390) and
                // phone 00:00:20 (20) give 86370, which lies within 60 of 86400, so it does not
                // count as a reset.
                int dSecond = Math.abs(totalSecond - totalSecondNow);
                int dSecondResetThreshold = 60;
                int dSecondSetTimeThreshold = 3;
                // A reset is a gap of more than 60 seconds in both directions around the 24-hour
                // circle, that is a dSecond from 61 to 86339.
                final boolean isReset = dSecond > dSecondResetThreshold && dSecond < 86400 - dSecondResetThreshold;
                if (isReset) {
                    // The marker is written as blank lines around the word Reset so it stands out
                    // in the log; it only marks the event, and whether counters are rebased is
                    // decided further down.
                    melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, "\r\n\r\nReset\r\n\r\n"));
                }
                // The resync threshold is 3 seconds, so every reset also resyncs, while small
                // drifts of 4 to 60 seconds resync without counting as a reset. Example: dSecond
                // 10 writes the phone time to the device but leaves isReset false.
                final boolean needCorrectTime = dSecond > dSecondSetTimeThreshold && dSecond < 86400 - dSecondSetTimeThreshold;
                if (needCorrectTime) {
                    // The new time is written at once, before the database work below is queued.
                    setDeviceTime(macAddress);
                }
                // True from 86396 to 86399 and from 0 to 4 seconds of phone time: 23:59:56 is
                // 86396 and counts; 00:00:05 is 5 and does not.
                final boolean isNearZeroTime = totalSecondNow < 5 || totalSecondNow > 86395;
                telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                    @Override
                    public void doTransaction() {
                        // Device row columns used here: 4 firmware version, 8 walk, 9 run, 12
                        // sport time, 13 temperature, and 15 to 17 the accumulated reset offsets
                        // for walk, run and sport time.
                        String[] sportDataOld = telleLiaTransaction.getDevice(macAddress);
                        // The cached server firmware version decides below whether anything is
                        // uploaded at all.
                        String versionNet = MyFunction.getFirmwareVersionNet(ZalvoMex.this);
                        String versionLocal = null;
                        int walkOld = 0;
                        int runOld = 0;
                        int sportTimeOld = 0;
                        int walkReset = 0;
                        int runReset = 0;
                        int sportTimeReset = 0;
                        // Parsing stops at the first column that fails, and the rest keep their
                        // zero defaults; a missing row also ends up in this catch with everything
                        // at zero.
                        try {
                            if (sportDataOld[4] != null) {
                                versionLocal = sportDataOld[4];
                            }
                            if (sportDataOld[8] != null) {
                                walkOld = Integer.parseInt(sportDataOld[8]);
                            }
                            if (sportDataOld[9] != null) {
                                runOld = Integer.parseInt(sportDataOld[9]);
                            }
                            if (sportDataOld[12] != null) {
                                sportTimeOld = Integer.parseInt(sportDataOld[12]);
                            }
                            if (sportDataOld[15] != null) {
                                walkReset = Integer.parseInt(sportDataOld[15]);
                            }
                            if (sportDataOld[16] != null) {
                                runReset = Integer.parseInt(sportDataOld[16]);
                            }
                            if (sportDataOld[17] != null) {
                                sportTimeReset = Integer.parseInt(sportDataOld[17]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Parsed in a separate try, so a bad temperature does not zero the
                        // counters above; on failure the upload sends 0.
                        int temperatureOld = 0;
                        try {
                            temperatureOld = Integer.parseInt(sportDataOld[13]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A non-zero day is a past-day record that the device sends in addition to
                        // today's counters.
                        if (day != 0) {
                            boolean isContainToday = false;
                            // isContainToday looks at the first stored entry before this record is
                            // added. In each entry map, key -1 holds the day index, 0 walk, 1 run
                            // and 2 sport time.
                            ArrayList<HashMap<Integer, Integer>> alhmData = meltaLinNew.getData(macAddress);
                            if (alhmData != null && alhmData.size() > 0) {
                                if (alhmData.get(0).get(-1) == 0) {
                                    isContainToday = true;
                                }
                            }
                            // addNewData returns the updated list, which is used from here on
                            // instead of the copy read above.
                            alhmData = meltaLinNew.addNewData(macAddress, day, walk, run, sportTime);
                            if (!isNearZeroTime) {
                                int maxDays;
                                // maxDays counts past days only: one less than the list size when
                                // a day-0 entry is present. Example: entries for days 0, 1 and 2
                                // give size 3 and maxDays 2, and the arrays of length 3 cover
                                // indexes 0 to 2.
                                if (isContainToday) {
                                    maxDays = alhmData.size() - 1;
                                } else {
                                    maxDays = alhmData.size();
                                }
                                // Every array has maxDays + 1 slots, index 0 being today and index
                                // n being n days back.
                                int[] stepCountsArray = new int[maxDays + 1];
                                int[] distanceArray = new int[maxDays + 1];
                                int[] walkArray = new int[maxDays + 1];
                                int[] runArray = new int[maxDays + 1];
                                int[] jumpArray = new int[maxDays + 1];
                                int[] upstairsArray = new int[maxDays + 1];
                                int[] downArrays = new int[maxDays + 1];
                                int[] sportTimeArray = new int[maxDays + 1];
                                // Each entry goes into the slot of its own day index, not its list
                                // position, so days the device did not report stay zero. Day
                                // indexes must therefore lie between 0 and maxDays.
                                for (int i = 0; i < alhmData.size(); i++) {
                                    HashMap<Integer, Integer> hmTemp = alhmData.get(i);
                                    if (hmTemp != null) {
                                        int intValue = hmTemp.get(-1);
                                        int intValue1 = hmTemp.get(0);
                                        // Step count is walk plus run; no separate step counter
                                        // comes from the device.
                                        stepCountsArray[intValue] = intValue1 + hmTemp.get(1);
                                        distanceArray[hmTemp.get(-1)] = 0;
                                        walkArray[hmTemp.get(-1)] = hmTemp.get(0);
                                        runArray[hmTemp.get(-1)] = hmTemp.get(1);
                                        jumpArray[hmTemp.get(-1)] = 0;
                                        upstairsArray[hmTemp.get(-1)] = 0;
                                        downArrays[hmTemp.get(-1)] = 0;
                                        sportTimeArray[hmTemp.get(-1)] = hmTemp.get(2);
                                    }
                                }
                                // Reset offsets are added to index 0 only, so today's totals
                                // include counts from before a device restart, while past days go
                                // out as reported. Example: device walk 1200 with walkReset 3000
                                // gives walkArray[0] = 4200.
                                stepCountsArray[0] += walkReset + runReset;
                                walkArray[0] += walkReset;
                                runArray[0] += runReset;
                                sportTimeArray[0] += sportTimeReset;

                                // Uploads only when compareVersion(versionNet, versionLocal)
                                // returns 0, versionLocal being the stored column 4. With no
                                // cached server version nothing is uploaded, though the record is
                                // already kept in meltaLinNew's history.
                                if (versionNet != null) {
                                    if (MyAlgorithm.compareVersion(versionNet, versionLocal) == 0) {
                                        setDeviceSportInfo(macAddress, maxDays, stepCountsArray, walkArray, runArray, sportTimeArray, temperatureOld);
                                    }
                                }
                            }
                        } else {
                            // Today's record: the phone-clock midnight window blocks every step
                            // below, including storage.
                            if (!isNearZeroTime) {
                                boolean isResetStep = isReset;
                                // A counter going down means the device started counting from
                                // scratch, so this books a reset whatever the clock check said.
                                if (walk < walkOld || run < runOld || sportTime < sportTimeOld) {
                                    isResetStep = true;
                                } else {
                                    // A clock-based reset is cancelled when the counters moved
                                    // only a little: combined steps grew by under 50 and sport
                                    // time by under 8. Example: old 1000 walk and 200 run, new
                                    // 1030 and 200, sport time 300 to 305: 1230 < 1250 and 305 <
                                    // 308, so no reset is booked and only the device time was
                                    // corrected.
                                    if (isResetStep && walk + run < walkOld + runOld + 50 && sportTime < sportTimeOld + 8) {
                                        isResetStep = false;
                                    }
                                }
                                // Books the previous counters as extra offset. Offsets accumulate,
                                // so two restarts in one day add both earlier totals. Example:
                                // offset 0 and old walk 1500 give walkReset 1500; a next record
                                // with walk 20 then counts as 1520 for the day.
                                if (isResetStep) {
                                    walkReset += walkOld;
                                    runReset += runOld;
                                    sportTimeReset += sportTimeOld;
                                    // The new offsets are stored before the counters, so the
                                    // totals sent below already include them.
                                    telleLiaTransaction.setDeviceStepReset(macAddress, walkReset, runReset, sportTimeReset);

                                    String userId = telleLiaTransaction.getUserId();
                                    if (userId != null) {
                                        // Reports both the old counters and the new offsets to the
                                        // server when a user is logged in; the local offsets are
                                        // saved either way.
                                        syraRa.addTaskHttp(new SyraRaTaskResetAdd(userId, macAddress, walkOld, walkReset, runOld, runReset, sportTimeOld, sportTimeReset) {
                                            @Override
                                            public void doForGeneral(String response) {
                                                // doForGeneral writes each raw server response to
                                                // the web log through getFileContent; the same
                                                // handler appears on every server task in this
                                                // class.
                                                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                                            }

                                            @Override
                                            public void doForTrue() {

                                            }

                                            @Override
                                            public void doForFalse() {

                                            }

                                            @Override
                                            public void doForFail() {
                                                hintHttp("SyraRaTaskResetAdd Failed", true);
                                            }
                                        });
                                    }
                                }
                                // The update time is stamped on every stored today record, whether
                                // or not a reset happened.
                                telleLiaTransaction.setSportInfoUpdateTime(String.valueOf(System.currentTimeMillis()));
                                // Raw device counters are stored, not the totals with offsets, so
                                // the next record is compared against what the device itself
                                // reported. The two zero arguments fill the slots this device does
                                // not measure.
                                telleLiaTransaction.setDeviceSportInfo(macAddress, walk, run, 0, 0, sportTime);
                                // meltaLinNew's in-memory history also gets the raw counters,
                                // under day 0.
                                meltaLinNew.addNewData(macAddress, 0, walk, run, sportTime);
                                if (versionNet != null) {
                                    if (MyAlgorithm.compareVersion(versionNet, versionLocal) == 0) {
                                        // With days 0 each array has a single element: today's
                                        // totals including offsets, plus the stored temperature.
                                        setDeviceSportInfo(macAddress, 0, new int[]{walk + run + walkReset + runReset}, new int[]{walk + walkReset}, new int[]{run + runReset}, new int[]{sportTime + sportTimeReset}, temperatureOld);
                                    }
                                }
                            }
                        }
                    }
                });
                // Views get the device list again only for today's records outside the midnight
                // window; past-day records trigger no device broadcast.
                if (day == 0 && !isNearZeroTime) {
                    sendBroadcastDevice();
                }
            }

            // Packs the phone's current local time into 7 bytes: the year little-endian in two
            // bytes (year % 256, then year / 256), the month as 1 to 12, then day, hour, minute
            // and second. Example: a month index of 2 from Calendar is sent as 3.
            private void setDeviceTime(String macAddress) {
                Calendar calendarSetTime = Calendar.getInstance();
                int yearSetTime = calendarSetTime.get(Calendar.YEAR);
                int monthSetTime = calendarSetTime.get(Calendar.MONTH);
                int daySetTime = calendarSetTime.get(Calendar.DAY_OF_MONTH);
                int hourSetTime = calendarSetTime.get(Calendar.HOUR_OF_DAY);
                int minuteSetTime = calendarSetTime.get(Calendar.MINUTE);
                int secondSetTime = calendarSetTime.get(Calendar.SECOND);
                byte[] bTime = new byte[7];
                bTime[0] = (byte) (yearSetTime % 256);
                bTime[1] = (byte) (yearSetTime / 256);
                bTime[2] = (byte) (monthSetTime + 1);
                bTime[3] = (byte) daySetTime;
                bTime[4] = (byte) hourSetTime;
                bTime[5] = (byte) minuteSetTime;
                bTime[6] = (byte) secondSetTime;
                // Written to its own characteristic; the result is only logged, and a failed write
                // is corrected on a later record, which finds the clocks still apart.
                meltaLinNew.writeCharacteristic(macAddress, new MyBleTaskWriteCharateristic("66660005-b5a3-f393-e0a9-e50e24dcca9e", bTime) {
                    @Override
                    public void doForSucc(String macAddress) {
                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Write : ";
                        if (value != null) {
                            for (byte s : value) {
                                fileContent += s + " ";
                            }
                        }
                        sysout(fileContent, false);
                        fileContent += "\r\n";
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                    }

                    @Override
                    public void doForFail(String macAddress) {
                        sysout("MyBleTaskWriteCharateristic Failed", true);
                    }
                });
            }

            // Uploads the level as text and stores it locally. The two are independent: a failed
            // upload still updates the local row and shows the network-error hint.
            private void setDeviceBattery(final String macAddress, final String battery) {
                syraRa.addTaskHttp(new SyraRaTaskSaveBatteryInfo(macAddress, battery) {
                    @Override
                    public void doForGeneral(String response) {
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                    }

                    @Override
                    public void doForTrue() {

                    }

                    @Override
                    public void doForFalse() {

                    }

                    @Override
                    public void doForFail() {
                        hintHttp("setDeviceBattery Failed", true);
                    }
                });
                telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                    @Override
                    public void doTransaction() {
                        telleLiaTransaction.setDeviceBattery(macAddress, battery);
                    }
                });
            }

            // Arrays carry days + 1 entries with index 0 for today. The four zero arrays of length
            // days + 1 fill the request's other metric slots. After queuing the upload, views get
            // an upload-data broadcast with true; it goes out before the server has answered.
            private void setDeviceSportInfo(final String macAddress, final int days, final int[] stepCounts, final int[] walk, final int[] run, final int[] sportTime, final int temperature) {
                syraRa.addTaskHttp(new SyraRaTaskSaveSportInfo(macAddress, days, stepCounts, new int[days + 1], walk, run, new int[days + 1], new int[days + 1], new int[days + 1], sportTime, temperature) {
                    @Override
                    public void doForGeneral(String response) {
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                    }

                    @Override
                    public void doForTrue() {

                    }

                    @Override
                    public void doForFalse() {

                    }

                    @Override
                    public void doForFail() {
                        hintHttp("SyraRaTaskSaveSportInfo Failed", true);
                    }
                });
                GaltaBexDic.sendBroadcastUploadData(ZalvoMex.this, macAddress, true);
            }

            // Temperature is stored locally only; it reaches the server as part of the next sport
            // upload, which reads column 13.
            private void setDeviceTemperature(final String macAddress, final int temperature) {
                telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                    @Override
                    public void doTransaction() {
                        telleLiaTransaction.setDeviceTemperature(macAddress, temperature);
                    }
                });
            }

            // Uploads the hour's counts when a user is logged in and always stores them locally,
            // then broadcasts the step-frequency cache. The broadcast is queued after the
            // transaction rather than inside it.
            private void setDeviceStepFreq(final String macAddress, final int hour, final int walk, final int run) {
                telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                    @Override
                    public void doTransaction() {
                        String userId = telleLiaTransaction.getUserId();
                        if (userId != null) {
                            syraRa.addTaskHttp(new SyraRaTaskFrequencyAdd(userId, macAddress, walk, run, hour) {
                                @Override
                                public void doForGeneral(String response) {
                                    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                                }

                                @Override
                                public void doForTrue() {

                                }

                                @Override
                                public void doForFalse() {

                                }

                                @Override
                                public void doForFail() {
                                    hintHttp("SyraRaTaskFrequencyAdd Failed", true);
                                }
                            });
                        }
                        // Stored after the upload is queued but inside the same transaction, so it
                        // does not depend on the upload's outcome.
                        telleLiaTransaction.setDeviceStepFreq(macAddress, hour, walk, run);
                    }
                });
                sendBroadcastDeviceStepFreq();
            }
        }, new MyBleScanInterface() {
            @Override
            public void doBleScanStop() {
                String fileContent = "[" + System.currentTimeMillis() + "] : doBleScanStop";
                fileContent += "\r\n";
                melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMex.this, 10, null, null, 0);
                telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                    @Override
                    public void doTransaction() {
                        String[][] devicess = telleLiaTransaction.getUserDevice();
                        meltaLinNew.setUserDevice(devicess, true);
                    }
                });
            }

            @Override
            public void doBleScanStart() {
                String fileContent = "[" + System.currentTimeMillis() + "] : doBleScanStart";
                fileContent += "\r\n";
                melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMex.this, 12, null, null, 0);
            }

            // Only the advertised names soledear, feelT and DfuTarg are forwarded to views; other
            // results are dropped. When the result is the stored default device, the scan is
            // stopped at once instead of running to its time limit.
            @Override
            public void doBleScanGetResult(final String macAddress, String name, int rssi) {
                if ("soledear".equals(name) || "feelT".equals(name) || "DfuTarg".equals(name)) {
                    GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMex.this, 12, macAddress, name, rssi);
                    // The database lookup is posted to the main handler first, so the scan
                    // callback returns without waiting for it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                                @Override
                                public void doTransaction() {
                                    String[] deviceDefault = telleLiaTransaction.getDefaultDevice();
                                    if (deviceDefault != null) {
                                        // Column 0 of the default device row is its MAC address; a
                                        // row without one never stops a scan.
                                        if (deviceDefault[0] != null) {
                                            if (deviceDefault[0].equals(macAddress)) {
                                                requestStopScan();
                                                String fileContent = "[" + System.currentTimeMillis() + "] : doBleScanGetResult : " + macAddress;
                                                sysout(fileContent, false);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void doBleOpen() {
                String fileContent = "[" + System.currentTimeMillis() + "] : doBleOpen";
                fileContent += "\r\n";
                melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMex.this, 10, null, null, 0);
                setDefaultDevice(null);
            }

            @Override
            public void doBleFailed() {
                String fileContent = "[" + System.currentTimeMillis() + "] : doBleFailed";
                fileContent += "\r\n";
                melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
            }

            @Override
            public void doBleClose() {
                String fileContent = "[" + System.currentTimeMillis() + "] : doBleClose";
                fileContent += "\r\n";
                melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                GaltaBexDic.sendBroadcastGetBleScanState(ZalvoMex.this, 14, null, null, 0);
            }
        });
        // Started once here and stopped in close; the thread is never restarted.
        threadDisconnectBle = new ThreadDisconnectBle();
        threadDisconnectBle.start();
        // Runs the day check once at startup, so a date change while the service was not running
        // is caught before the first time tick.
        doForNewDay();
    }

    /**
     * Stops the timer and the BLE worker first, then the HTTP, transfer and file workers. The
     * database is closed last, inside a transaction of its own. Called from onDestroy after the
     * receiver is unregistered.
     */
    public void close() {
        threadDisconnectBle.close();
        meltaLinNew.close();
        syraRa.close();
        syveLin.close();
        melnoZa.close();
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                telleLiaTransaction.close();
            }
        });
    }

    /**
     * Logs only when the app_isdebug string resource equals "true"; the resource is read again on
     * every call. isError chooses error or info level, both under the tag Zqc.
     */
    public void sysout(String msg, boolean isError) {
        String needSysout = getString(R.string.app_isdebug);
        if ("true".equals(needSysout)) {
            if (isError) {
                Log.e("Zqc", msg);
            } else {
                Log.i("Zqc", msg);
            }
        }
    }

    /**
     * Debug dump of the user row and device rows to standard output. It prints even when
     * app_isdebug is off, since it writes through System.out rather than sysout.
     */
    public void showDatabase() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                sysout("userId : " + userId, false);
                if (userId != null) {
                    String[] userProfiles = telleLiaTransaction.getUserInfo();
                    if (userProfiles != null) {
                        for (String userProfile : userProfiles) {
                            System.out.print(userProfile + " , ");
                        }
                        System.out.println();
                    }
                    String[][] userDevices = telleLiaTransaction.getUserDevice();
                    if (userDevices != null) {
                        for (String[] userDevice : userDevices) {
                            for (String s : userDevice) {
                                System.out.print(s + " , ");
                            }
                            System.out.println();
                        }
                    }
                }
            }
        });
    }

    /**
     * With isError true it shows the neterror toast on the main thread and sends a net-error
     * broadcast; with false it only logs. Every call in this class passes true.
     */
    final void hintHttp(String msg, boolean isError) {
        sysout(msg, isError);
        if (isError) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ZalvoMex.this, getString(R.string.neterror), Toast.LENGTH_SHORT).show();
                }
            });
            GaltaBexDic.sendBroadcastNetError(this);
        }
    }

    /**
     * Compares today's yyyy-MM-dd with the stored update date. On a new day, or with no stored
     * date, it queues one write of empty content with flag false to each of the two log files,
     * clears meltaLinNew's in-memory history, stores the new date and clears the daily step and
     * step-frequency rows. The device broadcast goes out on every call, even when the day has not
     * changed.
     */
    public void doForNewDay() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String updateTime = telleLiaTransaction.getUpdateTime();
                Date dateNow = new Date();
                // The formatter uses the default time zone, so the day boundary is local midnight;
                // moving the phone across zones can trigger the rollover early or late.
                SimpleDateFormat sdfymd = new SimpleDateFormat("yyyy-MM-dd");
                // Example: stored date 2-digit-month text that differs from today's formatted date
                // in any character triggers the reset; equal text skips it, so the check is a
                // plain string comparison.
                if (updateTime == null || !sdfymd.format(dateNow).equals(updateTime)) {
                    melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, false, ""));
                    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, false, ""));
                    meltaLinNew.clearAllData();
                    // The new date is stored before the clears, inside the same transaction.
                    telleLiaTransaction.setUpdateTime(sdfymd.format(dateNow));
                    telleLiaTransaction.setDeviceStepClear();
                    telleLiaTransaction.setDeviceStepFreqClear();
                }
            }
        });
        sendBroadcastDevice();
    }

    /**
     * ACTION_TIME_TICK arrives once a minute while the receiver is registered, so the day check
     * runs every minute and the ranking refresh runs at minute 0 of each hour.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                doForNewDay();
                Calendar calendar = Calendar.getInstance();
                int minuteNow = calendar.get(Calendar.MINUTE);
                // Minute 0 means the refresh runs on the first tick of each hour; a missed tick
                // skips that hour's refresh.
                if (minuteNow == 0) {
                    getRankListAndReward();
                }
            }
        }
    };

    /**
     * Only the time tick is listened for; the platform delivers it only to receivers registered at
     * runtime, as onCreate does here.
     */
    private IntentFilter filter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        return intentFilter;
    }

    /**
     * Sends the 20 cached user columns, or 20 nulls when no user row exists, so the broadcast has
     * the same shape either way. The row must have at least 20 columns.
     */
    public void sendBroadcastUser() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String[] userInfo = telleLiaTransaction.getUserInfo();
                if (userInfo != null) {
                    GaltaBexDic.sendBroadcastGetUserCache(ZalvoMex.this, userInfo[0], userInfo[1], userInfo[2], userInfo[3], userInfo[4], userInfo[5], userInfo[6], userInfo[7], userInfo[8], userInfo[9], userInfo[10], userInfo[11], userInfo[12], userInfo[13], userInfo[14], userInfo[15], userInfo[16], userInfo[17], userInfo[18], userInfo[19]);
                } else {
                    GaltaBexDic.sendBroadcastGetUserCache(ZalvoMex.this, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
                }
            }
        });
    }

    /**
     * Sends every stored device row as read; the rows are not filtered by user here.
     */
    public void sendBroadcastDevice() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String[][] devicess = telleLiaTransaction.getUserDevice();
                GaltaBexDic.sendBroadcastGetDeviceCache(ZalvoMex.this, devicess);
            }
        });
    }

    /**
     * Sends the cached hourly rows without contacting the server.
     */
    public void sendBroadcastDeviceStepFreq() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String[][] deviceStepFreqss = telleLiaTransaction.getDeviceStepFreq();
                GaltaBexDic.sendBroadcastGetDeviceStepFreqCache(ZalvoMex.this, deviceStepFreqss);
            }
        });
    }

    /**
     * Both values come live from meltaLinNew; nothing is read from the database.
     */
    public void sendBroadcastBleState() {
        GaltaBexDic.sendBroadcastGetBleState(this, meltaLinNew.getBleState());
        GaltaBexDic.sendBroadcastGetBleScanState(this, meltaLinNew.getBleScanState(), null, null, 0);
    }

    /**
     * Clears the stored user id, which makes every userId-gated method in this class do nothing
     * until the next login, then rebroadcasts the user and drops BLE.
     */
    public void logout() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                telleLiaTransaction.setUserId(null);
            }
        });
        sendBroadcastUser();
        meltaLinNew.stopScanAndDisconnectBle();
    }

    /**
     * Returns meltaLinNew's answer so callers can tell whether the scan request was taken.
     */
    public boolean requestStartScan(long timeScan) {
        return meltaLinNew.requestStartBleScan(timeScan);
    }

    public void requestStopScan() {
        meltaLinNew.requestStopBleScan();
    }

    public void requestRestartBLE() {
        meltaLinNew.requestRestartBle();
    }

    /**
     * Writes the start command to the characteristic that enableBleNotification subscribes to
     * last; the outcome is only logged, and no broadcast follows.
     */
    public void startDfuWhenConnected(String macAddress) {
        meltaLinNew.writeCharacteristic(macAddress, new MyBleTaskWriteCharateristic("00001531-1212-efde-1523-785feabcd123", MeltaLinDic.ZQC_BLE_BGC_DFUCONTROL_STARTDFU) {
            @Override
            public void doForSucc(String macAddress) {
                String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Write : ";
                if (value != null) {
                    for (byte s : value) {
                        fileContent += s + " ";
                    }
                }
                sysout(fileContent, false);
                fileContent += "\r\n";
                melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
            }

            @Override
            public void doForFail(String macAddress) {
                sysout("MyBleTaskWriteCharateristic Failed", true);
            }
        });
    }

    /**
     * Sends the RESETACC command on the control characteristic; success and failure are only
     * logged.
     */
    public void resetAcc(String macAddress) {
        meltaLinNew.writeCharacteristic(macAddress, new MyBleTaskWriteCharateristic("66660004-b5a3-f393-e0a9-e50e24dcca9e", MeltaLinDic.ZQC_BLE_CTRL_RESETACC) {
            @Override
            public void doForSucc(String macAddress) {
                String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Write : ";
                if (value != null) {
                    for (byte s : value) {
                        fileContent += s + " ";
                    }
                }
                sysout(fileContent, false);
                fileContent += "\r\n";
                melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
            }

            @Override
            public void doForFail(String macAddress) {
                sysout("MyBleTaskWriteCharateristic Failed", true);
            }
        });
    }

    /**
     * Two writes on the control characteristic: READDATA first, then, after it succeeds, a 100 ms
     * pause and RESETDEVICE. If the first write fails, the reset command is never sent.
     */
    public void resetDevice(final String macAddress) {
        meltaLinNew.writeCharacteristic(macAddress, new MyBleTaskWriteCharateristic("66660004-b5a3-f393-e0a9-e50e24dcca9e", MeltaLinDic.ZQC_BLE_CTRL_READDATA) {
            @Override
            public void doForSucc(String macAddress) {
                String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Write : ";
                if (value != null) {
                    for (byte s : value) {
                        fileContent += s + " ";
                    }
                }
                sysout(fileContent, false);
                fileContent += "\r\n";
                melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                // The pause blocks the thread running this success callback before the second
                // write is queued.
                SystemClock.sleep(100);
                meltaLinNew.writeCharacteristic(macAddress, new MyBleTaskWriteCharateristic("66660004-b5a3-f393-e0a9-e50e24dcca9e", MeltaLinDic.ZQC_BLE_CTRL_RESETDEVICE) {
                    @Override
                    public void doForSucc(String macAddress) {
                        String fileContent = "[" + System.currentTimeMillis() + "] : " + macAddress + " ; " + characteristicUUID.substring(0, 8) + " ; Write : ";
                        if (value != null) {
                            for (byte s : value) {
                                fileContent += s + " ";
                            }
                        }
                        sysout(fileContent, false);
                        fileContent += "\r\n";
                        melnoZa.addTaskWrite(new MelnoZaTaskWriteBleFile(ZalvoMex.this, true, fileContent));
                    }

                    @Override
                    public void doForFail(String macAddress) {
                        sysout("MyBleTaskWriteCharateristic Failed", true);
                    }
                });
            }

            @Override
            public void doForFail(String macAddress) {
                sysout("MyBleTaskWriteCharateristic Failed", true);
            }
        });
    }

    /**
     * Passed straight to meltaLinNew; the service keeps no DFU flag of its own.
     */
    public void setDfuMode(boolean isDfu) {
        meltaLinNew.setDfuMode(isDfu);
    }

    /**
     * Marks one device as default and every other one not, writing only rows whose column 2 text
     * differs from the wanted "true" or "false". It then hands the fresh list to meltaLinNew and
     * starts a scan. Passing null clears the flag on every device. Example: A stored "true" and B
     * stored "false", choosing B: A is set to false and B to true.
     */
    public void setDefaultDevice(final String macAddress) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String[][] userDevices = telleLiaTransaction.getUserDevice();
                if (userDevices != null) {
                    for (String[] userDevice : userDevices) {
                        if (userDevice[0] != null) {
                            // The wanted flag is compared as text with the stored column, so a
                            // null column counts as different and is rewritten.
                            if (!String.valueOf(userDevice[0].equals(macAddress)).equals(userDevice[2])) {
                                telleLiaTransaction.setDeviceIsDefault(userDevice[0], userDevice[0].equals(macAddress));
                            }
                        }
                    }
                }
                // Read again after the writes so meltaLinNew gets the updated flags.
                userDevices = telleLiaTransaction.getUserDevice();
                meltaLinNew.setUserDevice(userDevices, false);
            }
        });
        // A null choice scans with 8000, a chosen device with 4000.
        requestStartScan(macAddress == null ? 8000 : 4000);
        // Queued after the transaction, so views get a device list that already has the new flags
        // only if the transaction has run by then.
        sendBroadcastDevice();
    }

    /**
     * Uploads the version and stores it locally on separate workers, then broadcasts the device
     * list.
     */
    public void setDeviceVersion(final String macAddress, final String version) {
        syraRa.addTaskHttp(new SyraRaTaskVersion(macAddress, version) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue() {

            }

            @Override
            public void doForFalse() {

            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskVersion Failed", true);
            }
        });
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                telleLiaTransaction.setDeviceVersion(macAddress, version);
            }
        });
        sendBroadcastDevice();
    }

    /**
     * Collects phone details on the caller's thread and uploads them only when a user is logged
     * in. The brand falls back to the manufacturer when the brand string is empty, and the same
     * value is sent as company.
     */
    public void uploadPhoneInfo() {
        final String wifiMacAddress = MyFunction.getWifiMac();
        final String btMacAddress = MyFunction.getBtMac();
        final String phoneCode = Build.MODEL;
        final String brandOrManufacturer = !Build.BRAND.equals("") ? Build.BRAND : Build.MANUFACTURER;
        final String cpu = Build.HARDWARE;
        final String version = Build.VERSION.RELEASE;
        final String company = brandOrManufacturer;
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                final String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskPhoneAdd(userId, btMacAddress, wifiMacAddress, phoneCode, company, cpu, version) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue() {

                        }

                        @Override
                        public void doForFalse() {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskPhoneAdd Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * LoginTask stores the login name, password and returned id, or shows the failure toast.
     */
    public void login(String loginName, String password) {
        syraRa.addTaskHttp(new LoginTask(this, loginName, password));
    }

    /**
     * A direct read outside doTransaction, unlike the other database reads in this class, so it
     * runs on the caller's thread and returns the row at once.
     */
    public String[] getUserInfoByLoginName(String loginName) {
        return telleLiaTransaction.getUserInfoByLoginName(loginName);
    }

    /**
     * Outcomes reach the user as toasts only; views get no broadcast for a password reset.
     */
    public void resetPassword(String loginName, String nickName) {
        syraRa.addTaskHttp(new SyraRaTaskResetPassword(loginName, nickName) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZalvoMex.this, R.string.zqclogin_resetpassword_succ, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void doForFalse() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZalvoMex.this, R.string.zqclogin_resetpassword_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskResetPassword Failed", true);
            }
        });
    }

    /**
     * Both outcomes broadcast the register result and show a toast; a transport failure only shows
     * the network hint.
     */
    public void register(String loginName, String password) {
        syraRa.addTaskHttp(new SyraRaTaskCreate(loginName, password) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue() {
                GaltaBexDic.sendBroadcastRegister(ZalvoMex.this, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZalvoMex.this, R.string.zqcregister_register_succ, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void doForFalse() {
                GaltaBexDic.sendBroadcastRegister(ZalvoMex.this, false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZalvoMex.this, R.string.zqcregister_register_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskCreate Failed", true);
            }
        });
    }

    /**
     * The access token and openId from this request feed getWechatUserinfo. A refused request
     * rebroadcasts the cached user; a transport failure shows the network hint.
     */
    public void getWechatAccessToken(String appId, String secret, String code) {
        syraRa.addTaskHttpWechat(new SyraRaWechatTaskAccessToken(appId, secret, code) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue(String accessToken, int expiresIn, String refreshToken, String openId, String scope, String unionId) {
                getWechatUserinfo(accessToken, openId);
            }

            @Override
            public void doForFalse(int errCode, String errMsg) {
                sendBroadcastUser();
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaWechatTaskAccessToken Failed", true);
            }
        });
    }

    /**
     * Builds two paths in the downloads folder: the raw download, named from the last path segment
     * of headImgUrl plus .jpg, and the round image, named openId.png. If either file is missing
     * the image is downloaded and reprocessed by downloadHttpHeadImage. Login then proceeds
     * without waiting for the download.
     */
    public void getWechatUserinfo(String accessToken, String openId) {
        syraRa.addTaskHttpWechat(new SyraRaWechatTaskUserinfo(accessToken, openId) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue(String openId, String nickname, int sex, String province, String city, String country, String headImgUrl, String privilege, String unionId) {
                String localFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + headImgUrl.substring(headImgUrl.lastIndexOf("/")) + ".jpg";
                String localHeadImage = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + openId + ".png";
                File fileLocal = new File(localFile);
                File fileLocalHeadImage = new File(localHeadImage);
                if (!fileLocal.exists() || !fileLocalHeadImage.exists()) {
                    downloadHttpHeadImage(headImgUrl, localFile, openId);
                }
                // this.accessToken reads the task's own accessToken field, not the enclosing
                // method's parameter of the same name.
                loginWechat(this.accessToken, openId, nickname, sex, headImgUrl);
            }

            @Override
            public void doForFalse(int errCode, String errMsg) {
                // A refused profile request only rebroadcasts the cached user; no login is
                // attempted.
                sendBroadcastUser();
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaWechatTaskUserinfo Failed", true);
            }
        });
    }

    /**
     * One server request exchanges the code for profile data, then the same head-image and login
     * steps follow with an empty access token.
     */
    public void getWechatInfo(String code) {
        syraRa.addTaskHttp(new SyraRaTaskWXLogin(code) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue(String openid, String nickname, int sex, String headImgUrl) {
                String localFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + headImgUrl.substring(headImgUrl.lastIndexOf("/")) + ".jpg";
                String localHeadImage = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + openid + ".png";
                File fileLocal = new File(localFile);
                File fileLocalHeadImage = new File(localHeadImage);
                if (!fileLocal.exists() || !fileLocalHeadImage.exists()) {
                    downloadHttpHeadImage(headImgUrl, localFile, openid);
                }
                loginWechat("", openid, nickname, sex, headImgUrl);
            }

            @Override
            public void doForFalse() {
                sendBroadcastUser();
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskWXLogin Failed", true);
            }
        });
    }

    /**
     * Logs in with a WeChat openId through LoginWechatTask. An unknown openId sends the WeChat
     * profile back to the views.
     */
    public void loginWechat(final String accessToken, final String openId, final String nickname, final int sex, final String headImgUrl) {
        syraRa.addTaskHttp(new LoginWechatTask(this, openId, accessToken, nickname, sex, headImgUrl));
    }

    /**
     * Links the openId to an existing login name and password, then retries loginWechat with the
     * same profile. On refusal views get sendBroadcastLoginWechat with null and false, carrying
     * the profile back along with a toast.
     */
    public void wechatBindOldLoginName(final String accessToken, final String openId, final String nickname, final int sex, final String headImgUrl, String loginName, String password) {
        syraRa.addTaskHttp(new SyraRaTaskCreateWechatBind(openId, loginName, password) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue() {
                loginWechat(accessToken, openId, nickname, sex, headImgUrl);
            }

            @Override
            public void doForFalse() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZalvoMex.this, R.string.zqclogin_loginagain, Toast.LENGTH_LONG).show();
                    }
                });
                GaltaBexDic.sendBroadcastLoginWechat(ZalvoMex.this, null, false, accessToken, openId, nickname, sex, headImgUrl);
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskCreateWechatBind Failed", true);
            }
        });
    }

    /**
     * Creates a new account for the openId and nickname, then retries loginWechat. The nickname is
     * logged at error level, so it appears even in filtered logs when debug logging is on.
     */
    public void wechatCreateNewLoginName(final String accessToken, final String openId, final String nickName, final int sex, final String headImgUrl) {
        sysout("NickName : " + nickName, true);
        syraRa.addTaskHttp(new SyraRaTaskCreateWechat(openId, nickName) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue() {
                loginWechat(accessToken, openId, nickName, sex, headImgUrl);
            }

            @Override
            public void doForFalse() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZalvoMex.this, R.string.zqclogin_loginagain, Toast.LENGTH_LONG).show();
                    }
                });
                GaltaBexDic.sendBroadcastLoginWechat(ZalvoMex.this, null, false, accessToken, openId, nickName, sex, headImgUrl);
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskCreateWechat Failed", true);
            }
        });
    }

    /**
     * Sends the first-login profile through CompleteInfoTask, which marks the user initialised on
     * success.
     */
    public void completeUserInfo(final String nickName, final String sex, final int weight, final int height, final String birthday, final int step, final String phone) {
        telleLiaTransaction.doTransaction(new CompleteInfoTask(this, nickName, sex, weight, height, birthday, step, phone));
    }

    /**
     * Server-side reset offsets overwrite the local ones for each listed device, except in the
     * same five-seconds-around-midnight window that doForNewData uses.
     */
    @Deprecated
    public void getResetList() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskMacResetList(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(final ArrayList<HashMap<String, Object>> alhmMacResetList) {
                            Calendar calendar = Calendar.getInstance();
                            int secondNow = calendar.get(Calendar.SECOND);
                            int minuteNow = calendar.get(Calendar.MINUTE);
                            int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
                            int totalSecondNow = minuteNow * 60 + secondNow + hourNow * 3600;
                            boolean isNearZeroTime = totalSecondNow > 86395 || totalSecondNow < 5;
                            if (!isNearZeroTime) {
                                telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                                    @Override
                                    public void doTransaction() {
                                        for (HashMap<String, Object> hmMacResetList : alhmMacResetList) {
                                            String macAddress = (String) hmMacResetList.get("device");
                                            // Values are cast straight to int, so each map must
                                            // hold Integer objects under these keys.
                                            int walkReset = (int) hmMacResetList.get("walkReset");
                                            int runReset = (int) hmMacResetList.get("runReset");
                                            int sportTimeReset = (int) hmMacResetList.get("sportTimeReset");
                                            telleLiaTransaction.setDeviceStepReset(macAddress, walkReset, runReset, sportTimeReset);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void doForFalse() {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskMacResetList Failed", true);
                        }
                    });
                }
            }
        });
    }

    @Deprecated
    public void getAbstract() {
        // Delegates to AbstractSyncTask inside a transaction; getNewAbstract is the call doForView
        // uses.
        telleLiaTransaction.doTransaction(new AbstractSyncTask(this));
    }

    /**
     * Loads the user's summary, bound devices, reset offsets and today's sport data through
     * NewAbstractSyncTask. Needs a stored user id.
     */
    public void getNewAbstract() {
        telleLiaTransaction.doTransaction(new NewAbstractSyncTask(this));
    }

    /**
     * Reloads the profile for the stored user id, saves it and rebroadcasts the user.
     */
    public void getUserInfo() {
        telleLiaTransaction.doTransaction(new UserInfoTask(this));
    }

    /**
     * Fetches per-hour frequency rows, stores each one by device and hour, then broadcasts the
     * step-frequency cache. Rows the server leaves out keep their stored values.
     */
    public void getSportDailyHistory() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskFrequencyList(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(final ArrayList<HashMap<String, Object>> alhmFrequencyList) {
                            telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                                @Override
                                public void doTransaction() {
                                    for (int i = 0; i < alhmFrequencyList.size(); i++) {
                                        HashMap<String, Object> hmFrequencyList = alhmFrequencyList.get(i);
                                        String macAddress = (String) hmFrequencyList.get("macAddress");
                                        int walk = (int) hmFrequencyList.get("walk");
                                        int run = (int) hmFrequencyList.get("run");
                                        int hour = (int) hmFrequencyList.get("hour");
                                        telleLiaTransaction.setDeviceStepFreq(macAddress, hour, walk, run);
                                    }
                                }
                            });
                            // Queued after the storing transaction, outside it, on the HTTP
                            // callback's thread.
                            sendBroadcastDeviceStepFreq();
                        }

                        @Override
                        public void doForFalse() {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskHistory Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Year and zero-based month go to the server unchanged; the result is broadcast as is, with no
     * local storage.
     */
    public void getSportMonthlyHistory(final int year, final int month) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskHistory(userId, year, month) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(int stepTarget, ArrayList<HashMap<String, Object>> alhmHistory) {
                            GaltaBexDic.sendBroadcastHistory(ZalvoMex.this, alhmHistory, stepTarget);
                        }

                        @Override
                        public void doForFalse() {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskHistory Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * The check-in list is broadcast as received; nothing is stored locally.
     */
    public void getCheckList() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskCheckList(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(final ArrayList<HashMap<String, Object>> alhmCheckList) {
                            GaltaBexDic.sendBroadcastCheckList(ZalvoMex.this, alhmCheckList);
                        }

                        @Override
                        public void doForFalse() {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskCheckList Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the devices bound on the server and records them locally.
     */
    public void getBoundList() {
        telleLiaTransaction.doTransaction(new BoundListTask(this));
    }

    /**
     * Broadcasts the top list, then chains the reward info for the current user.
     */
    @Deprecated
    public void getRankList() {
        syraRa.addTaskHttp(new SyraRaTaskTopNewTenRankList() {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue(ArrayList<HashMap<String, Object>> alhmTopNewTenRankList) {
                GaltaBexDic.sendBroadcastRankList(ZalvoMex.this, alhmTopNewTenRankList);
                // Chained from the true branch only, so a refused list does not fetch reward info.
                getRankListRewardInfo();
            }

            @Override
            public void doForFalse() {

            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskTopNewTenRankList Failed", true);
            }
        });
    }

    @Deprecated
    public void getRankListRewardInfo() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskRankRewardInfo(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(int credit, String createTime) {
                            GaltaBexDic.sendBroadcastRankListRewardInfo(ZalvoMex.this, credit, createTime);
                        }

                        @Override
                        public void doForFalse() {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskRankRewardInfo Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * On refusal views still get a reply, with an empty list, zero credits and an empty time,
     * rather than nothing.
     */
    public void getRankListAndReward() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskTenRewardRank(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(ArrayList<HashMap<String, Object>> alhmTopRankList, int credit, String createTime, int creditTotal, int useCredit) {
                            GaltaBexDic.sendBroadcastRankReward(ZalvoMex.this, alhmTopRankList, credit, createTime, creditTotal, useCredit);
                        }

                        @Override
                        public void doForFalse() {
                            GaltaBexDic.sendBroadcastRankReward(ZalvoMex.this, new ArrayList<HashMap<String, Object>>(), 0, "", 0, 0);
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskTenRewardRank Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * The user's own match lists are queued from doForGeneral rather than doForTrue, so the
     * follow-up fetch does not depend on the true outcome. Refusal broadcasts empty lists.
     */
    public void getAllMatchList() {
        syraRa.addTaskHttp(new SyraRaTaskSportMatchList() {
            @Override
            public void doForGeneral(String response) {
                getUserMatchList();
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue(ArrayList<HashMap<String, Object>> alhmSportMatchList, String disclaimer, ArrayList<HashMap<String, Object>> alhmContract) {
                GaltaBexDic.sendBroadcastSportMatchList(ZalvoMex.this, alhmSportMatchList, disclaimer, alhmContract);
            }

            @Override
            public void doForFalse() {
                GaltaBexDic.sendBroadcastSportMatchList(ZalvoMex.this, new ArrayList<HashMap<String, Object>>(), null, new ArrayList<HashMap<String, Object>>());
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskSportMatchList Failed", true);
            }
        });
    }

    /**
     * The history list goes out through sendBroadcastSportMatchList with a null disclaimer and an
     * empty contract list, the same broadcast getAllMatchList uses. The attend lists need a user
     * id; the history list does not.
     */
    private void getUserMatchList() {
        syraRa.addTaskHttp(new SyraRaTaskHistoryMatchList() {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue(ArrayList<HashMap<String, Object>> alhmHistoryMatchList) {
                GaltaBexDic.sendBroadcastSportMatchList(ZalvoMex.this, alhmHistoryMatchList, null, new ArrayList<HashMap<String, Object>>());
            }

            @Override
            public void doForFalse() {
                GaltaBexDic.sendBroadcastSportMatchList(ZalvoMex.this, new ArrayList<HashMap<String, Object>>(), null, new ArrayList<HashMap<String, Object>>());
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskHistoryMatchList Failed", true);
            }
        });
        // Both attend lists are queued in the same transaction, one after the other, each with its
        // own empty-list reply on refusal.
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskAttendMatchList(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(ArrayList<HashMap<String, Object>> alhmAttendMatchList) {
                            GaltaBexDic.sendBroadcastAttendMatchList(ZalvoMex.this, alhmAttendMatchList);
                        }

                        @Override
                        public void doForFalse() {
                            GaltaBexDic.sendBroadcastAttendMatchList(ZalvoMex.this, new ArrayList<HashMap<String, Object>>());
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskAttendMatchList Failed", true);
                        }
                    });
                    syraRa.addTaskHttp(new SyraRaTaskAttendGroupMatchList(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(ArrayList<HashMap<String, Object>> alhmAttendGroupMatchList) {
                            GaltaBexDic.sendBroadcastAttendGroupMatchList(ZalvoMex.this, alhmAttendGroupMatchList);
                        }

                        @Override
                        public void doForFalse() {
                            GaltaBexDic.sendBroadcastAttendGroupMatchList(ZalvoMex.this, new ArrayList<HashMap<String, Object>>());
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskAttendGroupMatchList Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Success reloads every match list; a refusal only toasts.
     */
    public void attendIndividualMatch(final String matchId, int money) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskAttendAdd(userId, matchId, money) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue() {
                            getAllMatchList();
                        }

                        @Override
                        public void doForFalse() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqcmainmatch_item_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskAttendAdd Failed", true);
                        }
                    });
                }
            }
        });
    }

    public void attendGroupMatch(final String matchId, final String groupName, final boolean isCaptain) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    // isCaptain is sent as 1 or 0.
                    syraRa.addTaskHttp(new SyraRaTaskAttendGroupAdd(userId, matchId, groupName, isCaptain ? 1 : 0) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue() {
                            getAllMatchList();
                        }

                        @Override
                        public void doForFalse() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqcmainmatch_item_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskAttendGroupAdd Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only the captain may remove a member: the stored nickname, user column 5, must equal
     * nickNameCaptain; otherwise a not-captain toast shows and nothing is sent. The user id comes
     * from column 2 here, not from getUserId. Match lists and group scores reload from
     * doForGeneral.
     */
    public void exitGroupMatch(final String matchId, final String groupName, final String nickName, final String nickNameCaptain) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String[] userInfo = telleLiaTransaction.getUserInfo();
                final String userId = userInfo == null ? null : userInfo[2];
                final String nickNameMe = userInfo == null ? null : userInfo[5];
                // A missing user row leaves nickNameMe null and takes the not-captain branch.
                if (nickNameMe != null && nickNameMe.equals(nickNameCaptain)) {
                    if (userId != null) {
                        syraRa.addTaskHttp(new SyraRaTaskAttendGroupExit(matchId, userId, groupName, nickName) {
                            @Override
                            public void doForGeneral(String response) {
                                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                                getAllMatchList();
                                getGroupMatchScore(matchId);
                            }

                            @Override
                            public void doForTrue() {

                            }

                            @Override
                            public void doForFalse() {

                            }

                            @Override
                            public void doForFail() {
                                hintHttp("SyraRaTaskAttendGroupAdd Failed", true);
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ZalvoMex.this, R.string.zqcmainmatch_item_exitteam_hint_notcaptain, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * The reply is tagged with matchId so views can tell which match it belongs to; refusal sends
     * an empty list for that match.
     */
    public void getIndividualMatchScore(String matchId) {
        syraRa.addTaskHttp(new SyraRaTaskAttendResult(matchId) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue(ArrayList<HashMap<String, Object>> alhmAttendList) {
                GaltaBexDic.sendBroadcastAttendList(ZalvoMex.this, matchId, alhmAttendList);
            }

            @Override
            public void doForFalse() {
                GaltaBexDic.sendBroadcastAttendList(ZalvoMex.this, matchId, new ArrayList<HashMap<String, Object>>());
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskAttendList Failed", true);
            }
        });
    }

    /**
     * Like getIndividualMatchScore but for groups; also called after a member leaves a group.
     */
    public void getGroupMatchScore(final String matchId) {
        syraRa.addTaskHttp(new SyraRaTaskAttendGroupMatchScoreList(matchId) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue(ArrayList<HashMap<String, Object>> alhmAttendGroupList) {
                GaltaBexDic.sendBroadcastAttendGroupList(ZalvoMex.this, matchId, alhmAttendGroupList);
            }

            @Override
            public void doForFalse() {
                GaltaBexDic.sendBroadcastAttendGroupList(ZalvoMex.this, matchId, new ArrayList<HashMap<String, Object>>());
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskAttendGroupMatchScoreList Failed", true);
            }
        });
    }

    /**
     * Broadcasts all four lists first, then fetches every head image not yet in the downloads
     * folder. The file name is the last path segment of headImageUrl; null and the text "null" are
     * skipped. Example: a/b/abc.png is checked and fetched as abc.png.
     */
    public void getBuddyAndApplied() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                final String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskQueryBuddy(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(ArrayList<HashMap<String, Object>> alhmBuddy, ArrayList<HashMap<String, Object>> alhmApplied, ArrayList<HashMap<String, Object>> alhmAgree, ArrayList<HashMap<String, Object>> alhmDisagree) {
                            GaltaBexDic.sendBroadcastQueryBuddy(ZalvoMex.this, alhmBuddy, alhmApplied, alhmAgree, alhmDisagree);
                            for (HashMap<String, Object> map : alhmBuddy) {
                                String headImageUrl = (String) map.get("headImageUrl");
                                if (headImageUrl != null && !"null".equals(headImageUrl)) {
                                    headImageUrl = headImageUrl.substring(headImageUrl.lastIndexOf("/") + 1);
                                    File fileHeadImageLocal = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + headImageUrl);
                                    if (!fileHeadImageLocal.exists()) {
                                        downloadHeadImage(headImageUrl);
                                    }
                                }
                            }
                            for (HashMap<String, Object> map : alhmApplied) {
                                String headImageUrl = (String) map.get("headImageUrl");
                                if (headImageUrl != null && !"null".equals(headImageUrl)) {
                                    headImageUrl = headImageUrl.substring(headImageUrl.lastIndexOf("/") + 1);
                                    File fileHeadImageLocal = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + headImageUrl);
                                    if (!fileHeadImageLocal.exists()) {
                                        downloadHeadImage(headImageUrl);
                                    }
                                }
                            }
                            for (HashMap<String, Object> map : alhmAgree) {
                                String headImageUrl = (String) map.get("headImageUrl");
                                if (headImageUrl != null && !"null".equals(headImageUrl)) {
                                    headImageUrl = headImageUrl.substring(headImageUrl.lastIndexOf("/") + 1);
                                    File fileHeadImageLocal = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + headImageUrl);
                                    if (!fileHeadImageLocal.exists()) {
                                        downloadHeadImage(headImageUrl);
                                    }
                                }
                            }
                            for (HashMap<String, Object> map : alhmDisagree) {
                                String headImageUrl = (String) map.get("headImageUrl");
                                if (headImageUrl != null && !"null".equals(headImageUrl)) {
                                    headImageUrl = headImageUrl.substring(headImageUrl.lastIndexOf("/") + 1);
                                    File fileHeadImageLocal = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + headImageUrl);
                                    if (!fileHeadImageLocal.exists()) {
                                        downloadHeadImage(headImageUrl);
                                    }
                                }
                            }
                        }

                        @Override
                        public void doForFalse() {
                            GaltaBexDic.sendBroadcastQueryBuddy(ZalvoMex.this, new ArrayList<HashMap<String, Object>>(), new ArrayList<HashMap<String, Object>>(), new ArrayList<HashMap<String, Object>>(), new ArrayList<HashMap<String, Object>>());
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskCheckAdd Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * On success the profile is broadcast before any head image is fetched. Refusal sends empty
     * fields with a step target of 8000 and zero counts.
     */
    public void getBuddyInfo(final String personId) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskBuddyInfo(userId, personId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(String nickName, String headImageUrl, int accomplishment, int days, String updateTime, int stepTarget, int walk, int run, int sportTime) {
                            GaltaBexDic.sendBroadcastBuddyInfo(ZalvoMex.this, personId, nickName, headImageUrl, accomplishment, days, updateTime, stepTarget, walk, run, sportTime);
                            if (headImageUrl != null && !"null".equals(headImageUrl)) {
                                String s = headImageUrl.substring(headImageUrl.lastIndexOf("/") + 1);
                                File fileHeadImageLocal = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + s);
                                if (!fileHeadImageLocal.exists()) {
                                    downloadHeadImage(s);
                                }
                            }
                        }

                        @Override
                        public void doForFalse() {
                            GaltaBexDic.sendBroadcastBuddyInfo(ZalvoMex.this, personId, null, null, 0, 0, null, 8000, 0, 0, 0);
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskCheckAdd Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * isAgree is sent as 1 or 0. The buddy lists reload from doForGeneral. On refusal, agreeing
     * shows the already-buddy toast and declining shows the generic failure.
     */
    public void setBuddyAgreeOrNot(final String personId, final boolean isAgree) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskSubmitState(userId, personId, isAgree ? 1 : 0) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                            getBuddyAndApplied();
                        }

                        @Override
                        public void doForTrue() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqcmaincommunity_operation_succ, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFalse() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, isAgree ? R.string.zqcmaincommunity_agree_alreadybuddy : R.string.zqcmaincommunity_operation_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskCheckAdd Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * isApplied is sent as 1 or 0, and the toast text follows it; the buddy lists reload from
     * doForGeneral.
     */
    public void setBuddyApplied(final String personId, final boolean isApplied) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskChangeState(userId, personId, isApplied ? 1 : 0) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                            getBuddyAndApplied();
                        }

                        @Override
                        public void doForTrue() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, isApplied ? R.string.zqcmaincommunity_addbuddy_succ : R.string.zqcmaincommunity_operation_succ, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFalse() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, isApplied ? R.string.zqcmaincommunity_addbuddy_failed : R.string.zqcmaincommunity_operation_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskCheckAdd Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Searches by nickname without a user id, so it works while logged out. Refusal broadcasts
     * three nulls.
     */
    public void setBuddyByNickname(String nickname) {
        syraRa.addTaskHttp(new SyraRaTaskBuddyByName(nickname) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue(String personId, String nickname, String headImageUrl) {
                GaltaBexDic.sendBroadcastBuddyByName(ZalvoMex.this, personId, nickname, headImageUrl);
                if (headImageUrl != null && !"null".equals(headImageUrl)) {
                    String s = headImageUrl.substring(headImageUrl.lastIndexOf("/") + 1);
                    File fileHeadImageLocal = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + s);
                    if (!fileHeadImageLocal.exists()) {
                        downloadHeadImage(s);
                    }
                }
            }

            @Override
            public void doForFalse() {
                GaltaBexDic.sendBroadcastBuddyByName(ZalvoMex.this, null, null, null);
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskCheckAdd Failed", true);
            }
        });
    }

    /**
     * Both lists are broadcast before head images are fetched; refusal sends empty lists plus a
     * failure toast.
     */
    public void getBuddyRankingList() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskRankingList(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(ArrayList<HashMap<String, Object>> alhmTop, ArrayList<HashMap<String, Object>> alhmBuddy) {
                            GaltaBexDic.sendBroadcastRankingList(ZalvoMex.this, alhmTop, alhmBuddy);
                            for (HashMap<String, Object> map : alhmBuddy) {
                                String headImageUrl = (String) map.get("headImageUrl");
                                if (headImageUrl != null && !"null".equals(headImageUrl)) {
                                    headImageUrl = headImageUrl.substring(headImageUrl.lastIndexOf("/") + 1);
                                    File fileHeadImageLocal = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + headImageUrl);
                                    if (!fileHeadImageLocal.exists()) {
                                        downloadHeadImage(headImageUrl);
                                    }
                                }
                            }
                            for (HashMap<String, Object> map : alhmTop) {
                                String headImageUrl = (String) map.get("headImageUrl");
                                if (headImageUrl != null && !"null".equals(headImageUrl)) {
                                    headImageUrl = headImageUrl.substring(headImageUrl.lastIndexOf("/") + 1);
                                    File fileHeadImageLocal = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + headImageUrl);
                                    if (!fileHeadImageLocal.exists()) {
                                        downloadHeadImage(headImageUrl);
                                    }
                                }
                            }
                        }

                        @Override
                        public void doForFalse() {
                            GaltaBexDic.sendBroadcastRankingList(ZalvoMex.this, new ArrayList<HashMap<String, Object>>(), new ArrayList<HashMap<String, Object>>());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqcmaincommunity_operation_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskCheckAdd Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Success broadcasts the amount, reloads the check-in list and shows a toast.
     */
    public void checkToday() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskCheckAdd(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(double money) {
                            GaltaBexDic.sendBroadcastCheckAdd(ZalvoMex.this, money);
                            getCheckList();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqcmainclock_clock_succ, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFalse() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqcmainclock_clock_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskCheckAdd Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds a device on the server. Success makes it the default device.
     */
    public void boundNewDevice(final String macAddress) {
        telleLiaTransaction.doTransaction(new NewBoundTask(this, macAddress));
    }

    /**
     * The local remark and the device broadcast update at once, without waiting for the server; a
     * refused change still leaves the local remark in place.
     */
    public void setDeviceRemark(final String macAddress, final String remark) {
        syraRa.addTaskHttp(new SyraRaTaskModifyRemark(macAddress, remark) {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZalvoMex.this, R.string.zqcmainsport_device_item_modify_succ, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void doForFalse() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZalvoMex.this, R.string.zqcmainsport_device_item_modify_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskModifyRemark Failed", true);
            }
        });
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                telleLiaTransaction.setDeviceRemark(macAddress, remark);
            }
        });
        sendBroadcastDevice();
    }

    /**
     * Unbinds a device on the server. Success clears its owner and default flag locally.
     */
    public void unboundOldDevice(final String macAddress) {
        telleLiaTransaction.doTransaction(new UnboundTask(this, macAddress));
    }

    /**
     * Success reloads the profile from the server, which saves it and rebroadcasts the user.
     */
    public void updateUserInfo(String nickname, String sex, int weight, int height, String phone, String birthday, int step) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskUpdate(userId, nickname, sex, weight, height, phone, birthday, step) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue() {
                            getUserInfo();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqcuserprofile_save_succ, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFalse() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqcuserprofile_save_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskUpdate Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks oldPassword against the stored password, user column 1, before contacting the server;
     * a mismatch only toasts. Success shows a toast and then logs out.
     */
    public void updatePassword(final String oldPassword, final String newPassword) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String[] userInfo = telleLiaTransaction.getUserInfo();
                if (userInfo != null) {
                    if (!userInfo[1].equals(oldPassword)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ZalvoMex.this, R.string.zqcuserprofile_updatepassword_oldpasswordwrong, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // The user id for the request comes from column 2 of the user row.
                        syraRa.addTaskHttp(new SyraRaTaskUpdatePassword(userInfo[2], newPassword) {
                            @Override
                            public void doForGeneral(String response) {
                                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                            }

                            @Override
                            public void doForTrue() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ZalvoMex.this, R.string.zqcuserprofile_updatepassword_succ, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                logout();
                            }

                            @Override
                            public void doForFalse() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ZalvoMex.this, R.string.zqcuserprofile_updatepassword_failed, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void doForFail() {
                                hintHttp("SyraRaTaskUpdatePassword Failed", true);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Needs no user id; refusal broadcasts an empty product list.
     */
    public void getProductList() {
        syraRa.addTaskHttp(new SyraRaTaskProductList() {
            @Override
            public void doForGeneral(String response) {
                melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
            }

            @Override
            public void doForTrue(ArrayList<HashMap<String, Object>> alhmProductList) {
                GaltaBexDic.sendBroadcastProductList(ZalvoMex.this, alhmProductList);
            }

            @Override
            public void doForFalse() {
                GaltaBexDic.sendBroadcastProductList(ZalvoMex.this, new ArrayList<HashMap<String, Object>>());
            }

            @Override
            public void doForFail() {
                hintHttp("SyraRaTaskProductList Failed", true);
            }
        });
    }

    /**
     * Refusal broadcasts a null exchange time, so views still get a reply.
     */
    public void getStepCreditInfo() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskStepExchangeInfo(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(String exchangeTime) {
                            GaltaBexDic.sendBroadcastStepExchangeInfo(ZalvoMex.this, exchangeTime);
                        }

                        @Override
                        public void doForFalse() {
                            GaltaBexDic.sendBroadcastStepExchangeInfo(ZalvoMex.this, null);
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskStepExchangeInfo Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends one request per stored device with its MAC address in column 0; each result is
     * broadcast with column 6 of that device row.
     */
    @Deprecated
    public void exchangeStepToCredit() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    String[][] devicess = telleLiaTransaction.getUserDevice();
                    if (devicess != null) {
                        for (int i = 0; i < devicess.length; i++) {
                            final String[] devices = devicess[i];
                            syraRa.addTaskHttp(new SyraRaTaskExchangeStep(userId, devices[0]) {
                                @Override
                                public void doForGeneral(String response) {
                                    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                                }

                                @Override
                                public void doForTrue(int exchangeWalk, int exchangeRun) {
                                    GaltaBexDic.sendBroadcastStepExchange(ZalvoMex.this, devices[6], exchangeWalk, exchangeRun);
                                }

                                @Override
                                public void doForFalse() {

                                }

                                @Override
                                public void doForFail() {
                                    hintHttp("SyraRaTaskExchangeStep Failed", true);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Success refreshes credit info and the profile, broadcasts the per-device results and shows a
     * toast; refusal broadcasts an empty list.
     */
    public void exchangeAllDeviceCredit() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskExchangeUserStep(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(ArrayList<HashMap<String, Object>> alhmExchangeUserStepList) {
                            getStepCreditInfo();
                            getUserInfo();
                            GaltaBexDic.sendBroadcastExchangeUserStep(ZalvoMex.this, alhmExchangeUserStepList);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqccredit_exchange_succ, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFalse() {
                            GaltaBexDic.sendBroadcastExchangeUserStep(ZalvoMex.this, new ArrayList<HashMap<String, Object>>());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqccredit_exchange_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskExchangeUserStep Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Broadcasts the exchange history; refusal sends nothing.
     */
    public void getProductExchangeList() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskExchangeList(userId) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(ArrayList<HashMap<String, Object>> alhmExchangeList) {
                            GaltaBexDic.sendBroadcastExchangeList(ZalvoMex.this, alhmExchangeList);
                        }

                        @Override
                        public void doForFalse() {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskExchangeList Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Success reloads the profile so views show the new credit balance.
     */
    public void exchangeProduct(final String product, final int num, final int useCredit, final double money, final int statu) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskExchangeAdd(userId, product, num, useCredit, money, statu) {
                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue() {
                            getUserInfo();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqccredit_sale_applyforit_succ, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFalse() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZalvoMex.this, R.string.zqccredit_sale_applyforit_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaTaskExchangeAdd Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Uploads three files, feedback.txt, ble.txt and web.txt, under the name in user column 0.
     * Only a failure of the first shows the network hint; the other two fail silently.
     */
    public void feedback() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String[] userInfo = telleLiaTransaction.getUserInfo();
                if (userInfo != null) {
                    syveLin.addTask(new SyveLinTaskUploadFeedback(ZalvoMex.this, userInfo[0], "feedback.txt") {
                        @Override
                        public void doForSucc() {

                        }

                        @Override
                        public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyveLinTaskUploadFeedback Failed", true);
                        }
                    });
                    syveLin.addTask(new SyveLinTaskUploadFeedback(ZalvoMex.this, userInfo[0], "ble.txt") {
                        @Override
                        public void doForSucc() {

                        }

                        @Override
                        public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {

                        }

                        @Override
                        public void doForFail() {

                        }
                    });
                    syveLin.addTask(new SyveLinTaskUploadFeedback(ZalvoMex.this, userInfo[0], "web.txt") {
                        @Override
                        public void doForSucc() {

                        }

                        @Override
                        public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {

                        }

                        @Override
                        public void doForFail() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads the update description and reads it, then either fetches a newer app package or,
     * when the app is current, pulls missing advertisement images, the QR image, the current
     * firmware zip and each listed older firmware zip. Progress and outcome reach views through
     * sendBroadcastUpdate.
     */
    public void updateApp() {
        syveLin.addTask(new SyveLinTaskDownloadUpdateFile(this) {
            @Override
            public void doForSucc() {
                melnoZa.addTaskRead(new MelnoZaTaskReadUpdateFile(ZalvoMex.this) {
                    @Override
                    public void doForFail() {
                        GaltaBexDic.sendBroadcastUpdate(ZalvoMex.this, GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_UPDATEFAILED, null);
                    }

                    @Override
                    public void doForUpdateFile(String downloadQR, String versionAndroid, String downloadAndroid, JSONArray versionOldDFU, String versionDFU, String downloadDatDFU, String downloadBinDFU, String downloadZipDFU, final ArrayList<HashMap<String, String>> alhmAdvertisement) {
                        // compareVersion(versionAndroid, app_version) returning 1 selects the app
                        // download; any other result takes the no-update branch.
                        if (MyAlgorithm.compareVersion(versionAndroid, getString(R.string.app_version)) == 1) {
                            // Strips a fixed URL prefix to get the path that SyveLinTask
                            // downloads; the URL must start with that prefix for the remaining
                            // path to be right.
                            String ftpDownloadAndroid = downloadAndroid.substring("http://203.0.113.100:3000/image/".length());
                            syveLin.addTask(new SyveLinTask(ZalvoMex.this, ftpDownloadAndroid, "com.lorleria.apk", false, 0) {
                                @Override
                                public void doForSucc() {
                                    // The package is installed only when hasSameSigner confirms
                                    // it; a mismatch is logged and reported as failed.
                                    if (hasSameSigner(String.valueOf(localFile))) {
                                        GaltaBexDic.sendBroadcastUpdate(ZalvoMex.this, GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_UPDATESUCC, alhmAdvertisement);
                                        MyFunction.installApk(ZalvoMex.this, localFile);
                                    } else {
                                        sysout("Update package signature mismatch", true);
                                        GaltaBexDic.sendBroadcastUpdate(ZalvoMex.this, GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_UPDATEFAILED, alhmAdvertisement);
                                    }
                                }

                                @Override
                                public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {
                                    if (sumBytes != 0) {
                                        // Percent is computed in long before the cast: 5 of 20
                                        // units gives 100 * 5 / 20 = 25. A total of 0 skips the
                                        // broadcast, which avoids dividing by zero.
                                        int process = (int) (100 * currentBytes / sumBytes);
                                        GaltaBexDic.sendBroadcastUpdate(ZalvoMex.this, process, alhmAdvertisement);
                                    }
                                }

                                @Override
                                public void doForFail() {
                                    hintHttp("SyveLinTaskDownloadUpdateFile Failed", true);
                                    GaltaBexDic.sendBroadcastUpdate(ZalvoMex.this, GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_UPDATEFAILED, alhmAdvertisement);
                                }
                            });
                        } else {
                            // Advertisement names are the last URL path segment. Images already in
                            // downloads are skipped, and each new download sends another no-update
                            // broadcast on success.
                            for (HashMap<String, String> hmAdvertisement : alhmAdvertisement) {
                                String url = hmAdvertisement.get("url");
                                final String name = url.substring(url.lastIndexOf("/") + 1);
                                if (!new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + name).exists()) {
                                    syveLin.addTask(new SyveLinTaskDownloadAdvertisement(ZalvoMex.this, name) {
                                        @Override
                                        public void doForSucc() {
                                            GaltaBexDic.sendBroadcastUpdate(ZalvoMex.this, GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_NOUPDATE, alhmAdvertisement);
                                        }

                                        @Override
                                        public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {

                                        }

                                        @Override
                                        public void doForFail() {

                                        }
                                    });
                                }
                            }
                            // The QR image and the firmware zip are fetched on every no-update
                            // pass, whether or not they already exist locally.
                            final String ftpFeelTQR = downloadQR.substring("http://203.0.113.100:3000/image/".length());
                            syveLin.addTask(new SyveLinTask(ZalvoMex.this, ftpFeelTQR, "feelt_qr.png", false, 0) {
                                @Override
                                public void doForSucc() {

                                }

                                @Override
                                public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {

                                }

                                @Override
                                public void doForFail() {
                                    hintHttp("SyveLinTaskDownloadUpdateFile Failed", true);
                                }
                            });
                            final String ftpDownloadZipDFU = downloadZipDFU.substring("http://203.0.113.100:3000/image/".length());
                            syveLin.addTask(new SyveLinTask(ZalvoMex.this, ftpDownloadZipDFU, "application.zip", false, 0) {
                                @Override
                                public void doForSucc() {

                                }

                                @Override
                                public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {

                                }

                                @Override
                                public void doForFail() {
                                    hintHttp("SyveLinTaskDownloadUpdateFile Failed", true);
                                }
                            });
                            if (versionOldDFU != null) {
                                for (int i = 0; i < versionOldDFU.length(); i++) {
                                    // optString gives an empty string for a missing entry.
                                    // Example: entry 1.4.0 gives applicationV1.4.0.zip, used as
                                    // both remote and local name.
                                    final String ftpDownloadZipDFUOld = "applicationV" + versionOldDFU.optString(i) + ".zip";
                                    syveLin.addTask(new SyveLinTask(ZalvoMex.this, ftpDownloadZipDFUOld, ftpDownloadZipDFUOld, false, 0) {
                                        @Override
                                        public void doForSucc() {

                                        }

                                        @Override
                                        public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {

                                        }

                                        @Override
                                        public void doForFail() {

                                        }
                                    });
                                }
                            }
                            // No-update goes out right after the downloads are queued, before any
                            // of them finish.
                            GaltaBexDic.sendBroadcastUpdate(ZalvoMex.this, GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_NOUPDATE, alhmAdvertisement);
                        }
                    }
                });
            }

            @Override
            public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {

            }

            @Override
            public void doForFail() {
                hintHttp("SyveLinTaskDownloadUpdateFile Failed", true);
                GaltaBexDic.sendBroadcastUpdate(ZalvoMex.this, GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_UPDATEFAILED, null);
            }
        });
    }

    /**
     * True only when the archive parses, carries at least one signature, has this app's package
     * name, and its signature array equals the installed one element by element, including order
     * and count. A missing package gives false.
     */
    private boolean hasSameSigner(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads to localFile, scales to 350 × 350 bounds, crops a circle of radius 175, compresses
     * with the argument 150 and saves it as roundHeadImageFile.png in downloads. Each bitmap is
     * recycled once the next one is built. A failed decode leaves no round image and sends no
     * broadcast.
     */
    public void downloadHttpHeadImage(String remoteFile, String localFile, final String roundHeadImageFile) {
        MyHttp.downloadFile(new MyHttpDownloadTask(remoteFile, localFile) {
            @Override
            public void doForSucc() {
                // localFile here is the download task's own field.
                if (localFile != null) {
                    int w = 350;
                    int h = 350;
                    Bitmap bitmap = MyFunction.getImageByPath(localFile, w, h);
                    if (bitmap != null) {
                        Bitmap bitmapCircle = MyFunction.getCircleBitmap(bitmap, w / 2);
                        bitmap.recycle();
                        Bitmap bitmapCompress = MyFunction.compressImage(bitmapCircle, 150);
                        bitmapCircle.recycle();
                        MyFunction.saveBitmap(bitmapCompress, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/", roundHeadImageFile + ".png");
                        sendBroadcastUser();
                    }
                }
            }

            @Override
            public void doForProcess(double process) {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    /**
     * Success rebroadcasts the user so views reload the image; failures are silent.
     */
    public void downloadHeadImage(final String headImage) {
        syveLin.addTask(new SyveLinTaskDownloadHeadImage(this, headImage) {
            @Override
            public void doForSucc() {
                sendBroadcastUser();
            }

            @Override
            public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    /**
     * Uploads the local image named from user column 0 plus .png; success does nothing further.
     */
    public void uploadHeadImage() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String[] userInfo = telleLiaTransaction.getUserInfo();
                if (userInfo != null) {
                    syveLin.addTask(new SyveLinTaskUploadHeadImage(ZalvoMex.this, userInfo[0] + ".png") {
                        @Override
                        public void doForSucc() {

                        }

                        @Override
                        public void doForProcess(long sumBytes, long currentBytes, long bytesEachTime) {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyveLinTaskUploadHeadImage Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Two steps: upload userInfo[0].png, then register the returned server file name against the
     * user id in column 2. Success reloads the profile.
     */
    public void uploadHeadImageHttp() {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                final String[] userInfo = telleLiaTransaction.getUserInfo();
                if (userInfo != null) {
                    syraRa.addTaskHttpUpload(new SyraRaUploadTaskUploads(ZalvoMex.this, userInfo[0] + ".png") {
                        @Override
                        public void doForProcess(double process) {
                        }

                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForTrue(final String fileName) {
                            syraRa.addTaskHttp(new SyraRaTaskUpdateHeadImage(userInfo[2], fileName) {
                                @Override
                                public void doForGeneral(String response) {
                                    melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                                }

                                @Override
                                public void doForTrue() {
                                    getUserInfo();
                                }

                                @Override
                                public void doForFalse() {

                                }

                                @Override
                                public void doForFail() {
                                    hintHttp("SyraRaTaskUpdateHeadImage Failed", true);
                                }
                            });
                        }

                        @Override
                        public void doForFalse() {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaUploadTaskUploads Failed", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * The tag joins matchId and orderRate with ';', and a null matchId sends null. Example: match
     * m1 with rate 2 gives m1;2.
     */
    public void getWeixinpayParameters(final int orderRate, final String matchId) {
        telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
            @Override
            public void doTransaction() {
                String userId = telleLiaTransaction.getUserId();
                if (userId != null) {
                    syraRa.addTaskHttp(new SyraRaTaskWeixinpay(orderRate, userId, matchId) {
                        @Override
                        public void doForTrue(String appid, String mch_id, String prepay_id, String nonce_str, long time_stamp, String package_value, String sign) {
                            String s = matchId == null ? null : matchId + ";" + orderRate;
                            GaltaBexDic.sendBroadcastWeixinpay(ZalvoMex.this, appid, mch_id, prepay_id, nonce_str, time_stamp, package_value, sign, s);
                        }

                        @Override
                        public void doForGeneral(String response) {
                            melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(ZalvoMex.this, true, getFileContent(response)));
                        }

                        @Override
                        public void doForFalse() {

                        }

                        @Override
                        public void doForFail() {
                            hintHttp("SyraRaUploadTaskUploads Failed", true);
                        }
                    });
                }
            }
        });
    }
}
