/*
 * Runs Bluetooth LE scanning on a background thread that turns the adapter on when needed and
 * scans for a requested length of time. startScan, stopScan and restartBle do not touch the radio
 * themselves; they only set shared fields. The run loop then reads those fields every 100 ms and
 * starts or stops scanning or enables the adapter. An adapter state broadcast receiver updates the
 * same fields and reports open or close through MyBleScanInterface. The caller constructs the
 * object, calls start() on it, and later calls close() to end the loop and unregister the
 * receiver.
 */
package model.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

public class MyBleScan extends Thread {

    private Context context = null;
    private BluetoothAdapter mba = null;
    private MyBleScanInterface bleScanInterface = null;
    private boolean isOpened = false;       // BLE is opened or not
    private boolean isScanning = false;     // the BLE scanning is running or not
    private boolean needOpenBle = false;    // if need open BLE
    /**
     * Scan time still owed, in milliseconds; run subtracts TIME_SLOT from it on each pass while a
     * scan is running.
     */
    private long timeForScan = 0;           // the remaining time of BLE scanning
    private long timeStopScan = 0;          // the time of stopping scan
    private long timeOpenBle = 0;           // the time of opening BLE
    private long timeCloseBle = 0;          // the time of closing BLE
    /**
     * Cooldown after the adapter closes, opens, or a scan stops, during which run takes no action.
     */
    private static final long TIME_INTERVAL = 3000;
    /**
     * Length of one run pass and the amount taken off timeForScan per pass.
     */
    private static final long TIME_SLOT = 100;
    private Object mLock = new Object();
    /**
     * Mutual-exclusion flag guarded by mLock. Every block that touches shared state waits until it
     * is false, sets it, and clears it with notifyAll before leaving.
     */
    private boolean isOperating = false;
    /**
     * Keeps the run loop going; close() sets it to false.
     */
    private boolean falgOut = true;

    /**
     * These values are the adapter's own STATE_OFF and STATE_ON codes, which lets the receiver
     * switch on them directly.
     */
    public static final int STATE_IDLE = BluetoothAdapter.STATE_OFF;
    public static final int STATE_SCANNING = BluetoothAdapter.STATE_ON;
    public static final int STATE_CLOSED = 14;

    /**
     * constructor
     * @param cxt           : context
     * @param bsi           : BLE scanning callback interface
     */
    public MyBleScan(Context cxt, MyBleScanInterface bsi) {
        context = cxt;
        bleScanInterface = bsi;
        // The adapter is looked up once here, and isOpened starts from its current enabled state.
        mba = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        isOpened = mba.isEnabled();
        // The receiver is registered as soon as the object is built, so close() is needed to
        // unregister it.
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * close
     */
    public void close() {
        // The loop only sees the flag at the top of its next pass, after any sleep in progress
        // ends; it then stops an active scan itself.
        falgOut = false;
        context.unregisterReceiver(receiver);
    }

    /**
     * get the current state of BLE component
     * @return 10 - idle; 12 - BLE is scanning; 14 - BLE is closed
     */
    public int getBleScanState() {

        // lock
        synchronized(mLock) {
            // If the wait is interrupted, the trace is printed and waiting resumes, so the method
            // never returns without taking the flag.
            while (isOperating) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            isOperating = true;

            int state;

            // This reads the live adapter state rather than trusting isOpened, and refreshes
            // isOpened as it goes.
            if (!mba.isEnabled()) {
                isOpened = false;
                state = STATE_CLOSED;
            } else {
                isOpened = true;
                if (isScanning)
                    state = STATE_SCANNING;
                else
                    state = STATE_IDLE;
            }

            // unlock
            isOperating = false;
            mLock.notifyAll();

            return state;
        }
    }

    /**
     * start LE scan
     * @param timeInterval  : scanning time interval
     */
    public void startScan(long timeInterval) {

        // lock
        synchronized(mLock) {
            while (isOperating) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            isOperating = true;

            System.out.println("startScan : lock , before : " + needOpenBle + " , " + isOpened + " , " + timeForScan + " , " + isScanning);

            // A disabled adapter is not enabled here; run enables it on a later pass, after any
            // cooldown.
            if (!mba.isEnabled()) {
                isOpened = false;
                // the ble is not enabled
                // enable it
                needOpenBle = true;
            } else {
                isOpened = true;
            }

            // This can only lengthen the remaining time. With 5000 left, startScan(2000) keeps
            // 5000, while startScan(8000) raises it to 8000.
            if (timeForScan < timeInterval)
                timeForScan = timeInterval;

            System.out.println("startScan : lock , after : " + needOpenBle + " , " + isOpened + " , " + timeForScan + " , " + isScanning);

            // unlock
            isOperating = false;
            mLock.notifyAll();
        }
    }

    /**
     * stop LE scan
     */
    public void stopScan() {

        // lock
        synchronized(mLock) {
            while (isOperating) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            isOperating = true;

            System.out.println("stopScan : lock , before : " + needOpenBle + " , " + isOpened + " , " + timeForScan + " , " + isScanning);

            if (!mba.isEnabled()) {
                isOpened = false;
            } else {
                isOpened = true;
            }

            // While scanning, leaving one slot means the next run pass subtracts 100, reaches 0,
            // and stops the scan through the normal path, so timeStopScan and doBleScanStop are
            // still set and called.
            if (timeForScan != 0) {
                if (isScanning)
                    timeForScan = TIME_SLOT;
                else
                    timeForScan = 0;
            }

            System.out.println("stopScan : lock , after : " + needOpenBle + " , " + isOpened + " , " + timeForScan + " , " + isScanning);

            // unlock
            isOperating = false;
            mLock.notifyAll();
        }

    }

    /**
     * restart ble component
     */
    public void restartBle() {

        // lock
        synchronized(mLock) {
            while (isOperating) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            isOperating = true;

            System.out.println("restartBle : lock , before : " + needOpenBle + " , " + isOpened + " , " + timeForScan + " , " + isScanning);

            if (!mba.isEnabled()) {
                isOpened = false;
            } else {
                isOpened = true;
                // If disable() returns false, failure is reported and needOpenBle stays unchanged.
                if (!mba.disable()) {
                    // disabling BLE failed
                    if (bleScanInterface != null) {
                        bleScanInterface.doBleFailed();
                    }

                    // unlock
                    isOperating = false;
                    mLock.notifyAll();
                    return;
                }

                // Starts the 3000 ms close cooldown so run waits before re-enabling the adapter.
                timeCloseBle = System.currentTimeMillis();
            }

            // enable BLE at next thread scan period
            needOpenBle = true;

            System.out.println("restartBle : lock , after : " + needOpenBle + " , " + isOpened + " , " + timeForScan + " , " + isScanning);

            // unlock
            isOperating = false;
            mLock.notifyAll();
        }
    }

    @Override
    public void run() {

        // Timestamps start at 0, so no cooldown applies on the first pass.
        while (falgOut) {

            long timeNow = System.currentTimeMillis();
            // Example: if the adapter closed 1200 ms ago, the thread sleeps 1800 ms and then
            // re-checks all three cooldowns.
            if (timeNow - timeCloseBle < TIME_INTERVAL) {
                // is closing BLE, wait for 3 seconds
                System.out.println("run : sleep for closing BLE : " + (timeCloseBle + TIME_INTERVAL - timeNow));
                SystemClock.sleep(timeCloseBle + TIME_INTERVAL - timeNow);
                continue;
            }

            timeNow = System.currentTimeMillis();
            if (timeNow - timeOpenBle < TIME_INTERVAL) {
                // is opening BLE, wait for 3 seconds
                System.out.println("run : sleep for opening BLE : " + (timeOpenBle + TIME_INTERVAL - timeNow));
                SystemClock.sleep(timeOpenBle + TIME_INTERVAL - timeNow);
                continue;
            }

            timeNow = System.currentTimeMillis();
            if (timeNow - timeStopScan < TIME_INTERVAL) {
                // has stopped scanning at last time
                System.out.println("run : sleep for stopping scan : " + (timeStopScan + TIME_INTERVAL - timeNow));
                SystemClock.sleep(timeStopScan + TIME_INTERVAL - timeNow);
                continue;
            }

            synchronized(mLock) {
                while (isOperating) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                isOperating = true;

                // timeNow was read before taking the lock, and the receiver may have set a newer
                // timestamp meanwhile. That makes the difference small or negative, so this pass
                // is skipped.
                if (timeNow - timeCloseBle < TIME_INTERVAL ||
                        timeNow - timeOpenBle < TIME_INTERVAL ||
                        timeNow - timeStopScan < TIME_INTERVAL) {
                    // unlock
                    isOperating = false;
                    mLock.notifyAll();
                    continue;
                }

                // Enabling the adapter takes priority over scanning. No scan starts until
                // needOpenBle is cleared, either here or by the STATE_ON broadcast.
                if (needOpenBle) {
                    if (!mba.isEnabled()) {
                        isOpened = false;
                        // On failure the pending scan time is dropped along with the open request.
                        // On success, the open cooldown blocks further passes for 3000 ms.
                        if (!mba.enable()) {
                            // open failed
                            needOpenBle = false;
                            isScanning = false;
                            timeForScan = 0;
                            if (bleScanInterface != null) {
                                bleScanInterface.doBleFailed();
                            }
                        } else {
                            timeOpenBle = System.currentTimeMillis();
                        }
                    } else {
                        isOpened = true;
                        needOpenBle = false;
                    }
                } else {
                    if (isOpened) {
                        if (timeForScan > 0) {
                            // The pass that starts a scan does not subtract time. For example,
                            // startScan(1000) starts the scan on one pass, and ten further passes
                            // reduce 1000 to 0 and stop it.
                            if (!isScanning) {
                                isScanning = true;
                                mba.startLeScan(mLeScanCallback);

                                if (bleScanInterface != null) {
                                    bleScanInterface.doBleScanStart();
                                }
                            } else {
                                timeForScan = timeForScan - TIME_SLOT;
                                if (timeForScan <= 0) {
                                    // Recording the stop starts a 3000 ms pause before any later
                                    // scan can begin.
                                    timeStopScan = timeNow;
                                    isScanning = false;
                                    mba.stopLeScan(mLeScanCallback);

                                    if (bleScanInterface != null) {
                                        bleScanInterface.doBleScanStop();
                                    }
                                }
                            }
                        }
                    }
                }

                // unlock
                isOperating = false;
                mLock.notifyAll();
            }

            SystemClock.sleep(TIME_SLOT);
        }

        // Runs after close() ends the loop, so a running scan is stopped on the way out.
        if (isScanning) {
            mba.stopLeScan(mLeScanCallback);
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback =
        new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                // Forwards only address, name and RSSI; the raw advertisement bytes are not passed
                // on.
                if (bleScanInterface != null)
                    bleScanInterface.doBleScanGetResult(device.getAddress(), device.getName(), rssi);
            }
    };

    // broadcast receiver
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                System.out.println("broadcast : 1 : " + needOpenBle + " , " + timeForScan);

                // lock
                synchronized (mLock) {
                    while (isOperating) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    isOperating = true;

                    long timeNow = System.currentTimeMillis();

                    System.out.println("broadcast : 2 : " + needOpenBle + " , " + timeForScan + " , " + isScanning);

                    // The default of 0 matches neither case, so intermediate turning-on and
                    // turning-off states change nothing.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case MyBleScan.STATE_IDLE:
                            isOpened = false;
                            // If the adapter goes off mid-scan, this records a stop time and drops
                            // the remaining scan time, so no scan resumes on its own.
                            if (isScanning)
                                timeStopScan = timeNow;
                            isScanning = false;
                            timeForScan = 0;
                            timeCloseBle = timeNow;
                            break;

                        case MyBleScan.STATE_SCANNING:
                            isOpened = true;
                            isScanning = false;
                            needOpenBle = false;
                            // Treats the adapter coming on as an open and starts the open
                            // cooldown. isScanning is cleared because any earlier scan ended with
                            // the radio.
                            timeOpenBle = timeNow;
                            break;
                    }

                    // unlock
                    isOperating = false;
                    mLock.notifyAll();
                }

                System.out.println("broadcast : 3 : " + needOpenBle + " , " + timeForScan);

                // Open and close callbacks are made after the lock is released, unlike the
                // scan-start, scan-stop and failure callbacks, which run while the flag is held.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case STATE_IDLE:
                        if (bleScanInterface != null)
                            bleScanInterface.doBleClose();
                        break;

                    case STATE_SCANNING:
                        if (bleScanInterface != null)
                            bleScanInterface.doBleOpen();
                        break;
                }
            }
        }
    };
}
