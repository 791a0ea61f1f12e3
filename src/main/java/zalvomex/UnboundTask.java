/*
 * Removes the binding between one device and the stored user, first on the server and then in the
 * local database. When a user id exists, doTransaction queues a SyraRaTaskUnbound. Its doForTrue
 * callback clears the device's user id and default flag in a nested transaction, pushes the
 * refreshed user-device list to meltaLinNew, then calls getNewAbstract and shows a success toast.
 * The other callbacks save the response file, show a failure toast, or call hintHttp.
 */
package zalvomex;

import android.widget.Toast;

import com.lorleria.R;

import model.database.MyDatabaseTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskUnbound;

class UnboundTask extends MyDatabaseTransactionTask {
    final ZalvoMex service;

    private final String macAddress;

    UnboundTask(ZalvoMex service, String macAddress) {
        this.service = service;
        this.macAddress = macAddress;
    }

    @Override
    public void doTransaction() {
        // Without a user id no request is made and no toast appears.
        final String userId = service.telleLiaTransaction.getUserId();
        if (null != userId) {
            service.syraRa.addTaskHttp(new SyraRaTaskUnbound(macAddress, userId) {
                @Override
                public void doForGeneral(String response) {
                    service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, true, getFileContent(response)));
                }

                @Override
                public void doForTrue() {
                    service.telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                        @Override
                        public void doTransaction() {
                            // Passing null as the user id clears the owner, and the default flag
                            // is also reset so that an unbound device does not stay the default.
                            service.telleLiaTransaction.setDeviceUserId(macAddress, null);
                            service.telleLiaTransaction.setDeviceIsDefault(macAddress, false);
                            // Read after both writes, so the list passed to meltaLinNew already
                            // reflects this unbinding.
                            String[][] device = service.telleLiaTransaction.getUserDevice();
                            service.meltaLinNew.setUserDevice(device, false);
                        }
                    });
                    service.getNewAbstract();
                    // Posted through service.handler so that the Toast is made on that handler's
                    // thread.
                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(service, R.string.zqcmainsport_device_item_unbound_succ, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doForFalse() {
                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(service, R.string.zqcmainsport_device_item_unbound_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doForFail() {
                    service.hintHttp("SyraRaTaskUnbound Failed", true);
                }
            });
        }
    }
}
