/*
 * Runs a splash screen that shows cached advertisement images while a bound ZalvoMex service
 * checks for an app update. onCreate registers a local receiver for "ZQC_VIEW" broadcasts, binds
 * the service and may show a new-version feature dialog. The receiver drives everything else:
 * update progress fills the bar, a no-update result loads the advertisement list and starts a
 * rotation that switches images every TIME_INTERVAL through the main-thread handler, and a
 * successful update leads into the APK install path, which asks for install permission on Android
 * O and later. The flags isUpdating, isShowingUpdate and isAdvertisementReady, shared by the
 * receiver, the dialogs and the rotation, decide when the screen may close.
 */
package galtabex;

import android.Manifest;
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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorleria.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import model.MyAlgorithm;
import model.MyFunction;

import zalvomex.ZalvoMex;

public class ZqcAdvertisement extends Activity
{
    // request codes and timing
    private static final int INSTALL_PACKAGES_REQUESTCODE = 10010;
    /**
     * Request code for the unknown app sources settings screen; onActivityResult reacts to it by
     * running the install check again.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 10012;
    /**
     * Delay in milliseconds between advertisement switches, so 5000 gives one image every 5
     * seconds.
     */
    private static final long TIME_INTERVAL = 5000;

    // widgets
    private LinearLayout ll;
    private ImageView iv;
    private ProgressBar pbUpdate;
    private TextView tvHint;

    // data
    private Handler handler;
    private ZalvoMex zalvoMex;
    private ArrayList<HashMap<String, String>> alhmAdvertisement;
    /**
     * Incremented before each display attempt, so with three entries the first image shown is
     * index 1, not 0.
     */
    private int currentIndex = 0;
    private String pathDownload;                    // download path
    private boolean isShowAdvertisement = false;    // judge if is showing advertisement
    /**
     * Starts true so that pressing OK in the new-feature dialog does not close the screen before
     * the advertisement list has arrived.
     */
    private boolean isAdvertisementReady = true;    // judge if is advertisement is ready
    /**
     * While true, finish() does nothing, so the screen stays open until the service reports that
     * no update is needed.
     */
    private boolean isUpdating = true;              // judge if is updating
    private boolean isShowingUpdate = true;         // judge if is showing update information

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zqcadvertisement);

        this.ll = (LinearLayout) findViewById(R.id.zqcadvertisement_ll);
        this.iv = (ImageView) findViewById(R.id.zqcadvertisement_iv);
        this.pbUpdate = (ProgressBar) findViewById(R.id.zqclogin_pbupdate);
        this.tvHint = (TextView) findViewById(R.id.zqclogin_tvhint);
        this.ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ZqcAdvertisement.this.finish();
            }
        });

        // init parameters
        this.alhmAdvertisement = new ArrayList<HashMap<String, String>>();
        // Advertisement images and the downloaded APK are both looked up by file name inside this
        // app-specific downloads folder; the trailing slash lets names be appended directly.
        this.pathDownload = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        // True only when the stored version differed and the feature dialog was opened; the
        // rotation keeps polling while it stays true.
        this.isShowingUpdate = this.doIfNewInstall();
        // Bound to the main looper so the delayed rotation runnables touch the views on the UI
        // thread.
        this.handler = new Handler(this.getMainLooper());

        // 注册接受通知的广播
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter("ZQC_VIEW"));

        // 开启要监测的service
        Intent it = new Intent(ZqcAdvertisement.this, ZalvoMex.class);
        // The service reference arrives later in onServiceConnected, which is why every use of
        // zalvoMex checks for null first.
        this.bindService(it, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void finish()
    {
        // Tapping the layout and the dialogs all route here, so none of them can close the screen
        // while an update is running; the receiver's close operations call super.finish() to get
        // past this guard.
        if(!this.isUpdating)
        {
            super.finish();
            // Swaps in the fadein/fadeout resources for the closing transition.
            this.overridePendingTransition(R.layout.fadein, R.layout.fadeout);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Lifecycle events are forwarded to the service only once it is connected.
        if(this.zalvoMex != null) this.zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_ADVERTISEMENT, GaltaBexDic.ZQC_VIEW_ONRESUME);
    }

    @Override
    protected void onPause()
    {
        if(this.zalvoMex != null) this.zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_ADVERTISEMENT, GaltaBexDic.ZQC_VIEW_ONPAUSE);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // 取消监测的service
        if(this.zalvoMex != null)
        {
            this.zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_ADVERTISEMENT, GaltaBexDic.ZQC_VIEW_ONUNBIND);
            // Cleared before unbinding so later lifecycle and receiver calls skip the service.
            this.zalvoMex = null;
        }
        // The binding made in onCreate is released whether or not a connection is held.
        this.unbindService(serviceConnection);

        // 注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        // Drops any pending rotation runnable so showAdvertisement cannot run on a destroyed
        // activity.
        this.handler.removeCallbacksAndMessages(null);
        this.isAdvertisementReady = false;
        super.onDestroy();
    }

    // check if is Android O
    private void checkIsAndroidO()
    {
        // Same APK location that onRequestPermissionsResult builds, inside the downloads folder.
        String localFile = this.pathDownload + "com.lorleria.apk";
        // From Android O, installing a package needs the user to allow this app as an install
        // source; earlier versions install directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if(b)
            {
                MyFunction.installApk(this, localFile);
                GaltaBexDic.sendBroadcastClose(this);
            }
            else
            {
                // Any dismissal of this explanation dialog, including OK, goes on to the
                // permission request, whose answer arrives in onRequestPermissionsResult.
                View view = this.getLayoutInflater().inflate(R.layout.zqcadvertisement_updatehint, null);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_request)
                        .setView(view)
                        .setPositiveButton(R.string.ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                ActivityCompat.requestPermissions(ZqcAdvertisement.this,
                                        new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                                        ZqcAdvertisement.INSTALL_PACKAGES_REQUESTCODE);
                            }
                        })
                        .show();
            }
        }
        else
        {
            MyFunction.installApk(this, localFile);
            GaltaBexDic.sendBroadcastClose(this);
        }
    }

    // callback of permissions request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent;
        String localFile = this.pathDownload + "com.lorleria.apk";

        switch (requestCode)
        {
            case INSTALL_PACKAGES_REQUESTCODE:
                // grantResults can be empty when the request is interrupted, which is treated as a
                // denial and leads to the settings screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    MyFunction.installApk(this, localFile);
                    GaltaBexDic.sendBroadcastClose(this);
                }
                else
                {
                    intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
                break;
        }
    }

    // result of the unknown app sources settings screen
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case GET_UNKNOWN_APP_SOURCES:
                // When the user comes back from settings, the check runs again: if installs are
                // now allowed the APK installs, otherwise the explanation dialog appears again.
                checkIsAndroidO();
                break;
        }
    }

    // set the advertisement
    private void setAdvertisement(ArrayList<HashMap<String, String>> alhmAdvertisement)
    {
        this.alhmAdvertisement = alhmAdvertisement;
        // An empty list marks advertisements as not ready, so the rotation and the feature
        // dialog's OK button may close the screen.
        this.isAdvertisementReady = alhmAdvertisement.size() != 0;
    }

    // service connection, which is used to connect or disconnect service
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Only called when the service connection is lost unexpectedly; clearing the field
            // makes later calls skip the service.
            ZqcAdvertisement.this.zalvoMex = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            ZalvoMex.LocalBinder binder = (ZalvoMex.LocalBinder) service;
            ZqcAdvertisement.this.zalvoMex = binder.getService();
            if(ZqcAdvertisement.this.zalvoMex != null)
            {
                ZqcAdvertisement.this.zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_ADVERTISEMENT, GaltaBexDic.ZQC_VIEW_ONBIND);
            }
        }
    };

    // monitor the broadcast send from Service
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if("ZQC_VIEW".equals(action))
            {
                // The "ZQC_VIEW_OPE" extra selects which of the branches below handles the
                // broadcast.
                String operation = intent.getStringExtra("ZQC_VIEW_OPE");

                if(ZqcAdvertisement.this.zalvoMex != null)
                {
                    ZqcAdvertisement.this.zalvoMex.sysout("ZqcAdvertisement" +
                            " Receive Broadcast : " + operation, false);
                }

                // check update result
                if("ZQC_VIEW_OPE_UPDATE".equals(operation))
                {
                    // A missing PROCESS extra counts as no update; any value other than the three
                    // result codes is passed to the progress bar as the current progress.
                    int process = intent.getIntExtra("PROCESS", GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_NOUPDATE);
                    // The advertisement list travels as a serializable extra and is only used in
                    // the no-update branch.
                    ArrayList<HashMap<String, String>> alhmAdvertisement =
                            (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("ADVERTISEMENT");
                    if(process == GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_NOUPDATE)
                    {
                        // Clearing the flag before anything else lets the tap on the layout and
                        // the rotation's finish() close the screen from now on.
                        ZqcAdvertisement.this.isUpdating = false;
                        ZqcAdvertisement.this.tvHint.setText(R.string.clicktoenter);
                        ZqcAdvertisement.this.setAdvertisement(alhmAdvertisement);
                        // The guard keeps a repeated no-update broadcast from starting a second
                        // chain of delayed runnables.
                        if(!ZqcAdvertisement.this.isShowAdvertisement) ZqcAdvertisement.this.showAdvertisement();
                    }
                    else if(process == GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_UPDATEFAILED)
                    {
                        // Closing the update error dialog broadcasts the close request.
                        new AlertDialog.Builder(ZqcAdvertisement.this)
                        .setTitle(R.string.updateerror)
                        .setPositiveButton(R.string.ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                GaltaBexDic.sendBroadcastClose(ZqcAdvertisement.this);
                            }
                        }).show();
                    }
                    else if(process == GaltaBexDic.ZQC_VIEW_OPE_UPDATE_PROCESS_UPDATESUCC)
                    {
                        ZqcAdvertisement.this.checkIsAndroidO(); // check if is Android O
                    }
                    else ZqcAdvertisement.this.pbUpdate.setProgress(process);
                }

                // net error
                else if("ZQC_VIEW_OPE_NETERROR".equals(operation))
                {
                    new AlertDialog.Builder(ZqcAdvertisement.this)
                    .setTitle(R.string.updateerror)
                    .setPositiveButton(R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            GaltaBexDic.sendBroadcastClose(ZqcAdvertisement.this);
                        }
                    }).show();
                }

                // close
                else if("ZQC_VIEW_OPE_CLOSE".equals(operation))
                {
                    // Calls Activity.finish() directly so the close happens even while isUpdating
                    // would block this class's finish().
                    ZqcAdvertisement.super.finish();
                }

                // close the advertisement
                else if("ZQC_VIEW_OPE_CLOSE_ADVERTISEMENT".equals(operation))
                {
                    ZqcAdvertisement.super.finish();
                }
            }
        }
    };

    // if is new install, show the new feature
    private boolean doIfNewInstall()
    {
        boolean b = false;
        // Stores the last version seen under the app name key; on a first install the default
        // "0.0.0" differs from the current version, so the dialog appears.
        SharedPreferences preferences = this.getSharedPreferences("ZQC_VIEW", Context.MODE_PRIVATE);
        String key = this.getString(R.string.app_name);
        String value = preferences.getString(key, "0.0.0");

        String version = this.getString(R.string.app_version);
        int vInt = MyAlgorithm.compareVersion(value, version);

        // Any difference counts, newer or older; the current version is saved at once so the
        // dialog appears only once per version.
        if(vInt != 0)
        {
            preferences.edit().putString(key, this.getString(R.string.app_version)).commit();
            TextView tv = new TextView(this);
            tv.setPadding(30, 30, 30,30);
            tv.setText(this.getString(R.string.app_newfeature));
            tv.setTextColor(Color.parseColor("#1976d2"));
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            new AlertDialog.Builder(this)
            .setTitle(R.string.app_update)
            .setView(tv)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Closes right away only when there is nothing to show; while updating,
                    // finish() still ignores the call.
                    if(!ZqcAdvertisement.this.isAdvertisementReady) ZqcAdvertisement.this.finish();
                }
            })
            .setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Any dismissal stops the rotation from waiting on this dialog.
                    ZqcAdvertisement.this.isShowingUpdate = false;
                }
            })
            .show();
            b = true;
        }
        return  b;
    }

    // show the advertisement
    private void showAdvertisement()
    {
        // Tries each entry at most once, starting after the last shown index; e.g. with 3 entries
        // and currentIndex 2 it tries 0, then 1, then 2, and stops at the first that can be shown.
        this.isShowAdvertisement = true;
        this.isAdvertisementReady = false;
        for(int i = 0; i < this.alhmAdvertisement.size(); i ++)
        {
            this.currentIndex ++;
            // Wraps the index back into range; with an empty list the for loop never runs, so this
            // never divides or loops forever.
            while(this.currentIndex >= this.alhmAdvertisement.size())
                this.currentIndex -= this.alhmAdvertisement.size();
            if(this.showAdvertisementByIndex(this.currentIndex))
            {
                this.isAdvertisementReady = true;
                this.handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The chain continues only while the feature dialog is open or the last
                        // attempt found an image; otherwise no further runnable is posted.
                        if(ZqcAdvertisement.this.isShowingUpdate || ZqcAdvertisement.this.isAdvertisementReady)
                            ZqcAdvertisement.this.showAdvertisement();
                    }
                }, ZqcAdvertisement.TIME_INTERVAL);
                return;
            }
        }

        // Nothing could be shown: keep retrying while the feature dialog is open, otherwise close,
        // which succeeds because this runs only after isUpdating was cleared.
        if(this.isShowingUpdate)
        {
            this.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(ZqcAdvertisement.this.isShowingUpdate || ZqcAdvertisement.this.isAdvertisementReady)
                        ZqcAdvertisement.this.showAdvertisement();
                }
            }, ZqcAdvertisement.TIME_INTERVAL);
        }
        else ZqcAdvertisement.this.finish();
    }

    // show the advertisement by index
    private boolean showAdvertisementByIndex(int index)
    {
        boolean flag = false;
        // An out-of-range index just reports nothing shown.
        if(index >= this.alhmAdvertisement.size())
        {
            flag = false;
        }
        else
        {
            HashMap<String, String> hmAdvertisement = this.alhmAdvertisement.get(index);
            String url = hmAdvertisement.get("url");
            // Keeps only the text after the last '/', e.g. ".../img/a.png" becomes "a.png"; a URL
            // without '/' is used whole because lastIndexOf gives -1.
            url = url.substring(url.lastIndexOf("/") + 1);
            File file = new File(this.pathDownload + url);
            if(!file.exists())
            {
                flag = false;
            }
            else
            {
                // 判断是否在显示时间内
                try
                {
                    // A missing or badly formatted time is logged and the image is still shown;
                    // only a valid window that excludes the current time rejects it.
                    String timeStart = hmAdvertisement.get("time_start");
                    String timeStop = hmAdvertisement.get("time_stop");
                    Date dateNow = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Both bounds are inclusive: an image whose start time equals the current
                    // moment is shown.
                    if(dateNow.getTime() < sdf.parse(timeStart).getTime() ||
                            dateNow.getTime() > sdf.parse(timeStop).getTime()) return false;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    // The stream is closed in finally even if decoding throws; any exception while
                    // opening or decoding marks the entry as not shown.
                    FileInputStream fis = new FileInputStream(file);
                    Bitmap bitmap;
                    try
                    {
                        bitmap = BitmapFactory.decodeStream(fis);
                    }
                    finally
                    {
                        fis.close();
                    }
                    this.iv.setImageBitmap(bitmap);
                    flag = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    flag = false;
                }
            }
        }
        return flag;
    }
}
