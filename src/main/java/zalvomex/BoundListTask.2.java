/*
 * Fetches the current user's bound-device list online and mirrors it into the local store.
 * doTransaction reads the stored userId and, only when one exists, queues an SyraRaTaskBoundList
 * on service.syraRa. Its callbacks route each outcome. The general content is queued for a disk
 * write on service.melnoZa. A true result writes each device's owner and bound info inside a
 * telleLiaNoThread transaction and then broadcasts. A false result shows a Toast, and a failure
 * goes to service.hintHttp.
 */
package zalvomex;

import java.util.ArrayList;
import java.util.HashMap;

import tellelia.TelleLiaTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskBoundList;

import android.widget.Toast;

import com.lorleria.R;

//在线获取用户绑定设备列表Task
class BoundListTask implements TelleLiaTransactionTask {
    public BoundListTask(ZalvoMexNew service) {
        this.service = service;
    }

    @Override
    public void doTransaction() {
        //读取本地存储的userId
        final String userId = service.telleLiaNoThread.getUserId();
        // With no stored userId nothing is queued, so none of the callbacks run and the user sees
        // no Toast or hint.
        if (userId != null) {
            service.syraRa.addTaskHttp(new SyraRaTaskBoundList(userId) {
                @Override
                public void doForGeneral(String fileContent) {
                    //通用返回结果写入磁盘文件
                    service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, true, getFileContent(fileContent)));
                }

                @Override
                public void doForTrue(final ArrayList<HashMap<String, Object>> alhmBoundList) {
                    //读取到信息写入本地db
                    service.telleLiaNoThread.doTransaction(new TelleLiaTransactionTask() {
                        @Override
                        public void doTransaction() {
                            // Each map describes one device keyed by its macAddress; each cast
                            // throws ClassCastException if its value is not a String, and a
                            // missing key yields null.
                            for (HashMap<String, Object> hmBoundList : alhmBoundList) {
                                String macAddress = (String) hmBoundList.get("macAddress");
                                String version = (String) hmBoundList.get("version");
                                String batteryInfo = (String) hmBoundList.get("batteryInfo");
                                String remark = (String) hmBoundList.get("remark");
                                String boundTime = (String) hmBoundList.get("boundTime");

                                //device格式刷新到本地数据库
                                service.telleLiaNoThread.setDeviceUserId(macAddress, userId);
                                service.telleLiaNoThread.setDeviceBoundInfo(macAddress, version, batteryInfo, remark, boundTime);
                            }

                        }
                    });
                    //发送获取设备完成广播
                    service.sendBroadcastDevice();
                }

                @Override
                public void doForFalse() {
                    // The Toast is posted through service.handler rather than shown directly, so
                    // it is created on that handler's thread; Android requires a Looper on the
                    // thread that shows a Toast.
                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //获取不到手环列表, Toast提示错误
                            Toast.makeText(service, R.string.zqcmainsport_device_getboundlist_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doForFail() {
                    //提示Http任务失败
                    service.hintHttp("SyraRaTaskBoundList Failed", true);
                }
            });
        }
    }

    private final ZalvoMexNew service;
}
