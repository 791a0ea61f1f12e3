/*
 * Shows a panel of test buttons that binds to the local ZalvoMex service and sends one service
 * request per button, then logs the replies that come back as local broadcasts with action
 * ZQC_VIEW. The service reference is filled in asynchronously by the ServiceConnection after
 * onCreate calls bindService, so every click and most broadcast branches check it for null first.
 * Replies are routed by the ZQC_VIEW_OPE extra: each branch reads its own extras and writes a
 * summary back through the service's sysout, and the close operation finishes the activity even
 * when no service is bound. onDestroy undoes both the binding and the receiver registration made
 * in onCreate. A separate activity-result path handles request code 0: it reads an image from the
 * path that MyFunction extracts from the result intent, reshapes and compresses it with MyFunction
 * helpers, and saves it as 1.png under the app's external Downloads directory.
 */
package galtabex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.lorleria.R;

import java.util.ArrayList;
import java.util.HashMap;

import model.MyFunction;

import zalvomex.ZalvoMex;

/**
 * Test screen that drives ZalvoMex from one button per operation and writes every ZQC_VIEW local
 * broadcast it receives to the service log.
 */
public class ZqcTest extends Activity {

    /**
     * The button fields are used only in onCreate to attach the shared listener; onClick tells
     * buttons apart by view id, not by these fields.
     */
    private Button btnDoForNewDay;		//新的一天
    private Button btnUpdateApp;		//登录
    private Button btnLogin;			//退出登录
    private Button btnAbstract;			//首页
    private Button btnUserinfo;			//用户信息
    private Button btnBoundlist;		//绑定设备列表
    private Button btnStartScan;		//开始搜索设备
    private Button btnStopScan;			//停止搜索设备
    private Button btnRestartBle;		//重启蓝牙
    private Button btnBoundNew;			//绑定新设备
    private Button btnUnboundOld;		//解绑旧设备
    private Button btnSetDefault;		//设置默认设备
    private Button btnDatabaseApp;		//显示数据库
    private Button btnDatabaseUser;		//新首页
    private Button btnDatabaseDevice;	//打开新的测试页面

    /**
     * Set only by onServiceConnected, and cleared on disconnect and in onDestroy; while it is null
     * no request can be sent, so every reader checks it first.
     */
    private ZalvoMex zalvoMex;
    /**
     * Holds the return value of bindService; onDestroy unbinds only when it is true, because
     * unbinding a connection that was never bound throws IllegalArgumentException.
     */
    private boolean isBound;

    private boolean isLogin = true;
    private boolean isComplete = true;	//正常完成标识

    /**
     * One listener is shared by all fifteen buttons and dispatches on the clicked view's id, so a
     * new button needs both a case here and a setOnClickListener call in onCreate.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Start time for the print after the switch. onClick runs on the main thread, so the
            // printed figure is how long the call blocked the UI.
            long time = System.currentTimeMillis();

            switch (v.getId()) {
                // Each service case is skipped silently while the service is not yet connected,
                // for example after a tap that comes before onServiceConnected has run.
                case R.id.zqcmain_btn11:
                    if (zalvoMex != null)
                        zalvoMex.doForNewDay();
                    break;
                case R.id.zqcmain_btn12:
                    if (zalvoMex != null)
                        zalvoMex.login("1", "1");
                    break;
                case R.id.zqcmain_btn13:
                    if (zalvoMex != null)
                        zalvoMex.logout();
                    break;
                case R.id.zqcmain_btn21:
                    if (zalvoMex != null)
                        zalvoMex.getAbstract();
                    break;
                case R.id.zqcmain_btn22:
                    if (zalvoMex != null)
                        zalvoMex.getUserInfo();
                    break;
                case R.id.zqcmain_btn23:
                    if (zalvoMex != null)
                        zalvoMex.getBoundList();
                    break;
                case R.id.zqcmain_btn31:
                    if (zalvoMex != null)
                        zalvoMex.requestStartScan(8000);
                    break;
                case R.id.zqcmain_btn32:
                    if (zalvoMex != null)
                        zalvoMex.requestStopScan();
                    break;
                case R.id.zqcmain_btn33:
                    if (zalvoMex != null)
                        zalvoMex.requestRestartBLE();
                    break;
                // The three device cases pass the same literal address, so binding, unbinding and
                // setting the default all act on one device.
                case R.id.zqcmain_btn41:
                    if (zalvoMex != null)
                        zalvoMex.boundNewDevice("FD:A3:DF:07:D2:08");
                    break;
                case R.id.zqcmain_btn42:
                    if (zalvoMex != null)
                        zalvoMex.unboundOldDevice("FD:A3:DF:07:D2:08");
                    break;
                case R.id.zqcmain_btn43:
                    if (zalvoMex != null)
                        zalvoMex.setDefaultDevice("FD:A3:DF:07:D2:08");
                    break;
                case R.id.zqcmain_btn51:
                    if (zalvoMex != null)
                        zalvoMex.showDatabase();
                    break;
                case R.id.zqcmain_btn52:
                    if (zalvoMex != null)
                        zalvoMex.getNewAbstract();
                    break;
                // Starts another instance of this same activity on top of the stack. It needs no
                // service, so it has no guard, and the new instance makes its own binding and
                // receiver registration.
                case R.id.zqcmain_btn53:
                    startActivity(new Intent(ZqcTest.this, ZqcTest.class));
                    break;
            }

            // Printed to standard output rather than through the service log, so it also works
            // when zalvoMex is null; for the launch case it times only the startActivity call, not
            // the new screen's startup.
            System.out.println((System.currentTimeMillis() - time) + " ms");
        }
    };

    /**
     * Binding is asynchronous. onServiceConnected runs on the main thread some time after
     * bindService returns, which is why zalvoMex starts out null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away. Clearing the field makes the click and
            // broadcast guards skip the service until a reconnect runs onServiceConnected again.
            zalvoMex = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for the binder returned by the in-process ZalvoMex; a binder of
            // any other type throws ClassCastException here.
            ZalvoMex.LocalBinder binder = (ZalvoMex.LocalBinder) service;
            zalvoMex = binder.getService();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which return null before a layout is set; the
        // setOnClickListener calls would then throw NullPointerException.
        setContentView(R.layout.zqctest);

        btnDoForNewDay = (Button) findViewById(R.id.zqcmain_btn11);
        btnUpdateApp = (Button) findViewById(R.id.zqcmain_btn12);
        btnLogin = (Button) findViewById(R.id.zqcmain_btn13);
        btnAbstract = (Button) findViewById(R.id.zqcmain_btn21);
        btnUserinfo = (Button) findViewById(R.id.zqcmain_btn22);
        btnBoundlist = (Button) findViewById(R.id.zqcmain_btn23);
        btnStartScan = (Button) findViewById(R.id.zqcmain_btn31);
        btnStopScan = (Button) findViewById(R.id.zqcmain_btn32);
        btnRestartBle = (Button) findViewById(R.id.zqcmain_btn33);
        btnBoundNew = (Button) findViewById(R.id.zqcmain_btn41);
        btnUnboundOld = (Button) findViewById(R.id.zqcmain_btn42);
        btnSetDefault = (Button) findViewById(R.id.zqcmain_btn43);
        btnDatabaseApp = (Button) findViewById(R.id.zqcmain_btn51);
        btnDatabaseUser = (Button) findViewById(R.id.zqcmain_btn52);
        btnDatabaseDevice = (Button) findViewById(R.id.zqcmain_btn53);

        // Without these registrations a button does nothing, even though onClick has a case for
        // its id.
        btnDoForNewDay.setOnClickListener(onClickListener);
        btnUpdateApp.setOnClickListener(onClickListener);
        btnLogin.setOnClickListener(onClickListener);
        btnAbstract.setOnClickListener(onClickListener);
        btnUserinfo.setOnClickListener(onClickListener);
        btnBoundlist.setOnClickListener(onClickListener);
        btnStartScan.setOnClickListener(onClickListener);
        btnStopScan.setOnClickListener(onClickListener);
        btnRestartBle.setOnClickListener(onClickListener);
        btnBoundNew.setOnClickListener(onClickListener);
        btnUnboundOld.setOnClickListener(onClickListener);
        btnSetDefault.setOnClickListener(onClickListener);
        btnDatabaseApp.setOnClickListener(onClickListener);
        btnDatabaseUser.setOnClickListener(onClickListener);
        btnDatabaseDevice.setOnClickListener(onClickListener);

        // Registered before bindService, so broadcasts can arrive while zalvoMex is still null.
        // That is why the log call below checks for null.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("ZQC_VIEW"));

        //绑定 ZalvoMex
        isBound = bindService(new Intent(this, ZalvoMex.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinds whenever bindService succeeded. The field is cleared first so that
        // clicks and broadcasts after this point skip the service.
        if (isBound) {
            isBound = false;
            zalvoMex = null;
            unbindService(serviceConnection);
        }
        // Runs on every destroy, bound or not, because the registration in onCreate is
        // unconditional; a receiver left registered would keep getting broadcasts for a finished
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 is handled. Any other code goes through the default case and reaches
        // the superclass call.
        switch (requestCode) {
            case 0:
                // If this path is null, or the bitmap decoded below is null, control reaches the
                // return and the method ends without calling super.
                String pathImage = MyFunction.getImagePathByIntent(this, intent);

                if (pathImage != null) {
                    // The same value is passed as both dimension arguments, so both reading the
                    // image and making the circle use 400.
                    int size = 400;
                    //读取原图片
                    Bitmap bitmapOld = MyFunction.getImageByPath(pathImage, size, size);

                    if (bitmapOld != null) {
                        //读取圆形图片
                        Bitmap bitmapCircle = MyFunction.getCircleBitmap(bitmapOld, (size < size) ? size : size);
                        // Each intermediate bitmap is recycled right after the next one is built
                        // from it, so neither bitmapOld nor bitmapCircle may be used after its
                        // recycle call.
                        bitmapOld.recycle();
                        //压缩图片
                        Bitmap bitmapNew = MyFunction.compressImage(bitmapCircle, 200);
                        // The save that follows writes under the fixed name 1.png in the
                        // app-specific Downloads directory, so every run targets the same file.
                        bitmapCircle.recycle();
                        //保存图片
                        MyFunction.saveBitmap(bitmapNew, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/", (1 + ".png"));
                        // Using break rather than return is what lets a fully saved image continue
                        // to super.onActivityResult.
                        break;
                    }
                }

                return;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Receives only the ZQC_VIEW local broadcasts registered in onCreate. LocalBroadcastManager
     * delivers them on the main thread, the same thread that sets and clears zalvoMex, so the null
     * checks cannot race the connection callbacks.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Repeats the filter's action check, so a broadcast with any other action is ignored.
            if ("ZQC_VIEW".equals(action)) {
                String operation = intent.getStringExtra("ZQC_VIEW_OPE");

                // Every operation is logged here first when the service is present, including
                // unknown ones and NETERROR.
                if (zalvoMex != null)
                    zalvoMex.sysout("ZqcTest Receive Broadcast : " + operation, false);

                // Past this guard zalvoMex is non-null in every branch except CLOSE, which does
                // not use it. For example, a HISTORY reply that arrives before binding completes
                // is dropped without being logged.
                if (zalvoMex == null && !"ZQC_VIEW_OPE_CLOSE".equals(operation))
                    return;

                // A missing extra falls back to the getter's default: false here, 8000 for
                // stepTarget, 0 for the int counts and null for strings. That fallback is what
                // gets logged.
                if ("ZQC_VIEW_OPE_REGISTER".equals(operation)) {
                    boolean isSucc = intent.getBooleanExtra("successful", false);

                    zalvoMex.sysout(operation + " : " + String.valueOf(isSucc), false);
                } else if ("ZQC_VIEW_OPE_HISTORY".equals(operation)) {
                    int stepTarget = intent.getIntExtra("stepTarget", 8000);
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmHistory = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("ZQC_VIEW_OPE_HISTORYRESULT_DATA");

                    zalvoMex.sysout(operation + " : " + alhmHistory, false);
                } else if ("ZQC_VIEW_OPE_GETUSERCACHE".equals(operation)) {
                    // Every user field arrives as a string extra under an upper-case key, and only
                    // the month-step value goes into the log line.
                    String u_loginName = intent.getStringExtra("LOGINNAME");
                    String u_password = intent.getStringExtra("PASSWORD");
                    String u_userId = intent.getStringExtra("USERID");
                    String u_syncAsync = intent.getStringExtra("ISINIT");
                    String u_syncTime = intent.getStringExtra("UPDATETIME");
                    String u_nickName = intent.getStringExtra("NICKNAME");
                    String u_headImagePathLocal = intent.getStringExtra("HEADIMAGEURL");
                    String u_accomplishment = intent.getStringExtra("ACCOMPLISHMENT");
                    String u_days = intent.getStringExtra("DAYS");
                    String u_monthStep = intent.getStringExtra("MONTHSTEP");
                    String u_boundInfo = intent.getStringExtra("BOUNDINFO");
                    String u_stepTarget = intent.getStringExtra("STEPTARGET");
                    String u_sex = intent.getStringExtra("SEX");
                    String u_birthday = intent.getStringExtra("BIRTHDAY");
                    String u_height = intent.getStringExtra("HEIGHT");
                    String u_weight = intent.getStringExtra("WEIGHT");
                    String u_phone = intent.getStringExtra("PHONE");
                    String u_creditTotal = intent.getStringExtra("CREDITTOTAL");
                    String u_money = intent.getStringExtra("MONEY");
                    String u_useCredit = intent.getStringExtra("USECREDIT");

                    zalvoMex.sysout(operation + " : " + u_monthStep, false);
                } else if ("ZQC_VIEW_OPE_GETDEVICECACHE".equals(operation)) {
                    @SuppressWarnings({ "unused", "unchecked" })
                    ArrayList<String> alsTemp = (ArrayList<String>) intent.getSerializableExtra("ZQC_VIEW_OPE_GETDEVICECACHE_DATA");
                } else if ("ZQC_VIEW_OPE_GETBLESCANSTATE".equals(operation)) {
                    // A scan report carries address, name and signal strength as separate extras;
                    // only the address is logged, and rssi reads 0 when the extra is absent.
                    String address = intent.getStringExtra("ADDRESS");
                    String name = intent.getStringExtra("NAME");
                    int rssi = intent.getIntExtra("RSSI", 0);

                    zalvoMex.sysout(operation + " : " + address, false);
                } else if ("ZQC_VIEW_OPE_GETBLESTATE".equals(operation)) {
                    // The Bluetooth state arrives as a single serialized map of string to integer,
                    // and its toString output is what gets logged.
                    @SuppressWarnings({ "unchecked"})
                    HashMap<String, Integer> hmBleState = (HashMap<String, Integer>) intent.getSerializableExtra("ZQC_VIEW_OPE_GETBLESTATE_DATA");

                    zalvoMex.sysout(operation + " : " + hmBleState, false);
                } else if ("ZQC_VIEW_OPE_CHECKLIST".equals(operation)) {
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmCheckList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("data");

                    zalvoMex.sysout(operation + " : " + alhmCheckList, false);
                } else if ("ZQC_VIEW_OPE_PRODUCTLIST".equals(operation)) {
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmProductList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("data");

                    zalvoMex.sysout(operation + " : " + alhmProductList, false);
                } else if ("ZQC_VIEW_OPE_EXCHANGELIST".equals(operation)) {
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmExchangeList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("data");

                    zalvoMex.sysout(operation + " : " + alhmExchangeList, false);
                } else if ("ZQC_VIEW_OPE_STEPEXCHANGEINFO".equals(operation)) {
                    // Only the exchange time string is logged; it is null when the sender omitted
                    // it.
                    String exchangeTime = intent.getStringExtra("exchangeTime");

                    zalvoMex.sysout(operation + " : " + exchangeTime, false);
                } else if ("ZQC_VIEW_OPE_STEPEXCHANGE".equals(operation)) {
                    // The walk and run counts default to 0 and are read alongside the device name,
                    // which is the only value logged.
                    String websiteMoblie = intent.getStringExtra("deviceName");
                    int stepWalk = intent.getIntExtra("exchangeWalk", 0);
                    int stepRun = intent.getIntExtra("exchangeRun", 0);

                    zalvoMex.sysout(operation + " : " + websiteMoblie, false);
                } else if ("ZQC_VIEW_OPE_EXCHANGEUSERSTEP".equals(operation)) {
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmExchangeUserStepList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("data");

                    zalvoMex.sysout(operation + " : " + alhmExchangeUserStepList, false);
                } else if ("ZQC_VIEW_OPE_RANKLIST".equals(operation)) {
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmRankList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("data");

                    zalvoMex.sysout(operation + " : " + alhmRankList, false);
                } else if ("ZQC_VIEW_OPE_RANKLISTREWARDINFO".equals(operation)) {
                    // Logs the credit extra, which shows 0 when the sender left it out.
                    int rewardTotal = intent.getIntExtra("credit", 0);
                    String rewardTime = intent.getStringExtra("creatTime");

                    zalvoMex.sysout(operation + " : " + rewardTotal, false);
                } else if ("ZQC_VIEW_OPE_RANKREWARD".equals(operation)) {
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmRankList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("data");
                    // The reward reply combines a list under "data" with three int counts, each
                    // defaulting to 0; only the list is logged.
                    int rewardTotal = intent.getIntExtra("credit", 0);
                    String exchangeTime = intent.getStringExtra("creatTime");
                    int rewardHeap = intent.getIntExtra("creditTotal", 0);
                    int rewardLeft = intent.getIntExtra("useCredit", 0);

                    zalvoMex.sysout(operation + " : " + alhmRankList, false);
                } else if ("ZQC_VIEW_OPE_SPORTMATCHLIST".equals(operation)) {
                    // Here, and in the four attend branches below, the extra key is the operation
                    // name itself, not "data".
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmSportMatchList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("ZQC_VIEW_OPE_SPORTMATCHLIST");

                    zalvoMex.sysout(operation + " : " + alhmSportMatchList, false);
                } else if ("ZQC_VIEW_OPE_ATTENDLIST".equals(operation)) {
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmAttendList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("ZQC_VIEW_OPE_ATTENDLIST");

                    zalvoMex.sysout(operation + " : " + alhmAttendList, false);
                } else if ("ZQC_VIEW_OPE_ATTENDMATCHLIST".equals(operation)) {
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmAttendMatchList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("ZQC_VIEW_OPE_ATTENDMATCHLIST");

                    zalvoMex.sysout(operation + " : " + alhmAttendMatchList, false);
                } else if ("ZQC_VIEW_OPE_ATTENDGROUPLIST".equals(operation)) {
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmAttendGroupList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("ZQC_VIEW_OPE_ATTENDGROUPLIST");

                    zalvoMex.sysout(operation + " : " + alhmAttendGroupList, false);
                } else if ("ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST".equals(operation)) {
                    @SuppressWarnings({ "unchecked", "unused" })
                    ArrayList<HashMap<String, Object>> alhmAttendGroupMatchList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST");

                    zalvoMex.sysout(operation + " : " + alhmAttendGroupMatchList, false);
                } else if ("ZQC_VIEW_OPE_NETERROR".equals(operation)) {
                    //暂不处理
                } else if ("ZQC_VIEW_OPE_CLOSE".equals(operation)) {
                    // Runs even when zalvoMex is null, so the service side can close this screen
                    // before or after binding completes; finishing leads to onDestroy, which
                    // releases the binding and the receiver.
                    ZqcTest.super.finish();
                }
            }
        }
    };
}
