/*
 * Binds one device, identified by its MAC address, to the stored user on the server and records
 * the result locally. doTransaction queues a SyraRaTaskNewBound only when a user id exists. On the
 * doForTrue path it stores the owner and the old-device flag in a nested transaction, then makes
 * the device the default, calls getNewAbstract, broadcasts the new binding and shows a success
 * toast. The other callbacks show a failure toast or call hintHttp.
 */
package zalvomex;

import android.widget.Toast;

import com.lorleria.R;

import model.database.MyDatabaseTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskNewBound;

import galtabex.GaltaBexDic;

class NewBoundTask extends MyDatabaseTransactionTask {

    final ZalvoMex service;

    private final String macAddress;

    NewBoundTask(ZalvoMex service, String macAddress) {
        this.service = service;
        this.macAddress = macAddress;
    }

    @Override
    public void doTransaction() {
        final String userId = service.telleLiaTransaction.getUserId();
        if (null != userId) {
            service.syraRa.addTaskHttp(new SyraRaTaskNewBound(macAddress, userId, "1.0.0") {
                @Override
                public void doForGeneral(String response) {
                    service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, true, getFileContent(response)));
                }

                @Override
                public void doForTrue(final int isOld) {
                    service.telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                        @Override
                        public void doTransaction() {
                            service.telleLiaTransaction.setDeviceUserId(macAddress, userId);
                            service.telleLiaTransaction.setDeviceIsOld(macAddress, isOld == 1);
                        }
                    });
                    service.setDefaultDevice(macAddress);
                    service.getNewAbstract();
                    GaltaBexDic.sendBroadcastBoundNew(service, true, macAddress);
                    // The toast is posted to service.handler so that it is created on the
                    // handler's thread rather than on the callback's thread.
                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(service, R.string.zqcmainsport_device_boundnew_succ, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doForFalse() {
                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(service, R.string.zqcmainsport_device_boundnew_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doForFail() {
                    service.hintHttp("SyraRaTaskNewBound Failed", true);
                }
            });
        }
    }
}
