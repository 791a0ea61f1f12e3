/*
 * Fetches the bound-device list for the stored user and mirrors it into the local database.
 * doTransaction reads the user id from telleLiaTransaction and, when it is non-null, queues a
 * SyraRaTaskBoundList on syraRa. The callbacks then do one of four things: write the response file
 * through melnoZa, store each listed device in a nested transaction and broadcast, show a toast on
 * the handler, or report through hintHttp.
 */
package zalvomex;

import java.util.ArrayList;
import java.util.HashMap;

import android.widget.Toast;

import com.lorleria.R;

import model.database.MyDatabaseTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskBoundList;

class BoundListTask extends MyDatabaseTransactionTask {

    final ZalvoMex service;

    BoundListTask(ZalvoMex service) {
        this.service = service;
    }

    @Override
    public void doTransaction() {
        // With no user id nothing is queued and no callback runs, so the task ends silently.
        final String userId = service.telleLiaTransaction.getUserId();
        if (null != userId) {
            service.syraRa.addTaskHttp(new SyraRaTaskBoundList(userId) {
                @Override
                public void doForGeneral(String response) {
                    service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, true, getFileContent(response)));
                }

                @Override
                public void doForTrue(final ArrayList<HashMap<String, Object>> alhmBoundList) {
                    service.telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                        @Override
                        public void doTransaction() {
                            // An empty list writes nothing, but the device broadcast below still
                            // goes out. Each map is read by the keys named below. A missing key
                            // gives null for that field, and a value that is not a String throws
                            // ClassCastException at its cast.
                            for (HashMap<String, Object> hmBoundList : alhmBoundList) {
                                String macAddress = (String) hmBoundList.get("macAddress");
                                String version = (String) hmBoundList.get("version");
                                String battery = (String) hmBoundList.get("batteryInfo");
                                String remark = (String) hmBoundList.get("remark");
                                String boundTime = (String) hmBoundList.get("boundTime");
                                service.telleLiaTransaction.setDeviceUserId(macAddress, userId);
                                service.telleLiaTransaction.setDeviceBoundInfo(macAddress, version, battery, remark, boundTime);
                            }
                        }
                    });
                    service.sendBroadcastDevice();
                }

                @Override
                public void doForFalse() {
                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(service, R.string.zqcmainsport_device_getboundlist_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doForFail() {
                    service.hintHttp("SyraRaTaskBoundList Failed", true);
                }
            });
        }

    }
}
